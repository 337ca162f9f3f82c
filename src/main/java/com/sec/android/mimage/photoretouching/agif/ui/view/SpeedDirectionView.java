/*
 * A speed and direction panel: three direction buttons in a row and a seek bar with a label
 * showing a speed level from 1 to 15. The constructor inflates the views, records the button row's
 * children in buttonViews, and chains the accessibility order. It then starts at progress 399
 * (level 4) and only afterwards hands itself to a SpeedSeekBarListener. updateButtonLayout first
 * places the panel itself through updateSelfLayout. It then lays out the buttons and seek bar
 * horizontally in portrait and vertically in landscape, scaling button size to the available
 * length.
 */
package com.sec.android.mimage.photoretouching.agif.ui.view;

import effect.EffectModeAdapter;

import screen.ScreenUtils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SeslAbsSeekBar;
import androidx.appcompat.widget.SeslSeekBar;

import com.sec.android.mimage.photoretouching.R;

import config.SpeedConfig;

import java.util.ArrayList;

import device.FeatureFlags;

import listener.SpeedSeekBarListener;

import utils.AccessibilityUtils;
import utils.ActivityUtils;
import utils.CompatUtils;
import utils.FeatureUtils;

public class SpeedDirectionView extends FrameLayout {
    public static final int DEFAULT_VALUE;
    /**
     * Children of buttonLayout in inflated order, kept so that updateButtonLayout can remove and
     * re-add them: forward in portrait, reversed in landscape.
     */
    public final ArrayList buttonViews;
    public final LinearLayout buttonLayout;
    public LinearLayout directionLayout;
    public final TextView speedText;
    public final LinearLayout valueContainer;
    public SeslSeekBar speedSeekBar;
    public LinearLayout speedLayout;
    public final ImageButton firstDirectionButton;
    public final ImageButton secondDirectionButton;
    public final ImageButton thirdDirectionButton;
    public EffectModeAdapter bottomButtonListener;

    static {
        DEFAULT_VALUE = 0;
    }

