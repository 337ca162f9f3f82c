/*
 * Drives an interactive twirl/sphericity brush over the preview image. init sizes a circular brush
 * from the original image and centres it there, copies the drawn region of the preview input into
 * private preview-sized buffers, and builds a dashed circle paint. touch first maps events through
 * the inverse view matrix. The touch handlers then clamp the point inside the preview and store
 * the centre in original-image pixels. They either run the native twirl on the private buffers or
 * push the last result into the shared preview output buffer. draw maps that centre back through
 * the same transform to outline the brush. Apart from configurationChange, the buffer methods
 * allocate nothing, so init must run first.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class EffectSphericityMode extends EffectInfoInterface {

    private boolean mutexOn = false;
    private boolean mStartInitializing = false;
    private EffectEffect.OnCallback myCallback = null;
    private EffectEffect.OnActionbarCallback myActionbarCallback = null;
    private ImageData mImageData = null;
    private Context mContext = null;
    /**
     * Preview-sized pixel buffers private to this mode: mTempInput holds the copied drawn region
     * of the preview input, and mTempOutput receives the native twirl result that is copied back
     * to the shared preview output.
     */
    private int[] mTempInput = null;
    private int[] mTempOutput = null;
    /**
     * Effect strength handed to Engine.runTwirl; replaced by setStep and addEvent.
     */
    private int mStep = 15;
    private Paint mPaint = null;
    private DashPathEffect mPathEffect = null;
    /**
     * The same 0/1 values are passed as the last argument of Engine.runTwirl, on finger-up and on
     * finger-down/move respectively.
     */
    private static final int HIGH_QUALITY = 0;
    private static final int LOW_QUALITY = 1;
    /**
     * Brush centre in original-image pixels: clamped preview coordinates divided by the minimum
     * magnify ratio.
     */
    private float mOrgCenterX;
    private float mOrgCenterY;
    /**
     * Brush radius in original-image pixels; mMaxRadius is a quarter of the original's shorter
     * side, set in initTwirlSphericity.
     */
    private int mOrgRadius;
    private int mMaxRadius;

    public EffectSphericityMode(Context mContext, EffectEffect.OnCallback callback,
            EffectEffect.OnActionbarCallback callback2, ImageData parent) {
        super(mContext, callback, callback2, parent);

        mOrgRadius = 0;

        myCallback = callback;
        myActionbarCallback = callback2;
        mImageData = parent;
        this.mContext = mContext;

    }

    /**
     * The centre goes from original-image pixels to preview pixels (times the minimum magnify
     * ratio, plus padding) and then through the view matrix. Example: x 500, ratio 0.2 and padding
     * 40 give 140 before the view transform. The radius gets the same ratio and the matrix x scale
     * (values[0]).
     */
    public void drawTwirlSphericity(Canvas canvas) {
         canvas.save();
        // Clipping keeps the circle inside the image area when the brush sits near an edge.
        canvas.clipRect(mImageData.getDrawCanvasRoiBasedOnViewTransform());

        Matrix m = mImageData.getViewTransformMatrix();
        float[] pts = {
                (mOrgCenterX * mImageData.getMagnifyMinRatio() + mImageData.getPreviewPaddingX()),
                (mOrgCenterY * mImageData.getMagnifyMinRatio() + mImageData.getPreviewPaddingY())
        };

        float[] values = new float[9];
        m.getValues(values);

        // The drawn radius includes the margin from calculateMinBrushSize, matching the radius
        // passed to Engine.runTwirl.
        float temp = (mOrgRadius + calculateMinBrushSize(mOrgRadius)) * mImageData.getMagnifyMinRatio()
                * values[0];
        // mapPoints applies the full view transform, including translation, so the centre
        // follows the view when it is panned.
        m.mapPoints(pts);

        // mPaint is created in initTwirlSphericity, so before init only the clip and restore
        // happen.
        if (mPaint != null) {
            canvas.drawCircle(pts[0], pts[1], temp, mPaint);
        }
        canvas.restore();
    }
    
    /**
     * Extra radius added to the brush; it shrinks linearly to 0 at the maximum brush size.
     */
    private float calculateMinBrushSize(float radius) {
    	// Example: with max radius 750, radius 375 gives 20 - 20*375/750 = 10, radius 0 gives 20
    	// and radius 750 gives 0.
    	float MIN_BRUSH_RADIUS = 20;
    	return MIN_BRUSH_RADIUS - ((MIN_BRUSH_RADIUS*radius) / getMaxBrushSize());
    }

    /**
     * Copies the first width × height pixels of the original input into a fresh array and installs
     * that copy as the original buffer. The returned array is the original input itself, not the
     * copy.
     */
    @Override
    public int[] applyOriginal() {
        int[] ret = null;
        if (mImageData != null) {
            ret = mImageData.getOriginalInputData();
            mImageData.getOriginalMaskBuffer();

            int width = mImageData.getOriginalWidth();
            int height = mImageData.getOriginalHeight();

            int[] backup = new int[width * height];

            // ret must hold at least width*height ints, or arraycopy throws.
            System.arraycopy(ret, 0, backup, 0, backup.length);

            if (mImageData != null) {
                mImageData.updateOriginalBuffer(backup);
            }
            
            QuramUtil.LogD("applyOriginal end");
        }

        return ret;
    }

    /**
     * Moves the brush centre to the touch point and refreshes the preview from mTempOutput without
     * running the twirl. Both branches compute the centre the same way; only finger-up or cancel
     * also enables Done.
     */
    public void touchSphericity(MotionEvent event, int[] data, int width, int height) {
        float x = event.getX();
        float y = event.getY();

        // Same value as MotionEvent.ACTION_MASK; it strips the pointer index bits, and
        // pointer-down/up actions match no case.
        int ACTION_MASK = 0x000000FF;

        // Touches outside the drawn image area are dropped entirely, including a finger-up, so
        // lifting outside it does not enable Done.
        if (false == mImageData.getDrawCanvasRoi().contains((int) x, (int) y)) {
            return;
        }

        switch (event.getAction() & ACTION_MASK) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Padding is removed to get preview coordinates, then the point is clamped 10
                // pixels inside the preview. Example: with preview width 800, x 795 becomes 790
                // and x -5 becomes 10.
                x = x - mImageData.getPreviewPaddingX();
                y = y - mImageData.getPreviewPaddingY();


                if (x <= 10) {
                    x = 10;
                }

                if (y <= 10) {
                    y = 10;
                }

                if (x >= mImageData.getPreviewWidth() - 10) {
                    x = mImageData.getPreviewWidth() - 10;
                }

                if (y >= mImageData.getPreviewHeight() - 10) {
                    y = mImageData.getPreviewHeight() - 10;
                }

                // Example: preview x 100 with a minimum magnify ratio of 0.25 gives 400
                // original-image pixels.
                mOrgCenterX = x / mImageData.getMagnifyMinRatio();
                mOrgCenterY = y / mImageData.getMagnifyMinRatio();

                applySphericityTwirlPreview(HIGH_QUALITY);

                if (myActionbarCallback != null) {
                    // Only a finished gesture enables Done; down and move leave it as it is.
                    myActionbarCallback.ableDone(true);
                }
                break;
            }

            case MotionEvent.ACTION_DOWN:

            case MotionEvent.ACTION_MOVE: {
                // Same clamping and conversion as the finger-up branch.
                x = x - mImageData.getPreviewPaddingX();
                y = y - mImageData.getPreviewPaddingY();

                if (x <= 10) {
                    x = 10;
                }

                if (y <= 10) {
                    y = 10;
                }

                if (x >= mImageData.getPreviewWidth() - 10) {
                    x = mImageData.getPreviewWidth() - 10;
                }

                if (y >= mImageData.getPreviewHeight() - 10) {
                    y = mImageData.getPreviewHeight() - 10;
                }
                mOrgCenterX = x / mImageData.getMagnifyMinRatio();
                mOrgCenterY = y / mImageData.getMagnifyMinRatio();

                applySphericityTwirlPreview(LOW_QUALITY);
                break;
            }
        }

    }

    /**
     * Runs the native twirl from mTempInput into mTempOutput at the touch point, then copies the
     * result into the drawn region of the shared preview output. The radius is the brush radius
     * plus its margin, scaled to preview pixels: 375 plus 10 at ratio 0.2 gives 77.
     */
    public void applyTwirlPreview(MotionEvent event, int[] data, int width, int height) {
        float x = event.getX();
        float y = event.getY();

        int ACTION_MASK = 0x000000FF;

        if (false == mImageData.getDrawCanvasRoi().contains((int) x, (int) y)) {
            return;
        }

        switch (event.getAction() & ACTION_MASK) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                x = x - mImageData.getPreviewPaddingX();
                y = y - mImageData.getPreviewPaddingY();

                if (x <= 10) {
                    x = 10;
                }

                if (y <= 10) {
                    y = 10;
                }

                if (x >= mImageData.getPreviewWidth() - 10) {
                    x = mImageData.getPreviewWidth() - 10;
                }

                if (y >= mImageData.getPreviewHeight() - 10) {
                    y = mImageData.getPreviewHeight() - 10;
                }

                mOrgCenterX = x / mImageData.getMagnifyMinRatio();
                mOrgCenterY = y / mImageData.getMagnifyMinRatio();

                // x and y are the clamped preview coordinates here, not the stored original-image
                // centre.
                Engine.runTwirl(
                        mTempInput,
                        mTempOutput,
                        mImageData.getPreviewWidth(),
                        mImageData.getPreviewHeight(),
                        (int) x,
                        (int) y,
                        (int) ((mOrgRadius + calculateMinBrushSize(mOrgRadius)) * mImageData.getMagnifyMinRatio()),
                        mStep,
                        new Rect(0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight()), 0);

                if (myActionbarCallback != null) {
                    myActionbarCallback.ableDone(true);
                }
                break;
            }

            case MotionEvent.ACTION_DOWN:

            case MotionEvent.ACTION_MOVE: {

                x = x - mImageData.getPreviewPaddingX();
                y = y - mImageData.getPreviewPaddingY();

                if (x <= 10) {
                    x = 10;
                }

                if (y <= 10) {
                    y = 10;
                }

                if (x >= mImageData.getPreviewWidth() - 10) {
                    x = mImageData.getPreviewWidth() - 10;
                }

                if (y >= mImageData.getPreviewHeight() - 10) {
                    y = mImageData.getPreviewHeight() - 10;
                }

                mOrgCenterX = x / mImageData.getMagnifyMinRatio();
                mOrgCenterY = y / mImageData.getMagnifyMinRatio();

                Engine.runTwirl(
                        mTempInput,
                        mTempOutput,
                        mImageData.getPreviewWidth(),
                        mImageData.getPreviewHeight(),
                        (int) x,
                        (int) y,
                        (int) ((mOrgRadius + calculateMinBrushSize(mOrgRadius)) * mImageData.getMagnifyMinRatio()),
                        mStep,
                        new Rect(0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight()), 1);

                break;
            }
        }

        // Runs after either branch, so each handled event pushes mTempOutput to the screen buffer,
        // even one whose action matched no case.
        QuramUtil.copyBuffer(
                mTempOutput,
                mImageData.getPreviewWidth(),
                new Rect(0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight()),
                mImageData.getPreviewOutputBuffer(),
                mImageData.getViewWidth(),
                mImageData.getDrawCanvasRoi());

    }

    /**
     * Centre in original-image pixels, truncated toward zero.
     */
    public int getCenterX() {
        return (int) mOrgCenterX;
    }

    public int getCenterY() {
        return (int) mOrgCenterY;
    }

    public int getBrushSize() {
    	int retBrushsize = mOrgRadius;
    	QuramUtil.LogI("getBrushSize mOrgRadius:" + mOrgRadius);
        return retBrushsize;
    }

    /**
     * 0 until initTwirlSphericity runs.
     */
    public int getMaxBrushSize() {
        return mMaxRadius;
    }

    /**
     * No clamping here; a radius above getMaxBrushSize makes the margin negative, e.g. 900 against
     * 750 gives -4.
     */
    public void setBrushSize(int radius) {
        mOrgRadius = radius;
    }
    
    public int getCurrentStep() {
        return 0;
    }

    @Override
    public void init(int flag) {
        // Stays true for the whole of init so isStartInitializing can report it.
        mStartInitializing = true;

        if (myActionbarCallback != null) {
            myActionbarCallback.ableDone(false);
        }

        if (mImageData != null) {
            // true skips the immediate refresh, because the output buffer is overwritten from the
            // input just below.
            initTwirlSphericity(true);
            int[] prevInput = mImageData.getPreviewInputBuffer();
            // Resets the preview output to the unmodified preview input; the output buffer must be
            // at least as long as the input.
            System.arraycopy(prevInput, 0, mImageData.getPreviewOutputBuffer(), 0, prevInput.length);

            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	myCallback.invalidate();
                }
            });
        }

        mStartInitializing = false;
    }
    
    /**
     * Takes original-image pixels, the same space the touch handlers store.
     */
    public void setOrgCenter(int x, int y){
    	mOrgCenterX = x;
    	mOrgCenterY = y;
    }

    /**
     * Maps the event in place through the inverse view matrix, so later handlers see coordinates
     * with zoom and pan undone. It returns false only when no image data is attached. If the
     * matrix cannot be inverted, inversM stays identity and the event is unchanged.
     */
    @Override
    public boolean touch(MotionEvent event) {
        boolean ret = false;

        if (mImageData == null) {
            ret = false;
        } else {
            Matrix m = mImageData.getViewTransformMatrix();
            Matrix inversM = new Matrix();
            m.invert(inversM);

            event.transform(inversM);
            ret = true;
        }

        return ret;
    }

    /**
     * Pushes the current mTempOutput to the preview output and reports -1.
     */
    @Override
    public synchronized int applyPreview() {
    	applySphericityTwirlPreview(HIGH_QUALITY);
        return -1;
    }

    @Override
    public void setStep(int step) {
        mStep = step;
    }

    @Override
    public boolean isStartInitializing() {
        return mStartInitializing;
    }

    @Override
    public void draw(Canvas canvas) {
    	drawTwirlSphericity(canvas);
    }

    @Override
    public boolean getMutexOn() {
        return mutexOn;
    }

    public void addEvent(int value) {
        // Example: value 12 gives step 20, 10 gives 0 and 5 gives -50.
        mStep = (value - 10) * 10;
        applySphericityTwirlPreview(HIGH_QUALITY);
    }

    /**
     * Touch handlers and configurationChange read mImageData without a null check, so they must
     * not be called after this.
     */
    @Override
    public void destroy() {
        mTempInput = null;
        mTempOutput = null;
        mImageData = null;
    }

    /**
     * Reallocates the private buffers for the new preview size and recopies the drawn region of
     * the preview input into mTempInput. mTempOutput is cloned from the fresh array, not from the
     * copied input.
     */
    @Override
    public void configurationChange() {
        mTempInput = null;
        mTempOutput = null;

        mTempInput = new int[mImageData.getPreviewWidth() * mImageData.getPreviewHeight()];
        mTempOutput = mTempInput.clone();

        QuramUtil.copyBuffer(
                mImageData.getPreviewInputBuffer(),
                mImageData.getViewWidth(),
                mImageData.getDrawCanvasRoi(),
                mTempInput,
                mImageData.getPreviewWidth(),
                new Rect(0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight()));

        applySphericityTwirlPreview(HIGH_QUALITY);
    }

    /**
     * Runs no filter: copies mTempOutput into the drawn region of the shared preview output, then
     * notifies the callback. It does nothing once mImageData is null.
     */
    private void applySphericityTwirlPreview(int applyMode) {
        if (mImageData != null) {
            int tempInputWidth = mImageData.getPreviewWidth();
            int tempInputHeight = mImageData.getPreviewHeight();

            if (mImageData != null) {
                QuramUtil.copyBuffer(
                        mTempOutput,
                        tempInputWidth,
                        new Rect(0, 0, tempInputWidth, tempInputHeight),
                        mImageData.getPreviewOutputBuffer(),
                        mImageData.getViewWidth(),
                        mImageData.getDrawCanvasRoi());

            }

            myCallback.afterApplyPreview();
        }
    }

    /**
     * Example: a 4000 × 3000 original gives max radius 750, starting radius 375 and centre (2000,
     * 1500); the current mStep is kept. When onlyChange is false, the preview is also refreshed.
     */
    private void initTwirlSphericity(boolean onlyChange) {
        
        
      //get the settings to a temp for update start
        int tempMaxRadius = (mImageData.getOriginalHeight() > mImageData.getOriginalWidth()) ? mImageData.getOriginalWidth() / 4
                : mImageData.getOriginalHeight() / 4;
        int tempChangedRadius = tempMaxRadius/2;
        int tempStep = mStep;
      //get the settings to a temp for update end
 

        mTempInput = new int[mImageData.getPreviewWidth() * mImageData.getPreviewHeight()];
        // Cloned before the copy below, so it starts zeroed.
        mTempOutput = mTempInput.clone();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Dashed black outline: 5-pixel dashes and gaps, phase 3, stroke 3 pixels wide.
        mPathEffect = new DashPathEffect(new float[] {
                5, 5
        }, 3);
        mPaint.setColor(0xFF000000);
        mPaint.setPathEffect(mPathEffect);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);

        
        mMaxRadius = tempMaxRadius;
        mOrgCenterX = mImageData.getOriginalWidth()/2;
        mOrgCenterY = mImageData.getOriginalHeight()/2;
        mOrgRadius = tempChangedRadius;
        mStep = tempStep;
        // Copies the drawn region of the view-wide preview input into the tightly packed,
        // preview-sized mTempInput that Engine.runTwirl reads.
        QuramUtil.copyBuffer(
                mImageData.getPreviewInputBuffer(),
                mImageData.getViewWidth(),
                mImageData.getDrawCanvasRoi(),
                mTempInput,
                mImageData.getPreviewWidth(),
                new Rect(0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight()));

        if(!onlyChange)
        	applySphericityTwirlPreview(HIGH_QUALITY);
    }
}
