/*
 * Builds and drives a paged effect preview: a ViewPager whose pages show effect-rendered bitmaps,
 * a row of page indicator dots, and a background color icon that opens a CollageColorPicker, all
 * placed in one FrameLayout returned by getLayout. Rendered bitmaps are cached per page in
 * BitmapListClass along with the background color they were drawn with. A cached bitmap counts
 * only while that color still matches getBGColor. When startUpdate sees a new current page,
 * setThread queues nearby pages on two ViewPagerThreadManager workers. Their callback runs
 * setEffect off the UI thread and posts each result to the page's image view, and Release recycles
 * every cached bitmap and drops the views.
 */
package com.sec.android.mimage.photoretouching.Interface;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.Core.ViewPagerAdapter;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.multigrid.Interface.CollageColorPicker;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class ViewPagerManager {
	/**
	 * Pages within this distance of the current page are kept rendered; with 3 and page 5 of 10,
	 * pages 2 to 8 are cached.
	 */
	private static final int RANGE_BITMAP_LIST = 3;
	/**
	 * Both worker managers call back here from their pool thread, so setEffect runs off the UI
	 * thread.
	 */
	private ViewPagerThreadManager.OnCallBackForViewPager mOnCallBackForViewPager = new ViewPagerThreadManager.OnCallBackForViewPager() {
		@Override
		public void applyEffect(int index) {
			setEffect(index);
		}
	};

	ViewPagerAdapter mPagerAdapter = null;
	/**
	 * One indicator view id per page; initIndicator indexes this array by page, so the adapter
	 * count must not exceed these 21 entries.
	 */
	int[] mIndicationId = {R.id.indication_icon1, R.id.indication_icon2, R.id.indication_icon3, R.id.indication_icon4,
			R.id.indication_icon5, R.id.indication_icon6, R.id.indication_icon7, R.id.indication_icon8,
			R.id.indication_icon9, R.id.indication_icon10, R.id.indication_icon11, R.id.indication_icon12,
			R.id.indication_icon13, R.id.indication_icon14, R.id.indication_icon15, R.id.indication_icon16,
			R.id.indication_icon17, R.id.indication_icon18, R.id.indication_icon19, R.id.indication_icon20,
			R.id.indication_icon21
	};

	// Variables
	public ViewPager mViewPager = null;

	public ImageView mPageImage[] = null;
	private FrameLayout mFlipperLinearLayout = null;

	private boolean mAnimate = false;

	// Context
	Context mContext = null;
	
	// Data
	private ImageView mImageView = null;
	private BitmapListClass mBitmapListClass = null;

	// Thread Manager
	private ViewPagerThreadManager mForwardThreadManager = null;
	private ViewPagerThreadManager mBackwardThreadManager = null;

	// 확인용 변수
	private int mBackwardIndex = -1;
	private int mForwardIndex = -1;
	/**
	 * Page last handled by startUpdate; starting at -1 makes the first call always run.
	 */
	private int mCurIdx = -1;

	// Indicator View
	public FrameLayout mIndicatorLayout = null;
	// Color Picker
	public CollageColorPicker mColorPicker = null;

	// ResId
	private int mResId = 0;
	/**
	 * Set only by actionDown to whether the picker was open when the touch began;
	 * setBackGroundImage uses it to choose between closing and opening.
	 */
	private boolean mIsShowColorPicker = false;
	private ViewPagerAdapter.ViewPagerInterface mViewPagerInterface;
	/**
	 * Time of the last accepted background color, used to drop picker callbacks that come less
	 * than 100 ms apart.
	 */
	private long mTime = 0;

	public ViewPagerManager(Context context, int currentpage, ViewPagerAdapter.ViewPagerInterface viewpagerinterface, int resid,
			CollageColorPicker colorpicker) {
		mContext = context;

		// Separate queues for pages behind and ahead of the current one, so each direction is
		// worked through in its own order.
		mForwardThreadManager = new ViewPagerThreadManager(mOnCallBackForViewPager);
		mBackwardThreadManager = new ViewPagerThreadManager(mOnCallBackForViewPager);

		mViewPagerInterface = viewpagerinterface;

		mResId = resid;
		mColorPicker = colorpicker;
		// Reapplies the current shown state to a picker passed in by the caller.
		if (mColorPicker != null) {
			if (mColorPicker.isShowing() == true)
				mColorPicker.show(true, false);
			else
				mColorPicker.show(false, false);
		}
		// Runs last because it reads mViewPagerInterface, mResId and mColorPicker, which are set
		// above.
		initView(currentpage);
	}

	/******************************************************************************
	 * initialize
	 ******************************************************************************/

	// Initialize ViewPager View
	public void initView(int currentpage) {
		// Initialize FilpperView
		setFlipperView(currentpage);
		// Initialize Indicator View
		initIndicator(currentpage);
		// Initialize BackgroundColorPicker
		initColorPicker(currentpage);
	}

	// Initialize Indicator View
	private void initIndicator(int currentpage) {
		mIndicatorLayout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.decoration_indication, null, false);
		int maxCnt = mViewPagerInterface.getCount();

		mPageImage = new ImageView[maxCnt];

		// Only currentpage starts selected; the dots are kept in mPageImage so startUpdate can
		// move the selection later.
		for (int i = 0; i < maxCnt; i++) {
			mPageImage[i] = (ImageView) mIndicatorLayout.findViewById(mIndicationId[i]);
			if (currentpage == i) {
				mPageImage[i].setSelected(true);
			} else {
				mPageImage[i].setSelected(false);
			}
			mPageImage[i].setVisibility(View.VISIBLE);
		}

		// Requires setFlipperView to have created mFlipperLinearLayout first.
		mFlipperLinearLayout.addView(mIndicatorLayout);
	}

	// Initialize BackgroundColorPicker
	private void initColorPicker(int currentpage) {

		// A picker is created here only if the constructor received none.
		if (mColorPicker == null)
			mColorPicker = new CollageColorPicker(mContext);

		mColorPicker.setColorPickerCallback(new CollageColorPicker.ColorPickerCallback() {

			@Override
			public boolean setBackgroundColor(int color) {
				// A color arriving within 100 ms of the last accepted one is rejected with false;
				// Math.abs also measures a backward clock step as a gap.
				if (Math.abs(System.currentTimeMillis() - mTime) < 100) {
					return false;
				} else {
					mViewPagerInterface.setBackgroundColor(color);
					// The timestamp moves only when a color is applied, so calls every 50 ms apply
					// every other one: accepted at 0, rejected at 50, accepted at 100.
					mTime = System.currentTimeMillis();
					return true;
				}
			}
		});

		mColorPicker.setBackground(CollageColorPicker.DECO_BACKGROUND);

		FrameLayout colorIconLayout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.color_icon, null, false);
		mImageView = (ImageView) colorIconLayout.findViewById(R.id.color_icon);

		// The color icon stays visible only when mResId lies in the fixed range 824180856 to
		// 824180874 inclusive; any other id hides it.
		if (mResId < 824180856 || mResId > 824180874)
			mImageView.setVisibility(View.GONE);

		// Added after the indicator, so the FrameLayout draws it above the indicator.
		mFlipperLinearLayout.addView(colorIconLayout);

		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackGroundImage(v.getId(), v);
			}
		});
	}

	public void hideColorpicker() {
		if ((mColorPicker != null) && mColorPicker.isShowing())
			mColorPicker.show(false, false);
	}

	public void showColorpicker() {
		if (mColorPicker != null)
			mColorPicker.show(true, false);
	}

	private void setBackGroundImage(int bgImgId, View view) {
		int location[] = new int[2];
		// The icon's screen coordinates anchor the picker when it opens.
		view.getLocationOnScreen(location);
		if (mColorPicker != null) {
			// If the picker was open when the touch began, the tap leaves it closed and deselects
			// the icon; otherwise the picker opens at the icon and the icon shows as selected.
			if (mIsShowColorPicker) {
				hideColorpicker();
				mImageView.setSelected(false);
			} else {
				mColorPicker.show(true, location[0], location[1], false);
				mImageView.setSelected(true);
			}
		}
	}

	/******************************************************************************
	 * Flipper View
	 ******************************************************************************/

	// Remove Flipper View
	public void removeViewPager() {
		if (mViewPager != null) {
			mViewPager.removeAllViews();
		}
		mViewPager = null;

		if (mFlipperLinearLayout != null)
			mFlipperLinearLayout.removeAllViews();

		mPagerAdapter = null;
	}

	public Bitmap getBitmap(int pos) {
		// Returns null for an empty or recycled slot.
		return mBitmapListClass.getBitmap(pos);
	}

	// Set Flipper View
	public void setFlipperView(int currentpage) {
		// Starts from an empty cache sized to the current page count, so every page is rendered
		// again.
		removeViewPager();

		mBitmapListClass = new BitmapListClass(mViewPagerInterface.getCount());

		mFlipperLinearLayout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.view_pager, null, false);

		// Renders the starting page synchronously before the adapter is attached, so that page is
		// already cached before any page view is built.
		setEffect(currentpage);

		mViewPager = (ViewPager) mFlipperLinearLayout.findViewById(R.id.view_pager);
		mPagerAdapter = new ViewPagerAdapter(this, mViewPagerInterface);
		mViewPager.setAdapter(mPagerAdapter);

		// The page margin is applied only in portrait.
		if (!ViewStatus.isLandscape()) {
			int pageMargin = mContext.getResources().getDimensionPixelSize(R.dimen.viewpager_margin);
			mViewPager.setPageMargin(pageMargin);
		}

		mViewPager.setCurrentItem(currentpage);
	}

	public void setEffect(final int index) {
		// Does nothing when the page already has a bitmap for the current background color;
		// otherwise renders through the interface and stores the result tagged with that color.
		if (!mBitmapListClass.validBitmap(index, mViewPagerInterface.getBGColor())) {
			final Bitmap bitmap = mViewPagerInterface.applyEffect(index);
			if (bitmap != null) {
				mBitmapListClass.setBitmap(bitmap, mViewPagerInterface.getBGColor(), index, true);

				// The image view exists only once updateBitmap has built the page; until then,
				// updateBitmap picks up the cached bitmap when it builds the page.
				final ViewPagerImageView imageview = mBitmapListClass.getImageView(index);
				if (imageview != null)
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Rechecked on the UI thread because Release may destroy the cache
							// between posting and running; getBitmap then returns null.
							if (imageview == null)
								return;
							if (mBitmapListClass == null)
								return;
							if (mBitmapListClass.getBitmap(index) == null)
								return;
							imageview.setImageBitmap(mBitmapListClass.getBitmap(index));
							imageview.invalidate();
						}
					});
			}
		}
	}

	public Bitmap getEffect(int index) {
		Bitmap b = null;
		// Returns null unless the cached bitmap was rendered with the current background color.
		if (mBitmapListClass.validBitmap(index, mViewPagerInterface.getBGColor())) {
			b = mBitmapListClass.getBitmap(index);
		}
		return b;
	}

	public void startUpdate() {
		if (mViewPager != null)
			if (mCurIdx != mViewPager.getCurrentItem()) {
				mCurIdx = mViewPager.getCurrentItem();

				// Refreshes the prefetch window, then moves the indicator selection to the new
				// page.
				setThread(mCurIdx);

				for (int i = 0; i < mPageImage.length; i++)
					mPageImage[i].setSelected(false);
				mPageImage[mViewPager.getCurrentItem()].setSelected(true);
			}
	}

	private void setThread(int currentIdx) {
		int maxPageNum = mViewPagerInterface.getCount();
		// Window edges are clamped to the first and last page; for example, page 1 of 10 gives 0
		// and 4.
		int backwIdx = ((currentIdx - RANGE_BITMAP_LIST) < 0 ? 0 : (currentIdx - RANGE_BITMAP_LIST));
		int forwIdx = ((currentIdx + RANGE_BITMAP_LIST) >= maxPageNum ? maxPageNum - 1 : (currentIdx + RANGE_BITMAP_LIST));
		int backwStart = -1;
		int forwStart = -1;
		int backwEnd = -1;
		int forwEnd = -1;

		// On the first call, every page from just behind back to the rear edge and from just ahead
		// to the front edge is queued; for page 5 of 10 that is 4, 3, 2 backward and 6, 7, 8
		// forward.
		if (mBackwardIndex == -1 && mForwardIndex == -1) {
			backwStart = currentIdx - 1;
			forwStart = currentIdx + 1;
			backwEnd = backwIdx;
			forwEnd = forwIdx;
			mBackwardIndex = backwIdx;
			mForwardIndex = forwIdx;
		} else {
			// Later calls handle only the page entering or leaving at each edge. Moving from 5 to
			// 6 drops page 2, recycling its bitmap and removing any queued job, and queues page 9.
			// Moving back from 6 to 5 queues page 2 and drops page 9.
			if (mBackwardIndex != backwIdx) {
				if (mBackwardIndex < backwIdx) {
					mBackwardThreadManager.removeData(mBackwardIndex);
					mBitmapListClass.removeBitmap(mBackwardIndex);
				} else {
					backwStart = backwIdx;
					backwEnd = backwIdx;
				}
				mBackwardIndex = backwIdx;
			}

			if (mForwardIndex != forwIdx) {
				if (mForwardIndex < forwIdx) {
					forwStart = forwIdx;
					forwEnd = forwIdx;
				} else {
					mForwardThreadManager.removeData(mForwardIndex);
					mBitmapListClass.removeBitmap(mForwardIndex);
				}
				mForwardIndex = forwIdx;
			}
		}

		// Only pages without a bitmap for the current color are queued, and the backward loop
		// walks toward the first page so nearer pages render first.
		for (int i = backwStart; i >= backwEnd; i--) {
			if (!mBitmapListClass.validBitmap(i, mViewPagerInterface.getBGColor())) {
				mBackwardThreadManager.setData(i);
			}
		}

		// Forward
		for (int i = forwStart; i <= forwEnd; i++) {
			if (!mBitmapListClass.validBitmap(i, mViewPagerInterface.getBGColor())) {
				mForwardThreadManager.setData(i);
			}
		}
	}

	public void Release() {
		if (mViewPager != null)
			mViewPager.removeAllViews();
		mViewPager = null;

		// Hides the color icon before dropping the reference.
		if (mImageView != null)
			mImageView.setVisibility(View.GONE);
		mImageView = null;

		mPagerAdapter = null;

		if (mColorPicker != null) {
			hideColorpicker();
		}
		mColorPicker = null;

		// Recycles every cached bitmap; afterwards getBitmap returns null for every page.
		mBitmapListClass.destroy();

		if (mIndicatorLayout != null)
			mIndicatorLayout.removeAllViews();
		mIndicatorLayout = null;

		if (mPageImage != null)
			mPageImage = null;
	}

	/******************************************************************************
	 * Getter&Setter
	 ******************************************************************************/

	// Get ViewPager
	public ViewPager getViewPager() {
		return mViewPager;
	}

	// Get FilpperView
	public FrameLayout getLayout() {
		return mFlipperLinearLayout;
	}

	public ViewPagerAdapter getPagerAdapter() {
		return mPagerAdapter;
	}

	// Get Bitmap List Class
	public BitmapListClass getBitmapListClass() {
		return mBitmapListClass;
	}

	// check background-ColorPicker status(show)
	public void actionDown() {

		if (mColorPicker != null && mImageView != null) {
			if (mColorPicker.isShowing()) {
				hideColorpicker();
				mImageView.setSelected(false);
				mIsShowColorPicker = true;
			} else {
				mIsShowColorPicker = false;
			}
		}
	}

	/******************************************************************************
	 * BitmapListClass
	 ******************************************************************************/

	public class BitmapListClass {
		/**
		 * Parallel arrays indexed by page hold the bitmap, the background color it was rendered
		 * with, a validity flag and the page's image view.
		 */
		private Bitmap mBitmapList[] = null;
		private int mBgColor[] = null;
		private boolean mIsValid[] = null;
		private ViewPagerImageView mImageViewList[] = null;
		private int MAX_NUM = 0;

		BitmapListClass(int count) {

			if (mBitmapList == null) {
				mImageViewList = new ViewPagerImageView[count];
				mBitmapList = new Bitmap[count];
				mBgColor = new int[count];
				mIsValid = new boolean[count];
				MAX_NUM = count;
			}
		}

		public void setBitmap(Bitmap bitmap, int idx, boolean isValid) {
			// Tags the bitmap with color 0.
			setBitmap(bitmap, 0, idx, isValid);
		}

		/**
		 * If the slot is empty or recycled, the passed bitmap is stored; otherwise it is drawn at
		 * 0,0 onto the existing bitmap and then recycled, so the slot keeps its Bitmap object.
		 * Synchronized with validBitmap, so the workers and the UI thread see the slot and its
		 * color change together.
		 */
		synchronized public void setBitmap(Bitmap bitmap, int color, int idx, boolean isValid) {

			// Does nothing after destroy.
			if (mBitmapList == null)
				return;

			if (mBitmapList[idx] == null || mBitmapList[idx].isRecycled()) {
				mBitmapList[idx] = bitmap;
			} else {
				Canvas mcanvas = new Canvas(mBitmapList[idx]);
				mcanvas.drawBitmap(bitmap, 0, 0, null);
				QuramUtil.recycleBitmap(bitmap);
			}

			mBgColor[idx] = color;

			mIsValid[idx] = isValid;
		}

		public ViewPagerImageView getImageView(int idx) {
			return mImageViewList[idx];
		}

		public void setImageView(ViewPagerImageView imageview, int idx) {
			mImageViewList[idx] = imageview;
		}

		/**
		 * Returns null after destroy, for an empty slot, or for a recycled bitmap.
		 */
		public Bitmap getBitmap(int idx) {
			if (mBitmapList != null && mBitmapList[idx] != null && !mBitmapList[idx].isRecycled())
				return mBitmapList[idx];
			else
				return null;
		}

		public boolean getValid(int idx) {
			return mIsValid[idx];
		}

		/**
		 * Recycles the page's bitmap and stores whatever recycleBitmap returns.
		 */
		public void removeBitmap(int idx) {
			mBitmapList[idx] = QuramUtil.recycleBitmap(mBitmapList[idx]);
			mIsValid[idx] = true;
		}

		/**
		 * A page counts as cached only if its bitmap is present, not recycled and rendered with
		 * the given color, so changing the background color makes every page render again.
		 */
		synchronized public boolean validBitmap(int idx, int color) {
			if (mBitmapList != null && mBitmapList[idx] != null && !mBitmapList[idx].isRecycled() && mBgColor[idx] == color)
				return true;
			else
				return false;
		}

		/**
		 * Recycles every slot up to MAX_NUM and nulls all arrays, after which setBitmap does
		 * nothing and getBitmap returns null.
		 */
		public void destroy() {
			if (mBitmapList != null) {
				for (int i = 0; i < MAX_NUM; i++) {
					mBitmapList[i] = QuramUtil.recycleBitmap(mBitmapList[i]);
				}
			}
			mBitmapList = null;
			mImageViewList = null;
			mBgColor = null;
			mIsValid = null;
		}

	}

	/**
	 * Builds one page view and registers its image view so a later setEffect can push the rendered
	 * bitmap into it; the cached bitmap is shown right away when one exists for the current color.
	 */
	public Object updateBitmap(Bitmap bitmap, int position) {
		View flipperview = LayoutInflater.from(mContext).inflate(R.layout.frame_flipper, null);
		LinearLayout flipperViewLayout = (LinearLayout) flipperview.findViewById(R.id.flipper_view);
		ViewPagerImageView imageView = (ViewPagerImageView) flipperViewLayout.findViewById(R.id.imageview);
		mBitmapListClass.setImageView(imageView, position);
		if (mBitmapListClass.validBitmap(position, mViewPagerInterface.getBGColor()))
			imageView.setImageBitmap(mBitmapListClass.getBitmap(position));
		else
			imageView.invalidate();

		return flipperview;
	}

	public void indicatorHide(boolean isConfig) {
		final Animation an;
		if (mIndicatorLayout != null) {
			// Slides the indicator down by four times its own height over 600 ms, holds it there,
			// and sets it GONE when the animation ends; mAnimate is true while it runs.
			an = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 4.0f);
			an.setDuration(600);
			an.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
					mAnimate = true;
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					mAnimate = false;
					if (mIndicatorLayout != null)
						mIndicatorLayout.setVisibility(View.GONE);
				}
			});
			an.setFillAfter(true);

			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mIndicatorLayout != null) {
						mIndicatorLayout.startAnimation(an);
					}
				}
			});
		}
	}

	/**
	 * Makes the indicator visible on the UI thread; with animate it then slides up from four
	 * heights below over 600 ms, otherwise any attached animation is cleared.
	 */
	public void indicatorShow(boolean animate) {
		final Animation an;
		if (mIndicatorLayout != null) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mIndicatorLayout.setVisibility(View.VISIBLE);
				}
			});
			if (animate) {
				an = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 4.0f, Animation.RELATIVE_TO_SELF, 0.0f);
				an.setDuration(600);
				an.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
						mAnimate = true;
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						mAnimate = false;
					}
				});
				an.setFillAfter(true);

				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mIndicatorLayout != null) {
							mIndicatorLayout.startAnimation(an);
							QuramUtil.LogD("sj, VPM - animation show");
						}
					}
				});
			} else {
				if (mIndicatorLayout != null) {
					mIndicatorLayout.setAnimation(null);
				}
			}
		}
	}

	/**
	 * True between the start and end of either indicator animation.
	 */
	public boolean isAnimation() {
		return mAnimate;
	}

	/**
	 * Needs mViewPager, so it can be called only after setFlipperView and before Release or
	 * removeViewPager.
	 */
	public void focusViewPager() {
		mViewPager.requestFocus();
	}

	public boolean isFocusViewPager() {
		return mViewPager.isFocused();
	}
}
