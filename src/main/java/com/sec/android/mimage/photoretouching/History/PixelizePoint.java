/*
 * Holds a float x/y position and an integer radius, set once in the constructor and read through
 * getters.
 */
package com.sec.android.mimage.photoretouching.History;

public class PixelizePoint {
	
	private float x;
	private float y;
	private int mRadius;
	
	public PixelizePoint(float x, float y, int radius) {
		this.x = 0;
		this.y = 0;
		this.mRadius = 0;
		this.x = x;
		this.y = y;
		this.mRadius = radius;
	}
	
	public int getRadius() {
		return this.mRadius;
	}
	
	public float getX() {
		return this.x;
	}
	public float getY() {
		return this.y;
	}
}
