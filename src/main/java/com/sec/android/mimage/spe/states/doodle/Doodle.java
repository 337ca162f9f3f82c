package com.sec.android.mimage.spe.states.doodle;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.sdk.bixby.BixbyApi;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.SPEActivity;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.spe.core.ActionBarManager;
import com.sec.android.mimage.spe.core.AppManager;
import com.sec.android.mimage.spe.core.ClipInfo;
import com.sec.android.mimage.spe.core.DialogManager;
import com.sec.android.mimage.spe.core.DoodleInfo;
import com.sec.android.mimage.spe.core.DoodleInfo.StrokeInfo;
import com.sec.android.mimage.spe.core.ImageData;
import com.sec.android.mimage.spe.core.StateManager;
import com.sec.android.mimage.spe.states.AppState;
import com.sec.android.mimage.spe.states.doodle.HistoryManager.HistoryItem;
import com.sec.android.mimage.spe.states.doodle.pen.Pen;
import com.sec.android.mimage.spe.states.doodle.pen.Stroke;
import com.sec.android.mimage.spe.states.doodle.pen.Stroke.SaveInfo;
import com.sec.android.mimage.spe.states.doodle.pen.calligraphy.CalligraphyPen;
import com.sec.android.mimage.spe.states.doodle.pen.calligraphy.CalligraphyStroke;
import com.sec.android.mimage.spe.states.doodle.pen.eraser.Eraser;
import com.sec.android.mimage.spe.states.doodle.pen.glow.GlowPen;
import com.sec.android.mimage.spe.states.doodle.pen.highlight.HighlightPen;
import com.sec.android.mimage.spe.states.doodle.pen.mosaic.MosaicPen;
import com.sec.android.mimage.spe.states.doodle.pen.normal.NormalPen;
import com.sec.android.mimage.spe.states.doodle.pen.normal.NormalStroke;
import com.sec.android.mimage.spe.states.doodle.pen.texture.TexturePen;
import com.sec.android.mimage.spe.states.doodle.pen.texture.TextureStroke;
import com.sec.android.mimage.spe.states.doodle.ui.ColorPickerBar;
import com.sec.android.mimage.spe.states.doodle.util.DoodleUtils;
import com.sec.android.mimage.spe.states.doodle.util.PenConstants;
import com.sec.android.mimage.spe.states.stickers.Stickers;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.ui.GLPreview;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements BaseDoodle so that pens (built with this as their callback), the ColorPickerBar and
 * BrushPopupLayout can call back into the drawing state for strokes, colors, brush clicks and hit
 * tests.
 */
public class Doodle extends AppState implements BaseDoodle {
    public static final String TAG = "Doodle_Debug";

    /**
     * Scroll container for the color picker popup: the palette, the value slider, the current/new
     * swatches and the eyedropper bar. showSpoid and hideSpoid cast it to CustomScrollView, so the
     * layout must inflate that class.
     */
    private ScrollView mColorPickerLayout;

    private RelativeLayout mColorPickerChildLayout;

    private View mColorPickerDialogLayout;

    private RelativeLayout mPenBrushLayout; //stroke, daubbing
    private LinearLayout mPenLayout;//pen menu
    private LinearLayout mPenPopupBackgroundLt;
    private LinearLayout mEarserBackgroundLt;

    /**
     * Row of color slots. updateColor receives its index, and for pens 1, 4 and 5 the last slot
     * opens the custom color picker.
     */
    private ColorPickerBar mColorPickerBar;
    private LinearLayout mBottomLayout;

    private ImageView mColorPicker;
    /**
     * The sizes below are in dp and are turned into pixels through getPx. COLOR_PICKER_RADIUS
     * serves both as the corner radius of the picker popup and as the padding of its first child.
     */
    private static final int COLOR_PICKER_RADIUS = 24;
    private static final int CANCEL_DONE_BUTTON_LAYOUT_PADDING = 5;

    /**
     * The DEFAULT sizes are used normally and the SMALL_MULTIWINDOW sizes when Utils.isFreeForm
     * reports a free-form window; the palette square and the popup height switch together.
     */
    private static final int DEFAULT_COLOR_PICKER_SIZE = 264;
    private static final int DEFAULT_COLOR_PICKER_HEIGHT = 478;

    private static final int SMALL_MULTIWINDOW_COLOR_PICKER_SIZE = 200;
    private static final int SMALL_MULTIWINDOW_COLOR_PICKER_HEIGHT = 405;
    private static final float CURRENT_TEXT_SIZE = 15;
    private static final float MULTIWINDOW_CURRENT_TEXT_SIZE = 9;
    private static final int COLOR_PICKER_FLOATING_CANCEL_DONE_PADDING = 10;
    private static final int COLOR_PICKER_CANCEL_DONE_LEFT_MARGIN = 10;
    private static final int COLOR_PICKER_CANCEL_DONE_WIDTH = 20;
    private static final int COLOR_PICKER_CANCEL_DONE_HEIGHT = 10;
    /**
     * Listeners told about every change of current pen in setPen, with the new pen first and the
     * old one second. addPenListener ignores null and listeners already added.
     */
    private ArrayList<PenChangeListener> mPenListeners = new ArrayList<>();
    private ViewGroup mDoodleLayoutParent;
    private ViewGroup mDoodleLayoutPort;

    /**
     * Set while a background brightness measurement from updateMosaicBar is running; a second call
     * made during that time returns at once instead of starting another thread.
     */
    private boolean mIsUpdatingDrawables;
    /**
     * Size of the throwaway bitmap into which the black-to-color value gradient is painted so that
     * one pixel can be sampled. Sampling is done at mid-height, with x clamped to width - 1.
     */
    private static final int LINEAR_GRADIENT_BMP_WIDTH = 100;
    private static final int LINEAR_GRADIENT_BMP_HEIGHT = 10;

    /**
     * Palette image, decoded from the resource the first time a picker path needs it. Picker
     * positions are fractions of its width and height.
     */
    private Bitmap mColorPickerBmp;
    private static final float PEN_PICKER_POSITION_X_DEFAULT_VALUE = 0.5f;
    private static final float PEN_PICKER_POSITION_Y_DEFAULT_VALUE = 0.5f;
    private static final float PEN_GRADIENT_POSITION_DEFAULT_VALUE = 1.0f;
    /**
     * Picker position as fractions (0..1) of the palette diameter, where (0.5, 0.5) is the centre.
     * mGradientPos is the slider position from 0 (black) to 1 (the full palette color).
     */
    private float mPickerPosX = PEN_PICKER_POSITION_X_DEFAULT_VALUE;
    private float mPickerPosY = PEN_PICKER_POSITION_Y_DEFAULT_VALUE;
    private float mGradientPos = PEN_GRADIENT_POSITION_DEFAULT_VALUE;

    /**
     * Finished strokes in drawing order; later strokes, erasers included, act on earlier ones.
     * draw() reads this list on the render thread, so writers take the instance lock.
     */
    private ArrayList<Stroke> mStrokes = new ArrayList<>();
    /**
     * Pens keyed by their id and filled lazily by getPen. Releasing is done by key in reset,
     * resetOnExit, init and updateStrokes.
     */
    private HashMap<Integer, Pen> mPens = new HashMap<>();
    /**
     * Each history item pairs a list of doodle strokes with a list of sticker StrokeInfo. undo and
     * redo restore both through updateStrokes and Stickers.updateStrokes.
     */
    private HistoryManager mHistoryManager = new HistoryManager();

    /**
     * Turns true after the single initUI call; methods that touch views check it so they do
     * nothing before the UI exists.
     */
    private boolean mUiInitialised;
    /**
     * Starts true, is cleared by init and set again by onExit, so the conversion work in onExit
     * runs once per session even when onExit is called again.
     */
    private boolean mIsExited = true;
    /**
     * Times of the last undo and redo. The long-click repeaters use them to pace the next step;
     * mSurfaceUpdateTime records the last surface creation for getSurfaceUpdateTime.
     */
    private long mRedoTime;
    private long mUndoTime;
    private long mSurfaceUpdateTime;
    /**
     * mNewColor is the candidate color in the picker's "new" swatch and mCurrColor the pen color
     * in its "current" swatch; hideSpoid commits mNewColor to the pen.
     */
    private int mNewColor = Color.WHITE;
    private int mCurrColor = Color.WHITE;
    /**
     * Fill colors of the brush-size circles in updateBrushUI: the selected size gets the bright
     * one and every other size the dark one.
     */
    private int BRUSH_UNSELECTED_COLOR = Color.parseColor("#121212");
    private int BRUSH_SELECTED_COLOR = Color.parseColor("#f2ffb72b");
    /**
     * Pen that receives touches and draws the live stroke. mLastPenId holds the pen that was
     * active before a pen-button press switched to the eraser, so the release can restore it.
     */
    private Pen mCurrpen;
    private int mLastPenId;

    /**
     * Set from the UI side to ask the next draw() on the render thread to capture the preview;
     * prepareScreenShot clears it, and draw() then notifies waiters on mDoodleLayoutParent.
     */
    private boolean mPrepareScreenShot;
    /**
     * Captured preview pixels used for eyedropper sampling. Rows come from glReadPixels, so the
     * image is stored bottom-up and samplers flip y.
     */
    private Bitmap mScreenShot;
    /**
     * Clip info whose brightness measurement could not be done yet; the delayed task in
     * updateDoodleLayout retries it and then clears it.
     */
    private ClipInfo mPendingClipInfo;

    /**
     * Heights in dp of the brush popup background: the pen layout has a pen row above the sizes,
     * while the eraser shows only the size row.
     */
    private static final int PEN_BACKGROUND_HEIGHT = 86;
    private static final int EARSER_BACKGROUND_HEIGHT = 44;

    /**
     * Pixel budgets for the sticker bitmap in onExit, chosen by getMaxBmpResolution: 1280×720 =
     * 921,600 or 1920×1080 = 2,073,600 pixels.
     */
    private static final int HD_WIDTH = 1280;
    private static final int HD_HEIGHT = 720;
    private static final int FULL_HD_WIDTH = 1920;
    private static final int FULL_HD_HEIGHT = 1080;
    /**
     * Menus hide on touch down and come back MENUS_SHOW_DELAY ms after the finger lifts;
     * mIsMenuShown prevents sending a message that would change nothing.
     */
    private boolean mIsMenuShown = true;

    private static final int MENUS_SHOW_DELAY = 500;
    private static final int MSG_HIDE_MENUS = 0;
    private static final int MSG_SHOW_MENUS = 1;

    /**
     * getScreenShot rebuilds the screenshot from the preview buffer only when this view is
     * non-null.
     */
    private RelativeLayout mSeekBarParent;
    /**
     * Eyedropper state: the mode flag, the grab offset of the finger inside the spoid bar while
     * dragging it, and the circle view that previews the sampled color.
     */
    private boolean mIsSpoidMode = false;
    private int mSpoidStartX;
    private int mSpoidStartY;
    private View mSpoidCircle;
    /**
     * Previous rounded touch point for hasStroke, so that strokes are tested against the segment
     * from the last point to the current one.
     */
    private int mSPenTouchPrevX;
    private int mSpenTouchPrevY;

    /**
     * Strokes that the last undo or redo brought back. The long-click repeaters wait until their
     * textures are ready before stepping again.
     */
    private ArrayList<Stroke> mAddedStrokes = new ArrayList<>();

    public Doodle(int id, GLContext glContext, AppManager appManager, DialogManager dialogManager, ActionBarManager actionbarManager, StateManager stateManager, GLPreview previewView) {
        super(id, glContext, appManager, dialogManager, actionbarManager, stateManager, previewView);
    }

    /**
     * Runs on the render thread while holding the instance lock. It draws finished strokes in list
     * order and then the current pen's stroke on top. When a capture was requested it reads the
     * pixels after drawing and wakes the thread blocked in getScreenShot; the notify has to be
     * inside synchronized(mDoodleLayoutParent) because that is the monitor the waiter holds.
     */
    @Override
    public synchronized void draw() {
        mPreviewView.applyScissor();

        // Null entries are skipped rather than drawn.
        ArrayList<Stroke> strokes = mStrokes;
        for (int i = 0; i <= strokes.size() - 1; i++) {
            if (strokes.get(i) != null)
                strokes.get(i).drawStroke();
        }

        if (mCurrpen != null) {
            mCurrpen.draw();
        }

        // prepareScreenShot clears mPrepareScreenShot before notifyAll, so the waiter's re-check
        // inside the same lock cannot miss the capture.
        if (mPrepareScreenShot) {
            prepareScreenShot();
            synchronized (mDoodleLayoutParent) {
                mDoodleLayoutParent.notifyAll();
            }
        }
    }

    @Override
    protected void onSubState(int id) {
    }

    /**
     * Enters the drawing state. The order matters: the UI must exist before setPen, because setPen
     * updates mColorPickerBar and the pen buttons. On first entry the pen saved under "last_pen"
     * in the "doodle" preferences is restored, falling back to the normal pen. Later entries keep
     * the current pen and release two cached pens. Then the layout and undo/redo buttons are
     * refreshed, the screen diagonal is stored and success is reported to the executor.
     */
    @Override
    public void init() {
        mIsExited = false;

        // new Handler() binds to the calling thread's Looper, and the long-click repeaters post to
        // this handler, so init has to run on the UI thread.
        if (mUndoRedoLongClickHandler == null) {
            mUndoRedoLongClickHandler = new Handler();
        }

        if (!mUiInitialised) {
            initUI();
            mUiInitialised = true;
        }

        // initUI already shows the layout on first entry; this line shows it again on later
        // entries after onExit set it to GONE.
        mDoodleLayoutParent.setVisibility(View.VISIBLE);
        mPreviewView.enablePinch(true, true);

        // Without a current pen, the pen id from preferences is looked up in getPen; an unknown id
        // makes getPen and setPen do nothing.
        if (mCurrpen == null) {
            int lastPenId = PenConstants.PEN_NORMAL;
            SharedPreferences prefs = mContext.getSharedPreferences("doodle", Activity.MODE_PRIVATE);
            if (prefs != null) {
                lastPenId = prefs.getInt("last_pen", PenConstants.PEN_NORMAL);
            }
            setPen(lastPenId);
        } else {
            // mosaic pen and eraser
            if (mPens.containsKey(3)) {
                mPens.get(3).release();
            }
            if (mPens.containsKey(100)) {
                mPens.get(100).release();
            }
        }
        updateDoodleLayout();
        updateUndoRedo();

        // Real metrics include the system bars, so the diagonal covers the whole panel. Example:
        // 1080×2340 gives sqrt(1,166,400 + 5,475,600) ≈ 2577.2 px.
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        Display d = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        d.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DoodleUtils.setDiagonalLength((float) Math.sqrt(realWidth * realWidth + realHeight * realHeight));

        mAppManager.sendResponseToExecutor(BixbyApi.ResponseResults.STATE_SUCCESS);
    }

    /**
     * Called by a pen when a stroke is finished. An eraser stroke that touched nothing is only
     * re-rendered away, which assumes eraser strokes are TextureStroke instances. Any other stroke
     * is appended and marked added, and a history item is recorded holding the current doodle
     * strokes and the sticker strokes, so one undo step removes it. The buttons are refreshed
     * afterwards so undo becomes enabled.
     */
    @Override
    public synchronized void addStroke(Stroke stroke) {
        // an eraser stroke that touched nothing is not kept
        if (stroke.getPen().getId() == PenConstants.PEN_ERASER && !((TextureStroke) stroke).isStrokeTouched()) {
            mGLContext.requestRender();
        } else {
            mStrokes.add(stroke);
            stroke.setAdded();
            mHistoryManager.addHistoryItem(mStrokes, mStateManager.getStickers().getStickerStrokes());
            updateUndoRedo();
            mGLContext.requestRender();
        }
    }

