// Stand-in for the vendor S Pen SDK drawing view: shows a page (background colour and image, scaled by the zoom), records touch strokes on it with the pen setting, and captures the page into a bitmap.
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.document.SpenPageDoc;

public class SpenSimpleView extends View implements SpenSettingViewInterface {
    public static final int TOOL_FINGER = 1;
    public static final int TOOL_SPEN = 2;
    public static final int TOOL_MOUSE = 3;
    public static final int TOOL_ERASER = 4;
    public static final int ACTION_NONE = 0;
    public static final int ACTION_GESTURE = 1;
    public static final int ACTION_STROKE = 2;
    public static final int ACTION_ERASER = 3;
    public static final int ACTION_STROKE_REMOVER = 4;
    public static final int ACTION_SELECTION = 5;
    /** capturePage option: leave the page background out. */
    public static final int CAPTURE_NO_BACKGROUND = 1;

    private SpenPageDoc mPage;
    private final int[] mToolActions = {ACTION_NONE, ACTION_STROKE, ACTION_STROKE, ACTION_GESTURE, ACTION_ERASER};
    private SpenSettingPenInfo mPenInfo = new SpenSettingPenInfo();
    private SpenSettingRemoverInfo mRemoverInfo = new SpenSettingRemoverInfo();
    private SpenTouchListener mTouchListener;
    private SpenTouchListener mPreTouchListener;
    private SpenZoomListener mZoomListener;
    private SpenControlListener mControlListener;
    private SpenPenChangeListener mPenChangeListener;
    private SpenColorPickerListener mColorPickerListener;
    private SpenPenDetachmentListener mPenDetachmentListener;
    private SpenSelectionChangeListener mSelectionChangeListener;
    private boolean mZoomable;
    private float mZoom = 1.0f;
    private float mMinZoom = 0.1f;
    private float mMaxZoom = 10.0f;
    private final PointF mPan = new PointF();
    private int mBlankColor;
    private SpenObjectStroke mCurrent;
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public SpenSimpleView(Context context) {
        super(context);
    }

    public void setPageDoc(SpenPageDoc page, boolean update) {
        mPage = page;
        if (update) {
            invalidate();
        }
    }

    public SpenPageDoc getPageDoc() {
        return mPage;
    }

    public int getCanvasWidth() {
        return mPage == null ? 0 : mPage.getWidth();
    }

    public int getCanvasHeight() {
        return mPage == null ? 0 : mPage.getHeight();
    }

    public void setToolTypeAction(int toolType, int action) {
        if (toolType >= 0 && toolType < mToolActions.length) {
            mToolActions[toolType] = action;
        }
    }

    public int getToolTypeAction(int toolType) {
        return toolType >= 0 && toolType < mToolActions.length ? mToolActions[toolType] : ACTION_NONE;
    }

    @Override
    public SpenSettingPenInfo getPenSettingInfo() {
        return mPenInfo;
    }

    @Override
    public void setPenSettingInfo(SpenSettingPenInfo info) {
        if (info == null) {
            return;
        }
        mPenInfo = new SpenSettingPenInfo(info);
        if (mPenChangeListener != null) {
            mPenChangeListener.onChanged(getPenSettingInfo());
        }
    }

    @Override
    public SpenSettingRemoverInfo getRemoverSettingInfo() {
        return mRemoverInfo;
    }

    @Override
    public void setRemoverSettingInfo(SpenSettingRemoverInfo info) {
        if (info != null) {
            mRemoverInfo = info;
        }
    }

    public void setTouchListener(SpenTouchListener listener) {
        mTouchListener = listener;
    }

    public void setPreTouchListener(SpenTouchListener listener) {
        mPreTouchListener = listener;
    }

    public void setZoomListener(SpenZoomListener listener) {
        mZoomListener = listener;
    }

    public void setControlListener(SpenControlListener listener) {
        mControlListener = listener;
    }

    public void setPenChangeListener(SpenPenChangeListener listener) {
        mPenChangeListener = listener;
    }

    public void setColorPickerListener(SpenColorPickerListener listener) {
        mColorPickerListener = listener;
    }

    /**
     * The listener is only kept here and onDetached is never called, whereas the S Pen SDK view
     * calls it when the S Pen is taken out of or put back into the device.
     */
    public void setPenDetachmentListener(SpenPenDetachmentListener listener) {
        mPenDetachmentListener = listener;
    }

    public void setSelectionChangeListener(SpenSelectionChangeListener listener) {
        mSelectionChangeListener = listener;
    }

    public void setToolTipEnabled(boolean enabled) {
    }

    public void setBlankColor(int color) {
        mBlankColor = color;
        invalidate();
    }

    /**
     * The flag is only stored, and no touch in this stub zooms or pans the page, unlike the S Pen
     * SDK view, which pinch-zooms when it is zoomable.
     */
    public void setZoomable(boolean zoomable) {
        mZoomable = zoomable;
    }

