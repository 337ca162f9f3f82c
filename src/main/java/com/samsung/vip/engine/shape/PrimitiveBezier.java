package com.samsung.vip.engine.shape;

import android.graphics.Point;

/**
 * Holds four control points, which is one cubic segment. The getters and setters add no checks, so
 * any point may be null.
 */
public class PrimitiveBezier {
	public Point control01;
	public Point control02;
	public Point control03;
	public Point control04;
	
	/**
	 * @return the control01
	 */
	public Point getControl01() {
		return control01;
	}
	/**
	 * @param control01 the control01 to set
	 */
	public void setControl01(Point control01) {
		// Keeps the caller's Point itself, so later changes to that Point show here.
		this.control01 = control01;
	}
	/**
	 * @return the control02
	 */
	public Point getControl02() {
		return control02;
	}
	/**
	 * @param control02 the control02 to set
	 */
	public void setControl02(Point control02) {
		this.control02 = control02;
	}
	/**
	 * @return the control03
	 */
	public Point getControl03() {
		return control03;
	}
	/**
	 * @param control03 the control03 to set
	 */
	public void setControl03(Point control03) {
		this.control03 = control03;
	}
	/**
	 * @return the control04
	 */
	public Point getControl04() {
		return control04;
	}
	/**
	 * @param control04 the control04 to set
	 */
	public void setControl04(Point control04) {
		this.control04 = control04;
	}
}
