/*
 * Drives the adjustment panel of an AI filter: a horizontal carousel of five modes (strength,
 * contrast, saturation, temperature, grain) and a seekbar that slides or fades in for the chosen
 * mode. Each mode is an AdjustItem in filterParams, keyed by its AdjustType ordinal. Most views it
 * moves are looked up through the Activity, so the context must be an Activity whose layout holds
 * seekbar_container, seekbar_frame, bottom_container and the related ids. applyEffectSettings
 * copies new values into the items and re-shows the seekbar. showModeSeekbar cross-fades between
 * modes and calls animateContainer, toggleSeekbar swaps the seekbar and the mode list, and
 * setResetVisible drives returnView.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.effects.ui.recycler;

import accessibility.SeekbarAccessibilityDelegate;

import actions.ClickAction;
import actions.ScrollToPositionTask;

import base.SeekbarUpdateListener;

import feature.FeatureFlags;

import filter.FilterEffect;

import functional.EmptyRunnable;

import settings.EffectSettings;
import settings.EffectValues;

import tasks.HideAction;

import touch.NoopTouchListener;

import adjust.AdjustItem;
import adjust.AdjustType;
import adjust.AnimationEndListener;
import adjust.ModeParamsFactory;
import adjust.ParentClickListener;
import adjust.ProgressUpdateListener;
import adjust.ResetAction;
import adjust.SeekbarGestureListener;
import adjust.SeekbarTouchListener;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.sec.android.mimage.photoretouching.R;

import java.util.Locale;
import java.util.Optional;

import util.DensityUtils;

public class AiFilterSeekbarParentView extends FrameLayout {
    public static final int DEFAULT_MODE = 0;
    public ParentClickListener clickListener;
    public ValueAnimator containerAnimator;
    public TextView filterName;
    /**
     * Holds one AdjustItem per AdjustType, keyed by ordinal. The same array is passed to the
     * adapter, and applyEffectSettings writes values and effects into its items.
     */
    public final SparseArray<AdjustItem> filterParams;
    public final GestureDetector gestureDetector;
    public final EffectModeListView recyclerView;
    public View returnView;
    public ValueAnimator seekbarAnimator;
    /**
     * Set by hideContainer. While it is true, applyEffectSettings still refreshes the list but
     * does not re-show the seekbar; nothing here sets it back to false.
     */
    public boolean suppressUpdates = false;
    public ValueAnimator resetAnimator;
    public ValueAnimator alphaAnimator;
    /**
     * Mode whose seekbar is on screen. The value -1 means none yet, so the first showModeSeekbar
     * call skips the cross-fade.
     */
    public int selectedPosition = -1;

    public AiFilterSeekbarParentView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(getContext()).inflate(R.layout.ai_filter_seekbar_parent_view, this, true);
        this.recyclerView = (EffectModeListView) findViewById(R.id.mode_list_view);
        this.gestureDetector = new GestureDetector(getContext(), new SeekbarGestureListener(this));
        this.filterParams = new SparseArray<>();
        // The layout is inflated first so mode_list_view exists; then the five items, the adapter
        // and the layout manager are built in that order.
        this.filterParams.put(AdjustType.STRENGTH.ordinal(), ModeParamsFactory.create(AdjustType.STRENGTH));
        this.filterParams.put(AdjustType.CONTRAST.ordinal(), ModeParamsFactory.create(AdjustType.CONTRAST));
        this.filterParams.put(AdjustType.SATURATION.ordinal(), ModeParamsFactory.create(AdjustType.SATURATION));
        this.filterParams.put(AdjustType.TEMPERATURE.ordinal(), ModeParamsFactory.create(AdjustType.TEMPERATURE));
        this.filterParams.put(AdjustType.GRAIN.ordinal(), ModeParamsFactory.create(AdjustType.GRAIN));
        this.recyclerView.setAdapter(new EffectModeAdapter(getContext(), this.filterParams));
        // The layout manager is stored in the list view's field in the same step. setInitialMode
        // needs this, because it writes carouselLayoutManager.scrollEnabled and would throw if
        // called before this assignment.
        this.recyclerView.setLayoutManager(this.recyclerView.carouselLayoutManager = new CarouselLayoutManager(this.recyclerView.getContext(), 0, false));
        this.recyclerView.setInitialMode(AdjustType.STRENGTH);
        this.recyclerView.setClickListener(new ClickAction(this, 13));
    }

    /**
     * Blocks later settings updates from re-showing the seekbar, then slides the container out.
     * HideAction is handed to the container animation as its end runnable.
     */
    public final void hideContainer() {
        this.suppressUpdates = true;
        animateContainer(false, new HideAction(this, 18));
    }

    /**
     * Swaps the seekbar and the mode list. It acts when showing, or when hiding a container that
     * is not already GONE, and it is skipped while an earlier seekbar animation is still running.
     */
    public final void toggleSeekbar(boolean show) {
        View seekbarContainer = ((Activity) getContext()).findViewById(R.id.seekbar_container);
        View seekbarFrame = ((Activity) getContext()).findViewById(R.id.seekbar_frame);
        if (seekbarContainer != null) {
            if (show || seekbarContainer.getVisibility() != View.GONE) {
                if (this.seekbarAnimator == null || !this.seekbarAnimator.isRunning()) {
                    View modeListContainer = ((Activity) getContext()).findViewById(R.id.mode_list_container);
                    View modeListMetaInfo = ((Activity) getContext()).findViewById(R.id.mode_list_meta_info);
                    FixedSeekbarView fixedSeekbarView = (FixedSeekbarView) seekbarContainer.findViewById(R.id.mode_seekbar_view);
                    // Sets the start offset: showing starts at minus half the end-button width,
                    // and hiding starts at the full width. With a width of 120 px, show animates
                    // from -60 to 0 and hide from 120 to 0.
                    int offset = getResources().getDimensionPixelSize(R.dimen.end_button_container_width);
                    if (show) {
                        offset = (-1 * offset) / 2;
                    }
                    int startOffset = offset;
                    // On a fold device in landscape outside multi-window, the show animation
                    // starts from the other side, at +60 in the example above.
                    if (show && FeatureFlags.isFoldDevice(getContext()) && DensityUtils.isLandscape(getContext()) && !FeatureFlags.isMultiWindow(getContext())) {
                        startOffset *= -1;
                    }
                    seekbarFrame.setVisibility(show ? View.VISIBLE : View.GONE);
                    seekbarContainer.setVisibility(show ? View.VISIBLE : View.GONE);
                    modeListContainer.setVisibility(show ? View.GONE : View.VISIBLE);
                    modeListMetaInfo.setVisibility(show ? View.GONE : View.VISIBLE);
                    // This must run after the visibility changes, because it sizes
                    // bottom_container by whether seekbar_container is visible.
                    updateSeekbarLayoutParams();
                    this.seekbarAnimator = ValueAnimator.ofInt(startOffset, 0);
                    this.seekbarAnimator.setDuration(300L);
                    // The animation takes 300 ms with a cubic path interpolator. Its update
                    // listener receives the seekbar view and both mode-list views.
                    androidx.constraintlayout.motion.widget.a_2.setPathInterpolator(0.22f, 0.25f, 0.0f, 1.0f, this.seekbarAnimator);
                    this.seekbarAnimator.addUpdateListener(new SeekbarUpdateListener(fixedSeekbarView, 1, modeListContainer, modeListMetaInfo));
                    this.seekbarAnimator.start();
                }
            }
        }
    }

    /**
     * Null or empty text hides the label. Otherwise the text is set, and z chooses VISIBLE (0) or
     * GONE (8). setFilterName must have been called first.
     */
    public final void setFilterNameText(String str, boolean z) {
        if (str == null || str.isEmpty()) {
            this.filterName.setVisibility(View.GONE);
        } else {
            this.filterName.setText(str);
            TextView textView = this.filterName;
            int i = 0;
            if (!z) {
                i = 8;
            }
            textView.setVisibility(i);
        }
    }

    /**
     * Binds the shared seekbar to the item at position. When the position changes from an earlier
     * one, a hidden copy of the seekbar shows the old value and fades out while the real seekbar
     * fades in over 200 ms.
     */
    public final void showModeSeekbar(int position, AdjustItem item) {
        View seekbarContainer = ((Activity) getContext()).findViewById(R.id.seekbar_container);
        seekbarContainer.setOnTouchListener(new NoopTouchListener(2));
        FixedSeekbarView currentSeekbar = (FixedSeekbarView) seekbarContainer.findViewById(R.id.mode_seekbar_view);
        if (position != selectedPosition) {
            // There is no cross-fade for the first selection or on a fold device in landscape;
            // only the new position is recorded.
            if (selectedPosition < 0 ||
                    (FeatureFlags.isFoldDevice(getContext()) && DensityUtils.isLandscape(getContext()))) {
                selectedPosition = position;
            } else {
                // Cross-fade from a copy of the previous seekbar to the current one
                RelativeLayout.LayoutParams prevLayout = (RelativeLayout.LayoutParams) seekbarContainer.getLayoutParams();
                RelativeLayout.LayoutParams prevTextLayout = (RelativeLayout.LayoutParams) seekbarContainer.findViewById(R.id.mode_seekbar_meta_info_text).getLayoutParams();
                FrameLayout.LayoutParams prevSeekbarLayout = (FrameLayout.LayoutParams) currentSeekbar.getLayoutParams();

                // These are copies of the visible container's params, so the hidden container gets
                // its own param objects.
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(prevLayout);
                RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(prevTextLayout);

                View hiddenContainer = ((Activity) getContext()).findViewById(R.id.seekbar_container_hidden);
                FixedSeekbarView hiddenSeekbar = (FixedSeekbarView) hiddenContainer.findViewById(R.id.mode_seekbar_view_hidden);

                hiddenContainer.setLayoutParams(p);
                hiddenContainer.findViewById(R.id.mode_seekbar_meta_info_text).setLayoutParams(tp);
                hiddenSeekbar.setLayoutParams(prevSeekbarLayout);
                hiddenContainer.setVisibility(View.VISIBLE);

                hiddenSeekbar.seekbar.trackingEnabled = true;
                if (recyclerView.getAdapter() != null) {
                    // The previous item is read through selectedPosition, which is why
                    // selectedPosition is updated only after this step.
                    AdjustItem prevItem = recyclerView.getAdapter().getItem(selectedPosition);
                    hiddenSeekbar.setProgressItem(prevItem.value, prevItem, selectedPosition);
                }

                selectedPosition = position;
                currentSeekbar.setAlpha(0.0f);
                hiddenSeekbar.setAlpha(1.0f);

                currentSeekbar.animate().alpha(1.0f).setDuration(200);
                // ResetAction receives the hidden container when the fade-out ends.
                hiddenSeekbar.animate().alpha(0.0f).setDuration(200).withEndAction(new ResetAction(0, hiddenContainer));
            }
        }
        FilterEffect filterEffect = item.effect;
        currentSeekbar.seekbar.trackingEnabled = true;
        // Progress is loaded only for items that already carry an effect; otherwise this method
        // leaves the seekbar's progress unchanged.
        if (filterEffect != null) {
            currentSeekbar.setProgressItem(item.value, item, position);
        }
        currentSeekbar.setTouchListener(new SeekbarTouchListener(this, item, position, currentSeekbar));
        // The spoken label is the strength text filled with item.value, followed by a comma and
        // the mode's name.
        String format = String.format(Locale.getDefault(), getResources().getString(R.string.spe_talkb_strength_setting_text), item.value) + ", " + getResources().getString(item.nameResId);
        currentSeekbar.setContentDescription(format);
        // Slides the container in. If it is already visible or sliding is disabled, the task is
        // passed on without animating.
        animateContainer(true, new ScrollToPositionTask(26, this, seekbarContainer));
        ViewCompat.setAccessibilityDelegate(currentSeekbar, new SeekbarAccessibilityDelegate(this, 2));
    }

    /**
     * Slides seekbar_container vertically by the mode_container_height_without_bottom dimension
     * over 400 ms, then lets the end listener finish with show and runnable. When there is no
     * slide, the runnable is handed over at once.
     */
    public final void animateContainer(boolean show, Runnable runnable) {
        int startOffset;
        View seekbarContainer = ((Activity) getContext()).findViewById(R.id.seekbar_container);
        View seekbarFrame = ((Activity) getContext()).findViewById(R.id.seekbar_frame);
        View bottomContainer = ((Activity) getContext()).findViewById(R.id.bottom_container);
        boolean noSlide = false;
        // Sliding is turned off in the top layout, in multi-window, and on a fold device in
        // landscape.
        if (DensityUtils.isTopLayout(getContext()) || FeatureFlags.isMultiWindow(getContext()) || (FeatureFlags.isFoldDevice(getContext()) && DensityUtils.isLandscape(getContext()))) {
            noSlide = true;
        }
        ValueAnimator valueAnimator = this.containerAnimator;
        // The slide runs only when no container animation is running and the visible state would
        // change: showing while not VISIBLE, or hiding while VISIBLE.
        if ((valueAnimator == null || !valueAnimator.isRunning()) && !noSlide && ((seekbarContainer.getVisibility() != View.VISIBLE || !show) && (seekbarContainer.getVisibility() == View.VISIBLE || show))) {
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();
            int containerHeight = getResources().getDimensionPixelSize(R.dimen.mode_container_height_without_bottom);
            // With a height of 200 px, showing animates the translation from 200 to 0, and hiding
            // from 0 to 200.
            if (show) {
                startOffset = containerHeight;
            } else {
                startOffset = 0;
            }
            // The container is placed at the start offset before it is made visible below, so it
            // appears there.
            seekbarContainer.setTranslationY(startOffset);
            this.containerAnimator = ValueAnimator.ofInt(startOffset, show ? 0 : containerHeight);
            this.containerAnimator.setDuration(400L);
            androidx.constraintlayout.motion.widget.a_2.setPathInterpolator(0.22f, 0.25f, 0.0f, 1.0f, this.containerAnimator);
            ViewGroup.LayoutParams layoutParams = bottomContainer.getLayoutParams();
            this.containerAnimator.addUpdateListener(new ProgressUpdateListener(this, seekbarContainer, marginLayoutParams, containerHeight, layoutParams, bottomContainer));
            this.containerAnimator.addListener(new AnimationEndListener(seekbarContainer, show, runnable));
            // Made visible for both directions so the hide slide can be seen; the end listener
            // receives show and the runnable.
            seekbarContainer.setVisibility(View.VISIBLE);
            seekbarFrame.setVisibility(View.VISIBLE);
            this.containerAnimator.start();
            return;
        }
        // A non-null runnable goes to the EmptyRunnable consumer; a null runnable is skipped.
        Optional.ofNullable(runnable).ifPresent(new EmptyRunnable(2));
    }

    /**
     * Sizes and places bottom_container according to orientation, fold and multi-window state. Its
     * params are cast to FrameLayout params, so its parent must be a FrameLayout. The navigation
     * divider is hidden in landscape outside multi-window.
     */
    public final void updateSeekbarLayoutParams() {
        View bottomContainer = ((Activity) getContext()).findViewById(R.id.bottom_container);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomContainer.getLayoutParams();
        View seekbarContainer = ((Activity) getContext()).findViewById(R.id.seekbar_container);
        boolean isTwoDFoldFullscreenSplit = DensityUtils.isLandscape(getContext()) && FeatureFlags.isFoldDevice(getContext()) && !FeatureFlags.isMultiWindow(getContext());
        ((Activity) getContext()).findViewById(R.id.navi_divider).setVisibility(DensityUtils.isLandscape(getContext()) && !FeatureFlags.isMultiWindow(getContext()) ? View.GONE : View.VISIBLE);
        // With the seekbar shown, the fold fullscreen landscape case stretches the width, and
        // every other case stretches the height.
        if (seekbarContainer.getVisibility() == View.VISIBLE) {
            if (isTwoDFoldFullscreenSplit) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } else if (isTwoDFoldFullscreenSplit) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (DensityUtils.isLandscape(getContext()) && !FeatureFlags.isMultiWindow(getContext())) {
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.seekbar_container_content_height);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (isTwoDFoldFullscreenSplit) {
            layoutParams.gravity = Gravity.START;
        } else {
            // The top layout or multi-window pins the container to the top, and everything else
            // pins it to the bottom, both at the start edge.
            boolean shouldUseCollapsedLayout = DensityUtils.isTopLayout(getContext()) || FeatureFlags.isMultiWindow(getContext());
            layoutParams.gravity = (shouldUseCollapsedLayout ? Gravity.TOP : Gravity.BOTTOM) | Gravity.START;
        }
        // The params are changed in place, so a new layout pass has to be requested.
        bottomContainer.requestLayout();
    }

    /**
     * Copies each value and effect from the settings into its item, skipping any type missing from
     * filterParams. It then refreshes the list, re-shows the selected mode's seekbar unless
     * updates are suppressed, and updates the reset button.
     */
    public final void applyEffectSettings(EffectSettings effectSettings) {
        EffectValues originalValues = effectSettings.getValues();
        if (this.filterParams.get(AdjustType.STRENGTH.ordinal()) != null) {
            this.filterParams.get(AdjustType.STRENGTH.ordinal()).value = originalValues.strength;
            this.filterParams.get(AdjustType.STRENGTH.ordinal()).effect = effectSettings.strengthEffect;
        }
        if (this.filterParams.get(AdjustType.SATURATION.ordinal()) != null) {
            this.filterParams.get(AdjustType.SATURATION.ordinal()).value = originalValues.saturation;
            this.filterParams.get(AdjustType.SATURATION.ordinal()).effect = effectSettings.saturationEffect;
        }
        if (this.filterParams.get(AdjustType.CONTRAST.ordinal()) != null) {
            this.filterParams.get(AdjustType.CONTRAST.ordinal()).value = originalValues.contrast;
            this.filterParams.get(AdjustType.CONTRAST.ordinal()).effect = effectSettings.contrastEffect;
        }
        if (this.filterParams.get(AdjustType.TEMPERATURE.ordinal()) != null) {
            this.filterParams.get(AdjustType.TEMPERATURE.ordinal()).value = originalValues.temperature;
            this.filterParams.get(AdjustType.TEMPERATURE.ordinal()).effect = effectSettings.temperatureEffect;
        }
        if (this.filterParams.get(AdjustType.GRAIN.ordinal()) != null) {
            this.filterParams.get(AdjustType.GRAIN.ordinal()).value = originalValues.grain;
            this.filterParams.get(AdjustType.GRAIN.ordinal()).effect = effectSettings.grainEffect;
        }
        if (this.recyclerView.getAdapter() != null) {
            this.recyclerView.getAdapter().notifyDataSetChanged();
            // Re-showing the seekbar rebinds it to the new value of the selected mode.
            if (this.recyclerView.getAdapter().selectedPosition >= 0 && !this.suppressUpdates) {
                AdjustItem item = this.recyclerView.getAdapter().getItem(this.recyclerView.getAdapter().selectedPosition);
                showModeSeekbar(this.recyclerView.getAdapter().selectedPosition, item);
            }
        }
        setResetVisible(effectSettings);
    }

    public View getFilterName() {
        return this.filterName;
    }

    public EffectModeListView getRecyclerView() {
        return this.recyclerView;
    }

    public View getReturnView() {
        return this.returnView;
    }

    @Override // android.view.View
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Gestures are fed to the detector only while the view is visible; in both cases the
        // result comes from super.
        if (getVisibility() != View.VISIBLE) {
            return super.onTouchEvent(motionEvent);
        }
        this.gestureDetector.onTouchEvent(motionEvent);
        return super.onTouchEvent(motionEvent);
    }

    public void setClickListener(ParentClickListener parentClickListener) {
        this.clickListener = parentClickListener;
    }

    public void setFilterName(TextView textView) {
        this.filterName = textView;
    }

    /**
     * Shows returnView only when a filter is set and at least one of the five effect values
     * differs from its initial value. For example, a strength that started at 50 and is now 60
     * shows it. setReturnView must have been called first, and visibility is set only when it
     * changes.
     */
    public void setResetVisible(EffectSettings effectSettings) {
        int visibility = View.GONE;
        if (effectSettings.hasFilter()) {
            // If all values are equal, the inner test gives 0 and the result is 8 (GONE); any
            // difference gives 1 and the result is 0 (VISIBLE).
            visibility = (((effectSettings.initialStrength == effectSettings.strengthEffect.value && effectSettings.initialContrast == effectSettings.contrastEffect.value && effectSettings.initialSaturation == effectSettings.saturationEffect.value && effectSettings.initialTemperature == effectSettings.temperatureEffect.value && effectSettings.initialGrain == effectSettings.grainEffect.value) ? 0 : 1) != 0 ? 0 : 8);
        }
        if (visibility != this.returnView.getVisibility()) {
            this.returnView.setVisibility(visibility);
        }
    }

    public void setReturnView(View view) {
        this.returnView = view;
    }
}
