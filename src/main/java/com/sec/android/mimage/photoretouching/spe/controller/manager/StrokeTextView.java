/*
 * Draws button text in a colour that depends on state. Disabled text gets a dim colour; enabled
 * text in dark mode gets the default colour. Enabled text in light mode is drawn twice, first as a
 * fill-and-stroke outline in the stroke colour and then filled in the default colour on top.
 * Changing the text colour inside onDraw can request another redraw, so invalidate is suppressed
 * while the two-pass draw runs.
 */
package com.sec.android.mimage.photoretouching.spe.controller.manager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sec.android.mimage.photoretouching.R;

import util.DensityUtils;
import util.FeatureUtils;

public class StrokeTextView extends TextView {
    /**
     * True only during the two-pass light-mode draw; while it is set, invalidate does nothing.
     */
    public boolean isDrawing = false;

    public StrokeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Disabled text is drawn in one pass with the dim colour for the current theme.
        if (!this.isEnabled()) {
            if (FeatureUtils.isDarkMode(this.getContext())) {
                this.setTextColor(this.getContext().getColor(R.color.button_dim_color_dark));
            } else {
                this.setTextColor(this.getContext().getColor(R.color.button_dim_color_light));
            }
            super.onDraw(canvas);
            return;
        }
        if (FeatureUtils.isDarkMode(this.getContext())) {
            this.setTextColor(this.getContext().getColor(R.color.button_default_color_dark));
            super.onDraw(canvas);
        } else {
            // Set before the colour changes so that setTextColor cannot schedule a new draw from
            // inside this one.
            isDrawing = true;
            int textColor = this.getContext().getColor(R.color.button_default_color_light);
            // First pass: the outline is 0.8dp wide, converted to pixels for this screen.
            this.setStroke(this.getContext().getColor(R.color.button_default_stroke_color_light), Paint.Style.FILL_AND_STROKE, DensityUtils.dpToPx(this.getContext(), 0.8f));
            super.onDraw(canvas);
            Paint paint = this.getPaint();
            // Second pass: a plain fill in the default colour, drawn over the outline so only the
            // outline's outer edge stays visible.
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(DensityUtils.dpToPx(this.getContext(), 0.8f));
            this.setTextColor(textColor);
            super.onDraw(canvas);
            isDrawing = false;
        }
    }

    @Override
    public final void invalidate() {
        if (isDrawing) {
            return;
        }
        super.invalidate();
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    /**
     * Changes the shared text Paint, so the style and width stay in effect until something sets
     * them again.
     */
    private void setStroke(int color, Paint.Style style, float strokeWidth) {
        Paint paint = this.getPaint();
        paint.setStyle(style);
        paint.setStrokeWidth(strokeWidth);
        this.setTextColor(color);
    }
}
