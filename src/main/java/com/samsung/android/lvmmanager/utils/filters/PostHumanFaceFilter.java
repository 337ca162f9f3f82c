/*
 * Delegates isNormal to the utility's PostHumanFaceFilter check: the original bitmap and the mask
 * are converted by LvmUtils, and the boolean that check returns is the answer.
 */
package com.samsung.android.lvmmanager.utils.filters;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.samsung.android.lvmmanager.utils.LvmUtils;
import com.samsung.android.visual.lvmutility.LVMUtilityInterface;

public class PostHumanFaceFilter implements HumanFaceFilter {
    @Override
    public boolean isNormal(@NonNull Bitmap originalBmp, @NonNull Bitmap mask) {
        // A new utility object is built on every call, and only the original's height then width
        // are passed, not the mask's own dimensions.
        return new LVMUtilityInterface().PostHumanFaceFilter(
                LvmUtils.convertBitmapToRBG8888(originalBmp),
                LvmUtils.convertBitmapToAlpha8(mask),
                originalBmp.getHeight(), originalBmp.getWidth());
    }
}
