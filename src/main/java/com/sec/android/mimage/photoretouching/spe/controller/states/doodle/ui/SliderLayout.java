/*
 * Provides a horizontal slider made of a SeekBar, minus and plus buttons and a custom thumb view
 * with a floating value label, all inflated from one layout. The SeekBar's raw progress runs from
 * 0 to (maxValue - minValue) * scale and is turned into a displayed value starting at minValue;
 * setValue and setPreviewValue go the other way. Value changes either jump straight to the new
 * progress or are animated through seekAnimator, and the thumb view is moved to follow the
 * SeekBar's thumb. relayout re-reads dimension resources and rebuilds the track background,
 * padding, constraints and thumb geometry in a fixed order. Button clicks are forwarded to
 * changeListener, and detaching from the window releases the animator, cancels any scale
 * animations and drops that listener.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ui;

import util.MathUtils;

import util.SliderAccessibilityDelegate;

import touch.PageTouchListener;

import callback.UpdateCallbackF;

import action.HideAction;

import slider.SliderChangeListener;
import slider.SliderSeekListener;
import slider.ThumbAnimations;
import slider.TrackBackground;
import slider.UpdateCallbackI;

import doodleutil.DoodleUtils;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.sec.android.mimage.photoretouching.R;

import java.util.Locale;

import holder.ItemTouchListener;

import util.AccessibilityUtils;
import utils.ActivityUtils;

/**
 * Clicks on the minus and plus buttons both arrive at onClick, which hands the clicked view to
 * changeListener.
 */
public class SliderLayout extends FrameLayout implements View.OnClickListener {
	/**
	 * The progress range is 0 to (maxValue - minValue) * scale, which gives 0 to 99 with the
	 * defaults.
	 */
	public final SeekBar seekBar;
	public final ConstraintLayout sliderContainer;
	public ImageView minusButton;
	public ImageView plusButton;
	public int labelResId;
	public int thumbSize;
	/**
	 * This holds the thumb background view (first) and the label (second) as targets for the scale
	 * animation. It stays null until setThumbScaleAnimation first runs, and onDetachedFromWindow
	 * checks it before cancelling.
	 */
	public ItemTouchListener scaleTargets;
	public SliderThumbView thumbView;
	public boolean enabled;
	public final int minValue = 1;
	public int maxValue = 100;
	public final int scale = 1;
	/**
	 * Created at the end of the constructor and used by setValue for animated changes. If it is
	 * null, setValue falls back to setProgress.
	 */
	public UpdateCallbackI seekAnimator;
	public SliderChangeListener changeListener;
	/**
	 * Holds the last value passed to setValue or setPreviewValue, or the value worked out from the
	 * initial progress. announceValue speaks this field, while getValue reads the live progress.
	 */
	public int value;
	/**
	 * This listener is registered on the thumb view at the end of setupThumbView.
	 */
	public final UpdateCallbackF thumbChangeListener = new UpdateCallbackF(this, 10);
	/**
	 * color and alpha are stored by setThumbColors and pushed to the thumb view together by
	 * applyThumbColor.
	 */
	public int color = 0;
	public int alpha = 0;

