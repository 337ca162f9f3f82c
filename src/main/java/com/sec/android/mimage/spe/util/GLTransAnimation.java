/*
 * Builds a translation matrix that shifts content by the animated position's offset from the
 * stored left/top, converting pixels to -1..1 units; it stays identity until the animation has
 * started.
 */
package com.sec.android.mimage.spe.util;

import android.content.Context;
import android.opengl.Matrix;

public class GLTransAnimation extends GLAnimation{
    private float mLeft;
    private float mTop;

    public GLTransAnimation(Context context, float x0, float x1, float y0, float y1, float left, float top){
        super(context, x0, x1, y0, y1);
        mLeft = left;
        mTop = top;
    }

    public float[] getAnimMatrix(Context context){
        Matrix.setIdentityM(mAnimMatrix, 0);
        if(mAnimStarted) {
            float x = (float) mValueAnimator.getAnimatedValue("x");
            float y = (float) mValueAnimator.getAnimatedValue("y");

            // Y is inverted because screen Y grows downward; e.g. width 1000, left 100 and x 600
            // give 1.0.
            float transX = -(mLeft - x) * 2 / mScreenWidth;
            float transY = (mTop - y) * 2 / mScreenHeight;

            Matrix.translateM(mAnimMatrix, 0, transX, transY, 0);
        }
        return mAnimMatrix;
    }
}
