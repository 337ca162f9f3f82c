/*
 * Version strings logged at startup, plus the smallest tilt reported as nonzero.
 */
package com.samsung.android.autotilt;

public class Constants {
    public static final String AUTOTILT_VERSION = "240711";
    public static final float AUTOTILT_MIN_ANGLE = 0.5f;
    public static final String LIB_BUILD_DATE = "2024.07.11 14:54";
}
