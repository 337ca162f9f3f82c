/*
 * Animates a 3D rotation, scale and offset about one pixel center, on top of a fixed scale,
 * rotation and translation. The animated channels share one ValueAnimator, and getAnimMatrix
 * samples them and composes them with the fixed values. Only the constructor sets those fixed
 * values, so they stay constant. A listener given to setAnimatorListener is also kept here for
 * cancelAnimation.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.util;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.opengl.Matrix;

public class GLRotateAnimation extends GLAnimation {
	
	private Animator.AnimatorListener mExtraListener;
	
	private float mCenterX;
	private float mCenterY;
	private float mScale;
	private float mRotation;
	private float mTransX;
	private float mTransY;

	public GLRotateAnimation(Context context, float scaleFrom, float scaleTo, 
			float transXFrom, float transXTo, float transYFrom, float transYTo, 
			float rotDegXFrom, float rotDegXTo, float rotDegYFrom, float rotDegYTo, float rotDegZFrom, float rotDegZTo,
			float centerX, float centerY, float scale, float rotation, float translateX, float translateY) {
		super(context);
		mCenterX = centerX;
		mCenterY = centerY;
		mScale = scale;
		mRotation = rotation;
		mTransX = translateX;
		mTransY = translateY;
		PropertyValuesHolder holderScale = PropertyValuesHolder.ofFloat("scale", scaleFrom, scaleTo);
    	PropertyValuesHolder holderTransX = PropertyValuesHolder.ofFloat("transx", transXFrom, transXTo); 
    	PropertyValuesHolder holderTransY = PropertyValuesHolder.ofFloat("transy", transYFrom, transYTo); 
    	PropertyValuesHolder holderRotX = PropertyValuesHolder.ofFloat("rotx", rotDegXFrom, rotDegXTo); 
    	PropertyValuesHolder holderRotY = PropertyValuesHolder.ofFloat("roty", rotDegYFrom, rotDegYTo); 
    	PropertyValuesHolder holderRotZ = PropertyValuesHolder.ofFloat("rotz", rotDegZFrom, rotDegZTo);
        mValueAnimator.setValues(holderScale, holderTransX, holderTransY, holderRotX, holderRotY, holderRotZ);
        mValueAnimator.addListener(mAnimListener);
	}

	@Override
	public float[] getAnimMatrix(Context context) {
		float scale = (Float) mValueAnimator.getAnimatedValue("scale");
		float transx = (Float) mValueAnimator.getAnimatedValue("transx");
		float transy = (Float) mValueAnimator.getAnimatedValue("transy");
		float rotx = (Float) mValueAnimator.getAnimatedValue("rotx");
		float roty = (Float) mValueAnimator.getAnimatedValue("roty");
		float rotz = (Float) mValueAnimator.getAnimatedValue("rotz");
	
		Matrix.setIdentityM(mAnimMatrix, 0);
		// Only the longer side gets a ratio above 1, and a square screen keeps both at 1. For
		// example, 1080x1920 gives ArHeight 1.778, and a center y of 480 maps to (1 - 0.5) * 1.778
		// = 0.889.
		float ArWidth = 1, ArHeight = 1;
		if (mScreenWidth > mScreenHeight)
			ArWidth = mScreenWidth / mScreenHeight;
		if (mScreenWidth < mScreenHeight)
			ArHeight = mScreenHeight / mScreenWidth;
		// Each Matrix call multiplies on the right, so vertices are processed bottom-up: they move
		// so the center is at the origin and take the fixed rotation, scale and translation. They
		// then take the animated x, y and z rotations and scale, and finally move to the center
		// plus the animated offset.
		Matrix.translateM(mAnimMatrix, 0,
				(mCenterX * 2 / mScreenWidth - 1) * ArWidth + ((2 * ArWidth * transx / mScreenWidth)),
				((1 - mCenterY * 2 / mScreenHeight) *  ArHeight) - ((ArHeight * transy * 2 / mScreenHeight)), 
				0);
		Matrix.scaleM(mAnimMatrix, 0, scale, scale, 1);
		Matrix.rotateM(mAnimMatrix, 0, rotx, 1.0f, 0.0f, 0.0f);
		Matrix.rotateM(mAnimMatrix, 0, roty, 0.0f, 1.0f, 0.0f);
		Matrix.rotateM(mAnimMatrix, 0, rotz, 0.0f, 0.0f, 1.0f);
		// The fixed offsets use the same pixel-to-GL conversion, with y negated for the downward
		// screen axis.
		Matrix.translateM(mAnimMatrix, 0, (2 * ArWidth * mTransX / mScreenWidth),
				(-ArHeight * mTransY * 2 / mScreenHeight), 0);
        Matrix.scaleM(mAnimMatrix, 0, mScale, mScale, 1);
        Matrix.rotateM(mAnimMatrix, 0, mRotation, 0.0f, 0.0f, 1.0f);
        Matrix.translateM(mAnimMatrix, 0, -ArWidth * (mCenterX * 2 / mScreenWidth - 1), 
        		-ArHeight * (1 - 2 * mCenterY / mScreenHeight), 0);
		return mAnimMatrix;
	}
	
	/**
	 * Tells the extra listener directly, so it hears the cancel even if the animator never ran.
	 * Once it has started, cancel() reports to that listener itself.
	 */
	@Override
	public void cancelAnimation() {
		if (mExtraListener != null && !mValueAnimator.isStarted())
			mExtraListener.onAnimationCancel(mValueAnimator);
		super.cancelAnimation();
	}
	
	@Override
	public void setAnimatorListener(Animator.AnimatorListener listener) {
		// This field keeps only the last listener, but the animator keeps every listener added.
		mExtraListener = listener;
		mValueAnimator.addListener(listener);
	}
}
