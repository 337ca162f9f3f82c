/*
 * Shows the current photo in the editor's main preview screen. It turns touches into pinch zoom, a
 * double-tap zoom animation, a long-press before/after comparison, and a tap that toggles the top
 * and bottom bars. Its buttons and dialogs hand control to other editing modes through
 * changeViewStatus. The image state (mImageData, mHistoryManager and the preview bitmap
 * mViewBitmap) comes from the TrayManager, and is fetched again in changeImage and newIntent.
 * Setup runs through the ViewFrame callbacks: initEffect, initButtons, initActionbar, initDialog
 * and onLayout. If no image data exists at construction, a polling thread runs the first three
 * once it appears. Saving runs in DoDoneAsyncTask, which afterwards replays the action stored in
 * mOptionItemId, while ContourThread makes a selection outline blink by flipping mColor.
 */
package com.sec.android.mimage.photoretouching.Interface.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.Core.ChainContour;
import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.Core.PinchZoomEffect;
import com.sec.android.mimage.photoretouching.Gui.ImageEditView;
import com.sec.android.mimage.photoretouching.Gui.listener.ActionbarButtonsListener;
import com.sec.android.mimage.photoretouching.Gui.listener.DefaultButtonsListener;
import com.sec.android.mimage.photoretouching.Gui.listener.DialogButtonsListener;
import com.sec.android.mimage.photoretouching.Interface.ActionBarManager;
import com.sec.android.mimage.photoretouching.Interface.DialogsManager;
import com.sec.android.mimage.photoretouching.Interface.HelpPopupManager;
import com.sec.android.mimage.photoretouching.Interface.HistoryManager;
import com.sec.android.mimage.photoretouching.Interface.IntentManager;
import com.sec.android.mimage.photoretouching.Interface.SeekbarManager;
import com.sec.android.mimage.photoretouching.Interface.TrayManager;
import com.sec.android.mimage.photoretouching.Interface.ViewButtonsManager;
import com.sec.android.mimage.photoretouching.Interface.ViewFrame;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.MultiTouchGestureDetector;
import com.sec.android.mimage.photoretouching.util.QuramDrawUtil;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers itself as the frame's interface through setInterface(this) in the constructor. All the
 * frame callbacks below therefore work on one shared set of fields.
 */
public class NormalView extends ViewFrame implements ViewFrame.TestInterface, ViewFrame.InitViewCallback {
    private static final String mKey = "Normal";
    /**
     * Set only on the constructor path where no ImageData was available yet. That thread polls
     * until image data exists or mIsDestory is set.
     */
    private Thread mInitializeThread = null;
    public static final int SHOW_PROGRESS = 0;
    public static final int FINISH_PROGRESS = 1;

    public static final int SHOW_SAVE_TOAST = 2;

    /**
     * Pivots are fractions of the view size, used with Animation.RELATIVE_TO_SELF. They are fields
     * so that a double-tap zoom-out with no scroll and no step zoom reuses the pivot computed by
     * the previous zoom-in.
     */
    float pivotX = 0, pivotY = 0;
    /**
     * Becomes true once a pinch leaves the minimum zoom ratio, or on a configuration change while
     * zoomed. A true value makes the next double-tap zoom-out recompute its pivot from the current
     * matrix.
     */
    boolean isStepZoom = false;

    /**
     * Pixel distance a finger may travel between down and up and still count as a tap that toggles
     * the bars. For example, moving 120 px in x cancels the toggle, while 90 px in x and 40 px in
     * y keeps it.
     */
    public static final int TOP_BOTTOM_SHOW_HIDE_AVAILABLE_DIFF = 100;

    /**
     * Down point of the current single touch. It is in image space, because OnTouch transforms
     * every event by the inverse view matrix before the detectors see it.
     */
    private Point mFirstPt = null;

    private Context mContext = null;
    private ImageData mImageData = null;
    private TrayManager mTrayManager = null;
    private ActionBarManager mActionBarManager = null;
    private DialogsManager mDialogsManager = null;
    private ViewButtonsManager mButtonsManager = null;
    private HelpPopupManager mHelpPopupManager = null;
    private HistoryManager mHistoryManager = null;
    private Paint mPaint = null;
    private Paint mClearPaint = null;
    private Paint mLinePaint = null;
    private Paint mDashPathEffectPaint = null;

    /**
     * Screen-fitted canvas sizes that keep the preview aspect ratio. They are computed in
     * initEffect and feed the minimum-size test repeated in changeImage and
     * refreshImageAndBottomButtons.
     */
    private int mSPenCanvasWidth;
    private int mSPenCanvasHeight;

    private PinchZoomEffect mPinchZoomEffect = null;
    private MultiTouchGestureDetector mGestureDetector = null;
    private GestureDetector mGesture = null;
    private ActionbarNBottomButtonAnimation mActionbarNBottomButtonAnimation = null;

    /**
     * Bitmap obtained from ImageData.getPreviewBitmap and repainted in place from the preview
     * buffers. Most button listeners treat a null value as "image not ready" and do nothing.
     */
    private Bitmap mViewBitmap = null;
    /**
     * Delete action deferred while a confirm or save dialog is open. It is run and cleared by
     * dialog 3's positive button or at the end of DoDoneAsyncTask.
     */
    private TrayDeleteFunction mTrayDeleteFunction = null;
    private ImageEditView.ImageEditViewPinchZoomCallback mPinchZoomCallback = null;
    /**
     * Only one ContourThread is started at a time. Each starter checks this field for null, and
     * the thread clears it itself when its loop ends.
     */
    private ContourThread mThread = null;

    /**
     * True when the image is too small to edit. It is recomputed whenever the image or its preview
     * changes. While it is true, initButtons leaves the edit buttons without listeners and
     * resetMenu receives it.
     */
    private boolean mIsMinimum = false;
    /**
     * Updated on every event in OnTouch from the pointer count. In onDraw it makes mAlpha ramp up
     * while two or more fingers are down.
     */
    private boolean mIsMultiTouch = false;
    /**
     * Tap candidate. It is set on ACTION_DOWN and cleared when the finger moves beyond
     * TOP_BOTTOM_SHOW_HIDE_AVAILABLE_DIFF, on cancel, or on double tap. On ACTION_UP it decides
     * whether the bars toggle.
     */
    private boolean mShowTopBottomButtons = false;
    /**
     * Set first in onDestroy. The polling thread, its UI-thread runnable and onLayout check it so
     * they stop touching released fields.
     */
    private boolean mIsDestory = false;
    /**
     * Action replayed by runOptionItem after a successful save. A value of -1 matches no case
     * there, so a plain save triggers nothing more.
     */
    private int mOptionItemId = 0;

    /**
     * Outline colour passed to drawCanvasWithPath while a selection exists. ContourThread flips it
     * between white and black every 500 ms.
     */
    private int mColor = Color.WHITE;
    private ProgressDialog mProgressDialog = null;

    private PhotoRetouching.NewIntentCallback mNewIntentCallback = null;
    /**
     * Save size handed to TrayManager.saveCurrentImage. It stays -1 until a save path presets
     * SAVE_MAX_SIZE or the size buttons of dialog 9 pick one.
     */
    private int mCurrentSaveSize = -1;

    /**
     * True while a long press shows the unedited image. onDraw then renders the initial input
     * buffer instead of mViewBitmap, and the next up or cancel in OnTouch clears it.
     */
    private boolean mDrawOriginal = false;

    /**
     * Set and cleared in the long-press handlers of action bar buttons 16 and 5. Their tap
     * handlers skip their action while it is true.
     */
    private boolean mLongpressButton = false;
    /**
     * onDraw paints nothing until onLayout finds the ImageData ready for preview and sets this.
     */
    private boolean mIsReadyForDraw = false;
    /**
     * Drives a fade-back ramp. OnTouch starts it on finger up, and each onDraw then lowers mAlpha
     * by 15 and posts another redraw until it reaches zero or below.
     */
    private boolean isReverseAnimRunning = false;
    /**
     * Ramp value changed by 15 per frame. It starts at 50, is reset to 50 on a second pointer
     * down, and is clamped to 255 when the fingers lift.
     */
    private int mAlpha = 50;
    public boolean mShouldReverseAnimate = false;

    /**
     * True from onPreExecute until onPostExecute of DoDoneAsyncTask. backPressed ignores the save
     * dialog toggle while it is set.
     */
    boolean isSaveRunning = false;

    /**
     * Redraw step of the alpha ramp. It is posted through mHandler from onDraw and OnTouch, so the
     * next frame is requested on a later loop pass rather than from inside the current draw.
     */
    private Runnable mDrawAnimRunnable = new Runnable() {

        @Override
        public void run() {
            invalidateViews();
        }
    };


    /**
     * Remember whether pause closed the set-as dialog or dialog 9, so that onResume can reopen the
     * same one.
     */
    private boolean msetas = false;
    private boolean msave = false;

    private SeekbarManager mSeekbarManager = null;

    /**
     * Set by pause and cleared by onResume. While it is set, the share button does nothing and
     * setConfigurationChanged does not re-show the bars.
     */
    private boolean isPause = false;
    /**
     * Bound to the thread that constructs the view, which is where the alpha ramp and the
     * low-memory toast run.
     */
    private Handler mHandler = new Handler();

    /**
     *
     * @param context
     *            Android Context
     * @param trayManager
     *            Tray Manager
     * @param actionbarManager
     *            Action Bar Manager
     * @param dialogManager
     *            Dialog Manager
     * @param buttonManager
     *            View Buttons Manager
     */
    public NormalView(Context context, TrayManager trayManager, ActionBarManager actionbarManager, DialogsManager dialogManager,
            ViewButtonsManager buttonManager) {
        super(context);
        mContext = context;
        mTrayManager = trayManager;
        mActionBarManager = actionbarManager;
        mDialogsManager = dialogManager;
        mButtonsManager = buttonManager;
        // Registers this view as the frame's interface before any paint, gesture or image state
        // exists.
        setInterface(this);

        // Filtering smooths scaled bitmap draws of the preview buffers.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setFilterBitmap(true);

        mClearPaint = new Paint();
        // CLEAR transfer mode makes every pixel drawn with this paint fully transparent. It is
        // handed to drawCanvasWithPath together with the two stroke paints.
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        mLinePaint = new Paint();
        mLinePaint.setStrokeWidth(1.0f);
        mLinePaint.setStyle(Paint.Style.STROKE);

        mDashPathEffectPaint = new Paint();
        mDashPathEffectPaint.setStrokeWidth(1.0f);
        mDashPathEffectPaint.setStyle(Paint.Style.STROKE);
        // Dash pattern of 5 px on, 5 px off, repeated, with a phase of 2 px. It uses 1 px strokes
        // like mLinePaint.
        mDashPathEffectPaint.setPathEffect(new DashPathEffect(new float[] {5, 5, 5, 5}, 2));

        mPinchZoomEffect = new PinchZoomEffect(mContext, false);
        // Without a tray manager, mImageData stays null, which sends construction into the
        // polling-thread branch below.
        if (mTrayManager != null) {
            this.mImageData = mTrayManager.getCurrentImageData();
            mHistoryManager = mTrayManager.getCurrentHistoryManager();
        }
        initGesture();

        // The seekbar callbacks are empty, so progress changes from this view have no effect here.
        // OnTouch still feeds touch events and the zoom scale into the manager.
        mSeekbarManager = new SeekbarManager(context, ViewStatus.NORMAL_VIEW, null, new SeekbarManager.ProgressInterface() {

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
            }

            @Override
            public void onProgressChanged(int progress) {
            }

        });

        // Lets ImageEditView ask whether the zoomed image already touches each edge. Every query
        // answers false once onDestroy has nulled mPinchZoomEffect.
        mPinchZoomCallback = new ImageEditView.ImageEditViewPinchZoomCallback() {

            @Override
            public boolean isTopMax() {

                boolean ret = false;
                if (mPinchZoomEffect != null)
                    ret = mPinchZoomEffect.isTopMax();
                return ret;
            }

            @Override
            public boolean isRightMax() {
                boolean ret = false;
                if (mPinchZoomEffect != null)
                    ret = mPinchZoomEffect.isRightMax();
                return ret;
            }

            @Override
            public boolean isLeftMax() {
                boolean ret = false;
                if (mPinchZoomEffect != null)
                    ret = mPinchZoomEffect.isLeftMax();
                return ret;
            }

            @Override
            public boolean isBottomMax() {

                boolean ret = false;
                if (mPinchZoomEffect != null)
                    ret = mPinchZoomEffect.isBottomMax();
                return ret;
            }
        };

