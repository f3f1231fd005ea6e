/*
 * Enemy that cycles through idle, attack and laser states, firing one of three aimed lasers chosen
 * at random. act advances one shared timer within the current state and resizes the actor to fit
 * the next animation. It also places and toggles the Laser it owns, and acts and draws that laser
 * every frame. Touching the demon damages the player.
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

public class Demon extends MovingActor implements IDigger, ICollidable {
	private static final float LaserTime = 2.0f, Delay = .15f;
	private static final int Damage = 1;

	private enum DemonState {
		Idle, Attacking, Laser
	}

	Animation<TextureRegion> idle, attack;
	private Animation<TextureRegion>[] attackAnims;
	TextureAtlas atlas;
	Laser laser;
	AssetManager man;
	TextureAtlas.AtlasRegion curFrame;
	int option;
	private DemonState curState = DemonState.Idle;

	float timer = 0, laserPeriod;
	boolean touched = false;
	Vector2 vec = new Vector2();

	public Demon(World w, AssetManager manager) {
		super(w, -2);
		// The sensor flag means contacts are reported without any physical pushback.
		body.getFixtureList().first().setSensor(true);
		laser = new Laser(w, manager, 2);
		laserPeriod = (float) Math.random() * 2 + .5f;
		man = manager;
		atlas = manager.get("enemies.txt");
		idle = new Animation(1 / 24f, atlas.findRegions("Demon/ENEMY_DemonIdle"));

		curFrame = (TextureAtlas.AtlasRegion) idle.getKeyFrame(0);
		setSize(curFrame.getRegionWidth(), curFrame.getRegionHeight());

		attackAnims = new Animation[] {
				new Animation(1 / 24f, atlas.findRegions("Demon/ENEMY_DemonAttackLow")),
				new Animation(1 / 24f, atlas.findRegions("Demon/ENEMY_DemonAttackMid")),
				new Animation(1 / 24f, atlas.findRegions("Demon/ENEMY_DemonAttackHigh")) };
	}

	@Override
	public void act(float delta) {
		switch (curState) {
			case Idle:
				laser.setActive(false);
				timer += delta;
				curFrame = (TextureAtlas.AtlasRegion) idle.getKeyFrame(timer, true);
				// laserPeriod is a random value from 0.5 to 2.5, counted in idle-animation
				// lengths, so the wait changes every cycle.
				if (timer >= idle.getAnimationDuration() * laserPeriod) {
					timer = 0;
					curState = DemonState.Attacking;
					option = (int) (Math.random() * attackAnims.length);
					attack = attackAnims[option];
					// Sizes the actor to the attack's last frame before the attack plays.
					TextureRegion nextFrame = attack.getKeyFrame(attack.getAnimationDuration(), false);
					setSize(nextFrame.getRegionWidth(), nextFrame.getRegionHeight());
				}
				break;
			case Attacking:
				timer += delta;
				if (timer > attack.getAnimationDuration() + Delay) {
					// Sounds play only while the player is within 450 units vertically and 320
					// horizontally.
					if (Math.abs(Player.curPlayer.getY() - this.getY()) < 450 && Math.abs(Player.curPlayer.getX() - this.getX()) < 320) {
						Soundmotron.PlayDemonSound();
						Soundmotron.Play("SFX/Sounds/Demon_Laser.wav");
					}
					timer = 0;
					curState = DemonState.Laser;
					laser.setActive(true);
					float[] rot = new float[] { -35f, 0f, 15f };
					// Options 0, 1 and 2 set the muzzle offset from the centre to half the width
					// plus 0, 5 or 8. That offset is turned by −35°, 0° or 15°, then shifted
					// vertically by −50, −1 or 20.
					vec.set(getWidth() / 2 + new float[] { 0, 5, 8 }[option], 0).rotate(rot[option]);
					laser.setX(getX() + getWidth() / 2 + vec.x);
					laser.setY(getY() + getHeight() / 2 + vec.y + new float[] { -50, -1, 20 }[option]);
					laser.setRotation(rot[option]);
				} else {
					curFrame = (TextureAtlas.AtlasRegion) attack.getKeyFrame(timer, false);
				}
				break;
			case Laser:
				timer += delta;
				// After 2 s the laser switches off, a new idle wait is drawn, and the size returns
				// to the first idle frame.
				if (timer > LaserTime) {
					timer = 0;
					curState = DemonState.Idle;
					laserPeriod = (float) Math.random() * 2 + .5f;
					laser.setActive(false);
					TextureRegion nextFrame = idle.getKeyFrame(0);
					setSize(nextFrame.getRegionWidth(), nextFrame.getRegionHeight());
				}
				break;
		}
		laser.act(delta);
		super.act(delta);
	}

    @Override
    public void draw(Batch batch, float alpha){
		// X is shifted by half the gap between the region width and the original width, plus
		// offsetX, so trimmed atlas frames line up.
		batch.draw(curFrame,
				getX() + (curFrame.getRegionWidth() - curFrame.originalWidth) / 2 + curFrame.offsetX,
				getY() + curFrame.offsetY,
                getWidth() / 2, 0, curFrame.getRegionWidth(), curFrame.getRegionHeight(), 1f, 1f, 0);
		laser.draw(batch, alpha);
	}

	@Override
	public boolean contact(Object thing) {
		// touched is only ever set to true, so each demon damages the player once.
		if (!touched && thing instanceof Player) {
			((Player)thing).takeDamage(Damage);
			touched = true;
		}
		return false;
	}

	@Override
	public void drawTunnel(Batch pix, Texture mask) {
	}

	@Override
	public void drawTunnel(Batch pix, Texture mask, ICoordMod mod) {
		Vector2 v = mod.Modify(getX()+getWidth()/2, getY()+getHeight()/2);
		Vector2 s = mod.Rescale(getWidth(), getHeight());
		pix.draw(mask,
				v.x,
				v.y,
				s.x / 2, s.y / 2, s.x, s.y, 1, 1, getRotation(), 0, 0, 1, 1, false, false);
	}

	@Override
	public void dispose() {
		laser.dispose();
		// Releases this actor's reference to the shared enemy atlas held by the asset manager.
		man.unload("enemies.txt");
		super.dispose();
	}
}
