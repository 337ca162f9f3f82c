/*
 * Builds and runs the secondary button bar shown below the editor in the crop, tone, portrait,
 * effect, collage and agif modes. Each call picks its content from the current mode and submode in
 * ViewStatus. Icon buttons come from initBottomButtonWithIcon and effect thumbnails from
 * initBottomButtonWithThumbnail. Both fill mMainButton and mHorizontalInnerLayout, then hand off
 * to doInitialScroll, which reveals the bar and plays its entry animation. The shared flag
 * mAnimate is set by the animations and cleared by their listeners or by mHandler; it blocks
 * scroll-view touches and is exposed to the button listeners. Button state is kept through
 * BottomButtonDataBaseHelper: initDataBase reads the effect table at construction and destroy
 * writes the recent buttons back, so destroy must be the last call.
 */
package com.sec.android.mimage.photoretouching.Interface;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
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

import com.samsung.android.secimaging.SecImaging;
import com.sec.android.mimage.photoretouching.Core.EffectEffect;
import com.sec.android.mimage.photoretouching.Gui.BottomIconButtonFrameLayout;
import com.sec.android.mimage.photoretouching.Gui.BottomIconButtonLayout;
import com.sec.android.mimage.photoretouching.Gui.BottomThumbnailButtonLayout;
import com.sec.android.mimage.photoretouching.Gui.QHorizontalScrollView;
import com.sec.android.mimage.photoretouching.Gui.listener.DefaultButtonsListener;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.db.BottomButtonDataBaseHelper;
import com.sec.android.mimage.photoretouching.jni.Util;
import com.sec.android.mimage.photoretouching.multigrid.Interface.style.MultigridStyleData;
import com.sec.android.mimage.photoretouching.multigrid.MultiGridActivity;
import com.sec.android.mimage.photoretouching.util.GPUFilterLoader;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Views are looked up in the hosting Activity and many methods cast mContext to Activity, so the
 * constructor's Context must be an Activity. Methods that do not check for null assume destroy has
 * not run yet.
 */
public class SubViewButtonsManager {
	/**
	 * Upper bound, in pixels, on a thumbnail's width times its height: 512 * 1024 = 524288. A
	 * larger target is rescaled from the full image size in initBottomButtonWithThumbnail.
	 */
	private static final int MAX_THUMB_SIZE = 512 * 1024;

	/**
	 * Filled only on the Noble path of initBottomButtonWithThumbnail, with the values 0 up to the
	 * loader's external effect count minus one. External filters placed after the built-in effects
	 * read their ids from this list.
	 */
	private ArrayList<Integer> mEffectIDs;
	/**
	 * Fallback that clears both animation flags when message 0 arrives. The animate methods post
	 * it 300 ms ahead and updateAnimation posts it 500 ms ahead. The end callbacks in
	 * subMenuAnimate and subMenuAnimateForCollage remove it, so whichever comes first clears the
	 * flags, even if no end callback ever arrives.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mViewButtonsManager != null)
				mViewButtonsManager.setAnimation(false);
			mAnimate = false;
		};
	};
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private LinearLayout mBottomLayout = null;
	private LinearLayout mArrowLayout = null;
	private QHorizontalScrollView mHorizontalScrollView = null;
	private LinearLayout mHorizontalInnerLayout = null;
	/**
	 * Buttons in the order they were added to mHorizontalInnerLayout. Selection, id lookup, scroll
	 * positions and listener wiring all walk this list, so it has to be rebuilt whenever the inner
	 * row is rebuilt.
	 */
	private ArrayList<LinearLayout> mMainButton = null;
	/**
	 * True while a sub menu animation runs. The scroll view's touch listener consumes events while
	 * it is set, and the button listeners read it through their animation callback.
	 */
	private boolean mAnimate = false;
	/**
	 * Starts true and is set to false when the hide animation ends and in destroy; nothing in this
	 * class sets it back to true.
	 */
	private boolean mIsShowing = true;

	/**
	 * Width last passed to setViewWidth or changeLayoutSize. The layout callback reapplies sizes
	 * only when this value is above zero.
	 */
	private int mViewWidth = 0;

	private ViewButtonsManager mViewButtonsManager = null;
	/**
	 * Each use opens and closes the store rather than holding it open. destroy sets this field to
	 * null after writing the recent buttons, so a second destroy skips the database.
	 */
	private BottomButtonDataBaseHelper mBottomButtonDataBaseHelper = null;
	/**
	 * Created empty by initDataBase and not added to in this class. Every build loop and destroy
	 * skip or update ids according to the recent flag of entries here.
	 */
	private ArrayList<ButtonInfo> mButtonInfoList = null;
	/**
	 * Most recently pressed buttons, oldest first, never more than three. setRecentButton
	 * maintains the list and destroy saves it.
	 */
	private ArrayList<ButtonInfo> mRecentButtonInfoList = null;
	/**
	 * Rows of the effect table read at construction in mode EFFECT_VIEW. Its size decides whether
	 * the thumbnail bar is rebuilt from a fixed order or from the stored order.
	 */
	private ArrayList<QuramUtil.EffectButtonInfo> mEffectButtonInfoList = null;
	private boolean mEffectRecentListUsed = false;
	/**
	 * Created and initialized only when isNobleFeature is true, otherwise null; every thumbnail
	 * button is given this value.
	 */
	public SecImaging mSecimaging = null;
	private EffectEffect mEffectEffect = null;
	/**
	 * Stored effect count expected on the non-Noble path: the no-effect button plus the 25 fixed
	 * effects.
	 */
	public int MAX_ITEM_EFFECT_VIEW = 26;

