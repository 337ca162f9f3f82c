// Stand-in for the older vendor S Pen SDK canvas view: the drawing stand-in of the newer SDK (SpenSimpleView) with the older calls; its page takes the size of the view or of the background image.
package com.samsung.spensdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.engine.SpenSimpleView;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spensdk.applistener.ColorPickerColorChangeListener;
import com.samsung.spensdk.applistener.CustomHoverPointerSettingListener;
import com.samsung.spensdk.applistener.HistoryUpdateListener;
import com.samsung.spensdk.applistener.SCanvasInitializeListener;
import com.samsung.spensdk.applistener.SCanvasModeChangedListener;
import com.samsung.spensdk.applistener.SPenHoverListener;
import com.samsung.spensdk.applistener.SPenTouchListener;
import com.samsung.spensdk.applistener.SettingStrokeChangeListener;

import java.util.HashMap;

/**
 * In this stub the canvas is a SpenSimpleView: its page is made at the view's first nonzero size
 * or at a background image's size, and page history changes reach the HistoryUpdateListener;
 * preset, hover pointer, colour picker listener, scroll drawing and multi-touch calls do nothing.
 */
public class SCanvasView extends SpenSimpleView {
    public static final int SCANVAS_MODE_INPUT_PEN = 10;
    public static final int SCANVAS_MODE_INPUT_ERASER = 11;

    private final Context mContext;
    private SCanvasInitializeListener mInitializeListener;
    private HistoryUpdateListener mHistoryListener;
    private SPenTouchListener mSPenTouchListener;
    private SCanvasModeChangedListener mModeListener;
    private SettingStrokeChangeListener mStrokeChangeListener;
    private int mCanvasMode = SCANVAS_MODE_INPUT_PEN;
    private SettingStrokeInfo mStrokeInfo = new SettingStrokeInfo();
    private final Point mColorPickerOffset = new Point();
    private final boolean[] mSettingVisible = new boolean[3];
    private boolean mInitialized;

    public SCanvasView(Context context) {
        super(context);
        mContext = context;
    }

