/*
 * Builds and lays out the bottom control strip of an animated-image editor. The strip has two
 * panels: a ratio submenu with portrait/landscape preview toggles and ratio buttons, and a speed
 * panel with a seek bar and up, reset and down buttons. The constructor inflates the layout, and
 * bindViews resolves the views, sets the initial selection and speed, and runs the size passes
 * once; updateLayoutState re-runs them later. The enabled flags of ratioSubMenu and
 * seekBarContainer record which panel is open, and the show, hide and reset methods change
 * visibility and that flag together. Most size calculations branch on d_2.x(context), swapping
 * widths and heights between its two outcomes.
 */
package com.sec.android.mimage.photoretouching.agif.ui;

import common.DisplayUtils;
import common.WindowUtils;
import common.ViewTextUtils;
import common.ResourceUtils;
import common.LayoutUtils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Size;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SeslSeekBar;

import com.bumptech.glide.d_2;
import com.sec.android.mimage.photoretouching.R;

import ratio.RatioType;

import callback.AgifBottomButtonInterface;

import editor.AgifBottomButtonHandler;
import editor.AgifEditorBase;

import control.SpeedSeekBarChangeListener;

import device.DeviceUtils;

/**
 * Custom FrameLayout whose public view fields are filled by bindViews during construction, so
 * every method below assumes they are already bound.
 */
public class AgifBottomButtonPortrait extends FrameLayout {
    public static final int MODE_NONE = 0;
    public ImageView portraitIcon;
    public ImageView landscapeIcon;
    public FrameLayout portraitPreviewFrame;
    public FrameLayout landscapePreviewFrame;
    public LinearLayout previewToggleLayout;
    public FrameLayout origRatioFrame;
    public FrameLayout ratio1x1Frame;
    public FrameLayout ratio3x4Frame;
    public FrameLayout ratio4x3Frame;
    public FrameLayout ratio16x9Frame;
    public FrameLayout ratio9x16Frame;
    public FrameLayout freeRatioFrame;
    public FrameLayout coverRatioFrame;
    public ImageView ratio1x1Icon;
    public ImageView ratio4x3Icon;
    public ImageView ratio16x9Icon;
    public ImageView ratio3x4Icon;
    public ImageView ratio9x16Icon;
    public LinearLayout toolBarLayout;
    /**
     * Null until bindViews runs; getVisibilityRatio checks for null, but the other methods use
     * this field directly.
     */
    public LinearLayout ratioSubMenu = null;
    public LinearLayout labelContainer;
    public FrameLayout bottomContainer;
    public TextView secondLabel;
    public TextView firstLabel;
    public TextView thirdLabel;
    /**
     * Enabled while the speed panel is open; the hide, reset and show methods test this flag
     * rather than visibility before collapsing the speed views.
     */
    public View seekBarContainer = null;
    public View speedContainer = null;
    public SeslSeekBar speedSeekBar = null;
    public ImageButton speedUpButton;
    public TextView speedLabel;
    public ImageButton speedResetButton;
    public ImageButton speedDownButton;
    public LinearLayout controlPanel;
    /**
     * Must be an AgifBottomButtonHandler, because resetPanel, showRatioMenu and showSpeedControls
     * cast it and write its ratioMenuVisible field; set it through setAgifBottomButtonInterface
     * before calling those methods.
     */
    public AgifBottomButtonInterface buttonListener;
    /**
     * Chooses which pair of ratio buttons updateRatioSelection shows: true shows 4:3 and 16:9,
     * false shows 3:4 and 9:16.
     */
    public boolean isLandscapePreview = true;

    public AgifBottomButtonPortrait(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflation and binding happen here, so the view fields are resolved before any other call
        // on this instance.
        inflateLayout();
    }

    // The cover ratio button is offered only on supported devices, excluding the F700/F707 models.
    public static boolean isCompatibleDevice() {
        return DeviceUtils.isFoldDevice() && d_2.d > 0.0F && d_2.e_3 > 0.0F && !Build.MODEL.contains("F700") && !Build.MODEL.contains("F707");
    }

    /**
     * Returns the length available along the strip. When d_2.x is true this is the screen width.
     * Otherwise it is the screen height minus the editor bottom margin, minus the side inset width
     * when the window has one. The context must be an Activity, because hasSideInset receives it
     * through a cast.
     */
    private int getTotalWidth() {
        int width = DeviceUtils.getScreenWidth(this.getContext());
        if (!d_2.x(this.getContext())) {
            width = DeviceUtils.getScreenHeight(this.getContext()) - this.getContext().getResources().getDimensionPixelSize(R.dimen.editor_bottom_layout_margin);
            // Side insets reduce the usable length only in the non-d_2.x branch, where the height
            // is used as the length.
            if (WindowUtils.hasSideInset((Activity) this.getContext())) {
                width -= DeviceUtils.getSideInsetWidth(this.getContext());
            }
        }

        return width;
    }

    /**
     * Refresh pass for layout changes. If the ratio submenu is currently VISIBLE, its enabled flag
     * is set to match, so the open-panel state agrees with what is shown before the three size and
     * visibility passes run again.
     */
    public final void updateLayoutState() {
        if (this.getVisibilityRatio()) {
            this.ratioSubMenu.setVisibility(View.VISIBLE);
            this.ratioSubMenu.setEnabled(true);
        }

        this.updateVisibility();
        this.updateLayoutSizes();
        this.updateSeekBarLayout();
    }

    /**
     * Builds the speed label text as the localized speed word, a space, and the number formatted
     * by ViewTextUtils; for example, level 4 gives the speed word followed by " 4".
     */
    public String formatSpeedText(int value) {
        String valueString = this.getResources().getString(R.string.multi_frame_speed) + " ";
        valueString = valueString + ViewTextUtils.formatNumber(value);
        return valueString;
    }

    /**
     * Closes both panels completely with GONE, so they give up their layout space. Each panel is
     * touched only when its enabled flag shows it is open, and the flag is cleared so a later show
     * call starts from a closed state.
     */
    public final void hideAllControls() {
        this.bottomContainer.setVisibility(View.GONE);
        if (this.ratioSubMenu.isEnabled()) {
            this.ratioSubMenu.setVisibility(View.GONE);
            this.ratioSubMenu.setEnabled(false);
        }

        if (this.seekBarContainer.isEnabled()) {
            this.seekBarContainer.setVisibility(GONE);
            this.controlPanel.setVisibility(View.GONE);
            this.speedContainer.setVisibility(View.GONE);
            this.seekBarContainer.setEnabled(false);
        }

    }

