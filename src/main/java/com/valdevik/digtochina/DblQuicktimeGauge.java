/*
 * Runs a two-bar timing gauge. Bar 1 bounces between empty and full until a fresh button press
 * freezes it. Bar 2 then starts at a random level and bounces until a second press freezes it. act
 * moves only the bar that is still live and draw shows both; isFinished turns true once both are
 * frozen, and getResult averages the two levels.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.valdevik.digtochina.actors.IQuicktimeActor;
import com.valdevik.digtochina.actors.Player;
import com.valdevik.framework.MathHelpers;

public class DblQuicktimeGauge extends Actor implements IQuicktimeActor {
	private TextureAtlas atlas;
	private TextureRegion bg;
	private TextureRegion fill;
	/**
	 * Edge detector: true when the button was up on the previous frame, so one held press cannot
	 * freeze both bars.
	 */
	private boolean wasUp = false;
	private boolean justStarted = false;
	
	public float fillAmount1;
	/**
	 * Direction of bar 1: 1 rising, -1 falling, 0 frozen; sign1 == 0 is also what makes act switch
	 * to moving bar 2.
	 */
	public int sign1 = 1;
	
	public float fillAmount2;
	public int sign2 = -1;
	
	public DblQuicktimeGauge(Player dude) {
		atlas = new TextureAtlas("QteStuff.txt");
		bg = atlas.findRegion("QTE_TapBar");
		fill = atlas.findRegion("QTE_TapBarFill");
		
		fillAmount1 = (float) Math.random();
		
		setSize(bg.getRegionWidth(), bg.getRegionHeight());
		setX(dude.getX() + dude.getWidth() + 5);
		setY(dude.getY());
		
	}
	
	@Override
	public void act(float delta) {
		if (sign1 != 0 || sign2 != 0) {
			if (sign1 == 0) {
				fillAmount2 = handleFill(delta, fillAmount2, false);
			} else {
				fillAmount1 = handleFill(delta, fillAmount1, true);
			}
			
			if (Controls.isNextButton() && wasUp) {
				justStarted = true;
				if (sign1 != 0) {
					sign1 = 0;
					fillAmount2 = (float) Math.random();
				} else {
					sign2 = 0;
				}
			}
			
			wasUp = !Controls.isNextButton();
		}
		super.act(delta);
	}

	private float handleFill(float delta, float fillAmount, boolean whichSign) {
		int sign = whichSign ? sign1 : sign2;
		// Speed grows with the level: rising from 0.5 with delta 0.1 gives 0.5 + 0.1 * 1.5 = 0.65.
		// Bounds are checked on the old level, so a flipped sign applies from the next frame and
		// the clamp catches the overshoot.
		float output = fillAmount + (sign * delta * ((2.0f * fillAmount) + .5f));
		if (fillAmount >= 1.0f) {
			if (whichSign) sign1 = -1;
			else sign2 = -1;
		}
		else if (fillAmount <= 0.0f) {
			if (whichSign) sign1 = 1;
			else sign2 = 1;
		}
		return Math.max(0f, Math.min(1f, output));
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		
		batch.draw(bg, getX(), getY());
		batch.draw(bg, getX() + fill.getRegionWidth() + 3, getY());
		
		batch.setPackedColor(MathHelpers.HSVtoRGB(fillAmount1 * 0.35f,1.0f,0.9f).toFloatBits());
		// Copies only the bottom fraction of the fill region: at 0.25 the source starts three
		// quarters down and is a quarter of the region tall.
		batch.draw(fill.getTexture(), getX() + 3, getY() + 5, fill.getRegionX(), (int)(fill.getRegionY() + fill.getRegionHeight() * (1.0f - fillAmount1)), 
				fill.getRegionWidth(), (int)(fill.getRegionHeight() * fillAmount1));
		
		batch.setColor(Color.WHITE);
		
		batch.setPackedColor(MathHelpers.HSVtoRGB(fillAmount2 * 0.35f,1.0f,0.9f).toFloatBits());
		batch.draw(fill.getTexture(), getX() + fill.getRegionWidth() + 6, getY() + 5, fill.getRegionX(), (int)(fill.getRegionY() + fill.getRegionHeight() * (1.0f - fillAmount2)), 
				fill.getRegionWidth(), (int)(fill.getRegionHeight() * fillAmount2));
		
		batch.setColor(Color.WHITE);
		
		super.draw(batch, parentAlpha);
	}

	@Override
	public boolean isFinished() {
		return sign2 == 0 && sign1 == 0;
	}

	@Override
	public float getResult() {
		return (fillAmount1 + fillAmount2)/2;
	}

	@Override
	public void dispose() {
		atlas.dispose();
	}

	@Override
	public boolean justStarted() {
		return justStarted;
	}
	
}
