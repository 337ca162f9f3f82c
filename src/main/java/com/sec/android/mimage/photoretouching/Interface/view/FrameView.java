/*
 * Lets the user pick a frame for the current image, preview it, and then bake it into both the
 * preview and the original pixel buffers, adding a history step. A frame pick from the decoration
 * menu arrives through onFrameCallback and goes to setFrameMode. setFrameMode fills mFrameLayer
 * with a cropped page image and a FrameListView pager, and switches the action bar from "2D"
 * (frame menu) to "3D" (frame preview). Done runs the recent-list update and doDone; cancel or
 * back runs doCancel; both then return to the menu or to the decoration view. mResId, mFrameMenu,
 * mViewBitmap and isFrameApplied are shared across these steps. Menu actions (home, share, set as,
 * capture, clipboard) may first save the image through dialog 9 and SaveAsyncTask, which then
 * repeats the action.
 */
package com.sec.android.mimage.photoretouching.Interface.view;

import android.annotation.TargetApi;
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
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.Core.EffectInfo;
import com.sec.android.mimage.photoretouching.Core.FrameEffect;
import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.Core.ViewPagerAdapter;
import com.sec.android.mimage.photoretouching.Gui.listener.ActionbarButtonsListener;
import com.sec.android.mimage.photoretouching.Gui.listener.DialogButtonsListener;
import com.sec.android.mimage.photoretouching.Interface.ActionBarManager;
import com.sec.android.mimage.photoretouching.Interface.ApplyOriginalThreadManager;
import com.sec.android.mimage.photoretouching.Interface.DecorationMenuLayoutManager;
import com.sec.android.mimage.photoretouching.Interface.DialogsManager;
import com.sec.android.mimage.photoretouching.Interface.HelpPopupManager;
import com.sec.android.mimage.photoretouching.Interface.HistoryManager;
import com.sec.android.mimage.photoretouching.Interface.IntentManager;
import com.sec.android.mimage.photoretouching.Interface.TrayManager;
import com.sec.android.mimage.photoretouching.Interface.ViewButtonsManager;
import com.sec.android.mimage.photoretouching.Interface.ViewFrame;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.multigrid.Interface.CollageColorPicker;
import com.sec.android.mimage.photoretouching.util.QuramDrawUtil;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.sec.android.mimage.photoretouching.ViewStatus;

/**
 * Serves as the view frame's interface and the decoration menu's drawer listener. The constructor
 * registers it with both before any tab is built.
 */
