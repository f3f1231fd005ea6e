/*
 * A text actor drawn with either a default bitmap font or an atlas font. It counts down from three
 * seconds and, while enabled, calls its callback every frame once the countdown drops below zero.
 */
package com.valdevik.digtochina.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.valdevik.framework.AtlasFont;

public class Label extends Actor {
  BitmapFont font = null;
  AtlasFont afont = null;
  private float timer = 0;
  boolean enabled = true;
  ActorCallback callback;
  String text;

  public Label(AtlasFont font, String text, ActorCallback cb) {
    callback = cb;
    this.afont = font;
    this.text = text;

    timer = 3;

    // The size is measured only here, and setText does not measure again.
    setSize(font.measureWidth(text), font.measureHeight(text));
  }

  public Label(String text, ActorCallback cb) {
    callback = cb;
    font = new BitmapFont();
    this.text = text;

    timer = 3;

    GlyphLayout bounds = new GlyphLayout(font, text);

    setSize(bounds.width, bounds.height);
  }

  public Label setText(String t) {
    text = t;
    return this;
  }

  @Override
  public void act(float delta) {
    super.act(delta);
    if (enabled) {
      timer -= delta;
      if (timer < 0) {
        callback.Callback(this);
      }
    }
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    if (enabled) {
      if (font != null)
        font.draw(batch, text, getX(), getY());
      if (afont != null) {

        Color prev = batch.getColor().cpy();
        // Atlas text is drawn in black, and the batch's previous colour is restored afterwards so
        // later draws are unaffected.
        batch.setColor(0, 0, 0, 1);
        afont.drawString(batch, text, getX(), getY());
        batch.setColor(prev);
      }
    }
  }

  /**
   * This also restarts the countdown from t seconds.
   */
  public void setEnabled(boolean e, float t) {
    enabled = e;
    timer = t;
  }

  /**
   * Releases whichever of the two fonts this label holds.
   */
  public void dispose() {
    if (font != null)
      font.dispose();
    if (afont != null)
      afont.dispose();
  }
}
