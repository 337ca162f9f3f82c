/*
 * Coordinates the editor's feature modes. It builds one handler per mode, sends button clicks,
 * touch events, GL frames and lifecycle calls to whichever handler is current, and tells
 * registered listeners when the mode changes. A mode is an int: the bits above the low eight pick
 * the handler and the low eight pick a sub-mode, so setState masks with ~0xff before choosing
 * mCurrState. The auto-adjust toggle does its work on a private HandlerThread while a blur
 * animation plays on the UI thread; the two meet in endIPEAnimation through the mIpeApplied and
 * mFinishIpeAnimation flags. saveAndFinish renders the full-size original on the thread manager's
 * original-job queue, applying flip, rotation, stickers and the crop rectangle before writing the
 * file, while updateExifAndFinish rewrites only the EXIF orientation after a media scan.
 */
package com.sec.android.mimage.spe.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.media.SemExtendedFormat;
import com.samsung.android.sdk.bixby.BixbyApi;
import com.sec.android.mimage.photoretouching.MemoryStatus;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.SPEActivity;
import com.sec.android.mimage.photoretouching.agif.util.DecodeUtil;
import com.sec.android.mimage.photoretouching.lpe.util.BixByUtils;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.multigrid.util.CollageConstants;
import com.sec.android.mimage.spe.states.AppState;
import com.sec.android.mimage.spe.states.SpotColor;
import com.sec.android.mimage.spe.states.Tone;
import com.sec.android.mimage.spe.states.adjustment.Adjustment;
import com.sec.android.mimage.spe.states.advance.Advance;
import com.sec.android.mimage.spe.states.doodle.Doodle;
import com.sec.android.mimage.spe.states.effects.Effects;
import com.sec.android.mimage.spe.states.portrait.Portrait;
import com.sec.android.mimage.spe.states.stickers.Stickers;
import com.sec.android.mimage.spe.states.styletransfer.StyleTransfer;
import com.sec.android.mimage.spe.ui.BottomUIManager;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.ui.GLPreview;
import com.sec.android.mimage.spe.ui.PinchHelper;
import com.sec.android.mimage.spe.ultrawide.DistortionCorrection;
import com.sec.android.mimage.spe.util.Constants;
import com.sec.android.mimage.spe.util.IPEDatabaseHelper;
import com.sec.android.mimage.spe.util.PortraitHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Implements the touch listener so it can receive every touch on the GL view, since the
 * constructor registers it there. Implements the clip-update listener so onClipUpdate can resize
 * the preview and refresh stickers after a crop changes.
 */
public class StateManager implements View.OnTouchListener, ClipInfo.ClipUpdateListener {
    private static final String TAG = "SPE_StateManager";
    /**
     * Distance in pixels that a finger may drift from the ACTION_DOWN point on either axis before
     * onTouch cancels a pending or active long click. The x and y distances are compared
     * separately, not as a radius.
     */
    private static final int LONG_TOUCH_RANGE = 30;
    /**
     * Delay in milliseconds between ACTION_DOWN and the posted runnable that marks the press as
     * long and calls onLongClicked on the preview.
     */
    private static final int LONG_CLICK_DURATION = 300;

    private Advance mAdvance;
    private Tone mTone;
    private Adjustment mAdjustment;
    private Doodle mDrawing;
    private Effects mEffects;
    private Stickers mStickers;
    private AppManager mAppManager;
    private DialogManager mDialogManager;
    private ActionBarManager mActionBarManager;
    private BottomUIManager mBottomUIManager;
    private DistortionCorrection mDistortionCorrection;
    private Context mContext;
    private ImageData mImageData;

    /**
     * Handler for the current main mode, chosen by setState from mState with the low eight bits
     * cleared. A value that matches no case, such as the -1 that saveAndFinish passes, leaves it
     * on its previous handler. draw, onTouch, doDone and doCancel all go through it.
     */
    private AppState mCurrState;
    private GLContext mGLContext;
    private GLPreview mPreviewView;
    private PortraitHelper mPortraitHelper;
    private Dialog mPopupSize;
    private Portrait mPortrait;
    private SpotColor mSpotColor;
    private StyleTransfer mStyleTransfer;

    /**
     * Full mode value, sub-mode bits included. getMainState strips the low eight bits: 131076 &
     * ~0xff gives 131072, so a crop sub-state still counts as the adjustment mode.
     */
    private int mState;
    /**
     * Mode that some buttons record just before switching, returned by getPrevState. The lasso
     * button stores the new lasso value here instead of the old mode.
     */
    private int mPreState;
    /**
     * Copy of the static Utils.currStickerState taken at the last effective setState. If the
     * static value differs from this copy, setState runs again even when the mode number is
     * unchanged. It starts at -1, the value most main buttons write before switching.
     */
    private int mStickerSubState = -1;
    /**
     * Listeners are called in insertion order on each effective mode change. addListener ignores a
     * listener that is already present, so registering twice does not produce two callbacks.
     */
    private ArrayList<StateChangeListener>  mStateChangeListeners = new ArrayList<StateChangeListener>();

    /**
     * Set by onDecodeFinished from face detection on the preview input buffer. It controls whether
     * the portrait menu item is shown, is stored in the auto-adjust record, and selects the
     * portrait-only path in applyBitmapOriginal.
     */
    public boolean isFacePresent;
    public boolean isAppliedService;
    private View mPerspectiveLayoutPort;
    private View mPerspectiveLayoutLand;
    private View mSmartLayoutPort;
    private View mSmartLayoutLand;
    /**
     * Tone, advance or portrait sub-button that is currently highlighted. onStateClick deselects
     * it before it selects the next one, so only one of these buttons stays highlighted.
     */
    private View mSelectedView;
    /**
     * Crop-ratio button shown as chosen. It is set lazily to the free-form button the first time
     * the ratio button is pressed.
     */
    private View mSelectedCropView;
    /**
     * Highlighted white-balance preset. It is kept apart from mSelectedView so a preset and the
     * white-balance tone button can be highlighted at the same time.
     */
    private View mSubSelectedView;
    /**
     * Auto-adjust button. It is looked up only on the UI thread after decoding finishes, and
     * clicks before that have no effect because onStateClick checks it for null. Its tag holds a
     * Boolean that reset and resetEffectTone write.
     */
    private View mBtnIPE;
    private View previousText;
    private ViewGroup mAdjustmentGroupCrop;
    /**
     * Runs the long-click runnable on the main looper, because that runnable changes preview
     * state.
     */
    private Handler mLongClickHandler;
    private boolean mIsLongClicked = false;
    /**
     * Coordinates of the last ACTION_DOWN in a long-click mode. They stay at -1 until the first
     * press.
     */
    private float mLongTouchX = -1f;
    private float mLongTouchY = -1f;

    /**
     * Taken from the launching intent's add_to_story extra. When it is true, both save paths skip
     * Utils.updateStory.
     */
    private boolean isUpdateStory = false;
    /**
     * Record created each time auto-adjust is switched on, and set to null when it is switched
     * off. A full save writes it to the IPE database if it is present.
     */
    public IPEDatabaseHelper.IPEDataBaseObj mIpeObject;
    /**
     * True while the doodle pen is active and false after the stroke (eraser) button. Brush-size
     * clicks read it to choose which event to log.
     */
    public boolean isPen = true;
    /**
     * Set when save is pressed while the adjustment handler is current. draw() sees it once the
     * adjustment view has stopped showing, posts saveAndFinish to the UI thread, and clears it.
     */
    public boolean mSaveAndFinish = false;

    private Intent mIntent;

    private ProgressDialog mProgressDialog;
    /**
     * False while an auto-adjust animation runs. onStateClick ignores every button while it is
     * false, and the touch overlay installed in onDecodeFinished consumes touches for the same
     * period.
     */
    private boolean mFinishIpeAnimation = true;
    
    /**
     * Becomes true only after all handlers have applied or removed auto-adjust on the worker. The
     * blur animator's end listener calls endIPEAnimation only when this is already true, and the
     * worker calls it only when the animator has already finished. The closing animation therefore
     * starts after whichever of the two finishes last.
     */
    private boolean mIpeApplied = false;
    private boolean mIsTalkEnabled = false;
    /**
     * Whether auto-adjust is on. It is written on the ipe worker thread and read by
     * endIPEAnimation, saveAndFinish, applyBeautiface and resetEffectTone.
     */
    private boolean isIPE = false;

    /**
     * Handler and thread named ipe that apply auto-adjust away from the UI thread. onDestroy quits
     * the thread safely.
     */
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * Auto-adjust state kept from the previous save or from resetEffectTone. saveAndFinish ORs it
     * with isIPE to decide whether the file gets the IPE tag, then overwrites it with isIPE so
     * applyBitmapOriginal reads the state current at save time.
     */
    private boolean tmpIpe;
    /**
     * Kept in a field so the scanner callbacks can call scanFile and disconnect on the connection
     * they belong to.
     */
    MediaScannerConnection conn;
    private SharedPreferences.OnSharedPreferenceChangeListener mListener;

    /**
     * Views that endIPEAnimation fades in once auto-adjust is on. Each auto-adjust click replaces
     * it with a new empty list.
     */
    public ArrayList<View> mListRedDot;

    /**
     * Collaborators are stored first because initStates and the preview depend on them. The
     * context must be an Activity, since it is cast for view lookups, the intent and
     * runOnUiThread. The preview is created before initStates because every handler receives it,
     * and the two listeners are added before any mode change so they see the first one.
     */
    public StateManager(GLContext glContext, AppManager appManager,
                        DialogManager dialogManager, ActionBarManager actionBarManager,
                        BottomUIManager bottomUIManager, ImageData imageData) {
        this.mGLContext = glContext;
        mGLContext.setOnTouchListener(this);
        this.mContext = mGLContext.getContext();
        this.mAppManager = appManager;
        this.mDialogManager = dialogManager;
        this.mActionBarManager = actionBarManager;
        this.mBottomUIManager = bottomUIManager;
        this.mImageData = imageData;

        if(mHandlerThread != null && mHandlerThread.isAlive()) mHandlerThread.quitSafely();
        // A dedicated looper keeps the auto-adjust pixel work off the UI thread. Work is posted to
        // it through mHandler.
        mHandlerThread = new HandlerThread("ipe");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());

        addListener(mActionBarManager);
        addListener(mBottomUIManager);
        this.mPreviewView = new GLPreview(mGLContext, mAppManager);
        initStates();
        // Created after the handlers exist. getPortraitHelper recreates it if it is null when a
        // face query arrives.
        mPortraitHelper = new PortraitHelper(this, mGLContext);
        if (Utils.isRedDotFeatureSupport(mContext)) {
            initRedDotPrefsListener();
        }

