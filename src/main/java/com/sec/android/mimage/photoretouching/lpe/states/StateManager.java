/*
 * Runs the editor's screen-level state machine. mState keeps a main state in its upper bits and a
 * sub state in its low byte, and setState records each change, notifies the registered listeners
 * and then re-lays out the action bar and the bottom buttons for the new value. Clicks from views,
 * GL widgets, the action bar and the context menu arrive as ids and are mapped to state numbers.
 * They either switch the state or are handed to the SuperImpose or Drawing object that getAppState
 * picks for the current main state, which also receives touches, seek bar events, done and cancel.
 * Undo, redo and the history card view go through HistoryManager, then reload the image data and
 * recheck which buttons are allowed, while saving renders the original buffer on a worker job and
 * returns the saved path to the calling activity. Bottom-bar fades share the mIsAnimating flag,
 * and several calls check it or mIsUIReady before they act.
 */
package com.sec.android.mimage.photoretouching.lpe.states;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.InputDevice;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.media.SemExtendedFormat;
import com.samsung.android.sdk.bixby.BixbyApi;
import com.samsung.android.view.animation.SineInOut60;
import com.sec.android.mimage.photoretouching.MemoryStatus;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.lpe.core.HistoryEvent;
import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import com.sec.android.mimage.photoretouching.lpe.core.Listeners;
import com.sec.android.mimage.photoretouching.lpe.core.OriginalThreadManager;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLBaseView;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLDecoration;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLPreviewView;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLSticker360;
import com.sec.android.mimage.photoretouching.lpe.layer.DecodeTask;
import com.sec.android.mimage.photoretouching.lpe.layer.LayerData;
import com.sec.android.mimage.photoretouching.lpe.layer.LayerManager;
import com.sec.android.mimage.photoretouching.lpe.util.ActionBarManager;
import com.sec.android.mimage.photoretouching.lpe.util.BixByUtils;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.DialogManager;
import com.sec.android.mimage.photoretouching.lpe.util.FileHandler;
import com.sec.android.mimage.photoretouching.lpe.util.HistoryManager;
import com.sec.android.mimage.photoretouching.lpe.util.PortraitHelper;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.lpe.view.BlurView;
import com.sec.android.mimage.photoretouching.lpe.view.CustomSeekBar;
import com.sec.android.mimage.photoretouching.lpe.view.FancyCoverFlow;
import com.sec.android.mimage.photoretouching.lpe.view.HistoryViewAdapter;
import com.sec.android.mimage.photoretouching.lpe.view.TemperatureSeekBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements three listener interfaces, so GL widget clicks, action bar menu clicks and custom
 * seek bar events all arrive here and are forwarded to the state object that is active.
 */
