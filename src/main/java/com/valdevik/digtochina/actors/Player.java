/*
 * Drives the player's digging machine: the constructor reads saved upgrade levels and picks the
 * matching stats and atlas animations, act turns fuel, heat, gravity, boost and steering into a
 * body velocity each frame, and draw stacks the machine's parts rotated to that velocity. A static
 * curPlayer points at the live instance until dispose clears it. Outside code feeds per-tile
 * conditions through setResistance, setGravity and setTileHeat before act reads them. isDone and
 * isWin let the caller end the run.
 */
package com.valdevik.digtochina.actors;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.valdevik.digtochina.BoostState;
import com.valdevik.digtochina.Controls;
import com.valdevik.digtochina.DblQuicktimeGauge;
import com.valdevik.digtochina.Musicmotron;
import com.valdevik.digtochina.QuicktimeGauge;
import com.valdevik.digtochina.Savemotron;
import com.valdevik.digtochina.Soundmotron;
import com.valdevik.digtochina.TapQuicktimeGauge;
import com.valdevik.framework.MathHelpers;

public class Player extends MovingActor implements IDigger
{
	/**
	 * Set in the constructor and cleared in dispose, so it refers to whichever Player was built
	 * last and not yet disposed.
	 */
	public static Player curPlayer;
	
	public float curRot;
	private float heatVal;
	private float resist = 1;
	private float fuel;
	private int money = 0;
	private float ability = 100;
	private int health;
	
	private float timer = 0;
	private float slowDown = 0;
	private float heatTimer = 0;
	private float boost = 0;
	private float boostVal;
	private float boostDecay;
	
	private float hurt = 0;
	private float speedUp = 0;
	private float shakeTimer = 0;
	
	/**
	 * Upper bound for curSpeed, where negative is downward; drag larger than maxSpeed still leaves
	 * a 0.5 downward crawl instead of stopping or reversing.
	 */
	private final float MinSpeed = -0.5f;
	
	private Vector2 drawOrigin = new Vector2();
	private Vector2 shake = new Vector2();

	public BoostState boostState = BoostState.Ready;
	public float curSpeed = 0;

	private final String[] Heats = {
		"Cardboard",
		"Plywood",
		"Wood",
		"Fans",
		"AirCondition",
		"Fridge",
		"Metal",
		"Space",
	};
	
	private final String[] Seats = {
			"Cardboard",
			"Plywood",
			"Wood",
			"Plastic",
			"Padding",
			"Aluminum",
			"Steel",
			"Titanium",
	};
	
	private final String[] Engines = {
			"Basic",
			"Bike",
			"Wheel",
			"Gas",
			"Generator",
			"Battery",
			"Turbine",
			"Ion",
	};
	
	private final String[] Drills = {
			"Spoons",
			"Garden",
			"Shovel",
			"Snow",
			"Wood",
			"Stone",
			"Metal",
			"Laser",
	};

	private final String[] Pushes = {
			"None",
			"WheelWood",
			"WheelMetal",
			"Snow",
			"Treads",
			"Propeller",
			"Jet",
			"Thruster",
	};
	
	private final float[] Speeds = {
			120f,
			170f,
			220f,
			270f,
			320f,
			370f,
			420f,
			510f,
	};
	
	private float totalGravity = 0;
	private int gravity;
	/**
	 * Indexed by the value from setGravity, so only 0 to 6 are valid; thrust from the push upgrade
	 * is subtracted from the entry before it builds up.
	 */
	private final float[] Gravities = {
			0f,
			3f,
			3f,
			3f,
			4f,
			6f,
			7f,
	};
	
	private final float[] Thrusts = {
			0.5f,
			2f,
			2.5f,
			3f,
			3.5f,
			4f,
			4.5f,
			5.0f
	};
	
	private final float[] TurnRates = {
			2.0f,
			2.5f,
			3.25f,
			4f,
			5.5f,
			7f,
			8.5f,
			10f
	};
	
	/**
	 * Ability drained per second while boosting, indexed by the ability upgrade; level 0 empties a
	 * full 100 in about 3.7 seconds, level 7 in about 9.5.
	 */
	private final float[] Boosts = {
			27f,
			25f,
			22f,
			19.5f, 
			17f,
			15f,
			12f,
			10.5f
	};
	
	private final float SlowDownTime = 1.4f;
	
	private Vector2 vel = new Vector2();

	private float lastD = 0;
	
	float imgKidOffY = 0;
	
