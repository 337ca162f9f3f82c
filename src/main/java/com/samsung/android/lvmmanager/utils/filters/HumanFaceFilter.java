/*
 * Contract for checks that judge an original bitmap together with its mask and return a boolean
 * verdict.
 */
package com.samsung.android.lvmmanager.utils.filters;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public interface HumanFaceFilter {
    boolean isNormal(@NonNull Bitmap originalBmp, @NonNull Bitmap mask);
}
