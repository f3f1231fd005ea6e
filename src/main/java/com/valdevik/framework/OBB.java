/*
 * Models a rotated rectangle by its center, two axis vectors and full width and height, and tests
 * overlap between two boxes with the separating axis test. setRotation turns the axes,
 * updateCorners turns them into four cached corners, and draw outlines those corners, so
 * updateCorners must run after any change and before drawing.
 */
package com.valdevik.framework;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Vector2;

public class OBB 
{
	public Vector2 p = new Vector2();
	/**
	 * The axes start as unit vectors, and intersect relies on unit length when projecting.
	 */
	public Vector2[] axes = new Vector2[2];
	public float width, height;
	/**
	 * One line renderer shared by every box, created on first draw.
	 */
	static ShapeRenderer renderer;
	
	public OBB()
	{
		this.axes[0] = new Vector2(1,0);
		this.axes[1] = new Vector2(0,1);
	}
	
	public OBB( float x, float y, float width, float height )
	{
		this();
		this.p.x = x;
		this.p.y = y;
		this.width = width;
		this.height = height;
	}
	
	public void setRotation(float r )
	{
		// setAngle takes degrees and keeps each axis's length, so the pair stays perpendicular and
		// unit length.
		this.axes[0].setAngle(r);
		this.axes[1].setAngle(90f+r);
	}
	
	Vector2 p1, p2, p3, p4;
	
	public void updateCorners()
	{
		p1 = p1 != null ? p1.set(this.p) : this.p.cpy();
		p2 = p2 != null ? p2.set(this.p) : this.p.cpy();
		p3 = p3 != null ? p3.set(this.p) : this.p.cpy();
		p4 = p4 != null ? p4.set(this.p) : this.p.cpy();
		
		float w2 = this.width * 0.5f;
		float h2 = this.height * 0.5f;
		
		// Corners go -x+y, +x+y, +x-y, -x-y in the box's own frame, each half the width and height
		// from the center.
		p1.sub(this.axes[0].x*w2, this.axes[0].y*w2);
		p1.add(this.axes[1].x*h2, this.axes[1].y*h2);
		p2.add((this.axes[0].x*w2), axes[0].y*w2);
		p2.add((this.axes[1].x*h2), axes[1].y*h2);
		p3.add(this.axes[0].x*w2, axes[0].y*w2);
		p3.sub(this.axes[1].x*h2, this.axes[1].y*h2);
		p4.sub(this.axes[0].x*w2, this.axes[0].y*w2);
		p4.sub(this.axes[1].x*h2, this.axes[1].y*h2);
	}
	
	public void draw( Camera c )
	{
		if (renderer == null)
			renderer = new ShapeRenderer();
		this.renderer.setProjectionMatrix(c.combined);
		this.renderer.begin(ShapeType.Line);
		this.renderer.setColor(1, 1, 1, 1);
		this.renderer.identity();
		this.renderer.line(this.p1, this.p2);
		this.renderer.line(this.p2, this.p3);
		this.renderer.line(this.p3, this.p4);
		this.renderer.line(this.p4, this.p1);
		this.renderer.end();
	}
	
	/**
	 * Scratch cosines between the two boxes' axes, overwritten on every intersect call.
	 */
	private float[] axisDots = new float[4];
	
	public boolean intersect( OBB b )
	{
		float w2 = this.width * 0.5f;
		float h2 = this.height * 0.5f;
		
		float bw2 = b.width * 0.5f;
		float bh2 = b.height * 0.5f;
		
		Vector2 t = b.p.cpy().sub(this.p);
		// s1 is b's center offset in this box's axes; s2 is this box's offset in b's axes.
		Vector2 s1 = new Vector2(t.dot( this.axes[0]), t.dot(this.axes[1]));
		t.set(this.p).sub(b.p);
		Vector2 s2 = new Vector2(t.dot( b.axes[0]), t.dot(b.axes[1]));
		
		this.axisDots[0] = this.axes[0].dot(b.axes[0]);
		this.axisDots[1] = this.axes[0].dot(b.axes[1]);
		this.axisDots[2] = this.axes[1].dot(b.axes[0]);
		this.axisDots[3] = this.axes[1].dot(b.axes[1]);
		
		/*
		 * 	1	2
		 * [0]	[1]
		 * [2]	[3]
		 */
		
		float rb = Math.abs(this.axisDots[0]) * bw2 + Math.abs(this.axisDots[1]) * bh2;
		// On each of the four axes, a center distance wider than both projected half-extents
		// separates the boxes; touching counts as overlap. Two unrotated 10 by 10 boxes 12 apart
		// on x give 12 > 5 + 5, so false.
		if( Math.abs(s1.x) > w2 + rb )
			return false;
		rb = Math.abs( this.axisDots[2] ) * bw2 + Math.abs( this.axisDots[3] ) * bh2;
		if( Math.abs(s1.y) > h2+rb)
			return false;
		float ra = Math.abs(axisDots[0])*w2 + Math.abs(axisDots[2])*h2;
		if( Math.abs( s2.x ) > ra+bw2 )
			return false;
		ra = Math.abs(axisDots[1])*w2 + Math.abs( axisDots[3])*h2;
		if( Math.abs(s2.y) > ra+bh2 )
			return false;
		return true;
	}
}
