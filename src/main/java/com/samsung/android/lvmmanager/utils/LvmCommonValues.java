/*
 * Shared length constants, of which INPUT_MAJOR_LENGTH_IMAGEN_3 is the smaller.
 */
package com.samsung.android.lvmmanager.utils;

public class LvmCommonValues {
    public static final int INPUT_MAJOR_LENGTH = 1536;
    public static final int INPUT_MAJOR_LENGTH_IMAGEN_3 = 1408;
}