        if (mImageData != null) {
            // When the crop artifact mode is on, the bitmap is not taken here. onLayout fetches it
            // later, once the image data reports that it is ready for preview.
            if (!QuramUtil.isCropArtifactRequired())
                mViewBitmap = mImageData.getPreviewBitmap();

            // A missing preview bitmap or buffer throws NullPointerException here. It is only
            // logged, and construction continues with whatever was set before the failure.
            try {
                if (!QuramUtil.isCropArtifactRequired())
                    mViewBitmap.eraseColor(0);

                if (mPinchZoomEffect != null)
                    mPinchZoomEffect.init(mImageData, null);

                // An edited image shows its output buffer and an unedited one its input buffer, so
                // the first frame matches the image's history state.
                int[] buffer = null;
                if (mImageData.isEdited())
                    buffer = mImageData.getPreviewOutputBuffer();
                else
                    buffer = mImageData.getPreviewInputBuffer();

                if (!QuramUtil.isCropArtifactRequired()) {
                    Canvas canvas = new Canvas(mViewBitmap);
                    // The int[] overload of drawBitmap with stride equal to the preview width
                    // reads the buffer as tightly packed rows of preview width pixels, starting at
                    // offset 0.
                    canvas.drawBitmap(buffer, 0, mImageData.getPreviewWidth(), 0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(),
                            true, mPaint);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            // Wait in the background until the image data becomes available
            mInitializeThread = new Thread(new Runnable() {

                @SuppressLint("WrongCall")
                @Override
                public void run() {
                    // Checks every 50 ms. The loop ends only when image data appears or onDestroy
                    // sets mIsDestory; in the second case the thread returns without scheduling
                    // anything.
                    while (mImageData == null) {
                        if (mIsDestory)
                            return;

                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    ((Activity) mContext).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Effects and buttons must be set up before onLayout, because onLayout
                            // sizes the button bar and relies on mIsMinimum computed by
                            // initEffect.
                            initEffect();
                            initButtons();

                            // onLayout and the invalidate run on the UI thread after initEffect
                            // and initButtons.
                            if (mImageData != null && !mIsDestory) {
                                onLayout();
                                invalidateViewsWithThread();
                            }
                        }
                    });
                }
            });
            mInitializeThread.start();
        }
        // Created after the image setup but before any path that can call show or hide on it, such
        // as initView or the button listeners.
        mActionbarNBottomButtonAnimation = new ActionbarNBottomButtonAnimation();
        mFirstPt = new Point();
        // The seekbar is set up for whatever mode the app is currently in, which may be
        // INIT_NORMAL_VIEW on first entry.
        mSeekbarManager.init(ViewStatus.getCurrentMode());
        
        ((Activity) mContext).findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
                
