/*
 * Runs a photo-editing screen. The constructor reads the launching intent, resolves an image path,
 * starts decoding it into ImageData through the background thread manager, and builds the dialog,
 * action bar, bottom UI and state managers around that data. Decode callbacks then drive the UI: a
 * failure shows a toast and finishes the activity, while completion reveals the screen, picks a
 * starting state and hands over to StateManager. Lifecycle, surface, key, menu and back events are
 * passed on mostly to StateManager, and executor requests open modes once the preview has decoded.
 * onDestroy marks the instance as exiting, releases the managers, and clears the context and GL
 * context one second later.
 */
package com.sec.android.mimage.spe.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.samsung.android.sdk.bixby.BixbyApi;
import com.sec.android.mimage.photoretouching.AboutPhotoEditorActivity;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.SPEActivity;
import com.sec.android.mimage.photoretouching.multigrid.util.CollageConstants;
import com.sec.android.mimage.spe.ui.BottomUIManager;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.ui.GLPreview;
import com.sec.android.mimage.spe.util.Constants;
import com.sec.android.mimage.spe.util.Utils;

/**
 * One instance serves one GL context. The constructor registers itself on that context, so GL
 * callbacks reach it through the context.
 */
public class AppManager {
    private static final String TAG = "SPE_AppManager";

    /**
     * The activity itself; it is cast to Activity or SPEActivity throughout. onDestroy sets it to
     * null one second after teardown, so callbacks that may run late check it for null first.
     */
    private Context mContext;
    private GLContext mGLContext;
    private Intent mIntent;

    private DialogManager mDialogManager;
    private ActionBarManager mActionBarManager;
    private BottomUIManager mBottomUIManager;
    private BGThreadManager mBGThreadManager;
    private StateManager mStateManager;
    private ImageData mImageData;

    /**
     * Set only in onDestroy. It ends the 25 ms retry loop in onDecodeFinished that waits for the
     * GL surface to get a size.
     */
    private boolean mIsExiting = false;
    /**
     * True only when the intent's "service" extra equals "collage_service". In that case a
     * rotate-only edit is saved as a new image instead of taking the EXIF-update path.
     */
    private boolean mIsCollage = false;
    /**
     * Holds whether either Ctrl key is down. onKeyDown sets it and onKeyUp clears it; it gates
     * scroll-to-zoom and Ctrl+D delete.
     */
    private boolean isPressCtrl = false;
    /**
     * Set together with mIsCollage. It is passed to the exit dialog and picks "apply" over "save"
     * as the save title when the language changes.
     */
    private boolean mApplyShown = false;

    public AppManager(GLContext glContext) {
        mGLContext = glContext;
        // Registration comes first so the GL context can call back into this manager once decoding
        // starts below.
        mGLContext.setAppManager(this);
        mContext = mGLContext.getContext();

        mDialogManager = new DialogManager(mContext);
        mActionBarManager = new ActionBarManager(mContext);
        mActionBarManager.setActionBarListener(mActionBarListener);
        mBottomUIManager = new BottomUIManager(mContext, this);

        // The intent is kept because onDecodeFinished reads its "service" extra again to choose
        // the starting state.
        mIntent = ((Activity)mContext).getIntent();

        mBGThreadManager = new BGThreadManager(mContext, this);

        String service = mIntent.getStringExtra("service");
        // The path is resolved in order: first the "filepath" extra read as a Uri, then the intent
        // data. For a collage launch, the "filepath" extra read as a plain string overrides both.
        String imagePath = Utils.getRealPathFromURI(
                (Uri)((Activity)mContext).getIntent().getParcelableExtra("filepath"), mContext);
        if (imagePath == null){
            imagePath = Utils.getRealPathFromURI(((Activity)mContext).getIntent().getData(), mContext);
        }

        if (service != null && service.equals("collage_service")) {
            mIsCollage = true;
            mApplyShown = true;
            imagePath = mIntent.getStringExtra("filepath");
        }

        // ImageData is built and decoding starts even when the path is null; that case is finished
        // only at the end of the constructor.
        mImageData = new ImageData(imagePath, mContext, this);
        mImageData.decode(mBGThreadManager);
        if (imagePath != null){
            Utils.getDateTakenFromFilePath(mContext, imagePath);
            Utils.getFavoriteFromFilePath(mContext, imagePath);
            // A ratio above -1.0 marks the image as ultra-wide, so a returned -1.0 leaves the flag
            // false. The same ratio is stored as the zoom ratio in either case.
            float ratio = Utils.isShowShapeCorrectionMenu(imagePath);
            mImageData.setUltraWideImage(ratio > -1.0f);
            mImageData.setZoomRatioDC(ratio);
        }

        // A null menu is set here because the options menu does not exist yet. setMenu replaces it
        // later with the real one.
        mActionBarManager.setMenu(null, this);

        // StateManager needs ImageData, so it is built after decoding starts. If a preview buffer
        // already exists by then, it is pushed to StateManager at once.
        mStateManager = new StateManager(mGLContext, this, mDialogManager, mActionBarManager, mBottomUIManager, mImageData);
        if (mImageData.getPreviewBuffer() != null) {
        	mStateManager.onPreviewUpdated();
        }

        // Clip-info changes are reported straight to StateManager.
        mImageData.getClipInfo().setListener(mStateManager);

        // The progress dialog stays up until the final branch of onDecodeFinished cancels it.
        mDialogManager.makeProgressDialog(mContext, imagePath);
        mActionBarManager.setIsInCollage(mIsCollage);

        // Finishing only after every field is set keeps the lifecycle callbacks, which run while
        // the activity finishes, from meeting unset managers.
        if (imagePath == null){
            ((Activity)mContext).finish();
        }
    }

