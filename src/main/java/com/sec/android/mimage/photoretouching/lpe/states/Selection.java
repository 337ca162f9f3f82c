/*
 * Builds a selection mask at preview resolution from touch gestures, one byte per preview pixel
 * with 1 marking a chosen pixel, and shows it through a GLSelectionBorder. onSubState picks a tool
 * and allocates a fresh mask, and it must run before touches arrive. onTouchEvent maps screen
 * touches to preview pixels and routes them by the inherited mCurrState to a lasso, two brush
 * modes, rectangle or ellipse drawing, or smart selection. Lasso and brush strokes edit the mask
 * through native Util calls, and rectangles and ellipses are filled directly. Smart strokes are
 * segmented by DMCSegmentationEngine on a worker thread and merged into a separate buffer. doDone
 * copies the active mask into ImageData and queues a background job that scales it to original
 * size, while doCancel restores the border from ImageData.
 */
package com.sec.android.mimage.photoretouching.lpe.states;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.jni.Util;
import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import com.sec.android.mimage.photoretouching.lpe.core.OriginalThreadManager;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLPreviewView;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLSelectionBorder;
import com.sec.android.mimage.photoretouching.lpe.layer.LayerManager;
import com.sec.android.mimage.photoretouching.lpe.util.ActionBarManager;
import com.sec.android.mimage.photoretouching.lpe.util.DialogManager;
import com.sec.android.mimage.photoretouching.lpe.util.HistoryManager;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.secvision.segmentation.DMCSegmentationEngine;
import com.sec.android.secvision.segmentation.ScribblePath;
import com.sec.android.secvision.segmentation.SegmentationMode;

import java.util.ArrayList;
import java.util.Arrays;

public class Selection extends AppState {
    private static final int AVAILABLE_CROP_LASSO = 100;
    /**
     * The values 0 to 4 of these mode constants match the literal mode arguments passed to
     * Util.modify_objectsel below: 4 for lasso strokes, 2 or 3 in one brush state, and 0 or 1 in
     * the other.
     */
    public static final int BRUSH_ADD_MASK = 2;
    public static final int BRUSH_DEL_MASK = 3;
    public static final int BRUSH_MAX_SIZE = 50;
    public static final int BRUSH_MIN_SIZE = 5;
    private static final int LASSO_ADD_MASK = 4;
    public static final int SMART_ADD_MASK = 0;
    public static final int SMART_DEL_MASK = 1;
    private static final String TAG = "PEDIT_Selection";
    private static final int TOUCH_DOWN = 0;
    private static final int TOUCH_MOVE = 0;
    private static final int TOUCH_UP = 1;
    /**
     * Rectangle anchor in preview pixel coordinates for touchRectCircle; in smart mode it is
     * overwritten with the latest stroke point on each move.
     */
    private float downX;
    private float downY;
    /**
     * ARGB_8888 copy of the preview pixels built by readyForSegment; the auto mode reinitializes
     * the segmentation engine from it.
     */
    Bitmap inputBitmap;
    /**
     * Union of the roi rectangles passed to each Util.modify_objectsel call of the current stroke;
     * it is emptied when a new lasso or brush stroke starts.
     */
    private Rect mCropFreeRoi;
    private Path mCropLassoPath;
    private PointF mFirstPoint;
    /**
     * Integer start point of the current lasso or brush stroke; the final native call of the
     * stroke joins back to it, and the lasso resets it to (-1,-1) between strokes.
     */
    private Point mFirstPt;
    private int mHeight;
    /**
     * Spacing, in preview pixels, between the vertices added to mPathVertices; initLasso and
     * initSmart derive it from the preview and screen areas.
     */
    private float mLassoLineLength;
    /**
     * Flat list of x, y pairs in preview coordinates, with even indices holding x, handed to the
     * border's setData to draw the stroke outline.
     */
    private ArrayList<Float> mPathVertices;
    private int[] mPixelData;
    /**
     * Last integer point handed to Util.modify_objectsel, so each call draws from it to the new
     * point; it is (-1,-1) at the start of a stroke.
     */
    private Point mPrePt;
    /**
     * Last vertex appended to mPathVertices, which is not necessarily the last touch point,
     * because densifying stops short of the touch.
     */
    private PointF mPrevPoint;
    private RectF mPreviewRect;
    private DMCSegmentationEngine mSegmenter;
    /**
     * Working mask for every non-smart tool and the scratch target of each segmentation result,
     * one byte per preview pixel; onSubState and onClearClick replace it with a new array rather
     * than resizing it.
     */
    private byte[] mTempPreviewMaskBuffer;
    /**
     * Accumulated smart-selection mask; segmentation results are ORed into it for add and auto
     * runs and ANDed into it for subtract runs.
     */
    private byte[] mTempSmartBuffer;
    private int mWidth;
    /**
     * Dirty region given to the border in brush mode; it only grows across strokes until
     * initBrushMagnetic empties it.
     */
    Rect mTempRoi = new Rect();
    float upX = 0.0f;
    float upY = 0.0f;
    /**
     * While true, onTouchEvent refuses every touch, so an inverted mask cannot be drawn on until
     * onSubState or onClearClick switches inversion off.
     */
    private boolean mInverse = false;
    /**
     * Set by onClearClick, which leaves the working mask filled with 1; the next lasso or brush
     * event zeroes the mask and drops the flag, while smart touches only drop it.
     */
    private boolean mCleared = false;
    private boolean mAddSelection = true;
    private int mBrushSize = 25;
    /**
     * True between an accepted down and its up; onTouchEvent uses it to decide whether a touch
     * outside the preview ends a stroke or is ignored.
     */
    private boolean mSelectionInProgress = false;
    private SegmentationMode mSegmentMode = SegmentationMode.MODE_AUTO_LOOP_FG;
    /**
     * Stroke recorded for the segmentation engine in smart mode; prepareSegmentation resets it
     * after each segment call.
     */
    private ScribblePath mPathLoopForSegment = new ScribblePath();
    private ArrayList<Path> mPathSegmentResult = new ArrayList<>();
    /**
     * Set only after an auto run initializes the engine; add and subtract do nothing until then,
     * and doDone in smart mode cancels instead of saving.
     */
    private boolean mInitialized = false;
    /**
     * Set when a smart stroke ends and cleared when prepareSegmentation finishes, so each finished
     * stroke allows one segmentation run to complete before another stroke is needed.
     */
    private boolean isSelected = false;
    private GLPreviewView mPreviewView;
    private GLSelectionBorder mSelectionBorder;

