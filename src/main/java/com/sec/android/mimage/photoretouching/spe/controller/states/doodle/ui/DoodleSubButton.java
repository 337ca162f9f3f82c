/*
 * Drives a pill-shaped strip of doodle tools: three pen items, an eraser, and undo and redo
 * buttons. Taps are forwarded to the attached doodle controller, and the strip shows that
 * controller's pen type and undo/redo availability. The constructor inflates the layout and looks
 * up the child views. Click listeners are attached only while the view is in a window. Taps and
 * updateLayout do nothing until setBaseDoodle supplies a controller. In right-to-left layouts undo
 * and redo swap roles, both in setEnabledState and in onClick.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ui;

import A1.DelayedAction;

import doodle.DoodleBrushSettings;
import doodle.DoodleEditState;
import I1.DoodleState;

import N1.LongClickListener;
import N1.PreDrawListener;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sec.android.mimage.photoretouching.agif.MotionPhotoActivity;

import analytics.AnalyticsLogger;
import analytics.EventFeature;
import analytics.LogScreen;

import feature.FeatureFlags;

import common.ColorResources;

import utils.ActivityUtils;
import utils.CompatUtils;
import util.DensityUtils;
import com.sec.android.mimage.photoretouching.R;

public class DoodleSubButton extends LinearLayout implements View.OnClickListener {

    public final RelativeLayout firstItem;
    public final RelativeLayout secondItem;
    public final RelativeLayout thirdItem;
    public final RelativeLayout eraserItem;
    public final RelativeLayout undoButton;
    public final RelativeLayout redoButton;
    public final ImageView undoIcon;
    public final ImageView redoIcon;
    /**
     * Controller this strip reports to; it is cast to DoodleBrushSettings or DoodleEditState where
     * needed. While null, onClick and updateLayout return at once.
     */
    public L1.DoodleBase baseDoodle;
    /**
     * Item for the last pen type given to setSelectedType, or null when that type maps to no item.
     */
    public RelativeLayout currentSelected;
    /**
     * Created in the constructor, bound to the looper of the thread that builds the view.
     */
    public Handler handler;
    public final PreDrawListener preDrawListener;
    /**
     * Holds the state of the redo button as shown on screen; after the right-to-left swap it can
     * carry the undo availability.
     */
    public boolean redoEnabled;
    /**
     * Uptime in milliseconds of the last tap on the redo button, set in onClick.
     */
    public long redoClickTime;
    /**
     * Uptime in milliseconds of the last tap on the undo button, set in onClick.
     */
    public long undoClickTime;
    public boolean undoEnabled;
    /**
     * Read through getUndoRedoLongClicked.
     */
    public boolean undoRedoLongClicked;
    /**
     * Index 0 goes with the undo button and index 1 with the redo button; both are attached in
     * onAttachedToWindow and cleared on detach.
     */
    public final LongClickListener undoLongClickListener;
    public final LongClickListener redoLongClickListener;

    public DoodleSubButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // One instance is kept because updateLayout and setBaseDoodle remove it by reference; a
        // new instance each time could not be unregistered.
        preDrawListener = new PreDrawListener(this);
        undoLongClickListener = new LongClickListener(this, 0);
        redoLongClickListener = new LongClickListener(this, 1);

        // Inflating with this view as root makes the layout's views direct children, so the child
        // indices used in setChildRotation refer to them.
        View.inflate(getContext(), R.layout.doodle_sub_button_layout_0055, this);
        setGravity(Gravity.CENTER_VERTICAL);

        firstItem = findViewById(R.id.first_item_0795);
        secondItem = findViewById(R.id.second_item_079a);
        thirdItem = findViewById(R.id.third_item_079d);
        eraserItem = findViewById(R.id.eraser_item_0794);

        undoButton = findViewById(R.id.undo_button_0798);
        redoButton = findViewById(R.id.redo_button_0796);
        undoIcon = findViewById(R.id.undo_icon_0799);
        redoIcon = findViewById(R.id.redo_icon_0797);

        if (handler == null)
            handler = new Handler();
    }

    private void setCurrentSelected(int penType) {
        currentSelected = getItemView(penType);
    }

    // Maps a pen type to the sub button that shows it.
    public final RelativeLayout getItemView(int penType) {
        // Any type not listed returns null, for example 99 (the eraser) or 7, so callers must
        // check for null.
        switch (penType) {
            case 1:
            case 2:
            case 8:
            case 101:
                return firstItem;

            case 4:
            case 5:
            case 104:
            case 105:
                return secondItem;

            case 3:
            case 9:
            case 103:
                return thirdItem;

            default:
                return null;
        }
    }

    public final void updateItemIcon(int penColor, int penType) {
        // Forces full opacity. A half-transparent red 0x80FF0000 goes to HSV and back with alpha
        // 255, giving 0xFFFF0000. Only the exact value 0 stays unchanged.
        int primaryColor = penColor;
        if (penColor != Color.TRANSPARENT) {
            float[] colorChannel = new float[3];
            Color.colorToHSV(penColor, colorChannel);
            primaryColor = Color.HSVToColor(255, colorChannel);
        }

        // Only the overlay image receives the tint. Types with no mapped item leave every view
        // unchanged.
        View itemView = getItemView(penType);
        if (itemView != null) {
            ((ImageView) itemView.findViewById(R.id.doodle_sub_button_id_028d)).setImageResource(ColorResources.getIconRes(penType));
            ((ImageView) itemView.findViewById(R.id.doodle_sub_button_id_028e)).setImageResource(ColorResources.getOverlayRes(penType));
            ((ImageView) itemView.findViewById(R.id.doodle_sub_button_id_028e)).setColorFilter(primaryColor);
        }
    }

    public final void setSelectedType(int penType) {
        setCurrentSelected(penType);

        // All three are cleared first, so at most one pen item stays selected after the call.
        firstItem.setSelected(false);
        secondItem.setSelected(false);
        thirdItem.setSelected(false);

        if (currentSelected != null) {
            currentSelected.setSelected(true);

            ((ImageView) currentSelected.findViewById(R.id.doodle_sub_button_id_028d)).setImageResource(ColorResources.getIconRes(penType));
            // The third item keeps its own overlay image; only its icon is replaced.
            if (currentSelected != thirdItem)
                ((ImageView) currentSelected.findViewById(R.id.doodle_sub_button_id_028e)).setImageResource(ColorResources.getOverlayRes(penType));
        }

        // 99 means no pen, i.e. the eraser is active
        eraserItem.setSelected(penType == 99);
    }

    public final void updateLayout(Context context) {
        final RelativeLayout eraserLayout = eraserItem;
        boolean isTablet = DensityUtils.isTablet(context);
        boolean isSplitMode = FeatureFlags.isSplitMode(context);

        // Returns before any layout parameter is touched, so a strip without a controller keeps
        // its previous placement.
        if (this.baseDoodle == null) {
            return;
        }
        // The surface height limits the strip's width in the side-docked placement below.
        int surfaceHeight = ((DoodleBrushSettings) this.baseDoodle).surfaceView.getSurfaceHeight();
        int divMargin = getResources().getDimensionPixelSize(R.dimen.aimain_layout_dimen_0ec4);
        int shadowOffset = getResources().getDimensionPixelSize(R.dimen.shadow_offset_0eeb);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        layoutParams.width = FeatureFlags.tabletMode ? getResources().getDimensionPixelSize(R.dimen.width_03f8) : getResources().getDimensionPixelSize(R.dimen.width_03f7);
        // Example: a 600 px width with a 500 px surface, 40 px divider margin and 10 px shadow
        // gives min(600, 460) - 10 = 450 px.
        if (!isTablet && !isSplitMode) {
            layoutParams.width = Math.min(layoutParams.width, surfaceHeight - divMargin) - shadowOffset;
        }

        layoutParams.height = FeatureFlags.tabletMode ? getResources().getDimensionPixelSize(R.dimen.height_0417) : getResources().getDimensionPixelSize(R.dimen.height_0416);
        GradientDrawable drawable = new GradientDrawable();
        // A corner radius of half the height rounds both ends into a pill.
        drawable.setCornerRadius((float) layoutParams.height / 2.0F);
        if (FeatureFlags.tabletMode) {
            drawable.setColor(getContext().getColor(R.color.doodle_sub_button_color_0187));
        } else {
            drawable.setColor(getContext().getColor(R.color.doodle_sub_button_color_0152));
        }
        this.setBackground(drawable);
        // Phones outside split mode dock the strip at the parent's end, centred vertically.
        if (!isTablet && !isSplitMode) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            // The listener is removed before it is added, so repeated calls do not stack
            // registrations of the same listener.
            this.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            this.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            if (FeatureFlags.tabletMode) {
                // The spacing is one divider spacing plus twice a second dimension.
                int subMenusDivSpacing = getResources().getDimensionPixelSize(R.dimen.sub_menus_div_spacing_0143);
                subMenusDivSpacing += getResources().getDimensionPixelSize(R.dimen.doodle_sub_button_dimen_0144) * 2;
                if (FeatureFlags.isMultiWindow(getContext()) || FeatureFlags.isPopupView()) {
                    setTranslationY(0);
                } else {
                    layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // Lifts the strip by half of (width - height), then by the spacing and one
                    // more dimension. Example: width 400, height 80, spacing 30 and extra 20 give
                    // -(200 - 40) - 30 - 20 = -210 px.
                    setTranslationY(-((float) layoutParams.width / 2.0F - (float) layoutParams.height / 2.0F) - subMenusDivSpacing - getContext().getResources().getDimensionPixelSize(R.dimen.doodle_sub_button_dimen_0e8f));
                }

                // If the width plus spacing exceeds the usable surface height, the strip is pinned
                // to the bottom without the extra dimension. This overrides the branch above.
                // Example: 450 + 40 > 500 - 40.
                if (layoutParams.width + subMenusDivSpacing > surfaceHeight - divMargin) {
                    layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    setTranslationY(-((float) layoutParams.width / 2.0F - (float) layoutParams.height / 2.0F) - subMenusDivSpacing);
                }
            } else {
                // In a popup view outside multi-window mode, half of the fourth inset value
                // becomes the offset.
                int[] paddings = FeatureFlags.getWindowInsets(getContext());
                if (FeatureFlags.isMultiWindow(getContext()) || FeatureFlags.isPopupView()) {
                    Context activityContext = getContext();
                    // Reads the ActivityUtils Uri; the value itself is not used
                    Uri contentUri = ActivityUtils.contentUri;
                    // The cast requires the view's context to be an Activity in this branch.
                    if (!((Activity) activityContext).isInMultiWindowMode()) {
                        setTranslationY((float) paddings[3] / 2f);
                    } else {
                        setTranslationY((float) divMargin / 2.0F);
                    }
                } else {
                    setTranslationY((float) divMargin / 2.0F);
                }
            }
        } else {
            // Tablets and split mode centre the strip at the bottom, lifted by subGap.
            int subGap;

            if (FeatureFlags.tabletMode) {
                subGap = getResources().getDimensionPixelSize(R.dimen.sub_gap_0414);
            } else {
                // The pen menu height that is added depends on the controller's flag, and the
                // sidebar width depends on whether the host is MotionPhotoActivity.
                int penMenuHeight = !((DoodleEditState) this.baseDoodle).usesAlternatePenMenuHeight() ?
                        getResources().getDimensionPixelSize(R.dimen.doodle_sub_button_dimen_036c) :
                        context.getResources().getDimensionPixelSize(R.dimen.doodle_sub_button_dimen_1015);
                subGap = penMenuHeight + (getContext() instanceof MotionPhotoActivity ?
                        getResources().getDimensionPixelSize(R.dimen.sidebar_width_02f5) :
                        getResources().getDimensionPixelSize(R.dimen.sidebar_width_0ee7));
            }
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Clears any end margin and rotation, then resizes the children for the unrotated
            // strip.
            layoutParams.setMarginEnd(0);
            this.setTranslationY((float) (-subGap));
            this.setRotation(0.0F);
            this.setChildRotation(context, 0.0F);

            // Wires keyboard focus from the eraser toward the first enabled button of undo and
            // redo, and toward the third item on the other side. If neither button is enabled,
            // that side's focus target stays unchanged. In right-to-left layouts the two sides are
            // mirrored.
            final boolean isUndoEnabled = (this).undoEnabled;
            boolean isRedoEnabled = (this).redoEnabled;
            if (!DensityUtils.isRtl(getContext())) {
                if (isUndoEnabled) {
                    eraserLayout.setNextFocusRightId(R.id.undo_button_0798);
                } else if (isRedoEnabled) {
                    eraserLayout.setNextFocusRightId(R.id.redo_button_0796);
                }
                eraserLayout.setNextFocusLeftId(R.id.third_item_079d);
            } else {
                if (isRedoEnabled) {
                    eraserLayout.setNextFocusLeftId(R.id.redo_button_0796);
                } else if (isUndoEnabled) {
                    eraserLayout.setNextFocusLeftId(R.id.undo_button_0798);
                }
                eraserLayout.setNextFocusRightId(R.id.third_item_079d);
            }
        }

        // Reapplying the params is what makes the rule and size changes take effect.
        this.setLayoutParams(layoutParams);
    }

    public final void setEnabledState(boolean undoEnabled, boolean redoEnabled) {
        // In right-to-left layouts the flags swap. Example: undo true, redo false gives a disabled
        // undo button and an enabled redo button. Tapping that redo button calls undo in onClick.
        this.redoEnabled = redoEnabled;
        this.undoEnabled = undoEnabled;
        if (DensityUtils.isRtl(getContext())) {
            this.redoEnabled = undoEnabled;
            this.undoEnabled = redoEnabled;
        }

        // Each button gets an enabled state, an icon tint for that state, and an active or
        // inactive style.
        undoButton.setEnabled(this.undoEnabled);
        if (undoButton.isEnabled())
            this.undoIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.custom_seek_bar_color_0165), PorterDuff.Mode.SRC_IN);
        else
            this.undoIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.doodle_sub_button_color_0166), PorterDuff.Mode.SRC_IN);
        if (this.undoEnabled) CompatUtils.applyActiveStyle(getContext(), undoButton);
        else CompatUtils.applyInactiveStyle(undoButton);

        redoButton.setEnabled(this.redoEnabled);
        if (redoButton.isEnabled())
            this.redoIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.custom_seek_bar_color_0165), PorterDuff.Mode.SRC_IN);
        else
            this.redoIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.doodle_sub_button_color_0166), PorterDuff.Mode.SRC_IN);
        if (this.redoEnabled) CompatUtils.applyActiveStyle(getContext(), redoButton);
        else CompatUtils.applyInactiveStyle(redoButton);
    }

    /**
     * Counter-rotates icons by -rotation so they stay upright inside a strip turned by rotation,
     * and resets every button to fixed sizes. Children 0 to 3 are single buttons whose background
     * holds a selected image at index 0 and an icon at index 1. Child 4 is a divider. Later
     * children are rows of two buttons whose background holds only an icon. The casts need exactly
     * this structure.
     */
    public final void setChildRotation(Context context, float rotation) {
        for (int i = 0; i < getChildCount(); i++) {
            if (i < 4) {
                int smallBtnSize;
                View smallBtn = getChildAt(i);
                RelativeLayout buttonBackground = (RelativeLayout) ((RelativeLayout) smallBtn).getChildAt(0);
                View buttonSelected = (ImageView) buttonBackground.getChildAt(0);
                View buttonIcon = (ImageView) buttonBackground.getChildAt(1);
                (buttonIcon).setRotation(-rotation);
                (buttonSelected).setRotation(-rotation);
                smallBtnSize = getResources().getDimensionPixelSize(R.dimen.small_btn_size_03eb);
                LinearLayout.LayoutParams smallBtnLayoutParams = (LinearLayout.LayoutParams) smallBtn.getLayoutParams();
                smallBtnLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.height_03ed);
                smallBtn.setLayoutParams(smallBtnLayoutParams);
                RelativeLayout.LayoutParams buttonBgLayoutParams = (RelativeLayout.LayoutParams) buttonBackground.getLayoutParams();
                buttonBgLayoutParams.width = smallBtnSize;
                buttonBgLayoutParams.height = smallBtnSize;
                buttonBackground.setLayoutParams(buttonBgLayoutParams);
                RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) buttonIcon.getLayoutParams();
                iconLayoutParams.width = iconLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.height_050c);
                buttonIcon.setLayoutParams(iconLayoutParams);
                RelativeLayout.LayoutParams selectedBgLayoutParams = (RelativeLayout.LayoutParams) buttonSelected.getLayoutParams();
                selectedBgLayoutParams.width = selectedBgLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.height_050c);
                buttonSelected.setLayoutParams(selectedBgLayoutParams);
            } else if (i > 4) {
                View buttonLayout = getChildAt(i);
                for (int j = 0; j < 2; j++) {
                    int smallBtnSize;
                    RelativeLayout smallBtn = (RelativeLayout) ((LinearLayout) buttonLayout).getChildAt(j);
                    RelativeLayout buttonBackground = (RelativeLayout) smallBtn.getChildAt(0);
                    View buttonIcon = (ImageView) buttonBackground.getChildAt(0);
                    buttonIcon.setRotation(-rotation);
                    smallBtnSize = getResources().getDimensionPixelSize(R.dimen.small_btn_size_03eb);
                    LinearLayout.LayoutParams smallBtnLayoutParams = (LinearLayout.LayoutParams) smallBtn.getLayoutParams();
                    smallBtnLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.height_03ed);
                    smallBtn.setLayoutParams(smallBtnLayoutParams);
                    RelativeLayout.LayoutParams buttonBgLayoutParams = (RelativeLayout.LayoutParams) buttonBackground.getLayoutParams();
                    buttonBgLayoutParams.width = smallBtnSize;
                    buttonBgLayoutParams.height = smallBtnSize;
                    buttonBackground.setLayoutParams(buttonBgLayoutParams);
                    RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) buttonIcon.getLayoutParams();
                    iconLayoutParams.width = iconLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.height_050c);
                    buttonIcon.setLayoutParams(iconLayoutParams);
                }
            } else {
                RelativeLayout divLayout = (RelativeLayout) getChildAt(i);
                LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) divLayout.getLayoutParams();
                lParams.width = this.getResources().getDimensionPixelSize(R.dimen.width_041b);
                lParams.height = getResources().getDimensionPixelSize(R.dimen.height_050c);
                lParams.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.doodle_sub_button_dimen_041c));
                lParams.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.doodle_sub_button_dimen_041c));
                divLayout.setLayoutParams(lParams);
            }
        }
    }

    public L1.DoodleBase getBaseDoodle() {
        return this.baseDoodle;
    }

    public boolean getUndoRedoLongClicked() {
        return this.undoRedoLongClicked;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listeners are set on attach and cleared in onDetachedFromWindow, so a detached strip
        // ignores input.
        undoButton.setOnClickListener(this);
        undoButton.setOnLongClickListener(undoLongClickListener);
        redoButton.setOnClickListener(this);
        redoButton.setOnLongClickListener(redoLongClickListener);
        firstItem.setOnClickListener(this);
        secondItem.setOnClickListener(this);
        thirdItem.setOnClickListener(this);
        eraserItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored until setBaseDoodle supplies a controller.
        if (this.baseDoodle == null)
            return;

        switch (view.getId()) {
            // Each pen item passes a fixed type, 1, 2 or 3, to selectPenType.
            case R.id.first_item_0795:
                ((DoodleEditState) this.baseDoodle).selectPenType(1);
                break;
            case R.id.second_item_079a:
                ((DoodleEditState) this.baseDoodle).selectPenType(2);
                break;
            case R.id.third_item_079d:
                ((DoodleEditState) this.baseDoodle).selectPenType(3);
                break;
            case R.id.eraser_item_0794:
                // The eraser resets the pen and disables pen input. Outside tablet mode it also
                // logs an analytics event.
                final DoodleEditState doodleEditState = (DoodleEditState) this.baseDoodle;
                Log.i("SPE_Doodle", "onEraserClick: ");
                DoodleState doodleState = doodleEditState.state;
                doodleState.resetPen();
                doodleEditState.penController.setPenEnabled(false);
                if (!FeatureFlags.tabletMode) {
                    AnalyticsLogger.logEvent(LogScreen.SCREEN_DECORATION, EventFeature.SPE_SELECT_DOODLE_PEN_ERASER_BUTTON_ID);
                }
                // If the eraser was not already selected, an open pen popup is hidden first, and
                // the follow-up action runs 250 ms later. With the popup closed, the eraser
                // toggles immediately.
                if (doodleEditState.penSelector.getSelectedPen() != 99) {
                    if (doodleState.penPopup.getVisibility() == View.VISIBLE) {
                        doodleEditState.setPenMenuVisible(false, true);
                        doodleState.penPopup.postDelayed(new DelayedAction(doodleEditState, 8), 250L);
                    } else {
                        doodleEditState.toggleEraser();
                    }
                } else if (doodleState.penPopup.getVisibility() == View.VISIBLE) {
                    doodleEditState.setPenMenuVisible(false, true);
                } else {
                    doodleEditState.setPenMenuVisible(true, false);
                    // In DeX split mode the strip's items are hidden from accessibility while the
                    // popup is shown.
                    if (FeatureFlags.isDexMode() && FeatureFlags.isSplitMode(doodleEditState.context)) {
                        DoodleSubButton subButton = doodleState.subButton;
                        if (subButton != null) {
                            subButton.firstItem.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
                            subButton.secondItem.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
                            subButton.thirdItem.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
                            subButton.eraserItem.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
                        }
                    }
                }
                // Moves the size slider to the stored size value, then refreshes the pen menu and
                // the toolbar.
                PenPopupLayout penPopup = doodleState.penPopup;
                if (penPopup != null) {
                    penPopup.sizeSlider.setProgress(penPopup.sizeValue);
                }
                doodleState.refreshPenMenu();
                doodleState.updateToolbar();
                break;

            case R.id.undo_button_0798:
                // Records the tap time. In right-to-left layouts this button triggers redo,
                // matching the flag swap in setEnabledState.
                this.undoClickTime = SystemClock.uptimeMillis();
                if (!DensityUtils.isRtl(getContext())) {
                    this.baseDoodle.undo();
                } else {
                    this.baseDoodle.redo();
                }
                break;
            case R.id.redo_button_0796:
                // Records the tap time. In right-to-left layouts this button triggers undo.
                this.redoClickTime = SystemClock.uptimeMillis();
                if (!DensityUtils.isRtl(getContext())) {
                    this.baseDoodle.redo();
                } else {
                    this.baseDoodle.undo();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        undoButton.setOnClickListener(null);
        undoButton.setOnLongClickListener(null);
        redoButton.setOnClickListener(null);
        redoButton.setOnLongClickListener(null);
        firstItem.setOnClickListener(null);
        secondItem.setOnClickListener(null);
        thirdItem.setOnClickListener(null);
        eraserItem.setOnClickListener(null);
    }

    public void setBaseDoodle(L1.DoodleBase baseDoodle) {
        // Clearing the controller also unregisters the pre-draw listener that updateLayout adds.
        if (baseDoodle == null)
            getViewTreeObserver().removeOnPreDrawListener((preDrawListener));
        this.baseDoodle = baseDoodle;
    }

    public void setClickableForView(boolean clickable) {
        // Changes clickability only if every looked-up item exists; if any lookup returned null,
        // no item changes.
        if (firstItem != null && secondItem != null && thirdItem != null && eraserItem != null && redoButton != null && undoButton != null) {
            firstItem.setClickable(clickable);
            secondItem.setClickable(clickable);
            thirdItem.setClickable(clickable);
            eraserItem.setClickable(clickable);
            redoButton.setClickable(clickable);
            undoButton.setClickable(clickable);
        }
    }

    public void setVisibilityHighlighterAndMosaicPenParentLayout(boolean visibility) {
        // GONE removes the two items from the layout, so the first item and the eraser close the
        // gap.
        secondItem.setVisibility(visibility ? View.VISIBLE : View.GONE);
        thirdItem.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

}
