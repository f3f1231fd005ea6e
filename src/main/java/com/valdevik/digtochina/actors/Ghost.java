/*
 * Enemy that waits until the player is within 350 units vertically, then plays its coffin
 * animation once. While it plays, a second sensor box is reshaped each frame to follow the
 * animation. Contact damages the player once, and drawTunnel stamps a mask sized from the first
 * frame.
 */
package com.valdevik.digtochina.actors;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.valdevik.digtochina.Soundmotron;

public class Ghost extends MovingActor implements IDigger, ICollidable {
    /**
     * Randomly +1 or −1; it mirrors both the drawing and the hit box offset.
     */
    private int xScl = 1;
    private float timer = 0;
    private int damage = 1;
    private boolean active = false, popped = false;
    private Vector2 center = new Vector2();

    private PolygonShape ghostShape;
    private float ow, oh;

    private AssetManager manager;
    private Animation<TextureRegion> anim;
    private TextureRegion frame, frame0;

    public Ghost(World w, AssetManager manager) {
        super(w, -2);
        Fixture fixture = body.getFixtureList().get(0);
        fixture.setSensor(true);
        this.manager = manager;
        TextureAtlas atlas = manager.get("enemies.txt");
        anim = new Animation(1 / 24f, atlas.findRegions("Ghost/ENEMY_GhostCoffin"));
        frame = frame0 = anim.getKeyFrame(0);
        setSize(frame.getRegionWidth(), frame.getRegionHeight());

        if (Math.random() > 0.5)
            xScl = -1;

        PolygonShape shape = new PolygonShape();
        // The region sizes are divided as integers before scaling; oh stays fixed, while act
        // replaces ow.
        ow = (frame.getRegionWidth() / 3) * Scale;
        oh = (frame.getRegionHeight() / 2) * Scale;
        shape.setAsBox((frame.getRegionWidth() / 2) * Scale, oh);
        Fixture fix = body.createFixture(shape, 1f);
        shape.dispose();
        fix.setSensor(true);
        fix.setUserData(this);
        // The fixture keeps its own copy of the shape, so the local shape can be disposed and the
        // fixture's shape is reshaped in act.
        this.ghostShape = (PolygonShape) fix.getShape();
    }

    @Override
    public void act(float delta) {
        if (active) {
            // The boo plays once, at 75% of the animation, and only when the player is within 320
            // units horizontally.
            if (!popped && timer > anim.getAnimationDuration() * .75f) {
                popped = true;
                if (Math.abs(Player.curPlayer.getX() - getX()) < 320)
                    Soundmotron.PlayBooSound();
            }
            ow = (anim.getKeyFrame(0,false).getRegionWidth() / 2.5f) * Scale;
            timer += delta;
            frame = anim.getKeyFrame(timer, false);
            // Box centre: x is xScl times (frame width − 2·ow) in scaled units, so the box slides
            // outward as frames widen. y is half the frame height minus oh, which is 0 while the
            // frame is as tall as the first frame.
            center.set(xScl * ((frame.getRegionWidth() * Scale)-(ow*2) ), ((frame.getRegionHeight() * Scale) / 2)-oh);
            ghostShape.setAsBox(ow, oh, center, 0);
            // Woken every active frame so that the reshaped fixture stays in the simulation.
            if (!body.isAwake())
                body.setAwake(true);

        } else {
            // Checked every frame until it first succeeds; nothing clears it afterwards.
            active = (Math.abs(Player.curPlayer.getY() - this.getY()) < 350);
            if (active && (Math.abs(Player.curPlayer.getX() - this.getX()) < 320))
                Soundmotron.PlayDoorSound();
        }
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float alpha) {
        batch.draw(frame, getX(), getY(), getWidth() / 2, getHeight() / 2, frame.getRegionWidth(), frame.getRegionHeight(), xScl, 1f, 0);
    }

    @Override
    public void drawTunnel(Batch pix, Texture mask) {
    }
    @Override
    public void drawTunnel(Batch pix, Texture mask, ICoordMod mod) {
        Vector2 v = mod.Modify(getX() + getWidth() / 2, getY() + getHeight() / 2);
        Vector2 s=mod.Rescale(frame0.getRegionWidth(),frame0.getRegionHeight());
        pix.draw(mask,
                v.x,
                v.y,
                s.x / 2, s.y / 2, s.x, s.y, 1, 1, getRotation(), 0, 0, 1, 1, false, false);
    }

    @Override
    public boolean contact(Object thing) {
        if (thing instanceof Player && damage > 0) {
            ((Player)thing).takeDamage(damage);
            // Setting damage to zero limits the ghost to one hit.
            damage = 0;
        }
        return false;
    }

    @Override
    public void dispose() {
        manager.unload("enemies.txt");
        super.dispose();
    }
}
