/*
 * Shows a fixed block of warning text and moves to the title stage once the next button is
 * released.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.valdevik.framework.AtlasFont;

public class WarningScreen extends Stage {
    private boolean wasTap = false;

    AtlasFont font = new AtlasFont("font.txt");

    @Override
    public void act(float delta) {
        // A down-then-up sequence is needed, so a button already held when this stage appears only
        // advances once it is let go. The font is disposed before the stage.
        if (!(Controls.isNextButton()) && wasTap) {
            DigGame.SwapStage(new TitleScreen());
            font.dispose();
            dispose();
        }

        wasTap = Controls.isNextButton();
    }

    @Override
    public void draw() {
        Batch b = getBatch();
        // Resets any tint left on the batch, so the text draws in the font's own colours.
        b.setColor(Color.WHITE);
        b.begin();
        font.drawString(b, "Firefox has a bug!", 45, 400);
        font.drawString(b, "You might see", 5, 340);
        font.drawString(b, "Only background tiles", 25, 290);
        font.drawString(b, "Only background tiles", 25, 290);
        font.drawString(b, "No radar 2 or 3", 25, 250);
        font.drawString(b, "and", 25, 210);
        font.drawString(b, "Sometimes flickering", 25, 170);
        font.drawString(b, "Try IE or Chrome!", 45, 70);
        font.drawString(b, "Or click to continue", 35, 20);
        b.end();
    }
}
