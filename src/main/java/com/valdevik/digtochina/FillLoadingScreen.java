/*
 * Shows a loading screen with a random two-line hint and a digging animation while an AssetManager
 * finishes loading. The constructor picks the hint and loads its own atlas and font. Each frame,
 * act polls the manager. Once loading is done, act waits for the next button to be pressed and
 * released, then swaps to the loaded "NextScene" stage. If the saved "NewGame" flag is still false
 * at that point, it also pushes a controls screen. After loading completes, draw switches to the
 * stopped animation and the continue prompt.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.valdevik.framework.AtlasFont;

public class FillLoadingScreen extends Stage {

	OrthographicCamera ortho;
	AtlasFont font;
	AssetManager loader;
	boolean done = false, enabled = true;
	final String text, text2;
	TextureAtlas atlas;
	TextureRegion bg, load;
	float timer;
	boolean wasTap;
	Animation<TextureRegion> digKid, digKidDone;

	public FillLoadingScreen(AssetManager manager) {

		String textSource = Gdx.files.internal ("Hints.txt").readString();
		// Hints are separated by a line holding only "--"; CRLF, CR and LF line endings are all
		// accepted.
		String[] hints = textSource.split ("--(\r\n|\r|\n)");
		String hint = hints[(int) (Math.random() * hints.length)];
		String[] strings = hint.split ("(\r\n|\r|\n)");

		text = strings[0];
		// Only the first two lines of a hint are shown; a one-line hint leaves the second line
		// empty.
		text2 = (strings.length > 1) ? strings[1] : "";

		ortho = new OrthographicCamera ();
		ortho.setToOrtho (false, 320, 480);

		Musicmotron.Stop ();
		font = new AtlasFont ("font.txt");
		loader = manager;

		atlas = new TextureAtlas ("loading.txt");
		bg = atlas.findRegion ("LOADING_Dig_BG");
		load = atlas.findRegion ("LOADING_Loading");

		digKid = new Animation (1f / 24, atlas.findRegions ("LOADING_Dig_Kid"));
		digKidDone = new Animation (1f / 24, atlas.findRegions ("LOADING_Dig_KidStop"));
	}

	@Override
	public void act (float delta) {
		done = loader.update ();

		if (done) {
			load = atlas.findRegion ("LOADING_Continue");

			// wasTap holds the button state from the previous done frame, so the swap fires on
			// release: pressed last frame and up now.
			if (enabled && !Controls.isNextButton() && wasTap)
			{
				DigGame.SwapStage (loader.get ("NextScene"));
				if (!Savemotron.LoadBool ("NewGame", false))
				{
					Savemotron.SaveVar("NewGame", true);
					DigGame.PushStage (new ControlsScreen (loader));
				}
				// Releases this screen's own atlas and font once the next stage has been swapped
				// in.
				dispose ();
			}

			wasTap = Controls.isNextButton ();
		}
		timer += delta;
	}

	@Override
	public void draw () {
		Batch batch = getBatch ();


		ortho.update ();
		batch.setProjectionMatrix (ortho.combined);
		batch.begin ();

		batch.draw (bg, -25, -10);

		if (done) {
			TextureRegion kid = digKidDone.getKeyFrame (timer, true);
			batch.draw (kid, 5, 94);
		} else {
			TextureRegion kid = digKid.getKeyFrame (timer, true);
			batch.draw (kid, 101, 100);
		}

		// Centered in the 320-wide view; for example, a 120-pixel-wide region starts at x = 100.
		batch.draw (load, (320 - load.getRegionWidth ()) / 2, 50);

		int x = font.measureWidth (text);
		int x2 = font.measureWidth (text2);

		batch.setColor (Color.BLACK);
		font.drawString (batch, text, (320 - x) / 2, 440);
		font.drawString (batch, text2, (320 - x2) / 2, 408);
		batch.setColor (Color.WHITE);

		batch.end ();
	}

	public void setEnabled (boolean enable) {
		this.enabled = enable;
	}

	public boolean isDone () {
		return done;
	}

	public void dispose () {
		atlas.dispose ();
		font.dispose ();
		super.dispose ();
	}
}
