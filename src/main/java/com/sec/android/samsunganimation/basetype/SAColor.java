/*
 * Plain mutable colour value with public fields and no checks.
 */
package com.sec.android.samsunganimation.basetype;

/**
 * A colour with channels 0..1.
 */
public class SAColor
{
    public float mR;
    public float mG;
    public float mB;
    public float mA;

    /**
     * Stores each argument unchanged; nothing clamps them.
     */
    public SAColor( float r, float g, float b, float a )
    {
        mR = r;
        mG = g;
        mB = b;
        mA = a;
    }
}
