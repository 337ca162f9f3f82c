/*
 * Keeps a one-byte-per-pixel selection mask at preview size and edits it from touch events, using
 * a brush, lasso, smart, rectangle or ellipse tool in add or delete mode. A press is not applied
 * at once: touchDown only stores a deferred handler with the press time, and the first later move
 * or up at least TOLERANCE_TIME after it commits the press, which in new-selection mode clears the
 * mask and records the start point. Moves and ups pass the current and previous points to the
 * native Util object-selection calls, which write the mask and report a changed rect that is
 * merged into mPreviewRoi. After edits, ChainContour traces the mask outline into mPreviewPath,
 * which is copied into the image data's draw path for drawSelect to stroke, and applyOriginal
 * scales the mask up to the original size. init must run before any touch, draw or brush call, and
 * destroy releases the native state.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.Interface.ImageDataInterface;
import com.sec.android.mimage.photoretouching.jni.Util;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.Arrays;
import com.sec.android.mimage.photoretouching.ViewStatus;

/**
 * Owns the preview mask, its bounding ROI and the per-stroke state shared by the three touch
 * handlers, so touchDown, touchMove and touchUp must be called in event order on one thread.
 */
public class SelectEffect {
    
    /**
     * Deferred press: touchDown(e) applies the stored press using e only for its pointer count,
     * and firstTouchTime returns the press's event time for the TOLERANCE_TIME check.
     */
    interface OnTouchDown {
        void touchDown(MotionEvent e);
        long firstTouchTime();
    }
    
    // objectROI
    private int mBrushSize = 10;
    /**
     * Indexed as y * width + x; nonzero means selected, and the rectangle and ellipse tools write
     * exactly 1 to add and 0 to delete.
     */
    private byte[] mPreviewMask = null;     // preview 전체 크기의 mask array
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;
    /**
     * Bounding box of the selection in preview coordinates; unions grow it during strokes, and
     * calcRemainRoi recomputes it by scanning after deletions because a union can never shrink it.
     */
    public Rect mPreviewRoi = null;
    
    // temp objectROI
    private Rect mTempRoi = null;
    
    // Rect & Circle selected position
    private RectF mSelectRect = null;
    
    // ImageData
    private ImageData mImageData = null;

    // contour trace
    private ChainContour mCntr = null;
    /**
     * Phase codes passed as the last argument of Util.modify_objectsel; touchUp passes TOUCH_UP
     * when a stroke finishes.
     */
    public static final int TOUCH_DOWN = 0;
    public static final int TOUCH_MOVE = 0;
    public static final int TOUCH_UP = 1;
    
    /**
     * Upper end of the brush range as returned by getBrushMax; init starts the brush at 45 (70 -
     * 25), and calculateMinBrushSize scales its padding against this value.
     */
    private static final int MAX_SIZE = 70;
    
    /**
     * Pending press created by touchDown; it stays non-null until a move or up arrives at least
     * TOLERANCE_TIME later, runs it and clears it.
     */
    private OnTouchDown mTempTouchDown = null;
    
    /**
     * Minimum gap in MotionEvent event time, which is in milliseconds, between a press and a later
     * event before the press is committed.
     */
    private static final int TOLERANCE_TIME = 30;
    
    /**
     * Every outline is drawn twice: a solid stroke with mDrawLinePaint1 underneath and the dashed
     * mDrawLinePaint on top, which gives alternating black and white dashes.
     */
    private Paint mDrawLinePaint = null;
    private Paint mDrawLinePaint1 = null;
    private DashPathEffect mPathEffect = null;
    
    /**
     * True only after a committed press landed inside the canvas with one pointer; moves and the
     * up edit the mask only while it is set, and touchUp clears it.
     */
    private boolean mStartSelect = false;   // 이게 있어야 touch move만 들어와도 select됨.
    
    /**
     * Operation codes for Util.modify_objectsel chosen from the tool and mSelectType; every even
     * code adds and every odd code deletes.
     */
    public static final int SMART_ADD_MASK = 0, SMART_DEL_MASK = 1, BRUSH_ADD_MASK = 2, BRUSH_DEL_MASK = 3, LASSO_ADD_MASK = 4, LASSO_DEL_MASK = 5;
    
    // select type: SELECT_NEW = add, SELECT_SUB = del
    private int mSelectType = ViewStatus.SubMode.SELECT_NEW;
    // draw type: MAGNETIC_SELECT_DIALOG_BUTTON = auto, SQUARE_SELECT_DIALOG_BUTTON = rectangle, BRUSH_SELECT_DIALOG_BUTTON = brush, LASSO_SELECT_DIALOG_BUTTON = lasso, ROUND_SELECT_DIALOG_BUTTON = circle
    private int mSelectDrawType = ViewStatus.SubMode.LASSO_SELECT_DIALOG_BUTTON;
    
    /**
     * When true, add-mode moves and the add-mode up skip their mask edits; touchUp resets it to
     * false at the end of each stroke.
     */
    private boolean mResetMask = false;
    
    /**
     * mLassoPath holds the live lasso stroke in touch coordinates and is mapped by the view
     * transform when drawn; mPreviewPath receives the traced mask contour.
     */
    private Path mLassoPath = null;
    private Path mPreviewPath = null;
    
    /**
     * True while a committed stroke is in progress; drawSelect then draws the live tool shape
     * instead of the traced contour.
     */
    private boolean mIsDoingSelection = false;
    /**
     * Flipped on each frame drawn outside a stroke, which swaps the black and white paints so the
     * dashed contour changes color from frame to frame.
     */
    private boolean mContourFlag = false;
    
    /**
     * Builds only paints, paths and the contour tracer; the mask, its sizes and the native
     * selection state are set up by init, so touch, draw and brush calls need init first.
     */
    public SelectEffect() {
        // Dashes of 5 px on and 5 px off, starting 3 px into the pattern.
        mPathEffect = new DashPathEffect(new float[] { 5, 5 }, 3);
        
        mDrawLinePaint = new Paint();
        mDrawLinePaint.setColor(Color.BLACK);
        mDrawLinePaint.setPathEffect(mPathEffect);
        mDrawLinePaint.setStyle(Paint.Style.STROKE);
        mDrawLinePaint.setStrokeWidth(2);

        mDrawLinePaint1 = new Paint();
        mDrawLinePaint1.setColor(Color.WHITE);
        mDrawLinePaint1.setStyle(Paint.Style.STROKE);
        mDrawLinePaint1.setStrokeWidth(2);

        mSelectRect = new RectF();
        
        mTempRoi = new Rect();

        // (-1, -1) means no point yet; touchUp puts both points back to this value after every
        // stroke.
        mPrePt = new Point(-1, -1);
        mFirstPt = new Point(-1, -1);
        
        mLassoPath = new Path();
        mPreviewPath = new Path();
        
        mCntr = new ChainContour();
    }
    
