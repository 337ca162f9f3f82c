/*
 * Builds and drives a paged sticker picker, and turns a long press on a sticker into a drag that
 * drops it onto the image. setFlipperView inflates the pager, its adapter and a row of page
 * indicators. It links indicator clicks and page swipes to setStickerIcon, then places the result
 * in the workspace's sticker_page_layout. While a gesture detector exists, dispatchTouchEvent
 * feeds it each event: a long press records the sticker resource id and shows a floating overlay,
 * moves drag the overlay, and release converts the raw screen point to canvas coordinates and
 * passes it to the workspace through setStickerMode. removeViewPager resets the workspace sticker
 * state and drops the pager, adapter and indicator references before each rebuild or placement.
 */
package com.sec.android.mimage.photoretouching;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.common.JQuramViewPager;
import com.sec.android.mimage.photoretouching.common.ViewAnimation;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class StickerListView extends LinearLayout implements View.OnTouchListener {

	/**
	 * Indicator page counts that getNumOfPageIcon returns, chosen by the orientation in
	 * mImageInfo.
	 */
	private final static int NUM_MAX_PAGE_PORTRAIT = 4;
	private final static int NUM_MAX_PAGE_LANDSCAPE = 3;

	private final int numMode = 5;
	StickerAdapter mStickerAdapter = null;
	int[] id = null;

	private JQuramViewPager mViewPager = null;
	private LinearLayout mFlipperLinearLayout = null;
	private LinearLayout mPageImage1 = null;
	private LinearLayout mPageImage2 = null;
	private LinearLayout mPageImage3 = null;
	private LinearLayout mPageImage4 = null;
	private LinearLayout mPageImage5 = null;
	Context mContext = null;

	/**
	 * Resource id picked by the last long press, or -1 for none; every up or cancel resets it to
	 * -1.
	 */
	private int mStickerResId = -1;
	/**
	 * True from a long press until the next up or cancel; callers read it through isLongPressed.
	 */
	private boolean bLongPressed = false;
	/**
	 * A 300-pixel square centred on the long-press point, cleared on release.
	 */
	private Rect mSelectedRect = new Rect();
	/**
	 * Floating image found in the workspace view group. It follows the finger, and its visibility
	 * is what marks a drag in progress.
	 */
	private ImageView mStickerOverlay;
	/**
	 * Half of this size is subtracted from the finger position so the overlay is centred under the
	 * finger.
	 */
	private int mStickerItemSize;
	private GestureDetector mGestureDetector;
	private LinearLayout mViewPagerBottomContainer;

	private ImageInfo mImageInfo;
	private WorkSpace mWS;

	public StickerListView(Context context) {
		super(context);
		mContext = context;
		initWidget();
	}

	public boolean isStickerMenuVisible(){
		return mFlipperLinearLayout.getVisibility() == View.VISIBLE;
	}

	public boolean isLongPressed(){
		return bLongPressed;
	}

	/**
	 * The gesture detector sees each event first, so a long press can start a drag. The event
	 * always continues to the superclass afterwards, so the pager and its children still receive
	 * it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(mFlipperLinearLayout != null && mGestureDetector != null)
		{
			mGestureDetector.onTouchEvent(ev);

			int action = ev.getAction();
			Rect rect = new Rect();
			switch(action) {
				case MotionEvent.ACTION_DOWN:
					break;

				case MotionEvent.ACTION_MOVE:
					if(mStickerOverlay.getVisibility() == View.VISIBLE) {
						// Example: with an item size of 100 and a raw x of 500, the overlay's left
						// edge goes to 450, which puts the finger at its centre.
						mStickerOverlay.setX(ev.getRawX() - mStickerItemSize / 2);
						mStickerOverlay.setY(ev.getRawY() - mStickerItemSize / 2);
					}
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// A sticker is dropped only when a long press produced a valid id and showed
					// the overlay; otherwise release just clears the drag state below.
					if(mStickerOverlay.getVisibility() == View.VISIBLE) {
						mStickerOverlay.setX(ev.getRawX() - mStickerItemSize / 2);
						mStickerOverlay.setY(ev.getRawY() - mStickerItemSize / 2);

						mStickerOverlay.setVisibility(View.GONE);

						int rawX = (int) ev.getRawX();
						int rawY = (int) ev.getRawY();

						// Converts screen coordinates to canvas coordinates. Subtract the
						// workspace view's visible top-left, then the canvas region offset for the
						// current orientation. Example: raw (600,900), view at (0,200) and region
						// at (40,100) give the point (560,600).
						mWS.getWorkSpaceViewGlobalVisiableRect(rect);
						rawX = rawX - rect.left - mImageInfo.getCanvasROI(mImageInfo.isPortrait()).left;
						rawY = rawY - rect.top - mImageInfo.getCanvasROI(mImageInfo.isPortrait()).top;

						Point pt = new Point();
						pt.set(rawX, rawY);

						// setStickerMode tears down the pager first, then hands the id and point
						// to the workspace.
						this.setStickerMode(mStickerResId, pt);
						mWS.initStickerBtnSelected();
					}

					// This reset runs on every up or cancel, whether or not a drag took place.
					mStickerResId = -1;
					bLongPressed = false;
					mSelectedRect.setEmpty();

					break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * A long press is the only gesture that starts a drag; the other callbacks keep their default
	 * behaviour.
	 */
	private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public void onLongPress(MotionEvent me) {
			if(mStickerAdapter == null || mViewPager == null)
				return;

			int rawX = (int) me.getRawX();
			int rawY = (int) me.getRawY();
			// Presses in the top 48 dp of the screen, converted to pixels, are ignored, so no drag
			// starts there.
			if(rawY >= Constants.getPixelFromDP(48)) {
				mSelectedRect.set(rawX - 150, rawY - 150, rawX + 150, rawY + 150);

				// The adapter maps the event to a sticker resource id, or -1 when no item is hit.
				// The picker is hidden by the animation either way.
				mStickerResId = mStickerAdapter.getStickerItemResId(me);
				bLongPressed = true;

				ViewAnimation.startStickerHideAnimation(mContext, mFlipperLinearLayout);
				if(mStickerResId != -1){
					mStickerOverlay.setImageResource(mStickerResId);
					mStickerOverlay.setVisibility(View.VISIBLE);

					mStickerOverlay.setX(rawX - (mStickerItemSize / 2));
					mStickerOverlay.setY(rawY - (mStickerItemSize / 2));
				}
			}
		}
	};

	/**
	 * Only this constructor creates the gesture detector and looks up the overlay. With the other
	 * constructors mGestureDetector stays null, and dispatchTouchEvent skips all drag handling.
	 */
	public StickerListView(Context context, Bitmap dst, WorkSpace ws, ImageInfo imageinfo) {
		super(context);
		mGestureDetector = new GestureDetector(context, mGestureListener);
		// The overlay view must already exist in the workspace view group; it starts hidden.
		mStickerOverlay = (ImageView)ws.getViewGroup().findViewById(R.id.j_sticker_overlay_item);
		mStickerOverlay.setVisibility(View.GONE);
		mStickerItemSize = context.getResources().getDimensionPixelSize(R.dimen.j_sticker_item_size);

		mWS = ws;
		mImageInfo = imageinfo;
		mContext = context;
		initWidget();
	}

	public StickerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initWidget();
	}

	/**
	 * Rebinds to a new workspace and image info, looks up and hides the overlay again, and
	 * rebuilds the picker. The gesture detector is kept.
	 */
	public void resetStickerItems(WorkSpace ws, ImageInfo imageinfo) {
		mWS = ws;
		mImageInfo = imageinfo;
		mStickerOverlay = (ImageView)ws.getViewGroup().findViewById(R.id.j_sticker_overlay_item);
		mStickerOverlay.setVisibility(View.GONE);
		initWidget();
	}

	/**
	 * Mode 770 returns without building anything. The four listed modes build the pager and focus
	 * the first indicator; any other mode does nothing.
	 */
	private void initWidget() {
		if (Mode.get() == 770)
			return;

		switch (Mode.get()) {
		case 786:
			setFlipperView(Mode.get());
			setStickerIcon(0);
			break;
		case 802:
			setFlipperView(Mode.get());
			setStickerIcon(0);
			break;
		case 818:
			setFlipperView(Mode.get());
			setStickerIcon(0);
			break;
		case 834:
			setFlipperView(Mode.get());
			setStickerIcon(0);
			break;
		default:
			break;
		}
	}

	public int getNumOfPageIcon() {
		// Needs mImageInfo to be set, which the (Context, Bitmap, WorkSpace, ImageInfo)
		// constructor and resetStickerItems do.
		return mImageInfo.isPortrait() ? NUM_MAX_PAGE_PORTRAIT : NUM_MAX_PAGE_LANDSCAPE;
	}

	/**
	 * Consumes every event it is given by returning true. While this view or the sticker page
	 * layout is animating, the event is ignored. Down presses the view; up clears the press and
	 * plays a click sound.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (ViewAnimation.isRunning(this, event.getEventTime())
				|| ViewAnimation.isRunning(mWS.getViewGroup().findViewById(R.id.sticker_page_layout), event.getEventTime()))
			return true;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setEnabled(true);
			v.setPressed(true);
			break;
		case MotionEvent.ACTION_UP:
			if (v.isPressed()) {
				v.setPressed(false);
				v.playSoundEffect(android.view.SoundEffectConstants.CLICK);
				if (ViewAnimation.isAnimating)
					return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			QuramUtil.LogD("sticker ACTION_MOVE v = " + v);
			int left = v.getLeft();
			int right = v.getRight();
			int top = v.getTop();
			int bottom = v.getBottom();
			// event.getX is relative to the view, so adding left gives parent coordinates to
			// compare with the bounds. Example: left 100, right 200, getX 50 gives 150, which is
			// inside; getX 120 gives 220, which is outside and unpresses the view. The tests are
			// strict, so exactly on an edge counts as outside.
			int currentX = (int) event.getX() + left;
			int currentY = (int) event.getY() + top;
			if (currentX > left && currentX < right) {
				if (currentY > top && currentY < bottom) {
					v.setPressed(true);
				} else {
					v.setPressed(false);
				}
			} else {
				v.setPressed(false);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Setting mode 770 makes later initWidget calls build nothing. The page layout is then
	 * animated away, the pager dropped and the sticker button selection reset.
	 */
	public void hideStickerList(int mode) {
		Mode.set(770);
		ViewAnimation.startStickerHideAnimation(mContext, mWS.getViewGroup().findViewById(R.id.sticker_page_layout));
		removeViewPager();
		mWS.initStickerBtnSelected();
	}

	public LinearLayout getFlipperLinearLayout() {
		return mFlipperLinearLayout;
	}

	/**
	 * The workspace sticker state is reset first. Nulling these forces setFlipperView to create a
	 * fresh pager, adapter and indicators. mFlipperLinearLayout and mViewPagerBottomContainer are
	 * kept.
	 */
	public void removeViewPager() {
		mWS.initSticker();
		mPageImage1 = null;
		mPageImage2 = null;
		mPageImage3 = null;
		mPageImage4 = null;
		mPageImage5 = null;
		mStickerAdapter = null;
		mViewPager = null;
	}

	/**
	 * Passes a null point to the workspace, in contrast to the drag path, which supplies the drop
	 * location.
	 */
	public void setStickerMode(int id) {
		removeViewPager();
		mWS.setStickerMode(id, null);
	}

	public void setStickerMode(int id, Point pt) {
		removeViewPager();
		mWS.setStickerMode(id, pt);
	}

	// 이 부분 영역에서 스티커 아이템을 선택하거나 스티커롤 붙이지 않게 하기 위함
	public boolean isContainedViewPagerBottomArea(float rawX, float rawY) {
		// With no container the rect stays empty, and an empty Rect contains no point, so this
		// returns false.
		Rect r = new Rect();
		if (mViewPagerBottomContainer != null) {
			mViewPagerBottomContainer.getGlobalVisibleRect(r);
		}

		return r.contains((int) rawX, (int) rawY);
	}

	public void setFlipperView(int mode) {
		removeViewPager();

		IndicatorListener listener = new IndicatorListener();
		// Inflated without attaching to this view; it is added to the workspace's
		// sticker_page_layout at the end of this method.
		mFlipperLinearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.sticker_flipper, this,
				false);

		mViewPager = (JQuramViewPager) mFlipperLinearLayout.findViewById(R.id.vp_main);
		mStickerAdapter = new StickerAdapter(this, mContext, mImageInfo);

		mViewPager.setAdapter(mStickerAdapter);

		/********************************* Indicator ******************************************/
		if (mImageInfo.isPortrait()) {
			mViewPagerBottomContainer = (LinearLayout) LayoutInflater.from(mContext).inflate(
					R.layout.sticker_icon_3, this, false);
			mPageImage1 = (LinearLayout) mViewPagerBottomContainer.findViewById(R.id.page1_layout);
			mPageImage2 = (LinearLayout) mViewPagerBottomContainer.findViewById(R.id.page2_layout);
			mPageImage3 = (LinearLayout) mViewPagerBottomContainer.findViewById(R.id.page3_layout);
		} else { // Landscape
			mViewPagerBottomContainer = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.sticker_icon_4,
					this, false);
			mPageImage1 = (LinearLayout) mViewPagerBottomContainer.findViewById(R.id.page1_layout);
			mPageImage2 = (LinearLayout) mViewPagerBottomContainer.findViewById(R.id.page2_layout);
			mPageImage3 = (LinearLayout) mViewPagerBottomContainer.findViewById(R.id.page3_layout);
			mPageImage4 = (LinearLayout) mViewPagerBottomContainer.findViewById(R.id.page4_layout);
		}

		if (mPageImage1 != null)
			mPageImage1.setOnClickListener(listener);

		if (mPageImage2 != null)
			mPageImage2.setOnClickListener(listener);

		if (mPageImage3 != null)
			mPageImage3.setOnClickListener(listener);

		if (mPageImage4 != null)
			mPageImage4.setOnClickListener(listener);

		if (mPageImage5 != null)
			mPageImage5.setOnClickListener(listener);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			public void onPageScrollStateChanged(int state) {}
			// Keeps the indicator focus in step with swipes and with page jumps made by
			// IndicatorListener.
			public void onPageSelected(int pos) {
				setStickerIcon(pos);
			}
		});

		setStickerIcon(0);

		/********************************* End Indicator ******************************************/

		if (mViewPagerBottomContainer != null) {
			mFlipperLinearLayout.addView(mViewPagerBottomContainer);
			LinearLayout layout = (LinearLayout)mWS.getViewGroup().findViewById(R.id.sticker_page_layout);
			layout.setVisibility(View.VISIBLE);
			// Clearing the layout before adding means a repeated setFlipperView replaces the
			// picker instead of stacking a second one.
			layout.removeAllViews();
			layout.addView(mFlipperLinearLayout);
		}
	}

	/**
	 * Gives the indicator at index the focus drawable and every other indicator the normal one;
	 * missing views are skipped. Example: index 2 focuses page3. An index outside 0 to 4 changes
	 * nothing.
	 */
	public void setStickerIcon(int index) {
		if (index == 0) {
			if (mPageImage1 != null) {
				ImageView img1 = (ImageView) mPageImage1.findViewById(R.id.page1);
				if (img1 != null)
					img1.setImageResource(R.drawable.sticker_page_focus);
			}

			if (mPageImage2 != null) {
				ImageView img2 = (ImageView) mPageImage2.findViewById(R.id.page2);
				if (img2 != null)
					img2.setImageResource(R.drawable.sticker_page_normal);
			}
			if (mPageImage3 != null) {
				ImageView img3 = (ImageView) mPageImage3.findViewById(R.id.page3);
				if (img3 != null)
					img3.setImageResource(R.drawable.sticker_page_normal);
			}
			if (mPageImage4 != null) {
				ImageView img4 = (ImageView) mPageImage4.findViewById(R.id.page4);
				if (img4 != null)
					img4.setImageResource(R.drawable.sticker_page_normal);
			}
			if (mPageImage5 != null) {
				ImageView img5 = (ImageView) mPageImage5.findViewById(R.id.page5);
				if (img5 != null)
					img5.setImageResource(R.drawable.sticker_page_normal);
			}

		} else if (index == 1) {
			if (mPageImage1 != null) {
				ImageView img1 = (ImageView) mPageImage1.findViewById(R.id.page1);
				if (img1 != null)
					img1.setImageResource(R.drawable.sticker_page_normal);
			}
			if (mPageImage2 != null) {
				ImageView img2 = (ImageView) mPageImage2.findViewById(R.id.page2);
				if (img2 != null)
					img2.setImageResource(R.drawable.sticker_page_focus);
			}
			if (mPageImage3 != null) {
				ImageView img3 = (ImageView) mPageImage3.findViewById(R.id.page3);
				if (img3 != null)
					img3.setImageResource(R.drawable.sticker_page_normal);
			}
			if (mPageImage4 != null) {
				ImageView img4 = (ImageView) mPageImage4.findViewById(R.id.page4);
				if (img4 != null)
					img4.setImageResource(R.drawable.sticker_page_normal);
			}
			if (mPageImage5 != null) {
				ImageView img5 = (ImageView) mPageImage5.findViewById(R.id.page5);
				if (img5 != null)
					img5.setImageResource(R.drawable.sticker_page_normal);
			}
		} else if (index == 2) {
			if (mPageImage1 != null) {
				ImageView img1 = (ImageView) mPageImage1.findViewById(R.id.page1);
				if (img1 != null)
					img1.setImageResource(R.drawable.sticker_page_normal);
			}
			if (mPageImage2 != null) {
				ImageView img2 = (ImageView) mPageImage2.findViewById(R.id.page2);
				if (img2 != null)
					img2.setImageResource(R.drawable.sticker_page_normal);
			}
			if (mPageImage3 != null) {
				ImageView img3 = (ImageView) mPageImage3.findViewById(R.id.page3);
				if (img3 != null)
					img3.setImageResource(R.drawable.sticker_page_focus);
			}
			if (mPageImage4 != null) {
				ImageView img4 = (ImageView) mPageImage4.findViewById(R.id.page4);
				if (img4 != null)
					img4.setImageResource(R.drawable.sticker_page_normal);
			}
			if (mPageImage5 != null) {
				ImageView img5 = (ImageView) mPageImage5.findViewById(R.id.page5);
				if (img5 != null)
					img5.setImageResource(R.drawable.sticker_page_normal);
			}
		} else if (index == 3) {
			if (mPageImage1 != null) {
				ImageView img1 = (ImageView) mPageImage1.findViewById(R.id.page1);
				if (img1 != null)
					img1.setImageResource(R.drawable.sticker_page_normal);
			}
			if (mPageImage2 != null) {
				ImageView img2 = (ImageView) mPageImage2.findViewById(R.id.page2);
				if (img2 != null)
					img2.setImageResource(R.drawable.sticker_page_normal);
			}
			if (mPageImage3 != null) {
				ImageView img3 = (ImageView) mPageImage3.findViewById(R.id.page3);
				if (img3 != null)
					img3.setImageResource(R.drawable.sticker_page_normal);
			}
			if (mPageImage4 != null) {
				ImageView img4 = (ImageView) mPageImage4.findViewById(R.id.page4);
				if (img4 != null)
					img4.setImageResource(R.drawable.sticker_page_focus);
			}
			if (mPageImage5 != null) {
				ImageView img5 = (ImageView) mPageImage5.findViewById(R.id.page5);
				if (img5 != null)
					img5.setImageResource(R.drawable.sticker_page_normal);
			}
		} else if (index == 4) {
			if (mPageImage1 != null) {
				ImageView img1 = (ImageView) mPageImage1.findViewById(R.id.page1);
				if (img1 != null)
					img1.setImageResource(R.drawable.sticker_page_normal);
			}
			if (mPageImage2 != null) {
				ImageView img2 = (ImageView) mPageImage2.findViewById(R.id.page2);
				if (img2 != null)
					img2.setImageResource(R.drawable.sticker_page_normal);
			}
			if (mPageImage3 != null) {
				ImageView img3 = (ImageView) mPageImage3.findViewById(R.id.page3);
				if (img3 != null)
					img3.setImageResource(R.drawable.sticker_page_normal);
			}
			if (mPageImage4 != null) {
				ImageView img4 = (ImageView) mPageImage4.findViewById(R.id.page4);
				if (img4 != null)
					img4.setImageResource(R.drawable.sticker_page_normal);
			}
			if (mPageImage5 != null) {
				ImageView img5 = (ImageView) mPageImage5.findViewById(R.id.page5);
				if (img5 != null)
					img5.setImageResource(R.drawable.sticker_page_focus);
			}
		}
	}

	/**
	 * Compares the clicked view by identity with each indicator and moves the pager to the
	 * matching page; the page-change listener then updates the focus.
	 */
	public class IndicatorListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			QuramUtil.LogE("indicator onClick");
			if (v == mPageImage1) {
				mViewPager.setCurrentItem(0);
			}
			if (v == mPageImage2) {
				mViewPager.setCurrentItem(1);
			}
			if (v == mPageImage3) {
				mViewPager.setCurrentItem(2);
			}
			if (v == mPageImage4) {
				mViewPager.setCurrentItem(3);
			}
			if (v == mPageImage5) {
				mViewPager.setCurrentItem(4);
			}
		}

	}

	/**
	 * Null after removeViewPager until the next setFlipperView.
	 */
	public StickerAdapter getStickerAdapter(){
		return mStickerAdapter;
	}

	public JQuramViewPager getmViewPager(){
		return mViewPager;
	}

	public WorkSpace getWS() {
		return mWS;
	}

}
