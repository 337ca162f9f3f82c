/*
 * Runs the spot-colour editing state: the user taps colours to keep, drags over a colour to remove
 * it from the kept set, and brushes erase strokes into a mask, and every change re-renders the
 * preview through the native Engine calls. Touch handling updates the shared MonoInfo (picked
 * colours, erase colour, stroke mask and undo position), then asks applyColorMonoPreview to render
 * on a private HandlerThread into tmpOutputBuffer, with the tmpBuffer snapshot taken in init as
 * the base. init must run before onSubState, because onSubState does nothing while tmpOutputBuffer
 * is null. Done copies the last render into the preview buffers and queues a job that replays the
 * recorded HistoryItem list on the full-size original; Cancel puts the tmpBuffer snapshot back
 * into the preview.
 */
package com.sec.android.mimage.spe.states;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.lpe.view.CustomSeekBar;
import com.sec.android.mimage.spe.core.ActionBarManager;
import com.sec.android.mimage.spe.core.AppManager;
import com.sec.android.mimage.spe.core.ClipInfo;
import com.sec.android.mimage.spe.core.DialogManager;
import com.sec.android.mimage.spe.core.StateManager;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.ui.GLPreview;
import com.sec.android.mimage.spe.ui.GLToneCurve;
import com.sec.android.mimage.spe.ui.GLZoomAndPickColor;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as its own click, seek bar, custom seek bar and tone-curve listener, so every button,
 * slider and touch of this screen lands in the methods below, which branch on mCurrState.
 */
