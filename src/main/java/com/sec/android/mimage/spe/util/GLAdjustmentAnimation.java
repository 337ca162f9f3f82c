/*
 * Animates an image transform and a clip rectangle together on one ValueAnimator: scale, x/y
 * offset and z rotation feed a 4x4 OpenGL matrix, and the rectangle's center and scale plus an
 * alpha are copied into a four-float array. The constructor sets up both groups of values, and
 * startAnimation replaces the window size with the drawing surface size. On each frame
 * getAnimMatrix must be called before getScissorValues, because only getAnimMatrix refreshes that
 * array.
 */
package com.sec.android.mimage.spe.util;

import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.RectF;
import android.opengl.Matrix;

public class GLAdjustmentAnimation extends GLAnimation {

    private static final String TAG = "SPE_GLAdjustmentAnimation";

    /**
     * Holds rectangle center x, center y, scale relative to initialRect width, and alpha, in that
     * order; callers get this same array every time.
     */
    private float[] mScissorValues = new float[4];

    private float mCenterX;
    private float mCenterY;

    public GLAdjustmentAnimation(Context context, float fromScale, float toScale, float fromTransX, float toTransX,
            float fromTransY, float toTransY, float fromRotDegZ, float toRotDegZ, float centerX, float centerY,
            RectF initialRect, RectF finalRect, float initialAlpha, boolean isInitalAnim) {
        super(context);
        mCenterX = centerX;
        mCenterY = centerY;

        PropertyValuesHolder Scale = PropertyValuesHolder.ofFloat("scale", fromScale, toScale);
        PropertyValuesHolder transX = PropertyValuesHolder.ofFloat("transx", fromTransX, toTransX);
        PropertyValuesHolder transY = PropertyValuesHolder.ofFloat("transy", fromTransY, toTransY);
        PropertyValuesHolder rotDegZ = PropertyValuesHolder.ofFloat("rotz", fromRotDegZ, toRotDegZ);
        PropertyValuesHolder rectCenterX, rectCenterY, rectScale, alpha;

        // When isInitalAnim is true, the rectangle values run from finalRect back to initialRect
        // and alpha fades in from 0 to initialAlpha; otherwise the reverse. Example: widths 200
        // and 100 give rectscale 0.5 to 1.0 here and 1.0 to 0.5 below. A zero-width initialRect
        // makes the ratio infinite or NaN.
        if (isInitalAnim) {
            rectCenterX = PropertyValuesHolder.ofFloat("rectcenterx", finalRect.centerX(),
                    initialRect.centerX());
            rectCenterY = PropertyValuesHolder.ofFloat("rectcentery", finalRect.centerY(),
                    initialRect.centerY());
            rectScale = PropertyValuesHolder.ofFloat("rectscale", finalRect.width() / initialRect.width(), 1.0f);
            alpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, initialAlpha);
        } else {
            rectCenterX = PropertyValuesHolder.ofFloat("rectcenterx", initialRect.centerX(),
                    finalRect.centerX());
            rectCenterY = PropertyValuesHolder.ofFloat("rectcentery", initialRect.centerY(),
                    finalRect.centerY());
            rectScale = PropertyValuesHolder.ofFloat("rectscale", 1.0f, finalRect.width() / initialRect.width());
            alpha = PropertyValuesHolder.ofFloat("alpha", initialAlpha, 0.0f);
        }

        mValueAnimator.setValues(Scale, transX, transY, rotDegZ, rectCenterX, rectCenterY, rectScale, alpha);
        mValueAnimator.addListener(mAnimListener);
    }

    public float[] getScissorValues() {
        return mScissorValues;
    }

    public void startAnimation(Context context, int surfaceWidth, int surfaceHeight) {
        super.startAnimation(context);
        // The surface size replaces the window size that super.startAnimation just read, and
        // getAnimMatrix maps coordinates with it.
        mScreenWidth = surfaceWidth;
        mScreenHeight = surfaceHeight;
    }

    @Override
    public float[] getAnimMatrix(Context context) {
        float scale, transx, transy, rotz;
        float tmpX, tmpY, tmp2X, tmp2Y;

        scale = (float) (Float) mValueAnimator.getAnimatedValue("scale");
        transx = (float) (Float) mValueAnimator.getAnimatedValue("transx");
        transy = (float) (Float) mValueAnimator.getAnimatedValue("transy");
        rotz = (float) (Float) mValueAnimator.getAnimatedValue("rotz");

        mScissorValues[0] = (float) (Float) mValueAnimator.getAnimatedValue("rectcenterx");
        mScissorValues[1] = (float) (Float) mValueAnimator.getAnimatedValue("rectcentery");
        mScissorValues[2] = (float) (Float) mValueAnimator.getAnimatedValue("rectscale");
        mScissorValues[3] = (float) (Float) mValueAnimator.getAnimatedValue("alpha");

        Matrix.setIdentityM(mAnimMatrix, 0);
        // Converts the pivot from pixels to GL units with y flipped, stretching the longer axis by
        // the aspect ratio. Example: landscape 1920x1080 gives ar 1.778, and centerX 1440 gives
        // tmpX 1.778 * 0.5 = 0.889. transx is mapped the same way but without the -1 offset.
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
        // Read bottom-up on a point: the pivot moves to the origin, the point is rotated about z
        // and scaled, then it moves back to the pivot plus the animated offset.
        Matrix.translateM(mAnimMatrix, 0, tmpX + tmp2X, tmpY + tmp2Y, 0.0f);
        Matrix.scaleM(mAnimMatrix, 0, scale, scale, 1.0f);
        Matrix.rotateM(mAnimMatrix, 0, rotz, 0.0f, 0.0f, 1.0f);
        Matrix.translateM(mAnimMatrix, 0, -tmpX, -tmpY, 0.0f);

        return mAnimMatrix;
    }
}
