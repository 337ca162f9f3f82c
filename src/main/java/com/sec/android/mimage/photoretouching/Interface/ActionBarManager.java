/*
 * Builds a custom action bar for an Activity and keeps its buttons in sync with the editor's
 * screens. The constructor inflates every button once and tags each with a view id equal to one of
 * the type constants below. Every later lookup, in this class or through QuramUtil.findButton,
 * goes through those ids. Screens call initActionBarLayout to hide everything and then
 * registCustomizedActionBar to attach listeners and show what they need, while the able/unable
 * pairs record enabled ids in mAbleButtonList. checkIfActionbarFit and updateActionBarVisibility
 * decide whether undo, redo and save or share stay in the bar or move into the options Menu passed
 * to setMenu.
 */
package com.sec.android.mimage.photoretouching.Interface;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.Gui.listener.ActionbarButtonsListener;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ActionBarManager {

	/**
	 * Sentinels for "no icon" and "no text". setActionBarTitle clears the text when it receives
	 * NO_TEXT.
	 */
	public static final int NO_ICON = -1;
	public static final int NO_TEXT = -1;
	/**
	 * Button types. The constructor passes these values to setId, so they are also the view ids
	 * that findViewById(UNDO) and similar calls in updateActionBarVisibility resolve. No button
	 * built in the constructor gets NEXT, CW, CCW, HFLIP, VFLIP, RESIZE, OPTION or BRUSH as its
	 * id.
	 */
	public static final int HOME = 0;
	public static final int UNDO = 1;
	public static final int REDO = 2;
	public static final int DONE = 3;
	public static final int CANCEL = 4;
	public static final int SAVE = 5;
	public static final int NEXT = 6;
	public static final int CW = 7;
	public static final int CCW = 8;
	public static final int HFLIP = 9;
	public static final int VFLIP = 10;
	public static final int RESIZE = 11;
	public static final int OPTION = 12;
	public static final int MIRROR = 13;
	public static final int BRUSH = 14;
	public static final int CROP_ROTATE = 15;
	public static final int SHARE_VIA = 16;
	public static final int SHOW_PREVIOUS = 17;
	public static final int RECENT_SHARE_VIA = 18;
	public static final int ADD_IMAGE = 19;
	public static final int SHUFFLE = 20;

	/**
	 * Cast to Activity throughout, so the constructor must receive an Activity.
	 */
	private Context mContext = null;
	private LinearLayout mCustomLayout = null;
	/**
	 * Index 0 is always the home button: resume and initActionBarLayout both rely on that
	 * position. The rest follow the constructor's position order. RECENT_SHARE_VIA appears twice,
	 * from positions 12 and 13.
	 */
	private ArrayList<LinearLayout> mButtonList = null;
	/**
	 * Ids of buttons last enabled through ActionBarSetEnabled, with no duplicates. It is created
	 * on first use, so it stays null until some able/unable call runs. enableButtons and
	 * disableButtons read it without a null check.
	 */
	private ArrayList<Integer> mAbleButtonList = null;
	/**
	 * Flags mirrored by ableDone/unableDone, ableSave/unableSave and ableCancel/unableCancel, and
	 * read back by the isEnabled* getters.
	 */
	private boolean doneState = false;
	public boolean mSaveState = false;
	private boolean mBackState = false;
	private boolean mCancelState = false;
	/**
	 * Chooses SHARE_VIA instead of SAVE in the width check and the visibility update. buttonGone
	 * and buttonVisible keep it in step when SHARE_VIA is hidden or shown.
	 */
	public boolean mIsShareShow = false;
	private int mViewWidth = 0;
	private ActionBar mActionBar = null;
	/**
	 * Null until setRecentShareVia. initSaveBtn uses its presence to decide whether the
	 * recent-share button is shown.
	 */
	private RecentShareVia mRecentShareVia = null;
	/**
	 * Options menu whose undo, redo, save and share items receive the actions that do not fit in
	 * the bar. It stays null until setMenu, and each menu update is skipped while it is null.
	 */
	private Menu mMenu = null;
	/**
	 * Created on the constructing thread, so the delayed shows in show() and showPen() run on that
	 * thread's looper.
	 */
	private Handler mHandler;
	// buttons whose touch events are ignored while another button is pressed
	public ArrayList<LinearLayout> mButtonListDisabledByPressing = null;
	private boolean mFromMultigridiView = false;

	/**
	 * ActionBarManager construction
	 * 
	 * @param ctx
	 *            the context of Activity
	 * 
	 */
	public ActionBarManager(Context ctx) {

		// Without an ActionBar the body below is skipped entirely. mCustomLayout then stays null,
		// mButtonList stays empty, and registCustomizedActionBar returns false for every type.
		mContext = ctx;
		mButtonList = new ArrayList<LinearLayout>();
		mHandler = new Handler();

		View v = ((Activity) mContext).getLayoutInflater().inflate(R.layout.actionbar_layout, null);

		mActionBar = ((Activity) mContext).getActionBar();

		if (mActionBar != null && v != null) {
			mActionBar.setCustomView(v, new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

			LinearLayout home_layout = (LinearLayout) ((Activity) mContext).findViewById(R.id.action_bar_title_layout);
			LinearLayout button = (LinearLayout) ((Activity) mContext).getLayoutInflater().inflate(R.layout.actionbar_home_layout, null);

			// Content Description
			button.setContentDescription(QuramUtil.getContenDescriptionButton(mContext, QuramUtil.getString(mContext, R.string.Navigate_up), true));
			Drawable myIcon = mContext.getResources().getDrawable(R.drawable.action_bar_icon_back);
			myIcon.setAutoMirrored(true);

			ImageView imView = (ImageView) button.findViewById(R.id.actionbar_btn_home);
			if (imView != null)
				imView.setImageDrawable(myIcon);
			QuramUtil.setHovering(mContext, button);

			// The home button goes first into mButtonList and into the title layout, not the
			// custom layout. It is visible only when the launching intent carries fromStudio=true.
			button.setId(HOME);

			Intent myIntent = ((Activity) mContext).getIntent();
			if (myIntent.getBooleanExtra("fromStudio", false)) {
				button.setVisibility(View.VISIBLE);
			} else {
				button.setVisibility(View.GONE);
			}

			mButtonList.add(button);
			home_layout.addView(button, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

			if (mCustomLayout != null) {
				mCustomLayout.removeAllViews();
			}

			// Positions 0 to 13 map to: mirror, nothing, crop/rotate, show previous, undo, redo,
			// cancel, done, add image, shuffle, save, share, recent share, recent share. The order
			// of mButtonList and of the custom layout follows this sequence.
			mCustomLayout = (LinearLayout) v.findViewById(R.id.action_bar_custom_layout);
			Typeface font = Typeface.create("sans-serif-regular", Typeface.NORMAL);
			LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();

			int widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
			float scale = mContext.getResources().getDisplayMetrics().density;

			// i is the position in the custom layout, not the button id
			for (int i = 0; i <= 13; i++) {
				int id = 0;

				switch (i) {
				case 7:
					id = R.layout.actionbar_done_layout;

					// Each case reassigns the shared button variable, inflates its layout without
					// a parent, and sets the button's type as its id.
					button = (LinearLayout) inflater.inflate(id, null);

					TextView done = (TextView) button.findViewById(R.id.text);

					String doneText = QuramUtil.toUppercaseString(ctx.getResources().getString(R.string.apply));
					done.setText(doneText);
					done.setTypeface(font);

					mButtonList.add(button);
					button.setId(DONE);
					break;
				case 6:
					id = R.layout.actionbar_cancel_layout;

					button = (LinearLayout) inflater.inflate(id, null);

					TextView cancel = (TextView) button.findViewById(R.id.text);

					String cancelText = QuramUtil.toUppercaseString(ctx.getResources().getString(R.string.cancel));
					cancel.setText(cancelText);
					cancel.setTypeface(font);

					mButtonList.add(button);
					button.setId(CANCEL);
					break;
				case 11:
					id = R.layout.actionbar_share_via_layout;
					button = (LinearLayout) inflater.inflate(id, null);

					TextView share = (TextView) button.findViewById(R.id.text);
					String shareStr = QuramUtil.toUppercaseString(ctx.getResources().getString(R.string.share));
					share.setText(shareStr);

					mButtonList.add(button);
					button.setId(SHARE_VIA);
					break;
				// Both positions produce a separate RECENT_SHARE_VIA button. getButton returns the
				// later one, which is the one that is placed in the layout.
				case 12:
				case 13:
					id = R.layout.actionbar_recent_share_via_layout;
					button = (LinearLayout) inflater.inflate(id, null);

					mButtonList.add(button);
					button.setId(RECENT_SHARE_VIA);

					break;
				case 0:
					id = R.layout.actionbar_mirror_layout;
					button = (LinearLayout) inflater.inflate(id, null);

					mButtonList.add(button);
					button.setId(MIRROR);
					break;
				case 2:
					id = R.layout.actionbar_crop_rotate_layout;
					button = (LinearLayout) inflater.inflate(id, null);

					mButtonList.add(button);
					button.setId(CROP_ROTATE);
					break;
				case 3:
					id = R.layout.actionbar_show_previous_layout;
					button = (LinearLayout) inflater.inflate(id, null);

					mButtonList.add(button);
					button.setId(SHOW_PREVIOUS);
					break;
				case 4:
					id = R.layout.actionbar_undo_layout;
					button = (LinearLayout) inflater.inflate(id, null);

					TextView tvUndo = (TextView) button.findViewById(R.id.text);
					String strUndo = QuramUtil.getString(mContext, R.string.undo);
					tvUndo.setText(QuramUtil.toUppercaseString(strUndo));

					mButtonList.add(button);
					button.setId(UNDO);
					break;
				case 5:
					id = R.layout.actionbar_redo_layout;
					button = (LinearLayout) inflater.inflate(id, null);

					TextView tvRedo = (TextView) button.findViewById(R.id.text);
					String strRedo = QuramUtil.getString(mContext, R.string.redo);
					tvRedo.setText(QuramUtil.toUppercaseString(strRedo));

					mButtonList.add(button);
					button.setId(REDO);
					break;
				case 8:
					id = R.layout.actionbar_add_image_layout;
					button = (LinearLayout) inflater.inflate(id, null);

					TextView tvAddImage = (TextView) button.findViewById(R.id.text);
					String strAddImage = QuramUtil.toUppercaseString(ctx.getResources().getString(R.string.add));
					tvAddImage.setText(strAddImage);

					mButtonList.add(button);
					button.setId(ADD_IMAGE);
					break;
				case 9:
					id = R.layout.actionbar_shuffle_image_layout;
					button = (LinearLayout) inflater.inflate(id, null);

					TextView tvShuffle = (TextView) button.findViewById(R.id.text);
					String strShuffle = QuramUtil.toUppercaseString(ctx.getResources().getString(R.string.shuffle));
					tvShuffle.setText(strShuffle);

					mButtonList.add(button);
					button.setId(SHUFFLE);
					break;
				case 10:
					id = R.layout.actionbar_save_layout;
					button = (LinearLayout) inflater.inflate(id, null);

					TextView save = (TextView) button.findViewById(R.id.text);
					String saveStr = QuramUtil.toUppercaseString(ctx.getResources().getString(R.string.save));
					save.setText(saveStr);

					mButtonList.add(button);
					button.setId(SAVE);
					break;
				default:
					break;
				}
				// position 1 creates no button and position 12 is not placed in the layout
				if (i == 12 || i == 1) {
					continue;
				}
				// Buttons start INVISIBLE and take part in layout until a screen hides them
				// (initActionBarLayout) or registers them.
				button.setVisibility(View.INVISIBLE);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				// Hover is attached to show-previous only in portrait. setHoverActionBarBtns
				// redoes this choice after a rotation.
				if (i == 3 && !ViewStatus.isLandscape()) {
					QuramUtil.setHovering(mContext, button);
				}
				// The cancel lookup runs on every pass. It succeeds only from position 6 on, and
				// it sets the same spoken label on cancel's text each time.
				LinearLayout cancelBtn = QuramUtil.findButton(mButtonList, CANCEL);
				if (cancelBtn != null) {
					TextView iv = (TextView) cancelBtn.findViewById(R.id.text);
					iv.setContentDescription(mContext.getResources().getString(R.string.cancel));
				}
				button.setBackground(mContext.getResources().getDrawable(R.drawable.actionbar_ripple_background_lmr));
				mCustomLayout.addView(button, param);
			}
		}
	}

	/**
	 * Measures str in pixels with a fresh anti-aliased Paint at fontSize pixels in the named
	 * typeface. checkIfActionbarFit uses it for the "more" label, which has no view of its own to
	 * measure.
	 */
	private float getStringWidth(String str, int fontSize) {
		Paint mPaint = new Paint();

		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(1f);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setTextSize(fontSize);
		Typeface font = Typeface.create("sec-roboto-light", Typeface.NORMAL);
		mPaint.setTypeface(font);

		return mPaint.measureText(str, 0, str.length());
	}

	/**
	 * Returns 0 when undo, redo and save (or share) all fit beside the home button. It returns 1
	 * when only save or share plus a "more" entry fits, and 2 when even that does not. Example:
	 * screen 1080 and home 120 leave 960. With a margin of 2*8=16, undo 216 + redo 216 + save 266
	 * = 698, which fits, so the result is 0. With undo and redo at 416 each the sum is 1098, so
	 * the code tries save 266 + more 116 = 382; that fits, so the result is 1.
	 */
	public int checkIfActionbarFit() {
		int actionbar_back_width;
		int actionbar_item_margin;
		int screenWidth;
		int undoWidth;
		int redoWidth;
		int saveWidth;
		int shareWidth;
		int optionWidth;
		int totalWidth;
		int result;

		result = 0;
		actionbar_back_width = getWidth(HOME);
		// The item margin is doubled to count both sides of each button.
		actionbar_item_margin = mContext.getResources().getDimensionPixelOffset(R.dimen.actionbar_item_margin) * 2;
		screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		undoWidth = getWidth(UNDO) + actionbar_item_margin;
		redoWidth = getWidth(REDO) + actionbar_item_margin;
		saveWidth = getWidth(SAVE) + actionbar_item_margin;
		shareWidth = getWidth(SHARE_VIA) + actionbar_item_margin;
		optionWidth = (int) getStringWidth(mContext.getResources().getString(R.string.more), mContext.getResources().getDimensionPixelOffset(R.dimen.actionbar_undo_redo_save_textsize)) + actionbar_item_margin;
		// Only one of save and share counts, matching the single one that
		// updateActionBarVisibility shows.
		if (!mIsShareShow) {
			totalWidth = undoWidth + redoWidth + saveWidth;
		} else {
			totalWidth = undoWidth + redoWidth + shareWidth;
		}

		if (totalWidth > (screenWidth - actionbar_back_width)) {
			if (!mIsShareShow) {
				totalWidth = saveWidth + optionWidth;
			} else {
				totalWidth = shareWidth + optionWidth;
			}
			if (totalWidth <= (screenWidth - actionbar_back_width)) {
				result = 1;
			} else {
				result = 2;
			}
		}
		return result;
	}

	/**
	 * Acts only in the NORMAL_VIEW and INIT_NORMAL_VIEW modes. In every other mode all four menu
	 * items are hidden and the bar buttons are left untouched. The findViewById calls need undo,
	 * redo, save and share to be attached to mCustomLayout, as after the constructor or resume.
	 */
	public void updateActionBarVisibility() {
		if (ViewStatus.getCurrentMode() == ViewStatus.NORMAL_VIEW || ViewStatus.getCurrentMode() == ViewStatus.INIT_NORMAL_VIEW) {
			switch (checkIfActionbarFit()) {
			// Result 0: undo and redo stay in the bar with exactly one of save or share, and all
			// four menu items are hidden.
			case 0:
				if (mCustomLayout != null) {
					mCustomLayout.findViewById(UNDO).setVisibility(View.VISIBLE);
					mCustomLayout.findViewById(REDO).setVisibility(View.VISIBLE);
					if (mIsShareShow) {
						mCustomLayout.findViewById(SAVE).setVisibility(View.GONE);
						mCustomLayout.findViewById(SHARE_VIA).setVisibility(View.VISIBLE);
					} else {
						mCustomLayout.findViewById(SAVE).setVisibility(View.VISIBLE);
						mCustomLayout.findViewById(SHARE_VIA).setVisibility(View.GONE);
					}
				}
				if (mMenu != null) {
					mMenu.findItem(R.id.photoeditor_menu_undo).setVisible(false);
					mMenu.findItem(R.id.photoeditor_menu_redo).setVisible(false);
					mMenu.findItem(R.id.photoeditor_menu_share).setVisible(false);
					mMenu.findItem(R.id.photoeditor_menu_save).setVisible(false);
				}
				break;
			// Result 1: undo and redo move into the menu, and save or share stays in the bar.
			case 1:
				if (mCustomLayout != null) {
					mCustomLayout.findViewById(UNDO).setVisibility(View.GONE);
					mCustomLayout.findViewById(REDO).setVisibility(View.GONE);
					if (mIsShareShow) {
						mCustomLayout.findViewById(SAVE).setVisibility(View.GONE);
						mCustomLayout.findViewById(SHARE_VIA).setVisibility(View.VISIBLE);
					} else {
						mCustomLayout.findViewById(SAVE).setVisibility(View.VISIBLE);
						mCustomLayout.findViewById(SHARE_VIA).setVisibility(View.GONE);
					}
				}
				if (mMenu != null) {
					mMenu.findItem(R.id.photoeditor_menu_undo).setVisible(true);
					mMenu.findItem(R.id.photoeditor_menu_redo).setVisible(true);
					mMenu.findItem(R.id.photoeditor_menu_share).setVisible(false);
					mMenu.findItem(R.id.photoeditor_menu_save).setVisible(false);
				}
				break;
			// Result 2: everything moves into the menu, and mIsShareShow decides whether save or
			// share is the item shown.
			case 2:
				if (mCustomLayout != null) {
					mCustomLayout.findViewById(UNDO).setVisibility(View.GONE);
					mCustomLayout.findViewById(REDO).setVisibility(View.GONE);
					mCustomLayout.findViewById(SAVE).setVisibility(View.GONE);
					mCustomLayout.findViewById(SHARE_VIA).setVisibility(View.GONE);
				}
				if (mMenu != null) {
					mMenu.findItem(R.id.photoeditor_menu_undo).setVisible(true);
					mMenu.findItem(R.id.photoeditor_menu_redo).setVisible(true);
					if (mIsShareShow) {
						mMenu.findItem(R.id.photoeditor_menu_share).setVisible(true);
						mMenu.findItem(R.id.photoeditor_menu_save).setVisible(false);
					} else {
						mMenu.findItem(R.id.photoeditor_menu_share).setVisible(false);
						mMenu.findItem(R.id.photoeditor_menu_save).setVisible(true);
					}
				}
				break;
			}
		} else {
			if (mMenu != null) {
				mMenu.findItem(R.id.photoeditor_menu_undo).setVisible(false);
				mMenu.findItem(R.id.photoeditor_menu_redo).setVisible(false);
				mMenu.findItem(R.id.photoeditor_menu_save).setVisible(false);
				mMenu.findItem(R.id.photoeditor_menu_share).setVisible(false);
			}
		}
	}

	/**
	 * Re-parents every button in mButtonList order: index 0 into the title layout and all others
	 * into the emptied custom layout. Each button is first removed from its current parent,
	 * because Android refuses to add a view that already has a parent. Entries after index 0 are
	 * appended with the layout params they already carry. That includes the position-12
	 * recent-share button, which the constructor did not add.
	 */
	public void resume() {
		LinearLayout home_layout = (LinearLayout) ((Activity) mContext).findViewById(R.id.action_bar_title_layout);

		mCustomLayout.removeAllViews();

		for (int i = 0; i < mButtonList.size(); i++) {
			View button = (View) mButtonList.get(i);
			ViewGroup vGroup = (ViewGroup) button.getParent();
			if (vGroup != null)
				vGroup.removeView(button);

			if (i == 0) {
				home_layout.addView(button, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			} else {
				mCustomLayout.addView(button);
			}
		}
	}

	public void invalidate() {
		mCustomLayout.invalidate();
	}

	/**
	 * Posts to the UI thread, so the bar hides after this returns when called from a worker
	 * thread. Unlike the show variants, it does not check mContext.
	 */
	public void hide() {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mActionBar.hide();
			}
		});
	}

	public void showActionBar() {
		if (mContext != null) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mActionBar.show();
				}
			});
		}
	}

	/**
	 * Shows the bar 400 ms later: the Handler delay is queued from the UI thread. showPen does the
	 * same with 370 ms. A hide() issued inside that window is overridden when the delayed show
	 * runs.
	 */
	public void show() {
		if (mContext != null) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mActionBar.show();
						}
					}, 400L);
				}
			});
		}
	}

	public void showPen() {
		if (mContext != null) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mActionBar.show();
						}
					}, 370L);
				}
			});
		}
	}

	public boolean isShowing() {
		return mActionBar.isShowing();
	}

	/**
	 * Empties both layouts and drops the lists and the context. Methods that dereference
	 * mButtonList, mCustomLayout or mContext without a null check fail after this, so it must be
	 * the last call.
	 */
	public void destroy() {
		if (mCustomLayout != null) {
			mCustomLayout.removeAllViews();
		}

		mCustomLayout = null;

		// Each button is set GONE and stripped of its own children before QuramUtil.removeList
		// receives the list.
		for (LinearLayout button : mButtonList) {
			button.setVisibility(View.GONE);
			button.removeAllViewsInLayout();
		}
		QuramUtil.removeList(mButtonList);
		mButtonList = null;
		if (mButtonListDisabledByPressing != null) {
			for (LinearLayout button : mButtonListDisabledByPressing) {
				button.removeAllViewsInLayout();
			}
			QuramUtil.removeList(mButtonListDisabledByPressing);
		}
		mButtonListDisabledByPressing = null;
		if (mAbleButtonList != null)
			mAbleButtonList.clear();
		mAbleButtonList = null;

		mContext = null;
	}

	/**
	 * Fakes a tap on the first focused button by dispatching ACTION_DOWN and then ACTION_UP at
	 * (0,0). The button's own touch listener then runs as if touched. It returns true only when
	 * some button had focus.
	 */
	public boolean onEnter() {
		boolean ret = false;
		QuramUtil.LogD("onKeyUp mButtonList size " + mButtonList.size());
		for (int i = 0; i < mButtonList.size(); i++) {

			if (!mButtonList.get(i).isFocused()) {
				QuramUtil.LogD("onKeyUp mButtonList.get(" + i + ") not focused");
				continue;
			} else {
				ret = true;
				QuramUtil.LogD("onKeyUp mButtonList.get(" + i + ") focused");

				long upTime = SystemClock.uptimeMillis();
				long eventTime = SystemClock.uptimeMillis();
				MotionEvent e = MotionEvent.obtain(upTime, eventTime, MotionEvent.ACTION_DOWN, 0, 0, 0);
				mButtonList.get(i).dispatchTouchEvent(e);

				upTime = SystemClock.uptimeMillis();
				eventTime = SystemClock.uptimeMillis();
				e = MotionEvent.obtain(upTime, eventTime, MotionEvent.ACTION_UP, 0, 0, 0);
				mButtonList.get(i).dispatchTouchEvent(e);
				break;
			}
		}
		return ret;
	}

	/**
	 * Despite the loop, only the first non-null entry is examined, normally the home button at
	 * index 0. It records that entry's focus and sends it a lone ACTION_DOWN with no matching UP,
	 * so calling it also has a touch side effect. onkeyEnter and onKeyup behave identically.
	 */
	public boolean isFocused() {
		boolean ret = false;
		if (mButtonList != null) {
			for (int i = 0; i < mButtonList.size(); i++) {
				if (mButtonList.get(i) != null) {
					long upTime = SystemClock.uptimeMillis();
					long eventTime = SystemClock.uptimeMillis();
					MotionEvent e = MotionEvent.obtain(upTime, eventTime, MotionEvent.ACTION_DOWN, 0, 0, 0);
					ret = mButtonList.get(i).isFocused();
					mButtonList.get(i).dispatchTouchEvent(e);
					break;
				} else {

					QuramUtil.LogD("onKeyUp mButtonList.get(i) null");
				}

			}
		}
		return ret;
	}

	public boolean onkeyEnter() {
		boolean ret = false;
		if (mButtonList != null) {
			for (int i = 0; i < mButtonList.size(); i++) {
				if (mButtonList.get(i) != null) {
					long upTime = SystemClock.uptimeMillis();
					long eventTime = SystemClock.uptimeMillis();
					MotionEvent e = MotionEvent.obtain(upTime, eventTime, MotionEvent.ACTION_DOWN, 0, 0, 0);
					ret = mButtonList.get(i).isFocused();
					mButtonList.get(i).dispatchTouchEvent(e);
					break;
				} else {

					QuramUtil.LogD("onKeyUp mButtonList.get(i) null");
				}

			}
		}
		return ret;
	}

	/**
	 * return custom layout
	 * 
	 * @return custom layout in action bar
	 */
	public LinearLayout getActionbarLayout() {
		return mCustomLayout;
	}

	/**
	 * Hover on show-previous is attached in portrait and removed in landscape.
	 */
	private void setHoverActionBarBtns() {
		LinearLayout showPreviousBtn = QuramUtil.findButton(mButtonList, SHOW_PREVIOUS);
		if (showPreviousBtn != null) {
			if (!ViewStatus.isLandscape()) {
				QuramUtil.setHovering(mContext, showPreviousBtn);
			} else {
				QuramUtil.removeHovering(mContext, showPreviousBtn);
			}
		}
	}

	/**
	 * Order matters here. resume reattaches the views before relabeling, landscape text hiding,
	 * clearing pressed states, hover and touch-ignore state. updateActionBarVisibility then
	 * measures the reattached buttons. invalidateOptionsMenu comes last so the menu items set
	 * above are applied.
	 */
	public void onConfigurationChanged() {
		resume();
		changeLanguage();
		setActionBarBtnVisibility();
		resetActionBarBtns();
		setHoverActionBarBtns();
		resetAnotherButtonTouchEvent();
		updateActionBarVisibility();
		((Activity) mContext).invalidateOptionsMenu();
	}

	/**
	 * Scans the whole list without breaking, so the last button with that id wins; for
	 * RECENT_SHARE_VIA that is the position-13 one. It returns null when no button has the id.
	 */
	public View getButton(int type) {
		View ret = null;
		for (int i = 0; i < mButtonList.size(); i++) {
			if (mButtonList.get(i).getId() == type) {
				ret = mButtonList.get(i);
			}
		}
		return ret;
	}

	/**
	 * Returns the left and bottom of the button's visible rectangle in window coordinates, which
	 * is the point under its lower-left corner.
	 */
	public Point getButtonPosition(int type) {
		Point p = new Point();
		LinearLayout button = QuramUtil.findButton(mButtonList, type);
		Rect r = new Rect();
		button.getGlobalVisibleRect(r);
		p.x = r.left;
		p.y = r.bottom;
		return p;
	}

	/**
	 * regist customized aciton bar
	 * 
	 * @param type
	 *            id and this id has unique index
	 * @param isEnabled
	 *            whether the button is enabled
	 * @param isLongPressed
	 *            It returns boolean value, if there are events about long press
	 * @param touch
	 *            interface to be called by OnTouch function
	 */
	public boolean registCustomizedActionBar(int type, boolean isEnabled, boolean isLongPressed, ActionbarButtonsListener.TouchInterface touch) {
		// Returns false only when the layout was never built or no button has this id. Otherwise
		// it returns true, even for types it leaves untouched (HOME, NEXT, OPTION, unknown). Each
		// call installs a new listener that replaces the previous one. It sets visibility by type
		// and current mode, then applies isEnabled through the matching able/unable method. MIRROR
		// and CROP_ROTATE ignore isEnabled.
		if (mCustomLayout == null)
			return false;

		LinearLayout button = (LinearLayout) getButton(type);
		if (button == null)
			return false;

		switch (type) {

		case DONE:
			button.setVisibility(View.VISIBLE);
			ActionbarButtonsListener done = new ActionbarButtonsListener(this, touch);
			button.setOnTouchListener(done);
			if (isEnabled)
				ableDone();
			else
				unableDone();
			break;
		case CANCEL:

			// Cancel is hidden in the listed modes, where leaving the screen goes through other
			// controls, and shown elsewhere. The listener is attached in both cases.
			if (ViewStatus.getCurrentMode() == ViewStatus.NORMAL_VIEW || ViewStatus.getCurrentMode() == ViewStatus.NOIMAGE_VIEW || ViewStatus.getCurrentMode() == ViewStatus.INIT_COLLAGE_VIEW || ViewStatus.getCurrentMode() == 504430592) {
				button.setVisibility(View.GONE);
			} else {
				button.setVisibility(View.VISIBLE);
			}
			ActionbarButtonsListener cancel = new ActionbarButtonsListener(mContext, isLongPressed, this, touch);
			button.setOnTouchListener(cancel);
			if (isEnabled)
				ableCancel();
			else
				unableCancel();
			break;
		case SAVE:
			button.setVisibility(View.VISIBLE);
			ActionbarButtonsListener save = new ActionbarButtonsListener(mContext, isLongPressed, this, touch);
			button.setOnTouchListener(save);
			if (isEnabled)
				ableSave();
			else
				unableSave();
			break;
		case HOME:
		case NEXT:
			break;
		case RECENT_SHARE_VIA:
			button.setVisibility(View.VISIBLE);
			// This listener ignores the caller's touch interface. It reads mRecentShareVia at tap
			// time, so a callback set later through setRecentShareVia still takes effect, and a
			// tap does nothing while none is set.
			ActionbarButtonsListener shareVia = new ActionbarButtonsListener(this, new ActionbarButtonsListener.TouchInterface() {
				@Override
				public void TouchFunction(View v, MotionEvent event) {
				}

				@Override
				public void TouchFunction(View v) {
					if (mRecentShareVia != null) {
						RecentShareViaCallback callback = mRecentShareVia.getFunction();
						if (callback != null) {
							callback.doRecentShareVia(mContext);
						}
					}
				}

				@Override
				public void OnLongFunction(View v) {
				}
			});
			button.setOnTouchListener(shareVia);
			if (isEnabled) {
				ActionBarSetEnabled(button, null, (TextView) button.findViewById(R.id.text), true);
			} else {
				ActionBarSetEnabled(button, null, (TextView) button.findViewById(R.id.text), false);
			}
			break;
		case UNDO:
			button.setVisibility(View.VISIBLE);
			ActionbarButtonsListener undo = new ActionbarButtonsListener(mContext, isLongPressed, this, touch);
			button.setOnTouchListener(undo);
			if (isEnabled)
				ableUndo();
			else
				unableUndo();
			break;
		case REDO:
			button.setVisibility(View.VISIBLE);
			ActionbarButtonsListener redo = new ActionbarButtonsListener(mContext, isLongPressed, this, touch);
			button.setOnTouchListener(redo);
			if (isEnabled)
				ableRedo();
			else
				unableRedo();
			break;
		case CROP_ROTATE:
			button.setVisibility(View.VISIBLE);
			ActionbarButtonsListener crop_rotate = new ActionbarButtonsListener(this, touch);
			button.setOnTouchListener(crop_rotate);
			break;
		case SHOW_PREVIOUS:
			button.setVisibility(View.VISIBLE);
			ActionbarButtonsListener groupedit = new ActionbarButtonsListener(this, touch);
			button.setOnTouchListener(groupedit);
			if (isEnabled)
				showPreviousOn();
			else
				showPreviousGone();

			break;
		case MIRROR:
			button.setVisibility(View.VISIBLE);
			ActionbarButtonsListener mirror = new ActionbarButtonsListener(this, touch);
			button.setOnTouchListener(mirror);
			break;
		case OPTION:
			break;
		case SHARE_VIA:
			QuramUtil.LogI("regist button share via");
			button.setVisibility(View.VISIBLE);
			ActionbarButtonsListener res = new ActionbarButtonsListener(mContext, isLongPressed, this, touch);
			button.setOnTouchListener(res);
			if (isEnabled) {
				ActionBarSetEnabled(button, null, (TextView) button.findViewById(R.id.text), true);
			} else {
				ActionBarSetEnabled(button, null, (TextView) button.findViewById(R.id.text), false);
			}

			break;
		case ADD_IMAGE:
			// In the image-less and collage-start modes add-image is shown and enabled. In the
			// listed editing modes it is hidden and disabled. Any other mode keeps the visibility
			// it already had.
			if (ViewStatus.getCurrentMode() == ViewStatus.NOIMAGE_VIEW || ViewStatus.getCurrentMode() == ViewStatus.INIT_COLLAGE_VIEW || ViewStatus.getCurrentMode() == 504430592) {
				button.setVisibility(View.VISIBLE);
				ActionBarSetEnabled(button, null, (TextView) button.findViewById(R.id.text), true);
			} else {

				if (ViewStatus.getCurrentMode() == ViewStatus.NORMAL_VIEW || ViewStatus.getCurrentMode() == ViewStatus.EFFECT_VIEW || ViewStatus.getCurrentMode() == ViewStatus.COLOR_VIEW || ViewStatus.getCurrentMode() == ViewStatus.ADJUSTMENT_VIEW || ViewStatus.getCurrentMode() == ViewStatus.PORTRAIT_VIEW) {
					button.setVisibility(View.GONE);
					ActionBarSetEnabled(button, null, (TextView) button.findViewById(R.id.text), false);
				}

			}
			ActionbarButtonsListener add;
			add = new ActionbarButtonsListener(mContext, isLongPressed, this, touch);

			button.setOnTouchListener(add);
			break;

		case SHUFFLE:
			// Shuffle uses the same mode split as add image: shown in the image-less and
			// collage-start modes and hidden in the listed editing modes. Its enabled state is
			// left alone.
			if (ViewStatus.getCurrentMode() != ViewStatus.NOIMAGE_VIEW && ViewStatus.getCurrentMode() != ViewStatus.INIT_COLLAGE_VIEW && ViewStatus.getCurrentMode() != 504430592) {

				if (ViewStatus.getCurrentMode() == ViewStatus.NORMAL_VIEW || ViewStatus.getCurrentMode() == ViewStatus.EFFECT_VIEW || ViewStatus.getCurrentMode() == ViewStatus.COLOR_VIEW || ViewStatus.getCurrentMode() == ViewStatus.ADJUSTMENT_VIEW || ViewStatus.getCurrentMode() == ViewStatus.PORTRAIT_VIEW) {
					button.setVisibility(View.GONE);
				}

			} else {
				button.setVisibility(View.VISIBLE);
			}

			ActionbarButtonsListener shuffle;
			shuffle = new ActionbarButtonsListener(mContext, isLongPressed, this, touch);

			button.setOnTouchListener(shuffle);
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * initiation action bar
	 * 
	 * @param isEnabled
	 *            the state of first button
	 * @param iconId
	 *            Image resource id to be icon for first button
	 * @param titleTextId
	 *            string resource id to be text for first button
	 * @param touch
	 *            interface to be called by OnTouch function
	 */
	public void initActionBarLayout(boolean isEnabled, int iconId, int titleTextId, ActionbarButtonsListener.TouchInterface touch) {
		// Resets the bar for a new screen. It configures and wires the home button, then hides
		// every other button and clears mAbleButtonList, so each screen must register the buttons
		// it wants afterwards. The other buttons are set enabled at view level but are not
		// recorded in the list. The icon and title are applied only for resource ids above 0, so
		// NO_ICON and NO_TEXT skip them.
		if (mButtonList != null) {
			LinearLayout button = mButtonList.get(0);

			button.setId(HOME);
			if (isEnabled) {
				ableHome();
				button.setVisibility(View.VISIBLE);
			} else {
				unableHome();
				button.setVisibility(View.GONE);
			}

			ActionbarButtonsListener home = new ActionbarButtonsListener(this, touch);
			button.setOnTouchListener(home);

			if (iconId > 0)
				setActionBarIcon(button.getId(), iconId);

			if (titleTextId > 0) {
				setActionBarTitle(button, titleTextId);
			}

			// Runs down to index 1, leaving home at index 0 as configured above.
			for (int i = mButtonList.size() - 1; i > 0; i--) {
				mButtonList.get(i).setVisibility(View.GONE);
				mButtonList.get(i).setEnabled(true);
			}
		}
		if (mAbleButtonList != null)
			mAbleButtonList.clear();
	}

	/**
	 * changing language when it changes its config
	 */
	public void changeLanguageOnConfigChange() {
		// Public entry for relabeling all buttons in the current locale without the rest of
		// onConfigurationChanged.
		changeLanguage();

	}

	/**
	 * Re-reads each button's label from its string resource in the current locale. Home gets only
	 * its spoken description. A button whose text view is missing, or whose id selects no string,
	 * keeps its current text.
	 */
	private void changeLanguage() {
		for (int i = 0; i < mButtonList.size(); i++) {
			View button = (View) mButtonList.get(i);

			int id = 0;

			if (button.getId() == HOME) {
				LinearLayout home = QuramUtil.findButton(mButtonList, HOME);
				home.setContentDescription(QuramUtil.getContenDescriptionButton(mContext, QuramUtil.getString(mContext, R.string.Navigate_up), true));
				continue;
			}

			TextView viewText = (TextView) button.findViewById(R.id.text);
			switch (button.getId()) {

			case HOME:
				id = R.string.home;
				break;
			case UNDO:
				id = R.string.undo;
				break;
			case REDO:
				id = R.string.redo;
				break;
			case DONE:
				id = R.string.apply;
				break;
			case CANCEL:
				id = R.string.cancel;
				break;
			case SAVE:
				id = R.string.save;
				break;
			// Mirror has two possible labels. It keeps whichever one the text currently equals in
			// the current locale. If the text matches neither, id stays 0 and the text is left as
			// is.
			case MIRROR:
				if (viewText != null) {
					String textValue = viewText.getText().toString();
					int ret = textValue.compareTo(QuramUtil.getString(mContext, R.string.mirror_vertical));
					if (ret == 0) {
						id = R.string.mirror_vertical;
					} else {
						ret = textValue.compareTo(QuramUtil.getString(mContext, R.string.mirror_horizontal));
						if (ret == 0) {
							id = R.string.mirror_horizontal;
						}
					}
				}
				break;
			case BRUSH:
				id = R.string.brush;
				break;
			case SHARE_VIA:
				id = R.string.share;
				break;
			case ADD_IMAGE:
				id = R.string.add;
				break;
			case SHUFFLE:
				id = R.string.shuffle;
				break;
			default:
				break;

			}
			int widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
			if (viewText != null) {

				if (id != 0 && id != -1) {
					String viewString = QuramUtil.getString(mContext, id);
					// The label is upper-cased only when QuramUtil says the string needs it;
					// otherwise the resource id is set directly.
					if (QuramUtil.doNeedUppercaseString(mContext, viewString)) {
						viewString = QuramUtil.toUppercaseString(viewString);
						viewText.setText(viewString);
					} else
						viewText.setText(id);
				}
			}

		}
	}

	/**
	 * setting icon of action bar
	 */
	public boolean setActionBarIcon(int type, int resid) {
		// Sets the image of the button's R.id.icon child. A resid of 0 leaves the current image,
		// and the result is always true.
		ImageView iv = (ImageView) QuramUtil.findButton(mButtonList, type).findViewById(R.id.icon);
		if (iv != null) {
			if (resid != 0) {
				iv.setImageResource(resid);
			}
		}
		return true;
	}

	public boolean setActionBarIcon(int type, Drawable icon) {
		ImageView iv = (ImageView) QuramUtil.findButton(mButtonList, type).findViewById(R.id.icon);
		if (iv != null) {
			if (icon != null) {
				iv.setImageDrawable(icon);
			}
		}
		return true;
	}

	/**
	 * Stores the resource id as the text view's tag, then shows the string, or clears it for
	 * NO_TEXT.
	 */
	private boolean setActionBarTitle(View parent, int titleTextId) {

		TextView tv = (TextView) parent.findViewById(R.id.text);
		if (tv != null) {
			tv.setTag(titleTextId);
			if (titleTextId == NO_TEXT) {
				tv.setText("");
			} else {
				String title = QuramUtil.getString(mContext, titleTextId);
				tv.setText(title);
				QuramUtil.LogI("setActionBarTitle text:" + title);
			}
		}
		return true;
	}

	/**
	 * Besides recording the id through ActionBarSetEnabled, it enables the layout directly. That
	 * takes effect at once, while the posted UI update runs later when called off the UI thread.
	 * unableDone mirrors this.
	 */
	public void ableDone() {
		doneState = true;

		LinearLayout done = QuramUtil.findButton(mButtonList, DONE);
		if (done != null) {
			ActionBarSetEnabled(done, null, (TextView) done.findViewById(R.id.text), true);
			done.setEnabled(true);
		}
	}

	/**
	 * Enables or disables add-image per flag, and marks doneState true for either flag value.
	 */
	public void ableAdd(boolean flag) {
		doneState = true;

		LinearLayout add = QuramUtil.findButton(mButtonList, ADD_IMAGE);
		if (add != null) {
			ActionBarSetEnabled(add, null, (TextView) add.findViewById(R.id.text), flag);
		}
	}

	public void unableDone() {
		doneState = false;

		LinearLayout done = QuramUtil.findButton(mButtonList, DONE);
		if (done != null) {
			ActionBarSetEnabled(done, null, (TextView) done.findViewById(R.id.text), false);
			done.setEnabled(false);
		}
	}

	/**
	 * Re-enables the view and restores the button text color state list. disableBtnWithTextColor
	 * forces white text instead. Both bypass mAbleButtonList.
	 */
	public void enableBtnWithTextColor(int id) {
		final View v = QuramUtil.findButton(mButtonList, id);
		final TextView text = (TextView) v.findViewById(R.id.text);
		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (v != null)
					v.setEnabled(true);
				if (text != null)
					text.setTextColor(mContext.getResources().getColorStateList(R.color.middle_button_text_color));

			}
		});

	}

	public void disableBtnWithTextColor(int id) {
		final View v = QuramUtil.findButton(mButtonList, id);
		final TextView text = (TextView) v.findViewById(R.id.text);
		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (text != null)
					text.setTextColor(Color.WHITE);

				if (v != null)
					v.setEnabled(false);

			}
		});

	}

	public boolean isEnabledDone() {
		return doneState;
	}

	public boolean isEnabledSave() {
		return mSaveState;
	}

	public boolean isEnabledCancel() {
		return mCancelState;
	}

	public void setSave(boolean state) {
		mSaveState = state;
	}

	public void setBackKeyState(boolean flag) {
		mBackState = flag;
	}

	public boolean isValidBackKey() {
		return mBackState;
	}

	public void ableBrush() {
		LinearLayout overflow = QuramUtil.findButton(mButtonList, BRUSH);
		if (overflow != null) {
			ActionBarSetEnabled(overflow, (ImageView) overflow.findViewById(R.id.icon), (TextView) overflow.findViewById(R.id.text), true);
		}
	}

	public void unableBrush() {
		LinearLayout overflow = QuramUtil.findButton(mButtonList, BRUSH);
		if (overflow != null) {
			ActionBarSetEnabled(overflow, (ImageView) overflow.findViewById(R.id.icon), (TextView) overflow.findViewById(R.id.text), false);
		}
	}

	/**
	 * Hiding SHARE_VIA clears mIsShareShow so the width check counts save again. OPTION never
	 * hides a view. In every case the options menu is invalidated, so menu visibility is
	 * recomputed.
	 */
	public void buttonGone(int type) {
		if (type == SHARE_VIA) {
			mIsShareShow = false;
		}

		if (type != OPTION) {
			View v = QuramUtil.findButton(mButtonList, type);
			if (v != null)
				v.setVisibility(View.GONE);
		}
		Activity activity = (Activity) mContext;
		if (activity != null) {
			activity.invalidateOptionsMenu();
		}
	}

	/**
	 * Shows and enables the view without adding it to mAbleButtonList. Showing SHARE_VIA sets
	 * mIsShareShow so width and menu logic treat share as the active action.
	 */
	public void buttonVisible(int type) {
		if (type == SHARE_VIA) {
			mIsShareShow = true;
		}

		View v = QuramUtil.findButton(mButtonList, type);
		if (v != null) {
			v.setVisibility(View.VISIBLE);
			v.setEnabled(true);
			QuramUtil.LogI("button visible id:" + v.getId());
		}

		Activity activity = (Activity) mContext;
		if (activity != null) {
			activity.invalidateOptionsMenu();
		}

	}

	public void cropRotateGone() {
		LinearLayout rotate = QuramUtil.findButton(mButtonList, CROP_ROTATE);
		if (rotate != null)
			rotate.setVisibility(View.GONE);
	}

	public void cropRotateOn() {
		LinearLayout rotate = QuramUtil.findButton(mButtonList, CROP_ROTATE);
		if (rotate != null) {
			rotate.setVisibility(View.VISIBLE);
			rotate.setEnabled(true);
		}
	}

	public void brushGone() {
		LinearLayout overflow = QuramUtil.findButton(mButtonList, BRUSH);
		if (overflow != null)
			overflow.setVisibility(View.GONE);
	}

	public void brushOn() {
		LinearLayout overflow = QuramUtil.findButton(mButtonList, BRUSH);
		if (overflow != null) {
			overflow.setVisibility(View.VISIBLE);
			overflow.setEnabled(true);
		}
	}

	public void showPreviousGone() {
		LinearLayout showPrevious = QuramUtil.findButton(mButtonList, SHOW_PREVIOUS);
		if (showPrevious != null)
			showPrevious.setVisibility(View.GONE);
	}

	public void showPreviousOn() {
		LinearLayout showPrevious = QuramUtil.findButton(mButtonList, SHOW_PREVIOUS);
		if (showPrevious != null) {
			showPrevious.setVisibility(View.VISIBLE);
			showPrevious.setEnabled(true);
		}
	}

	public void ableOption() {
		LinearLayout overflow = QuramUtil.findButton(mButtonList, OPTION);
		if (overflow != null) {
			ActionBarSetEnabled(overflow, (ImageView) overflow.findViewById(R.id.icon), (TextView) overflow.findViewById(R.id.text), true);
		}
	}

	public void unableOption() {
		LinearLayout overflow = QuramUtil.findButton(mButtonList, OPTION);
		if (overflow != null) {
			ActionBarSetEnabled(overflow, (ImageView) overflow.findViewById(R.id.icon), (TextView) overflow.findViewById(R.id.text), false);
		}
	}

	/**
	 * Invalidates the options menu before enabling, so the menu's undo item can track the button
	 * state. unableUndo, ableRedo and unableRedo do the same.
	 */
	public void ableUndo() {
		((Activity) mContext).invalidateOptionsMenu();
		LinearLayout undo = QuramUtil.findButton(mButtonList, UNDO);
		if (undo != null) {
			ActionBarSetEnabled(undo, null, (TextView) undo.findViewById(R.id.text), true);
		}
	}

	/**
	 * The ExceptAbleList variants change only the view state, by posting to the views. They leave
	 * mAbleButtonList untouched, so setAllNormal and enableButtons still see the recorded state.
	 */
	public void ableUndoExceptAbleList() {
		LinearLayout undo = QuramUtil.findButton(mButtonList, UNDO);
		if (undo != null) {
			ActionBarSetEnabledExceptAbleList(undo, null, (TextView) undo.findViewById(R.id.icon), true);
		}
	}

	public void unableUndo() {
		((Activity) mContext).invalidateOptionsMenu();
		LinearLayout undo = QuramUtil.findButton(mButtonList, UNDO);

		if (undo != null) {
			ActionBarSetEnabled(undo, null, (TextView) undo.findViewById(R.id.text), false);
		}
	}

	public void unableUndoExceptAbleList() {
		LinearLayout undo = QuramUtil.findButton(mButtonList, UNDO);
		if (undo != null) {
			ActionBarSetEnabledExceptAbleList(undo, (ImageView) undo.findViewById(R.id.icon), null, false);
		}
	}

	public void ableRedo() {
		((Activity) mContext).invalidateOptionsMenu();

		LinearLayout redo = QuramUtil.findButton(mButtonList, REDO);
		if (redo != null) {
			ActionBarSetEnabled(redo, null, (TextView) redo.findViewById(R.id.text), true);
		}
	}

	public void unableRedo() {
		((Activity) mContext).invalidateOptionsMenu();

		LinearLayout redo = QuramUtil.findButton(mButtonList, REDO);
		if (redo != null) {
			ActionBarSetEnabled(redo, null, (TextView) redo.findViewById(R.id.text), false);
		}
	}

	public void ableRedoExceptAbleList() {
		LinearLayout redo = QuramUtil.findButton(mButtonList, REDO);
		if (redo != null) {
			ActionBarSetEnabledExceptAbleList(redo, null, (TextView) redo.findViewById(R.id.icon), true);
		}
	}

	public void unableRedoExceptAbleList() {
		LinearLayout redo = QuramUtil.findButton(mButtonList, REDO);

		if (redo != null) {
			ActionBarSetEnabledExceptAbleList(redo, null, (TextView) redo.findViewById(R.id.icon), false);
		}
	}

	public void ableHome() {
		LinearLayout home = QuramUtil.findButton(mButtonList, HOME);
		if (home != null) {
			ActionBarSetEnabled(home, (ImageView) home.findViewById(R.id.actionbar_btn_home), null, true);
		}
	}

	public void unableHome() {
		LinearLayout home = QuramUtil.findButton(mButtonList, HOME);
		if (home != null) {
			ActionBarSetEnabled(home, (ImageView) home.findViewById(R.id.actionbar_btn_home), null, false);
		}
	}

	public void ableShuffle() {
		LinearLayout save = QuramUtil.findButton(mButtonList, SHUFFLE);
		if (save != null) {
			ActionBarSetEnabled(save, null, (TextView) save.findViewById(R.id.text), true);
		}
	}

	public void unAbleShuffle() {
		LinearLayout save = QuramUtil.findButton(mButtonList, SHUFFLE);
		if (save != null) {
			ActionBarSetEnabled(save, null, (TextView) save.findViewById(R.id.text), false);
		}
	}

	public void ableSave() {
		mSaveState = true;

		LinearLayout save = QuramUtil.findButton(mButtonList, SAVE);
		if (save != null) {
			ActionBarSetEnabled(save, null, (TextView) save.findViewById(R.id.text), true);
		}
	}

	public void unableSave() {
		mSaveState = false;

		LinearLayout save = QuramUtil.findButton(mButtonList, SAVE);
		if (save != null) {
			ActionBarSetEnabled(save, null, (TextView) save.findViewById(R.id.text), false);
		}
	}

	public void ableSharevia(boolean flag) {
		LinearLayout sharevia = QuramUtil.findButton(mButtonList, SHARE_VIA);
		if (sharevia != null) {
			ActionBarSetEnabled(sharevia, null, (TextView) sharevia.findViewById(R.id.text), flag);
		}
	}

	public void ableSaveExceptAbleList() {
		LinearLayout save = QuramUtil.findButton(mButtonList, SAVE);
		if (save != null) {
			ActionBarSetEnabledExceptAbleList(save, null, (TextView) save.findViewById(R.id.icon), true);
		}
	}

	public void unableSaveExceptAbleList() {
		LinearLayout save = QuramUtil.findButton(mButtonList, SAVE);
		if (save != null) {
			ActionBarSetEnabledExceptAbleList(save, null, (TextView) save.findViewById(R.id.icon), false);
		}
	}

	/**
	 * Disables only the icon child of the save button. The layout and mAbleButtonList are
	 * unchanged.
	 */
	public void disableSave() {
		LinearLayout save = QuramUtil.findButton(mButtonList, SAVE);
		if (save != null) {
			View v = save.findViewById(R.id.icon);
			v.setEnabled(false);
		}
	}

	/** Shows the hover popup of the action bar button of this type. */
	public void setButtonHovering(int type) {
		View button = getButton(type);
		if (button != null) {
			QuramUtil.setHovering(mContext, button);
		}
	}

	/**
	 * Counterpart of setButtonHovering; it does nothing if no button has this type.
	 */
	public void removeButtonHovering(int type) {
		View button = getButton(type);
		if (button != null) {
			QuramUtil.removeHovering(mContext, button);
		}
	}

	/** Sets the pressed look of the cancel button (cleared when a screen closes). */
	public void changeCancelPressState(boolean pressed) {
		LinearLayout cancel = QuramUtil.findButton(mButtonList, CANCEL);
		if (cancel != null) {
			cancel.setPressed(pressed);
		}
	}

	/**
	 * Records mCancelState and the enabled id in addition to updating the view. unableCancel
	 * reverses all three.
	 */
	public void ableCancel() {
		mCancelState = true;

		LinearLayout cancel = QuramUtil.findButton(mButtonList, CANCEL);
		if (cancel != null) {
			ActionBarSetEnabled(cancel, null, (TextView) cancel.findViewById(R.id.text), true);
		}
	}

	public void unableCancel() {
		mCancelState = false;

		LinearLayout cancel = QuramUtil.findButton(mButtonList, CANCEL);
		if (cancel != null) {
			ActionBarSetEnabled(cancel, null, (TextView) cancel.findViewById(R.id.text), false);
		}
	}

	public void ableCancelExceptAbleList() {
		LinearLayout cancel = QuramUtil.findButton(mButtonList, CANCEL);
		if (cancel != null) {
			ActionBarSetEnabledExceptAbleList(cancel, null, (TextView) cancel.findViewById(R.id.text), true);
		}
	}

	public void unableCancelExceptAbleList() {
		LinearLayout cancel = QuramUtil.findButton(mButtonList, CANCEL);
		if (cancel != null) {
			ActionBarSetEnabledExceptAbleList(cancel, null, (TextView) cancel.findViewById(R.id.text), false);
		}

	}

	public void changeLayoutSize(int width) {
		mViewWidth = width;
	}

	/**
	 * Switches to a two-button cancel/done layout. It hides the title area, shows both labels, and
	 * gives each button the larger screen dimension as width with weight 0.5. For example,
	 * 1080x2220 gives both a width of 2220, so the two halves split the bar evenly. Both buttons
	 * must already sit in mCustomLayout, because their params are cast to
	 * LinearLayout.LayoutParams.
	 */
	public void changeDoneCancelLayout() {
		ViewGroup vGroup = (ViewGroup) ((Activity) mContext).findViewById(R.id.action_bar_title_layout);
		vGroup.setVisibility(View.GONE);

		LinearLayout cancel = QuramUtil.findButton(mButtonList, CANCEL);
		LinearLayout done = QuramUtil.findButton(mButtonList, DONE);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cancel.getLayoutParams();

		// Clears any pressed look and any touch-ignore list left from the previous screen before
		// the layout change.
		resetActionBarBtns();
		resetAnotherButtonTouchEvent();

		TextView doneText = (TextView) done.findViewById(R.id.text);
		TextView cancelText = (TextView) cancel.findViewById(R.id.text);

		cancelText.setVisibility(View.VISIBLE);
		doneText.setVisibility(View.VISIBLE);
		Typeface font = Typeface.create("sans-serif-regular", Typeface.NORMAL);
		cancelText.setTypeface(font);
		doneText.setTypeface(font);

		int width = mContext.getResources().getDisplayMetrics().widthPixels;
		int height = mContext.getResources().getDisplayMetrics().heightPixels;
		if (width < height)
			width = height;
		lp.width = width;
		lp.weight = 0.5f;
		lp.gravity = Gravity.CENTER;

		cancel.setLayoutParams(lp);

		lp = (LinearLayout.LayoutParams) done.getLayoutParams();
		lp.width = width;
		lp.weight = 0.5f;
		lp.gravity = Gravity.CENTER;
		done.setLayoutParams(lp);
		done.requestLayout();

	}

	/**
	 * Reverses changeDoneCancelLayout. The title area comes back, the two labels are hidden, and
	 * both buttons share one new WRAP_CONTENT params object.
	 */
	public void changeOtherButtonLayout() {
		if (mContext != null) {
			ViewGroup vGroup = (ViewGroup) ((Activity) mContext).findViewById(R.id.action_bar_title_layout);
			vGroup.setVisibility(View.VISIBLE);

			LinearLayout cancel = QuramUtil.findButton(mButtonList, CANCEL);
			LinearLayout done = QuramUtil.findButton(mButtonList, DONE);

			resetAnotherButtonTouchEvent();

			done.findViewById(R.id.text).setVisibility(View.GONE);
			cancel.findViewById(R.id.text).setVisibility(View.GONE);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			cancel.setLayoutParams(lp);
			done.setLayoutParams(lp);
		}

	}

	/**
	 * Disables the views of undo, redo, cancel, save and share that are recorded as enabled,
	 * without editing the list. setAllNormal can then re-enable exactly those. It returns early
	 * while the list was never created, and needs all five buttons to exist.
	 */
	public void setAllDim() {
		if (mAbleButtonList == null) {
			return;
		}
		LinearLayout undo = QuramUtil.findButton(mButtonList, UNDO);
		LinearLayout redo = QuramUtil.findButton(mButtonList, REDO);
		LinearLayout cancel = QuramUtil.findButton(mButtonList, CANCEL);
		LinearLayout save = QuramUtil.findButton(mButtonList, SAVE);
		LinearLayout sharevia = QuramUtil.findButton(mButtonList, SHARE_VIA);

		for (int i = 0; i < mAbleButtonList.size(); i++) {
			Integer idx = mAbleButtonList.get(i);
			if (idx == undo.getId()) {
				ActionBarSetEnabledExceptAbleList(undo, null, (TextView) undo.findViewById(R.id.text), false);
			} else if (idx == redo.getId()) {
				ActionBarSetEnabledExceptAbleList(redo, null, (TextView) redo.findViewById(R.id.text), false);
			} else if (idx == cancel.getId()) {
				ActionBarSetEnabledExceptAbleList(cancel, null, (TextView) cancel.findViewById(R.id.text), false);
			} else if (idx == save.getId()) {
				ActionBarSetEnabledExceptAbleList(save, null, (TextView) save.findViewById(R.id.text), false);
			} else if (idx == sharevia.getId()) {
				ActionBarSetEnabledExceptAbleList(sharevia, null, (TextView) sharevia.findViewById(R.id.text), false);
			}
		}
	}

	public void setAllNormal() {
		if (mAbleButtonList == null) {
			return;
		}
		LinearLayout undo = QuramUtil.findButton(mButtonList, UNDO);
		LinearLayout redo = QuramUtil.findButton(mButtonList, REDO);
		LinearLayout cancel = QuramUtil.findButton(mButtonList, CANCEL);
		LinearLayout save = QuramUtil.findButton(mButtonList, SAVE);
		LinearLayout sharevia = QuramUtil.findButton(mButtonList, SHARE_VIA);

		for (int i = 0; i < mAbleButtonList.size(); i++) {
			Integer idx = mAbleButtonList.get(i);
			if (idx == undo.getId()) {
				ActionBarSetEnabledExceptAbleList(undo, null, (TextView) undo.findViewById(R.id.text), true);
			} else if (idx == redo.getId()) {
				ActionBarSetEnabledExceptAbleList(redo, null, (TextView) redo.findViewById(R.id.text), true);
			} else if (idx == cancel.getId()) {
				ActionBarSetEnabledExceptAbleList(cancel, null, (TextView) cancel.findViewById(R.id.text), true);
			} else if (idx == save.getId()) {
				ActionBarSetEnabledExceptAbleList(save, null, (TextView) save.findViewById(R.id.text), true);
			} else if (idx == sharevia.getId()) {
				ActionBarSetEnabledExceptAbleList(sharevia, null, (TextView) sharevia.findViewById(R.id.text), true);
			}
		}
	}

	/**
	 * Keeps mAbleButtonList as a set, then updates the views on the UI thread. Example: ableUndo
	 * twice leaves [1] once, and unableUndo then removes it. The text view is enabled or disabled
	 * but is never focusable, and is hidden from accessibility with a blank description. The
	 * layout carries the spoken label and is focusable only when enabled.
	 */
	private void ActionBarSetEnabled(final LinearLayout l, ImageView icon, final TextView text, final boolean flag) {
		if (mAbleButtonList == null) {
			mAbleButtonList = new ArrayList<Integer>();
		}
		// Removal stops at the first match, which is enough because the add branch below never
		// inserts a duplicate.
		if (flag == false) {
			int size = mAbleButtonList.size();
			for (int i = 0; i < size; i++) {
				if (mAbleButtonList.get(i).intValue() == l.getId()) {
					mAbleButtonList.remove(i);
					break;
				}
			}
		} else {
			int size = mAbleButtonList.size();
			int i = 0;
			for (i = 0; i < size; i++) {
				if (mAbleButtonList.get(i).intValue() == l.getId()) {
					break;
				}
			}
			// i reaches size only when no entry matched, so the id is appended once.
			if (i == size) {
				mAbleButtonList.add(l.getId());
			}
		}

		if (flag == true) {

			((Activity) mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// this will run in the main thread

					if (text != null) {
						text.setEnabled(true);
						text.setFocusable(false);
						text.setContentDescription("\u00A0");
						text.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

					}

					if (l != null) {
						l.setEnabled(flag);
						l.setFocusable(true);

						if (text != null) {
							l.setContentDescription(QuramUtil.getContenDescriptionButton(mContext, text.getText().toString(), true));

						}
					}
				}
			});
		} else {
			((Activity) mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// this will run in the main thread

					if (text != null) {
						text.setEnabled(false);
						text.setFocusable(false);
						text.setContentDescription("\u00A0");
						text.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

					}
					l.setEnabled(flag);
					l.setFocusable(false);

					if (text != null) {
						l.setContentDescription(QuramUtil.getContenDescriptionButton(mContext, text.getText().toString(), false));
					}
				}
			});

		}
	}

	/**
	 * Posts to each view's own queue, so the change runs on the UI thread once the view is
	 * attached. No list bookkeeping or accessibility changes happen here.
	 */
	private void ActionBarSetEnabledExceptAbleList(final LinearLayout l, ImageView icon, final TextView text, final boolean flag) {
		if (flag == true) {
			if (text != null)
				text.post(new Runnable() {
					@Override
					public void run() {
						text.setEnabled(true);
					}
				});

			l.post(new Runnable() {
				@Override
				public void run() {
					l.setEnabled(flag);
					l.setFocusable(true);

				}
			});
		} else {
			if (text != null)
				text.post(new Runnable() {
					@Override
					public void run() {
						text.setEnabled(false);
					}
				});
			l.post(new Runnable() {

				@Override
				public void run() {
					l.setEnabled(flag);
					l.setFocusable(false);

				}
			});
		}
	}

	public String getString(int resid) {
		return QuramUtil.getString(mContext, resid);
	}

	/**
	 * Enables only v and disables every other button at view level. mAbleButtonList is unaffected,
	 * so enableButtons can restore the recorded set afterwards.
	 */
	public void disableAnotherButtons(View v) {
		if (mButtonList != null) {
			for (int i = 0; i < mButtonList.size(); i++) {
				LinearLayout l = mButtonList.get(i);
				if (l == v) {
					l.setEnabled(true);
				} else {
					l.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Builds a fresh list of all buttons except v, replacing any earlier list.
	 * isDisabledButtonTouchEvent then reports true for them until resetAnotherButtonTouchEvent
	 * clears it.
	 */
	public void ignoreAnotherButtonTouchEvent(View v) {
		mButtonListDisabledByPressing = new ArrayList<LinearLayout>();
		if (mButtonList != null) {
			for (int i = 0; i < mButtonList.size(); i++) {
				LinearLayout l = mButtonList.get(i);

				if (l != v) {
					mButtonListDisabledByPressing.add(l);
				}
			}
		}
	}

	public void resetAnotherButtonTouchEvent() {
		if (mButtonListDisabledByPressing != null) {
			mButtonListDisabledByPressing.clear();
			mButtonListDisabledByPressing = null;
		}
	}

	/**
	 * Compares by identity, not by id. It is false for every view when no ignore list is active.
	 */
	public boolean isDisabledButtonTouchEvent(View v) {
		boolean ret = false;
		if (mButtonListDisabledByPressing != null) {
			for (int i = 0; i < mButtonListDisabledByPressing.size(); i++) {
				if (mButtonListDisabledByPressing.get(i) == v) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Enables only the buttons whose ids are recorded in mAbleButtonList, plus home
	 * unconditionally. disableButtons is the mirror. Both need the list to exist and a home button
	 * to be present.
	 */
	public void enableButtons() {
		if (mButtonList != null) {
			for (int i = 0; i < mButtonList.size(); i++) {
				LinearLayout l = mButtonList.get(i);
				for (int j = 0; j < mAbleButtonList.size(); j++) {
					if (mAbleButtonList.get(j).intValue() == l.getId()) {
						l.setEnabled(true);
					}
				}
			}
			LinearLayout home = QuramUtil.findButton(mButtonList, HOME);
			home.setEnabled(true);
		}
	}

	public void disableButtons() {
		if (mButtonList != null) {
			for (int i = 0; i < mButtonList.size(); i++) {
				LinearLayout l = mButtonList.get(i);

				for (int j = 0; j < mAbleButtonList.size(); j++) {
					if (mAbleButtonList.get(j).intValue() == l.getId()) {
						l.setEnabled(false);
					}
				}
			}
			LinearLayout home = QuramUtil.findButton(mButtonList, HOME);
			home.setEnabled(false);
		}
	}

	/**
	 * Enables every currently VISIBLE button, whatever mAbleButtonList holds.
	 */
	private void enableExtraButtons() {
		if (mButtonList != null) {
			for (int i = 0; i < mButtonList.size(); i++) {
				LinearLayout l = mButtonList.get(i);

				if (l.getVisibility() == View.VISIBLE) {
					l.setEnabled(true);
				}
			}
		}
	}

	public boolean onKeyup() {
		boolean ret = false;
		if (mButtonList != null) {
			for (int i = 0; i < mButtonList.size(); i++) {
				if (mButtonList.get(i) != null) {
					long upTime = SystemClock.uptimeMillis();
					long eventTime = SystemClock.uptimeMillis();
					MotionEvent e = MotionEvent.obtain(upTime, eventTime, MotionEvent.ACTION_DOWN, 0, 0, 0);
					ret = mButtonList.get(i).isFocused();
					mButtonList.get(i).dispatchTouchEvent(e);
					break;
				} else {

					QuramUtil.LogD("onKeyUp mButtonList.get(i) null");
				}
			}
		}
		return ret;
	}

	/**
	 * Protected images swap save for share, and show recent share only once a RecentShareVia is
	 * registered. Otherwise save is shown and enabled according to canSave, with both share
	 * buttons hidden.
	 */
	public void initSaveBtn(boolean canSave, boolean isProtected) {
		if (isProtected) {
			buttonGone(SAVE);
			buttonVisible(SHARE_VIA);

			if (mRecentShareVia != null) {
				buttonVisible(RECENT_SHARE_VIA);
			} else {
				buttonGone(RECENT_SHARE_VIA);
			}
			ableSharevia(true);
		} else {
			buttonGone(SHARE_VIA);
			buttonGone(RECENT_SHARE_VIA);

			buttonVisible(SAVE);
			if (canSave) {
				ableSave();
			} else {
				unableSave();
			}
		}
	}

	/**
	 * Shows the recent-share button, sets its icon and spoken label, and stores the callback that
	 * the RECENT_SHARE_VIA listener fetches at tap time.
	 */
	public void setRecentShareVia(Drawable iconDrawable, String recentShareBtnLabel, RecentShareViaCallback callback) {
		buttonVisible(RECENT_SHARE_VIA);
		setActionBarIcon(RECENT_SHARE_VIA, iconDrawable);
		setDescription(RECENT_SHARE_VIA, recentShareBtnLabel);
		mRecentShareVia = new RecentShareVia(iconDrawable, callback);
	}

	/**
	 * Applies the description to every button with this id, including both recent-share entries.
	 */
	private void setDescription(int id, String description) {
		for (View item : mButtonList) {
			if (item.getId() == id) {
				item.setContentDescription(description);
			}
		}
	}

	/**
	 * In landscape, hides the labels of mirror, brush and show-previous so only icons remain.
	 * Nothing here makes them visible again in portrait.
	 */
	public void setActionBarBtnVisibility() {
		if (mButtonList == null)
			return;
		for (int i = 0; i < mButtonList.size(); i++) {
			View prevBtn = null;
			View prevBtnText = null;
			switch (((View) mButtonList.get(i)).getId()) {
			case MIRROR:
			case BRUSH:
			case SHOW_PREVIOUS:
				prevBtn = (View) mButtonList.get(i);
				prevBtnText = prevBtn.findViewById(R.id.text);
				if (prevBtnText != null) {
					if (ViewStatus.isLandscape()) {
						prevBtnText.setVisibility(View.GONE);
					}
				}
				break;
			}

		}
	}

	/**
	 * Clears stale pressed states, for example after a rotation during a press.
	 */
	private void resetActionBarBtns() {
		if (mButtonList != null) {
			for (int i = 0; i < mButtonList.size(); i++) {
				View v = mButtonList.get(i);
				if (v.isPressed()) {
					v.setPressed(false);
				}
			}
		}
	}

	public ActionBar getActionBar() {
		return mActionBar;
	}

	/**
	 * measure(0, 0) uses an UNSPECIFIED spec, giving the button's natural width even when it is
	 * hidden. It returns 0 when no button has this id or after destroy.
	 */
	public int getWidth(int type) {
		if (mButtonList != null) {
			for (int i = 0; i < mButtonList.size(); i++) {
				if (mButtonList.get(i).getId() == type) {
					mButtonList.get(i).measure(0, 0);
					return mButtonList.get(i).getMeasuredWidth();
				}
			}
		}

		return 0;
	}

	/**
	 * Returns the internal list itself, so changes made by callers affect this manager.
	 */
	public ArrayList<LinearLayout> getButtonList() {
		return mButtonList;
	}

	/**
	 * Pairs the recent-share icon with the callback run on tap.
	 */
	class RecentShareVia {
		private Drawable mIconDrawable = null;
		private RecentShareViaCallback mRecentShareViacallback = null;

		public RecentShareVia(Drawable iconDrawable, RecentShareViaCallback callback) {
			mIconDrawable = iconDrawable;
			mRecentShareViacallback = callback;
		}

		public Drawable getIconDrawable() {
			return mIconDrawable;
		}

		public RecentShareViaCallback getFunction() {
			return mRecentShareViacallback;
		}
	}

	/**
	 * Resolves the theme's actionBarSize attribute to a resource and returns it in pixels.
	 */
	public int getActionbarHeight() {
		final TypedValue tv = new TypedValue();
		mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
		return ((Activity) mContext).getResources().getDimensionPixelSize(tv.resourceId);
	}

	/**
	 * Storing the menu immediately reapplies the fit decision to its items.
	 */
	public void setMenu(Menu menu) {
		mMenu = menu;
		updateActionBarVisibility();
	}

	public Menu getMenu() {
		return mMenu;
	}

	public interface RecentShareViaCallback {
		public void doRecentShareVia(Context context);
	}

	public void resetMenu() {

	}

	public void resetMenu(boolean isOption5) {

	}

	/**
	 * Reports whether the home/title area is shown; changeDoneCancelLayout hides it and
	 * changeOtherButtonLayout shows it.
	 */
	public boolean isVisibleTitle() {
		ViewGroup vGroup = (ViewGroup) ((Activity) mContext).findViewById(R.id.action_bar_title_layout);
		if (vGroup.getVisibility() == View.VISIBLE)
			return true;
		else
			return false;
	}

	/**
	 * Stores a flag that callers query later; nothing else in this class reads it.
	 */
	public void setConfigurationChangedFromMultigridView(boolean b) {
		mFromMultigridiView = b;
		QuramUtil.LogD("JW setConfigurationChangedFromMultigridView");
	}

	public boolean isConfigurationChangedFromMultigridView() {

		return mFromMultigridiView;
	}

	/**
	 * Looks up setShowHideAnimationEnabled on the bar's runtime class by reflection and turns the
	 * animation off. getDeclaredMethod searches only that class, not its superclasses. If the
	 * method is absent or fails, the exception is printed and the bar is unchanged. addAnimation
	 * turns it back on.
	 */
	public void removeAnimation() {
		try {
			Method setAnimation = mActionBar.getClass().getDeclaredMethod("setShowHideAnimationEnabled", boolean.class);
			setAnimation.invoke(mActionBar, false);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	public void addAnimation() {
		try {
			Method setAnimation = mActionBar.getClass().getDeclaredMethod("setShowHideAnimationEnabled", boolean.class);
			setAnimation.invoke(mActionBar, true);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 1 enables and focuses cancel; 2 does the same for done; any other value does nothing. From
	 * the UI thread, runOnUiThread in ActionBarSetEnabled runs at once, so the button is already
	 * focusable when requestFocus runs.
	 */
	public void focusCancelAndDone(int doneAndCancel) {
		switch (doneAndCancel) {
		case 1:
			mCancelState = true;
			LinearLayout cancel = QuramUtil.findButton(mButtonList, CANCEL);
			if (cancel != null) {
				ActionBarSetEnabled(cancel, null, (TextView) cancel.findViewById(R.id.text), true);
				cancel.requestFocus();
			}
			break;
		case 2:
			doneState = true;

			LinearLayout done = QuramUtil.findButton(mButtonList, DONE);
			if (done != null) {
				ActionBarSetEnabled(done, null, (TextView) done.findViewById(R.id.text), true);
				done.requestFocus();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Also sets mCancelState to true as a side effect. isDoneFocused does the same, so
	 * isEnabledCancel reports true after either call.
	 */
	public boolean isCancelFocused() {
		mCancelState = true;
		LinearLayout cancel = QuramUtil.findButton(mButtonList, CANCEL);
		return cancel.isFocused();
	}

	public boolean isDoneFocused() {
		mCancelState = true;
		LinearLayout done = QuramUtil.findButton(mButtonList, DONE);
		return done.isFocused();
	}

}
