/*
 * Draws and measures text with one atlas region per character, advancing x by each glyph's width
 * plus a fixed gap. drawString and both measure methods find glyphs through regionName, so drawn
 * width matches measured width.
 */
package com.valdevik.framework;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

public class AtlasFont 
{
	/**
	 * Gap after each glyph; a space draws nothing and advances three gaps, 6 units.
	 */
	final float PaddingX = 2;
	private TextureAtlas atlas;
	
	public AtlasFont( String filename )
	{
		atlas = new TextureAtlas(filename );
	}
	
	public void drawString(Batch b, String s, float x, float y )
	{
		int len = s.length();
		for( int i = 0; i < len; i++ )
		{
			char c = s.charAt(i);
			if( c != ' ' )
			{
				AtlasRegion r = atlas.findRegion(this.regionName(c));
				// offsetY restores the vertical position the packer removed when trimming the
				// glyph's transparent edges.
				b.draw(r,x,r.offsetY+y);
				x += r.getRegionWidth() + PaddingX;
			}
			else
				x += 3f * PaddingX;
		}
	}
	
	private String regionName(char c)
	{
		String s;
		// Lowercase letters get the suffix _s, so 'a' maps to a_s and 'A' to A; unlisted symbols
		// fall back to QUESTION.
		if( Character.isLetterOrDigit(c))
		{
			if(Character.isLowerCase(c))
			{
				 s = c + "_s";
			}
			else
			{
				s = "" + c;
			}
		}
		else
		{
			switch( c )
			{
				case '"':
					s = "QUOTER";
					break;
				case '`':
					s = "QUOTEL";
					break;
				case '!':
					s = "EXCLAMATION";
					break;
				case '\'':
					s = "CONTRACTION";
					break;
				case '.':
					s = "DECIMAL";
					break;
				case ',':
					s = "COMMA";
					break;
				case '$':
					s = "DOLLAR";
					break;
				default:
					s = "QUESTION";
					break;
			}
		}
		return s;
	}
	
	public void dispose()
	{
		atlas.dispose();
	}
	
	public int measureWidth( String text )
	{
		int output = 0;
		int len = text.length();
		for( int i = 0; i < len; i++ )
		{
			char c = text.charAt(i);
			if( c != ' ' )
			{
				AtlasRegion r = atlas.findRegion(this.regionName(c));
				// The total includes the gap after the last glyph; "Hi" measures width(H) + 2 +
				// width(i_s) + 2.
				output += r.getRegionWidth() + PaddingX;
			}
			else
				output += 3f * PaddingX;
		}
		return output;
	}
	public float measureHeight( String text )
	{
		int output = 0;
		int len = text.length();
		for( int i = 0; i < len; i++ )
		{
			char c = text.charAt(i);
			if( c != ' ' )
			{
				AtlasRegion r = atlas.findRegion(this.regionName(c));
				// Only the tallest glyph counts and offsetY is ignored; an empty or all-space
				// string gives 0.
				output = Math.max(r.getRegionHeight(), output);
			}
		}
		return output;
	}
}
