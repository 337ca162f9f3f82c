/*
 * Builds an OpenGL matrix that scales by the animator's current "x" and "y" values about a pivot
 * given in screen pixels, keeping that pivot fixed on screen; setOrtho stretches the pivot's
 * longer-axis coordinate by the aspect ratio.
 */
package com.sec.android.mimage.spe.util;

import android.content.Context;
import android.opengl.Matrix;

public class GLScaleAnimation extends GLAnimation{
    private float pivotX, pivotY;
    private boolean mOrtho = false;

    public GLScaleAnimation(Context context, float scaleX0, float scaleX1, float scaleY0, float scaleY1, float pivotX, float pivotY){
        super(context, scaleX0, scaleX1, scaleY0, scaleY1);
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    public float[] getAnimMatrix(Context context){
        Matrix.setIdentityM(mAnimMatrix, 0);
        float scaleX = (float) mValueAnimator.getAnimatedValue("x");
        float scaleY = (float) mValueAnimator.getAnimatedValue("y");

        // Maps pixels to the -1..1 range and flips Y, so pivotY 0 gives 1.
        float posX = 2 * pivotX / mScreenWidth - 1;
        float posY = 1 - 2 * pivotY / mScreenHeight;

        if(mOrtho){
            if(mScreenWidth > mScreenHeight) {
                posX = posX * mScreenWidth / mScreenHeight;
            }else{
                posY = posY * mScreenHeight / mScreenWidth;
            }
        }

        // Translating by pos*(1-s) before scaling maps pos to itself, e.g. pos 0.4 and s 0.5 give
        // 0.2 + 0.5*0.4 = 0.4.
        posX *= (1 - scaleX);
        posY *= (1 - scaleY);

        Matrix.translateM(mAnimMatrix, 0, posX, posY, 0);
        Matrix.scaleM(mAnimMatrix, 0, scaleX, scaleY, 1);

        return mAnimMatrix;
    }

    public void setOrtho(boolean ortho){
        mOrtho = ortho;
    }
}
