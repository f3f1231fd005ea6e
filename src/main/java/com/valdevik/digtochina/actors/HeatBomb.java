/*
 * A stationary sensor hazard that wakes once the player comes within 400 units vertically, then
 * plays its animation a single time by advancing its own timer in act. Three quarters of the way
 * through, it plays a sound once if the player is within 320 units horizontally. When the
 * animation ends it sets touched, which hides the bomb and stops its damage. Touching the player
 * before that deals one damage, also only once.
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
import com.valdevik.digtochina.Soundmotron;

public class HeatBomb extends MovingActor implements IDigger, ICollidable {
  private static final int Damage = 1;

  float timer = 0;
  boolean active = false;
  boolean touched = false;
  boolean popped = false;

  AssetManager man;
  TextureAtlas atlas;

  Animation<TextureRegion> anim;

  TextureAtlas.AtlasRegion curFrame;

  public HeatBomb(World world, AssetManager man) {
    super(world, -2);
    // As a sensor, the fixture reports contacts without physically pushing the player.
    body.getFixtureList().first().setSensor(true);
    this.man = man;

    atlas = man.get("enemies.txt");
    anim = new Animation(1f / 24f, atlas.findRegions("Heatbomb/ENEMY_HeatBomb"));
    curFrame = (TextureAtlas.AtlasRegion) anim.getKeyFrame(0);
    setSize(curFrame.getRegionWidth(), curFrame.getRegionHeight());
  }

  @Override
  public void act(float delta) {
    if (active) {
      timer += delta;

      if (!popped && timer > anim.getAnimationDuration() * 0.75) {
        popped = true;
        if (Math.abs(Player.curPlayer.getX() - getX()) < 320)
          Soundmotron.PlayHeatbomb();
      }

      // After the animation finishes, curFrame keeps the last frame shown, and touched both stops
      // drawing and blocks contact().
      if (anim.isAnimationFinished(timer)) {
        touched = true;
      } else {
        curFrame = (TextureAtlas.AtlasRegion) anim.getKeyFrame(timer, false);
        setSize(curFrame.getRegionWidth(), curFrame.getRegionHeight());
      }
    } else {
      active = Math.abs(Player.curPlayer.getY() - getY()) < 400;
    }

    super.act(delta);
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    if (!touched) {
      TextureRegion cpy = anim.getKeyFrame(0);
      // The frames are packed with trimmed whitespace, so the position adds half the difference
      // between the first frame's size and this frame's untrimmed size, then the trim offset, then
      // half the region. For example, a first width of 64, an original width of 64, offsetX 4 and
      // a region width of 40 give x + 0 + 4 + 20.
      batch.draw(curFrame,
          getX() + ((cpy.getRegionWidth() - curFrame.originalWidth) / 2) + curFrame.offsetX
              + curFrame.getRegionWidth() / 2,
          getY() + ((cpy.getRegionHeight() - curFrame.originalHeight) / 2) + curFrame.offsetY
              + curFrame.getRegionHeight() / 2);
    }
  }

  @Override
  public boolean contact(Object object) {
    if (!touched) {
      if (object instanceof Player) {
        Player player = (Player) object;
        player.takeDamage(Damage);
        touched = true;
      }
    }

    return false;
  }

  @Override
  public void drawTunnel(Batch pix, Texture mask) {
  }

  @Override
  public void drawTunnel(Batch pix, Texture mask, ICoordMod mod) {
    // The mask is centred on the mapped actor centre and rotated about its own middle.
    Vector2 pos = mod.Modify(getX() + getWidth() / 2, getY() + getHeight() / 2);
    Vector2 size = mod.Rescale(getWidth(), getHeight());
    pix.draw(mask, pos.x, pos.y, size.x / 2f, size.y / 2f, size.x, size.y, 1.0f, 1.0f, getRotation(), 0, 0, 1, 1, false,
        false);
  }

  @Override
  public void dispose() {
    super.dispose();
  }
}
