/*
 * Shows the title art and three buttons through a fixed 320×480 camera, and switches stage when a
 * touch is released over a button. act detects the release by comparing this frame's touch state
 * with the previous one, then hit-tests the control position. Each switch disposes this stage,
 * which also frees its atlas.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.valdevik.digtochina.upgrades.UpgradesScreen;

public class TitleScreen extends Stage {
    boolean wasTap;
    TextureAtlas atlas;
    TextureRegion bg, title;
    BasicButton play, options, us;
    OrthographicCamera ortho;

    public TitleScreen() {
        Musicmotron.Play("TitleScreen.mp3");
        atlas = new TextureAtlas("title.txt");
        bg = atlas.findRegion("TITLE_BG");
        title = atlas.findRegion("TITLE_TitleWords");
        options = new BasicButton(10, 5, atlas.findRegion("TITLE_BUTTONSettings"));
        TextureRegion playimg = atlas.findRegion("TITLE_BUTTONPlay");
        // Centres the play button across DigGame.Width; the credits button below is right-aligned
        // to x 310.
        play = new BasicButton((DigGame.Width - playimg.getRegionWidth()) / 2, 15, playimg);
        TextureRegion valdeVik = atlas.findRegion("TITLE_BUTTONValdeVik");
        us = new BasicButton(310 - valdeVik.getRegionWidth(), 5, valdeVik);

        ortho = new OrthographicCamera();
        ortho.setToOrtho(false, 320, 480);
    }

    @Override
    public void act(float delta) {
        int x = Controls.getX(), y = Controls.getY();
        // Because the check runs on release, a touch that started elsewhere still triggers the
        // button it ends over.
        if (!Gdx.input.isTouched() && wasTap) {
            if (play.hit(x, y)) {
                // The first play saves IntroDone and shows the intro; later plays go straight to
                // the upgrades stage.
                if (Savemotron.LoadBool("IntroDone", false)) {
                    DigGame.SwapStage(new UpgradesScreen());
                } else {
                    Savemotron.SaveVar("IntroDone", true);
                    DigGame.SwapStage(new IntroScreen());
                }
                dispose();
            } else if (options.hit(x, y)) {
                DigGame.SwapStage(new OptionsScreen());
                dispose();
            } else if (us.hit(x, y)) {
                DigGame.SwapStage(new CreditsScreen());
                dispose();
            }
        }

        wasTap = Gdx.input.isTouched();
    }

    @Override
    public void draw() {
        Batch b = getBatch();
        ortho.update();
        b.setProjectionMatrix(ortho.combined);
        b.begin();
        b.draw(bg, 0, -10);
        // Centres the title horizontally, 10 px below the top edge.
        b.draw(title, (320 - title.getRegionWidth()) / 2, 480 - title.getRegionHeight() - 10);
        options.draw(b);
        play.draw(b);
        us.draw(b);
        b.end();
    }

    @Override
    public void dispose() {
        atlas.dispose();
        super.dispose();
    }
}
