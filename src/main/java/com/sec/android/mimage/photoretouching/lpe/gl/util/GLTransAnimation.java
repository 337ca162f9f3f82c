/*
 * Moves content by the distance from a fixed left/top point to the animated pixel position,
 * converted to a GL offset.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.util;

import android.content.Context;
import android.opengl.Matrix;

public class GLTransAnimation extends GLAnimation {
	
	private float mLeft;
	private float mTop;

	public GLTransAnimation(Context context, float xFrom, float xTo, float yFrom, float yTo, float left, float top) {
		super(context, xFrom, xTo, yFrom, yTo);
		mLeft = left;
		mTop = top;
	}

	@Override
	public float[] getAnimMatrix(Context context) {
		Matrix.setIdentityM(mAnimMatrix, 0);	
		// The matrix stays identity until the start has run. For example, left 100 and x 340 on a
		// 1200 px width give transX 0.4, and y is negated.
		if (mAnimStarted) {
			float x = (Float) mValueAnimator.getAnimatedValue("x");
			float y = (Float) mValueAnimator.getAnimatedValue("y");
			float transX = -(mLeft - x) * 2 / mScreenWidth;
			float transY = (mTop - y) * 2 / mScreenHeight;
			Matrix.translateM(mAnimMatrix, 0, transX, transY, 0);
		}
		return mAnimMatrix;
	}
}
