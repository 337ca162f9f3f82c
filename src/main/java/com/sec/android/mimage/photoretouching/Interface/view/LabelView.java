/*
 * Runs the editing screen where text labels are placed on the current image, working with the
 * tray, action bar, dialog and decoration-drawer managers handed in by the constructor. Picking a
 * label style in the drawer arrives through onLabelCallback, which stores the resource id and
 * style and opens the create-label dialog. Its OK button calls setLabelMode, which hands the text
 * to LabelEffect and switches to the done/cancel action bar. Touches go to LabelEffect, and onDraw
 * paints the preview bitmap with the label bounds over it. Done bakes the labels into the preview
 * and history through doDone, Cancel drops them through doCancel, and the save dialog writes the
 * image in SaveAsyncTask.
 */
package com.sec.android.mimage.photoretouching.Interface.view;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.Core.EffectInfo;
import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.Core.Label;
import com.sec.android.mimage.photoretouching.Core.LabelEffect;
import com.sec.android.mimage.photoretouching.Core.PinchZoomEffect;
import com.sec.android.mimage.photoretouching.Gui.InputText;
import com.sec.android.mimage.photoretouching.Gui.listener.ActionbarButtonsListener;
import com.sec.android.mimage.photoretouching.Gui.listener.DialogButtonsListener;
import com.sec.android.mimage.photoretouching.Interface.ActionBarManager;
import com.sec.android.mimage.photoretouching.Interface.DecorationMenuLayoutManager;
import com.sec.android.mimage.photoretouching.Interface.DialogsManager;
import com.sec.android.mimage.photoretouching.Interface.HistoryManager;
import com.sec.android.mimage.photoretouching.Interface.IntentManager;
import com.sec.android.mimage.photoretouching.Interface.TrayManager;
import com.sec.android.mimage.photoretouching.Interface.ViewButtonsManager;
import com.sec.android.mimage.photoretouching.Interface.ViewFrame;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.util.MultiTouchGestureDetector;
import com.sec.android.mimage.photoretouching.util.QuramDrawUtil;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.sec.android.mimage.photoretouching.ViewStatus;

/**
 * Serves both as the frame's test interface (registered through setInterface in the constructor)
 * and as its init callback, so the frame drives the init, layout, draw and key methods below.
 */
public class LabelView extends ViewFrame implements ViewFrame.TestInterface, ViewFrame.InitViewCallback {

    /**
     * Bridges events raised by LabelEffect back into this view: menu visibility, the action bar's
     * save state, the decoration drawer and the return to the two-depth action bar. Each
     * LabelEffect created in this class receives this same instance.
     */
    LabelEffect.OnMyLabelCallback mLabelCallback = new LabelEffect.OnMyLabelCallback() {

        @Override
        public void setVisibleMenu(boolean isVisible) {
            // Goes through ActionbarNBottomButtonAnimation, which only forwards when the requested
            // state differs from the one it last recorded.
            LabelView.this.setVisibleTopBottomMenu(isVisible);
        }

        @Override
        public void actionBarAbleSave() {
            // The null check matters because onDestroy clears mActionBarManager while the effect
            // may still report.
            if (mActionBarManager != null)
                mActionBarManager.ableSave();
        }

        @Override
        public void actionBarUnableSave() {
            if (mActionBarManager != null)
                mActionBarManager.unableSave();
        }

        @Override
        public void openDecorationDrawer() {
            mDecorationMenuLayoutManager.openDrawer();
        }

        @Override
        public void closeDecorationDrawer() {
            mDecorationMenuLayoutManager.closeDrawer();
        }

        @Override
        public void set2DepthActionBar() {
            // Rebuilds the two-depth action bar and redraws, typically once the last label has
            // been removed.
            set2depth();
        }
    };

    /**
     * Receives the style picked in the decoration drawer; registered in initTabLayout through
     * addLabel. The chosen resource id and style are kept until the create-label dialog's OK
     * button consumes them.
     */
    DecorationMenuLayoutManager.OnLabelCallback onLabelCallback = new DecorationMenuLayoutManager.OnLabelCallback() {

        @Override
        public void setLabel(int resId, int styleNum) {
            // Held in fields because the dialog's OK handler runs later and reads them from there.
            mResId = resId;
            mStyleNum = styleNum;

            // doCancel and doDone null the effect, so it is recreated lazily here before the label
            // count is read.
            if (mLabelEffect == null)
                mLabelEffect = new LabelEffect(mContext, mImageData, mLabelCallback);

            QuramUtil.LogD("sj, LV - onLabelCallback - resId : " + resId + " / styleNum : " + styleNum + " / mLabelEffect.getCurLabelCount() : " + mLabelEffect.getCurLabelCount());
            // Caps labels at five: with four existing labels the dialog opens, with five a toast
            // is shown instead and the picked style stays stored but unused.
            if (mLabelEffect != null && mLabelEffect.getCurLabelCount() < 5) {
                mDialogsManager.showDialog(CREATE_LABEL_DIALOG);
            } else {
                QuramUtil.showToastShort(mContext, R.string.maximum_number_of_labes_reached);
            }
        }
    };
    /**
     * Set by newIntent while an edited image must be saved first; SaveAsyncTask.onPostExecute then
     * loads the new image and clears it.
     */
    private PhotoRetouching.NewIntentCallback mNewIntentCallback = null;

    /**
     * Dialog id under which initLabelTextDialog registers the text-entry dialog;
     * setConfigurationChanged and onResume check whether it is showing.
     */
    public static final int CREATE_LABEL_DIALOG = 3;

