/*
 * Animates several float values in parallel with one ValueAnimator, using one property per index
 * named by the index as a decimal string. Each value runs from pairs[i][0] to pairs[i][1].
 * mAnimValues starts at the first column and changes only when updateValues copies in the current
 * animated values. A caller that wants live values calls updateValues, for example from a listener
 * added through setUpdateListener.
 */
package com.sec.android.mimage.photoretouching.lpe.perspective;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.animation.Interpolator;

public class DecorationAnimation implements  ValueAnimator.AnimatorListener {
    private int mAnimId;
    private float[] mAnimValues;
    private int mNumAnimValues;
    private ValueAnimator mValueAnimator;

    /**
     * pairs needs at least numAnimValues rows of two entries each. Example: with numAnimValues 2
     * and pairs {{0,1},{100,200}}, property "0" runs from 0 to 1 and property "1" from 100 to 200,
     * and getAnimValues starts as [0, 100].
     */
    public DecorationAnimation(int animId, int numAnimValues, float pairs[][] ) {
        mAnimId = animId;
        mValueAnimator = new ValueAnimator();
        mNumAnimValues  = numAnimValues;
        mAnimValues = new float[mNumAnimValues];
        PropertyValuesHolder[] valuesHolders = new PropertyValuesHolder[mNumAnimValues];
        for (int i = 0; i < mNumAnimValues; i++) {
            valuesHolders[i] = PropertyValuesHolder.ofFloat( Integer.toString(i) , pairs[i][0], pairs[i][1]);
            mAnimValues[i] = pairs[i][0];
        }
        mValueAnimator.setValues(valuesHolders);
        mValueAnimator.addListener(this);
    }

    public void updateValues() {
        for (int i = 0; i < mNumAnimValues; i++) {
            // The name looked up must match the Integer.toString(i) used in the constructor.
            // getAnimatedValue returns an Object, hence the Float cast.
            mAnimValues[i] = (Float)(mValueAnimator.getAnimatedValue( Integer.toString(i)));
        }
    }

    /**
     * Returns the internal array itself, so a caller holding it sees each later updateValues
     * result.
     */
    public float[] getAnimValues() {
        return mAnimValues;
    }

    public int getAnimId() {
        return mAnimId;
    }

    public void setDuration(int durationInMillis) {
        mValueAnimator.setDuration(durationInMillis);
    }

    public void setInterpolator(Interpolator interpolator) {
        if (mValueAnimator != null) {
            mValueAnimator.setInterpolator(interpolator);
        }
    }

    public void setAnimListener(Animator.AnimatorListener animatorListener) {
        if (mValueAnimator != null) {
            // addListener adds rather than replaces, so each call stacks another listener beside
            // this object.
            mValueAnimator.addListener(animatorListener);
        }
    }

    public void setUpdateListener(ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
        if (mValueAnimator != null) {
            mValueAnimator.addUpdateListener(animatorUpdateListener);
        }
    }

    public void startAnimation() {
        if (mValueAnimator != null) {
            Log.i("Morgan","Calling Animation Start >>>>>>>>>>>>>");
            mValueAnimator.start();
        }
    }


    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {

    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
