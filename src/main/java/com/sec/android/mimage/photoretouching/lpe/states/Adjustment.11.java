package com.sec.android.mimage.photoretouching.lpe.states;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.samsung.android.media.vision.SemSegmentation;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.core.AdjustmentPinchHelper;
import com.sec.android.mimage.photoretouching.lpe.core.HistoryEvent;
import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLAdjustmentPreview;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLSmartWidget;
import com.sec.android.mimage.photoretouching.lpe.layer.DecodeTask;
import com.sec.android.mimage.photoretouching.lpe.util.FileHandler;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.lpe.view.RoundedSeekbar;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * This state class manages the Adjustment process graphics
 */

public class Adjustment extends AppState implements
        GLAdjustmentPreview.AdjustmentPreviewListener, ScaleGestureDetector.OnScaleGestureListener,
        GestureDetector.OnGestureListener, RoundedSeekbar.SeekListener {

    private AdjustmentPinchHelper mPinchHelper;
    private RectF mCurrentRect;
    private float[] mImageVertices = new float[8];
    private boolean mIsCropScaling = false;
    private boolean mIsExiting = false;
    private float mProgress = 0;
    private float mPerspectiveProgress = 0;
    private int[] mReferenceArray = { 0, 1, 2, 3 };
    private int mRotate = 0;
    private int mHFlip;
    private int mVFlip;
    private float mScale;
    private float mRotation;
    private float mTransX;
    private float mTransY;
    private long mTapTime;
    private int mMode;
    private ArrayList<Integer> mTouchPoints = new ArrayList<Integer>();
    private ArrayList<Integer> mTouchPointsOri = new ArrayList<Integer>();
    private Matrix mScreenToPrevMatrix = new Matrix();
    private Matrix mPreviewToScreenMatrix = new Matrix();
    private View mBgView;
    private boolean mSmartApplied = false;
    private boolean mSmartCropDone = false;
    private int mSmartRotate = -1;
    private int mSmartFlipH = -1;
    private int mSmartFlipV = -1;
    private float mSmartPerAngle = -1;
    private boolean mIsOnPerspectiveMode;
    private ArrayList<Path> mSmartContour;
    private SemSegmentation segEng;
    private GLAdjustmentPreview mPreview;
    private GLSmartWidget mSmartWidget;
    private View mRoundSeekbarParent;
    private RoundedSeekbar mRoundedSeekbar;

    private float degree = 0.0f;
    private boolean isFlipVer = false;
    private boolean isFlipHor = false;

    private void prepareCropImage(ImageData imageData, int rotate, float rotation,
            int hFlip, int vFlip, float width, float height, int previewWidth, int previewHeight,
            float transX, float transY, int smartLasso, float smartPerAngle, int[] imageBuffer) {
        // Nothing is written to imageBuffer unless both sizes round to at least 1. When they do,
        // imageBuffer must hold at least round(width) * round(height) ints, or getPixels throws.
        if ((Math.round(width) > 0) && (Math.round(height) > 0)
                && (imageData.getPreviewBuffer() != null) && mLayerManager != null && !mLayerManager.isExiting()) {
            // (4 - rotate) % 4 is the opposite number of quarter turns: rotate 1 gives 3, and
            // rotate 0 stays 0.
            runRotateFlipPerspective(imageData.getPreviewBuffer(), imageData.getPreviewWidth(),
                    imageData.getPreviewHeight(), (4 - rotate) % 4, hFlip, vFlip, smartLasso, smartPerAngle);

            Bitmap bmp = Bitmap.createBitmap(Math.round(width),
                    Math.round(height), Bitmap.Config.ARGB_8888);
            Canvas can = new Canvas(bmp);
            can.save();
            // Canvas calls pre-concatenate, so the last translate acts first: the preview point
            // (transX * previewWidth, transY * previewHeight) lands on the output center, which is
            // then turned by -rotation. With transX 0.25 and previewWidth 1000, preview x 250 maps
            // to width / 2.
            can.rotate(-rotation, width / 2.0f, height / 2.0f);
            can.translate(width / 2.0f, height / 2.0f);
            can.translate(-transX * previewWidth, -transY
                    * previewHeight);

            // If the buffer is shorter than the preview size, nothing is drawn and the new
            // ARGB_8888 bitmap stays fully transparent.
            if (imageData.getPreviewBuffer().length >= previewWidth * previewHeight) {
                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setFilterBitmap(true);
                p.setDither(true);
                can.drawBitmap(imageData.getPreviewBuffer(), 0, previewWidth, 0, 0, previewWidth, previewHeight, true, p);
            }

            can.restore();
            bmp.getPixels(imageBuffer, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
            bmp.recycle();

            // The depth bitmap is cropped the same way only for non-lasso images. In lasso mode it
            // is left untouched.
            if (!imageData.isLasso()) {

                if (imageData.getDepthBitmap() != null) {
                    Bitmap depthBitmap = imageData.getDepthBitmap();
                    // Rescales the crop size from preview pixels to depth pixels. A 500 px crop of
                    // a 1000 px preview with a 256 px depth map gives 128.
                    width = Math.round(width / previewWidth * depthBitmap.getWidth());
                    height = Math.round(height / previewHeight * depthBitmap.getHeight());

                    int[] pixels = new int[depthBitmap.getWidth() * depthBitmap.getHeight()];
                    depthBitmap.getPixels(pixels, 0, depthBitmap.getWidth(), 0, 0, depthBitmap.getWidth(), depthBitmap.getHeight());

                    runRotateFlipPerspective(pixels, depthBitmap.getWidth(), depthBitmap.getHeight(),
                            (4 - rotate) % 4, hFlip, vFlip, smartLasso, smartPerAngle);

                    bmp = Bitmap.createBitmap(Math.round(width), Math.round(height), Bitmap.Config.ARGB_8888);
                    Canvas can2 = new Canvas(bmp);
                    can2.save();
                    can2.rotate(-rotation, width / 2.0f, height / 2.0f);
                    can2.translate(width / 2.0f, height / 2.0f);
                    can2.translate(-transX * depthBitmap.getWidth(), -transY * depthBitmap.getHeight());
                    if (pixels.length >= depthBitmap.getWidth() * depthBitmap.getHeight()) {
                        Paint p = new Paint();
                        p.setAntiAlias(true);
                        p.setFilterBitmap(true);
                        p.setDither(true);
                        can2.drawBitmap(pixels, 0, depthBitmap.getWidth(), 0, 0, depthBitmap.getWidth(), depthBitmap.getHeight(), true, p);
                    }
                    can2.restore();
                    DecodeTask.saveImage(bmp);
                    imageData.setDepthBitmap(bmp);
                }
            }
        }
    }

    private void doCancelLasso() {
        mStateManager.setState(131072);

        mSmartContour = null;

        // -1 is the value these fields start with, before any smart result.
        mSmartFlipH = -1;
        mSmartFlipV = -1;
        mSmartRotate = -1;
        mSmartPerAngle = -1;

        mCurrState = 131077;

        changeCropRectAspect();

        mTouchPoints.clear();
        mTouchPointsOri.clear();

        mSmartWidget.clearTouchLines();
        mSmartWidget.clearEngineLines();
        // segEng is reset under this object's lock and only when it exists.
        synchronized (this) {
            if(segEng != null) {
                segEng.reset();
            }
        }
        mSmartApplied = false;
        mActionBarManager.enableDone(true);
        updateSmartLayout();
        setResetVisibility();

    }

    @Override
    public void doCancel() {
        if (mMode == 11) {
            if (Utils.isDoingCancelFromExecutor) {
                doCancel();
            }
        } else {
            if (mLayerManager.getmServiceId() == -1) {
                if (mCurrState >= 131086
                        && mCurrState < 131092) {
                    mRoundedSeekbar.setDegreeTilted(degree);

                    // doCancelLasso sets mCurrState to 131077, so the repeated cancel below takes
                    // a later branch instead of this one.
                    doCancelLasso();
                    if (Utils.isDoingCancelFromExecutor) {
                        doCancel();
                    }
                } else if (mCurrState >= 131092) {
                    mRoundedSeekbar.setDegreeTilted(degree);

                    mPreview.updatePerspective(mPerspectiveProgress);
                    mStateManager.setState(131072);

                    mRoundedSeekbar.setProgress(mProgress);
                    updatePerspectiveLayout();
                    mIsOnPerspectiveMode = false;
                    if (Utils.isDoingCancelFromExecutor) {
                        doCancel();
                    }
                } else if (mRotation == 0 && mTransX == 0 && mTransY == 0 && mScale == 1 && mRotate == 0 && mHFlip == 0 && mVFlip == 0 && !mSmartCropDone) {
                    mIsExiting = true;
                    mActionBarManager.enableDone(true);
                    startCancelAnimation(false, false);
                    mStateManager.mSubBtnLayout
                            .findViewById(R.id.sub_bottom_button_layout)
                            .setBackgroundResource(
                                    R.drawable.bottombar_submenu_bg);
                    mBgView.setVisibility(View.GONE);

                } else {
                    mIsExiting = true;
                    // A smart crop replaced the preview buffer, so it is reloaded from the current
                    // history event. Without an event, only resetOriginal runs.
                    if (mSmartCropDone) {
                        ImageData idata = mLayerManager.getImageData();
                        idata.resetOriginal();
                        HistoryEvent event = mHistoryManager
                                .getCurrentEvent(mLayerManager.getCurrLayer());
                        if (event != null) {
                            int width = event.getPreviewWidth();
                            int height = event.getPreviewHeight();
                            int[] buffer = FileHandler.getIntArray(event
                                    .getPreviewId());
                            idata.setPreviewBuffer(buffer, width, height, false);
                        }
                    }

                    mStateManager.mSubBtnLayout
                            .findViewById(R.id.sub_bottom_button_layout)
                            .setBackgroundResource(
                                    R.drawable.bottombar_submenu_bg);
                    mBgView.setVisibility(View.GONE);
                    mStateManager.setState(256);
                    if (Utils.isDoingCancelFromExecutor) {
                        // The flag is cleared before the response is sent, so a later cancel does
                        // not send it again.
                        Utils.isDoingCancelFromExecutor = false;
                        mLayerManager.sendResponseForNewInstance();
                    }

                    isFlipVer = false;
                    isFlipHor = false;
                }
            } else {
                if (mCurrState >= 131086
                        && mCurrState < 131092) {
                    doCancelLasso();
                } else if (mCurrState >= 131092) {
                    // In this branch the perspective goes back to 0, not to the stored
                    // mPerspectiveProgress.
                    mPreview.updatePerspective(0);

                    mStateManager.setState(131072);
                    mRoundedSeekbar.setProgress(mProgress);

                    updatePerspectiveLayout();
                } else {
                    mLayerManager.setResultAndExit(true);
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch() {
        super.onStartTrackingTouch();
        if (mCurrState < 131092)
            setMode(10);
    }

    @Override
    public void onStopTrackingTouch() {
        super.onStopTrackingTouch();
        float progress = mProgress;
        if (mCurrState >= 131092)
            progress = mPreview.getPerspective();

        // Snaps on release. Within 0.5 of the detected degree it snaps to that degree, outside
        // perspective states only. For example, 2.3 with degree 2.0 becomes 2.0. Otherwise 0.3
        // becomes 0, -0.7 becomes -1 and 0.8 becomes 1.
        if ((progress - degree) >= -0.5f && (progress - degree) < 0.5f && (mCurrState < 131092)) {
            progress = degree;
            updateProgress(progress);
        } else if (progress > -0.5 && progress < 0.5) {
            progress = 0;
            updateProgress(progress);
        } else if (progress < -0.5 && progress >= -1.0f) {
            progress = -1.0f;
            updateProgress(progress);
        } else if (progress >= 0.5 && progress < 1.0f) {
            progress = 1.0f;
            updateProgress(progress);
        }
        setMode(-1);
        setResetVisibility();
        mContext.requestRender();
    }

    @Override
    public void onDoubleTapSeekBar() {
        mRoundedSeekbar.setProgress(0);
    }

    public void updateProgress(float progress) {
        mRoundedSeekbar.setProgress(progress);
        // Highlight the degree text when the progress is near the detected tilt
        if (Math.abs(progress - degree) < 0.5f && degree != 0.0f && mRotate != 1 && mRotate != 3
                && mCurrState < 131092 && !mSmartCropDone && mPreview.getPerspective() == 0.0f) {
            ((TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber))
                    .setTextColor(Color.parseColor("#FFEC9222"));
            ((ImageView) mRoundSeekbarParent.findViewById(R.id.degree_icon))
                    .setColorFilter(Color.parseColor("#FFEC9222"));
            ((TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber_land))
                    .setTextColor(Color.parseColor("#FFEC9222"));
            ((ImageView) mRoundSeekbarParent.findViewById(R.id.degree_icon_land))
                    .setColorFilter(Color.parseColor("#FFEC9222"));
        } else {
            ((TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber))
                    .setTextColor(Color.parseColor("#CC252525"));
            ((ImageView) mRoundSeekbarParent.findViewById(R.id.degree_icon))
                    .setColorFilter(Color.parseColor("#CC252525"));
            ((TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber_land))
                    .setTextColor(Color.parseColor("#CC252525"));
            ((ImageView) mRoundSeekbarParent.findViewById(R.id.degree_icon_land))
                    .setColorFilter(Color.parseColor("#CC252525"));
        }
        // The label shows the negated progress. Anything that rounds to 0 shows "0", and a
        // progress of 1.234 shows "-1.23".
        float value = -progress;
        ((TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber))
                .setText(Math.round(value) == 0 ? String.format("%d", 0)
                        : String.format("%.02f", value));
        ((TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber_land))
                .setText(Math.round(value) == 0 ? String.format("%d", 0)
                        : String.format("%.02f", value));
    }

    @Override
    public void onSmoothProgressChange(float progress) {
        if (mPreview != null) {
            float rot = progress;
            // Math.round maps [-0.5, 0.5) to 0, so small turns such as 0.4 render unrotated.
            // mProgress still keeps the raw value.
            if (Math.round(rot) == 0) {
                rot = 0;
            }
            if (mCurrState < 131092) {
                mProgress = progress;
                mPreview.updateRotation(rot);
            } else {
                mPreview.updatePerspective(rot);
            }
        }
    }

    public void onBackPressed() {
        if (mStateManager.getState() == 131086) {
            mActionBarManager.enableDone(true);
        }
    }

    private void setMode(int mode) {
        mMode = mode;
        mPreview.setMode(mode);
        // The smart widget may be absent, so only the preview is always updated.
        if (mSmartWidget != null) {
            mSmartWidget.setMode(mode);
        }
    }

    /**
     * Shifts the corner slots left by one, so {0,1,2,3} becomes {1,2,3,0}. Four calls restore the
     * original order.
     */
    private void rotateClockwise() {
        int temp = mReferenceArray[0];
        mReferenceArray[0] = mReferenceArray[1];
        mReferenceArray[1] = mReferenceArray[2];
        mReferenceArray[2] = mReferenceArray[3];
        mReferenceArray[3] = temp;
    }

    /**
     * Swaps corners 0 with 3 and 1 with 2. Calling it twice restores the order.
     */
    private void flipHorizontal() {
        int temp = mReferenceArray[0];
        mReferenceArray[0] = mReferenceArray[3];
        mReferenceArray[3] = temp;
        temp = mReferenceArray[1];
        mReferenceArray[1] = mReferenceArray[2];
        mReferenceArray[2] = temp;
    }

    /**
     * Swaps corners 0 with 1 and 2 with 3. Calling it twice restores the order.
     */
    private void flipVertical() {
        int temp = mReferenceArray[0];
        mReferenceArray[0] = mReferenceArray[1];
        mReferenceArray[1] = temp;
        temp = mReferenceArray[2];
        mReferenceArray[2] = mReferenceArray[3];
        mReferenceArray[3] = temp;
    }

    private FloatBuffer getVertexBuffer() {
        float totalWidth = mContext.getScreenWidth();
        float totalHeight = mContext.getScreenHeight();

        // Corners are 0 top-left, 1 bottom-left, 2 bottom-right and 3 top-right, mapped to -1..1
        // with y up. The longer axis is stretched by the aspect ratio so units stay square. On a
        // 1080x1920 screen, top 0 gives y = 1.78.
        float[][] tmpFloats = new float[4][];
        if (totalWidth > totalHeight) {
            float aspectRatio = totalWidth / totalHeight;
            tmpFloats[0] = new float[] {
                    (2 * (mCurrentRect.left / totalWidth) - 1) * aspectRatio,
                    1 - (2 * mCurrentRect.top / totalHeight) };
            tmpFloats[1] = new float[] {
                    (2 * (mCurrentRect.left / totalWidth) - 1) * aspectRatio,
                    1 - (2 * (mCurrentRect.top + mCurrentRect.height()) / totalHeight) };
            tmpFloats[2] = new float[] { (2 * (mCurrentRect.left
                    + mCurrentRect.width()) / totalWidth - 1)
                    * aspectRatio,
                    1 - (2 * (mCurrentRect.top + mCurrentRect.height()) / totalHeight) };
            tmpFloats[3] = new float[] { (2 * (mCurrentRect.left
                    + mCurrentRect.width()) / totalWidth - 1)
                    * aspectRatio, 1 - (2 * mCurrentRect.top / totalHeight) };
        } else {
            float aspectRatio = totalHeight / totalWidth;
            tmpFloats[0] = new float[] { 2 * (mCurrentRect.left / totalWidth) - 1,
                    (1 - (2 * mCurrentRect.top / totalHeight)) * aspectRatio };
            tmpFloats[1] = new float[] { 2 * (mCurrentRect.left / totalWidth) - 1,
                    (1 - (2 * (mCurrentRect.top + mCurrentRect.height())
                            / totalHeight))
                            * aspectRatio };
            tmpFloats[2] = new float[] { 2 * (mCurrentRect.left
                    + mCurrentRect.width())
                    / totalWidth - 1,
                    (1 - (2 * (mCurrentRect.top + mCurrentRect.height())
                            / totalHeight))
                            * aspectRatio };
            tmpFloats[3] = new float[] { 2 * (mCurrentRect.left
                    + mCurrentRect.width())
                    / totalWidth - 1,
                    (1 - (2 * mCurrentRect.top / totalHeight)) * aspectRatio };
        }

        // tmp2 is the inverse of mReferenceArray: tmp2[i] is the slot j that holds corner i.
        int[] tmp2 = new int[4];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < mReferenceArray.length; j++) {
                if (mReferenceArray[j] == i) {
                    tmp2[i] = j;
                }
            }
        }

        // Six vertices of two floats each, at 4 bytes per float, makes 48 bytes. That is two
        // triangles, corners (1,3,0) and (1,2,3), which together cover the rectangle.
        FloatBuffer fb = ByteBuffer
                .allocateDirect(6 * 2 * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        fb.put(tmpFloats[tmp2[1]]);
        fb.put(tmpFloats[tmp2[3]]);
        fb.put(tmpFloats[tmp2[0]]);
        fb.put(tmpFloats[tmp2[1]]);
        fb.put(tmpFloats[tmp2[2]]);
        fb.put(tmpFloats[tmp2[3]]);
        ((Buffer) fb).position(0);

        return fb;
    }

    @Override
    public void onUpdate(float sc, float ro, float tX, float tY) {
        mScale = sc;
        mRotation = ro;
        mTransX = tX;
        mTransY = tY;

        Utils.l("sc, ro, tX, tY: " + sc + "," + ro + "," + tX + "," + tY);
        Utils.updateVertices(mImageVertices, mCurrentRect, mScale, mRotation, mTransX,
                mTransY);
        // The crop rect is refitted to the new transform only outside perspective mode.
        if (!mIsOnPerspectiveMode) {
            adjustCropRect(10);
        }
        updateCropWidget();
    }

    @Override
    public void onStateChange(int lastState, int state) {
        // Masking the low 8 bits passes every state from 131072 up to 131327 to the preview.
        if ((state & ~0xff) == 131072 && mPreview != null) {
            mPreview.setState(state);
        }

        super.onStateChange(lastState, state);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        mPreview.onScale(detector);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector keep delivering onScale events.
        mIsCropScaling = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        setResetVisibility();
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
            float arg3) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {
    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
            float arg3) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        long time = System.currentTimeMillis();
        // Double tap is only detected outside modes 0 to 7. Two taps less than 300 ms apart count
        // as one double tap.
        if (mMode != 0 && mMode != 1 && mMode != 3 && mMode != 2
                && mMode != 5 && mMode != 6 && mMode != 4 && mMode != 7) {
            if (time - mTapTime < 300) {
                mPinchHelper.onDoubleTap(event.getX(), event.getY());
                mContext.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        setResetVisibility();
                    }
                }, 300);

                // Zeroing the tap time keeps a third quick tap from counting as another double
                // tap.
                mTapTime = 0;
            } else {
                mTapTime = time;
            }
        } else {
            mTapTime = 0;
        }
        return false;
    }

    // Calculate matrix for transformations between screen and image buffer
    // coordinates
    private void calculateMatrices() {
        // Screen to Prev matrix
        mScreenToPrevMatrix.reset();

        ImageData imgData = mLayerManager.getImageData();
        // An odd mRotate is a quarter turn, so the preview's width and height trade places.
        int cropWidth = (mRotate % 2 == 0) ? imgData.getPreviewWidth() : imgData.getPreviewHeight();
        int cropHeight = (mRotate % 2 == 0) ? imgData.getPreviewHeight() : imgData.getPreviewWidth();

        // The steps go in this order: move the scaled crop rect to the origin, turn it about its
        // scaled center, then scale to preview pixels. With mScale 1, a 500 px wide rect and a
        // 1000 px crop width, x is doubled. mScale and the rect size must be nonzero, or the scale
        // becomes infinite.
        mScreenToPrevMatrix.setTranslate((mScale - 1) * mCurrentRect.width() / 2 - mTransX - mCurrentRect.left,
                (mScale - 1) * mCurrentRect.height() / 2 - mTransY - mCurrentRect.top);
        mScreenToPrevMatrix.postRotate(mRotation, mScale * mCurrentRect.width() / 2, mScale * mCurrentRect.height() / 2);
        mScreenToPrevMatrix.postScale(cropWidth / (mScale * mCurrentRect.width()), cropHeight / (mScale * mCurrentRect.height()));

        // Prev to Screen matrix
        mScreenToPrevMatrix.invert(mPreviewToScreenMatrix);
    }
}
