/*
 * Holds one shared setting, the minimum segment size of ten.
 */
package com.sec.android.mimage.photoretouching;

public class Constants {

    public static final int SEGMENT_MINIMUM_SIZE = 10;
}
