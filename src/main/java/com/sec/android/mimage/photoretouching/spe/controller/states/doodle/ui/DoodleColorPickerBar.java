/*
 * Hosts five colour pickers from one inflated layout and shows the one matching the current pen
 * code, or only the palette bar when FeatureFlags.usePaletteBar is set. Chip and quick-select
 * clicks from any picker end in applyColor, which forwards the colour to the controller cast as
 * DoodleBrushSettings. setDoodle must be called first, because applyColor ignores clicks while
 * controller is null. setPen stores the pen code, sets visibility and then rebuilds the picker
 * layout through updateLayout. setIndex validates and records the selected index and pushes it to
 * the active picker. Listeners exist only while the bar is attached to a window.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ui;

import colorbar.ColorPickerBase;

import chip.ChipClickListener;

import doodle.DoodleBrushSettings;
import doodle.DoodleEditState;

import doodle.DoodleBase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.spe.view.customview.ColorBar;

import analytics.AnalyticsLogger;
import analytics.EventFeature;
import analytics.LogScreen;

import feature.FeatureFlags;

import common.ColorResources;

public class DoodleColorPickerBar extends RelativeLayout implements
        ChipClickListener, View.OnClickListener {

    public final ColorBar colorBar;
    public final MosaicColorPickerBar mosaicPicker;
    public final PatternColorPickerBar patternPicker;
    public final ColorPickerBase paletteBar;
    public final HighlightColorBar highlightBar;
    /**
     * Selected colour index as last recorded by setIndex; applyColor compares against it but never
     * updates it.
     */
    public int index = 0;
    public DoodleBase controller;
    /**
     * Pen code: 3 and 103 select the mosaic picker, 9 the pattern picker, 5 and 105 the highlight
     * bar, and 99 hides the bar. Any other code uses the colour bar.
     */
    public int pen = 1;

    public DoodleColorPickerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflate(getContext(), R.layout.color_picker_bar, this);

        colorBar = (ColorBar) this.findViewById(R.id.color_bar);
        colorBar.setTabIndicatorColor(R.drawable.indicater_down_img_white);
        mosaicPicker = (MosaicColorPickerBar) this.findViewById(R.id.mosaic_bar);
        patternPicker = (PatternColorPickerBar) this.findViewById(R.id.pattern_bar);
        paletteBar = (ColorPickerBase) this.findViewById(R.id.picker_base);
        highlightBar = (HighlightColorBar) this.findViewById(R.id.highlightbar);
        highlightBar.setTabIndicatorColor(R.drawable.indicater_down_img_white);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Every touch reaching the bar is consumed, so taps between pickers never fall through to
        // views behind it.
        return true;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        colorBar.setChipClickListener(this);
        mosaicPicker.setListener(this);
        patternPicker.setListener(this);
        paletteBar.setListener(this);
        highlightBar.setChipClickListener(this);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Clearing mirrors the registration in onAttachedToWindow, leaving no picker holding a
        // reference to a detached bar.
        colorBar.setChipClickListener(null);
        mosaicPicker.setListener(null);
        patternPicker.setListener(null);
        paletteBar.setListener(null);
        highlightBar.setChipClickListener(null);
    }

    @Override
    public final void startAnimation(Animation animation) {
        if (pen == 99) {
            return;
        }
        if (pen == 8) {
            // For pen 8 the controller is cast to DoodleEditState. The animation is skipped while
            // a style-8 stroke with points is in progress.
            if (((DoodleEditState) controller).penStatus != null && ((DoodleEditState) controller).penInfo != null) {
                if (((DoodleEditState) controller).penStatus.getPenStyle() == 8
                        && !((DoodleEditState) controller).penInfo.isEmpty() && ((DoodleEditState) controller).penInfo.points.size() > 0) {
                    return;
                }
            }
        }
        // With fill-after off, the view returns to its normal state once the animation ends.
        animation.setFillAfter(false);
        super.startAnimation(animation);
    }

    @Override
    public void setVisibility(int visibility) {
        if (pen == 99) {
            // Pen 99 forces GONE whatever is requested, so the INVISIBLE that setPen passes for
            // pen 99 still ends as GONE.
            super.setVisibility(View.GONE);
        } else {
            // Pen 8 rebuilds the picker layout on every visibility change.
            if (pen == 8) {
                updateLayout();
            }
            super.setVisibility(visibility);
        }
    }

    public int getIndex() {
        return this.index;
    }

    public void setDoodle(DoodleBase controller) {
        this.controller = controller;
    }

    public void setIndex(int... args) {
        // Only the first argument is validated; the highlight and colour bars later receive the
        // whole args unchanged.
        int color = args[0];

        if (FeatureFlags.usePaletteBar && paletteBar != null) {
            // With the palette bar, the value is stored and passed on without any range check.
            index = color;
            paletteBar.setIndex(color);
            return;
        }

        // Mosaic and pattern pens (3, 103, 9) accept 0–7, and other pens accept 0–24. For example,
        // pen 3 with color 10 fails and pen 1 with color 25 fails.
        if ((pen != 3 && pen != 103 && pen != 9 || color < 8)
                && (pen == 3 || pen == 9 || color <= 24) && color >= 0) {
            index = color;
        } else {
            float scale = ColorResources.defaultScale;
            // fall back to the pen's default colour index
            index = pen != 3 && pen != 9 && pen != 103 ? 6 : 0;
        }

        // Mosaic and pattern pickers get the clamped index, while the highlight and colour bars
        // get the raw args.
        if (pen == 3 || pen == 103) {
            mosaicPicker.setIndex(index);
        } else if (pen == 9) {
            patternPicker.setIndex(index);
        } else if (pen == 5 || pen == 105) {
            highlightBar.setIndex(args);
        } else {
            colorBar.setIndex(args);
        }
    }

    public void setPen(int pen) {
        this.pen = pen;
        // Pen 99 ends as GONE through the setVisibility override.
        setVisibility(pen == 99 ? View.INVISIBLE : View.VISIBLE);
        updateLayout();
    }

    public final void updateLayout() {
        if (FeatureFlags.usePaletteBar) {
            colorBar.setVisibility(View.GONE);
            mosaicPicker.setVisibility(View.GONE);
            patternPicker.setVisibility(View.GONE);
            highlightBar.setVisibility(View.GONE);

            paletteBar.setVisibility(View.VISIBLE);
            paletteBar.refresh();
        } else {
            // Outside the palette mode, exactly one of the four pen pickers is visible for any pen
            // code.
            colorBar.setVisibility(pen == 3 || pen == 103
                    || pen == 9 || pen == 5
                    || pen == 105 ? View.GONE : View.VISIBLE);
            mosaicPicker.setVisibility(pen == 3 ||
                    pen == 103 ?
                    View.VISIBLE : View.GONE);
            patternPicker.setVisibility(pen == 9 ? View.VISIBLE : View.GONE);
            highlightBar.setVisibility(pen == 5 ||
                    pen == 105 ?
                    View.VISIBLE : View.GONE);

            paletteBar.setVisibility(View.GONE);

            if (pen == 3 ||
                    pen == 103) {
                mosaicPicker.refresh();
                // The mosaic picker is centred horizontally, with its top margin and height taken
                // from the mode indicator dimensions; pen 9 does the same for the pattern picker.
                RelativeLayout.LayoutParams param = (LayoutParams) mosaicPicker.getLayoutParams();
                param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                param.topMargin = getContext().getApplicationContext().getResources()
                        .getDimensionPixelOffset(R.dimen.mode_indicator_margin_bottom);
                param.height = getContext().getResources().getDimensionPixelSize(
                        R.dimen.mode_indicator_height);
            } else if (pen == 9) {
                patternPicker.refresh();
                RelativeLayout.LayoutParams param = (LayoutParams) patternPicker.getLayoutParams();
                param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                param.topMargin = getContext().getApplicationContext().getResources()
                        .getDimensionPixelOffset(R.dimen.mode_indicator_margin_bottom);
                param.height = getContext().getResources().getDimensionPixelSize(
                        R.dimen.mode_indicator_height);
            } else if (pen == 5 ||
                    pen == 105) {
                // The highlight and colour bars are reset to unit scale instead of having their
                // layout parameters changed.
                highlightBar.applyScale(1.0f);
            } else {
                colorBar.applyScale(1.0f);
            }
        }
    }

    @Override
    public final void onChipClick(int newColor) {
        this.applyColor(newColor);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.quick_select:
                // Quick select applies colour 24 through the same path as a chip click.
                applyColor(24);
                break;
        }
    }

    public final void applyColor(int newColor) {
        if (controller != null) {
            // The colour is sent if it differs from index, or if it is 7 or 24 on a pen other than
            // 3, 103 or 9. With index 7 and colour 7, pen 1 reapplies it but pen 3 ignores it.
            if (newColor != index
                    || pen != 3 && pen != 103 && pen != 9
                    && (newColor == 7 || newColor == 24)) {
                ((DoodleBrushSettings) controller).setColor(newColor, true);
                // The analytics event is logged only when the palette bar is off.
                if (!FeatureFlags.usePaletteBar) {
                    AnalyticsLogger.sendEvent(LogScreen.SCREEN_DECORATION,
                            EventFeature.SPE_SELECT_DOODLE_COLOR_SELECTOR_ID);
                }
            }
        }
    }

}