    private SpenPageDoc newPage(int width, int height) {
        SpenPageDoc page;
        try {
            page = new SpenNoteDoc(mContext, width, height).appendPage();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        page.setHistoryListener(new SpenPageDoc.HistoryListener() {
            @Override
            public void onCommit(SpenPageDoc p) {
                notifyHistory();
            }

            @Override
            public void onUndoable(SpenPageDoc p, boolean undoable) {
                notifyHistory();
            }

            @Override
            public void onRedoable(SpenPageDoc p, boolean redoable) {
                notifyHistory();
            }
        });
        setPageDoc(page, true);
        return page;
    }

    private void notifyHistory() {
        if (mHistoryListener != null) {
            mHistoryListener.onHistoryChanged(isUndoable(), isRedoable());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A page is made only once here, from the first size with both sides above zero, so later
        // resizes keep that page; the initialize listener fires once, after a page exists.
        if (w > 0 && h > 0 && getPageDoc() == null) {
            newPage(w, h);
        }
        if (!mInitialized && getPageDoc() != null) {
            mInitialized = true;
            setCanvasMode(mCanvasMode);
            if (mInitializeListener != null) {
                mInitializeListener.onInitialized();
            }
        }
    }

    /** The background of the page: a new page of the image's size. */
    public boolean setBackgroundImageExpress(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        SpenPageDoc page = getPageDoc();
        // A background whose size differs from the page's replaces the page, so strokes and
        // history on the old page are dropped.
        if (page == null || page.getWidth() != bitmap.getWidth() || page.getHeight() != bitmap.getHeight()) {
            page = newPage(bitmap.getWidth(), bitmap.getHeight());
        }
        page.setVolatileBackgroundImage(bitmap);
        invalidate();
        return true;
    }

    /** The page as a bitmap; with onlyLayer the drawn strokes alone. */
    public Bitmap getBitmap(boolean onlyLayer) {
        return capturePage(1.0f, onlyLayer ? CAPTURE_NO_BACKGROUND : 0);
    }

    public void setCanvasMode(int mode) {
        mCanvasMode = mode;
        int action = mode == SCANVAS_MODE_INPUT_ERASER ? ACTION_ERASER : ACTION_STROKE;
        setToolTypeAction(TOOL_FINGER, action);
        setToolTypeAction(TOOL_SPEN, action);
        if (mModeListener != null) {
            mModeListener.onModeChanged(mode);
        }
    }

    public int getCanvasMode() {
        return mCanvasMode;
    }

    public boolean isUndoable() {
        return getPageDoc() != null && getPageDoc().isUndoable();
    }

    public boolean isRedoable() {
        return getPageDoc() != null && getPageDoc().isRedoable();
    }

    public boolean undo() {
        if (!isUndoable()) {
            return false;
        }
        updateUndo(getPageDoc().undo());
        return true;
    }

    public boolean redo() {
        if (!isRedoable()) {
            return false;
        }
        updateRedo(getPageDoc().redo());
        return true;
    }

    public SettingStrokeInfo getSettingStrokeInfo() {
        return mStrokeInfo;
    }

    public SettingStrokeInfo getSettingViewStrokeInfo() {
        return mStrokeInfo;
    }

    /** Takes the stroke setting for the pen (and the eraser width). */
    public boolean setSettingViewStrokeInfo(SettingStrokeInfo info) {
        if (info == null) {
            return false;
        }
        mStrokeInfo = info;
        SpenSettingPenInfo pen = getPenSettingInfo();
        // The setting's alpha replaces the colour's top byte: colour 0xFF336699 with alpha 128
        // gives 0x80336699.
        pen.color = (info.getStrokeColor() & 0x00FFFFFF) | (info.getStrokeAlpha() << 24);
        pen.size = info.getStrokeWidth();
        setPenSettingInfo(pen);
        SpenSettingRemoverInfo remover = getRemoverSettingInfo();
        remover.size = info.getStrokeWidth();
        if (mStrokeChangeListener != null) {
            mStrokeChangeListener.onStrokeColorChanged(info.getStrokeColor());
            mStrokeChangeListener.onStrokeWidthChanged((int) info.getStrokeWidth());
        }
        return true;
    }

    /** No presets are saved on this device. */
    public int getSettingViewPresetNum() {
        return 0;
    }

    /** The next saved preset after the current one; none are saved, so there is none. */
    public SettingStrokeInfo getSettingViewNextStrokeInfo(boolean defined, boolean custom, boolean eraser) {
        return null;
    }

    /** The stand-in keeps the panels' shown state; they have no controls of their own. */
    public void createSettingView(RelativeLayout container, HashMap<String, Integer> resources) {
    }

    public void showSettingView(int which, boolean show) {
        // Panel indexes run from 1 to 2 in this stub, and 0 or any index outside that is ignored;
        // toggling one panel also hides the other.
        if (which > 0 && which < mSettingVisible.length) {
            mSettingVisible[which] = show;
        }
    }

    public boolean toggleShowSettingView(int which) {
        if (which <= 0 || which >= mSettingVisible.length) {
            return false;
        }
        boolean show = !mSettingVisible[which];
        for (int i = 0; i < mSettingVisible.length; i++) {
            mSettingVisible[i] = false;
        }
        mSettingVisible[which] = show;
        return true;
    }

    public boolean isSettingViewVisible(int which) {
        return which > 0 && which < mSettingVisible.length && mSettingVisible[which];
    }

    public void setSettingViewSizeOption(int which, int option) {
    }

    public void setColorPickerViewOffset(int x, int y) {
        mColorPickerOffset.set(x, y);
    }

    public Point getColorPickerViewOffset() {
        return new Point(mColorPickerOffset);
    }

    public void setCanvasZoomEnable(boolean enable) {
        setZoomable(enable);
    }

    public void setScrollDrawing(boolean enable) {
    }

    public void setEnableMultiTouch(boolean enable) {
    }

    public void setEraserCursorVisible(boolean visible) {
    }

    public void setSCanvasHoverPointerStyle(int style) {
    }

    public void setSCanvasHoverPointerShowOption(int option) {
    }

    public void setSCanvasInitializeListener(SCanvasInitializeListener listener) {
        mInitializeListener = listener;
    }

    public void setHistoryUpdateListener(HistoryUpdateListener listener) {
        mHistoryListener = listener;
    }

    public void setCustomHoverPointerListener(CustomHoverPointerSettingListener listener) {
    }

    public void setSPenTouchListener(SPenTouchListener listener) {
        mSPenTouchListener = listener;
    }

    public void setSPenHoverListener(SPenHoverListener listener) {
    }

    public void setSCanvasModeChangedListener(SCanvasModeChangedListener listener) {
        mModeListener = listener;
    }

    public void setColorPickerColorChangeListener(ColorPickerColorChangeListener listener) {
    }

    public void setSettingStrokeChangeListener(SettingStrokeChangeListener listener) {
        mStrokeChangeListener = listener;
    }

    public void closeSCanvasView() {
        close();
    }

    // Text settings and touch modes of the older SDK's text canvas (signature text screen).
    private final com.samsung.sdraw.TextSettingInfo mTextInfo = new com.samsung.sdraw.TextSettingInfo();
    private com.samsung.spensdk.applistener.SettingTextChangeListener mTextChangeListener;
    private boolean mDrawable = true;
    private boolean mDispatchTouches;
    private boolean mColorPickerMode;

    public com.samsung.sdraw.TextSettingInfo getTextSettingInfo() {
        return mTextInfo;
    }

    public void setSettingTextChangeListener(com.samsung.spensdk.applistener.SettingTextChangeListener listener) {
        mTextChangeListener = listener;
    }

    /** false: touches draw nothing. */
    public void setDrawable(boolean drawable) {
        mDrawable = drawable;
    }

    /** true: touches go on to the views behind the canvas. */
    public void setTouchEventDispatchMode(boolean dispatch) {
        mDispatchTouches = dispatch;
    }

    public boolean isColorPickerMode() {
        return mColorPickerMode;
    }

    public void setColorPickerMode(boolean on) {
        mColorPickerMode = on;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In this stub, dispatch mode or a canvas that is not drawable returns false before any
        // listener sees the event. Otherwise the first pointer's tool type picks the listener
        // call, and an event the listener does not handle goes on to SpenSimpleView.
        if (mDispatchTouches || !mDrawable) {
            return false;
        }
        if (mSPenTouchListener != null) {
            int tool = event.getToolType(0);
            boolean handled = tool == MotionEvent.TOOL_TYPE_STYLUS ? mSPenTouchListener.onTouchPen(this, event)
                    : tool == MotionEvent.TOOL_TYPE_ERASER ? mSPenTouchListener.onTouchPenEraser(this, event)
                    : mSPenTouchListener.onTouchFinger(this, event);
            if (handled) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
