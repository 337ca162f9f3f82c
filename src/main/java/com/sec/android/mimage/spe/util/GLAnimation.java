/*
 * Base for the OpenGL-side animations: a ValueAnimator interpolates named float values, subclasses
 * read them back to build a 4x4 matrix in mAnimMatrix, and a built-in listener tracks whether the
 * animator is running. Starting is deferred to a later pass of the UI thread's message queue, and
 * a start counter lets cancelAnimation drop a start that has not run yet.
 */
package com.sec.android.mimage.spe.util;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.animation.Interpolator;

public abstract class GLAnimation {

    /**
     * Subclasses rebuild and return this same array on every getAnimMatrix call, so its contents
     * change each frame.
     */
    protected float[] mAnimMatrix = new float[16];

    protected boolean mIsAnimating = false;
    protected boolean mAnimStarted = false;

    protected Animator.AnimatorListener mAnimListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
            mIsAnimating = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            mIsAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mIsAnimating = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            mIsAnimating = false;
        }
    };

    protected ValueAnimator mValueAnimator = new ValueAnimator();
    private PropertyValuesHolder mHolderX;
    private PropertyValuesHolder mHolderY;
    protected float mScreenWidth;
    protected float mScreenHeight;
    /**
     * Incremented by every start and every cancel. A posted start runs only if no other start or
     * cancel has happened since it was posted.
     */
    private volatile int mStartToken = 0;

    public GLAnimation(Context context) {

    }

    public GLAnimation(Context context, float fromX, float toX, float fromY, float toY) {
        mHolderX = PropertyValuesHolder.ofFloat("x", fromX, toX);
        mHolderY = PropertyValuesHolder.ofFloat("y", fromY, toY);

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
        // Adds rather than replaces, so each call attaches one more listener.
        mValueAnimator.addListener(listener);
    }

    public void setDuration(int duration) {
        mValueAnimator.setDuration(duration);
    }

    public void startAnimation(Context context) {
        // isAnimating reports true at once, before the animator has started. The context must be
        // an Activity, or the cast below throws ClassCastException.
        final int token = ++mStartToken;
        mIsAnimating = true;

        mScreenWidth = Utils.getWindowWidth(context);
        mScreenHeight = Utils.getWindowHeight(context);

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().post(new Runnable() {
                    @Override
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
