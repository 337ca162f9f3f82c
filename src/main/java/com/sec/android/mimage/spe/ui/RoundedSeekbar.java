/*
 * Implements a horizontal slider: a scaled background strip is repainted into an offscreen bitmap
 * with a gradient highlight and an orange marker, and a child ImageView shows that bitmap shifted
 * by a matrix. The shift keeps the marker at the view's center while the strip slides with
 * progress. Progress runs from -maxProgress to maxProgress and changes through horizontal drags,
 * D-pad keys or setProgress; each path stores the value, notifies the SeekListener and calls
 * updateThumb to repaint and reposition. Nothing is drawn unless init found both styled resource
 * ids, and the thumb view stays hidden until the first layout supplies a width. Pixel sizes and
 * maxProgress are static, so all instances share them.
 */
package com.sec.android.mimage.spe.ui;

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
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.util.Utils;

public class RoundedSeekbar extends FrameLayout {

    /**
     * Base strip size in density-independent units; init and onConfigurationChanged multiply them
     * by the display density, so at density 2.0 the strip becomes 4350 by 48 pixels.
     */
    private final static int DEFAULT_THUMB_WIDTH = 2175;
    private final static int DEFAULT_THUMB_HEIGHT = 24;
    /**
     * Tilt value set by setDegreeTilted, in the same units as progress; updateThumb turns it into
     * THUMB_TILTED_OFFSET.
     */
    private float degreeTilted;
    /**
     * Static, so the pixel sizes and tilted offset are shared by every instance, and whichever
     * instance last runs init or onConfigurationChanged sets them for all.
     */
    private static int THUMB_WIDTH = 0;
    private static int THUMB_TILTED_OFFSET = 0;
    private static int THUMB_HEIGHT = 0;
    /**
     * Fraction of the strip width kept as margin at each end: at full progress the strip's middle
     * moves W/2 - 0.101W, about 0.399W, from the center.
     */
    private final static float THUMB_WIDTH_PADDING_RATIO = 0.101f;
    /**
     * Faint white (alpha 0x1a) at the gradient edges, rising to opaque white at its middle.
     */
    private final static int LEFT_SEEKBAR_COLOR = 0x1affffff;
    private final static int CENTER_SEEKBAR_COLOR = 0xffffffff;

    public final static int DEFAULT_MAX = 45;
    private final static int DEFAULT_PROGRESS = 0;
    /**
     * Bound of progress; touch and key input keep progress in [-maxProgress, maxProgress]. Static,
     * so a second instance's styled value replaces the first's.
     */
    private static int maxProgress;
    private Paint mSeekbarPaint;
    private Paint mGradientSeekbarPaint;
    private Paint mTitlePaint;
    private float mCenterX;
    /**
     * A float so drags can move it by fractions of a step.
     */
    private float progress;
    /**
     * X of the previous touch event, so each move adds only the distance travelled since then.
     */
    private float posX = 0;
    private GestureDetector mGestureDetector;
    private Canvas mSeekBarCanvas;
    private Paint mNormalSeekbarPaint;

    private boolean mInitialized = false;
    private ImageView mThumbView;
    private Matrix thumbMatrix = new Matrix();
    /**
     * Set by onAnimationStarted; touches within 600 ms of it are ignored.
     */
    private long mAnimationStartTime = 0;

    // Public variable
    public static final float EPSILON = 1e-9f;

    private Context mContext = null;

    private int mArcId;
    private int mThumbId;
    /**
     * mThumb is the bitmap actually shown, rendered by mSeekBarCanvas from mOrgThumb, which is
     * mTmp scaled to the strip size; mTmp is kept so onConfigurationChanged can rescale it.
     */
    private Bitmap mThumb;
    private Bitmap mOrgThumb;
    private Paint paint = new Paint();

    private Bitmap mTmp = null;

    /**
     * True from the first key press that moves progress until the next stop event, so
     * onStartTrackingTouch is sent once per key sequence rather than on each repeat.
     */
    private boolean mIsKeyBroadPressed = false;

    /**
     * Receives tracking start and stop, every progress change, and double taps on the view.
     */
    public static interface SeekListener {

