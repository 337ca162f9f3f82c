/*
 * Runs the freehand drawing mode: a user draws strokes with several pen types over the image
 * preview, and on apply the strokes are flattened into one bitmap that becomes a new layer. The
 * strokes the user commits live in mStrokes, which the GL thread paints in the synchronized draw()
 * while UI-thread touch, undo and redo handlers add to it or replace it under the same lock.
 * HistoryManager stores snapshots of that list, and undo or redo swap in a snapshot through
 * updateStrokes. A color picker pop-up, a brush-size pop-up and an eyedropper ("spoid") mode that
 * samples a screenshot taken on the GL thread sit around the canvas. init() must run first,
 * because it builds the views and fields that most other methods use without checks.
 */
package com.sec.android.mimage.photoretouching.lpe.states;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLPreviewView;
import com.sec.android.mimage.photoretouching.lpe.layer.LayerManager;
import com.sec.android.mimage.photoretouching.lpe.util.ActionBarManager;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.DialogManager;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.spe.core.ClipInfo;
import com.sec.android.mimage.spe.core.DoodleInfo;
import com.sec.android.mimage.spe.core.ImageData;
import com.sec.android.mimage.spe.states.doodle.BaseDoodle;
import com.sec.android.mimage.spe.states.doodle.Doodle;
import com.sec.android.mimage.spe.states.doodle.HistoryManager;
import com.sec.android.mimage.spe.states.doodle.pen.Pen;
import com.sec.android.mimage.spe.states.doodle.pen.Stroke;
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

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements BaseDoodle so pens and strokes can call back for preview geometry, pixel conversion,
 * screenshots and stroke registration, and implements View.OnClickListener so every bound button
 * click funnels into onClick(int).
 */
final public class Drawing extends AppState implements BaseDoodle, View.OnClickListener {

    public static final java.lang.String TAG = "Doodle_Debug";
    private static final float MULTIWINDOW_CURRENT_TEXT_SIZE = 9.0f;
    private static final float CURRENT_TEXT_SIZE = 15.0f;
    private static final int FULL_HD_HEIGHT = 1080;
    private static final int FULL_HD_WIDTH = 1920;
    private static final int HD_HEIGHT = 720;
    private static final int HD_WIDTH = 1280;
    private static final int CURRENT_PEN_STROKE_SIZE = 22;
    private static final int COLOR_PICKER_CANCEL_DONE_LEFT_MARGIN = 10;
    private static final int BTN_BG_CANCEL_LAYOUT_MARGIN_LEFT = 20;
    private static final int COLOR_PICKER_CANCEL_DONE_WIDTH = 20;
    private static final int COLOR_PICKER_CANCEL_DONE_HEIGHT = 10;
    private static final int CANCEL_DONE_BUTTON_LAYOUT_PADDING = 5;
    private static final int COLOR_PICKER_FLOATING_CANCEL_DONE_PADDING = 10;
    private static final int TABLET_COLOR_PICKER_BAR_PADDING = 10;
    private static final int NORMAL_COLOR_PICKER_BAR_PADDING = 10;
    /**
     * Palette heights in dp: the first is used normally and the smaller one when Utils.isFreeForm
     * reports true. The sizes below follow the same pattern for the circular palette image.
     */
    private static final int DEFAULT_COLOR_PICKER_HEIGHT = 478;
    private static final int DEFAULT_COLOR_PICKER_SIZE = 264;
    private static final int SMALL_MULTIWINDOW_COLOR_PICKER_SIZE = 200;
    private static final int SMALL_MULTIWINDOW_COLOR_PICKER_HEIGHT = 405;
    private static final int COLOR_PALETTE_WIDTH_HEIGHT = 264;
    private static final int EARSER_BACKGROUND_HEIGHT = 44;
    private static final int PEN_BACKGROUND_HEIGHT = 86;
    private static final int STROKE_HEIGHT = 288;
    public static final int STROKE_PADDING = 16;
    private static final int STROKE_SIZE = 38;
    private static final int MENU_ANIM_DURATION = 125;
    /**
     * Message ids handled by mMenuHandler: a touch-down sends MSG_HIDE_MENUS at once, and a
     * touch-up or cancel sends MSG_SHOW_MENUS after MENUS_SHOW_DELAY.
     */
    private final int MSG_HIDE_MENUS = 0, MSG_SHOW_MENUS = 1;
    /**
     * Milliseconds after the finger lifts before the bottom menus fade back in; a new touch-down
     * within that time removes the pending show message.
     */
    private final int MENUS_SHOW_DELAY = 500;

    public static final int PORT_PICKER_TOP_MARGIN = 136;
    public static final int PORT_PICKER_BOTTOM_MARGIN = 184;

    private static final int DEFAULT_CANCEL_LAYOUT_MARGIN_LEFT = 50;
    private static final int DEFAULT_DONE_CANCEL_LAYOUT_MARGIN = 50;
    private static final int COLOR_PICKER_RADIUS = 24;
    /**
     * Size of the off-screen bitmap into which the value-bar gradient is painted so a color can be
     * read at mGradientPos; showColorPicker still hard-codes 100 and 10 for the bitmap itself.
     */
    private static final int LINEAR_GRADIENT_BMP_HEIGHT = 10;
    private static final int LINEAR_GRADIENT_BMP_WIDTH = 100;

    /**
     * Receives (newPen, oldPen) from setPen each time the active pen actually changes;
     * addPenListener rejects null and duplicates.
     */
    private ArrayList<PenChangeListener> mPenListeners = new ArrayList<PenChangeListener>();
    private GLPreviewView mPreviewView;
    private ViewGroup mDoodleLayoutParent;

    private ViewGroup mDoodleLayoutPort;
    private LinearLayout mBottomLayout, mBottomLayoutLand;
    private RelativeLayout mColorPickerChildLayout, mPenBrushLayout;
    private LinearLayout mEarserBackgroundLt;
    private LinearLayout mPenPopupBackgroundLt;
    private LinearLayout mPenLayout;
    private ScrollView mColorPickerLayout;
    private View mColorPickerDialogLayout;
    private ColorPickerBar mColorPickerBar;
    private View mSpoidCircle;
    /**
     * Id of the pen that was active when a stylus side-button erase began, so the release handler
     * can switch back to it.
     */
    private int mLastPenId;
    /**
     * Uptime in ms of the last onSurfaceCreated, exposed through getSurfaceUpdateTime.
     */
    private long mSurfaceUpdateTime;
    /**
     * Picker position normalised to 0..1 inside the square palette, where (0.5, 0.5) is the
     * centre, and the value-bar position from 0 (black) to 1 (full picked color).
     */
    private float mPickerPosX = 0.5f, mPickerPosY = 0.5f, mGradientPos = 0.5f;
    /**
     * While true, onTouchEvent sends every touch to handleSpoidTouch and no stroke is drawn.
     */
    private boolean mIsSpoidMode = false;
    /**
     * Finger offset inside the spoid panel at touch-down, kept so the panel does not jump to put
     * its corner under the finger while dragged.
     */
    private int mSpoidStartX;
    private int mSpoidStartY;

    private Pen mCurrpen;
    /**
     * Committed strokes in paint order; later entries draw over earlier ones. updateStrokes and
     * resetOnExit replace or clear it under the instance lock that draw() also takes.
     */
    private ArrayList<Stroke> mStrokes = new ArrayList<>();

    /**
     * Cache of pen instances by id, filled on demand by getPen; resetOnExit and updateStrokes
     * release some entries but never remove them.
     */
    private HashMap<Integer, Pen> mPens = new HashMap<Integer, Pen>();
    private HistoryManager mHistoryManager = new HistoryManager();
    /**
     * Immutable ARGB_8888 copy of the screenshot made in init and handed to pens through
     * getPreviewBitmap.
     */
    private Bitmap mEraserBitmap;
    /**
     * Capture of the preview area read back from GL, used by the spoid for sampling; null means a
     * fresh capture is needed.
     */
    private Bitmap mScreenShot;

    /**
     * True until init runs and again after onExit finishes, read through isExited.
     */
    private boolean mIsExited = true;
    /**
     * mNewColor is the color the picker would apply and mCurrColor the color shown as current in
     * the swatch pair; both start opaque white.
     */
    private int mNewColor = 0xffffffff, mCurrColor = 0xffffffff;
    private int BRUSH_UNSELECTED_COLOR = Color.parseColor("#121212");
    private int BRUSH_SELECTED_COLOR = Color.parseColor("#f2ffb72b");
    /**
     * Bounds of the flattened drawing relative to the preview's top-left, set only on an applied
     * exit and read through getFinalRect.
     */
    private RectF mFinalRect;

    /**
     * Posts to the main looper, so runnables from GL-thread callbacks such as onSurfaceChanged
     * touch views on the UI thread.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    private ImageView mColorPicker;
    /**
     * Palette image decoded lazily by whichever of the picker paths needs it first, then sampled
     * by normalised position.
     */
    private Bitmap mColorPickerBmp;
    /**
     * Set once initUI has bound every view; layout methods that check it do nothing before that.
     */
    private boolean mUiInitialised;
    /**
     * Clip info whose mosaic-bar sampling could not run yet (no thumbnail, zero-height bar or
     * failed mapping); the delayed layout runnable retries it.
     */
    private ClipInfo mPendingClipInfo;
    /**
     * Guards updateMosaicBar so at most one sampling thread runs; a call made while one is busy is
     * dropped, not queued.
     */
    private boolean mIsUpdatingDrawables;
    /**
     * Set on the UI thread to ask the next draw() on the GL thread to capture the preview;
     * prepareScreenShot clears it.
     */
    private boolean mPrepareScreenShot;
    /**
     * True only while onDrawingClick switches into this state with a 360 viewer present; draw()
     * then skips the scissor around the stickers.
     */
    private boolean mInStateTransition = false;
    /**
     * Strokes that the last undo or redo brought back; the long-click repeaters wait for their
     * textures before stepping again.
     */
    private ArrayList<Stroke> mAddedStrokes = new ArrayList<>();
    private boolean mUndoRedoLongClicked;
    /**
     * Uptime of the latest undo or redo, used to pace the next long-press repeat.
     */
    private long mUndoTime;
    private long mRedoTime;
    /**
     * Created in init with the no-argument constructor, so it is bound to the looper of the thread
     * that first calls init.
     */
    private Handler mUndoRedoLongClickHandler;

    /*** LifeCycle ***/
    public Drawing(GLContext c, LayerManager l, DialogManager d, ActionBarManager a, StateManager s,
            com.sec.android.mimage.photoretouching.lpe.util.HistoryManager h) {
        // Hands the superclass this state's id; onExit passes the same value to
        // addLayerSuperImpose when it adds the flattened layer.
        super(262144, c, l, d, a, s, h);
    }

