/*
 * Hosts the AI filter adjustment list and drives the bottom seekbar panel used to change one
 * adjustment at a time. The constructor inflates the layout and builds one ColorAdjustment per
 * adjustment type, keyed by enum ordinal. It passes them to the list adapter and gives the list
 * group a blur backdrop unless reduce transparency is on. showSeekbarForMode binds the seekbar to
 * an adjustment, cross-fades from the previous one where the layout allows, and slides the panel
 * in through animateBottomPanel. applyEffectState copies values from an EffectState into
 * modeItems, refreshes the list and the shown seekbar, then updates the reset view.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.effects.ui;

import actions.ParentClickListener;
import actions.RunnableTask;

import seekbar.SeekbarTouchListener;

import accessibility.SeekbarAccessibilityDelegate;

import filter.FilterValue;

import touch.ConsumeTouchListener;

import effect.EffectState;
import effect.EffectValues;

import seekbarpanel.AnimatorEndListener;
import seekbarpanel.ClickCallback;
import seekbarpanel.HideOnEndAction;
import seekbarpanel.SeekbarGestureListener;
import seekbarpanel.SeekbarUpdateListener;
import seekbarpanel.TranslationUpdateListener;

import adjustment.AdjustmentType;
import adjustment.ColorAdjustment;
import adjustment.EffectModeAdapter;
import adjustment.ModeItemFactory;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SemBlurInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.spe.controller.states.effects.ui.recycler.EffectModeListView;
import com.sec.android.mimage.photoretouching.spe.view.customview.FixedSeekbarView;

import java.util.Locale;

import feature.FeatureUtil;
import device.DeviceCheck;

public class AiFilterSeekbarParentView extends FrameLayout {
    public static final int DEFAULT_MODE = 0;
    /**
     * Assigned only through setFilterName, and showFilterText writes to it, so it must be set
     * before that call.
     */
    public TextView filterName;
    public final GestureDetector gestureDetector;
    public ValueAnimator hideAnimator;
    public ClickCallback clickListener;
    public RectF previewRect;
    /**
     * A value of -1 means no adjustment has been shown yet. showSeekbarForMode compares each new
     * index against this value to decide whether there is a previous seekbar to fade out.
     */
    public int selectedIndex = -1;
    /**
     * Assigned only through setReturnView, and setResetVisible reads its visibility, so it must be
     * set before any EffectState is applied.
     */
    public View returnView;
    /**
     * Kept so that animateSeekbarPanel can drop calls while an earlier slide is still running.
     * Such calls are dropped, not queued.
     */
    public ValueAnimator seekbarAnimator;
    /**
     * Checked by animateBottomPanel, so a second show or hide is ignored while this animation
     * runs.
     */
    public ValueAnimator panelAnimator;
    public ValueAnimator showAnimator;

    public final EffectModeListView recyclerView;
    /**
     * Holds one entry per AdjustmentType, keyed by ordinal. The same array is passed to the
     * adapter, and applyEffectState writes into its entries.
     */
    public final SparseArray<ColorAdjustment> modeItems;

    public AiFilterSeekbarParentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The detector only receives events from onTouchEvent, and only while this view is
        // visible.
        gestureDetector = new GestureDetector(getContext(), new SeekbarGestureListener(this));

        // The layout is attached to this view, so the findViewById lookups below find the inflated
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.ai_filter_choose_view, this, true);

        recyclerView = findViewById(R.id.recyclerview);

        modeItems = new SparseArray<>();
        modeItems.put(AdjustmentType.STRENGTH.ordinal(), ModeItemFactory.create(AdjustmentType.STRENGTH));
        modeItems.put(AdjustmentType.CONTRAST.ordinal(), ModeItemFactory.create(AdjustmentType.CONTRAST));
        modeItems.put(AdjustmentType.SATURATION.ordinal(), ModeItemFactory.create(AdjustmentType.SATURATION));
        modeItems.put(AdjustmentType.TEMPERATURE.ordinal(), ModeItemFactory.create(AdjustmentType.TEMPERATURE));
        modeItems.put(AdjustmentType.GRAIN.ordinal(), ModeItemFactory.create(AdjustmentType.GRAIN));

        recyclerView.setAdapter(new EffectModeAdapter(getContext(), modeItems));
        recyclerView.initList();

        // The setting is read with a default of 0. When it is 0 or absent, the list group gets a
        // blur background; otherwise any blur is cleared.
        if(Settings.System.getInt(getContext().getContentResolver(), "accessibility_reduce_transparency", 0) == 0)
        {
            SemBlurInfo semBlurInfo = new SemBlurInfo.Builder(0)
                    .setBackgroundCornerRadius(0.0f)
                    .setBackgroundColor(getContext().getResources().getColor(R.color.sp_gray90_dark))
                    .setColorCurvePreset(14)
                    .build();

            View frameLayout = findViewById(R.id.aichoose_grid_view_group);
            frameLayout.semSetBlurInfo(semBlurInfo);
        }
        else
        {
            View frameLayout = findViewById(R.id.aichoose_grid_view_group);
            frameLayout.semSetBlurInfo(null);
        }
        // The list receives the same group that was given the blur setting above.
        recyclerView.backgroundView = findViewById(R.id.aichoose_grid_view_group);
        recyclerView.setClickListener(new ParentClickListener(this, 9));
    }

    /**
     * Shows or hides the panel and its base at once and flips cancel and confirm to the opposite
     * visibility. It then animates an int from start to 0 over 300 ms, and SeekbarUpdateListener
     * applies each value to the seekbar and the two buttons.
     */
    public final void animateSeekbarPanel(final boolean show) {

        final View panel = ((Activity) getContext()).findViewById(R.id.bottom_seekbar_panel);
        final View secondPanel = ((Activity) getContext()).findViewById(R.id.bottom_seekbar_base);

        // The call does nothing if the Activity has no panel, or if it is asked to hide a panel
        // that is already gone. A repeated show is not filtered here.
        if (panel == null || (!show && panel.getVisibility() == GONE))
            return;

        if ((seekbarAnimator != null && seekbarAnimator.isRunning()))
            return;

        final View cancelButton = ((Activity) getContext()).findViewById(R.id.bottom_cancel_txt);
        final View confirmButton = ((Activity) getContext()).findViewById(R.id.bottom_confirm_txt);

        final FixedSeekbarView seekbarView = panel.findViewById(R.id.seekbar_view);
        final int size = getResources().getDimensionPixelSize(R.dimen.filter_mode_seekbar_parent_width);
        // With a width of 200 px, a show starts at -100 and a hide starts at 200, and both end at
        // 0. With an odd width such as 201, integer division gives -100.
        final int start = show ? -size / 2 : size;

        panel.setVisibility(show ? VISIBLE : GONE);
        secondPanel.setVisibility(show ? VISIBLE : GONE);

        cancelButton.setVisibility(show ? GONE : VISIBLE);
        confirmButton.setVisibility(show ? GONE : VISIBLE);

        seekbarAnimator = ValueAnimator.ofInt(start, 0);
        seekbarAnimator.setDuration(300L);
        seekbarAnimator.setInterpolator(new PathInterpolator(0.22f, 0.25f, 0f, 1f));
        seekbarAnimator.addUpdateListener(new SeekbarUpdateListener(seekbarView, 0, cancelButton, confirmButton));

        seekbarAnimator.start();
    }

    public final void showFilterText(String filterNameText, boolean show) {
        filterName.setText(filterNameText);
        filterName.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The context is cast to Activity to find the shared bottom panel, so this view must live in
     * an Activity.
     */
    public final void showSeekbarForMode(int index, final ColorAdjustment info) {
        final View panel = ((Activity) getContext()).findViewById(R.id.bottom_seekbar_panel);

        panel.setOnTouchListener(new ConsumeTouchListener(1));

        final FixedSeekbarView seekbarView = panel.findViewById(R.id.seekbar_view);
        // If the same index is chosen again, the selection step is skipped, but the adjustment is
        // still rebound and the panel animation is still requested below.
        if (index != selectedIndex) {
            // The first selection only records the index. Later changes cross-fade unless the
            // device is a tablet in landscape, where the index is simply replaced.
            if (selectedIndex < 0) {
                selectedIndex = index;
            } else if (!FeatureUtil.isLandscape(getContext()) || (!DeviceCheck.isTablet(getContext()))) {
                // Cross-fade from a copy of the previous seekbar to the newly selected one.
                final RelativeLayout.LayoutParams oldPanelParams = (RelativeLayout.LayoutParams) panel.getLayoutParams();
                final RelativeLayout.LayoutParams oldDescParams = (RelativeLayout.LayoutParams) panel.findViewById(R.id.seekbar_desc_container).getLayoutParams();
                final FrameLayout.LayoutParams oldSeekBarParams = (FrameLayout.LayoutParams) seekbarView.getLayoutParams();
                // The copy panel gets new params built from the live panel's params so it overlays
                // the same spot. The seekbar params object itself is shared with the copy.
                final RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(oldPanelParams);
                final RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(oldDescParams);

                View rp = ((Activity) getContext()).findViewById(R.id.bottom_seekbar_panel_cp);
                FixedSeekbarView seekbarView2 = rp.findViewById(R.id.seekbar_view_cp);
                rp.setLayoutParams(panelParams);
                rp.findViewById(R.id.seekbar_desc_container).setLayoutParams(descParams);
                seekbarView2.setLayoutParams(oldSeekBarParams);
                rp.setVisibility(View.VISIBLE);
                seekbarView2.seekBar.programmaticUpdate = true;

                // The copy is bound to the previous adjustment using selectedIndex, so this must
                // happen before that index is overwritten below.
                if (recyclerView.getAdapter() != null) {
                    ColorAdjustment previous = recyclerView.getAdapter().getItemAt(selectedIndex);
                    seekbarView2.bindAdjustment(previous.progress, previous, selectedIndex);
                }
                selectedIndex = index;
                // Over 200 ms the live seekbar fades from 0 to 1 while the copy fades from 1 to 0.
                // The copy panel goes to HideOnEndAction, which runs when the copy's fade ends.
                seekbarView.setAlpha(0f);
                seekbarView2.setAlpha(1f);
                seekbarView.animate().alpha(1.0f).setDuration(200);
                seekbarView2.animate().alpha(0.0f).setDuration(200).withEndAction(new HideOnEndAction(0, rp));
            } else {
                selectedIndex = index;
            }
        }

        final FilterValue newFilter = info.filterValue;
        seekbarView.seekBar.programmaticUpdate = true;

        // An adjustment with no filterValue is not bound, so the seekbar is not updated by this
        // call.
        if (newFilter != null) {
            seekbarView.bindAdjustment(info.progress, info, index);
        }

        // A new listener is built on each call so that it holds this call's adjustment, index and
        // seekbar.
        final SeekbarTouchListener touchListener = new SeekbarTouchListener(0);
        touchListener.parentView = this;
        touchListener.adjustment = info;
        touchListener.index = index;
        touchListener.seekbarView = seekbarView;
        seekbarView.setTouchListener(touchListener);
        // With progress 40, the description is the hint string formatted with 40, then a comma,
        // then the adjustment's name.
        seekbarView.setContentDescription(String.format(Locale.getDefault(), getResources().getString(R.string.proecor_accessibility_msg_qs_seekbar_hint_number), info.progress) + ", " + getResources().getString(info.nameResId));

        animateBottomPanel(true, new RunnableTask(20, this, panel));
        ViewCompat.setAccessibilityDelegate(seekbarView, new SeekbarAccessibilityDelegate(this, 2));
    }

    /**
     * In desktop or multi-window mode nothing is animated and listener runs at once. In landscape
     * the visibilities switch immediately and listener runs at once. Otherwise the panel slides,
     * and listener goes to the end listener.
     */
    public final void animateBottomPanel(final boolean show, final Runnable listener) {
        final View panel = ((Activity) getContext()).findViewById(R.id.bottom_seekbar_panel);
        final View secondPanel = ((Activity) getContext()).findViewById(R.id.bottom_seekbar_base);

        final boolean noAnimation = DeviceCheck.isDesktopMode(getContext()) || FeatureUtil.isInMultiWindowMode(getContext());

        // The skip cases are a running animation, a panel already visible when showing, or a panel
        // already hidden when hiding. Of these, only the no-animation case runs listener. For
        // example, showing an already visible panel does not run it.
        if ((panelAnimator != null && panelAnimator.isRunning()) || noAnimation || (panel.getVisibility() == View.VISIBLE && show) || (panel.getVisibility() != View.VISIBLE && !show)) {
            if (noAnimation) {
                listener.run();
            }
        } else if (FeatureUtil.isLandscape(getContext())) {
            final View cancelButton = ((Activity) getContext()).findViewById(R.id.bottom_cancel_txt);
            final View confirmButton = ((Activity) getContext()).findViewById(R.id.bottom_confirm_txt);
            panel.setVisibility(show ? View.VISIBLE : View.GONE);
            secondPanel.setVisibility(show ? View.VISIBLE : View.GONE);
            cancelButton.setVisibility(show ? View.GONE : View.VISIBLE);
            confirmButton.setVisibility(show ? View.GONE : View.VISIBLE);
            listener.run();
        } else {
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            final int seekbarPanelOrigBottomMargin = getResources().getDimensionPixelSize(R.dimen.filter_mode_panel_height);
            // With a panel height of 120 px, a show animates from 120 to 0 and a hide from 0 to
            // 120. The start value is applied before the animation starts, so the first frame
            // already matches it.
            final int startBottomMargin = show ? seekbarPanelOrigBottomMargin : 0;
            panel.setTranslationY(startBottomMargin);
            panelAnimator = ValueAnimator.ofInt(startBottomMargin, show ? 0 : seekbarPanelOrigBottomMargin);
            panelAnimator.setDuration(400L);
            panelAnimator.setInterpolator(new PathInterpolator(0.22f, 0.25f, 0f, 1f));
            panelAnimator.addUpdateListener(new TranslationUpdateListener(this, panel, params, seekbarPanelOrigBottomMargin));
            // On this path listener is not called here; it is handed to AnimatorEndListener
            // together with show.
            panelAnimator.addListener(new AnimatorEndListener(panel, show, listener));
            // Both panels are made visible even when hiding, so the slide-out can be drawn.
            panel.setVisibility(View.VISIBLE);
            secondPanel.setVisibility(View.VISIBLE);
            panelAnimator.start();
        }
    }

    /**
     * For each adjustment type that has an entry, its progress comes from state.getValues() and
     * its FilterValue from the matching field of state. Types with no entry are skipped.
     */
    public final void applyEffectState(@NonNull EffectState state) {
        final EffectValues values = state.getValues();

        if (modeItems.get(AdjustmentType.STRENGTH.ordinal()) != null) {
            modeItems.get(AdjustmentType.STRENGTH.ordinal()).progress = values.strength;
            modeItems.get(AdjustmentType.STRENGTH.ordinal()).filterValue = state.strengthValue;
        }

        if (modeItems.get(AdjustmentType.SATURATION.ordinal()) != null) {
            modeItems.get(AdjustmentType.SATURATION.ordinal()).progress = values.saturation;
            modeItems.get(AdjustmentType.SATURATION.ordinal()).filterValue = state.saturationValue;
        }

        if (modeItems.get(AdjustmentType.CONTRAST.ordinal()) != null) {
            modeItems.get(AdjustmentType.CONTRAST.ordinal()).progress = values.contrast;
            modeItems.get(AdjustmentType.CONTRAST.ordinal()).filterValue = state.contrastValue;
        }

        if (modeItems.get(AdjustmentType.TEMPERATURE.ordinal()) != null) {
            modeItems.get(AdjustmentType.TEMPERATURE.ordinal()).progress = values.temperature;
            modeItems.get(AdjustmentType.TEMPERATURE.ordinal()).filterValue = state.temperatureValue;
        }

        if (modeItems.get(AdjustmentType.GRAIN.ordinal()) != null) {
            modeItems.get(AdjustmentType.GRAIN.ordinal()).progress = values.grain;
            modeItems.get(AdjustmentType.GRAIN.ordinal()).filterValue = state.grainValue;
        }

        // If the adapter has a selection, showSeekbarForMode runs again for it so the seekbar
        // shows the new values. A negative selectedPosition means nothing is selected.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
            if (recyclerView.getAdapter().selectedPosition >= 0) {
                final ColorAdjustment adjustment = recyclerView.getAdapter().getItemAt(recyclerView.getAdapter().selectedPosition);
                showSeekbarForMode(recyclerView.getAdapter().selectedPosition, adjustment);
            }
        }

        // This runs even when the list has no adapter, so the reset view still follows the state.
        setResetVisible(state);
    }

    public View getFilterName() {
        return filterName;
    }

    public EffectModeListView getRecyclerView() {
        return recyclerView;
    }

    public View getReturnView() {
        return returnView;
    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The result always comes from the base class, so the detector never decides whether the
        // event is consumed.
        if (this.getVisibility() == View.VISIBLE) {
            this.gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void setClickListener(ClickCallback clickListener) {
        this.clickListener = clickListener;
    }

    public void setFilterName(TextView filterName) {
        this.filterName = filterName;
    }

    public void setPreviewRect(RectF previewRect) {
        this.previewRect = previewRect;
    }

    /**
     * Because of the short-circuit, when no filter is applied the view is hidden and the value
     * fields are not read. When a filter is applied, all five values are read.
     */
    public void setResetVisible(EffectState state) {
        // The reset view is shown only while any value differs from its base value.
        final int visible = state.isFilterApplied() && (state.baseStrength != state.strengthValue.value || state.baseContrast != state.contrastValue.value ||
                state.baseSaturation != state.saturationValue.value || state.baseTemperature != state.temperatureValue.value ||
                state.baseGrain != state.grainValue.value) ? VISIBLE : GONE;
        // The view is only set when its visibility actually changes, so repeated calls with the
        // same state leave it untouched.
        if (visible != returnView.getVisibility()) {
            returnView.setVisibility(visible);
        }
    }

    public void setReturnView(View returnView) {
        this.returnView = returnView;
    }
}
