package com.samsung.app.video.editor.external;

import android.graphics.PointF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The Class CubicBezierPoints class has preset params for cubic transition animation
 */
public class CubicBezierPoints implements Serializable {
	/**
	 * Both points are created in the constructor (or when the object is read back) and never
	 * replaced; every setter changes the existing PointF in place.
	 */
	transient PointF cp1;
	transient PointF cp2;// control points for cubic bezier curve.

	/**
	 * 
	 * @param x1 : first control point x coordinate
	 * @param y1 : first control point y coordinate
	 * @param x2 : second control point x coordinate
	 * @param y2 : second control point y coordinate
	 */
	public CubicBezierPoints(float x1, float y1,
			float x2, float y2) {
		cp1= new PointF(x1, y1);
		cp2= new PointF(x2, y2);
	}

	/**
     * Sets the cp1.
     *
     * @param point the new cp1 value
     */
	public void setCp1(PointF point) {
		// Copies the coordinates instead of keeping the caller's PointF, so later changes to that
		// point do not reach this object; a null point throws.
		cp1.x = point.x;
		cp1.y = point.y;
	}

	/**
     * Sets the cp2.
     *
     * @param point the new cp2 value
     */
	public void setCp2(PointF point) {
		cp2.x = point.x;
		cp2.y = point.y;
	}

	public void setCp1(float x, float y) {
		cp1.set(x, y);
	}

	public void setCp2(float x, float y) {
		cp2.set(x, y);
	}

	/**
     * Gets the cp1.
     *
     * @return the cp1
     */
	public PointF getCp1() {
		// Returns the stored point itself, not a copy, so changing it changes this object.
		return cp1;
	}

	/**
     * Gets the cp2.
     *
     * @return the cp2
     */
	public PointF getCp2() {
		return cp2;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeFloat(cp1.x);
		out.writeFloat(cp1.y);
		out.writeFloat(cp2.x);
		out.writeFloat(cp2.y);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		cp1 = new PointF(in.readFloat(), in.readFloat());
		cp2 = new PointF(in.readFloat(), in.readFloat());
	}
}