    /**
     * Allocates a zeroed mask of preview width times height bytes, for example 307200 bytes for a
     * 640 x 480 preview, with an empty ROI, and sizes the native selection and the contour tracer
     * to the same dimensions. Calling init again replaces the old mask and ROI objects.
     */
    public void init(ImageData imageData) {
        mImageData = imageData;
        mPreviewWidth = mImageData.getPreviewWidth();
        mPreviewHeight = mImageData.getPreviewHeight();
        
        mPreviewMask = new byte[mPreviewWidth * mPreviewHeight];
        mPreviewRoi = new Rect();
        
        QuramUtil.LogI("mPreviewRoi:" + mPreviewRoi.toShortString());

        // The default brush is 45; setBrushSize reads the zoom from mImageData, so mImageData has
        // to be assigned before this call.
        mBrushSize = MAX_SIZE - 25;
        setBrushSize(mBrushSize);
        
        // The native selection and the tracer must use the same width and height as the mask
        // array, because both are later given this buffer.
        Util.init_objectsel(mPreviewWidth, mPreviewHeight);
        mCntr.init(mPreviewWidth, mPreviewHeight);
    }
    
    /**
     * Same setup as init(ImageData), and also sets the add or delete mode that the touch handlers
     * read.
     */
    public void init(ImageData imageData, int selectType) {
        mImageData = imageData;
        mPreviewWidth = mImageData.getPreviewWidth();
        mPreviewHeight = mImageData.getPreviewHeight();
        
        mPreviewMask = new byte[mPreviewWidth * mPreviewHeight];
        mPreviewRoi = new Rect();
        mSelectType = selectType;
        
        mBrushSize = MAX_SIZE - 25;
        setBrushSize(mBrushSize);
        
        Util.init_objectsel(mPreviewWidth, mPreviewHeight);
        mCntr.init(mPreviewWidth, mPreviewHeight);
    }
    
    /**
     * Takes the other instance's image data, ROI rect and mask array by reference, so later edits
     * through either instance show up in both; sizes, paths, tool settings and native state stay
     * this instance's own.
     */
    public void copy(SelectEffect selecteffect) {
        mImageData = selecteffect.mImageData;
        mPreviewRoi = selecteffect.mPreviewRoi;
        mPreviewMask = selecteffect.mPreviewMask;
    }
    
    /**
     * Original image width, or 0 before init has set mImageData.
     */
    public int getWidth() {
        return (mImageData != null) ? mImageData.getOriginalWidth() : 0;
    }
    
    public int getHeight() {
        return (mImageData != null) ? mImageData.getOriginalHeight() : 0;
    }
    
    /**
     * preview mask를 원본 크기로 변환하여 original mask와 ROI를 갱신한다.
     */
    public int[] applyOriginal() {
        // Zeroed buffer at full original resolution, filled below by scaling the preview mask up.
        byte[] OriginalMask = new byte[mImageData.getOriginalWidth() * mImageData.getOriginalHeight()];
        
        // Preview coordinates are divided by this ratio and truncated; for example, a ratio of 0.5
        // turns a preview ROI left edge of 100 into 200.
        float scale = mImageData.getOriginalToPreviewRatio();
        
        // Original Mask를 만들어 준다.
        QuramUtil.makeScaleMaskBuff(
                mPreviewMask,
                mImageData.getPreviewWidth(),
                mImageData.getPreviewHeight(),
                OriginalMask,
                mImageData.getOriginalWidth(),
                mImageData.getOriginalHeight());
        
        mImageData.getOriginalMaskRoi().set(
                (int) (mPreviewRoi.left / scale),
                (int) (mPreviewRoi.top / scale),
                (int) (mPreviewRoi.right / scale),
                (int) (mPreviewRoi.bottom / scale));
        // The ROI is set before the new mask buffer is handed to mImageData, so both describe the
        // same selection when this returns.
        mImageData.updateOriginalMaskBuff(OriginalMask);
        
        // The return value is always null; the results are stored in mImageData's original-size
        // ROI and mask buffer.
        return null;
    }
    
    /**
     * Has the native code reset the mask, empties the ROI, then traces again so the image data's
     * draw path follows the cleared mask.
     */
    public void clearSelectArea()
    {
        Util.reset_objectsel(mPreviewMask, mPreviewWidth, mPreviewHeight);
        mPreviewRoi.setEmpty();
        contourTrace(mPreviewMask, mPreviewWidth, mPreviewHeight, mPreviewRoi, mPreviewPath, mImageData, false);
    }
    
    /**
     * Draws with whichever tool setSelectDrawType chose last; see drawSelect for the contour and
     * live-shape cases.
     */
    public void draw(Canvas canvas, Matrix viewTransformMatrix)
    {
        drawSelect(canvas, viewTransformMatrix, mSelectDrawType);
    }
    
    public void configurationChanged() {
        
    }
    
    /**
     * Only SELECT_SUB takes the delete branches; any other value adds, and only SELECT_NEW also
     * wipes the existing mask when a press is committed.
     */
    public void setSelectType(int type)
    {
        mSelectType = type;
    }
    
    /**
     * Expects one of the five ViewStatus.SubMode dialog button constants; any other value matches
     * no switch case, so strokes edit nothing and draw no live shape.
     */
    public void setSelectDrawType(int type) {
        mSelectDrawType = type;
    }
    
    /**
     * mPrePt is the last mask point of the stroke and is passed with each new point to the native
     * calls; mFirstPt is the press point, and touchUp passes the pair to close a lasso.
     */
    private Point mPrePt;
    private Point mFirstPt;
    
