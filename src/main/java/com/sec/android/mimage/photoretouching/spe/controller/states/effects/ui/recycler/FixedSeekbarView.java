/*
 * Draws an adjustment slider as a row of evenly spaced vertical bars, tinted by a gradient for the
 * contrast, saturation and temperature types. It keeps a floating thumb and a companion view
 * aligned to the bar that matches a value. The outer view inflates the layout and hands the seek
 * bar its title, companion and thumb views. bindItem must run before any drawing: through setItem
 * it builds the bar rectangles that draw and positionLabel read. In alt style, touch moves snap
 * the value to the step, move the thumb and report progress to a ProgressListener. Release commits
 * the value and animates the thumb back down.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.effects.ui.recycler;

import adjust.AdjustType;
import adjust.AdjustItem;
import adjust.ProgressListener;

import anim.ThumbUpdateListener;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sec.android.mimage.photoretouching.R;

import util.DensityUtils;
import utils.CompatUtils;

public class FixedSeekbarView extends FrameLayout {
    /**
     * The static heat palette is used once to build the shared temperature gradient, so its
     * colours run left to right across that 1000-pixel base bitmap.
     */
    public static final int[] HEAT_COLORS = {
            Color.parseColor("#260087"),
            Color.parseColor("#2700A3"),
            Color.parseColor("#2700B7"),
            Color.parseColor("#3411C7"),
            Color.parseColor("#3412C8"),
            Color.parseColor("#3513C8"),
            Color.parseColor("#3513C8"),
            Color.parseColor("#3614C9"),
            Color.parseColor("#3615C9"),
            Color.parseColor("#3716CA"),
            Color.parseColor("#3717CA"),
            Color.parseColor("#3818CB"),
            Color.parseColor("#3818CB"),
            Color.parseColor("#3919CB"),
            Color.parseColor("#391ACC"),
            Color.parseColor("#3A1BCC"),
            Color.parseColor("#4832D1"),
            Color.parseColor("#4436CD"),
            Color.parseColor("#3E59CC"),
            Color.parseColor("#4C67C7"),
            Color.parseColor("#5491D2"),
            Color.parseColor("#5EA2DA"),
            Color.parseColor("#75BBDA"),
            Color.parseColor("#A7DBD2"),
            Color.parseColor("#EFE6C0"),
            Color.parseColor("#EDDDAB"),
            Color.parseColor("#ECD699"),
            Color.parseColor("#E5C48B"),
            Color.parseColor("#DFB681"),
            Color.parseColor("#E4A97B"),
            Color.parseColor("#E49C65"),
            Color.parseColor("#E48C4A"),
            Color.parseColor("#DB763B"),
            Color.parseColor("#DD4E29"),
            Color.parseColor("#E13A17"),
            Color.parseColor("#DF3512"),
            Color.parseColor("#DD310D"),
            Color.parseColor("#DC2E0A"),
            Color.parseColor("#DA2D0A"),
            Color.parseColor("#D92D0A"),
            Color.parseColor("#D62B0A"),
            Color.parseColor("#D42A0B"),
            Color.parseColor("#D0280B"),
            Color.parseColor("#CE270B"),
            Color.parseColor("#CC260C"),
            Color.parseColor("#CA250C"),
            Color.parseColor("#C9240C"),
            Color.parseColor("#C8230C"),
            Color.parseColor("#C5220C"),
            Color.parseColor("#C11006"),
            Color.parseColor("#BC0000")};
    /**
     * Contrast palettes, chosen in draw by how high the item's maximum value reaches.
     */
    public static final int[] NEUTRAL_BRIGHT_COLORS = {
            Color.parseColor("#A2A2A2"),
            Color.parseColor("#B1B1B1"),
            Color.parseColor("#BCBCBC"),
            Color.parseColor("#D1D1D1"),
            Color.parseColor("#DBDBDB")};
    public static final int[] NEUTRAL_MID_COLORS = {
            Color.parseColor("#707070"),
            Color.parseColor("#CFCFCF"),
            Color.parseColor("#FFFFFF")};  // contrast
    public static final int[] NEUTRAL_DARK_COLORS = {
            Color.parseColor("#585858"),
            Color.parseColor("#747474"),
            Color.parseColor("#B3B3B3"),
            Color.parseColor("#D9D9D9"),
            Color.parseColor("#FFFFFF")} ;//contrast
    /**
     * Saturation palettes, chosen in draw by thresholds on the maximum value.
     */
    public static final int[] WARM_MUTED_COLORS = {
            Color.parseColor("#A08D8E"),
            Color.parseColor("#CD7E82"),
            Color.parseColor("#FF6161")};
    public static final int[] WARM_MID_COLORS = {
            Color.parseColor("#C68D8D"),
            Color.parseColor("#F06F6F"),
            Color.parseColor("#FF4444")};
    public static final int[] WARM_STRONG_COLORS = {
            Color.parseColor("#D08B8D"),
            Color.parseColor("#F9484B"),
            Color.parseColor("#FF0000")};

    /**
     * The inner bar view, wired at construction to the title, companion and thumb views that live
     * in the inflated layout.
     */
    public final FixedSeekbar seekBar;

    public FixedSeekbarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.fixed_seekbar, this, true);
        this.seekBar = findViewById(R.id.seekBar);
        // The seek bar cannot find these itself, because they are siblings in the inflated layout
        // rather than its own children.
        this.seekBar.titleView = findViewById(R.id.tv_centerTitle);
        this.seekBar.companionView = findViewById(R.id.companion_view);
        this.seekBar.thumbView = findViewById(R.id.seekbarThumbRenewal);
    }

    /**
     * Calls setItem first, so the bars exist before the alt subtitle is placed over the default
     * value; isAltStyle must already be set on the seek bar.
     */
    public final void bindItem(int id, AdjustItem item, int parentWidth) {
        seekBar.setItem(id, item);
        View thumbContainer;
        int i = R.id.alt_subtitle;
        thumbContainer = findViewById(i);

        // The alt subtitle is shown only for alt style with a non-empty range, matching the only
        // case in which touches are handled.
        thumbContainer.setVisibility(seekBar.isAltStyle && item.effect.minValue != item.effect.maxValue ? View.VISIBLE : View.GONE);
        // Align thumb
        if (seekBar.isAltStyle && item.effect.minValue != item.effect.maxValue) {
            int leftMargin = getResources().getDimensionPixelSize(R.dimen.padding_bubble_alt);
            // The subtitle is passed in place of the seek bar's own thumb, so positionLabel moves
            // it without moving the companion view.
            seekBar.positionLabel(item.effect.defaultValue, thumbContainer);
            CompatUtils.setLayoutMargins(thumbContainer, leftMargin, leftMargin, -1, -1, -1, getResources().getDimensionPixelSize(R.dimen.bottom_padding_bubble_alt));
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The companion view is resized from dimension resources, which can differ after a
        // configuration change.
        CompatUtils.setLayoutSize(seekBar.companionView,
                getResources().getDimensionPixelSize(R.dimen.spe_adjusting_companion_view_width),
                getResources().getDimensionPixelSize(R.dimen.spe_adjusting_companion_view_height));
    }

    public void setTouchListener(ProgressListener listener) {
        seekBar.listener = listener;
    }

    /**
     * Lays its bars out in setItem and paints them in draw; positionLabel maps a value to a bar's
     * centre, and onSeekbarTouch maps a finger position back to a value.
     */
    public static class FixedSeekbar extends View {

        public int minValue;
        public int maxValue;
        public int step;
        /**
         * The item's default value; touch moves that land on it give a stronger haptic tick.
         */
        public int centerValue;
        /**
         * Stays 0 until setItem sizes the bars, so both paints start with a zero stroke width.
         */
        public int strokeWidth = 0;
        public TextView titleView;
        public View companionView;
        public boolean isAltStyle;
        public ImageView thumbView;
        public ProgressListener listener;
        public ValueAnimator animator;
        public final Paint strokePaint = new Paint();
        /**
         * Same colour at 20% alpha (255 * 0.2 truncates to 51), used for the bars when the range
         * is empty.
         */
        public final Paint trackShadowPaint = new Paint();
        /**
         * One rectangle per bar, each strokeWidth wide with spacing gaps; stays null until setItem
         * runs with a non-zero width and height.
         */
        public RectF[] bars = null;
        public float spacing;
        public AdjustItem item = null;
        public boolean tracking;
        /**
         * Shared by every instance and built once from HEAT_COLORS; temperature items crop their
         * range out of it.
         */
        public static Bitmap baseGradient;
        /**
         * Gradient sized to the view, rebuilt in draw when null or when the layout size has
         * changed; setItem and configuration changes clear it.
         */
        public Bitmap cachedBitmap;
        /**
         * Last snapped value from a touch move; it is what gets committed when the touch ends.
         */
        public int currentValue;

        public FixedSeekbar(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            strokePaint.setColor(Color.parseColor("#fcfcfc"));
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStyle(Paint.Style.FILL);  //set to FILL
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setStrokeWidth(strokeWidth);

            trackShadowPaint.setColor(Color.parseColor("#fcfcfc"));
            trackShadowPaint.setAlpha((int) (255 * 0.2f));
            trackShadowPaint.setStyle(Paint.Style.FILL);
            trackShadowPaint.setStrokeCap(Paint.Cap.ROUND);
            trackShadowPaint.setStrokeJoin(Paint.Join.ROUND);
            trackShadowPaint.setStrokeWidth(strokeWidth);

            setOnTouchListener((view, event) -> onSeekbarTouch(this, event));

            // Built lazily by the first instance; later instances reuse the static bitmap.
            if (baseGradient == null)
                baseGradient = createGradientBitmap(1000, 150, HEAT_COLORS);
        }

        /**
         * Consumes touches only in alt style with a non-empty range, and otherwise returns false
         * so they pass on.
         */
        public static boolean onSeekbarTouch(FixedSeekbar fixedSeekbar, MotionEvent event) {
            boolean handled = false;
            if (fixedSeekbar.isAltStyle && fixedSeekbar.minValue != fixedSeekbar.maxValue) {
                // Only moves change the value; a down only starts tracking, and any other action
                // ends tracking and commits.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // In RTL the x is mirrored, so the value still grows from the visual start of
                    // the bar.
                    float eventX = DensityUtils.isRtl(fixedSeekbar.getContext()) ? fixedSeekbar.getWidth() - event.getX() : event.getX();
                    // Example: width 1000, range -100..100, step 5, eventX 333: value =
                    // 333*200/1000 = 66.6, the int cast of 66.6/5 gives 13, so 65, and newValue =
                    // 65 + (-100) = -35.
                    float value = eventX * (fixedSeekbar.maxValue - fixedSeekbar.minValue)
                            / fixedSeekbar.getWidth() ;
                    int increment = fixedSeekbar.step;
                    float snappedValue = (int) (value / increment) * increment;
                    float newValue = snappedValue + fixedSeekbar.minValue;
                    // Clamps to the range, since a finger past either end gives an x outside
                    // 0..width.
                    newValue = newValue > fixedSeekbar.maxValue ? fixedSeekbar.maxValue : (newValue < fixedSeekbar.minValue ? fixedSeekbar.minValue : newValue);
                    // stronger haptic tick when reaching the center value
                    if(fixedSeekbar.currentValue != (int) newValue)
                        fixedSeekbar.performHapticFeedback(((int) newValue == fixedSeekbar.centerValue ? HapticFeedbackConstants.SEGMENT_TICK : HapticFeedbackConstants.SEGMENT_FREQUENT_TICK));
                    // The haptic check above must run before this assignment, so it compares
                    // against the previous value and ticks only when the snapped value changes.
                    fixedSeekbar.currentValue = (int) newValue;

                    fixedSeekbar.setTitle(fixedSeekbar.currentValue);
                    fixedSeekbar.invalidate();

                    if (fixedSeekbar.listener != null)
                        fixedSeekbar.listener.onProgressChanged(fixedSeekbar.currentValue);
                } else if (fixedSeekbar.listener != null) {
                    // The listener is required only here; moves still update the view when none is
                    // set.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        fixedSeekbar.tracking = true;
                        fixedSeekbar.listener.onTrackingChanged(true);
                        fixedSeekbar.animateThumb(true);
                    } else {
                        // Up, cancel and any other action land here, so each gesture that ends
                        // commits the last value reached by a move.
                        fixedSeekbar.tracking = false;
                        fixedSeekbar.listener.onTrackingChanged(false);
                        fixedSeekbar.listener.onProgressCommitted(fixedSeekbar.currentValue);
                        fixedSeekbar.animateThumb(false);
                    }
                }
                handled = true;
            }
            return handled;
        }

        /**
         * Stops are (i + 1) / n, so the first colour fills solid up to 1/n and the last is reached
         * at the right edge; with 3 colours on 300 pixels it is solid to x=100, blends to the
         * second at 200 and to the third at 300.
         */
        public static Bitmap createGradientBitmap(int width, int height, int[] colors) {
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // evenly spaced gradient stops
            float[] stops = new float[colors.length];
            float norm = 1f / colors.length;

            for (int i = 0; i < colors.length; i++) {
                stops[i] = norm * (i + 1);

            }
            Shader gradient = new LinearGradient(0, 0, width, 0, colors,
                    stops, Shader.TileMode.CLAMP);

            Paint p = new Paint();
            p.setShader(gradient);

            canvas.drawPaint(p);
            return bitmap;
        }

        /**
         * Number of step intervals in the range, for example (100 - (-100)) / 5 = 40; 0 for an
         * empty range.
         */
        private int getNumberColumns() {
            return (maxValue == minValue) ? 0 :(
                    (maxValue - minValue) / step);
        }

        private void setTitle(int value) {
            positionLabel(value, thumbView);
        }

        /**
         * Cancels any running animation first, so quick down and up events don't leave two
         * animators fighting over the thumb.
         */
        public final void animateThumb(boolean focused) {
            if (animator != null)
                animator.cancel();
            int from = getResources().getDimensionPixelSize(R.dimen.bottom_padding_bubble_alt);
            int extent =  getResources().getDimensionPixelSize(R.dimen.spe_adjusting_seekbar_progress_bar_height);
            // The raised position is the alt bottom padding plus the bar height; the rest position
            // is the padding alone.
            from += extent;
            int to = getResources().getDimensionPixelSize(R.dimen.bottom_padding_bubble_alt);
            // Focused swaps the ends, so pressing raises the thumb by the bar height and releasing
            // lowers it back, over 200 ms.
            if (focused) {
                int buffer = from;
                from = to;
                to = buffer;
            }
            animator = ValueAnimator.ofInt(from, to);
            animator.addListener(new AnimationListener(this, focused));
            animator.addUpdateListener(new ThumbUpdateListener(this, 11));
            animator.setDuration(200);
            animator.start();
        }

        public final void setItem(int id, AdjustItem item) {
            // Drops the cached gradient when the item or its range changes, because the gradient
            // is cut to match the range.
            if (this.item == null || this.item != item || this.minValue != item.effect.minValue || this.maxValue != item.effect.maxValue) {
                this.cachedBitmap = null;
            }

            this.item = item;
            minValue = item.effect.minValue;
            maxValue = item.effect.maxValue;
            step = item.effect.step;
            centerValue = item.effect.defaultValue;
            // Starts from at least 15 bars, then fits the count to the width below.
            int cachedBarNumbers = Math.max(getNumberColumns(), 15);
            ViewGroup.LayoutParams params = getLayoutParams();
            int rectWidth = params.width;
            int height = params.height;
            // Bars can be computed only from explicit non-zero layout sizes; otherwise bars keep
            // their last value.
            if (rectWidth != 0 && height != 0) {
                if (isAltStyle)
                    strokeWidth = getResources().getDimensionPixelSize(R.dimen.adjusting_seekbar_alt_stroke_width);
                else
                    strokeWidth = getResources().getDimensionPixelSize(R.dimen.adjusting_seekbar_stroke_width);
                strokePaint.setStrokeWidth(strokeWidth);
                trackShadowPaint.setStrokeWidth(strokeWidth);
                // Spacing shares the width left after n strokes among the n - 1 gaps; example
                // width 300, stroke 4, 15 bars: (300 - 60) / 14 = 17.1.
                spacing = 1f * (rectWidth - (cachedBarNumbers * strokeWidth)) / (cachedBarNumbers - 1);
                // drop bars until the spacing reaches the minimum
                float minSpacing = getResources().getDimensionPixelSize(R.dimen.spe_adjusting_seekbar_min_spacing);
                // Each pass recomputes the spacing for one bar fewer (n - 1 strokes, n - 2 gaps)
                // until the gaps reach the minimum spacing or only one bar remains.
                while (spacing < minSpacing) {
                    int barNumbers = (cachedBarNumbers - 1);
                    if (barNumbers <= 1) {
                        cachedBarNumbers = barNumbers;
                        break;
                    }
                    float barsLength = 1f * (rectWidth - (barNumbers * strokeWidth));
                    barNumbers = cachedBarNumbers - 2;
                    spacing = barsLength / (barNumbers);
                    cachedBarNumbers = cachedBarNumbers - 1;
                }
                // Then adds bars while the gaps are wider than a bar, capped at 51 in alt style
                // and 17 otherwise; example width 300, stroke 4: 15 to 16 bars gives 15.7, then 17
                // gives 14.5 and stops at the cap.
                while (spacing > strokeWidth) {
                    int barNumbers = cachedBarNumbers + 1;
                    if (barNumbers >= 51)
                        barNumbers = 51;
                    else if(!isAltStyle && barNumbers >= 17)
                        barNumbers = 17;
                    cachedBarNumbers = barNumbers;
                    if (cachedBarNumbers <= 1)
                        break;
                    spacing = 1f * (rectWidth - (cachedBarNumbers * strokeWidth)) / (cachedBarNumbers - 1);
                    if (cachedBarNumbers == 51 || !isAltStyle && cachedBarNumbers >= 17)
                        break;
                }

                this.bars = new RectF[cachedBarNumbers];

                for (int i = 0; i < cachedBarNumbers; i++) {
                    RectF r = new RectF();
                    // Each bar starts one stroke plus one gap after the previous one, so the first
                    // sits at x=0 and the last ends near the full width.
                    r.left = (i * spacing) + (i * strokeWidth);
                    r.right = r.left + strokeWidth;
                    // Insets top and bottom by half a stroke so the round caps of the lines drawn
                    // between them stay inside the view.
                    r.bottom = height - (strokeWidth / 2f);
                    r.top = (strokeWidth / 2f);
                    bars[i] = r;
                }
            }

            if (minValue != maxValue) {
                thumbView.setVisibility(VISIBLE);
                titleView.setVisibility(VISIBLE);
                thumbView.setAlpha(1f);
                // id is placed as a value: the thumb moves to the bar for that value.
                setTitle(id);
            } else {
                // For an empty range, the title is hidden, the thumb is dimmed and it is parked on
                // the middle bar.
                titleView.setVisibility(GONE);
                thumbView.setAlpha(0.4f);
                positionLabel(0, thumbView);
            }

            invalidate();
            // The thumb drawable and its margins follow the style, so a style change takes effect
            // on the next setItem.
            thumbView.setImageResource(isAltStyle ? R.drawable.spe_drawable_adjusting_seekbar_alt_thumb_selector : R.drawable.spe_drawable_adjusting_seekbar_thumb_selector);
            int leftPadding = isAltStyle ? getResources().getDimensionPixelSize(R.dimen.padding_bubble_alt) :
                    getResources().getDimensionPixelSize(R.dimen.padding_bubble);
            int bottomPadding = isAltStyle ? getResources().getDimensionPixelSize(R.dimen.bottom_padding_bubble_alt) :
                    getResources().getDimensionPixelSize(R.dimen.spe_adjusting_seekbar_thumb_bottom_padding);
            CompatUtils.setLayoutMargins(thumbView, leftPadding,
                    leftPadding, -1, -1, -1, bottomPadding);
        }

        @Override
        public final void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            // Forces draw to rebuild the gradient for the new configuration, for example a change
            // in layout direction.
            cachedBitmap = null;
        }

        @Override
        public final void draw(Canvas viewCanvas) {
            super.draw(viewCanvas);
            // Nothing is drawn until setItem has laid out the bars.
            if (bars == null)
                return;

            ViewGroup.LayoutParams params = getLayoutParams();
            if (cachedBitmap == null ||
                    cachedBitmap.getWidth() != params.width ||
                    cachedBitmap.getHeight() != params.height) {
                if (item != null) {
                    // Only these three types get a gradient; other types keep a null cache and
                    // their bars are painted plain in strokePaint.
                    if (item.type.equals(AdjustType.CONTRAST) ||
                            item.type.equals(AdjustType.SATURATION) ||
                            item.type.equals(AdjustType.TEMPERATURE)) {

                        if (maxValue > minValue) {
                            if (item.type.equals(AdjustType.TEMPERATURE)) {
                                // map the value range onto the width of the base gradient
                                int offsetMin = (minValue+100) * baseGradient.getWidth() / 200;
                                // The base spans values -100..100; example range -50..50 crops x =
                                // 250 with width 500 from the 1000-pixel base, and this holds only
                                // while the range stays within -100..100.
                                int offsetMax = (maxValue-minValue) * baseGradient.getWidth() / 200;
                                cachedBitmap = Bitmap.createScaledBitmap(Bitmap.createBitmap(baseGradient, offsetMin, 0, offsetMax, baseGradient.getHeight()), params.width, params.height, true);
                            } else if (item.type.equals(AdjustType.CONTRAST)) {
                                // Example: maxValue 50 gives the bright palette, 20 the mid one
                                // and -10 the dark one.
                                if (maxValue >= 40)
                                    cachedBitmap = createGradientBitmap(params.width, params.height, NEUTRAL_BRIGHT_COLORS);
                                else if (maxValue >= 0)
                                    cachedBitmap = createGradientBitmap(params.width, params.height, NEUTRAL_MID_COLORS);
                                else
                                    cachedBitmap = createGradientBitmap(params.width, params.height, NEUTRAL_DARK_COLORS);
                            } else if (item.type.equals(AdjustType.SATURATION)){
                                if (maxValue >= 30)
                                    cachedBitmap = createGradientBitmap(params.width, params.height, WARM_MUTED_COLORS);
                                else if (maxValue >= 0)
                                    cachedBitmap = createGradientBitmap(params.width, params.height, WARM_MID_COLORS);
                                else
                                    cachedBitmap = createGradientBitmap(params.width, params.height, WARM_STRONG_COLORS);
                            }

                            // The gradient is mirrored in RTL so its colours follow the mirrored
                            // value direction used by the touch handling.
                            if (DensityUtils.isRtl(getContext())) {
                                Matrix m = new Matrix();
                                m.postScale(-1, 1);   //x = -1 for horizontal flip, y = 1
                                cachedBitmap = Bitmap.createBitmap(cachedBitmap, 0, 0, cachedBitmap.getWidth(), cachedBitmap.getHeight(), m, true);
                            }
                        }
                    }
                }
            }

            params = getLayoutParams();
            int pathWidth = params.width;
            int pathHeight = params.height;
            // A fresh offscreen bitmap is used each frame: bars go into it as an opaque mask when
            // a gradient exists.
            Bitmap bitmap = Bitmap.createBitmap(pathWidth, pathHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap); // Create a canvas instance to draw into the bitmap
            // Ends as one pixel past the right edge of the last bar drawn, which bounds how much
            // of the gradient is used.
            int positive = 0;
            for (RectF rectF : bars) {
                if (rectF.width() == 0) {
                    continue;
                }

                // An empty range draws every bar straight onto the view in the faint shadow paint,
                // with no gradient.
                if (minValue == maxValue) {
                    viewCanvas.drawLine(rectF.centerX(), rectF.top, rectF.centerX(), rectF.bottom, trackShadowPaint);

                } else {
                    positive = (int) rectF.right + 1;

                    // With a gradient, bars are drawn into the offscreen mask; without one they go
                    // straight onto the view.
                    if (cachedBitmap != null)
                        canvas.drawLine(rectF.centerX(), rectF.top, rectF.centerX(), rectF.bottom, strokePaint);
                    else
                        viewCanvas.drawLine(rectF.centerX(), rectF.top, rectF.centerX(), rectF.bottom, strokePaint);
                }
            }
            if (cachedBitmap != null && positive > 0) {
                // Clamped so the crop never runs past the cached gradient's width.
                positive = Math.min(positive, cachedBitmap.getWidth());
                Bitmap oriBitmap = Bitmap.createBitmap(cachedBitmap, 0, 0, positive, pathHeight);
                Paint paint = new Paint();
                // SRC_ATOP keeps the mask's alpha, so the gradient colours only the bar pixels and
                // leaves the gaps transparent.
                paint.setBlendMode(BlendMode.SRC_ATOP);
                canvas.drawBitmap(oriBitmap,
                        new Rect(0, 0, oriBitmap.getWidth(), oriBitmap.getHeight()),
                        new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                        paint);
                // The tinted bars reach the view only here, so without this step gradient items
                // would show no bars at all.
                viewCanvas.drawBitmap(bitmap, 0, 0, new Paint());
            }
        }

        /**
         * bars must already exist; with an empty range it uses the middle bar whatever id is.
         */
        public final void positionLabel(int id, View thumbView) {
            float barPosition = 0.0f;

            if (this.maxValue != this.minValue) {
                // Step index of the value, for example (0 - (-100)) / 5 = 20.
                int barSerial = (id - this.minValue) / this.step;

                // When the bar count doesn't equal one bar per step plus one, the index is
                // rescaled; 20 steps of 40 over 17 bars gives 20 * 17 / 40 = 8, the middle bar.
                if (getNumberColumns() + 1 != bars.length) {
                    barSerial = barSerial * bars.length / getNumberColumns();
                }
                // Clamps the top of the range, since 40 * 17 / 40 = 17 is one past the last bar.
                barSerial = Math.min(barSerial, bars.length - 1);
                barPosition = bars[barSerial].centerX();
            } else {
                barPosition = bars[bars.length / 2].centerX();
            }

            int leftCenter = (int) (barPosition);
            // Looked up from this view itself, so these are the seek bar's own margins, the base
            // offset for the thumb.
            ViewGroup.MarginLayoutParams parentParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.seekBar).getLayoutParams();
            int margin = getResources().getDimensionPixelSize(R.dimen.padding_bubble);
            int aMargin =  parentParams.getMarginStart();
            int diff = isAltStyle ?  getResources().getDimensionPixelSize(R.dimen.padding_bubble_alt) : margin;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) thumbView.getLayoutParams();
            // Offset by half the bubble padding of the current style so the thumb drawable sits
            // centred over the bar.
            layoutParams.setMarginStart(aMargin - diff/2 + leftCenter);
            thumbView.setLayoutParams(layoutParams);

            // Align companion view to thumb
            if (isAltStyle && thumbView == this.thumbView) {
                // Only the seek bar's own thumb drags the companion view along, centred on the bar
                // by subtracting half a stroke.
                ViewGroup.MarginLayoutParams cLayoutParams = (ViewGroup.MarginLayoutParams) companionView.getLayoutParams();
                cLayoutParams.setMarginStart(aMargin + leftCenter - strokeWidth/2);
                companionView.setLayoutParams(cLayoutParams);
            }
        }
    }
}
