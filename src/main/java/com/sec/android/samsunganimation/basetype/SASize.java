/*
 * Mutable width and height pair held in public fields, stored unchecked.
 */
package com.sec.android.samsunganimation.basetype;

public class SASize
{
    public float mWidth;
    public float mHeight;

    public SASize( float width, float height )
    {
        mWidth = width;
        mHeight = height;
    }
}
