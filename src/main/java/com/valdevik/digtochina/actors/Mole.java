/*
 * A wandering sensor enemy that moves in one random, fixed direction at speed 1.5, and only while
 * the player's vertical centre is within 350 units. When the player is near, it keeps choosing at
 * random between moving and pausing, for up to two seconds each time. Its animation timer advances
 * only while it moves. It faces its direction when drawn, carves its tunnel mask with the same
 * rotation, and damages the player on every contact.
 */
package com.valdevik.digtochina.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;

public class Mole extends MovingActor implements IDigger, ICollidable {
  private static final int damage = 1;
  private float timer = 0;
  private float pauseTimer = 0;
  private boolean moving = true;
  private Animation<TextureRegion> digging;
  private Vector2 vel;

  public Mole(World world, Animation<TextureRegion> digging) {
    super(world, -2);

    Fixture fixture = body.getFixtureList().get(0);
    fixture.setSensor(true);

    this.digging = digging;

    setSize(digging.getKeyFrame(0).getRegionWidth(), digging.getKeyFrame(0).getRegionHeight());

    // The random components lie between -0.5 and 0.5 and are normalised, so only the direction is
    // random and the speed is always 1.5.
    vel = new Vector2(((float) Math.random() - 0.5f), ((float) Math.random() - 0.5f)).nor().scl(1.5f);
  }

  @Override
  public void act(float delta) {
    Player player = Player.curPlayer;

    if (Math.abs(player.getY() + (player.getHeight() / 2) - getY()) < 350) {
      pauseTimer -= delta;

      if (pauseTimer <= 0) {
        moving = Math.random() > 0.5;
        pauseTimer = (float) Math.random() * 2;
      }

      if (moving) {
        timer += delta;
        body.setLinearVelocity(vel);
      } else {
        // Resetting the timer makes the dig animation restart from its first frame each time the
        // mole moves again.
        timer = 0;
        body.setLinearVelocity(0, 0);
      }
    } else {
      body.setLinearVelocity(0, 0);
    }

    super.act(delta);
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    float ang = vel.angle();
    setRotation(ang);
    int x = 1;
    int y = 1;
    if (Math.abs(ang) > 90 || ang < 90)
      x = -1;
    // Directions pointing left get a vertical flip so the rotated sprite is not drawn upside down.
    if (ang > 90 && ang < 270)
      y = -1;

    batch.draw(digging.getKeyFrame(timer, true), getX(), getY(), getWidth() / 2f, getHeight() / 2f, getWidth(),
        getHeight(), x, y, ang);
  }

  @Override
  public void drawTunnel(Batch batch, Texture mask) {
    float ang = vel.angle();

    batch.draw(mask, getX(), getY(), getWidth() / 2f, getHeight() / 2f, getWidth(), getHeight(), 1.0f, 1.0f, ang, 0, 0,
        1, 1, false, false);
  }

  @Override
  public void drawTunnel(Batch pix, Texture mask, ICoordMod mod) {
    Vector2 pos = mod.Modify(getX() + getWidth() / 2, getY() + getHeight() / 2);
    Vector2 size = mod.Rescale(getWidth(), getHeight());
    pix.draw(mask, pos.x, pos.y, size.x / 2f, size.y / 2f, size.x, size.y, 1.0f, 1.0f, getRotation(), 0, 0, 1, 1, false,
        false);
  }

  @Override
  public boolean contact(Object object) {
    // There is no once-only flag, so each contact call deals damage.
    if (object instanceof Player) {
      Player player = (Player) object;
      player.takeDamage(damage);
    }
    return false;
  }
}
