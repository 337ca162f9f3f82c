/*
 * Runs the crop tool for one image held in a shared ImageData. The tool has two kinds of input.
 * Rectangle crops go through a RectController. Freehand lasso and segmentation selections feed a
 * Segmentation engine and then Matting. Touch events are routed by the global ViewStatus sub mode:
 * either to the crop rect or to building a lasso path, which on lift is sampled into points for
 * the engine. The engine's contours and mask become mSegmenationPath, mSegmentationMask and the
 * bounding mCropFreeRoi. applyPreview crops or mattes the preview buffer, storing ROI fractions
 * and sizes that applyOriginal later replays on the original buffer after applying the stored
 * rotation and flips.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Xfermode;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.samsung.android.saiv.vision.Matting;
import com.samsung.android.saiv.vision.Segmentation;
import com.sec.android.mimage.photoretouching.Interface.ActionBarManager;
import com.sec.android.mimage.photoretouching.Interface.ImageDataInterface;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.util.QuramDrawUtil;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;

public class CropEffect {
    /**
     * Converted to pixels in setMinimumsizeForCrop, where it is also capped by the image's
     * on-screen size.
     */
    private static int CROP_MIN_SIZE = 52; // dp
    private static final int AVAILABLE_CROP_LASSO = 100;
    private ActionBarManager mActionBarManager;

    /**
     * Set through setSegmentMode. In touchCropMagnetic, 0 lets AUTO_SEGMENTATION run a fresh
     * whole-lasso segmentation. Any other value picks AUTO_SEGMENTATION, SEGMENTATION_ADD or
     * SEGMENTATION_REMOVE refinement of the current result.
     */
    private int mSegMentid = 0;

    /**
     * Rotation and flip codes stored by setRotation and handed to Engine.runRotateFlip in
     * applyOriginal; an mAngle of 1 or 3 swaps the output width and height.
     */
    private int mAngle;
    private int mFlipH;
    private int mFlipV;
    /**
     * After calculateRect, mRoiX and mRoiY hold the crop centre as fractions of the scaled image
     * size (0.5, 0.5 for a centred crop), which lets calculateOrgRect reuse them at original
     * resolution.
     */
    private float mRoiX, mRoiY, mRoiAngle;
    /**
     * Crop size in unscaled preview pixels, forced to at least 1 by calculateRect.
     */
    private int mRoiWidth, mRoiHeight;
    /**
     * Per-edge step sizes for the crop rect animation, filled by calculateanimationintertval and
     * applied once per frame by getRect.
     */
    float mAnimationIntervaltop = 0f;
    float mAnimationIntervalright = 0f;
    float mAnimationIntervalbottom = 0f;
    float mAnimationIntervalleft = 0f;
    /**
     * Reset and set to the requested step count by setCropHandlerAnimation.
     */
    public int noOfAnimation = 0;
    public int maxNoOfAnimation = 0;

    private ImageData mImageData = null;
    /**
     * One byte per preview pixel, allocated when the segmentation engine is created;
     * configurationChanged traces it back into a lasso path and segPathReset drops it.
     */
    private byte[] mTempPreviewMaskBuffer = null;

    /**
     * Bounding box of the segmentation contours in preview pixels; empty means nothing is
     * selected, and both apply methods crop and matte exactly this area.
     */
    private Rect mCropFreeRoi = null;
    /**
     * True from an ACTION_DOWN inside the preview until the next ACTION_UP or ACTION_CANCEL; while
     * true drawCropFreeBdry draws the raw stroke.
     */
    private boolean mStartSelect = false;
    /**
     * Freehand lasso outline; stored in touch coordinates while drawing and converted to preview
     * coordinates on lift when the image is straightened.
     */
    private Path mCropLassoPath = null;
    /**
     * Always built as a CropRectController here, which setStraightening, checkPinchZoomBoundary
     * and isTouchInsideImage rely on when they cast it.
     */
    private RectController mCropRect = null;
    /**
     * Contour tracer sized to the preview; created lazily by init, configurationChanged and
     * contourTrace.
     */
    private ChainContour mChain = null;

    private Context mContext = null;

    /**
     * Aspect ratio terms chosen by initFixedCrop and consumed by adjustRectWithRatio.
     */
    private int mFixedWidth = 0;
    private int mFixedHeight = 0;

    private int mTempWidth = 0;
    private int mTempHeight = 0;

    /**
     * When true, initFixedCrop swaps 4:3 to 3:4 and 16:9 to 9:16.
     */
    private boolean mToggleRotate = false;

    // for Lasso
    private Paint mLassoLinePaint_b = null;
    /**
     * The white solid stroke is drawn first and the black dashed stroke on top, so the lasso shows
     * as alternating black and white segments.
     */
    private Paint mLassoLinePaint_w = null;

    private Paint mCropDarkBackgroundPaint = null;
    private Paint mClearPaint = null;

    /**
     * Outer paint draws the crop border; inner paint draws the rule-of-thirds bands with a shadow
     * layer.
     */
    private Paint mRectOuterPaint = null;
    private Paint mRectInnerPaint = null;

    /**
     * Normal and pressed handle images decoded once in initResource.
     */
    private Bitmap mHandleBitmap = null;
    private Bitmap mHandleBitmapPress = null;

    /**
     * Each handle field points at either mHandleBitmap or mHandleBitmapPress;
     * setHandlerIconPressed switches which one, so none of them owns a bitmap of its own.
     */
    private Bitmap mHandler_LT = null;
    private Bitmap mHandler_RT = null;
    private Bitmap mHandler_LB = null;
    private Bitmap mHandler_RB = null;
    private Bitmap mHandler_L = null;
    private Bitmap mHandler_R = null;
    private Bitmap mHandler_T = null;
    private Bitmap mHandler_B = null;

    /**
     * True while a crop rect drag is in progress; its negation is passed to
     * getViewMatrixForStraighten when drawing.
     */
    public boolean mCropMove = false;
    public boolean mLassoMove = false;
    /**
     * Hit code from InitMoveObject: values of 1 or more start a drag, 2 to 9 select a single
     * handle icon, and values of -1 or lower size handles from the normal bitmap. Reset to 0 on
     * release.
     */
    private int mTouchType;
    boolean mTouchPressed = false;

    /**
     * Canvas roi in image space and the same rect mapped through the view transform; refreshed by
     * calculateSrcToDstDrawCanvasRoi.
     */
    private Rect mSrcDrawCanvasRect = null;
    private RectF mDstDrawCanvasRect = null;
    /**
     * Snapshot taken by saveROI and consumed by restoreROI.
     */
    private RectF mSaveROI;
    private int mSaveWidth, mSaveHeight;
    private boolean isAnimating = false;
    /**
     * Straighten angle in degrees and its zoom factor, used by getRotateMatrixMagnetic and
     * calculateRect.
     */
    private float mStraightenAngle = 0, mScale = 1;
    private Paint mLinePaint = null;
    private Segmentation segEng = null;
    private boolean mIsSuccessful = false;
    /**
     * Latest contours and alpha mask from the engine, plus a translucent ARGB copy of the mask
     * used only for drawing.
     */
    private ArrayList<Path> mSegmenationPath = null;
    private Bitmap mSegmentationMask = null;
    private Bitmap mSegmentationMaskDraw = null;
    /**
     * Sub mode recorded by init; the apply paths test this copy while touch and draw routing test
     * the global ViewStatus mode.
     */
    private int mSubMode = 0;
    /**
     * Target and currently shown crop rect in view coordinates; currentRect moves toward
     * rectToDraw while the handle animation runs.
     */
    private RectF rectToDraw, currentRect;

    public CropEffect(Context context, ImageData imgInfo) {
        mContext = context;
        mCropRect = new CropRectController(context, imgInfo, 1, false, this);

        mCropRect.setAngle(0);
        mCropRect.setRightTopRotate(false);
        // initResource stores mImageData, so it has to run before calculateSrcToDstDrawCanvasRoi,
        // which reads the draw canvas roi and view matrix from it.
        initResource(context, imgInfo, null);

        mSrcDrawCanvasRect = new Rect();
        mDstDrawCanvasRect = new RectF();
        // The two canvas rects must exist before this call, because it writes into them.
        calculateSrcToDstDrawCanvasRoi(true);
        mTempWidth = imgInfo.getPreviewWidth();
        mTempHeight = imgInfo.getPreviewHeight();
        rectToDraw = new RectF();
        currentRect = new RectF();
        mLinePaint = new Paint();
        // Straighten grid paint with a 1 dp stroke, used only when rotateEffect.draw runs during
        // straightening.
        mLinePaint.setStrokeWidth(mContext.getResources().getDisplayMetrics().density * 1);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(mContext.getResources().getColor(R.color.grid_color_for_straighten));
        mLinePaint.setShadowLayer(1.0f, 0.0f, 1.0f, mContext.getResources().getColor(R.color.shadow_color_crop));
        mLinePaint.setFilterBitmap(true);
    }

    public void setMinimumsizeForCrop() {
        // Minimum side is CROP_MIN_SIZE in pixels, but never larger than the image as drawn. For
        // example, if that converts to 156 px and the image shows 120 px wide, the minimum width
        // becomes 120.
        int minSize = QuramUtil.getDpToPixel(mContext, CROP_MIN_SIZE);
        RectF previewImage = new RectF(0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
        RectF deviceRect = transformRectToDevice(previewImage);
        float minWidth = Math.min(deviceRect.width(), minSize);
        float minHeight = Math.min(deviceRect.height(), minSize);
        mCropRect.setMinimumSize(minWidth, minHeight);
    }

    public RectF transformRectToDevice(RectF roi) {
        // First offsets by the draw canvas origin, then applies the view transform. For example,
        // roi (0,0,100,50) with a canvas at left 20, top 10 becomes (20,10,120,60) before the view
        // matrix maps it to the screen.
        Matrix m = new Matrix();
        m.postTranslate(mImageData.getDrawCanvasRoi().left, mImageData.getDrawCanvasRoi().top);
        RectF src = new RectF(roi);
        RectF deviceRoi = new RectF();
        m.mapRect(deviceRoi, src);
        src.set(deviceRoi);

        Matrix viewTransform = mImageData.getViewTransformMatrix();
        viewTransform.mapRect(deviceRoi, src);
        return deviceRoi;
    }

    public float[] transformPointToDevice(float x, float y) {
        // Point counterpart of transformRectToDevice: canvas offset first, then the view
        // transform.
        Matrix m = new Matrix();
        m.postTranslate(mImageData.getDrawCanvasRoi().left, mImageData.getDrawCanvasRoi().top);
        float[] src = new float[] {
                x, y
        };
        float[] devicePoint = new float[2];
        m.mapPoints(devicePoint, src);

        src[0] = devicePoint[0];
        src[1] = devicePoint[1];

        Matrix viewTransform = mImageData.getViewTransformMatrix();
        viewTransform.mapPoints(devicePoint, src);

        return devicePoint;
    }

    /**
     * Leaves every field unset; copy later fills the image data, rects, rotation, straighten and
     * segmentation mask state, but not paints, handle bitmaps, the chain, the lasso path or the
     * engine.
     */
    public CropEffect() {

    }

    public void copy(CropEffect crop) {
        // The ImageData reference is shared with the source instance rather than duplicated.
        mImageData = crop.mImageData;
        mCropFreeRoi = new Rect(crop.mCropFreeRoi);

        mCropRect = crop.mCropRect.copy();

        // The mask buffer is cloned only when this instance has none yet; an existing buffer is
        // kept as it is.
        if ((mTempPreviewMaskBuffer == null) && (crop.mTempPreviewMaskBuffer != null)) {
            mTempPreviewMaskBuffer = new byte[crop.mTempPreviewMaskBuffer.length];
            System.arraycopy(crop.mTempPreviewMaskBuffer, 0, mTempPreviewMaskBuffer, 0,
                    crop.mTempPreviewMaskBuffer.length);
        }
        mTempWidth = crop.mTempWidth;
        mTempHeight = crop.mTempHeight;

        mAngle = crop.mAngle;
        mFlipH = crop.mFlipH;
        mFlipV = crop.mFlipV;

        mRoiX = crop.mRoiX;
        mRoiY = crop.mRoiY;
        mRoiAngle = crop.mRoiAngle;
        mRoiWidth = crop.mRoiWidth;
        mRoiHeight = crop.mRoiHeight;
        mScale = crop.mScale;
        mStraightenAngle = crop.mStraightenAngle;
        if (crop.mSegmentationMask != null)
            mSegmentationMask = crop.mSegmentationMask.copy(Bitmap.Config.ALPHA_8, false);
        mSubMode = crop.mSubMode;
    }

    public RectController getCropRect() {
        return mCropRect;
    }

    public int[] getPreviewBuffer() {
        return (mImageData != null) ? mImageData.getPreviewInputBuffer() : null;
    }

    public int getPreviewWidth() {
        return (mImageData != null) ? mImageData.getPreviewWidth() : 0;
    }

    public int getPreviewHeight() {
        return (mImageData != null) ? mImageData.getPreviewHeight() : 0;
    }

    /**
     * Original-image dimensions, unlike the preview getters just above.
     */
    public int getWidth() {
        return (mImageData != null) ? mImageData.getOriginalWidth() : 0;
    }

    public int getHeight() {
        return (mImageData != null) ? mImageData.getOriginalHeight() : 0;
    }

    /**
     * Initialize for crop effect
     * 
     * @param cropType
     *            sub mode
     * @param imgInfo
     */
    public void init(int cropType, ImageData imgInfo) {
        // Drops any lasso path and chain first. Everything below works on mImageData from the
        // constructor.
        freeResource();
        Rect roi = new Rect();

        if (roi != null) {
            // Centres a preview-sized rect in the draw canvas. For example, a canvas 1080 wide
            // with an 800-wide preview gives left 140 and right 940.
            roi.left = (mImageData.getDrawCanvasRoi().width() - mImageData.getPreviewWidth()) / 2;
            roi.right = roi.left + mImageData.getPreviewWidth();
            roi.top = (mImageData.getDrawCanvasRoi().height() - mImageData.getPreviewHeight()) / 2;
            roi.bottom = roi.top + mImageData.getPreviewHeight();
        }

        // The global mode must be set before rotateFixedCrop, which reads ViewStatus rather than
        // mSubMode to pick the ratio.
        ViewStatus.SubMode.setMode(cropType);
        mSubMode = cropType;

        switch (cropType) {
            case ViewStatus.SubMode.CROP_BUTTON:
            case ViewStatus.SubMode.CROP_DYNAMIC_RATIO:
            case ViewStatus.SubMode.CROP_AUTOREFRAME:
            case ViewStatus.SubMode.CROP_FREE:
                // Free modes start with the whole preview selected and unrestricted handles.
                mCropRect.setRectRoi(roi);
                mCropRect.setFreeRect(true);
                break;

            case ViewStatus.SubMode.CROP_ONEBYONE:
            case ViewStatus.SubMode.CROP_FOURBYTHREE:
            case ViewStatus.SubMode.CROP_SIXTEENBYNINE:
            case ViewStatus.SubMode.CROP_IMAGE_RATIO:
                // Only the three fixed ratios are reshaped. CROP_IMAGE_RATIO keeps the full
                // preview rect, which already has the image's own ratio.
                rotateFixedCrop(mImageData, roi);
                mCropRect.setRectRoi(roi);
                mCropRect.setFreeRect(false);
                break;
        }
    }// end init

    /**
     * Samples all paths and joins their points into one array.
     * 
     * @param list
     * @return concatenated x/y point array, or null if there are no points
     */
    private int[] generatePoints(ArrayList<Path> list) {
        // A null list yields null. So does a list whose sampled arrays total zero length, letting
        // callers skip the engine call.
        if (list == null) {
            return null;
        } else {
            ArrayList<int[]> tempPointList = new ArrayList<int[]>();
            int size = 0;
            for (Path path : list) {
                int[] pathPointList = generatePoints(path, false);
                if (pathPointList != null) {
                    tempPointList.add(pathPointList);
                    size += pathPointList.length;
                }
            }
            if (size < 1) {
                return null;
            }
            // Joins the arrays end to end. For example, paths sampled to 400 and 600 ints give one
            // 1000-int array of interleaved x,y pairs.
            int pointList[] = new int[size];
            size = 0;
            for (int[] points : tempPointList) {
                System.arraycopy(points, 0, pointList, size, points.length);
                size += points.length;
            }
            return pointList;
        }
    }

    /**
     * Samples points along a path.
     * 
     * @param inputPath
     * @return x/y point array
     */
    private int[] generatePoints(Path inputPath, boolean isClosed) {
        // Takes maxCount evenly spaced samples along the path, where maxCount is twice the longer
        // bounds side. For example, 150x100 bounds and a length of 500 give 300 samples every 1.67
        // units, stored as 600 truncated ints.
        PathMeasure pm = new PathMeasure(inputPath, isClosed);

        float length = pm.getLength();
        float distance = 0;
        RectF pathBounds = new RectF();

        inputPath.computeBounds(pathBounds, false);

        int pathWidth = (int) pathBounds.width();
        int pathHeight = (int) pathBounds.height();

        int maxCount;
        if (pathWidth > pathHeight)
            maxCount = pathWidth * 2;
        else
            maxCount = pathHeight * 2;

        // Zero-size bounds give maxCount 0; the loop then never runs and an empty array comes
        // back.
        float speed = length / maxCount;
        float[] points = new float[2];

        int[] pointList = new int[maxCount * 2];

        int counter = 0;
        while ((distance < length) && (counter < maxCount)) {
            pm.getPosTan(distance, points, null);
            pointList[counter * 2] = (int) (points[0]);
            pointList[counter * 2 + 1] = (int) (points[1]);
            counter++;
            distance += speed;
        }
        return pointList;
    }

    private Matrix getRotateMatrixMagnetic() {
        // Maps a point into straightened preview space. Its offset from the preview centre is
        // divided by mScale and rotated by minus mStraightenAngle, then moved back. For example,
        // with mScale 2, angle 0 and width 800, x 600 maps to (600-400)/2+400 = 500.
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.setScale(1 / mScale, 1 / mScale);
        rotateMatrix.postTranslate(-1 / mScale * mImageData.getPreviewWidth() / 2, -1 / mScale
                * mImageData.getPreviewHeight() / 2);
        rotateMatrix.postRotate(-mStraightenAngle);
        rotateMatrix.postTranslate(mImageData.getPreviewWidth() / 2, mImageData.getPreviewHeight() / 2);
        return rotateMatrix;
    }

    public void onAutoSegmenentTouch() {
        // Reruns automatic segmentation on the current contours. segEng must already exist, since
        // segEngineInvoke calls it without a null check.
        int[] points = generatePoints(mSegmenationPath);
        if (points != null) {
            segEngineReset();
            segEngineInvoke(Segmentation.Mode.AUTO_LOOP_FG, points);
        }
    }

    public void setSegmentMode(int id) {
        mSegMentid = id;
    }

    public int getSegmentMode() {
        return mSegMentid;
    }

    public void segEngineReset() {
        if (segEng != null)
            segEng.reset();
    }

    private void segEngineInvoke(Segmentation.Mode mode, int[] points) {
        // The contour and mask are read from static Segmentation.Result fields, so they reflect
        // the engine's latest run and are stored even when it fails.
        mIsSuccessful = segEng.process(mode, points);
        mSegmenationPath = Segmentation.Result.segmentContour;
        mSegmentationMask = Segmentation.Result.maskBitmap;
        if (mIsSuccessful) {
            createSegmentationMask();
            RectF tempImageBounds = new RectF();
            RectF imageBounds = new RectF();
            // Unions all contour bounds into one box. For example, (10,20,110,80) and
            // (50,60,200,150) give mCropFreeRoi (10,20,200,150) after truncation to ints.
            for (Path path : mSegmenationPath) {
                path.computeBounds(tempImageBounds, false);
                imageBounds.union(tempImageBounds);
            }
            mCropFreeRoi = new Rect((int) imageBounds.left, (int) imageBounds.top, (int) imageBounds.right,
                    (int) imageBounds.bottom);
        }
    }

    private void createSegmentationMask() {
        resetMaskDraw();
        // Builds the drawable overlay. Any pixel with a nonzero mask value becomes half-opaque
        // black (alpha 0x80), and zero pixels stay fully transparent.
        mSegmentationMaskDraw = mSegmentationMask.copy(Bitmap.Config.ARGB_8888, true);
        int[] maskPixels = new int[mSegmentationMaskDraw.getWidth() * mSegmentationMaskDraw.getHeight()];
        mSegmentationMaskDraw.getPixels(maskPixels, 0, mSegmentationMaskDraw.getWidth(), 0, 0,
                mSegmentationMaskDraw.getWidth(), mSegmentationMaskDraw.getHeight());
        for (int i = 0; i < maskPixels.length; i++) {
            maskPixels[i] = (maskPixels[i] == 0 ? 0 : 0x80000000);
        }
        mSegmentationMaskDraw.setPixels(maskPixels, 0, mSegmentationMaskDraw.getWidth(), 0, 0,
                mSegmentationMaskDraw.getWidth(), mSegmentationMaskDraw.getHeight());
    }

    private void resetMaskDraw() {
        if (mSegmentationMaskDraw != null)
            mSegmentationMaskDraw = QuramUtil.recycleBitmap(mSegmentationMaskDraw);
    }

    public void calculateInitialValues(boolean mFirst) {
        // Maps the controller's draw roi through the view transform into rectToDraw. With mFirst,
        // currentRect is set to that same object, so the shown rect starts at the target.
        RectF drawRectRoi = mCropRect.getDrawROI();
        Matrix viewTransform = mImageData.getViewTransformMatrix();
        RectF drawRoi = new RectF();
        viewTransform.mapRect(drawRoi, drawRectRoi);
        if (mFirst) {
            currentRect = drawRoi;
        }
        rectToDraw = drawRoi;

    }

    /**
     * Initialize for crop effect
     * 
     * @param cropType
     *            sub mode
     */
    public void init(int cropType) {
        // Only CROP_LASSO resets state here: it frees the old path and chain, then starts an empty
        // selection and a chain sized to the preview. Other modes just record the mode.
        ViewStatus.SubMode.setMode(cropType);
        mSubMode = cropType;

        // init for Lasso
        if (cropType == ViewStatus.SubMode.CROP_LASSO) {
            freeResource();
            mCropFreeRoi = new Rect();
            mCropFreeRoi.setEmpty();
            mCropLassoPath = new Path();
            mChain = new ChainContour();
            mChain.init(mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
        }
    }

    /**
     * Free resource
     */
    public void freeResource() {
        if (mCropLassoPath != null) {
            // Clears the path's contents before dropping the reference.
            mCropLassoPath.rewind();
            mCropLassoPath = null;
        }

        if (mChain != null) {
            mChain.destroy();
            mChain = null;
        }
    }

    public void segEngineInit(Bitmap image) {
        // Creates the engine only once. Later calls do nothing, even with a different bitmap. An
        // exception is printed and swallowed, leaving segEng null.
        try {
            if (segEng == null) {
                segEng = Segmentation.getInstance(image);
                // One byte per pixel, for example 750,000 bytes for a 1000x750 preview.
                mTempPreviewMaskBuffer = new byte[image.getWidth() * image.getHeight()];
                mTempWidth = image.getWidth();
                mTempHeight = image.getHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void segEngineRelease() {
        // Resets the engine before releasing it, then clears every stored result through
        // segPathReset.
        if (segEng != null) {
            segEng.reset();
            segEng.release();
            segEng = null;
        }
        segPathReset();
    }

    public void segPathReset() {
        // Drops the mask buffer, the contours, the mask and its drawable overlay together.
        mTempPreviewMaskBuffer = null;
        if (mSegmenationPath != null)
            mSegmenationPath = null;
        if (mSegmentationMask != null)
            mSegmentationMask = QuramUtil.recycleBitmap(mSegmentationMask);
        resetMaskDraw();
    }

    public void Destroy() {
        if (mCropRect != null) {
            // Destroys the controller, releases the engine and results, and recycles the two
            // handle bitmaps; the eight handle fields only alias those two.
            mCropRect.destroy();
        }
        mCropRect = null;

        segEngineRelease();

        if (mCropLassoPath != null) {
            mCropLassoPath.reset();
            mCropLassoPath.close();
        }
        if (mChain != null) {
            mChain.destroy();
            mChain = null;
        }
        QuramUtil.recycleBitmap(mHandleBitmap);
        QuramUtil.recycleBitmap(mHandleBitmapPress);
        QuramUtil.recycleBitmap(mHandler_LT);
        QuramUtil.recycleBitmap(mHandler_RT);
        QuramUtil.recycleBitmap(mHandler_LB);
        QuramUtil.recycleBitmap(mHandler_RB);
        QuramUtil.recycleBitmap(mHandler_L);
        QuramUtil.recycleBitmap(mHandler_R);
        QuramUtil.recycleBitmap(mHandler_T);
        QuramUtil.recycleBitmap(mHandler_B);
        // The handle fields are nulled after recycling so no later draw reaches the recycled
        // bitmaps through them.
        mHandler_LT = mHandler_RT = mHandler_LB = mHandler_RB = mHandler_L = mHandler_R = mHandler_T = mHandler_B = null;
        mActionBarManager = null;

        mCropLassoPath = null;
        mLassoLinePaint_b = null;
        mLassoLinePaint_w = null;
        mRectOuterPaint = null;
        mRectInnerPaint = null;
        mCropDarkBackgroundPaint = null;
    }

    public void rotateCropRect() {
        // Recentres a full-preview rect in the draw canvas, zeroes the controller angle, then lets
        // rotateFixedCrop reshape it for the current fixed ratio.
        Rect roi = new Rect();
        int left = (mImageData.getDrawCanvasRoi().width() - mImageData.getPreviewWidth()) / 2;
        int top = (mImageData.getDrawCanvasRoi().height() - mImageData.getPreviewHeight()) / 2;
        roi.set(left, top, left + mImageData.getPreviewWidth(), top + mImageData.getPreviewHeight());

        mCropRect.setAngle(0);
        rotateFixedCrop(mImageData, roi);
        mCropRect.setRectRoi(roi);

    }

    public int getAngle() {
        // Returns 0 once the controller is gone.
        int angle = 0;

        if (mCropRect != null) {
            angle = mCropRect.getAngle();
        }
        return angle;
    }

    public RectF getOriginalRoi() {
        // These pass-throughs, unlike getAngle, do not check the controller for null, so they need
        // a live controller.
        return (mCropRect.getOriginalRoi());
    }

    public PointF getOriginalCenter() {
        return (mCropRect.getOriginalCenter());
    }

    public PointF getOrgDestPt1() {
        return (mCropRect.getOrgDestPt1());
    }

    public PointF getOrgDestPt2() {
        return (mCropRect.getOrgDestPt2());
    }

    public PointF getOrgDestPt3() {
        return (mCropRect.getOrgDestPt3());
    }

    public PointF getOrgDestPt4() {
        return (mCropRect.getOrgDestPt4());
    }

    /**
     * In sub mode CROP_LASSO the chain is recreated. A dropped path is rebuilt by tracing the saved
     * mask over the whole preview.
     */
    public void configurationChanged() {
        // Lasso mode keeps its selection by rebuilding missing objects, while other modes let the
        // controller recompute its rect.
        switch (ViewStatus.SubMode.getSubMode()) {
            case ViewStatus.SubMode.CROP_LASSO: {
                int prevWidth = mImageData.getPreviewWidth();
                int prevHeight = mImageData.getPreviewHeight();
                if (mChain == null) {
                    mChain = new ChainContour();
                    mChain.init(prevWidth, prevHeight);
                }
                if (mCropLassoPath == null) {
                    mCropLassoPath = new Path();
                    contourTrace(mTempPreviewMaskBuffer, prevWidth, prevHeight,
                            new Rect(0, 0, prevWidth, prevHeight), mCropLassoPath, null, mImageData, false);
                }
            }
                break;
            default: {
                if (mCropRect != null) {
                    mCropRect.configurationChanged();
                }
            }
                break;
        }
        // Passes true so the source rect is re-read from the new draw canvas roi; pinchZoom passes
        // false and only remaps the old one.
        calculateSrcToDstDrawCanvasRoi(true);
    }

    public boolean pinchZoom() {
        boolean ret = false;

        if (mCropRect != null) {
            // Code 0 hits the default case, which restores every handle to the normal icon while
            // fingers are down.
            if (mTouchPressed)
                setHandlerIconPressed(0);
            ret = mCropRect.pinchZoom();
        }
        // The canvas rect itself is unchanged by a pinch; only its on-screen mapping is refreshed.
        calculateSrcToDstDrawCanvasRoi(false);
        return ret;
    }

    /**
     * Sub modes AUTO_SEGMENTATION and CROP_LASSO take freehand input, and every other mode drives the crop
     * rect.
     */
    public void touch(MotionEvent event) {
        // Routing reads the global ViewStatus mode, not mSubMode.
        switch (ViewStatus.SubMode.getSubMode()) {
            case ViewStatus.SubMode.AUTO_SEGMENTATION:
            case ViewStatus.SubMode.CROP_LASSO: {
                touchCropMagnetic(event);
            }
                break;
            default: {
                touchCropRect(event);
            }
                break;
        }

    }

    /**
     * Only CROP_ONEBYONE to CROP_SIXTEENBYNINE get a ratio-adjusted rect. Other sub modes pass roi through
     * unchanged.
     */
    public void rotateFixedCrop(ImageData imgInfo, Rect roi) {
        // Tests the global sub mode. initFixedCrop sets mFixedWidth and mFixedHeight before
        // reshaping, so another mode cannot reuse ratio terms left over from an earlier call.
        if ((ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CROP_ONEBYONE)
                || (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CROP_FOURBYTHREE)
                || (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CROP_SIXTEENBYNINE)) {
            initFixedCrop(imgInfo, roi);
        }
        mCropRect.setRectRoi(roi);
    }

    public boolean isSegmentationReadyForApply() {
        // Needs contours, a mask and a selection box at least 10 px on each side; a 9x50 box
        // fails. mCropFreeRoi must be non-null by then.
        return mSegmenationPath != null && mSegmentationMask != null
                && !isMinimumForSegmentation(mCropFreeRoi.width(), mCropFreeRoi.height());
    }

    /**
     * For sub modes CROP_LASSO and AUTO_SEGMENTATION, the preview becomes the matted cut-out of
     * mCropFreeRoi at crop size. Other modes crop through calculateRect and always return true.
     */
    public boolean applyPreview() {
        boolean ret = false;

        if ((ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CROP_LASSO)
                || (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.AUTO_SEGMENTATION)) {
            // An empty selection leaves the preview unchanged and returns false.
            if (!mCropFreeRoi.isEmpty()) {
                int resultWidth = mCropFreeRoi.width();
                int resultHeight = mCropFreeRoi.height();
                Bitmap mattePreviewImage = Bitmap.createBitmap(resultWidth, resultHeight,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(mattePreviewImage);
                // Source and destination rects have the same size, so the selected area is copied
                // at 1:1 scale.
                canvas.drawBitmap(mImageData.getPreviewBitmap(), mCropFreeRoi, new Rect(0, 0, resultWidth,
                        resultHeight), null);
                Bitmap maskBitmap = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ALPHA_8);
                Canvas canvas1 = new Canvas(maskBitmap);
                // The full-preview mask is cut to the same area, so mask and image pixels line up.
                canvas1.drawBitmap(mSegmentationMask, mCropFreeRoi, new Rect(0, 0, resultWidth, resultHeight),
                        null);
                // On a matting failure the preview buffer is left unchanged and false is returned,
                // but textures are still reloaded below.
                if (doMatte(mattePreviewImage, maskBitmap)) {
                    int[] outBuffer = new int[resultWidth * resultHeight];
                    mattePreviewImage.getPixels(outBuffer, 0, resultWidth, 0, 0, resultWidth, resultHeight);
                    mImageData.updatePreviewBuffer(outBuffer, resultWidth, resultHeight);
                    ret = true;
                }
                // Both scratch bitmaps are recycled on every path once the pixels have been read
                // out.
                mattePreviewImage.recycle();
                maskBitmap.recycle();
            }
        } else {
            // Rect modes crop through calculateRect, which also stores the ROI values
            // applyOriginal needs later.
            calculateRect(mImageData);
            ret = true;
        }
        // Runs in every branch so the textures match whatever buffer ImageData now holds.
        mImageData.loadTextures(mContext);
        return ret;
    }

    /**
     * Rebuilds the preview from the current original. This does not run for sub modes CROP_LASSO
     * and AUTO_SEGMENTATION, and it returns true for every other mode even when nothing changed.
     */
    public boolean updatePreviewAfterOriginal() {
        boolean z = false;
        if (mSubMode != ViewStatus.SubMode.CROP_LASSO
                && mSubMode != ViewStatus.SubMode.AUTO_SEGMENTATION) {
            int originalWidth = mImageData.getOriginalWidth();
            int originalHeight = mImageData.getOriginalHeight();
            int previewWidth = mImageData.getPreviewWidth();
            int previewHeight = mImageData.getPreviewHeight();

            int totalOriginalSize = originalWidth * originalHeight;
            // Only an original with more pixels than the current preview rebuilds it; otherwise
            // nothing changes, yet true is still returned.
            if (totalOriginalSize > previewWidth * previewHeight) {
                if (totalOriginalSize > QuramUtil.MAX_PREVIEW_SIZE) {
                    // Scales each side by the square root of the area ratio. An original four
                    // times over the limit in area gives scaleDown 2, so 4000x3000 becomes
                    // 2000x1500.
                    double scaleDown = Math.sqrt((float) totalOriginalSize / QuramUtil.MAX_PREVIEW_SIZE);
                    int scaledWidth = (int) (originalWidth / scaleDown);
                    int scaledHeight = (int) (originalHeight / scaleDown);
                    Bitmap originalImage = Bitmap.createBitmap(originalWidth, originalHeight,
                            Bitmap.Config.ARGB_8888);
                    originalImage.setPixels(mImageData.getOriginalInputData(), 0, originalWidth, 0, 0,
                            originalWidth, originalHeight);
                    Bitmap tmp = Bitmap.createScaledBitmap(originalImage, scaledWidth, scaledHeight, true);
                    int[] argb = new int[tmp.getWidth()
                            * tmp.getHeight()];
                    tmp.getPixels(argb, 0, tmp.getWidth(), 0, 0, tmp.getWidth(),
                            tmp.getHeight());
                    tmp.recycle();
                    originalImage.recycle();
                    // The main-looper Handler is passed only on this downscaled path; the unscaled
                    // path below uses the plain overload.
                    mImageData.updatePreviewBuffer(argb, scaledWidth, scaledHeight, new Handler(
                            Looper.getMainLooper()));
                    // Recomputes the original-to-preview ratio from the new preview width so later
                    // ROI conversions match.
                    mImageData.updateOrgToPreviewRatio(scaledWidth);

                } else {
                    mImageData.updatePreviewBuffer(mImageData.getOriginalInputData(), originalWidth,
                            originalHeight);
                    mImageData.updateOrgToPreviewRatio(originalWidth);
                }
            }
            z = true;
        }
        return z;
    }

    private boolean doMatte(Bitmap inputImage, Bitmap maskImage) {
        boolean ret = true;
        Paint alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_OUT keeps each input pixel scaled by one minus the matte's alpha. Where the matte is
        // opaque the pixel turns transparent; where it is clear the pixel stays.
        alphaPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        Canvas canvas = new Canvas(inputImage);
        try {
            long curr = System.currentTimeMillis();
            Bitmap matte = Matting.doMatting(inputImage, maskImage);
            long elapsed = System.currentTimeMillis() - curr;
            canvas.drawBitmap(matte, 0, 0, alphaPaint);
            alphaPaint.setXfermode(null);
            matte.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    public int[] applyOriginal() {
        float originalToPreviewRatio = mImageData.getOriginalToPreviewRatio();
        // Rotation and flips apply to the original first, so the crop that follows works on the
        // rotated image. For example, 4000x3000 with mAngle 1 becomes 3000x4000.
        if (mAngle != 0 || mFlipV != 0 || mFlipH != 0) {
            int[] input = mImageData.getOriginalInputData();
            int OriginalWidth = mImageData.getOriginalWidth();
            int OriginalHeight = mImageData.getOriginalHeight();
            int[] output = new int[input.length];
            System.arraycopy(input, 0, output, 0, input.length);
            Engine.runRotateFlip(output, OriginalWidth, OriginalHeight, mAngle, mFlipH, mFlipV);
            int rotatedWidth, rotatedHeight;
            if (mAngle == 1 || mAngle == 3) {
                rotatedWidth = OriginalHeight;
                rotatedHeight = OriginalWidth;
            } else {
                rotatedWidth = OriginalWidth;
                rotatedHeight = OriginalHeight;
            }
            RotateEffect.ApplyRotateInfo ret = new RotateEffect.ApplyRotateInfo(output, rotatedWidth, rotatedHeight,
                    mImageData.getDrawCanvasRoi());
            mImageData.updateOriginalBuffer(ret.getRotatedBuff(), ret.getRotatedWidth(),
                    ret.getRotatedHeight());
        }
        // The branch tests mSubMode, captured by init, rather than the global mode.
        if (mSubMode == ViewStatus.SubMode.CROP_LASSO
                || mSubMode == ViewStatus.SubMode.AUTO_SEGMENTATION) {
            if (!mCropFreeRoi.isEmpty()) {
                long curr = System.currentTimeMillis();
                float scale = originalToPreviewRatio;
                Rect originalMaskRoi = new Rect();
                // Preview coordinates are divided by the ratio to reach original pixels. With a
                // ratio of 0.25, preview box (100,40,300,240) becomes (400,160,1200,960), which is
                // 800x800.
                originalMaskRoi.set((int) (mCropFreeRoi.left / scale), (int) (mCropFreeRoi.top / scale),
                        (int) (mCropFreeRoi.right / scale), (int) (mCropFreeRoi.bottom / scale));
                int resultWidth = originalMaskRoi.width();
                int resultHeight = originalMaskRoi.height();

                Bitmap matteOriginalImage = Bitmap.createBitmap(resultWidth, resultHeight,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(matteOriginalImage);
                // The offset row*width+left plus a stride of the original width copies just the
                // ROI block straight from the full pixel array.
                matteOriginalImage.setPixels(mImageData.getOriginalInputData(),
                        (mImageData.getOriginalWidth() * originalMaskRoi.top + originalMaskRoi.left),
                        mImageData.getOriginalWidth(), 0, 0, resultWidth, resultHeight);
                Bitmap originalSegmentationMask = Bitmap.createBitmap(resultWidth, resultHeight,
                        Bitmap.Config.ALPHA_8);
                Canvas canvas1 = new Canvas(originalSegmentationMask);
                // The preview-resolution mask is scaled up from mCropFreeRoi to the original-size
                // ROI so it lines up with the copied pixels.
                canvas1.drawBitmap(mSegmentationMask, mCropFreeRoi, new Rect(0, 0, resultWidth, resultHeight),
                        null);
                // If matting fails, the original keeps any rotation applied above but is not
                // cropped.
                if (doMatte(matteOriginalImage, originalSegmentationMask)) {
                    int[] outBuffer = new int[resultWidth * resultHeight];
                    matteOriginalImage.getPixels(outBuffer, 0, resultWidth, 0, 0, resultWidth, resultHeight);
                    mImageData.updateOriginalBuffer(outBuffer, resultWidth, resultHeight);
                }
                matteOriginalImage.recycle();
                originalSegmentationMask.recycle();
                long elapsed = System.currentTimeMillis() - curr;
            }
        } else {
            // Uses the mRoiX, mRoiY, mRoiWidth and mRoiHeight stored by calculateRect during
            // applyPreview.
            calculateOrgRect(mImageData, originalToPreviewRatio);
        }
        // When QuramUtil.isCropArtifactRequired holds, the preview is rebuilt from the new
        // original.
        if (QuramUtil.isCropArtifactRequired()) {
            updatePreviewAfterOriginal();
        }
        return (mImageData.getOriginalInputData());
    }

    public void drawCropFreeBdry(Canvas canvas, Bitmap viewBitmap, Bitmap greyBitmap, Paint paint,
            RotateEffect rotateEffect) {
        // After a stroke ends, this branch draws the overlay and outline only if a selection, a
        // view bitmap and a path all exist. While a stroke is in progress it draws just the raw
        // path.
        if (!mStartSelect) {
            if (!mCropFreeRoi.isEmpty() && viewBitmap != null && mCropLassoPath != null) {
                Matrix m = new Matrix();
                // The path stays in stored coordinates; only a transformed copy in screen space is
                // drawn.
                m.postConcat(mImageData.getSupMatrixBasedOnViewTransform());
                Path dst = new Path();
                mCropLassoPath.transform(m, dst);
                if (mSegmentationMaskDraw != null) {
                    // During active straightening the overlay is skipped and only the outline is
                    // drawn.
                    if (!rotateEffect.isStraightening()) {
                        if (rotateEffect.mImageStraightned()) {
                            Matrix supMatrixBasedOnViewTransform = rotateEffect
                                    .getViewMatrixForStraighten(this, !mCropMove);
                            QuramDrawUtil.drawImageBasedonMatrix(canvas, mSegmentationMaskDraw,
                                    supMatrixBasedOnViewTransform, mImageData, paint);
                        } else {
                            QuramDrawUtil.drawImage(canvas, mSegmentationMaskDraw, mImageData, null);
                        }
                    }
                }
                canvas.drawPath(dst, mLassoLinePaint_w);
                canvas.drawPath(dst, mLassoLinePaint_b);
            }
        } else {
            // mStartSelect is set only after touchCropMagnetic has created the path, so
            // mCropLassoPath is non-null here.
            Path path = new Path();
            Matrix m = new Matrix();
            m.postConcat(mImageData.getSupMatrixBasedOnViewTransform());
            mCropLassoPath.transform(m, path);
            canvas.drawPath(path, mLassoLinePaint_w);
            canvas.drawPath(path, mLassoLinePaint_b);
        }
    }

    public void drawCropMagnetic(Canvas canvas, Bitmap greyBitmap, Paint paint, RotateEffect rotateEffect) {
        Matrix supMatrixBasedOnViewTransform = null;
        // Uses the straighten view matrix whenever straightening is in progress or already
        // applied, so overlays follow the tilted image.
        if (rotateEffect.isStraightening() || rotateEffect.mImageStraightned()) {
            supMatrixBasedOnViewTransform = rotateEffect.getViewMatrixForStraighten(this, !mCropMove);
        } else {
            supMatrixBasedOnViewTransform = mImageData.getSupMatrixBasedOnViewTransform();
        }
        // After a successful run the overlay is drawn, then every contour with the white and
        // dashed black strokes. If segmentation failed but an old overlay exists, the grey image
        // is drawn instead.
        if (mIsSuccessful && mSegmenationPath != null) {
            Path path = new Path();
            int i, size = mSegmenationPath.size();
            if (mSegmentationMaskDraw != null) {
                if (rotateEffect.mImageStraightned()) {
                    QuramDrawUtil.drawImageBasedonMatrix(canvas, mSegmentationMaskDraw,
                            supMatrixBasedOnViewTransform, mImageData, paint);
                } else {
                    QuramDrawUtil.drawImage(canvas, mSegmentationMaskDraw, mImageData, null);
                }
            }
            for (i = 0; i < size; i++) {
                // Path.transform with a destination replaces that path's contents, so one Path
                // object is reused for each contour.
                mSegmenationPath.get(i).transform(supMatrixBasedOnViewTransform, path);
                canvas.drawPath(path, mLassoLinePaint_w);
                canvas.drawPath(path, mLassoLinePaint_b);
            }
        } else if (mSegmentationMaskDraw != null) {
            if (rotateEffect.mImageStraightned())
                QuramDrawUtil.drawImageBasedonMatrix(canvas, greyBitmap, supMatrixBasedOnViewTransform,
                        mImageData, paint);
            else
                QuramDrawUtil.drawImage(canvas, greyBitmap, mImageData, null);
        }
        // The null viewBitmap means this call draws only an in-progress stroke; a finished
        // selection is shown by the contour drawing above.
        drawCropFreeBdry(canvas, null, greyBitmap, paint, rotateEffect);
    }

    public void calculateanimationintertval(float noOfOffset) {
        // Each edge moves by its distance divided by the step count. For example, a top going from
        // 100 to 140 in 4 steps moves 10 per frame.
        mAnimationIntervaltop = Math.abs(currentRect.top - rectToDraw.top) / noOfOffset;
        mAnimationIntervalright = Math.abs(currentRect.right - rectToDraw.right) / noOfOffset;
        mAnimationIntervalbottom = Math.abs(currentRect.bottom - rectToDraw.bottom) / noOfOffset;
        mAnimationIntervalleft = Math.abs(currentRect.left - rectToDraw.left) / noOfOffset;
    }

    public Matrix getDrawMatrix(Matrix rotateMatrix) {
        // Sup matrix first, then the given rotation, then the view transform; postConcat applies
        // each one after the previous ones.
        Matrix matrix = new Matrix();
        matrix.set(mImageData.getSupMatrix());
        matrix.postConcat(rotateMatrix);
        matrix.postConcat(mImageData.getViewTransformMatrix());
        return matrix;
    }

    public void drawCropImageWithBackground(Canvas canvas, Bitmap viewBitmap, Bitmap greyBitmap, Paint paint,
            RotateEffect rotateEffect, boolean isAnimate) {
        if (mImageData == null || currentRect == null) {
            return;
        }
        int angle = mCropRect.getAngle();
        // Refreshes rectToDraw from the controller every frame, so an animation heads for the
        // latest crop rect.
        calculateInitialValues(false);
        Matrix viewTransform = mImageData.getViewTransformMatrix();
        // While animating, currentRect steps toward the target; otherwise it becomes the target
        // object itself.
        if (isAnimating) {
            currentRect = getRect(currentRect, rectToDraw);
        } else {
            currentRect = rectToDraw;
        }
        // Crop centre plus preview padding, mapped to the screen; it is the pivot for the rotated
        // border and handles.
        float[] point = {
                mCropRect.getCenterPT().x + mImageData.getPreviewPaddingX(),
                mCropRect.getCenterPT().y + mImageData.getPreviewPaddingY()
        };
        viewTransform.mapPoints(point);

        // The grey image is drawn unclipped first, so it shows outside the crop area while the
        // colour image covers the inside.
        if (!rotateEffect.isStraightening()) {
            if (rotateEffect.mImageStraightned()) {
                Matrix supMatrixBasedOnViewTransform = rotateEffect.getViewMatrixForStraighten(this, !mCropMove);
                QuramDrawUtil.drawImageBasedonMatrix(canvas, greyBitmap, supMatrixBasedOnViewTransform,
                        mImageData, paint);
            } else {
                QuramDrawUtil.drawImage(canvas, greyBitmap, mImageData, null);
            }
        }
        // The clip applies only when not animating, so during an animation the colour image fills
        // the whole view.
        if (!isAnimate)
            canvas.clipRect(currentRect);
        {
            if (!rotateEffect.isStraightening()) {
                if (rotateEffect.mImageStraightned()) {
                    Matrix supMatrixBasedOnViewTransform = rotateEffect.getViewMatrixForStraighten(this, !mCropMove);
                    QuramDrawUtil.drawImageBasedonMatrix(canvas, viewBitmap, supMatrixBasedOnViewTransform,
                            mImageData, paint);
                } else {
                    QuramDrawUtil.drawImage(canvas, viewBitmap, mImageData, null);
                }
            }
        }
        // The canvas must hold a save made before this call: restore drops the clip, and the new
        // save leaves one level for the caller to restore.
        canvas.restore();
        canvas.save();
        // Rotates the canvas by the controller angle about the crop centre, so border, grid and
        // handles are drawn tilted with the crop.
        canvas.rotate(angle, point[0], point[1]);

        RectF innerRectH = new RectF(currentRect);
        float temp = innerRectH.height() / 3;
        innerRectH.top += temp;
        innerRectH.bottom -= temp;

        RectF innerRectV = new RectF(currentRect);
        temp = innerRectV.width() / 3;

        innerRectV.left += temp;
        innerRectV.right -= temp;
        if (!isAnimate && !rotateEffect.isStraightening()) {
            canvas.drawRect(currentRect, mRectOuterPaint);
            canvas.drawRect(innerRectH, mRectInnerPaint);
            canvas.drawRect(innerRectV, mRectInnerPaint);
        }

        if (!isAnimate && !rotateEffect.isStraightening()) {
            int halfWidth, halfHeight;
            // All handles are offset by the same half size, taken from the pressed bitmap whenever
            // a hit code of 0 or more is active.
            if (mTouchType <= -1) {
                halfWidth = mHandleBitmap.getWidth() >> 1;
                halfHeight = mHandleBitmap.getHeight() >> 1;
            } else {
                halfWidth = mHandleBitmapPress.getWidth() >> 1;
                halfHeight = mHandleBitmapPress.getHeight() >> 1;
            }
            if (mHandler_LT != null) {
                canvas.drawBitmap(mHandler_LT, currentRect.left - halfWidth, currentRect.top - halfHeight,
                        paint);
            }
            if (mHandler_RT != null) {
                canvas.drawBitmap(mHandler_RT, currentRect.right - halfWidth, currentRect.top - halfHeight,
                        paint);
            }
            if (mHandler_LB != null) {
                canvas.drawBitmap(mHandler_LB, currentRect.left - halfWidth, currentRect.bottom - halfHeight,
                        paint);
            }
            if (mHandler_RB != null) {
                canvas.drawBitmap(mHandler_RB, currentRect.right - halfWidth, currentRect.bottom - halfHeight,
                        paint);
            }
            // Edge midpoint handles appear only for free-ratio crops; fixed ratios show only the
            // corners.
            if (mCropRect.isFreeRect()) {
                if (mHandler_L != null) {
                    canvas.drawBitmap(mHandler_L, currentRect.left - halfWidth,
                            currentRect.centerY() - halfHeight, paint);
                }
                if (mHandler_T != null) {
                    canvas.drawBitmap(mHandler_T, currentRect.centerX() - halfWidth,
                            currentRect.top - halfHeight, paint);
                }
                if (mHandler_R != null) {
                    canvas.drawBitmap(mHandler_R, currentRect.right - halfWidth,
                            currentRect.centerY() - halfHeight, paint);
                }
                if (mHandler_B != null) {
                    canvas.drawBitmap(mHandler_B, currentRect.centerX() - halfWidth, currentRect.bottom
                            - halfHeight, paint);
                }
            }
        } else if (rotateEffect.isStraightening()) {
            // While straightening, the rotate effect's grid is drawn in place of the crop
            // decorations.
            rotateEffect.draw(canvas, mLinePaint);
        }
    }

    private RectF getRect(RectF current, RectF rectToDraw) {
        // Edges are compared by their integer parts. For example, a left at 100 moving toward 130
        // by 10 passes 110 and 120, then stops at 130.
        if ((int) rectToDraw.left != (int) current.left) {
            if (current.left < rectToDraw.left) {
                current.left = current.left + mAnimationIntervalleft;
            } else {
                current.left = current.left - mAnimationIntervalleft;
            }
        }

        if ((int) rectToDraw.top != (int) current.top) {
            if (current.top < rectToDraw.top) {
                current.top = current.top + mAnimationIntervaltop;
            } else {
                current.top = current.top - mAnimationIntervaltop;
            }

        }

        if ((int) rectToDraw.right != (int) current.right) {
            if (current.right < rectToDraw.right) {
                current.right = current.right + mAnimationIntervalright;
            } else {
                current.right = current.right - mAnimationIntervalright;
            }

        }

        if ((int) rectToDraw.bottom != (int) current.bottom) {
            if (current.bottom < rectToDraw.bottom) {
                current.bottom = current.bottom + mAnimationIntervalbottom;
            } else {
                current.bottom = current.bottom - mAnimationIntervalbottom;
            }

        }

        // The animation ends once all four edges match the target in integer value; current is
        // changed in place and returned.
        if (((int) rectToDraw.left == (int) current.left) && ((int) rectToDraw.top == (int) current.top)
                && ((int) rectToDraw.right == (int) current.right)
                && ((int) rectToDraw.bottom == (int) current.bottom)) {
            isAnimating = false;
        }
        return current;
    }

    public void drawCropImage(Canvas canvas, Bitmap viewBitmap, Paint paint) {
        QuramDrawUtil.drawImage(canvas, viewBitmap, mImageData, paint);
    }

    public void drawCropBdry(Canvas canvas) {
        if (mCropRect != null) {
            mCropRect.drawRectBdry(canvas);
        }
    }

    public void resetHandlerIconPressed() {
        // Restores every handle to the normal icon and clears the pressed flag.
        mTouchPressed = false;
        mHandler_LT = mHandler_RT = mHandler_LB = mHandler_RB = mHandler_L = mHandler_T = mHandler_R = mHandler_B = mHandleBitmap;
    }

    private void setHandlerIconPressed(int touchType) {
        // Codes 2 to 9 map to the L, T, R, B, LT, RB, LB and RT handles. While pressed, that
        // handle gets the pressed icon and the others revert; on release only that handle reverts.
        // Any other code resets all of them.
        switch (touchType) {
            case 2:
                if (mTouchPressed) {
                    mHandler_L = mHandleBitmapPress;
                    mHandler_LT = mHandler_RT = mHandler_LB = mHandler_RB = mHandler_T = mHandler_R = mHandler_B = mHandleBitmap;
                } else {
                    mHandler_L = mHandleBitmap;
                }
                break;
            case 3:
                if (mTouchPressed) {
                    mHandler_T = mHandleBitmapPress;
                    mHandler_LT = mHandler_RT = mHandler_LB = mHandler_RB = mHandler_L = mHandler_R = mHandler_B = mHandleBitmap;
                } else {
                    mHandler_T = mHandleBitmap;
                }
                break;
            case 4:
                if (mTouchPressed) {
                    mHandler_R = mHandleBitmapPress;
                    mHandler_LT = mHandler_RT = mHandler_LB = mHandler_RB = mHandler_L = mHandler_T = mHandler_B = mHandleBitmap;
                } else {
                    mHandler_R = mHandleBitmap;
                }
                break;
            case 5:
                if (mTouchPressed) {
                    mHandler_B = mHandleBitmapPress;
                    mHandler_LT = mHandler_RT = mHandler_LB = mHandler_RB = mHandler_L = mHandler_T = mHandler_R = mHandleBitmap;
                } else {
                    mHandler_B = mHandleBitmap;
                }
                break;
            case 6:
                if (mTouchPressed) {
                    mHandler_LT = mHandleBitmapPress;
                    mHandler_RT = mHandler_LB = mHandler_RB = mHandler_L = mHandler_T = mHandler_R = mHandler_B = mHandleBitmap;
                } else {
                    mHandler_LT = mHandleBitmap;
                }
                break;
            case 7:
                if (mTouchPressed) {
                    mHandler_RB = mHandleBitmapPress;
                    mHandler_LT = mHandler_RT = mHandler_LB = mHandler_L = mHandler_T = mHandler_R = mHandler_B = mHandleBitmap;
                } else {
                    mHandler_RB = mHandleBitmap;
                }
                break;
            case 8:
                if (mTouchPressed) {
                    mHandler_LB = mHandleBitmapPress;
                    mHandler_LT = mHandler_RT = mHandler_RB = mHandler_L = mHandler_T = mHandler_R = mHandler_B = mHandleBitmap;
                } else {
                    mHandler_LB = mHandleBitmap;
                }
                break;
            case 9:
                if (mTouchPressed) {
                    mHandler_RT = mHandleBitmapPress;
                    mHandler_LT = mHandler_LB = mHandler_RB = mHandler_L = mHandler_T = mHandler_R = mHandler_B = mHandleBitmap;
                } else {
                    mHandler_RT = mHandleBitmap;
                }
                break;
            default:
                mHandler_LT = mHandler_RT = mHandler_LB = mHandler_RB = mHandler_L = mHandler_T = mHandler_R = mHandler_B = mHandleBitmap;
                break;
        }
    }

    private void touchCropRect(MotionEvent event) {

        // MotionEvent.transform changes the caller's event in place, so later handlers see the
        // mapped coordinates.
        event.transform(mImageData.getSupMatrix());
        float x = event.getX();
        float y = event.getY();

        // Subtracts the canvas origin so the controller receives preview-relative coordinates.
        x -= mImageData.getDrawCanvasRoi().left;
        y -= mImageData.getDrawCanvasRoi().top;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mTouchPressed = true;
                mTouchType = mCropRect.InitMoveObject(x, y);
                if (mTouchType >= 1) {
                    mCropMove = true;
                    // The same call runs on every move, feeding each new position to the
                    // controller.
                    mCropRect.StartMoveObject(x, y);
                }
                setHandlerIconPressed(mTouchType);

            }
                break;
            case MotionEvent.ACTION_MOVE: {
                mTouchPressed = true;
                if (mTouchType >= 1) {
                    mCropMove = true;
                    mCropRect.StartMoveObject(x, y);
                }
                setHandlerIconPressed(mTouchType);
            }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mTouchPressed = false;
                if (mTouchType >= 1) {
                    mCropMove = false;
                    mCropRect.EndMoveObject(x, y);
                    // After a drag, the shown rect animates to the new one over 3+1 steps, so each
                    // edge covers a quarter of its gap per frame.
                    setCropHandlerAnimation(3);
                }
                setHandlerIconPressed(mTouchType);
                // Cleared after the icon update so the next gesture starts without a hit.
                mTouchType = 0;
            }
                break;
        }
    }

    public void setOrgDestROI(RectF mOrgDestRoi, PointF mOrgCenterPt, PointF mOrgDestPt1, PointF mOrgDestPt2,
            PointF mOrgDestPt3, PointF mOrgDestPt4, int angle) {
        if (mCropRect != null)
            mCropRect.setOrgDestROI(mOrgDestRoi, mOrgCenterPt, mOrgDestPt1, mOrgDestPt2, mOrgDestPt3,
                    mOrgDestPt4, angle);
    }

    public void calculateOriginal() {
        if (mCropRect != null)
            mCropRect.calculateOriginal();
    }

    private void inverseTransformPoints(float[] dstPts, float[] srcPts) {
        // Inverse of getRotateMatrixMagnetic: takes a point in straightened preview space back to
        // touch space.
        Matrix inverse = new Matrix();
        getRotateMatrixMagnetic().invert(inverse);
        inverse.mapPoints(dstPts, srcPts);
    }

    private void touchCropMagnetic(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        Rect roi = new Rect(0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
        float[] srcPts = new float[2];
        float[] dstPts = new float[2];

        // When straightened, the touch is mapped into preview space only to test it against the
        // preview bounds.
        if (mStraightenAngle != 0) {
            srcPts[0] = x;
            srcPts[1] = y;
            getRotateMatrixMagnetic().mapPoints(dstPts, srcPts);
            x = dstPts[0];
            y = dstPts[1];
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (roi.contains((int) x, (int) y)) {
                    mLassoMove = true;
                    // mActionBarManager must have been set through setActionBarManager before
                    // lasso input, since it is dereferenced here.
                    mActionBarManager.unableDone();
                    if (mCropLassoPath == null)
                        mCropLassoPath = new Path();
                    mCropLassoPath.reset();
                    if (mStraightenAngle != 0) {
                        // The path starts at the unmapped touch point; the whole path is converted
                        // to preview space on lift.
                        x = srcPts[0];
                        y = srcPts[1];
                    }
                    mCropLassoPath.moveTo(x, y);
                    mStartSelect = true;
                }
            }
                break;
            case MotionEvent.ACTION_MOVE: {
                mLassoMove = true;
                if (mStartSelect) {
                    float lassoX;
                    float lassoY;
                    if (roi.contains((int) x, (int) y)) {
                        lassoX = x;
                        lassoY = y;
                    } else {

                        // Points outside the preview are clamped to its last pixel. For example,
                        // with an 800-wide preview, x 850 becomes 799 and x -5 becomes 0.
                        if (x > mImageData.getPreviewWidth() - 1)
                            x = mImageData.getPreviewWidth() - 1;
                        if (x < 0)
                            x = 0;
                        if (y > mImageData.getPreviewHeight() - 1)
                            y = mImageData.getPreviewHeight() - 1;
                        if (y < 0)
                            y = 0;
                        lassoX = x;
                        lassoY = y;
                    }
                    if (mStraightenAngle != 0) {
                        srcPts[0] = lassoX;
                        srcPts[1] = lassoY;
                        // The clamped preview point is mapped back to touch space so every point
                        // in the path uses the same coordinates.
                        inverseTransformPoints(dstPts, srcPts);
                        lassoX = dstPts[0];
                        lassoY = dstPts[1];
                    }

                    mCropLassoPath.lineTo(lassoX, lassoY);
                }
            }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Runs on every lift, even after a stroke that began outside the image; it creates
                // the engine only the first time.
                segEngineInit(mImageData.getPreviewBitmap());
                if (mStartSelect) {
                    mActionBarManager.ableDone();
                    mStartSelect = false;
                    mCropLassoPath.close();
                    // Replaces the freehand outline, which may cross itself, with the boundary of
                    // the region it encloses.
                    getBoundarypath();

                    if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CROP_LASSO
                            || (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.AUTO_SEGMENTATION && getSegmentMode() == 0)) {
                        if (mStraightenAngle != 0) {
                            mCropLassoPath.transform(getRotateMatrixMagnetic());
                        }
                        int[] points = generatePoints(mCropLassoPath, false);
                        segEngineReset();
                        segEngineInvoke(Segmentation.Mode.MANUAL_LOOP_FG, points);
                    } else if (mSegMentid != 0) {
                        if (mStraightenAngle != 0) {
                            mCropLassoPath.transform(getRotateMatrixMagnetic());
                        }
                        int[] points = generatePoints(mCropLassoPath, false);
                        switch (mSegMentid) {
                            case ViewStatus.SubMode.AUTO_SEGMENTATION:
                                segEngineInvoke(Segmentation.Mode.AUTO_LOOP_FG, points);
                                break;
                            case ViewStatus.SubMode.SEGMENTATION_ADD:
                                segEngineInvoke(Segmentation.Mode.MANUAL_LOOP_FG, points);
                                break;
                            case ViewStatus.SubMode.SEGMENTATION_REMOVE:
                                segEngineInvoke(Segmentation.Mode.MANUAL_LOOP_BG, points);
                                break;
                        }
                        mCropLassoPath.reset();
                    }
                }
                break;
        }
    }

    private void getBoundarypath() {
        if (mCropLassoPath != null && !mCropLassoPath.isEmpty()) {
            RectF bounds = new RectF();
            mCropLassoPath.computeBounds(bounds, false);
            // The clip region is the path bounds truncated to ints; Region.setPath reports whether
            // anything is left inside it.
            Region pathRegion = new Region((int) bounds.left, (int) bounds.top, (int) bounds.right,
                    (int) bounds.bottom);
            Region lassoRegion = new Region();
            boolean isNotEmpty = lassoRegion.setPath(mCropLassoPath, pathRegion);
            if (isNotEmpty) {
                Path path = lassoRegion.getBoundaryPath();
                if (!path.isEmpty()) {
                    mCropLassoPath.reset();
                    mCropLassoPath.set(path);
                }
                pathRegion.recycle();
                lassoRegion.recycle();
            }
        }
    }

    /**
     * Other sub modes leave mFixedWidth and mFixedHeight as they were before the rect is reshaped.
     */
    private void initFixedCrop(ImageData ii, Rect roi) {
        switch (ViewStatus.SubMode.getSubMode()) {
            case ViewStatus.SubMode.CROP_ONEBYONE: {
                mFixedWidth = 1;
                mFixedHeight = 1;
            }
                break;
            case ViewStatus.SubMode.CROP_FOURBYTHREE: {

                if (mToggleRotate) {
                    mFixedWidth = 3;
                    mFixedHeight = 4;
                } else {
                    mFixedWidth = 4;
                    mFixedHeight = 3;
                }
            }
                break;
            case ViewStatus.SubMode.CROP_SIXTEENBYNINE: {
                if (mToggleRotate) {
                    mFixedWidth = 9;
                    mFixedHeight = 16;
                } else {
                    mFixedWidth = 16;
                    mFixedHeight = 9;
                }
            }
                break;
        }

        adjustRectWithRatio(ii, roi);
    }

    private void adjustRectWithRatio(ImageData ii, Rect roi) {
        int rectWidth = roi.width();
        int rectHeight = roi.height();
        float previewRatio = (float) rectWidth / rectHeight;
        float selectRatio = (float) (mFixedWidth) / mFixedHeight;

        // For example, an 800x600 rect (ratio 1.33) at 1:1 is wider than wanted: tempWidth 600
        // trims 200 from the right, then the margin (800-600)/2 = 100 gives left 100 and right
        // 700.
        if (previewRatio > selectRatio) {
            // Width is derived from the current height
            int tempWidth = (int) ((float) rectHeight * ((float) mFixedWidth / mFixedHeight));
            if (tempWidth > rectWidth) {
                int diff = tempWidth - rectWidth;
                roi.right = roi.right + diff;
            } else {
                int diff = rectWidth - tempWidth;
                roi.right = roi.right - diff;
            }
            // Center horizontally in the preview
            int absoluteMarginX = (ii.getPreviewWidth() - roi.width()) / 2;
            int tempRectWidth = roi.width();
            roi.left = absoluteMarginX;
            roi.right = roi.left + tempRectWidth;
        } else {
            // Height is derived from the current width
            int tempHeight = (int) ((float) rectWidth * ((float) mFixedHeight / mFixedWidth));
            if (tempHeight > rectHeight) {
                int diff = tempHeight - rectHeight;
                roi.bottom = roi.bottom + diff;
            } else {
                int diff = rectHeight - tempHeight;
                roi.bottom = roi.bottom - diff;
            }
            // Center vertically in the preview
            int absoluteMarginY = (ii.getPreviewHeight() - roi.height()) / 2;
            int tempRectHeight = roi.height();
            roi.top = absoluteMarginY;
            roi.bottom = roi.top + tempRectHeight;
        }
    }

    public void setStraightening(float rotation, float scale) {
        // Also passes the angle to the controller, unlike setStraightenAngle, which stores it
        // alone.
        mStraightenAngle = rotation;
        mScale = scale;
        if (mCropRect != null) {
            ((CropRectController) mCropRect).setStraightenAngle(mStraightenAngle);
        }
    }

    private void calculateRect(ImageData imgInfo) {
        int angle = mCropRect.getAngle();
        PointF[] pt = new PointF[4];
        pt[0] = mCropRect.getOrgDestPt1();
        pt[1] = mCropRect.getOrgDestPt2();
        pt[2] = mCropRect.getOrgDestPt3();
        pt[3] = mCropRect.getOrgDestPt4();
        mRoiAngle = mStraightenAngle;
        // Builds three corners of the scaled, rotated image in a y-up frame centred on the
        // preview. pinchValues[0] multiplies the scale, while pinchValues[1] and [2] and the
        // padding shift the corners.
        float radians = (float) (mStraightenAngle * Math.PI / 180.0);

        float[] pinchValues = mImageData.getPinchValues();
        float scale = pinchValues[0] * mScale;
        float a = (mImageData.getPreviewWidth() * (scale)) / 2.0f;
        float b = (mImageData.getPreviewHeight() * (scale)) / 2.0f;
        float xDiff = (pinchValues[0] - 1) * (mImageData.getPreviewWidth()) / 2f;
        float yDiff = (pinchValues[0] - 1) * (mImageData.getPreviewHeight()) / 2f;
        float viewPaddingX = mImageData.getPreviewPaddingX();
        float viewPaddingY = mImageData.getPreviewPaddingY();
        float a1 = (float) (-a * Math.cos(radians) + b * Math.sin(radians)) + xDiff
                + pinchValues[1] - viewPaddingX;
        float b1 = (float) (a * Math.sin(radians) + b * Math.cos(radians)) - yDiff - pinchValues[2]
                + viewPaddingY;
        float a2 = (float) (a * Math.cos(radians) + b * Math.sin(radians)) + xDiff + pinchValues[1]
                - viewPaddingX;
        float b2 = (float) (-a * Math.sin(radians) + b * Math.cos(radians)) - yDiff - pinchValues[2]
                + viewPaddingY;
        float a3 = (float) (-a * Math.cos(radians) - b * Math.sin(radians)) + xDiff + pinchValues[1]
                - viewPaddingX;
        float b3 = (float) (a * Math.sin(radians) - b * Math.cos(radians)) - yDiff - pinchValues[2]
                + viewPaddingY;

        // A, B and C describe the line through corners 1 and 2. |A*x+B*y+C|/sqrt(A*A+B*B) gives
        // the crop centre's distance from that image edge, and the same is done for the edge
        // through corners 1 and 3.
        float A = b1 - b2;
        float B = a2 - a1;
        float C = (b2 - b1) * a1 + (a1 - a2) * b1;
        mRoiX = mCropRect.getRoi().centerX() - mImageData.getPreviewWidth() / 2;
        mRoiY = mImageData.getPreviewHeight() / 2 - mCropRect.getRoi().centerY();
        float yDis = (float) Math.abs((mRoiX * A + mRoiY * B + C) / Math.sqrt(A * A + B * B));

        A = b1 - b3;
        B = a3 - a1;
        C = (b3 - b1) * a1 + (a1 - a3) * b1;
        float xDis = (float) Math.abs((mRoiX * A + mRoiY * B + C) / Math.sqrt(A * A + B * B));

        // Distances become fractions of the scaled image. For example, an 800x600 preview at angle
        // 0 and scale 1 with a centred crop has corner 1 at (-400,300), giving yDis 300 and xDis
        // 400, so mRoiX and mRoiY are both 0.5.
        mRoiX = xDis / (mImageData.getPreviewWidth() * scale);
        mRoiY = yDis / (mImageData.getPreviewHeight() * scale);
        mRoiWidth = (int) (mCropRect.getRoi().width() / (scale));
        mRoiHeight = (int) (mCropRect.getRoi().height() / (scale));

        // Zero-sized crops are raised to 1 because Bitmap.createBitmap rejects a zero width or
        // height.
        if (mRoiWidth == 0)
            mRoiWidth = 1;

        if (mRoiHeight == 0)
            mRoiHeight = 1;

        Bitmap tmp = Bitmap.createBitmap(mImageData.getPreviewWidth(), mImageData.getPreviewHeight(),
                Bitmap.Config.ARGB_8888);
        tmp.setPixels(mImageData.getPreviewInputBuffer(), 0, mImageData.getPreviewWidth(), 0, 0,
                mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
        float LEFT = mRoiX * mImageData.getPreviewWidth();
        float TOP = mRoiY * mImageData.getPreviewHeight();
        Bitmap bmp = Bitmap.createBitmap(mRoiWidth, mRoiHeight, Bitmap.Config.ARGB_8888);
        Canvas can = new Canvas(bmp);
        can.save();
        // Rotating the output canvas about its centre and drawing the rotated bounding box of
        // source pixels there fills the crop with straightened content.
        can.rotate(mStraightenAngle, bmp.getWidth() / 2, bmp.getHeight() / 2);
        // Bounding box of the crop rotated by the angle. For example, 400x300 at 10 degrees gives
        // about 446x364.
        int ROTATED_WIDTH = (int) (Math.abs(mRoiWidth * Math.cos(radians)) + Math.abs(mRoiHeight
                * Math.sin(radians)));
        int ROTATED_HEIGHT = (int) (Math.abs(mRoiWidth * Math.sin(radians)) + Math.abs(mRoiHeight
                * Math.cos(radians)));

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        can.drawBitmap(tmp, new Rect((int) (LEFT - ROTATED_WIDTH / 2), (int) (TOP - ROTATED_HEIGHT / 2),
                (int) (ROTATED_WIDTH / 2 + LEFT), (int) (ROTATED_HEIGHT / 2 + TOP)), new Rect(
                (mRoiWidth - ROTATED_WIDTH) / 2, (mRoiHeight - ROTATED_HEIGHT) / 2,
                (mRoiWidth + ROTATED_WIDTH) / 2, (mRoiHeight + ROTATED_HEIGHT) / 2), mPaint);
        tmp.recycle();
        int[] output = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(output, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        imgInfo.updatePreviewBuffer(output, bmp.getWidth(), bmp.getHeight());
    }

    private void calculateOrgRect(ImageData imgInfo, float originalToPreviewRatio) {
        float radians = (float) (mStraightenAngle * Math.PI / 180.0);
        // Reuses the preview fractions with sizes divided by the ratio. For example, mRoiWidth 400
        // at a ratio of 0.25 gives a 1600-pixel-wide original crop.
        int WIDTH = (int) (mRoiWidth / (originalToPreviewRatio));
        int HEIGHT = (int) (mRoiHeight / (originalToPreviewRatio));

        Bitmap tmp = Bitmap.createBitmap(mImageData.getOriginalWidth(), mImageData.getOriginalHeight(),
                Bitmap.Config.ARGB_8888);
        tmp.setPixels(mImageData.getOriginalInputData(), 0, mImageData.getOriginalWidth(), 0, 0,
                mImageData.getOriginalWidth(), mImageData.getOriginalHeight());
        float LEFT = mRoiX * mImageData.getOriginalWidth();
        float TOP = mRoiY * mImageData.getOriginalHeight();
        Bitmap bmp = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas can = new Canvas(bmp);
        can.save();
        can.rotate(mStraightenAngle, bmp.getWidth() / 2, bmp.getHeight() / 2);
        int ROTATED_WIDTH = (int) (Math.abs(WIDTH * Math.cos(radians)) + Math.abs(HEIGHT * Math.sin(radians)));
        int ROTATED_HEIGHT = (int) (Math.abs(WIDTH * Math.sin(radians)) + Math.abs(HEIGHT
                * Math.cos(radians)));
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        can.drawBitmap(tmp, new Rect((int) (LEFT - ROTATED_WIDTH / 2), (int) (TOP - ROTATED_HEIGHT / 2),
                (int) (ROTATED_WIDTH / 2 + LEFT), (int) (ROTATED_HEIGHT / 2 + TOP)), new Rect(
                (WIDTH - ROTATED_WIDTH) / 2, (HEIGHT - ROTATED_HEIGHT) / 2,
                (WIDTH + ROTATED_WIDTH) / 2, (HEIGHT + ROTATED_HEIGHT) / 2), mPaint);
        tmp.recycle();
        int[] output = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(output, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        imgInfo.updateOriginalBuffer(output, bmp.getWidth(), bmp.getHeight());
        // Leaves mScale at 0 after the original is written, so getScale reports 0 from then on.
        mScale = 0;
    }

    private void calculateSrcToDstDrawCanvasRoi(boolean needToRefreshSrc) {
        // true re-reads the canvas roi from ImageData; false keeps the stored one and refreshes
        // only its view mapping.
        if (needToRefreshSrc) {
            mSrcDrawCanvasRect.set(mImageData.getDrawCanvasRoi());
        }
        mImageData.getViewTransformMatrix().mapRect(mDstDrawCanvasRect, new RectF(mSrcDrawCanvasRect));
    }

    private void initResource(Context context, ImageData imgInfo, Rect roi) {
        mImageData = imgInfo;

        // Crop Handler, init
        mHandleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.handler);
        mHandleBitmapPress = BitmapFactory.decodeResource(context.getResources(), R.drawable.handlerpress);

        // Every handle starts on the normal icon.
        mHandler_LT = mHandleBitmap;
        mHandler_RT = mHandleBitmap;
        mHandler_LB = mHandleBitmap;
        mHandler_RB = mHandleBitmap;
        mHandler_L = mHandleBitmap;
        mHandler_R = mHandleBitmap;
        mHandler_T = mHandleBitmap;
        mHandler_B = mHandleBitmap;

        // crop effect
        mCropDarkBackgroundPaint = new Paint();
        mCropDarkBackgroundPaint.setColor(0x66000000);

        mClearPaint = new Paint();
        Xfermode xmode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        mClearPaint.setXfermode(xmode);

        // crop Lasso Paint
        mLassoLinePaint_w = new Paint();
        mLassoLinePaint_w.setColor(Color.WHITE);
        mLassoLinePaint_w.setStyle(Paint.Style.STROKE);
        mLassoLinePaint_w.setStrokeWidth(2);
        mLassoLinePaint_w.setFilterBitmap(true);

        mLassoLinePaint_b = new Paint();
        mLassoLinePaint_b.setColor(Color.BLACK);
        // Dashes of 10 on and 10 off over the white base stroke.
        mLassoLinePaint_b.setPathEffect(new DashPathEffect(new float[] {
                10, 10
        }, 0));
        mLassoLinePaint_b.setStyle(Paint.Style.STROKE);
        mLassoLinePaint_b.setStrokeWidth(2);
        mLassoLinePaint_b.setFilterBitmap(true);

        mRectOuterPaint = new Paint();
        // Border and grid strokes are 1 dp wide in pixels at the current density.
        mRectOuterPaint.setStrokeWidth(mContext.getResources().getDisplayMetrics().density * 1);
        mRectOuterPaint.setStyle(Paint.Style.STROKE);
        mRectOuterPaint.setColor(mContext.getResources().getColor(R.color.rect_border_color));
        mRectOuterPaint.setFilterBitmap(true);

        mRectInnerPaint = new Paint();
        mRectInnerPaint.setStrokeWidth(mContext.getResources().getDisplayMetrics().density * 1);
        mRectInnerPaint.setStyle(Paint.Style.STROKE);
        mRectInnerPaint.setColor(mContext.getResources().getColor(R.color.rect_border_color));
        mRectInnerPaint.setShadowLayer(1.0f, 0.0f, 1.0f, mContext.getResources().getColor(R.color.shadow_color_crop));
        mRectInnerPaint.setFilterBitmap(true);

    }

    private void contourTrace(byte[] previewMask, int previewWidth, int previewHeight, Rect roi,
            Path previewPath, Path originalPath, ImageDataInterface imageData, boolean isSub) {
        // Creates the chain if it is missing, then lets it write the traced outline of the mask
        // into previewPath.
        if (mChain == null) {
            mChain = new ChainContour();
            mChain.init(mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
        }
        mChain.contourTrace(previewMask, previewWidth, previewHeight, roi, previewPath, isSub);
    }

    // RotateFixedCrop
    public boolean getToggleRotate() {
        // Takes effect the next time initFixedCrop runs, through init or rotateCropRect.
        return mToggleRotate;
    }

    public void setToggleRotate(boolean b) {
        mToggleRotate = b;
    }

    public void setCropHandlerAnimation(int maxvalue) {
        // Refreshes the target first so the intervals are measured against the current crop rect;
        // maxvalue 3 divides each gap by 4.
        calculateInitialValues(false);
        startAnimation();
        noOfAnimation = 0;
        maxNoOfAnimation = maxvalue;
        calculateanimationintertval(maxvalue + 1);
    }

    public ImageData getmImageData() {
        return mImageData;
    }

    public boolean isAnimationStarted() {
        return isAnimating;
    }

    public void AnimationDone() {
        isAnimating = false;
    }

    public void startAnimation() {
        isAnimating = true;
    }

    public void setActionBarManager(ActionBarManager act) {
        // Required before any lasso touch, since touchCropMagnetic enables and disables the done
        // action through it.
        mActionBarManager = act;
    }

    public int getRotationAngle() {
        return mAngle;
    }

    public int getRotationFlipH() {
        return mFlipH;
    }

    public int getRotationFlipV() {
        return mFlipV;
    }

    public RectF getCropROI() {
        return mCropRect != null ? mCropRect.getRoi() : null;
    }

    public void setRotation(int angle, int flipH, int flipV) {
        // Stored for applyOriginal, which applies them to the original before cropping.
        mAngle = angle;
        mFlipH = flipH;
        mFlipV = flipV;
    }

    public boolean restoreROI(int mAnimType) {
        // Rebuilds the saved ROI against the saved preview size, depending on the type. For
        // example, under 286265602 a saved (100,50,300,250) in an 800x600 preview gives left
        // 600-250=350, top 100, right 550, bottom 300. Other types pass an empty rect, and these
        // three need saveROI to have run first.
        Rect tmp = new Rect();

        if (mAnimType == 286265602) {
            tmp = new Rect(Math.round(mSaveHeight - mSaveROI.bottom), Math.round(mSaveROI.left),
                    Math.round(mSaveHeight - mSaveROI.bottom + mSaveROI.height()), Math.round(mSaveROI.left
                            + mSaveROI.width()));
        } else if (mAnimType == 286265603) {
            tmp = new Rect(Math.round(mSaveWidth - mSaveROI.right), Math.round(mSaveROI.top), Math.round(mSaveWidth
                    - mSaveROI.right + mSaveROI.width()), Math.round(mSaveROI.top + mSaveROI.height()));
        } else if (mAnimType == 286265604) {
            tmp = new Rect(Math.round(mSaveROI.left), Math.round(mSaveHeight - mSaveROI.bottom),
                    Math.round(mSaveROI.left + mSaveROI.width()), Math.round(mSaveHeight - mSaveROI.bottom
                            + mSaveROI.height()));
        }

        mCropRect.restoreRoiOnRotate(tmp);

        return true;
    }

    public void saveROI() {
        // Copies the ROI so later controller changes do not alter the snapshot.
        mSaveROI = new RectF(mCropRect.getRoi());
        mSaveWidth = mImageData.getPreviewWidth();
        mSaveHeight = mImageData.getPreviewHeight();
    }

    public void resetROI(int subMode) {
        // Re-initialises the crop only when the image is straightened or zoomed past 1.
        if (mStraightenAngle != 0 || mImageData.getPinchValues()[0] > 1)
            init(subMode, mImageData);
    }

    public void setStraightenAngle(int angle) {
        // Sets the angle without telling the controller, unlike setStraightening.
        mStraightenAngle = angle;
    }

    public float getScale() {
        return mScale;
    }

    public void checkPinchZoomBoundary() {
        ((CropRectController) mCropRect).checkPinchZoomBoundary(mCropRect.getRoi().left,
                mCropRect.getRoi().top, mCropRect.getRoi().right, mCropRect.getRoi().bottom);
    }

    public void setStraightenedImageBoundaries() {
        mCropRect.calculateBoundaryPoints();
    }

    public boolean isMinimumForSegmentation(int width, int height) {
        // A side under 10 pixels counts as too small; for example, 9x50 returns true.
        boolean ret = false;
        if (width < 10 || height < 10)
            ret = true;
        return ret;
    }

    public boolean isTouchInsideImage(float x, float y) {
        // With no controller every point counts as inside.
        return (mCropRect == null) ? true : ((CropRectController) mCropRect).isInsideImage(x, y);
    }
}
