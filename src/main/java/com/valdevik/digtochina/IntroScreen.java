package com.valdevik.digtochina;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.valdevik.framework.AtlasFont;

/**
 * Intro comic, advanced one stage per release of the next button. Stages 0-2 slide in the three
 * page-one strips. Stages 3-5 show page two with alternating speech bubbles. Stage 6 and later
 * show page three. The first release past stage 6 starts loading the game scene, and a later
 * release swaps to it once loading has finished.
 */
public class IntroScreen extends Stage {
	private int stage = 0;
	private float timer = 0;
	private boolean wasTap = false;
	private boolean loaded = false;
	OrthographicCamera ortho = new OrthographicCamera();
	TextureAtlas atlas;
	TextureRegion page1, page2, page3;
	TextureRegion bubble1, face, bubble2;
	AssetManager loader;
	TextureRegion[] stages;
	TextureRegion loadText;
	AtlasFont font;
	private static final float SlideSpeed = 2f;

	float[] yOffset, xOffset;

	public IntroScreen() {
		ortho.setToOrtho(false, 320, 480);
		atlas = new TextureAtlas("intro.txt");
		page1 = atlas.findRegion("INTRO_BG");
		page2 = atlas.findRegion("INTRO_Page2");
		page3 = atlas.findRegion("INTRO_Page3");
		bubble1 = atlas.findRegion("INTRO_Page2WordbubbleBully");
		face = atlas.findRegion("INTRO_Page2BullyFace1");
		bubble2 = atlas.findRegion("INTRO_Page2WordbubbleKid");
		stages = new TextureRegion[] {
				atlas.findRegion("INTRO_Page1Top"),
				atlas.findRegion("INTRO_Page1Mid"),
				atlas.findRegion("INTRO_Page1Bot")
		};
		loadText = atlas.findRegion("INTRO_Loading");
		font = new AtlasFont("font.txt");

		yOffset = new float[3];
		// Row 1 is placed using the top strip's height, not its own.
		yOffset[0] = 480 - stages[0].getRegionHeight() + 2;
		yOffset[1] = 480 - (1.8f * stages[0].getRegionHeight()) - 18;
		yOffset[2] = -20;

		xOffset = new float[3];
		xOffset[0] = 0;
		xOffset[1] = 0;
		xOffset[2] = 50;
	}

	@Override
	public void act(float delta) {
		// At SlideSpeed 2 the timer goes from 0 to 1 in half a second, then holds at 1.
		timer += SlideSpeed * delta;
		if (timer > 1) {
			timer = 1;
		}

		// A release counts as a tap: the button was down last frame and is up now. This depends on
		// wasTap being updated only at the end of act.
		if ( !Controls.isNextButton() && wasTap) {
			stage++;
			timer = 0;

			if (stage == 5) {
				// This is the only change of face; it stays in place for every stage after this.
				face = atlas.findRegion("INTRO_Page2BullyFace2");
			}

			if (stage > 6) {
				// Loading starts once, on the first tap past stage 6; only a tap after loading has
				// finished leaves the intro.
				if (loader == null) {
					loader = DigGame.manager;
					//Start loading the next scene asynchronously, so it's ready as soon as the user is.
					loader.load("NextScene", GameScene.class);
				}
				else if (loaded) {
					Musicmotron.Stop();
					DigGame.SwapStage(loader.get("NextScene"));
					
					if (!Savemotron.LoadBool("NewGame", false))
					{
						Savemotron.SaveVar("NewGame", true);
						DigGame.PushStage(new ControlsScreen(loader));
					}


					// Disposing the atlas frees every region of this screen, so it must not be
					// drawn again.
					atlas.dispose();
				}
			}
		}
		// The manager is polled every frame once loading has begun; loaded becomes true on the
		// frame update() reports completion.
		if (loader != null && loader.update()) {
			loadText = atlas.findRegion("INTRO_Continue");
			loaded = true;
		}

		wasTap = Controls.isNextButton();
	}

	@Override
	public void draw() {
		Batch b = getBatch();

		ortho.update();
		b.setProjectionMatrix(ortho.combined);

		b.begin();
		// The subtraction is integer division, so an odd difference rounds down to a whole pixel.
		float cX = (320 - page1.getRegionWidth()) / 2;
		float cY = (480 - page1.getRegionHeight()) / 2;
		b.draw(page1, cX, cY);

		//Draw background image
		if (stage < stages.length) {
			//The order must be bottom to top, so we have to iterate backwards down through the "stages" array.
			for (int i = stage; i > -1; i--) {
				TextureRegion r = stages[i];
				if (i == stage) {
					//Draw the current stage element. Offset it towards the right to varying degrees based on the stage (since each image's right edge is at different places).
					float slideX = timer * 320 + 3 - r.getRegionWidth() + xOffset[i];
					b.draw(stages[i], slideX, yOffset[i]);
				}
				else {
					//Get the right edge lined up (plus 3px to account for already having accounted for that in the initial drawn image).
					float left = 320 - r.getRegionWidth() + 3 + xOffset[i];
					b.draw(stages[i], left, yOffset[i]);
				}
			}
		}
		//Draw mid-scene image
		else if (stage < 6) {
			b.draw(page2, cX - 35, cY - 20);
			b.draw(face, 197 + cX, 287 + cY);

			//Odd stages show the bully talking, even stages the kid.
			if (stage % 2 != 0) {
				//Draw the bubble and text at the top-left for the bully.
				float yb1 = 480 - bubble1.getRegionHeight() + 5;
				b.draw(bubble1, -5, yb1);
				b.setColor(Color.BLACK);
				// Stage 3 shows the bully's first line; stage 5 shows his second.
				if (stage == 3) {
					font.drawString(b, "Hey, what are you doing?", 10, 415);
				}
				else {
					font.drawString(b, "That's so stupid!", 50, 430);
					font.drawString(b, "That'll never work!", 40, 395);
				}
				b.setColor(Color.WHITE);
			}
			else {
				//Draw the bubble and text at the top for the kid.
				float yb2 = 480 - bubble2.getRegionHeight() + 6;
				b.draw(bubble2, -6, yb2);
				b.setColor(Color.BLACK);
				font.drawString(b, "I'm gonna dig all the", 40, 430);
				font.drawString(b, "way to China!", 75, 395);
				b.setColor(Color.WHITE);
			}
		}
		//Last part of the scene
		else {
			b.draw(page3, cX - 15, cY - 20);
			b.setColor(Color.BLACK);
			font.drawString(b, "We'll just see", 70, 430);
			font.drawString(b, "about that!", 85, 395);
			b.setColor(Color.WHITE);

			// This shows "loading" once loading has begun, and switches to the continue region
			// when it completes.
			if (loader != null) {
				b.draw(loadText, (320 - loadText.getRegionWidth()) / 2, 50);
			}
		}

		b.end();
    }
}
