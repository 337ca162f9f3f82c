/*
 * Interpolates ten float properties of a collage cell between a start and an end state with a
 * single ValueAnimator and writes them into a caller-supplied array. The constructor seeds the
 * array with the start values at once. After that, values reach the array only when updateValues
 * is called, so the caller polls it while the animation runs. The layout is fixed: 0 cx, 1 cy, 2
 * width, 3 height, 4 to 7 the left, top, right and bottom margins, 8 transX, 9 transY, so the
 * array must hold at least ten entries. The animating flag follows the animator's own listener
 * callbacks.
 */
package com.sec.android.mimage.photoretouching.multigrid.ui;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.animation.Interpolator;

public class CollageAnimation implements Animator.AnimatorListener {
    
    public static final int ANIM_SHUFFLE = 0;
    public static final int ANIM_DRAG_DROP = 1;
    
    private static final String TAG = "PEDIT_CollageAnimation";
    
    /**
     * Owned by the caller and written in place, so the caller sees each update without any copy
     * being returned.
     */
    private float[] mAnimatedValues;
    
    private ValueAnimator mAnimator;
    
    private boolean mAnimating;
    
    /**
     * Either ANIM_SHUFFLE or ANIM_DRAG_DROP as passed in; this class only stores it and reports it
     * back.
     */
    private int mAnimMode;

    public CollageAnimation(int animMode, float[] animatedValues,
            float cx1, float cy1, float width1, float height1,
            float marginLeft1, float marginTop1, float marginRight1, float marginBottom1,
            float transX1, float transY1,
            float cx2, float cy2, float width2, float height2,
            float marginLeft2, float marginTop2, float marginRight2, float marginBottom2,
            float transX2, float transY2) {
        mAnimating = false;
        mAnimator = new ValueAnimator();
        mAnimMode = animMode;
        mAnimatedValues = animatedValues;
        
        PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("cx", cx1, cx2);
        PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("cy", cy1, cy2);
        PropertyValuesHolder p3 = PropertyValuesHolder.ofFloat("width", width1, width2);
        PropertyValuesHolder p4 = PropertyValuesHolder.ofFloat("height", height1, height2);
        PropertyValuesHolder p5 = PropertyValuesHolder.ofFloat("marginLeft", marginLeft1, marginLeft2);
        PropertyValuesHolder p6 = PropertyValuesHolder.ofFloat("marginTop", marginTop1, marginTop2);
        PropertyValuesHolder p7 = PropertyValuesHolder.ofFloat("marginRight", marginRight1, marginRight2);
        PropertyValuesHolder p8 = PropertyValuesHolder.ofFloat("marginBottom", marginBottom1, marginBottom2);
        PropertyValuesHolder p9 = PropertyValuesHolder.ofFloat("transX", transX1, transX2);
        PropertyValuesHolder p10 = PropertyValuesHolder.ofFloat("transY", transY1, transY2);
        mAnimator.setValues(p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
        // Registered first so the flag tracks start, repeat, cancel and end; setAnimatorListener
        // adds further listeners next to this one rather than replacing it.
        mAnimator.addListener(this);
        mAnimatedValues[0] = cx1;
        mAnimatedValues[1] = cy1;
        mAnimatedValues[2] = width1;
        mAnimatedValues[3] = height1;
        mAnimatedValues[4] = marginLeft1;
        mAnimatedValues[5] = marginTop1;
        mAnimatedValues[6] = marginRight1;
        mAnimatedValues[7] = marginBottom1;
        mAnimatedValues[8] = transX1;
        mAnimatedValues[9] = transY1;
    }
    
    public void updateValues() {
        Log.i(TAG, "updating values...." + mAnimatedValues[2] + "," + mAnimatedValues[3]);
        
        // Skips the whole frame when the interpolated size is not positive, keeping the previous
        // values; e.g. with width animating from 100 to 0, the final frame gives 0, so the array
        // keeps the last positive width.
        if ((Float) mAnimator.getAnimatedValue("width") <= 0f ||
                (Float) mAnimator.getAnimatedValue("height") <= 0f) {
            return;
        }
        mAnimatedValues[0] = (Float) mAnimator.getAnimatedValue("cx");
        mAnimatedValues[1] = (Float) mAnimator.getAnimatedValue("cy");
        mAnimatedValues[2] = (Float) mAnimator.getAnimatedValue("width");
        mAnimatedValues[3] = (Float) mAnimator.getAnimatedValue("height");
        mAnimatedValues[4] = (Float) mAnimator.getAnimatedValue("marginLeft");
        mAnimatedValues[5] = (Float) mAnimator.getAnimatedValue("marginTop");
        mAnimatedValues[6] = (Float) mAnimator.getAnimatedValue("marginRight");
        mAnimatedValues[7] = (Float) mAnimator.getAnimatedValue("marginBottom");
        mAnimatedValues[8] = (Float) mAnimator.getAnimatedValue("transX");
        mAnimatedValues[9] = (Float) mAnimator.getAnimatedValue("transY");
    }
    
    public boolean isAnimating() {
        return mAnimating;
    }
    
    /**
     * Cancelling a running animator fires onAnimationCancel and then onAnimationEnd, and both
     * clear the animating flag.
     */
    public void cancel() {
        mAnimator.cancel();
    }
    
    public void start() {
        // Set before starting so that isAnimating is already true on return, whenever
        // onAnimationStart is delivered.
        mAnimating = true;
        mAnimator.start();
    }
    
    public void setAnimatorListener(Animator.AnimatorListener al) {
        mAnimator.addListener(al);
    }
    
    public void setInterpolator(Interpolator t) {
        mAnimator.setInterpolator(t);
    }
    
    public void setDuration(int duration) {
        mAnimator.setDuration(duration);
    }
    
    public int getAnimMode() {
        return mAnimMode;
    }
    
    @Override
    public void onAnimationCancel(Animator animation) {
        mAnimating = false;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        mAnimating = false;
    }
    @Override
    public void onAnimationRepeat(Animator animation) {
        mAnimating = true;
    }
    @Override
    public void onAnimationStart(Animator animation) {
        mAnimating = true;
    }
}