    /**
     * Unlike hideAllControls, this leaves the panel views INVISIBLE, so they keep their layout
     * space, and it clears both enabled flags whether or not the panels were open. Only
     * bottomContainer is collapsed with GONE.
     */
    public final void hideControlsInvisible() {
        if (this.seekBarContainer.isEnabled()) {
            this.seekBarContainer.setEnabled(false);
        }

        if (this.ratioSubMenu.isEnabled()) {
            this.ratioSubMenu.setEnabled(false);
        }

        this.ratioSubMenu.setVisibility(INVISIBLE);
        this.seekBarContainer.setVisibility(INVISIBLE);
        this.speedContainer.setVisibility(INVISIBLE);
        this.controlPanel.setVisibility(INVISIBLE);
        this.bottomContainer.setVisibility(View.GONE);
    }

    public void inflateLayout() {
        // Inflates the layout with this view as root, then binds the children; bindViews needs the
        // inflated hierarchy, so the order matters.
        inflate(this.getContext(), R.layout.agif_bottom_button, this);
        this.bindViews();
    }

    /**
     * Resolves every child view by id and sets the starting state: ratio submenu closed, free
     * ratio selected, speed panel closed, speed-up button selected. It also sets the accessibility
     * traversal order, the seek bar range and initial value, and the seek bar listener, then runs
     * the two size passes.
     */
    public final void bindViews() {
        this.ratioSubMenu = this.findViewById(R.id.agifRatioSubMenu);
        this.toolBarLayout = this.findViewById(R.id.agifToolbarLayout);
        this.labelContainer = this.findViewById(R.id.agifLabelsContainer);
        this.freeRatioFrame = this.findViewById(R.id.agifRatioFreeBtn);
        this.ratio1x1Frame = this.findViewById(R.id.agifRatio1x1Btn);
        this.ratio3x4Frame = this.findViewById(R.id.agifRatio3x4Btn);
        this.ratio4x3Frame = this.findViewById(R.id.agifRatio4x3Btn);
        this.ratio16x9Frame = this.findViewById(R.id.agifRatio16x9Btn);
        this.ratio9x16Frame = this.findViewById(R.id.agifRatio9x16Btn);
        this.origRatioFrame = this.findViewById(R.id.agifOriginalRatioBtn);
        this.coverRatioFrame = this.findViewById(R.id.agifRatioFullScreenBtn);
        this.portraitIcon = this.findViewById(R.id.agifPreviewPortraitImage);
        this.landscapeIcon = this.findViewById(R.id.agifPreviewLandscapeImage);
        this.portraitPreviewFrame = this.findViewById(R.id.agifPreviewPortrait);
        this.landscapePreviewFrame = this.findViewById(R.id.agifPreviewLandscape);
        this.previewToggleLayout = this.findViewById(R.id.agifPreviewLayout);
        this.firstLabel = this.findViewById(R.id.agifGifFirstLabel);
        this.ratio1x1Icon = this.findViewById(R.id.agifRatio1x1Icon);
        this.ratio3x4Icon = this.findViewById(R.id.agifRatio3x4Icon);
        this.ratio4x3Icon = this.findViewById(R.id.agifRatio4x3Icon);
        this.ratio16x9Icon = this.findViewById(R.id.agifRatio16x9Icon);
        this.ratio9x16Icon = this.findViewById(R.id.agifRatio9x16Icon);
        this.secondLabel = this.findViewById(R.id.agifImageSecondLabel);
        this.thirdLabel = this.findViewById(R.id.agifRatioFullScreenLabel);
        // Only devices that pass isCompatibleDevice get the cover button made visible here; the
        // same check switches updateLayoutSizes to its six-ratio-button counts.
        if (isCompatibleDevice()) {
            this.coverRatioFrame.setVisibility(VISIBLE);
        }

        // Enabled is used as the "panel open" marker, so the ratio submenu starts marked closed.
        this.ratioSubMenu.setEnabled(false);
        this.freeRatioFrame.setSelected(true);
        // Chains accessibility focus from the header through the two preview toggles and then
        // along the ratio buttons, ending at the cover button.
        this.portraitPreviewFrame.setAccessibilityTraversalAfter(R.id.agifHeaderLayout);
        this.landscapePreviewFrame.setAccessibilityTraversalAfter(R.id.agifPreviewPortrait);
        this.origRatioFrame.setAccessibilityTraversalAfter(R.id.agifPreviewLandscape);
        this.freeRatioFrame.setAccessibilityTraversalAfter(R.id.agifOriginalRatioBtn);
        this.ratio1x1Frame.setAccessibilityTraversalAfter(R.id.agifRatioFreeBtn);
        this.ratio3x4Frame.setAccessibilityTraversalAfter(R.id.agifRatio1x1Btn);
        this.ratio4x3Frame.setAccessibilityTraversalAfter(R.id.agifRatio1x1Btn);
        this.ratio16x9Frame.setAccessibilityTraversalAfter(R.id.agifRatio4x3Btn);
        this.ratio9x16Frame.setAccessibilityTraversalAfter(R.id.agifRatio3x4Btn);
        this.coverRatioFrame.setAccessibilityTraversalAfter(R.id.agifRatio9x16Btn);
        this.seekBarContainer = this.findViewById(R.id.agifSeekbarContainer);
        this.speedContainer = this.findViewById(R.id.agifSpeedLayout);
        // The seek bar, label and speed buttons are looked up inside their containers, so those
        // containers must be bound first.
        this.speedSeekBar = this.seekBarContainer.findViewById(R.id.agifSpeedSeekBar);
        this.speedSeekBar.setAccessibilityTraversalAfter(R.id.agifSpeedDownBtn);
        this.bottomContainer = this.findViewById(R.id.agifBottomLayout);
        this.controlPanel = this.findViewById(R.id.agifControlLayout);
        this.speedResetButton = this.controlPanel.findViewById(R.id.agifSpeedResetBtn);
        this.speedUpButton = this.controlPanel.findViewById(R.id.agifSpeedUpBtn);
        this.speedDownButton = this.controlPanel.findViewById(R.id.agifSpeedDownBtn);
        this.speedUpButton.setAccessibilityTraversalAfter(R.id.agifHeaderLayout);
        this.speedResetButton.setAccessibilityTraversalAfter(R.id.agifSpeedUpBtn);
        this.speedDownButton.setAccessibilityTraversalAfter(R.id.agifSpeedResetBtn);
        this.seekBarContainer.setEnabled(false);
        this.findViewById(R.id.agifSpeedUpBtn).setSelected(true);
        this.speedLabel = this.seekBarContainer.findViewById(R.id.agifSpeedLabel);
        this.speedLabel.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        // Progress runs from 0 to 1499; at 100 steps per level this gives speed levels 1 to 15,
        // because 1499 / 100 + 1 = 15.
        this.speedSeekBar.setMax(1499);
        // The initial progress of 399 shows level 4, because 399 / 100 + 1 = 4.
        this.setSpeedValue(399);
        // Seek bar changes go to SpeedSeekBarChangeListener, which receives this view.
        this.speedSeekBar.setOnSeekBarChangeListener(new SpeedSeekBarChangeListener(this));
        // The size passes run once at bind time; later layout changes need updateLayoutState to
        // run them again.
        this.updateLayoutSizes();
        this.updateSeekBarLayout();
    }

