/*
 * Reads device floating-feature values through the SemFloatingFeature singleton and holds string
 * constants for use with these lookups.
 */
package com.samsung.android.media.portraitviewerinterface.utils;

import com.samsung.android.feature.SemFloatingFeature;

public class FloatingFeatures {

    public static final String FEATURE_LSI_S22 = "LSI_S22";
    public static final String FEATURE_LIGHT360 = "LIGHT360";
    public static final String FEATURE_PL_LITE_360 = "PL_LITE_360";
    public static final String FEATURE_PL_MID = "PL_MID";
    public static final String FEATURE_EFFECT = "EFFECT";
    /**
     * Unlike the other short constants, this is a full SEC_FLOATING_FEATURE_ key name.
     */
    public static final String EFFECT_DUAL_BOKEH = "SEC_FLOATING_FEATURE_GALLERY_CONFIG_LIVEFOCUS_EFFECT_DUAL_BOKEH";
    public static final String FEATURE_BLUR = "BLUR";
    public static final String FEATURE_BIGBOKEH = "BIGBOKEH";
    public static final String FEATURE_PORTRAIT = "PORTRAIT";
    public static final String FEATURE_RELIGHT = "RELIGHT";
    public static final String FEATURE_REFOCUS = "REFOCUS";

    /**
     * Returns the feature's string, or null when no SemFloatingFeature instance is available. The
     * typed getters below call getInstance without this check and pass their default straight to
     * the matching SemFloatingFeature method.
     */
    public static String get(String tag) {
        SemFloatingFeature ff = SemFloatingFeature.getInstance();
        if (ff != null) {
             return ff.getString(tag);
        }
        return null;
    }


    public static boolean getBoolean(String feature, boolean defaultValue) {
        return SemFloatingFeature.getInstance().getBoolean(feature, defaultValue);
    }

    public static int getInt(String feature, int defaultValue) {
        return SemFloatingFeature.getInstance().getInt(feature, defaultValue);
    }

    public static String getString(String feature, String defaultValue) {
        return SemFloatingFeature.getInstance().getString(feature, defaultValue);
    }
}