    /**
     * Turns the session's strokes into one sticker and closes the drawing UI. A first pass unions
     * the on-screen boxes of strokes whose save info has loaded blocks. A second pass draws every
     * such stroke into a bitmap the size of that union, scaled down to the pixel budget and up by
     * the largest pinch scale. The bitmap and one StrokeInfo per stroke go to Stickers, and
     * history items are appended for those StrokeInfo entries.
     */
    @Override
    public void onExit() {
        // The guard makes a second onExit call do nothing until init runs again.
        if (!mIsExited) {
            if (mIsSpoidMode)
                hideSpoid();

            // Union of stroke boxes in pixels relative to the visible rect's top-left. Save rects
            // are fractions of the visible rect, so (0.1, 0.2, 0.3, 0.4) on a 1000×800 visible
            // rect becomes (100, 160, 300, 320).
            RectF rect = null;

            boolean hasMosaic = false;
            RectF visibleRect = mPreviewView.getVisibleRect();

            // onlyGlow starts true and is ANDed with each qualifying stroke, so it stays true only
            // when every converted stroke is a glow stroke. hasMosaic is passed on to the sticker.
            boolean onlyGlow = true;
            // Starts at 1 and only grows through Math.max, so it never drops below 1.
            float pinchScale = 1;
            int i;
            for (i = 0; i <= mStrokes.size() - 1; i++) {
                SaveInfo info = mStrokes.get(i).getSaveInfo();
                // Strokes without save info, without a rect or with unloaded blocks take no part
                // in the union.
                if (info == null || info.getRect() == null || !info.isBlocksLoaded())
                    continue;
                hasMosaic |= mStrokes.get(i).getPen() instanceof MosaicPen;
                onlyGlow &= mStrokes.get(i).getPen() instanceof GlowPen;
                RectF dest_rect = new RectF(info.getRect().left * visibleRect.width(),
                        info.getRect().top * visibleRect.height(),
                        info.getRect().right * visibleRect.width(),
                        info.getRect().bottom * visibleRect.height());
                if (rect == null)
                    rect = new RectF(dest_rect);
                else
                    rect.union(dest_rect);
                // The sticker keeps the detail of the most zoomed-in stroke, because the bitmap is
                // enlarged by this factor below.
                pinchScale = Math.max(pinchScale, info.getPinchScale());
            }

            // With no qualifying stroke, or a union under one pixel in either dimension, nothing
            // becomes a sticker: the UI is hidden and the session is thrown away.
            if (rect == null || rect.width() < 1 || rect.height() < 1) {
                mDoodleLayoutParent.setVisibility(View.GONE);

                mColorPickerLayout.setVisibility(View.INVISIBLE);
                mPenBrushLayout.setVisibility(View.INVISIBLE);

                // State 393216 keeps pinch enabled; every other state gets pinch turned off as the
                // drawing UI closes.
                if (mStateManager.getState() != 393216) {
                    mPreviewView.enablePinch(false, false);
                }

                mPreviewView.animateReset();

                // reset() calls mHistoryManager.reset(), so it is bracketed by the history
                // manager's backupStickerHistory and createStickerHistory.
                mHistoryManager.backupStickerHistory();
                reset();

                mHistoryManager.createStickerHistory();

                mStateManager.getStickers().clearStrokes();
                mIsExited = true;
                return;
            }

            // Example of the cap: a 3000×1500 union (4,500,000 px) against 2,073,600 gives scale
            // sqrt(0.4608) ≈ 0.679. The compound assignments truncate, giving 2036×1018, which is
            // 2,072,648 px and fits the budget.
            int bmpWidth = (int) rect.width();
            int bmpHeight = (int) rect.height();

            float scale = 1;
            int maxSize = getMaxBmpResolution();

            if (bmpWidth * bmpHeight > maxSize) {
                scale = (float) Math.sqrt((float) (maxSize) / (bmpWidth * bmpHeight));
                bmpWidth *= scale;
                bmpHeight *= scale;
            }

            // The pinch factor is applied after the cap, so with pinchScale 2 the 2036×1018
            // example becomes 4072×2036. scale also carries it, so every StrokeInfo is drawn at
            // the same scale as the bitmap.
            if (pinchScale != 1) {
                scale *= pinchScale;
                bmpWidth *= pinchScale;
                bmpHeight *= pinchScale;
            }

            // A new ARGB_8888 bitmap starts fully transparent, so only drawn strokes remain
            // visible in the sticker.
            Bitmap bitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            ArrayList<StrokeInfo> strokeInfoList = new ArrayList<>();
            // Set before the StrokeInfo objects are created and drawn; they share this static
            // value.
            DoodleInfo.mVisibleHeight = (int) mPreviewView.getVisibleRect().height();
            // The same list order as the first pass is used, so a later eraser stroke removes what
            // earlier strokes drew on the shared canvas.
            for (i = 0; i <= mStrokes.size() - 1; i++) {
                SaveInfo info = mStrokes.get(i).getSaveInfo();
                if (info == null || !info.isBlocksLoaded())
                    continue;
                RectF dest_rect = new RectF(info.getRect().left * visibleRect.width(),
                        info.getRect().top * visibleRect.height(),
                        info.getRect().right * visibleRect.width(),
                        info.getRect().bottom * visibleRect.height());
                // Offsets are relative to the union's top-left. Example: a stroke box at (100,
                // 160) in a union starting at (80, 150) is placed at (20, 10). The width ratio
                // compares the visible rect at the time the stroke was saved with the current one.
                StrokeInfo tmp = new StrokeInfo(Math.round(dest_rect.left - rect.left),
                        Math.round(dest_rect.top - rect.top),
                        Math.round(dest_rect.width()),
                        Math.round(dest_rect.height()), info, scale, info.getVisibleRect().width() / visibleRect.width(), mStrokes.get(i).getPen().getId());

                tmp.setDoodleInfo(mStateManager.getStickers().getDoodleInfo());
                strokeInfoList.add(tmp);

                // Strokes whose pen id is 100 are applied through erase() on the canvas instead of
                // draw().
                if (tmp.getPenId() == 100) {
                    tmp.erase(canvas, true);
                } else {
                    tmp.draw(canvas);
                }
            }

            // Adding the visible rect's origin converts the union from visible-rect space into
            // surface coordinates for the sticker.
            float left, top, width, height;
            left = visibleRect.left + rect.left;
            top = visibleRect.top + rect.top;
            width = rect.width();
            height = rect.height();

            // Stickers narrower or shorter than 8% of the surface are padded up to that size.
            // Example: a 50 px wide union on a 1080 px surface has widthScale ≈ 0.046, so newWidth
            // = ceil(86.4) = 87.
            float widthScale = width / mGLContext.getSurfaceWidth();
            float heightScale = height / mGLContext.getSurfaceHeight();

            float MIN_SCALE_FACTOR = 0.08f;
            if (widthScale < MIN_SCALE_FACTOR || heightScale < MIN_SCALE_FACTOR) {
                int newWidth;
                int newHeight;
                if (widthScale < MIN_SCALE_FACTOR) {
                    newWidth = (int) Math.ceil(mGLContext.getSurfaceWidth() * MIN_SCALE_FACTOR);
                } else {
                    newWidth = (int) Math.ceil(width);
                }

                if (heightScale < MIN_SCALE_FACTOR) {
                    newHeight = (int) Math.ceil(mGLContext.getSurfaceHeight() * MIN_SCALE_FACTOR);
                } else {
                    newHeight = (int) Math.ceil(height);
                }

                // The padded rect keeps the old centre, and the old bitmap is copied in at the
                // centring offset times pinchScale; in the example that is (87 - 50) / 2 = 18.5 px
                // at pinch 1.
                RectF oldRect = new RectF(left, top, left + width, top + height);
                RectF newRect = new RectF(oldRect.centerX() - newWidth / 2.0f, oldRect.centerY() - newHeight / 2.0f, oldRect.centerX() + newWidth / 2.0f, oldRect.centerY() + newHeight / 2.0f);
                Bitmap bmp = Bitmap.createBitmap(Math.round(newWidth * pinchScale), Math.round(newHeight * pinchScale), Bitmap.Config.ARGB_8888);
                Canvas bmpCanvas = new Canvas(bmp);
                bmpCanvas.drawBitmap(bitmap, (oldRect.left - newRect.left) * pinchScale, (oldRect.top - newRect.top) * pinchScale, null);
                width = newWidth;
                height = newHeight;
                left = newRect.left;
                top = newRect.top;
                bitmap = bmp;
            }

            // Shrink factors for the sticker's handles are computed only for glow-only stickers;
            // every other sticker keeps 1 on all four sides.
            float handlerShrinkLeft = 1, handlerShrinkTop = 1, handlerShrinkRight = 1, handlerShrinkBottom = 1;
            if (onlyGlow) {
                Pen glowPen = mPens.get(4);
                if (glowPen != null) {
                    // stroke size is a 0..1 fraction mapped onto the pen's min..max range, the
                    // same mapping updateBrushUI uses.
                    float size = glowPen.getMinStroke() + glowPen.getStrokeSize() * (glowPen.getMaxStroke() - glowPen.getMinStroke());

                    float _top = top - visibleRect.top;
                    float _left = left - visibleRect.left;
                    float _right = left + width - visibleRect.right;
                    float _bottom = top + height - visibleRect.bottom;

                    // Example: a 400 px wide bitmap, glow size 30 and a 30 px margin (10 dp at
                    // density 3) give (400 - 120 + 60) / 400 = 0.85, which is then floored at
                    // 0.55.
                    float handlerShrinkX = (bitmap.getWidth() - 4.0f * size + 2 * getStickerMargin()) / bitmap.getWidth();
                    float handlerShrinkY = (bitmap.getHeight() - 4.0f * size + 2 * getStickerMargin()) / bitmap.getHeight();
                    handlerShrinkLeft = handlerShrinkRight = handlerShrinkX;
                    handlerShrinkTop = handlerShrinkBottom = handlerShrinkY;

                    handlerShrinkLeft = Math.max(0.55f, handlerShrinkLeft);
                    handlerShrinkTop = Math.max(0.55f, handlerShrinkTop);
                    handlerShrinkRight = Math.max(0.55f, handlerShrinkRight);
                    handlerShrinkBottom = Math.max(0.55f, handlerShrinkBottom);

                    // The _left/_top/_right/_bottom values measure the sticker's edges against the
                    // visible rect. An edge that touches or passes the visible rect's boundary
                    // keeps factor 1, and the opposite side is floored at 0.5.
                    if (_left <= 0) {
                        handlerShrinkLeft = 1;
                        handlerShrinkRight = Math.max(0.5f, handlerShrinkRight);
                    }
                    if (_right >= 0) {
                        handlerShrinkRight = 1;
                        handlerShrinkLeft = Math.max(0.5f, handlerShrinkLeft);
                    }
                    if (_top <= 0) {
                        handlerShrinkTop = 1;
                        handlerShrinkBottom = Math.max(0.5f, handlerShrinkBottom);
                    }
                    if (_bottom >= 0) {
                        handlerShrinkBottom = 1;
                        handlerShrinkTop = Math.max(0.5f, handlerShrinkTop);
                    }
                }
            }

            // Adding the sticker is bracketed by backupStickerHistory and createStickerHistory of
            // the history manager, the same way as the empty-session path.
            mHistoryManager.backupStickerHistory();

            mStateManager.getStickers().addSticker(bitmap, left, top, width, height, hasMosaic, true, handlerShrinkLeft, handlerShrinkTop, handlerShrinkRight, handlerShrinkBottom, strokeInfoList);

            mHistoryManager.createStickerHistory();

            // Starts from the sticker strokes of the current history item. Below, one
            // addHistoryItem call is made per StrokeInfo, with an empty doodle list and newList
            // grown by that stroke.
            ArrayList<StrokeInfo> newList = new ArrayList<>();
            newList.addAll(mHistoryManager.getCurrHistory().getStickerStrokes());
            // When every converted stroke has pen id 100, no history item is appended.
            boolean onlyEraser = true;
            for (StrokeInfo strokeInfo : strokeInfoList) {
                if (strokeInfo.getPenId() != 100) {
                    onlyEraser = false;
                    break;
                }
            }
            if (!onlyEraser) {
                for (StrokeInfo strokeInfo : strokeInfoList) {
                    ArrayList<Stroke> doodleStrokes = new ArrayList<>();
                    newList.add(strokeInfo);
                    mHistoryManager.addHistoryItem(doodleStrokes, newList);
                }
            }

            // The sticker now holds these strokes, so the temporary sticker strokes and the doodle
            // strokes (through resetOnExit) are dropped.
            mStateManager.getStickers().clearStrokes();

            mDoodleLayoutParent.setVisibility(View.GONE);

            // Saves the current pen's settings before the drawing UI goes away.
            if (mCurrpen != null) {
                mCurrpen.savePrefs();
            }

            if (mStateManager.getState() != 393216) {
                mPreviewView.enablePinch(false, false);
            }

            mPreviewView.animateReset();

            // Unlike reset(), resetOnExit keeps the history, so the sticker items just appended
            // survive.
            resetOnExit();
            mIsExited = true;
        }
    }

    /**
     * Saves pen preferences, then drops the pen cache and stroke list without calling release on
     * them.
     */
    @Override
    public void onDestroy() {
        if (mCurrpen != null) {
            mCurrpen.savePrefs();
        }
        mPens.clear();
        mStrokes.clear();
    }

    /**
     * Reloads the localized swatch and button labels, then re-applies mirroring and the dp layout
     * for the new configuration.
     */
    @Override
    public void onOrientationChanged() {
        ((TextView) ((Activity) mContext).findViewById(R.id.doodle_current_color_text)).setText(R.string.current_color);
        ((TextView) ((Activity) mContext).findViewById(R.id.doodle_new_color_text)).setText(R.string.new_color);
        ((TextView) ((Activity) mContext).findViewById(R.id.doodle_picker_done)).setText(R.string.done);
        ((TextView) ((Activity) mContext).findViewById(R.id.doodle_picker_cancel)).setText(R.string.cancel);
        setDrawableMirror();
        updateDoodleLayout();
    }

    /**
     * Marks the two bubble drawables as auto-mirrored, so they flip under a right-to-left layout
     * direction.
     */
    private void setDrawableMirror() {
        Drawable bubbleLeft = mContext.getResources().getDrawable(R.drawable.st_4depth_bubble_left);
        bubbleLeft.setAutoMirrored(true);
        Drawable bubbleRight = mContext.getResources().getDrawable(R.drawable.st_4depth_bubble_right);
        bubbleRight.setAutoMirrored(true);
    }