    /**
     * Reports the enabled flag, which marks the ratio submenu as open, not its visibility.
     */
    public boolean getRatioSubMenu() {
        return this.ratioSubMenu.isEnabled();
    }

    /**
     * True only when the submenu exists and is VISIBLE; INVISIBLE and GONE both give false.
     * updateBottomMargin and updateLayoutState depend on this test.
     */
    public boolean getVisibilityRatio() {
        return this.ratioSubMenu != null && this.ratioSubMenu.getVisibility() == View.VISIBLE;
    }

    public boolean getVisibilitySpeedDirect() {
        return this.speedContainer != null && this.speedContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Closes both panels and tells the editor the ratio menu is hidden before collapsing the
     * views, so the editor refreshes its own layout with ratioMenuVisible false. bottomContainer
     * is collapsed in every case, even when neither panel was marked open.
     */
    public final void resetPanel() {
        // The cast fails unless buttonListener is an AgifBottomButtonHandler. A null listener
        // passes the cast but fails on the field write.
        AgifEditorBase editor = (AgifBottomButtonHandler) this.buttonListener;
        editor.ratioMenuVisible = false;
        editor.refreshLayout();
        if (this.ratioSubMenu.isEnabled()) {
            this.ratioSubMenu.setVisibility(View.GONE);
            this.ratioSubMenu.setEnabled(false);
        }

        if (this.seekBarContainer.isEnabled()) {
            this.seekBarContainer.setVisibility(GONE);
            this.speedContainer.setVisibility(View.GONE);
            this.controlPanel.setVisibility(View.GONE);
            this.seekBarContainer.setEnabled(false);
        }

        this.bottomContainer.setVisibility(View.GONE);
    }

    /**
     * Opens the ratio submenu. An open speed panel is closed first, so only one panel is shown at
     * a time. Focus moves to the free-ratio button, and the editor is told the menu is visible.
     */
    public final void showRatioMenu() {
        if (this.seekBarContainer.isEnabled()) {
            this.seekBarContainer.setVisibility(GONE);
            this.controlPanel.setVisibility(View.GONE);
            this.speedContainer.setVisibility(View.GONE);
            this.seekBarContainer.setEnabled(false);
        }

        this.bottomContainer.setVisibility(VISIBLE);
        this.ratioSubMenu.setVisibility(View.VISIBLE);
        this.ratioSubMenu.setEnabled(true);
        this.freeRatioFrame.requestFocus();
        AgifEditorBase editor = (AgifBottomButtonHandler) this.buttonListener;
        editor.ratioMenuVisible = true;
        editor.refreshLayout();
        // This must run after the submenu becomes VISIBLE, because updateBottomMargin checks
        // getVisibilityRatio to choose the ratio-mode margin.
        this.updateBottomMargin();
    }

    /**
     * Opens the speed panel. The editor is told first that the ratio menu is hidden, and an open
     * ratio submenu is collapsed, so the bottom margin chosen afterwards is the speed-mode one.
     */
    public final void showSpeedControls() {
        AgifEditorBase editor = (AgifBottomButtonHandler) this.buttonListener;
        editor.ratioMenuVisible = false;
        editor.refreshLayout();
        if (this.ratioSubMenu.isEnabled()) {
            this.ratioSubMenu.setVisibility(View.GONE);
            this.ratioSubMenu.setEnabled(false);
        }

        this.bottomContainer.setVisibility(VISIBLE);
        this.seekBarContainer.setVisibility(VISIBLE);
        this.speedContainer.setVisibility(VISIBLE);
        this.controlPanel.setVisibility(VISIBLE);
        // Marking the seek bar container enabled is what lets the hide and reset methods recognise
        // the speed panel as open.
        this.seekBarContainer.setEnabled(true);
        this.updateBottomMargin();
    }

    /**
     * Sets accessibility text for every control, starting with the tooltips. Ratio buttons get the
     * select-ratio template filled with two integers; for example, 3 and 4 are passed for the 3:4
     * button. The seek bar's state description is its speed level, then a comma, then the speed
     * word.
     */
    public final void updateContentDescriptions() {
        this.updateTooltips();
        String template = ResourceUtils.getString(this.getContext(), R.string.BR_AXY_DIALOG_SELECT_RATIO_TB);
        ViewTextUtils.setButtonDescription(this.origRatioFrame, ResourceUtils.getString(this.getContext(), R.string.ratio_original));
        ViewTextUtils.setButtonDescription(this.freeRatioFrame, ResourceUtils.getString(this.getContext(), R.string.BR_CZA_RATIO_FREE_TTS));
        ViewTextUtils.setButtonDescription(this.ratio1x1Frame, String.format(template, 1, 1));
        ViewTextUtils.setButtonDescription(this.ratio3x4Frame, String.format(template, 3, 4));
        ViewTextUtils.setButtonDescription(this.ratio4x3Frame, String.format(template, 4, 3));
        ViewTextUtils.setButtonDescription(this.ratio9x16Frame, String.format(template, 9, 16));
        ViewTextUtils.setButtonDescription(this.ratio16x9Frame, String.format(template, 16, 9));
        ViewTextUtils.setSelectableDescription(this.portraitPreviewFrame, ResourceUtils.getString(this.getContext(), R.string.BR_CZA_AXY_PORTRAIT));
        ViewTextUtils.setSelectableDescription(this.landscapePreviewFrame, ResourceUtils.getString(this.getContext(), R.string.BR_MAGIC_AXY_LANDSCAPE));
        ViewTextUtils.setButtonDescription(this.coverRatioFrame, ResourceUtils.getString(this.getContext(), R.string.BR_CZA_RATIO_COVER));
        this.speedDownButton.setContentDescription(ResourceUtils.getString(this.getContext(), R.string.agif_decrease_speed));
        this.speedUpButton.setContentDescription(ResourceUtils.getString(this.getContext(), R.string.agif_increase_speed));
        this.speedResetButton.setContentDescription(ResourceUtils.getString(this.getContext(), R.string.agif_reset_speed));
        // Uses the same level formula as setSpeedValue: progress 399 is read out as "4, " followed
        // by the speed word.
        this.speedSeekBar.setStateDescription(ViewTextUtils.formatNumber(this.speedSeekBar.getProgress() / 100 + 1) + ", " + ResourceUtils.getString(this.getContext(), R.string.multi_frame_speed));
    }

    /**
     * Sets the selected state of the speed-up, reset and speed-down buttons from the three flags
     * in that order; the lookups go by id on the whole view, not through the cached fields.
     */
    public final void setButtonsSelected(boolean selected, boolean resetSelected, boolean downSelected) {
        this.findViewById(R.id.agifSpeedUpBtn).setSelected(selected);
        this.findViewById(R.id.agifSpeedResetBtn).setSelected(resetSelected);
        this.findViewById(R.id.agifSpeedDownBtn).setSelected(downSelected);
    }

    /**
     * The hover popup type is set on each speed button before its tooltip text, so the tooltips
     * use the same localized strings as the content descriptions.
     */
    public final void updateTooltips() {
        this.speedDownButton.semSetHoverPopupType(0);
        this.speedUpButton.semSetHoverPopupType(0);
        this.speedResetButton.semSetHoverPopupType(0);
        this.speedDownButton.setTooltipText(ResourceUtils.getString(this.getContext(), R.string.agif_decrease_speed));
        this.speedUpButton.setTooltipText(ResourceUtils.getString(this.getContext(), R.string.agif_increase_speed));
        this.speedResetButton.setTooltipText(ResourceUtils.getString(this.getContext(), R.string.agif_reset_speed));
    }

    /**
     * The whole strip is shown only when d_2.x(context) is true and is removed from layout
     * otherwise.
     */
    public void updateVisibility() {
        if (d_2.x(this.getContext())) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
        }

    }

