/*
 * Places one randomly chosen looping animation in the world. It records in saved data, once per
 * animation index, when the player's position falls inside its bounds.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.valdevik.digtochina.actors.Player;

public class Epic extends Actor {
	private static final String[] Epics = {
		"BankTruck",
		"BombShelter",
		"Dino",
		"UFO"
	};
	
	/**
	 * Set during field initialisation, before the constructor body runs, so Epics[index] is valid
	 * there. Math.random() is below 1, which keeps the index between 0 and 3.
	 */
	public int index = (int) (Epics.length * Math.random());
	AssetManager manager;
	Animation<TextureRegion> anim;
	float del;
	
	public Epic(AssetManager manager) {
		this.manager = manager;
		
		String which = Epics[index];
		
		// The atlas must already be loaded in the shared manager before this is called.
		TextureAtlas epicAtlas = manager.get("epics.txt");
		anim = new Animation(1f/24f, epicAtlas.findRegions("EPIC_" + which));
		
		setSize(anim.getKeyFrame(0f).getRegionWidth(), anim.getKeyFrame(0f).getRegionHeight());
	}
	
	@Override
	public void act(float delta) {
		Player p = Player.curPlayer;
		
		float x = p.getX() - getX();
		float y = p.getY() - getY();
		
		if (x >= 0f && x <= this.getWidth() && y >= 0f && y <= this.getHeight()) {
			// The saved Seen flag means each index adds to the player's epics count only once,
			// even across visits.
			if (!Savemotron.LoadBool("Seen" + index, false)) {
				Savemotron.SaveVar("Seen" + index, true);
				p.epics++;
			}
		}
		
		del += delta;
		super.act(delta);
	}
	
	@Override
	public void draw(Batch b, float parentAlpha) {
		TextureRegion texture = anim.getKeyFrame(del, true);
		
		b.draw(texture, getX(), getY());
	}
	
	public void dispose() {
		manager.unload("epics.txt");
	}
}
