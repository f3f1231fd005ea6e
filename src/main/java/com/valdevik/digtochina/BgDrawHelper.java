/*
 * Renders the dug-out terrain by keeping a tunnel mask in off-screen 320x480 buffers, cutting it
 * out of the tile map, and drawing the result to the screen. Each draw shifts last frame's mask by
 * how far the player moved and adds this frame's tunnels from the player and every digger. Two
 * tunnel buffers swap each frame. The mask then goes into a third buffer, where blending lets map
 * tiles through only where no tunnel was drawn. clear wipes the mask.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.valdevik.digtochina.actors.IDigger;
import com.valdevik.digtochina.actors.Player;

import java.util.ArrayList;

public class BgDrawHelper {

	/**
	 * Player position at which the mask was last aligned; it moves only in whole pixels.
	 */
	private float oldx;
	private float oldy;

	private FrameBuffer merged;
	/**
	 * After draw, tunnels1 holds the current mask and tunnels2 is scratch space; the two swap
	 * every frame.
	 */
	private FrameBuffer tunnels1;
	private FrameBuffer tunnels2;
	/**
	 * Pixel-exact projection for the 320x480 buffers.
	 */
	private Matrix4 camMat;
	/**
	 * 1x1 black texture passed to every drawTunnel call.
	 */
	private Texture mask;

	public BgDrawHelper(){
		merged = new FrameBuffer(Format.RGBA8888, 320, 480, false);
		tunnels1 = new FrameBuffer(Format.RGBA8888, 320, 480, false);
		tunnels2 = new FrameBuffer(Format.RGBA8888, 320, 480, false);
		merged.getColorBufferTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		tunnels1.getColorBufferTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		tunnels2.getColorBufferTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		camMat = new Matrix4();
		camMat.setToOrtho2D(0, 0, merged.getWidth(), merged.getHeight());

		Pixmap temp = new Pixmap(1,1, Format.RGB888);
		temp.setColor(Color.BLACK);
		temp.drawPixel(0, 0);
		mask = new Texture(temp);
		temp.dispose();
	}

	public void dispose(){
		merged.dispose();
		tunnels1.dispose();
		tunnels2.dispose();
		mask.dispose();
	}

	/**
	 * Erases every dug tunnel; oldx and oldy keep their values.
	 */
	public void clear(){
		tunnels1.begin();
		{
			Gdx.gl.glClearColor(0,0,0,0);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		}
		tunnels1.end();
		
		tunnels2.begin();
		{
			Gdx.gl.glClearColor(0,0,0,0);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		}
		tunnels2.end();
	}

	public void draw(OrthogonalTiledMapRenderer map, Camera ortho,  OrthographicCamera normal, Player player, ArrayList<IDigger> diggers){
		Batch batch = map.getBatch();

		// Truncated to whole pixels so the old mask moves without resampling; the leftover
		// fraction stays in the difference for next frame, e.g. oldx 0 and x 3.7 give dx 3, then x
		// 4.2 gives dx 1.
		int dx = (int) (player.getX() - oldx);
		int dy = (int) (player.getY() - oldy);
		
		tunnels2.begin();
		{
			Gdx.gl.glClearColor(0,0,0,0);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			
			batch.begin();
			{
				Texture olt = tunnels1.getColorBufferTexture();
				// Copies last frame's mask, shifted opposite to the player's movement, and flipped
				// vertically because framebuffer textures are stored upside down; it uses the
				// projection that the previous call's final pass left on the batch.
				batch.draw(olt,-dx, -dy, olt.getWidth()/2, olt.getHeight()/2, olt.getWidth(), olt.getHeight(), 1, 1, 0, 0, 0, olt.getWidth(), olt.getHeight(), false, true);
				{batch.end(); batch.begin();}

				// New tunnels are drawn in world coordinates through the game camera on top of the
				// shifted mask.
				batch.setProjectionMatrix(normal.combined);
				batch.setColor(Color.BLACK);
				player.drawTunnel(batch,mask);
				for(IDigger dig:diggers){
					dig.drawTunnel(batch,mask);
				}
				
				batch.flush();
			}
			batch.end();
			batch.setColor(Color.WHITE);
		}
		tunnels2.end();
		// The freshly built mask becomes tunnels1, and the older buffer becomes scratch space for
		// the next frame.
		FrameBuffer temp = tunnels1;
		tunnels1 = tunnels2;
		tunnels2 = temp;
		
		
		merged.begin();
		{
			// White with zero alpha, so pixels with no tunnel read as not dug.
			Gdx.gl20.glClearColor(1, 1, 1, 0);
			Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
			
			batch.enableBlending();
			batch.begin();
			{
				batch.setProjectionMatrix(camMat);
				Texture t = tunnels1.getColorBufferTexture();
				batch.draw(t,0, 0, t.getWidth()/2, t.getHeight()/2, t.getWidth(), t.getHeight(), 1, 1, 0, 0, 0, t.getWidth(), t.getHeight(), false, true);
				batch.flush();
			}
			batch.end();
			// With a destination factor of zero and a source factor of one minus destination
			// alpha, tiles show where the mask is transparent; where a tunnel wrote alpha 1 the
			// result is fully transparent, which cuts holes in the map.
			batch.setBlendFunction( GL20.GL_ONE_MINUS_DST_ALPHA, GL20.GL_ZERO);
			map.setView(normal);
			map.render();
			// Restores normal alpha blending so later use of the batch is unaffected.
			batch.setBlendFunction( GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
		merged.end();

		batch.setColor(Color.WHITE);
		batch.setProjectionMatrix(camMat);
		batch.begin();
		{
			Texture t = merged.getColorBufferTexture();
			// Flipped for the same reason as the tunnel copies.
			batch.draw(t,0,0, t.getWidth()/2, t.getHeight()/2, t.getWidth(), t.getHeight(), 1, 1, 0, 0, 0, t.getWidth(), t.getHeight(), false, true);
		}
		batch.end();

		oldx+=dx;
		oldy+=dy;
	}

}
