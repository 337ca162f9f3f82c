/*
 * Typeface span built from a Typeface object rather than a family name, whose getValue returns
 * that Typeface so controllers can compare it with equals.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.stickers.span;

import android.graphics.Typeface;
import android.text.style.TypefaceSpan;

import textspan.ValueSpan;

public class TE_TypefaceSpan extends TypefaceSpan implements ValueSpan {

    public TE_TypefaceSpan(Typeface typeface) {
        super(typeface);
    }

    @Override
    public final Object getValue() {
        return getTypeface();
    }
}
