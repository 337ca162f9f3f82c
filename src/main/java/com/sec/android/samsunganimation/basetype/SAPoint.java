/*
 * Mutable 2D point whose public coordinates callers read and write directly.
 */
package com.sec.android.samsunganimation.basetype;

public class SAPoint
{
    public float mX;
    public float mY;

    public SAPoint( float x, float y )
    {
        mX = x;
        mY = y;
    }
}
