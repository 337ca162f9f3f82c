/*
 * Base class for GL animations, in which a ValueAnimator drives named float channels and
 * subclasses turn the current values into a 4x4 matrix in getAnimMatrix. startAnimation records
 * the window size, which the subclasses here divide by, so it has to run before getAnimMatrix. The
 * real animator start is deferred to the UI thread and guarded by a token, so a later start or a
 * cancel drops it.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.util;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.animation.Interpolator;

import com.sec.android.mimage.photoretouching.lpe.util.Utils;

public abstract class GLAnimation {
	
	protected float[] mAnimMatrix = new float[16];
	protected float mScreenWidth;
	protected float mScreenHeight;
	protected boolean mIsAnimating = false;
	protected boolean mAnimStarted = false;
	
	protected ValueAnimator mValueAnimator = new ValueAnimator();
	
	/**
	 * Each start and each cancel bumps this token, and a deferred start runs only if the token it
	 * captured is still current.
	 */
	private volatile int mStartToken = 0;
	
	private PropertyValuesHolder mHolderX;
	private PropertyValuesHolder mHolderY;
	
	protected Animator.AnimatorListener mAnimListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationCancel(Animator animation) {
			mIsAnimating = false;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			mIsAnimating = false;
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
			mIsAnimating = true;
		}

		@Override
		public void onAnimationStart(Animator animation) {
			mIsAnimating = true;
		}
	};

	public GLAnimation(Context context) {
	}
	
	public GLAnimation(Context context, float xFrom, float xTo, float yFrom, float yTo) {
        mHolderX = PropertyValuesHolder.ofFloat("x", xFrom, xTo);
        mHolderY = PropertyValuesHolder.ofFloat("y", yFrom, yTo);
        mValueAnimator.setValues(mHolderX, mHolderY);
        mValueAnimator.addListener(mAnimListener);
	}
	
	public boolean isAnimating() {
		return mIsAnimating;
	}
	
	public void cancelAnimation() {
		mStartToken++;
		mIsAnimating = false;
		mValueAnimator.cancel();
	}
	
	public void setInterpolator(Interpolator interpolator) {
		mValueAnimator.setInterpolator(interpolator);
	}
	
	public void setAnimatorListener(Animator.AnimatorListener listener) {
		mValueAnimator.addListener(listener);
	}
	
	public void setDuration(int duration) {
		mValueAnimator.setDuration(duration);
	}
	
	public void startAnimation(Context context) {
		final int token = ++mStartToken;
		// This is set before the animator really starts, so isAnimating already reports true while
		// the start is pending.
		mIsAnimating = true;
		mScreenWidth = Utils.getWindowWidth(context);
		mScreenHeight = Utils.getWindowHeight(context);
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				// Posting again defers the start to a later pass of the UI message queue, even
				// when startAnimation is called on the UI thread.
				new Handler().post(new Runnable() {
					public void run() {
						if (token != mStartToken) {
							return;
						}
						mValueAnimator.start();
						mAnimStarted = true;
					}
				});
			}
		});
	}
	
	public abstract float[] getAnimMatrix(Context context);
}
