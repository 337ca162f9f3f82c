/*
 * Runs the effect-editing screen of the photo editor. It shows the preview, lets the user pick an
 * effect from a row of thumbnail buttons, blends that effect over the unedited image with a seek
 * bar, and then applies, cancels or saves the result. Each effect-button tap calls
 * EffectEffect.init for the tapped id and starts an EffectAnimationThread, which cross-fades
 * mViewInputBitmap into mViewBitmap. onDraw paints both bitmaps through QuramDrawUtil, with a mask
 * paint whose alpha comes from EffectEffect. doDone blends the effect, applies the preview to
 * ImageData and records the step in HistoryManager; doCancel resets the preview instead. The
 * action-bar, dialog, button and tray managers are passed in by the host activity, and onDestroy
 * releases or drops them.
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
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.android.secimaging.SecImaging;
import com.sec.android.mimage.photoretouching.Core.ClearSelectEffect;
import com.sec.android.mimage.photoretouching.Core.EffectEffect;
import com.sec.android.mimage.photoretouching.Core.EffectInfo;
import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.Core.PreviousEffectInfo;
import com.sec.android.mimage.photoretouching.Gui.BottomIconButtonLayout;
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
import com.sec.android.mimage.photoretouching.effectmanager.EffectManagerActivity;
import com.sec.android.mimage.photoretouching.multigrid.MultiGridActivity;
import com.sec.android.mimage.photoretouching.util.GPUFilterLoader;
import com.sec.android.mimage.photoretouching.util.QuramDrawUtil;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Effect screen frame: the ViewFrame callbacks overridden here (initView, initButtons,
 * initActionbar, initDialog, onDraw, OnTouch, onLayout and the lifecycle hooks) share the fields
 * below. ImageData buffers are the single source of pixels; the two bitmaps are views onto them.
 */
public class EffectView extends ViewFrame implements ViewFrame.TestInterface, ViewFrame.InitViewCallback {

    /**
     * Blocks a second launch of EffectManagerActivity while one is pending; set in
     * onTouchEffectManager and cleared again by initButtons and refreshViewFromEffectManager.
     */
    private boolean isEffectManagerPressed = false;
    /**
     * Created in initEffectView on the constructing thread; used for delayed action-bar setup, the
     * delayed view switch in returnWithoutSaving, the delayed button selection and the fade redraw
     * runnable.
     */
    private Handler mHandler;

    /**
     * Thread of the current cross-fade; replaced on every effect-button tap after the old one is
     * killed, and killed again in onDestroy.
     */
    private EffectAnimationThread mEffectAnimationThread = null;

    /**
     * Shown by SaveAsyncTask.onPreExecute only when the Noble feature is off, and dismissed in
     * doInBackground on low memory or in onPostExecute.
     */
    private ProgressDialog mProgressDialog = null;

    private Context mContext = null;
    /**
     * Image being edited. It comes from the tray manager when one is given, otherwise from the
     * third constructor. Its preview input buffer holds the pixels before the effect and its
     * output buffer the pixels after it.
     */
    private ImageData mImageData = null;

    private TrayManager mTrayManager = null;

    private ActionBarManager mActionBarManager = null;
    private DialogsManager mDialogsManager = null;
    private ViewButtonsManager mButtonsManager = null;
    private SeekbarManager mSeekbarManager = null;

    private HelpPopupManager mHelpPopupManager = null;

    /**
     * Filtered anti-aliased paint for bitmap drawing; also used to paint the input buffer into
     * bitmaps in doCancel and the refresh methods.
     */
    private Paint mPaint = null;
    /**
     * Paint for the effect bitmap; onDraw sets its alpha from EffectEffect.getMaskAlpha, so that
     * alpha sets how strongly the effect covers the input.
     */
    private Paint mMaskPaint = null;
    /**
     * Paint with a PorterDuff CLEAR transfer mode, which erases whatever it is drawn over.
     */
    private Paint mClearPaint = null;
    private Paint mLinePaint = null;
    /**
     * Stroke paint dashed with a 5-on, 5-off pattern at phase 2, set in initEffectView.
     */
    private Paint mDashPathEffectPaint = null;

    private EffectEffect mEffectEffect = null;
    /**
     * Id of the selected effect button, which is also stored as the sub-mode. OnTouch skips its
     * finger-lift handling when this is 0 or 257.
     */
    private int mCurrentEffectType = 0;

    /**
     * True when the preview, divided by the original-to-preview ratio, is under 100 in either side
     * (rule in initEffectView). setMainBtnListener then shows a toast instead of opening the
     * adjustment or effect views.
     */
    private boolean mIsMinimum = false;

    /**
     * Undo/redo history for the current image, taken from the tray manager; stays null with the
     * ImageData constructor.
     */
    private HistoryManager mHistoryManager = null;
    /**
     * Set by a long press so onDraw shows the unedited input; OnTouch clears it when the finger
     * lifts or the gesture is cancelled.
     */
    private boolean mDrawOriginal = false;
    /** to draw mod image */
    private Bitmap mViewBitmap = null;

    /**
     * Bitmap copy of the preview input buffer. onDraw draws it under mViewBitmap, and it is the
     * fade-out source of EffectAnimationThread; refreshInputBitmap keeps it in step with
     * ImageData.
     */
    private Bitmap mViewInputBitmap = null;

    /**
     * Stored by newIntent while the save dialog is open; SaveAsyncTask.onPostExecute runs it after
     * a successful save and then clears it.
     */
    private PhotoRetouching.NewIntentCallback mNewIntentCallback = null;

    /**
     * Rectangle covering the whole view, from (0, 0) to the ImageData view width and height, kept
     * current by initProgressText.
     */
    private Rect mProgressTextRect = null;

    /**
     * Effect selected before this view was rebuilt. Its sub-status restores the effect type and
     * selected thumbnail, and onLayout sets it to null after the first layout.
     */
    private PreviousEffectInfo mPreviousEffectInfo = null;

	/**
	 * Dialog ids for undo-all and redo-all, registered in initUndoRedoAllDialog and opened by long
	 * presses on the undo and redo buttons.
	 */
	private int UNDOALL_DIALOG = 1;
	private int REDOALL_DIALOG = 2;

    /**
     * Option that SaveAsyncTask.onPostExecute passes to runOptionItem after saving. The plain save
     * button sets 0, which matches no case there, so nothing further runs.
     */
    private int mOptionItemId = 0;

    private GestureDetector mGestureDetector = null;

    /**
     * Quality chosen in the save dialog; QuramUtil.SAVE_MAX_SIZE unless the medium option is
     * picked.
     */
    private int mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;
    /**
     * Set while a long press on an action-bar button is handled, so that a click arriving with it
     * is ignored; reset after every click and long press.
     */
    private boolean mLongpressButton= false;

    /**
     * Outline paints for the selection path: mDrawLinePaint is black with 5-on, 5-off dashes, and
     * mDrawLinePaint1 is solid white, both 2 px strokes.
     */
    private Paint mDrawLinePaint = null;
    private Paint mDrawLinePaint1 = null;
    private DashPathEffect mPathEffect = null;

    /**
     * Dialog id checked in onLayout; when that dialog is showing it is moved to match the new
     * action-bar layout.
     */
    private static final int TWIRLSPHERIZE_BRUSH_ID = -1717986919;

    /**
     * Record across pause and resume that the save dialog (id 9) or the set-as dialog was open.
     * pause cancels the dialog and onResume shows it again.
     */
    private boolean msave = false;
    private boolean msetas = false;
    /**
     * True while mAlpha counts down after a finger lift; the gesture detector's onDown stops it
     * when a new touch begins.
     */
    private boolean isReverseAnimRunning = false;
    /**
     * Fade counter changed by 15 on each onDraw. It counts up from 50 until it passes 255, and
     * during the reverse fade it counts down to 0.
     */
    private int mAlpha = 50;
    
    SecImaging mSecimaging = null;
    /**
     * Whether the seek bar has been moved off 0 or touched. Done and back apply the effect only
     * when this is set and the sub-mode is not NO_EFFECT_BUTTON; otherwise they leave without
     * saving.
     */
    private boolean mIsEditedImage = false;

    /**
     * Posted from onDraw and OnTouch to request one more frame while the reverse fade is running.
     */
    private Runnable mDrawAnimRunnable = new Runnable() {
        public void run() {
            invalidateViews();
        }
    };

    /**
     * Loader of external GPU filters. Its name list decides which button types count as external
     * effects in isGPUfilterEffect and in logging.
     */
    GPUFilterLoader gpuFilterloader;

    /**
     * Builds the view for the image currently selected in the tray manager and sets up its gesture
     * detector.
     */
    public EffectView(Context context, TrayManager trayManager,
            ActionBarManager actionbarManager, DialogsManager dialogManager,
            ViewButtonsManager buttonManager, GPUFilterLoader gpuloader) {

        super(context);
        gpuFilterloader = gpuloader;
        initEffectView(context, trayManager, actionbarManager, dialogManager,
                buttonManager, gpuloader);
        initGesture();
    }

    /**
     * Like the first constructor, but restores a previous effect. Its sub-status is read after
     * initEffectView so that it replaces the default type 0.
     */
    public EffectView(Context context, TrayManager trayManager,
            ActionBarManager actionbarManager, DialogsManager dialogManager,
            ViewButtonsManager buttonManager, PreviousEffectInfo info,
            GPUFilterLoader gpuloader) {
        super(context);
        gpuFilterloader = gpuloader;
        initEffectView(context, trayManager, actionbarManager, dialogManager,
                buttonManager, gpuloader);

        mPreviousEffectInfo = info;
        if (info != null) {
            mCurrentEffectType = info.getPreviousSubStatus();
        }
        initGesture();
    }

    /**
     * Builds the view for a given ImageData without a tray manager. mImageData must be set before
     * initEffectView, which reads its preview bitmap. It resets QuramUtil.effectDone so the effect
     * manager can open. With no tray manager there is no history manager, and SaveAsyncTask saves
     * nothing.
     */
    public EffectView(Context context, ActionBarManager actionbarManager,
            DialogsManager dialogManager, ViewButtonsManager buttonManager,
            ImageData imageData, GPUFilterLoader gpuLoader) {
        super(context);
        QuramUtil.effectDone = false;
        mImageData = imageData;
        gpuFilterloader = gpuLoader;
        initEffectView(context, null, actionbarManager, dialogManager,
                buttonManager, gpuLoader);
        initGesture();
    }

    /**
     * Resets the preview and connects EffectEffect to this view. The redraw callbacks map to
     * invalidateViews or invalidateViewsWithThread. afterApplyPreview copies the new output buffer
     * into mViewBitmap. ableDone switches the action bar's Done button on or off.
     */
    @Override
    public void initEffect() {
        mImageData.resetPreview();
        mEffectEffect.setOnCallback(new EffectEffect.OnCallback() {

            @Override
            public void invalidate() {
                invalidateViews();
            }

            @Override
            public void afterApplyPreview() {
                if (mImageData != null) {
                    int[] output = mImageData.getPreviewOutputBuffer();
                    // Stride and width are both the preview width, so the full output buffer fills
                    // the bitmap from (0, 0); mViewBitmap must be at least preview-sized.
                    mViewBitmap.setPixels(output, 0, mImageData
                            .getPreviewWidth(), 0, 0, mImageData
                            .getPreviewWidth(), mImageData.getPreviewHeight());
                }
            }

            @Override
            public void invalidateWithThread() {
                invalidateViewsWithThread();
            }
        });
        mEffectEffect.setOnActionbarCallback(new EffectEffect.OnActionbarCallback() {

            @Override
            public void ableDone(boolean b) {
                if (mActionBarManager != null) {
                    if(b){
                        mActionBarManager.ableDone();
                    } else {
                        mActionBarManager.unableDone();
                    }
                }
            }
        }); 
    }

    /**
     * Makes the screen start from the unedited image, then selects the first effect, offers the
     * help popup and shows the action bar. Done, show-previous and brush are switched off first,
     * so nothing can be committed before an effect is chosen.
     */
    @Override
    public void initView() {
        if (mImageData != null) {
            QuramUtil.effectDone = false;
            mActionBarManager.unableDone();
            mActionBarManager.showPreviousGone();
            mActionBarManager.brushGone();
            // Overwrites the whole output buffer with the input buffer (the copy length is the
            // input length), which clears any leftover effect result.
            System.arraycopy(mImageData.getPreviewInputBuffer(), 0,
                    mImageData.getPreviewOutputBuffer(), 0, mImageData
                            .getPreviewInputBuffer().length);
            
            invalidateViews();
        }

        applyAndSelectFirstEffect();

        checkHelpPopup(ViewStatus.EFFECT_VIEW);

        // Only a restored effect is previewed at once; a fresh view keeps showing the input until
        // applyAndSelectFirstEffect or a tap picks an effect.
        if (mPreviousEffectInfo != null) {
            mEffectEffect.applyPreview();
        }

        if (mActionBarManager != null) {
            mActionBarManager.show();
        }
    }

