/*
 * Maps positions and sizes into another coordinate space for tunnel drawing.
 */
package com.valdevik.digtochina.actors;

import com.badlogic.gdx.math.Vector2;

public interface ICoordMod {
  Vector2 Modify(float x, float y);

  Vector2 Rescale(float x, float y);
}
