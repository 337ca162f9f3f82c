/*
 * Bundles a slide handle, an animation type, a four-float start value, an optional four-float end
 * value and timing settings. Timing starts with interpolator 0, repeat count 1, offset 0 and no
 * auto-reverse. setProperty then replaces these with the current values of the SASlideManager
 * singleton.
 */
package com.sec.android.samsunganimation.animation;

import com.sec.android.samsunganimation.slide.SASlideManager;

public class SAAnimationInfo
{
    public SAAnimationInfo( int slideHandle, int type, float fx, float fy, float fz, float fw, float tx, float ty, float tz, float tw,
            int duration )
    {
        mSlideHandle = slideHandle;
        mType = type;
        mX = fx;
        mY = fy;
        mZ = fz;
        mW = fw;
        tX = tx;
        tY = ty;
        tZ = tz;
        tW = tw;
        mDuration = duration;
    }

    /**
     * With this constructor, tX, tY, tZ and tW keep their default of 0.
     */
    public SAAnimationInfo( int slideHandle, int type, float x, float y, float z, float w, int duration )
    {
        mSlideHandle = slideHandle;
        mType = type;
        mX = x;
        mY = y;
        mZ = z;
        mW = w;
        mDuration = duration;
    }

    public int mSlideHandle;

    public int mType;

    public float mX;

    public float mY;

    public float mZ;

    public float mW;

    public float tX;

    public float tY;

    public float tZ;

    public float tW;

    public int mDuration;

    public int mInterpolatorType = 0;

    public int mRepeatCount = 1;

    public int mOffset = 0;

    public int mAutoReverse = 0;

    /**
     * Overwrites the constructor's duration and stores auto-reverse as 1 or 0; the
     * animation-disable check runs last, so it forces the duration to 0 whatever the manager
     * returned.
     */
    public void setProperty()
    {
        mInterpolatorType = SASlideManager.getInstance().getInterpolatorType();
        mDuration = SASlideManager.getInstance().getDuration();
        mRepeatCount = SASlideManager.getInstance().getRepeatCount();
        mOffset = SASlideManager.getInstance().getOffset();

        if ( SASlideManager.getInstance().getAutoReverse() == true )
            mAutoReverse = 1;
        else
            mAutoReverse = 0;

        if ( SASlideManager.getInstance().getAnimationDisable() == true )
            mDuration = 0;
    }
}
