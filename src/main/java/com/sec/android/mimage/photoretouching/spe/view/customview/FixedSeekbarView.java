/*
 * Draws a fixed-step seek bar as a row of vertical column lines, with an optional color gradient
 * masked onto the lines, and a draggable thumb, a default-value dot and a pointer line. The outer
 * view inflates its layout and wires the child views into the inner FixedSeekbar. bindAdjustment
 * then calls setAdjustment, which reads the range, lays out the columns and places the thumb. draw
 * later paints from those columns and the cached filter bitmap. Touch events turn an x position
 * into a snapped value, move the thumb and report tracking, progress and commit through the
 * listener.
 */
package com.sec.android.mimage.photoretouching.spe.view.customview;

import C2.SeekbarAnimationUpdater;
import C2.SeekbarProgressListener;

import adjustment.AdjustmentType;
import adjustment.ColorAdjustment;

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

import device.DeviceCheck;
import x2.ViewLayoutUtil;

public class FixedSeekbarView extends FrameLayout {
    /**
     * Palette for the temperature gradient; createGradientBitmap spreads these stops across the
     * shared spectrum bitmap, which draw then crops to the current range.
     */
    public static final int[] temperatureColors = {Color.parseColor("#260087"), Color.parseColor("#2700A3"),
            Color.parseColor("#2700B7"), Color.parseColor("#3411C7"), Color.parseColor("#3412C8"),
            Color.parseColor("#3513C8"), Color.parseColor("#3513C8"), Color.parseColor("#3614C9"),
            Color.parseColor("#3615C9"), Color.parseColor("#3716CA"), Color.parseColor("#3717CA"),
            Color.parseColor("#3818CB"), Color.parseColor("#3818CB"), Color.parseColor("#3919CB"),
            Color.parseColor("#391ACC"), Color.parseColor("#3A1BCC"), Color.parseColor("#4832D1"),
            Color.parseColor("#4436CD"), Color.parseColor("#3E59CC"), Color.parseColor("#4C67C7"),
            Color.parseColor("#5491D2"), Color.parseColor("#5EA2DA"), Color.parseColor("#75BBDA"),
            Color.parseColor("#A7DBD2"), Color.parseColor("#EFE6C0"), Color.parseColor("#EDDDAB"),
            Color.parseColor("#ECD699"), Color.parseColor("#E5C48B"), Color.parseColor("#DFB681"),
            Color.parseColor("#E4A97B"), Color.parseColor("#E49C65"), Color.parseColor("#E48C4A"),
            Color.parseColor("#DB763B"), Color.parseColor("#DD4E29"), Color.parseColor("#E13A17"),
            Color.parseColor("#DF3512"), Color.parseColor("#DD310D"), Color.parseColor("#DC2E0A"),
            Color.parseColor("#DA2D0A"), Color.parseColor("#D92D0A"), Color.parseColor("#D62B0A"),
            Color.parseColor("#D42A0B"), Color.parseColor("#D0280B"), Color.parseColor("#CE270B"),
            Color.parseColor("#CC260C"), Color.parseColor("#CA250C"), Color.parseColor("#C9240C"),
            Color.parseColor("#C8230C"), Color.parseColor("#C5220C"), Color.parseColor("#C11006"),
            Color.parseColor("#BC0000")};

    /**
     * Contrast palettes: draw picks the high, mid or low set from maxValue (at least 40, at least
     * 0, or negative).
     */
    public static final int[] contrastHighColors = {Color.parseColor("#A2A2A2"), Color.parseColor("#B1B1B1"),
            Color.parseColor("#BCBCBC"), Color.parseColor("#D1D1D1"), Color.parseColor("#DBDBDB")};
    public static final int[] contrastMidColors = {Color.parseColor("#707070"), Color.parseColor("#CFCFCF"),
            Color.parseColor("#FFFFFF")};
    public static final int[] contrastLowColors = {Color.parseColor("#585858"), Color.parseColor("#747474"),
            Color.parseColor("#B3B3B3"), Color.parseColor("#D9D9D9"), Color.parseColor("#FFFFFF")};

    /**
     * Saturation palettes: draw picks one from maxValue (at least 30, at least 0, or negative).
     */
    public static final int[] saturationHighColors = {Color.parseColor("#A08D8E"), Color.parseColor("#CD7E82"),
            Color.parseColor("#FF6161")};
    public static final int[] saturationMidColors = {Color.parseColor("#C68D8D"), Color.parseColor("#F06F6F"),
            Color.parseColor("#FF4444")};
    public static final int[] saturationLowColors = {Color.parseColor("#D08B8D"), Color.parseColor("#F9484B"),
            Color.parseColor("#FF0000")};

