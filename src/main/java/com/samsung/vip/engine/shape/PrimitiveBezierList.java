package com.samsung.vip.engine.shape;

import java.util.List;

public class PrimitiveBezierList {
	public List<PrimitiveBezier> BezierList;

	/**
	 * @return the bezierList
	 */
	public List<PrimitiveBezier> getBezierList() {
		return BezierList;
	}

	/**
	 * @param bezierList the bezierList to set
	 */
	public void setBezierList(List<PrimitiveBezier> bezierList) {
		// Keeps the caller's list, not a copy, so changes made through either reference are
		// shared.
		BezierList = bezierList;
	}
}