public class StateManager implements GLBaseView.OnClickListener,
		ActionBarManager.ActionBarListener, CustomSeekBar.CustomSeekBarListener {

	/**
	 * Holds layout overrides for one view, built with chained setters. Each setter also raises the
	 * flag (hasWH, isText, isWeight, hasMargins) that tells a reader which fields were set; unset
	 * width, height, textAppearance and textSize stay at -1.
	 */
	public static class ViewInfo {
		public boolean isText;
		public int width = -1;
		public int height = -1;
		public int leftMargin = 0;
		public int rightMargin = 0;
		public int topMargin = 0;
		public int bottomMargin = 0;
		public boolean isWeight;
		public int textAppearance = -1;
		public int textSize = -1;
		public float weight = 0;
		public boolean hasMargins = false;
		public boolean hasWH = false;
		public View view;

		public ViewInfo(View v) {
			this.view = v;
		}

		public ViewInfo setWidth(int width) {
			this.width = width;
			hasWH = true;
			return this;
		}

		public ViewInfo setHeight(int height) {
			this.height = height;
			hasWH = true;
			return this;
		}

		public ViewInfo setTextAppearance(int textAppearance) {
			this.textAppearance = textAppearance;
			isText = true;
			return this;
		}

		public ViewInfo setWeight(float weight) {
			this.weight = weight;
			isWeight = true;
			return this;
		}

		public ViewInfo setTextSize(int textSize) {
			this.textSize = textSize;
			isText = true;
			return this;
		}

		public ViewInfo setMargins(int left, int top, int right, int bottom) {
			hasMargins = true;
			this.leftMargin = left;
			this.topMargin = top;
			this.rightMargin = right;
			this.bottomMargin = bottom;
			return this;
		}

		/**
		 * Creates the info and appends it to the list before any setter runs, then returns it so
		 * the caller can chain setters onto the entry already stored in the list.
		 */
		public static ViewInfo add(ArrayList<ViewInfo> viewInfos, View view) {
			ViewInfo info = new ViewInfo(view);
			viewInfos.add(info);
			return info;
		}
	}

	private static final String TAG = "PEDIT_StateManager";
	private SuperImpose mSuperImposeState;
	private Drawing mDrawingState;
	private PortraitHelper mPortraitHelper;
	private SharedPreferences.OnSharedPreferenceChangeListener mListener;
	private GLContext mContext;
	/**
	 * Starts at 256, the value that the idle checks in this class compare with. The low byte is
	 * the sub state and getMainState masks it off, so 524290 has main state 524288 and sub state
	 * 2.
	 */
	private int mState = 256;
	/**
	 * Previous value of mState. It is set only when setState really changes the state, and it is
	 * passed to the listeners together with the new value.
	 */
	int mPrevState;
	/**
	 * Notified in insertion order on every real state change; addListener keeps the entries unique
	 * and cleanUp clears the list.
	 */
	private ArrayList<Listeners.StateChangeListener> mStateChangeListeners = new ArrayList<Listeners.StateChangeListener>();
	private LayerManager mLayerManager;
	private GLPreviewView mPreviewView;
	private DialogManager mDialogManager;
	private ProgressDialog mProgressDialog;
	/**
	 * Path of the last successful save. Each save job resets it to null at its start, and the
	 * share action and getSavePath read it.
	 */
	private String savePath = null;
	private ActionBarManager mActionBarManager;
	private HistoryManager mHistoryManager;
	private RelativeLayout mRootView;
	public View mMainLayout;
	public View mMainBtnLayout;
	public View mSubBtnLayout;
	private ViewGroup mDecorationLayout;
	private ViewGroup mDecorationDrawer;
	private ViewGroup mDecorationContainer;
	private ViewGroup mDrawingLayout;
	private View mDecorationMainBtn;
	private CustomSeekBar mSeekBar;
	public View mActionbarLayout;
	private Intent mIntent;
	private View mPreviousText;
	private View mSeekBarParent;
	/**
	 * Stays -1 while the editor runs on its own. Any other value, set through setService, hides
	 * the main buttons, makes a return to the idle state call setResultAndExit, and changes the
	 * decoration button count.
	 */
	private int mService = -1;
	private boolean mIsMinimum;
	private boolean mIsFaceDetect;
	private boolean mIsFaceDetectionOver = false;
	MediaScannerConnection conn;
	/**
	 * Remembers the last view id from Constants.getViewIdFromState that had no matching view under
	 * the root.
	 */
	private int prevNullView = -1;
	/**
	 * Set when a 360 drawing request starts and cleared by every setState call, so repeated taps
	 * on draw are ignored until the state changes.
	 */
	private boolean isDrawingRequested = false;
	/**
	 * True when the launching intent asked for add_to_story. In that case the save paths skip
	 * their own story update and put the flag back on the result intent instead.
	 */
	private boolean isUpdateStory = false;
	/**
	 * Bound to the main looper, so sendSeekbarColor may be called from any thread and the seek bar
	 * colour is still changed on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_UPDATE_SEEKBAR_TEXT_COLOR) {
				int val = (Integer) msg.obj;
				if (mSeekBar != null) {
					mSeekBar.updateSeekbarColor(val);
				}
			}
		}
	};
	/**
	 * The only message id that the handler acts on; messages with other ids are ignored.
	 */
	private static int MSG_UPDATE_SEEKBAR_TEXT_COLOR = 1;
	private View mSelectedView;
	private int subStateStringId;
	/**
	 * Stays false until 100 ms after the first bottom-bar fade ends. doDone and doDoneFromExecutor
	 * wait for it before they apply done in the decoration and drawing states.
	 */
	private boolean mIsUIReady = false;
	public static final int ANIMATION_DURATION = 100;
	/**
	 * Time of the last accepted share click, -1 before the first one. Together with TIME_DIFF it
	 * drops share clicks that come within 1000 ms of the last accepted one.
	 */
	private long timestampAfterBoot = -1;
	private static final int TIME_DIFF = 1000;
	/**
	 * True while an updateVisibility fade runs. It blocks view clicks, other fades and the history
	 * card view, and resetmIsAnimating clears it 250 ms after a fade starts if the end callback
	 * has not done so already.
	 */
	private boolean mIsAnimating = false;

	public FrameLayout historyLayout;
	public FancyCoverFlow fancyCoverFlow;
	public HistoryViewAdapter mHistoryAdapter;
	LinearLayout zoomLayout;

	/**
	 * Guards initCardView, so the history views and their listeners are set up only once, on the
	 * first idle init.
	 */
	public boolean initCardView = false;

	/**
	 * Creates the Drawing state at once, while SuperImpose is made on first use. It also reads
	 * add_to_story from the launching intent, which requires the app context to be an Activity.
	 */
	public StateManager(GLContext context, LayerManager layerManager,
			DialogManager dialogManager, ActionBarManager actionbarManager,
			HistoryManager historyManager) {
		mContext = context;
		mLayerManager = layerManager;
		mDialogManager = dialogManager;
		mActionBarManager = actionbarManager;
		mHistoryManager = historyManager;
		mDrawingState = new Drawing(mContext, mLayerManager, mDialogManager,
				mActionBarManager, this, mHistoryManager);

		mPortraitHelper = new PortraitHelper(this, mContext);

		mService = -1;
		mScrollHandler = new Handler(Looper.getMainLooper());

		// The red dot listener is registered only when the feature is supported; cleanUp checks
		// the same condition before it unregisters the listener.
		if (Utils.isRedDotFeatureSupport(mContext.getAppContext()))
			initRedDotPrefsListener();

		mIntent = ((Activity) mContext.getAppContext()).getIntent();
		if (mIntent != null && mIntent.getExtras() != null) {
			isUpdateStory = mIntent.getExtras().getBoolean(
					"add_to_story", false);
		}
	}

	/*
	 * Get Prefs for RedDot Indicator
	 */
	private void initRedDotPrefsListener() {
		// Kept in a field because SharedPreferences holds change listeners weakly, so a listener
		// with no other reference could be collected and stop firing.
		mListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences prefs,
					String key) {
				// Only the show_red_dot key refreshes the dot. Other keys in the same file, such
				// as the one that changePEProSharedPref writes, are ignored.
				if (key.equals("show_red_dot")) {
					if (Utils.isRedDotFeatureSupport(mContext.getAppContext()))
						showRedDotLayoutVisibility();
				}
			}
		};

		SharedPreferences preferences = mContext.getAppContext()
				.getSharedPreferences("sticker_red_dot_pref",
						Context.MODE_PRIVATE);
		preferences.registerOnSharedPreferenceChangeListener(mListener);
	}

	/**
	 * Looks up the history views, attaches the adapter and wires three inputs. Tapping the
	 * selected card jumps to that history entry, mouse wheel steps move the selection, and lifting
	 * a touch on the background closes the history view.
	 */
	public void initCardView() {
		historyLayout = (FrameLayout) ((Activity) mContext.getAppContext())
				.findViewById(R.id.history_layout);
		fancyCoverFlow = (FancyCoverFlow) ((Activity) mContext.getAppContext())
				.findViewById(R.id.fancyCoverFlow);

		mHistoryAdapter = new HistoryViewAdapter(mContext.getAppContext(), this);
		fancyCoverFlow.setAdapter(mHistoryAdapter);

		fancyCoverFlow
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Only a tap on the card that is already selected jumps to its entry; a
						// tap on any other card does nothing here.
						if (view.isSelected()) {
							Utils.insertEventSALog(
									Constants.SCREEN_MAIN,
									Constants.FEATURE_SELECT_HISTORY,
									"Select history");
							hideCardViewWithAnim(position);
						}
					}
				});

		fancyCoverFlow
				.setOnGenericMotionListener(new View.OnGenericMotionListener() {

					@Override
					public boolean onGenericMotion(View v, MotionEvent event) {
						final int currentPosition = fancyCoverFlow
								.getSelectedItemPosition();
						// Handles only pointer-class sources such as a mouse. A wheel notch of -1
						// selects the previous card and +1 selects the next one, stopping at the
						// first and last cards; every other scroll value is consumed with no
						// change.
						if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_SCROLL:
								if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) == -1f) {
									if (currentPosition <= 0)
										// Nothing more.
										return true;
									fancyCoverFlow.setSelection(
											currentPosition - 1, false);
									return true;
								} else if (event
										.getAxisValue(MotionEvent.AXIS_VSCROLL) == 1f) {
									if (currentPosition < mHistoryAdapter
											.getCount() - 1)
										fancyCoverFlow.setSelection(
												currentPosition + 1, true);
									return true;
								}
								return true;
							}
						}
						return false;
					}

				});

		historyLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consumes every touch. On lift or cancel it closes the history view and shows the
				// main buttons again, unless a card animation or a bottom-bar fade is still
				// running.
				if (event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_UP) {
					if (!isRuningAnim && !isBototmBarAnimating()) {
						historyLayout.setVisibility(View.GONE);
						mLayerManager.showMainButton(true);
						return true;
					}
					return false;
				}
				return true;
			}
		});
	}

	/**
	 * Static, so every StateManager shares it. It is set when a card animation starts and cleared
	 * 50 to 100 ms after the animation ends; showCardView, hideCardView and hideCardViewWithAnim
	 * do nothing while it is true.
	 */
	public static boolean isRuningAnim = false;

	/**
	 * Zooms the tapped card's bitmap until it fills the screen; when the zoom ends it restores the
	 * history to entry id, reloads the image and closes the history view. The scale fits the
	 * limiting side: a 300x400 card on a 1080x1920 screen has ratio 0.75 against 0.5625, so the
	 * width limits and the scale is 1080 / 300 = 3.6.
	 */
	public void hideCardViewWithAnim(final int id) {
		if (!isRuningAnim) {
			int imageWidth = mHistoryAdapter.getRealWidthItem(id);
			int imageHeight = mHistoryAdapter.getRealHeightItem(id);

			float ratioImage = (float) imageWidth / (float) imageHeight;
			float ratioScreen = (float) mContext.getScreenWidth()
					/ (float) mContext.getScreenHeight();

			float ratioAnim = 1;

			if (ratioImage >= ratioScreen) {
				ratioAnim = (float) mContext.getScreenWidth()
						/ (float) imageWidth;
			} else {
				ratioAnim = (float) mContext.getScreenHeight()
						/ (float) imageHeight;
			}

			// The dummy view is resized to the card size and centred, so a scale about its centre
			// grows it into the full-screen image position.
			final ImageView dumpView = (ImageView) ((Activity) mContext
					.getAppContext()).findViewById(R.id.dummyView);

			final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dumpView
					.getLayoutParams();
			params.width = imageWidth;
			params.height = imageHeight;
			params.setMarginStart((mContext.getScreenWidth() - imageWidth) / 2);
			params.topMargin = (mContext.getScreenHeight() - imageHeight) / 2;
			dumpView.setLayoutParams(params);
			dumpView.bringToFront();
			dumpView.setVisibility(View.VISIBLE);
			dumpView.setImageBitmap(mHistoryAdapter.getItem(id));

			// Hides the cover flow children, so only the zooming copy is seen while the animation
			// runs.
			for (int i = 0; i < mHistoryAdapter.getCount(); i++) {
				if (fancyCoverFlow.getChildAt(i) != null)
					fancyCoverFlow.getChildAt(i).setVisibility(View.GONE);
			}

			ScaleAnimation zoomInAnim = new ScaleAnimation(1.0f, ratioAnim,
					1.0f, ratioAnim, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			zoomInAnim.setDuration(300);
			zoomInAnim.setInterpolator(new SineInOut60());
			zoomInAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
					isRuningAnim = true;
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {

					// The undo to the chosen entry happens only after the zoom ends, so the
					// history and the preview change behind a view that already covers the screen.
					mHistoryManager.undoToID(mLayerManager.getCurrLayer(), id,
							mHistoryAdapter.getCount());
					mLayerManager.updateMenuUndoRedo();
					mLayerManager.getImageData().updateOriginalFromFile();
					checkValidStates();
					// Puts the dummy view back to full screen with no margins, which is the size
					// that showCardView expects when it shrinks the view.
					params.width = FrameLayout.LayoutParams.MATCH_PARENT;
					params.height = FrameLayout.LayoutParams.MATCH_PARENT;
					params.setMarginStart(0);
					params.topMargin = 0;
					dumpView.setLayoutParams(params);
					historyLayout.setVisibility(View.GONE);
					mLayerManager.showMainButton(true);
					dumpView.setVisibility(View.GONE);

					// isRuningAnim stays true for 50 ms after the end, so the touch listener and
					// the card calls in that window still see an animation running.
					historyLayout.postDelayed(new Runnable() {

						@Override
						public void run() {
							isRuningAnim = false;
							historyLayout.setAnimation(null);
						}
					}, 50);
				}
			});
			dumpView.startAnimation(zoomInAnim);
			// In desktop mode this shows the zoom buttons again, which showCardView hid.
			if (Utils.isDesktopMode(mContext.getAppContext()))
				zoomLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens the history card view when there are at least two entries and no animation runs. With
	 * isConfi true it is a re-layout after a configuration change: it keeps the cover flow's
	 * selected card and stops if there is no current entry. After re-sizing the cards it stops
	 * again when the history view is not already visible.
	 */
	public void showCardView(final boolean isConfi) {
		if (fancyCoverFlow != null && mHistoryAdapter != null
				&& mHistoryAdapter.getCount() > 1 && !isBototmBarAnimating()
				&& !isRuningAnim) {
			int curr = mHistoryManager.getCurrentPosition(mLayerManager
					.getCurrLayer());
			int selectedPos = curr;

			if (isConfi) {
				selectedPos = fancyCoverFlow.getSelectedItemPosition();
				if (curr == -1)
					return;
			}
			mLayerManager.showMainButton(false);

			// Card sizes depend on the current screen, so they are recomputed and the adapter is
			// re-attached before getMaxHeight is read.
			mHistoryAdapter.setSizeItem(mContext.getAppContext());
			fancyCoverFlow.setAdapter(mHistoryAdapter);
			mHistoryAdapter.notifyDataSetChanged();
			if (isConfi && historyLayout.getVisibility() != View.VISIBLE)
				return;

			FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) fancyCoverFlow
					.getLayoutParams();
			int fancyCoverHeight = mHistoryAdapter.getMaxHeight();
			// A max height of 0 means no card sizes are known yet, so the view wraps its content
			// instead of getting a fixed height of 0.
			if (fancyCoverHeight == 0)
				param.height = FrameLayout.LayoutParams.WRAP_CONTENT;
			else
				param.height = fancyCoverHeight;
			fancyCoverFlow.setLayoutParams(param);

			// Clamps the selection to the last card; for example, a stored position of 7 with 5
			// cards selects 4.
			fancyCoverFlow
					.setSelection((selectedPos >= mHistoryAdapter.getCount()) ? (mHistoryAdapter
							.getCount() - 1) : selectedPos);

			// The scale is the inverse of the one in hideCardViewWithAnim, because the full-screen
			// image shrinks to card size. A 300x400 card on a 1080x1920 screen gives 300 / 1080,
			// about 0.28.
			int imageWidth = mHistoryAdapter.getRealWidthItem(curr);
			int imageHeight = mHistoryAdapter.getRealHeightItem(curr);
			float ratioImage = (float) imageWidth / (float) imageHeight;
			float ratioScreen = (float) mContext.getScreenWidth()
					/ (float) mContext.getScreenHeight();

			float ratioAnim = 1;

			if (ratioImage >= ratioScreen) {
				ratioAnim = (float) imageWidth
						/ (float) mContext.getScreenWidth();
			} else {
				ratioAnim = (float) imageHeight
						/ (float) mContext.getScreenHeight();
			}

			final ImageView dumpView = (ImageView) ((Activity) mContext
					.getAppContext()).findViewById(R.id.dummyView);
			dumpView.bringToFront();
			dumpView.setBackgroundColor(Color.TRANSPARENT);
			dumpView.setVisibility(View.VISIBLE);
			dumpView.setImageBitmap(mHistoryAdapter.getItem(curr));

			((BlurView) historyLayout).setBitmapBackground(getBlurBitmap());

			// The blurred preview is set as the background before the layout becomes visible.
			historyLayout.setVisibility(View.VISIBLE);

			ScaleAnimation zoomInAnim = new ScaleAnimation(1.0f, ratioAnim,
					1.0f, ratioAnim, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			zoomInAnim.setDuration(300);
			zoomInAnim.setInterpolator(new SineInOut60());
			zoomInAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
					isRuningAnim = true;
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					// The dummy view and its bitmap are dropped once the shrink ends, so only the
					// cover flow remains.
					dumpView.setVisibility(View.GONE);
					dumpView.setImageBitmap(null);
					historyLayout.postDelayed(new Runnable() {

						@Override
						public void run() {
							isRuningAnim = false;
							historyLayout.setAnimation(null);
						}
					}, 100);
				}
			});

			if (Utils.isDesktopMode(mContext.getAppContext()))
				zoomLayout.setVisibility(View.GONE);
			dumpView.startAnimation(zoomInAnim);
		}
	}

	/**
	 * Copies the preview ARGB buffer into a new bitmap of preview size and passes it to
	 * Utils.getBlurBitmap with 25 and false. The buffer must hold at least width * height ints, or
	 * setPixels throws.
	 */
	public Bitmap getBlurBitmap() {
		int previewWidth = mLayerManager.getImageData().getPreviewWidth();
		int previewHeight = mLayerManager.getImageData().getPreviewHeight();

		Bitmap bitmapTmp = Bitmap.createBitmap(previewWidth, previewHeight,
				Bitmap.Config.ARGB_8888);

		bitmapTmp.setPixels(mLayerManager.getImageData().getPreviewBuffer(), 0,
				previewWidth, 0, 0, previewWidth, previewHeight);

		return com.sec.android.mimage.photoretouching.lpe.util.Utils
				.getBlurBitmap(mContext.getAppContext(), bitmapTmp, 25, false);
	}

	public boolean isHistoryViewShowing() {
		if (historyLayout != null) {
			if (historyLayout.getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fades the history layout out and hides it at the end. Unlike hideCardViewWithAnim, it leaves
	 * the history position and the main buttons as they are.
	 */
	public void hideCardView() {
		if (!isRuningAnim) {
			Animation blurAnim = AnimationUtils.loadAnimation(
					mContext.getAppContext(), R.anim.fade_out_animation);
			blurAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
					isRuningAnim = true;
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					historyLayout.setVisibility(View.GONE);
					historyLayout.postDelayed(new Runnable() {

						@Override
						public void run() {
							isRuningAnim = false;
							historyLayout.setAnimation(null);
						}
					}, 100);
				}
			});

			historyLayout.startAnimation(blurAnim);
			if (Utils.isDesktopMode(mContext.getAppContext()))
				zoomLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Forwards history thumbnail data to the adapter. Calls made before initCardView are dropped,
	 * because the adapter is still null then.
	 */
	public void updateCardViewData(int[] histogramArr, int size, int pos) {
		if (mHistoryAdapter != null)
			mHistoryAdapter.updateData(histogramArr, size, pos);
	}

	/**
	 * Sets up the views and must run once the layout exists, because initBottomButtons fills
	 * mRootView, mSubBtnLayout and the other view fields that the following calls read. In normal
	 * mode it enters state 256 and builds the history view once; for a collage it hides the main
	 * buttons and checks the button limits later.
	 */
	public void init(boolean isCollage) {
		// Saves the current navigation bar colour, so showMainLayout can put it back after
		// hideMainlayout has changed it.
		mNavigationBGColor = ((Activity) mContext.getAppContext()).getWindow()
				.getNavigationBarColor();
		initBottomButtons();
		updateButtonDecorationView();
		if (Utils.isRedDotFeatureSupport(mContext.getAppContext()))
			updateDotIndicator();
		if (mService == -1 && !isCollage) {
			setState(256);
			if (!initCardView) {
				initCardView();
				initCardView = true;
			}
		} else {
			if (isCollage) {
				Log.i(TAG, "init for Collage Service");
				mMainBtnLayout.setVisibility(View.GONE);
				// Posted rather than called directly, so checkValidStates runs after the rest of
				// init has finished.
				mContext.post(new Runnable() {
					@Override
					public void run() {
						checkValidStates();
					}
				});
			}
		}
		if (Utils.isDesktopMode(mContext.getAppContext()))
			initZoomButton();
		// Called in every mode; outside desktop mode it only turns the horizontal scroll bar off.
		initForDesktopMode();
	}

	/*
	 * Change the dot indicator LayoutParams accordingly.
	 */
	private void updateDotIndicator() {
		// Sizes the sticker red dot and its frame from dimension resources. It is rerun on resume,
		// rotation, language change and every updateBottomButtons call, so the values always come
		// from the current resources.
		int mDotMarginTop = (int) mContext.getResources().getDimensionPixelSize(
				R.dimen.dot_indicator_margintop);

		LinearLayout.LayoutParams dotIndicatorLayout = (LinearLayout.LayoutParams) mSubBtnLayout
				.findViewById(R.id.sticker_dot_indicator_layout)
				.getLayoutParams();
		dotIndicatorLayout.width = (int) mContext.getResources()
				.getDimensionPixelSize(R.dimen.dot_indicator_framelayout_width);

		FrameLayout.LayoutParams dotIndicatorParams = (FrameLayout.LayoutParams) mSubBtnLayout
				.findViewById(R.id.dot_indicator).getLayoutParams();
		dotIndicatorParams.width = (int) mContext.getResources()
				.getDimensionPixelSize(R.dimen.sticker_dot_indicator_width);
		dotIndicatorParams.height = (int) mContext.getResources()
				.getDimensionPixelSize(R.dimen.sticker_dot_indicator_width);
		dotIndicatorParams.setMargins(0, (int) mDotMarginTop, 0, 0);
		mSubBtnLayout.findViewById(R.id.sticker_dot_indicator_layout)
				.requestLayout();

	}

	public void setPreviewView(GLPreviewView previewView) {
		mPreviewView = previewView;
	}

	/**
	 * Creates the dialog once and resets its message on every call, so a message set elsewhere is
	 * replaced with the please-wait text.
	 */
	public ProgressDialog getProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext.getAppContext(),
					R.style.PEDialogTheme);
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.setMessage(mContext.getAppContext().getString(
				R.string.alert_dialog_please_wait));
		return mProgressDialog;
	}

	/**
	 * Duplicate registrations are ignored, so each listener gets every change once.
	 */
	public void addListener(Listeners.StateChangeListener listener) {
		if (!mStateChangeListeners.contains(listener)) {
			mStateChangeListeners.add(listener);
		}
	}

	public void drawStickers() {
		if (mSuperImposeState != null) {
			mSuperImposeState.draw();
		}
	}

	public void draw() {
		AppState state = getAppState();
		if (state != null) {
			state.draw();
		}
	}

	public int getState() {
		return mState;
	}

	/**
	 * Applies the new state even when it equals the current one. The listener loop is then
	 * skipped, but the action bar, red dot, bottom buttons and render request still run, so
	 * setState also works as a UI refresh.
	 */
	public void setState(int state) {
		// Any state change ends a pending 360 drawing request from onClick.
		isDrawingRequested = false;
		if (state == AppState.STATE_IDLE)
			mContext.setBackgroundColor(0.0f, 0.0f, 0.0f, 1.0f);

		// For every state in the 524288 group except 524290, including 524288 itself, the red dot
		// preference is reset. For example, 524291 & ~0xff is 524288 and passes, while 524290 is
		// excluded.
		if ((state & ~0xff) == 524288
				&& state != 524290) {
			if (Utils.isRedDotFeatureSupport(mContext.getAppContext()))
				changePEProSharedPref();
		}

		if (mState != state) {
			mPrevState = mState;
			mState = state;
			// Listeners run before the views below change, so they see the new mState while the
			// old layout is still shown.
			for (Listeners.StateChangeListener stateChangeListener : mStateChangeListeners) {
				stateChangeListener.onStateChange(mPrevState, mState);
			}
		}

		if (state == AppState.STATE_IDLE) {
			mActionbarLayout.bringToFront();
			mActionbarLayout.setVisibility(View.INVISIBLE);
			updateButtonMainView();
			mSubBtnLayout.setVisibility(View.GONE);
			showMenu(mRootView);
		} else {
			// Done and cancel are disabled on entering these states. The runnable in
			// updateBottomButtons enables them again once the sub button fade finishes, provided
			// the state has not changed in the meantime.
			if (state == AppState.STATE_DRAWING
					|| state == 524288
					|| state == 524297) {
				mActionbarLayout.findViewById(R.id.action_bar_cancel)
						.setEnabled(false);
				mActionbarLayout.findViewById(R.id.action_bar_done).setEnabled(
						false);
			}
			mActionbarLayout.setVisibility(View.VISIBLE);
		}
		if (state == 524288)
			showRedDotLayoutVisibility();
		updateSubActionbarView();
		updateBottomButtons(state);
		// When a service is set, a return to idle ends the activity through setResultAndExit.
		if (state == AppState.STATE_IDLE && mService != -1)
			mLayerManager.setResultAndExit();
		// The drawing state is the only one that gets no GL render request here.
		if (state != AppState.STATE_DRAWING)
			mContext.requestRender();
	}

	/*
	 * Change the PE Pro Prefs to zero when entering the PE Pro Sticker module.
	 */
	public void changePEProSharedPref() {
		// Writes 0 under is_in_pe_pro_sticker_state with a synchronous commit, so the value is on
		// disk before the method returns.
		SharedPreferences pref = mContext.getAppContext()
				.getSharedPreferences("sticker_red_dot_pref",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("is_in_pe_pro_sticker_state", 0);
		edit.commit();
	}

	/**
	 * Sub states that show decoration panels; getSubLayoutVisibility and updateBottomButtons treat
	 * them differently from the plain 524288 state.
	 */
	private static boolean isDecorationSubState(int state) {
		return state == 524289
				|| state == 524290
				|| state == 524291
				|| state == 524298;
	}

	private int mNavigationBGColor;

	private void updateButtonBottomView() {

		updateButtonMainView();
		updateSubActionbarView();
	}

	/**
	 * Rebuilds the sub action bar layout for the current orientation. In landscape the bar is
	 * transparent, as tall as the bottom buttons and anchored to the top, with wider icon margins
	 * in the 524288 group. In portrait it is anchored to the bottom with its own height and
	 * background colour. The sub button layout is always centred at the bottom.
	 */
	private void updateSubActionbarView() {

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		View cancelImage = mActionbarLayout
				.findViewById(R.id.action_bar_cancel).findViewById(
						R.id.image);
		// The cancel and done icons get mirrored margins, where the start margin of one equals the
		// end margin of the other, so the two sit symmetrically.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cancelImage
				.getLayoutParams();
		params.setMarginStart(mContext.getResources()
				.getDimensionPixelSize(
						R.dimen.text_sub_actionbar_margin_left));
		params.setMarginEnd(mContext.getResources().getDimensionPixelSize(
				R.dimen.text_sub_actionbar_margin_right));
		params.width = mContext.getResources().getDimensionPixelSize(
				R.dimen.sub_actionbar_icon_height);
		params.height = mContext.getResources().getDimensionPixelSize(
				R.dimen.sub_actionbar_icon_height);

		View acceptImage = mActionbarLayout.findViewById(R.id.action_bar_done)
				.findViewById(R.id.image);
		FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) acceptImage
				.getLayoutParams();
		params3.setMarginStart(mContext.getResources().getDimensionPixelSize(
				R.dimen.text_sub_actionbar_margin_right));
		params3.setMarginEnd(mContext.getResources().getDimensionPixelSize(
				R.dimen.text_sub_actionbar_margin_left));
		params3.width = mContext.getResources().getDimensionPixelSize(
				R.dimen.sub_actionbar_icon_height);
		params3.height = mContext.getResources().getDimensionPixelSize(
				R.dimen.sub_actionbar_icon_height);

		View done_bg = mActionbarLayout.findViewById(R.id.action_bar_done_bg);

		RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) done_bg
				.getLayoutParams();
		params4.topMargin = 0;
		params4.bottomMargin = 0;
		params4.height = RelativeLayout.LayoutParams.MATCH_PARENT;

		View cancel_bg = mActionbarLayout
				.findViewById(R.id.action_bar_cancel_bg);
		RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) cancel_bg
				.getLayoutParams();
		params5.topMargin = 0;
		params5.bottomMargin = 0;
		params5.height = RelativeLayout.LayoutParams.MATCH_PARENT;

		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			params5.addRule(RelativeLayout.START_OF,
					RelativeLayout.TRUE);
		} else {
			params5.addRule(RelativeLayout.START_OF,
					R.id.action_bar_done_bg);
		}

		View adjustmentReset_bg = mActionbarLayout.findViewById(
				R.id.action_bar_adjustment_reset_bg);
		RelativeLayout.LayoutParams params7 = (RelativeLayout.LayoutParams) adjustmentReset_bg
				.getLayoutParams();
		params7.topMargin = 0;
		params7.bottomMargin = 0;
		params7.height = RelativeLayout.LayoutParams.MATCH_PARENT;

		if ((mState & ~0xff) == 524288
				&& mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mActionbarLayout.setBackgroundColor(Color.TRANSPARENT);
			params1.height = mContext.getResources().getDimensionPixelSize(
					R.dimen.common_bottom_button_height);
			params1.addRule(RelativeLayout.ALIGN_PARENT_TOP,
					RelativeLayout.TRUE);
			params.setMarginStart(mContext.getResources()
					.getDimensionPixelSize(
							R.dimen.effect_sub_actionbar_icon_margin_left));
			params.setMarginEnd(mContext.getResources()
					.getDimensionPixelSize(
							R.dimen.effect_sub_actionbar_icon_margin_right));
			params3.setMarginStart(mContext.getResources()
					.getDimensionPixelSize(
							R.dimen.effect_sub_actionbar_icon_margin_right));
			params3.setMarginEnd(mContext.getResources()
					.getDimensionPixelSize(
							R.dimen.effect_sub_actionbar_icon_margin_left));

			int width = params.width + params.getMarginEnd()
					+ params.getMarginStart();
		} else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			params1.height = mContext.getResources().getDimensionPixelSize(
					R.dimen.common_bottom_button_height);
			params1.addRule(RelativeLayout.ALIGN_PARENT_TOP,
					RelativeLayout.TRUE);
			mActionbarLayout.setBackgroundColor(Color.TRANSPARENT);
		} else {
			params1.height = mContext.getResources().getDimensionPixelSize(
					R.dimen.sub_actionbar_height);
			params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					RelativeLayout.TRUE);
			mActionbarLayout.setBackgroundColor(mContext.getResources()
					.getColor(R.color.sub_actionbar_bg_color));
		}
		mSubBtnLayout.findViewById(R.id.sub_bottom_button_layout).setPadding(0,
				0, 0, 0);

		// Fresh params objects replace the old ones, so rules added to the action bar in an
		// earlier call do not carry over.
		mActionbarLayout.setLayoutParams(params1);

		params2.bottomMargin = mContext.getResources().getDimensionPixelSize(
				R.dimen.sub_btn_margin_bottom);
		params2.height = mContext.getResources().getDimensionPixelSize(
				R.dimen.common_bottom_button_height);

		mSubBtnLayout.setLayoutParams(params2);

		cancelImage.setLayoutParams(params);
		acceptImage.setLayoutParams(params3);
	}

	/**
	 * Sizes the main buttons so they share the bar width: 5 buttons normally, or 6 once a face has
	 * been found. With 3D sticker lab support it also passes the count to the activity's popup
	 * layout.
	 */
	private void updateButtonMainView() {

		int mNumberOfButtons = 5;
		if (mIsFaceDetect) {
			mNumberOfButtons = 6;
		}
		Utils.updateViewGroupParamsForView(
				mContext.getAppContext(),
				mMainBtnLayout.findViewById(R.id.bottom_main_buttons),
				0, R.dimen.common_bottom_button_height);
		Utils.caculaterBottomButtonWidth(
				mMainBtnLayout.findViewById(R.id.bottom_main_buttons),
				mContext.getAppContext(), mNumberOfButtons, true);
		updateButtonLayout(mMainBtnLayout.findViewById(R.id.bottom_main_buttons),
				R.id.adjustment_main_btn, R.id.adj_main_btn_background);
		updateButtonLayout(mMainBtnLayout.findViewById(R.id.bottom_main_buttons),
				R.id.tone_main_btn, R.id.tone_main_btn_background);
		updateButtonLayout(mMainBtnLayout.findViewById(R.id.bottom_main_buttons),
				R.id.advance_main_btn, R.id.advance_main_btn_background);
		updateButtonLayout(
				mMainBtnLayout.findViewById(R.id.bottom_main_buttons), R.id.effects_main_btn,
				R.id.effects_main_btn_background);
		updateButtonLayout(
				mMainBtnLayout.findViewById(R.id.bottom_main_buttons), R.id.portrait_main_btn,
				R.id.portriat_main_btn_background);
		updateButtonLayout(
				mMainBtnLayout.findViewById(R.id.bottom_main_buttons),
				R.id.add_image_main_btn, R.id.add_image_main_btn_background);
		updateButtonLayout(
				mMainBtnLayout.findViewById(R.id.bottom_main_buttons),
				R.id.advance_main_btn, R.id.advance_main_btn_background);

		if (Utils.is3DStickerLabSupported())
			((PhotoRetouching) mContext.getAppContext())
					.updatePopupparms(mNumberOfButtons);
	}

	/**
	 * Resizes the icon and the label inside one button's background. Children are matched by type,
	 * so every ImageView gets the icon size and every TextView gets the label height, top margin
	 * and text size. The casts need every child to sit in a LinearLayout.
	 */
	private void updateButtonLayout(View view, int id, int idBackground) {
		final LinearLayout button = (LinearLayout) view.findViewById(id);
		final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button
				.getLayoutParams();

		LinearLayout background = (LinearLayout) button
				.findViewById(idBackground);
		for (int i = 0; i < background.getChildCount(); i++) {
			View temp = background.getChildAt(i);
			if (temp instanceof ImageView) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) temp
						.getLayoutParams();
				lp.width = mContext.getResources().getDimensionPixelSize(
						R.dimen.bottom_button_icon_width);
				lp.height = mContext.getResources().getDimensionPixelSize(
						R.dimen.bottom_button_icon_width);
			} else if (temp instanceof TextView) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) temp
						.getLayoutParams();
				lp.height = (int) mContext.getResources()
						.getDimensionPixelSize(R.dimen.main_text_height);
				lp.topMargin = (int) mContext.getResources()
						.getDimensionPixelSize(R.dimen.button_text_margin_top);
				((TextView) temp).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						mContext.getResources().getDimensionPixelSize(
								R.dimen.main_text_size));
			}
		}
	}

	/**
	 * Applies the seek bar sizes from resources, sets the value display to right mode, and moves
	 * the bar above the sub action bar in portrait.
	 */
	public void updateCustomSeekbarView(int state) {

		mSeekBar.setValueRightMode();
		TextView mTitleView = (TextView) mSeekBarParent
				.findViewById(R.id.seek_title);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
				.getResources().getDimensionPixelSize(
						R.dimen.custom_seekbar_text_size));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleView
				.getLayoutParams();
		params.width = mContext.getResources().getDimensionPixelSize(
				R.dimen.custom_seek_bar_text_width);
		mTitleView.setPadding((int) (mContext.getResources()
				.getDimensionPixelSize(R.dimen.custom_seek_bar_text_padding)),
				mTitleView.getPaddingTop(), mTitleView.getPaddingRight(),
				mTitleView.getPaddingBottom());
		mTitleView.setLayoutParams(params);

		TextView mValueView = (TextView) mSeekBarParent
				.findViewById(R.id.seek_value);
		mValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
				.getResources().getDimensionPixelSize(
						R.dimen.custom_seekbar_text_size));
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mValueView
				.getLayoutParams();
		params1.width = mContext.getResources().getDimensionPixelSize(
				R.dimen.custom_seek_bar_text_width);
		mValueView.setPadding((int) (mContext.getResources()
				.getDimensionPixelSize(R.dimen.custom_seek_bar_text_padding)),
				mValueView.getPaddingTop(), mValueView.getPaddingRight(),
				mValueView.getPaddingBottom());
		mValueView.setLayoutParams(params1);

		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mSeekBar
				.getLayoutParams();
		params2.width = mContext.getResources().getDimensionPixelSize(
				R.dimen.custom_seek_bar_layout_width);
		params2.height = mContext.getResources().getDimensionPixelSize(
				R.dimen.custom_seek_bar_layout_height);

		mSeekBar.setSeekbarHeight(mContext.getResources()
				.getDimensionPixelSize(R.dimen.custom_seekbar_height));
		mSeekBar.setThumb(mContext.getResources().getDrawable(
				R.drawable.custom_seekbar_thumb));
		mSeekBar.setThumbOffset((int) mContext.getResources()
				.getDimensionPixelSize(R.dimen.custom_seek_bar_thumb_offset));

		// Converts the seek bar's default padding from dp to pixels with rounding: 12 dp at
		// density 2.625 gives 31.5 + 0.5, cast to 32. A default of -1 means none, and the current
		// padding is then kept.
		int defaultPadding = (int) (mSeekBar.getDefaultPadding()
				* mContext.getAppContext().getResources().getDisplayMetrics().density + 0.5f);

		if (mSeekBar.getDefaultPadding() != -1)
			mSeekBar.setPadding(defaultPadding, 0, defaultPadding, 0);

		mSeekBar.setLayoutParams(params2);

		RelativeLayout mLayout = (RelativeLayout) mSeekBar.getParent();
		RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) mLayout
				.getLayoutParams();
		params3.width = mContext.getResources().getDimensionPixelSize(
				R.dimen.custom_seek_bar_layout_width);
		mLayout.setLayoutParams(params3);

		boolean isLandscape = mContext.getOrientation() == Configuration.ORIENTATION_LANDSCAPE;
		RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) mSeekBarParent
				.getLayoutParams();

		int bottomMargin = (int) mContext.getAppContext().getResources()
				.getDimension(R.dimen.seekbar_bottom_margin);
		// In landscape the bar uses the bottom margin alone; in portrait the sub action bar height
		// is added so the bar sits above it.
		params4.bottomMargin = (isLandscape ? 0 : mContext.getResources()
				.getDimensionPixelSize(R.dimen.sub_actionbar_height))
				+ bottomMargin;

		mSeekBarParent.setLayoutParams(params4);

	}

	/**
	 * Expects the SuperImpose state to have been created already.
	 */
	public void hideAllSuperImposeDialogs() {
		mSuperImposeState.hideAllOnNewIntent();
	}

	/**
	 * Forwarded only in the 524288 group and only when the SuperImpose object exists.
	 */
	public void onHeightChanged(int height, int orientaiton) {
		if (getMainState() == 524288
				&& mSuperImposeState != null)
			mSuperImposeState.onHeightChanged(height, orientaiton);
	}

	/**
	 * Refreshes the saved navigation colour only while the menu is shown, so a colour set by
	 * hideMainlayout is not stored as the one to restore.
	 */
	public void onResume() {

		if (isMenuShown())
			mNavigationBGColor = ((Activity) mContext.getAppContext())
					.getWindow().getNavigationBarColor();
		setButtonBackgrounds();
		updateDotIndicator();
		if (getMainState() == 524288
				&& mSuperImposeState != null)
			mSuperImposeState.onResume();
	}

	/**
	 * In any state of the 524288 group, shows the sticker red dot according to the show_red_dot
	 * flag, and always hides it in ultra power saving mode. Outside that group the dot is not
	 * touched.
	 */
	public void showRedDotLayoutVisibility() {
		if ((getState() & ~0xff) == 524288) {
			SharedPreferences sticker_pref = mContext.getAppContext()
					.getSharedPreferences("sticker_red_dot_pref",
							Context.MODE_PRIVATE);
			boolean shown = sticker_pref.getBoolean(
					"show_red_dot", false);

			if (com.sec.android.mimage.spe.util.Utils
					.isUltraPowerSavingMode(mContext.getAppContext())) {
				mSubBtnLayout.findViewById(R.id.dot_indicator).setVisibility(
						View.GONE);
				mDecorationLayout.requestLayout();
			} else {

				mSubBtnLayout.findViewById(R.id.dot_indicator).setVisibility(
						shown ? View.VISIBLE : View.GONE);
				mDecorationLayout.requestLayout();
			}
		}
	}

	public Bitmap getSuperImposeBmpFor() {
		return mLayerManager.getSuperImposeBmp();
	}

	/**
	 * Outside state 524288, asks the user for a background layer. Choosing one switches the
	 * preview to that layer, replaces the SuperImpose object with one bound to it, and enters
	 * 524288. In 524288 itself the click does nothing.
	 */
	public void onSuperImposeClick(final SparseArray<LayerData> mLayers) {
		if (mState != 524288) {
			mDialogManager.showSelectBackgroundLayer(mLayers,
					new DialogManager.DialogListener() {

						@Override
						public void onOk() {
						}

						@Override
						public void onCancel() {
						}

						@Override
						public void onOther(Object item) {
							mPreviewView.setLayer((Integer) item);
							mLayerManager.updateMenuUndoRedo();
							if (mSuperImposeState != null) {
								// The old instance is removed from the listeners, so it no longer
								// receives state changes once the new one replaces it.
								if (mStateChangeListeners
										.contains(mSuperImposeState))
									mStateChangeListeners
											.remove(mSuperImposeState);
							}
							mSuperImposeState = new SuperImpose(
									524288, mContext,
									mPreviewView, mLayerManager, mDialogManager,
									mActionBarManager, StateManager.this,
									mHistoryManager, (Integer) item);
							setState(524288);
						}
					});
		}
	}

	/**
	 * GL widget clicks reuse the int dispatcher with the widget id and then play the click sound.
	 */
	@Override
	public void onClick(GLBaseView view) {
		onClick(view.getId());
		mContext.clickSound();
	}

	/**
	 * View clicks are dropped while a bottom-bar fade runs, or while the state is 256 and the menu
	 * is hidden. The view id is mapped to a state number, which is dispatched only once an image
	 * is loaded; in state 524291 the view also goes to the text editor handler.
	 */
	public void onClick(View view) {
		if (mIsAnimating) {
			Log.d(TAG, "mAnimating onClick return");
			return;
		} else if (mState == 256 && !isMenuShown()) {
			Log.d(TAG, "isMenuShown onClick return");
			return;
		}

		if (mLayerManager.isImageLoaded())
			onClick(Constants.getStateFromViewId(view.getId()));

		if (mState == 524291) {
			onTextEditorViewsTouch(view);
		}
	}

	/**
	 * Routes text editor buttons to SuperImpose; it is reached only in state 524291, where that
	 * object exists.
	 */
	private void onTextEditorViewsTouch(View view) {
		switch (view.getId()) {
		case R.id.text_editor_layout:
			mSuperImposeState.onTextEditorDone();
			break;
		case R.id.style_layout_btn:
			mSuperImposeState.setStyleVisibility(true);
			break;
		case R.id.alignment_layout_btn:
			mSuperImposeState.setTextAlignment();
			break;
		case R.id.bg_layout_btn:
			mSuperImposeState.setTextStyleBackground();
			break;
		case R.id.text_editor_picker_cancel:
			mSuperImposeState.hideColorPickerView(true);
			break;
		case R.id.text_editor_picker_done:
			mSuperImposeState.hideColorPickerView(false);
			break;

		default:
			break;
		}
	}

	/**
	 * Time of the last accepted done click in the 524288 and drawing states; doDone ignores a
	 * second one within 200 ms.
	 */
	private long mPrevClickTime = 0;

	/**
	 * Picks the state object from the main state: 524288 gives SuperImpose, 262144 gives Drawing,
	 * and any other value gives null, in which case the callers skip forwarding. For example,
	 * 524291 masks to 524288 and returns SuperImpose.
	 */
	private AppState getAppState() {
		switch (mState & ~0xff) {
		case 524288:
			return mSuperImposeState;
		case 262144:
			return mDrawingState;
		default:
			break;
		}
		return null;
	}

	/**
	 * Central dispatcher for state numbers that come from views, GL widgets and the executor. The
	 * decoration sub states 524290, 524291, 524292 and 524298 act only from the plain 524288
	 * state. 262145 to 262148 go to the drawing state's onSubState while drawing, and unknown ids
	 * are ignored.
	 */
	public void onClick(int id) {
		switch (id) {
		case 524288: {
			Utils.insertEventSALog(
					Constants.SCREEN_MAIN,
					Constants.FEATURE_DECORATION, "Decoration");
			Utils.insertLog(mContext.getAppContext(), "D100", "Decoration");
			// The object is created on first entry; later entries re-initialise the existing
			// object instead of replacing it.
			if (mSuperImposeState == null)
				mSuperImposeState = new SuperImpose(
						524288, mContext, mPreviewView,
						mLayerManager, mDialogManager, mActionBarManager,
						StateManager.this, mHistoryManager,
						mPreviewView.mCurrentLayer);
			else
				mSuperImposeState.initSuperImpose();
			// The state changes only from idle. From any other state the object is prepared, but
			// the state is kept.
			if (getMainState() == AppState.STATE_IDLE)
				setState(524288);

			// Done stays disabled until something is added; the setStateTOSuperImpose variants
			// enable it again.
			mActionBarManager.enableDone(false);
			mActionBarManager.enableCancel(true);
			break;
		}

		case 524289: {
			setState(524289);
			break;
		}

		case 524290: {
			if (mState == 524288) {
				if (mLayerManager.isDecoration360Service())
					com.sec.android.mimage.spe.util.Utils.insertEventSALog(
							com.sec.android.mimage.spe.util.Constants.SCREEN_DECORATION_360,
							com.sec.android.mimage.spe.util.Constants.FEATURE_DECORATION_STICKER_360,
							"Sticker");
				else
					com.sec.android.mimage.spe.util.Utils.insertEventSALog("847", "8402", "Stickers");
				setState(524290);
				// The container is looked up again and shown after setState has laid out the
				// buttons for this sub state.
				mDecorationDrawer = (ViewGroup) mRootView
						.findViewById(R.id.decoration_container_layout);
				mDecorationDrawer.setVisibility(View.VISIBLE);
			}
			break;
		}

		case 524291: {
			if (mState == 524288) {
				if (mLayerManager.isDecoration360Service())
					com.sec.android.mimage.spe.util.Utils.insertEventSALog(
							com.sec.android.mimage.spe.util.Constants.SCREEN_DECORATION_360,
							com.sec.android.mimage.spe.util.Constants.FEATURE_DECORATION_TEXT_360, "Text");
				else
					com.sec.android.mimage.spe.util.Utils.insertEventSALog("847", "8403", "Text");
				setState(524291);
			}
			break;
		}

		case 524292: {
			if (mState == 524288) {
				if (mLayerManager.isDecoration360Service())
					com.sec.android.mimage.spe.util.Utils.insertEventSALog(
							com.sec.android.mimage.spe.util.Constants.SCREEN_DECORATION_360,
							com.sec.android.mimage.spe.util.Constants.FEATURE_DECORATION_DRAW_360, "Draw");
				else
					com.sec.android.mimage.spe.util.Utils.insertEventSALog("847", "8404", "Draw");
				// Drawing cannot start while an image is still loading, or once the sticker limit
				// is reached; in both cases the state stays as it is.
				if (mSuperImposeState == null
						|| mSuperImposeState.checkIfImageIsLoading()) {
					break;
				}
				mSuperImposeState.deSelectAllViews();
				Utils.insertLog(mContext.getAppContext(), "D100", "Draw");
				if (mSuperImposeState.isMaxStickerReached())
					break;
				changePEProSharedPref();
				// In the 360 service, isDrawingRequested blocks repeated requests until the next
				// setState. Drawing starts only when the 360 viewer has no pending bitmap request;
				// otherwise the flag stays set and no drawing starts.
				if (mLayerManager.isDecoration360Service()) {
					if (getMainState() == AppState.STATE_DRAWING || isDrawingRequested)
						break;
					isDrawingRequested = true;
					if (mDrawingState == null) {
						mDrawingState = new Drawing(mContext, mLayerManager,
								mDialogManager, mActionBarManager, this,
								mHistoryManager);
					}
					if (mSuperImposeState.getViewer360() != null
							&& !mSuperImposeState.getViewer360()
									.isBitmapRequested())
						mDrawingState.onDrawingClick(null);
				} else {
					if (mDrawingState == null) {
						mDrawingState = new Drawing(mContext, mLayerManager,
								mDialogManager, mActionBarManager, this,
								mHistoryManager);
					}
					// make3DBlendedBitmap runs before drawing starts, except when the layer
					// manager's service id is 524288.
					if (mLayerManager.getmServiceId() != 524288)
						mSuperImposeState.make3DBlendedBitmap();
					mDrawingState.onDrawingClick(null);
				}
			}
			break;
		}

		case 524298: {
			if (mState == 524288) {
				setState(524298);
				mDecorationDrawer = (ViewGroup) mRootView
						.findViewById(R.id.decoration_container_layout);
				mDecorationDrawer.setVisibility(View.VISIBLE);
			}
			break;
		}

		case 262145:
		case 262146:
		case 262147:
		case 262148: {
			if (getMainState() == AppState.STATE_DRAWING) {
				AppState state = getAppState();
				if (state != null) {
					state.onSubState(id);
				}
			}
			break;
		}
		case 262144: {
			Utils.insertLog(mContext.getAppContext(), "D100", "Draw");
			if (mDrawingState == null) {
				mDrawingState = new Drawing(mContext, mLayerManager,
						mDialogManager, mActionBarManager, this, mHistoryManager);
			}
			// Drawing starts only from idle, although the object is still created in other states.
			if (getMainState() == AppState.STATE_IDLE) {
				mDrawingState.onDrawingClick(null);
			}
			break;
		}
		default:
			break;
		}
	}

	public void reLoadPenSettingView() {
		if (mDrawingState != null) {
			mDrawingState.resetSettingView(true);
		}
	}

	public void clearSuperImpose() {
		if (mSuperImposeState != null) {
			mSuperImposeState.doCancel();
		}
	}

	/**
	 * Re-enables cancel and returns to 524288, so after a failed add the user can still leave
	 * decoration mode.
	 */
	public void setSuperImposeFailed() {
		mActionBarManager.enableCancel(true);
		setState(524288);
	}

	/**
	 * Posts to the UI thread, so it may be called from a worker thread, and drops the request if
	 * no SuperImpose exists. It adds image id, returns to 524288, enables done and cancel, and
	 * highlights the new decoration when one was made.
	 */
	public void setStateTOSuperImpose(final int id) {
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mSuperImposeState != null) {
					GLDecoration glSupView = mSuperImposeState.addImageToView(
							id, 0, 0, false, false);
					setState(524288);
					mActionBarManager.enableDone(true);
					mActionBarManager.enableCancel(true);
					if (glSupView != null)
						mSuperImposeState.highLightView(glSupView);
				}
			}
		});
	}

	/**
	 * Files that Utils.is360Image accepts are added with type 101 and have their path stored on
	 * the sticker. Unlike the other variants, this one changes the state only when a decoration
	 * was actually created.
	 */
	public void setStateTOSuperImpose360(final int id, final String filePath) {
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mSuperImposeState != null) {
					int type = 0;
					if (Utils.is360Image(mContext.getAppContext(), filePath))
						type = 101;
					GLDecoration glSupView = mSuperImposeState.addImageToView(
							id, 0, type, false, false);

					if (glSupView != null) {
						if (type == 101)
							((GLSticker360) glSupView).setFilePath(filePath);
						setState(524288);
						mSuperImposeState.highLightView(glSupView);
					}
				}
			}
		});
	}

	/**
	 * GIF variant: the frame bitmaps and their times go to addImageToView, followed by the same
	 * state and action bar changes as the plain variant.
	 */
	public void setStateTOSuperImpose(final int id,
			final ArrayList<Bitmap> gifBitmapList,
			final ArrayList<Integer> gifTimeList) {
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mSuperImposeState != null) {
					GLDecoration glSupView = mSuperImposeState.addImageToView(
							id, gifBitmapList, gifTimeList);
					setState(524288);
					mActionBarManager.enableDone(true);
					mActionBarManager.enableCancel(true);
					if (glSupView != null)
						mSuperImposeState.highLightView(glSupView);
				}
			}
		});
	}

	/**
	 * Returns to 524288 only when type is 262144; other types add the decoration with no state
	 * change and no action bar update.
	 */
	public void setStateTOSuperImpose(final int id, final int recentID,
			final int type, final boolean isCover, final boolean isMosaic) {
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mSuperImposeState != null) {
					GLDecoration glSupView = mSuperImposeState.addImageToView(
							id, recentID, type, isCover, isMosaic);
					if (type == 262144)
						setState(524288);
					if (glSupView != null)
						mSuperImposeState.highLightView(glSupView);
				}
			}
		});
	}

	/**
	 * Hides the guided tour bubble on any action bar click, then dispatches by id; in the 524288
	 * group, done and cancel log the event first.
	 */
	@Override
	public void onMenuClicked(final int id) {
		if (((Activity) mContext.getAppContext())
				.findViewById(R.id.guided_tour_bubble).getVisibility() == View.VISIBLE)
			((Activity) mContext.getAppContext())
					.findViewById(R.id.guided_tour_bubble).setVisibility(
							View.GONE);
		if (id == R.id.action_bar_done) {
			switch (getMainState()) {
			case 524288:
				if (mLayerManager.isDecoration360Service())
					com.sec.android.mimage.spe.util.Utils.insertEventSALog(
							com.sec.android.mimage.spe.util.Constants.SCREEN_DECORATION_360,
							com.sec.android.mimage.spe.util.Constants.FEATURE_DECORATION_APPLY_360, "Apply");
				else
					Utils.insertEventSALog("847", "8406", "Apply");
				break;
			default:
				break;
			}
			doDone(true);
		} else if (id == R.id.action_bar_cancel) {
			switch (getMainState()) {
			case 524288:
				if (mLayerManager.isDecoration360Service())
					com.sec.android.mimage.spe.util.Utils.insertEventSALog(
							com.sec.android.mimage.spe.util.Constants.SCREEN_DECORATION_360,
							com.sec.android.mimage.spe.util.Constants.FEATURE_DECORATION_CANCEL_360, "Cancel");
				else
					Utils.insertEventSALog("847", "8405", "Cancel");
				break;
			default:
				break;
			}
			doCancel();
		} else if (id == R.id.action_bar_undo_bg
				|| id == R.id.photoeditor_menu_undo) {
			Utils.insertEventSALog(Constants.SCREEN_MAIN,
					Constants.FEATURE_UNDO, "Undo");
			// The undo and redo counters feed the log entries that doActionSave writes at save
			// time, and doActionSave resets them.
			Utils.undoCounterValue++;
			doUndo();
		} else if (id == R.id.action_bar_redo_bg
				|| id == R.id.photoeditor_menu_redo) {
			Utils.insertEventSALog(Constants.SCREEN_MAIN,
					Constants.FEATURE_REDO, "Redo");
			Utils.redoCounterValue++;
			doRedo();
		} else if (id == R.id.action_bar_return) {
			Utils.insertEventSALog(Constants.SCREEN_MAIN,
					Constants.FEATURE_UP_BUTTON, "Up button");
			((Activity) mContext.getAppContext()).onBackPressed();
		} else if (id == R.id.photoeditor_menu_pe_labs) {

			Utils.insertEventSALog(Constants.SCREEN_MAIN,
					"2132", "Photo editor labs");

			Intent intent_peLab = new Intent();
			intent_peLab.setComponent(new ComponentName(
					"com.sec.android.mimage.photoretouching",
					"com.sec.android.mimage.photoretouching.PhotoEditorLabsActivity"));
			mContext.getAppContext().startActivity(intent_peLab);
		} else if (id == R.id.action_bar_save_bg
				|| id == R.id.photoeditor_menu_save) {
			Utils.insertEventSALog(Constants.SCREEN_MAIN,
						Constants.FEATURE_SAVE, "Save");
			doActionSave(true);
		} else if (id == R.id.action_bar_share_bg
				|| id == R.id.photoeditor_menu_share) {
			// Sharing needs the save permission; without it the click is dropped.
			boolean isGranted = ((PhotoRetouching) mContext.getAppContext())
					.launchPermissionForSaveShare();
			if (!isGranted)
				return;
			// Debounces sharing. The first press sets the time and shares. A press 500 ms later
			// gives a difference of 500, which is not above 1000, so it returns without moving the
			// time. A press 1500 ms after the accepted one shares and resets the time.
			long mDiff = System.currentTimeMillis() - timestampAfterBoot;
			if (timestampAfterBoot == -1)
				timestampAfterBoot = System.currentTimeMillis();
			else if (mDiff <= TIME_DIFF)
				return;
			timestampAfterBoot = System.currentTimeMillis();
			// savePath stays null until a save succeeds, and shareVia receives it as it is.
			mLayerManager.shareVia(savePath);
		}
	}

	/**
	 * Logs the usage counters, resets them, then saves. finish also disables the save button and
	 * is passed on to doSave, where it decides whether the result goes back to the caller.
	 */
	public void doActionSave(boolean finish) {
		boolean isGranted = ((PhotoRetouching) mContext.getAppContext())
				.launchPermissionForSaveShare();
		if (!isGranted)
			return;
		if (finish)
			mActionBarManager.enableSave(false);
		if (Utils.redoCounterValue > 0) {
			String str_redo = Integer.toString(Utils.redoCounterValue);
			Utils.insertLog(mContext.getAppContext(), "E103", str_redo);
			Utils.redoCounterValue = 0;
		}
		if (Utils.undoCounterValue > 0) {
			String str_undo = Integer.toString(Utils.undoCounterValue);
			Utils.insertLog(mContext.getAppContext(), "E104", str_undo);
			Utils.undoCounterValue = 0;
		}

		String str_apply = null;
		// Buckets the number of applies: 3 gives Less than Five, 12 gives Ten to Twenty, and 30 or
		// more gives Thirty or more. Every int lands in one bucket, and negatives fall in the
		// first.
		if (Utils.applyCounterValue < 5)
			str_apply = "Less than Five";
		else if (Utils.applyCounterValue < 10)
			str_apply = "Five to Ten";
		else if (Utils.applyCounterValue < 20)
			str_apply = "Ten to Twenty";
		else if (Utils.applyCounterValue < 30)
			str_apply = "Twenty to Thirty";
		else if (Utils.applyCounterValue >= 30)
			str_apply = "Thirty or more";

		Utils.insertLog(mContext.getAppContext(), "E105", str_apply);
		Utils.applyCounterValue = 0;
		doSave(finish);

	}

	/**
	 * A long press on undo or redo asks for confirmation in a dialog. Only onOk runs undo all or
	 * redo all; onOther only logs.
	 */
	@Override
	public void onMenuLongClicked(int id) {
		if (id == R.id.action_bar_undo_bg) {
			Utils.insertEventSALog(Constants.SCREEN_MAIN,
					Constants.FEATURE_UNDO_ALL, "Undo all");
			mDialogManager.show(7,
					new DialogManager.DialogListener() {

						@Override
						public void onOther(Object item) {
							Utils.insertEventSALog(Constants.SCREEN_MAIN,
									Constants.FEATURE_CANCEL_UNDO_ALL, "Cancel");
						}

						@Override
						public void onOk() {
							Utils.insertEventSALog(Constants.SCREEN_MAIN,
									Constants.FEATURE_UNDO_ALL_DIALOG,
									"Undo all");
							Utils.insertLog(mContext.getAppContext(), "E102");
							doUndoAll();
						}

						@Override
						public void onCancel() {
						}
					});
		} else if (id == R.id.action_bar_redo_bg) {
			Utils.insertEventSALog(Constants.SCREEN_MAIN,
					Constants.FEATURE_REDO_ALL, "Redo all");
			mDialogManager.show(8,
					new DialogManager.DialogListener() {

						@Override
						public void onOther(Object item) {
							Utils.insertEventSALog(Constants.SCREEN_MAIN,
									Constants.FEATURE_CANCEL_REDO_ALL, "Cancel");
						}

						@Override
						public void onOk() {
							Utils.insertEventSALog(Constants.SCREEN_MAIN,
									Constants.FEATURE_REDO_ALL_DIALOG,
									"Redo all");
							Utils.insertLog(mContext.getAppContext(), "E101");
							doRedoAll();
						}

						@Override
						public void onCancel() {
						}
					});
		}
	}

	@Override
	public boolean isMenuShown() {
		return mLayerManager.isMenuShown();
	}

	/**
	 * Starts a 100 ms fade-in on view and sets the view visible only when the fade ends.
	 */
	public static void showMenu(final View view) {
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		animation.setDuration(StateManager.ANIMATION_DURATION);
		view.startAnimation(animation);
	}

	/**
	 * In state 256, touches go to the preview view; otherwise they go to the active state object,
	 * and the method returns false when there is none.
	 */
	public boolean onTouchEvent(MotionEvent me) {
		if (mState == 256)
			return mPreviewView.onTouch(me);
		else {
			AppState state = getAppState();
			if (state != null) {
				return state.onTouchEvent(me);
			}
		}

		return false;
	}

	/**
	 * Builds the context menus: undo all and redo all on the undo and redo buttons. On the GL
	 * layout in the idle state it adds History when any undo or redo step exists, and Previous
	 * when an undo step exists. Item ids 100 to 103 are read back in onContextMenuItemSelected.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == R.id.action_bar_undo_bg)
			menu.add(0, 100, 0, R.string.undoall);
		else if (v.getId() == R.id.action_bar_redo_bg)
			menu.add(0, 101, 0, R.string.redoall);
		else if (v.getId() == R.id.gl_layout) {
			boolean isUndo = mHistoryManager.hasUndoHistory(mLayerManager
					.getCurrLayer());
			boolean isRedo = mHistoryManager.hasRedoHistory(mLayerManager
					.getCurrLayer());

			if (getMainState() == AppState.STATE_IDLE && (isUndo || isRedo)) {
				menu.add(0, 103, 0, R.string.history);
			}

			if (getMainState() == AppState.STATE_IDLE && isUndo) {
				menu.add(0, 102, 0, R.string.previous);
			}
		}
	}

	public void onContextMenuItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 100:
			onMenuLongClicked(R.id.action_bar_undo_bg);
			break;
		case 101:
			onMenuLongClicked(R.id.action_bar_redo_bg);
			break;
		case 102:
			mPreviewView.onLongClick();
			break;
		// Opens the history card view; in desktop mode a pending long click on the preview is
		// released as well.
		case 103:
			showCardView(false);
			if (Utils.isDesktopMode(mContext.getAppContext())
					&& mPreviewView.isLongClicked())
				mPreviewView.onLongClickUp();
		default:
			break;
		}
	}

	/**
	 * Zooming by scroll works only in state 256.
	 */
	public boolean onZoomByScroll(MotionEvent e1) {
		if (mState == 256)
			return mPreviewView.onZoomByScroll(e1);
		else
			return false;
	}

	public void onKeyDelete() {
		if (mSuperImposeState != null)
			mSuperImposeState.onKeyDelete();
	}

	/**
	 * Re-lays out every bar for the new orientation in a fixed order: history cards, backgrounds,
	 * dot and decoration sizes, then the main and sub bars and the focus order, then the action
	 * bar manager. Each of the two state objects then gets onOrientationChange once, whether it is
	 * active or not.
	 */
	public void onOrientationChanged(final int orientation) {
		if (mHistoryAdapter != null)
			showCardView(true);
		mSubBtnLayout
				.findViewById(R.id.sub_bottom_button_layout)
				.setBackground(
						mContext.getResources().getDrawable(
								R.drawable.bottombar_submenu_bg));

		if (mState == 256)
			mMainBtnLayout.setBackground(mContext.getResources().getDrawable(
					R.drawable.bottombar_main_menu_bg));
		updateDotIndicator();
		updateButtonDecorationView();
		setButtonBackgrounds();

		updateButtonBottomView();
		setNextFocusForSubActionBar();
		if (Utils.isDesktopMode(mContext.getAppContext()))
			isShowScrollBar();
		if (mActionBarManager != null) {
			mActionBarManager.updateActionbarLayout();
			mActionBarManager.onOrientationChanged(orientation);
		}
		// Clears a running history fade and the shared flag, so the card view can be opened again
		// after rotation.
		if (mState == 256 && historyLayout != null
				&& historyLayout.getAnimation() != null) {
			historyLayout.clearAnimation();
			historyLayout.setAnimation(null);
			isRuningAnim = false;
		}

		if (mState != 256) {
			AppState state = getAppState();
			if (state != null) {
				state.onOrientationChange();
			}
		}

		if (getAppState() != mDrawingState) {
			mDrawingState.onOrientationChange();
		}
		if (mSuperImposeState != null && getAppState() != mSuperImposeState) {
			mSuperImposeState.onOrientationChange();
		}

	}

	public void onSetRTL() {
		if (mSuperImposeState != null)
			mSuperImposeState.onOrientatonChanged();
	}

	/**
	 * Masks off the low byte, so 524291 becomes 524288 and 262146 becomes 262144.
	 */
	public int getMainState() {
		return mState & ~0xff;
	}

	public void onSurfaceChanged(boolean changeView) {
		if (mSuperImposeState != null) {
			mSuperImposeState.onSurfaceChanged();
		}
		if (mDrawingState != null) {
			mDrawingState.onSurfaceChanged();
		}
	}

	public void onSurfaceCreated() {
		if (mSuperImposeState != null) {
			mSuperImposeState.onSurfaceCreated();
		}
		if (mDrawingState != null) {
			mDrawingState.onSurfaceCreated();
		}
	}

	/**
	 * Does nothing in state 256. In the 524288 and drawing main states, done is debounced to one
	 * per 200 ms and waits for mIsUIReady with no fade running; other states that have an object
	 * call it directly. The undo and redo menu is refreshed in every case.
	 */
	public void doDone(boolean finish) {
		if (mState != 256) {
			AppState state = getAppState();
			if (state != null
					&& (getMainState() != 524288 && getMainState() != AppState.STATE_DRAWING)) {
				state.doDone(finish);
			} else if (System.currentTimeMillis() - mPrevClickTime > 200
					&& mIsUIReady && !mIsAnimating) {
				mPrevClickTime = System.currentTimeMillis();
				if (state != null) {
					state.doDone(finish);
				}
			}
		}
		mLayerManager.updateMenuUndoRedo();
	}

	public int getPrevState() {
		return mPrevState;
	}

	/**
	 * Cancel has no debounce, and the menu is refreshed even when no state object is active.
	 */
	public void doCancel() {
		AppState state = getAppState();
		if (state != null) {
			state.doCancel();
		}
		mLayerManager.updateMenuUndoRedo();
	}

	/**
	 * Moves the current layer's history back one step, then copies that step's auto-enhance flag
	 * to Utils.isImageEnhanced. It then refreshes undo and redo, reloads the original from file
	 * and rechecks the minimum size. It expects getCurrentEvent to return an event after the undo.
	 */
	public void doUndo() {
		mHistoryManager.undo(mLayerManager.getCurrLayer());
		HistoryEvent event = mHistoryManager.getCurrentEvent(mLayerManager
				.getCurrLayer());
		Utils.isImageEnhanced = event.getAutoEnhanced();

		mLayerManager.updateMenuUndoRedo();
		mLayerManager.getImageData().updateOriginalFromFile();
		checkValidStates();
	}

	/**
	 * Same steps as doUndo, but the history moves forward one step.
	 */
	public void doRedo() {
		mHistoryManager.redo(mLayerManager.getCurrLayer());

		HistoryEvent event = mHistoryManager.getCurrentEvent(mLayerManager
				.getCurrLayer());
		Utils.isImageEnhanced = event.getAutoEnhanced();

		mLayerManager.updateMenuUndoRedo();
		mLayerManager.getImageData().updateOriginalFromFile();
		checkValidStates();
	}

	/**
	 * Same steps as doUndo, but the history goes back to its first step.
	 */
	public void doUndoAll() {
		mHistoryManager.undoAll(mLayerManager.getCurrLayer());

		HistoryEvent event = mHistoryManager.getCurrentEvent(mLayerManager
				.getCurrLayer());
		Utils.isImageEnhanced = event.getAutoEnhanced();

		mLayerManager.updateMenuUndoRedo();
		mLayerManager.getImageData().updateOriginalFromFile();
		checkValidStates();
	}

	/**
	 * Same steps as doUndo, but the history goes forward to its last step.
	 */
	public void doRedoAll() {
		mHistoryManager.redoAll(mLayerManager.getCurrLayer());

		HistoryEvent event = mHistoryManager.getCurrentEvent(mLayerManager
				.getCurrLayer());
		Utils.isImageEnhanced = event.getAutoEnhanced();

		mLayerManager.updateMenuUndoRedo();
		mLayerManager.getImageData().updateOriginalFromFile();
		checkValidStates();
	}

	/**
	 * Does nothing when checkLowExternalMemoryForSave reports low storage. A file in a cloud
	 * folder for which hasOnlyRotate reports true only gets its EXIF orientation rewritten. Any
	 * other save marks the history position as saved, clears the enhanced flag, and passes the
	 * personal-page flag and private folder to saveFile.
	 */
	public void doSave(final boolean isFromShare) {
		if (!MemoryStatus.checkLowExternalMemoryForSave(mContext
				.getAppContext())) {
			final ImageData mImageData = mLayerManager.getImageData();
			if (Utils.isCloudFolder(mImageData.getFilePath())
					&& hasOnlyRotate()) {
				updateExifAndFinish();
			} else {
				mHistoryManager.saved(mLayerManager.getCurrLayer());
				Utils.isImageEnhanced = false;
				boolean isPrivate = mImageData.isFromPersonalPage();
				String privFolder = mImageData.getPrivateSaveFolder();
				saveFile(isPrivate, privFolder, isFromShare);
			}
		}
	}

	public boolean hasOnlyRotate() {
		mHistoryManager.getCurrentPosition(mLayerManager.getCurrLayer());
		return false;
	}

	/**
	 * Rewrites only the EXIF orientation of the current file and finishes through the media
	 * scanner. A rotation step count is combined with the file's orientation tag: 8 adds 1, 3 adds
	 * 2 and 6 adds 3. The sum is taken mod 4, and 1, 2 and 3 map back to 8, 3 and 6, with 0 giving
	 * 1. With rotate 0 and tag 6 the sum is 3, which is written back as 6.
	 */
	public void updateExifAndFinish() {

		mActionBarManager.enableSave(false);
		int rotate = 0;
		if (rotate != 0) {
			switch (rotate) {
			case 1:
				com.sec.android.mimage.spe.util.Utils.insertEventHaveValueSALog(
						com.sec.android.mimage.spe.util.Constants.SPE_TRANSFORM_SCREEN_ID,
						com.sec.android.mimage.spe.util.Constants.SPE_ROTATE_EVENT_ID,
						com.sec.android.mimage.spe.util.Constants.SPE_ROTATE_EVENT_NAME,
						270L);
				break;
			case 2:
				com.sec.android.mimage.spe.util.Utils.insertEventHaveValueSALog(
						com.sec.android.mimage.spe.util.Constants.SPE_TRANSFORM_SCREEN_ID,
						com.sec.android.mimage.spe.util.Constants.SPE_ROTATE_EVENT_ID,
						com.sec.android.mimage.spe.util.Constants.SPE_ROTATE_EVENT_NAME,
						180L);
				break;
			case 3:
				com.sec.android.mimage.spe.util.Utils.insertEventHaveValueSALog(
						com.sec.android.mimage.spe.util.Constants.SPE_TRANSFORM_SCREEN_ID,
						com.sec.android.mimage.spe.util.Constants.SPE_ROTATE_EVENT_ID,
						com.sec.android.mimage.spe.util.Constants.SPE_ROTATE_EVENT_NAME,
						90L);
				break;
			}
		}

		final ImageData mImageData = mLayerManager.getImageData();
		String path = mImageData.getFilePath();
		try {
			final ExifInterface exif = new ExifInterface(path);
			final String orientation = exif.getAttribute("Orientation");
			int tempRotation = rotate;
			int originalRotation = Integer.parseInt(orientation);
			if (originalRotation == 8)
				tempRotation += 1;
			else if (originalRotation == 3)
				tempRotation += 2;
			else if (originalRotation == 6)
				tempRotation += 3;
			if (tempRotation > 3)
				tempRotation = tempRotation % 4;
			if (tempRotation == 1)
				tempRotation = 8;
			else if (tempRotation == 2)
				tempRotation = 3;
			else if (tempRotation == 3)
				tempRotation = 6;
			else
				tempRotation = 1;
			final int finalExifRotation = tempRotation;
			// The dialog cannot be cancelled and stays up until the scan callback dismisses it.
			final ProgressDialog dialog = new ProgressDialog(
					mContext.getAppContext());
			dialog.setCancelable(false);
			dialog.setMessage(mContext.getResources().getString(
					R.string.alert_dialog_please_wait));
			dialog.show();

			// conn is a field because the client callbacks use it to scan and to disconnect; the
			// scan starts only once the connection is up.
			conn = new MediaScannerConnection(mContext.getAppContext(),
					new MediaScannerConnection.MediaScannerConnectionClient() {
						@Override
						public void onMediaScannerConnected() {
							conn.scanFile(mImageData.getFilePath(),
									"image/jpeg");
						}

						@Override
						public void onScanCompleted(String path, Uri uri) {
							try {
								// Dual-shot images also get the new orientation in each DualShot_1
								// to DualShot_3 entry of their extended format data. Burst shots
								// get it written into every file of the burst, and other images
								// into the main file only. Each written file is announced with a
								// media scanner broadcast.
								if (com.sec.android.mimage.spe.util.Utils
										.isDualShotImage(path)) {
									Log.i(TAG, "isDualShotImage");
									exif.setAttribute("Orientation",
											String.valueOf(finalExifRotation));
									exif.saveAttributes();
									File outputFile = new File(path);
									Uri outUri = Uri.fromFile(outputFile);
									Intent intentMedia = new Intent(
											Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
											outUri);
									mContext.getAppContext().sendBroadcast(
											intentMedia);
									if (SemExtendedFormat.hasData(outputFile,
											"DualShot_1"))
										com.sec.android.mimage.spe.util.Utils
												.applyExifOrientationToSEF(
														outputFile,
														"DualShot_1",
														String.valueOf(finalExifRotation));

									if (SemExtendedFormat.hasData(outputFile,
											"DualShot_2"))
										com.sec.android.mimage.spe.util.Utils
												.applyExifOrientationToSEF(
														outputFile,
														"DualShot_2",
														String.valueOf(finalExifRotation));

									if (SemExtendedFormat.hasData(outputFile,
											"DualShot_3"))
										com.sec.android.mimage.spe.util.Utils
												.applyExifOrientationToSEF(
														outputFile,
														"DualShot_3",
														String.valueOf(finalExifRotation));

								} else if (com.sec.android.mimage.spe.util.Utils
										.isBurstShotImage(path, mContext
												.getAppContext())) {
									String[] imagePath = com.sec.android.mimage.spe.util.Utils
											.getBurstShotFiles(
													path,
													mContext.getAppContext());
									for (int i = 0; i < imagePath.length; i++) {
										ExifInterface burstExif = new ExifInterface(
												imagePath[i]);
										burstExif
												.setAttribute(
														"Orientation",
														String.valueOf(finalExifRotation));
										burstExif.saveAttributes();
										File outputFile = new File(imagePath[i]);
										Uri outUri = Uri.fromFile(outputFile);
										Intent intentMedia = new Intent(
												Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
												outUri);
										mContext.getAppContext()
												.sendBroadcast(intentMedia);
									}
								} else {
									exif.setAttribute("Orientation",
											String.valueOf(finalExifRotation));
									exif.saveAttributes();
									File outputFile = new File(path);
									Uri outUri = Uri.fromFile(outputFile);
									Intent intentMedia = new Intent(
											Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
											outUri);
									mContext.getAppContext().sendBroadcast(
											intentMedia);
								}

								dialog.dismiss();
								conn.disconnect();
							} catch (IOException ie) {
								ie.printStackTrace();
							}
							// After the EXIF update, the preview buffer is turned into the save
							// preview bitmap; the 0 degree matrix yields a filtered copy of the
							// same size.
							Bitmap mSavePreviewBitmap = Bitmap.createBitmap(
									mImageData.getPreviewWidth(),
									mImageData.getPreviewHeight(),
									Bitmap.Config.ARGB_8888);
							mSavePreviewBitmap.setPixels(
									mImageData.getPreviewBuffer(), 0,
									mImageData.getPreviewWidth(), 0, 0,
									mImageData.getPreviewWidth(),
									mImageData.getPreviewHeight());

							Matrix matrix = new Matrix();
							matrix.postRotate(0);

							Bitmap rotatedBmap = Bitmap.createBitmap(
									mSavePreviewBitmap, 0, 0,
									mSavePreviewBitmap.getWidth(),
									mSavePreviewBitmap.getHeight(), matrix,
									true);
							mImageData.setSavePreviewBitmap(rotatedBmap);
							// Sends the path back to the gallery, and updates the story here only
							// when the intent did not already ask for add_to_story.
							com.sec.android.mimage.spe.util.Utils
									.shareToGallery(mIntent, path,
											mContext.getAppContext());
							if(!isUpdateStory){
								com.sec.android.mimage.spe.util.Utils
										.updateStory(mIntent,
												mContext.getAppContext(),
												path);
							}

						}
					});
			conn.connect();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Ends the activity with the saved path. From the gallery, a null path cancels and a real path
	 * returns its content Uri under saved_uri. Otherwise, unless the activity was reopened from
	 * capture, the path is returned under output. Every branch finishes the activity.
	 */
	public void shareToGallery(String finalPath) {
		Activity act = (Activity) mContext.getAppContext();
		Intent intent = act.getIntent();
		if (Utils.isIntentFromGallery) {
			Log.i(TAG, "Returning Intent to Gallery ");
			if (finalPath == null) {
				act.setResult(Activity.RESULT_CANCELED);
				act.finish();
				return;
			} else {
				Uri u = Utils.getImageContentUri(mContext.getAppContext(),
						new File(finalPath));
				intent.putExtra("saved_uri", u);
				if (isUpdateStory)
					intent.putExtra("add_to_story",
							true);
				Log.i(TAG, "Setting Result SUCCESS");
				act.setResult(Activity.RESULT_OK, intent);
				act.finish();
				return;
			}
		} else if(!Utils.isNewIntentFromCapture){
			intent.putExtra("output", finalPath);
			if (isUpdateStory)
				intent.putExtra("add_to_story",
						true);
			act.setResult(Activity.RESULT_OK, intent);
		}
		act.finish();
	}

	/**
	 * Shows the progress dialog, then builds a bitmap from the original buffer and saves it on an
	 * OriginalThreadManager job. onJobDone reads savePath, so that field is the only channel for
	 * the job's result.
	 */
	public void saveFile(final boolean isPrivate, final String privFolder,
			final boolean finish) {
		getProgressDialog().show();
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// Reset first, so a failed or skipped save leaves null and onJobDone only hides
				// the dialog.
				savePath = null;
				final ImageData data = mLayerManager.getImageData();
				if (data != null) {
					// A null buffer ends the job with no save path, so onJobDone only hides the
					// progress dialog.
					int[] mResultBuffer = FileHandler.getIntArray(data
							.getOriginalBufferId());
					if (mResultBuffer == null) {
						return;
					}
					// The buffer is expected to hold original width * height ARGB ints; setPixels
					// reads exactly that many rows of that width.
					int mOriginalWidth = data.getOriginalWidth();
					int mOriginalHeight = data.getOriginalHeight();
					Bitmap tmpBitmap = Bitmap.createBitmap(mOriginalWidth,
							mOriginalHeight, Bitmap.Config.ARGB_8888);
					tmpBitmap.setPixels(mResultBuffer, 0, mOriginalWidth, 0, 0,
							mOriginalWidth, mOriginalHeight);
					try {
						savePath = Utils.getSaveDirPath(
								mContext.getContext(),
								mLayerManager.getImageData(), tmpBitmap,
								mOriginalWidth, mOriginalHeight);
						// The story is updated here only when the intent did not ask for
						// add_to_story; in that case shareToGallery puts the flag back on the
						// result intent instead.
						if(!isUpdateStory)
						{
							Utils.updateStory(mContext.getAppContext(), savePath);
						}
						// DualCamera depth map
						if (mLayerManager.getImageData() != null) {
							// For dual camera images, the depth bitmap is compressed to JPEG at
							// quality 90 and appended to the saved file under DualShot_DepthMap_1.
							// When Utils.isJadeChina is true, the depth map is reversed first.
							if (mLayerManager.getImageData()
									.isDualCameraImage()) {
								if (Utils.isJadeChina())
									DecodeTask
											.reverseDepthMap(mLayerManager
													.getImageData()
													.getDepthBitmap());
								ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
								mLayerManager
										.getImageData()
										.getDepthBitmap()
										.compress(Bitmap.CompressFormat.JPEG,
												90, byteArrayOutputStream);
								SemExtendedFormat
										.addData(
												new File(savePath),
												"DualShot_DepthMap_1",
												byteArrayOutputStream
														.toByteArray(),
												1,
												1);
								byteArrayOutputStream.close();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure while writing or appending clears savePath, so the job
						// counts as not saved.
						savePath = null;
					}
				}
			}
		};

		// UI work in onJobDone is posted to mContext. With a path, it sends a success response,
		// hides the dialog and shows a toast naming the folder; when finish is set, it also
		// returns the result to the caller. Without a path it only hides the dialog.
		OriginalThreadManager.addJob(r, new OriginalThreadManager.JobDoneCallBack() {
			@Override
			public void onJobFailed() {
			}

			@Override
			public void onJobDone() {
				if (mLayerManager != null) {
					mLayerManager.updateMenuUndoRedo();
				}
				final String finalPath = savePath;
				if (finalPath != null && mContext != null) {
					mContext.post(new Runnable() {
						@Override
						public void run() {
							if (mContext != null) {
								if (mLayerManager != null)
									mLayerManager.sendResponseToExecutor(
											2,
											BixbyApi.ResponseResults.STATE_SUCCESS);
								getProgressDialog().hide();
								String msg = mContext
										.getResources()
										.getString(R.string.Image_saved_in_ps);
								String dir = Utils.getDirFromSavePath(
										mContext.getContext(), finalPath);
								String message = String.format(msg, dir);
								Utils.showToastShort(mContext.getContext(),
										message);
								if (finish)
									shareToGallery(finalPath);
							}
						}
					});
				} else if (mContext != null) {
					mContext.post(new Runnable() {
						@Override
						public void run() {
							getProgressDialog().hide();
						}
					});
				}
			}
		});
	}

	/**
	 * Any exception from show is printed and ignored.
	 */
	public void showProgress() {
		try {
			getProgressDialog().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides and then dismisses the dialog; the next getProgressDialog call reuses the same dialog.
	 */
	public void hideProgress() {
		getProgressDialog().hide();
		getProgressDialog().dismiss();
	}

	/**
	 * Releases resources in a set order. First the adapter and action bar, then the active state's
	 * resources before both states' cleanUp. Next comes a 500 ms sleep on the calling thread while
	 * Utils.isTaskRunning is set, then the dialogs, helpers and the preference listener. The state
	 * objects and seek bar views are nulled only 2000 ms later, so code that runs in that window
	 * still finds them.
	 */
	public void cleanUp() {
		if (mHistoryAdapter != null) {
			mHistoryAdapter.release();
			mHistoryAdapter = null;
		}
		if (mActionBarManager != null) {
			mActionBarManager.cleanUp();
			mActionBarManager = null;
		}
		mHistoryManager = null;
		mStateChangeListeners.clear();
		if (mState != 256) {
			AppState state = getAppState();
			if (state != null) {
				state.freeResources();
			}
		}
		if (mSuperImposeState != null) {
			mSuperImposeState.cleanUp();
		}
		if (mDrawingState != null) {
			mDrawingState.cleanUp();
		}
		if (Utils.isTaskRunning) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
		}
		mProgressDialog = null;
		if (mPortraitHelper != null) {
			mPortraitHelper.destroy();
			mPortraitHelper = null;
		}
		if (mPortraitHelper != null) {
			mPortraitHelper.destroy();
			mPortraitHelper = null;
		}

		if (Utils.isRedDotFeatureSupport(mContext.getAppContext())) {
			SharedPreferences prefs = mContext.getAppContext()
					.getSharedPreferences("sticker_red_dot_pref",
							Context.MODE_PRIVATE);
			prefs.unregisterOnSharedPreferenceChangeListener(mListener);
			mListener = null;
		}
		mLayerManager = null;
		// new Handler() binds to the calling thread's looper, so cleanUp must be called from a
		// thread that has one, such as the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mDrawingState = null;
				mSuperImposeState = null;
				mRootView = null;
				mSeekBarParent = null;
				mSeekBar = null;
			}
		}, 2000);
	}

	/**
	 * Opens decoration mode on the UI thread: it creates SuperImpose for layer 0 when none exists,
	 * otherwise re-initialises the existing one, and in both cases enters 524288.
	 */
	public void openSuperImpose() {
		((Activity) mContext.getAppContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mSuperImposeState == null) {
					mSuperImposeState = new SuperImpose(
							524288, mContext, mPreviewView,
							mLayerManager, mDialogManager, mActionBarManager,
							StateManager.this, mHistoryManager, 0);
				} else
					mSuperImposeState.initSuperImpose();
				setState(524288);
			}
		});
	}

	public void setService(int service) {
		mService = service;
	}

	private Handler mScrollHandler;

	/**
	 * When Utils.isTalkBackEnabled is true, done and cancel get button-style descriptions from
	 * Utils.getContenDescriptionButton; otherwise they get the plain apply and cancel strings.
	 */
	private void setContentDescriptionForsubActionbarButtons() {
		if (mActionbarLayout != null) {
			if (Utils.isTalkBackEnabled(mContext.getAppContext())) {
				mActionbarLayout
						.findViewById(R.id.action_bar_done)
						.setContentDescription(
								Utils.getContenDescriptionButton(
										((Activity) mContext.getAppContext()),
										Utils.getString(
												((Activity) mContext
														.getAppContext()),
												R.string.apply)));
				mActionbarLayout
						.findViewById(R.id.action_bar_cancel)
						.setContentDescription(
								Utils.getContenDescriptionButton(
										((Activity) mContext.getAppContext()),
										Utils.getString(
												((Activity) mContext
														.getAppContext()),
												R.string.cancel)));
			} else {
				mActionbarLayout
						.findViewById(R.id.action_bar_done)
						.setContentDescription(
								Utils.getString(
										((Activity) mContext.getAppContext()),
										R.string.apply));
				mActionbarLayout
						.findViewById(R.id.action_bar_cancel)
						.setContentDescription(
								Utils.getString(
										((Activity) mContext.getAppContext()),
										R.string.cancel));
			}
		}
	}

	public boolean getUIReady() {
		return mIsUIReady;
	}

	/**
	 * Dispatches the mode named by subMode, then sets the seek bar to value unless value is -1000.
	 * Failure is reported only when the mode is unknown (-1) and no value was given. Otherwise a
	 * thread polls every 20 ms, for up to 1000 ms, for the state to report apply as available, and
	 * then reports success either way.
	 */
	public void openSubModeFromExecutor(String subMode, int value) {
		BixByUtils.log("PhotoEditor openSubModeFromExecutor " + subMode + ", "
				+ value);

		final int stateNew = BixByUtils.getExecutorSubMode(subMode);

		onClick(stateNew);

		if (value != -1000) {
			// Runs before the failure check, so a value is applied to the seek bar even when the
			// mode was not found.
			mSeekBar.setStateProgressWithUpdate(value);
		}
		if (stateNew == -1 && value == -1000)
			mLayerManager.sendResponseToExecutor(
					2,
					BixbyApi.ResponseResults.STATE_FAILURE);
		else
			new Thread(new Runnable() {
				public void run() {
					long time_root = System.currentTimeMillis();
					while (System.currentTimeMillis() - time_root < 1000) {
						AppState state = getAppState();
						if (state != null && state.getApplyAvailableStatus())
							break;
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					mLayerManager.sendResponseToExecutor(
							2,
							BixbyApi.ResponseResults.STATE_SUCCESS);
				}
			}).start();
	}

	/**
	 * Cancels step by step for the executor. In drawing (262144) it cancels and calls itself
	 * again, and the new call reads mState afresh. In the 524288 group, an open decoration sub
	 * state is first applied with doDone(false) and then cancelled, unless the starting state was
	 * 524289. With handled true the caller sends the reply; with false this method resets
	 * Utils.isDoingCancelFromExecutor and sends it.
	 */
	public void doCancelFromExecutor(boolean handled) {
		int current = mState;

		switch (mState & ~0xff) {
		case 262144:
			doCancel();
			doCancelFromExecutor(handled);
			break;
		case 524288:
			if (mState >= 524289
					&& mState <= 524291
					|| mState == 524298) {
				doDone(false);
			}

			if (current != 524289) {
				doCancel();
				if (!handled) {
					Utils.isDoingCancelFromExecutor = false;
					mLayerManager.sendResponseForNewInstance();
				}
			}
			break;
		default:
			doCancel();

			if (!handled) {
				Utils.isDoingCancelFromExecutor = false;
				mLayerManager.sendResponseForNewInstance();
			}
			break;

		}
	}

	/**
	 * In the drawing and 524288 main states, a thread polls every 20 ms until the UI is ready and
	 * no fade runs, then applies done on the UI thread and reports success. Other states apply
	 * done and report at once.
	 */
	public void doDoneFromExecutor(boolean doDonePerspectiveOrLasso) {
		switch (mState & ~0xff) {
		case 262144:
		case 524288:

			new Thread(new Runnable() {
				public void run() {
					while (!getUIReady() || isBototmBarAnimating()) {
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					((Activity) mContext.getAppContext())
							.runOnUiThread(new Runnable() {
								public void run() {
									doDone(true);
									mLayerManager.sendResponseToExecutor(
											2,
											BixbyApi.ResponseResults.STATE_SUCCESS);
								}
							});
				}
			}).start();

			break;
		default:
			doDone(true);
			mLayerManager.sendResponseToExecutor(
					2,
					BixbyApi.ResponseResults.STATE_SUCCESS);

			break;

		}
	}

	/**
	 * Looks up all the persistent views and applies device and service rules. Advanced and
	 * portrait buttons are hidden on unsupported or lite builds, and effects are hidden when
	 * Utils.isGraceUX is true in ultra power saving mode. Cover and add-image are hidden for
	 * services 524288 and 524297, and stickers are hidden in ultra power saving mode. The main
	 * button layout starts hidden until updateBottomButtons shows it.
	 */
	private void initBottomButtons() {
		mMainLayout = ((Activity) mContext.getAppContext())
				.findViewById(R.id.main_layout);
		mRootView = (RelativeLayout) ((Activity) mContext.getAppContext())
				.findViewById(R.id.native_ui);
		mActionbarLayout = ((Activity) mContext.getAppContext())
				.findViewById(R.id.sub_actionbar_layout);

		setContentDescriptionForsubActionbarButtons();
		setNextFocusForSubActionBar();
		setHoveringForSubActionBarButtons();

		mMainBtnLayout = mRootView.findViewById(R.id.main_button_layout);
		mMainBtnLayout.setVisibility(View.GONE);

		if (!Utils.isAdvancedModeSupported())
			mMainBtnLayout.findViewById(R.id.advance_main_btn_layout)
					.setVisibility(View.GONE);

		if (Utils.isLiteVersion()) {
			mMainBtnLayout.findViewById(R.id.portrait_main_btn_layout)
					.setVisibility(View.GONE);
			mMainBtnLayout.findViewById(R.id.advance_main_btn_layout)
					.setVisibility(View.GONE);
		}

		if (Utils.isGraceUX()
				&& Utils.isUtraPowerSavingMode(mContext.getAppContext())) {
			mMainBtnLayout.findViewById(R.id.effects_main_btn_parent)
					.setVisibility(View.GONE);
		}

		setContentDescriptionForMainButtons();

		mSubBtnLayout = mRootView.findViewById(R.id.sub_btn_layout);

		mDecorationLayout = (ViewGroup) mRootView
				.findViewById(R.id.decoration_sub_button_layout);
		if (524288 == mLayerManager
				.getmServiceId()
				|| 524297 == mLayerManager
						.getmServiceId()) {
			LinearLayout coverLL = (LinearLayout) mDecorationLayout
					.findViewById(R.id.sub_btn_decoration_cover);
			coverLL.setVisibility(View.GONE);

			View addImage = mDecorationLayout
					.findViewById(R.id.sub_btn_decoration_add_image);
			addImage.setVisibility(View.GONE);

		}
		if(Utils.isUtraPowerSavingMode(mContext.getAppContext()))
		{
			mDecorationLayout.findViewById(R.id.sub_btn_decoration_sticker).setVisibility(View.GONE);
		}
		mDecorationContainer = (ViewGroup) mRootView
				.findViewById(R.id.decoration_container_layout);
		setContentDescriptionFoDecorationButtons();
		mDecorationMainBtn = mRootView.findViewById(R.id.add_image_main_btn);

		mSeekBar = (CustomSeekBar) mRootView.findViewById(R.id.seekbar);
		// The seek bar is drawn as pressed while it has focus, so keyboard focus on it can be
		// seen.
		mSeekBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mSeekBar.setPressed(hasFocus);
			}
		});

		mSeekBarParent = mRootView.findViewById(R.id.seek_layout);

		mPreviousText = mRootView.findViewById(R.id.previous_text);
		initTextViewProperties();

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSeekBarParent
				.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mSeekBarParent.setLayoutParams(params);

		mSeekBar.setCustomSeekListener(this);

		setButtonBackgrounds();

		mDrawingLayout = (ViewGroup) mRootView
				.findViewById(R.id.drawing_main_layout);
	}

	/**
	 * In portrait, the left and right keys move between cancel and done; in landscape those links
	 * are cleared with -1, which means no id.
	 */
	public void setNextFocusForSubActionBar() {
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mActionbarLayout.findViewById(R.id.action_bar_cancel)
					.setNextFocusRightId(R.id.action_bar_done);
			mActionbarLayout.findViewById(R.id.action_bar_done)
					.setNextFocusLeftId(R.id.action_bar_cancel);
		} else {
			mActionbarLayout.findViewById(R.id.action_bar_cancel)
					.setNextFocusRightId(-1);
			mActionbarLayout.findViewById(R.id.action_bar_done)
					.setNextFocusLeftId(-1);
		}
	}

	/**
	 * Shows the horizontal scroll bar only when the button row is wider than the scroll view,
	 * based on the sizes measured at the last layout.
	 */
	private void isShowScrollBar() {
		final HorizontalScrollView horizontalScrollView = (HorizontalScrollView) ((Activity) mContext
				.getAppContext()).findViewById(R.id.hsv);

		if (horizontalScrollView.getMeasuredWidth() < horizontalScrollView
				.getChildAt(0).getMeasuredWidth()) {
			horizontalScrollView.setScrollbarFadingEnabled(true);
			horizontalScrollView.setHorizontalScrollBarEnabled(true);
		} else {
			horizontalScrollView.setScrollbarFadingEnabled(false);
			horizontalScrollView.setHorizontalScrollBarEnabled(false);
		}
	}

	/**
	 * In desktop mode this adds mouse handling. The button row scrolls with the wheel, and the
	 * pointer is an arrow over the bars and buttons. The GL view shows the preview's pointer type
	 * in state 256, and the bars consume generic motion so it goes no further. Outside desktop
	 * mode the scroll bar is only turned off.
	 */
	private void initForDesktopMode() {
		final HorizontalScrollView horizontalScrollView = (HorizontalScrollView) ((Activity) mContext
				.getAppContext()).findViewById(R.id.hsv);
		if (Utils.isDesktopMode(mContext.getAppContext())) {
			isShowScrollBar();
			horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Clears any posted scroll bar updates first, so only the update for this
					// event runs.
					mScrollHandler.removeCallbacksAndMessages(null);

					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						mScrollHandler.post(new Runnable() {
							@Override
							public void run() {
								horizontalScrollView
										.setScrollbarFadingEnabled(false);
								horizontalScrollView
										.setHorizontalScrollBarEnabled(false);
							}
						});

						break;
					case MotionEvent.ACTION_MOVE:
						mScrollHandler.post(new Runnable() {
							@Override
							public void run() {
								if (horizontalScrollView.getMeasuredWidth() < horizontalScrollView
										.getChildAt(0).getMeasuredWidth()) {
									horizontalScrollView
											.setScrollbarFadingEnabled(true);
									horizontalScrollView
											.setHorizontalScrollBarEnabled(true);
								} else {
									horizontalScrollView
											.setScrollbarFadingEnabled(false);
									horizontalScrollView
											.setHorizontalScrollBarEnabled(false);
								}
							}
						});
						break;

					case MotionEvent.ACTION_DOWN:

						break;
					default:
						break;
					}
					return false;
				}
			});
			horizontalScrollView.setScrollbarFadingEnabled(true);
			horizontalScrollView.setHorizontalScrollBarEnabled(true);
			horizontalScrollView
					.setOnGenericMotionListener(new View.OnGenericMotionListener() {

						@Override
						public boolean onGenericMotion(View v, MotionEvent event) {
							// One wheel notch moves the row by 100 px: AXIS_VSCROLL 1 gives
							// scrollTo(x - 100), and -1 gives scrollTo(x + 100).
							float value = event
									.getAxisValue(MotionEvent.AXIS_VSCROLL) * 100;
							int currentPosition = horizontalScrollView
									.getScrollX();
							horizontalScrollView.scrollTo(
									(int) (currentPosition - value), 0);
							return true;
						}
					});
			mMainBtnLayout.setOnHoverListener(new View.OnHoverListener() {

				@Override
				public boolean onHover(View v, MotionEvent event) {
					setMouseIcon(PointerIcon.TYPE_ARROW);
					return true;
				}
			});
			mActionbarLayout.setOnHoverListener(new View.OnHoverListener() {

				@Override
				public boolean onHover(View v, MotionEvent event) {
					setMouseIcon(PointerIcon.TYPE_ARROW);
					return true;
				}
			});
			mActionbarLayout.findViewById(R.id.action_bar_cancel)
					.setOnHoverListener(new View.OnHoverListener() {

						@Override
						public boolean onHover(View v, MotionEvent event) {
							setMouseIcon(PointerIcon.TYPE_ARROW);
							return false;
						}
					});

			mActionbarLayout.findViewById(R.id.action_bar_done)
					.setOnHoverListener(new View.OnHoverListener() {

						@Override
						public boolean onHover(View v, MotionEvent event) {
							setMouseIcon(PointerIcon.TYPE_ARROW);
							return false;
						}
					});

			mContext.setOnHoverListener(new View.OnHoverListener() {

				@Override
				public boolean onHover(View v, MotionEvent event) {
					if (mState == 256) {
						setMouseIcon(mPreviewView.getPointerType());
					}
					return false;
				}
			});

			mMainBtnLayout.setOnGenericMotionListener(new View.OnGenericMotionListener() {

						@Override
						public boolean onGenericMotion(View v, MotionEvent event) {

							return true;
						}
					});
			
			mActionbarLayout.setOnGenericMotionListener(new View.OnGenericMotionListener() {

						@Override
						public boolean onGenericMotion(View v, MotionEvent event) {

							return true;
						}
					});


		} else {
			horizontalScrollView.setScrollbarFadingEnabled(false);
			horizontalScrollView.setHorizontalScrollBarEnabled(false);
		}
	}

	/*
	 * set the mouse pointer icon
	 */

	public void setMouseIcon(int type) {
		// The icon is set on the main layout, so initBottomButtons must already have found that
		// layout.
		if (mContext != null && mContext.getAppContext() != null)
			mMainLayout.setPointerIcon(PointerIcon.getSystemIcon(
					mContext.getAppContext(), type));
	}

	/**
	 * Sets up the desktop zoom buttons. They are visible only in state 256, and each click scales
	 * the preview only in that state. 0.71428573 is 1 / 1.4, the reciprocal of the zoom-in factor.
	 * The zoom-out icon starts disabled at 0.3 alpha.
	 */
	public void initZoomButton() {
		zoomLayout = (LinearLayout) ((Activity) mContext.getAppContext())
				.findViewById(R.id.zoom_layout);
		if (zoomLayout != null) {

			if (mState == 256)
				zoomLayout.setVisibility(View.VISIBLE);
			final LinearLayout btn_zoom_in = (LinearLayout) zoomLayout
					.findViewById(R.id.btn_zoom_in);
			final LinearLayout btn_zoom_out = (LinearLayout) zoomLayout
					.findViewById(R.id.btn_zoom_out);

			final ImageView mImage = (ImageView) btn_zoom_out.getChildAt(0);
			if (mImage != null) {
				mImage.setEnabled(false);
				mImage.setAlpha(0.3f);
			}

			btn_zoom_in.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mState == 256)
						mPreviewView.setScale(1.4f);
				}
			});
			btn_zoom_out.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mState == 256)
						mPreviewView.setScale(0.71428573f);
				}
			});

			btn_zoom_in.setOnHoverListener(new View.OnHoverListener() {

				@Override
				public boolean onHover(View v, MotionEvent event) {
					if (mContext != null)
						setMouseIcon(PointerIcon.TYPE_ARROW);
					return true;
				}
			});

			btn_zoom_out.setOnHoverListener(new View.OnHoverListener() {

				@Override
				public boolean onHover(View v, MotionEvent event) {
					if (mContext != null)
						setMouseIcon(PointerIcon.TYPE_ARROW);
					return true;
				}
			});

		}
	}

	/*
	 * Set Button Backgrounds (ON/OFF)
	 */
	private void setButtonBackgrounds() {
		// Applies the shape style only when button shapes are on; when they are off, the current
		// text style is left as it is.
		if (Utils.isButtonBackgroundShown(mContext.getAppContext())) {
			setShapeBackground(R.id.sub_btn_decoration_add_image_background,
					R.id.sub_btn_textview);
			setShapeBackground(R.id.sub_btn_decoration_sticker_background,
					R.id.sub_btn_textview);
			setShapeBackground(R.id.sub_btn_decoration_text_background,
					R.id.sub_btn_textview);
			setShapeBackground(R.id.sub_btn_decoration_cover_background,
					R.id.sub_btn_textview);
			setShapeBackground(R.id.sub_btn_decoration_drawing_background,
					R.id.sub_btn_textview);
		}
	}

	/*
	 * Set Text Button Text Color & Background
	 */
	private void setShapeBackground(int mId, int mTextId) {
		// mIsShape is read again here, so called directly the method also restores the plain style
		// when shapes are off.
		Activity mActivity = ((Activity) mContext.getAppContext());
		boolean mIsShape = Utils.isButtonBackgroundShown(mContext
				.getAppContext());
		TextView
				mTextView = (TextView) mActivity.findViewById(mId).findViewById(mTextId);
		if (mTextView != null) {
			mTextView.setTextColor(mContext.getResources().getColorStateList(
					mIsShape ? R.color.view_buttons_shape_text_color
							: R.color.view_buttons_text_color));
			if (mIsShape)
				mTextView
						.setBackgroundResource(R.drawable.show_shape_button_text_background);
			else
				mTextView.setBackground(null);
		}
	}

	private void setContentDescriptionFoDecorationButtons() {
		mDecorationLayout
				.findViewById(R.id.sub_btn_decoration_add_image)
				.setContentDescription(
						Utils.getContenDescriptionButton(
								((Activity) mContext.getAppContext()),
								Utils.getString(
										((Activity) mContext.getAppContext()),
										R.string.images)));

		mDecorationLayout
				.findViewById(R.id.sub_btn_decoration_sticker)
				.setContentDescription(
						Utils.getContenDescriptionButton(
								((Activity) mContext.getAppContext()),
								Utils.getString(
										((Activity) mContext.getAppContext()),
										R.string.stickers)));

		mDecorationLayout
				.findViewById(R.id.sub_btn_decoration_text)
				.setContentDescription(
						Utils.getContenDescriptionButton(
								((Activity) mContext.getAppContext()),
								Utils.getString(
										((Activity) mContext.getAppContext()),
										R.string.text)));

		mDecorationLayout
				.findViewById(R.id.sub_btn_decoration_cover)
				.setContentDescription(
						Utils.getContenDescriptionButton(
								((Activity) mContext.getAppContext()),
								Utils.getString(
										((Activity) mContext.getAppContext()),
										R.string.covers)));

		mDecorationLayout
				.findViewById(R.id.sub_btn_decoration_drawing)
				.setContentDescription(
						Utils.getContenDescriptionButton(
								((Activity) mContext.getAppContext()),
								Utils.getString(
										((Activity) mContext.getAppContext()),
										R.string.draw)));

	}

	private void setHoveringForSubActionBarButtons() {
		Context mContext = this.mContext.getAppContext();
		Utils.setHovering(mContext, mActionbarLayout.findViewById(R.id.action_bar_done));
		Utils.setHovering(mContext, mActionbarLayout.findViewById(R.id.action_bar_cancel));
	}

	private void setContentDescriptionForMainButtons() {

		((LinearLayout) mMainBtnLayout.findViewById(R.id.adjustment_main_btn))
				.setContentDescription(Utils.getContenDescriptionButton(
						((Activity) mContext.getAppContext()), Utils
								.getString(
										((Activity) mContext.getAppContext()),
										R.string.transform_10)));

		((LinearLayout) mMainBtnLayout.findViewById(R.id.tone_main_btn))
				.setContentDescription(Utils.getContenDescriptionButton(
						((Activity) mContext.getAppContext()), Utils
								.getString(
										((Activity) mContext.getAppContext()),
										R.string.tone)));

		((LinearLayout) mMainBtnLayout.findViewById(R.id.advance_main_btn))
				.setContentDescription(Utils.getContenDescriptionButton(
						((Activity) mContext.getAppContext()), Utils
								.getString(
										((Activity) mContext.getAppContext()),
										R.string.advanced)));

		((LinearLayout) mMainBtnLayout.findViewById(R.id.effects_main_btn))
				.setContentDescription(Utils.getContenDescriptionButton(
						((Activity) mContext.getAppContext()), Utils
								.getString(
										((Activity) mContext.getAppContext()),
										R.string.effects)));

		((LinearLayout) mMainBtnLayout.findViewById(R.id.portrait_main_btn))
				.setContentDescription(Utils.getContenDescriptionButton(
						((Activity) mContext.getAppContext()), Utils
								.getString(
										((Activity) mContext.getAppContext()),
										R.string.portrait)));

		((LinearLayout) mMainBtnLayout.findViewById(R.id.add_image_main_btn))
				.setContentDescription(Utils.getContenDescriptionButton(
						((Activity) mContext.getAppContext()), Utils
								.getString(
										((Activity) mContext.getAppContext()),
										R.string.decoration)));

	}

	/**
	 * English gets its own fading edge length for the main labels, and other languages share
	 * another one; a 0.5 stroke in stroke_color is then drawn around the text. The view must
	 * exist, or the cast call throws.
	 */
	public void setMainButtonTextViewProperties(int mId) {
		Activity mActivity = ((Activity) mContext.getAppContext());
		Configuration config = mContext.getAppContext().getResources()
				.getConfiguration();
		if (config.locale.getLanguage().equals("en")) {
			((TextView) mActivity.findViewById(mId))
					.setFadingEdgeLength(mContext.getResources()
							.getDimensionPixelSize(
									R.dimen.main_button_fading_edge_length_english));
		} else {
			((TextView) mActivity.findViewById(mId))
					.setFadingEdgeLength(mContext
							.getResources()
							.getDimensionPixelSize(
									R.dimen.main_button_fading_edge_length_other));
		}
		Utils.setStrokeForText(
				((TextView) mActivity.findViewById(mId)), mContext.getResources()
						.getColor(R.color.stroke_color), 0.5f);
	}

	private void initTextViewProperties() {
		setMainButtonsTextFading();
		setDrawingTextViewProperties(R.id.sub_btn_drawing_pen);
	}

	private void setMainButtonsTextFading() {
		setMainButtonTextViewProperties(R.id.adjustment_text);
		setMainButtonTextViewProperties(R.id.tone_text);
		setMainButtonTextViewProperties(R.id.advance_text);
		setMainButtonTextViewProperties(R.id.effects_text);
		setMainButtonTextViewProperties(R.id.portrait_text);
		setMainButtonTextViewProperties(R.id.add_image_text);
	}

	private void setDrawingTextViewProperties(int mId) {
	}

	/**
	 * Fades out the action bar, then the sub buttons, and runs runnable after the sub button fade,
	 * or at once if no fade is needed.
	 */
	public void hideSubbtnLayoutDecoration(final Runnable runnable) {
		updateVisibility(mActionbarLayout, false, null);
		updateVisibility(mSubBtnLayout, false, runnable);
	}

	/**
	 * Brings the bottom area in line with state. The action bar is hidden in idle without a
	 * service, in the decoration panel states and in 262144, and shown in other states besides
	 * 256. The main buttons show only in idle, after face detection and with at least one layer.
	 * The drawing layout and the GL view swap. After the sub button fade, the panels, done and
	 * cancel are settled if the state is unchanged, and the sub state's button is selected.
	 */
	public void updateBottomButtons(final int state) {
		if (mContext == null)
			return;
		if (state == AppState.STATE_IDLE)
			mMainBtnLayout.setBackground(mContext.getResources().getDrawable(
					R.drawable.bottombar_main_menu_bg));
		setButtonBackgrounds();
		updateDotIndicator();

		if (state == AppState.STATE_IDLE && mService == -1)
			updateVisibility(mActionbarLayout, false, null);
		else if (isDecorationSubState(mState) || mState == 262144) {
			updateVisibility(mActionbarLayout, false, null);
		} else if (mState != 256) {
			updateVisibility(mActionbarLayout, true, null);
		}

			// With a service set, the main buttons stay hidden, and idle needs nothing more.
			if (mService != -1) {
				mMainBtnLayout.setVisibility(View.GONE);
				if (state == AppState.STATE_IDLE)
					return;
			} else {
				updateVisibility(mMainBtnLayout, state == AppState.STATE_IDLE
						&& mIsFaceDetectionOver
						&& mLayerManager.getNumLayers() > 0 && mService == -1,
						null);
			}
			mDecorationLayout.setVisibility(state == 524288 ? View.VISIBLE
					: mDecorationLayout.getVisibility());
			mDecorationContainer
					.setVisibility(state == 524298 ? View.VISIBLE
							: mDecorationContainer.getVisibility());
			mDecorationContainer
					.setVisibility(state == 524290 ? View.VISIBLE
							: mDecorationContainer.getVisibility());

			if (mState == 524288)
				mDecorationLayout
						.findViewById(R.id.sub_btn_decoration_add_image)
						.requestFocus();

			if (getMainState() == AppState.STATE_DRAWING) {
				if (mDrawingLayout != null
						&& mDrawingLayout.getVisibility() != View.VISIBLE)
					mDrawingLayout.setVisibility(View.VISIBLE);
			} else {

				// Leaving drawing brings the GL view back, and the drawing resources are freed
				// once the drawing layout is hidden.
				if (mContext.getVisibility() != View.VISIBLE) {
					mContext.onResume();
					mContext.setVisibility(View.VISIBLE);
				}
				if (mDrawingLayout != null
						&& mDrawingLayout.getVisibility() == View.VISIBLE) {
					mDrawingLayout.setVisibility(View.INVISIBLE);
					mDrawingState.freeResourcesAfterDrawing();
				}
			}

			updateVisibility(mSubBtnLayout,
					getSubLayoutVisibility(state), new Runnable() {
						@Override
						public void run() {
							// Skipped when another setState ran during the fade, so an older
							// runnable cannot undo a newer state.
							if (mState == state) {
								mDecorationLayout
										.setVisibility(state == 524288 ? View.VISIBLE
												: View.GONE);

								mDecorationContainer
										.setVisibility(state == 524291 ? View.VISIBLE
												: View.GONE);
								mDecorationContainer
										.setVisibility(state == 524290 ? View.VISIBLE
												: mDecorationContainer
														.getVisibility());
								mDecorationContainer
										.setVisibility(state == 524298 ? View.VISIBLE
												: mDecorationContainer
														.getVisibility());
								if (state != AppState.STATE_IDLE) {
									mActionbarLayout
											.findViewById(
													R.id.action_bar_cancel)
											.setEnabled(true);
									mActionbarLayout.findViewById(
											R.id.action_bar_done).setEnabled(
											true);
								}
							}
						}
					});

			// A non-zero low byte means a sub state with its own button; that button is selected
			// and made focusable, and the previously selected one is cleared. For example, 524290
			// has low byte 2. A bare main state other than 256 clears any selection.
			if ((state & 0xff) != 0) {
				int viewId = Constants.getViewIdFromState(state);
				if (viewId != -1) {
					View view = mRootView.findViewById(viewId);
					if (view == null)
						prevNullView = viewId;
					if (mSelectedView != null && mSelectedView != view) {
						mSelectedView.setSelected(false);
						mSelectedView = null;
					}
					if (view != null) {
						subStateStringId = Constants.getStringResource(state);
						view.setSelected(true);
						view.setFocusable(true);
						mSelectedView = view;
					}
				}
			} else if ((state & ~0xff) != 256
					&& mSelectedView != null) {
				mSelectedView.setSelected(false);
				mSelectedView = null;
			}
			if(Utils.isDesktopMode(mContext.getAppContext()) && zoomLayout != null) {
				if(state == AppState.STATE_IDLE) {
					zoomLayout.setVisibility(View.VISIBLE);
				}
				else {
					zoomLayout.setVisibility(View.GONE);
				}
			}
	}

	/**
	 * Drops any pending colour message, so only the latest value is applied on the UI thread.
	 */
	public void sendSeekbarColor(int val) {
		mHandler.removeMessages(MSG_UPDATE_SEEKBAR_TEXT_COLOR);
		Message msg = Message.obtain();
		msg.what = MSG_UPDATE_SEEKBAR_TEXT_COLOR;
		msg.obj = val;
		mHandler.sendMessage(msg);
	}

	/**
	 * Window coordinates of the seek bar content, filled by storeSeekbarLocation and zero until
	 * then. With zeros, calculateSeekbarColor returns 0 whenever the preview starts at or below
	 * the top of the window.
	 */
	private int[] mSeekLocationInEffectMode = new int[2];

	/** Keeps where the seek bar is on the screen, for calculateSeekbarColor. */
	public void storeSeekbarLocation() {
		View seek_bar_content = mSeekBarParent.findViewById(R.id.custom_seek_bar_content);
		if (seek_bar_content != null) {
			seek_bar_content.getLocationInWindow(mSeekLocationInEffectMode);
		}
	}

	/**
	 * The seek bar text colour (1 light, 0 dark) for a preview buffer: light over a dark area
	 * behind the stored seek bar location, as in updateSeekbarColor.
	 */
	public int calculateSeekbarColor(int[] buffer, int width, int height) {
		RectF previewRect = mPreviewView.getPreviewRect();
		View seek_bar_content = mSeekBarParent.findViewById(R.id.custom_seek_bar_content);
		if (buffer == null || seek_bar_content == null || previewRect.width() <= 0 || previewRect.height() <= 0) {
			return 0;
		}
		int[] location = mSeekLocationInEffectMode;
		if (location[1] + seek_bar_content.getHeight() >= previewRect.bottom) {
			return 0;
		}
		// Maps window pixels to buffer pixels. With the preview at left 0 and 1080 wide and a
		// buffer 540 wide, a seek bar at x 100 starts at buffer column 50. A bar 600 px wide
		// covers 300 columns, clamped to the buffer width.
		int left = Math.max(0, (int) ((location[0] - previewRect.left) * width / previewRect.width()));
		int top = (int) ((location[1] - previewRect.top) * height / previewRect.height());
		int w = Math.min(width, (int) (seek_bar_content.getWidth() * width / previewRect.width()));
		int h = (int) (seek_bar_content.getHeight() * height / previewRect.height());
		if (top <= 0) {
			return 0;
		}
		return Engine.getAverageLuminance(buffer, width, height, left, top, w, h) < 175 ? 1 : 0;
	}

	/**
	 * The colour of the effect titles drawn in the band of textZoneHeight view pixels at the
	 * bottom of the preview: light over a dark band, dark over a bright one.
	 */
	public int updateTextPreview(int[] buffer, int width, int height, int viewWidth, int textZoneHeight) {
		if (buffer == null || viewWidth <= 0) {
			// With no buffer or no view width, the light colour is returned.
			return 0xFFFAFAFA;
		}
		// Converts the band height from view pixels to buffer rows at the width scale and keeps at
		// least one row. A 60 px band on a 1000 px wide view over a buffer 2000 wide reads the
		// bottom 120 rows, capped at the buffer height.
		int h = Math.max(1, Math.min(height, textZoneHeight * width / viewWidth));
		int luminance = Engine.getAverageLuminance(buffer, width, height, 0, height - h, width, h);
		return luminance < 175 ? 0xFFFAFAFA : 0xFF252525;
	}

	/**
	 * Runs the same test as calculateSeekbarColor, but measures the bar's current position on
	 * screen, or in the window in desktop and multi-window modes, and sends the result to the UI
	 * handler instead of returning it. When the region cannot be measured (no buffer, or top not
	 * below the preview top), the seek bar's current colour is kept; a bar that reaches the
	 * preview bottom gets 0.
	 */
	public void updateSeekbarColor(int[] buffer, int width, int height) {
		int val = mSeekBar.getSeekbarColor();
		RectF mpreviewRect = mPreviewView.getPreviewRect();
		View seek_bar_content = mSeekBarParent
				.findViewById(R.id.custom_seek_bar_content);
		int location[] = new int[2];
		if (!Utils.isDesktopMode(mContext.getAppContext())
				&& !((PhotoRetouching) mContext.getAppContext())
						.isInMultiWindowMode())
			seek_bar_content.getLocationOnScreen(location);
		else
			seek_bar_content.getLocationInWindow(location);

		if (location[1] + seek_bar_content.getHeight() < mpreviewRect.bottom) {
			int top, left, w, h;
			left = (int) ((float) (location[0] - mpreviewRect.left) * width / mpreviewRect
					.width());
			top = (int) ((float) (location[1] - mpreviewRect.top) * height / mpreviewRect
					.height());
			w = (int) ((float) seek_bar_content.getWidth() * width / mpreviewRect
					.width());
			h = (int) ((float) seek_bar_content.getHeight() * height / mpreviewRect
					.height());

			if (left < 0)
				left = 0;

			if (w > width)
				w = width;

			if (buffer != null && top > 0) {
				int mAvgLuminance = Engine.getAverageLuminance(buffer, width,
						height, left, top, w, h);
				// Dark area behind the seekbar gets light text, bright area gets dark text
				if (mAvgLuminance < 175)
					val = 1;
				else
					val = 0;
			}
		} else
			val = 0;

		sendSeekbarColor(val);
	}

	/**
	 * Applies the seek bar sizing as updateCustomSeekbarView does. When no sub state is active, it
	 * also sets the bar's bottom margin. In 524288 it makes the bar single-sided with max 100 and
	 * picks the text colour from the preview output.
	 */
	public void updateSeekBar(int state) {
		TextView mTitleView = (TextView) mSeekBarParent
				.findViewById(R.id.seek_title);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
				.getResources().getDimensionPixelSize(
						R.dimen.custom_seekbar_text_size));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleView
				.getLayoutParams();
		params.width = mContext.getResources().getDimensionPixelSize(
				R.dimen.custom_seek_bar_text_width);
		mTitleView.setPadding((int) (mContext.getResources()
				.getDimensionPixelSize(R.dimen.custom_seek_bar_text_padding)),
				mTitleView.getPaddingTop(), mTitleView.getPaddingRight(),
				mTitleView.getPaddingBottom());
		mTitleView.setLayoutParams(params);

		TextView mValueView = (TextView) mSeekBarParent
				.findViewById(R.id.seek_value);
		mValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
				.getResources().getDimensionPixelSize(
						R.dimen.custom_seekbar_text_size));

		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mValueView
				.getLayoutParams();
		params1.width = mContext.getResources().getDimensionPixelSize(
				R.dimen.custom_seek_bar_text_width);
		mValueView.setPadding((int) (mContext.getResources()
				.getDimensionPixelSize(R.dimen.custom_seek_bar_text_padding)),
				mValueView.getPaddingTop(), mValueView.getPaddingRight(),
				mValueView.getPaddingBottom());
		mValueView.setLayoutParams(params1);

		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mSeekBar
				.getLayoutParams();
		params2.width = mContext.getResources().getDimensionPixelSize(
				R.dimen.custom_seek_bar_layout_width);
		params2.height = mContext.getResources().getDimensionPixelSize(
				R.dimen.custom_seek_bar_layout_height);

		mSeekBar.setSeekbarHeight(mContext.getResources()
				.getDimensionPixelSize(R.dimen.custom_seekbar_height));
		mSeekBar.setThumb(mContext.getResources().getDrawable(
				R.drawable.custom_seekbar_thumb));
		int defaultPadding = (int) (mSeekBar.getDefaultPadding()
				* mContext.getAppContext().getResources().getDisplayMetrics().density + 0.5f);

		if (mSeekBar.getDefaultPadding() != -1)
			mSeekBar.setPadding(defaultPadding, 0, defaultPadding, 0);

		mSeekBar.setLayoutParams(params2);

		RelativeLayout mLayout = (RelativeLayout) mSeekBar.getParent();
		RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) mLayout
				.getLayoutParams();
		params3.width = mContext.getResources().getDimensionPixelSize(
				R.dimen.custom_seek_bar_layout_width);
		mLayout.setLayoutParams(params3);

		boolean isLandscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		long timeRef = System.currentTimeMillis();
		// A low byte of zero means no sub state is active, and only then is the bar re-anchored.
		if ((mState & 0xff) == 0) {
			RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) mSeekBarParent
					.getLayoutParams();
			params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params4.addRule(RelativeLayout.CENTER_HORIZONTAL);
			int bottomMargin = 0;
			switch (mState) {
			case 524288:
				mSeekBar.setDoubleSided(false);
				mSeekBar.setMax(100);
				bottomMargin = (int) mContext.getAppContext().getResources()
						.getDimension(R.dimen.seekbar_bottom_margin);
				ImageData mData = mLayerManager.getImageData();
				if (mData != null)
					updateSeekbarColor(mData.getPreviewOutputBuffer(),
							mData.getPreviewWidth(), mData.getPreviewHeight());
			// 524288 falls through into default, which only breaks.
			default:
				break;
			}
			params4.bottomMargin = (isLandscape ? 0 : mContext.getResources()
					.getDimensionPixelSize(R.dimen.sub_actionbar_height))
					+ bottomMargin;

			Log.i(TAG, "seek bottom margin: " + params4.bottomMargin);
			mSeekBarParent.setLayoutParams(params4);
			mSeekBar.setTextVisible(true);
		}

		Log.i(TAG, "updateSeekbar: " + (System.currentTimeMillis() - timeRef)
				+ " ms");
	}

	/**
	 * Restores the black GL background and the navigation colour saved in init or onResume, and
	 * fades the main buttons in.
	 */
	public void showMainLayout() {
		mContext.setBackgroundColor(0.0f, 0.0f, 0.0f, 1f);
		updateVisibility(mMainBtnLayout, true, null);
		((Activity) mContext.getAppContext()).getWindow().setNavigationBarColor(
				mNavigationBGColor);
	}

	/**
	 * Fades the main buttons out. When the fade is done, it turns the GL background white, except
	 * for services 524299 and 524297, and sets the dark-theme navigation colour.
	 */
	public void hideMainlayout() {
		updateVisibility(mMainBtnLayout, false, new Runnable() {

			@Override
			public void run() {
				if (mService != 524299
						&& mService != 524297)
					mContext.setBackgroundColor(1.0f, 1.0f, 1.0f, 1f);
				((Activity) mContext.getAppContext()).getWindow()
						.setNavigationBarColor(
								mContext.getResources()
										.getColor(
												R.color.navigationbar_bg_default_dark_theme_color));
			}
		});
	}

	public void setSeekDepthInfo(ArrayList<Integer> depthInfo) {
		mSeekBar.setDepthInfo(depthInfo);
	}

	public boolean isBototmBarAnimating() {
		return mIsAnimating;
	}

	/**
	 * Fades view to the requested visibility over 100 ms. No fade happens when nothing changes or
	 * Utils.isNewInstance is set; the view is then set at once and runnable runs. While another
	 * fade runs, only the tag is updated. The tag holds the last request, and the end callback
	 * follows it rather than the value this call asked for.
	 */
	private void updateVisibility(final View view, final boolean visibility,
			final Runnable runnable) {
		boolean afterVisibility = view.getVisibility() == View.VISIBLE;
		boolean startAnimation = afterVisibility != visibility;
		Log.i(TAG, "updateVisibility: view:" + view + ", visible: "
				+ visibility);
		// The tag is written before any branch, so the end callback of a fade that is already
		// running sees this newest request.
		view.setTag(visibility);
		if (!startAnimation || Utils.isNewInstance) {
			view.setVisibility(visibility ? View.VISIBLE : View.GONE);
			if (runnable != null)
				runnable.run();
		} else if (!mIsAnimating) {
			view.clearAnimation();
			// The view must be visible for the fade to draw; a fade-out hides it again at the end.
			view.setVisibility(View.VISIBLE);
			Animation animation = new AlphaAnimation(visibility ? 0 : 1,
					visibility ? 1 : 0);
			// A fade-in waits 100 ms, so it starts after a fade-out begun at the same moment has
			// finished.
			if (visibility)
				animation.setStartOffset(ANIMATION_DURATION);
			animation.setDuration(ANIMATION_DURATION);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					Log.i(TAG, "onAnimationStart: view:" + view);
					mIsAnimating = true;
					// Arms a 250 ms fallback that clears mIsAnimating if the end callback has not
					// already done so.
					resetmIsAnimating();
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					Log.d(TAG, " onAnimationEnd view");
					boolean currentVisibility = (Boolean) view.getTag();
					Log.i(TAG, "onAnimationEnd: view:" + view
							+ ", visibility: " + currentVisibility);

					if (runnable != null)
						runnable.run();
					if (!currentVisibility) {
						view.setVisibility(View.GONE);
					} else if ((mState & ~0xff) == 524288) {
						mLayerManager.sendResponseToExecutor(
								524288,
								BixbyApi.ResponseResults.STATE_SUCCESS);
					}
					if (!mIsUIReady) {
						view.postDelayed(new Runnable() {

							@Override
							public void run() {
								mIsUIReady = true;
							}
						}, 100);
					}
					mIsAnimating = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			view.startAnimation(animation);
		}
	}

	/**
	 * new Handler() uses the calling thread's looper; here it is reached from onAnimationStart,
	 * which runs on the UI thread.
	 */
	public void resetmIsAnimating() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mIsAnimating) {
					Log.d(TAG, "mIsAnimating resetting error scenario");
					mIsAnimating = false;
				}
			}
		}, 250);
	}

	/**
	 * True when the state is not a decoration panel state, or the decoration count is at its
	 * maximum, and bit 0x80000 is set. The ~0xff mask removes the 3 from 0x80003, so the test is
	 * (state & 524288) != 0. 524288 passes, 524290 passes only at the maximum count, and 262144
	 * fails. For panel states mSuperImposeState must exist.
	 */
	public boolean getSubLayoutVisibility(int state) {
		boolean val = false;
		val = (!isDecorationSubState(state) || mSuperImposeState
				.ifMaxCountReached())
				&& ((state & ~0xff & 0x80003) != 0);
		return val;
	}

	/**
	 * Marks the image as too small when its preview is under 100 px in either dimension, and shows
	 * a toast on each call while it stays small. The main buttons whose ids map from states 262144
	 * and 524288 are then dimmed to 0.3 and disabled, or restored otherwise. Only the first child
	 * of each main button group is checked.
	 */
	public void checkValidStates() {
		if (mLayerManager != null) {
			final ImageData imageData = mLayerManager.getImageData();
			if(imageData != null)
			{
				if(imageData.getPreviewWidth() < 100 || imageData.getPreviewHeight() < 100)
					mIsMinimum = true;
				else
					mIsMinimum = false;
				
				if(mIsMinimum)
				{
					Utils.showToastLong(mContext.getAppContext(), Utils.getString
							(mContext.getAppContext(), R.string.cant_edit_image_image_too_small));
				}
			}
			final LinearLayout mainButtonView = (LinearLayout)
					((Activity) mContext.getAppContext()).findViewById(R.id.bottom_main_buttons);
			for (int i = 0; i < mainButtonView.getChildCount(); i++) {
				ViewGroup viewGroup = (ViewGroup) mainButtonView.getChildAt(i);
				View child = viewGroup.getChildAt(0);
				if(child != null) {
					int mViewId = child.getId();
					if(mViewId == Constants.getViewIdFromState(262144)
							|| mViewId == Constants.getViewIdFromState(524288)) {
						if(mIsMinimum) {
							child.setAlpha(0.3f);
							child.setEnabled(false);
						} else {
							child.setAlpha(1.0f);
							child.setEnabled(true);
						}
					}
				}
			}
		}
	}

	/**
	 * Preview updates reach the drawing state only when no service is set, or with services 524288
	 * and 524297.
	 */
	public void onPreviewUpdate(int x, int y) {
		if (mService == -1 || mService == 524288
				|| mService == 524297)
			mDrawingState.onPreviewUpdate(x, y);
	}

	/**
	 * Short form that never runs the one-time face check.
	 */
	public void addEventForFaceDetection(HistoryEvent historyEvent,
			int[] previewBuffer, int width, int height, boolean checkGlassesOnly) {
		addEventForFaceDetection(historyEvent, previewBuffer, width, height,
				false, checkGlassesOnly);
	}

	/**
	 * With checkFace, detection runs only once per StateManager. It stores the result on the
	 * event, then on the UI thread sets mIsFaceDetect and re-lays out the main buttons. On a later
	 * loop pass it shows the action bar and re-applies state 256 to the bottom buttons. Later
	 * calls, and calls without checkFace, pass the event to PortraitHelper.checkFacesForEvent.
	 */
	public void addEventForFaceDetection(HistoryEvent historyEvent,
			int[] previewBuffer, int width, int height, boolean checkFace,
			boolean checkGlassesOnly) {
		if (checkFace && !mIsFaceDetectionOver) {
			boolean isFacePresent = false;
			if (mPortraitHelper != null)
				isFacePresent = mPortraitHelper.checkForFaces(previewBuffer,
						width, height);

			// Set before the UI work is posted, so a second call made in the meantime takes the
			// other branch.
			mIsFaceDetectionOver = true;
			historyEvent.setFaceDetected(isFacePresent);
			final boolean isFacePresent1 = isFacePresent;

			((Activity) mContext.getAppContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mIsFaceDetect = isFacePresent1;
					updateButtonMainView();
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							((Activity) mContext.getContext()).getActionBar()
									.show();
							updateBottomButtons(256);
						}
					});
				}
			});

		} else if (mPortraitHelper != null)
			mPortraitHelper.checkFacesForEvent(historyEvent, previewBuffer,
					width, height, checkGlassesOnly);
	}

	/**
	 * Copies the face flag from the current history event, or false when there is no event; lite
	 * builds keep the previous value.
	 */
	public void updatePortraitState() {
		if (!Utils.isLiteVersion()) {
			HistoryEvent historyEvent = mHistoryManager
					.getCurrentEvent(mLayerManager.getCurrLayer());
			boolean faceDetect = false;
			if (historyEvent != null) {
				faceDetect = historyEvent.getFaceDetected();
			} else {
				Log.d(TAG, "HistoryEvent is null");
			}
			mIsFaceDetect = faceDetect;
			if (mContext == null)
				return;
		}
	}

	public void setSeekProgress(float progress) {
		mSeekBar.setStateProgress(progress);
	}

	public void setSeekTitle(String title) {
		mSeekBar.setTitle(title);
	}

	public void setSeekTitle(int titleId) {
		setSeekTitle(mContext.getAppContext().getString(titleId));
	}

	/**
	 * Uses INVISIBLE rather than GONE, so the hidden bar keeps its space in the layout.
	 */
	public void setSeekVisibility(boolean visible) {
		mSeekBarParent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/*** Views and helpers of the tool states (tone, advance, portrait, effects, adjustment) ***/
	private View findRootView(int id) {
		return mRootView != null ? mRootView.findViewById(id) : null;
	}

	private void setRootViewVisibility(int id, int visibility) {
		View view = findRootView(id);
		if (view != null)
			view.setVisibility(visibility);
	}

	public void setMaxSeek(int max) {
		mSeekBar.setMax(max);
	}

	public void setSeekProgressWithUpdate(int progress) {
		mSeekBar.setStateProgressWithUpdate(progress);
	}

	public void setSeekNextDownFocus(int id) {
		mSeekBar.setNextFocusDownId(id);
	}

	public void updateSeekbarMargin() {
		// The seek bar sits right above the sub buttons, whose height changes with the state.
		if (mSeekBarParent == null || mSubBtnLayout == null)
			return;
		ViewGroup.LayoutParams params = mSeekBarParent.getLayoutParams();
		if (params instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) params).bottomMargin = mSubBtnLayout.getHeight()
					+ mContext.getResources().getDimensionPixelSize(R.dimen.sub_actionbar_height);
			mSeekBarParent.setLayoutParams(params);
		}
	}

	public void setResetVisibility(boolean visible) {
		setRootViewVisibility(R.id.action_bar_reset, visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the smart buttons in the 131072 group, except in sub state 131092 (131092 & ~0xff is
	 * 131072, low byte 20), for which updateButtonPerspectiveView shows its own layout.
	 */
	public void updateButtonSmartView() {
		setRootViewVisibility(R.id.smart_btn_layout,
				(mState & ~0xff) == 131072 && mState != 131092 ? View.VISIBLE : View.GONE);
	}

	public void updateButtonPerspectiveView() {
		setRootViewVisibility(R.id.perspective_btn_layout, mState == 131092 ? View.VISIBLE : View.GONE);
	}

	public void selectToolButton(int id, boolean selected) {
		View button = findRootView(id);
		if (button != null)
			button.setSelected(selected);
	}

	public void enableAutoEnhanceButton(boolean enable) {
		View button = findRootView(R.id.auto_enhance_button);
		if (button != null) {
			button.setEnabled(enable);
			button.setAlpha(enable ? 1f : 0.4f);
		}
	}

	public void setActionBarEnable(boolean enable) {
		mActionBarManager.enableDone(enable);
		mActionBarManager.enableCancel(enable);
	}

	public void moveToolWidget(int x, int y) {
		View widget = findRootView(R.id.tool_widget);
		if (widget != null) {
			widget.setX(x);
			widget.setY(y);
		}
	}

	public void setSlimFigureEnable(boolean enable) {
		View button = findRootView(R.id.slim_figure_button);
		if (button != null)
			button.setEnabled(enable);
	}

	/**
	 * Dims each direct child to 0.4 when disabled; nested views keep their own state.
	 */
	private void setPortraitButtonsEnabled(boolean enable) {
		View layout = findRootView(R.id.portrait_buttons_layout);
		if (layout instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) layout;
			for (int i = 0; i < group.getChildCount(); i++) {
				group.getChildAt(i).setEnabled(enable);
				group.getChildAt(i).setAlpha(enable ? 1f : 0.4f);
			}
		}
	}

	public void enablePortraitButtons() {
		setPortraitButtonsEnabled(true);
	}

	public void disablePortraitButtons() {
		setPortraitButtonsEnabled(false);
	}

	public TemperatureSeekBar getTemperatureSeekbar() {
		return (TemperatureSeekBar) findRootView(R.id.temperature_seekbar);
	}

	public void setWBMenuVisibility(boolean visible) {
		setRootViewVisibility(R.id.white_balance_menu, visible ? View.VISIBLE : View.GONE);
	}

	public void setWBSeekBarVisibility(boolean visible) {
		setRootViewVisibility(R.id.white_balance_seekbar_layout, visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setWhiteBalanceModeNameVisibility(int visibility) {
		setRootViewVisibility(R.id.white_balance_mode_name, visibility);
	}

	public View getParametricBottomButtonsParent() {
		return findRootView(R.id.parametric_curve_bottom_buttons);
	}

	public View getSideButtonsParent() {
		return findRootView(R.id.parametric_curve_side_buttons);
	}

	public View getRangeSeekBarParent() {
		return findRootView(R.id.range_seekbar_layout);
	}

	/**
	 * Black and white (589857) shows the colour tuning seek bars only while its button is selected;
	 * the colour slots show them, and every other state hides them.
	 */
	public void updateColorTurningSeekBar(int state) {
		// The range 589858 to 589867 inclusive covers ten states.
		boolean visible = state == 589857 ? findRootView(R.id.color_turning_button_b_w) != null
				&& findRootView(R.id.color_turning_button_b_w).isSelected()
				: state >= 589858 && state <= 589867;
		setRootViewVisibility(R.id.color_tuning_seekbar_layout, visible ? View.VISIBLE : View.GONE);
	}

	public void reloadGPUEffectThumbs(boolean reload) {
		AppState state = getAppState();
		if (reload && state instanceof Effects)
			((Effects) state).reloadGPUThumbs();
	}

	public void reloadThumbsOnlanguageChange() {
		AppState state = getAppState();
		if (state instanceof Effects)
			((Effects) state).reloadOnlangChange(true);
	}

	public int getNumberOfFaces() {
		return mPortraitHelper != null ? mPortraitHelper.getNumberOfFaces() : 0;
	}

	public Rect[] getFacesRect(int[] buffer, int width, int height) {
		return mPortraitHelper != null ? mPortraitHelper.getFacesRect(buffer, width, height) : null;
	}

	/**
	 * Maps the detector's face orientation to the EXIF rotation that auto adjust undoes: 0 and 90
	 * give ROTATE_270, 180 and 3 give ROTATE_180, 270 and 2 give ROTATE_90.
	 */
	public int getFaceOrientationForAutoAdjust() {
		// Without a portrait helper, as after cleanUp, the method returns ORIENTATION_UNDEFINED.
		if (mPortraitHelper == null)
			return ExifInterface.ORIENTATION_UNDEFINED;
		switch (mPortraitHelper.getFaceOrientation()) {
		case 0:
		case 90:
			return ExifInterface.ORIENTATION_ROTATE_270;
		case 180:
		case 3:
			return ExifInterface.ORIENTATION_ROTATE_180;
		case 270:
		case 2:
			return ExifInterface.ORIENTATION_ROTATE_90;
		default:
			return ExifInterface.ORIENTATION_UNDEFINED;
		}
	}

	public RectF getDrawingRect() {
		return mDrawingState.getFinalRect();
	}

	public float getPreviewHeight() {
		return mDrawingState.getPreviewHeight();
	}

	/**
	 * Seek bar events go to the active state object and are dropped in states that have none.
	 */
	@Override
	public void onSmoothProgressChange(float progress) {
		AppState state = getAppState();
		if (state != null) {
			state.onSmoothProgressChange(progress);
		}
	}

	@Override
	public void onProgressChange(int progress) {
		AppState state = getAppState();
		if (state != null) {
			state.onProgressChange(progress);
		}
	}

	@Override
	public void onStartTrackingTouch() {
		AppState state = getAppState();
		if (state != null) {
			state.onStartTrackingTouch();
		}
	}

	@Override
	public void onStopTrackingTouch() {
		AppState state = getAppState();
		if (state != null) {
			state.onStopTrackingTouch();
		}
	}

	/**
	 * Back is handled here only while drawing; in other states the caller handles it.
	 */
	public void onBackPressed() {
		if (getMainState() == AppState.STATE_DRAWING) {
			mDrawingState.onBackPressed();
			mLayerManager.updateMenuUndoRedo();
		}
	}

	/**
	 * Reapplies every translated string and description after a locale change, and finds mRootView
	 * again if it is null. The sticker network message is chosen from connectivity: one text with
	 * no network, another when roaming, and a third otherwise.
	 */
	public void onLanguageChanged() {
		if (mHistoryAdapter != null)
			mHistoryAdapter.notifyDataSetChanged();
		
		final Activity mActivity = (Activity) mContext.getAppContext();

		if (mActivity != null) {

			setButtonBackgrounds();
			updateDotIndicator();
			mSeekBar.onLanguageChanged();
			if (mSuperImposeState != null)
				mSuperImposeState.onLanguageChange();
			if (mDrawingState != null)
				mDrawingState.resetSettingView(true);
			setMainButtonsTextFading();
			if (mRootView == null)
				mRootView = (RelativeLayout) ((Activity) mContext
						.getAppContext()).findViewById(R.id.native_ui);

			onLanguageChangedForPELab(mActivity);

			((TextView) mActivity.findViewById(R.id.adjustment_text))
					.setText(R.string.transform_10);
			((TextView) mActivity.findViewById(R.id.tone_text))
					.setText(R.string.tone);
			((TextView) mActivity.findViewById(R.id.advance_text))
					.setText(R.string.advanced);
			((TextView) mActivity.findViewById(R.id.effects_text))
					.setText(R.string.effects);
			((TextView) mActivity.findViewById(R.id.portrait_text))
					.setText(R.string.portrait);
			((TextView) mActivity.findViewById(R.id.add_image_text))
					.setText(R.string.decoration);
			setContentDescriptionForMainButtons();
			setContentDescriptionForsubActionbarButtons();
			setHoveringForSubActionBarButtons();
			((TextView) mDecorationLayout
					.findViewById(R.id.sub_btn_decoration_add_image)
					.findViewById(R.id.sub_btn_textview)).setText(R.string.images);
			((TextView) mDecorationLayout
					.findViewById(R.id.sub_btn_decoration_text)
					.findViewById(R.id.sub_btn_textview)).setText(R.string.text);
			((TextView) mDecorationLayout
					.findViewById(R.id.sub_btn_decoration_sticker)
					.findViewById(R.id.sub_btn_textview))
					.setText(R.string.stickers);
			((TextView) mDecorationLayout
					.findViewById(R.id.sub_btn_decoration_drawing)
					.findViewById(R.id.sub_btn_textview)).setText(R.string.draw);
			((TextView) mDecorationLayout
					.findViewById(R.id.sub_btn_decoration_cover)
					.findViewById(R.id.sub_btn_textview)).setText(R.string.covers);

			setContentDescriptionFoDecorationButtons();

			((TextView) mActivity.findViewById(R.id.previous_textview))
					.setText(R.string.previous);
			TextView no_recent_stickers_text = ((TextView) mActivity
					.findViewById(R.id.no_recent_text_id));
			if (no_recent_stickers_text != null)
				no_recent_stickers_text.setText(R.string.no_stickers);
			TextView no_recent_stickers_sub_text = ((TextView) mActivity
					.findViewById(R.id.no_recent_sub_text_id));
			if (no_recent_stickers_sub_text != null)
				no_recent_stickers_sub_text
						.setText(R.string.your_recent_stickers_will_be_shown_here);
			TextView popularStickersText = ((TextView) mActivity
					.findViewById(R.id.sticker_header_popular_text));
			if (popularStickersText != null)
				popularStickersText
						.setText(R.string.top_stickers);
			TextView findMoreText = ((TextView) mActivity
					.findViewById(R.id.sticker_find_more_text));
			if (findMoreText != null)
				findMoreText
						.setText(R.string.galaxy_apps);
			TextView no_popular_tv = ((TextView) mActivity
					.findViewById(R.id.no_popular_tv));
			if (no_popular_tv != null) {
				if (!Utils.isNetworkAvailable(mContext.getAppContext()))
					no_popular_tv
							.setText(R.string.there_was_a_problem_connecting);
				else if (Utils.isNetworkRoaming(mContext.getAppContext()))
					no_popular_tv
							.setText(R.string.see_more_stickers_in_galaxyapps);
				else
					no_popular_tv
							.setText(R.string.couldnt_access_galaxyapps);
			}
			TextView resetText = ((TextView) mActivity
					.findViewById(R.id.reset_sub_btn_text_view));
			if (resetText != null)
				resetText.setText(R.string.reset);
		}
	}

	/**
	 * Updates the labs popup texts when they are present, and the labs menu item title when the
	 * menu exists.
	 */
	private void onLanguageChangedForPELab(final Activity activity) {
		TextView view = (TextView) activity
				.findViewById(R.id.pe_popup_window_middle_text_id);
		TextView view2 = (TextView) activity
				.findViewById(R.id.pe_popup_window_go_text_id);
		if (view != null)
			view.setText(R.string.check_out_more_experimental_features_in_photo_editor_labs);
		if (view2 != null)
			view2.setText(R.string.go);
		if (mLayerManager.mMenu != null)
			mLayerManager.mMenu.findItem(R.id.photoeditor_menu_pe_labs)
					.setTitle(R.string.photo_editor_labs);
	}

	public String getSavePath() {
		return savePath;
	}

	/**
	 * While the original is shown, done, cancel and the main buttons stop accepting clicks and the
	 * event is logged; hiding it restores them.
	 */
	public void showPrevious(boolean state) {
		mPreviousText.setVisibility(state ? View.VISIBLE : View.GONE);
		((TextView) mPreviousText.findViewById(R.id.previous_textview))
				.setTextColor(Color.WHITE);
		if (state) {
			Utils.insertEventSALog(Constants.SCREEN_MAIN,
					Constants.FEATURE_ORIGINAL_PICTURE,
					Constants.ORIGINAL_PICTURE_EVENT_NAME);
			View doneView = (((Activity) mContext.getAppContext())
					.findViewById(R.id.action_bar_done));
			if (doneView != null)
				doneView.setClickable(false);
			View cancelView = (((Activity) mContext.getAppContext())
					.findViewById(R.id.action_bar_cancel));
			if (cancelView != null)
				cancelView.setClickable(false);
			setEnableMainButton(false);
		} else {
			View doneView = (((Activity) mContext.getAppContext())
					.findViewById(R.id.action_bar_done));
			if (doneView != null)
				doneView.setClickable(true);
			View cancelView = (((Activity) mContext.getAppContext())
					.findViewById(R.id.action_bar_cancel));
			if (cancelView != null)
				cancelView.setClickable(true);
			setEnableMainButton(true);
		}
	}

	public void setEnableMainButton(boolean enabled) {
		final LinearLayout mainButtonView = (LinearLayout) ((Activity) mContext
				.getAppContext()).findViewById(R.id.bottom_main_buttons);
		final int childcount = mainButtonView.getChildCount();
		for (int i = 0; i < childcount; i++) {
			View v = mainButtonView.getChildAt(i);
			if (v != null)
				v.setEnabled(enabled);
		}
	}

	/**
	 * Recomputes the card sizes and the cover flow height as showCardView does, without changing
	 * the selection or the visibility.
	 */
	public void onMultiWindowModeChanged(final boolean isInMultiWindowMode) {
		if(mActionBarManager != null)
			mActionBarManager.updateLayout();
		if (mHistoryAdapter != null && fancyCoverFlow != null) {

			mHistoryAdapter.setSizeItem(mContext.getAppContext());
			mHistoryAdapter.notifyDataSetChanged();

			FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) fancyCoverFlow
					.getLayoutParams();
			int fancyCoverHeight = mHistoryAdapter.getMaxHeight();
			if (fancyCoverHeight == 0)
				param.height = FrameLayout.LayoutParams.WRAP_CONTENT;
			else
				param.height = fancyCoverHeight;
			fancyCoverFlow.setLayoutParams(param);
		}
	}

	public void resetSettingView() {
		if (mDrawingState != null)
			mDrawingState.resetSettingView(false);
	}

	/**
	 * Creates SuperImpose bound to the current preview layer when it is missing. Otherwise
	 * refreshBoolean chooses between re-initialising its decoration menu and re-registering its
	 * sticker receiver.
	 */
	public void setStateToSuperImposeAndInit(boolean refreshBoolean) {
		if (mSuperImposeState == null) {
			mSuperImposeState = new SuperImpose(524288,
					mContext, mPreviewView, mLayerManager, mDialogManager,
					mActionBarManager, StateManager.this, mHistoryManager,
					mPreviewView.mCurrentLayer);
		} else if (refreshBoolean) {
			mSuperImposeState.initDecorationMenuLayoutManager();
		} else
			mSuperImposeState.reInitStickerBroadcastReceiver();
	}

	/**
	 * Forwarded only in the plain 524288 state, not in its sub states.
	 */
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		if (mState == 524288 && mSuperImposeState != null)
			mSuperImposeState.onRequestPermissionsResult(requestCode,
					permissions, grantResults);
	}

	public GLPreviewView getPreviewView() {
		return mPreviewView;
	}

	public SuperImpose getSuperImpose() {
		return mSuperImposeState;
	}

	/**
	 * Sizes the decoration bar and its buttons so they share the width: 5 buttons, or 3 when
	 * mService is 524288 or 524297.
	 */
	private void updateButtonDecorationView() {
		LinearLayout mDecorationView = (LinearLayout) mRootView
				.findViewById(R.id.decoration_sub_button_layout);
		FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) mDecorationView
				.getLayoutParams();
		int height = (int) mContext.getResources().getDimensionPixelSize(
				R.dimen.common_bottom_button_height);

		mLayoutParams.height = height;
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mLayoutParams.setMargins(0, 0, 0, 0);
		} else {
			mLayoutParams.setMargins(0, 0, 0, 0);
		}

		Utils.updateLinearLayoutParamsForView(mContext.getAppContext(),
				mDecorationLayout
						.findViewById(R.id.sub_btn_decoration_buttons), 0,
				R.dimen.common_bottom_button_height, 0, 0, 0, 0);

		int mNumberOfButtons = 5;
		if (mService == 524288)
			mNumberOfButtons = 3;
		if (mService == 524297)
			mNumberOfButtons = 3;

		Utils.caculaterBottomButtonWidth(
				mDecorationLayout
						.findViewById(R.id.sub_btn_decoration_buttons),
				mContext.getAppContext(), mNumberOfButtons, false);
		updateButtonLayoutDecoration(R.id.sub_btn_decoration_add_image,
				R.id.sub_btn_decoration_add_image_background,
				R.id.sub_btn_decoration_add_imageview);
		updateButtonLayoutDecoration(R.id.sub_btn_decoration_sticker,
				R.id.sub_btn_decoration_sticker_background,
				R.id.sub_btn_decoration_sticker_imageview);
		updateButtonLayoutDecoration(R.id.sub_btn_decoration_text,
				R.id.sub_btn_decoration_text_background,
				R.id.sub_btn_decoration_text_imageview);
		updateButtonLayoutDecoration(R.id.sub_btn_decoration_cover,
				R.id.sub_btn_decoration_cover_background,
				R.id.sub_btn_decoration_cover_imageview);
		updateButtonLayoutDecoration(R.id.sub_btn_decoration_drawing,
				R.id.sub_btn_decoration_drawing_background,
				R.id.sub_btn_decoration_drawing_imageview);

	}

	/**
	 * Makes the button fill its slot and its background as tall as the bottom bar. The sticker
	 * icon sits in a FrameLayout and the others in a LinearLayout, so the params cast differs, and
	 * a layout change must keep that difference.
	 */
	private void updateButtonLayoutDecoration(int id, int idBackground,
			int idIcon) {
		final LinearLayout button = (LinearLayout) mDecorationLayout
				.findViewById(id);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button
				.getLayoutParams();
		layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;

		LinearLayout background = (LinearLayout) button
				.findViewById(idBackground);
		background.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
		background.getLayoutParams().height = (int) mContext.getResources()
				.getDimensionPixelSize(R.dimen.common_bottom_button_height);

		if (id == R.id.sub_btn_decoration_sticker) {
			ImageView mBackgroundIcon = (ImageView) button
					.findViewById(idIcon);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBackgroundIcon
					.getLayoutParams();
			params.width = mContext.getResources().getDimensionPixelSize(
					R.dimen.bottom_button_icon_width);
			params.height = mContext.getResources().getDimensionPixelSize(
					R.dimen.bottom_button_icon_width);
			params.topMargin = mContext.getResources().getDimensionPixelSize(
					R.dimen.bottom_button_icon_text_gap);
		} else {
			ImageView mBackgroundIcon = (ImageView) button.findViewById(idIcon);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBackgroundIcon
					.getLayoutParams();
			params.width = mContext.getResources().getDimensionPixelSize(
					R.dimen.bottom_button_icon_width);
			params.height = mContext.getResources().getDimensionPixelSize(
					R.dimen.bottom_button_icon_width);
			params.topMargin = mContext.getResources().getDimensionPixelSize(
					R.dimen.bottom_button_icon_text_gap);

		}

		LinearLayout.LayoutParams textViewParams = (LinearLayout.LayoutParams) button
				.findViewById(R.id.sub_btn_textview).getLayoutParams();

		((TextView) button
				.findViewById(R.id.sub_btn_textview))
				.setTextAppearance(R.style.selection_sub_button_text_style);
		textViewParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		textViewParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;

	}

	public CustomSeekBar getSeekBar() {
		return mSeekBar;
	}

	public void updateTextForWaterMark(String temp) {
		if (mSuperImposeState != null)
			mSuperImposeState.updateEditableString(temp);

	}

	public void setImageLoadingFalse() {
		if (mSuperImposeState != null)
			mSuperImposeState.setImageLoadingFalse();
	}
}
