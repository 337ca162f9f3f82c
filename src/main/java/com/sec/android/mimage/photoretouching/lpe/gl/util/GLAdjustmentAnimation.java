/*
 * Produces a per-frame OpenGL matrix that scales and rotates content about a fixed pixel center
 * while shifting it, and animates a rect center, rect scale and alpha alongside it. All eight
 * channels share one ValueAnimator. Each getAnimMatrix call samples them together and refreshes
 * the array that getScissorValues returns, so read that array after getAnimMatrix in the same
 * frame.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.util;

import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.RectF;
import android.opengl.Matrix;

public class GLAdjustmentAnimation extends GLAnimation {
	
	private float mCenterX;
	private float mCenterY;
	/**
	 * Holds rect center x, center y, rect scale and alpha, in that order, and each getAnimMatrix
	 * call overwrites it in place.
	 */
	private float[] mScissorValues = new float[4];

	public GLAdjustmentAnimation(Context context, float scaleFrom, float scaleTo, 
			float transXFrom, float transXTo, float transYFrom, float transYTo, float rotDegFrom, float rotDegTo,
			float centerX, float centerY, RectF startRect, RectF endRect, float alphaFrom) {
		super(context);
		mCenterX = centerX;
		mCenterY = centerY;
		PropertyValuesHolder holderScale = PropertyValuesHolder.ofFloat("scale", scaleFrom, scaleTo);
    	PropertyValuesHolder holderTransX = PropertyValuesHolder.ofFloat("transx", transXFrom, transXTo); 
    	PropertyValuesHolder holderTransY = PropertyValuesHolder.ofFloat("transy", transYFrom, transYTo); 
    	PropertyValuesHolder holderRotZ = PropertyValuesHolder.ofFloat("rotz", rotDegFrom, rotDegTo);
    	PropertyValuesHolder holderRectCenterX = PropertyValuesHolder.ofFloat("rectcenterx", startRect.centerX(), endRect.centerX());
    	PropertyValuesHolder holderRectCenterY = PropertyValuesHolder.ofFloat("rectcentery", startRect.centerY(), endRect.centerY());
    	// Runs from 1 to the width ratio of the two rects; for example, 200 px to 100 px gives 1
    	// to 0.5.
    	PropertyValuesHolder holderRectScale = PropertyValuesHolder.ofFloat("rectscale", 1f, endRect.width() / startRect.width());
    	PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofFloat("alpha", alphaFrom, 0);
        mValueAnimator.setValues(holderScale, holderTransX, holderTransY, holderRotZ,
        		holderRectCenterX, holderRectCenterY, holderRectScale, holderAlpha);
        mValueAnimator.addListener(mAnimListener);
	}
	
	public float[] getScissorValues() {
		return mScissorValues;
	}

	@Override
	public float[] getAnimMatrix(Context context) {
		float scale = (Float) mValueAnimator.getAnimatedValue("scale");
		float transx = (Float) mValueAnimator.getAnimatedValue("transx");
		float transy = (Float) mValueAnimator.getAnimatedValue("transy");
		float rotz = (Float) mValueAnimator.getAnimatedValue("rotz");
		mScissorValues[0] = (Float) mValueAnimator.getAnimatedValue("rectcenterx");
		mScissorValues[1] = (Float) mValueAnimator.getAnimatedValue("rectcentery");
		mScissorValues[2] = (Float) mValueAnimator.getAnimatedValue("rectscale");
		mScissorValues[3] = (Float) mValueAnimator.getAnimatedValue("alpha");
		
		Matrix.setIdentityM(mAnimMatrix, 0);
		float tmpX, tmpY, tmp2X, tmp2Y;

		// Pixels become GL units: the shorter side spans -1..1, the longer side is stretched by
		// the aspect ratio, and y is flipped. For example, on 1920x1080 a center of (1440, 270)
		// gives tmpX 0.889 and tmpY 0.5.
		if (mScreenWidth > mScreenHeight) {
			float ArWidth = mScreenWidth / mScreenHeight;
			tmpX = (mCenterX * 2 / mScreenWidth - 1) * ArWidth;
			tmpY = 1 - mCenterY * 2 / mScreenHeight;
			tmp2X = ((2 * ArWidth * transx / mScreenWidth));
			tmp2Y = (-transy * 2 / mScreenHeight);
		} else {
			float ArHeight = mScreenHeight / mScreenWidth;
			tmpX = mCenterX * 2 / mScreenWidth - 1;
			tmpY = (1 - mCenterY * 2 / mScreenHeight) * ArHeight;
			tmp2X = (2 * transx / mScreenWidth);
			tmp2Y = (-transy * 2 / mScreenHeight) * ArHeight;
		}
		
		// Each Matrix call multiplies on the right, so vertices move from the center to the
		// origin, rotate, scale, and then move to the center plus the animated offset.
		Matrix.translateM(mAnimMatrix, 0, tmpX + tmp2X, tmpY + tmp2Y, 0);
		Matrix.scaleM(mAnimMatrix, 0, scale, scale, 1);
		Matrix.rotateM(mAnimMatrix, 0, rotz, 0.0f, 0.0f, 1.0f);
		Matrix.translateM(mAnimMatrix, 0, -tmpX, -tmpY, 0);
		return mAnimMatrix;
	}
}