    /**
     * Does not edit the mask: it captures the press position and time and stores a handler that
     * touchMove or touchUp runs once an event at least TOLERANCE_TIME later arrives. If the up
     * comes sooner, the handler stays pending and the next touchDown replaces it.
     */
    public void touchDown(final int[] panelBuffer, MotionEvent event) {
        
        final float x = event.getX();
        final float y = event.getY();
        final long time = event.getEventTime();
        mTempTouchDown = new OnTouchDown() {

            @Override
            public void touchDown(MotionEvent e) {
                // temp의 mouse down이 등록되었다면, genuine한게 등록된 순간이다.
                mIsDoingSelection = true;
                
                // Restores dashed black over solid white, undoing any color swap left behind by
                // drawSelect's alternating contour frames.
                mDrawLinePaint.setColor(Color.BLACK);
                mDrawLinePaint.setPathEffect(mPathEffect);
                mDrawLinePaint.setStyle(Paint.Style.STROKE);
                mDrawLinePaint.setStrokeWidth(2);

                mDrawLinePaint1 = new Paint();
                mDrawLinePaint1.setColor(Color.WHITE);
                mDrawLinePaint1.setStyle(Paint.Style.STROKE);
                mDrawLinePaint1.setStrokeWidth(2);
                
                if (mImageData != null) {
                    mStartSelect = false;
                    
                    QuramUtil.LogI("touchDown start:" + mImageData.getDrawCanvasRoi().toShortString());
                    // Canvas bounds in touch coordinates; since Rect.contains excludes the right
                    // and bottom edges, a canvas 800 wide accepts x from 0 to 798.
                    Rect roi = new Rect(0, 0, mImageData.getDrawCanvasRoi().width() - 1, mImageData.getDrawCanvasRoi().height() - 1);
                    // Tests the position captured at press time, not the position of the later
                    // event that commits it.
                    if (roi.contains((int) x, (int) y)) {
                        QuramUtil.LogI("touchDown start");
                        // If more than one pointer is down when the press is committed,
                        // mStartSelect stays false and the rest of the stroke is ignored.
                        if (e.getPointerCount() <= 1) {

                            // The native brush size is recomputed on every press because the zoom
                            // in getSupMatrix may have changed since setBrushSize ran.
                            updataBrushSize(mBrushSize);

                            mStartSelect = true;

                            Point point = getRealPosition(x, y);

                            // objectROI의 MASK를 끼워 넣는다.
                            Rect r = new Rect();
                            // r collects the area the native call changed; if it stays empty,
                            // nothing is merged into the ROI.
                            r.setEmpty();

                            if (mSelectType == ViewStatus.SubMode.SELECT_SUB) { // del
                                // Delete mode keeps the existing mask. Each mask tool passes its
                                // delete code with the press point and mPrePt, which is still (-1,
                                // -1) at this point.
                                switch (mSelectDrawType) {
                                // Draw Mask
                                  case ViewStatus.SubMode.BRUSH_SELECT_DIALOG_BUTTON: // brush
                                      Util.modify_objectsel(panelBuffer, mPreviewMask, mPreviewWidth, mPreviewHeight, point, mPrePt, BRUSH_DEL_MASK, r, TOUCH_DOWN);
                                      break;

                                  case ViewStatus.SubMode.LASSO_SELECT_DIALOG_BUTTON: // lasso
                                      Util.modify_objectsel(panelBuffer, mPreviewMask, mPreviewWidth, mPreviewHeight, point, mPrePt, LASSO_DEL_MASK, r, TOUCH_DOWN);
                                      // The lasso outline restarts at the press position in touch
                                      // coordinates.
                                      mLassoPath.reset();
                                      mLassoPath.moveTo(x, y);
                                      break;

                                  case ViewStatus.SubMode.MAGNETIC_SELECT_DIALOG_BUTTON: // auto
                                      Util.modify_objectsel(panelBuffer, mPreviewMask, mPreviewWidth, mPreviewHeight, point, mPrePt, SMART_DEL_MASK, r, TOUCH_DOWN);
                                      break;

                                  case ViewStatus.SubMode.SQUARE_SELECT_DIALOG_BUTTON: // rectangle
                                  case ViewStatus.SubMode.ROUND_SELECT_DIALOG_BUTTON: // circle
                                      // Rectangle and ellipse only record the anchor corner here;
                                      // the mask is written on touchUp.
                                      mSelectRect.left = x;
                                      mSelectRect.top = y;
                                      mSelectRect.right = x;
                                      mSelectRect.bottom = y;
                                      break;
                                }
                                
                                if (!r.isEmpty()) {
                                    mPreviewRoi.union(r);
                                }

                                // Both points start at the press, so the first move draws from
                                // here and a lasso can later close back to it.
                                mPrePt.set(point.x, point.y);
                                mFirstPt.set(point.x, point.y);

                            } else {
                                
                                // A new selection discards the contour path, every mask byte, the
                                // original-size ROI and the preview ROI before drawing; other add
                                // modes keep the mask and add to it.
                                if (mSelectType == ViewStatus.SubMode.SELECT_NEW) { // add
                                    mPreviewPath.reset();
                                    Arrays.fill(mPreviewMask, (byte)0);
                                    
                                    mImageData.getOriginalMaskRoi().setEmpty();
                                    mPreviewRoi.setEmpty();
                                }

                                switch (mSelectDrawType) {
                                case ViewStatus.SubMode.BRUSH_SELECT_DIALOG_BUTTON: // brush
                                    Util.modify_objectsel(panelBuffer, mPreviewMask, mPreviewWidth, mPreviewHeight, point, mPrePt, BRUSH_ADD_MASK, r, TOUCH_DOWN);
                                    break;

                                case ViewStatus.SubMode.LASSO_SELECT_DIALOG_BUTTON: // lasso
                                    Util.modify_objectsel(panelBuffer, mPreviewMask, mPreviewWidth, mPreviewHeight, point, mPrePt, LASSO_ADD_MASK, r, TOUCH_DOWN);
                                    mLassoPath.reset();
                                    mLassoPath.moveTo(x, y);
                                    break;

                                case ViewStatus.SubMode.MAGNETIC_SELECT_DIALOG_BUTTON: // auto
                                    Util.modify_objectsel(panelBuffer, mPreviewMask, mPreviewWidth, mPreviewHeight, point, mPrePt, SMART_ADD_MASK, r, TOUCH_DOWN);
                                    break;

                                case ViewStatus.SubMode.SQUARE_SELECT_DIALOG_BUTTON: // rectangle
                                case ViewStatus.SubMode.ROUND_SELECT_DIALOG_BUTTON: // circle
                                    mSelectRect.left = x;
                                    mSelectRect.top = y;
                                    mSelectRect.right = x;
                                    mSelectRect.bottom = y;
                                    break;
                                }
                                
                                if (!r.isEmpty()) {
                                    mPreviewRoi.union(r);
                                }

                                mPrePt.set(point.x, point.y);
                                mFirstPt.set(point.x, point.y);
                            }
                        }
                    }
                }
            }
            
            @Override
            public long firstTouchTime()
            {
                // Event time of the original press, captured when touchDown ran.
                return time;
            }
        };

    }

