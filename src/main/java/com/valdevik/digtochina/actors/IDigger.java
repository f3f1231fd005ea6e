/*
 * Actors that stamp a mask texture into a tunnel batch, optionally through a coordinate mapping.
 */
package com.valdevik.digtochina.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;

public interface IDigger {
  public void drawTunnel(Batch pix, Texture mask);

  public void drawTunnel(Batch pix, Texture mask, ICoordMod mod);

  public void dispose();
}
