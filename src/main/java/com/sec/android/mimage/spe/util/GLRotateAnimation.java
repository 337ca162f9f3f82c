/*
 * Builds a matrix from two stacked transforms about the same pivot: a fixed one from the
 * constructor's scale, rotation and offset, and on top of it an animated one with scale, offset
 * and rotation about x, y and z. startAnimation supplies the surface size used to convert pixels
 * to GL units. One extra listener can be attached and later removed, and cancelAnimation notifies
 * it even when the animator never started.
 */
package com.sec.android.mimage.spe.util;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.opengl.Matrix;

public class GLRotateAnimation extends GLAnimation {
    /**
     * Only the most recently set listener is remembered here, so removeExtraListener can detach
     * only that one.
     */
    private Animator.AnimatorListener mExtraListener;

    private float mCenterX;
    private float mCenterY;
    private float mScale;
    private float mRotation;
    private float mTransX;
    private float mTransY;

    public GLRotateAnimation(Context context, float fromScale, float toScale, float fromTransX, float toTransX,
            float fromTransY, float toTransY, float fromRotDegX, float toRotDegX, float fromRotDegY, float toRotDegY,
            float fromRotDegZ, float toRotDegZ, float centerX, float centerY, float scale, float rotation,
            float transx, float transy) {
        super(context);
        mCenterX = centerX;
        mCenterY = centerY;
        // Fixed part, applied to each point before the animated part on every frame.
        mScale = scale;
        mRotation = rotation;
        mTransX = transx;
        mTransY = transy;

        PropertyValuesHolder Scale = PropertyValuesHolder.ofFloat("scale", fromScale, toScale);
        PropertyValuesHolder transX = PropertyValuesHolder.ofFloat("transx", fromTransX, toTransX);
        PropertyValuesHolder transY = PropertyValuesHolder.ofFloat("transy", fromTransY, toTransY);
        PropertyValuesHolder rotDegX = PropertyValuesHolder.ofFloat("rotx", fromRotDegX, toRotDegX);
        PropertyValuesHolder rotDegY = PropertyValuesHolder.ofFloat("roty", fromRotDegY, toRotDegY);
        PropertyValuesHolder rotDegZ = PropertyValuesHolder.ofFloat("rotz", fromRotDegZ, toRotDegZ);
        mValueAnimator.setValues(Scale, transX, transY, rotDegX, rotDegY, rotDegZ);
        mValueAnimator.addListener(mAnimListener);

    }

    @Override
    public float[] getAnimMatrix(Context context) {
        float scale, transx, transy, rotx, roty, rotz;
        float arx = 1.0f;
        float ary = 1.0f;

        scale = (float) (Float) mValueAnimator.getAnimatedValue("scale");
        transx = (float) (Float) mValueAnimator.getAnimatedValue("transx");
        transy = (float) (Float) mValueAnimator.getAnimatedValue("transy");
        rotx = (float) (Float) mValueAnimator.getAnimatedValue("rotx");
        roty = (float) (Float) mValueAnimator.getAnimatedValue("roty");
        rotz = (float) (Float) mValueAnimator.getAnimatedValue("rotz");

        Matrix.setIdentityM(mAnimMatrix, 0);

        // The longer axis gets the aspect factor and the other stays 1; a square surface leaves
        // both at 1. Example: 1080x1920 gives arx 1 and ary 1.778.
        if (mScreenWidth > mScreenHeight)
            arx = (mScreenWidth / mScreenHeight);
        if (mScreenWidth < mScreenHeight)
            ary = (mScreenHeight / mScreenWidth);

        // calculate center point of source view.
        Matrix.translateM(mAnimMatrix, 0, arx * ((2.0f * mCenterX / mScreenWidth) - 1.0f) + (2.0f * arx * transx / mScreenWidth), ary
                * (1.0f - (2.0f * mCenterY / mScreenHeight)) - (ary * transy * 2.0f / mScreenHeight), 0.0f);
        Matrix.scaleM(mAnimMatrix, 0, scale, scale, 1.0f);

        // Applied to a point in the order z, y, x: after the fixed part below and before the
        // animated scale above.
        Matrix.rotateM(mAnimMatrix, 0, rotx, 1.0f, 0.0f, 0.0f);
        Matrix.rotateM(mAnimMatrix, 0, roty, 0.0f, 1.0f, 0.0f);
        Matrix.rotateM(mAnimMatrix, 0, rotz, 0.0f, 0.0f, 1.0f);

        // Fixed part, read bottom-up: the pivot moves to the origin, the point is rotated by
        // mRotation, scaled by mScale and shifted by the fixed offset with y flipped. The animated
        // part above then acts on that result, and its first translate restores the pivot.
        Matrix.translateM(mAnimMatrix, 0, (2.0f * arx * mTransX / mScreenWidth), (-ary * mTransY * 2.0f / mScreenHeight), 0.0f);
        Matrix.scaleM(mAnimMatrix, 0, mScale, mScale, 1.0f);
        Matrix.rotateM(mAnimMatrix, 0, mRotation, 0.0f, 0.0f, 1.0f);
        Matrix.translateM(mAnimMatrix, 0, -arx * ((2.0f * mCenterX / mScreenWidth) - 1.0f), -ary * (1.0f - (2.0f * mCenterY / mScreenHeight)), 0.0f);

        return mAnimMatrix;
    }

    public void startAnimation(Context context, int surfaceWidth, int surfaceHeight) {
        super.startAnimation(context);

        mScreenWidth = surfaceWidth;
        mScreenHeight = surfaceHeight;
    }

    @Override
    public void cancelAnimation() {
        // When the animator has not started, the listener is called directly, so a cancel that
        // arrives while the start is still pending still reaches it.
        if (mExtraListener != null && !mValueAnimator.isStarted()) {
            mExtraListener.onAnimationCancel(mValueAnimator);
        }
        super.cancelAnimation();
    }

    @Override
    public void setAnimatorListener(Animator.AnimatorListener listener) {
        mExtraListener = listener;
        mValueAnimator.addListener(listener);
    }

    public void removeExtraListener() {
        if (mExtraListener != null)
            mValueAnimator.removeListener(mExtraListener);

        mExtraListener = null;
    }
}