    private ProgressDialog mProgressDialog = null;
    private Context mContext = null;
    private ImageData mImageData = null;
    private TrayManager mTrayManager = null;
    private ActionBarManager mActionBarManager = null;
    private DialogsManager mDialogsManager = null;
    private ViewButtonsManager mButtonsManager = null;
    private HistoryManager mHistoryManager = null;
    private DecorationMenuLayoutManager mDecorationMenuLayoutManager = null;
    private ActionbarNBottomButtonAnimation mActionbarNBottomButtonAnimation = null;
    /**
     * While false, closing the create-label dialog re-shows the tab layout and sets this true; it
     * starts false and is cleared again when the configuration changes with that dialog open.
     */
    private boolean mIsResetTabLayout = false;

    private LabelEffect mLabelEffect = null;

    /**
     * Label resource id and style picked in the drawer, consumed and reset to 0 by the
     * create-label OK handler.
     */
    private int mResId = 0;
    private int mStyleNum = 0;

    /**
     * Bitmap drawn by onDraw; reloaded from ImageData in onLayout, refreshView and doDone, and
     * overwritten in place by doCancel.
     */
    private Bitmap mViewBitmap = null;

    private Paint mPaint = null;
    
    /**
     * Dialog ids for the undo-all and redo-all confirmations registered in initUndoRedoAllDialog.
     */
    private final int UNDOALL_DIALOG = 1;
    private final int REDOALL_DIALOG = 2;
    
    /**
     * Last option run through runOptionItem; SaveAsyncTask re-runs it after saving unless it was
     * save-as, so share or set-as continue once the file is written.
     */
    private int mOptionItemId = 0;

    /**
     * Value passed to saveCurrentImage: 8000000 for the max option, 5000000 for the medium option;
     * share and set-as reset it to 8000000 before showing the save dialog.
     */
    private int mCurrentSaveSize = 8000000;
    
    private PinchZoomEffect mPinchZoomEffect = null;
    private MultiTouchGestureDetector mGestureDetector = null;
    
    private PinchZoomEffect.OnPinchZoomCallback mTouchFunction = null;

    /**
     * Takes image data and the history manager from the tray's current entry, so the tray must
     * already hold the image to be edited. The label effect is created up front and the drawer
     * tabs are wired to onLabelCallback before any layout.
     */
    public LabelView(Context context, TrayManager trayManager,
            ActionBarManager actionBarManager, DialogsManager dialogsManager,
            ViewButtonsManager buttonsManager,
            DecorationMenuLayoutManager DecorationMenuLayoutManager) {

        super(context);

        mContext = context;
        mTrayManager = trayManager;
        mActionBarManager = actionBarManager;
        mDialogsManager = dialogsManager;
        mButtonsManager = buttonsManager;
        mDecorationMenuLayoutManager = DecorationMenuLayoutManager;

        setInterface(this);

        // Anti-aliasing and bitmap filtering are used both for the scaled preview in onDraw and
        // for the buffer redraws in doCancel and refreshView.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setFilterBitmap(true);

        mImageData = mTrayManager.getCurrentImageData();

        mHistoryManager = mTrayManager.getCurrentHistoryManager();

        mLabelEffect = new LabelEffect(mContext, mImageData, mLabelCallback);

        initTabLayout();

        setViewLayerType(2);
        mActionbarNBottomButtonAnimation = new ActionbarNBottomButtonAnimation();
    }

    @Override
    public void initEffect() {
    }

    @Override
    public void initView() {
    }

    /**
     * Opens the drawer on a fixed label tab when nothing has been used recently, and on the
     * recently used tab otherwise.
     */
    @Override
    public void initButtons() {

        /* Tab Layout */
        QuramUtil.LogD("JW initButton: mDecorationMenuLayoutManager.getRecentlyList().size()="
                + mDecorationMenuLayoutManager.getRecentButton().size());

        if (mDecorationMenuLayoutManager.getRecentButton().size() < 1) {
            showTabLayout(10, false, true);
            mDecorationMenuLayoutManager.setTabIndex(DecorationMenuLayoutManager.TAB_LABEL_TYPE1);
        } else {
            showTabLayout(9, false, true);
            mDecorationMenuLayoutManager.setTabIndex(DecorationMenuLayoutManager.TAB_LABEL_RECENTLY);
        }
    }

    @Override
    public void initTrayLayout() {
    }

    @Override
    public void initSubView() {
    }

