/*
 * A seek bar that keeps a fixed internal progress range of 0 to 1000 and maps it linearly onto a
 * logical float range from min to max, showing the rounded logical value in sibling text views
 * found through its parent. Values flow in through setStateProgress and out through
 * onProgressChanged, which drives a brush controller's size whenever the rounded value changes. It
 * paints its own rounded track, outline, filled part and percentage markers before the stock
 * thumb. On first draw it hands its grandparent a SeekBarTouchListener so touches there also move
 * the bar. It registers itself as change and key listener only while attached to a window.
 */
package com.sec.android.mimage.photoretouching.spe.view.customview;

import util.MathUtils;
import common.ViewAccessibilityDelegate;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AlphaAnimation;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.android.util.SemLog;

import brush.BrushController;
import brush.BrushSettings;

import java.util.ArrayList;

import feature.FeatureFlags;

import callback.CustomSeekBarListener;

import controller.BaseController;

import touch.SeekBarTouchListener;

import util.AccessibilityUtils;
import util.DensityUtils;
import com.sec.android.mimage.photoretouching.R;

public class CustomSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener, View.OnKeyListener {
    public CustomSeekBarListener listener;
    public String title;
    /**
     * Logical range shown to the user; the internal progress stays 0..1000, so with the default
     * 0..25 one logical unit equals 40 internal steps.
     */
    public float max = 25.0f;
    public float min = 0.0f;
    public int seekbarHeight;
    public int mode;
    public String valueText = "0";
    /**
     * Last rounded logical value reported, used to report each whole-number change to the listener
     * once.
     */
    public int lastRoundedProgress;
    public StrokedTextView valueView;
    public StrokedTextView secondaryValueView;
    public StrokedTextView titleView;

    public ViewGroup touchParent;

    /**
     * Always true, so every text branch that blanks the views is never taken.
     */
    public final boolean showText = true;
    /**
     * Never read anywhere else in this class.
     */
    public float previousValue = -1f;

    public final int colorMode = 1;
    public boolean pendingTouchSetup = true;

    /**
     * Left padding converted from pixels to dp at construction time.
     */
    public float defaultPadding = -1f;
    /**
     * Half the thumb width in pixels; the track is inset by twice this on each side.
     */
    public int thumbOffset = 0;

    public int titleResId = -1;

    // Marker positions in percent of the track width
    public final ArrayList<Integer> mTranslucentPantoList = new ArrayList<>();