    /**
     * Commits a pending press if it is old enough, then, when a stroke was started, finishes it
     * for the current tool, retraces the contour over the whole preview and resets the per-stroke
     * state.
     */
    public void touchUp(int[] panelBuffer, MotionEvent event) {
        mIsDoingSelection = false;
        
        // touch down에서 temp가 새로 만들어졌다면, mTempTouchDown은 null 아니다.
        if (mTempTouchDown != null) {
            // up_down time이 실제로 down이냐 아니냐를 결정하는 tolerance time 이되면
            if (event.getEventTime() - mTempTouchDown.firstTouchTime() >= TOLERANCE_TIME) {
                // down이구나 등록
                mTempTouchDown.touchDown(event);
                mTempTouchDown = null;
            }
        }
        // Cleared a second time because the handler that just ran sets it back to true.
        mIsDoingSelection = false;

        if (mStartSelect) {
            
            final float x = event.getX();
            final float y = event.getY();
            final Point point = getRealPosition(x, y);
            final Rect r = new Rect();
            
            r.setEmpty();

            if (mSelectType == ViewStatus.SubMode.SELECT_SUB) { // del
                switch (mSelectDrawType) {
                case ViewStatus.SubMode.BRUSH_SELECT_DIALOG_BUTTON: // brush
                    // The brush delete sends its final segment, then the ROI is rebuilt by a full
                    // scan because the deletion may have shrunk the selection.
                    Util.modify_objectsel(panelBuffer, mPreviewMask, mPreviewWidth, mPreviewHeight, point, mPrePt, BRUSH_DEL_MASK, r, TOUCH_UP);
                    calcRemainRoi(mPreviewRoi, mPreviewMask, mPreviewWidth, mPreviewHeight);
                    break;

                case ViewStatus.SubMode.LASSO_SELECT_DIALOG_BUTTON: // lasso
                    // The lasso passes the last stroke point and the press point, not the release
                    // position, so the native call gets the stroke's end and its start.
                    Util.modify_objectsel(panelBuffer, mPreviewMask, mPreviewWidth, mPreviewHeight, mPrePt, mFirstPt, LASSO_DEL_MASK, r, TOUCH_UP);
                    calcRemainRoi(mPreviewRoi, mPreviewMask, mPreviewWidth, mPreviewHeight);
                    break;

                case ViewStatus.SubMode.MAGNETIC_SELECT_DIALOG_BUTTON: // auto
                    // Smart delete makes no final native call here; only the ROI is rescanned.
                    calcRemainRoi(mPreviewRoi, mPreviewMask, mPreviewWidth, mPreviewHeight);
                    break;

                case ViewStatus.SubMode.SQUARE_SELECT_DIALOG_BUTTON: // rectangle
                case ViewStatus.SubMode.ROUND_SELECT_DIALOG_BUTTON: // circle
                    // getValues fills v with scale x at index 0 and translations at 2 and 5. A
                    // negative translation becomes a positive offset: -120 gives 120, while 30
                    // gives 0, and a scale of 2 gives a ratio of 0.5.
                    Matrix matrix = mImageData.getSupMatrix();
                    float[] v = new float[9];
                    matrix.getValues(v);
                    // 가로 left
                    float left = v[2] < 0 ? Math.abs(v[2]) : 0;
                    // 위 top
                    float top = v[5] < 0 ? Math.abs(v[5]) : 0;
                    
                    setRectCircleMask(mPreviewMask, mPreviewRoi, mPreviewWidth, mPreviewHeight, left, top, 1 / v[0], mSelectType, mSelectDrawType);
                    break;
                }

                QuramUtil.LogI("up start contourTrace");
                // Traces over the whole preview, not only the ROI, because a deletion can change
                // the outline anywhere.
                contourTrace(mPreviewMask, 
                        mPreviewWidth,
                        mPreviewHeight,
                        new Rect(0, 0, mPreviewWidth, mPreviewHeight),
                        mPreviewPath,
                        mImageData,
                        false);
            } else {
                // mResetMask가 있을 경우 touch up은 실행하지 않는다.
                if (!mResetMask) {
                    switch (mSelectDrawType) {
                    case ViewStatus.SubMode.BRUSH_SELECT_DIALOG_BUTTON: // brush
                        Util.modify_objectsel(panelBuffer, mPreviewMask, mPreviewWidth, mPreviewHeight, point, mPrePt, BRUSH_ADD_MASK, r, TOUCH_UP);
                        break;

                    case ViewStatus.SubMode.LASSO_SELECT_DIALOG_BUTTON: // lasso
                        // The add lasso likewise passes the last point and the press point to
                        // close the loop.
                        Util.modify_objectsel(panelBuffer, mPreviewMask, mPreviewWidth, mPreviewHeight, mPrePt, mFirstPt, LASSO_ADD_MASK, r, TOUCH_UP);
                        break;

                    case ViewStatus.SubMode.MAGNETIC_SELECT_DIALOG_BUTTON: // auto
                        Util.modify_objectsel(panelBuffer, mPreviewMask, mPreviewWidth, mPreviewHeight, point, mPrePt, SMART_ADD_MASK, r, TOUCH_UP);
                        break;

                    case ViewStatus.SubMode.SQUARE_SELECT_DIALOG_BUTTON: // rectangle
                    case ViewStatus.SubMode.ROUND_SELECT_DIALOG_BUTTON: // circle
                        // Same offset and ratio derivation as the delete branch: the magnitude of
                        // a negative translation, and 1 / scale x.
                        Matrix matrix = mImageData.getSupMatrix();
                        float[] v = new float[9];
                        matrix.getValues(v);
                        float left = v[2] < 0 ? Math.abs(v[2]) : 0;
                        float top = v[5] < 0 ? Math.abs(v[5]) : 0;
                        setRectCircleMask(mPreviewMask, mPreviewRoi, mPreviewWidth, mPreviewHeight, left, top, 1 / v[0], mSelectType, mSelectDrawType);
                        break;
                    }
                }

                // Add mode traces the whole preview with isRecovery set to true, unlike the delete
                // branch.
                contourTrace(mPreviewMask, 
                        mPreviewWidth,
                        mPreviewHeight,
                        new Rect(0, 0, mPreviewWidth, mPreviewHeight),
                        mPreviewPath,
                        mImageData,
                        true);
            }
            
            // Merges any area reported by the final native calls above.
            if (!r.isEmpty()) {
                mPreviewRoi.union(r);
            }
        }

        // Points go back to (-1, -1) so the next press starts a new stroke with no previous point.
        mPrePt.set(-1, -1);
        mFirstPt.set(-1, -1);
        mStartSelect = false;
        mResetMask = false;
    }

