/*
 * Draws a horizontal ruler-style seek bar. One of several ruler images, chosen by XML mode flags,
 * is scaled into a wide offscreen bitmap, and the ruler, an edge fade, a centre indicator and a
 * tilt tick are redrawn there whenever progress changes. A child ImageView shows that bitmap
 * shifted by an image matrix, so the indicator stays at the view centre while the ruler slides.
 * Touch drags and D-pad keys end in applyProgress or applyClampedProgress, which store progress,
 * notify the SeekListener and redraw; clamped updates also fire haptic ticks spaced per mode. When
 * tracking ends, announceProgress commits the value and builds a spoken accessibility description
 * that differs per mode, and reloadBitmaps must rebuild the bitmaps after a configuration change.
 */
package com.sec.android.mimage.photoretouching.spe.view.customview;

import handlers.PresetHandler;

import keys.KeyListener;

import util.MathUtils;

import seekbar.FocusListener;
import seekbar.GestureListener;
import seekbar.LayoutListener;
import seekbar.ProgressUpdateListener;
import seekbar.SeekListener;
import seekbar.SeekbarAccessibilityDelegate;
import seekbar.StateHolder;

import resources.StyleableIds;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.sec.android.mimage.photoretouching.spe.controller.states.portrait.PortraitRoundSeekbar;

import java.util.Locale;

import feature.FeatureFlags;

import util.AccessibilityUtils;
import utils.ActivityUtils;
import util.BitmapUtils;
import util.DensityUtils;
import com.sec.android.mimage.photoretouching.R;

/**
 * The boolean mode flags read from XML decide the ruler image, how values are rounded for the
 * listener, the haptic pattern and the wording of accessibility announcements.
 */
public class RoundedSeekbar extends FrameLayout {
    public static final int DEFAULT_ZERO = 0;
    public SeekListener seekListener;
    public ImageView imageView;
    /**
     * Half the view width, negated in right-to-left layouts; set by updateCenter, it is the view x
     * that progress zero maps to in drawFrame.
     */
    public float centerX;
    public Paint shadowPaint;
    public Paint indicatorPaint;
    public Paint tickPaint;
    public Paint gradientPaint;
    public long lastTime;
    public float lastValue;
    /**
     * Set through setState; getPerspectiveTextMode turns it into the last part of
     * describeProgress.
     */
    public int perspectiveMode;
    public View primaryLabelView;
    public View secondaryLabelView;
    public PortraitRoundSeekbar portraitSeekbar;
    public String primaryLabelText;
    public String portraitDescription;
    public String secondaryLabelText;
    public String effectName;
    /** The RAW editor's label: the seek bar that shows it, its title and whether the value shows a sign. */
    public RoundedSeekbar labelSource;
    public String title;
    public boolean showSign;
    public boolean negativeScale;
    public String labelCText;
    public View labelCView;
    /**
     * Cleared on every down or move; while false in non-reversed portrait mode, announceProgress
     * snaps progress to snapValue.
     */
    public boolean touch;
    public ValueAnimator hoverAnimator;
    /**
     * Set by setDegreeTilted; drawFrame places the secondary tick from it on the same scale as
     * progress.
     */
    public float tiltDegrees;
    public ObjectAnimator animator;
    /**
     * In portrait mode it selects another ruler image and the 25-based level in announceProgress;
     * reloadBitmaps also recycles the source bitmap when it is set so the image is decoded again.
     */
    public boolean reversed;
    /**
     * applyClampedProgress keeps progress within minus defaultMin to defaultMax, so defaultMin
     * holds the magnitude of the lower bound; hover animations run toward plus or minus
     * defaultMax.
     */
    public float defaultMax = 45.04F;
    public float scrollMax = 45.0F;
    public float defaultMin = 45.015F;
    public float scrollMin = -45.0F;
    /**
     * Ruler width in dp; at density 3.0 rulerWidth becomes 3783 px, far wider than the view, so
     * only a window of the ruler is visible.
     */
    public int rulerWidthDp = 1261;
    public final StateHolder stateHolder = new StateHolder();
    public final float stepRatio;
    public final float secondaryStepRatio;
    /**
     * Pixel width of both the scaled ruler strip and the canvas bitmap; recomputed from
     * rulerWidthDp on each configuration change.
     */
    public int rulerWidth;
    public int tickX;
    public int rulerHeight;
    /**
     * Height of the scaled ruler strip, 8 dp, drawn 10 dp down inside the 18 dp canvas bitmap so
     * it ends exactly at rulerHeight.
     */
    public int rulerBitmapHeight;
    /**
     * Portrait haptics fire only at multiples of this step; tone haptics use it to pick a strong
     * or light tick.
     */
    public int tickInterval;
    public final Matrix rulerMatrix;
    /**
     * Finger x and event time of the previous down or move; the drag delta and the slow-drag speed
     * are both measured from them.
     */
    public float lastTouchX;
    public long lastTouchTime;
    /**
     * drawFrame draws nothing while this is false; onConfigurationChanged clears it and
     * reloadBitmaps or setupViews set it again.
     */
    public boolean layoutReady;
    /**
     * True from the first move until up or cancel; outside portrait mode armPendingDrag arms a
     * snap only while it is set.
     */
    public boolean dragging;
    /**
     * Touches that arrive less than 600 ms after this timestamp are ignored by onTouchEvent.
     */
    public long lastEventTime;
    public Bitmap sourceBitmap;
    /**
     * Keeps onStartTrackingTouch to one call per key-driven session; getOnStopTrackingTouch clears
     * it.
     */
    public boolean tracking;
    public final float dragScale;
    /**
     * Set when the haptic value leaves a multiple of 5 and cleared on arrival at one, so each
     * multiple ticks only once while the value passes through it.
     */
    public boolean tickArmed;
    /**
     * Value at which the last haptic fired; its unit depends on the mode: rounded integers for the
     * label and inverted modes, floored steps in portrait mode and absolute tenths otherwise.
     */
    public int lastHapticValue;
    /**
     * When true, the next stop skips announceProgress; it is reset after every stop, on touch down
     * and when a running animator is cancelled.
     */
    public boolean stopHandled;
    public boolean invertedMode;
    public boolean labelAMode;
    public boolean labelBMode;
    public boolean labelCMode;
    public boolean disabled;
    public boolean portraitMode;
    public boolean effectMode;
    public boolean themeMode;
    public boolean descriptionMode;
    /**
     * Milliseconds of hover animation per unit of progress; going from 10 to 45.04 takes about
     * 35.04 * 20 = 700 ms.
     */
    public final float hoverDurationFactor;
    public final PresetHandler presetHandler;
    /**
     * Wall-clock time when a slow-drag snap started holding; 0 means no hold is running.
     */
    public long snapTime;
    /**
     * Set by armPendingDrag; while set, slow moves can jump to snapValue and effect or portrait
     * announcements snap to it.
     */
    public boolean snapPending;
    /**
     * Target of the pending snap; reset to 0 once the snap is consumed, so an unarmed snap lands
     * on 0.
     */
    public float snapValue;
    public GestureDetector gestureDetector;
    /**
     * The constructor builds bitmaps, listeners and the child view only when both this and the
     * secondary resource id are present in the attributes.
     */
    public final int sourceResId;
    /**
     * Progress units that move the ruler by its usable half-width; the D-pad clamps to plus or
     * minus this value.
     */
    public int max;
    public float progress;
    /**
     * Source image scaled to rulerWidth by rulerBitmapHeight; drawFrame copies it into the canvas
     * bitmap each frame.
     */
    public Bitmap rulerBitmap;
    /**
     * Backing bitmap drawn through canvas and shown by imageView; it is replaced, and the old one
     * recycled, whenever the sizes change.
     */
    public Bitmap canvasBitmap;
    public Canvas canvas;

