/*
 * Plain underline span with no value, serving as the span class its controller looks up.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.stickers.span;

import android.text.style.UnderlineSpan;

public class TE_UnderlineSpan extends UnderlineSpan {
}