    /**
     * The bar itself. setAdjustment must run before draw or positionView can work, because it
     * builds columnRects. The thumb, valueText and pointerView fields must be set before then as
     * well.
     */
    public static class FixedSeekbar extends android.view.View {
        /**
         * Stays 0, so both paints have zero stroke width, until setAdjustment reads the active or
         * inactive width from resources.
         */
        public int barWidth = 0;

        public final Paint activePaint = new Paint();
        public final Paint inactivePaint = new Paint();

        /**
         * Column rectangles in view pixels. They are null until the first setAdjustment, and draw
         * returns early while they are null.
         */
        public RectF[] columnRects = null;
        public ImageView thumb;
        public TextView valueText;
        public View pointerView;
        /**
         * True between ACTION_DOWN and the next non-move action, and only updated when a progress
         * listener is set.
         */
        public boolean tracking;
        public ValueAnimator animator;
        /**
         * Must be set before setAdjustment, because stroke width, the column cap, the thumb
         * drawable and the thumb size all depend on it. handleTouch ignores touches while it is
         * false.
         */
        public boolean active;

        public SeekbarProgressListener progressListener;
        public int currentValue;

        public ColorAdjustment adjustment = null;
        /**
         * Static, so every instance shares one spectrum, built by the first constructor that finds
         * it null.
         */
        public static Bitmap spectrumBitmap = null;
        /**
         * Cached gradient for the current adjustment and size. It is cleared when the adjustment
         * or range changes or the configuration changes, and draw rebuilds it lazily.
         */
        public Bitmap filterBitmap = null;
        public int minValue;
        public int maxValue;
        public int step;
        public int defaultValue;
        public float columnSpacing;

        public FixedSeekbar(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);

            activePaint.setColor(Color.parseColor("#fcfcfc"));
            activePaint.setStrokeJoin(Paint.Join.ROUND);
            activePaint.setStyle(Paint.Style.FILL);
            activePaint.setStrokeCap(Paint.Cap.ROUND);
            activePaint.setStrokeWidth(barWidth);

            inactivePaint.setColor(Color.parseColor("#fcfcfc"));
            inactivePaint.setAlpha(51);
            inactivePaint.setStyle(Paint.Style.FILL);
            inactivePaint.setStrokeCap(Paint.Cap.ROUND);
            inactivePaint.setStrokeJoin(Paint.Join.ROUND);
            inactivePaint.setStrokeWidth(barWidth);

            // Routes every touch to the static handler, whose return value decides whether the
            // event is consumed.
            setOnTouchListener((view, motionEvent) -> handleTouch(FixedSeekbar.this, motionEvent));

            // Built at a fixed 1000x150 once; draw crops and scales it per range, so its own size
            // does not need to match the view.
            if (spectrumBitmap == null) {
                spectrumBitmap = createGradientBitmap(1000, 150, temperatureColors);
            }
        }

