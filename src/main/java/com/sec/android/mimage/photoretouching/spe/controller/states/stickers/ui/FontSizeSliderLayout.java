/*
 * A font-size slider that adapts the SliderLayout setup hooks to a vertical-mode variant. It hides
 * the plus and minus buttons, rotates the thumb and its label, sizes the seek bar and centres it
 * in the container, and forwards touches anywhere on the layout to the seek bar. layoutThumbView
 * keeps the colour layer of the thumb image in thumbDrawable, which setThumbColor recolours;
 * before that layout pass, setThumbColor does nothing.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.stickers.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.a_2;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ui.SliderLayout;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import util.DensityUtils;
import com.sec.android.mimage.photoretouching.R;

public class FontSizeSliderLayout extends SliderLayout {
    private static final String TAG = "SPE_FontSizeSliderLayout";
    public GradientDrawable thumbDrawable;
    /**
     * A value of zero or less makes applyConstraints fall back to the default width dimension. The
     * stored value is only read when applyConstraints runs.
     */
    public int seekBarWidth;

    public FontSizeSliderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void setupSeekBarBackground() {
        Drawable backgroundDrawable = getContext().getDrawable(R.drawable.background_drawable_1021);
        seekBar.setBackground(backgroundDrawable);

        try {
            // The thumb is parsed as a layer list. On a read or parse error only a log line is
            // written, and the seek bar keeps its current thumb.
            LayerDrawable thumbDrawable = (LayerDrawable) Drawable.createFromXml(getResources(), getResources().getXml(R.drawable.thumb_drawable_1022));
            seekBar.setThumb(thumbDrawable);
        } catch (IOException | XmlPullParserException e) {
            a_2.logErrorAppended(e, new StringBuilder("Error: "), TAG);
        }
    }

    @Override
    public final void setupButtons() {
        super.setupButtons();
        minusButton.setVisibility(View.GONE);
        plusButton.setVisibility(View.GONE);
    }

    @Override
    public final void setupThumbView() {
        super.setupThumbView();
        thumbView.setVerticalMode(true);
        thumbView.getSlideRoundLayout().setVisibility(View.GONE);
        thumbView.setLabelTextAlphaDefault(0.0f);
        thumbView.getLabelTextView().setScaleY(-1.0f);
    }

    @Override
    public final void initLabelResId() {
        this.labelResId = R.string.label_res_id_036d;
    }

    @Override
    public final void setupSeekBarPadding() {
        thumbSize = getResources().getDimensionPixelSize(R.dimen.thumb_size_0f90);
        // Half the thumb size on each side lets the thumb centre reach both ends of the track. For
        // example, a 40 px thumb gives 20 px left and right padding and no vertical padding.
        seekBar.setPadding(thumbSize / 2, 0, thumbSize / 2, 0);
    }

    @Override
    public final void adjustContainerHeight() {
        ViewGroup.LayoutParams layoutParams = sliderContainer.getLayoutParams();
        layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.height_0f8d);
        sliderContainer.setLayoutParams(layoutParams);
    }

    @Override
    public final void applyConstraints() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(sliderContainer);
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.margin_0ea6);
        // ConstraintSet sides 4, 3, 6 and 7 are BOTTOM, TOP, START and END. The first view is
        // therefore pinned to all four sides of the second with the same margin, which centres it.
        constraintSet.connect(R.id.font_size_slider_layout_id_063b, 4, R.id.font_size_slider_layout_id_015b, 4, margin);
        constraintSet.connect(R.id.font_size_slider_layout_id_063b, 3, R.id.font_size_slider_layout_id_015b, 3, margin);
        constraintSet.connect(R.id.font_size_slider_layout_id_063b, 6, R.id.font_size_slider_layout_id_015b, 6, margin);
        constraintSet.connect(R.id.font_size_slider_layout_id_063b, 7, R.id.font_size_slider_layout_id_015b, 7, margin);
        constraintSet.applyTo(sliderContainer);

        ConstraintLayout.LayoutParams seekBarParams = (ConstraintLayout.LayoutParams) seekBar.getLayoutParams();
        seekBarParams.width = seekBarWidth > 0 ? seekBarWidth : getResources().getDimensionPixelSize(R.dimen.width_0f8b);
        seekBarParams.height = getResources().getDimensionPixelSize(R.dimen.height_0f89);
        seekBar.setLayoutParams(seekBarParams);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        MotionEvent offsetEvent = MotionEvent.obtain(motionEvent);
        // A copy of the event is shifted into the seek bar's own coordinates, so a touch anywhere
        // in this layout drives the seek bar. For example, x=120 with the seek bar's left edge at
        // 20 arrives as x=100. The copy is recycled and the original event is left unchanged.
        offsetEvent.setLocation(motionEvent.getX() - seekBar.getLeft(), motionEvent.getY() - seekBar.getTop());
        boolean result = seekBar.onTouchEvent(offsetEvent);
        offsetEvent.recycle();
        return result;
    }

    @Override
    public final void layoutThumbView() {
        super.layoutThumbView();
        boolean isRTL = DensityUtils.isRtl(getContext());

        RelativeLayout.LayoutParams thumbLayoutParams = (RelativeLayout.LayoutParams) thumbView.getThumbBackgroundView().getLayoutParams();
        // The thumb background moves from the bottom edge to the vertical centre and is made
        // square, with thumb_size on both sides.
        thumbLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        thumbLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        thumbLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.thumb_size_0f90);
        thumbLayoutParams.height = thumbLayoutParams.width;

        // The old background is dropped and the thumb layer list is shown as the image instead.
        // Its GradientDrawable layer is kept in thumbDrawable and stays transparent until
        // setThumbColor is called.
        thumbView.getThumbBackgroundView().setBackground(null);
        thumbView.getThumbBackgroundView().setImageDrawable(getContext().getDrawable(R.drawable.thumb_drawable_1022));

        LayerDrawable layerDrawable = (LayerDrawable) thumbView.getThumbBackgroundView().getDrawable();
        thumbDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.thumb_drawable_0126);
        thumbDrawable.setColor(Color.TRANSPARENT);

        // Right-to-left layouts use FIT_START, a 90 degree thumb rotation and a +90 label turn.
        // Left-to-right layouts use FIT_END, 270 and -90.
        thumbView.getThumbBackgroundView().setScaleType(isRTL ? ImageView.ScaleType.FIT_START : ImageView.ScaleType.FIT_END);

        RelativeLayout.LayoutParams labelLayoutParams = (RelativeLayout.LayoutParams) thumbView.getLabelTextView().getLayoutParams();
        labelLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        thumbView.setRotateDegree(isRTL ? 90.0f : 270.0f);
        thumbView.getLabelTextView().setRotation(isRTL ? 90.0f : -90.0f);
        thumbView.setLabelColor(getContext().getColor(R.color.font_size_slider_layout_color_072a));

        float expandWidth = getResources().getDimension(R.dimen.expand_width_0f8e);
        float expandHeight = getResources().getDimension(R.dimen.expand_height_0501);

        // The background widens by expandWidth on each side plus expandHeight, and shifts sideways
        // by expandWidth. For example, expandWidth 4 and expandHeight 10 give a width expansion of
        // 18, a height expansion of 10, and an X shift of -4 left-to-right or +4 right-to-left.
        thumbView.setBackgroundWidthExpand(expandHeight + expandWidth * 2.0f);
        thumbView.setBackgroundHeightExpand(expandHeight);
        thumbView.setTranslateDeltaX((isRTL ? 1 : -1) * expandWidth);
        thumbView.setTranslateDeltaY(0.0f);
    }

    public void setSeekBarWidth(int width) {
        this.seekBarWidth = width;
    }

    public void setThumbColor(int color) {
        if (thumbDrawable != null) {
            thumbDrawable.setColor(color);
        }
    }
}
