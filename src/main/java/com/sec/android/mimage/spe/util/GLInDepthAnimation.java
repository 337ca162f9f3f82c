/*
 * Animates an image into or out of a deeper view: offset and scale drive a matrix pivoted on a
 * fixed center with a fixed rotation, and a clip rectangle's center and scale are written to an
 * array alongside it. isEnter picks the direction. The constructor also stores the values at the
 * start of that direction, so getAnimMatrix can show them before the base class's deferred start
 * has run. getScissorValues returns the array filled by the latest getAnimMatrix call.
 */
package com.sec.android.mimage.spe.util;

import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.RectF;
import android.opengl.Matrix;
import android.util.Log;

public class GLInDepthAnimation extends GLAnimation {

    private static final String TAG = "SPE_GLInDepthAnimation";

    /**
     * Indexes 0 and 1 hold the rectangle center and index 2 its scale; index 3 is never written
     * here and stays 0.
     */
    private float[] mScissorValues = new float[4];

    private float mRotation;
    private float mCenterX;
    private float mCenterY;
    private float mRectscale;

    /**
     * Starting values of whichever direction was chosen, used until the animator has actually
     * started.
     */
    private float mFromTransX;
    private float mFromTransY;
    private float mFromScale;

    private float mInitCenterX;
    private float mInitCenterY;

    public GLInDepthAnimation(Context context, RectF initialRect, RectF finalRect, float fromTransX, float toTransX,
            float fromTransY, float toTransY, float fromScale, float toScale, float rotation, float centerX,
            float centerY, boolean isEnter) {
        super(context);
        PropertyValuesHolder transX, transY, scale;
        PropertyValuesHolder rectCenterX, rectCenterY, rectScale;

        // Entering runs offset and scale from the from values to the to values, the rectangle
        // center from initialRect to finalRect, and rectscale from 1 to IN_DEPTH_SCALE. Leaving
        // runs each of these backwards.
        if (isEnter) {
            transX = PropertyValuesHolder.ofFloat("transx", fromTransX, toTransX);
            transY = PropertyValuesHolder.ofFloat("transy", fromTransY, toTransY);
            scale = PropertyValuesHolder.ofFloat("scale", fromScale, toScale);

            rectCenterX = PropertyValuesHolder.ofFloat("rectcenterx", initialRect.centerX(),
                    finalRect.centerX());
            rectCenterY = PropertyValuesHolder.ofFloat("rectcentery", initialRect.centerY(),
                    finalRect.centerY());
            rectScale = PropertyValuesHolder.ofFloat("rectscale", 1.0f, Constants.IN_DEPTH_SCALE);

            mFromTransX = fromTransX;
            mFromTransY = fromTransY;
            mFromScale = fromScale;
            mInitCenterX = initialRect.centerX();
            mInitCenterY = initialRect.centerY();
            mRectscale = 1.0f;
        } else {
            transX = PropertyValuesHolder.ofFloat("transx", toTransX, fromTransX);
            transY = PropertyValuesHolder.ofFloat("transy", toTransY, fromTransY);
            scale = PropertyValuesHolder.ofFloat("scale", toScale, fromScale);

            rectCenterX = PropertyValuesHolder.ofFloat("rectcenterx", finalRect.centerX(),
                    initialRect.centerX());
            rectCenterY = PropertyValuesHolder.ofFloat("rectcentery", finalRect.centerY(),
                    initialRect.centerY());
            rectScale = PropertyValuesHolder.ofFloat("rectscale", Constants.IN_DEPTH_SCALE, 1.0f);

            mFromTransX = toTransX;
            mFromTransY = toTransY;
            mFromScale = toScale;
            mInitCenterX = finalRect.centerX();
            mInitCenterY = finalRect.centerY();
            mRectscale = Constants.IN_DEPTH_SCALE;

        }

        mValueAnimator.setValues(transX, transY, scale, rectCenterX, rectCenterY, rectScale);
        mValueAnimator.addListener(mAnimListener);

        // Rotation and pivot stay constant for the whole animation; only offset, scale and the
        // rectangle values are animated.
        mRotation = rotation;
        mCenterX = centerX;
        mCenterY = centerY;
    }

    public float[] getScissorValues() {
        Log.i(TAG, "getScissorValues");

        return mScissorValues;
    }

    public void startAnimation(Context context, int surfaceWidth, int surfaceHeight) {
        super.startAnimation(context);
        mScreenWidth = surfaceWidth;
        mScreenHeight = surfaceHeight;
    }

    @Override
    public float[] getAnimMatrix(Context context) {
        float scale, transx, transy;
        float tmpX, tmpY, tmp2X, tmp2Y;

        scale = (float) (Float) mValueAnimator.getAnimatedValue("scale");
        transx = (float) (Float) mValueAnimator.getAnimatedValue("transx");
        transy = (float) (Float) mValueAnimator.getAnimatedValue("transy");

        mScissorValues[0] = (float) (Float) mValueAnimator.getAnimatedValue("rectcenterx");
        mScissorValues[1] = (float) (Float) mValueAnimator.getAnimatedValue("rectcentery");
        mScissorValues[2] = (float) (Float) mValueAnimator.getAnimatedValue("rectscale");
        Matrix.setIdentityM(mAnimMatrix, 0);

        // mAnimStarted becomes true only inside the posted start. Frames drawn between
        // startAnimation and that moment use the stored start values instead of the animator's.
        if (!mAnimStarted) {
            transx = mFromTransX;
            transy = mFromTransY;
            scale = mFromScale;
            mScissorValues[0] = mInitCenterX;
            mScissorValues[1] = mInitCenterY;
            mScissorValues[2] = mRectscale;
        }
        // Converts pixels to GL units with y flipped and the longer axis stretched by the aspect
        // ratio. Example: portrait 1080x1920 with centerY 480 gives ar 1.778 and tmpY 1.778 * 0.5
        // = 0.889.
        if (mScreenWidth > mScreenHeight) {
            float ar = mScreenWidth / mScreenHeight;
            tmpX = ar * ((2.0f * mCenterX / mScreenWidth) - 1.0f);
            tmpY = 1.0f - (2.0f * mCenterY / mScreenHeight);
            tmp2X = (2.0f * ar * transx / mScreenWidth);
            tmp2Y = ((-transy) * 2.0f / mScreenHeight);
        } else {
            float ar = mScreenHeight / mScreenWidth;
            tmpX = (2.0f * mCenterX / mScreenWidth) - 1.0f;
            tmpY = ar * (1.0f - (2.0f * mCenterY / mScreenHeight));
            tmp2X = 2.0f * transx / mScreenWidth;
            tmp2Y = (-ar * transy * 2.0f / mScreenHeight);
        }
        Matrix.translateM(mAnimMatrix, 0, tmpX + tmp2X, tmpY + tmp2Y, 0.0f);
        Matrix.scaleM(mAnimMatrix, 0, scale, scale, 1.0f);
        Matrix.rotateM(mAnimMatrix, 0, mRotation, 0.0f, 0.0f, 1.0f);
        Matrix.translateM(mAnimMatrix, 0, -tmpX, -tmpY, 0.0f);

        return mAnimMatrix;
    }
}