        /**
         * Returns false without consuming when the bar is inactive or the range is empty, so the
         * touch reaches other listeners. Every other case returns true.
         */
        public static boolean handleTouch(FixedSeekbar seekbar, MotionEvent event) {
            if (!seekbar.active || seekbar.minValue == seekbar.maxValue) {
                return false;
            }

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // In right-to-left layouts x is measured from the right edge, so dragging toward
                // the start still raises the value.
                final float x = (DeviceCheck.isRtl(seekbar.getContext()))
                        ? seekbar.getWidth() - event.getX() : event.getX();
                // Snap the touch position to the nearest lower step
                final int newValue = seekbar.minValue + (int) (x * (seekbar.maxValue - seekbar.minValue)
                        / seekbar.getWidth() / seekbar.step) * seekbar.step;
                // Clamps values produced when the finger moves past either edge of the bar.
                int targetValue = Math.min(newValue, seekbar.maxValue);
                targetValue = Math.max(targetValue, seekbar.minValue);

                // Haptics fire only when the snapped value changes. Landing on the default value
                // gets the stronger tick so the user can feel it.
                if (targetValue != seekbar.currentValue) {
                    seekbar.performHapticFeedback(
                            (targetValue == seekbar.defaultValue ? HapticFeedbackConstants.SEGMENT_TICK : HapticFeedbackConstants.SEGMENT_FREQUENT_TICK));
                }
                seekbar.currentValue = targetValue;
                seekbar.setTitle(seekbar.currentValue);
                seekbar.invalidate();

                // The listener hears every move, even when the snapped value did not change.
                if (seekbar.progressListener != null) {
                    seekbar.progressListener.onProgressChanged(seekbar.currentValue);
                }
            } else if (seekbar.progressListener != null) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    seekbar.tracking = true;
                    seekbar.progressListener.onTrackingChanged(true);
                    seekbar.animateThumb(true);
                } else {
                    seekbar.tracking = false;
                    seekbar.progressListener.onTrackingChanged(false);
                    seekbar.progressListener.onProgressCommitted(seekbar.currentValue);
                    seekbar.animateThumb(false);
                }
            }
            return true;
        }

        /**
         * The stops sit at (i+1)/n, so the first color starts at 1/n and CLAMP fills the left
         * strip with it. With 3 colors the stops are about 0.333, 0.667 and 1.0.
         */
        public static Bitmap createGradientBitmap(int width, int height, int[] colors) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            float[] positions = new float[colors.length];
            float step = 1f / colors.length;
            for (int i = 0; i < colors.length; i++) {
                positions[i] = (i + 1) * step;
            }

            LinearGradient gradient = new LinearGradient(0, 0, width, 0, colors, positions, Shader.TileMode.CLAMP);
            Paint paint = new Paint();
            paint.setShader(gradient);
            canvas.drawPaint(paint);

            return bitmap;
        }

        private int getNumberColumns() {
            // Integer division, so a range of 0..10 with step 3 gives 3 columns. An empty range
            // gives 0.
            return (this.maxValue == this.minValue) ? 0 : (this.maxValue - this.minValue) / this.step;
        }

        private void setTitle(int value) {
            positionView(value, this.thumb);
        }

        /**
         * Cancels any running animation first so an enlarge and a shrink never run at once. It
         * animates between the dot size and the dot size plus the lift offset over 200 ms.
         */
        public final void animateThumb(boolean enlarge) {
            if (this.animator != null) {
                this.animator.cancel();
            }

            final int dotSize = getResources().getDimensionPixelSize(R.dimen.bottom_panel_seek_text_padding);
            final int enlargedSize = getResources().getDimensionPixelSize(R.dimen.bottom_panel_seek_lift_offset) + dotSize;

            final int startSize = enlarge ? dotSize : enlargedSize;
            final int endSize = enlarge ? enlargedSize : dotSize;

            this.animator = ValueAnimator.ofInt(startSize, endSize);
            this.animator.addListener(new ThumbAnimatorListener(this, enlarge));

            this.animator.addUpdateListener(new SeekbarAnimationUpdater(this, 1));

            this.animator.setDuration(200);
            this.animator.start();
        }

        /**
         * The adjustment is compared by reference, and the range is compared before the fields
         * below overwrite it. Any change drops the cached gradient so draw rebuilds it.
         */
        public final void setAdjustment(int progress, ColorAdjustment newAdjustment) {
            if (this.adjustment == null || this.adjustment != newAdjustment
                    || this.minValue != newAdjustment.range.min || this.maxValue != newAdjustment.range.max) {
                this.filterBitmap = null;
            }

            this.adjustment = newAdjustment;
            this.minValue = this.adjustment.range.min;
            this.maxValue = this.adjustment.range.max;
            this.step = this.adjustment.range.step;
            this.defaultValue = this.adjustment.range.defaultValue;

            // Starts from one column per step, but never fewer than 15. The loops below then
            // adjust the count to fit the width.
            int numColumns = Math.max(getNumberColumns(), 15);
            // Uses the layout params' width and height directly, so the bar relies on explicit
            // pixel sizes being set there.
            final ViewGroup.LayoutParams layoutParams = getLayoutParams();
            final int width = layoutParams.width;
            final int height = layoutParams.height;

            this.barWidth = this.active
                    ? getResources().getDimensionPixelSize(R.dimen.bottom_panel_seek_bar_stroke_active_width)
                    : getResources().getDimensionPixelSize(R.dimen.bottom_panel_seek_bar_stroke_inactive_width);

            activePaint.setStrokeWidth(this.barWidth);
            inactivePaint.setStrokeWidth(this.barWidth);
            final float minColumnSpacing = getResources().getDimensionPixelSize(R.dimen.bottom_panel_seek_bar_min_spacing);

            // Spacing is the width left after all strokes, shared across the n-1 gaps between
            // them.
            this.columnSpacing = (width - this.barWidth * numColumns) * 1.0f / (numColumns - 1);

            // Drops columns until the gaps are at least the minimum spacing from resources.
            while (this.columnSpacing < minColumnSpacing) {
                numColumns--;
                this.columnSpacing = (width - this.barWidth * numColumns) * 1.0f / (numColumns - 1);
            }

            // Adds columns while gaps are wider than a stroke, capped at 51, or at 17 when
            // inactive. Example: width 600 and stroke 6, starting at 15, reach 51 with spacing
            // (600-306)/50 = 5.88. Inactive, they stop at 17 with spacing 31.125, because the cap
            // breaks the loop even though the gaps are still wide.
            while (this.columnSpacing > this.barWidth) {
                numColumns++;
                if (numColumns >= 51) {
                    numColumns = 51;
                } else if (!this.active && numColumns >= 17) {
                    numColumns = 17;
                }
                this.columnSpacing = (width - this.barWidth * numColumns) * 1.0f / (numColumns - 1);

                if (numColumns == 51 || !this.active && numColumns >= 17) {
                    break;
                }
            }

            this.columnRects = new RectF[numColumns];
            for (int i = 0; i < numColumns; i++) {
                RectF column = new RectF();
                // Each column starts after i strokes and i gaps.
                column.left = i * this.columnSpacing + i * this.barWidth;
                column.right = column.left + this.barWidth;
                // Top and bottom are inset by half a stroke so the round caps that draw adds stay
                // inside the view.
                column.bottom = height - this.barWidth / 2;
                column.top = this.barWidth / 2;
                this.columnRects[i] = column;
            }

            // With a real range the thumb is shown at the given progress. Otherwise it is dimmed
            // and parked on the middle column, since positionView ignores the value when min
            // equals max.
            if (this.minValue != this.maxValue) {
                this.thumb.setVisibility(VISIBLE);
                this.valueText.setVisibility(VISIBLE);
                this.thumb.setAlpha(1.0F);
                setTitle(progress);
            } else {
                this.valueText.setVisibility(GONE);
                this.thumb.setAlpha(0.4F);
                positionView(0, this.thumb);
            }

            invalidate();

            this.thumb.setImageResource(this.active ?
                    R.drawable.bottom_panel_seek_on : R.drawable.bottom_panel_seek_off);

            int size = this.active ?
                    getResources().getDimensionPixelSize(R.dimen.bottom_panel_seek_big_size) :
                    getResources().getDimensionPixelSize(R.dimen.bottom_panel_seek_ring_size);

            int padding = this.active ?
                    getResources().getDimensionPixelSize(R.dimen.bottom_panel_seek_text_padding) :
                    getResources().getDimensionPixelSize(R.dimen.bottom_panel_seek_ring_padding);

            ViewLayoutUtil.setSizeAndMargins(this.thumb, size, size, -1, -1, -1, padding);
        }

        @Override
        public final void onConfigurationChanged(Configuration newConfig) {
            // Dropping the gradient makes draw rebuild it, which picks up new sizes and the
            // current layout direction.
            super.onConfigurationChanged(newConfig);
            this.filterBitmap = null;
        }

        @Override
        public final void draw(Canvas canvas) {
            // Draws the view first, then paints the columns over it.
            super.draw(canvas);
            if (this.columnRects == null) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // The gradient is rebuilt when missing or when its size no longer matches the layout
            // params. Only contrast, saturation and temperature with a non-empty range get one;
            // other types keep null and draw plain white lines.
            if (this.filterBitmap == null || this.filterBitmap.getWidth() != layoutParams.width || this.filterBitmap.getHeight() != layoutParams.height) {
                if (this.adjustment != null
                        && (this.adjustment.type.equals(AdjustmentType.CONTRAST)
                        || this.adjustment.type.equals(AdjustmentType.SATURATION)
                        || this.adjustment.type.equals(AdjustmentType.TEMPERATURE))
                        && this.maxValue > this.minValue) {
                    Matrix matrix;
                    if (this.adjustment.type.equals(AdjustmentType.TEMPERATURE)) {
                        // The spectrum bitmap covers the value range -100..100
                        int left, right;
                        // Crops the part of the spectrum that matches the range. Example with
                        // range -50..50 on the 1000-pixel spectrum: start 1000*50/200 = 250 and
                        // width 1000*100/200 = 500. The crop is then stretched to the bar's size.
                        left = spectrumBitmap.getWidth() * (this.minValue + 100) / 200;
                        right = spectrumBitmap.getWidth() * (this.maxValue - this.minValue) / 200;
                        Bitmap bitmap = Bitmap.createBitmap(spectrumBitmap, left, 0, right, spectrumBitmap.getHeight());
                        this.filterBitmap = Bitmap.createScaledBitmap(bitmap, layoutParams.width, layoutParams.height, true);
                    } else if (this.adjustment.type.equals(AdjustmentType.CONTRAST)) {
                        if (this.maxValue >= 40) {
                            this.filterBitmap = createGradientBitmap(layoutParams.width, layoutParams.height, contrastHighColors);
                        } else if (this.maxValue >= 0) {
                            this.filterBitmap = createGradientBitmap(layoutParams.width, layoutParams.height, contrastMidColors);
                        } else {
                            this.filterBitmap = createGradientBitmap(layoutParams.width, layoutParams.height, contrastLowColors);
                        }
                    } else if (this.adjustment.type.equals(AdjustmentType.SATURATION)) {
                        if (this.maxValue >= 30) {
                            this.filterBitmap = createGradientBitmap(layoutParams.width, layoutParams.height, saturationHighColors);
                        } else if (this.maxValue >= 0) {
                            this.filterBitmap = createGradientBitmap(layoutParams.width, layoutParams.height, saturationMidColors);
                        } else {
                            this.filterBitmap = createGradientBitmap(layoutParams.width, layoutParams.height, saturationLowColors);
                        }
                    }

                    // Mirrors the gradient in right-to-left layouts so its colors follow the
                    // mirrored touch mapping.
                    if (DeviceCheck.isRtl(getContext())) {
                        matrix = new Matrix();
                        matrix.postScale(-1.0F, 1.0F);
                        this.filterBitmap = Bitmap.createBitmap(this.filterBitmap, 0, 0, this.filterBitmap.getWidth(), this.filterBitmap.getHeight(), matrix, true);
                    }
                }
            }
            Bitmap maskedBitmap;
            Canvas maskCanvas;
            ViewGroup.LayoutParams layoutParams2 = getLayoutParams();
            final int width = layoutParams2.width;
            final int height = layoutParams2.height;
            // A fresh view-sized mask each frame: the column lines are drawn into it and then
            // tinted with the gradient.
            maskedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskedBitmap);
            int maskWidth = 0;
            // Columns with zero width are skipped. An empty range draws every column faint and
            // straight onto the canvas.
            for (RectF columnRect : this.columnRects) {
                if (columnRect.width() != 0.0f) {
                    if (this.minValue == this.maxValue) {
                        canvas.drawLine(columnRect.centerX(), columnRect.top, columnRect.centerX(), columnRect.bottom, this.inactivePaint);
                    } else {
                        // Tracks the right edge, plus one pixel, of the last drawn column, so the
                        // tint later covers the drawn lines.
                        maskWidth = (int) columnRect.right + 1;
                        // With no gradient the lines go straight onto the canvas; otherwise they
                        // go into the mask for tinting.
                        if (this.filterBitmap == null) {
                            canvas.drawLine(columnRect.centerX(), columnRect.top, columnRect.centerX(), columnRect.bottom, this.activePaint);
                        } else {
                            maskCanvas.drawLine(columnRect.centerX(), columnRect.top, columnRect.centerX(), columnRect.bottom, this.activePaint);
                        }
                    }
                }
            }
            // SRC_ATOP keeps only the gradient pixels that land on the drawn lines. The gradient
            // is cut to maskWidth, or to its own width if smaller, and stretched over the whole
            // mask before the mask is drawn onto the canvas.
            if (this.filterBitmap != null && maskWidth > 0) {
                maskWidth = Math.min(maskWidth, this.filterBitmap.getWidth());
                Bitmap bitmap2 = Bitmap.createBitmap(this.filterBitmap, 0, 0, maskWidth, height);
                Paint paint = new Paint();
                paint.setBlendMode(BlendMode.SRC_ATOP);
                maskCanvas.drawBitmap(
                        bitmap2,
                        new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight()),
                        new RectF(0.0F, 0.0F, maskedBitmap.getWidth(), maskedBitmap.getHeight()), paint);
                canvas.drawBitmap(maskedBitmap, 0.0F, 0.0F, new Paint());
            }
        }

        /**
         * Centers the given view over the column for value, and when active moves the pointer line
         * under the thumb.
         */
        public final void positionView(int value, View view) {
            float centerX;
            int n;
            if (this.maxValue != this.minValue) {
                // Converts the value to a step index.
                n = (value - this.minValue) / this.step;
                int numColumns = getNumberColumns();
                // When setAdjustment chose a different count than one column per step plus one,
                // the index is rescaled. Example with range 0..100, step 1 and 51 columns: value
                // 50 gives 51*50/100 = column 25, and value 100 gives 51, which is clamped to
                // column 50.
                if (numColumns + 1 != this.columnRects.length) {
                    n = this.columnRects.length * n / getNumberColumns();
                }
                n = Math.min(n, this.columnRects.length - 1);
                centerX = this.columnRects[n].centerX();
            } else {
                centerX = this.columnRects[this.columnRects.length / 2].centerX();
            }
            n = (int) centerX;
            // The lookup runs on this bar, so it matches the bar itself by id and yields its own
            // margins. These offset the column center into the parent's coordinates.
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.bottom_floating_panel_seekbar).getLayoutParams();
            int dotSize = getResources().getDimensionPixelSize(R.dimen.bottom_panel_seek_ring_size);

            final int xPosition = layoutParams.getMarginStart() + n;
            final int width = this.active ?
                    getResources().getDimensionPixelSize(R.dimen.bottom_panel_seek_big_size) : dotSize;

            final ViewGroup.MarginLayoutParams floatingPanelLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Shifts the view left by half its width, using the big size when active and the ring
            // size otherwise, so its center sits on the column.
            floatingPanelLayoutParams.setMarginStart(xPosition - (width / 2));
            view.setLayoutParams(floatingPanelLayoutParams);


            if (this.active && view == this.thumb) {
                // Keep the pointer line under the active thumb
                final ViewGroup.MarginLayoutParams pointerLayout = (ViewGroup.MarginLayoutParams) this.pointerView.getLayoutParams();
                // Offsets by half a stroke so the pointer line lines up with the column line.
                pointerLayout.setMarginStart(xPosition - (this.barWidth / 2));
                this.pointerView.setLayoutParams(pointerLayout);
            }
        }
    }

    public FixedSeekbarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view and attaches it, then hands the bar its sibling views from the
        // same layout. setAdjustment needs the thumb and value text to be set first.
        LayoutInflater.from(getContext()).inflate(R.layout.bottom_floating_panel_fixedseek, this, true);
        this.seekBar = findViewById(R.id.bottom_floating_panel_seekbar);
        this.seekBar.valueText = findViewById(R.id.bottom_floating_panel_seek_bar_value_text);
        this.seekBar.pointerView = findViewById(R.id.bottom_floating_panel_seek_line);
        this.seekBar.thumb = findViewById(R.id.bottom_floating_panel_seek_bar_dot);
    }

    public final FixedSeekbar seekBar;

    /**
     * setAdjustment runs first so columnRects exist before the default dot is positioned.
     */
    public final void bindAdjustment(int value, ColorAdjustment adjustment, int type) {
        this.seekBar.setAdjustment(value, adjustment);
        final View defaultDot = findViewById(R.id.bottom_floating_panel_seek_bar_default_dot);

        // The default-value dot is shown only on an active bar with a non-empty range.
        if (!this.seekBar.active || adjustment.range.min == adjustment.range.max) {
            defaultDot.setVisibility(GONE);
        } else {
            defaultDot.setVisibility(VISIBLE);
        }

        if (this.seekBar.active) {
            if (adjustment.range.min != adjustment.range.max) {
                int dotSize = getResources().getDimensionPixelSize(R.dimen.bottom_panel_seek_big_size);
                // The dot is placed over the column for the range's default value and given the
                // big size.
                this.seekBar.positionView(adjustment.range.defaultValue, defaultDot);
                ViewLayoutUtil.setSizeAndMargins(defaultDot, dotSize, dotSize, -1, -1, -1,
                        getResources().getDimensionPixelSize(R.dimen.bottom_panel_seek_text_padding));
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads the pointer line's size from resources, since dimension values can differ per
        // configuration.
        ViewLayoutUtil.setSize(this.seekBar.pointerView,
                getResources().getDimensionPixelSize(R.dimen.bottom_panel_seek_line_active_width),
                getResources().getDimensionPixelSize(R.dimen.bottom_panel_seek_line_active_height));
    }

    /**
     * The listener gets progress on each drag move, tracking on down and up, and a commit when the
     * touch ends. Setting null also stops the thumb animation and tracking updates in handleTouch.
     */
    public void setTouchListener(SeekbarProgressListener seekBarTouchListener) {
        this.seekBar.progressListener = seekBarTouchListener;
    }
}
