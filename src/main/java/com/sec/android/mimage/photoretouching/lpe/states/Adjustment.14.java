package com.sec.android.mimage.photoretouching.lpe.states;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.media.vision.SemMatting;
import com.samsung.android.media.vision.SemSegmentation;
import com.samsung.android.sdk.bixby.BixbyApi;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import com.sec.android.mimage.photoretouching.lpe.core.OriginalThreadManager;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLRotateAnimation;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLAdjustmentPreview;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLSmartWidget;
import com.sec.android.mimage.photoretouching.lpe.util.FileHandler;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.lpe.view.RoundedSeekbar;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public class Adjustment extends AppState implements GLAdjustmentPreview.AdjustmentPreviewListener,
        ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener, RoundedSeekbar.SeekListener {

    /**
     * This is a quarter-turn count. Odd values swap preview width and height.
     */
    private int mRotate = 0;
    private Bitmap mSmartBmp;
    private int[] mSmartARGB;
    private byte[] mSmartMask;
    private Bitmap mSmartMaskBitmap;
    private int maskWidth, maskHeight;

    // to check current smart feature is applied or not
    private boolean mSmartApplied = false;
    private boolean mSmartCropDone = false;
    private int[] mPointsToEngine;

    // Transform state the smart bitmap was last built with; a change forces a rebuild.
    private int mSmartRotate = -1;
    private int mSmartFlipH = -1;
    private int mSmartFlipV = -1;
    private float mSmartPerAngle = -1f;

    /**
     * -1 means there is no stored file to delete.
     */
    private int mOriSmartId = -1;

    private float degree = 0f;
    private boolean doDoneFromExecutor = false;

    // counts finished steps before done is called
    private int apply3rdDepthDoneStep = 0;

    private GLAdjustmentPreview mPreview;
    private RectF mCurrentRect;
    private RectF mCropScreenRect;

    private int mHFlip, mVFlip;

    private GLRotateAnimation mGLAnimation;

    private RoundedSeekbar mRoundedSeekbar;
    private View mRoundSeekbarParent;

    // Smart
    private SemSegmentation segEng;
    private ArrayList<Path> mSmartContour;
    private ArrayList<Path> mSmartContourCopy;
    private GLSmartWidget mSmartWidget;
    private View mSmartLayoutPort;

    public class InitSmartTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            Log.i("PEDIT_Adjustment", "InitSmartAsyncTask: " + Thread.currentThread().getName());
            // This lock on the Adjustment instance is shared with DeInitSmartTask, onSmartAuto and
            // SmartApplyAsyncTask, so the engine is never released while another task is using it.
            synchronized (Adjustment.this) {
                ImageData inputImage = mLayerManager.getImageData();
                // The bitmap and engine are rebuilt only when one is missing or the transform
                // differs from the last build. Otherwise nothing is done and false is returned.
                if (segEng == null || mSmartBmp == null || mSmartFlipH != mHFlip || mSmartFlipV != mVFlip
                        || mSmartRotate != mRotate || mSmartPerAngle != mPreview.getPerspective()) {
                    mSmartFlipH = mHFlip;
                    mSmartFlipV = mVFlip;
                    mSmartRotate = mRotate;
                    mSmartPerAngle = mPreview.getPerspective();

                    int w, h;
                    if (mSmartBmp != null) {
                        mSmartBmp.recycle();
                    }
                    // An odd quarter-turn count swaps the axes. For example, a 1080x720 preview
                    // with mRotate 1 gives a 720x1080 bitmap.
                    w = (mRotate % 2 == 0) ? inputImage.getPreviewWidth() : inputImage.getPreviewHeight();
                    h = (mRotate % 2 == 0) ? inputImage.getPreviewHeight() : inputImage.getPreviewWidth();
                    // The transform writes into this array, so it works on a copy rather than the
                    // preview buffer itself.
                    mSmartARGB = Arrays.copyOf(inputImage.getPreviewBuffer(), inputImage.getPreviewBuffer().length);
                    mSmartBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                    if (mRotate == 0 && mSmartFlipH == 0 && mSmartFlipV == 0 && mSmartPerAngle == 0f) {
                        mSmartBmp.setPixels(mSmartARGB, 0, w, 0, 0, w, h);
                    } else {

                        // This passes the complementary turn count: mRotate 1 becomes 3, 3 becomes
                        // 1, and 0 stays 0.
                        runRotateFlipPerspective(mSmartARGB, inputImage.getPreviewWidth(), inputImage.getPreviewHeight(),
                                (4 - mRotate) % 4, mSmartFlipH, mSmartFlipV, mPreview.getPerspectiveType(), mSmartPerAngle);

                        mSmartBmp.setPixels(mSmartARGB, 0, w, 0, 0, w, h);
                    }

                    mSmartWidget.setPreviewInfo(w, h);

                    // The engine is tied to the old bitmap, so it is released before one is
                    // created for the new bitmap.
                    if (segEng != null) {
                        segEng.release();
                    }
                    // If engine creation throws, the bitmap is recycled and nulled. The null
                    // bitmap then forces a full rebuild on the next run, even though the transform
                    // fields were already updated.
                    try {
                        segEng = SemSegmentation.getInstance(mSmartBmp);
                    } catch (Exception e) {
                        segEng = null;
                        mSmartBmp.recycle();
                        mSmartBmp = null;
                        e.printStackTrace();
                        return false;
                    }
                } else {
                    return false;
                }
                return true;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }

    public class DeInitSmartTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            Log.i("PEDIT_Adjustment", "DeInitSmartTask: " + Thread.currentThread().getName());
            synchronized (Adjustment.this) {
                if (segEng != null) {
                    segEng.release();
                    segEng = null;
                }
                if (mSmartBmp != null) {
                    mSmartBmp.recycle();
                    mSmartBmp = null;
                }
                if (mSmartMaskBitmap != null) {
                    mSmartMaskBitmap = null;
                }
                return null;
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * The matting result is drawn with DST_OUT, which erases inputImage in place wherever the
     * result is opaque. False is returned only when an exception is thrown. A null result leaves
     * the image unchanged and still returns true.
     */
    private boolean doMatte(Bitmap inputImage, Bitmap maskImage) {
        boolean ret = true;
        // Create a Paint for invert
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_OUT));
        // Prepare canvas for inverting inputimage
        Canvas maskCanvas = new Canvas(inputImage);
        try {
            long begin = System.currentTimeMillis();

            Bitmap b = SemMatting.doMatting(inputImage, maskImage);
            long matting_time = (System.currentTimeMillis() - begin);
            if (b != null) {
                maskCanvas.drawBitmap(b, 0, 0, paint);
                paint.setXfermode(null);
                b.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * onPreExecute runs on the UI thread before the background crop. It needs a non-null
     * mSmartContour, because the clone would fail on null.
     */
    private class SmartApplyAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The contour is snapshotted into the copy, and then the live list is cleared and
            // dropped.
            mSmartContourCopy = (ArrayList<Path>) mSmartContour.clone();
            mSmartContour.clear();
            mSmartContour = null;

            if (segEng != null) {
                synchronized (Adjustment.this) {
                    segEng.reset();
                }
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            Log.i("PEDIT_Adjustment", "SmartApplyAsyncTask: " + Thread.currentThread().getName());
            applySmartCrop();
            return null;
        }

        @Override
        protected void onPostExecute(Void arg0) {
            setResetVisibility();
            // The apply is one of two steps that must finish before done is reported.
            checkDoDoneFor3rdDepth(2);
        }
    }

    private void onSmartAuto() {
        // This runs once until mSmartApplied is cleared elsewhere.
        if (!mSmartApplied) {
            mSmartApplied = true;
            synchronized (this) {
                if (segEng != null) {
                    segEng.reset();
                    segEng.process(SemSegmentation.Mode.AUTO_WITH_FG_LOOP_MARKER, mPointsToEngine);
                    // An empty or null contour only shows a toast. The mask is still copied below.
                    if (SemSegmentation.Result.segmentContour == null
                            || SemSegmentation.Result.segmentContour.size() == 0) {
                        Toast.makeText(mContext.getAppContext(), R.string.no_shape_has_been_detected, Toast.LENGTH_SHORT)
                                .show();
                        mSmartContour = null;
                    } else {
                        // This is a cloned list, so later engine results do not change it. The
                        // Path objects themselves are shared.
                        mSmartContour = (ArrayList<Path>) SemSegmentation.Result.segmentContour.clone();
                    }
                    // The buffer is sized to the exact byte count of the mask, which
                    // copyPixelsToBuffer fills with raw pixels.
                    ByteBuffer pixelBuffer = ByteBuffer.allocate(SemSegmentation.Result.maskBitmap.getByteCount());
                    SemSegmentation.Result.maskBitmap.copyPixelsToBuffer(pixelBuffer);
                    mSmartMask = pixelBuffer.array();
                    maskWidth = SemSegmentation.Result.maskBitmap.getWidth();
                    maskHeight = SemSegmentation.Result.maskBitmap.getHeight();
                    mSmartWidget.setEngineData(SemSegmentation.Result.maskBitmap, SemSegmentation.Result.segmentContour);
                }
            }
        }
    }

    private void deleteOriSmart() {
        if (mOriSmartId != -1) {
            // The file deletion and the reset to -1 both run inside the queued job, not on the
            // caller's thread.
            OriginalThreadManager.addJob(new Runnable() {
                @Override
                public void run() {
                    FileHandler.delete(mOriSmartId);
                    mOriSmartId = -1;
                }
            }, null);
        }
    }

    @Override
    public void onProgressChange(float value) {
        // Dial input overrides any rotate animation that is still running.
        if (mGLAnimation != null && mGLAnimation.isAnimating()) {
            mGLAnimation.cancelAnimation();
        }
        onSmoothProgressChange(value);
        // The readout is highlighted when the dial is within 0.5 of degree. For example, with
        // degree 15 a value of 14.7 is highlighted. It is not highlighted when degree is 0, on a 1
        // or 3 quarter turn, after a smart crop, or with perspective applied.
        if (Math.abs(value - degree) < 0.5f && degree != 0f && mRotate != 1
                && mRotate != 3 && mCurrState < 131092 && !mSmartCropDone
                && mPreview.getPerspective() == 0f) {
            ((TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber))
                    .setTextColor(android.graphics.Color.parseColor("#FFEC9222"));
            ((ImageView) mRoundSeekbarParent.findViewById(R.id.degree_icon))
                    .setColorFilter(android.graphics.Color.parseColor("#FFEC9222"));
            ((TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber_land))
                    .setTextColor(android.graphics.Color.parseColor("#FFEC9222"));
            ((ImageView) mRoundSeekbarParent.findViewById(R.id.degree_icon_land))
                    .setColorFilter(android.graphics.Color.parseColor("#FFEC9222"));
        } else {
            ((TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber))
                    .setTextColor(android.graphics.Color.parseColor("#CC252525"));
            ((ImageView) mRoundSeekbarParent.findViewById(R.id.degree_icon))
                    .setColorFilter(android.graphics.Color.parseColor("#CC252525"));
            ((TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber_land))
                    .setTextColor(android.graphics.Color.parseColor("#CC252525"));
            ((ImageView) mRoundSeekbarParent.findViewById(R.id.degree_icon_land))
                    .setColorFilter(android.graphics.Color.parseColor("#CC252525"));
        }

        // The value is negated for display. A negated zero still compares equal to 0, so it prints
        // "0" rather than a signed "0.00".
        value = -value;
        String strVal = "";
        ((TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber)).setText((value == 0) ? String.format("%d", 0)
                : String.format("%.02f", (value)));
        ((TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber_land)).setText((value == 0) ? String.format("%d", 0)
                : String.format("%.02f", (value)));
        // Rounding picks the singular or plural unit. For example, -1.3 rounds to -1 and reads as
        // one degree.
        int valueTmp = Math.round(value);
        if ((valueTmp == 1) || (valueTmp == -1))
            strVal = Utils.getString((Activity) mContext.getAppContext(), R.string.degree);
        else
            strVal = Utils.getString((Activity) mContext.getAppContext(), R.string.degrees);
        mRoundedSeekbar.setContentDescription(Utils.getString((Activity) mContext.getAppContext(), R.string.seek_control)
                + " " + valueTmp + " " + strVal);
        setResetVisibility();

    }

    public void updateSeekbarThumb() {
        if (mRoundedSeekbar != null) {
            mRoundedSeekbar.thumbUpdate();
        }
    }

    public void setSeekBarProgress(int value) {
        mRoundedSeekbar.setProgress(value);
    }

    public void setSeekbarVisibility(boolean isVisible) {
        if (isVisible) {
            mRoundSeekbarParent.setVisibility(View.VISIBLE);
        } else {
            mRoundSeekbarParent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTranslationReset() {
        // A translation reset makes the crop cover the whole current image rect again.
        mCropScreenRect.set(mCurrentRect);
        updateCropWidget();
    }

    /**
     * The smart button layout is looked up once and then reused.
     */
    private void setContentDescriptionForSmartButtons() {
        if (mSmartLayoutPort == null) {
            mSmartLayoutPort = ((Activity) mContext.getAppContext()).findViewById(R.id.smart_btn_layout);
        }
        LinearLayout tempbtn = (LinearLayout) mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_auto);
        tempbtn.setContentDescription(Utils.getContenDescriptionButton((Activity) mContext.getAppContext(), Utils.getString(((Activity) mContext.getAppContext()),
                R.string.auto_shape)));
        tempbtn = (LinearLayout) mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_add);
        tempbtn.setContentDescription(Utils.getContenDescriptionButton((Activity) mContext.getAppContext(), Utils.getString(((Activity) mContext.getAppContext()),
                R.string.add)));
        tempbtn = (LinearLayout) mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_sub);
        tempbtn.setContentDescription(Utils.getContenDescriptionButton((Activity) mContext.getAppContext(), Utils.getString(((Activity) mContext.getAppContext()),
                R.string.remove)));

    }

    /**
     * The listener is detached before the seekbar is dropped. After this, setSeekBarProgress and
     * onProgressChange must not be called. Only updateSeekbarThumb checks for null.
     */
    public void cleanUp() {
        mRoundedSeekbar.cleanUp();
        mRoundedSeekbar.setSeekListener(null);
        mRoundedSeekbar = null;
        mRoundSeekbarParent = null;
        mSmartWidget = null;
        mActionBarManager = null;
    }

    /**
     * The crop is stored as fractions of mCurrentRect, so rotate and flip act on the unit square.
     * For example, a crop left of 200 in a rect spanning 100 to 500 becomes 0.25. mCurrentRect
     * must have nonzero width and height.
     */
    private class RetainRect {

        RectF cropRect = new RectF((mCropScreenRect.left - mCurrentRect.left) / mCurrentRect.width(),
                (mCropScreenRect.top - mCurrentRect.top) / mCurrentRect.height(),
                (mCropScreenRect.right - mCurrentRect.left) / mCurrentRect.width(),
                (mCropScreenRect.bottom - mCurrentRect.top) / mCurrentRect.height());

        public RetainRect() {
            cropRect = new RectF(cropRect);
        }

        public void rotate() {
            // This is a quarter turn, where the new width is the old height. For example, (0.1,
            // 0.2, 0.4, 0.3) becomes (0.7, 0.1, 0.8, 0.4).
            cropRect.set(1 - cropRect.top - cropRect.height(), cropRect.left, 1 - cropRect.top, cropRect.left
                    + cropRect.width());
        }

        public void fliph() {
            // This mirrors across the vertical centre line. For example, left 0.1 and right 0.4
            // become 0.6 and 0.9.
            cropRect.set(1 - cropRect.left - cropRect.width(), cropRect.top, 1 - cropRect.left, cropRect.bottom);

        }

        public void flipv() {
            cropRect.set(cropRect.left, 1 - cropRect.top - cropRect.height(), cropRect.right, 1 - cropRect.top);

        }
    }

    /**
     * Each call counts one finished step. With step 2, the first call only raises the counter to
     * 1. The second call reaches 2, resets it to 0, and proceeds.
     */
    private void checkDoDoneFor3rdDepth(int step) {
        apply3rdDepthDoneStep++;
        if (apply3rdDepthDoneStep == step) {
            apply3rdDepthDoneStep = 0;
            // The response is sent here only when done was not started from the executor.
            if (!doDoneFromExecutor) {
                mLayerManager.sendResponseToExecutor(2, BixbyApi.ResponseResults.STATE_SUCCESS);
            }
            checkDoDone();

        }
    }

    public static class CustomLinearLayout extends LinearLayout {

        public CustomLinearLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public CustomLinearLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * This asks the grandparent not to intercept, so the children of this layout keep the
         * gesture. It needs at least two ancestor levels.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
            return false; // Not intercepting any events
        }
    }

}
