/*
 * Converts 0 to 100 slider values into engine parameters in two steps. First,
 * mapBlurValueFrom100to7 snaps the value to one of eight seek bar levels; then the matching entry
 * is read from an IConstants table chosen by version or effect. mapBlurVersion sits on top and
 * chooses between blurLevel's versioned tables and the common table, while the other helpers each
 * read one table. Every method is static and no state is kept between calls.
 */
package com.samsung.android.media.portraitviewerinterface.utils;

import android.util.Log;

/**
 * Utility class to map blur values between seek bar levels and engine values
 */
public class MapBlurValue {

    static final String TAG = "DOFV_MapBlurValue";

    /**
     * For example, blurValue 85 snaps to level 6, giving 60 for version 1 and 50 otherwise. Any
     * value that snaps to levels 0 to 5 gives 0.
     */
    public static int mapDOFValue(int blurVersion, int blurValue) {
        if (blurVersion == 1) {
            return IConstants.DOF_v1[mapBlurValueFrom100to7(blurValue)];
        } else {
            return IConstants.DOF_v0[mapBlurValueFrom100to7(blurValue)];
        }
    }

    /**
     * Effects other than high key and low key return blurValue untouched. For example, 56 snaps to
     * level 4 and yields 57 for high key and -57 for low key.
     */
    public static int blending_level_HighLow(int blurValue, int mEffectID) {
        // highkey
        int tempBlurValue = blurValue;
        if (mEffectID == IConstants.EFFECT_HIGH_KEY) {
            tempBlurValue = IConstants.BLENDING_LEVEL_HIGH[mapBlurValueFrom100to7(blurValue)];
            // lowkey
        } else if (mEffectID == IConstants.EFFECT_LOW_KEY) {
            tempBlurValue = IConstants.BLENDING_LEVEL_LOW[mapBlurValueFrom100to7(blurValue)];
        }
        Log.d(TAG, "Blending_level_HighLow::blurValue:" + blurValue + " > "
                + tempBlurValue);
        return tempBlurValue;
    }

    /**
     * For example, 70 snaps to level 5 and returns 70, while 100 returns 90.
     */
    public static int curveLevelHighLow(int blurValue) {
        // curvature
        int tempBlurValue = IConstants.CURVE_LEVEL_HIGHLOW[mapBlurValueFrom100to7(blurValue)];
        Log.d(TAG, "CurveLevelHighLow::blurValue:" + blurValue + " > "
                + tempBlurValue);
        return tempBlurValue;
    }

    /*
     * mapDraggableCircleCoordinatesX() maps a draggable layer coordinate to (-90,90).
     * mapBlurValueFrom100to7() maps (0-100) to a seek bar level (0-7).
     * mapBlurValueFrom7to100() is the reverse of mapBlurValueFrom100to7(), (0-7) to (0-100).
     */
    public static int mapDraggableCircleCoordinatesX(float x) {
        // Dividing by 8 and doubling is x/4 computed in double, then truncated toward zero. For
        // example, x=100 gives 25 and x=-3 gives 0, while x=400 gives 100, which is then clamped
        // to 90.
        int value = (int) ((x / 8.0) * 2.0);
        if (value > 90) {    // value should not be more that 90.
            return 90;
        } else if (value < -90) { // vallue should not be less than -90
            return -90;
        }
        return value;
    }

    public static int mapBlurValueFrom100to7(int blurValue) {
        int mappedValue = 0;
        //Look at the given value, and find nearest +/- 5 for 0-100 values, and return the index from 0-7
        if (blurValue <= IConstants.BLUR_LEVEL_COMMON[0]) {
            mappedValue = IConstants.SEEKBAR_LEVEL[0];
        } else if (blurValue >= IConstants.BLUR_LEVEL_COMMON[IConstants.BLUR_LEVEL_COMMON.length - 1]) {
            mappedValue = IConstants.SEEKBAR_LEVEL[IConstants.SEEKBAR_LEVEL.length - 1];
        } else {
            // Adjacent table entries are at least 14 apart, so at most one lies within 4 of
            // blurValue. For example, 30 is 2 away from 28 and yields level 2.
            for (int i = 0; i < IConstants.SEEKBAR_LEVEL.length; i++) {
                int diff = Math.abs(blurValue - IConstants.BLUR_LEVEL_COMMON[i]);
                if (diff < 5) {
                    mappedValue = IConstants.SEEKBAR_LEVEL[i];
                }
            }
        }
        Log.d(TAG, "mapBlurValueFrom100to7()::mappedValue: " + blurValue + " > " + mappedValue);
        return mappedValue;
    }

    public static int mapBlurValueFrom7to100(int index) {
        int mappedValue;
        // Clamping keeps the index inside the eight-entry table, so -3 returns 0 and 9 returns
        // 100; index 3 returns 42.
        if (index < 0) {
            index = 0;
        }
        if (index > 7) {
            index = 7;
        }
        mappedValue = IConstants.BLUR_LEVEL_COMMON[index];
        Log.d(TAG, "mapBlurValueFrom7to100()::mappedValue: " + index + " > " + mappedValue);
        return mappedValue;
    }

    /**
     * For example, blurValue 100 gives 110 for version 1 and 120 for version 2. Versions other
     * than 1 to 3 fall back to the common table.
     */
    public static int blurLevel(int mVer, int blurValue) {
        int blurOffset = 0;
        if (mVer == 1) {
            blurOffset = IConstants.BLUR_LEVEL_v1[mapBlurValueFrom100to7(blurValue)];
        } else if (mVer == 2) {
            blurOffset = IConstants.BLUR_LEVEL_v2[mapBlurValueFrom100to7(blurValue)];
        } else if (mVer == 3) {
            blurOffset = IConstants.BLUR_LEVEL_v3[mapBlurValueFrom100to7(blurValue)];
        } else {
            blurOffset = IConstants.BLUR_LEVEL_COMMON[mapBlurValueFrom100to7(blurValue)];
        }
        return blurOffset;
    }

    /**
     * Returns blurValue unchanged unless mVer is at least 1 and SS_MODE is 1. For example, 85 with
     * mVer 2 becomes 95 for EFFECT_BLUR but stays 85 for EFFECT_BOKEH_SPIN, which is snapped to
     * the common table.
     */
    public static int mapBlurVersion(int blurValue, int mVer, int mode, int SS_MODE) {
        int tempBlurValue = blurValue;
        if (mVer >= 1) {
            if (SS_MODE == 1) {// apply this only for tuner value
                if (mode == IConstants.EFFECT_BLUR || mode == IConstants.EFFECT_STUDIO_LIGHT
                        || mode == IConstants.EFFECT_COLOR_POP || mode == IConstants.EFFECT_ART_BOKEH) {
                    tempBlurValue = blurLevel(mVer, tempBlurValue);
                } else {
                    tempBlurValue = IConstants.BLUR_LEVEL_COMMON[mapBlurValueFrom100to7(tempBlurValue)];
                }
            }
        }
        Log.d(TAG, "mapBlurVersion::version:" + "v" + mVer + "::mode: " + mode + "::seekbar: " + SS_MODE + "::blurValue: " + blurValue + " > " + tempBlurValue);
        return tempBlurValue;
    }
}
