/*
 * A seek bar drawn and measured on its side so it runs vertically, which stays collapsed until a
 * click or a gesture expands it. onMeasure, onSizeChanged and onDraw swap the axes so that the
 * horizontal base bar paints upright, and setProgress repeats the swapped size change so the track
 * follows each new value. While collapsed, touches go to gestureDetector when one is set. Once
 * expanded, the touch Y sets the progress, with max at the top. Both listeners are cast to
 * SeekBarController, so they must be of that type before the bar is expanded or touched.
 */
package com.sec.android.mimage.photoretouching.spe.view.customview;

import util.MathUtils;

import D2.CollapseUpdateListener;
import D2.ExpandUpdateListener;
import D2.SeekBarAnimatorListener;
import D2.SeekBarExpandListener;
import D2.SeekBarTouchListener;

import H2.ActionConsumer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.samsung.android.view.animation.SineInOut80;

import g2.AnimationController;
import g2.SeekBarController;

import java.util.Optional;
import com.sec.android.mimage.photoretouching.R;

/**
 * Fields are public and the static helpers below read or set expanded and expandListener, so other
 * classes and listeners can drive this view without a subclass.
 */
public class ExpandableVerticalSeekBar extends AppCompatSeekBar {
    public static final int INITIAL_VALUE = 0;
    public SeekBarTouchListener trackingListener;
    public boolean expanded;
    public ValueAnimator expandAnimator;
    public ValueAnimator collapseAnimator;
    /**
     * Holds the progress given to setInitialProgress, which can differ from the shown progress
     * while the bar is collapsed.
     */
    public int initialProgress;
    public SeekBarExpandListener expandListener;
    public GestureDetector gestureDetector;

    public ExpandableVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static boolean isExpanded(ExpandableVerticalSeekBar seekBar) {
        return seekBar.expanded;
    }

    public static SeekBarExpandListener getExpandListener(ExpandableVerticalSeekBar seekBar) {
        return seekBar.expandListener;
    }

    /**
     * Sets the expanded flag on its own, without layout changes or animation.
     */
    public static void expandSeekBar(ExpandableVerticalSeekBar seekBar) {
        seekBar.setSeekBarExpand(true);
    }

    private void setSeekBarExpand(boolean exp) {
        expanded = exp;
    }

    /**
     * Expands from the expand_width_022a size to the expand_height_022d size; expandListener must
     * be a SeekBarController or the cast on the first line throws.
     */
    public final void animateExpand() {
        ((SeekBarController) this.expandListener).onSeekBarExpand(true);
        this.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // Passes any running collapse animator to ActionConsumer before the expand animator
        // replaces it.
        Optional.ofNullable(this.collapseAnimator).ifPresent(new ActionConsumer(2));
        int expandWidth = (int) this.getResources().getDimension(R.dimen.expand_width_022a);
        // Snaps the layout height to the start value so the first frame matches where the
        // animation begins.
        this.getLayoutParams().height = expandWidth;
        this.requestLayout();
        int expandHeight = (int) this.getResources().getDimension(R.dimen.expand_height_022d);
        int finalValue = this.getProgress();
        // Offset between the shown and the stored progress, handed to the update listener.
        // Example: setInitialProgress(30) while collapsed with max 100 shows 100, so fi = 100 - 30
        // = 70.
        int fi = finalValue - this.initialProgress;
        this.expandAnimator = ValueAnimator.ofInt(new int[]{expandWidth, expandHeight});
        this.expandAnimator.setDuration(this.getResources().getInteger(R.integer.expandable_vertical_seek_bar_integer_0001));
        this.expandAnimator.setInterpolator(new SineInOut80());
        this.expandAnimator.addUpdateListener(new ExpandUpdateListener(this, expandWidth, expandHeight, fi));
        this.expandAnimator.addListener(new SeekBarAnimatorListener(this, 0));
        this.expandAnimator.start();
    }