	public SliderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		PageTouchListener touchListener = new PageTouchListener(this, 2);
		// The layout must be inflated first, because every findViewById below depends on it.
		inflate(getContext(), R.layout.sec_slider_seekbar, this);
		sliderContainer = findViewById(R.id.seekbar_container);
		initLabelResId();
		seekBar = findViewById(R.id.seekbar);
		// Padding is set before setupThumbView so that thumbSize is already filled in; it is also
		// called before seekBar is used anywhere else.
		setupSeekBarPadding();
		// With minValue 1, maxValue 100 and scale 1, the max is (100 - 1) * 1 = 99.
		seekBar.setMax((maxValue - minValue) * scale);
		seekBar.setOnTouchListener(touchListener);
		seekBar.setAccessibilityDelegate(new SliderAccessibilityDelegate(this, 2));
		seekBar.setOnSeekBarChangeListener(new SliderSeekListener(this));
		setupButtons();
		// setupThumbView hands the already-found seekBar to the thumb view, so it has to run after
		// seekBar is assigned.
		setupThumbView();
		setupSeekBarBackground();
		// A fresh SeekBar at progress 0 gives value 0 / 1 + 1 = 1.
		value = progressToValue(seekBar.getProgress());
		// seekAnimator needs the thumb view's label, so it can only be built after setupThumbView.
		if (seekAnimator == null) {
			seekAnimator = new UpdateCallbackI(seekBar, thumbView.getLabelTextView());
		}
	}

	public final void announceValue() {
		if (seekBar != null) {
			// The accessibility string is formatted with the current value field in the default
			// locale. The label string from labelResId is then appended after a comma, so the
			// value is read out together with what it controls.
			String text = String.format(Locale.getDefault(), getContext().getResources().getString(R.string.sec_slider_accessibility), value);
			String str = text + ", " + ActivityUtils.getStringResource(getContext(), labelResId);
			seekBar.announceForAccessibility(str);
		}
	}

	// Maps a raw SeekBar progress to the displayed slider value.
	public final int progressToValue(int progress) {
		// The division is integer division, so with a larger scale any fractional part of the step
		// is dropped. With scale 1, progress 49 maps to 49 / 1 + 1 = 50.
		return (progress / scale) + minValue;
	}

	/**
	 * Builds a TrackBackground drawable from dimension and colour resources and replaces the
	 * SeekBar's background with it. This runs in the constructor and again in relayout, so
	 * resource changes are picked up.
	 */
	public void setupSeekBarBackground() {
		Context context = getContext();
		TrackBackground trackBackground = new TrackBackground();
		trackBackground.context = context;
		trackBackground.paint = new Paint();
		trackBackground.paint.setStyle(Paint.Style.FILL);
		trackBackground.strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.sec_doodle_seekbar_stroke_width);
		trackBackground.strokeRadius = context.getResources().getDimensionPixelSize(R.dimen.sec_doodle_seekbar_stroke_radius);
		trackBackground.strokeGap = context.getResources().getDimensionPixelSize(R.dimen.sec_doodle_seekbar_stroke_gap);
		trackBackground.thumbSize = context.getResources().getDimensionPixelSize(R.dimen.slider_thumb);
		// Math.round(100 / 10.0f) + 1 = 10 + 1 = 11 ticks. This is fixed and does not follow
		// maxValue.
		trackBackground.tickCount = Math.round(100 / 10.0f) + 1;
		trackBackground.strokeColor = context.getResources().getColor(R.color.sec_seekbar_stroke_color);
		trackBackground.selectedStrokeColor = context.getResources().getColor(R.color.sec_seekbar_selected_stroke_color);
		seekBar.setBackground(trackBackground);
	}

	public void setupButtons() {
		minusButton = findViewById(R.id.minus_button);
		minusButton.setOnClickListener(this);
		plusButton = findViewById(R.id.plus_button);
		plusButton.setOnClickListener(this);
		setButtonDescriptions();
	}

	/**
	 * Inflates the thumb's inner layout into the thumb container, looks up its children and fills
	 * in the thumb view's fields. It then attaches a ThumbAnimations object, and registers
	 * thumbChangeListener only after everything else is set.
	 */
	public void setupThumbView() {
		SliderThumbView view = findViewById(R.id.seekbar_thumb_container);
		thumbView = view;
		LayoutInflater.from(view.getContext()).inflate(R.layout.slider_layout_layout_017d, view, true);
		view.labelContainer = view.findViewById(R.id.label_container_0765);
		view.thumbImageView = view.findViewById(R.id.thumb_image_view_06f4);
		view.thumbImageView.setOnTouchListener(view.thumbTouchListener);
		view.roundLayout = view.findViewById(R.id.round_layout_041c);
		float radius = view.getResources().getDimensionPixelSize(R.dimen.sec_slider_thumb_round_corners_radius);
		view.roundLayout.setRadius(radius);
		view.roundLayout.setWillNotDraw(false);
		view.colorView = view.findViewById(R.id.color_view_0641);
		view.setColors(-16777216, -1);
		view.seekBar = seekBar;
		view.thumbMargin = view.getResources().getDimensionPixelSize(R.dimen.thumb_margin_0e9c);
		view.thumbAnimationEnabled = true;
		view.thumbPosition = 0;
		view.dragOffset = 0.0f;
		view.setThumbPressed(false);
		view.labelTextView = view.findViewById(R.id.label_text_view_0643);
		view.labelTextView.setVisibility(View.VISIBLE);
		// The label is hidden from accessibility services so that the value is not read a second
		// time. Spoken feedback goes through the seekBar instead.
		view.labelTextView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
		view.labelTextView.setTextColor(view.labelTextColor);
		Context context = view.getContext();
		ThumbAnimations thumbAnimations = new ThumbAnimations();
		thumbAnimations.scale = 1.0f;
		thumbAnimations.labelView = view.labelTextView;
		thumbAnimations.labelContainer = view.labelContainer;
		thumbAnimations.thumbImageView = view.thumbImageView;
		thumbAnimations.translation = 0.0f;
		thumbAnimations.labelOffset = context.getResources().getDimensionPixelSize(R.dimen.label_offset_0b8d);
		thumbAnimations.thumbWidth = context.getResources().getDimensionPixelSize(R.dimen.slider_thumb);
		thumbAnimations.barSize = context.getResources().getDimensionPixelSize(R.dimen.slider_bar_size);
		// The show and hide animator sets both use the same DoodleUtils interpolator.
		thumbAnimations.showAnimator = new AnimatorSet();
		thumbAnimations.showAnimator.setInterpolator(DoodleUtils.getInterpolator());
		thumbAnimations.hideAnimator = new AnimatorSet();
		thumbAnimations.hideAnimator.setInterpolator(DoodleUtils.getInterpolator());
		view.thumbAnimations = thumbAnimations;
		thumbView.setSliderThumbChangeListener(thumbChangeListener);
	}

	public void initLabelResId() {
		labelResId = R.string.doodle_item_opacity;
	}

	public void setThumbColors(int fillColor, int alpha) {
		color = fillColor;
		this.alpha = alpha;
		// The new colour and alpha are applied to the thumb view immediately.
		applyThumbColor();
	}

	public int getColor() {
		return color;
	}

	public int getProgress() {
		return seekBar.getProgress();
	}

	public int getValue() {
		// This is worked out from the SeekBar's current progress, not from the value field, so the
		// two can differ while an animated change is still running.
		return progressToValue(seekBar.getProgress());
	}

	public final void setButtonDescriptions() {
		AccessibilityUtils.setContentDescription(minusButton, getContext().getString(R.string.reduce));
		AccessibilityUtils.setContentDescription(plusButton, getContext().getString(R.string.increase));
	}

	/**
	 * Adds half the thumb size as padding on both the start and the end, so the thumb stays fully
	 * drawn at either end of the track. For example, a 40 px thumb gives 20 px on each side. The
	 * size is also stored in thumbSize for layoutThumbView.
	 */
	public void setupSeekBarPadding() {
		int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.slider_thumb);
		thumbSize = dimensionPixelSize;
		seekBar.setPadding(dimensionPixelSize / 2, 0, dimensionPixelSize / 2, 0);
	}

	public final void setValue(int value, boolean animate) {
		// This is the inverse of progressToValue. For example, value 50 gives (50 - 1) * 1 = 49.
		int progressValue = (value - minValue) * scale;
		int progress = seekBar.getProgress();
		// Logs the current progress, the target progress and the animate flag under the tag
		// "SPE_Slider".
		MathUtils.logAppended(androidx.appsearch.app.a_2.labelledPair(progress, progressValue, "setValue: curr= ", " target= ", " needAnimation= "), animate, "SPE_Slider");
		// If the SeekBar is already at the target, the method returns before the value field is
		// updated.
		if (progress == progressValue) {
			return;
		}
		this.value = value;
		if (animate) {
			UpdateCallbackI updateCallbackI = seekAnimator;
			if (updateCallbackI != null) {
				// The animator moves the progress from the current position to the target, so
				// setProgress is skipped on this path.
				updateCallbackI.animateProgress(progress, progressValue);
				return;
			}
		}
		seekBar.setProgress(progressValue);
	}

	public void adjustContainerHeight() {
		ViewGroup.LayoutParams layoutParams = sliderContainer.getLayoutParams();
		layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.sec_seekbar_layout_height);
		sliderContainer.setLayoutParams(layoutParams);
	}

	public void applyThumbColor() {
		SliderThumbView thumbView = this.thumbView;
		int thumbColor = color;
		int alpha = this.alpha;
		thumbView.setThumbColor(thumbColor);
		thumbView.setColors(thumbColor, alpha);
	}

	/**
	 * Starts from a clone of the container's existing constraints, so only the four SeekBar
	 * connections below are replaced. In ConstraintSet, 3 means TOP, 4 BOTTOM, 6 START and 7 END.
	 * The SeekBar is pinned to the container's top and bottom and placed between the minus
	 * button's end and the plus button's start.
	 */
	public void applyConstraints() {
		ConstraintSet constraintSet = new ConstraintSet();
		constraintSet.clone(sliderContainer);
		constraintSet.connect(R.id.seekbar, 4, R.id.seekbar_container, 4, getContext().getResources().getDimensionPixelSize(R.dimen.sec_doodle_seekbar_margin_vertical));
		constraintSet.connect(R.id.seekbar, 3, R.id.seekbar_container, 3, getContext().getResources().getDimensionPixelSize(R.dimen.sec_doodle_slider_margin_top));
		constraintSet.connect(R.id.seekbar, 6, R.id.minus_button, 7, getContext().getResources().getDimensionPixelSize(R.dimen.sec_doodle_seekbar_margin_horizontal));
		constraintSet.connect(R.id.seekbar, 7, R.id.plus_button, 6, getContext().getResources().getDimensionPixelSize(R.dimen.sec_doodle_seekbar_margin_horizontal));
		constraintSet.applyTo(sliderContainer);
		// The width and height are set after applyTo. layoutThumbView later reads this height to
		// place the thumb.
		ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) seekBar.getLayoutParams();
		layoutParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.sec_doodle_seekbar_width);
		layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.sec_doodle_seekbar_height);
		seekBar.setLayoutParams(layoutParams);
	}

	/**
	 * Sets the progress directly with no animation, then moves the thumb view and updates its
	 * label. For example, value 30 gives progress 29, and the label shows progressToValue(29) =
	 * 30. The value - 1 step matches (value - minValue) * scale with the current constants.
	 */
	public final void setPreviewValue(int value) {
		this.value = value;
		int nVal = value - 1;
		seekBar.setProgress(nVal);
		updateThumbPosition();
		thumbView.setLabelValue(progressToValue(nVal));
	}

	/**
	 * The order matters here. setupSeekBarPadding refreshes thumbSize, and applyConstraints sets
	 * the SeekBar's layout height; layoutThumbView reads both. HideAction is posted so that it
	 * runs after the current layout work.
	 */
	public void relayout() {
		adjustContainerHeight();
		setupSeekBarBackground();
		setupSeekBarPadding();
		applyConstraints();
		layoutThumbView();
		post(new HideAction(this, 1));
		// Both buttons are made square at sec_slider_button_dim and given the same background,
		// tint and vertical margins.
		ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) minusButton.getLayoutParams();
		int sliderBtnDim = getContext().getResources().getDimensionPixelSize(R.dimen.sec_slider_button_dim);
		layoutParams.height = sliderBtnDim;
		layoutParams.width = sliderBtnDim;
		layoutParams.setMarginStart(getContext().getResources().getDimensionPixelSize(R.dimen.sec_seekbar_minus_margin_start));
		layoutParams.setMarginEnd(getContext().getResources().getDimensionPixelSize(R.dimen.sec_seekbar_minus_margin_end));
		layoutParams.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.sec_seekbar_minus_margin_bottom);
		layoutParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.sec_seekbar_margin_top);
		minusButton.setLayoutParams(layoutParams);
		minusButton.setBackground(getContext().getDrawable(R.drawable.sec_slider_button_background));
		minusButton.setColorFilter(getContext().getColor(R.color.sec_slider_btn_tint_color));
		minusButton.setImageResource(R.drawable.ic_remove);
		ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) plusButton.getLayoutParams();
		int sliderBtnDim2 = getContext().getResources().getDimensionPixelSize(R.dimen.sec_slider_button_dim);
		layoutParams2.height = sliderBtnDim2;
		layoutParams2.width = sliderBtnDim2;
		// The plus button mirrors the minus button's start and end margins.
		layoutParams2.setMarginStart(getContext().getResources().getDimensionPixelSize(R.dimen.sec_seekbar_minus_margin_end));
		layoutParams2.setMarginEnd(getContext().getResources().getDimensionPixelSize(R.dimen.sec_seekbar_minus_margin_start));
		layoutParams2.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.sec_seekbar_minus_margin_bottom);
		layoutParams2.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.sec_seekbar_margin_top);
		plusButton.setLayoutParams(layoutParams2);
		plusButton.setBackground(getContext().getDrawable(R.drawable.sec_slider_button_background));
		plusButton.setColorFilter(getContext().getColor(R.color.sec_slider_btn_tint_color));
		plusButton.setImageResource(R.drawable.ic_plus);
	}

	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View view) {
		// Does nothing when no listener is set, which is always the case after the view has been
		// detached.
		SliderChangeListener sliderChangeListener = changeListener;
		if (sliderChangeListener != null) {
			sliderChangeListener.onSliderButtonClick(view);
		}
	}

	@Override
	public final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Releases the animator and cancels any running scale animations on the thumb background
		// and the label before the view leaves the window. setOnChangedListener(null) then drops
		// the external listener.
		UpdateCallbackI updateCallbackI = seekAnimator;
		if (updateCallbackI != null) {
			updateCallbackI.release();
		}
		ItemTouchListener repeatRunnable = scaleTargets;
		if (repeatRunnable != null) {
			((ImageView) repeatRunnable.first).animate().cancel();
			((TextView) repeatRunnable.second).animate().cancel();
		}
		setOnChangedListener(null);
	}

	@Override
	public final void onVisibilityChanged(View view, int visibility) {
		// A visibility of 0 is View.VISIBLE. When the view becomes visible again, a HideAction is
		// posted.
		if (visibility == 0) {
			post(new HideAction(this, 1));
		}
		super.onVisibilityChanged(view, visibility);
	}

	/**
	 * Makes the thumb view fill its parent and copies thumbSize into its animations. It then sizes
	 * and positions the thumb image, the rounded bar, the label container and the label from
	 * dimension resources. It expects setupSeekBarPadding and applyConstraints to have run first.
	 */
	public void layoutThumbView() {
		ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) thumbView.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		thumbView.setLayoutParams(layoutParams);
		SliderThumbView thumbView = this.thumbView;
		int thumbSize = this.thumbSize;
		ThumbAnimations thumbAnimations = thumbView.thumbAnimations;
		thumbAnimations.thumbSize = thumbSize;
		ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) thumbView.seekBar.getLayoutParams();
		RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) thumbView.thumbImageView.getLayoutParams();
		layoutParams3.height = thumbSize;
		layoutParams3.width = thumbSize;
		// The bottom margin is computed by MathUtils.centeredOffset from the SeekBar's layout
		// height, the thumb size, the divisor 2 and the vertical SeekBar margin.
		layoutParams3.bottomMargin = MathUtils.centeredOffset(layoutParams2.height, thumbSize, 2, thumbView.getContext().getResources().getDimensionPixelSize(R.dimen.sec_doodle_seekbar_margin_vertical));
		layoutParams3.topMargin = thumbView.getContext().getResources().getDimensionPixelSize(R.dimen.sec_slider_thumb_bg_margin_bottom);
		thumbView.thumbImageView.setLayoutParams(layoutParams3);
		thumbView.thumbImageView.setElevation(thumbView.getContext().getResources().getDimensionPixelSize(R.dimen.sec_slider_thumb_bg_max_shadow_elevation));
		thumbView.thumbImageView.setBackground(thumbView.getContext().getDrawable(R.drawable.sec_doodle_seekbar_thumb_background));
		RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) thumbView.roundLayout.getLayoutParams();
		layoutParams4.width = thumbView.getContext().getResources().getDimensionPixelSize(R.dimen.slider_thumb);
		layoutParams4.height = thumbView.getContext().getResources().getDimensionPixelSize(R.dimen.slider_bar_size);
		layoutParams4.topMargin = thumbView.getContext().getResources().getDimensionPixelSize(R.dimen.sec_doodle_seekbar_top_margin);
		layoutParams4.bottomMargin = thumbView.getContext().getResources().getDimensionPixelSize(R.dimen.sec_doodle_seekbar_bottom_margin);
		thumbView.roundLayout.setRadius(thumbView.getResources().getDimensionPixelSize(R.dimen.sec_slider_thumb_round_corners_radius));
		thumbView.roundLayout.setLayoutParams(layoutParams4);
		FrameLayout.LayoutParams layoutParams5 = (FrameLayout.LayoutParams) thumbView.labelContainer.getLayoutParams();
		layoutParams5.width = thumbView.getContext().getResources().getDimensionPixelSize(R.dimen.slider_thumb_background);
		layoutParams5.height = thumbView.getContext().getResources().getDimensionPixelSize(R.dimen.slider_thumb_background);
		layoutParams5.setMarginStart(thumbView.getContext().getResources().getDimensionPixelSize(R.dimen.slider_label_background_margin_horizontal));
		layoutParams5.setMarginEnd(thumbView.getContext().getResources().getDimensionPixelSize(R.dimen.slider_label_background_margin_horizontal));
		layoutParams5.bottomMargin = thumbView.getContext().getResources().getDimensionPixelSize(R.dimen.slider_label_background_margin_bottom);
		layoutParams5.topMargin = thumbView.getContext().getResources().getDimensionPixelSize(R.dimen.slider_label_background_margin_top);
		thumbView.labelContainer.setLayoutParams(layoutParams5);
		RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) thumbView.labelTextView.getLayoutParams();
		layoutParams6.width = thumbView.getContext().getResources().getDimensionPixelSize(R.dimen.sec_slider_thumb_label_width);
		layoutParams6.height = thumbView.getContext().getResources().getDimensionPixelSize(R.dimen.sec_slider_thumb_label_height);
		layoutParams6.bottomMargin = thumbView.getContext().getResources().getDimensionPixelSize(R.dimen.sec_slider_thumb_label_margin_bottom);
		thumbView.labelTextView.setLayoutParams(layoutParams6);
		thumbView.labelTextView.setTextColor(thumbView.getContext().getColor(R.color.sec_white));
		thumbView.labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, thumbView.getContext().getResources().getDimensionPixelSize(R.dimen.sec_doodle_text_size));
	}

	// Moves the thumb view along the SeekBar axis, following the SeekBar's rotation.
	public final void updateThumbPosition() {
		// The offset is the thumb's centre minus the track drawable's centre minus the thumb
		// offset. For example, 300 - 250 - 20 gives 30.
		int exactCenterX = (int) (seekBar.getThumb().getBounds().exactCenterX() - seekBar.getProgressDrawable().getBounds().exactCenterX()
				- seekBar.getThumbOffset());
		// The rotation checks use exact float equality, so only 270 and 90 move the thumb along Y;
		// every other rotation moves it along X. At 270 the local +x axis points up on screen,
		// which is why the offset is negated.
		if (seekBar.getRotation() == 270.0f) {
			thumbView.setTranslationY(-exactCenterX);
		} else if (seekBar.getRotation() == 90.0f) {
			thumbView.setTranslationY(exactCenterX);
		} else {
			thumbView.setTranslationX(exactCenterX);
		}
	}

	public void setCurrentPenID(int penID) {}

	/**
	 * The bounds 1 and 100 are written in here and do not read minValue or maxValue. For example,
	 * progress 1 disables the minus button at alpha 0.4, while progress 50 enables both buttons at
	 * alpha 0.95.
	 */
	public void setEnableMinusPlusOpaSeekbarBtn(int progress) {
		minusButton.setEnabled(progress > 1);
		minusButton.setAlpha(progress > 1 ? 0.95f : 0.4f);
		plusButton.setEnabled(progress < 100);
		plusButton.setAlpha(progress < 100 ? 0.95f : 0.4f);
	}

	public void setMax(int max) {
		// This changes only the range and does not clamp the current value. For example,
		// setMax(50) gives a SeekBar max of 49.
		maxValue = max;
		seekBar.setMax((maxValue - minValue) * scale);
	}

	public void setOnChangedListener(SliderChangeListener onChangedListener) {
		changeListener = onChangedListener;
	}

	public void setOnTouchListenerForMinusPlusBtn(View.OnTouchListener listener) {
		minusButton.setOnTouchListener(listener);
		plusButton.setOnTouchListener(listener);
	}

	public void setThumbAnimationEnable(boolean enabled) {
		thumbView.setThumbAnimationEnable(enabled);
	}

	public void setThumbScaleAnimation(boolean enable) {
		// The pair of scale targets is built lazily on the first call and reused after that.
		// onDetachedFromWindow relies on it to cancel these animations.
		if (scaleTargets == null) {
			SliderThumbView thumbView = this.thumbView;
			ItemTouchListener repeatRunnable = new ItemTouchListener(15, false);
			repeatRunnable.first = thumbView.getThumbBackgroundView();
			repeatRunnable.second = thumbView.getLabelTextView();
			scaleTargets = repeatRunnable;
		}
		ItemTouchListener repeatRunnable2 = scaleTargets;
		((ImageView) repeatRunnable2.first).animate().cancel();
		((TextView) repeatRunnable2.second).animate().cancel();
		View thumbBackground = (ImageView) repeatRunnable2.first;
		View label = (TextView) repeatRunnable2.second;
		if (enable) {
			// Enabling shrinks the thumb background and the label to 0.42 over 400 ms and fades
			// the label out within 100 ms. Disabling restores a scale of 1.0 over 300 ms and fades
			// the label back in over 200 ms.
			thumbBackground.animate().scaleX(0.42f).scaleY(0.42f).setDuration(400L).setInterpolator(DoodleUtils.getInterpolator()).start();
			label.animate().scaleX(0.42f).scaleY(0.42f).setDuration(400L).setInterpolator(DoodleUtils.getInterpolator()).start();
			label.animate().alpha(0.0f).setDuration(100L).start();
			return;
		}
		thumbBackground.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300L).setInterpolator(DoodleUtils.getInterpolator()).start();
		label.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300L).setInterpolator(DoodleUtils.getInterpolator()).start();
		label.animate().alpha(1.0f).setDuration(200L).start();
	}

	public void setVisibleColorSizeView(boolean visible) {
		thumbView.setVisibleColorSizeView(visible);
	}
}
