/*
 * Rectangle as an origin point and a size, each a new mutable object.
 */
package com.sec.android.samsunganimation.basetype;

public class SARect
{
    public SAPoint mOrigin;
    public SASize mSize;

    public SARect( float x, float y, float width, float height )
    {
        mOrigin = new SAPoint( x, y );
        mSize = new SASize( width, height );
    }
}
