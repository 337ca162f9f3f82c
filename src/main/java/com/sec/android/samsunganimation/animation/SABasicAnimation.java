/*
 * Creates a native basic animation of a given type and hands it start and end values packed as
 * float arrays. Each constructor flattens its input into matching arrays: a single float, a point
 * as x and y, a vector as x, y and z, a rect as origin and size, or a color as r, g, b and a. It
 * then calls initializeSABasicAnimation, which creates the native handle, and only after that
 * sends the arrays. finalize frees the handle through the inherited deleteNativeAnimationHandle.
 */
package com.sec.android.samsunganimation.animation;

import com.sec.android.samsunganimation.SamsungAnimationDesc;
import com.sec.android.samsunganimation.basetype.SAColor;
import com.sec.android.samsunganimation.basetype.SAPoint;
import com.sec.android.samsunganimation.basetype.SARect;
import com.sec.android.samsunganimation.basetype.SAVector3;

public class SABasicAnimation extends SAPropertyAnimation
{
    /**
     * Must run before any native method here is called; if the library cannot be found, loading
     * this class fails.
     */
    static
    {
        System.loadLibrary( SamsungAnimationDesc.mName );
    }

    public SABasicAnimation( int type, float newFloatFrom, float newFloatTo )
    {

        // A single value is wrapped in a one-element array so every constructor can share the same
        // native setter.
        float newFloatsFrom[] =
        {
            newFloatFrom
        };
        float newFloatsTo[] =
        {
            newFloatTo
        };

        // Initialization has to come first because it sets mAnimationType and mNativeAnimation,
        // which the setter call reads.
        initializeSABasicAnimation( type );
        nativeSetValueSABasicAnimation( mNativeAnimation, mAnimationType, newFloatsFrom, newFloatsTo );
    }

    /**
     * Stores lightType before initialization, then sends one-element arrays as the single-float
     * constructor does.
     */
    public SABasicAnimation( int type, float newPoint3DFrom, float newPoint3DTo, int lightType )
    {

        float newFloatsFrom[] =
        {
            newPoint3DFrom
        };
        float newFloatsTo[] =
        {
            newPoint3DTo
        };

        this.mLightType = lightType;
        initializeSABasicAnimation( type );
        nativeSetValueSABasicAnimation( mNativeAnimation, mAnimationType, newFloatsFrom, newFloatsTo );
    }

    /**
     * The arrays go to native code unchanged, with no length check here, so their sizes must
     * already suit the type.
     */
    public SABasicAnimation( int type, float newFloatsFrom[], float newFloatsTo[] )
    {
        initializeSABasicAnimation( type );
        nativeSetValueSABasicAnimation( mNativeAnimation, mAnimationType, newFloatsFrom, newFloatsTo );
    }

    public SABasicAnimation( int type, float newPoint3DFrom[], float newPoint3DTo[], int lightType )
    {
        this.mLightType = lightType;
        initializeSABasicAnimation( type );
        nativeSetValueSABasicAnimation( mNativeAnimation, mAnimationType, newPoint3DFrom, newPoint3DTo );
    }

    /**
     * For example, from (10, 20) to (30, 40) sends {10, 20} and {30, 40}.
     */
    public SABasicAnimation( int type, SAPoint newPointFrom, SAPoint newPointTo )
    {

        float newFloatsFrom[] =
        {
                newPointFrom.mX, newPointFrom.mY
        };
        float newFloatsTo[] =
        {
                newPointTo.mX, newPointTo.mY
        };

        initializeSABasicAnimation( type );
        nativeSetValueSABasicAnimation( mNativeAnimation, mAnimationType, newFloatsFrom, newFloatsTo );
    }

    public SABasicAnimation( int type, SAPoint newPointFrom, SAPoint newPointTo, int lightType )
    {

        float newFloatsFrom[] =
        {
                newPointFrom.mX, newPointFrom.mY
        };
        float newFloatsTo[] =
        {
                newPointTo.mX, newPointTo.mY
        };

        this.mLightType = lightType;
        initializeSABasicAnimation( type );
        nativeSetValueSABasicAnimation( mNativeAnimation, mAnimationType, newFloatsFrom, newFloatsTo );
    }

    /**
     * A vector is packed as three floats in x, y, z order.
     */
    public SABasicAnimation( int type, SAVector3 newPoint3DFrom, SAVector3 newPoint3DTo )
    {

        float newFloatsFrom[] =
        {
                newPoint3DFrom.mX, newPoint3DFrom.mY, newPoint3DFrom.mZ
        };
        float newFloatsTo[] =
        {
                newPoint3DTo.mX, newPoint3DTo.mY, newPoint3DTo.mZ
        };

        initializeSABasicAnimation( type );
        nativeSetValueSABasicAnimation( mNativeAnimation, mAnimationType, newFloatsFrom, newFloatsTo );
    }

    /**
     * For example, origin (0, 0) with size 100 by 50 is packed as {0, 0, 100, 50}.
     */
    public SABasicAnimation( int type, SARect newRectFrom, SARect newRectTo )
    {

        float newFloatsFrom[] =
        {
                newRectFrom.mOrigin.mX, newRectFrom.mOrigin.mY, newRectFrom.mSize.mWidth, newRectFrom.mSize.mHeight
        };
        float newFloatsTo[] =
        {
                newRectTo.mOrigin.mX, newRectTo.mOrigin.mY, newRectTo.mSize.mWidth, newRectTo.mSize.mHeight
        };

        initializeSABasicAnimation( type );
        nativeSetValueSABasicAnimation( mNativeAnimation, mAnimationType, newFloatsFrom, newFloatsTo );
    }

    /**
     * A color is packed in r, g, b, a order.
     */
    public SABasicAnimation( int type, SAColor newColorFrom, SAColor newColorTo )
    {

        float newFloatsFrom[] =
        {
                newColorFrom.mR, newColorFrom.mG, newColorFrom.mB, newColorFrom.mA
        };
        float newFloatsTo[] =
        {
                newColorTo.mR, newColorTo.mG, newColorTo.mB, newColorTo.mA
        };

        initializeSABasicAnimation( type );
        nativeSetValueSABasicAnimation( mNativeAnimation, mAnimationType, newFloatsFrom, newFloatsTo );
    }

    /**
     * Called once by every constructor, before any value is set.
     */
    public void initializeSABasicAnimation( int type )
    {
        // animation type 25 resets the scale type
        if ( type == 25 )
            mScaleType = 0;
        mAnimationType = type;

        mClassType = 1;
        // The returned int is the handle used by the value setter and by
        // deleteNativeAnimationHandle in finalize.
        mNativeAnimation = nativeCreateSABasicAnimation( type );
    }

    /**
     * Releases the native animation when the garbage collector finalizes this object.
     */
    @Override
    public void finalize() throws Throwable
    {
        deleteNativeAnimationHandle();
    }

    private static native int nativeCreateSABasicAnimation( int type );

    /**
     * Takes the handle, the type, and from and to arrays of one to four floats, depending on which
     * constructor built them.
     */
    private static native void nativeSetValueSABasicAnimation( int nativeAnimaiton, int animationType, float[] newFromValue,
            float[] newToValue );

}