	public int pickups = 0;
	public int damage = 0;
	public int epics = 0;
	
	/**
	 * Overheat threshold per cooler level; heatVal never exceeds 100, so only the top level can
	 * just reach its cap.
	 */
	private final float[] HeatCaps = {
			19f,
			30f,
			41f,
			52f,
			63f,
			74f,
			85f,
			100f
	};
	
	private int heat;
	
	private int maxHealth;
	
	private int maxFuel;
	
	private int speed;
	
	private int push;
	
	private int turning;
	
	private int abil;
	
	public Player(World world, AssetManager assets)
	{
		super(world, 0);

		curPlayer = this;
		// Saved levels are 1-based and shifted to 0-based array indices; maxHealth alone stays
		// 1-based because it doubles as the hit-point count.
		this.heat = Savemotron.LoadInt("Cooler", 1) - 1;
		this.maxHealth = Savemotron.LoadInt("Seat", 1);
		this.maxFuel = Savemotron.LoadInt("Engine", 1) - 1;
		this.speed = Savemotron.LoadInt("Digger", 1) - 1;
		this.push = Savemotron.LoadInt("Push", 1) - 1;
		this.turning = Savemotron.LoadInt("Turning", 1) - 1;
		this.abil = Savemotron.LoadInt("Ability", 1) - 1;
		
		atlas = assets.get("chassis.txt");
		
		imgKid = atlas.findRegion("Kid_StartIdle");
			
		imgHit = atlas.findRegion("Kid_Hit");
		baseKidW = imgKid.getRegionWidth();
		
		heats = new Animation(1f / 24f, atlas.findRegions("Heat_" + Heats[heat]));
		heatBack = atlas.findRegion("Heat_" + Heats[heat] + "back");
		// Atlas names for the back layer differ in case between heat levels, so both spellings are
		// tried; a null result just skips that layer in draw.
		if (heatBack == null)
		{
			heatBack = atlas.findRegion("Heat_" + Heats[heat] + "Back");
		}
		
		engine = new Animation(1f / 24f, atlas.findRegions("Engine_" + Engines[maxFuel]));
	
		// Push level 0 has no exhaust art, so thrust stays null and draw leaves it out.
		if (push > 0)
		{
			thrust = new Animation(1f / 24f, atlas.findRegions("Push_" + Pushes[push]));
			thrustFast = new Animation(1f / 24f, atlas.findRegions("Push_" + Pushes[push] + "Fast"));
		}
		
		normal = new Animation(1f / 24f, atlas.findRegions("Drill_" + Drills[speed] + "Normal"));
		fast = new Animation(1f / 24f, atlas.findRegions("Drill_" + Drills[speed] + "Fast"));
		slowing = new Animation(1f / 24f, atlas.findRegions("Drill_" + Drills[speed] + "Stopping"));
		
		imgSeat = atlas.findRegion("Seat_" + Seats[maxHealth - 1]);
		
	    this.prestineSpeed = this.maxSpeed = Speeds[speed] * Scale;
	    
	    // The actor's box is as wide as the wider of the heat frame and seat, and as tall as both
	    // stacked; draw offsets and rotation origins are measured from this box.
	    float wi = Math.max(heats.getKeyFrame(0).getRegionWidth(), imgSeat.getRegionWidth());
	    this.setSize(wi, heats.getKeyFrame(0).getRegionHeight() + imgSeat.getRegionHeight());
		
	    // Fills fuel, health and ability from the stats loaded above, so it must run after
	    // maxSpeed and maxFuel are set.
	    heal();
	}
	
	@Override
	public void dispose()
	{
		curPlayer = null;
		super.dispose();
	}
	
	public IQuicktimeActor getQte()
	{
		// Engine index picks the gauge: 0 to 3 get a tap gauge told its level, 4 to 6 a double
		// gauge, 7 the plain gauge.
		if (maxFuel <= 3)
		{
			return new TapQuicktimeGauge(this, maxFuel);
		}
		else if (maxFuel <= 6)
		{
			return new DblQuicktimeGauge(this);
		}
		else
		{
			return new QuicktimeGauge(this);
		}
	}