public class FrameView extends ViewFrame implements ViewFrame.TestInterface, ViewFrame.InitViewCallback,
		DecorationMenuLayoutManager.DrawListners{
	/**
	 * Set when onFrameCallback accepts a pick, and cleared by doCancel and doDone. onFrameKeyUp
	 * only moves focus on up and down keys while it is true.
	 */
	boolean isFrameApplied = false;
	public static final int FRAME_TYPE1 = 0x2001;
	public static final int FRAME_TYPE2 = 0x2002;
	public static final int FRAME_TYPE3 = 0x2003;

	/**
	 * Called by the decoration menu when a frame thumbnail is picked. It returns false for a pick
	 * that comes within 1500 ms of the last accepted one, because another setFrameMode call would
	 * add a second ImageView and pager to mFrameLayer. On accept it disables cancel, opens the
	 * frame in 3D mode and stamps mTime.
	 */
	DecorationMenuLayoutManager.OnFrameCallback onFrameCallback = new DecorationMenuLayoutManager.OnFrameCallback() {

		@Override
		public boolean setFrame(int resId) {
			// Uses the absolute difference: with mTime at 10000 and the clock at 11200 the gap is
			// 1200, which is under 1500, so the pick is rejected. mTime starts at 0, so the first
			// pick on a running clock passes.
			if (Math.abs(System.currentTimeMillis() - mTime) < 1500) {
				return false;
			}

			mActionBarManager.unableCancel();

			setFrameMode(resId, null);
			isFrameApplied = true;
			// Stamped only after setFrameMode runs, so a rejected pick does not extend the window.
			mTime = System.currentTimeMillis();
			return true;
		}
	};

	/**
	 * Message code for polling until ApplyOriginalThreadManager is idle before the starting tab is
	 * shown.
	 */
	private static final int MSG_WAITING_UNDO_REDO_THREAD = 0;

	/**
	 * Repeats the tab choice from initButtons once ApplyOriginalThreadManager is no longer busy,
	 * and otherwise checks again every 5 ms. The Handler is bound to the looper of the thread that
	 * constructs FrameView.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WAITING_UNDO_REDO_THREAD:
				QuramUtil.LogD("MSG_WAITING_UNDO_REDO_THREAD");

				if (!ApplyOriginalThreadManager.isDoingState()) {
					// Clears any other queued polls, so the tab layout is shown once per wait.
					mHandler.removeMessages(MSG_WAITING_UNDO_REDO_THREAD);
					QuramUtil.LogD("JW initButton: mDecorationMenuLayoutManager.getRecentlyList().size()=" + mDecorationMenuLayoutManager.getRecentButton().size());
					// With no recent frames, tab 6 is shown together with TAB_FRAME_TYPE1;
					// otherwise tab 5 is shown together with TAB_FRAME_RECENTLY. The index set
					// next must match the tab passed to showTabLayout.
					if(mDecorationMenuLayoutManager.getRecentButton().size()<1){
						showTabLayout(6, false, true);
						
						mDecorationMenuLayoutManager.setTabIndex(DecorationMenuLayoutManager.TAB_FRAME_TYPE1);					

					}else{
						showTabLayout(5, false, true);
						mDecorationMenuLayoutManager.setTabIndex(DecorationMenuLayoutManager.TAB_FRAME_RECENTLY);
					}
					

				} else {
					// Still busy, so poll again in 5 ms. There is no limit: posting continues
					// until the state clears or onDestroy removes the message.
					mHandler.sendEmptyMessageDelayed(
							MSG_WAITING_UNDO_REDO_THREAD, 5);
				}
			}
		}
	};

	/**
	 * Opening the drawer enables cancel only in 2D depth. currDepth is set by init2DepthActionBar
	 * or init3DepthActionBar, so initActionbar must have run before the drawer reports events.
	 */
	@Override
	public void drawerOpenListner() {
		if (currDepth.equals("2D") && mActionBarManager != null) {
			mActionBarManager.ableCancel();
		}
	}

	/**
	 * Closing the drawer while a frame is previewed (3D depth) enables both cancel and done, which
	 * init3DepthActionBar left disabled.
	 */
	@Override
	public void drawerCloseListner() {
		if (currDepth.equals("3D") && mActionBarManager != null) {
			mActionBarManager.ableCancel();
			mActionBarManager.ableDone();
		}
	}

	/**
	 * Holds "2D" while the frame menu is active and "3D" while a FrameListView previews a chosen
	 * frame.
	 */
	private String currDepth;
	private LinearLayout mViewPagerBottomContainer;

	/**
	 * Created in onPreExecute, and dismissed in doInBackground when the save is refused and again
	 * in onPostExecute.
	 */
	private ProgressDialog mProgressDialog = null;
	private Context mContext = null;
	private ImageData mImageData = null;
	private TrayManager mTrayManager = null;
	private ActionBarManager mActionBarManager = null;
	private DialogsManager mDialogsManager = null;
	private ViewButtonsManager mButtonsManager = null;
	private HelpPopupManager mHelpPopupManager = null;
	private Paint mPaint = null;

	public FrameEffect mFrameEffect = null;
	public HistoryManager mHistoryManager = null;
	private int mCurrentEffectType = 0;
	private View curThumbnailView = null;
	/**
	 * The bitmap drawn by onDraw. onLayout, refreshView and doDone set it to the image data's
	 * preview bitmap, and afterApplyPreview and doCancel paint the preview output buffer into it.
	 */
	private Bitmap mViewBitmap = null;
	/**
	 * Pending newIntent continuation. It runs once and is then cleared, either at once for an
	 * unedited image or after a save in onPostExecute.
	 */
	private PhotoRetouching.NewIntentCallback mNewIntentCallback = null;
	/**
	 * Ids that initUndoRedoAllDialog registers the two confirm dialogs under.
	 */
	private int UNDOALL_DIALOG = 1;
	private int REDOALL_DIALOG = 2;
	private boolean mIsMinimum = false;
	private boolean mIsshowTabLayout = false;

	public ImageView[] mPageImage = null;

	public LinearLayout[] mPageLayout = null;

	private View mCurrentlayout = null;

	private LinearLayout mFlipperLinearLayout = null;

	private LinearLayout mPageImage1 = null;
	private LinearLayout mPageImage2 = null;
	private LinearLayout mPageImage3 = null;
	private LinearLayout mPageImage4 = null;
	private LinearLayout mPageImage5 = null;
	private FrameLayout mFrameLayer = null;
	ViewPagerAdapter mFrameAdapter = null;
	FrameListView mFrameMenu = null;
	/**
	 * Drawable id of the current frame. Whether it falls in the basic, square or vector id range
	 * selects the family used by applyImage, getRscId and doDone.
	 */
	private int mResId = 0;
	ViewPagerAdapter mPagerAdapter = null;
	private LinearLayout mCurrentLinearLayout = null;
	private int mCurentType = 0;
	/**
	 * Page counts per family. They match the ten basic, seven square and twelve vector cases
	 * mapped in applyImage and getRscId.
	 */
	public final int FRAME_TYPE1_MAX_NUM = 10;
	public final int FRAME_TYPE2_MAX_NUM = 7;
	public final int FRAME_TYPE3_MAX_NUM = 12;
	private ImageView mImageView = null;
	/**
	 * True while a frame is open in mFrameLayer. onDraw then skips mViewBitmap, so the ImageView
	 * holding the cropped page is what shows.
	 */
	boolean isFrameFirstpage = false;

	/**
	 * Last id handled by runOptionItem. onPostExecute reads it to repeat that action once a save
	 * finishes.
	 */
	private int mOptionItemId = 0;
	private boolean mDrawOriginal = false;
	private GestureDetector mGestureDetector = null;
	/**
	 * Size handed to saveCurrentImage. The save dialog sets 8000000 or 5000000, and share and
	 * set-as reset it to 8000000 before showing that dialog.
	 */
	private int mCurrentSaveSize = 8000000;
	/**
	 * Time of the last accepted frame pick, compared in onFrameCallback.
	 */
	private long mTime = 0;
	/**
	 * Initial capacity of the scratch list built in the done handler of the 3D action bar.
	 */
	private int MAX_RECENTLY = 6;
	private DecorationMenuLayoutManager mDecorationMenuLayoutManager = null;

	/**
	 * Last constructed FrameView, returned by getInstance and cleared in onDestroy.
	 */
	private static FrameView instance;
	/**
	 * Cropped page image shown in mImageView. It is recycled when a new frame opens, on cancel, on
	 * done and in onDestroy.
	 */
	Bitmap mBitmap = null;
	/**
	 * Color picker kept from a released FrameListView, so the next one built in setFrameMode gets
	 * it again.
	 */
	private CollageColorPicker mColorPicker = null;

	/**
	 * Stores the managers, registers this view with the view frame and the decoration menu, and
	 * builds the frame tab. It records the initial preview size, creates FrameEffect with its
	 * repaint callback, and flags very small images.
	 */
	public FrameView(Context context, TrayManager trayManager,
			ActionBarManager actionbarManager, DialogsManager dialogManager,
			ViewButtonsManager buttonManager,
			DecorationMenuLayoutManager decoManager) {
		super(context);
		mContext = context;
		mTrayManager = trayManager;
		mActionBarManager = actionbarManager;
		mDialogsManager = dialogManager;
		mButtonsManager = buttonManager;
		mDecorationMenuLayoutManager = decoManager;

		super.setInterface(this);
		mDecorationMenuLayoutManager.setmTestInterface(this);

		// Set before the menu and tabs are built, so getInstance returns this view from here on.
		instance = this;
		mDecorationMenuLayoutManager.initStampsOrFrames();

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setFilterBitmap(true);

		mImageData = mTrayManager.getCurrentImageData();
		// Captured once. doDone fits each frame's aspect ratio against these initial sizes, not
		// against the current preview size.
		mInitialPreviewWidth = mImageData.getPreviewWidth();
		mInitialPreviewHeight = mImageData.getPreviewHeight();
		mHistoryManager = mTrayManager.getCurrentHistoryManager();
		isDone = false;
		
		initTabLayout();
		mDrawOriginal = false;
		
		mFrameEffect = new FrameEffect(mContext, mImageData);
		// After each preview apply, copies the preview output buffer into mViewBitmap so onDraw
		// shows the framed result. mViewBitmap must already have been set by onLayout.
		mFrameEffect.setOnCallback(new FrameEffect.OnCallback() {
			@Override
			public void afterApplyPreview() {
				int[] output = mImageData.getPreviewOutputBuffer();
				Canvas canvas = new Canvas(mViewBitmap);
				canvas.drawBitmap(output, 0, mImageData.getPreviewWidth(), 0,
						0, mImageData.getPreviewWidth(),
						mImageData.getPreviewHeight(), true, mPaint);
				QuramUtil.LogD("JW afterApplyPreview");
			}
		});

		setViewLayerType(View.LAYER_TYPE_HARDWARE);
		// Flags images whose preview size divided by the original-to-preview ratio is under 100 in
		// either axis. For example, a 300x200 preview with ratio 3 gives 100 by about 66, so
		// mIsMinimum becomes true.
		if (mImageData.getPreviewWidth() / mImageData.getOriginalToPreviewRatio() < 100 ||
			mImageData.getPreviewHeight() / mImageData.getOriginalToPreviewRatio() < 100) {
			mIsMinimum = true;
		} else {
			mIsMinimum = false;
		}
	}
	
	@Override
	public void initEffect() {
	}

	@Override
	public void initView() {
		// Shows the container that setFrameMode later fills with the cropped image and the pager.
		mFrameLayer = (FrameLayout) ((PhotoRetouching) mContext)
				.findViewById(R.id.frame_layer_layout);
		mFrameLayer.setVisibility(View.VISIBLE);
		
		// Shows this mode's help popup unless the user has turned it off.
		checkHelpPopup(824180736);
	}
	@Override
	public void initTrayLayout() {
		if(mTrayManager!=null)
			mTrayManager.init(false, null, null);
	}
	@Override
	public void changeImage(int trayButtonIdx) {
	}

	@Override
	public void onResume() {
		if(mDecorationMenuLayoutManager!=null)
			mDecorationMenuLayoutManager.resume();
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

	@Override
	public int getStatusHeight() {
		return 0;
	}

	/**
	 * Keeps at most one thumbnail selected: it clears the previous one, selects v and remembers
	 * it. Passing null only clears the selection.
	 */
	private void setThumbnailSelection(View v) {
		if (curThumbnailView != null) {
			curThumbnailView.setSelected(false);
		}
		if (v != null) {
			v.setSelected(true);
		}
		curThumbnailView = v;
	}
	
	/**
	 * Builds a popup only when none is open. The close callback below nulls mHelpPopupManager, so
	 * a later call can show it again.
	 */
	private void checkHelpPopup(int currentMode) {
		if (!HelpPopupManager.isDoNotShowPopup(mContext, currentMode)) {
			if (mHelpPopupManager == null) {
				initHelpPopup(currentMode);
				mHelpPopupManager.showCurrentModeHelpPopup();
			}
		}
	}

	// Initialize HelpPopup & Popupdata
	private void initHelpPopup(int currentMode) {
		mHelpPopupManager = new HelpPopupManager(mContext, currentMode);
		mHelpPopupManager.setHelpPopupCallback(new HelpPopupManager.HelpPopupCallback() {
			@Override 
			public void onPopupClosed() {
				mHelpPopupManager = null;
			}
		});
	}

	/**
	 * Hit test in screen coordinates. With a null container the rect stays empty, and contains
	 * returns false for every point.
	 */
	public boolean isContainedViewPagerBottomArea(float x, float y) {
		Rect rect = new Rect();
		if (mViewPagerBottomContainer != null) {
			mViewPagerBottomContainer.getGlobalVisibleRect(rect);
		}

		return rect.contains((int) x, (int) y);
	}

	/**
	 * Renders the current preview with a frame into a new ARGB_8888 bitmap that the caller owns.
	 * With isPageNum true, Type is a page index inside mResId's family and is turned into that
	 * page's drawable id; otherwise Type is already a drawable id. The id is then mapped to
	 * FrameEffect's flat index, and the frame drawn by ApplyPreview is laid over the preview input
	 * pixels.
	 */
	public Bitmap applyImage(int Type, boolean isPageNum) {
		Bitmap retBitmap;

		if (mImageData == null) {
			return null;
		}

		int w = mImageData.getPreviewWidth();
		int h = mImageData.getPreviewHeight();
		// Recreated if onDestroy has already nulled it.
		if (mFrameEffect == null) {
			mFrameEffect = new FrameEffect(mContext, mImageData);
		}
		// ResId.
		if (isPageNum) {
			// The family is chosen by range: ids from frame_basic_01 to frame_basic_10 use the
			// basic table, ids from frame_square_01 to frame_square_07 use the square table, and
			// anything else uses the vector table. A page index with no case leaves mResId
			// unchanged.
			if (mResId >= R.drawable.frame_basic_01
					&& mResId <= R.drawable.frame_basic_10) {
				switch (Type) {
				case 0:
					mResId = R.drawable.frame_basic_01;
					break;
				case 1:
					mResId = R.drawable.frame_basic_02;
					break;
				case 2:
					mResId = R.drawable.frame_basic_03;
					break;
				case 3:
					mResId = R.drawable.frame_basic_04;
					break;
				case 4:
					mResId = R.drawable.frame_basic_05;
					break;
				case 5:
					mResId = R.drawable.frame_basic_06;
					break;
				case 6:
					mResId = R.drawable.frame_basic_07;
					break;
				case 7:
					mResId = R.drawable.frame_basic_08;
					break;
				case 8:
					mResId = R.drawable.frame_basic_09;
					break;
				case 9:
					mResId = R.drawable.frame_basic_10;
					break;
				}
			} else if (mResId >= R.drawable.frame_square_01
					&& mResId <= R.drawable.frame_square_07) {
				switch (Type) {
				case 0:
					mResId = R.drawable.frame_square_01;
					break;
				case 1:
					mResId = R.drawable.frame_square_02;
					break;
				case 2:
					mResId = R.drawable.frame_square_03;
					break;
				case 3:
					mResId = R.drawable.frame_square_04;
					break;
				case 4:
					mResId = R.drawable.frame_square_05;
					break;
				case 5:
					mResId = R.drawable.frame_square_06;
					break;
				case 6:
					mResId = R.drawable.frame_square_07;
					break;
				}
			} else {
				switch (Type) {
				case 0:
					mResId = R.drawable.frame_vector_01;
					break;
				case 1:
					mResId = R.drawable.frame_vector_02;
					break;
				case 2:
					mResId = R.drawable.frame_vector_03;
					break;
				case 3:
					mResId = R.drawable.frame_vector_04;
					break;
				case 4:
					mResId = R.drawable.frame_vector_05;
					break;
				case 5:
					mResId = R.drawable.frame_vector_06;
					break;
				case 6:
					mResId = R.drawable.frame_vector_07;
					break;
				case 7:
					mResId = R.drawable.frame_vector_08;
					break;
				case 8:
					mResId = R.drawable.frame_vector_09;
					break;
				case 9:
					mResId = R.drawable.frame_vector_10;
					break;
				case 10:
					mResId = R.drawable.frame_vector_11;
					break;
				case 11:
					mResId = R.drawable.frame_vector_12;
					break;
				}
			}
		} else {
			mResId = Type;
		}
		// Flat index across families: basic pages are 0-9, square pages 10-16 and vector pages
		// 17-28. For example, square family with Type 3 sets frame_square_04, which gives 13. An
		// id not listed keeps 0, the first basic frame.
		int selectedItem = 0;
		switch (mResId) {
		case R.drawable.frame_basic_01:
			selectedItem = 0;
			break;
		case R.drawable.frame_basic_02:
			selectedItem = 1;
			break;
		case R.drawable.frame_basic_03:
			selectedItem = 2;
			break;
		case R.drawable.frame_basic_04:
			selectedItem = 3;
			break;
		case R.drawable.frame_basic_05:
			selectedItem = 4;
			break;
		case R.drawable.frame_basic_06:
			selectedItem = 5;
			break;
		case R.drawable.frame_basic_07:
			selectedItem = 6;
			break;
		case R.drawable.frame_basic_08:
			selectedItem = 7;
			break;
		case R.drawable.frame_basic_09:
			selectedItem = 8;
			break;
		case R.drawable.frame_basic_10:
			selectedItem = 9;
			break;
		case R.drawable.frame_square_01:
			selectedItem = 10;
			break;
		case R.drawable.frame_square_02:
			selectedItem = 11;
			break;
		case R.drawable.frame_square_03:
			selectedItem = 12;
			break;
		case R.drawable.frame_square_04:
			selectedItem = 13;
			break;
		case R.drawable.frame_square_05:
			selectedItem = 14;
			break;
		case R.drawable.frame_square_06:
			selectedItem = 15;
			break;
		case R.drawable.frame_square_07:
			selectedItem = 16;
			break;
		case R.drawable.frame_vector_01:
			selectedItem = 17;
			break;
		case R.drawable.frame_vector_02:
			selectedItem = 18;
			break;
		case R.drawable.frame_vector_03:
			selectedItem = 19;
			break;
		case R.drawable.frame_vector_04:
			selectedItem = 20;
			break;
		case R.drawable.frame_vector_05:
			selectedItem = 21;
			break;
		case R.drawable.frame_vector_06:
			selectedItem = 22;
			break;
		case R.drawable.frame_vector_07:
			selectedItem = 23;
			break;
		case R.drawable.frame_vector_08:
			selectedItem = 24;
			break;
		case R.drawable.frame_vector_09:
			selectedItem = 25;
			break;
		case R.drawable.frame_vector_10:
			selectedItem = 26;
			break;
		case R.drawable.frame_vector_11:
			selectedItem = 27;
			break;
		case R.drawable.frame_vector_12:
			selectedItem = 28;
			break;
		}

		Bitmap frameBitMap = null;

		frameBitMap = mFrameEffect.ApplyPreview(w, h,
				mImageData.getPreviewWidth(), mImageData.getPreviewHeight(),
				selectedItem, false);

		// The photo pixels are drawn first and the frame bitmap second, so transparent parts of
		// the frame show the photo.
		int[] input = mImageData.getPreviewInputBuffer();
		mImageData.getPreviewOutputBuffer();

		Bitmap subBitmap = Bitmap.createBitmap(mImageData.getPreviewWidth(),
				mImageData.getPreviewHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(subBitmap);
		canvas.drawBitmap(input, 0, mImageData.getPreviewWidth(), 0, 0,
				mImageData.getPreviewWidth(), mImageData.getPreviewHeight(),
				true, mPaint);
		canvas.drawBitmap(frameBitMap, 0, 0, mPaint);

		// The frame bitmap is only needed for compositing and is recycled here; only subBitmap
		// leaves the method.
		QuramUtil.recycleBitmap(frameBitMap);

		retBitmap = subBitmap;
		subBitmap = null;
		return retBitmap;
	};

	/**
	 * Chooses the starting tab. While the original-apply thread is busy it hands off to the
	 * handler, which makes the same choice later.
	 */
	@Override
	public void initButtons() {
		if (ApplyOriginalThreadManager.isDoingState()) {
			mHandler.sendEmptyMessageDelayed(MSG_WAITING_UNDO_REDO_THREAD, 5);
			return;
		}

		QuramUtil.LogD("JW initButton: mDecorationMenuLayoutManager.getRecentlyList().size()=" + mDecorationMenuLayoutManager.getRecentButton().size());
		if (mDecorationMenuLayoutManager.getRecentButton().size()<1) {
			
			showTabLayout(6, false, true);
			
			mDecorationMenuLayoutManager.setTabIndex(DecorationMenuLayoutManager.TAB_FRAME_TYPE1);
		}else{
			showTabLayout(5, false, true);
			
			mDecorationMenuLayoutManager.setTabIndex(DecorationMenuLayoutManager.TAB_FRAME_RECENTLY);
		}
		
		
	}

	/**
	 * Back with done enabled means a frame is open: the frame is cancelled, the action bar is kept
	 * visible and the drawer is reopened, so the user stays in the frame menu. Otherwise, with
	 * cancel enabled, the drawer is closed, recents are saved and the decoration view returns.
	 * With neither enabled, back does nothing.
	 */
	@Override
	public void backPressed() {
		if (mActionBarManager != null && mActionBarManager.isEnabledDone()) {
			doCancel();
			if (!mActionBarManager.isShowing()) {
				mActionBarManager.show();
			}
			if (mDecorationMenuLayoutManager != null
					&& !mDecorationMenuLayoutManager.isDrawerOpened()) {
				mDecorationMenuLayoutManager.openDrawer();
			}
		} else if (mActionBarManager != null
				&& mActionBarManager.isEnabledCancel()) {

			if (mDecorationMenuLayoutManager != null
					&& mDecorationMenuLayoutManager.isDrawerOpened()) {
				mDecorationMenuLayoutManager.closeDrawer();
			}
			mDecorationMenuLayoutManager.saveToDB();
			((PhotoRetouching) mContext)
					.changeViewStatus(ViewStatus.DECORATION_VIEW);
		}
	}

	/**
	 * Clears hovering on the slot 4 button before the bar is rebuilt in 2D depth.
	 */
	@Override
	public void initActionbar() {
		mActionBarManager.removeButtonHovering(4);

		init2DepthActionBar();
	};

	/**
	 * Builds the frame-menu bar. Both registered buttons close an open drawer, save recents and
	 * return to the decoration view; the slot 4 handler also clears the cancel pressed state.
	 */
	private void init2DepthActionBar() {
		if (mActionBarManager != null) {
			currDepth = "2D";
			mActionBarManager.initActionBarLayout(false, 0, 0, null);
			mActionBarManager.registCustomizedActionBar(4,
					true, false,
					new ActionbarButtonsListener.TouchInterface() {
						@Override
						public void TouchFunction(View v) {
							if (mDecorationMenuLayoutManager != null
									&& (mDecorationMenuLayoutManager
											.isDrawerOpened())) {
								mDecorationMenuLayoutManager.closeDrawer();
								mDecorationMenuLayoutManager.saveToDB();

							}
							mActionBarManager.changeCancelPressState(false);

							((PhotoRetouching) mContext)
									.changeViewStatus(ViewStatus.DECORATION_VIEW);
						}

						@Override
						public void TouchFunction(View v, MotionEvent e) {

						}

						@Override
						public void OnLongFunction(View v) {

						}
					});
			mActionBarManager.registCustomizedActionBar(
					3, false,
					false, new ActionbarButtonsListener.TouchInterface() {
						@Override
						public void TouchFunction(View v) {

							if (mDecorationMenuLayoutManager != null
									&& (mDecorationMenuLayoutManager
											.isDrawerOpened())) {
								mDecorationMenuLayoutManager.closeDrawer();
								mDecorationMenuLayoutManager.saveToDB();

							}

							((PhotoRetouching) mContext)
									.changeViewStatus(ViewStatus.DECORATION_VIEW);
						}

						@Override
						public void TouchFunction(View v, MotionEvent e) {

						}

						@Override
						public void OnLongFunction(View v) {

						}
					});

			// Done and cancel start disabled. In 2D depth only drawerOpenListner turns cancel back
			// on.
			if (mActionBarManager != null) {
				mActionBarManager.setActionBarBtnVisibility();
				mActionBarManager.unableDone();
				mActionBarManager.unableCancel();
				mActionBarManager.buttonGone(12);
				mActionBarManager.changeDoneCancelLayout();
			}
		}
	}
	/**
	 * Same page-to-drawable mapping as in applyImage, but it returns the id without changing
	 * mResId. A Type with no case comes back as is: 12 in the vector family returns 12.
	 */
	private int getRscId(int Type){
    	if (mResId >= R.drawable.frame_basic_01
				&& mResId <= R.drawable.frame_basic_10) {
			switch (Type) {
			case 0:
				Type = R.drawable.frame_basic_01;
				break;
			case 1:
				Type = R.drawable.frame_basic_02;
				break;
			case 2:
				Type = R.drawable.frame_basic_03;
				break;
			case 3:
				Type = R.drawable.frame_basic_04;
				break;
			case 4:
				Type = R.drawable.frame_basic_05;
				break;
			case 5:
				Type = R.drawable.frame_basic_06;
				break;
			case 6:
				Type = R.drawable.frame_basic_07;
				break;
			case 7:
				Type = R.drawable.frame_basic_08;
				break;
			case 8:
				Type = R.drawable.frame_basic_09;
				break;
			case 9:
				Type = R.drawable.frame_basic_10;
				break;
			}
		} else if (mResId >= R.drawable.frame_square_01
				&& mResId <= R.drawable.frame_square_07) {
			switch (Type) {
			case 0:
				Type = R.drawable.frame_square_01;
				break;
			case 1:
				Type = R.drawable.frame_square_02;
				break;
			case 2:
				Type = R.drawable.frame_square_03;
				break;
			case 3:
				Type = R.drawable.frame_square_04;
				break;
			case 4:
				Type = R.drawable.frame_square_05;
				break;
			case 5:
				Type = R.drawable.frame_square_06;
				break;
			case 6:
				Type = R.drawable.frame_square_07;
				break;
			}
		} else {
			switch (Type) {
			case 0:
				Type = R.drawable.frame_vector_01;
				break;
			case 1:
				Type = R.drawable.frame_vector_02;
				break;
			case 2:
				Type = R.drawable.frame_vector_03;
				break;
			case 3:
				Type = R.drawable.frame_vector_04;
				break;
			case 4:
				Type = R.drawable.frame_vector_05;
				break;
			case 5:
				Type = R.drawable.frame_vector_06;
				break;
			case 6:
				Type = R.drawable.frame_vector_07;
				break;
			case 7:
				Type = R.drawable.frame_vector_08;
				break;
			case 8:
				Type = R.drawable.frame_vector_09;
				break;
			case 9:
				Type = R.drawable.frame_vector_10;
				break;
			case 10:
				Type = R.drawable.frame_vector_11;
				break;
			case 11:
				Type = R.drawable.frame_vector_12;
				break;
			}
		}
    	QuramUtil.LogD("JW getRscId: type="+Type);
    	return Type;
    }
	/**
	 * Builds the bar for previewing a chosen frame: slot 4 cancels the frame and reopens the
	 * drawer, and slot 3 commits it. Both start disabled until drawerCloseListner enables them.
	 */
	private void init3DepthActionBar() {
		if (mActionBarManager != null) {
			currDepth = "3D";
			mActionBarManager.initActionBarLayout(false, 0, 0, null);
			mActionBarManager.registCustomizedActionBar(4,
					true, false,
					new ActionbarButtonsListener.TouchInterface() {
						@Override
						public void TouchFunction(View v) {

							// Both buttons are disabled before doCancel, which rebuilds the bar in
							// 2D depth.
							mActionBarManager.unableCancel();
							mActionBarManager.unableDone();
							doCancel();
							if (mDecorationMenuLayoutManager != null
									&& (!mDecorationMenuLayoutManager
											.isDrawerOpened())) {
								mDecorationMenuLayoutManager.openDrawer();
							}
						}

						@Override
						public void TouchFunction(View v, MotionEvent e) {

						}

						@Override
						public void OnLongFunction(View v) {

						}
					});

			mActionBarManager.registCustomizedActionBar(3,
					true, false,
					new ActionbarButtonsListener.TouchInterface() {
						@Override
						public void TouchFunction(View v) {

							// Commits only when the pager has a bitmap for its current page. If it
							// returns null, the tap is ignored and the frame stays open.
							int current = mFrameMenu.mViewPagerManager.mViewPager
									.getCurrentItem();


							Bitmap bmp = mFrameMenu.mViewPagerManager.getBitmap(current);
							
							if (bmp != null) {
								
								mActionBarManager.unableDone();
								mActionBarManager.unableCancel();
								
								if(mDecorationMenuLayoutManager!=null){
									
									// If the frame was opened from the recent tab, a recent entry
									// with the same drawable id is reset in place at index i. If
									// none matches, the flag is still set after the loop, so the
									// id is added as a new recent. In both paths the flag is
									// cleared with (false, -1, -1).
									if(mDecorationMenuLayoutManager.isRecentClicked()){
										//Remove and insert
										ArrayList<Integer> recentlyList = new ArrayList<Integer>(MAX_RECENTLY);
										ArrayList<DecorationMenuLayoutManager.ButtonInfo> recentlyList2 = mDecorationMenuLayoutManager.getRecentButton();
										for(int i=0; i<recentlyList2.size(); i++){
											
											
											// getRscId turns the pager's current page into the
											// drawable id that is compared with each recent button
											// id.
											if(getRscId(mFrameMenu.mViewPager.getCurrentItem())==recentlyList2.get(i).getButtonId()){
												mDecorationMenuLayoutManager.resetRecentButton(getRscId(mFrameMenu.mViewPager.getCurrentItem()), i);
												mDecorationMenuLayoutManager.setRecentClicked(false, -1, -1);
												break;
											}
										}
										if(mDecorationMenuLayoutManager.isRecentClicked()){
											mDecorationMenuLayoutManager.setRecentButton(getRscId(mFrameMenu.mViewPager.getCurrentItem()));
											mDecorationMenuLayoutManager.setRecentClicked(false, -1, -1);
										}
										
										
									}else{
										mDecorationMenuLayoutManager.setRecentButton(getRscId(mFrameMenu.mViewPager.getCurrentItem()));
										
									}
									
									mDecorationMenuLayoutManager.saveToDB();
								}
								
								// doDone releases and nulls mFrameMenu, so the recent-list lookups
								// above, which read the pager through it, must come first.
								doDone();


								((PhotoRetouching) mContext)
										.changeViewStatus(ViewStatus.DECORATION_VIEW);
							}

						}

						@Override
						public void TouchFunction(View v, MotionEvent e) {

						}

						@Override
						public void OnLongFunction(View v) {

						}
					});
			mActionBarManager.unableDone();
			mActionBarManager.unableCancel();
			mActionBarManager.changeDoneCancelLayout();
		}
	}

	/**
	 * Throws away the open frame. It keeps the color picker before releasing the pager, empties
	 * mFrameLayer, resets the preview and repaints mViewBitmap from the restored output buffer. It
	 * then returns the bar to 2D depth.
	 */
	private void doCancel() {
		isFrameApplied = false;
		

		if(mFrameMenu!=null){
			// Read before Release, so the picker is still held for the next FrameListView built in
			// setFrameMode.
			mColorPicker = mFrameMenu.getColorPicker();
			mFrameMenu.Release();

		}
		mFrameLayer.removeAllViews();
		mFrameMenu = null;
		mImageView = null;
		// With isFrameFirstpage false, onDraw draws mViewBitmap again.
		isFrameFirstpage = false;
		mImageData.resetPreview();
		int[] output = mImageData.getPreviewOutputBuffer();
		Canvas canvas = new Canvas(mViewBitmap);
		canvas.drawBitmap(output, 0, mImageData.getPreviewWidth(), 0, 0,
				mImageData.getPreviewWidth(), mImageData.getPreviewHeight(),
				true, mPaint);

		set2depth();

		QuramUtil.recycleBitmap(mBitmap);
	}

	private int mInitialPreviewWidth;
	private int mInitialPreviewHeight;
	private boolean isDone = false;	
	
	/**
	 * Bakes the chosen frame into both buffers. The output size is the page bitmap's size, or
	 * FrameEffect's shape size for square and vector frames. A centred crop of the preview with
	 * that aspect ratio goes under the frame in ret, which becomes the new preview, scaled down if
	 * its area is over 2,000,000. The matching crop of the original, sized up toward original
	 * resolution but capped at 8,000,000 pixels, becomes the new original, and a history entry is
	 * added last.
	 */
	private void doDone() {
		isFrameApplied = false;
		int current = mFrameMenu.mViewPagerManager.mViewPager
				.getCurrentItem();
		Bitmap bmp = mFrameMenu.mViewPagerManager.getBitmap(current);
		float w = bmp.getWidth();
		float h = bmp.getHeight();
		// Square and vector frames use the shape size of the frame effect
		if (mResId >= R.drawable.frame_square_01
				&& mResId <= R.drawable.frame_vector_12) {
			int size[] = mFrameEffect.shapeFramesize();
			w = size[0];
			h = size[1];

		}
		float previewWidth = mImageData.getPreviewWidth();
		float previewHeight = mImageData.getPreviewHeight();
		boolean isPreviewSameOriginal = true;
		int previewW = 0;
		int previewH = 0;

		// Fits the frame's aspect ratio inside the initial preview. For example, an 800x600 frame
		// (1.33) on a 1000x1000 preview: 1.33 is not below 1.0, so previewW is 1000 and previewH
		// is 0.75 * 1000 = 750, giving a centred 1000x750 crop.
		if (w / h < previewWidth / previewHeight) {
			previewW = (int) ((w / h) * mInitialPreviewHeight);
			previewH = mInitialPreviewHeight;
		} else {
			previewH = (int) ((h / w) * mInitialPreviewWidth);
			previewW = mInitialPreviewWidth;
		}		
		int resizedWidth = 0;
		int resizedHeight = 0;
		// Frames over 2,000,000 pixels get a smaller preview with the same aspect ratio.
		if (w * h > 2000000f) {
			isPreviewSameOriginal = false;		
			float ratio = w/h;		
			
			// smallest height whose area with the frame ratio reaches the preview limit
			int y;
			// Example with 2000x1500 (ratio 1.333): the loop stops at y = 1225, the first y with
			// y*y*1.333 >= 2,000,000. That gives a 1633x1225 preview.
			for (y = 1; y * ratio * y < 2000000f; y++) {
			}
			resizedWidth = (int) (y * ratio);
			resizedHeight = y;
			
		}
		Bitmap ret = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
		// Scale from ret up to the original's size, taking the larger axis ratio. For an original
		// of 4000x3000 and ret of 800x600 this is 5. Then 800*600*25 = 12,000,000 is over
		// 8,000,000, so the scale becomes sqrt(8,000,000 / 480,000) ≈ 4.08 and retOri is about
		// 3265x2449.
		float oriRetScale = Math.max(mImageData.getOriginalWidth()
				/ (float) ret.getWidth(),
				mImageData.getOriginalHeight() / (float) ret.getHeight());
		if ((int) (ret.getWidth() * ret.getHeight() * oriRetScale * oriRetScale) > 8000000) {
			oriRetScale = (float) Math.sqrt(8000000.0
					/ ((double) ret.getWidth() * ret.getHeight()));
		}

		Canvas can = new Canvas(ret);

		// Fractional crop edges used to cut the same region from the original. Each is the pixel
		// crop edge below divided by getPreviewWidth or getPreviewHeight.
		float left = ((float) mImageData.getPreviewBitmap().getWidth() - previewW)
				/ (mImageData.getPreviewWidth() * 2);
		float top = ((float) mImageData.getPreviewBitmap().getHeight() - previewH)
				/ (mImageData.getPreviewHeight() * 2);
		float right = ((float) mImageData.getPreviewBitmap().getWidth() + previewW)
				/ (mImageData.getPreviewWidth() * 2);
		float bottom = ((float) mImageData.getPreviewBitmap().getHeight() + previewH)
				/ (mImageData.getPreviewHeight() * 2);

		// The preview crop is stretched over all of ret, and the frame bitmap is then stretched
		// over it, so the frame sits on top.
		can.drawBitmap(
				mImageData.getPreviewBitmap(),
				new Rect(
						(mImageData.getPreviewBitmap().getWidth() - previewW) / 2,
						(mImageData.getPreviewBitmap().getHeight() - previewH) / 2,
						(mImageData.getPreviewBitmap().getWidth() + previewW) / 2,
						(mImageData.getPreviewBitmap().getHeight() + previewH) / 2),
				new Rect(0, 0, ret.getWidth(), ret.getHeight()), null);
		can.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
				new Rect(0, 0, ret.getWidth(), ret.getHeight()), null);

		if (ret != null) {
			// Over the area limit, the scaled copy becomes the preview; otherwise a mutable copy
			// of ret does, because ret itself is recycled below.
			if (!isPreviewSameOriginal) {
				Bitmap preview = Bitmap.createScaledBitmap(ret, resizedWidth,
						resizedHeight, true);				
				mImageData.updatePreviewBuffer(preview);
			} else {
				mImageData.updatePreviewBuffer(ret.copy(Bitmap.Config.ARGB_8888, true));
			}

			Bitmap retOri = Bitmap.createBitmap((int) (ret.getWidth() * oriRetScale), (int) (ret.getHeight() * oriRetScale), Bitmap.Config.ARGB_8888);
			Canvas oriCanvas = new Canvas(retOri);
			// The original pixels are wrapped in a temporary bitmap so they can be cropped with
			// the same fractional edges; it is recycled right after drawing.
			Bitmap oriBitmap = Bitmap.createBitmap(mImageData.getOriginalWidth(), mImageData.getOriginalHeight(), Bitmap.Config.ARGB_8888);
			oriBitmap.setPixels(mImageData.getOriginalInputData(), 0,
					mImageData.getOriginalWidth(), 0, 0,
					mImageData.getOriginalWidth(),
					mImageData.getOriginalHeight());

			oriCanvas.drawBitmap(
					oriBitmap,
					new Rect(
							(int) (mImageData.getOriginalWidth() * left),
							(int) (mImageData.getOriginalHeight() * top),
							(int) (mImageData.getOriginalWidth() * right),
							(int) (mImageData.getOriginalHeight() * bottom)),
					new Rect(0, 0, retOri.getWidth(), retOri.getHeight()), null);
			oriBitmap.recycle();
			oriCanvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(),
					bmp.getHeight()), new Rect(0, 0, retOri.getWidth(),
					retOri.getHeight()), null);
			 
			mImageData.updateOriginalBuffer(retOri);
			QuramUtil.recycleBitmap(ret);
			QuramUtil.recycleBitmap(retOri);
		}
		// The pager is released and nulled here, so nothing after doDone may use mFrameMenu.
		mFrameMenu.Release();
		mFrameMenu = null;
		
		int[] output = mImageData.getPreviewOutputBuffer();
		// mViewBitmap is fetched again from the image data and repainted from the new preview
		// output buffer.
		mViewBitmap = mImageData.getPreviewBitmap();
		Canvas canvas = new Canvas(mViewBitmap);

		if (canvas != null) {
			canvas.drawBitmap(output, 0, mImageData.getPreviewWidth(), 0, 0,
					mImageData.getPreviewWidth(), mImageData.getPreviewHeight(),
					true, mPaint);		

		}
		
		// mResId is refreshed from FrameEffect. An EffectInfo built from it goes into history
		// together with the new output buffer and preview size.
		mResId = mFrameEffect.getResId();
		EffectInfo effectInfo = new EffectInfo(
				mFrameEffect);
		mHistoryManager.addHistory(mImageData.getPreviewOutputBuffer(),
				mImageData.getPreviewWidth(), mImageData.getPreviewHeight(),
				effectInfo);
		if(mImageData!=null){		
			mImageData.loadTextures(mContext);			
		}
		QuramUtil.recycleBitmap(mBitmap);
	}

	/**
	 * Goes back to frame-menu mode by rebuilding the 2D bar and redrawing.
	 */
	private void set2depth() {
		init2DepthActionBar();
		invalidateViews();
	}

	/**
	 * Registers every dialog this view can show. initShareViaDialog and initSetAsDialog register
	 * nothing while mImageData is null.
	 */
	@Override
	public void initDialog() {
		mDialogsManager.init();
		initUndoRedoAllDialog();
		initSaveOptionDialog();
		initShareViaDialog();
		initSetAsDialog();
	}

	@Override
	public void initSubView() {
	}

	/**
	 * While a frame is open (isFrameFirstpage), nothing is drawn here; mFrameLayer shows the
	 * cropped page instead.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if (mImageData != null) {
			if(!isFrameFirstpage)
			QuramDrawUtil.drawImage(canvas, mViewBitmap, mImageData, mPaint);

		}
	}

	@Override
	public void initProgressText() {
	}

	/**
	 * Passes the configuration change to each manager and to the kept color picker. It then looks
	 * mFrameLayer up again and rebuilds the tab for the current type, keeping the drawer's open
	 * state.
	 */
	@Override
	public void setConfigurationChanged() {
		mTrayManager.onConfigurationChanged();
		mActionBarManager.onConfigurationChanged();
		mButtonsManager.onConfigurationChanged();
		mDialogsManager.changeLanguage();
		if (mColorPicker != null) {
			mColorPicker.configurationChanged();
		}
		if (mFrameLayer != null) {
			mFrameLayer.removeAllViews();

			// The open frame's ImageView and pager are re-added in the same order as in
			// setFrameMode, so the pager stays above the image.
			mFrameLayer = (FrameLayout) ((PhotoRetouching) mContext)
					.findViewById(R.id.frame_layer_layout);
			if (mFrameMenu != null) {
				mFrameMenu.onConfigurationChanged();
				if (mImageView != null) {
					mFrameLayer.addView(mImageView);
				}
				mFrameLayer.addView(mFrameMenu);
			}

		}
		if (mHelpPopupManager != null) {
			mHelpPopupManager.configurationChange();
		}
		mDecorationMenuLayoutManager.configurationChanged();
		mDecorationMenuLayoutManager.setDrawerHandleVisibility(View.GONE);
		showTabLayout(mDecorationMenuLayoutManager.getCurrnetType(), true, mDecorationMenuLayoutManager.isDrawerOpened());

		mDecorationMenuLayoutManager.setTabIndex(mDecorationMenuLayoutManager.getCurrnetType());
		

		invalidateViews();

	}

	/**
	 * Consumes every touch without acting on it.
	 */
	@Override
	public boolean OnTouch(View v, MotionEvent event) {
		return true;

	}

	public ActionBarManager getActionBar() {
		return mActionBarManager;
	}

	/**
	 * Pending polls are removed first, so the handler cannot run after the fields it reads are
	 * nulled. Each frame bitmap list is recycled element by element, with recycleBitmap's return
	 * value stored back into the list, before the lists are destroyed.
	 */
	@Override
	public void onDestroy() {
		QuramUtil.LogD("JW frameView onDestroy");
		mHandler.removeMessages(MSG_WAITING_UNDO_REDO_THREAD);
		mContext = null;
		mImageData = null;
		mPaint = null;
		instance = null;
		mDialogsManager.destroy();
		mDialogsManager = null;
		
		// free framebuffer.
		for(int i=0; i<mDecorationMenuLayoutManager.getStampsOrFrames().size(); i++){
			ArrayList<Bitmap> mArrayList = (ArrayList<Bitmap>) mDecorationMenuLayoutManager.getStampsOrFrames().get(i);
			for(int j =0; j<mArrayList.size(); j++){
				mArrayList.set(j, QuramUtil.recycleBitmap(mArrayList.get(j)));
			}

		}
		mDecorationMenuLayoutManager.destroyStampsOrFrames();
		mActionBarManager.changeCancelPressState(false);
		mImageData = null;
		mActionBarManager = null;
		if (mButtonsManager != null) {
			mButtonsManager.free();
		}
		mButtonsManager = null;
		mDecorationMenuLayoutManager.destroy();
		mFrameEffect.Destroy();
		mFrameEffect = null;
		mFrameAdapter = null;
		if (mFrameMenu != null) {
			mFrameMenu.removeAllViews();
		}
		mFrameMenu = null;
		if (mFrameLayer != null) {
			mFrameLayer.removeAllViews();
		}
		mFrameLayer = null;
		if (mViewBitmap != null) {
			mViewBitmap = null;
		}
		
		if (mColorPicker != null) {
			mColorPicker.destroy();
		}
		mColorPicker = null;

		mBitmap = QuramUtil.recycleBitmap(mBitmap);

	}

	/**
	 * For an edited image it shows dialog 9 and keeps the callback, which onPostExecute runs after
	 * the save. Otherwise it drops the current tray entry, fetches the new image now and returns
	 * to the normal view.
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
			((PhotoRetouching) mContext)
					.changeViewStatus(ViewStatus.NORMAL_VIEW);
		}
	}

	/**
	 * Enter or D-pad centre goes to the action bar first. A focused grid item is clicked, and the
	 * main buttons get enter only if the action bar did not take it. Back goes to backPressed.
	 * Other keys move focus between the pager and cancel/done, and setting ret to false reports
	 * the key as not handled.
	 */
	@Override
	public boolean onFrameKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			boolean isFocused = false;
			if (mActionBarManager != null) {
				isFocused = mActionBarManager.onEnter();
			}
			if (mDecorationMenuLayoutManager.getGridView() != null
					&& mDecorationMenuLayoutManager.getGridView().getFocusedChild() != null) {
				mDecorationMenuLayoutManager.getGridView().getFocusedChild().performClick();
			}
			if (mButtonsManager != null && !isFocused) {
				mButtonsManager.onkey_main_Enter();
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			backPressed();
		} else {
			// move the focus between the frame pager and the cancel/done buttons
			switch (keyCode) {
			// Up moves focus only while a frame is open. From the pager it goes to cancel/done if
			// the bar is showing, and otherwise it moves focus to the pager.
			case KeyEvent.KEYCODE_DPAD_UP:
				if (isFrameApplied) {
					if (mFrameMenu != null && mFrameMenu.mViewPagerManager != null
							&& mFrameMenu.mViewPagerManager.isFocusViewPager()) {
						if (mActionBarManager != null && mActionBarManager.isShowing()) {
							mActionBarManager.focusCancelAndDone(1);
						} else {
							ret = false;
						}
					} else if (mActionBarManager != null && mActionBarManager.isCancelFocused()
							|| mActionBarManager.isDoneFocused()) {
						ret = false;
					} else {
						mFrameMenu.mViewPagerManager.focusViewPager();
					}
				}
				break;
			// Down moves focus from cancel/done back to the pager, does nothing from the pager,
			// and otherwise goes to cancel/done.
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (isFrameApplied) {
					if (mActionBarManager != null
							&& (mActionBarManager.isCancelFocused() || mActionBarManager.isDoneFocused())) {
						mFrameMenu.mViewPagerManager.focusViewPager();
					} else if (mFrameMenu != null && mFrameMenu.mViewPagerManager != null
							&& mFrameMenu.mViewPagerManager.isFocusViewPager()) {
						ret = false;
					} else {
						mActionBarManager.focusCancelAndDone(1);
					}
				}
				break;
			// Left and right are left unhandled on cancel/done; elsewhere they pull focus into the
			// pager if it is not already there.
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (mActionBarManager != null
						&& (mActionBarManager.isCancelFocused() || mActionBarManager.isDoneFocused())) {
					ret = false;
				} else if (mFrameMenu != null && mFrameMenu.mViewPagerManager != null
						&& !mFrameMenu.mViewPagerManager.isFocusViewPager()) {
					mFrameMenu.mViewPagerManager.focusViewPager();
				}
				break;
			default:
				break;
			}
		}
		return ret;
	}

	/**
	 * Registers the undo-all and redo-all confirm dialogs. In each, the negative button cancels
	 * the dialog and the positive listener has an empty body.
	 */
	private void initUndoRedoAllDialog() {
		// UNDO ALL
		mDialogsManager.registDialog(4096, UNDOALL_DIALOG,
				R.string.undoall, true,
				null, android.R.style.Theme_DeviceDefault_Light_Dialog);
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

		// REDO ALL
		mDialogsManager.registDialog(4096, REDOALL_DIALOG,
				R.string.redoall, true,
				null, android.R.style.Theme_DeviceDefault_Light_Dialog);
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
	 * Registered once, guarded by isRegisterd(9). Share, set-as and newIntent show this save
	 * dialog when the image is edited.
	 */
	private void initSaveOptionDialog() {
		if (!mDialogsManager.isRegisterd(9)) {
			DialogButtonsListener.DialogButtonTouchInterface saveListener = new DialogButtonsListener.DialogButtonTouchInterface() {
				// Maps the chosen size button to mCurrentSaveSize and deselects the other buttons.
				// Any other id keeps the current size.
				@Override
				public void TouchFunction(View v) {
					switch (v.getId()) {
					case R.string.save_max_new:
						mCurrentSaveSize = 8000000;
						break;
					case R.string.save_medium_new:
						mCurrentSaveSize = 5000000;
						break;
					default:
						break;
					}
					mDialogsManager.setSelectedFalseAnotherButtons(v);
				}
			};

			mDialogsManager.registDialog(4096, 9, R.string.studio_save_as, false, true,
					null,
					android.R.style.Theme_DeviceDefault_Dialog);
			mDialogsManager.registButtons();
			mDialogsManager.addDialogButton(2064, R.string.save_max_new,
					0, R.string.save_max_new, null, saveListener);
			mDialogsManager.addDialogButton(2080, R.string.save_medium_new,
					0, R.string.save_medium_new, null, saveListener);
			mDialogsManager.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			// Starts a save with no arguments, so doInBackground names the file by date. It then
			// hides bar button 5 and shows button 16.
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
	 * Opens a frame for preview: it records the frame as the effect type and as mResId, and points
	 * FrameEffect at it. It builds a FrameListView with the kept color picker and shows the
	 * cropped page under the pager, recycling the previous mBitmap first. It then switches to 3D
	 * depth.
	 */
	public void setFrameMode(int Frame_Resid, Rect targetOrgRoi) {
		mCurrentEffectType = Frame_Resid;
		setResId(Frame_Resid);
        
		mFrameEffect.setResId(Frame_Resid);
		mFrameMenu = new FrameListView(mContext, mFrameEffect,mColorPicker, this);
		mImageView = new ImageView(mContext);
		isFrameFirstpage = true;
		QuramUtil.recycleBitmap(mBitmap);
		mBitmap = mFrameEffect.getCroppedImage(mFrameMenu.getCurrentPage(Frame_Resid), true);
		mImageView.setImageBitmap(mBitmap);
		
		// The ImageView is added first and the pager second, so the FrameLayout draws the pager
		// above the image.
		mFrameLayer.addView(mImageView);
		mFrameLayer.addView(mFrameMenu);

		init3DepthActionBar();
		invalidateViews();
	}

	/**
	 * Pushes the view size to the image data, then copies the preview output into the preview
	 * bitmap, so mViewBitmap is current before the next draw.
	 */
	@Override
	public void onLayout() {
		mImageData.setViewSize(getImageEditViewWidth(), getImageEditViewHeight());

		mButtonsManager.setViewWidth(getImageEditViewWidth());
		mActionBarManager.changeLayoutSize(getImageEditViewWidth());
		mImageData.setViewSize(getImageEditViewWidth(), getImageEditViewHeight());
		mViewBitmap = mImageData.getPreviewBitmap();
		mViewBitmap.setPixels(mImageData.getPreviewOutputBuffer(), 0,
				mImageData.getPreviewWidth(), 0, 0,
				mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
	}

	/**
	 * Called from the constructor. It opens the database, hides the drawer handle, builds the tabs
	 * and registers onFrameCallback for frame picks.
	 */
	private void initTabLayout(){
		
		mDecorationMenuLayoutManager.initDataBase(mContext);
		mDecorationMenuLayoutManager.setDrawerHandleVisibility(View.GONE);
		mDecorationMenuLayoutManager.setTab();
		mDecorationMenuLayoutManager.addFrame(onFrameCallback);
		
		
	}

	
	/**
	 * Shows the given tab sized to the edit view's width and fed with the original pixels; doOpen
	 * decides whether the drawer opens.
	 */
	private void showTabLayout(int tab, boolean initByconfig, boolean doOpen) {
		if (mDecorationMenuLayoutManager != null) {
			mDecorationMenuLayoutManager.showTabView(tab, getImageEditViewWidth(), mImageData.getOriginalInputData(), mImageData.getOriginalWidth(), mImageData.getOriginalHeight(), doOpen);
			mIsshowTabLayout = true;
		}
	}	
	
	public void setResId(int Resid) {
		mResId = Resid;
	}

	public int getResId() {
		return mResId;
	}

	public Bitmap getBitmap() {
		return mViewBitmap;
	}
	public ImageData getImageData(){
		return mImageData;
	}
	/**
	 * Delegates to FrameEffect, which holds the color; this view keeps no copy.
	 */
	public void setFrameVectorColor(int color) {
		mFrameEffect.setFrameVectorColor(color);
	}

	public int getFrameVectorColor() {
		return mFrameEffect.getFrameVectorColor();
	}

	/**
	 * Handles action bar ids and stores each one in mOptionItemId, which SaveAsyncTask repeats
	 * after a save unless it is the save-as id. It returns true for every case except clipboard
	 * and the default.
	 */
	private boolean runOptionItem(int id) {
		boolean ret = false;
		mOptionItemId = id;

		switch (id) {
		case R.id.actionbar_btn_home:
			// Home on an edited image shows the save-as dialog, prefilled with the file name
			// without its extension, or a date string when no name is found. The view then moves
			// to the kill state in either case.
			if (mImageData.isEdited()) {
				mDialogsManager.showDialog(R.id.photoeditor_menu_saveas);
				String fname = QuramUtil
						.getFileName((QuramUtil.getPath(mContext,
								mImageData.getUri())));

				if (fname == null) {
					fname = QuramUtil.getSimpleDate();
				} else {
					// Drops the extension from the last dot onward, if there is one.
					fname = fname.lastIndexOf('.') > 0 ? fname.substring(0, fname.lastIndexOf('.')) : fname;
				}
				// Name passed here, for example: photo.v2.jpg is cut at the last dot to photo.v2,
				// while a name whose only dot is at index 0 is kept whole.
				mDialogsManager.setTextToDialog(fname,
						R.id.photoeditor_menu_saveas);
			}
			((PhotoRetouching) mContext)
					.changeViewStatus(ViewStatus.KILL_VIEW);
			ret = true;
			break;

		case R.id.photoeditor_menu_share:
			// An edited image is saved first through dialog 9. mOptionItemId is reset to 0, so the
			// repeat in onPostExecute hits the default case and does not share. An unedited image
			// is shared at once, using a file URI when the image has no URI.
			if (mImageData.isEdited()) {
				mOptionItemId = 0;
				mCurrentSaveSize = 8000000;
				if (mDialogsManager.isRegisterd(9) &&
						!mDialogsManager.IsDialogShown(9)) {
					mDialogsManager.showDialog(9);
				}
			} else {
				if (!mDialogsManager.IsDialogShown(R.id.photoeditor_menu_share)) {
					Uri uri = mImageData.getUri();
					if (uri == null) {
						File file = new File(mImageData.getPath());
						uri = Uri.fromFile(file);
					}
					initSetAsOrShareViaLayout(IntentManager.makeShareViaIntent(uri, mContext), true);
				}
			}
			ret = true;
			break;

		case R.id.photoeditor_menu_setas:
			// Unlike share, set-as keeps mOptionItemId, so onPostExecute runs this case again once
			// the save completes.
			if (mImageData.isEdited()) {
				mCurrentSaveSize = 8000000;
				if (mDialogsManager.isRegisterd(9) &&
						!mDialogsManager.IsDialogShown(9)) {
					mDialogsManager.showDialog(9);
				}
			} else {
				if (!mDialogsManager.IsDialogShown(R.id.photoeditor_menu_setas)) {
					Uri uri = mImageData.getUri();
					if (uri == null) {
						File file = new File(mImageData.getPath());
						uri = Uri.fromFile(file);
					}
					initSetAsOrShareViaLayout(IntentManager.makeSetAsIntent(uri), false);
					mDialogsManager.showDialog(R.id.photoeditor_menu_setas);
				}
			}
			ret = true;
			break;

		// Capture on an edited image asks first through dialog 7. If that dialog is already shown,
		// or the image is unedited, the camera opens directly.
		case R.id.photoeditor_menu_capture:
			if (mDialogsManager.IsDialogShown(7) == false
					&& mImageData.isEdited()) {
				mDialogsManager.showDialog(7);
			} else {
				IntentManager.openCamera(mContext);
			}
			ret = true;
			break;

		// Clipboard hides the decoration menu outright before the view switch and returns false.
		case R.id.photoeditor_menu_clipboard:
			if (mDecorationMenuLayoutManager != null&& mDecorationMenuLayoutManager.isDrawerOpened()) {
				mDecorationMenuLayoutManager.closeDrawer();
			}
			mDecorationMenuLayoutManager.setVisibilityDirectly(View.GONE);		

			if (mContext != null) {
				((PhotoRetouching) mContext).changeViewStatus(ViewStatus.CLIPBOARD_VIEW);
			}		
			
			break;

		default:
			break;
		}

		return ret;
	}

	/**
	 * Show Setas and ShareVia Dialog.
	 */
	private void initSetAsOrShareViaLayout(final Intent intent,
			final boolean isShareVia) {
		LinearLayout setAsLayout = null;
		if (mImageData != null) {
			// Lists the activities that handle the intent and removes the first one from this
			// app's own package, so the app is not offered as its own target.
			PackageManager pm = mContext.getPackageManager();
			final List<ResolveInfo> activities = pm.queryIntentActivities(
					intent, 0);

			int loc = -1;
			String package_name = mContext.getPackageName();
			for (int i = 0; i < activities.size(); i++) {
				ResolveInfo info = activities.get(i);
				if (info.activityInfo.packageName.equals(package_name)) {
					loc = i;
					break;
				}
			}

			if (loc >= 0) {
				activities.remove(loc);
			}

			// Share goes straight to the system chooser with an empty extra-intent list. Set-as
			// instead builds a grid of the filtered activities for its dialog.
			if (isShareVia) {
				final List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
				// Init Dialog.
				Intent shareChooser;
				if (isShareVia) {
					shareChooser = Intent.createChooser(intent,
							mContext.getString(R.string.share_via));
				} else {
					shareChooser = Intent.createChooser(intent,
							mContext.getString(R.string.set_as));
				}

				/* set to intent Chooser */
				LabeledIntent[] extraIntents = intentList
						.toArray(new LabeledIntent[intentList.size()]);
				shareChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
				shareChooser.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(shareChooser);
			} else {
				LayoutInflater factory = (LayoutInflater) ((PhotoRetouching) mContext)
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				setAsLayout = (LinearLayout) factory.inflate(
						R.layout.set_as_gridview, null);
				final GridView setAsGridView = (GridView) setAsLayout
						.findViewById(R.id.set_as_gridview);

				/* init grid view */
				ResolverSetAsAdapter adapter = new ResolverSetAsAdapter(
						mContext, activities);
				setAsGridView.setAdapter(adapter);

				// Makes an explicit copy of the intent for the tapped activity, starts it and
				// closes the dialog.
				AdapterView.OnItemClickListener onClick = new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
											int position, long id) {
						// Prevent to click twice on the fast set as
						setAsGridView.setOnItemClickListener(null);

						Intent resolvedIntent = new Intent(intent);
						ActivityInfo ai = activities.get(position).activityInfo;
						resolvedIntent.setComponent(new ComponentName(
								ai.applicationInfo.packageName, ai.name));
						((PhotoRetouching) mContext)
								.startActivity(resolvedIntent);
						mDialogsManager.cancelDialog();
					}
				};

				setAsGridView.setOnItemClickListener(onClick);

				// A long press vibrates for 10 ms when the ringer is not silent and vibration is
				// required, then opens the system app-details settings for that activity's
				// package.
				AdapterView.OnItemLongClickListener onLongClick = new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
												   View view, int position, long id) {
						AudioManager am = (AudioManager) mContext
								.getSystemService(Context.AUDIO_SERVICE);
						if (am.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
							if (QuramUtil.isVibrationRequired()) {
								Vibrator vibrator = (Vibrator) mContext
										.getSystemService(Context.VIBRATOR_SERVICE);
								vibrator.vibrate(10);
							}
						}

						ActivityInfo ai = activities.get(position).activityInfo;
						Intent intent = new Intent(
								"android.settings.APPLICATION_DETAILS_SETTINGS");
						Uri uri = Uri.fromParts("package",
								ai.applicationInfo.packageName, null);
						intent.setData(uri);
						((PhotoRetouching) mContext).startActivity(intent);
						return true;
					}
				};

				setAsGridView.setOnItemLongClickListener(onLongClick);
			}

			// Only set-as gets a dialog view; runOptionItem then shows that dialog.
			if (!isShareVia) {
				mDialogsManager.setDialogView(R.id.photoeditor_menu_setas, setAsLayout);
			}
		}
	}

	/**
	 * Registers the share via dialog.
	 */
	private void initShareViaDialog() {
		if (mImageData != null) {
			mDialogsManager.registDialog(4096, R.id.photoeditor_menu_share,
					R.string.share_via, false, null, android.R.style.Theme_DeviceDefault_Dialog);
			mDialogsManager.finishRegistingButtons();
		}
	}

	/**
	 * Registers the set as dialog.
	 */
	private void initSetAsDialog() {
		if (mImageData != null) {
			mDialogsManager.registDialog(4096, R.id.photoeditor_menu_setas,
					R.string.set_as, false, null, android.R.style.Theme_DeviceDefault_Dialog);
			mDialogsManager.finishRegistingButtons();
		}
	}

	/**
	 * Builds a detector that consumes double taps. A long press whose action is ACTION_DOWN sets
	 * mDrawOriginal and redraws; other gestures are not consumed.
	 */
	private void initGesture() {
		GestureDetector.OnGestureListener gesture = new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mDrawOriginal = true;
					invalidateViews();
					break;
				}

			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
									float distanceX, float distanceY) {
				return false;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
								   float velocityX, float velocityY) {
				return false;
			}
		};

		mGestureDetector = new GestureDetector(mContext, gesture);
	}

	/**
	 * Saves the current image off the UI thread behind a progress dialog, then reports the result
	 * and continues with whatever asked for the save.
	 */
	private class SaveAsyncTask extends AsyncTask<String, Void, Void> {
		/**
		 * Set in the background when storage is too low; onPostExecute then shows only the failure
		 * toast.
		 */
		private boolean mSaveRefused = false;

		public SaveAsyncTask() {
		}

		@Override
		protected Void doInBackground(String... params) {
			String outPath = null;

			if (params.length > 0) {
				outPath = params[0];
			}

			long available_memsize = QuramUtil.getAvailableExternalMemorySize();
			// Below this free-storage threshold the save is refused and nothing is written.
			if (available_memsize < 10485760L) 
			{
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}

				mSaveRefused = true;
				QuramUtil.LogD("memory size = " + available_memsize + " %");
			} else {

				if (mTrayManager != null) {
					String filePath = null;
					// The target folder comes from the image path, or from the path resolved from
					// its URI when there is no path.
					if (mImageData.getPath() == null) {
						String tempPath = QuramUtil.getPath(mContext,
								mImageData.getUri());

						filePath = QuramUtil.getFilePath(tempPath);
					} else {
						filePath = QuramUtil.getFilePath(mImageData.getPath());
					}
					String fileName = outPath;
					if (fileName == null) {
						fileName = QuramUtil.getSimpleDate();
					}
					// Waits until the history manager reports no running thread, checking every
					// 300 ms with no time limit.
					while(mHistoryManager.isDoingThread()) {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					mTrayManager.saveCurrentImage(filePath, fileName,
							mCurrentSaveSize);
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so it stays up until onPostExecute or a refusal dismisses it.
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage(QuramUtil.getString(mContext,
					R.string.processing));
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

			if (mSaveRefused) {
				QuramUtil.showToast(mContext,
						R.string.alert_dialog_not_enough_mem_unable_save_file);
				return;
			}

			// The toast names the private save folder for personal-page images and a fixed folder
			// name otherwise.
			if (mImageData != null) {
				if (!mImageData.isPersonalPage()) {
					String toastString = String
							.format(mContext.getResources().getString(
									R.string.Image_saved_in_ps), "Studio");
					QuramUtil.showToastShort(mContext, toastString);
				} else {
					String saveFolderName = mImageData
							.getPrivateSaveFolder();
					String toastString = String
							.format(mContext.getResources().getString(
									R.string.Image_saved_in_ps),
									saveFolderName);
					QuramUtil.showToastShort(mContext, toastString);
				}
			} else {
				String toastString = String.format(mContext.getResources()
						.getString(R.string.Image_saved_in_ps), "Studio");
				QuramUtil.showToastShort(mContext, toastString);
			}

			// Finishes a pending newIntent by dropping the current tray entry and loading the new
			// image.
			if (mNewIntentCallback != null) {
				if (mTrayManager != null) {
					mTrayManager.deleteCurrentButton();
				}
				mNewIntentCallback.getImage();
				mNewIntentCallback = null;
			}

			// Repeats the action that asked for the save, such as set-as; share left the id at 0,
			// so it falls to the default case.
			if (mOptionItemId != R.id.photoeditor_menu_saveas) {
				runOptionItem(mOptionItemId);
			}
		}
	}
	/**
	 * Same repaint as onLayout but through a Canvas, followed by invalidateViews.
	 */
	@Override
	public void refreshView() {
		mImageData.setViewSize(getImageEditViewWidth(), getImageEditViewHeight());
		mViewBitmap = mImageData.getPreviewBitmap();
		int[] output = mImageData.getPreviewOutputBuffer();
		Canvas canvas = new Canvas(mViewBitmap);
		canvas.drawBitmap(output, 0, mImageData.getPreviewWidth(), 0, 0,
				mImageData.getPreviewWidth(), mImageData.getPreviewHeight(),
				true, mPaint);
		invalidateViews();
	}

	/**
	 * Returns null before any FrameView is built and after onDestroy.
	 */
	public static FrameView getInstance(){
		return instance;
	}

	/**
	 * Grid adapter for the set-as picker: each cell shows one ResolveInfo's label and icon.
	 */
	protected static class ResolverSetAsAdapter extends ArrayAdapter<ResolveInfo> {
		private final LayoutInflater mInflater;
		private Context mContext = null;

		public ResolverSetAsAdapter(Context context, List<ResolveInfo> objects) {
			super(context, 0, objects);
			mContext = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when the grid passes one back.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.set_as_picker, parent,
						false);
			}

			TextView text = (TextView) convertView
					.findViewById(R.id.setasName);
			if (QuramUtil.isLightThemeRequired()) {
				text.setTextColor(Color.BLACK);
			} else {
				text.setTextColor(DialogsManager.DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
			}

			ImageView icon = (ImageView) convertView
					.findViewById(R.id.setasThumb);

			PackageManager pm = getContext().getPackageManager();
			ResolveInfo info = getItem(position);

			text.setText(info.loadLabel(pm));
			// Loads the icon from the target app's resources at the device density. If the package
			// is not found, the ResolveInfo's own icon is used, and the content description and
			// hovering are not set.
			try {
				Resources resources = pm
						.getResourcesForApplication(info.activityInfo.packageName);
				icon.setImageDrawable(resources.getDrawableForDensity(
						info.getIconResource(), DisplayMetrics.DENSITY_DEVICE));

				convertView.setContentDescription(text.getText());
				QuramUtil.setHovering(mContext, icon);
			} catch (PackageManager.NameNotFoundException ex) {
				ex.printStackTrace();
				icon.setImageDrawable(info.loadIcon(pm));
			}
			return convertView;
		}
	}



}
