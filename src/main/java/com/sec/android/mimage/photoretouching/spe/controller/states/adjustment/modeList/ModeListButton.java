/*
 * A button that draws its label with an optional outline: when the stroke attributes enable it,
 * each draw paints the text once as a stroke in its own color and width, then again as the normal
 * fill. The stroke settings are read once from styled attributes in the constructor. The button
 * can also measure the width a label needs at the list font size, and setTextId uses that measure
 * to size its own layout width. While the stroke pass swaps colors, invalidate is turned off so
 * the swap does not ask for another redraw.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.adjustment.modeList;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;

import modes.FontConstants;
import modes.ModeId;

import resources.StyleableIds;

public class ModeListButton extends Button {
    /**
     * True only inside onDraw between the stroke pass and the color restore; invalidate checks it.
     */
    public boolean isDrawing;
    public ModeId modeId;
    public boolean strokeEnabled = false;
    public float strokeWidth = 0.0f;
    /**
     * -1 as an int color is opaque white.
     */
    public int strokeColor = -1;

    public ModeListButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Attribute indices used below: 0 turns the stroke on, 1 is its color and 2 is its width;
        // the defaults match the field initial values.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, StyleableIds.StrokeTextView);
        try {
            this.strokeEnabled = obtainStyledAttributes.getBoolean(0, false);
            this.strokeWidth = obtainStyledAttributes.getFloat(2, 0.0f);
            this.strokeColor = obtainStyledAttributes.getColor(1, -1);
        } catch (Throwable error) {
            // On a failure while reading, the array is still closed, any close error is attached
            // as suppressed, and the original error is rethrown.
            if (obtainStyledAttributes != null) {
                try {
                    obtainStyledAttributes.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
            }
            throw error;
        }
        obtainStyledAttributes.close();
    }

    /**
     * Measures a throwaway TextView that has the same pixel text size and a weight-700 typeface,
     * then adds the padding dimension; for example, a measured 120 px plus 24 px padding returns
     * 144.
     */
    public final int measureTextWidth(CharSequence charSequence) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.mode_list_button_font_text));
        textView.setText(charSequence);
        int fontStyle = FontConstants.fontStyle;
        textView.setTypeface(Typeface.create(Typeface.create("sec", 0), 700, false));
        // Both specs 0 mean UNSPECIFIED with no size, so the result is the text's natural width,
        // not bounded by any parent.
        textView.measure(0, 0);
        return (int) (textView.getMeasuredWidth() + getResources().getDimension(R.dimen.mode_list_button_padding));
    }

    public int getButtonSize() {
        return measureTextWidth(getText());
    }

    public ModeId getModeId() {
        return this.modeId;
    }

    @Override
    public final void invalidate() {
        if (this.isDrawing) {
            return;
        }
        super.invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (this.strokeEnabled) {
            this.isDrawing = true;
            // The color list is saved before setTextColor replaces it, so the full state-dependent
            // colors come back for the fill pass.
            ColorStateList textColors = getTextColors();
            getPaint().setStyle(Paint.Style.STROKE);
            getPaint().setStrokeWidth(this.strokeWidth);
            setTextColor(this.strokeColor);
            super.onDraw(canvas);
            getPaint().setStyle(Paint.Style.FILL);
            setTextColor(textColors);
            this.isDrawing = false;
        }
        // Runs in both cases: after the stroke pass it paints the fill over the outline, and
        // otherwise it is the plain draw.
        super.onDraw(canvas);
    }

    public final boolean semRequestAccessibilityFocus() {
        return false;
    }

    public void setModeId(ModeId modeId) {
        this.modeId = modeId;
    }

    /**
     * The width is written into the existing layout params object without setLayoutParams, so the
     * params must already exist, meaning the button has been given layout params before this call.
     */
    public void setTextId(int textId) {
        setText(textId);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.mode_list_button_font_text));
        getLayoutParams().width = measureTextWidth(getContext().getResources().getString(textId));
    }
}
