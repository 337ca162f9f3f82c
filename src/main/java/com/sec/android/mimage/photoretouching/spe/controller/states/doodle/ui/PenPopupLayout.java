/*
 * Runs a floating pen settings panel for doodling, with a row of pen-type items, a pen preview
 * marker, size and opacity sliders and two tabs. A caller first hands it the doodle object through
 * setDoodleBrushLayout and the pen listener through setOnClickPenListener, then calls updatePen
 * for each chosen pen. updatePen picks the item group through setMenu, lays the panel out with
 * updateLayout, refreshes the preview colours and size, and clamps the drag position. Step taps
 * and applySeekBarValue send scaled sizes or opacities out through the pen listener. Anchor size,
 * scale and drag bounds are fields shared by the layout, clamp and preview methods.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ui;

import touch.ImageTouchListener;

import doodle.DoodleBrushSettings;
import doodle.DoodleEditState;
import doodle.DoodleState;

import pen.DoodlePen;

import doodle.DoodleBase;

import popup.PopupClickListener;
import popup.PopupLayoutRunnable;
import popup.RadioCheckListener;
import popup.SliderListener;

import doodleutil.DoodleUtils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.agif.MotionPhotoActivity;

import analytics.AnalyticsLogger;
import analytics.EventFeature;
import analytics.LogScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import feature.FeatureFlags;

import common.ColorResources;
import common.PlatformResources;

import callback.PenSelectListener;

import utils.ActivityUtils;
import util.DensityUtils;
import util.FeatureUtils;
import com.sec.android.mimage.photoretouching.R;

/**
 * onClick here handles only the two step button ids; item and toggle clicks go through
 * PopupClickListener objects installed in onAttachedToWindow.
 */
public class PenPopupLayout extends RelativeLayout implements View.OnClickListener {
    public static final int DEFAULT_MODE = 0;
    public final LinearLayout menuContainer;
    public final ImageView menuToggleButton;
    public final RelativeLayout headerLayout;
    public final RelativeLayout toolContainer;
    public final RelativeLayout colorContainer;
    public final SliderLayout sizeSlider;
    public final OpacitySliderLayout opacitySlider;
    public final LinearLayout sliderPanel;
    public final LinearLayout basicItem;
    public final LinearLayout secondItem;
    public final LinearLayout thirdItem;
    public final LinearLayout fourthItem;
    public final LinearLayout fifthItem;
    public final LinearLayout sixthItem;
    public final LinearLayout eighthItem;
    public final LinearLayout seventhItem;
    public final LinearLayout ninthItem;
    public final LinearLayout tenthItem;
    public final LinearLayout eleventhItem;
    public final RelativeLayout penTypeLayout;
    public final PenType penTypeView;
    public final RelativeLayout eraserLayout;
    public final EraserType eraserTypeView;
    public final RelativeLayout extraLayout;
    public final View extraBackgroundView;
    public final RelativeLayout indicatorLayout;
    public final TextView titleText;
    public final RadioGroup tabGroup;
    /**
     * Items now shown in menuContainer, in on-screen order; rebuildMenuItems fills it, and
     * updateLayout uses its size for item widths and each position to find the item that carries
     * the pen-type marker.
     */
    public final ArrayList menuViews;
    public final ImageTouchListener touchListener;
    /**
     * penColor is the pen's colour, or a fixed resource colour for types 3, 9, 99 and 103;
     * penColorResult is the second colour paired with it; patternColor is used for the preview of
     * types 3, 9 and 103. updateColorAndSize writes all three, and updateBrushSize reads them
     * again.
     */
    public int penColor;
    public int patternColor;
    public int penColorResult;
    /**
     * Size of editor_main_layout as captured by updateLayout; the position maths and the
     * clampPosition bounds are measured against it, so clampPosition uses whatever the last
     * updateLayout stored.
     */
    public int anchorWidth;
    public int anchorHeight;
    /**
     * Upper drag bounds; the lower bounds are minX for x and 0 for y.
     */
    public float maxX;
    public float maxY;
    public long animationStartTime;
    public long animationEndTime;
    public float dragStartX;
    public float dragStartY;
    public float dragOffsetX;
    public float dragOffsetY;
    public float dragScale;
    public PenSelectListener penClickListener;
    /**
     * Gate for clampPosition, which does nothing while this is false.
     */
    public boolean isLayoutPending;
    public boolean isSelectionLocked;
    public DoodleBase doodleBrush;
    public ObjectAnimator hideAnimator;
    public ObjectAnimator showAnimator;
    /**
     * Chooses between two fixed popup heights for pen type 99 in updateLayout; starts true.
     */
    public boolean compactMode;
    /**
     * One-shot switch read by onClick: when true, the step applies to opacity instead of size.
     * onClick clears it after every click, so it must be set again before each opacity step.
     */
    public boolean useOpacityControl;
    /**
     * Drag position, kept within [minX, maxX] and [0, maxY] by clampPosition.
     */
    public float xPosition;
    public float yPosition;
    /**
     * Default placement that updateLayout computes from the anchor size, the popup size and the
     * side or bottom offsets.
     */
    public float popupX;
    public float popupY;
    public float minX;
    /**
     * Factor of at most 1 applied to most inner dimensions when the popup is shorter than its
     * default height; it carries over from one updateLayout call to the next.
     */
    public float scale;
    /**
     * Size in slider units: 1..10 for pen type 99 and 1..100 for other types. Only updateBrushSize
     * writes it.
     */
    public int sizeValue;
    /**
     * Item group shown: 2 and 3 select fixed groups and any other value selects the default group.
     * It starts at 0, so the first setMenu with 1, 2 or 3 always rebuilds the items.
     */
    public int menu;

