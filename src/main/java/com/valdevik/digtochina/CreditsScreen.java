/*
 * A credits stage that draws a background, a credits image and a back button in a 320x480 view,
 * and on release over the button goes back to a new title screen.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class CreditsScreen extends Stage {

	private TextureAtlas atlas;
	private TextureRegion bg;

	private TextureRegion words;
	
	private BasicButton back;

	boolean wasTap;

	OrthographicCamera ortho;

	public CreditsScreen() {
		super();
		atlas = new TextureAtlas("credits.txt");
		bg=atlas.findRegion("CREDITS_BG");
		words=atlas.findRegion("CREDITS_Words");
		back=new BasicButton(15, 15, atlas.findRegion("CREDITS_BUTTONBack"));
		ortho = new OrthographicCamera();
		ortho.setToOrtho(false, 320, 480);

	}

	public void act(float delta) {
		int x = Controls.getX();
		int y = Controls.getY();
		// Acts on touch release; the title screen is installed before this stage frees its atlas
		// and disposes itself.
		if(!Gdx.input.isTouched())if(wasTap){
			if(back.hit(x, y)){
				DigGame.SwapStage(new TitleScreen());
				dispose();
			}
		}
		wasTap=Gdx.input.isTouched();

	}

	public void draw(){
		Batch b = getBatch();

		ortho.update();
		b.setProjectionMatrix(ortho.combined);
		b.begin();{
			b.draw(bg, 0, 0);
			// Centered horizontally, and 40 pixels above the vertical center of the 320x480 view.
			b.draw(words, (320-words.getRegionWidth())/2f, (480-words.getRegionHeight())/2f+40);
			
			back.draw(b);
			
		}b.end();
	}

	public void dispose(){
		atlas.dispose();
		super.dispose();

	}
}