	/**
	 * ViewStatus must already report the target mode, because the scroll view callbacks, the
	 * layout ids and the database query are all chosen from it here.
	 */
	public SubViewButtonsManager(Context context,ViewButtonsManager viewButtonsManager, EffectEffect effectEffect) {
		this.mContext = context;
		mMainButton = new ArrayList<LinearLayout>();
		// The scroll view and its inner row are created before the mode switch, because
		// initHorizontalScrollView attaches listeners to the scroll view.
		mHorizontalScrollView = new QHorizontalScrollView(this.mContext);
		mHorizontalInnerLayout = new LinearLayout(context);
		mViewButtonsManager = viewButtonsManager;

		if (QuramUtil.isNobleFeature()) {
			mSecimaging = new SecImaging(mContext);
			mSecimaging.initialize();
		}

		// Only these modes get scroll and touch callbacks at construction; onConfigurationChanged
		// installs them again in any mode.
		switch (ViewStatus.getCurrentMode()) {
		case ViewStatus.CROP_VIEW:
		case ViewStatus.SELECT_VIEW:
		case ViewStatus.COLOR_VIEW:
		case ViewStatus.EFFECT_VIEW:
		case ViewStatus.PORTRAIT_VIEW:
		case ViewStatus.COPY_TO_VIEW:
		case ViewStatus.DECORATION_VIEW:
		case ViewStatus.AGIF_VIEW:
			initHorizontalScrollView();
			break;
		default:
			break;
		}
		// mInflater is still null at this point, so it is fetched from the context;
		// getRecentLayoutMargin uses it later.
		if (mInflater == null) {
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		// Crop has its own container and arrow, with separate landscape ids; every other mode
		// shares sub_button_layout. onConfigurationChanged repeats this lookup after a rotation.
		if (ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) {
			if (ViewStatus.isLandscape()) {
				// Crop
				mBottomLayout = (LinearLayout) ((Activity) mContext)
						.findViewById(R.id.sub_button_layout_crop_land);
				mArrowLayout = (LinearLayout) ((Activity) mContext)
						.findViewById(R.id.sub_button_arrow_layout_crop_land);
				// In RTL landscape crop the arrow gets an auto-mirrored drawable, so it is drawn
				// flipped for the right-to-left direction.
				if (isRTL()) {
					Drawable myIcon = mContext.getResources().getDrawable(
							R.drawable.popup_picker_l);
					myIcon.setAutoMirrored(true);
					mArrowLayout.setBackground(myIcon);
				}
			} else {
				// Crop
				mBottomLayout = (LinearLayout) ((Activity) mContext)
						.findViewById(R.id.sub_button_layout_crop);
				mArrowLayout = (LinearLayout) ((Activity) mContext)
						.findViewById(R.id.sub_button_arrow_layout_crop);
			}

		} else {
			mBottomLayout = (LinearLayout) ((Activity) mContext)
					.findViewById(R.id.sub_button_layout);
			mArrowLayout = (LinearLayout) ((Activity) mContext)
					.findViewById(R.id.sub_button_arrow_layout);
		}

		// The container is shown before any buttons exist. The build methods then hide the scroll
		// view and the arrow until doInitialScroll reveals them.
		setBottomLayoutVisible(View.VISIBLE);

		// The current mode must be set first, since the effect table is queried only in
		// EFFECT_VIEW.
		initDataBase(context);

		// instanceof is false for null, so a null argument leaves mEffectEffect null.
		if (effectEffect instanceof EffectEffect)
			this.mEffectEffect = effectEffect;
		
		mHorizontalInnerLayout.setBackgroundResource(R.drawable.rounded_corner_submenu);

		// The inner row sits inside the scroll view from the start. The build methods detach and
		// reattach it as each mode needs.
		mHorizontalScrollView.addView(mHorizontalInnerLayout);
	}

	/**
	 * Both stores are opened and then closed before returning. mEffectButtonInfoList is built only
	 * in mode EFFECT_VIEW and stays null in other modes.
	 */
	private void initDataBase(Context context) {
		mBottomButtonDataBaseHelper = new BottomButtonDataBaseHelper(context);
		mBottomButtonDataBaseHelper.openEffect();
		mBottomButtonDataBaseHelper.open();

		Cursor effectCs = null;

		switch (ViewStatus.getCurrentMode()) {
		case ViewStatus.EFFECT_VIEW:
			effectCs = mBottomButtonDataBaseHelper.queryEffectButtonInfo();
			break;
		}

		mButtonInfoList = new ArrayList<ButtonInfo>();
		mRecentButtonInfoList = new ArrayList<ButtonInfo>();
		// The cursor exists only in EFFECT_VIEW, so every read of mEffectButtonInfoList in
		// initBottomButtonWithThumbnail depends on that mode.
		if (effectCs != null) {
			// Both branches make the same call, so the Noble flag does not change the list built
			// here.
			if (QuramUtil.isNobleFeature()) {
				mEffectButtonInfoList = QuramUtil.getEffectButtonInfoList(effectCs);
			} else {
				mEffectButtonInfoList = QuramUtil.getEffectButtonInfoList(effectCs);
			}
			// The cursor is closed once its rows have been copied into the list.
			effectCs.close();
			
			QuramUtil.LogD("DV effectCs != null");
		}

		mBottomButtonDataBaseHelper.close();
	}

	/**
	 * position is a pixel coordinate along the bar. measure(0, 0) uses unspecified specs, which
	 * gives the arrow's natural size even before any layout pass.
	 */
	public void moveArrowToCurrentViewBtn(int position) {
		if (mArrowLayout != null) {
			mArrowLayout.measure(0, 0);
			if (ViewStatus.isLandscape()
					&& ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) {
			
				// Landscape crop places the arrow vertically, at position plus half the arrow's
				// height.
				mArrowLayout.setY(position + mArrowLayout.getMeasuredHeight()/2);
				
				// The parent's width is read now, but X is set on the next turn of the message
				// loop, once the arrow has a measured width. The arrow ends up pinned to the
				// parent's right edge.
				final int parentWidth = ((View)mArrowLayout.getParent()).getMeasuredWidth();
				Handler m2Handler = new Handler();
				m2Handler.post(new Runnable() {
					@Override
					public void run() {
						mArrowLayout.setX(parentWidth - mArrowLayout.getMeasuredWidth());
					}
					
				});
				
			} else if (isRTL()
					&& ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) { 
				// RTL crop puts the arrow a full arrow width to the right of position.
				mArrowLayout.setX(position + mArrowLayout.getMeasuredWidth());
			} else {
				// The default centres the arrow on position: position 300 with a 40 px arrow gives
				// X 280.
				mArrowLayout.setX(position - mArrowLayout.getMeasuredWidth()
						/ 2);
			}
		}
	}
	
	/**
	 * GONE is used rather than INVISIBLE, so a hidden arrow takes no space.
	 */
	public void showArrow(boolean show) {
		if(show) {
			mArrowLayout.setVisibility(View.VISIBLE);
		} else {
			mArrowLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * setOnTouchListener replaces any earlier touch listener, so calling this again after a
	 * rotation does not stack touch handlers.
	 */
	public void initHorizontalScrollView() {
		mHorizontalScrollView
				.setScrollViewCallback(new QHorizontalScrollView.ScrollViewCallback() {
					@Override
					public void onLayoutCallback() {
						// Sizes are reapplied only once setViewWidth or changeLayoutSize has given
						// a width above zero.
						if (mHorizontalScrollView != null && mViewWidth > 0) {
							changeLayoutSize(mViewWidth);
						}
					}


					@Override
					public void onScrollCallback(int scrollX) {
						// In these modes the bar lines up with the main button for the current
						// submode, as reported by ViewButtonsManager; other modes start at 0. Both
						// use the full screen width.
						if (ViewStatus.getCurrentMode() == 504430592
								|| ViewStatus.getCurrentMode() == ViewStatus.INIT_COLLAGE_VIEW
								|| ViewStatus.getCurrentMode() == ViewStatus.AGIF_VIEW) {
							int buttonLeft = mViewButtonsManager
									.getSubBottomButtonPositionForCollage(ViewStatus.SubMode
											.getSubMode());
							adjustSubmenuBarPosition(buttonLeft, mContext
									.getResources().getDisplayMetrics().widthPixels);
						} else {
							adjustSubmenuBarPosition(
									0,
									mContext.getResources()
											.getDisplayMetrics().widthPixels);
						}
					}
				});
		mHorizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mHorizontalScrollView != null) {

					// Returning true while mAnimate is set consumes the event, so the bar cannot
					// be scrolled during an animation.
					if (mAnimate)
						return true;

					switch (event.getAction()) {
					// A drag clears the pressed state and re-enables every button, so a touch that
					// began on a button does not stay highlighted once it turns into a scroll.
					case MotionEvent.ACTION_MOVE:
						for (int i = 0; i < mMainButton.size(); i++) {
							View temm = mMainButton.get(i);
							temm.setPressed(false);
							temm.setEnabled(true);

						}
						break;
					case MotionEvent.ACTION_UP:
						// On release the scrollbar is hidden again and every button is reset the
						// same way.
						mHorizontalScrollView
								.setHorizontalScrollBarEnabled(false);
						for (int i = 0; i < mMainButton.size(); i++) {
							View temm = mMainButton.get(i);
							temm.setPressed(false);
							temm.setEnabled(true);
						}
						break;
					}
				}

				// Returning false lets the scroll view still handle the event itself.
				return false;

			}
		});
	}

	public boolean removeButtonsInFrame() {
		return true;
	}

	public void resume() {
	}

	public void destroy() {
		// This block runs only once, because the helper is set to null at its end.
		if (mBottomButtonDataBaseHelper != null) {
			mBottomButtonDataBaseHelper.open();
			mBottomButtonDataBaseHelper.openEffect();

			// Each recent id missing from mButtonInfoList is inserted under
			// ViewStatus.getPreviousMode(). Only COLOR_VIEW and EFFECT_VIEW write anything, and
			// EFFECT_VIEW also adds the id to the effect table. A known id has its recent flag
			// cleared under the current mode.
			for (ButtonInfo recentInfo : mRecentButtonInfoList) {
				boolean have = false;
				for (ButtonInfo bInfo : mButtonInfoList) {
					if (recentInfo.getButtonId() == bInfo.getButtonId()) {
						have = true;
						break;
					}
				}
				if (!have) {
					QuramUtil.LogI("initRecentButtons id:"
							+ ViewStatus.getCurrentMode());
					switch (ViewStatus.getPreviousMode()) {
					case ViewStatus.COLOR_VIEW:
						QuramUtil.LogI("initRecentButtons color");
						mBottomButtonDataBaseHelper
								.insertRecentColorButtonInfo(recentInfo
										.getButtonId());
						break;
					case ViewStatus.EFFECT_VIEW:
						QuramUtil.LogI("initRecentButtons effect");
						mBottomButtonDataBaseHelper
								.insertRecentEffectButtonInfo(recentInfo
										.getButtonId());
						mBottomButtonDataBaseHelper
								.insertEffectButtonInfo(recentInfo
										.getButtonId());
						break;
					}
				} else {
					mBottomButtonDataBaseHelper.updateButtonInfoInButtonType(
							ViewStatus.getCurrentMode(),
							recentInfo.getButtonId(), false);
				}
			}
			mBottomButtonDataBaseHelper.close();
			mBottomButtonDataBaseHelper = null;
		}

		// The views are emptied before the references are dropped, so the containers found in the
		// Activity also lose their children.
		if (mHorizontalScrollView != null)
			mHorizontalScrollView.removeAllViews();
		mHorizontalScrollView = null;
		if (mHorizontalInnerLayout != null)
			mHorizontalInnerLayout.removeAllViews();
		mHorizontalInnerLayout = null;
		if (mBottomLayout != null)
			mBottomLayout.removeAllViews();
		mBottomLayout = null;
		if (mArrowLayout != null) {
			mArrowLayout.setVisibility(View.GONE);
		}
		// Each known button type has its own destroy; any other LinearLayout in the list is only
		// dropped.
		if (mMainButton != null) {
			for (ViewGroup vGroup : mMainButton) {
				if (vGroup instanceof BottomThumbnailButtonLayout)
					((BottomThumbnailButtonLayout) vGroup).destroy();
				else if (vGroup instanceof BottomIconButtonLayout)
					((BottomIconButtonLayout) vGroup).destroy();
				else if (vGroup instanceof BottomIconButtonFrameLayout)
					((BottomIconButtonFrameLayout) vGroup).destroy();
			}
		}
		if (mMainButton != null) {
			mMainButton.clear();
		}
		mMainButton = null;
		mInflater = null;
		mArrowLayout = null;
		mButtonInfoList = null;
		mRecentButtonInfoList = null;
		mEffectButtonInfoList = null;

		// After this, any later call that casts or reads mContext fails unless it checks for null,
		// as adjustSubmenuBarPosition and changeLanguage do.
		mContext = null;
		mIsShowing = false;
		
		if(mEffectIDs != null){
			mEffectIDs.clear();
			mEffectIDs = null;
		}
	}

	/**
	 * With isConfig true the container is hidden at once. Otherwise it stays visible while it
	 * slides down by four times its own height over 600 ms, and is hidden when the slide ends.
	 * mAnimate is true from the start of the slide to its end.
	 */
	public void hide(boolean isConfig) {
		if (isConfig) {
			setBottomLayoutVisible(View.GONE);
		}
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 4.0f);
		animation.setDuration(600);
		animation.setAnimationListener(new Animation.AnimationListener() {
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
		// Fill-after keeps the bar at its moved position until it is hidden.
		animation.setFillAfter(true);
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The animation is started on the UI thread, so hide may be called from another
				// thread.
				mBottomLayout.startAnimation(animation);
			}
		});
	}

	public boolean isAnimation() {
		return mAnimate;
	}

	public boolean isShowing() {
		return mIsShowing;
	}

	/**
	 * Slides the bar up from four times its own height over 600 ms. Mode EFFECT_VIEW does not keep
	 * the final transform.
	 */
	public void subMenuAnimate() {
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 4.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(600);
		// SineEaseInOut eases both ends of the slide.
		animation.setInterpolator(new SineEaseInOut());
		animation.setDuration(600);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mAnimate = true;
				mViewButtonsManager.setAnimation(true);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The fallback message is dropped here because this end callback clears the flags
				// itself.
				mHandler.removeMessages(0);
				if (mViewButtonsManager != null)
					mViewButtonsManager.setAnimation(false);
				mAnimate = false;
			}
		});
		if (ViewStatus.getCurrentMode() != ViewStatus.EFFECT_VIEW) {
			animation.setFillAfter(true);
		}
		// The flags are set before the animation is posted, so touches are blocked at once. The
		// 300 ms message clears them even if the animation never starts.
		mAnimate = true;
		if (mViewButtonsManager != null)
			mViewButtonsManager.setAnimation(true);
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageDelayed(0, 300);
		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {

					View subMenuLayout = ((Activity) mContext)
							.findViewById(R.id.sub_menu_layout);
					// The same sub menu reset that setBottomLayoutVisible does for
					// MultiGridActivity in mode EFFECT_VIEW.
					if (mContext instanceof MultiGridActivity
							&& ViewStatus.getCurrentMode() == ViewStatus.EFFECT_VIEW) {
						subMenuLayout
								.setBackgroundResource(R.drawable.bottombar_bg);
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) subMenuLayout
								.getLayoutParams();
						params.bottomMargin = 0;
						params.height = (int) mContext
								.getResources()
								.getDimension(
										R.dimen.viewbuttons_height_for_otherviews);
						subMenuLayout.setLayoutParams(params);
					}
					// clearAnimation stops any running animation on the sub menu first, so a
					// repeated call restarts the slide instead of stacking a second one.
					subMenuLayout.clearAnimation();
					subMenuLayout.startAnimation(animation);
				
			}

		});
	}

	/**
	 * Grows the sub menu from 90 % to full size and fades it in from 60 % opacity over 85 ms. The
	 * scale is anchored at the bottom edge, at the horizontal pivot fraction from
	 * ViewButtonsManager.getAnimX(true). Nothing happens when there is no ViewButtonsManager.
	 */
	public void subMenuAnimateForCollage() {
		AnimationSet animation = new AnimationSet(true);
		if (mViewButtonsManager == null)
			return;
		ScaleAnimation scaleAnim = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
				Animation.RELATIVE_TO_SELF,
				mViewButtonsManager.getAnimX(true),
				Animation.RELATIVE_TO_SELF, 1.0f);
		AlphaAnimation alphaAnim = new AlphaAnimation(0.6f, 1.0f);
		animation.addAnimation(scaleAnim);
		animation.addAnimation(alphaAnim);
		animation.setInterpolator(new SineEaseInOut());
		animation.setDuration(85);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mAnimate = true;
				if (mViewButtonsManager != null)
					mViewButtonsManager.setAnimation(true);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mHandler.removeMessages(0);
				if (mViewButtonsManager != null)
					mViewButtonsManager.setAnimation(false);
				mAnimate = false;
			}
		});
		// As in subMenuAnimate, the flags and a 300 ms fallback are set before the animation is
		// posted.
		mAnimate = true;

		mViewButtonsManager.setAnimation(true);
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageDelayed(0, 300);
		// After destroy mContext is null and the animation is skipped. The flags set above are
		// still cleared by the fallback message.
		if (mContext != null) {
			((Activity) mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {

					View subMenuLayout = ((Activity) mContext)
							.findViewById(R.id.sub_menu_layout);
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) subMenuLayout
							.getLayoutParams();
					// Bottom margin per mode: AGIF_VIEW uses the agif height, collage modes
					// 504430592 and INIT_COLLAGE_VIEW use the collage margin, and all others use the crop
					// view height.
					if (ViewStatus.getCurrentMode() == ViewStatus.AGIF_VIEW) {
						params.bottomMargin = (int) mContext
								.getResources()
								.getDimension(
										R.dimen.viewbuttons_height_for_agif);
					} else if (ViewStatus.getCurrentMode() != ViewStatus.INIT_COLLAGE_VIEW
							&& ViewStatus.getCurrentMode() != 504430592) {
						params.bottomMargin = (int) mContext
								.getResources()
								.getDimension(
										R.dimen.viewbuttons_height_for_cropview);
					} else {

						params.bottomMargin = (int) mContext
								.getResources()
								.getDimension(
										R.dimen.collage_assistant_layout_bottom_margin);
					}
					// This path removes the sub menu background, while the MultiGridActivity
					// effect path sets the bar background instead.
					subMenuLayout.setBackgroundResource(0);
					subMenuLayout.setLayoutParams(params);

					subMenuLayout.clearAnimation();
					subMenuLayout.startAnimation(animation);
				}

			});
		}
	}

	public void subMenuAnimateCrop() {

	}

	/**
	 * Returns the first selected button in list order, or null when none is selected or the list
	 * no longer exists.
	 */
	public LinearLayout getSelectedButton() {
		if (mMainButton != null) {
			for (int i = 0; i < mMainButton.size(); i++) {
				LinearLayout layout = mMainButton.get(i);
				if (layout.isSelected()) {
					return layout;
				}
			}
		}
		return null;
	}

	/**
	 * Sums the measured widths of the buttons after the first, up to and including the selected
	 * one. With three 100 px buttons and index 2 selected: i 0 adds nothing, i 1 adds 100 and i 2
	 * adds 100, giving 200. With no button selected, the result is the width of all buttons but
	 * the first.
	 */
	private int getSelectedPosition() {
		int position = 0;
		for (int i = 0; i < mMainButton.size(); i++) {
			LinearLayout button = mMainButton.get(i);
			button.measure(0, 0);
			if (i != 0) {
				position += button.getMeasuredWidth();
			}
			if (button.isSelected())
				break;
		}
		return position;
	}

	/**
	 * Mirror of getSelectedPosition that walks from the last button. The last button adds nothing
	 * and each earlier one adds its width, up to and including the selected one.
	 */
	private int getSelectedPositionForRTL() {
		int position = 0;

		for (int i = mMainButton.size() - 1; i >= 0; i--) {
			LinearLayout button = mMainButton.get(i);
			button.measure(0, 0);
			if (i != mMainButton.size() - 1) {
				position += button.getMeasuredWidth();
			}
			if (button.isSelected())
				break;
		}

		return position;
	}

	/**
	 * The scroll happens immediately, so the widths come from measure(0, 0) rather than from a
	 * finished layout.
	 */
	public void moveToSelectedButton() {
		if (mMainButton != null) {
			mHorizontalScrollView.scrollTo(getSelectedPosition(), 0);
		}
	}

	public void moveToSelectedButtonForRTL() {
		if (mMainButton != null) {
			mHorizontalScrollView.scrollTo(getSelectedPositionForRTL(), 0);
		}
	}

	/**
	 * Uses the same running sum as getSelectedPosition, which includes the matched button's own
	 * width. The scroll runs on the scroll view's next queue turn and first checks that the view
	 * still exists. An id that is not in the list leaves the scroll unchanged.
	 */
	public void movoToPosition(int buttonId) {
		if (mMainButton != null) {
			final int id = buttonId;
			int position = 0;
			for (int i = 0; i < mMainButton.size(); i++) {
				LinearLayout button = mMainButton.get(i);
				button.measure(0, 0);
				if (i != 0) {
					position += button.getMeasuredWidth();
				}
				if (button.getId() == id) {
					final int pos = position;
					QuramUtil.LogI("movoToPosition:" + position);
					mHorizontalScrollView.post(new Runnable() {
						@Override
						public void run() {
							if (mHorizontalScrollView != null)
								mHorizontalScrollView.scrollTo(pos, 0);
						}
					});
					return;
				}
			}

		}
	}

	/**
	 * Unlike movoToPosition, the width is added after the id test, so the sum stops before the
	 * matched button. For three 100 px buttons with the third matched, the scroll is 100. The
	 * scroll runs 100 ms later.
	 */
	public void movoToPositionWithBackBtn(int buttonId) {
		if (mMainButton != null) {
			final int id = buttonId;
			int position = 0;
			for (int i = 0; i < mMainButton.size(); i++) {
				LinearLayout button = mMainButton.get(i);
				button.measure(0, 0);

				if (button.getId() == id) {
					final int pos = position;
					QuramUtil.LogI("movoToPosition:" + position);
					mHorizontalScrollView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mHorizontalScrollView.scrollTo(pos, 0);
						}
					}, 100);
					return;
				}

				if (i != 0) {
					position += button.getMeasuredWidth();
				}
			}

		}
	}

	/**
	 * Sets the button with buttonId to b and deselects every other button, so at most one stays
	 * selected; b false clears them all.
	 */
	public void setSelectedButton(int buttonId, boolean b) {
		if (mMainButton != null) {
			QuramUtil.LogI("TouchFunction setSelectedButton");
			for (int i = 0; i < mMainButton.size(); i++) {
				LinearLayout button = mMainButton.get(i);
				if (button.getId() == buttonId) {
					QuramUtil
							.LogI("TouchFunction button.getId() == buttonId");
					button.setSelected(b);
				} else {
					button.setSelected(false);
				}
			}
		}
	}

	/**
	 * Matches by identity rather than by id; a view that is not in the list deselects every
	 * button.
	 */
	public void setSelectedButton(View v, boolean b) {
		if (mMainButton != null) {
			for (int i = 0; i < mMainButton.size(); i++) {
				LinearLayout button = mMainButton.get(i);
				if (v == button)
					button.setSelected(b);
				else
					button.setSelected(false);
			}
		}
	}

	public void setClearSelectedButton() {
		if (mMainButton != null) {
			for (int i = 0; i < mMainButton.size(); i++) {
				LinearLayout button = mMainButton.get(i);
				button.setSelected(false);
			}
		}
	}

	/**
	 * Only the first button with the id gets the new icon resource. If no button has that id,
	 * nothing changes.
	 */
	public void changeSelectionBtnIcon(int buttonId, int res) {
		if (mMainButton != null) {
			ImageView icon = null;
			for (int i = 0; i < mMainButton.size(); i++) {
				LinearLayout button = mMainButton.get(i);
				if (button.getId() == buttonId) {
					icon = (ImageView) button.findViewById(R.id.icon);
					break;
				}
			}
			if (icon != null)
				icon.setImageResource(res);
		}
	}

	/**
	 * Mode EFFECT_VIEW reads mEffectRecentListUsed; other modes look for any recent-flagged entry in
	 * mButtonInfoList.
	 */
	private boolean isHaveRecentButtons() {
		boolean ret = false;

		switch (ViewStatus.getCurrentMode()) {
		case ViewStatus.EFFECT_VIEW:
			ret = mEffectRecentListUsed;
			break;
		default:					
			for (ButtonInfo bInfo : mButtonInfoList) {
				if (bInfo.getButtonRecentUsed()) {
					ret = true;
					break;
				}
			}
			break;
		}

		return ret;
	}

	/**
	 * True only in EFFECT_VIEW, the one mode whose buttons are effect thumbnails.
	 */
	private boolean isThumbnailButtonsMode() {

		boolean ret = false;
		switch (ViewStatus.getCurrentMode()) {
		case ViewStatus.EFFECT_VIEW:
			ret = true;
			break;
		}

		return ret;
	}

	/**
	 * Adds the effect manager button (id EFFECT_MANAGER_BUTTON) at the end of the list; changeLanguage later
	 * writes its label over two lines. Text and icon sizes differ with the Noble feature.
	 */
	private int initEffectManagerButton(Bitmap thumbnail) {
		BottomIconButtonLayout button = new BottomIconButtonLayout(mContext,
				R.layout.bottom_thumbnail_managerbutton_layout);
		int side = 0;

		TextView textView = (TextView) button.findViewById(R.id.text);
		if (textView != null) {
			FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) textView
					.getLayoutParams();

			// The text area is 32 dp tall with the Noble feature and 28 dp otherwise, converted
			// with the display density; 28 dp at density 3 is 84 px.
			if (QuramUtil.isNobleFeature()) {
				param.height = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 32, mContext
								.getResources().getDisplayMetrics());
			} else {
				param.height = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 28, mContext
								.getResources().getDisplayMetrics());
			}
			// The text sits at the bottom of its frame and may wrap, because changeLanguage can
			// put this label on two lines.
			param.gravity = Gravity.BOTTOM;
			Typeface font = Typeface.create("sec-roboto-light", Typeface.NORMAL);
			textView.setTypeface(font);
			textView.setLayoutParams(param);
			textView.setHorizontalFadingEdgeEnabled(false);
			textView.setSingleLine(false);
		}

		button.init(ViewStatus.SubMode.EFFECT_MANAGER_BUTTON,
				R.drawable.ic_effect_manager,
				QuramUtil.getString(mContext, R.string.effect_manager), false,
				side);
		ImageView icon = (ImageView) button.findViewById(R.id.icon);
		if (icon != null) {
			FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) icon
					.getLayoutParams();
			// The icon is 28 dp square with a 9 dp top margin under Noble, and 25 dp with a 6 dp
			// margin otherwise.
			if (QuramUtil.isNobleFeature()) {
				param.width = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 28, mContext
								.getResources().getDisplayMetrics());
				param.height = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 28, mContext
								.getResources().getDisplayMetrics());
				param.topMargin = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 9, mContext
								.getResources().getDisplayMetrics());
			} else {
				param.width = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 25, mContext
								.getResources().getDisplayMetrics());
				param.height = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 25, mContext
								.getResources().getDisplayMetrics());
				param.topMargin = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 6, mContext
								.getResources().getDisplayMetrics());
			}
			param.gravity = Gravity.CENTER_HORIZONTAL;
			icon.setLayoutParams(param);
		}

		button.setRecent(true);

		mMainButton.add(button);
		mHorizontalInnerLayout.addView(button);
		// The caller adds this measured width to its running buttonWidth.
		return button.getMeasuredWidth();
	}

	/**
	 * Adds the download button (id EFFECT_DOWNLOAD). Only the Noble build under PhotoRetouching calls
	 * it, before the manager button.
	 */
	private void initEffectDownloadButton(Bitmap thumbnail) {
		BottomIconButtonLayout button = new BottomIconButtonLayout(mContext,
				R.layout.bottom_effect_download_layout);
		int side = 0;

		TextView textView = (TextView) button.findViewById(R.id.text);
		if (textView != null) {
			FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) textView
					.getLayoutParams();
			// The 16 dp text area may wrap to more than one line. The 37 dp icon with its 9 dp top
			// margin is larger than the manager button's icon.
			param.height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources()
							.getDisplayMetrics());
			Typeface font = Typeface.create("sec-roboto-light", Typeface.NORMAL);
			textView.setTypeface(font);
			textView.setLayoutParams(param);
			textView.setHorizontalFadingEdgeEnabled(false);
			textView.setSingleLine(false);
		}

		button.init(ViewStatus.SubMode.EFFECT_DOWNLOAD,
				R.drawable.ic_effect_manager_02,
				QuramUtil.getString(mContext, R.string.download), false, side);
		ImageView icon = (ImageView) button.findViewById(R.id.icon);
		if (icon != null) {
			FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) icon
					.getLayoutParams();
			param.width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 37, mContext
							.getResources().getDisplayMetrics());
			param.height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 37, mContext
							.getResources().getDisplayMetrics());
			param.topMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 9, mContext
							.getResources().getDisplayMetrics());
			param.gravity = Gravity.CENTER_HORIZONTAL;
			icon.setLayoutParams(param);
		}

		button.setRecent(true);

		mMainButton.add(button);
		mHorizontalInnerLayout.addView(button);

		// The params exist only after addView, so the 1 dp end margin (truncated density) that
		// separates this button from the following manager button is set here.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button
				.getLayoutParams();

		lp.setMarginEnd((int) (1 * mContext.getResources().getDisplayMetrics().density));
		button.setLayoutParams(lp);
	}

	/**
	 * Rebuilds the icon buttons for the current mode. viewWidth is only logged; collageImgNum
	 * selects the layout styles in submode COLLAGE_BOTTOM_02_LAYOUT.
	 */
	public void initBottomButtonWithIcon(int viewWidth, int collageImgNum) {
		// Everything is skipped after destroy. The list, both containers and the scroll view are
		// emptied before refilling, and the scroll view and arrow stay hidden until
		// doInitialScroll.
		if (mMainButton != null) {
			mMainButton.clear();
			int i = 0;
			int buttonWidth = 0;
			// Density is truncated to an int, so 2.625 becomes 2; every pixel offset below scales
			// with this truncated value.
			int density = (int) mContext.getResources().getDisplayMetrics().density;
			mBottomLayout.removeAllViews();
			mHorizontalScrollView.removeAllViews();
			mHorizontalScrollView.setVisibility(View.INVISIBLE);
			mArrowLayout.setVisibility(View.INVISIBLE);
			mHorizontalScrollView.setHorizontalScrollBarEnabled(false);

			LinearLayout.LayoutParams lp;
			QuramUtil.LogD("RK, SVBM - initBottomButtonWithIcon() - viewWidth : "
					+ viewWidth);

			// Margin, height and container are set before any button exists.
			// setBottomSubButtonContainer adds the inner row directly in crop and the scroll view
			// in other modes.
			setSubButtonLayoutMarginBottom();
			setSubButtonLayoutHeight();
			
			setBottomSubButtonContainer();

			mBottomLayout.setOverScrollMode(View.OVER_SCROLL_NEVER);
			int length = 0;
			// Crop shows six buttons with the Noble feature, the sixth being lasso, and five
			// buttons without it.
			if (QuramUtil.isNobleFeature()) {
				length = 6;
			} else {
				length = 5;
			}
			
			setSubviewButtoncontainerBackground();
			switch (ViewStatus.getCurrentMode()) {
			case ViewStatus.CROP_VIEW:

				// Crop stores the locale here, and onConfigurationChanged compares against it to
				// tell a rotation from a language change.
				QuramUtil.mCurrentLang = mContext.getResources().getConfiguration().locale
						.getLanguage();
				QuramUtil.mCurrentCountry = mContext.getResources()
						.getConfiguration().locale.getCountry();
				for (i = 0; i < length; i++) {
					BottomIconButtonLayout button = new BottomIconButtonLayout(
							mContext, R.layout.bottom_submenu_crop_layout);
					button.setOverScrollMode(View.OVER_SCROLL_NEVER);
					switch (i) {
					case 0:
						button.init(ViewStatus.SubMode.CROP_FREE,
								R.drawable.crop_popup_submenu_free_drawable,
								QuramUtil.getString(mContext, R.string.crop), true,
								1);
						button.removeDivider();
						break;
					case 1:
						button.init(
								ViewStatus.SubMode.CROP_IMAGE_RATIO,
								R.drawable.crop_popup_submenu_imageratio_drawable,
								QuramUtil.getString(mContext, R.string.original),
								true, 0);
						button.removeDivider();
						break;
					case 2: {
						String s = QuramUtil.getString(mContext,
								R.string.ratio_button_tts);
						// String.format fills the ratio_button_tts pattern with the two sides: 1
						// and 1 here, then 4 and 3 and 16 and 9 below.
						String talkbackString = String.format(s, 1, 1);
						button.init(ViewStatus.SubMode.CROP_ONEBYONE,
								R.drawable.crop_popup_submenu_onebyone_drawable,
								talkbackString, true, 0);

						button.removeDivider();
						break;
					}
					case 3: {
						String s = QuramUtil.getString(mContext,
								R.string.ratio_button_tts);
						String talkbackString = String.format(s, 4, 3);
						button.init(ViewStatus.SubMode.CROP_FOURBYTHREE,
								R.drawable.crop_fourbythree, talkbackString, true,
								0);
						button.removeDivider();
						break;
					}
					case 4: {
						String s = QuramUtil.getString(mContext,
								R.string.ratio_button_tts);
						String talkbackString = String.format(s, 16, 9);
						button.init(ViewStatus.SubMode.CROP_SIXTEENBYNINE,
								R.drawable.crop_sixteenbynine, talkbackString,
								true, 0);
						button.removeDivider();
						break;
					}
					case 5:
						button.init(ViewStatus.SubMode.CROP_LASSO,
								R.drawable.crop_popup_submenu_laso_drawable,
								QuramUtil.getString(mContext, R.string.lasso),
								true, 0);
						button.removeDivider();
						break;
					}

					mMainButton.add(button);
					mHorizontalInnerLayout.addView(button);
					
					mHorizontalInnerLayout.setOverScrollMode(View.OVER_SCROLL_NEVER);
					// The first button gets a start margin and index 4 an end margin, each half
					// the truncated density; density 3 gives 1 px. With six buttons, index 4 is
					// still the one given the end margin.
					if(i == 0){
						lp = (LinearLayout.LayoutParams) button.getLayoutParams();
						lp.setMarginStart((int) (0.5*density));
						button.setLayoutParams(lp);
					}else if(i==4){
						lp = (LinearLayout.LayoutParams) button.getLayoutParams();
						lp.setMarginEnd((int) (0.5*density));
						button.setLayoutParams(lp);
					}
					button.measure(0, 0);
					buttonWidth += button.getMeasuredWidth();
					
				}
				// Landscape crop stacks the buttons vertically and reverses their order through
				// reorderSubCropButtons.
				if(ViewStatus.isLandscape()){
					mHorizontalInnerLayout.setOrientation(LinearLayout.VERTICAL);
					reorderSubCropButtons();
				}else{
					mHorizontalInnerLayout.setOrientation(LinearLayout.HORIZONTAL);
				}
				
				mHorizontalScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
				break;
			case ViewStatus.COLOR_VIEW: {
				boolean isAssignedLeftMargin = false;
				for (i = 0; i < 5; i++) {
					int id = -1;
					int btn_id = -1;
					String text = null;
					int side = -1;
					boolean mRecentUsed = false;

					switch (i) {
					case 0:
						btn_id = ViewStatus.SubMode.BRIGHTNESS_BUTTON;
						id = R.drawable.btn_submenu_tone_brightness;
						text = QuramUtil.getString(mContext, R.string.brightness);
						mRecentUsed = false;
						side = 0;
						break;
					case 1:
						btn_id = ViewStatus.SubMode.CONTRAST_BUTTON;
						id = R.drawable.btn_submenu_tone_contrast;
						text = QuramUtil.getString(mContext, R.string.contrast);
						mRecentUsed = false;
						side = 0;
						break;
					case 2:
						btn_id = ViewStatus.SubMode.SATURATION_BUTTON;
						id = R.drawable.btn_submenu_tone_saturation;
						text = QuramUtil.getString(mContext, R.string.saturation);
						mRecentUsed = false;
						side = 0;
						break;
					case 3:
						btn_id = ViewStatus.SubMode.TEMPERATURE_BUTTON;
						id = R.drawable.btn_submenu_tone_temperature;
						text = QuramUtil.getString(mContext, R.string.temperature);
						mRecentUsed = false;
						side = 0;
						break;
					case 4:
						btn_id = ViewStatus.SubMode.HUE_BUTTON;
						id = R.drawable.btn_submenu_tone_hue;
						text = QuramUtil.getString(mContext, R.string.hue);
						mRecentUsed = false;
						side = 0;
						break;
					}
					// Ids flagged recent in mButtonInfoList are skipped; every thumbnail loop
					// below applies the same rule.
					boolean isContinue = false;
					for (ButtonInfo bInfo : mButtonInfoList) {
						if (btn_id == bInfo.getButtonId()
								&& bInfo.getButtonRecentUsed()) {
							isContinue = true;
							break;
						}
					}
					if (isContinue) {
						continue;
					}

					if (!isAssignedLeftMargin && !isHaveRecentButtons()) {
						side = 0;
						isAssignedLeftMargin = true;
					}

					BottomIconButtonLayout button = new BottomIconButtonLayout(
							mContext, R.layout.bottom_submenu_tone_layout);
					button.init(btn_id, id, text, mRecentUsed, side);
					TextView textView = (TextView) button.findViewById(R.id.text);
					// isPhilippe switches labels to the light font at 13 dp. Every label here
					// scrolls as a marquee when it is too long.
					if (QuramUtil.isPhilippe()) {
						Typeface font = Typeface.create("sec-roboto-light",
								Typeface.NORMAL);
						textView.setTypeface(font);
						textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					}

					textView.setHorizontalFadingEdgeEnabled(true);
					textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					mMainButton.add(button);
					mHorizontalInnerLayout.addView(button);

					// Brightness, the first tone button, and hue, the last, are narrowed by one
					// truncated density pixel in both frame and background, then given a one-pixel
					// outer margin. The narrower frame plus the margin take the same total space.
					if (btn_id == ViewStatus.SubMode.BRIGHTNESS_BUTTON) {
						FrameLayout fl = (FrameLayout) button
								.findViewById(R.id.main_layout);
						LinearLayout.LayoutParams parm = (LinearLayout.LayoutParams) fl
								.getLayoutParams();
						parm.width = parm.width - 1 * density;
						fl.setLayoutParams(parm);

						ImageView im = (ImageView) button
								.findViewById(R.id.icon_background);
						FrameLayout.LayoutParams imparam = (FrameLayout.LayoutParams) im
								.getLayoutParams();
						imparam.width = imparam.width - 1 * density;
						im.setLayoutParams(imparam);

						lp = (LinearLayout.LayoutParams) button.getLayoutParams();
						lp.setMarginStart(1 * density);
						button.setLayoutParams(lp);
					}
					
					if (btn_id == ViewStatus.SubMode.HUE_BUTTON) {
						FrameLayout fl = (FrameLayout) button
								.findViewById(R.id.main_layout);
						LinearLayout.LayoutParams parm = (LinearLayout.LayoutParams) fl
								.getLayoutParams();
						parm.width = parm.width - 1 * density;
						fl.setLayoutParams(parm);

						ImageView im = (ImageView) button
								.findViewById(R.id.icon_background);
						FrameLayout.LayoutParams imparam = (FrameLayout.LayoutParams) im
								.getLayoutParams();
						imparam.width = imparam.width - 1 * density;
						im.setLayoutParams(imparam);

						lp = (LinearLayout.LayoutParams) button.getLayoutParams();
						lp.setMarginEnd(1 * density);
						button.setLayoutParams(lp);
					}

					mHorizontalInnerLayout.setPadding(mHorizontalInnerLayout
							.getPaddingLeft(), 0, mHorizontalInnerLayout.getRight(), 0);

					// buttonWidth collects natural widths for the scroll after the switch.
					button.measure(0, 0);
					buttonWidth += button.getMeasuredWidth();
				}
				break;
			}
			case ViewStatus.PORTRAIT_VIEW:
				// Six portrait buttons are built, and only soften uses side 1.
				for (i = 0; i < 6; i++) {
					BottomIconButtonLayout button = new BottomIconButtonLayout(
							mContext,
							R.layout.bottom_rotate_sticker_selection_button_with_bg);
					switch (i) {
					case 0:
						button.init(ViewStatus.SubMode.FACEBRIGHTNESS_BUTTON,
								R.drawable.portrait_submenu_brighten_drawable,
								QuramUtil.getString(mContext, R.string.brighten_face),
								false, 0);
						break;
					case 1:
						button.init(ViewStatus.SubMode.SOFTEN_BUTTON,
								R.drawable.portrait_submenu_soften_drawable,
								QuramUtil.getString(mContext, R.string.soften_face),
								false, 1);
						break;
					case 2:
						button.init(ViewStatus.SubMode.LARGE_EYE_BUTTON,
								R.drawable.portrait_submenu_largeeye_drawable,
								QuramUtil.getString(mContext, R.string.large_eyes),
								false, 0);
						break;
					case 3:
						button.init(ViewStatus.SubMode.SLIM_FACE_BUTTON,
								R.drawable.portrait_submenu_slimface_drawable,
								QuramUtil.getString(mContext, R.string.slim_face),
								false, 0);
						break;
					case 4:
						button.init(ViewStatus.SubMode.OUTOFFOCUS_BUTTON,
								R.drawable.portrait_submenu_outoffocus_drawable,
								QuramUtil.getString(mContext, R.string.blur_bg),
								false, 0);
						break;
					case 5:
						button.init(ViewStatus.SubMode.REDEYEFIX_BUTTON,
								R.drawable.portrait_submenu_redeyefix_drawable,
								QuramUtil.getString(mContext, R.string.fix_red_eye),
								false, 0);
						break;
					}

					TextView textView = (TextView) button
							.findViewById(R.id.text);
					if (QuramUtil.isPhilippe()) {
						Typeface font = Typeface.create("sec-roboto-light",
								Typeface.NORMAL);
						textView.setTypeface(font);
						textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					}

					textView.setHorizontalFadingEdgeEnabled(true);
					textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

					mMainButton.add(button);
					mHorizontalInnerLayout.addView(button);
					// The first button gets a start margin and the sixth an end margin of one
					// truncated density.
					if(i == 0){
						lp = (LinearLayout.LayoutParams) button.getLayoutParams();
						lp.setMarginStart(density);
						button.setLayoutParams(lp);
					}
					if (i == 5) {
						lp = (LinearLayout.LayoutParams) button.getLayoutParams();
						lp.setMarginEnd(density);
						button.setLayoutParams(lp);
					}

					button.measure(0, 0);
					buttonWidth += button.getMeasuredWidth();
				}
				break;
			// The submode picks the count, first id, first drawable and layout for collage modes
			// 504430592 and INIT_COLLAGE_VIEW.
			case 504430592:
			case ViewStatus.INIT_COLLAGE_VIEW: {

				int iconCnt = 0;
				int startId = 0;

				int drawableId = 0;
				int layoutId = 0;

				// An unlisted submode leaves iconCnt at 0, so no collage buttons are built.
				switch (ViewStatus.SubMode.getSubMode()) {
				case ViewStatus.SubMode.COLLAGE_BOTTOM_02_LAYOUT:
					// The count and the first drawable come from MultigridStyleData for the
					// collage's image count.
					iconCnt = MultigridStyleData.getMaxStyleNum(collageImgNum);
					startId = ViewStatus.SubMode.COLLAGE_STYLE_00;
					drawableId = MultigridStyleData.getLayoutIcon(collageImgNum);
					layoutId = R.layout.bottom_collage_layout_button_with_bg;

					// Setting prevLayDir to 2 makes isLanguageChanged false until something sets
					// it to 0 or 1.
					QuramUtil.prevLayDir = 2;

					break;
				case ViewStatus.SubMode.COLLAGE_BOTTOM_04_BACKGROUND:
					iconCnt = MultigridStyleData.getBgImgCnt();
					startId = ViewStatus.SubMode.COLLAGE_BACKGROUND_01;
					drawableId = R.drawable.collage_bg_thumbnail_00_img_00;
					layoutId = R.layout.bottom_collage_bg_button_with_bg;
					
					QuramUtil.prevLayDir = 2;

					break;
				case ViewStatus.SubMode.COLLAGE_BOTTOM_01_PROPORTIONS:
					iconCnt = 2;
					startId = ViewStatus.SubMode.COLLAGE_PROPORTION_01;
					drawableId = R.drawable.btn_collage_proportion_01;
					layoutId = R.layout.bottom_collage_button_with_bg;
					break;
				}

				for (i = 0; i < iconCnt; i++) {
					int side;
					// Only the first button gets side 1.
					if (i == 0) {
						side = 1;
					} else {
						side = 0;
					}
					BottomIconButtonLayout button = new BottomIconButtonLayout(
							mContext, layoutId);
					
					// Any submode with exactly two buttons takes this path, with spoken labels 1:1
					// and 9:16 and no visible text. COLLAGE_BOTTOM_01_PROPORTIONS always has two.
					if (iconCnt == 2) {
						String s = QuramUtil.getString(mContext,
								R.string.ratio_button_tts);
						String talkbackString = "";
						switch (i) {
						case 0: {
							talkbackString = String.format(s, 1, 1);
							break;
						}
						case 1: {
							talkbackString = String.format(s, 9, 16);
							break;
						}
						}

						// startId + i and drawableId + i step through consecutive values, so the
						// style and background drawables must have consecutive resource ids.
						button.initCollageButtonsWithoutTextDisplay(startId + i,
								drawableId + i, talkbackString, true, side);

					} else {
						button.init(startId + i, drawableId + i, null, false, side);
						if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.COLLAGE_BOTTOM_02_LAYOUT) {

							// Layout and background buttons get a content description numbered
							// from 1; the third button gets the label followed by 3.
							String mContentDes = QuramUtil.getContenDescriptionButton(
									mContext,
									mContext.getResources().getString(
											R.string.collage_bottom_btn_02_layout)
											+ " " + (i + 1), true);

							(button.findViewById(R.id.main_layout))
									.setContentDescription(mContentDes);
						} else if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.COLLAGE_BOTTOM_04_BACKGROUND) {

							String mContentDes = QuramUtil.getContenDescriptionButton(
									mContext,
									mContext.getResources().getString(
											R.string.collage_bottom_btn_04_background)
											+ " " + (i + 1), true);

							(button.findViewById(R.id.main_layout))
									.setContentDescription(mContentDes);
						}

					}

					mMainButton.add(button);
					mHorizontalInnerLayout.addView(button);
					
					if(i == 0 ){
						lp = (LinearLayout.LayoutParams) button.getLayoutParams();
						lp.setMarginStart(density);
						button.setLayoutParams(lp);
					}
					if(i == iconCnt -1){
						lp = (LinearLayout.LayoutParams) button.getLayoutParams();
						lp.setMarginEnd(density);
						button.setLayoutParams(lp);
					}

					button.measure(0, 0);
					buttonWidth += button.getMeasuredWidth();

				}
				break;
			}
			// Aspect ratio builds four buttons and speed builds three, each from its own drawable
			// array of matching length; any other submode builds none.
			case ViewStatus.AGIF_VIEW: {

				int iconCount = 0;
				int[] dId = null;
				int startId = 0;
				int lId = 0;
				
				switch (ViewStatus.SubMode.getSubMode()) {
				case ViewStatus.SubMode.AGIF_ASPECT_RATIO_BUTTON:
					iconCount = 4;
					dId = new int[] {R.drawable.crop_popup_ic_original_agif,
							R.drawable.crop_popup_ic_02, R.drawable.crop_popup_ic_03_01, R.drawable.crop_popup_ic_04_01};
					startId = ViewStatus.SubMode.AGIF_ASPECT_RATIO_1;
					lId = R.layout.bottom_collage_button_with_bg;
					break;
				case ViewStatus.SubMode.AGIF_SPEED_BUTTON:
					iconCount = 3;
					dId = new int[] {R.drawable.crop_popup_ic_x1, R.drawable.crop_popup_ic_x2, R.drawable.crop_popup_ic_x3};
					startId = ViewStatus.SubMode.AGIF_SPEED_1;
					lId = R.layout.bottom_collage_layout_button_with_bg;
					break;
				}
				
				for (i = 0; i < iconCount; i++) {
					int side;
					if (i == 0) {
						side = 1;
					} else {
						side = 0;
					}

					BottomIconButtonLayout button = new BottomIconButtonLayout(
							mContext, lId);
					
					// Every agif button gets the agif sub menu colour as its background.
					button.setBackgroundColor(mContext.getResources().getColor(R.color.agif_bottom_submenu_color));
					
					if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.AGIF_ASPECT_RATIO_BUTTON) {
						
						String s = QuramUtil.getString(mContext, R.string.ratio_button_tts);
						String talkbackString = "";
						switch (i) {
						case 0 :
							// The first aspect button reads the proportions label; the others fill
							// the ratio pattern with 1:1, 4:3 and 16:9.
							talkbackString = QuramUtil.getString(mContext, R.string.collage_bottom_btn_01_proportions);
							break;
						case 1 :
							talkbackString = String.format(s, 1, 1);
							break;
						case 2 :
							talkbackString = String.format(s, 4, 3);
							break;
						case 3 :
							talkbackString = String.format(s, 16, 9);
							break;	
						}
							
						button.initCollageButtonsWithoutTextDisplay(startId + i,
								dId[i], talkbackString, true, side);

					} else if(ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.AGIF_SPEED_BUTTON) {
						String s = QuramUtil.getString(mContext, R.string.dx_speed);
						String talkbackString = "";
						switch (i) {
						case 0 :
							talkbackString = String.format(s, 1);
							break;
						case 1 :
							talkbackString = String.format(s, 2);
							break;
						case 2 :
							talkbackString = String.format(s, 3);
							break;
						}
							
						button.initCollageButtonsWithoutTextDisplay(startId + i,
								dId[i], talkbackString, true, side);
					}

					mMainButton.add(button);
					mHorizontalInnerLayout.addView(button);

					// leftMargin and rightMargin set absolute sides here rather than start and
					// end.
					if (i == 0) {
						lp = (LinearLayout.LayoutParams) button.getLayoutParams();
						lp.leftMargin = (1 * density);
						button.setLayoutParams(lp);
					}
					if (i == iconCount - 1) {
						lp = (LinearLayout.LayoutParams) button.getLayoutParams();
						lp.rightMargin = (1 * density);
						button.setLayoutParams(lp);
					}

					button.measure(0, 0);
					buttonWidth += button.getMeasuredWidth();

				}
			
				break;
			}
			default:
				break;
			}

			// Crop drops the inner row's top padding and keeps the other three sides.
			if (ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) {
				int bottom = mHorizontalInnerLayout.getPaddingBottom();
				int left = mHorizontalInnerLayout.getPaddingLeft();
				int right = mHorizontalInnerLayout.getPaddingRight();
				mHorizontalInnerLayout.setPadding(left, 0, right, bottom);
			}

			// Other modes put the inner row back into the scroll view, which was emptied above, at
			// wrap-content size; crop holds the row directly in the container.
			if (ViewStatus.getCurrentMode() != ViewStatus.CROP_VIEW) {
				mHorizontalScrollView.addView(mHorizontalInnerLayout,
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// The first scroll goes to the summed width; doInitialScroll then decides where the
			// row starts.
			mHorizontalScrollView.scrollTo(buttonWidth, 0);
		}

		doInitialScroll();

		// Focus goes to the first button; onkey_main_Enter presses whichever button has focus.
		if (mMainButton.size() > 0)
			mMainButton.get(0).requestFocus();
	}

	private void doInitialScroll() {
		int buttonWidth = 0;
		if (ViewStatus.getCurrentMode() == ViewStatus.EFFECT_VIEW) {
		}
		// ViewButtonsManager is marked as animating until a branch below clears the flag or starts
		// an animation whose end clears it.
		if (mViewButtonsManager != null)
			mViewButtonsManager.setAnimation(true);

		int childCount = mHorizontalInnerLayout.getChildCount();
		// A full visible row counts as eight buttons in landscape and five in portrait.
		final int visibleCount = ViewStatus.isLandscape() ? 8 : 5;
		final int childCountFinal = childCount;
		int spaceSize = mContext.getResources().getDimensionPixelSize(
				R.dimen.submenu_icon_padding);
		// Only thumbnail buttons count, plus icon buttons in modes 504430592, INIT_COLLAGE_VIEW and
		// AGIF_VIEW. Other children add nothing to the width.
		for (int i = 0; i < visibleCount && i < childCount; i++) {
			View child = mHorizontalInnerLayout.getChildAt(i);
			if (child instanceof BottomThumbnailButtonLayout) {
				buttonWidth += ((BottomThumbnailButtonLayout) child)
						.getLayoutWidth() + spaceSize * 2;
			} else if (child instanceof BottomIconButtonLayout
					&& (ViewStatus.getCurrentMode() == 504430592
							|| ViewStatus.getCurrentMode() == ViewStatus.INIT_COLLAGE_VIEW
							|| ViewStatus.getCurrentMode() == ViewStatus.AGIF_VIEW)) {
				buttonWidth += ((BottomIconButtonLayout) child).getWidth()
						+ spaceSize * 2;
			}
		}

		// scrollTo is how far the first visibleCount buttons overflow the display. Five thumbnails
		// 200 px wide with 8 px spacing give 5 * 216 = 1080, so on a 720 px display scrollTo is
		// 360.
		final int scrollTo = buttonWidth
				- ((Activity) mContext).getWindowManager().getDefaultDisplay()
						.getWidth();

		// Runs 100 ms later, after the buttons have laid out. A row with at least visibleCount
		// children that overflows first jumps to the overflow. 50 ms later it reveals the bar,
		// plays the entry animation and animates scrollX back to 0.
		mHorizontalScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mHorizontalScrollView != null
						&& childCountFinal >= visibleCount && scrollTo > 0) {
					mHorizontalScrollView.scrollTo(scrollTo, 0);
					mHorizontalScrollView.postDelayed(new Runnable() {
						@Override
						public void run() {
							// If destroy ran in between there is nothing left to show, and only
							// collage and agif modes clear their animation flags.
							if (mHorizontalScrollView == null) {
								if (ViewStatus.getCurrentMode() == 504430592
										|| ViewStatus.getCurrentMode() == ViewStatus.INIT_COLLAGE_VIEW
										|| ViewStatus.getCurrentMode() == ViewStatus.AGIF_VIEW) {
									mAnimate = false;
									if (mViewButtonsManager != null)
										mViewButtonsManager.setAnimation(false);
								}
								return;
							}
							// The scroll back takes 1.74 ms per pixel, so 360 px gives (long)
							// 626.4 = 626 ms.
							float scrollSpeed = 1.74f;
							mHorizontalScrollView.setVisibility(View.VISIBLE);
							// MultiGridActivity in mode EFFECT_VIEW hides the arrow. Other
							// MultiGridActivity modes and mode AGIF_VIEW show it. Everything else
							// keeps it invisible.
							if (mContext instanceof MultiGridActivity
									&& ViewStatus.getCurrentMode() == ViewStatus.EFFECT_VIEW) {
								mArrowLayout.setVisibility(View.INVISIBLE);
							} else if (mContext instanceof MultiGridActivity
									|| ViewStatus.getCurrentMode() == ViewStatus.AGIF_VIEW)
								mArrowLayout.setVisibility(View.VISIBLE);
							// Crop shows its arrow only while the crop dialog flag is set.
							if (ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW
									&& QuramUtil.isCropDialogShown) {
								mArrowLayout.setVisibility(View.VISIBLE);
							}

							if (ViewStatus.getCurrentMode() == 504430592
									|| ViewStatus.getCurrentMode() == ViewStatus.INIT_COLLAGE_VIEW
									|| ViewStatus.getCurrentMode() == ViewStatus.AGIF_VIEW) {
								subMenuAnimateForCollage();
							} else {
								subMenuAnimate();
							}

							// Scroll back to the start so the overflow is revealed
							ObjectAnimator animator = ObjectAnimator.ofInt(
									mHorizontalScrollView, "scrollX", 0);
							animator.setDuration((long) (scrollTo * scrollSpeed));
							animator.start();
						}
					}, 50);
				} else {
					// A row that fits, or that has fewer than visibleCount children, appears
					// without the scroll back and the flags are cleared here. Collage and agif
					// modes only play their entry animation when the scroll view is already gone.
					if (mHorizontalScrollView != null) {
						mHorizontalScrollView.setVisibility(View.VISIBLE);
						if (mContext instanceof MultiGridActivity
								&& ViewStatus.getCurrentMode() == ViewStatus.EFFECT_VIEW) {
							mArrowLayout.setVisibility(View.INVISIBLE);
						} else if (mContext instanceof MultiGridActivity
								|| ViewStatus.getCurrentMode() == ViewStatus.AGIF_VIEW)
							mArrowLayout.setVisibility(View.VISIBLE);

						mAnimate = false;
						mViewButtonsManager.setAnimation(false);

						// Only mode EFFECT_VIEW restores the scroll to the selected button. In RTL
						// it scrolls whether or not a button is selected.
						if (ViewStatus.getCurrentMode() == ViewStatus.EFFECT_VIEW) {
							if (!isRTL() && getSelectedButton() != null) {
								moveToSelectedButton();
							} else if (isRTL()) {
								moveToSelectedButtonForRTL();
							}

						}
						if (ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW
								&& QuramUtil.isCropDialogShown) {
							mArrowLayout.setVisibility(View.VISIBLE);
						}

						if (ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW)
							subMenuAnimateCrop();
					} else if (ViewStatus.getCurrentMode() == 504430592
							|| ViewStatus.getCurrentMode() == ViewStatus.INIT_COLLAGE_VIEW
							|| ViewStatus.getCurrentMode() == ViewStatus.AGIF_VIEW) {
						mAnimate = false;
						if (mViewButtonsManager != null)
							mViewButtonsManager.setAnimation(false);
						subMenuAnimateForCollage();
					}
				}
			}
		}, 100);
	}

	/**
	 * Does nothing unless a button is selected. Otherwise it scrolls 200 ms later by the LTR or
	 * RTL running sum and keeps the vertical scroll.
	 */
	public void moveToSelectedPositionForPortrait() {
		LinearLayout layout = getSelectedButton();
		if (layout != null && mMainButton != null) {
			int position;
			if (isRTL()) {
				position = getSelectedPositionForRTL();
			} else {
				position = getSelectedPosition();
			}
			final int pos = position;
			mHorizontalScrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mHorizontalScrollView.scrollTo(pos,
							mHorizontalScrollView.getScrollY());
				}
			}, 200);

		}
	}

	/**
	 * Only mode EFFECT_VIEW builds buttons; other modes only rerun the entry scroll. It relies on
	 * initDataBase having filled mEffectButtonInfoList in that mode. bottomBtnRawitmage must hold
	 * at least imageWidth * imageHeight pixels.
	 */
	public void initBottomButtonWithThumbnail(int viewWidth,
			int[] bottomBtnRawitmage, int imageWidth, int imageHeight,
			GPUFilterLoader gpuFilterLoader) {
		int i = 0;
		int buttonWidth = 0;

		switch (ViewStatus.getCurrentMode()) {
		case ViewStatus.EFFECT_VIEW:
			// Non-Noble, and Noble without downloadable filters, builds the fixed effect set;
			// Noble with filters builds from the GPU filter loader below.
			if (mMainButton != null && (!QuramUtil.isNobleFeature() || gpuFilterLoader.getExternalEffectCount() == 0)) {
				mMainButton.clear();
				mBottomLayout.removeAllViews();
				mHorizontalScrollView.removeAllViews();
				mHorizontalScrollView.setVisibility(View.INVISIBLE);
				mArrowLayout.setVisibility(View.INVISIBLE);

				mHorizontalInnerLayout.setOrientation(LinearLayout.HORIZONTAL);
				// Match-parent width lets the scroll view fill the container; the same params
				// object is also used for the inner row.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				setSubButtonLayoutMarginBottom();
				setSubButtonLayoutHeight();
				mBottomLayout.addView(mHorizontalScrollView, lp);
				mHorizontalScrollView.addView(mHorizontalInnerLayout, lp);
				// A stored list of any size other than 26 is replaced by the fixed order, which is
				// written to the effect table under PhotoRetouching. A list of exactly 26 is
				// rebuilt in its stored order.
				if (mEffectButtonInfoList.size() != MAX_ITEM_EFFECT_VIEW) {
					QuramUtil.LogD("DV mEffectButtonInfoList.size() != 25");
					int btn_id = -1;
					boolean firstButton = true;

					// openEffect here pairs with the close after the loop.
					mBottomButtonDataBaseHelper.openEffect();

					// i = -1 puts the no-effect button NO_EFFECT_BUTTON first. Every case sets btn_id, so
					// the -1 check below only matters if a case is missing.
					for (i = -1; i < 25; i++) {

						switch (i) {
						case -1:
							btn_id = ViewStatus.SubMode.NO_EFFECT_BUTTON;
							break;
						case 0:
							btn_id = ViewStatus.SubMode.VINTAGE_BUTTON;
							break;
						case 1:
							btn_id = ViewStatus.SubMode.NOSTALGIA_BUTTON;
							break;
						case 2:
							btn_id = ViewStatus.SubMode.GREYSCALE_BUTTON;
							break;
						case 3:
							btn_id = ViewStatus.SubMode.RAINBOW_BUTTON;
							break;
						case 4:
							btn_id = ViewStatus.SubMode.STARDUST_BUTTON;
							break;
						case 5:
							btn_id = ViewStatus.SubMode.LIGHT_FLARE_BUTTON;
							break;
						case 6:
							btn_id = ViewStatus.SubMode.LIGHT_STREAK_BUTTON;
							break;
						case 7:
							btn_id = ViewStatus.SubMode.DOWNLIGHT_BUTTON;
							break;
						case 8:
							btn_id = ViewStatus.SubMode.BLUEWASH_BUTTON;
							break;
						case 9:
							btn_id = ViewStatus.SubMode.SHARPEN_BUTTON;
							break;
						case 10:
							btn_id = ViewStatus.SubMode.SOFTGLOW_BUTTON;
							break;
						case 11:
							btn_id = ViewStatus.SubMode.YELLOWGLOW_BUTTON;
							break;
						case 12:
							btn_id = ViewStatus.SubMode.DAWNCAST_BUTTON;
							break;
						case 13:
							btn_id = ViewStatus.SubMode.TURQUOISE_BUTTON;
							break;
						case 14:
							btn_id = ViewStatus.SubMode.IMPRESSIONIST_BUTTON;
							break;
						case 15:
							btn_id = ViewStatus.SubMode.COMIC_BUTTON;
							break;
						case 16:
							btn_id = ViewStatus.SubMode.NEGATIVE_BUTTON;
							break;
						case 17:
							btn_id = ViewStatus.SubMode.SKETCH_ART_BUTTON;
							break;
						case 18:
							btn_id = ViewStatus.SubMode.POP_ART_BUTTON;
							break;
						case 19:
							btn_id = ViewStatus.SubMode.POSTERISE_BUTTON;
							break;
						case 20:
							btn_id = ViewStatus.SubMode.GOTHICNOIR_BUTTON;
							break;
						case 21:
							btn_id = ViewStatus.SubMode.MAGICPEN_BUTTON;
							break;
						case 22:
							btn_id = ViewStatus.SubMode.VIGNETTE_BUTTON;
							break;
						case 23:
							btn_id = ViewStatus.SubMode.FADEDCOLOURS_BUTTON;
							break;
						case 24:
							btn_id = ViewStatus.SubMode.SEPIA_BUTTON;
							break;
						}
						if (btn_id == -1) {
							continue;
						}

						boolean isContinue = false;
						for (ButtonInfo bInfo : mButtonInfoList) {
							if (btn_id == bInfo.getButtonId()
									&& bInfo.getButtonRecentUsed()) {
								isContinue = true;
								break;
							}
						}
						if (isContinue) {
							continue;
						}

						int side = 0;

						// Only the first built thumbnail can get side 1, and only when there are
						// no recent buttons.
						if (firstButton) {
							if (!isHaveRecentButtons()) {
								side = 1;
							}
							firstButton = false;
						}

						BottomThumbnailButtonLayout button = new BottomThumbnailButtonLayout(
								mContext, mEffectEffect, side, mSecimaging,
								gpuFilterLoader);

						TextView textView = (TextView) button
								.findViewById(R.id.text);
						textView.setHorizontalFadingEdgeEnabled(true);
						textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						Typeface font = Typeface.create("sec-roboto-light",
								Typeface.NORMAL);
						textView.setTypeface(font);
						if (QuramUtil.isPhilippe()) {
							textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
									13);
						}
						mMainButton.add(button);
						mHorizontalInnerLayout.addView(button);
						mHorizontalInnerLayout.setPadding(
								mHorizontalInnerLayout.getPaddingLeft(), 0,
								mHorizontalInnerLayout.getRight(),
								mHorizontalInnerLayout.getPaddingBottom());

						// Each thumbnail is fitted to its button box along the side that limits
						// it. For a 100 x 80 box and a 400 x 300 image, boundRatio 1.25 is below
						// imageRatio 1.33. That gives resizeRatio = 80 / 300 = 0.267, width
						// (int)(400 * 0.267 + 0.5) = 107 and height 80.
						int bw = button.getLayoutWidth();
						int bh = button.getLayoutHeight();
						buttonWidth += bw;

						float boundRatio = (float) bw / (float) bh;
						float imageRatio = (float) imageWidth
								/ (float) imageHeight;

						float resizeRatio = 1.0f;
						int resizeWidth = 1;
						int resizeHeight = 1;

						if (boundRatio > imageRatio) {
							resizeRatio = (float) bw / (float) imageWidth;
							resizeHeight = (int) ((float) imageHeight
									* resizeRatio + 0.5f);
							resizeWidth = bw;
						} else {
							resizeRatio = (float) bh / (float) imageHeight;
							resizeWidth = (int) ((float) imageWidth
									* resizeRatio + 0.5f);
							resizeHeight = bh;
						}
						// Above 524288 pixels the ratio is recomputed from the whole image size
						// instead. A 1000 x 800 target from a 1000 x 800 image gives sqrt(524288 /
						// 800000) = 0.81, so the thumbnail is 810 x 648.
						if (resizeWidth * resizeHeight > MAX_THUMB_SIZE) {
							resizeRatio = (float) Math
									.sqrt((float) MAX_THUMB_SIZE
											/ (imageWidth * imageHeight));
							resizeWidth = (int) ((float) imageWidth
									* resizeRatio + 0.5f);
							resizeHeight = (int) ((float) imageHeight
									* resizeRatio + 0.5f);
						}

						int[] thumbImage = makeThumbnail(bottomBtnRawitmage,
								imageWidth, imageHeight, bw, bh, resizeWidth,
								resizeHeight, resizeRatio);

						if (thumbImage != null) {
							button.setThumbnail(thumbImage, resizeWidth,
									resizeHeight);
						}

						// This id is the key that setBtnListener, selection and changeLanguage use
						// to find the button.
						button.setId(btn_id);

						// Only PhotoRetouching writes the fixed order to the effect table.
						if (mContext instanceof PhotoRetouching) {
							mBottomButtonDataBaseHelper
									.insertEffectButtonInfo(btn_id);
						}
					}

					mBottomButtonDataBaseHelper.close();
				} else {
					QuramUtil.LogD("DV mEffectButtonInfoList.size() == 25");
					for (i = 0; i < mEffectButtonInfoList.size(); i++) {

						QuramUtil.EffectButtonInfo btnInfo = mEffectButtonInfoList
								.get(i);

						// Rows marked unused are skipped under PhotoRetouching but still shown
						// under MultiGridActivity.
						if (btnInfo.getUse() || mContext instanceof MultiGridActivity)
						{
							int btn_id = btnInfo.getId();

							boolean isContinue = false;
							for (ButtonInfo bInfo : mButtonInfoList) {
								if (btn_id == bInfo.getButtonId()
										&& bInfo.getButtonRecentUsed()) {
									isContinue = true;
									break;
								}
							}
							if (isContinue) {
								continue;
							}

							int side = 0;

							BottomThumbnailButtonLayout button = new BottomThumbnailButtonLayout(
									mContext, mEffectEffect, side,
									mSecimaging, gpuFilterLoader);

							TextView textView = (TextView) button
									.findViewById(R.id.text);
							if (QuramUtil.isPhilippe()) {
								textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
										13);
							}
							textView.setHorizontalFadingEdgeEnabled(true);
							textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
							mMainButton.add(button);
							mHorizontalInnerLayout.addView(button);

							// Only the last button, and only under MultiGridActivity, gets a 1 dp
							// end margin; the first button just has its params reapplied.
							if (i == mEffectButtonInfoList.size() - 1 || i == 0) {
								LinearLayout.LayoutParams lpb = (LinearLayout.LayoutParams) button
										.getLayoutParams();
								float density = mContext.getResources()
										.getDisplayMetrics().density;

								if (i != 0 && mContext instanceof MultiGridActivity) {
									lpb.setMarginEnd((int) (1 * density));
								}
								button.setLayoutParams(lpb);

							}

							// Same box fitting and size cap as the fixed-order loop.
							int bw = button.getLayoutWidth();
							int bh = button.getLayoutHeight();
							buttonWidth += bw;

							float boundRatio = (float) bw / (float) bh;
							float imageRatio = (float) imageWidth
									/ (float) imageHeight;

							float resizeRatio = 1.0f;
							int resizeWidth = 1;
							int resizeHeight = 1;

							if (boundRatio > imageRatio) {
								resizeRatio = (float) bw / (float) imageWidth;
								resizeHeight = (int) ((float) imageHeight
										* resizeRatio + 0.5f);
								resizeWidth = bw;
							} else {
								resizeRatio = (float) bh / (float) imageHeight;
								resizeWidth = (int) ((float) imageWidth
										* resizeRatio + 0.5f);
								resizeHeight = bh;
							}
							if (resizeWidth * resizeHeight > MAX_THUMB_SIZE) {
								resizeRatio = (float) Math
										.sqrt((float) MAX_THUMB_SIZE
												/ (imageWidth * imageHeight));
								resizeWidth = (int) ((float) imageWidth
										* resizeRatio + 0.5f);
								resizeHeight = (int) ((float) imageHeight
										* resizeRatio + 0.5f);
							}

							int[] thumbImage = makeThumbnail(
									bottomBtnRawitmage, imageWidth,
									imageHeight, bw, bh, resizeWidth,
									resizeHeight, resizeRatio);

							if (thumbImage != null) {
								button.setThumbnail(thumbImage, resizeWidth,
										resizeHeight);
							}

							button.setId(btn_id);

						}
					}
				}
			} else if (QuramUtil.isNobleFeature()) { 
				// Noble with external filters builds: the no-effect button, then the 16 preloaded
				// GPU filter ids 0 to 15, then the 23 built-in effects, then any external filters
				// beyond the preloaded ones.
				mEffectIDs = new ArrayList<Integer>();
				int preLoadedGPUCount = 16;
				int TotalGpuFiltersCount = gpuFilterLoader.getExternalEffectCount();
				// TotalFiltersCount is the external count plus 24. With 16 external filters it is
				// 40: the no-effect button, 16 GPU filters and 23 built-ins. With 20 it is 44.
				final int TotalFiltersCount = (TotalGpuFiltersCount - preLoadedGPUCount) + 17 + 23;
				
				mBottomLayout.removeAllViews();
				mHorizontalScrollView.removeAllViews();
				mHorizontalScrollView.setVisibility(View.INVISIBLE);
				mArrowLayout.setVisibility(View.INVISIBLE);

				mHorizontalInnerLayout.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				setSubButtonLayoutMarginBottom();
				setSubButtonLayoutHeight();
				mBottomLayout.addView(mHorizontalScrollView, lp);
				mHorizontalScrollView.addView(mHorizontalInnerLayout, lp);
				if(mEffectIDs != null){
					mEffectIDs.clear();
				}
				
				// mEffectIDs maps position k to id k for every external filter.
				for(int k = 0; k < TotalGpuFiltersCount; k++){
					mEffectIDs.add(k);
				}
				
				// A stored size that differs triggers a rebuild and re-insert; a larger stored
				// size first deletes the stored rows.
				if (mEffectButtonInfoList.size() != TotalFiltersCount) {
					QuramUtil.LogD("DV mEffectButtonInfoList.size() != 25");
					int btn_id = -1;
					boolean firstButton = true;
					mBottomButtonDataBaseHelper.openEffect();
					if(mEffectButtonInfoList.size() > TotalFiltersCount)
					{
						mBottomButtonDataBaseHelper.deleteEffectButtonInfo();
					}
					// i runs from -1 to TotalFiltersCount - 2, which makes TotalFiltersCount
					// buttons. With 20 external filters, i 39 to 42 reach the last branch and read
					// mEffectIDs at i - 23, that is 16 to 19.
					for (i = -1; i < TotalFiltersCount-1; i++) {
						// Position -1 is the no-effect button, positions 16 to 38 hold the
						// built-in effects in a fixed order, and positions 0 to 15 take ids equal
						// to their position.
						if(i == -1){
							btn_id = ViewStatus.SubMode.NO_EFFECT_BUTTON;
						}else if(i >= preLoadedGPUCount && i < 39){
							switch (i) {
							case 16:
								btn_id = ViewStatus.SubMode.VINTAGE_BUTTON;
								break;
							case 17:
								btn_id = ViewStatus.SubMode.RAINBOW_BUTTON;
								break;
							case 18:
								btn_id = ViewStatus.SubMode.STARDUST_BUTTON;
								break;
							case 19:
								btn_id = ViewStatus.SubMode.LIGHT_FLARE_BUTTON;
								break;
							case 20:
								btn_id = ViewStatus.SubMode.LIGHT_STREAK_BUTTON;
								break;
							case 21:
								btn_id = ViewStatus.SubMode.DOWNLIGHT_BUTTON;
								break;
							case 22:
								btn_id = ViewStatus.SubMode.BLUEWASH_BUTTON;
								break;
							case 23:
								btn_id = ViewStatus.SubMode.SHARPEN_BUTTON;
								break;
							case 24:
								btn_id = ViewStatus.SubMode.SOFTGLOW_BUTTON;
								break;
							case 25:
								btn_id = ViewStatus.SubMode.YELLOWGLOW_BUTTON;
								break;
							case 26:
								btn_id = ViewStatus.SubMode.DAWNCAST_BUTTON;
								break;
							case 27:
								btn_id = ViewStatus.SubMode.TURQUOISE_BUTTON;
								break;
							case 28:
								btn_id = ViewStatus.SubMode.IMPRESSIONIST_BUTTON;
								break;
							case 29:
								btn_id = ViewStatus.SubMode.COMIC_BUTTON;
								break;
							case 30:
								btn_id = ViewStatus.SubMode.NEGATIVE_BUTTON;
								break;
							case 31:
								btn_id = ViewStatus.SubMode.SKETCH_ART_BUTTON;
								break;
							case 32:
								btn_id = ViewStatus.SubMode.POP_ART_BUTTON;
								break;
							case 33:
								btn_id = ViewStatus.SubMode.POSTERISE_BUTTON;
								break;
							case 34:
								btn_id = ViewStatus.SubMode.GOTHICNOIR_BUTTON;
								break;
							case 35:
								btn_id = ViewStatus.SubMode.MAGICPEN_BUTTON;
								break;
							case 36:
								btn_id = ViewStatus.SubMode.VIGNETTE_BUTTON;
								break;
							case 37:
								btn_id = ViewStatus.SubMode.FADEDCOLOURS_BUTTON;
								break;
							case 38:
								btn_id = ViewStatus.SubMode.SEPIA_BUTTON;
								break;
							}
						}else if(i < preLoadedGPUCount){
							switch (i) {
							case 0:
								btn_id = 0;
								break;
							case 1:
								btn_id = 1;
								break;
							case 2:
								btn_id = 2;
								break;
							case 3:
								btn_id = 3;
								break;
							case 4:
								btn_id = 4;
								break;
							case 5:
								btn_id = 5;
								break;
							case 6:
								btn_id = 6;
								break;
							case 7:
								btn_id = 7;
								break;
							case 8:
								btn_id = 8;
								break;
							case 9:
								btn_id = 9;
								break;
							case 10:
								btn_id = 10;
								break;
							case 11:
								btn_id = 11;
								break;
							case 12:
								btn_id = 12;
								break;
							case 13:
								btn_id = 13;
								break;
							case 14:
								btn_id = 14;
								break;
							case 15:
								btn_id = 15;
								break;
							}
						}else if(i < TotalFiltersCount-1 && TotalGpuFiltersCount != preLoadedGPUCount){
							// External GPU filters follow the built-in effects
							int index = i - 23;
							btn_id = mEffectIDs.get(index);
						}
						
						boolean isContinue = false;
						for (ButtonInfo bInfo : mButtonInfoList) {
							if (btn_id == bInfo.getButtonId()
									&& bInfo.getButtonRecentUsed()) {
								isContinue = true;
								break;
							}
						}
						if (isContinue) {
							continue;
						}

						int side = 0;

						if (firstButton) {
							if (!isHaveRecentButtons()) {
								side = 1;
							}
							firstButton = false;
						}
						BottomThumbnailButtonLayout button = new BottomThumbnailButtonLayout(
								mContext, mEffectEffect, side, mSecimaging, gpuFilterLoader);

						TextView textView = (TextView) button
								.findViewById(R.id.text);
						textView.setHorizontalFadingEdgeEnabled(true);
						textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						Typeface font = Typeface.create("sec-roboto-light",
								Typeface.NORMAL);
						textView.setTypeface(font);
						
						mMainButton.add(button);
						mHorizontalInnerLayout.addView(button);
						mHorizontalInnerLayout.setPadding(
								mHorizontalInnerLayout.getPaddingLeft(), 0,
								mHorizontalInnerLayout.getRight(),
								mHorizontalInnerLayout.getPaddingBottom());

						int bw = button.getLayoutWidth();
						int bh = button.getLayoutHeight();
						buttonWidth += bw;

						float boundRatio = (float) bw / (float) bh;
						float imageRatio = (float) imageWidth
								/ (float) imageHeight;

						float resizeRatio = 1.0f;
						int resizeWidth = 1;
						int resizeHeight = 1;

						if (boundRatio > imageRatio) {
							resizeRatio = (float) bw / (float) imageWidth;
							resizeHeight = (int) ((float) imageHeight
									* resizeRatio + 0.5f);
							resizeWidth = bw;
						} else {
							resizeRatio = (float) bh / (float) imageHeight;
							resizeWidth = (int) ((float) imageWidth
									* resizeRatio + 0.5f);
							resizeHeight = bh;
						}
						if (resizeWidth * resizeHeight > MAX_THUMB_SIZE) {
							resizeRatio = (float) Math
									.sqrt((float) MAX_THUMB_SIZE
											/ (imageWidth * imageHeight));
							resizeWidth = (int) ((float) imageWidth
									* resizeRatio + 0.5f);
							resizeHeight = (int) ((float) imageHeight
									* resizeRatio + 0.5f);
						}
						
						int[] thumbImage = makeThumbnail(
								bottomBtnRawitmage, imageWidth, imageHeight,
								bw, bh, resizeWidth, resizeHeight, resizeRatio);

						if (thumbImage != null) {
							button.setThumbnail(thumbImage, resizeWidth,
									resizeHeight);
						}
						
						button.setId(btn_id);
						// Every built id is inserted into the effect table, whichever activity
						// hosts the bar.
						mBottomButtonDataBaseHelper.insertEffectButtonInfo(btn_id);
					}
					mBottomButtonDataBaseHelper.close();
				}
				else {
					QuramUtil.LogD("DV mEffectButtonInfoList.size() == 25");
					// The outer index walks stored positions and the inner loop finds the row
					// whose getIndex matches, so buttons follow the stored index order. Rows not
					// in use are skipped in both activities.
					for (i = 0; i < mEffectButtonInfoList.size(); i++) {
						for (QuramUtil.EffectButtonInfo btnInfo : mEffectButtonInfoList) {
							if (btnInfo.getIndex() == i
									&& (btnInfo.getUse() && mContext instanceof PhotoRetouching || btnInfo.getUse()
											&& mContext instanceof MultiGridActivity)) {
								int btn_id = btnInfo.getId();
								boolean isContinue = false;
								for (ButtonInfo bInfo : mButtonInfoList) {
									if (btn_id == bInfo.getButtonId()
											&& bInfo.getButtonRecentUsed()) {
										isContinue = true;
										break;
									}
								}
								// This continue moves to the next row of the inner loop, not to
								// the next index.
								if (isContinue) {
									continue;
								}
								int side = 0;
								BottomThumbnailButtonLayout button = new BottomThumbnailButtonLayout(
										mContext, mEffectEffect, side, mSecimaging, gpuFilterLoader);
								TextView textView = (TextView) button
										.findViewById(R.id.text);
								textView.setHorizontalFadingEdgeEnabled(true);
								textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
								mMainButton.add(button);
								mHorizontalInnerLayout.addView(button);

								if (i == mEffectButtonInfoList.size() - 1 || i == 0) {
									lp = (LinearLayout.LayoutParams) button
											.getLayoutParams();
									float density = mContext.getResources()
											.getDisplayMetrics().density;

									// The first button gets a 1 dp left margin; the last gets a
									// right margin only under MultiGridActivity.
									if(i == 0){
										lp.leftMargin = (int) (1 * density);
									}else{
										if (mContext instanceof MultiGridActivity)
											lp.rightMargin = (int) (1 * density);
									}
									
									button.setLayoutParams(lp);
								}

								int bw = button.getLayoutWidth();
								int bh = button.getLayoutHeight();
								buttonWidth += bw;

								float boundRatio = (float) bw / (float) bh;
								float imageRatio = (float) imageWidth
										/ (float) imageHeight;

								float resizeRatio = 1.0f;
								int resizeWidth = 1;
								int resizeHeight = 1;

								if (boundRatio > imageRatio) {
									resizeRatio = (float) bw / (float) imageWidth;
									resizeHeight = (int) ((float) imageHeight
											* resizeRatio + 0.5f);
									resizeWidth = bw;
								} else {
									resizeRatio = (float) bh / (float) imageHeight;
									resizeWidth = (int) ((float) imageWidth
											* resizeRatio + 0.5f);
									resizeHeight = bh;
								}
								if (resizeWidth * resizeHeight > MAX_THUMB_SIZE) {
									resizeRatio = (float) Math
											.sqrt((float) MAX_THUMB_SIZE
													/ (imageWidth * imageHeight));
									resizeWidth = (int) ((float) imageWidth
											* resizeRatio + 0.5f);
									resizeHeight = (int) ((float) imageHeight
											* resizeRatio + 0.5f);
								}
								
								int[] thumbImage = makeThumbnail(
										bottomBtnRawitmage, imageWidth,
										imageHeight, bw, bh, resizeWidth,
										resizeHeight, resizeRatio);

								if (thumbImage != null) {
									button.setThumbnail(thumbImage, resizeWidth,
											resizeHeight);
								}
								button.setId(btn_id);
							}
						}
					}
				}
			}
			
			// Noble under PhotoRetouching adds the download button, then PhotoRetouching adds the
			// manager button, so both follow the thumbnails in that order.
			if (QuramUtil.isNobleFeature() && mContext instanceof PhotoRetouching)
			{
				// The bitmap is imageWidth x imageHeight ARGB. Pixels are copied in only when the
				// raw array is given; otherwise it keeps its initial all-zero pixels.
				Bitmap dummyBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
				if (bottomBtnRawitmage != null) {
					dummyBitmap.setPixels(bottomBtnRawitmage, 0, imageWidth, 0, 0, imageWidth, imageHeight);
				}
				initEffectDownloadButton(dummyBitmap);
			}

			if (mContext instanceof PhotoRetouching)
			{
				Bitmap dummyBitmap = Bitmap.createBitmap(imageWidth,
						imageHeight, Bitmap.Config.ARGB_8888);
				if (bottomBtnRawitmage != null) {
					dummyBitmap.setPixels(bottomBtnRawitmage, 0, imageWidth, 0, 0,
							imageWidth, imageHeight);
				}
				buttonWidth += initEffectManagerButton(dummyBitmap);
			}
			
			break;
		}
		// Runs in every mode, so modes other than EFFECT_VIEW only replay the reveal.
		doInitialScroll();

		if (mMainButton.size() > 0)
			mMainButton.get(0).requestFocus();

	}

	/**
	 * Places the bar by setting margins and gravity on mBottomLayout's FrameLayout params.
	 * buttonLeft is the main button's left edge in collage modes and 0 otherwise, and viewWidth is
	 * the screen width. Returns at once after destroy.
	 */
	public void adjustSubmenuBarPosition(int buttonLeft, int viewWidth) {
		if (mContext == null || mContext.getResources() == null)
			return;

		float dens = mContext.getResources().getDisplayMetrics().density;
		int layoutLeft = buttonLeft;
		int gap = 0;
		if (mBottomLayout != null) {
			mBottomLayout.measure(0, 0);

			FrameLayout.LayoutParams pParm = (FrameLayout.LayoutParams) mBottomLayout
					.getLayoutParams();

			// The start margin begins at buttonLeft; the branches below may overwrite it.
			pParm.setMarginStart(layoutLeft);
			// buttonsWidth starts at -1, so three buttons measuring 100 px give 299.
			int buttonsWidth = -1;

			for (LinearLayout childView : mMainButton) {
				childView.measure(0, 0);
				buttonsWidth += childView.getMeasuredWidth();
			}

			if (mHorizontalScrollView != null) {
				mHorizontalScrollView.measure(0, 0);

				ViewGroup.LayoutParams hsvLayoutParams = mHorizontalScrollView
						.getLayoutParams();
				if (hsvLayoutParams != null) {
					// On overflow the scroll view is capped at viewWidth so it scrolls, but mode
					// PORTRAIT_VIEW keeps its current width. Otherwise it wraps its content.
					if (buttonsWidth >= viewWidth) {
						if (ViewStatus.getCurrentMode() != ViewStatus.PORTRAIT_VIEW)
							hsvLayoutParams.width = viewWidth;

					} else {
						hsvLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					}

					if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.COLLAGE_BOTTOM_02_LAYOUT
							|| ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.COLLAGE_BOTTOM_04_BACKGROUND) {
						hsvLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					}
					hsvLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					mHorizontalScrollView.setLayoutParams(hsvLayoutParams);
				}
			}

			// An overflowing row sits with no end margin; the collage layout and background
			// submodes use the padding-left dimension as their start margin.
			if (buttonsWidth >= viewWidth) {

				pParm.setMarginEnd(0);

				if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.COLLAGE_BOTTOM_02_LAYOUT
						|| ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.COLLAGE_BOTTOM_04_BACKGROUND) {
					int start = (int) mContext.getResources().getDimension(
							R.dimen.submenu_bottom_padding_left);
					pParm.setMarginStart(start);
				}
			} else if (ViewStatus.getCurrentMode() != ViewStatus.ADJUSTMENT_VIEW
					&& ViewStatus.getCurrentMode() != ViewStatus.PORTRAIT_VIEW
					&& ViewStatus.getCurrentMode() != ViewStatus.COLOR_VIEW
					&& ViewStatus.getCurrentMode() != ViewStatus.DECORATION_VIEW
					&& ViewStatus.getCurrentMode() != ViewStatus.EFFECT_VIEW) {
				if (ViewStatus.isLandscape()
						&& ViewStatus.getCurrentMode() == ViewStatus.COLOR_VIEW) { 
					pParm.setMarginStart(gap);
				} else if (ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) {
					// A crop row that fits is centred, with the landscape crop bottom margin.
					pParm.gravity = Gravity.CENTER;
					pParm.bottomMargin = (int) mContext.getResources().getDimension(
							R.dimen.crop_submenu_bottom_margin_land);
				} else if (ViewStatus.getCurrentMode() != 504430592
						&& ViewStatus.getCurrentMode() != ViewStatus.INIT_COLLAGE_VIEW
						&& ViewStatus.getCurrentMode() != ViewStatus.AGIF_VIEW) {
					int defaultMargin = (int) (16 * dens + 0.5);
				} else if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.COLLAGE_BOTTOM_01_PROPORTIONS) {
					// Collage proportions use a fixed start margin, which becomes an end margin in
					// RTL. viewWidth 1080, margin 40, buttonsWidth 299 and density 3 give 1080 -
					// 40 - 299 - 6 = 735.
					int margin = (int) mContext
							.getResources()
							.getDimension(
									R.dimen.collage_submenu_position_for_aspect_ratio);

					pParm.setMarginStart(margin);

					if (isRTL()) {
						pParm.setMarginStart(0);
						int rightMargin = (int) (viewWidth - margin - buttonsWidth - 2 * dens);
						pParm.setMarginEnd(rightMargin);
					}
				} else if (!ViewStatus.isLandscape() &&
						 ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.COLLAGE_BOTTOM_02_LAYOUT &&
						 QuramUtil.
						 isNobleFeature()) {
					if (!isRTL()) {
						int start = (int) mContext.getResources().getDimension(
								R.dimen.submenu_bottom_padding_left);
						pParm.setMarginStart(start);
					} else {
						pParm.setMarginEnd(0);
						int start = (int) mContext.getResources().getDimension(
								R.dimen.submenu_bottom_padding_left);
						pParm.setMarginStart(start);
					}
				} else {
					// Centres the bar under buttonLeft, clamped at 0: buttonLeft 500 and a bar 400
					// px wide give 300.
					pParm.setMarginStart(layoutLeft - mBottomLayout.getMeasuredWidth() / 2);

					if (pParm.getMarginStart() < 0) {
						pParm.setMarginStart(0);
					}

					if (isRTL()) {
						
						if (ViewStatus.isLandscape()
								&& ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.COLLAGE_BOTTOM_02_LAYOUT || ViewStatus.getCurrentMode() == ViewStatus.AGIF_VIEW) { 
							pParm.setMarginStart(0);

							pParm.setMarginEnd(layoutLeft - mBottomLayout.getMeasuredWidth() / 2);
							
						} else if (ViewStatus.getCurrentMode() == ViewStatus.AGIF_VIEW) {
							
						} else {
							pParm.setMarginStart(0);
							// RTL turns the centred start into an end margin, less the buttons'
							// width and 2 dp.
							int rightMargin = (int) (viewWidth - layoutLeft + mBottomLayout.getMeasuredWidth() / 2
									- buttonsWidth - 2 * dens);
							pParm.setMarginEnd(rightMargin);
						}
					}
				}
			} else {
				// Modes ADJUSTMENT_VIEW, PORTRAIT_VIEW, COLOR_VIEW, DECORATION_VIEW and EFFECT_VIEW are centred at
				// the bottom when their buttons fit.
				pParm.gravity = Gravity.CENTER | Gravity.BOTTOM;
			}
			mBottomLayout.setLayoutParams(pParm);
		}
	}

	/**
	 * Inflates a spare recent layout only to measure its icon and divider. The margin is their
	 * summed width, or 0 when there are no recent buttons.
	 */
	private int getRecentLayoutMargin() {
		int ret = 0;
		if (isHaveRecentButtons()) {
			LinearLayout recentLayout = (LinearLayout) mInflater.inflate(
					R.layout.recent_button_layout, null);
			LinearLayout iconLayout = (LinearLayout) recentLayout
					.findViewById(R.id.icon_layout);
			iconLayout.measure(0, 0);
			LinearLayout dividerLayout = (LinearLayout) recentLayout
					.findViewById(R.id.recent_button_body_divider_layout);
			dividerLayout.measure(0, 0);
			ret = iconLayout.getMeasuredWidth() + dividerLayout.getMeasuredWidth();
		}
		return ret;
	}

	/**
	 * Returns the first button whose id equals idx, or null when none does or the list is gone.
	 */
	public LinearLayout getButtonInstance(int idx) {
		LinearLayout ret = null;
		if (mMainButton != null) {
			for (int i = 0; i < mMainButton.size(); i++) {
				LinearLayout button = mMainButton.get(i);
				if (button.getId() == idx) {
					ret = button;
					break;
				}
				button.findViewById(R.id.pen_bottom_line);
			}
		}
		return ret;
	}

	/**
	 * Reads the second button, so the list needs at least two entries. The result is null after
	 * destroy or when that button has no pen line.
	 */
	public LinearLayout getPenColorLine() {
		LinearLayout colorLine = null;
		if (mMainButton != null) {
			colorLine = (LinearLayout) mMainButton.get(1)
					.findViewById(R.id.pen_bottom_line);

		}
		return colorLine;
	}

	/**
	 * Measures with unspecified specs, so the height is the natural one. If measuring throws, the
	 * error is printed and the last measured height is still returned.
	 */
	public int getButtonHeight() {
		try {
			mBottomLayout.measure(0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBottomLayout.getMeasuredHeight();
	}

	/**
	 * Scales the whole source into a resizeWidth x resizeHeight buffer through native_drawImage,
	 * with scale 1 / resizeRatio; a ratio of 0.267 gives 3.75. The button size is only logged. The
	 * destination rectangle ends at width - 1 and height - 1.
	 */
	private int[] makeThumbnail(int[] bitmapData, int bitmap_w,
			int bitmap_h, int button_width, int button_height,
			int resizeWidth, int resizeHeight, float resizeRatio) {

		int[] resData = new int[resizeWidth * resizeHeight];

		QuramUtil.LogI("thumbnailINfo :" + bitmap_w + "," + bitmap_h + ","
				+ button_width + "," + button_height + "");

		QuramUtil.LogI("thumbnailINfo resize:" + resizeWidth + ","
				+ resizeHeight + "");

		
		Util.native_drawImage(resData, resizeWidth, resizeHeight, bitmapData,
				bitmap_w, bitmap_h, 1.0f / resizeRatio, 0, 0, new Rect(0, 0,
						resizeWidth - 1, resizeHeight - 1));
		return resData;
	}

	/**
	 * Keeps at most three recent ids, most recent last. With A, B and C stored, pressing D drops A
	 * and appends D; pressing B again moves it to the end. Any other view type is recorded with id
	 * -1.
	 */
	public void setRecentButton(View btn) {
		boolean have = false;
		int id = -1;
		int btn_id = -1;

		if (btn instanceof BottomIconButtonLayout) {
			QuramUtil.LogI("insertRow aaaaaa");
			btn_id = ((BottomIconButtonLayout) btn).getButtonType();
		} else if (btn instanceof BottomThumbnailButtonLayout) {
			btn_id = ((BottomThumbnailButtonLayout) btn).getIconType();
		}

		for (ButtonInfo bInfo : mRecentButtonInfoList) {
			if (btn_id == bInfo.getButtonId()) {
				id = mRecentButtonInfoList.indexOf(bInfo);
				have = true;
				break;
			}
		}

		if (!have) {
			if (mRecentButtonInfoList.size() >= 3) {
				mRecentButtonInfoList.remove(0);
			}
			QuramUtil.LogI("insertRow bbbb:" + btn_id);
			// The new entry's index is the list size minus one, taken before the add, and both
			// flags are 1.
			mRecentButtonInfoList.add(new ButtonInfo(btn_id, mRecentButtonInfoList.size() - 1, 1, 1));
		} else {
			if (id != -1) {

				ButtonInfo temp = mRecentButtonInfoList.remove(id);
				mRecentButtonInfoList.add(temp);
			}
		}
	}

	/**
	 * Gives every button with btnid a new DefaultButtonsListener that shares mMainButton and reads
	 * mAnimate through its callback. Thumbnail buttons are then initialised with the id.
	 */
	public void setBtnListener(int btnid, DefaultButtonsListener.DefaultTouchInterface touchInterface) {
		if (mMainButton != null) {
			for (int i = 0; i < mMainButton.size(); i++) {
				LinearLayout button = mMainButton.get(i);
				int id = button.getId();
				if (id == btnid) {

					DefaultButtonsListener dbl = new DefaultButtonsListener(
							mContext, mMainButton, touchInterface, false);
					dbl.setAnimationCallback(new DefaultButtonsListener.AnimationCallback() {
						@Override
						public boolean isAnimation() {
							return mAnimate;
						}
					});
					button.setOnTouchListener(dbl);
					if (button instanceof BottomThumbnailButtonLayout) {
						BottomThumbnailButtonLayout b = (BottomThumbnailButtonLayout) button;
						b.init(btnid);
					}
				}
			}
		}
	}

	/**
	 * Same wiring, but thumbnail buttons first get textures from the map by id. Stardust, light
	 * flare, light streak, sketch art, impressionist and dawncast take texture 1. A null map skips
	 * textures, and an id missing from the map sets null.
	 */
	public void setBtnListener(int btnid,
			DefaultButtonsListener.DefaultTouchInterface touchInterface,
			HashMap<Integer, int[]> textureAndEdgeMapArray) {
		if (mMainButton != null) {
			for (int i = 0; i < mMainButton.size(); i++) {
				LinearLayout button = mMainButton.get(i);
				int id = button.getId();
				if (id == btnid) {

					DefaultButtonsListener dbl = new DefaultButtonsListener(
							mContext, mMainButton, touchInterface, false);
					dbl.setAnimationCallback(new DefaultButtonsListener.AnimationCallback() {
						@Override
						public boolean isAnimation() {
							return mAnimate;
						}
					});
					button.setOnTouchListener(dbl);
					if (button instanceof BottomThumbnailButtonLayout) {
						BottomThumbnailButtonLayout b = (BottomThumbnailButtonLayout) button;
						if (textureAndEdgeMapArray != null) {
							if (id == ViewStatus.SubMode.STARDUST_BUTTON) {
								b.setTexture1(textureAndEdgeMapArray
										.get(ViewStatus.SubMode.STARDUST_BUTTON));
							} else if (id == ViewStatus.SubMode.LIGHT_FLARE_BUTTON) {
								b.setTexture1(textureAndEdgeMapArray
										.get(ViewStatus.SubMode.LIGHT_FLARE_BUTTON));
							} else if (id == ViewStatus.SubMode.LIGHT_STREAK_BUTTON) {
								b.setTexture1(textureAndEdgeMapArray
										.get(ViewStatus.SubMode.LIGHT_STREAK_BUTTON));
							} else if (id == ViewStatus.SubMode.SKETCH_ART_BUTTON) {
								b.setTexture1(textureAndEdgeMapArray
										.get(ViewStatus.SubMode.SKETCH_ART_BUTTON));
							} else if (id == ViewStatus.SubMode.IMPRESSIONIST_BUTTON) {
								b.setTexture1(textureAndEdgeMapArray
										.get(ViewStatus.SubMode.IMPRESSIONIST_BUTTON));
								// IMPRESSIONIST_BUTTON and DAWNCAST_BUTTON also take a second texture, keyed
								// IMPRESSIONIST_BUTTON_2 and DAWNCAST_BUTTON_2.
								b
										.setTexture2(textureAndEdgeMapArray
												.get(ViewStatus.SubMode.IMPRESSIONIST_BUTTON_2));
							} else if (id == ViewStatus.SubMode.DAWNCAST_BUTTON) {
								b.setTexture1(textureAndEdgeMapArray
										.get(ViewStatus.SubMode.DAWNCAST_BUTTON));
								b.setTexture2(textureAndEdgeMapArray.get(ViewStatus.SubMode.DAWNCAST_BUTTON_2));
							}
						}
						b.init(btnid);
					}
				}
			}
		}
	}

	/**
	 * With use false no listener is set; an icon button is disabled together with its children,
	 * and a thumbnail button is left unchanged.
	 */
	public void setBtnListener(int btnid, boolean use,
			DefaultButtonsListener.DefaultTouchInterface touchInterface) {
		if (mMainButton != null) {
			for (int i = 0; i < mMainButton.size(); i++) {
				LinearLayout button = mMainButton.get(i);
				int id = button.getId();
				if (id == btnid) {
					if (use) {
						DefaultButtonsListener dbl = new DefaultButtonsListener(
								mContext, mMainButton, touchInterface, false);
						dbl.setAnimationCallback(new DefaultButtonsListener.AnimationCallback() {
							@Override
							public boolean isAnimation() {
								return mAnimate;
							}
						});
						button.setOnTouchListener(dbl);
						if (button instanceof BottomThumbnailButtonLayout) {
							BottomThumbnailButtonLayout b = (BottomThumbnailButtonLayout) button;
							b.init(btnid);
						}
					} else {
						if (button instanceof BottomIconButtonLayout) {
							BottomIconButtonLayout bl = (BottomIconButtonLayout) button;
							bl.setEnabledWidthChildren(use);
						}
					}
				}
			}
		}
	}

	/**
	 * The caller's callback takes the place of the mAnimate check.
	 */
	public void setBtnListener(int btnid,
			DefaultButtonsListener.DefaultTouchInterface touchInterface,
			DefaultButtonsListener.AnimationCallback callback) {
		if (mMainButton != null) {
			for (int i = 0; i < mMainButton.size(); i++) {
				LinearLayout button = mMainButton.get(i);
				int id = button.getId();
				if (id == btnid) {

					DefaultButtonsListener dbl = new DefaultButtonsListener(
							mContext, mMainButton, touchInterface, false);
					dbl.setAnimationCallback(callback);
					button.setOnTouchListener(dbl);
					if (button instanceof BottomThumbnailButtonLayout) {
						BottomThumbnailButtonLayout b = (BottomThumbnailButtonLayout) button;
						b.init(btnid);
					}
				}
			}
		}
	}

	private void setSubButtonLayoutMarginBottom() {

		FrameLayout.LayoutParams layoutMargin = (FrameLayout.LayoutParams) mBottomLayout
				.getLayoutParams();
		// Submode NONE clears the margin only in mode EFFECT_VIEW. Collage and agif submodes use the
		// collage margin. Any other submode keeps the current margin.
		switch (ViewStatus.SubMode.getSubMode()) {
		case ViewStatus.SubMode.NONE:
			if (ViewStatus.getCurrentMode() == ViewStatus.EFFECT_VIEW) {
				layoutMargin.bottomMargin = 0;
			}
			break;
		case ViewStatus.SubMode.AGIF_ASPECT_RATIO_BUTTON:
		case ViewStatus.SubMode.AGIF_SPEED_BUTTON:
		case ViewStatus.SubMode.COLLAGE_BOTTOM_01_PROPORTIONS:
		case ViewStatus.SubMode.COLLAGE_BOTTOM_02_LAYOUT:
		case ViewStatus.SubMode.COLLAGE_BOTTOM_04_BACKGROUND:
			layoutMargin.bottomMargin = (int) mContext.getResources()
					.getDimension(R.dimen.bottom_collage_sub_layout_margin);
			break;
		}
		mBottomLayout.setLayoutParams(layoutMargin);

	}

	/**
	 * Modes not listed keep their current height.
	 */
	private void setSubButtonLayoutHeight() {
		FrameLayout.LayoutParams layoutHeightParam = (FrameLayout.LayoutParams) mBottomLayout
				.getLayoutParams();

		switch (ViewStatus.getCurrentMode()) {
		case ViewStatus.CROP_VIEW:
			if (ViewStatus.isLandscape())
				layoutHeightParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			else
				layoutHeightParam.height = (int) mContext.getResources()
						.getDimension(R.dimen.sub_bottom_crop_btn_height);
			break;
		case ViewStatus.COLOR_VIEW:
		case ViewStatus.PORTRAIT_VIEW:
		case ViewStatus.DECORATION_VIEW:
			layoutHeightParam.height = (int) mContext.getResources()
					.getDimension(R.dimen.sub_bottom_image_btn_height);
			break;
		case ViewStatus.EFFECT_VIEW:
			layoutHeightParam.height = (int) mContext.getResources()
					.getDimension(R.dimen.sub_bottom_thumbnail_btn_height);
			break;
		case 504430592:
		case ViewStatus.INIT_COLLAGE_VIEW:
		case ViewStatus.AGIF_VIEW:
			layoutHeightParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			break;
		}

		mBottomLayout.setLayoutParams(layoutHeightParam);
	}

	public void startHorizontalScrollViewAnimation() {
	}

	public void onConfigurationChanged() {
		if (mContext != null) {

			// The old container is emptied before the switch, which detaches the scroll view or
			// the crop row from it.
			if(mBottomLayout != null){mBottomLayout.removeAllViews();}
			mBottomLayout = null;
			if (ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) {
				if (ViewStatus.isLandscape()) {
					// Crop
					mBottomLayout = (LinearLayout) ((Activity) mContext)
							.findViewById(R.id.sub_button_layout_crop_land);
					mArrowLayout = (LinearLayout) ((Activity) mContext)
							.findViewById(R.id.sub_button_arrow_layout_crop_land);
					if (isRTL()) {
						Drawable myIcon = mContext.getResources().getDrawable(
								R.drawable.popup_picker_l);
						myIcon.setAutoMirrored(true);
						mArrowLayout.setBackground(myIcon);
					}
				} else {
					// Crop
					mBottomLayout = (LinearLayout) ((Activity) mContext)
							.findViewById(R.id.sub_button_layout_crop);
					mArrowLayout = (LinearLayout) ((Activity) mContext)
							.findViewById(R.id.sub_button_arrow_layout_crop);
				}
			} else {
				mBottomLayout = (LinearLayout) ((Activity) mContext)
						.findViewById(R.id.sub_button_layout);
				mArrowLayout = (LinearLayout) ((Activity) mContext)
						.findViewById(R.id.sub_button_arrow_layout);
			}
			setSubButtonLayoutMarginBottom();
			setSubButtonLayoutHeight();
		
			// Labels are rewritten from the current resources in case the locale changed.
			changeLanguage();

			int backButtonWidth = 0;
			// Detaches the part that setBottomSubButtonContainer adds back below, from whatever
			// parent currently holds it.
			if (ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) {
				ViewGroup VG = (ViewGroup) mHorizontalInnerLayout.getParent();
				if (VG != null) {
					VG.removeView(mHorizontalInnerLayout);
				}
			} else {
				ViewGroup VG = (ViewGroup) mHorizontalScrollView.getParent();
				if (VG != null) {
					VG.removeView(mHorizontalScrollView);
				}
			}
			initHorizontalScrollView();

			float dens = mContext.getResources().getDisplayMetrics().density;
        
			int width = (int) mContext.getResources().getDimension(
					R.dimen.collage_bg_and_layout_width);
			// Twenty-eight times the icon width plus 2 dp: a 60 px icon at density 3 gives 1686.
			int mCollageBgIconMargin = (int) (width * 28 + 2 * dens);

			// Without a language change, RTL collage background and layout bars are scrolled using
			// this width or the measured width.
			if (!isLanguageChanged()) {
				if (isRTL()) {
					if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.COLLAGE_BOTTOM_04_BACKGROUND) {
						if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							mHorizontalScrollView
									.scrollTo(
											(int) (mCollageBgIconMargin
													- mHorizontalScrollView
															.getRight()
													- mHorizontalScrollView
															.getScrollX() - 6
													* dens),
											mHorizontalScrollView
													.getScrollY());
						} else {
							mHorizontalScrollView
									.scrollTo(
											(int) (mCollageBgIconMargin
													- mHorizontalScrollView
															.getRight()
													- mHorizontalScrollView
															.getScrollX() - 6
													* dens),
											mHorizontalScrollView
													.getScrollY());
						}
					} else if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.COLLAGE_BOTTOM_02_LAYOUT) {
						if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							mHorizontalScrollView
									.scrollTo(
											(int) (mHorizontalScrollView
													.getMeasuredWidth()
													- mHorizontalScrollView
															.getRight()
													- mHorizontalScrollView
															.getScrollX() - 6
													* dens),
											mHorizontalScrollView
													.getScrollY());
						} else {
							mHorizontalScrollView
									.scrollTo(
											(int) (mHorizontalScrollView
													.getMeasuredWidth()
													- mHorizontalScrollView
															.getRight()
													- mHorizontalScrollView
															.getScrollX() - 6
													* dens),
											mHorizontalScrollView
													.getScrollY());
						}
					}
				}
			} else {
				// After a language change with prevLayDir 1, collage bars and the LTR portrait bar
				// are scrolled again; prevLayDir is then set to 2 in every case.
				if (QuramUtil.prevLayDir == 1) {
					
					if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.COLLAGE_BOTTOM_04_BACKGROUND) {
						mHorizontalScrollView.scrollTo(mCollageBgIconMargin
								- mHorizontalScrollView.getScrollX()
								- mHorizontalScrollView.getRight(),
								mHorizontalScrollView.getScrollY());
					} else if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.COLLAGE_BOTTOM_02_LAYOUT) {
						mHorizontalScrollView
								.scrollTo((int) (mHorizontalScrollView
										.getMeasuredWidth()
										- mHorizontalScrollView.getScrollX()
										- mHorizontalScrollView.getRight() - 6
										* dens), mHorizontalScrollView
										.getScrollY());
					} else if (!isRTL()
							&& ViewStatus.getCurrentMode() == ViewStatus.PORTRAIT_VIEW) {
						mHorizontalScrollView
								.scrollTo((int) (mHorizontalScrollView
										.getMeasuredWidth()
										- mHorizontalScrollView.getScrollX()
										- mHorizontalScrollView.getRight() - 6
										* dens), mHorizontalScrollView
										.getScrollY());
					}
				}
				QuramUtil.prevLayDir = 2;
			
			}
			mHorizontalScrollView.setHorizontalScrollBarEnabled(false);

			if (ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) {
				if (ViewStatus.isLandscape())
					mHorizontalInnerLayout.setOrientation(LinearLayout.VERTICAL);
				else
					mHorizontalInnerLayout
							.setOrientation(LinearLayout.HORIZONTAL);
				// When language and country are unchanged, the crop buttons are reordered for the
				// new orientation. Otherwise the new locale is stored and the order is left as is.
				if (QuramUtil.mCurrentLang == mContext.getResources()
						.getConfiguration().locale.getLanguage()
						&& QuramUtil.mCurrentCountry == mContext.getResources()
								.getConfiguration().locale.getCountry()) {
					/* orientation change only */
					reorderSubCropButtons();
				} else {
					QuramUtil.mCurrentLang = mContext.getResources()
							.getConfiguration().locale.getLanguage();
					QuramUtil.mCurrentCountry = mContext.getResources()
							.getConfiguration().locale.getCountry();
				}

			}

			int rightMargin = mContext.getResources().getDisplayMetrics().widthPixels
					- backButtonWidth;

			if (ViewStatus.getCurrentMode() != ViewStatus.CROP_VIEW && ViewStatus.getCurrentMode() == ViewStatus.COLOR_VIEW) {

			}
			
			// Reattaches the detached part to the new container.
			setBottomSubButtonContainer();
			// Mode EFFECT_VIEW replays the entry scroll after the rebuild.
			if (ViewStatus.getCurrentMode() == ViewStatus.EFFECT_VIEW)
				doInitialScroll();
			// Crop is shown only while its dialog flag is set; other modes are always shown.
			if (ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) {
					if (QuramUtil.isCropDialogShown) {
						setBottomLayoutVisibleCrop(View.VISIBLE);
					}
			} else
				setBottomLayoutVisible(View.VISIBLE);
			// mAnimate is cleared without telling ViewButtonsManager, then the bar is placed the
			// same way the scroll callback places it.
			mAnimate = false;
			if (ViewStatus.getCurrentMode() == 504430592
					|| ViewStatus.getCurrentMode() == ViewStatus.INIT_COLLAGE_VIEW) {
				int buttonLeft = mViewButtonsManager
						.getSubBottomButtonPositionForCollage(ViewStatus.SubMode
								.getSubMode());
				adjustSubmenuBarPosition(buttonLeft, mContext.getResources()
						.getDisplayMetrics().widthPixels);
			} else {
				adjustSubmenuBarPosition(0,
						mContext.getResources().getDisplayMetrics().widthPixels);
			}

			Handler m2Handler = new Handler();
			// A second pass 100 ms later lays out and redraws the container, if it still exists.
			m2Handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mBottomLayout != null) {
						mBottomLayout.requestLayout();
					}
					if (mBottomLayout != null) {
						mBottomLayout.invalidate();
					}
				}
			}, 100);
		}
	}

	/**
	 * prevLayDir 0 or 1 counts as a language change; 2 means it has been handled.
	 */
	private boolean isLanguageChanged() {
		return ((QuramUtil.prevLayDir == 1) || (QuramUtil.prevLayDir == 0));
	}

	/**
	 * Enables or disables only the button views themselves; setEnabledWithChildren also reaches
	 * the children of icon buttons.
	 */
	public void setEnabled(boolean enabled) {
		if (mMainButton != null) {
			for (int i = 0; i < mMainButton.size(); i++) {
				View v = mMainButton.get(i);
				v.setEnabled(enabled);
			}
		}
	}

	public void setEnabledWithChildren(boolean enabled) {
		if (mMainButton != null) {
			for (int i = 0; i < mMainButton.size(); i++) {
				View v = mMainButton.get(i);
				if (v instanceof BottomIconButtonLayout) {
					((BottomIconButtonLayout) v)
							.setEnabledWidthChildren(enabled);
				}
			}
		}
	}

	public ArrayList<LinearLayout> getMainBtnList() {
		return mMainButton;
	}

	/**
	 * In MultiGridActivity mode EFFECT_VIEW the sub menu is reset to the bar background, zero bottom
	 * margin and the standard height.
	 */
	public void setBottomLayoutVisible(int visible) {
		
			if( mContext instanceof MultiGridActivity
				&& ViewStatus.getCurrentMode() == ViewStatus.EFFECT_VIEW
			) {
				View subMenuLayout = ((Activity) mContext).findViewById(R.id.sub_menu_layout);
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) subMenuLayout.getLayoutParams();
				params.bottomMargin = 0;
				params.height = (int) mContext.getResources().getDimension(R.dimen.viewbuttons_height_for_otherviews);
				subMenuLayout.setBackgroundResource(R.drawable.bottombar_bg);
				subMenuLayout.setLayoutParams(params);
			}
		
		if (ViewStatus.getCurrentMode() != ViewStatus.CROP_VIEW && mContext != null) {
			((FrameLayout) ((Activity) mContext).findViewById(R.id.sub_menu_layout)).setVisibility(visible);
		}
		if (mBottomLayout != null)
			mBottomLayout.setVisibility(visible);
		if (mHorizontalScrollView != null)
			mHorizontalScrollView.setVisibility(visible);
		if (mArrowLayout != null)
			mArrowLayout.setVisibility(visible);
	}

	/**
	 * Same as setBottomLayoutVisible without the MultiGridActivity reset, and with the arrow set
	 * before the scroll view.
	 */
	public void setBottomLayoutVisibleCrop(int visible) {
		if (ViewStatus.getCurrentMode() != ViewStatus.CROP_VIEW && mContext != null) {
			((FrameLayout) ((Activity) mContext).findViewById(R.id.sub_menu_layout)).setVisibility(visible);
		}
		if (mBottomLayout != null)
			mBottomLayout.setVisibility(visible);
		if (mArrowLayout != null)
			mArrowLayout.setVisibility(visible);
		if (mHorizontalScrollView != null)
			mHorizontalScrollView.setVisibility(visible);
	}

	/**
	 * Rewrites each button's label from the current resources by its id; ids not listed keep their
	 * label.
	 */
	public void changeLanguage() {
		if (mContext != null) {

			for (int i = 0; i < mMainButton.size(); i++) {
				View button = mMainButton.get(i);

				String text = null;
				switch (button.getId()) {
				case ViewStatus.SubMode.RESIZE_BUTTON:
					text = QuramUtil.getString(mContext, R.string.resize);
					break;
				case ViewStatus.SubMode.ROTATE_BUTTON:
					text = QuramUtil.getString(mContext, R.string.rotate);
					break;
				case ViewStatus.SubMode.CROP_BUTTON:
					text = QuramUtil.getString(mContext, R.string.crop);
					break;
				case ViewStatus.SubMode.COLOR_BUTTON:
					text = QuramUtil.getString(mContext, R.string.tone);
					break;
				case ViewStatus.SubMode.FRAME_BUTTON:
					text = QuramUtil.getString(mContext, R.string.frames);
					break;
				case ViewStatus.SubMode.STICKER_BUTTON:
					text = QuramUtil.getString(mContext, R.string.sticker);
					break;
				case ViewStatus.SubMode.PEN_BUTTON:
					text = QuramUtil.getString(mContext, R.string.drawing);
					break;
				case ViewStatus.SubMode.STAMP_BUTTON:
					text = QuramUtil.getString(mContext, R.string.stamp);
					break;
				case ViewStatus.SubMode.LABEL_BUTTON:
					text = QuramUtil.getString(mContext, R.string.label);
					break;
				case ViewStatus.SubMode.IMAGE_STICKER_BUTTON:
					text = QuramUtil.getString(mContext,
							R.string.signature_image);
					break;
				case ViewStatus.SubMode.CROP_ONEBYONE: {
					String s = QuramUtil.getString(mContext,
							R.string.ratio_button_tts);
					text = String.format(s, 1, 1);
					break;
				}
				case ViewStatus.SubMode.CROP_FOURBYTHREE: {
					String s = QuramUtil.getString(mContext,
							R.string.ratio_button_tts);
					int ratio1 = 0;
					int ratio2 = 0;
					// The 4:3 and 16:9 cases read the ViewButtonsManager's button at the same
					// index i and flip the ratio when its text is 3:4 or 9:16. That list must
					// therefore hold an icon button at each such index.
					BottomIconButtonLayout btn = (BottomIconButtonLayout) mViewButtonsManager
							.getMainBtnList().get(i);
					if (btn.getButtonText() != null
							&& btn.getButtonText().equals("3:4")) {
						ratio1 = 3;
						ratio2 = 4;
					} else {
						ratio1 = 4;
						ratio2 = 3;
					}
					text = String.format(s, ratio1, ratio2);
					break;
				}
				case ViewStatus.SubMode.CROP_SIXTEENBYNINE: {
					String s = QuramUtil.getString(mContext,
							R.string.ratio_button_tts);
					int ratio1 = 0;
					int ratio2 = 0;
					BottomIconButtonLayout btn = (BottomIconButtonLayout) mViewButtonsManager
							.getMainBtnList().get(i);
					if (btn.getButtonText() != null
							&& btn.getButtonText().equals("9:16")) {
						ratio1 = 9;
						ratio2 = 16;
					} else {
						ratio1 = 16;
						ratio2 = 9;
					}
					text = String.format(s, ratio1, ratio2);

					break;
				}
				case ViewStatus.SubMode.CROP_LASSO:
					text = QuramUtil.getString(mContext, R.string.lasso);
					break;
				case ViewStatus.SubMode.CROP_FREE:
					text = QuramUtil.getString(mContext, R.string.crop);
					break;
				case ViewStatus.SubMode.CROP_IMAGE_RATIO:
					text = QuramUtil.getString(mContext, R.string.original);

					break;
				case ViewStatus.SubMode.BRIGHTNESS_BUTTON:
					text = QuramUtil.getString(mContext, R.string.brightness);
					break;
				case ViewStatus.SubMode.CONTRAST_BUTTON:
					text = QuramUtil.getString(mContext, R.string.contrast);
					break;
				case ViewStatus.SubMode.SATURATION_BUTTON:
					text = QuramUtil.getString(mContext, R.string.saturation);
					break;
				case ViewStatus.SubMode.EXPOSURE_BUTTON:
					text = QuramUtil.getString(mContext, R.string.exposure);
					break;
				case ViewStatus.SubMode.HUE_BUTTON:
					text = QuramUtil.getString(mContext, R.string.hue);
					break;
				case ViewStatus.SubMode.TEMPERATURE_BUTTON:
					text = QuramUtil.getString(mContext, R.string.temperature);
					break;
				case ViewStatus.SubMode.VIGNETTE_BUTTON:
					text = QuramUtil.getString(mContext, R.string.vignette);
					break;
				case ViewStatus.SubMode.VINTAGE_BUTTON:
					text = QuramUtil.getString(mContext, R.string.lomo);
					break;
				case ViewStatus.SubMode.NOSTALGIA_BUTTON:
					text = QuramUtil.getString(mContext, R.string.nostalgia);
					break;
				case ViewStatus.SubMode.FADEDCOLOURS_BUTTON:
					text = QuramUtil.getString(mContext, R.string.fade);
					break;
				case ViewStatus.SubMode.GREYSCALE_BUTTON:
					text = QuramUtil.getString(mContext, R.string.greyscale);
					break;
				case ViewStatus.SubMode.SEPIA_BUTTON:
					text = QuramUtil.getString(mContext, R.string.sepia);
					break;
				case ViewStatus.SubMode.RAINBOW_BUTTON:
					text = QuramUtil.getString(mContext, R.string.tint);
					break;
				case ViewStatus.SubMode.STARDUST_BUTTON:
					text = QuramUtil.getString(mContext, R.string.stardust);
					break;
				case ViewStatus.SubMode.LIGHT_FLARE_BUTTON:
					text = QuramUtil.getString(mContext, R.string.lightflare);
					break;
				case ViewStatus.SubMode.LIGHT_STREAK_BUTTON:
					text = QuramUtil.getString(mContext, R.string.light_streak);
					break;
				case ViewStatus.SubMode.DOWNLIGHT_BUTTON:
					text = QuramUtil.getString(mContext, R.string.downlight);
					break;
				case ViewStatus.SubMode.BLUEWASH_BUTTON:
					text = QuramUtil.getString(mContext, R.string.bluewash);
					break;
				case ViewStatus.SubMode.SHARPEN_BUTTON:
					text = QuramUtil.getString(mContext, R.string.sharpen);
					break;
				case ViewStatus.SubMode.SOFTGLOW_BUTTON:
					text = QuramUtil.getString(mContext, R.string.softglow);
					break;
				case ViewStatus.SubMode.TURQUOISE_BUTTON:
					text = QuramUtil.getString(mContext, R.string.turquoise);
					break;
				case ViewStatus.SubMode.IMPRESSIONIST_BUTTON:
					text = QuramUtil.getString(mContext, R.string.impressionist);
					break;
				case ViewStatus.SubMode.COMIC_BUTTON:
					text = QuramUtil.getString(mContext, R.string.cartoon);
					break;
				case ViewStatus.SubMode.NEGATIVE_BUTTON:
					text = QuramUtil.getString(mContext, R.string.negative);
					break;
				case ViewStatus.SubMode.SKETCH_ART_BUTTON:
					text = QuramUtil.getString(mContext, R.string.sketch_art);
					break;
				case ViewStatus.SubMode.POP_ART_BUTTON:
					text = QuramUtil.getString(mContext, R.string.popart);
					break;
				case ViewStatus.SubMode.YELLOWGLOW_BUTTON:
					text = QuramUtil.getString(mContext, R.string.yellowglow);
					break;
				case ViewStatus.SubMode.DAWNCAST_BUTTON:
					text = QuramUtil.getString(mContext, R.string.dawn_cast);
					break;
				case ViewStatus.SubMode.POSTERISE_BUTTON:
					text = QuramUtil.getString(mContext, R.string.posterize);
					break;
				case ViewStatus.SubMode.GOTHICNOIR_BUTTON:
					text = QuramUtil.getString(mContext, R.string.gothic_noir);
					break;
				case ViewStatus.SubMode.MAGICPEN_BUTTON:
					text = QuramUtil.getString(mContext, R.string.magicpen);
					break;
				case ViewStatus.SubMode.EFFECT_MANAGER_BUTTON:
					text = QuramUtil.getString(mContext, R.string.effect_manager);
					break;
				case ViewStatus.SubMode.NO_EFFECT_BUTTON:
					text = QuramUtil.getString(mContext, R.string.no_effect);
					break;
				case ViewStatus.SubMode.EFFECT_DOWNLOAD:
					text = QuramUtil.getString(mContext, R.string.download);
					break;
				case ViewStatus.SubMode.REDEYEFIX_BUTTON:
					text = QuramUtil.getString(mContext,
							R.string.fix_red_eye);
					break;
				case ViewStatus.SubMode.FACEBRIGHTNESS_BUTTON:
					text = QuramUtil.getString(mContext,
							R.string.brighten_face);
					break;
				case ViewStatus.SubMode.AIRBRUSHFACE_BUTTON:
					text = QuramUtil.getString(mContext,
							R.string.face_beauty);
					break;
				case ViewStatus.SubMode.OUTOFFOCUS_BUTTON:
					text = QuramUtil.getString(mContext, R.string.blur_bg);
					break;
				case ViewStatus.SubMode.SOFTEN_BUTTON:
					text = QuramUtil.getString(mContext,
							R.string.soften_face);
					break;
				case ViewStatus.SubMode.LARGE_EYE_BUTTON:
					text = QuramUtil.getString(mContext, R.string.large_eyes);
					break;
				case ViewStatus.SubMode.SLIM_FACE_BUTTON:
					text = QuramUtil.getString(mContext, R.string.slim_face);
					break;
				case ViewStatus.SubMode.AGIF_SPEED_1: {
					String s = QuramUtil.getString(mContext, R.string.dx_speed);
					text = String.format(s, 1);
					break;
				}
				case ViewStatus.SubMode.AGIF_SPEED_2: {
					String s = QuramUtil.getString(mContext, R.string.dx_speed);
					text = String.format(s, 2);
					break;
				}
				case ViewStatus.SubMode.AGIF_SPEED_3: {
					String s = QuramUtil.getString(mContext, R.string.dx_speed);
					text = String.format(s, 3);
					break;
				}
				}

				TextView textView = (TextView) button.findViewById(R.id.text);
				if (textView != null && text != null) {
					// In mode AGIF_VIEW labels are not written; only the content description
					// below is refreshed.
					if(ViewStatus.getCurrentMode() == ViewStatus.AGIF_VIEW){
					} else if (button.getId() != ViewStatus.SubMode.EFFECT_MANAGER_BUTTON) {
						textView.setHorizontalFadingEdgeEnabled(true);
						textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						textView.setText(text);
					} else {
						// The effect manager label is split over two lines
						text = text.trim();
						if (text.contains(" ")) {
							String[] texts = text.split(" ");
							text = texts[0] + "\n" + texts[1];
						}

						textView.setText(text);

						// If the label would still need more than two lines, it falls back to a
						// single fading line.
						if (button.getId() == ViewStatus.SubMode.EFFECT_MANAGER_BUTTON
								&& ((BottomIconButtonLayout) button)
										.getLineOfMultiLineText(text,
												textView.getTextSize(),
												textView.getMeasuredWidth()) > 2) {
							textView.setHorizontalFadingEdgeEnabled(true);
							textView.setSingleLine(true);
						} else {
							textView.setHorizontalFadingEdgeEnabled(false);
							textView.setSingleLine(false);
						}
					}
				}

				ImageView imageView = (ImageView) button
						.findViewById(R.id.icon);

				// Content descriptions are refreshed only in modes CROP_VIEW and AGIF_VIEW.
				if (imageView != null && text != null
						&& (ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW
								|| ViewStatus.getCurrentMode() == ViewStatus.AGIF_VIEW)) {
					String mContentDes = QuramUtil.getContenDescriptionButton(
							mContext, text, true);

					imageView.setContentDescription(mContentDes);
				}

			}
		}
	}

	/**
	 * Presses the focused button by sending it a synthetic down touch and then an up touch at 0,0.
	 * Only the first button whose main_layout has focus is pressed.
	 */
	public void onkey_main_Enter() {
		if (null != mMainButton) {
			for (int i = 0; i < mMainButton.size(); i++) {
				if (mMainButton.get(i) != null
						&& (mMainButton.get(i)).findViewById(R.id.main_layout) != null
						&& (mMainButton.get(i)).findViewById(R.id.main_layout)
								.isFocused()) {
					QuramUtil
							.LogD("SubViewButtonsManager onKeyUp mButtonList.get("
									+ i + ") focused");
					long downTime = SystemClock.uptimeMillis();
					long eventTime = SystemClock.uptimeMillis();
					MotionEvent event = MotionEvent.obtain(downTime,
							eventTime, MotionEvent.ACTION_DOWN, 0, 0, 0);
					mMainButton.get(i).dispatchTouchEvent(event);

					downTime = SystemClock.uptimeMillis();
					eventTime = SystemClock.uptimeMillis();
					event = MotionEvent.obtain(downTime, eventTime,
							MotionEvent.ACTION_UP, 0, 0, 0);
					mMainButton.get(i).dispatchTouchEvent(event);
					return;
				} else {
					QuramUtil
							.LogD("SubViewButtonsManager not focused onKeyUp mButtonList.get("
									+ i + ") not focused");
				}
			}
		}
	}

	public void moveScrollToFirst() {
		mHorizontalScrollView.scrollTo(0, mHorizontalScrollView.getScrollY());
	}

	public void scrollViewRequestLayout() {
		mHorizontalScrollView.requestLayout();
	}

	/**
	 * Stored for the layout callback; no layout is requested here.
	 */
	public void setViewWidth(int viewWidth) {
		mViewWidth = viewWidth;
	}

	/**
	 * Setting the same layout params again requests a new layout. Modes DECORATION_VIEW and PEN_VIEW
	 * and an empty list skip it.
	 */
	public void changeLayoutSize(int viewWidth) {
		mViewWidth = viewWidth;

		if (mHorizontalScrollView != null) {
			final ViewGroup.LayoutParams lp = mHorizontalScrollView
					.getLayoutParams();
			// Needs at least one button and a live context; the work is posted to the UI thread.
			if (mMainButton != null && !mMainButton.isEmpty()
					&& mMainButton.size() > 0) {
				LinearLayout layout = mMainButton.get(0);
				if (layout != null && mContext != null) {
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (ViewStatus.getCurrentMode() != ViewStatus.DECORATION_VIEW
									&& ViewStatus.getCurrentMode() != ViewStatus.PEN_VIEW) {
								if (lp != null) {
									mHorizontalScrollView.setLayoutParams(lp);

									// Collage modes align the bar to their main button; other
									// modes align it to 0.
									if (ViewStatus.getCurrentMode() == 504430592
											|| ViewStatus.getCurrentMode() == ViewStatus.INIT_COLLAGE_VIEW) {
										int buttonLeft = mViewButtonsManager
												.getSubBottomButtonPositionForCollage(ViewStatus.SubMode
														.getSubMode());
										adjustSubmenuBarPosition(
												buttonLeft,
												mContext.getResources()
														.getDisplayMetrics().widthPixels);
									} else {
										adjustSubmenuBarPosition(
												0,
												mContext.getResources()
														.getDisplayMetrics().widthPixels);
									}

									if (mBottomLayout != null) {
										mBottomLayout.invalidate();
									}
								}
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Collects the icon buttons in reverse order and re-adds them, dropping children of other
	 * types. In landscape each of the first five gets a start margin of half the truncated
	 * density, and the first also loses its end margin. In portrait the first gets that start
	 * margin, the next four lose theirs, and the fifth gets that end margin.
	 */
	private void reorderSubCropButtons() {
		if (mHorizontalInnerLayout != null) {
			int size = mHorizontalInnerLayout.getChildCount();
			ArrayList<BottomIconButtonLayout> views = new ArrayList<BottomIconButtonLayout>();
			int i = 0;
			for (i = size - 1; i >= 0; i--) {
				if (mHorizontalInnerLayout.getChildAt(i) instanceof BottomIconButtonLayout)
					views.add((BottomIconButtonLayout) mHorizontalInnerLayout
							.getChildAt(i));
			}

			mHorizontalInnerLayout.removeAllViews();
			i = 0;

			int density = (int) mContext.getResources().getDisplayMetrics().density;

			for (BottomIconButtonLayout button : views) {
				LinearLayout.LayoutParams lp;
				if (ViewStatus.isLandscape()) {
					if (i > 4) {
						i++;
					} else {
						lp = (LinearLayout.LayoutParams) button
								.getLayoutParams();
						if(i == 0){
							lp.setMarginEnd(0);
						}
						lp.setMarginStart((int) (0.5 * density));
						button.setLayoutParams(lp);
						i++;
					}
				} else {
					if (i > 4) {
						i++;
					} else {
						lp = (LinearLayout.LayoutParams) button
								.getLayoutParams();
						
						if(i==0){
							lp.setMarginStart((int) (0.5* density));
						}else if(i<= 4){
							lp.setMarginStart(0);
							if( i == 4){
								lp.setMarginEnd((int) (0.5* density));
							}
							
							button.setLayoutParams(lp);
						}
						i++;
					}
				}
				mHorizontalInnerLayout.addView(button);
			}
		}
	}

	/**
	 * After one second, reapplies the row's own params, which requests a new layout, but only if
	 * the row is still attached.
	 */
	public void refreshScrollView() {
		if (mHorizontalInnerLayout != null) {
			mHorizontalInnerLayout.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mHorizontalInnerLayout != null
							&& mHorizontalInnerLayout.getParent() != null) {
						mHorizontalInnerLayout
								.setLayoutParams(mHorizontalInnerLayout
										.getLayoutParams());
					}
				}
			}, 1000);
		}
	}

	/**
	 * Moves the fallback clear of the animation flags to 500 ms from now.
	 */
	public void updateAnimation() {
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * Keeps one button width of room around v. On a 1080 px display at scroll 0, a button at 900
	 * with width 150 gives 900 + 300 > 1080, so scrollX becomes 900 + 300 - 1080 = 120. Near the
	 * left edge the bar scrolls to v's left minus its width.
	 */
	public void scrollHSV(View v) {
		if (v != null && mHorizontalScrollView != null) {
			Display display = ((Activity) mContext).getWindowManager()
					.getDefaultDisplay();
			int displayWidth = display.getWidth();
			if (v.getLeft() - mHorizontalScrollView.getScrollX() + v.getWidth()
					* 2 > displayWidth
					&& v.getRight() - mHorizontalScrollView.getScrollX() != displayWidth) {
				mHorizontalScrollView.setScrollX(v.getLeft() + v.getWidth() * 2
						- displayWidth);
			} else if (v.getLeft() - mHorizontalScrollView.getScrollX()
					- v.getWidth() < 0
					&& v.getLeft() - mHorizontalScrollView.getScrollX() != 0) {
				mHorizontalScrollView.setScrollX(v.getLeft() - v.getWidth());
			}
		}
	}
	
	
	/**
	 * AGIF gets its own background; every other mode gets the rounded one.
	 */
	private void setSubviewButtoncontainerBackground(){
		if(ViewStatus.getCurrentMode() == ViewStatus.AGIF_VIEW){
	  		mHorizontalInnerLayout.setBackgroundResource(R.drawable.agif_submenu_background_drawable);
		}else{
			mHorizontalInnerLayout.setBackgroundResource(R.drawable.rounded_corner_submenu);
		}
	}
	
	private void setBottomSubButtonContainer(){
		
		// The child is wrap-content with weight 2 in the container.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 2;
        
        // Crop hosts its buttons directly, without the scroll view
    	if(ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW){
        	mBottomLayout.addView(mHorizontalInnerLayout,lp);
        }else{
        	mBottomLayout.addView(mHorizontalScrollView,lp);
        }
	}

	/**
	 * Reads the layout direction of the current configuration, so it needs a live context.
	 */
	public boolean isRTL() {
		Configuration config = mContext.getResources().getConfiguration();
		return (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
	}

	/**
	 * Id, index and flags of one button row. Counts above 0 become true, so 0 or a negative count
	 * gives false.
	 */
	private class ButtonInfo {
		private int mButtonId = -1;
		private int mButtonIndex = -1;
		private boolean mRecentUsed = false;
		private boolean mUse = false;

		public ButtonInfo(int btnId, int btnIndex, int recentUsed, int use) {
			boolean rUsed = false;
			boolean u = false;
			if (recentUsed > 0) {
				rUsed = true;
			}
			if (use > 0) {
				u = true;
			}
			mButtonId = btnId;
			mButtonIndex = btnIndex;
			mRecentUsed = rUsed;
			mUse = u;
		}

		public int getButtonId() {
			return mButtonId;
		}

		public int getButtonIndex() {
			return mButtonIndex;
		}

		public boolean getButtonRecentUsed() {
			return mRecentUsed;
		}

		public boolean getButtonUse() {
			return mUse;
		}
	}

	/**
	 * Callback type that receives a button id.
	 */
	public interface ThumbnailAsyncCallback {
		public void doAfterMakeThumbnail(int id);
	}
}