    /**
     * Inflates the layout, looks up the child views, and builds eleven reusable item views from
     * one item layout, each with its own icon.
     */
    public PenPopupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.sizeValue = 0;
        this.menu = 0;
        this.doodleBrush = null;
        this.menuViews = new ArrayList();
        this.scale = 1.0f;
        this.compactMode = true;
        this.isSelectionLocked = false;
        // The slider listeners take codes 0 and 1 and are attached once sizeSlider and
        // opacitySlider have been found; onAttachedToWindow later swaps in fresh instances.
        SliderListener sizeListener = new SliderListener(this, 0);
        SliderListener opacityListener = new SliderListener(this, 1);
        // This one ImageTouchListener instance is shared by every drag handle in
        // setTouchListeners.
        this.touchListener = new ImageTouchListener(this, 3);
        this.useOpacityControl = false;
        this.showAnimator = null;
        this.hideAnimator = null;
        new Handler();
        // Must run before any of the findViewById calls below, which return null until the
        // children exist.
        View.inflate(getContext(), R.layout.pen_popup_layout_layout_00e7, this);
        this.scale = 1.0f;
        this.headerLayout = (RelativeLayout) findViewById(R.id.header_layout_04ee);
        this.toolContainer = (RelativeLayout) findViewById(R.id.tool_container_0263);
        this.colorContainer = (RelativeLayout) findViewById(R.id.color_container_0264);
        this.sizeSlider = (SliderLayout) findViewById(R.id.size_slider_06f2);
        this.sizeSlider.setOnChangedListener(sizeListener);
        this.opacitySlider = (OpacitySliderLayout) findViewById(R.id.opacity_slider_04cc);
        this.opacitySlider.setOnChangedListener(opacityListener);
        this.sliderPanel = (LinearLayout) findViewById(R.id.slider_panel_0266);
        this.menuContainer = (LinearLayout) this.colorContainer.findViewById(R.id.menu_container_0267);
        // Item views are inflated with no parent, so none belongs to a container until
        // rebuildMenuItems adds the chosen ones to menuContainer.
        this.basicItem = (LinearLayout) View.inflate(getContext(), R.layout.basic_item_0053, null);
        ((ImageView) this.basicItem.findViewById(R.id.doodle_sub_button_id_028d)).setImageResource(R.drawable.pen_popup_layout_drawable_0a46);
        this.secondItem = (LinearLayout) View.inflate(getContext(), R.layout.basic_item_0053, null);
        ((ImageView) this.secondItem.findViewById(R.id.doodle_sub_button_id_028d)).setImageResource(R.drawable.pen_popup_layout_drawable_0a47);
        this.thirdItem = (LinearLayout) View.inflate(getContext(), R.layout.basic_item_0053, null);
        ((ImageView) this.thirdItem.findViewById(R.id.doodle_sub_button_id_028d)).setImageResource(R.drawable.pen_popup_layout_drawable_0a90);
        this.fourthItem = (LinearLayout) View.inflate(getContext(), R.layout.basic_item_0053, null);
        ((ImageView) this.fourthItem.findViewById(R.id.doodle_sub_button_id_028d)).setImageResource(R.drawable.pen_popup_layout_drawable_0b5a);
        this.fifthItem = (LinearLayout) View.inflate(getContext(), R.layout.basic_item_0053, null);
        ((ImageView) this.fifthItem.findViewById(R.id.doodle_sub_button_id_028d)).setImageResource(R.drawable.pen_popup_layout_drawable_0b5b);
        this.sixthItem = (LinearLayout) View.inflate(getContext(), R.layout.basic_item_0053, null);
        ((ImageView) this.sixthItem.findViewById(R.id.doodle_sub_button_id_028d)).setImageResource(R.drawable.pen_popup_layout_drawable_0d00);
        this.eighthItem = (LinearLayout) View.inflate(getContext(), R.layout.basic_item_0053, null);
        ((ImageView) this.eighthItem.findViewById(R.id.doodle_sub_button_id_028d)).setImageResource(R.drawable.pen_popup_layout_drawable_0d70);
        this.seventhItem = (LinearLayout) View.inflate(getContext(), R.layout.basic_item_0053, null);
        ((ImageView) this.seventhItem.findViewById(R.id.doodle_sub_button_id_028d)).setImageResource(R.drawable.pen_popup_layout_drawable_0d01);
        this.ninthItem = (LinearLayout) View.inflate(getContext(), R.layout.basic_item_0053, null);
        ((ImageView) this.ninthItem.findViewById(R.id.doodle_sub_button_id_028d)).setImageResource(R.drawable.pen_popup_layout_drawable_0b6a);
        this.tenthItem = (LinearLayout) View.inflate(getContext(), R.layout.basic_item_0053, null);
        ((ImageView) this.tenthItem.findViewById(R.id.doodle_sub_button_id_028d)).setImageResource(R.drawable.pen_popup_layout_drawable_0b6b);
        this.eleventhItem = (LinearLayout) View.inflate(getContext(), R.layout.basic_item_0053, null);
        ((ImageView) this.eleventhItem.findViewById(R.id.doodle_sub_button_id_028d)).setImageResource(R.drawable.pen_popup_layout_drawable_0a26);
        this.penTypeLayout = (RelativeLayout) findViewById(R.id.pen_type_layout_0521);
        this.penTypeView = (PenType) findViewById(R.id.pen_type_view_0520);
        this.eraserLayout = (RelativeLayout) findViewById(R.id.eraser_layout_02bc);
        // eraserLayout starts INVISIBLE and keeps its space in the layout; extraLayout starts GONE
        // and takes no space.
        this.eraserLayout.setVisibility(View.INVISIBLE);
        this.eraserTypeView = (EraserType) findViewById(R.id.eraser_type_view_02bb);
        this.extraLayout = (RelativeLayout) findViewById(R.id.extra_layout_0244);
        this.extraLayout.setVisibility(View.GONE);
        this.extraBackgroundView = this.extraLayout.findViewById(R.id.extra_background_view_0243);
        this.indicatorLayout = (RelativeLayout) findViewById(R.id.aimain_layout_id_025a);
        this.menuToggleButton = (ImageView) findViewById(R.id.crop_done_button_0165);
        this.titleText = (TextView) findViewById(R.id.title_text_08ad);
        this.tabGroup = (RadioGroup) findViewById(R.id.tab_group_018f);
        // Two tint colours for the tab radio buttons, paired by index with the two state sets
        // below; a ColorStateList uses the colour of the first state set the button matches.
        int[] iArr = {-7829368, getResources().getColor(R.color.i_arr_04a4)};
        int[][] iArr2 = {new int[]{-16842912}, new int[]{16842912}};
        ColorStateList colorStateList = new ColorStateList(iArr2, iArr);
        // Expects tabGroup to hold at least two RadioButton children; the second one starts
        // checked.
        for (int i = 0; i < 2; i++) {
            ((RadioButton) this.tabGroup.getChildAt(i)).setButtonTintList(colorStateList);
        }
        ((RadioButton) this.tabGroup.getChildAt(1)).setChecked(true);
        if (this.tabGroup != null) {
            this.tabGroup.setOnCheckedChangeListener(new RadioCheckListener(this));
        }
        // Installed here and again in every updatePen, because whether the popup may be dragged
        // depends on the current context.
        setTouchListeners();
    }

    /**
     * Sends a slider value as an analytics event. It uses the eraser size event when the current
     * pen type is 99, and the seek bar event for any other type or when no doodle object is set.
     * Nothing is sent in lite mode.
     */
    public static void logSeekBarChange(PenPopupLayout layout, int value) {
        if (layout.doodleBrush != null && ((DoodleBrushSettings) layout.doodleBrush).getPenType() == 99) {
            if (!FeatureFlags.liteMode) {
                AnalyticsLogger.logEvent(LogScreen.SCREEN_DECORATION, EventFeature.SPE_SELECT_DOODLE_ERASER_SIZE_CHANGE, value);
            }
        } else if (!FeatureFlags.liteMode) {
            AnalyticsLogger.logEvent(LogScreen.SCREEN_DECORATION, EventFeature.SPE_SELECT_DOODLE_SEEK_BAR_ID, value);
        }
    }

    /**
     * Turns a slider value into a pen size, passes it to the pen listener and updates the step
     * buttons. Type 99 uses a range of 10 and type 8 a factor of 0.8, so value 50 on type 8
     * becomes scaleSize(0.8f, 50, 100). Does nothing before setDoodleBrushLayout, and
     * penClickListener must also be a DoodleBrushSettings or the cast throws.
     */
    public static void applySeekBarValue(PenPopupLayout layout, int value) {
        if (layout.doodleBrush != null) {
            PenSelectListener listener = layout.penClickListener;
            int maxVal = ((DoodleBrushSettings) layout.doodleBrush).getPenType() == 99 ? 10 : 100;
            float scaleFactor = ((DoodleBrushSettings) layout.doodleBrush).getPenType() == 8 ? 0.8f : 1.0f;
            ((DoodleBrushSettings) listener).setPenSize(ColorResources.scaleSize(scaleFactor, value, maxVal));
            layout.updateSliderButtons(value, ((DoodleBrushSettings) layout.doodleBrush).getPenType());
        }
    }

    /**
     * Maps a pen type code to a label and sends it in the analytics detail map under key 0001. A
     * code not listed gives an empty label, and the event is still sent unless lite mode is on.
     */
    public static void logSelectedPenType(int penType) {
        String logString;
        switch (penType) {
            case 1:
                logString = "Basic pen(01)";
                break;
            case 2:
                logString = "Calligraphy(02)";
                break;
            case 3:
                logString = "Mosaic&Blur free(08)";
                break;
            case 4:
                logString = "Glow_free(06)";
                break;
            case 5:
                logString = "Highlighter_free(04)";
                break;
            case 8:
                logString = "Auto Doodle(03)";
                break;
            case 9:
                logString = "Pattern(10)";
                break;
            case 101:
                logString = "Basic straight pen(11)";
                break;
            case 103:
                logString = "Mosaic&Blur straight(09)";
                break;
            case 104:
                logString = "Glow_straight(07)";
                break;
            case 105:
                logString = "Highlight_straight(05)";
                break;
            default:
                logString = "";
        }
        HashMap map = new HashMap();
        map.put("0001", logString);
        if (!FeatureFlags.liteMode) {
            AnalyticsLogger.logEventWithDetails(map, LogScreen.SCREEN_DECORATION, EventFeature.SPE_SELECTED_PEN_TYPE_EVENT_ID);
        }
    }

    /**
     * Hides the opacity slider for types 3, 9, 99 and 103. For every other type it is shown,
     * except in lite mode, where it stays hidden.
     */
    private void setVisibleOpacitySeekbar(int penType) {
        int visibility = View.GONE;
        if (penType == 3 || penType == 9 || penType == 99 || penType == 103) {
            this.opacitySlider.setVisibility(View.GONE);
            return;
        }
        OpacitySliderLayout opacitySliderLayout = this.opacitySlider;
        if (!FeatureFlags.liteMode) {
            visibility = View.VISIBLE;
        }
        opacitySliderLayout.setVisibility(visibility);
    }

    /**
     * Enables minus only above 1 and plus only below the maximum for the mode, which is 10 for
     * mode 99 and 100 otherwise. Disabled buttons are dimmed to 0.4 alpha. For example, mode 99 at
     * progress 10 disables plus and leaves minus enabled.
     */
    public final void updateSliderButtons(float progress, int mode) {
        this.sizeSlider.minusButton.setEnabled(progress > 1.0f);
        this.sizeSlider.minusButton.setAlpha(progress > 1.0f ? 0.95f : 0.4f);
        this.sizeSlider.plusButton.setEnabled(progress < (float) (mode == 99 ? 10.0f : 100.0f));
        this.sizeSlider.plusButton.setAlpha(progress < (float) (mode == 99 ? 10.0f : 100.0f) ? 0.95f : 0.4f);
    }

    /**
     * Puts the shared drag listener on the header, toggle, indicator, slider panel, both sliders'
     * step buttons and all eleven items. When the context does not allow dragging, null goes to
     * each of them, which removes a listener set earlier.
     */
    public final void setTouchListeners() {
        ImageTouchListener listener = DensityUtils.isPopupDraggable(getContext()) ? this.touchListener : null;
        this.headerLayout.setOnTouchListener(listener);
        this.menuToggleButton.setOnTouchListener(listener);
        this.indicatorLayout.setOnTouchListener(listener);
        this.sliderPanel.setOnTouchListener(listener);
        this.sizeSlider.setOnTouchListenerForMinusPlusBtn(listener);
        this.opacitySlider.setOnTouchListenerForMinusPlusBtn(listener);
        this.basicItem.setOnTouchListener(listener);
        this.secondItem.setOnTouchListener(listener);
        this.thirdItem.setOnTouchListener(listener);
        this.eleventhItem.setOnTouchListener(listener);
        this.ninthItem.setOnTouchListener(listener);
        this.tenthItem.setOnTouchListener(listener);
        this.fourthItem.setOnTouchListener(listener);
        this.fifthItem.setOnTouchListener(listener);
        this.sixthItem.setOnTouchListener(listener);
        this.seventhItem.setOnTouchListener(listener);
        this.eighthItem.setOnTouchListener(listener);
    }

    /**
     * Syncs the surrounding doodle UI with edit mode. Controls on the doodle view show only
     * outside full edit mode. In full edit mode, the bar matching the orientation (portrait or
     * landscape) is shown and the toolbar is made visible. Returns early before
     * setDoodleBrushLayout, and doodleBrush must be a DoodleEditState or the casts throw.
     */
    public final void refreshVisibility() {
        if (this.doodleBrush == null) {
            return;
        }
        ((DoodleEditState) this.doodleBrush).doodleState.getDoodleView().setControlsVisible(!((DoodleEditState) this.doodleBrush).isFullEditMode());
        boolean isEditMode = ((DoodleEditState) this.doodleBrush).isFullEditMode();
        if (isEditMode) {
            ((DoodleEditState) this.doodleBrush).doodleState.portraitBar.setVisibility(!DensityUtils.isLandscape(getContext()) ? View.VISIBLE : View.GONE);
            ((DoodleEditState) this.doodleBrush).doodleState.landscapeBar.setVisibility(DensityUtils.isLandscape(getContext()) ? View.VISIBLE : View.GONE);
        }
        // The extra bar exists only on motion photo screens, and this branch null-checks both
        // doodleState and the bar before using them.
        if (getContext() instanceof MotionPhotoActivity) {
            DoodleEditState editState = (DoodleEditState) this.doodleBrush;
            if (editState.doodleState != null && editState.doodleState.motionPhotoBar != null) {
                editState.doodleState.motionPhotoBar.setVisibility(!editState.isFullEditMode() ? View.VISIBLE : View.GONE);
            }
        }
        // Marks the four sub buttons as important for accessibility before updateSubButtons
        // refreshes them.
        DoodleSubButton btn = ((DoodleEditState) this.doodleBrush).doodleState.subButton;
        btn.firstButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        btn.secondButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        btn.thirdButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        btn.fourthButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        this.doodleBrush.updateSubButtons(false, true);
        if (((DoodleEditState) this.doodleBrush).isFullEditMode()) {
            ((DoodleEditState) this.doodleBrush).doodleState.toolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Main entry when a pen is chosen. It picks the item group, lays out the popup, refreshes
     * colours, size and opacity visibility, restyles texts and sliders, and clamps the drag
     * position last. Ignored when pen is null or no doodle object has been set.
     */
    public final void updatePen(DoodlePen pen) {
        if (pen == null) {
            return;
        }
        if (this.doodleBrush == null) {
            Log.i("SPE_Doodle", "PenPopupLayout mBaseDoodle = null");
            return;
        }
        setTouchListeners();
        int type = pen.getType();
        // Group by pen type: 3, 9 and 103 give group 3; 4, 5, 104 and 105 give group 2; any other
        // type, such as 1, 8 or 99, gives group 1. setMenu rebuilds and relays out only when the
        // group changes, which is why updateLayout is still called next.
        setMenu((type == 3 || type == 9 || type == 103) ? 3 : (type == 4 || type == 5 || type == 104 || type == 105) ? 2 : 1);
        updateLayout();
        // updateColorAndSize runs before updateBrushSize, so its preview uses the previous
        // sizeValue; updateBrushSize then redraws the preview with the new size for every type
        // except 99.
        updateColorAndSize(pen);
        updateBrushSize(pen);
        setVisibleOpacitySeekbar(pen.getType());
        this.titleText.setTextColor(getContext().getColor(R.color.pen_popup_layout_color_0744));

        for (int ix = 0; ix < this.tabGroup.getChildCount(); ix++) {
            RadioButton radioButton = (RadioButton) this.tabGroup.getChildAt(ix);
            radioButton.setTextColor(getContext().getColor(R.color.pen_popup_layout_color_012c));
        }

        // Both sliders get the same fixed height and top margin, then refresh their own inner
        // layout.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.sizeSlider.getLayoutParams();
        param.height = getContext().getResources().getDimensionPixelSize(R.dimen.height_0a4a);
        param.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.top_margin_0ead);
        this.sizeSlider.setLayoutParams(param);
        this.sizeSlider.refreshLayout();

        RelativeLayout.LayoutParams opacityParam = (RelativeLayout.LayoutParams) this.opacitySlider.getLayoutParams();
        opacityParam.height = getContext().getResources().getDimensionPixelSize(R.dimen.height_0a4a);
        opacityParam.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.top_margin_0ead);
        this.opacitySlider.setLayoutParams(opacityParam);
        this.opacitySlider.refreshLayout();
        // getWidth and getHeight inside clampPosition report the last measured size; the layout
        // params set above take effect only after the next layout pass.
        clampPosition();
    }

    public int getMenu() {
        return this.menu;
    }

    /**
     * Default popup height in pixels. Lite mode has one fixed dimension. Otherwise types 3, 103
     * and 9 use one dimension, type 99 a second, and every other type (or no doodle object) a
     * third. updateLayout compares the real height against this value to derive scale.
     */
    public int getPopUpLayoutDefaultHeight() {
        if (FeatureFlags.liteMode) {
            return getResources().getDimensionPixelOffset(R.dimen.pen_popup_layout_dimen_03de);
        }
        if (this.doodleBrush == null || (((DoodleBrushSettings) this.doodleBrush).getPenType() != 3 && ((DoodleBrushSettings) this.doodleBrush).getPenType() != 103 && ((DoodleBrushSettings) this.doodleBrush).getPenType() != 9)) {
            return this.doodleBrush == null || ((DoodleBrushSettings) this.doodleBrush).getPenType() != 99 ? getResources().getDimensionPixelOffset(R.dimen.pen_popup_layout_dimen_03dd) : getResources().getDimensionPixelOffset(R.dimen.pen_popup_layout_dimen_03df);
        }
        return getResources().getDimensionPixelOffset(R.dimen.pen_popup_layout_dimen_03e0);
    }

    /**
     * Empties menuContainer first so every reused item loses its parent; adding a view that still
     * has a parent throws IllegalStateException.
     */
    public final void rebuildMenuItems() {
        this.menuContainer.removeAllViews();
        this.menuViews.clear();

        // The list order is the on-screen order, and updateLayout matches its selected index
        // against these positions. Group 1 always holds basicItem; outside lite mode it adds
        // secondItem and thirdItem, plus eleventhItem when DoodleUtils.hasExtraPen allows, so it
        // holds one, three or four items.
        switch (this.menu) {
            case 2:
                this.menuViews.add(this.ninthItem);
                this.menuViews.add(this.tenthItem);
                this.menuViews.add(this.fourthItem);
                this.menuViews.add(this.fifthItem);
                break;
            case 3:
                this.menuViews.add(this.sixthItem);
                this.menuViews.add(this.seventhItem);
                this.menuViews.add(this.eighthItem);
                break;
            default:
                this.menuViews.add(this.basicItem);
                if (!FeatureFlags.liteMode) {
                    this.menuViews.add(this.secondItem);
                    this.menuViews.add(this.thirdItem);
                    if (DoodleUtils.hasExtraPen(getContext())) {
                        this.menuViews.add(this.eleventhItem);
                    }
                }
        }
        Iterator it = this.menuViews.iterator();
        while (it.hasNext()) {
            LinearLayout linearLayout = (LinearLayout) it.next();
            this.menuContainer.addView(linearLayout);
        }
        // Layout needs doodleBrush, so before setDoodleBrushLayout the items are only added to the
        // container.
        if (this.doodleBrush != null) {
            updateLayout();
        }
    }

    /**
     * Sets penColor, penColorResult and patternColor from the pen and pushes them to the preview
     * and both sliders. Regular types use the pen's colour. Types 3, 103, 9 and 99 use a fixed
     * resource colour, -1 as the second colour, and the pen's pattern colour for the preview.
     */
    public final void updateColorAndSize(DoodlePen pen) {
        int sizeColorWidth;
        int borderColor;

        if (pen.getType() != 3 && pen.getType() != 103 && pen.getType() != 9 && pen.getType() != 99) {
            // very bright or very dark colors get a contrasting border color
            if (Color.luminance(this.penColor = pen.color) > 0.9 || Color.luminance(this.penColor) < 0.1) {
                // The alpha scales opacity from 0..100 to 0..255, so opacity 100 gives 255. One of
                // two fixed colours is chosen by the luminance test, converted to HSV, and rebuilt
                // with that alpha.
                int alpha = (int) pen.opacity * 255 / 100;
                float[] fArr = new float[3];
                Color.colorToHSV(Color.luminance(this.penColor) > 0.9 ? -16777216 : -1, fArr);
                this.penColorResult = Color.HSVToColor(alpha, fArr);
            } else {
                this.penColorResult = this.penColor;
            }
            sizeColorWidth = this.penColor;
            borderColor = this.penColorResult;

            // The preview size comes from sizeValue with a range of 100 (10 for type 99). The
            // third argument is the popup's current height over its default height, which is 0
            // before the popup has been laid out.
            this.penTypeView.setPreview(ColorResources.scaleSize(1.0f, this.sizeValue, pen.getType() != 99 ? 100 : 10), pen.getType(), (float) getHeight() / getPopUpLayoutDefaultHeight(), this.penColor, this.penColorResult);
        } else {
            this.penColor = getContext().getColor(R.color.pen_color_014e);
            this.penColorResult = -1;
            this.patternColor = pen.patternColor;

            this.penTypeView.setPreview(ColorResources.scaleSize(1.0f, this.sizeValue, pen.getType() != 99 ? 100 : 10), pen.getType(), (float) getHeight() / getPopUpLayoutDefaultHeight(), this.patternColor, this.penColorResult);
            sizeColorWidth = this.penColor;
            borderColor = this.penColorResult;
        }

        // The size slider's colour view is hidden only for type 99.
        this.sizeSlider.setVisibleColorSizeView(pen.getType() != 99);
        this.sizeSlider.setColors(sizeColorWidth, borderColor);
        this.opacitySlider.setColors(sizeColorWidth, borderColor);
    }


    /**
     * Computes the popup size and default position against editor_main_layout, applies theme
     * backgrounds, and sizes each inner part by scale. Returns early before setDoodleBrushLayout,
     * or when the activity has no editor_main_layout. menuViews must not be empty, because item
     * widths are divided by its size; rebuildMenuItems fills it before calling here.
     */
    public final void updateLayout() {
        LinearLayout sliders = this.sliderPanel;
        View ff = ((Activity) getContext()).findViewById(R.id.editor_main_layout);

        if (this.doodleBrush == null || ff == null) return;

        // Reads the night theme system setting: 1 selects the dark background drawables below, and
        // any other value, or a missing key (default 0), selects the light ones.
        int nightMode = Settings.System.getInt(getContext().getContentResolver(), "display_night_theme", 0) == 1 ? 1 : 0;
        boolean isLandscape = DensityUtils.isLandscape(getContext());
        this.anchorWidth = ff.getWidth();
        this.anchorHeight = ff.getHeight();

        sliders.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) getLayoutParams();
        // The width is capped by the anchor: if the width dimension is 800 px and the anchor is
        // 600 px wide, the popup is 600 px wide.
        param.width = Math.min(getResources().getDimensionPixelOffset(R.dimen.width_0a4d), this.anchorWidth);

        int defHeight = getPopUpLayoutDefaultHeight();
        // The height is the default height capped by the anchor height; in portrait the bottom
        // margin is subtracted from the anchor height first.
        param.height = Math.min(defHeight, isLandscape ? this.anchorHeight : this.anchorHeight - param.bottomMargin);

        int sideOffset;
        int bottomOffset;
        // Landscape outside desktop mode docks the popup beside one edge; every other case centres
        // it horizontally above a bottom offset.
        if (isLandscape && !FeatureFlags.isDesktopMode(getContext())) {
            sideOffset = getResources().getDimensionPixelSize(R.dimen.side_offset_0419)
                    + getResources().getDimensionPixelSize(R.dimen.height_0416)
                    + getResources().getDimensionPixelSize(R.dimen.pen_popup_layout_dimen_036d);

            if (FeatureFlags.liteMode) {
                if (FeatureFlags.isTabletModel()) {
                    sideOffset = getResources().getDimensionPixelSize(R.dimen.side_offset_0e97);
                } else if (FeatureFlags.isFoldOpened(getContext())) {
                    sideOffset = getResources().getDimensionPixelSize(R.dimen.side_offset_0e96);
                } else {
                    sideOffset = getResources().getDimensionPixelSize(R.dimen.side_offset_0e95);
                }
            } else {
                // Extra sidebar width is added unless PlatformResources.getVersion() returns
                // 1114112; motion photo screens use a different sidebar dimension.
                if (this.doodleBrush != null && PlatformResources.getVersion() != 1114112) {
                    Uri contentUri = ActivityUtils.contentUri;
                    sideOffset += getContext() instanceof MotionPhotoActivity
                            ? getResources().getDimensionPixelSize(R.dimen.sidebar_width_02f5)
                            : getResources().getDimensionPixelSize(R.dimen.sidebar_width_0ee7);
                }
                int[] insets = FeatureUtils.getSafeInsets((Activity) getContext());
                int rotation = getContext().getDisplay().getRotation();
                // Adds the first and third safe inset values when the screen is not a motion photo
                // screen and the layout is either RTL at rotation 1 or LTR at rotation 3.
                if (!(getContext() instanceof MotionPhotoActivity) && (DensityUtils.isRtl(getContext()) && rotation == 1 || !DensityUtils.isRtl(getContext()) && rotation == 3)) {
                    sideOffset += insets[0] + insets[2];
                }
            }

            // RTL places the popup sideOffset from the left edge and LTR sideOffset from the
            // right. For example, anchor 2400, width 700 and offset 300 give x = 1400 in LTR. The
            // popup is centred vertically.
            this.popupX = DensityUtils.isRtl(getContext()) ? (float) sideOffset : (float) (this.anchorWidth - param.width - sideOffset);
            this.popupY = (this.anchorHeight - param.height) / 2.0f;
            bottomOffset = 0;
        } else {
            if (FeatureFlags.liteMode) {
                if (FeatureFlags.isTabletModel()) {
                    bottomOffset = getResources().getDimensionPixelSize(R.dimen.bottom_offset_0e94);
                } else {
                    bottomOffset = getResources().getDimensionPixelSize(R.dimen.bottom_offset_0e93);
                }
            } else {
                Uri contentUri = ActivityUtils.contentUri;
                bottomOffset = getResources().getDimensionPixelSize(R.dimen.side_offset_0419)
                        + getResources().getDimensionPixelSize(R.dimen.height_0416)
                        + getResources().getDimensionPixelSize(R.dimen.doodle_sub_button_dimen_036c)
                        + (getContext() instanceof MotionPhotoActivity
                        ? getResources().getDimensionPixelSize(R.dimen.sidebar_width_02f5)
                        : getResources().getDimensionPixelSize(R.dimen.sidebar_width_0ee7));
            }
            // Portrait centres the popup and raises it bottomOffset above the anchor's bottom; for
            // example, anchor 1080 and width 700 give x = 190.
            this.popupX = (this.anchorWidth - param.width) / 2.0f;
            this.popupY = this.anchorHeight - param.height - bottomOffset;
            sideOffset = 0;
        }

        // Multi-window or popup-view mode overrides the position above. An anchor no wider than
        // the width dimension plus one sidebar width centres the popup. A popup that would overrun
        // with sideOffset is pinned one sidebar width from the edge. Otherwise portrait centres it
        // and landscape keeps the docked x.
        if (((Activity) getContext()).isInMultiWindowMode() || FeatureUtils.isPopupViewMode()) {
            int dp = getContext().getResources().getDimensionPixelSize(R.dimen.sidebar_width_0ee7);
            param.width = Math.min(getResources().getDimensionPixelOffset(R.dimen.width_0a4d), this.anchorWidth);
            boolean isNarrowSplit = this.anchorWidth <= getResources().getDimensionPixelOffset(R.dimen.width_0a4d) + dp;
            this.popupX = DensityUtils.isRtl(getContext()) ? (float) sideOffset : (float) (this.anchorWidth - param.width - sideOffset);
            if (isNarrowSplit) {
                this.popupX = (this.anchorWidth - param.width) / 2.0f;
            } else if (sideOffset + param.width > this.anchorWidth) {
                this.popupX = DensityUtils.isRtl(getContext()) ? dp : (float) (this.anchorWidth - param.width - dp);
            } else if (!isLandscape) {
                this.popupX = (this.anchorWidth - param.width) / 2.0f;
            }

            // isShort is judged before the height is recomputed. A short anchor pins the popup to
            // the bottom. Otherwise the popup is centred; one below its default height grows to
            // the default and sits dp above the bottom, then is pinned to the bottom if it no
            // longer fits with its margin, or else shrunk to fit the margin while keeping that y.
            boolean isShort = this.anchorHeight <= getPopUpLayoutDefaultHeight();
            param.height = Math.min(getPopUpLayoutDefaultHeight(), isLandscape ? this.anchorHeight : this.anchorHeight - param.bottomMargin);
            this.popupY = this.anchorHeight - param.height - bottomOffset;

            if (isShort) {
                param.height = Math.min(getPopUpLayoutDefaultHeight(), this.anchorHeight);
                this.popupY = this.anchorHeight - param.height;
            } else {
                this.popupY = (this.anchorHeight - param.height) / 2.0f;
                if (param.height < getPopUpLayoutDefaultHeight()) {
                    param.height = getPopUpLayoutDefaultHeight();
                    this.popupY = (this.anchorHeight - param.height) - dp;
                    if (param.height + param.bottomMargin >= this.anchorHeight) {
                        this.popupY = this.anchorHeight - param.height;
                    } else {
                        param.height = Math.min(getPopUpLayoutDefaultHeight(), this.anchorHeight - param.bottomMargin);
                    }
                }
            }
        }

        // The surrounding bars are synced only while the popup is visible; the motion photo bar is
        // also hidden on the cover display.
        if (getVisibility() == View.VISIBLE) {
            ((DoodleEditState) this.doodleBrush).doodleState.getDoodleView().setControlsVisible(!((DoodleEditState) this.doodleBrush).isFullEditMode());
            if (((DoodleEditState) this.doodleBrush).isFullEditMode()) {
                ((DoodleEditState) this.doodleBrush).doodleState.portraitBar.setVisibility(!DensityUtils.isLandscape(getContext()) ? View.VISIBLE : View.GONE);
                ((DoodleEditState) this.doodleBrush).doodleState.landscapeBar.setVisibility(DensityUtils.isLandscape(getContext()) ? View.VISIBLE : View.GONE);
            }
            if (getContext() instanceof MotionPhotoActivity) {
                DoodleState ds = ((DoodleEditState) this.doodleBrush).doodleState;
                if (ds != null) {
                    View motionBar = ds.motionPhotoBar;
                    if (motionBar != null) {
                        motionBar.setVisibility(!FeatureFlags.isCoverDisplay(getContext()) && !((DoodleEditState) this.doodleBrush).isFullEditMode() ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }


        // Records on the doodle view whether the popup is visible, only for that platform version
        // in desktop mode and landscape.
        if (PlatformResources.getVersion() == 1114112 && FeatureFlags.isDesktopMode(getContext()) && DensityUtils.isLandscape(getContext())) {
            ((DoodleEditState) this.doodleBrush).doodleState.getDoodleView().popupShown = getVisibility() == View.VISIBLE;
        }

        // A popup shorter than its default shrinks the inner parts in proportion, so 450 of 600 px
        // gives scale 0.75. When the popup fits, scale is not reset here and keeps its earlier
        // value, which is then capped at 1.
        if (param.height < getPopUpLayoutDefaultHeight()) {
            this.scale = param.height / (float) getPopUpLayoutDefaultHeight();
        }
        if (this.scale > 1.0f) {
            this.scale = 1.0f;
        }

        // Type 99 hides the slider panel and takes one of two fixed heights, chosen by
        // compactMode, times scale; this replaces the height computed above.
        if (((DoodleBrushSettings) this.doodleBrush).getPenType() == 99) {
            this.sliderPanel.setVisibility(View.GONE);
            param.height = (int) (getResources().getDimensionPixelSize(this.compactMode ? R.dimen.height_046e : R.dimen.height_0470) * this.scale);
        }

        setLayoutParams(param);
        // post queues the runnable on the UI thread's message queue, so it runs after this method
        // returns and not during it.
        post(new PopupLayoutRunnable(this, 1));
        Context context = getContext();
        setBackground(nightMode != 0 ? context.getDrawable(R.drawable.pen_popup_layout_drawable_0e25) : context.getDrawable(R.drawable.pen_popup_layout_drawable_0e24));
        this.extraBackgroundView.setBackground(nightMode != 0 ? getContext().getDrawable(R.drawable.pen_popup_layout_drawable_0e25) : getContext().getDrawable(R.drawable.pen_popup_layout_drawable_0e24));

        RelativeLayout.LayoutParams indicatorParam = (RelativeLayout.LayoutParams) this.indicatorLayout.getLayoutParams();
        int top = FeatureFlags.liteMode ? getResources().getDimensionPixelSize(R.dimen.top_02d0) : getResources().getDimensionPixelSize(R.dimen.top_02cf);
        // When the anchor height counts as compact, the indicator's top margin shrinks with scale.
        indicatorParam.topMargin = (int) (DoodleUtils.isCompactHeight(this.anchorHeight, getContext()) ? (float) top * this.scale : (float) top);

        RelativeLayout.LayoutParams toggleParam = (RelativeLayout.LayoutParams) this.menuToggleButton.getLayoutParams();
        toggleParam.width = getResources().getDimensionPixelSize(R.dimen.width_03ea);
        toggleParam.height = getResources().getDimensionPixelSize(R.dimen.width_03ea);
        toggleParam.topMargin = FeatureFlags.liteMode ? getResources().getDimensionPixelSize(R.dimen.top_margin_03e7) : getResources().getDimensionPixelSize(R.dimen.top_margin_03e6);
        if (DoodleUtils.isCompactHeight(this.anchorHeight, getContext()) && !FeatureFlags.liteMode) {
            toggleParam.topMargin = getResources().getDimensionPixelSize(R.dimen.top_margin_03e8);
            toggleParam.bottomMargin = getResources().getDimensionPixelSize(R.dimen.top_margin_03e8);
        }
        toggleParam.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.pen_popup_layout_dimen_03e5));

        int padding = getResources().getDimensionPixelSize(R.dimen.padding_03e9);
        this.menuToggleButton.setPaddingRelative(padding, padding, padding, padding);
        this.menuToggleButton.setColorFilter(getContext().getColor(R.color.pen_popup_layout_color_0084));
        this.menuToggleButton.setBackground(getContext().getDrawable(R.drawable.pen_popup_layout_drawable_0da7));
        this.sliderPanel.setBackgroundColor(getContext().getColor(R.color.sticker_manager_activity_color_0372));

        int popupWidth = this.anchorWidth;
        int popupHeight = this.anchorHeight;

        RelativeLayout.LayoutParams pTypeParam = (RelativeLayout.LayoutParams) this.penTypeLayout.getLayoutParams();
        // Outside lite mode the pen-type marker sits just below the toggle button: its top margin
        // is the toggle's top margin plus its height.
        int pTypeTopMargin = FeatureFlags.liteMode ? getResources().getDimensionPixelSize(R.dimen.p_type_top_margin_0a57) : toggleParam.topMargin + toggleParam.height;
        pTypeParam.topMargin = pTypeTopMargin;

        int penTypeHeight = (int) ((float) (FeatureFlags.liteMode ? getResources().getDimensionPixelOffset(R.dimen.pen_type_height_040b) : getResources().getDimensionPixelOffset(R.dimen.pen_type_height_040a)) * this.scale);
        int colorHeight = getResources().getDimensionPixelSize(R.dimen.color_height_0405);
        int sizeColorSpace = getResources().getDimensionPixelSize(R.dimen.size_color_space_0407);

        RelativeLayout.LayoutParams tcParam = (RelativeLayout.LayoutParams) this.toolContainer.getLayoutParams();
        tcParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The tool and colour containers take either a compact height or the normal colour height,
        // scaled in both cases.
        tcParam.height = (int) (DoodleUtils.isCompactHeight(popupHeight, getContext()) ? (float) getResources().getDimensionPixelSize(R.dimen.height_0406) * this.scale : (float) colorHeight * this.scale);
        tcParam.topMargin = (int) (DoodleUtils.isCompactHeight(popupHeight, getContext()) ? (float) getResources().getDimensionPixelSize(R.dimen.top_margin_0408) * this.scale : (float) sizeColorSpace * this.scale);
        this.toolContainer.setLayoutParams(tcParam);

        RelativeLayout.LayoutParams ccParam = (RelativeLayout.LayoutParams) this.colorContainer.getLayoutParams();
        // The menu width leaves a side margin on each side of the anchor width and never exceeds
        // the popup width dimension.
        int menuWidth = Math.min(popupWidth - getResources().getDimensionPixelSize(R.dimen.menu_width_03fe) * 2, getResources().getDimensionPixelSize(R.dimen.width_0a4d));
        ccParam.width = menuWidth;
        ccParam.height = (int) (DoodleUtils.isCompactHeight(popupHeight, getContext()) ? (float) getResources().getDimensionPixelSize(R.dimen.height_0406) * this.scale : (float) colorHeight * this.scale);

        int menuChildSize = this.menuViews.size();
        // Each item gets an equal share of the menu width after a fixed gap per item, capped by
        // the item width dimension: 600 px, 4 items and a 20 px gap give (600 - 80) / 4 = 130.
        // menuPadding then splits what is left beside n - 1 items across n, capped by the side
        // margin dimension.
        int itemWidth = Math.min((int) getResources().getDimension(R.dimen.item_width_0404), (menuWidth - getResources().getDimensionPixelSize(R.dimen.item_width_03fd) * menuChildSize) / menuChildSize);
        int menuPadding = Math.min(getResources().getDimensionPixelSize(R.dimen.menu_width_03fe), (menuWidth - (menuChildSize - 1) * itemWidth) / menuChildSize);
        int tbMargin = DoodleUtils.isCompactHeight(popupHeight, getContext()) ? getResources().getDimensionPixelSize(R.dimen.tb_margin_0400) : (int) ((float) getResources().getDimensionPixelSize(R.dimen.tb_margin_03ff) * this.scale);
        // The integer division happens before the float conversion, so itemSpace is a whole number
        // of pixels per item slot; it is used to place the marker.
        int offset = menuWidth - menuPadding * 2;
        float itemSpace = (float) (offset / menuChildSize);
        // extraOffset centres the menu inside a wider popup: a popup 700 px wide with a menu 600
        // px wide gives 50.
        int extraOffset = menuWidth < param.width ? (param.width - menuWidth) / 2 : 0;

        // index of the menu item the pen type marker points at
        int selectedIndex = 0;
        // Types 2, 4 and 9 point at position 2; types 8 and 104 at 3; types 101, 103 and 105 at 1;
        // all others at 0. When the index is not below the item count, for example type 8 while
        // group 1 lacks eleventhItem, no item takes the selected branch and the marker keeps its
        // earlier margins.
        switch (((DoodleBrushSettings) this.doodleBrush).getPenType()) {
            case 2:
            case 4:
                selectedIndex = 2;
                break;
            case 8:
                selectedIndex = 3;
                break;
            case 9:
                selectedIndex = 2;
                break;
            case 101:
                selectedIndex = 1;
                break;
            case 103:
            case 105:
                selectedIndex = 1;
                break;
            case 104:
                selectedIndex = 3;
                break;
        }

        int iconHeight = (int) ((float) getResources().getDimensionPixelSize(R.dimen.icon_height_0403) * this.scale);
        RelativeLayout.LayoutParams colParam = (RelativeLayout.LayoutParams) this.menuContainer.getLayoutParams();
        colParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        colParam.height = (int) ((float) colorHeight * this.scale);
        colParam.setMarginStart(menuPadding);
        colParam.setMarginEnd(menuPadding);
        this.menuContainer.setGravity(94);

        // Scale is rewritten as the colour container height over the colour height, capped at 1.
        // The loop and the eraser and slider sizes below use this new value, and the next call
        // starts from it; iconHeight and penTypeHeight were already computed with the earlier
        // value.
        this.scale = (ccParam.height / (float) colorHeight) > 1.0f ? 1.0f : (ccParam.height / (float) colorHeight);

        for (int i = 0; i < this.menuContainer.getChildCount(); i++) {
            LinearLayout item = (LinearLayout) this.menuContainer.getChildAt(i);
            LinearLayout.LayoutParams iParam = (LinearLayout.LayoutParams) item.getLayoutParams();
            iParam.height = iconHeight;

            ImageView imgView = (ImageView) item.getChildAt(0);
            LinearLayout.LayoutParams imgParam = (LinearLayout.LayoutParams) imgView.getLayoutParams();
            imgParam.width = itemWidth;
            imgParam.height = iconHeight;

            // The selected item gets the larger bottom margin and carries the pen-type marker. The
            // marker's start margin is the centre of the item's slot minus 13.5% of the marker
            // width: padding 20, offset 0, index 2, slot 140 and width 100 give 20 + 350 - 13.5,
            // which is 356.
            if (selectedIndex == i) {
                iParam.bottomMargin = Math.round((float) tbMargin * this.scale);
                RelativeLayout.LayoutParams pvParam = (RelativeLayout.LayoutParams) this.penTypeView.getLayoutParams();
                pvParam.width = Math.min((int) itemSpace, getResources().getDimensionPixelSize(R.dimen.width_040d));
                pvParam.height = penTypeHeight;

                pvParam.topMargin = (int) ((float) (DoodleUtils.isCompactHeight(popupHeight, getContext()) ? getResources().getDimensionPixelSize(R.dimen.top_margin_0a59) : getContext().getResources().getDimensionPixelSize(R.dimen.top_margin_0a58)) * this.scale);
                pTypeParam.setMarginStart((int) (((float) menuPadding + (float) extraOffset + (((float) i + 0.5f) * itemSpace)) - ((float) pvParam.width * 0.135f)));

                this.penTypeView.setLayoutParams(pvParam);
            } else {
                iParam.bottomMargin = Math.round((float) getResources().getDimensionPixelSize(R.dimen.bottom_margin_0409) * this.scale);
            }

            // Zero width with weight 1 splits the container width evenly among the items.
            iParam.width = 0;
            iParam.weight = 1.0f;
            item.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            item.setBackground(getContext().getDrawable(R.drawable.pen_popup_layout_drawable_0a40));
        }

        this.penTypeLayout.setLayoutParams(pTypeParam);

        RelativeLayout.LayoutParams elParam = (RelativeLayout.LayoutParams) this.eraserLayout.getLayoutParams();
        elParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The eraser layout's height and margins shrink with the same scale as the rest of the
        // popup.
        elParam.height = (int) ((float) getContext().getResources().getDimensionPixelSize(R.dimen.height_03f2) * this.scale);
        elParam.topMargin = (int) ((float) getResources().getDimensionPixelSize(R.dimen.top_margin_03f6) * this.scale);
        elParam.bottomMargin = (int) ((float) getResources().getDimensionPixelSize(R.dimen.bottom_margin_03f4) * this.scale);

        RelativeLayout.LayoutParams spParam = (RelativeLayout.LayoutParams) this.sliderPanel.getLayoutParams();
        spParam.addRule(3, this.toolContainer.getId());
        spParam.width = getResources().getDimensionPixelSize(R.dimen.width_03f1);
        spParam.height = (int) ((float) getResources().getDimensionPixelSize(R.dimen.height_03ee) * this.scale);
        // This negative top margin equals the selected item's bottom margin, so the slider panel
        // is pulled up by the same amount under the tool container.
        spParam.topMargin = -Math.round((float) tbMargin * this.scale);
        spParam.setMarginStart(getResources().getDimensionPixelSize(R.dimen.pen_popup_layout_dimen_03ef));
        spParam.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.pen_popup_layout_dimen_03ef));

        // The stroke colour goes to a view looked up from the activity, so that view must exist in
        // the activity's layout.
        int strokeColor = getContext().getResources().getColor(R.color.stroke_color_0133, getContext().getTheme());
        ((Activity) getContext()).findViewById(R.id.pen_popup_layout_id_0265).setBackgroundColor(strokeColor);
    }

    /**
     * Converts pen.size into slider units, with factor 0.8 for type 8 and a range of 10 for type
     * 99 (100 otherwise), and clamps sizeValue to 1..range: a raw 14 on type 99 becomes 10, and 0
     * becomes 1. Then it redraws the eraser diameter for type 99, or the preview with patternColor
     * for types 3, 103 and 9 and with penColor otherwise.
     */
    public final void updateBrushSize(DoodlePen pen) {
        int maxSize = pen.getType() == 99 ? 10 : 100;
        this.sizeValue = DoodleUtils.toSliderValue(pen.size, pen.getType() == 8 ? 0.8f : 1.0f, maxSize);
        this.sizeValue = Math.min(this.sizeValue, maxSize);
        this.sizeValue = Math.max(this.sizeValue, 1);
        // newSize repeats the same conversion without the clamp and feeds only the drawing below.
        int newSize = DoodleUtils.toSliderValue(pen.size, pen.getType() != 8 ? 1.0f : 0.8f, maxSize);
        if (pen.getType() == 99) {
            this.eraserTypeView.setDiameter(ColorResources.scaleSize(1.0f, newSize, 10));
        } else if (pen.getType() == 3 || pen.getType() == 103 || pen.getType() == 9) {
            this.penTypeView.setPreview(ColorResources.scaleSize(1.0f, newSize, 100), pen.getType(), (float) getHeight() / getPopUpLayoutDefaultHeight(), this.patternColor, this.penColorResult);
        } else {
            this.penTypeView.setPreview(ColorResources.scaleSize(1.0f, newSize, 100), pen.getType(), (float) getHeight() / getPopUpLayoutDefaultHeight(), this.penColor, this.penColorResult);
        }
    }

    /**
     * Recomputes the drag bounds, clamps xPosition into [minX, maxX] and yPosition into [0, maxY],
     * then posts runnable code 0. Runs only while isLayoutPending is set and the context allows
     * dragging. In landscape outside desktop mode, one side's bound gives up room by layout
     * direction; otherwise x spans the anchor width and maxY leaves space above fixed bottom
     * offsets.
     */
    public final void clampPosition() {
        if (this.isLayoutPending && DensityUtils.isPopupDraggable(getContext())) {
            if (DensityUtils.isLandscape(getContext()) && !FeatureFlags.isDesktopMode(getContext())) {
                if (FeatureFlags.liteMode) {
                    int indicatorHeight = getResources().getDimensionPixelSize(R.dimen.aimain_layout_dimen_0ec4);
                    int penTypeHeight = getResources().getDimensionPixelSize(R.dimen.shadow_offset_0eeb);
                    boolean largeScreen = DensityUtils.isLargeScreen(getContext());
                    boolean desktopMode = FeatureFlags.isDesktopMode(getContext());
                    // On screens that are not large, and outside desktop mode, maxHeight is capped
                    // by the anchor height minus the indicator height, then reduced by
                    // penTypeHeight.
                    int maxHeight = FeatureFlags.liteMode ? FeatureFlags.isTabletModel() ? getResources().getDimensionPixelSize(R.dimen.max_height_03f9) : getResources().getDimensionPixelSize(R.dimen.width_03f8) : getResources().getDimensionPixelSize(R.dimen.width_03f7);

                    if (!largeScreen && !desktopMode) {
                        maxHeight = Math.min(maxHeight, this.anchorHeight - indicatorHeight) - penTypeHeight;
                    }

                    int itemSize = FeatureFlags.isTabletModel() ? getResources().getDimensionPixelSize(R.dimen.item_size_0418) : getResources().getDimensionPixelSize(R.dimen.height_0417);

                    int outerBorder = getResources().getDimensionPixelSize(R.dimen.outer_border_0149);
                    int headerHeight = getResources().getDimensionPixelSize(R.dimen.doodle_sub_button_dimen_0144);
                    int baseHeader = outerBorder + headerHeight * 2;

                    int paddingToUse = FeatureFlags.isTabletModel() || FeatureFlags.isFoldOpened(getContext()) ? getResources().getDimensionPixelSize(R.dimen.padding_to_use_0142) : getResources().getDimensionPixelSize(R.dimen.dimension_pixel_size4_0141);

                    // yOffset is minus half of maxHeight above the header block, plus a padding
                    // correction: maxHeight 500 and baseHeader 100 give -200 before the
                    // correction.
                    int yOffset = -((maxHeight - baseHeader) / 2) + (paddingToUse - getResources().getDimensionPixelSize(R.dimen.doodle_sub_button_dimen_0144));

                    if (DensityUtils.isRtl(getContext())) {
                        // In RTL the left bound gives up half of (maxHeight - itemSize) plus
                        // yOffset plus itemSize; in LTR the same amount comes off the right bound
                        // instead.
                        this.minX = ((float) (maxHeight - itemSize) / 2.0f) + (float) yOffset + (float) itemSize;
                        this.maxX = (float) (this.anchorWidth - getWidth());
                    } else {
                        this.minX = 0.0f;
                        this.maxX = (float) (this.anchorWidth - getWidth()) - ((float) (maxHeight - itemSize) / 2.0f) - (float) yOffset - (float) itemSize;
                    }

                    this.maxY = (float) (this.anchorHeight - getHeight() - getContext().getResources().getDimensionPixelSize(R.dimen.max_y_0090) - getContext().getResources().getDimensionPixelSize(R.dimen.max_y_0093) - getContext().getResources().getDimensionPixelSize(R.dimen.max_y_008c));
                } else if (getContext() instanceof MotionPhotoActivity) {
                    this.maxY = (float) (this.anchorHeight - getHeight());
                    if (DensityUtils.isRtl(getContext())) {
                        // Keeps getSideMargin() plus a sidebar width, 5 dp and a height dimension
                        // clear on the left in RTL, or on the right in LTR.
                        this.minX = (float) (((DoodleEditState) this.doodleBrush).getSideMargin() + getResources().getDimensionPixelSize(R.dimen.sidebar_width_02f5) + DensityUtils.dpToPx(getContext(), 5.0f) + getResources().getDimensionPixelSize(R.dimen.height_0416));
                        this.maxX = (float) (this.anchorWidth - getWidth());
                    } else {
                        this.minX = 0.0f;
                        this.maxX = (float) (this.anchorWidth - getWidth() - (((DoodleEditState) this.doodleBrush).getSideMargin() + getResources().getDimensionPixelSize(R.dimen.sidebar_width_02f5) + DensityUtils.dpToPx(getContext(), 5.0f) + getResources().getDimensionPixelSize(R.dimen.height_0416)));
                    }
                } else {
                    this.maxY = (float) (this.anchorHeight - getHeight());
                    int[] insets = FeatureUtils.getSafeInsets((Activity) getContext());
                    int rotation = getContext().getDisplay().getRotation();

                    // RTL at rotation 1 also adds the first inset, and LTR at rotation 3 the
                    // third. In this branch the 5 dp gap is counted twice.
                    if (DensityUtils.isRtl(getContext())) {
                        if (rotation == 1) {
                            this.minX = (float) (insets[0] + ((DoodleEditState) this.doodleBrush).getSideMargin() + getResources().getDimensionPixelSize(R.dimen.sidebar_width_02f5) + DensityUtils.dpToPx(getContext(), 5.0f) * 2 + getResources().getDimensionPixelSize(R.dimen.height_0416));
                        } else {
                            this.minX = (float) (((DoodleEditState) this.doodleBrush).getSideMargin() + getResources().getDimensionPixelSize(R.dimen.sidebar_width_02f5) + DensityUtils.dpToPx(getContext(), 5.0f) * 2 + getResources().getDimensionPixelSize(R.dimen.height_0416));
                        }
                        this.maxX = (float) (this.anchorWidth - getWidth());
                    } else {
                        this.minX = 0.0f;
                        if (rotation == 3) {
                            this.maxX = (float) (this.anchorWidth - insets[2] - getWidth() - (((DoodleEditState) this.doodleBrush).getSideMargin() + getResources().getDimensionPixelSize(R.dimen.sidebar_width_02f5) + DensityUtils.dpToPx(getContext(), 5.0f) * 2 + getResources().getDimensionPixelSize(R.dimen.height_0416)));
                        } else {
                            this.maxX = (float) (this.anchorWidth - getWidth() - (((DoodleEditState) this.doodleBrush).getSideMargin() + getResources().getDimensionPixelSize(R.dimen.sidebar_width_02f5) + DensityUtils.dpToPx(getContext(), 5.0f) * 2 + getResources().getDimensionPixelSize(R.dimen.height_0416)));
                        }
                    }
                }
            } else {
                this.minX = 0.0f;
                this.maxX = (float) (this.anchorWidth - getWidth());

                int extraTopOffset;
                int baseOffset;
                if (FeatureFlags.liteMode) {
                    if (FeatureFlags.isTabletModel()) {
                        extraTopOffset = getResources().getDimensionPixelSize(R.dimen.extra_top_offset_0415);
                        baseOffset = getResources().getDimensionPixelSize(R.dimen.item_size_0418);
                    } else {
                        extraTopOffset = getResources().getDimensionPixelSize(R.dimen.sub_gap_0414);
                        baseOffset = getResources().getDimensionPixelSize(R.dimen.height_0417);
                    }
                } else {
                    // The room kept below the popup uses a different dimension in full edit mode
                    // than outside it, plus a sidebar width that differs on motion photo screens.
                    extraTopOffset = !((DoodleEditState) this.doodleBrush).isFullEditMode()
                        ? getResources().getDimensionPixelSize(R.dimen.doodle_sub_button_dimen_036c)
                        : getResources().getDimensionPixelSize(R.dimen.doodle_sub_button_dimen_1015);
                    extraTopOffset += getContext() instanceof MotionPhotoActivity
                        ? getResources().getDimensionPixelSize(R.dimen.sidebar_width_02f5)
                        : getResources().getDimensionPixelSize(R.dimen.sidebar_width_0ee7);
                    baseOffset = getResources().getDimensionPixelSize(R.dimen.height_0416);
                }

                this.maxY = (float) (this.anchorHeight - getHeight() - baseOffset - extraTopOffset);
            }

            // Example: anchor 1080 and width 700 give maxX 380 in LTR, so xPosition 500 becomes
            // 380 and -20 becomes 0. If maxX falls below minX, Math.min is applied last and x ends
            // at maxX.
            this.xPosition = Math.min(Math.max(this.minX, this.xPosition), this.maxX);
            this.yPosition = Math.min(Math.max(0.0f, this.yPosition), this.maxY);
            // Posted so the clamped position is applied after this call returns.
            post(new PopupLayoutRunnable(this, 0));
        }
    }

    /**
     * Installs click listeners on all eleven items and the toggle, each with a distinct
     * PopupClickListener code, plus new slider listeners. This restores what onDetachedFromWindow
     * removes, so a popup that is detached and reattached responds again.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        this.basicItem.setOnClickListener(new PopupClickListener(this, 4));
        this.secondItem.setOnClickListener(new PopupClickListener(this, 6));
        this.thirdItem.setOnClickListener(new PopupClickListener(this, 7));
        this.fourthItem.setOnClickListener(new PopupClickListener(this, 8));
        this.fifthItem.setOnClickListener(new PopupClickListener(this, 9));
        this.sixthItem.setOnClickListener(new PopupClickListener(this, 10));
        this.seventhItem.setOnClickListener(new PopupClickListener(this, 11));
        this.eighthItem.setOnClickListener(new PopupClickListener(this, 0));
        this.ninthItem.setOnClickListener(new PopupClickListener(this, 1));
        this.tenthItem.setOnClickListener(new PopupClickListener(this, 2));
        this.eleventhItem.setOnClickListener(new PopupClickListener(this, 5));
        this.menuToggleButton.setOnClickListener(new PopupClickListener(this, 3));
        this.sizeSlider.setOnChangedListener(new SliderListener(this, 0));
        this.opacitySlider.setOnChangedListener(new SliderListener(this, 1));
    }

    /**
     * Handles the decrement id 063f and the increment id 0640; ignored before
     * setDoodleBrushLayout. Each step updates the slider, pushes the value through the pen
     * listener, refreshes the buttons and announces the value for accessibility.
     */
    @Override
    public void onClick(View v) {
        if (this.doodleBrush == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.pen_popup_layout_id_063f:
                if (this.useOpacityControl) {
                    // Opacity steps by 1 within 1..100, starting from the current pen's opacity on
                    // doodleBrush, and is written through the pen listener.
                    int val = Math.max(1, (int) ((DoodleBrushSettings) this.doodleBrush).currentPen.opacity - 1);
                    this.opacitySlider.setProgress(val);
                    ((DoodleBrushSettings) this.penClickListener).setPenOpacity(val);
                    setEnableMinusPlusOpaSeekbarBtn(val);
                    this.opacitySlider.announceValue();
                } else {
                    // Size steps from sizeValue, which only updateBrushSize writes, so a second
                    // tap starts from the same base unless that method runs in between. At 1 the
                    // value stays 1.
                    int val = Math.max(1, this.sizeValue - 1);
                    this.sizeSlider.setProgress(val);
                    ((DoodleBrushSettings) this.penClickListener).setPenSize(ColorResources.scaleSize(((DoodleBrushSettings) this.doodleBrush).getPenType() == 8 ? 0.8f : 1.0f, val, ((DoodleBrushSettings) this.doodleBrush).getPenType() == 99 ? 10 : 100));
                    updateSliderButtons((float) val, ((DoodleBrushSettings) this.doodleBrush).getPenType());
                    this.sizeSlider.announceValue();
                }
                break;
            case R.id.pen_popup_layout_id_0640:
                if (this.useOpacityControl) {
                    int val = Math.min(100, (int) ((DoodleBrushSettings) this.doodleBrush).currentPen.opacity + 1);
                    this.opacitySlider.setProgress(val);
                    ((DoodleBrushSettings) this.penClickListener).setPenOpacity(val);
                    setEnableMinusPlusOpaSeekbarBtn(val);
                    this.opacitySlider.announceValue();
                } else {
                    // Capped at 10 for type 99 and 100 otherwise, so type 99 at 10 stays at 10.
                    int val = Math.min(((DoodleBrushSettings) this.doodleBrush).getPenType() == 99 ? 10 : 100, this.sizeValue + 1);
                    this.sizeSlider.setProgress(val);
                    ((DoodleBrushSettings) this.penClickListener).setPenSize(ColorResources.scaleSize(((DoodleBrushSettings) this.doodleBrush).getPenType() == 8 ? 0.8f : 1.0f, val, ((DoodleBrushSettings) this.doodleBrush).getPenType() == 99 ? 10 : 100));
                    updateSliderButtons((float) val, ((DoodleBrushSettings) this.doodleBrush).getPenType());
                    this.sizeSlider.announceValue();
                }
                break;
        }
        // Cleared after every click, even for other ids, so each opacity step needs the flag set
        // again.
        this.useOpacityControl = false;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Removes the item, toggle and slider listeners that onAttachedToWindow installs, along with
     * the touch listeners of the popup itself, the slider panel and the header; the items' touch
     * listeners remain as set.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.basicItem.setOnClickListener(null);
        this.secondItem.setOnClickListener(null);
        this.fourthItem.setOnClickListener(null);
        this.fifthItem.setOnClickListener(null);
        this.thirdItem.setOnClickListener(null);
        this.sixthItem.setOnClickListener(null);
        this.seventhItem.setOnClickListener(null);
        this.eighthItem.setOnClickListener(null);
        this.ninthItem.setOnClickListener(null);
        this.tenthItem.setOnClickListener(null);
        this.eleventhItem.setOnClickListener(null);
        setOnTouchListener(null);
        this.menuToggleButton.setOnClickListener(null);
        this.sizeSlider.setOnChangedListener(null);
        this.opacitySlider.setOnChangedListener(null);
        this.sliderPanel.setOnTouchListener(null);
        this.headerLayout.setOnTouchListener(null);
    }

    /**
     * Passes only the pen type to the size slider; colours and sizes change through updatePen.
     */
    public void setCurPen(DoodlePen pen) {
        this.sizeSlider.setCurrentPenID(pen.getType());
    }

    /**
     * Must be called before updatePen, updateLayout, refreshVisibility or the static helpers do
     * any work. The casts in this class treat this object as DoodleBrushSettings or
     * DoodleEditState.
     */
    public void setDoodleBrushLayout(DoodleBase doodleBase) {
        this.doodleBrush = doodleBase;
    }

    public void setEnableMinusPlusOpaSeekbarBtn(int value) {
        this.opacitySlider.setEnableMinusPlusOpaSeekbarBtn(value);
    }

    /**
     * Rebuilds the items only when the group changes, so setting the same group twice does
     * nothing.
     */
    public void setMenu(int op) {
        int prev = this.menu;
        this.menu = op;
        if (prev != op) {
            rebuildMenuItems();
        }
    }

    public void setOnClickPenListener(PenSelectListener listener) {
        this.penClickListener = listener;
    }

    /**
     * isHide true hides the pen-type marker, tool container, slider panel and opacity slider;
     * false shows all four whatever the pen type. The btn_0196 tab is enabled only in lite mode;
     * elsewhere it is dimmed to 0.3 and tab pen_popup_layout_id_018e is checked.
     */
    public void setVisibilityForView(boolean isHide) {
        this.penTypeLayout.setVisibility(isHide ? View.GONE : View.VISIBLE);
        this.toolContainer.setVisibility(isHide ? View.GONE : View.VISIBLE);
        this.sliderPanel.setVisibility(isHide ? View.GONE : View.VISIBLE);
        this.opacitySlider.setVisibility(isHide ? View.GONE : View.VISIBLE);
        rebuildMenuItems();

        View btn = this.tabGroup.findViewById(R.id.btn_0196);
        btn.setEnabled(FeatureFlags.liteMode);
        btn.setAlpha(FeatureFlags.liteMode ? 0.95f : 0.3f);
        if (!FeatureFlags.liteMode) {
            ((RadioButton) this.tabGroup.findViewById(R.id.pen_popup_layout_id_018e)).setChecked(true);
        }
    }
}
