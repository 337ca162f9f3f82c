package com.sec.android.samsunganimation.slide;

/**
 * The animation timing that new animations take (SAAnimationInfo.setProperty): interpolator,
 * duration in ms, repeat count, start offset, auto-reverse, and a switch that turns animation off.
 */
public class SASlideManager
{
    private static final SASlideManager sInstance = new SASlideManager();

    private int mInterpolatorType = 0;
    private int mDuration = 300;
    private int mRepeatCount = 1;
    private int mOffset = 0;
    private boolean mAutoReverse = false;
    private boolean mAnimationDisable = false;

    public static SASlideManager getInstance()
    {
        return sInstance;
    }

    public int getInterpolatorType()
    {
        return mInterpolatorType;
    }

    public int getDuration()
    {
        return mDuration;
    }

    public int getRepeatCount()
    {
        return mRepeatCount;
    }

    public int getOffset()
    {
        return mOffset;
    }

    public boolean getAutoReverse()
    {
        return mAutoReverse;
    }

    public boolean getAnimationDisable()
    {
        return mAnimationDisable;
    }
}