    /**
     * Must run once the activity's views exist. The bottom UI is initialised before the state UI.
     */
    public void onUiCreated() {
        mBottomUIManager.initUI();
        mStateManager.initUI();
    }

    /**
     * Action bar clicks are sent into onMenuClicked, so they share one dispatch with the keyboard
     * menu key.
     */
    private ActionBarManager.ActionBarListener mActionBarListener = new ActionBarManager.ActionBarListener() {
        @Override
        public void onMenuClicked(int itemId) {
            AppManager.this.onMenuClicked(itemId);
        }
    };

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mStateManager != null) {
            mStateManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onStateClick(int itemId) {
        mStateManager.onStateClick(itemId);
    }

    /**
     * May be called off the UI thread, so all UI work is posted. Code 1 shows the "image too
     * small" toast, code 123 shows no toast, and any other code shows "file type not supported".
     * After that the activity is finished.
     */
    public void onDecodeFailed(final int code) {
        if (mContext == null) {
            return;
        }
        // onDecodeFinished clears this flag again.
        Utils.is_decode_fail = true;
        Log.e(TAG, "onDecodeFailed()");
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The toast is built for every code, including 123, so that the watcher thread
                // below can hold a final reference to it.
                final Toast failedToast;
                if (code == 1) {
                    failedToast = Toast.makeText(mContext, R.string.cant_edit_image_image_too_small, Toast.LENGTH_SHORT);
                } else {
                    failedToast = Toast.makeText(mContext, R.string.this_file_type_is_not_supported, Toast.LENGTH_SHORT);
                }
                // For code 123 the kill-later flag ends false and no watcher starts. Every other
                // code sets the flag to true, and the watcher thread clears it once the toast has
                // gone.
                if (code != 123) {
                    failedToast.show();
                }
                if (code == 123) {
                    com.sec.android.mimage.photoretouching.lpe.util.Utils.sIsProcessNeededToKillLater = false;
                } else {
                    com.sec.android.mimage.photoretouching.lpe.util.Utils.sIsProcessNeededToKillLater = true;
                }
                ((Activity)mContext).finish();
                if (code != 123) {
                    // Make isProcessNeededToKillLater false after showing toast message
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "onDecodeFailed Thread start");
                            long time = System.currentTimeMillis();
                            Log.e(TAG, "failedToast.getView().isShown() is " + failedToast.getView().isShown());
                            // The watcher first polls every 10 ms, for up to 500 ms, until the
                            // toast view is shown. Then it polls, for up to 2000 ms, while the
                            // view stays shown. If the toast never appears, the first loop ends
                            // after about 500 ms and the second loop exits at once.
                            while (!failedToast.getView().isShown() && System.currentTimeMillis() - time < 500) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                Log.e(TAG, "onDecodeFailed Thread while case 1");
                            }

                            // The timer restarts so the 2000 ms limit is counted from when the
                            // toast appeared.
                            time = System.currentTimeMillis();
                            while (failedToast.getView().isShown() && System.currentTimeMillis() - time < 2000) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                Log.e(TAG, "onDecodeFailed Thread while case 2");
                            }
                            if (com.sec.android.mimage.photoretouching.lpe.util.Utils.sIsProcessNeededToKillLater) {
                                com.sec.android.mimage.photoretouching.lpe.util.Utils.sIsProcessNeededToKillLater = false;
                            }
                            Log.e(TAG, "onDecodeFailed Thread end:" + (System.currentTimeMillis() - time));
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Runs one of three branches and may call itself again. (1) If a dummy decode is needed, the
     * dummy image shows the preview bitmap and the method runs again 200 ms later. (2) While the
     * GL surface has zero width or height, the GL view is made visible and the method is retried
     * every 25 ms. (3) Otherwise, final setup runs.
     */
    public void onDecodeFinished() {
        Utils.is_decode_fail = false;
        Log.e(TAG, "onDecodeFinished()");
        if(Utils.isDummyNeededToDecode) {
            // The flag is cleared before the retry is posted, so the run 200 ms later falls
            // through to the surface check or to final setup.
            Utils.isDummyNeededToDecode = false;

            if (mBGThreadManager != null) {
                mBGThreadManager.runOnUiThread(new Runnable() {
                    public void run() {
                        ImageView dummyImage = (ImageView)((Activity)mContext).findViewById(R.id.dummyView);
                        if (dummyImage != null) {
                            dummyImage.setVisibility(View.VISIBLE);
                        }
                        ((SPEActivity)mContext).applyDummyBitmap(getDummyBitmap());

                        // This Handler is created inside a UI-thread runnable, so the retry also
                        // runs on the UI thread.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                onDecodeFinished();
                            }
                        }, 200);
                    }
                });
            }
        } else if (mGLContext != null && (mGLContext.getSurfaceWidth() == 0 || mGLContext.getSurfaceHeight() == 0)) {
            // Without this check, a screen being destroyed would keep reposting the 25 ms retry
            // while its surface stays unsized.
            if (!mIsExiting) {
                if (mBGThreadManager != null) {
                    mBGThreadManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mGLContext.setVisibility(View.VISIBLE);
                        }
                    });
                }

                // The retry is posted on the GL view, so it comes back on the UI thread.
                mGLContext.postDelayed(new Runnable() {
                    public void run() {
                        onDecodeFinished();
                    }
                }, 25);
            }
        } else {
            if (mBGThreadManager != null) {
                // Releasing the original is scheduled with a 250 ms delay, which is handed to the
                // thread manager.
                mBGThreadManager.releaseOriginalAfter(250);

                mBGThreadManager.runOnUiThread(new Runnable() {
                    public void run() {
                        if (mContext != null) {
                            // 100 ms after this runs, the first adjustment animation starts. 50 ms
                            // after that, the dummy view is hidden, so the dummy covers the GL
                            // view for about 150 ms.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    ImageView dummyImage = (ImageView)((Activity)mContext).findViewById(R.id.dummyView);
                                    if (dummyImage != null){
                                        if (mStateManager != null) {
                                            mStateManager.getAdjustment().runFirstAnimation();
                                        }
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                dummyImage.setVisibility(View.GONE);
                                            }
                                        }, 50);
                                    }
                                }
                            }, 100);
                        }
                        if (mDialogManager != null) {
                            mDialogManager.cancelProgressDialog();
                        }
                        showActionbarOnDecodeFinish();
                        if (mIntent != null) {
                            String service = mIntent.getStringExtra("service");
                            if(mStateManager != null) {
                                // A "spe_effect" service starts in state 4096. Any other value, or
                                // no extra at all, starts in state 131072.
                                if(service != null && service.equals("spe_effect")) {
                                    mStateManager.setState(4096);
                                } else {
                                    mStateManager.setState(131072);
                                }
                                mStateManager.changeSPESharedPref();
                                mStateManager.showRedDotLayoutVisibility();
                            }
                        }
                    }
                });
            }

                        // Deletes the notification channel two seconds later on the main looper.
                        // The null check covers the case where onDestroy has already cleared the
                        // context after its one-second delay.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                if(mContext != null) {
                                   Utils.deleteNotifChannel(mContext);
                                }
                            }
                        }, 2000);

            // This is called directly on the calling thread, not posted, so it may run before the
            // UI runnable above.
            if (mStateManager != null) {
                mStateManager.onDecodeFinished();
            }
        }
    }

    /**
     * Copies the int pixel buffer into an ARGB_8888 bitmap using the preview width as the stride.
     * The buffer must hold at least width × height ints; a 1080×720 preview, for example, needs
     * 777,600 ints.
     */
    public Bitmap getDummyBitmap() {
        int width = mImageData.getPreviewWidth();
        int height = mImageData.getPreviewHeight();
        Bitmap dummy = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        dummy.setPixels(mImageData.getPreviewBuffer(), 0, width, 0, 0, width, height);
        return dummy;
    }

    /**
     * Called once the real options menu exists. It replaces the null menu set in the constructor
     * and reveals the action bar and bottom UI.
     */
    public void setMenu(Menu menu) {
        mActionBarManager.setMenu(menu, this);
        mActionBarManager.show();
        mBottomUIManager.show();
    }


    public void onPreviewUpdated() {
         if (mStateManager != null) {
            mStateManager.onPreviewUpdated();
        }
    }

    /**
     * Drawing is skipped once the activity is finishing.
     */
    public void draw() {
        if (!((Activity)mContext).isFinishing()) {
            if (mStateManager != null) {
                mStateManager.draw();
            }
        }
    }

    /**
     * A scroll becomes a zoom only while Ctrl is held. Returning false leaves the event
     * unconsumed.
     */
    public boolean onScroll(MotionEvent event1) {
        if (isPressCtrl) {
            return mStateManager.onZoomByScroll(event1);
        }
        return false;
    }

    /**
     * Delete fires on Forward Delete, or on D while Ctrl is held. Ctrl is tracked first, so a
     * pressed Ctrl is already recorded when a later D arrives.
     */
    public void onKeyDown(KeyEvent event1, int keyCode) {
        if(keyCode == KeyEvent.KEYCODE_CTRL_LEFT || keyCode == KeyEvent.KEYCODE_CTRL_RIGHT) {
            isPressCtrl = true;
        }

        if(keyCode == KeyEvent.KEYCODE_FORWARD_DEL || (isPressCtrl && keyCode == KeyEvent.KEYCODE_D)) {
            mStateManager.onKeyDelete();
        }
    }

    public void onKeyUp(KeyEvent event1, int keyCode) {
        if(keyCode == KeyEvent.KEYCODE_CTRL_LEFT || keyCode == KeyEvent.KEYCODE_CTRL_RIGHT) {
            isPressCtrl = false;
        }

        // Releasing the Menu key acts like a tap on the "more" action bar button.
        if(keyCode == KeyEvent.KEYCODE_MENU) {
            onMenuClicked(R.id.action_bar_more_bg);
        }
    }

    public ImageData getImageData() {
        return mImageData;
    }

    /**
     * StateManager handles the change first. The crop button layout is then posted to the UI
     * thread because it changes views.
     */
    public void onSurfaceChanged() {
        if (mStateManager != null) {
            mStateManager.onSurfaceChanged();
        }

        getThreadManager().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mBottomUIManager != null) {
                    mBottomUIManager.updateCropButtonLayoutParams(mGLContext);
                }
            }
        });

    }

    public void onSurfaceCreated() {
        if (mStateManager != null) {
            mStateManager.onSurfaceCreated();
        }
    }

    public void onConfigurationChanged() {
        if (mStateManager != null) {
            mStateManager.onConfigurationChanged();
        }

        if (mBottomUIManager != null) {
            mBottomUIManager.onConfigurationChanged();
        }

        if (mActionBarManager != null) {
            mActionBarManager.onConfigurationChanged();
        }
    }

    public void updateResetVisibility(Configuration newConfig) {
        if (mStateManager != null) {
            mStateManager.updateResetVisibility(newConfig);
        }
    }

    /**
     * Posted to the UI thread, so this can be called from any thread. Reset and save are always
     * enabled or disabled together.
     */
    public void enableSaveReset(final boolean enable) {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActionBarManager.enableReset(enable);
                mActionBarManager.enableSave(enable);
            }
        });
    }

    public boolean isApplyShown() {
        return mApplyShown;
    }

    public void onHeightChanged(int keyboardHeight, int orientation) {
        if (mStateManager != null) {
            mStateManager.onHeightChanged(keyboardHeight, orientation);
        }
    }

    public void onPause() {
         if (mStateManager != null) {
            mStateManager.onPause();
        }
    }

    /**
     * Teardown order: the exiting flag first, then ImageData destroyed while holding its own
     * monitor, then the state, bottom UI and thread managers, which are then set to null. The
     * context and GL context are cleared one second later, so runnables already posted can still
     * use them.
     */
    public void onDestroy() {
        mIsExiting = true;
        synchronized(mImageData) {
            mImageData.onDestroy();
        }
        if(mStateManager != null) {
        mStateManager.onDestroy();
        }
        mBottomUIManager.onDestroy();
        mBGThreadManager.onDestroy();

        mStateManager = null;
        mBottomUIManager = null;
        mBGThreadManager = null;

        Utils.resetDataTaken();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mContext = null;
                mGLContext = null;
            }
        }, 1000);
    }

    public boolean isExiting() {
        return mIsExiting;
    }

    /**
     * The reset id resets; every other id saves and finishes.
     */
    public void onOptionsItemSelected(int id) {
        if (id == R.id.action_reset) {
            mStateManager.reset();
        } else {
            mStateManager.saveAndFinish();
        }
    }

    public BGThreadManager getThreadManager() {
        return mBGThreadManager;
    }

    public BottomUIManager getBottomUIManager() {
        return mBottomUIManager;
    }

    public GLPreview getPreview() {
        return mStateManager.getPreview();
    }

    public StateManager getStateManager() {
        return mStateManager;
    }

    /**
     * Returns true when the press is consumed and false to let the activity handle it. Nothing
     * happens while the first animation is still running. The sticker and drawing states may
     * consume the press themselves. Sub-states either ask to confirm or cancel. At the top level,
     * an unchanged image returns false, and a changed one opens the exit dialog.
     */
    public boolean onBackPressed() {

        if (!mStateManager.isFinishIpeAnimation()) {
            return true;
        }
        if (Utils.is3DStickerLabSupported()) {
            ((SPEActivity)mContext).isPeLabsPopupShowing = false;
            ((SPEActivity)mContext).hidePopup();
        }
        if (mStateManager.getMainState() == 524288
                && mStateManager.getStickers().onBackPressed()) {
            return true;
        } else if (mStateManager.getMainState() == 262144
                && mStateManager.getDrawing().onBackPressed()) {
            return true;
        } else if (mStateManager.getMainState() == 589824 ||
                mStateManager.getMainState() == 8192 ||
                mStateManager.getMainState() == 458752 ||
                mStateManager.getMainState() == 393216 ||
                mStateManager.getMainState() == 1048576 ||
                (mStateManager.getState() >= 131086 &&
                        mStateManager.getState() <= 131094)) {
            // For the listed main states, or any state from 131086 to 131094 (131090, for
            // example), unsaved changes open dialog 10. There, OK applies, "other" cancels and
            // Cancel just closes it. With no changes the state is cancelled at once. In both cases
            // the press is consumed.
            if (mStateManager.hasDataUpdatedInCurrState()) {
                mDialogManager.show(10
                        , true, new DialogManager.DialogListener() {
                    public void onOk() {
                        mStateManager.doDone();
                        mDialogManager.dismiss();
                    }

                    public void onCancel() {
                        mDialogManager.dismiss();

                    }

                    @Override
                    public void onOther(Object object) {
                        mStateManager.doCancel();
                        mDialogManager.dismiss();
                    }
                });
            } else {

                mStateManager.doCancel();
            }
            return true;
        } else {
            // Returning false here lets the activity close normally because nothing needs saving.
            if (mStateManager.hasNoChanges()) {
                Log.i(TAG,"############ NO CHANGES ");
                return false;
            } else {
                Log.i(TAG,"############ CHANGES EXIST.... ");
                // OK saves; a non-collage, rotate-only edit updates EXIF and finishes instead.
                // Cancel only logs, and "other" discards the edits by finishing the activity.
                mDialogManager.show(10,
                        mApplyShown, new DialogManager.DialogListener() {
                    // onOk == 'apply'
                    public void onOk() {
                        if (!isIsCollage() && mStateManager.hasOnlyRotate()) {
                            Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_SAVE_DIALOG, Constants.FEATURE_APPLY_DIALOG_EVENT_NAME);
                            mStateManager.updateExifAndFinish();
                        } else {
                            Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_SAVE_DIALOG, Constants.FEATURE_SAVE_DIALOG_EVENT_NAME);
                            mStateManager.addSALogWhenSave();
                            mStateManager.saveAndFinish();
                        }
                    }

                    public void onCancel() {
                        Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_CANCEL_DIALOG, Constants.FEATURE_CANCEL_DIALOG_EVENT_NAME);
                    }

                    @Override
                    public void onOther(Object object) {
                        Utils.insertEventSALog(Constants.SPE_TRANSFORM_SCREEN_ID, Constants.FEATURE_DISCARD_DIALOG, Constants.FEATURE_DISCARD_DIALOG_EVENT_NAME);
                        ((Activity) mContext).finish();
                    }
                });
                return true;
            }
        }

    }

    /**
     * Ignored until the first animation finishes. The save and labs ids first request save
     * permission. For return, save, reset and "more", a visible guided-tour bubble is hidden
     * instead of running the action. The sticker popup is hidden after any click that does not
     * return early.
     */
    public void onMenuClicked(int itemId) {
        if (!mStateManager.isFinishIpeAnimation()) {
            return;
        }

        if (itemId == R.id.action_bar_save_bg || itemId == R.id.spe_menu_pe_labs || itemId == R.id.action_save) {
            ((SPEActivity)mContext).launchPermissionForSaveShare();
        }

        if (itemId == R.id.action_bar_return) {
            if (((Activity) mContext).findViewById(R.id.guided_tour_bubble).getVisibility() == View.VISIBLE) {
                ((Activity) mContext).findViewById(R.id.guided_tour_bubble).setVisibility(View.GONE);
            } else {
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_UP_BUTTON, Constants.SPE_UP_BUTTON_EVENT_NAME);
                ((Activity) mContext).onBackPressed();
            }
        } else if (itemId == R.id.action_bar_save_bg || itemId == R.id.action_save) {
            if (((Activity) mContext).findViewById(R.id.guided_tour_bubble).getVisibility() == View.VISIBLE) {
                ((Activity) mContext).findViewById(R.id.guided_tour_bubble).setVisibility(View.GONE);
            } else {
                // If permission is not yet granted, the method returns before the sticker popup is
                // hidden.
                boolean doCheck = ((SPEActivity)mContext).launchPermissionForSaveShare();
                if (!doCheck) {
                    return;
                }
                // Saves only when the action bar's save action is enabled.
                if (isSaveEnable()) {
                    // A non-collage edit that is only a rotation updates EXIF and finishes; any
                    // other edit is saved in full.
                    if (!isIsCollage() && mStateManager.hasOnlyRotate()) {
                        Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.SPE_APPLY_EVENT_ID, Constants.SPE_APPLY_EVENT_NAME);
                        mStateManager.updateExifAndFinish();
                    } else {
                        Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.SPE_SAVE_EVENT_ID, Constants.SPE_SAVE_EVENT_NAME);
                        mStateManager.addSALogWhenSave();
                        mStateManager.saveAndFinish();
                    }
                }
            }
        } else if (itemId == R.id.action_bar_reset_bg || itemId == R.id.action_reset) {
            if (((Activity) mContext).findViewById(R.id.guided_tour_bubble).getVisibility() == View.VISIBLE) {
                ((Activity) mContext).findViewById(R.id.guided_tour_bubble).setVisibility(View.GONE);
            } else {
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.SPE_RESET_EVENT_ID, Constants.SPE_RESET_EVENT_NAME);
                mStateManager.reset();
                // After a reset, the date-set flag in the other Utils class is cleared.
                com.sec.android.mimage.photoretouching.lpe.util.Utils.isDateSet = false;
            }
        } else if (itemId == R.id.spe_menu_pe_labs) {
            Intent intent = new Intent();      // for PE Labs
            // The activity is started by an explicit package and class name.
            intent.setComponent(new ComponentName("com.sec.android.mimage.photoretouching",
                    "com.sec.android.mimage.photoretouching.PhotoEditorLabsActivity"));
            mContext.startActivity(intent);
        } else if (itemId == R.id.action_portrait) {
            mStateManager.onStateClick(R.id.action_portrait);
        } else if (itemId == R.id.action_advance) {
            mStateManager.onStateClick(R.id.action_advance);
        } else if (itemId == R.id.action_bar_cancel) {
                mStateManager.doCancel();
        } else if (itemId == R.id.action_bar_done) {
            mStateManager.doDone();
        } else if (itemId == R.id.action_spot_color) { // spot color
            mStateManager.onStateClick(R.id.action_spot_color);
        } else if (itemId == R.id.action_style_transfer) { //style transfer
            mStateManager.onStateClick(R.id.action_style_transfer);
        } else if (itemId == R.id.action_distortion_correction) { //distortion correction
            mStateManager.onStateClick(R.id.action_distortion_correction);
        } else if (itemId == R.id.action_about_pe) {
            Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_ABOUT_PHOTO_EDITOR, "About Photo Editor");
            Intent about_pe = new Intent();
            about_pe.setClass(mContext, AboutPhotoEditorActivity.class);
            mContext.startActivity(about_pe);
        } else if (itemId == R.id.action_bar_more_bg) {
            if(((Activity) mContext).findViewById(R.id.guided_tour_bubble).getVisibility() == View.VISIBLE) {
                ((Activity) mContext).findViewById(R.id.guided_tour_bubble).setVisibility(View.GONE);
            } else {
                mActionBarManager.showPopupMenu();
                com.sec.android.mimage.photoretouching.lpe.util.Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT,
                        Constants.SPE_MORE_OPTION_EVENT_ID, Constants.SPE_MORE_OPTION_EVENT_NAME);
            }
        }
        // Runs after every branch above unless a branch returned early.
        if (((SPEActivity)mContext).getStickers() != null) {
            ((SPEActivity)mContext).getStickers().getDecorationMenuLayoutManager().hideStickersPopUp();
        }
    }

    public boolean isSaveEnable() {
        return mActionBarManager != null && mActionBarManager.isEnableSave();
    }

    /**
     * True only once the decode state has reached DECODE_PREVIEW_FINISHED.
     */
    public boolean isLoaded() {
        if (mImageData != null && mImageData.getDecodeState() == ImageData.DecodeState.DECODE_PREVIEW_FINISHED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * If the preview is not ready, a background thread polls every 50 ms for up to 3000 ms. If the
     * preview finishes at 1200 ms, for example, the mode opens about 1200–1250 ms after the
     * request. If it is still not ready after 3000 ms, the request is dropped without a response.
     */
    public void openModeFromExecutor(final int mode) {
        if (!isLoaded()) {

            final long time = System.currentTimeMillis();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!isLoaded() && System.currentTimeMillis() - time < 3000) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if(isLoaded()) {
                        openModeFromExecutorAfterReady(mode);
                    }
                }
            }).start();
        } else {
            openModeFromExecutorAfterReady(mode);
        }
    }

    /**
     * Runs on the UI thread. Only modes 4096, 131072, 262144 and 524288 are mapped to a view id
     * and clicked; any other mode is ignored.
     */
    public void openModeFromExecutorAfterReady(final int mode) {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (mode) {
                    case 4096:
                    case 131072:
                    case 262144:
                    case 524288:
                        onStateClick(Constants.getViewIdFromState(mode));
                        break;
                }
            }
        });
    }

    public boolean checkSubModeEffect(String subMode) {
        return mStateManager.checkSubModeEffect(subMode);
    }

    /**
     * A null or empty sub-mode is answered with STATE_FAILURE. Any other sub-mode is passed on
     * without a response from this method.
     */
    public void openSubModeFromExecutor(int mode, String subMode, int blurValue) {
        Log.d(TAG, "openSubModeFromExecutor "+subMode+", "+blurValue);
        if(subMode == null || subMode.isEmpty()) {
            Log.d(TAG, "Invalid parameter");
            sendResponseToExecutor(BixbyApi.ResponseResults.STATE_FAILURE);
            return;
        }

        // The mask clears the low 8 bits, so mode 131075 dispatches as 131072 and 4097 as 4096.
        // Any other result matches no case and is ignored.
        switch (mode & 0xFFFFFF00) {
            case 131072:
                mStateManager.openSubModeFromExecutor(subMode, blurValue);
                break;
            case 4096:
                mStateManager.openSubModeEffect(subMode, blurValue);
                break;
        }
    }

    public void openSubModeDrawing(String subMode) {
        if (mStateManager != null) {
            mStateManager.openSubModeDrawing(subMode);
        }
    }

    public void applyPenTypeForDoodle(String penType) {
        if (mStateManager != null) {
            mStateManager.applyPenTypeForDoodle(penType);
        }
    }

    public void applyPenColorForDoodle(String penColor) {
        if (mStateManager != null) {
            mStateManager.applyPenColorForDoodle(penColor);
        }
    }

    /**
     * Returns false when StateManager is gone.
     */
    public boolean checkPenColorPosible(){
        boolean check = false;
        if(mStateManager != null){
            check = mStateManager.checkPenColorPosible();
        }
        return check;
    }

    /**
     * If onDestroy has already cleared the context, the response is dropped.
     */
    public void sendResponseToExecutor(BixbyApi.ResponseResults result) {
        if(mContext != null) {
            ((SPEActivity)mContext).sendExecutorResponse(result);
        }
    }

    /**
     * Returns -1 once StateManager is gone after onDestroy.
     */
    public int getMainState() {
        if (mStateManager != null) {
            return mStateManager.getMainState();
        } else {
            return -1;
        }
    }

    public boolean hasDrawingChanges() {
        return mStateManager.hasDrawingChanges();
    }

    public String getRuleID() {
        return ((SPEActivity)mContext).getRuleID();
    }

    public void onResume() {
        if (mStateManager != null) {
            mStateManager.onResume();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mStateManager != null) {
            mStateManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The action bar's strings are refreshed first. The save title is then set again, because it
     * depends on mApplyShown: "apply" for collage launches and "save" otherwise.
     */
    public void onLanguageChanged() {
        mActionBarManager.onLanguageChanged();
        mActionBarManager.setSaveTitle(mApplyShown ?
                mContext.getResources().getString(R.string.apply) : mContext.getResources().getString(R.string.save));
        mDialogManager.onLanguageChanged();
        mStateManager.onLanguageChanged();
    }

    /**
     * Uses the dialogs' language refresh to rebuild their text after a font scale change.
     */
    public void onFontScaleChanged() {
        mDialogManager.onLanguageChanged();
    }

    public Context getAppContext() {
        return mContext;
    }

    public void hideMenus() {
        mBottomUIManager.hideMenus();
    }

    public void showMenus() {
        if (mBottomUIManager != null) {
            mBottomUIManager.showMenus();
        }
    }

    public void showPreviousText(boolean isShow) {
        mStateManager.showPreviousText(isShow);
    }

    /**
     * Writes the result-path constant into the launching intent as "output", returns that intent
     * with RESULT_OK, and finishes.
     */
    public void setResultAndExit() {
        Activity activity = ((Activity)mContext);
        Intent intent = activity.getIntent();
        intent.putExtra("output", CollageConstants.PE_RESULT_PATH);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public boolean isIsCollage() {
        return mIsCollage;
    }

    /**
     * Runs on the UI thread. The dummy view is shown only when the decoded bounds are at least
     * 100×100 and the preview is not yet finished; 80×2000, for example, shows nothing.
     */
    public void onDecodeBound(final int width, final int height) {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(width >= 100 && height >= 100 &&
                        !isLoaded() && ((Activity)mContext).findViewById(R.id.dummyView) != null) {
                    ((Activity)mContext).findViewById(R.id.dummyView).setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Reveals the custom action bar and the button container unless the context is cleared or the
     * activity is finishing. Either view is skipped if it is missing from the layout.
     */
    public void showActionbarOnDecodeFinish(){
        if(mContext != null && (Activity)mContext != null && !((Activity)mContext).isFinishing()){
            if (((Activity)mContext).findViewById(R.id.custom_actionbar) != null){
                ((Activity)mContext).findViewById(R.id.custom_actionbar).setVisibility(View.VISIBLE);
            }
            if (((Activity)mContext).findViewById(R.id.main_sub_btn_parent) != null){
                ((Activity)mContext).findViewById(R.id.main_sub_btn_parent).setVisibility(View.VISIBLE);
            }
        }
    }
}
