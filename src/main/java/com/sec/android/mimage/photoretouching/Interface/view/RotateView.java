/*
 * Shows the rotate screen for one image: RotateEffect draws the preview bitmap, and a short 3D
 * animation of the edit view turns or flips it. An optional mirror mode hands drawing and touch to
 * a MirrorEffect built from the rotated preview. Bottom buttons, twist broadcasts and key presses
 * lead to one shared animation starter or to the back and done paths; when an animation ends, the
 * matching RotateEffect operation is applied and the straighten lines are rebuilt. Done writes the
 * rotated and possibly mirrored buffer into ImageData, records history when a history manager
 * exists, and changes the host's view status. PhotoRetouching and MultiGridActivity hosts take
 * different branches, and a save-as dialog saves in a background task after checking free storage.
 */
package com.sec.android.mimage.photoretouching.Interface.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.Core.EffectInfo;
import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.Core.MirrorEffect;
import com.sec.android.mimage.photoretouching.Core.RotateEffect;
import com.sec.android.mimage.photoretouching.Gui.BottomIconButtonLayout;
import com.sec.android.mimage.photoretouching.Gui.InputFileName;
import com.sec.android.mimage.photoretouching.Gui.MirrorAnimationView;
import com.sec.android.mimage.photoretouching.Gui.listener.ActionbarButtonsListener;
import com.sec.android.mimage.photoretouching.Gui.listener.DefaultButtonsListener;
import com.sec.android.mimage.photoretouching.Interface.ActionBarManager;
import com.sec.android.mimage.photoretouching.Interface.DialogsManager;
import com.sec.android.mimage.photoretouching.Interface.HelpPopupManager;
import com.sec.android.mimage.photoretouching.Interface.HistoryManager;
import com.sec.android.mimage.photoretouching.Interface.TrayManager;
import com.sec.android.mimage.photoretouching.Interface.ViewButtonsManager;
import com.sec.android.mimage.photoretouching.Interface.ViewFrame;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.multigrid.MultiGridActivity;
import com.sec.android.mimage.photoretouching.util.QuramDrawUtil;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;
import com.sec.android.mimage.photoretouching.ViewStatus;

public class RotateView extends ViewFrame implements ViewFrame.TestInterface, ViewFrame.InitViewCallback {
    /**
     * Stays null when the tray-less constructor is used; both places that add history check it
     * first, so that path keeps no history.
     */
    private HistoryManager mHistoryManager = null;
    /**
     * Created in SaveAsyncTask.onPreExecute and dismissed either in doInBackground when storage is
     * short or in onPostExecute.
     */
    private ProgressDialog mProgressDialog = null;
    private Context mContext = null;
    /**
     * Non-null only while the twist receiver is registered; registering and unregistering both
     * test it, so the receiver is never registered twice.
     */
    private BroadcastReceiver mReceiver = null;
    private ImageData mImageData = null;
    private TrayManager mTrayManager = null;
    private ActionBarManager mActionBarManager = null;
    private DialogsManager mDialogsManager = null;
    private ViewButtonsManager mButtonsManager = null;
    private HelpPopupManager mHelpPopupManager = null;
    /**
     * Built in initView only when image data exists, and rebuilt in setConfigurationChanged. Twist
     * broadcasts and every bottom button other than mirror and return start animations through it.
     */
    private OnFilp3dAnimation mOnFilp3dAnimation = null;
    private Paint mPaint = null;
    private Paint mLinePaint = null;
    /**
     * The most recently built animation. Its running flag blocks bottom-button presses, and
     * onLayout clears that flag.
     */
    private Flip3dAnimation anim = null;
    private PhotoRetouching.NewIntentCallback mNewIntentCallback = null;
    private RotateEffect mRotateEffect = null;
    private MirrorEffect mMirrorEffect = null;
    /**
     * The bitmap ImageData returns as its preview. onLayout refills it from the preview output
     * buffer, and leaving for the adjustment view erases it to transparent.
     */
    private Bitmap mViewBitmap = null;
    /**
     * Set true by the mirror button and false by any other accepted bottom-button press; it
     * decides whether onDraw, OnTouch and doDone also use MirrorEffect.
     */
    private boolean mMirrorMode = false;

    /**
     * Tray-based constructor. The image and its history come from the tray's current entry, so
     * results committed in doDone are added to that history and can be saved through the tray.
     */
    public RotateView(Context context, TrayManager trayManager, ActionBarManager actionbarManager,
            DialogsManager dialogManager, ViewButtonsManager buttonManager) {
        super(context);

        mContext = context;
        mTrayManager = trayManager;
        mActionBarManager = actionbarManager;
        mDialogsManager = dialogManager;
        mButtonsManager = buttonManager;
        setInterface(this);

        mImageData = mTrayManager.getCurrentImageData();
        mHistoryManager = mTrayManager.getCurrentHistoryManager();
        mPaint = new Paint();
        mLinePaint = new Paint();
        // The straighten-line paint is white with alpha 0x80 and one density-independent pixel
        // wide, for example 3 px on a screen with density 3.
        mLinePaint.setColor(0x80ffffff);
        mLinePaint.setStrokeWidth(1.0f * mContext.getResources().getDisplayMetrics().density);

        setViewLayerType(2);

        // Must run after mImageData is assigned. RotateEffect and onLayout both draw into this
        // same bitmap.
        mViewBitmap = mImageData.getPreviewBitmap();
        mRotateEffect = new RotateEffect(mContext, mImageData);
    }

