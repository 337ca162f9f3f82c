/*
 * Sets a TextView's size from a dimension resource, scaled by the device font scale but capped at
 * the given ratio.
 */
package com.google.android.material.util

import android.util.TypedValue
import android.widget.TextView
import androidx.annotation.DimenRes

fun TextView.checkMaxFontScale(@DimenRes baseSizeDp: Int, maxFontScale: MaxFontScaleRatio) {
    val deviceFontScale = resources.configuration.fontScale
    val constraintFontScale =
        if (deviceFontScale > maxFontScale.ratio) maxFontScale.ratio else deviceFontScale
    val textSizeRes = resources.getDimensionPixelSize(baseSizeDp).toFloat()
    // Pixel units keep the platform from applying the font scale a second time.
    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeRes * constraintFontScale)
}