    @Override
    public void init() {
        // Fetched on every entry, not cached across states, because the state manager owns the
        // preview view.
        mPreviewView = mStateManager.getPreviewView();
        mIsExited = false;
        if (mUndoRedoLongClickHandler == null) {
            mUndoRedoLongClickHandler = new Handler();
        }
        // Views and listeners are bound only on the first entry; later entries reuse them and only
        // make the root visible again.
        if (!mUiInitialised) {
            initUI();
            mUiInitialised = true;
        }
        mDoodleLayoutParent.setVisibility(View.VISIBLE);
        // First entry restores the pen saved under "last_pen" in the "doodle" preferences,
        // defaulting to 1 (normal). On re-entry the current pen stays and only the mosaic and
        // eraser pens drop their resources.
        if (mCurrpen == null) {
            int lastPen = 1;
            SharedPreferences prefs = mContext.getContext().getSharedPreferences("doodle", Context.MODE_PRIVATE);
            if (prefs != null) {
                lastPen = prefs.getInt("last_pen", 1);
            }
            setPen(lastPen);
        } else {
            if (mPens.containsKey(3)) {
                mPens.get(3).release();
            }
            if (mPens.containsKey(100)) {
                mPens.get(100).release();
            }
        }
        // Layout and undo/redo state are refreshed every entry because orientation or history may
        // have changed while away.
        updateDoodleLayout();
        updateUndoRedo();
        // The real display diagonal feeds DoodleUtils; for example 1080x1920 gives sqrt(1166400 +
        // 3686400), about 2202.9 px. onSurfaceChanged repeats this.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getRealMetrics(displaymetrics);
        int h = displaymetrics.heightPixels;
        int w = displaymetrics.widthPixels;
        float diag = (float) Math.sqrt(w * w + h * h);
        DoodleUtils.setDiagonalLength(diag);
        mContext.requestRender();
        // The old capture is dropped so getScreenShot asks the GL thread for a new one; that call
        // blocks until draw() has captured it.
        mScreenShot = null;
        mScreenShot = getScreenShot();
        if (mScreenShot != null) {
            mEraserBitmap = mScreenShot.copy(Bitmap.Config.ARGB_8888, false);
        }
        // A second render is queued on the GL side so the frame after the capture is painted as
        // well.
        mContext.post(new Runnable() {
            public void run() {
                mContext.requestRender();
            }
        });

        // Orientation stays fixed while drawing, except in the GIF preview; onExit sets it back to
        // user orientation.
        if (!((PhotoRetouching) mContext.getContext()).isGifPreview()) {
            ((Activity) mContext.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
    }

    @Override
    public void loadResources() {

    }

    @Override
    public void freeResources() {

    }

    /**
     * Synchronized with resetOnExit and the list swap in updateStrokes, so one frame never sees a
     * half-replaced mStrokes.
     */
    @Override
    public synchronized void draw() {

        // Scissor is applied before and after the stickers so the strokes below are clipped to the
        // preview; in a state transition the stickers draw unclipped.
        if (mInStateTransition) {
            mStateManager.drawStickers();
        } else {
            applyScissor();
            mStateManager.drawStickers();
            applyScissor();
        }
        // Walks by index and skips null slots; strokes paint in list order, so newer strokes and
        // erasers cover older ones.
        ArrayList<Stroke> strokes = mStrokes;
        for (int i = 0; i <= strokes.size() - 1; i++) {
            if (strokes.get(i) != null) {
                strokes.get(i).drawStroke();
            }
        }

        // The active pen paints its in-progress stroke last, on top of every committed stroke.
        if (mCurrpen != null) {
            mCurrpen.draw();
        }

        // The capture requested by getScreenShot happens here on the GL thread, holding the same
        // monitor the UI thread waits on, so notifyAll wakes it only after mScreenShot is set.
        if (mPrepareScreenShot) {
            synchronized (mDoodleLayoutParent) {
                prepareScreenShot();
                mDoodleLayoutParent.notifyAll();
            }
        }
        // The scissor goes back to the full surface so whatever draws after this state is not
        // clipped to the preview.
        GLES20.glScissor(0, 0, mContext.getSurfaceWidth(), mContext.getSurfaceHeight());
    }

    /**
     * **** Pens ******
     */

    // Pen ids: 1 normal, 2 calligraphy, 3 mosaic, 4 glow, 5 highlight, 6 texture, 100 eraser
    public Pen getPen(int id) {
        // Builds a pen the first time its id is asked for and caches it; an id outside the switch
        // creates nothing and returns null.
        if (!mPens.containsKey(id)) {
            switch (id) {
                case 1:
                    mPens.put(id, new NormalPen(mContext.getContext(), mContext, this));
                    break;
                case 2:
                    mPens.put(id, new CalligraphyPen(mContext.getContext(), mContext, this));
                    break;
                case 3:
                    mPens.put(id, new MosaicPen(mContext.getContext(), mContext, this));
                    break;
                case 4:
                    mPens.put(id, new GlowPen(mContext.getContext(), mContext, this));
                    break;
                case 5:
                    mPens.put(id, new HighlightPen(mContext.getContext(), mContext, this));
                    break;
                case 6:
                    mPens.put(id, new TexturePen(mContext.getContext(), mContext, this));
                    break;
                case 100:
                    mPens.put(id, new Eraser(mContext.getContext(), mContext, this));
                    break;
            }
        }
        return mPens.containsKey(id) ? mPens.get(id) : null;
    }

    /**
     * Does nothing for an unknown id or the pen already active. Otherwise listeners hear of the
     * switch, the color bar is set to the new pen's palette and the pen buttons reflect it;
     * mColorPickerBar must exist, so initUI must have run.
     */
    public void setPen(int id) {
        Pen pen = getPen(id);
        if (pen != null && pen != mCurrpen) {
            Pen oldPen = mCurrpen;
            mCurrpen = getPen(id);
            for (PenChangeListener pl : mPenListeners) {
                pl.onPenChanged(mCurrpen, oldPen);
            }
            mColorPickerBar.setPen(id);
            updatePenButton();
        }
    }

    /**
     * Flattens the drawing on apply, or throws it away, then leaves the state; both paths clear
     * strokes and history and switch the state manager to 524288.
     */
    public void onExit(boolean apply) {
        if (mIsSpoidMode) {
            hideSpoid();
        }
        if (!((PhotoRetouching) mContext.getContext()).isGifPreview()) {
            ((Activity) mContext.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        // First pass: union of the loaded strokes' bounds in preview pixels. Stroke rects are
        // stored as fractions of the visible rect, so (0.1, 0.2, 0.3, 0.4) in a 1000x800 preview
        // becomes (100, 160, 300, 320).
        RectF unionRect = null;
        RectF visibleRect = getPreviewRect();
        boolean hasMosaic = false;
        // onlyGlow stays true only if every loaded stroke is a glow stroke, and also when no
        // stroke qualifies; hasMosaic turns the layer's mosaic flag on.
        boolean onlyGlow = true;
        float pinchScale = 1f;
        for (int i = 0; i <= mStrokes.size() - 1; i++) {
            Stroke.SaveInfo info = mStrokes.get(i).getSaveInfo();
            if (info != null && info.getRect() != null && info.isBlocksLoaded()) {
                hasMosaic |= mStrokes.get(i).getPen() instanceof MosaicPen;
                onlyGlow &= mStrokes.get(i).getPen() instanceof GlowPen;
                RectF destRect = new RectF(info.getRect().left * visibleRect.width(), info.getRect().top * visibleRect.height(),
                        info.getRect().right * visibleRect.width(), info.getRect().bottom * visibleRect.height());
                if (unionRect == null) {
                    unionRect = new RectF(destRect);
                } else {
                    unionRect.union(destRect);
                }
                // The largest pinch scale any stroke was drawn at decides how much extra
                // resolution the flattened bitmap gets.
                pinchScale = Math.max(pinchScale, info.getPinchScale());
            }
        }
        // Flattening happens only on apply and only when the union is at least 1x1 pixel; anything
        // else takes the discard branch below.
        if (unionRect != null && !(unionRect.width() < 1f) && !(unionRect.height() < 1f) && apply) {
            int bmpWidth = (int) unionRect.width();
            int bmpHeight = (int) unionRect.height();
            float scale = 1f;
            // The pixel count is capped by getMaxBmpResolution. A 3000x2000 union (6,000,000 px)
            // against a 2,073,600 cap gives scale sqrt(0.3456), about 0.588, so the bitmap becomes
            // 1763x1175.
            int maxSize = getMaxBmpResolution();
            if (bmpWidth * bmpHeight > maxSize) {
                scale = (float) Math.sqrt((float) maxSize / (bmpWidth * bmpHeight));
                bmpWidth = (int) (bmpWidth * scale);
                bmpHeight = (int) (bmpHeight * scale);
            }
            // The pinch scale then multiplies both the draw scale and the bitmap size, so strokes
            // drawn while zoomed keep their detail; this can push the size above the cap.
            if (pinchScale != 1f) {
                scale *= pinchScale;
                bmpWidth = (int) (bmpWidth * pinchScale);
                bmpHeight = (int) (bmpHeight * pinchScale);
            }
            Bitmap bitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Second pass paints each loaded stroke at its offset from the union's top-left.
            // Eraser strokes (id 100) erase what earlier strokes painted, so list order decides
            // what survives.
            ArrayList<DoodleInfo.StrokeInfo> strokeInfoList = new ArrayList<>();
            // This static height must be set before the StrokeInfo objects are built and drawn.
            DoodleInfo.mVisibleHeight = (int) getPreviewRect().height();
            for (int i = 0; i <= mStrokes.size() - 1; i++) {
                Stroke.SaveInfo info = mStrokes.get(i).getSaveInfo();
                if (info != null && info.isBlocksLoaded()) {
                    RectF destRect = new RectF(info.getRect().left * visibleRect.width(), info.getRect().top * visibleRect.height(),
                            info.getRect().right * visibleRect.width(), info.getRect().bottom * visibleRect.height());
                    DoodleInfo.StrokeInfo strokeInfo = new DoodleInfo.StrokeInfo(Math.round(destRect.left - unionRect.left),
                            Math.round(destRect.top - unionRect.top), Math.round(destRect.width()),
                            Math.round(destRect.height()), info, scale,
                            info.getVisibleRect().width() / visibleRect.width(), mStrokes.get(i).getPen().getId());
                    strokeInfoList.add(strokeInfo);
                    if (strokeInfo.getPenId() == 100) {
                        strokeInfo.erase(canvas, true);
                    } else {
                        strokeInfo.draw(canvas);
                    }
                }
            }
            // Converts the union back to screen coordinates by adding the preview origin.
            float left = visibleRect.left + unionRect.left;
            float top = visibleRect.top + unionRect.top;
            float width = unionRect.width();
            float height = unionRect.height();
            float widthScale = width / mContext.getScreenWidth();
            float heightScale = height / mContext.getScreenHeight();
            final float MIN_SCALE_FACTOR = 0.08f;
            // Very small drawings are padded up to a minimum size around their center
            if (widthScale < MIN_SCALE_FACTOR || heightScale < MIN_SCALE_FACTOR) {
                int newWidth;
                // Example: screen width 1080 and drawing width 40 give widthScale 0.037, below
                // 0.08, so newWidth is ceil(86.4) = 87. The old bitmap is copied, scaled by the
                // pinch scale, into a larger transparent one centred on the same point.
                if (widthScale < MIN_SCALE_FACTOR) {
                    newWidth = (int) Math.ceil(mContext.getScreenWidth() * MIN_SCALE_FACTOR);
                } else {
                    newWidth = (int) Math.ceil(width);
                }
                int newHeight;
                if (heightScale < MIN_SCALE_FACTOR) {
                    newHeight = (int) Math.ceil(mContext.getScreenHeight() * MIN_SCALE_FACTOR);
                } else {
                    newHeight = (int) Math.ceil(height);
                }
                RectF oldRect = new RectF(left, top, left + width, top + height);
                RectF newRect = new RectF(oldRect.centerX() - newWidth / 2, oldRect.centerY() - newHeight / 2,
                        oldRect.centerX() + newWidth / 2, oldRect.centerY() + newHeight / 2);
                Bitmap bmp = Bitmap.createBitmap(Math.round(newWidth * pinchScale), Math.round(newHeight * pinchScale),
                        Bitmap.Config.ARGB_8888);
                Canvas bmpCanvas = new Canvas(bmp);
                bmpCanvas.drawBitmap(bitmap, (oldRect.left - newRect.left) * pinchScale,
                        (oldRect.top - newRect.top) * pinchScale, null);
                width = newWidth;
                height = newHeight;
                left = newRect.left;
                top = newRect.top;
                bitmap = bmp;
            }
            if (onlyGlow) {
                Pen glowPen = mPens.get(4);
                if (glowPen != null) {
                    // Maps the glow pen's normalised size into its pixel range; with min 10, max
                    // 50 and size 0.5 this gives 10 + 0.5 * 40 = 30.
                    float strokeSize = glowPen.getMinStroke()
                            + glowPen.getStrokeSize() * (glowPen.getMaxStroke() - glowPen.getMinStroke());
                    float relTop = top - visibleRect.top;
                    float relLeft = left - visibleRect.left;
                    float relRight = left + width - visibleRect.right;
                    float relBottom = top + height - visibleRect.bottom;
                    // Handle shrink factor: bitmap width minus four stroke sizes plus two sticker
                    // margins, over the width, floored at 0.55 below and reset to 1 on a side
                    // where the drawing meets the preview edge.
                    float handlerShrinkX = (bitmap.getWidth() - 4.0f * strokeSize + getStickerMargin() * 2)
                            / bitmap.getWidth();
                    float handlerShrinkY = (bitmap.getHeight() - 4.0f * strokeSize + getStickerMargin() * 2)
                            / bitmap.getHeight();
                    float handlerShrinkRight = handlerShrinkX;
                    float handlerShrinkLeft = handlerShrinkX;
                    float handlerShrinkBottom = handlerShrinkY;
                    float handlerShrinkTop = handlerShrinkY;
                    handlerShrinkLeft = Math.max(0.55f, handlerShrinkLeft);
                    handlerShrinkTop = Math.max(0.55f, handlerShrinkTop);
                    handlerShrinkRight = Math.max(0.55f, handlerShrinkRight);
                    handlerShrinkBottom = Math.max(0.55f, handlerShrinkBottom);
                    if (relLeft <= 0f) {
                        handlerShrinkLeft = 1f;
                        Math.max(0.5f, handlerShrinkRight);
                    }
                    if (relRight >= 0f) {
                        Math.max(0.5f, handlerShrinkLeft);
                    }
                    if (relTop <= 0f) {
                        handlerShrinkTop = 1f;
                        Math.max(0.5f, handlerShrinkBottom);
                    }
                    if (relBottom >= 0f) {
                        Math.max(0.5f, handlerShrinkTop);
                    }
                }
            }
            // The final rect is stored relative to the preview's top-left, matching the
            // preview-relative offsets other states read through getFinalRect.
            RectF prevRect = getPreviewRect();
            left -= prevRect.left;
            top -= prevRect.top;
            mFinalRect = new RectF(left, top, left + width, top + height);
            // A layer is added only if some pixel has alpha above 10 of 255, so a drawing erased
            // to nothing, or near-transparent, leaves the image unchanged.
            if (hasOpaquePixels(bitmap)) {
                mLayerManager.addLayerSuperImpose(bitmap, 0, 262144, false, hasMosaic);
            }
            mHistoryManager.reset();
            ArrayList<DoodleInfo.StrokeInfo> newList = new ArrayList<>();
            newList.addAll(mHistoryManager.getCurrHistory().getStickerStrokes());
            mHistoryManager.reset();
            // The UI is hidden and the pen's preferences saved before the strokes are released and
            // the state switches.
            mDoodleLayoutParent.setVisibility(View.GONE);
            if (mCurrpen != null) {
                mCurrpen.savePrefs();
            }
            resetOnExit();
            mIsExited = true;
            mStateManager.setState(524288);
        } else {
            // Cancel or empty drawing: popups are hidden, nothing is flattened, and mFinalRect
            // keeps whatever value it had.
            mDoodleLayoutParent.setVisibility(View.GONE);
            mColorPickerLayout.setVisibility(View.INVISIBLE);
            mPenBrushLayout.setVisibility(View.INVISIBLE);
            resetOnExit();
            mHistoryManager.reset();
            mIsExited = true;
            mStateManager.setState(524288);
        }
    }

    /**
     * Copies every pixel into an int array (width * height * 4 bytes) and returns on the first
     * alpha above 10; a null bitmap returns false.
     */
    private boolean hasOpaquePixels(Bitmap bmp) {
        if (bmp != null) {
            int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
            bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
            for (int pixel : pixels) {
                if (Color.alpha(pixel) > 10) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Stickers getStickerState() {
        return null;
    }

    public float getPreviewHeight() {
        return -1;
    }

    public RectF getFinalRect() {
        return mFinalRect;
    }

    @Override
    public void onKeyEvent(KeyEvent event) {

    }

    /**
     * Records when the GL surface was recreated and lets each stroke rebuild its GL resources for
     * the new context.
     */
    public void onSurfaceCreated() {
        mSurfaceUpdateTime = SystemClock.uptimeMillis();
        for (int i = 0; i < mStrokes.size(); i++) {
            mStrokes.get(i).onSurfaceCreated();
        }
    }


    /**
     * Synchronized with draw() so no frame paints strokes being released. Only pens 3, 100, 4 and
     * 5 release their resources; pens 1, 2 and 6 keep theirs, and every pen stays cached.
     */
    public synchronized void resetOnExit() {
        for (Stroke s : mStrokes) {
            s.release();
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

        // The popups exist only after initUI, so hiding them is skipped before the first entry.
        if (mUiInitialised) {
            mColorPickerLayout.setVisibility(View.INVISIBLE);

            mPenBrushLayout.setVisibility(View.INVISIBLE);
        }
        mContext.requestRender();
    }

    @Override
    public void onSurfaceChanged() {
        // Every cached pen and stroke is told about the new surface size before the layout is
        // rebuilt.
        Set<Integer> penKeys = mPens.keySet();
        for (int penKey : penKeys) {
            Pen pen = mPens.get(penKey);
            if (pen != null) {
                pen._onSurfaceChanged();
            }
        }

        for (int i = 0; i < mStrokes.size(); i++) {
            mStrokes.get(i).onSurfaceChanged();
        }
        // Layout is rebuilt only while drawing is the main state, and is posted to the main looper
        // because this callback may come from another thread.
        if (mStateManager.getMainState() == AppState.STATE_DRAWING) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateDoodleLayout();
                }
            });
        }
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getRealMetrics(displaymetrics);
        int h = displaymetrics.heightPixels;
        int w = displaymetrics.widthPixels;
        float diag = (float) Math.sqrt(w * w + h * h);
        DoodleUtils.setDiagonalLength(diag);
    }

    /**
     * An eraser stroke that touched nothing is dropped and only triggers a redraw. Otherwise the
     * stroke is committed and a history item with the new list and no sticker strokes is recorded.
     * The cast means eraser strokes are TextureStroke instances.
     */
    @Override
    public void addStroke(Stroke s) {
        if (s.getPen().getId() == 100 && !((TextureStroke) s).isStrokeTouched()) {
            mContext.requestRender();
            return;
        }
        mStrokes.add(s);
        s.setAdded();
        mHistoryManager.addHistoryItem(mStrokes, new ArrayList<DoodleInfo.StrokeInfo>());
        updateUndoRedo();
        mContext.requestRender();
    }

    /**
     * Delegates to the history manager, which decides which of the given sticker strokes no
     * history item still references.
     */
    public void releaseIfUnused(ArrayList<DoodleInfo.StrokeInfo> stickerStrokes) {
        mHistoryManager.releaseIfUnused(stickerStrokes);
    }

    @Override
    public void onSubState(int subState) {

    }

    /**
     * Labels are set again from resources before the relayout, so the picker text follows the new
     * configuration.
     */
    @Override
    public void onOrientationChange() {
        ((TextView) ((Activity) mContext.getContext()).findViewById(R.id.doodle_current_color_text)).setText(R.string.current_color);
        ((TextView) ((Activity) mContext.getContext()).findViewById(R.id.doodle_new_color_text)).setText(R.string.new_color);
        ((TextView) ((Activity) mContext.getContext()).findViewById(R.id.doodle_picker_done)).setText(R.string.done);
        ((TextView) ((Activity) mContext.getContext()).findViewById(R.id.doodle_picker_cancel)).setText(R.string.cancel);
        updateDoodleLayout();
    }

    /**
     * Polls every 25 ms for up to about one second until no stroke is still preparing, blocking
     * the calling thread meanwhile, then forces the counter to 0 and exits with apply.
     */
    @Override
    public void doDone(boolean applyLayer) {
        long startTime = SystemClock.uptimeMillis();
        while (Stroke.mIsPreparingCount > 0 && SystemClock.uptimeMillis() - startTime < 1000) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Stroke.mIsPreparingCount = 0;
        onExit(true);
    }

    /**
     * Back with the picker open only closes it, committing a spoid color if the spoid is active,
     * and returns true. With the picker closed it applies and exits, returning false. Before
     * initUI it does nothing.
     */
    public boolean onBackPressed() {
        boolean providedBackPress = false;
        if (mColorPickerLayout != null) {
            if (mColorPickerLayout.getVisibility() == View.VISIBLE) {
                if (mIsSpoidMode) {
                    hideSpoid();
                }
                mColorPickerLayout.setVisibility(View.INVISIBLE);
                providedBackPress = true;
            } else {
                doDone(false);
            }
        }
        return providedBackPress;
    }

    @Override
    public void doCancel() {
        onExit(false);
    }


    @Override
    public void onClick(View v) {
        // View clicks and internal commands (openSubModeDrawing, spoid buttons) share the id-based
        // dispatcher below.
        onClick(v.getId());
    }

    public void onClick(int id) {
        switch (id) {
            // Undo and redo first leave spoid mode and close the picker so the swatches do not
            // show a stale color.
            case R.id.sub_btn_drawing_undo:
                Utils.insertEventSALog(Constants.SPE_SELECT_DOODLE_SCREEN, Constants.SPE_SELECT_DOODLE_UNDO_BUTTON_ID, Constants.SPE_SELECT_DOODLE_UNDO_EVENT_NAME);
                if (mIsSpoidMode) {
                    hideSpoid();
                }
                mColorPickerLayout.setVisibility(View.INVISIBLE);
                undo();
                break;
            case R.id.sub_btn_drawing_redo:
                Utils.insertEventSALog(Constants.SPE_SELECT_DOODLE_SCREEN, Constants.SPE_SELECT_DOODLE_REDO_BUTTON_ID, Constants.SPE_SELECT_DOODLE_REDO_EVENT_NAME);
                if (mIsSpoidMode) {
                    hideSpoid();
                }
                mColorPickerLayout.setVisibility(View.INVISIBLE);
                redo();
                break;
            case R.id.sub_btn_drawing_pen:
                if (mIsSpoidMode) {
                    hideSpoid();
                }
                // Pen button: with the eraser active it returns to the pen saved in preferences;
                // with the pen popup open it closes it; otherwise it opens the pen popup. mCurrpen
                // must not be null here.
                if (mCurrpen.getId() == 100) {
                    mPenBrushLayout.setVisibility(View.INVISIBLE);
                    int lastPen = 1;
                    SharedPreferences prefs = mContext.getContext().getSharedPreferences("doodle", Context.MODE_PRIVATE);
                    if (prefs != null) {
                        lastPen = prefs.getInt("last_pen", 1);
                    }
                    setPen(lastPen);
                } else if (mCurrpen.getId() != 100
                        && mPenBrushLayout.getVisibility() == View.VISIBLE) {
                    mPenBrushLayout.setVisibility(View.INVISIBLE);
                } else {
                    Utils.insertEventSALog(Constants.SPE_SELECT_DOODLE_SCREEN, Constants.SPE_SELECT_DOODLE_PEN_BUTTON_ID, Constants.SPE_SELECT_DOODLE_PEN_EVENT_NAME);
                    mColorPickerLayout.setVisibility(View.INVISIBLE);
                    updatePenBrushBackground(false);
                }
                break;
            // Eraser button: the first tap switches to the eraser without a popup; a tap while the
            // eraser is active toggles the eraser size popup.
            case R.id.sub_btn_drawing_stoke:
                if (mIsSpoidMode) {
                    hideSpoid();
                }
                if (mCurrpen.getId() != 100) {
                    setPen(100);
                    mPenBrushLayout.setVisibility(View.INVISIBLE);

                } else if (mCurrpen.getId() == 100
                        && mPenBrushLayout.getVisibility() == View.VISIBLE) {
                    mPenBrushLayout.setVisibility(View.INVISIBLE);
                } else {
                    updatePenBrushBackground(true);
                }
                break;
            case R.id.drawing_calligraphy_pen:
                Utils.insertEventSALog(Constants.SPE_SELECT_DOODLE_SCREEN, Constants.SPE_SELECT_DOODLE_CALLIGRAPHY_PEN_BUTTON_ID, Constants.SPE_SELECT_DOODLE_CALLIGRAPHY_PEN_EVENT_NAME);
                setPen(2);
                break;
            case R.id.drawing_pen:
                Utils.insertEventSALog(Constants.SPE_SELECT_DOODLE_SCREEN, Constants.SPE_SELECT_DOODLE_NORMAL_PEN_BUTTON_ID, Constants.SPE_SELECT_DOODLE_NORMAL_PEN_EVENT_NAME);
                setPen(1);
                break;
            case R.id.drawing_highlight_pen:
                setPen(5);
                break;
            case R.id.drawing_glow_pen:
                Utils.insertEventSALog(Constants.SPE_SELECT_DOODLE_SCREEN, Constants.SPE_SELECT_DOODLE_GLOW_PEN_BUTTON_ID, Constants.SPE_SELECT_DOODLE_GLOW_PEN_EVENT_NAME);
                setPen(4);
                break;
            case R.id.drawing_mosaic_pen:
                Utils.insertEventSALog(Constants.SPE_SELECT_DOODLE_SCREEN, Constants.SPE_SELECT_DOODLE_BLUR_PEN_BUTTON_ID, Constants.SPE_SELECT_DOODLE_BLUR_PEN_EVENT_NAME);
                setPen(3);
                break;
            case R.id.action_bar_done_drawing_bg:
            case R.id.action_bar_done_drawing_bg_land:
                doDone(true);
                break;
            case R.id.action_bar_cancel_drawing_bg:
            case R.id.action_bar_cancel_drawing_bg_land:
                doCancel();
                break;
            // The six size circles share one handler; their position in the parent, not their id,
            // picks the size.
            case R.id.doodle_brush0:
            case R.id.doodle_brush1:
            case R.id.doodle_brush2:
            case R.id.doodle_brush3:
            case R.id.doodle_brush4:
            case R.id.doodle_brush5:
                onBrushClick(id);
                break;
            case R.id.doodle_spoid_btn:
                showSpoid();
                break;
            case R.id.doodle_spoid_exit_btn:
                hideSpoid();
                break;
        }
    }

    /**
     * Maps the circle's index 0..5 onto the pen's pixel range. With min 4 and max 54 the range is
     * 50, so index 3 gives 3 * 50 / 5 + 4 = 34 px, which setPenStroke stores as (34 - 4) / 50 =
     * 0.6; updateBrushUI then finds index (int)(0.6 * 6) = 3 again.
     */
    @Override
    public void onBrushClick(int id) {
        View brush = mDoodleLayoutParent.findViewById(id);
        float minStroke = PenConstants.getMinStrokeSize();
        int mPixelRange = PenConstants.getMaxStrokeSize() - PenConstants.getMinStrokeSize();
        setPenStroke((((ViewGroup) brush.getParent()).indexOfChild(brush) * mPixelRange / 5f) + minStroke);
        updateBrushUI();
    }

    /**
     * Enters eyedropper mode: a screenshot is requested for the next frame, the spoid circle shows
     * the pen's color, the layout swaps the palette for the spoid panel, and scrolling the picker
     * is disabled so drags reach handleSpoidTouch.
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
        mContext.requestRender();
        mNewColor = mCurrpen.getStrokeColor();
        ((Doodle.CustomScrollView) mColorPickerLayout).enableTouch(false);
    }

    /**
     * Leaves eyedropper mode and commits the sampled color into the pen's last, custom palette
     * slot at full value, so mGradientPos becomes 1 and the value bar and new-color swatch show
     * that color.
     */
    private void hideSpoid() {
        mIsSpoidMode = false;
        updateDoodleLayout();
        mGradientPos = 1f;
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
        ((Doodle.CustomScrollView) mColorPickerLayout).enableTouch(true);
    }

    /**
     * Color bar tap. For pens 1, 4 and 5, the last index is the custom slot, which opens the
     * picker (only for a tap from the bar) and shows the palette color; any other index applies
     * the bar color and closes the picker. Calligraphy takes the first color of its pair, mosaic
     * always gets black, and other pens only move the bar's selection.
     */
    @Override
    public void updateColor(final int colorIndex, boolean fromColorPicker) {
        if (mIsSpoidMode && fromColorPicker) {
            hideSpoid();
        }
        int penId = mCurrpen.getId();
        int colorSize = PenConstants.getBarSize(penId);
        switch (penId) {
            case 1:
            case 4:
            case 5:
                int color = getNormalColor(colorIndex);
                if (colorIndex == colorSize - 1) {
                    if (mColorPickerLayout.getVisibility() != View.VISIBLE && fromColorPicker) {
                        showColorPicker();
                    }
                    if (mColorPickerBmp == null) {
                        mColorPickerBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sticker_color_palette);
                    }
                    // The custom slot shows the palette pixel under the saved picker position,
                    // unless the pen's color came from the spoid.
                    int pickerColor = mColorPickerBmp.getPixel((int) (mPickerPosX * mColorPickerBmp.getWidth()), (int) (mPickerPosY * mColorPickerBmp.getHeight()));
                    if (mCurrpen.isSpoidColor()) {
                        pickerColor = mCurrpen.getSpoidColor();
                    }
                    GradientDrawable gradientDrawable = (GradientDrawable) ((LayerDrawable) mColorPickerLayout.findViewById(R.id.color_valuehsv_shape).getBackground()).findDrawableByLayerId(R.id.item_id);
                    gradientDrawable.setColors(new int[]{Color.BLACK, pickerColor});
                    updatePickerIcons();
                    mPenBrushLayout.setVisibility(View.INVISIBLE);
                } else {
                    mColorPickerLayout.setVisibility(View.INVISIBLE);
                    mCurrpen.setStrokeColor(color, colorIndex);
                    updateStrokeButton();
                }
                break;
            case 2:
                mColorPickerLayout.setVisibility(View.INVISIBLE);
                int[] colors = getCalligraphyColors(colorIndex);
                mCurrpen.setStrokeColor(colors[0], colorIndex);
                updateStrokeButton();
                break;
            case 3:
                mColorPickerLayout.setVisibility(View.INVISIBLE);
                mCurrpen.setStrokeColor(Color.BLACK, colorIndex);
                break;
        }
        // Logged through Utils.insertEventHaveValueSALog with a 1-based index only when the bar's
        // isSALogSend flag is set.
        if (mColorPickerBar.isSALogSend) {
            Utils.insertEventHaveValueSALog(Constants.SPE_SELECT_DOODLE_SCREEN, Constants.SPE_SELECT_DOODLE_COLOR_SELECTOR_ID, Constants.SPE_SELECT_DOODLE_COLOR_SELECTOR_EVENT_NAME, colorIndex + 1);
        }
        mColorPickerBar.setIndex(colorIndex);
    }

    /**
     * Places the picker marker at the palette spot closest to a sampled color: first the hue is
     * matched on a ring, then the saturation is matched along that angle.
     */
    private void updateSpoidColor(int spoidColor) {
        float[] colorHSV = new float[3];
        Color.colorToHSV(spoidColor, colorHSV);
        // 1000 steps per search give 0.36 degrees per hue step and a radius resolution of 1/2000
        // of the palette width.
        int loopCount = 1000;
        float r = 0f, theta = colorHSV[0];
        float dh = Float.MAX_VALUE;
        // Find the palette angle whose hue is closest to the picked color
        for (int i = 0; i < loopCount; i++) {
            float tmpTheta = 360f * i / loopCount;
            // The hue ring sits at 0.45 of the half-width from the centre. The y coordinate also
            // uses the width, so the palette image is treated as square.
            float tmpR = 0.45f * mColorPickerBmp.getWidth() / 2;
            int x = (int) (mColorPickerBmp.getWidth() / 2 + tmpR * Math.cos(tmpTheta * Math.PI / 180));
            int y = (int) (mColorPickerBmp.getWidth() / 2 + tmpR * Math.sin(tmpTheta * Math.PI / 180));
            int color = mColorPickerBmp.getPixel(x, y);
            float[] colorHSV2 = new float[3];
            Color.colorToHSV(color, colorHSV2);
            if (Math.abs(colorHSV2[0] - colorHSV[0]) < dh) {
                dh = Math.abs(colorHSV2[0] - colorHSV[0]);
                theta = tmpTheta;
            }
        }
        dh = Float.MAX_VALUE;
        // Along that angle, find the radius whose saturation is closest
        for (int i = 0; i < loopCount; i++) {
            // The radius search runs from the centre out to half of the half-width, so after
            // normalising, r stays below 0.5 and the marker stays within the palette.
            float tmpR = 0.5f * i / loopCount * mColorPickerBmp.getWidth() / 2;
            int x = (int) (mColorPickerBmp.getWidth() / 2 + tmpR * Math.cos(theta * Math.PI / 180));
            int y = (int) (mColorPickerBmp.getWidth() / 2 + tmpR * Math.sin(theta * Math.PI / 180));
            int color = mColorPickerBmp.getPixel(x, y);
            float[] colorHSV2 = new float[3];
            Color.colorToHSV(color, colorHSV2);
            if (Math.abs(colorHSV2[1] - colorHSV[1]) < dh) {
                dh = Math.abs(colorHSV2[1] - colorHSV[1]);
                r = tmpR;
            }
        }
        // Example: a best radius of 0.2 half-widths at 90 degrees gives mPickerPosX 0.5 and
        // mPickerPosY 0.7.
        r /= mColorPickerBmp.getWidth() / 2f;
        mPickerPosX = (float) (0.5 + r * Math.cos(theta * Math.PI / 180));
        mPickerPosY = (float) (0.5 + r * Math.sin(theta * Math.PI / 180));
    }

    /**
     * Opens the picker: the value bar becomes black-to-palette-color, the floating done/cancel row
     * is aligned, and the swatches show the pen's current color and the color at mGradientPos.
     */
    private void showColorPicker() {

        if (mColorPickerBmp == null) {
            mColorPickerBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sticker_color_palette);
        }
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
        // The gradient is painted into a small bitmap and read back, so the chosen color matches
        // what the bar shows. mGradientPos 0.5 reads column 50 and 1.0 reads column min(100, 99) =
        // 99, both in row 5.
        LinearGradient gradient2 = new LinearGradient(0, 0, LINEAR_GRADIENT_BMP_WIDTH, LINEAR_GRADIENT_BMP_HEIGHT, gradientDrawable.getColors(), null, Shader.TileMode.CLAMP);
        Bitmap bmp = Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setShader(gradient2);
        canvas.drawPaint(paint);
        // The current swatch shows the pen's own color; the gradient sample is used only when no
        // pen is set.
        mCurrColor = (mCurrpen != null) ? mCurrpen.getStrokeColor() : bmp.getPixel(Math.min((int) (mGradientPos * bmp.getWidth()), bmp.getWidth() - 1), bmp.getHeight() / 2);
        gradient.setColor(mCurrColor);
        mNewColor = bmp.getPixel(Math.min((int) (mGradientPos * bmp.getWidth()), bmp.getWidth() - 1), bmp.getHeight() / 2);
        GradientDrawable gradient1 = (GradientDrawable) mColorPickerLayout.findViewById(R.id.doodle_new_color).getBackground();
        gradient1.setColor(mNewColor);

    }

    /**
     * Brings the bar selection and the brush size icons in line with the active pen.
     */
    @Override
    public void updateUI(int colorIndex, int strokeColor, float strokeSize) {
        mColorPickerBar.setIndex(colorIndex);
        updateStrokeButton();
    }

    @Override
    public Bitmap getPreviewBitmap() {
        // The eraser-facing copy of the screenshot taken in init, or null when no capture was
        // made.
        return mEraserBitmap;
    }


    @Override
    public void addPenListener(PenChangeListener pl) {
        if (pl != null && !mPenListeners.contains(pl)) {
            mPenListeners.add(pl);
        }
    }

    @Override
    public RectF getPreviewRect() {
        // A GIF rectangle from the superimpose state, when present, takes priority over the
        // preview view's own rectangle.
        return mStateManager.getSuperImpose() != null && mStateManager.getSuperImpose().getGIFRect() != null ? mStateManager.getSuperImpose().getGIFRect() : mPreviewView.getPreviewRect();
    }

    public void resetSettingView(boolean realign) {

    }

    public void onPreviewUpdate(int width, int height) {

    }

    @Override
    public ImageData getImageData() {
        return null;
    }

    /*** Private methods ***/
    private void initUI() {
        long t = System.currentTimeMillis();

        Log.i(TAG, "stub time:: " + (System.currentTimeMillis() - t) + " ms");
        // Root of the whole drawing UI; every later lookup and visibility toggle goes through it.
        mDoodleLayoutParent = (ViewGroup) ((Activity) mContext.getContext()).findViewById(R.id.drawing_main_layout);
        mDoodleLayoutParent.setVisibility(View.VISIBLE);
        mDoodleLayoutParent.findViewById(R.id.sub_btn_drawing_pen).setOnClickListener(this);
        mDoodleLayoutParent.findViewById(R.id.sub_btn_drawing_undo).setOnClickListener(this);
        mDoodleLayoutParent.findViewById(R.id.sub_btn_drawing_redo).setOnClickListener(this);
        mDoodleLayoutParent.findViewById(R.id.sub_btn_drawing_stoke).setOnClickListener(this);
        mDoodleLayoutParent.findViewById(R.id.drawing_pen).setOnClickListener(this);
        mDoodleLayoutParent.findViewById(R.id.drawing_calligraphy_pen).setOnClickListener(this);
        mDoodleLayoutParent.findViewById(R.id.drawing_glow_pen).setOnClickListener(this);
        mDoodleLayoutParent.findViewById(R.id.drawing_mosaic_pen).setOnClickListener(this);
        mDoodleLayoutParent.findViewById(R.id.drawing_highlight_pen).setOnClickListener(this);
        //Portrait ActionBar Done/Cancel
        mDoodleLayoutParent.findViewById(R.id.action_bar_drawing_cancel).findViewById(R.id.action_bar_cancel_drawing_bg).setOnClickListener(this);
        mDoodleLayoutParent.findViewById(R.id.action_bar_drawing_done).findViewById(R.id.action_bar_done_drawing_bg).setOnClickListener(this);
        //Landscape ActionBar Done/Cancel
        mDoodleLayoutParent.findViewById(R.id.action_bar_drawing_cancel_land).findViewById(R.id.action_bar_cancel_drawing_bg_land).setOnClickListener(this);
        mDoodleLayoutParent.findViewById(R.id.action_bar_drawing_done_land).findViewById(R.id.action_bar_done_drawing_bg_land).setOnClickListener(this);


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
        mColorPickerDialogLayout = (View) mDoodleLayoutParent.findViewById(R.id.collage_colorpicker_palette);
        // Touches on the dim area around the picker reach onTouchEvent, so spoid sampling and
        // dragging still work there.
        mColorPickerChildLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEvent(event);
            }
        });
        // A tap on the dim area closes the picker, except in spoid mode where it is the sampling
        // surface.
        mColorPickerChildLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mIsSpoidMode) {
                    mColorPickerLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The empty listener consumes clicks on the picker panel so they do not fall through to
        // the dim area and close the picker.
        mColorPickerDialogLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        mColorPicker = (ImageView) mColorPickerLayout.findViewById(R.id.collage_colorpicker_palette_bg);
        // One-element array so the inner listeners can share a mutable flag: whether the current
        // gesture began inside the palette circle.
        final boolean[] isMultiWindowTouch = {false};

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
        mColorPicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i(TAG, "touching on Color Picker.." + mColorPicker);
                if (mColorPickerBmp == null) {
                    mColorPickerBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sticker_color_palette);
                }

                float x = event.getX();
                float y = event.getY();
                float effectiveWidth = Math.min(v.getWidth(), v.getHeight());
                float radius = (effectiveWidth / 2) - 4f;
                float cX = v.getWidth() / 2, cY = v.getHeight() / 2;

                boolean returnVal = true;

                // Clamp touches outside the palette circle to its edge
                if (((x - cX) * (x - cX) + (y - cY) * (y - cY)) > radius * radius) {
                    // Example: a 300x300 view has radius 146 around (150, 150); a touch at (350,
                    // 150) is 200 away and becomes (150 + 146 / 200 * 200, 150) = (296, 150), and
                    // the touch reports false.
                    double d = Math.sqrt((x - cX) * (x - cX) + (y - cY) * (y - cY));
                    x = (float) (cX + (radius / d) * (x - cX));
                    y = (float) (cY + (radius / d) * (y - cY));
                    returnVal = false;
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isMultiWindowTouch[0] = returnVal;
                }

                // Converts from view pixels to the centred square of side effectiveWidth, then to
                // 0..1 for sampling the palette bitmap.
                x -= (v.getWidth() - effectiveWidth) / 2f;
                y -= (v.getHeight() - effectiveWidth) / 2f;
                mPickerPosX = x / effectiveWidth;
                mPickerPosY = y / effectiveWidth;
                // A palette touch resets the value to full, so the new color is the raw palette
                // pixel.
                mGradientPos = 1f;
                mNewColor = mColorPickerBmp.getPixel((int) (mPickerPosX * mColorPickerBmp.getWidth()), (int) (mPickerPosY * mColorPickerBmp.getHeight()));
                GradientDrawable gradientDrawable = (GradientDrawable) ((LayerDrawable) mColorPickerLayout.findViewById(R.id.color_valuehsv_shape).getBackground()).findDrawableByLayerId(R.id.item_id);
                gradientDrawable.setColors(new int[]{Color.BLACK, mNewColor});
                GradientDrawable gradient = (GradientDrawable) mColorPickerLayout.findViewById(R.id.doodle_new_color).getBackground();
                gradient.setColor(mNewColor);
                updatePickerIcons();
                mCurrpen.setPickerInfo(mPickerPosX, mPickerPosY, mGradientPos);
                // The parent scroll view may take the gesture unless it began inside the circle;
                // lifting the finger always hands control back.
                v.getParent().requestDisallowInterceptTouchEvent(isMultiWindowTouch[0]);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // A palette choice replaces any spoid color, so reopening the picker shows the
                // palette pixel again.
                mCurrpen.setIsSpoidColor(false);

                return returnVal;
            }
        });

        mColorPickerLayout.findViewById(R.id.color_valuehsv_shape).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i(TAG, "touching on gradient picker..");
                // Normalised along the bar and clamped; on a 300 px bar x = 150 gives 0.5 and x =
                // -20 gives 0.
                mGradientPos = event.getX() / ((float) v.getWidth());
                if (mGradientPos < 0) {
                    mGradientPos = 0;
                }
                if (mGradientPos > 1) {
                    mGradientPos = 1;
                }
                updatePickerIcons();
                GradientDrawable gradientDrawable = (GradientDrawable) ((LayerDrawable) mColorPickerLayout.findViewById(R.id.color_valuehsv_shape).getBackground()).findDrawableByLayerId(R.id.item_id);
                LinearGradient gradient = new LinearGradient(0, 0, LINEAR_GRADIENT_BMP_WIDTH, LINEAR_GRADIENT_BMP_HEIGHT, gradientDrawable.getColors(), null, Shader.TileMode.CLAMP);
                Bitmap bmp = Bitmap.createBitmap(LINEAR_GRADIENT_BMP_WIDTH, LINEAR_GRADIENT_BMP_HEIGHT, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                Paint paint = new Paint();
                paint.setDither(true);
                paint.setShader(gradient);
                canvas.drawPaint(paint);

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
        // The floating done/cancel row mirrors the one inside the scrolled panel and must follow
        // every scroll.
        mColorPickerLayout.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                updateDoneCancelLayout();
            }
        });
        // Spoid buttons go through the shared id dispatcher instead of separate handlers.
        mDoodleLayoutParent.findViewById(R.id.doodle_spoid_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawing.this.onClick(v.getId());
            }
        });
        mDoodleLayoutParent.findViewById(R.id.doodle_spoid_exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawing.this.onClick(v.getId());
            }
        });
        setButtonBackgrounds();
        setContentDiscription();
        setContentDescriptionFoDrawingButtons();
        setHoveringForDrawingButtons();
        mContext.requestRender();
    }

    /**
     * The eraser button's description is set here only when Utils.isHoveringUI reports true;
     * setContentDescriptionFoDrawingButtons otherwise sets it.
     */
    private void setHoveringForDrawingButtons() {
        Utils.setHovering(mContext.getContext(), mDoodleLayoutParent.findViewById(R.id.sub_btn_drawing_pen));
        if (Utils.isHoveringUI(mContext.getContext())) {
            mDoodleLayoutParent.findViewById(R.id.sub_btn_drawing_stoke).setContentDescription(Utils.getContenDescriptionButton(mContext.getContext(), Utils.getString(mContext.getContext(), R.string.draw_eraser)));
        }
        Utils.setHovering(mContext.getContext(), mDoodleLayoutParent.findViewById(R.id.sub_btn_drawing_stoke));
        Utils.setHovering(mContext.getContext(), mDoodleLayoutParent.findViewById(R.id.sub_btn_drawing_undo));
        Utils.setHovering(mContext.getContext(), mDoodleLayoutParent.findViewById(R.id.sub_btn_drawing_redo));
    }

    /**
     * When Utils.isTalkBackEnabled reports true, labels are wrapped by
     * Utils.getContenDescriptionButton; otherwise the plain strings are used. The same rule
     * applies in the next method.
     */
    private void setContentDiscription() {
        if (Utils.isTalkBackEnabled(mContext.getContext())) {
            mDoodleLayoutParent.findViewById(R.id.action_bar_drawing_cancel).findViewById(R.id.image).setContentDescription(Utils.getContenDescriptionButton(mContext.getContext(), Utils.getString(mContext.getContext(), R.string.cancel)));
            mDoodleLayoutParent.findViewById(R.id.action_bar_drawing_done).findViewById(R.id.image).setContentDescription(Utils.getContenDescriptionButton(mContext.getContext(), Utils.getString(mContext.getContext(), R.string.apply)));
            mDoodleLayoutParent.findViewById(R.id.action_bar_drawing_cancel_land).findViewById(R.id.image).setContentDescription(Utils.getContenDescriptionButton(mContext.getContext(), Utils.getString(mContext.getContext(), R.string.cancel)));
            mDoodleLayoutParent.findViewById(R.id.action_bar_drawing_done_land).findViewById(R.id.image).setContentDescription(Utils.getContenDescriptionButton(mContext.getContext(), Utils.getString(mContext.getContext(), R.string.apply)));
        } else {
            mDoodleLayoutParent.findViewById(R.id.action_bar_drawing_cancel).findViewById(R.id.image).setContentDescription(Utils.getString(mContext.getContext(), R.string.cancel));
            mDoodleLayoutParent.findViewById(R.id.action_bar_drawing_done).findViewById(R.id.image).setContentDescription(Utils.getString(mContext.getContext(), R.string.apply));
            mDoodleLayoutParent.findViewById(R.id.action_bar_drawing_cancel_land).findViewById(R.id.image).setContentDescription(Utils.getString(mContext.getContext(), R.string.cancel));
            mDoodleLayoutParent.findViewById(R.id.action_bar_drawing_done_land).findViewById(R.id.image).setContentDescription(Utils.getString(mContext.getContext(), R.string.apply));
        }
    }

    private void setContentDescriptionFoDrawingButtons() {
        if (Utils.isTalkBackEnabled(mContext.getContext())) {
            mDoodleLayoutParent.findViewById(R.id.sub_btn_drawing_pen).setContentDescription(Utils.getContenDescriptionButton(mContext.getContext(), Utils.getString(mContext.getContext(), R.string.pen)));
            mDoodleLayoutParent.findViewById(R.id.sub_btn_drawing_stoke).setContentDescription(Utils.getContenDescriptionButton(mContext.getContext(), Utils.getString(mContext.getContext(), R.string.draw_eraser)));
            mDoodleLayoutParent.findViewById(R.id.sub_btn_drawing_undo).setContentDescription(Utils.getContenDescriptionButton(mContext.getContext(), Utils.getString(mContext.getContext(), R.string.undo)));
            mDoodleLayoutParent.findViewById(R.id.sub_btn_drawing_redo).setContentDescription(Utils.getContenDescriptionButton(mContext.getContext(), Utils.getString(mContext.getContext(), R.string.redo)));
            mDoodleLayoutParent.findViewById(R.id.doodle_spoid_exit_btn).setContentDescription(Utils.getContenDescriptionButton(mContext.getContext(), Utils.getString(mContext.getContext(), R.string.close)));
            ((View) mDoodleLayoutParent.findViewById(R.id.sub_btn_drawing_pen_image).getParent()).setContentDescription(Utils.getContenDescriptionButton(mContext.getContext(), Utils.getString(mContext.getContext(), R.string.pen)));
            ((View) mDoodleLayoutParent.findViewById(R.id.sub_btn_drawing_eraser_image).getParent()).setContentDescription(Utils.getContenDescriptionButton(mContext.getContext(), Utils.getString(mContext.getContext(), R.string.draw_eraser)));
            ((View) mDoodleLayoutParent.findViewById(R.id.drawing_glow_pen_image).getParent()).setContentDescription(Utils.getContenDescriptionButton(mContext.getContext(), Utils.getString(mContext.getContext(), R.string.glow_pen)));
            ((View) mDoodleLayoutParent.findViewById(R.id.drawing_mosaic_image).getParent()).setContentDescription(Utils.getContenDescriptionButton(mContext.getContext(), Utils.getString(mContext.getContext(), R.string.mosaic_pen)));
            ((View) mDoodleLayoutParent.findViewById(R.id.drawing_highlight_image).getParent()).setContentDescription(Utils.getContenDescriptionButton(mContext.getContext(), Utils.getString(mContext.getContext(), R.string.highlighter_pen) + " " + Utils.getString(mContext.getContext(), R.string.pen)));
        } else {
            mDoodleLayoutParent.findViewById(R.id.sub_btn_drawing_pen).setContentDescription(Utils.getString(mContext.getContext(), R.string.pen));
            mDoodleLayoutParent.findViewById(R.id.sub_btn_drawing_stoke).setContentDescription(Utils.getString(mContext.getContext(), R.string.draw_eraser));
            mDoodleLayoutParent.findViewById(R.id.sub_btn_drawing_undo).setContentDescription(Utils.getString(mContext.getContext(), R.string.undo));
            mDoodleLayoutParent.findViewById(R.id.sub_btn_drawing_redo).setContentDescription(Utils.getString(mContext.getContext(), R.string.redo));
            mDoodleLayoutParent.findViewById(R.id.doodle_spoid_exit_btn).setContentDescription(Utils.getString(mContext.getContext(), R.string.close));
            ((View) mDoodleLayoutParent.findViewById(R.id.sub_btn_drawing_pen_image).getParent()).setContentDescription(Utils.getString(mContext.getContext(), R.string.pen));
            ((View) mDoodleLayoutParent.findViewById(R.id.sub_btn_drawing_eraser_image).getParent()).setContentDescription(Utils.getString(mContext.getContext(), R.string.draw_eraser));
            ((View) mDoodleLayoutParent.findViewById(R.id.drawing_glow_pen_image).getParent()).setContentDescription(Utils.getString(mContext.getContext(), R.string.glow_pen));
            ((View) mDoodleLayoutParent.findViewById(R.id.drawing_mosaic_image).getParent()).setContentDescription(Utils.getString(mContext.getContext(), R.string.mosaic_pen));
            ((View) mDoodleLayoutParent.findViewById(R.id.drawing_highlight_image).getParent()).setContentDescription(Utils.getString(mContext.getContext(), R.string.highlighter_pen));
        }
    }

    private void updateBrushUI() {

        LinearLayout brushPopup = (LinearLayout) mDoodleLayoutPort.findViewById(R.id.doodle_brush_popup);
        // Selected circle from the normalised size: 0.45 * 6 = 2.7 gives circle 2, and 1.0 * 6 = 6
        // is clamped to circle 5.
        int index = Math.min((int) (mCurrpen.getStrokeSize() * 6), 5);
        for (int i = 0; i < brushPopup.getChildCount(); i++) {
            View brushIcon = brushPopup.getChildAt(i);
            LayerDrawable bgDrawable = (LayerDrawable) brushIcon.getBackground();
            GradientDrawable shape = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.brush_circle);
            shape.setColor(i == index ? BRUSH_SELECTED_COLOR : BRUSH_UNSELECTED_COLOR);
            brushIcon.setBackground(bgDrawable);
            // Each circle is labelled with its level out of 6 and with a pen or eraser size
            // prefix, depending on the active pen.
            String level = String.format(Utils.getString(mContext.getContext(), R.string.level), i + 1, 6);
            String sizeType = "";
            if (mCurrpen.getId() != 100)
                sizeType = Utils.getString(mContext.getContext(), R.string.pen_size);
            else
                sizeType = Utils.getString(mContext.getContext(), R.string.erase_size);
            if (Utils.isTalkBackEnabled(mContext.getContext())) {
                if (index == i) {
                    brushIcon.setContentDescription(Utils.getString(mContext.getContext(), R.string.selected) + ", " + Utils.getContenDescriptionButton(mContext.getContext(), sizeType + ", " + level));
                } else
                    brushIcon.setContentDescription(Utils.getContenDescriptionButton(mContext.getContext(), sizeType + ", " + level));
            } else {
                brushIcon.setContentDescription(sizeType + level);
            }
            Utils.setHovering(mContext.getContext(), brushIcon);
        }
    }


    /**
     * Inverse of the mapping in onBrushClick: pixel size in the min..max range becomes 0..1 for
     * the pen.
     */
    private void setPenStroke(float strokeSize) {
        if (mCurrpen != null) {
            mCurrpen.setStrokeSize((strokeSize - PenConstants.getMinStrokeSize())
                    / ((float) (PenConstants.getMaxStrokeSize() - PenConstants.getMinStrokeSize())));
        }
    }

    /**
     * Shows the size popup centred above the bottom bar at 252 dp wide. The eraser variant (true)
     * hides the pen row and is 44 dp high; the pen variant shows it and is 86 dp high.
     */
    private void updatePenBrushBackground(boolean isBrushSelected) {

        Log.d("EarserListerner", "updatePenBrushBackground...." + isBrushSelected + " --  " + mDoodleLayoutPort.findViewById(R.id.doodle_brush_layout).getVisibility());
        mPenBrushLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams penBrushParams = (RelativeLayout.LayoutParams) mPenBrushLayout.getLayoutParams();
        penBrushParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        penBrushParams.addRule(RelativeLayout.ABOVE, R.id.doodle_bottom_layout);
        penBrushParams.width = getPx(DEFAULT_COLOR_PICKER_SIZE - 12);

        if (isBrushSelected) {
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
     * Sizes a floating copy of the picker's done/cancel row over the in-panel row, 20 dp wider and
     * 10 dp taller to enlarge the touch target.
     */
    private void updateDoneCancelLayout() {
        RelativeLayout cancelDonelayout = (RelativeLayout) mDoodleLayoutParent.findViewById(R.id.doodle_cancel_done_layout);
        RelativeLayout floatingCancelDone = (RelativeLayout) mDoodleLayoutParent.findViewById(R.id.doodle_cancel_done_floating_layout);
        RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) floatingCancelDone.getLayoutParams();
        //To make it more touchable there are extra space in width and height...
        params.width = cancelDonelayout.getWidth() + getPx(COLOR_PICKER_CANCEL_DONE_WIDTH);
        params.height = cancelDonelayout.getHeight() + getPx(COLOR_PICKER_CANCEL_DONE_HEIGHT);

        params.setMarginStart(mColorPickerLayout.findViewById(R.id.collage_colorpicker_palette).getLeft() + cancelDonelayout.getLeft() - getPx(COLOR_PICKER_FLOATING_CANCEL_DONE_PADDING));
        params.topMargin = mColorPickerLayout.findViewById(R.id.collage_colorpicker_palette).getTop() + cancelDonelayout.getTop();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int[] coords = new int[2];

        ((View) floatingCancelDone.getParent()).getLocationInWindow(coords);
        int[] coords2 = new int[2];
        mDoodleLayoutParent.getLocationInWindow(coords2);
        // Parent position relative to the drawing root; if the row would pass the surface bottom
        // it is moved up. With parent y 100, margin 900, height 60 and surface 1000, 1060 > 1000,
        // so the margin becomes 840.
        coords[1] -= coords2[1];
        if (coords[1] + params.topMargin + params.height > mContext.getSurfaceHeight()) {
            params.topMargin = mContext.getSurfaceHeight() - coords[1] - params.height;
        }
        View lastChild = mColorPickerLayout.getChildAt(mColorPickerLayout.getChildCount() - 1);
        // diff is 0 only when the panel is scrolled to its end, so the row is transparent there
        // and opaque otherwise, covering content scrolled beneath it.
        int diff = (lastChild.getBottom() - (mColorPickerLayout.getHeight() + mColorPickerLayout.getScrollY()));
        if (diff == 0) {
            floatingCancelDone.setBackgroundColor(0);
        } else {
            floatingCancelDone.setBackgroundColor(mContext.getResources().getColor(R.color.submenu_tone_white));
        }
        floatingCancelDone.setLayoutParams(params);

        if (Utils.isButtonBackgroundShown(mContext.getAppContext()))
            floatingCancelDone.setPadding(0, 0, 0, 0);
        else
            floatingCancelDone.setPadding(getPx(COLOR_PICKER_FLOATING_CANCEL_DONE_PADDING), 0, getPx(COLOR_PICKER_FLOATING_CANCEL_DONE_PADDING), getPx(COLOR_PICKER_FLOATING_CANCEL_DONE_PADDING));
        // On phones in full-screen landscape outside desktop mode, the row is pinned to the
        // surface bottom.
        if (mContext.getOrientation() == Configuration.ORIENTATION_LANDSCAPE && !((Activity) mContext.getAppContext()).isInMultiWindowMode() && !Utils.isTabletDevice() && !Utils.isWinnerDevice() && !Utils.isDesktopMode(mContext.getAppContext())) {
            params.topMargin = mContext.getSurfaceHeight() - coords[1] - params.height;
            floatingCancelDone.setLayoutParams(params);
        }
        // The row follows the picker's visibility, except in spoid mode where it stays hidden.
        floatingCancelDone.setVisibility(mIsSpoidMode ? View.INVISIBLE : mColorPickerLayout.getVisibility());
    }

    private void updatePickerIcons() {
        ImageView colorPickerIcon = (ImageView) mDoodleLayoutParent.findViewById(R.id.collage_colorpicker_palette_picker_img);
        android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) colorPickerIcon.getLayoutParams();
        int effectiveWidth = Math.min(mColorPicker.getWidth(), mColorPicker.getHeight());
        Rect rect = new Rect(mColorPicker.getLeft(), mColorPicker.getTop(), mColorPicker.getLeft() + mColorPicker.getWidth(), mColorPicker.getTop() + mColorPicker.getHeight());
        Rect panelRect = new Rect(0, 0, mColorPickerLayout.findViewById(R.id.collage_colorpicker_palette).getWidth(), mColorPickerLayout.findViewById(R.id.collage_colorpicker_palette).getHeight());
        Log.i(TAG, "Picker circle : " + rect + "," + rect.width() + "," + rect.height());
        Log.i(TAG, "Picker layout:  : " + panelRect + "," + panelRect.width() + "," + panelRect.height());
        // Marker centre from the normalised position: palette left 20, size 300 and mPickerPosX
        // 0.75 give 20 + 150 + 0.25 * 300 = 245.
        float cX = rect.left - panelRect.left + rect.width() / 2 + (mPickerPosX - 0.5f) * effectiveWidth;
        float cY = rect.top - panelRect.top + rect.height() / 2 + (mPickerPosY - 0.5f) * effectiveWidth;
        params.width = getPx(COLOR_PICKER_CANCEL_DONE_WIDTH + 17);
        params.height = params.width;
        params.setMarginStart((int) (cX - params.width / 2f));
        params.topMargin = (int) (cY - params.height / 2);
        int margin = params.getMarginStart();
        // The marker is shifted by half the width difference between the panel and the palette's
        // parent, then mirrored for right-to-left layouts as panelWidth - margin - width.
        params.setMarginStart(margin + (panelRect.width() - ((View) mColorPicker.getParent()).getWidth()) / 2);

        if (Utils.isRTL(mContext.getAppContext())) {
            margin = params.getMarginStart();
            params.setMarginStart(panelRect.width() - margin - params.width);
        }
        int margin_top = params.topMargin;
        params.topMargin = margin_top + ((View) mColorPicker.getParent()).getTop();
        colorPickerIcon.setLayoutParams(params);


        ImageView colorPickerValueIcon = (ImageView) mDoodleLayoutParent.findViewById(R.id.collage_colorpicker_valuehsv_picker_img);
        android.widget.RelativeLayout.LayoutParams params1 = (android.widget.RelativeLayout.LayoutParams) colorPickerValueIcon.getLayoutParams();
        View hsvView = mColorPickerLayout.findViewById(R.id.color_valuehsv_shape);
        Rect rect1 = new Rect(0, 0, hsvView.getWidth(), hsvView.getHeight());
        Log.i(TAG, "*************" + " " + rect1);
        cX = rect1.left - panelRect.left + mGradientPos * (hsvView.getWidth());
        Log.i(TAG, "cx :: " + cX + ", " + (rect1.left - panelRect.left) + "," + (mGradientPos * (hsvView.getWidth())));
        params1.width = getPx(CURRENT_PEN_STROKE_SIZE);
        params1.height = params1.width;
        params1.setMarginStart((int) (cX - params1.width / 2));
        Log.i(TAG, "setMarginStart:: " + (int) (cX - params1.width / 2));
        // The value marker may hang a quarter of its width past the left end of the bar, and its
        // margin plus three quarters of its width may not pass the right end.
        if (params1.getMarginStart() < rect1.left - panelRect.left - (params1.width / 4)) {
            params1.setMarginStart(rect1.left - panelRect.left - (params1.width / 4));
        }
        if (params1.getMarginStart() + 0.75f * (params1.width) > (rect1.left - panelRect.left) + rect1.width()) {
            params1.setMarginStart((int) ((rect1.left - panelRect.left) + rect1.width() - 0.75f * (params1.width)));
        }
        margin = params1.getMarginStart();
        params1.setMarginStart(margin + (panelRect.width() - rect1.width()) / 2);

        if (Utils.isRTL(mContext.getContext())) {
            margin = params1.getMarginStart();
            params1.setMarginStart(panelRect.width() - margin - params1.width);
        }

        int val;
        if (!Utils.isFreeForm(mContext.getAppContext())) {
            val = DEFAULT_COLOR_PICKER_SIZE;
        } else {
            val = SMALL_MULTIWINDOW_COLOR_PICKER_SIZE;
        }
        // Vertical position is fixed in dp: 264 + 96 + 25 = 385 dp normally or 200 + 96 + 25 = 321
        // dp in free form, plus 6 dp, minus half the marker height.
        val += 96;
        params1.topMargin = getPx((val + 10) + 15) + getPx(6) - params1.height / 2;
        colorPickerValueIcon.setLayoutParams(params1);
    }

    /**
     * Reads the value-bar gradient at mGradientPos and stores it in the pen's custom (last)
     * palette slot.
     */
    public void applyGradientColor() {
        GradientDrawable gradientDrawable = (GradientDrawable) ((LayerDrawable) mColorPickerLayout.findViewById(R.id.color_valuehsv_shape).getBackground()).findDrawableByLayerId(R.id.item_id);
        LinearGradient gradient = new LinearGradient(0, 0, LINEAR_GRADIENT_BMP_WIDTH, LINEAR_GRADIENT_BMP_HEIGHT, gradientDrawable.getColors(), null, Shader.TileMode.CLAMP);
        Bitmap bmp = Bitmap.createBitmap(LINEAR_GRADIENT_BMP_WIDTH, LINEAR_GRADIENT_BMP_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setShader(gradient);
        canvas.drawPaint(paint);
        int color = bmp.getPixel(Math.min((int) (mGradientPos * bmp.getWidth()), bmp.getWidth() - 1), bmp.getHeight() / 2);
        mCurrpen.setStrokeColor(color, PenConstants.getBarSize(mCurrpen.getId()) - 1);
        updateStrokeButton();
    }

    @Override
    public int getNormalColor(int index) {
        return mColorPickerBar.getNormalColor(index);
    }

    @Override
    public int[] getCalligraphyColors(int index) {
        return mColorPickerBar.getCalligraphyColors(index);
    }


    /**
     * Pen-row descriptions, the pen icon and the selected flags change only for a drawing pen; the
     * bottom-bar selection and the pen's preferences load for every pen, the eraser included.
     */
    private void updatePenButton() {
        // Update pen button..
        if (mCurrpen.getId() != 100) {
            if (Utils.isTalkBackEnabled(mContext.getContext())) {
                mPenLayout.findViewById(R.id.drawing_pen).setContentDescription(Utils.getContenDescriptionButton(mContext.getContext(), mContext.getContext().getString(R.string.pen)));
                mPenLayout.findViewById(R.id.drawing_calligraphy_pen).setContentDescription(Utils.getContenDescriptionButton(mContext.getContext(), mContext.getContext().getString(R.string.calligraphy_pen)));
                mPenLayout.findViewById(R.id.drawing_glow_pen).setContentDescription(Utils.getContenDescriptionButton(mContext.getContext(), mContext.getContext().getString(R.string.glow_pen)));
                mPenLayout.findViewById(R.id.drawing_mosaic_pen).setContentDescription(Utils.getContenDescriptionButton(mContext.getContext(), mContext.getContext().getString(R.string.mosaic_pen)));
                mPenLayout.findViewById(R.id.drawing_highlight_pen).setContentDescription(Utils.getContenDescriptionButton(mContext.getContext(), mContext.getContext().getString(R.string.highlighter_pen)));
            }
            ((ImageView) mBottomLayout.findViewById(R.id.sub_btn_drawing_pen_image)).setImageResource(PenConstants.getPenResource(mCurrpen.getId()));
            mPenLayout.findViewById(R.id.drawing_pen).setSelected(mCurrpen.getId() == 1);
            mPenLayout.findViewById(R.id.drawing_calligraphy_pen).setSelected(mCurrpen.getId() == 2);
            mPenLayout.findViewById(R.id.drawing_mosaic_pen).setSelected(mCurrpen.getId() == 3);
            mPenLayout.findViewById(R.id.drawing_glow_pen).setSelected(mCurrpen.getId() == 4);
            mPenLayout.findViewById(R.id.drawing_highlight_pen).setSelected(mCurrpen.getId() == 5);
        }
        ((ImageView) mBottomLayout.findViewById(R.id.sub_btn_drawing_eraser_image)).setImageResource(R.drawable.doodle_pen_eraser);
        ((View) mBottomLayout.findViewById(R.id.sub_btn_drawing_pen_image)).setSelected(mCurrpen.getId() != 100);
        ((View) mBottomLayout.findViewById(R.id.sub_btn_drawing_eraser_image)).setSelected(mCurrpen.getId() == 100);
        mCurrpen.loadPrefs();
    }

    private void updateStrokeButton() {
        if (mCurrpen != null) {
            updateBrushUI();
        }
    }

    /**
     * Re-applies every size, margin and background of the drawing UI for the current orientation
     * and device mode; it runs on entry, rotation, surface change and spoid toggles.
     */
    private void updateDoodleLayout() {
        if (mUiInitialised) {
            mDoodleLayoutPort.setVisibility(View.VISIBLE);
            boolean isPortrait = mContext.getOrientation() == Configuration.ORIENTATION_PORTRAIT;
            if (isPortrait) {
                mDoodleLayoutParent.findViewById(R.id.action_bar_drawing).setVisibility(View.VISIBLE);
                mDoodleLayoutParent.findViewById(R.id.action_bar_drawing_land).setVisibility(View.GONE);
            } else {
                mDoodleLayoutParent.findViewById(R.id.action_bar_drawing).setVisibility(View.GONE);
                mDoodleLayoutParent.findViewById(R.id.action_bar_drawing_land).setVisibility(View.VISIBLE);
            }
            RelativeLayout pickerParent = (RelativeLayout) mDoodleLayoutPort.findViewById(R.id.color_picker_pallet);
            RelativeLayout.LayoutParams pickerParentParams = (RelativeLayout.LayoutParams) pickerParent.getLayoutParams();
            // Portrait leaves room for the bottom bar under the color bar; landscape uses a 5 dp
            // margin and shows the semi-transparent background strip.
            pickerParentParams.bottomMargin = getPx(isPortrait ? 60 : 5);
            pickerParent.setLayoutParams(pickerParentParams);

            View backgroundView = mDoodleLayoutPort.findViewById(R.id.background_alpha_bg_50);
            RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
            backgroundParams.height = getPx(102);
            backgroundView.setLayoutParams(backgroundParams);
            backgroundView.setVisibility(isPortrait ? View.GONE : View.VISIBLE);

            View roundedView = mDoodleLayoutPort.findViewById(R.id.selected_color_id);
            RelativeLayout.LayoutParams roundedParams = (RelativeLayout.LayoutParams) roundedView.getLayoutParams();
            roundedParams.width = getPx(70);
            roundedParams.height = getPx(70);
            roundedParams.bottomMargin = -getPx(4);
            roundedView.setLayoutParams(roundedParams);

            View colorPickerBar = mDoodleLayoutPort.findViewById(R.id.color_picker_pallet_id);
            RelativeLayout.LayoutParams colorPickerBarParams = (RelativeLayout.LayoutParams) colorPickerBar.getLayoutParams();
            colorPickerBarParams.width = isPortrait ? getPx(312) : getPx(620);
            colorPickerBarParams.height = getPx(36);
            colorPickerBarParams.setMarginEnd(getPx(isPortrait ? 0 : 30));
            int padding = getPx(8);
            colorPickerBar.setPadding(0, padding, 0, padding);

            LinearLayout subBtnLayout = (LinearLayout) mDoodleLayoutPort.findViewById(R.id.doodle_bottom_layout);
            RelativeLayout.LayoutParams subBtnLayoutParams = (RelativeLayout.LayoutParams) subBtnLayout.getLayoutParams();
            subBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            subBtnLayoutParams.width = getPx(252);
            // Pill-shaped background: the corner radius is half the 41.25 dp height.
            subBtnLayoutParams.height = getPx(41.25f);
            GradientDrawable subBtnDrawable = new GradientDrawable();
            subBtnDrawable.setCornerRadius(subBtnLayoutParams.height / 2);
            subBtnDrawable.setColor(Color.parseColor("#665c5c5c"));
            subBtnDrawable.setStroke(1, Color.parseColor("#80000000"));
            subBtnLayout.setBackground(subBtnDrawable);
            subBtnLayoutParams.bottomMargin = isPortrait ? getPx(130) : getPx(60);
            subBtnLayout.setLayoutParams(subBtnLayoutParams);
            for (int i = 0; i < subBtnLayout.getChildCount(); i++) {
                ImageView imgIcon = (ImageView) ((LinearLayout) subBtnLayout.getChildAt(i)).getChildAt(0);
                LinearLayout.LayoutParams imgIconParams = (LinearLayout.LayoutParams) imgIcon.getLayoutParams();
                imgIconParams.width = getPx(33);
            }
            updatePenBrushLayoutParams();

            LinearLayout brushPopup = (LinearLayout) mDoodleLayoutPort.findViewById(R.id.doodle_brush_popup);
            ((Doodle.BrushPopupLayout) brushPopup).setDoodle(this);
            RelativeLayout.LayoutParams brushLayoutParams = (RelativeLayout.LayoutParams) brushPopup.getLayoutParams();
            // The size popup shrinks to fit narrow surfaces; at density 3 a 700 px surface gives
            // 700 / 3 = 233 dp, and the icon widths scale by 233 / 252.
            int brushLayoutWidth = 252;
            float density = mContext.getResources().getDisplayMetrics().density;
            // Shrink the brush popup when it does not fit the surface width
            if (brushLayoutWidth * density > mContext.getSurfaceWidth()) {
                brushLayoutWidth = (int) (mContext.getSurfaceWidth() / density);
            }
            brushLayoutParams.width = getPx(brushLayoutWidth);
            brushPopup.setLayoutParams(brushLayoutParams);
            int[] iconSizes = Arrays.copyOf(PenConstants.BRUSH_ICON_SIZES, PenConstants.BRUSH_ICON_SIZES.length);
            for (int i = 0; i < iconSizes.length; i++) {
                iconSizes[i] = (int) ((float) iconSizes[i] * brushLayoutWidth / 252f);
            }
            int[] circleSizes = PenConstants.BRUSH_CIRCLE_SIZES;
            brushPopup.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            for (int i = 0; i < brushPopup.getChildCount(); i++) {
                View brushIcon = brushPopup.getChildAt(i);
                LinearLayout.LayoutParams brushIconParams = (LinearLayout.LayoutParams) brushIcon.getLayoutParams();
                brushIconParams.width = getPx(iconSizes[i]);
                brushIcon.setLayoutParams(brushIconParams);
                brushIcon.setOnClickListener(this);
                try {
                    // Each size circle gets a freshly parsed drawable so resizing one circle does
                    // not resize the others; a parse failure only logs.
                    LayerDrawable bgDrawable = (LayerDrawable) Drawable.createFromXml(mContext.getResources(), mContext.getResources().getXml(R.drawable.brush_gradient_drawable));
                    GradientDrawable shape = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.brush_circle);
                    shape.setSize(getPx(circleSizes[i]), getPx(circleSizes[i]));
                    brushIcon.setBackground(bgDrawable);
                    Utils.setHovering(mContext.getContext(), brushIcon);
                } catch (XmlPullParserException | IOException e) {
                    e.printStackTrace();
                }
            }
            updateBrushUI();

            LinearLayout penPopupLayout = (LinearLayout) mDoodleLayoutPort.findViewById(R.id.doodle_pen_popup);
            RelativeLayout.LayoutParams penPopupLayoutParams = (RelativeLayout.LayoutParams) penPopupLayout.getLayoutParams();
            penPopupLayoutParams.width = Math.min(mContext.getSurfaceWidth() - getPx(25), getPx(252));
            penPopupLayoutParams.height = getPx(42);
            penPopupLayoutParams.setMarginStart(getPx(25));
            penPopupLayout.setPaddingRelative(0, 0, getPx(10), 0);
            penPopupLayout.setLayoutParams(penPopupLayoutParams);
            // Icons get 33 dp or an equal share of the row, whichever is less. At density 3 with a
            // 756 px row and 5 icons, (756 - 30 - 150) / 5 = 115, so 99 px (33 dp) is used.
            int iconWidth = Math.min(getPx(33), (penPopupLayoutParams.width - getPx(10) - penPopupLayout.getChildCount() * getPx(10)) / penPopupLayout.getChildCount());
            for (int i = 0; i < penPopupLayout.getChildCount(); i++) {
                LinearLayout iconLayout = (LinearLayout) penPopupLayout.getChildAt(i);
                LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) iconLayout.getLayoutParams();
                iconLayoutParams.setMarginStart(getPx(10));
                LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) ((ImageView) iconLayout.getChildAt(0)).getLayoutParams();
                iconParams.width = iconWidth;
                iconLayout.setLayoutParams(iconLayoutParams);
                Utils.setHovering(mContext.getContext(), iconLayout);
            }
            // Delayed 250 ms so views have been laid out before their positions are measured. The
            // mosaic bar is sampled with a default clip first, then any pending one.
            mDoodleLayoutParent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updatePickerIcons();
                    updateMosaicBar(new ClipInfo());
                    if (mPendingClipInfo != null) {
                        updateMosaicBar(mPendingClipInfo);
                        mPendingClipInfo = null;
                    }
                    updateDoneCancelLayout();
                }
            }, 250);

            GradientDrawable colorPickerDrawable = new GradientDrawable();
            colorPickerDrawable.setCornerRadius(getPx(COLOR_PICKER_RADIUS));
            colorPickerDrawable.setColor(mContext.getResources().getColor(R.color.color_picker_background));
            View palette = mColorPickerLayout.findViewById(R.id.collage_colorpicker_palette);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) palette.getLayoutParams();
            // Palette width: fixed 370 dp in desktop mode, a dimension resource on the main
            // display when Utils.isWinnerDevice and Utils.isWinnerMainLCD report true, full width
            // in portrait, and the window height otherwise.
            if (Utils.isDesktopMode(mContext.getContext())) {
                params.width = getPx(370);
            } else if (Utils.isWinnerDevice() && Utils.isWinnerMainLCD(mContext.getAppContext())) {
                params.width = mContext.getResources().getDimensionPixelSize(R.dimen.sticker_color_picker_width_winner);
            } else if (isPortrait) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.width = Utils.getWindowHeight(mContext.getContext());
            }
            params.height = getPx(!Utils.isFreeForm(mContext.getAppContext()) ? DEFAULT_COLOR_PICKER_HEIGHT : SMALL_MULTIWINDOW_COLOR_PICKER_HEIGHT);
            palette.setBackground(colorPickerDrawable);
            // The palette is centred vertically on the surface. In portrait or multi-window mode
            // it is pushed down to the sub action bar if it would start above it; otherwise only
            // negative margins are clamped to 0.
            params.topMargin = (int) (new RectF(0, 0, mContext.getSurfaceWidth(), mContext.getSurfaceHeight()).centerY() - params.height / 2f);
            int subActionBarHeight = mContext.getResources().getDimensionPixelSize(R.dimen.sub_actionbar_height);
            if ((mContext.getOrientation() != Configuration.ORIENTATION_PORTRAIT && !((Activity) mContext.getAppContext()).isInMultiWindowMode())
                    || params.topMargin >= subActionBarHeight) {
                if (params.topMargin < 0) {
                    params.topMargin = 0;
                }
            } else {
                params.topMargin = subActionBarHeight;
            }
            if (params.getMarginStart() < 0) {
                params.setMarginStart(0);
            }
            int popupPadding = getPx(24);
            ((ViewGroup) palette).getChildAt(0).setPadding(popupPadding, popupPadding, popupPadding, popupPadding);

            LinearLayout.LayoutParams currentNewParams = (LinearLayout.LayoutParams) mColorPickerLayout.findViewById(R.id.doodle_picker_current_new).getLayoutParams();
            currentNewParams.height = getPx(52);
            RelativeLayout.LayoutParams currentNewParentParams = (RelativeLayout.LayoutParams) mColorPickerLayout.findViewById(R.id.current_new_parent).getLayoutParams();
            currentNewParentParams.width = getPx(100);
            LinearLayout.LayoutParams currentColorParams = (LinearLayout.LayoutParams) mColorPickerLayout.findViewById(R.id.doodle_current_color).getLayoutParams();
            currentColorParams.height = getPx(30);
            mColorPickerLayout.findViewById(R.id.doodle_current_color).setBackground(mContext.getResources().getDrawable(R.drawable.left_rounded_corner_colorpicker));
            LinearLayout.LayoutParams newColorParams = (LinearLayout.LayoutParams) mColorPickerLayout.findViewById(R.id.doodle_new_color).getLayoutParams();
            newColorParams.height = getPx(30);
            mColorPickerLayout.findViewById(R.id.doodle_new_color).setBackground(mContext.getResources().getDrawable(R.drawable.right_rounded_corner_colorpicker));
            GradientDrawable newColorGradient = (GradientDrawable) mColorPickerLayout.findViewById(R.id.doodle_new_color).getBackground();
            newColorGradient.setColor(mNewColor);
            GradientDrawable currentColorGradient = (GradientDrawable) mColorPickerLayout.findViewById(R.id.doodle_current_color).getBackground();
            currentColorGradient.setColor(mCurrColor);

            float textSize = Utils.isWinnerDevice() && ((Activity) mContext.getAppContext()).isInMultiWindowMode() ? MULTIWINDOW_CURRENT_TEXT_SIZE : CURRENT_TEXT_SIZE;
            TextView currentColorText = (TextView) mColorPickerLayout.findViewById(R.id.doodle_current_color_text);
            currentColorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            TextView newColorText = (TextView) mDoodleLayoutParent.findViewById(R.id.doodle_new_color_text);
            newColorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

            RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) mDoodleLayoutParent.findViewById(R.id.collage_colorpicker_palette_bg).getLayoutParams();
            frameParams.width = getPx(!Utils.isFreeForm(mContext.getAppContext()) ? DEFAULT_COLOR_PICKER_SIZE : SMALL_MULTIWINDOW_COLOR_PICKER_SIZE);
            frameParams.height = getPx(!Utils.isFreeForm(mContext.getAppContext()) ? DEFAULT_COLOR_PICKER_SIZE : SMALL_MULTIWINDOW_COLOR_PICKER_SIZE);
            frameParams.topMargin = getPx(20);
            LinearLayout.LayoutParams hsvParams = (LinearLayout.LayoutParams) mDoodleLayoutParent.findViewById(R.id.color_valuehsv_shape).getLayoutParams();
            hsvParams.height = getPx(32);
            hsvParams.topMargin = getPx(15);
            // Keep the gradient colors when the value bar background is replaced
            int[] colors = ((GradientDrawable) ((LayerDrawable) mColorPickerLayout.findViewById(R.id.color_valuehsv_shape).getBackground()).findDrawableByLayerId(R.id.item_id)).getColors();
            mColorPickerLayout.findViewById(R.id.color_valuehsv_shape).setPadding(0, getPx(10), 0, getPx(10));
            mColorPickerLayout.findViewById(R.id.color_valuehsv_shape).setBackground(mContext.getResources().getDrawable(R.drawable.doodle_color_picker_value_bg_shape));
            GradientDrawable gradientDrawable = (GradientDrawable) ((LayerDrawable) mColorPickerLayout.findViewById(R.id.color_valuehsv_shape).getBackground()).findDrawableByLayerId(R.id.item_id);
            gradientDrawable.setColors(colors);

            TextView doneText = (TextView) mDoodleLayoutParent.findViewById(R.id.doodle_picker_done);
            doneText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            TextView cancelText = (TextView) mDoodleLayoutParent.findViewById(R.id.doodle_picker_cancel);
            cancelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

            LinearLayout doneLayout = (LinearLayout) mDoodleLayoutParent.findViewById(R.id.doodle_done_btn_layout);
            LinearLayout cancelLayout = (LinearLayout) mDoodleLayoutParent.findViewById(R.id.doodle_cancel_btn_layout);
            if (Utils.isButtonBackgroundShown(mContext.getAppContext())) {
                doneLayout.setPadding(getPx(CANCEL_DONE_BUTTON_LAYOUT_PADDING), getPx(CANCEL_DONE_BUTTON_LAYOUT_PADDING), getPx(CANCEL_DONE_BUTTON_LAYOUT_PADDING), getPx(CANCEL_DONE_BUTTON_LAYOUT_PADDING));
                cancelLayout.setPadding(getPx(CANCEL_DONE_BUTTON_LAYOUT_PADDING), getPx(CANCEL_DONE_BUTTON_LAYOUT_PADDING), getPx(CANCEL_DONE_BUTTON_LAYOUT_PADDING), getPx(CANCEL_DONE_BUTTON_LAYOUT_PADDING));
            } else {
                doneLayout.setPadding(0, 0, 0, 0);
                cancelLayout.setPadding(0, 0, 0, 0);
            }

            RelativeLayout.LayoutParams pickerImgParams = (RelativeLayout.LayoutParams) mColorPickerLayout.findViewById(R.id.collage_colorpicker_palette_picker_img).getLayoutParams();
            pickerImgParams.width = getPx(37);
            pickerImgParams.height = getPx(37);
            RelativeLayout.LayoutParams valuePickerImgParams = (RelativeLayout.LayoutParams) mColorPickerLayout.findViewById(R.id.collage_colorpicker_valuehsv_picker_img).getLayoutParams();
            valuePickerImgParams.width = getPx(22);
            valuePickerImgParams.height = getPx(22);
            updatePickerIcons();

            RelativeLayout.LayoutParams spoidBtnParams = (RelativeLayout.LayoutParams) mColorPickerLayout.findViewById(R.id.doodle_spoid_btn).getLayoutParams();
            spoidBtnParams.width = getPx(34);
            spoidBtnParams.height = getPx(34);
            // Hidden here and shown by updateDoneCancelLayout once positions can be measured.
            mDoodleLayoutParent.findViewById(R.id.doodle_cancel_done_floating_layout).setVisibility(View.INVISIBLE);
            // Palette and spoid panel swap visibility, so only one of them shows at a time.
            palette.setVisibility(mIsSpoidMode ? View.GONE : View.VISIBLE);
            try {
                Drawable spoidIconBG = Drawable.createFromXml(mContext.getResources(), mContext.getResources().getXml(R.drawable.note_spoid_bg));
                mColorPickerLayout.findViewById(R.id.color_picker_spoid).setBackground(spoidIconBG);
            } catch (XmlPullParserException | IOException e) {
                e.printStackTrace();
            }
            LinearLayout colorPickerSpoid = (LinearLayout) mColorPickerLayout.findViewById(R.id.color_picker_spoid);
            colorPickerSpoid.setVisibility(mIsSpoidMode ? View.VISIBLE : View.INVISIBLE);
            RelativeLayout.LayoutParams spoidParams = (RelativeLayout.LayoutParams) colorPickerSpoid.getLayoutParams();
            spoidParams.width = getPx(134);
            spoidParams.height = getPx(36);
            // The spoid panel is kept below the sub action bar and fully inside the surface.
            spoidParams.topMargin = Math.max(subActionBarHeight, spoidParams.topMargin);
            spoidParams.leftMargin = Math.min(mContext.getSurfaceWidth() - spoidParams.width, spoidParams.leftMargin);
            spoidParams.leftMargin = Math.max(0, spoidParams.leftMargin);
            spoidParams.topMargin = Math.min(mContext.getSurfaceHeight() - spoidParams.height, spoidParams.topMargin);
            colorPickerSpoid.setLayoutParams(spoidParams);
            LinearLayout.LayoutParams dragBtnParams = (LinearLayout.LayoutParams) colorPickerSpoid.findViewById(R.id.doodle_spoid_drag_btn).getLayoutParams();
            dragBtnParams.width = getPx(16);
            dragBtnParams.height = getPx(24);
            dragBtnParams.leftMargin = getPx(7);
            LinearLayout.LayoutParams spoidIconParams = (LinearLayout.LayoutParams) colorPickerSpoid.findViewById(R.id.doodle_spoid_icon).getLayoutParams();
            spoidIconParams.width = getPx(24);
            spoidIconParams.height = getPx(24);
            spoidIconParams.leftMargin = getPx(6);
            LinearLayout.LayoutParams spoidCircleParams = (LinearLayout.LayoutParams) colorPickerSpoid.findViewById(R.id.doodle_spoid_circle).getLayoutParams();
            spoidCircleParams.width = getPx(24);
            spoidCircleParams.height = getPx(24);
            spoidCircleParams.leftMargin = getPx(9);
            try {
                // A new circle drawable is parsed each time; in spoid mode it shows the last
                // sampled color.
                LayerDrawable spoidCircleBG = (LayerDrawable) Drawable.createFromXml(mContext.getResources(), mContext.getResources().getXml(R.drawable.doodle_spoid_circle_bg));
                if (mIsSpoidMode) {
                    GradientDrawable shape = (GradientDrawable) spoidCircleBG.findDrawableByLayerId(R.id.brush_circle);
                    shape.setColor(mNewColor);
                }
                mColorPickerLayout.findViewById(R.id.doodle_spoid_circle).setBackground(spoidCircleBG);
            } catch (XmlPullParserException | IOException e) {
                e.printStackTrace();
            }
            LinearLayout.LayoutParams exitBtnParams = (LinearLayout.LayoutParams) colorPickerSpoid.findViewById(R.id.doodle_spoid_exit_btn).getLayoutParams();
            exitBtnParams.width = getPx(24);
            exitBtnParams.height = getPx(24);
            exitBtnParams.leftMargin = getPx(9);
            setDrawableMirror();
            setButtonBackgrounds();
        }
    }

    /**
     * Same sizing as updatePenBrushBackground, but picks the variant from the active pen and
     * leaves visibility alone.
     */
    private void updatePenBrushLayoutParams() {
        RelativeLayout.LayoutParams penBrushParams = (RelativeLayout.LayoutParams) mPenBrushLayout.getLayoutParams();
        penBrushParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        penBrushParams.addRule(RelativeLayout.ABOVE, R.id.doodle_bottom_layout);
        penBrushParams.width = getPx(DEFAULT_COLOR_PICKER_SIZE - 12);
        if (mCurrpen.getId() == 100) {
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
     * Marks the two bubble drawables as auto-mirrored for right-to-left layouts.
     */
    private void setDrawableMirror() {
        Drawable bubbleLeft = mContext.getResources().getDrawable(R.drawable.st_4depth_bubble_left);
        bubbleLeft.setAutoMirrored(true);
        Drawable bubbleRight = mContext.getResources().getDrawable(R.drawable.st_4depth_bubble_right);
        bubbleRight.setAutoMirrored(true);
    }

    /**
     * Circle backgrounds for the picker's done and cancel only when Utils.isButtonBackgroundShown
     * reports true.
     */
    private void setButtonBackgrounds() {
        if (Utils.isButtonBackgroundShown(mContext.getContext())) {
            mDoodleLayoutParent.findViewById(R.id.doodle_done_btn_layout).setBackground(mContext.getResources().getDrawable(R.drawable.show_background_shape_drawable_picker_circle));
            mDoodleLayoutParent.findViewById(R.id.doodle_cancel_btn_layout).setBackground(mContext.getResources().getDrawable(R.drawable.show_background_shape_drawable_picker_circle));
        }
    }

    // Samples the image under the color bar in the background to pick a light or dark mosaic bar
    private void updateMosaicBar(final ClipInfo info) {
        // Runs on a worker thread because it scales the thumbnail and reads its pixels; the result
        // comes back to the UI thread through mColorPickerBar.post.
        if (!mIsUpdatingDrawables) {
            mIsUpdatingDrawables = true;
            new Thread() {
                @Override
                public void run() {
                    long t = System.currentTimeMillis();
                    Bitmap thumb;
                    if (mLayerManager.getImageData() != null) {
                        thumb = mLayerManager.getImageData().getThumbnail();
                    } else {
                        thumb = null;
                    }
                    if (thumb != null && mColorPickerBar != null) {
                        // Thumbnail corners listed clockwise from top-left; each rotation step
                        // shifts the list by one corner, so one step starts at (width, 0).
                        int[] srcValues = new int[]{0, 0, thumb.getWidth(), 0, thumb.getWidth(), thumb.getHeight(), 0, thumb.getHeight()};
                        // Rotate the corner order once per rotation step
                        for (int i = 0; i < info.getRotation(); i++) {
                            int tmpX = srcValues[0];
                            int tmpY = srcValues[1];
                            srcValues[0] = srcValues[2];
                            srcValues[1] = srcValues[3];
                            srcValues[2] = srcValues[4];
                            srcValues[3] = srcValues[5];
                            srcValues[4] = srcValues[6];
                            srcValues[5] = srcValues[7];
                            srcValues[6] = tmpX;
                            srcValues[7] = tmpY;
                        }
                        Matrix mat = new Matrix();
                        RectF previewRect = mPreviewView.getPreviewRect();
                        Matrix inverseMat = new Matrix();
                        mat.invert(inverseMat);
                        Rect barRect = new Rect();
                        mColorPickerBar.getGlobalVisibleRect(barRect);
                        // Bar corners in window coordinates, reused below to place the bar over
                        // the preview.
                        int cx = barRect.centerX();
                        int cy = barRect.centerY();
                        int w = barRect.width();
                        int h = barRect.height();
                        float[] barCorners = {cx - w / 2, cy - h / 2, w / 2 + cx, cy - h / 2, w / 2 + cx, h / 2 + cy,
                                cx - w / 2, h / 2 + cy};
                        float[] mappedCorners = new float[8];
                        inverseMat.mapPoints(mappedCorners, barCorners);
                        // Map bar corners into thumbnail coordinates by bilinear interpolation
                        for (int i = 0; i < 4; i++) {
                            mappedCorners[i * 2] = (mappedCorners[i * 2] - previewRect.left) / previewRect.width();
                            mappedCorners[i * 2 + 1] = (mappedCorners[i * 2 + 1] - previewRect.top) / previewRect.height();
                            // Bilinear weights always sum to 1; at u = v = 0.5 each weight is
                            // 0.25, so the point maps to the centre of the thumbnail quad.
                            float a = (1f - mappedCorners[i * 2]) * (1f - mappedCorners[i * 2 + 1]);
                            float b = mappedCorners[i * 2] * (1f - mappedCorners[i * 2 + 1]);
                            float c = mappedCorners[i * 2] * mappedCorners[i * 2 + 1];
                            float d = (1f - mappedCorners[i * 2]) * mappedCorners[i * 2 + 1];
                            mappedCorners[i * 2] = srcValues[0] * a + srcValues[2] * b + srcValues[4] * c + srcValues[6] * d;
                            mappedCorners[i * 2 + 1] = srcValues[1] * a + srcValues[3] * b + srcValues[5] * c + srcValues[7] * d;
                        }
                        // The sample is 100 px wide with the bar's aspect ratio, so a 900x108 bar
                        // gives 12 rows. A zero height means the bar is not laid out yet, and the
                        // request is kept for the delayed retry.
                        int width = 100;
                        int height = Math.round((float) width * h / w);
                        if (height <= 0) {
                            mIsUpdatingDrawables = false;
                            mPendingClipInfo = info;
                            return;
                        }
                        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        bmp.eraseColor(Color.WHITE);
                        Matrix polyMat = new Matrix();
                        // Maps the thumbnail region under the bar onto the sample bitmap; if no
                        // such mapping exists the request is deferred like the zero-height case.
                        boolean mapped = polyMat.setPolyToPoly(mappedCorners, 0,
                                new float[]{0f, 0f, bmp.getWidth(), 0f, bmp.getWidth(), bmp.getHeight(), 0f, bmp.getHeight()}, 0, 4);
                        if (!mapped) {
                            mIsUpdatingDrawables = false;
                            mPendingClipInfo = info;
                            return;
                        }
                        float[] matValues = new float[9];
                        polyMat.getValues(matValues);
                        Canvas canvas = new Canvas(bmp);
                        // Only the part of the bar over the preview receives image pixels; the
                        // rest stays white.
                        canvas.clipRect((mPreviewView.getPreviewRect().left - (cx - w / 2)) / w * width,
                                (mPreviewView.getPreviewRect().top - (cy - h / 2)) / h * height,
                                (mPreviewView.getPreviewRect().right - (cx - w / 2)) / w * width,
                                (mPreviewView.getPreviewRect().bottom - (cy - h / 2)) / h * height);
                        canvas.drawBitmap(thumb, polyMat, null);
                        int[] data = new int[bmp.getWidth() * bmp.getHeight()];
                        bmp.getPixels(data, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
                        final int brightness = Engine.getAverageLuminance(data, bmp.getWidth(), bmp.getHeight(), 0, 0,
                                bmp.getWidth(), bmp.getHeight());
                        Log.i(TAG, "BG time:: " + (System.currentTimeMillis() - t) + " ms, brightness:: " + brightness);
                        mColorPickerBar.post(new Runnable() {
                            @Override
                            public void run() {
                                // Average luminance below 128 selects the dark-background variant
                                // of the mosaic bar; the bar is shown when the mosaic pen is
                                // active.
                                if (brightness < 128) {
                                    mColorPickerBar.updateMosaicBar(true);
                                } else {
                                    mColorPickerBar.updateMosaicBar(false);
                                }
                                if (getCurrentPenId() == 3) {
                                    mColorPickerBar.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } else {
                        mPendingClipInfo = info;
                    }
                    // Cleared on every path that reaches the end, so the next call can start a new
                    // thread.
                    mIsUpdatingDrawables = false;
                }
            }.start();
        }
    }

    private void updateUndoRedo() {

        if (mUiInitialised) {
            View undo = mDoodleLayoutPort.findViewById(R.id.sub_btn_drawing_undo);
            // Undo and redo follow the history, dimmed to half alpha when unavailable; long-press
            // repeat listeners are attached each time.
            undo.setEnabled(mHistoryManager.canUndo());
            undo.setAlpha(undo.isEnabled() ? 1.0f : 0.5f);
            undo.setOnLongClickListener(mUndoLongClickListener);
            undo.setEnabled(mHistoryManager.canUndo());
            undo.setAlpha(undo.isEnabled() ? 1.0f : 0.5f);
            undo.setOnLongClickListener(mUndoLongClickListener);
            View redo = mDoodleLayoutPort.findViewById(R.id.sub_btn_drawing_redo);
            redo.setEnabled(mHistoryManager.canRedo());
            redo.setAlpha(redo.isEnabled() ? 1.0f : 0.5f);
            redo.setOnLongClickListener(mRedoLongClickListener);
            redo.setEnabled(mHistoryManager.canRedo());
            redo.setAlpha(redo.isEnabled() ? 1.0f : 0.5f);
            redo.setOnLongClickListener(mRedoLongClickListener);
        }

    }

    /**
     * Fades the bottom bar and color bar, plus the landscape background, over 125 ms after a 100
     * ms offset. fillAfter holds alpha 0, and the end callback makes them invisible so they no
     * longer take touches.
     */
    public void hideMenus() {
        mIsMenuShown = false;
        final View colorPickerBar = ((Activity) mContext.getContext()).findViewById(R.id.color_picker_pallet_id);
        final View mDoodleBottomLayout = ((Activity) mContext.getContext()).findViewById(R.id.doodle_bottom_layout);
        final View backgroundView = ((Activity) mContext.getContext()).findViewById(R.id.background_alpha_bg_50);
        AlphaAnimation animation = new AlphaAnimation(1, 0);

        animation.setDuration(MENU_ANIM_DURATION);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                colorPickerBar.setVisibility(View.VISIBLE);
                mDoodleBottomLayout.setVisibility(View.VISIBLE);
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    backgroundView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                colorPickerBar.setVisibility(View.INVISIBLE);
                mDoodleBottomLayout.setVisibility(View.INVISIBLE);
                if (backgroundView.getVisibility() == View.VISIBLE) {
                    backgroundView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setStartOffset(100);
        animation.setFillAfter(true);
        mDoodleBottomLayout.startAnimation(animation);
        if ((mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            backgroundView.startAnimation(animation);
        }
        colorPickerBar.startAnimation(animation);
    }

    /**
     * Mirror of hideMenus: the same views fade in and stay visible.
     */
    public void showMenus() {
        mIsMenuShown = true;
        Log.d("ColorbarHide", "showMenus...");
        final View colorPickerBar = ((Activity) mContext.getContext()).findViewById(R.id.color_picker_pallet_id);
        final View mDoodleBottomLayout = ((Activity) mContext.getContext()).findViewById(R.id.doodle_bottom_layout);
        final View backgroundView = ((Activity) mContext.getContext()).findViewById(R.id.background_alpha_bg_50);
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(MENU_ANIM_DURATION);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                colorPickerBar.setVisibility(View.VISIBLE);
                if ((mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                    backgroundView.setVisibility(View.VISIBLE);
                }
                mDoodleBottomLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                colorPickerBar.setVisibility(View.VISIBLE);
                if ((mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                    backgroundView.setVisibility(View.VISIBLE);
                }
                mDoodleBottomLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setStartOffset(100);
        animation.setFillAfter(true);
        mDoodleBottomLayout.startAnimation(animation);
        colorPickerBar.startAnimation(animation);

        if ((mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            backgroundView.startAnimation(animation);
        }
    }

    /* Touch handling related code */
    @Override
    public boolean onTouchEvent(MotionEvent oriEvent) {

        // A copy is transformed by the inverse pinch so pens work in unzoomed preview coordinates;
        // the untouched original still goes to the preview view for zooming.
        MotionEvent event = MotionEvent.obtain(oriEvent);
        event.transform(mPreviewView.getInversePinch());
        if (mIsSpoidMode) {
            handleSpoidTouch(event);
            return true;
        }
        // Secondary-button touches return false without drawing.
        if (event.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
            return false;
        }
        // Stylus side-button actions are rewritten in place on the copy before the pen sees it.
        if (handleSpenTouchNew(event)) {
            return false;
        }
        DoodleUtils.getInfo(event);

        // A touch-down closes the size popup. If the picker was open it only closes the picker and
        // ends there, so that tap draws nothing. Otherwise the menus hide at once.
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
        // Lifting or cancelling cancels any pending hide and schedules the menus to return after
        // the delay.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mMenuHandler.removeMessages(MSG_HIDE_MENUS);
            if (!mIsMenuShown) {
                mMenuHandler.sendEmptyMessageDelayed(MSG_SHOW_MENUS, MENUS_SHOW_DELAY);
            }
        }
        if (mCurrpen != null) {
            mCurrpen.onTouch(event);
            // The preview view sees multi-touch and every non-move event, so pinch and pan still
            // work while single-finger moves draw.
            if (event.getPointerCount() > 1 || event.getAction() != MotionEvent.ACTION_MOVE) {
                mPreviewView.onTouch(oriEvent);
            }
            mContext.requestRender();

            return true;
        }


        return false;
    }

    /**
     * At touch-down decides whether the finger is on the panel's drag area or its exit button;
     * otherwise each event samples the screenshot under the finger.
     */
    private void handleSpoidTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mIsSpoidDragging = false;
            ViewGroup spoidParent = (ViewGroup) mColorPickerLayout.findViewById(R.id.color_picker_spoid);
            View spoidDragBtn = spoidParent.findViewById(R.id.doodle_spoid_drag_btn);
            Rect spoidRect = new Rect();
            spoidDragBtn.getLocalVisibleRect(spoidRect);
            Rect rect2 = new Rect();
            spoidParent.findViewById(R.id.doodle_spoid_icon).getLocalVisibleRect(rect2);

            spoidRect.union(rect2);
            spoidRect.offset(spoidParent.getLeft(), spoidParent.getTop());
            // The drag area is the union of the drag handle and icon, widened to the right by 1.5
            // times its width and to twice its height around its centre.
            Rect rect = new Rect(spoidRect.left, (int) (spoidRect.centerY() - spoidRect.height()), (int) (spoidRect.right + 1.5f * spoidRect.width()), (int) (spoidRect.centerY() + spoidRect.height()));
            if (rect.contains((int) event.getX(), (int) event.getY())) {
                mSpoidStartX = (int) (event.getX() - spoidParent.getLeft());
                mSpoidStartY = (int) (event.getY() - spoidParent.getTop());
                mIsSpoidDragging = true;
            }
            // The preview rect is saved at touch-down so the whole gesture samples against the
            // same mapping.
            mSpoidRect.set(mPreviewView.getPreviewRect());
            mSpoidCircle = mColorPickerLayout.findViewById(R.id.doodle_spoid_circle);

            rect = new Rect();
            View exitBtn = spoidParent.findViewById(R.id.doodle_spoid_exit_btn);
            rect = new Rect(exitBtn.getLeft(), 0, exitBtn.getLeft() + exitBtn.getWidth(), exitBtn.getHeight());
            rect.offset(spoidParent.getLeft(), spoidParent.getTop());

            //enlarge the touch area around the exit button
            rect = new Rect(rect.centerX() - rect.width(), (int) (rect.centerY() - rect.height()), (int) (rect.centerX() + rect.width()), (int) (rect.centerY() + rect.height()));
            if (rect.contains((int) event.getX(), (int) event.getY())) {
                hideSpoid();
                mIsSpoidDragging = true;
            }
        }
        if (mIsSpoidDragging) {
            int x = (int) (event.getX() - mSpoidStartX);
            int y = (int) (event.getY() - mSpoidStartY);

            ViewGroup spoidParent = (ViewGroup) mColorPickerLayout.findViewById(R.id.color_picker_spoid);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) spoidParent.getLayoutParams();
            // The dragged panel stays below the sub action bar and inside the surface, using the
            // finger offset saved at touch-down.
            params.topMargin = Math.max(mContext.getResources().getDimensionPixelSize(R.dimen.sub_actionbar_height), y);
            params.leftMargin = Math.min(mContext.getSurfaceWidth() - spoidParent.getWidth(), x);
            params.leftMargin = Math.max(0, params.leftMargin);
            params.topMargin = Math.min(mContext.getSurfaceHeight() - spoidParent.getHeight(), params.topMargin);
            spoidParent.setLayoutParams(params);
        } else if (mScreenShot != null) {
            float xRatio = (event.getX() - mSpoidRect.left) / (mSpoidRect.width());
            // y is flipped because the capture keeps GL's bottom-up row order. In a 1000 px
            // preview starting at 0, x = 250 reads column 0.25 of the screenshot width, clamped to
            // the last column.
            float yRatio = 1f - (event.getY() - mSpoidRect.top) / (mSpoidRect.height());
            if (xRatio >= 0 && xRatio <= 1 && yRatio >= 0 && yRatio <= 1) {
                int color = mScreenShot.getPixel(Math.min((int) (xRatio * mScreenShot.getWidth()), mScreenShot.getWidth() - 1),
                        Math.min((int) (yRatio * mScreenShot.getHeight()), mScreenShot.getHeight() - 1));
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


                // Moves the palette marker to the spot closest to the sampled color, so leaving
                // spoid mode shows a consistent picker.
                updateSpoidColor(mNewColor);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mIsSpoidDragging = false;
        }
    }

    /**
     * Previous touch point for hasStroke, passed to the stroke hit test as the segment start.
     */
    private int mSPenTouchPrevX;
    private int mSpenTouchPrevY;
    private boolean mIsSpoidDragging = false;
    /**
     * Preview rect captured at spoid touch-down for mapping touches to screenshot pixels.
     */
    private RectF mSpoidRect = new RectF();


    // S Pen side-button actions (211 down, 213 move, 212/214 up) erase temporarily
    private boolean handleSpenTouchNew(MotionEvent event) {
        // Stylus side-button down switches to the eraser after remembering the pen; move and up
        // are rewritten to standard actions so the eraser handles them as a normal gesture.
        if (event.getAction() == 211 || event.getAction() == 213 || event.getAction() == 214 || event.getAction() == 212) {
            if (event.getAction() == 211) {

                event.setAction(MotionEvent.ACTION_DOWN);
                mLastPenId = mCurrpen.getId();
                setPen(100);
            } else if (event.getAction() == 213) {
                event.setAction(MotionEvent.ACTION_MOVE);
            } else if (event.getAction() == 214 || event.getAction() == 212) {
                event.setAction(MotionEvent.ACTION_UP);
                // Unless the eraser was already the saved pen, the color bar is tagged FALSE
                // before the pen is restored.
                if (mLastPenId != 100) {
                    mColorPickerBar.setTag(Boolean.FALSE);
                }
                // The pen switch back runs later on the UI thread after waiting up to 200 ms on
                // this object's monitor. wait releases the lock, so draw() is not held up
                // meanwhile.
                mDoodleLayoutParent.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (Drawing.this) {
                            try {
                                Drawing.this.wait(200);
                            } catch (InterruptedException e) {
                                Log.e(TAG, e.getMessage(), e);
                            }
                            setPen(mLastPenId);
                        }
                    }

                });
                return false;
            }
        }
        return false;
    }

    private final View.OnLongClickListener mUndoLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(final View v) {
            // A long press repeats undo while the button stays pressed and enabled. A step is
            // skipped, and a render requested, while strokes the last step brought back still lack
            // textures; calligraphy and normal-pen strokes never block.
            if (v.isPressed() && v.isEnabled()) {
                mAddedStrokes.clear();
                mUndoRedoLongClickHandler.post(new Runnable() {
                    public void run() {
                        if (v.isPressed() && v.isEnabled()) {
                            mUndoRedoLongClicked = true;
                            boolean texturesReady = true;
                            for (Stroke stroke : mAddedStrokes) {
                                if (!stroke.isTextureReady() && !(stroke instanceof CalligraphyStroke) && stroke.getPen().getId() != 1) {
                                    texturesReady = false;
                                    break;
                                }
                            }
                            if (texturesReady) {
                                Log.i(TAG, "Textures are fine...");
                                mAddedStrokes.clear();
                                v.performClick();
                            } else {
                                mContext.requestRender();
                                Log.i(TAG, "Textures not loaded.. skipping.");
                            }
                            // Repeat pacing: 40 ms minus the time since the last undo, at least 15
                            // ms. An undo 10 ms ago gives 30 ms; one 50 ms ago gives 15 ms.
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

    private final View.OnLongClickListener mRedoLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(final View v) {
            if (v.isPressed() && v.isEnabled()) {
                mAddedStrokes.clear();
                mUndoRedoLongClickHandler.post(new Runnable() {
                    public void run() {
                        if (v.isPressed() && v.isEnabled()) {
                            mUndoRedoLongClicked = true;
                            boolean texturesReady = true;
                            for (Stroke stroke : mAddedStrokes) {
                                // Same as undo, but only strokes still in the list can block a
                                // step.
                                if (!stroke.isTextureReady() && mStrokes.contains(stroke) && !(stroke instanceof CalligraphyStroke) && stroke.getPen().getId() != 1) {
                                    texturesReady = false;
                                    break;
                                }
                            }
                            if (texturesReady) {
                                Log.i(TAG, "Textures are fine...");
                                mAddedStrokes.clear();
                                v.performClick();
                            } else {
                                mContext.requestRender();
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
     * True while the menus are shown or fading in; the touch handler reads it to decide which
     * message to send.
     */
    private boolean mIsMenuShown = true;
    private Handler mMenuHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_MENUS) {
                // Duplicate pending messages of the same kind are removed so one fade runs per
                // request.
                removeMessages(MSG_HIDE_MENUS);

                hideMenus();
            } else if (msg.what == MSG_SHOW_MENUS) {
                removeMessages(MSG_SHOW_MENUS);
                showMenus();
            }
        }
    };


    /**
     * The flag is true only during setState and only when a 360 viewer is present, so any draw()
     * in that window skips the scissor.
     */
    public void onDrawingClick(Bitmap bitmap) {
        if (mStateManager.getSuperImpose() != null && mStateManager.getSuperImpose().getViewer360() != null) {
            mInStateTransition = true;
        }
        mStateManager.setState(AppState.STATE_DRAWING);
        mInStateTransition = false;
    }

    /**
     * Both bitmaps are recycled and cleared; getScreenShot will capture again on the next request.
     */
    public void cleanUp() {
        if (mScreenShot != null && !mScreenShot.isRecycled()) {
            mScreenShot.recycle();
        }
        mScreenShot = null;
        if (mEraserBitmap != null && !mEraserBitmap.isRecycled()) {
            mEraserBitmap.recycle();
        }
        mEraserBitmap = null;
    }

    public void freeResourcesAfterDrawing() {
        if (mCurrpen != null) {
            mCurrpen.savePrefs();
        }
    }

    public void setBitmap(Bitmap bm) {

    }

    /**
     * After undo or redo, calligraphy strokes and normal-pen strokes (id 1) rebuild their render
     * data; other strokes are left alone.
     */
    private void refreshStrokes(ArrayList<Stroke> strokes) {
        for (Stroke s : strokes) {
            if (s instanceof CalligraphyStroke) {
                ((CalligraphyStroke) s).refreshAfterUndoRedo();
            } else {
                if (s.getPen() != null && s.getPen().getId() == 1) {
                    ((NormalStroke) s).refreshAfterUndoRedo();
                }
            }
        }
    }

    public void undo() {
        // Stamped before the step so the long-press repeater can pace the next one.
        mUndoTime = SystemClock.uptimeMillis();
        if (mHistoryManager != null) {
            HistoryManager.HistoryItem item = mHistoryManager.undo();
            refreshStrokes(item.getDoodleStrokes());
            updateStrokes(item.getDoodleStrokes());
            updateUndoRedo();
            mContext.requestRender();
        }
    }

    /**
     * Replaces mStrokes with a history snapshot. Mosaic strokes above a removed or returned stroke
     * whose rect overlaps it are refreshed, since a mosaic renders from what lies beneath it.
     */
    private void updateStrokes(ArrayList<Stroke> newStrokes) {
        ArrayList<Stroke> mosaicsToRefresh = new ArrayList<Stroke>();
        ArrayList<Stroke> addedStrokes = new ArrayList<Stroke>();
        ArrayList<Stroke> removedStrokes = new ArrayList<Stroke>();
        for (Stroke s : newStrokes) {
            if (!mStrokes.contains(s)) {
                addedStrokes.add(s);
            }
        }
        for (Stroke s : mStrokes) {
            if (!newStrokes.contains(s)) {
                removedStrokes.add(s);
            }
        }
        mosaicsToRefresh.clear();
        // Indices of removed strokes are looked up in the old list, which is why this runs before
        // the swap.
        for (Stroke newStroke : removedStrokes) {
            int index = mStrokes.indexOf(newStroke);
            for (int i = index + 1; i < mStrokes.size(); i++) {
                // Only strokes with a mosaic id other than -1 are considered, and only where their
                // stored rects intersect.
                if (mStrokes.get(i).getSaveInfo() != null && mStrokes.get(i).getSaveInfo().getMosaicId() != -1 && new RectF(mStrokes.get(i).getSaveInfo().getRect()).intersect(newStroke.getSaveInfo().getRect())) {
                    if (!mosaicsToRefresh.contains(mStrokes.get(i))) {
                        mosaicsToRefresh.add(mStrokes.get(i));
                    }
                }
            }

        }
        mAddedStrokes.clear();
        // Returned strokes reset their state and are recorded so the long-press repeaters can wait
        // for their textures.
        for (Stroke newStroke : addedStrokes) {
            newStroke.reset();
            mAddedStrokes.add(newStroke);
        }

        // The swap takes the instance lock so draw() never sees a half-built list.
        synchronized (this) {
            mStrokes.clear();
            mStrokes.addAll(newStrokes);
        }
        for (Stroke newStroke : addedStrokes) {
            int index = mStrokes.indexOf(newStroke);
            for (int i = index + 1; i < mStrokes.size(); i++) {
                if (mStrokes.get(i).getSaveInfo() != null && mStrokes.get(i).getSaveInfo().getMosaicId() != -1 && new RectF(mStrokes.get(i).getSaveInfo().getRect()).intersect(newStroke.getSaveInfo().getRect())) {
                    if (!mosaicsToRefresh.contains(mStrokes.get(i)) && !addedStrokes.contains(mStrokes.get(i))) {
                        mosaicsToRefresh.add(mStrokes.get(i));
                    }
                }
            }
            // A returned mosaic stroke is refreshed itself, not only the mosaics above it.
            if (newStroke.getPen().getId() == 3) {
                mosaicsToRefresh.add(newStroke);
            }
        }
        for (Stroke s : mosaicsToRefresh) {
            if (s instanceof TextureStroke) {
                ((TextureStroke) s).refresh();
            }
        }
        // Mosaic and eraser pens drop their resources after the list changes.
        if (mPens.containsKey(3)) {
            mPens.get(3).release();
        }
        if (mPens.containsKey(100)) {
            mPens.get(100).release();
        }
        mContext.requestRender();
    }

    public void redo() {
        mRedoTime = SystemClock.uptimeMillis();
        if (mHistoryManager != null) {
            HistoryManager.HistoryItem item = mHistoryManager.redo();
            refreshStrokes(item.getDoodleStrokes());
            updateStrokes(item.getDoodleStrokes());

            updateUndoRedo();
            mContext.requestRender();
        }
    }

    public void setClipInfo(ClipInfo clipInfo) {
        updateMosaicBar(clipInfo);
    }

    /**
     * While the picker is open, action-bar touches go to it; otherwise they draw.
     */
    public void onActionBarTouch(MotionEvent event) {
        if (mColorPickerLayout != null && mColorPickerLayout.getVisibility() == View.VISIBLE) {
            mColorPickerLayout.dispatchTouchEvent(event);
        } else {
            onTouchEvent(event);
        }
    }

    public int getPreviewTextureId() {
        return mPreviewView.getCurrentTextureId();
    }

    @Override
    public void enablePinch(boolean enable, boolean enable2) {
    }

    @Override
    public Matrix getPinchMatrix() {
        return mPreviewView.getPinchMatrix();
    }

    /**
     * Hover events reach the picker only while it is open.
     */
    public void onActionBarHover(MotionEvent event) {
        if (mColorPickerLayout != null && mColorPickerLayout.getVisibility() == View.VISIBLE) {
            ((Doodle.CustomScrollView) mColorPickerLayout).forceDispatchHoverEvent(event);
        }
    }

    @Override
    public void applyScissor() {
        mPreviewView.applyScissor();
    }

    @Override
    public float[] getPinchMatrixGL() {
        return mPreviewView.getPinchMatrixGL();
    }

    public boolean isExited() {
        return mIsExited;
    }


    /**
     * Applies a pen by name only after initUI; names that PenConstants.getPenId maps to -1 are
     * ignored.
     */
    public void applyPenType(String data) {
        if (mUiInitialised) {
            int penId = PenConstants.getPenId(data);
            if (penId != -1) {
                setPen(penId);
            }
        }
    }


    /**
     * Named colors apply only to pens 1, 4 and 5, which use the normal palette; unknown names map
     * to -1 and are ignored.
     */
    public void applyPenColor(String data) {
        if (mUiInitialised && mCurrpen != null && (mCurrpen.getId() == 1 || mCurrpen.getId() == 4 || mCurrpen.getId() == 5)) {
            int color = PenConstants.getColorIndex(data);
            if (color != -1) {
                mCurrpen.setStrokeColor(mColorPickerBar.getNormalColor(color), color);
                updateStrokeButton();
                updateUI(color, mColorPickerBar.getNormalColor(color), mCurrpen.getStrokeSize());
            }
        }
    }

    @Override
    public int getCurrentPenId() {
        return mCurrpen != null ? mCurrpen.getId() : -1;
    }

    /**
     * Only these two command strings do anything; they act like tapping the pen and undo buttons.
     */
    public void openSubModeDrawing(String str) {
        switch (str) {
            case "SimpleEditoDrawSelectPen":
                onClick(R.id.sub_btn_drawing_pen);
                break;
            case "SimpleEditorDoodleUndo":
                onClick(R.id.sub_btn_drawing_undo);
                break;
        }

    }

    @Override
    public ArrayList<Stroke> getStrokes() {
        return mStrokes;
    }

    @Override
    public int getMainState() {
        return mStateManager.getMainState();
    }

    /**
     * Pens push their saved picker state here when they become active, and the markers move to
     * match.
     */
    @Override
    public void updatePickerInfo(float mPickerPosX, float mPickerPosY, float mGradientPos) {
        this.mPickerPosX = mPickerPosX;
        this.mPickerPosY = mPickerPosY;
        this.mGradientPos = mGradientPos;
        updatePickerIcons();
    }

    @Override
    public long getSurfaceUpdateTime() {
        return mSurfaceUpdateTime;
    }

    @Override
    public int getPx(float numDp) {
        // dp to px, rounded: at density 2.75, 10 dp gives 27.5, which rounds to 28.
        return Math.round(mContext.getResources().getDisplayMetrics().density * numDp);
    }

    @Override
    public void resetScreenshot() {
        // Only drops the reference; the next getScreenShot captures again.
        this.mScreenShot = null;
    }

    @Override
    public Bitmap getScreenShot() {
        // Returns null while the layer manager is missing or exiting, so callers must handle null.
        if (mLayerManager == null || mLayerManager.isExiting()) {
            return null;
        }
        if (mScreenShot == null) {
            // The flag is set before the render request so the next GL frame sees it. Calling this
            // on the GL thread would block the thread that has to do the capture.
            mPrepareScreenShot = true;
            Log.i(TAG, "mPrepareScreenShot :: " + mPrepareScreenShot + ", thread is " + Thread.currentThread().getName());
            mContext.requestRender();

            // Wait until the GL thread has captured the screenshot in draw()
            synchronized (mDoodleLayoutParent) {
                try {
                    Log.i(TAG, "Waiting.....");
                    // The flag is checked again under the monitor, so a capture that finished
                    // before the lock was taken does not leave the caller waiting.
                    if (mPrepareScreenShot) {
                        mContext.requestRender();
                        mDoodleLayoutParent.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
        return mScreenShot;
    }

    /**
     * Runs on the GL thread from draw(), which holds the lock on mDoodleLayoutParent, so the
     * waiter in getScreenShot sees the flag cleared only once the capture is done. The flag is
     * cleared first so the nested draw() does not capture again. Pinch is turned off and a frame is redrawn so the
     * capture shows the unzoomed preview; pinch is then turned back on and the frame redrawn
     * again.
     */
    private void prepareScreenShot() {
        mPrepareScreenShot = false;

        Log.i(TAG, "********************** prepareScreenShot ************************");
        long t = System.currentTimeMillis();
        mPreviewView.enablePinch(false, false);
        mContext.onDrawFrame(null);
        // glReadPixels counts rows from the bottom, so the y origin is height minus bottom; with
        // height 2000 and a rect from 500 to 1500 that is 500, for 1000 rows.
        int surfaceHeight = mContext.getScreenHeight();
        RectF r = getPreviewRect();
        int left = (int) r.left;
        int top = (int) r.top;
        int right = (int) r.right;
        int bottom = (int) r.bottom;
        // Right and bottom are clamped to the last screen pixel.
        if (right > (mContext.getScreenWidth() - 1)) {
            right = mContext.getScreenWidth() - 1;
        }
        if (bottom > (mContext.getScreenHeight() - 1)) {
            bottom = mContext.getScreenHeight() - 1;
        }
        Rect captureRect = new Rect(left, top, right, bottom);
        ByteBuffer screenData = ByteBuffer.allocateDirect(captureRect.width() * captureRect.height() * 4);
        screenData.order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(captureRect.left, surfaceHeight - captureRect.bottom, captureRect.width(), captureRect.height(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, screenData);

        if (captureRect.width() > 0 && captureRect.height() > 0) {
            mScreenShot = Bitmap.createBitmap(captureRect.width(), captureRect.height(), Bitmap.Config.ARGB_8888);
            screenData.rewind();
            mScreenShot.copyPixelsFromBuffer(screenData);
            // Scaled to about 2048 * 1024 pixels either way; a 1000x1000 capture gets factor
            // sqrt(2.097152), about 1.448, so it grows to 1448x1448.
            int MAX_PIXELS = 2048 * 1024;
            double factor = Math.sqrt(((float) MAX_PIXELS) / (captureRect.width() * captureRect.height()));
            int bmpWidth = (int) (captureRect.width() * factor);
            int bmpHeight = (int) (captureRect.height() * factor);
            if (mScreenShot != null) {
                mScreenShot = Bitmap.createScaledBitmap(mScreenShot, bmpWidth, bmpHeight, true);
            }
        }
        Log.i(TAG, "Screenshot time:: " + (System.currentTimeMillis() - t) + " ms");
        // Pinch is restored and the frame drawn again so the visible preview returns to its zoom.
        mPreviewView.enablePinch(true, false);
        mContext.onDrawFrame(null);
    }

    @Override
    public int getStickerMargin() {
        // Sticker margin of 10 dp; onExit uses it in the glow handle factors.
        return getPx(10);
    }

    /**
     * After a crop change, mosaic strokes under the new crop are refreshed so they re-render from
     * the new content.
     */
    public void updateEffectedMosaics(ClipInfo screenClipInfo) {
        RectF newCut = new RectF(screenClipInfo.getCenterX() - screenClipInfo.getWidth() / 2f, screenClipInfo.getCenterY() - screenClipInfo.getHeight() / 2f, screenClipInfo.getCenterX() + screenClipInfo.getWidth() / 2f,
                screenClipInfo.getCenterY() + screenClipInfo.getHeight() / 2f);
        Matrix mat = new Matrix();
        // The crop rect is rotated by the straighten angle around its centre, and mapRect keeps
        // the axis-aligned bounds of the result.
        mat.postRotate(screenClipInfo.getStraighten(), screenClipInfo.getCenterX(), screenClipInfo.getCenterY());
        mat.mapRect(newCut);
        RectF fitRect = mPreviewView.getPreviewRect();
        // Bounds as fractions of the preview; with preview left 100 and width 800, a cut left edge
        // at 300 becomes 0.25.
        RectF cutBounds = new RectF((newCut.left - fitRect.left) / fitRect.width(), (newCut.top - fitRect.top) / fitRect.height(), (newCut.right - fitRect.left) / fitRect.width(), (newCut.bottom - fitRect.top) / fitRect.height());
        for (Stroke s : mStrokes) {
            if (s.getSaveInfo() != null && s.getSaveInfo().getMosaicId() != -1 && new RectF(s.getSaveInfo().getRect()).intersect(cutBounds)) {
                ((TextureStroke) s).refresh();
            }
        }
    }

    @Override
    public boolean isUndoRedoLongClicked() {
        return mUndoRedoLongClicked;
    }

    @Override
    public boolean hasStroke(float x, float y, float size, boolean isDown) {

        // On touch-down the previous point is the current one, so the first test covers a single
        // point.
        if (isDown) {
            mSPenTouchPrevX = Math.round(x);
            mSpenTouchPrevY = Math.round(y);
        }
        int prevX = mSPenTouchPrevX, prevY = mSpenTouchPrevY;
        mSPenTouchPrevX = Math.round(x);
        mSpenTouchPrevY = Math.round(y);

        // Test eight points around the touch circle against every non-eraser stroke, newest first
        for (int i = mStrokes.size() - 1; i >= 0; i--) {
            Stroke s = mStrokes.get(i);
            if (s.getPen().getId() != 100) {
                for (int angle = 0; angle < 8; angle++) {
                    // Eight points at 45-degree steps on a circle of radius size / 2; size 20 at
                    // (100, 100) tests (110, 100), (107, 107), (100, 110) and so on. Eraser
                    // strokes are skipped.
                    double theta = 2 * Math.PI * angle / 8;
                    int x1 = (int) (x + size * 0.5f * Math.cos(theta));
                    int y1 = (int) (y + size * 0.5f * Math.sin(theta));
                    if (mStrokes.get(i).isTouched(x1, y1, prevX, prevY)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * 1280 * 720 = 921,600 pixels with more than 35 strokes or when Utils.isMassModel reports
     * true; 1920 * 1080 = 2,073,600 otherwise.
     */
    public int getMaxBmpResolution() {
        return (mStrokes.size() > 35 || Utils.isMassModel()) ? (HD_WIDTH * HD_HEIGHT) : (FULL_HD_WIDTH * FULL_HD_HEIGHT);
    }
}
