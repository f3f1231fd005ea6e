/*
 * A timing gauge placed just right of the player. Each frame the fill rises to full, then falls to
 * empty, and repeats. When the next button is pressed after having been released, sign becomes 0,
 * the fill freezes, and isFinished reports true. getResult returns the frozen fill level from 0 to
 * 1, and draw colors the fill by that level.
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

public class QuicktimeGauge extends Actor implements IQuicktimeActor {
	private TextureAtlas atlas;
	private TextureRegion bg;
	private TextureRegion fill;
	public float fillAmount = 0;
	public int sign = 1;
	private boolean hasUntouched = false;
	public QuicktimeGauge(Player player)
	{
		atlas = new TextureAtlas("QteStuff.txt");
		bg = atlas.findRegion("QTE_TapBar");
		fill = atlas.findRegion("QTE_TapBarFill");
		
		this.setSize(bg.getRegionWidth(), bg.getRegionHeight());
		this.setX(player.getX() + player.getWidth() + 5);
		this.setY(player.getY());
	}
	
	@Override
	public void act(float delta)
	{
		if(sign != 0) {
			// The rate grows with the fill: 0.5 per second when empty and 2.5 when full. For
			// example, at fill 0.5 with delta 0.1 the fill rises by 0.15.
			fillAmount += sign * delta * (0.5f + 2 * fillAmount);

			// Clamps to 0..1 and reverses direction at each end.
			if(fillAmount >= 1)
			{
				fillAmount = 1;
				sign = -1;
			} else if(fillAmount <= 0)
			{
				fillAmount = 0;
				sign = 1;
			}
			
			// hasUntouched requires the button to have been up on an earlier frame, so a press
			// held from before the gauge appeared cannot stop it at once.
			if(Controls.isNextButton() && hasUntouched)
				sign = 0;
			
			hasUntouched = !Controls.isNextButton();
		}
		super.act(delta);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		batch.draw(bg, getX(), getY());
		// The hue scales with the fill, from 0 when empty to 0.35 when full.
		batch.setPackedColor(MathHelpers.HSVtoRGB(0.35f*fillAmount, 1, 0.9f).toFloatBits());
		// Draws only the bottom fillAmount share of the fill region by skipping its top
		// (1-fillAmount) share. For example, with height 100 and fill 0.3, the source y is offset
		// by 70 and 30 rows are drawn upward from the gauge's base.
		batch.draw(fill.getTexture(), getX()+3, getY()+5,
				fill.getRegionX(), (int)(fill.getRegionY()+fill.getRegionHeight()*(1-fillAmount)),
				fill.getRegionWidth(), (int)(fill.getRegionHeight()*fillAmount));
		batch.setColor(Color.WHITE);
		
		super.draw(batch, parentAlpha);
	}
	
	@Override
	public boolean isFinished() {
		return sign == 0;
	}
	
	@Override
	public float getResult() {
		return fillAmount;
	}
	
	@Override
	public void dispose() {
		atlas.dispose();
	}

	@Override
	public boolean justStarted() {
		return false;
	}
}