	public void boost(float val, float duration)
	{
		this.boost = duration;
		this.boostVal = val;
		// Decay per second that would bring boostVal to zero over the duration; boost(10, 2) gives
		// 5 per second.
		this.boostDecay = this.boostVal / this.boost;
	}
	TextureAtlas atlas;
	TextureRegion imgKid;
	TextureRegion imgHit;
	private final float baseKidW;
	Animation<TextureRegion> heats;
	TextureRegion heatBack;
	Animation<TextureRegion> engine;
	Animation<TextureRegion> thrust;
	Animation<TextureRegion> thrustFast;
	Animation<TextureRegion> normal;
	Animation<TextureRegion> fast;
	Animation<TextureRegion> slowing;
	TextureRegion imgSeat;
	
	private float tileHeat;
	
	public boolean active = false;
	
	
	public float maxSpeed;
	public float prestineSpeed;
	@Override
	public void act(float delta)
	{
		// When inactive no velocity is set, but the shake and super.act below still run so a hit
		// animation finishes.
		if(!active) 
		{
			Soundmotron.Overheating(false);
			Soundmotron.OverheatingClose(false);
			
		}
		else
		{
			
		timer += delta;
		
		// Zero resistance skips fuel use and the slowdown entirely.
		if (resist != 0)
		{
			fuel -= delta;
			if (fuel <= 0 && slowDown <= 0)
			{
				// Once fuel is gone all drill animations become the stopping one, and slowDown
				// starts the wind-down only once because it is then positive.
				normal = fast = slowing;
				timer = 0;
				slowDown = this.SlowDownTime;
				Musicmotron.Stop();
				Musicmotron.PlayOnce("SFX/EndofDaySong.mp3");
			}
			
			if (slowDown > 0)
			{
				fuel = 0;
				
				slowDown -= delta;
				
				// maxSpeed falls linearly to zero over SlowDownTime; halfway through, 0.7 of 1.4
				// seconds left, it is half of prestineSpeed.
				this.maxSpeed = this.prestineSpeed * slowDown / this.SlowDownTime;
				
				if (slowDown <= 0)
				{
					this.active = false;
				}
			}
		}
		
		// heat
		if (tileHeat > 0)
		{
			heatVal = Math.min(100, heatVal + tileHeat * delta);
			
			Soundmotron.OverheatingClose(this.isOverHeatClose() && !this.isOverHeat());
		}
		else
		{
			// Cooling is 2 units per second; heating rate is whatever setTileHeat last supplied.
			heatTimer = Math.max(0, heatTimer - delta);
			heatVal = Math.max(0, heatVal - delta * 2);
			
			Soundmotron.OverheatingClose(false);
		}
		
		// overheat warning
		if (this.isOverHeat())
		{
			heatTimer += delta;
			
			Soundmotron.Overheating(true);
			
			// Staying over the cap costs one health every two seconds; dropping below resets the
			// timer.
			if (heatTimer > 2.0f)
			{
				heatTimer = 0;
				this.takeDamage(1);
			}
		}
		else
		{
			Soundmotron.Overheating(false);
			heatTimer = 0;
		}
		
		float thisGrav = Math.max(0, Gravities[this.gravity] - Thrusts[push]);

		// Built-up gravity is kept between 0 and 7 and is added to drag, so deeper layers slow the
		// digger until a boost burns it off.
		totalGravity = Math.min(Math.max(0, totalGravity + thisGrav * delta), 7.0f);
	
		float dragPart = resist + totalGravity;
		
		// take dmg
		if (hurt > 0)
		{
			hurt -= delta;
			dragPart *= 2;
		}
		else
		{
			imgKidOffY = 0;
			// Idle art is shown only when vertical velocity is exactly zero, otherwise steering
			// art.
			if (body.getLinearVelocity().y == 0)
			{
				imgKid = atlas.findRegion("Kid_StartIdle");
			}
			else
			{
				imgKid = atlas.findRegion("Kid_Steering");
			}

		}
		
		// boosting
		if (boost > 0)
		{
			boost -= delta;
			
			// Speeds are negative; Math.min with MinSpeed keeps the result at or below -0.5.
			curSpeed = Math.min(MinSpeed, boostVal - maxSpeed + dragPart);
			boostVal = Math.min(0, boostVal - boostDecay * delta);
		}
		else if (Controls.playerBoost() && boostState != BoostState.Charge)
		{
			ability -= Boosts[abil] * delta;
			
			// Holding boost drains ability; when it hits zero the state becomes Charge, which
			// blocks this branch until recharge.
			boostState = 0 < ability 
					? BoostState.Discharge 
					: BoostState.Charge;
			
			curSpeed = Math.min(MinSpeed, (-2 * maxSpeed) + dragPart);
			totalGravity = Math.max(0, totalGravity - Thrusts[push] * delta);
		}
		else
		{
			ability = Math.min(100, ability + 5 * delta);
			curSpeed = Math.min(MinSpeed, (-maxSpeed) + dragPart);
			if (boostState == BoostState.Charge)
			{
				// After running dry, boost stays locked until ability regains 100/6, about 16.7,
				// which at 5 per second takes about 3.3 seconds from zero.
				boostState = ability < 100.0f / 6 
						? BoostState.Charge 
								: BoostState.Ready; 
			}
			else
			{
				boostState = BoostState.Ready;
			}
		}
		
		if (resist == 0)
		{
			// With no resistance speedUp grows by 2 per second and is subtracted every frame, so
			// speed keeps rising for as long as resistance stays zero.
			speedUp += delta * 2;
			curSpeed -= speedUp;
		}
		
		// rotation
		float turningRate = 7.0f * TurnRates[this.turning] + this.speed/6.0f;
		if (Controls.playerLeft())
		{
			curRot -= delta * turningRate * Controls.tiltMag();
		}
		else if (Controls.playerRight())
		{
			curRot += delta * turningRate * Controls.tiltMag();
		}
		else
		{
			// With no input the angle eases back toward zero at the same rate; signum of zero
			// leaves a straight heading alone.
			curRot -= Math.signum(curRot) * turningRate * delta;
		}
		
		// At full speed and turning 0 the limit is 45 degrees; as the slowdown cuts maxSpeed, the
		// allowed angle shrinks with it.
		float turnRot = 45 * maxSpeed / prestineSpeed + turning*2; 
		
		curRot = MathHelpers.clamp(curRot, -turnRot, turnRot);
		
		// set vel
		vel.set(0, curSpeed).rotate(curRot);
		body.setLinearVelocity(vel);
		
		}
		
		if (shakeTimer > 0)
		{
			shakeTimer -= delta;
			
			// Each frame of a hit picks a new offset in [-4, 4) on both axes; draw and drawTunnel
			// add it to the position.
			shake.x = (float)Math.random() * 8 - 4;
			shake.y = (float)Math.random() * 8 - 4;
		}
		else
		{
			shake.set(0, 0);
		}
		
		super.act(delta);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		Color oldColor = batch.getColor().cpy();
		
		drawOrigin.x = this.getX() + shake.x;
		drawOrigin.y = this.getY() + shake.y;
		
		// flash while hurt
		if (parentAlpha > .5f)
		{
			// lastD is the fractional part of shakeTimer / 0.18 from the previous frame, so the
			// sprite goes translucent in part of each 0.18-second cycle while the hit lasts.
			if (shakeTimer > 0 && lastD > 0.80f)
			{
				batch.setColor(1f, 1f, 1f, 0.35f);
				lastD = shakeTimer / 0.18f - (int) (shakeTimer / 0.18f);
			}
			else
			{
				lastD = shakeTimer / 0.18f - (int) (shakeTimer / 0.18f);
				batch.setColor(Color.WHITE);
			}
		}
		
		// The -0.01 gives a stopped body a heading: atan2(-0.01, 0) is -90 degrees, so the angle
		// is 0 and the machine points straight down.
		float angle = (float) Math.toDegrees(Math.atan2(body.getLinearVelocity().y - 0.01, body.getLinearVelocity().x)) + 90;
		
		this.setRotation(angle);

		// draw thrust
		if (thrust != null)
		{
			// Heat levels 1 and 2 tuck the exhaust 11 pixels into the box instead of 7.
			float f = (this.heat == 1 || this.heat == 2) 
					? -11.0f
							: -7.0f;
					
			TextureRegion tFrame = this.thrust.getKeyFrame(timer, true); 
			float xShi = (this.getWidth() - tFrame.getRegionWidth()) / 2;
		
			// Each part passes the box centre minus its own offset as rotation origin, so all
			// parts turn about the same point.
			batch.draw(tFrame,
					drawOrigin.x + xShi, this.getY() + this.getHeight() + f, // X, Y
					this.getWidth() / 2 - xShi, this.getHeight() / 2 - this.getHeight() - f, // rotation originx
					tFrame.getRegionWidth(), tFrame.getRegionHeight(), // small width and height
					1, 1, // scale
					angle); // rotation
		}
		
		TextureRegion region;

		region = this.heats.getKeyFrame(timer, true);
		float xf = (this.getWidth() - region.getRegionWidth()) / 2;
		
		if (this.heatBack != null)
		{
			// vertical offsets of the back part, per heat level
			float[] backOffsetsY = {0, 16, 17.75f, 17.75f, 0, 24, 0, 0};

			float xOff = (region.getRegionWidth() - this.heatBack.getRegionWidth() + xf) / 2;
			float yOff = backOffsetsY[this.heat];
			
			batch.draw(this.heatBack,
					drawOrigin.x + xOff, drawOrigin.y + yOff, // X, Y
					this.getWidth() / 2- xOff, this.getHeight() / 2 - yOff, // rotation originx
					this.heatBack.getRegionWidth(), this.heatBack.getRegionHeight(), // small width and height
					1, 1, // scale
					angle); // rotation
		}
		TextureRegion engineFrame = this.engine.getKeyFrame(timer, true);
		batch.draw(engineFrame, 
				drawOrigin.x + 6,
				drawOrigin.y + 14,
				this.getWidth() / 2 - 6, this.getHeight() / 2 - 14,
				engineFrame.getRegionWidth(), engineFrame.getRegionHeight(),
				1, 1,
				angle);

		if (hurt > 0)
		{
			batch.draw(imgHit,
					drawOrigin.x + 19 + (baseKidW - imgHit.getRegionWidth()) / 2, drawOrigin.y + 16,
					this.getWidth() / 2 - 19 - (baseKidW - imgHit.getRegionWidth()) / 2, this.getHeight() / 2 - 16,
					imgHit.getRegionWidth(), imgHit.getRegionHeight(),
					1, 1,
					angle);
		}
		else
		{
			batch.draw(imgKid,
					drawOrigin.x + 21 + (baseKidW - imgKid.getRegionWidth()) / 2, drawOrigin.y + 14 + imgKidOffY,
					this.getWidth() / 2 - 21 - (baseKidW - imgKid.getRegionWidth()) / 2, this.getHeight() / 2 - 14 - imgKidOffY,
					imgKid.getRegionWidth(), imgKid.getRegionHeight(),
					1, 1,
					angle);
		}
		

		batch.draw(region,
				drawOrigin.x + xf, drawOrigin.y + 17,
				this.getWidth() / 2 - xf, this.getHeight() / 2 - 17,
				region.getRegionWidth(), region.getRegionHeight(),
				1, 1,
				angle);

		// Drill levels 4 and up are drawn before the seat so the seat covers them; lower levels
		// are drawn after it and sit on top.
		if (this.speed >= 4)
		{
			drawDrill(batch, angle);
		}

		batch.draw(this.imgSeat,
				drawOrigin.x, this.getY(),
				getWidth() / 2, getHeight() / 2,
				this.imgSeat.getRegionWidth(), this.imgSeat.getRegionHeight(),
				1, 1,
				angle);
		
		if (this.speed < 4)
		{
			drawDrill(batch, angle);
		}
		
		// reset color
		batch.setColor(oldColor);
	}
	
