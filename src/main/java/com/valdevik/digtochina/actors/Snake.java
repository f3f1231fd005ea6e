/*
 * Builds and runs a burrowing snake enemy: a sensor-body head that steers itself, plus a chain of
 * 4 to 9 sensor-body segments tied behind it by Box2D rope joints, with the tail image on the last
 * one. The head holds the first segment and each segment holds the next. Act, draw, tunnel drawing
 * and setX/setY are passed down this chain from the head, while the parts list is kept for touch
 * broadcasts and disposal. The head steers only while the current player is within 750 units, and
 * the first player contact with any piece deals damage once for the whole snake.
 */
package com.valdevik.digtochina.actors;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;

import java.util.ArrayList;

public class Snake extends MovingActor implements IDigger, ICollidable {

    /**
     * Seconds summed in act, used as the looping time of the head animation.
     */
    private float timer = 0f;
    private final int damage = 1;
    private boolean touched = false;
    ArrayList<SnakePart> parts = new ArrayList<>();
    /**
     * Turn direction and the seconds left before it is picked again; both change only while the
     * player is near.
     */
    boolean ccw = false;
    float turnTimer = 0f;

    private Animation<TextureRegion> digging;

    /**
     * First segment of the chain; the head reaches the rest of the body only through this link.
     */
    SnakePart nextPart = null;

    private Vector2 vel;

    public Snake(World world, AssetManager manager) {
        super(world, -2);

        // The head's fixture is a sensor, so it overlaps other bodies instead of colliding with
        // them.
        body.getFixtureList().get(0).setSensor(true);

        TextureAtlas atlas = manager.get("enemies.txt");

        digging = new Animation(1f / 24f, atlas.findRegion("Snake/ENEMY_SnakeHead"));

        setSize(digging.getKeyFrame(0).getRegionWidth(), digging.getKeyFrame(0).getRegionHeight());

        MovingActor prev = this;

        TextureRegion bodyImg = atlas.findRegion("Snake/ENEMY_SnakeBody");
        TextureRegion tailImg = atlas.findRegion("Snake/ENEMY_SnakeTail");

        //ropes
        int cnt = (int) (Math.random() * 6) + 4;
        // cnt is 4 to 9, since Math.random() * 6 truncates to 0..5 before 4 is added; the final
        // pass uses the tail image.
        for (int i = 0; i < cnt; i++) {
            SnakePart part = new SnakePart(world, i == cnt - 1 ? tailImg : bodyImg);
            parts.add(part);
            part.setHead(this);

            // The first segment hangs off the head and later ones hang off the previous segment,
            // which is why prev is cast to SnakePart only after the first pass.
            if (nextPart == null) {
                nextPart = part;
            } else {
                ((SnakePart) prev).setNextPart(part);
            }

            float prevWidth = prev.getWidth() * Scale;
            float partWidth = part.getWidth() * Scale;

            RopeJointDef joint = new RopeJointDef();
            joint.bodyA = prev.body;
            joint.bodyB = part.body;
            // Anchors sit width/2.7 behind prev's centre and width/2.7 ahead of part's centre
            // along local x, so with maxLength 0.05 the pieces trail nose to tail with little
            // slack.
            joint.localAnchorA.set(-prevWidth / 2.7f, 0);
            joint.localAnchorB.set(partWidth / 2.7f, 0);
            joint.maxLength = 0.05f;
            world.createJoint(joint);

            prev = part;
        }

        // Speed 15 in a random heading, scaled by Scale; act only rotates this vector, so its
        // length never changes.
        vel = new Vector2(15f, 0).rotate((float) Math.random() * 360).scl(Scale);
    }

    @Override
    public void act(float delta) {

        Player player = Player.curPlayer;
        // Distance runs from the player's centre to the head's getX/getY corner; beyond 750 the
        // snake stops and its turn timer pauses.
        if (Vector2.dst(player.getX() + player.getWidth() / 2, player.getY() + player.getHeight() / 2, getX(), getY()) < 750) {
            turnTimer -= delta;
            if (turnTimer < 0) {
                // A new turn lasts 3 to 6 seconds, and either direction is equally likely.
                turnTimer = (float) (Math.random() * 3) + 3;
                ccw = Math.random() > .5;
            }
            // Turns at 15 degrees per second; for example, a delta of 0.1 rotates the heading by
            // 1.5 degrees.
            vel.rotate((ccw ? -15 : 15) * delta);
            body.setLinearVelocity(vel);
        } else {
            body.setLinearVelocity(0, 0);
        }

        timer += delta;

        super.act(delta);

        // Segments are advanced after the head, each passing act on to its own next segment.
        if (nextPart != null) {
            nextPart.act(delta);
        }
    }

    @Override
    public void draw(Batch batch, float alpha) {
        // The rotation stored here is reused by the ICoordMod drawTunnel, so that variant follows
        // the heading from the last draw.
        float angle = vel.angle();

        setRotation(angle);

        int xScl = 1;
        int yScl = 1;
        if (Math.abs(angle) > 90 || angle < 90) {
            xScl = -1;
        }
        if (angle > 90 && angle < 270) {
            yScl = -1;
        }

        // The body is drawn before the head so the head appears on top.
        if (nextPart != null) {
            nextPart.draw(batch, alpha);
        }

        batch.draw(digging.getKeyFrame(timer, true), getX(), getY(), getWidth() / 2, getHeight() / 2, getWidth(), getHeight(), xScl, yScl, angle);


    }

    @Override
    public void drawTunnel(Batch batch, Texture mask) {
        float angle = vel.angle();

        // The 1x1 source rectangle at the mask's corner is stretched over the head's size and
        // rotated to its heading.
        batch.draw(mask, getX(), getY(), getWidth() / 2, getHeight() / 2, getWidth(), getHeight(), 1f, 1f, angle, 0, 0, 1, 1, false, false);

        if (nextPart != null) {
            nextPart.drawTunnel(batch, mask);
        }
    }

    @Override
    public void drawTunnel(Batch pix, Texture mask, ICoordMod mod) {
        // The head's centre and size are mapped through mod before the mask is drawn.
        Vector2 v = mod.Modify(getX() + getWidth() / 2, getY() + getHeight() / 2);
        Vector2 s = mod.Rescale(getWidth(), getHeight());
        pix.draw(mask, v.x, v.y, s.x / 2, s.y / 2, s.x, s.y, 1, 1, getRotation(), 0, 0, 1, 1, false, false);

        if (nextPart != null) {
            nextPart.drawTunnel(pix, mask, mod);
        }
    }

    @Override
    public boolean contact(Object other) {
        // After the first hit every piece is marked touched, so later contacts deal no more
        // damage; the result is false either way.
        if (!touched && other instanceof Player) {
            ((Player) other).takeDamage(damage);
            broadcastTouched();
        }
        return false;
    }

    @Override
    public void setX(float x) {
        // Moving the head moves every segment to the same coordinate through the chain.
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

    @Override
    public void dispose() {
        // Chain links and head references are cleared before each part is disposed and the list is
        // emptied, so no piece keeps pointing at a disposed one.
        nextPart = null;
        for (SnakePart part : parts) {
            part.setHead(null);
            part.setNextPart(null);
            part.dispose();
        }
        parts.clear();
        super.dispose();
    }

    public void broadcastTouched() {
        touched = true;
        for (SnakePart part : parts) {
            part.setTouched();
        }
    }

    public void setNextPart(SnakePart part) {
        nextPart = part;
    }
}