    public SpeedDirectionView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.directionLayout = null;
        this.speedLayout = null;
        this.speedSeekBar = null;
        this.buttonViews = new ArrayList();
        inflate(getContext(), R.layout.speed_direct_bar_view, this);
        this.directionLayout = (LinearLayout) findViewById(R.id.direct_layout);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.speed_layout);
        this.speedLayout = linearLayout;
        this.valueContainer = (LinearLayout) linearLayout.findViewById(R.id.value_container);
        this.speedText = (TextView) this.speedLayout.findViewById(R.id.speed_value);
        this.speedSeekBar = (SeslSeekBar) this.speedLayout.findViewById(R.id.speed_seekBar);
        // Accessibility focus is chained: after type6_btn comes the normal button, then the
        // backward button, then the third button, then this seek bar; the lines below set the rest
        // of the chain.
        this.speedSeekBar.setAccessibilityTraversalAfter(R.id.third_btn);
        LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.direct_button_layout);
        this.buttonLayout = linearLayout2;
        // Field names follow order in code, not ids: first is normal_button, second is
        // backward_button, third is third_btn.
        this.secondDirectionButton = (ImageButton) linearLayout2.findViewById(R.id.backward_button);
        this.firstDirectionButton = (ImageButton) linearLayout2.findViewById(R.id.normal_button);
        this.thirdDirectionButton = (ImageButton) linearLayout2.findViewById(R.id.third_btn);
        this.firstDirectionButton.setAccessibilityTraversalAfter(R.id.type6_btn);
        this.secondDirectionButton.setAccessibilityTraversalAfter(R.id.normal_button);
        this.thirdDirectionButton.setAccessibilityTraversalAfter(R.id.backward_button);
        // Taken before any re-layout, so this list fixes the inflated order that portrait later
        // restores.
        for (int i = 0; i < this.buttonLayout.getChildCount(); i++) {
            this.buttonViews.add(this.buttonLayout.getChildAt(i));
        }
        // Starts with the speed row disabled and the normal direction selected; setButtonsSelected
        // changes the selection later.
        this.speedLayout.setEnabled(false);
        findViewById(R.id.normal_button).setSelected(true);
        this.speedText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // Progress runs from 0 to 1499, which setSpeedValue shows as level progress / 100 + 1, so
        // 1 to 15; 399 gives 3 + 1 = 4.
        this.speedSeekBar.setMax(1499);
        int speedLevel = SpeedConfig.speedLevel;
        setSpeedValue(399);
        // Attached after the first setSpeedValue, so that initial setProgress reaches no listener.
        this.speedSeekBar.setOnSeekBarChangeListener(new SpeedSeekBarListener(this));
    }

    /**
     * Returns the length available along the panel's long side. In portrait this is the screen
     * width. In landscape it is the screen height less ae_bottom_view_bottom_margin, and less the
     * navigation bar height when one is shown. The landscape branch casts the context, which must
     * therefore be an Activity.
     */
    private int getTotalWidth() {
        int width;
        int s = FeatureFlags.getScreenWidth(getContext());
        if (ScreenUtils.isPortrait(getContext())) {
            width = s;
        } else {
            width = FeatureFlags.getScreenHeight(getContext()) - getContext().getResources().getDimensionPixelSize(R.dimen.ae_bottom_view_bottom_margin);
            if (FeatureUtils.isNavigationBarShown((Activity) getContext())) {
                width -= FeatureFlags.getNavigationBarHeight(getContext());
            }
        }
        return width;
    }

    /**
     * Builds the label from the speed_ae string, a space, then the number formatted by
     * AccessibilityUtils.formatNumber.
     */
    public final String formatSpeed(int speed) {
        StringBuilder sb = new StringBuilder();
        sb.append(getResources().getString(R.string.speed_ae));
        sb.append(" ");
        sb.append(AccessibilityUtils.formatNumber(speed));
        return sb.toString();
    }

    /**
     * Looks the views up by id on each call. The arguments map to normal_button, backward_button
     * and third_btn in that order, which are the first, second and third button fields.
     */
    public final void setButtonsSelected(boolean normalSelected, boolean backwardSelected, boolean thirdSelected) {
        findViewById(R.id.normal_button).setSelected(normalSelected);
        findViewById(R.id.backward_button).setSelected(backwardSelected);
        findViewById(R.id.third_btn).setSelected(thirdSelected);
    }

    public final void updateTooltips() {
        this.thirdDirectionButton.semSetHoverPopupType(0);
        this.firstDirectionButton.semSetHoverPopupType(0);
        this.secondDirectionButton.semSetHoverPopupType(0);
        this.thirdDirectionButton.setTooltipText(ActivityUtils.getString(getContext(), R.string.slow_btn));
        this.firstDirectionButton.setTooltipText(ActivityUtils.getString(getContext(), R.string.normal_btn));
        this.secondDirectionButton.setTooltipText(ActivityUtils.getString(getContext(), R.string.backward_btn));
    }

    /**
     * The casts here and in updateSelfLayout require this view to sit in a RelativeLayout, and
     * buttonLayout, speedLayout, the seek bar and valueContainer to sit in LinearLayouts.
     */
    public final void updateButtonLayout() {
        int seekBarHeight;
        int seekBarWidth;
        updateSelfLayout();
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.directionLayout.getLayoutParams();
        // Both branches reset size and margins the same way; only gravity and orientation differ.
        if (ScreenUtils.isPortrait(getContext())) {
            marginLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            marginLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            marginLayoutParams.setMargins(0, 0, 0, 0);
            this.directionLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            this.directionLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            marginLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            marginLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            marginLayoutParams.setMargins(0, 0, 0, 0);
            this.directionLayout.setGravity(Gravity.CENTER_VERTICAL);
            this.directionLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        this.directionLayout.setLayoutParams(marginLayoutParams);
        int totalWidth = getTotalWidth();
        int dimensionPixelSize = getContext().getResources().getDimensionPixelSize(R.dimen.ae_bottom_view_width);
        // Caps the length at ae_bottom_view_width, so the scale never exceeds 1. For example, 900
        // px available against a 1000 px dimen gives 0.9 and turns a 100 px button into 90 px,
        // while 1200 px available keeps the scale at 1.
        if (totalWidth >= dimensionPixelSize) {
            totalWidth = dimensionPixelSize;
        }
        // Button sizes shrink with the available width.
        float scale = ((float) totalWidth) / dimensionPixelSize;
        int dimensionPixelSize2 = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.speed_direct_button_size) * scale);
        // Both sizes scale the same dimen, so every button is square.
        int dimensionPixelSize3 = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.speed_direct_button_size) * scale);
        if (ScreenUtils.isPortrait(getContext())) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.buttonLayout.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            this.buttonLayout.setLayoutParams(layoutParams);
            this.buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            // In portrait the row spans the full capped length and is one button tall; landscape
            // swaps the two.
            CompatUtils.setSizeAndMargins(this.buttonLayout, totalWidth, dimensionPixelSize2, 0, 0, 0, getResources().getDimensionPixelSize(R.dimen.speed_direct_button_bottom_margin));
            // Children are removed and re-added to change their order, since a LinearLayout places
            // children in child order.
            this.buttonLayout.removeAllViews();
            for (int i = 0; i < this.buttonViews.size(); i++) {
                this.buttonLayout.addView((View) this.buttonViews.get(i));
            }
            ImageButton imageButton = this.secondDirectionButton;
            int dimensionPixelSize4 = getResources().getDimensionPixelSize(R.dimen.speed_direct_third_btn_start_margin);
            ImageButton imageButton2 = this.firstDirectionButton;
            CompatUtils.setSizeAndMargins(imageButton, dimensionPixelSize3, dimensionPixelSize2, dimensionPixelSize4, 0, 0, 0);
            CompatUtils.setSizeAndMargins(imageButton2, dimensionPixelSize3, dimensionPixelSize2, getResources().getDimensionPixelSize(R.dimen.speed_direct_third_btn_end_margin), 0, 0, 0);
            CompatUtils.setSizeAndMargins(this.thirdDirectionButton, dimensionPixelSize3, dimensionPixelSize2, getResources().getDimensionPixelSize(R.dimen.speed_direct_third_btn_start_margin), 0, getResources().getDimensionPixelSize(R.dimen.speed_direct_third_btn_end_margin), 0);
        } else {
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) this.buttonLayout.getLayoutParams();
            layoutParams2.gravity = Gravity.CENTER_VERTICAL;
            this.buttonLayout.setLayoutParams(layoutParams2);
            this.buttonLayout.setOrientation(LinearLayout.VERTICAL);
            CompatUtils.setSizeAndMargins(this.buttonLayout, dimensionPixelSize2, totalWidth, 0, 0, 0, 0);
            this.buttonLayout.removeAllViews();
            // Landscape re-adds the children in reverse, so the last inflated child ends up at the
            // top of the vertical column.
            for (int i = this.buttonViews.size() - 1; i >= 0; i--) {
                this.buttonLayout.addView((View) this.buttonViews.get(i));
            }
            CompatUtils.setSizeAndMargins(this.firstDirectionButton, dimensionPixelSize2, dimensionPixelSize3, getResources().getDimensionPixelSize(R.dimen.speed_direct_third_btn_top_margin), getResources().getDimensionPixelSize(R.dimen.speed_direct_third_btn_start_margin), 0, getResources().getDimensionPixelSize(R.dimen.speed_direct_third_btn_end_margin));
            CompatUtils.setSizeAndMargins(this.secondDirectionButton, dimensionPixelSize2, dimensionPixelSize3, getResources().getDimensionPixelSize(R.dimen.speed_direct_third_btn_top_margin), getResources().getDimensionPixelSize(R.dimen.speed_direct_third_btn_start_margin), 0, 0);
            CompatUtils.setSizeAndMargins(this.thirdDirectionButton, dimensionPixelSize2, dimensionPixelSize3, getResources().getDimensionPixelSize(R.dimen.speed_direct_third_btn_top_margin), getResources().getDimensionPixelSize(R.dimen.speed_direct_third_btn_end_margin), getResources().getDimensionPixelSize(R.dimen.speed_direct_third_btn_top_margin), 0);
        }
        this.buttonLayout.setBackground(getResources().getDrawable(R.drawable.selector_speed_direct_bar_button_bg2, getContext().getTheme()));
        this.secondDirectionButton.setBackground(getResources().getDrawable(R.drawable.speed_direct_button_selected_bg, getContext().getTheme()));
        this.secondDirectionButton.setImageResource(R.drawable.selector_ae_backward_button);
        this.thirdDirectionButton.setBackground(getResources().getDrawable(R.drawable.speed_direct_button_selected_bg, getContext().getTheme()));
        this.thirdDirectionButton.setImageResource(R.drawable.selector_ae_third_button);
        this.firstDirectionButton.setBackground(getResources().getDrawable(R.drawable.speed_direct_button_selected_bg, getContext().getTheme()));
        this.firstDirectionButton.setImageResource(R.drawable.selector_ae_normal_button);
        if (ScreenUtils.isPortrait(getContext())) {
            LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) this.speedLayout.getLayoutParams();
            layoutParams3.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams3.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.speedLayout.setLayoutParams(layoutParams3);
            this.speedLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) this.speedLayout.getLayoutParams();
            layoutParams4.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams4.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.speedLayout.setLayoutParams(layoutParams4);
            this.speedLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        updateSpeedTextLayout();
        int dimensionPixelSize5 = getResources().getDimensionPixelSize(R.dimen.speed_seekbar_vertical_width);
        // The seek bar's length is the smaller of speed_seekbar_total_width and the available
        // length, and its thickness is speed_seekbar_vertical_width. Portrait uses the length as
        // the width; landscape uses it as the height.
        int min = Math.min(getResources().getDimensionPixelOffset(R.dimen.speed_seekbar_total_width), getTotalWidth());
        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) this.speedSeekBar.getLayoutParams();
        if (ScreenUtils.isPortrait(getContext())) {
            seekBarHeight = dimensionPixelSize5;
        } else {
            seekBarHeight = min;
        }
        layoutParams5.height = seekBarHeight;
        if (ScreenUtils.isPortrait(getContext())) {
            seekBarWidth = min;
        } else {
            seekBarWidth = dimensionPixelSize5;
        }
        layoutParams5.width = seekBarWidth;
        if (ScreenUtils.isPortrait(getContext())) {
            // The seek bar mode switches between 5 and 6 with orientation, and the padding moves
            // from the sides to the top and bottom to follow the bar's axis.
            this.speedSeekBar.setMode(5);
            // setMargins does not clear a relative start margin, so the start margin set by the
            // landscape branch is reset here explicitly.
            layoutParams5.setMarginStart(0);
            this.speedSeekBar.setPadding(getResources().getDimensionPixelOffset(R.dimen.speed_seekbar_vertical_paddingtop), 0, getResources().getDimensionPixelOffset(R.dimen.speed_seekbar_vertical_paddingtop), 0);
            layoutParams5.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.speed_seekbar_vertical_margintop), 0, 0);
            this.speedSeekBar.setThumbOffset(getResources().getDimensionPixelOffset(R.dimen.speed_seekbar_vertical_thumb_offset));
            layoutParams5.gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            this.speedSeekBar.setMode(6);
            this.speedSeekBar.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.speed_seekbar_vertical_paddingtop), 0, getResources().getDimensionPixelOffset(R.dimen.speed_seekbar_vertical_paddingtop));
            layoutParams5.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.speed_seekbar_vertical_margintop));
            // This zeroes only the absolute margins; the start margin set just above stays in
            // effect.
            layoutParams5.setMargins(0, 0, 0, 0);
            this.speedSeekBar.setThumbOffset(getResources().getDimensionPixelOffset(R.dimen.speed_seekbar_vertical_thumb_offset2));
            layoutParams5.gravity = Gravity.CENTER_VERTICAL;
        }
        this.speedSeekBar.setLayoutParams(layoutParams5);
        if (ScreenUtils.isPortrait(getContext())) {
            LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) this.valueContainer.getLayoutParams();
            layoutParams6.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams6.height = getResources().getDimensionPixelSize(R.dimen.speed_direct_container_horizon_height);
            layoutParams6.gravity = Gravity.CENTER;
            this.valueContainer.setPadding(getResources().getDimensionPixelOffset(R.dimen.speed_direct_container_horizon_paddingtop), 0, getResources().getDimensionPixelOffset(R.dimen.speed_direct_container_horizon_paddingtop), 0);
            this.valueContainer.setLayoutParams(layoutParams6);
        } else {
            LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) this.valueContainer.getLayoutParams();
            layoutParams7.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams7.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams7.gravity = Gravity.CENTER;
            this.valueContainer.setLayoutParams(layoutParams7);
            this.valueContainer.setPadding(getResources().getDimensionPixelOffset(R.dimen.speed_seekbar_vertical_margintop), 0, 0, 0);
            this.speedSeekBar.setMinHeight(getResources().getDimensionPixelSize(R.dimen.speed_direct_container_horizon_height));
        }
        this.speedSeekBar.setBackground(getResources().getDrawable(R.drawable.apply_progress_horizontal_holo_dark, null));
        this.speedSeekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_mtrl, null));
        this.speedSeekBar.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.speed_direct_seekbar_progress_color, null)));
        // The track tint is applied only in landscape; in portrait the seek bar keeps whatever
        // track tint it already has.
        if (!ScreenUtils.isPortrait(getContext())) {
            this.speedSeekBar.setProgressBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.background_track_color, null)));
        }
    }

    /**
     * Casts to RelativeLayout params, so the parent must be a RelativeLayout. Rule 12 is
     * ALIGN_PARENT_BOTTOM, 15 is CENTER_VERTICAL and 21 is ALIGN_PARENT_END. Portrait docks the
     * panel full width at the bottom and drops the other two rules. Landscape docks it full height
     * at the end edge and drops the bottom rule.
     */
    public final void updateSelfLayout() {
        if (ScreenUtils.isPortrait(getContext())) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.ae_bottom_view_bottom_margin);
            // The bottom margin adds the two dimens; for example, 20 px plus 60 px gives 80 px.
            layoutParams.setMargins(0, 0, 0, getContext().getResources().getDimensionPixelSize(R.dimen.speed_direct_button_bottom_margin) + dimensionPixelOffset);
            layoutParams.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.speed_direct_third_btn_top_margin));
            layoutParams.removeRule(21);
            layoutParams.removeRule(15);
            layoutParams.addRule(12);
            setLayoutParams(layoutParams);
            return;
        }
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams2.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams2.addRule(21);
        layoutParams2.removeRule(12);
        layoutParams2.setMarginEnd(getContext().getResources().getDimensionPixelSize(R.dimen.speed_normal_margin_end));
        // The top margin reuses ae_bottom_view_bottom_margin, the same offset that getTotalWidth
        // subtracts from the screen height in landscape.
        layoutParams2.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.ae_bottom_view_bottom_margin), 0, 0);
        setLayoutParams(layoutParams2);
    }

    /**
     * False when directionLayout is null or not VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    public boolean getVisibilitySpeedDirect() {
        View view = this.directionLayout;
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public void setAgifBottomButtonInterface(EffectModeAdapter d) {
        this.bottomButtonListener = d;
    }

    /**
     * Reads the progress back instead of using value, because setProgress clamps to 0..1499. So
     * 2000 shows level 15, -5 shows level 1 and 399 shows level 4, with integer division grouping
     * 100 progress steps into each level.
     */
    public void setSpeedValue(int value) {
        SeslAbsSeekBar seekBar = this.speedSeekBar;
        seekBar.setProgress(value);
        int progress = seekBar.getProgress();
        int speedLevel = SpeedConfig.speedLevel;
        this.speedText.setText(formatSpeed((progress / 100) + 1));
    }

    /**
     * The text size is set in raw pixels from an already resolved dimen, so it is not converted a
     * second time. Landscape fixes the label width at speed_text_large_width, while portrait wraps
     * the label to its content.
     */
    public final void updateSpeedTextLayout() {
        ViewGroup.LayoutParams layoutParams = this.speedText.getLayoutParams();
        if (ScreenUtils.isPortrait(getContext())) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.speed_text_large_width);
        }
        this.speedText.setLayoutParams(layoutParams);
        this.speedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimensionPixelOffset(R.dimen.speed_text_font_size));
    }
}
