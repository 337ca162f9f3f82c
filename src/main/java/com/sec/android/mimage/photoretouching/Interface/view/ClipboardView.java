/*
 * Lets the user paste images from the system clipboard as stickers on the photo being edited, then
 * move, reorder or delete them and bake them into the preview. initView opens the clipboard
 * picker. Each paste posts its file path to ClipboardHandler, which sizes and centres a new
 * Clipboard object in preview coordinates and puts it in the next free slot of mClipboard. OnTouch
 * routes gestures to the selected sticker and keeps the z-orders in step, and onDraw paints the
 * photo, then every sticker by z-order, then the selected sticker's frame and handles. The done
 * action runs applyPreview and records a history entry, and the save dialog writes the image in a
 * background task.
 */
package com.sec.android.mimage.photoretouching.Interface.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.sec.clipboard.ClipboardExManager;
import android.sec.clipboard.data.ClipboardData;
import android.sec.clipboard.data.list.ClipboardDataBitmap;
import android.sec.clipboard.data.list.ClipboardDataHtml;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.sec.android.mimage.photoretouching.Core.Clipboard;
import com.sec.android.mimage.photoretouching.Core.ClipboardEffect;
import com.sec.android.mimage.photoretouching.Core.EffectInfo;
import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.Core.PinchZoomEffect;
import com.sec.android.mimage.photoretouching.Gui.listener.ActionbarButtonsListener;
import com.sec.android.mimage.photoretouching.Gui.listener.DefaultButtonsListener;
import com.sec.android.mimage.photoretouching.Gui.listener.DialogButtonsListener;
import com.sec.android.mimage.photoretouching.Interface.ActionBarManager;
import com.sec.android.mimage.photoretouching.Interface.DialogsManager;
import com.sec.android.mimage.photoretouching.Interface.HistoryManager;
import com.sec.android.mimage.photoretouching.Interface.TrayManager;
import com.sec.android.mimage.photoretouching.Interface.ViewButtonsManager;
import com.sec.android.mimage.photoretouching.Interface.ViewFrame;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.util.MultiTouchGestureDetector;
import com.sec.android.mimage.photoretouching.util.QuramDrawUtil;
import com.sec.android.mimage.photoretouching.util.QuramUtil;
import com.sec.android.mimage.photoretouching.ViewStatus;

/**
 * The constructor registers the view as its own test interface. The ViewFrame lifecycle then
 * drives the init methods, onLayout, onDraw and OnTouch against the sticker state held in the
 * fields below.
 */
public class ClipboardView extends ViewFrame implements ViewFrame.TestInterface, ViewFrame.InitViewCallback {

    /**
     * Caps both the length of mClipboard and the number of pastes accepted; once it is reached, a
     * paste shows the maximum-images toast instead of adding a sticker.
     */
    public final int CLIPBOARD_MAX_NUM = 5;

    private Context mContext = null;

    private ImageData mImageData = null;
    private TrayManager mTrayManager = null;
    private ActionBarManager mActionBarManager = null;
    private DialogsManager mDialogsManager = null;
    private ViewButtonsManager mButtonsManager = null;
    private HistoryManager mHistoryManager = null;
    private ProgressDialog mProgressDialog = null;
    private Paint mPaint = null;
    private Paint mRectPaint = null;
    private Paint mGreyPaint = null;

    /**
     * Number of filled slots in mClipboard. Stickers are kept packed in slots 0 to count-1,
     * because a paste fills slot count and deleteSticker shifts later slots down.
     */
    private int mCurrentStickerCount = 0;
    /**
     * Slot of the selected sticker, or -1 when none is selected. Only this sticker gets the frame
     * and handles in drawStickerBdry, and it is the one deleteSticker removes.
     */
    private int mCurrentStickerIndex = -1;
    /**
     * Each Clipboard carries its own z-order, so drawing and applying follow z-order and not slot
     * position.
     */
    private Clipboard[] mClipboard = null;
    /**
     * Hit result from InitMoveObject at ACTION_DOWN, kept for the whole gesture. 0 means nothing
     * was hit, 6 is the delete icon, and setHandlerIconPressed maps 2 to 9 onto the single handle
     * icons.
     */
    private int mTouchType = 0;

    /**
     * Icons scaled to ICON_WIDTH by ICON_HEIGHT in the constructor, in normal and pressed
     * variants.
     */
    private Bitmap mBm_lrtb = null;
    private Bitmap mBm_rotate = null;
    private Bitmap mBm_delete = null;

    /**
     * Bitmap that onDraw shows as the photo. The constructor fills it from the preview input
     * buffer, and applyPreview refreshes it after the stickers are baked in.
     */
    private Bitmap mPreviewBitmap = null;
    private Bitmap mBm_lrtb_press = null;
    private Bitmap mBm_rotate_press = null;
    private Bitmap mBm_delete_press = null;

    /**
     * Icons actually drawn at each handle of the selected sticker. Each one points at either the
     * normal or the pressed scaled bitmap, so pressing a handle only swaps references and
     * allocates nothing.
     */
    private Bitmap mHandler_LB = null;
    private Bitmap mHandler_RB = null;
    private Bitmap mHandler_L = null;
    private Bitmap mHandler_T = null;
    private Bitmap mHandler_R = null;
    private Bitmap mHandler_B = null;
    private Bitmap mHandler_rotate = null;
    private Bitmap mHandler_delete = null;

    /**
     * Set when a gesture starts on the delete icon and cleared as soon as the finger leaves it, so
     * lifting deletes only when the touch stayed on the icon the whole time.
     */
    boolean mDeletePressed = false;
    /**
     * True from ACTION_DOWN until ACTION_UP; setHandlerIconPressed shows a pressed icon only while
     * it is set.
     */
    boolean mTouchPressed = false;

    private PhotoRetouching.NewIntentCallback mNewIntentCallback = null;

    /**
     * Icon size in density-independent units; at a density of 2.0 the constructor scales the icons
     * to 46 by 46 pixels.
     */
    private final int ICON_WIDTH = 23;
    private final int ICON_HEIGHT = 23;

    /**
     * Ids for the two confirmation dialogs registered in initUndoRedoAllDialog.
     */
    private int UNDOALL_DIALOG = 1;
    private int REDOALL_DIALOG = 2;

    /**
     * Size value passed to saveCurrentImage. The save dialog's two choices set it to 8000000 or
     * 5000000, and newIntent resets it to the larger one.
     */
    private int mCurrentSaveSize = 8000000;

    private PinchZoomEffect mPinchZoomEffect = null;
    private MultiTouchGestureDetector mGestureDetector = null;
    private PinchZoomEffect.OnPinchZoomCallback mTouchFunction = null;
    /**
     * Highest z-order among the stickers hit by the current ACTION_DOWN; only stickers at or above
     * it are reordered.
     */
    private int mTouchedClipBoardPosition = 0;