public class SpotColor extends AppState implements SeekBar.OnSeekBarChangeListener, GLToneCurve.UpdateCurveInterface,
        View.OnClickListener, CustomSeekBar.CustomSeekBarListener {

    private final String TAG = "SPE_SpotColor";

    /**
     * Erase size set by init; it is independent of where the mono seek bar starts.
     */
    private static final int DEFAULT_ERASE_SIZE_VALUE = 50;
    /**
     * onProgressChange adds this to the seek progress, so progress 40 gives a brush radius of 50.
     */
    private static final int MIN_ERASE_SIZE_VALUE = 10;
    /**
     * Used as the mono seek bar maximum, so through onProgressChange the radius reaches 90 + 10 =
     * 100.
     */
    private static final int MAX_PROCESS_ERASE_SIZE_VALUE = 90;
    /**
     * Result of enableDone, which is true only when at least one colour was picked; it decides
     * between applying and cancelling in doDone.
     */
    private boolean isAdvanceApplied;
    public int[] mInputImageForMono;
    /**
     * Working data of the current session; onSubState(458752) replaces it, and the background
     * render reads whichever instance is current when the render runs.
     */
    private MonoInfo mMonoInfo;
    private View mMonoSeekParentLayout;
    private CustomSeekBar mMonoSeekbar;
    private RelativeLayout mSeekBarParent;
    private CustomSeekBar mSeekBar;
    /**
     * Zoom loupe, created on the first touch-down and released in onExit.
     */
    private GLZoomAndPickColor mGLZoomAndPickColor;
    /**
     * Copy of mMonoInfo.eraseColor taken just before it is passed to Engine.updateColorList.
     */
    private int mEraseColor;
    /**
     * ARGB value read from inputDataColorMono under the finger on each touch event.
     */
    private int mCurrentPickerColor;
    private View mSpotColorArrow;
    /**
     * Screen position of the previous touch sample; updateMaskBuffer draws each erase segment from
     * here to the current sample.
     */
    int mPrevX;
    int mPrevY;
    private View mMonoBottomButtonParent, mSpotColorTextView;
    /**
     * Brush radius passed to Engine.updateMaskErase.
     */
    private int mEraseSize;
    private View mSpotColorLayout;
    /**
     * Latest rendered result; doDone copies it into the preview buffers, and while it is null
     * onSubState returns early.
     */
    private int[] tmpOutputBuffer;
    /**
     * Pixel source for colour picking and the loupe, tmpBufferWidth by tmpBufferHeight;
     * loadBitmapForColorMono fills it.
     */
    private int[] inputDataColorMono;
    private int[] image;
    /**
     * Copy of the preview buffer refreshed on every touch release; allocated once and then reused.
     */
    private int[] tmpBufferColorPicker;
    /**
     * True from touch-down until release; draw() shows the loupe only while it is set.
     */
    private boolean isPickZoom = false;
    /**
     * Loupe side in pixels, read again from resources on every touch event.
     */
    private int VIEW_PICK_COLOR_SIZE = 500;
    private float mColorPickerMargin = 0;
    private int tmpBufferWidth, tmpBufferHeight;
    /**
     * Number of mask pixels changed during the current erase stroke; a stroke that ends at zero is
     * dropped from the undo stack.
     */
    private int totalCountErase;
    /**
     * Maps picking-buffer coordinates into mask coordinates; built at the end of
     * loadBitmapForColorMono.
     */
    private Matrix mInvertMatrix;
    /**
     * Renders run one at a time on this handler, so they never overlap.
     */
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * Snapshot of the preview buffer taken in init; it is the base image of every render and the
     * image doCancel restores.
     */
    private int[] tmpBuffer;
    /**
     * Edits recorded on Done, cloned and replayed on the original image.
     */
    private ArrayList<HistoryItem> mHistory;
    /**
     * Offset of mask values: 0 means untouched, and stroke index k writes k + 1 + BASE, so the
     * first stroke writes 2.
     */
    private int BASE = 1;

    public SpotColor(int state, GLContext glContext, AppManager appManager, DialogManager dialogManager,
            ActionBarManager actionBarManager, StateManager stateManager, GLPreview previewView) {
        super(state, glContext, appManager, dialogManager, actionBarManager, stateManager, previewView);
        mPreviewView = previewView;
    }

    @Override
    public void init() {

        // Builds the picking buffer before anything else, because the first touch reads it.
        loadBitmapForColorMono();
        mHistory = new ArrayList<HistoryItem>();
        // quitSafely lets renders already queued on a thread from an earlier session finish; a new
        // thread replaces it.
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            mHandlerThread.quitSafely();
        }
        mHandlerThread = new HandlerThread("SpotColor");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        if (mImageData != null && mImageData.getPreviewBuffer() != null) {
            // Two separate copies: tmpBuffer stays fixed as the render base and cancel image,
            // while tmpOutputBuffer is overwritten by each render.
            tmpBuffer = Arrays.copyOf(mImageData.getPreviewBuffer(), mImageData.getPreviewBuffer().length);
            tmpOutputBuffer = Arrays.copyOf(mImageData.getPreviewBuffer(), mImageData.getPreviewBuffer().length);
        }
        isAdvanceApplied = false;
        mSeekBarParent = (RelativeLayout) ((Activity) mContext).findViewById(R.id.seek_layout);
        mSeekBarParent.setVisibility(View.VISIBLE);
        mSeekBar = (CustomSeekBar) mSeekBarParent.findViewById(R.id.seekbar);
        mSeekBar.setOnSeekBarChangeListener(mSeekBar);
        mSeekBar.setCustomSeekListener(this);

        mInputImageForMono = new int[mImageData.getPreviewWidth() * mImageData.getPreviewHeight()];
        // Each entry starts from its own MonoInfo, since an earlier one may still be read by the
        // original-image job.
        mMonoInfo = new MonoInfo();
        mMonoBottomButtonParent = ((Activity) mContext).findViewById(R.id.mono_bottom_layout);
        mSpotColorTextView = (View) ((Activity) mContext).findViewById(R.id.spot_color_text);
        mMonoSeekParentLayout = (View) ((Activity) mContext).findViewById(R.id.custom_seek_bar_mono_parent);
        mMonoSeekbar = (CustomSeekBar) mMonoSeekParentLayout.findViewById(R.id.seekbar);
        // The mono seek bar is set to the default mode id, a maximum of 90 and a starting position
        // of 45.
        mMonoSeekbar.setMode(458752);
        mMonoSeekbar.setMax(MAX_PROCESS_ERASE_SIZE_VALUE);
        mMonoSeekbar.setStateProgress(45.0F);
        mMonoSeekbar.setCustomSeekListener(this);
        mEraseSize = DEFAULT_ERASE_SIZE_VALUE;
        mMonoBottomButtonParent.findViewById(R.id.sub_btn_color_mono_pen).setOnClickListener(this);
        mMonoBottomButtonParent.findViewById(R.id.sub_btn_color_mono_undo).setOnClickListener(this);
        mMonoBottomButtonParent.findViewById(R.id.sub_btn_color_mono_redo).setOnClickListener(this);
        mMonoBottomButtonParent.findViewById(R.id.sub_btn_color_mono_eraser_color).setOnClickListener(this);
        mMonoBottomButtonParent.findViewById(R.id.sub_btn_color_mono_eraser).setOnClickListener(this);

        mSpotColorLayout = (View) ((Activity) mContext).findViewById(R.id.sub_btn_color_splash);
        mSpotColorArrow = (View) ((Activity) mContext).findViewById(R.id.spot_arrow_mono);

        // Applies the sizes and margins for the orientation the screen is in now.
        updateButtonSpotColorView();
    }

    @Override
    public void onExit() {

        // quit drops renders still queued before the thread stops.
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            mHandlerThread.quit();
        }

        // The loupe is hidden and released here; the next touch-down builds a new one.
        if (mGLZoomAndPickColor != null) {
            mGLZoomAndPickColor.isDraw(false);
            mGLZoomAndPickColor.cleanUp();
            mGLZoomAndPickColor = null;
        }

        // Drops the working buffers, so init has to run again before this state can render.
        tmpBuffer = null;
        inputDataColorMono = null;
        tmpOutputBuffer = null;
        inputDataColorMono = null;
        tmpBufferColorPicker = null;
        image = null;

    }

    @Override
    public void onDestroy() {
        mContext = null;
    }

    @Override
    public void onSurfaceCreated() {

    }

    @Override
    public void onSurfaceChanged() {
    }

    @Override
    public void onOrientationChanged() {

        updateButtonSpotColorView();

    }

    /**
     * Recomputes layout for the current orientation; init and onOrientationChanged call it. The
     * button bar sits on the sub action bar in portrait and at the bottom edge in landscape.
     */
    private void updateButtonSpotColorView() {

        boolean isLandscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (mMonoBottomButtonParent != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMonoBottomButtonParent
                    .getLayoutParams();
            params.bottomMargin = isLandscape ? 0 : (mContext.getResources()
                    .getDimensionPixelSize(R.dimen.sub_actionbar_height));
            mMonoBottomButtonParent.setLayoutParams(params);
        }

        if (mMonoBottomButtonParent != null) {
            View undoView = null;
            LinearLayout undoredoLayout = (LinearLayout) mMonoBottomButtonParent
                    .findViewById(R.id.sub_btn_color_mono_undo_redo);
            // Child 0 of the undo/redo layout is undo and is the only one that gets an end margin;
            // every child's btn_icon is sized as a square.
            for (int i = 0; i < undoredoLayout.getChildCount(); i++) {
                undoView = (View) undoredoLayout.getChildAt(i);
                if (i == 0) { // undo
                    Utils.updateLinearLayoutParamsForView(mContext, undoView,
                            R.dimen.custom_seek_bar_undo_redo_layout_width,
                            R.dimen.custom_seek_bar_undo_redo_layout_width, 0,
                            R.dimen.spot_color_undo_margin_end, 0, 0);
                } else {
                    Utils.updateLinearLayoutParamsForView(mContext, undoView,
                            R.dimen.custom_seek_bar_undo_redo_layout_width,
                            R.dimen.custom_seek_bar_undo_redo_layout_width, 0, 0, 0, 0);
                }
                Utils.updateLinearLayoutParamsForView(mContext, undoView.findViewById(R.id.btn_icon),
                        R.dimen.mono_bottom_icon_height, R.dimen.mono_bottom_icon_height, 0, 0, 0, 0);
            }
        }

        updateSeekbarColorSplash();
        updateTextSpotColor();

        // View.findViewById returns the view itself when the id matches, so these calls resize
        // mSpotColorLayout and its own sub-buttons.
        Utils.updateViewGroupParamsForView(mContext, mSpotColorLayout.findViewById(R.id.sub_btn_color_splash),
                R.dimen.seek_bar_mono_parent_width, R.dimen.seek_bar_mono_parent_height);
        Utils.updateSubButtonLayout(mContext, mSpotColorLayout.findViewById(R.id.sub_btn_color_splash),
                R.id.sub_btn_color_mono_pen, R.id.sub_btn_color_mono_pen_background, 3, false);
        Utils.updateSubButtonLayout(mContext, mSpotColorLayout.findViewById(R.id.sub_btn_color_splash),
                R.id.sub_btn_color_mono_eraser_color, R.id.sub_btn_color_mono_eraser_color_background, 3, false);
        Utils.updateSubButtonLayout(mContext, mSpotColorLayout.findViewById(R.id.sub_btn_color_splash),
                R.id.sub_btn_color_mono_eraser, R.id.sub_btn_color_mono_eraser_background, 3, false);
        Utils.updateViewGroupParams(mContext, R.id.spot_arrow_mono, R.dimen.seek_bar_mono_parent_width,
                R.dimen.spot_arrow_height);
    }

    /**
     * Sizes the mono seek bar and its parent for the current configuration; called from
     * updateButtonSpotColorView on init and orientation changes.
     */
    public void updateSeekbarColorSplash() {
        Utils.updateViewGroupParams(mContext, R.id.custom_seek_bar_mono_parent, R.dimen.seek_bar_mono_parent_width,
                R.dimen.seek_bar_mono_parent_height);

        View seek_bar_content = (View) mMonoSeekParentLayout.findViewById(R.id.custom_seek_bar_content);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) seek_bar_content.getLayoutParams();
        params1.width = (mContext.getResources()
                .getDimensionPixelSize(R.dimen.custom_seek_bar_color_splash_layout_width));
        seek_bar_content.setLayoutParams(params1);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMonoSeekbar.getLayoutParams();
        params.width = (mContext.getResources()
                .getDimensionPixelSize(R.dimen.custom_seek_bar_color_splash_layout_width));
        params.height = (mContext.getResources().getDimensionPixelSize(R.dimen.custom_seek_bar_layout_height));
        mMonoSeekbar.setSeekbarHeight(mContext.getResources().getDimensionPixelSize(R.dimen.custom_seekbar_height));
        mMonoSeekbar.setThumb(mContext.getResources().getDrawable(R.drawable.custom_seekbar_thumb));
        // Converts the default padding from dp to pixels with rounding, for example 12 at density
        // 3 gives 36.5 and then 36; a default of -1 means no padding is set.
        int padding = (int) (mMonoSeekbar.getDefaultPadding() * mContext.getResources().getDisplayMetrics().density + 0.5f);
        if (mMonoSeekbar.getDefaultPadding() != -1) {
            mMonoSeekbar.setPadding(padding, 0, padding, 0);
        }
        mMonoSeekbar.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {

        // Mode buttons behave like radio buttons: every one is cleared, the tapped one is
        // selected, and the matching sub-state is entered.
        if (v.getId() == R.id.sub_btn_color_mono_eraser || v.getId() == R.id.sub_btn_color_mono_eraser_color
                || v.getId() == R.id.sub_btn_color_mono_pen) {

            clearMonoButtonSelectedState();
            v.setSelected(true);
            switch (v.getId()) {
            case R.id.sub_btn_color_mono_eraser:
                onSubState(458787);
                break;
            case R.id.sub_btn_color_mono_eraser_color:
                onSubState(458786);
                break;
            case R.id.sub_btn_color_mono_pen:
                onSubState(458785);
                break;
            default:
                break;
            }

        } else if (v.getId() == R.id.sub_btn_color_mono_undo || v.getId() == R.id.sub_btn_color_mono_redo) {
            switch (v.getId()) {
            case R.id.sub_btn_color_mono_redo:
                if (mMonoInfo != null) {
                    mMonoInfo.redo();
                }
                break;
            case R.id.sub_btn_color_mono_undo:
                if (mMonoInfo != null) {
                    mMonoInfo.undo();
                }

                break;
            default:
                break;
            }
        }
    }

    @Override
    public void draw() {

        // 458785: pen, 458786: erase color
        if ((mCurrState == 458785 || mCurrState == 458786) && isPickZoom) {
            if (mGLZoomAndPickColor != null) {
                mGLZoomAndPickColor.draw();
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean handled = false;
        // 458785: pen, 458786: erase color, 458787: eraser
        if (mCurrState != 458785 && mCurrState != 458786 && mCurrState != 458787) {
            return handled;
        }
        float bx, by;
        float bsize, bmargin;

        float cx = e.getX();
        float cy = e.getY();
        RectF mPreviewScreenRect = mPreviewView.getVisibleRect();
        // Clamps the touch to the visible image so the loupe box follows the image edge; the raw
        // event position is still used below for the inside test and for picking.
        cx = Math.min(Math.max((int) mPreviewScreenRect.left, cx), (int) mPreviewScreenRect.right);
        cy = Math.min(Math.max((int) mPreviewScreenRect.top, cy), (int) mPreviewScreenRect.bottom);
        VIEW_PICK_COLOR_SIZE = mContext.getResources().getDimensionPixelSize(R.dimen.pick_color_size);
        mColorPickerMargin = mContext.getResources().getDimensionPixelSize(R.dimen.spot_color_picker_margin);
        bsize = VIEW_PICK_COLOR_SIZE;
        bmargin = mColorPickerMargin;
        // The loupe is centred on the finger horizontally; vertically it goes above by its size
        // plus the margin when the finger is lower than one loupe size, otherwise below by the
        // margin. For example, with size 500 and margin 40, y 800 puts its top at 260 and y 300
        // puts it at 340.
        bx = cx - bsize / 2;
        by = (cy > bsize) ? cy - (bsize + bmargin) : cy + bmargin;

        float bx_r = bx + bsize;
        float by_b = by + bsize;

        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
            // A touch-down outside the image clears mTouchInSideImage, which makes the following
            // move and release events do nothing.
            if (e.getX() < mPreviewScreenRect.left || e.getX() > (int) mPreviewScreenRect.right - 1
                    || e.getY() < mPreviewScreenRect.top || e.getY() > mPreviewScreenRect.bottom - 1) {
                mTouchInSideImage = false;
                return false;
            } else {
                mTouchInSideImage = true;
            }
            mSpotColorTextView.setVisibility(View.GONE);
            if (mGLZoomAndPickColor == null) {
                mGLZoomAndPickColor = new GLZoomAndPickColor(mGLContext);
            }
            mGLZoomAndPickColor.setState(mCurrState);
            mGLZoomAndPickColor.setWidthStroke();
            mGLZoomAndPickColor.isDraw(true);
            isPickZoom = true;
            mCurrentPickerColor = getColor((int) e.getX(), (int) e.getY());
            // Pen appends a new colour, which the move events then keep replacing; erase colour
            // only records the colour to drop; eraser starts a new stroke from this point.
            if (mCurrState == 458785) {
                mGLZoomAndPickColor.imageData = getImage(e);
                mMonoInfo.addColor(mCurrentPickerColor);
            }
            if (mCurrState == 458786) {
                mMonoInfo.updateEraseColor(mCurrentPickerColor);
            }
            if (mCurrState == 458787) {
                totalCountErase = 0;
                mPrevX = (int) e.getX();
                mPrevY = (int) e.getY();
                mMonoInfo.addErase();
            }
            // the touch-down position is handled like a move as well
        case MotionEvent.ACTION_MOVE:
            // A touch-down falls through to here, so the first sample is rendered or erased at
            // once.
            if (isPickZoom && mGLZoomAndPickColor != null && mTouchInSideImage) {
                if (mCurrState == 458785 || mCurrState == 458786) {
                    mGLZoomAndPickColor.imageData = getImage(e);
                    mCurrentPickerColor = getColor((int) e.getX(), (int) e.getY());
                    // Unpacks the ARGB int into 0..1 channels, for example 0xFF336699 gives alpha
                    // 1, red 0.2, green 0.4 and blue 0.6.
                    float cb = ((mCurrentPickerColor) & 0xff) / 255.0F;
                    float cg = ((mCurrentPickerColor >> 8) & 0xff) / 255.0F;
                    float cr = ((mCurrentPickerColor >> 16) & 0xff) / 255.0F;
                    float ca = ((mCurrentPickerColor >> 24) & 0xff) / 255.0F;
                    mGLZoomAndPickColor.setColor(ca, cr, cg, cb);
                    mGLZoomAndPickColor.setBoundry(bx, by, bx_r, by_b);
                }

                if (mCurrState == 458785) {
                    // updateColor replaces the last picked colour, so dragging moves the current
                    // pick instead of adding more colours.
                    mMonoInfo.updateColor(mCurrentPickerColor);
                    applyColorMonoPreview();
                }
                if (mCurrState == 458786) {
                    mMonoInfo.updateEraseColor(mCurrentPickerColor);
                    applyColorMonoPreview();
                }

                int xx = (int) e.getX();
                int yy = (int) e.getY();

                if (mCurrState == 458787) {
                    // Draws the segment from the previous sample to this one into the mask; a
                    // render is requested only when some pixel changed.
                    int countChanging = mMonoInfo.updateMaskBuffer(mImageData.getPreviewWidth(),
                            mImageData.getPreviewHeight(), xx, yy, mEraseSize);
                    if (countChanging > 0) {
                        applyColorMonoPreview();
                    }
                    totalCountErase += countChanging;
                    mPrevX = xx;
                    mPrevY = yy;
                }
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Releases of a touch that began outside the image return without the render request
            // at the end.
            if (!mTouchInSideImage) {
                return false;
            }
            // On release in erase-colour mode the removal is made permanent:
            // Engine.updateColorList fills mIndexErase and returns a count, and the loop removes
            // old_size - size entries, for example 4 colours and a count of 2 remove
            // mIndexErase[1] and then mIndexErase[0].
            if (mCurrState == 458786) {
                mMonoInfo.updateEraseColor(mCurrentPickerColor);
                int[] mColorPickerArray2 = new int[mMonoInfo.colorList.size()];
                int[] mIndexErase = new int[mMonoInfo.colorList.size()];
                int[] mColorPickerArray = new int[mMonoInfo.colorList.size()];
                int old_size = mMonoInfo.colorList.size();
                int i;
                for (i = 0; i < mMonoInfo.colorList.size(); i++) {
                    mColorPickerArray[i] = mMonoInfo.colorList.get(i);
                }
                mEraseColor = mMonoInfo.eraseColor;
                int size = Engine.updateColorList(mColorPickerArray, mColorPickerArray2, mIndexErase, mEraseColor,
                        old_size - 1);

                for (i = old_size - 1 - size; i >= 0; i--) {
                    mMonoInfo.colorList.remove(mIndexErase[i]);
                }
                applyColorMonoPreview();

                if (mMonoInfo.colorList.isEmpty()) {
                    setEnableErase(false);
                }
            }
            isPickZoom = false;
            // Allocated on the first release and reused afterwards.
            if (tmpBufferColorPicker == null) {
                tmpBufferColorPicker = new int[mImageData.getPreviewBuffer().length];
            }
            System.arraycopy(mImageData.getPreviewBuffer(), 0, tmpBufferColorPicker, 0,
                    mImageData.getPreviewBuffer().length);

            // Stores the pick's final colour and renders it.
            if (mCurrState == 458785) {
                mMonoInfo.updateColor(mCurrentPickerColor);
                applyColorMonoPreview();
            }

            if (mCurrState == 458787) {
                applyColorMonoPreview();
                // A stroke that changed no pixel is popped again, so undo does not step over an
                // empty stroke.
                if (totalCountErase == 0)
                    mMonoInfo.deleteLast();
            }
            // Once every colour has been removed, erasing makes no sense, so the buttons are
            // disabled and the state manager is switched back to pen mode.
            if (mCurrState == 458786 && mMonoInfo.colorList.isEmpty()) {
                setEnableErase(false);
                setSelectedForButton(((Activity) mContext).findViewById(R.id.sub_btn_color_mono_eraser_color), false);
                setSelectedForButton(((Activity) mContext).findViewById(R.id.sub_btn_color_mono_eraser), false);
                setSelectedForButton(((Activity) mContext).findViewById(R.id.sub_btn_color_mono_pen), true);
                mStateManager.setState(458785);
            }
            break;
        default:
            break;
        }

        // Every event that passes the early returns redraws; the method returns false on every
        // path.
        mGLContext.requestRender();

        return handled;
    }

    @Override
    public void doDone() {
        // enableDone adds the current session to mHistory only when a colour was picked; with no
        // colour, Done behaves like Cancel.
        Log.d("DHT", "do done");
        isAdvanceApplied = enableDone(458752);
        if (isAdvanceApplied == false) {
            doCancel();
        } else {
            hideAllView();
            // The erase size is logged only when it differs from the minimum of 10.
            if (mEraseSize != MIN_ERASE_SIZE_VALUE) { // log the erase size only when it differs from the minimum
                Utils.insertEventHaveValueSALog(Constants.SCREEN_SPOT_COLOR,
                        com.sec.android.mimage.spe.util.Constants.FEATURE_SPOT_COLOR_ERASE_SIZE,
                        com.sec.android.mimage.spe.util.Constants.FEATURE_SPOT_COLOR_ERASE_SIZE_EVENT_NAME, mEraseSize);
            }
            // apply tmpOutputBuffer to PreviewBuffer, OutputPreviewBuffer
            System.arraycopy(tmpOutputBuffer, 0, mImageData.getPreviewBuffer(), 0,
                    mImageData.getPreviewBuffer().length);
            // Both the preview buffer and the preview output buffer get the last render.
            System.arraycopy(tmpOutputBuffer, 0, mImageData.getPreviewOutputBuffer(), 0, tmpOutputBuffer.length);

            // The job gets its own list of clones; each clone still points at the same MonoInfo
            // object as its source item.
            ArrayList<HistoryItem> historyList = new ArrayList<HistoryItem>();
            for (HistoryItem item : mHistory) {
                historyList.add(item.clone());

            }

            if (isAdvanceApplied) {
                mStateManager.resetEffectTone();
                // Runs later on the thread manager: applyBitmapOriginal is called, then the
                // history is replayed on the original buffer, and the result becomes the new
                // original at the same size.
                mAppManager.getThreadManager().addOriginalJob(new Runnable() {
                    @Override
                    public void run() {
                        applyBitmapOriginal();
                        int[] input = mImageData.getOriginalBuffer();
                        if (input != null) {
                            int[] output = new int[input.length];
                            int width = mImageData.getCurrentOriginalWidth();
                            int height = mImageData.getCurrentOriginalHeight();
                            applyAdvanceOriginalWithHistory(input, output, width, height, historyList);
                            mImageData.setOriginalBuffer(output, width, height);
                        }
                    }
                });
            }

            // isApplied is what hasChanges reports until reset clears it.
            isApplied = true;
            mStateManager.updateSaveReset();
            mStateManager.startInDepthAnimation(mStateManager.getPrevState(), false);
        }
    }

    @Override
    public void onSubState(int sub_state) {
        // mCurrState is stored even when the method returns early, so touch handling still sees
        // the new mode.
        mCurrState = sub_state;
        if (tmpOutputBuffer == null) {
            return;
        }

        // The hint text is shown only in pen mode and the arrow only in eraser mode.
        if (sub_state != 458785) {
            mSpotColorTextView.setVisibility(View.GONE);
        }
        if (sub_state != 458787) {
            mSpotColorArrow.setVisibility(View.GONE);
        }
        switch (sub_state) {

        case 458752: // default
            updateTextSpotColor();
            mSeekBarParent.setVisibility(View.GONE);
            setSeekBarVisibility(false);
            mMonoBottomButtonParent.setVisibility(View.VISIBLE);
            mMonoSeekParentLayout.setVisibility(View.GONE);
            // Each session starts from a new MonoInfo with an empty colour list, so the erase
            // buttons always start disabled here.
            mMonoInfo = new MonoInfo();
            setEnableUndo(false);
            setEnableRedo(false);
            if (mMonoInfo.colorList.isEmpty()) {
                setEnableErase(false);
            } else
                setEnableErase(true);
            // Clicking pen goes through onClick to onSubState(458785), so entering the default
            // state always ends in pen mode.
            mMonoBottomButtonParent.findViewById(R.id.sub_btn_color_mono_pen).callOnClick();
            break;
        case 458785: // pen
            Utils.insertEventSALog(Constants.SCREEN_SPOT_COLOR,
                    com.sec.android.mimage.spe.util.Constants.FEATURE_SPOT_COLOR_ADD,
                    com.sec.android.mimage.spe.util.Constants.FEATURE_SPOT_COLOR_ADD_EVENT_NAME);
            mMonoSeekParentLayout.setVisibility(View.GONE);
            mSpotColorTextView.setVisibility(View.VISIBLE);
            // applyColorMono reads MonoInfo.state to decide whether the erase colour is filtered
            // out of the colour list.
            mMonoInfo.state = sub_state;
            setSelectedForButton(((Activity) mContext).findViewById(R.id.sub_btn_color_mono_eraser_color), false);
            setSelectedForButton(((Activity) mContext).findViewById(R.id.sub_btn_color_mono_eraser), false);
            setSelectedForButton(((Activity) mContext).findViewById(R.id.sub_btn_color_mono_pen), true);
            applyColorMonoPreview();
            break;
        case 458786: // erase color
            Utils.insertEventSALog(Constants.SCREEN_SPOT_COLOR,
                    com.sec.android.mimage.spe.util.Constants.FEATURE_SPOT_COLOR_REMOVE,
                    com.sec.android.mimage.spe.util.Constants.FEATURE_SPOT_COLOR_REMOVE_EVENT_NAME);

            // No render is requested here; erase-colour mode renders only from touch events.
            mMonoInfo.state = sub_state;
            mMonoSeekParentLayout.setVisibility(View.GONE);
            setSelectedForButton(((Activity) mContext).findViewById(R.id.sub_btn_color_mono_eraser_color), true);
            setSelectedForButton(((Activity) mContext).findViewById(R.id.sub_btn_color_mono_eraser), false);
            setSelectedForButton(((Activity) mContext).findViewById(R.id.sub_btn_color_mono_pen), false);
            break;
        case 458787: // eraser
            Utils.insertEventSALog(Constants.SCREEN_SPOT_COLOR,
                    com.sec.android.mimage.spe.util.Constants.FEATURE_SPOT_COLOR_ERASE,
                    com.sec.android.mimage.spe.util.Constants.FEATURE_SPOT_COLOR_ERASE_EVENT_NAME);
            mMonoSeekbar.setTitle(Constants.getStringResource(sub_state));
            mMonoSeekParentLayout.setVisibility(View.VISIBLE);
            mSpotColorArrow.setVisibility(View.VISIBLE);
            mMonoInfo.state = sub_state;
            setSelectedForButton(((Activity) mContext).findViewById(R.id.sub_btn_color_mono_eraser_color), false);
            setSelectedForButton(((Activity) mContext).findViewById(R.id.sub_btn_color_mono_eraser), true);
            setSelectedForButton(((Activity) mContext).findViewById(R.id.sub_btn_color_mono_pen), false);
            break;
        default:
            break;
        }
    }

    /**
     * Records the session as a HistoryItem when colours exist; the mask 0xfffffff0 clears the low
     * four bits, so the default id 458752 passes through unchanged.
     */
    private boolean enableDone(int mono_curr_state) {
        boolean enable = (mMonoInfo != null && mMonoInfo.colorList != null && mMonoInfo.colorList.size() > 0);
        if (enable) {
            HistoryItem item = new HistoryItem(mono_curr_state & 0xfffffff0);
            item.fillData();
            mHistory.add(item);
        }
        return enable;
    }

    /**
     * Replays history items on the original image. The parameters tmpOutputBuffer and mHistory
     * hide the fields of the same names, so here they mean the caller's output array and its
     * cloned list.
     */
    private void applyAdvanceOriginalWithHistory(int[] pixels, int[] tmpOutputBuffer, int mOriginalWidth,
            int mOriginalHeight, ArrayList<HistoryItem> mHistory) {
        System.arraycopy(pixels, 0, tmpOutputBuffer, 0, pixels.length);
        int[] output = Arrays.copyOf(pixels, pixels.length);
        byte[] mask = new byte[mImageData.getOriginalBuffer().length];

        Arrays.fill(mask, (byte) 0x01);

        int size = mHistory.size();
        // Always takes the front item and removes it at the end of the pass, so the list is
        // consumed in order and is empty afterwards.
        for (int j = 0; j < size; j++) {
            HistoryItem item = mHistory.get(0);
            int item_state_purified = item.stateId;
            int[] pTbuf, poutBuffer;
            switch (item_state_purified) {
            case 458752:
                if (item.monoInfo != null && item.monoInfo.colorList.size() > 0) {
                    int[] tmpMaskBuffer = new int[mOriginalWidth * mOriginalHeight];
                    // The mask was drawn at preview size, so it is scaled to the original size
                    // before use.
                    Engine.scaleIntArray(item.monoInfo.maskbuffer, tmpMaskBuffer, mImageData.getPreviewWidth(),
                            mImageData.getPreviewHeight(), mOriginalWidth, mOriginalHeight);
                    // Ping-pong buffers: even passes read output and write tmpOutputBuffer, odd
                    // passes do the reverse, and the untouched pixels array is passed as the base
                    // of every pass.
                    pTbuf = j % 2 == 0 ? output : tmpOutputBuffer;
                    poutBuffer = j % 2 == 0 ? tmpOutputBuffer : output;
                    applyColorMono(pixels, pTbuf, poutBuffer, tmpMaskBuffer, mOriginalWidth, mOriginalHeight,
                            item.monoInfo);
                }
                break;
            default:
                break;
            }
            item.release();
            mHistory.remove(item);
        }
        // After an even number of passes the result is in output, so it is copied to the caller's
        // array; for example 1 item ends in tmpOutputBuffer, while 2 items end in output and are
        // copied.
        if (size % 2 == 0) {
            System.arraycopy(output, 0, tmpOutputBuffer, 0, pixels.length);
        }
    }

    @Override
    public void doCancel() {
        // Restores the snapshot from init; the preview output buffer is not touched.
        mImageData.setPreview(tmpBuffer, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
        hideAllView();
        mStateManager.startInDepthAnimation(mStateManager.getPrevState(), false);

    }

    @Override
    public boolean hasChanges() {
        return isApplied;
    }

    @Override
    public void reset() {
        isAdvanceApplied = false;
        isApplied = false;
    }

    /**
     * Only the eraser reacts: the radius becomes progress + 10, for example 40 gives 50, and the
     * preview is rendered again.
     */
    @Override
    public void onProgressChange(int max) {

        switch (mCurrState) {

        case 458787:
            mEraseSize = max + MIN_ERASE_SIZE_VALUE;
            applyColorMonoPreview();
            break;
        default:
            break;
        } // end switch mCurrState
    }

    /**
     * Drops any render still waiting before posting a new one, so a fast drag queues at most one
     * render after the one that is running.
     */
    private void applyColorMonoPreview() {
        mHandler.removeCallbacksAndMessages(null);
        final int state = mCurrState;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the handler thread; mMonoInfo is read when the job runs, not when it is
                // posted.
                int[] outBuffer = new int[mImageData.getPreviewBuffer().length];
                if (mMonoInfo != null) {

                    // The tmpBuffer snapshot is the base, the current preview buffer is the input,
                    // and the result goes into a fresh array.
                    applyColorMono(tmpBuffer, mImageData.getPreviewBuffer(), outBuffer, mMonoInfo.maskbuffer,
                            mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), mMonoInfo);

                    if (tmpOutputBuffer == null) {
                        tmpOutputBuffer = Arrays.copyOf(outBuffer, outBuffer.length);
                    } else {
                        System.arraycopy(outBuffer, 0, tmpOutputBuffer, 0, outBuffer.length);
                    }
                    // While the preview reports a long click, the result is kept in
                    // tmpOutputBuffer but not shown.
                    if (!mPreviewView.isLongClicked()) {
                        mPreviewView.setPreviewData(tmpOutputBuffer, mImageData.getPreviewWidth(),
                                mImageData.getPreviewHeight());
                    }
                }

            }
        });

    }

    /**
     * Copies the colour list into an array and calls Engine.controlColorMono with it, the mask and
     * the mask value of the newest stroke that is not undone.
     */
    private void applyColorMono(int[] tmpBuffer, int[] inBuffer, int[] outBuffer, int[] maskBuffer, int w, int h,
            MonoInfo monoInfo) {
        if (monoInfo.colorList != null) {

            int colorListSize = monoInfo.colorList.size();

            int[] mColorPickerArray = new int[colorListSize];

            for (int i = 0; i < colorListSize; i++) {
                mColorPickerArray[i] = monoInfo.colorList.get(i);
            }

            int[] mColorPickerArray2 = Arrays.copyOf(mColorPickerArray, colorListSize);

            int[] mIndexErase = new int[colorListSize];
            int size = colorListSize;
            // During an erase-colour drag, only the array copy is filtered through
            // Engine.updateColorList, so the preview shows the removal while colorList keeps every
            // colour until release.
            if (monoInfo.state == 458786) {
                mEraseColor = monoInfo.eraseColor;
                size = Engine.updateColorList(mColorPickerArray, mColorPickerArray2, mIndexErase, mEraseColor,
                        colorListSize - 1);
            }
            // Example: with strokes 0 to 2 drawn and one undo, currentErase is 1, which gives 1 +
            // 1 + 1 = 3.
            int eraseValue = BASE + monoInfo.currentErase + 1;
            Engine.controlColorMono(tmpBuffer, inBuffer, outBuffer, maskBuffer, w, h, mColorPickerArray2, size,
                    eraseValue);
        }
    }

    private void setSeekBarVisibility(boolean isVisible) {
        int visibility;
        visibility = isVisible ? View.VISIBLE : View.GONE;
        mSeekBarParent.setVisibility(visibility);
    }

    private void clearMonoButtonSelectedState() {
        mMonoBottomButtonParent.findViewById(R.id.sub_btn_color_mono_eraser).setSelected(false);
        mMonoBottomButtonParent.findViewById(R.id.sub_btn_color_mono_pen).setSelected(false);
        mMonoBottomButtonParent.findViewById(R.id.sub_btn_color_mono_eraser_color).setSelected(false);
    }

    /**
     * Inner class, so it reads mImageData and drives the outer enable, disable and render methods.
     * It holds the picks and a stack of erase strokes whose numbers are written into the mask.
     */
    public class MonoInfo {

        public MonoInfo() {
            // The mask always has the preview dimensions, one int per preview pixel.
            maskbuffer = new int[mImageData.getPreviewWidth() * mImageData.getPreviewHeight()];
            Arrays.fill(maskbuffer, 0);
        }

        public int state;
        /**
         * Stroke indices 0 to n-1; currentErase marks the newest active one, and -1 means none.
         */
        public ArrayList<Integer> eraseList = new ArrayList<Integer>();
        public ArrayList<Integer> colorList = new ArrayList<Integer>();
        public int eraseColor;
        public int[] maskbuffer;
        public int currentErase = -1;

        public void undo() {
            Utils.insertEventSALog(com.sec.android.mimage.spe.util.Constants.SCREEN_SPOT_COLOR,
                    com.sec.android.mimage.spe.util.Constants.FEATURE_SPOT_COLOR_UNDO,
                    com.sec.android.mimage.spe.util.Constants.FEATURE_SPOT_COLOR_UNDO_EVENT_NAME);
            // Does nothing when no stroke is active; otherwise it steps back one, and at -1 undo
            // is disabled.
            if (currentErase < 0 || currentErase > eraseList.size() - 1) {
                return;
            }
            currentErase--;
            setEnableRedo(true);
            if (currentErase < 0) {
                setEnableUndo(false);
            }

            applyColorMonoPreview();
        }

        public void redo() {
            Utils.insertEventSALog(com.sec.android.mimage.spe.util.Constants.SCREEN_SPOT_COLOR,
                    com.sec.android.mimage.spe.util.Constants.FEATURE_SPOT_COLOR_REDO,
                    com.sec.android.mimage.spe.util.Constants.FEATURE_SPOT_COLOR_REDO_EVENT_NAME);
            // Steps forward only while undone strokes remain, and disables redo on reaching the
            // last one.
            if (currentErase < eraseList.size() - 1) {
                currentErase++;
                setEnableUndo(true);
                if (currentErase == eraseList.size() - 1) {
                    setEnableRedo(false);
                }
                applyColorMonoPreview();
            }
        }

        public void updateColor(int c) {
            if (colorList != null && colorList.size() > 0) {
                colorList.set(colorList.size() - 1, c);
            }
        }

        /**
         * A new pick disables undo and redo and enables the erase buttons; the stroke list itself
         * is kept.
         */
        public void addColor(int c) {
            if (colorList != null) {
                colorList.add(c);
            }
            setEnableUndo(false);
            setEnableRedo(false);
            setEnableErase(true);
        }

        public void updateEraseColor(int c) {
            eraseColor = c;
        }

        /**
         * Drops undone strokes before pushing a new one, then clears their mask pixels. Example:
         * strokes 0 to 2 with two undos leave currentErase 0; the list becomes [0, 1], and mask
         * values of 3 and above (old strokes 1 and 2) are zeroed while value 2 stays.
         */
        public void addErase() {
            int j;
            boolean needToDelete = false;
            while (currentErase < eraseList.size() - 1) {
                eraseList.remove(eraseList.size() - 1);
                needToDelete = true;
            }

            currentErase++;
            eraseList.add(currentErase);

            setEnableUndo(true);
            setEnableRedo(false);

            if (needToDelete) {
                int w = mImageData.getPreviewWidth();
                int h = mImageData.getPreviewHeight();

                for (int i = 0; i < h; i++) {
                    for (j = 0; j < w; j++) {
                        int index = i * w + j;
                        if (maskbuffer[index] >= eraseList.size() + BASE) {
                            maskbuffer[index] = 0;
                        }
                    }
                }
            }

        }

        /**
         * Reuses the existing mask when there is one and zeroes it.
         */
        public void reset() {

            eraseList = new ArrayList<Integer>();
            colorList = new ArrayList<Integer>();
            currentErase = -1;
            if (maskbuffer == null) {
                maskbuffer = new int[mImageData.getPreviewWidth() * mImageData.getPreviewHeight()];
            }
            Arrays.fill(maskbuffer, 0);
        }

        /**
         * Maps both segment ends from screen into mask coordinates and lets Engine.updateMaskErase
         * paint the stroke value; it returns how many mask pixels changed.
         */
        public int updateMaskBuffer(int w, int h, int x2, int y2, int radius) {
            int[] point = getPositionInMask(mPrevX, mPrevY);

            int x1_image = point[0];
            int y1_image = point[1];

            point = getPositionInMask(x2, y2);

            int x2_image = point[0];
            int y2_image = point[1];

            // Reads currentErase through the outer mMonoInfo, which is the instance onTouchEvent
            // calls this on.
            int eraseValue = mMonoInfo.currentErase + 1 + BASE;

            int count = Engine.updateMaskErase(maskbuffer, w, h, x1_image, y1_image, x2_image, y2_image, radius,
                    eraseValue);
            return count;
        }

        /**
         * Pops the newest stroke; onTouchEvent calls it when a stroke changed no pixel.
         */
        public void deleteLast() {

            if (!eraseList.isEmpty()) {
                eraseList.remove(eraseList.size() - 1);
                currentErase--;
            }

        }

        public void destroy() {
            maskbuffer = null;
            colorList = null;
            eraseList = null;
        }

    }

    /**
     * Disabled views are also dimmed to 40% opacity.
     */
    public void setEnableView(boolean isEnable, View v) {
        if (isEnable) {
            v.setEnabled(true);
            v.setAlpha(1f);
        } else {
            v.setEnabled(false);
            v.setAlpha(0.4f);
        }
    }

    /**
     * Selection goes to the btn_icon child, not to the button itself; a null parent is ignored.
     */
    public void setSelectedForButton(View parentView, boolean isSelected) {
        if (parentView == null) {
            return;
        }
        parentView.findViewById(R.id.btn_icon).setSelected(isSelected);
    }

    /**
     * The eraser and erase-colour buttons are always enabled or disabled together.
     */
    public void setEnableErase(boolean isEnable) {
        View v = ((Activity) mContext).findViewById(R.id.sub_btn_color_mono_eraser);
        setEnableView(isEnable, v);
        v = ((Activity) mContext).findViewById(R.id.sub_btn_color_mono_eraser_color);
        setEnableView(isEnable, v);
    }

    public void setEnableUndo(boolean isEnable) {
        View v = ((Activity) mContext).findViewById(R.id.sub_btn_color_mono_undo);
        setEnableView(isEnable, v);
    }

    public void setEnableRedo(boolean isEnable) {
        View v = ((Activity) mContext).findViewById(R.id.sub_btn_color_mono_redo);
        setEnableView(isEnable, v);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {

        if (seekbar instanceof CustomSeekBar) {

            switch (mCurrState) {
            case 458787:
                // Eraser only: the rounded smooth progress is used directly as the radius.
                mEraseSize = Math.round(((CustomSeekBar) seekbar).getSmoothProgress());
                applyColorMonoPreview();
                break;
            default:
                break;
            } // end switch mCurrState

        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void applyDraggingValue() {

    }

    private void hideAllView() {
        mMonoBottomButtonParent.setVisibility(View.GONE);
        mSeekBarParent.setVisibility(View.GONE);
        mSpotColorTextView.setVisibility(View.GONE);
        mSpotColorArrow.setVisibility(View.GONE);
        setSeekBarVisibility(false);
    }

    /**
     * Crops a square around the touch from the picking buffer for the loupe and returns null when
     * no loupe exists yet. The screen-to-buffer scale is buffer width over view width, used for
     * both axes; for example, 1080 over 1440 gives 0.75, so a 120 px zoom size picks 90 buffer
     * pixels.
     */
    private int[] getImage(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        RectF mPreviewScreenRect = mPreviewView.getVisibleRect();
        x = Math.min(Math.max((int) mPreviewScreenRect.left, x), (int) mPreviewScreenRect.right);
        y = Math.min(Math.max((int) mPreviewScreenRect.top, y), (int) mPreviewScreenRect.bottom);

        int[] ret = null;
        float scall = tmpBufferWidth / (float) mPreviewView.getWidth();

        int x_image = (int) ((x - mPreviewScreenRect.left) * scall);
        int y_image = (int) ((y - mPreviewScreenRect.top) * scall);

        image = null;

        float zoomSize = (float) mContext.getResources().getDimensionPixelSize(R.dimen.spot_color_zoom_image_size);
        int pick_size = (int) (zoomSize * scall);

        if (mGLZoomAndPickColor != null) {
            mGLZoomAndPickColor.setPickSize(pick_size);
            mGLZoomAndPickColor.setViewSize(VIEW_PICK_COLOR_SIZE);
            image = new int[pick_size * pick_size];
            // #fafafa is passed as the colour argument of the native crop.
            Engine.getZoomImage(inputDataColorMono, image, tmpBufferWidth, tmpBufferHeight, x_image, y_image, pick_size,
                    Color.parseColor("#fafafa"));
            ret = image;
        }

        return ret;
    }

    /**
     * Reads the picking-buffer pixel under a screen point, using the same scale as getImage; for
     * example, 0.75 and an offset of (200, 100) give (150, 75), which is index 75 * 1080 + 150 =
     * 81150 in a buffer 1080 wide.
     */
    private int getColor(int x, int y) {
        RectF mPreviewScreenRect = mPreviewView.getVisibleRect();
        x = Math.min(Math.max((int) mPreviewScreenRect.left, x), (int) mPreviewScreenRect.right - 1);
        y = Math.min(Math.max((int) mPreviewScreenRect.top, y), (int) mPreviewScreenRect.bottom - 1);

        float scall = (float) tmpBufferWidth / (float) mPreviewView.getWidth();
        int x_image = (int) ((x - mPreviewScreenRect.left) * scall);
        int y_image = (int) ((y - mPreviewScreenRect.top) * scall);

        int point = y_image * tmpBufferWidth + x_image;

        // The index is clamped into the array, so rounding at the edges cannot read past either
        // end.
        if (point < 0)
            point = 0;
        if (point >= inputDataColorMono.length)
            point = inputDataColorMono.length - 1;
        if (point < 0)
            point = 0;
        return inputDataColorMono[point];

    }

    /**
     * The bottom margin stacks the sub action bar (portrait only), the mono seek bar parent
     * height, the button top margin and the text bottom margin, so the hint sits above the button
     * bar.
     */
    public void updateTextSpotColor() {
        TextView view = ((TextView) mSpotColorTextView.findViewById(R.id.spot_color_textview));
        view.setText(R.string.tap_the_area_that_contains_the_color_that_you_want_to_isolate);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.keep_spot_color_text_size));
        Utils.updateViewGroupParams(mContext, R.id.spot_color_textview, R.dimen.spot_color_text_width, 0);
        boolean isLandscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (mSpotColorTextView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSpotColorTextView.getLayoutParams();
            int margin = isLandscape ? 0 : (mContext.getResources()
                    .getDimensionPixelSize(R.dimen.sub_actionbar_height));
            margin += mContext.getResources().getDimensionPixelSize(R.dimen.seek_bar_mono_parent_height)
                    + mContext.getResources().getDimensionPixelSize(R.dimen.spot_color_button_margin_top)
                    + mContext.getResources().getDimensionPixelSize(R.dimen.spot_color_text_margin_bottom);
            params.bottomMargin = margin;
            mSpotColorTextView.setLayoutParams(params);
        }
        int seeBarColor = mMonoSeekbar.getSeekbarColor();
        // A seek bar colour of 1 selects white text; any other value selects black text, each with
        // its own shadow colour.
        if (seeBarColor == 1) {
            view.setTextColor(mContext.getColor(R.color.text_seek_color_white));
            view.setShadowLayer(2.0f, 1.0f, 1.0f, mContext.getColor(R.color.element_text_color_03));
        } else {
            view.setTextColor(mContext.getColor(R.color.text_seek_color_black));
            view.setShadowLayer(2.0f, 1.0f, 1.0f, mContext.getColor(R.color.effectManagerColorPrimaryDark));
        }

    }

    /**
     * Set on every touch-down; false makes move and release handling return early.
     */
    boolean mTouchInSideImage = true;

    /**
     * Builds the picking buffer from the preview as the user sees it. When adjustments exist, the
     * preview is drawn into a bitmap, un-flipped and un-rotated, then cropped and straightened by
     * the clip info; otherwise the array from getPreviewBuffer is used as it is.
     */
    public void loadBitmapForColorMono() {
        Matrix matrix;
        ClipInfo clipInfo = mImageData.getClipInfo();
        if (mStateManager.getAdjustment().hasChanges()) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inMutable = true;
            Bitmap bmp = null;
            bmp = Bitmap.createBitmap(mImageData.getPreviewWidth(), mImageData.getPreviewHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            // With no preview buffer the method returns early, leaving inputDataColorMono as it
            // was and mInvertMatrix unbuilt.
            if (mImageData.getPreviewBuffer() == null) {
                return;
            }
            canvas.drawBitmap(mImageData.getPreviewBuffer(), 0, mImageData.getPreviewWidth(), 0, 0,
                    mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), true, paint);
            if (clipInfo.getRotation() != 0 || clipInfo.getmHFlip() != 0 || clipInfo.getmVFlip() != 0) {

                Bitmap tmp = bmp;
                matrix = new Matrix();
                float sx = (clipInfo.getmHFlip() == 1) ? -1f : 1f;
                float sy = (clipInfo.getmVFlip() == 1) ? -1f : 1f;
                matrix.postScale(sx, sy);
                // Flips first, then rotates by (4 - rotation) quarter turns about the centre, for
                // example rotation 1 gives 270 degrees.
                matrix.postRotate((4 - clipInfo.getRotation()) * 90, tmp.getWidth() / 2, tmp.getHeight() / 2);

                bmp = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), matrix, true);
                tmp.recycle();

            }

            Bitmap clip2 = null;
            // The clip size is the clip fraction times the bitmap size, for example 0.5 of a 2000
            // px width gives 1000 px.
            Bitmap clip = clip2 = Bitmap.createBitmap(Math.round(clipInfo.getWidth() * bmp.getWidth()),
                    Math.round(clipInfo.getHeight() * bmp.getHeight()), Bitmap.Config.ARGB_8888);
            matrix = new Matrix();

            float width = clipInfo.getWidth() * bmp.getWidth();
            float height = clipInfo.getHeight() * bmp.getHeight();
            // Moves the clip centre to the origin, scales by rounded size over exact size (close
            // to 1), rotates by minus the straighten angle, then moves the centre to the middle of
            // the clip bitmap.
            matrix.setTranslate(-clipInfo.getCenterX() * bmp.getWidth(), -clipInfo.getCenterY() * bmp.getHeight());

            float scaleX = clip.getWidth() / width;
            float scaleY = clip.getHeight() / height;
            matrix.postScale(scaleX, scaleY);
            matrix.postRotate(-clipInfo.getStraighten());
            matrix.postTranslate(clip.getWidth() / 2, clip.getHeight() / 2);

            Canvas canvasClip = new Canvas(clip);

            canvasClip.drawBitmap(bmp, matrix, paint);
            bmp.recycle();

            tmpBufferWidth = clip2.getWidth();
            tmpBufferHeight = clip2.getHeight();
            inputDataColorMono = new int[tmpBufferWidth * tmpBufferHeight];
            clip2.getPixels(inputDataColorMono, 0, tmpBufferWidth, 0, 0, tmpBufferWidth, tmpBufferHeight);
            clip2.recycle();

        } else {
            inputDataColorMono = mImageData.getPreviewBuffer();
            tmpBufferWidth = mImageData.getPreviewWidth();
            tmpBufferHeight = mImageData.getPreviewHeight();
        }
        // The mapping matrix is built from the preview size and clip info; getPositionInMask uses
        // it.
        mInvertMatrix = new Matrix();
        int[] bufferSize = { mImageData.getPreviewWidth(), mImageData.getPreviewHeight() };
        com.sec.android.mimage.spe.util.Utils.calculateMappingInfo(bufferSize, mImageData.getClipInfo(),
                mInvertMatrix);

    }

    /**
     * Converts a screen point to mask coordinates. The scissor array is x, y, width, height with y
     * measured from the bottom, so the top is the surface height minus (y + height); for example,
     * 2000 - (300 + 1200) = 500. The point is clamped inside that rectangle, scaled to
     * picking-buffer size, mapped through mInvertMatrix and rounded.
     */
    public int[] getPositionInMask(float x, float y) {
        int[] scissorSize = mPreviewView.getScissorSize();
        int left = scissorSize[0];
        int topX = mGLContext.getSurfaceHeight() - (scissorSize[1] + scissorSize[3]);
        if (x < left) {
            x = left;
        }

        if (x > (left + scissorSize[2])) {
            x = left + scissorSize[2];
        }

        if (y < topX) {
            y = topX;
        }

        if (y > (topX + scissorSize[3])) {
            y = topX + scissorSize[3];
        }

        float[] pts = new float[2];
        pts[0] = ((x - left) / scissorSize[2]) * tmpBufferWidth;
        pts[1] = ((y - topX) / scissorSize[3]) * tmpBufferHeight;
        mInvertMatrix.mapPoints(pts);
        return new int[] { Math.round(pts[0]), Math.round(pts[1]) };
    }

    @Override
    public boolean hasDataUpdated() {
        // True once at least one colour has been picked in the current session.
        return (mMonoInfo != null && mMonoInfo.colorList != null && mMonoInfo.colorList.size() > 0);
    }

    /**
     * One recorded edit for replay on the original image; only the default spot-colour id is used
     * in this class, and it carries a MonoInfo.
     */
    private class HistoryItem {

        int stateId;
        int[] modified;
        int[] mapping_table;
        int[] hueArray;
        int[] satArray;
        int[] lumArray;
        int[] colorPickedArray;
        int pickerSize;
        boolean isWB;
        int wb;
        int blc;
        MonoInfo monoInfo;

        HistoryItem(int _stateId) {
            stateId = _stateId;

        }

        /**
         * Keeps only the fields of the matching masked state id; the hue, saturation, lum and
         * picked-colour arrays are never stored, so clones have them null.
         */
        HistoryItem(int _stateId, int[] _modified, int[] _mapping_table, int[] _hueArray, int[] _satArray,
                int[] _lumArray, int[] _colorPickedArray, int _pickerSize, boolean _isWB, int _wb, int _blc,
                MonoInfo _monoInfo) {
            stateId = _stateId;
            int stateId2 = stateId & 0xfffffff0;
            switch (stateId2) {

            case 458752:
                // The MonoInfo is shared, not copied.
                monoInfo = _monoInfo;
                break;

            case 589840:
                modified = Arrays.copyOf(_modified, _modified.length);
                mapping_table = Arrays.copyOf(_mapping_table, _mapping_table.length);
                break;

            case 589872:
                blc = _blc;
                break;

            default:
                break;
            }

        }

        void fillData() {
            int stateId2 = stateId & 0xfffffff0;
            switch (stateId2) {

            case 458752:
                // Attaches the live mMonoInfo; onSubState(458752) later replaces the field rather
                // than this object.
                monoInfo = mMonoInfo;
                break;

            default:
                break;
            }

        }

        void release() {
            modified = null;
            mapping_table = null;
            hueArray = null;
            satArray = null;
            lumArray = null;
            colorPickedArray = null;
            // The MonoInfo is shared with the item it was cloned from, so destroying it here also
            // empties that item's MonoInfo.
            monoInfo.destroy();
            monoInfo = null;
        }

        @Override
        protected HistoryItem clone() {
            return new HistoryItem(stateId, modified, mapping_table, hueArray, satArray, lumArray, colorPickedArray,
                    pickerSize, isWB, wb, blc, monoInfo);
        }
    }

}