	private void drawDrill(Batch batch, float angle)
	{
		// draw drill
			TextureRegion region;
		
			// The fast animation shows only when downward speed is over maxSpeed / 0.9; plain
			// driving at -maxSpeed plus drag never reaches it, while boosting at -2 * maxSpeed
			// can. An empty fast animation has zero duration and falls back to normal.
			if (-curSpeed * 0.9f > this.maxSpeed && this.fast.getAnimationDuration() > 0)
			{
				region = this.fast.getKeyFrame(timer, true);
			}
			else
			{
				region = this.normal.getKeyFrame(timer, true);
			}


		// Small drills hang half their height below the box; large ones hang almost fully below,
		// overlapping 4 pixels.
		float f = (this.speed < 4)
				? region.getRegionHeight() / 2
				: region.getRegionHeight() - 4;

		float xbase = drawOrigin.x;

		batch.draw(region,
				xbase + (this.getWidth() - region.getRegionWidth()) / 2, drawOrigin.y - f, // X, Y
				this.getWidth() / 2 - (this.getWidth() - region.getRegionWidth()) / 2, this.getHeight() / 2 + f, // rotation originx
				region.getRegionWidth(), region.getRegionHeight(), // small width and height
				1, 1, // scale
				angle); // rotation
	}
	
	@Override
	public void drawTunnel(Batch batch, Texture mask)
	{
		drawOrigin.x = this.getX() + shake.x;
		drawOrigin.y = this.getY() + shake.y;
		
		if (this.body != null)
		{
			float angle = (float) Math.toDegrees(Math.atan2(body.getLinearVelocity().y - 0.01, body.getLinearVelocity().x)) + 90;
			
			// The source rectangle is the mask's single top-left texel, stretched over the actor's
			// rotated box.
			batch.draw(mask,
					drawOrigin.x, drawOrigin.y,
					this.getWidth() / 2, this.getHeight() / 2,
					this.getWidth(), this.getHeight(),
					1, 1,
					angle,
					0, 0,
					1, 1,
					false, false);
		}
	}