    public final RectF rectF = new RectF();
    public final Paint fillPaint = new Paint();

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);

        Paint strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1);

        // Calls super directly because the overridden setMax stores the logical maximum instead of
        // the internal range.
        super.setMax(1000);
        // Height of the drawn track in pixels, overridable through setSeekbarHeight.
        this.seekbarHeight = (int) getResources().getDimension(R.dimen.seekbar_height_034f);
        defaultPadding = getPaddingLeft() / getResources().getDisplayMetrics().density;
        thumbOffset = getThumb().getBounds().width() / 2;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listeners are set on attach and cleared on detach, so callbacks and key handling are off
        // while the view is detached.
        setOnSeekBarChangeListener(this);
        setOnKeyListener(this);
        setAccessibilityDelegate(new ViewAccessibilityDelegate(this, 1));
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setOnSeekBarChangeListener(null);
        setOnKeyListener(null);
        setAccessibilityDelegate(null);
    }

    @Override
    public void setMax(int max) {
        this.max = max;
        // getMax() is not overridden and returns the internal 1000, so each key press moves about
        // one logical unit: with min 0 and max 25, round(1000 / 25) = 40.
        super.setKeyProgressIncrement(Math.round(getMax() / (this.max - this.min)));
    }

    @Override
    public void setMin(int min) {
        this.min = min;
        super.setKeyProgressIncrement(Math.round(getMax() / (this.max - this.min)));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSeekbarHeight(int seekbarHeight) {
        // Clamped to at least 2 px so the track and markers stay visible.
        this.seekbarHeight = Math.max(seekbarHeight, 2);
    }

    @Override
    public int getThumbOffset() {
        return this.thumbOffset;
    }

    public void setStrokeColor(int color) {
    }

    /**
     * Formats the rounded logical value and writes it to both value views, but only into views
     * that are currently visible.
     */
    public final void updateValueTexts(float progress) {
        this.valueText = AccessibilityUtils.formatNumber(Math.round(progress));

        if (this.valueView != null && this.valueView.getVisibility() == View.VISIBLE) {
            if (showText) {
                if (Math.round(progress) < 0 && DensityUtils.isRtl(getContext())) {
                    this.valueText = AccessibilityUtils.formatNumber(Math.round(progress));
                    this.valueView.setText(this.valueText);
                } else {
                    this.valueView.setText(this.valueText);
                }
            } else {
                this.valueView.setText("");
            }
        }

        if (this.secondaryValueView != null && this.secondaryValueView.getVisibility() == View.VISIBLE) {
            if (showText) {
                this.secondaryValueView.setText(this.valueText);
            } else {
                this.secondaryValueView.setText("");
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
        this.titleResId = -1;
        // The first call only looks up the title view in the parent and shows no text; the text
        // appears on a later call, once the view is cached. A parent ViewGroup is required.
        if (titleView == null) {
            StrokedTextView tv = (StrokedTextView) ((ViewGroup) this.getParent()).findViewById(R.id.tv_0645);
            this.titleView = tv;
        } else {
            updateTextColors();
            if (showText) {
                this.titleView.setText(title);
            } else {
                this.titleView.setText("");
            }
            // Restarts the 0.5 to 1 alpha fade so the change is noticed.
            this.titleView.fadeIn();
            this.titleView.invalidate();
        }
        updateValueView();
    }

    /**
     * Same as the string variant but stores the resource id; it does not fade the title in.
     */
    public void setTitle(int resId) {
        this.titleResId = resId;
        this.title = getResources().getString(resId);
        if (titleView == null) {
            StrokedTextView tv = (StrokedTextView) ((ViewGroup) this.getParent()).findViewById(R.id.tv_0645);
            this.titleView = tv;
        } else {
            updateTextColors();
            if (showText) {
                this.titleView.setText(resId);
            } else {
                this.titleView.setText("");
            }
            this.titleView.invalidate();
        }
        updateValueView();
    }

    /**
     * Needs titleView to be non-null; callers only reach it after the view has been cached.
     */
    public final void updateTextColors() {
        if (this.colorMode == 1) {
            titleView.setTextColor(getContext().getColor(R.color.custom_seek_bar_color_0727));
        } else {
            titleView.setTextColor(getContext().getColor(R.color.custom_seek_bar_color_0726));
        }
        if (FeatureFlags.useThinStroke(getContext())) {
            // The stroke width becomes the shadow offset in StrokedTextView.setStrokeWidth.
            titleView.setStrokeWidth(1);
        } else {
            titleView.setStrokeWidth(2);
        }
    }

    /**
     * The first call finds and fills the value view; later calls only restyle and fade it, and
     * only when it is visible.
     */
    public final void updateValueView() {
        if (valueView == null) {
            StrokedTextView tv = (StrokedTextView) ((ViewGroup) this.getParent()).findViewById(R.id.tv_0646);
            this.valueView = tv;
            if (valueView != null && valueText != null) {
                if (showText) {
                    this.valueView.setText(this.valueText);
                } else {
                    this.valueView.setText("");
                }
            }
        } else if (valueView.getVisibility() == View.VISIBLE) {
            if (this.colorMode == 1) {
                valueView.setTextColor(getContext().getColor(R.color.custom_seek_bar_color_0727));
            } else {
                valueView.setTextColor(getContext().getColor(R.color.custom_seek_bar_color_0726));
            }
            if (FeatureFlags.useThinStroke(getContext())) {
                valueView.setStrokeWidth(1);
            } else {
                valueView.setStrokeWidth(2);
            }
            valueView.fadeIn();
            valueView.invalidate();
        }
    }

    public void setCustomSeekBarListener(CustomSeekBarListener listener) {
        this.listener = listener;
    }

    public synchronized void setStateProgress(float progress) {
        // Converts the logical value to internal progress: with min 0 and max 25, a value of 10
        // gives round(1000 * 10 / 25) = 400.
        int scaledProgress = Math.round(1000.0f * (progress - this.min) / (this.max - this.min));
        // Set before super.setProgress, so the onProgressChanged that follows normally sees the
        // same rounded value and does not call the brush controller for a programmatic change.
        this.lastRoundedProgress = Math.round(progress);
        this.valueText = AccessibilityUtils.formatNumber(this.lastRoundedProgress);

        if (this.valueView != null
                && this.valueView.getVisibility() == View.VISIBLE
                && this.valueView.getVisibility() == View.VISIBLE) {
            if (showText) {
                this.valueView.setText(this.valueText);
            } else {
                this.valueView.setText("");
            }
            this.valueView.fadeIn();
        }

        if (this.secondaryValueView != null
                && this.secondaryValueView.getVisibility() == View.VISIBLE
                && this.secondaryValueView.getVisibility() == View.VISIBLE) {
            if (showText) {
                this.secondaryValueView.setText(this.valueText);
            } else {
                this.secondaryValueView.setText("");
            }
            this.secondaryValueView.fadeIn();
        }

        SemLog.i("PEDIT_CustomSeekBar", "setting super progress: " + scaledProgress);
        super.setProgress(scaledProgress);
    }

    public float getSmoothProgress() {
        float value = super.getProgress();
        // Returns the offset from min, not the logical value; with min -10, max 10 and progress
        // 250 it gives 20 * 250 / 1000 = 5, and onProgressChanged adds min to get -5.
        return ((this.max - this.min) * value) / getMax();
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        return (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && getProgress() == 0)
                || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && getProgress() == getMax());
    }

    @Override
    public void setPressed(boolean pressed) {
        // While the grandparent with this id is pressed, pressed-state changes are ignored, so
        // touches routed from there keep their own pressed look.
        if (touchParent != null && touchParent.getId() == R.id.custom_seek_bar_id_0835 && touchParent.isPressed()) {
            return;
        }
        super.setPressed(pressed);
    }

    @Override
    public final synchronized void onDraw(Canvas canvas) {
        // Recomputed on every draw because the thumb's bounds can change after a thumb swap or
        // layout.
        thumbOffset = getThumb().getBounds().width() / 2;

        // The grandparent view forwards its touches to this seek bar
        if (touchParent == null && pendingTouchSetup) {
            // Progress units per pixel when the full 1000 spans 270 dp: at density 2 this is 1000
            // / 540, about 1.85.
            float dpTo270 = 1000.0f / (getResources().getDisplayMetrics().density * 270.0f);
            // Requires both a parent and a grandparent ViewGroup; the listener is installed once
            // because touchParent is non-null from then on.
            touchParent = (ViewGroup) this.getParent().getParent();
            touchParent.setOnTouchListener(new SeekBarTouchListener(this, dpTo270, 0));
        }

        // Starts a full thumb width in from each side.
        int left = thumbOffset * 2;
        int right = getWidth() - thumbOffset * 2;
        rectF.set(left, getHeight() / 2 - seekbarHeight / 2, right, getHeight() / 2 + seekbarHeight / 2);

        if (this.colorMode == 1) {
            fillPaint.setColor(getResources().getColor(R.color.custom_seek_bar_color_0164));
        } else {
            fillPaint.setColor(Color.parseColor("#80252525"));
        }
        canvas.drawRoundRect(rectF, getResources().getDimensionPixelSize(R.dimen.custom_seek_bar_dimen_0458),
                getResources().getDimensionPixelSize(R.dimen.custom_seek_bar_dimen_0458), fillPaint);

        // Outline width grows with screen density: 480 dpi gives 1.5 px.
        float lineWidth = ((getResources().getDisplayMetrics().densityDpi / 320.0f) * 1.0f);
        Paint trackPaint = new Paint();
        trackPaint.setStrokeWidth(lineWidth);
        if (this.colorMode == 1) {
            trackPaint.setColor(Color.parseColor("#33252525"));
        } else {
            trackPaint.setColor(Color.parseColor("#33fafafa"));
        }

        // Custom layers are drawn before super.onDraw so the stock thumb stays on top.
        drawTrack(canvas, trackPaint);
        super.onDraw(canvas);
    }

    /**
     * Draws the outline, the filled part up to the thumb and the marker dots into rectF, which it
     * shares with onDraw and reuses for each shape.
     */
    public final void drawTrack(Canvas canvas, Paint p) {
        int border = (int) getResources().getDimension(R.dimen.border_0b9a);
        int left = thumbOffset * 2;
        int right = getWidth() - thumbOffset * 2;
        float trackLeft = left;
        float trackRight = right;
        rectF.set(trackLeft, getHeight() / 2 - seekbarHeight / 2, trackRight, getHeight() / 2 + seekbarHeight / 2);

        if (showText) {
            // The top line sits border pixels above the track and the left line border pixels left
            // of it, while the bottom and right lines sit on the track edge.
            canvas.drawLine(trackLeft, getHeight() / 2 - seekbarHeight / 2 - border,
                    trackRight, getHeight() / 2 - seekbarHeight / 2 - border, p);
            canvas.drawLine(trackLeft, getHeight() / 2 + seekbarHeight / 2,
                    trackRight, getHeight() / 2 + seekbarHeight / 2, p);
            float leftEdge = left - border;
            canvas.drawLine(leftEdge, getHeight() / 2 - seekbarHeight / 2,
                    leftEdge, getHeight() / 2 + seekbarHeight / 2, p);
            canvas.drawLine(trackRight, getHeight() / 2 - seekbarHeight / 2,
                    trackRight, getHeight() / 2 + seekbarHeight / 2, p);
        }

        // The thumb's center in view coordinates, shifted back by half the thumb width.
        int cursorX = getPaddingLeft() + getThumb().getBounds().centerX() - thumbOffset;

        // Filled part runs from the thumb toward the start side of the layout direction
        if (DensityUtils.isRtl(getContext())) {
            rectF.set(cursorX, getHeight() / 2 - seekbarHeight / 2,
                    trackRight, getHeight() / 2 + seekbarHeight / 2);
        } else {
            rectF.set(trackLeft, getHeight() / 2 - seekbarHeight / 2,
                    cursorX, getHeight() / 2 + seekbarHeight / 2);
        }

        // Reuses the shared fillPaint, so its color is set again before each use here and in
        // onDraw.
        Paint p2 = fillPaint;
        p2.setColor(getResources().getColor(R.color.custom_seek_bar_color_0165));
        canvas.drawRoundRect(rectF,
                getResources().getDimensionPixelSize(R.dimen.custom_seek_bar_dimen_0458),
                getResources().getDimensionPixelSize(R.dimen.custom_seek_bar_dimen_0458),
                p2);

        ArrayList<Integer> dots = mTranslucentPantoList;
        if (dots != null) {
            p2.setColor(-23296);
            // Markers are placed across the padded width, unlike the track, which is inset by the
            // thumb width.
            float start = getPaddingLeft();
            float end = getWidth() - getPaddingRight();
            for (Integer val : dots) {
                // Each dot's radius equals the track height, so it is twice as tall as the track.
                canvas.drawCircle(MathUtils.percentOffset(end - start, val.intValue(), 100.0f, start),
                        getHeight() / 2.0f, this.seekbarHeight, p2);
            }
        }
    }

    public final void updateTitleGravity() {
        if (titleView != null) {
            // Gravity.RIGHT (5) in right-to-left layouts, Gravity.LEFT (3) otherwise.
            titleView.setGravity(DensityUtils.isRtl(getContext()) ? 5 : 3);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The listener must be a BrushController, or the cast fails; it sees each event before the
        // seek bar handles it.
        if (listener != null) {
            ((BrushController) listener).onSeekBarTouch(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Marks the BaseController as seeking for the duration of the drag; the listener must be a
        // BaseController.
        if (listener != null) {
            ((BaseController) listener).isSeeking = true;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            ((BaseController) listener).isSeeking = false;
        }

        // Fades in any visible value views when the drag ends.
        if (this.valueView != null && this.valueView.getVisibility() == View.VISIBLE) {
            this.valueView.fadeIn();
        }

        if (this.secondaryValueView != null && this.secondaryValueView.getVisibility() == View.VISIBLE) {
            this.secondaryValueView.fadeIn();
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Adds min back to the offset to get the logical value shown and reported.
        float value = getSmoothProgress() + this.min;

        // Calls the controller only when the rounded value changes, so many small internal steps
        // within one unit cause one update.
        if (listener != null && Math.round(value) != lastRoundedProgress) {
            int rounded = Math.round(value);
            lastRoundedProgress = rounded;

            BrushController controller = (BrushController) listener;
            if (controller.effectId == 458787) {
                // Map the percentage onto the brush size range, scaled to the view
                float scale = controller.viewSize * 1.0f / controller.image.getWidth();
                BrushSettings settings = controller.settings;
                int minSize = settings.minSize;
                // The rounded value is read as a percentage of the brush size range, then scaled
                // and halved: with a range of 10..110, a value of 50 and scale 0.5, (50 * 0.01 *
                // 100 + 10) * 0.5 * 0.5 = 15.
                controller.brushSize = (int) ((rounded * 0.01f * (settings.maxSize - minSize) + minSize) * scale * 0.5f);
                settings.level = rounded;
                controller.refresh(false);
            }
        }

        // Texts are refreshed on every change, even when the listener is not called.
        updateValueTexts(value);
    }

    @Override
    public final boolean performAccessibilityAction(int action, Bundle arguments) {
        Log.i("PEDIT_CustomSeekBar", "performAccessibilityAction action : " + action);
        // getMin() is not overridden and returns the internal minimum, so a step is 1000 / 20 = 50
        // (5%), or 1000 / 8 = 125 when mode is 8192.
        int step = Math.round((getMax() - getMin()) / (mode != 8192 ? 20 : 8f));
        if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
            setProgress(getProgress() + step);
            return true;
        } else if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
            setProgress(getProgress() - step);
            return true;
        }
        // With accessibility off, other actions are reported as handled without doing anything.
        if (AccessibilityUtils.isAccessibilityEnabled(getContext())) {
            return super.performAccessibilityAction(action, arguments);
        }
        return true;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only runs once the touch parent is set up; it reloads the thumb and reinstalls the touch
        // listener so it uses the new display density.
        if (touchParent != null) {
            if (this.colorMode == 1) {
                setThumb(getResources().getDrawable(R.drawable.custom_seek_bar_drawable_0aff));
            } else {
                setThumb(getResources().getDrawable(R.drawable.custom_seek_bar_drawable_0a50));
            }

            float dpTo270 = 1000.0f / (getResources().getDisplayMetrics().density * 270.0f);
            touchParent.setOnTouchListener(new SeekBarTouchListener(this, dpTo270, 1));
        }
    }

    public int getSeekbarColor() {
        return this.colorMode;
    }

    public String getTitle() {
        return title;
    }

    public float getDefaultPadding() {
        return defaultPadding;
    }

    public static class StrokedTextView extends TextView {
        /**
         * Fades from half to full opacity over 500 ms; the one instance is reused by each fadeIn
         * call.
         */
        public final AlphaAnimation fadeAnimation = new AlphaAnimation(0.5f, 1.0f);

        public StrokedTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
            fadeAnimation.setDuration(500L);
        }

        public final void fadeIn() {
            // Clearing first lets the fade start over even if one is already running.
            clearAnimation();
            startAnimation(fadeAnimation);
        }

        @Override
        public final void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }

        @Override
        public final boolean onSetAlpha(int alpha) {
            // Returning false leaves alpha to the framework instead of TextView's own alpha
            // handling.
            return false;
        }

        public void setStrokeWidth(int strokeWidth) {
            // Not a real stroke: the width becomes the x and y offset of a shadow with radius 2.
            float offset = strokeWidth;
            this.setShadowLayer(2.0f, offset, offset, getContext().getColor(R.color.custom_seek_bar_color_070a));
        }

        @Override
        public void setVisibility(int visibility) {
            super.setVisibility(visibility);
        }
    }
}
