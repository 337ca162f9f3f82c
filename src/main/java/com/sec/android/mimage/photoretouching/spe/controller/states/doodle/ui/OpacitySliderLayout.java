/*
 * Gives the doodle opacity slider a track that fades the current color from opaque to transparent,
 * and colors the thumb and its color-size preview with that color. setupSeekBarBackground and
 * setupThumbView store the drawables they find and the stroke settings in fields. applyThumbColor
 * recolors those drawables and skips any field left null. setThumbColors stores the new values and
 * then recolors, and relayout recolors after the base layout so the drawables show the stored
 * color.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ui;

import doodleutil.DoodleUtils;
import doodleutil.HeaderEntryWriter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import com.sec.android.mimage.photoretouching.R;

public class OpacitySliderLayout extends SliderLayout {
    /**
     * Outline color used in place of the pen color when that color has low contrast;
     * setupThumbView loads it.
     */
    public int adaptiveStrokeColor;
    /**
     * Track gradient found by setupSeekBarBackground; null when the seek bar background has no
     * GradientDrawable where it is looked for.
     */
    public GradientDrawable backgroundGradient;
    /**
     * Drawable of the thumb's color-size view, kept only when it is a GradientDrawable, otherwise
     * null.
     */
    public GradientDrawable colorSizeGradient;
    /**
     * Zero-inset wrapper that setupSeekBarBackground puts in place of the progress drawable's
     * background layer.
     */
    public InsetDrawable progressInset;
    public GradientDrawable secondaryGradient;
    /**
     * Outline width in pixels, read from a dimension resource in setupThumbView and used by
     * setAdaptiveStroke.
     */
    public int strokeWidth;

    public OpacitySliderLayout(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * The color-size preview is outlined in the color itself, or in adaptiveStrokeColor when
     * DoodleUtils reports low contrast against the fixed background color. The secondary track
     * layer gets adaptiveStrokeColor only in that case and otherwise a stroke of 0, which is fully
     * transparent, so it shows no outline.
     */
    private void setAdaptiveStroke(int color) {
        boolean lowContrast = DoodleUtils.isLowContrast(getContext(), color, HeaderEntryWriter.DECISION_BG_COLOR);
        GradientDrawable gradientDrawable = this.colorSizeGradient;
        if (gradientDrawable != null) {
            gradientDrawable.setStroke(this.strokeWidth, lowContrast ? this.adaptiveStrokeColor : color);
        }
        GradientDrawable gradientDrawable2 = this.secondaryGradient;
        if (gradientDrawable2 != null) {
            gradientDrawable2.setStroke(this.strokeWidth, lowContrast ? this.adaptiveStrokeColor : 0);
        }
    }

    @Override // com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ui.SliderLayout
    public final void applyThumbColor() {
        GradientDrawable gradientDrawable = this.backgroundGradient;
        if (gradientDrawable != null) {
            // Opaque to fully transparent version of the current color
            int[] colors = {this.color | -16777216, this.color & ViewCompat.MEASURED_SIZE_MASK};
            // OR-ing with 0xFF000000 forces alpha to 255, and masking with 0x00FFFFFF clears alpha
            // to 0. For example, 0x80FF0000 gives the stops 0xFFFF0000 and 0x00FF0000. In
            // right-to-left layouts the two stops are swapped.
            if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                int first = colors[0];
                colors[0] = colors[1];
                colors[1] = first;
            }
            gradientDrawable.setColors(colors);
        }
        ((LayerDrawable) this.thumbView.getThumbBackgroundView().getBackground()).findDrawableByLayerId(R.id.thumb_drawable_0126).setColorFilter(this.color, PorterDuff.Mode.SRC_ATOP);
        // Before this, the thumb background's layer is tinted with SRC_ATOP, which keeps that
        // layer's shape and alpha; the cast requires the thumb background to be a LayerDrawable.
        // Then the preview is filled with the color, its outline is refreshed, and the thumb view
        // gets the color last.
        GradientDrawable gradientDrawable2 = this.colorSizeGradient;
        if (gradientDrawable2 != null) {
            gradientDrawable2.setColor(this.color);
        }
        setAdaptiveStroke(this.color);
        this.thumbView.updateThumbColor(this.color);
    }

    @Override // com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ui.SliderLayout
    public final void initLabelResId() {
        this.labelResId = R.string.label_res_id_04ac;
    }

    @Override // com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ui.SliderLayout
    public final void relayout() {
        // Recolors after the base relayout so the stored color is applied to the drawables once
        // layout has run.
        super.relayout();
        applyThumbColor();
    }

    @Override // com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ui.SliderLayout
    public final void setThumbColors(int color, int alpha) {
        // Both values are stored before recoloring because applyThumbColor reads this.color; this
        // class's recoloring never reads alpha.
        this.color = color;
        this.alpha = alpha;
        applyThumbColor();
    }

    @Override // com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ui.SliderLayout
    public final void setupSeekBarBackground() {
        GradientDrawable gradientDrawable;
        GradientDrawable gradientDrawable2 = null;
        Drawable drawable = getContext().getDrawable(R.drawable.drawable_0a5b);
        this.seekBar.setBackground(drawable);
        Drawable background = this.seekBar.getBackground();
        // A plain GradientDrawable background serves as both the track gradient and the secondary
        // gradient. A LayerDrawable supplies each one from its own layer id. Any other type, or a
        // layer that is not a GradientDrawable, leaves the field null. A null background leaves
        // both fields unchanged.
        if (background != null) {
            boolean isGradient = background instanceof GradientDrawable;
            if (isGradient) {
                gradientDrawable = (GradientDrawable) background;
            } else if (background instanceof LayerDrawable) {
                Drawable startLayer = ((LayerDrawable) background).findDrawableByLayerId(R.id.start_layer_0353);
                gradientDrawable = startLayer instanceof GradientDrawable ? (GradientDrawable) startLayer : null;
            } else {
                gradientDrawable = null;
            }
            this.backgroundGradient = gradientDrawable;
            if (isGradient) {
                gradientDrawable2 = (GradientDrawable) background;
            } else if (background instanceof LayerDrawable) {
                Drawable secondaryLayer = ((LayerDrawable) background).findDrawableByLayerId(R.id.secondary_layer_0586);
                gradientDrawable2 = secondaryLayer instanceof GradientDrawable ? (GradientDrawable) secondaryLayer : null;
            }
            this.secondaryGradient = gradientDrawable2;
        }
        // The progress drawable must be a LayerDrawable. Its background layer is wrapped in an
        // inset of 0 on every side and put back under the same id. mutate() comes first so the
        // change does not spread to other drawables that share the same constant state.
        LayerDrawable layerDrawable = (LayerDrawable) this.seekBar.getProgressDrawable();
        Drawable backgroundLayer = layerDrawable.findDrawableByLayerId(android.R.id.background);
        InsetDrawable insetDrawable = new InsetDrawable(backgroundLayer, 0, 0, 0, 0);
        this.progressInset = insetDrawable;
        layerDrawable.mutate();
        layerDrawable.setDrawableByLayerId(android.R.id.background, this.progressInset);
    }

    @Override // com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ui.SliderLayout
    public final void setupThumbView() {
        // Base setup runs first, and then the thumb is switched to opacity mode.
        super.setupThumbView();
        this.thumbView.setOpacityMode(true);
        // The stroke color and width loaded here are read later by setAdaptiveStroke.
        this.adaptiveStrokeColor = getContext().getColor(R.color.adaptive_stroke_color_06ce);
        this.strokeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.stroke_width_0e73);
        ((LayerDrawable) this.thumbView.getThumbBackgroundView().getBackground()).findDrawableByLayerId(R.id.thumb_drawable_0126);
        ImageView colorSizeView = this.thumbView.getColorSizeView();
        Drawable drawable = colorSizeView.getDrawable();
        // Only a GradientDrawable can be recolored by applyThumbColor, so it is kept and its view
        // hidden. Any other drawable leaves colorSizeGradient null and the view visible.
        if (drawable instanceof GradientDrawable) {
            this.colorSizeGradient = (GradientDrawable) drawable;
            colorSizeView.setVisibility(INVISIBLE);
        }
    }
}
