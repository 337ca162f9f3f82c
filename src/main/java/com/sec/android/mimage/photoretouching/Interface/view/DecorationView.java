/*
 * Runs the decoration screen of the photo editor. It shows the current preview, routes bottom-bar
 * taps to decoration sub-modes (frame, sticker, pen, stamp, label, watermark, image sticker) or to
 * other top-level modes, and drives undo, redo, save, share and set-as from the action bar. The
 * constructor takes the ImageData and HistoryManager from the TrayManager and paints the preview,
 * then the ViewFrame host calls the init callbacks, which register listeners and dialogs with the
 * managers. mImageData, mHistoryManager, mViewBitmap and mIsMinimum are refreshed together after
 * undo/redo, an image change or a new intent.
 */
package com.sec.android.mimage.photoretouching.Interface.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Parcelable;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.Gui.BottomIconButtonLayout;
import com.sec.android.mimage.photoretouching.Gui.ImageEditView;
import com.sec.android.mimage.photoretouching.Gui.listener.ActionbarButtonsListener;
import com.sec.android.mimage.photoretouching.Gui.listener.DefaultButtonsListener;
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
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.QuramDrawUtil;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DecorationView extends ViewFrame implements ViewFrame.TestInterface, ViewFrame.InitViewCallback {
    
    /**
     * Cast to Activity and PhotoRetouching wherever the view switches modes or posts to the UI
     * thread; onDestroy nulls it, so late callbacks check it first.
     */
    private Context mContext = null;
    /**
     * The tray's current image; changeImage and newIntent replace it, together with
     * mHistoryManager, whenever the tray selection changes.
     */
    private ImageData mImageData = null;

    private TrayManager mTrayManager = null;
    private ActionBarManager mActionBarManager = null;    
    private DialogsManager mDialogsManager = null;
    private ViewButtonsManager mButtonsManager = null;
    private HistoryManager mHistoryManager = null;

    private boolean msetas = false;
    /**
     * Set by pause when save-option dialog 9 was open, and consumed by onResume, which reopens
     * that dialog and then clears the flag.
     */
    private boolean msave = false;

    
    /**
     * Anti-aliased and bitmap-filtered; used both to paint the int[] preview buffers into
     * mViewBitmap and to draw the preview on screen.
     */
    private Paint mPaint = null;
    /**
     * Uses the CLEAR transfer mode; onDraw passes it to drawCanvasWithPath together with the two
     * outline paints below.
     */
    private Paint mClearPaint = null;
    private Paint mLinePaint = null;
    private Paint mDashPathEffectPaint = null;

    /**
     * Raised by an undo or redo tap and lowered at the end of onDraw, so a second tap is ignored
     * until a frame has been drawn.
     */
    private boolean mIsUndoRedo = false;

    /**
     * The ImageData's preview bitmap; it is erased and repainted from a preview int[] buffer after
     * construction and after every history change.
     */
    private Bitmap mViewBitmap = null;
    private TrayDeleteFunction mTrayDeleteFunction = null;
    private ImageEditView.ImageEditViewPinchZoomCallback mPinchZoomCallback = null;

    /**
     * Blinking-outline worker; it nulls this field itself when it ends, which lets initEffect or
     * changeImage start a fresh one.
     */
    private ContourThread mThread = null;
        
    private String mFileName = null;
    
    private boolean mIsBackPressed = false;
    /**
     * True when the preview, scaled by the original-to-preview ratio, is under 100 on either side;
     * such images get a reduced set of bottom buttons.
     */
    private boolean mIsMinimum = false;
    /**
     * When set, the "No" button of the save-before-open dialog only clears this flag instead of
     * running the pending option item.
     */
    private boolean mPushSaveButton = false;
    /**
     * Set first thing in onDestroy so that onLayout stops writing the view size into image data.
     */
    private boolean mIsDestroy = false;
    /**
     * The menu or action item to carry out after the save finishes or after the user declines to
     * save; runOptionItem stores each id it receives.
     */
    private int mOptionItemId = 0;

    /**
     * Outline color for the mask path; ContourThread XORs it every 500 ms so the outline
     * alternates between two colors.
     */
    private int mColor = QuramUtil.getSuperWhiteColor();

    public interface TrayDeleteFunction {
        int delete();
    }

    /**
     * Dialog ids handed to DialogsManager; the save-changes dialog (8) and the save-option dialog
     * (9) are used as bare literals elsewhere.
     */
    private int UNDOALL_DIALOG = 4;
    private int REDOALL_DIALOG = 5;
        
    private int SAVE_YES_NO_CANCEL_DIALOG = 7;

    /**
     * Selectors for undoNredo.
     */
    private final int UNDO = 0;
    private final int REDO = 1;
    private final int UNDOALL = 2;
    private final int REDOALL = 3;

    private ProgressDialog mProgressDialog = null; 

    public final int SHOW_PROGRESS = 0;
    public final int FINISH_PROGRESS = 1;
    public final int SHOW_SAVE_TOAST = 2;
    public final int TOP_BOTTOM_SHOW_HIDE_AVAILABLE_DIFF = 10;

    /**
     * Held from newIntent while the save dialog is up for an edited image;
     * SaveAsyncTask.onPostExecute runs it after saving and clears it.
     */
    private PhotoRetouching.NewIntentCallback mNewIntentCallback = null;

    private DecorationMenuLayoutManager mDecorationMenuLayoutManager = null;
    private boolean mToChildrenDepth = false;

    /**
     * Size argument for saveCurrentImage; the two save-option buttons set it to 8000000 or
     * 5000000, and onResume reselects the matching button from it.
     */
    private int mCurrentSaveSize = 8000000;
    
    public DecorationView(Context context, TrayManager trayManager, ActionBarManager actionbarManager, 
            DialogsManager dialogManager, ViewButtonsManager buttonManager, DecorationMenuLayoutManager decoManager) {
        super(context);

        mContext = context;

        mTrayManager = trayManager;        
        mActionBarManager = actionbarManager;
        mDialogsManager = dialogManager;
        mButtonsManager = buttonManager;
        mDecorationMenuLayoutManager = decoManager;

        setInterface(this);
        
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setFilterBitmap(true);

        mClearPaint = new Paint();
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        mLinePaint = new Paint();
        mLinePaint.setStrokeWidth(1);
        mLinePaint.setStyle(Paint.Style.STROKE);

        mDashPathEffectPaint = new Paint();
        mDashPathEffectPaint.setStrokeWidth(1);
        mDashPathEffectPaint.setStyle(Paint.Style.STROKE);
        // Dashes of 5 on and 5 off, starting 2 into the pattern, for the dashed outline of the
        // mask path.
        mDashPathEffectPaint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5},2));
        
        if(mTrayManager != null) {
            mImageData = mTrayManager.getCurrentImageData();
            mHistoryManager = mTrayManager.getCurrentHistoryManager();
        }
        
        mDecorationMenuLayoutManager.init();

        
        
        // With no current image the bitmap stays null, and every button listener returns early on
        // a null mViewBitmap.
        if (mImageData != null) {
            mViewBitmap = mImageData.getPreviewBitmap();

            int[] previewBuffer = null;

            // An edited image shows its processed output buffer; an unedited one shows the input
            // buffer as loaded.
            if(mImageData.isEdited()) {
                previewBuffer = mImageData.getPreviewOutputBuffer();
            }else {
                previewBuffer = mImageData.getPreviewInputBuffer();
            }
            // Clearing to fully transparent first keeps old pixels from showing through alpha in
            // the new buffer, which is drawn with hasAlpha true.
            mViewBitmap.eraseColor(0);
            Canvas canvas = new Canvas(mViewBitmap);
            // The stride equals the preview width, so the buffer is read as width-by-height pixels
            // in row order; a 400x300 preview reads 120000 ints.
            canvas.drawBitmap(previewBuffer, 0, mImageData.getPreviewWidth(), 0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), true , mPaint);
        }
    }

    @Override
    public void initEffect() {
        // Starts the blink thread only when none is alive; the thread clears mThread as it exits,
        // so a later call can start another.
        if(mThread == null){                
            mThread = new ContourThread();
            mThread.start();
        }
    }

    @Override
    public void initView() {
        startImageEditViewAnimation(null);

        if(mContext != null) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                public void run() {
                    setViewLayerType(View.LAYER_TYPE_HARDWARE);
                }
            });
        }
    }

    /**
     * This view reserves no action-bar, bottom-button or status height; each of these three
     * getters returns 0.
     */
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
     * Sets up the top-level mode buttons. For an image where decoration is disabled, it shows a
     * toast and returns to NORMAL_VIEW. Otherwise it registers one listener per mode button,
     * scrolls to the button of the previous mode, and selects DECORATION. It is reached from
     * initButtons and, on the UI thread, from refreshImageAndBottomButtons.
     */
    private void setMainBtnListener() {

        if(mImageData != null && mImageData.isEnableDecoration() == false) {
            ((Activity)mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    String text = QuramUtil.getString(mContext, R.string.decoration_and_mirror_not_supported_for_images_with_aspect_ratios_wider_than_pd_pd);
                    // The localized message has two placeholders, which are filled with 4 and 1.
                    text = String.format(text, 4, 1);
                    QuramUtil.showToastShort(mContext, text);
                }
            });

            ((PhotoRetouching)mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
            
        }else if(mButtonsManager != null) {
            // Lays the icon buttons out for the current edit-view width before any listener is
            // attached.
            mButtonsManager.initBottomButtonWithIcon(getImageEditViewWidth());

            if(mIsMinimum){
                // Hiding the sub-bar records its result in mIsHided, which the block at the end of
                // this method acts on.
                if(mButtonsManager.isSubButtonShowing() == true) {
                    mIsHided = mButtonsManager.hideSubBottomButton();
                }

                // too small images only keep the frames button enabled
                mButtonsManager.setBtnListener(ViewStatus.SubMode.ADJUSTMENT_BUTTON, false , null);
                // In this branch only the color button gets a listener; adjustment, effect,
                // portrait and decoration are registered with false and no callback.
                mButtonsManager.setBtnListener(ViewStatus.SubMode.COLOR_BUTTON , new DefaultButtonsListener.DefaultTouchInterface() {
                    
                    @Override
                    public void TouchFunction(View v) {
                        if(mViewBitmap == null)
                            return;
                        if(mButtonsManager != null) {
                            mButtonsManager.setSelectedButton(v, true);
                            ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.COLOR_VIEW);
                        }
                    }
    
                    @Override
                    public void TouchFunction(View v, MotionEvent event) {
                    }
    
                    @Override
                    public void GestureLongPress(View v) {
                    }
                });
                mButtonsManager.setBtnListener(ViewStatus.SubMode.EFFECT_BUTTON, false , null);
                mButtonsManager.setBtnListener(ViewStatus.SubMode.PORTRAIT_BUTTON, false , null);
                mButtonsManager.setBtnListener(ViewStatus.SubMode.DECORATION_BUTTON, false , null);
            }

            else {

                // Each listener in this branch ignores taps while the pen editor is open
                // (mIsPenTouch) or while there is no preview bitmap.
                mButtonsManager.setBtnListener(ViewStatus.SubMode.ADJUSTMENT_BUTTON, new DefaultButtonsListener.DefaultTouchInterface() {
                    
                    @Override
                    public void TouchFunction(View v) {
                        if(mViewBitmap == null || mIsPenTouch)
                            return;
    
                        // mIsMinimum is read when the button is tapped, not when it is registered,
                        // so an image that has since fallen under the size limit gets the
                        // minimum-size toast instead of the mode switch.
                        if(mIsMinimum) {
                            QuramUtil.showToastShort(mContext, QuramUtil.getString(mContext, R.string.alert_dialog_minimum_size_image));
                        } else if(mButtonsManager != null) {
                            mButtonsManager.setSelectedButton(v, true);
                            ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.ADJUSTMENT_VIEW);
                        }
                    }
    
                    @Override
                    public void TouchFunction(View v, MotionEvent event) {
                    }
    
                    @Override
                    public void GestureLongPress(View v) {
                    }
                });
                mButtonsManager.setBtnListener(ViewStatus.SubMode.COLOR_BUTTON , new DefaultButtonsListener.DefaultTouchInterface() {
                    
                    @Override
                    public void TouchFunction(View v) {
                        if(mViewBitmap == null || mIsPenTouch)
                            return;

                        if(mButtonsManager != null) {
                            mButtonsManager.setSelectedButton(v, true);
                            ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.COLOR_VIEW);
                        }
                    }
    
                    @Override
                    public void TouchFunction(View v, MotionEvent event) {
                    }
    
                    @Override
                    public void GestureLongPress(View v) {
                    }
                });    
                mButtonsManager.setBtnListener(ViewStatus.SubMode.EFFECT_BUTTON, new DefaultButtonsListener.DefaultTouchInterface() {
                    
                    @Override
                    public void TouchFunction(View v) {
                        if(mViewBitmap == null || mIsPenTouch)
                            return;

                        if(mIsMinimum) {
                            QuramUtil.showToastShort(mContext, QuramUtil.getString(mContext, R.string.alert_dialog_minimum_size_image));
                        } else if(mButtonsManager != null) {
                            mButtonsManager.setSelectedButton(v, true);
                            ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.EFFECT_VIEW);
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
                        if(mViewBitmap == null || mIsPenTouch)
                            return;

                        if(mIsMinimum) {
                            QuramUtil.showToastShort(mContext, QuramUtil.getString(mContext, R.string.alert_dialog_minimum_size_image));
                        } else if(mButtonsManager != null) {
                            mButtonsManager.setSelectedButton(v, true);
                            ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.PORTRAIT_VIEW);
                        }
                    }

                    @Override
                    public void TouchFunction(View v, MotionEvent event) {
                    }

                    @Override
                    public void GestureLongPress(View v) {                        
                    }
                    });

                // The decoration button returns to NORMAL_VIEW, so tapping the mode that is
                // already active leaves it; unlike the others it does not check mIsPenTouch.
                mButtonsManager.setBtnListener(ViewStatus.SubMode.DECORATION_BUTTON, new DefaultButtonsListener.DefaultTouchInterface() {
                    
                    @Override
                    public void TouchFunction(View v) {
                        if(mViewBitmap == null)
                            return;

                        mButtonsManager.setSelectedButton(v, true);
                        ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
                    }
    
                    @Override
                    public void TouchFunction(View v, MotionEvent event) {
                    }
    
                    @Override
                    public void GestureLongPress(View v) {
                    }
                });                
            }
    
            // scroll to the button of the previously used mode
            switch(ViewStatus.getPreviousMode() & ~0xffff) {
                case ViewStatus.ADJUSTMENT_VIEW:
                    mButtonsManager.movoToPosition(ViewStatus.SubMode.ADJUSTMENT_BUTTON);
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
                case ViewStatus.DECORATION_VIEW:
                    mButtonsManager.movoToPosition(ViewStatus.SubMode.DECORATION_BUTTON);
                    break;
            }
            
            // The sub-bar was hidden for a minimum-size image, so DECORATION is deselected and the
            // view falls back to NORMAL_VIEW; the flag is cleared so this happens once per hide.
            if(mIsHided == true) { 
                mButtonsManager.setSelectedButton(ViewStatus.SubMode.DECORATION_BUTTON, false);
                ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
                mIsHided = false;
            }else { 
                mButtonsManager.setSelectedButton(ViewStatus.SubMode.DECORATION_BUTTON, true);
            }
        }
    }

    
    /**
     * Raised while a long-press handler on the cancel, save or share action button runs; the save
     * and share tap handlers skip their action while it is set and clear it afterwards.
     */
    private boolean mLongpressButton = false;

    /**
     * Set when the pen editor is opened and cleared in onResume; while it is set, the sub-mode and
     * most top-level buttons ignore taps.
     */
    private boolean mIsPenTouch = false;
    
    private boolean mIsHided = false;
    
    private DefaultButtonsListener.DefaultTouchInterface getDefaultTouchInterface(int viewId) {
        // Works out which sub-mode button was hit from the touched view's id rather than from
        // viewId, and switches PhotoRetouching to the matching view. PEN instead opens the pen
        // editor with the preview size.
        DefaultButtonsListener.DefaultTouchInterface defaultTouchInterface = new DefaultButtonsListener.DefaultTouchInterface() {

            @Override
            public void TouchFunction(View v) {
                // Set on every tap, even one dropped because the pen editor is open.
                mToChildrenDepth = true;
                if (mIsPenTouch)
                    return;
                View mv = null;
                // A tap may land on the button layout itself or on a view nested two levels inside
                // it; the second case climbs two parents to reach the layout that carries the
                // sub-mode id.
                if (v instanceof BottomIconButtonLayout) {
                    mv = v;
                } else {
                    mv = (View) v.getParent().getParent();
                }
                // Every button except PEN hides the bottom bar before switching; PEN leaves it in
                // place because it opens a separate editor.
                if (mButtonsManager != null && mv.getId() != ViewStatus.SubMode.PEN_BUTTON) {
                    mButtonsManager.setBottomButtonDirectly(View.GONE);
                }

                // mContext is null after onDestroy, and every case below casts it.
                if (mContext == null) {
                    return;
                }
                switch (mv.getId()) {
                    case ViewStatus.SubMode.FRAME_BUTTON:
                        ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.FRAME_VIEW);
                        break;
                    case ViewStatus.SubMode.STICKER_BUTTON:
                        ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.STICKER_VIEW);
                        break;
                    case ViewStatus.SubMode.PEN_BUTTON:
                        // Set before launching so that taps arriving before onResume are ignored;
                        // mImageData must be non-null here.
                        mIsPenTouch = true;
                        IntentManager.openPen(mContext, mImageData, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
                        break;
                    case ViewStatus.SubMode.STAMP_BUTTON:
                        ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.STAMP_VIEW);
                        break;
                    case ViewStatus.SubMode.LABEL_BUTTON:
                        ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.LABEL_VIEW);
                        break;
                    case ViewStatus.SubMode.WATERMARK_BUTTON:
                        ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.WATERMARK_VIEW);
                        break;
                    case ViewStatus.SubMode.IMAGE_STICKER_BUTTON:
                        ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.IMAGE_STICKER_VIEW);
                        break;
                }
            }

            @Override
            public void TouchFunction(View v, MotionEvent event) {

            }

            @Override
            public void GestureLongPress(View v) {
            }
        };
        return defaultTouchInterface;
    }
    @Override
    public void initButtons() {
        if(mImageData == null || mButtonsManager == null)
            return;
        
        if(mDecorationMenuLayoutManager != null) {
            mDecorationMenuLayoutManager.setVisibilityDirectly(View.GONE);
        }
        mButtonsManager.setBottomButtonDirectly(View.VISIBLE);

        mButtonsManager.initSubViewButtons(null);
        mButtonsManager.showSubBottomButton(getImageEditViewWidth());

        setMainBtnListener();
        
        for(int i = 0; i < mButtonsManager.getMainBtnList().size() ; i++) {
            View v = mButtonsManager.getMainBtnList().get(i);
            mButtonsManager.setBtnListener(v.getId(), getDefaultTouchInterface(v.getId()));
        }
    }

    @Override
    public void backPressed() {
        ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
    }

    @Override
    public void initActionbar() {
        mActionBarManager.setButtonHovering(4);
        init2DepthActionBar();

        if (mActionBarManager != null) {
            mActionBarManager.changeOtherButtonLayout();
        }

        if (mHistoryManager != null && mHistoryManager.isUndo() == true) {
            if (mActionBarManager != null) {
                mActionBarManager.ableUndo();
            }
        } else {
            if (mActionBarManager != null) {
                mActionBarManager.unableUndo();
            }
        }

        if (mHistoryManager != null && mHistoryManager.isRedo() == true) {
            if (mActionBarManager != null) {
                mActionBarManager.ableRedo();
            }
        } else {
            if (mActionBarManager != null) {
                mActionBarManager.unableRedo();
            }
        }
    }

    @Override
    public void initDialog() {
        if(mDialogsManager == null || mImageData == null)
            return;
        
        mDialogsManager.init();

        // share via
        initShareViaDialog();

        // set as
        initSetAsDialog();

        // save option
        initSaveOptionDialog();
        initSaveYesNoCancel();
        initSaveYesNoCancelForFinish();

        // undoall redoall
        initUndoRedoAllDialog(mActionBarManager);
    }

    @Override
    public void initTrayLayout() {
                
    }

    @Override
    public void initSubView() {
        
    }

    @Override
    public void changeImage(int TrayButtonIdx) {
        QuramUtil.LogE("changeImage");
        if(mTrayManager != null) {
            QuramUtil.LogE("mTrayManager != null");
            mImageData =  mTrayManager.getCurrentImageData();
            mHistoryManager = mTrayManager.getCurrentHistoryManager();
        }

        if(mImageData == null) {
            QuramUtil.LogE("mImageData null");
            return;            
        }
        
        // The image counts as minimum when either preview side divided by the ratio is under 100.
        // A 60-wide preview with ratio 0.5 gives 120, which is not minimum; with ratio 1.0 it
        // gives 60, so mIsMinimum becomes true.
        if(mImageData.getPreviewWidth()/mImageData.getOriginalToPreviewRatio() < 100.0F || 
                mImageData.getPreviewHeight()/mImageData.getOriginalToPreviewRatio() < 100.0F) {
            mIsMinimum = true;
        }else {
            mIsMinimum = false;
        }

        int[] viewBuffer = mImageData.getPreviewInputBuffer();
        if(viewBuffer != null && mImageData != null) {
            QuramUtil.LogE("mViewBitmap = Bitmap.createBitmap");

            mViewBitmap = mImageData.getPreviewBitmap();
            setImageDataToImageEditView(mImageData);
        }
        // initEffect does nothing if a thread is already running; the thread check at the end of
        // this method follows the same rule.
        initEffect();
        invalidateViewsWithThread();
        initDialog();
        
        QuramUtil.LogE("invalidateViewsWithThread");

        if(mContext != null) {
            ((Activity)mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if(mActionBarManager != null) {
                        // Runs on the UI thread, where mImageData is read again; it is whatever
                        // the field holds at that moment, not the value this method checked.
                        mActionBarManager.initSaveBtn(mImageData.isEdited(), mImageData.isSaved());
                    }
                }
            });
        }

        if(mThread == null){                
            mThread = new ContourThread();
            mThread.start();
        }
    }

    @Override
    public void onResume() {

        if (mTrayManager != null) {
            mTrayManager.resume();
        }
        if (mActionBarManager != null) {
            mActionBarManager.resume();
        }

        if (mButtonsManager != null) {
            mButtonsManager.resume();
        }
        
        mIsPenTouch = false;
        
        if(mDecorationMenuLayoutManager != null) {
            mDecorationMenuLayoutManager.init();
        }
        
        if(msave == true) {
            mDialogsManager.showDialog(9);
            // Reselects the option that matches the stored size: 8000000 maps to the max button,
            // and any other value to the medium button.
            if (mCurrentSaveSize == 8000000) {
                mDialogsManager.setSelectedFalseAnotherButtons(R.string.save_max_new);
            } else {
                mDialogsManager.setSelectedFalseAnotherButtons(R.string.save_medium_new);
            }
            msave = false;
        }        
        
        if(mDialogsManager.IsDialogShown(8)){
            mDialogsManager.cancelDialog();
            mDialogsManager.showDialog(8);
        }

        if(mDialogsManager.IsDialogShown(UNDOALL_DIALOG)) {
            mDialogsManager.cancelDialog();
            mDialogsManager.showDialog(UNDOALL_DIALOG);
        }
        if(mDialogsManager.IsDialogShown(REDOALL_DIALOG)) {
            mDialogsManager.cancelDialog();
            mDialogsManager.showDialog(REDOALL_DIALOG);
        }
        
    }
    
    @Override
    public void initProgressText() {

    }

    @Override
    public void onDraw(Canvas canvas) {

        if (mImageData != null) {
            if(mImageData.getOriginalMaskRoi().isEmpty()) {
                QuramDrawUtil.drawImage(canvas, mViewBitmap, mImageData, mPaint);

                // Limits anything drawn later on this canvas in this pass to the image's on-screen
                // rectangle.
                canvas.clipRect(mImageData.getDrawCanvasRoiBasedOnViewTransform());
            }else {
                QuramDrawUtil.drawCanvasWithPath(canvas, mViewBitmap, mImageData, mColor, mPaint, mClearPaint, mLinePaint, mDashPathEffectPaint);
            }
        }

        mIsUndoRedo = false;
    }

    @Override
    public void pause() {
        super.pause();

        if(mDialogsManager != null){
            if(mDialogsManager.IsDialogShown(R.id.photoeditor_menu_setas)) {
                msetas = true;
                mDialogsManager.cancelDialog();
            }
            if(mDialogsManager.IsDialogShown(9)) {
                msave = true;
                mDialogsManager.cancelDialog();
            }            
        }
    }

    @Override
    public void setConfigurationChanged() {
        if(mTrayManager != null)
            mTrayManager.onConfigurationChanged();
        if(mActionBarManager != null)
            mActionBarManager.onConfigurationChanged();
        if(mDialogsManager != null)
            mDialogsManager.changeLanguage();
        if(mButtonsManager != null) {
            mButtonsManager.onConfigurationChanged();
            mButtonsManager.requestLayout();
        }
        
        setImageEditViewPinchZoomCallback(mPinchZoomCallback);
        
        if(mDecorationMenuLayoutManager != null) {
            mDecorationMenuLayoutManager.init();
        }

        mDialogsManager.setPopupLayout();
    }

    @Override
    public boolean OnTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onDestroy() {
        mIsDestroy = true;

        mContext = null;

        mPaint = null;
        mClearPaint = null;
        mLinePaint = null;
        mDashPathEffectPaint = null;

        mProgressDialog = null;

        if (mDialogsManager != null) {
            mDialogsManager.destroy();
        }
        mDialogsManager = null;

        mImageData = null;
        
        if (mActionBarManager != null) {
            mActionBarManager.changeCancelPressState(false);
            mActionBarManager.show();
            mActionBarManager = null;
        }


        if (mButtonsManager != null) {
            mButtonsManager.free();
            mButtonsManager = null;
        }

        if (mViewBitmap != null) {
            mViewBitmap = null;
        }

        if(mThread != null)
            mThread.destroy();
        mThread = null;
        
        mTrayManager = null;
        mHistoryManager = null;

        mPinchZoomCallback = null;
    }

    @Override
    public void refreshView() {
        if (mImageData != null){
            // A zero size means layout has not happened yet, so the previous view size is kept.
            if(getImageEditViewWidth() != 0 && getImageEditViewHeight() != 0)
                mImageData.setViewSize(getImageEditViewWidth(), getImageEditViewHeight());

            if(mHistoryManager != null && mHistoryManager.isUndo() == true) {
                if(mActionBarManager != null) {
                    mActionBarManager.ableUndo();
                }
            }
            else {
            	mActionBarManager.unableUndo();
            }

            if (mHistoryManager != null && mHistoryManager.isRedo() == true) {
                if (mActionBarManager != null) {
                    mActionBarManager.ableRedo();
                }
            }else {
                if (mActionBarManager != null) {
                    mActionBarManager.unableRedo();
                }
            }
            
            if(mImageData != null && mActionBarManager != null) {
                mActionBarManager.initSaveBtn(mImageData.isEdited(), mImageData.isSaved());
            }
            
            refreshImageAndBottomButtons();
        }
    }

    @Override
    public boolean onFrameKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                boolean isFocused = false;
                if (mActionBarManager != null) {
                    isFocused = mActionBarManager.onEnter();
                }
                if (mButtonsManager != null && isFocused == false) {
                    mButtonsManager.onkey_main_Enter();
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                backPressed();
                break;
            case KeyEvent.KEYCODE_MENU:
                if (ViewConfiguration.get(mContext).hasPermanentMenuKey()) {
                    
                }
                break;
        }

        return true;

    }

    private void undoNredo(int who) {
        // Applies one history step or all steps at the current view size, repaints, then rebuilds
        // the action-bar state. After an undo that leaves nothing more to undo, save is disabled
        // and the image is marked unedited. Landing on the saved index turns the save button back
        // to (true, true), overriding the (false, false) set just before.
        if (mHistoryManager != null) {
            switch (who) {
                case UNDO:
                    mHistoryManager.undo(mImageData,getImageEditViewWidth(),getImageEditViewHeight());
                    break;
                case REDO:
                    mHistoryManager.redo(mImageData,getImageEditViewWidth(),getImageEditViewHeight());
                    break;
                case UNDOALL:
                    mHistoryManager.undoAll(mImageData,getImageEditViewWidth(),getImageEditViewHeight());
                    break;
                case REDOALL:
                    mHistoryManager.redoAll(mImageData,getImageEditViewWidth(),getImageEditViewHeight());
                    break;
            }

            refreshImageAndBottomButtons();

            if (mActionBarManager != null) {
                if (mHistoryManager.isUndo()) {
                    mActionBarManager.ableUndo();
                } else {
                    mActionBarManager.unableUndo();
                    mActionBarManager.initSaveBtn(false, false);
                    if (who == UNDO) {
                        mActionBarManager.unableSave();
                        if (mImageData != null) {
                            mImageData.setIsEdited(false);
                        }
                    }
                }

                if (mHistoryManager.getPreviewCurrentIndex() == mHistoryManager.getCurrentSavedIndex()) {
                    mActionBarManager.initSaveBtn(true, true);
                }

                if (mHistoryManager.isRedo()) {
                    mActionBarManager.ableRedo();
                } else {
                    mActionBarManager.unableRedo();
                }

                // Redo-all always leaves the image edited with save enabled; undo-all always
                // leaves it unedited with save disabled, whatever the index check above decided.
                if (who == REDOALL) {
                    mActionBarManager.ableSave();
                    if (mImageData != null) {
                        mImageData.setIsEdited(true);
                    }

                } else if (who == UNDOALL) {
                    mActionBarManager.unableSave();
                    if (mImageData != null) {
                        mImageData.setIsEdited(false);
                    }
                }
            }
            
            // Recomputed after the history step because a step can change the preview size, and
            // with it whether the image is under the 100 limit.
            if(mImageData!= null){
                if(mImageData.getPreviewWidth()/mImageData.getOriginalToPreviewRatio() < 100.0F || 
                        mImageData.getPreviewHeight()/mImageData.getOriginalToPreviewRatio() < 100.0F) {
                    mIsMinimum = true;
                }else {
                    mIsMinimum = false;
                }
            }
        }
    }

    @Override
    public void newIntent(PhotoRetouching.NewIntentCallback call){
        
        mNewIntentCallback = call;
        
        if (mImageData.isEdited()) {
            if (mDialogsManager != null) {
                mDialogsManager.showDialog(9);
            }
        }else {
            if (mNewIntentCallback != null && mTrayManager != null) {
                mTrayManager.deleteCurrentButton();
                mNewIntentCallback.getImage();
                mNewIntentCallback = null;

                // getImage has replaced the tray's current entry, so image, history and bitmap are
                // fetched again.
                mImageData = mTrayManager.getCurrentImageData();
                mHistoryManager = mTrayManager.getCurrentHistoryManager();
                
                mViewBitmap = mImageData.getPreviewBitmap();                
            }
        }
    }

    @Override
    public void onOptionsItemSelected(int optionItemId) {
        runOptionItem(optionItemId);
    }
    
    private void initSetAsOrShareViaLayout(Intent intent, boolean isShareVia) {
        
        List<LabeledIntent> intents = new ArrayList<LabeledIntent>();  
        
        Intent chooserIntent; 
        
        if(isShareVia) {
            
            chooserIntent = Intent.createChooser(intent, mContext.getString(R.string.share_via));
            
            LabeledIntent[] extraIntents = intents.toArray( new LabeledIntent[ intents.size() ]);
            
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            
        } else {
            
            if (QuramUtil.checkByodExists(mContext)) {

                List<LabeledIntent> listIntent = QuramUtil.doFilterList(mContext, intent);
                // pick first intent from list to open "Set as" dialog
                chooserIntent = Intent.createChooser(listIntent.remove(0), mContext.getString(R.string.set_as));

                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        listIntent.toArray(new Parcelable[] {}));
            } else {
                chooserIntent = Intent.createChooser(intent, mContext.getString(R.string.set_as));
                
                LabeledIntent[] extraIntents = intents.toArray( new LabeledIntent[ intents.size() ]);
                
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            }
        }

        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
	                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(chooserIntent);
    }

    private void initShareViaDialog() {
        // Registers the share dialog under the share menu id with no buttons; runOptionItem checks
        // that id to avoid launching a second chooser while one is recorded as shown.
        if(mImageData == null || mDialogsManager == null)
            return;
        
        mDialogsManager.registDialog(4096, R.id.photoeditor_menu_share, R.string.share_via, false, null, android.R.style.Theme_DeviceDefault_Dialog);

        mDialogsManager.finishRegistingButtons();
    }

    private void initSetAsDialog() {
        // Same registration as share, keyed by the set-as menu id, which pause and runOptionItem
        // test.
        if(mImageData == null || mDialogsManager == null)
            return;
        mDialogsManager.registDialog(4096, R.id.photoeditor_menu_setas, R.string.set_as, false, null , android.R.style.Theme_DeviceDefault_Dialog);

        mDialogsManager.finishRegistingButtons();
    }

  

    private void initUndoRedoAllDialog(ActionBarManager actionBarManager) {
        // Registers two confirmation dialogs in the same sequence: registDialog, registButtons,
        // the notice, the OK and Cancel buttons, then finishRegistingButtons. OK runs undoNredo
        // with UNDOALL or REDOALL, and the undo/redo long presses open these dialogs.
        if (mDialogsManager != null) {

            mDialogsManager.registDialog(4096, UNDOALL_DIALOG, R.string.undoall, true, null, android.R.style.Theme_DeviceDefault_Dialog);

            mDialogsManager.registButtons();

            mDialogsManager.addNoti(1280, R.string.all_changes_will_be_discarded, null, new DialogButtonsListener.DialogButtonTouchInterface() {
                
                @Override
                public void TouchFunction(View v) {
                }
            });

            mDialogsManager.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    undoNredo(UNDOALL);
                }
            });

            mDialogsManager.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    mDialogsManager.cancelDialog();
                }
            });

            mDialogsManager.finishRegistingButtons();

            mDialogsManager.registDialog(4096, REDOALL_DIALOG, R.string.redoall, true, null, android.R.style.Theme_DeviceDefault_Dialog);

            mDialogsManager.registButtons();

            mDialogsManager.addNoti(1280, R.string.all_changes_will_be_reapplied, null, new DialogButtonsListener.DialogButtonTouchInterface() {
                
                @Override
                public void TouchFunction(View v) {
                             
                }
            });

            mDialogsManager.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    undoNredo(REDOALL);
                }
            });

            mDialogsManager.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    mDialogsManager.cancelDialog();
                }
            });

            mDialogsManager.finishRegistingButtons();
        }
    }

    private void initSaveOptionDialog() {
        
        if(mDialogsManager.isRegisterd(9))
            return;
        // Shared by both option buttons: it maps the tapped button's id to a save size and then
        // updates the buttons' selected state.
        DialogButtonsListener.DialogButtonTouchInterface saveListener = new DialogButtonsListener.DialogButtonTouchInterface() {
            
            @Override
            public void TouchFunction(View v) {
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
        
        mDialogsManager.registDialog(4096, 9, R.string.studio_save_as, false , true, null , android.R.style.Theme_DeviceDefault_Dialog);
        mDialogsManager.registButtons();

        mDialogsManager.addDialogButton(2064, R.string.save_max_new, 0, R.string.save_max_new, null, saveListener);
        mDialogsManager.addDialogButton(2080, R.string.save_medium_new, 0, R.string.save_medium_new, null, saveListener);

        mDialogsManager.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        mDialogsManager.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
              // Started with no arguments, so doInBackground names the file from
              // QuramUtil.getSimpleDate().
              SaveAsyncTask save = new SaveAsyncTask();
              save.execute();

              // hide the save button and show the progress bar
              mActionBarManager.buttonGone(5);
              mActionBarManager.buttonVisible(16);
            }
          });
        mDialogsManager.finishRegistingButtons();
        
    }

    private void initSaveYesNoCancel() {
        // Builds dialog 7, which asks whether to save before opening; runOptionItem shows it for
        // capture when the image is edited.
        String uri = mImageData.getPath();
        if(uri != null && QuramUtil.getFileName(uri) == null) {
            String path = QuramUtil.getPath(mContext, mImageData.getUri());
            QuramUtil.getFileName(path);
        }
        
                
        if(mDialogsManager != null) {
            mDialogsManager.registDialog(4096, SAVE_YES_NO_CANCEL_DIALOG, R.string.save, true , null ,android.R.style.Theme_DeviceDefault_Dialog);
            mDialogsManager.registButtons();
            mDialogsManager.addDialogButton(1280, 0, 0, R.string.alert_dialog_want_to_save_before_open, null, null);
            // The listener is attached when the dialog is shown. Replacing the positive button's
            // click listener takes over the AlertDialog's own handler, so a Yes tap does not
            // dismiss the dialog automatically.
            mDialogsManager.setPositiveButton(R.string.yes,new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    if(mTrayManager == null)
                        return;
                    Button b = ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                    
                    b.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View view) {
                            
                            if(mDialogsManager != null)
                                mDialogsManager.showDialog(R.id.photoeditor_menu_saveas);
                            if(mDialogsManager != null){
                                String fileName = QuramUtil.getFileName(QuramUtil.getPath(mContext, mImageData.getUri()));
                                if(fileName == null) {
                                    fileName = QuramUtil.getSimpleDate();
                                }else {
                                    // The extension after the last dot is dropped. "IMG_1.jpg"
                                    // becomes "IMG_1".
                                    int dot = fileName.lastIndexOf('.');
                                    // With dot > 0, a name without a dot, or one whose only dot is
                                    // the first character such as ".hidden", is kept whole.
                                    if(dot > 0) {
                                        fileName = fileName.substring(0, dot);
                                    }
                                }
                                mDialogsManager.setTextToDialog(fileName, R.id.photoeditor_menu_saveas);
                            }
                        }
                        });
                            
                    
                }
            });
            mDialogsManager.setNeutralButton(R.string.no, new DialogInterface.OnClickListener()
            {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With mPushSaveButton set, "No" only resets the flag; otherwise it runs the
                    // pending mOptionItemId without saving.
                    if(mPushSaveButton) {
                        mPushSaveButton = false;
                    }else {
                        QuramUtil.LogI("setNeutralButton mOptionItemId:" + mOptionItemId);
                        runOptionItem(mOptionItemId);
                    }
                }
            }); 
            mDialogsManager.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            mDialogsManager.finishRegistingButtons();
        }
        
    }
    
    private void  initSaveYesNoCancelForFinish() {
        // Builds dialog 8, which the action-bar back button shows for an edited image. Save opens
        // the save-option dialog with home as the pending item, so the screen closes once the save
        // completes. Discard closes it at once, and Cancel does nothing.
        String uri = mImageData.getPath();
        if(uri != null && QuramUtil.getFileName(uri) == null) {
            String path = QuramUtil.getPath(mContext, mImageData.getUri());
            QuramUtil.getFileName(path);
        }
        
        mDialogsManager.registDialog(4096, 8, R.string.save_changes, true , null , android.R.style.Theme_DeviceDefault_Dialog);
        mDialogsManager.registButtons();
        mDialogsManager.addDialogButton(1280, 0, 0, R.string.save_your_changes_or_discard_them, null, null);
        
        mDialogsManager.setPositiveButton(R.string.save,new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                if(mTrayManager == null)
                    return;
                Button b = ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE);                
                b.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View view) {
                        
                        // runOptionItem(home) in onPostExecute turns this into KILL_VIEW after the
                        // file is written.
                        mOptionItemId = R.id.actionbar_btn_home;
                        mCurrentSaveSize = 8000000;
                        if(mDialogsManager.isRegisterd(9) && mDialogsManager.IsDialogShown(9) == false) {
                            mDialogsManager.showDialog(9);
                        }
                    }
                    });
            }
        });
        
        mDialogsManager.setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                
                if(mContext != null)
                    ((PhotoRetouching)mContext).changeViewStatus(ViewStatus.KILL_VIEW);
            }
        });
        
        mDialogsManager.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
             
            }
        });
        mDialogsManager.finishRegistingButtons();
        
    }
    
    /**
     * Saves the current image at mCurrentSaveSize behind a modal progress dialog. Afterwards it
     * runs a waiting new-intent callback, shows where the file went, and carries out the pending
     * option item.
     */
    private class SaveAsyncTask extends AsyncTask<String, Void, Void> {
        /**
         * Set in the background when free space is short; onPostExecute then only shows the
         * out-of-memory toast.
         */
        private boolean mNotEnoughMemory = false;

        public SaveAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is not cancelable, so it stays until doInBackground hits the space check
            // or onPostExecute dismisses it.
            mProgressDialog = new ProgressDialog(mContext);
            try {
                mProgressDialog.setMessage(QuramUtil.getString(mContext, R.string.processing));
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Void doInBackground(String... params) {
            String name = null;
            // The first parameter is the file name when given; otherwise the date-based name is
            // used further down.
            if (params != null && params.length > 0) {
                name = params[0];
            }

            // at least 10 MB of free external storage is needed
            if (QuramUtil.getAvailableExternalMemorySize() < 10485760L) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                mNotEnoughMemory = true;
                return null;
            }

            if (mImageData != null && mHistoryManager != null && mTrayManager != null) {
                String filePath;

                // The folder comes from the stored path, or from the path resolved from the URI
                // when no path is stored.
                if (mImageData.getPath() == null) {
                    String p = QuramUtil.getPath(mContext, mImageData.getUri());
                    filePath = QuramUtil.getFilePath(p);
                } else {
                    filePath = QuramUtil.getFilePath(mImageData.getPath());
                }

                if(name == null) {
                    name = QuramUtil.getSimpleDate();
                }

                // Polls every 300 ms until the history manager's worker is done, so the save does
                // not start while an edit is still being applied.
                while (mHistoryManager != null && mHistoryManager.isDoingThread()) {
                    try {
                        Thread.sleep(300);
                       QuramUtil.LogD("JW decorationView save sleeping");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            
                if (mTrayManager != null) {
                    mTrayManager.saveCurrentImage(filePath, name, mCurrentSaveSize);
                }

                if(mHistoryManager != null) {
                    // Records the current history position as saved; undo and redo compare
                    // getPreviewCurrentIndex with it to show the saved state of the save button.
                    mHistoryManager.setCurrentSavedIndex();
                }
                
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (mNotEnoughMemory) {
                if (mContext != null)
                    QuramUtil.showToast(mContext, R.string.alert_dialog_not_enough_mem_unable_save_file);
                return;
            }
            
            // Finishes a newIntent that waited for this save: the old tray entry is dropped and
            // the new image is loaded.
            if(mNewIntentCallback != null)
            {
                if(mTrayManager != null)
                    mTrayManager.deleteCurrentButton();
                mNewIntentCallback.getImage();
                mNewIntentCallback = null;
            }        
            
            try {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mImageData != null) {
                // The toast names "Studio", or the private save folder for a personal-page image.
                if (mImageData.isPersonalPage() == false) {
                    String text = String.format(mContext.getResources().getString(R.string.Image_saved_in_ps),"Studio");
                    QuramUtil.showToastShort(mContext, text);
                } else {
                    String folder = mImageData.getPrivateSaveFolder();
        
                    String text = String.format(mContext.getResources().getString(R.string.Image_saved_in_ps), folder);
                    QuramUtil.showToastShort(mContext, text);
                }
            } else {
                String text = String.format(mContext.getResources().getString(R.string.Image_saved_in_ps), "Studio");
                    QuramUtil.showToastShort(mContext, text);
            }
            
            // For share, set-as or home, the action that led to the save runs now. The save button
            // stores 0, which matches no case in runOptionItem.
            if(mOptionItemId != R.id.photoeditor_menu_saveas) {
                runOptionItem(mOptionItemId);
            }

        }

    }

    private boolean runOptionItem(int optionItemId) {
        // Performs a menu or action item and returns true for share, set-as, capture and home.
        // Share and set-as on an edited image first open the save-option dialog at the max size;
        // the id stored in mOptionItemId lets onPostExecute carry on afterwards. Clipboard
        // switches views and returns false.
        Uri uri = null;
        
        mOptionItemId = optionItemId;
        
        switch (optionItemId) {
            case R.id.photoeditor_menu_share:
                if (mImageData.isEdited()) {
                    mCurrentSaveSize = 8000000;
                    if (mDialogsManager.isRegisterd(9) && mDialogsManager.IsDialogShown(9) == false) {
                        mDialogsManager.showDialog(9);
                    }
                } else if (mDialogsManager.IsDialogShown(R.id.photoeditor_menu_share) == false) {
                    uri = mImageData.getUri();
                    if(uri == null) {
                        // Without a content URI, a file URI is built from the stored path, so one
                        // of the two must be present.
                        uri = Uri.fromFile(new File(mImageData.getPath()));
                    }
                                        
                    initSetAsOrShareViaLayout(IntentManager.makeShareViaIntent(uri, mContext), true);
                }
                return true;
            case R.id.photoeditor_menu_setas:
                if (mImageData.isEdited()) {
                    mCurrentSaveSize = 8000000;
                    if (mDialogsManager.isRegisterd(9) && mDialogsManager.IsDialogShown(9) == false) {
                        mDialogsManager.showDialog(9);
                    }
                } else if (mDialogsManager.IsDialogShown(R.id.photoeditor_menu_setas) == false) {
                    uri = mImageData.getUri();
                    if(uri == null) {
                        uri = Uri.fromFile(new File(mImageData.getPath()));
                    }
                                        
                    initSetAsOrShareViaLayout(IntentManager.makeSetAsIntent(uri), false);
                    // The set-as dialog is shown right after the chooser starts, so the
                    // IsDialogShown check above blocks a second launch until it is cancelled.
                    mDialogsManager.showDialog(R.id.photoeditor_menu_setas);
                }
                return true;

            case R.id.photoeditor_menu_capture:
                // Capture asks to save first only when the image is edited and the dialog is not
                // already up; otherwise the camera opens directly.
                if (!mDialogsManager.IsDialogShown(SAVE_YES_NO_CANCEL_DIALOG) && mImageData.isEdited()) {
                    mDialogsManager.showDialog(SAVE_YES_NO_CANCEL_DIALOG);
                } else {
                    IntentManager.openCamera(mContext);
                }
                return true;
            case R.id.actionbar_btn_home:
                ((PhotoRetouching)mContext).changeViewStatus(ViewStatus.KILL_VIEW);
                return true;
            case R.id.photoeditor_menu_clipboard:                
                if(mContext != null)
                    ((PhotoRetouching)mContext).changeViewStatus(ViewStatus.CLIPBOARD_VIEW);
                break;    
        }

        return false;
    }

    @Override
    public void onLayout() {

        if(mButtonsManager != null && getImageEditViewWidth() != 0)
            mButtonsManager.setViewWidth(getImageEditViewWidth());
        if(mButtonsManager != null)
            mButtonsManager.requestLayout();
        
        if (mActionBarManager != null)
            mActionBarManager.changeLayoutSize(getImageEditViewWidth());
        
        if (getImageEditViewWidth() != 0 && getImageEditViewHeight() != 0) {
            if (mImageData != null) {
                if(mIsDestroy)
                    return;
                mImageData.setViewSize(getImageEditViewWidth(), getImageEditViewHeight());
            }
        }
    }

    private void init2DepthActionBar() {
        
        if (mActionBarManager != null) {
            
            if (mActionBarManager.isValidBackKey()) {
                mActionBarManager.initActionBarLayout(true, -1, -1, new ActionbarButtonsListener.TouchInterface() {
                    
                    @Override
                    public void TouchFunction(View v) {
                        if (mImageData != null && mImageData.isEdited()) {
                            // A second back tap while the save-changes dialog is open closes it
                            // instead of opening it again.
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

                    @Override
                    public void OnLongFunction(View arg0) {
                        
                    }

                    @Override
                    public void TouchFunction(View arg0, MotionEvent arg1) {
                        
                    }
                });

            } else {
                if (mActionBarManager != null)
                    mActionBarManager.initActionBarLayout(false, 0, 0, null);
            }
            
            // undo button
            mActionBarManager.registCustomizedActionBar(1, false, true, new ActionbarButtonsListener.TouchInterface() {
                
                @Override
                public void TouchFunction(View v) {
                    // Drops the tap if an undo or redo has already started and onDraw has not yet
                    // drawn a frame since.
                    if(mIsUndoRedo == true)
                        return;
                    mIsUndoRedo = true;
                    if(mHistoryManager != null) {
                    mHistoryManager.undo(mImageData, getImageEditViewWidth(), getImageEditViewHeight());
                    }
                    if (mHistoryManager != null && mHistoryManager.isUndo()) {
                        if(mActionBarManager != null) {
                            mActionBarManager.ableUndo();
                        }
                        // (true, true) marks the position as the saved one; (true, false) marks
                        // unsaved edits.
                        if(mHistoryManager.getPreviewCurrentIndex() == mHistoryManager.getCurrentSavedIndex()) {
                            mActionBarManager.initSaveBtn(true, true);                   
                        }else {
                            mActionBarManager.initSaveBtn(true, false); 
                        }
                        
                    }
                    else {
                        // Nothing is left to undo, so save is disabled and the image is marked
                        // unedited, unless this position matches the last saved index.
                        mActionBarManager.unableUndo();
                        mActionBarManager.unableSave();
                        
                        if(mHistoryManager.getPreviewCurrentIndex() == mHistoryManager.getCurrentSavedIndex()) {
                            mActionBarManager.initSaveBtn(true, true);                   
                        }else {
                            mActionBarManager.initSaveBtn(false, false);                            
                        }
                        mImageData.setIsEdited(false);
                    }
                    if(mHistoryManager != null && mHistoryManager.isRedo()) {
                        if (mActionBarManager != null) {
                            mActionBarManager.ableRedo();
                        }
                    }
                    else {
                        if(mActionBarManager != null) {
                            mActionBarManager.unableRedo();
                        }
                    }
                    refreshImageAndBottomButtons();
                }
                
                @Override
                public void OnLongFunction(View v) {
                    if(mDialogsManager != null)
                        mDialogsManager.showDialog(UNDOALL_DIALOG);
                }

                @Override
                public void TouchFunction(View view, MotionEvent e) {
                    
                }
            });
                
            // redo button
            mActionBarManager.registCustomizedActionBar(2, false, true, new ActionbarButtonsListener.TouchInterface() {
                
                @Override
                public void TouchFunction(View v) {
                    if(mIsUndoRedo == true)
                        return;
                    mIsUndoRedo = true;
                    if(mHistoryManager != null) {
                    mHistoryManager.redo(mImageData, getImageEditViewWidth(), getImageEditViewHeight());
                    }
                    // After a redo there is something to undo, so undo and save are enabled.
                    if(mHistoryManager != null && mHistoryManager.isUndo()) {
                        if(mActionBarManager != null) {
                            mActionBarManager.ableUndo();
                            mActionBarManager.ableSave();
                            if(mHistoryManager.getPreviewCurrentIndex() == mHistoryManager.getCurrentSavedIndex()) {
                                mActionBarManager.initSaveBtn(true, true);                   
                            }else {
                                mActionBarManager.initSaveBtn(true, false);                          
                            }
                        }
                    }
                    else {
                        if(mActionBarManager != null) {
                            mActionBarManager.unableUndo();
                        }
                        if(mHistoryManager.getPreviewCurrentIndex() == mHistoryManager.getCurrentSavedIndex()) {
                            mActionBarManager.initSaveBtn(true, true);                   
                        }
                    }
                    if(mHistoryManager != null && mHistoryManager.isRedo()) {
                        if(mActionBarManager != null) {
                            mActionBarManager.ableRedo();
                        }
                    }else {
                        if(mActionBarManager != null) {
                            mActionBarManager.unableRedo();
                        }
                    }
                    
                    refreshImageAndBottomButtons();
                }
                
                @Override
                public void OnLongFunction(View v) {
                    if(mDialogsManager != null)
                        mDialogsManager.showDialog(REDOALL_DIALOG);
                    else if(mHistoryManager != null) {
                        undoNredo(REDOALL);
                    }
                    
                    if(mImageData != null)
                        mViewBitmap = mImageData.getPreviewBitmap();
                }

                @Override
                public void TouchFunction(View view, MotionEvent e) {
                    
                }
            });
                
            // cancel button
            mActionBarManager.registCustomizedActionBar(4, true, true, new ActionbarButtonsListener.TouchInterface() {
                
                @Override
                public void TouchFunction(View arg0) {
                    ((PhotoRetouching)mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
                    mLongpressButton = false;
                }

                @Override
                public void OnLongFunction(View v) {
                    mLongpressButton = true;                    
                    // The hint toast is placed at the button's x and half its y plus 2; a
                    // vibration of 13 ms follows when the platform helper asks for one.
                    Point size = mActionBarManager.getButtonPosition(4);
                    QuramUtil.showToastActionbar(mContext, R.string.cancel, size.x, size.y / 2 + 2);
                    if (QuramUtil.isVibrationRequired()) {
                        ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(13);
                    }
                    mLongpressButton = false;
                }

                @Override
                public void TouchFunction(View view, MotionEvent e) {
                    
                }
            });
                
            // save button
            mActionBarManager.registCustomizedActionBar(5, false, true, new ActionbarButtonsListener.TouchInterface() {
                
                @Override
                public void TouchFunction(View arg0) {
                    if(mLongpressButton == false) {
                        
                        // A direct save has no follow-up action, so the pending item is cleared to
                        // 0 and the max size is preselected.
                        mOptionItemId = 0;
                        
                        mCurrentSaveSize = 8000000;
                        if(mDialogsManager.isRegisterd(9) && mDialogsManager.IsDialogShown(9) == false) {
                            mDialogsManager.showDialog(9);
                    }
                    }
                    mLongpressButton = false;
                }

                @Override
                public void OnLongFunction(View v) {
                    mLongpressButton = true;                       
                    Point size = mActionBarManager.getButtonPosition(5);
                    QuramUtil.showToastActionbar(mContext, R.string.save, size.x, size.y / 2 + 2);
                    if (QuramUtil.isVibrationRequired()) {
                        ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(13);
                    }
                    mLongpressButton = false;
                }

                @Override
                public void TouchFunction(View view, MotionEvent e) {
                    
                }
            });
            // share via button
            mActionBarManager.registCustomizedActionBar(16, true, true, new ActionbarButtonsListener.TouchInterface() {
                
                @Override
                public void TouchFunction(View v) {
                    // Unlike the share menu item, this button shares the stored file at once, with
                    // no prompt to save edits first.
                    if(mLongpressButton == false) {
                        if(mViewBitmap != null && mImageData != null){
                            
                            Uri uri = mImageData.getUri();
                            if(uri == null) {
                                uri = Uri.fromFile(new File(mImageData.getPath()));
                            }
                            
                        initSetAsOrShareViaLayout(IntentManager.makeShareViaIntent(uri, mContext), true);
                        }
                    }
                    mLongpressButton = false;
                }

                @Override
                public void OnLongFunction(View v) {
                    mLongpressButton = true;                    
                    Point size = mActionBarManager.getButtonPosition(16);
                    QuramUtil.showToastActionbar(mContext, R.string.share_via, size.x, size.y / 2 + 2);
                    if (QuramUtil.isVibrationRequired()) {
                        ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(13);
                    }
                    mLongpressButton = false;
                }

                @Override
                public void TouchFunction(View view, MotionEvent e) {
                    
                }
            });
                
            if (mActionBarManager != null) {
                mActionBarManager.setActionBarBtnVisibility();
                mActionBarManager.resetMenu();
            }

            // The save button shows edits only when the history has something to undo; otherwise
            // it shows just the saved state.
            if (mImageData != null) {
                if (mHistoryManager != null && mHistoryManager.isUndo()) {
                    mActionBarManager.initSaveBtn(mImageData.isEdited(), mImageData.isSaved());
                } else
                    mActionBarManager.initSaveBtn(false, mImageData.isSaved());
            }
        }
    }

    /**
     * Blinks the mask outline: every 500 ms it flips mColor and redraws. It exits once the image
     * is gone or has no mask region, and clears mThread so another can be started.
     */
    private class ContourThread extends Thread{
        private boolean isRun = true;
        
        /**
         * Stops the loop at its next check and detaches from the view, so a new thread can be
         * started right away.
         */
        public void destroy() {
            isRun = false;
            mThread = null;
        }
        
        public void run() {
            while(isRun) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // XOR with the same value twice gives the starting value back, so mColor
                // alternates between two colors on each tick.
                mColor = mColor ^ QuramUtil.getLowWhiteColor();
                
                invalidateViewsWithThread();
                
                // This check comes after the redraw, so one blink cycle runs even when there is no
                // mask region.
                if(mImageData == null || mImageData.getOriginalMaskRoi().isEmpty())
                    break;
            }
            
            mThread = null;
        }
    }
    
    /**
     * Recomputes mIsMinimum and repaints mViewBitmap from the output buffer. It then re-registers
     * the mode buttons on the UI thread, since the available buttons depend on mIsMinimum, and
     * invalidates the views.
     */
    private void refreshImageAndBottomButtons() {
        if(mImageData != null) {

            if(mImageData.getPreviewWidth()/mImageData.getOriginalToPreviewRatio() < 100.0F || 
                    mImageData.getPreviewHeight()/mImageData.getOriginalToPreviewRatio() < 100.0F) {
                mIsMinimum = true;
            }else {
                mIsMinimum = false;
            }           
            
            mViewBitmap = mImageData.getPreviewBitmap();
            
            // The output buffer is used whether or not the image is edited; only the constructor
            // picks the input buffer for an unedited image.
            int []output = mImageData.getPreviewOutputBuffer();
           
            mViewBitmap.eraseColor(0);
            Canvas canvas = new Canvas(mViewBitmap);
            canvas.drawBitmap(output, 0, mImageData.getPreviewWidth(), 0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), true , mPaint);
                        
        }        
        if (mContext != null) {
            if(mImageData!= null){
                if(mImageData.getPreviewWidth()/mImageData.getOriginalToPreviewRatio() < 100.0F || 
                        mImageData.getPreviewHeight()/mImageData.getOriginalToPreviewRatio() < 100.0F) {
                    mIsMinimum = true;
                }else {
                    mIsMinimum = false;
                }
            }
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    setMainBtnListener();
                }
            });
        }
        
        invalidateViews();
    }

    /**
     * List adapter that shows one resolved activity per row, with its label and its icon taken at
     * the device density.
     */
    protected static class ResolverShareAdapter extends ArrayAdapter<ResolveInfo> {
        private Context mContext = null;
        
        private final LayoutInflater mInflater;
        public ResolverShareAdapter(Context context, List<ResolveInfo> infos) {
            super(context, 0, infos);
            mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles the row view when the list supplies one, and inflates a new one otherwise.
            if(convertView == null) {
                convertView = mInflater.inflate(R.layout.share_via_picker,parent, false);
            }
            
            TextView text = (TextView) convertView.findViewById(R.id.shareviaName);
            // Dark themes use the dialog manager's dark-theme text color, and light themes use
            // black.
            if(QuramUtil.isLightThemeRequired() != true)
                text.setTextColor(DialogsManager.DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
            else
                text.setTextColor(Color.BLACK);

            ImageView icon = (ImageView) convertView.findViewById(R.id.shareviaThumb);

            PackageManager pm = getContext().getPackageManager();

            ResolveInfo info = getItem(position);
            
            text.setText(info.loadLabel(pm));
            
            try {
                Resources res = pm.getResourcesForApplication(info.activityInfo.packageName);
                // The icon is loaded from the target application's own resources at the device
                // density, to match the screen.
                icon.setImageDrawable(res.getDrawableForDensity(info.getIconResource(), DisplayMetrics.DENSITY_DEVICE));
                convertView.setContentDescription(text.getText());
                QuramUtil.setHovering(mContext, icon);
            } catch (PackageManager.NameNotFoundException e) {
                // If the package cannot be resolved, the platform's default icon for the entry is
                // used instead.
                e.printStackTrace();
                icon.setImageDrawable(info.loadIcon(pm));
            }

            return convertView;
        }
    }
    
    /**
     * Same row binding as the share adapter, using the set-as row layout and its view ids.
     */
    protected static class ResolverSetAsAdapter extends ArrayAdapter<ResolveInfo> {
        private Context mContext = null;
        
        private final LayoutInflater mInflater;
        public ResolverSetAsAdapter(Context context, List<ResolveInfo> infos) {
            super(context, 0, infos);
            mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                convertView = mInflater.inflate(R.layout.set_as_picker,parent, false);
            }
            
            TextView text = (TextView) convertView.findViewById(R.id.setasName);
            if(QuramUtil.isLightThemeRequired() != true)
                text.setTextColor(DialogsManager.DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
            else
                text.setTextColor(Color.BLACK);

            ImageView icon = (ImageView) convertView.findViewById(R.id.setasThumb);

            PackageManager pm = getContext().getPackageManager();

            ResolveInfo info = getItem(position);
            
            text.setText(info.loadLabel(pm));
            
            try {
                Resources res = pm.getResourcesForApplication(info.activityInfo.packageName);
                // Same density-specific icon lookup as the share adapter, with the same fallback
                // to loadIcon when the package is missing.
                icon.setImageDrawable(res.getDrawableForDensity(info.getIconResource(), DisplayMetrics.DENSITY_DEVICE));
                convertView.setContentDescription(text.getText());
                QuramUtil.setHovering(mContext, icon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                icon.setImageDrawable(info.loadIcon(pm));
            }

            return convertView;
        }
    }
}
