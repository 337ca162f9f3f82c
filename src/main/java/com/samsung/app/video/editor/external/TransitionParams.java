package com.samsung.app.video.editor.external;

import android.util.Log;

import java.io.Serializable;

/*******************************************************************************
 * The TransitionParams contains information about the transition between 2
 * items on the storyboard timeline.
 *
 * The current item refers to the Element ahead of the transition and the next item
 * refers to the element behind the transition.
 */

public class TransitionParams implements Serializable {
    /**
     * The TAG is an instance field rather than a static one, so every TransitionParams carries its
     * own copy of it.
     */
    private final String TAG = "TransitionParams";

    /**
     * Holds the duration, curve type and curve points for the transition. It stays null after the
     * no-argument constructor until setInterpolationType runs. Serializing throws
     * NotSerializableException if this holds an object that is not Serializable.
     */
    private InterpolationParams interpolationType;

    /**
     * Basic transition parameters: alpha and scale.
     * These parameters need to be specified for both current and next elements.
     */
    /* Curr Element effect params */
    /** Current element's from scale */
    private float curr_fromScale;
    /** Current element's to scale */
    private float curr_toScale;
    /** Current element's from opacity */
    private float curr_fromOpacity;
    /** Current element's to opacity */
    private float curr_toOpacity;

    /* Next Element effect params */
    /** Next element's from scale */
    private float next_fromScale;
    /** Next element's to scale */
    private float next_toScale;
    /** Next element's from opacity */
    private float next_fromOpacity;
    /** Next element's to opacity */
    private float next_toOpacity;

    /**
     * Returns a new instance with all nine fields carried over. The interpolation params object is
     * shared by reference, not duplicated, so a change made through one instance shows in both.
     */
    TransitionParams copy() {
        Log.d(TAG, "In TransitionParams copy ");
        TransitionParams transitionParam = new TransitionParams();

        transitionParam.interpolationType = this.interpolationType;

        transitionParam.curr_fromScale = this.curr_fromScale;
        transitionParam.curr_toScale = this.curr_toScale;
        transitionParam.next_fromScale = this.next_fromScale;
        transitionParam.next_toScale = this.next_toScale;

        transitionParam.curr_fromOpacity = this.curr_fromOpacity;
        transitionParam.curr_toOpacity = this.curr_toOpacity;
        transitionParam.next_fromOpacity = this.next_fromOpacity;
        transitionParam.next_toOpacity = this.next_toOpacity;

        return transitionParam;
    }

    /**
     * Wraps the three values in a new InterpolationParams, which takes the duration first. All
     * scale and opacity values start at 0.
     */
    public TransitionParams(CurveType curveType, CubicBezierPoints points, int duration) {
        this.interpolationType = new InterpolationParams(duration, curveType, points);
    }

    /**
     * This function can be used to set the interpolation type and its associated params to
     * achieve fine granularity
     */
    public TransitionParams(InterpolationParams interpolationType) {
        // The object is kept by reference, and null is stored as given.
        this.interpolationType = interpolationType;
    }

    /**
     * Leaves the interpolation params null and all eight scale and opacity values at 0.0f until
     * they are set.
     */
    public TransitionParams() {
    }

    /**
     * This function gets the alpha starting value for the current item.
     */
    public float getCurr_fromOpacity() {
        return curr_fromOpacity;
    }

    /**
     * This function gets the scale starting value for the current item.
     */
    public float getCurr_fromScale() {
        return curr_fromScale;
    }

    /**
     * This function gets the alpha ending item for the current item.
     */
    public float getCurr_toOpacity() {
        return curr_toOpacity;
    }

    /**
     * This function gets the scale ending value for the current item.
     */
    public float getCurr_toScale() {
        return curr_toScale;
    }

    /**
     * This function gets the interpolation type and its associated params.
     */
    public InterpolationParams getInterpolationType() {
        return interpolationType;
    }

    /**
     * This function gets the alpha starting value for the next item.
     */
    public float getNext_fromOpacity() {
        return next_fromOpacity;
    }

    /**
     * This function gets the scale starting value for the next item.
     */
    public float getNext_fromScale() {
        return next_fromScale;
    }

    /**
     * This function gets the alpha ending value for the next item.
     */
    public float getNext_toOpacity() {
        return next_toOpacity;
    }

    /**
     * This function gets the scale ending value for the next item.
     */
    public float getNext_toScale() {
        return next_toScale;
    }

    /**
     * This function sets the alpha starting value for the current item.
     */
    public void setCurr_fromOpacity(float currFromOpacity) {
        this.curr_fromOpacity = currFromOpacity;
    }

    /**
     * This function sets the scale starting value for the current item.
     */
    public void setCurr_fromScale(float currFromScale) {
        this.curr_fromScale = currFromScale;
    }

    /**
     * This function sets the alpha ending value for the current item.
     */
    public void setCurr_toOpacity(float currToOpacity) {
        this.curr_toOpacity = currToOpacity;
    }

    /**
     * This function sets the scale ending value for the current item.
     */
    public void setCurr_toScale(float currToScale) {
        this.curr_toScale = currToScale;
    }

    /**
     * This function sets the interpolation type and its associated params.
     */
    public void setInterpolationType(InterpolationParams interpolationType) {
        this.interpolationType = interpolationType;
    }

    /**
     * This function sets the alpha starting value for the next item.
     */
    public void setNext_fromOpacity(float nextFromOpacity) {
        this.next_fromOpacity = nextFromOpacity;
    }

    /**
     * This function sets the scale starting value for the next item.
     */
    public void setNext_fromScale(float nextFromScale) {
        this.next_fromScale = nextFromScale;
    }

    /**
     * This function sets the alpha ending value for the next item.
     */
    public void setNext_toOpacity(float nextToOpacity) {
        this.next_toOpacity = nextToOpacity;
    }

    /**
     * This function sets the scale ending value for the next item.
     */
    public void setNext_toScale(float nextToScale) {
        this.next_toScale = nextToScale;
    }

    /**
     * This function sets the alpha values for transition.
     */
    public void setTransitionOpacity(float currFromOpacity, float currToOpacity, float nextFromOpacity, float nextToOpacity) {
        // Each value is logged before any field is written. All four opacity fields are replaced
        // on every call, for both the current and the next element.
        Log.d(TAG, "setTransitionOpacity : currFromOpacity = " + currFromOpacity);
        Log.d(TAG, "setTransitionOpacity : currToOpacity = " + currToOpacity);
        Log.d(TAG, "setTransitionOpacity : nextFromOpacity = " + nextFromOpacity);
        Log.d(TAG, "setTransitionOpacity : nextToOpacity = " + nextToOpacity);

        this.curr_fromOpacity = currFromOpacity;
        this.curr_toOpacity = currToOpacity;
        this.next_fromOpacity = nextFromOpacity;
        this.next_toOpacity = nextToOpacity;
    }

    /**
     * This function sets the scale values for transition.
     */
    public void setTransitionScale(float currFromScale, float currToScale, float nextFromScale, float nextToScale) {
        // Same pattern as setTransitionOpacity. All four scale fields are overwritten together.
        Log.d(TAG, "setTransitionScale : currFromScale = " + currFromScale);
        Log.d(TAG, "setTransitionScale : currToScale = " + currToScale);
        Log.d(TAG, "setTransitionScale : nextFromScale = " + nextFromScale);
        Log.d(TAG, "setTransitionScale : nextToScale = " + nextToScale);

        this.curr_fromScale = currFromScale;
        this.curr_toScale = currToScale;
        this.next_fromScale = nextFromScale;
        this.next_toScale = nextToScale;
    }
}
