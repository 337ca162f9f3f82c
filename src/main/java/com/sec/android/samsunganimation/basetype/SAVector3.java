/*
 * Mutable three-component vector; the constructor stores x, y and z unchanged.
 */
package com.sec.android.samsunganimation.basetype;

public class SAVector3
{
    public float mX;
    public float mY;
    public float mZ;

    public SAVector3( float x, float y, float z )
    {
        mX = x;
        mY = y;
        mZ = z;
    }
}
