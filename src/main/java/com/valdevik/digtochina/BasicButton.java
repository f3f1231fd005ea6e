/*
 * A plain rectangle button, not a scene2d actor, that draws a texture region at a position,
 * optionally shifted by a parent offset, and tests whether a point falls on it.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class BasicButton {
    public float x;
    public float y;

	public BasicButton(float x, float y, TextureRegion r){
		this.x=x;
		this.y=y;
		this.region=r;
	}

    /**
     * Edges are inclusive, in the same space as x and y: with x at 15 and a 60-wide region, nx 75
     * hits and 75.5 misses.
     */
    public boolean hit(float nx,float ny) {
    	float dx=nx-x;
    	float dy=ny-y;

    	return     dx >= 0 
    			&& dx <= region.getRegionWidth()
    			&& dy >= 0 
    			&& dy <= region.getRegionHeight();
    }

	public void draw(Batch b) {
		b.draw(region,x,y);
	}

	public void draw(Batch b, float tx, float ty) {
		b.draw(region,x+tx,y+ty);
	}

	public TextureRegion region;

	public float getWidth() {
		return region.getRegionWidth();
	}

	public void setImg(TextureRegion r) {
		region=r;
	}
	public float getX(){
		return x;
	}
	public float getY(){
		return y;
	}
	
}
