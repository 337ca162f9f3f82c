package com.sec.android.samsunganimation.animation;

import com.sec.android.samsunganimation.SamsungAnimationDesc;

/**
 * An animation of one property, held by a native animation handle; subclasses create the handle
 * and set its values.
 */
public class SAPropertyAnimation
{
    static
    {
        System.loadLibrary( SamsungAnimationDesc.mName );
    }

    protected int mNativeAnimation = 0;
    protected int mAnimationType = 0;
    protected int mClassType = 0;
    protected int mScaleType = 0;
    protected int mLightType = 0;

    /**
     * Releases the native animation once; later calls do nothing.
     */
    public void deleteNativeAnimationHandle()
    {
        if ( mNativeAnimation != 0 )
        {
            nativeDeleteAnimation( mNativeAnimation );
            mNativeAnimation = 0;
        }
    }

    private static native void nativeDeleteAnimation( int nativeAnimation );
}