    public void setMinZoomRatio(float ratio) {
        mMinZoom = ratio;
    }

    public void setMaxZoomRatio(float ratio) {
        mMaxZoom = ratio;
    }

    /** Zooms to ratio (kept between the minimum and maximum) with (x, y) of the page at the view's top left. */
    public void setZoom(float x, float y, float ratio) {
        mZoom = Math.max(mMinZoom, Math.min(mMaxZoom, ratio));
        mPan.set(x, y);
        invalidate();
    }

    public float getZoomRatio() {
        return mZoom;
    }

    public PointF getPan() {
        return new PointF(mPan.x, mPan.y);
    }

    /** Where the page starts in the view: centred while it is smaller than the view. */
    public PointF getFrameStartPosition() {
        float w = getCanvasWidth() * mZoom, h = getCanvasHeight() * mZoom;
        return new PointF(Math.max(0, (getWidth() - w) / 2), Math.max(0, (getHeight() - h) / 2));
    }

    public void update() {
        invalidate();
    }

    public void updateUndo(SpenPageDoc.HistoryUpdateInfo[] info) {
        invalidate();
    }

    public void updateRedo(SpenPageDoc.HistoryUpdateInfo[] info) {
        invalidate();
    }

    /** The stand-in shows no selection control, so there is none to close. */
    public void closeControl() {
    }

    public void close() {
        mPage = null;
        mTouchListener = null;
        mPreTouchListener = null;
        mZoomListener = null;
        mControlListener = null;
        mPenChangeListener = null;
        mColorPickerListener = null;
        mPenDetachmentListener = null;
        mSelectionChangeListener = null;
    }

    /** Draws the page at ratio of its size; with CAPTURE_NO_BACKGROUND only the drawn objects. */
    public Bitmap capturePage(float ratio, int option) {
        if (mPage == null || mPage.getWidth() <= 0 || mPage.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(mPage.getWidth() * ratio)),
                Math.max(1, Math.round(mPage.getHeight() * ratio)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(ratio, ratio);
        drawPage(canvas, (option & CAPTURE_NO_BACKGROUND) == 0);
        return bitmap;
    }

    public Bitmap capturePage(float ratio) {
        return capturePage(ratio, 0);
    }

    private void drawPage(Canvas canvas, boolean background) {
        if (background) {
            canvas.drawColor(mPage.getBackgroundColor());
            Bitmap image = mPage.getBackgroundImage();
            if (image != null && !image.isRecycled()) {
                canvas.drawBitmap(image, null, new Rect(0, 0, mPage.getWidth(), mPage.getHeight()), mBitmapPaint);
            }
        }
        int layer = canvas.saveLayer(new RectF(0, 0, mPage.getWidth(), mPage.getHeight()), null);
        for (SpenObjectBase object : mPage.getObjectList()) {
            object.draw(canvas);
        }
        if (mCurrent != null) {
            mCurrent.draw(canvas);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mBlankColor);
        if (mPage == null) {
            return;
        }
        PointF start = getFrameStartPosition();
        canvas.save();
        canvas.translate(start.x, start.y);
        canvas.scale(mZoom, mZoom);
        canvas.translate(-mPan.x, -mPan.y);
        drawPage(canvas, true);
        canvas.restore();
    }

    private int toolType(MotionEvent event) {
        switch (event.getToolType(0)) {
            case MotionEvent.TOOL_TYPE_STYLUS:
                return TOOL_SPEN;
            case MotionEvent.TOOL_TYPE_ERASER:
                return TOOL_ERASER;
            case MotionEvent.TOOL_TYPE_MOUSE:
                return TOOL_MOUSE;
            default:
                return TOOL_FINGER;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPreTouchListener != null && mPreTouchListener.onTouch(this, event)) {
            return true;
        }
        if (mTouchListener != null && mTouchListener.onTouch(this, event)) {
            return true;
        }
        if (mPage == null) {
            return false;
        }
        int action = getToolTypeAction(toolType(event));
        if (action != ACTION_STROKE && action != ACTION_ERASER && action != ACTION_STROKE_REMOVER) {
            return action != ACTION_NONE;
        }
        PointF start = getFrameStartPosition();
        float x = (event.getX() - start.x) / mZoom + mPan.x;
        float y = (event.getY() - start.y) / mZoom + mPan.y;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrent = action == ACTION_STROKE
                        ? new SpenObjectStroke(mPenInfo.color, mPenInfo.size, false)
                        : new SpenObjectStroke(0, mRemoverInfo.size, true);
                mCurrent.addPoint(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrent != null) {
                    mCurrent.addPoint(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mCurrent != null) {
                    mCurrent.addPoint(x, y);
                    mPage.appendObject(mCurrent);
                    mCurrent = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mCurrent = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