	@Override
	public void drawTunnel(Batch pix, Texture mask, ICoordMod mod)
	{
	}

	public void startQTE()
	{
		// Sets the QTE pose lowered by 4 pixels; act restores idle or steering art and the zero
		// offset on its next frame unless a hit is playing.
		imgKid = atlas.findRegion("Kid_Start");
		imgKidOffY = -4;
	}

	public float getResistance()
	{
		return resist;
	}
	
	public void setResistance(float res)
	{
		resist = res;
	}
	
	public void setGravity(int grav)
	{
		gravity = grav;
	}

	public int getMoney()
	{
		return money;
	}
	
	public void addMoney(int money, boolean sound)
	{
		this.money += money;
		if (sound)
		{
			Soundmotron.PlayMoneySound();
		}
	}
	
	public int getHeatRes()
	{
		return heat;
	}
	
	public float getHeatVal() {
		return heatVal;
	}
	
	public float getFuel() {
		return fuel;
	}
	
	public float getMaxFuel()
	{
		// Engine index 0 gives 12 seconds of fuel and each level adds 18, up to 138 at index 7.
		return 18.0f * maxFuel + 12;
	}
	
	public void addFuel(float f)
	{
		fuel = Math.min(fuel + f, getMaxFuel());
	}
	
	public int getHealth()
	{
		return health;
	}

