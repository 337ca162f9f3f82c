/*
 * Hosts a horizontal carousel of generative editing modes with a centre background image behind
 * it. initModeList wires the list: it fills the mode registry, installs a CarouselLayoutManager
 * and the scroll, gesture, touch and accessibility listeners, creates the adapter and sets the
 * first mode. refreshModes returns early while the registry is null, so it does nothing until the
 * registry has been filled. The registry is a SparseArray keyed by mode ordinal; GENERATIVE_EDIT
 * is always in it, and the other modes depend on device support and the face flag. On non-phone
 * layouts, the widths of the list and background come from the helper's bounds and the display
 * insets, so setViewHelper must first have been given a BoundsViewHelper.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.adjustment.modeList;

import touch.ImageTouchListener;

import action.RegistryRefreshAction;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sec.android.mimage.photoretouching.R;

import device.DeviceUtils;

import feature.FeatureFlags;

import java.util.Optional;

import editor.BoundsViewHelper;
import editor.ModeSource;

import modelist.ModeListAdapter;
import scroll.AccessibilityScrollListener;
import modelist.CenterBackgroundWidthListener;
import modelist.ItemScrollListener;
import modelist.ModeName;
import modelist.ViewHelper;
import modelist.StyleableIds;

import gesture.SeekbarGestureListener;

import util.DensityUtils;
import utils.ActivityUtils;

public class GenAiMenuView extends FrameLayout implements CenterBackgroundWidthListener {
    public static final int DEFAULT_INDEX = 0;
    public final ImageView backgroundImage;
    public final ModeListView modeListView;
    /**
     * Decides whether STYLE_STUDIO is offered. It is read only inside populateModes, so a change
     * takes effect on the next init or refresh.
     */
    public boolean hasFace;
    public ModeSource modeSource;
    /**
     * Keyed by ModeName ordinal; it is null until populateModes first runs.
     */
    public SparseArray modeRegistry;
    /**
     * Set to true once initAdapter has created the adapter.
     */
    public boolean modesLoaded;
    public ViewHelper viewHelper;
    /**
     * Starts as GENERATIVE_EDIT and is set back to it when initModeList is called with resetMode.
     */
    public ModeName currentMode;
    
    public GenAiMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.currentMode = ModeName.GENERATIVE_EDIT;
        this.modeSource = null;
        this.hasFace = false;
        LayoutInflater.from(getContext()).inflate(R.layout.mode_list_layout, this);
        this.modeListView = (ModeListView) findViewById(R.id.recycler_view);
        this.backgroundImage = (ImageView) findViewById(R.id.center_background);
    }

    /**
     * Phones use the full parent width. Other layouts double the distance from the bounds' centre
     * to the screen edge less an inset, so the list is centred on those bounds; for example, a
     * centre of 900 and an inset of 40 give 1720.
     */
    private int getModeListLayoutWidth() {
        if (DensityUtils.isPhoneLayout(getContext())) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        int[] displayInsets = FeatureFlags.getDisplayInsets(getContext());
        if (DensityUtils.isRtl(getContext())) {
            // In RTL the far edge is the screen width when displayMode is 1, and otherwise
            // displayMode's own value.
            return (int) ((((ActivityUtils.displayMode == 1 ? FeatureFlags.getScreenWidth(getContext()) : ActivityUtils.displayMode) - displayInsets[2]) - ((BoundsViewHelper) this.viewHelper).getBounds().centerX()) * 2.0f);
        } else {
            return (int) ((((BoundsViewHelper) this.viewHelper).getBounds().centerX() - displayInsets[0]) * 2.0f);
        }
    }

    /**
     * Swaps in a new SparseArray on each call. SKETCH_TO_IMAGE depends on device support, and
     * STYLE_STUDIO depends on hasFace.
     */
    public final void populateModes() {
        SparseArray sparseArray = new SparseArray();
        this.modeRegistry = sparseArray;
        sparseArray.put(ModeName.GENERATIVE_EDIT.ordinal(), StyleableIds.createModeItem(ModeName.GENERATIVE_EDIT));
        if (DeviceUtils.isSketchToImageSupported()) {
            this.modeRegistry.put(ModeName.SKETCH_TO_IMAGE.ordinal(), StyleableIds.createModeItem(ModeName.SKETCH_TO_IMAGE));
        }
        if (this.hasFace) {
            this.modeRegistry.put(ModeName.STYLE_STUDIO.ordinal(), StyleableIds.createModeItem(ModeName.STYLE_STUDIO));
        }
    }

    public void setNeedVI(boolean z) {
        ModeListView modeListView = this.modeListView;
        if (modeListView != null) {
            modeListView.setNeedVI(z);
        }
    }

    public void setHasFace(boolean z) {
        this.hasFace = z;
    }

    public void setLastTouchTime(long time) {
        this.modeListView.setLastTouchTime(time);
    }

    public void setVisibleModeBackground(boolean visible) {
        if (this.backgroundImage != null) {
            this.backgroundImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The height is set on every call, but the width and requestLayout apply only when the width
     * differs. On tablets the width is capped at the list layout width; for example, a list width
     * of 1720 and a width of 2000 give 1720.
     */
    public final void updateLayoutSize(int width) {
        this.backgroundImage.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(R.dimen.center_background_height);
        this.backgroundImage.setMinimumHeight(getContext().getResources().getDimensionPixelSize(R.dimen.center_background_height));
        if (this.backgroundImage.getLayoutParams().width != width) {
            if (DensityUtils.isTablet(getContext())) {
                int modeListLayoutWidth = getModeListLayoutWidth();
                this.backgroundImage.getLayoutParams().width = Math.min(modeListLayoutWidth, width);
            } else {
                this.backgroundImage.getLayoutParams().width = width;
            }
            this.backgroundImage.requestLayout();
        }
    }

    /**
     * Must be called before any width calculation on a non-phone layout, because those
     * calculations cast the helper to BoundsViewHelper.
     */
    public void setViewHelper(ViewHelper viewHelper) {
        this.viewHelper = viewHelper;
        this.modeListView.setViewHelper(this.viewHelper);
    }

    public final void initAdapter() {
        // The adapter is built with the current registry object and gets its layout width from the
        // same width rule as updateLayoutParams.
        this.modeListView.setAdapter(new ModeListAdapter(getContext(), this.modeRegistry));
        this.modeListView.getAdapter().layoutWidth = getModeListLayoutWidth();
        this.modesLoaded = true;
    }

    public final void refreshModes(ModeName mode) {
        SparseArray sparseArray = this.modeRegistry;
        if (sparseArray == null) {
            return;
        }
        // Empties the old array, which the adapter was built with, before populateModes creates a
        // new one; the new registry is then passed to the adapter.
        sparseArray.clear();
        populateModes();
        ModeListView modeListView = this.modeListView;
        // Both adapter actions are skipped when no adapter is set.
        Optional.ofNullable(modeListView.getAdapter()).ifPresent(new RegistryRefreshAction(18, modeListView, this.modeRegistry));
        Optional.ofNullable(this.modeListView.getAdapter()).ifPresent(new com.samsung.android.sume.core.filter.k_2(mode, 24));
    }

    /**
     * Creates a new layout manager and new listeners on each call. The list itself is set as the
     * manager's centre listener, and the mode source is stored last.
     */
    public final void initModeList(ModeSource source, boolean resetMode) {
        if (resetMode) {
            this.currentMode = ModeName.GENERATIVE_EDIT;
        }
        populateModes();
        ModeListView modeListView = this.modeListView;
        CarouselLayoutManager carouselLayoutManager = new CarouselLayoutManager(modeListView.getContext());
        modeListView.layoutManager = carouselLayoutManager;
        modeListView.setLayoutManager(carouselLayoutManager);
        modeListView.layoutManager.centerListener = modeListView;
        ItemScrollListener itemScrollListener = new ItemScrollListener(modeListView);
        modeListView.itemListener = itemScrollListener;
        modeListView.addOnScrollListener(itemScrollListener);
        modeListView.gestureDetector = new GestureDetector(modeListView.getContext(), new SeekbarGestureListener(modeListView));
        modeListView.genAiMenuView = this;
        initAdapter();
        // The list always starts at GENERATIVE_EDIT, whatever currentMode holds.
        modeListView.setInitialMode(ModeName.GENERATIVE_EDIT);
        modeListView.setOnTouchListener(new ImageTouchListener(modeListView, 16));
        modeListView.setAccessibilityScrollActionListener(new AccessibilityScrollListener(modeListView));
        // This view receives centre background width changes as a CenterBackgroundWidthListener.
        this.modeListView.setCenterBackgroundWidthChangeListener(this);
        this.modeSource = source;
    }

    public ModeName getCurrentModeId() {
        return this.currentMode;
    }

    /**
     * Needs a RelativeLayout parent. Phones span the parent and use the phone bottom margin; other
     * layouts use the list layout width, which may shrink on portrait tablets.
     */
    public final void updateLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.center_background_height);
        layoutParams.width = getModeListLayoutWidth();
        if (DensityUtils.isPhoneLayout(getContext())) {
            layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.bixby_v2_fullwindow_margin_bottom_phone);
            layoutParams.setMarginStart(0);
            layoutParams.setMarginEnd(0);
        } else {
            layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.bixby_v2_fullwindow_margin_bottom);
            if (DensityUtils.isTablet(getContext()) && !FeatureFlags.isLandscape(getContext())) {
                int[] displayInsets = FeatureFlags.getDisplayInsets(getContext());
                int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.genai_btn_size_totalsize);
                int dimensionPixelSize2 = getResources().getDimensionPixelSize(R.dimen.genai_btn_margin_end) * 2 + dimensionPixelSize;
                int dimensionPixelSize4 = getResources().getDimensionPixelSize(R.dimen.dimension_pixel_size4_0141) + dimensionPixelSize2 - getResources().getDimensionPixelSize(R.dimen.genai_btn_margin_end);
                // As in getModeListLayoutWidth, displayMode stands in for the screen width unless
                // it is 1, but here each direction subtracts the other inset value.
                int screenWidth = ActivityUtils.displayMode == 1 ? FeatureFlags.getScreenWidth(getContext()) : ActivityUtils.displayMode;
                if (DensityUtils.isRtl(getContext())) {
                    screenWidth -= displayInsets[0];
                } else {
                    screenWidth -= displayInsets[2];
                }
                // Shrink the list symmetrically when it would overlap the side buttons
                int i = dimensionPixelSize4 - (screenWidth - layoutParams.width);
                if (i > 0) {
                    layoutParams.width -= i * 2;
                    if (DensityUtils.isRtl(getContext())) {
                        layoutParams.setMarginEnd(i);
                    } else {
                        layoutParams.setMarginStart(i);
                    }
                } else {
                    // Margins are reset because the params persist between calls.
                    layoutParams.setMarginStart(0);
                    layoutParams.setMarginEnd(0);
                }
            }
        }
        setLayoutParams(layoutParams);
        this.backgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.mode_list_center_background, null));
        ModeName modeName = this.currentMode;
        // When an adapter is set, it receives this view, the updated params and the current mode.
        Optional.ofNullable(this.modeListView.getAdapter()).ifPresent(new com.samsung.android.sdk.scs.ai.language.c(this, 6, layoutParams, modeName));
    }

}
