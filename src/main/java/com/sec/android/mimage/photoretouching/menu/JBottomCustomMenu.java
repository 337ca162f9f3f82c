/*
 * Builds and runs the photo editor's bottom button bar. Each instance inflates one layout picked
 * by its menu type and places itself inside a scroll container found in the host view. When
 * setTouchListener runs, it wires every button to one BottomButtonListener. Effect menus keep two
 * views of the same filters, a horizontal strip and a grid laid out by margins, and
 * changeFlickState works with flickAniListener to swap between them, while onEffectTouch reports
 * quick vertical swipes to a FlingUpDownListener. A static list shared by all instances holds the
 * buttons of whichever menu initialized last, and onConfigurationChanged rebuilds everything,
 * restoring selection and grid state.
 */
package com.sec.android.mimage.photoretouching.menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.EffectController;
import com.sec.android.mimage.photoretouching.Mode;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.WorkSpace;
import com.sec.android.mimage.photoretouching.common.BottomButtonListener;
import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.common.CustomBar;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.common.ViewAnimation;
import com.sec.android.mimage.photoretouching.util.ModeUtils;
import com.sec.android.mimage.photoretouching.util.QuramUtil;
import com.sec.android.mimage.photoretouching.util.RemoteFilterUtils;

import java.util.ArrayList;

public class JBottomCustomMenu extends LinearLayout {

	/**
	 * Shared by every instance because it is static. The main, sticker, drawing, rotate, crop,
	 * selection and copy builders each clear and refill it, so it holds only the buttons of the
	 * menu that initialized last. onKeyBottomButton and initSelected read it by position, so the
	 * order in which buttons are added matters.
	 */
	private static ArrayList<LinearLayout> mBottomButton = new ArrayList<LinearLayout>();

	private ImageInfo mImageInfo;
	private BottomButtonListener mTouchListener;
	/**
	 * The item last marked selected. initSelected and setEffectSelected use its id to find the
	 * matching view after the layout is rebuilt, then replace this reference with that new view.
	 */
	private View mSelectedBtn;

	/**
	 * True while the effect grid (the flick container) is the active view instead of the strip.
	 * setEnableBtns, setSelected and setEffectSelected use it to pick which container to walk.
	 */
	private boolean mFlick = false;

	private static final int FLING_NONE = 0;
	private static final int FLING_DOWN = -1;
	private static final int FLING_UP = 1;
	/**
	 * Despite the name, this bounds time, not speed: isFling only accepts a gesture whose up event
	 * comes within 500 ms of its down time.
	 */
	private static final int FLING_THRESHOLD_VELOCITY = 500;

	private FlingUpDownListener mFlingUpDownListener;

	private LinearLayout mJBottomSubmenuContainer;
	private LinearLayout mJBottomSubmenuCopyToOriginalBtn;
	private LinearLayout mJBottomSubmenuCopyToOtherBtn;
	private LinearLayout mJBottomSubmenuNonFlickContainer;
	private FrameLayout mJBottomSubmenuFlickContainer;
	/**
	 * Subtracted from the effect count in changeFlickState when the grid's slide height is
	 * computed.
	 */
	private static int REMOVED_EFFECT_NUM = 0;

	private CustomBar mCustomBar = null;

	private Context mContext;
	private EffectController mEffectController = null;
	/**
	 * The scroll view in the host layout. setTouchListener makes this menu its only child, so
	 * whenever this reference is replaced, as onConfigurationChanged does, setTouchListener has to
	 * run again.
	 */
	private JQuramScrollView mJBottomMenuContainer;

	private LinearLayout backButton = null;
	private LinearLayout advancedButton = null;
	private LinearLayout ArtisticButton = null;
	private LinearLayout DistortButton = null;
	private LinearLayout BlendedButton = null;
	private JBottomMenuType mMenuType;
	/**
	 * Copy of the last qualifying ACTION_DOWN, kept so the matching ACTION_UP can be compared with
	 * it in isFling.
	 */
	private MotionEvent mDown;
	private MotionEvent mUp;
	/**
	 * Host view passed to the constructor or to onConfigurationChanged. The scroll container and
	 * the shared back button, with its arrow, icon and text, are looked up here rather than inside
	 * this menu's own layout.
	 */
	private View mViewGroup = null;
	LinearLayout mJBottomSubmenuBackBtn = null;

	/**
	 * Number of leading effect entries the base strip shows; setBottomEffectMoreBtns walks the
	 * whole array instead.
	 */
	private final int EFFECT_BASE_SIZE = 20;
	/**
	 * Remembers whether the extended effect list was showing, so setTouchListener rebuilds the
	 * same form after a rebuild.
	 */
	private boolean isMoreEffectVisible = false;

	public JBottomCustomMenu(Context context, JBottomMenuType type, View vg) {
		super(context);

		// JBOTTOM_MENU_MAIN_LAYOUT_IDS is declared at the end of the class but is already set
		// here. Java runs instance field initializers right after super() and before the rest of
		// the constructor body.
		inflate(context, this.JBOTTOM_MENU_MAIN_LAYOUT_IDS[type.value()], this);

		// The container is looked up in the host view; if it is absent, setTouchListener fails
		// later when it uses it.
		mJBottomMenuContainer = (JQuramScrollView) vg.findViewById(R.id.j_bottom_menu_container);
		this.mContext = context;
		this.mMenuType = type;
		this.mViewGroup = vg;
	}

	/**
	 * Scrolls the container so that the view's left and top offsets within its parent become the
	 * scroll position.
	 */
	public void scrollViewTo(View v) {
		mJBottomMenuContainer.scrollTo((int) v.getX(), (int) v.getY());
	}

	/**
	 * The view argument is not used; this scrolls fully to the left edge, and the next method does
	 * the same toward the right.
	 */
	public void scrollViewToLeft(View v) {
		mJBottomMenuContainer.fullScroll(View.FOCUS_LEFT);
	}

	public void scrollViewToRight(View v) {
		mJBottomMenuContainer.fullScroll(View.FOCUS_RIGHT);
	}

	/**
	 * Same as the first constructor, but also keeps the custom bar, which setTouchListener hands
	 * to the BottomButtonListener it creates.
	 */
	public JBottomCustomMenu(Context context, JBottomMenuType type, View vg, CustomBar customBar) {
		super(context);

		inflate(context, this.JBOTTOM_MENU_MAIN_LAYOUT_IDS[type.value()], this);

		mJBottomMenuContainer = (JQuramScrollView) vg.findViewById(R.id.j_bottom_menu_container);
		this.mContext = context;
		this.mMenuType = type;
		this.mCustomBar = customBar;
		this.mViewGroup = vg;
		QuramUtil.LogV("sj, JBCM - init() 2 - mCustomBar : " + mCustomBar);
	}

