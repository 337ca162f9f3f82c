/*
 * Runs the tone editing mode: seek-bar, button, temperature and touch callbacks change brightness,
 * exposure, contrast, saturation, hue, white balance, auto enhance and a colour-mono
 * pick-and-erase set, and every change is rendered by applyTone on one background HandlerThread
 * into the preview output buffer. The inner MonoInfo holds the picked colours, an undoable list of
 * erase strokes, and a per-pixel mask recording which stroke last covered each pixel. init must
 * run before any render, because it creates the handler, the mono buffers and the MonoInfo. doDone
 * copies the toned preview into the preview base, records history and queues the same pipeline at
 * full size on the original image. doCancel puts the unedited preview back.
 */
package com.sec.android.mimage.photoretouching.lpe.states;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.lpe.core.HistoryEvent;
import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import com.sec.android.mimage.photoretouching.lpe.core.OriginalThreadManager;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLHistogram;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLPreviewView;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLWindow;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLZoomAndPickColor;
import com.sec.android.mimage.photoretouching.lpe.layer.LayerManager;
import com.sec.android.mimage.photoretouching.lpe.util.ActionBarManager;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.DialogManager;
import com.sec.android.mimage.photoretouching.lpe.util.FileHandler;
import com.sec.android.mimage.photoretouching.lpe.util.HistoryManager;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.lpe.view.CustomSeekBar;
import com.sec.android.mimage.photoretouching.lpe.view.TemperatureSeekBar;

import java.util.ArrayList;
import java.util.Arrays;

