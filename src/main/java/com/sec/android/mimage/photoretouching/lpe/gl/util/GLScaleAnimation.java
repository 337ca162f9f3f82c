/*
 * Scales content in x and y about a pixel pivot, with the base x and y channels holding the scale
 * factors.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.util;

import android.content.Context;
import android.opengl.Matrix;

public class GLScaleAnimation extends GLAnimation {
	
	private float pivotX;
	private float pivotY;
	
	private boolean mOrtho = false;

	public GLScaleAnimation(Context context, float xFrom, float xTo, float yFrom, float yTo, float pivotX, float pivotY) {
		super(context, xFrom, xTo, yFrom, yTo);
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}

	@Override
	public float[] getAnimMatrix(Context context) {
		Matrix.setIdentityM(mAnimMatrix, 0);
		
		float scaleX = (Float) mValueAnimator.getAnimatedValue("x");
		float scaleY = (Float) mValueAnimator.getAnimatedValue("y");
		
		float transX = 2 * pivotX / mScreenWidth - 1;
		float transY = 1 - 2 * pivotY / mScreenHeight;
		
		// In ortho mode the pivot is stretched by the aspect ratio on the longer axis.
		if (mOrtho) {
			if (mScreenWidth > mScreenHeight) {
				transX *= mScreenWidth / mScreenHeight;
			} else {
				transY *= mScreenHeight / mScreenWidth;
			}
		}
		
		// Maps v to s*v + t*(1-s), which leaves the pivot t fixed. For example, a top-right pivot
		// (t = 1, 1) with scale 0.5 translates by 0.5 in each direction.
		Matrix.translateM(mAnimMatrix, 0, 
				transX - transX * scaleX,
				transY - transY * scaleY,
				0);
		Matrix.scaleM(mAnimMatrix, 0, scaleX, scaleY, 1);
		return mAnimMatrix;
	}
	
	public void setOrtho(boolean ortho) {
		mOrtho = ortho;
	}
}
