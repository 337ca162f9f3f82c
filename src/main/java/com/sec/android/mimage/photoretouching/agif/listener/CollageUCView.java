/*
 * Wires an activity's time label, progress bars and touch strip into a seek control. bindViews
 * finds the views and registers this view as the strip's ProgressTouchListener, so it must run
 * before the other methods. A press tells the CollageUIListener a seek has started and swaps the
 * normal progress bar for an effect bar that animates to 50 pixels high. Drags clamp the fraction,
 * move the effect bar and update the left time. Release seeks, moves the normal bar to the touch
 * pixel and animates the effect bar back before swapping visibility again, while the "left/right"
 * time label feeds the accessibility descriptions.
 */
package com.sec.android.mimage.photoretouching.agif.listener;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;

import callback.CollageUIListener;
import callback.ProgressTouchListener;

import util.DisplayUtils;

public class CollageUCView extends LinearLayout implements View.OnClickListener, ProgressTouchListener {
    private Activity activity;
    private TextView timeText;
    private CLProgressView progressBackgroundView;
    private ProgressBar progressView, progressEffectView;
    private LinearLayout timeLayout;

    /**
     * Computed once in bindViews from the screen width and only returned by getTimelineWidth.
     */
    private float timelineWidth;

    private CollageUIListener uiListener;

    public CollageUCView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Asks the listener to format the fraction as a time and puts that text before the '/' of the
     * label.
     */
    private void updateLeftTime(float fraction) {
        this.setLeftTime(this.uiListener.getTimeText(fraction));
    }

    /**
     * Called on each animator frame during startEffect; writing the height back through
     * setLayoutParams is what makes the bar resize.
     */
    private void updateEffectHeight(ValueAnimator valueAnimator) {
        int intValue = (int) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = this.progressEffectView.getLayoutParams();
        layoutParams.height = intValue;
        this.progressEffectView.setLayoutParams(layoutParams);
    }

    private void updateSeekBarDescription() {
        // replaceAll reads "/" as a regex that matches only the slash, so "00:05/00:30" gives
        // "Playback control, 00:05 of 00:30" on the seek bar layout and its tooltip.
        String sb = this.timeText.getText().toString().replaceAll("/", " of ");
        ((RelativeLayout) this.activity.findViewById(R.id.seek_bar_layout)).setContentDescription("Playback control, " + sb);
        ((RelativeLayout) this.activity.findViewById(R.id.seek_bar_layout)).setTooltipText(((RelativeLayout) this.activity.findViewById(R.id.seek_bar_layout)).getContentDescription());
    }

    private void updateTimeDescription() {
        String text = this.timeText.getText().toString();
        // For "00:05/00:30" the description is "00:05 of 00:30 total play time", copied to the
        // tooltip and to the enclosing time layout.
        this.timeText.setContentDescription(text.replace("/", " of ") + " total play time");
        this.timeText.setTooltipText(this.timeText.getContentDescription());
        this.timeLayout.setContentDescription(this.timeText.getContentDescription());
        this.timeLayout.setTooltipText(this.timeText.getContentDescription());
    }

    @Override
    public void onDrag(float fraction) {
        // Clamped because the strip reports raw x over width: a finger at x 330 on a 300 pixel
        // strip gives 1.1, which becomes 1, so the effect bar gets 100.
        if (fraction < 0) {
            fraction = 0;
        }
        if (fraction > 1) {
            fraction = 1;
        }
        this.progressEffectView.setProgress((int) (100 * fraction));
        this.updateLeftTime(fraction);
    }

    @Override
    public void onRelease(float fraction) {
        if (fraction < 0) {
            fraction = 0;
        }
        if (fraction > 1) {
            fraction = 1;
        }
        // Seeks with the clamped fraction, but the normal bar is moved using the strip's raw pixel
        // position.
        this.uiListener.seekTo(fraction);
        this.updateProgress(this.progressBackgroundView.getSeekBarPos());
        this.animateEffectIn();
    }

    @Override
    public void onPress() {
        this.uiListener.onSeekStart();
        this.startEffect();
    }

    private void updateRestoreHeight(ValueAnimator valueAnimator) {
        int intValue = (int) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = this.progressEffectView.getLayoutParams();
        layoutParams.height = intValue;
        this.progressEffectView.setLayoutParams(layoutParams);
    }