    /**
     * While a press is pending, a move only checks its age and commits it, without editing the
     * mask for that event; later moves edit the mask only if the committed press started a stroke.
     */
    public void touchMove(final int[] panelBuffer, MotionEvent event) {
        
        mIsDoingSelection = true;
        
        if (mTempTouchDown != null) {
            // up_down time이 실제로 down이냐 아니냐를 결정하는  tolerance time 이되면 
            if (event.getEventTime() - mTempTouchDown.firstTouchTime() >= TOLERANCE_TIME) {
                // down이구나 등록
                mTempTouchDown.touchDown(event);
                mTempTouchDown = null;
            }
        } else {
            if (mImageData != null && mStartSelect) {
                float x = event.getX();
                float y = event.getY();
                Point point = getRealPosition(x, y);

                // Reused on each move to collect just the area this event changed.
                mTempRoi.setEmpty();

                if (mSelectType == ViewStatus.SubMode.SELECT_SUB) { // del
                    switch (mSelectDrawType) {
                    case ViewStatus.SubMode.BRUSH_SELECT_DIALOG_BUTTON: // brush
                        Util.modify_objectsel(panelBuffer, mPreviewMask, mPreviewWidth, mPreviewHeight, point, mPrePt, BRUSH_DEL_MASK, mTempRoi, TOUCH_MOVE);
                        break;

                    case ViewStatus.SubMode.LASSO_SELECT_DIALOG_BUTTON: // lasso
                        
                        // Same canvas bounds as in touchDown; inside them the raw point goes
                        // straight to the native call.
                        Rect roi = new Rect(0, 0, mImageData.getDrawCanvasRoi().width() - 1, mImageData.getDrawCanvasRoi().height() - 1);
                        QuramUtil.LogD("sj, SE - touchMove() - roi : " + roi 
                                + " / x : " + x 
                                + " / y : " + y
                                + " / mPreviewWidth : " + mPreviewWidth 
                                + " / mPreviewHeight : " + mPreviewHeight
                                + " / mImageData.getDrawCanvasRoi() : " + mImageData.getDrawCanvasRoi());
                        if (roi.contains((int) x, (int) y)) {
                            Util.modify_objectsel(panelBuffer, mPreviewMask, mPreviewWidth, mPreviewHeight, point, mPrePt, LASSO_DEL_MASK, mTempRoi, TOUCH_MOVE);
                            
                        } else {                            
                            
                            // Outside the canvas, the mask point is clamped to the preview so the
                            // native call gets in-range pixels; for example, x 900 on an 800-wide
                            // preview becomes 799.
                            if (point.x > mPreviewWidth - 1) {
                                point.x = mPreviewWidth - 1;
                            }
                            if (point.x < 0) {
                                point.x = 0;
                            }
                            if (point.y > mPreviewHeight - 1) {
                                point.y = mPreviewHeight - 1;
                            }
                            if (point.y < 0) {
                                point.y = 0;
                            }
                            Util.modify_objectsel(panelBuffer, mPreviewMask, mPreviewWidth, mPreviewHeight, point, mPrePt, LASSO_DEL_MASK, mTempRoi, TOUCH_MOVE);
                            // The outline point is clamped to the preview as well, so the drawn
                            // lasso stops at the image edge.
                            if(x > mImageData.getPreviewWidth() - 1){
                                x = mImageData.getPreviewWidth() - 1;
                            }
                            if( x < 0){
                                x = 0;
                            }
                            if (y > mImageData.getPreviewHeight() - 1) {
                                y = mImageData.getPreviewHeight() - 1;
                            }
                            if (y < 0) {
                                y = 0;
                            }
                        }
                        
                        mLassoPath.lineTo(x, y);
                        break;

                    case ViewStatus.SubMode.MAGNETIC_SELECT_DIALOG_BUTTON: // auto
                        Util.modify_objectsel(panelBuffer, mPreviewMask, mPreviewWidth, mPreviewHeight, point, mPrePt, SMART_DEL_MASK, mTempRoi, TOUCH_MOVE);
                        break;

                    case ViewStatus.SubMode.SQUARE_SELECT_DIALOG_BUTTON: // rectangle
                        Rect roi1 = new Rect(0, 0, mImageData.getDrawCanvasRoi().width() - 1, mImageData.getDrawCanvasRoi().height() - 1);
                        if (!roi1.contains((int) x, (int) y)) {
                            // The moving corner is clamped to the canvas bounds; for example, a
                            // touch at x -15 becomes 0.
                            if (roi1.left > x) {
                                x = roi1.left;
                            }
                            if (roi1.right < x) {
                                x = roi1.right;
                            }
                            if (roi1.top > y) {
                                y = roi1.top;
                            }
                            if (roi1.bottom < y) {
                                y = roi1.bottom;
                            }
                            
                            mSelectRect.right = x;
                            mSelectRect.bottom = y;
                        } else {
                            mSelectRect.right = x;
                            mSelectRect.bottom = y;
                        }
                        
                        break;
                    case ViewStatus.SubMode.ROUND_SELECT_DIALOG_BUTTON: // circle
                        Rect roi2 = new Rect(0, 0, mImageData.getDrawCanvasRoi().width() - 1, mImageData.getDrawCanvasRoi().height() - 1);
                        if (!roi2.contains((int) x, (int) y)) {
                            if (roi2.left > x) {
                                x = roi2.left;
                            }
                            if (roi2.right < x) {
                                x = roi2.right;
                            }
                            if (roi2.top > y) {
                                y = roi2.top;
                            }
                            if (roi2.bottom < y) {
                                y = roi2.bottom;
                            }

                            mSelectRect.right = x;
                            mSelectRect.bottom = y;
                        } else {
                            mSelectRect.right = x;
                            mSelectRect.bottom = y;
                        }
                        
                        break;
                    }
                    
                    // Merges this move's changed area into the running ROI.
                    if (!mTempRoi.isEmpty()) {
                        mPreviewRoi.union(mTempRoi);
                    }

                    mPrePt.set(point.x, point.y);
                    // Only smart and brush retrace on every move in delete mode, over the whole
                    // current ROI; lasso, rectangle and ellipse contours wait for touchUp.
                    if(getDrawMode() == ViewStatus.SubMode.MAGNETIC_SELECT_DIALOG_BUTTON
                            || getDrawMode() == ViewStatus.SubMode.BRUSH_SELECT_DIALOG_BUTTON) {
                        contourTrace(mPreviewMask,
                                mPreviewWidth,
                                mPreviewHeight, mPreviewRoi, mPreviewPath, mImageData, false);
                    }
                    
                } else {
                    // mResetMask가 있을 경우 touch move는 실행하지 않는다.
                    if (!mResetMask) {
                        switch (mSelectDrawType) {
                        case ViewStatus.SubMode.BRUSH_SELECT_DIALOG_BUTTON: // brush
                            Util.modify_objectsel(panelBuffer, mPreviewMask, mPreviewWidth, mPreviewHeight, point, mPrePt, BRUSH_ADD_MASK, mTempRoi, TOUCH_MOVE);
                            break;

                        case ViewStatus.SubMode.LASSO_SELECT_DIALOG_BUTTON: // lasso
                            Rect roi = new Rect(0, 0, mImageData.getDrawCanvasRoi().width() - 1, mImageData.getDrawCanvasRoi().height() - 1);
                            if (roi.contains((int)x, (int)y)) {
                                Util.modify_objectsel(panelBuffer, mPreviewMask, mPreviewWidth, mPreviewHeight, point, mPrePt, LASSO_ADD_MASK, mTempRoi, TOUCH_MOVE);
                                
                            } else {
                                
                                if (point.x > mPreviewWidth - 1) {
                                    point.x = mPreviewWidth -1;
                                }
                                if (point.x < 0) {
                                    point.x = 0;
                                }
                                if (point.y > mPreviewHeight - 1) {
                                    point.y = mPreviewHeight -1;
                                }
                                if (point.y < 0) {
                                    point.y = 0;
                                }
                                Util.modify_objectsel(panelBuffer, mPreviewMask, mPreviewWidth, mPreviewHeight, point, mPrePt, LASSO_ADD_MASK, mTempRoi, TOUCH_MOVE);
                                
                                if (x > mImageData.getPreviewWidth() - 1) {
                                    x = mImageData.getPreviewWidth() -1;
                                    
                                }
                                if (x < 0) {
                                    x = 0;
                                    
                                }
                                if (y > mImageData.getPreviewHeight() - 1) {
                                    y = mImageData.getPreviewHeight() -1;
                                    
                                }
                                if (y < 0) {
                                    y = 0;
                                    
                                }
                            }
                            
                            mLassoPath.lineTo(x, y);
                            break;

                        case ViewStatus.SubMode.MAGNETIC_SELECT_DIALOG_BUTTON: // auto
                            Util.modify_objectsel(panelBuffer, mPreviewMask, mPreviewWidth, mPreviewHeight, point, mPrePt, SMART_ADD_MASK, mTempRoi, TOUCH_MOVE);
                            break;

                        case ViewStatus.SubMode.SQUARE_SELECT_DIALOG_BUTTON: // rectangle
                            Rect roi1 = new Rect(0, 0, mImageData.getDrawCanvasRoi().width() - 1, mImageData.getDrawCanvasRoi().height() - 1);
                            if (!roi1.contains((int) x, (int) y)) {
                                if (roi1.left > x) {
                                    x = roi1.left;
                                }
                                if (roi1.right < x) {
                                    x = roi1.right;
                                }
                                if (roi1.top > y) {
                                    y = roi1.top;
                                }
                                if (roi1.bottom < y) {
                                    y = roi1.bottom;
                                }
                                
                                // In add mode, a clamped corner is stored one pixel further in;
                                // for example, a touch at x 900 on an 800-wide canvas clamps to
                                // 799 and stores 798.
                                mSelectRect.right = x - 1;
                                mSelectRect.bottom = y - 1;
                                
                            } else {
                                mSelectRect.right = x;
                                mSelectRect.bottom = y;
                            }
                            
                            break;
                        case ViewStatus.SubMode.ROUND_SELECT_DIALOG_BUTTON: // circle
                            Rect roi2 = new Rect(0, 0, mImageData.getDrawCanvasRoi().width() - 1, mImageData.getDrawCanvasRoi().height() - 1);
                            if (!roi2.contains((int) x, (int) y)) {
                                if (roi2.left > x) {
                                    x = roi2.left;
                                }
                                if (roi2.right < x) {
                                    x = roi2.right;
                                }
                                if (roi2.top > y) {
                                    y = roi2.top;
                                }
                                if (roi2.bottom < y) {
                                    y = roi2.bottom;
                                }
                                
                                mSelectRect.right = x - 1;
                                mSelectRect.bottom = y - 1;
                                
                            } else {
                                mSelectRect.right = x;
                                mSelectRect.bottom = y;
                            }
                            
                            break;
                        }

                        if (!mTempRoi.isEmpty()) {
                            mPreviewRoi.union(mTempRoi);
                        }

                        mPrePt.set(point.x, point.y);
                    }
                    
                    // Add mode retraces only the area this move changed, with isRecovery set to
                    // true.
                    if(getDrawMode() == ViewStatus.SubMode.MAGNETIC_SELECT_DIALOG_BUTTON
                            || getDrawMode() == ViewStatus.SubMode.BRUSH_SELECT_DIALOG_BUTTON) {
                        contourTrace(mPreviewMask,
                                mPreviewWidth,
                                mPreviewHeight,
                                mTempRoi,
                                mPreviewPath,
                                mImageData,
                                true);
                    }
                }
            }
        }
    }
    
