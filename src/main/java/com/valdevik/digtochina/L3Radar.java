/*
 * Draws a wider-range radar built like L2Radar's masked offscreen map, but each pickup, the epic
 * and the player become rotated rectangles sized from the actor, and diggers draw their own
 * tunnels through this object. Modify and Rescale write into the shared vec and scal fields, so
 * each result must be used before the next call. draw stores the player centre in playerX and
 * playerY first, and Modify relies on those values, also when called back from drawTunnel.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.valdevik.digtochina.actors.DamagePickup;
import com.valdevik.digtochina.actors.ICoordMod;
import com.valdevik.digtochina.actors.IDigger;
import com.valdevik.digtochina.actors.MovingActor;
import com.valdevik.digtochina.actors.Pickup;
import com.valdevik.digtochina.actors.Player;

import java.util.ArrayList;

public class L3Radar implements IRadar, ICoordMod {
	Epic epic;
	Vector2 vec = new Vector2(), scal = new Vector2();
	TextureRegion bg, ring;
	final int size, halfSize;
	FrameBuffer map;
	final float radarFactor;
	OrthographicCamera camera;
	Texture dot;
	float playerX, playerY;

	static final float Scl = 0.1f;

	public L3Radar(AssetManager manager) {
		TextureAtlas atlas = manager.get("hud.txt");
		bg = atlas.findRegion("HUD_Radar_BG");
		ring = atlas.findRegion("HUD_Radar_Border");
		size = bg.getRegionWidth();
		halfSize = size / 2;
		map = new FrameBuffer(Pixmap.Format.RGBA8888, size, size, false);
		// The buffer's width spans 1440 world units, 720 either side of the player.
		radarFactor = size / 1440f;

		camera = new OrthographicCamera();
		camera.setToOrtho(true, size, size);
		camera.update();

		// A 1x1 white texture, stretched to each rectangle's size and tinted by the batch colour.
		Pixmap pix = new Pixmap(1, 1, Pixmap.Format.RGB888);
		pix.setColor(Color.WHITE);
		pix.drawPixel(0, 0);
		dot = new Texture(pix);
		pix.dispose();
	}

	@Override
	public void update(float x, float y, ArrayList<MovingActor> pickups) {
	}

	@Override
	public void setEpic(Epic epic) {
		this.epic = epic;
	}

	@Override
	public void draw(Batch batch, float x, float y, ArrayList<MovingActor> pickups, ArrayList<IDigger> diggers) {
		Matrix4 oldMat = batch.getProjectionMatrix().cpy();

		playerX = Player.curPlayer.getX() + Player.curPlayer.getWidth() / 2;
		playerY = Player.curPlayer.getY() + Player.curPlayer.getHeight() / 2;

		map.begin();
		Gdx.gl20.glClearColor(0, 0, 0, 0);
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

		batch.setProjectionMatrix(camera.combined);
		batch.enableBlending();
		batch.begin();

		batch.draw(bg, 0, 0);
		batch.flush();
		// Destination-alpha blending keeps every rectangle visible only over the opaque
		// background.
		batch.setBlendFunction(GL20.GL_DST_ALPHA, GL20.GL_ONE);

		for (MovingActor m : pickups) {
			if (Math.abs(m.getY() - playerY) < 1440) {
				if (m instanceof DamagePickup) {
					batch.setColor(1, 0.2f, 0.2f, 1);
				}
				else if (m instanceof Pickup) {
					batch.setColor(0.2f, 0.2f, 1, 1);
				}
				else {
					batch.setColor(0.75f, 0.75f, 0.75f, 1);
				}

				Modify(m.getX() + m.getWidth() / 2, m.getY() + m.getHeight() / 2);
				Rescale(m.getWidth(), m.getHeight());

				// Rotated by the actor's rotation about the rectangle's middle, sampling the
				// single source pixel.
				batch.draw(dot, vec.x, vec.y, scal.x / 2, scal.y / 2, scal.x, scal.y, 1, 1, m.getRotation(), 0, 0, 1, 1, false, false);
			}
		}
		// epic is set only through setEpic, so until then no epic rectangle appears.
		if (epic != null) {
			batch.setColor(0.3f, 0.3f, 0.3f, 1);
			Modify(epic.getX() + epic.getWidth() / 2, epic.getY() + epic.getHeight() / 2);
			Rescale(epic.getWidth(), epic.getHeight());
			batch.draw(dot, vec.x, vec.y, scal.x / 2, scal.y / 2, scal.x, scal.y, 1, 1, epic.getRotation(), 0, 0, 1, 1, false, false);
		}
		// Diggers use a 960-unit vertical window, and each draws its own tunnel with dot, calling
		// back into Modify and Rescale.
		for (IDigger d : diggers) {
			batch.setColor(1, 0.2f, 0.2f, 1);
			MovingActor m = (MovingActor)d;
			if (Math.abs(m.getY() - playerY) < 960) {
				d.drawTunnel(batch, dot, this);
			}
		}
		batch.flush();
		batch.setColor(0.3f, 0.3f, 0.3f, 1);
		Player p = Player.curPlayer;

		// Drawn last so the player stays on top, at the buffer centre less 4.
		Modify(playerX, playerY);
		Rescale(p.getWidth(), p.getHeight());
		batch.draw(dot, vec.x, vec.y, scal.x / 2, scal.y / 2, scal.x, scal.y, 1, 1, p.getRotation(), 0, 0, 1, 1, false, false);
		batch.end();

		map.end();

		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		batch.setColor(Color.WHITE);
		batch.setProjectionMatrix(oldMat);

		batch.begin();
		batch.draw(map.getColorBufferTexture(), x, y);
		batch.draw(ring, x - 7, y - 7);

		batch.end();
	}

	@Override
	public Vector2 Modify(float x, float y) {
		vec.set(x, y);
		vec.sub(playerX, playerY);
		vec.scl(radarFactor);
		// Maps a world point to buffer pixels: with size 120 the factor is 1/12, so a point 240
		// units right of the player gives 20 + 56 = 76.
		vec.add(halfSize - 4, halfSize - 4);
		return vec;
	}

	@Override
	public Vector2 Rescale(float w, float h) {
		scal.set(w, h);
		// Shrinks the actor to a tenth and adds 2px so small actors stay visible: a 40x20 actor
		// becomes 6x4.
		scal.scl(Scl);
		scal.add(2, 2);
		return scal;
	}

	@Override
	public int getWidth() {
		return size;
	}

	public void dispose() {
		map.dispose();
		dot.dispose();
	}
}