    /**
     * Reads the current image and history from the tray manager. If the tray has no image,
     * mImageData stays null and onDraw draws nothing.
     */
    public ClipboardView(Context context, TrayManager trayManager, ActionBarManager actionbarManager,
					     DialogsManager dialogManager, ViewButtonsManager buttonManager) {
		super(context);

		mContext = context;
		mTrayManager = trayManager;
		mActionBarManager = actionbarManager;
		mDialogsManager = dialogManager;
		mButtonsManager = buttonManager;

		setInterface(this);

		// paint
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Bitmap filtering smooths the preview when the view transform scales it.
		mPaint.setFilterBitmap(true);

		// paint
		mRectPaint = new Paint();
		// Solid white fill for the four bars of the selection frame.
		mRectPaint.setColor(Color.WHITE);
		mRectPaint.setStyle(Paint.Style.FILL);

		// Black at alpha 75 of 255. When a bitmap is drawn with this paint, the alpha leaves the
		// sticker about 29 percent opaque, which is how the parts of a sticker lying off the photo
		// are shown.
		mGreyPaint = new Paint();
		mGreyPaint.setFilterBitmap(true);
		mGreyPaint.setColor(Color.BLACK);
		mGreyPaint.setAlpha(75);

		mImageData = mTrayManager.getCurrentImageData();
		mHistoryManager = mTrayManager.getCurrentHistoryManager();

		if (mClipboard == null) {
		    mClipboard = new Clipboard[CLIPBOARD_MAX_NUM];
		}

		Bitmap bm_lrtb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photo_crop_handler);
		Bitmap bm_lrtb_press = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photo_crop_handler_press);
		Bitmap bm_delete = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photo_crop_handler_cancel);
		Bitmap bm_rotate = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photo_crop_handler_rotate);
		int dstWidth, dstHeight;
		// Converts the dp size to pixels. The cast truncates, so a density of 1.5 gives 34 pixels,
		// not 34.5.
		dstWidth = (int) (ICON_WIDTH * mContext.getResources().getDisplayMetrics().density);
		dstHeight = (int) (ICON_HEIGHT * mContext.getResources().getDisplayMetrics().density);

		mBm_lrtb = Bitmap.createScaledBitmap(bm_lrtb, dstWidth, dstHeight, true);
		mBm_delete = Bitmap.createScaledBitmap(bm_delete, dstWidth, dstHeight, true);
		mBm_rotate = Bitmap.createScaledBitmap(bm_rotate, dstWidth, dstHeight, true);
		mBm_lrtb_press = Bitmap.createScaledBitmap(bm_lrtb_press, dstWidth, dstHeight, true);
		mBm_delete_press = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(),
		        R.drawable.photo_crop_handler_cancel_press), dstWidth, dstHeight, true);
		mBm_rotate_press = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(),
		        R.drawable.photo_crop_handler_rotate_press), dstWidth, dstHeight, true);

		// Every handle starts on its normal icon; setHandlerIconPressed later swaps single
		// references.
		mHandler_LB = mBm_lrtb;
		mHandler_RB = mBm_lrtb;
		mHandler_L = mBm_lrtb;
		mHandler_T = mBm_lrtb;
		mHandler_R = mBm_lrtb;
		mHandler_B = mBm_lrtb;
		mHandler_delete = mBm_delete;
		mHandler_rotate = mBm_rotate;
		// Copies the current preview pixels into the preview bitmap, so the first onDraw shows the
		// latest edit state. The row stride is the preview width.
		if (mImageData != null) {
		    mPreviewBitmap = mImageData.getPreviewBitmap();
		    mPreviewBitmap
		            .setPixels(mImageData.getPreviewInputBuffer(), 0, mImageData.getPreviewWidth(), 0, 0,
		                    mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
		}

		setViewLayerType(View.LAYER_TYPE_HARDWARE);
    }

    @Override
    public void initEffect() {

    }

    /**
     * Creates the paste listener and looks up the clipboard service only if they are missing, so
     * repeated calls reuse both, then opens the picker.
     */
    @Override
    public void initView() {
		if (mContext != null) {
		    if (mClipPaste == null)
			    mClipPaste = new IClipboardDataPasteEventImpl();

		    if (mClipEx == null)
			    mClipEx = (ClipboardExManager) mContext.getSystemService("clipboardEx");

		}
		showClipboardDialog();
    }

    /**
     * Opens the system clipboard picker with mClipPaste as its listener. It does nothing if the
     * service lookup failed or the picker is already showing.
     */
    private void showClipboardDialog() {
		if (mClipEx != null && !mClipEx.isShowing()) {
		    mClipEx.showClipboard(3, mClipPaste);
		}

    }
    /**
     * Dismisses the picker after a paste; it relies on initView having set mClipEx.
     */
    private void closeClipboardDialog() {
		if (mClipEx.isShowing())
		    mClipEx.dismissUIDataDialog();
    }

    @Override
    public void initButtons() {
		if (mButtonsManager != null) {
		    mButtonsManager.initBottomButtonWithIcon(getImageEditViewWidth());
		    mButtonsManager.setMiddleButtonVisible(false);
		    // The bottom button with this id reopens the clipboard picker, so the user can paste
		    // more images after the picker has closed.
		    mButtonsManager.setBtnListener(385875968, new DefaultButtonsListener.DefaultTouchInterface() {

		        @Override
		        public void TouchFunction(View v, MotionEvent ev) {

		        }

		        @Override
		        public void TouchFunction(View v) {
			        showClipboardDialog();
		        }

		        @Override
		        public void GestureLongPress(View v) {

		        }
		    });

		}
    }

    /**
     * Leaves for the normal view without calling doDone, so stickers placed so far are not
     * applied.
     */
    @Override
    public void backPressed() {
		((PhotoRetouching)mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
    }

    @Override
    public void initActionbar() {
		if (mActionBarManager != null) {
		    // The action bar back button behaves like the hardware back key.
		    mActionBarManager.initActionBarLayout(true, -1, -1, new ActionbarButtonsListener.TouchInterface() {

		        @Override
		        public void TouchFunction(View v) {
			        backPressed();
		        }

		        @Override
		        public void OnLongFunction(View V) {

		        }

		        @Override
		        public void TouchFunction(View v, MotionEvent ev) {

		        }
		    });

		    mActionBarManager.removeButtonHovering(4);

		    // Customised button 4 leaves for the normal view without applying the stickers.
		    mActionBarManager.registCustomizedActionBar(4, true, false,
			                                            new ActionbarButtonsListener.TouchInterface() {

			                                                @Override
			                                                public void TouchFunction(View v) {

			                                                    ((PhotoRetouching) mContext)
			                                                            .changeViewStatus(ViewStatus.NORMAL_VIEW);
			                                                }

			                                                @Override
			                                                public void TouchFunction(View v, MotionEvent ev) {

			                                                }

			                                                @Override
			                                                public void OnLongFunction(View V) {

			                                                }
		                                                });

		    // Customised button 3 runs doDone before the view change, so the stickers are baked
		    // into the preview and recorded in history before leaving.
		    mActionBarManager.registCustomizedActionBar(3, false, false,
			                                            new ActionbarButtonsListener.TouchInterface() {

			                                                @Override
			                                                public void TouchFunction(View v) {


				                                            doDone();

			                                                    ((PhotoRetouching) mContext)
			                                                            .changeViewStatus(ViewStatus.NORMAL_VIEW);
			                                                }

			                                                @Override
			                                                public void TouchFunction(View v, MotionEvent ev) {

			                                                }

			                                                @Override
			                                                public void OnLongFunction(View V) {

			                                                }
		                                                });

		    mActionBarManager.buttonGone(12);
		}

		mActionBarManager.changeDoneCancelLayout();
    }

    @Override
    public void initDialog() {
		// Resets the dialog manager before the save dialog is registered; that registration is
		// skipped if id 9 already exists.
		mDialogsManager.init();
		initSaveOptionDialog();
    }

    @Override
    public void initSubView() {

    }

    @Override
    public void onDraw(Canvas canvas) {

		// Draws the photo first and the stickers over it; without image data nothing is drawn.
		if (mImageData != null) {
		    QuramDrawUtil.drawImage(canvas, mPreviewBitmap, mImageData, mPaint);

		    drawStickerBdry(canvas);
		}
    }

    @Override
    public void initTrayLayout() {
		if (mTrayManager != null) {
		    mTrayManager.init(false, null, null);
		    mTrayManager.setVisibleDeleteButton(0);
		}

    }

    @Override
    public void initProgressText() {

    }

    @Override
    public void changeImage(int trayButtonIdx) {
    }

    @Override
    public void setConfigurationChanged() {
		// Forwards a configuration change to each manager. The stickers are updated separately, in
		// onLayout.
		mTrayManager.onConfigurationChanged();
		mActionBarManager.onConfigurationChanged();
		mDialogsManager.changeLanguage();
		mButtonsManager.onConfigurationChanged();
    }

    @Override
    public void onResume() {

		// Only the tray is resumed here; the clipboard picker is not reopened.
		if (mTrayManager != null)
		    mTrayManager.resume();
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

    /**
     * The top of the window's visible display frame is the height taken above the content, such as
     * by the status bar. The cast requires mContext to be an Activity.
     */
    @Override
    public int getStatusHeight() {

		Rect rect = new Rect();
		Window window = ((Activity) mContext).getWindow();

		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.top;
    }

    /**
     * Maps a touch type to one handle: 2 left, 3 top, 4 right, 5 bottom, 6 delete, 7 bottom-right,
     * 8 bottom-left, 9 rotate. While pressed, that handle gets its pressed icon and every other
     * handle is reset. Once released, only that handle goes back to normal. Types 0 and 1, and any
     * other value, change nothing.
     */
    private void setHandlerIconPressed(int touchType) {

		switch (touchType) {
		case 2:
		    if (mTouchPressed) {
		        mHandler_L = mBm_lrtb_press;
		        mHandler_rotate = mBm_rotate;
		        mHandler_delete = mBm_delete;
		        mHandler_LB = mBm_lrtb;
		        mHandler_RB = mBm_lrtb;
		        mHandler_T = mBm_lrtb;
		        mHandler_R = mBm_lrtb;
		        mHandler_B = mBm_lrtb;
		    } else {
		        mHandler_L = mBm_lrtb;
		    }
		    break;
		case 3:
		    if (mTouchPressed) {
		        mHandler_T = mBm_lrtb_press;
		        mHandler_rotate = mBm_rotate;
		        mHandler_delete = mBm_delete;
		        mHandler_LB = mBm_lrtb;
		        mHandler_RB = mBm_lrtb;
		        mHandler_L = mBm_lrtb;
		        mHandler_R = mBm_lrtb;
		        mHandler_B = mBm_lrtb;
		    } else {
		        mHandler_T = mBm_lrtb;
		    }
		    break;
		case 4:
		    if (mTouchPressed) {
		        mHandler_R = mBm_lrtb_press;
		        mHandler_rotate = mBm_rotate;
		        mHandler_delete = mBm_delete;
		        mHandler_LB = mBm_lrtb;
		        mHandler_RB = mBm_lrtb;
		        mHandler_L = mBm_lrtb;
		        mHandler_T = mBm_lrtb;
		        mHandler_B = mBm_lrtb;
		    } else {
		        mHandler_R = mBm_lrtb;
		    }

		    break;
		case 5:
		    if (mTouchPressed) {
		        mHandler_B = mBm_lrtb_press;
		        mHandler_rotate = mBm_rotate;
		        mHandler_delete = mBm_delete;
		        mHandler_LB = mBm_lrtb;
		        mHandler_RB = mBm_lrtb;
		        mHandler_L = mBm_lrtb;
		        mHandler_T = mBm_lrtb;
		        mHandler_R = mBm_lrtb;
		    } else {
		        mHandler_B = mBm_lrtb;
		    }
		    break;
		case 6:
		    // The delete icon also needs mDeletePressed, so it stops looking pressed once the
		    // finger has slid off it.
		    if (mTouchPressed && mDeletePressed) {
		        mHandler_delete = mBm_delete_press;
		        mHandler_rotate = mBm_rotate;
		        mHandler_LB = mBm_lrtb;
		        mHandler_RB = mBm_lrtb;
		        mHandler_L = mBm_lrtb;
		        mHandler_T = mBm_lrtb;
		        mHandler_R = mBm_lrtb;
		        mHandler_B = mBm_lrtb;
		    } else {
		        mHandler_delete = mBm_delete;
		    }
		    break;
		case 7:
		    if (mTouchPressed) {
		        mHandler_RB = mBm_lrtb_press;
		        mHandler_rotate = mBm_rotate;
		        mHandler_delete = mBm_delete;
		        mHandler_LB = mBm_lrtb;
		        mHandler_L = mBm_lrtb;
		        mHandler_T = mBm_lrtb;
		        mHandler_R = mBm_lrtb;
		        mHandler_B = mBm_lrtb;
		    } else {
		        mHandler_RB = mBm_lrtb;

		    }
		    break;
		case 8:
		    if (mTouchPressed) {
		        mHandler_LB = mBm_lrtb_press;
		        mHandler_rotate = mBm_rotate;
		        mHandler_delete = mBm_delete;
		        mHandler_RB = mBm_lrtb;
		        mHandler_L = mBm_lrtb;
		        mHandler_T = mBm_lrtb;
		        mHandler_R = mBm_lrtb;
		        mHandler_B = mBm_lrtb;
		    } else {
		        mHandler_LB = mBm_lrtb;
		    }
		    break;
		case 9:
		    if (mTouchPressed) {
		        mHandler_rotate = mBm_rotate_press;
		        mHandler_delete = mBm_delete;
		        mHandler_LB = mBm_lrtb;
		        mHandler_RB = mBm_lrtb;
		        mHandler_L = mBm_lrtb;
		        mHandler_T = mBm_lrtb;
		        mHandler_R = mBm_lrtb;
		        mHandler_B = mBm_lrtb;
		    } else {
		        mHandler_rotate = mBm_rotate;
		    }
		    break;

		case 0:
		case 1:
		    break;
		}

    }

    /**
     * Clears the pressed flag and returns every handle to its normal icon regardless of touch
     * type.
     */
    private void resetHandlerIconPressed() {

		mTouchPressed = false;
		mHandler_delete = mBm_delete;
		mHandler_rotate = mBm_rotate;
		mHandler_LB = mBm_lrtb;
		mHandler_RB = mBm_lrtb;
		mHandler_L = mBm_lrtb;
		mHandler_T = mBm_lrtb;
		mHandler_R = mBm_lrtb;
		mHandler_B = mBm_lrtb;
    }

    /**
     * Maps the event through the view transform and removes the preview padding, which gives the
     * preview-relative coordinates the Clipboard objects work in. It always returns true, so the
     * view keeps receiving the rest of the gesture.
     */
    @Override
    public boolean OnTouch(View v, MotionEvent event) {
		QuramDrawUtil.transformVirtualPreviewCoordinate(event, mImageData.getViewTransformMatrix());
		boolean ret = true;
		float x = event.getX() - mImageData.getPreviewPaddingX();
		float y = event.getY() - mImageData.getPreviewPaddingY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		    mTouchPressed = true;
		    mTouchType = 0;
		    // The selected sticker gets the first chance at the touch, so its handles win even
		    // where another sticker overlaps them.
		    if (mCurrentStickerIndex != -1) {
		        mTouchType = mClipboard[mCurrentStickerIndex].InitMoveObject(x, y);
		    }

		    // Nothing on the selected sticker was hit, so find the highest z-order among all
		    // stickers under the finger.
		    if (mTouchType < 1) {
		        boolean isTouchOneRect = false;
		        mTouchedClipBoardPosition = 0;
		        for (int i = mCurrentStickerCount - 1; i >= 0; i--) {
			        if ((mClipboard[i].InitMoveObject(x, y)) > 0) {
			            isTouchOneRect = true;
			            if (mClipboard[i].getZOrder() > mTouchedClipBoardPosition) {
				            mTouchedClipBoardPosition = mClipboard[i].getZOrder();
			            }
			        }
		        }

		        // Among stickers at or above that z-order, the hit one is raised to the top
		        // (count-1) and selected, and each one above it that missed drops by one. For
		        // example, with A=0, B=1, C=2 and a touch on B only, the highest hit is 1, B
		        // becomes 2 and C becomes 1, so the z-orders stay 0 to 2 with no duplicates.
		        if (isTouchOneRect) {
			        for (int i = mCurrentStickerCount - 1; i >= 0; i--) {
			            if (mClipboard[i].getZOrder() >= mTouchedClipBoardPosition) {
			                mTouchType = mClipboard[i].InitMoveObject(x, y);
			                QuramUtil.LogD("touch type:" + mTouchType);
			                if (mTouchType >= 1) {
				                // the touched sticker moves to the top of the z-order
				                mClipboard[i].setZOrder(mCurrentStickerCount - 1);

				                mCurrentStickerIndex = i;
			                } else if (mClipboard[i].getZOrder() - 1 >= 0) {
				                mClipboard[i].setZOrder(mClipboard[i].getZOrder() - 1);
			                }

			            }
			        }

		        }
		    }

		    // Remembers that the gesture began on the delete icon; the deletion itself waits for
		    // ACTION_UP.
		    if (mTouchType == 6) {
		        mDeletePressed = true;
		    }
		    setHandlerIconPressed(mTouchType);
		    break;

		// Each move goes to the selected sticker's StartMoveObject, except in gestures that began
		// on the delete icon, which never move the sticker.
		case MotionEvent.ACTION_MOVE:
		    mTouchPressed = true;
		    if (mCurrentStickerIndex != -1) {
		        if ((mTouchType != 6) && (mClipboard[mCurrentStickerIndex] != null)) {
		            mClipboard[mCurrentStickerIndex].StartMoveObject(x, y);
		        }
		    }
		    int touchType = mTouchType;
		    // While a delete press is pending, the finger is tested against the sticker again, so
		    // the icon state follows where the finger is now rather than where it went down.
		    if (mDeletePressed && mCurrentStickerIndex >= 0 && mCurrentStickerIndex < mClipboard.length) {

		        touchType = mClipboard[mCurrentStickerIndex].InitMoveObject(x, y);
		        if (touchType != 6) {
		            // if you pressed once delete icon and then move outside of delete
		            // icon, it doesn't have to be handled as delete button.
		            mDeletePressed = false;
		        }
		    }
		    setHandlerIconPressed(touchType);
		    break;

		// Ends the move, then deletes only if the gesture began on the delete icon and never left
		// it. mDeletePressed is cleared every time, so it cannot carry into the next gesture.
		case MotionEvent.ACTION_UP:
		    mTouchPressed = false;
		    if (mCurrentStickerIndex != -1) {
		        if ((mTouchType != 6)
		                && (mClipboard[mCurrentStickerIndex] != null)) {
		            mClipboard[mCurrentStickerIndex].EndMoveObject();
		        }
		    }

		    /* Delete Button */
		    if ((mTouchType == 6) && mDeletePressed) {
				deleteSticker();
		        }
			mDeletePressed = false;

		    // With mTouchPressed now false, this returns the handle touched at ACTION_DOWN to its
		    // normal icon.
		    setHandlerIconPressed(mTouchType);
		    break;
		}

		return ret;
    }

    /**
     * Releases the managers, icons and clipboard picker. After this mContext is null, and
     * ClipboardHandler checks that before it shows its unsupported-file toast.
     */
    @Override
    public void onDestroy() {

		mContext = null;
		mPaint = null;
		mGreyPaint = null;
		mDialogsManager.destroy();
		mDialogsManager = null;
		mImageData = null;
		mActionBarManager.changeCancelPressState(false);
		mActionBarManager = null;
		if (mButtonsManager != null)
		    mButtonsManager.free();
		mButtonsManager = null;

		QuramUtil.recycleBitmap(mBm_lrtb);
		QuramUtil.recycleBitmap(mBm_rotate);
		QuramUtil.recycleBitmap(mBm_delete);
		QuramUtil.recycleBitmap(mBm_lrtb_press);
		QuramUtil.recycleBitmap(mBm_rotate_press);
		QuramUtil.recycleBitmap(mBm_delete_press);

		QuramUtil.recycleBitmap(mHandler_LB);
		QuramUtil.recycleBitmap(mHandler_RB);
		QuramUtil.recycleBitmap(mHandler_L);
		QuramUtil.recycleBitmap(mHandler_T);
		QuramUtil.recycleBitmap(mHandler_R);
		QuramUtil.recycleBitmap(mHandler_B);
		QuramUtil.recycleBitmap(mHandler_delete);
		QuramUtil.recycleBitmap(mHandler_rotate);

		if (mClipEx!=null) {
		    mClipEx.dismissUIDataDialog();
		}
		mClipEx = null;
		mPreviewBitmap = null;


    }

    /**
     * Called when another image arrives while this view is open. If the action bar has save
     * enabled, it shows the save dialog at the larger size and keeps the callback. Otherwise it
     * drops the current tray entry, asks the callback for the new image and returns to the normal
     * view.
     */
    @Override
    public void newIntent(PhotoRetouching.NewIntentCallback callback) {
		mNewIntentCallback = callback;
		if (mActionBarManager.isEnabledSave()) {
		    mCurrentSaveSize = 8000000;
		    mDialogsManager.showDialog(9);
		} else {
		    if (mNewIntentCallback != null) {
				mTrayManager.deleteCurrentButton();
		        mNewIntentCallback.getImage();
		        mNewIntentCallback = null;
	        }
			((PhotoRetouching)mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);

		}
    }

    @Override
    public boolean onFrameKeyUp(int keyCode, KeyEvent event) {
		// Enter and D-pad centre go to both the action bar and the bottom buttons, and back leaves
		// the view. Every key-up is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
		    if (mActionBarManager != null)
		        mActionBarManager.onEnter();
		    if (mButtonsManager != null)
		        mButtonsManager.onkey_main_Enter();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
		    backPressed();
		}
		return true;
    }

    /**
     * Created in initView; mClipEx is null before that and again after onDestroy.
     */
    private IClipboardDataPasteEventImpl mClipPaste;
    private ClipboardExManager mClipEx;

    /**
     * Receives the item picked in the clipboard picker. Format 4 is read as HTML and its first
     * image path is used, and any other format is cast to a bitmap item. A null path adds nothing,
     * but the picker is closed either way; a null item leaves it open.
     */
    private class IClipboardDataPasteEventImpl implements ClipboardExManager.ClipboardEventListener {
	    public void onPaste(ClipboardData data) {
		    if ( data != null ) {
		        String path;
			    switch ( data.GetFomat() ) {

			        case 4:
				    path = ((ClipboardDataHtml)data).getFirstImgPath();
				    break;
			        default:
				    path = ((ClipboardDataBitmap)data).GetBitmapPath();
			        }

			    if ( path != null )
			        setClipboardBitmap(path);
			    closeClipboardDialog();

		    }
	    }
    }

    /**
     * Hands the path to ClipboardHandler rather than building the sticker here, so the sticker is
     * created on the looper of the thread that constructed this view.
     */
    private void setClipboardBitmap(String path) {
	    Message msg = new Message();
	    msg.obj = path;
	    ClipboardHandler.sendMessage(msg);
    }


    /**
     * Turns a pasted file path into a new sticker. Only the image bounds are decoded, and a path
     * that is not a readable image gives non-positive bounds and is dropped without a message.
     */
    private Handler ClipboardHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
		    if (mImageData == null && mContext != null) {
		        QuramUtil.showToastShort(mContext,mContext.getResources().getString(R.string.the_selected_files_are_not_supported_on_this_studio_select_other_files_and_try_again));
		    } else {

			    // Once CLIPBOARD_MAX_NUM stickers exist, the paste is refused with a toast that
			    // names the limit.
			    if (mCurrentStickerCount < CLIPBOARD_MAX_NUM) {
			        Rect objROI = new Rect();
			        // read only the bounds of the pasted image
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inJustDecodeBounds = true;
					BitmapFactory.decodeFile((String) msg.obj, opt);
					if (opt.outWidth <= 0 || opt.outHeight <= 0) {
					    return;
					}

			        int objWidth = opt.outWidth;
			        int objHeight =  opt.outHeight;
			        float scaleRatio = 1.0f;
			        int tmpWidth, tmpHeight;
			        if (mImageData != null) {
				        // A pasted image that fits inside the original keeps its size. A larger
				        // one is shrunk along the side that overflows more relative to the original.
				        // For example, 4000x1000 on a 2000x1500 original overflows width by a factor
				        // of 2, so the width becomes 2000, the ratio 0.5, and the height 500.
				        if (objWidth <= mImageData.getOriginalWidth() && objHeight <= mImageData.getOriginalHeight()) {
				            tmpWidth = objWidth;
				            tmpHeight = objHeight;
				        } else {
				            // Compares aspect ratios by cross-multiplying in long, so large
				            // dimensions cannot overflow int. A larger left side means the width
				            // overflows more, relative to the original, than the height does.
				            if ((long) objWidth * mImageData.getOriginalHeight() > (long) objHeight * mImageData.getOriginalWidth()) {
					            tmpWidth = (int) (mImageData.getOriginalWidth() * scaleRatio);
					            scaleRatio = (float) mImageData.getOriginalWidth() / objWidth;
					            tmpHeight = (int) (objHeight * scaleRatio);
				            } else {
					            tmpHeight = (int) (mImageData.getOriginalHeight() * scaleRatio);
					            scaleRatio = (float) mImageData.getOriginalHeight() / objHeight;
					            tmpWidth = (int) (objWidth * scaleRatio);
				            }
				        }

				        if (objWidth < objHeight) {
				            scaleRatio = (float) objWidth / tmpWidth;
				        } else {
				            scaleRatio = (float) objHeight / tmpHeight;
				        }

				        // Centres the sticker on the original: 800x600 on a 2000x1500 original
				        // keeps its size, gives margins of 600 and 450, and spans (600,450) to
				        // (1400,1050).
				        int margin_x = (mImageData.getOriginalWidth() - tmpWidth) / 2;
				        int margin_y = (mImageData.getOriginalHeight() - tmpHeight) / 2;

				        objROI.left = margin_x;
				        objROI.right = margin_x + tmpWidth;
				        objROI.top = margin_y;
				        objROI.bottom = margin_y + tmpHeight;

				        // Clamps the box into the original. A width equal to the original's, such
				        // as 2000 on 2000, gives a right edge of 2000, which becomes 1999.
				        if (objROI.left < 0) {
				            objROI.left = 0;
				        }
				        if (objROI.right >= mImageData.getOriginalWidth()) {
				            objROI.right = mImageData.getOriginalWidth() - 1;
				        }
				        if (objROI.top < 0) {
				            objROI.top = 0;
				        }
				        if (objROI.bottom >= mImageData.getOriginalHeight()) {
				            objROI.bottom = mImageData.getOriginalHeight() - 1;
				        }

				        // map the ROI from original to preview coordinates
				        if (objROI.left < objROI.right) {
				            Matrix matrix = mImageData.getOriginalToPreviewMatrix();
				            RectF rectF = new RectF();
				            rectF.set(objROI);

				            RectF drawRectF = new RectF();
				            matrix.mapRect(drawRectF, rectF);

				            objROI.set((int) (drawRectF.left) - mImageData.getPreviewPaddingX(),
				                    (int) (drawRectF.top) - mImageData.getPreviewPaddingY(),
				                    (int) (drawRectF.right) - mImageData.getPreviewPaddingX(),
				                    (int) (drawRectF.bottom) - mImageData.getPreviewPaddingY());
				        }

				        // The new sticker takes the next free slot and becomes the selection. Done
				        // is enabled because there is now something to apply.
				        mClipboard[mCurrentStickerCount] = new Clipboard(mContext, objROI, objWidth, objHeight,
				                mImageData, (String) msg.obj, mCurrentStickerCount,
				                2, true);

						mCurrentStickerIndex = mCurrentStickerCount;
				        mCurrentStickerCount++;
				        mActionBarManager.ableDone();
				        invalidateViews();
					}
			    } else {

			        QuramUtil.showToastShort(
			                mContext,
			                mContext.getResources()
					                .getString(R.string.alert_dialog_maximum_number_of_images, CLIPBOARD_MAX_NUM));
			    }
		    }
	    }
    };

    /**
     * Draws the stickers bottom to top by z-order, then the selected sticker's frame and handles
     * on top. Each sticker is drawn twice, rotated about its centre: first faint over its full
     * box, then at full opacity clipped to the photo's on-screen rectangle, so the parts hanging
     * off the photo look dimmed. The outer loop covers z-orders 0 to CLIPBOARD_MAX_NUM-1, and each
     * is matched against every filled slot.
     */
    private void drawStickerBdry(Canvas canvas) {

		if ((mCurrentStickerCount != 0) && (mClipboard != null)) {
		    int width, height;

		    Matrix viewTransform = mImageData.getViewTransformMatrix();
		    RectF drawRoi = new RectF();
		    RectF src = new RectF();
			Matrix supportViewtransMatrix = mImageData.getSupMatrixBasedOnViewTransform();
		    RectF previewRect= new RectF();
		    previewRect.set(0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
			// The photo rectangle in view coordinates, used as the clip for the opaque pass.
			supportViewtransMatrix.mapRect(previewRect);

		    int resizeWidth, resizeHeight;
		    float[] point = new float[2];
		    float scaleWidth;
		    float scaleHeight;
		    for (int i = 0; i < mClipboard.length; i++) {

			    for (int j = 0; j < mCurrentStickerCount; j++) {

			        if ((mClipboard[j] != null) && (mClipboard[j].getZOrder() == i)) {
			            QuramUtil.LogI("clipboard j:" + j + ", i:" + i);
			            if (mClipboard[j].GetObjectBitmap() != null) {

				            // Sticker centre in view coordinates: the padding is added back, then
				            // the view transform is applied, the same mapping that drawRoi goes
				            // through.
				            point[0] = mClipboard[j].getCenterPT().x + mImageData.getPreviewPaddingX();
				            point[1] = mClipboard[j].getCenterPT().y + mImageData.getPreviewPaddingY();

				            viewTransform.mapPoints(point);

				            src.set(mClipboard[j].getDrawBdry());
				            viewTransform.mapRect(drawRoi, src);

				            canvas.save();
				            canvas.rotate(mClipboard[j].getAngle(), point[0], point[1]);
				            width = mClipboard[j].GetObjectBitmap().getWidth();
				            height = mClipboard[j].GetObjectBitmap().getHeight();

				            resizeWidth = (int) drawRoi.width();
				            resizeHeight = (int) drawRoi.height();

				            // Scale from bitmap pixels to the on-screen box: a 400-pixel-wide
				            // bitmap in a 200-pixel box gives a scaleWidth of 0.5. When both
				            // scales are exactly 1, the bitmap is drawn unscaled at the box
				            // corner.
				            scaleWidth = ((float) resizeWidth) / width;
				            scaleHeight = ((float) resizeHeight) / height;

				            Matrix matrix = new Matrix();

				            matrix.postScale(scaleWidth, scaleHeight);
				            matrix.postTranslate(drawRoi.left, drawRoi.top);
				            if (scaleWidth != 1.0f || scaleHeight != 1.0f) {
				                try {
				                    // If a scaled draw throws, drawing stops for all remaining
				                    // stickers in this frame.
				                    canvas.drawBitmap(mClipboard[j].GetObjectBitmap(), matrix, mGreyPaint);
				                } catch (Exception ex) {
				                    return;
				                }
				            } else {
				                canvas.drawBitmap(mClipboard[j].GetObjectBitmap(),
				                        drawRoi.left, drawRoi.top, mGreyPaint);
				            }

					        // Undoes the sticker rotation before clipping, so the clip is the
					        // axis-aligned photo rectangle, then applies the rotation again for
					        // the opaque draw. The two restores return the canvas to its state
					        // before this sticker.
					        canvas.save();
					        canvas.rotate(-mClipboard[j].getAngle(), point[0], point[1]);
					        canvas.clipRect(previewRect);

					        canvas.rotate(mClipboard[j].getAngle(), point[0], point[1]);
					        if (scaleWidth != 1.0f || scaleHeight != 1.0f) {
					            try {
					                canvas.drawBitmap(mClipboard[j].GetObjectBitmap(), matrix, null);
					            } catch (Exception ex) {
					                return;
					            }
					        } else {
					            canvas.drawBitmap(mClipboard[j].GetObjectBitmap(), drawRoi.left, drawRoi.top, null);
					        }

					        canvas.restore();
					        canvas.restore();
			            }

			        }
			    }

		    }

		    // then draw selected image.
		    if (mCurrentStickerIndex != -1 && mClipboard[mCurrentStickerIndex] != null) {


			    point[0] = mClipboard[mCurrentStickerIndex].getDrawCenterPT().x;
			    point[1] = mClipboard[mCurrentStickerIndex].getDrawCenterPT().y;
			    viewTransform.mapPoints(point);

			    src.set(mClipboard[mCurrentStickerIndex].getDrawBdry());
			    viewTransform.mapRect(drawRoi, src);
			    canvas.save();
			    canvas.rotate(mClipboard[mCurrentStickerIndex].getAngle(), point[0], point[1]);
		        // Four bars 4 pixels thick, centred on the box edges, form the selection frame.
		        canvas.drawRect(drawRoi.left - 2, drawRoi.top - 2, 2 + drawRoi.right, drawRoi.top + 2, mRectPaint); // draw
		                                                                                                             // border
		        canvas.drawRect(drawRoi.right - 2, drawRoi.top - 2, 2 + drawRoi.right, 2 + drawRoi.bottom, mRectPaint); // draw
		                                                                                                                     // border
		        canvas.drawRect(drawRoi.left - 2, drawRoi.bottom - 2, 2 + drawRoi.right, 2 + drawRoi.bottom, mRectPaint);
		        canvas.drawRect(drawRoi.left - 2, drawRoi.top - 2, 2 + drawRoi.left, 2 + drawRoi.bottom, mRectPaint);

		        // Each icon is centred on its anchor by subtracting half its size: delete at the
		        // top-left corner, rotate at the top-right, the corner handles at the bottom
		        // corners and the edge handles at the edge midpoints.
		        if (mHandler_delete != null) {
		            canvas.drawBitmap(mHandler_delete, drawRoi.left - (mHandler_delete.getWidth()) / 2,
		                    drawRoi.top - (mHandler_delete.getHeight()) / 2, null);
		        }
		        if (mHandler_LB != null) {
		            canvas.drawBitmap(mHandler_LB, drawRoi.left - (mHandler_LB.getWidth()) / 2, drawRoi.bottom
		                    - (mHandler_LB.getHeight()) / 2, null);
		        }
		        if (mHandler_RB != null) {
		            canvas.drawBitmap(mHandler_RB, drawRoi.right - (mHandler_RB.getWidth()) / 2, drawRoi.bottom
		                    - (mHandler_RB.getHeight()) / 2, null);
		        }
		        if (mHandler_L != null) {
		            canvas.drawBitmap(mHandler_L, drawRoi.left - (mHandler_L.getWidth()) / 2, drawRoi.height() / 2.0f
		                    + drawRoi.top - (mHandler_L.getHeight()) / 2, null);
		        }
		        if (mHandler_R != null) {
		            canvas.drawBitmap(mHandler_R, drawRoi.right - (mHandler_R.getWidth()) / 2, drawRoi.height() / 2.0f
		                    + drawRoi.top - (mHandler_R.getHeight()) / 2, null);
		        }
		        if (mHandler_T != null) {
		            canvas.drawBitmap(mHandler_T, drawRoi.width() / 2.0f + drawRoi.left
		                    - (mHandler_T.getHeight()) / 2, drawRoi.top - (mHandler_T.getHeight()) / 2, null);
		        }
		        if (mHandler_B != null) {
		            canvas.drawBitmap(mHandler_B, drawRoi.width() / 2.0f + drawRoi.left
		                    - (mHandler_B.getHeight()) / 2, drawRoi.bottom - (mHandler_B.getHeight()) / 2, null);
		        }
		        if (mHandler_rotate != null) {
		            canvas.drawBitmap(mHandler_rotate, drawRoi.right - (mHandler_rotate.getWidth()) / 2, drawRoi.top
		                    - (mHandler_rotate.getHeight()) / 2, null);
		        }

		        canvas.restore();
		    }

		}
    }


    /**
     * Removes the selected sticker while keeping the array packed and the z-orders contiguous. For
     * example, with three stickers and slot 0 (z-order 1) deleted, the others end up in slots 0
     * and 1, and the one at z-order 2 drops to 1. The selection is cleared, and done stays enabled
     * only while stickers remain.
     */
    private void deleteSticker() {
		if (mCurrentStickerIndex != -1) {

		    if (mCurrentStickerCount > 0) {

		        final int curStckIdx = mCurrentStickerIndex;
		        final int curZOrder = mClipboard[mCurrentStickerIndex].getZOrder();
		        mClipboard[mCurrentStickerIndex].destory();
		        mClipboard[mCurrentStickerIndex] = null;
		        // close the gap left by the removed sticker
		        for (int i = curStckIdx; i < (mCurrentStickerCount - 1); i++) {
			        if (mClipboard[i] == null) {
			            mClipboard[i] = mClipboard[i + 1];
			            mClipboard[i + 1] = null;
			        }
		        }
		        mCurrentStickerCount--;
		        // Stickers above the removed one drop one level, which closes the gap in the
		        // z-order.
		        for (int i = 0; i < mCurrentStickerCount; i++) {
			        if (mClipboard[i] != null && mClipboard[i].getZOrder() > curZOrder) {
			            mClipboard[i].setZOrder(mClipboard[i].getZOrder() - 1);
			        }
		        }
		        mCurrentStickerIndex = -1;
		        if (mCurrentStickerCount > 0) {
			        mActionBarManager.ableDone();
		        } else {
			        mActionBarManager.unableDone();
		        }

		    }

		}
    }

    /**
     * Registers two confirmation dialogs under UNDOALL_DIALOG and REDOALL_DIALOG. Each is built
     * with the same sequence used elsewhere in this class: registDialog, registButtons, content
     * and buttons, then finishRegistingButtons.
     */
    private void initUndoRedoAllDialog() {
		mDialogsManager.registDialog(4096, UNDOALL_DIALOG, R.string.undoall, true, null,
		        android.R.style.Theme_DeviceDefault_Dialog);

		mDialogsManager.registButtons();
		mDialogsManager.addNoti(1280, R.string.all_changes_will_be_discarded, null,
		        new DialogButtonsListener.DialogButtonTouchInterface() {

			        @Override
			        public void TouchFunction(View v) {

			        }
		        });
		mDialogsManager.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    }
		});
		mDialogsManager.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			    mDialogsManager.cancelDialog();

		    }
		});
		mDialogsManager.finishRegistingButtons();

		mDialogsManager.registDialog(4096, REDOALL_DIALOG, R.string.redoall, true, null,
		        android.R.style.Theme_DeviceDefault_Dialog);

		mDialogsManager.registButtons();
		mDialogsManager.addNoti(1280, R.string.all_changes_will_be_reapplied, null,
		        new DialogButtonsListener.DialogButtonTouchInterface() {

			        @Override
			        public void TouchFunction(View v) {

			        }
		        });
		mDialogsManager.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

		    @Override
		    public void onClick(DialogInterface dialog, int which) {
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
     * Registers dialog 9, the one newIntent shows, only once. Its two size buttons share one
     * listener that stores the chosen size and clears the other button's selection, and Save
     * starts SaveAsyncTask.
     */
    private void initSaveOptionDialog() {
		if (!mDialogsManager.isRegisterd(9)) {

		    DialogButtonsListener.DialogButtonTouchInterface saveListener = new DialogButtonsListener.DialogButtonTouchInterface() {

		        @Override
		        public void TouchFunction(View v) {

			        // The switch matches view ids against the string ids passed to
			        // addDialogButton, so the buttons need those values as their ids for a choice
			        // to take effect.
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
		    mDialogsManager.registDialog(4096, 9, R.string.studio_save_as, false, true,
		            null, android.R.style.Theme_DeviceDefault_Dialog);

		    mDialogsManager.registButtons();
		    mDialogsManager.addDialogButton(2064,
		            R.string.save_max_new, 0, R.string.save_max_new, null, saveListener);

		    mDialogsManager.addDialogButton(2080, R.string.save_medium_new, 0,
		            R.string.save_medium_new, null, saveListener);

		    mDialogsManager.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

		        @Override
		        public void onClick(DialogInterface dialog, int which) {


			    }
		    });

		    // Saving runs off the UI thread. Action bar button 5 is hidden and 16 is shown
		    // meanwhile, and onPostExecute swaps them back if the save is refused.
		    mDialogsManager.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {

		        @Override
		        public void onClick(DialogInterface dialog, int which) {

			        SaveAsyncTask task = new SaveAsyncTask();
			        task.execute();
			        mActionBarManager.buttonGone(5);
			        mActionBarManager.buttonVisible(16);
		        }
		    });
		    mDialogsManager.finishRegistingButtons();
		}
    }

    /**
     * onPreExecute shows a progress dialog that cannot be cancelled, doInBackground checks free
     * external storage and writes the file, and onPostExecute reports the outcome and leaves the
     * view.
     */
    private class SaveAsyncTask extends AsyncTask<String, Void, Void> {

		/**
		 * Set only once there was enough space to attempt the save; onPostExecute uses it to
		 * choose between the failure path and the success path.
		 */
		private boolean mSaved = false;

		public SaveAsyncTask() {

		}

		@Override
		protected Void doInBackground(String... params) {

		    // The save dialog calls execute() with no arguments, so fileName stays null and the
		    // date-based name below is used.
		    String fileName = null;
		    if (params.length > 0) {
		        fileName = params[0];
		    }
		    long available_memsize = QuramUtil.getAvailableExternalMemorySize();
		    // Below this free-space threshold nothing is written and mSaved stays false, which
		    // onPostExecute turns into the not-enough-memory toast.
		    if (available_memsize < 10485760L) {
		        if (mProgressDialog != null)
			        mProgressDialog.dismiss();
		        QuramUtil.LogD("memory size = " + available_memsize + " %");
		    } else {
		        mSaved = true;

		        for (int i = 0; i < mCurrentStickerCount; i++) {
			    }

		        mHistoryManager.addHistory(mImageData.getOriginalInputData(), mImageData.getOriginalWidth(),
			            mImageData.getOriginalHeight());

		        if (mTrayManager != null) {
			        String filePath;
			        // With no stored path, the folder is worked out from the file path resolved
			        // from the image's URI.
			        if (mImageData.getPath() == null) {
			            String tempPath = QuramUtil.getPath(mContext, mImageData.getUri());
			            filePath = QuramUtil.getFilePath(tempPath);
			        } else {
			            filePath = QuramUtil.getFilePath(mImageData.getPath());
			        }

			        if (fileName == null) {
			            fileName = QuramUtil.getSimpleDate();
			        }
			        mTrayManager.saveCurrentImage(filePath, fileName, mCurrentSaveSize);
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
		        if (mActionBarManager != null) {
			        mActionBarManager.buttonVisible(5);
			        mActionBarManager.buttonGone(16);
		        }
		        return;
		    }
		    String strToast;
		    // The toast names the private save folder for personal-page images and "Studio"
		    // otherwise, including when the image data is already gone.
		    if (mImageData != null) {
		        if (!mImageData.isPersonalPage()) {
			        strToast = null;
			        strToast = String.format(mContext.getResources().getString(R.string.Image_saved_in_ps), "Studio");
			        QuramUtil.showToastShort(mContext, strToast);
		        } else {
			        String privateFolder = mImageData.getPrivateSaveFolder();
			        strToast = null;
			        strToast = String.format(mContext.getResources().getString(R.string.Image_saved_in_ps),
			                privateFolder);
			        QuramUtil.showToastShort(mContext, strToast);
		        }
		    } else {
		        strToast = null;
		        strToast = String.format(mContext.getResources().getString(R.string.Image_saved_in_ps), "Studio");
		        QuramUtil.showToastShort(mContext, strToast);
		    }

			((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);

		}

    }

    /**
     * Bakes the stickers into the preview buffer first, then records a history entry holding that
     * buffer together with a ClipboardEffect built from the sticker array and count. In the other
     * order, the recorded buffer would lack the stickers.
     */
    private void doDone() {
		applyPreview();

		ClipboardEffect clipboardEffect = new ClipboardEffect(mContext, mImageData, mClipboard, mCurrentStickerCount);

		EffectInfo effectInfo = new EffectInfo(clipboardEffect);
		mHistoryManager.addHistory(mImageData.getPreviewInputBuffer(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight(),
		        effectInfo);
    }

    /**
     * Renders the stickers onto a copy of the preview pixels in ascending z-order, so higher
     * stickers cover lower ones. It writes the result back into the image data, frees the copy and
     * refreshes mPreviewBitmap from the updated data.
     */
    private void applyPreview() {
		if (mImageData != null && mClipboard != null) {

		    Bitmap tempBitmap = Bitmap.createBitmap(mImageData.getPreviewWidth(), mImageData
			        .getPreviewHeight(), Bitmap.Config.ARGB_8888);

		    tempBitmap.setPixels(mImageData.getPreviewInputBuffer(), 0, mImageData.getPreviewWidth(), 0, 0,
			                     mImageData.getPreviewWidth(), mImageData.getPreviewHeight());

		    // stickers are applied in z-order, lowest first
		    for (int i = 0; i < mClipboard.length; i++) {
			    for (int j = 0; j < mCurrentStickerCount; j++) {
			        if (mClipboard[j] != null && mClipboard[j].getZOrder() == i) {
			            mClipboard[j].applyPreview(tempBitmap);
			        }
			    }
		    }

			// The pixels are handed to the image data before the temporary bitmap is recycled,
			// since a recycled bitmap can no longer be read.
			mImageData.updatePreviewBuffer(tempBitmap);
		    QuramUtil.recycleBitmap(tempBitmap);
		    mPreviewBitmap = mImageData.getPreviewBitmap();
		}

    }

	@Override
	public void refreshView() {

	}

	/**
	 * Pushes the new view size to the managers and the image data, lets every sticker adjust to
	 * the new layout, and redraws. The three-argument setViewSize runs only when both dimensions
	 * are non-zero.
	 */
	@Override
	public void onLayout() {
		if (mButtonsManager != null)
			mButtonsManager.setViewWidth(getImageEditViewWidth());
		if (mActionBarManager != null)
			mActionBarManager.changeLayoutSize(getImageEditViewWidth());

		if (mImageData != null)
			mImageData.setViewSize(getImageEditViewWidth(), getImageEditViewHeight());

		if ((getImageEditViewWidth() != 0) && getImageEditViewHeight() != 0) {

			if (mImageData != null)
				mImageData.setViewSize(getImageEditViewWidth(), getImageEditViewHeight(), null);
		}

		if ( mClipboard!=null )
		{
			// Only the packed slots 0 to count-1 can hold stickers.
			for (int i=0;i<mCurrentStickerCount;i++) {
				if ( mClipboard[i]!=null )
					mClipboard[i].configurationChanged();
			}
		}

		invalidateViews();
	}
}
