/*
 * A 0 to 100 SeekBar for opacity whose track is a GradientDrawable between two colours and whose
 * thumb shrinks when opacity is below full. setup must run first: it fixes the range, loads the
 * gradient and picks the thumb, and setColorAndProgress and setEndColor have no effect until the
 * gradient exists. The number spoken to accessibility users comes from value, set separately
 * through setValue rather than from the progress, and both announceValue and the accessibility
 * delegate read it.
 */
package com.sec.android.mimage.photoretouching.spe.view.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.SeekBar;

import com.sec.android.mimage.photoretouching.R;

import util.AccessibilityUtils;
import util.AppUtils;

public class OpacitySeekbar extends SeekBar {

    private GradientDrawable gradient;
    /**
     * Start and end colours of the track gradient; the colour methods write them, but only
     * setEndColor pushes them into the drawable.
     */
    private final int[] colors = {-1, -16777216};
    private int value;
    private float opacity = 1.0f;

    /**
     * Keeps the colour's hue, saturation and brightness and varies only alpha, so red gives a
     * fully transparent red start and an opaque red end. setProgress(-1) is below the range, so
     * SeekBar clamps it to the minimum.
     */
    private void setBaseColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        colors[0] = Color.HSVToColor(0, hsv);
        colors[1] = Color.HSVToColor(255, hsv);
        setProgress(-1);
    }

    /**
     * Ignored before setup, when there is no gradient yet; the new colours reach the drawable on
     * the next setEndColor call.
     */
    public void setColorAndProgress(int color, int progress) {
        if (gradient != null) {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            colors[0] = Color.HSVToColor(0, hsv);
            colors[1] = Color.HSVToColor(255, hsv);
            setProgress(progress);
        }
    }

    public OpacitySeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces only the end colour, then applies both colours to the gradient and sets it again as
     * the progress drawable.
     */
    public void setEndColor(int color) {
        if (gradient != null) {
            colors[1] = color;
            gradient.setColors(colors);
            setProgressDrawable(gradient);
        }
    }

    /**
     * The base colour is optional; with null the previous colours stay. setOpacity then runs with
     * the stored opacity, 1.0 until changed, to choose the thumb.
     */
    public void setup(Integer baseColor) {
        setMax(100);
        if(baseColor != null) {
            setBaseColor(baseColor);
        }
        gradient = (GradientDrawable) getContext().getDrawable(R.drawable.pen_popup_opacity_seekbar);
        setProgressDrawable(gradient);
        setOpacity(opacity);

    }

    /**
     * Speaks the stored value, the opacity label and the slider label as one announcement, and
     * only when accessibility is enabled.
     */
    public void announceValue() {
        if(AccessibilityUtils.isAccessibilityEnabled(getContext())) {
            AccessibilityManager am = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            final AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            event.getText().add(" " + value + ", " + AppUtils.getString(getContext(), R.string.opacity) + ", " + AppUtils.getString(getContext(), R.string.slider));
            if(am != null) {
                am.sendAccessibilityEvent(event);
            }
        }
    }

    /**
     * Any value other than exactly 1.0 selects the small cursor, so 0.99 gets the small thumb and
     * 1.0 the full-size one. The range is reset to 100 on each call.
     */
    public void setOpacity(float v) {
        opacity = v;
        setMax(100);
        if(v != 1.0f) {
            setThumb(getResources().getDrawable(R.drawable.pen_popup_opacity_seekbar_cursor_small));
        } else {
            setThumb(getResources().getDrawable(R.drawable.pen_popup_opacity_seekbar_cursor));
        }
        setThumbOffset(0);
    }

    /**
     * Each range change applies a key increment of 1 again, so one key press moves the thumb one
     * step of 100 rather than the step SeekBar derives from the range.
     */
    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        applyKeyIncrement();
    }

    private void applyKeyIncrement() {
        super.setKeyProgressIncrement(1);
    }

    public void setAccessibilityHelper() {
        setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent eventOnInit) {
                super.onInitializeAccessibilityEvent(host, eventOnInit);
                // Any initialisation event other than a selection also sends an announcement of
                // the stored value.
                if(eventOnInit.getEventType() != AccessibilityEvent.TYPE_VIEW_SELECTED) {
                    AccessibilityManager am = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
                    final AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                    event.getText().add(" " + OpacitySeekbar.getValue(OpacitySeekbar.this) + ", " + AppUtils.getString(getContext(), R.string.opacity) + ", " + AppUtils.getString(getContext(), R.string.slider));
                    if(am != null) {
                        am.sendAccessibilityEvent(event);
                    }
                }
            }

            @Override
            public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent eventOnUnCheck) {
                // Content-changed and selected events are dropped; all other types pass through.
                if((eventOnUnCheck.getEventType() != AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) && (eventOnUnCheck.getEventType() != AccessibilityEvent.TYPE_VIEW_SELECTED)) {
                    super.sendAccessibilityEventUnchecked(host, eventOnUnCheck);
                }
            }
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                // Gaining accessibility focus is reported as focus cleared; every other type is
                // sent unchanged.
                if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    eventType = AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED;
                }
                super.sendAccessibilityEvent(host, eventType);
            }
        });
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Static accessor that the delegate's anonymous class uses to read value.
     */
    static int getValue(OpacitySeekbar opacitySeekbar) {
        return opacitySeekbar.value;
    }
}
