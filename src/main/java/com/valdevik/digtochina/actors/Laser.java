/*
 * A beam hazard made of main-animation segments laid end to end along the actor's rotation, with a
 * start animation drawn over its origin. It stays idle until setActive(true), which rewinds the
 * timer and the start animation. While active, act advances the timer, switches the start piece to
 * its looping form once the start has played, and resizes the body to the beam length. The beam
 * damages the player only once per Laser.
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

public class Laser extends MovingActor implements IDigger, ICollidable {
  private static final int Damage = 1;

  float timer = 0;
  boolean active = false;
  boolean touched = false;
  Vector2 vec = new Vector2();
  int count;

  AssetManager man;
  TextureAtlas atlas;

  Animation<TextureRegion> anim;
  Animation<TextureRegion> base;

  Animation<TextureRegion> laserStart;
  Animation<TextureRegion> laserStartLoop;

  TextureAtlas.AtlasRegion curFrame;

  public Laser(World world, AssetManager man, int len) {
    super(world, -2);
    body.getFixtureList().first().setSensor(true);
    count = len;
    this.man = man;

    atlas = man.get("enemies.txt");
    anim = new Animation(1f / 24f, atlas.findRegions("Demon/ENEMY_DEMON_LaserMain"));
    // base is the piece drawn at the origin; it begins as the start animation and is swapped for
    // the looping form in act.
    laserStart = base = new Animation(1f / 24f, atlas.findRegions("Demon/ENEMY_DEMORE_LaserStart"));
    laserStartLoop = new Animation(1f / 24f, atlas.findRegions("Demon/ENEMY_DEMORE_LaserStartLoop"));
    curFrame = (TextureAtlas.AtlasRegion) anim.getKeyFrame(0);

    // Segments overlap by 2 pixels, so each one adds its width minus 2; a 34-wide frame with len 3
    // gives a width of 96.
    setSize((curFrame.getRegionWidth() - 2) * count, curFrame.getRegionHeight());
  }

  @Override
  public void act(float delta) {
    if (active) {
      if (timer > base.getAnimationDuration()) {
        base = laserStartLoop;
      }
      count = 10;
      timer += delta;
      curFrame = (TextureAtlas.AtlasRegion) anim.getKeyFrame(timer, true);
      setSize((curFrame.getRegionWidth() - 2) * count, curFrame.getRegionHeight());
    }

    super.act(delta);
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    if (active) {
      float rot = getRotation();
      float x = getX();
      float y = getY();

      // Segments appear only after half of the current base animation has elapsed.
      if (timer >= base.getAnimationDuration() * 0.5f)
        for (int i = 0; i < count; i++) {
          // Segment i is placed (width - 2) * i along a unit vector rotated by the actor's angle;
          // with a width of 34, segment 2 sits 64 pixels out.
          vec.set(1.0f, 0).rotate(rot).scl((curFrame.getRegionWidth() - 2) * i);
          batch.draw(curFrame, vec.x + x, vec.y + y, getWidth() / 2f, getHeight() / 2f, curFrame.getRegionWidth(),
              curFrame.getRegionHeight(), 1.0f, 1.0f, rot);
        }

      TextureRegion cpy = base.getKeyFrame(timer, true);
      batch.draw(cpy, x, y, getWidth() / 2f, getHeight() / 2f, cpy.getRegionWidth(), cpy.getRegionHeight(), 1.0f, 1.0f,
          rot);
    }
  }

  public void setActive(boolean b) {
    active = b;
    if (active) {
      timer = 0;
      base = laserStart;
    }

  }

  @Override
  public boolean contact(Object object) {
    if (active && !touched) {
      if (object instanceof Player) {
        Player player = (Player) object;
        player.takeDamage(Damage);
        touched = true;
      }
    }

    return false;
  }

  /**
   * Both drawTunnel overloads draw nothing, so the laser carves no tunnel.
   */
  @Override
  public void drawTunnel(Batch pix, Texture mask) {
  }

  @Override
  public void drawTunnel(Batch pix, Texture mask, ICoordMod mod) {

  }

  @Override
  public void dispose() {
    man.unload("enemies.txt");
    super.dispose();
  }
}