    /**
     * First back press with the drawer closed discards pending labels and reopens the drawer while
     * staying in this view. With the drawer open and not animating, it closes the drawer, persists
     * the drawer's data and returns to the decoration screen. A press during drawer movement does
     * nothing.
     */
    @Override
    public void backPressed() {
        if (mDecorationMenuLayoutManager != null
                && !mDecorationMenuLayoutManager.isDrawerOpened()) {

            doCancel();
            mDecorationMenuLayoutManager.openDrawer();

        } else if (!(mDecorationMenuLayoutManager.isMoving())) {

            if (mDecorationMenuLayoutManager != null && mDecorationMenuLayoutManager.isDrawerOpened()) {
                mDecorationMenuLayoutManager.closeDrawer();
            }
            mDecorationMenuLayoutManager.saveToDB();
            ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.DECORATION_VIEW);
        }
    }

    @Override
    public void initActionbar() {
        // Clears hovering on action bar button 4 before the two-depth bar re-registers that
        // button.
        mActionBarManager.removeButtonHovering(4);
        init2DepthActionBar();
    }

    @Override
    public void initDialog() {
        // Resets the dialog manager, then registers every dialog this view can show: undo-all and
        // redo-all, save, create-label, share and set-as.
        if (mDialogsManager != null) {
            mDialogsManager.init();
            initUndoRedoAllDialog();
            initSaveOptionDialog();
            initLabelTextDialog();
            initShareViaDialog();
            initSetAsDialog();
        }
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        if (mImageData != null) {
            // Draws the whole preview bitmap first so the label boundaries painted by LabelEffect
            // appear above the image.
            QuramDrawUtil.drawImage(canvas, mViewBitmap, mImageData, mPaint);
            
            // draw label
            if (mLabelEffect != null) {
                mLabelEffect.drawLabelBdry(canvas, mPaint);
            }
        }
    }

    @Override
    public void initProgressText() {
    }

    /**
     * Forwards the change to every manager, then restores the drawer's current tab. When the
     * create-label dialog is open the tab layout is not re-shown now; mIsResetTabLayout is cleared
     * so the dialog's OK or Cancel handler re-shows it after the keyboard is hidden.
     */
    @Override
    public void setConfigurationChanged() {
        mTrayManager.onConfigurationChanged();
        mActionBarManager.onConfigurationChanged();
        mButtonsManager.onConfigurationChanged();
        mDialogsManager.changeLanguage();
        mDecorationMenuLayoutManager.configurationChanged();
        /* Tab Layout */
        QuramUtil.LogD("JW setConfigurationChanged: mIsshowTabLayout true");
        QuramUtil.LogD("sj, LV - setConfigurationChanged() - mDialogsManager.IsDialogShown(CREATE_LABEL_DIALOG) : "  + mDialogsManager.IsDialogShown(CREATE_LABEL_DIALOG));
        mDialogsManager.setPopupLayout();
        mDecorationMenuLayoutManager.setTabIndex(mDecorationMenuLayoutManager.getCurrnetType());
        if (mDialogsManager.IsDialogShown(CREATE_LABEL_DIALOG)) {
            mIsResetTabLayout = false;
        } else {
            showTabLayout(mDecorationMenuLayoutManager.getCurrnetType(), true, mDecorationMenuLayoutManager
                    .isDrawerOpened());
            mIsResetTabLayout = true;
        }
    }

    /**
     * Shows or hides the action bar and the drawer together, and only calls the animation when the
     * requested state differs from its recorded one.
     */
    private void setVisibleTopBottomMenu(boolean isVisible) {

        if (isVisible) {

            if (!mActionbarNBottomButtonAnimation.isShowing()) {
                mActionbarNBottomButtonAnimation.show();
            }
        } else {

            if (mActionbarNBottomButtonAnimation.isShowing()) {
                mActionbarNBottomButtonAnimation.hide();
            }
        }
    }

    /**
     * Every event goes to LabelEffect together with whether the drawer is open, and the view is
     * redrawn after each event. Returning true consumes the whole gesture.
     */
    @Override
    public boolean OnTouch(View v, MotionEvent event) {
        boolean ret = true;
        boolean isDrawerOpened = mDecorationMenuLayoutManager.isDrawerOpened();

        if (mLabelEffect != null) {
            mLabelEffect.touch(event, isDrawerOpened);
        }

        invalidateViews();
        return ret;
    }

    /**
     * Drops references so this view keeps no image data, paint, bitmap or managers after teardown;
     * the dialog and drawer managers are destroyed before their references are cleared.
     */
    @Override
    public void onDestroy() {

        mImageData = null;
        mPaint = null;

        mDialogsManager.destroy();
        mDialogsManager = null;

        mActionBarManager.changeCancelPressState(false);

        mImageData = null;
        mActionBarManager = null;
        mButtonsManager = null;

        mDecorationMenuLayoutManager.destroy();

        mNewIntentCallback = null;

        if (mViewBitmap != null)
            mViewBitmap = null;
    }

    /**
     * For an edited image the save dialog (id 9, registered by initSaveOptionDialog) is shown and
     * the callback is kept, so the new image loads only after SaveAsyncTask finishes. Otherwise
     * the current tray entry is removed, the new image is fetched at once and the app returns to
     * the normal view.
     */
    @Override
    public void newIntent(PhotoRetouching.NewIntentCallback newIntentTask) {
        this.mNewIntentCallback = newIntentTask;
        if (mImageData.isEdited()) {
            mDialogsManager.showDialog(9);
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

        // Enter and D-pad center go to the action bar first, and reach the main buttons only when
        // the action bar reports no focused button. Back follows the same path as backPressed.
        // Every key up is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            boolean isFocused = false;
            if (mActionBarManager != null) {
                isFocused = mActionBarManager.onEnter();
            }
            if (mButtonsManager != null) {
                if (!isFocused) {
                    mButtonsManager.onkey_main_Enter();
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressed();
        }

        return true;
    }

    @Override
    public void onResume() {
        // When the create-label dialog was open before pausing, the soft keyboard is toggled 300
        // ms later so text entry can continue.
        if (mDialogsManager.IsDialogShown(CREATE_LABEL_DIALOG)) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.body_text_layout, null);
            final EditText input = (EditText) v.findViewById(R.id.filename_edit);
            input.setFocusable(true);
            input.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(1, 1);
                }
            }, 300);
        }

        if (mDecorationMenuLayoutManager != null) {
            mDecorationMenuLayoutManager.resume();
        }
    }

    @Override
    public void changeImage(int trayButtonIdx) {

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

    /**
     * initByconfig is accepted but not used here; only the tab type and whether to open the drawer
     * reach the manager.
     */
    private void showTabLayout(int assistantType, boolean initByconfig, boolean doOpen) {
        if (mDecorationMenuLayoutManager != null)
            mDecorationMenuLayoutManager.showTabView(assistantType, doOpen);
    }

    /**
     * Loads the drawer's stored data before building its tabs, then registers onLabelCallback so
     * picking a label style reaches this view.
     */
    private void initTabLayout() {
        mDecorationMenuLayoutManager.initDataBase(mContext);
        mDecorationMenuLayoutManager.setDrawerHandleVisibility(View.VISIBLE);
        mDecorationMenuLayoutManager.setTab();

        mDecorationMenuLayoutManager.addLabel(onLabelCallback);

    }

    public DecorationMenuLayoutManager getmDecorationMenuLayoutManager() {
        return mDecorationMenuLayoutManager;
    }

    @Override
    public void onOptionsItemSelected(int itemId) {

        runOptionItem(itemId);
    }

    /**
     * Registers the save dialog under id 9 only once. Its two option buttons set mCurrentSaveSize
     * and deselect the other option, and its Save button starts SaveAsyncTask and changes action
     * bar button visibility.
     */
    private void initSaveOptionDialog() {
        if (!mDialogsManager.isRegisterd(9)) {
            // DialogButton Listener
            DialogButtonsListener.DialogButtonTouchInterface saveListener = new DialogButtonsListener.DialogButtonTouchInterface() {

                @Override
                public void TouchFunction(View v) {
                    // The button id is the string resource it was added with, so the switch
                    // matches on the labels passed to addDialogButton below.
                    switch (v.getId()) {
                        case R.string.save_max_new:
                            mCurrentSaveSize = 8000000;
                            break;
                        case R.string.save_medium_new:
                            mCurrentSaveSize = 5000000;
                            break;
                    }
                    mDialogsManager.setSelectedFalseAnotherButtons(v);
                }

            };

            mDialogsManager.registDialog(
                    4096,
                    9,
                    R.string.studio_save_as, false, true, null,
                    android.R.style.Theme_DeviceDefault_Dialog);

            mDialogsManager.registButtons();
            mDialogsManager.addDialogButton(
                    2064,
                    R.string.save_max_new, 0, R.string.save_max_new, null,
                    saveListener);
            mDialogsManager.addDialogButton(
                    2080,
                    R.string.save_medium_new, 0, R.string.save_medium_new,
                    null, saveListener);
            mDialogsManager.setNegativeButton(
                    R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
            mDialogsManager.setPositiveButton(
                    R.string.save,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            // execute() is called without arguments, so doInBackground falls back
                            // to a date-based file name.
                            SaveAsyncTask sat = new SaveAsyncTask();
                            sat.execute();
                            mActionBarManager.buttonGone(5);
                            mActionBarManager.buttonVisible(16);
                        }
                    });
            mDialogsManager.finishRegistingButtons();

        }

    }

    /**
     * Writes the current image off the UI thread. onPreExecute shows a non-cancellable progress
     * dialog, doInBackground checks free space and saves, and onPostExecute reports the result,
     * continues a pending new-intent load and re-runs the option that led to the save.
     */
    private class SaveAsyncTask extends android.os.AsyncTask<String, Void, Void> {

        /**
         * Set on the background thread and read in onPostExecute, which AsyncTask runs after
         * doInBackground returns.
         */
        private boolean mNotEnoughMemory = false;

        public SaveAsyncTask() {
            
        }

        @Override
        protected Void doInBackground(String... arg0) {
            String filename = null;
            if (arg0.length > 0) {
                filename = arg0[0];
            }
            // Saving is skipped when less than 1024 * 1024 * 10 = 10485760 is reported;
            // mNotEnoughMemory then makes onPostExecute show the error toast instead of the saved
            // message.
            long available_memsize = QuramUtil.getAvailableExternalMemorySize();

            if (available_memsize < (1024 * 1024 * 10)) {
                mNotEnoughMemory = true;
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                QuramUtil.LogD("memory size = " + available_memsize + " %");
            } else {

                if (mTrayManager != null) {
                    String filepath = null;
                    if (mImageData != null) {
                        // When ImageData has no file path, the path is resolved from its content
                        // URI; either way only the directory part is passed on, so the copy is
                        // saved next to the source.
                        if (mImageData.getPath() == null) {
                            String path = QuramUtil.getPath(mContext, mImageData.getUri());
                            filepath = QuramUtil.getFilePath(path);
                        } else {
                            filepath = QuramUtil.getFilePath(mImageData.getPath());
                        }
                    }

                    if (filename == null) {
                        filename = QuramUtil.getSimpleDate();
                    }

                    // Polls every 300 ms until the history manager reports no thread running, so
                    // the save uses a finished history state rather than one still being written.
                    while (mHistoryManager.isDoingThread()) {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    mTrayManager.saveCurrentImage(filepath, filename, mCurrentSaveSize);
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

            // Returns before any new-intent load or option re-run, so those actions are dropped
            // when the save was skipped for lack of space.
            if (mNotEnoughMemory) {
                QuramUtil.showToast(mContext, R.string.alert_dialog_not_enough_mem_unable_save_file);
                return;
            }

            // newFile 저장후 메시지 출력
            if (mNewIntentCallback != null) {
                mTrayManager.deleteCurrentButton();
                mNewIntentCallback.getImage();
                mNewIntentCallback = null;
            }

            if (mContext != null) {
                if (mImageData != null) {
                    // The saved-location message names "Studio" unless the image belongs to the
                    // personal page, in which case the private save folder path is shown.
                    if (!mImageData.isPersonalPage()) {
                        String message = String.format(mContext.getResources().getString(
                                R.string.Image_saved_in_ps), "Studio");
                        QuramUtil.showToastShort(mContext, message);
                    } else {
                        String privateFolderPath = mImageData.getPrivateSaveFolder();
                        String message = String.format(mContext.getResources().getString(
                                R.string.Image_saved_in_ps), privateFolderPath);
                        QuramUtil.showToastShort(mContext, message);
                    }
                } else {
                    String message = String.format(mContext.getResources().getString(
                            R.string.Image_saved_in_ps), "Studio");
                    QuramUtil.showToastShort(mContext, message);
                }
            }

            // ShareVia
            if (mOptionItemId != R.id.photoeditor_menu_saveas) {
                runOptionItem(mOptionItemId);
            }

        }

    }

    /**
     * Records itemId in mOptionItemId before acting so SaveAsyncTask can resume the same option
     * after a save. Share, set-as and capture route an edited image through a save dialog first.
     * Returns true for every handled id except clipboard, which returns false like unknown ids.
     */
    private boolean runOptionItem(int itemId) {
        boolean ret = false;

        mOptionItemId = itemId;

        switch (itemId) {
            case R.id.actionbar_btn_home:
                // For an edited image, the save-as dialog is shown and filled with the source file
                // name without its extension, or a date string when no name can be derived; the
                // view status still changes to KILL_VIEW in both cases.
                if (mImageData.isEdited()) {
                    mDialogsManager.showDialog(R.id.photoeditor_menu_saveas);
                    String filename = QuramUtil.getFileName(QuramUtil.getPath(mContext,
                            mImageData.getUri()));
                    if (filename == null) {
                        filename = QuramUtil.getSimpleDate();
                    } else {
                        // Drops the extension from the last dot onward, e.g. "photo.jpg" gives
                        // "photo".
                        filename = filename.lastIndexOf('.') > 0 ? filename.substring(0, filename.lastIndexOf('.')) : filename;
                    }
                    mDialogsManager.setTextToDialog(filename, R.id.photoeditor_menu_saveas);
                }
                ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.KILL_VIEW);
                ret = true;
                break;
            case R.id.photoeditor_menu_share:
                if (mImageData.isEdited()) {
                    mCurrentSaveSize = 8000000;
                    // The save dialog opens only when registered and not already on screen, so
                    // repeated menu taps do not stack dialogs; the share itself runs from
                    // onPostExecute after saving.
                    if (mDialogsManager.isRegisterd(9)
                            && !mDialogsManager.IsDialogShown(9)) {
                        mDialogsManager.showDialog(9);
                    }
                } else {
                    if (!mDialogsManager.IsDialogShown(R.id.photoeditor_menu_share)) {
                        Uri orginalUri = mImageData.getUri();
                        // Falls back to a file URI built from the stored path when the image has
                        // no content URI.
                        if (orginalUri == null) {
                            orginalUri = Uri.fromFile(new File(mImageData.getPath()));
                        }
                        initSetAsOrShareViaLayout(IntentManager.makeShareViaIntent(orginalUri, mContext), true);
                    }
                }
                ret = true;
                break;
            case R.id.photoeditor_menu_setas:
                if (mImageData.isEdited()) {
                    mCurrentSaveSize = 8000000;
                    if (mDialogsManager.isRegisterd(9)
                            && !mDialogsManager.IsDialogShown(9)) {
                        mDialogsManager.showDialog(9);
                    }
                } else {
                    if (!mDialogsManager.IsDialogShown(R.id.photoeditor_menu_setas)) {
                        Uri orginalUri = mImageData.getUri();
                        if (orginalUri == null) {
                            orginalUri = Uri.fromFile(new File(mImageData.getPath()));
                        }
                        initSetAsOrShareViaLayout(IntentManager.makeSetAsIntent(orginalUri), false);
                        mDialogsManager.showDialog(R.id.photoeditor_menu_setas);
                    }
                }
                ret = true;
                break;
            case R.id.photoeditor_menu_capture:
                if (!mDialogsManager.IsDialogShown(7) && mImageData.isEdited()) {
                    mDialogsManager.showDialog(7);
                } else {
                    IntentManager.openCamera(mContext);
                }
                ret = true;
                break;
            case R.id.photoeditor_menu_clipboard:
                if (mDecorationMenuLayoutManager != null && mDecorationMenuLayoutManager.isDrawerOpened()) {
                    mDecorationMenuLayoutManager.closeDrawer();
                }
                // The drawer is hidden immediately, not animated, before switching to the
                // clipboard view.
                mDecorationMenuLayoutManager.setVisibilityDirectly(View.GONE);
                if (mContext != null) {
                    ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.CLIPBOARD_VIEW);
                }
                break;

        }
        return ret;
    }

    /**
     * Wraps the intent in a system chooser titled share-via or set-as and starts it directly from
     * mContext. CLEAR_TOP and SINGLE_TOP are added so an activity already on top of the task is
     * reused instead of stacked.
     */
    private void initSetAsOrShareViaLayout(Intent intent, boolean shareVia) {
        // PickIntents
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        

        Intent mainIntent = null;
        // ShareIntent Chooser
        if (shareVia) {
            mainIntent = Intent.createChooser(intent, mContext.getString(R.string.share_via));
        } else {
            mainIntent = Intent.createChooser(intent, mContext.getString(R.string.set_as));
        }

        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
        mainIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        mContext.startActivity(mainIntent);
    }

    /**
     * Registers confirmation dialogs for undo-all and redo-all, each with a notice line; their OK
     * buttons do nothing here and Cancel closes the dialog through the manager.
     */
    private void initUndoRedoAllDialog() {

        mDialogsManager.registDialog(
                4096, UNDOALL_DIALOG,
                R.string.undoall, true, null, android.R.style.Theme_DeviceDefault_Dialog);

        mDialogsManager.registButtons();
        mDialogsManager.addNoti(
                1280,
                R.string.all_changes_will_be_discarded, null,
                new DialogButtonsListener.DialogButtonTouchInterface() {

                    @Override
                    public void TouchFunction(View v) {
                    }
                });
        mDialogsManager.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });

        mDialogsManager.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        mDialogsManager.cancelDialog();
                    }
                });
        mDialogsManager.finishRegistingButtons();

        /*
         * REDO All Dialog
         */
        mDialogsManager.registDialog(
                4096, REDOALL_DIALOG,
                R.string.redoall, true, null, android.R.style.Theme_DeviceDefault_Dialog);
        mDialogsManager.registButtons();
        mDialogsManager.addNoti(
                1280,
                R.string.all_changes_will_be_reapplied, null,
                new DialogButtonsListener.DialogButtonTouchInterface() {

                    @Override
                    public void TouchFunction(View v) {
                    }
                });
        mDialogsManager.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });

        mDialogsManager.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                mDialogsManager.cancelDialog();
            }
        });
        mDialogsManager.finishRegistingButtons();

    }

    /**
     * Registers the text-entry dialog used for a new label. The OK behaviour is installed in an
     * OnShowListener because the AlertDialog's button exists only once the dialog is shown.
     */
    private void initLabelTextDialog() {

        mDialogsManager.registDialog(
                4096,
                CREATE_LABEL_DIALOG,
                R.string.create_label, true, null, android.R.style.Theme_DeviceDefault_Dialog);

        mDialogsManager.registButtons();
        // Button type 2304 with no label or listener supplies the dialog body; the OK handler
        // later finds the text field by R.id.filename_edit.
        mDialogsManager.addDialogButton(
                2304,
                0, 0, null, null, null);

        mDialogsManager.setPositiveButton(R.string.ok, new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface di) {
                final Button b = ((AlertDialog) di).getButton(DialogInterface.BUTTON_POSITIVE);

                // ok button starts disabled
                b.setEnabled(false);

                final InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                final InputText eView = ((InputText) ((Dialog) di).findViewById(R.id.filename_edit));
                eView.setPositiveButton(b);

                // If the keyboard is not yet accepting text after the first request, one retry is
                // posted 300 ms later, when the window should have focus.
                imm.showSoftInput(eView, 0);

                // retry showing the keyboard if it did not appear
                if (!imm.isAcceptingText()) {
                    Handler handlerShowIme = new Handler();
                    handlerShowIme.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            QuramUtil.LogD("sj, LV - inputmethod post delayed");
                            imm.showSoftInput(eView, 0);
                        }
                    }, 300);
                }

                // setting click listener
                // prevent auto dismiss window when someone push to ok
                // button.
                // and if the string is empty set dismiss

                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputText eView = ((InputText) ((Dialog) di)
                                .findViewById(R.id.filename_edit));

                        InputMethodManager imm = (InputMethodManager) mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Newlines become spaces so the label stays on one line, for example
                        // "Happy\nday" becomes "Happy day".
                        String eViewStr = eView.getText().toString().replace("\n", " ");
                        if (eViewStr != null && !eViewStr.isEmpty()) {
                            // Uses the resource id and style stored by onLabelCallback, then
                            // resets both to 0 so a later dialog cannot reuse them.
                            setLabelMode(mResId, null, eViewStr, mStyleNum);

                            mResId = 0;
                            mStyleNum = 0;
                            di.cancel();

                        } else {
                            mDialogsManager.cancelDialog();
                        }

                        // The tab layout is re-shown only when it has not already been restored.
                        // With the keyboard up, the runnable posted 100 ms later hides it, then
                        // sleeps 500 ms on the handler's thread before showing the tabs, which
                        // leaves time for the keyboard to go.
                        if (!mIsResetTabLayout) {
                            if (imm.isAcceptingText()) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        imm.hideSoftInputFromWindow(eView.getWindowToken(), 0);
                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        showTabLayout(
                                                mDecorationMenuLayoutManager
                                                        .getCurrnetType(), true,
                                                mDecorationMenuLayoutManager
                                                        .isDrawerOpened());
                                        mIsResetTabLayout = true;
                                    }
                                }, 100);
                            } else {
                                showTabLayout(
                                        mDecorationMenuLayoutManager.getCurrnetType(), true,
                                        mDecorationMenuLayoutManager
                                                .isDrawerOpened());
                                mIsResetTabLayout = true;
                            }
                        }
                    }
                });
            }
        }
        );

        mDialogsManager.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    // Cancel closes the dialog and restores the tab layout in the same way as OK,
                    // hiding the keyboard first when it is up.
                    public void onClick(DialogInterface di, int arg1) {
                        mDialogsManager.cancelDialog();

                        if (!mIsResetTabLayout) {

                            final InputMethodManager imm = (InputMethodManager) mContext
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            final InputText eView = ((InputText) ((Dialog) di)
                                    .findViewById(R.id.filename_edit));

                            if (imm.isAcceptingText()) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        imm.hideSoftInputFromWindow(eView.getWindowToken(), 0);
                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        showTabLayout(mDecorationMenuLayoutManager.getCurrnetType(),
                                                true, mDecorationMenuLayoutManager.isDrawerOpened());
                                        mIsResetTabLayout = true;
                                    }
                                }, 100);
                            } else {
                                showTabLayout(mDecorationMenuLayoutManager.getCurrnetType(), true,
                                        mDecorationMenuLayoutManager.isDrawerOpened());
                                mIsResetTabLayout = true;
                            }
                        }

                    }
                });

        mDialogsManager.finishRegistingButtons();

    }

    /**
     * Registers an empty dialog under the share menu id; runOptionItem checks it so no second
     * chooser starts while it is shown.
     */
    private void initShareViaDialog() {
        if (mImageData != null) {
            /*
             * Share Via Dialog
             */
            mDialogsManager.registDialog(
                    4096,
                    R.id.photoeditor_menu_share,
                    R.string.share_via, false, null, android.R.style.Theme_DeviceDefault_Dialog);

            mDialogsManager.finishRegistingButtons();
        }
    }

    /**
     * Registers an empty dialog under the set-as menu id; runOptionItem shows it after starting
     * the set-as chooser and skips the chooser while it is shown.
     */
    private void initSetAsDialog() {
        if (mImageData != null) {
            /*
             * Set as Dialog
             */
            mDialogsManager.registDialog(
                    4096,
                    R.id.photoeditor_menu_setas,
                    R.string.set_as, false, null, android.R.style.Theme_DeviceDefault_Dialog);

            mDialogsManager.finishRegistingButtons();
        }
    }

    /**
     * Creates the label effect if Done or Cancel released it, adds the label to it, switches the
     * action bar to Done/Cancel and redraws. targetOrgRoi is passed straight through; the dialog
     * path supplies null.
     */
    public void setLabelMode(int resId, Rect targetOrgRoi, String text, int styleNum) {
        if (mLabelEffect == null) {
            mLabelEffect = new LabelEffect(mContext, mImageData, mLabelCallback);
        }

        mLabelEffect.setLabelMode(resId, targetOrgRoi, text, styleNum);
        init3DepthActionBar();
        invalidateViews();
    }

    /**
     * Sizes the managers and ImageData to the edit view, then copies the preview output buffer
     * into the preview bitmap, with the preview width as the row stride. If no labels exist after
     * the effect adjusts to the new layout, the two-depth action bar is restored.
     */
    @Override
    public void onLayout() {
        mButtonsManager.setViewWidth(getImageEditViewWidth());
        mActionBarManager.changeLayoutSize(getImageEditViewWidth());
        mImageData.setViewSize(getImageEditViewWidth(), getImageEditViewHeight());
        mViewBitmap = mImageData.getPreviewBitmap();
        QuramUtil.LogD("sj, LV - onLayout() - mImageData.getPreviewBitmap() : " + mImageData.getPreviewBitmap());
        mViewBitmap.setPixels(mImageData.getPreviewOutputBuffer(), 0, mImageData.getPreviewWidth(), 0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
        QuramUtil.LogD("JW onLayout: mImageData.getPreviewHeight()=" + mImageData.getPreviewHeight());
        
        if (mLabelEffect != null) {
            mLabelEffect.configurationChanged();

            Label[] mLabels = mLabelEffect.getLabel();
            if (mLabels.length == 0) {
                set2depth();
            }

        }

    }

    /**
     * Registers the action bar used while no label is pending. Both registered buttons close an
     * open drawer, save its data and return to the decoration view; Done is disabled because there
     * is nothing to apply.
     */
    private void init2DepthActionBar() {
        if (mActionBarManager != null) {
            mActionBarManager
                    .initActionBarLayout(false, 0, 0, null);

            mActionBarManager.registCustomizedActionBar(4, true,
                    false, new ActionbarButtonsListener.TouchInterface() {
                        @Override
                        public void OnLongFunction(View v) {
                        }

                        @Override
                        public void TouchFunction(View v, MotionEvent event) {
                        }

                        @Override
                        public void TouchFunction(View v) {
                            QuramUtil.LogD("JW cancel clicked!!!");

                            if (mDecorationMenuLayoutManager != null
                                    && mDecorationMenuLayoutManager.isDrawerOpened()) {
                                mDecorationMenuLayoutManager.closeDrawer();
                                mDecorationMenuLayoutManager.saveToDB();
                            }
                            ((PhotoRetouching) mContext)
                                    .changeViewStatus(ViewStatus.DECORATION_VIEW);

                        }
                    });

            mActionBarManager.registCustomizedActionBar(3, false,
                    false, new ActionbarButtonsListener.TouchInterface() {
                        @Override
                        public void OnLongFunction(View v) {
                        }

                        @Override
                        public void TouchFunction(View v, MotionEvent event) {
                        }

                        @Override
                        public void TouchFunction(View v) {
                            if (mDecorationMenuLayoutManager != null
                                    && mDecorationMenuLayoutManager.isDrawerOpened()) {
                                mDecorationMenuLayoutManager.closeDrawer();
                                mDecorationMenuLayoutManager.saveToDB();
                            }
                            ((PhotoRetouching) mContext)
                                    .changeViewStatus(ViewStatus.DECORATION_VIEW);
                        }
                    });
            if (mActionBarManager != null) {
                mActionBarManager.setActionBarBtnVisibility();
                mActionBarManager.unableDone();
                mActionBarManager.buttonGone(12);
                mActionBarManager.changeDoneCancelLayout();
            }

        }
    }

    /**
     * Registers the action bar used once a label exists. Cancel discards all labels through
     * doCancel and reopens the drawer; Done stores the pending drawer entry, saves the drawer,
     * applies the labels through doDone and returns to the decoration view.
     */
    private void init3DepthActionBar() {
        if (mActionBarManager != null) {
            mActionBarManager
                    .initActionBarLayout(false, 0, 0, null);
            mActionBarManager.registCustomizedActionBar(4, true,
                    false, new ActionbarButtonsListener.TouchInterface() {
                        @Override
                        public void OnLongFunction(View v) {
                        }

                        @Override
                        public void TouchFunction(View v, MotionEvent event) {
                        }

                        @Override
                        public void TouchFunction(View v) {

                            QuramUtil.LogD("JW 3depth cancel!!");
                            doCancel();
                            if (mDecorationMenuLayoutManager != null
                                    && !mDecorationMenuLayoutManager.isDrawerOpened()) {

                                mDecorationMenuLayoutManager.openDrawer();
                            }
                        }
                    });

            mActionBarManager.registCustomizedActionBar(3, true, false,
                    new ActionbarButtonsListener.TouchInterface() {
                        @Override
                        public void OnLongFunction(View v) {
                        }

                        @Override
                        public void TouchFunction(View v, MotionEvent event) {
                        }

                        @Override
                        public void TouchFunction(View v) {
                            if (mDecorationMenuLayoutManager != null) {
                                // The pending recent entry is written before saveToDB so the newly
                                // used label style is included in the saved drawer data.
                                mDecorationMenuLayoutManager.addPendingButtonToDB();
                                mDecorationMenuLayoutManager.saveToDB();

                                if (mDecorationMenuLayoutManager.isDrawerOpened()) {
                                    mDecorationMenuLayoutManager.closeDrawer();
                                }
                            }
                            doDone();

                            ((PhotoRetouching) mContext)
                                    .changeViewStatus(ViewStatus.DECORATION_VIEW);
                        }
                    });

            mActionBarManager.ableDone();
            mActionBarManager.changeDoneCancelLayout();
        }
    }

    /**
     * Deletes every label, drops the effect so the next pick creates a fresh one, resets the
     * preview and redraws the reset output buffer into the existing mViewBitmap before restoring
     * the two-depth action bar.
     */
    private void doCancel() {
        if (mImageData != null) {
            if (mLabelEffect != null) {
                mLabelEffect.deleteLabelAll();
            }
            mLabelEffect = null;

            mImageData.resetPreview();

            int[] imageBuffer = mImageData.getPreviewOutputBuffer();
            Canvas canvas = new Canvas(mViewBitmap);
            canvas.drawBitmap(imageBuffer, 0, mImageData.getPreviewWidth(), 0, 0, 
                    mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), true, mPaint);
            set2depth();
        }
    }

    /**
     * Lets the label effect apply its labels to the preview first, then copies the preview output
     * into mViewBitmap and commits it in ImageData. The EffectInfo is built before mLabelEffect is
     * cleared so the history entry records the applied effect with the final buffer and size.
     */
    private void doDone() {
        if (mLabelEffect != null) {
            mLabelEffect.applyPreview();
        }

        mViewBitmap = mImageData.getPreviewBitmap();
        mViewBitmap.setPixels(mImageData.getPreviewOutputBuffer(), 0, 
                mImageData.getPreviewWidth(), 0, 0,
                mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
        mImageData.applyPreview();

        EffectInfo effectInfo = new EffectInfo(mLabelEffect);
        mLabelEffect = null;

        mHistoryManager.addHistory(mImageData.getPreviewOutputBuffer()
                , mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), effectInfo);

    }

    /**
     * Switches the action bar back to the two-depth layout and redraws the view.
     */
    private void set2depth() {
        init2DepthActionBar();
        invalidateViews();
    }

    /**
     * Resizes ImageData to the edit view, picks up its preview bitmap and redraws the preview
     * output buffer into it, treating the buffer as having alpha.
     */
    @Override
    public void refreshView() {
        mImageData.setViewSize(getImageEditViewWidth(), getImageEditViewHeight());
        mViewBitmap = mImageData.getPreviewBitmap();

        int[] imageBuffer = mImageData.getPreviewOutputBuffer();
        Canvas canvas = new Canvas(mViewBitmap);
        canvas.drawBitmap(imageBuffer, 0, mImageData.getPreviewWidth(), 0, 0, 
                mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), true, mPaint);

        invalidateViews();
    }

    /**
     * List adapter for set-as targets; each row shows the target app's label and its icon loaded
     * at the device density.
     */
    protected static class ResolverSetAsAdapter extends ArrayAdapter<ResolveInfo> {

        private final LayoutInflater mInflater;
        private Context mContext = null;

        public ResolverSetAsAdapter(Context context, List<ResolveInfo> otherList) {
            super(context, 0, otherList);
            mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when the list offers one and inflates the set_as_picker row only
            // otherwise.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.set_as_picker, parent, false);
            }

            TextView text = (TextView) convertView.findViewById(R.id.setasName);

            // Text colour follows the theme: the dark-theme dialog colour, or black when a light
            // theme is required.
            if (!QuramUtil.isLightThemeRequired()) {
                text.setTextColor(DialogsManager.DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
            } else {
                text.setTextColor(Color.BLACK);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.setasThumb);
            PackageManager pm = getContext().getPackageManager();
            ResolveInfo ri = getItem(position);
            text.setText(ri.loadLabel(pm));

            // The icon comes from the target package's own resources at DENSITY_DEVICE; if that
            // package cannot be found, the icon falls back to ResolveInfo.loadIcon.
            try {
                Resources resources = pm.getResourcesForApplication(ri.activityInfo.packageName);
                icon.setImageDrawable(resources.getDrawableForDensity(ri.getIconResource(),
                        DisplayMetrics.DENSITY_DEVICE));
                convertView.setContentDescription(text.getText());

                QuramUtil.setHovering(mContext, icon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                icon.setImageDrawable(ri.loadIcon(pm));
            }

            return convertView;
        }

    }

    /**
     * Records whether the action bar and drawer are shown and moves both together. It starts
     * showing, matching the screen's initial state, so the first hide request is not skipped.
     */
    private class ActionbarNBottomButtonAnimation {
        private boolean mIsShowing = true;

        public ActionbarNBottomButtonAnimation() {
            mIsShowing = true;
        }

        public boolean isShowing() {
            return mIsShowing;
        }

        public void show() {
            mIsShowing = true;
            if (mActionBarManager != null) {
                mActionBarManager.show();
            }

            if (mDecorationMenuLayoutManager != null) {

                mDecorationMenuLayoutManager.drawerShow();
            }
        }

        public void hide() {
            mIsShowing = false;
            if (mActionBarManager != null) {

                mActionBarManager.hide();
            }

            if (mDecorationMenuLayoutManager != null) {
                mDecorationMenuLayoutManager.drawerHide();
            }

        }
    }

}
