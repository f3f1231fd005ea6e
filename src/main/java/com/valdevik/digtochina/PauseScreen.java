/*
 * Pause overlay stage. The constructor pauses music and builds the atlas buttons plus two 1x1
 * textures. In act, a touch release is tested against the buttons: back resumes music and pops
 * once; retry pops twice and pushes a loading screen for a new GameScene under the "NextScene"
 * key; menu pops twice, banks the run's money into the saved total, and pushes TitleScreen. The
 * music and sound buttons toggle in place, and escape behaves like back. Each path that leaves
 * disposes the atlas and both textures.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.valdevik.digtochina.actors.Player;

public class PauseScreen extends Stage {
	OrthographicCamera ortho = new OrthographicCamera();
	TextureAtlas atlas;
	
	TextureRegion title;
	
	BasicButton back, retry, menu, music, sound;
	
	Texture bg, blank;
	
	boolean wasTap;
	
	public PauseScreen()
	{
		ortho.setToOrtho(false, 320, 480);
		Musicmotron.Pause();
		
		atlas = new TextureAtlas("pause.txt");
		
		// A one-pixel translucent black texture, built from a Pixmap; the Pixmap is freed once the
		// Texture has been uploaded.
		Pixmap bgPix = new Pixmap(1, 1, Pixmap.Format.RGBA4444);
		bgPix.setColor(new Color(0, 0, 0, 0.3f));
		bgPix.drawPixel(0, 0);
		bg = new Texture(bgPix);
		bgPix.dispose();
		
		title = atlas.findRegion("PAUSE_Words");
		TextureRegion pauseBack = atlas.findRegion("PAUSE_Back");
		back = new BasicButton(10, 470-pauseBack.getRegionWidth(), pauseBack);
		
		// nextCol is the y shared by retry and menu. Retry ends at x 150 and menu starts at 170,
		// leaving a 20-unit gap around the center.
		float nextCol = 220-pauseBack.getRegionWidth();
		TextureRegion retryBack = atlas.findRegion("PAUSE_Retry");
		TextureRegion menuBack = atlas.findRegion("PAUSE_Menu");
		retry = new BasicButton(150-retryBack.getRegionWidth(), nextCol, retryBack);
		menu = new BasicButton(170, nextCol, menuBack);
		
		String musicStr = "PAUSE_Music_" + (Musicmotron.canPlayMusic() ? "On" : "Off");
		TextureRegion clearButt = atlas.findRegion(musicStr);
		music = new BasicButton(centerX(clearButt)-clearButt.getRegionWidth(), 75, clearButt);
		
		String soundStr = "PAUSE_Sound_" + (Soundmotron.canPlaySound() ? "On" : "Off");
		clearButt = atlas.findRegion(soundStr);
		sound = new BasicButton(centerX(clearButt)+clearButt.getRegionWidth(), 75, clearButt);
		
		Pixmap pix = new Pixmap(1, 1, Pixmap.Format.RGBA4444);
		pix.setColor(Color.WHITE);
		pix.drawPixel(0, 0);
		blank = new Texture(pix);
		pix.dispose();
	}
	
	private float centerX(TextureRegion region)
	{
		return (DigGame.Width-region.getRegionWidth()) / 2f;
	}

	@Override
	public void act(float delta)
	{
		int x = Controls.getX();
		int y = Controls.getY();
		
		if(!Gdx.input.isTouched() && wasTap)
		{
			if(back.hit(x, y)) {
				Musicmotron.Play();
				DigGame.PopStage();
				dispose();
			}
			else if(retry.hit(x, y)) {
				DigGame.PopStage();
				// Pops twice, where back pops once.
				DigGame.PopStage();
				dispose();
				
				// Unloading first makes the manager build a new GameScene instead of returning the
				// one already loaded.
				if(DigGame.manager.isLoaded("NextScene"))
					DigGame.manager.unload("NextScene");
				
				DigGame.manager.load("NextScene", GameScene.class);
				DigGame.PushStage(new FillLoadingScreen(DigGame.manager));
			}
			else if(menu.hit(x, y)) {
				DigGame.PopStage();
				DigGame.PopStage();
				dispose();
				
				// Depth money is credited to the player, then whatever the player stows is added
				// to the persistent TotalMoney.
				Player.curPlayer.addMoney(GameScene.getDepthMoney(), false);
				Savemotron.AddMoney(Player.curPlayer.stowMoney());
				
				if(DigGame.manager.isLoaded("NextScene"))
					DigGame.manager.unload("NextScene");
				
				DigGame.PushStage(new TitleScreen());
			}
			else if(music.hit(x, y)) {
				boolean nmusic = Musicmotron.toggleMusic();
				String musicStr = "PAUSE_Music_" + (nmusic ? "On" : "Off");
				music.setImg(atlas.findRegion(musicStr));
			}
			else if(sound.hit(x, y)) {
				boolean nmusic = Soundmotron.toggleSound();
				String musicStr = "PAUSE_Sound_" + (nmusic ? "On" : "Off");
				sound.setImg(atlas.findRegion(musicStr));
			}
		}
		
		// Escape is checked every frame, independent of the tap logic, and resumes the game the
		// same way back does.
		if(Controls.escape())
		{
			Musicmotron.Play();
			DigGame.PopStage();
			dispose();
		}
		
		wasTap = Gdx.input.isTouched();
	}
	
	@Override
	public void draw()
	{
		Batch b = getBatch();
		ortho.update();
		b.setProjectionMatrix(ortho.combined);
		
		b.begin();
		
		// A 1x1 white texture stretched to 320x480 and tinted black at 0.75 alpha dims the whole
		// game behind the menu. The color is reset to white afterwards so later regions draw
		// untinted.
		b.setColor(0, 0, 0, 0.75f);
		b.draw(blank, 0, 0, 320, 480);
		b.flush();
		b.setColor(Color.WHITE);
		b.draw(bg, 0, -10);
		
		
		// Centers the title horizontally, with its top 10 units below y 384.
		b.draw(title, (320 - title.getRegionWidth())/2,
				384f - title.getRegionHeight() - 10);
		
		retry.draw(b);
		menu.draw(b);
		back.draw(b);
		music.draw(b);
		sound.draw(b);
		
		b.end();
	}
	
	@Override
	public void dispose()
	{
		atlas.dispose();
		blank.dispose();
		bg.dispose();
		super.dispose();
	}
}
