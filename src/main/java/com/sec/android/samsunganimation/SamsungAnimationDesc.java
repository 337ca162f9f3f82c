/*
 * Holds the native library name that SABasicAnimation loads at class initialization.
 */
package com.sec.android.samsunganimation;

public class SamsungAnimationDesc
{
    public static String mName = "SGICopyAndPaste";
}