	/**
	 * Finds the container in the activity's whole window rather than in a host view. When
	 * PhotoRetouching.isStartAni is set, it plays a one-time slide-in of the inflated content.
	 * This constructor does not set mViewGroup.
	 */
	public JBottomCustomMenu(Context context, JBottomMenuType type, CustomBar customBar) {
		super(context);

		inflate(context, this.JBOTTOM_MENU_MAIN_LAYOUT_IDS[type.value()], this);

		mJBottomMenuContainer = (JQuramScrollView) ((Activity) context).findViewById(R.id.j_bottom_menu_container);
		View view = this.getChildAt(0);
		// Passing 0 for both specs means MeasureSpec.UNSPECIFIED, so the measured width is the
		// content's natural width, which may exceed the canvas.
		view.measure(0, 0);
		WindowManager wm = ((PhotoRetouching) context).getWindowManager();
		int orientation = wm.getDefaultDisplay().getRotation();
		int viewWidth;
		// Rotation 90 or 270 is landscape, so the landscape canvas width sets the slide distance.
		if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270)
			viewWidth = Constants.getCanvasWidthLandscapeMain();
		else
			viewWidth = Constants.getCanvasWidthPortraitMain();
		if (mJBottomMenuContainer != null) {

			if (PhotoRetouching.isStartAni) {
				// The slide starts so the content's right edge lines up with the canvas width.
				// Example: a canvas of 720 and content of 800 give a start of -80. Content of 1000
				// is more than 720 × 1.3 = 936, so the start becomes -720, one full canvas width.
				int start = viewWidth - view.getMeasuredWidth();
				if (view.getMeasuredWidth() > viewWidth * 1.3F)
					start = -viewWidth;
				AnimationSet ani = ViewAnimation.horizontalMove(start, 0);
				ViewAnimation.startAnimationPostRunnable(context, view, ani, false);
				ViewAnimation.isAnimating = true;
				// Cleared so the slide-in plays only for the first menu built this way until the
				// flag is set again.
				PhotoRetouching.isStartAni = false;
			}
			// Context, type and bar are stored only when the container was found; otherwise they
			// stay null.
			this.mContext = context;
			this.mMenuType = type;
			this.mCustomBar = customBar;
			QuramUtil.LogV("sj, JBCM - init() 1 - mCustomBar : " + mCustomBar);
		}
	}

	/**
	 * Without a listener, onEffectTouch ignores every touch.
	 */
	public void setFlingUpDownListener(FlingUpDownListener listener) {
		this.mFlingUpDownListener = listener;
	}

	/**
	 * Only effect menus that have a fling listener track gestures. The down event is copied with
	 * obtain because the framework may reuse the original event object after dispatch.
	 */
	public void onEffectTouch(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mMenuType == JBottomMenuType.JBOTTOM_MENU_EFFECT && mFlingUpDownListener != null) {
				mDown = MotionEvent.obtain(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mMenuType == JBottomMenuType.JBOTTOM_MENU_EFFECT && mFlingUpDownListener != null) {
				// mDown is null if no qualifying down was recorded, and isFling then returns
				// FLING_NONE.
				int direction = isFling(mDown, ev);
				switch (direction) {
				case FLING_DOWN:
					mFlingUpDownListener.onFlingDown(ev);
					break;
				case FLING_UP:
					mFlingUpDownListener.onFlingUp(ev);
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Classifies a gesture from raw screen coordinates as a fling down, a fling up or neither. The
	 * gesture must last 0 to 500 ms and be steep, with |dy| / |dx| over 1.2. Example: dx 50 and dy
	 * 200 give a ratio of 4.0, and dy > 100, so the result is FLING_DOWN. A dy of -200 gives
	 * FLING_UP unless the effect adjust view blocks it.
	 */
	private int isFling(MotionEvent e1, MotionEvent e2) {
		int direction = FLING_NONE;
		if (e1 != null && e2 != null) {
			float dx = Math.abs(e1.getRawX() - e2.getRawX());
			float dy = e2.getRawY() - e1.getRawY();
			// Both times come from e2, so this is the whole gesture's duration since its down;
			// e1's times are not used.
			long timeGap = e2.getEventTime() - e2.getDownTime();

			if (timeGap >= 0 && timeGap <= FLING_THRESHOLD_VELOCITY) {

				// This is float division. With dx 0 the ratio is Infinity and counts as steep,
				// while dx and dy both 0 give NaN, which fails the > 1.2 test.
				double tan = Math.abs(dy) / dx;

				if (tan > 1.2) {
					if (dy > 100)
						direction = FLING_DOWN;
					else if (dy < -100) {
						// An upward fling is allowed when no adjust view exists. When one does
						// exist, the result becomes FLING_NONE while its bubble seek bar is shown
						// or its animation is running.
						if (((PhotoRetouching) mContext).getWorkspace().get_mEffect().getAdjustView() == null) {
							direction = FLING_UP;
						} else if (((PhotoRetouching) mContext).getWorkspace().get_mEffect().getAdjustView().getBubbleSeekBar() != null
								&& ((PhotoRetouching) mContext).getWorkspace().get_mEffect().getAdjustView().getBubbleSeekBar().isShown()) {
							direction = FLING_NONE;
						} else if (((PhotoRetouching) mContext).getWorkspace().get_mEffect().getAdjustView().isAniRunning()) {
							direction = FLING_NONE;
						} else {
							direction = FLING_UP;
						}
					}
				}
			}
		}
		return direction;
	}

	/**
	 * Both callbacks are empty, so a subclass can override just the direction it needs.
	 */
	public static class FlingUpDownListener implements onFlingUpDownListener {

		@Override
		public void onFlingUp(MotionEvent e) {
		}

		@Override
		public void onFlingDown(MotionEvent e) {
		}

	}

	/**
	 * Called from onEffectTouch with the ACTION_UP event that ended the fling.
	 */
	public interface onFlingUpDownListener {
		public void onFlingUp(MotionEvent e);

		public void onFlingDown(MotionEvent e);
	}

	/**
	 * Enables or disables each child of the submenu container by rule. The color main button
	 * follows is. The sticker main button is disabled for any id other than 0. Every other child
	 * is disabled when id is 2. Example: is true with id 1 enables all but sticker; is true with
	 * id 2 leaves only color enabled.
	 */
	public void setEnableMainBtns(boolean is, int id) {
		if (mJBottomSubmenuContainer != null) {
			for (int i = 0; i < mJBottomSubmenuContainer.getChildCount(); i++) {
				View v = mJBottomSubmenuContainer.getChildAt(i);
				if (v.getId() == R.id.j_bottom_menu_color_main) {
					v.setEnabled(is);
				} else if (v.getId() == R.id.j_bottom_menu_sticker_main) {
					if (id != 0) {
						v.setEnabled(false);
					} else {
						v.setEnabled(is);
					}
				} else {
					if (id == 2) {
						v.setEnabled(false);
					} else {
						v.setEnabled(is);
					}
				}
			}
		}
	}

	/**
	 * Counts the items of the active container. That is the grid when the masked mode group equals
	 * 512, the value the effect menu passes to initBottomBackButtton, and the grid is visible;
	 * otherwise it is the submenu container.
	 */
	public int get() {
		int cnt;
		if ((Mode.get() & 0xf00) == 512 && mJBottomSubmenuFlickContainer.getVisibility() == View.VISIBLE) {
			cnt = mJBottomSubmenuFlickContainer.getChildCount();
		} else {
			cnt = mJBottomSubmenuContainer.getChildCount();
		}
		return cnt;
	}

	/**
	 * Index lookup that pairs with get(). It takes the grid when the strip container is GONE;
	 * changeFlickState and flickAniListener change both visibilities together.
	 */
	public View getChildView(int idx) {
		View childView;
		if ((Mode.get() & 0xf00) == 512 && mJBottomSubmenuNonFlickContainer.getVisibility() == View.GONE) {
			childView = mJBottomSubmenuFlickContainer.getChildAt(idx);
		} else {
			childView = mJBottomSubmenuContainer.getChildAt(idx);
		}
		return childView;
	}

	public int getSubMenuContainerVisibility() {
		// Reports INVISIBLE when no strip container exists yet. Only the effect builders assign
		// it, so this is the result for every other menu type.
		int visibility = View.INVISIBLE;
		if (mJBottomSubmenuNonFlickContainer != null)
			visibility = mJBottomSubmenuNonFlickContainer.getVisibility();
		return visibility;
	}

	/**
	 * Applies to the grid in flick state and to the strip or list otherwise; the inactive
	 * container is left as it is.
	 */
	public void setEnableBtns(boolean ee) {
		if (mFlick) {
			for (int i = 0; i < mJBottomSubmenuFlickContainer.getChildCount(); i++)
				mJBottomSubmenuFlickContainer.getChildAt(i).setEnabled(ee);
		} else {
			for (int i = 0; i < mJBottomSubmenuContainer.getChildCount(); i++)
				mJBottomSubmenuContainer.getChildAt(i).setEnabled(ee);
		}
	}

	/**
	 * Single selection: clears every item in the active container, then marks and records the
	 * given view. Focus is also cleared, but only in the non-flick branch.
	 */
	public void setSelected(View view) {
		if (mFlick) {
			for (int i = 0; i < mJBottomSubmenuFlickContainer.getChildCount(); i++) {
				mJBottomSubmenuFlickContainer.getChildAt(i).setSelected(false);
			}
		} else {
			for (int i = 0; i < mJBottomSubmenuContainer.getChildCount(); i++) {
				mJBottomSubmenuContainer.getChildAt(i).setSelected(false);
				mJBottomSubmenuContainer.getChildAt(i).clearFocus();
			}
		}
		view.setSelected(true);
		mSelectedBtn = view;
	}

	/**
	 * Overrides View.setSelected without calling super, so this layout's own state is untouched
	 * and the flag goes to every submenu child instead. Clearing also forgets the selected button.
	 * Either way, the container scrolls back to x 0.
	 */
	@Override
	public void setSelected(boolean ee) {
		for (int i = 0; i < mJBottomSubmenuContainer.getChildCount(); i++) {
			mJBottomSubmenuContainer.getChildAt(i).setSelected(ee);
			if (!ee) {
				mJBottomSubmenuContainer.getChildAt(i).clearFocus();
				mSelectedBtn = null;
			}
		}
		mJBottomMenuContainer.scrollTo(0, mJBottomMenuContainer.getScrollY());
	}

	/**
	 * Rebuilds the menu for a new host view, and the order of steps matters. First the old
	 * container and this layout are emptied and their drawables released, and the same layout is
	 * inflated again. Next the container is found in the new host, and setTouchListener re-adds
	 * this menu and rebuilds its buttons. Only then can initSelected find the new views.
	 */
	public void onConfigurationChanged(View v, boolean isPort, BottomButtonListener.TouchInterface bottomBtnTouch) {
		mViewGroup = v;
		if (mJBottomMenuContainer != null) {
			mJBottomMenuContainer.removeAllViewsInLayout();
		}
		QuramUtil.unbindDrawables(this);
		removeAllViewsInLayout();
		inflate(mContext, this.JBOTTOM_MENU_MAIN_LAYOUT_IDS[mMenuType.value()], this);
		mJBottomMenuContainer = (JQuramScrollView) v.findViewById(R.id.j_bottom_menu_container);
		setTouchListener(bottomBtnTouch);
		initSelected(isPort);
		// mFlick is reset first because changeFlickState returns early when the state is
		// unchanged. Passing true for isConfigChanged shows the grid again without the slide-up
		// animation.
		if (mFlick) {
			mFlick = false;
			changeFlickState(true, mSelectedBtn, true);
		}
	}

	/**
	 * Restores selection after a rebuild by matching ids, since the old view objects are gone. If
	 * the match is past the first 4 items in portrait, or the first 6 in landscape, the strip is
	 * scrolled. Example: a match at index 7 in portrait scrolls to (7 - 3) × item width. With
	 * nothing selected and a crop mode active, the button for the exact mode is selected instead.
	 */
	private void initSelected(boolean isPort) {
		if (mSelectedBtn != null) {
			for (int i = 0; i < mJBottomSubmenuContainer.getChildCount(); i++) {
				if (mSelectedBtn != null && mJBottomSubmenuContainer.getChildAt(i).getId() == mSelectedBtn.getId()) {
					mJBottomSubmenuContainer.getChildAt(i).setSelected(true);
					mSelectedBtn = mJBottomSubmenuContainer.getChildAt(i);
					if (i > (isPort ? 3 : 5)) {
						final int ii = i;
						final boolean port = isPort;
						// Posted to run 100 ms later instead of scrolling during the rebuild. The
						// portrait item width is used in both orientations.
						mJBottomMenuContainer.postDelayed(new Runnable() {

							@Override
							public void run() {
								mJBottomMenuContainer.scrollTo((ii - (port ? 3 : 5))
										* mContext.getResources().getDimensionPixelSize(R.dimen.j_bottom_submenu_item_skeleton_frame_width_port),
										mJBottomMenuContainer.getScrollY());
							}
						}, 100);
						// Returning here skips the rest of the loop once a scroll has been
						// scheduled.
						return;
					}
				}
			}
		} else {
			// Crop preselection reads the shared button list, which initBottomCropBtns fills in
			// the order back, free, one-by-one, three-by-four, sixteen-by-nine, lasso. The
			// WorkSpace index constants used below must line up with that order.
			if ((Mode.get() & 0xf00) == 2304) {
				switch (Mode.get()) {
				case 2323:
					getBottomBtnList().get(WorkSpace.CROP_LASSO).setSelected(true);
					// Lasso is entry 4 of that list, so in portrait the strip scrolls by (4 - 3) =
					// 1 item width.
					final int LASSO_MODE_INDEX = 4;
					mJBottomMenuContainer.scrollTo(
							(LASSO_MODE_INDEX - (isPort ? 3 : 5))
									* mContext.getResources().getDimensionPixelSize(R.dimen.j_bottom_submenu_item_skeleton_frame_width_port),
							mJBottomMenuContainer.getScrollY());
					break;
				case 2339:
					getBottomBtnList().get(WorkSpace.CROP_FREE_BUTTON).setSelected(true);
					break;
				case 2355:
					getBottomBtnList().get(WorkSpace.CROP_ONEBYONE_BUTTON).setSelected(true);
					break;
				case 2371:
					getBottomBtnList().get(WorkSpace.CROP_FOURBYTHREE_BUTTON).setSelected(true);
					break;
				case 2387:
					getBottomBtnList().get(WorkSpace.CROP_SIXTEENBYNINE_BUTTON).setSelected(true);
					break;
				}
			}
		}
	}

	/**
	 * Depends on setTouchListener having already created mTouchListener. The bar is also stored so
	 * that a later setTouchListener builds its new listener with it.
	 */
	public void setCustomBar(CustomBar customBar) {
		mCustomBar = customBar;
		mTouchListener.setCustomBar(customBar);
	}

	/**
	 * Must run after construction and, for menus with thumbnails, after setImageThumbnails. It
	 * makes this menu the only child of the scroll container and resets horizontal scroll. It then
	 * replaces the touch listener with a fresh one bound to the current custom bar and builds the
	 * buttons for the menu type.
	 */
	public void setTouchListener(BottomButtonListener.TouchInterface touch) {

		mJBottomMenuContainer.removeAllViewsInLayout();
		mJBottomMenuContainer.addView(this);
		mJBottomMenuContainer.scrollTo(0, mJBottomMenuContainer.getScrollY());

		mTouchListener = new BottomButtonListener(touch, mCustomBar);

		switch (mMenuType) {
		case JBOTTOM_MENU_MAIN:
			initBottomMainBtns();
			break;
		case JBOTTOM_MENU_ROTATION:
			initBottomRotateBtns();
			break;
		case JBOTTOM_MENU_CROP:
			initBottomCropBtns();
			break;
		case JBOTTOM_MENU_COLOR:
			initBottomColorBtns();
			break;
		case JBOTTOM_MENU_EFFECT:
			// The effect strip is rebuilt in its base or extended form to match what was showing.
			// The grid is always rebuilt and left hidden.
			if (isMoreEffectVisible)
				setBottomEffectMoreBtns();
			else
				initBottomEffectBtns();
			initBottomEffectFlickBtns();
			break;
		case JBOTTOM_MENU_PORTRAIT:
			initBottomPortraitBtns();
			break;
		case JBOTTOM_MENU_FRAME:
			initBottomFrameBtns();
			break;
		case JBOTTOM_MENU_STICKER:
			initBottomStickerBtns();
			break;
		case JBOTTOM_MENU_DRAWING:
			initBottomDrawingBtns();
			break;
		case JBOTTOM_MENU_SELECTION:
			initBottomSelectionBtns();
			break;
		case JBOTTOM_MENU_COPY:
			initBottomCopyBtns();
			break;
		default:
			break;
		}
	}

	/**
	 * Adds one preview item per frame drawable, each drawing that frame over the whole image
	 * bitmap. Item ids are the drawable resource ids, and initSelected matches on those ids after
	 * a rebuild. mImageInfo must already be set.
	 */
	private void initBottomFrameBtns() {
		mJBottomSubmenuBackBtn = (LinearLayout) mViewGroup.findViewById(R.id.j_bottom_submenu_btn_back);
		QuramUtil.setHovering(mContext, mJBottomSubmenuBackBtn);
		mJBottomSubmenuBackBtn.setOnTouchListener(mTouchListener);
		backButton = mJBottomSubmenuBackBtn;
		// mJBottomSubmenuBackBtn has to be assigned before this call because initBottomBackButtton
		// writes that button's content description.
		initBottomBackButtton(769);

		// Clears the container from the previous build, if there is one, before looking up the
		// container in the current layout.
		if (mJBottomSubmenuContainer != null) {
			mJBottomSubmenuContainer.removeAllViewsInLayout();
		}
		mJBottomSubmenuContainer = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_container);

		for (int i = 0; i < FRAME_DRAWABLE_ID_ARRAY.length; i++) {
			JBottomSubmenuFocusableItem item = new JBottomSubmenuFocusableItem(mContext, JBottomMenuType.JBOTTOM_MENU_FRAME);

			item.setPreViewFrame(FRAME_DRAWABLE_ID_ARRAY[i]);
			item.setPreViewThumbnail(mImageInfo.getImageBitmap());
			mJBottomSubmenuContainer.addView(item);
			item.setId(FRAME_DRAWABLE_ID_ARRAY[i]);
			QuramUtil.setHovering(mContext, item);
			// Descriptions are numbered from 1, so the first frame reads as the frame label
			// followed by 1.
			item.setContentDescription(mContext.getString(R.string.frame) + " " + (i + 1));
			item.setOnTouchListener(mTouchListener);
		}
	}

	/**
	 * Builds one item per color adjustment. Thumbnail i pairs with string i, so ImageInfo must
	 * hold its thumbnails in COLOR_STRING_ID_ARRAY order.
	 */
	private void initBottomColorBtns() {

		mJBottomSubmenuBackBtn = (LinearLayout) mViewGroup.findViewById(R.id.j_bottom_submenu_btn_back);
		QuramUtil.setHovering(mContext, mJBottomSubmenuBackBtn);
		mJBottomSubmenuBackBtn.setOnTouchListener(mTouchListener);
		mJBottomSubmenuBackBtn.setOnKeyListener(kListener);
		backButton = mJBottomSubmenuBackBtn;
		initBottomBackButtton(256);

		if (mJBottomSubmenuContainer != null) {
			mJBottomSubmenuContainer.removeAllViewsInLayout();
		}
		mJBottomSubmenuContainer = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_container);
		for (int i = 0; i < COLOR_STRING_ID_ARRAY.length; i++) {
			JBottomSubmenuFocusableItem item = new JBottomSubmenuFocusableItem(mContext, JBottomMenuType.JBOTTOM_MENU_COLOR);
			item.setTextResource(COLOR_STRING_ID_ARRAY[i]);
			item.setPreViewThumbnail(mImageInfo.getThumbnail(i));
			mJBottomSubmenuContainer.addView(item);
			item.setId(COLOR_STRING_ID_ARRAY[i]);
			QuramUtil.setHovering(mContext, item);
			item.setContentDescription(mContext.getString(COLOR_STRING_ID_ARRAY[i]));
			item.setOnTouchListener(mTouchListener);
		}
	}

	/**
	 * Builds the base effect strip from the first EFFECT_BASE_SIZE entries, skipping any entry
	 * whose thumbnail is null. As a result, child positions can differ from array positions, and
	 * lookups go by id. It also records and hides the more, add and divider views that the getters
	 * return.
	 */
	private void initBottomEffectBtns() {

		isMoreEffectVisible = false;

		mJBottomSubmenuBackBtn = (LinearLayout) mViewGroup.findViewById(R.id.j_bottom_submenu_btn_back);
		QuramUtil.setHovering(mContext, mJBottomSubmenuBackBtn);
		mJBottomSubmenuBackBtn.setOnTouchListener(mTouchListener);
		backButton = mJBottomSubmenuBackBtn;

		// The strip's parent container; changeFlickState and flickAniListener swap its visibility
		// with the grid's.
		mJBottomSubmenuNonFlickContainer = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_effect_nonflick_container);
		initBottomBackButtton(512);

		if (mJBottomSubmenuContainer != null) {
			mJBottomSubmenuContainer.removeAllViewsInLayout();
		}
		mJBottomSubmenuContainer = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_container);

		for (int i = 0; i < EFFECT_BASE_SIZE; i++) {

			Bitmap bm = mImageInfo.getThumbnail(i);

			if (bm == null) {
				continue;
			}

			JBottomSubmenuFocusableItem item = new JBottomSubmenuFocusableItem(mContext, JBottomMenuType.JBOTTOM_MENU_EFFECT);

			item.setTextResource(EFFECT_STRING_ID_ARRAY[i]);
			item.setPreViewThumbnail(bm);
			mJBottomSubmenuContainer.addView(item);
			item.setId(EFFECT_STRING_ID_ARRAY[i]);
			QuramUtil.setHovering(mContext, item);
			item.setContentDescription(mContext.getString(EFFECT_STRING_ID_ARRAY[i]));
			item.setOnTouchListener(mTouchListener);
		}

		LinearLayout mJBottomSubmenuEffectMoreBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_effect_more);
		mJBottomSubmenuEffectMoreBtn.setVisibility(View.GONE);
		advancedButton = mJBottomSubmenuEffectMoreBtn;
		QuramUtil.setHovering(mContext, mJBottomSubmenuEffectMoreBtn);

		LinearLayout mJBottomSubmenuEffeectMoreAddArtisticBtn = (LinearLayout) JBottomCustomMenu.this
				.findViewById(R.id.j_bottom_submenu_effect_add_artistic);
		ArtisticButton = mJBottomSubmenuEffeectMoreAddArtisticBtn;
		QuramUtil.setHovering(mContext, mJBottomSubmenuEffeectMoreAddArtisticBtn);

		LinearLayout mJBottomSubmenuEffeectMoreAddBlendedBtn = (LinearLayout) JBottomCustomMenu.this
				.findViewById(R.id.j_bottom_submenu_effect_add_blended);
		BlendedButton = mJBottomSubmenuEffeectMoreAddBlendedBtn;
		QuramUtil.setHovering(mContext, mJBottomSubmenuEffeectMoreAddBlendedBtn);

		LinearLayout mJBottomSubmenuEffeectMoreAddDistortBtn = (LinearLayout) JBottomCustomMenu.this
				.findViewById(R.id.j_bottom_submenu_effect_add_distort);
		DistortButton = mJBottomSubmenuEffeectMoreAddDistortBtn;
		QuramUtil.setHovering(mContext, mJBottomSubmenuEffeectMoreAddDistortBtn);

		findViewById(R.id.j_bottom_submenu_effect_add_blended).setVisibility(View.GONE);
		findViewById(R.id.j_bottom_submenu_effect_add_artistic).setVisibility(View.GONE);
		findViewById(R.id.j_bottom_submenu_effect_add_distort).setVisibility(View.GONE);
		findViewById(R.id.divider_1).setVisibility(View.GONE);
		findViewById(R.id.divider_2).setVisibility(View.GONE);

	}

	/**
	 * Builds the extended strip from every effect entry, skipping null thumbnails. Each add button
	 * is shown and made touchable only while its remote filter is not yet available, and is hidden
	 * once it is. Unlike the base build, this does not relabel the back button.
	 */
	public void setBottomEffectMoreBtns() {

		isMoreEffectVisible = true;

		findViewById(R.id.divider_1).setVisibility(View.VISIBLE);
		findViewById(R.id.divider_2).setVisibility(View.VISIBLE);

		LinearLayout mJBottomSubmenuEffectMainBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_btn_back);
		mJBottomSubmenuEffectMainBtn.setOnTouchListener(mTouchListener);
		backButton = mJBottomSubmenuEffectMainBtn;

		mJBottomSubmenuNonFlickContainer = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_effect_nonflick_container);

		if (mJBottomSubmenuContainer != null) {
			mJBottomSubmenuContainer.removeAllViewsInLayout();
		}
		mJBottomSubmenuContainer = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_container);

		for (int i = 0; i < EFFECT_STRING_ID_ARRAY.length; i++) {

			Bitmap bm = mImageInfo.getThumbnail(i);

			if (bm == null) {
				continue;
			}

			JBottomSubmenuFocusableItem item = new JBottomSubmenuFocusableItem(mContext, JBottomMenuType.JBOTTOM_MENU_EFFECT);

			item.setTextResource(EFFECT_STRING_ID_ARRAY[i]);
			item.setPreViewThumbnail(bm);
			mJBottomSubmenuContainer.addView(item);
			item.setId(EFFECT_STRING_ID_ARRAY[i]);
			QuramUtil.setHovering(mContext, item);
			item.setContentDescription(mContext.getString(EFFECT_STRING_ID_ARRAY[i]));
			item.setOnTouchListener(mTouchListener);
		}

		LinearLayout mJBottomSubmenuEffectMoreBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_effect_more);
		mJBottomSubmenuEffectMoreBtn.setVisibility(View.GONE);

		LinearLayout mJBottomSubmenuEffectAddBlendedBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_effect_add_blended);
		if (RemoteFilterUtils.getRemoteBlendedFilter() == null) {
			mJBottomSubmenuEffectAddBlendedBtn.setVisibility(View.VISIBLE);
			mJBottomSubmenuEffectAddBlendedBtn.setOnTouchListener(mTouchListener);
		} else {
			mJBottomSubmenuEffectAddBlendedBtn.setVisibility(View.GONE);
		}

		LinearLayout mJBottomSubmenuEffectAddArtisticBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_effect_add_artistic);
		if (RemoteFilterUtils.getRemoteArtisticFilter() == null) {
			mJBottomSubmenuEffectAddArtisticBtn.setVisibility(View.VISIBLE);
			mJBottomSubmenuEffectAddArtisticBtn.setOnTouchListener(mTouchListener);
		} else {
			mJBottomSubmenuEffectAddArtisticBtn.setVisibility(View.GONE);
		}

		LinearLayout mJBottomSubmenuEffectAddDistortBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_effect_add_distort);
		if (RemoteFilterUtils.getRemoteDistortFilter() == null) {
			mJBottomSubmenuEffectAddDistortBtn.setVisibility(View.VISIBLE);
			mJBottomSubmenuEffectAddDistortBtn.setOnTouchListener(mTouchListener);
		} else {
			mJBottomSubmenuEffectAddDistortBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles a finished filter download for events 241, 242 and 243, which check the blended,
	 * artistic and distort remote filters respectively. If that filter is now present, thumbnails
	 * are regenerated and the extended strip and the grid are rebuilt. changeFlickState(false,
	 * ...) then collapses the grid if it was open. Other event values are ignored.
	 */
	public void setBottomEffectFilterDownloadDone(EffectController eventControll, int eventType) {
		switch (eventType) {
		case 241:

			if (RemoteFilterUtils.getRemoteBlendedFilter() != null && mImageInfo != null && eventControll != null) {
				mImageInfo.setThumbnail(eventControll, 512);
				setBottomEffectMoreBtns();
				initBottomEffectFlickBtns();
				changeFlickState(false, JBottomCustomMenu.this, false);
			}

			break;
		case 242:

			if (RemoteFilterUtils.getRemoteArtisticFilter() != null && mImageInfo != null && eventControll != null) {
				mImageInfo.setThumbnail(eventControll, 512);
				setBottomEffectMoreBtns();
				initBottomEffectFlickBtns();
				changeFlickState(false, JBottomCustomMenu.this, false);
			}

			break;
		case 243:

			if (RemoteFilterUtils.getRemoteDistortFilter() != null && mImageInfo != null && eventControll != null) {
				mImageInfo.setThumbnail(eventControll, 512);
				setBottomEffectMoreBtns();
				initBottomEffectFlickBtns();
				changeFlickState(false, JBottomCustomMenu.this, false);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Marks every item of the active container. When selecting, focus is requested on each item in
	 * turn, so focus ends on the last item that accepts it.
	 */
	public void setAllEffectBtnsSelected(boolean isSelected) {
		View view;

		if (mFlick) {
			for (int i = 0; i < mJBottomSubmenuFlickContainer.getChildCount(); i++) {
				view = mJBottomSubmenuFlickContainer.getChildAt(i);
				if (view != null) {
					view.setSelected(isSelected);
					if (!isSelected) {
						view.clearFocus();
					} else {
						view.requestFocus();
					}
				}
			}
		} else {
			for (int i = 0; i < mJBottomSubmenuContainer.getChildCount(); i++) {
				view = mJBottomSubmenuContainer.getChildAt(i);
				if (view != null) {
					view.setSelected(isSelected);
					if (!isSelected) {
						view.clearFocus();
					} else {
						view.requestFocus();
					}
				}
			}
		}
	}

	/**
	 * Integer division of the display width by the item width. Example: a width of 1080 and an
	 * item of 200 give 5 per row. An item width of 0 would throw ArithmeticException.
	 */
	private int calculateItemsPerline(int buttonWidth) {
		WindowManager wm = ((PhotoRetouching) mContext).getWindowManager();
		Display display = wm.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();

		display.getMetrics(outMetrics);
		int w = display.getWidth();

		return w / buttonWidth;
	}

	/**
	 * Half the leftover width, used as the grid's left inset. Example: (1080 mod 200) / 2 = 40.
	 */
	private int calculateMargin(int buttonWidth) {

		WindowManager wm = ((PhotoRetouching) mContext).getWindowManager();
		Display display = wm.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();

		display.getMetrics(outMetrics);
		int w = display.getWidth();

		return (w % buttonWidth) / 2;
	}

	/**
	 * Finishes a grid slide: it always clears the animating flag and records the end time. Only
	 * after a collapse does it swap back to the strip and back button and restore selection,
	 * because changeFlickState keeps the grid visible while it slides down.
	 */
	private Animation.AnimationListener flickAniListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			ViewAnimation.isAnimating = false;
			ViewAnimation.animationEndTime = System.currentTimeMillis();
			if (!mFlick) {
				mJBottomSubmenuNonFlickContainer.setVisibility(View.VISIBLE);
				mJBottomSubmenuFlickContainer.setVisibility(View.GONE);
				mJBottomSubmenuBackBtn.setVisibility(View.VISIBLE);
				mJBottomSubmenuNonFlickContainer.requestFocus();
				if (mSelectedBtn != null) {
					setEffectSelected(mSelectedBtn, true);
				} else {
					setAllEffectBtnsSelected(false);
				}
			}
		}
	};

	/**
	 * Switches between the strip (flick false) and the grid (flick true). Opening swaps visibility
	 * at once and slides the grid up from its full height. Closing slides it down and leaves the
	 * swap to flickAniListener. Calling with the current state only reapplies the selection.
	 */
	public void changeFlickState(boolean flick, View selectedBtn, boolean isConfigChanged) {

		if (mFlick == flick) {
			if (selectedBtn != null) {
				setEffectSelected(selectedBtn, true);
			}
			return;
		}

		mFlick = flick;

		int plusW = (int) (mContext.getResources().getDimension(R.dimen.j_bottom_submenu_item_skeleton_frame_flick_width_port));
		int plusH = (int) (mContext.getResources().getDimension(R.dimen.j_bottom_submenu_item_skeleton_frame_flick_height));

		int itemPerLine = calculateItemsPerline(plusW);

		// These counts come off the total only while the matching remote filter is missing.
		int artisticFilterNum = 0;
		if (RemoteFilterUtils.getRemoteArtisticFilter() == null) {
			artisticFilterNum = 7;
		}

		int blendedFilterNum = 0;
		if (RemoteFilterUtils.getRemoteBlendedFilter() == null) {
			blendedFilterNum = 5;
		}

		int distortFilterNum = 0;
		if (RemoteFilterUtils.getRemoteDistortFilter() == null) {
			distortFilterNum = 3;
		}

		int itemNum = EFFECT_STRING_ID_ARRAY.length - artisticFilterNum - blendedFilterNum - distortFilterNum;

		// The slide distance is the number of rows minus one, times the row height. Example: 20
		// items at 5 per row give ceil(20 / 5) - 1 = 3, so the distance is 3 × plusH.
		int height = ((int) (Math.ceil((float) (itemNum - REMOVED_EFFECT_NUM) / itemPerLine) - 1)) * plusH;

		if (flick) {
			mJBottomSubmenuNonFlickContainer.setVisibility(View.GONE);
			mJBottomSubmenuFlickContainer.setVisibility(View.VISIBLE);
			mJBottomSubmenuBackBtn.setVisibility(View.GONE);
			mJBottomSubmenuFlickContainer.requestFocus();
			if (selectedBtn != null) {
				setEffectSelected(selectedBtn, true);
			} else {
				setAllEffectBtnsSelected(false);
			}
			// After a configuration change the grid reopens without animation.
			if (!isConfigChanged) {
				AnimationSet ani = ViewAnimation.verticalMove(height, 0);
				ViewAnimation.startEffectFlickAnimation(mJBottomSubmenuFlickContainer, flickAniListener, ani, false);
				ViewAnimation.isAnimating = true;
			}
		} else {
			AnimationSet ani = ViewAnimation.verticalMove(0, height);
			ViewAnimation.startEffectFlickAnimation(mJBottomSubmenuFlickContainer, flickAniListener, ani, true);
			ViewAnimation.isAnimating = true;
		}

		// A null selectedBtn keeps the previously recorded selection.
		if (selectedBtn != null) {
			mSelectedBtn = selectedBtn;
		}
	}

	/**
	 * Lays the grid out by hand in a FrameLayout, giving each item a fixed plusW × plusH size and
	 * top-left margins. Rows break when the array index is a nonzero multiple of itemPerLine, but
	 * the column advances only when an item is added. Skipped null thumbnails therefore close up
	 * the gap in their row. Example with width 200, height 180, 5 per row and inset 40: index 4
	 * sits at (840, 0) and index 5 at (40, 180).
	 */
	private void initBottomEffectFlickBtns() {
		JBottomSubmenuFlickFocusableItem item;

		if (mJBottomSubmenuFlickContainer != null) {
			mJBottomSubmenuFlickContainer.removeAllViewsInLayout();
		}
		mJBottomSubmenuFlickContainer = (FrameLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_effect_flick_container);

		int plusW = (int) (mContext.getResources().getDimension(R.dimen.j_bottom_submenu_item_skeleton_frame_flick_width_port));
		int plusH = (int) (mContext.getResources().getDimension(R.dimen.j_bottom_submenu_item_skeleton_frame_flick_height));
		int itemPerLine = calculateItemsPerline(plusW);
		int initMarginW = calculateMargin(plusW);
		int marginW = initMarginW;
		int marginH = 0;
		for (int i = 0; i < EFFECT_STRING_ID_ARRAY.length; i++) {
			if (((i != 0) && ((i % itemPerLine) == 0))) {
				marginW = initMarginW;
				marginH += plusH;
			}

			item = new JBottomSubmenuFlickFocusableItem(mContext, JBottomMenuType.JBOTTOM_MENU_EFFECT);
			Bitmap bm = mImageInfo.getThumbnail(i);

			if (bm == null) {
				continue;
			}

			item.setTextResource(EFFECT_STRING_ID_ARRAY[i]);
			item.setPreViewThumbnail(mImageInfo.getThumbnail(i));
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(plusW, plusH);
			param.setMargins(marginW, marginH, 0, 0);
			item.setLayoutParams(param);
			mJBottomSubmenuFlickContainer.addView(item);
			item.setId(EFFECT_STRING_ID_ARRAY[i]);
			item.setOnTouchListener(mTouchListener);

			marginW += plusW;
		}

		// Left hidden; changeFlickState(true, ...) is what shows it.
		mJBottomSubmenuFlickContainer.setVisibility(View.GONE);
	}

	/**
	 * The main menu's eight buttons come from the inflated layout. They are added to the shared
	 * list in the order rotate, crop, color, effect, portrait, frame, sticker, drawing.
	 */
	private void initBottomMainBtns() {
		mJBottomSubmenuContainer = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_container);

		LinearLayout mJBottomRotateBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_menu_rotate_main);
		LinearLayout mJBottomCropBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_menu_crop_main);
		LinearLayout mJBottomColorBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_menu_color_main);
		LinearLayout mJBottomEffectBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_menu_effect_main);
		LinearLayout mJBottomPortraitBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_menu_portrait_main);
		LinearLayout mJBottomFrameBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_menu_frame_main);
		LinearLayout mJBottomStickerBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_menu_sticker_main);
		LinearLayout mJBottomDrawingBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_menu_drawing_main);

		mJBottomRotateBtn.setOnTouchListener(mTouchListener);
		mJBottomCropBtn.setOnTouchListener(mTouchListener);
		mJBottomColorBtn.setOnTouchListener(mTouchListener);
		mJBottomEffectBtn.setOnTouchListener(mTouchListener);
		mJBottomPortraitBtn.setOnTouchListener(mTouchListener);
		mJBottomFrameBtn.setOnTouchListener(mTouchListener);
		mJBottomStickerBtn.setOnTouchListener(mTouchListener);
		mJBottomDrawingBtn.setOnTouchListener(mTouchListener);

		if (mBottomButton != null) {
			mBottomButton.clear();
		}
		mBottomButton.add(mJBottomRotateBtn);
		mBottomButton.add(mJBottomCropBtn);
		mBottomButton.add(mJBottomColorBtn);
		mBottomButton.add(mJBottomEffectBtn);
		mBottomButton.add(mJBottomPortraitBtn);
		mBottomButton.add(mJBottomFrameBtn);
		mBottomButton.add(mJBottomStickerBtn);
		mBottomButton.add(mJBottomDrawingBtn);

		QuramUtil.setHovering(mContext, mJBottomRotateBtn);
		QuramUtil.setHovering(mContext, mJBottomCropBtn);
		QuramUtil.setHovering(mContext, mJBottomColorBtn);
		QuramUtil.setHovering(mContext, mJBottomEffectBtn);
		QuramUtil.setHovering(mContext, mJBottomPortraitBtn);
		QuramUtil.setHovering(mContext, mJBottomFrameBtn);
		QuramUtil.setHovering(mContext, mJBottomStickerBtn);
		QuramUtil.setHovering(mContext, mJBottomDrawingBtn);
	}

	/**
	 * The back button lives in the host view, while the four category buttons live in this layout.
	 */
	private void initBottomStickerBtns() {
		mJBottomSubmenuBackBtn = (LinearLayout) mViewGroup.findViewById(R.id.j_bottom_submenu_btn_back);
		mJBottomSubmenuContainer = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_container);

		QuramUtil.setHovering(mContext, mJBottomSubmenuBackBtn);
		LinearLayout mJBottomSubmenuStickerEmotionBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_emotion);
		QuramUtil.setHovering(mContext, mJBottomSubmenuStickerEmotionBtn);
		LinearLayout mJBottomSubmenuStickerCharacterBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_character);
		QuramUtil.setHovering(mContext, mJBottomSubmenuStickerCharacterBtn);
		LinearLayout mJBottomSubmenuStickerObjectBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_object);
		QuramUtil.setHovering(mContext, mJBottomSubmenuStickerObjectBtn);
		LinearLayout mJBottomSubmenuStickerStampBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_stamp);
		QuramUtil.setHovering(mContext, mJBottomSubmenuStickerStampBtn);

		initBottomBackButtton(770);
		mJBottomSubmenuBackBtn.setOnTouchListener(mTouchListener);
		mJBottomSubmenuStickerEmotionBtn.setOnTouchListener(mTouchListener);
		mJBottomSubmenuStickerCharacterBtn.setOnTouchListener(mTouchListener);
		mJBottomSubmenuStickerObjectBtn.setOnTouchListener(mTouchListener);
		mJBottomSubmenuStickerStampBtn.setOnTouchListener(mTouchListener);

		if (mBottomButton != null) {
			mBottomButton.clear();
			mBottomButton.add(mJBottomSubmenuBackBtn);
			mBottomButton.add(mJBottomSubmenuStickerEmotionBtn);
			mBottomButton.add(mJBottomSubmenuStickerCharacterBtn);
			mBottomButton.add(mJBottomSubmenuStickerObjectBtn);
			mBottomButton.add(mJBottomSubmenuStickerStampBtn);
		}
	}

	/**
	 * Here the back button is part of this layout and initBottomBackButtton is not called, so the
	 * host's shared back button is left as it was.
	 */
	private void initBottomDrawingBtns() {
		mJBottomSubmenuContainer = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_container);
		LinearLayout mJBottomSubmenuDrawingMainBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_drawing_back);
		QuramUtil.setHovering(mContext, mJBottomSubmenuDrawingMainBtn);
		LinearLayout mJBottomSubmenuDrawingPenBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_pen);
		QuramUtil.setHovering(mContext, mJBottomSubmenuDrawingPenBtn);
		LinearLayout mJBottomSubmenuDrawingEraserBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_eraser);
		QuramUtil.setHovering(mContext, mJBottomSubmenuDrawingEraserBtn);

		mJBottomSubmenuDrawingMainBtn.setOnTouchListener(mTouchListener);
		mJBottomSubmenuDrawingPenBtn.setOnTouchListener(mTouchListener);
		mJBottomSubmenuDrawingEraserBtn.setOnTouchListener(mTouchListener);

		if (mBottomButton != null) {
			mBottomButton.clear();
			mBottomButton.add(mJBottomSubmenuDrawingMainBtn);
			mBottomButton.add(mJBottomSubmenuDrawingPenBtn);
			mBottomButton.add(mJBottomSubmenuDrawingEraserBtn);
		}
	}

	/**
	 * Meant for the drawing layout; in any other menu these ids are not found, and findViewById
	 * returns null.
	 */
	public void setDrawingButtonClickable(boolean clickable) {
		findViewById(R.id.j_bottom_submenu_drawing_back).setClickable(clickable);
		findViewById(R.id.j_bottom_submenu_pen).setClickable(clickable);
		findViewById(R.id.j_bottom_submenu_eraser).setClickable(clickable);
	}

	/**
	 * Mode 2306 gives the shared back button the rotate icon and label.
	 */
	private void initBottomRotateBtns() {
		mJBottomSubmenuBackBtn = (LinearLayout) mViewGroup.findViewById(R.id.j_bottom_submenu_btn_back);
		mJBottomSubmenuContainer = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_container);

		QuramUtil.setHovering(mContext, mJBottomSubmenuBackBtn);
		LinearLayout mJBottomSubmenuRotateLeftBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_rotate_turnleft);
		QuramUtil.setHovering(mContext, mJBottomSubmenuRotateLeftBtn);
		LinearLayout mJBottomSubmenuRotateLeftRightBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_rotate_turnright);
		QuramUtil.setHovering(mContext, mJBottomSubmenuRotateLeftRightBtn);
		LinearLayout mJBottomSubmenuRotateLeftHorBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_rotate_fliphorizon);
		QuramUtil.setHovering(mContext, mJBottomSubmenuRotateLeftHorBtn);
		LinearLayout mJBottomSubmenuRotateLeftVerBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_rotate_flipvertical);
		QuramUtil.setHovering(mContext, mJBottomSubmenuRotateLeftVerBtn);

		initBottomBackButtton(2306);
		mJBottomSubmenuBackBtn.setOnTouchListener(mTouchListener);
		mJBottomSubmenuRotateLeftBtn.setOnTouchListener(mTouchListener);
		mJBottomSubmenuRotateLeftRightBtn.setOnTouchListener(mTouchListener);
		mJBottomSubmenuRotateLeftHorBtn.setOnTouchListener(mTouchListener);
		mJBottomSubmenuRotateLeftVerBtn.setOnTouchListener(mTouchListener);

		if (mBottomButton != null) {
			mBottomButton.clear();
			mBottomButton.add(mJBottomSubmenuBackBtn);
			mBottomButton.add(mJBottomSubmenuRotateLeftBtn);
			mBottomButton.add(mJBottomSubmenuRotateLeftRightBtn);
			mBottomButton.add(mJBottomSubmenuRotateLeftHorBtn);
			mBottomButton.add(mJBottomSubmenuRotateLeftVerBtn);
		}

	}

	/**
	 * Besides wiring the buttons, this disables the three fixed-ratio crops when
	 * checkMinEditableSize returns 1 for the image size. Free and lasso stay enabled.
	 */
	private void initBottomCropBtns() {
		mJBottomSubmenuBackBtn = (LinearLayout) mViewGroup.findViewById(R.id.j_bottom_submenu_btn_back);
		mJBottomSubmenuContainer = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_container);

		QuramUtil.setHovering(mContext, mJBottomSubmenuBackBtn);
		LinearLayout mJBottomSubmenuCropFreeBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_crop_free);
		QuramUtil.setHovering(mContext, mJBottomSubmenuCropFreeBtn);
		LinearLayout mJBottomSubmenuCropOneByOneBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_crop_onebyone);
		QuramUtil.setHovering(mContext, mJBottomSubmenuCropOneByOneBtn);
		LinearLayout mJBottomSubmenuCropThreeByFourBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_crop_threebyfour);
		QuramUtil.setHovering(mContext, mJBottomSubmenuCropThreeByFourBtn);
		LinearLayout mJBottomSubmenuCropSixteenByNineBtn = (LinearLayout) JBottomCustomMenu.this
				.findViewById(R.id.j_bottom_submenu_crop_sixteenbynine);
		QuramUtil.setHovering(mContext, mJBottomSubmenuCropSixteenByNineBtn);
		LinearLayout mJBottomSubmenuCropLasso = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_crop_lasso);
		QuramUtil.setHovering(mContext, mJBottomSubmenuCropLasso);

		initBottomBackButtton(2419);
		mJBottomSubmenuBackBtn.setOnTouchListener(mTouchListener);
		mJBottomSubmenuCropFreeBtn.setOnTouchListener(mTouchListener);
		mJBottomSubmenuCropOneByOneBtn.setOnTouchListener(mTouchListener);
		mJBottomSubmenuCropThreeByFourBtn.setOnTouchListener(mTouchListener);
		mJBottomSubmenuCropSixteenByNineBtn.setOnTouchListener(mTouchListener);
		mJBottomSubmenuCropLasso.setOnTouchListener(mTouchListener);

		// initSelected picks crop buttons from this list by WorkSpace index constants, so this
		// order has to match them.
		if (mBottomButton != null) {
			mBottomButton.clear();
			mBottomButton.add(mJBottomSubmenuBackBtn);
			mBottomButton.add(mJBottomSubmenuCropFreeBtn);
			mBottomButton.add(mJBottomSubmenuCropOneByOneBtn);
			mBottomButton.add(mJBottomSubmenuCropThreeByFourBtn);
			mBottomButton.add(mJBottomSubmenuCropSixteenByNineBtn);
			mBottomButton.add(mJBottomSubmenuCropLasso);
		}

		if (mImageInfo != null && QuramUtil.checkMinEditableSize(mContext, mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), false) == 1) {
			mJBottomSubmenuCropOneByOneBtn.setEnabled(false);
			mJBottomSubmenuCropThreeByFourBtn.setEnabled(false);
			mJBottomSubmenuCropSixteenByNineBtn.setEnabled(false);
		}
	}

	/**
	 * The copy menu hides the host's shared back button and uses its own main button. The two
	 * target buttons act as a pair, with exactly one of them selected.
	 */
	private void initBottomCopyBtns() {
		mJBottomSubmenuContainer = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_container);
		LinearLayout mJBottomSubmenuCopyMainBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_copy_main);
		QuramUtil.setHovering(mContext, mJBottomSubmenuCopyMainBtn);
		mJBottomSubmenuCopyToOriginalBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_copy_to_original);
		QuramUtil.setHovering(mContext, mJBottomSubmenuCopyToOriginalBtn);
		mJBottomSubmenuCopyToOtherBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_copy_to_other);
		QuramUtil.setHovering(mContext, mJBottomSubmenuCopyToOtherBtn);

		LinearLayout backButton = (LinearLayout) mViewGroup.findViewById(R.id.j_bottom_submenu_btn_back);
		backButton.setVisibility(View.GONE);

		mJBottomSubmenuCopyMainBtn.setOnTouchListener(mTouchListener);
		mJBottomSubmenuCopyToOriginalBtn.setOnTouchListener(mTouchListener);
		mJBottomSubmenuCopyToOtherBtn.setOnTouchListener(mTouchListener);

		if (mBottomButton != null) {
			mBottomButton.clear();
			mBottomButton.add(mJBottomSubmenuCopyMainBtn);
			mBottomButton.add(mJBottomSubmenuCopyToOriginalBtn);
			mBottomButton.add(mJBottomSubmenuCopyToOtherBtn);
		}

		// Mode 1538 selects copy to original; any other mode selects copy to other.
		if (Mode.get() == 1538) {
			mJBottomSubmenuCopyToOriginalBtn.setSelected(true);
			mJBottomSubmenuCopyToOtherBtn.setSelected(false);
		} else {
			mJBottomSubmenuCopyToOriginalBtn.setSelected(false);
			mJBottomSubmenuCopyToOtherBtn.setSelected(true);
		}
	}

	/**
	 * Builds one item per portrait tool. Thumbnail i pairs with string i, so ImageInfo must hold
	 * its thumbnails in PORTRAIT_STRING_ID_ARRAY order.
	 */
	private void initBottomPortraitBtns() {
		mJBottomSubmenuBackBtn = (LinearLayout) mViewGroup.findViewById(R.id.j_bottom_submenu_btn_back);
		mJBottomSubmenuContainer = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_container);

		QuramUtil.setHovering(mContext, mJBottomSubmenuBackBtn);
		mJBottomSubmenuBackBtn.setOnTouchListener(mTouchListener);
		backButton = mJBottomSubmenuBackBtn;
		initBottomBackButtton(1792);

		// Clears whatever the freshly found container holds before the generated items are added.
		if (mJBottomSubmenuContainer != null) {
			mJBottomSubmenuContainer.removeAllViewsInLayout();
		}
		mJBottomSubmenuContainer = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_container);

		for (int i = 0; i < PORTRAIT_STRING_ID_ARRAY.length; i++) {
			JBottomSubmenuFocusableItem item = new JBottomSubmenuFocusableItem(mContext, JBottomMenuType.JBOTTOM_MENU_PORTRAIT);

			item.setTextResource(PORTRAIT_STRING_ID_ARRAY[i]);
			item.setPreViewThumbnail(mImageInfo.getThumbnail(i));
			mJBottomSubmenuContainer.addView(item);
			item.setId(PORTRAIT_STRING_ID_ARRAY[i]);
			QuramUtil.setHovering(mContext, item);
			item.setContentDescription(mContext.getString(PORTRAIT_STRING_ID_ARRAY[i]));
			item.setOnTouchListener(mTouchListener);
		}
	}

	/**
	 * The selection menu's back button is part of this layout, and the shared back button is not
	 * relabelled.
	 */
	private void initBottomSelectionBtns() {
		mJBottomSubmenuContainer = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_container);

		LinearLayout mJBottomSubmenuSelectioinMainBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_selection_back);
		QuramUtil.setHovering(mContext, mJBottomSubmenuSelectioinMainBtn);
		LinearLayout mJBottomSubmenuSelectionSelAreaBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_selection_selection_area);
		QuramUtil.setHovering(mContext, mJBottomSubmenuSelectionSelAreaBtn);
		LinearLayout mJBottomSubmenuSelectionInverseBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_selection_inverse);
		QuramUtil.setHovering(mContext, mJBottomSubmenuSelectionInverseBtn);
		LinearLayout mJBottomSubmenuSelectionBrushSizeBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_selection_brush_size);
		QuramUtil.setHovering(mContext, mJBottomSubmenuSelectionBrushSizeBtn);
		LinearLayout mJBottomSubmenuSelectionModeBtn = (LinearLayout) JBottomCustomMenu.this.findViewById(R.id.j_bottom_submenu_selection_mode);
		QuramUtil.setHovering(mContext, mJBottomSubmenuSelectionModeBtn);

		mJBottomSubmenuSelectioinMainBtn.setOnTouchListener(mTouchListener);
		mJBottomSubmenuSelectionSelAreaBtn.setOnTouchListener(mTouchListener);
		mJBottomSubmenuSelectionInverseBtn.setOnTouchListener(mTouchListener);
		mJBottomSubmenuSelectionBrushSizeBtn.setOnTouchListener(mTouchListener);
		mJBottomSubmenuSelectionModeBtn.setOnTouchListener(mTouchListener);

		if (mBottomButton != null) {
			mBottomButton.clear();
			mBottomButton.add(mJBottomSubmenuSelectioinMainBtn);
			mBottomButton.add(mJBottomSubmenuSelectionSelAreaBtn);
			mBottomButton.add(mJBottomSubmenuSelectionInverseBtn);
			mBottomButton.add(mJBottomSubmenuSelectionBrushSizeBtn);
			mBottomButton.add(mJBottomSubmenuSelectionModeBtn);
		}
	}

	/**
	 * Searches this menu's own layout only, not the host view.
	 */
	public View getButton(int id) {
		return findViewById(id);
	}

	/**
	 * Swaps the background of one selection icon; a type outside the four handled cases changes
	 * nothing.
	 */
	public void setSelectionModeIconChange(JBottomMenuSelectionSubmenuType type, int res) {
		View target = null;

		switch (type) {
		case SELECTION_AREA:
			target = findViewById(R.id.j_bottom_submenu_selection_selection_area_icon);
			break;
		case SELECTION_INVERSE:
			target = findViewById(R.id.j_bottom_submenu_selection_inverse_icon);
			break;
		case SELECTION_BRUSH_SIZE:
			target = findViewById(R.id.j_bottom_submenu_selection_brush_size_icon);
			break;
		case SELECTION_MODE:
			target = findViewById(R.id.j_bottom_submenu_selection_mode_icon);
			break;
		default:
			break;
		}

		if (target != null) {
			target.setBackgroundResource(res);
		}
	}

	/**
	 * Supplies the bitmaps for frame, color, effect and portrait items, so it must be called
	 * before setTouchListener builds those menus.
	 */
	public void setImageThumbnails(ImageInfo imageInfo) {
		mImageInfo = imageInfo;
	}

	/**
	 * Clears every item first, then selects the one whose id equals the given view's id, so a view
	 * from an older build still finds its replacement. In strip mode, focus is requested 100 ms
	 * later through a post; in the grid it is requested at once. With a null view or no match,
	 * everything ends deselected and mSelectedBtn is unchanged.
	 */
	public void setEffectSelected(View view, boolean isSelected) {
		View item;
		setAllEffectBtnsSelected(false);
		if (mFlick) {
			for (int i = 0; i < mJBottomSubmenuFlickContainer.getChildCount(); i++) {
				item = mJBottomSubmenuFlickContainer.getChildAt(i);
				if (view != null && item.getId() == view.getId()) {
					item.setSelected(isSelected);
					if (!isSelected) {
						item.clearFocus();
					} else {
						item.requestFocus();
					}
					mSelectedBtn = item;
					break;
				}
			}
		} else {
			for (int i = 0; i < mJBottomSubmenuContainer.getChildCount(); i++) {
				item = mJBottomSubmenuContainer.getChildAt(i);
				if (view != null && item.getId() == view.getId()) {
					item.setSelected(isSelected);
					if (!isSelected) {
						item.clearFocus();
					} else {
						final View Item = item;
						Item.postDelayed(new Runnable() {
							public void run() {
								Item.requestFocus();
							}
						}, 100);
					}
					mSelectedBtn = item;
					break;
				}
			}
		}
	}

	public View getSelectedBtn() {
		return mSelectedBtn;
	}

	/**
	 * Replaces the recorded selection without changing any view's selected state.
	 */
	public void setSelectedBtn(View v) {
		mSelectedBtn = v;
	}

	public BottomButtonListener getTouchListener() {
		return mTouchListener;
	}

	/**
	 * Indexed by JBottomMenuType.value(), so each entry's position must equal the value its type
	 * returns.
	 */
	private final int JBOTTOM_MENU_MAIN_LAYOUT_IDS[] = { R.layout.j_bottom_menu_main, R.layout.j_bottom_submenu_rotate, R.layout.j_bottom_submenu_crop,
			R.layout.j_bottom_submenu_color, R.layout.j_bottom_submenu_effect, R.layout.j_bottom_submenu_portrait, R.layout.j_bottom_submenu_frame,
			R.layout.j_bottom_submenu_sticker, R.layout.j_bottom_submenu_drawing, R.layout.j_bottom_submenu_selection, R.layout.j_bottom_submenu_copy, };

	private int[] COLOR_STRING_ID_ARRAY = { R.string.autoadjustment, R.string.brightness, R.string.contrast, R.string.saturation, R.string.adjustrgb,
			R.string.temperature, R.string.exposure, R.string.hue, };

	private int[] PORTRAIT_STRING_ID_ARRAY = { R.string.red_eye_fix, R.string.airbrush_face, R.string.face_brightness, R.string.out_of_focus,
			R.string.beauty_face, R.string.face_reshaping, R.string.spot_healing, };

	/**
	 * Shares the array object with ModeUtils rather than copying it. Its length sets how many
	 * effects the extended strip, the grid and the grid-height count consider.
	 */
	private int[] EFFECT_STRING_ID_ARRAY = ModeUtils.EFFECT_STRING_ID_ARRAY;

	private int[] FRAME_DRAWABLE_ID_ARRAY = { R.drawable.frame01_thumbnail, R.drawable.frame02_thumbnail, R.drawable.frame03_thumbnail,
			R.drawable.frame04_thumbnail, R.drawable.frame05_thumbnail, R.drawable.frame06_thumbnail, R.drawable.frame07_thumbnail, R.drawable.frame08_thumbnail,
			R.drawable.frame09_thumbnail, R.drawable.frame10_thumbnail,

	};

	/**
	 * Lets a key press activate the focused button by dispatching a synthetic ACTION_DOWN and then
	 * ACTION_UP at (0, 0), which the touch listener receives like a tap. For the listed modes, the
	 * focused button is searched for in the shared button list; for any other mode, it is searched
	 * for among the submenu container's children. Only the first focused view is pressed.
	 */
	public void onKeyBottomButton(int mode) {

		switch (mode) {
		case 770:
		case 786:
		case 802:
		case 818:
		case 834:
		case 1280:
		case 1538:
		case 1539:
		case 1540:
		case 2305:
		case 2306:
		case 2307:
		case 2323:
		case 2339:
		case 2355:
		case 2371:
		case 2387:
		case 2403:
		case 2419:

			if (mBottomButton != null) {
				for (int i = 0; i < mBottomButton.size(); i++) {
					View v = mBottomButton.get(i);
					if (v.isFocused()) {
						QuramUtil.LogD("onKeyUp mButtonList.get(" + i + ") focused");
						long upTime = SystemClock.uptimeMillis();
						long eventTime = SystemClock.uptimeMillis();
						// Down time and event time are both the current uptime, so each event
						// carries no elapsed duration.
						MotionEvent e = MotionEvent.obtain(upTime, eventTime, MotionEvent.ACTION_DOWN, 0, 0, 0);
						v.dispatchTouchEvent(e);

						upTime = SystemClock.uptimeMillis();
						eventTime = SystemClock.uptimeMillis();
						e = MotionEvent.obtain(upTime, eventTime, MotionEvent.ACTION_UP, 0, 0, 0);
						v.dispatchTouchEvent(e);
						break;
					}
				}
			}

			break;

		default:
			if (mJBottomSubmenuContainer != null) {
				for (int i = 0; i < mJBottomSubmenuContainer.getChildCount(); i++) {
					View v = mJBottomSubmenuContainer.getChildAt(i);
					if (v.isFocused()) {
						QuramUtil.LogD("onKeyUp mButtonList.get(" + i + ") focused");
						long upTime = SystemClock.uptimeMillis();
						long eventTime = SystemClock.uptimeMillis();
						MotionEvent e = MotionEvent.obtain(upTime, eventTime, MotionEvent.ACTION_DOWN, 0, 0, 0);
						v.dispatchTouchEvent(e);

						upTime = SystemClock.uptimeMillis();
						eventTime = SystemClock.uptimeMillis();
						e = MotionEvent.obtain(upTime, eventTime, MotionEvent.ACTION_UP, 0, 0, 0);
						v.dispatchTouchEvent(e);
						break;
					} else {
						QuramUtil.LogD("onKeyUp mButtonList.get(" + i + ") not focused");
					}
				}
			}
			break;
		}
	}

	private OnKeyListener kListener;

	/**
	 * Sets the shared back button's arrow, then its icon, text and content description for modes
	 * 769, 512, 256, 1792, 2306, 770 and 2419. Any other mode keeps the inflated icon and text and
	 * sets the description to null. mJBottomSubmenuBackBtn must already be assigned.
	 */
	public void initBottomBackButtton(int mode) {

		TextView tv = (TextView) mViewGroup.findViewById(R.id.j_bottom_submenu_btn_back_text);

		// make setting bg_arrow

		View view = null;


		view = mViewGroup.findViewById(R.id.j_bottom_submenu_btn_back_arrow);
		view.setBackgroundResource(R.drawable.j_bottom_submenu_left_arrow);

		// make setting bg
		view = mViewGroup.findViewById(R.id.j_bottom_submenu_btn_back_image);
		// make mode switch
		String desc = null;
		Resources res = getResources();
		switch (mode) {
		case 769:
			view.setBackgroundResource(R.drawable.j_bottom_menu_icon_frame);
			tv.setText(R.string.frame);
			desc = res.getString(R.string.frame);
			break;
		case 512:
			view.setBackgroundResource(R.drawable.j_bottom_menu_icon_effect);
			tv.setText(R.string.effect);
			desc = res.getString(R.string.effect);
			break;
		case 256:
			view.setBackgroundResource(R.drawable.j_bottom_menu_icon_color);
			tv.setText(R.string.color);
			desc = res.getString(R.string.color);
			break;
		case 1792:
			view.setBackgroundResource(R.drawable.j_bottom_menu_icon_portrait);
			tv.setText(R.string.portrait);
			desc = res.getString(R.string.portrait);
			break;
		case 2306:
			view.setBackgroundResource(R.drawable.j_bottom_menu_icon_rotate);
			tv.setText(R.string.rotate);
			desc = res.getString(R.string.rotate);
			break;
		case 770:
			view.setBackgroundResource(R.drawable.j_bottom_menu_icon_sticker);
			tv.setText(R.string.sticker);
			desc = res.getString(R.string.sticker);
			break;
		case 2419:
			view.setBackgroundResource(R.drawable.j_bottom_menu_icon_crop);
			tv.setText(R.string.crop);
			desc = res.getString(R.string.crop);
			break;

		default:
			break;
		}
		mJBottomSubmenuBackBtn.setContentDescription(desc);
	}

	public LinearLayout getBackButton() {
		return this.backButton;

	}

	/**
	 * Returns the static list itself, not a copy, so its contents belong to whichever menu
	 * initialized last.
	 */
	public ArrayList<LinearLayout> getBottomBtnList() {
		return this.mBottomButton;

	}

	/**
	 * Set only by initBottomEffectBtns, as are the artistic, blended and distort references below.
	 * Each stays null until an effect menu has built its base strip.
	 */
	public LinearLayout getAdvancedButton() {
		return this.advancedButton;

	}

	public LinearLayout getArtisticButton() {
		return this.ArtisticButton;

	}

	public LinearLayout getBlendedButton() {
		return this.BlendedButton;

	}

	public LinearLayout getDistortButton() {
		return this.DistortButton;

	}

	/**
	 * True from the moment the grid starts opening until a collapse begins.
	 */
	public boolean isFlick() {
		return mFlick;
	}
}