    /**
     * Keeps the preview view for coordinate mapping and takes the selection border from it once;
     * every handler later draws through that border.
     */
    public Selection(int stateId, GLContext context, GLPreviewView previewView, LayerManager layerManager, DialogManager dialogManager, ActionBarManager actionBarManager, StateManager stateManager, HistoryManager historyManager) {
        super(stateId, context, layerManager, dialogManager, actionBarManager, stateManager, historyManager);
        this.mPreviewView = previewView;
        this.mSelectionBorder = this.mPreviewView.getSelectionBorder(layerManager);
    }

    @Override
    public void init() {
        // onTouchEvent dereferences mPreviewRect on every event, so init has to run before the
        // first touch.
        this.mPreviewRect = this.mPreviewView.getBoundRect();
    }

    @Override
    public void loadResources() {
    }

    @Override
    public void draw() {
        this.mSelectionBorder.draw();
    }

    @Override
    public void freeResources() {
        this.mSelectionBorder.onSelectionExit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw view coordinates; each handler converts them to preview pixels itself, while the
        // check below uses the screen-space bound rect.
        float x = event.getX();
        float y = event.getY();
        // When the mask is inverted, every touch is refused with false. Outside the preview with
        // no stroke running, the touch is also refused. Only a running stroke gets past this
        // check, and its event is rewritten to ACTION_UP (value 1) before dispatch.
        if (!this.mPreviewRect.contains(x, y) || this.mInverse) {
            if (!this.mSelectionInProgress || this.mInverse) {
                return false;
            }
            // Leaving the preview finishes the current stroke
            event.setAction(1);
        }
        // Routing by mCurrState: 65541 goes to the lasso, 65537 and 65538 to the two brush modes,
        // 65539 and 65540 to ellipse and rectangle, and 65544 to smart selection. Any other state
        // swallows the touch and still returns true.
        if (this.mCurrState == 65541) {
            touchLasso(event);
            return true;
        } else if (this.mCurrState == 65537 || this.mCurrState == 65538) {
            touchBrushMagnetic(event);
            return true;
        } else if (this.mCurrState == 65540 || this.mCurrState == 65539) {
            touchRectCircle(event);
            return true;
        } else if (this.mCurrState != 65544) {
            return true;
        } else {
            touchSmartSelection(event);
            return true;
        }
    }

    @Override
    public void onKeyEvent(KeyEvent event) {
    }

    @Override
    public void onSurfaceChanged() {
    }

    public void setBrushSize(int size) {
        // The second native argument is an eighth of the size in integer division: 25 gives 3, 50
        // gives 6, and anything below 8 gives 0. The size is also kept for the next
        // initBrushMagnetic and for the size dialog.
        this.mBrushSize = size;
        Util.set_brush_size(this.mBrushSize, this.mBrushSize / 8);
    }

    @Override
    public void onSubState(int subState) {
        // Each tool switch drops inversion and starts from a fresh, zeroed mask of previewWidth *
        // previewHeight bytes, so any unfinished mask from the previous tool is discarded; doDone
        // and the touch handlers rely on this buffer existing.
        setInverse(false);
        this.mSelectionBorder.setSelectionMode(subState);
        this.mTempPreviewMaskBuffer = new byte[(this.mLayerManager.getImageData().getPreviewWidth() * this.mLayerManager.getImageData().getPreviewHeight())];
        Arrays.fill(this.mTempPreviewMaskBuffer, (byte) 0);
        // Only the lasso, the two brush modes and smart mode need setup; rectangle and ellipse
        // states draw straight into the mask on release, and other states get nothing.
        switch (subState) {
            case 65537:
            case 65538:
                initBrushMagnetic();
                return;
            case 65539:
            case 65540:
            default:
                return;
            case 65541:
                initLasso();
                return;
            case 65542:
            case 65543:
                return;
            case 65544:
                initSmart();
                return;
        }
    }

    @Override
    public void onOrientationChange() {
        if (this.mSelectionBorder != null) {
            this.mSelectionBorder.onOrientationChanged();
        }
    }

    @Override
    public void doDone(boolean isDirty) {
        // Smart mode with no finished auto run has no engine result, so Done behaves as Cancel.
        if (this.mCurrState == 65544 && !this.mInitialized) {
            doCancel();
            return;
        }
        // The smart buffer holds the result in state 65544; every other state uses the working
        // mask.
        byte[] tempMaskBuffer = this.mCurrState != 65544 ? this.mTempPreviewMaskBuffer : this.mTempSmartBuffer;
        // The image data's preview mask is replaced when its length differs from the working
        // mask's, and the copy below takes its length from the working mask.
        if (this.mTempPreviewMaskBuffer.length != this.mLayerManager.getImageData().getPreviewMaskBuffer().length) {
            this.mLayerManager.getImageData().setPreviewMaskBuffer(new byte[this.mTempPreviewMaskBuffer.length]);
        }
        System.arraycopy(tempMaskBuffer, 0, this.mLayerManager.getImageData().getPreviewMaskBuffer(), 0, this.mTempPreviewMaskBuffer.length);
        // Runs after the preview copy so that the preview and original masks come from the same
        // buffer; the switch to the idle state follows.
        doOriginalDone();
        this.mStateManager.setState(AppState.STATE_IDLE);
    }

    private void doOriginalDone() {
        // The buffer reference and sizes are captured now, so a later onSubState or onClearClick,
        // which assign new arrays to the field, cannot change what the job scales; in-place writes
        // to the same array before the job runs would still be seen.
        final byte[] tempMaskBuffer = this.mCurrState != 65544 ? this.mTempPreviewMaskBuffer : this.mTempSmartBuffer;
        final ImageData imageData = this.mLayerManager.getImageData();
        final int preWidth = imageData.getPreviewWidth();
        final int preHeight = imageData.getPreviewHeight();
        final int width = imageData.getOriginalWidth();
        final int height = imageData.getOriginalHeight();
        // Scale the preview mask up to the original image size in the background
        OriginalThreadManager.addJob(new Runnable() {
            public void run() {
                // One byte per original pixel; Utils.makeScaleMaskBuff fills it from the
                // preview-sized mask, and the image data receives the result on the background
                // thread.
                byte[] maskBuffer = new byte[(width * height)];
                Utils.makeScaleMaskBuff(tempMaskBuffer, preWidth, preHeight, maskBuffer, width, height);
                imageData.updateMaskBuffer(maskBuffer);
            }
        }, null);
    }