    /**
     * Has the native code invert the mask, rebuilds the ROI by a full scan, then clears and
     * retraces the contour.
     */
    public void inverse() {
        Util.inverse_objectsel(mPreviewMask, mPreviewWidth, mPreviewHeight);
        
        calcRemainRoi(mPreviewRoi, mPreviewMask, mPreviewWidth, mPreviewHeight);
        
        mPreviewPath.reset();
        
        contourTrace(mPreviewMask, mPreviewWidth, mPreviewHeight, mPreviewRoi, mPreviewPath, mImageData, false);
    }
    
    /**
     * Touch coordinates are used as mask pixels with no transform, truncated toward zero; for
     * example, (12.7, -0.4) becomes (12, 0).
     */
    public Point getRealPosition(float x, float y) {
        Point p = new Point();
        float tempX1 = x;
        float tempY1 = y;

        p.set((int) tempX1, (int) tempY1);

        QuramUtil.LogI("point:" + p.toString());
        return p;
    }

    /**
     * Returns the live rect, not a copy, so a caller's changes alter this selection's ROI.
     */
    public Rect getPreviewRoi()
    {
        return mPreviewRoi;
    }
    
    /**
     * Sends the new size to the native brush at once, which reads mImageData's zoom, so it must
     * not run before init.
     */
    public void setBrushSize(int brushsize) {
        mBrushSize = brushsize;
        updataBrushSize(mBrushSize);
    }
    
    /**
     * The live mask array; writes through it change the selection directly.
     */
    public byte[] getPreviewMaskBuffer() {
        return mPreviewMask;
    }
    
    public int getBrushSize() {
        return mBrushSize;
    }
    
    public int getSelectedType() {
        return mSelectType;
    }
    
    public int getBrushMax() {
        return MAX_SIZE;
    }
    
    /**
     * Releases the buffers, paths, tracer and native selection state. mCntr and the paths are set
     * to null, so the instance cannot be set up again with init.
     */
    public void destroy() {
        mSelectRect = null;
        mPreviewMask = null;
        mPreviewWidth = 0;
        mPreviewHeight = 0;
        mPreviewRoi = null;
        
        mDrawLinePaint = null;
        mDrawLinePaint1 = null;
        
        // The paths are rewound before the references are dropped.
        mLassoPath.rewind();
        mLassoPath = null;
        
        mPreviewPath.rewind();
        mPreviewPath = null;
        
        mCntr.destroy();
        mCntr = null;
        
        // JNI
        Util.destroy_objectsel();
    }
    