        void onStartTrackingTouch();

        void onStopTrackingTouch();

        void onProgressChange(float progress);

        void onDoubleTapSeekBar();

    }

    /**
     * Scales drag distance into progress; see onTouchEvent.
     */
    private float SEEKBAR_SPEED = 0.5f;

    private SeekListener mListener;

    public void setSeekListener(SeekListener listener) {
        mListener = listener;
    }

    /**
     * The detector sees every touch in onTouchEvent; a double tap is reported to the listener and
     * consumed, so that press does not start tracking.
     */
    private void initDoubleTap() {
        mGestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {

                        if (mListener != null) {
                            mListener.onDoubleTapSeekBar();
                        }

                        return true;
                    }

                });
    }

    /**
     * This constructor skips init, so no thumb view exists and the view ignores touches and never
     * shows the strip.
     */
    public RoundedSeekbar(Context context) {
        super(context);
        mContext = context;
    }

    public RoundedSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    public RoundedSeekbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(attrs);

    }

    /**
     * If either styled id is missing it stops right after building the gesture detector, leaving
     * mThumbView null and mInitialized false; otherwise it loads and scales the strip, allocates
     * the render bitmap, installs focus and key listeners, adds the hidden thumb view and creates
     * the paints.
     */
    private void init(AttributeSet attrs) {

        initDoubleTap();
        float density = mContext.getResources().getDisplayMetrics().density;
        THUMB_WIDTH = (int) (DEFAULT_THUMB_WIDTH * density);
        THUMB_HEIGHT = (int) (DEFAULT_THUMB_HEIGHT * density);

        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.RoundSeekbar);
        // Indices 0, 4, 5 and 6 read positional entries of the RoundSeekbar styleable.
        mArcId = a.getResourceId(0, -1);
        mThumbId = a.getResourceId(6, -1);
        if (mArcId == -1 || mThumbId == -1) {
            a.recycle();
            return;
        }

        maxProgress = a.getInteger(4, DEFAULT_MAX);
        progress = a.getInteger(5, DEFAULT_PROGRESS);

        a.recycle();

        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // mTmp keeps the full-resolution decode so the strip can be rescaled later.
        if (mOrgThumb == null) {
            mTmp = BitmapFactory.decodeResource(getResources(),
                    R.drawable.photo_ic_rotate_bg);
            mTmp.setDensity(Bitmap.DENSITY_NONE);
            mOrgThumb = Bitmap.createScaledBitmap(mTmp, THUMB_WIDTH,
                    THUMB_HEIGHT, true);
            mOrgThumb.setDensity(Bitmap.DENSITY_NONE);
        }

        // Frees any previous render bitmap before allocating one of the current strip size.
        if (mThumb != null && !mThumb.isRecycled()) {
            mThumb.recycle();
            mThumb = null;
        }

        mThumb = Bitmap.createBitmap(THUMB_WIDTH, THUMB_HEIGHT,
                Bitmap.Config.ARGB_8888);
        mThumb.setDensity(Bitmap.DENSITY_NONE);
        mSeekBarCanvas = new Canvas();
        mSeekBarCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // From here every draw on mSeekBarCanvas lands in mThumb, the bitmap the thumb view
        // displays.
        mSeekBarCanvas.setBitmap(mThumb);

        setFocusable(true);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (mThumbView == null || mOrgThumb == null) {
                        return;
                    }
                    mThumbView.setImageBitmap(mThumb);
                } else {
                    if (mThumbView == null || mOrgThumb == null) {
                        return;
                    }
                    mThumbView.setImageBitmap(mThumb);
                }
            }
        });
        // For use with keyboard or dpad
        mIsKeyBroadPressed = false;
        // Left/right in portrait or up/down in landscape step progress by one per key down or
        // repeat; releasing one of those keys sends the stop event.
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                boolean handled = false;
                int screenRotation = mContext.getResources()
                        .getConfiguration().orientation;
                if (((keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        && screenRotation == Configuration.ORIENTATION_PORTRAIT) || (keyCode == KeyEvent.KEYCODE_DPAD_UP
                        && screenRotation == Configuration.ORIENTATION_LANDSCAPE))
                        && event.getAction() != KeyEvent.ACTION_UP) {
                    // Stepping past the lower end clamps without calling updateProgress, sends
                    // stop and returns false so the framework can handle the key, for example to
                    // move focus. With max 45 and progress -45, another press makes -46, clamps
                    // back to -45, and the listener gets no progress change.
                    progress--;
                    if (progress < -maxProgress) {
                        progress = -maxProgress;
                        getOnStopTrackingTouch();
                        invalidate();
                    } else {
                        // Inside the range the first press of a sequence sends start, then the new
                        // value is notified and drawn.
                        getOnStartTrackingTouch();
                        updateProgress(progress);
                        invalidate();
                        handled = true;
                    }
                } else if (((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        && screenRotation == Configuration.ORIENTATION_PORTRAIT) || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                        && screenRotation == Configuration.ORIENTATION_LANDSCAPE))
                        && event.getAction() != KeyEvent.ACTION_UP) {
                    // Mirrors the decrement branch at the upper end.
                    progress++;
                    if (progress > maxProgress) {
                        progress = maxProgress;
                        getOnStopTrackingTouch();
                        invalidate();
                    } else {
                        getOnStartTrackingTouch();
                        updateProgress(progress);
                        invalidate();
                        handled = true;
                    }
                } else if (((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                        && screenRotation == Configuration.ORIENTATION_PORTRAIT || (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                        && screenRotation == Configuration.ORIENTATION_LANDSCAPE)
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    // send stop seek event
                    getOnStopTrackingTouch();
                    invalidate();
                    handled = true;
                }
                return handled;
            }
        });
        // Transparent background; everything seen comes from the thumb view's image, since onDraw
        // draws nothing.
        setBackgroundColor(0);
        mThumbView = new ImageView(getContext());
        // MATRIX scale type lets updateThumb shift the oversized bitmap with setImageMatrix
        // instead of fitting it to the view.
        mThumbView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(mThumbView);
        // set thumb_view layout params
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mThumbView
                .getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        mThumbView.setLayoutParams(layoutParams);
        // Hidden until the first layout, since before it getWidth() is zero and the computed
        // center would be wrong.
        mThumbView.setVisibility(View.INVISIBLE);
        getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Removing itself first makes this run only once, after the first layout
                        // pass.
                        getViewTreeObserver().removeGlobalOnLayoutListener(
                                this);
                        updateValues();
                        mThumbView.setVisibility(View.VISIBLE);
                        mThumbView.setImageBitmap(mThumb);
                    }
                });

        // Set only after all bitmaps exist; updateThumb does nothing while it is false.
        mInitialized = true;
        mSeekbarPaint = new Paint();
        // SRC_ATOP paints only over pixels the strip already covers, so fills take the strip's
        // shape instead of coloring its transparent parts.
        mSeekbarPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        mSeekbarPaint.setColor(Color.parseColor("#ffed920f")); // orange
        mSeekbarPaint.setStyle(Paint.Style.FILL);
        mGradientSeekbarPaint = new Paint(); // gradient around the center marker
        mGradientSeekbarPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        mGradientSeekbarPaint.setStyle(Paint.Style.FILL);
        mNormalSeekbarPaint = new Paint();
        mNormalSeekbarPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        mNormalSeekbarPaint.setColor(Color.parseColor("#ff5b6268")); // grey
        mNormalSeekbarPaint.setStyle(Paint.Style.FILL);
        mTitlePaint = new Paint(); // for draw line when tilted.
        mTitlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        mTitlePaint.setColor(Color.TRANSPARENT);
        mTitlePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Shared by key and drag input: stores the value, notifies even if unchanged, then repaints.
     */
    private void updateProgress(float tmpProgress) {

        progress = tmpProgress;
        if (mListener != null) {
            mListener.onProgressChange(tmpProgress);
        }

        updateThumb();
        invalidate();
    }

    /**
     * Clears the key flag even with no listener, so the next key press can send start again.
     */
    private void getOnStopTrackingTouch() {

        mIsKeyBroadPressed = false;
        if (mListener != null) {
            mListener.onStopTrackingTouch();
        }
    }

    private void getOnStartTrackingTouch() {

        // Sends start only once until getOnStopTrackingTouch clears the flag; with no listener the
        // flag stays false.
        if (mListener != null && mIsKeyBroadPressed == false) {
            mIsKeyBroadPressed = true;
            mListener.onStartTrackingTouch();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * A width change moves the center, so the thumb is repositioned.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateValues();
    }

    /**
     * In RTL the center is stored negated; updateThumb mirrors its arithmetic and negates the
     * final translation, so both directions put the marker at the view's center. getWidth() / 2 is
     * integer division, so a width of 1001 gives 500.
     */
    private void updateValues() {
        if (Utils.isRTL(mContext)) {
            mCenterX = -getWidth() / 2;
        } else {
            mCenterX = getWidth() / 2;
        }
        updateThumb();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (System.currentTimeMillis() - mAnimationStartTime < 600) {
            return false;
        }

        if (mThumbView == null) {
            return false;
        }

        // Events the detector reports as handled, such as the second press of a double tap, skip
        // the tracking logic below but still return true.
        if (mGestureDetector.onTouchEvent(event)) {

        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // The drag since the last event, divided by half the strip width less a
                    // resource distance, then halved by SEEKBAR_SPEED. If that denominator were
                    // 2000 px, a 100 px drag gives 0.5*100/2000 = 0.025 and moves progress by
                    // 45*0.025 = 1.125 with max 45.
                    double tmpShift = SEEKBAR_SPEED * (event.getX() - posX)
                            / (THUMB_WIDTH / 2.0f
                                    - getResources().getInteger(
                                            R.integer.rounded_degree_title_distance));
                    posX = event.getX();
                    float tmpProgress = progress + (float) (maxProgress * tmpShift);
                    // Unlike key input, a clamped drag still calls updateProgress, so at the ends
                    // the listener keeps receiving the limit value.
                    if (tmpProgress < -maxProgress) {
                        tmpProgress = -maxProgress;
                    }
                    if (tmpProgress > maxProgress) {
                        tmpProgress = maxProgress;
                    }
                    updateProgress(tmpProgress);
                    break;
                case MotionEvent.ACTION_DOWN:
                    posX = event.getX();
                    break;
            }

            // Pressed state holds only during down and move; up and cancel both end tracking.
            mThumbView.setPressed(event.getAction() == MotionEvent.ACTION_DOWN
                    || event.getAction() == MotionEvent.ACTION_MOVE);
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mThumbView.setImageBitmap(mThumb);
                if (mListener != null) {
                    mListener.onStopTrackingTouch();
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mThumbView.setImageBitmap(mThumb);
                if (mListener != null) {
                    mListener.onStartTrackingTouch();
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

    }

    /**
     * Call when an animation starts on this view to block touches for the next 600 ms.
     */
    public void onAnimationStarted() {
        mAnimationStartTime = System.currentTimeMillis();
    }

    /**
     * Update the thumb according to the position
     */

    public void updateThumb() {
        // Returns early before init completes, during onConfigurationChanged's rebuild, or once
        // the strip bitmap is gone or recycled.
        if (!mInitialized) {
            return;
        }

        if (mOrgThumb == null || mOrgThumb.isRecycled()) {
            return;
        }

        // Fraction of full travel, in [-1, 1] for clamped progress; float division because
        // progress is a float.
        double degree = progress / maxProgress;

        if (Utils.isRTL(mContext)) {
            degree = -degree;
        }

        float orgTranslateValue;
        if (Utils.isRTL(mContext)) {
            // orgTranslateValue is the translation that puts the strip's middle at the center;
            // translateX below is the translation for the current progress.
            orgTranslateValue = Math.round(mCenterX + (THUMB_WIDTH / 2.0f));
        } else {
            orgTranslateValue = Math.round(mCenterX - (THUMB_WIDTH / 2.0f));
        }
        // x is where the strip's middle goes. LTR example with width 1000 at density 2 (strip
        // 4350): center 500, progress 45 of 45 gives x = 500 + (2175 - 439.35) = 2235.65 and
        // translateX = round(60.65) = 61.
        float x = (float) (mCenterX + ((THUMB_WIDTH / 2.0f - THUMB_WIDTH
                * THUMB_WIDTH_PADDING_RATIO) * degree));
        // Each update starts from a cleared bitmap and a fresh copy of the strip, so earlier
        // markers do not remain.
        mSeekBarCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        mSeekBarCanvas.drawBitmap(mOrgThumb, 0, 0, null);

        if (Utils.isDesktopMode(mContext)) {
            mSeekBarCanvas.drawRect(new RectF(0, 0, mOrgThumb.getWidth(), mOrgThumb
                    .getHeight()), mNormalSeekbarPaint);
        }

        float translateX;
        if (Utils.isRTL(mContext)) {
            translateX = Math.round(x + THUMB_WIDTH / 2.0f);
        } else {
            translateX = Math.round(x - THUMB_WIDTH / 2.0f);
        }
        // nearby center image
        float p = orgTranslateValue - translateX;
        // p is how far the strip moved from its rest translation, and x1 the strip pixel now under
        // the view center. In the example orgTranslateValue = -1675, p = -1736, x1 = 2175 - 1736 =
        // 439, and 439 + 61 = 500 lands on the center.
        float x1;
        if (Utils.isRTL(mContext)) {
            x1 = THUMB_WIDTH / 2 - p;
        } else {
            x1 = THUMB_WIDTH / 2 + p;
        }
        // The highlight spans one view width centered on x1: white at x1, faint at both ends.
        float shaderOffset = getWidth() / 2;
        RectF rec = new RectF(x1 - shaderOffset, 0, x1 + shaderOffset, mOrgThumb.getHeight());
        int[] colors = new int[] {
                LEFT_SEEKBAR_COLOR, CENTER_SEEKBAR_COLOR, LEFT_SEEKBAR_COLOR
        };
        float[] positions = new float[] {
                0.0f, 0.5f, 1.0f
        };
        Shader shader = new LinearGradient(x1 - shaderOffset, 0, x1 + shaderOffset,
                mOrgThumb.getHeight(), colors, positions, Shader.TileMode.MIRROR);
        mGradientSeekbarPaint.setShader(shader);
        mSeekBarCanvas.drawRect(rec, mGradientSeekbarPaint);
        // A 10-pixel orange bar at x1 marks the current value.
        RectF rectF = new RectF(x1 - 5.0f, 0, x1 + 5.0f, mOrgThumb.getHeight());
        mSeekBarCanvas.drawRect(rectF, mSeekbarPaint);

        // Strip position of the tilt marker, measured from the strip's middle and not moved by p;
        // degreeTilted equal to maxProgress puts it about 0.399W left of the middle, less 3 px.
        THUMB_TILTED_OFFSET = Math.round(THUMB_WIDTH / 2.0f
                - (THUMB_WIDTH / 2.0f - THUMB_WIDTH * THUMB_WIDTH_PADDING_RATIO) * degreeTilted
                        / maxProgress - 3.0f);

        float leftTilted = THUMB_TILTED_OFFSET;
        RectF rectTilted;
        if (Utils.isRTL(mContext)) {
            rectTilted = new RectF(leftTilted + mOrgThumb.getHeight() / 13,
                    mOrgThumb.getHeight() / 5, leftTilted, mOrgThumb.getHeight() * 5 / 6);
        } else {
            rectTilted = new RectF(leftTilted, mOrgThumb.getHeight() / 5, leftTilted
                    + mOrgThumb.getHeight() / 13, mOrgThumb.getHeight() * 5 / 6);
        }

        // Drawn only when the marker is more than a fiftieth of the strip width from the middle;
        // with degreeTilted 0 the offset is 2172 against 2175, a gap of 3, below the threshold of
        // 87 at width 4350.
        if (Math.abs(THUMB_TILTED_OFFSET - Math.round(THUMB_WIDTH / 2.0f)) > THUMB_WIDTH / 50) {
            mSeekBarCanvas.drawRect(rectTilted, mTitlePaint);
        }

        // RTL example: center -500 and progress 0 give translateX 1675, a matrix shift of -1675
        // and x1 2175, again screen x 500.
        if (Utils.isRTL(mContext)) {
            thumbMatrix.setTranslate(0 - translateX, 0);
        } else {
            thumbMatrix.setTranslate(translateX, 0);
        }
        mThumbView.setImageMatrix(thumbMatrix);
    }

    // Public functions
    public float getProgress() {
        return progress;
    }

    /**
     * Notifies only when the value changes by more than EPSILON, but always repaints; the value is
     * not clamped.
     */
    public void setProgress(float progress) {
        if (Math.abs(this.progress - progress) > EPSILON) {
            this.progress = progress;
            if (mListener != null) {
                mListener.onProgressChange(progress);
            }
        }
        updateThumb();
        invalidate();
    }

    /**
     * Only stores the value and offset; nothing is redrawn until the next updateThumb.
     */
    public void setDegreeTilted(float degree) {
        degreeTilted = degree;
        THUMB_TILTED_OFFSET = Math.round(THUMB_WIDTH / 2.0f
                - (THUMB_WIDTH / 2.0f - THUMB_WIDTH * THUMB_WIDTH_PADDING_RATIO) * degreeTilted
                        / maxProgress - 3.0f);
    }

    /**
     * Density may change with the configuration, so sizes are recomputed and the bitmaps rebuilt;
     * mInitialized stays false meanwhile so updateThumb skips the half-built bitmaps.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mInitialized = false;

        float density = mContext.getResources().getDisplayMetrics().density;
        THUMB_WIDTH = (int) (DEFAULT_THUMB_WIDTH * density);
        THUMB_HEIGHT = (int) (DEFAULT_THUMB_HEIGHT * density);

        // Runs only when init got past the attribute check; mTmp is decoded again if it has been
        // recycled.
        if (mTmp != null) {
            Utils.recycleBitmap(mOrgThumb);
            if (mTmp.isRecycled()) {
                mTmp = BitmapFactory.decodeResource(getResources(),
                        R.drawable.photo_ic_rotate_bg);
                mTmp.setDensity(Bitmap.DENSITY_NONE);
            }
            mOrgThumb = Bitmap.createScaledBitmap(mTmp, THUMB_WIDTH,
                    THUMB_HEIGHT, true);
            mOrgThumb.setDensity(Bitmap.DENSITY_NONE);
            if (mSeekBarCanvas == null) {

            }
            mSeekBarCanvas = new Canvas();

            if (mThumb != null && !mThumb.isRecycled()) {
                mThumb.recycle();
                mThumb = null;
            }
            mThumb = Bitmap.createBitmap(THUMB_WIDTH, THUMB_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            mThumb.setDensity(Bitmap.DENSITY_NONE);

            mSeekBarCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            mSeekBarCanvas.setBitmap(mThumb);
        }

        // Without both resource attributes no thumb view was made, so there is nothing to update.
        if (mThumbView == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mThumbView
                .getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        mThumbView.setLayoutParams(layoutParams);
        mThumbView.setImageBitmap(mThumb);
        mInitialized = true;
        updateValues();
    }

    /**
     * Hands the three bitmaps to Utils.recycleBitmap and drops the thumb view and context;
     * afterwards touches return false because mThumbView is null.
     */
    public void cleanUp() {
        Utils.recycleBitmap(mTmp);
        Utils.recycleBitmap(mOrgThumb);
        Utils.recycleBitmap(mThumb);
        mThumbView = null;
        mContext = null;
    }

    /**
     * Posts the repaint to the view's message queue so it runs on the UI thread after pending
     * work, rebinding the bitmap only if the thumb view still exists.
     */
    public void postThumbUpdate() {
        post(new Runnable() {
            public void run() {
                updateThumb();
                invalidate();
                if (mThumbView != null) {
                    mThumbView.setImageBitmap(mThumb);
                }
            }
        });
    }
}