        mLongClickHandler = new Handler(mContext.getMainLooper());
        previousText = ((Activity) mContext).findViewById(R.id.spe_previous_text);
        this.mIntent = ((Activity) mContext).getIntent();
        if (mIntent != null && mIntent.getExtras() != null) {
            isUpdateStory = mIntent.getExtras().getBoolean("add_to_story", false);
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPopupSize = com.sec.android.mimage.spe.util.Utils.checkMinSizePopup(mContext, mPopupSize);
            }
        });
    }

    /**
     * The listener is held in mListener because SharedPreferences keeps only weak references to
     * listeners, and onDestroy needs the same instance to unregister it. Only a change to
     * show_red_dot triggers a refresh.
     */
    private void initRedDotPrefsListener() {
        mListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                if (key.equals("show_red_dot")) {

                    showRedDotLayoutVisibility();
                }
            }
        };
        SharedPreferences preferences = mContext.getSharedPreferences("sticker_red_dot_pref", Context.MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(mListener);
    }

    public void initUI() {
        mPreviewView.initUI();
    }

    /**
     * Builds each mode handler with its main state value; setState maps those same values back to
     * the handlers. Tone is created before Effects because Effects receives it through setTone.
     */
    private void initStates() {
        mTone = new Tone(196608, mGLContext, mAppManager, mDialogManager, mActionBarManager, this, mPreviewView);
        mAdjustment = new Adjustment(131072, mGLContext, mAppManager, mDialogManager, mActionBarManager, this, mPreviewView);
        mEffects = new Effects(4096, mGLContext, mAppManager, mDialogManager, mActionBarManager, this, mPreviewView);
        mEffects.setTone(mTone);
        mAdvance = new Advance(589824, mGLContext, mAppManager, mDialogManager, mActionBarManager, this, mPreviewView);
        mPortrait = new Portrait(8192, mGLContext, mAppManager, mDialogManager, mActionBarManager, this, mPreviewView);
        mSpotColor = new SpotColor(458752, mGLContext, mAppManager, mDialogManager, mActionBarManager, this, mPreviewView);
        mStyleTransfer = new StyleTransfer(393216, mGLContext, mAppManager, mDialogManager, mActionBarManager, this, mPreviewView);
        mDrawing = new Doodle(262144, mGLContext, mAppManager, mDialogManager, mActionBarManager, this, mPreviewView);
        mStickers = new Stickers(524288, mGLContext, mAppManager, mDialogManager, mActionBarManager, this, mPreviewView);
        mDistortionCorrection = new DistortionCorrection(1048576, mGLContext, mAppManager, mDialogManager, mActionBarManager, this, mPreviewView);
    }

    /**
     * Routes results of activities started by the handlers. For sticker manager results, the
     * sticker_settings_data extra chooses between a full sticker reinit and only re-registering
     * the sticker broadcast receiver; a cancelled result only re-registers. The network request
     * re-enables the network button whatever the result code.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == Constants.REQ_CODE_EFFECTS_MANAGER) {
            if (resultCode == Activity.RESULT_OK) {
                mEffects.onDBUpdate(false);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                mEffects.verifyEffectDb();
            }
        } else if (requestCode == Constants.REQUEST_STICKER_MANAGER) {
            if (resultCode == Activity.RESULT_OK) {
                boolean isStickersPositionChanged = data.getBooleanExtra("sticker_settings_data", false);
                if (isStickersPositionChanged) {
                    mStickers.setStateToSuperImposeAndInit();
                } else {
                    mStickers.reInitStickerBroadcastReceiver();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                mStickers.reInitStickerBroadcastReceiver();
            }
        } else if (requestCode == Constants.REQUEST_WATER_MARK_EDIT_STRING) {
            if (resultCode == Activity.RESULT_OK) {
                mStickers.updateTextForWaterMark(data);
            }
        } else if (requestCode == Constants.REQUEST_ADD_IMAGE) {
            // Each selected image is decoded on its own thread, so several images load in parallel
            // and stickers are added in the order the decodes finish. Cloud files are read through
            // the content resolver. Local files are decoded by ImageData behind a progress dialog.
            if (resultCode == Activity.RESULT_OK) {
                final Bundle bundle = data.getExtras();
                if (bundle != null) {
                    final ArrayList<Uri> uriList = bundle.getParcelableArrayList("selectedItems");
                    if (uriList != null && uriList.size() > 0) {
                        for (int i = 0; i < uriList.size(); i++) {
                            final String path = Utils.getPath(mContext, uriList.get(i));
                            final int finalI = i;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bitmap = null;
                                    if (Utils.isCloudFile(path)) {
                                        bitmap = DecodeUtil.getBitmapFromUri(mContext.getContentResolver(), uriList.get(finalI), path);
                                    } else {
                                        if (mImageData != null && mStickers != null) {
                                            mDialogManager.makeProgressDialog(mContext, path);
                                            ImageData.DecodeObject decodeObject = mImageData.decode(2097152, true, true, path);
                                            mDialogManager.cancelProgressDialog();
                                            // The decoded bitmap is dropped if the app started
                                            // exiting while the decode ran.
                                            if (mAppManager != null && !mAppManager.isExiting() && decodeObject != null && decodeObject.bmp != null) {
                                                bitmap = decodeObject.bmp;
                                            }
                                        }
                                    }

                                    if (mAppManager != null && !mAppManager.isExiting() && bitmap != null) {
                                        mStickers.addImageStickerIPE(bitmap);
                                    }
                                }
                            }).start();
                        }
                    }
                }
            }

        } else if (requestCode == Constants.REQUEST_NETWORK_ACTIVITY_CODE) {
            mStickers.enableNetworkButton();

        }
    }

    public boolean isFinishIpeAnimation() {
        return mFinishIpeAnimation;
    }

    /**
     * Central click router. The first switch changes the mode or passes a sub-mode id to the
     * handler that owns it. The second switch keeps one highlighted button per group.
     * setTextViewProperties then starts the label marquee. The two static Utils flags are written
     * even when the click is then ignored because an auto-adjust animation is still running.
     */
    public void onStateClick(int btnId) {
        com.sec.android.mimage.spe.util.Utils.isOpenedFromGallery = true;
        com.sec.android.mimage.spe.util.Utils.isOpening = false;
        if (!mFinishIpeAnimation) return;
        switch (btnId) {
            case R.id.ipeBtn:
                // A visible guided-tour bubble absorbs the first tap: the bubble is hidden and
                // auto-adjust is not toggled.
                if (((Activity) mContext).findViewById(R.id.guided_tour_bubble).getVisibility() == View.VISIBLE) {
                    ((Activity) mContext).findViewById(R.id.guided_tour_bubble).setVisibility(View.GONE);
                    break;
                }
                if (mImageData != null && mImageData.getPreviewBuffer() == null) {
                    Log.d(TAG, "PreviewBuffer() is null");
                    break;
                }
             // Outside the effects mode auto-adjust toggles at once. Inside it, auto-adjust waits
             // until the effect thumbnails are loaded, so a tap before that does nothing.
             if (mBtnIPE != null && ((mEffects != null && mEffects.isLoadedThumb() && getMainState() == 4096) || getMainState() != 4096)) {
                    // The doodle handler is exited before pixels change and is reinitialised on
                    // the UI thread after all handlers finish.
                    if (mCurrState == mDrawing) mDrawing.onExit();
                    // Disabling the button until the worker re-enables it blocks a second toggle
                    // while the first is still running.
                    mBtnIPE.setEnabled(false);
                    mListRedDot = new ArrayList<>();
                    // The new on/off value is computed on the UI thread, but isIPE itself is only
                    // assigned on the worker so the handlers and the flag change together.
                    final boolean apply = !isIPE;

                    final View animationView = mBtnIPE.findViewById(R.id.animation_view);
                    if (apply) {
                        mBtnIPE.setContentDescription(this.mContext.getString(R.string.turn_on) + ", " + Utils.getContenDescriptionButton(this.mContext, this.mContext.getString(R.string.auto_adjust)));
                        com.sec.android.mimage.spe.util.Utils.insertEventHaveValueSALog(Constants.SCREEN_AUTO_ADJUST,
                                Constants.FEATURE_AUTO_ADJUST, "Auto adjust On",0);
                        animationView.setBackgroundResource(R.drawable.run_ipe_animation);
                        AnimationDrawable frameAnimation = (AnimationDrawable) animationView.getBackground();
                        frameAnimation.start();
                        animationView.setVisibility(View.VISIBLE);
                        mBtnIPE.findViewById(R.id.ipe_ic).setVisibility(View.GONE);
                        mIpeObject = new IPEDatabaseHelper.IPEDataBaseObj();
                    } else {
                        mBtnIPE.setContentDescription(this.mContext.getString(R.string.turn_off) + ", " + Utils.getContenDescriptionButton(this.mContext, this.mContext.getString(R.string.auto_adjust)));
                        com.sec.android.mimage.spe.util.Utils.insertEventHaveValueSALog(Constants.SCREEN_AUTO_ADJUST,
                                Constants.FEATURE_AUTO_ADJUST, "Auto adjust Off",1);
                        mIpeObject = null;
                    }

                    if (mIpeObject != null) mIpeObject.setFace(isFacePresent);

                    // Clearing the queue first means that if the user toggles again before a
                    // queued run starts, only the newest request runs.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            isIPE = apply;
                            mIpeApplied = false;
                            
                            // Turning on plays a 2700 ms blur phase while the handlers work. The
                            // preview is halved in size and blurred with radius 25.
                            // mFinishIpeAnimation stays false until this animator ends, which
                            // blocks clicks and touches.
                            if (isIPE) {
                                mFinishIpeAnimation = false;
                                final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                                animator.setDuration(2700);
                                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator valueAnimator) {

                                        }
                                });
                                animator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                    mFinishIpeAnimation = true;
                                    if (mIpeApplied) {
                                        endIPEAnimation();
                                    }
                                    }
                                });
                                // Builds a bitmap from the current preview int buffer and scales
                                // it to half size before blurring, so the blur works on a quarter
                                // of the pixels.
                                Bitmap tempBitmap = Utils.resizeBitmapByScale(
                                        Bitmap.createBitmap(mImageData.getPreviewBuffer(), mImageData
                                                .getPreviewWidth(), mImageData.getPreviewHeight(),
                                                Bitmap.Config.ARGB_8888), 0.5f, true);
                                Bitmap blur = Utils.getBlurBitmap(
                                        mContext, tempBitmap, 25, true);
                                // The pixels are copied into an array here so the preview can keep
                                // them after the blur bitmap is recycled on the UI thread.
                                final int[] pixel = new int[blur.getWidth() * blur.getHeight()];
                                blur.getPixels(pixel, 0, blur.getWidth(), 0, 0,
                                        blur.getWidth(), blur.getHeight());
                                mAppManager.getThreadManager().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPreviewView.setDrawBlur(true);
                                        mPreviewView.setBlurData(pixel, blur.getWidth(), blur.getHeight());
                                        blur.recycle();
                                        animator.start();
                                    }
                                });
                            }

                            // The handlers apply or remove auto-adjust in this order. Advance may
                            // be null and is checked. mIpeApplied is set only after all four calls
                            // have returned.
                            mAdjustment.applyIPE(apply);
                            if (mAdvance != null) mAdvance.applyIPE(apply);
                            mTone.applyIPE(apply);
                            mEffects.applyIPE(apply);
                            mIpeApplied = true;
                            
                            // Back on the UI thread the button is re-enabled and shows the new
                            // state. If the blur animator already ended, or never ran because
                            // auto-adjust was turned off, the closing animation starts here;
                            // otherwise the animator's end listener starts it.
                            mAppManager.getThreadManager().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mBtnIPE.setEnabled(true);
                                    mBtnIPE.setActivated(isIPE);
                                    if (mFinishIpeAnimation) {
                                        endIPEAnimation();
                                    }
                                    if (mCurrState == mDrawing) mDrawing.init();
                                }
                            });
                            // Runs on the worker right after the UI work is posted, so save/reset
                            // reflects the new handler state without waiting for the UI runnable.
                            updateSaveReset();
                        }
                    });
                }
                break;
            // Each in-depth mode records the current mode in mPreState and switches through
            // startInDepthAnimation. That method falls back to an immediate setState when the
            // animation is disabled.
            case R.id.action_portrait:
                mPreState = mState;
                com.sec.android.mimage.spe.util.Utils.currStickerState = -1;
                hideStickersPopUp();
                com.sec.android.mimage.spe.util.Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT,
                        Constants.FEATURE_PORTRAIT, Constants.SPE_PORTRAIT_EVENT_NAME);
                if (com.sec.android.mimage.spe.util.Utils.is3DStickerLabSupported()) {
                    ((SPEActivity) mContext).isPeLabsPopupShowing = false;
                    ((SPEActivity) mContext).hidePopup();
                }
                startInDepthAnimation(8192, true);
                break;
            case R.id.action_advance:
                mPreState = mState;
                com.sec.android.mimage.spe.util.Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT,
                        Constants.FEATURE_ADVANCED, "Advanced");
                startInDepthAnimation(589824, true);
                break;
            case R.id.action_spot_color:
                mPreState = mState;
                com.sec.android.mimage.spe.util.Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT,
                        com.sec.android.mimage.photoretouching.lpe.util.Constants.FEATURE_TONE_SPOT_COLOR,
                        com.sec.android.mimage.photoretouching.lpe.util.Constants.FEATURE_TONE_SPOT_COLOR_EVENT_NAME);
                startInDepthAnimation(458752, true);
                break;
            case R.id.action_style_transfer:
                mPreState = mState;
                com.sec.android.mimage.spe.util.Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT,
                        Constants.FEATURE_STYLE_TRANFER, "Style transfer");
                startInDepthAnimation(393216, true);
                break;
            case R.id.action_distortion_correction:
                mPreState = mState;
                com.sec.android.mimage.spe.util.Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT,
                        Constants.FEATURE_SHAPE_CORRECTION, "Shape correction");
                startInDepthAnimation(1048576, true);
                break;

            // Switching to adjustment from the doodle mode first animates the preview zoom back to
            // normal and switches only when that animation ends. The early return skips the second
            // switch and setTextViewProperties for this click. From any other mode the switch is
            // immediate.
            case R.id.adjustment_bg:
                com.sec.android.mimage.spe.util.Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT,
                        com.sec.android.mimage.photoretouching.lpe.util.Constants.FEATURE_ADJUSTMENT,
                        com.sec.android.mimage.photoretouching.lpe.util.Constants.ADJUSTMENT_EVENT_NAME);
                com.sec.android.mimage.spe.util.Utils.currStickerState = -1;
                if (com.sec.android.mimage.spe.util.Utils.is3DStickerLabSupported()) {
                    ((SPEActivity) mContext).isPeLabsPopupShowing = false;
                    ((SPEActivity) mContext).hidePopup();
                }

                if (mState == 262144) {
                    mPreviewView.animateReset(new PinchHelper.AnimListener() {
                        @Override
                        public void onAnimEnd() {
                            ((Activity)mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideStickersPopUp();
                                    changeSPESharedPref();
                                    com.sec.android.mimage.spe.util.Utils.currStickerState = -1;
                                    setState(131072);
                                }
                            });
                        }
                    });
                    return;
                } else {
                    hideStickersPopUp();
                    changeSPESharedPref();
                    setState(131072);
                }
                break;
            // Portrait sub-buttons only tell the portrait handler which sub-mode to show; mState
            // does not change.
            case R.id.sub_btn_portrait_redeyefix:
                mPortrait.onSubState(8193);
                break;
            case R.id.sub_btn_portrait_facebrightness:
                mPortrait.onSubState(8194);
                break;
            case R.id.sub_btn_portrait_soften:
                mPortrait.onSubState(8195);
                break;
            case R.id.sub_btn_portrait_largeeye:
                mPortrait.onSubState(8197);
                break;
            case R.id.sub_btn_portrait_outoffocus:
                mPortrait.onSubState(8196);
                break;
            case R.id.sub_btn_portrait_slimface:
                mPortrait.onSubState(8198);
                break;
            case R.id.sub_btn_portrait_slim_figure:
                mPortrait.onSubState(8199);
                break;
            // The ratio button opens or closes the crop-ratio layout.
            case R.id.adjustment_sub_btn_ratio:
                if (mSelectedCropView == null) {
                    mSelectedCropView = ((Activity) mContext).findViewById(R.id.spe_sub_btn_adjustment_free); //set free_form by default while opening first time
                    mSelectedCropView.setSelected(true);
                }
                if (isAdjustmentCropLayoutVisible()) {
                    mAdjustment.showCropLayout(false);
                } else {
                    mAdjustment.showCropLayout(true);
                }
                break;
            // The flip and rotate buttons close an open crop layout first. A new horizontal flip
            // is ignored while a flip is still in progress.
            case R.id.adjustment_sub_btn_flip_hori:
                if (isAdjustmentCropLayoutVisible()) {
                    mAdjustment.showCropLayout(false);
                }
                if(!mAdjustment.isInFlip()) mAdjustment.onSubState(131095);
                break;
            case R.id.adjustment_sub_btn_rotate:
                if (isAdjustmentCropLayoutVisible()) {
                    mAdjustment.showCropLayout(false);
                }
                mAdjustment.onSubState(131074);
                break;
            // Unlike the other sub-buttons, the lasso stores the new value as the previous state
            // instead of the mode it leaves.
            case R.id.adjustment_sub_btn_lasso:
                mPreState = 131086;
                setState(131086);
                break;
            // Perspective and smart sub-modes differ from 131072 only in the low eight bits, for
            // example 131092 is 131072 + 20, so setState keeps the adjustment handler current.
            case R.id.adjustment_sub_btn_perspective:
                mPreState = mState;
                this.setState(131092);
                break;
            case R.id.sub_btn_adjustment_perspective_vertical:
                mPreState = mState;
                this.setState(131093);
                break;
            case R.id.sub_btn_adjustment_perspective_horizontal:
                mPreState = mState;
                this.setState(131094);
                break;
            case R.id.sub_btn_adjustment_smart_auto:
                this.setState(131088);
                break;
            case R.id.sub_btn_adjustment_smart_add:
                this.setState(131089);
                break;
            case R.id.sub_btn_adjustment_smart_sub:
                this.setState(131090);
                break;
            // Each crop-ratio button highlights itself through setSelectedCropIcon, then enters
            // the matching adjustment sub-state.
            case R.id.spe_sub_btn_adjustment_1_1:
                setSelectedCropIcon(btnId);
                this.setState(131078);
                break;
            case R.id.spe_sub_btn_adjustment_4_3:
                setSelectedCropIcon(btnId);
                this.setState(131079);
                break;
            case R.id.spe_sub_btn_adjustment_3_4:
                setSelectedCropIcon(btnId);
                this.setState(131080);
                break;
            case R.id.spe_sub_btn_adjustment_16_9:
                setSelectedCropIcon(btnId);
                this.setState(131081);
                break;
            case R.id.spe_sub_btn_adjustment_9_16:
                setSelectedCropIcon(btnId);
                this.setState(131082);
                break;
            case R.id.spe_sub_btn_adjustment_imgratio:
                setSelectedCropIcon(btnId);
                this.setState(131077);
                break;
            case R.id.spe_sub_btn_adjustment_free:
                setSelectedCropIcon(btnId);
                this.setState(131076);
                break;
            // Tone sub-buttons are passed to the tone handler without changing mState. The
            // highlight is updated in the second switch.
            case R.id.sub_btn_tone_exposure:
                mTone.onSubState(2065);
                break;
            case R.id.sub_btn_tone_brightness:
                mTone.onSubState(2049);
                break;
            case R.id.sub_btn_tone_contrast:
                mTone.onSubState(2050);
                break;
            case R.id.sub_btn_tone_saturation:
                mTone.onSubState(2051);
                break;
            case R.id.sub_btn_tone_white_balance:
                mTone.onSubState(2080);
                break;
            case R.id.sub_btn_tone_hue:
                mTone.onSubState(2056);
                break;
            // White-balance presets are tone sub-modes too. Their highlight is tracked in
            // mSubSelectedView, separately from the tone buttons.
            case R.id.sub_btn_tone_white_balance_auto:
                mTone.onSubState(2081);
                break;
            case R.id.sub_btn_tone_white_balance_daylight:
                mTone.onSubState(2082);
                break;
            case R.id.sub_btn_tone_white_balance_cloudy:
                mTone.onSubState(2083);
                break;
            case R.id.sub_btn_tone_white_balance_incandescent:
                mTone.onSubState(2084);
                break;
            case R.id.sub_btn_tone_white_balance_fluorescent:
                mTone.onSubState(2085);
                break;
            case R.id.sub_btn_tone_white_balance_kelvin:
                mTone.onSubState(2086);
                break;
            case R.id.sub_btn_tone_white_balance_remove:
                mTone.onSubState(2087);
                break;
            // The mono button sits among the tone buttons but is handled by Advance.
            case R.id.sub_btn_tone_color_mono:
                mAdvance.onSubState(458784);
                break;
            case R.id.sub_btn_advance_blc:
                mAdvance.onSubState(589872);
                break;
            case R.id.sub_btn_advance_tone_curve:
                mAdvance.onSubState(589840);
                break;
            case R.id.sub_btn_advance_color_tuning:
                mAdvance.onSubState(589856);
                break;
            case R.id.effects_bg:
                com.sec.android.mimage.spe.util.Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT,
                        Constants.FEATURE_EFFECTS, "Effect");
                hideStickersPopUp();
                if (com.sec.android.mimage.spe.util.Utils.is3DStickerLabSupported()) {
                    ((SPEActivity) mContext).isPeLabsPopupShowing = false;
                    ((SPEActivity) mContext).hidePopup();
                }
                changeSPESharedPref();
                com.sec.android.mimage.spe.util.Utils.currStickerState = -1;
                setState(4096);
                break;
            // Every brush-size click is logged with the size from getBrushValue, under the pen
            // event or the eraser-size event depending on isPen, and then passed to the doodle
            // handler.
            case R.id.doodle_brush0:
            case R.id.doodle_brush1:
            case R.id.doodle_brush2:
            case R.id.doodle_brush3:
            case R.id.doodle_brush4:
            case R.id.doodle_brush5:
                if (isPen) {
                    com.sec.android.mimage.spe.util.Utils.insertEventHaveValueSALog(Constants.DRAWING_SCREEN_ID,
                            Constants.SPE_SELECT_DOODLE_STROKE_BUTTON_ID, Constants.SPE_SELECT_DOODLE_STROKE_EVENT_NAME, getBrushValue(btnId));
                }
                else {
                    com.sec.android.mimage.spe.util.Utils.insertEventHaveValueSALog(Constants.DRAWING_SCREEN_ID,
                            Constants.SPE_SELECT_DOODLE_ERASER_SIZE_CHANGE, Constants.SPE_SELECT_DOODLE_ERASER_SIZE_CHANGE_NAME, getBrushValue(btnId));
                }
                mDrawing.onBrushClick(btnId);
                break;
            case R.id.drawing_pen:
            case R.id.drawing_highlight_pen:
            case R.id.drawing_calligraphy_pen:
            case R.id.drawing_mosaic_pen:
            case R.id.drawing_glow_pen:
            case R.id.sub_btn_drawing_pen:
            case R.id.sub_btn_drawing_stoke:
            case R.id.doodle_spoid_btn:
            case R.id.doodle_spoid_exit_btn:
            case R.id.sub_btn_drawing_undo:
            case R.id.sub_btn_drawing_redo:
                // Only the pen and stroke buttons change isPen. All buttons listed in this case
                // then go to the doodle handler unchanged.
                if (btnId == R.id.sub_btn_drawing_stoke) {
                    isPen = false;
                } else if (btnId == R.id.sub_btn_drawing_pen) {
                    isPen = true;
                }
                mDrawing.onClick(btnId);
                break;
            case R.id.drawing_bg:
                com.sec.android.mimage.spe.util.Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT,
                        Constants.FEATURE_DRAW, Constants.FEATURE_DRAW_NAME);
                com.sec.android.mimage.spe.util.Utils.currStickerState = -1;
                hideStickersPopUp();
                if (com.sec.android.mimage.spe.util.Utils.is3DStickerLabSupported()) {
                    ((SPEActivity) mContext).isPeLabsPopupShowing = false;
                    ((SPEActivity) mContext).hidePopup();
                }

                changeSPESharedPref();
                // Sticker selection is cleared so that no sticker stays selected while drawing.
                mStickers.resetSelection();
                setState(262144);
                break;
            // Opening stickers clears the red-dot preferences, which also marks the sticker mode
            // as entered. It sends the gallery broadcast and toggles the sticker popup before
            // switching, so the popup state is set when listeners see the change.
            case R.id.stickers_bg:
                Log.d(TAG, "GSEStickers onStateClick....");
                com.sec.android.mimage.spe.util.Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT,
                        Constants.FEATURE_STICKER, Constants.FEATURE_STICKER_NAME);
                com.sec.android.mimage.spe.util.Utils.currStickerState = -1;
                if (Utils.isRedDotFeatureSupport(mContext)) {
                    resetStickerSharedPrefs();
                }

                if (com.sec.android.mimage.spe.util.Utils.is3DStickerLabSupported()) {
                    ((SPEActivity) mContext).isPeLabsPopupShowing = false;
                    ((SPEActivity) mContext).hidePopup();
                }
                Utils.sendBrToGallery(mContext);
                mStickers.togglePopup(btnId);
                setState(524288);
                break;
            case R.id.tone_bg:
                com.sec.android.mimage.spe.util.Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT,
                        Constants.FEATURE_TONE, "Tone");
                com.sec.android.mimage.spe.util.Utils.currStickerState = -1;
                hideStickersPopUp();
                if (com.sec.android.mimage.spe.util.Utils.is3DStickerLabSupported()) {
                    ((SPEActivity) mContext).isPeLabsPopupShowing = false;
                    ((SPEActivity) mContext).hidePopup();
                }
                this.setState(196608);

                // The first visit to tone highlights brightness by default. Later visits keep the
                // last selection.
                if (mSelectedView == null) {
                    mSelectedView = ((Activity) mContext).findViewById(R.id.sub_btn_tone_brightness);
                    if (mSelectedView != null) {
                        mSelectedView.setSelected(true);
                    }
                }
                break;
            // The text editor is the sticker mode with sticker sub-state 524289. setState runs
            // even when the app is already in stickers because mStickerSubState differs, and
            // onTextButtonClick then runs with the sticker handler current.
            case R.id.text_editor_bg:
                com.sec.android.mimage.spe.util.Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT,
                        Constants.FEATURE_TEXT, Constants.FEATURE_TEXT_NAME);
                com.sec.android.mimage.spe.util.Utils.currStickerState = 524289;
                hideStickersPopUp();
                if (com.sec.android.mimage.spe.util.Utils.is3DStickerLabSupported()) {
                    ((SPEActivity) mContext).isPeLabsPopupShowing = false;
                    ((SPEActivity) mContext).hidePopup();
                }
                setState(524288);
                mStickers.onTextButtonClick();
                break;
            // The two buttons switch the distortion-correction handler between its original and
            // corrected sub-modes.
            case R.id.ultrawise_original_btn:
                mDistortionCorrection.onSubState(1048577);
                break;
            case R.id.ultrawise_correction_btn:
                mDistortionCorrection.onSubState(1048578);
                break;
            default:
                break;
        }

        // Keeps a single highlighted button within each group. The previous view is deselected
        // before the new one is looked up by id; a view that is not found stays null and is
        // skipped.
        switch (btnId) {
            case R.id.sub_btn_tone_exposure:
            case R.id.sub_btn_tone_brightness:
            case R.id.sub_btn_tone_contrast:
            case R.id.sub_btn_tone_saturation:
            case R.id.sub_btn_tone_white_balance:
            case R.id.sub_btn_tone_hue:
            case R.id.sub_btn_tone_color_mono:
            case R.id.sub_btn_advance_tone_curve:
            case R.id.sub_btn_advance_blc:
            case R.id.sub_btn_advance_color_tuning:
            case R.id.sub_btn_portrait_redeyefix:
            case R.id.sub_btn_portrait_facebrightness:
            case R.id.sub_btn_portrait_soften:
            case R.id.sub_btn_portrait_largeeye:
            case R.id.sub_btn_portrait_outoffocus:
            case R.id.sub_btn_portrait_slimface:
            case R.id.sub_btn_portrait_slim_figure:
                if (mSelectedView != null) {
                    mSelectedView.setSelected(false);
                }
                mSelectedView = ((Activity) mContext).findViewById(btnId);

                if (mSelectedView != null) {
                    mSelectedView.setSelected(true);
                }
                break;
            case R.id.sub_btn_tone_white_balance_auto:
            case R.id.sub_btn_tone_white_balance_daylight:
            case R.id.sub_btn_tone_white_balance_cloudy:
            case R.id.sub_btn_tone_white_balance_incandescent:
            case R.id.sub_btn_tone_white_balance_fluorescent:
            case R.id.sub_btn_tone_white_balance_kelvin:
            case R.id.sub_btn_tone_white_balance_remove:
                if (mSubSelectedView != null) {
                    mSubSelectedView.setSelected(false);
                }
                mSubSelectedView = ((Activity) mContext).findViewById(btnId);

                if (mSubSelectedView != null) {
                    mSubSelectedView.setSelected(true);
                }
                break;
            default:
                break;
        }

        // Runs for every click that reaches this point, including mode buttons, because it also
        // resets the sticker seek bar.
        setTextViewProperties(btnId);
    }

    /**
     * Starts the marquee on the label of a tone or portrait sub-button; other ids change no label.
     * The sticker seek bar is reset on every call.
     */
    public void setTextViewProperties(int btnID) {

        switch (btnID) {
            case R.id.sub_btn_tone_exposure:
                setToneTextViewProperties(btnID);
                break;
            case R.id.sub_btn_tone_brightness:
                setToneTextViewProperties(btnID);
                break;
            case R.id.sub_btn_tone_contrast:
                setToneTextViewProperties(btnID);
                break;
            case R.id.sub_btn_tone_saturation:
                setToneTextViewProperties(btnID);
                break;
            case R.id.sub_btn_tone_white_balance:
                setToneTextViewProperties(btnID);
                break;
            case R.id.sub_btn_tone_hue:
                setToneTextViewProperties(btnID);
                break;
            case R.id.sub_btn_portrait_redeyefix:
                setPortraitTextViewProperties(btnID);
                break;
            case R.id.sub_btn_portrait_facebrightness:
                setPortraitTextViewProperties(btnID);
                break;
            case R.id.sub_btn_portrait_soften:
                setPortraitTextViewProperties(btnID);
                break;
            case R.id.sub_btn_portrait_largeeye:
                setPortraitTextViewProperties(btnID);
                break;
            case R.id.sub_btn_portrait_outoffocus:
                setPortraitTextViewProperties(btnID);
                break;
            case R.id.sub_btn_portrait_slimface:
                setPortraitTextViewProperties(btnID);
                break;
            case R.id.sub_btn_portrait_slim_figure:
                setPortraitTextViewProperties(btnID);
                break;
            default:
                break;
        }
        mStickers.resetSeekbar();
    }

    /**
     * Turns on the fading edge, marquee ellipsis and selected state of the button's label. A
     * TextView marquee scrolls only while the view is selected, which is why setSelected(true) is
     * called last.
     */
    public void setToneTextViewProperties(int id) {
        ((TextView) ((Activity) mContext).findViewById(id).findViewById(R.id.sub_btn_textview))
                .setHorizontalFadingEdgeEnabled(true);
        ((TextView) ((Activity) mContext).findViewById(id).findViewById(R.id.sub_btn_textview))
                .setFadingEdgeLength(mContext.getResources().getDimensionPixelSize(R.dimen.faing_edge_length));
        ((TextView) ((Activity) mContext).findViewById(id).findViewById(R.id.sub_btn_textview))
                .setEllipsize(TextUtils.TruncateAt.MARQUEE);
        ((TextView) ((Activity) mContext).findViewById(id).findViewById(R.id.sub_btn_textview)).setSelected(true);
    }

    /**
     * Does the same for the label inside a portrait sub-button, which uses a different child id.
     */
    public void setPortraitTextViewProperties(int id) {
        ((TextView) ((Activity) mContext).findViewById(id).findViewById(R.id.sub_btn_textview_portrait))
                .setHorizontalFadingEdgeEnabled(true);
        ((TextView) ((Activity) mContext).findViewById(id).findViewById(R.id.sub_btn_textview_portrait))
                .setFadingEdgeLength(mContext.getResources().getDimensionPixelSize(R.dimen.faing_edge_length));
        ((TextView) ((Activity) mContext).findViewById(id).findViewById(R.id.sub_btn_textview_portrait))
                .setEllipsize(TextUtils.TruncateAt.MARQUEE);
        ((TextView) ((Activity) mContext).findViewById(id).findViewById(R.id.sub_btn_textview_portrait)).setSelected(true);
    }

    /**
     * Gives the size logged for a brush button. brush0, brush1, brush3, brush4 and brush5 map to
     * 1, 2, 4, 5 and 6; brush2 and any other id keep the default 3.
     */
    private int getBrushValue(int btnId) {
        int value = 3;
        switch (btnId) {
            case R.id.doodle_brush0:
                value = 1;
                break;
            case R.id.doodle_brush1:
                value = 2;
                break;
            case R.id.doodle_brush3:
                value = 4;
                break;
            case R.id.doodle_brush4:
                value = 5;
                break;
            case R.id.doodle_brush5:
                value = 6;
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Shows or hides the red dot inside every child of the main button row under the given layout.
     * Children that have no red_dot view are skipped.
     */
    public void setVisibleRedDot(boolean visible, int id) {
        ViewGroup mMainMenu = ((Activity) mContext).findViewById(id);
        if (mMainMenu != null) {
            LinearLayout parent = (LinearLayout) mMainMenu.findViewById(R.id.spe_main_buttons);
            if (parent != null) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    ViewGroup layout = (ViewGroup) parent.getChildAt(i);
                    if (layout != null) {
                        View dot = layout.findViewById(R.id.red_dot);
                        if (dot != null) {
                            dot.setVisibility(visible ? View.VISIBLE : View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the red-dot flag and the package list and marks the sticker mode as entered with 1.
     * changeSPESharedPref writes 0 when another mode is chosen. commit writes synchronously, so
     * the next read sees these values.
     */
    public void resetStickerSharedPrefs() {
        SharedPreferences preferences = mContext.getSharedPreferences("sticker_red_dot_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("show_red_dot", false);
        editor.putInt("is_in_spe_sticker_state", 1);
        editor.putString("show_red_dot_packages", "");
        editor.commit();
    }

    public void changeSPESharedPref() {
        if (Utils.isRedDotFeatureSupport(mContext)) {
            SharedPreferences preferences = mContext.getSharedPreferences("sticker_red_dot_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("is_in_spe_sticker_state", 0);
            editor.commit();
        }
    }

    /**
     * Reads show_red_dot. If a dot is requested while the sticker mode is current, the flag is
     * cleared instead of shown. That commit triggers the listener again, and the second pass reads
     * false and hides the dot through setRedDotVisibility(false).
     */
    public void showRedDotLayoutVisibility() {
        if (Utils.isRedDotFeatureSupport(mContext)) {
            SharedPreferences preferences = mContext.getSharedPreferences("sticker_red_dot_pref", Context.MODE_PRIVATE);
            boolean showRedDot = preferences.getBoolean("show_red_dot", false);

            if (showRedDot && getState() == 524288) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("show_red_dot", false);
                editor.commit();
            } else {
                mBottomUIManager.setRedDotVisibility(showRedDot);
            }
        }
    }

    /**
     * Closes the sticker-center popup only when it is visible, ultra power saving is off, the
     * device is not a tablet and the sticker center is available. It also writes Stickers_PopUp
     * false to decoration_pref the first time.
     */
    public void hideStickersPopUp() {
        RelativeLayout stickersLayout = (RelativeLayout) ((Activity) mContext).findViewById(R.id.lite_rl_custom_layout);
        if ((stickersLayout.getVisibility() == View.VISIBLE) && !Utils.isUtraPowerSavingMode(mContext) && !Utils.isTabletDevice() && (Utils.isStickerCenter(mContext))) {
            SharedPreferences preferences = mContext.getSharedPreferences("decoration_pref", Context.MODE_PRIVATE);
            boolean isStickersPopEnabled = preferences.getBoolean("Stickers_PopUp", true);
            if (isStickersPopEnabled) {
                SharedPreferences.Editor ed = preferences.edit();
                ed.putBoolean("Stickers_PopUp", false);
                ed.commit();
            }
            stickersLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both arguments are full mode values with their sub-mode bits, as setState holds them.
     */
    public interface StateChangeListener {
        void onStateChange(int newState, int oldState);
    }

    public void addListener(StateChangeListener stateChangeListener) {
        if (!mStateChangeListeners.contains(stateChangeListener))
            mStateChangeListeners.add(stateChangeListener);
    }

    /**
     * Pushes the current preview buffer and its size into the GL preview. Nothing happens once
     * onDestroy has cleared the preview.
     */
    public void onPreviewUpdated() {
        if (mPreviewView != null)
            mPreviewView.setPreviewData(mImageData.getPreviewBuffer(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
    }

    public int getState() {
        return mState;
    }

    public int getPrevState() {
        return mPreState;
    }

    /**
     * Applies a mode change only when the value differs or the static sticker sub-state has
     * changed. The masked value picks the handler, then the action-bar focus is set, listeners are
     * told old and new values, save/reset is updated and a GL frame is requested.
     */
    public void setState(int state) {
        if (mState != state || mStickerSubState != com.sec.android.mimage.spe.util.Utils.currStickerState) {
            int oldState = mState;
            mState = state;
            mStickerSubState = com.sec.android.mimage.spe.util.Utils.currStickerState;
            // Masking keeps sub-states on their parent handler: 8193 & ~0xff is 8192 for portrait.
            // A value that matches no case, such as -1, leaves mCurrState unchanged.
            switch (mState & ~0xff) {
                case 131072:
                    mCurrState = mAdjustment;
                    break;
                case 196608:
                    mCurrState = mTone;
                    break;
                case 4096:
                    mCurrState = mEffects;
                    break;
                case 524288:
                    Log.d(TAG, "GSEStickers...setState....STATE_STICKERS");
                    mCurrState = mStickers;
                    // The sticker handler receives the static sub-state, for example 524289 from
                    // the text button or -1 from the stickers button.
                    mStickers.setCurrentSubState(com.sec.android.mimage.spe.util.Utils.currStickerState);
                    break;
                case 262144:
                    mCurrState = mDrawing;
                    break;
                case 589824:
                    mCurrState = mAdvance;
                    break;
                case 8192:
                    mCurrState = mPortrait;
                    break;
                case 458752:
                    mCurrState = mSpotColor;
                    break;
                case 393216:
                    mCurrState = mStyleTransfer;
                    break;
                case 1048576:
                    mCurrState = mDistortionCorrection;
                    break;
            }
            setNextFocusActionBar();

            for (StateChangeListener stateChangedListener : mStateChangeListeners)
                stateChangedListener.onStateChange(mState, oldState);
            updateSaveReset();
            mGLContext.requestRender();

            // All other main modes hide the zoom layout. Only adjustment (131072) and distortion
            // correction (1048576) leave it as it was.
            if ((mState & ~0xff) == 4096
                    || (mState & ~0xff) == 524288
                    || (mState & ~0xff) == 262144
                    || (mState & ~0xff) == 196608
                    || (mState & ~0xff) == 589824
                    || (mState & ~0xff) == 8192
                    || (mState & ~0xff) == 393216
                    || (mState & ~0xff) == 458752) {
                ((LinearLayout) ((Activity) mContext).findViewById(R.id.zoom_layout)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only adjustment in landscape asks the action bar for the alternate focus order. Every other
     * case resets it, so this is also called on orientation changes.
     */
    public void setNextFocusActionBar() {
        int orientation = mContext.getResources().getConfiguration().orientation;

        if (mCurrState == mAdjustment && orientation == Configuration.ORIENTATION_LANDSCAPE)
            mActionBarManager.setNextFocus(true);
        else
            mActionBarManager.setNextFocus(false);
    }

    /**
     * Every event goes to the current handler first. The preview also receives it for pinch in
     * doodle and style transfer. In effects, tone, advance, portrait, or stickers with nothing
     * selected, a press held within 30 px for 300 ms shows a long-click preview that ends on move,
     * up or cancel. It always returns true so the view keeps receiving the gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Accessibility state is sampled once per gesture, at ACTION_DOWN, and reused for the
        // later events of that gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            mIsTalkEnabled = com.sec.android.mimage.spe.util.Utils.isTalkBackEnabled(mContext);
        if (mCurrState != null)
            mCurrState.onTouchEvent(event);

        // && binds tighter than ||: the preview gets the event in doodle when spuit mode and
        // TalkBack are both off, or in style transfer unconditionally.
        if (mPreviewView != null
                && (mCurrState == mDrawing && !mDrawing.isSpuitMode() && !mIsTalkEnabled || mCurrState == mStyleTransfer))
            mPreviewView.onTouchEvent(event);

        float x = event.getX();
        float y = event.getY();

        // The cast is reached only when the masked state is the sticker value, and mCurrState is
        // then the sticker handler.
        if (getMainState() == 4096
                || getMainState() == 196608
                || getMainState() == 589824
                || getMainState() == 8192
                || (getMainState() == 524288 && ((Stickers) mCurrState).getSelectedView() == null)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A press while the long-click preview is still showing ends it and returns
                // without arming a new timer, so that press starts no second long click.
                if (mPreviewView.isLongClicked()) {
                    mIsLongClicked = false;
                    mPreviewView.onLongClickUp();
                    return true;
                } else {
                    mLongTouchX = x;
                    mLongTouchY = y;
                    mLongClickHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIsLongClicked = true;
                            mPreviewView.onLongClicked();
                        }
                    }, LONG_CLICK_DURATION);
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Movement beyond the range on either axis cancels the timer. From (100,100),
                // moving to (100,131) cancels it, while (129,129) does not.
                if (Math.abs(event.getX() - mLongTouchX) > LONG_TOUCH_RANGE
                        || Math.abs(event.getY() - mLongTouchY) > LONG_TOUCH_RANGE) {
                    mLongClickHandler.removeCallbacksAndMessages(null);
                    if (mIsLongClicked) {
                        mIsLongClicked = false;
                        mPreviewView.onLongClickUp();
                    }
                }

            } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                // Lifting or cancelling always clears the pending timer, and if the long click had
                // already fired it ends the preview.
                mLongClickHandler.removeCallbacksAndMessages(null);
                if (mIsLongClicked) {
                    mIsLongClicked = false;
                    mPreviewView.onLongClickUp();
                }
            }
        } else {
            // In modes without long-click preview, a pending timer or an active long click is
            // cleared so a mode change cannot leave it running.
            mLongClickHandler.removeCallbacksAndMessages(null);
            if (mIsLongClicked) {
                mIsLongClicked = false;
                mPreviewView.onLongClickUp();
            }
        }
        // Any new press closes the labs popup when that feature is supported.
        if (event.getAction() == MotionEvent.ACTION_DOWN && com.sec.android.mimage.spe.util.Utils.is3DStickerLabSupported()) {
            ((SPEActivity) mContext).isPeLabsPopupShowing = false;
            ((SPEActivity) mContext).hidePopup();
        }
        return true;
    }

    /**
     * Only the exact value 131072 forwards the scroll, so adjustment sub-states such as crop do
     * not zoom by scroll.
     */
    public boolean onZoomByScroll(MotionEvent event) {
        if (mState == 131072)
            return mAdjustment.onZoomByScroll(event);
        return false;
    }

    /**
     * The current handler gets the orientation change. Effects, style transfer and stickers are
     * also told when they are not the current handler, and the mState checks keep the current one
     * from being told twice.
     */
    public void onConfigurationChanged() {
        mPopupSize = com.sec.android.mimage.spe.util.Utils.checkMinSizePopup(mContext, mPopupSize);
        if (mPreviewView != null)
            mPreviewView.onOrientationChanged();
        if (mCurrState != null)
            mCurrState.onOrientationChanged();
        if (mState != 4096 && mEffects != null)
            mEffects.onOrientationChanged();
        if (mState != 393216 && mStyleTransfer != null)
            mStyleTransfer.onOrientationChanged();
        if (mState != 524288 && mStickers != null)
            mStickers.onOrientationChanged();
        setNextFocusActionBar();
    }

    /**
     * Runs face detection on the preview input buffer and prepares effect categories. On the UI
     * thread it finds the auto-adjust button, shows it unless ultra power saving is on, and
     * enables it only when effect items are loaded and the image was not already auto-adjusted. A
     * background thread then runs the database quantity check.
     */
    public void onDecodeFinished() {
        isFacePresent = mPortraitHelper != null &&
                mPortraitHelper.checkForFaces(mImageData.getPreviewInputBuffer(),
                        mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
        if (mEffects != null) mEffects.initCategories();
        
        if (mContext != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mAppManager != null && !mAppManager.isExiting()) {
                        mBtnIPE = ((Activity) mContext).findViewById(R.id.ipeBtn);
                        mActionBarManager.visiblePELabs(Utils.is3DStickerLabSupported());
                        mActionBarManager.visiblePortraitItemMenu(isFacePresent);

                        // The button is made visible but disabled first. The effects check below
                        // decides whether it becomes enabled.
                        if (!Utils.isUtraPowerSavingMode(mContext)) {
                            mBtnIPE.setVisibility(View.VISIBLE);
                            mBtnIPE.setEnabled(false);
                        }

                        if (mAdjustment != null && !mAdjustment.isLoadedMiveza()) {
                        }

                        if (mEffects != null && mEffects.isLoadedEffectItems())
                            mBtnIPE.setEnabled(!mImageData.isAppliedIPE());
                        else
                            mBtnIPE.setEnabled(false);

                        // The overlay returns true, consuming the touch, exactly while
                        // mFinishIpeAnimation is false, so taps do not reach the editor during the
                        // auto-adjust animation.
                        View view = ((Activity) mContext).findViewById(R.id.touch);
                            view.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    return !mFinishIpeAnimation;
                                }
                            });
                    }
                }
            });
        }

        // The database is opened, checked and closed on its own thread so the check does not block
        // the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mContext != null) {
                    IPEDatabaseHelper database = new IPEDatabaseHelper(mContext);
                    database.checkQuantityImage();
                    database.close();
                }
            }
        }).start();
    }

    public int getMainState() {
        return mState & ~0xff;
    }

    public Adjustment getAdjustment() {
        return mAdjustment;
    }

    public Stickers getStickers() {
        return mStickers;
    }

    public Advance getAdvance() {
        return mAdvance;
    }

    public Tone getTone() {
        return mTone;
    }

    /**
     * After a crop change the preview recomputes its sizes and drops any pinch zoom before the
     * sticker handler is told about the new clip.
     */
    @Override
    public void onClipUpdate() {
        mPreviewView.initSizes();
        mPreviewView.resetPinch();
        mStickers.onClipUpdate();
    }

    public Effects getEffects() {
        return mEffects;
    }

    /**
     * Saves a rotation by rewriting EXIF orientation. It combines the adjustment's quarter turns
     * with the file's existing orientation, writes the result once a media scan reports the file,
     * then updates the save preview, gallery and story. Save and reset stay disabled unless an I/O
     * error re-enables them.
     */
    public void updateExifAndFinish() {
        if (MemoryStatus.checkLowExternalMemoryForSave(mContext)) {
            return;
        }
        mActionBarManager.enableReset(false);
        mActionBarManager.enableSave(false);
        // The angle switch only logs the rotation; 1, 2 and 3 quarter turns are logged as 270, 180
        // and 90 degrees.
        int angle;
        int rotate = this.mAdjustment.getRotate();
        if (rotate != 0) {
            switch (rotate) {
                case 1:
                    angle = 270;
                    com.sec.android.mimage.spe.util.Utils.insertEventHaveValueSALog(Constants.SPE_TRANSFORM_SCREEN_ID
                            , Constants.SPE_ROTATE_EVENT_ID, Constants.SPE_ROTATE_EVENT_NAME, angle);
                    break;
                case 2:
                    angle = 180;
                    com.sec.android.mimage.spe.util.Utils.insertEventHaveValueSALog(Constants.SPE_TRANSFORM_SCREEN_ID
                            , Constants.SPE_ROTATE_EVENT_ID, Constants.SPE_ROTATE_EVENT_NAME, angle);
                    break;
                case 3:
                    angle = 90;
                    com.sec.android.mimage.spe.util.Utils.insertEventHaveValueSALog(Constants.SPE_TRANSFORM_SCREEN_ID
                            , Constants.SPE_ROTATE_EVENT_ID, Constants.SPE_ROTATE_EVENT_NAME, angle);
                    break;
            }

        }
        String filePath = mImageData.getFilePath();
        String mntFilePath = filePath;
        try {
            try {
                // On removable storage, a path under /storage/ is read through /mnt/media_rw/.
                // substring(9) drops the nine characters of "/storage/", so
                // "/storage/X/DCIM/a.jpg" becomes "/mnt/media_rw/X/DCIM/a.jpg". Any exception here
                // is swallowed and the path is kept.
                if (Environment.isExternalStorageRemovable(new File(mntFilePath)) && mntFilePath.startsWith("/storage/")) {
                    mntFilePath = mntFilePath.substring(9);
                    mntFilePath = "/mnt/media_rw/" + mntFilePath;
                }
            } catch (Exception e) {
            }

            ExifInterface exifInfo = new ExifInterface(mntFilePath);
            // The file's current orientation is added as quarter turns: ROTATE_270 adds 1,
            // ROTATE_180 adds 2 and ROTATE_90 adds 3. With rotate 2 and an existing ROTATE_90 this
            // gives 5.
            int originalRotate = exifInfo.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (originalRotate == ExifInterface.ORIENTATION_ROTATE_270)
                rotate++;
            else if (originalRotate == ExifInterface.ORIENTATION_ROTATE_180)
                rotate += 2;
            else if (originalRotate == ExifInterface.ORIENTATION_ROTATE_90)
                rotate += 3;

            // Only values above 3 are reduced. 5 becomes 1 and maps to ROTATE_270; 6 becomes 2 and
            // maps to ROTATE_180.
            if (rotate > 3)
                rotate = rotate % 4;

            int exifRotation = ExifInterface.ORIENTATION_NORMAL;

            if (rotate == 1)
                exifRotation = ExifInterface.ORIENTATION_ROTATE_270;
            else if (rotate == 2)
                exifRotation = ExifInterface.ORIENTATION_ROTATE_180;
            else if (rotate == 3)
                exifRotation = ExifInterface.ORIENTATION_ROTATE_90;

            final int finalExifRotation = exifRotation;
            // The dialog cannot be cancelled and stays up until onScanCompleted dismisses it in
            // its finally block.
            final ProgressDialog dialog = new ProgressDialog(mContext);
            dialog.setCancelable(false);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setMessage(mContext.getResources().getString(R.string.alert_dialog_please_wait));
            dialog.show();

            // The EXIF write waits for the scanner: onMediaScannerConnected scans the file, and
            // onScanCompleted writes orientation by file kind, sends scan broadcasts, disconnects,
            // then updates the save preview.
            conn = new MediaScannerConnection(mContext,
                    new MediaScannerConnection.MediaScannerConnectionClient() {
                        @Override
                        public void onMediaScannerConnected() {
                            conn.scanFile(mImageData.getFilePath(), "image/jpeg");
                        }

                        @Override
                        public void onScanCompleted(final String path, Uri uri) {
                            try {
                                // Dual-shot files get the orientation in the main EXIF, and also
                                // in each DualShot_1 to DualShot_3 extended block present in the
                                // file.
                                if (com.sec.android.mimage.spe.util.Utils.isDualShotImage(path)) {
                                    Log.i(TAG, "isDualShotImage");
                                    exifInfo.setAttribute(ExifInterface.TAG_ORIENTATION,
                                            String.valueOf(finalExifRotation));
                                    exifInfo.saveAttributes();
                                    File outputFile = new File(path);
                                    uri = Uri.fromFile(outputFile);
                                    Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                                    mContext.sendBroadcast(scanFileIntent);
                                    if (SemExtendedFormat.hasData(outputFile, "DualShot_1")) {
                                        com.sec.android.mimage.spe.util.Utils.applyExifOrientationToSEF(outputFile, "DualShot_1", String.valueOf(finalExifRotation));
                                    }
                                    if (SemExtendedFormat.hasData(outputFile, "DualShot_2")) {
                                        com.sec.android.mimage.spe.util.Utils.applyExifOrientationToSEF(outputFile, "DualShot_2", String.valueOf(finalExifRotation));
                                    }
                                    if (SemExtendedFormat.hasData(outputFile, "DualShot_3")) {
                                        com.sec.android.mimage.spe.util.Utils.applyExifOrientationToSEF(outputFile, "DualShot_3", String.valueOf(finalExifRotation));
                                    }
                                } else if (com.sec.android.mimage.spe.util.Utils.isBurstShotImage(path, mContext)) {
                                    String[] files = com.sec.android.mimage.spe.util.Utils.getBurstShotFiles(path, mContext);
                                    for (String file : files) {
                                        ExifInterface exif = new ExifInterface(file);
                                        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(finalExifRotation));
                                        exif.saveAttributes();
                                        File outputFile = new File(file);
                                        uri = Uri.fromFile(outputFile);
                                        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                                        mContext.sendBroadcast(scanFileIntent);
                                    }
                                } else {
                                    exifInfo.setAttribute(ExifInterface.TAG_ORIENTATION,
                                            String.valueOf(finalExifRotation));
                                    exifInfo.saveAttributes();
                                    File outputFile = new File(path);
                                    uri = Uri.fromFile(outputFile);
                                    Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                                    mContext.sendBroadcast(scanFileIntent);
                                }
                            } catch (IOException ie) {
                                // On an I/O error save/reset is re-enabled on the UI thread. The
                                // finally block still dismisses the dialog and disconnects before
                                // the return takes effect.
                                ie.printStackTrace();
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateSaveReset();
                                    }
                                });
                                return;
                            } finally {
                                dialog.dismiss();
                                conn.disconnect();
                            }

                            // The save preview is rebuilt from the preview buffer and rotated by
                            // -90 degrees per adjustment quarter turn. For example getRotate() 1
                            // rotates by -90. This undoes the on-screen rotation, since the file
                            // stores rotation only in EXIF.
                            Bitmap newBmp = Bitmap.createBitmap(mImageData
                                            .getPreviewWidth(), mImageData.getPreviewHeight(),
                                    Bitmap.Config.ARGB_8888);
                            newBmp.setPixels(mImageData.getPreviewBuffer(), 0,
                                    mImageData.getPreviewWidth(), 0, 0, mImageData
                                            .getPreviewWidth(),
                                    mImageData.getPreviewHeight());
                            Bitmap rotatedBitmap;
                            {    // Rotates the preview buffer back to the original position
                                Matrix originalRotationMatrix = new Matrix();
                                int rotation = -90 * mAdjustment.getRotate();
                                originalRotationMatrix.postRotate(rotation);

                                rotatedBitmap = Bitmap.createBitmap(newBmp, 0, 0, newBmp.getWidth(),
                                        newBmp.getHeight(), originalRotationMatrix, true);
                            }

                            mImageData.setSavePreviewBitmap(rotatedBitmap);
                            if (mAppManager != null) {
                                mAppManager.sendResponseToExecutor(BixbyApi.ResponseResults.STATE_SUCCESS);
                            }
                            com.sec.android.mimage.spe.util.Utils.shareToGallery(mIntent, path,mContext);

                            if (!isUpdateStory) {
                                com.sec.android.mimage.spe.util.Utils.updateStory(mIntent, mContext, path);
                            }
                        }
                    });

            conn.connect();

        } catch (IOException e1) {
            e1.printStackTrace();
            updateSaveReset();
        }
    }

    /**
     * Save and reset are enabled exactly when some handler reports a change.
     */
    public void updateSaveReset() {
        if (mAppManager != null)
            mAppManager.enableSaveReset(!hasNoChanges());
    }
    
    /**
     * Logs adjustment and tone values, and also the effect name when the effect has changed.
     */
    public void addSALogWhenSave()
    {
        this.mAdjustment.addSALogAdjustment();
        this.mTone.addSALogTone();
        if(mEffects.hasChanges()) {
            com.sec.android.mimage.spe.util.Utils.insertEventSALog(Constants.SCREEN_EFFECTS,
                    Constants.FEATURE_EFFECTS_ADJUST_VALUE, mEffects.getCurrentEffectName());
        }
    }

    /**
     * Full save. When permission is granted outside the collage service, it first confirms the
     * source still resolves to a path; otherwise it shows a toast and finishes with
     * RESULT_CANCELED. It returns early on low storage or a finishing activity. It then exits the
     * current editor and queues the full-resolution render described below.
     */
    public void saveAndFinish() {
        if (((SPEActivity) mContext).getPermissionGranted()) {
            if (!"collage_service".equals(((Activity) mContext).getIntent().getStringExtra("service"))) {
                String path = com.sec.android.mimage.spe.util.Utils.getRealPathFromURI(
                                    (Uri) ((Activity) mContext).getIntent().getParcelableExtra("filepath"), mContext);
                if (path == null && com.sec.android.mimage.spe.util.Utils.getRealPathFromURI(((Activity) mContext).getIntent().getData(), mContext) == null) {
                    Toast.makeText(mContext, R.string.file_has_been_moved_or_deleted, Toast.LENGTH_LONG).show();
                    Activity act = (Activity) mContext;
                    act.setResult(Activity.RESULT_CANCELED);
                    act.finish();
                    return;
                }
            }
        }

        if(MemoryStatus.checkLowExternalMemoryForSave(mContext)) {
            return;
        }
        
        mActionBarManager.enableReset(false);
        mActionBarManager.enableSave(false);
        // A sticker seek-bar value above 0 logs depth-map slider use before saving.
        if (mStickers.prevSeekBarValue > 0)
            Utils.insertEventSALog(com.sec.android.mimage.photoretouching.lpe.util.Constants.SPE_SELECT_STICKER_SCREEN
                    , "2122", com.sec.android.mimage.photoretouching.lpe.util.Constants.DEPTH_MAP_SEEKBAR_EVENT_NAME);
        if (((Activity) mContext).isFinishing())
            return;

        // When save clicked in adjustment state
        if (mCurrState == mAdjustment && mState != -1) {
            // Save in adjustment is deferred: state -1 matches no handler, so mCurrState stays on
            // adjustment, and draw() calls this again once the adjustment view has gone. The
            // mState != -1 check keeps that second call from deferring again.
            mSaveAndFinish = true;
            setState(-1);
        } else {
            // Effects and tone are exited before saving, and doodle only when it has changes.
            if (mCurrState == mEffects)
                mEffects.onExit();
            else if (mCurrState == mDrawing && mDrawing.hasChanges())
                mDrawing.onExit();
            else if (mCurrState == mTone)
                mTone.onExit();
            // Utils.isSavingImage is static and blocks a second save while one is in progress. It
            // is cleared again at the end of the job, in one of the two branches under
            // mAppManager, or when the job fails.
            if (!com.sec.android.mimage.spe.util.Utils.isSavingImage) {
                com.sec.android.mimage.spe.util.Utils.isSavingImage = true;

                // The dialog is stored in a field so onPause, onDestroy or onSaveFailed can
                // dismiss it.
                mProgressDialog = new ProgressDialog(mContext);
                mProgressDialog.setCancelable(false);
                mProgressDialog.getWindow().setGravity(Gravity.CENTER);
                mProgressDialog.setMessage(mContext.getResources().getString(R.string.alert_dialog_please_wait));
                mProgressDialog.show();

                // These preparation calls run on the UI thread before the job is queued.
                mPreviewView.resetOriginal();
                mEffects.cloneEffectValue();
                mTone.cloneToneValue();
                // saveRef tags the file if auto-adjust is on now or was on at the previous save or
                // reset of effect and tone; for example isIPE false and tmpIpe true still gives
                // true. tmpIpe then takes the current value for applyBitmapOriginal.
                final boolean saveRef = isIPE || tmpIpe;

                tmpIpe = isIPE;
                mAppManager.getThreadManager().addOriginalJob(new Runnable() {
                    @Override
                    public void run() {
                        // The edits are applied to the original buffer first, because the drawing
                        // below reads that buffer.
                        applyBitmapOriginal();
                    Paint p;
                    p = new Paint();
                    p.setAntiAlias(true);
                    p.setFilterBitmap(true);
                    p.setDither(true);

                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inMutable = true;
                    // out has the current original size. The original int buffer is drawn into it
                    // while holding the mImageData lock, and the buffers are freed inside that
                    // lock.
                    Bitmap out = Bitmap.createBitmap(mImageData.getCurrentOriginalWidth(),
                           mImageData.getCurrentOriginalHeight(), Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(out);
                    if (mImageData.getOriginalBuffer() != null) {
                        synchronized (mImageData) {
                            mImageData.deleteInitialOriginal();
                            canvas.drawBitmap(mImageData.getOriginalBuffer(), 0, mImageData.getCurrentOriginalWidth(),
                                    0, 0, mImageData.getCurrentOriginalWidth(), mImageData.getCurrentOriginalHeight(), true, p);
                            mImageData.deleteOriginal();
                        }

                        ClipInfo clipInfo = mImageData.getClipInfo();
                        // Flip is applied first with a negative scale, then rotation by (4 - r)
                        // quarter turns about the centre. For example r = 1 rotates 270 degrees.
                        // createBitmap sizes the result to the rotated bounds, so the width and
                        // height swap for odd r.
                        if (clipInfo.getRotation() != 0
                                || clipInfo.getmHFlip() != 0
                                || clipInfo.getmVFlip() != 0) {
                            Bitmap tmp = out;
                            Matrix mat = new Matrix();
                            mat.postScale(clipInfo.getmHFlip() == 1 ? -1 : 1, clipInfo.getmVFlip() == 1 ? -1 : 1);
                            mat.postRotate((4 - clipInfo.getRotation()) * 90, tmp.getWidth() / 2, tmp.getHeight() / 2);
                            out = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), mat, true);
                            tmp.recycle();
                            canvas = new Canvas(out);
                        }

                        Log.i(TAG, "Bitmap :: " + out.getWidth() + "," + out.getHeight());
                        // Stickers are drawn on the full uncropped image, except for dual-camera
                        // images, where they are drawn after cropping.
                        if (!mAppManager.getImageData().isDualCameraImage()) {
                            mStickers.save(canvas, false);
                        }

                        // The clip size is the fraction of out given by ClipInfo. A width of 0.5
                        // on a 4000 px image gives a 2000 px clip.
                        Bitmap clip = Bitmap.createBitmap(Math.round(clipInfo.getWidth() * out.getWidth()),
                           Math.round(clipInfo.getHeight() * out.getHeight()), Bitmap.Config.ARGB_8888);
                        Matrix mat = new Matrix();
                        float tmpWidth = clipInfo.getWidth() * out.getWidth();
                        float tmpHeight = clipInfo.getHeight() * out.getHeight();

                        // The matrix moves the crop centre to the origin. With centre x 0.5 on
                        // 4000 px it translates by -2000. It then scales, rotates by the negative
                        // straighten angle, and moves the origin to the middle of the clip.
                        mat.setTranslate(-clipInfo.getCenterX() * out.getWidth(),
                                -clipInfo.getCenterY() * out.getHeight());
                        // The scale only absorbs rounding of the clip size. 0.3333 × 1000 is 333.3
                        // while the clip is 333 px, giving a scale of about 0.999.
                        float scaleX = clip.getWidth() / tmpWidth;
                        float scaleY = clip.getHeight() / tmpHeight;
                        mat.postScale(scaleX, scaleY);
                        mat.postRotate(-clipInfo.getStraighten());
                        mat.postTranslate(clip.getWidth() / 2, clip.getHeight() / 2);

                        canvas = new Canvas(clip);
                        canvas.drawBitmap(out, mat, p);
                        out.recycle();

                        if (mImageData.isDualCameraImage()) {
                            mStickers.save(canvas, false);
                        }

                        mImageData.deletePreviewBuffers();

                        // getResizeRatio compares the clip's pixel count with a 2048 × 1024
                        // budget, and the clip is divided by that ratio to make the smaller save
                        // preview. The full clip is what gets written in the non-collage path.
                        float ratio = com.sec.android.mimage.spe.util.Utils.getResizeRatio(clip.getWidth() * clip.getHeight(),
                                2048 * 1024);

                        out = Bitmap.createScaledBitmap(clip, Math.round(clip.getWidth() / ratio),
                                Math.round(clip.getHeight() / ratio), true);
                        mImageData.setSavePreviewBitmap(out);

                        String path = null;
                        // Non-collage saves write the full clip through getSaveDirPath with the
                        // IPE tag flag. An exception leaves path null, which frees the clip and
                        // fails the save.
                        if (!mAppManager.isIsCollage()) {
                        try {
                                path = com.sec.android.mimage.spe.util.Utils.getSaveDirPath(mContext, mImageData, clip, clip.getWidth(), clip.getHeight(), saveRef, getTagIpe());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (path == null) {
                            clip.recycle();
                            onSaveFailed();
                            return;
                        }
                        } else {
                            // Collage saves write the scaled save preview, not the full clip, as
                            // JPEG quality 80 to the collage result path. An I/O error is only
                            // printed.
                            path = CollageConstants.PE_RESULT_PATH;
                            try {
                                OutputStream outBitmap = new FileOutputStream(path);
                                out.compress(Bitmap.CompressFormat.JPEG, 80, outBitmap);
                                outBitmap.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        clip.recycle();
                        // For dual-camera images the depth map is cropped with the same ClipInfo
                        // math at its own resolution, JPEG-encoded at quality 90, and added to the
                        // saved file as DualShot_DepthMap_1.
                        if (mImageData.isDualCameraImage()) {
                            mStickers.updateDepthMap();
                            Bitmap depth = mImageData.getDepthBitmap();
                            clip = Bitmap.createBitmap(Math.round(clipInfo.getWidth() * depth.getWidth()),
                            Math.round(clipInfo.getHeight() * depth.getHeight()), Bitmap.Config.ARGB_8888);
                            Matrix mat2 = new Matrix();
                            tmpWidth = clipInfo.getWidth() * depth.getWidth();
                            tmpHeight = clipInfo.getHeight() * depth.getHeight();

                            mat2.setTranslate(-clipInfo.getCenterX() * depth.getWidth(),
                                    -clipInfo.getCenterY() * depth.getHeight());
                            scaleX = clip.getWidth() / tmpWidth;
                            scaleY = clip.getHeight() / tmpHeight;
                            mat2.postScale(scaleX, scaleY);
                            mat2.postRotate(-clipInfo.getStraighten());
                            mat2.postTranslate(clip.getWidth() / 2, clip.getHeight() / 2);
                            canvas = new Canvas(clip);
                            canvas.drawBitmap(depth, mat2, p);

                            ByteArrayOutputStream stream;
                            try {
                                if (com.sec.android.mimage.spe.util.Utils.isJadeChina()) {
                                    ImageData.reverseDepthMap(clip);
                                }
                                stream = new ByteArrayOutputStream();
                                clip.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                                SemExtendedFormat.addData(new File(path), "DualShot_DepthMap_1", stream.toByteArray(), 1, 1);
                                stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // The auto-adjust record is stored only when it exists, that is when
                        // auto-adjust was switched on during this session and not switched off
                        // again.
                        if (mIpeObject != null) {
                            IPEDatabaseHelper database = new IPEDatabaseHelper(mContext);
                            database.insertValue(mIpeObject);
                            database.close();
                        }

                        // On success a non-collage save reports to the executor, shares to the
                        // gallery, updates the story unless add_to_story was set, clears the
                        // saving flag, and shows a toast unless hide_toast is set. A collage save
                        // clears the flag and exits with a result.
                        if (mAppManager != null) {
                            if (!mAppManager.isIsCollage()) {
                                mAppManager.sendResponseToExecutor(BixbyApi.ResponseResults.STATE_SUCCESS);
                                com.sec.android.mimage.spe.util.Utils.shareToGallery(mIntent, path,mContext);
                                if (!isUpdateStory) {
                                    com.sec.android.mimage.spe.util.Utils.updateStory(mIntent, mContext, path);
                                }

                                com.sec.android.mimage.spe.util.Utils.isSavingImage = false;
                                boolean isHideSaveToast = false;
                                if (mIntent.getExtras() != null) {
                                    isHideSaveToast = mIntent.getExtras().getBoolean("hide_toast", false);
                                }
                                if (path != null && !isHideSaveToast) {
                                    // show save toast on UI thread.
                                    if (mContext != null) {
                                        final String finalPath = path;
                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mContext != null) {
                                                    String text = String.format(mContext.getResources().getString(R.string.Image_saved_in_ps), com.sec.android.mimage.spe.util.Utils.getDirFromSavePath(mContext, finalPath));
                                                    com.sec.android.mimage.spe.util.Utils.showToastShort(mContext, text);
                                                }
                                            }
                                        });
                                    }
                                }
                            } else {
                                com.sec.android.mimage.spe.util.Utils.isSavingImage = false;
                                mAppManager.setResultAndExit();
                            }
                        }
                    } else {
                        // With no original buffer there is nothing to render, so the save fails
                        // and onSaveFailed re-enables save and reset.
                        onSaveFailed();
                    }
                }
            });
        }
    }
    }

    /**
     * Clears auto-adjust flags and restores the preview and original buffers from their input
     * copies. Existing arrays are reused when the lengths match and replaced when they differ. The
     * original is restored on the same job queue the save uses. Every handler is then reset and
     * save/reset is refreshed.
     */
    public void reset() {
        isAppliedService = false;
        isIPE = false;
        tmpIpe = false;
        if (mImageData.getPreviewInputBuffer() != null) {
            int[] outputPreview = mImageData.getPreviewOutputBuffer();
            if (mImageData.getPreviewInputBuffer().length != outputPreview.length) {
                outputPreview = new int[mImageData.getPreviewInputBuffer().length];
                mImageData.setPreviewOutputBuffer(outputPreview);
            }
            // The input buffer is copied rather than shared, so later edits to the output buffer
            // cannot change the input copy.
            System.arraycopy(mImageData.getPreviewInputBuffer(), 0, outputPreview, 0, mImageData.getPreviewInputBuffer().length);

            int[] input = mImageData.getPreviewBuffer();
            if (mImageData.getPreviewInputBuffer().length != mImageData.getPreviewBuffer().length) {
                input = new int[mImageData.getPreviewInputBuffer().length];
            }
            System.arraycopy(mImageData.getPreviewInputBuffer(), 0, input, 0, mImageData.getPreviewInputBuffer().length);
            mImageData.setPreview(input, mImageData.getInputPreviewWidth(), mImageData.getInputPreviewHeight());
        }

        if (mImageData.getOriginalInputBuffer() != null) {
            mPreviewView.resetOriginal();
            // Restoring the original is queued as a job, and the conditions are checked again
            // inside it because the buffers may be released before it runs.
            mAppManager.getThreadManager().addOriginalJob(new Runnable() {
                @Override
                public void run() {
                    if (mImageData != null && mImageData.getOriginalInputBuffer() != null && mImageData.getOriginalBuffer() != null) {
                        int[] input = mImageData.getOriginalBuffer();
                        if (mImageData.getOriginalInputBuffer().length != mImageData.getOriginalBuffer().length) {
                            input = new int[mImageData.getOriginalInputBuffer().length];
                        }
                        System.arraycopy(mImageData.getOriginalInputBuffer(), 0, input, 0, mImageData.getOriginalInputBuffer().length);
                        mImageData.setOriginalBuffer(input, mImageData.getOriginalWidth(), mImageData.getOriginalHeight());
                        mPreviewView.applyOriginal();
                    }
                }
            });
        }

        // The crop highlight returns to free form, matching the cleared adjustment state.
        setSelectedCropIcon(R.id.spe_sub_btn_adjustment_free);

        mImageData.setEffectPreviewBuffer(null);
        mAdjustment.reset();
        mEffects.reset();
        mStickers.reset();
        mDrawing.reset(true);
        mTone.reset();
        if (mAdvance != null) mAdvance.reset();
        mPortrait.reset();
        mSpotColor.reset();
        mStyleTransfer.reset();
        mDistortionCorrection.reset();

        updateSaveReset();

        setVisibleRedDot(false, R.id.main_button_layout);
        setVisibleRedDot(false, R.id.main_button_layout_land);

        // If the image was not auto-adjusted on load, the button goes back to enabled and off, and
        // its tag is set to false so resetEffectTone treats it as untouched.
        if (!mImageData.isAppliedIPE()) {
            mBtnIPE.setTag(false);
            mBtnIPE.setEnabled(true);
            mBtnIPE.setActivated(false);
            mBtnIPE.findViewById(R.id.ipeBtn).setContentDescription(this.mContext.getString(R.string.turn_off) + ", " +Utils.getContenDescriptionButton(this.mContext, this.mContext.getString(R.string.auto_adjust)));
        }
        mGLContext.requestRender();
    }

    /**
     * True only when the file path ends in "jpg" in any case, adjustment reports only a rotation,
     * and no other handler has changes. A path ending in ".jpeg" does not match.
     */
    public boolean hasOnlyRotate() {
        boolean isOnlyRotateChange = false;
        if (mAdjustment != null) isOnlyRotateChange = mAdjustment.hasOnlyRotateChange();

        return mImageData.getFilePath().toLowerCase().endsWith("jpg") && isOnlyRotateChange && hasNoChangesExceptTransfroms();
    }

    /**
     * No changes means no handler changed anything and adjustment reports no change either.
     * updateSaveReset uses the result directly.
     */
    public boolean hasNoChanges() {
        boolean changeTransform = false;
        if (mAdjustment != null) changeTransform = mAdjustment.hasChanges();
        return hasNoChangesExceptTransfroms() && !changeTransform;
    }

    public boolean hasDrawingChanges() {
        return mDrawing.hasChanges();
    }

    public boolean hasDataUpdatedInCurrState() {
        return mCurrState.hasDataUpdated();
    }

    /**
     * A handler that is null counts as unchanged. onDestroy sets several of them to null.
     */
    public boolean hasNoChangesExceptTransfroms() {
        boolean changeEffect = false;
        boolean changeSticker = false;
        boolean changeDrawing = false;
        boolean changeTone = false;
        boolean changeAdvance = false;
        boolean changePortrait = false;
        boolean changeSpotColor = false;
        boolean changeStyleTransfer = false;
        boolean changeDistortionCorrection = false;

        if (mEffects != null) changeEffect = mEffects.hasChanges();
        if (mStickers != null) changeSticker = mStickers.hasChanges();
        if (mDrawing != null) changeDrawing = mDrawing.hasChanges();
        if (mTone != null) changeTone = mTone.hasChanges();
        if (mAdvance != null) changeAdvance = mAdvance.hasChanges();
        if (mPortrait != null) changePortrait = mPortrait.hasChanges();
        if (mSpotColor != null) changeSpotColor = mSpotColor.hasChanges();
        if (mStyleTransfer != null) changeStyleTransfer = mStyleTransfer.hasChanges();
        if (mDistortionCorrection != null) changeDistortionCorrection = mDistortionCorrection.hasChanges();
        return !changeEffect && !changeSticker && !changeDrawing && !changeTone && !changeAdvance && !changePortrait && !changeSpotColor && !changeStyleTransfer && !changeDistortionCorrection;
    }


    /**
     * Called for each GL frame. A deferred save fires first once the adjustment view has gone.
     * Then the preview is drawn, followed by either the adjustment overlay or the current handler,
     * and then the sticker and doodle layers on top.
     */
    public void draw() {
        if(mSaveAndFinish && !mAdjustment.showAdjustment()){
            mAppManager.getThreadManager().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    saveAndFinish();
                }
            });
            mSaveAndFinish = false;
        }
        // During an in-depth animation out of adjustment the preview is drawn, but the adjustment
        // handler's own draw is skipped for that frame.
        boolean isNotDrawState = false;
        if (mCurrState != mAdjustment && !mAdjustment.showAdjustment())
            mPreviewView.draw();
        else if(mCurrState == mAdjustment && !mAdjustment.showAdjustment() &&
                mPreviewView.getInDepthAnimating()){
            mPreviewView.draw();
            isNotDrawState = true;
        }

        if (mAdjustment.showAdjustment())
            mAdjustment.draw();
        else {
            if (mCurrState != null && (mCurrState != mStickers && mCurrState != mDrawing)){
                // Style-transfer textures are deleted whenever another handler draws, so they
                // exist only while style transfer is current.
                if(mCurrState != mStyleTransfer) mStyleTransfer.deleteTextures();
                if(!isNotDrawState) mCurrState.draw();
            }
            // The sticker layer is drawn in every mode except portrait, advance, spot color, style
            // transfer and distortion correction.
            if (mCurrState != mPortrait && mCurrState != mAdvance
                    && mCurrState != mSpotColor && mCurrState != mStyleTransfer
                    && mCurrState != mDistortionCorrection)
                mStickers.draw();
            // Doodle strokes keep being drawn after leaving the mode until the doodle handler
            // reports that it has exited.
            if (mDrawing != null && (mCurrState == mDrawing || !mDrawing.isExited()))
                mDrawing.draw();
        }
    }

    /**
     * Passes a surface size change to the preview and to the handlers that hold size-dependent GL
     * state.
     */
    public void onSurfaceChanged() {
        mPreviewView.onSurfaceChanged();
        mAdjustment.onSurfaceChanged();
        mEffects.onSurfaceChanged();
        mStickers.onSurfaceChanged();
        mDrawing.onSurfaceChanged();
        mTone.onSurfaceChanged();
        mStyleTransfer.onSurfaceChanged();
        if (mAdvance != null) mAdvance.onSurfaceChanged();
    }

    /**
     * A new GL surface has no textures from the old one, so the preview clears its texture
     * references and doodle and style transfer rebuild theirs.
     */
    public void onSurfaceCreated() {
        if (mDrawing != null)
            mDrawing.onSurfaceCreated();
        if (mPreviewView != null)
            mPreviewView.clearTextures();
        if(mStyleTransfer != null)
            mStyleTransfer.onSurfaceCreated();
    }

    public void setMouseIcon(int type) {
        if (mContext != null) {
            ((Activity) mContext).findViewById(R.id.root_view).setPointerIcon(
                    PointerIcon.getSystemIcon(mContext, type));
        }
    }

    /**
     * Keyboard height changes matter only in the text sticker sub-state 524289.
     */
    public void onHeightChanged(int keyboardHeight, int orientation) {
        if (com.sec.android.mimage.spe.util.Utils.currStickerState == 524289 && mStickers != null) {
            mStickers.onHeightChanged(keyboardHeight, orientation);
        }
    }

    /**
     * Dismisses the save dialog so it does not outlive the paused activity. A running save job
     * keeps going.
     */
    public void onPause() {
        if(mProgressDialog != null){
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Releases the face helper, worker thread, dialog, GL preview and handlers, and unregisters
     * the preferences listener. Most methods use these fields without null checks, so nothing else
     * should be called on this object afterwards. The context references are dropped one second
     * later.
     */
    public void onDestroy() {
        if (mPortraitHelper != null) {
            mPortraitHelper.destroy();
            mPortraitHelper = null;
        }

        if(mHandlerThread != null && mHandlerThread.isAlive()) mHandlerThread.quitSafely();

        if(mProgressDialog != null){
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        mPreviewView.onDestroy();
        mEffects.onDestroy();
        mStickers.onDestroy();
        mDrawing.onDestroy();
        mTone.onDestroy();
        mAdjustment.onDestroy();
        mStyleTransfer.onDestroy();
        if (Utils.isRedDotFeatureSupport(mContext)) {
            SharedPreferences preferences = mContext.getSharedPreferences("sticker_red_dot_pref", Context.MODE_PRIVATE);
            preferences.unregisterOnSharedPreferenceChangeListener(mListener);
            mListener = null;
        }
        mEffects = null;
        mStickers = null;
        mDrawing = null;
        mAdjustment = null;
        mPreviewView = null;
        mTone = null;


        // new Handler() binds to the calling thread's looper, so this must run on a looper thread
        // such as the UI thread. Clearing after a delay lets runnables already posted still reach
        // the context.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAppManager = null;
                mContext = null;
                mGLContext = null;
            }
        }, 1000);
    }

    public GLPreview getPreview() {
        return mPreviewView;
    }

    /**
     * Recreates the helper if onDestroy or anything else set it to null, so the face queries below
     * always have a helper to ask.
     */
    private PortraitHelper getPortraitHelper() {
        if (mPortraitHelper == null)
            mPortraitHelper = new PortraitHelper(this, mGLContext);

        return mPortraitHelper;
    }

    /**
     * Returns the face rectangles the helper finds in the buffer of the given size.
     */
    public Rect[] getFacesRect(int[] buffer, int width, int height) {
        return getPortraitHelper() != null ? getPortraitHelper().getFacesRect(buffer, width, height) : null;
    }

    public int getNumberOfFaces() {
        return getPortraitHelper() != null ? getPortraitHelper().getNumberOfFaces() : 0;
    }

    /**
     * Maps the helper's face orientation to an EXIF constant. 0 and 90 give ROTATE_270, 270 and 2
     * give ROTATE_90, 180 and 3 give ROTATE_180, and any other value leaves ORIENTATION_UNDEFINED.
     */
    public int getFaceOrientationForAutoAdjust() {
        int result = android.media.ExifInterface.ORIENTATION_UNDEFINED;
        int orientation = 0;
        if (getPortraitHelper() != null) {

            if (getPortraitHelper() != null) {
                orientation = getPortraitHelper().getFaceOrientation();
            }
            switch (orientation) {
                case 0:
                    result = android.media.ExifInterface.ORIENTATION_ROTATE_270;
                    break;
                case 180:
                    result = android.media.ExifInterface.ORIENTATION_ROTATE_180;
                    break;
                case 90:
                    result = android.media.ExifInterface.ORIENTATION_ROTATE_270;
                    break;
                case 270:
                    result = android.media.ExifInterface.ORIENTATION_ROTATE_90;
                    break;
                case 2:
                    result = android.media.ExifInterface.ORIENTATION_ROTATE_90;
                    break;
                case 3:
                    result = android.media.ExifInterface.ORIENTATION_ROTATE_180;
                    break;
            }
        }

        return result;
    }

    /**
     * Only the sticker mode needs resume handling here; the bottom UI always gets it.
     */
    public void onResume() {
        if ((mState & ~0xff) == 524288 && mStickers != null)
            mStickers.onResume();
        if (mBottomUIManager != null) mBottomUIManager.onResume();
    }

    /**
     * Permission results are forwarded only while the sticker mode is current.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if ((mState & ~0xff) == 524288 && mStickers != null)
            mStickers.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public Doodle getDrawing() {
        return mDrawing;
    }

    /**
     * The labs popup text and each handler refresh their strings. Doodle is refreshed only when
     * mState is exactly 262144.
     */
    public void onLanguageChanged() {
        onLanguageChangedPhotoEditorLabs();
        mEffects.onLanguageChanged();
        if (mAdjustment != null) mAdjustment.onLanguageChanged();
        if (mState == 262144) mDrawing.onLanguageChange();
        mStickers.onLanguageChanged();
        mTone.onLanguageChanged();
        mPortrait.onLanguageChanged();
        if (mAdvance != null) mAdvance.onLanguageChanged();
        mStyleTransfer.onLanguageChanged();
    }

    public void onLanguageChangedPhotoEditorLabs() {
        ((TextView) ((Activity) mContext).findViewById(R.id.pe_popup_window_middle_text_id)).setText(R.string.check_out_more_experimental_features_in_photo_editor_labs);
        ((TextView) ((Activity) mContext).findViewById(R.id.pe_popup_window_go_text_id)).setText(R.string.go);
    }

    /**
     * The direction-key flag is not read; this does the same as doDone().
     */
    public void doDone(boolean isDirectionKey) {
        if (mCurrState != null)
            mCurrState.doDone();
    }

    public boolean checkSubModeEffect(String nameEffect) {
        return mEffects.findIdFromExecutor(nameEffect) != -1;
    }

    /**
     * For straighten, a level other than -1000 sets the adjustment slider to the negated level.
     * The mapped sub-mode is applied only in the adjustment mode. Success is reported from a new
     * thread after 600 ms whether or not anything changed.
     */
    public void openSubModeFromExecutor(String subStateName, final int level) {
        if (level != -1000 && subStateName != null && subStateName.equals("SimpleEditorStraighten")
                && mAdjustment != null) mAdjustment.setSeekBarProgress(-level);

        int stateSub = getExecutorSubMode(subStateName);
        if ((mState & ~0xff) == 131072 && mAdjustment != null)
            mAdjustment.onSubState(stateSub);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mAppManager.sendResponseToExecutor(BixbyApi.ResponseResults.STATE_SUCCESS);
            }
        }).start();
    }

    public void openSubModeEffect(String subStateName, int level) {
        if (mEffects != null) {
            mEffects.setSubModeEffect(subStateName);
        }
        mAppManager.sendResponseToExecutor(BixbyApi.ResponseResults.STATE_SUCCESS);
    }

    /**
     * Maps executor names to adjustment sub-states and returns -1 for null or unknown names.
     * SimpleEditorRotateLeft gives 131074, the value the rotate button also uses, and "free" and
     * "1:1" give the same values as the free and 1:1 crop buttons.
     */
    public static int getExecutorSubMode(String subStateName) {
        int substate = -1;
        if (subStateName != null) {
            if (BixByUtils.checkEquals(subStateName,
                    "SimpleEditorRotateRight")) {
                substate = 131073;
            } else if (BixByUtils.checkEquals(subStateName,
                    "SimpleEditorRotateLeft")) {
                substate = 131074;
            } else if (BixByUtils.checkEquals(subStateName,
                    "free")) {
                substate = 131076;
            } else if (BixByUtils.checkEquals(subStateName,
                    "1:1")) {
                substate = 131078;
            }
        }
        return substate;
    }

    public void applyPenTypeForDoodle(String penName) {
        if (mDrawing != null) {
            mDrawing.applyPenType(penName);
        }
    }

    public void applyPenColorForDoodle(String colorName) {
        if (mDrawing != null) {
            mDrawing.applyPenColor(colorName);
        }
    }

    public void openSubModeDrawing(String mode) {
        if (mDrawing != null) {
            mDrawing.openSubModeDrawing(mode);
        }
    }

    /**
     * Color is offered only for doodle pen ids 1 and 4. It is false when the doodle handler is
     * gone.
     */
    public boolean checkPenColorPosible() {
        if (mDrawing != null) {
            int idPen = mDrawing.getCurrentPenId();
            if ((idPen == 1 || idPen == 4)) {
                return true;
            }
        }
        return false;
    }

    public boolean isStickerState() {
        return (mCurrState == mStickers) ? true : false;
    }

    public void setActionbarVisibility(boolean isVisibility) {
        mActionBarManager.setSaveResetVisibility(isVisibility);
    }

    /**
     * The label is looked up again if the constructor did not find it.
     */
    public void showPreviousText(boolean show) {

        if (previousText == null)
            previousText = ((Activity) mContext).findViewById(R.id.spe_previous_text);

        previousText.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            Utils.insertEventSALog(com.sec.android.mimage.photoretouching.lpe.util.Constants.SCREEN_MAIN,
                    com.sec.android.mimage.photoretouching.lpe.util.Constants.FEATURE_ORIGINAL_PICTURE,
                    com.sec.android.mimage.photoretouching.lpe.util.Constants.ORIGINAL_PICTURE_EVENT_NAME);
        }
    }

    public void onKeyDelete() {
        if (mStickers != null) mStickers.onKeyDelete();
    }

    public void doCancel() {
        if (mCurrState != null)
            mCurrState.doCancel();
    }

    public void doDone() {
        if (mCurrState != null) {
            mCurrState.doDone();
        }
    }

    public boolean isIPE() {
        return this.isIPE;
    }

    public void updateResetVisibility(Configuration configuration) {
        if (mActionBarManager != null) {
            mActionBarManager.updateVisibilityResetButton(configuration, true);
        }
    }
    public boolean isAdjustmentCropLayoutVisible() {
        return mAdjustment.isCropLayoutVisible();
    }

    public boolean isApplyBLC() {
        return mAdvance != null && mAdvance.isApplyBLC();
    }

    /**
     * The portrait handler applies or removes auto-adjust according to the current isIPE.
     */
    public void applyBeautiface() {
        mPortrait.applyIPE(isIPE);
    }

    /**
     * Runs in the save job after tmpIpe has been set to the auto-adjust state at save time. With
     * auto-adjust on and a face present, only the portrait handler processes the original.
     * Otherwise advance (when auto-adjust is on), effects and tone apply in that order.
     */
    public void applyBitmapOriginal() {

        if (tmpIpe && isFacePresent) {
            mPortrait.applyOriginal();
        } else {
            if (tmpIpe && mAdvance != null) mAdvance.applyOriginalIPE();
            mEffects.applyOriginal();
            mTone.applyOriginal();
        }
    }

    /**
     * Returns the fixed tag string passed to getSaveDirPath.
     */
    private String getTagIpe()
    {
        StringBuilder tagBuilder = new StringBuilder("IPE_Is_Applied");
        return tagBuilder.toString();
    }

    /**
     * Clears the static saving flag first so a new save can start. The dialog is closed and
     * save/reset refreshed on the UI thread, because this is called from the save job.
     */
    private void onSaveFailed() {
        com.sec.android.mimage.spe.util.Utils.isSavingImage = false;
        mAppManager.getThreadManager().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                updateSaveReset();
            }
        });
    }
    
    /**
     * Clears effect and tone, keeping clones of their values. If the button's tag is not already
     * true, the auto-adjust state moves into tmpIpe and isIPE becomes false. Starting with tag
     * null and isIPE true gives tmpIpe true, tag true and a disabled button, and a second call
     * then skips the block and keeps tmpIpe.
     */
    public void resetEffectTone() {
        mImageData.setEffectPreviewBuffer(null);
        mEffects.cloneEffectValue();
        mEffects.resetEffect();
        mTone.cloneToneValue();
        mTone.reset();
        if (mBtnIPE.getTag() == null || !Boolean.valueOf(mBtnIPE.getTag().toString())) {
            tmpIpe = isIPE;
            isIPE = false;
            // The tag and enabled state change only when the image was not auto-adjusted on load.
            if (!mImageData.isAppliedIPE()) {
                mBtnIPE.setTag(tmpIpe);
                mBtnIPE.setEnabled(!tmpIpe);
            }
        }
        setVisibleRedDot(false, R.id.main_button_layout);
        setVisibleRedDot(false, R.id.main_button_layout_land);
    }

    /**
     *
     * @param viewId id of the view is clicked
     */
    public void setSelectedCropIcon(int viewId) {
        // Clears the selection on every child of the crop group, then selects the clicked ratio.
        // For 16:9 or 9:16 both buttons are selected, and likewise 4:3 and 3:4. Nothing happens
        // when the crop group is not in the layout.
        mAdjustmentGroupCrop = ((Activity) mContext).findViewById(R.id.sub_btn_adjustment_crop);
        if (mAdjustmentGroupCrop != null) {
            for (int i = 0; i < mAdjustmentGroupCrop.getChildCount(); i++) {
                mAdjustmentGroupCrop.getChildAt(i).setSelected(false);
            }
            switch (viewId) {
                case R.id.spe_sub_btn_adjustment_16_9:
                case R.id.spe_sub_btn_adjustment_9_16:
                    ((Activity) mContext).findViewById(R.id.spe_sub_btn_adjustment_9_16).setSelected(true);
                    ((Activity) mContext).findViewById(R.id.spe_sub_btn_adjustment_16_9).setSelected(true);
                    break;
                case R.id.spe_sub_btn_adjustment_1_1:
                    ((Activity) mContext).findViewById(viewId).setSelected(true);
                    break;

                case R.id.spe_sub_btn_adjustment_4_3:
                case R.id.spe_sub_btn_adjustment_3_4:
                    ((Activity) mContext).findViewById(R.id.spe_sub_btn_adjustment_3_4).setSelected(true);
                    ((Activity) mContext).findViewById(R.id.spe_sub_btn_adjustment_4_3).setSelected(true);
                    break;

                case R.id.spe_sub_btn_adjustment_free:
                    ((Activity) mContext).findViewById(viewId).setSelected(true);
                    break;

                case R.id.spe_sub_btn_adjustment_imgratio:
                    ((Activity) mContext).findViewById(viewId).setSelected(true);
                    break;
            }
        }
    }

    /**
     * Ultra power saving keeps the button's visibility unchanged, and a button not yet found is
     * skipped.
     */
    public void setVisibleIpe(int visible) {
        if (mBtnIPE != null && !Utils.isUtraPowerSavingMode(mContext)) {
            mBtnIPE.setVisibility(visible);
        }
    }

    /**
     * Restores the static icon and stops the frame animation. With auto-adjust on it then fades
     * the blur alpha from 0.3 to 1 and the adjust preview dim from 0.3 to 0.7 together over 400
     * ms, and fades in the red dots over 200 ms. It returns early when the app manager, GL context
     * or thread manager is gone.
     */
    private void endIPEAnimation() {
        if (this.mAppManager == null || this.mGLContext == null
                || mAppManager.getThreadManager() == null) {
            return;
        }
        this.mAppManager.getThreadManager().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBtnIPE.findViewById(R.id.ipe_ic).setVisibility(View.VISIBLE);
                View animationView = mBtnIPE.findViewById(R.id.animation_view);
                animationView.setVisibility(View.GONE);
                AnimationDrawable frameAnimation = (AnimationDrawable) animationView.getBackground();
                if (frameAnimation != null) frameAnimation.stop();
                animationView.setBackground(null);

                if (isIPE) {
                    ArrayList<ValueAnimator> listValueAnimators = new ArrayList<ValueAnimator>();
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.3f, 1.0f);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (mPreviewView != null)
                                mPreviewView.setBlurAlpha((float) (animation.getAnimatedValue()));
                            if (mGLContext != null) mGLContext.requestRender();
                        }
                    });

                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            super.onAnimationStart(animator);
                            if (mPreviewView != null) {
                                mPreviewView.setEndViAnimation(true);
                                mPreviewView.setDrawBlur(false);
                            }
                            if (mAdjustment != null) mAdjustment.updatePinchMatrix(isIPE);
                            // The flag goes false again while the fade runs, so clicks and touches
                            // stay blocked until onAnimationEnd sets it true.
                            mFinishIpeAnimation = false;
                        }


                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (mPreviewView != null) {
                                mPreviewView.setBlurAlpha(0f);
                                mPreviewView.setDrawBlur(false);
                                mPreviewView.setEndViAnimation(false);
                            }
                            mFinishIpeAnimation = true;
                        }
                    });
                    ValueAnimator dimValueAnimator = ValueAnimator.ofFloat(0.3f, 0.7f);
                    dimValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {


                            // The dim animation is skipped when the adjustment handler is in its
                            // contacts case.
                            if (mAdjustment != null && !mAdjustment.isFromContacts())
                                mAdjustment.getAdjustPreview().setDimAlpha((float) (valueAnimator.getAnimatedValue()));


                        }
                    });

                    listValueAnimators.add(valueAnimator);
                    listValueAnimators.add(dimValueAnimator);

                    Log.d(TAG, "listValueAnimators.size() : " + listValueAnimators.size());

                    if (listValueAnimators != null && listValueAnimators.size() > 0) {
                        ValueAnimator[] list = listValueAnimators.toArray(new ValueAnimator[listValueAnimators.size()]);
                        AnimatorSet anim = new AnimatorSet();
                        anim.playTogether(list);
                        anim.setDuration(400);
                        anim.start();
                    }

                    // Each red-dot view is made visible at alpha 0 and animated to 1, so it
                    // appears without a jump.
                    ArrayList<ObjectAnimator> listAnimators = new ArrayList<ObjectAnimator>();
                    for (View dotView : mListRedDot) {
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(dotView, View.ALPHA, 0f, 1f);
                        listAnimators.add(objectAnimator);
                        dotView.setVisibility(View.VISIBLE);
                    }
                    Log.d(TAG, "listAnimators.size() : " + listAnimators.size());
                    if (listAnimators != null && listAnimators.size() > 0) {
                        ObjectAnimator[] objectAnimators = listAnimators.toArray(new ObjectAnimator[listAnimators.size()]);
                        AnimatorSet set = new AnimatorSet();
                        set.playTogether(objectAnimators);
                        set.setDuration(200);
                        set.start();
                    }
                }
            }
        });
    }

    /**
     * Switches mode with an animation. It switches at once instead when the animation is turned
     * off, or when doodle is current and its pinch animation is still running. When entering,
     * adjustment and doodle are exited first. End and cancel both clear the animating flag and
     * switch, so the mode changes even if the animation is interrupted.
     */
    public void startInDepthAnimation(final int stateId, boolean isEnter) {
        if(!com.sec.android.mimage.spe.util.Utils.isInDepthAnimationEnabled(mContext)
                || (mCurrState == mDrawing && mPreviewView.isAnimatingPinchHelper())){
            setState(stateId);
            return;
        }
        if (mCurrState == mAdjustment && isEnter) mAdjustment.onExit(true);
        if (mCurrState == mDrawing && isEnter) mDrawing.onExit();
        mPreviewView.startInDepthAnimation(isEnter, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mGLContext != null) mGLContext.requestRender();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mPreviewView != null) mPreviewView.setInDepthAnimating(false);
                setState(stateId);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mPreviewView != null) mPreviewView.setInDepthAnimating(false);
                setState(stateId);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }
    public Portrait getmPortrait() {
        return mPortrait;
    }

}