    /**
     * Forwards the surface change to every cached pen and every stroke. The layout refresh is
     * posted to the UI thread only while the main state is 262144, and the screen diagonal is
     * recomputed as init does.
     */
    @Override
    public void onSurfaceChanged() {
        Set<Integer> pens = mPens.keySet();
        for (Integer i : pens) {
            Pen pen = mPens.get(i);
            if (pen != null) {
                pen._onSurfaceChanged();
            }
        }

        for (int i = 0; i < mStrokes.size(); i++) {
            mStrokes.get(i).onSurfaceChanged();
        }

        if (mStateManager.getMainState() == 262144) {
            mAppManager.getThreadManager().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateDoodleLayout();
                }
            });
        }

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        Display d = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        d.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DoodleUtils.setDiagonalLength((float) Math.sqrt(realWidth * realWidth + realHeight * realHeight));
    }

    /**
     * Creates a pen on the first request for its id and caches it under that id; each pen gets the
     * context, the GL context and this drawing state. An id that matches no case caches nothing
     * and returns null.
     */
    public Pen getPen(int touchPenType) {
        if (!mPens.containsKey(touchPenType)) {
            switch (touchPenType) {
                case PenConstants.PEN_NORMAL:
                    mPens.put(touchPenType, new NormalPen(mContext, mGLContext, this));
                    break;
                case PenConstants.PEN_CALLIGRAPHY:
                    mPens.put(touchPenType, new CalligraphyPen(mContext, mGLContext, this));
                    break;
                case PenConstants.PEN_MOSAIC:
                    mPens.put(touchPenType, new MosaicPen(mContext, mGLContext, this));
                    break;
                case PenConstants.PEN_GLOW:
                    mPens.put(touchPenType, new GlowPen(mContext, mGLContext, this));
                    break;
                case PenConstants.PEN_HIGHLIGHT:
                    mPens.put(touchPenType, new HighlightPen(mContext, mGLContext, this));
                    break;
                case PenConstants.PEN_GLOSSY:
                    mPens.put(touchPenType, new TexturePen(mContext, mGLContext, this));
                    break;
                case PenConstants.PEN_ERASER:
                    mPens.put(touchPenType, new Eraser(mContext, mGLContext, this));
                    break;
            }
        }

        if (mPens.containsKey(touchPenType)) {
            return mPens.get(touchPenType);
        } else {
            return null;
        }
    }

    /**
     * Does nothing for an unknown id or when the pen is already current. Listeners learn of the
     * change before the color bar and the pen buttons switch, and updatePenButton finishes by
     * loading the new pen's preferences.
     */
    public void setPen(int touchPenType) {
        Pen pen = getPen(touchPenType);
        if (pen != null) {
            if (pen != mCurrpen) {
                Pen oldPen = mCurrpen;
                mCurrpen = getPen(touchPenType);
                for (PenChangeListener listener : mPenListeners) {
                    listener.onPenChanged(mCurrpen, oldPen);
                }
                mColorPickerBar.setPen(touchPenType);
                updatePenButton();
            }
        }
    }

    /**
     * Records the time of surface creation and lets each stroke react to the new GL surface.
     */
    @Override
    public void onSurfaceCreated() {
        mSurfaceUpdateTime = SystemClock.uptimeMillis();
        for (int i = 0; i < mStrokes.size(); i++) {
            mStrokes.get(i).onSurfaceCreated();
        }
    }

    @Override
    public void doDone() {
    }

    @Override
    public void doCancel() {
    }

    /**
     * Any finished stroke counts as a change; sticker content is not checked here.
     */
    @Override
    public boolean hasChanges() {
        return mStrokes.size() >= 1;
    }

    @Override
    public synchronized void reset() {
        reset(false);
    }

    /**
     * Releases every stroke before clearing the list, since the references are lost afterwards.
     * cleanUp runs in addition only when the reset comes from the action bar. Clears both stroke
     * list and history and releases the pens cached under 3, 100, 4 and 5. Popups are hidden only
     * if the UI exists, because they are null before initUI.
     */
    public synchronized void reset(boolean fromActionBar) {

        for (Stroke stroke : mStrokes) {
            stroke.release();
        }

        if (fromActionBar) {
            for (Stroke stroke : mStrokes) {
                stroke.cleanUp();
            }
        }

        mStrokes.clear();
        mHistoryManager.reset();

        updateUndoRedo();

        if (mPens.containsKey(3)) {
            mPens.get(3).release();
        }
        if (mPens.containsKey(100)) {
            mPens.get(100).release();
        }
        if (mPens.containsKey(4)) {
            mPens.get(4).release();
        }
        if (mPens.containsKey(5)) {
            mPens.get(5).release();
        }
        if (mUiInitialised) {
            mColorPickerLayout.setVisibility(View.INVISIBLE);
            mPenBrushLayout.setVisibility(View.INVISIBLE);
        }
        mPreviewView.animateReset();
        mGLContext.requestRender();
    }

    /**
     * Same as reset(false) except that the history is kept, because onExit has just appended the
     * sticker items that undo needs.
     */
    public synchronized void resetOnExit() {
        for (Stroke stroke : mStrokes) {
            stroke.release();
        }
        mStrokes.clear();
        updateUndoRedo();

        if (mPens.containsKey(3)) {
            mPens.get(3).release();
        }
        if (mPens.containsKey(100)) {
            mPens.get(100).release();
        }
        if (mPens.containsKey(4)) {
            mPens.get(4).release();
        }
        if (mPens.containsKey(5)) {
            mPens.get(5).release();
        }
        if (mUiInitialised) {
            mColorPickerLayout.setVisibility(View.INVISIBLE);
            mPenBrushLayout.setVisibility(View.INVISIBLE);
        }
        mPreviewView.animateReset();
        mGLContext.requestRender();
    }

    /**
     * Calligraphy strokes and strokes of the normal pen rebuild their state after a history step;
     * the latter cast assumes normal-pen strokes are NormalStroke. Other stroke types are
     * refreshed by updateStrokes only when they are mosaic-linked.
     */
    private void refreshStrokes(ArrayList<Stroke> strokes) {
        for (Stroke stroke : strokes) {
            if (stroke instanceof CalligraphyStroke) {
                ((CalligraphyStroke) stroke).refreshAfterUndoRedo();
            } else {
                if (stroke.getPen() != null && stroke.getPen().getId() == PenConstants.PEN_NORMAL) {
                    ((NormalStroke) stroke).refreshAfterUndoRedo();
                }
            }
        }
    }

    /**
     * The timestamp paces the long-click repeater. At the start of the history undo returns null,
     * and the buttons are still refreshed and success is still reported.
     */
    public void undo() {
        mUndoTime = SystemClock.uptimeMillis();
        if (mHistoryManager != null) {
            HistoryItem item = mHistoryManager.undo();
            if (item != null) {
                refreshStrokes(item.getDoodleStrokes());
                updateStrokes(item.getDoodleStrokes());
                mStateManager.getStickers().updateStrokes(item.getStickerStrokes());
            }
            updateUndoRedo();
            mGLContext.requestRender();
            mAppManager.sendResponseToExecutor(BixbyApi.ResponseResults.STATE_SUCCESS);
        }
    }

    /**
     * Moves mStrokes to the target list of a history item. It works out which strokes were added
     * and which removed, and collects the strokes with a mosaic id that come later in a list and
     * whose save rect overlaps an added or removed stroke. Those get refreshed on the render
     * thread. Example: going from [A, B, M] to [A, M] removes B; M lies after B and overlaps it,
     * so M is refreshed.
     */
    private void updateStrokes(ArrayList<Stroke> doodleStrokes) {
        final ArrayList<Stroke> updatedMosaics = new ArrayList<Stroke>();

        ArrayList<Stroke> addedStrokes = new ArrayList<Stroke>();
        ArrayList<Stroke> removedStrokes = new ArrayList<Stroke>();

        // contains() compares with equals(), so the diff works on stroke objects, not on their
        // content.
        for (Stroke stroke : doodleStrokes) {
            if (!mStrokes.contains(stroke)) {
                addedStrokes.add(stroke);
            }
        }

        for (Stroke stroke : mStrokes) {
            if (!doodleStrokes.contains(stroke)) {
                removedStrokes.add(stroke);
            }
        }

        updatedMosaics.clear();
        for (Stroke stroke : removedStrokes) {
            int index = mStrokes.indexOf(stroke);
            for (int i = index + 1; i < mStrokes.size(); i++) {
                // The box is copied before intersect() because intersect overwrites its receiver,
                // and the stroke's own save rect must stay unchanged. Removed strokes are checked
                // against the old order, before the swap.
                if (mStrokes.get(i).getSaveInfo() != null && mStrokes.get(i).getSaveInfo().getMosaicId() != -1 && new RectF(mStrokes.get(i).getSaveInfo().getRect()).intersect(stroke.getSaveInfo().getRect())) {
                    if (!updatedMosaics.contains(mStrokes.get(i))) {
                        updatedMosaics.add(mStrokes.get(i));
                    }
                }
            }
        }

        // Restored strokes are reset so their rendering can be rebuilt, and are recorded for the
        // long-click repeaters to wait on.
        mAddedStrokes.clear();
        for (Stroke stroke : addedStrokes) {
            stroke.reset();
            mAddedStrokes.add(stroke);
        }

        // The swap happens under the same lock draw() holds, so a frame never sees the list half
        // cleared.
        synchronized (this) {
            mStrokes.clear();

            mStrokes.addAll(doodleStrokes);
        }

        // Added strokes are checked against the new order, after the swap, and an added mosaic
        // stroke is always refreshed itself. Strokes that were themselves just added are not
        // queued a second time as overlapped ones.
        for (Stroke stroke : addedStrokes) {
            int index = mStrokes.indexOf(stroke);
            for (int i = index + 1; i < mStrokes.size(); i++) {
                if (mStrokes.get(i).getSaveInfo() != null && mStrokes.get(i).getSaveInfo().getMosaicId() != -1 && new RectF(mStrokes.get(i).getSaveInfo().getRect()).intersect(stroke.getSaveInfo().getRect())) {
                    if (!updatedMosaics.contains(mStrokes.get(i)) && !addedStrokes.contains(mStrokes.get(i))) {
                        updatedMosaics.add(mStrokes.get(i));
                    }
                }
            }
            if (stroke.getPen().getId() == PenConstants.PEN_MOSAIC) {
                updatedMosaics.add(stroke);
            }
        }

        // Refreshes are skipped while undo or redo repeats from a long click; queueEvent runs them
        // on the render thread, where the textures live.
        if (!isUndoRedoLongClicked()) {
            mGLContext.queueEvent(new Runnable() {
                @Override
                public void run() {
                    for (Stroke stroke : updatedMosaics) {
                        ((TextureStroke) stroke).refresh();
                    }
                }
            });
        }

        // The pens cached under 3 and 100 are released after every history step, as in init.
        if (mPens.containsKey(3)) {
            mPens.get(3).release();
        }
        if (mPens.containsKey(100)) {
            mPens.get(100).release();
        }

        mGLContext.requestRender();
    }

    /**
     * Mirrors undo, but sends no response to the executor.
     */
    public void redo() {
        mRedoTime = SystemClock.uptimeMillis();
        if (mHistoryManager != null) {
            HistoryItem item = mHistoryManager.redo();
            if (item != null) {
                refreshStrokes(item.getDoodleStrokes());
                updateStrokes(item.getDoodleStrokes());
                mStateManager.getStickers().updateStrokes(item.getStickerStrokes());
            }

            updateUndoRedo();
            mGLContext.requestRender();
        }
    }

    /**
     * Enables each button from canUndo/canRedo and dims a disabled one to 40% alpha. The
     * long-click listeners are attached each time, and the state manager then updates its
     * save/reset controls. Does nothing before initUI.
     */
    private void updateUndoRedo() {
        if (mUiInitialised) {
            View undoBtn = mDoodleLayoutPort.findViewById(R.id.sub_btn_drawing_undo);
            undoBtn.setEnabled(mHistoryManager.canUndo());
            undoBtn.setAlpha((undoBtn.isEnabled()) ? 1f : 0.4f);
            undoBtn.setOnLongClickListener(mUndoLongClickListener);

            undoBtn.setEnabled(mHistoryManager.canUndo());
            undoBtn.setAlpha((undoBtn.isEnabled()) ? 1f : 0.4f);
            undoBtn.setOnLongClickListener(mUndoLongClickListener);

            View redoBtn = mDoodleLayoutPort.findViewById(R.id.sub_btn_drawing_redo);
            redoBtn.setEnabled(mHistoryManager.canRedo());
            redoBtn.setAlpha((redoBtn.isEnabled()) ? 1f : 0.4f);
            redoBtn.setOnLongClickListener(mRedoLongClickListener);

            redoBtn.setEnabled(mHistoryManager.canRedo());
            redoBtn.setAlpha((redoBtn.isEnabled()) ? 1f : 0.4f);
            redoBtn.setOnLongClickListener(mRedoLongClickListener);

            mStateManager.updateSaveReset();
        }
    }

    public void onLanguageChange() {
    }

    public void hideMenus() {
        mIsMenuShown = false;
        mAppManager.hideMenus();
    }

    public void showMenus() {
        mIsMenuShown = true;
        mAppManager.showMenus();
    }

    /**
     * Handler on the main looper, so menus are shown and hidden on the UI thread. Each message
     * first removes pending copies of itself, so a burst of touches leads to one change.
     */
    private Handler mMenuHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == MSG_HIDE_MENUS) {
                removeMessages(MSG_HIDE_MENUS);
                hideMenus();
            } else if (msg.what == MSG_SHOW_MENUS) {
                removeMessages(MSG_SHOW_MENUS);
                showMenus();
            }

        }
    };

    private RectF mSpoidRect = new RectF();
    private boolean mIsSpoidDragging = false;

    /**
     * Works on a copy of the event, so the inverse-pinch transform does not change the caller's
     * event, which onActionBarTouch and the child-layout listener also pass in. Eyedropper mode
     * takes every touch. A secondary-button press is ignored. On touch down an open picker is only
     * closed, and that down never reaches the pen. Menus hide on down and reappear 500 ms after up
     * or cancel, and the pen gets the event in unzoomed coordinates.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (((Activity) mContext).isFinishing())
            return false;
        event = MotionEvent.obtain(event);
        event.transform(mPreviewView.getInversePinch());

        if (mIsSpoidMode) {
            handleSpoidTouch(event);
            return true;
        }

        if (event.getButtonState() == MotionEvent.BUTTON_SECONDARY)
            return false;

        if (handleSpenTouchNew(event)) {
            return false;
        }

        DoodleUtils.getInfo(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPenBrushLayout.setVisibility(View.INVISIBLE);
            if (mColorPickerLayout.getVisibility() == View.VISIBLE) {
                mColorPickerLayout.setVisibility(View.INVISIBLE);
                return false;
            }

            mMenuHandler.removeMessages(MSG_SHOW_MENUS);
            if (mIsMenuShown) {
                mMenuHandler.sendEmptyMessage(MSG_HIDE_MENUS);
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mMenuHandler.removeMessages(MSG_HIDE_MENUS);
            if (!mIsMenuShown) {
                mMenuHandler.sendEmptyMessageDelayed(MSG_SHOW_MENUS, MENUS_SHOW_DELAY);
            }
        }

        if (mCurrpen != null) {
            mCurrpen.onTouch(event);
            mGLContext.requestRender();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gets the inverse-pinched event and maps a copy back through the pinch matrix, because the
     * hit tests compare against view bounds on screen. A touch down on the bar's drag area or near
     * its exit button starts a drag. Otherwise the touch samples the screenshot and previews the
     * color; the pen gets the color only when hideSpoid commits mNewColor.
     */
    private void handleSpoidTouch(MotionEvent event) {
        MotionEvent actualEvent = MotionEvent.obtain(event);
        actualEvent.transform(mPreviewView.getPinchMatrix());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mIsSpoidDragging = false;

            ViewGroup spoidLayout = (ViewGroup) mColorPickerLayout.findViewById(R.id.color_picker_spoid);

            // The drag area is the union of the drag handle and the icon, moved into the parent's
            // coordinates.
            View dragView = spoidLayout.findViewById(R.id.doodle_spoid_drag_btn);
            Rect dragViewRect1 = new Rect();
            dragView.getLocalVisibleRect(dragViewRect1);
            Rect dragViewRect = new Rect();
            spoidLayout.findViewById(R.id.doodle_spoid_icon).getLocalVisibleRect(dragViewRect);
            dragViewRect.union(dragViewRect1);
            dragViewRect.offset(spoidLayout.getLeft(), spoidLayout.getTop());

            // Widened hit area: twice the height about the centre and 1.5 widths further right.
            // Example: (100, 300, 160, 324) becomes (100, 288, 250, 336).
            Rect dragViewRect2 = new Rect(dragViewRect.left, dragViewRect.centerY() - dragViewRect.height(), (int) (dragViewRect.right + 1.5f * dragViewRect.width()), dragViewRect.centerY() + dragViewRect.height());
            if (dragViewRect2.contains((int) actualEvent.getX(), (int) (actualEvent.getY()))) {
                mSpoidStartX = (int) ((float) actualEvent.getX() - spoidLayout.getLeft());
                mSpoidStartY = (int) ((float) actualEvent.getY() - spoidLayout.getTop());
                mIsSpoidDragging = true;
            }

            mSpoidRect.set(mPreviewView.getVisibleRect());

            mSpoidCircle = mColorPickerLayout.findViewById(R.id.doodle_spoid_circle);

            // The exit target is the button's box doubled in both directions about its centre.
            // Hitting it leaves eyedropper mode and sets dragging, so this touch samples no color.
            View exitBtn = spoidLayout.findViewById(R.id.doodle_spoid_exit_btn);
            Rect dragExitRect = new Rect(exitBtn.getLeft(), 0, exitBtn.getLeft() + exitBtn.getWidth(), exitBtn.getHeight());
            dragExitRect.offset(spoidLayout.getLeft(), spoidLayout.getTop());
            Rect dragExitRect1 = new Rect(dragExitRect.centerX() - dragExitRect.width(), dragExitRect.centerY() - dragExitRect.height(), dragExitRect.centerX() + dragExitRect.width(), dragExitRect.centerY() + dragExitRect.height());
            if (dragExitRect1.contains((int) actualEvent.getX(), (int) (actualEvent.getY()))) {
                hideSpoid();
                mIsSpoidDragging = true;
            }
        }

        // The bar follows the finger minus the grab offset. Top is clamped below the sub action
        // bar, then left into [0, surfaceWidth - barWidth], and finally top to at most
        // surfaceHeight - barHeight; that last clamp wins on very short surfaces.
        if (mIsSpoidDragging) {
            int left = (int) (actualEvent.getX() - mSpoidStartX);
            int top = (int) (actualEvent.getY() - mSpoidStartY);

            ViewGroup spoidLayout = (ViewGroup) mColorPickerLayout.findViewById(R.id.color_picker_spoid);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) spoidLayout.getLayoutParams();

            params.topMargin = Math.max(mContext.getResources().getDimensionPixelSize(R.dimen.sub_actionbar_height), top);
            params.leftMargin = Math.min(mGLContext.getSurfaceWidth() - spoidLayout.getWidth(), left);
            params.leftMargin = Math.max(0, params.leftMargin);
            params.topMargin = Math.min(mGLContext.getSurfaceHeight() - spoidLayout.getHeight(), params.topMargin);

            spoidLayout.setLayoutParams(params);

        } else {
            // Samples with the unzoomed coordinates against the visible rect saved on touch down,
            // because the screenshot was captured with pinch turned off.
            if (mScreenShot != null) {
                float x = (event.getX() - mSpoidRect.left) / mSpoidRect.width();
                // y is flipped because the glReadPixels rows are stored bottom-up. Example:
                // visible rect (0, 200, 1080, 1640) and a touch at (540, 560) give x = 0.5 and y =
                // 1 - 360/1440 = 0.75. In a 1254×1672 screenshot that is pixel (627, 1254).
                float y = (1 - (event.getY() - mSpoidRect.top) / mSpoidRect.height());

                if (x >= 0 && x <= 1) {
                    if (y >= 0 && y <= 1) {
                        // The slider, the new swatch, the picker icons and the bar's circle all
                        // preview the sampled color. updateSpoidColor moves the palette marker to
                        // the matching hue and saturation.
                        int color = mScreenShot.getPixel((int) (mScreenShot.getWidth() * x), (int) (mScreenShot.getHeight() * y));
                        mNewColor = color;

                        GradientDrawable gradientDrawable = (GradientDrawable) ((LayerDrawable) mColorPickerLayout.findViewById(R.id.color_valuehsv_shape).getBackground()).findDrawableByLayerId(R.id.item_id);
                        gradientDrawable.setColors(new int[]{Color.BLACK, mNewColor});

                        GradientDrawable gradient = (GradientDrawable) mColorPickerLayout.findViewById(R.id.doodle_new_color).getBackground();
                        gradient.setColor(mNewColor);

                        updatePickerIcons();

                        LayerDrawable bgDrawable = (LayerDrawable) mSpoidCircle.getBackground();
                        GradientDrawable shape = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.brush_circle);
                        shape.setColor(mNewColor);
                        mSpoidCircle.setBackground(bgDrawable);
                        updateSpoidColor(mNewColor);
                    }
                }
            }
        }

        // A lift or cancel always ends a drag, so the next touch down decides afresh.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mIsSpoidDragging = false;
        }
    }

    // S Pen button actions: 211 down, 212 up, 213 move, 214 cancel; the button switches to the eraser while pressed
    private boolean handleSpenTouchNew(MotionEvent event) {
        // Rewrites the pen-button actions into ordinary ones so the pen can handle them. The down
        // remembers the current pen and switches to the eraser. The up posts a task to the UI
        // thread that runs after this event has reached the eraser; it waits up to 200 ms, then
        // restores the remembered pen. Both branches return false, so onTouchEvent always
        // continues with the rewritten event.
        if (event.getAction() == PenConstants.SPEN_DOWN_EVENT ||
                event.getAction() == PenConstants.SPEN_MOVE_EVENT ||
                event.getAction() == PenConstants.SPEN_UP_EVENT ||
                event.getAction() == PenConstants.SPEN_UP_EVENT_2) {
            if (event.getAction() == PenConstants.SPEN_DOWN_EVENT) {
                event.setAction(MotionEvent.ACTION_DOWN);
                mLastPenId = mCurrpen.getId();
                setPen(PenConstants.PEN_ERASER);
            } else if (event.getAction() == PenConstants.SPEN_MOVE_EVENT) {
                event.setAction(MotionEvent.ACTION_MOVE);
            } else if (event.getAction() == PenConstants.SPEN_UP_EVENT || event.getAction() == PenConstants.SPEN_UP_EVENT_2) {
                event.setAction(MotionEvent.ACTION_UP);
                if (mLastPenId != PenConstants.PEN_ERASER) {
                    mColorPickerBar.setTag(false);
                }

                // The task holds the Doodle monitor but wait() releases it during the pause, so
                // synchronized methods such as draw() can still run meanwhile.
                mDoodleLayoutParent.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (Doodle.this) {
                            try {
                                Doodle.this.wait(200);
                            } catch (InterruptedException e) {
                                Log.e(TAG, e.getMessage(), e);
                            }
                            setPen(mLastPenId);
                        }
                    }
                });
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Tells whether a touch circle of diameter touchSize around (eventX, eventY) hits a doodle
     * stroke or the sticker's doodle info. Each probe is tested as a segment from the previous
     * touch point. With save true the previous point is reset to the current one, so the first
     * call of a gesture tests a single point. Strokes are checked from newest to oldest and eraser
     * strokes are skipped.
     */
    @Override
    public boolean hasStroke(float eventX, float eventY, float touchSize, boolean save) {
        if (save) {
            mSPenTouchPrevX = Math.round(eventX);
            mSpenTouchPrevY = Math.round(eventY);
        }
        int prevX1 = mSPenTouchPrevX;
        int prevY1 = mSpenTouchPrevY;

        mSPenTouchPrevX = Math.round(eventX);
        mSpenTouchPrevY = Math.round(eventY);

        boolean hasStroke = false;
        // The loop condition ends the search at the first hit.
        for (int i = mStrokes.size() - 1; i >= 0 && !hasStroke; i--) {
            Stroke stroke = mStrokes.get(i);
            if (stroke.getPen().getId() != PenConstants.PEN_ERASER) {
                // probe 8 points on the touch circle
                for (int j = 0; j < 8; j++) {
                    // Eight probes at 45° steps on the circle's edge. Example: touchSize 40 at
                    // (100, 100) probes (120, 100), (114, 114), (100, 120) and so on, with the
                    // casts truncating.
                    double angle = 2 * Math.PI * j / 8;
                    int x = (int) (eventX + touchSize / 2.0f * Math.cos(angle));
                    int y = (int) (eventY + touchSize / 2.0f * Math.sin(angle));
                    if (mStrokes.get(i).isTouched(x, y, prevX1, prevY1) || mStateManager.getStickers().getDoodleInfo().isTouched(x, y, prevX1, prevY1)) {
                        hasStroke = true;
                        break;
                    }
                }
            }
        }

        // When nothing hit, and also when mStrokes is empty, the sticker's doodle info is probed
        // alone.
        if (!hasStroke) {
            for (int j = 0; j < 8; j++) {
                double angle = 2 * Math.PI * j / 8;
                int x = (int) (eventX + touchSize / 2.0f * Math.cos(angle));
                int y = (int) (eventY + touchSize / 2.0f * Math.sin(angle));
                if (mStateManager.getStickers().getDoodleInfo().isTouched(x, y, prevX1, prevY1)) {
                    hasStroke = true;
                    break;
                }
            }
        }
        return hasStroke;
    }

    /**
     * Routes a click by view id and logs each tap as an analytics event. The pen button brings
     * back the saved pen from the eraser, closes the brush popup when it is open, or else opens
     * the pen popup. The eraser button switches to the eraser on the first tap, closes the popup
     * when it is open, or else opens the eraser size popup. Any active eyedropper is ended first.
     */
    public void onClick(int viewId) {
        switch (viewId) {
            case R.id.sub_btn_drawing_undo:
                Utils.insertEventSALog(Constants.SPE_SELECT_DOODLE_SCREEN, Constants.SPE_SELECT_DOODLE_UNDO_BUTTON_ID, Constants.SPE_SELECT_DOODLE_UNDO_EVENT_NAME);
                if (mIsSpoidMode)
                    hideSpoid();
                mColorPickerLayout.setVisibility(View.INVISIBLE);
                undo();
                break;
            case R.id.sub_btn_drawing_redo:
                Utils.insertEventSALog(Constants.SPE_SELECT_DOODLE_SCREEN, Constants.SPE_SELECT_DOODLE_REDO_BUTTON_ID, Constants.SPE_SELECT_DOODLE_REDO_EVENT_NAME);
                if (mIsSpoidMode)
                    hideSpoid();
                mColorPickerLayout.setVisibility(View.INVISIBLE);
                redo();
                break;
            case R.id.sub_btn_drawing_pen:
                com.sec.android.mimage.spe.util.Utils.insertEventSALog(Constants.SPE_SELECT_DOODLE_SCREEN, Constants.DRAWING_PEN_ID, Constants.DRAWING_PEN_EVENT_NAME);
                if (mIsSpoidMode)
                    hideSpoid();
                if (mCurrpen.getId() == PenConstants.PEN_ERASER) {
                    mPenBrushLayout.setVisibility(View.INVISIBLE);
                    int lastPenId = PenConstants.PEN_NORMAL;
                    SharedPreferences prefs = mContext.getSharedPreferences("doodle", Activity.MODE_PRIVATE);
                    if (prefs != null) {
                        lastPenId = prefs.getInt("last_pen", PenConstants.PEN_NORMAL);
                    }
                    setPen(lastPenId);
                } else if (mCurrpen.getId() != PenConstants.PEN_ERASER && mPenBrushLayout.getVisibility() == View.VISIBLE) {
                    mPenBrushLayout.setVisibility(View.INVISIBLE);
                } else {
                    mColorPickerLayout.setVisibility(View.INVISIBLE);
                    updatePenBrushBackground(false);
                }
                break;
            case R.id.sub_btn_drawing_stoke:
                com.sec.android.mimage.spe.util.Utils.insertEventSALog(Constants.SPE_SELECT_DOODLE_SCREEN, com.sec.android.mimage.spe.util.Constants.SPE_SELECT_DOODLE_PEN_ERASER_BUTTON_ID, "Eraser");
                if (mIsSpoidMode)
                    hideSpoid();
                if (mCurrpen.getId() != PenConstants.PEN_ERASER) {
                    setPen(PenConstants.PEN_ERASER);
                    mPenBrushLayout.setVisibility(View.INVISIBLE);
                } else if (mCurrpen.getId() == PenConstants.PEN_ERASER && mPenBrushLayout.getVisibility() == View.VISIBLE) {
                    mPenBrushLayout.setVisibility(View.INVISIBLE);
                } else {
                    updatePenBrushBackground(true);
                }
                break;
            case R.id.doodle_spoid_btn:
                showSpoid();
                break;
            case R.id.doodle_spoid_exit_btn:
                hideSpoid();
                break;
            case R.id.drawing_pen:
                Utils.insertEventSALog(Constants.SPE_SELECT_DOODLE_SCREEN, Constants.SPE_SELECT_DOODLE_NORMAL_PEN_BUTTON_ID, Constants.SPE_SELECT_DOODLE_NORMAL_PEN_EVENT_NAME);
                setPen(PenConstants.PEN_NORMAL);
                break;
            case R.id.drawing_calligraphy_pen:
                Utils.insertEventSALog(Constants.SPE_SELECT_DOODLE_SCREEN, Constants.SPE_SELECT_DOODLE_CALLIGRAPHY_PEN_BUTTON_ID, Constants.SPE_SELECT_DOODLE_CALLIGRAPHY_PEN_EVENT_NAME);
                setPen(PenConstants.PEN_CALLIGRAPHY);
                break;
            case R.id.drawing_mosaic_pen:
                Utils.insertEventSALog(Constants.SPE_SELECT_DOODLE_SCREEN, Constants.SPE_SELECT_DOODLE_BLUR_PEN_BUTTON_ID, Constants.SPE_SELECT_DOODLE_BLUR_PEN_EVENT_NAME);
                setPen(PenConstants.PEN_MOSAIC);
                break;
            case R.id.drawing_highlight_pen:
                Utils.insertEventSALog(Constants.SPE_SELECT_DOODLE_SCREEN, com.sec.android.mimage.spe.util.Constants.SPE_SELECT_DOODLE_HIGHLIGHTER, "Highlighter");
                setPen(PenConstants.PEN_HIGHLIGHT);
                break;
            case R.id.drawing_glow_pen:
                Utils.insertEventSALog(Constants.SPE_SELECT_DOODLE_SCREEN, Constants.SPE_SELECT_DOODLE_GLOW_PEN_BUTTON_ID, Constants.SPE_SELECT_DOODLE_GLOW_PEN_EVENT_NAME);
                setPen(PenConstants.PEN_GLOW);
                break;
        }
    }

    /**
     * Enters eyedropper mode: the next frame captures the preview, the bar's circle and mNewColor
     * start at the pen's color, and the picker scroll view stops handling touches.
     */
    private void showSpoid() {
        mIsSpoidMode = true;
        mPrepareScreenShot = true;
        View SpoidCircle = mColorPickerLayout.findViewById(R.id.doodle_spoid_circle);
        LayerDrawable bgDrawable = (LayerDrawable) SpoidCircle.getBackground();
        GradientDrawable shape = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.brush_circle);
        shape.setColor(mCurrpen.getStrokeColor());
        SpoidCircle.setBackground(bgDrawable);
        updateDoodleLayout();
        mGLContext.requestRender();
        mNewColor = mCurrpen.getStrokeColor();
        ((CustomScrollView) mColorPickerLayout).enableTouch(false);
    }

    /**
     * Leaves eyedropper mode and commits mNewColor to the pen in the custom (last) slot of the
     * color bar. The pen is marked as holding an eyedropper color, so showColorPicker and
     * updateColor prefer it over the palette position. The slider is set back to full color and
     * the picker is hidden.
     */
    private void hideSpoid() {
        mIsSpoidMode = false;
        updateDoodleLayout();
        mGradientPos = 1.0f;
        mCurrpen.setPickerInfo(mPickerPosX, mPickerPosY, mGradientPos);
        mCurrpen.setStrokeColor(mNewColor, PenConstants.getBarSize(mCurrpen.getId()) - 1);
        mCurrpen.setIsSpoidColor(true);
        GradientDrawable gradientDrawable = (GradientDrawable) ((LayerDrawable) mColorPickerLayout.findViewById(R.id.color_valuehsv_shape).getBackground()).findDrawableByLayerId(R.id.item_id);
        gradientDrawable.setColors(new int[]{Color.BLACK, mNewColor});
        GradientDrawable gradient = (GradientDrawable) mColorPickerLayout.findViewById(R.id.doodle_new_color).getBackground();
        gradient.setColor(mNewColor);
        updatePickerIcons();
        updateStrokeButton();
        mColorPickerLayout.setVisibility(View.INVISIBLE);
        ((CustomScrollView) mColorPickerLayout).enableTouch(true);
    }

    /**
     * Reports the child under every dispatched touch event (down, move and up alike) to the
     * drawing state before the normal dispatch, so sliding a finger along the row selects each
     * size it passes. The touch must lie strictly inside a child's bounds, so a point exactly on a
     * border selects nothing. Nothing is reported before setDoodle.
     */
    public static class BrushPopupLayout extends LinearLayout {
        private BaseDoodle mDoodle;

        public BrushPopupLayout(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public void setDoodle(BaseDoodle doodle) {
            mDoodle = doodle;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            float x = ev.getX();
            float y = ev.getY();
            if (mDoodle != null) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x > child.getLeft() && x < child.getRight() && y > child.getTop() && y < child.getBottom()) {
                        mDoodle.onBrushClick(child.getId());
                        break;
                    }
                }
            }

            return super.dispatchTouchEvent(ev);
        }
    }

    public void onClick(View v) {
        onClick(v.getId());
    }

    /**
     * Handles a tap on the color bar's index. For pens 1, 4 and 5 the last slot opens the picker
     * seeded with the palette or eyedropper color, and every other slot sets a preset color. Pen 2
     * takes the first of the slot's calligraphy colors, and pen 3 always gets black, with the
     * index kept. Afterwards the 1-based index is optionally logged and the bar's selection moves.
     */
    @Override
    public void updateColor(int index, boolean forceShowColorPicker) {
        if (mIsSpoidMode && forceShowColorPicker) {
            hideSpoid();
        }

        // The pen must be non-null here; it is set in init before any bar tap can arrive.
        int penId = mCurrpen.getId();
        int size = PenConstants.getBarSize(penId);

        if (mGLContext.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {

        }

        switch (penId) {
            case 1:
            case 4:
            case 5:
                int color = getNormalColor(index);
                // last index of the bar opens the color picker
                if (index == size - 1) {
                    // The picker opens only when the caller forces it and it is not already
                    // showing, so programmatic updates leave it closed.
                    if (mColorPickerLayout.getVisibility() != View.VISIBLE && forceShowColorPicker) {
                        showColorPicker();
                    }

                    if (mColorPickerBmp == null)
                        mColorPickerBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sticker_color_palette);

                    // The current marker position selects the palette pixel, unless the pen holds
                    // an eyedropper color, which wins.
                    int pickerColor = mColorPickerBmp.getPixel((int) (mPickerPosX * mColorPickerBmp.getWidth()), (int) (mPickerPosY * mColorPickerBmp.getHeight()));
                    if (mCurrpen.isSpoidColor()) {
                        pickerColor = mCurrpen.getSpoidColor();
                    }
                    GradientDrawable gradientDrawable = (GradientDrawable) ((LayerDrawable) mColorPickerLayout.findViewById(R.id.color_valuehsv_shape).getBackground()).findDrawableByLayerId(R.id.item_id);
                    gradientDrawable.setColors(new int[]{Color.BLACK, pickerColor});
                    updatePickerIcons();
                    mPenBrushLayout.setVisibility(View.INVISIBLE);
                } else {
                    // A preset slot closes the picker and applies the color directly.
                    mColorPickerLayout.setVisibility(View.INVISIBLE);
                    mCurrpen.setStrokeColor(color, index);
                    updateStrokeButton();
                }
                break;
            case 2:
                mColorPickerLayout.setVisibility(View.INVISIBLE);
                int[] colors = getCalligraphyColors(index);
                mCurrpen.setStrokeColor(colors[0], index);
                updateStrokeButton();
                break;
            case 3:
                mColorPickerLayout.setVisibility(View.INVISIBLE);
                mCurrpen.setStrokeColor(Color.BLACK, index);
                break;
        }

        // isSALogSend is read from the bar, which decides whether this tap is logged.
        if (mColorPickerBar.isSALogSend) {
            Utils.insertEventHaveValueSALog(Constants.SPE_SELECT_DOODLE_SCREEN, Constants.SPE_SELECT_DOODLE_COLOR_SELECTOR_ID, Constants.SPE_SELECT_DOODLE_COLOR_SELECTOR_EVENT_NAME, index + 1);
        }
        mColorPickerBar.setIndex(index);
    }

    // finds the palette position whose hue and saturation are closest to the given color
    private void updateSpoidColor(int color) {
        // Moves the palette marker to the best match for an eyedropper color in two searches. The
        // first checks 1000 angles on a ring at 0.45 of the palette's half width and keeps the
        // angle whose hue differs least; the difference is plain subtraction, so hues near 0 and
        // near 360 count as far apart. The second sweeps the radius along that angle and keeps the
        // point whose saturation is closest. Brightness is not matched.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        int N = 1000;
        float angle = hsv[0];
        float diff = Integer.MAX_VALUE;
        for (int i = 0; i < N; i++) {
            float tmpAngle = i * 360.0f / N;
            float radius = 0.45f * mColorPickerBmp.getWidth() / 2.0f;
            int x = (int) (mColorPickerBmp.getWidth() / 2.0f + radius * Math.cos(tmpAngle * Math.PI / 180.0));
            int y = (int) (mColorPickerBmp.getWidth() / 2.0f + radius * Math.sin(tmpAngle * Math.PI / 180.0));
            int colorAt = mColorPickerBmp.getPixel(x, y);
            float[] HSV = new float[3];
            Color.colorToHSV(colorAt, HSV);
            // The strict < keeps the first of equally close angles.
            if (Math.abs(HSV[0] - hsv[0]) < diff) {
                diff = Math.abs(HSV[0] - hsv[0]);
                angle = tmpAngle;
            }
        }

        float r = 0;
        diff = Integer.MAX_VALUE;
        for (int i = 0; i < N; i++) {
            // The radius grows from 0 up to half of the half width over 1000 steps.
            float radius = 0.5f * i / N * mColorPickerBmp.getWidth() / 2.0f;
            int x = (int) (mColorPickerBmp.getWidth() / 2 + radius * Math.cos(angle * Math.PI / 180.0));
            int y = (int) (mColorPickerBmp.getWidth() / 2 + radius * Math.sin(angle * Math.PI / 180.0));
            int colorAt = mColorPickerBmp.getPixel(x, y);
            float[] HSV = new float[3];
            Color.colorToHSV(colorAt, HSV);
            if (Math.abs(HSV[1] - hsv[1]) < diff) {
                diff = Math.abs(HSV[1] - hsv[1]);
                r = radius;
            }
        }
        // r is normalized by the half width in pixels and turned into the 0..1 fractions used by
        // mPickerPosX and mPickerPosY.
        r /= (mColorPickerBmp.getWidth() / 2.0f);
        mPickerPosX = (float) (0.5 + r * Math.cos(angle * Math.PI / 180.0));
        mPickerPosY = (float) (0.5 + r * Math.sin(angle * Math.PI / 180.0));
    }

    /**
     * Opens the picker. The slider runs from black to the color at the marker, or to the
     * eyedropper color, and the floating Done/Cancel is placed. The "current" swatch shows the
     * pen's color and the "new" swatch the slider color at mGradientPos.
     */
    private void showColorPicker() {
        if (mColorPickerBmp == null)
            mColorPickerBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sticker_color_palette);

        int color = mColorPickerBmp.getPixel((int) (mPickerPosX * mColorPickerBmp.getWidth()), (int) (mPickerPosY * mColorPickerBmp.getHeight()));
        if (mCurrpen.isSpoidColor()) {
            color = mCurrpen.getSpoidColor();
        }
        GradientDrawable gradientDrawable = (GradientDrawable) ((LayerDrawable) mColorPickerLayout.findViewById(R.id.color_valuehsv_shape).getBackground()).findDrawableByLayerId(R.id.item_id);
        gradientDrawable.setColors(new int[]{Color.BLACK, color});

        updatePickerIcons();
        mColorPickerLayout.setVisibility(View.VISIBLE);
        updateDoneCancelLayout();

        GradientDrawable gradient = (GradientDrawable) mColorPickerLayout.findViewById(R.id.doodle_current_color).getBackground();
        // The diagonal gradient over 100×10 is sampled on its middle row. Example: mGradientPos 1
        // gives x = min(100, 99) = 99, which is almost the full color; 0.5 gives x = 50, about
        // halfway from black.
        LinearGradient gradient2 = new LinearGradient(0, 0, LINEAR_GRADIENT_BMP_WIDTH, LINEAR_GRADIENT_BMP_HEIGHT, gradientDrawable.getColors(), null, Shader.TileMode.CLAMP);
        Bitmap bmp = Bitmap.createBitmap(LINEAR_GRADIENT_BMP_WIDTH, LINEAR_GRADIENT_BMP_HEIGHT, Config.ARGB_8888);
        Canvas can = new Canvas(bmp);

        Paint p = new Paint();
        p.setDither(true);
        p.setShader(gradient2);
        can.drawPaint(p);

        mCurrColor = (mCurrpen != null) ? mCurrpen.getStrokeColor() : bmp.getPixel(Math.min((int) (mGradientPos * bmp.getWidth()), bmp.getWidth() - 1), bmp.getHeight() / 2);
        gradient.setColor(mCurrColor);

        mNewColor = bmp.getPixel(Math.min((int) (mGradientPos * bmp.getWidth()), bmp.getWidth() - 1), bmp.getHeight() / 2);
        GradientDrawable gradient1 = (GradientDrawable) mColorPickerLayout.findViewById(R.id.doodle_new_color).getBackground();
        gradient1.setColor(mNewColor);
    }

    /**
     * Moves the bar selection to colorIndex and refreshes the brush circles for the current pen.
     */
    @Override
    public void updateUI(int colorIndex, int color, float size) {
        mColorPickerBar.setIndex(colorIndex);
        updateStrokeButton();
    }

    /**
     * Builds a thumbnail of the edited image for a preview. It copies the preview buffer into a
     * bitmap and undoes the clip's flips and quarter turns. For ordinary images the stickers are
     * drawn onto it before cropping, for dual-camera images onto the output after cropping. The
     * crop rectangle of the clip info is then drawn into a bitmap of its size, turned against the
     * straighten angle and flipped vertically.
     */
    @Override
    public Bitmap getPreviewBitmap() {
        Bitmap thumbPreview = null;
        if (thumbPreview == null) {
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setFilterBitmap(true);
            p.setDither(true);

            boolean useOriginal = false;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;

            Bitmap bmp;
            Canvas can;
            if (useOriginal) {
                bmp = Bitmap.createBitmap(mImageData.getOriginalWidth(), mImageData.getOriginalHeight(), Bitmap.Config.ARGB_8888);
                can = new Canvas(bmp);
                can.drawBitmap(mImageData.getOriginalBuffer(), 0, mImageData.getCurrentOriginalWidth(), 0, 0, mImageData.getCurrentOriginalWidth(), mImageData.getCurrentOriginalHeight(), true, null);
            } else {
                bmp = Bitmap.createBitmap(mPreviewView.getPreviewWidth(), mPreviewView.getPreviewHeight(), Bitmap.Config.ARGB_8888);
                can = new Canvas(bmp);
                can.drawBitmap(mPreviewView.getPreviewBuffer(), 0, mPreviewView.getPreviewWidth(), 0, 0, mPreviewView.getPreviewWidth(), mPreviewView.getPreviewHeight(), true, null);
            }

            ClipInfo clipInfo = mImageData.getClipInfo();
            if (clipInfo.getRotation() != 0 || clipInfo.getmHFlip() != 0 || clipInfo.getmVFlip() != 0) {
                Bitmap tmp = bmp;
                Matrix mat = new Matrix();
                mat.postScale(clipInfo.getmHFlip() == 1 ? -1 : 1, clipInfo.getmVFlip() == 1 ? -1 : 1);
                // Quarter turns are undone as (4 - rotation) × 90°: rotation 1 gives 270° about
                // the bitmap centre.
                mat.postRotate((4 - clipInfo.getRotation()) * 90, tmp.getWidth() / 2.0f, tmp.getHeight() / 2.0f);
                bmp = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), mat, true);
                tmp.recycle();
                can = new Canvas(bmp);
            }

            if (!mAppManager.getImageData().isDualCameraImage()) {
                mStateManager.getStickers().save(can, true);
            }

            // The output has the clip's fractional size of the source. Example: clip width 0.5 on
            // a 2000 px wide bitmap gives 1000 px.
            thumbPreview = Bitmap.createBitmap(Math.round(clipInfo.getWidth() * bmp.getWidth()), Math.round(clipInfo.getHeight() * bmp.getHeight()), Bitmap.Config.ARGB_8888);


            Matrix mat = new Matrix();
            float width = clipInfo.getWidth() * bmp.getWidth();
            float height = clipInfo.getHeight() * bmp.getHeight();
            // The clip centre goes to the origin, is scaled by output size over clip size (about 1
            // after rounding), turned against the straighten angle and moved to the output centre.
            mat.setTranslate(-clipInfo.getCenterX() * bmp.getWidth(), -clipInfo.getCenterY() * bmp.getHeight());
            float scaleX = thumbPreview.getWidth() / width;
            float scaleY = thumbPreview.getHeight() / height;
            mat.postScale(scaleX, scaleY);
            mat.postRotate(-clipInfo.getStraighten());
            mat.postTranslate(thumbPreview.getWidth() / 2.0f, thumbPreview.getHeight() / 2.0f);

            Canvas can2 = new Canvas(thumbPreview);
            can2.save();
            // The canvas is flipped about its vertical centre before the bitmap is drawn;
            // restore() removes the flip after the dual-camera stickers.
            can2.scale(1, -1, can2.getWidth() / 2, can2.getHeight() / 2);
            can2.drawBitmap(bmp, mat, p);
            bmp.recycle();

            if (mImageData.isDualCameraImage()) {
                mStateManager.getStickers().save(can2, true);
            }

            can2.restore();
        }

        return thumbPreview;
    }

    @Override
    public RectF getPreviewRect() {
        return mPreviewView.getVisibleRect();
    }

    public void setClipInfo(ClipInfo clipInfo) {
        updateMosaicBar(clipInfo);
    }

    /**
     * Touches on the action bar go to the picker while it is visible, and otherwise into the
     * drawing touch path.
     */
    public void onActionBarTouch(MotionEvent event) {
        if ((mColorPickerLayout != null) && (mColorPickerLayout.getVisibility() == View.VISIBLE)) {
            mColorPickerLayout.dispatchTouchEvent(event);
        } else {
            onTouchEvent(event);
        }
    }

    /**
     * Hover events are forced into the picker only while it is visible.
     */
    public void onActionBarHover(MotionEvent event) {
        if (mColorPickerLayout != null && mColorPickerLayout.getVisibility() == View.VISIBLE) {
            ((CustomScrollView) mColorPickerLayout).forceDispatchHoverEvent(event);
        }
    }

    public int getNormalColor(int index) {
        return mColorPickerBar.getNormalColor(index);
    }

    public int[] getCalligraphyColors(int index) {
        return mColorPickerBar.getCalligraphyColors(index);
    }

    public int getMainState() {
        return mStateManager.getMainState();
    }

    /**
     * Stores the picker and slider positions reported from outside and moves both marker icons to
     * them.
     */
    @Override
    public void updatePickerInfo(float x, float y, float gradientPos) {
        mPickerPosX = x;
        mPickerPosY = y;
        mGradientPos = gradientPos;
        updatePickerIcons();
    }

    public float[] getPinchMatrixGL() {
        return mPreviewView.getPinchMatrixGL();
    }

    public void applyScissor() {
        mPreviewView.applyScissor();
    }

    public Matrix getPinchMatrix() {
        return mPreviewView.getPinchMatrix();
    }

    public void enablePinch(boolean enable, boolean resetScale) {
        mPreviewView.enablePinch(enable, resetScale);
    }

    public void releaseIfUnused(ArrayList<StrokeInfo> strokes) {
        mHistoryManager.releaseIfUnused(strokes);
    }

    public boolean isExited() {
        return mIsExited;
    }

    public Stickers getStickerState() {
        return mStateManager.getStickers();
    }

    public ArrayList<Stroke> getStrokes() {
        return mStrokes;
    }

    /**
     * Back is consumed only to close a visible picker, ending eyedropper mode first so its color
     * is committed.
     */
    public boolean onBackPressed() {
        boolean mReturnBackPressed = false;
        if ((mColorPickerLayout != null) && (mColorPickerLayout.getVisibility() == View.VISIBLE)) {
            if (mIsSpoidMode)
                hideSpoid();
            mColorPickerLayout.setVisibility(View.INVISIBLE);
            mReturnBackPressed = true;
        }
        return mReturnBackPressed;
    }

    /**
     * ScrollView without over-scroll effect or scrollbars. Every visibility change also moves the
     * floating Done/Cancel along with it. Touch dispatch can be switched off while the eyedropper
     * is active.
     */
    public static class CustomScrollView extends ScrollView {
        private boolean mTouchEnabled = true;

        public CustomScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
            setHorizontalScrollBarEnabled(false);
            setVerticalScrollBarEnabled(false);
        }

        public void forceDispatchHoverEvent(MotionEvent event) {
            dispatchHoverEvent(event);
        }

        /**
         * When shown in landscape or a multi-window, the drawing layout is brought in front with
         * an opaque popup background. In other cases the custom action bar comes in front and the
         * popup becomes transparent. The finishing check avoids touching views of an activity that
         * is closing.
         */
        @Override
        public void setVisibility(int visibility) {
            super.setVisibility(visibility);
            if (visibility == View.VISIBLE && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE || ((Activity) getContext()).isInMultiWindowMode())) {
                if (getContext() instanceof SPEActivity && !((Activity) getContext()).isFinishing()) {
                    ((Activity) getContext()).findViewById(R.id.doodle_layout).bringToFront();
                    ((Activity) getContext()).findViewById(R.id.doodle_color_popup_scroll).setBackgroundColor(getResources().getColor(R.color.text_editor_bg_color));
                }
            } else {
                if (getContext() instanceof SPEActivity && !((Activity) getContext()).isFinishing()) {
                    ((Activity) getContext()).findViewById(R.id.custom_actionbar).bringToFront();
                    ((Activity) getContext()).findViewById(R.id.doodle_color_popup_scroll).setBackgroundColor(Color.TRANSPARENT);
                }
            }
            ((Activity) getContext()).findViewById(R.id.doodle_cancel_done_floating_layout).setVisibility(visibility);
        }

        /**
         * Reloads the localized labels and text colors after a configuration change. The
         * front-view order and background are re-applied only while the popup is visible.
         */
        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);

            ((TextView) ((Activity) getContext()).findViewById(R.id.doodle_current_color_text)).setText(R.string.current_color);
            ((TextView) ((Activity) getContext()).findViewById(R.id.doodle_current_color_text)).setTextColor(getResources().getColor(R.color.color_picker_text_color));
            ((TextView) ((Activity) getContext()).findViewById(R.id.doodle_new_color_text)).setTextColor(getResources().getColor(R.color.color_picker_text_color));
            ((TextView) ((Activity) getContext()).findViewById(R.id.doodle_new_color_text)).setText(R.string.new_color);
            ((TextView) ((Activity) getContext()).findViewById(R.id.doodle_picker_done)).setText(R.string.done);
            ((TextView) ((Activity) getContext()).findViewById(R.id.doodle_picker_cancel)).setText(R.string.cancel);

            if (this.getVisibility() == View.VISIBLE) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE || ((Activity) getContext()).isInMultiWindowMode()) {
                    if (getContext() instanceof SPEActivity) {
                        ((Activity) getContext()).findViewById(R.id.doodle_layout).bringToFront();
                        ((Activity) getContext()).findViewById(R.id.doodle_color_popup_scroll).setBackgroundColor(getResources().getColor(R.color.text_editor_bg_color));
                    }
                } else {
                    if (getContext() instanceof SPEActivity) {

                        ((Activity) getContext()).findViewById(R.id.custom_actionbar).bringToFront();
                        ((Activity) getContext()).findViewById(R.id.doodle_color_popup_scroll).setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }
        }

        public void enableTouch(boolean enable) {
            mTouchEnabled = enable;
        }

        /**
         * When disabled, every touch is reported as unhandled and no child receives it.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            return (mTouchEnabled) ? super.dispatchTouchEvent(event) : false;
        }

    }

    @Override
    public long getSurfaceUpdateTime() {
        return mSurfaceUpdateTime;
    }

    /**
     * Finds the tapped view and uses its position among its siblings as the index into
     * BRUSH_SIZES, so the child order of the popup must match that array. Example: the third child
     * applies BRUSH_SIZES[2], and updateBrushUI then highlights the circle that matches.
     */
    @Override
    public void onBrushClick(int brushViewId) {
        View brush = mDoodleLayoutParent.findViewById(brushViewId);
        setPenStroke(PenConstants.BRUSH_SIZES[((ViewGroup) brush.getParent()).indexOfChild(brush)]);
        updateBrushUI();
    }

    @Override
    public ImageData getImageData() {
        return mAppManager.getImageData();
    }

    @Override
    public void addPenListener(PenChangeListener penListener) {
        if (penListener != null && !mPenListeners.contains(penListener))
            mPenListeners.add(penListener);
    }

    /**
     * Looks up the drawing views once and wires their listeners. Touches on the picker's outer
     * child layout feed into onTouchEvent, so eyedropper touches over the popup still work. A
     * click there closes the picker unless the eyedropper is on, and clicks on the palette card
     * are swallowed so they do not reach it. Done applies the slider color before closing, and
     * Cancel only closes.
     */
    private void initUI() {
        long time = System.currentTimeMillis();
        Log.i(TAG, "stub time:: " + (System.currentTimeMillis() - time) + " ms");

        mDoodleLayoutParent = (ViewGroup) ((Activity) mContext).findViewById(R.id.doodle_layout);
        mDoodleLayoutParent.setVisibility(View.VISIBLE);
        mDoodleLayoutPort = (ViewGroup) mDoodleLayoutParent.findViewById(R.id.doodle_layout_main);
        mColorPickerBar = (ColorPickerBar) mDoodleLayoutParent.findViewById(R.id.color_picker_pallet_id);
        mColorPickerBar.setDoodle(this);
        mBottomLayout = (LinearLayout) mDoodleLayoutPort.findViewById(R.id.doodle_bottom_layout);
        mPenPopupBackgroundLt = (LinearLayout) mDoodleLayoutPort.findViewById(R.id.pen_pop_up_layout);
        mEarserBackgroundLt = (LinearLayout) mDoodleLayoutPort.findViewById(R.id.earser_pop_up_layout);
        mPenLayout = (LinearLayout) mDoodleLayoutPort.findViewById(R.id.doodle_pen_popup);
        mPenBrushLayout = (RelativeLayout) mDoodleLayoutPort.findViewById(R.id.pen_brush_layout);
        mColorPickerLayout = (ScrollView) mDoodleLayoutParent.findViewById(R.id.doodle_color_popup_scroll);
        mColorPickerChildLayout = (RelativeLayout) mDoodleLayoutParent.findViewById(R.id.color_picker_child_layout);
        mColorPickerDialogLayout = mDoodleLayoutParent.findViewById(R.id.collage_colorpicker_palette);
        mColorPickerChildLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onTouchEvent(motionEvent);
            }
        });

        // Block PROPERLY below events.
        mColorPickerChildLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsSpoidMode) {
                    mColorPickerLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        mColorPickerDialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });

        mColorPicker = (ImageView) mColorPickerLayout.findViewById(R.id.collage_colorpicker_palette_bg);
        // A one-element array so both anonymous touch listeners can share and write it. It records
        // whether the last palette touch down fell inside the circle, and that decides whether the
        // scroll parent may intercept later moves.
        boolean[] isMultiWindowTouch = {false};

        mDoodleLayoutParent.findViewById(R.id.doodle_cancel_btn_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mColorPickerLayout.setVisibility(View.INVISIBLE);
            }
        });
        mDoodleLayoutParent.findViewById(R.id.doodle_done_btn_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyGradientColor();
                mColorPickerLayout.setVisibility(View.INVISIBLE);
            }
        });

        // Maps a palette touch to a color. A touch outside the circle (radius half the shorter
        // side minus 4 px) is pulled onto its edge. Example: a 792×792 view has radius 392; a
        // touch at (792, 396) lies 396 from the centre and moves to x = 396 + 392 = 788. Position
        // becomes a fraction of the centred diameter square, the slider resets to full color, and
        // the pen leaves eyedropper color.
        mColorPicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i(TAG, "touching on Color Picker.." + mColorPicker);

                if (mColorPickerBmp == null)
                    mColorPickerBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sticker_color_palette);

                float x = event.getX();
                float y = event.getY();

                float diameter = Math.min(v.getWidth(), v.getHeight());
                float radius = diameter / 2.0f - 4;

                float cX = v.getWidth() / 2.0f;
                float cY = v.getHeight() / 2.0f;

                // clamp touches outside the palette circle to its edge
                boolean returnVal = true;
                // returnVal turns false for touches outside the circle, so the listener does not
                // consume them.
                if ((x - cX) * (x - cX) + (y - cY) * (y - cY) > radius * radius) {
                    double distance = Math.sqrt((x - cX) * (x - cX) + (y - cY) * (y - cY));
                    x = (float) (cX + (radius / distance) * (x - cX));
                    y = (float) (cY + (radius / distance) * (y - cY));
                    returnVal = false;
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isMultiWindowTouch[0] = returnVal;
                }

                x -= (v.getWidth() - diameter) / 2.0f;
                y -= (v.getHeight() - diameter) / 2.0f;

                mPickerPosX = x / diameter;
                mPickerPosY = y / diameter;
                mGradientPos = 1.0f;

                mNewColor = mColorPickerBmp.getPixel((int) (mPickerPosX * mColorPickerBmp.getWidth()), (int) (mPickerPosY * mColorPickerBmp.getHeight()));

                GradientDrawable gradientDrawable = (GradientDrawable) ((LayerDrawable) mColorPickerLayout.findViewById(R.id.color_valuehsv_shape).getBackground()).findDrawableByLayerId(R.id.item_id);
                gradientDrawable.setColors(new int[]{Color.BLACK, mNewColor});

                GradientDrawable gradient = (GradientDrawable) mColorPickerLayout.findViewById(R.id.doodle_new_color).getBackground();
                gradient.setColor(mNewColor);

                updatePickerIcons();
                mCurrpen.setPickerInfo(mPickerPosX, mPickerPosY, mGradientPos);

                // A touch that started inside the circle blocks the parent scroll until the finger
                // lifts; one that started outside lets the popup scroll.
                v.getParent().requestDisallowInterceptTouchEvent(isMultiWindowTouch[0]);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                mCurrpen.setIsSpoidColor(false);

                return returnVal;
            }
        });

        // The slider position is the touch x over the bar width, clamped to 0..1. The new color is
        // sampled from the same 100×10 gradient as applyGradientColor, and the marker is stored on
        // the pen.
        mColorPickerLayout.findViewById(R.id.color_valuehsv_shape).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i(TAG, "touching on gradient picker..");
                mGradientPos = (event.getX() / ((float) v.getWidth()));
                if (mGradientPos < 0)
                    mGradientPos = 0;
                if (mGradientPos > 1)
                    mGradientPos = 1;

                updatePickerIcons();

                GradientDrawable gradientDrawable = (GradientDrawable) ((LayerDrawable) mColorPickerLayout.findViewById(R.id.color_valuehsv_shape).getBackground()).findDrawableByLayerId(R.id.item_id);
                LinearGradient gradient = new LinearGradient(0, 0, LINEAR_GRADIENT_BMP_WIDTH, LINEAR_GRADIENT_BMP_HEIGHT, gradientDrawable.getColors(), null, Shader.TileMode.CLAMP);
                Bitmap bmp = Bitmap.createBitmap(LINEAR_GRADIENT_BMP_WIDTH, LINEAR_GRADIENT_BMP_HEIGHT, Config.ARGB_8888);
                Canvas can = new Canvas(bmp);

                Paint p = new Paint();
                p.setDither(true);
                p.setShader(gradient);
                can.drawPaint(p);

                mNewColor = bmp.getPixel(Math.min((int) (mGradientPos * bmp.getWidth()), bmp.getWidth() - 1), bmp.getHeight() / 2);
                GradientDrawable gradient2 = (GradientDrawable) mColorPickerLayout.findViewById(R.id.doodle_new_color).getBackground();
                gradient2.setColor(mNewColor);

                v.getParent().requestDisallowInterceptTouchEvent(isMultiWindowTouch[0]);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                mCurrpen.setPickerInfo(mPickerPosX, mPickerPosY, mGradientPos);

                return true;
            }
        });

        // Keeps the floating Done/Cancel over the in-card buttons while the popup scrolls.
        mColorPickerLayout.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                updateDoneCancelLayout();
            }
        });
        mDoodleLayoutParent.findViewById(R.id.doodle_spoid_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Doodle.this.onClick(view.getId());
            }
        });

        setButtonBackgrounds();
        setContentDescription();
    }

    /**
     * Highlights the size circle for the pen's current stroke size. The 0..1 size is mapped to
     * pixels through the pen's min and max, and the first BRUSH_SIZES entry within 1 px wins. With
     * no match index ends at 6 and no circle is highlighted. The loop reads indexes 0..5, so
     * BRUSH_SIZES needs at least six entries. Content descriptions read "level i of 6", with a
     * selected prefix under TalkBack.
     */
    private void updateBrushUI() {
        LinearLayout brushPopup = (LinearLayout) mDoodleLayoutPort.findViewById(R.id.doodle_brush_popup);
        float strokeSize = mCurrpen.getMinStroke() + mCurrpen.getStrokeSize() * (mCurrpen.getMaxStroke() - mCurrpen.getMinStroke());
        int index = 0;
        for (index = 0; index <= 5; index++) {
            Log.d(TAG, "updateBrushUI: duy2 strokeSize " + strokeSize);
            if (Math.abs(PenConstants.BRUSH_SIZES[index] - strokeSize) <= 1) {
                break;
            }
        }
        Log.d(TAG, "updateBrushUI: duy2 index " + index);
        for (int i = 0; i < brushPopup.getChildCount(); i++) {
            View brushIcon = brushPopup.getChildAt(i);
            LayerDrawable bgDrawable = (LayerDrawable) brushIcon.getBackground();
            GradientDrawable shape = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.brush_circle);
            shape.setColor(i == index ? BRUSH_SELECTED_COLOR : BRUSH_UNSELECTED_COLOR);
            brushIcon.setBackground(bgDrawable);

            String level = String.format(Utils.getString(mContext, R.string.level), i + 1, 6);
            String sizeType;
            if (mCurrpen.getId() != PenConstants.PEN_ERASER) {
                sizeType = Utils.getString(mContext, R.string.pen_size);
            } else {
                sizeType = Utils.getString(mContext, R.string.erase_size);
            }
            if (Utils.isTalkBackEnabled(mContext)) {
                if (index == i) {
                    brushIcon.setContentDescription(Utils.getString(mContext, R.string.selected) + ", " + Utils.getContenDescriptionButton(mContext, sizeType + ", " + level));
                } else {
                    brushIcon.setContentDescription(Utils.getContenDescriptionButton(mContext, sizeType + ", " + level));
                }
            } else {
                brushIcon.setContentDescription(sizeType + level);
            }
            Utils.setHovering(mContext, brushIcon);
        }
    }

    /**
     * Inverse of the mapping in updateBrushUI, using the PenConstants limits. Example: with min 2
     * and max 42, a size of 22 gives (22 - 2) / 40 = 0.5.
     */
    private void setPenStroke(float size) {
        Log.d(TAG, "setPenStroke: duy size " + size);
        if (mCurrpen != null)
            mCurrpen.setStrokeSize((size - PenConstants.getMinStrokeSize()) / (PenConstants.getMaxStrokeSize() - PenConstants.getMinStrokeSize()));
    }

    private void setContentDescription() {
        mColorPickerLayout.findViewById(R.id.doodle_spoid_exit_btn).setContentDescription(Utils.getString(mContext, R.string.close));
    }

    /**
     * Shows the brush popup centred above the bottom bar. For the eraser only the size row and the
     * short background are shown; for pens the pen row and the taller background appear as well.
     */
    private void updatePenBrushBackground(boolean eraser) {
        Log.d("EarserListerner", "updatePenBrushBackground...." + eraser + " --  " + mDoodleLayoutPort.findViewById(R.id.doodle_brush_layout).getVisibility());
        mPenBrushLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams penBrushParams = (RelativeLayout.LayoutParams) mPenBrushLayout.getLayoutParams();
        penBrushParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        penBrushParams.addRule(RelativeLayout.ABOVE, R.id.doodle_bottom_layout);
        if (eraser) {
            mDoodleLayoutPort.findViewById(R.id.doodle_pen_layout).setVisibility(View.GONE);
            mPenPopupBackgroundLt.setVisibility(View.GONE);
            mEarserBackgroundLt.setVisibility(View.VISIBLE);
            penBrushParams.height = getPx(EARSER_BACKGROUND_HEIGHT);
        } else {
            mDoodleLayoutPort.findViewById(R.id.doodle_pen_layout).setVisibility(View.VISIBLE);
            mEarserBackgroundLt.setVisibility(View.GONE);
            mPenPopupBackgroundLt.setVisibility(View.VISIBLE);
            penBrushParams.height = getPx(PEN_BACKGROUND_HEIGHT);
        }
        mPenBrushLayout.setLayoutParams(penBrushParams);
    }

    /**
     * Places the floating Done/Cancel copy over the buttons inside the card, 20 dp wider and 10 dp
     * taller, and keeps it within the surface's bottom edge. It is transparent when the popup is
     * scrolled to the end and tinted otherwise, so it stays readable over the content. Landscape
     * phones outside multi-window and desktop mode pin it to the bottom edge. It stays hidden
     * during the eyedropper.
     */
    private void updateDoneCancelLayout() {
        RelativeLayout cancelDonelayout = (RelativeLayout) mDoodleLayoutParent.findViewById(R.id.doodle_cancel_done_layout);
        RelativeLayout floatingCancelDone = (RelativeLayout) mDoodleLayoutParent.findViewById(R.id.doodle_cancel_done_floating_layout);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) floatingCancelDone.getLayoutParams();
        params.width = cancelDonelayout.getWidth() + getPx(COLOR_PICKER_CANCEL_DONE_WIDTH);
        params.height = cancelDonelayout.getHeight() + getPx(COLOR_PICKER_CANCEL_DONE_HEIGHT);
        params.setMarginStart(mColorPickerLayout.findViewById(R.id.collage_colorpicker_palette).getLeft() + cancelDonelayout.getLeft() - getPx(COLOR_PICKER_CANCEL_DONE_LEFT_MARGIN));
        params.topMargin = mColorPickerLayout.findViewById(R.id.collage_colorpicker_palette).getTop() + cancelDonelayout.getTop();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        int[] lt = new int[2];
        ((View) floatingCancelDone.getParent()).getLocationInWindow(lt);
        int[] lt2 = new int[2];
        mDoodleLayoutParent.getLocationInWindow(lt2);
        // Converts the parent's window y into a y relative to the drawing layout, so it can be
        // compared with the surface height.
        lt[1] -= lt2[1];

        if (lt[1] + params.topMargin + params.height > mGLContext.getSurfaceHeight()) {
            params.topMargin = mGLContext.getSurfaceHeight() - lt[1] - params.height;
        }

        View view = (View) mColorPickerLayout.getChildAt(mColorPickerLayout.getChildCount() - 1);
        // diff is 0 exactly when the last child's bottom matches the scrolled viewport bottom.
        int diff = (view.getBottom() - (mColorPickerLayout.getHeight() + mColorPickerLayout.getScrollY()));
        if (diff == 0) {
            floatingCancelDone.setBackgroundColor(Color.TRANSPARENT);
        } else {
            floatingCancelDone.setBackgroundColor(mContext.getResources().getColor(R.color.submenu_tone_white));
        }
        floatingCancelDone.setLayoutParams(params);
        if (Utils.isButtonBackgroundShown(mContext)) {
            floatingCancelDone.setPadding(0, 0, 0, 0);
        } else {
            floatingCancelDone.setPadding(getPx(COLOR_PICKER_FLOATING_CANCEL_DONE_PADDING), 0, getPx(COLOR_PICKER_FLOATING_CANCEL_DONE_PADDING), getPx(COLOR_PICKER_FLOATING_CANCEL_DONE_PADDING));
        }

        if (mGLContext.getOrientation() == Configuration.ORIENTATION_LANDSCAPE && !((Activity) mContext).isInMultiWindowMode() && !Utils.isTabletDevice() && !Utils.isWinnerDevice() && !Utils.isDesktopMode(mContext)) {
            params.topMargin = mGLContext.getSurfaceHeight() - lt[1] - params.height;
            floatingCancelDone.setLayoutParams(params);
        }

        floatingCancelDone.setVisibility(mIsSpoidMode ? View.INVISIBLE : mColorPickerLayout.getVisibility());
    }

    /**
     * True when the first child plus the vertical padding is taller than the scroll view, meaning
     * its content can scroll.
     */
    private static boolean isScrolling(ScrollView scroll) {
        return scroll.getHeight() < (scroll.getChildAt(0).getHeight() + scroll.getPaddingTop() + scroll.getPaddingBottom());
    }

    /**
     * Positions the palette marker at the picker position and the slider marker at the slider
     * position, using the measured view sizes. Example: a 792 px palette with pos 0.75 and left 0
     * puts the centre at 396 + 198 = 594. A 111 px icon (37 dp at density 3) then gets margin 538.
     * In right-to-left layouts each margin is mirrored as parentWidth - margin - iconWidth.
     */
    private void updatePickerIcons() {
        ImageView colorPickerIcon = (ImageView) mDoodleLayoutParent.findViewById(R.id.collage_colorpicker_palette_picker_img);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) colorPickerIcon.getLayoutParams();

        int diameter = Math.min(mColorPicker.getWidth(), mColorPicker.getHeight());

        Rect r1 = new Rect(mColorPicker.getLeft(), mColorPicker.getTop(), mColorPicker.getLeft() + mColorPicker.getWidth(), mColorPicker.getTop() + mColorPicker.getHeight());
        Rect r2 = new Rect(0, 0, mColorPickerLayout.findViewById(R.id.collage_colorpicker_palette).getWidth(), mColorPickerLayout.findViewById(R.id.collage_colorpicker_palette).getHeight());

        Log.i(TAG, "Picker circle : " + r1 + "," + r1.width() + "," + r1.height());
        Log.i(TAG, "Picker layout:  : " + r2 + "," + r2.width() + "," + r2.height());

        float cx = r1.left - r2.left + r1.width() / 2 + (mPickerPosX - 0.5f) * diameter;
        float cy = r1.top - r2.top + r1.height() / 2 + (mPickerPosY - 0.5f) * diameter;

        params.width = getPx(37);
        params.height = params.width;

        params.setMarginStart((int) (cx - params.width / 2.0f));
        params.topMargin = (int) (cy - params.height / 2);

        int marginStart = params.getMarginStart();
        params.setMarginStart(marginStart + (r2.width() - ((View) mColorPicker.getParent()).getWidth()) / 2);
        if (Utils.isRTL(mContext)) {
            int margin = params.getMarginStart();
            params.setMarginStart(r2.width() - margin - params.width);
        }

        int topMargin = params.topMargin;
        params.topMargin = topMargin + ((View) mColorPicker.getParent()).getTop();

        colorPickerIcon.setLayoutParams(params);

        ImageView colorPickerIcon1 = (ImageView) mDoodleLayoutParent.findViewById(R.id.collage_colorpicker_valuehsv_picker_img);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) colorPickerIcon1.getLayoutParams();
        View hsvView = mColorPickerLayout.findViewById(R.id.color_valuehsv_shape);

        Rect r11 = new Rect(0, 0, hsvView.getWidth(), hsvView.getHeight());
        Log.i(TAG, "************* " + r11);

        cx = r11.left - r2.left + mGradientPos * hsvView.getWidth();
        Log.i(TAG, "cx :: " + cx + ", " + (r11.left - r2.left) + "," + (mGradientPos * hsvView.getWidth()));

        params1.width = getPx(22);
        params1.height = params1.width;

        params1.setMarginStart((int) (cx - params1.width / 2));
        Log.i(TAG, "setMarginStart:: " + (int) (cx - params1.width / 2));
        // The slider marker may hang out by at most a quarter of its width on either side.
        // Example: a 66 px icon at position 0 is clamped from margin -33 to -16.
        if (params1.getMarginStart() < (r11.left - r2.left - params1.width / 4)) {
            params1.setMarginStart((int) (r11.left - r2.left - params1.width / 4));
        }

        if ((params1.getMarginStart() + 0.75f * params1.width) > (r11.left - r2.left + r11.width())) {
            params1.setMarginStart((int) (r11.left - r2.left + r11.width() - 0.75f * params1.width));
        }

        params1.setMarginStart(params1.getMarginStart() + (r2.width() - r11.width()) / 2);

        if (Utils.isRTL(mContext)) {
            int margin = params1.getMarginStart();
            params1.setMarginStart(r2.width() - margin - params1.width);
        }

        Log.i(TAG, "mGradientPos:: " + mGradientPos + ",margin: " + params1.getMarginStart());
        params1.topMargin = hsvView.getTop() + (hsvView.getHeight() - params1.height) / 2;

        colorPickerIcon1.setLayoutParams(params1);
    }

    /**
     * Done button path: samples the slider color at mGradientPos and stores it in the pen's custom
     * (last) bar slot, then refreshes the brush circles.
     */
    public void applyGradientColor() {
        GradientDrawable gradientDrawable = (GradientDrawable) ((LayerDrawable) mColorPickerLayout.findViewById(R.id.color_valuehsv_shape).getBackground()).findDrawableByLayerId(R.id.item_id);
        LinearGradient gradient = new LinearGradient(0, 0, LINEAR_GRADIENT_BMP_WIDTH, LINEAR_GRADIENT_BMP_HEIGHT, gradientDrawable.getColors(), null, Shader.TileMode.CLAMP);
        Bitmap bmp = Bitmap.createBitmap(LINEAR_GRADIENT_BMP_WIDTH, LINEAR_GRADIENT_BMP_HEIGHT, Config.ARGB_8888);
        Canvas can = new Canvas(bmp);

        Paint p = new Paint();
        p.setDither(true);
        p.setShader(gradient);
        can.drawPaint(p);

        int color = bmp.getPixel(Math.min((int) (mGradientPos * bmp.getWidth()), bmp.getWidth() - 1), bmp.getHeight() / 2);
        mCurrpen.setStrokeColor(color, PenConstants.getBarSize(mCurrpen.getId()) - 1);
        updateStrokeButton();
    }

    /**
     * Refreshes the pen popup and bottom bar for the current pen. For pens other than the eraser
     * it sets accessibility labels, the pen icon and the selection state in the popup. The
     * selection flags of the bottom bar always follow whether the eraser is current. The pen's
     * saved preferences are loaded last.
     */
    private void updatePenButton() {
        if (mCurrpen.getId() != PenConstants.PEN_ERASER) {
            if (Utils.isTalkBackEnabled(mContext)) {
                mPenLayout.findViewById(R.id.drawing_pen).setContentDescription(Utils.getContenDescriptionButton(mContext, mContext.getString(R.string.pen)));
                mPenLayout.findViewById(R.id.drawing_calligraphy_pen).setContentDescription(Utils.getContenDescriptionButton(mContext, mContext.getString(R.string.calligraphy_pen)));
                mPenLayout.findViewById(R.id.drawing_glow_pen).setContentDescription(Utils.getContenDescriptionButton(mContext, mContext.getString(R.string.glow_pen)));
                mPenLayout.findViewById(R.id.drawing_mosaic_pen).setContentDescription(Utils.getContenDescriptionButton(mContext, mContext.getString(R.string.mosaic_pen)));
                mPenLayout.findViewById(R.id.drawing_highlight_pen).setContentDescription(Utils.getContenDescriptionButton(mContext, mContext.getString(R.string.highlighter_pen)));
            }
            ((ImageView) mBottomLayout.findViewById(R.id.sub_btn_drawing_pen_image)).setImageResource(PenConstants.getPenResource(mCurrpen.getId()));
            mPenLayout.findViewById(R.id.drawing_pen).setSelected(mCurrpen.getId() == PenConstants.PEN_NORMAL);
            mPenLayout.findViewById(R.id.drawing_calligraphy_pen).setSelected(mCurrpen.getId() == PenConstants.PEN_CALLIGRAPHY);
            mPenLayout.findViewById(R.id.drawing_mosaic_pen).setSelected(mCurrpen.getId() == PenConstants.PEN_MOSAIC);
            mPenLayout.findViewById(R.id.drawing_glow_pen).setSelected(mCurrpen.getId() == PenConstants.PEN_GLOW);
            mPenLayout.findViewById(R.id.drawing_highlight_pen).setSelected(mCurrpen.getId() == PenConstants.PEN_HIGHLIGHT);
        }
        ((ImageView) mBottomLayout.findViewById(R.id.sub_btn_drawing_eraser_image)).setImageResource(R.drawable.doodle_pen_eraser);
        mBottomLayout.findViewById(R.id.sub_btn_drawing_pen_image).setSelected(mCurrpen.getId() != PenConstants.PEN_ERASER);
        mBottomLayout.findViewById(R.id.sub_btn_drawing_eraser_image).setSelected(mCurrpen.getId() != PenConstants.PEN_ERASER ? false : true);
        mCurrpen.loadPrefs();
    }

    private void updateStrokeButton() {
        if (mCurrpen != null) {
            updateBrushUI();
        }
    }

    /**
     * Applies the dp layout of the whole drawing UI for the current orientation and window mode:
     * color bar, bottom bar, brush and pen popups, picker card, swatches, slider and eyedropper
     * bar. It must run after initUI, which the check enforces. Work that needs measured sizes is
     * deferred in a posted task.
     */
    private void updateDoodleLayout() {
        if (mUiInitialised) {
            mDoodleLayoutPort.setVisibility(View.VISIBLE);
            boolean isPortrait = (mGLContext.getOrientation() == Configuration.ORIENTATION_PORTRAIT);
            RelativeLayout pickerParent = (RelativeLayout) mDoodleLayoutPort.findViewById(R.id.color_picker_pallet);
            RelativeLayout.LayoutParams portraitColorPickerParams = (RelativeLayout.LayoutParams) pickerParent.getLayoutParams();
            portraitColorPickerParams.bottomMargin = getPx(isPortrait ? 60 : 5);
            pickerParent.setLayoutParams(portraitColorPickerParams);

            View roundedView = mDoodleLayoutPort.findViewById(R.id.selected_color_id);
            RelativeLayout.LayoutParams portraitColorPickerParams1 = (RelativeLayout.LayoutParams) roundedView.getLayoutParams();
            portraitColorPickerParams1.width = getPx(70);
            portraitColorPickerParams1.height = getPx(70);
            portraitColorPickerParams1.bottomMargin = -getPx(4);
            roundedView.setLayoutParams(portraitColorPickerParams1);

            View backgroundView = mDoodleLayoutPort.findViewById(R.id.background_alpha_bg);
            RelativeLayout.LayoutParams portraitColorPickerParams2 = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
            portraitColorPickerParams2.height = getPx(isPortrait ? 102 : 102);
            backgroundView.setLayoutParams(portraitColorPickerParams2);

            View colorPickerBar = mDoodleLayoutPort.findViewById(R.id.color_picker_pallet_id);
            RelativeLayout.LayoutParams portraitColorPickerParams3 = (RelativeLayout.LayoutParams) colorPickerBar.getLayoutParams();
            int mainButtonsWith = mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height);
            // Portrait uses 312 dp. Landscape uses up to 620 dp but leaves room for two main
            // buttons; on a 2340 px surface at density 3 with 150 px buttons that is min(1860,
            // 2040) = 1860 px.
            portraitColorPickerParams3.width = isPortrait ? getPx(312) : Math.min(getPx(620), mGLContext.getSurfaceWidth() - mainButtonsWith * 2);
            portraitColorPickerParams3.height = getPx(36);
            portraitColorPickerParams3.setMarginEnd(getPx(isPortrait ? 0 : 30));
            int padding = getPx(8);
            colorPickerBar.setPadding(0, padding, 0, padding);

            LinearLayout subBtnLayout = (LinearLayout) mDoodleLayoutPort.findViewById(R.id.doodle_bottom_layout);
            RelativeLayout.LayoutParams subBtnLayoutParams = (RelativeLayout.LayoutParams) subBtnLayout.getLayoutParams();
            subBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            subBtnLayoutParams.width = getPx(252);
            subBtnLayoutParams.height = getPx(41.25f);

            GradientDrawable subBtnDrawable = new GradientDrawable();
            // A corner radius of half the height draws the bottom bar as a pill.
            subBtnDrawable.setCornerRadius(subBtnLayoutParams.height / 2);
            subBtnDrawable.setColor(Color.parseColor("#665c5c5c"));
            subBtnDrawable.setStroke(1, Color.parseColor("#80000000"));
            subBtnLayout.setBackground(subBtnDrawable);

            if (isPortrait) {
                subBtnLayoutParams.bottomMargin = getPx(130);
            } else {
                subBtnLayoutParams.bottomMargin = getPx(60);
            }

            subBtnLayout.setLayoutParams(subBtnLayoutParams);
            for (int i = 0; i < subBtnLayout.getChildCount(); i++) {
                ImageView imgIcon = (ImageView) ((LinearLayout) subBtnLayout.getChildAt(i)).getChildAt(0);
                LinearLayout.LayoutParams imgIconParams = (LinearLayout.LayoutParams) imgIcon.getLayoutParams();
                imgIconParams.width = getPx(33);
            }

            updatePenBrushLayoutParams();

            LinearLayout brushPopup = (LinearLayout) mDoodleLayoutPort.findViewById(R.id.doodle_brush_popup);
            ((BrushPopupLayout) brushPopup).setDoodle(this);
            RelativeLayout.LayoutParams brushLayoutParams = (RelativeLayout.LayoutParams) brushPopup.getLayoutParams();
            int brushLayoutWidth = 252;// 35% of FHD 720
            // The brush row is 252 dp unless that is wider than the surface, and the icon widths
            // scale in the same ratio. Example: a 600 px surface at density 3 is 200 dp, so a 30
            // dp icon becomes 23 dp.
            if (brushLayoutWidth * mContext.getResources().getDisplayMetrics().density > mGLContext.getSurfaceWidth()) {
                brushLayoutWidth = (int) (mGLContext.getSurfaceWidth() / mContext.getResources().getDisplayMetrics().density);
            }
            brushLayoutParams.width = getPx(brushLayoutWidth);
            brushPopup.setLayoutParams(brushLayoutParams);
            int[] iconSizes = Arrays.copyOf(PenConstants.BRUSH_ICON_SIZES, PenConstants.BRUSH_ICON_SIZES.length);
            for (int i = 0; i < iconSizes.length; i++) {
                iconSizes[i] = (int) ((float) iconSizes[i] * brushLayoutWidth / 252.0f); // scale icon size here
            }
            int[] circleSizes = PenConstants.BRUSH_CIRCLE_SIZES;
            brushPopup.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false;
                }
            });
            for (int i = 0; i < brushPopup.getChildCount(); i++) {
                View brushIcon = brushPopup.getChildAt(i);

                LinearLayout.LayoutParams brushIconParams = (LinearLayout.LayoutParams) brushIcon.getLayoutParams();
                brushIconParams.width = getPx(iconSizes[i]);
                brushIcon.setLayoutParams(brushIconParams);

                Utils.setHovering(mContext, brushIcon);
                try {
                    // Each brush icon gets its own drawable parsed from XML, so its circle can
                    // have its own size and color without affecting the others.
                    LayerDrawable bgDrawable = (LayerDrawable) Drawable.createFromXml(mContext.getResources(), mContext.getResources().getXml(R.drawable.brush_gradient_drawable));
                    GradientDrawable shape = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.brush_circle);
                    shape.setSize(getPx(circleSizes[i]), getPx(circleSizes[i]));
                    brushIcon.setBackground(bgDrawable);
                } catch (XmlPullParserException e) {
                    Log.i(TAG, "Update doodle layout  XmlPullParserException :: " + e.getMessage());
                } catch (IOException e) {
                    Log.i(TAG, "Update doodle layout  IOException :: " + e.getMessage());
                }
            }
            updateBrushUI();

            LinearLayout penPopupLayout = (LinearLayout) mDoodleLayoutPort.findViewById(R.id.doodle_pen_popup);
            RelativeLayout.LayoutParams penPopupLayoutParams = (RelativeLayout.LayoutParams) penPopupLayout.getLayoutParams();
            penPopupLayoutParams.width = Math.min(mGLContext.getSurfaceWidth() - getPx(25), getPx(252));
            penPopupLayoutParams.height = getPx(42);

            penPopupLayoutParams.setMarginStart(getPx(25));
            penPopupLayout.setPaddingRelative(0, 0, getPx(10), 0);
            penPopupLayout.setLayoutParams(penPopupLayoutParams);
            // Icons are at most 33 dp and shrink to fit: width minus end padding and one 10 dp
            // margin per icon, divided by the count. Example: 756 px for 5 icons at density 3
            // gives (756 - 30 - 150) / 5 = 115, capped to 99.
            int iconWidth = Math.min(getPx(33), (penPopupLayoutParams.width - getPx(10) - penPopupLayout.getChildCount() * getPx(10)) / penPopupLayout.getChildCount());
            for (int i = 0; i < penPopupLayout.getChildCount(); i++) {
                LinearLayout iconLayout = (LinearLayout) penPopupLayout.getChildAt(i);
                LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) iconLayout.getLayoutParams();
                iconLayoutParams.setMarginStart(getPx(10));
                LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) ((ImageView) iconLayout.getChildAt(0)).getLayoutParams();
                iconParams.width = iconWidth;
                iconLayout.setLayoutParams(iconLayoutParams);
                Utils.setHovering(mContext, iconLayout);
            }

            // Runs 250 ms later because updatePickerIcons and updateDoneCancelLayout read measured
            // view sizes, which the layout changes made here update only after layout. A pending
            // clip info from an earlier failed brightness measurement is retried here.
            mDoodleLayoutParent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updatePickerIcons();

                    if (mStateManager.getAdjustment() != null && !mStateManager.getAdjustment().showAdjustment()) {
                        updateMosaicBar(mAppManager.getImageData().getClipInfo());
                    }

                    if (mPendingClipInfo != null) {
                        updateMosaicBar(mPendingClipInfo);
                        mPendingClipInfo = null;
                    }
                    mPreviewView.updatePinchMin();

                    updateDoneCancelLayout();

                    if (mGLContext.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                        backgroundView.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        backgroundView.setBackgroundColor(mContext.getResources().getColor(R.color.black_opacity_50));
                    }
                }
            }, 250);

            GradientDrawable colorPickerDrawable = new GradientDrawable();
            colorPickerDrawable.setCornerRadius(getPx(COLOR_PICKER_RADIUS));
            colorPickerDrawable.setColor(mContext.getResources().getColor(R.color.color_picker_background));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mColorPickerLayout.findViewById(R.id.collage_colorpicker_palette).getLayoutParams();
            if (Utils.isDesktopMode(mContext)) {
                params.width = getPx(320);
            } else if (Utils.isWinnerDevice() && Utils.isWinnerMainLCD(mContext)) {
                params.width = mContext.getResources().getDimensionPixelSize(R.dimen.sticker_color_picker_width_winner);
            } else {
                if (isPortrait) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    params.width = Utils.getWindowHeight(mContext);
                }
            }

            params.height = getPx((!Utils.isFreeForm(mContext)) ? DEFAULT_COLOR_PICKER_HEIGHT : SMALL_MULTIWINDOW_COLOR_PICKER_HEIGHT);
            mColorPickerLayout.findViewById(R.id.collage_colorpicker_palette).setBackground(colorPickerDrawable);
            // The card is centred vertically on the surface. In portrait or multi-window it stays
            // below the sub action bar; otherwise it is only kept at 0 or more. Example: a 1080 px
            // surface and a 1434 px card give 540 - 717 = -177, which becomes 0 in landscape.
            params.topMargin = (int) (new RectF(0, 0, mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight()).centerY() - params.height / 2.0f);
            if ((mGLContext.getOrientation() == Configuration.ORIENTATION_PORTRAIT || ((Activity) mContext).isInMultiWindowMode()) && params.topMargin < mContext.getResources().getDimensionPixelSize(R.dimen.sub_actionbar_height)) {
                params.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_actionbar_height);
            } else {
                if (params.topMargin < 0) {
                    params.topMargin = 0;
                }
            }

            if (params.getMarginStart() < 0) {
                params.setMarginStart(0);
            }

            int popupPadding = getPx(COLOR_PICKER_RADIUS);
            ((ViewGroup) mColorPickerLayout.findViewById(R.id.collage_colorpicker_palette)).getChildAt(0).setPadding(popupPadding, popupPadding, popupPadding, popupPadding);

            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mColorPickerLayout.findViewById(R.id.doodle_picker_current_new).getLayoutParams();
            linearParams.height = getPx(52);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mColorPickerLayout.findViewById(R.id.current_new_parent).getLayoutParams();
            params1.width = getPx(100);

            LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) mColorPickerLayout.findViewById(R.id.doodle_current_color).getLayoutParams();
            linearParams1.height = getPx(30);
            mColorPickerLayout.findViewById(R.id.doodle_current_color).setBackground(mContext.getResources().getDrawable(R.drawable.left_rounded_corner_colorpicker));

            LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) mColorPickerLayout.findViewById(R.id.doodle_new_color).getLayoutParams();
            linearParams2.height = getPx(30);
            mColorPickerLayout.findViewById(R.id.doodle_new_color).setBackground(mContext.getResources().getDrawable(R.drawable.right_rounded_corner_colorpicker));

            GradientDrawable gradient = (GradientDrawable) mColorPickerLayout.findViewById(R.id.doodle_new_color).getBackground();
            gradient.setColor(mNewColor);

            GradientDrawable gradient1 = (GradientDrawable) mColorPickerLayout.findViewById(R.id.doodle_current_color).getBackground();
            gradient1.setColor(mCurrColor);

            TextView tv = (TextView) mColorPickerLayout.findViewById(R.id.doodle_current_color_text);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.isWinnerDevice() && ((Activity) mContext).isInMultiWindowMode() ? MULTIWINDOW_CURRENT_TEXT_SIZE : CURRENT_TEXT_SIZE);

            TextView tv1 = (TextView) mDoodleLayoutParent.findViewById(R.id.doodle_new_color_text);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.isWinnerDevice() && ((Activity) mContext).isInMultiWindowMode() ? MULTIWINDOW_CURRENT_TEXT_SIZE : CURRENT_TEXT_SIZE);

            RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) mDoodleLayoutParent.findViewById(R.id.collage_colorpicker_palette_bg).getLayoutParams();
            frameParams.width = getPx((!Utils.isFreeForm(mContext)) ? DEFAULT_COLOR_PICKER_SIZE : SMALL_MULTIWINDOW_COLOR_PICKER_SIZE);
            frameParams.height = getPx((!Utils.isFreeForm(mContext)) ? DEFAULT_COLOR_PICKER_SIZE : SMALL_MULTIWINDOW_COLOR_PICKER_SIZE);
            frameParams.topMargin = getPx(20);

            LinearLayout.LayoutParams linearParams3 = (LinearLayout.LayoutParams) mDoodleLayoutParent.findViewById(R.id.color_valuehsv_shape).getLayoutParams();
            linearParams3.height = getPx(32);
            linearParams3.topMargin = getPx(15);

            // The slider's colors are read before its background is replaced and written back
            // after, so the current gradient survives the relayout.
            int[] colors = ((GradientDrawable) ((LayerDrawable) mColorPickerLayout.findViewById(R.id.color_valuehsv_shape).getBackground()).findDrawableByLayerId(R.id.item_id)).getColors();
            mColorPickerLayout.findViewById(R.id.color_valuehsv_shape).setPadding(0, getPx(10), 0, getPx(10));
            mColorPickerLayout.findViewById(R.id.color_valuehsv_shape).setBackground(mContext.getResources().getDrawable(R.drawable.doodle_color_picker_value_bg_shape));
            GradientDrawable gradientDrawable = (GradientDrawable) ((LayerDrawable) mColorPickerLayout.findViewById(R.id.color_valuehsv_shape).getBackground()).findDrawableByLayerId(R.id.item_id);
            gradientDrawable.setColors(colors);

            TextView tv2 = (TextView) mDoodleLayoutParent.findViewById(R.id.doodle_picker_done);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.isWinnerDevice() && ((Activity) mContext).isInMultiWindowMode() ? MULTIWINDOW_CURRENT_TEXT_SIZE : CURRENT_TEXT_SIZE);

            TextView tv3 = (TextView) mDoodleLayoutParent.findViewById(R.id.doodle_picker_cancel);
            tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.isWinnerDevice() && ((Activity) mContext).isInMultiWindowMode() ? MULTIWINDOW_CURRENT_TEXT_SIZE : CURRENT_TEXT_SIZE);

            LinearLayout doneLayout = (LinearLayout) mDoodleLayoutParent.findViewById(R.id.doodle_done_btn_layout);
            LinearLayout cancelLayout = (LinearLayout) mDoodleLayoutParent.findViewById(R.id.doodle_cancel_btn_layout);
            if (Utils.isButtonBackgroundShown(mContext)) {
                doneLayout.setPadding(getPx(CANCEL_DONE_BUTTON_LAYOUT_PADDING), getPx(CANCEL_DONE_BUTTON_LAYOUT_PADDING), getPx(CANCEL_DONE_BUTTON_LAYOUT_PADDING), getPx(CANCEL_DONE_BUTTON_LAYOUT_PADDING));
                cancelLayout.setPadding(getPx(CANCEL_DONE_BUTTON_LAYOUT_PADDING), getPx(CANCEL_DONE_BUTTON_LAYOUT_PADDING), getPx(CANCEL_DONE_BUTTON_LAYOUT_PADDING), getPx(CANCEL_DONE_BUTTON_LAYOUT_PADDING));
            } else {
                doneLayout.setPadding(0, 0, 0, 0);
                cancelLayout.setPadding(0, 0, 0, 0);
            }

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mColorPickerLayout.findViewById(R.id.collage_colorpicker_palette_picker_img).getLayoutParams();
            params2.width = getPx(37);
            params2.height = getPx(37);

            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) mColorPickerLayout.findViewById(R.id.collage_colorpicker_valuehsv_picker_img).getLayoutParams();
            params3.width = getPx(22);
            params3.height = getPx(22);

            updatePickerIcons();

            RelativeLayout.LayoutParams frameParams1 = (RelativeLayout.LayoutParams) mColorPickerLayout.findViewById(R.id.doodle_spoid_btn).getLayoutParams();
            frameParams1.width = getPx(34);
            frameParams1.height = getPx(34);

            mDoodleLayoutParent.findViewById(R.id.doodle_cancel_done_floating_layout).setVisibility(View.INVISIBLE);
            mColorPickerLayout.findViewById(R.id.collage_colorpicker_palette).setVisibility(mIsSpoidMode ? View.GONE : View.VISIBLE);

            try {
                Drawable spoidIconBG = Drawable.createFromXml(mContext.getResources(), mContext.getResources().getXml(R.drawable.note_spoid_bg));
                mColorPickerLayout.findViewById(R.id.color_picker_spoid).setBackground(spoidIconBG);
            } catch (XmlPullParserException e) {
                Log.e(TAG, "Update doodle layout  XmlPullParserException :: " + e.getMessage());
            } catch (IOException e) {
                Log.e(TAG, "Update doodle layout  IOException :: " + e.getMessage());
            }

            LinearLayout colorPickerSpoid = (LinearLayout) mColorPickerLayout.findViewById(R.id.color_picker_spoid);
            colorPickerSpoid.setVisibility(mIsSpoidMode ? View.VISIBLE : View.INVISIBLE);
            RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) colorPickerSpoid.getLayoutParams();
            params4.width = getPx(134);
            params4.height = getPx(36);
            // The eyedropper bar is clamped the same way as during a drag, so a rotation cannot
            // leave it off screen.
            params4.topMargin = Math.max(mContext.getResources().getDimensionPixelSize(R.dimen.sub_actionbar_height), params4.topMargin);
            params4.leftMargin = Math.min(mGLContext.getSurfaceWidth() - params4.width, params4.leftMargin);
            params4.leftMargin = Math.max(0, params4.leftMargin);
            params4.topMargin = Math.min(mGLContext.getSurfaceHeight() - params4.height, params4.topMargin);

            colorPickerSpoid.setLayoutParams(params4);

            LinearLayout.LayoutParams linearParams4 = (LinearLayout.LayoutParams) colorPickerSpoid.findViewById(R.id.doodle_spoid_drag_btn).getLayoutParams();
            linearParams4.width = getPx(16);
            linearParams4.height = getPx(24);
            linearParams4.leftMargin = getPx(7);

            LinearLayout.LayoutParams linearParams5 = (LinearLayout.LayoutParams) colorPickerSpoid.findViewById(R.id.doodle_spoid_icon).getLayoutParams();
            linearParams5.width = getPx(24);
            linearParams5.height = getPx(24);
            linearParams5.leftMargin = getPx(6);

            LinearLayout.LayoutParams linearParams6 = (LinearLayout.LayoutParams) colorPickerSpoid.findViewById(R.id.doodle_spoid_circle).getLayoutParams();
            linearParams6.width = getPx(24);
            linearParams6.height = getPx(24);
            linearParams6.leftMargin = getPx(9);
            try {
                // The eyedropper circle is rebuilt from XML; in eyedropper mode it is filled with
                // mNewColor so the sampled color is not lost.
                LayerDrawable spoidCircleBG = (LayerDrawable) Drawable.createFromXml(mContext.getResources(), mContext.getResources().getXml(R.drawable.doodle_spoid_circle_bg));
                if (mIsSpoidMode) {
                    GradientDrawable shape = (GradientDrawable) spoidCircleBG.findDrawableByLayerId(R.id.brush_circle);
                    shape.setColor(mNewColor);
                }
                mColorPickerLayout.findViewById(R.id.doodle_spoid_circle).setBackground(spoidCircleBG);
            } catch (XmlPullParserException e) {
                Log.i(TAG, "Update doodle layout  XmlPullParserException :: " + e.getMessage());
            } catch (IOException e) {
                Log.i(TAG, "Update doodle layout  IOException :: " + e.getMessage());
            }

            LinearLayout.LayoutParams linearParams7 = (LinearLayout.LayoutParams) colorPickerSpoid.findViewById(R.id.doodle_spoid_exit_btn).getLayoutParams();
            linearParams7.width = getPx(24);
            linearParams7.height = getPx(24);
            linearParams7.leftMargin = getPx(9);

            setDrawableMirror();
            setButtonBackgrounds();
        }
    }

    /**
     * Sizes the brush popup for the current pen like updatePenBrushBackground, 252 dp wide, but
     * leaves the popup's own visibility unchanged.
     */
    private void updatePenBrushLayoutParams() {
        RelativeLayout.LayoutParams penBrushParams = (RelativeLayout.LayoutParams) mPenBrushLayout.getLayoutParams();
        penBrushParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        penBrushParams.addRule(RelativeLayout.ABOVE, R.id.doodle_bottom_layout);
        penBrushParams.width = getPx(252);
        if (mCurrpen.getId() == PenConstants.PEN_ERASER) {
            mDoodleLayoutPort.findViewById(R.id.doodle_pen_layout).setVisibility(View.GONE);
            mPenPopupBackgroundLt.setVisibility(View.GONE);
            mEarserBackgroundLt.setVisibility(View.VISIBLE);
            penBrushParams.height = getPx(EARSER_BACKGROUND_HEIGHT);
        } else {
            mDoodleLayoutPort.findViewById(R.id.doodle_pen_layout).setVisibility(View.VISIBLE);
            mEarserBackgroundLt.setVisibility(View.GONE);
            mPenPopupBackgroundLt.setVisibility(View.VISIBLE);
            penBrushParams.height = getPx(PEN_BACKGROUND_HEIGHT);
        }
        mPenBrushLayout.setLayoutParams(penBrushParams);
    }

    /**
     * With button backgrounds turned on in accessibility settings, Done and Cancel get visible
     * shapes.
     */
    private void setButtonBackgrounds() {
        if (Utils.isButtonBackgroundShown(mContext)) {
            mDoodleLayoutParent.findViewById(R.id.doodle_done_btn_layout).setBackground(mContext.getResources().getDrawable(R.drawable.show_background_shape_drawable_picker_circle));
            mDoodleLayoutParent.findViewById(R.id.doodle_cancel_btn_layout).setBackground(mContext.getResources().getDrawable(R.drawable.show_background_shape_drawable_picker_circle));
        }
    }

    // measures the image brightness behind the color bar to pick the mosaic bar look
    private void updateMosaicBar(ClipInfo screenClipInfo) {
        // Runs on a new thread. The thumbnail comes from the effects state or else from the image
        // data. The four corners of the color bar on screen are mapped back through the preview
        // transform and the clip rotation into thumbnail pixels. That piece of the thumbnail is
        // drawn into a 100 px wide bitmap, and its average luminance below 128 selects the dark
        // mosaic bar. When the bar height rounds to 0 or the mapping cannot be built, the clip
        // info is kept for a retry.
        if (mIsUpdatingDrawables)
            return;
        mIsUpdatingDrawables = true;

        new Thread() {
            public void run() {
                long time = System.currentTimeMillis();

                if (mAppManager == null || mAppManager.isExiting()) {
                    return;
                }

                Bitmap thumb = null;

                if (mStateManager.getEffects() != null) {
                    thumb = mStateManager.getEffects().getCurrentThumb();
                }
                if (thumb == null) {
                    if (mImageData != null) {
                        thumb = mImageData.getThumbnail();
                    }
                }
                if (thumb != null && mColorPickerBar != null) {
                    // Corners of the thumbnail as TL, TR, BR, BL. Each quarter turn of the clip
                    // rotation shifts them by one, so rotation 1 gives TR, BR, BL, TL.
                    int srcValues[] = new int[]{0, 0, thumb.getWidth(), 0, thumb.getWidth(), thumb.getHeight(), 0, thumb.getHeight()};
                    for (int i = 0; i < screenClipInfo.getRotation(); i++) {
                        int tmp1 = srcValues[0];
                        int tmp2 = srcValues[1];
                        srcValues[0] = srcValues[2];
                        srcValues[1] = srcValues[3];
                        srcValues[2] = srcValues[4];
                        srcValues[3] = srcValues[5];
                        srcValues[4] = srcValues[6];
                        srcValues[5] = srcValues[7];
                        srcValues[6] = tmp1;
                        srcValues[7] = tmp2;
                    }

                    // Model of the preview on screen: scale and straighten about the preview
                    // centre, then pan. Its inverse takes screen points back into the unzoomed
                    // preview.
                    Matrix mat = new Matrix();
                    RectF previewRect = mPreviewView.getPreviewRect();
                    mat.postTranslate(-previewRect.centerX(), -previewRect.centerY());
                    mat.postScale(mPreviewView.getScale(), mPreviewView.getScale());
                    mat.postRotate(-mPreviewView.getStraighten());
                    mat.postTranslate(previewRect.centerX(), previewRect.centerY());
                    mat.postTranslate(mPreviewView.getTransX(), mPreviewView.getTransY());

                    Matrix inverseMat = new Matrix();
                    mat.invert(inverseMat);


                    Rect rect = new Rect();
                    mColorPickerBar.getGlobalVisibleRect(rect);
                    int cx = rect.centerX();
                    int cy = rect.centerY();
                    int w = rect.width();
                    int h = rect.height();
                    float Cxy[] = new float[]{cx - w / 2, cy - h / 2, w / 2 + cx, cy - h / 2, w / 2 + cx, h / 2 + cy, cx - w / 2, h / 2 + cy};
                    float newCxy[] = new float[8];

                    inverseMat.mapPoints(newCxy, Cxy);
                    for (int i = 0; i < 4; i++) {
                        newCxy[2 * i] = (newCxy[2 * i] - previewRect.left) / previewRect.width();
                        newCxy[2 * i + 1] = (newCxy[2 * i + 1] - previewRect.top) / previewRect.height();

                        // Bilinear weights of the four corners at the normalized point (u, v).
                        // Example: (0.5, 0.5) gives 0.25 each, so it lands on the centre of the
                        // rotated thumbnail.
                        float a = (1 - newCxy[2 * i]) * (1 - newCxy[2 * i + 1]);
                        float b = (newCxy[2 * i]) * (1 - newCxy[2 * i + 1]);
                        float c = (newCxy[2 * i]) * (newCxy[2 * i + 1]);
                        float d = (1 - newCxy[2 * i]) * (newCxy[2 * i + 1]);

                        newCxy[2 * i] = srcValues[0] * a + srcValues[2] * b + srcValues[4] * c + srcValues[6] * d;
                        newCxy[2 * i + 1] = srcValues[1] * a + srcValues[3] * b + srcValues[5] * c + srcValues[7] * d;
                    }

                    int width = LINEAR_GRADIENT_BMP_WIDTH;
                    // Height keeps the bar's aspect ratio: a 936×108 bar gives round(100 × 108 /
                    // 936) = 12.
                    int height = Math.round(((float) LINEAR_GRADIENT_BMP_WIDTH) * h / w);

                    if (height <= 0) {
                        mIsUpdatingDrawables = false;
                        mPendingClipInfo = screenClipInfo;
                        return;
                    }

                    Bitmap bmp = Bitmap.createBitmap(width, height, Config.ARGB_8888);
                    bmp.eraseColor(Color.WHITE);

                    Matrix mat1 = new Matrix();
                    boolean value = mat1.setPolyToPoly(newCxy, 0, new float[]{0, 0, bmp.getWidth(), 0, bmp.getWidth(), bmp.getHeight(), 0, bmp.getHeight()}, 0, 4);

                    if (!value) {
                        mIsUpdatingDrawables = false;
                        mPendingClipInfo = screenClipInfo;
                        return;
                    }
                    float[] matValues = new float[9];
                    mat1.getValues(matValues);


                    Canvas can = new Canvas(bmp);
                    // Only the part of the bar that lies over the visible image is drawn; the rest
                    // stays white from eraseColor.
                    can.clipRect((mPreviewView.getVisibleRect().left - (cx - w / 2)) / w * width, (mPreviewView.getVisibleRect().top - (cy - h / 2)) / h * height, (mPreviewView.getVisibleRect().right - (cx - w / 2)) / w * width, (mPreviewView.getVisibleRect().bottom - (cy - h / 2)) / h * height);
                    can.drawBitmap(thumb, mat1, null);

                    int[] data = new int[bmp.getWidth() * bmp.getHeight()];
                    bmp.getPixels(data, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
                    final int brightness = Engine.getAverageLuminance(data, bmp.getWidth(), bmp.getHeight(), 0, 0, bmp.getWidth(), bmp.getHeight());

                    Log.i(TAG, "BG time:: " + (System.currentTimeMillis() - time) + " ms, brightness:: " + brightness);
                    mColorPickerBar.post(new Runnable() {
                        public void run() {
                            if (brightness < 128) {
                                mColorPickerBar.updateMosaicBar(true);
                            } else {
                                mColorPickerBar.updateMosaicBar(false);
                            }

                            // With pen id 3 current, the bar is made visible once its look is
                            // chosen.
                            if (getCurrentPenId() == 3) {
                                mColorPickerBar.setVisibility(View.VISIBLE);
                            }

                        }
                    });

                } else {
                    mPendingClipInfo = screenClipInfo;
                }
                mIsUpdatingDrawables = false;
            }
        }.start();
    }

    /**
     * Rounds dp times density: 41.25 dp at density 3 is 123.75, which gives 124 px.
     */
    public int getPx(float dp) {
        return Math.round(mContext.getResources().getDisplayMetrics().density * dp);
    }

    /**
     * The screenshot is kept while the eyedropper is active, since its touches are still sampling
     * it.
     */
    public void resetScreenshot() {
        if (!mIsSpoidMode)
            mScreenShot = null;
    }

    /**
     * Returns the preview capture, making one when there is none. It blocks until draw() on the
     * render thread has captured the pixels, so it must not be called from the render thread.
     * mPrepareScreenShot is checked again under the monitor, so a capture that finished in between
     * does not leave the caller waiting.
     */
    public Bitmap getScreenShot() {
        if (mAppManager == null || mAppManager.isExiting() || mImageData == null || mImageData.getPreviewBuffer() == null)
            return null;

        if (mScreenShot == null) {
            mPrepareScreenShot = true;
            Log.i(TAG, "mPrepareScreenShot :: " + mPrepareScreenShot + ", thread is " + Thread.currentThread().getName());

            mGLContext.requestRender();

            // the GL thread notifies once the capture is done in draw()
            synchronized (mDoodleLayoutParent) {
                try {
                    Log.i(TAG, "Waiting.....");

                    if (mPrepareScreenShot) {
                        mGLContext.requestRender();
                        mDoodleLayoutParent.wait();
                    }
                } catch (InterruptedException e) {
                    Log.i(TAG, "Screenshot interrupt exception:: " + e.getMessage());
                }
            }

            // When the surface differs from the real display and the visible image is larger than
            // the surface, the capture does not cover the whole image. In that case, and only with
            // mSeekBarParent set, the screenshot is rebuilt from the full preview buffer through
            // the same corner mapping as updateMosaicBar.
            if (mImageData.getPreviewBuffer() != null) {
                if ((mGLContext.getSurfaceWidth() != mGLContext.getRealWidth() || mGLContext.getSurfaceHeight() != mGLContext.getRealHeight()) && (mPreviewView.getVisibleRect().width() > mGLContext.getSurfaceWidth() || mPreviewView.getVisibleRect().height() > mGLContext.getSurfaceHeight())) {
                    Bitmap thumb = Bitmap.createBitmap(mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), Config.ARGB_8888);
                    thumb.setPixels(mImageData.getPreviewBuffer(), 0, mImageData.getPreviewWidth(), 0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
                    ClipInfo info = mImageData.getClipInfo();

                    if (mSeekBarParent != null) {
                        int srcValues[] = new int[]{0, 0, thumb.getWidth(), 0, thumb.getWidth(), thumb.getHeight(), 0, thumb.getHeight()};
                        for (int i = 0; i < info.getRotation(); i++) {
                            int tmp1 = srcValues[0];
                            int tmp2 = srcValues[1];
                            srcValues[0] = srcValues[2];
                            srcValues[1] = srcValues[3];
                            srcValues[2] = srcValues[4];
                            srcValues[3] = srcValues[5];
                            srcValues[4] = srcValues[6];
                            srcValues[5] = srcValues[7];
                            srcValues[6] = tmp1;
                            srcValues[7] = tmp2;
                        }

                        Matrix mat = new Matrix();
                        RectF previewRect = mPreviewView.getPreviewRect();
                        mat.postTranslate(-previewRect.centerX(), -previewRect.centerY());
                        mat.postScale(mPreviewView.getScale(), mPreviewView.getScale());
                        mat.postRotate(-mPreviewView.getStraighten());
                        mat.postTranslate(previewRect.centerX(), previewRect.centerY());
                        mat.postTranslate(mPreviewView.getTransX(), mPreviewView.getTransY());

                        Matrix inverseMat = new Matrix();
                        mat.invert(inverseMat);

                        RectF visibleRect = mPreviewView.getVisibleRect();
                        int w = Math.round(visibleRect.width());
                        int h = Math.round(Math.round(visibleRect.height()));
                        int cx = Math.round(visibleRect.centerX());
                        int cy = Math.round(visibleRect.centerY());
                        float Cxy[] = new float[]{cx - w / 2, cy - h / 2, w / 2 + cx, cy - h / 2, w / 2 + cx, h / 2 + cy, cx - w / 2, h / 2 + cy};
                        float newCxy[] = new float[8];

                        inverseMat.mapPoints(newCxy, Cxy);
                        for (int i = 0; i < 4; i++) {
                            newCxy[2 * i] = (newCxy[2 * i] - previewRect.left) / previewRect.width();
                            newCxy[2 * i + 1] = (newCxy[2 * i + 1] - previewRect.top) / previewRect.height();

                            float a = (1 - newCxy[2 * i]) * (1 - newCxy[2 * i + 1]);
                            float b = (newCxy[2 * i]) * (1 - newCxy[2 * i + 1]);
                            float c = (newCxy[2 * i]) * (newCxy[2 * i + 1]);
                            float d = (1 - newCxy[2 * i]) * (newCxy[2 * i + 1]);

                            newCxy[2 * i] = srcValues[0] * a + srcValues[2] * b + srcValues[4] * c + srcValues[6] * d;
                            newCxy[2 * i + 1] = srcValues[1] * a + srcValues[3] * b + srcValues[5] * c + srcValues[7] * d;
                        }

                        // The rebuilt image is scaled to about 2048×1024 = 2,097,152 pixels.
                        // Example: 1080×1440 gives scale ≈ 1.161, so 1254×1672.
                        double scale = Math.sqrt(2097152f / (w * h));
                        int width = (int) (w * scale);
                        int height = (int) (h * scale);
                        Bitmap tmp = Bitmap.createBitmap(width, height, Config.ARGB_8888);
                        tmp.eraseColor(Color.WHITE);

                        // The destination corners are listed bottom-up, so the rebuilt image has
                        // the same row order as the glReadPixels capture that samplers flip.
                        Matrix mat1 = new Matrix();
                        boolean value = mat1.setPolyToPoly(newCxy, 0, new float[]{0, tmp.getHeight(), tmp.getWidth(), tmp.getHeight(), tmp.getWidth(), 0, 0, 0}, 0, 4);

                        if (!value) {
                            return null;
                        }
                        float[] matValues = new float[9];
                        mat1.getValues(matValues);


                        Canvas can = new Canvas(tmp);
                        // Drawing is limited to the rows above the visible image's bottom edge.
                        can.clipRect(0, 0, can.getWidth(), (mPreviewView.getVisibleRect().bottom - (cy - h / 2)) / h * height);
                        can.drawBitmap(thumb, mat1, null);

                        // The old capture is laid over the rebuilt image, fitted to its start in
                        // 90° or 270° display rotations and to its end otherwise.
                        if (mScreenShot != null) {
                            Display d = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                            RectF srcRect = new RectF(0, 0, mScreenShot.getWidth(), mScreenShot.getHeight());
                            RectF dstRect = new RectF(0, 0, tmp.getWidth(), tmp.getHeight());
                            if (d.getRotation() == Surface.ROTATION_270 || d.getRotation() == Surface.ROTATION_90) {
                                Matrix matrix = new Matrix();
                                matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.START);
                                matrix.mapRect(srcRect);
                            } else {
                                Matrix matrix = new Matrix();
                                matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.END);
                                matrix.mapRect(srcRect);
                            }
                            can.drawBitmap(mScreenShot, new Rect(0, 0, mScreenShot.getWidth(), mScreenShot.getHeight()), srcRect, null);
                        }
                        mScreenShot = tmp;
                    }
                }
            }
        }
        return mScreenShot;
    }

    /**
     * Runs on the render thread inside draw(). It turns pinch off and redraws so the capture shows
     * the unzoomed image, then reads the visible rect clipped to the surface and turns pinch back
     * on with another redraw. Clearing the flag first means a second draw() does not capture
     * again.
     */
    private void prepareScreenShot() {
        mPrepareScreenShot = false;
        Log.i(TAG, "********************** prepareScreenShot ************************");

        long time = System.currentTimeMillis();

        mPreviewView.enablePinch(false, false);
        mGLContext.onDrawFrame(null);

        int glHeight = mGLContext.getSurfaceHeight();
        RectF visibleRect = mPreviewView.getVisibleRect();

        // Right and bottom are clamped to the last pixel of the surface, so glReadPixels stays
        // inside the framebuffer.
        int l = (int) visibleRect.left;
        int t = (int) visibleRect.top;
        int r = (int) visibleRect.right;
        int b = (int) visibleRect.bottom;

        if (r > mGLContext.getSurfaceWidth() - 1) {
            r = mGLContext.getSurfaceWidth() - 1;
        }

        if (b > mGLContext.getSurfaceHeight() - 1) {
            b = mGLContext.getSurfaceHeight() - 1;
        }

        Rect captureRect = new Rect(l, t, r, b);
        ByteBuffer bb = ByteBuffer.allocateDirect(captureRect.width() * captureRect.height() * 4);
        bb.order(ByteOrder.nativeOrder());
        // glReadPixels counts rows from the bottom of the framebuffer, so the capture's top is
        // glHeight - bottom. The rows come back bottom-up, which the samplers undo.
        GLES20.glReadPixels(captureRect.left, glHeight - captureRect.bottom, captureRect.width(), captureRect.height(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bb);

        mScreenShot = Bitmap.createBitmap(captureRect.width(), captureRect.height(), Bitmap.Config.ARGB_8888);
        // The buffer position is rewound to 0 before copyPixelsFromBuffer reads it.
        bb.rewind();
        mScreenShot.copyPixelsFromBuffer(bb);

        // Scales to about 2,097,152 pixels, up or down, so sampling precision does not depend on
        // the visible size.
        double scale = Math.sqrt(2097152f / (captureRect.width() * captureRect.height()));
        int width = (int) (captureRect.width() * scale);
        int height = (int) (captureRect.height() * scale);

        if (mScreenShot != null) {
            mScreenShot = Bitmap.createScaledBitmap(mScreenShot, width, height, true);
        }

        Log.i(TAG, "Screenshot time:: " + (System.currentTimeMillis() - time) + " ms");

        mPreviewView.enablePinch(true, false);
        mGLContext.onDrawFrame(null);
    }

    /**
     * Selects a pen by name for an external command, provided the UI exists and the name maps to
     * an id. Success is reported to the executor even when nothing changed.
     */
    public void applyPenType(String penName) {
        if (mUiInitialised) {
            int penId = PenConstants.getPenId(penName);
            if (penId != -1) {
                setPen(penId);
            }
        }
        mAppManager.sendResponseToExecutor(BixbyApi.ResponseResults.STATE_SUCCESS);
    }

    /**
     * Only the normal, glow and highlight pens accept a named preset color. The index selects the
     * bar color, the pen color and the bar selection.
     */
    public void applyPenColor(String colorName) {
        if (mUiInitialised && mCurrpen != null && (mCurrpen.getId() == PenConstants.PEN_NORMAL || mCurrpen.getId() == PenConstants.PEN_GLOW || mCurrpen.getId() == PenConstants.PEN_HIGHLIGHT)) {
            int colorIndex = PenConstants.getColorIndex(colorName);
            if (colorIndex != -1) {
                mCurrpen.setStrokeColor(mColorPickerBar.getNormalColor(colorIndex), colorIndex);
                updateStrokeButton();
                updateUI(colorIndex, mColorPickerBar.getNormalColor(colorIndex), mCurrpen.getStrokeSize());
            }
        }
        mAppManager.sendResponseToExecutor(BixbyApi.ResponseResults.STATE_SUCCESS);
    }

    /**
     * Returns -1 while no pen is current.
     */
    @Override
    public int getCurrentPenId() {
        int mCurrentPenId = -1;
        if (mCurrpen != null)
            mCurrentPenId = mCurrpen.getId();
        return mCurrentPenId;
    }

    /**
     * Mode strings map to the pen and undo button clicks; any other string is ignored.
     */
    public void openSubModeDrawing(String mode) {
        switch (mode) {
            case "SimpleEditoDrawSelectPen":
                onClick(R.id.sub_btn_drawing_pen);
                break;
            case "SimpleEditorDoodleUndo":
                onClick(R.id.sub_btn_drawing_undo);
                break;
        }
    }

    /**
     * Margin of 10 dp around stickers; onExit uses it for the glow handle factors.
     */
    public int getStickerMargin() {
        return getPx(10);
    }

    /**
     * After a clip change, refreshes every mosaic-linked stroke whose save rect overlaps the clip
     * area. The clip rect is turned by the straighten angle, its bounding box is taken and
     * normalized to the visible rect. Example: a box (200, 300, 600, 900) on visible (100, 100,
     * 1100, 1700) becomes (0.1, 0.125, 0.5, 0.5).
     */
    public void updateEffectedMosaics(ClipInfo screenClipInfo) {
        RectF rect = new RectF(screenClipInfo.getCenterX() - screenClipInfo.getWidth() / 2.0f, screenClipInfo.getCenterY() - screenClipInfo.getHeight() / 2.0f, screenClipInfo.getCenterX() + screenClipInfo.getWidth() / 2.0f, screenClipInfo.getCenterY() + screenClipInfo.getHeight() / 2.0f);
        Matrix matrix = new Matrix();
        matrix.postRotate(screenClipInfo.getStraighten(), screenClipInfo.getCenterX(), screenClipInfo.getCenterY());
        matrix.mapRect(rect);

        RectF visibleRect = mPreviewView.getVisibleRect();

        RectF rect1 = new RectF((rect.left - visibleRect.left) / visibleRect.width(), (rect.top - visibleRect.top) / visibleRect.height(), (rect.right - visibleRect.left) / visibleRect.width(), (rect.bottom - visibleRect.top) / visibleRect.height());
        for (Stroke stroke : mStrokes) {
            if (stroke.getSaveInfo() != null && stroke.getSaveInfo().getMosaicId() != -1 && new RectF(stroke.getSaveInfo().getRect()).intersect(rect1)) {
                ((TextureStroke) stroke).refresh();
            }
        }
    }

    public void deleteFromHistory(StrokeInfo strokeInfo) {
        mHistoryManager.deleteFromHistory(strokeInfo);
    }

    public boolean isSpuitMode() {
        return mIsSpoidMode;
    }

    /**
     * Handler created in init on the UI thread, and the loop driving the long-click repeat;
     * mUndoRedoLongClicked is true while a repeat is running and tells updateStrokes to skip
     * mosaic refreshes.
     */
    private Handler mUndoRedoLongClickHandler;
    private boolean mUndoRedoLongClicked;

    public boolean isUndoRedoLongClicked() {
        return mUndoRedoLongClicked;
    }

    // repeats undo while the button stays pressed, waiting for textures of restored strokes
    private View.OnLongClickListener mUndoLongClickListener = new View.OnLongClickListener() {

        // Repeats undo while the button stays pressed and enabled. Each tick steps again only when
        // the textured strokes restored by the previous step are ready; calligraphy and normal
        // strokes are not waited for. Otherwise it only renders. The next tick comes 40 ms after
        // the last undo, with at least 15 ms: 10 ms after gives 30 ms, and 30 ms after gives 15
        // ms. Releasing or disabling the button ends the loop.
        @Override
        public boolean onLongClick(final View v) {
            if (v.isPressed() && v.isEnabled()) {
                mAddedStrokes.clear();
                mUndoRedoLongClickHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (v.isPressed() && v.isEnabled()) {
                            mUndoRedoLongClicked = true;
                            boolean texturesLoaded = true;
                            for (Stroke stroke : mAddedStrokes) {
                                if (!stroke.isTextureReady() && !(stroke instanceof CalligraphyStroke) && stroke.getPen().getId() != PenConstants.PEN_NORMAL) {
                                    texturesLoaded = false;
                                    break;
                                }
                            }

                            if (texturesLoaded) {
                                Log.i(TAG, "Textures are fine...");
                                mAddedStrokes.clear();
                                v.performClick();
                            } else {
                                mGLContext.requestRender();
                                Log.i(TAG, "Textures not loaded.. skipping.");
                            }
                            mUndoRedoLongClickHandler.postDelayed(this, Math.max(40 - (SystemClock.uptimeMillis() - mUndoTime), 15));
                        } else {
                            mUndoRedoLongClicked = false;
                        }
                    }
                });
            }
            return true;
        }
    };

    private View.OnLongClickListener mRedoLongClickListener = new View.OnLongClickListener() {

        // Same repeat as undo, paced by mRedoTime. It also ignores restored strokes that are no
        // longer in mStrokes, so a stroke removed meanwhile cannot stall the loop.
        @Override
        public boolean onLongClick(final View v) {
            if (v.isPressed() && v.isEnabled()) {
                mAddedStrokes.clear();
                mUndoRedoLongClickHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (v.isPressed() && v.isEnabled()) {
                            mUndoRedoLongClicked = true;
                            boolean texturesLoaded = true;
                            for (Stroke stroke : mAddedStrokes) {
                                if (!stroke.isTextureReady()) {
                                    if (mStrokes.contains(stroke) && !(stroke instanceof CalligraphyStroke) && stroke.getPen().getId() != PenConstants.PEN_NORMAL) {
                                        texturesLoaded = false;
                                        break;
                                    }
                                }
                            }

                            if (texturesLoaded) {
                                Log.i(TAG, "Textures are fine...");
                                mAddedStrokes.clear();
                                v.performClick();
                            } else {
                                mGLContext.requestRender();
                                Log.i(TAG, "Textures not loaded.. skipping.");
                            }

                            mUndoRedoLongClickHandler.postDelayed(this, Math.max(40 - (SystemClock.uptimeMillis() - mRedoTime), 15));
                        } else {
                            mUndoRedoLongClicked = false;
                        }
                    }
                });
            }

            return true;
        }
    };

    /**
     * The smaller HD budget of 921,600 pixels is used on mass models or above 35 strokes;
     * otherwise full HD, 2,073,600 pixels.
     */
    public int getMaxBmpResolution() {
        return (Utils.isMassModel() || mStrokes.size() > 35) ? HD_WIDTH * HD_HEIGHT : FULL_HD_WIDTH * FULL_HD_HEIGHT;
    }

    private ArrayList<Stroke> mTmpStrokes;

    /**
     * With true, the strokes are moved aside and the list is emptied, so draw() renders none; with
     * false they are put back. The true call must come first, because mTmpStrokes is null until
     * then.
     */
    public void applyIPE(boolean ipe) {
        if (mStrokes != null) {
            if (ipe) {
                mTmpStrokes = new ArrayList<>(mStrokes);
                mStrokes.clear();
            } else {
                mStrokes.clear();
                mStrokes.addAll(mTmpStrokes);
            }
        }
    }

}
