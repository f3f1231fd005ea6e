/*
 * Shows the end-of-day summary as a scene2d group: the day's pickup money, depth, their total and
 * a grand total that adds saved player money, drawn as text over a background with two image
 * buttons. Each act checks whether the grand total can afford any upgrade, and if so shows a shop
 * alert, then turns a touch release over a button into a value of myState. setMoney and setDepth
 * feed the numbers, and setMoney also loads the saved money.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.valdevik.digtochina.upgrades.UpgradesScreen;

public class AfterScreen extends Group {
	
	public static enum MenuState{
		Unsure,
		Upgrades,
		NextDay
	}	
	
	/**
	 * Set by act when a touch is released over a button; nothing in this class resets it to
	 * Unsure.
	 */
	public MenuState myState = MenuState.Unsure; 
	
	private int money;
	private int depth;
	/**
	 * Saved player money loaded in setMoney, added to the day's earnings for the grand total and
	 * the upgrade check.
	 */
	private int prevMoney;
	private BitmapFont font;
	private TextureRegion alert;
	private TextureRegion bg;
	private TextureAtlas atlas;

	ImageButton upgrades;
	ImageButton nextday;
	private boolean wasTouched=false;

	public AfterScreen(AssetManager manager){
		font = new BitmapFont();
		atlas=manager.get("afterscreen.txt");
		
		bg = atlas.findRegion("AfterScreenBG");
		
		TextureRegion region = atlas.findRegion("BUTTON_Upgrades");
		TextureRegionDrawable upgradesDrawable = new TextureRegionDrawable(region);
		upgrades = new ImageButton(upgradesDrawable);
		upgrades.setPosition(16,16);
		addActor(upgrades);

		region = atlas.findRegion("BUTTON_NextDay");
		TextureRegionDrawable nextdayDrawable = new TextureRegionDrawable(region);
		nextday = new ImageButton(nextdayDrawable);
		nextday.setPosition(134,16);
		addActor(nextday);
		
		setSize(bg.getRegionWidth(),bg.getRegionHeight());

	}

	public void act(float delta){

		// Shows the alert when the grand total can buy any upgrade, checking each one at its saved
		// level with levels below 1 treated as 1; the loop stops at the first affordable one and
		// otherwise leaves alert null.
		for(UpgradesScreen.UpgradeState state : UpgradesScreen.UpgradeState.values()){
			alert = null;
			int value= Math.max(Savemotron.LoadInt(state.toString()),1);
			if(UpgradesScreen.canUpgrade(depth+money+prevMoney,state,value)){
				alert = atlas.findRegion("EndofDay_ShopActive");
				break;
			}

		}
		// Acts on the release of a touch, down last frame and up now, so the button under the
		// lifting finger is the one chosen.
		if(wasTouched&&!Gdx.input.isTouched()){
			Vector2 vec = new Vector2(Controls.getX(),Controls.getY());
			// The virtual-screen point is made relative to this group and then to each button by
			// subtracting its position; upgrades is tested first and wins if both hit.
			vec.sub(getX(),getY());
			
			if(upgrades.hit(vec.x-upgrades.getX(),vec.y-upgrades.getY(),false)!=null){
				myState = MenuState.Upgrades;
			}
			else if(nextday.hit(vec.x-nextday.getX(),vec.y-nextday.getY(),false)!=null){
				myState= MenuState.NextDay;
			}
		}
		wasTouched = Gdx.input.isTouched(); 
		super.act(delta);
	}
	
	public void draw(Batch batch, float parentAlpha){
		batch.draw(bg, getX(), getY());
		font.setColor(Color.BLACK);
		font.draw(batch, "Pickups: $"+money, getX() + 20, getY() + getHeight() - 15);
		font.draw(batch, "Depth: $"+depth, getX() + 20, getY() + getHeight() - 35);
		font.draw(batch, "Total: $"+(depth + money), getX() + 20, getY() + getHeight() - 55);
		font.draw(batch, "Grand Total: $"+(depth + money + prevMoney), getX() + 20, getY() + getHeight() - 75);
		
		super.draw(batch,parentAlpha);
		// Drawn after the children so the alert sits on top of the buttons.
		if(alert!=null)batch.draw(alert,getX()+85,getY()+40);
	}
	public void dispose(){
		font.dispose();
	}
	public void setMoney(int amount){
		money = amount;
		// prevMoney is loaded only here, so the grand total leaves out saved money until setMoney
		// has been called.
		prevMoney = Savemotron.LoadInt(Savemotron.PlayerMoney);
	}
	public void setDepth(int val) {
		depth = val;
	}
}