    public int getDrawMode() {
        return mSelectDrawType;
    }
    
    // select pathList draw
    private void drawSelect(Canvas canvas, Matrix viewTransformMatrix, int selectDrawType) {
        
        // Outside a stroke, the image data's traced contour is drawn; during a stroke, the live
        // shape of the current tool is drawn.
        if (!mIsDoingSelection) {
            Path p = new Path();
            Matrix m = new Matrix();
            // Maps the preview-space path into view space with the image data's combined matrix.
            m.postConcat(mImageData.getSupMatrixBasedOnViewTransform());
            mImageData.getDrawPathList().transform(m, p);
            // Chooses dashed black over white or dashed white over black from the flag, which
            // alternates the outline color between frames.
            if (mContourFlag) {
                mDrawLinePaint.setColor(Color.BLACK);
                mDrawLinePaint.setPathEffect(mPathEffect);
                mDrawLinePaint.setStyle(Paint.Style.STROKE);
                mDrawLinePaint.setStrokeWidth(2);

                mDrawLinePaint1 = new Paint();
                mDrawLinePaint1.setColor(Color.WHITE);
                mDrawLinePaint1.setStyle(Paint.Style.STROKE);
                mDrawLinePaint1.setStrokeWidth(2);

            } else {
                mDrawLinePaint.setColor(Color.WHITE);
                mDrawLinePaint.setPathEffect(mPathEffect);
                mDrawLinePaint.setStyle(Paint.Style.STROKE);
                mDrawLinePaint.setStrokeWidth(2);

                mDrawLinePaint1 = new Paint();
                mDrawLinePaint1.setColor(Color.BLACK);
                mDrawLinePaint1.setStyle(Paint.Style.STROKE);
                mDrawLinePaint1.setStrokeWidth(2);
            }
            
            canvas.drawPath(p, mDrawLinePaint1);
            canvas.drawPath(p, mDrawLinePaint);

            // Flipped after each draw, so the next frame uses the opposite colors.
            mContourFlag = !mContourFlag;

            p.rewind();
        } else {

            // Brush and smart have no live shape, so nothing is drawn for them while a stroke is
            // in progress.
            switch (selectDrawType) {
            case ViewStatus.SubMode.BRUSH_SELECT_DIALOG_BUTTON: // brush
                break;

            case ViewStatus.SubMode.LASSO_SELECT_DIALOG_BUTTON: // lasso
                Path p = new Path();
                Matrix m = new Matrix();
                m.postConcat(mImageData.getSupMatrixBasedOnViewTransform());
                mLassoPath.transform(m, p);

                // draw lossoPath
                canvas.drawPath(p, mDrawLinePaint1);
                canvas.drawPath(p, mDrawLinePaint);
                p.rewind();
                break;

            case ViewStatus.SubMode.MAGNETIC_SELECT_DIALOG_BUTTON: // auto
                break;

            case ViewStatus.SubMode.SQUARE_SELECT_DIALOG_BUTTON: // rectangle
                RectF r = new RectF();
                RectF dst = new RectF();
                
                // Corners are normalized because the drag can go up or left; for example, anchor
                // (300, 200) dragged to (100, 50) gives (100, 50)-(300, 200).
                r.left = mSelectRect.left < mSelectRect.right ? mSelectRect.left : mSelectRect.right;
                r.right = mSelectRect.left < mSelectRect.right ? mSelectRect.right : mSelectRect.left;
                r.top = mSelectRect.top < mSelectRect.bottom ? mSelectRect.top : mSelectRect.bottom;
                r.bottom = mSelectRect.top < mSelectRect.bottom ? mSelectRect.bottom : mSelectRect.top;
                
                Matrix m1 = new Matrix();
                m1.postConcat(mImageData.getSupMatrixBasedOnViewTransform());
                // The preview-space rect is mapped to view space before drawing.
                m1.mapRect(dst, r);
                
                canvas.drawRect(dst, mDrawLinePaint1);
                canvas.drawRect(dst, mDrawLinePaint);
                break;

            case ViewStatus.SubMode.ROUND_SELECT_DIALOG_BUTTON: // circle
                RectF r1 = new RectF();
                RectF dst1 = new RectF();
                
                r1.left = mSelectRect.left < mSelectRect.right ? mSelectRect.left : mSelectRect.right;
                r1.right = mSelectRect.left < mSelectRect.right ? mSelectRect.right : mSelectRect.left;
                r1.top = mSelectRect.top < mSelectRect.bottom ? mSelectRect.top : mSelectRect.bottom;
                r1.bottom = mSelectRect.top < mSelectRect.bottom ? mSelectRect.bottom : mSelectRect.top;
                
                Matrix m2 = new Matrix();
                m2.postConcat(mImageData.getSupMatrixBasedOnViewTransform());
                m2.mapRect(dst1, r1);
                
                // Draws the ellipse inscribed in the normalized rect, the same shape
                // setRectCircleMask writes.
                canvas.drawOval(dst1, mDrawLinePaint1);
                canvas.drawOval(dst1, mDrawLinePaint);
                break;
            }
        
        }
    }

    /**
     * Recomputes the box of nonzero mask bytes by scanning all width * height bytes, then stores
     * it natively. The minimum search starts from the native ROI's right and bottom, and right and
     * bottom end up inclusive; for example, set pixels at (5, 7) and (20, 3) give 5, 3, 20, 7.
     */
    private void calcRemainRoi(Rect roi, byte[] mask, int width, int height) {
        Util.get_objectROI(roi);
        
        int left =  roi.right;
        int top = roi.bottom;
        int right = 0;
        int bottom = 0;
        for(int y = 0; y < height; y++) {
            for (int x=0; x<width; x++) {
                if (mask[y*width+x] != 0) {
                    if (left > x) {
                        left = x;
                    }
                    
                    if (top > y) {
                        top = y;
                    }
                    
                    if (right < x) {
                        right = x;
                    }
                    
                    if (bottom < y) {
                        bottom = y;
                    }
                }
            }
        }
        
        roi.left = left;
        roi.top = top;
        roi.right = right;
        roi.bottom = bottom;
        
        Util.set_objectROI(roi);
    }
    
    /**
     * Grows roi by the given box, stores it natively, then reads the native ROI back into roi so
     * both agree. If roi is empty in delete mode, only the box is sent, and roi takes whatever the
     * native side returns.
     */
    private void unionRoi(Rect roi, int left, int top, int right, int bottom, int selectType) {
        if (roi.isEmpty()) {
            if (selectType == ViewStatus.SubMode.SELECT_SUB) { // del
                Rect r = new Rect(left, top, right, bottom);
                Util.set_objectROI(r);
            } else {
                roi.union(left, top, right, bottom);
                Util.set_objectROI(roi);
            }
        } else {
           roi.union(left, top, right, bottom);
           Util.set_objectROI(roi);
        }
        
        Util.get_objectROI(roi);
    }
    