    /**
     * Reads the mode flags and range from the attributes, sizes the ruler from screen density,
     * decodes and scales the ruler image, and creates the canvas bitmap, key and focus handling
     * and the child view.
     */
    public RoundedSeekbar(Context context, AttributeSet set) {
        super(context, set);
        this.stepRatio = 0.0025F;
        this.secondaryStepRatio = 0.0025F;
        this.rulerWidth = 0;
        this.tickX = 0;
        this.rulerHeight = 0;
        this.rulerBitmapHeight = 0;
        this.tickInterval = 2;
        Paint paint = new Paint();
        this.rulerMatrix = new Matrix();
        this.lastTouchX = 0.0F;
        this.lastTouchTime = 0L;
        this.layoutReady = false;
        this.dragging = false;
        this.lastEventTime = 0L;
        this.sourceBitmap = null;
        this.tracking = false;
        this.dragScale = 1.0F;
        this.tickArmed = false;
        this.lastHapticValue = 0;
        this.stopHandled = false;
        this.invertedMode = false;
        this.labelAMode = false;
        this.labelBMode = false;
        this.labelCMode = false;
        this.disabled = false;
        this.portraitMode = false;
        this.effectMode = false;
        this.themeMode = false;
        this.descriptionMode = false;
        this.hoverDurationFactor = 20.0F;
        this.presetHandler = new PresetHandler(this, Looper.getMainLooper(), 2);
        this.snapTime = 0L;
        this.snapPending = false;
        this.snapValue = 0.0F;

        // Each read below takes one attribute slot of this styleable by index; every boolean
        // defaults to false.
        TypedArray typedArray = getContext().obtainStyledAttributes(set, StyleableIds.RoundSeekbar);

        this.invertedMode = typedArray.getBoolean(6, false);
        this.labelAMode = typedArray.getBoolean(10, false);
        this.labelBMode = typedArray.getBoolean(5, false);
        this.labelCMode = typedArray.getBoolean(4, false);
        this.portraitMode = typedArray.getBoolean(9, false);
        this.effectMode = typedArray.getBoolean(8, false);
        this.themeMode = typedArray.getBoolean(7, false);
        this.descriptionMode = typedArray.getBoolean(11, false);
        // The gesture detector gets each touch before the drag logic in onTouchEvent and can
        // consume it.
        this.gestureDetector = new GestureDetector(getContext(), new GestureListener(this, 0));
        this.setupAccessibility();

        // Sizes are given in dp and converted to pixels; at density 2.0 the canvas bitmap is 2522
        // by 36 px and the strip is 16 px high.
        float density = getResources().getDisplayMetrics().density;
        this.rulerWidth = (int) (this.rulerWidthDp * density);
        this.rulerHeight = (int) (18.0F * density);
        this.rulerBitmapHeight = (int) (density * 8.0F);

        this.sourceResId = typedArray.getResourceId(0, -1);
        int secondaryResId = typedArray.getResourceId(14, -1);
        // Without both resource ids, max stays 0 and no child view or bitmap is made, and
        // drawFrame stays idle because layoutReady remains false.
        if (this.sourceResId != -1 && secondaryResId != -1) {
            // When the attribute is missing, max falls back to defaultMax truncated to 45.
            this.max = typedArray.getInteger(12, (int) this.defaultMax);
            this.progress = typedArray.getInteger(13, 0);
            // Seeding the haptic reference with the start value makes the first distance-based
            // tick measure from where the bar starts, not from zero.
            if (this.invertedMode || this.labelAMode || this.labelCMode || this.portraitMode || this.effectMode || this.labelBMode) {
                this.lastHapticValue = (int) this.progress;
            }
            // All attribute reads are done before recycling the array.
            typedArray.recycle();
            paint.setColor(-65536);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Image choice: theme mode wins, then any of the inverted or label modes shares one
            // image, else effect, portrait or the default image.
            if (this.rulerBitmap == null) {
                if (this.themeMode) {
                    this.sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.source_bitmap_0b55);
                } else if (!this.invertedMode && !this.labelAMode && !this.labelCMode && !this.labelBMode) {
                    if (this.effectMode) {
                        this.sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.source_bitmap_0ae0);
                    } else if (this.portraitMode) {
                        this.sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.source_bitmap_0adf);
                    } else {
                        this.sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.source_bitmap_0add);
                    }
                } else {
                    this.sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.source_bitmap_0ade);
                }
                // Density 0 turns off density scaling, so the bitmaps keep the exact pixel sizes
                // computed above when drawn.
                this.sourceBitmap.setDensity(0);
                this.rulerBitmap = Bitmap.createScaledBitmap(this.sourceBitmap, this.rulerWidth, this.rulerBitmapHeight, true);
                this.rulerBitmap.setDensity(0);
            }

            // Recycles any earlier canvas bitmap before the new one replaces it.
            Bitmap bitmap = this.canvasBitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                this.canvasBitmap.recycle();
                this.canvasBitmap = null;
            }

            // The full-height canvas bitmap is what the ImageView shows; the ruler strip is drawn
            // into it by drawFrame.
            this.canvasBitmap = Bitmap.createBitmap(this.rulerWidth, this.rulerHeight, Bitmap.Config.ARGB_8888);
            this.canvasBitmap.setDensity(0);
            this.canvas = new Canvas();
            this.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            this.canvas.setBitmap(this.canvasBitmap);
            setFocusable(true);
            setOnFocusChangeListener(new FocusListener(this));
            this.tracking = false;
            setOnKeyListener(new KeyListener(this, 1));
            // setupViews runs twice, and each call adds another ImageView and fresh paints; the
            // fields keep the second call's objects, so the indicator ends up in the resource
            // colour.
            setupViews(Color.parseColor("#ffffce00"));
            setupViews(getContext().getColor(R.color.rounded_seekbar_color_0099));
        } else {
            typedArray.recycle();
        }
    }

    // Left/up lowers and right/down raises the value, depending on the orientation.
    public static boolean onDpadKey(RoundedSeekbar seekbar, int keyCode, KeyEvent event) {
        // Returns false when no matching direction key is pressed, or when a step would pass plus
        // or minus max; in that case progress is pinned at the limit and tracking stops. With max
        // 45 and progress -45, left in portrait becomes -46, is pinned to -45, ends tracking and
        // returns false.
        int orientation = seekbar.getContext().getResources().getConfiguration().orientation;
        if (((keyCode == KeyEvent.KEYCODE_DPAD_LEFT && orientation == Configuration.ORIENTATION_PORTRAIT) || (keyCode == KeyEvent.KEYCODE_DPAD_UP && orientation == Configuration.ORIENTATION_LANDSCAPE))
                && event.getAction() != KeyEvent.ACTION_UP) {
            // Key steps move by one whole unit and go through applyProgress, so they are not
            // clamped to defaultMin and defaultMax and give no haptics.
            seekbar.progress -= 1.0F;
            if (seekbar.progress < -seekbar.max) {
                seekbar.progress = -seekbar.max;
                seekbar.getOnStopTrackingTouch();
                seekbar.invalidate();
                return false;
            }
            // Because of the tracking flag, only the first repeat of a held key starts tracking.
            seekbar.getOnStartTrackingTouch();
            seekbar.applyProgress(seekbar.progress);
            seekbar.invalidate();
        } else if (((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && orientation == Configuration.ORIENTATION_PORTRAIT) || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && orientation == Configuration.ORIENTATION_LANDSCAPE))
                && event.getAction() != KeyEvent.ACTION_UP) {
            seekbar.progress += 1.0F;
            if (seekbar.progress > seekbar.max) {
                seekbar.progress = seekbar.max;
                seekbar.getOnStopTrackingTouch();
                seekbar.invalidate();
                return false;
            }
            seekbar.getOnStartTrackingTouch();
            seekbar.applyProgress(seekbar.progress);
            seekbar.invalidate();
        } else {
            // The only case that reaches the stop below is the key-up of a direction key that
            // matches the current orientation.
            if ((((keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) || orientation != Configuration.ORIENTATION_PORTRAIT)
                    && ((keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN) || orientation != Configuration.ORIENTATION_LANDSCAPE))
                    || event.getAction() != KeyEvent.ACTION_UP) {
                return false;
            }
            seekbar.getOnStopTrackingTouch();
            seekbar.invalidate();
        }
        return true;
    }

    /**
     * Level is floor(4 - progress), so progress 1.5 is spoken as 2, followed by the effect name
     * and a fixed string.
     */
    @NonNull
    private String getEffectDescription() {
        return String.format(
                Locale.getDefault(),
                getResources().getString(R.string.rounded_seekbar_string_04fe),
                (int) Math.floor(4.0F - progress)
        ) + ", " + effectName + ", " + getResources().getString(R.string.rounded_seekbar_string_064b);
    }

    /**
     * Starts the listener's tracking once per session; touch input calls the listener directly
     * instead and does not use this flag.
     */
    private void getOnStartTrackingTouch() {
        if (seekListener == null || tracking) {
            return;
        }
        tracking = true;
        seekListener.onStartTrackingTouch();
    }

    /**
     * Two specific state codes pick their own strings; any other value uses the default string
     * through ActivityUtils.
     */
    private String getPerspectiveTextMode() {
        String portraitTextMode;

        switch (perspectiveMode) {
            case 131112:
                portraitTextMode = getContext().getString(R.string.portrait_text_mode_072e);
                break;
            case 131113:
                portraitTextMode = getContext().getString(R.string.portrait_text_mode_03a6);
                break;
            default:
                portraitTextMode = ActivityUtils.getString(getContext(), R.string.portrait_text_mode_0661);
                break;
        }

        return portraitTextMode;
    }


    /**
     * Value is the rounded progress. A strong tick fires on a jump of 6 or more from the last
     * haptic value or when progress equals snapValue; arriving at a multiple of 5 ticks once,
     * strong on even multiples and light otherwise. Moving 9 to 10 arms at 9 and gives a strong
     * tick at 10; moving 14 to 15 gives a light one.
     */
    private void setHapticForTone(int value) {
        if (Math.abs(value - this.lastHapticValue) >= 6
                || this.progress == this.snapValue) {
            this.imageView.performHapticFeedback(HapticFeedbackConstants.SEGMENT_TICK);
            this.lastHapticValue = value;
        }
        // Values that are not multiples of 5 re-arm the tick and move the reference, so the 6-step
        // jump is measured from the latest such value.
        if (value % 5 == 0) {
            if (this.tickArmed) {
                if (value % this.tickInterval == 0) {
                    this.imageView.performHapticFeedback(HapticFeedbackConstants.SEGMENT_TICK);
                } else {
                    this.imageView.performHapticFeedback(HapticFeedbackConstants.SEGMENT_FREQUENT_TICK);
                }
            }
            this.tickArmed = false;
        } else {
            this.tickArmed = true;
            this.lastHapticValue = value;
        }
    }

    /**
     * Cancelling a running animator also clears stopHandled, so the stop that follows announces
     * the value.
     */
    public final void cancelAnimator() {
        Animator animator = this.animator;
        if (animator != null && animator.isRunning()) {
            this.animator.cancel();
            this.stopHandled = false;
        }
    }

    /**
     * Recycles all three bitmaps and detaches the accessibility delegate and key listener;
     * drawFrame then draws nothing until reloadBitmaps runs. With clearGestures set, onTouchEvent
     * later skips the gesture step.
     */
    public final void release(boolean clearGestures) {
        BitmapUtils.recycleAll(this.sourceBitmap, this.rulerBitmap, this.canvasBitmap);
        setAccessibilityDelegate(null);
        setOnKeyListener(null);
        if (!clearGestures) {
            return;
        }
        if (this.gestureDetector != null) {
            this.gestureDetector = null;
        }
    }

    /**
     * The value is shown with one decimal, so 12.345 becomes 12.3, followed by a fixed string and
     * the mode text from getPerspectiveTextMode.
     */
    public final String describeProgress(float value) {
        String portraitTextMode = this.getPerspectiveTextMode();
        return String.format("%.1f", Float.valueOf(value))
                + ", "
                + ActivityUtils.getString(getContext(), R.string.rounded_seekbar_string_02b0)
                + ", "
                + portraitTextMode;
    }

    /**
     * Hovering within the margin of the right edge animates progress toward -defaultMax and near
     * the left edge toward +defaultMax. Duration scales with distance: from 0 it is 45.04 * 20,
     * about 900 ms. While an animation runs the event is not passed to super and false is
     * returned; hover exit cancels it.
     */
    @Override
    public final boolean dispatchHoverEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
            float posX = event.getX();
            int margin = getWidth() - getResources().getDimensionPixelSize(R.dimen.margin_1066);
            float durationFactor = this.hoverDurationFactor;
            if (posX > margin) {
                ValueAnimator hoverAnimator = this.hoverAnimator;
                if (hoverAnimator == null || !hoverAnimator.isRunning()) {
                    this.hoverAnimator = ValueAnimator.ofFloat(this.progress, -this.defaultMax);
                    this.hoverAnimator.setDuration((long) (Math.abs(-this.defaultMax - this.progress) * durationFactor));
                    this.hoverAnimator.addUpdateListener(new ProgressUpdateListener(this, 0));
                    this.hoverAnimator.start();
                } else {
                    return false;
                }
            }
            if (event.getX() < getResources().getDimensionPixelSize(R.dimen.margin_1066)) {
                ValueAnimator hoverAnimator = this.hoverAnimator;
                if (hoverAnimator == null || !hoverAnimator.isRunning()) {
                    this.hoverAnimator = ValueAnimator.ofFloat(this.progress, this.defaultMax);
                    this.hoverAnimator.setDuration((long) (Math.abs(this.defaultMax - this.progress) * durationFactor));
                    this.hoverAnimator.addUpdateListener(new ProgressUpdateListener(this, 1));
                    this.hoverAnimator.start();
                } else {
                    return false;
                }
            }
        }
        if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            ValueAnimator hoverAnimator = this.hoverAnimator;
            if (hoverAnimator != null && hoverAnimator.isRunning()) {
                this.hoverAnimator.cancel();
            }
        }
        return super.dispatchHoverEvent(event);
    }

    /**
     * Restores the four range fields to their initial values.
     */
    public void resetDefaults() {
        setDefaultMax(45.04F);
        setDefaultMin(45.015F);
        setScrollMax(45.0F);
        setScrollMin(-45.0F);
    }

    public final void setupAccessibility() {
        ViewCompat.setAccessibilityDelegate(this, new SeekbarAccessibilityDelegate(this, 0));
    }

    /**
     * Outside portrait mode a snap is armed only during a drag; in portrait mode it is armed at
     * any time. The value is where the slow-drag hold and the effect or portrait announcement will
     * place progress.
     */
    public final void armPendingDrag(float value) {
        if (this.dragging && !this.portraitMode) {
            this.snapValue = value;
            this.snapPending = true;
            return;
        }
        if (this.portraitMode) {
            this.snapValue = value;
            this.snapPending = true;
        }
    }

    /**
     * Clears tracking even without a listener; with one, it commits through the listener and then
     * announces unless stopHandled is set.
     */
    public void getOnStopTrackingTouch() {
        this.tracking = false;
        SeekListener seekListener = this.seekListener;
        if (seekListener == null) {
            return;
        }
        seekListener.onStopTrackingTouch();
        if (!this.stopHandled) {
            this.announceProgress(this.progress);
        }
        this.stopHandled = false;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Commits the value to the listener, applies any effect or portrait snap, then sets a content
     * description or sends a spoken announcement, depending on the mode.
     */
    public final void announceProgress(float progress) {
        if (this.seekListener != null) {
            SeekListener seekListener = this.seekListener;
            // The inverted and first two label modes commit the value rounded half up, so 7.6 is
            // committed as 8.
            if (!this.labelBMode && !this.labelAMode && !this.invertedMode) {
                seekListener.onProgressCommitted(progress);
            } else {
                seekListener.onProgressCommitted((float) Math.floor(progress + 0.5));
            }
        }
        // In effect mode, and in non-reversed portrait mode when touch is false, progress jumps to
        // snapValue, clamped and with haptics, and the snap state is cleared; with nothing armed
        // that target is 0.
        if (this.effectMode || (this.portraitMode && !this.reversed && !this.touch)) {
            applyClampedProgress(this.snapValue);
            this.snapTime = 0L;
            this.snapPending = false;
            this.snapValue = 0.0F;
        }
        // Label A and B modes describe the value on their own views through announceLabel and stop
        // there.
        if (this.labelAMode) {
            this.announceLabel(this.primaryLabelView, progress, this.primaryLabelText);
            return;
        }
        if (this.labelBMode) {
            this.announceLabel(this.secondaryLabelView, progress, this.secondaryLabelText);
            return;
        }
        // In portrait mode only the portrait seek bar view gets a description, and nothing is
        // spoken.
        if (this.portraitMode) {
            View view = this.portraitSeekbar;
            String portraitDescription = this.portraitDescription;
            if (view != null) {
                int level;
                // Reversed: floor(25 - progress), so 10.3 gives 14. Negative scale truncates
                // before negating, so -3.7 gives 3. Otherwise floor(4 - progress) reads the field
                // rather than the argument.
                if (this.reversed) {
                    level = (int) Math.floor(25.0F - progress);
                } else if (this.negativeScale) {
                    level = (int) progress * -1;
                } else {
                    level = (int) Math.floor(4.0F - this.progress);
                }
                view.setContentDescription(
                        String.format(Locale.getDefault(), this.getResources().getString(R.string.rounded_seekbar_string_04fe), Integer.valueOf(level))
                                + ", "
                                + portraitDescription
                );
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }
            return;
        }
        // The sign is flipped only for nonzero values, so 0.0 stays 0.0 and is never formatted as
        // -0.0.
        float negated = progress;
        if (progress != 0.0F) {
            negated = -negated;
        }
        // Label C speaks the negated value rounded half up on its own view and ends here.
        if (this.labelCMode && this.labelCView != null) {
            this.labelCView.setContentDescription(
                    String.format(
                            Locale.getDefault(),
                            this.getResources().getString(R.string.rounded_seekbar_string_04fe),
                            Integer.valueOf((int) Math.floor(negated + 0.5))
                    )
                            + ", "
                            + this.labelCText
            );
            this.labelCView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            return;
        }
        // The description is built for every remaining mode; description and theme modes also use
        // it as this view's content description.
        String describeProgress = this.describeProgress(negated);
        String announcement;
        // Inverted mode speaks 50 minus the rounded value, so progress 20 is spoken as 30.
        if (this.invertedMode) {
            announcement = String.format(
                    Locale.getDefault(),
                    this.getResources().getString(R.string.rounded_seekbar_string_04fe),
                    50 - (int) Math.floor(progress + 0.5)
            )
                    + ", "
                    + this.getResources().getString(R.string.rounded_seekbar_string_035d)
                    + ", "
                    + this.getResources().getString(R.string.rounded_seekbar_string_064b);
        } else {
            announcement = MathUtils.builderOf(describeProgress, ", ")
                    .append(ActivityUtils.getString(getContext(), R.string.rounded_seekbar_string_064b))
                    .append(", ")
                    .append(ActivityUtils.getString(getContext(), R.string.rounded_seekbar_string_0675))
                    .toString();
        }
        if (this.descriptionMode || this.themeMode) {
            this.setContentDescription(describeProgress);
        }
        // Effect mode replaces whatever was built above with the effect description.
        if (this.effectMode) {
            announcement = this.getEffectDescription();
        }
        // The announcement goes out only when accessibility is enabled, and the event is recycled
        // after sending.
        if (AccessibilityUtils.isAccessibilityEnabled(this.getContext())) {
            AccessibilityManager am = (AccessibilityManager) this.getContext().getSystemService("accessibility");
            AccessibilityEvent event = AccessibilityEvent.obtain();
            event.setEventType(16384);
            event.getText().add(announcement);
            if (am != null) {
                am.sendAccessibilityEvent(event);
            }
            event.recycle();
        }
    }

    /**
     * Adds a full-size child ImageView and builds the four paints used by drawFrame.
     */
    public final void setupViews(int indicatorColor) {
        setBackgroundColor(0);
        this.imageView = new ImageView(getContext());
        // The MATRIX scale type makes the view honour the translation drawFrame sets with
        // setImageMatrix.
        this.imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(this.imageView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.imageView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.imageView.setLayoutParams(layoutParams);
        // The child starts invisible, and nothing shown here makes it visible.
        this.imageView.setVisibility(View.INVISIBLE);
        getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, 0));
        this.layoutReady = true;

        this.indicatorPaint = new Paint();
        this.indicatorPaint.setColor(indicatorColor);
        this.indicatorPaint.setStyle(Paint.Style.FILL);

        this.gradientPaint = new Paint();
        // SRC_ATOP limits the fade gradient and the dim shadow to pixels the ruler strip has
        // already drawn, so empty parts of the bitmap stay empty.
        this.gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        this.gradientPaint.setStyle(Paint.Style.FILL);

        this.shadowPaint = new Paint();
        this.shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        this.shadowPaint.setColor(Color.parseColor("#ff5b6268"));
        this.shadowPaint.setStyle(Paint.Style.FILL);

        this.tickPaint = new Paint();
        this.tickPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        this.tickPaint.setColor(0);
        this.tickPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Scales the ruler again for the current sizes, making a new canvas bitmap and rebinding the
     * child view; it does nothing to the bitmaps while no source bitmap exists.
     */
    public final void reloadBitmaps() {
        if (this.sourceBitmap != null) {
            BitmapUtils.recycle(this.rulerBitmap);
            // In reversed mode the source is recycled so the reversed image is decoded below.
            if (this.reversed) {
                BitmapUtils.recycle(this.sourceBitmap);
            }
            // The source is decoded again only if it was recycled, either just above or by
            // release.
            if (this.sourceBitmap.isRecycled()) {
                if (this.themeMode) {
                    this.sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.source_bitmap_0b55);
                } else if (!this.invertedMode && !this.labelAMode && !this.labelCMode && !this.labelBMode) {
                    if (this.effectMode) {
                        this.sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.source_bitmap_0ae0);
                    } else if (this.portraitMode) {
                        if (this.reversed) {
                            this.sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.source_bitmap_0ade);
                        } else {
                            this.sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.source_bitmap_0adf);
                        }
                    } else {
                        this.sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.source_bitmap_0add);
                    }
                } else {
                    this.sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.source_bitmap_0ade);
                }

                this.sourceBitmap.setDensity(0);
            }

            // The strip is always rescaled, because rulerWidth and rulerBitmapHeight may have
            // changed with density.
            this.rulerBitmap = Bitmap.createScaledBitmap(this.sourceBitmap, this.rulerWidth, this.rulerBitmapHeight, true);
            this.rulerBitmap.setDensity(0);
            if (this.canvas == null)
                this.canvas = new Canvas();

            Bitmap bitmap = this.canvasBitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                this.canvasBitmap.recycle();
                this.canvasBitmap = null;
            }

            this.canvasBitmap = Bitmap.createBitmap(this.rulerWidth, this.rulerHeight, Bitmap.Config.ARGB_8888);
            this.canvasBitmap.setDensity(0);
            this.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            this.canvas.setBitmap(this.canvasBitmap);
        }

        // This runs even when sourceBitmap is null; without a child view there is nothing to update.
        if (this.imageView == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.imageView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.imageView.setLayoutParams(layoutParams);
        // Rebinds the new canvas bitmap, re-enables drawing and recentres, which also redraws.
        this.imageView.setImageBitmap(this.canvasBitmap);
        this.layoutReady = true;
        updateCenter();
    }

    /**
     * Stores the value unclamped and redraws.
     */
    public final void applyProgress(float value) {
        this.progress = value;
        if (this.seekListener != null) {
            // The inverted and label modes report the value rounded half up, for example 3.5 as 4,
            // while the field keeps the exact value.
            this.seekListener.onProgressChanged(this.invertedMode || this.labelAMode || this.labelCMode || this.labelBMode ? (float) Math.floor(value + 0.5) : value);
        }
        drawFrame();
        invalidate();
    }

    /**
     * Rounds the value half up. With negativeScale the rounded value is used as is; otherwise
     * (rounded - 100) / 2 is computed with integer division. The negated level is spoken, so 60
     * gives -20 and is spoken as 20, 61 gives -19 and is spoken as 19, and with negativeScale -7
     * is spoken as 7.
     */
    public final void announceLabel(View view, float value, String str) {
        if (view == null) {
            return;
        }
        float floor = (float) Math.floor(value + 0.5);
        int level = this.negativeScale ? (int) floor : (int) (floor - 100.0F) / 2;
        view.setContentDescription(
                String.format(
                        Locale.getDefault(),
                        this.getResources().getString(R.string.rounded_seekbar_string_04fe),
                        Integer.valueOf(0 - level)
                )
                        + ", "
                        + str
        );
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
    }

    /**
     * Clamps to minus defaultMin to defaultMax, by default -45.015 to 45.04, so 50 becomes 45.04;
     * it then applies the value and plays the haptics for the current mode.
     */
    public final void applyClampedProgress(float value) {
        float min = -this.defaultMin;
        if (value < min) {
            value = min;
        }
        float max = this.defaultMax;
        if (value > max) {
            value = max;
        }
        applyProgress(value);
        // The inverted and label modes use the whole-number tone pattern.
        if (this.invertedMode || this.labelBMode || this.labelAMode || this.labelCMode) {
            setHapticForTone((int) Math.floor(value + 0.5));
            return;
        }
        // Portrait mode ticks only when the floored step is a multiple of tickInterval and differs
        // from the last tick: strong at 0 or after a jump of 2 or more, light otherwise.
        if (this.portraitMode) {
            int step = (int) Math.floor(value);
            if (step % this.tickInterval != 0 || this.lastHapticValue == step) {
                return;
            }
            if (step == 0) {
                this.imageView.performHapticFeedback(HapticFeedbackConstants.SEGMENT_TICK);
            } else if (Math.abs(step - this.lastHapticValue) >= 2) {
                this.imageView.performHapticFeedback(HapticFeedbackConstants.SEGMENT_TICK);
            } else {
                this.imageView.performHapticFeedback(HapticFeedbackConstants.SEGMENT_FREQUENT_TICK);
            }
            this.lastHapticValue = step;
            return;
        }
        // Other modes work in absolute tenths, so 2.5 and -2.5 both give 25. A strong tick fires
        // after a move of 3 or more tenths from the last haptic value or on reaching snapValue.
        int tenths = Math.abs(Math.round(value * 10.0F));
        if (Math.abs(tenths - this.lastHapticValue) >= 3 || value == this.snapValue) {
            this.imageView.performHapticFeedback(HapticFeedbackConstants.SEGMENT_TICK);
            this.lastHapticValue = tenths;
        }
        // Each multiple of 0.5 ticks once on arrival: strong at 0 and at multiples of 2.5, light
        // otherwise, so 2.5 is strong and 1.0 is light. Theme mode is strong only at multiples of
        // 2.5.
        if (tenths % 5 == 0) {
            if (this.tickArmed) {
                if (this.themeMode) {
                    if (tenths % 25 == 0) {
                        this.imageView.performHapticFeedback(HapticFeedbackConstants.SEGMENT_TICK);
                    } else {
                        this.imageView.performHapticFeedback(HapticFeedbackConstants.SEGMENT_FREQUENT_TICK);
                    }
                } else if (tenths == 0) {
                    this.imageView.performHapticFeedback(HapticFeedbackConstants.SEGMENT_TICK);
                } else if (tenths % 25 == 0) {
                    this.imageView.performHapticFeedback(HapticFeedbackConstants.SEGMENT_TICK);
                } else {
                    this.imageView.performHapticFeedback(HapticFeedbackConstants.SEGMENT_FREQUENT_TICK);
                }
            }
            this.tickArmed = false;
            return;
        }
        this.tickArmed = true;
        this.lastHapticValue = tenths;
    }

    // Redraws the ruler into the backing bitmap and shifts it to the current progress.
    public final void drawFrame() {
        int max = this.max;
        if (this.layoutReady) {
            Bitmap rulerBitmap = this.rulerBitmap;
            if (rulerBitmap != null && !rulerBitmap.isRecycled()) {
                // Ratio of progress to max, mirrored in right-to-left layouts.
                double ratio = this.progress / max;
                if (DensityUtils.isRtl(getContext())) {
                    ratio = -ratio;
                }
                int edge;
                if (DensityUtils.isRtl(getContext())) {
                    // Edge is where the ruler's start would lie if the ruler were centred on
                    // centerX.
                    edge = Math.round(this.rulerWidth / 2.0F + this.centerX);
                } else {
                    edge = Math.round(this.centerX - this.rulerWidth / 2.0F);
                }
                float start = edge;
                float width = this.rulerWidth;
                // Position is the x where progress lands, using the ruler's half-width less 0.08%
                // of the width. With width 1000, centerX 200, max 45 and progress 22.5: 0.5 *
                // 499.2 + 200 = 449.6.
                float position = (float) (ratio * (width / 2.0F - width * 0.0008F) + this.centerX);
                this.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                float density = this.getContext().getResources().getDisplayMetrics().density;
                // The strip sits 10 dp down, filling the lower part of the canvas bitmap.
                this.canvas.drawBitmap(this.rulerBitmap, 0.0F, density * 10.0F, null);

                // The dim feature flag darkens the area the strip covers.
                if (FeatureFlags.isDimEnabled(this.getContext())) {
                    this.canvas.drawRect(new RectF(0.0F, 0.0F, this.rulerBitmap.getWidth(), this.rulerBitmap.getHeight()), this.shadowPaint);
                }
                // Shift is the translation applied to the bitmap; in the example it is round(449.6
                // - 500) = -50, and at progress 0 it is -300.
                float shift = DensityUtils.isRtl(getContext())
                        ? Math.round(this.rulerWidth / 2.0F + position)
                        : Math.round(position - this.rulerWidth / 2.0F);
                // Offset is edge minus shift: -300 - (-50) = -250 in the example, and 0 at
                // progress 0.
                float offset = start - shift;
                SeekListener seekListener = this.seekListener;
                if (seekListener != null) {
                    seekListener.onRulerOffsetChanged(offset);
                }
                // MarkerX is the bitmap x that the shift brings to the view centre: 500 - 250 =
                // 250, which lands on screen at 250 - 50 = 200. So the indicator stays centred
                // while the ruler slides.
                float markerX;
                if (DensityUtils.isRtl(getContext())) {
                    markerX = this.rulerWidth / 2.0F - offset;
                } else {
                    markerX = this.rulerWidth / 2.0F + offset;
                }
                // The gradient spans exactly the visible window around the marker, one view width
                // wide.
                float halfViewWidth = this.getWidth() / 2.0F;
                float left = markerX - halfViewWidth;
                float right = markerX + halfViewWidth;
                RectF rectF = new RectF(left, 0.0F, right, this.getHeight());
                // Mirrored stops at 0, 0.15, 0.85 and 1 give the outer 15% on each side the edge
                // colour and the middle the inner colour, fading the visible ends.
                int[] colors = {-14737633, 16777215, 16777215, -14737633};
                float[] positions = {0.0F, 0.15F, 0.85F, 1.0F};
                LinearGradient linearGradient = new LinearGradient(left, 0.0F, right, this.rulerBitmap.getHeight(), colors, positions, Shader.TileMode.MIRROR);
                this.gradientPaint.setShader(linearGradient);
                this.canvas.drawRect(rectF, this.gradientPaint);
                // The indicator line is 1.5 dp wide and runs the full bitmap height at markerX.
                float halfLine = this.getContext().getResources().getDisplayMetrics().density * 0.75F;
                RectF lineRect = new RectF(markerX - halfLine, 0.0F, markerX + halfLine, this.rulerHeight);

                this.canvas.drawRoundRect(lineRect, 3.0F, 4.0F, this.indicatorPaint);

                float rulerWidthF = this.rulerWidth;
                float halfWidth = rulerWidthF / 2.0F;
                // The tilt tick uses the progress mapping mirrored and shifted 3 px left. With
                // width 1000 and max 45, tilt 0 gives 497 and tilt 45 gives round(-2.2) = -2.
                this.tickX = Math.round(halfWidth - (halfWidth - rulerWidthF * 0.0008F) * this.tiltDegrees / max - 3.0F);
                float tickLeft = this.tickX;
                RectF tickRect = DensityUtils.isRtl(getContext())
                        ? new RectF(this.rulerBitmap.getHeight() / 13.0F + tickLeft, this.rulerBitmap.getHeight() / 5.0F, tickLeft,
                        this.rulerBitmap.getHeight() * 5 / 6.0F)
                        : new RectF(tickLeft, this.rulerBitmap.getHeight() / 5.0F, this.rulerBitmap.getHeight() / 13.0F + tickLeft,
                        this.rulerBitmap.getHeight() * 5 / 6.0F);
                // The tick is drawn only when it is more than a fiftieth of the ruler width from
                // the centre, 20 px for a 1000 px ruler.
                if (Math.abs(this.tickX - Math.round(this.rulerWidth / 2.0F)) > this.rulerWidth / 50) {
                    this.canvas.drawRect(tickRect, this.tickPaint);
                }
                // Right-to-left layouts translate the other way, matching the negated centerX and
                // ratio.
                if (DensityUtils.isRtl(getContext())) {
                    this.rulerMatrix.setTranslate(0.0F - shift, 0.0F);
                } else {
                    this.rulerMatrix.setTranslate(shift, 0.0F);
                }
                this.imageView.setImageMatrix(this.rulerMatrix);
            }
        }
    }

    /**
     * Recomputes the centre from the current width, then redraws.
     */
    public final void updateCenter() {
        if (DensityUtils.isRtl(getContext())) {
            this.centerX = -getWidth() / 2.0F;
        } else {
            this.centerX = getWidth() / 2.0F;
        }
        drawFrame();
    }

    /**
     * Density can change with the configuration, so the pixel sizes are recomputed and the bitmaps
     * rebuilt; drawing stays off until reloadBitmaps turns it back on.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.layoutReady = false;
        float density = getContext().getResources().getDisplayMetrics().density;
        this.rulerWidth = (int) (this.rulerWidthDp * density);
        this.rulerHeight = (int) (18.0F * density);
        this.rulerBitmapHeight = (int) (density * 8.0F);
        reloadBitmaps();
    }

    /**
     * Nothing is drawn here; everything appears through the child ImageView's bitmap.
     */
    @Override
    public final void onDraw(Canvas canvas) {
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * A width change moves the centre, so the ruler is recentred and redrawn.
     */
    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        updateCenter();
    }

    /**
     * Processing order: cooldown and disabled checks, listener notifications, gesture detector,
     * slow-drag snap hold, drag update, then pressed state with start and stop callbacks. It
     * returns true for any event that gets past the checks.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Ignored events return false and are not handled further.
        if (System.currentTimeMillis() - this.lastEventTime < 600L) {
            return false;
        }
        if (this.disabled)
            return false;

        // Each down or move marks that touch is false before the gesture detector sees the event.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            if (this.seekListener != null) {
                this.seekListener.onTouch(event);
            }
            this.touch = false;
        }

        // Lifting or cancelling stops a running animator first, which also clears stopHandled.
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            this.cancelAnimator();
            if (this.seekListener != null) {
                this.seekListener.onTouch(event);
            }
        }

        // Events the detector consumes skip the drag logic and the pressed-state handling.
        if (this.gestureDetector != null && this.gestureDetector.onTouchEvent(event)) {
            return true;
        }

        // A slow drag holds the value at the pending snap point for a short while.
        if (event.getAction() == MotionEvent.ACTION_MOVE && this.snapPending && event.getX() != this.lastTouchX) {
            // Speed is in pixels per millisecond; a nonzero speed below 0.1, or 100 px per second,
            // jumps to snapValue and starts a hold.
            if (this.snapTime == 0L) {
                long elapsed = event.getEventTime() - this.lastTouchTime;
                float speed;
                if (elapsed != 0L) {
                    speed = Math.abs(event.getX() - this.lastTouchX) / elapsed;
                } else {
                    speed = 0.0F;
                }
                if (speed > 0.0F && speed < 0.1F) {
                    applyClampedProgress(this.snapValue);
                    this.snapTime = System.currentTimeMillis();
                }
            }
            // During the hold every move is swallowed for 500 ms. If no hold started, snapTime
            // stays 0, this test fails and the pending snap is dropped.
            if (System.currentTimeMillis() - this.snapTime < 500L) {
                return true;
            }

            this.snapTime = 0L;
            this.snapPending = false;
            this.snapValue = 0.0F;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastTouchTime = event.getEventTime();
                this.lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_CANCEL:
                this.dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                this.dragging = true;
                // The finger delta, as a fraction of the ruler's half-width less a resource inset,
                // is scaled by max. Moving one such span changes progress by max, and moving right
                // raises it.
                double dx = (event.getX() - this.lastTouchX) * this.dragScale
                        / (this.rulerWidth / 2.0F - getResources().getInteger(R.integer.rounded_seekbar_integer_004b));
                // The reference point is updated before applying, so each move adds only its own
                // delta.
                this.lastTouchTime = event.getEventTime();
                this.lastTouchX = event.getX();
                applyClampedProgress(this.progress + (float) (dx * this.max));
                break;
            case MotionEvent.ACTION_UP:
                this.dragging = false;
                break;
        }
        if (this.imageView != null) {
            // The child shows pressed only during down and move.
            this.imageView.setPressed(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE);
            if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
                // Touch down rebinds the bitmap, clears stopHandled and starts the listener's
                // tracking directly, without the tracking flag.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    this.imageView.setImageBitmap(this.canvasBitmap);
                    this.stopHandled = false;
                    if (this.seekListener != null) {
                        this.seekListener.onStartTrackingTouch();
                    }
                }
            } else {
                // Up and cancel stop the listener and announce the value unless a stop was already
                // handled.
                this.imageView.setImageBitmap(this.canvasBitmap);
                if (this.seekListener != null) {
                    this.seekListener.onStopTrackingTouch();
                    if (!this.stopHandled) {
                        this.announceProgress(this.progress);
                    }
                }
            }
        }

        return true;
    }

    public void setDefaultMax(float defaultMaxValue) {
        this.defaultMax = defaultMaxValue;
    }

    /**
     * Stores a magnitude: the lower bound used by applyClampedProgress is its negation, so 30
     * gives -30.
     */
    public void setDefaultMin(float defaultMinValue) {
        this.defaultMin = defaultMinValue;
    }

    /**
     * Uses the same tick formula as drawFrame but does not redraw; the next frame uses the new
     * tick.
     */
    public void setDegreeTilted(float degreeTilted) {
        this.tiltDegrees = degreeTilted;
        int width = this.rulerWidth;
        this.tickX = Math.round(width / 2.0F - (width / 2.0F - width * 0.0008F) * degreeTilted / this.max - 3.0F);
    }

    /**
     * The name is read only by the effect-mode announcement.
     */
    public void setEffectNameForPBGE(String effectName) {
        this.effectName = effectName;
    }

    /**
     * Progress changes, and the listener hears the raw unrounded value, only for a difference
     * greater than 1e-9; the bar redraws either way, without clamping or haptics.
     */
    public void setProgress(float value) {
        if (Math.abs(this.progress - value) > 1e-09F) {
            this.progress = value;
            if (this.seekListener != null) {
                this.seekListener.onProgressChanged(value);
            }
        }
        drawFrame();
        invalidate();
    }

    public void setScrollMax(float value) {
        this.scrollMax = value;
    }

    public void setScrollMin(float value) {
        this.scrollMin = value;
    }

    public void setSeekListener(SeekListener seekListener) {
        this.seekListener = seekListener;
    }

    /**
     * Stores the mode code that selects the spoken mode text.
     */
    public void setState(int state) {
        this.perspectiveMode = state;
    }
}
