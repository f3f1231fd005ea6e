/*
 * Runs a timed tap-mashing gauge beside the player. act turns fresh presses of the next button
 * into pending gain, and that gain drains into a decaying tap total. The first press starts a
 * three-second clock. getResult maps the total onto 0.1–1, and draw uses that value for the bar's
 * height and tint.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.valdevik.digtochina.actors.IQuicktimeActor;
import com.valdevik.digtochina.actors.Player;
import com.valdevik.framework.MathHelpers;

public class TapQuicktimeGauge extends Actor implements IQuicktimeActor {

    private TextureAtlas atlas;
    private TextureRegion tap;
    private TextureRegion bg;
    private TextureRegion fill;

    public float tapTimer;
    private float elapsed;
    private final float Duration = 3;
    private final int Expected = 7;
    private boolean hasUntouched = false;

    private boolean started = false;
    private boolean justStarted = false;
    public float totalTaps = 0;
    public float totalTapsGain = 0;
    public float gains = 0;

    public TapQuicktimeGauge(Player player, int fuel) {
        super();
        // Gain added per counted press: fuel 0 gives 0.325 and fuel 2 gives 0.625.
        gains = .325f + (fuel * .15f);
        atlas = new TextureAtlas("QteStuff.txt");
        tap = atlas.findRegion("QTE_Tap");
        bg = atlas.findRegion("QTE_TapBar");
        fill = atlas.findRegion("QTE_TapBarFill");
        setSize(bg.getRegionWidth(), bg.getRegionHeight());

        setX(player.getX() + player.getWidth() + 5);
        setY(player.getY());
    }

    @Override
    public void act(float delta) {
        tapTimer -= delta;

        // hasUntouched holds whether the button was up on the previous frame, so a held button
        // counts only once.
        if (Controls.isNextButton() && hasUntouched) {
            totalTapsGain += gains;
            if (tapTimer <= -0.025f) {
                tapTimer = 0.125f;
            }
        }

        // The total loses one unit per second, while pending gain flows into it at five units per
        // second.
        totalTaps -= delta;
        if (totalTapsGain > 0) {
            totalTapsGain -= delta * 5;
            totalTaps += delta * 5;
        }

        hasUntouched = !Controls.isNextButton();
        totalTaps = Math.max(0f, totalTaps);

        if (started) {
            elapsed += delta;
            if (elapsed >= Duration) {
                elapsed = Duration;
            }
        } else {
            // Until the first press, both flags copy whether the button is down this frame; once
            // started is set, the clock runs.
            started = justStarted = !hasUntouched;
        }
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(bg, getX(), getY());
        float fillAmount = (getResult() - .1f) * 1.1f;
        batch.setPackedColor(MathHelpers.HSVtoRGB(.35f * fillAmount, 1, .9f).toFloatBits());
        // fillAmount maps a result of 0.1 to 0 and a result of 1.0 to 0.99, and only the lower
        // fillAmount share of the fill region is drawn.
        batch.draw(fill.getTexture(), getX() + 3, getY() + 5, fill.getRegionX(), (int) (fill.getRegionY() + fill.getRegionHeight() * (1 - fillAmount)), fill.getRegionWidth(), (int) (fill.getRegionHeight() * fillAmount));
        batch.setColor(Color.WHITE);
        if (tapTimer <= 0f)
            batch.draw(tap, getX() + 35, getY() + 45);
        super.draw(batch, parentAlpha);
    }

    public boolean isFinished() {
        return elapsed >= Duration;
    }

    public float getResult() {
        // A totalTaps of 0 gives 0.1, 3.5 gives 0.55, and 7 or more is clamped to 1.
        return Math.min(1f, ((totalTaps / Expected) * .9f) + .1f);
    }

    public void dispose() {
        atlas.dispose();
    }

    @Override
    public boolean justStarted() {
        return justStarted;
    }
}