    /**
     * Starts from the current layout height, which may be partway through an expansion, and ends
     * at the collapsed expand_width_022a size.
     */
    public final void animateCollapse() {
        Optional.ofNullable(this.expandAnimator).ifPresent(new ActionConsumer(2));
        // The flag clears before the animation runs, so touches during the collapse already take
        // the collapsed path in onTouchEvent.
        setSeekBarExpand(false);
        this.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        int expandWidth = this.getLayoutParams().height;
        int expandHeight = (int) this.getResources().getDimension(R.dimen.expand_width_022a);
        MathUtils.logTwoValues(expandWidth, expandHeight, "initwidth=", " expandWidth=", "ExpandableVerticalSeekBar");
        this.collapseAnimator = ValueAnimator.ofInt(new int[]{expandWidth, expandHeight});
        this.collapseAnimator.setDuration(this.getResources().getInteger(R.integer.expandable_vertical_seek_bar_integer_0001));
        this.collapseAnimator.setInterpolator(new SineInOut80());
        // The listener receives the target size first and the start size second, the reverse of
        // the order used by the animator.
        this.collapseAnimator.addUpdateListener(new CollapseUpdateListener(this, expandHeight, expandWidth, 0));
        this.collapseAnimator.addListener(new SeekBarAnimatorListener(this, 1));
        this.collapseAnimator.start();
    }

    public boolean getSeekBarExpand() {
        return expanded;
    }

    @Override
    public final synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 turns the bar's x axis upward, and the translate by -height moves the
        // drawing back inside the view bounds.
        canvas.rotate(-90.0F);
        canvas.translate(-this.getHeight(), 0.0F);
        super.onDraw(canvas);
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as a horizontal bar with the specs swapped, then stores the result swapped
        // back. Example: a 40×300 slot is measured as 300×40 and stored as 40×300.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        this.setMeasuredDimension(this.getMeasuredHeight(), this.getMeasuredWidth());
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Hands the base class swapped sizes so it lays out its track for the horizontal
        // orientation that onDraw rotates.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // When collapsed with a detector, every event is consumed here and progress never changes.
        if (!this.expanded && gestureDetector != null) {
            this.gestureDetector.onTouchEvent(event);
            return true;
        } else if (!this.isEnabled()) {
            return false;
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Reached only when the bar is collapsed and gestureDetector is null; the DOWN
                    // event is consumed without changing progress.
                    if (!expanded) {
                        return true;
                    }
                    // Maps Y to progress with the top at max. Example: max 100, height 400, y 100
                    // gives 100 - 25 = 75. Values beyond the bounds fall outside the range, and
                    // ProgressBar clamps them.
                    setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                    try {
                        // Scales both controller views up and cancels the pending countdown. A
                        // missing controller or view surfaces as a NullPointerException, which is
                        // caught; a trackingListener of another type throws ClassCastException,
                        // which is not.
                        AnimationController controller = ((SeekBarController) trackingListener).animationController;
                        AnimationController.animateScale(controller.primaryScaleView, 1.0F, 1.07F, 150);
                        AnimationController.animateScale(controller.secondaryScaleView, 1.0F, 1.15F, 150);
                        CountDownTimer timer = controller.countDownTimer;
                        if (timer != null) {
                            timer.cancel();
                            controller.countDownTimer = null;
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    try {
                        ((SeekBarController) trackingListener).onStopTrackingTouch(this);
                    } catch (NullPointerException e ) {
                        e.printStackTrace();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!this.expanded) {
                        return true;
                    }
                    // No break here, so control falls into default, which returns true.
                    setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                default:
                    return true;
            }
            return true;
        }
    }

    @Override
    public final boolean performClick() {
        // A registered click listener takes precedence; only an unhandled click expands the bar.
        if (super.performClick()) {
            return true;
        } else {
            if (!expanded) {
                ((SeekBarController) this.expandListener).getClass();
                animateExpand();
                performAccessibilityAction(android.view.accessibility.AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
            }
            return true;
        }
    }

    public void setInitialProgress(int progress) {
        // While collapsed, any positive value shows as max, and the real value is kept in
        // initialProgress. Example: max 100, setInitialProgress(30) shows 100. When expanded, or
        // for 0, the value is shown as given.
        int fin = this.expanded != true && progress > 0 ? this.getMax() : progress;
        this.setProgress(fin);
        this.initialProgress = progress;
    }

    public void setOnSeekBarExpandListener(SeekBarExpandListener listener) {
        this.expandListener = listener;
    }

    public void setOnStopTrackingTouch(SeekBarTouchListener listener) {
        this.trackingListener = listener;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        int width = this.getWidth();
        // Re-runs the swapped size change with the current dimensions so the base bar recomputes
        // its thumb and track for the new value.
        super.onSizeChanged(this.getHeight(), width, 0, 0);
    }
}
