package com.sec.android.gallery3d.rcl.provider.util;

import android.content.Context;

/**
 * Tells whether the device carries the SEM platform libraries, so the wrappers pick their SEM or
 * their SDL backend.
 */
public class PlatformChecker {
    private static final String SEM_FLOATING_FEATURE_CLASS = "com.samsung.android.feature.SemFloatingFeature";

    public static boolean isSemAvailable(Context context) {
        try {
            Class.forName(SEM_FLOATING_FEATURE_CLASS, false, context.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
