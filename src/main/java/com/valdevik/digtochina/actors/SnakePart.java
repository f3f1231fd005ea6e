/*
 * Models one body or tail segment of the snake: a sensor body drawn with a single image, linked
 * forward to the next segment and back to the head. The head drives it: act, draw, tunnel drawing
 * and position changes arrive from the previous piece and go on to nextPart, so the chain is
 * walked from head to tail. A player contact here is reported to the head, which marks every
 * segment touched.
 */
package com.valdevik.digtochina.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;

public class SnakePart extends MovingActor implements IDigger, ICollidable {

    /**
     * Set by the head's constructor and cleared on its dispose; contact calls
     * head.broadcastTouched, so it must be set whenever a player can touch this part.
     */
    Snake head;
    /**
     * Null for the tail, which ends every walk along the chain.
     */
    SnakePart nextPart;

    boolean touched = false;

    final int damage = 1;

    private TextureRegion img;

    public SnakePart(World world, TextureRegion pic) {
        super(world, -2);
        Fixture f = body.getFixtureList().get(0);
        f.setSensor(true); 

        img = pic;

        setSize(img.getRegionWidth(), img.getRegionHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (nextPart != null) {
            nextPart.act(delta);
        }
    }

    @Override
    public void draw(Batch batch, float alpha) {
        // The heading comes from this body's current velocity, not from a stored vector as on the
        // head.
        float angle = body.getLinearVelocity().angle();

        setRotation(angle);

        int xScl = 1;
        int yScl = 1;
        if (Math.abs(angle) > 90 || angle < 90) {
            xScl = -1;
        }
        if (angle > 90 && angle < 270) {
            yScl = -1;
        }

        // Segments further back are drawn first, except that the tail comes right after its
        // predecessor: for head, p1, p2, tail the order is p2, tail, p1, head, so the tail
        // overlaps p2.
        if (nextPart != null && nextPart.nextPart != null) {
            nextPart.draw(batch, alpha);
        }

        batch.draw(img, getX(), getY(), getWidth() / 2, getHeight() / 2, getWidth(), getHeight(), xScl, yScl, angle);
        if (nextPart != null && nextPart.nextPart == null) {
            nextPart.draw(batch, alpha);
        }
    }

    @Override
    public void drawTunnel(Batch batch, Texture mask) {
        float angle = body.getLinearVelocity().angle();

        // Same stretched 1x1 mask draw as the head, rotated to this segment's velocity angle.
        batch.draw(mask, getX(), getY(), getWidth() / 2, getHeight() / 2, getWidth(), getHeight(), 1f, 1f, angle, 0, 0, 1, 1, false, false);    
        if (nextPart != null) {
            nextPart.drawTunnel(batch, mask);
        }
    }

    @Override
    public void drawTunnel(Batch pix, Texture mask, ICoordMod mod) {
        Vector2 v = mod.Modify(getX() + getWidth() / 2, getY() + getHeight() / 2);
        Vector2 s = mod.Rescale(getWidth(), getHeight());
        // Uses the rotation stored by the last draw call.
        pix.draw(mask, v.x, v.y, s.x / 2, s.y / 2, s.x, s.y, 1, 1, getRotation(), 0, 0, 1, 1, false, false);

        if (nextPart != null) {
            nextPart.drawTunnel(pix, mask, mod);
        }
    }

    @Override
    public boolean contact(Object other) {
        // touched is set only by the head through setTouched, so one hit on any piece disarms all
        // of them.
        if (!touched && other instanceof Player) {
            ((Player) other).takeDamage(damage);
            head.broadcastTouched();
        }
        return false;
    }

    @Override
    public void setX(float x) {
        if (nextPart != null) {
            nextPart.setX(x);
        }
        super.setX(x);
    }

    @Override
    public void setY(float y) {
        if (nextPart != null) {
            nextPart.setY(y);
        }
        super.setY(y);
    }

    public void setNextPart(SnakePart part) {
        nextPart = part;
    }

    public void setHead(Snake p) {
        head = p;
    }

    public void setTouched() {
        touched = true;
    }
}
