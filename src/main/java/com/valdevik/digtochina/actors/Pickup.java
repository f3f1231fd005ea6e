/*
 * A static sensor collectible, animated from a random start offset and drawn only within 720 units
 * vertically and 320 horizontally of the player. The first player contact marks it collected. If
 * it carries a value, it plays sounds, credits the money, counts the pickup, shows a floating
 * label and removes itself. Pickup also acts as the label's callback, removing and disposing the
 * label when its countdown expires.
 */
package com.valdevik.digtochina.actors;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.valdevik.digtochina.Soundmotron;

public class Pickup extends MovingActor implements ICollidable, ActorCallback {
  private float time = 0;
  private int value = 0;
  protected boolean contacted = false;
  private Animation<TextureRegion> anim;

  public Pickup(World world, Animation<TextureRegion> idle) {
    super(world, -2);
    body.setType(BodyDef.BodyType.StaticBody);
    Fixture f = body.getFixtureList().get(0);
    f.setSensor(true);

    anim = idle;
    setSize(idle.getKeyFrame(0).getRegionWidth(), idle.getKeyFrame(0).getRegionHeight());
    // A random offset of up to one second keeps neighbouring pickups from animating in step.
    time += Math.random();
  }

  public Pickup(World world, Animation idle, int value) {
    this(world, idle);
    this.value = value;
  }

  @Override
  public void act(float dt) {
    time += dt;

    super.act(dt);
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    if (Math.abs(getY() - Player.curPlayer.getY()) < 45 * 16 && Math.abs(getX() - Player.curPlayer.getX()) < 20 * 16) {
      TextureRegion region = anim.getKeyFrame(time, true);
      batch.draw(region, getX(), getY(), region.getRegionWidth() / 2, region.getRegionHeight() / 2,
          region.getRegionWidth(), region.getRegionHeight(), 1.0f, 1.0f, getRotation());
    }
  }

  @Override
  public boolean contact(Object object) {
    // Returns true only for the first player contact; a pickup with zero value still counts as
    // contacted but grants nothing.
    boolean ret = true;
    if (!this.contacted && object instanceof Player) {
      contacted = true;

      if (this.value > 0) {
        Soundmotron.PlayMoneySound();
        if (Math.random() > 0.75)
          Soundmotron.PlayPickupSound();
        Player player = (Player) object;
        player.addMoney(this.value, true);
        player.pickups++;

        Label l = new Label("$" + this.value, this);
        // Centres the label horizontally over the pickup.
        l.setPosition(getX() + ((getWidth() - l.getWidth()) / 2), getY());

        this.getParent().addActor(l);
        this.remove();
      }
    } else
      ret = false;

    return ret;
  }

  @Override
  public void Callback(Actor l) {
    l.remove();
    ((Label) l).dispose();
  }
}