public class Tone extends AppState implements
        GLWindow.WindowListener, TemperatureSeekBar.TemperatureSeekBarListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Tag string kept with the class.
     */
    private static final String TAG = "PEDIT_Tone";
    /**
     * Neutral value for every tone slider: a setting equal to 50 skips its stage in applyTone, and
     * the seek bar shows the stored value minus 50, so neutral reads as 0.
     */
    private static final int DEFAULT_TONE_SUB_MODE_VALUE = 50;
    /**
     * White-balance mode meaning none chosen; the real modes 0 to 5 pair with the states 2081 to
     * 2086.
     */
    private static final int DEFAULT_WB_MODE = -1;
    /**
     * Step added or taken away by the previous and next temperature buttons.
     */
    private static final int TEMPERATURE_CHANGE_LEVEL = 100;
    /**
     * Auto enhance runs only when width and height are both strictly between 32 and 6000; a 32 by
     * 4000 image is skipped.
     */
    private static final int AUTO_ENHANCE_MIN_WIDTH = 32;
    private static final int AUTO_ENHANCE_MIN_HEIGHT = 32;
    private static final int AUTO_ENHANCE_MAX_WIDTH = 6000;
    private static final int AUTO_ENHANCE_MAX_HEIGHT = 6000;
    /**
     * The mono seek bar runs from 0 to 90 and starts at 45; onProgressChange adds 10 to its
     * progress to get the erase radius, and init starts mEraseSize at 50.
     */
    private static final int MAX_PROCESS_ERASE_SIZE_VALUE = 90;
    private static final int MIN_ERASE_SIZE_VALUE = 10;
    private static final int DEFAULT_ERASE_SIZE_VALUE = 50;
    /**
     * Stays true until a picker touch lands inside the image; init sets it back to true.
     */
    private boolean isNotSelectColor = true;
    /**
     * Holds the value for 2052, 2053, 2064 and any other state that falls to the default branch of
     * onProgressChange; it is not passed to applyTone.
     */
    private int mProgress;
    private int mExposure;
    private int mHue;
    /**
     * Either -1 or a mode index 0 to 5: index 0 uses the automatic balance, 1 to 4 use fixed
     * temperatures from Constants, and 5 uses mWBTemperature.
     */
    private int mWBMode;
    /**
     * Custom temperature, set to 5500 by init and changed by the temperature bar or the step
     * buttons.
     */
    private int mWBTemperature;
    private int mBrightness;
    private int mContrast;
    private int mSaturation;

    /**
     * Set when state 2054 is entered; only init clears it.
     */
    private boolean isAutoEnhanceApplied;
    private View mSpotColortextView;

    /**
     * Handler on the tone worker thread; every render is posted here, and each poster first drops
     * pending jobs so only the newest settings get drawn.
     */
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    private GLPreviewView mPreviewView;
    private GLHistogram mHistogram;
    private GLZoomAndPickColor mGLZoomAndPickColor;
    private TemperatureSeekBar mTemperatureSeekBar;
    private LinearLayout mPrevTemperatureBtn;
    private LinearLayout mNextTemperatureBtn;

    /**
     * Last finger position in screen pixels; each erase move draws a segment from here to the new
     * point.
     */
    int mPrevX, mPrevY;
    /**
     * Becomes false on a touch-down outside the preview rect, so the move and lift handling ignore
     * the rest of that gesture.
     */
    boolean mTouchInSideImage = true;

    private float mColorPickerMargin = 0;

    private CustomSeekBar mMonoSeekbar;
    /**
     * Loupe size in pixels; both it and the margin are reloaded from resources on each picker
     * touch.
     */
    private int VIEW_PICK_COLOR_SIZE = 500;
    private View mMonoSeekParenrLayout;

    /**
     * Copy of MonoInfo.eraseColor taken before each Engine.updateColorList call.
     */
    private int mEraseColor;
    private View mRootView;

    /**
     * Created anew by each init call and sized to the preview of that moment.
     */
    private MonoInfo mMonoInfo;

    /**
     * Plain pair of integer coordinates; its constructor is private, so only Tone and its nested
     * classes can build one.
     */
    public class LocationXY {
        public int x, y;

        private LocationXY(int x, int y) {
            super();
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Preview with every tone setting except mono, built by applyExceptMono on entering state
     * 2096; getImage cuts the loupe picture from it, so it must be the preview width times height.
     */
    public int[] mInputImageForMono;
    /**
     * Offset added to every erase stamp and to the step limit given to Engine.controlColorMono; it
     * is zero, so stroke index plus one is used as is.
     */
    private int BASE = 0;
    /**
     * Holds the last count returned by Engine.controlColorMono.
     */
    private int mNumberOfZoneChange = 0;
    /**
     * Sum of the counts from Engine.updateMaskErase over the current stroke; a stroke that ends
     * with zero drops its erase step on lift.
     */
    private int totalCountErase = 0;

    /**
     * Colour-mono state: colorList is the picked colours, eraseColor the colour chosen for
     * removal, eraseList one entry per erase stroke whose value equals its index, currentErase the
     * index of the newest live stroke or -1, and maskbuffer one int per preview pixel holding the
     * stamp of the stroke that last covered it.
     */
    public class MonoInfo {
        public int eraseColor;
        public ArrayList<Integer> eraseList = new ArrayList<Integer>();
        public ArrayList<Integer> colorList = new ArrayList<Integer>();
        /**
         * Sized from the preview when the object is built, so it only matches while the preview
         * size stays the same; reset rebuilds it at the current size.
         */
        public int[] maskbuffer = new int[
                mLayerManager.getImageData().getPreviewWidth()
                        * mLayerManager.getImageData().getPreviewHeight()];
        public int currentErase = -1;

        public MonoInfo() {
            super();
            // New Java arrays already hold zero; zero is the value no stroke writes, since stamps
            // start at 1.
            Arrays.fill(maskbuffer, 0);
        }

        /**
         * Steps back one stroke without touching maskbuffer: only currentErase drops, and
         * applyColorMono passes currentErase + 1 as the step limit, so the queued render uses the
         * lower limit. Example: two strokes and currentErase 1 give 0 and enable redo; one more
         * undo gives -1 and disables undo; a further call does nothing.
         */
        public void undo() {
            if ((currentErase >= 0) && (currentErase <= eraseList.size() - 1)) {
                currentErase--;
                setEnableRedo(true);

                if (currentErase < 0) {
                    setEnableUndo(false);
                }
                applyPreview();
            }
        }

        /**
         * Moves forward while a later stroke still exists in eraseList; landing on the last index
         * turns redo off. Example: two strokes and currentErase 0 give 1, the last index, so redo
         * is disabled and undo enabled.
         */
        public void redo() {
            if (currentErase < eraseList.size() - 1) {
                currentErase++;
                setEnableUndo(true);
                if (currentErase == eraseList.size() - 1) {
                    setEnableRedo(false);
                }

                applyPreview();
            }
        }

        /**
         * Overwrites the newest colour, so a drag keeps refining the colour added at touch-down;
         * on an empty list nothing happens.
         */
        public void updateColor(int color) {
            if (colorList.size() > 0) {
                colorList.set(colorList.size() - 1, color);
            }
        }

        /**
         * Adds a colour slot at touch-down; undo and redo are switched off and both eraser buttons
         * on, since a colour now exists to erase.
         */
        public void addColor(int color) {
            erased = false;
            colorList.add(color);
            setEnableUndo(false);
            setEnableRedo(false);
            setEnableErase(true);
        }

        /**
         * Only stores the colour; removal from colorList happens when the finger lifts in state
         * 2098.
         */
        public void updateEraseColor(int color) {
            eraseColor = color;
        }

        /**
         * Pushes a new erase stroke after cutting away any redo tail. Example: strokes [0, 1, 2]
         * after two undos have currentErase 0; the loop drops 2 and 1, currentErase becomes 1, the
         * list becomes [0, 1], and mask stamps 2 and 3 left by the dropped strokes are cleared.
         */
        public void addErase() {
            boolean needToDelete = false;
            // Removes every stroke past currentErase; with nothing undone the loop does not run
            // and the mask scan below is skipped.
            while (currentErase < eraseList.size() - 1) {
                eraseList.remove(eraseList.size() - 1);
                needToDelete = true;
            }

            // Because the list was first cut to currentErase + 1 entries, the added value equals
            // its own index.
            currentErase++;
            eraseList.add(currentErase);
            setEnableUndo(true);
            setEnableRedo(false);
            // Dropped strokes wrote stamps of index + 1 + BASE, so any stamp at or above the new
            // list size came from a removed stroke and is reset to zero; the new stroke has drawn
            // nothing yet.
            if (needToDelete) {
                int w = mLayerManager.getImageData().getPreviewWidth();
                int h = mLayerManager.getImageData().getPreviewHeight();

                for (int i = 0; i < h; i++) {
                    for (int j = 0; j < w; j++) {
                        if (maskbuffer[i * w + j] >= eraseList.size()) {
                            maskbuffer[i * w + j] = 0;
                        }
                    }
                }
            }
        }

        /**
         * Empties colours and strokes, sets currentErase back to none and allocates a zeroed mask
         * sized to the current preview.
         */
        public void reset() {
            eraseList = new ArrayList<Integer>();
            colorList = new ArrayList<Integer>();
            currentErase = -1;
            maskbuffer = null;

            maskbuffer = new int[
                    mLayerManager.getImageData().getPreviewWidth()
                            * mLayerManager.getImageData().getPreviewHeight()];
            Arrays.fill(maskbuffer, 0);
        }

        /**
         * Draws the segment from (mPrevX, mPrevY) to (x2, y2) into maskbuffer with stamp
         * currentErase + 1 + BASE and returns the count from Engine.updateMaskErase, which
         * onTouchEvent uses to decide whether to re-render. w and h are the preview size; both end
         * points are clamped to the on-screen preview rect before being converted to image pixels.
         */
        public int updateMaskBuffer(int w, int h, int x2, int y2, int radius) {

            RectF mPreviewScreenRect = mPreviewView.getPreviewRect();
            x2 = Math.min(Math.max((int) mPreviewScreenRect.left, x2), (int) mPreviewScreenRect.right);
            y2 = Math.min(Math.max((int) mPreviewScreenRect.top, y2), (int) mPreviewScreenRect.bottom);

            // Screen-to-image factor. Example: preview width 2160 and view width 1080 give 2, so a
            // touch at x 600 with the rect's left edge at 60 maps to (600 - 60) * 2 = 1080.
            float scall = mLayerManager
                    .getImageData().getPreviewWidth()
                    / mPreviewView.getWidth();
            int x2_image = (int) ((x2 - mPreviewScreenRect.left) * scall);
            int y2_image = (int) ((y2 - mPreviewScreenRect.top) * scall);

            int x1 = Math.min(Math.max((int) mPreviewScreenRect.left, mPrevX), (int) mPreviewScreenRect.right);
            int y1 = Math.min(Math.max((int) mPreviewScreenRect.top, mPrevY), (int) mPreviewScreenRect.bottom);
            int x1_image = (int) ((x1 - mPreviewScreenRect.left) * scall);
            int y1_image = (int) ((y1 - mPreviewScreenRect.top) * scall);

            // The radius is scaled by the same factor as the points. The stamp is read through
            // mMonoInfo rather than this object; they are the same object when the call comes from
            // onTouchEvent.
            int count = Engine.updateMaskErase(maskbuffer, w, h, x1_image, y1_image,
                    x2_image, y2_image, (int) (radius * scall),
                    mMonoInfo.currentErase + 1 + BASE);
            return count;
        }

        /**
         * Drops the newest stroke entry; on an empty list nothing changes.
         */
        public void deleteLast() {
            if (!eraseList.isEmpty()) {
                eraseList.remove(eraseList.size() - 1);
                currentErase--;
            }
        }

        /**
         * Releases the buffers and lists; any later call that reads them fails, so this must be
         * the last use of the object.
         */
        public void destroy() {
            maskbuffer = null;
            colorList = null;
            eraseList = null;
        }

    }

    /**
     * Registers as state 2048, builds the histogram window as state 2057 with this class as its
     * exit listener, and wires the shared temperature bar and its step buttons.
     */
    public Tone(GLContext context, GLPreviewView previewView, LayerManager layerManager,
            DialogManager dialogManager, ActionBarManager actionBarManager,
            StateManager stateManager, HistoryManager historyManager) {
        super(2048, context, layerManager, dialogManager, actionBarManager,
                stateManager, historyManager);

        mPreviewView = previewView;
        mHistogram = new GLHistogram(mContext, mPreviewView, mLayerManager,
                2057);
        mHistogram.setWindowListener(this);
        initWhiteBalance(stateManager);
    }

    /**
     * Takes the temperature bar from the StateManager and hooks the previous and next buttons
     * found in its parent view; a button missing from that layout is skipped.
     */
    private void initWhiteBalance(StateManager stateManager) {
        mTemperatureSeekBar = stateManager.getTemperatureSeekbar();
        mTemperatureSeekBar.setListener(this);
        mPrevTemperatureBtn = ((LinearLayout) ((ViewGroup) mTemperatureSeekBar.getParent())
                .findViewById(R.id.tone_wb_prev_btn));

        if (mPrevTemperatureBtn != null) {
            mPrevTemperatureBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Example: 2350 becomes 2250 and 2300 stays, so stepping down from 5500 in
                    // steps of 100 stops at 2300.
                    if (mWBTemperature > 2300) {
                        mWBTemperature = mWBTemperature - TEMPERATURE_CHANGE_LEVEL;
                    }
                    // The bar is set even when the value did not change.
                    mTemperatureSeekBar.setProgress(mWBTemperature);
                }
            });
        }

        mNextTemperatureBtn = ((LinearLayout) ((ViewGroup) mTemperatureSeekBar.getParent())
                .findViewById(R.id.tone_wb_next_btn));

        if (mNextTemperatureBtn != null) {
            mNextTemperatureBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Example: stepping up from 5500 reaches 9900 and then 10000, where it stops.
                    if (mWBTemperature < 10000) {
                        mWBTemperature = mWBTemperature + TEMPERATURE_CHANGE_LEVEL;
                    }
                    mTemperatureSeekBar.setProgress(mWBTemperature);
                }
            });
        }
    }

    @Override
    public void init() {
        // Views are looked up inside the activity's native_ui container; the spot colour text is
        // hidden on the first picker touch.
        mRootView = ((Activity) mContext.getAppContext()).findViewById(R.id.native_ui);
        mSpotColortextView = mRootView.findViewById(R.id.spot_color_text);

        ImageData data = mLayerManager.getImageData();
        // The output starts as a copy of the unedited preview, so a done or cancel before any
        // change sees the original pixels.
        System.arraycopy(data.getPreviewBuffer(),
                0, data.getPreviewOutputBuffer(),
                0, data.getPreviewBuffer().length);

        // A worker left from an earlier session is asked to quit before a new one starts; mHandler
        // only exists from here on, so no render can be posted before init.
        if ((mHandlerThread != null) && mHandlerThread.isAlive()) {
            mHandlerThread.quitSafely();
        }
        mHandlerThread = new HandlerThread("tone");
        mHandlerThread.start();

        mHandler = new Handler(mHandlerThread.getLooper());
        // All sliders start neutral, white balance unset, auto enhance off, erase size 50 and the
        // custom temperature 5500.
        mHue = DEFAULT_TONE_SUB_MODE_VALUE;
        mSaturation = DEFAULT_TONE_SUB_MODE_VALUE;
        mContrast = DEFAULT_TONE_SUB_MODE_VALUE;
        mExposure = DEFAULT_TONE_SUB_MODE_VALUE;
        mBrightness = DEFAULT_TONE_SUB_MODE_VALUE;
        mEraseSize = DEFAULT_ERASE_SIZE_VALUE;
        isAutoEnhanceApplied = false;
        mWBMode = DEFAULT_WB_MODE;
        mWBTemperature = 5500;

        // Runs after init returns; the state is checked again at that point, so a state chosen in
        // the meantime is kept.
        mContext.post(new Runnable() {
            @Override
            public void run() {
                if (mCurrState == 2048) {
                    mStateManager.setState(2049);
                }
            }
        });
        // The white-balance menu shows only when the current state lies in 2080 to 2095.
        if (isWhiteBalanceState(mCurrState)) {
            mStateManager.setWBMenuVisibility(true);
        } else {
            mStateManager.setWBMenuVisibility(false);
        }

        // Seek bar set up for the base tone state 2048.
        mStateManager.updateSeekBar(2048);
        mColorPickerArrayList = new ArrayList<Integer>();

        // Filled later by applyExceptMono; sized to the preview so getImage can index it with
        // preview coordinates.
        mInputImageForMono = new int[mLayerManager
                .getImageData().getPreviewWidth()
                * mLayerManager.getImageData().getPreviewHeight()];

        // A fresh MonoInfo, sized to the current preview. A done job still queued keeps the one it
        // was given.
        mMonoInfo = new MonoInfo();

        isNotSelectColor = true;
        mMonoSeekParenrLayout = ((Activity) mContext.getAppContext()).findViewById(R.id.custom_seek_bar_mono_parent);
        mMonoSeekbar = (CustomSeekBar) mMonoSeekParenrLayout.findViewById(R.id.seekbar);

        // Erase size bar from 0 to 90, started in the middle.
        mMonoSeekbar.setMax(MAX_PROCESS_ERASE_SIZE_VALUE);
        mMonoSeekbar.setStateProgress(MAX_PROCESS_ERASE_SIZE_VALUE / 2.0f);

        // Stores the seek bar location on the main thread after init has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                mStateManager.storeSeekbarLocation();
            }
        });

        // Stays false until applyTone finishes a pass.
        isApplyAvailable = false;
    }

    @Override
    public void loadResources() {
    }

    @Override
    synchronized
    public void freeResources() {
        // Synchronized like onSeekUpdate, so a render running through onSeekUpdate finishes before
        // the thread is told to quit; quitSafely still runs messages that are already due.
        if ((mHandlerThread != null) && mHandlerThread.isAlive()) {
            mHandlerThread.quitSafely();
        }
        mStateManager.setSeekVisibility(false);
        mStateManager.setWBMenuVisibility(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the histogram path can return true; the picker path returns false whether it
        // handles the touch or not, and every other state ignores touches.
        boolean result = false;
        if (mCurrState == 2057) {
            result = mHistogram.onTouchEvent(event);
        } else {

            // States 2097, 2098 and 2099 share the loupe and colour handling; only 2099 draws
            // erase strokes.
            if (mCurrState == 2097 ||
                    mCurrState == 2099 ||
                    mCurrState == 2098) {
                float cx = event.getX();
                float cy = event.getY();

                RectF mPreviewScreenRect = mPreviewView.getPreviewRect();
                // These clamped values only place the loupe; hit testing, colour reads and stroke
                // points use the raw event coordinates.
                cx = Math.min(Math.max((int) mPreviewScreenRect.left, cx), (int) mPreviewScreenRect.right);
                cy = Math.min(Math.max((int) mPreviewScreenRect.top, cy), (int) mPreviewScreenRect.bottom);

                // Re-read on every event so the loupe follows the current resources.
                VIEW_PICK_COLOR_SIZE = mContext.getResources().getDimensionPixelSize(R.dimen.pick_color_size);
                mColorPickerMargin = mContext.getResources().getDimensionPixelSize(R.dimen.spot_color_picker_margin);

                // The loupe is centred on the finger and sits above it when there is room.
                // Example: size 500, margin 40, cy 800 give y1 = 800 - 540 = 260 and y2 760; cy
                // 300 gives y1 = 340 and y2 840, below the finger.
                float x1 = cx - (VIEW_PICK_COLOR_SIZE / 2.0f);
                float y1;
                if (cy > VIEW_PICK_COLOR_SIZE) {
                    y1 = cy - (VIEW_PICK_COLOR_SIZE + mColorPickerMargin);
                } else {
                    y1 = cy + mColorPickerMargin;
                }

                float x2 = x1 + VIEW_PICK_COLOR_SIZE;
                float y2 = y1 + VIEW_PICK_COLOR_SIZE;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Right and bottom edges are exclusive here, one pixel inside the rect; a
                        // down outside marks the gesture so move and lift ignore it.
                        if (event.getX() < mPreviewScreenRect.left
                                || event.getX() > ((int) mPreviewScreenRect.right) - 1
                                || event.getY() < mPreviewScreenRect.top
                                || event.getY() > mPreviewScreenRect.bottom
                                - 1) {
                            mTouchInSideImage = false;
                            return false;
                        }
                        mTouchInSideImage = true;
                        isNotSelectColor = false;
                        mSpotColortextView.setVisibility(View.GONE);
                        // The loupe is built on the first pick and reused for later ones.
                        if (mGLZoomAndPickColor == null) {
                            mGLZoomAndPickColor = new GLZoomAndPickColor(mContext);
                        }
                        mGLZoomAndPickColor.setState(mCurrState);
                        mGLZoomAndPickColor.setWidthStroke();
                        mGLZoomAndPickColor.isDraw(true);

                        isPickZoom = true;
                        // The colour comes from the unedited preview buffer, not from the toned
                        // output.
                        mCurrentPickerColor = getColor((int) event.getX(), (int) event.getY());

                        // In 2097 each press adds one colour slot; moves and the lift overwrite
                        // it, so the colour under the finger at lift is the one kept.
                        if (mCurrState == 2097) {
                            mGLZoomAndPickColor.imageData =
                                    getImage(event);
                            mMonoInfo.addColor(mCurrentPickerColor);
                        }

                        if (mCurrState == 2098) {
                            mMonoInfo.updateEraseColor(mCurrentPickerColor);
                        }

                        // An erase stroke starts here: the counter is reset, the start point is
                        // stored, and a new step is pushed, which cuts any redo tail.
                        if (mCurrState == 2099) {
                            erased = true;
                            totalCountErase = 0;
                            mPrevX = (int) event.getX();
                            mPrevY = (int) event.getY();
                            mMonoInfo.addErase();
                        }
                        // fall through: the touch-down point is handled like a move
                    case MotionEvent.ACTION_MOVE:
                        // isPickZoom is only true between a down inside the image and the lift, so
                        // stray moves do nothing.
                        if (isPickZoom) {
                            if (null != mGLZoomAndPickColor && mTouchInSideImage) {
                                if (mCurrState == 2097 ||
                                        mCurrState == 2098) {
                                    mGLZoomAndPickColor.imageData =
                                            getImage(event);

                                    mCurrentPickerColor = getColor((int) event.getX(), (int) event.getY());
                                    // Unpacks ARGB. Example: 0xFF336699 gives a 1.0, r 0x33 / 255
                                    // = 0.2, g 0x66 / 255 = 0.4 and b 0x99 / 255 = 0.6.
                                    float b = (mCurrentPickerColor & 0xff) / 255.0f;
                                    float g = ((mCurrentPickerColor >> 8) & 0xff) / 255.0f;
                                    float r = ((mCurrentPickerColor >> 16) & 0xff) / 255.0f;
                                    float a = ((mCurrentPickerColor >> 24) & 0xff) / 255.0f;
                                    mGLZoomAndPickColor.setColor(a, r, g, b);
                                    mGLZoomAndPickColor.setBoundry(x1, y1, x2, y2);
                                }
                                if (mCurrState == 2097) {
                                    mMonoInfo.updateColor(mCurrentPickerColor);
                                    applyPreview();
                                }

                                if (mCurrState == 2098) {
                                    mMonoInfo.updateEraseColor(mCurrentPickerColor);
                                    applyPreview();
                                }

                                int xx = (int) event.getX();
                                int yy = (int) event.getY();
                                // Each move draws from the previous point to this one; the preview
                                // is re-rendered only when the engine reports a nonzero count, and
                                // this point becomes the next segment's start.
                                if (mCurrState == 2099) {
                                    int countChanging = mMonoInfo.updateMaskBuffer(
                                            mLayerManager.getImageData().getPreviewWidth(),
                                            mLayerManager.getImageData().getPreviewHeight(), xx, yy,
                                            mEraseSize);
                                    if (countChanging > 0) {
                                        applyPreview();
                                    }

                                    totalCountErase += countChanging;
                                    mPrevX = xx;
                                    mPrevY = yy;
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_POINTER_UP:
                        // A gesture that began outside the image leaves all state as it was on
                        // lift.
                        if (!mTouchInSideImage) {
                            return false;
                        }

                        // In 2098 the lift commits the erase colour: Engine.updateColorList
                        // returns how many colours remain and fills mIndexErase with the positions
                        // to drop.
                        if (mCurrState == 2098) {
                            mMonoInfo.updateEraseColor(mCurrentPickerColor);

                            int[] mColorPickerArray2 =
                                    new int[mMonoInfo.colorList.size()];
                            int[] mIndexErase =
                                    new int[mMonoInfo.colorList.size()];

                            int[] mColorPickerArray =
                                    new int[mMonoInfo.colorList.size()];
                            mLayerManager.getImageData();
                            int old_size = mMonoInfo.colorList.size();

                            for (int i = 0; i < mMonoInfo.colorList.size(); i++) {
                                mColorPickerArray[i] = mMonoInfo.colorList.get(i);
                            }

                            mEraseColor = mMonoInfo.eraseColor;
                            int size = Engine.updateColorList(mColorPickerArray, mColorPickerArray2,
                                    mIndexErase, mEraseColor, old_size - 1);

                            // Locked on mMonoInfo, the object applyColorMono locks while copying
                            // colorList on the worker, so that copy never sees a half-done
                            // removal. Example: five colours and a returned size of 3 give i from
                            // 1 down to 0, two removals; walking from the highest position down
                            // keeps earlier positions valid when the positions ascend.
                            synchronized (mMonoInfo) {
                                for (int i = old_size - 1 - size; i >= 0; i--) {
                                    mMonoInfo.colorList.remove(mIndexErase[i]);
                                }
                            }

                            // Re-render with the shortened colour list.
                            applyPreview();

                            if (mMonoInfo.colorList.isEmpty()) {
                                setEnableErase(false);
                            }
                        }
                        // Picking ends here, so draw stops showing the loupe.
                        isPickZoom = false;
                        // Snapshot of the toned output taken at every lift; the array is allocated
                        // once at the output buffer's length.
                        if (tmpBufferColorPicker == null) {
                            tmpBufferColorPicker = new int[mLayerManager
                                    .getImageData().getPreviewOutputBuffer().length];
                        }

                        System.arraycopy(mLayerManager
                                .getImageData().getPreviewOutputBuffer(),
                                0, tmpBufferColorPicker,
                                0, mLayerManager.getImageData().getPreviewOutputBuffer().length);

                        if (mCurrState == 2097) {
                            mMonoInfo.updateColor(mCurrentPickerColor);
                            applyPreview();
                        }

                        // A stroke whose down and moves changed nothing leaves no undo step
                        // behind.
                        if (mCurrState == 2099) {
                            applyPreview();
                            if (totalCountErase == 0) {
                                mMonoInfo.deleteLast();
                            }
                        }

                        // With every colour removed there is nothing left to erase, so the mode
                        // returns to picking.
                        if (mCurrState == 2098
                                && mMonoInfo.colorList.isEmpty()) {
                            setEnableErase(false);
                            mStateManager
                                    .setState(2097);

                        }
                        break;
                }
                // Early returns above skip this render request.
                mContext.requestRender();
            }
        }
        return result;
    }

    @Override
    public void onKeyEvent(KeyEvent event) {
    }

    @Override
    public void draw() {
        // The histogram draws only in 2057; the loupe only in 2097 and 2098 while a pick is under
        // way.
        if (mCurrState == 2057) {
            mHistogram.draw();
        }
        if (((mCurrState == 2097) || (mCurrState == 2098))
                && isPickZoom && mGLZoomAndPickColor != null) {
            mGLZoomAndPickColor.draw();
        }
    }

    @Override
    public void onSubState(int subStateId) {
        // Three groups: the colour-mono states grouped with 2096, the white-balance states 2080 to
        // 2095, and all other tone states. Each group sets the visible controls and schedules a
        // render, and done is enabled in every case.
        mStateManager.updateSeekBar(subStateId);
        if (Utils.isSameSubMode(subStateId, 2096)) {
            switch (subStateId) {
                case 2096:
                    updateTextSpotColor();
                    mStateManager.setSeekVisibility(false);
                    mStateManager.setWBMenuVisibility(false);
                    mMonoSeekParenrLayout.setVisibility(View.GONE);
                    setEnableUndo(false);
                    setEnableRedo(false);
                    // The eraser buttons follow whether any colour is already picked.
                    if (mMonoInfo.colorList.isEmpty()) {
                        setEnableErase(false);
                    } else {
                        setEnableErase(true);
                    }
                    ImageData data = mLayerManager.getImageData();

                    // Builds the loupe source from the unedited preview with all current tone
                    // settings except mono, so the loupe shows the toned image without the mono
                    // effect.
                    applyExceptMono(true, data.getPreviewBuffer(),
                            mInputImageForMono,
                            data.getPreviewWidth(),
                            data.getPreviewHeight(),
                            data.getPreviewMaskBuffer(),
                            mBrightness, mExposure, mContrast, mSaturation, mHue, mWBMode,
                            mWBTemperature, isAutoEnhanceApplied);

                    // Entering 2096 moves on to the picking state 2097.
                    mStateManager.setState(2097);
                    break;

                case 2097:
                    mMonoSeekParenrLayout.setVisibility(View.GONE);
                    mStateManager.setSeekVisibility(false);
                    applyPreview();
                    break;

                case 2098:
                    mMonoSeekParenrLayout.setVisibility(View.GONE);
                    mStateManager.setSeekVisibility(false);
                    break;

                case 2099:
                    mMonoSeekbar.setTitle(Constants.getStringResource(subStateId));
                    mStateManager.setSeekVisibility(false);
                    mMonoSeekParenrLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else if (isWhiteBalanceState(mCurrState)) {
            mStateManager.setSeekVisibility(false);
            mStateManager.setWhiteBalanceModeNameVisibility(View.INVISIBLE);
            mStateManager.setWBSeekBarVisibility(false);
            switch (subStateId) {
                case 2080:
                    mStateManager.setWBMenuVisibility(true);
                    // The first entry picks mode 0; later entries return to the mode already
                    // chosen. Mode 0 leads to 2081 and so on up to mode 5 and 2086.
                    if (mWBMode == DEFAULT_WB_MODE) {
                        mWBMode = 0;
                    }
                    switch (mWBMode) {
                        case 0:
                            mStateManager.setState(2081);
                            break;
                        case 1:
                            mStateManager.setState(2082);
                            break;
                        case 2:
                            mStateManager.setState(2083);
                            break;
                        case 3:
                            mStateManager.setState(
                                    2084);
                            break;
                        case 4:
                            mStateManager.setState(2085);
                            break;
                        case 5:
                            mStateManager.setState(2086);
                            break;
                        default:
                            break;
                    }
                    break;
                case 2081:
                    mWBMode = 0;
                    break;
                case 2082:
                    mWBMode = 1;
                    break;
                case 2083:
                    mWBMode = 2;
                    break;
                case 2084:
                    mWBMode = 3;
                    break;
                case 2085:
                    mWBMode = 4;
                    break;
                case 2086:
                    mWBMode = 5;
                    // The custom mode puts the temperature bar back at the stored value.
                    mTemperatureSeekBar.setProgress(mWBTemperature);
                    break;
                default:
                    break;
            }

            // While the user drags the bar its position is left alone; otherwise it snaps to the
            // mode index, the same mapping onProgressChange reads back.
            if (!mIsSeeking) {
                mStateManager.setSeekProgress(mWBMode);
            }
            // Drops queued jobs and re-renders with the new mode on the worker.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSeekUpdate();
                }
            });
        } else {
            // The render is queued before the switch below sets any flag; the job reads the fields
            // when it runs, not when posted.
            applyPreview();
            mStateManager.setSeekVisibility(false);
            mStateManager.setWBMenuVisibility(false);
            switch (subStateId) {
                case 2049:
                    mStateManager.setSeekTitle(Constants.getStringResource(subStateId));
                    // The bar shows the offset from neutral, so a stored 70 shows as 20.
                    mStateManager.setSeekProgress(mBrightness - DEFAULT_TONE_SUB_MODE_VALUE);
                    break;
                case 2050:
                    mStateManager.setSeekTitle(Constants.getStringResource(subStateId));
                    mStateManager.setSeekProgress(mContrast - DEFAULT_TONE_SUB_MODE_VALUE);
                    break;
                case 2051:
                    mStateManager.setSeekTitle(Constants.getStringResource(subStateId));
                    mStateManager.setSeekProgress(mSaturation - DEFAULT_TONE_SUB_MODE_VALUE);
                    break;
                case 2052:
                    mStateManager.setSeekTitle(Constants.getStringResource(subStateId));
                    mStateManager.setSeekProgress(mProgress - DEFAULT_TONE_SUB_MODE_VALUE);
                    break;
                case 2053:
                    mStateManager.setSeekTitle(Constants.getStringResource(subStateId));
                    mStateManager.setSeekProgress(mProgress - DEFAULT_TONE_SUB_MODE_VALUE);
                    break;
                case 2054:
                    // Auto enhance only turns on here: the button is disabled once applied, and
                    // only init clears the flag.
                    isAutoEnhanceApplied = true;
                    Toast.makeText(mContext.getContext(), R.string.image_enhanced,
                            Toast.LENGTH_LONG).show();
                    mStateManager.enableAutoEnhanceButton(false);
                    break;
                case 2056:
                    mStateManager.setSeekTitle(Constants.getStringResource(subStateId));
                    mStateManager.setSeekProgress(mHue - DEFAULT_TONE_SUB_MODE_VALUE);
                    break;
                case 2057:
                    // Histogram window is three quarters of the shorter screen side wide, half
                    // that high, and centred. Example: 1080 by 2340 gives width 810, height 405,
                    // left 135 and top 967.
                    int width = (int) (Math.min(mContext.getScreenWidth(),
                            mContext.getScreenHeight()) * 0.75);
                    int height = width / 2;
                    mHistogram.init((mContext.getScreenWidth() - width) / 2,
                            (mContext.getScreenHeight() - height) / 2, width, height);
                    mStateManager.selectToolButton(2057, true);
                    break;
                case 2064:
                    mStateManager.setSeekTitle(Constants.getStringResource(subStateId));
                    mStateManager.setSeekProgress(mProgress - DEFAULT_TONE_SUB_MODE_VALUE);
                    break;
                case 2065:
                    mStateManager.setSeekTitle(Constants.getStringResource(subStateId));
                    mStateManager.setSeekProgress(mExposure - DEFAULT_TONE_SUB_MODE_VALUE);
                    break;
                default:
                    break;
            }
        }
        // Done stays enabled after any sub-state change, even one that changes nothing.
        mActionBarManager.enableDone(true);
    }

    @Override
    public void onOrientationChange() {
        // Re-centres the histogram with the same size rule as state 2057.
        if (mCurrState == 2057) {
            int width = (int) (Math.min(mContext.getScreenWidth(),
                    mContext.getScreenHeight()) * 0.75);
            int height = width / 2;
            mHistogram.init((mContext.getScreenWidth() - width) / 2,
                    (mContext.getScreenHeight() - height) / 2, width, height);
        }
        Handler h;
        h = new Handler(Looper.getMainLooper());
        // After 300 ms on the main thread, stores the seek bar location again and recolours it
        // from the current output, skipped when that buffer is null.
        h.postDelayed(new Runnable() {

            @Override
            public void run() {
                mStateManager.storeSeekbarLocation();
                ImageData data = mLayerManager.getImageData();
                if (null != data.getPreviewOutputBuffer()) {
                    mStateManager.updateSeekbarColor(
                            data.getPreviewOutputBuffer(),
                            data.getPreviewWidth(),
                            data.getPreviewHeight());
                }
            }
        }, 300);
    }

    @Override
    public void onSurfaceChanged() {
        mStateManager.storeSeekbarLocation();
        if (mHistogram != null) {
            mHistogram.onSurfaceChanged();
        }
    }

    synchronized
    private void onSeekUpdate() {
        // Renders on the worker from the unedited preview with every current setting, copies the
        // result into the output buffer and shows it. Synchronized on this object, as
        // freeResources is.
        ImageData data = mLayerManager.getImageData();

        int[] in = data.getPreviewBuffer();

        // A fresh array keeps the output buffer unchanged while applyTone writes; the output only
        // changes in the copy below.
        int[] out = new int[data.getPreviewBuffer().length];

        applyTone(true, in, out, data.getPreviewWidth(),
                data.getPreviewHeight(),
                data.getPreviewMaskBuffer(),
                mBrightness, mExposure, mContrast, mSaturation, mHue, mWBMode, mWBTemperature,
                isAutoEnhanceApplied, mMonoInfo);

        System.arraycopy(out, 0, data.getPreviewOutputBuffer(),
                0, out.length);

        // During a long click the view is left alone, though the output buffer is still updated.
        if (!mPreviewView.isLongClicked()) {
            mPreviewView.setImageData(data.getPreviewOutputBuffer(),
                    data.getPreviewWidth(),
                    data.getPreviewHeight(), mLayerManager.getCurrLayer());
        }
    }

    private void applyPreview() {
        // Drops pending jobs and queues the same render as onSeekUpdate; the job reads the
        // settings and mMonoInfo when it runs. Unlike onSeekUpdate it does not take this object's
        // lock.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ImageData data = mLayerManager.getImageData();
                int[] tmBufferPreview = new int[data.getPreviewBuffer().length];
                applyTone(true, data.getPreviewBuffer(), tmBufferPreview, data.getPreviewWidth(),
                        data.getPreviewHeight(), data.getPreviewMaskBuffer(), mBrightness,
                        mExposure, mContrast, mSaturation, mHue, mWBMode, mWBTemperature,
                        isAutoEnhanceApplied, mMonoInfo);

                System.arraycopy(tmBufferPreview, 0,
                        data.getPreviewOutputBuffer(), 0,
                        tmBufferPreview.length);

                if (!mPreviewView.isLongClicked()) {
                    mPreviewView.setImageData(data.getPreviewOutputBuffer(),
                            data.getPreviewWidth(),
                            data.getPreviewHeight(), mLayerManager.getCurrLayer());
                }
            }
        });
    }

    /**
     * Applies colour mono from in to out. It copies colorList under the MonoInfo lock, optionally
     * tests the pending erase colour, and passes the step limit BASE + currentErase + 1 so undone
     * strokes are told apart from live ones by the engine through the stamps in the mask.
     */
    private void applyColorMono(boolean mode, int[] in, int[] out, int mask[], int w, int h,
            MonoInfo monoInfo) {
        ImageData data = mLayerManager.getImageData();

        int[] mColorPickerArray;
        synchronized (monoInfo) {
            mColorPickerArray = new int[monoInfo.colorList.size()];
            for (int i = 0; i < mColorPickerArray.length; i++) {
                mColorPickerArray[i] = monoInfo.colorList.get(i);
            }
        }
        int[] mIndexErase = new int[mColorPickerArray.length];
        int old_size = mColorPickerArray.length;
        int size = old_size;

        int[] mColorPickerArray2 = Arrays.copyOf(mColorPickerArray, old_size);

        // In 2098 the colour chosen for erase is tested before the lift: the engine fills the
        // second array and its count is passed on, so the preview shows the result while the list
        // itself is only trimmed on lift.
        if (mCurrState == 2098) {
            mEraseColor = monoInfo.eraseColor;
            size = Engine.updateColorList(mColorPickerArray, mColorPickerArray2, mIndexErase,
                    mEraseColor, old_size - 1);
        }

        // The preview pass reads the unedited preview as reference and uses the preview-sized mask
        // as is; the full-size pass reads the original buffer and first scales the mask from
        // preview size to w by h.
        if (mode) {
            mNumberOfZoneChange = Engine.controlColorMono(data.getPreviewBuffer(),
                    in, out, mask, w, h,
                    mColorPickerArray2,
                    size,
                    BASE + monoInfo.currentErase + 1);
        } else {
            int[] maskScale = new int[w * h];
            Engine.scaleIntArray(mask, maskScale, data.getPreviewWidth(),
                    data.getPreviewHeight(),
                    w, h);
            mNumberOfZoneChange = Engine.controlColorMono(FileHandler.getIntArray(data
                    .getOriginalBufferId()), in, out,
                    maskScale, w, h,
                    mColorPickerArray2,
                    size, BASE + monoInfo.currentErase + 1);
        }
    }

    /**
     * Runs the pipeline in a fixed order: auto enhance, white balance, brightness, exposure,
     * contrast, saturation, hue, then colour mono; each stage runs only when its value differs
     * from neutral. mode true is the preview pass and recolours the seek bar; false is the
     * full-size pass used by doOriginalDone. The result always ends in outputBuffer.
     */
    private void applyTone(boolean mode, int[] inputBuffer, int[] outputBuffer, int w, int h,
            byte[] mask, int brightNess, int exposure, int contrast, int saturation,
            int hue, int whiteBalanceMode, int temperature, boolean autoEnhance, MonoInfo monoInfo) {
        // tmpBuffer and outputBuffer form a ping-pong pair: each stage reads one and writes the
        // other, and direction records which holds the latest result, true meaning tmpBuffer.
        int[] tmpBuffer = Arrays.copyOf(inputBuffer, inputBuffer.length);
        boolean direction = false;
        Rect r = new Rect(0, 0, w - 1, h - 1);

        System.arraycopy(inputBuffer, 0, outputBuffer,
                0, inputBuffer.length);
        // Auto enhance always runs on the full-size pass, but on the preview pass only while the
        // state is 2054; DeInitBLC follows even when the size check skips autoBLCInit.
        if (autoEnhance && Utils.isSupportAutoEnhance()) {
            if ((!mode) ||
                    mStateManager.getState() ==
                            2054) {
                if (w > AUTO_ENHANCE_MIN_WIDTH && h > AUTO_ENHANCE_MIN_HEIGHT
                        && w < AUTO_ENHANCE_MAX_WIDTH && h < AUTO_ENHANCE_MAX_HEIGHT) {
                    Engine.autoBLCInit(inputBuffer, outputBuffer, w, h, mode ? 0 : 1);
                }

                Engine.DeInitBLC(mode ? 0 : 1);
            }

        }

        // White balance is always the first stage that swaps buffers, reading outputBuffer and
        // writing tmpBuffer.
        if (whiteBalanceMode != DEFAULT_WB_MODE) {
            switch (whiteBalanceMode) {
                case 0:
                    Engine.applyAutoWhiteBalance(
                            outputBuffer, mask,
                            tmpBuffer,
                            w, h, r);
                    break;
                case 1:
                    Engine.controlKelvinRange10000(
                            outputBuffer, mask,
                            tmpBuffer,
                            w, h,
                            Constants.getTemperature(2082), r);
                    break;
                case 2:
                    Engine.controlKelvinRange10000(
                            outputBuffer, mask,
                            tmpBuffer,
                            w, h,
                            Constants.getTemperature(2083), r);
                    break;
                case 3:
                    Engine.controlKelvinRange10000(
                            outputBuffer, mask,
                            tmpBuffer,
                            w, h,
                            Constants.getTemperature(
                                    2084), r);
                    break;
                case 4:
                    Engine.controlKelvinRange10000(
                            outputBuffer, mask,
                            tmpBuffer,
                            w, h,
                            Constants.getTemperature(2085),
                            r);
                    break;
                case 5:
                    Engine.controlKelvinRange10000(
                            outputBuffer, mask,
                            tmpBuffer,
                            w, h,
                            temperature, r);
                    break;
            }
            if (!direction) {
                direction = true;
            } else {
                direction = false;
            }
        }

        if (brightNess != DEFAULT_TONE_SUB_MODE_VALUE) {
            Engine.controlBrightnessRange100(
                    direction ? tmpBuffer : outputBuffer,
                    mask,
                    direction ? outputBuffer : tmpBuffer,
                    w, h,
                    brightNess, r);
            if (!direction) {
                direction = true;
            } else {
                direction = false;
            }
        }

        if (exposure != DEFAULT_TONE_SUB_MODE_VALUE) {
            Engine.controlExposure(
                    direction ? tmpBuffer : outputBuffer,
                    direction ? outputBuffer : tmpBuffer,
                    w, h, exposure);
            if (!direction) {
                direction = true;
            } else {
                direction = false;
            }
        }

        if (contrast != DEFAULT_TONE_SUB_MODE_VALUE) {
            Engine.controlContrastRange100(
                    direction ? tmpBuffer : outputBuffer,
                    mask,
                    direction ? outputBuffer : tmpBuffer,
                    w, h,
                    contrast, r);
            if (!direction) {
                direction = true;
            } else {
                direction = false;
            }
        }

        if (saturation != DEFAULT_TONE_SUB_MODE_VALUE) {
            Engine.controlSaturationRange100(
                    direction ? tmpBuffer : outputBuffer,
                    mask,
                    direction ? outputBuffer : tmpBuffer,
                    w, h,
                    saturation, r);
            if (!direction) {
                direction = true;
            } else {
                direction = false;
            }
        }

        if (hue != DEFAULT_TONE_SUB_MODE_VALUE) {
            Engine.controlHueRange100(
                    direction ? tmpBuffer : outputBuffer,
                    mask,
                    direction ? outputBuffer : tmpBuffer,
                    w, h,
                    hue, r);
            if (!direction) {
                direction = true;
            } else {
                direction = false;
            }
        }

        // Mono runs when colours exist, or in the 2096 group even before any colour is picked.
        if (monoInfo != null && (monoInfo.colorList.size() > 0
                || Utils.isSameSubMode(mCurrState, 2096))) {
            applyColorMono(mode, direction ? tmpBuffer : outputBuffer,
                    direction ? outputBuffer : tmpBuffer,
                    monoInfo.maskbuffer, w, h, monoInfo);

            if (!direction) {
                direction = true;
            } else {
                direction = false;
            }
        }

        // Example: white balance plus brightness flip direction twice, so the result already sits
        // in outputBuffer; brightness alone flips once, so tmpBuffer is copied back.
        if (direction) {
            System.arraycopy(tmpBuffer, 0, outputBuffer,
                    0, tmpBuffer.length);
        }

        // Only the preview pass recolours the seek bar from the result.
        if (mode) {
            mStateManager.updateSeekbarColor(
                    outputBuffer,
                    w,
                    h);
        }
        // Set on both the preview and the full-size pass.
        isApplyAvailable = true;
    }

    /**
     * Same ping-pong pipeline as applyTone without the mono stage, with white balance moved to the
     * end after hue, and with no seek bar update or isApplyAvailable change; onSubState uses it to
     * build mInputImageForMono.
     */
    private void applyExceptMono(boolean mode, int[] in, int[] out, int w, int h,
            byte[] mask, int brightNess, int exposure, int contrast, int saturation,
            int hue, int whiteBalanceMode, int temperature, boolean autoEnhance) {
        int[] tmpBuffer = Arrays.copyOf(in, in.length);
        boolean direction = false;
        Rect r = new Rect(0, 0, w - 1, h - 1);

        System.arraycopy(in, 0, out,
                0, in.length);
        if (autoEnhance && Utils.isSupportAutoEnhance()) {
            if ((!mode) ||
                    mStateManager.getState() == 2054) {
                // Same size bounds as applyTone, written with the literal 32 for the minimum.
                if (w > 32 && h > 32 && w < AUTO_ENHANCE_MAX_WIDTH && h < AUTO_ENHANCE_MAX_HEIGHT) {
                    Engine.autoBLCInit(in, out, w, h, mode ? 0 : 1);
                }

                Engine.DeInitBLC(mode ? 0 : 1);
            }
        }

        if (brightNess != DEFAULT_TONE_SUB_MODE_VALUE) {
            Engine.controlBrightnessRange100(
                    direction ? tmpBuffer : out,
                    mask,
                    direction ? out : tmpBuffer,
                    w, h,
                    brightNess, r);
            if (!direction) {
                direction = true;
            } else {
                direction = false;
            }
        }

        if (exposure != DEFAULT_TONE_SUB_MODE_VALUE) {
            Engine.controlExposure(
                    direction ? tmpBuffer : out,
                    direction ? out : tmpBuffer,
                    w, h, exposure);
            if (!direction) {
                direction = true;
            } else {
                direction = false;
            }
        }

        if (contrast != DEFAULT_TONE_SUB_MODE_VALUE) {
            Engine.controlContrastRange100(
                    direction ? tmpBuffer : out,
                    mask,
                    direction ? out : tmpBuffer,
                    w, h,
                    contrast, r);
            if (!direction) {
                direction = true;
            } else {
                direction = false;
            }
        }

        if (saturation != DEFAULT_TONE_SUB_MODE_VALUE) {
            Engine.controlSaturationRange100(
                    direction ? tmpBuffer : out,
                    mask,
                    direction ? out : tmpBuffer,
                    w, h,
                    saturation, r);
            if (!direction) {
                direction = true;
            } else {
                direction = false;
            }
        }

        if (hue != DEFAULT_TONE_SUB_MODE_VALUE) {
            Engine.controlHueRange100(
                    direction ? tmpBuffer : out,
                    mask,
                    direction ? out : tmpBuffer,
                    w, h,
                    hue, r);
            if (!direction) {
                direction = true;
            } else {
                direction = false;
            }
        }

        // Here white balance follows direction like the other stages, since earlier stages may
        // already have swapped buffers.
        if (whiteBalanceMode != DEFAULT_WB_MODE) {
            switch (whiteBalanceMode) {
                case 0:
                    Engine.applyAutoWhiteBalance(
                            direction ? tmpBuffer : out,
                            mask,
                            direction ? out : tmpBuffer,
                            w, h, r);
                    break;
                case 1:
                    Engine.controlKelvinRange10000(
                            direction ? tmpBuffer : out,
                            mask,
                            direction ? out : tmpBuffer,
                            w, h,
                            Constants.getTemperature(2082), r);
                    break;
                case 2:
                    Engine.controlKelvinRange10000(
                            direction ? tmpBuffer : out,
                            mask,
                            direction ? out : tmpBuffer,
                            w, h,
                            Constants.getTemperature(2083), r);
                    break;
                case 3:
                    Engine.controlKelvinRange10000(
                            direction ? tmpBuffer : out,
                            mask,
                            direction ? out : tmpBuffer,
                            w, h,
                            Constants.getTemperature(
                                    2084), r);
                    break;
                case 4:
                    Engine.controlKelvinRange10000(
                            direction ? tmpBuffer : out,
                            mask,
                            direction ? out : tmpBuffer,
                            w,
                            h,
                            Constants.getTemperature(2085),
                            r);
                    break;
                case 5:
                    Engine.controlKelvinRange10000(
                            direction ? tmpBuffer : out,
                            mask,
                            direction ? out : tmpBuffer,
                            w, h,
                            temperature, r);
                    break;
            }

            if (!direction) {
                direction = true;
            } else {
                direction = false;
            }
        }

        // An odd number of stages leaves the result in tmpBuffer.
        if (direction) {
            System.arraycopy(tmpBuffer, 0, out, 0, tmpBuffer.length);
        }
    }

    @Override
    public void doDone(boolean fromActionbar) {
        // Nothing to save when every slider is neutral and there is no white balance, auto enhance
        // or mono colour; mProgress is not part of the test. In that case it behaves like cancel,
        // with a toast only when started from the action bar.
        if (mBrightness == DEFAULT_TONE_SUB_MODE_VALUE
                && mExposure == DEFAULT_TONE_SUB_MODE_VALUE
                && mHue == DEFAULT_TONE_SUB_MODE_VALUE && mWBMode == DEFAULT_WB_MODE
                && mSaturation == DEFAULT_TONE_SUB_MODE_VALUE
                && mContrast == DEFAULT_TONE_SUB_MODE_VALUE
                && !isAutoEnhanceApplied
                && !(mMonoInfo != null && (mMonoInfo.colorList.size() != 0))) {
            if (fromActionbar) {
                Toast.makeText(mContext.getAppContext(),
                        R.string.no_content_to_save, Toast.LENGTH_LONG).show();
            }
            doCancel();

        } else {

            // Each changed value is logged with its offset from neutral; brightness 65 logs 15.
            if (mBrightness != DEFAULT_TONE_SUB_MODE_VALUE) {
                Utils.insertEventSALog(Constants.SCREEN_TONE,
                        Constants.FEATURE_TONE_BRIGHTNESS,
                        "Brightness");
                Utils.insertEventHaveValueSALog(Constants.SCREEN_TONE,
                        Constants.FEATURE_TONE_ADJUST_VALUE,
                        "Adjust value", mBrightness - 50);
                Utils.insertLog(mContext.getAppContext(),
                        "E200",
                        "Brightness");
            }

            if (mExposure != DEFAULT_TONE_SUB_MODE_VALUE) {
                Utils.insertEventSALog(Constants.SCREEN_TONE,
                        Constants.FEATURE_TONE_EXPOSURE, "Exposure");
                Utils.insertEventHaveValueSALog(Constants.SCREEN_TONE,
                        Constants.FEATURE_TONE_ADJUST_VALUE,
                        "Adjust value", mExposure - 50);
                Utils.insertLog(mContext.getAppContext(),
                        "E200",
                        "Exposure");
            }

            if (mHue != DEFAULT_TONE_SUB_MODE_VALUE) {
                Utils.insertEventSALog(Constants.SCREEN_TONE,
                        Constants.FEATURE_TONE_HUE, "Hue");
                Utils.insertEventHaveValueSALog(Constants.SCREEN_TONE,
                        Constants.FEATURE_TONE_ADJUST_VALUE,
                        "Adjust value", mHue - 50);
                Utils.insertLog(mContext.getAppContext(),
                        "E200",
                        "Hue");
            }

            // White balance logs the mode index, plus the custom temperature for mode 5.
            if (mWBMode != DEFAULT_WB_MODE) {
                Utils.insertEventSALog(Constants.SCREEN_TONE,
                        Constants.FEATURE_TONE_WHITE_BALANCE,
                        "White balance");
                Utils.insertEventHaveValueSALog(Constants.SCREEN_TONE,
                        Constants.FEATURE_TONE_ADJUST_VALUE_WHITE_BALANCE,
                        "Adjust value",
                        mWBMode);
                Utils.insertLog(mContext.getAppContext(),
                        "E200",
                        "White Balance");
                switch (mWBMode) {
                    case 0:
                        Utils.insertEventSALog(Constants.SCREEN_TONE,
                                Constants.FEATURE_TONE_WHITE_BALANCE_AUTO,
                                "Auto");
                        break;
                    case 1:
                        Utils.insertEventSALog(Constants.SCREEN_TONE,
                                Constants.FEATURE_TONE_WHITE_BALANCE_DAYLIGHT,
                                "Daylight");
                        break;
                    case 2:
                        Utils.insertEventSALog(Constants.SCREEN_TONE,
                                Constants.FEATURE_TONE_WHITE_BALANCE_CLOUDY,
                                "Cloudy");
                        break;
                    case 3:
                        Utils.insertEventSALog(Constants.SCREEN_TONE,
                                Constants.FEATURE_TONE_WHITE_BALANCE_INCANDESCENT,
                                "Incandescent");
                        break;
                    case 4:
                        Utils.insertEventSALog(Constants.SCREEN_TONE,
                                Constants.FEATURE_TONE_WHITE_BALANCE_FLUORESCENT,
                                "Fluorescent");
                        break;
                    case 5:
                        Utils.insertEventSALog(Constants.SCREEN_TONE,
                                Constants.FEATURE_TONE_WHITE_BALANCE_K,
                                "K");
                        Utils.insertEventHaveValueSALog(Constants.SCREEN_TONE,
                                Constants.FEATURE_TONE_ADJUST_VALUE_WHITE_BALANCE_VALUE_K,
                                "Adjust value",
                                mWBTemperature);
                        break;
                }
            }

            if (mSaturation != DEFAULT_TONE_SUB_MODE_VALUE) {
                Utils.insertEventSALog(Constants.SCREEN_TONE,
                        Constants.FEATURE_TONE_SATURATION,
                        "Saturation");
                Utils.insertEventHaveValueSALog(Constants.SCREEN_TONE,
                        Constants.FEATURE_TONE_ADJUST_VALUE,
                        "Adjust value", mSaturation - 50);
                Utils.insertLog(mContext.getAppContext(),
                        "E200",
                        "Saturation");
            }

            if (mContrast != DEFAULT_TONE_SUB_MODE_VALUE) {
                Utils.insertEventSALog(Constants.SCREEN_TONE,
                        Constants.FEATURE_TONE_CONTRAST,
                        "Contrast");
                Utils.insertEventHaveValueSALog(Constants.SCREEN_TONE,
                        Constants.FEATURE_TONE_ADJUST_VALUE,
                        "Adjust value", mContrast - 50);
                Utils.insertLog(mContext.getAppContext(),
                        "E200",
                        "Contrast");
            }

            ImageData data = mLayerManager.getImageData();

            // Commits the toned output as the new preview base, so later edits start from it.
            System.arraycopy(data.getPreviewOutputBuffer(), 0,
                    data.getPreviewBuffer(), 0,
                    data.getPreviewBuffer().length);
            mPreviewView.setImageData(data
                    .getPreviewOutputBuffer(),
                    data.getPreviewWidth(),
                    data.getPreviewHeight(),
                    mLayerManager.getCurrLayer());
            // The event is tied to the current layer and flagged when auto enhance was used.
            HistoryEvent event = new HistoryEvent(mLayerManager.getCurrLayer());
            if (isAutoEnhanceApplied) {
                Utils.isImageEnhanced = true;
                event.setAutoEnhanced(true);
            } else {
                Utils.isImageEnhanced = false;
            }

            // The preview history entry is added before the full-size job is queued, so the job
            // can check whether this event is still current.
            addPreviewToHistory(event,
                    data.getPreviewBuffer(),
                    data.getPreviewWidth(),
                    data.getPreviewHeight(), false);

            doOriginalDone(event);

            data.setEdited();
            // The state is set back to 2048 before going idle.
            mCurrState = 2048;
            data.reloadThumbnail();
            mStateManager.setState(AppState.STATE_IDLE);
        }
    }

    private void doOriginalDone(final HistoryEvent event) {
        // Every setting and the current MonoInfo are copied into finals so the queued full-size
        // job uses the values at done time even if init changes the fields before it runs.
        final int mCurrState = this.mCurrState;
        final ImageData data = mLayerManager.getImageData();
        final int brightness = mBrightness;
        final int exposure = mExposure;
        final int saturation = mSaturation;
        final int hue = mHue;
        final int contrast = mContrast;
        final int wbMode = mWBMode;
        final int wbTemperature = mWBTemperature;
        final boolean autoEnhance = isAutoEnhanceApplied;
        final MonoInfo monoInfo = mMonoInfo;

        // The original is reset before the job is queued.
        data.resetOriginal();

        OriginalThreadManager.addJob(new Runnable() {
            @Override
            public void run() {
                // With no original buffer the job does nothing and adds no history entry.
                int[] out, in = FileHandler.getIntArray(data.getOriginalBufferId());
                if (in != null) {
                    out = new int[in.length];
                    byte[] mask = FileHandler.getByteArray(data.getOriginalMaskId());
                    int width = data.getOriginalWidth();
                    int height = data.getOriginalHeight();

                    applyTone(false, in, out, width, height, mask, brightness,
                            exposure, contrast, saturation, hue, wbMode, wbTemperature,
                            autoEnhance, monoInfo);
                    // The original buffer is replaced only while this event is still the current
                    // history event of the current layer; the history entry is added either way.
                    if (event == mHistoryManager.getCurrentEvent(mLayerManager.getCurrLayer())) {
                        data.setOriginalBuffer(out,
                                width,
                                height);
                    }
                    addOriginalToHistory(event, data, out, width, height);
                }
            }
        }, null);
    }

    @Override
    public void doCancel() {
        // Closes the histogram first when it is open, then restores the output from the unedited
        // preview and shows it.
        if (mCurrState == 2057) {
            mStateManager.selectToolButton(2057, false);
            mHistogram.cleanUp();
        }
        ImageData data = mLayerManager.getImageData();

        System.arraycopy(data.getPreviewBuffer(), 0,
                data.getPreviewOutputBuffer(), 0,
                data.getPreviewBuffer().length);
        mPreviewView.setImageData(data
                .getPreviewOutputBuffer(),
                data.getPreviewWidth(),
                data.getPreviewHeight(),
                mLayerManager.getCurrLayer());
        // Both branches go idle; only the first also resets the state to 2048.
        if (mCurrState != 2048) {
            mCurrState = 2048;
            mStateManager.setState(AppState.STATE_IDLE);
        } else {
            mStateManager.setState(AppState.STATE_IDLE);
        }
    }

    @Override
    public void onExitClick(GLWindow w) {
        doCancel();
    }

    /**
     * Erase radius in screen pixels; updateMaskBuffer scales it to image pixels.
     */
    private int mEraseSize;

    @Override
    public void onProgressChange(int progress) {
        // In the erase state the bar sets the radius: progress 0 gives 10 and 90 gives 100.
        if (mCurrState == 2099) {
            mEraseSize = progress + MIN_ERASE_SIZE_VALUE;
        } else if (isWhiteBalanceState(mCurrState)) {
            // The bar position is the mode index; moving it switches to the matching state, 0 to
            // 2081 up to 5 to 2086.
            switch (progress) {
                case 0:
                    mStateManager.setState(2081);
                    break;
                case 1:
                    mStateManager.setState(2082);
                    break;
                case 2:
                    mStateManager.setState(2083);
                    break;
                case 3:
                    mStateManager.setState(2084);
                    break;
                case 4:
                    mStateManager.setState(2085);
                    break;
                case 5:
                    mStateManager.setState(2086);
                    break;
                default:
                    break;
            }
        } else {
            // The bar is centred on neutral; example: in state 2049 a progress of -20 stores 30 in
            // mBrightness.
            int valueNoice = progress + DEFAULT_TONE_SUB_MODE_VALUE;
            switch (mCurrState) {
                case 2049:
                    mBrightness = valueNoice;
                    break;
                case 2050:
                    mContrast = valueNoice;
                    break;
                case 2051:
                    mSaturation = valueNoice;
                    break;
                case 2056:
                    mHue = valueNoice;
                    break;
                case 2065:
                    mExposure = valueNoice;
                    break;
                default:
                    mProgress = valueNoice;
                    break;
            }
            // Drops pending jobs so a fast drag renders only its latest value.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSeekUpdate();
                }
            });
        }
    }

    @Override
    public void onStopTrackingTouch() {
        super.onStopTrackingTouch();
        // After a drag in a white-balance state the bar snaps to the current mode index.
        if (isWhiteBalanceState(mCurrState)) {
            mStateManager.setSeekProgress(mWBMode);
        }
    }

    @Override
    public void onTemperatureChanged(int temperature) {
        // Temperature changes outside the white-balance states are ignored.
        if (isWhiteBalanceState(mCurrState)) {
            mWBTemperature = temperature;
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSeekUpdate();
                }
            });
        }
    }

    private boolean isWhiteBalanceState(int curState) {
        // Clears the low four bits. Example: 2086 gives 2080, true; 2096 stays 2096, false; so
        // 2080 to 2095 count.
        return (curState & ~0xf) == 2080;
    }

    /**
     * Set true on an erase touch-down and false by MonoInfo.addColor.
     */
    private boolean erased = false;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The radius is the rounded smooth progress of the mono bar; a render is queued for any
        // seek bar change.
        if (seekBar instanceof CustomSeekBar) {
            mEraseSize = Math.round(((CustomSeekBar) seekBar).getSmoothProgress());
        }
        applyPreview();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void setEnableView(boolean enabled, View v) {
        // A disabled view is also drawn at 40 percent opacity.
        if (enabled) {
            v.setEnabled(true);
            v.setAlpha(1.0f);
        } else {
            v.setEnabled(false);
            v.setAlpha(0.4f);
        }
    }

    public void setEnableErase(boolean enabled) {
        // Both eraser buttons share one enabled state.
        View v = ((Activity) mContext.getAppContext()).findViewById(R.id.sub_btn_color_mono_eraser);
        setEnableView(enabled, v);

        v = ((Activity) mContext.getAppContext()).findViewById(R.id.sub_btn_color_mono_eraser_color);
        setEnableView(enabled, v);
    }

    public void setEnableUndo(boolean enabled) {
        View v = ((Activity) mContext.getAppContext()).findViewById(R.id.sub_btn_color_mono_undo);
        setEnableView(enabled, v);
    }

    public void setEnableRedo(boolean enabled) {
        View v = ((Activity) mContext.getAppContext()).findViewById(R.id.sub_btn_color_mono_redo);
        setEnableView(enabled, v);
    }

    private int mCurrentPickerColor;
    private int[] tmpBufferColorPicker;
    private ArrayList<Integer> mColorPickerArrayList;
    private boolean isPickZoom = false;

    public void undoMono() {
        // Does nothing before init has built mMonoInfo.
        if (mMonoInfo != null) {
            mMonoInfo.undo();
        }
    }

    public void redoMono() {
        if (mMonoInfo != null) {
            mMonoInfo.redo();
        }
    }

    /**
     * Cuts a square around the touch from mInputImageForMono for the loupe, passing #fafafa as a
     * fill colour; returns null while the loupe does not exist. The point is clamped to the
     * preview rect with inclusive edges.
     */
    private int[] getImage(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        RectF mPreviewScreenRect = mPreviewView.getPreviewRect();
        x = Math.min(Math.max((int) mPreviewScreenRect.left, x), (int) mPreviewScreenRect.right);
        y = Math.min(Math.max((int) mPreviewScreenRect.top, y), (int) mPreviewScreenRect.bottom);

        // Same screen-to-image factor as in updateMaskBuffer.
        float scall = mLayerManager
                .getImageData().getPreviewWidth()
                / mPreviewView.getWidth();
        int x_image = (int) ((x - mPreviewScreenRect.left) * scall);
        int y_image = (int) ((y - mPreviewScreenRect.top) * scall);

        float zoomSize = mContext.getResources().getDimensionPixelSize(
                R.dimen.spot_color_zoom_image_size);
        // Example: zoom size 200 and a factor of 2 give a 400 by 400 block, which is also set as
        // the loupe's pick size.
        int pick_size = (int) (zoomSize * scall);
        int[] image;
        if (mGLZoomAndPickColor == null) {
            image = null;
        } else {
            mGLZoomAndPickColor.setPickSize(pick_size);
            mGLZoomAndPickColor.setViewSize(VIEW_PICK_COLOR_SIZE);
            image = new int[pick_size * pick_size];
            Engine.getZoomImage(mInputImageForMono, image, mLayerManager
                    .getImageData().getPreviewWidth(),
                    mLayerManager.getImageData().getPreviewHeight(), x_image, y_image, pick_size,
                    Color.parseColor("#fafafa"));
        }
        return image;
    }

    /**
     * Returns the unedited preview pixel under a screen point, clamping the point inside the
     * preview rect first.
     */
    private int getColor(int x, int y) {

        ImageData data = mLayerManager.getImageData();

        RectF mPreviewScreenRect = mPreviewView.getPreviewRect();
        // Right and bottom are exclusive so the index stays inside the image. Example: with the
        // rect's right edge at 1140, x 1200 becomes 1139.
        x = Math.min(Math.max((int) mPreviewScreenRect.left, x), (int) mPreviewScreenRect.right - 1);
        y = Math.min(Math.max((int) mPreviewScreenRect.top, y), (int) mPreviewScreenRect.bottom - 1);
        float scall = data.getPreviewWidth()
                / mPreviewView.getWidth();
        int x_image = (int) ((x - mPreviewScreenRect.left) * scall);
        int y_image = (int) ((y - mPreviewScreenRect.top) * scall);

        // Row-major index: x plus y times the preview width.
        int a = mLayerManager
                .getImageData().getPreviewBuffer()[x_image
                + (y_image * mLayerManager.getImageData().getPreviewWidth())];

        return a;
    }

    public void updateTextSpotColor() {
        // Text colour follows the seek bar colour mode: white for mode 1, black otherwise; a red
        // stroke is added at 0.3.
        TextView t = (TextView) mSpotColortextView
                .findViewById(R.id.spot_color_textview);
        int gragScaleMode = (mStateManager.getSeekBar()).getSeekbarColor();
        if (gragScaleMode == 1) {
            t.setTextColor(mContext.getResources().getColor(R.color.text_seek_color_white));
        } else {
            t.setTextColor(mContext.getResources().getColor(R.color.text_seek_color_black));
        }
        Utils.setStrokeForText(t, mContext.getResources().getColor(
                R.color.stroke_color_red_eye_text), 0.3f);
    }

    /**
     * True until a picker touch lands inside the image.
     */
    public boolean isNotSelectColor() {
        return isNotSelectColor;
    }
}
