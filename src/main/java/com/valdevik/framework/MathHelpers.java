/*
 * Float clamping and HSV-to-Color conversion helpers.
 */
package com.valdevik.framework;

import com.badlogic.gdx.graphics.Color;

public class MathHelpers 
{
	public static float clamp( float value, float min, float max )
	{
		return Math.max(min, Math.min(max, value));
	}
	
	public static Color HSVtoRGB( float h, float s, float v )
	{
		// Hue is given as 0–1 and scaled to degrees: 0.5 becomes 180.
		return new Color(1, 1, 1, 1).fromHsv(h * 360f, s, v);
	}
}
