/*
 * Points an arrow around the radar disc toward the nearest pickup below the player, skipping
 * damage pickups. update picks the target and stores an offset in dir, and draw reads dir, so
 * update must run first each frame for the arrow to be current; both read the player from
 * Player.curPlayer.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.valdevik.digtochina.actors.DamagePickup;
import com.valdevik.digtochina.actors.IDigger;
import com.valdevik.digtochina.actors.MovingActor;
import com.valdevik.digtochina.actors.Player;

import java.util.ArrayList;

public class L1Radar implements IRadar {
	Epic epic;
	Vector2 dir = new Vector2();
	Vector2 vec = new Vector2();
	TextureRegion bg, arrow, ring;
	final int size, halfSize;

	public L1Radar(AssetManager manager) {
		TextureAtlas atlas = manager.get("hud.txt");
		bg = atlas.findRegion("HUD_Radar_BG");
		arrow = atlas.findRegion("HUD_RADAR1_Arrow");
		ring = atlas.findRegion("HUD_Radar_Border");
		size = bg.getRegionWidth();
		halfSize = size / 2;
	}

	@Override
	public void setEpic(Epic epic) {
		this.epic = epic;
	}

	@Override
	public void update(float x, float y, ArrayList<MovingActor> pickups) {
		// Player centre; pickups are measured from their bottom-left corner, as getX and getY
		// return it.
		float playerX = Player.curPlayer.getX() + Player.curPlayer.getWidth() / 2;
		float playerY = Player.curPlayer.getY() + Player.curPlayer.getHeight() / 2;
		float minDist = Float.MAX_VALUE;
		// Seeding dir with the player's own centre means that with no candidate the subtraction
		// below gives a zero vector, so the arrow stays at the disc centre.
		dir.set(playerX, playerY);
		for (MovingActor actor : pickups) {
			vec.set(actor.getX(), actor.getY());
			if (vec.y < playerY && !(actor instanceof DamagePickup)) {
				float dst = Vector2.dst(vec.x, vec.y, playerX, playerY);
				if (dst < minDist) {
					minDist = dst;
					dir.set(vec);
				}
			}
		}

		dir.sub(playerX, playerY);
		dir.nor();
		// Pushes the arrow out to the disc radius less the arrow height, e.g. a 100px disc and
		// 10px arrow put it 40px from centre.
		dir.scl(getWidth() / 2f - arrow.getRegionHeight());
	}

	@Override
	public void draw(Batch batch, float x, float y, ArrayList<MovingActor> pickups, ArrayList<IDigger> diggers) {
		batch.begin();
		batch.draw(bg, x, y);
		float centerX = getWidth() / 2 + x - 10;
		float centerY = getWidth() / 2 + y - 10;
		batch.draw(arrow, centerX + dir.x, centerY + dir.y,
				arrow.getRegionWidth() / 2, arrow.getRegionHeight() / 2,
				arrow.getRegionWidth(), arrow.getRegionHeight(), 1, 1, 90 + dir.angle());
		batch.draw(ring, x - 7, y - 7);
		batch.end();
	}

	public void setWithColor(boolean b) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public int getWidth() {
		return size;
	}
}
