/*
 * Animates a crop rectangle from initialRect to finalRect, interpolating its center and its width
 * and height scales separately. getRect rebuilds the current rectangle in the same units as the
 * inputs. getAnimMatrix turns the same values into a matrix that carries the content of the
 * initial rectangle onto the current one, using the surface size set by startAnimation.
 */
package com.sec.android.mimage.spe.util;

import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.RectF;
import android.opengl.Matrix;

public class GLCropAnimation extends GLAnimation {

    private RectF mInitialRect = null;

    public GLCropAnimation(Context context, RectF initialRect, RectF finalRect) {
        super(context);

        PropertyValuesHolder rectCenterX = PropertyValuesHolder.ofFloat("rectcenterx", initialRect.centerX(),
                finalRect.centerX());
        PropertyValuesHolder rectCenterY = PropertyValuesHolder.ofFloat("rectcentery", initialRect.centerY(),
                finalRect.centerY());
        PropertyValuesHolder rectScaleHeight, rectScaleWidth;
        rectScaleHeight = PropertyValuesHolder.ofFloat("rectscaleheight", 1.0f, finalRect.height()
                / initialRect.height());
        rectScaleWidth = PropertyValuesHolder.ofFloat("rectscalewidth", 1.0f, finalRect.width()
                / initialRect.width());

        mValueAnimator.setValues(rectCenterX, rectCenterY, rectScaleHeight, rectScaleWidth);
        // A copy is kept, so later changes to the caller's rectangle do not affect getRect or the
        // matrix.
        mInitialRect = new RectF(initialRect);
    }

    public RectF getRect() {
        RectF ret = new RectF();
        float posx, posy, scaleW, scaleH;
        posx = (float) (Float) mValueAnimator.getAnimatedValue("rectcenterx");
        posy = (float) (Float) mValueAnimator.getAnimatedValue("rectcentery");
        scaleW = (float) (Float) mValueAnimator.getAnimatedValue("rectscalewidth");
        scaleH = (float) (Float) mValueAnimator.getAnimatedValue("rectscaleheight");

        // Example: an initial size of 200x100 with scaleW 0.5, scaleH 1 and center (300, 400)
        // gives width 100, height 100 and left, top, right, bottom of 250, 350, 350, 450.
        float scaleWidth = scaleW * mInitialRect.width();
        float scaleHeight = scaleH * mInitialRect.height();

        float left = posx - (scaleWidth / 2);
        float right = left + scaleWidth;
        float top = posy - (scaleHeight / 2);
        float bottom = top + scaleHeight;

        ret.set(left, top, right, bottom);

        return ret;
    }

    public void startAnimation(Context context, int surfaceWidth, int surfaceHeight) {
        super.startAnimation(context);
        // The surface size replaces the window size read in super.startAnimation and is the size
        // passed to screenToOrthoNorm in getAnimMatrix.
        mScreenWidth = surfaceWidth;
        mScreenHeight = surfaceHeight;
    }

    @Override
    public float[] getAnimMatrix(Context context) {
        float posx, posy, scaleW, scaleH;
        posx = (float) (Float) mValueAnimator.getAnimatedValue("rectcenterx");
        posy = (float) (Float) mValueAnimator.getAnimatedValue("rectcentery");
        scaleW = (float) (Float) mValueAnimator.getAnimatedValue("rectscalewidth");
        scaleH = (float) (Float) mValueAnimator.getAnimatedValue("rectscaleheight");

        float[] orgPos = GLUtil.screenToOrthoNorm(mInitialRect.centerX(), mInitialRect.centerY(), mScreenWidth,
                mScreenHeight);
        float[] desPos = GLUtil.screenToOrthoNorm(posx, posy, mScreenWidth, mScreenHeight);

        float transX = desPos[0] - orgPos[0];
        float transY = desPos[1] - orgPos[1];

        Matrix.setIdentityM(mAnimMatrix, 0);
        // For a point p this yields s*(p + t) + (1 - s)*d. The initial center orgPos therefore
        // lands on desPos, and everything else scales about desPos.
        Matrix.translateM(mAnimMatrix, 0, (1.0f - scaleW) * desPos[0], (1.0f - scaleH) * desPos[1], 0.0f);
        Matrix.scaleM(mAnimMatrix, 0, scaleW, scaleH, 1.0f);
        Matrix.translateM(mAnimMatrix, 0, transX, transY, 0.0f);

        return mAnimMatrix;
    }

}