    /**
     * Writes the shape dragged into mSelectRect into the mask. Corners are truncated to pixels and
     * clamped to the preview, bounds are inclusive, the ROI is updated, and mSelectRect is zeroed
     * afterwards.
     */
    private void setRectCircleMask(byte[] previewMask, Rect previewRoi, int previewWidth, int previewHeight, float orgRectX, float orgRectY, float ratio, int selectType, int selectDrawType) {
        int x, y;
        
        float left, top, right, bottom;
        
        // Drag direction is normalized so that left <= right and top <= bottom before the bounds
        // are used.
        if (mSelectRect.left > mSelectRect.right) {
            left = mSelectRect.right;
            right = mSelectRect.left;
        } else {
            left = mSelectRect.left;
            right = mSelectRect.right;
        }
        if (mSelectRect.top > mSelectRect.bottom) {
            top = mSelectRect.bottom;
            bottom = mSelectRect.top;
        } else {
            top = mSelectRect.top;
            bottom = mSelectRect.bottom;
        }
        
        Point p = getRealPosition(left, top);
        left = p.x;
        top = p.y;
        
        // The top-left corner is clamped at 0 and the bottom-right corner at preview size minus 1,
        // so every index into previewMask stays inside the array.
        if (left < 0) {
            left = 0;
        }
        
        if (top < 0) {
            top = 0;
        }
        
        p = getRealPosition(right, bottom);
        right = p.x;
        bottom = p.y;
        
        if (right > mImageData.getPreviewWidth() - 1) {
            Log.i("mytag", "endXtest");
            right = mImageData.getPreviewWidth() -1;
        }
        if (bottom > mImageData.getPreviewHeight() -1) {
            bottom = mImageData.getPreviewHeight() -1;
        }
        
        if (right >= mPreviewWidth) {
            right = mPreviewWidth -1;
        }
        if (bottom >= mPreviewHeight) {
            bottom = mPreviewHeight -1;
        }
        
        int width = previewWidth;
        
        if (selectDrawType == ViewStatus.SubMode.SQUARE_SELECT_DIALOG_BUTTON) { // rectangle
            if (selectType == ViewStatus.SubMode.SELECT_SUB) { // del
                // Both loops include their end values, so a drag from column 10 to 12 clears 3
                // columns.
                for (y = (int) top; y <= bottom; y++) {
                    for (x = (int) left; x <= right; x++) {
                        previewMask[(y * width) + x] = 0;
                    }
                }
                
                // A deletion can shrink the selection, so the ROI is rebuilt by a scan; an
                // addition only needs the union used in the else branch.
                calcRemainRoi(previewRoi, previewMask, previewWidth, previewHeight);
                
            } else {
                for (y = (int) top; y <= bottom; y++) {
                    for (x = (int) left; x <= right; x++) {
                        previewMask[(y * width) + x] = 1;
                    }
                }
                
                unionRoi(previewRoi, (int)left, (int)top, (int)right, (int)bottom, selectType);
                
            }
        } else {
            // circle: 타원 내부 판정
            float b = (right - left) / 2;
            // b is half the width and a is half the height; a pixel is inside when ((x-cx)/b)^2 +
            // ((y-cy)/a)^2 is at most 1. For left 0, right 10, top 0, bottom 4, the center is (5,
            // 2), and pixel (5, 4) scores exactly 1: add sets it, but delete, which uses strict
            // less-than, keeps it.
            float a = (bottom - top) / 2;
            float center_x = left + b;
            float center_y = top + a;
            
            if (selectType == ViewStatus.SubMode.SELECT_SUB) { // del
                for (y = (int) top; y <= bottom; y++) {
                    // The y term is computed once per row and reused for every x.
                    float p_y = (y - center_y) * (y - center_y) / (a * a);
                    for (x = (int) left; x <= right; x++) {
                        if ((p_y + (x - center_x) * (x - center_x) / (b * b)) < 1) {
                            previewMask[(y * width) + x] = 0;
                        }
                    }
                }
                
                calcRemainRoi(previewRoi, previewMask, previewWidth, previewHeight);
            } else {
                for (y = (int) top; y <= bottom; y++) {
                    float p_y = (y - center_y) * (y - center_y) / (a * a);
                    for (x = (int) left; x <= right; x++) {
                        if ((p_y + (x - center_x) * (x - center_x) / (b * b)) <= 1) {
                            previewMask[(y * width) + x] = 1;
                        }
                    }
                }
                
                unionRoi(previewRoi, (int)left, (int)top, (int)right, (int)bottom, selectType);
                
            }
        }
        
        // The anchor is cleared after use; the next press sets all four edges again.
        mSelectRect.top = 0;
        mSelectRect.left = 0;
        mSelectRect.right = 0;
        mSelectRect.bottom = 0;
    }
    
    // brush 크기가 작을수록 더 큰 보정값을 더한다.
    private float calculateMinBrushSize(float brushSize) {
        // Padding falls linearly from 20 at size 0 to 0 at MAX_SIZE; for example, brush 35 gives
        // 20 - 20 * 35 / 70 = 10, and the default 45 gives about 7.14.
        float brush_Max_Range = 20;
        float size = brush_Max_Range * brushSize / getBrushMax();
        return brush_Max_Range - size;
    }
    
    /**
     * Adds the padding, truncates, divides by the current horizontal zoom, and passes an eighth of
     * the result as the second value. For brush 45 at scale 2: 45 + 7.14 truncates to 52, 52 / 2 =
     * 26, and 26 / 8 = 3 by integer division.
     */
    private void updataBrushSize(int brushSize) {
        float[] values = new float[9];
        int size = (int) ( brushSize + calculateMinBrushSize(brushSize));
        Matrix m = mImageData.getSupMatrix();
        m.getValues(values);
        size /= values[Matrix.MSCALE_X];
        Util.set_brush_size(size, size / 8);
    }
    
    /**
     * Does nothing when the image data has no draw path list. Otherwise it traces the mask inside
     * previewRoi into previewPath, forwards isRecovery unchanged, and copies the result into the
     * list that drawSelect strokes.
     */
    private void contourTrace(final byte[] previewMask,
            final int previewWidth, final int previewHeight,
            final Rect previewRoi, Path previewPath,
            final ImageDataInterface imageData, final boolean isRecovery) {

        Path list = imageData.getDrawPathList();
        if (list != null) {

            mCntr.contourTrace(previewMask,
                    previewWidth,
                    previewHeight, previewRoi, previewPath, isRecovery);

            list.set(previewPath);
        }
    }

}