    /**
     * Returns the tap handler shared by the effect thumbnails. Taps act only while the effect view
     * is the current mode. The download button is only marked selected. Any other button becomes
     * the current effect: the handler closes dialogs, enables Done, initialises EffectEffect and
     * the seek bar for the view id, rebuilds the three-level action bar, selects the button and
     * restarts the cross-fade.
     */
    public DefaultButtonsListener.DefaultTouchInterface getDefaultTouchInterface(final int subItemId) {
        DefaultButtonsListener.DefaultTouchInterface mDefaultTouchInterface = new DefaultButtonsListener.DefaultTouchInterface() {

            @Override
            public void TouchFunction(View v) {
                
                if (ViewStatus.getCurrentMode() == ViewStatus.EFFECT_VIEW) {

                    final int viewId = v.getId();
                    
                    if (v instanceof BottomIconButtonLayout) {
                        if (((BottomIconButtonLayout)v).getButtonType() == ViewStatus.SubMode.EFFECT_DOWNLOAD) {
                            QuramUtil.LogD("tester3, EV - effect download button");
                            v.setSelected(true);
                        }
                    } else {
                        if (mDialogsManager != null) {
                            mDialogsManager.cancelDialog();
                        }
    
                        if (mActionBarManager != null) {
                            mActionBarManager.ableDone();
                            mActionBarManager.buttonGone(13);
                            mActionBarManager.buttonGone(14);
                        }
    
                        // The tapped view's id is both the effect type and the sub-mode, so button
                        // ids must match the ids EffectEffect.init and ViewStatus.SubMode expect.
                        mCurrentEffectType = viewId;
                        ViewStatus.SubMode.setMode(mCurrentEffectType);
    
                        if (mEffectEffect != null) { 
                            mEffectEffect.init(viewId);
                        }
    
                        // The seek bar is reset before its visibility is chosen; NO_EFFECT_BUTTON
                        // hides it with GONE, so it takes no layout space, and any other effect
                        // shows it.
                        mSeekbarManager.init();
    
                        if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.NO_EFFECT_BUTTON) {
                            mSeekbarManager.setSeekbarVisibility(View.GONE);
                        } else {
                            mSeekbarManager.setSeekbarVisibility(View.VISIBLE);
                        }

                        init3DepthActionBar();
    
                        mActionBarManager.changeDoneCancelLayout();
                        mButtonsManager.setClearSelectedSubButton();
                        v.setSelected(true);

                        if (QuramUtil.isNobleFeature()) {
                            mButtonsManager.scrollHSVforEffect(v);
                        }

                        // Stopping the old thread first keeps two threads from fading at once; the
                        // new thread starts again with the input fully visible.
                        if (mEffectAnimationThread != null) {
                            mEffectAnimationThread.killThread();
                        }
                        mEffectAnimationThread = null;
                        mEffectAnimationThread = new EffectAnimationThread();
                        mEffectAnimationThread.start();
                    }
                    // Runs on every tap in the effect view, so in the collage activity the buttons
                    // are switched off again after each tap.
                    disableButtonsForCollage();
                }                
            }

            @Override
            public void TouchFunction(View v, MotionEvent me) {

            }

			@Override
			public void GestureLongPress(View v) {
			}

        };
        return mDefaultTouchInterface;
    }

    /**
     * Shows the help popup for the mode unless the user turned it off or one is already open.
     * mHelpPopupManager stays set until onPopupClosed clears it, and that blocks a second popup.
     */
    private void checkHelpPopup(int mode) {
        if (!HelpPopupManager.isDoNotShowPopup(mContext, mode)
                && mHelpPopupManager == null) {
            initHelpPopup(mode);
            mHelpPopupManager.showCurrentModeHelpPopup();
        }
    }

    /**
     * Creates the popup manager for the mode and registers the close callback that frees the slot
     * checked in checkHelpPopup.
     */
    private void initHelpPopup(int mode) {
        mHelpPopupManager = new HelpPopupManager(mContext, mode);
        mHelpPopupManager.setHelpPopupCallback(new HelpPopupManager.HelpPopupCallback() {

            @Override
            public void onPopupClosed() {
                mHelpPopupManager = null;
            }

        });
    }

    /**
     * Wires the main category buttons after laying them out for the view width. With the
     * action-bar title visible and a minimum-size image, only Colour gets a handler, and it
     * returns to the normal view. Otherwise Adjustment, Colour, Effect and Portrait each switch
     * the activity's view. With the title hidden, every category is registered without a handler.
     * Afterwards the row scrolls to the button of the previous mode.
     */
    private void setMainBtnListener() {
        if (mButtonsManager.isShowing()) {
            mButtonsManager.initBottomButtonWithIcon(getImageEditViewWidth());

            if (mActionBarManager != null && mActionBarManager.isVisibleTitle()) {
                if (mIsMinimum) {
                    mButtonsManager.setBtnListener(ViewStatus.SubMode.ADJUSTMENT_BUTTON, false,
                            null);
                    mButtonsManager.setBtnListener(ViewStatus.SubMode.COLOR_BUTTON,
                            new DefaultButtonsListener.DefaultTouchInterface() {

                                @Override
                                public void TouchFunction(View v) {
                                    // Ignores taps before the preview bitmap exists or while the
                                    // action-bar title is hidden.
                                    if (mViewBitmap == null || mActionBarManager == null || !mActionBarManager.isVisibleTitle()) {
                                        return;
                                    }
                                    mButtonsManager.setSelectedButton(v, true);
                                    ((PhotoRetouching) mContext)
                                            .changeViewStatus(ViewStatus.NORMAL_VIEW);
                                }

                                @Override
                                public void TouchFunction(View v, MotionEvent me) {

                                }

								@Override
								public void GestureLongPress(View v) {
								}


                            });
                    mButtonsManager.setBtnListener(ViewStatus.SubMode.EFFECT_BUTTON,
                            false, null);
                    mButtonsManager.setBtnListener(ViewStatus.SubMode.PORTRAIT_BUTTON, false,
                            null);
                } else {
                    mButtonsManager.setBtnListener(ViewStatus.SubMode.ADJUSTMENT_BUTTON,
                            new DefaultButtonsListener.DefaultTouchInterface() {
                                @Override
                                public void TouchFunction(View v) {
                                    if (mActionBarManager == null || !mActionBarManager.isVisibleTitle()) {
                                        return;
                                    }

                                    // Too-small images may not open the adjustment view; the user
                                    // gets a short toast instead.
                                    if (mIsMinimum) {
                                        QuramUtil
                                                .showToastShort(mContext, QuramUtil.getString(mContext, R.string.alert_dialog_minimum_size_image));
                                        return;
                                    } else if (mButtonsManager != null) {
                                        mButtonsManager.setSelectedButton(v, true);
                                        ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.ADJUSTMENT_VIEW);
                                    }

                                }

								@Override
								public void TouchFunction(View v, MotionEvent me) {
								}

								@Override
								public void GestureLongPress(View v) {
								}


                            });
                    mButtonsManager.setBtnListener(ViewStatus.SubMode.COLOR_BUTTON,
                            new DefaultButtonsListener.DefaultTouchInterface() {

                                @Override
                                public void TouchFunction(View v) {
                                    if (mViewBitmap == null || mButtonsManager == null){
                                        return;
                                    }

                                    mButtonsManager.setSelectedButton(v, true);
                                    ((PhotoRetouching) mContext)
                                            .changeViewStatus(ViewStatus.COLOR_VIEW);

                                }

								@Override
								public void TouchFunction(View v, MotionEvent me) {
								}

								@Override
								public void GestureLongPress(View v) {
								}


                            });
                    mButtonsManager.setBtnListener(ViewStatus.SubMode.EFFECT_BUTTON,
                            new DefaultButtonsListener.DefaultTouchInterface() {
                                @Override
                                public void TouchFunction(View v) {
                                    if (mActionBarManager == null || !mActionBarManager.isVisibleTitle()) {
                                        return;
                                    }
                                    
                                    // Same minimum-size rule as Adjustment; otherwise the selected
                                    // button is marked and the view returns to normal.
                                    if (mIsMinimum) {
                                        QuramUtil
                                                .showToastShort(mContext, QuramUtil.getString(mContext, R.string.alert_dialog_minimum_size_image));
                                        return;
                                    } else if (mActionBarManager != null
                                            && mActionBarManager.isVisibleTitle()) {
                                        mButtonsManager.setSelectedButton(v,true);
                                        ((PhotoRetouching) mContext)
                                                .changeViewStatus(ViewStatus.NORMAL_VIEW);
                                    }

                                }

								@Override
								public void TouchFunction(View v, MotionEvent me) {
								}

								@Override
								public void GestureLongPress(View v) {
								}


                            });
                    mButtonsManager.setBtnListener(ViewStatus.SubMode.PORTRAIT_BUTTON,
                            new DefaultButtonsListener.DefaultTouchInterface() {

                                @Override
                                public void TouchFunction(View v) {
                                    if (mActionBarManager == null || !mActionBarManager.isVisibleTitle()
                                    		||mButtonsManager == null){
                                        return;
                                    }
                                    // set bottom button color
                                    mButtonsManager.setSelectedButton(v,true);
                                    ((PhotoRetouching) mContext)
                                            .changeViewStatus(ViewStatus.PORTRAIT_VIEW);
                                }

								@Override
								public void TouchFunction(View v, MotionEvent me) {
								}

								@Override
								public void GestureLongPress(View v) {
								}


                            });
                }
            } else {
                if (mIsMinimum) {
                    mButtonsManager.setBtnListener(ViewStatus.SubMode.ADJUSTMENT_BUTTON, false,
                            null);
                    mButtonsManager.setBtnListener(ViewStatus.SubMode.COLOR_BUTTON, null);
                    mButtonsManager.setBtnListener(ViewStatus.SubMode.EFFECT_BUTTON,
                            false, null);
                    mButtonsManager.setBtnListener(ViewStatus.SubMode.PORTRAIT_BUTTON, false,
                            null);
                } else {
                    mButtonsManager.setBtnListener(ViewStatus.SubMode.ADJUSTMENT_BUTTON, false,
                            null);
                    mButtonsManager.setBtnListener(ViewStatus.SubMode.COLOR_BUTTON,
                            false, null);
                    mButtonsManager.setBtnListener(ViewStatus.SubMode.EFFECT_BUTTON, false, false,
                            null);
                    mButtonsManager.setBtnListener(ViewStatus.SubMode.PORTRAIT_BUTTON, false,
                            null);
                }
            }

            // scroll the main buttons to the one of the previous mode
            switch (ViewStatus.getPreviousMode() & 0xffff0000) {
                // The mask keeps only the upper 16 bits of the previous mode, so the mode
                // constants match whatever lower bits are set; modes with no case leave the row
                // where it is.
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
                case ViewStatus.PEN_VIEW:
                    mButtonsManager.movoToPosition(ViewStatus.SubMode.PEN_BUTTON);
                    break;
                case ViewStatus.STICKER_VIEW:
                    mButtonsManager.movoToPosition(ViewStatus.SubMode.STICKER_BUTTON);
                    break;
                case ViewStatus.FRAME_VIEW:
                    mButtonsManager.movoToPosition(ViewStatus.SubMode.FRAME_BUTTON);
                    break;
            }
        }

    }

    /**
     * Builds the thumbnail row and its handlers for the current image. It loads textures, creates
     * the sub-buttons from EffectEffect and renders thumbnails from the preview input buffer. Then
     * it attaches one handler per main button: the effect-manager button opens
     * EffectManagerActivity, the download button (Noble feature only) opens a download page
     * through a URI intent, and every other button uses getDefaultTouchInterface.
     */
    @Override
    public void initButtons() {
        isEffectManagerPressed = false;

        if (mImageData != null) {
            mButtonsManager.setClearSelectedButton();
            if (mButtonsManager != null) {
                if (mPreviousEffectInfo != null) {
                    mButtonsManager.initBottomButtonWithIcon(getImageEditViewWidth());
                }
                mButtonsManager.initSubViewButtons(mEffectEffect);
                mImageData.loadTextures(mContext);
                mButtonsManager.showSubBottomThumbnailButton(
                        getImageEditViewWidth(), mImageData.getPreviewInputBuffer(),
                        mImageData.getPreviewWidth(), mImageData.getPreviewHeight(),
                        gpuFilterloader);

                // Each button is matched by view id, so the manager and download buttons are told
                // apart from effect buttons wherever they sit in the list.
                for (int i = 0; i < mButtonsManager.getMainBtnList().size(); i++) {

                    View v = (View) mButtonsManager.getMainBtnList().get(i);
                    if (v.getId() == ViewStatus.SubMode.EFFECT_MANAGER_BUTTON) {
                        mButtonsManager.setBtnListener(v.getId(), new DefaultButtonsListener.DefaultTouchInterface(){
                            @Override
                            public void TouchFunction(View v) {
                                onTouchEffectManager();
                            }

							@Override
							public void TouchFunction(View v, MotionEvent me) {
							}

							@Override
							public void GestureLongPress(View v) {
							}
                        });
                    } else if (v.getId() == ViewStatus.SubMode.EFFECT_DOWNLOAD) {
                        if (QuramUtil.isNobleFeature()) {
                            mButtonsManager.setBtnListener(v.getId(),
                                    new DefaultButtonsListener.DefaultTouchInterface() {
                                        @Override
                                        public void TouchFunction(View v) {
                                            QuramUtil.insertLog(mContext, "E700", "EffectDownload");
                                            Intent intent = new Intent();
                                            intent.setData(Uri.parse("samsungapps://CategoryList/0000003818"));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                            ((PhotoRetouching) mContext).startActivity(intent);
                                        }

										@Override
										public void TouchFunction(View v,
												MotionEvent me) {
										}

										@Override
										public void GestureLongPress(View v) {
										}

                                    });
                        }
                    } else {
                        // The animation callback reports EffectEffect.isStartInitializing, which
                        // lets the button listener hold off while an effect is still being set up.
                        mButtonsManager.setBtnListener(v.getId(), getDefaultTouchInterface(v.getId()),
                                new DefaultButtonsListener.AnimationCallback() {
                                    @Override
                                    public boolean isAnimation() {
                                        return mEffectEffect.isStartInitializing();
                                    }
                                }, mImageData.getTextureData());
                    }
                }

                // Hides the buttons manager; the false argument is passed through unchanged.
                if (mButtonsManager != null) {
                    mButtonsManager.hide(false);
                }
                // Marks the restored effect's thumbnail as selected so the row matches
                // mCurrentEffectType set in the constructor.
                if (mPreviousEffectInfo != null) {
                    mButtonsManager.setSubViewButtonSelected(mPreviousEffectInfo.getPreviousSubStatus(), true);
                }
            }

        }
        // Runs even without image data, so in the collage activity the row is always disabled
        // after setup.
        disableButtonsForCollage();
    }

    /**
     * Opens EffectManagerActivity at most once at a time. isEffectManagerPressed blocks double
     * taps, and QuramUtil.effectDone blocks taps after Done or Cancel. The external effect names
     * and count go along as serializable extras, and the activity is started for a result with
     * request code 524288.
     */
    private void onTouchEffectManager() {
        if (mContext != null && !isEffectManagerPressed
                && !QuramUtil.effectDone) {
            QuramUtil.insertLog(mContext, "E600", "EffectsManger");
            isEffectManagerPressed = true;

            Intent intent = new Intent((PhotoRetouching) mContext,
                    EffectManagerActivity.class);
            if (gpuFilterloader != null) {
                Bundle data = new Bundle();
                data.putSerializable("gpuFilterObject",
                        gpuFilterloader.getExternalEffectNames());
                data.putSerializable("EffectCount",
                        gpuFilterloader.getExternalEffectCount());
                intent.putExtras(data);
            }
            ((PhotoRetouching) mContext).startActivityForResult(intent,
                    524288);
        }
    }

    /**
     * Clears an existing selection. It resets the draw path, zeroes the mask buffer, collapses the
     * ROI and records a ClearSelectEffect in the history's mask list. Nothing happens when the ROI
     * is already empty.
     */
    private void clearnSelectionArea() {

        if (!mImageData.getPreviewMaskRoi().isEmpty()) {
            Path path = mImageData.getDrawPathList();
            path.reset();
            path.rewind();

            Arrays.fill(mImageData.getPreviewMaskBuffer(), (byte) 0);
            // new Rect(w, h, 0, 0) has left greater than right and top greater than bottom, so
            // Rect.isEmpty returns true and onDraw and this method both see no selection.
            mImageData.setPreviewMaskRoi(new Rect(mImageData.getPreviewWidth(),
                    mImageData.getPreviewHeight(), 0, 0));

            ClearSelectEffect clearEffect = new ClearSelectEffect();
            clearEffect.init(mImageData);
            EffectInfo effectInfo = new EffectInfo(clearEffect);
            mHistoryManager.addMaskBuffer(effectInfo);
            // The clear effect is destroyed only after addMaskBuffer has taken it through
            // EffectInfo.
            clearEffect.destroy();
        }
    }

    /**
     * Back applies the effect like Done when the seek bar was used and an effect is chosen;
     * otherwise it discards the preview and returns to the normal view.
     */
    @Override
    public void backPressed() {
        if (mIsEditedImage && ViewStatus.SubMode.getSubMode() != ViewStatus.SubMode.NO_EFFECT_BUTTON) {
            doDone();
        } else {
            returnWithoutSaving();
        }
    }

    /**
     * Builds the three-level action bar 150 ms later on the UI thread, after ensuring the post is
     * made from the UI thread.
     */
    @Override
    public void initActionbar() {
        if (mContext != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            init3DepthActionBar();
                            if (mActionBarManager != null) {
                                mActionBarManager.changeDoneCancelLayout();
                            }

                            mActionBarManager.updateActionBarVisibility();
                        }
                    }, 150);
                }
            });
        }
    }

    /**
     * Builds the top-level action bar. The back button opens save-or-discard dialog 8 (tapping
     * while it shows cancels it) or leaves with KILL_VIEW when nothing is edited. Id 1 undoes, id
     * 2 redoes, id 4 returns to the normal view, id 16 shares and id 5 saves. Long presses on 1
     * and 2 open the all-at-once dialogs; on 4, 16 and 5 they show a label toast.
     */
    private void init2DepthActionBar() {
        if (mActionBarManager != null) {
            if (mActionBarManager.isValidBackKey()) {
                mActionBarManager.initActionBarLayout(true, -1, -1,
                        new ActionbarButtonsListener.TouchInterface() {

                            @Override
                            public void TouchFunction(View v) {
                                if (mImageData != null) {
                                    if (mImageData.isEdited()) {
                                        // Dialog 8 toggles: a second press on back closes it
                                        // instead of stacking another.
                                        if (!mDialogsManager.IsDialogShown(8)) {
                                            mDialogsManager.showDialog(8);
                                        } else {
                                            mDialogsManager.cancelDialog();
                                        }
                                    } else {
                                        if (mContext != null) {
                                            ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.KILL_VIEW);
                                        }
                                    }
                                }
                            }

							@Override
							public void TouchFunction(View v, MotionEvent me) {
							}

							@Override
							public void OnLongFunction(View V) {
							}
                        });
            } else {
                mActionBarManager.initActionBarLayout(false, 0, 0, null);
            }

            mActionBarManager.registCustomizedActionBar(
                    1,
                    false,
                    true, 
                    new ActionbarButtonsListener.TouchInterface() {

                        @Override
                        public void TouchFunction(View v) {
                            // Undo first, then the buttons are set from the history state that
                            // results, and finally the bitmaps are redrawn from ImageData.
                            mHistoryManager.undo(mImageData,
                                    getImageEditViewWidth(),
                                    getImageEditViewHeight());

                            if (mHistoryManager != null
                                    && mHistoryManager.isUndo()) {
                                if (mActionBarManager != null) {
                                    mActionBarManager.ableUndo();
                                }
                                // When the preview index equals the index recorded by the last
                                // save, the image is back at its saved state and initSaveBtn
                                // receives true as its second argument.
                                if (mHistoryManager.getPreviewCurrentIndex() == mHistoryManager
                                        .getCurrentSavedIndex()) {
                                    mActionBarManager.initSaveBtn(true, true);
                                } else
                                    mActionBarManager.initSaveBtn(true, false);
                            } else {
                                mActionBarManager.unableUndo();
                                mActionBarManager.unableSave();
                                if (mHistoryManager.getPreviewCurrentIndex() == mHistoryManager
                                        .getCurrentSavedIndex()) {
                                    mActionBarManager.initSaveBtn(true, true);
                                } else
                                    mActionBarManager.initSaveBtn(false, false);
                                // With no undo step left the image counts as unedited, which
                                // changes back and share behaviour in runOptionItem.
                                mImageData.setIsEdited(false);
                            }

                            if (mHistoryManager != null && mHistoryManager.isRedo()) {
                                if (mActionBarManager != null) {
                                    mActionBarManager.ableRedo();
                                }
                            } else {
                                if (mActionBarManager != null) {
                                    mActionBarManager.unableRedo();
                                }

                            }

                            refreshImageAndBottomButtons();
                        }

						@Override
						public void TouchFunction(View v, MotionEvent me) {
						}

						@Override
						public void OnLongFunction(View V) {
		    	                mDialogsManager.showDialog(UNDOALL_DIALOG);
						}
                    });

            mActionBarManager.registCustomizedActionBar(
                    2, 
                    false,
                    true, 
                    new ActionbarButtonsListener.TouchInterface() {

                        @Override
                        public void TouchFunction(View v) {
                            mHistoryManager.redo(mImageData,
                                    getImageEditViewWidth(),
                                    getImageEditViewHeight());
                            // Any redo leaves an applied step, so the image is marked edited
                            // before the buttons are updated.
                            mImageData.setIsEdited(true);

                            if (mHistoryManager != null
                                    && mHistoryManager.isUndo()) {
                                if (mActionBarManager != null) {
                                    mActionBarManager.ableUndo();
                                    // enable save button
                                    mActionBarManager.ableSave();

                                    if (mHistoryManager.getPreviewCurrentIndex() == mHistoryManager
                                            .getCurrentSavedIndex()) {
                                        mActionBarManager.initSaveBtn(true, true);
                                    } else
                                        mActionBarManager.initSaveBtn(true, false);
                                }
                            } else {
                                if (mActionBarManager != null) {
                                    mActionBarManager.unableUndo();
                                }
                                if (mHistoryManager.getPreviewCurrentIndex() == mHistoryManager
                                        .getCurrentSavedIndex()) {
                                    mActionBarManager.initSaveBtn(true, true);
                                }
                            }

                            if (mHistoryManager != null && mHistoryManager.isRedo()) {
                                if (mActionBarManager != null) {
                                    mActionBarManager.ableRedo();
                                }
                            } else {
                                if (mActionBarManager != null) {
                                    mActionBarManager.unableRedo();
                                }

                            }

                            refreshImageAndBottomButtons();
                        }

						@Override
						public void TouchFunction(View v, MotionEvent me) {
						}

						@Override
						public void OnLongFunction(View V) {
		    	                mDialogsManager.showDialog(REDOALL_DIALOG);
						}
                    });

            mActionBarManager.registCustomizedActionBar(
                    4, 
                    true,
                    true, 
                    new ActionbarButtonsListener.TouchInterface() {

                        @Override
                        public void TouchFunction(View v) {
                            // A click that follows a long press is skipped, because OnLongFunction
                            // already showed the label.
                            if (!mLongpressButton) {
                                ViewStatus.SubMode.setMode(ViewStatus.SubMode.NONE);
                                if (mContext instanceof PhotoRetouching) {
                                	((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
                                } else if (mContext instanceof MultiGridActivity) {
                					((MultiGridActivity) mContext).changeViewStatus(504430592, 0);
                				}
                                disableButtonsForCollage();
                            }
                            mLongpressButton = false;
                        }

                        @Override
                        public void OnLongFunction(View V) {
                            mLongpressButton = true;
                            // Toast placed at the button's x position and at half its y plus 2;
                            // with p = (300, 60) the toast goes to (300, 32).
                            Point p = mActionBarManager.getButtonPosition(4);
                            QuramUtil.showToastActionbar(mContext,
                                                         R.string.cancel, p.x,
                                                         p.y/2 + 2);
                            
                            if (!QuramUtil.isNobleFeature()) {
                                
                            }
                            mLongpressButton = false;
                        }

						@Override
						public void TouchFunction(View v, MotionEvent me) {
						}
                    });
            
            mActionBarManager.registCustomizedActionBar(
                    16, 
                    true,
                    true, 
                    new ActionbarButtonsListener.TouchInterface() {

                        @Override
                        public void TouchFunction(View v) {
                            // Shares the stored URI, or a file URI built from the path when
                            // ImageData has no URI.
                            if (!mLongpressButton && mViewBitmap != null) {
                                Uri uri = mImageData.getUri();
                                if (uri == null) {
                                    uri = Uri.fromFile(new File(mImageData.getPath()));
                                }
                                
                                initSetAsOrShareViaLayout(IntentManager.makeShareViaIntent(uri, mContext), true);
                            }
                            mLongpressButton = false;
                        }

                        @Override
                        public void OnLongFunction(View V) {
                            mLongpressButton = true;
                            Point p = mActionBarManager.getButtonPosition(16);
                            QuramUtil.showToastActionbar(mContext,
                                                         R.string.share_via, p.x,
                                                         p.y/2 + 2);
                            
                            if (!QuramUtil.isNobleFeature()) {
                                
                            }
                            mLongpressButton = false;
                        }

						@Override
						public void TouchFunction(View v, MotionEvent me) {
						}
                    });
            
            mActionBarManager.registCustomizedActionBar(
                    5,
                    false,
                    true,
                    new ActionbarButtonsListener.TouchInterface() {
                        @Override
                        public void TouchFunction(View v) {
                            if (!mLongpressButton) {
                                // Option 0 means nothing runs after the save completes; saves from
                                // this button are always full size.
                                mOptionItemId = 0;
                                mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;
                                
                                SaveAsyncTask task = new SaveAsyncTask();
                                task.execute();
                                
                                if (!QuramUtil.isNobleFeature()) {
                                    mActionBarManager.buttonGone(5);
                                    mActionBarManager.buttonVisible(16);
                                }
                            }
                            mLongpressButton = false;
                        }

                        @Override
                        public void OnLongFunction(View V) {
                            mLongpressButton = true;
                            Point p = mActionBarManager.getButtonPosition(5);
                            QuramUtil.showToastActionbar(mContext,
                                                         R.string.save, p.x,
                                                         p.y/2 + 2);
                            
                            if (!QuramUtil.isNobleFeature()) {
                               
                            }
                            mLongpressButton = false;
                        }

						@Override
						public void TouchFunction(View v, MotionEvent me) {
						}
                    });

            // Hides button 13 at this level; button 13 is also hidden when an effect is tapped.
            mActionBarManager.buttonGone(13);

            mActionBarManager.setActionBarBtnVisibility();

            // The save button is enabled only when an undo step exists and the image is edited;
            // the saved flag comes from ImageData either way.
            if (mImageData != null) {
                if (mHistoryManager != null && mHistoryManager.isUndo()) {
                    mActionBarManager.initSaveBtn(mImageData.isEdited(),
                            mImageData.isSaved());
                } else {
                    mActionBarManager.initSaveBtn(false, mImageData.isSaved());
                }
            }
        }
    }

    /**
     * Builds the three-level action bar used while an effect is being chosen: id 4 cancels and id
     * 3 applies. In the collage activity, cancel only switches the collage view and hides the seek
     * bar, without resetting the preview.
     */
    private void init3DepthActionBar() {
        if (mActionBarManager != null) {
            mActionBarManager.initActionBarLayout(false, 0, 0, null);
            mActionBarManager.registCustomizedActionBar(
                    4, 
                    true,
                    false, 
                    new ActionbarButtonsListener.TouchInterface() {

                        @Override
                        public void TouchFunction(View v) {

                            if (mContext instanceof MultiGridActivity) {
                                ((MultiGridActivity) mContext).changeViewStatus(504430592, 0);
                                mSeekbarManager.setSeekbarVisibility(View.INVISIBLE);
                            } else {
                            	doCancel();                              
                            }
                            disableButtonsForCollage();
                        }

						@Override
						public void TouchFunction(View v, MotionEvent me) {
						}

						@Override
						public void OnLongFunction(View V) {
						}
                    });

            mActionBarManager.registCustomizedActionBar(
                    3, 
                    true,
                    false,
                     new ActionbarButtonsListener.TouchInterface() {

                        @Override
                        public void TouchFunction(View v) {
                            // Same rule as backPressed: without a seek-bar change or with no
                            // effect chosen, a toast reports nothing to save and the view returns
                            // without saving.
                            if(mIsEditedImage && ViewStatus.SubMode.getSubMode() != ViewStatus.SubMode.NO_EFFECT_BUTTON) {
                            	disableButtonsForCollage();    
								doDone();
							} else {
							    QuramUtil.showToast(mContext, R.string.no_content_to_save);
                                returnWithoutSaving();
							}
                        }

						@Override
						public void TouchFunction(View v, MotionEvent me) {
						}

						@Override
						public void OnLongFunction(View V) {
						}
                    });
            
            mActionBarManager.setActionBarBtnVisibility();

            // Done is enabled when more than one main button exists, or with the Noble feature in
            // the collage activity with at least one. For example, one button in PhotoRetouching
            // leaves Done disabled.
            if (mButtonsManager.getMainBtnList().size() > 1) {
                mActionBarManager.ableDone();
            } else if (QuramUtil.isNobleFeature() 
                    && mButtonsManager.getMainBtnList().size() > 0  && mContext instanceof MultiGridActivity) {
                mActionBarManager.ableDone();
            } else {
                mActionBarManager.unableDone();
            }
            
            
            mActionBarManager.buttonGone(12);
        }
    }

    /**
     * Discards the preview effect, hides the seek bar and switches back to the normal or collage
     * view. The switch is posted through the handler with delay 0, so it runs after the current UI
     * message finishes.
     */
    protected void returnWithoutSaving() {
        if(mImageData != null) {
            mImageData.resetPreview();
        }

        
        if (mSeekbarManager != null) {
            mSeekbarManager.setSeekbarVisibility(View.INVISIBLE);
        }
                
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mContext instanceof PhotoRetouching) {
                            ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
                        } else if (mContext instanceof MultiGridActivity) {
                            ((MultiGridActivity) mContext).changeViewStatus(504430592, 0);
                        }
                    }
                }, 0);
            }
        });
    }

    /**
     * Resets the dialog manager, then registers every dialog this view can open: share, set-as,
     * undo-all, redo-all, save options and save-before-finish.
     */
    @Override
    public void initDialog() {
        if (mDialogsManager != null) {
            mDialogsManager.init();

            initShareViaDialog();
            initSetAsDialog();
            initUndoRedoAllDialog();
            initSaveOptionDialog();
            initSaveYesNoCancelForFinish();
        }
    }

    /**
     * Paints black, then either the unedited input (while a long press holds mDrawOriginal) or the
     * input with the effect bitmap over it, the selection outline and any running cross-fade.
     * Afterwards it steps the mAlpha fade and clears EffectEffect.mutexOn.
     */
    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);

        if (mImageData != null) {

            // A temporary bitmap is built from the input buffer on each such frame and recycled
            // after drawing, so mViewInputBitmap is not relied on here.
            if (mDrawOriginal) {
                /*
                 * 1. make original preview image with input buffer 2. draw
                 * preview image by using QuramDrawUtil.drawImage
                 */
                Bitmap tempOriginalViewBitmap = Bitmap.createBitmap(
                        mImageData.getPreviewWidth(),
                        mImageData.getPreviewHeight(), Bitmap.Config.ARGB_8888);
                Canvas tempCanvas = new Canvas(tempOriginalViewBitmap);
                tempCanvas.drawBitmap(mImageData.getPreviewInputBuffer(), 0, mImageData
                        .getPreviewWidth(), 0, 0,
                         mImageData
                        .getPreviewWidth(), mImageData.getPreviewHeight(),
                        true, mPaint);

                QuramDrawUtil.drawImage(
                        canvas,
                        tempOriginalViewBitmap, 
                        mImageData,
                        mPaint);
                tempOriginalViewBitmap.recycle();
            } else { 
                // Draws nothing more when the paints or the effect have been released by
                // onDestroy.
                if (mMaskPaint == null || mEffectEffect == null) {
                    return;
                }
                // The mask alpha sets how much of the effect covers the input; EffectEffect keeps
                // it in step with the seek bar through setMaskAlpha.
                mMaskPaint.setAlpha(mEffectEffect.getMaskAlpha());
                
                // Input first, effect second: at mask alpha 0 only the input shows, and at full
                // alpha only the effect.
                QuramDrawUtil.drawImage(canvas, mViewInputBitmap, mImageData, mPaint);
                QuramDrawUtil.drawImage(canvas, mViewBitmap, mImageData, mMaskPaint);

                // The selection outline is drawn in view coordinates through the sup matrix,
                // except in sub mode POP_ART_BUTTON.
                if (!mImageData.getPreviewMaskRoi().isEmpty() && ViewStatus.SubMode.getSubMode() != ViewStatus.SubMode.POP_ART_BUTTON) {
                    // A new identity matrix concatenated with the sup matrix maps the stored path
                    // into view coordinates without changing the stored path.
                    Path p = new Path();
                    Matrix m = new Matrix();                    
                    m.postConcat(mImageData.getSupMatrixBasedOnViewTransform());
                    mImageData.getDrawPathList().transform(m,p);
                    // White solid line first, black dashes on top, so the outline alternates black
                    // and white along its length.
                    canvas.drawPath(p, mDrawLinePaint1);
                    canvas.drawPath(p, mDrawLinePaint);
                    p.rewind();
                }
                
                // The fading thread draws over the static frame only while its animation is
                // running.
                if (mEffectAnimationThread != null
                        && mEffectAnimationThread.runningAnimation()) {
                    mEffectAnimationThread.drawCanvas(canvas);
                }
            }
        }

        
        if (mSeekbarManager != null) {
            // Reverse fade: mAlpha drops by 15 per frame and each frame posts another redraw. From
            // 255 this takes 17 frames to reach 0, after which the seek bar's previous progress is
            // reset and the fade stops. While the original is shown, mAlpha is held at 255.
            if (isReverseAnimRunning) {
                if (mAlpha > 0) {
                    if (mDrawOriginal) {
                        mAlpha = 255;
                    } else {
                        mAlpha -= 15;
                    }
                    mHandler.post(mDrawAnimRunnable);
                } else {
                    mSeekbarManager.resetPreProgressValue();
                    isReverseAnimRunning = false;
                }
            } else
                if (mAlpha <= 255) {
                    // Forward count: from 50 it rises by 15 per frame through 245 to 260, then
                    // stops, because the check only adds while mAlpha is 255 or less.
                    if (mDrawOriginal) {
                        mAlpha = 255;
                    } else {
                        mAlpha += 15;
                    }
                }
        }

        // Cleared after every frame, including frames showing the original.
        mEffectEffect.mutexOn = false;
    }

    /**
     * Sizes the progress text rectangle to the full view, reusing the existing Rect when one
     * exists.
     */
    @Override
    public void initProgressText() {
        if (mProgressTextRect != null) {
            mProgressTextRect.set(0, 0, mImageData
                    .getViewWidth(), mImageData.getViewHeight());
        } else {
            mProgressTextRect = new Rect(0, 0, mImageData
                    .getViewWidth(), mImageData.getViewHeight());
        }
    }

    /**
     * Relays a configuration change to every manager. Collage hosts are flagged first. Then the
     * progress rectangle is resized and buttons are disabled again for collage. The seek bar's
     * final visibility follows the sub-mode, GONE for NO_EFFECT_BUTTON and VISIBLE otherwise,
     * because that check runs last.
     */
    @Override
    public void setConfigurationChanged() {
        QuramUtil.LogD("tester1, setConfigurationChanged()");

        if (mContext instanceof MultiGridActivity) {
            mActionBarManager.setConfigurationChangedFromMultigridView(true);
        }

        if (mTrayManager != null) {
            mTrayManager.onConfigurationChanged();
        }

        mActionBarManager.onConfigurationChanged();
        mDialogsManager.changeLanguage();
        mButtonsManager.onConfigurationChanged();
        mButtonsManager.requestLayout();

        if (mHelpPopupManager != null) {
            mHelpPopupManager.configurationChange();
        }

        initProgressText();
        disableButtonsForCollage();

        mDialogsManager.setPopupLayout();

        if (mSeekbarManager != null) {
            mSeekbarManager.setConfigurationChanged();

            if (mButtonsManager.getMainBtnList().size() > 1) {
                mSeekbarManager.setSeekbarVisibility(View.VISIBLE);
            } else {
                mSeekbarManager.setSeekbarVisibility(View.INVISIBLE);
            }

            if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.NO_EFFECT_BUTTON) {
                mSeekbarManager.setSeekbarVisibility(View.GONE);
            } else {
                mSeekbarManager.setSeekbarVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Handles touches on the image while no cross-fade runs and no effect is initializing;
     * otherwise the event is dropped. Always returns true, so the view keeps getting the gesture.
     */
    @Override
    public boolean OnTouch(View v, MotionEvent event) {
        boolean ret = true;

        boolean runningAnimation = false;
        
        if (mEffectAnimationThread != null) {
            runningAnimation = mEffectAnimationThread.runningAnimation();
        }

        // Any accepted touch closes an open dialog before further handling.
        if (!runningAnimation && !mEffectEffect.isStartInitializing()) {

            if (mDialogsManager != null) {
                mDialogsManager.cancelDialog();
            }

            QuramUtil.LogD("tester1, mDrawOriginal = "+mDrawOriginal);
            // While the original is shown, the seek bar does not see the touch, so holding to
            // compare does not change the effect strength.
            if (!mDrawOriginal){  
                if (mSeekbarManager != null) {
                    mSeekbarManager.onTouchEvent(event);
                }
            }
            
            // Only a double tap returns true from the listener; every other event falls through to
            // the release handling below.
            if (mGestureDetector.onTouchEvent(event)) {
                ret = true;
            } else {
                // Effect types 0 and 257 need no release handling.
                switch (mCurrentEffectType) {
                    case 0:
                    case 257:
                        break;
                    
                    default:
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                break;
                            
                            case MotionEvent.ACTION_MOVE:
                                break;
                            
                            case MotionEvent.ACTION_UP:  
                            case MotionEvent.ACTION_CANCEL:
                                // Lifting the finger ends the long-press comparison, resets the
                                // seek bar's stored progress and redraws the effect.
                                if (mDrawOriginal) {
                                    mDrawOriginal = false;
                                    if (mSeekbarManager != null) {
                                        mSeekbarManager.resetPreProgressValue();
                                    }
                                    invalidateViews();
                                }

                                // With an effect chosen, lifting starts the seek bar and the
                                // reverse fade.
                                if (ViewStatus.SubMode.getSubMode() != ViewStatus.SubMode.NONE) {
                                    if (mSeekbarManager != null) {
                                        mSeekbarManager.startseek();
                                    }
                                    isReverseAnimRunning = true;
                                    // The forward count stops at 260, so it is clamped to 255
                                    // before counting down.
                                    if (mAlpha > 255) {
                                        mAlpha = 255;
                                    }
                                    mHandler.post(mDrawAnimRunnable);
                                } 
                                break;                        
                        } 
                }
            }
        }
        return ret;
    }

    /**
     * Stops the fade thread first; drawCanvas checks the kill flag, so no frame uses the bitmaps
     * after this. Then it releases the preview, paints, dialogs and buttons, and unregisters the
     * filter loader's observer.
     */
    @Override
    public void onDestroy() {

        if (mEffectAnimationThread != null) {
            mEffectAnimationThread.killThread();
        }


        mEffectEffect.destroyPreview();

        mPaint = null;
        mClearPaint = null;
        mLinePaint = null;
        mDashPathEffectPaint = null;

        mDialogsManager.destroy();
        mDialogsManager = null;

        mImageData = null;

        mActionBarManager = null;

        if (mButtonsManager != null) {
            mButtonsManager.free();
        }
        mButtonsManager = null;

        mSeekbarManager.Destroy();
        
        mImageData = null;
        mContext = null;

        if (mViewBitmap != null) {
            mViewBitmap = null;
        }

        if (gpuFilterloader != null) {
            gpuFilterloader.unRegisterObserver();
        }

    }

    /**
     * For an incoming image intent, an edited image first goes through save dialog 9, and
     * SaveAsyncTask later runs the callback. An unedited image is dropped from the tray at once,
     * the callback loads the new image, and the view returns to normal.
     */
    @Override
    public void newIntent(PhotoRetouching.NewIntentCallback callback) {
        mNewIntentCallback = callback;

        if (mImageData.isEdited()) {
            mDialogsManager.showDialog(9);
        } else {
            if (mNewIntentCallback != null) {
                mTrayManager.deleteCurrentButton();
                mNewIntentCallback.getImage();
                mNewIntentCallback = null;
            }

            if (mContext instanceof PhotoRetouching) {
                ((PhotoRetouching) mContext)
                        .changeViewStatus(ViewStatus.NORMAL_VIEW);
            }
        }
    }

    /**
     * Enter or D-pad centre goes to the focused action-bar button first and to the main buttons
     * only if the action bar did not take it; back runs backPressed. Always returns true, so every
     * key-up is consumed.
     */
    @Override
    public boolean onFrameKeyUp(int keyCode, KeyEvent event) {
        boolean isFocused;
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                isFocused = false;
                if (mActionBarManager != null) {
                    isFocused = mActionBarManager.onEnter();
                }
                if (mButtonsManager != null) {
                    if (!isFocused) {
                        mButtonsManager.onkey_main_Enter();

                    }
                }
                break;

            case KeyEvent.KEYCODE_MENU:
                break;

            case KeyEvent.KEYCODE_BACK:
                backPressed();
                break;

            default:

        }
        return true;
    }

    @Override
    public void initSubView() {

    }

    /**
     * Sets up the tray without extra listeners when a tray manager exists.
     */
    @Override
    public void initTrayLayout() {
        if (mTrayManager != null) {
            mTrayManager.init(false, null, null);
        }
    }

    @Override
    public void changeImage(int trayButtonIdx) {       
      
    }

    /**
     * Restores what pause closed: the set-as dialog is rebuilt through runOptionItem and save
     * dialog 9 is shown again. Dialog 8 is cancelled and shown again when open. With the Noble
     * feature, newly loaded external filters refresh the button row and the activity view.
     */
    @Override
    public void onResume() {
        if(msetas){
            runOptionItem(R.id.photoeditor_menu_setas);
            msetas= false;
        }
        if(msave){
            mDialogsManager.showDialog(9);
            msave=false;
        }

        if(mDialogsManager.IsDialogShown(8)){
            mDialogsManager.cancelDialog();
            mDialogsManager.showDialog(8);
        }
        
        if (QuramUtil.isNobleFeature()) {
            if (gpuFilterloader != null && gpuFilterloader.isUpdated 
                    && mContext instanceof PhotoRetouching) {
                mButtonsManager.refreshScrollView();
                ((PhotoRetouching) mContext)
                        .refreshViewFromDownloadEffectManger();
            }
        }


    }
    
    /**
     * Closes the set-as and save dialogs before the pause and records them in msetas and msave for
     * onResume.
     */
    @Override
    public void pause() {
        super.pause();
        if(mDialogsManager.IsDialogShown(R.id.photoeditor_menu_setas)){
            msetas = true;
            mDialogsManager.cancelDialog();
        }
        if(mDialogsManager.IsDialogShown(9)) {
            msave = true;
            mDialogsManager.cancelDialog();
        }  
    }    

    @Override
    public void onOptionsItemSelected(int id) {
        runOptionItem(id);
    }

    @Override
    public int getActionHeight() {
        return 0;
    }

    @Override
    public int getBottomButtonHeight() {
        return 0;
    }

    /**
     * Top of the visible display frame, which is the space the status bar takes above the window.
     */
    @Override
    public int getStatusHeight() {
        Rect rect = new Rect();
        Window window = ((Activity)mContext).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    /**
     * Resizes the buttons, action bar and ImageData view for the new view size, then repaints
     * mViewBitmap from the output buffer. A recycled bitmap is skipped, because setPixels on it
     * would throw.
     */
    @Override
    public void onLayout() {
        QuramUtil.LogD("tester1, onLayout()");

        mButtonsManager.setViewWidth(getImageEditViewWidth());
        mButtonsManager.requestLayout();
        mActionBarManager.changeLayoutSize(getImageEditViewWidth());
        mImageData.setViewSize(getImageEditViewWidth(),getImageEditViewHeight());
        
        if(mViewBitmap != null && !mViewBitmap.isRecycled()){
            mViewBitmap.eraseColor(0);
            mViewBitmap.setPixels(mImageData.getPreviewOutputBuffer(), 0, mImageData
                    .getPreviewWidth(), 0, 0, mImageData
                    .getPreviewWidth(), mImageData.getPreviewHeight());  
        }

        mEffectEffect.configurationChanged();
        
        // Reposition for that dialog: the distance is the widths of action-bar buttons 4, 5, 1 and
        // 2 plus half of 14. With widths of 100 each and 60 for 14, left is 430.
        if (mDialogsManager.IsDialogShown(TWIRLSPHERIZE_BRUSH_ID)) {
            Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay(); 
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int left = mActionBarManager.getWidth(4);
            left += mActionBarManager.getWidth(5);
            left += mActionBarManager.getWidth(1);
            left += mActionBarManager.getWidth(2);
            left += mActionBarManager.getWidth(14) / 2;
            
            mDialogsManager.moveDialog(width, left);
        }
        // The restored effect is used only up to the first layout; later refreshes do not reselect
        // it.
        mPreviousEffectInfo = null;
        
    }

    /**
     * Keeps mViewInputBitmap equal to the preview input buffer. A live bitmap of the same size is
     * refilled in place. A bitmap of another size, for example 800x600 against a 600x800 preview
     * after rotation, is recycled and created again at the preview size, as is a missing or
     * recycled one.
     */
    private void refreshInputBitmap() {
        if (mViewInputBitmap != null && !mViewInputBitmap.isRecycled()) {
            if(mViewInputBitmap.getWidth() == mImageData.getPreviewWidth() && mViewInputBitmap.getHeight() == mImageData.getPreviewHeight()){
                mViewInputBitmap.setPixels(mImageData.getPreviewInputBuffer(), 0, mImageData
                        .getPreviewWidth(), 0, 0, mImageData
                        .getPreviewWidth(), mImageData.getPreviewHeight()); 
            } else {
                mViewInputBitmap = QuramUtil.recycleBitmap(mViewInputBitmap);               
                mViewInputBitmap = Bitmap.createBitmap(mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), Bitmap.Config.ARGB_8888);
                mViewInputBitmap.setPixels(mImageData.getPreviewInputBuffer(), 0, mImageData
                        .getPreviewWidth(), 0, 0, mImageData
                        .getPreviewWidth(), mImageData.getPreviewHeight());                
            }

        } else {
            mViewInputBitmap = QuramUtil.recycleBitmap(mViewInputBitmap);
            mViewInputBitmap = Bitmap.createBitmap(mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), Bitmap.Config.ARGB_8888);
            mViewInputBitmap.setPixels(mImageData.getPreviewInputBuffer(), 0, mImageData
                    .getPreviewWidth(), 0, 0, mImageData
                    .getPreviewWidth(), mImageData.getPreviewHeight()); 
        }
    }
    
    
    /**
     * Commits the effect. It marks effectDone, blends, applies the preview to ImageData, refreshes
     * the input bitmap and records the output in the history. It logs the effect title and returns
     * to the collage or normal view with the mask alpha reset to 0.
     */
    private void doDone() {
        QuramUtil.effectDone = true;
        QuramUtil.LogD("tester2, " + this.getClass().toString() + " : doDone");
        if (mImageData != null) {
            // blending must come before applyPreview so that the applied buffer holds the blended
            // result; refreshInputBitmap then makes that result the base for the next effect.
            mEffectEffect.blending();
            mImageData.applyPreview();
            refreshInputBitmap();
            EffectInfo effectInfo = new EffectInfo(mEffectEffect);
            if (mHistoryManager != null) {
                mHistoryManager.addHistory(mImageData.getPreviewOutputBuffer(), 
                                mImageData.getPreviewWidth(),
                                mImageData.getPreviewHeight(), effectInfo);
            }
            final int buttontype = ViewStatus.SubMode.getSubMode();
            String effectTitle;
            // External GPU filters are logged by their loaded name; built-in effects use
            // QuramUtil's logging string for the sub-mode.
            if (isGPUfilterEffect(buttontype)) {
                effectTitle = getGPUFilterEffectTitle(buttontype);
            } else {
                effectTitle = QuramUtil.getStringForLoggingApi(buttontype); 
            }
            QuramUtil.insertLog(mContext, "E300", effectTitle);
            
            // For collage, the effect is also applied to the original and the changed ImageData is
            // handed back before the collage view is shown.
            if (mContext instanceof MultiGridActivity) {
                mEffectEffect.applyOriginal();
                ((MultiGridActivity) mContext).changeImageData(mImageData);
                ((MultiGridActivity) mContext).changeViewStatus(504430592, 0);
            }
            
            mEffectEffect.setMaskAlpha(0);
            
            mSeekbarManager.setSeekbarVisibility(View.INVISIBLE);

            if (mContext instanceof PhotoRetouching) {
                mActionBarManager.hide();
                ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
            }
        }
    }

    /**
     * True when the loader and its name list exist and the button type is a valid index into that
     * list. With three names, types 0 to 2 are external filters, and 3 or -1 are not.
     */
    private boolean isGPUfilterEffect(int buttontype) {
        return gpuFilterloader != null && buttontype >= 0
        && gpuFilterloader.getExternalEffectNames() != null
        && buttontype < gpuFilterloader.getExternalEffectNames().size() ? true 
        : false;
    }
    
    /**
     * Name of the external filter at that index, or null for a built-in effect.
     */
    private String getGPUFilterEffectTitle(int buttonType) {
        boolean isGPUFilter = isGPUfilterEffect(buttonType);
        
        return isGPUFilter ? gpuFilterloader.getExternalEffectNames()
                .get(buttonType) : null;
    }

    /**
     * Discards the effect. It marks effectDone, resets the preview, repaints mViewBitmap from the
     * output buffer, hides the seek bar and returns to the normal view. The cast requires the host
     * to be PhotoRetouching; collage cancel is handled in init3DepthActionBar.
     */
    private void doCancel() {
        QuramUtil.effectDone = true;

        mImageData.resetPreview();

        int[] output = mImageData.getPreviewOutputBuffer();

        mViewBitmap.eraseColor(0);

        Canvas canvas = new Canvas(mViewBitmap);
        canvas.drawBitmap(output, 0, mImageData.getPreviewWidth(), 0, 0, 
                          mImageData.getPreviewWidth(),
                          mImageData.getPreviewHeight(), true, mPaint);

        mSeekbarManager.setSeekbarVisibility(View.INVISIBLE);
        ((PhotoRetouching) mContext)
                .changeViewStatus(ViewStatus.NORMAL_VIEW);
    }

    /**
     * Registers the undo-all and redo-all confirmation dialogs. Each has a notice line, OK (which
     * runs the history operation, redraws and updates undo, redo and save) and Cancel.
     */
    private void initUndoRedoAllDialog(){
        mDialogsManager.registDialog(4096, UNDOALL_DIALOG,
                R.string.undoall, true, null, android.R.style.Theme_DeviceDefault_Dialog);
        mDialogsManager.registButtons();

        mDialogsManager.addNoti(1280, R.string.all_changes_will_be_discarded, null, new DialogButtonsListener.DialogButtonTouchInterface() {

            @Override
            public void TouchFunction(View v) {
            }
        });
        
        mDialogsManager.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Undo-all first, then the bitmaps are refreshed before the button states are read
                // from the history.
                mHistoryManager.undoAll(mImageData,
                        getImageEditViewWidth(),
                        getImageEditViewHeight());
                

                refreshImageAndBottomButtons();

                if (mHistoryManager != null && mHistoryManager.isUndo()) {
                    if (mActionBarManager != null) {
                        mActionBarManager.ableUndo();
                    }
                    
                } else {
                    if (mActionBarManager != null) {
                        // Change Save button to Disable
                        mActionBarManager.initSaveBtn(false, false);
                        mActionBarManager.unableUndo();
                        mActionBarManager.unableSave();
                        // With no undo left after undo-all, the image counts as unedited and
                        // saving is disabled.
                        mImageData.setIsEdited(false);
                    }
                }

                if (mHistoryManager != null && mHistoryManager.isRedo()) {
                    if (mActionBarManager != null) {
                        mActionBarManager.ableRedo();
                    }
                } else {
                    if (mActionBarManager != null) {
                        mActionBarManager.unableRedo();
                    }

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

        mDialogsManager.registDialog(4096, REDOALL_DIALOG, R.string.redoall,
                true, null, android.R.style.Theme_DeviceDefault_Dialog);
        mDialogsManager.registButtons();

        mDialogsManager.addNoti(1280, R.string.all_changes_will_be_reapplied, null, new DialogButtonsListener.DialogButtonTouchInterface() {

            @Override
            public void TouchFunction(View v) {
            }
        });
        
        mDialogsManager.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mHistoryManager.redoAll(mImageData,
                        getImageEditViewWidth(),
                        getImageEditViewHeight());
                // Redo-all always leaves steps applied, so the image is marked edited.
                mImageData.setIsEdited(true);

                refreshImageAndBottomButtons();

                if (mHistoryManager != null && mHistoryManager.isUndo()) {
                    if (mActionBarManager != null) {
                        mActionBarManager.ableUndo();
                        // enable save button
                        mActionBarManager.ableSave();
                    }
                    
                } else {
                    if (mActionBarManager != null) {
                        mActionBarManager.unableUndo();
                    }
                }
                // Back at the saved index, the save button is given its saved state.
                if (mHistoryManager.getPreviewCurrentIndex() == mHistoryManager
                        .getCurrentSavedIndex()) {
                    mActionBarManager.initSaveBtn(true, true);
                }
                

                if (mHistoryManager != null && mHistoryManager.isRedo()) {
                    if (mActionBarManager != null) {
                        mActionBarManager.ableRedo();
                    }
                } else {
                    if (mActionBarManager != null) {
                        mActionBarManager.unableRedo();
                    }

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

    
    /**
     * Registers save dialog 9 once: two exclusive size options set mCurrentSaveSize, and Save
     * starts SaveAsyncTask. Later calls leave the existing registration alone.
     */
    private void initSaveOptionDialog() {
        if (!mDialogsManager.isRegisterd(9)) {
            DialogButtonsListener.DialogButtonTouchInterface saveListener = new DialogButtonsListener.DialogButtonTouchInterface() {

                @Override
                public void TouchFunction(View v) {
                
                    // The option buttons are registered with their string ids as view ids, so the
                    // string id tells which size was picked; other ids leave the size unchanged.
                    switch (v.getId()) {
                        case R.string.save_max_new: {
                            mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;
                            break;
                        }
                        case R.string.save_medium_new: {
                            mCurrentSaveSize = QuramUtil.SAVE_GOOD_SIZE;
                            break;
                        }
                    }

                    // Keeps the two size options exclusive by deselecting the one not tapped.
                    mDialogsManager.setSelectedFalseAnotherButtons(v);
                }
            };

            mDialogsManager.registDialog(
                    4096,
                    9,
                    R.string.studio_save_as,
                    false,
                    true,
                    null, android.R.style.Theme_DeviceDefault_Dialog);
            mDialogsManager.registButtons();

            mDialogsManager.addDialogButton(
                    2064,
                    R.string.save_max_new,
                    0,
                    R.string.save_max_new, 
                    null,  
                    saveListener);
            mDialogsManager.addDialogButton(
                    2080, 
                    R.string.save_medium_new, 
                    0,
                    R.string.save_medium_new, 
                    null,    
                    saveListener);

            mDialogsManager.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    
                }
            });
            
            mDialogsManager.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Without the Noble feature, the save button is swapped for share once saving
                    // starts.
                    SaveAsyncTask task = new SaveAsyncTask();
                    task.execute();
                    
                    if (!QuramUtil.isNobleFeature()) {
                        mActionBarManager.buttonGone(5);
                        mActionBarManager.buttonVisible(16);
                    }
                }
            });

            mDialogsManager.finishRegistingButtons();
        }
    }
    
    /**
     * Registers dialog 8, shown when leaving an edited image. Save runs a full-size save and then,
     * through mOptionItemId, the home action; Discard leaves with KILL_VIEW; Cancel only closes
     * the dialog.
     */
    private void initSaveYesNoCancelForFinish() {
        mDialogsManager.registDialog(
                4096,
                8, 
                R.string.save_changes,
                true, 
                null,
                android.R.style.Theme_DeviceDefault_Dialog);
        mDialogsManager.registButtons();
        mDialogsManager.addDialogButton(1280, 0, 0,
                R.string.save_your_changes_or_discard_them, null, null);
        mDialogsManager.setPositiveButton(R.string.save,
                new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        if (mTrayManager != null) {
                            Button b = ((AlertDialog) dialog)
                                    .getButton(AlertDialog.BUTTON_POSITIVE);
                            // Setting a View.OnClickListener on the shown AlertDialog's button
                            // replaces its default handler, so this press does not dismiss the
                            // dialog by itself. This is only done when a tray manager exists.
                            b.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The home id makes SaveAsyncTask.onPostExecute call
                                    // runOptionItem, which leaves the editor once the file is
                                    // written.
                                    mOptionItemId = R.id.actionbar_btn_home;
                                    mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;
                                    
                                    SaveAsyncTask task = new SaveAsyncTask();
                                    task.execute();

                                    if (!QuramUtil.isNobleFeature()) {
                                        mActionBarManager.buttonGone(5);
                                        mActionBarManager.buttonVisible(16);
                                    }
                                }
                            });
                        }
                    }
                });

        mDialogsManager.setNegativeButton(R.string.discard,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mContext != null) {
                            ((PhotoRetouching) mContext)
                                    .changeViewStatus(ViewStatus.KILL_VIEW);
                        }
                    }
                });

        mDialogsManager.setNeutralButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        mDialogsManager.finishRegistingButtons();
    }

    /**
     * Shared constructor body. It stores the managers and, with the Noble feature, registers and
     * loads external filters. It builds the paints, takes the image and history from the tray,
     * creates EffectEffect and the seek bar, works out the minimum-size flag and fills the input
     * bitmap. mImageData must be non-null by the time the preview bitmap is read.
     */
    private void initEffectView(Context context, TrayManager trayManager,
            ActionBarManager actionbarManager, DialogsManager dialogManager,
            ViewButtonsManager buttonManager, GPUFilterLoader gpuFilterLoader) {
        mHandler = new Handler();
        mContext = context;

        mTrayManager = trayManager;
        mActionBarManager = actionbarManager;
        mDialogsManager = dialogManager;
        mButtonsManager = buttonManager;

        // The field, already assigned by the caller from the same argument, is used here, so
        // constructors must set gpuFilterloader before calling this method.
        if (QuramUtil.isNobleFeature() && gpuFilterLoader != null) {
            gpuFilterloader.registerObserver();
            gpuFilterloader.loadExternalFilters();
        }
        setInterface(this);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setFilterBitmap(true);
        
        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskPaint.setFilterBitmap(true);

        mClearPaint = new Paint();
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        mLinePaint = new Paint();
        mLinePaint.setStrokeWidth(1.0f);
        mLinePaint.setStyle(Paint.Style.STROKE);

        mDashPathEffectPaint = new Paint();
        mDashPathEffectPaint.setStrokeWidth(1.0f);
        mDashPathEffectPaint.setStyle(Paint.Style.STROKE);
        mDashPathEffectPaint.setPathEffect( new DashPathEffect(new float[] { 5, 5, 5, 5 }, 2));

        // Without a tray manager, mImageData keeps the value the constructor set and
        // mHistoryManager stays null.
        if (mTrayManager != null) {
            mImageData = mTrayManager.getCurrentImageData();
            mHistoryManager = mTrayManager.getCurrentHistoryManager();
        }

        // mViewBitmap is ImageData's own preview bitmap, so drawing into it changes what ImageData
        // holds.
        mViewBitmap = mImageData.getPreviewBitmap();

        mEffectEffect = new EffectEffect(mContext, mImageData, gpuFilterloader);
        mSeekbarManager = new SeekbarManager(context, ViewStatus.EFFECT_VIEW, gpuFilterloader, new SeekbarManager.ProgressInterface(){
                                                    @Override
                                                    public void onProgressChanged(int progress) {
                                                        QuramUtil.LogI("tester1, onProgressChanged:"+progress);
                                                        // Any nonzero progress counts as an edit and 0 as
                                                        // none. The progress is passed directly as the
                                                        // effect's mask alpha, and the redraw is requested
                                                        // through the thread-safe invalidate.
                                                        if(progress == 0){
                                                            mIsEditedImage = false;
                                                        } else {
                                                            mIsEditedImage = true;
                                                        }
                                                        mEffectEffect.setMaskAlpha(progress);
                                                        invalidateViewsWithThread();
                                                    }
        
                                                    @Override
                                                    public void onStartTrackingTouch(SeekBar seekbar) {
                                                        // Touching the seek bar counts as an edit even
                                                        // before the value changes.
                                                        mIsEditedImage = true;
                                                    }
        
                                                    @Override
                                                    public void onStopTrackingTouch(SeekBar seekbar) {
        
                                                    }});

        // Minimum-size rule: for a 400x300 preview with ratio 2, 400/2 = 200 and 300/2 = 150, so
        // the image is not minimum; with ratio 4, 300/4 = 75 < 100, so it is.
        if (mImageData.getPreviewWidth() / mImageData.getOriginalToPreviewRatio() < 100
                || mImageData.getPreviewHeight() / mImageData.getOriginalToPreviewRatio() < 100) {
            mIsMinimum = true;
        } else {
            mIsMinimum = false;
        }
        refreshInputBitmap();
        
        initProgressText();

        // Uses a hardware layer for this view.
        setViewLayerType(View.LAYER_TYPE_HARDWARE);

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
    }

    /**
     * Runs a menu or follow-up action and records it in mOptionItemId. Share and set-as on an
     * edited image open save dialog 9 first; on an unedited image they open the share chooser or
     * the set-as grid. Capture asks first when edited. Returns true for handled ids; clipboard and
     * unknown ids return false.
     */
    private boolean runOptionItem(int optionItemId) {
        boolean ret = false;

        mOptionItemId = optionItemId;

        switch (optionItemId) {
            // Home leaves the editor directly, without any save prompt.
            case R.id.actionbar_btn_home:
                ((PhotoRetouching) mContext)
                        .changeViewStatus(ViewStatus.KILL_VIEW);
                ret = true;
                break;

            case R.id.photoeditor_menu_share: { // to share via with "share via"
                if (mImageData.isEdited()) {
                    mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;

                    if (mDialogsManager
                            .isRegisterd(9)) {
                        if (!mDialogsManager.IsDialogShown(9)){
                            mDialogsManager
                                .showDialog(9);
                        }
                    }
                } else {
                    if (!mDialogsManager
                            .IsDialogShown(R.id.photoeditor_menu_share)) {
                        Uri uri = mImageData.getUri();
                        if (uri == null) {
                            uri = Uri.fromFile(new File(mImageData.getPath()));
                        }
                        
                        initSetAsOrShareViaLayout(IntentManager.makeShareViaIntent(uri, mContext), true);
                
                        QuramUtil.LogD("tester4 runOptionItem: share uri="+uri);
                    }
                }

                ret = true;
            }
                break;    

            case R.id.photoeditor_menu_setas: { // to share via with "Set as"
                if (mImageData.isEdited()) {
                    mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;

                    if (mDialogsManager
                            .isRegisterd(9)) {
                        if (!mDialogsManager.IsDialogShown(9))
                            mDialogsManager
                                    .showDialog(9);
                    }
                } else {
                    if (!mDialogsManager
                            .IsDialogShown(R.id.photoeditor_menu_setas)) {
                        Uri uri = mImageData.getUri();
                        if (uri == null) {
                            uri = Uri.fromFile(new File(mImageData.getPath()));
                        }
                        
                        // The set-as grid is built first and then shown inside dialog
                        // R.id.photoeditor_menu_setas.
                        initSetAsOrShareViaLayout(IntentManager.makeSetAsIntent(uri), false);
                        mDialogsManager
                                .showDialog(R.id.photoeditor_menu_setas);
                    }
                }

                ret = true;
            }
                break;

            case R.id.photoeditor_menu_capture:
                // An edited image shows dialog 7 before the camera. If dialog 7 is already open,
                // or nothing is edited, the camera opens directly.
                if (!mDialogsManager.IsDialogShown(7) && mImageData.isEdited()) {
                    mDialogsManager.showDialog(7);
                } else {
                    IntentManager.openCamera(mContext);
                }
                
                ret = true;
                break;

            case R.id.photoeditor_menu_clipboard: 
                if(mContext != null && mContext instanceof PhotoRetouching)
                    ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.CLIPBOARD_VIEW);
                QuramUtil.LogD("tester4 runOptionItem: clipboard");
                break;
            default:
        }

        return ret;
    }

    /**
     * Resolves the activities that accept the intent and drops the first one from this app. For
     * share, it starts a system chooser. For set-as, it fills a grid: a tap starts the chosen
     * activity explicitly and closes the dialog, and a long press opens that app's details page in
     * system settings.
     */
    private void initSetAsOrShareViaLayout(Intent intent, boolean isShareVia) {
        LinearLayout setAsLayout = null;
        if (mImageData != null) {          
            PackageManager pm = mContext.getPackageManager();
            List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
            
            int loc = -1;
            String package_name = mContext.getPackageName();
            
            for(int i = 0; i <activities.size(); i++) {
                ResolveInfo info = activities.get(i);
                // Only the first entry from this package is removed; the loop stops at the match.
                if(info.activityInfo.packageName.equals(package_name)) {
                    loc = i;
                    break;
                }
            }
            
            if(loc >= 0) {
                activities.remove(loc);
            }
            
            if(isShareVia) {
                List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
                intent = Intent.createChooser(intent, mContext.getString(R.string.share_via));

                LabeledIntent[] extraIntents = intentList
                        .toArray(new LabeledIntent[intentList.size()]);
                intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
                // SINGLE_TOP with CLEAR_TOP reuses an existing chooser task instead of stacking a
                // new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
            } else {
                LayoutInflater factory = (LayoutInflater) ((PhotoRetouching) mContext).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                setAsLayout = (LinearLayout) factory.inflate(R.layout.set_as_gridview, null);
                
                final GridView setAsGridView = (GridView)setAsLayout.findViewById(R.id.set_as_gridview);
                final Intent i = intent;
                final List<ResolveInfo> list = activities;
                ResolverSetAsAdapter adapter = new ResolverSetAsAdapter(mContext, list);
                setAsGridView.setAdapter(adapter);
                setAsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {

                            // The listener is removed on the first tap, so a quick second tap
                            // cannot start a second activity.
                            setAsGridView.setOnItemClickListener(null);
                            // Copies the original intent and pins it to the tapped activity's
                            // package and class, so no further chooser appears.
                            Intent resolvedIntent = new Intent(i);
                            ActivityInfo ai = list.get(position).activityInfo;
                            resolvedIntent.setComponent(
                                    new ComponentName(ai.applicationInfo.packageName, ai.name));
                            ((PhotoRetouching) mContext).startActivity(resolvedIntent);
                        mDialogsManager.cancelDialog();
                    }
                });
                setAsGridView
                        .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                                AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                                if (am.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                                    if(!QuramUtil.isNobleFeature()) {
                                    }
                                }

                                // open the system details page of the long-pressed app
                                ActivityInfo ai = list.get(position).activityInfo;
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", ai.applicationInfo.packageName, null);
                                intent.setData(uri);
                                ((PhotoRetouching) mContext).startActivity(intent);
                            
                                return true;
                            }
                            
                        });
                
            }
            
            // Only set-as uses the dialog manager; share goes through the system chooser.
            if(!isShareVia)
                mDialogsManager.setDialogView(R.id.photoeditor_menu_setas, setAsLayout);
        }
    }

    /**
     * Registers the share dialog under the share menu id with no buttons; IsDialogShown checks
     * this id before sharing.
     */
    private void initShareViaDialog() {
        if (mImageData != null) {

            mDialogsManager.registDialog(4096, R.id.photoeditor_menu_share,
                    R.string.share_via, false, null, android.R.style.Theme_DeviceDefault_Dialog);
            
            mDialogsManager.finishRegistingButtons();
        }

    }

    /**
     * Registers the set-as dialog under its menu id; initSetAsOrShareViaLayout later sets its
     * content view.
     */
    private void initSetAsDialog() {
        // set as dialog
        if (mImageData != null) {

            mDialogsManager.registDialog(4096, R.id.photoeditor_menu_setas,
                    R.string.setas, false, null, android.R.style.Theme_DeviceDefault_Dialog);
            
            mDialogsManager.finishRegistingButtons();
        }
    }

    /**
     * Gesture handling for image touches. A press stops a running reverse fade, or else restarts
     * the fade count at 50. A long press shows the original, and a double tap is consumed. Other
     * gestures return false, so OnTouch continues with its own release handling.
     */
    private void initGesture() {
        GestureDetector.SimpleOnGestureListener gesture = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                if(isReverseAnimRunning){                
                    isReverseAnimRunning = false;
                } else {
                    mAlpha = 50;
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                    float velocityY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                // GestureDetector hands onLongPress the first down event, so this case runs for
                // every long press and the original is drawn until the finger lifts.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDrawOriginal = true;
                        invalidateViews();                                        
                        break;
                    default:
                        break;
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return true;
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

        mGestureDetector = new GestureDetector(mContext, gesture);
    }

    /**
     * One-shot cross-fade from the input bitmap to the effect bitmap. run changes the two paint
     * alphas about every 20 ms and asks for redraws, and onDraw calls drawCanvas with those paints
     * on the UI thread while runningAnimation is true.
     */
    private class EffectAnimationThread extends Thread {
        /**
         * Length of the fade in milliseconds.
         */
        private int mDuration = 680;

        private long mStartTime = 0;

        private boolean mKillThread = false;

        private boolean mRunningAnimation = false;

        private Paint AnimationSrcPaint = null;

        private Paint AnimationDstPaint = null;

        public EffectAnimationThread() {
            AnimationSrcPaint = new Paint();
            AnimationDstPaint = new Paint();
        }

        /**
         * Ends the animation so onDraw stops calling drawCanvas, and drops the paints.
         */
        public void free() {
            mRunningAnimation = false;
            AnimationSrcPaint = null;
            AnimationDstPaint = null;
        }

        /**
         * Draws the fading pair; skipped once the thread has been killed, so no frame is drawn
         * after killThread.
         */
        public void drawCanvas(Canvas canvas) {
            if (!mKillThread) {
                QuramDrawUtil.drawImage(canvas, mViewInputBitmap, mImageData, AnimationSrcPaint);
                QuramDrawUtil.drawImage(canvas, mViewBitmap, mImageData, AnimationDstPaint);
            }
        }

        public void run() {
            super.run();

            mRunningAnimation = true;

            // Step example: 340 ms in, input = 340/680 = 0.5, so the source alpha is 127 and the
            // destination alpha is 127. The loop ends once more than 680 ms have passed or the
            // thread is killed.
            mStartTime = System.currentTimeMillis();
            int diff;

            // cross-fade from the input image to the effect image
            while (mDuration >= (diff = (int) (System.currentTimeMillis() - mStartTime))) {
                if (mKillThread) {
                    break;
                }

                float input = (float)diff / mDuration;

                // Keeps the fraction at most 1 in case the clock moves past the duration between
                // the loop check and this point.
                if (input > 1) {
                    input = 1f;
                }

                AnimationSrcPaint.setAlpha((int)((1 - input) * 255));
                AnimationDstPaint.setAlpha((int)(input * 255));
                invalidateViewsWithThread();

                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // One last redraw after the loop, then free clears the running flag, so the next
            // onDraw shows the static pair.
            invalidateViewsWithThread();
            free();
        }

        /**
         * Sets the stop flag, which the loop sees at its next pass, within about one 20 ms sleep.
         */
        public void killThread() {
            mKillThread = true;
            wakeUp();
        }

        public boolean runningAnimation() {
            return mRunningAnimation;
        }
        
        private synchronized void wakeUp(){
            notify();
        }
    }
    
    /**
     * Updates ImageData's view size and repaints both bitmaps from its buffers.
     */
    @Override
    public void refreshView() {
        mImageData.setViewSize(getImageEditViewWidth(),getImageEditViewHeight());
        refreshImageAndBottomButtons();

    }
    
    /**
     * Handles the effect manager's result. It always allows another launch; on RESULT_OK it resets
     * the preview and rebuilds the image, thumbnails and action bar, since the set of effects may
     * have changed.
     */
    public void refreshViewFromEffectManager(int resultCode) {
        isEffectManagerPressed = false;
        
        if (resultCode == Activity.RESULT_OK) {
           
            if (mImageData != null) {
                mImageData.resetPreview();
            }
            
            refreshImageAndBottomButtonsAndActionBar();
        }
        
    }

    /**
     * Same rebuild after external effects were downloaded, without a result code to check.
     */
    public void refreshViewFromDownloadEffectManager() {
        
        if (mImageData != null) {
            mImageData.resetPreview();
        }
        
        refreshImageAndBottomButtonsAndActionBar();
            
    }
    
    /**
     * Works out the minimum-size flag again, refreshes the input bitmap and repaints the effect
     * bitmap from the output buffer. It then checks the size rule again and redraws; this is
     * called after undo, redo and refreshView.
     */
    private void refreshImageAndBottomButtons() {
        if (mImageData != null) {
            if (mImageData.getPreviewWidth() / mImageData.getOriginalToPreviewRatio() < 100
                    || mImageData.getPreviewHeight() / 
                    mImageData.getOriginalToPreviewRatio() < 100) {
                mIsMinimum = true;
            } else {
                mIsMinimum = false;
            }
            
            refreshInputBitmap();
            // The bitmap is read from ImageData again instead of reusing the field, so a bitmap
            // replaced inside ImageData is picked up.
            mViewBitmap = mImageData.getPreviewBitmap();
            int[] output = mImageData.getPreviewOutputBuffer();

            mViewBitmap.eraseColor(0);
            Canvas canvas = new Canvas(mViewBitmap);
            canvas.drawBitmap(output, 0, mImageData.getPreviewWidth(),
                    0, 0, mImageData.getPreviewWidth(),
                    mImageData.getPreviewHeight(), true, mPaint);
        }

        if (mContext != null) {
            if (mImageData != null) {
                if (mImageData.getPreviewWidth() / mImageData.getOriginalToPreviewRatio() < 100
                        || mImageData.getPreviewHeight() / 
                        mImageData.getOriginalToPreviewRatio() < 100) {
                    mIsMinimum = true;
                } else {
                    mIsMinimum = false;
                }
            }

            
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        invalidateViews();
    }
    
    /**
     * Full rebuild after the effect list changed. It repaints mViewBitmap from the input buffer,
     * so the effect layer starts out equal to the image. Then it recreates the thumbnails, selects
     * the first effect, attaches the button handlers as in initButtons, and rebuilds the
     * three-level action bar and menu.
     */
    private void refreshImageAndBottomButtonsAndActionBar() {
        if (mContext != null && mImageData != null) {
            if (mImageData.getPreviewWidth() / mImageData.getOriginalToPreviewRatio() < 100
                    || mImageData.getPreviewHeight() / 
                    mImageData.getOriginalToPreviewRatio() < 100) {
                mIsMinimum = true;
            } else {
                mIsMinimum = false;
            }

            refreshInputBitmap();
            mViewBitmap = mImageData.getPreviewBitmap();
            int[] output = mImageData.getPreviewInputBuffer();

            mViewBitmap.eraseColor(0);
            Canvas canvas = new Canvas(mViewBitmap);
            canvas.drawBitmap(output, 0, mImageData.getPreviewWidth(),
                    0, 0, mImageData.getPreviewWidth(),
                    mImageData.getPreviewHeight(), true, mPaint);

            if (mImageData.getPreviewWidth() / mImageData.getOriginalToPreviewRatio() < 100
                    || mImageData.getPreviewHeight() / 
                    mImageData.getOriginalToPreviewRatio() < 100) {
                mIsMinimum = true;
            } else {
                mIsMinimum = false;
            }
           
            mButtonsManager.initSubViewButtons(mEffectEffect);
            mButtonsManager.showSubBottomThumbnailButton(
                    getImageEditViewWidth(), mImageData.getPreviewInputBuffer(),
                    mImageData.getPreviewWidth(), mImageData.getPreviewHeight(),
                    gpuFilterloader);

            // Selection has to run after the thumbnails are rebuilt, because it reads the new main
            // button list.
            applyAndSelectFirstEffect();

            for (int i = 0; i < mButtonsManager.getMainBtnList().size(); i++) {
                View v = (View) mButtonsManager.getMainBtnList().get(i);
                if (v.getId() == ViewStatus.SubMode.EFFECT_MANAGER_BUTTON) {
                    mButtonsManager.setBtnListener(v.getId(), new DefaultButtonsListener.DefaultTouchInterface(){
                        @Override
                        public void TouchFunction(View v) {
                            onTouchEffectManager();
                        }

						@Override
						public void TouchFunction(View v, MotionEvent me) {
						}

						@Override
						public void GestureLongPress(View v) {
						}
                    });
                } else if (v.getId() == ViewStatus.SubMode.EFFECT_DOWNLOAD) {
                    if (QuramUtil.isNobleFeature()) {
                        mButtonsManager.setBtnListener(v.getId(),
                                new DefaultButtonsListener.DefaultTouchInterface() {
                                    @Override
                                    public void TouchFunction(View v) {
                                        QuramUtil.insertLog(mContext, "E700", "EffectDownload");
                                        Intent intent = new Intent();
                                        intent.setData(Uri.parse("samsungapps://CategoryList/0000003818"));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                        ((PhotoRetouching)mContext).startActivity(intent);
                                    }

									@Override
									public void TouchFunction(View v,
											MotionEvent me) {
									}

									@Override
									public void GestureLongPress(View v) {
									}
                                });
                    }
                } else {
                    mButtonsManager.setBtnListener(v.getId(), getDefaultTouchInterface(v.getId()),
                            new DefaultButtonsListener.AnimationCallback() {
                                @Override
                                public boolean isAnimation() {
                                    return mEffectEffect.isStartInitializing();
                                }
                            }, mImageData.getTextureData());
                }
            }

            
            init3DepthActionBar();

            mActionBarManager.changeDoneCancelLayout();
            mActionBarManager.resetMenu();
            
        }

        invalidateViews();
    }
    
    /**
     * Chooses the first effect button when enough buttons exist. The threshold is 2 for Noble in
     * PhotoRetouching, 0 for Noble in the collage activity, and 1 otherwise. Example: Noble in
     * PhotoRetouching with 3 buttons selects button 0, while 2 buttons disables Done and hides the
     * seek bar.
     */
    private void applyAndSelectFirstEffect() {
        final int effectStartPos;

        if (QuramUtil.isNobleFeature() && mContext instanceof PhotoRetouching) {
            effectStartPos = 2;
        } else if (QuramUtil.isNobleFeature()
                && mContext instanceof MultiGridActivity) {
            effectStartPos = 0;
        } else {
            effectStartPos = 1;
        }
        
        if (mButtonsManager.getMainBtnList().size() > effectStartPos) {
            // Always index 0, whatever the threshold was; the threshold only decides whether a
            // selection happens at all.
            final View firstButton = (View) mButtonsManager.getMainBtnList().get(0);
            mCurrentEffectType = firstButton.getId();
            ViewStatus.SubMode.setMode(firstButton.getId());
            if (mEffectEffect != null) {
                mEffectEffect.init(firstButton.getId());
            }

            mSeekbarManager.init();

            if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.NO_EFFECT_BUTTON) {
                mSeekbarManager.setSeekbarVisibility(View.GONE);
            } else {
                mSeekbarManager.setSeekbarVisibility(View.VISIBLE);
            }

            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The button is marked selected 500 ms later on the UI thread; the null check
                    // covers an onDestroy that happens in between.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mButtonsManager != null) {
                                mButtonsManager.setSelectedButton(firstButton.getId(), true);
                            }
                        }
                    }, 500);
                }
            });
        } else {
            mActionBarManager.unableDone();
            mSeekbarManager.setSeekbarVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * In the collage activity, switches off the whole button row and its arrows; other hosts are
     * left unchanged.
     */
    private void disableButtonsForCollage() {
        if (mContext instanceof MultiGridActivity) {
            mButtonsManager.setEnabledWithChildren(false);
            mButtonsManager.showArrow(false);
            

        }
    }
  
    /**
     * Adapter for the set-as grid. Each cell shows an activity's label and its icon at the device
     * density, with text coloured for the current theme.
     */
    protected static class ResolverSetAsAdapter extends ArrayAdapter<ResolveInfo> {
        private Context mContext = null;
        private final LayoutInflater mInflater;

        public ResolverSetAsAdapter(Context context,
                List<ResolveInfo> objects) {
            super(context, 0, objects);
            mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @SuppressWarnings("deprecation")
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled cell when the grid supplies one and inflates a new one only when
            // none is passed.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.set_as_picker, parent, false);
            }

            TextView text = (TextView) convertView.findViewById(R.id.setasName);

            if (!QuramUtil.isLightThemeRequired()) {
                text.setTextColor(DialogsManager.DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
            } else{
                text.setTextColor(Color.BLACK);
            }

            ImageView icon = (ImageView) convertView.findViewById(R.id.setasThumb);

            PackageManager pm = getContext().getPackageManager();

            ResolveInfo info = getItem(position);
                text.setText(info.loadLabel(pm));

            // Loads the icon from the target app's own resources at device density. If that
            // package cannot be found, the icon falls back to ResolveInfo.loadIcon.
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

    /**
     * Saves the current image in the background. onPreExecute disables undo and save (Noble
     * feature) or shows a progress dialog. doInBackground checks free space, waits for the history
     * thread and writes the file. onPostExecute reports the result, runs any pending new-intent
     * callback and the stored option item.
     */
    private class SaveAsyncTask extends AsyncTask<String, Void, Void> {
        private boolean mNotSaved = false;

        public SaveAsyncTask() {
        }
        
        @Override
        protected Void doInBackground(String... params) {
            String fileName = null;
            // An optional first parameter is the file name; without one, a name is made from
            // QuramUtil.getSimpleDate.
            if (params.length > 0) {
                fileName = params[0];
            }
            
            long available_memsize = QuramUtil.getAvailableExternalMemorySize();
            // Below 10485760 (10 × 1024 × 1024) nothing is written, and mNotSaved tells
            // onPostExecute to show the not-enough-memory toast.
            if (available_memsize < 10485760L) {
                if(mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                QuramUtil.LogD("memory size = "+ available_memsize + " %");
                mNotSaved = true;
            } else {
                if (mTrayManager != null) {
                    String filePath;
                    // When the image has no path, it is worked out from its URI before the target
                    // folder is chosen.
                    if (mImageData.getPath() == null) {
                        String tempPath = QuramUtil.getPath(mContext, mImageData.getUri());
                        filePath = QuramUtil.getFilePath(tempPath);
                    } else {
                        filePath = QuramUtil.getFilePath(mImageData.getPath());
                    }
                    
                    if (fileName == null) {
                        fileName = QuramUtil.getSimpleDate();
                    }

                    // wait until the history manager has finished its work
                    if (mHistoryManager != null) {
                        // Polls every 300 ms, so the saved pixels include any history step still
                        // being written.
                        while(mHistoryManager.isDoingThread()) {
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    long time = System.currentTimeMillis();
                    mTrayManager.saveCurrentImage(filePath, fileName, mCurrentSaveSize);
                    if (mHistoryManager != null) {
                        // Records the history position of this save; the undo and redo handlers
                        // compare it with the preview index to show the saved state.
                        mHistoryManager.setCurrentSavedIndex();
                    }
                    QuramUtil.LogD("tester1, save time = "+  ( System.currentTimeMillis() - time ));
                }
            }
            
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // With the Noble feature, undo and save are hidden instead of showing a modal progress
            // dialog; onPostExecute shows them again.
            if (QuramUtil.isNobleFeature()) {
                if (mActionBarManager != null) {
                    mActionBarManager.unableUndo();
                    mActionBarManager.buttonGone(5);
                }
            } else {
                mProgressDialog = new ProgressDialog(mContext);
                mProgressDialog.setMessage(QuramUtil.getString(mContext, R.string.processing));
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }
        }
        
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }

            // After a failed save, undo and the save button come back and nothing else runs.
            if (mNotSaved) {
                QuramUtil.showToast(mContext, R.string.alert_dialog_not_enough_mem_unable_save_file);
                if (mActionBarManager != null && QuramUtil.isNobleFeature()) {
                    mActionBarManager.ableUndo();
                    mActionBarManager.buttonVisible(5);
                }
                return;
            }
            
            // A new image that arrived during the save is loaded now, after the current image is
            // removed from the tray.
            if (mNewIntentCallback != null) {
                mTrayManager.deleteCurrentButton();
                mNewIntentCallback.getImage();
                mNewIntentCallback = null;
            }
            
            if (mImageData != null) {
                // The toast names the fixed folder for normal images and ImageData's private
                // folder for personal-page images.
                if (!mImageData.isPersonalPage()) {
                    String text = String.format(mContext.getResources()
                            .getString(R.string.Image_saved_in_ps), "DCIM/Photo editor");
                    QuramUtil.showToastShort(mContext, text);
                } else {
                    String privateFolder = mImageData
                            .getPrivateSaveFolder();
                    String text = String.format(mContext.getResources()
                            .getString(R.string.Image_saved_in_ps), privateFolder);
                    QuramUtil.showToastShort(mContext, text);

                }
            } else {
                String text = String.format(mContext.getResources()
                        .getString(R.string.Image_saved_in_ps), "DCIM/Photo editor");
                QuramUtil.showToastShort(mContext, text);

            }
            
            if (mActionBarManager != null) {
                if (QuramUtil.isNobleFeature()) {
                    mActionBarManager.ableUndo();
                    mActionBarManager.buttonVisible(16);
                }
            }
            
            // Runs the action that was waiting on the save, such as share, set-as or home. Save-as
            // is skipped, and option 0 matches no case in runOptionItem, so it does nothing.
            if (mOptionItemId != R.id.photoeditor_menu_saveas) {
                runOptionItem(mOptionItemId);
            }
        }
    }

}
