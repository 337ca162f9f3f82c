/*
 * Top-level wrappers that build a Rect through Shape.rectOf, from a size or from four edges.
 */
package com.samsung.android.sum.ext.format

import android.graphics.Rect
import com.samsung.android.sum.core.format.Shape

fun rectOf(width: Int, height: Int): Rect {
    return Shape.rectOf(width, height)
}

fun rectOf(left: Int, top: Int, right: Int, bottom: Int): Rect {
    return Shape.rectOf(left, top, right, bottom)
}