    /**
     * Makes the two preview icons squares of the given size, which updateLayoutSizes passes as its
     * computed ratio button length. The toggle row and both preview frames get the fixed bottom
     * icon size instead.
     */
    public void updateViewSizes(int size) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.previewToggleLayout.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = this.getResources().getDimensionPixelOffset(R.dimen.edit_bottom_icon_size);
        params.gravity = Gravity.CENTER;
        this.previewToggleLayout.setLayoutParams(params);
        MarginLayoutParams portraitImgParams = (MarginLayoutParams) this.portraitIcon.getLayoutParams();
        portraitImgParams.width = size;
        portraitImgParams.height = size;
        this.portraitIcon.setLayoutParams(portraitImgParams);
        MarginLayoutParams landscapeImgParams = (MarginLayoutParams) this.landscapeIcon.getLayoutParams();
        landscapeImgParams.width = size;
        landscapeImgParams.height = size;
        this.landscapeIcon.setLayoutParams(landscapeImgParams);
        MarginLayoutParams portraitParams = (MarginLayoutParams) this.portraitPreviewFrame.getLayoutParams();
        portraitParams.width = this.getResources().getDimensionPixelOffset(R.dimen.edit_bottom_icon_size);
        portraitParams.height = this.getResources().getDimensionPixelOffset(R.dimen.edit_bottom_icon_size);
        this.portraitPreviewFrame.setLayoutParams(portraitParams);
        MarginLayoutParams landscapeParams = (MarginLayoutParams) this.landscapePreviewFrame.getLayoutParams();
        landscapeParams.width = this.getResources().getDimensionPixelOffset(R.dimen.edit_bottom_icon_size);
        landscapeParams.height = this.getResources().getDimensionPixelOffset(R.dimen.edit_bottom_icon_size);
        this.landscapePreviewFrame.setLayoutParams(landscapeParams);
    }

    /**
     * Sizes the speed seek bar for the current orientation branch. When d_2.x is true, the bar's
     * height is the seek bar height dimension and its width is the bar-length dimension capped at
     * getTotalWidth. Otherwise the two values swap, and the bar gets a start margin and a negative
     * right margin equal to the container height dimension. Padding and thumb offset also switch
     * between horizontal and vertical sides.
     */
    public final void updateSeekBarLayout() {
        this.updateSeekBarContainerSize();
        android.view.ViewGroup.LayoutParams speedLabelParams = this.speedLabel.getLayoutParams();
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the label wraps its text in the d_2.x
        // branch and uses a fixed width otherwise.
        speedLabelParams.width = d_2.x(this.getContext()) ? -2 : this.getResources().getDimensionPixelOffset(R.dimen.agif_speed_label_width);
        this.speedLabel.setLayoutParams(speedLabelParams);
        this.speedLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.getResources().getDimensionPixelOffset(R.dimen.agif_speed_label_text_size));
        int speedSeekBarProgress = this.getResources().getDimensionPixelSize(R.dimen.agif_seekbar_height);
        // The bar length never exceeds the available strip length; for example, a 900 px dimension
        // with a 700 px total gives 700.
        int speedSeekBarAxis = Math.min(this.getResources().getDimensionPixelOffset(R.dimen.agif_seekbar_bar_ratio), this.getTotalWidth());
        RelativeLayout.LayoutParams seekBarParams = (RelativeLayout.LayoutParams) this.speedSeekBar.getLayoutParams();
        seekBarParams.height = d_2.x(this.getContext()) ? speedSeekBarProgress : speedSeekBarAxis;
        seekBarParams.width = d_2.x(this.getContext()) ? speedSeekBarAxis : speedSeekBarProgress;
        seekBarParams.topMargin = this.getResources().getDimensionPixelOffset(R.dimen.agif_seekbar_margin_vertical);
        seekBarParams.rightMargin = d_2.x(this.getContext()) ? 0 : -this.getResources().getDimensionPixelOffset(R.dimen.agif_speed_seekbar_container_height);
        int speedSeekbarContainerMarginRight = this.getResources().getDimensionPixelOffset(R.dimen.agif_speed_seekbar_container_height);
        if (d_2.x(this.getContext())) {
            seekBarParams.setMarginStart(0);
            this.speedSeekBar.setPadding(this.getResources().getDimensionPixelOffset(R.dimen.agif_speedbar_padding), 0, this.getResources().getDimensionPixelOffset(R.dimen.agif_speedbar_padding), 0);
            this.speedSeekBar.setThumbOffset(this.getResources().getDimensionPixelOffset(R.dimen.agif_seekbar_thumb_offset_left));
        } else {
            seekBarParams.setMarginStart(speedSeekbarContainerMarginRight);
            this.speedSeekBar.setPadding(0, this.getResources().getDimensionPixelOffset(R.dimen.agif_speedbar_padding), 0, this.getResources().getDimensionPixelOffset(R.dimen.agif_speedbar_padding));
            this.speedSeekBar.setThumbOffset(this.getResources().getDimensionPixelOffset(R.dimen.agif_seekbar_thumb_offset_right));
        }

        this.speedSeekBar.setLayoutParams(seekBarParams);
        // Container size is set first, and the exit button and drawables are applied after the
        // seek bar params.
        this.updateSpeedContainerLayout();
        this.updateSeekBarDrawables();
    }

    /**
     * Main size pass. It scales the speed controls to the available length, then divides the
     * available length among the ratio buttons and their gaps, and sizes the toolbar and label
     * row. Finally it reapplies label texts, styles and backgrounds from resources. The locals
     * resetSelectedWidth and speedResetButtonHeight are reused for several different quantities
     * along the way.
     */
    public final void updateLayoutSizes() {
        int requestedHeight;
        int bottomMargin;
        int buttonCount;
        int buttonGaps;
        int selectedWidth = this.getTotalWidth();
        int resetSelectedWidth = this.getContext().getResources().getDimensionPixelSize(R.dimen.agif_seekbar_container_width);
        // The speed container is never longer than the available strip; for example, a 1000 px
        // total and an 800 px dimension give 800.
        int seekbarWidth = Math.min(selectedWidth, resetSelectedWidth);
        int maxWidth = this.getContext().getResources().getDimensionPixelSize(R.dimen.agif_reset_width_max);
        int controlPanelWidth = Math.min(selectedWidth, maxWidth);
        // Scale factor for the speed buttons, at most 1.0. For example, a 300 px total with a 600
        // px maximum gives 0.5, so a 100 px button dimension becomes 50 px.
        float widthRatio = (float) controlPanelWidth / (float) maxWidth;
        resetSelectedWidth = this.getContext().getResources().getDimensionPixelSize(R.dimen.agif_view_width);
        int speedResetButtonHeight = this.getContext().getResources().getDimensionPixelSize(R.dimen.agif_view_width);
        int controlPanelButtonWidth = (int) ((float) resetSelectedWidth * widthRatio);
        int controlPanelButtonHeight = (int) ((float) speedResetButtonHeight * widthRatio);
        // The two branches pass the same scaled values with width and height swapped, so the speed
        // panel runs along whichever axis the d_2.x branch uses.
        if (d_2.x(this.getContext())) {
            LayoutUtils.setSize(this.speedContainer, seekbarWidth, controlPanelButtonWidth + this.getContext().getResources().getDimensionPixelSize(R.dimen.agif_seekbar_container_min_height));
            LayoutUtils.setSizeAndMargins(this.controlPanel, controlPanelWidth, controlPanelButtonWidth, 0, 0, 0, this.getResources().getDimensionPixelSize(R.dimen.agif_control_panel_margin_top));
            LayoutUtils.setSizeAndMargins(this.speedResetButton, controlPanelButtonHeight, controlPanelButtonWidth, this.getResources().getDimensionPixelSize(R.dimen.agif_speed_reset_bottom_margin), 0, 0, 0);
            LayoutUtils.setSizeAndMargins(this.speedUpButton, controlPanelButtonHeight, controlPanelButtonWidth, this.getResources().getDimensionPixelSize(R.dimen.agif_speed_up_margin_bottom), 0, 0, 0);
            LayoutUtils.setSizeAndMargins(this.speedDownButton, controlPanelButtonHeight, controlPanelButtonWidth, this.getResources().getDimensionPixelSize(R.dimen.agif_speed_reset_bottom_margin), 0, this.getResources().getDimensionPixelSize(R.dimen.agif_speed_up_margin_bottom), 0);
        } else {
            LayoutUtils.setSize(this.speedContainer, this.getContext().getResources().getDimensionPixelSize(R.dimen.agif_speed_seekbar_container_min_width) + controlPanelButtonWidth, seekbarWidth);
            LayoutUtils.setSizeAndMargins(this.controlPanel, controlPanelButtonWidth, controlPanelWidth, 0, 0, 0, 0);
            LayoutUtils.setSizeAndMargins(this.speedUpButton, controlPanelButtonWidth, controlPanelButtonHeight, 0, this.getResources().getDimensionPixelSize(R.dimen.agif_speed_reset_bottom_margin), 0, this.getResources().getDimensionPixelSize(R.dimen.agif_speed_up_margin_bottom));
            LayoutUtils.setSizeAndMargins(this.speedResetButton, controlPanelButtonWidth, controlPanelButtonHeight, 0, this.getResources().getDimensionPixelSize(R.dimen.agif_speed_reset_bottom_margin), 0, 0);
            LayoutUtils.setSizeAndMargins(this.speedDownButton, controlPanelButtonWidth, controlPanelButtonHeight, 0, this.getResources().getDimensionPixelSize(R.dimen.agif_speed_up_margin_bottom), 0, 0);
        }

        // Backgrounds and icons are fetched again with the current theme on each call, so
        // rerunning this pass applies current resource values.
        this.controlPanel.setBackground(this.getResources().getDrawable(R.drawable.agif_btm_control_btn_bg, this.getContext().getTheme()));
        this.speedResetButton.setBackground(this.getResources().getDrawable(R.drawable.agif_btm_control_reset_btn_bg, this.getContext().getTheme()));
        this.speedResetButton.setImageResource(R.drawable.agif_position_speed_reset_btn);
        this.speedDownButton.setBackground(this.getResources().getDrawable(R.drawable.agif_btm_control_reset_btn_bg, this.getContext().getTheme()));
        this.speedDownButton.setImageResource(R.drawable.agif_position_speed_rev_btn);
        this.speedUpButton.setBackground(this.getResources().getDrawable(R.drawable.agif_btm_control_reset_btn_bg, this.getContext().getTheme()));
        this.speedUpButton.setImageResource(R.drawable.agif_position_speed_btn);
        // From here resetSelectedWidth holds the length available for the ratio buttons. It is the
        // screen width by default; without d_2.x it is the screen height minus the editor bottom
        // margin and the status bar. speedResetButtonHeight acts as a switch: it is zeroed in that
        // second branch, which later turns off the start-margin spacing.
        resetSelectedWidth = DeviceUtils.getScreenWidth(this.getContext());
        speedResetButtonHeight = this.getResources().getDimensionPixelSize(R.dimen.agif_speed_up_margin_bottom);
        if (!d_2.x(this.getContext())) {
            int applicationHeight = DeviceUtils.getScreenHeight(this.getContext()) - this.getContext().getResources().getDimensionPixelSize(R.dimen.editor_bottom_layout_margin) - DisplayUtils.getStatusBarHeight(this.getContext());
            bottomMargin = this.getResources().getDimensionPixelSize(R.dimen.agif_speed_up_margin_bottom);
            resetSelectedWidth = applicationHeight;
            speedResetButtonHeight = 0;
        } else {
            bottomMargin = 0;
        }

        int ratioButtonCount;
        // Six ratio buttons and seven gaps when the cover button is offered, five and six
        // otherwise; the gap count is always one more than the button count.
        if (isCompatibleDevice()) {
            ratioButtonCount = 6;
        } else {
            ratioButtonCount = 5;
        }

        if (isCompatibleDevice()) {
            buttonCount = 7;
        } else {
            buttonCount = 6;
        }

        // Desired total length: the full button length for each ratio button plus one gap
        // dimension per gap.
        int ratioButtonsLength = this.getResources().getDimensionPixelSize(R.dimen.bottom_layout_button_height) * ratioButtonCount;
        buttonGaps = this.getResources().getDimensionPixelSize(R.dimen.agif_speed_up_margin_bottom) * buttonCount + ratioButtonsLength;
        int bottomLayout_toolbar_layout_min_height = this.getResources().getDimensionPixelSize(R.dimen.bottomLayout_toolbarLayout_min_height);
        int bottomLayout_back_up_button_height_min = this.getResources().getDimensionPixelSize(R.dimen.bottom_layout_button_height_min);
        // Takes the smaller of the toolbar minimum-height dimension and the available length.
        if (bottomLayout_toolbar_layout_min_height < resetSelectedWidth) {
            resetSelectedWidth = bottomLayout_toolbar_layout_min_height;
        }

        ViewGroup.MarginLayoutParams toolbarParams = (ViewGroup.MarginLayoutParams) this.toolBarLayout.getLayoutParams();
        // buttonGaps is capped at the available length, so the buttons never ask for more than
        // fits.
        if (resetSelectedWidth <= buttonGaps) {
            buttonGaps = resetSelectedWidth;
        }

        requestedHeight = this.getResources().getDimensionPixelSize(R.dimen.bottom_layout_button_height);
        // Each gap keeps at least 3 dp. If the rest cannot hold full-size buttons, they shrink.
        // For example, with buttonGaps 300, six gaps of 9 px and five buttons wanting 60 px each:
        // 300 - 54 = 246 < 300, so each button becomes 246 / 5 = 49 px.
        int extraSpace = buttonGaps - DisplayUtils.dpToPx(this.getContext(), 3.0F) * buttonCount;
        if (extraSpace < requestedHeight * ratioButtonCount) {
            requestedHeight = extraSpace / ratioButtonCount;
        }

        // Leftover length is shared evenly among the gaps. Continuing the example, 300 - 49 * 5 =
        // 55, and 55 / 6 = 9 px per gap; integer division drops the remainder.
        extraSpace = buttonGaps - requestedHeight * ratioButtonCount;
        int extraPerButton = extraSpace / buttonCount;
        // Only the non-d_2.x branch, which set a non-zero bottomMargin, takes the per-gap share as
        // a bottom margin. The d_2.x branch keeps 0 there and instead uses extraPerButton as a
        // start margin, unless the gap dimension is 0.
        bottomMargin = bottomMargin == 0 ? 0 : extraPerButton;
        if (speedResetButtonHeight == 0) {
            extraPerButton = 0;
        }

        ViewGroup.MarginLayoutParams labelParams = (ViewGroup.MarginLayoutParams) this.labelContainer.getLayoutParams();
        // Measures the two text labels at the label text size to find the wider one, which sets
        // the label column width in the non-d_2.x branch. A null paint leaves that width at 0.
        String firstLabelString = this.getResources().getString(R.string.original);
        Paint firstLabelPaint = ((TextView) this.labelContainer.findViewById(R.id.agifGifFirstLabel)).getPaint();
        float firstLabelWidth = 0.0F;
        if (firstLabelPaint != null) {
            firstLabelPaint.setTextSize((float) this.getResources().getDimensionPixelSize(R.dimen.agif_ratio_label_text_size));
            firstLabelWidth = firstLabelPaint.measureText(firstLabelString);
        }

        String secondLabelString = this.getResources().getString(R.string.ratio_free);
        Paint secondLabelPaint = ((TextView) this.labelContainer.findViewById(R.id.agifImageSecondLabel)).getPaint();
        float secondLabelWidth = 0.0F;
        if (secondLabelPaint != null) {
            secondLabelPaint.setTextSize((float) this.getResources().getDimensionPixelSize(R.dimen.agif_ratio_label_text_size));
            secondLabelWidth = secondLabelPaint.measureText(secondLabelString);
        }

        float maxLabelWidth = Math.max(firstLabelWidth, secondLabelWidth);
        // Without d_2.x, the labels form a column as wide as the widest label and as long as
        // buttonGaps, and the toolbar takes that same length. With d_2.x, both fall back to
        // wrap-content width and fixed button or minimum heights.
        if (!d_2.x(this.getContext())) {
            labelParams.width = (int) maxLabelWidth;
            labelParams.height = buttonGaps;
            // Start margin is the minimum button height minus the label width and the label
            // minimum-width dimension; the result is cast to int and can be negative when the
            // label is wide.
            int labelMarginStart = (int) ((float) this.getContext().getResources().getDimensionPixelSize(R.dimen.bottom_layout_button_height_min) - maxLabelWidth - (float) this.getResources().getDimensionPixelOffset(R.dimen.agif_ratio_label_min_width));
            labelParams.topMargin = 0;
            labelParams.setMarginStart(labelMarginStart);
            labelParams.setMarginEnd(DisplayUtils.dpToPx(this.getContext(), 10.0F));
            toolbarParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            toolbarParams.height = buttonGaps;
        } else {
            labelParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            labelParams.height = this.getContext().getResources().getDimensionPixelSize(R.dimen.bottom_layout_button_height);
            labelParams.topMargin = 0;
            labelParams.setMarginStart(0);
            labelParams.setMarginEnd(0);
            toolbarParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            toolbarParams.height = bottomLayout_back_up_button_height_min;
        }

        this.toolBarLayout.setLayoutParams(toolbarParams);
        this.labelContainer.setLayoutParams(labelParams);

        // Each child is given the computed button length along the strip axis and the fixed button
        // height across it, with the axes swapped between branches.
        for (int i = 0; i < this.labelContainer.getChildCount(); ++i) {
            View child = this.labelContainer.getChildAt(i);
            MarginLayoutParams childParams = (MarginLayoutParams) child.getLayoutParams();
            if (d_2.x(this.getContext())) {
                childParams.height = this.getContext().getResources().getDimensionPixelSize(R.dimen.bottom_layout_button_height);
                childParams.width = requestedHeight;
            } else {
                childParams.height = requestedHeight;
                childParams.width = this.getContext().getResources().getDimensionPixelSize(R.dimen.bottom_layout_button_height);
            }

            // The free, original and, with six buttons, cover children wrap their width, since
            // they hold text labels rather than fixed-size icons.
            if (child.getId() == R.id.agifRatioFreeBtn) {
                childParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            if (child.getId() == R.id.agifRatioFullScreenBtn && ratioButtonCount == 6) {
                childParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            // The original-ratio child gets the per-gap start margin and a bottom margin only.
            // setMargins runs after the start/end calls and overwrites the left and right margins
            // with 0.
            if (child.getId() == R.id.agifOriginalRatioBtn) {
                childParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                childParams.setMarginStart(extraPerButton);
                childParams.setMarginEnd(0);
                childParams.setMargins(0, 0, 0, bottomMargin);
            } else if ((child.getId() != R.id.agifRatio9x16Btn && child.getId() != R.id.agifRatio16x9Btn || ratioButtonCount != 5) && (child.getId() != R.id.agifRatioFullScreenBtn || ratioButtonCount != 6)) {
                childParams.setMarginStart(extraPerButton);
                childParams.setMargins(0, 0, 0, bottomMargin);
            } else {
                childParams.setMarginStart(extraPerButton);
                childParams.setMarginEnd(extraPerButton);
                childParams.setMargins(0, bottomMargin, 0, bottomMargin);
            }

            child.setLayoutParams(childParams);
        }

        // Preview icons are sized to the same computed button length as the ratio buttons.
        this.updateViewSizes(requestedHeight);
        this.firstLabel.setText(this.getResources().getString(R.string.original));
        this.secondLabel.setText(this.getResources().getString(R.string.ratio_free));
        this.thirdLabel.setText(this.getResources().getString(R.string.BR_CZA_RATIO_COVER_TTS));
        this.firstLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.getResources().getDimensionPixelSize(R.dimen.agif_ratio_label_text_size));
        this.secondLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.getResources().getDimensionPixelSize(R.dimen.agif_ratio_label_text_size));
        this.thirdLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.getResources().getDimensionPixelSize(R.dimen.agif_ratio_label_text_size));
        this.firstLabel.setTextAppearance(R.style.agifToolbarButtonLabel);
        this.secondLabel.setTextAppearance(R.style.agifToolbarButtonLabel);
        this.thirdLabel.setTextAppearance(R.style.agifToolbarButtonLabel);
        this.firstLabel.setTextColor(this.getContext().getColorStateList(R.color.agif_toolbar_btn_text_hov_color1));
        this.secondLabel.setTextColor(this.getContext().getColorStateList(R.color.agif_toolbar_btn_text_hov_color1));
        this.thirdLabel.setTextColor(this.getContext().getColorStateList(R.color.agif_toolbar_btn_text_hov_color1));
        this.toolBarLayout.setBackground(this.getResources().getDrawable(R.drawable.agif_btm_toolbar_bg, this.getContext().getTheme()));
        this.portraitPreviewFrame.setBackground(this.getContext().getDrawable(R.drawable.agif_preview_btn_bg));
        this.landscapePreviewFrame.setBackground(this.getContext().getDrawable(R.drawable.agif_preview_btn_bg));
        this.ratio1x1Frame.setBackground(this.getResources().getDrawable(R.drawable.agif_ratio_submenu_btn_bg, this.getContext().getTheme()));
        this.ratio1x1Icon.setImageResource(R.drawable.agif_ratio_2_btn_layer);
        this.ratio3x4Frame.setBackground(this.getContext().getDrawable(R.drawable.agif_ratio_submenu_btn_bg));
        this.ratio3x4Icon.setImageResource(R.drawable.agif_ratio_3_btn_layer);
        this.ratio4x3Frame.setBackground(this.getContext().getDrawable(R.drawable.agif_ratio_submenu_btn_bg));
        this.ratio4x3Icon.setImageResource(R.drawable.agif_ratio_4_btn_layer);
        this.ratio16x9Frame.setBackground(this.getContext().getDrawable(R.drawable.agif_ratio_submenu_btn_bg));
        this.ratio16x9Icon.setImageResource(R.drawable.agif_ratio_1_btn_layer);
        this.ratio9x16Frame.setBackground(this.getContext().getDrawable(R.drawable.agif_ratio_submenu_btn_bg));
        this.ratio9x16Icon.setImageResource(R.drawable.agif_ratio_5_btn_layer);
        this.origRatioFrame.setBackground(this.getContext().getDrawable(R.drawable.agif_ratio_submenu_btn_bg));
        this.secondLabel.setText(this.getResources().getString(R.string.ratio_free));
        this.freeRatioFrame.setBackground(this.getContext().getDrawable(R.drawable.agif_ratio_submenu_btn_bg));
        this.firstLabel.setText(this.getResources().getString(R.string.original));
        this.coverRatioFrame.setBackground(this.getContext().getDrawable(R.drawable.agif_ratio_submenu_btn_bg));
        this.thirdLabel.setText(this.getResources().getString(R.string.BR_CZA_RATIO_COVER_TTS));
        // Labels use the "sec" family at weight 600, not italic, applied after setTextAppearance
        // so the style does not override it.
        Typeface originalTypeface = Typeface.create("sec", 0);
        Typeface boldTypeface = Typeface.create(originalTypeface, 600, false);
        this.firstLabel.setTypeface(boldTypeface);
        this.secondLabel.setTypeface(boldTypeface);
        this.thirdLabel.setTypeface(boldTypeface);
    }

    /**
     * Bottom margin of the panel container depends on which panel is showing: the control-space
     * dimension while the ratio submenu is VISIBLE, and the speed-mode dimension otherwise.
     * Callers therefore set panel visibility before calling this.
     */
    public void updateBottomMargin() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.bottomContainer.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (this.getVisibilityRatio()) {
            params.bottomMargin = this.getResources().getDimensionPixelSize(R.dimen.agif_control_space_height);
        } else {
            params.bottomMargin = this.getResources().getDimensionPixelSize(R.dimen.agif_speedmode_bottom_margin);
        }
        this.bottomContainer.setLayoutParams(params);
    }

    /**
     * Applies the seek bar track, thumb and progress tint; the resources are loaded with a null
     * theme.
     */
    public void updateSeekBarDrawables() {
        this.speedSeekBar.setBackground(this.getResources().getDrawable(R.drawable.agif_img_seekbar_back, null));
        this.speedSeekBar.setThumb(this.getResources().getDrawable(R.drawable.agif_img_seekbar_select, null));
        this.speedSeekBar.setProgressTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.agif_tint_color, null)));
    }

    public void setAgifBottomButtonInterface(AgifBottomButtonInterface listener) {
        this.buttonListener = listener;
    }

    /**
     * Sets the two preview frames to opposite selected states. The icons and the visible ratio
     * pair change only when updateRatioSelection runs next, which reads isLandscapePreview.
     */
    public void setLandscapePreview(boolean mode) {
        this.isLandscapePreview = mode;
        this.portraitPreviewFrame.setSelected(!mode);
        this.landscapePreviewFrame.setSelected(mode);
    }

    /**
     * Selects exactly the frame whose id matches v and deselects all the others. A view whose id
     * matches none of them clears every selection, and null is ignored.
     */
    public void setSelectedRatio(View v) {
        if (v == null) {
            return;
        }

        this.origRatioFrame.setSelected(v.getId() == R.id.agifOriginalRatioBtn);
        this.ratio1x1Frame.setSelected(v.getId() == R.id.agifRatio1x1Btn);
        this.ratio4x3Frame.setSelected(v.getId() == R.id.agifRatio4x3Btn);
        this.ratio3x4Frame.setSelected(v.getId() == R.id.agifRatio3x4Btn);
        this.ratio16x9Frame.setSelected(v.getId() == R.id.agifRatio16x9Btn);
        this.ratio9x16Frame.setSelected(v.getId() == R.id.agifRatio9x16Btn);
        this.freeRatioFrame.setSelected(v.getId() == R.id.agifRatioFreeBtn);
        this.coverRatioFrame.setSelected(v.getId() == R.id.agifRatioFullScreenBtn);
    }

    /**
     * Moves the seek bar and updates the label in one step, so the label always shows the level
     * for the progress the bar actually accepted.
     */
    public void setSpeedValue(int progress) {
        this.speedSeekBar.setProgress(progress);
        TextView label = this.speedLabel;
        // Every 100 progress steps make one speed level, starting at 1.
        int speedLevel = this.speedSeekBar.getProgress() / 100 + 1;
        label.setText(this.formatSpeedText(speedLevel));
    }

    /**
     * Shows the ratio pair that matches the preview orientation and swaps the preview icons, then
     * marks the frame for the given ratio as selected. A portrait ratio (3:4 or 9:16) forces the
     * portrait pair visible, and a landscape one forces the landscape pair, whatever the preview
     * flag says. For example, landscape preview with RATIO_3_4 ends with 3:4 and 9:16 shown and
     * 3:4 selected. Only setSelected(true) is called here, so frames selected earlier stay
     * selected.
     */
    public final void updateRatioSelection(RatioType ratio) {
        if (this.isLandscapePreview) {
            this.ratio3x4Frame.setVisibility(GONE);
            this.ratio4x3Frame.setVisibility(VISIBLE);
            this.ratio9x16Frame.setVisibility(GONE);
            this.ratio16x9Frame.setVisibility(VISIBLE);
            this.portraitIcon.setImageResource(R.drawable.agif_ratio_selectmode_portrait_btn_layer);
            this.landscapeIcon.setImageResource(R.drawable.agif_ratio_selectmode_landscape_on_btn_layer);
        } else {
            this.portraitIcon.setImageResource(R.drawable.agif_ratio_selectmode_portrait_on_btn_layer);
            this.landscapeIcon.setImageResource(R.drawable.agif_ratio_selectmode_landscape_btn_layer);
            this.ratio3x4Frame.setVisibility(VISIBLE);
            this.ratio4x3Frame.setVisibility(GONE);
            this.ratio9x16Frame.setVisibility(VISIBLE);
            this.ratio16x9Frame.setVisibility(GONE);
        }

        if (ratio == RatioType.RATIO_1_1) {
            this.ratio1x1Frame.setSelected(true);
        }

        if (ratio == RatioType.ORIGINAL) {
            this.origRatioFrame.setSelected(true);
        }

        if (ratio == RatioType.free) {
            this.freeRatioFrame.setSelected(true);
        }

        if (ratio == RatioType.cover) {
            this.coverRatioFrame.setSelected(true);
        }

        if (ratio != RatioType.RATIO_4_3 && ratio != RatioType.RATIO_16_9) {
            if (ratio == RatioType.RATIO_3_4 || ratio == RatioType.RATIO_9_16) {
                this.ratio3x4Frame.setVisibility(VISIBLE);
                this.ratio4x3Frame.setVisibility(GONE);
                if (ratio == RatioType.RATIO_3_4) {
                    this.ratio3x4Frame.setSelected(true);
                }

                this.ratio9x16Frame.setVisibility(VISIBLE);
                this.ratio16x9Frame.setVisibility(GONE);
                if (ratio == RatioType.RATIO_9_16) {
                    this.ratio9x16Frame.setSelected(true);
                }
            }
        } else {
            this.ratio3x4Frame.setVisibility(GONE);
            this.ratio4x3Frame.setVisibility(VISIBLE);
            if (ratio == RatioType.RATIO_4_3) {
                this.ratio4x3Frame.setSelected(true);
            }

            this.ratio9x16Frame.setVisibility(GONE);
            this.ratio16x9Frame.setVisibility(VISIBLE);
            if (ratio == RatioType.RATIO_16_9) {
                this.ratio16x9Frame.setSelected(true);
            }
        }

    }

    /**
     * Sizes the seek bar container. Its width is the container width dimension capped at the
     * usable window width, and its height is the container height dimension. For example, a 1080
     * px window with a 126 px right inset leaves 954 px, so an 800 px dimension gives 800. The
     * context must be an Activity.
     */
    public void updateSeekBarContainerSize() {
        int[] windowSize = new int[2];
        Context context = this.getContext();
        // Usable window size without navigation bar and display cutout insets.
        WindowMetrics currentWindowMetrics = ((Activity) context).getWindowManager().getCurrentWindowMetrics();
        Insets insets = currentWindowMetrics.getWindowInsets()
                .getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars() | WindowInsets.Type.displayCutout());
        int horizontalInsets = insets.right + insets.left;
        int verticalInsets = insets.top + insets.bottom;
        Rect windowBounds = currentWindowMetrics.getBounds();
        // Window bounds minus the combined insets on each axis give the usable area, whether or
        // not those bars are currently visible.
        Size size = new Size(windowBounds.width() - horizontalInsets, windowBounds.height() - verticalInsets);
        windowSize[0] = size.getWidth();
        windowSize[1] = size.getHeight();
        int windowWidth = Math.min(this.getResources().getDimensionPixelSize(R.dimen.agif_seekbar_container_width), windowSize[0]);
        int windowHeight = this.getResources().getDimensionPixelSize(R.dimen.agif_seekbar_container_height);
        ViewGroup.LayoutParams params = this.seekBarContainer.getLayoutParams();
        params.width = windowWidth;
        params.height = windowHeight;
        this.seekBarContainer.setLayoutParams(params);
    }

    /**
     * Sizes the speed exit button inside the seek bar container: wrap-content width and the
     * speed-layout height dimension. Its parent must be a RelativeLayout for the params cast to
     * hold.
     */
    public void updateSpeedContainerLayout() {
        LinearLayout speedExit = this.seekBarContainer.findViewById(R.id.agifSpeedExitButton);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) speedExit.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = this.getResources().getDimensionPixelSize(R.dimen.agif_speed_layout_height);
        speedExit.setLayoutParams(params);
    }
}
