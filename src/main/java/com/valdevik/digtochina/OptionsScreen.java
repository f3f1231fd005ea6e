/*
 * Options menu stage drawn in a fixed 320x480 camera. The constructor builds each button from an
 * atlas region whose name encodes the current setting. In act, a tap counts on the frame the touch
 * is released, and the released point is tested against the buttons in order; only the first match
 * acts. The music, sound, inverted-X and tap/tilt toggles flip the setting through Musicmotron,
 * Soundmotron, Controls or Savemotron, then swap the button image to match. Clear-data opens a
 * ConfirmScreen that takes over all input while enabled, and Back swaps to TitleScreen and
 * disposes this stage.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class OptionsScreen extends Stage {
	OrthographicCamera ortho = new OrthographicCamera();
	TextureAtlas atlas;
	TextureRegion bg;
	
	/**
	 * taptilt stays null when the atlas has no region for the current control type, so act and
	 * draw both check it before use.
	 */
	BasicButton taptilt, clear, back, music, sound, inverse, invText;
	
	Controls.ControlsType controlType;
	
	/**
	 * True if a touch was down on the previous frame. A tap is registered on the frame where this
	 * is true and the screen is no longer touched, so it fires once per release.
	 */
	boolean wasTap;
	
	ConfirmScreen confirm;
	
	public OptionsScreen()
	{
		ortho.setToOrtho(false, 320, 480);
		
		atlas = new TextureAtlas("options.txt");
		bg = atlas.findRegion("OPTIONS_BG");
		
		controlType = Controls.getControlsType();
		
		// The region name is built from the enum constant's name, so every control type needs a
		// matching region or the button is skipped.
		TextureRegion controlButt = atlas.findRegion("OPTIONS_Controls_" + controlType.toString());
		if(controlButt != null)
			taptilt = new BasicButton(centerX(controlButt), 305, controlButt);
			
		TextureRegion clearButt = atlas.findRegion("OPTIONS_ClearData");
		clear = new BasicButton(centerX(clearButt), 95, clearButt);
		
		back = new BasicButton(15, 15, atlas.findRegion("OPTIONS_BUTTONBack"));
		
		String musicStr = "OPTIONS_Music_" + (Musicmotron.canPlayMusic() ? "On" : "Off");
		clearButt = atlas.findRegion(musicStr);
		// Music and sound share y 175 and are shifted one region width left and right of center,
		// so they sit side by side.
		music = new BasicButton(centerX(clearButt)-clearButt.getRegionWidth(), 175, clearButt);
		
		String soundStr = "OPTIONS_Sound_" + (Soundmotron.canPlaySound() ? "On" : "Off");
		clearButt = atlas.findRegion(soundStr);
		sound = new BasicButton(centerX(clearButt)+clearButt.getRegionWidth(), 175, clearButt);
		
		TextureRegion inverseButt = atlas.findRegion("OPTIONS_Inv_" + (Controls.isInvertX() ? "Yes":"No"));
		// invText is placed relative to inverse, so moving inverse moves both, and a hit on either
		// one toggles inversion.
		inverse = new BasicButton(centerX(inverseButt)-67, 270, inverseButt);
		invText = new BasicButton(inverse.getX()+27, inverse.getY()+1, atlas.findRegion("OPTIONS_InvertedWords"));
		
		confirm = new ConfirmScreen(atlas);
		// Centers the confirm dialog in the 320x480 camera space.
		confirm.setX((320-confirm.getWidth())/2);
		confirm.setY((480-confirm.getHeight())/2);
	}
	
	private float centerX(TextureRegion region)
	{
		return (DigGame.Width-region.getRegionWidth()) / 2f;
	}

	@Override
	public void act(float delta)
	{
		if(!confirm.getEnabled())
		{
			int x = Controls.getX();
			int y = Controls.getY();
			
			if(!Gdx.input.isTouched() && wasTap)
			{
				if(clear.hit(x, y)) {
					confirm.setEnabled(true);
				}
				else if(back.hit(x, y)) {
					DigGame.SwapStage(new TitleScreen());
					// The stage swap happens first, then dispose frees this stage's atlas and the
					// Stage resources.
					dispose();
				}
				else if(music.hit(x, y)) {
					boolean nmusic = Musicmotron.toggleMusic();
					String musicStr = "OPTIONS_Music_" + (nmusic ? "On" : "Off");
					music.setImg(atlas.findRegion(musicStr));
				}
				else if(inverse.hit(x, y) || invText.hit(x, y)) {
					boolean inv = Controls.toggleInverse();
					String invStr = "OPTIONS_Inv_" + (inv ? "Yes" : "No");
					inverse.setImg(atlas.findRegion(invStr));
				}
				else if(sound.hit(x, y)) {
					boolean nmusic = Soundmotron.toggleSound();
					String musicStr = "OPTIONS_Sound_" + (nmusic ? "On" : "Off");
					sound.setImg(atlas.findRegion(musicStr));
				}
				else if(controlType != Controls.ControlsType.Computer)
				{
					if(taptilt != null && taptilt.hit(x, y))
					{
						// Flips between the two touch modes, e.g. Tilt becomes Tap and Tap becomes
						// Tilt.
						controlType = (controlType == Controls.ControlsType.Tilt)
							? Controls.ControlsType.Tap : Controls.ControlsType.Tilt;
						
						// Stored in the Prefs spot, which ClearSave on the Save spot does not
						// touch. NewGame is written to the Save spot.
						Savemotron.SaveVar("Controls", controlType.toString(), Savemotron.SaveSpot.Prefs);
						Savemotron.SaveVar("NewGame", false);
						
						TextureRegion r = atlas.findRegion("OPTIONS_Controls_" + controlType.toString());
						taptilt.setImg(r);
						
						Controls.refresh();
					}
				}
			}
			
			wasTap = Gdx.input.isTouched();
		}
		else {
			confirm.act(delta);
			
			// The dialog closes whatever the answer; only a yes wipes the Save spot.
			if(confirm.finished())
			{
				confirm.setEnabled(false);
				if(confirm.yesSelected()) {
					Savemotron.ClearSave(Savemotron.SaveSpot.Save);
				}
			}
		}
	}
	
	@Override
	public void draw()
	{
		Batch b = getBatch();
		ortho.update();
		b.setProjectionMatrix(ortho.combined);
		
		b.begin();
		b.draw(bg, 0, 0);
		
		if(taptilt != null) taptilt.draw(b);
		back.draw(b);
		clear.draw(b);
		music.draw(b);
		sound.draw(b);
		inverse.draw(b);
		invText.draw(b);
		
		// Drawn last so it is layered above every button, at alpha 1.
		confirm.draw(b, 1);
		
		b.end();
	}
	
	@Override
	public void dispose()
	{
		atlas.dispose();
		super.dispose();
	}
}