    public void animateEffectIn() {
        // Runs from 50, the height startEffect animates to, back to the strip's stroke height over
        // 300 ms; only when it ends is the effect bar hidden and the normal bar shown.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(50, this.progressBackgroundView.getProgressHeight());
        valueAnimator.addUpdateListener(valueAnimator2 -> updateRestoreHeight(valueAnimator2));
        valueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                progressEffectView.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    @SuppressLint(value = {"ClickableViewAccessibility"})
    public void bindViews(Activity activity) {
        this.activity = activity;
        this.timeText = (TextView) this.activity.findViewById(R.id.text_time);
        this.progressBackgroundView = (CLProgressView) this.activity.findViewById(R.id.progress_view_background);
        this.progressView = (ProgressBar) this.activity.findViewById(R.id.progress_view);
        this.progressEffectView = (ProgressBar) this.activity.findViewById(R.id.progress_effect_view);
        this.timeLayout = (LinearLayout) this.activity.findViewById(R.id.time_layout);
        this.progressBackgroundView.setTouchListener(this);
        // Screen width minus margins, time labels, trim bar padding and trim handles on both sides
        this.timelineWidth = DisplayUtils.getScreenWidth(this.activity) - this.getDimenPixelSize(R.dimen.cl_uc_view_start_end_margin) * 2
                - this.getDimenPixelSize(R.dimen.cl_text_time_width) * 2
                - this.getDimenPixelSize(R.dimen.cl_padding_trim_bar) * 2
                - this.getDimenPixelSize(R.dimen.cl_image_trim_width) * 2;
        // The max is the strip's width in pixels, so progress values are pixel positions; the
        // width is read at this moment, and setLeftTime sets it again later.
        this.progressView.setMax(this.progressBackgroundView.getWidth());
    }

    public void startEffect() {
        this.progressView.setVisibility(View.INVISIBLE);
        this.progressEffectView.setVisibility(View.VISIBLE);
        // Starts from the effect bar's last measured height and reaches 50 pixels in 300 ms, frame
        // by frame through updateEffectHeight.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(this.progressEffectView.getMeasuredHeight(), 50);
        valueAnimator.addUpdateListener(valueAnimator2 -> this.updateEffectHeight(valueAnimator2));
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    @Override
    @SuppressLint(value = {"NonConstantResourceId"})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play_button_background:
                // Clicks before setCollageUIListener are ignored, and other view ids do nothing.
                if (this.uiListener == null) return;
                this.uiListener.onPlayClicked();
                break;
            default:
                break;
        }
    }

    /**
     * Moves both the strip's stored position and the normal bar, then refreshes the seek bar
     * description from the current label.
     */
    public void updateProgress(float seekBarX) {
        this.progressBackgroundView.setSeekBarPos(seekBarX);
        // seekBarX is a pixel x on the strip. The cast truncates it, so 123.7 becomes 123.
        this.progressView.setProgress((int) seekBarX);
        this.updateSeekBarDescription();
    }

    public void setLeftTime(String s) {
        String string = this.timeText.getText().toString();
        // Keeps everything from the '/' on: with "00:05/00:30" and s "00:07" the label becomes
        // "00:07/00:30"; the label must already contain '/'.
        string = s + string.substring(string.indexOf('/'));
        this.timeText.setText(string);
        // Re-reads the strip width on every time update, so the pixel-based max follows the width
        // the strip has now.
        this.progressView.setMax(this.progressBackgroundView.getWidth());
        this.updateTimeDescription();
    }

    public void setRightTime(String s) {
        String string = this.timeText.getText().toString();
        // Keeps everything up to and including the '/': "00:05/00:30" with s "00:45" gives
        // "00:05/00:45".
        string = string.substring(0, string.indexOf('/') + 1) + s;
        this.timeText.setText(string);
        this.updateTimeDescription();
    }

    private int getDimenPixelSize(int n) {
        return this.activity.getResources().getDimensionPixelSize(n);
    }

    public float getProgressLeftPosX() {
        return this.progressBackgroundView.getLeftPosX();
    }

    public int getProgressWidth() {
        return this.progressBackgroundView.getWidth();
    }

    public float getTimelineWidth() {
        return this.timelineWidth;
    }

    public void setCollageUIListener(CollageUIListener listener) {
        this.uiListener = listener;
    }
}