        // The cross-fade from the loading image runs only in landscape when returning from mode
        // CROP_VIEW. Otherwise the loading image is hidden at once, which also lets OnTouch accept
        // touches.
        if (ViewStatus.isLandscape() && ViewStatus.getPreviousMode() == ViewStatus.CROP_VIEW) {
            // The cross-fade keeps the loading image visible for 500 ms. During that time OnTouch
            // swallows every event.
            fadeInAnimation();
        } else {
            ((Activity)mContext).findViewById(R.id.loading_crop_view).setVisibility(View.GONE);
        }
        
    }

    @Override

    public void initEffect() {
        // Nothing is computed without image data. The polling thread calls this again once data
        // exists.
        if (mImageData != null) {

            // Publishes, through a static flag in QuramUtil, whether the original image is small
            // enough for the GPU filters. Other views can then read it.
            QuramUtil.isValidImageForGPUfilter = isValidImageForGpuFilters();

            int screen_height = (mContext.getResources().getDisplayMetrics().heightPixels);
            int screen_width = mContext.getResources().getDisplayMetrics().widthPixels;

            // The canvas takes the screen height for the width and the screen width for the
            // height, scaled by the preview aspect. For example, a 1080x1920 screen and an 800x600
            // preview give 1920*800/600 = 2560 and 1080*600/800 = 810.
            mSPenCanvasWidth = (screen_height * mImageData.getPreviewWidth()) / mImageData.getPreviewHeight();
            mSPenCanvasHeight = (screen_width * mImageData.getPreviewHeight()) / mImageData.getPreviewWidth();
            // The image counts as minimum when either canvas side is under 32, or when the preview
            // width or height divided by getOriginalToPreviewRatio is under 100. With the 2560x810
            // example, only the second test can trigger.
            if ((mSPenCanvasWidth < 32) || (mSPenCanvasHeight < 32) || ((mImageData.getPreviewWidth()/mImageData.getOriginalToPreviewRatio()) < 100) || ((mImageData.getPreviewHeight()/mImageData.getOriginalToPreviewRatio()) < 100))
                mIsMinimum = true;
            else
                mIsMinimum = false;

            if (mIsMinimum)
                QuramUtil.showToastShort(mContext, QuramUtil.getString(mContext, R.string.alert_dialog_minimum_size_image));

            // The thread blinks at least once. After its first 500 ms sleep it stops if no
            // selection ROI exists.
            if (mThread == null) {
                mThread = new ContourThread();
                mThread.start();
            }

        }
    }

    @Override
    public void initView() {
        // Re-attaches the edge queries, since initView can run again after another view has used
        // the same ImageEditView.
        setImageEditViewPinchZoomCallback(mPinchZoomCallback);
        // Passing null matches what the double-tap animation listeners do when they finish, so the
        // edit view starts without a scale animation.
        startImageEditViewAnimation(null);
        if (mContext != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                            // Switching to a hardware layer is posted to the UI thread because
                            // initView may be called from another thread.
                            setViewLayerType(View.LAYER_TYPE_HARDWARE);
                }
            });
        }
        mButtonsManager.requestLayout();
        mButtonsManager.show(true);

        // The bars animate in only when entering through INIT_NORMAL_VIEW. Returning from an
        // editing mode leaves their current state.
        if (ViewStatus.getCurrentMode() == ViewStatus.INIT_NORMAL_VIEW)
            mActionbarNBottomButtonAnimation.show();

    }

    @Override
    public int getActionHeight() {
        return 0;
    }

    @Override
    public int getBottomButtonHeight() {
        return 0;
    }

    @Override
    public int getStatusHeight() {
        return 0;
    }

    @Override
    public void initButtons() {
        if (mImageData != null) {
            // The preview ratio is refreshed before the buttons are built, because the button
            // layout uses the current image edit view width.
            mImageData.updatePreviewRatio();
        }

        if (mButtonsManager != null) {
            // Copies the history's face-detection result into the button manager before the icons
            // are created.
            if (mHistoryManager != null)
                mButtonsManager.isFaceFound = mHistoryManager.isFaceDetected;
            // The bottom bar is rebuilt on each call. Every listener below is therefore registered
            // again, for example when refreshImageAndBottomButtons reruns this method after undo.
            mButtonsManager.initBottomButtonWithIcon(getImageEditViewWidth());

            // For an image below the minimum size these buttons get no listener. ADJUSTMENT_BUTTON also
            // stays unregistered.
            if (mIsMinimum) {
                QuramUtil.showToastShort(mContext, QuramUtil.getString(mContext, R.string.alert_dialog_minimum_size_image));
                mButtonsManager.setBtnListener(ViewStatus.SubMode.COLOR_BUTTON, false, null);
                mButtonsManager.setBtnListener(ViewStatus.SubMode.EFFECT_BUTTON, false, null);
                mButtonsManager.setBtnListener(ViewStatus.SubMode.PORTRAIT_BUTTON, false, null);
                mButtonsManager.setBtnListener(ViewStatus.SubMode.CROP_BUTTON, false, null);
                mButtonsManager.setBtnListener(ViewStatus.SubMode.PEN_BUTTON, false, null);
                if (QuramUtil.isNobleFeature())
                mButtonsManager.setBtnListener(ViewStatus.SubMode.IMAGE_STICKER_BUTTON, false, null);
            } else {
                // No mIsMinimum check is needed here, because this branch runs only when the image
                // is not minimum. A later change of size reruns initButtons.
                mButtonsManager.setBtnListener(ViewStatus.SubMode.COLOR_BUTTON, new DefaultButtonsListener.DefaultTouchInterface() {

                    @Override
                    public void TouchFunction(View v) {

                        if (mViewBitmap != null) {

                            if (mButtonsManager != null) {
                                ((PhotoRetouching)mContext).changeViewStatus(ViewStatus.COLOR_VIEW);
                            }

                        }

                    }

                    @Override
                    public void TouchFunction(View v, MotionEvent event) {

                    }

                    @Override
                    public void GestureLongPress(View v) {

                    }
                });

                // The mIsMinimum check repeats the toast for the case where the flag changes
                // without initButtons running again.
                mButtonsManager.setBtnListener(ViewStatus.SubMode.EFFECT_BUTTON, new DefaultButtonsListener.DefaultTouchInterface() {

                    @Override
                    public void TouchFunction(View v) {
                        if (mViewBitmap != null) {
                            if (mIsMinimum)
                                QuramUtil.showToastShort(mContext, QuramUtil.getString(mContext, R.string.alert_dialog_minimum_size_image));
                            else if (mButtonsManager != null) {

                                ((PhotoRetouching)mContext).changeViewStatus(ViewStatus.EFFECT_VIEW);
                            }
                        }
                    }

                    @Override
                    public void TouchFunction(View v, MotionEvent event) {

                    }

                    @Override
                    public void GestureLongPress(View v) {

                    }
                });

                mButtonsManager.setBtnListener(ViewStatus.SubMode.CROP_BUTTON, new DefaultButtonsListener.DefaultTouchInterface() {

                    @Override
                    public void TouchFunction(View v) {
                        if (mViewBitmap != null) {
                            if (mIsMinimum)
                                QuramUtil.showToastShort(mContext, QuramUtil.getString(mContext, R.string.alert_dialog_minimum_size_image));
                            else if (mButtonsManager != null) {
                                // In landscape the edit view's drawing cache is dropped before
                                // leaving, so the crop view does not start from a stale cached
                                // frame.
                                if (ViewStatus.isLandscape())
                                    getImageEditView().destroyDrawingCache();

                                    // The bars start hiding first, and the mode changes 300 ms
                                    // later, after the 150 ms hide animation used by
                                    // ActionbarNBottomButtonAnimation. hide() does nothing if the
                                    // button manager is already animating.
                                    mActionbarNBottomButtonAnimation.hide();
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Checked again because onDestroy may have nulled the
                                            // button manager during the 300 ms delay.
                                            if (mButtonsManager != null) {
                                                ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.CROP_VIEW);
                                            }
                                        }
                                    }, 300);

                            }
                        }
                    }

                    @Override
                    public void TouchFunction(View v, MotionEvent event) {
                    }

                    @Override
                    public void GestureLongPress(View v) {
                    }
                });

                mButtonsManager.setBtnListener(ViewStatus.SubMode.PORTRAIT_BUTTON, new DefaultButtonsListener.DefaultTouchInterface() {

                    @Override
                    public void TouchFunction(View v) {
                        if (mViewBitmap != null) {
                            if (mButtonsManager != null) {
                                ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.PORTRAIT_VIEW);
                            }
                        }
                    }

                    @Override
                    public void TouchFunction(View v, MotionEvent event) {

                    }

                    @Override
                    public void GestureLongPress(View v) {

                    }
                });

                mButtonsManager.setBtnListener(ViewStatus.SubMode.PEN_BUTTON, new DefaultButtonsListener.DefaultTouchInterface() {

                    @Override
                    public void TouchFunction(View v) {
                        // processUnsupportedException returning true blocks entry into pen mode.
                        // The bars then stay as they are.
                        if (mViewBitmap != null && !((PhotoRetouching) mContext).processUnsupportedException()) {
                            if (mButtonsManager != null) {
                                mActionbarNBottomButtonAnimation.hide();

                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (mButtonsManager != null) {
                                            ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.PEN_VIEW);
                                        }

                                    }
                                }, 300);

                            }
                        }

                    }

                    @Override
                    public void TouchFunction(View v, MotionEvent event) {

                    }

                    @Override
                    public void GestureLongPress(View v) {

                    }
                });

                // The sticker button gets a listener only when the noble feature flag is on,
                // matching the minimum-size branch above.
                if (QuramUtil.isNobleFeature()) {
                    mButtonsManager.setBtnListener(ViewStatus.SubMode.IMAGE_STICKER_BUTTON, new DefaultButtonsListener.DefaultTouchInterface() {

                        @Override
                        public void TouchFunction(View v) {
                            if (mViewBitmap != null) {
                                if (mIsMinimum)
                                    QuramUtil.showToastShort(mContext, QuramUtil.getString(mContext, R.string.alert_dialog_minimum_size_image));
                                else if (mButtonsManager != null) {

                                    ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.IMAGE_STICKER_VIEW);
                                }
                            }
                        }

                        @Override
                        public void TouchFunction(View v, MotionEvent event) {
                        }

                        @Override
                        public void GestureLongPress(View v) {
                        }
                    });
                }

                mButtonsManager.setBtnListener(ViewStatus.SubMode.ADJUSTMENT_BUTTON, new DefaultButtonsListener.DefaultTouchInterface() {

                    @Override
                    public void TouchFunction(View v) {
                        if (mViewBitmap != null) {
                            if (mIsMinimum)
                                QuramUtil.showToastShort(mContext, QuramUtil.getString(mContext, R.string.alert_dialog_minimum_size_image));
                            else if (mButtonsManager != null) {
                                // Marks this button as selected, then opens CROP_VIEW, the same
                                // mode the crop button leads to.
                                mButtonsManager.setSelectedButton(v, true);

                                ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.CROP_VIEW);
                            }
                        }
                    }

                    @Override
                    public void TouchFunction(View v, MotionEvent event) {
                    }

                    @Override
                    public void GestureLongPress(View v) {
                    }
                });

            }

            // Move the bottom button bar to the button of the previous mode
            switch (ViewStatus.getPreviousMode() & 0xffff0000) {
            case ViewStatus.ROTATE_VIEW:
                mButtonsManager.movoToPosition(ViewStatus.SubMode.ROTATE_BUTTON);
                break;
            case ViewStatus.CROP_VIEW:
                mButtonsManager.movoToPosition(ViewStatus.SubMode.CROP_BUTTON);
                break;
            case ViewStatus.COLOR_VIEW:
                mButtonsManager.movoToPosition(ViewStatus.SubMode.COLOR_BUTTON);
                break;
            case ViewStatus.EFFECT_VIEW:
                mButtonsManager.movoToPosition(ViewStatus.SubMode.EFFECT_BUTTON);
                break;
            case ViewStatus.PORTRAIT_VIEW:
                mButtonsManager.movoToPosition(ViewStatus.SubMode.PORTRAIT_BUTTON);
                break;
            case ViewStatus.PEN_VIEW:
                mButtonsManager.movoToPosition(ViewStatus.SubMode.PEN_BUTTON);
                break;
            case ViewStatus.STICKER_VIEW:
                mButtonsManager.movoToPosition(ViewStatus.SubMode.STICKER_BUTTON);
                break;
            case ViewStatus.FRAME_VIEW:
                mButtonsManager.movoToPosition(ViewStatus.SubMode.FRAME_BUTTON);
                break;
            // Other previous modes leave the bar at its current scroll position.
            default:
                break;
            }

            // Shows both bars once the listeners are in place, whether or not the image is
            // minimum.
            mButtonsManager.show(true);
            mActionBarManager.show();

        }
    }

    private void initMiddleButton() {
    }

    @Override
    public void backPressed() {

        if (mTrayManager != null && mImageData != null) {
            // Records home as the pending action, so a save started from this state can end by
            // leaving the editor through runOptionItem.
            mOptionItemId = R.id.actionbar_btn_home;

            // An edited image toggles dialog 8: the first press shows it and a second press while
            // it is open cancels it. During a running save nothing happens.
            if (mImageData.isEdited()) {
                if (mDialogsManager != null && !isSaveRunning) {
                    if (!mDialogsManager.IsDialogShown(8)) {
                        mDialogsManager.showDialog(8);
                    }
                    else
                        mDialogsManager.cancelDialog();
                }
            } else {
                // With nothing to save, back leaves the editor straight away through KILL_VIEW.
                if (mContext != null) {
                    ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.KILL_VIEW);
                }
            }
        }
    }

    @Override
    public void initActionbar() {
        if (mActionBarManager != null) {
            mActionBarManager.addAnimation();
            // The home button of the layout goes through backPressed, so it follows the same save
            // prompt rules as the back key.
            mActionBarManager.initActionBarLayout(true, -1, -1, new ActionbarButtonsListener.TouchInterface() {

                @Override
                public void TouchFunction(View v, MotionEvent event) {
                }

                @Override
                public void OnLongFunction(View V) {
                }

                @Override
                public void TouchFunction(View v) {
                    backPressed();
                }
            });

            // Button 1 starts enabled only when the history can undo. A long press opens dialog 4,
            // the undo-all confirmation registered in initUndoRedoAllDialog.
            mActionBarManager.registCustomizedActionBar(1, (mHistoryManager != null ? mHistoryManager.isUndo() : false),
                    true, new ActionbarButtonsListener.TouchInterface() {

                        @Override
                        public void TouchFunction(View v, MotionEvent event) {
                        }

                        @Override
                        public void OnLongFunction(View V) {

                            mDialogsManager.showDialog(4);
                        }

                        @Override
                        public void TouchFunction(View v) {
                            doUndo();
                        }

                    });

            // Button 2 mirrors button 1 for redo. A long press opens dialog 5, the redo-all
            // confirmation.
            mActionBarManager.registCustomizedActionBar(2, (mHistoryManager != null ? mHistoryManager.isRedo() : false),
                    true, new ActionbarButtonsListener.TouchInterface() {

                        @Override
                        public void TouchFunction(View v, MotionEvent event) {
                        }

                        @Override
                        public void OnLongFunction(View V) {
                            mDialogsManager.showDialog(5);

                        }

                        @Override
                        public void TouchFunction(View v) {
                            doRedo();
                        }
                    });

            // Button 4 asks through dialog 8 when the image is edited. Otherwise it closes the
            // editor, but only once mViewBitmap exists.
            mActionBarManager.registCustomizedActionBar(4, true, true, new ActionbarButtonsListener.TouchInterface() {

                @Override
                public void TouchFunction(View v, MotionEvent event) {
                }

                @Override
                public void OnLongFunction(View V) {

                    mLongpressButton = false;
                }

                @Override
                public void TouchFunction(View v) {
                    if (mImageData != null && mImageData.isEdited()) {

                        mDialogsManager.showDialog(8);

                    } else {
                        if (mViewBitmap != null) {
                            if (mContext != null) {
                                ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.KILL_VIEW);
                            }
                        }
                    }
                }
            });

            // Button 16 shares. Taps are ignored while the activity is paused, so no chooser
            // starts after onPause.
            mActionBarManager.registCustomizedActionBar(16, true, true, new ActionbarButtonsListener.TouchInterface() {

                @Override
                public void TouchFunction(View v, MotionEvent event) {
                }

                @Override
                public void OnLongFunction(View V) {
                    mLongpressButton = true;
                    mLongpressButton = false;
                }

                @Override
                public void TouchFunction(View v) {
                    if (!mLongpressButton && !isPause) {
                        doShare();
                    }
                        mLongpressButton = false;
                }
            });

            // The save button starts enabled only for an edited image.
            boolean enable = false;
            if (mImageData != null && mImageData.isEdited())
                enable = true;

            // Button 5 runs doSave directly, without asking for a size; doSave always uses
            // SAVE_MAX_SIZE.
            mActionBarManager.registCustomizedActionBar(5, enable, true, new ActionbarButtonsListener.TouchInterface() {
                @Override
                public void TouchFunction(View v, MotionEvent event) {
                }

                @Override
                public void OnLongFunction(View V) {
                    mLongpressButton = true;
                    mLongpressButton = false;
                }

                @Override
                public void TouchFunction(View v) {
                    if (!mLongpressButton) {
                        doSave();
                    }
                        mLongpressButton = false;
                }
            });

            // Button 18 is registered disabled and without a listener, and is made invisible just
            // below.
            mActionBarManager.registCustomizedActionBar(18, true, false, null);

            // Share (16) starts hidden. doSave and the save dialogs swap it in by hiding 5 and
            // showing 16, and a failed save swaps them back outside noble mode.
            mActionBarManager.buttonGone(16);
            mActionBarManager.buttonGone(18);

            // Menu items follow the minimum-size flag computed in initEffect.
            mActionBarManager.resetMenu(mIsMinimum);

            // The save button state needs both flags, because an edited image can already be saved
            // at the current history index.
            if (mImageData != null)
                mActionBarManager.initSaveBtn(mImageData.isEdited(), mImageData.isSaved());

            mActionBarManager.changeOtherButtonLayout();

        }
        // Visibility is updated even when the layout was not rebuilt above.
        mActionBarManager.updateActionBarVisibility();
        QuramUtil.LogI("normal initActionbar");
    }

    private void doShare() {
        if (mViewBitmap != null) {
            // Falls back to a file URI built from the image path when ImageData holds no content
            // URI.
            Uri uri = mImageData.getUri();
            if (uri == null) {
                uri = Uri.fromFile(new File(mImageData.getPath()));
            }
            // true selects the chooser branch of initSetAsOrShareViaLayout, which starts an
            // activity instead of filling a dialog.
            initSetAsOrShareViaLayout(IntentManager.makeShareViaIntent(uri, mContext), true);
        }
    }

    private void doSave() {
        if (mViewBitmap != null) {
            // -1 clears any pending action, so onPostExecute's runOptionItem call matches no case
            // after this save.
            mOptionItemId = -1;
            mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;

            DoDoneAsyncTask task = new DoDoneAsyncTask();
            task.execute();

            // The buttons swap before the task finishes. A failed save outside noble mode swaps
            // them back in onPostExecute.
            mActionBarManager.buttonGone(5);
            mActionBarManager.buttonVisible(16);

        }
    }

    private void doUndo() {
        // Undo runs first; every button and flag below is then derived from the history's new
        // position.
        mHistoryManager.undo(mImageData, getImageEditViewWidth(), getImageEditViewHeight());

        // While more undo steps remain, the image counts as saved only if the preview index is
        // back at the index recorded by setCurrentSavedIndex at the last save. Otherwise it is
        // edited and unsaved.
        if ((mHistoryManager != null && mHistoryManager.isUndo())) {

            if (mActionBarManager != null) {
                mActionBarManager.ableUndo();
                mActionBarManager.ableSave();

                if (mHistoryManager.getPreviewCurrentIndex() == mHistoryManager
                        .getCurrentSavedIndex()) {
                    mActionBarManager.initSaveBtn(true, true);
                    mImageData.setSaved(true);
                } else {

                    mImageData.setSaved(false);
                    mImageData.setIsEdited(true);
                    mActionBarManager.initSaveBtn(true, false);
                }
            }
        } else {
            // With no undo left, undo and save are disabled. The image counts as saved when it
            // sits at the saved index, and otherwise as unedited, which returns it to the loaded
            // state.
            mActionBarManager.unableUndo();
            mActionBarManager.unableSave();

            if (mHistoryManager.getPreviewCurrentIndex() == mHistoryManager
                    .getCurrentSavedIndex()) {
                mImageData.setSaved(true);
                mActionBarManager.initSaveBtn(true, true);
            } else {

                mImageData.setSaved(false);
                mActionBarManager.initSaveBtn(false, false);
                mImageData.setIsEdited(false);
            }
        }
        // Redo availability is read after the undo, so undoing one step normally enables redo.
        if ((mHistoryManager != null && mHistoryManager.isRedo())) {
            if (mActionBarManager != null)
                mActionBarManager.ableRedo();
        } else {
            if (mActionBarManager != null)
                mActionBarManager.unableRedo();
        }

        // Repaints mViewBitmap from the new output buffer and rebuilds the bottom buttons.
        refreshImageAndBottomButtons();
    }

    private void doRedo() {
        // Same follow-up as doUndo. In the branch where nothing can be undone, though, the save
        // button is left alone and isEdited is not cleared.
        mHistoryManager.redo(mImageData, getImageEditViewWidth(), getImageEditViewHeight());

        if ((mHistoryManager != null && mHistoryManager.isUndo())) {
            if (mActionBarManager != null) {
                mActionBarManager.ableUndo();
                mActionBarManager.ableSave();

                // Landing on the saved index marks the image saved. Otherwise redo makes it edited
                // and unsaved again.
                if (mHistoryManager.getPreviewCurrentIndex() == mHistoryManager
                        .getCurrentSavedIndex()) {
                    mImageData.setSaved(true);
                    mActionBarManager.initSaveBtn(true, true);
                } else {
                    mImageData.setIsEdited(true);
                    mImageData.setSaved(false);
                    mActionBarManager.initSaveBtn(true, false);
                }
            }
        } else {
            if (mActionBarManager != null) {
                mActionBarManager.unableUndo();

                if (mHistoryManager.getPreviewCurrentIndex() == mHistoryManager
                        .getCurrentSavedIndex()) {
                    mActionBarManager.initSaveBtn(true, true);
                    mImageData.setSaved(true);
                } else
                    mImageData.setSaved(false);
            }
        }

        if ((mHistoryManager != null && mHistoryManager.isRedo())) {
            if (mActionBarManager != null)
                mActionBarManager.ableRedo();
        } else {
            if (mActionBarManager != null)
                mActionBarManager.unableRedo();
        }

        refreshImageAndBottomButtons();
    }

    /**
     * Sets the undo and redo buttons from the history's flags alone, leaving save and share
     * untouched. It does nothing without a history manager.
     */
    private void enableUndoRedo() {
        if (mHistoryManager != null) {
            if (mHistoryManager.isUndo()) {
                mActionBarManager.ableUndo();
            } else {
                mActionBarManager.unableUndo();
            }

            if (mHistoryManager.isRedo()) {
                mActionBarManager.ableRedo();
            } else {
                mActionBarManager.unableRedo();
            }
        }
    }

    @Override
    public void initDialog() {
        // Every dialog is registered on each call, for example again from changeImage. Dialog 9
        // guards itself with isRegisterd so its size buttons are added once.
        if (mDialogsManager != null && mImageData != null) {
            mDialogsManager.init();

            initShareViaDialog();

            initSetAsDialog();

            initTrayDeleteQuestionDialog();

            initDefaultSelectDialog();

            initSelectedDialog();

            initSaveYesNoCancelForFinish();

            initUndoRedoAllDialog();

            initSaveOptionDialog();

            initCancelDialog();
        }
        QuramUtil.LogI("normal initDialog");
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        // Nothing is drawn until onLayout has set mIsReadyForDraw and the seekbar manager exists,
        // which also stops drawing after onDestroy.
        if (mIsReadyForDraw && mSeekbarManager != null) {
            if (mImageData != null) {
                if (mDrawOriginal) {

                    // Comparison mode allocates a full ARGB_8888 bitmap at the original preview
                    // size on every frame. It draws the initial input buffer into it and recycles
                    // it right after drawing.
                    Bitmap tempOriginalViewBitmap = Bitmap.createBitmap(mImageData.getOrgPreviewWidth(),
                            mImageData.getOrgPreviewHeight(), Bitmap.Config.ARGB_8888);
                    Canvas tempCanvas = new Canvas(tempOriginalViewBitmap);
                    int[] inputbuffer = mImageData.getInitialPreviewInputBuffer();
                    if (inputbuffer != null)
                        tempCanvas.drawBitmap(inputbuffer, 0, mImageData.getOrgPreviewWidth(), 0, 0, mImageData.getOrgPreviewWidth(),
                                mImageData.getOrgPreviewHeight(), true, mPaint);

                    QuramDrawUtil.drawOrgImage(canvas, tempOriginalViewBitmap, mImageData, mPaint);
                    tempOriginalViewBitmap.recycle();
                } else {
                    // A non-empty mask ROI means a selection exists, so the outline is drawn in
                    // the blinking mColor with the clear and dash paints.
                    if (!mImageData.getOriginalMaskRoi().isEmpty()) {

                        QuramDrawUtil.drawCanvasWithPath(canvas, mViewBitmap, mImageData, mColor, mPaint, mClearPaint, mLinePaint,
                                mDashPathEffectPaint);

                    } else {
                        QuramDrawUtil.drawImage(canvas, mViewBitmap, mImageData, mPaint);

                    }
                }
            }

            // Alpha ramp example: holding two fingers adds 15 per frame from 50. After release
            // OnTouch clamps the value to 255 and sets isReverseAnimRunning. Each frame then
            // subtracts 15, so 255 reaches 0 after 17 frames, where the seekbar progress resets
            // and both ramp flags clear.
            if (mIsMultiTouch || mShouldReverseAnimate) {
                if (isReverseAnimRunning) {
                    if (mAlpha > 0) {
                        mAlpha -= 15;
                        mHandler.post(mDrawAnimRunnable);
                    } else {
                        mSeekbarManager.resetPreProgressValue();
                        isReverseAnimRunning = false;
                        mShouldReverseAnimate = false;
                    }
                } else {
                    mShouldReverseAnimate = true;
                    if (mAlpha <= 255)
                        mAlpha += 15;
                }
            }
        }
    }

    @Override
    public void initProgressText() {
    }

    @Override
    public void setConfigurationChanged() {
        // Every manager is told about the new configuration before the bars are re-shown, so they
        // animate in with the new layout.
        mTrayManager.onConfigurationChanged();
        mActionBarManager.onConfigurationChanged();
        mDialogsManager.changeLanguage();
        mButtonsManager.onConfigurationChanged();
        mButtonsManager.requestLayout();

        if (mHelpPopupManager != null)
            mHelpPopupManager.configurationChange();

        // Re-shows the bars after rotation unless paused, and drops any tap that was in progress.
        if (mActionbarNBottomButtonAnimation != null && !isPause) {
            mActionbarNBottomButtonAnimation.show();
            mShowTopBottomButtons = false;
        }

        setImageEditViewPinchZoomCallback(mPinchZoomCallback);
        if (mPinchZoomEffect != null) {
            // If rotation happens while zoomed in, the next double tap must zoom out with a
            // recomputed pivot.
            if (!(mPinchZoomEffect.isZoomMinRatio()) && !isStepZoom)
                isStepZoom = true;
        }
    }

    @Override
    public boolean OnTouch(View v, MotionEvent event) {

        if (mContext != null) {
            // Touches are swallowed while the loading image from fadeInAnimation is still visible,
            // or while no image data exists.
            ImageView loading = (ImageView)((Activity)mContext).findViewById(R.id.loading_crop_view);
            if (loading != null && loading.getVisibility() != View.GONE)
                return true;
            else if (mImageData == null)
                return true;
        } else {
            return true;
        }

        // Every later consumer, including both gesture detectors, mFirstPt and the seekbar,
        // receives coordinates mapped back through the inverse of the view transform.
        Matrix m = mImageData.getViewTransformMatrix();
        Matrix inversM = new Matrix();

        m.invert(inversM);
        event.transform(inversM);

        // Recomputed on every event, so lifting the second finger ends the alpha ramp's up phase.
        if (event.getPointerCount() > 1)
            mIsMultiTouch = true;
        else
            mIsMultiTouch = false;

        // The multi-touch detector and the mode logic run only when mGesture reports the event
        // unhandled. The listener built in initGesture returns false from each of its boolean
        // callbacks.
        if (!mGesture.onTouchEvent(event)) {
            mGestureDetector.onTouchEvent(event);

            switch (ViewStatus.getCurrentMode()) {
            case 0:
            case 257:
                break;

            default:

                switch (event.getAction()) {
                case 261: // second pointer down

                    // A second finger during the fade-back cancels it and keeps the current
                    // mAlpha. Otherwise the ramp restarts at 50.
                    if (isReverseAnimRunning) {
                        isReverseAnimRunning = false;
                        mShouldReverseAnimate = false;
                    } else
                        mAlpha = 50;

                    break;

                case MotionEvent.ACTION_UP: // a single touch
                case MotionEvent.ACTION_CANCEL:

                    // Lifting ends a long-press comparison and redraws the edited image with the
                    // seekbar progress reset.
                    if (mDrawOriginal) {
                        mDrawOriginal = false;
                        if (mSeekbarManager != null) {
                            mSeekbarManager.resetPreProgressValue();
                            invalidateViews();
                        }
                    }

                    if (mSeekbarManager != null)
                        mSeekbarManager.startseek();

                    // Starts the fade-back ramp. The clamp keeps it from starting above 255, since
                    // the up phase can overshoot by up to 15.
                    isReverseAnimRunning = true;

                    if (mAlpha > 255)
                        mAlpha = 255;

                    mHandler.post(mDrawAnimRunnable);
                    break;
                }

                break;
            }
        }

        // The seekbar receives the event together with the current horizontal zoom scale, except
        // during a comparison.
        if(!mDrawOriginal) {
            Matrix matrix = mImageData.getSupMatrix();
            float[] value = new float[9];
            matrix.getValues(value);

            QuramUtil.LogD("JW scale="+value[Matrix.MSCALE_X]);
            if (mSeekbarManager != null)
                mSeekbarManager.onTouchEventForSeekbar(event,value[Matrix.MSCALE_X]);
        }
        // Every event is consumed, including those blocked above, so none passes to views
        // underneath.
        return true;
    }

    @Override
    public void onDestroy() {
        // Set first, so the polling thread and any posted onLayout stop before the fields below
        // become null.
        mIsDestory = true;
        mViewBitmap = null;
        mContext = null;
        mPaint = null;
        mClearPaint = null;
        mLinePaint = null;
        mDashPathEffectPaint = null;

        // The pinch effect releases its own resources before the reference is dropped. Its edge
        // queries then answer false.
        if (mPinchZoomEffect != null)
            mPinchZoomEffect.destroy();
        mPinchZoomEffect = null;

        if (mDialogsManager != null)
            mDialogsManager.destroy();
        mDialogsManager = null;
        mImageData = null;

        if (mButtonsManager != null) {
            mButtonsManager.free();
            mButtonsManager = null;
        }

        if (mSeekbarManager != null) {
            mSeekbarManager.Destroy();
            mSeekbarManager = null;
        }

        // destroy only clears the loop flag and mThread. The thread finishes its current 500 ms
        // sleep and its last redraw before it exits.
        if (mThread != null)
            mThread.destroy();
    }

    @Override
    public void newIntent(PhotoRetouching.NewIntentCallback callback) {
        // For an edited image the callback is kept, and dialog 9 asks for the save size.
        // onPostExecute then removes the current tray entry, calls getImage and switches to
        // NORMAL_VIEW.
        mNewIntentCallback = callback;
        if (mImageData.isEdited()) {
            mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;
            if (mDialogsManager.isRegisterd(9) && !mDialogsManager.IsDialogShown(9))
                mDialogsManager.showDialog(9);
        } else {
            // For an unedited image the current tray entry is dropped at once. The new image, its
            // history and its preview bitmap are then taken from the tray.
            if (mNewIntentCallback != null) {
                mTrayManager.deleteCurrentButton();
                mNewIntentCallback.getImage();
                mNewIntentCallback = null;
                mImageData = mTrayManager.getCurrentImageData();
                mHistoryManager = mTrayManager.getCurrentHistoryManager();
                mViewBitmap = mImageData.getPreviewBitmap();

                if (mPinchZoomEffect != null)
                    mPinchZoomEffect.init(mImageData, null);
            }
        }
    }

    @Override
    public boolean onFrameKeyUp(int key, KeyEvent event) {

        // Enter and D-pad centre go to both the action bar and the bottom bar. Back follows
        // backPressed, and every key is reported as handled.
        switch (key) {
        case KeyEvent.KEYCODE_ENTER:
        case KeyEvent.KEYCODE_DPAD_CENTER:
            if (mActionBarManager != null)
                mActionBarManager.onEnter();
            if (mButtonsManager != null)
                mButtonsManager.onkey_main_Enter();
            break;
        case KeyEvent.KEYCODE_BACK:
            backPressed();
        }
        return true;
    }

    @Override
    public void onOptionsItemSelected(int id) {
        runOptionItem(id);
    }

    private void initSetAsOrShareViaLayout(Intent intent, boolean isShareVia) {

        LinearLayout setAsLayout = null;
        if (mImageData != null) {

            PackageManager pm = mContext.getPackageManager();
            // The list comes from the package manager. It is edited in place below, and the set-as
            // grid later indexes it by position.
            List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);

            // Leave this application out of the list
            int loc = -1;
            String package_name = mContext.getPackageName();

            // Only the first activity from this application's own package is removed, because the
            // loop stops at the first match.
            for (int i = 0 ; i < activities.size();i++) {
                ResolveInfo info = activities.get(i);
                if (info.activityInfo.packageName.equals(package_name)) {
                    loc = i;
                    break;
                }
            }
            if (loc >= 0)
                activities.remove(loc);

            // Share path example: with three targets, the first LabeledIntent becomes the
            // chooser's main intent and the other two go into EXTRA_INITIAL_INTENTS. With none,
            // the plain intent is used.
            if (isShareVia) {
                List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
                for (ResolveInfo info : activities) {
                    Intent target = new Intent(intent);
                    target.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                    intentList.add(new LabeledIntent(target, info.activityInfo.packageName, info.loadLabel(pm), info.getIconResource()));
                }
                Intent shareChooser =  Intent.createChooser(intentList.isEmpty() ? intent : intentList.remove(0), mContext.getString(R.string.share_via));

                LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);

                // setFlags replaces the flag set and addFlags adds to it, so the chooser starts
                // with SINGLE_TOP and CLEAR_TOP.
                shareChooser.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                shareChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

                shareChooser.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(shareChooser);
            }
            else {
                LayoutInflater factory = (LayoutInflater) (((PhotoRetouching)mContext).getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                setAsLayout = (LinearLayout) factory.inflate(R.layout.set_as_gridview, null);
                GridView setAsGridView = (GridView) setAsLayout.findViewById(R.id.set_as_gridview);
                // Set-as path: a grid of the resolved activities, filled by ResolverSetAsAdapter,
                // is shown inside the set-as dialog instead of a system chooser.
                ResolverSetAsAdapter adapter = new ResolverSetAsAdapter(mContext, activities);

                setAsGridView.setAdapter(adapter);
                setAsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // The click listener removes itself on first use, so repeated taps cannot
                        // start the target twice before the dialog closes.
                        setAsGridView.setOnItemClickListener(null);
                        Intent resolvedIntent = new Intent(intent);
                        ActivityInfo ai = activities.get(position).activityInfo;
                        // An explicit component turns the shared set-as intent into one for the
                        // tapped activity only.
                        resolvedIntent.setComponent(new ComponentName(ai.applicationInfo.packageName, ai.name));

                        ((PhotoRetouching) mContext).startActivity(resolvedIntent);
                        mDialogsManager.cancelDialog();
                    }
                });

                setAsGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

                        if (am.getRingerMode() != AudioManager.RINGER_MODE_SILENT && !QuramUtil.isNobleFeature()) {
                        }

                        // A long press opens the system app details screen for the target's
                        // package instead of starting it.
                        ActivityInfo ai = activities.get(position).activityInfo;

                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", ai.applicationInfo.packageName, null);
                        intent.setData(uri);

                        ((PhotoRetouching) mContext).startActivity(intent);
                        return true;
                    }
                });
            }

            // Only the set-as path puts the grid into the dialog registered under
            // photoeditor_menu_setas. runOptionItem shows that dialog right after this call.
            if (!isShareVia)
                mDialogsManager.setDialogView(R.id.photoeditor_menu_setas, setAsLayout);

        }
    }

    private void initShareViaDialog() {
        if (mImageData != null) {

            // Registered without buttons under the share menu id. doShare starts the chooser
            // directly rather than through this dialog.
            mDialogsManager.registDialog(4096, R.id.photoeditor_menu_share, R.string.share_via, false, null,
                    android.R.style.Theme_DeviceDefault_Dialog);
            mDialogsManager.finishRegistingButtons();

        }
    }

    private void initSetAsDialog() {
        if (mImageData != null) {
            // Its content view is supplied later by initSetAsOrShareViaLayout, each time
            // runOptionItem opens it.
            mDialogsManager.registDialog(4096, R.id.photoeditor_menu_setas, R.string.setas, false, null,
                    android.R.style.Theme_DeviceDefault_Dialog);
            mDialogsManager.finishRegistingButtons();
        }
    }

    private void initTrayDeleteQuestionDialog() {
        // Dialog 3 confirms deleting a tray image. deleteButtonTouch in initTrayLayout shows it
        // and stores the pending delete first.
        mDialogsManager.registDialog(4096, 3, R.string.delete, true, null,
                android.R.style.Theme_DeviceDefault_Dialog);
        mDialogsManager.registButtons();
        mDialogsManager.addNoti(1280, R.string.all_changes_will_be_discarded, null, new DialogButtonsListener.DialogButtonTouchInterface() {

            @Override
            public void TouchFunction(View v) {
            }
        });
        mDialogsManager.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // An edited image is saved first. onPostExecute then runs the stored delete, and
                // -1 keeps it from replaying any other action.
                if (mImageData.isEdited()) {
                    mOptionItemId = -1;
                    mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;
                    if (mDialogsManager.isRegisterd(9) && !mDialogsManager.IsDialogShown(9))
                        mDialogsManager.showDialog(9);
                } else {
                    // Cleared after use so that onPostExecute cannot run the same delete again.
                    mTrayDeleteFunction.delete();
                    mTrayDeleteFunction = null;
                }

            }
        });
        mDialogsManager.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialogsManager.cancelDialog();
            }
        });

        mDialogsManager.finishRegistingButtons();
    }

    private void initSaveDialog() {
        // Save confirmation whose positive button opens dialog 9 with the size preset to maximum.
        mDialogsManager.registDialog(4096, R.layout.actionbar_save_layout, R.string.save, true, null,
                android.R.style.Theme_DeviceDefault_Dialog);
        mDialogsManager.registButtons();
        mDialogsManager.addNoti(1280, R.string.save, null, new DialogButtonsListener.DialogButtonTouchInterface() {

            @Override
            public void TouchFunction(View v) {
            }
        });
        mDialogsManager.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;
                if (mDialogsManager.isRegisterd(9) && !mDialogsManager.IsDialogShown(9))
                    mDialogsManager.showDialog(9);
            }
        });
        mDialogsManager.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        mDialogsManager.finishRegistingButtons();
    }

    private void initCancelDialog() {
        if (mImageData != null) {
            // Dialog 10 discards changes by closing the editor. Cancel only closes the dialog.
            mDialogsManager.registDialog(4096, 10, R.string.discard_changes, true, null,
                    android.R.style.Theme_DeviceDefault_Dialog);
            mDialogsManager.registButtons();
            mDialogsManager.addNoti(1280, R.string.all_changes_will_be_discarded, null, new DialogButtonsListener.DialogButtonTouchInterface() {

                @Override
                public void TouchFunction(View v) {
                }
            });
            mDialogsManager.setPositiveButton(R.string.discard, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mContext != null)
                        ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.KILL_VIEW);
                }
            });
            mDialogsManager.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDialogsManager.cancelDialog();
                }
            });

            mDialogsManager.finishRegistingButtons();
        }
    }

    private void initUndoRedoAllDialog() {
        // Dialog 4 undoes every step. When nothing is left to undo, the image drops back to
        // unedited and unsaved, with undo and save disabled.
        mDialogsManager.registDialog(4096, 4, R.string.undoall, true, null,
                android.R.style.Theme_DeviceDefault_Dialog);
        mDialogsManager.registButtons();
        mDialogsManager.addNoti(1280, R.string.all_changes_will_be_discarded, null, new DialogButtonsListener.DialogButtonTouchInterface() {

            @Override
            public void TouchFunction(View v) {
            }
        });

        // The positive label depends on the feature flag. The action is the same either way.
        mDialogsManager.setPositiveButton(QuramUtil.isNobleFeature() ? R.string.undoall : R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mHistoryManager.undoAll(mImageData, getImageEditViewWidth(), getImageEditViewHeight());
                refreshImageAndBottomButtons();
                if ((mHistoryManager != null && mHistoryManager.isUndo())) {

                    if (mActionBarManager != null)
                        mActionBarManager.ableUndo();
                } else {
                    if (mActionBarManager != null) {

                        mActionBarManager.initSaveBtn(false, false);
                        mActionBarManager.unableUndo();
                        mActionBarManager.unableSave();
                        mImageData.setSaved(false);
                        mImageData.setIsEdited(false);
                    }
                }
                if ((mHistoryManager != null && mHistoryManager.isRedo())) {
                    if (mActionBarManager != null)
                        mActionBarManager.ableRedo();
                } else {
                    if (mActionBarManager != null)
                        mActionBarManager.unableRedo();
                }
            }
        });

        mDialogsManager.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialogsManager.cancelDialog();
            }
        });
        mDialogsManager.finishRegistingButtons();

        /* REDO ALL */
        mDialogsManager.registDialog(4096, 5, R.string.redoall, true, null,
                android.R.style.Theme_DeviceDefault_Dialog);
        mDialogsManager.registButtons();
        mDialogsManager.addNoti(1280, R.string.all_changes_will_be_reapplied, null, new DialogButtonsListener.DialogButtonTouchInterface() {

            @Override
            public void TouchFunction(View v) {
            }
        });

        mDialogsManager.setPositiveButton(QuramUtil.isNobleFeature() ? R.string.redoall : R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mHistoryManager.redoAll(mImageData, getImageEditViewWidth(), getImageEditViewHeight());
                refreshImageAndBottomButtons();
                if ((mHistoryManager != null && mHistoryManager.isUndo())) {

                    if (mActionBarManager != null) {
                        mActionBarManager.ableUndo();
                        mActionBarManager.ableSave();
                        // Any remaining undo step means the image differs from its loaded state,
                        // so it is marked edited.
                        mImageData.setIsEdited(true);
                    }
                } else {
                    if (mActionBarManager != null) {
                        mActionBarManager.unableUndo();
                    }
                }

                if (mHistoryManager.getPreviewCurrentIndex() == mHistoryManager
                        .getCurrentSavedIndex()) {
                    mActionBarManager.initSaveBtn(true, true);
                    mImageData.setSaved(true);
                }

                if ((mHistoryManager != null && mHistoryManager.isRedo())) {
                    if (mActionBarManager != null)
                        mActionBarManager.ableRedo();
                } else {
                    if (mActionBarManager != null)
                        mActionBarManager.unableRedo();
                }
            }
        });

        mDialogsManager.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialogsManager.cancelDialog();
            }
        });

        mDialogsManager.finishRegistingButtons();
    }

    private void initSaveOptionDialog() {
        // Guarded so that a repeated initDialog, for example from changeImage, does not add the
        // size buttons twice.
        if (!mDialogsManager.isRegisterd(9)) {

            DialogButtonsListener.DialogButtonTouchInterface saveListener = new DialogButtonsListener.DialogButtonTouchInterface() {

                @Override
                public void TouchFunction(View v) {
                    // Each size button was registered with its string id as its view id, which is
                    // why those ids appear as cases. Tapping the medium button sets
                    // SAVE_GOOD_SIZE, and the callers preset SAVE_MAX_SIZE before showing the
                    // dialog.
                    switch (v.getId()) {
                    case R.string.save_max_new:
                        mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;
                        break;

                    case R.string.save_medium_new:
                        mCurrentSaveSize = QuramUtil.SAVE_GOOD_SIZE;
                        break;

                    }
                    // Deselects the other size button, so exactly one size shows as chosen.
                    mDialogsManager.setSelectedFalseAnotherButtons(v);
                }
            };

            mDialogsManager.registDialog(4096, 9, R.string.studio_save_as, true, null,
                    android.R.style.Theme_DeviceDefault_Dialog);
            mDialogsManager.registButtons();
            mDialogsManager.addDialogButton(2064, R.string.save_max_new, 0, R.string.save_max_new, null, saveListener);
            mDialogsManager.addDialogButton(2080, R.string.save_medium_new, 0, R.string.save_medium_new, null,
                    saveListener);

            mDialogsManager.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            mDialogsManager.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Saves with whatever size is selected. The pending mOptionItemId set by the
                    // caller decides what onPostExecute replays, such as set-as or nothing.
                    DoDoneAsyncTask task = new DoDoneAsyncTask();
                    task.execute();

                    mActionBarManager.buttonGone(5);
                    mActionBarManager.buttonVisible(16);

                }
            });

            mDialogsManager.finishRegistingButtons();
        }
    }

    private void initSelectedDialog() {
        // Dialog 2 offers selection, deselection, copy and clipboard actions, with ids registered
        // from the numeric constants shown.
        mDialogsManager.registDialog(4096, 2, R.string.edit_image, false, null,
                android.R.style.Theme_DeviceDefault_Dialog);
        mDialogsManager.registButtons();
        mDialogsManager.addDialogButton(272, 335549447, 0, R.string.selection_mode, null,
                new DialogButtonsListener.DialogButtonTouchInterface() {

                    @Override
                    public void TouchFunction(View v) {
                        if (mDialogsManager != null)
                            mDialogsManager.cancelDialog();

                        if (mContext != null)
                            ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.SELECT_VIEW);

                    }
                });

        mDialogsManager.addDialogButton(256, 335549447, 0, R.string.deselection, null,
                new DialogButtonsListener.DialogButtonTouchInterface() {

                    @Override
                    public void TouchFunction(View v) {
                        if (mDialogsManager != null)
                            mDialogsManager.cancelDialog();
                        if (mImageData != null) {
                            // Deselect zeroes every mask byte and empties the ROI. Tracing the
                            // empty mask then refreshes the draw path list.
                            Arrays.fill(mImageData.getOriginalMaskBuffer(), (byte)0);
                            Rect roi = mImageData.getOriginalMaskRoi();
                            roi.setEmpty();

                            // A fresh ChainContour is sized to the original image for each trace
                            // and destroyed right afterwards.
                            ChainContour cntr = new ChainContour();
                            cntr.init(mImageData.getOriginalWidth(), mImageData.getOriginalHeight());
                            cntr.contourTrace(mImageData.getOriginalMaskBuffer(), mImageData.getOriginalWidth(),
                                    mImageData.getOriginalHeight(), roi,
                                    mImageData.getDrawPathList(), false);
                            cntr.destroy();
                        }
                    }
                });

        mDialogsManager.addDialogButton(256, 335549450, 0, R.string.copy_to_image, null,
                new DialogButtonsListener.DialogButtonTouchInterface() {

                    @Override
                    public void TouchFunction(View v) {
                        if (mDialogsManager != null)
                            mDialogsManager.cancelDialog();

                        if (mContext != null) {
                            ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.COPY_TO_VIEW);
                        }
                    }
                });

        mDialogsManager.addDialogButton(288, 0, 0, R.string.clipboard, null, new DialogButtonsListener.DialogButtonTouchInterface() {

            @Override
            public void TouchFunction(View v) {

                if (mDialogsManager != null)
                    mDialogsManager.cancelDialog();
                // Zoom is reset before entering the clipboard view, so that mode starts from the
                // fitted image.
                if (mPinchZoomEffect != null)
                    mPinchZoomEffect.resetZoom();

                if (mContext != null) {
                    ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.CLIPBOARD_VIEW);
                }
            }
        });

        mDialogsManager.finishRegistingButtons();

    }

    private void initSaveYesNoCancelForFinish() {
        // Dialog 8 asks whether to save before leaving. backPressed and action bar button 4 show
        // it for edited images.
        mDialogsManager.registDialog(4096, 8, R.string.save_changes, true, null,
                android.R.style.Theme_DeviceDefault_Dialog);
        mDialogsManager.registButtons();
        mDialogsManager.addDialogButton(1280, 0, 0, R.string.save_your_changes_or_discard_them, null, null);

        // The positive click is replaced once the dialog is shown. Because AlertDialog's own
        // dismissing handler is replaced, the dialog stays open while the save runs.
        mDialogsManager.setPositiveButton(R.string.save, new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialog) {
                        if (mTrayManager != null) {
                            Button b = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                            b.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    // Home becomes the pending action, so a successful save ends
                                    // with runOptionItem closing the editor.
                                    mOptionItemId = R.id.actionbar_btn_home;
                                    mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;
                                    DoDoneAsyncTask task = new DoDoneAsyncTask();
                                    task.execute();

                                    // Outside noble mode the save button is swapped for share
                                    // while saving. In noble mode onPreExecute disables undo, save
                                    // and share instead.
                                    if (!QuramUtil.isNobleFeature()) {
                                        mActionBarManager.buttonGone(5);
                                        mActionBarManager.buttonVisible(16);
                                    }
                                    }

                            });

                        }
                    }
                });

        mDialogsManager.setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mContext != null)
                            ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.KILL_VIEW);
                    }
                });

        mDialogsManager.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() { // cancel

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        mDialogsManager.finishRegistingButtons();
    }

    private void initDefaultSelectDialog() {
        // Dialog 1 carries the same selection and clipboard entries as dialog 2, with select-all
        // in place of deselect and copy.
        mDialogsManager.registDialog(4096, 1, R.string.edit_image, false, null,
                android.R.style.Theme_DeviceDefault_Dialog);
        mDialogsManager.registButtons();
        mDialogsManager.addDialogButton(272, 335549447, 0, R.string.selection_mode, null,
                new DialogButtonsListener.DialogButtonTouchInterface() {

                    @Override
                    public void TouchFunction(View v) {
                        if (mDialogsManager != null)
                            mDialogsManager.cancelDialog();

                        if (mContext != null)
                            ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.SELECT_VIEW);

                    }
                });

        mDialogsManager.addDialogButton(256, 335549450, 0, R.string.allselection, null,
                new DialogButtonsListener.DialogButtonTouchInterface() {

                    @Override
                    public void TouchFunction(View v) {
                        if (mDialogsManager != null)
                            mDialogsManager.cancelDialog();

                        if (mImageData != null) {
                            // Select-all sets every mask byte to 1 and the ROI to the full
                            // original size. It then traces the outline and starts the blinking
                            // thread if none is running.
                            Arrays.fill(mImageData.getOriginalMaskBuffer(), (byte)1);
                            Rect roi = mImageData.getOriginalMaskRoi();
                            roi.set(0, 0, mImageData.getOriginalWidth(), mImageData.getOriginalHeight());

                            ChainContour cntr = new ChainContour();
                            cntr.init(mImageData.getOriginalWidth(), mImageData.getOriginalHeight());
                            cntr.contourTrace(mImageData.getOriginalMaskBuffer(), mImageData.getOriginalWidth(),
                                    mImageData.getOriginalHeight(), roi,
                                    mImageData.getDrawPathList(), false);
                            cntr.destroy();
                            invalidateViews();
                            if (mThread == null) {
                                mThread = new ContourThread();
                                mThread.start();
                            }
                        }
                    }
                });

        mDialogsManager.addDialogButton(288, 0, 0, R.string.clipboard, null, new DialogButtonsListener.DialogButtonTouchInterface() {

            @Override
            public void TouchFunction(View v) {

                if (mDialogsManager != null)
                    mDialogsManager.cancelDialog();
                if (mPinchZoomEffect != null)
                    mPinchZoomEffect.resetZoom();

                if (mContext != null) {
                    ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.CLIPBOARD_VIEW);
                }
            }
        });

        mDialogsManager.finishRegistingButtons();

    }

    @Override
    public void initSubView() {
    }

    @Override
    public void initTrayLayout() {
        if (mTrayManager != null) {
            // The tray dims the action bar while its own controls show. Deletion of an edited
            // image waits for dialog 3, while an unedited one is deleted at once.
            mTrayManager.init(false, this, new TrayManager.TrayTouchFunction() {

                @Override
                public void showButtonTouch(boolean isShow) {
                    if (isShow)
                        mActionBarManager.setAllDim();
                    else
                        mActionBarManager.setAllNormal();
                }

                @Override
                public boolean deleteButtonTouch(View v, TrayDeleteFunction delete) {
                    if (mImageData.isEdited()) {
                        mDialogsManager.showDialog(3);
                        mTrayDeleteFunction = delete;
                    } else
                        delete.delete();
                    return true;
                }

                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });

            // Marks the tray entry as edited so the tray shows the same state as the image.
            if (mImageData != null && mImageData.isEdited())
                mTrayManager.setEdited();
        }
    }

    @Override
    public void changeImage(int trayButtonIdx) {
        QuramUtil.LogE("changeImage");
        if (mTrayManager != null) {
            QuramUtil.LogE("mTrayManager != null");
            // The view follows the tray's current selection. Image data and history are both taken
            // again before anything is redrawn.
            mImageData = mTrayManager.getCurrentImageData();
            mHistoryManager = mTrayManager.getCurrentHistoryManager();
        }

        if (mImageData == null) {
            QuramUtil.LogE("mImageData null");
            return;
        }

        // This test still uses the canvas sizes of the previous image. initEffect below recomputes
        // them together with the flag.
        if ((mSPenCanvasWidth < 32) || (mSPenCanvasHeight < 32) || ((mImageData.getPreviewWidth()/mImageData.getOriginalToPreviewRatio()) < 100) || ((mImageData.getPreviewHeight()/mImageData.getOriginalToPreviewRatio()) < 100))
            mIsMinimum = true;
        else
            mIsMinimum = false;

        // Zoom and bitmap are reinitialized only when the new image already has an input buffer.
        int[] viewBuffer = mImageData.getPreviewInputBuffer();
        if (viewBuffer != null) {
            if (mPinchZoomEffect != null) {
                mPinchZoomEffect.init(mImageData, null);
                mPinchZoomEffect.configurationChange();
            }
            if (mImageData != null) {
                mViewBitmap = mImageData.getPreviewBitmap();
                setImageDataToImageEditView(mImageData);
            }
        }

        // Order matters: initEffect recomputes the size flags, the redraw shows the new bitmap,
        // and initDialog registers the dialogs again for the new image data.
        initEffect();
        invalidateViewsWithThread();
        initDialog();
        QuramUtil.LogE("invalidateViewsWithThread");

        if (mContext != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The save button reflects the new image's own edited and saved flags, set on
                    // the UI thread.
                    if (mActionBarManager != null)
                        mActionBarManager.initSaveBtn(mImageData.isEdited(), mImageData.isSaved());
                }
            });
        }

        if (mThread == null) {
            mThread = new ContourThread();
            mThread.start();
        }
    }

    @Override
    public void onResume() {
        // After a pause the bottom buttons are shown again and the flag is cleared, so share and
        // configuration handling work again.
        if (isPause) {
            mButtonsManager.show(false);
            isPause = false;
        }

        if (mTrayManager != null)
            mTrayManager.resume();

        if (mActionBarManager != null)
            mActionBarManager.resume();

        // Show again the dialogs that were closed on pause
        if (msetas) {
            runOptionItem(R.id.photoeditor_menu_setas);
            msetas = false;
        }

        if (msave) {
            mDialogsManager.showDialog(9);
            msave = false;
        }

        if (mHelpPopupManager != null)
            mHelpPopupManager.configurationChange();

        // An open dialog 8 is cancelled and shown again so it is rebuilt after resume.
        if (mDialogsManager.IsDialogShown(8)) {
            mDialogsManager.cancelDialog();
            mDialogsManager.showDialog(8);
        }
    }

    @Override
    public void pause() {
        // The flag is set before the superclass pauses, so a share tap arriving in between is
        // already ignored.
        isPause = true;
        super.pause();

        // Open set-as or save-size dialogs are closed here and flagged, so onResume can reopen
        // them.
        if (mDialogsManager.IsDialogShown(R.id.photoeditor_menu_setas)) {
            msetas = true;
            mDialogsManager.cancelDialog();
        }

        if (mDialogsManager.IsDialogShown(9)) {
            msave = true;
            mDialogsManager.cancelDialog();
        }
    }

    /**
     * Runs the save off the UI thread. onPostExecute then either finishes a pending new intent or
     * replays mOptionItemId and any pending tray delete.
     */
    private class DoDoneAsyncTask extends AsyncTask<String, Void, Void> {
        /**
         * True only after saveCurrentImage has run. A low-memory abort leaves it false.
         */
        private boolean mIsSaved = false;

        public DoDoneAsyncTask() {

        }

        @Override
        protected Void doInBackground(String... fileNames) {
            String fileName = null;
            isSaveRunning = true;

            // Every execute() call in this class passes no arguments, so fileName stays null and a
            // date-based name is generated below.
            if (fileNames.length > 0)
                fileName = fileNames[0];

            long available_memsize = QuramUtil.getAvailableExternalMemorySize();
            // The save is refused when less than 10 * 1024 * 1024 = 10,485,760 bytes of external
            // storage are free. The toast is posted to the UI thread and delayed by 100 ms.
            if (available_memsize < (10 * 1024 * 1024)) {

                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
                QuramUtil.LogD("memory size = " + available_memsize + " %");

                ((Activity) mContext).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                QuramUtil.showToast(mContext, R.string.alert_dialog_not_enough_mem_unable_save_file);
                            }
                        }, 100);
                    }
                });

            } else {

                if (mTrayManager != null) {
                    String filePath;
                    // Without a file path, the directory comes from the path resolved from the
                    // content URI.
                    if ((mImageData != null) && (mImageData.getPath() == null)) {
                        String tempPath = QuramUtil.getPath(mContext, mImageData.getUri());
                        filePath = QuramUtil.getFilePath(tempPath);
                    } else
                        filePath = QuramUtil.getFilePath(mImageData.getPath());

                    if (fileName == null) {
                        fileName = QuramUtil.getSimpleDate();
                    }

                    // Wait until the history manager has finished its work
                    if (mHistoryManager != null) {
                        // Waits in 300 ms steps until the history manager's worker is idle, so the
                        // saved image includes every finished step.
                        while (mHistoryManager.isDoingThread()) {
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                        mTrayManager.saveCurrentImage(filePath, fileName, mCurrentSaveSize);
                    // Records the history position now on disk. doUndo and doRedo compare against
                    // it to decide whether the image counts as saved.
                    if(mHistoryManager != null)
                        mHistoryManager.setCurrentSavedIndex();
                    mIsSaved = true;
                }
            }
            return null;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isSaveRunning = true;
            // Noble mode only disables undo, save and share during the save. Otherwise a modal,
            // non-cancellable progress dialog blocks the screen.
            if (QuramUtil.isNobleFeature()) {
                if (mActionBarManager != null) {
                    mActionBarManager.unableUndo();
                    mActionBarManager.unableSave();
                    mActionBarManager.ableSharevia(false);
                }
            }else {
                mProgressDialog = new ProgressDialog(mContext);
                mProgressDialog.setMessage(QuramUtil.getString(mContext, R.string.processing));
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }
            // Bottom buttons stay disabled until onPostExecute re-enables them at the very end.
            if (mButtonsManager != null)
                mButtonsManager.setEnabledButtns(false);

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A save started by newIntent ends by replacing the current tray entry with the
            // incoming image and re-entering NORMAL_VIEW.
            if (mIsSaved && mNewIntentCallback != null) {
                mTrayManager.deleteCurrentButton();
                mNewIntentCallback.getImage();
                mNewIntentCallback = null;
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
                isSaveRunning = false;
                if (mActionBarManager != null && QuramUtil.isNobleFeature()) {
                    enableUndoRedo();
                    mActionBarManager.ableSharevia(true);
                    mActionBarManager.buttonVisible(16);
                }
                ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
            } else {
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();

                // A tray delete deferred by dialog 3 runs here whether or not the save succeeded.
                if (mTrayDeleteFunction != null) {
                    mTrayDeleteFunction.delete();
                    mTrayDeleteFunction = null;
                }

                // The toast names the personal page folder for personal page images, and the fixed
                // DCIM folder otherwise or when no image data is left.
                if (mIsSaved && mImageData != null && mContext != null) {
                    if (!mImageData.isPersonalPage()) {
                        String text = String.format(mContext.getResources().getString(R.string.Image_saved_in_ps), "DCIM/Photo editor");
                        QuramUtil.showToastShort(mContext, text);
                    } else {
                        String privateFolder = mImageData.getPrivateSaveFolder();

                        String text = String.format(mContext.getResources().getString(R.string.Image_saved_in_ps), privateFolder);
                        QuramUtil.showToastShort(mContext, text);
                    }
                } else if (mIsSaved && mContext != null) {
                    String text = String.format(mContext.getResources().getString(R.string.Image_saved_in_ps), "DCIM/Photo editor");
                    QuramUtil.showToastShort(mContext, text);
                }

                // Success replays the pending action, such as home or set-as. Failure outside
                // noble mode restores the save button and hides share again.
                if (mIsSaved)
                    runOptionItem(mOptionItemId);
                else if (mActionBarManager != null && !QuramUtil.isNobleFeature()) {
                    mActionBarManager.buttonVisible(5);
                    mActionBarManager.buttonGone(16);
                }
                isSaveRunning = false;
                if (mActionBarManager != null && QuramUtil.isNobleFeature()) {
                    enableUndoRedo();
                    mActionBarManager.ableSharevia(true);
                    mActionBarManager.buttonVisible(16);
                }
            }
            if (mButtonsManager != null)
                mButtonsManager.setEnabledButtns(true);
        }

    }

    /**
     * Fills the set-as grid, with one row per ResolveInfo showing its label and icon.
     */
    protected static class ResolverSetAsAdapter extends ArrayAdapter<ResolveInfo> {
        private Context mContext = null;
        private final LayoutInflater mInflater;

        public ResolverSetAsAdapter(Context context, List<ResolveInfo> objects) {
            super(context, 0, objects);
            mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated only when no recycled view is passed in.
                convertView = mInflater.inflate(R.layout.set_as_picker, parent, false);
            }

            TextView text = (TextView) convertView.findViewById(R.id.setasName);
            ImageView icon = (ImageView) convertView.findViewById(R.id.setasThumb);

            // Text colour follows the dialog theme: the dark-theme default colour, or black for
            // the light theme.
            if (!QuramUtil.isLightThemeRequired())
                text.setTextColor(DialogsManager.DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
            else
                text.setTextColor(Color.BLACK);

            PackageManager pm = getContext().getPackageManager();
            ResolveInfo info = getItem(position);
            text.setText(info.loadLabel(pm));
            try {
                // The icon is loaded from the target's own resources at the device density. If
                // that package cannot be found, loadIcon is used instead.
                Resources resources = pm.getResourcesForApplication(info.activityInfo.packageName);
                icon.setImageDrawable(resources.getDrawableForDensity(info.getIconResource(), DisplayMetrics.DENSITY_DEVICE));
                convertView.setContentDescription(text.getText());
                QuramUtil.setHovering(mContext, icon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();

                icon.setImageDrawable(info.loadIcon(pm));
            }

            return convertView;
        }
    }

    /**
     * Same row binding as ResolverSetAsAdapter, using the share picker layout and ids.
     */
    protected static class ResolverShareAdapter extends ArrayAdapter<ResolveInfo> {
        private Context mContext = null;
        private final LayoutInflater mInflater;

        public ResolverShareAdapter(Context context, List<ResolveInfo> objects) {
            super(context, 0, objects);
            mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.share_via_picker, parent, false);
            }

            TextView text = (TextView) convertView.findViewById(R.id.shareviaName);
            ImageView icon = (ImageView) convertView.findViewById(R.id.shareviaThumb);

            if (!QuramUtil.isLightThemeRequired())
                text.setTextColor(DialogsManager.DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
            else
                text.setTextColor(Color.BLACK);

            PackageManager pm = getContext().getPackageManager();
            ResolveInfo info = getItem(position);
            text.setText(info.loadLabel(pm));
            try {
                Resources resources = pm.getResourcesForApplication(info.activityInfo.packageName);
                icon.setImageDrawable(resources.getDrawableForDensity(info.getIconResource(), DisplayMetrics.DENSITY_DEVICE));
                convertView.setContentDescription(text.getText());
                QuramUtil.setHovering(mContext, icon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();

                icon.setImageDrawable(info.loadIcon(pm));
            }

            return convertView;
        }
    }

    public class MultiTouchScaleGestureListener extends MultiTouchGestureDetector.SimpleOnMultiTouchGestureListener {

        @Override
        public boolean onMultiTouchDown() {
            return super.onMultiTouchDown();
        }

        /**
         * Two-finger scrolling is consumed without moving the image.
         */
        @Override
        public boolean onMultiTouchScroll(float X, float Y) {

            return true;

        }

        @Override
        public boolean onMultiTouchScale(float scalefactor, float focusX, float focusY) {
            mPinchZoomEffect.setZoom(scalefactor, focusX, focusY);

            // At the minimum ratio any leftover scroll is cleared, and the next double tap counts
            // as a fresh zoom-in.
            if (mPinchZoomEffect.isZoomMinRatio()) {
                isStepZoom = false;
                mPinchZoomEffect.setDeltaScrollX(0);
                mPinchZoomEffect.setDeltaScrollY(0);
            } else {
                isStepZoom = true;
            }
            return true;
        }

        @Override
        public boolean onMultiTouchUp() {
            // Ends the pinch inside the zoom effect when the multi-touch gesture stops.
            mPinchZoomEffect.endZoom();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            // Double tap does nothing in pen, colour, effect and portrait modes.
            if (ViewStatus.getCurrentMode() == ViewStatus.PEN_VIEW || ViewStatus.getCurrentMode() == ViewStatus.COLOR_VIEW
                    || ViewStatus.getCurrentMode() == ViewStatus.EFFECT_VIEW
                    || ViewStatus.getCurrentMode() == ViewStatus.PORTRAIT_VIEW) {
            } else {
                mShowTopBottomButtons = false;
                // Zoom-in path: a 200 ms 1x to 3x scale animation whose pivot is chosen so the
                // tapped part of the image stays in view.
                if (mPinchZoomEffect.isZoomMinRatio()) {

                    final MotionEvent event = e.copy();

                    // The canvas counts as filling the view when each side is within 10% of the
                    // view size. For example, a 980x1580 ROI in a 1000x1600 view with a tap at
                    // (250, 400) gives pivot (0.25, 0.25).
                    if (Math.abs(((float) mImageData.getDrawCanvasRoi().width()) / ((float) mImageData.getViewWidth()) - 1) < 0.1F
                            && Math.abs(((float) mImageData.getDrawCanvasRoi().height()) / ((float) mImageData.getViewHeight()) - 1) < 0.1F) {
                        // Has no empty space
                        pivotX = event.getX() / (float) mImageData.getViewWidth();
                        pivotY = event.getY() / (float) mImageData.getViewHeight();
                    } else if (((float) mImageData.getDrawCanvasRoi().width()) / ((float) mImageData.getDrawCanvasRoi().height()) > 1) {
                        // Empty top,bottom space
                        if (mImageData.getDrawCanvasRoi().top > 0 && mImageData.getDrawCanvasRoi().left <= 0
                                && ((float) mImageData.getDrawCanvasRoi().height()) * 3 < (float) mImageData.getViewHeight()) {
                            // Has top,bottom space
                            pivotX = event.getX() / (float) mImageData.getViewWidth();
                            pivotY = 0.5F;
                        } else {
                            pivotX = event.getX() / (float) mImageData.getViewWidth();
                            // checkTopEmptyPixel
                            if (event.getY() > mImageData.getDrawCanvasRoi().top
                                    && event.getY() < mImageData.getDrawCanvasRoi().bottom
                                    && (event.getY() - Math.abs((event.getY() - mImageData.getDrawCanvasRoi().top) * 3) < 0 && (mImageData
                                    .getViewHeight() - event.getY()) - Math.abs(((mImageData.getDrawCanvasRoi().bottom - event.getY()) * 3)) < 0)) {
                                // event position is in draw canvas
                                pivotY = event.getY() / mImageData.getViewHeight();
                            } else if (event.getY() > mImageData.getViewHeight() / 2) {
                                float midleY = mImageData.getDrawCanvasRoi().height();
                                float distanceY1 = mImageData.getViewHeight() - mImageData.getDrawCanvasRoi().bottom;
                                float tempScale = 3.0F * midleY;
                                float distanceY2 = tempScale - midleY - distanceY1;
                                // Example in the lower half: view 1600, ROI top 500 and bottom
                                // 1100, tap at y 1300. Then midleY = 600, distanceY1 = 500,
                                // distanceY2 = 1800 - 600 - 500 = 700, and pivotY = (500 +
                                // 700*600/1200)/1600 = 0.53125.
                                pivotY = (mImageData.getDrawCanvasRoi().top + distanceY2 * midleY / (distanceY2 + distanceY1)) / mImageData.getViewHeight();

                            } else if (event.getY() < mImageData.getViewHeight() / 2) {
                                float midleY = mImageData.getDrawCanvasRoi().height();
                                float distanceY1 = mImageData.getDrawCanvasRoi().top;
                                float tempScale = 3.0F * midleY;
                                float distanceY2 = tempScale - midleY - distanceY1;
                                // Same example with a tap at y 300 in the upper half: distanceY1 =
                                // 500, distanceY2 = 700, so pivotY = (500 + 500*600/1200)/1600 =
                                // 0.46875.
                                pivotY = (mImageData.getDrawCanvasRoi().top + distanceY1 * midleY / (distanceY1 + distanceY2)) / mImageData.getViewHeight();

                            }
                        }
                    } else if (((float) mImageData.getDrawCanvasRoi().height()) / ((float) mImageData.getDrawCanvasRoi().width()) >= 1) {
                        // Empty right,left space
                        if (mImageData.getDrawCanvasRoi().top <= 0 && mImageData.getDrawCanvasRoi().left > 0
                                && ((float) mImageData.getDrawCanvasRoi().width()) * 3 < (float) mImageData.getViewWidth()) {
                            // Has right,left space
                            pivotX = 0.5F;
                            pivotY = event.getY() / (float) mImageData.getViewHeight();
                        } else {

                            // pivotY follows the tap while it lies inside the ROI's vertical span.
                            // Outside it, the 3x-scale formulas above are used.
                            if (event.getY() >= mImageData.getDrawCanvasRoi().top && event.getY() <= mImageData.getDrawCanvasRoi().bottom) {
                                pivotY = event.getY() / (float) mImageData.getViewHeight();
                            } else if (event.getY() > mImageData.getDrawCanvasRoi().bottom) {
                                float midleY = mImageData.getDrawCanvasRoi().height();
                                float distanceY1 = mImageData.getDrawCanvasRoi().top;
                                float tempScale = 3.0F * midleY;
                                float distanceY2 = tempScale - midleY - distanceY1;
                                pivotY = (mImageData.getDrawCanvasRoi().top + distanceY2 * midleY / (distanceY2 + distanceY1)) / mImageData.getViewHeight();

                            } else if (event.getY() < mImageData.getDrawCanvasRoi().top) {
                                float midleY = mImageData.getDrawCanvasRoi().height();
                                float distanceY1 = mImageData.getDrawCanvasRoi().top;
                                float tempScale = 3.0F * midleY;
                                float distanceY2 = tempScale - midleY - distanceY1;
                                pivotY = (mImageData.getDrawCanvasRoi().top + distanceY1 * midleY / (distanceY1 + distanceY2)) / mImageData.getViewHeight();
                            }

                            // pivotX uses the same inside-or-formula rule as the wide-image case,
                            // with left, right and view width in place of the vertical values.
                            if ((event.getX() >= mImageData.getDrawCanvasRoi().left && event.getX() <= mImageData.getDrawCanvasRoi().right)
                                    && (event.getX() - Math.abs((event.getX() - mImageData.getDrawCanvasRoi().left) * 3) < 0 && (mImageData
                                    .getViewWidth() - event.getX()) - Math.abs(((mImageData.getDrawCanvasRoi().right - event.getX()) * 3)) < 0)) {
                                pivotX = event.getX() / mImageData.getViewWidth();
                            } else if (event.getX() > mImageData.getViewWidth() / 2) {
                                float midleX = mImageData.getDrawCanvasRoi().width();
                                float distanceX1 = mImageData.getViewWidth() - mImageData.getDrawCanvasRoi().right;
                                float tempScale = 3.0F * midleX;
                                float distanceX2 = tempScale - midleX - distanceX1;
                                pivotX = (mImageData.getDrawCanvasRoi().left + distanceX2 * midleX / (distanceX2 + distanceX1)) / mImageData.getViewWidth();
                            } else if (event.getX() < mImageData.getViewWidth() / 2) {
                                float midleX = mImageData.getDrawCanvasRoi().width();
                                float distanceX1 = mImageData.getDrawCanvasRoi().left;
                                float tempScale = 3.0F * midleX;
                                float distanceX2 = tempScale - midleX - distanceX1;
                                pivotX = (mImageData.getDrawCanvasRoi().left + distanceX1 * midleX / (distanceX1 + distanceX2)) / mImageData.getViewWidth();
                            }
                        }
                    }

                    // Relative-to-self pivots make the animation scale about the point found
                    // above.
                    ScaleAnimation zoomInAnim = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF,
                            pivotY);

                    zoomInAnim.setDuration(200);
                    zoomInAnim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        // When the animation ends, the real zoom is applied at the tap point and
                        // the animation is cleared. The animated frame is then replaced by the
                        // zoomed drawing.
                        @Override
                        public void onAnimationEnd(Animation animation) {

                            if (mPinchZoomEffect != null)
                                mPinchZoomEffect.setZoom(event.getX(), event.getY());
                            invalidateViews();
                            startImageEditViewAnimation(null);
                        }
                    });

                    // Fill-after holds the 3x frame until the end callback redraws, which avoids a
                    // flash back to 1x.
                    zoomInAnim.setFillAfter(true);
                    startImageEditViewAnimation(zoomInAnim);

                } else {

                    float[] value = new float[9];
                    // Zoom-out path: current scale and translation are read from the zoom effect's
                    // matrix.
                    mPinchZoomEffect.getSubMatrix().getValues(value);

                    // The pivot is recomputed only after scrolling or a step zoom. Otherwise the
                    // pivot of the last zoom-in is reused.
                    if (mPinchZoomEffect.getDeltaScrollX() != 0 || mPinchZoomEffect.getDeltaScrollY() != 0 || isStepZoom) {

                        float globalX = value[Matrix.MTRANS_X];
                        float globalY = value[Matrix.MTRANS_Y];
                        if (mImageData.getDrawCanvasRoi().top > 0 && mImageData.getDrawCanvasRoi().left <= 0) {
                            // Has top,bottom space
                            float distanceX1 = Math.abs(globalX);
                            float midleX = mImageData.getDrawCanvasRoi().width();
                            float distanceX2 = ((mImageData.getViewWidth() * value[Matrix.MSCALE_X]) - (mImageData.getDrawCanvasRoi().width() + distanceX1));
                            // Example: scale 3, view width 1000, ROI width 1000, translation
                            // -1000. Then distanceX1 = 1000, distanceX2 = 3000 - 2000 = 1000, and
                            // pivotX = (1000 + 1000*1000/2000)/3000 = 0.5.
                            pivotX = (distanceX1 + ((midleX * distanceX1) / ((distanceX1 + distanceX2)))) / (mImageData.getViewWidth() * value[Matrix.MSCALE_X]);
                            pivotY = 0.5F;

                        } else if (mImageData.getDrawCanvasRoi().top <= 0 && mImageData.getDrawCanvasRoi().left > 0) {
                            // Has right,left space
                            pivotX = 0.5F;
                            float distanceY1 = Math.abs(globalY);
                            float midleY = mImageData.getDrawCanvasRoi().height();
                            float distanceY2 = ((mImageData.getViewHeight() * value[Matrix.MSCALE_X]) - (mImageData.getDrawCanvasRoi().height() + distanceY1));
                            pivotY = (distanceY1 + ((midleY * distanceY1) / ((distanceY1 + distanceY2)))) / (mImageData.getViewHeight() * value[Matrix.MSCALE_X]);

                        } else {
                            // Has no space
                            float distanceX1 = Math.abs(globalX) + (mImageData.getViewWidth() - mImageData.getPreviewWidth()) / 2.0F;
                            float midleX = (float) mImageData.getPreviewWidth();
                            float distanceX2 = (mImageData.getPreviewWidth() * value[Matrix.MSCALE_X]) - distanceX1 - midleX;
                            pivotX = ((mImageData.getViewWidth() - (float) mImageData.getPreviewWidth()) / 2 + ((midleX * distanceX1) / (distanceX1 + distanceX2)))
                                    / mImageData.getViewWidth();

                            float distanceY1 = Math.abs(globalY) + (mImageData.getViewHeight() - mImageData.getPreviewHeight()) / 2.0F;
                            float midleY = (float) mImageData.getPreviewHeight();
                            float distanceY2 = (mImageData.getPreviewHeight() * value[Matrix.MSCALE_X]) - distanceY1 - midleY;
                            pivotY = ((mImageData.getViewHeight() - (float) mImageData.getPreviewHeight()) / 2 + ((midleY * distanceY1) / (distanceY1 + distanceY2)))
                                    / mImageData.getViewHeight();

                        }
                        // The scroll offsets are consumed, so a following zoom-out without
                        // scrolling reuses this pivot.
                        mPinchZoomEffect.setDeltaScrollX(0);
                        mPinchZoomEffect.setDeltaScrollY(0);
                    }

                    // Scales from the current matrix scale down to 1 about the pivot, using the x
                    // scale for both axes.
                    final ScaleAnimation zoomOutAnim = new ScaleAnimation(value[Matrix.MSCALE_X], 1, value[Matrix.MSCALE_X], 1, Animation.RELATIVE_TO_SELF,
                            pivotX, Animation.RELATIVE_TO_SELF, pivotY);

                    zoomOutAnim.setDuration(200);
                    zoomOutAnim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // When the animation ends, the real zoom is reset, the frame is
                            // redrawn, and the next double tap zooms in again.
                            mPinchZoomEffect.resetZoom();
                            invalidateViews();
                            startImageEditViewAnimation(null);
                            isStepZoom = false;
                        }
                    });

                    zoomOutAnim.setFillAfter(true);
                    // The zoom effect's matrix is adjusted with the edit view's matrix before the
                    // zoom-out animation starts.
                    mPinchZoomEffect.matrixTurning(getImageEditView().getMatrix());
                    startImageEditViewAnimation(zoomOutAnim);

                }
            }

            return true;
        }

        @Override
        public boolean onSingleTouchEvent(MotionEvent event) {

            if (mPinchZoomEffect != null) {
                // Single-touch handling runs only when the pinch effect consumed the event, and
                // never during a long-press comparison.
                if (mPinchZoomEffect.onTouchEvent(event)) {

                    if (!mDrawOriginal) {
                        switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mShowTopBottomButtons = true;
                            // A new touch closes any open dialog and marks a tap candidate at the
                            // down point.
                            mDialogsManager.cancelDialog();
                            mFirstPt.set((int) event.getX(), (int) event.getY());
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (Math.abs(mFirstPt.x - event.getX()) > TOP_BOTTOM_SHOW_HIDE_AVAILABLE_DIFF
                                    || Math.abs(mFirstPt.y - event.getY()) > TOP_BOTTOM_SHOW_HIDE_AVAILABLE_DIFF) {
                                mShowTopBottomButtons = false;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Toggle the action bar and bottom buttons on a tap
                            if (mShowTopBottomButtons) {
                                // In mode PEN_VIEW a tap does not toggle the bars.
                                if (ViewStatus.getCurrentMode() != ViewStatus.PEN_VIEW)
                                    new Handler().post(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Hiding disables the bottom buttons only when their
                                            // manager is not mid-animation. Showing re-enables
                                            // them at once.
                                            if (mActionbarNBottomButtonAnimation.isShowing()) {

                                                if (mButtonsManager != null && !mButtonsManager.isAnimation())
                                                    mButtonsManager.setEnabledButtns(false);
                                                mActionbarNBottomButtonAnimation.hide();
                                            } else {
                                                mActionbarNBottomButtonAnimation.show();
                                                if (mButtonsManager != null)
                                                    mButtonsManager.setEnabledButtns(true);
                                            }

                                        }
                                    });
                            }

                            break;
                        case MotionEvent.ACTION_CANCEL:
                            mDialogsManager.cancelDialog();
                            mShowTopBottomButtons = false;
                        }
                    }
                }
            }
            return true;
        }
    }

    /**
     * Tracks whether the bars are shown. show and hide both do nothing while the button manager is
     * animating, leaving mIsShowing as it was.
     */
    private class ActionbarNBottomButtonAnimation {

        private boolean mIsShowing = true;

        public ActionbarNBottomButtonAnimation() {
            mIsShowing = true;
        }

        public synchronized boolean isShowing() {
            return mIsShowing;
        }

        public synchronized void show() {

            // The bottom buttons show with a 150 ms animation, followed by the action bar.
            if (mButtonsManager != null && !mButtonsManager.isAnimation()) {
                mIsShowing = true;
                if (mButtonsManager != null)
                    mButtonsManager.show(true, 150);
                if (mActionBarManager != null)
                    mActionBarManager.showActionBar();

            }

        }

        public synchronized void hide() {

            // The action bar hides first, then the bottom buttons with a 150 ms animation.
            if (mButtonsManager != null && !mButtonsManager.isAnimation()) {
                mIsShowing = false;
                if (mActionBarManager != null) {
                    mActionBarManager.hide();
                }
                if (mButtonsManager != null)
                    mButtonsManager.hide(false, 150);

            }
        }
    }

    // Blinks the selection contour while a selection exists
    private class ContourThread extends Thread {
        /**
         * Read by the loop in run and cleared by destroy from another thread.
         */
        private boolean isRun = true;

        public void destroy() {
            isRun = false;
            // Clears the shared field right away, so a caller can start a new ContourThread while
            // this one winds down.
            mThread = null;
        }

        @Override
        public void run() {
            while (isRun) {

                try {
                    // Blink period of 500 ms. An interrupt only cuts the current wait short.
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // XOR with 0x00ffffff flips the colour bits and keeps alpha. White 0xFFFFFFFF
                // becomes black 0xFF000000, and back again on the next pass.
                mColor = mColor ^ 0x00ffffff;
                invalidateViewsWithThread();

                // The loop ends once the image is gone or the selection is empty. One blink has
                // already run by then.
                if (mImageData == null || mImageData.getOriginalMaskRoi().isEmpty()) {
                    break;
                }
            }
            mThread = null;
        }
    }

    /**
     * Supplied by the tray's delete control. Its int result is ignored in this view.
     */
    public interface TrayDeleteFunction {
        public int delete();
    }

    private boolean runOptionItem(int item) {
        boolean ret = false;

        // Stored first, so a save started inside this call can replay the same item from
        // onPostExecute.
        mOptionItemId = item;

        switch (item) {

        // Leaves the editor only when the context is the PhotoRetouching activity. Otherwise the
        // call returns false.
        case R.id.actionbar_btn_home:
            if (mContext != null && mContext instanceof PhotoRetouching) {
                ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.KILL_VIEW);
                ret = true;
            }

            break;

        case R.id.photoeditor_menu_share:
            doShare();
            ret = true;
            break;
        case R.id.photoeditor_menu_setas:
            // As in the other views: an edited image is saved first, else the set-as list opens.
            if (mImageData.isEdited()) {
                mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;
                if (mDialogsManager.isRegisterd(9) && !mDialogsManager.IsDialogShown(9))
                    mDialogsManager.showDialog(9);
            } else if (!mDialogsManager.IsDialogShown(R.id.photoeditor_menu_setas)) {
                Uri uri = mImageData.getUri();
                if (uri == null) {
                    uri = Uri.fromFile(new File(mImageData.getPath()));
                }
                initSetAsOrShareViaLayout(IntentManager.makeSetAsIntent(uri), false);
                mDialogsManager.showDialog(R.id.photoeditor_menu_setas);
            }
            ret = true;
            break;
        case R.id.photoeditor_menu_save:
            doSave();
            ret = true;
            break;

        case R.id.photoeditor_menu_undo:
            doUndo();
            ret = true;
            break;

        case R.id.photoeditor_menu_redo:
            doRedo();
            ret = true;
            break;

        }

        return ret;
    }

    private void checkHelpPopup(int mode) {

        // Nothing is shown if the user opted out for this mode, or if a popup already exists.
        if (HelpPopupManager.isDoNotShowPopup(mContext, mode))
            return;

        if (mHelpPopupManager == null) {
            initHelpPopup(mode);
            mHelpPopupManager.showCurrentModeHelpPopup();
        }
    }

    private void initHelpPopup(int mode) {

        mHelpPopupManager = new HelpPopupManager(mContext, mode);
        // Dropping the manager when the popup closes lets checkHelpPopup create a new one next
        // time.
        mHelpPopupManager.setHelpPopupCallback(new HelpPopupManager.HelpPopupCallback() {
            @Override
            public void onPopupClosed() {
                mHelpPopupManager = null;
            }
        });

    }

    private void initGesture() {
        // All boolean callbacks return false, so OnTouch always passes events on to the
        // multi-touch detector. Only the long press has its own effect.
        GestureDetector.OnGestureListener gesture = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

                switch (e.getAction()) {
                // A long press that arrives as ACTION_DOWN switches to showing the unedited image
                // until OnTouch sees the finger lift.
                case MotionEvent.ACTION_DOWN:

                    // Show the original image while pressed
                    mDrawOriginal = true;
                    invalidateViews();
                    QuramUtil.LogD("JW normalView longPress actiondown");
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // A long press ending on up or cancel stops the seekbar manager and redraws.
                    mSeekbarManager.stop();
                    invalidateViews();
                    QuramUtil.LogD("JW normalView longPress actionUp");
                    break;

                }

            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

        };

        // Both detectors get the activity context. Multi-touch callbacks go to
        // MultiTouchScaleGestureListener.
        mGestureDetector = new MultiTouchGestureDetector(mContext, new MultiTouchScaleGestureListener());
        mGesture = new GestureDetector(mContext, gesture);
    }

    @Override
    public void onLayout() {

        // Drawing is enabled only once the preview is ready. In crop artifact mode, this is also
        // where the bitmap is first fetched.
        if (mImageData != null && mImageData.isReadyForPreview()) {

            if (QuramUtil.isCropArtifactRequired())
                mViewBitmap = mImageData.getPreviewBitmap();

            mIsReadyForDraw = true;
        }

        if (mButtonsManager != null) {
            mButtonsManager.changeLayoutSize(getImageEditViewWidth());
            // A pending button configuration change is applied once and then cleared.
            if (mButtonsManager.getConfigChange()) {
                mButtonsManager.onConfigurationChanged();
                mButtonsManager.setConfigChange(false);
            }
        }
        if (mActionBarManager != null) {
            mActionBarManager.changeLayoutSize(getImageEditViewWidth());

            // In crop artifact mode the undo and redo buttons are resynced here, since they may
            // have been set up before the history was ready.
            if (QuramUtil.isCropArtifactRequired())
                enableUndoRedo();
        }

        // The view size is pushed into ImageData only with a non-zero size, image data, a context
        // and no destroy. The callback then lets the zoom effect adjust its matrices.
        if (getImageEditViewWidth() != 0 && getImageEditViewHeight() != 0 && mImageData != null && mContext != null && !mIsDestory) {
            mImageData.setOrientation(mContext.getResources().getConfiguration().orientation);
            mImageData.setViewSize(getImageEditViewWidth(), getImageEditViewHeight(),
                            new ImageData.setViewSizeMatrixCallback() {

                        @Override
                        public void pinchZoomConfigurationChanged() {
                            if (mPinchZoomEffect != null)
                                mPinchZoomEffect.configurationChange();
                        }
                    });
            if (!mImageData.isEnableDecoration())
                if (!QuramUtil.isToastShowing()) {

                    ((Activity) mContext).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                        }
                    });

                }

            // Runs after setViewSize, so the zoom effect sees the new view size.
            if (mPinchZoomEffect != null)
                mPinchZoomEffect.configurationChange();

        }
    }

    @Override
    public void refreshView() {
        // A zero width or height skips the resize, but the image and buttons are still refreshed.
        if (mImageData != null && getImageEditViewWidth() != 0 && getImageEditViewHeight() != 0)
            mImageData.setViewSize(getImageEditViewWidth(), getImageEditViewHeight());
        refreshImageAndBottomButtons();
    }

    private void refreshImageAndBottomButtons() {
        if (mImageData != null) {
            // Always repaints from the output buffer, so undo, redo and refresh show the current
            // edit result.
            mViewBitmap = mImageData.getPreviewBitmap();
            mViewBitmap.eraseColor(0);
            int[] output = mImageData.getPreviewOutputBuffer();
            Canvas canvas = new Canvas(mViewBitmap);
            canvas.drawBitmap(output, 0, mImageData.getPreviewWidth(), 0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), true, mPaint);
        }
        if (mContext != null) {
            if (mImageData != null) {
                // Recomputed from the stored canvas sizes and the preview. initButtons and
                // resetMenu then run on the UI thread with the new flag.
                if ((mSPenCanvasWidth < 32) || (mSPenCanvasHeight < 32) || ((mImageData.getPreviewWidth()/mImageData.getOriginalToPreviewRatio()) < 100) || ((mImageData.getPreviewHeight()/mImageData.getOriginalToPreviewRatio()) < 100))
                    mIsMinimum = true;
                else
                    mIsMinimum = false;
            }
            ((Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    initButtons();
                    mActionBarManager.resetMenu(mIsMinimum);
                }
            });

        }

        invalidateViews();

    }

    private void fadeInAnimation() {
        int animDuration = 500; 
                
        // The main layout starts transparent and the loading image opaque, so the two can
        // cross-fade.
        final View view = ((Activity)mContext).findViewById(R.id.main_layout);        
        view.setAlpha(0);        
                
        final ImageView loading = (ImageView)((Activity)mContext).findViewById(R.id.loading_crop_view);
        loading.setVisibility(View.VISIBLE);
        loading.setAlpha(1);
        loading.setImageBitmap(((PhotoRetouching)mContext).getLoadingBitmap());
                
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(animDuration);
        fadeOut.setFillAfter(true);
        // Hiding the loading image when the fade ends is what lets OnTouch accept touches again.
        fadeOut.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {
                loading.setVisibility(View.GONE);
                        
            }
                    
            public void onAnimationRepeat(Animation animation) {
            }
                    
            public void onAnimationStart(Animation animation) {
            }
        });
                    
        // Alpha returns to 1 before the fade-in starts, so the animation alone controls how the
        // layout appears.
        view.setAlpha(1);                        
                
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(animDuration);
        fadeIn.setFillAfter(true);
                
        // Both 500 ms animations start together and keep their final state through fill-after.
        loading.startAnimation(fadeOut);
        view.startAnimation(fadeIn);
    }
    
    public boolean isValidImageForGpuFilters() {
        // Valid when the original has at most 8192*8192 = 67,108,864 pixels. For example,
        // 8000x8000 (64,000,000) passes and 9000x8000 (72,000,000) does not.
        return!(mImageData.getOriginalWidth()*mImageData.getOriginalHeight()>(8192*8192));
    }
}
