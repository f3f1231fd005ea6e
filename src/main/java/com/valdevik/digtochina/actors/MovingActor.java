package com.valdevik.digtochina.actors;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.valdevik.digtochina.GameSceneLoader;

/**
 * Actor mirrored by a Box2D body; pixels equal body units divided by Scale, so 1 unit is 20
 * pixels.
 */
public class MovingActor extends Actor {
  public static final float Scale = 0.05F;

  public Body body;

  public MovingActor(World world, int collisionGroup) {
    // First we create a body definition
    BodyDef bodyDef = new BodyDef();
    // We set our body to dynamic, for something like ground which doesnt move we
    // would set it to StaticBody
    bodyDef.type = BodyDef.BodyType.DynamicBody;
    // Create our body in the world using our body definition
    body = world.createBody(bodyDef);
    PolygonShape s = new PolygonShape();
    // Temporary box; setSize reshapes it to the actor's size.
    s.setAsBox(1.0f, 1.0f);
    FixtureDef fixy = new FixtureDef();
    // Fixtures sharing a negative group never collide, so actors all created with -2 pass through
    // each other.
    fixy.filter.groupIndex = (short) collisionGroup;
    fixy.shape = s;
    Fixture f = body.createFixture(fixy);
    s.dispose();
    // Contact handling finds the actor through this user data.
    f.setUserData(this);
  }

  @Override
  public void act(float delta) {
    // Non-player actors too far away horizontally are wrapped around to stay near the player
    int tile = (int) ((Player.curPlayer.getX() - getX()) / GameSceneLoader.HalfPixelWidth);

    // tile counts half screen-widths to the player, truncated toward zero; 1.5 gives 1 and shifts
    // the actor one PixelWidth toward the player instead of syncing to the body.
    if (this instanceof Player || tile == 0) {
      setPosition((body.getPosition().x / Scale) - getWidth() / 2, (body.getPosition().y / Scale) - getHeight() / 2);
    } else {
      setX(getX() + tile * GameSceneLoader.PixelWidth);
    }
  }

  @Override
  public void setSize(float width, float height) {
    ((PolygonShape) body.getFixtureList().get(0).getShape()).setAsBox((width / 2) * Scale,
        (height / 2) * Scale);

    super.setSize(width, height);
  }

  public void dispose() {
    // Nulling the body makes a second dispose skip destroyBody.
    if (body != null) {
      body.getWorld().destroyBody(body);
      body = null;
    }
    this.remove();
  }

  @Override
  public void setRotation(float degrees) {
    body.setTransform(body.getPosition(), (float) Math.toRadians(degrees));

    super.setRotation(degrees);
  }

  @Override
  public void setX(float x) {
    // The body tracks the centre while the actor position is its bottom-left corner.
    body.setTransform(((getWidth() / 2) + x) * Scale, body.getPosition().y, body.getAngle());
    super.setX(x);
  }

  @Override
  public void setY(float y) {
    body.setTransform(body.getPosition().x, ((getHeight() / 2) + y) * Scale, body.getAngle());
    super.setY(y);
  }

  public void setYVel(float val) {
    body.setLinearVelocity(body.getLinearVelocity().x, val);
  }
}