	public void takeDamage(int dmg)
	{
		// Seat levels up to 4 sound wooden and higher ones metallic; this plays on every call,
		// even during the grace period below.
		if (maxHealth <= 4)
		{
			Soundmotron.PlayWoodSound();
		}
		else
		{
			Soundmotron.PlayMetalSound();
		}
		
		// A hit starts one second of shake, which is also the window in which further damage is
		// ignored; the two-second hurt doubles drag and shows the hit art.
		if (shakeTimer <= 0)
		{
			Soundmotron.PlayHurtSound();
			shakeTimer = 1.0f;
			hurt = 2f;
			health -= dmg;
			damage += dmg;
			
			if (health <= 0)
			{
				health = 0;
				
				Musicmotron.Stop();
				Musicmotron.PlayOnce("SFX/EndofDaySong.mp3");
			}
		}
	}
	
	public float getAbility()
	{
		return ability;
	}
	
	public void heal()
	{
		ability = 100;
		heatVal = 0;
		health = this.maxHealth;
		this.maxSpeed = this.prestineSpeed;
		fuel = this.getMaxFuel();
		
		pickups = 0;
		damage = 0;
		epics = 0;
	}

	public int stowMoney()
	{
		// Adds this run's earnings to the saved total and zeroes the run's money, returning what
		// was just banked.
		int oldMoney = Savemotron.LoadInt(Savemotron.PlayerMoney);

		int newMoney = money;
		
		Savemotron.SaveVar(Savemotron.PlayerMoney, oldMoney + money);
		
		this.money = 0;
		
		return newMoney;
	}
	
	@Override
	public void setYVel(float yVel)
	{
		// Keeps curSpeed matching a velocity set from outside.
		curSpeed = yVel;
		
		super.setYVel(yVel);
	}
	
	public void setFastThrust()
	{
		// Replaces the exhaust for good; with push 0 both are null, so nothing changes.
		this.thrust = this.thrustFast;
	}
	
	public void setTileHeat(float h)
	{
		this.tileHeat = h;
	}
	
	public boolean isWin()
	{
		// Winning means the actor's y has gone below zero.
		return this.getY() < 0;
	}

	public boolean isDone()
	{
		// Parsed as (out of fuel and wind-down finished) or no health left.
		return fuel <= 0 && !active || health <= 0;
	}
	
	public boolean isOverHeatClose()
	{
		// Warning starts at three quarters of the cap; for cooler index 0 that is 14.25 of 19.
		return heatVal >= HeatCaps[heat] * 0.75f;
	}
	
	public boolean isOverHeat()
	{
		return heatVal >= HeatCaps[heat];
	}
	
	public BoostState getBoostState() {
		return boostState;
	}
}
