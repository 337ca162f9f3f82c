/*
 * Describes one keyframed animation step: a frame range, an animation type and interpolation, and
 * start and end values for alpha, translation, X and Y scale, and rotation around a pivot. A new
 * instance has type NONE, alpha and scale of 1, and translate and rotation of 0. Its ranges keep
 * these values until a setter changes them. setAnimationType writes each enum together with its
 * integer code, and the copy constructor copies both. StickerParams uses that constructor to give
 * each of its copies its own entries.
 */
package com.samsung.app.video.editor.external;

import java.io.Serializable;

public class TextAnimationData implements Serializable {

    private static final long serialVersionUID = -2492246599724771034L;
    private int mStartFrame;
    private int mEndFrame;
    private int mAnimationType;
    private AnimationTypes animationTypes = AnimationTypes.NONE;
    private int mInterpolation;
    private AnimationInterpolations animationInterpolations = AnimationInterpolations.LINEAR;

    private float mStartAlpha;
    private float mEndAlpha;

    private float mStartTranslateX;
    private float mEndTranslateX;

    private float mStartTranslateY;
    private float mEndTranslateY;

    private float mStartScaleX;
    private float mEndScaleX;
    private float mStartScaleY;
    private float mEndScaleY;

    private float mStartRotate;
    private float mEndRotate;

    /**
     * Rotation and scale share one pivot. setRotationRange and setScaleRange both overwrite it, so
     * the later call decides the pivot for both.
     */
    private float mPivotX;
    private float mPivotY;

    public TextAnimationData() {
        animationTypes = AnimationTypes.NONE;
        mAnimationType = animationTypes.getValue();

        mStartAlpha = 1;
        mEndAlpha = 1;

        mStartScaleX = 1;
        mEndScaleX = 1;
        mStartScaleY = 1;
        mEndScaleY = 1;
    }

    /**
     * Start alpha is raised to at least 0 and end alpha is lowered to at most 1, each on its own.
     * For example, (-0.2, 1.5) stores 0 and 1, while (0.4, 0.7) is kept as given.
     */
    public void setAlphaRange(float startAlpha, float endAlpha) {
        mStartAlpha = Math.max(startAlpha, 0);
        mEndAlpha = Math.min(endAlpha, 1.0f);
    }

    public void setAnimationType(int startFrame, int endFrame, AnimationTypes type,
            AnimationInterpolations interpolation) {
        // A type whose code is below NONE's, or at or above MAX's, is replaced by NONE before
        // anything is stored. A null type throws NullPointerException here, before anything is
        // stored. A null interpolation throws later, after the frames and type are already
        // written.
        if ((type.getValue() < AnimationTypes.NONE.getValue())
                || (type.getValue() >= AnimationTypes.MAX.getValue()))
            type = AnimationTypes.NONE;

        // Frames are stored as given, with no check that start comes before end.
        mStartFrame = startFrame;
        mEndFrame = endFrame;

        mAnimationType = type.getValue();
        animationTypes = type;

        mInterpolation = interpolation.getValue();
        animationInterpolations = interpolation;

    }

    public void setRotationRange(float startRot, float endRot, float pivotX, float pivotY) {
        mStartRotate = startRot;
        mEndRotate = endRot;

        mPivotX = pivotX;
        mPivotY = pivotY;
    }

    public void setScaleRange(float startScaleX, float endScaleX, float startScaleY,
            float endScaleY, float pivotX, float pivotY) {
        mStartScaleX = startScaleX;
        mEndScaleX = endScaleX;

        mStartScaleY = startScaleY;
        mEndScaleY = endScaleY;

        mPivotX = pivotX;
        mPivotY = pivotY;
    }

    public void setTranslateRange(float startTransX, float endTransX, float startTransY,
            float endTransY) {

        mStartTranslateX = startTransX;
        mEndTranslateX = endTransX;

        mStartTranslateY = startTransY;
        mEndTranslateY = endTransY;
    }

    /**
     * Copies every field of rhs, so the new entry can be changed without affecting rhs. A null rhs
     * throws NullPointerException.
     */
    public TextAnimationData(TextAnimationData rhs) {
        animationTypes = AnimationTypes.NONE;
        animationInterpolations = AnimationInterpolations.LINEAR;

        mStartFrame = rhs.mStartFrame;
        mEndFrame = rhs.mEndFrame;

        mAnimationType = rhs.mAnimationType;
        animationTypes = rhs.animationTypes;

        mInterpolation = rhs.mInterpolation;
        animationInterpolations = rhs.animationInterpolations;

        mStartAlpha = rhs.mStartAlpha;
        mEndAlpha = rhs.mEndAlpha;

        mStartTranslateX = rhs.mStartTranslateX;
        mEndTranslateX = rhs.mEndTranslateX;

        mStartTranslateY = rhs.mStartTranslateY;
        mEndTranslateY = rhs.mEndTranslateY;

        mStartScaleX = rhs.mStartScaleX;
        mEndScaleX = rhs.mEndScaleX;

        mStartScaleY = rhs.mStartScaleY;
        mEndScaleY = rhs.mEndScaleY;

        mStartRotate = rhs.mStartRotate;
        mEndRotate = rhs.mEndRotate;

        mPivotX = rhs.mPivotX;
        mPivotY = rhs.mPivotY;

    }

    public AnimationTypes getAnimationTypes() {
        return animationTypes;
    }

    public float getEndAlpha() {
        return mEndAlpha;
    }

    public int getEndFrame() {
        return mEndFrame;
    }

    public float getEndRotate() {
        return mEndRotate;
    }

    public float getEndScaleX() {
        return mEndScaleX;
    }

    public float getEndScaleY() {
        return mEndScaleY;
    }

    public float getEndTranslateX() {
        return mEndTranslateX;
    }

    public float getEndTranslateY() {
        return mEndTranslateY;
    }

    public float getPivotX() {
        return mPivotX;
    }

    public float getPivotY() {
        return mPivotY;
    }

    public float getStartAlpha() {
        return mStartAlpha;
    }

    public int getStartFrame() {
        return mStartFrame;
    }

    public float getStartRotate() {
        return mStartRotate;
    }

    public float getStartScaleX() {
        return mStartScaleX;
    }

    public float getStartScaleY() {
        return mStartScaleY;
    }

    public float getStartTranslateX() {
        return mStartTranslateX;
    }

    public float getStartTranslateY() {
        return mStartTranslateY;
    }

    /**
     * Each frame setter changes only one end of the range and leaves the type and values
     * untouched.
     */
    public void setEndFrame(int endFrame) {
        mEndFrame = endFrame;
    }

    public void setStartFrame(int startFrame) {
        mStartFrame = startFrame;
    }

}