    /**
     * Constructor for hosts without a tray. History and tray are left null, so every step guarded
     * by a null check on either is skipped.
     */
    public RotateView(Context context, ActionBarManager actionbarManager, DialogsManager dialogManager,
            ViewButtonsManager buttonManager, ImageData imageData) {
        super(context);

        mContext = context;
        mTrayManager = null;
        mActionBarManager = actionbarManager;
        mDialogsManager = dialogManager;
        mButtonsManager = buttonManager;
        setInterface(this);

        mImageData = imageData;
        mHistoryManager = null;
        mPaint = new Paint();
        mLinePaint = new Paint();
        mLinePaint.setColor(0x80ffffff);
        mLinePaint.setStrokeWidth(1.0f * mContext.getResources().getDisplayMetrics().density);

        setViewLayerType(2);

        mViewBitmap = mImageData.getPreviewBitmap();
        mRotateEffect = new RotateEffect(mContext, mImageData);
    }

    @Override
    public void initEffect() {
        // Registers the twist receiver, then gives RotateEffect a callback that routes its
        // requests to the action bar, the bottom buttons and view redraws.
        registerReceiverToActivity();
        mRotateEffect.setCallback(new RotateEffect.RotateCallback() {
            @Override
            public void unableDone() {
                mActionBarManager.unableDone();
            }

            @Override
            public void setEnabledWithChildren(boolean enabled) {
                mButtonsManager.setEnabledWithChildren(enabled);

                // Same rule as in onLayout: after a blanket enable, the ROTATE_MIRROR_BUTTON button is
                // switched off again for images where decoration is not enabled.
                for (int i = 0; i < mButtonsManager.getMainBtnList().size(); i++) {
                    LinearLayout v = mButtonsManager.getMainBtnList().get(i);
                    if (v instanceof BottomIconButtonLayout && v.getId() == ViewStatus.SubMode.ROTATE_MIRROR_BUTTON
                            && !mImageData.isEnableDecoration()) {
                        ((BottomIconButtonLayout) v).setEnabledWidthChildren(false);

                        ((android.app.Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String text = QuramUtil.getString(mContext,
                                        R.string.decoration_and_mirror_not_supported_for_images_with_aspect_ratios_wider_than_pd_pd);
                                text = String.format(text, Integer.valueOf(4), Integer.valueOf(1));
                                QuramUtil.showToastShort(mContext, text);
                            }
                        });
                    }
                }
            }

            @Override
            public void setBottomButtonEnabled(boolean enabled) {
                mButtonsManager.setEnabled(enabled);
            }

            @Override
            public void invalidate() {
                invalidateViews();
            }

            @Override
            public boolean actionBarIsEnableDone() {
                return mActionBarManager.isEnabledDone();
            }

            @Override
            public void ableDone() {
                mActionBarManager.ableDone();
            }

            @Override
            public int getImageEditViewWidth() {
                return RotateView.this.getImageEditViewWidth();
            }

            @Override
            public int getImageEditViewHeight() {
                return RotateView.this.getImageEditViewHeight();
            }
        });
    }

    @Override
    public void initView() {
        // Without image data no animation starter is built, so twist broadcasts and turn or flip
        // buttons find nothing to run.
        if (mImageData != null) {
            mOnFilp3dAnimation = new OnFilp3dAnimation() {
                @Override
                public void startAnimation(int animType) {
                    // Turns rotate about Z by 90 (left) or -90 (right) while scaling from 1 to the
                    // fitted scale RotateEffect reports for that angle. Flips rotate 180 degrees
                    // about Y (horizontal, to -180) or X (vertical) at constant scale. The pivot
                    // is the edit view's centre, for example (540, 960) in a 1080x1920 view.
                    switch (animType) {
                        case ViewStatus.SubMode.ROTATE_TURN_LEFT: {
                            int angle = 90;
                            float scale = mRotateEffect.getScaleForFittedImage(angle);
                            anim = new Flip3dAnimation(0, 0, 0, 0, 0, angle, 1, scale, getImageEditViewWidth() / 2,
                                    getImageEditViewHeight() / 2, animType);
                            anim.setDuration(350);
                        }
                            break;
                        case ViewStatus.SubMode.ROTATE_TURN_RIGHT: {
                            int angle = -90;
                            float scale = mRotateEffect.getScaleForFittedImage(angle);
                            anim = new Flip3dAnimation(0, 0, 0, 0, 0, angle, 1, scale, getImageEditViewWidth() / 2,
                                    getImageEditViewHeight() / 2, animType);
                            anim.setDuration(350);
                        }
                            break;
                        case ViewStatus.SubMode.ROTATE_FLIP_HORIZONTAL: {
                            anim = new Flip3dAnimation(0, 0, 0, -180, 0, 0, 1, 1, getImageEditViewWidth() / 2,
                                    getImageEditViewHeight() / 2, animType);
                            anim.setDuration(500);
                        }
                            break;
                        case ViewStatus.SubMode.ROTATE_FLIP_VERTICAL: {
                            anim = new Flip3dAnimation(0, 180, 0, 0, 0, 0, 1, 1, getImageEditViewWidth() / 2,
                                    getImageEditViewHeight() / 2, animType);
                            anim.setDuration(500);
                        }
                            break;
                    }

                    // The overshoot interpolator carries the motion slightly past its end value
                    // before settling. Fill-after keeps the final transform visible until the end
                    // listener hands the edit to RotateEffect.
                    anim.setInterpolator(new OvershootInterpolator());
                    anim.setFillAfter(true);
                    // Attaches the listener that disables controls while running and applies the
                    // real edit when the animation ends.
                    anim.setAnimationListenerCallback();
                    startImageEditViewAnimation(anim);
                }
            };
        }
        // Shows the rotate screen's help popup unless it is suppressed or a popup is already open.
        checkHelpPopup(ViewStatus.ROTATE_VIEW);
    }

    @Override
    public void initButtons() {
        if (mButtonsManager != null) {
            mButtonsManager.setClearSelectedButton();
            mButtonsManager.initBottomButtonWithIcon(getImageEditViewWidth());

            for (int i = 0; i < mButtonsManager.getMainBtnList().size(); i++) {
                View v = (View) mButtonsManager.getMainBtnList().get(i);
                // ROTATE_RETURN_BUTTON acts as back. The ROTATE_MIRROR_BUTTON button gets no listener and is disabled
                // when decoration is not enabled for the image. All other buttons share the
                // default handler.
                if (v.getId() == ViewStatus.SubMode.ROTATE_RETURN_BUTTON) {
                    mButtonsManager.setBtnListener(v.getId(), new DefaultButtonsListener.DefaultTouchInterface() {
                        @Override
                        public void TouchFunction(View v, MotionEvent event) {
                        }

                        @Override
                        public void TouchFunction(View v) {
                            backPressed();
                        }

                        @Override
                        public void GestureLongPress(View v) {
                        }
                    });
                } else if (v.getId() == ViewStatus.SubMode.ROTATE_MIRROR_BUTTON && !mImageData.isEnableDecoration()) {
                    // The mirror button gets no listener when decoration is off for the image, so
                    // a press on it cannot enter mirror mode.
                    mButtonsManager.setBtnListener(v.getId(), false, null);
                    if (v instanceof BottomIconButtonLayout) {
                        ((BottomIconButtonLayout) v).setEnabledWidthChildren(false);

                        ((android.app.Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String text = QuramUtil.getString(mContext,
                                        R.string.decoration_and_mirror_not_supported_for_images_with_aspect_ratios_wider_than_pd_pd);
                                text = String.format(text, Integer.valueOf(4), Integer.valueOf(1));
                                QuramUtil.showToastShort(mContext, text);
                            }
                        });
                    }
                } else {
                    mButtonsManager.setBtnListener(v.getId(), getDefaultTouchInterface(v.getId()));
                }
            }
            if (mButtonsManager.isShowing()) {
                mButtonsManager.hide(false);
            }
        }
    }

    @Override
    public void backPressed() {
        if (mButtonsManager != null) {
            mButtonsManager.hide(true);
        }
        if (mContext instanceof PhotoRetouching) {
            // The bitmap is erased before the view change. This view refills it from the preview
            // buffer the next time its onLayout runs.
            if (mViewBitmap != null)
                mViewBitmap.eraseColor(Color.TRANSPARENT);
            ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.ADJUSTMENT_VIEW);
        } else if (mContext instanceof MultiGridActivity) {
            ((MultiGridActivity) mContext).changeViewStatus(504430592, 0);
        }
    }

    @Override
    public void initActionbar() {
        if (mActionBarManager != null) {
            // The first handler's plain touch goes back like the return button; its other variants
            // do nothing.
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
                    }
            );

            // The button registered with 4 repeats backPressed's navigation inline. Its
            // motion-event variant also destroys any mirror effect, so the plain touch does not
            // release it a second time.
            mActionBarManager.registCustomizedActionBar(4, true, false, new ActionbarButtonsListener.TouchInterface() {
                @Override
                public void TouchFunction(View v, MotionEvent event) {
                    if (mMirrorEffect != null) {
                        mMirrorEffect.destroy();
                    }
                }

                @Override
                public void OnLongFunction(View V) {
                }

                @Override
                public void TouchFunction(View v) {
                    if (mButtonsManager != null) {
                        mButtonsManager.hide(true);
                    }
                    if (mContext instanceof PhotoRetouching) {
                        if (mViewBitmap != null)
                            mViewBitmap.eraseColor(Color.TRANSPARENT);
                        ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.ADJUSTMENT_VIEW);
                    } else if (mContext instanceof MultiGridActivity) {
                        ((MultiGridActivity) mContext).changeViewStatus(504430592, 0);
                    }
                }
            });

            // The button registered with 3 commits the current rotation, and the mirror result
            // when one exists, through doDone.
            mActionBarManager.registCustomizedActionBar(3, false, false, new ActionbarButtonsListener.TouchInterface() {
                        @Override
                        public void TouchFunction(View v) {
                            doDone();
                        }

                        @Override
                        public void OnLongFunction(View V) {
                        }

                        @Override
                        public void TouchFunction(View v, MotionEvent event) {
                        }
                    }
            );

            mActionBarManager.changeDoneCancelLayout();
            mActionBarManager.buttonGone(12);
        }
    }

    protected void doDone() {
        // The rotation is applied to the preview first and copied into ImageData. In mirror mode
        // the mirror result is copied on top, so the history entry below records the combined
        // output.
        RotateEffect.ApplyRotateInfo info = mRotateEffect.applyToPreview();

        mImageData.updatePreviewBuffer(info.getRotatedBuff(), info.getRotatedWidth(), info.getRotatedHeight());
        EffectInfo effectInfo;
        // In mirror mode the EffectInfo carries both effects, and the mirror effect is destroyed
        // right after its buffer has been copied. Otherwise only the rotate effect is recorded.
        if (mMirrorMode) {
            mImageData.updatePreviewBufferForMirror(mMirrorEffect.getApplyMirrorPreviewBuff(), mMirrorEffect.getApplyMirrorWidth(), mMirrorEffect.getApplyMirrorHeight());
            effectInfo = new EffectInfo(mRotateEffect, mMirrorEffect);
            mMirrorEffect.destroy();
        } else {
            effectInfo = new EffectInfo(mRotateEffect);
        }

        // History gets the preview output buffer after every update above, tagged with the effects
        // that produced it.
        if (mHistoryManager != null) {
            mHistoryManager.addHistory(mImageData.getPreviewOutputBuffer(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), effectInfo);
        }
        if(mButtonsManager != null) {
            mButtonsManager.hide(true);
        }
        if (mContext instanceof PhotoRetouching) {
            // Each side is divided by the original-to-preview ratio, and if either result is under
            // 100 the host returns to normal view instead of adjustment. For example, a 400x240
            // preview with ratio 2 gives 200x120 and goes to adjustment, while 400x150 gives a
            // height of 75 and goes to normal view.
            if ((mImageData.getPreviewWidth() / mImageData.getOriginalToPreviewRatio() < 100) || (mImageData.getPreviewHeight() / mImageData.getOriginalToPreviewRatio() < 100)) {
                ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
            } else {
                ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.ADJUSTMENT_VIEW);
            }
            // Textures are reloaded from the updated image data after the view change.
            mImageData.loadTextures(mContext);
        } else if (mContext instanceof MultiGridActivity) {
            // For MultiGridActivity the effects are also applied to the original image, rotation
            // first and then mirror when active, before the image data is handed back to the host.
            mRotateEffect.applyOriginal();
            if (mMirrorMode) {
                mMirrorEffect.applyOriginal();
            }
            ((MultiGridActivity) mContext).changeImageData(mImageData);
            ((MultiGridActivity) mContext).changeViewStatus(504430592, 0);
        }
    }

    @Override
    public void initDialog() {
        // The save-as dialog is registered only when a dialogs manager exists.
        if (mDialogsManager != null) {
            mDialogsManager.init();
            initSaveAsDialog();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (mImageData != null) {
            mRotateEffect.draw(canvas, mViewBitmap, mPaint, mLinePaint);
            mRotateEffect.drawProgress(canvas);
            if (mMirrorMode) {
                mMirrorEffect.draw(canvas, mViewBitmap, mPaint, mLinePaint);
            }
        }
    }

    @Override
    public void initProgressText() {
    }

    @Override
    public void setConfigurationChanged() {
        // Passes the configuration change to every manager; only the tray and the help popup are
        // checked for null first.
        if (mTrayManager != null) {
            mTrayManager.onConfigurationChanged();
        }
        mActionBarManager.onConfigurationChanged();
        mDialogsManager.changeLanguage();
        mButtonsManager.onConfigurationChanged();
        if (mHelpPopupManager != null) {
            mHelpPopupManager.configurationChange();
        }

        // Rebuilds the same animation starter that initView makes, but without the image-data
        // check.
        mOnFilp3dAnimation = new OnFilp3dAnimation() {
            @Override
            public void startAnimation(int animType) {
                switch (animType) {
                    case ViewStatus.SubMode.ROTATE_TURN_LEFT: {
                        int angle = 90;
                        float scale = mRotateEffect.getScaleForFittedImage(angle);
                        anim = new Flip3dAnimation(0, 0, 0, 0, 0, angle, 1, scale, getImageEditViewWidth() / 2,
                                getImageEditViewHeight() / 2, animType);
                        anim.setDuration(350);
                    }
                        break;
                    case ViewStatus.SubMode.ROTATE_TURN_RIGHT: {
                        int angle = -90;
                        float scale = mRotateEffect.getScaleForFittedImage(angle);
                        anim = new Flip3dAnimation(0, 0, 0, 0, 0, angle, 1, scale, getImageEditViewWidth() / 2,
                                getImageEditViewHeight() / 2, animType);
                        anim.setDuration(350);
                    }
                        break;
                    case ViewStatus.SubMode.ROTATE_FLIP_HORIZONTAL: {
                        anim = new Flip3dAnimation(0, 0, 0, -180, 0, 0, 1, 1, getImageEditViewWidth() / 2,
                                getImageEditViewHeight() / 2, animType);
                        anim.setDuration(500);
                    }
                        break;
                    case ViewStatus.SubMode.ROTATE_FLIP_VERTICAL: {
                        anim = new Flip3dAnimation(0, 180, 0, 0, 0, 0, 1, 1, getImageEditViewWidth() / 2,
                                getImageEditViewHeight() / 2, animType);
                        anim.setDuration(500);
                    }
                        break;
                }
                anim.setInterpolator(new OvershootInterpolator());
                anim.setFillAfter(true);
                anim.setAnimationListenerCallback();
                startImageEditViewAnimation(anim);
            }
        };

        // Straightening and the action-bar buttons are re-enabled here, since an animation start
        // disables both.
        mRotateEffect.setStraightenEnable(true);
        mActionBarManager.enableButtons();

    }

    @Override
    public boolean OnTouch(View v, MotionEvent event) {
        if (mMirrorMode) {
            mMirrorEffect.touch(event);
        } else {
            QuramDrawUtil.transformVirtualPreviewCoordinate(event, mImageData.getSupMatrixBasedOnViewTransform());
            mRotateEffect.touch(event, mViewBitmap);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // The receiver is removed before the effects are destroyed, so no twist broadcast can
        // start an animation on a destroyed effect.
        unregisterReceiverFromActivity();

        mRotateEffect.destroy();

        mPaint = null;
        mActionBarManager.changeOtherButtonLayout();

        if(mMirrorEffect != null)
            mMirrorEffect.destroy();

        // Only the reference is dropped; the bitmap itself is not recycled here.
        if(mViewBitmap != null)
            mViewBitmap = null;
    }

    @Override
    public void newIntent(PhotoRetouching.NewIntentCallback callback) {
        mNewIntentCallback = callback;
        if (mActionBarManager.isEnabledSave()) {
            mDialogsManager.showDialog(R.id.photoeditor_menu_saveas);
        } else {
            if (mNewIntentCallback != null) {
                mTrayManager.deleteCurrentButton();
                mNewIntentCallback.getImage();
                mNewIntentCallback = null;
            }
            ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
        }
    }

    @Override
    public boolean onFrameKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (mActionBarManager != null) {
                    mActionBarManager.onEnter();
                }
                if (mButtonsManager != null) {
                    mButtonsManager.onkey_main_Enter();
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                backPressed();
                break;
        }

        return true;
    }

    @Override
    public void initSubView() {
    }

    @Override
    public void initTrayLayout() {
        // Only a tray-based view has a tray to lay out.
        if (mTrayManager != null) {
            mTrayManager.init(false, null, null);
        }
    }

    @Override
    public void changeImage(int trayButtonIdx) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onOptionsItemSelected(int viewId) {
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
    public void onLayout() {
        mButtonsManager.setViewWidth(getImageEditViewWidth());

        mActionBarManager.changeLayoutSize(getImageEditViewWidth());
        mImageData.setViewSize(getImageEditViewWidth(), getImageEditViewHeight());

        QuramUtil.LogI("rotateview onLayout");

        mRotateEffect.onLayoutRotateEffect(mImageData.getViewWidth(), mImageData.getViewHeight(), mImageData.getOriginalWidth(), mImageData.getOriginalHeight(),
                mImageData.getPreviewWidth(), mImageData.getPreviewHeight());

        // Stride and row count are both taken from the preview size, so the whole preview is
        // copied row by row. The bitmap must be at least preview width by preview height.
        mViewBitmap.setPixels(mImageData.getPreviewOutputBuffer(), 0, mImageData.getPreviewWidth(), 0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());

        mRotateEffect.onConfigurationChanged(mViewBitmap);

        if (mMirrorEffect != null) {
            mMirrorEffect.changeLayoutSize(mRotateEffect.getCanvasRoi());
        }

        // Enables every button, then disables the ROTATE_MIRROR_BUTTON button again when decoration is not
        // enabled for this image. The toast passes 4 and 1 into the message's two placeholders.
        mButtonsManager.setEnabledWithChildren(true);

        for (int i = 0; i < mButtonsManager.getMainBtnList().size(); i++) {
            LinearLayout v = mButtonsManager.getMainBtnList().get(i);
            if (v instanceof BottomIconButtonLayout && v.getId() == ViewStatus.SubMode.ROTATE_MIRROR_BUTTON && !mImageData.isEnableDecoration()) {
                ((BottomIconButtonLayout) v).setEnabledWidthChildren(false);

                ((android.app.Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String text = QuramUtil.getString(mContext,
                                R.string.decoration_and_mirror_not_supported_for_images_with_aspect_ratios_wider_than_pd_pd);
                        text = String.format(text, Integer.valueOf(4), Integer.valueOf(1));
                        QuramUtil.showToastShort(mContext, text);
                    }
                });
            }
        }
        // Clears the running flag so bottom buttons accept presses again after a relayout, even if
        // the animation's end callback has not run.
        if (anim != null)
            anim.releaseAnimation();
    }

    @Override
    public void refreshView() {
    }

    /**
     * The single entry point for turn and flip animations; animType is the ROTATE_TURN or
     * ROTATE_FLIP sub-mode id.
     */
    interface OnFilp3dAnimation {
        void startAnimation(int animType);
    }

    /**
     * Rotates the edit view in 3D about X, Y and Z and scales it, each interpolated from its start
     * to its end value, around a fixed centre. Its listener locks the controls while it runs and
     * applies the matching RotateEffect operation when it ends, so the edit is committed only
     * after the visual motion.
     */
    public class Flip3dAnimation extends Animation {
        private final float mFromDegreesX;
        private final float mToDegreesX;
        private final float mFromDegreesY;
        private final float mToDegreesY;
        private final float mFromDegreesZ;
        private final float mToDegreesZ;
        private final float mFromScale;
        private final float mToScale;
        private final float mCenterX;
        private final float mCenterY;
        /**
         * Created in initialize, which runs before applyTransformation.
         */
        private Camera mCamera;
        private int mAnimType = 0;
        /**
         * Read by the bottom-button handler to ignore presses while an animation runs.
         */
        private boolean mIsAnimate = false;

        public Flip3dAnimation(float fromDegreesX, float toDegreesX, float fromDegreesY, float toDegreesY,
                float fromDegreesZ, float toDegreesZ, float fromScale, float toScale, float centerX, float centerY,
                int animType) {
            this.mFromDegreesX = fromDegreesX;
            this.mFromDegreesY = fromDegreesY;
            this.mFromDegreesZ = fromDegreesZ;
            this.mToDegreesX = toDegreesX;
            this.mToDegreesY = toDegreesY;
            this.mToDegreesZ = toDegreesZ;
            this.mFromScale = fromScale;
            this.mToScale = toScale;
            this.mCenterX = centerX;
            this.mCenterY = centerY;
            this.mAnimType = animType;
        }

        public boolean getIsAnimate() {
            return mIsAnimate;
        }

        public void releaseAnimation() {
            this.mIsAnimate = false;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            mCamera = new Camera();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear interpolation per value: at interpolatedTime 0.5 a 0-to-90 turn sits at 45
            // degrees and a 1-to-1.3 scale at 1.15. The overshoot interpolator can push the time
            // past 1, so the angle briefly exceeds its target.
            final float degreesX = mFromDegreesX + (mToDegreesX - mFromDegreesX) * interpolatedTime;
            final float degreesY = mFromDegreesY + (mToDegreesY - mFromDegreesY) * interpolatedTime;
            final float degreesZ = mFromDegreesZ + (mToDegreesZ - mFromDegreesZ) * interpolatedTime;
            final float scale = mFromScale + (mToScale - mFromScale) * interpolatedTime;

            final Matrix m = t.getMatrix();

            // Saving and restoring leaves the camera unrotated between frames, so each frame's
            // rotation is absolute, not added to the last.
            mCamera.save();
            mCamera.rotate(degreesX, degreesY, degreesZ);
            mCamera.getMatrix(m);
            mCamera.restore();

            // The pre-translate moves the centre to the origin before the camera rotation, then
            // scale and translate act after it, so both pivot on the centre. With centre (540,
            // 960) that point goes to (0, 0), stays there through rotation and scale, and returns
            // to (540, 960).
            m.preTranslate(-mCenterX, -mCenterY);
            m.postScale(scale, scale);
            m.postTranslate(mCenterX, mCenterY);
        }

        public void setAnimationListenerCallback() {
            this.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Action-bar buttons, bottom buttons and straightening are locked while the
                    // view is moving.
                    mActionBarManager.disableButtons();
                    mButtonsManager.setEnabled(false);
                    mRotateEffect.setStraightenEnable(false);
                    mIsAnimate = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Controls are unlocked first, then the edit matching the animation type is
                    // applied. A turn passes mToScale, the fitted scale computed when the
                    // animation was built, so the stored result matches the last frame.
                    mButtonsManager.setEnabled(true);
                    mActionBarManager.enableButtons();
                    mRotateEffect.setStraightenEnable(true);
                    mIsAnimate = false;
                    switch (mAnimType) {
                        case ViewStatus.SubMode.ROTATE_TURN_LEFT:
                            mRotateEffect.turnLeft(mToScale);
                            break;
                        case ViewStatus.SubMode.ROTATE_TURN_RIGHT:
                            mRotateEffect.turnRight(mToScale);
                            break;
                        case ViewStatus.SubMode.ROTATE_FLIP_HORIZONTAL:
                            mRotateEffect.flipHorizontal();
                            break;
                        case ViewStatus.SubMode.ROTATE_FLIP_VERTICAL:
                            mRotateEffect.flipVertical();
                            break;
                    }
                    // Straighten lines are rebuilt for the new orientation, and done/cancel state
                    // is updated for this operation.
                    mRotateEffect.makeStraightenLines();
                    mRotateEffect.changeDoneCancelStatus(mAnimType);

                    // With the edit now drawn by RotateEffect, the filled-after view animation is
                    // replaced by null and the view is redrawn.
                    startImageEditViewAnimation(null);
                    invalidateViews();
                }
            });
        }
    }

    public DefaultButtonsListener.DefaultTouchInterface getDefaultTouchInterface(final int viewId) {
        // Presses are ignored while an animation runs. Each accepted press destroys any mirror
        // effect and clears the selection before choosing a branch.
        return new DefaultButtonsListener.DefaultTouchInterface() {
            @Override
            public void TouchFunction(View v) {
                if (anim == null || (anim != null && !anim.getIsAnimate())) {
                    if (mMirrorEffect != null) {
                        mMirrorEffect.destroy();
                    }
                    mMirrorEffect = null;
                    mButtonsManager.setClearSelectedButton();

                    // The mirror button selects itself, enters mirror mode and builds a new
                    // MirrorEffect from the current rotation applied to the preview.
                    if (v.getId() == ViewStatus.SubMode.ROTATE_MIRROR_BUTTON) {
                        checkHelpPopup(ViewStatus.SubMode.ROTATE_MIRROR_BUTTON);
                        mButtonsManager.setSelectedButton(v, true);
                        mMirrorMode = true;
                        RotateEffect.ApplyRotateInfo info = mRotateEffect.applyToPreview();

                        // These are the rotated preview's dimensions; the mirror animation below
                        // uses them as the buffer's size and row stride.
                        int mirrorBufferWidth = info.getRotatedWidth();
                        int mirrorBufferHeight = info.getRotatedHeight();

                        mMirrorEffect = new MirrorEffect(mContext, mImageData);
                        mMirrorEffect.init(info, new MirrorEffect.MirrorCallback() {
                            @Override
                            public void unableDone() {
                                mActionBarManager.unableDone();
                            }

                            @Override
                            public void ableDoneWithThread() {
                                ((android.app.Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mActionBarManager.ableDone();
                                    }
                                });
                            }

                            @Override
                            public void setEnabledWithChildren(boolean enabled) {
                                mButtonsManager.setEnabledWithChildren(enabled);

                                for (int i = 0; i < mButtonsManager.getMainBtnList().size(); i++) {
                                    LinearLayout v = mButtonsManager.getMainBtnList().get(i);
                                    if (v instanceof BottomIconButtonLayout
                                            && v.getId() == ViewStatus.SubMode.ROTATE_MIRROR_BUTTON
                                            && !mImageData.isEnableDecoration()) {
                                        ((BottomIconButtonLayout) v).setEnabledWidthChildren(false);

                                        ((android.app.Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                String text = QuramUtil.getString(
                                                        mContext,
                                                        R.string.decoration_and_mirror_not_supported_for_images_with_aspect_ratios_wider_than_pd_pd);
                                                text = String.format(text, Integer.valueOf(4), Integer.valueOf(1));
                                                QuramUtil.showToastShort(mContext, text);
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void setBottomButtonEnabled(boolean enabled) {
                                mButtonsManager.setEnabled(enabled);
                            }

                            @Override
                            public void invalidate() {
                                invalidateViews();
                            }

                            @Override
                            public void invalidateThread() {
                                invalidateViewsWithThread();
                            }

                            @Override
                            public boolean actionBarIsEnableDone() {
                                return mActionBarManager.isEnabledDone();
                            }

                            @Override
                            public void ableDone() {
                                mActionBarManager.ableDone();
                            }

                            @Override
                            public int getImageEditViewWidth() {
                                return RotateView.this.getImageEditViewWidth();
                            }

                            @Override
                            public int getImageEditViewHeight() {
                                return RotateView.this.getImageEditViewHeight();
                            }

                            @Override
                            public void setViewLayerType(int viewLayoutType) {
                                RotateView.this.setViewLayerType(viewLayoutType);
                            }

                            @Override
                            public void startMirrorRotateAnimation(int duration, int mirrorSide,
                                                                   RectF virtualMirrorRoi, int[] buffer, MirrorAnimationView.MirrorAnimationViewCallback callback) {
                                RectF virtualDrawRoi = mRotateEffect.getDrawRoi();
                                Matrix m = mImageData.getViewTransformMatrix();

                                RectF drawRoi = new RectF();
                                m.mapRect(drawRoi, virtualDrawRoi);
                                RectF viewRoi = new RectF(0, 0, mImageData.getViewWidth(), mImageData.getViewHeight());
                                m.mapRect(viewRoi);

                                // A zero view size would break the aspect comparison, so the
                                // method returns before starting any animation or passing on the
                                // callback.
                                float previewRatio = ((float) mirrorBufferWidth) / mirrorBufferHeight;

                                if (mImageData.getViewWidth() == 0 || mImageData.getViewHeight() == 0) {
                                    return;
                                }

                                float scale = 1;
                                // The limiting side sets the scale. For a 1080x1920 view (ratio
                                // 0.5625) and a 300x400 buffer (0.75) the view is narrower, so
                                // scale is the mapped view width over 300, which is 3.6 when the
                                // view transform leaves the width at 1080.
                                if (((float) mImageData.getViewWidth()) / mImageData.getViewHeight() > previewRatio) {
                                    // view is wider than the buffer
                                    scale = viewRoi.height() / mirrorBufferHeight;
                                } else {
                                    // view is taller than the buffer
                                    scale = viewRoi.width() / mirrorBufferWidth;
                                }

                                Matrix scaleMatrix = new Matrix();
                                scaleMatrix.setScale(scale, scale);
                                RectF mirrorRoi = new RectF();
                                scaleMatrix.mapRect(mirrorRoi, virtualMirrorRoi);

                                // Sizes are truncated to whole pixels, so a region 100.7 wide
                                // becomes a 100-pixel bitmap.
                                int width = (int) mirrorRoi.width();
                                int height = (int) mirrorRoi.height();
                                Bitmap previewBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(previewBitmap);
                                canvas.save();
                                // Index of the region's top-left pixel in the row-major buffer:
                                // top 10 and left 20 in a 300-wide buffer give 10 * 300 + 20 =
                                // 3020.
                                int offset = (int) (virtualMirrorRoi.top * mirrorBufferWidth + virtualMirrorRoi.left);
                                canvas.concat(scaleMatrix);
                                // The region is read in buffer units with the buffer width as
                                // stride, and the concatenated scale enlarges it to fill the
                                // bitmap.
                                canvas.drawBitmap(buffer, offset, mirrorBufferWidth, 0, 0, (int) virtualMirrorRoi.width(), (int) virtualMirrorRoi.height(), true, null);
                                canvas.restore();

                                startMirrorAnimation(duration, previewBitmap, mirrorSide, mirrorRoi,
                                        new RectF(drawRoi), callback);
                            }

                            @Override
                            public void changeMirrorButtonTOUndoButton() {
                                // v here is the pressed mirror button from the enclosing
                                // TouchFunction; its selected state is cleared.
                                mButtonsManager.setSelectedButton(v, false);
                            }

                        }); // end mirror
                    } else {
                        // Any other bottom button leaves mirror mode and starts an animation keyed
                        // by its own id, so those ids must match the turn and flip sub-mode values
                        // the starter switches on.
                        mMirrorMode = false;
                        mOnFilp3dAnimation.startAnimation(v.getId());
                    }
                }
            }

            @Override
            public void TouchFunction(View v, MotionEvent event) {
            }

            @Override
            public void GestureLongPress(View v) {
            }
        };
    }

    private void checkHelpPopup(int mode) {
        // The popup shows only when it is not suppressed for this mode and none is open; the close
        // callback nulls the manager, which allows the next popup.
        if (HelpPopupManager.isDoNotShowPopup(mContext, mode) == false && mHelpPopupManager == null) {
            initHelpPopup(mode);
            mHelpPopupManager.showCurrentModeHelpPopup();
        }
    }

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
     * Registers once, and only with a PhotoRetouching host. Twist right maps to the same type as
     * the ROTATE_TURN_RIGHT button and twist left to ROTATE_TURN_LEFT. Nothing happens until an animation starter
     * has been built.
     */
    private void registerReceiverToActivity() {
        if (mReceiver == null) {
            IntentFilter theFilter = new IntentFilter();
            theFilter.addAction("android.intent.action.TWIST_RIGHT");
            theFilter.addAction("android.intent.action.TWIST_LEFT");
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Each action has its own check; before the animation starter exists both do
                    // nothing.
                    if (intent.getAction().equals("android.intent.action.TWIST_RIGHT")) {
                        if (mOnFilp3dAnimation != null) {
                            mOnFilp3dAnimation.startAnimation(ViewStatus.SubMode.ROTATE_TURN_RIGHT);
                        }
                    }
                    if (intent.getAction().equals("android.intent.action.TWIST_LEFT")) {
                        if (mOnFilp3dAnimation != null) {
                            mOnFilp3dAnimation.startAnimation(ViewStatus.SubMode.ROTATE_TURN_LEFT);
                        }
                    }
                }
            };
            if (mContext instanceof PhotoRetouching) {
                ((PhotoRetouching) mContext).registerReceiver(mReceiver, theFilter);
            }
        }
    }

    private void unregisterReceiverFromActivity() {
        // Only a receiver that was registered with a PhotoRetouching host is removed. The field is
        // nulled so a later initEffect can register again.
        if (mReceiver != null && mContext instanceof PhotoRetouching) {
            ((PhotoRetouching) mContext).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Saves in the background: a non-cancellable progress dialog appears first, the free-storage
     * check and save run off the UI thread, and the result toast, any pending new-intent callback
     * and the return to normal view follow on the UI thread.
     */
    private class SaveAsyncTask extends AsyncTask<String, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the write visible
         * to the later step.
         */
        private boolean mSaved = false;

        public SaveAsyncTask() {
        }

        @Override
        protected Void doInBackground(String... params) {
            String fileName = null;
            if (params.length > 0) {
                fileName = params[0];
            }

            { // check memory
                long available_memsize = QuramUtil.getAvailableExternalMemorySize();
                // Below the threshold nothing is saved and mSaved stays false, so onPostExecute
                // shows the not-enough-memory toast and returns early.
                if (available_memsize < 10485760L) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    QuramUtil.LogD("memory size = " + available_memsize + " %");
                } else {
                    mSaved = true;
                    if (mHistoryManager != null) {
                        // save original bitmap to history manager for backup.
                        mHistoryManager.addHistory(mImageData.getOriginalInputData(), mImageData.getOriginalWidth(), mImageData.getOriginalHeight());
                    }

                    if (mTrayManager != null) {

                        String filePath;
                        // The folder comes from the image's path, or from the path resolved from
                        // its Uri when the path is null.
                        if (mImageData.getPath() == null) {
                            String tempPath = QuramUtil.getPath(mContext, mImageData.getUri());
                            filePath = QuramUtil.getFilePath(tempPath);
                        } else {
                            filePath = QuramUtil.getFilePath(mImageData.getPath());
                        }

                        if (fileName == null) {
                            // Without a name from the dialog, getSimpleDate supplies one.
                            fileName = QuramUtil.getSimpleDate();
                        }
                        mTrayManager.saveCurrentImage(filePath, fileName);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(QuramUtil.getString(mContext, R.string.processing));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (!mSaved) {
                QuramUtil.showToast(mContext, R.string.alert_dialog_not_enough_mem_unable_save_file);
                return;
            }

            if (mImageData != null) {
                // The toast names the image's private folder for personal-page images and a fixed
                // folder name otherwise, including when there is no image data.
                if (mImageData.isPersonalPage() == false) {
                    String text = String.format(mContext.getResources().getString(R.string.Image_saved_in_ps), "DCIM/Photo editor");
                    QuramUtil.showToastShort(mContext, text);
                } else {
                    String privateFolder = mImageData.getPrivateSaveFolder();
                    String text = String.format(mContext.getResources().getString(R.string.Image_saved_in_ps), privateFolder);
                    QuramUtil.showToastShort(mContext, text);
                }
            } else {
                String text = String.format(mContext.getResources().getString(R.string.Image_saved_in_ps), "DCIM/Photo editor");
                QuramUtil.showToastShort(mContext, text);
            }
            // A pending new-intent request runs only after a save passes the storage check; the
            // callback is cleared so it runs once.
            if (mNewIntentCallback != null) {
                mTrayManager.deleteCurrentButton();
                mNewIntentCallback.getImage();
                mNewIntentCallback = null;
            }
            ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
        }
    }

    private void initSaveAsDialog() {
        // The name field is pre-filled from the path's file name, falling back to the Uri's
        // resolved path only when a path exists but yields no name. With no path the field starts
        // with no name.
        String fileName = null;
        String path = mImageData.getPath();
        if (path != null) {
            fileName = QuramUtil.getFileName(path);
            if (fileName == null) {
                fileName = QuramUtil.getFileName(QuramUtil.getPath(mContext, mImageData.getUri()));
            }
        }

        mDialogsManager.registDialog(4096, R.id.photoeditor_menu_saveas, R.string.studio_save_as,
                false, null, android.R.style.Theme_DeviceDefault_Dialog);
        mDialogsManager.registButtons();
        mDialogsManager.addDialogButton(1536, 0, 0, fileName, null, null);
        // The positive button's click listener is replaced when the dialog is shown, which stops
        // AlertDialog from closing it automatically; this only happens when a tray exists.
        mDialogsManager.setPositiveButton(R.string.yes, new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                if (mTrayManager != null) {
                    Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InputFileName eView = (InputFileName) ((Dialog) dialog)
                                    .findViewById(R.id.filename_edit);
                            InputMethodManager imm = (InputMethodManager) mContext
                                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
                            if (eView != null) {
                                imm.hideSoftInputFromWindow(eView.getWindowToken(), 0);
                                String fileName = eView.getText().toString();
                                if (fileName != null) {
                                    // Existence is checked in QuramUtil.SAVE_DIR. An empty or
                                    // existing name shows a toast, keeps the dialog open and still
                                    // runs any pending new-intent callback.
                                    File saveFile = new File(QuramUtil.SAVE_DIR, fileName);
                                    if (fileName == null || fileName.length() <= 0) {
                                        QuramUtil.showToast(mContext, R.string.alert_dialog_enter_filename);
                                        if (mNewIntentCallback != null) {
                                            mTrayManager.deleteCurrentButton();
                                            mNewIntentCallback.getImage();
                                            mNewIntentCallback = null;
                                        }
                                    } else if (saveFile.exists() == true) {
                                        QuramUtil.showToast(mContext,
                                                R.string.alert_dialog_file_name_already_exists);
                                        if (mNewIntentCallback != null) {
                                            mTrayManager.deleteCurrentButton();
                                            mNewIntentCallback.getImage();
                                            mNewIntentCallback = null;
                                        }
                                    } else {
                                        // Only a fresh, non-empty name starts the save task; the
                                        // dialog is cancelled after the task is started.
                                        SaveAsyncTask task = new SaveAsyncTask();
                                        task.execute(fileName);
                                        dialog.cancel();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
        mDialogsManager.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel runs any pending new-intent request once and returns the host to normal
                // view without saving.
                if (mNewIntentCallback != null) {
                    mTrayManager.deleteCurrentButton();
                    mNewIntentCallback.getImage();
                    mNewIntentCallback = null;
                }
                ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
            }
        });
        mDialogsManager.finishRegistingButtons();
    }
}
