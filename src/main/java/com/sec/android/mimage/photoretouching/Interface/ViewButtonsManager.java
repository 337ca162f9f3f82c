/*
 * Builds and manages the editor's bottom row of main buttons and the sub-menu bar that opens above
 * it. The buttons, drawables, containers, gravity and heights all depend on the global ViewStatus
 * mode, sub mode and orientation. initBottomButtonWithIcon fills mMainButton and attaches the
 * buttons to the CustomButtonLinearLayout held in mBottomLayout; onConfigurationChanged later
 * moves those same button objects into a fresh row rather than creating new ones. Sub-menu work
 * goes to a SubViewButtonsManager created by initSubViewButtons and released by the animAndFree
 * methods, and most forwarding calls first check isSubViewMode. show and hide slide the container
 * with translate animations while mAnimate marks a slide in progress, so touch listeners ignore
 * input; destroy nulls mContext, mMainButton and mBottomLayout and must be the last call.
 */
package com.sec.android.mimage.photoretouching.Interface;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.animation.interpolator.SineEaseInOut;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.Core.EffectEffect;
import com.sec.android.mimage.photoretouching.Gui.BottomIconButtonFrameLayout;
import com.sec.android.mimage.photoretouching.Gui.BottomIconButtonLayout;
import com.sec.android.mimage.photoretouching.Gui.BottomThumbnailButtonLayout;
import com.sec.android.mimage.photoretouching.Gui.CustomButtonLinearLayout;
import com.sec.android.mimage.photoretouching.Gui.QHorizontalScrollView;
import com.sec.android.mimage.photoretouching.Gui.listener.DefaultButtonsListener;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.db.BottomButtonDataBaseHelper;
import com.sec.android.mimage.photoretouching.jni.Util;
import com.sec.android.mimage.photoretouching.multigrid.MultiGridActivity;
import com.sec.android.mimage.photoretouching.util.GPUFilterLoader;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewButtonsManager {

	/**
	 * Number of buttons built for modes 504430592 and INIT_COLLAGE_VIEW. Each button's id,
	 * drawable and string resource is a fixed base value plus the loop index 0 to 3.
	 */
	private static final int COLLAGE_MAIN_BTN_NUM = 4;
	/**
	 * Text view inside the crop reset button. It is static, so every instance of this class shares
	 * it, and each build or re-initialisation of the reset button reassigns it.
	 */
	private static TextView mResetTV;
	/**
	 * The reset button of mode CROP_VIEW. It also sits at index 4 of mMainButton when
	 * isAdjustmentResetRequired, and is moved between containers on configuration changes.
	 */
	private BottomIconButtonLayout button1;
	/**
	 * Scrolling wrapper used instead of the plain row when QuramUtil.isNobleFeature is on. It is
	 * created once in the constructor with mHorizontalInnerLayout as its only child, and the main
	 * buttons go into that inner layout.
	 */
	private QHorizontalScrollView mHorizontalScrollView = null;
	private LinearLayout mHorizontalInnerLayout = null;
	/**
	 * Read while building the main buttons under isNobleFeature. While it is false, the buttons
	 * use the layout without face and the portrait button is left out of the row.
	 */
	public boolean isFaceFound=false;
	/**
	 * Any message clears mAnimate. show(true) sends message 0 with a 500 ms delay when its 600 ms
	 * slide starts, so touches are accepted again shortly before the slide ends. updateAnimation
	 * re-arms the same timer. A Handler built with no arguments binds to the looper of the thread
	 * that creates this object.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			mAnimate = false;
		}
	};

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private CustomButtonLinearLayout mBottomLayout = null;
	/**
	 * Main buttons in build order, identified by ViewStatus.SubMode ids. Lookups by id, index 4 as
	 * the crop reset button and index 0 as the pen button all depend on this order. Only destroy
	 * sets it to null.
	 */
	private ArrayList<LinearLayout> mMainButton = null;

	/**
	 * True while a show or hide slide runs. The touch listeners installed by setBtnListener read
	 * it through their animation callback, and the scroll view's touch listener reads it to
	 * swallow input.
	 */
	private boolean mAnimate = false;
	/**
	 * Set true as soon as show starts and false only when a hide animation ends or
	 * setBottomButtonDirectly is called with GONE.
	 */
	private boolean mIsShowing = true;
	/**
	 * Last width passed to setViewWidth or changeLayoutSize. The scroll view's layout callback
	 * re-applies it once it is positive, and getButtonLeft uses it for the gap between buttons.
	 */
	private int mViewWidth = 0;

	private SubViewButtonsManager mSubViewButtonsManager = null;

	/**
	 * Sum of the measured widths of the buttons from the last initBottomButtonWithIcon. It feeds
	 * the margin calculation and the width of the scroll view's inner layout.
	 */
	private int mButtonWidth = 0;

	/**
	 * Flag that is only stored and returned through setConfigChange and getConfigChange.
	 */
	private boolean mIsChange = false;

	/**
	 * mContext must be an Activity, because every view lookup in this class casts it. The
	 * constructor picks the container, registers the layout callback on it, makes sure both button
	 * databases exist, and builds the scroll view and its inner layout once; later builds reuse
	 * those two objects.
	 */
	public ViewButtonsManager(Context context) {
		mContext = context;

		mMainButton = new ArrayList<LinearLayout>();
		if (mInflater == null) {
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		// Landscape CROP_VIEW draws its buttons in a separate vertical container; every other case
		// starts on main_button_layout.
		if (ViewStatus.isLandscape() && ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) {
			mBottomLayout = (CustomButtonLinearLayout) ((Activity) mContext).findViewById(R.id.main_button_layout_land);
		} else {
			mBottomLayout = (CustomButtonLinearLayout) ((Activity) mContext).findViewById(R.id.main_button_layout);
		}

		// Must run after mBottomLayout is assigned, because the callback is registered on that
		// container. onConfigurationChanged repeats the call after it swaps containers.
		setBottomLayoutCallback();
		// Runs before any button is built, so the button databases exist by the time buttons are
		// initialised.
		initDataBase(context);

		// The inner layout is the scroll view's single child. Builds under isNobleFeature remove
		// it and add it back with a fresh width.
		mHorizontalScrollView = new QHorizontalScrollView(mContext);
		mHorizontalInnerLayout = new LinearLayout(context);
		mHorizontalScrollView.addView(mHorizontalInnerLayout);
		initHorizontalScrollView();
	}

	/**
	 * Installs the layout and touch callbacks on the shared scroll view; onConfigurationChanged
	 * calls this again after detaching the view. On each layout pass the sub menu is resized to
	 * mViewWidth once a positive width has been set. The touch listener consumes every event while
	 * mAnimate is set and otherwise returns false, so normal scrolling continues; its switch cases
	 * perform no action.
	 */
	public void initHorizontalScrollView() {
		mHorizontalScrollView.setScrollViewCallback(new QHorizontalScrollView.ScrollViewCallback() {
			@Override
			public void onLayoutCallback() {
				// Until setViewWidth or changeLayoutSize has supplied a width, mViewWidth is 0 and
				// the layout pass changes nothing.
				if (mHorizontalScrollView != null && mViewWidth > 0) {
					changeLayoutSize(mViewWidth);
				}

			}

			@Override
			public void onScrollCallback(int l) {
			}
		});

		mHorizontalScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mHorizontalScrollView != null) {
					// Returning true here consumes the event, so the user cannot scroll the row
					// while the bar slides in or out.
					if (mAnimate) {
						return true;
					}

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						break;
					}

				}
				return false;
			}
		});
	}

	/**
	 * Each of the two databases is chosen by the boolean flag and copied from the app's assets
	 * only when its check returns false, so files that already pass the check are left as they
	 * are.
	 */
	private void initDataBase(Context context) {
		if (BottomButtonDataBaseHelper.isCheckDB(false) == false) {
			BottomButtonDataBaseHelper.copyDBFromAssets(mContext, false);
		}

		if (BottomButtonDataBaseHelper.isCheckDB(true) == false) {
			BottomButtonDataBaseHelper.copyDBFromAssets(mContext, true);
		}
	}

	/**
	 * Mode CROP_VIEW uses the _crop sub-menu containers, with separate portrait and landscape
	 * views. All other modes share sub_menu_layout. Either way a new SubViewButtonsManager is
	 * created.
	 */
	public void initSubViewButtons(EffectEffect effect) {
		if (ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) {
			FrameLayout subMenuLayout;

			if (ViewStatus.isLandscape()) {
				subMenuLayout = (FrameLayout) ((Activity) mContext).findViewById(R.id.sub_menu_layout_crop_land);
			} else {
				subMenuLayout = (FrameLayout) ((Activity) mContext).findViewById(R.id.sub_menu_layout_crop);
			}

			// The container is made VISIBLE before the manager is built. hideSubBottomButton later
			// hides it only if it and its inner button layout are both still visible.
			subMenuLayout.setVisibility(View.VISIBLE);
			mSubViewButtonsManager = new SubViewButtonsManager(mContext, this, effect);
		} else {
			FrameLayout subMenuLayout = (FrameLayout) ((Activity) mContext).findViewById(R.id.sub_menu_layout);

			subMenuLayout.setVisibility(View.VISIBLE);
			mSubViewButtonsManager = new SubViewButtonsManager(mContext, this, effect);
		}
	}

	/**
	 * Uses the crop containers whatever the current mode is, unlike initSubViewButtons, which
	 * chooses them only in CROP_VIEW. Either way the previous sub manager reference is replaced
	 * without destroy being called on it.
	 */
	public void initSubViewButtonsForCrop(EffectEffect effect) {
		FrameLayout subMenuLayout;

		if (ViewStatus.isLandscape()) {
			subMenuLayout = (FrameLayout) ((Activity) mContext).findViewById(R.id.sub_menu_layout_crop_land);
		} else {
			subMenuLayout = (FrameLayout) ((Activity) mContext).findViewById(R.id.sub_menu_layout_crop);
		}

		subMenuLayout.setVisibility(View.VISIBLE);
		mSubViewButtonsManager = new SubViewButtonsManager(mContext, this, effect);
	}

	/**
	 * Runs on each layout pass of the container. The listed modes recompute margins against the
	 * full display width. Mode IMAGE_STICKER_VIEW returns before the arrow is moved, and all other modes
	 * fall through to it.
	 */
	private void setBottomLayoutCallback() {
		mBottomLayout.setBottomLayoutCallback(new CustomButtonLinearLayout.BottomLayoutCallback() {
			@Override
			public void onLayoutCallback() {
				if (mContext != null) {
					switch (ViewStatus.getCurrentMode()) {
					case ViewStatus.NORMAL_VIEW:
					case ViewStatus.COLOR_VIEW:
					case ViewStatus.EFFECT_VIEW:
					case ViewStatus.PORTRAIT_VIEW:
					case 504430592:
					case ViewStatus.INIT_NORMAL_VIEW:
					case ViewStatus.INIT_COLLAGE_VIEW:
					case ViewStatus.DECORATION_VIEW:
					case ViewStatus.AGIF_VIEW:
						// The margins are computed from the display width, which changes on
						// rotation, and from mButtonWidth of the last build.
						int viewWidth = mContext.getResources().getDisplayMetrics().widthPixels;
						adjustBottomButtonMargin(viewWidth, mButtonWidth);
						break;
					case ViewStatus.IMAGE_STICKER_VIEW:
						return;
					}

					// Modes missing from the list above also reach this step; only
					// IMAGE_STICKER_VIEW returns before it. The arrow moves only when a sub
					// manager exists and the mode or sub mode owns a sub menu.
					if (mSubViewButtonsManager != null && isSubViewMode()) {
						moveArrowToCurrentViewBtn();
					}
				}
			}
		});
	}

	/**
	 * Returns the x of the chosen main button's icon centre as a fraction of the display width,
	 * for use as a RELATIVE_TO_SELF pivot in scale animations. For example, a centre at 540 px on
	 * a 1080 px display gives 0.5. A mode with no case leaves x at 0 and gives 0. A missing button
	 * gives -1, so the ratio is slightly negative, for example -1 / 1080.
	 */
	public float getAnimX(boolean isShow) {
		int x = 0;

		boolean isCollageDepth2 = false;
		if (ViewStatus.getCurrentMode() == 504430592 || ViewStatus.getCurrentMode() == ViewStatus.INIT_COLLAGE_VIEW) {
			isCollageDepth2 = true;
		}

		int mode;

		// Modes 504430592 and INIT_COLLAGE_VIEW always read the current mode. Their button is then chosen
		// from the sub mode, current or previous.
		if (isCollageDepth2 || isShow) {
			mode = ViewStatus.getCurrentMode();
		} else {
			mode = ViewStatus.getPreviousMode();
		}

		switch (mode) {
		case ViewStatus.ADJUSTMENT_VIEW:
			x = getButtonCenterPosition(ViewStatus.SubMode.ADJUSTMENT_BUTTON);
			break;
		case ViewStatus.ROTATE_VIEW:
			x = getButtonCenterPosition(ViewStatus.SubMode.ROTATE_BUTTON);
			break;
		case ViewStatus.CROP_VIEW:
			x = getButtonCenterPosition(ViewStatus.SubMode.CROP_BUTTON);
			break;
		case ViewStatus.COLOR_VIEW:
			QuramUtil.LogD("moveArrowToCurrentViewBtn");
			x = getButtonCenterPosition(ViewStatus.SubMode.COLOR_BUTTON);
			break;
		case ViewStatus.EFFECT_VIEW:
			x = getButtonCenterPosition(ViewStatus.SubMode.EFFECT_BUTTON);
			break;
		case ViewStatus.PORTRAIT_VIEW:
			x = getButtonCenterPosition(ViewStatus.SubMode.PORTRAIT_BUTTON);
			break;
		case 504430592:
		case ViewStatus.INIT_COLLAGE_VIEW:
			if (isShow) {
				mode = ViewStatus.SubMode.getSubMode();
			} else {
				mode = ViewStatus.SubMode.getPreviousSubMode();
			}

			switch (mode) {
			case ViewStatus.SubMode.COLLAGE_BOTTOM_01_PROPORTIONS:
				x = getBtnCenterPositionWithBackBtn_Collage(ViewStatus.SubMode.COLLAGE_BOTTOM_01_PROPORTIONS);
				break;
			case ViewStatus.SubMode.COLLAGE_BOTTOM_02_LAYOUT:
				x = getBtnCenterPositionWithBackBtn_Collage(ViewStatus.SubMode.COLLAGE_BOTTOM_02_LAYOUT);
				break;
			case ViewStatus.SubMode.COLLAGE_BOTTOM_03_BORDER:
				x = getBtnCenterPositionWithBackBtn_Collage(ViewStatus.SubMode.COLLAGE_BOTTOM_03_BORDER);
				break;
			case ViewStatus.SubMode.COLLAGE_BOTTOM_04_BACKGROUND:
				x = getBtnCenterPositionWithBackBtn_Collage(ViewStatus.SubMode.COLLAGE_BOTTOM_04_BACKGROUND);
				break;
			}
			break;
		case ViewStatus.STICKER_VIEW:
			x = getButtonCenterPosition(ViewStatus.SubMode.STICKER_BUTTON);
			break;
		case 824180736:
			x = getButtonCenterPosition(ViewStatus.SubMode.FRAME_BUTTON);
			break;
		case ViewStatus.AGIF_VIEW:
			if (isShow) {
				mode = ViewStatus.SubMode.getSubMode();
			} else {
				mode = ViewStatus.SubMode.getPreviousSubMode();
			}

			switch (mode) {
			case ViewStatus.SubMode.AGIF_ASPECT_RATIO_BUTTON:
				x = getBtnCenterPositionWithBackBtn_Collage(ViewStatus.SubMode.AGIF_ASPECT_RATIO_BUTTON);
				break;
			case ViewStatus.SubMode.AGIF_SPEED_BUTTON:
				x = getBtnCenterPositionWithBackBtn_Collage(ViewStatus.SubMode.AGIF_SPEED_BUTTON);
				break;
			}
			break;
		}

		float x_ratio = 0;
		// mContext is null after destroy; the ratio then stays 0 and no display metrics are read.
		if (mContext != null) {
			x_ratio = x / (float) mContext.getResources().getDisplayMetrics().widthPixels;
		}

		return x_ratio;
	}

	/**
	 * Closes the sub menu. While isSubViewMode is still true, it hides sub_menu_layout at once and
	 * destroys the manager but does not clear the field. Otherwise it slides sub_menu_layout down
	 * by four of its own heights over 600 ms and frees the manager when the slide ends.
	 */
	public void animAndFreeSubViewButtons() {
		boolean isAnimForRTL = true;
		if (isSubViewMode())
			isAnimForRTL = false;

		int animDuration = 600;
		if (isAnimForRTL) {
			final View subMenuLayout = ((Activity) mContext).findViewById(R.id.sub_menu_layout);
			// The last argument moves the view down by four times its own height, which takes it
			// well below the screen edge.
			Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 4);
			anim.setDuration(animDuration);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Checked again when the slide ends, so a mode that enters a sub view during
					// the 600 ms keeps its menu and manager.
					if (!isSubViewMode()) {
						hideSubBottomButton();

						if (mSubViewButtonsManager != null) {
							mSubViewButtonsManager.destroy();
							mSubViewButtonsManager = null;

						}
					}
				}
			});

			final Animation fAnim = anim;
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Runs on the UI thread so callers on other threads can close the menu.
					// clearAnimation first stops any running animation, so the new one starts from
					// the layout's rest position.
					subMenuLayout.clearAnimation();
					subMenuLayout.startAnimation(fAnim);
				}
			});
			
		} else {
			// The immediate path destroys the manager but leaves mSubViewButtonsManager set,
			// unlike the animated path, which also nulls it.
			hideSubBottomButton();

			if (mSubViewButtonsManager != null) {
				mSubViewButtonsManager.destroy();
			}
		}

	}

	/**
	 * Collage variant of animAndFreeSubViewButtons. Instead of sliding, it shrinks sub_menu_layout
	 * to 90% and fades it to 0.6 alpha over 85 ms with a sine ease, then hides it and frees the
	 * manager on the same terms.
	 */
	public void animAndFreeSubViewButtonsForCollage() {
		boolean isAnimForRTL = true;
		if (isSubViewMode())
			isAnimForRTL = false;

		if (isAnimForRTL) {
			final View subMenuLayout = ((Activity) mContext).findViewById(R.id.sub_menu_layout);
			AnimationSet animSet = new AnimationSet(true);

			// The pivot x is the fraction from getAnimX(false), taken from the previous mode or
			// sub mode. The pivot y is 1.0, the bottom edge, so the menu shrinks toward the main
			// button beneath it.
			ScaleAnimation animscale = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, getAnimX(false), Animation.RELATIVE_TO_SELF, 1.0f);

			AlphaAnimation animalpha = new AlphaAnimation(1.0f, 0.6f);

			animSet.addAnimation(animscale);
			animSet.addAnimation(animalpha);
			animSet.setInterpolator(new SineEaseInOut());
			// A duration set on the AnimationSet applies to both child animations, so scale and
			// fade run together for 85 ms.
			animSet.setDuration(85);

			animSet.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// As in the sliding variant, a mode that went back into a sub view during the
					// animation keeps its menu.
					if (!isSubViewMode()) {
						hideSubBottomButton();

						if (mSubViewButtonsManager != null) {
							mSubViewButtonsManager.destroy();
							mSubViewButtonsManager = null;
						}
					}
				}
			});

			final AnimationSet animSet2 = animSet;

			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					subMenuLayout.clearAnimation();
					subMenuLayout.startAnimation(animSet2);
				}
			});
		} else {
			hideSubBottomButton();

			if (mSubViewButtonsManager != null) {
				mSubViewButtonsManager.destroy();
			}
		}
	}

	public boolean removeButtonsInFrame() {
		return true;
	}

	public void resume() {
	}

	/**
	 * Tears down in order: sub manager, container children, then each main button through the
	 * destroy of its concrete class, and finally the list, inflater and context. Call it only
	 * once: the loop reads mMainButton before the null check below, and the field is nulled at the
	 * end.
	 */
	public void destroy() {
		if (mSubViewButtonsManager != null) {
			mSubViewButtonsManager.destroy();
		}

		mSubViewButtonsManager = null;

		if (mBottomLayout != null) {
			mBottomLayout.removeAllViews();
		}
		mBottomLayout = null;

		// Only the three known button classes own a destroy; any other LinearLayout in the list is
		// simply dropped with the list.
		for (ViewGroup vGroup : mMainButton) {
			if (vGroup instanceof BottomThumbnailButtonLayout) {
				((BottomThumbnailButtonLayout) vGroup).destroy();
			} else if (vGroup instanceof BottomIconButtonLayout) {
				((BottomIconButtonLayout) vGroup).destroy();
			} else if (vGroup instanceof BottomIconButtonFrameLayout) {
				((BottomIconButtonFrameLayout) vGroup).destroy();
			}
		}

		// From here on every method that walks mMainButton without a null check would fail, so
		// nothing may use this object after destroy.
		if (mMainButton != null) {
			mMainButton.clear();
		}

		mMainButton = null;

		mInflater = null;

		mContext = null;
	}

	public void hide(boolean isConfigChange) {
		// Does nothing once mBottomLayout is null, for example after destroy.
		if (mBottomLayout != null) {
			if (isConfigChange)
				setBottomLayoutVisible(View.GONE);

			// Slides the bar down by four of its own heights over 600 ms. When the slide ends the
			// bar is marked hidden and set GONE, which also disables the main buttons through
			// setBottomLayoutVisible.
			Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 4);
			anim.setDuration(600);

			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					// mAnimate becomes true only when the animation actually starts on the UI
					// thread, not when hide is called.
					mAnimate = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Cleared here without any pending-message step, since hide sends no timer
					// message.
					mAnimate = false;
					mIsShowing = false;
					setBottomLayoutVisible(View.GONE);
				}
			});

			final Animation fAnim = anim;

			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mBottomLayout != null) {
						mBottomLayout.startAnimation(fAnim);
					}
				}
			});
		}
	}

	/**
	 * Same as hide(boolean) with a shorter slide of half the bar height over the given duration.
	 * With isConfigChange true the bar is set GONE before the animation is started.
	 */
	public void hide(boolean isConfigChange, int duration) {
		if (mBottomLayout != null) {
			if (isConfigChange)
				setBottomLayoutVisible(View.GONE);

			// A Y delta of 0.5 in RELATIVE_TO_SELF units moves the bar down by half its height.
			Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(duration);

			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					mAnimate = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mAnimate = false;
					mIsShowing = false;

					setBottomLayoutVisible(View.GONE);

				}
			});

			final Animation fAnim = anim;

			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mBottomLayout != null) {
						mBottomLayout.startAnimation(fAnim);
					}
				}
			});
		}
	}

	/**
	 * Cancels any running slide and applies the visibility at once. GONE marks the bar hidden, any
	 * other value marks it showing, and setBottomLayoutVisible enables or disables the buttons to
	 * match. mBottomLayout must not be null.
	 */
	public void setBottomButtonDirectly(int visibility) {
		mBottomLayout.clearAnimation();
		mAnimate = false;

		if (visibility == View.GONE) {
			mIsShowing = false;
		} else {
			mIsShowing = true;
		}
		setBottomLayoutVisible(visibility);
	}
	
	/**
	 * Needs a live sub manager; there is no null check.
	 */
	public void setRecentButton(View v){
		mSubViewButtonsManager.setRecentButton(v);
	}

	public boolean isAnimation() {
		return mAnimate;
	}

	public boolean isShowing() {
		return mIsShowing;
	}
	
	/**
	 * False when no sub manager exists, for example after the animated free has nulled it.
	 */
	public boolean isSubButtonShowing(){
		return mSubViewButtonsManager != null ? mSubViewButtonsManager.isShowing() : false ;
	}

	/**
	 * Sets the container height first, then either slides the bar up from four heights below over
	 * 600 ms or clears any attached animation. In both cases it posts VISIBLE to the UI thread,
	 * which also enables the main buttons. mIsShowing becomes true right away, before any
	 * animation finishes.
	 */
	public void show(boolean isAnim) {
		if (mBottomLayout != null) {
			// Height rules: landscape mode CROP_VIEW wraps its content. PhotoRetouching in mode
			// CROP_VIEW with the crop dialog shown uses the crop-view height. Everything else uses
			// the other-views height.
			if (ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW && ViewStatus.isLandscape()) {
				mBottomLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else if(mContext instanceof PhotoRetouching && ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW && QuramUtil.isCropDialogShown) {
				mBottomLayout.getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.viewbuttons_height_for_cropview);
			}else {
				mBottomLayout.getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.viewbuttons_height_for_otherviews);
			}
			if (isAnim) {
				// Starts four bar heights below the resting position and ends at it, the reverse
				// of hide's slide.
				Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 4,
						Animation.RELATIVE_TO_SELF, 0);
				anim.setDuration(600);
				// Set before the animation starts, so isShowing reports true during the entry
				// slide.
				mIsShowing = true;

				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						mAnimate = true;

						// Removing pending messages first restarts the 500 ms timer, so a message
						// left over from an earlier slide cannot clear mAnimate early.
						if (mHandler != null) {
							mHandler.removeMessages(0);
							mHandler.sendEmptyMessageDelayed(0, 500);
						}

					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Dropping the pending message here keeps it from firing later and
						// clearing mAnimate during a slide that starts after this one.
						if (mHandler != null) {
							mHandler.removeMessages(0);
						}
						mAnimate = false;
						mAnimate = false;
					}
				});

				final Animation fAnim = anim;

				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mBottomLayout != null) {
							mBottomLayout.startAnimation(fAnim);
						}
					}
				});

			} else {
				mIsShowing = true;
				// The non-animated path detaches any stale animation so the bar shows at its
				// resting position.
				if (mBottomLayout != null) {
					mBottomLayout.setAnimation(null);
				}
			}

			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setBottomLayoutVisible(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Variant of show that rises from half the bar's height over the given duration. Unlike
	 * show(boolean) it sends no timer message, so mAnimate stays true until the animation ends.
	 */
	public void show(boolean isAnim, int duration) {
		if (mBottomLayout != null) {
			if (ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW && ViewStatus.isLandscape()) {
				mBottomLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else if(mContext instanceof PhotoRetouching && ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW && QuramUtil.isCropDialogShown) {
				mBottomLayout.getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.viewbuttons_height_for_cropview);
			} else {
				mBottomLayout.getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.viewbuttons_height_for_otherviews);
			}
			if (isAnim) {
				// Starts half a bar height below rest, matching the distance used by hide(boolean,
				// int).
				Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0);
				anim.setDuration(duration);

				mIsShowing = true;

				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						mAnimate = true;
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// No message was sent by this variant, but messages from show(boolean) or
						// updateAnimation are still dropped here.
						if (mHandler != null) {
							mHandler.removeMessages(0);
						}
						mAnimate = false;
						mAnimate = false;
					}
				});

				final Animation fAnim = anim;

				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {

						if (mBottomLayout != null) {
							mBottomLayout.startAnimation(fAnim);
						}
					}
				});

			} else {
				mIsShowing = true;
				if (mBottomLayout != null) {
					mBottomLayout.setAnimation(null);
				}
			}

			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setBottomLayoutVisible(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Public entry for closing the crop sub menu.
	 */
	public void freeCrop() {
		animAndFreeSubViewButtonsOfCrop();
	}

	/**
	 * Same shrink-and-fade close as the collage variant, applied to sub_menu_layout. The pivot
	 * comes from getAnimX(false), so outside the collage modes the previous mode's button sets it.
	 */
	private void animAndFreeSubViewButtonsOfCrop() {
		boolean isAnimForRTL = true;
		if (isSubViewMode())
			isAnimForRTL = false;

		if (isAnimForRTL) {
			final View subMenuLayout = ((Activity) mContext).findViewById(R.id.sub_menu_layout);

			AnimationSet animSet = new AnimationSet(true);

			// Scales to 90% about the button pivot and the bottom edge while fading to 0.6 alpha.
			ScaleAnimation animscale = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, getAnimX(false), Animation.RELATIVE_TO_SELF, 1.0f);

			AlphaAnimation animalpha = new AlphaAnimation(1.0f, 0.6f);

			animSet.addAnimation(animscale);
			animSet.addAnimation(animalpha);
			animSet.setInterpolator(new SineEaseInOut());
			animSet.setDuration(85);

			animSet.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (!isSubViewMode()) {
						hideSubBottomButton();

						if (mSubViewButtonsManager != null) {
							mSubViewButtonsManager.destroy();
							mSubViewButtonsManager = null;
						}
					}
				}
			});

			final AnimationSet animSet2 = animSet;

			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					subMenuLayout.clearAnimation();
					subMenuLayout.startAnimation(animSet2);
				}
			});
		} else {
			hideSubBottomButton();

			if (mSubViewButtonsManager != null) {
				mSubViewButtonsManager.destroy();
			}
		}
	}

	/**
	 * In modes STICKER_VIEW, 824180736, LABEL_VIEW and STAMP_VIEW, every main button is cast to
	 * BottomIconButtonLayout and destroyed. The list itself is not cleared.
	 */
	public void free() {
		// Frees the sub menu first, animated or immediate, then destroys the main buttons by their
		// type. The buttons stay attached to their parent and in mMainButton, so a later build or
		// destroy still finds them.
		animAndFreeSubViewButtons();

		if (mMainButton != null) {
			for (int i = 0; i < mMainButton.size(); i++) {
				LinearLayout button = mMainButton.get(i);
				// Keeps bits 8 to 15 of the id and compares them with mode constants. A match
				// forces the cast, so the id scheme and the button classes must agree, or a
				// ClassCastException follows.
				int type = mMainButton.get(i).getId() & 0xff00;

				// Both checks can match the same button, and the mode switch below can destroy a
				// button a second time.
				if (type == ViewStatus.COLOR_VIEW) {
					BottomThumbnailButtonLayout b = (BottomThumbnailButtonLayout) button;
					b.destroy();
				}

				if (type == ViewStatus.PEN_VIEW) {
					BottomIconButtonLayout b = (BottomIconButtonLayout) button;
					b.destroy();
				}

				// The switch reads the global mode, so in the listed modes every button is cast,
				// whatever its own class.
				switch (ViewStatus.getCurrentMode()) {
				case ViewStatus.STICKER_VIEW:
				case ViewStatus.FRAME_VIEW:
				case ViewStatus.LABEL_VIEW:
				case ViewStatus.STAMP_VIEW: {
					BottomIconButtonLayout b = (BottomIconButtonLayout) button;
					b.destroy();

					break;
				}
				}
			}

		}
	}

	/**
	 * Returns the first selected main button in list order, or null when none is selected or after
	 * destroy.
	 */
	public LinearLayout getSelectedButton() {
		if (mMainButton != null) {
			for (int i = 0; i < mMainButton.size(); i++) {
				LinearLayout button = mMainButton.get(i);

				if (button.isSelected()) {
					return button;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the selected button's centre x and top y in screen coordinates; {0, 0} when nothing
	 * is selected.
	 */
	public int[] getSellectedButtonsPos() {
		int[] buttonPos = { 0, 0 };
		LinearLayout button = getSelectedButton();

		if (button != null) {
			button.getLocationOnScreen(buttonPos);

			// Turns the left edge into the centre: left 300 and width 120 give x 360. The y value
			// stays the top edge.
			buttonPos[0] += button.getWidth() / 2;
		}

		return buttonPos;
	}

	public void moveSubBottomToSelectedPosition() {
		if (mSubViewButtonsManager != null) {
			mSubViewButtonsManager.moveToSelectedPositionForPortrait();
		}
	}

	public void movoToPosition(int buttonId) {
		if (mMainButton != null) {
			int position = 0;

			for (int i = 0; i < mMainButton.size(); i++) {
				LinearLayout button = mMainButton.get(i);
				button.measure(0, 0);

				if (i != 0) {
					position += button.getMeasuredWidth();
				}

				if (button.getId() == buttonId) {
					break;
				}
			}

		}
	}

	public void movoToPositionWithBackBtn(int buttonId) {
		if (mMainButton != null) {

			int position = 0;
			for (int i = 0; i < mMainButton.size(); i++) {
				LinearLayout button = mMainButton.get(i);
				button.measure(0, 0);

				if (button.getId() == buttonId) {
					QuramUtil.LogI("movoToPosition:" + position);
					break;
				}

				if (i != 0) {
					position += button.getMeasuredWidth();
				}
			}

		}
	}

	/**
	 * Computes a button's left edge from the layout formula instead of reading the view's
	 * position. The result is side margin plus the gap times the number of earlier buttons plus
	 * their measured widths. Example: side 40, gap 20, two earlier buttons of 100 and 120 give 40
	 * + 40 + 220 = 300. Returns -1 if no id matches.
	 */
	public int getButtonLeft(int buttonId) {
		int position = -1;
		if (mMainButton != null) {
			int w = 0;
			int index = 0;
			for (int i = 0; i < mMainButton.size(); i++) {
				LinearLayout button = mMainButton.get(i);
				button.requestLayout();
				button.invalidate();
				button.measure(0, 0);
				QuramUtil.LogD("kbr : buttongetId = " + button.getId() + "buttonId " + buttonId );
				if (button.getId() == buttonId) {
					// The gap is computed against mViewWidth, so this returns meaningful values
					// only after setViewWidth or changeLayoutSize has supplied a width.
					position = getBottomButtonSideMargin() + getBottomButtonInterMargin(mViewWidth, mButtonWidth) * index + w;
					break;
				} else {
					index++;
					w += button.getMeasuredWidth();
				}
			}
		}

		return position;
	}

	/**
	 * Returns the window x of the centre of the button's R.id.icon child, or -1 if the id is
	 * absent or the button has no icon child. Each button is measured unconstrained on the way,
	 * but the position comes from getGlobalVisibleRect, so the button must already be laid out and
	 * on screen.
	 */
	public int getButtonCenterPosition(int buttonId) {
		int position = -1;

		if (mMainButton != null) {
			for (int i = 0; i < mMainButton.size(); i++) {
				LinearLayout button = mMainButton.get(i);
				button.invalidate();
				button.measure(0, 0);

				if (button.getId() == buttonId) {
					View view = button.findViewById(R.id.icon);
					Rect r = new Rect();
					if (view != null) {
						// r receives window coordinates of the visible part of the icon only, so a
						// clipped icon yields the centre of its visible piece.
						view.getGlobalVisibleRect(r);
						// Button CROP_DYNAMIC_RATIO is a special case: in landscape it returns the vertical
						// centre, and in portrait a point one third in from the left.
						if (buttonId == ViewStatus.SubMode.CROP_DYNAMIC_RATIO) {
							if(ViewStatus.isLandscape()){
								// Example: in landscape, top 500 and height 90 give 545. In
								// portrait, left 200 and width 90 give 230.
								position = r.top + r.height() / 2;
							}else{
								position = r.left + r.width() / 3;
							}
						} else {
							// Example: icon left 200 and width 80 give 240.
							position = r.left + r.width() / 2;
						}
					}
					break;
				}
			}
		}

		return position;
	}

	/**
	 * Like getButtonCenterPosition but without measuring, without the crop special case and
	 * without a null check on the icon. The matching button must have an R.id.icon child. Returns
	 * -1 if no id matches.
	 */
	public int getBtnCenterPositionWithBackBtn_Collage(int buttonId) {
		int pos = -1;

		if (mMainButton != null) {
			for (int i = 0; i < mMainButton.size(); i++) {
				LinearLayout button = mMainButton.get(i);

				if (button.getId() == buttonId) {
					View view = button.findViewById(R.id.icon);
					Rect r = new Rect();
					// Throws NullPointerException if the matching button has no icon child.
					view.getGlobalVisibleRect(r);
					pos = r.left + r.width() / 2;
					break;
				}
			}
		}

		return pos;
	}

	/**
	 * Selects at most one main button: the one with mainBtnId gets state, and every other button
	 * is deselected. Passing an id that is not in the row therefore clears the whole row. The sub
	 * id goes to the sub manager only in sub-view modes.
	 */
	public void setSelectedButton(int mainBtnId, int subBtnId, boolean state) {
		if (isSubViewMode() && mSubViewButtonsManager != null) {
			mSubViewButtonsManager.setSelectedButton(subBtnId, state);
		}

		if (mMainButton != null) {
			QuramUtil.LogI("TouchFunction setSelectedButton");
			QuramUtil.LogD("sj, VBM - setSelectedButton() 1");
			for (int i = 0; i < mMainButton.size(); i++) {
				LinearLayout button = mMainButton.get(i);
				QuramUtil.LogD("sj, VBM - setSelectedButton() - button.getId() : " + button.getId() + " / buttonId : " + mainBtnId);
				if (button.getId() == mainBtnId) {
					button.setSelected(state);

					// For COLLAGE_BOTTOM_03_BORDER, focus moving up from this button goes to the roundness
					// seekbar.
					if (mainBtnId == ViewStatus.SubMode.COLLAGE_BOTTOM_03_BORDER) {
						button.setNextFocusUpId(R.id.seekbar_layout_collage_roundness_seekbar);
					}
				} else {
					// Every non-matching button is deselected, so selection in the main row stays
					// exclusive.
					button.setSelected(false);
				}
				QuramUtil.LogD("sj, VBM - setSelectedButton() - button select? : " + button.isSelected());
			}
		}
	}

	public void setSubViewButtonSelected(int subButtonId, boolean flag) {
		if (isSubViewMode() && mSubViewButtonsManager != null) {
			mSubViewButtonsManager.setSelectedButton(subButtonId, flag);
		}
	}

	public void setSubViewButtonSelected(View v, boolean flag) {
		if (isSubViewMode() && mSubViewButtonsManager != null) {
			mSubViewButtonsManager.setSelectedButton(v, flag);
		}
	}

	/**
	 * The same id is used for both the sub menu and the main row. The main-row selection stays
	 * exclusive, as in the three-argument form.
	 */
	public void setSelectedButton(int buttonId, boolean state) {
		if (isSubViewMode() && mSubViewButtonsManager != null) {
			mSubViewButtonsManager.setSelectedButton(buttonId, state);
		}

		if (mMainButton != null) {
			QuramUtil.LogI("TouchFunction setSelectedButton");
			for (int i = 0; i < mMainButton.size(); i++) {
				LinearLayout button = mMainButton.get(i);

				if (button.getId() == buttonId) {
					button.setSelected(state);
				} else {
					button.setSelected(false);
				}
			}
		}
	}

	/**
	 * Matches by object identity rather than by id, so a view that is not in mMainButton deselects
	 * every main button.
	 */
	public void setSelectedButton(View v, boolean flag) {
		if (isSubViewMode() && mSubViewButtonsManager != null) {
			mSubViewButtonsManager.setSelectedButton(v, flag);
		}
		if (mMainButton != null) {
			for (int i = 0; i < mMainButton.size(); i++) {
				LinearLayout button = mMainButton.get(i);

				if (v == button) {
					button.setSelected(flag);
				} else {
					button.setSelected(false);
				}
			}
		}
	}

	/**
	 * Also clears the pressed state, so no button keeps a pressed look after a cancelled touch.
	 */
	public void setClearSelectedButton() {
		if (mMainButton != null) {
			for (int i = 0; i < mMainButton.size(); i++) {
				LinearLayout button = mMainButton.get(i);
				button.setSelected(false);
				button.setPressed(false);
			}
		}
	}

	/**
	 * Needs a live sub manager; there is no null check.
	 */
	public void setClearSelectedSubButton() {
		mSubViewButtonsManager.setClearSelectedButton();
	}

	/**
	 * Every button with the id is visited. A plain layout has its R.id.icon image replaced and the
	 * loop stops. A BottomIconButtonLayout uses setIconResource and the loop continues, so all
	 * icon buttons sharing the id are updated.
	 */
	public void changeSelectionBtnIcon(int buttonId, int iconId) {
		if (mMainButton != null) {
			for (int i = 0; i < mMainButton.size(); i++) {
				LinearLayout button = mMainButton.get(i);
				if (button.getId() == buttonId) {
					// Only the non-icon path breaks out of the loop.
					if (!(button instanceof BottomIconButtonLayout)) {
						ImageView icon = (ImageView) button.findViewById(R.id.icon);
						if (icon != null) {
							icon.setImageResource(iconId);
						}
						break;
					}
					
					((BottomIconButtonLayout)button).setIconResource(iconId);
				}
			}
		}
	}

	/**
	 * Returns the visible window rectangle of the icon button whose getButtonType equals the
	 * current mode's button. It returns an empty Rect when no button matches, including in every
	 * mode without a case, where btnId stays -1.
	 */
	public Rect getBottomButtonLayoutRect() {
		Rect bottomBtnRect = new Rect();

		int btnId;

		for (LinearLayout btn : mMainButton) {
			if (!(btn instanceof BottomIconButtonLayout)) {
				continue;
			}

			// The target id depends only on global state, so it is the same on every pass; it is
			// recomputed for each button.
			btnId = -1;

			switch (ViewStatus.getCurrentMode()) {
			case ViewStatus.CROP_VIEW:
				btnId = ViewStatus.SubMode.CROP_BUTTON;
				break;
			case ViewStatus.COLOR_VIEW:
				btnId = ViewStatus.SubMode.COLOR_BUTTON;
				break;
			case ViewStatus.EFFECT_VIEW:
				btnId = ViewStatus.SubMode.EFFECT_BUTTON;
				break;
			case ViewStatus.PORTRAIT_VIEW:
				btnId = ViewStatus.SubMode.PORTRAIT_BUTTON;
				break;
			case ViewStatus.AGIF_VIEW:
				if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.AGIF_ASPECT_RATIO_BUTTON) {
					btnId = ViewStatus.SubMode.AGIF_ASPECT_RATIO_BUTTON;
				} else {
					btnId = ViewStatus.SubMode.AGIF_SPEED_BUTTON;
				}
				break;
			}

			// The comparison uses getButtonType rather than the view id.
			if (((BottomIconButtonLayout) btn).getButtonType() == btnId) {
				btn.getGlobalVisibleRect(bottomBtnRect);
				break;
			}
		}

		return bottomBtnRect;
	}

	/**
	 * The order matters: build the sub buttons, anchor the bar at x 0 across the display width,
	 * optionally animate, then point the arrow. initSubViewButtons must have run first, because
	 * the manager is used without a null check.
	 */
	public void showSubBottomButton(int viewWidth) {
		QuramUtil.whoIsCallMe("sj", new Throwable());
		mSubViewButtonsManager.initBottomButtonWithIcon(viewWidth, 0);
		// Anchoring at 0 spans the bar from the left edge of the display.
		mSubViewButtonsManager.adjustSubmenuBarPosition(0, mContext.getResources().getDisplayMetrics().widthPixels);

		// CROP_VIEW uses the sub manager's crop animation; every other mode uses the default one.
		if (isSubViewAnimate()) {
			if (ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW)
				mSubViewButtonsManager.subMenuAnimateCrop();
			else
				mSubViewButtonsManager.subMenuAnimate();
		}

		moveArrowToCurrentViewBtn();
	}

	/**
	 * Passes the collage image count through to the sub button build.
	 */
	public void showSubBottomButton(int viewWidth, int collageImgNum) {
		QuramUtil.whoIsCallMe("sj", new Throwable());
		mSubViewButtonsManager.initBottomButtonWithIcon(viewWidth, collageImgNum);
		mSubViewButtonsManager.adjustSubmenuBarPosition(0, mContext.getResources().getDisplayMetrics().widthPixels);

		if (isSubViewAnimate())
			mSubViewButtonsManager.subMenuAnimate();

		// Compares the current mode, not the sub mode, with the four collage sub-mode ids; the
		// collage animation runs only when one of them matches.
		if (ViewStatus.getCurrentMode() == ViewStatus.SubMode.COLLAGE_BOTTOM_01_PROPORTIONS || ViewStatus.getCurrentMode() == ViewStatus.SubMode.COLLAGE_BOTTOM_02_LAYOUT || ViewStatus.getCurrentMode() == ViewStatus.SubMode.COLLAGE_BOTTOM_03_BORDER || ViewStatus.getCurrentMode() == ViewStatus.SubMode.COLLAGE_BOTTOM_04_BACKGROUND) {
			mSubViewButtonsManager.subMenuAnimateForCollage();
		}

		moveArrowToCurrentViewBtn();
	}

	/**
	 * Anchors the bar at the centre x of the main button for the current AGIF or collage sub mode
	 * and always runs the collage animation. An unlisted sub mode leaves the anchor at 0.
	 */
	public void showSubBottomButtonForCollage(int viewWidth, int collageImgNum) {
		QuramUtil.whoIsCallMe("sj", new Throwable());
		mSubViewButtonsManager.initBottomButtonWithIcon(viewWidth, collageImgNum);

		// Stays 0 when the sub mode has no case. It becomes -1 when the sub mode's button is not
		// in the main row.
		int position = 0;
		switch (ViewStatus.SubMode.getSubMode()) {
		case ViewStatus.SubMode.AGIF_ASPECT_RATIO_BUTTON:
			position = getBtnCenterPositionWithBackBtn_Collage(ViewStatus.SubMode.AGIF_ASPECT_RATIO_BUTTON);
			break;
		case ViewStatus.SubMode.AGIF_SPEED_BUTTON:
			position = getBtnCenterPositionWithBackBtn_Collage(ViewStatus.SubMode.AGIF_SPEED_BUTTON);
			break;
		case ViewStatus.SubMode.COLLAGE_BOTTOM_01_PROPORTIONS:
			position = getBtnCenterPositionWithBackBtn_Collage(ViewStatus.SubMode.COLLAGE_BOTTOM_01_PROPORTIONS);
			break;
		case ViewStatus.SubMode.COLLAGE_BOTTOM_02_LAYOUT:
			position = getBtnCenterPositionWithBackBtn_Collage(ViewStatus.SubMode.COLLAGE_BOTTOM_02_LAYOUT);
			break;
		case ViewStatus.SubMode.COLLAGE_BOTTOM_03_BORDER:
			position = getBtnCenterPositionWithBackBtn_Collage(ViewStatus.SubMode.COLLAGE_BOTTOM_03_BORDER);
			break;
		case ViewStatus.SubMode.COLLAGE_BOTTOM_04_BACKGROUND:
			position = getBtnCenterPositionWithBackBtn_Collage(ViewStatus.SubMode.COLLAGE_BOTTOM_04_BACKGROUND);
			break;
		}

		// Anchoring at the button centre puts the bar directly over the main button that opened
		// it.
		mSubViewButtonsManager.adjustSubmenuBarPosition(position, mContext.getResources().getDisplayMetrics().widthPixels);
		mSubViewButtonsManager.subMenuAnimateForCollage();
		moveArrowToCurrentViewBtn();
	}

	/**
	 * Re-anchors the sub menu bar at the given x against the display width.
	 * moveArrowToCurrentViewBtn calls it in AGIF_VIEW so the bar follows the arrow.
	 */
	public void adjsutAGIFSubMenuOnConfigChange(int position) {
		mSubViewButtonsManager.adjustSubmenuBarPosition(position, mContext.getResources().getDisplayMetrics().widthPixels);
	}

	/**
	 * Same mapping as showSubBottomButtonForCollage, but for the sub mode passed in. It returns 0
	 * for unlisted sub modes and -1 when the button is not in the row.
	 */
	public int getSubBottomButtonPositionForCollage(int subMode) {
		int pos = 0;
		switch (subMode) {
		case ViewStatus.SubMode.AGIF_ASPECT_RATIO_BUTTON:
			pos = getBtnCenterPositionWithBackBtn_Collage(ViewStatus.SubMode.AGIF_ASPECT_RATIO_BUTTON);
			break;
		case ViewStatus.SubMode.AGIF_SPEED_BUTTON:
			pos = getBtnCenterPositionWithBackBtn_Collage(ViewStatus.SubMode.AGIF_SPEED_BUTTON);
			break;
		case ViewStatus.SubMode.COLLAGE_BOTTOM_01_PROPORTIONS:
			pos = getBtnCenterPositionWithBackBtn_Collage(ViewStatus.SubMode.COLLAGE_BOTTOM_01_PROPORTIONS);
			break;
		case ViewStatus.SubMode.COLLAGE_BOTTOM_02_LAYOUT:
			pos = getBtnCenterPositionWithBackBtn_Collage(ViewStatus.SubMode.COLLAGE_BOTTOM_02_LAYOUT);
			break;
		case ViewStatus.SubMode.COLLAGE_BOTTOM_03_BORDER:
			pos = getBtnCenterPositionWithBackBtn_Collage(ViewStatus.SubMode.COLLAGE_BOTTOM_03_BORDER);
			break;
		case ViewStatus.SubMode.COLLAGE_BOTTOM_04_BACKGROUND:
			pos = getBtnCenterPositionWithBackBtn_Collage(ViewStatus.SubMode.COLLAGE_BOTTOM_04_BACKGROUND);
			break;
		}
		return pos;
	}

	/**
	 * Needs a live sub manager; there is no null check.
	 */
	public boolean isSubViewAnimating() {
		return mSubViewButtonsManager.isAnimation();
	}

	public boolean isAnimateRTL() {
		return isSubViewAnimate();
	}

	/**
	 * Always true in landscape. In portrait it is false for mode DECORATION_VIEW and for sub modes
	 * COLLAGE_BOTTOM_02_LAYOUT, COLLAGE_BOTTOM_04_BACKGROUND, AGIF_ASPECT_RATIO_BUTTON and AGIF_SPEED_BUTTON.
	 */
	private boolean isSubViewAnimate() {
		if (ViewStatus.isLandscape() || (ViewStatus.getCurrentMode() != ViewStatus.DECORATION_VIEW && ViewStatus.SubMode.getSubMode() != ViewStatus.SubMode.COLLAGE_BOTTOM_02_LAYOUT
				&& ViewStatus.SubMode.getSubMode() != ViewStatus.SubMode.COLLAGE_BOTTOM_04_BACKGROUND && ViewStatus.SubMode.getSubMode() != ViewStatus.SubMode.AGIF_ASPECT_RATIO_BUTTON
				&& ViewStatus.SubMode.getSubMode() != ViewStatus.SubMode.AGIF_SPEED_BUTTON)) {
			return true;
		}
		return false;
	}

	/**
	 * Thumbnail variant: hands the pixel array, its dimensions and the GPU filter loader to the
	 * sub manager to build preview buttons, then anchors, animates and points the arrow as
	 * showSubBottomButton does.
	 */
	public void showSubBottomThumbnailButton(int viewWidth, final int[] bitmap, final int bitmapWidth, final int bitmapHeight, final GPUFilterLoader gpuFilterLoader) {	
		mSubViewButtonsManager.initBottomButtonWithThumbnail(viewWidth, bitmap, bitmapWidth, bitmapHeight, gpuFilterLoader);

		mSubViewButtonsManager.adjustSubmenuBarPosition(0, mContext.getResources().getDisplayMetrics().widthPixels);
		if (isSubViewAnimate()) {
			mSubViewButtonsManager.subMenuAnimate();
		}

		moveArrowToCurrentViewBtn();
	}

	/**
	 * Hides the sub menu container that matches the mode and orientation, but only when both it
	 * and its inner button layout are VISIBLE, and reports whether it hid anything. After destroy
	 * mContext is null, so it does nothing and returns false.
	 */
	public boolean hideSubBottomButton() {
		boolean isHided = false;

		// mContext is the only guard; the view lookups below need the Activity.
		if (mContext != null) {
			if (ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) {
				FrameLayout subMenuLayoutCrop;
				LinearLayout subButtonLayoutCrop;

				if (ViewStatus.isLandscape()) {
					subMenuLayoutCrop = (FrameLayout) ((Activity) mContext).findViewById(R.id.sub_menu_layout_crop_land);
					subButtonLayoutCrop = (LinearLayout) ((Activity) mContext).findViewById(R.id.sub_button_layout_crop_land);
				} else {
					subMenuLayoutCrop = (FrameLayout) ((Activity) mContext).findViewById(R.id.sub_menu_layout_crop);
					subButtonLayoutCrop = (LinearLayout) ((Activity) mContext).findViewById(R.id.sub_button_layout_crop);
				}

				// The inner button layout is not null-checked, so it must exist whenever its
				// container does.
				if (subMenuLayoutCrop != null && subMenuLayoutCrop.getVisibility() == View.VISIBLE && subButtonLayoutCrop.getVisibility() == View.VISIBLE) {
					isHided = true;
					subMenuLayoutCrop.setVisibility(View.GONE);
				}
			} else {
				FrameLayout subMenuLayout = (FrameLayout) ((Activity) mContext).findViewById(R.id.sub_menu_layout);
				LinearLayout subButtonLayout = (LinearLayout) ((Activity) mContext).findViewById(R.id.sub_button_layout);
				if (subMenuLayout != null && subMenuLayout.getVisibility() == View.VISIBLE && subButtonLayout.getVisibility() == View.VISIBLE) {
					isHided = true;
					subMenuLayout.setVisibility(View.GONE);
				}
			}
		}

		return isHided;
	}

	/**
	 * Picks a side-margin dimension from the number of main buttons (1, 2, 3, or 4 and more) and
	 * the orientation. An empty list also takes the default case; only a null list returns 0.
	 */
	private int getBottomButtonSideMargin() {
		int sideMargin = 0;

		boolean isLandscape = ViewStatus.isLandscape();
		if (mMainButton != null) {
			// Zero buttons falls into the default case, the same as four or more.
			switch (mMainButton.size()) {
			case 1:
				if (isLandscape) {
					sideMargin = mContext.getResources().getDimensionPixelSize(R.dimen.bottom_btn_side_margin_1_land);
				} else {
					sideMargin = mContext.getResources().getDimensionPixelSize(R.dimen.bottom_btn_side_margin_1_port);
				}
				break;
			case 2:
				if (isLandscape) {
					sideMargin = mContext.getResources().getDimensionPixelSize(R.dimen.bottom_btn_side_margin_2_land);
				} else {
					sideMargin = mContext.getResources().getDimensionPixelSize(R.dimen.bottom_btn_side_margin_2_port);
				}
				break;
			case 3:
				if (isLandscape) {
					sideMargin = mContext.getResources().getDimensionPixelSize(R.dimen.bottom_btn_side_margin_3_land);
				} else {
					sideMargin = mContext.getResources().getDimensionPixelSize(R.dimen.bottom_btn_side_margin_3_port);
				}
				break;
			default:
				if (isLandscape) {
					sideMargin = mContext.getResources().getDimensionPixelSize(R.dimen.bottom_btn_side_margin_4_land);
				} else {
					sideMargin = mContext.getResources().getDimensionPixelSize(R.dimen.bottom_btn_side_margin_4_port);
				}
			}
		}

		return sideMargin;
	}

	/**
	 * Spreads the leftover width evenly over the gaps between buttons. Example: width 1080, side
	 * 40, buttons 800 in total, five buttons give (1080 - 80 - 800) / 4 = 50.
	 */
	private int getBottomButtonInterMargin(int width, int totalWidth) {
		int interMargin = 0;
		int sideMargin = 0;

		sideMargin = getBottomButtonSideMargin();

		if (mMainButton.size() > 1) {
			// Integer division drops any remainder, so a few pixels can stay unused at the right
			// end.
			interMargin = (width - (sideMargin * 2) - totalWidth) / (mMainButton.size() - 1);
		}

		// Buttons wider than the available space would give a negative gap; it is clamped to 0 so
		// buttons never overlap.
		if (interMargin < 0)
			interMargin = 0;

		return interMargin;
	}

	private void adjustBottomButtonMargin(int width, int totalWidth) {
		int realWidth = getActivityWidth();
		getBottomButtonSideMargin();

		getBottomButtonInterMargin(realWidth, totalWidth);

		if (mMainButton != null) {
			try {
				for (int i = 0; i < mMainButton.size(); i++) {
					if (mMainButton != null && mMainButton.get(i) != null) {

						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mMainButton.get(i).getLayoutParams();
					}
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Re-initialises the existing crop buttons in place for the new orientation. It requires
	 * mMainButton to hold getMaxCropItems() BottomIconButtonLayouts in the order built for mode
	 * CROP_VIEW.
	 */
	private void updateCropBottomButton() {
		int itemCount = getMaxCropItems();

		for (int i = 0; i < itemCount; i++) {
			BottomIconButtonLayout button = (BottomIconButtonLayout) mMainButton.get(i);

			int imageResourceId = 0;
			switch (i) {
			case 0:
				imageResourceId = ViewStatus.isLandscape() ? R.drawable.rotate_l : R.drawable.rotate;
				// These init calls pass side values 1, 0, 0, 1 where the initial build passes -1.
				// Index 0 always gets the plain rotate drawable here; the caller swaps in the RTL
				// one afterwards.
				button.init(ViewStatus.SubMode.ROTATE_TURN_RIGHT, imageResourceId, QuramUtil.getString(mContext, R.string.rotate), true, 1);
				if (ViewStatus.isLandscape()) {
					button.removeDivider();
				}
				break;
			case 1:
				imageResourceId = ViewStatus.isLandscape() ? R.drawable.rotate_horizontal_l : R.drawable.rotate_horizontal;
				button.init(ViewStatus.SubMode.ROTATE_FLIP_HORIZONTAL, imageResourceId, QuramUtil.getString(mContext, R.string.flip_horizontal), true, 0);
				break;

			case 2:
				imageResourceId = ViewStatus.isLandscape() ? R.drawable.rotate_vertical_l : R.drawable.rotate_vertical;
				button.init(ViewStatus.SubMode.ROTATE_FLIP_VERTICAL, imageResourceId, QuramUtil.getString(mContext, R.string.flip_vertical), true, 0);
				break;
			case 3:
				imageResourceId = ViewStatus.isLandscape() ? R.drawable.crop_bottom_rect_l : R.drawable.crop_bottom_rect;
				button.init(ViewStatus.SubMode.CROP_DYNAMIC_RATIO, imageResourceId, QuramUtil.getString(mContext, R.string.crop), true, 1);

				if (!ViewStatus.isLandscape()) {
					button.removeDivider();
				}
				break;

			case 4:
				// Reuses the reset button already at index 4 instead of inflating a new one. The
				// caller must still detach it and add it to the new container.
				button1 = (BottomIconButtonLayout) mMainButton.get(4);
				final BottomIconButtonLayout button2 = button1;
				// Reassigns the shared static text view to this button's label.
				mResetTV = (TextView) button1.findViewById(R.id.reset_tv1);
				int mFrameWidth = (int) mContext.getResources().getDimension(R.dimen.reset_tv_width);
				int mFrameHeight = (int) mContext.getResources().getDimension(R.dimen.reset_tv_height);
				int mLeftMargin = (int) mContext.getResources().getDimension(R.dimen.reset_tv_left_margin_port);
				int bottomMargin = (int) mContext.getResources().getDimension(R.dimen.bottom_btn_3depth_margin_bottom);
				button2.setId(ViewStatus.SubMode.CROP_RESET);
				// Requests the font family by name; Typeface.create returns a font from the system
				// if that family is not installed.
				Typeface typeFaceLight = Typeface.create("sec-roboto-light", Typeface.NORMAL);
				if (mResetTV != null) {
					String text = mContext.getResources().getString(R.string.adjustment_reset);
					if (QuramUtil.doNeedUppercaseString(mContext, text)) {
						text = QuramUtil.toUppercaseString(text);
					}

					mResetTV.setText(text);
					mResetTV.setTypeface(typeFaceLight);
					mResetTV.setSingleLine();
					mResetTV.setEnabled(true);
					mResetTV.setVisibility(View.VISIBLE);
					mResetTV.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					mResetTV.setHorizontalFadingEdgeEnabled(true);
					mResetTV.setContentDescription(QuramUtil.getContenDescriptionButton(mContext, text, true));
				}

				// In landscape the reset frame is sized by the reset_tv dimensions and
				// left-aligned, with the text centred in it. In portrait it has the same size plus
				// bottom and start margins.
				Configuration config = mContext.getResources().getConfiguration();
				if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					FrameLayout fl = (FrameLayout) button1.findViewById(R.id.resetFL);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mFrameWidth, mFrameHeight);
					layoutParams.gravity = Gravity.LEFT;
					fl.setLayoutParams(layoutParams);
					FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(mFrameWidth, mFrameHeight);
					flp.gravity = Gravity.CENTER;
					mResetTV.setLayoutParams(flp);
					mResetTV.setGravity(Gravity.CENTER);
				} else {
					FrameLayout fl = (FrameLayout) button1.findViewById(R.id.resetFL);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mFrameWidth, mFrameHeight);
					layoutParams.bottomMargin = bottomMargin;
					layoutParams.setMarginStart(mLeftMargin);
					fl.setLayoutParams(layoutParams);
					FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(mFrameWidth, mFrameHeight);
					mResetTV.setGravity(Gravity.CENTER);
					mResetTV.setLayoutParams(flp);
				}
				break;
			}
		}
	}

	/**
	 * Four crop buttons (rotate, flip horizontal, flip vertical, crop), plus the reset button when
	 * QuramUtil.isAdjustmentResetRequired is true.
	 */
	private int getMaxCropItems() {
		if (QuramUtil.isAdjustmentResetRequired())
			return 5;

		return 4;
	}

	/**
	 * Rebuilds the main row from scratch for the current mode. It empties and hides the old
	 * container, picks and empties the new one, and creates new button objects in mMainButton
	 * inside a fresh row. Then it attaches the row, sets its layout params and stores the total
	 * measured width in mButtonWidth. viewWidth is used only by the margin step at the end.
	 */
	public void initBottomButtonWithIcon(int viewWidth) {
		if (mBottomLayout != null) {
			// The old container is emptied and hidden first, because the new mode may use a
			// different container and the old one must not keep showing stale buttons.
			mBottomLayout.removeAllViews();
			mBottomLayout.setAnimation(null);
			mBottomLayout.setVisibility(View.GONE);
			mBottomLayout = null;
		}

		// Container choice: landscape mode CROP_VIEW uses main_button_layout_land. Mode PEN_VIEW
		// with a pen requirement uses pen_button_layout. Every other case uses main_button_layout.
		if (ViewStatus.isLandscape() && ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) {
			mBottomLayout = (CustomButtonLinearLayout) ((Activity) mContext).findViewById(R.id.main_button_layout_land);
		} else if (ViewStatus.getCurrentMode() == ViewStatus.PEN_VIEW && QuramUtil.isPenRequired()) {
			mBottomLayout = (CustomButtonLinearLayout) ((Activity) mContext).findViewById(R.id.pen_button_layout);
		} else {
			mBottomLayout = (CustomButtonLinearLayout) ((Activity) mContext).findViewById(R.id.main_button_layout);
		}
		// Portrait mode CROP_VIEW with a reset button aligns to start and bottom. Other modes
		// centre horizontally at the bottom. Landscape mode CROP_VIEW without a reset button keeps
		// the container's current gravity.
		if (!(ViewStatus.isLandscape()) && ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW && QuramUtil.isAdjustmentResetRequired()) {
			mBottomLayout.setGravity(Gravity.START | Gravity.BOTTOM);

		} else if (ViewStatus.getCurrentMode() != ViewStatus.CROP_VIEW) {
			mBottomLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		}
		QuramUtil.LogD("sj, initBottomButtonWithIcon() - curMode : " + Integer.toHexString(ViewStatus.getCurrentMode()));

		
		// mMainButton is null only after destroy, so a build after destroy leaves the new
		// container empty.
		if (mMainButton != null) {
			mMainButton.clear();
			mBottomLayout.removeAllViews();
			mBottomLayout.setVisibility(View.VISIBLE);

			// All buttons of the mode go into this single row; only the crop reset button and the
			// scroll view are added to the container directly.
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			int buttonWidth = 0;

			// Inside MultiGridActivity, mode EFFECT_VIEW builds the four-button set of mode
			// 504430592. Later switches in this method still read the real current mode.
			int currentMode = ViewStatus.getCurrentMode();
			if (currentMode == ViewStatus.EFFECT_VIEW && mContext instanceof MultiGridActivity) {
				currentMode = 504430592;
			}

			switch (currentMode) {

			case ViewStatus.NORMAL_VIEW:
			case ViewStatus.COLOR_VIEW:
			case ViewStatus.EFFECT_VIEW:
			case ViewStatus.PORTRAIT_VIEW:
			case ViewStatus.NOIMAGE_VIEW:
			case ViewStatus.INIT_NORMAL_VIEW:
			case ViewStatus.INIT_NOIMAGE_VIEW:
			case ViewStatus.DECORATION_VIEW: {

				// Under isNobleFeature the scroll view is added to the container, still empty and
				// INVISIBLE, and becomes visible once the buttons are in.
				if(QuramUtil.isNobleFeature()){
					mHorizontalInnerLayout.removeAllViews();
					mHorizontalScrollView.removeAllViews();
					mHorizontalScrollView.setVisibility(View.INVISIBLE);
					mHorizontalScrollView.setScrollBarSize(0);
					mHorizontalScrollView.setHorizontalScrollBarEnabled(false);
					mHorizontalInnerLayout.setOrientation(LinearLayout.HORIZONTAL);
					mHorizontalInnerLayout.setGravity(Gravity.CENTER);

					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					mBottomLayout.addView(mHorizontalScrollView, layoutParams);
				}				

				QuramUtil.LogI("initBottomButtonWithIcon");
				// The loop starts at 1, so a count of 5, 6 or 7 builds 4, 5 or 6 buttons: crop,
				// color, effect, portrait, then pen and image sticker. Example: isPenRequired
				// without isNobleFeature gives 6, so i runs 1 to 5 and the row ends with the pen
				// button.
				int btnCount = getMaxButtonsCount();
				for (int i = 1; i < btnCount; i++) {

					BottomIconButtonLayout button;
					// Without a face under isNobleFeature, every button uses the without_face
					// layout.
					if(QuramUtil.isNobleFeature() && isFaceFound == false){
						button = new BottomIconButtonLayout(mContext, R.layout.bottom_icon_button_layout_without_face);
					}else{
						button = new BottomIconButtonLayout(mContext, R.layout.bottom_icon_button_layout);
					}
					button.setClickable(true);
					TextView textView = (TextView) button.findViewById(R.id.text);
					textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					switch (i) {
					case 1:
						button.init(ViewStatus.SubMode.CROP_BUTTON, R.drawable.crop, QuramUtil.getString(mContext, R.string.adjustment), false, 1);
						// In portrait without isNobleFeature, the first button gets a fixed width
						// and height from dimensions and equal left and right padding.
						if (QuramUtil.isScreenOrientationPortrait(mContext) && !QuramUtil.isNobleFeature()) {

							int w = mContext.getResources().getDimensionPixelSize(R.dimen.bottom_menu_first_button);
							int h = mContext.getResources().getDimensionPixelSize(R.dimen.bottom_menu_last_button_height);
							int paddingleft = mContext.getResources().getDimensionPixelSize(R.dimen.bottom_layout_left_right_margin);
							int paddingright = mContext.getResources().getDimensionPixelSize(R.dimen.bottom_layout_left_right_margin);
							button.setIconButtonMeasure(w, h, paddingleft, paddingright);
						}
						break;
					case 2:
						button.init(ViewStatus.SubMode.COLOR_BUTTON, R.drawable.color, QuramUtil.getString(mContext, R.string.tone), false, 0);
						break;
					case 3:
						button.init(ViewStatus.SubMode.EFFECT_BUTTON, R.drawable.effect, QuramUtil.getString(mContext, R.string.effect), false, 0);
						break;
					case 4:
						if(QuramUtil.isNobleFeature()&& isFaceFound == true || !QuramUtil.isNobleFeature()){
							button.init(ViewStatus.SubMode.PORTRAIT_BUTTON, R.drawable.portrait, QuramUtil.getString(mContext, R.string.portrait), false, 0);
						}else{
							// continue skips adding the portrait button, so the list has no gap
							// and the later buttons move down one index.
							continue;
						}
						break;
					case 5:
						if (QuramUtil.isNobleFeature()) {
							button.init(ViewStatus.SubMode.PEN_BUTTON, R.drawable.drawing_01, QuramUtil.getString(mContext, R.string.drawing), false, 0);
							break;
						}
						button.init(ViewStatus.SubMode.PEN_BUTTON, R.drawable.drawing_01, QuramUtil.getString(mContext, R.string.drawing), false, 2);
						break;
					case 6:
						button.init(ViewStatus.SubMode.IMAGE_STICKER_BUTTON, R.drawable.add_image, QuramUtil.getString(mContext, R.string.collage_popup_add_new_image), false, 2);
						if (QuramUtil.isScreenOrientationPortrait(mContext) && !QuramUtil.isNobleFeature()) {
							int w = mContext.getResources().getDimensionPixelSize(R.dimen.bottom_menu_first_button);
							int h = mContext.getResources().getDimensionPixelSize(R.dimen.bottom_menu_last_button_height);
							int paddingleft = mContext.getResources().getDimensionPixelSize(R.dimen.bottom_layout_left_right_margin);
							int paddingright = mContext.getResources().getDimensionPixelSize(R.dimen.bottom_layout_left_right_margin);
							button.setIconButtonMeasure(w, h, paddingleft, paddingright);
						}
						break;
					}

					// Each button is stored before it is attached, so list order matches the
					// on-screen order.
					mMainButton.add(button);
					if (QuramUtil.isNobleFeature()) {
						mHorizontalInnerLayout.addView(button);
						int width = (int) mContext.getResources().getDisplayMetrics().density;
					}else{
							layout.addView(button);
					}
					// measure(0, 0) measures with UNSPECIFIED specs, giving the button's natural
					// width for the running total.
					button.measure(0, 0);
					buttonWidth += button.getMeasuredWidth();
				}
				if(QuramUtil.isNobleFeature()){
					mHorizontalScrollView.removeAllViews();
					// mButtonWidth is only assigned at the end of this method, so the inner layout
					// gets the total from the previous build here.
					mHorizontalScrollView.addView(mHorizontalInnerLayout, new ViewGroup.LayoutParams(mButtonWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
					mHorizontalScrollView.setVisibility(View.VISIBLE);
					mHorizontalScrollView.scrollTo(0,0);
				}
				break;
			}
			case ViewStatus.CROP_VIEW: {
				// Landscape crop stacks the buttons vertically on the _l background; portrait lays
				// them out horizontally.
				if (ViewStatus.isLandscape()) {
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.setBackgroundResource(R.drawable.photo_btn_bg_l);

				} else {
					layout.setOrientation(LinearLayout.HORIZONTAL);
					layout.setBackgroundResource(R.drawable.photo_btn_bg);
				}

				// Five passes when reset is required, otherwise four.
				int maxItems = getMaxCropItems();
				for (int i = 0; i < maxItems; i++) {
					BottomIconButtonLayout button = new BottomIconButtonLayout(mContext, R.layout.bottom_crop_button);
					button.setClickable(true);

					int imageResourceId = 0;
					switch (i) {
					case 0:
						if (ViewStatus.isLandscape()) {
							imageResourceId = R.drawable.rotate_l;
						} else if(RTLCheck()){
							imageResourceId = R.drawable.rotate_rtl;
						} else {
							imageResourceId = R.drawable.rotate;
						}
						// Index 0 is the rotate button; in portrait under RTL it uses the mirrored
						// rotate drawable.
						button.init(ViewStatus.SubMode.ROTATE_TURN_RIGHT, imageResourceId, QuramUtil.getString(mContext, R.string.rotate), true, -1);
						if (ViewStatus.isLandscape()) {
							button.removeDivider();
						}
						break;
					case 1:
						if (ViewStatus.isLandscape()) {
							imageResourceId = R.drawable.rotate_horizontal_l;
						} else {
							imageResourceId = R.drawable.rotate_horizontal;
						}
						button.init(ViewStatus.SubMode.ROTATE_FLIP_HORIZONTAL, imageResourceId, QuramUtil.getString(mContext, R.string.flip_horizontal), true, -1);
						break;

					case 2:
						if (ViewStatus.isLandscape()) {
							imageResourceId = R.drawable.rotate_vertical_l;
						} else {
							imageResourceId = R.drawable.rotate_vertical;
						}
						button.init(ViewStatus.SubMode.ROTATE_FLIP_VERTICAL, imageResourceId, QuramUtil.getString(mContext, R.string.flip_vertical), true, -1);
						break;
					case 3:
						if (ViewStatus.isLandscape()) {
							imageResourceId = R.drawable.crop_bottom_rect_l;
						} else {
							imageResourceId = R.drawable.crop_bottom_rect;
						}
						button.init(ViewStatus.SubMode.CROP_DYNAMIC_RATIO, imageResourceId, QuramUtil.getString(mContext, R.string.crop), true, -1);

						if (!ViewStatus.isLandscape()) {
							button.removeDivider();
						}
						break;

					case 4:
						// Index 4 exists only when reset is required. It is inflated from a
						// different layout into the field button1, and the button made at the top
						// of this pass is discarded.
						button1 = new BottomIconButtonLayout(mContext, R.layout.bottom_crop_reset);
						final BottomIconButtonLayout button2 = button1;
						mResetTV = (TextView) button1.findViewById(R.id.reset_tv1);
						int mFrameWidth = (int) mContext.getResources().getDimension(R.dimen.reset_tv_width);
						int mFrameHeight = (int) mContext.getResources().getDimension(R.dimen.reset_tv_height);
						int mLeftMargin = (int) mContext.getResources().getDimension(R.dimen.reset_tv_left_margin_port);
						int bottomMargin = (int) mContext.getResources().getDimension(R.dimen.bottom_btn_3depth_margin_bottom);
						// CROP_RESET is the id that changeLanguage matches to relabel this button.
						button2.setId(ViewStatus.SubMode.CROP_RESET);
						Typeface typeFaceLight = Typeface.create("sec-roboto-light", Typeface.NORMAL);
						if (mResetTV != null) {
							String text = mContext.getResources().getString(R.string.adjustment_reset);
							if (QuramUtil.doNeedUppercaseString(mContext, text)) {
								text = QuramUtil.toUppercaseString(text);
							}

							mResetTV.setText(text);
							mResetTV.setTypeface(typeFaceLight);
							mResetTV.setSingleLine();
							mResetTV.setVisibility(View.VISIBLE);
							mResetTV.setEllipsize(TextUtils.TruncateAt.MARQUEE);
							mResetTV.setHorizontalFadingEdgeEnabled(true);
							mResetTV.setContentDescription(QuramUtil.getContenDescriptionButton(mContext, text, true));
						}

						Configuration config = mContext.getResources().getConfiguration();
						if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
							FrameLayout fl = (FrameLayout) button1.findViewById(R.id.resetFL);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mFrameWidth, mFrameHeight);
							layoutParams.gravity = Gravity.LEFT;
							fl.setLayoutParams(layoutParams);
							FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(mFrameWidth, mFrameHeight);
							flp.gravity = Gravity.CENTER;
							mResetTV.setLayoutParams(flp);
							mResetTV.setGravity(Gravity.CENTER);
						} else {
							FrameLayout fl = (FrameLayout) button1.findViewById(R.id.resetFL);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mFrameWidth, mFrameHeight);
							layoutParams.bottomMargin = bottomMargin;
							layoutParams.setMarginStart(mLeftMargin);
							fl.setLayoutParams(layoutParams);
							FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(mFrameWidth, mFrameHeight);
							mResetTV.setGravity(Gravity.CENTER);
							mResetTV.setLayoutParams(flp);
						}
						break;
					}
					// The reset button is kept in the list at index 4 but is not added to the row;
					// it goes into the container on its own further down.
					if (i == 4) {
						mMainButton.add(button1);
					} else {
						mMainButton.add(button);
					}
				}

				// Without a reset button every crop button goes into the row. In landscape they
				// are added in reverse, so the vertical column shows crop at the top and rotate at
				// the bottom.
				if (!QuramUtil.isAdjustmentResetRequired()) {
					for (int i = 0; i < mMainButton.size(); i++) {
						ViewGroup v;
						if (ViewStatus.isLandscape() && ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) {
							v = mMainButton.get(mMainButton.size() - i - 1);
						} else {
							v = mMainButton.get(i);
						}
						layout.addView(v);
						v.measure(0, 0);
						buttonWidth += v.getMeasuredWidth();
						QuramUtil.LogI("init icon button width:" + buttonWidth);
					}
				} else {
					// the reset button is added to the bottom layout separately
					for (int i = 0; i < mMainButton.size() - 1; i++) {
						ViewGroup v;
						// size - i - 2 walks backwards from index 3 and skips the reset button at
						// index 4: with five items, i = 0 to 3 picks indices 3, 2, 1, 0.
						if (ViewStatus.isLandscape() && ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) {
							v = mMainButton.get(mMainButton.size() - i - 2);
						} else {
							v = mMainButton.get(i);
						}
						layout.addView(v);
						v.measure(0, 0);
						buttonWidth += v.getMeasuredWidth();
						QuramUtil.LogI("init icon button width:" + buttonWidth);
					}
				}

				break;
			}
			// Four fixed buttons: pen, eraser, undo, redo. ableUndo, ableRedo and their
			// counterparts look up the undo and redo buttons by the ids PEN_UNDO and PEN_REDO.
			// Under RTL, the pen and redo buttons use mirrored drawables.
			case ViewStatus.PEN_VIEW:
				layout.setBackgroundResource(R.drawable.photo_btn_bg);
				// Undo and redo sit at indices 2 and 3; getPenColorLine expects the pen button at
				// index 0.
				for (int i = 0; i < 4; i++) {
					BottomIconButtonLayout button = new BottomIconButtonLayout(mContext, R.layout.bottom_pen_selection_button);
					button.setClickable(true);

					int imageResourceId = 0;
					switch (i) {
					case 0:
						imageResourceId = !RTLCheck() ? R.drawable.photo_drawing_01_01: R.drawable.photo_drawing_01_01_rtl;
						button.init(ViewStatus.SubMode.PEN_PEN_BUTTON, imageResourceId, QuramUtil.getString(mContext, R.string.pen), true, 1);
						break;
					case 1:
						imageResourceId = R.drawable.photo_drawing_eraser;
						button.init(ViewStatus.SubMode.PEN_ERASER_BUTTON, imageResourceId, QuramUtil.getString(mContext, R.string.draw_eraser), true, 0);
						break;

					case 2:
						imageResourceId = R.drawable.photo_drawing_undo;
						button.init(ViewStatus.SubMode.PEN_UNDO, imageResourceId, QuramUtil.getString(mContext, R.string.undo), true, 0);
						break;
					case 3:
						imageResourceId =!RTLCheck() ? R.drawable.photo_drawing_redo : R.drawable.photo_drawing_redo_rtl;
						button.init(ViewStatus.SubMode.PEN_REDO, imageResourceId, QuramUtil.getString(mContext, R.string.redo), true, 2);
						button.removeDivider();
						break;
					}
					button.measure(0, 0);
					mMainButton.add(button);

					layout.addView(button);

					button.measure(0, 0);
					buttonWidth += button.getMeasuredWidth();

				}
				break;

			case 504430592:
			case ViewStatus.INIT_COLLAGE_VIEW:
				// Only the first collage button gets side value 1; the rest get 0.
				for (int i = 0; i < COLLAGE_MAIN_BTN_NUM; i++) {
					int buttonSide = 0;
					if (i == 0) {
						buttonSide = 1;
					}
					BottomIconButtonLayout button = new BottomIconButtonLayout(mContext, R.layout.bottom_icon_multi_grid_button_layout);
					button.setClickable(true);
					TextView textView = (TextView) button.findViewById(R.id.text);
					textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

					// The id, drawable and string are each a fixed base plus i, so the four
					// resources of each kind must stay consecutive and in this order.
					button.init(506462208 + i, 2130837548 + i, QuramUtil.getString(mContext, 2131100220 + i), false, buttonSide);

					mMainButton.add(button);
					layout.addView(button);

					button.measure(0, 0);
					buttonWidth += button.getMeasuredWidth();

				}
				break;

			case ViewStatus.AGIF_VIEW: {
				// Indices 0 and 1 become the ratio and speed buttons; the loop bound comes from
				// getMaxButtonsCount.
				int maxItems = getMaxButtonsCount();
				for (int i = 0; i < maxItems; i++) {
					BottomIconButtonLayout button = new BottomIconButtonLayout(mContext, R.layout.bottom_icon_button_layout_agif);
					TextView textView = (TextView) button.findViewById(R.id.text);
					textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					switch (i) {
					case 0:
						button.init(ViewStatus.SubMode.AGIF_ASPECT_RATIO_BUTTON, R.drawable.button_ic_add_ratio, QuramUtil.getString(mContext, R.string.ratio), false, 0);
						break;
					case 1:
						button.init(ViewStatus.SubMode.AGIF_SPEED_BUTTON, R.drawable.button_ic_add_speed, QuramUtil.getString(mContext, R.string.speed), false, 2);
						break;
					}

					mMainButton.add(button);
					layout.addView(button);
					button.measure(0, 0);
					buttonWidth += button.getMeasuredWidth();

				}
				break;
			}

			}

			// In landscape crop with reset, button1 is added to the container before the row. In
			// portrait it is added after the row, below.
			if (ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) {
				layout.setPaddingRelative(0, 0, 0, 0);
				if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					if(QuramUtil.isAdjustmentResetRequired())
						mBottomLayout.addView(button1);
				}
			}
			if (ViewStatus.getCurrentMode() == ViewStatus.PEN_VIEW) {
				layout.setPaddingRelative(0, 0, 0, 0);
			}

			mBottomLayout.addView(layout);

			// Adding button1 after the row puts the reset button at the end of the portrait
			// container.
			if (ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && QuramUtil.isAdjustmentResetRequired()) {

				mBottomLayout.addView(button1);
			}

			// Modes NORMAL_VIEW and INIT_NORMAL_VIEW keep the layout params given by addView.
			if (ViewStatus.getCurrentMode() != ViewStatus.NORMAL_VIEW && ViewStatus.getCurrentMode() != ViewStatus.INIT_NORMAL_VIEW) {
				// The row was just added to a LinearLayout container, so its params are
				// LinearLayout.LayoutParams.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();

				switch (ViewStatus.getCurrentMode()) {
				case ViewStatus.ROTATE_VIEW:
				case ViewStatus.CROP_VIEW:
				case ViewStatus.RESIZE_VIEW:
				case ViewStatus.SELECT_VIEW:
				case ViewStatus.PEN_VIEW:
					// Landscape crop gives the vertical column a fixed width equal to the 3-depth
					// height dimension and a right margin. The other listed modes get that
					// dimension as height plus a bottom margin.
					if (ViewStatus.isLandscape() && ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) {
						params.width = (int) mContext.getResources().getDimension(R.dimen.bottom_btn_3depth_height);
						if (QuramUtil.isAdjustmentResetRequired()) {
							int bottomMargin = (int) mContext.getResources().getDimension(R.dimen.crop_reset_bottom_margin);
							params.bottomMargin = bottomMargin;
						}
						int rightMargin = (int) mContext.getResources().getDimension(R.dimen.crop_reset_bottom_margin);
						params.rightMargin = rightMargin;

					} else {
						params.height = (int) mContext.getResources().getDimension(R.dimen.bottom_btn_3depth_height);
						params.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.bottom_btn_3depth_margin_bottom);
						if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) {
							if (QuramUtil.isAdjustmentResetRequired()) {
								int mLeftMargin = (int) mContext.getResources().getDimension(R.dimen.crop_reset_left_margin_port);
								params.gravity = Gravity.START | Gravity.BOTTOM;
								params.setMarginStart(mLeftMargin);
							}
						}
					}
					break;
				// Every other mode wraps the row's height to its buttons.
				default:
					params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					break;
				}
				layout.setLayoutParams(params);
			}

			// Recorded only now, after every button has been measured, for the margin and
			// scroll-view code.
			mButtonWidth = buttonWidth;

			// Only these modes take the spacing step; crop, pen and the other modes keep their
			// fixed params.
			switch (ViewStatus.getCurrentMode()) {
			case ViewStatus.NORMAL_VIEW:
			case ViewStatus.ADJUSTMENT_VIEW:
			case ViewStatus.COLOR_VIEW:
			case ViewStatus.EFFECT_VIEW:
			case ViewStatus.PORTRAIT_VIEW:
			case 504430592:
			case ViewStatus.INIT_NORMAL_VIEW:
			case ViewStatus.INIT_COLLAGE_VIEW:
			case ViewStatus.DECORATION_VIEW:
			case ViewStatus.AGIF_VIEW:
				adjustBottomButtonMargin(viewWidth, buttonWidth);
				break;
			}

		}

	}

	/**
	 * Loop bound for the button loops: 2 for AGIF_VIEW under isNobleFeature, 7 for other modes
	 * under it, 6 with isPenRequired, otherwise 5. The normal-mode loop starts at 1, so it builds
	 * one button fewer than this count.
	 */
	private int getMaxButtonsCount() {
		if (QuramUtil.isNobleFeature()) {
			if (ViewStatus.getCurrentMode() == ViewStatus.AGIF_VIEW) {
				return 2;
			} else {
				return 7;
			}
		} else if (QuramUtil.isPenRequired()) {
			return 6;
		} else {
			return 5;
		}
	}

	public void initBottomButtonWithThumbnail(int viewWidth, final int[] bitmap, final int bitmapWidth, final int bitmapHeight) {
		ViewStatus.getCurrentMode();
	}

	public void initBottomButtonForMultiGridSplit(int viewWidth) {

	}

	/**
	 * Lookup by view id; returns null when no button matches or after destroy.
	 */
	public LinearLayout getButtonInstance(int idx) {
		LinearLayout button = null;

		if (mMainButton != null) {
			for (int i = 0; i < mMainButton.size(); i++) {
				button = mMainButton.get(i);
				if (button.getId() == idx) {
					return button;
				}
			}
		}

		return null;
	}

	/**
	 * Assumes the first main button is the pen button of mode PEN_VIEW. An empty list throws
	 * IndexOutOfBoundsException.
	 */
	public FrameLayout getPenColorLine() {
		FrameLayout colorLine = null;

		if (mMainButton != null) {
			colorLine = (FrameLayout) (mMainButton.get(0)).findViewById(R.id.pen_bottom_line);
		}

		return colorLine;
	}

	/**
	 * Measures the container unconstrained and returns its natural height. If measure throws, the
	 * error is logged and the last measured height is returned.
	 */
	public int getButtonHeight(){
		try {
			mBottomLayout.measure(0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBottomLayout.getMeasuredHeight();
	}

	/**
	 * Allocates an output array of resize_w × resize_h pixels and passes it with the source to
	 * Util.native_drawImage, using scaling factor 1 / fScale and a source offset of 0, 0. Example:
	 * fScale 4 gives 0.25. The button sizes are only logged.
	 */
	@SuppressWarnings("unused")
	private int[] makeThumbnail(int[] bitmap, int bitmap_w, int bitmap_h, int button_width, int button_height, int resize_w, int resize_h, float fScale) {

		// Sized from the resize dimensions, not the button size; for example 90 × 60 gives 5400
		// ints.
		int[] thumbnail = new int[resize_w * resize_h];
		QuramUtil.LogI("thumbnailINfo :" + bitmap_w + "," + bitmap_h + "," + button_width + "," + button_height);
		QuramUtil.LogI("thumbnailINfo resize:" + resize_w + "," + resize_h);
		// The rectangle runs from 0, 0 to resize_w - 1, resize_h - 1, which covers the whole
		// output.
		Util.native_drawImage(thumbnail, /* output */
		resize_w, resize_h, /* output w, h */
		bitmap, /* src */
		bitmap_w, bitmap_h, /* src w, h */
		1 / fScale,/* scaling factor */
		0, 0, /* src x, y */
		new Rect(0, 0, resize_w - 1, resize_h - 1));
		return thumbnail;
	}

	public void setMiddleButtonListener(DefaultButtonsListener.DefaultTouchInterface defaultTouchInterface) {
	}

	/** Like setMiddleButtonListener: this button bar has no middle button to show or hide. */
	public void setMiddleButtonVisible(boolean visible) {
	}

	/**
	 * True for the buttons that put a filter on the photo (vignette up to the last filter), not
	 * for the effect manager, no-effect and download buttons.
	 */
	public boolean isChangeEffectButton(int buttonId) {
		return buttonId >= ViewStatus.SubMode.VIGNETTE_BUTTON && buttonId < ViewStatus.SubMode.EFFECT_MANAGER_BUTTON;
	}

	/**
	 * Installs a new DefaultButtonsListener on every main button with this id and gives it a
	 * callback that reports mAnimate, so touches are ignored while the bar slides. The listener
	 * receives the whole mMainButton list. In sub-view modes the id also goes to the sub manager,
	 * so one call covers a button in either row.
	 */
	public void setBtnListener(int buttonId, DefaultButtonsListener.DefaultTouchInterface defaultTouchInterface) {
		if (isSubViewMode() && mSubViewButtonsManager != null) {
			mSubViewButtonsManager.setBtnListener(buttonId, defaultTouchInterface);
		}

		if (mMainButton != null) {
			for (int i = 0; i < mMainButton.size(); i++) {
				LinearLayout button = mMainButton.get(i);
				int id = button.getId();

				if (id == buttonId) {
					// Keeps the upper 16 bits of the id; only a COLOR_VIEW or EFFECT_VIEW match
					// initialises a thumbnail button.
					int type = button.getId() & 0xffff0000;
					DefaultButtonsListener mListener = new DefaultButtonsListener(mContext, mMainButton, defaultTouchInterface, false);
					mListener.setAnimationCallback(new DefaultButtonsListener.AnimationCallback() {
						@Override
						public boolean isAnimation() {
							return ViewButtonsManager.this.mAnimate;
						}
					});
					// Replaces any earlier touch listener; a view holds only one OnTouchListener.
					button.setOnTouchListener(mListener);
					if (type == ViewStatus.COLOR_VIEW || type == ViewStatus.EFFECT_VIEW) {

						if (button instanceof BottomThumbnailButtonLayout) {
							BottomThumbnailButtonLayout b = (BottomThumbnailButtonLayout) button;
							b.init(buttonId);

						}
					}
				}
			}
		}
	}
	
	/**
	 * With enabled true this works like the two-argument form. With enabled false no listener is
	 * installed. With enablingAll, icon buttons are disabled along with their children; without
	 * it, the matching button is cast to BottomIconButtonLayout and disabled without dimming. The
	 * sub manager gets the listener either way.
	 */
	public void setBtnListener(int buttonId, boolean enabled, boolean enablingAll, DefaultButtonsListener.DefaultTouchInterface defaultTouchInterface) {
		if (isSubViewMode() && mSubViewButtonsManager != null) {
			mSubViewButtonsManager.setBtnListener(buttonId, defaultTouchInterface);
		}

		if (mMainButton != null) {
			for (int i = 0; i < mMainButton.size(); i++) {
				LinearLayout button = mMainButton.get(i);
				int id = button.getId();

				if (id == buttonId) {
					// Only the enabled path creates a listener; the disabled path leaves any
					// earlier listener in place.
					if(enabled){
						int type = button.getId() & 0xffff0000;
						DefaultButtonsListener mListener = new DefaultButtonsListener(mContext, mMainButton, defaultTouchInterface, false);
						mListener.setAnimationCallback(new DefaultButtonsListener.AnimationCallback() {
							@Override
							public boolean isAnimation() {
								return ViewButtonsManager.this.mAnimate;
							}
						});
						button.setOnTouchListener(mListener);
						if (type == ViewStatus.COLOR_VIEW || type == ViewStatus.EFFECT_VIEW) {
							if (button instanceof BottomThumbnailButtonLayout) {
								BottomThumbnailButtonLayout b = (BottomThumbnailButtonLayout) button;
								b.init(buttonId);
							}
						}
					}else{
						if(enablingAll){
							if (button instanceof BottomIconButtonLayout){
								BottomIconButtonLayout bottomButtonLayout = (BottomIconButtonLayout) button;
								bottomButtonLayout.setEnabledWidthChildren(enabled);
							}
							
						}else{
							// The cast is unconditional, so the id must belong to an icon button
							// here.
							BottomIconButtonLayout bottomButtonLayout = (BottomIconButtonLayout) button;
							bottomButtonLayout.setEnabledWithoutDim(false);
						}						
					}
				}
			}
		}
	}
	
	/**
	 * Same as the four-argument form with enablingAll always true: disabling reaches the children
	 * of icon buttons and leaves other button types alone.
	 */
	public void setBtnListener(int buttonId, boolean enabled, DefaultButtonsListener.DefaultTouchInterface defaultTouchInterface) {
		if (isSubViewMode() && mSubViewButtonsManager != null) {
			mSubViewButtonsManager.setBtnListener(buttonId, defaultTouchInterface);
		}

		if (mMainButton != null) {
			for (int i = 0; i < mMainButton.size(); i++) {
				LinearLayout button = mMainButton.get(i);
				int id = button.getId();

				if (id == buttonId) {
					if(enabled){
						int type = button.getId() & 0xffff0000;
						DefaultButtonsListener mListener = new DefaultButtonsListener(mContext, mMainButton, defaultTouchInterface, false);
						mListener.setAnimationCallback(new DefaultButtonsListener.AnimationCallback() {
							@Override
							public boolean isAnimation() {
								return ViewButtonsManager.this.mAnimate;
							}
						});
						button.setOnTouchListener(mListener);
						if (type == ViewStatus.COLOR_VIEW || type == ViewStatus.EFFECT_VIEW) {

							if (button instanceof BottomThumbnailButtonLayout) {
								BottomThumbnailButtonLayout b = (BottomThumbnailButtonLayout) button;
								b.init(buttonId);

							}
						}
					}else{
						if (button instanceof BottomIconButtonLayout){
							BottomIconButtonLayout bottomButtonLayout = (BottomIconButtonLayout) button;
							bottomButtonLayout.setEnabledWidthChildren(enabled);
						}
					}
				}
			}
		}
	}

	/**
	 * Uses the caller's animation callback instead of mAnimate, and initialises only thumbnail
	 * buttons of type EFFECT_VIEW.
	 */
	public void setBtnListener(int buttonId, DefaultButtonsListener.DefaultTouchInterface defaultTouchInterface, DefaultButtonsListener.AnimationCallback animationCallback, HashMap<Integer, int[]> textureDataMap) {
		if (isSubViewMode() && mSubViewButtonsManager != null) {
			// The texture map is passed only to the sub manager; the main row ignores it.
			mSubViewButtonsManager.setBtnListener(buttonId, defaultTouchInterface, textureDataMap);
		}

		if (mMainButton != null) {
			for (int i = 0; i < mMainButton.size(); i++) {
				LinearLayout button = mMainButton.get(i);
				int id = button.getId();

				if (id == buttonId) {
					int type = button.getId() & 0xffff0000;
					DefaultButtonsListener mListener = new DefaultButtonsListener(mContext, mMainButton, defaultTouchInterface, false);
					mListener.setAnimationCallback(animationCallback);

					button.setOnTouchListener(mListener);
					if (type == ViewStatus.EFFECT_VIEW) {
						if (button instanceof BottomThumbnailButtonLayout) {
							BottomThumbnailButtonLayout b = (BottomThumbnailButtonLayout) button;
							b.init(buttonId);
						}
					}
				}
			}
		}
	}

	/**
	 * Moves the existing buttons into place after a rotation instead of rebuilding them. It
	 * detaches the shared scroll view, swaps mBottomLayout for the container that fits the new
	 * orientation and mode, and re-registers the layout callback. Then it moves each button from
	 * its old parent into a new row, resets heights and margins, and refreshes the sub manager and
	 * labels. mBottomLayout must not be null on entry.
	 */
	public void onConfigurationChanged() {
		if(QuramUtil.isNobleFeature()){
			// The scroll view may still sit in the old container. It must be detached first,
			// because a view can have only one parent.
			ViewGroup VG = (ViewGroup) mHorizontalScrollView.getParent();
			if (VG != null) {
				VG.removeView(mHorizontalScrollView);
			}
			initHorizontalScrollView();
		}

		// The old container is emptied before the switch, so none of the moved buttons stays
		// behind in it.
		mBottomLayout.removeAllViews();
		mBottomLayout = null;

		// Same container choice as initBottomButtonWithIcon, so a rotation lands the buttons where
		// a fresh build would put them.
		if (ViewStatus.isLandscape() && ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) {
			mBottomLayout = (CustomButtonLinearLayout) ((Activity) mContext).findViewById(R.id.main_button_layout_land);
			CustomButtonLinearLayout mportraitBottomLayout = (CustomButtonLinearLayout) ((Activity) mContext).findViewById(R.id.main_button_layout);
			// Landscape mode CROP_VIEW uses the _land container. The portrait container is made
			// INVISIBLE rather than GONE, so it keeps its space.
			mportraitBottomLayout.setVisibility(View.INVISIBLE);

		} else if (ViewStatus.getCurrentMode() == ViewStatus.PEN_VIEW && QuramUtil.isPenRequired()) {
			mBottomLayout = (CustomButtonLinearLayout) ((Activity) mContext).findViewById(R.id.pen_button_layout);
		} else {
			mBottomLayout = (CustomButtonLinearLayout) ((Activity) mContext).findViewById(R.id.main_button_layout);
		}

		// Same height rules as show, except for the crop-dialog case below.
		if(ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW && ViewStatus.isLandscape()){
			mBottomLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}else if(mContext instanceof PhotoRetouching && ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW && QuramUtil.isCropDialogShown ){
			// With the crop dialog open in PhotoRetouching, the height changes only under
			// isNobleFeature; otherwise the container keeps its current height.
			if(QuramUtil.isNobleFeature())
			mBottomLayout.getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.viewbuttons_height_for_cropview);
		}else {
			mBottomLayout.getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.viewbuttons_height_for_otherviews);
		}
		if (!(ViewStatus.isLandscape()) && ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW && QuramUtil.isAdjustmentResetRequired()) {
			mBottomLayout.setGravity(Gravity.START | Gravity.BOTTOM);

		}
		// The callback belongs to the container, so the newly chosen one needs it registered
		// again.
		setBottomLayoutCallback();

		// A new row each time; the old row is discarded when the buttons are moved out of it.
		LinearLayout layout = new LinearLayout(mContext);
		// The first group of modes sets a background and zero padding, then shares the whole
		// rebuild below with the second group. After the rebuild, every listed mode also runs the
		// default branch. Mode IMAGE_STICKER_VIEW skips all of this: it keeps only the container switch
		// made above and does not relabel buttons or reset mAnimate.
		switch (ViewStatus.getCurrentMode()) {
		case ViewStatus.ROTATE_VIEW:
		case ViewStatus.CROP_VIEW:
		case ViewStatus.RESIZE_VIEW:
		case ViewStatus.SELECT_VIEW:
		case ViewStatus.PEN_VIEW:
		case ViewStatus.COPY_TO_VIEW:
			layout.setBackgroundResource(R.drawable.photo_btn_bg);
			layout.setPadding(0, 0, 0, 0);
			// fall through
		case ViewStatus.NORMAL_VIEW:
		case ViewStatus.COLOR_VIEW:
		case ViewStatus.EFFECT_VIEW:
		case ViewStatus.CLIPBOARD_VIEW:
		case ViewStatus.PORTRAIT_VIEW:
		case ViewStatus.NOIMAGE_VIEW:
		case ViewStatus.MULTIGRID_SPLIT_VIEW:
		case 504430592:
		case ViewStatus.INIT_NORMAL_VIEW:
		case ViewStatus.INIT_NOIMAGE_VIEW:
		case ViewStatus.INIT_COLLAGE_VIEW:
		case ViewStatus.INIT_MOTION_PHOTO_VIEW:
		case ViewStatus.DECORATION_VIEW:
		case ViewStatus.AGIF_VIEW: {
			// Under isNobleFeature in the normal modes, the scroll view is added to the container
			// and the row is not used.
			if (ViewStatus.isLandscape() && ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) {
				layout.setOrientation(LinearLayout.VERTICAL);
			} else if ((ViewStatus.getCurrentMode() == ViewStatus.NORMAL_VIEW || ViewStatus.getCurrentMode() == ViewStatus.INIT_NORMAL_VIEW) && QuramUtil.isNobleFeature()) {
				mHorizontalScrollView.removeAllViews();
				mHorizontalScrollView.setVisibility(View.INVISIBLE);
				mHorizontalScrollView.setScrollBarSize(0);
				mHorizontalScrollView.setHorizontalScrollBarEnabled(false);
				mHorizontalInnerLayout.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				mBottomLayout.addView(mHorizontalScrollView, layoutParams);
			} else {
				layout.setOrientation(LinearLayout.HORIZONTAL);
			}

			// Each main button is told about the change through its own class, and the last one in
			// the list loses its divider.
			for (int i = 0; i < mMainButton.size(); i++) {
				ViewGroup v = mMainButton.get(i);

				if (v instanceof BottomThumbnailButtonLayout) {
					((BottomThumbnailButtonLayout) v).configurationChanged();

				} else if (v instanceof BottomIconButtonLayout) {
					((BottomIconButtonLayout) v).configurationChanged();
					// The divider check uses the list end; in crop with reset that is the reset
					// button.
					if (i == mMainButton.size() - 1) {
						((BottomIconButtonLayout) v).removeDivider();
					}
				} else if (v instanceof BottomIconButtonFrameLayout) {
					((BottomIconButtonFrameLayout) v).configurationChanged();
					if (i == mMainButton.size() - 1) {
						((BottomIconButtonFrameLayout) v).removeDivider();
					}
				}

			}

			if (ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) {

				// Re-initialises the crop buttons for the new orientation before they are placed,
				// so drawables and reset-frame params match it.
				updateCropBottomButton();

				if (ViewStatus.isLandscape()) {
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.setBackgroundResource(R.drawable.photo_btn_bg_l);

				} else {
					layout.setOrientation(LinearLayout.HORIZONTAL);
					layout.setBackgroundResource(R.drawable.photo_btn_bg);
				}

				layout.setPaddingRelative(0, 0, 0, 0);
			}

			int buttonWidth = 0;

			// Without reset, every button is moved; landscape crop again adds them in reverse
			// order.
			if (!QuramUtil.isAdjustmentResetRequired()) {
				for (int i = 0; i < mMainButton.size(); i++) {
					ViewGroup v;
					if (ViewStatus.isLandscape() && ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) {
						v = mMainButton.get(mMainButton.size() - i - 1);
					} else {
						v = mMainButton.get(i);
					}

					// Each button is removed from its current parent first; adding a view that
					// still has a parent throws IllegalStateException.
					ViewGroup vGroup = (ViewGroup) v.getParent();
					if (vGroup != null) {
						vGroup.removeView(v);
					}

					if ((ViewStatus.getCurrentMode() == ViewStatus.NORMAL_VIEW || ViewStatus.getCurrentMode() == ViewStatus.INIT_NORMAL_VIEW) && QuramUtil.isNobleFeature()) {
						mHorizontalInnerLayout.addView(v);
					} else {
						layout.addView(v);
					}
					v.measure(0, 0);
					buttonWidth += v.getMeasuredWidth();
				}
			} else {
				if (ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) {

					// The last list entry, the reset button, is left out of the row and placed
					// separately below.
					for (int i = 0; i < mMainButton.size() - 1; i++) {
						ViewGroup v;
						if (ViewStatus.isLandscape() && ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) {
							v = mMainButton.get(mMainButton.size() - i - 2);
						} else {
							v = mMainButton.get(i);
						}

						ViewGroup vGroup = (ViewGroup) v.getParent();
						if (vGroup != null) {
							vGroup.removeView(v);
						}

						layout.addView(v);
						// The first portrait button gets the rotate drawable again, or its RTL
						// mirror, because updateCropBottomButton set the non-RTL one.
						if (i == 0 && !ViewStatus.isLandscape()) {
							int imageResourceId;
							if (RTLCheck()) {
								imageResourceId = R.drawable.rotate_rtl;
							} else {
								imageResourceId = R.drawable.rotate;
							}
							((ImageView) v.findViewById(R.id.icon)).setImageResource(imageResourceId);
						}
						v.measure(0, 0);
						buttonWidth += v.getMeasuredWidth();
					}
				} else {


					for (int i = 0; i < mMainButton.size(); i++) {
						ViewGroup v = mMainButton.get(i);

						ViewGroup vGroup = (ViewGroup) v.getParent();
					if (vGroup != null) {
						vGroup.removeView(v);
					}

					// Under isNobleFeature, modes NORMAL_VIEW and INIT_NORMAL_VIEW put their buttons into
					// the scroll view's inner layout instead of the row layout.
					if ((ViewStatus.getCurrentMode() == ViewStatus.NORMAL_VIEW || ViewStatus.getCurrentMode() == ViewStatus.INIT_NORMAL_VIEW) && QuramUtil.isNobleFeature()) {	
							mHorizontalInnerLayout.addView(v);
						} else {

							layout.addView(v);
						}
						v.measure(0, 0);
						buttonWidth += v.getMeasuredWidth();
					}
				}
			}

			// In landscape, button1 goes into the container ahead of the row, the same order as
			// the initial build.
			if (ViewStatus.isLandscape() && ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW && QuramUtil.isAdjustmentResetRequired()) {
				ViewGroup vGroup = (ViewGroup) button1.getParent();
				if (vGroup != null)
					vGroup.removeView(button1);

				mBottomLayout.addView(button1);
			}

			// The normal modes under isNobleFeature refill the scroll view instead of attaching
			// the row.
			if ((ViewStatus.getCurrentMode() == ViewStatus.NORMAL_VIEW || ViewStatus.getCurrentMode() == ViewStatus.INIT_NORMAL_VIEW) && QuramUtil.isNobleFeature()) {	
				mHorizontalScrollView.removeAllViews();
				mHorizontalScrollView.addView(mHorizontalInnerLayout, new ViewGroup.LayoutParams(mButtonWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
				// Scrolls to x = mButtonWidth, whereas the initial build scrolls to 0.
				mHorizontalScrollView.scrollTo(mButtonWidth,0);
				mHorizontalScrollView.setVisibility(View.VISIBLE);
			} else
				mBottomLayout.addView(layout);

			// In portrait, button1 goes into the container after the row, the same order as the
			// initial build.
			if (ViewStatus.isLandscape() == false && ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW && QuramUtil.isAdjustmentResetRequired()) {
				ViewGroup vGroup = (ViewGroup) button1.getParent();
				if (vGroup != null)
					vGroup.removeView(button1);

				mBottomLayout.addView(button1);
			}

			// The same modes that take the spacing step in initBottomButtonWithIcon, here measured
			// against the display width.
			if (ViewStatus.getCurrentMode() == ViewStatus.INIT_NORMAL_VIEW || ViewStatus.getCurrentMode() == ViewStatus.NORMAL_VIEW || ViewStatus.getCurrentMode() == ViewStatus.COLOR_VIEW || ViewStatus.getCurrentMode() == ViewStatus.EFFECT_VIEW || ViewStatus.getCurrentMode() == ViewStatus.PORTRAIT_VIEW || ViewStatus.getCurrentMode() == ViewStatus.DECORATION_VIEW || ViewStatus.getCurrentMode() == ViewStatus.INIT_COLLAGE_VIEW || ViewStatus.getCurrentMode() == 504430592 || ViewStatus.getCurrentMode() == ViewStatus.AGIF_VIEW) {
				adjustBottomButtonMargin(mContext.getResources().getDisplayMetrics().widthPixels, buttonWidth);
			}

			if (ViewStatus.getCurrentMode() != ViewStatus.NORMAL_VIEW && ViewStatus.getCurrentMode() != ViewStatus.INIT_NORMAL_VIEW) {
				// The layout params are non-null here because every mode that reaches this point
				// added layout to mBottomLayout just above. Only modes NORMAL_VIEW and INIT_NORMAL_VIEW
				// take the scroll-view path, and they are excluded by this condition.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
				// Starts from wrap content in both directions, then the listed modes apply their
				// fixed sizes.
				params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

				// The collage case only logs, so the collage row keeps wrap content in both
				// directions.
				switch (ViewStatus.getCurrentMode()) {
				case ViewStatus.ROTATE_VIEW:
				case ViewStatus.CROP_VIEW:
				case ViewStatus.RESIZE_VIEW:
				case ViewStatus.SELECT_VIEW:
				case ViewStatus.PEN_VIEW:
					if (ViewStatus.isLandscape() && ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) {
						params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						if (QuramUtil.isAdjustmentResetRequired()) {
							int bottomMargin = (int) mContext.getResources().getDimension(R.dimen.crop_reset_bottom_margin);
							params.bottomMargin = bottomMargin;

						}
					} else {
						params.height = (int) mContext.getResources().getDimension(R.dimen.bottom_btn_3depth_height);
						params.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.bottom_btn_3depth_margin_bottom);
						if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) {
							if (QuramUtil.isAdjustmentResetRequired()) {
								params.gravity = Gravity.START | Gravity.BOTTOM;
								int mLeftMargin = (int) mContext.getResources().getDimension(R.dimen.crop_reset_left_margin_port);
								params.setMarginStart(mLeftMargin);
							}
						}
					}

					break;
				case 504430592:
				case ViewStatus.INIT_COLLAGE_VIEW:
					QuramUtil.LogD("kbr : ViewButtonManger onConfigurationChanged");
					break;
				default:
					break;
				}
				layout.setLayoutParams(params);

			}
		}
			// fall through
		default:
			// mAnimate is reset, since any slide that was running was tied to the old layout.
			mAnimate = false;
			// The sub manager refreshes itself before the main bar's visibility is changed.
			if (isSubViewMode()) {
				if (mSubViewButtonsManager != null) {
					mSubViewButtonsManager.onConfigurationChanged();
				}

				// In sub-view modes the main bar is first made visible, which also re-enables its
				// buttons. Except for modes CROP_VIEW, 504430592 and INIT_COLLAGE_VIEW, it is then hidden
				// again at once through hide(true).
				setBottomLayoutVisible(View.VISIBLE);
				if (ViewStatus.getCurrentMode() != ViewStatus.CROP_VIEW && ViewStatus.getCurrentMode() != 504430592
						&& ViewStatus.getCurrentMode() != ViewStatus.INIT_COLLAGE_VIEW) {
					hide(true);
				}
			}
			// After 100 ms the container is asked to lay out again, giving the new configuration's
			// sizes another pass. The runnable checks the field again because destroy may have
			// nulled it meanwhile.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					if (mBottomLayout != null) {
						mBottomLayout.requestLayout();
					}
				}
			}, 100);
			// Labels are reloaded, since a configuration change can also bring a new locale.
			changeLanguage();
			break;
		case ViewStatus.IMAGE_STICKER_VIEW:
			break;
		}
	}

	/**
	 * Enables or disables only the top-level main buttons, not their children. The sub-menu
	 * buttons follow only in sub-view modes.
	 */
	public void setEnabled(boolean enabled){
		if(mMainButton != null){
			for(int i =0;i<mMainButton.size();i++){
				View v = mMainButton.get(i);
				v.setEnabled(enabled);

			}
		}
		if(isSubViewMode() && mSubViewButtonsManager!=null){
			mSubViewButtonsManager.setEnabled(enabled);
		}
	}
	
	/**
	 * Only icon buttons have their children switched; other main button types are left unchanged.
	 */
	public void setEnabledWithChildren(boolean enabled){
		if(mMainButton != null){
			for(int i =0;i<mMainButton.size();i++){
				View v = mMainButton.get(i);
				if (v instanceof BottomIconButtonLayout){
					((BottomIconButtonLayout) v).setEnabledWidthChildren(enabled);
				}

			}
		}
		if(isSubViewMode() && mSubViewButtonsManager!=null){
			mSubViewButtonsManager.setEnabledWithChildren(enabled);
		}
	}

	/**
	 * Index 4 is the reset button in mode CROP_VIEW when reset is required. It is dimmed to 0.3
	 * alpha while the buttons are disabled.
	 */
	public void setEnabledButtns(boolean state) {
		if (mMainButton != null) {
			for (int i = 0; i < mMainButton.size(); i++) {
				View button = mMainButton.get(i);
				button.setEnabled(state);
			}

			// Index 4 exists only when the row was built in CROP_VIEW with reset.
			// setBottomLayoutVisible calls this method on every visibility change.
			if (ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW && QuramUtil.isAdjustmentResetRequired()) {
				if (state)
					mMainButton.get(4).setAlpha(1f);
				else
					mMainButton.get(4).setAlpha(0.3f);
			}
		}

	}
	/**
	 * Only acts in mode CROP_VIEW with a reset button, where mMainButton has at least 5 entries.
	 */
	public void setResetEnabled(boolean state) {
		if (ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW && QuramUtil.isAdjustmentResetRequired()) {
			mMainButton.get(4).setEnabled(state);
			if (state)
				mMainButton.get(4).setAlpha(1f);
			else
				mMainButton.get(4).setAlpha(0.3f);
		}

	}
	/**
	 * Returns the sub menu's list in a sub-view mode with a live manager; otherwise it returns
	 * mMainButton itself, not a copy.
	 */
	public ArrayList<LinearLayout> getMainBtnList() {
		return isSubViewMode() && mSubViewButtonsManager != null ? mSubViewButtonsManager.getMainBtnList() : mMainButton;
	}

	/**
	 * Visibility and enabled state change together: VISIBLE enables every main button, GONE or
	 * INVISIBLE disables them, even when the container is null.
	 */
	public void setBottomLayoutVisible(int visibility) {
		if (mBottomLayout != null) {
			mBottomLayout.setVisibility(visibility);
		}

		// Any value other than VISIBLE counts as hidden and disables the buttons.
		if (visibility == View.VISIBLE) {
			setEnabledButtns(true);
		} else {
			setEnabledButtns(false);
		}
	}

	public void changeLanguageOnConfigurationChange() {
		changeLanguage();
	}

	/**
	 * Reloads each main button's label from resources by its id, so a locale change shows the new
	 * text. Ids with no case, and buttons without an R.id.text child, keep their text. In sub-view
	 * modes the sub-menu labels are refreshed first. mMainButton must not be null.
	 */
	private void changeLanguage() {
		if(isSubViewMode() && mSubViewButtonsManager!=null){
			mSubViewButtonsManager.changeLanguage();
		}
		// The button's id selects the label, so a button given another id would pick up that id's
		// text.
		for (int i = 0; i < mMainButton.size(); i++) {
			View button = mMainButton.get(i);
			String str = null;
			switch (button.getId()) {
			case ViewStatus.SubMode.RESIZE_BUTTON:
				str = QuramUtil.getString(mContext, R.string.resize);
				break;
			case ViewStatus.SubMode.ROTATE_BUTTON:
				str = QuramUtil.getString(mContext, R.string.rotate);
				break;
			case ViewStatus.SubMode.CROP_BUTTON:
				str = QuramUtil.getString(mContext, R.string.adjustment);
				break;
			case ViewStatus.SubMode.COLOR_BUTTON:
				str = QuramUtil.getString(mContext, R.string.tone);
				break;
			case ViewStatus.SubMode.EFFECT_BUTTON:
				str = QuramUtil.getString(mContext, R.string.effect);
				break;
			case ViewStatus.SubMode.PORTRAIT_BUTTON:
				str = QuramUtil.getString(mContext, R.string.portrait);
				break;
			case ViewStatus.SubMode.FRAME_BUTTON:
				str = QuramUtil.getString(mContext, R.string.frames);
				break;
			case ViewStatus.SubMode.STICKER_BUTTON:
				str = QuramUtil.getString(mContext, R.string.sticker);
				break;
			case ViewStatus.SubMode.PEN_BUTTON:
				str = QuramUtil.getString(mContext, R.string.drawing);
				break;
			case ViewStatus.SubMode.ADJUSTMENT_BUTTON:
				str = QuramUtil.getString(mContext, R.string.adjustment);
				break;
			case ViewStatus.SubMode.STAMP_BUTTON:
				str = QuramUtil.getString(mContext, R.string.stamp);
				break;
			case ViewStatus.SubMode.IMAGE_STICKER_BUTTON:
				str = QuramUtil.getString(mContext, R.string.collage_popup_add_new_image);
				break;
			case ViewStatus.SubMode.AGIF_ASPECT_RATIO_BUTTON:
				str = QuramUtil.getString(mContext, R.string.ratio);
				break;
			case ViewStatus.SubMode.AGIF_SPEED_BUTTON:
				str = QuramUtil.getString(mContext, R.string.speed);
				break;
			case ViewStatus.SubMode.ROTATE_TURN_LEFT:
				str = QuramUtil.getString(mContext, R.string.rotate_left);
				break;
			case ViewStatus.SubMode.ROTATE_TURN_RIGHT:
				str = QuramUtil.getString(mContext, R.string.rotate_right);
				break;
			case ViewStatus.SubMode.ROTATE_FLIP_HORIZONTAL:
				str = QuramUtil.getString(mContext, R.string.flip_horizontal);
				break;
			case ViewStatus.SubMode.ROTATE_FLIP_VERTICAL:
				str = QuramUtil.getString(mContext, R.string.flip_vertical);
				break;
			case ViewStatus.SubMode.CROP_LASSO:
				str = QuramUtil.getString(mContext, R.string.lasso);
				break;
			case ViewStatus.SubMode.CROP_RESET:
				str = QuramUtil.getString(mContext, R.string.adjustment_reset);
				break;
			case ViewStatus.SubMode.SELECT_INVERSE:
				str = QuramUtil.getString(mContext, R.string.inverse_selection);
				break;
			case ViewStatus.SubMode.SELECT_AREA:
				str = QuramUtil.getString(mContext, R.string.select_area);
				break;
			case ViewStatus.SubMode.SELECT_SIZE:
				str = QuramUtil.getString(mContext, R.string.size);
				break;
			case ViewStatus.SubMode.SELECT_MODE:
				str = QuramUtil.getString(mContext, R.string.selection_mode);
				break;
			case ViewStatus.SubMode.COPY_TO_ORIGIN_DIALOG_BUTTON:
				str = QuramUtil.getString(mContext, R.string.copy_to_original);
				break;
			case ViewStatus.SubMode.COPY_TO_ANOTHER_DIALOG_BUTTON:
				str = QuramUtil.getString(mContext, R.string.copy_to_other);
				break;
			case ViewStatus.SubMode.MULTIGRID_SPLIT_2:
				// The split string is a format pattern, and String.format inserts the count into
				// it.
				str = String.format(QuramUtil.getString(mContext, R.string.split), 2);
				break;
			case ViewStatus.SubMode.MULTIGRID_SPLIT_3:
				str = String.format(QuramUtil.getString(mContext, R.string.split), 3);
				break;
			case ViewStatus.SubMode.MULTIGRID_SPLIT_4:
				str = String.format(QuramUtil.getString(mContext, R.string.split), 3);
				break;
			case ViewStatus.SubMode.COLLAGE_BOTTOM_01_PROPORTIONS:
				str = QuramUtil.getString(mContext, R.string.collage_bottom_btn_01_proportions);
				break;
			case ViewStatus.SubMode.COLLAGE_BOTTOM_02_LAYOUT:
				str = QuramUtil.getString(mContext, R.string.collage_bottom_btn_02_layout);
				break;	
			case ViewStatus.SubMode.COLLAGE_BOTTOM_03_BORDER:
				str = QuramUtil.getString(mContext, R.string.collage_bottom_btn_03_border);
				break;	
			case ViewStatus.SubMode.COLLAGE_BOTTOM_04_BACKGROUND:
				str = QuramUtil.getString(mContext, R.string.collage_bottom_btn_04_background);
				break;	
			}

			// Crop buttons whose layout has no R.id.text child are left unchanged.
			TextView textView = (TextView) button.findViewById(R.id.text);
			if (textView != null && str != null) {
				textView.setText(str);
			}
		}
	}

	/**
	 * Turns a key Enter into a tap on the focused main button by sending a synthetic ACTION_DOWN
	 * and then ACTION_UP at 0, 0, which its touch listener handles like a touch. Only the first
	 * focused button is tapped. In sub-view modes the sub manager sees the key first.
	 */
	public void onkey_main_Enter() {
		if (mSubViewButtonsManager != null) {
			if (isSubViewMode()) {
				mSubViewButtonsManager.onkey_main_Enter();
			}
		}

		if (mMainButton != null) {
			for (int i = 0; i < mMainButton.size(); i++) {
				// Focus is checked on the button itself, not on its children.
				if (mMainButton.get(i) != null && mMainButton.get(i).isFocused()) {
					QuramUtil.LogD("ViewButtonsManager onKeyUp mButtonList.get(" + i + ") focused");
					long upTime, eventTime;

					upTime = SystemClock.uptimeMillis();
					eventTime = SystemClock.uptimeMillis();
					// The trailing zeros are x, y and meta state, so the event lands at the
					// button's top-left corner.
					MotionEvent e = MotionEvent.obtain(upTime, eventTime, MotionEvent.ACTION_DOWN, 0, 0, 0);
					mMainButton.get(i).dispatchTouchEvent(e);

					upTime = SystemClock.uptimeMillis();
					eventTime = SystemClock.uptimeMillis();
					e = MotionEvent.obtain(upTime, eventTime, MotionEvent.ACTION_UP, 0, 0, 0);
					mMainButton.get(i).dispatchTouchEvent(e);
					break;
				} else {
					QuramUtil.LogD("ViewButtonsManager not focused onKeyUp mButtonList.get(" + i + ") not focused");
				}
			}
		}
	}

	public void moveScrollToFirst() {
	}

	public void scrollViewRequestLayout() {
	}

	/**
	 * Stores the width for getButtonLeft and the scroll-view callback.
	 */
	public void setViewWidth(int width) {
		this.mViewWidth = width;

		if(isSubViewMode()){
			for (LinearLayout btn : mMainButton) {
				if (!(btn instanceof BottomIconButtonLayout)) {
					continue;
				}

				int btnId = -1;

				switch (ViewStatus.getCurrentMode()) {
				case ViewStatus.ADJUSTMENT_VIEW:
					btnId = ViewStatus.SubMode.ADJUSTMENT_BUTTON;
					break;
				case ViewStatus.COLOR_VIEW:
					btnId = ViewStatus.SubMode.COLOR_BUTTON;
					break;
				case ViewStatus.EFFECT_VIEW:
					btnId = ViewStatus.SubMode.EFFECT_BUTTON;
					break;
				case ViewStatus.PORTRAIT_VIEW:
					btnId = ViewStatus.SubMode.PORTRAIT_BUTTON;
					break;
				case 504430592:
				case ViewStatus.INIT_COLLAGE_VIEW:
					btnId = 504430592;
					break;
				case ViewStatus.AGIF_VIEW:
					if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.AGIF_ASPECT_RATIO_BUTTON) {
						btnId = ViewStatus.SubMode.AGIF_ASPECT_RATIO_BUTTON;
					} else {
						btnId = ViewStatus.SubMode.AGIF_SPEED_BUTTON;
					}
					break;
				}

				if (btn != null && ((BottomIconButtonLayout) btn).getButtonType() == btnId) {
					break;
				}
			}

			// Only in sub-view modes does the sub manager get the new width.
			if (mSubViewButtonsManager != null) {
				mSubViewButtonsManager.setViewWidth(width);
			}	
		}
	}

	/**
	 * True if either the mode or the sub mode is listed. Sub mode COLLAGE_BOTTOM_03_BORDER is absent, so on its
	 * own it does not count.
	 */
	private boolean isSubViewMode() {
		boolean isSubViewAlive = false;

		switch (ViewStatus.getCurrentMode()) {
		case ViewStatus.CROP_VIEW:
		case ViewStatus.COLOR_VIEW:
		case ViewStatus.EFFECT_VIEW:
		case ViewStatus.PORTRAIT_VIEW:
		case ViewStatus.DECORATION_VIEW:
		case ViewStatus.IMAGE_STICKER_VIEW:
			isSubViewAlive = true;
			break;
		}

		switch (ViewStatus.SubMode.getSubMode()) {
		case ViewStatus.SubMode.AGIF_ASPECT_RATIO_BUTTON:
		case ViewStatus.SubMode.AGIF_SPEED_BUTTON:
		case ViewStatus.SubMode.COLLAGE_BOTTOM_01_PROPORTIONS:
		case ViewStatus.SubMode.COLLAGE_BOTTOM_02_LAYOUT:
		case ViewStatus.SubMode.COLLAGE_BOTTOM_04_BACKGROUND:
			isSubViewAlive = true;
			break;
		}

		return isSubViewAlive;
	}

	private boolean isMiddleBtnMode() {
		boolean isMiddleBtn = false;
		switch (ViewStatus.getCurrentMode()) {
		case ViewStatus.COLOR_VIEW:
		case ViewStatus.EFFECT_VIEW:
			isMiddleBtn = true;
			break;
		}

		return isMiddleBtn;
	}

	/**
	 * Maps the mode to its main button id, then lets a listed AGIF or collage sub mode override
	 * it; -1 when neither matches. COLLAGE_BOTTOM_03_BORDER has no case, so that sub mode keeps
	 * the mode's id.
	 */
	public int getCurrentModeButtonId() {
		int targetId = -1;

		switch (ViewStatus.getCurrentMode()) {
		case ViewStatus.ADJUSTMENT_VIEW:
			targetId = ViewStatus.SubMode.ADJUSTMENT_BUTTON;
			break;
		case ViewStatus.ROTATE_VIEW:
			targetId = ViewStatus.SubMode.ROTATE_BUTTON;
			break;
		case ViewStatus.CROP_VIEW:
			targetId = ViewStatus.SubMode.CROP_BUTTON;
			break;
		case ViewStatus.COLOR_VIEW:
			targetId = ViewStatus.SubMode.COLOR_BUTTON;
			break;
		case ViewStatus.EFFECT_VIEW:
			targetId = ViewStatus.SubMode.EFFECT_BUTTON;
			break;
		case ViewStatus.PORTRAIT_VIEW:
			targetId = ViewStatus.SubMode.PORTRAIT_BUTTON;
			break;
		case ViewStatus.STICKER_VIEW:
			targetId = ViewStatus.SubMode.STICKER_BUTTON;
			break;
		case ViewStatus.FRAME_VIEW:
			targetId = ViewStatus.SubMode.FRAME_BUTTON;
			break;
		case ViewStatus.IMAGE_STICKER_VIEW:
			targetId = ViewStatus.SubMode.IMAGE_STICKER_BUTTON;
			break;
		}

		// Checked after the mode switch, so a matching sub mode always wins over the mode's
		// button.
		switch (ViewStatus.SubMode.getSubMode()) {
		case ViewStatus.SubMode.AGIF_ASPECT_RATIO_BUTTON:
			targetId = ViewStatus.SubMode.AGIF_ASPECT_RATIO_BUTTON;
			break;
		case ViewStatus.SubMode.AGIF_SPEED_BUTTON:
			targetId = ViewStatus.SubMode.AGIF_SPEED_BUTTON;
			break;
		case ViewStatus.SubMode.COLLAGE_BOTTOM_01_PROPORTIONS:
			targetId = ViewStatus.SubMode.COLLAGE_BOTTOM_01_PROPORTIONS;
			break;
		case ViewStatus.SubMode.COLLAGE_BOTTOM_02_LAYOUT:
			targetId = ViewStatus.SubMode.COLLAGE_BOTTOM_02_LAYOUT;
			break;
		case ViewStatus.SubMode.COLLAGE_BOTTOM_04_BACKGROUND:
			targetId = ViewStatus.SubMode.COLLAGE_BOTTOM_04_BACKGROUND;
			break;
		}

		return targetId;
	}

	/**
	 * In mode CROP_VIEW the arrow points at button CROP_DYNAMIC_RATIO, while getAnimX uses CROP_BUTTON. pos
	 * stays 0 for unmatched modes.
	 */
	public void moveArrowToCurrentViewBtn() {
		int pos = 0;
		switch (ViewStatus.getCurrentMode()) {
		case ViewStatus.ADJUSTMENT_VIEW:
			pos = getButtonCenterPosition(ViewStatus.SubMode.ADJUSTMENT_BUTTON);
			break;
		case ViewStatus.ROTATE_VIEW:
			pos = getButtonCenterPosition(ViewStatus.SubMode.ROTATE_BUTTON);
			break;
		case ViewStatus.CROP_VIEW:
			pos = getButtonCenterPosition(ViewStatus.SubMode.CROP_DYNAMIC_RATIO);
			break;
		case ViewStatus.COLOR_VIEW:
			QuramUtil.LogD("moveArrowToCurrentViewBtn");
			pos = getButtonCenterPosition(ViewStatus.SubMode.COLOR_BUTTON);
			break;
		case ViewStatus.EFFECT_VIEW:
			pos = getButtonCenterPosition(ViewStatus.SubMode.EFFECT_BUTTON);
			break;
		case ViewStatus.PORTRAIT_VIEW:
			pos = getButtonCenterPosition(ViewStatus.SubMode.PORTRAIT_BUTTON);
			break;
		case 504430592:
		case ViewStatus.INIT_COLLAGE_VIEW:
			int subMode = ViewStatus.SubMode.getSubMode();

			switch (subMode) {
			case ViewStatus.SubMode.COLLAGE_BOTTOM_01_PROPORTIONS:
				pos = getBtnCenterPositionWithBackBtn_Collage(ViewStatus.SubMode.COLLAGE_BOTTOM_01_PROPORTIONS);
				break;
			case ViewStatus.SubMode.COLLAGE_BOTTOM_02_LAYOUT:
				pos = getBtnCenterPositionWithBackBtn_Collage(ViewStatus.SubMode.COLLAGE_BOTTOM_02_LAYOUT);
				break;
			case ViewStatus.SubMode.COLLAGE_BOTTOM_03_BORDER:
				pos = getBtnCenterPositionWithBackBtn_Collage(ViewStatus.SubMode.COLLAGE_BOTTOM_03_BORDER);
				break;
			case ViewStatus.SubMode.COLLAGE_BOTTOM_04_BACKGROUND:
				pos = getBtnCenterPositionWithBackBtn_Collage(ViewStatus.SubMode.COLLAGE_BOTTOM_04_BACKGROUND);
				break;
			}
			break;
		case ViewStatus.STICKER_VIEW:
			pos = getButtonCenterPosition(ViewStatus.SubMode.STICKER_BUTTON);
			break;
		case ViewStatus.FRAME_VIEW:
			pos = getButtonCenterPosition(ViewStatus.SubMode.FRAME_BUTTON);
			break;
		case ViewStatus.AGIF_VIEW:
			switch (ViewStatus.SubMode.getSubMode()) {
			case ViewStatus.SubMode.AGIF_ASPECT_RATIO_BUTTON:
				pos = getBtnCenterPositionWithBackBtn_Collage(ViewStatus.SubMode.AGIF_ASPECT_RATIO_BUTTON);
				break;
			case ViewStatus.SubMode.AGIF_SPEED_BUTTON:
				pos = getBtnCenterPositionWithBackBtn_Collage(ViewStatus.SubMode.AGIF_SPEED_BUTTON);
				break;
			}
			break;
		}

		QuramUtil.whoIsCallMe("sj",  new Throwable());
		QuramUtil.LogD("sj, VBM - moveArrowToCurrentViewBtn() - ViewStatus.getCurrentMode() : " + Integer.toHexString(ViewStatus.getCurrentMode()) + " / position : " + pos);
		// Without a sub manager the computed position is not used.
		if (mSubViewButtonsManager != null) {
			mSubViewButtonsManager.moveArrowToCurrentViewBtn(pos);	
			 // In mode AGIF_VIEW the sub menu bar is also moved to the arrow's x.
			 if (ViewStatus.getCurrentMode() == ViewStatus.AGIF_VIEW){
				adjsutAGIFSubMenuOnConfigChange(pos);
			}
		}

	}

	public void showArrow(boolean show) {
		mSubViewButtonsManager.showArrow(show);
	}

	/**
	 * Records the width for the scroll-view callback and passes it to the sub manager only in
	 * sub-view modes.
	 */
	public void changeLayoutSize(int width) {
		QuramUtil.LogD("sj, VBM - changeLayoutSize() - width : " + width);
		mViewWidth = width;
		if (isSubViewMode() && mSubViewButtonsManager != null) {
			mSubViewButtonsManager.changeLayoutSize(width);
		}
	}

	/**
	 * Finds the undo button by id, which exists only after a PEN_VIEW build; when it is absent,
	 * nothing happens.
	 */
	public void ableUndo(){
		BottomIconButtonLayout undo = (BottomIconButtonLayout)QuramUtil.findButton(mMainButton, ViewStatus.SubMode.PEN_UNDO);
		if(undo != null)
			PenUndoRedoEnabled(undo, (ImageView)undo.findViewById(R.id.icon), null , true);
	}

	public void unableUndo(){
		BottomIconButtonLayout undo = (BottomIconButtonLayout)QuramUtil.findButton(mMainButton, ViewStatus.SubMode.PEN_UNDO);
		if(undo != null)
			PenUndoRedoEnabled(undo, (ImageView)undo.findViewById(R.id.icon), null , false);
	}
	public void ableRedo(){	
		BottomIconButtonLayout undo = (BottomIconButtonLayout)QuramUtil.findButton(mMainButton, ViewStatus.SubMode.PEN_REDO);
		if(undo != null)
			PenUndoRedoEnabled(undo, (ImageView)undo.findViewById(R.id.icon), null , true);
	}
	public void unableRedo(){
		BottomIconButtonLayout redo = (BottomIconButtonLayout)QuramUtil.findButton(mMainButton, ViewStatus.SubMode.PEN_REDO);
		if(redo != null)
			PenUndoRedoEnabled(redo, (ImageView)redo.findViewById(R.id.icon), null , false);
	}
	/**
	 * Enabled: icon alpha 255, the button and icon enabled, click sound on. Disabled: icon alpha
	 * 102, which is 40% of 255, the button and icon disabled and silent. The text argument is not
	 * read.
	 */
	private void PenUndoRedoEnabled(LinearLayout l,
									ImageView icon, TextView text, boolean flag) {
		if (flag) {
			if (icon != null) {
				icon.setAlpha(255);
				icon.setEnabled(flag);
			}
			if (l != null) {
				l.setEnabled(flag);
				l.setSoundEffectsEnabled(true);
			}
		} else {

			if (icon != null) {
				// ImageView.setAlpha(int) takes the 0 to 255 range, so 102 dims the icon without
				// hiding it.
				icon.setAlpha(102);
				icon.setEnabled(flag);
			}
			if (l != null) {
				l.setEnabled(flag);
				l.setSoundEffectsEnabled(false);
			}
		}
	}
	
	/**
	 * Every button with the id is cast to BottomIconButtonLayout, so the id must belong to an icon
	 * button.
	 */
	public void setButtonEnable(boolean isEnable, int buttonId){
		if(mMainButton != null){
			for(int i = 0; i<mMainButton.size(); i++){
				LinearLayout button = mMainButton.get(i);
				
				if(button.getId() == buttonId){
					((BottomIconButtonLayout) button).setEnabledWidthChildren(isEnable, buttonId);
				}
			}
		}
	}

	/**
	 * Lets callers set or clear the animating state directly, which blocks or unblocks touches
	 * through the listeners that read mAnimate.
	 */
	public void setAnimation(boolean isAnim) {
		mAnimate = isAnim;
	}

	public void setConfigChange(boolean isChange) {
		mIsChange = isChange;
	}

	public boolean getConfigChange() {
		return mIsChange;
	}

	/**
	 * Re-applies the margins and sets each button's own layout params back on it, which schedules
	 * a new layout pass for that button. Off the UI thread the per-button work is posted to the UI
	 * thread, because views may only be changed there.
	 */
	public void requestLayout() {
		QuramUtil.LogD("KHJ requestLayout()");
		if (mContext != null) {
			adjustBottomButtonMargin(mContext.getResources().getDisplayMetrics().widthPixels, mButtonWidth);
			if (mMainButton != null) {
				for (int i = 0; i < mMainButton.size(); i++) {
					// An IndexOutOfBoundsException here is logged and the loop moves on to the
					// next index.
					try {
						LinearLayout button = mMainButton.get(i);
						if (button != null) {
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
							
							// layout updates have to run on the UI thread
							if (Looper.getMainLooper() != Looper.myLooper()) {
								final LinearLayout fButton = button;
								final LinearLayout.LayoutParams fparams = params;
								
								((Activity) mContext).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (mContext != null) {
											adjustBottomButtonMargin(mContext.getResources().getDisplayMetrics().widthPixels, mButtonWidth);
										}
										
										if (fparams != null) {
											fButton.setLayoutParams(fparams);
										}
										fButton.invalidate();
									}
								});
							} else {
								if (mContext != null ){
									adjustBottomButtonMargin(mContext.getResources().getDisplayMetrics().widthPixels, mButtonWidth);
								}
								
								if (params != null) {
									button.setLayoutParams(params);
								}
								button.invalidate();
							}
						}
					} catch (IndexOutOfBoundsException e) {
						QuramUtil.LogE("ViewButtonsManager - changeLayoutSize() : " + e.toString());
					}
				} 
			}
		}
	}

	/**
	 * Uses the longer display side in landscape and the shorter one in portrait, so the result
	 * follows the orientation ViewStatus reports. Example: 1080 × 2220 gives 2220 in landscape and
	 * 1080 in portrait.
	 */
	private int getActivityWidth() {
		int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;

		int realWidth;

		if (ViewStatus.isLandscape()) {
			realWidth = Math.max(screenWidth, screenHeight);
		} else {
			realWidth = Math.min(screenWidth, screenHeight);
		}

		return realWidth;
	}

	/**
	 * Needs a non-null container; there is no null check.
	 */
	public boolean hasFocus() {
		return mBottomLayout.hasFocus();
	}

	public void updateAnimation() {

		// Removing pending messages first restarts the 500 ms timer that clears mAnimate.
		if (mHandler != null) {
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, 500);
		}
	}

	public void refreshScrollView() {
		if (mSubViewButtonsManager != null) {
			mSubViewButtonsManager.refreshScrollView();
		}
	}

	/**
	 * Applies the same container height rules as show, without changing visibility or starting an
	 * animation.
	 */
	public void applygradient() {
		if (ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW && ViewStatus.isLandscape()) {
			mBottomLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else if(mContext instanceof PhotoRetouching && ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW && QuramUtil.isCropDialogShown ){
			mBottomLayout.getLayoutParams().height =  (int) mContext.getResources().getDimension(R.dimen.viewbuttons_height_for_cropview);
		}else {
			mBottomLayout.getLayoutParams().height =  (int) mContext.getResources().getDimension(R.dimen.viewbuttons_height_for_otherviews);
		}
	}
	/**
	 * Needs a live sub manager; there is no null check.
	 */
	public void scrollHSVforEffect(View v){
		mSubViewButtonsManager.scrollHSV(v);
	}

	public View getSelectedSubviewbutton() {
		return mSubViewButtonsManager.getSelectedButton();
	}

	//To check whether RTL Language is selected or not
	public boolean RTLCheck() {
		// Reads the current configuration, so the result changes with the locale; mContext must
		// not be null.
		Configuration config = mContext.getResources().getConfiguration();
		return	config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
		
	}
	
	/**
	 * Callback function to get thumbnail
	 */
	public interface ThumbnailAsyncCallback {
		public void doAfterMakeThumbnail(int index);
	}


}