    @Override
    public void doCancel() {
        // Cancel leaves the image data untouched and only redraws the border's mask from it, so
        // nothing in the working buffers reaches the image.
        this.mSelectionBorder.updateMaskFromImageData();
        this.mStateManager.setState(AppState.STATE_IDLE);
    }

    private void touchRectCircle(MotionEvent event) {
        ImageData imageData = this.mLayerManager.getImageData();
        // Screen to preview pixels: the offset from the preview rect's left is scaled by
        // previewWidth over the view width. Example: with left 0, view width 1080 and preview
        // width 540, a touch at x 540 gives 270.
        float x = ((event.getX() - this.mPreviewView.getPreviewRect().left) * ((float) imageData.getPreviewWidth())) / ((float) this.mPreviewView.getWidth());
        float y = ((event.getY() - this.mPreviewView.getPreviewRect().top) * ((float) imageData.getPreviewHeight())) / ((float) this.mPreviewView.getHeight());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = x;
                this.downY = y;
                this.mSelectionInProgress = true;
                this.mSelectionBorder.setLineAnim(true);
                this.mSelectionBorder.onSelectionStart();
                // The down point serves as both corners, so the rect starts empty and each move
                // stretches it from the anchor.
                this.mSelectionBorder.setSelectionRect(this.downX, this.downY, x, y, true);
                return;
            case MotionEvent.ACTION_UP:
                if (this.mSelectionInProgress) {
                    this.mSelectionInProgress = false;
                    this.mSelectionBorder.onSelectionEnd();
                    // The mask is rebuilt from scratch on every release from all the rects the
                    // border holds, so earlier shapes survive only through that list; overlapping
                    // shapes just set the same bytes to 1.
                    Arrays.fill(this.mTempPreviewMaskBuffer, (byte) 0);
                    for (RectF selRect : this.mSelectionBorder.getSelectionRects()) {
                        Rect rect = new Rect();
                        rect.left = (int) selRect.left;
                        rect.top = (int) selRect.top;
                        rect.right = (int) selRect.right;
                        rect.bottom = (int) selRect.bottom;
                        // Clamped to the last valid column and row, because the fills below index
                        // the mask directly and treat right and bottom as inclusive.
                        if (rect.left < 0) {
                            rect.left = 0;
                        }
                        if (rect.right > imageData.getPreviewWidth() - 1) {
                            rect.right = imageData.getPreviewWidth() - 1;
                        }
                        if (rect.top < 0) {
                            rect.top = 0;
                        }
                        if (rect.bottom > imageData.getPreviewHeight() - 1) {
                            rect.bottom = imageData.getPreviewHeight() - 1;
                        }
                        // Rows include the right column, so the run is right - left + 1 bytes; for
                        // left 10 and right 19 it is 10 bytes, copied once per row from top to
                        // bottom inclusive.
                        byte[] MaskBuffer = new byte[((rect.right - rect.left) + 1)];
                        Arrays.fill(MaskBuffer, (byte) 1);
                        if (this.mCurrState == 65540) {
                            for (int i = rect.top; i <= rect.bottom; i++) {
                                System.arraycopy(MaskBuffer, 0, this.mTempPreviewMaskBuffer, (imageData.getPreviewWidth() * i) + rect.left, MaskBuffer.length);
                            }
                        } else if (this.mCurrState == 65539) {
                            // Fill the ellipse inscribed in the rect, row by row
                            int w = rect.width() / 2;
                            int h = rect.height() / 2;
                            for (int row = rect.top; row <= rect.bottom; row++) {
                                // The ellipse's half-width at this row is w * sqrt(1 - dy^2 /
                                // h^2), where dy is the row's offset from the rect's middle row.
                                // For a 100 by 100 rect (w = h = 50), the middle row gives 50, the
                                // top row gives 0, and the row 25 above the middle gives round(50
                                // * 0.866) = 43. Pixels from the center minus half_width to the
                                // center plus half_width are set.
                                int half_width = (int) Math.round(((double) w) * Math.sqrt((double) (1.0f - (((float) ((row - rect.top) - (rect.height() / 2))) * ((float) ((row - rect.top) - (rect.height() / 2)))) / ((float) (h * h)))));
                                for (int j = -half_width; j <= half_width; j++) {
                                    this.mTempPreviewMaskBuffer[(imageData.getPreviewWidth() * row) + rect.left + (rect.width() / 2) + j] = 1;
                                }
                            }
                        }
                    }
                    return;
                }
                return;
            case MotionEvent.ACTION_MOVE:
                if (this.mSelectionInProgress) {
                    this.mSelectionBorder.setSelectionRect(this.downX, this.downY, x, y, false);
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void initLasso() {
        ImageData imageData = this.mLayerManager.getImageData();
        this.mPrePt = new Point(-1, -1);
        this.mFirstPt = new Point(-1, -1);
        this.mCropFreeRoi = new Rect();
        this.mCropFreeRoi.setEmpty();
        // Sizes the native selection state to the preview; the brush setup does the same, so
        // switching tools reinitializes it.
        Util.init_objectsel(imageData.getPreviewWidth(), imageData.getPreviewHeight());
        this.mCropLassoPath = new Path();
        this.mPathVertices = new ArrayList<>();
        // Vertex spacing grows with the ratio of preview area to screen area: round(10 *
        // sqrt(previewArea / screenArea)), and at least 1. Example: a 540x720 preview on a
        // 1080x1440 screen gives a ratio of 0.25 and a square root of 0.5, so the spacing is 5
        // pixels.
        this.mLassoLineLength = (float) Math.max(1L, Math.round(Math.sqrt((double) ((((float) imageData.getPreviewWidth()) * ((float) imageData.getPreviewHeight())) / ((float) (this.mContext.getScreenWidth() * this.mContext.getScreenHeight())))) * 10.0d));
    }

    private void touchLasso(MotionEvent event) {
        ImageData imageData = this.mLayerManager.getImageData();
        float x = ((event.getX() - this.mPreviewView.getPreviewRect().left) * ((float) imageData.getPreviewWidth())) / ((float) this.mPreviewView.getWidth());
        float y = ((event.getY() - this.mPreviewView.getPreviewRect().top) * ((float) imageData.getPreviewHeight())) / ((float) this.mPreviewView.getHeight());
        RectF previewRect = this.mPreviewView.getPreviewRect();
        // A preceding clear left the mask filled with 1; it is zeroed here so the new stroke
        // starts from nothing.
        if (this.mCleared) {
            Arrays.fill(this.mTempPreviewMaskBuffer, (byte) 0);
            this.mCleared = false;
        }
        int action = event.getAction();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.mSelectionInProgress = true;
                // A down outside the preview still marks the stroke as in progress but records no
                // start point, so mFirstPoint, mPrevPoint and the vertices keep their previous
                // values.
                if (previewRect.contains(event.getX(), event.getY())) {
                    Point new_pt = new Point((int) x, (int) y);
                    Rect roi = new Rect();
                    if (this.mPrePt == null) {
                        this.mPrePt = new Point();
                    }
                    if (this.mCropFreeRoi == null) {
                        this.mCropFreeRoi = new Rect();
                    }
                    if (this.mFirstPt == null) {
                        this.mFirstPt = new Point();
                    }
                    this.mCropFreeRoi.setEmpty();
                    // The opening call passes the previous point, which is (-1,-1) after initLasso
                    // or a finished stroke, with mode 4 and last argument 0; the roi it was given
                    // is then added to the stroke's region.
                    Util.modify_objectsel(imageData.getPreviewBuffer(), this.mTempPreviewMaskBuffer, imageData.getPreviewWidth(), imageData.getPreviewHeight(), new_pt, this.mPrePt, 4, roi, 0);
                    this.mCropFreeRoi.union(roi);
                    this.mPrePt.set(new_pt.x, new_pt.y);
                    this.mFirstPt.set(new_pt.x, new_pt.y);
                    this.mPrevPoint = new PointF(x, y);
                    // Vertices restart from the down point on every accepted down.
                    this.mPathVertices.clear();
                    this.mPathVertices.add(Float.valueOf(x));
                    this.mPathVertices.add(Float.valueOf(y));
                    this.mFirstPoint = new PointF(x, y);
                }
                this.mSelectionBorder.setLineAnim(true);
                this.mSelectionBorder.onSelectionStart();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.mSelectionInProgress) {
                    // Close the loop back to the first point
                    if (this.mFirstPoint != null) {
                        x = this.mFirstPoint.x;
                        y = this.mFirstPoint.y;
                    }
                    // The closing edge from the last vertex back to the start is densified the
                    // same way as a move, so the drawn outline has no long gap. Example with
                    // spacing 5: from a last vertex at (0,0) to a start at (12,0), the distance is
                    // 12, and (5,0) and (10,0) are added.
                    if (this.mPrevPoint != null && (this.mPrevPoint.x - x) * (this.mPrevPoint.x - x) + (this.mPrevPoint.y - y) * (this.mPrevPoint.y - y) > this.mLassoLineLength * this.mLassoLineLength) {
                        float new_prev_x = x;
                        float new_prev_y = y;
                        float newDist = (float) Math.sqrt((double) Math.abs((this.mPrevPoint.x - x) * (this.mPrevPoint.x - x) + (this.mPrevPoint.y - y) * (this.mPrevPoint.y - y)));
                        // Add vertices spaced mLassoLineLength apart along the segment
                        int n = 1;
                        while (((float) n) * this.mLassoLineLength < newDist) {
                            new_prev_x = this.mPrevPoint.x + ((((float) n) * this.mLassoLineLength) / newDist) * (x - this.mPrevPoint.x);
                            new_prev_y = this.mPrevPoint.y + ((((float) n) * this.mLassoLineLength) / newDist) * (y - this.mPrevPoint.y);
                            this.mPathVertices.add(Float.valueOf(new_prev_x));
                            this.mPathVertices.add(Float.valueOf(new_prev_y));
                            n++;
                        }
                        this.mPrevPoint.set(new_prev_x, new_prev_y);
                    }
                    // Counts the bytes equal to 1 over the whole preview before the closing native
                    // call. Below 100, the stroke is dropped, the mask is zeroed, and the method
                    // returns before the border is updated.
                    int count = 0;
                    for (int i = 0; i < imageData.getPreviewWidth() * imageData.getPreviewHeight(); i++) {
                        if (this.mTempPreviewMaskBuffer[i] == 1) {
                            count++;
                        }
                    }
                    if (count < 100) {
                        Arrays.fill(this.mTempPreviewMaskBuffer, (byte) 0);
                        this.mCropFreeRoi.setEmpty();
                        this.mPrePt.set(-1, -1);
                        this.mFirstPt.set(-1, -1);
                        return;
                    }
                    Rect roi = new Rect();
                    // Closing call: from the last drawn point back to the first with last argument
                    // 1; both points then return to (-1,-1) for the next stroke.
                    Util.modify_objectsel(imageData.getPreviewBuffer(), this.mTempPreviewMaskBuffer, imageData.getPreviewWidth(), imageData.getPreviewHeight(), this.mPrePt, this.mFirstPt, 4, roi, 1);
                    this.mCropFreeRoi.union(roi);
                    this.mCropLassoPath.reset();
                    this.mPrePt.set(-1, -1);
                    this.mFirstPt.set(-1, -1);
                    this.mSelectionInProgress = false;
                }
                // Runs for every up or cancel, even with no stroke in progress, and pushes the
                // whole working mask to the border.
                this.mSelectionBorder.setMask(this.mTempPreviewMaskBuffer, new Rect(0, 0, imageData.getPreviewWidth(), imageData.getPreviewHeight()));
                this.mSelectionBorder.onSelectionEnd();
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.mSelectionInProgress) {
                    Point new_pt = new Point((int) x, (int) y);
                    // Inside the preview, the mapped point goes straight to the native call.
                    // Outside, the integer point is first clamped to the last valid column and
                    // row. The float x and y are clamped too, so the path and vertices stay on the
                    // image.
                    if (previewRect.contains(event.getX(), event.getY())) {
                        Rect roi = new Rect();
                        Util.modify_objectsel(imageData.getPreviewBuffer(), this.mTempPreviewMaskBuffer, imageData.getPreviewWidth(), imageData.getPreviewHeight(), new_pt, this.mPrePt, 4, roi, 0);
                        this.mCropFreeRoi.union(roi);
                    } else {
                        if (new_pt.x > imageData.getPreviewWidth() - 1) {
                            new_pt.x = imageData.getPreviewWidth() - 1;
                        }
                        if (new_pt.x < 0) {
                            new_pt.x = 0;
                        }
                        if (new_pt.y > imageData.getPreviewHeight() - 1) {
                            new_pt.y = imageData.getPreviewHeight() - 1;
                        }
                        if (new_pt.y < 0) {
                            new_pt.y = 0;
                        }
                        Rect roi = new Rect();
                        Util.modify_objectsel(imageData.getPreviewBuffer(), this.mTempPreviewMaskBuffer, imageData.getPreviewWidth(), imageData.getPreviewHeight(), new_pt, this.mPrePt, 4, roi, 0);
                        this.mCropFreeRoi.union(roi);
                        if (x > ((float) (imageData.getPreviewWidth() - 1))) {
                            x = (float) (imageData.getPreviewWidth() - 1);
                        }
                        if (x < 0.0f) {
                            x = 0.0f;
                        }
                        if (y > ((float) (imageData.getPreviewHeight() - 1))) {
                            y = (float) (imageData.getPreviewHeight() - 1);
                        }
                        if (y < 0.0f) {
                            y = 0.0f;
                        }
                    }
                    this.mCropLassoPath.lineTo(x, y);
                    // While the new point is farther than the spacing from the last vertex,
                    // vertices are added every mLassoLineLength along the segment. The last added
                    // one, not the touch point, becomes mPrevPoint, so the remainder carries into
                    // the next move. Example with spacing 5: from (0,0) to (12,0) adds (5,0) and
                    // (10,0), and mPrevPoint becomes (10,0).
                    if (this.mPrevPoint != null && (this.mPrevPoint.x - x) * (this.mPrevPoint.x - x) + (this.mPrevPoint.y - y) * (this.mPrevPoint.y - y) > this.mLassoLineLength * this.mLassoLineLength) {
                        float new_prev_x = x;
                        float new_prev_y = y;
                        float newDist = (float) Math.sqrt((double) Math.abs((this.mPrevPoint.x - x) * (this.mPrevPoint.x - x) + (this.mPrevPoint.y - y) * (this.mPrevPoint.y - y)));
                        int n = 1;
                        while (((float) n) * this.mLassoLineLength < newDist) {
                            new_prev_x = this.mPrevPoint.x + ((((float) n) * this.mLassoLineLength) / newDist) * (x - this.mPrevPoint.x);
                            new_prev_y = this.mPrevPoint.y + ((((float) n) * this.mLassoLineLength) / newDist) * (y - this.mPrevPoint.y);
                            this.mPathVertices.add(Float.valueOf(new_prev_x));
                            this.mPathVertices.add(Float.valueOf(new_prev_y));
                            n++;
                        }
                        this.mPrevPoint.set(new_prev_x, new_prev_y);
                    }
                    // The integer point, clamped if the touch was outside, becomes the start of
                    // the next native segment.
                    this.mPrePt.set(new_pt.x, new_pt.y);
                    break;
                }
                break;
        }
        // ACTION_UP skips setData, so the closed shape set by setMask stays on the border. Cancel
        // (ACTION_CANCEL) still sends it. The value comes from the event, so an up rewritten in onTouchEvent
        // also counts.
        if (action != MotionEvent.ACTION_UP) {
            this.mSelectionBorder.setData(this.mPathVertices, this.mPreviewView.getPreviewRect(), this.mLayerManager.getImageData().getPreviewWidth(), this.mLayerManager.getImageData().getPreviewHeight(), event.getAction(), true);
        }
    }

    private void initBrushMagnetic() {
        ImageData data = this.mLayerManager.getImageData();
        // Resets the native selection to preview size, reapplies the current brush size, forces
        // add mode and empties the accumulated dirty region.
        Util.init_objectsel(data.getPreviewWidth(), data.getPreviewHeight());
        Util.set_brush_size(this.mBrushSize, this.mBrushSize / 8);
        setSelectionAdd(true);
        this.mTempRoi.setEmpty();
    }

    private void touchBrushMagnetic(MotionEvent event) {
        ImageData data = this.mLayerManager.getImageData();
        // Integer preview coordinates, truncated toward zero, using the same scaling as the other
        // tools.
        int nx = (int) ((((float) data.getPreviewWidth()) * (event.getX() - this.mPreviewView.getPreviewRect().left)) / ((float) this.mPreviewView.getWidth()));
        int ny = (int) ((((float) data.getPreviewHeight()) * (event.getY() - this.mPreviewView.getPreviewRect().top)) / ((float) this.mPreviewView.getHeight()));
        Point ptNew = new Point(nx, ny);
        if (this.mCleared) {
            Arrays.fill(this.mTempPreviewMaskBuffer, (byte) 0);
            this.mCleared = false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.mSelectionInProgress = true;
                this.mPrePt = new Point(-1, -1);
                this.mFirstPt = new Point(nx, ny);
                Rect roi = new Rect();
                roi.setEmpty();
                this.mCropFreeRoi = new Rect();
                this.mCropFreeRoi.setEmpty();
                // The mode depends on state and the add flag: in 65537 it is 2 to add or 3 to
                // remove, and in the other brush state it is 0 or 1; for example, 65538 with add
                // off gives 1. The previous point is (-1,-1) on down.
                Util.modify_objectsel(data.getPreviewBuffer(), this.mTempPreviewMaskBuffer, data.getPreviewWidth(), data.getPreviewHeight(), ptNew, this.mPrePt, this.mCurrState == 65537 ? this.mAddSelection ? 2 : 3 : this.mAddSelection ? 0 : 1, roi, 0);
                this.mCropFreeRoi.union(roi);
                this.mSelectionBorder.setLineAnim(true);
                this.mSelectionBorder.onSelectionStart();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.mSelectionInProgress) {
                    Rect roi2 = new Rect();
                    // The up call joins the current point to the stroke's first point with last
                    // argument 1, like the lasso's closing call.
                    Util.modify_objectsel(data.getPreviewBuffer(), this.mTempPreviewMaskBuffer, data.getPreviewWidth(), data.getPreviewHeight(), ptNew, this.mFirstPt, this.mCurrState == 65537 ? this.mAddSelection ? 2 : 3 : this.mAddSelection ? 0 : 1, roi2, 1);
                    this.mCropFreeRoi.union(roi2);
                    this.mPrePt = new Point(-1, -1);
                    this.mSelectionBorder.onSelectionEnd();
                    this.mSelectionInProgress = false;
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.mSelectionInProgress) {
                    Rect roi3 = new Rect();
                    Util.modify_objectsel(data.getPreviewBuffer(), this.mTempPreviewMaskBuffer, data.getPreviewWidth(), data.getPreviewHeight(), ptNew, this.mPrePt, this.mCurrState == 65537 ? this.mAddSelection ? 2 : 3 : this.mAddSelection ? 0 : 1, roi3, 0);
                    this.mCropFreeRoi.union(roi3);
                    break;
                }
                break;
        }
        // mTempRoi keeps every stroke's region, so the border is told to refresh the union of all
        // brush strokes since the last init, not only the current one.
        this.mTempRoi.union(this.mCropFreeRoi);
        this.mSelectionBorder.setMask(this.mTempPreviewMaskBuffer, this.mTempRoi);
        // Runs after every event, so the next move's native segment starts at this event's point.
        this.mPrePt.set(ptNew.x, ptNew.y);
    }

    public void initSmart() {
        Log.i(TAG, "Init Smart Selection:");
        this.mInitialized = false;
        ImageData imageData = this.mLayerManager.getImageData();
        // Each entry into smart mode starts with a new engine and a smart buffer with one byte per
        // preview pixel; mInitialized stays false until an auto run.
        this.mSegmenter = new DMCSegmentationEngine();
        this.mPathVertices = new ArrayList<>();
        this.mTempSmartBuffer = new byte[imageData.getPreviewBuffer().length];
        // Same spacing formula as initLasso, so smart strokes are densified like lasso strokes.
        this.mLassoLineLength = (float) Math.max(1L, Math.round(Math.sqrt((double) ((((float) imageData.getPreviewWidth()) * ((float) imageData.getPreviewHeight())) / ((float) (this.mContext.getScreenWidth() * this.mContext.getScreenHeight())))) * 10.0d));
        readyForSegment();
    }

    private void clearSmart() {
        // Empties the vertex list and the border and zeroes the smart buffer in place; the engine
        // and mInitialized are kept, so add and subtract still work after a clear.
        this.mPathVertices.clear();
        this.mSelectionBorder.clear();
        if (this.mTempSmartBuffer != null) {
            Arrays.fill(this.mTempSmartBuffer, (byte) 0);
        }
    }

    private void readyForSegment() {
        ImageData mImageData = this.mLayerManager.getImageData();
        this.mPixelData = mImageData.getPreviewBuffer();
        this.mWidth = mImageData.getPreviewWidth();
        this.mHeight = mImageData.getPreviewHeight();
        // Bitmap.createBitmap copies the preview pixels into a new ARGB_8888 bitmap; later changes
        // to the preview buffer reach the engine only when this runs again, which only initSmart
        // does.
        this.inputBitmap = Bitmap.createBitmap(this.mPixelData, this.mWidth, this.mHeight, Bitmap.Config.ARGB_8888);
    }

    public void onAutoSelected() {
        Log.i(TAG, " Auto smart");
        // Acts only after a completed smart stroke; segmentation runs on a new thread, and hiding
        // the progress indicator is posted back through the context once it returns.
        if (this.isSelected) {
            this.mStateManager.showProgress();
            new Thread() {
                public void run() {
                    Selection.this.prepareSegmentation(SegmentationMode.MODE_AUTO_LOOP_FG);
                    Selection.this.mContext.post(new Runnable() {
                        public void run() {
                            Selection.this.mStateManager.hideProgress();
                        }
                    });
                }
            }.start();
        }
    }

    public void onManualAddSelected() {
        Log.i(TAG, " Add smart");
        if (this.isSelected) {
            this.mStateManager.showProgress();
            new Thread() {
                public void run() {
                    // Without a prior auto run the engine has no image, so the thread only hides
                    // the progress indicator, and isSelected stays true.
                    if (Selection.this.mInitialized) {
                        Selection.this.prepareSegmentation(SegmentationMode.MODE_INTELLIGENT_FG);
                    }
                    Selection.this.mContext.post(new Runnable() {
                        public void run() {
                            Selection.this.mStateManager.hideProgress();
                        }
                    });
                }
            }.start();
        }
    }

    public void onManualSubSelected() {
        Log.i(TAG, " Sub smart");
        if (this.isSelected) {
            this.mStateManager.showProgress();
            new Thread() {
                public void run() {
                    // Same guard as add; subtract mode makes prepareSegmentation AND the result
                    // into the smart buffer instead of ORing it.
                    if (Selection.this.mInitialized) {
                        Selection.this.prepareSegmentation(SegmentationMode.MODE_INTELLIGENT_BG);
                    }
                    Selection.this.mContext.post(new Runnable() {
                        public void run() {
                            Selection.this.mStateManager.hideProgress();
                        }
                    });
                }
            }.start();
        }
    }

    private void prepareSegmentation(SegmentationMode segmentMode) {
        // Only auto mode reinitializes the engine with the preview bitmap and sets mInitialized;
        // add and subtract reuse the engine state and only change the loop's mode before
        // segmenting.
        this.mPathSegmentResult.clear();
        System.currentTimeMillis();
        switch (segmentMode) {
            case MODE_AUTO_LOOP_FG:
                this.mSegmenter.deInitialize();
                System.currentTimeMillis();
                this.mSegmenter.initialize(this.inputBitmap);
                System.currentTimeMillis();
                this.mInitialized = true;
                this.mSegmentMode = SegmentationMode.MODE_AUTO_LOOP_FG;
                this.mPathLoopForSegment.setSegmentationMode(this.mSegmentMode);
                System.currentTimeMillis();
                break;
            case MODE_INTELLIGENT_FG:
                this.mSegmentMode = SegmentationMode.MODE_INTELLIGENT_FG;
                this.mPathLoopForSegment.setSegmentationMode(this.mSegmentMode);
                break;
            case MODE_INTELLIGENT_BG:
                this.mSegmentMode = SegmentationMode.MODE_INTELLIGENT_BG;
                this.mPathLoopForSegment.setSegmentationMode(this.mSegmentMode);
                break;
            default:
                Log.i(TAG, "Invalide segmentation mode");
                return;
        }
        System.currentTimeMillis();
        // The stroke loop is segmented, drawSegmentationResult writes the result into the working
        // mask, and the loop is then reset so the next stroke starts empty.
        this.mPathSegmentResult = this.mSegmenter.segment(this.mPathLoopForSegment);
        System.currentTimeMillis();
        drawSegmentationResult();
        System.currentTimeMillis();
        this.mPathLoopForSegment.reset();
        System.currentTimeMillis();
        // Merge the new result into the accumulated smart selection
        if (this.mTempSmartBuffer == null) {
            // With no smart buffer yet, the result becomes the smart buffer directly.
            this.mTempSmartBuffer = Arrays.copyOf(this.mTempPreviewMaskBuffer, this.mTempPreviewMaskBuffer.length);
        } else if (segmentMode == SegmentationMode.MODE_INTELLIGENT_BG) {
            for (int i = 0; i < this.mTempSmartBuffer.length; i++) {
                this.mTempSmartBuffer[i] = (byte) (this.mTempSmartBuffer[i] & this.mTempPreviewMaskBuffer[i]);
            }
        } else {
            for (int i = 0; i < this.mTempSmartBuffer.length; i++) {
                this.mTempSmartBuffer[i] = (byte) (this.mTempSmartBuffer[i] | this.mTempPreviewMaskBuffer[i]);
            }
        }
        // The border shows the merged smart buffer, not the raw result; isSelected is then
        // cleared, so another stroke is required before the next run.
        this.mSelectionBorder.setMask(this.mTempSmartBuffer, new Rect(0, 0, this.mLayerManager.getImageData().getPreviewWidth(), this.mLayerManager.getImageData().getPreviewHeight()));
        this.mSelectionBorder.onSelectionEnd();
        this.isSelected = false;
    }

    private void drawSegmentationResult() {
        Log.i(TAG, "drawSegmentationResult");
        Bitmap newResult = this.mSegmenter.getResultImageMask();
        // The engine's mask is copied to ARGB_8888 so that getPixels yields packed ARGB ints.
        Bitmap resultBitmap = newResult.copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[(resultBitmap.getWidth() * resultBitmap.getHeight())];
        resultBitmap.getPixels(pixels, 0, resultBitmap.getWidth(), 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
        // A pixel whose packed int is exactly 0 becomes 1 in the working mask, and any other value
        // becomes 0.
        for (int i = 0; i < pixels.length; i++) {
            this.mTempPreviewMaskBuffer[i] = (byte) (pixels[i] == 0 ? 1 : 0);
        }
        Log.i(TAG, "Mask Buffer set");
        this.mSelectionBorder.onSelectionEnd();
        Log.i(TAG, "Selection is ending");
        // Both bitmaps are recycled here, so the bitmap returned by getResultImageMask must not be
        // used after this call.
        newResult.recycle();
        resultBitmap.recycle();
    }

    private void touchSmartSelection(MotionEvent event) {
        Log.i(TAG, "Smart touch Event");
        // Smart mode does not zero anything on the clear flag; it only drops the flag, since
        // clearSmart already zeroed the smart buffer.
        this.mCleared = false;
        int action = event.getAction();
        ImageData imageData = this.mLayerManager.getImageData();
        float x = ((event.getX() - this.mPreviewView.getPreviewRect().left) * ((float) imageData.getPreviewWidth())) / ((float) this.mPreviewView.getWidth());
        float y = ((event.getY() - this.mPreviewView.getPreviewRect().top) * ((float) imageData.getPreviewHeight())) / ((float) this.mPreviewView.getHeight());
        RectF previewRect = this.mPreviewView.getPreviewRect();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.mSelectionInProgress = true;
                // As with the lasso, a down outside the preview marks the stroke as in progress
                // but starts no loop and no vertices.
                if (previewRect.contains(event.getX(), event.getY())) {
                    this.downX = x;
                    this.downY = y;
                    this.mPrevPoint = new PointF(x, y);
                    this.mPathVertices.clear();
                    this.mPathVertices.add(Float.valueOf(x));
                    this.mPathVertices.add(Float.valueOf(y));
                    this.mPathLoopForSegment.reset();
                    this.mPathLoopForSegment.moveTo(this.downX, this.downY);
                }
                // Shows the accumulated smart mask while the new stroke is drawn.
                if (this.mTempSmartBuffer != null) {
                    this.mSelectionBorder.setMask(this.mTempSmartBuffer, new Rect(0, 0, imageData.getPreviewWidth(), imageData.getPreviewHeight()));
                }
                this.mSelectionBorder.setLineAnim(true);
                this.mSelectionBorder.onSelectionStart();
                break;
            case MotionEvent.ACTION_UP:
                if (this.mSelectionInProgress) {
                    this.upX = x;
                    this.upY = y;
                    // Up adds no final point to the loop; it tags the loop with the current mode
                    // and marks the stroke ready, leaving the segment call to the auto, add or
                    // subtract handlers.
                    this.mPathLoopForSegment.setSegmentationMode(this.mSegmentMode);
                    if (this.mPrevPoint != null && (this.mPrevPoint.x - x) * (this.mPrevPoint.x - x) + (this.mPrevPoint.y - y) * (this.mPrevPoint.y - y) > this.mLassoLineLength * this.mLassoLineLength) {
                        float new_prev_x = x;
                        float new_prev_y = y;
                        float newDist = (float) Math.sqrt((double) Math.abs((this.mPrevPoint.x - x) * (this.mPrevPoint.x - x) + (this.mPrevPoint.y - y) * (this.mPrevPoint.y - y)));
                        int n = 1;
                        while (((float) n) * this.mLassoLineLength < newDist) {
                            new_prev_x = this.mPrevPoint.x + ((((float) n) * this.mLassoLineLength) / newDist) * (x - this.mPrevPoint.x);
                            new_prev_y = this.mPrevPoint.y + ((((float) n) * this.mLassoLineLength) / newDist) * (y - this.mPrevPoint.y);
                            this.mPathVertices.add(Float.valueOf(new_prev_x));
                            this.mPathVertices.add(Float.valueOf(new_prev_y));
                            n++;
                        }
                        this.mPrevPoint.set(new_prev_x, new_prev_y);
                    }
                    this.mSelectionInProgress = false;
                    this.isSelected = true;
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.mSelectionInProgress) {
                    // Each move extends the engine loop. Outside the preview, the point is first
                    // clamped to the last valid column and row. downX and downY track the latest
                    // point.
                    if (previewRect.contains(event.getX(), event.getY())) {
                        this.upX = x;
                        this.upY = y;
                        this.downX = this.upX;
                        this.downY = this.upY;
                        this.mPathLoopForSegment.lineTo(this.upX, this.upY);
                    } else {
                        if (x > ((float) (imageData.getPreviewWidth() - 1))) {
                            x = (float) (imageData.getPreviewWidth() - 1);
                        }
                        if (x < 0.0f) {
                            x = 0.0f;
                        }
                        if (y > ((float) (imageData.getPreviewHeight() - 1))) {
                            y = (float) (imageData.getPreviewHeight() - 1);
                        }
                        if (y < 0.0f) {
                            y = 0.0f;
                        }
                        this.upX = x;
                        this.upY = y;
                        this.downX = this.upX;
                        this.downY = this.upY;
                        this.mPathLoopForSegment.lineTo(this.upX, this.upY);
                    }
                    // Same densifying as the lasso, using the point after any clamping.
                    if (this.mPrevPoint != null && (this.mPrevPoint.x - x) * (this.mPrevPoint.x - x) + (this.mPrevPoint.y - y) * (this.mPrevPoint.y - y) > this.mLassoLineLength * this.mLassoLineLength) {
                        float new_prev_x2 = x;
                        float new_prev_y2 = y;
                        float newDist2 = (float) Math.sqrt((double) Math.abs((this.mPrevPoint.x - x) * (this.mPrevPoint.x - x) + (this.mPrevPoint.y - y) * (this.mPrevPoint.y - y)));
                        int n2 = 1;
                        while (((float) n2) * this.mLassoLineLength < newDist2) {
                            new_prev_x2 = this.mPrevPoint.x + ((((float) n2) * this.mLassoLineLength) / newDist2) * (x - this.mPrevPoint.x);
                            new_prev_y2 = this.mPrevPoint.y + ((((float) n2) * this.mLassoLineLength) / newDist2) * (y - this.mPrevPoint.y);
                            this.mPathVertices.add(Float.valueOf(new_prev_x2));
                            this.mPathVertices.add(Float.valueOf(new_prev_y2));
                            n2++;
                        }
                        this.mPrevPoint.set(new_prev_x2, new_prev_y2);
                        break;
                    }
                }
                break;
        }
        // Up is skipped so the finished stroke stays drawn until segmentation replaces it; down,
        // move and any other action send the vertex list to the border.
        if (action != MotionEvent.ACTION_UP) {
            this.mSelectionBorder.setData(this.mPathVertices, this.mPreviewView.getPreviewRect(), this.mLayerManager.getImageData().getPreviewWidth(), this.mLayerManager.getImageData().getPreviewHeight(), event.getAction(), true);
        }
    }

    public void onSizeClick() {
        // Only onOther changes anything: the dialog reports a new size as an Integer, which goes
        // through setBrushSize, while OK and cancel keep the current size.
        this.mDialogManager.showBrushSizeDialog(this.mBrushSize, new DialogManager.DialogListener() {
            @Override
            public void onOk() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onOther(Object extra) {
                Selection.this.setBrushSize(((Integer) extra).intValue());
            }
        });
    }

    public void onInverseClick() {
        ImageData imageData = this.mLayerManager.getImageData();
        // The active buffer, smart in 65544 and the working mask otherwise, is inverted in place
        // by the native call and redrawn over the full preview. The flag toggle then blocks
        // touches in onTouchEvent until inversion is switched off.
        Util.inverse_objectsel(this.mCurrState != 65544 ? this.mTempPreviewMaskBuffer : this.mTempSmartBuffer, imageData.getPreviewWidth(), imageData.getPreviewHeight());
        this.mSelectionBorder.setMask(this.mCurrState != 65544 ? this.mTempPreviewMaskBuffer : this.mTempSmartBuffer, new Rect(0, 0, imageData.getPreviewWidth(), imageData.getPreviewHeight()));
        this.mInverse = !this.mInverse;
        setInverse(this.mInverse);
        this.mSelectionBorder.setInverse(this.mInverse);
    }

    /**
     * Keeps the inverse tool button in step with mInverse; onSubState and onClearClick call it to
     * switch inversion off.
     */
    private void setInverse(boolean inverse) {
        this.mInverse = inverse;
        this.mStateManager.selectToolButton(16397, this.mInverse);
    }

    private void setSelectionAdd(boolean add) {
        this.mAddSelection = add;
        // The two buttons always receive opposite states, so exactly one of add and subtract shows
        // as selected.
        this.mStateManager.selectToolButton(16400, this.mAddSelection);
        this.mStateManager.selectToolButton(16401, !this.mAddSelection);
    }

    public void onClearClick() {
        // In the idle state the tool's buffers are left alone: the image data's preview mask
        // itself is filled with 1, and the border is cleared.
        if (this.mStateManager.getState() == AppState.STATE_IDLE) {
            ImageData imageData = this.mLayerManager.getImageData();
            Arrays.fill(imageData.getPreviewMaskBuffer(), (byte) 1);
            if (this.mSelectionBorder != null) {
                this.mSelectionBorder.clear();
                return;
            }
            return;
        }
        // In a tool state, inversion is switched off and add mode is restored outside smart mode.
        // A fresh working mask filled with 1 is installed and mCleared is set, so the next lasso
        // or brush touch zeroes it before drawing.
        setInverse(false);
        if (this.mCurrState != 65544) {
            setSelectionAdd(true);
        }
        this.mCleared = true;
        this.mTempPreviewMaskBuffer = new byte[(this.mLayerManager.getImageData().getPreviewWidth() * this.mLayerManager.getImageData().getPreviewHeight())];
        Arrays.fill(this.mTempPreviewMaskBuffer, (byte) 1);
        // Lasso and brush reinitialize the native selection, and smart mode empties its vertices
        // and zeroes the smart buffer. Rectangle and ellipse need nothing, since they rebuild the
        // mask on every release.
        switch (this.mCurrState) {
            case 65537:
            case 65538:
                initBrushMagnetic();
                break;
            case 65541:
                initLasso();
                break;
            case 65544:
                clearSmart();
                break;
            default:
                break;
        }
        this.mSelectionBorder.clear();
        this.mContext.requestRender();
    }

    public void onAddClick() {
        // In smart mode, Add runs an add segmentation of the last stroke; otherwise it only
        // switches the brush to adding and does nothing if it already adds.
        if (this.mCurrState == 65544) {
            onManualAddSelected();
        } else if (!this.mAddSelection) {
            this.mAddSelection = true;
            setSelectionAdd(this.mAddSelection);
        }
    }

    public void onSubClick() {
        // Subtract mirrors Add: a background-mode segmentation in the smart state, otherwise a
        // switch of the brush to removing.
        if (this.mCurrState == 65544) {
            onManualSubSelected();
        } else if (this.mAddSelection) {
            this.mAddSelection = false;
            setSelectionAdd(this.mAddSelection);
        }
    }
}
