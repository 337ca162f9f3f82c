/*
 * Shows a swipeable pager of frame previews for the group that the frame view's current frame
 * belongs to: frame_style1 to frame_style10 give 10 pages, frame_style11 to frame_style17 give 7,
 * and any other id gives 12. A ViewPagerManager owns the pager and its bitmap list. The anonymous
 * ViewPagerInterface gives it page counts and renders pages through FrameEffect; when a new colour
 * is picked, it re-renders the shown page and starts a BGColorTask for the neighbouring pages.
 * Short taps toggle the action bar and the page indicator, and Release stops the task before the
 * pager is freed.
 */
package com.sec.android.mimage.photoretouching.Interface.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.Core.FrameEffect;
import com.sec.android.mimage.photoretouching.Core.ViewPagerAdapter;
import com.sec.android.mimage.photoretouching.Interface.ActionBarManager;
import com.sec.android.mimage.photoretouching.Interface.ViewPagerImageView;
import com.sec.android.mimage.photoretouching.Interface.ViewPagerManager;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.multigrid.Interface.CollageColorPicker;

import java.util.ArrayList;

public class FrameListView extends LinearLayout implements View.OnTouchListener
{
	// Instance for ActionBarManager
	private ActionBarManager mActionBarManager = null;
	
	private ActionbarNBottomButtonAnimation mActionbarNBottomButtonAnimation = null;
	private PointF mFirstTouchPoint = null;
	
	ViewPagerAdapter mPagerAdapter = null;

	public ViewPager mViewPager = null;

	private FrameLayout mFlipperLinearLayout = null;
	private FrameView mFrameView = null;
	private LinearLayout mViewPagerBottomContainer;


	// Instance variables
	Context mContext = null;           // Activity Context.

	public static final int FRAME_TYPE1		= 8193;
	public static final int FRAME_TYPE2		= 8194;
	public static final int FRAME_TYPE3		= 8195;
	public static final int FRAME_RECENT	= 8196;

	/**
	 * Page counts of the three frame groups; getCount, setBackgroundColor and getCurrentPage all
	 * branch on the same id ranges.
	 */
	public final int FRAME_TYPE1_MAX_NUM = 10;
	public final int FRAME_TYPE2_MAX_NUM = 7;
	public final int FRAME_TYPE3_MAX_NUM = 12;
	private int mResId = 0;

	private boolean bLongPressed = false;

	private BGColorTask mBGColorTask;
	private ViewPagerManager.BitmapListClass mBitmapListClass = null;

	public ViewPagerManager mViewPagerManager = null;
	private FrameEffect mFrameEffect = null;
	private ViewPagerAdapter.ViewPagerInterface mViewPagerInterface = null;

	public final int FRAME_THREAD_MAX_NUM = 4;
	
	/**
	 * This constructor builds no pager: mFrameView is still null, so initWidget leaves mResId at
	 * 0.
	 */
	public FrameListView(Context context)
	{
		super(context);
		
		mContext = context;
		this.initWidget();
	}

	public FrameListView(final Context context, FrameEffect effect, CollageColorPicker pagercolorpicker, FrameView frameview)
	{
		super(context);
		
		mContext = context;
		mFrameView = frameview;
		mFrameEffect = effect;
		// initView reads mFrameView and mFrameEffect, so both are assigned before it runs.
		this.initView(pagercolorpicker);
	}

	private void initView(CollageColorPicker pagercolorpicker)
	{
		mResId = mFrameView.getResId();
		
		mViewPagerInterface = new ViewPagerAdapter.ViewPagerInterface()
		{

			// Page count of the current group, refreshed on each colour change and passed to
			// BGColorTask as the upper bound for neighbours.
			int maxPage = 0;

			@Override
			public int getCount()
			{
				int ret = 0;
				if (mResId >= R.id.frame_style1 && mResId <= R.id.frame_style10)
					ret = FRAME_TYPE1_MAX_NUM;
				else if (mResId >= R.id.frame_style11 && mResId <= R.id.frame_style17)
					ret = FRAME_TYPE2_MAX_NUM;
				else
					ret = FRAME_TYPE3_MAX_NUM;
				return ret;
			}

			@Override
			public Bitmap applyEffect(int position)
			{
				return mFrameEffect.applyImage(position, true, false);
			}

			@Override
			public int getBGColor() {
				return mFrameEffect.getFrameVectorColor();
			}

			@Override
			public void setBackgroundColor(int color) {
				// The colour is stored on the frame view first, so that validBitmap and the
				// background task both see the new value.
				mFrameView.setFrameVectorColor(color);
				int actualIdx = mViewPagerManager.getViewPager().getCurrentItem();
				if (mResId >= R.id.frame_style1 && mResId <= R.id.frame_style10)
					maxPage = FRAME_TYPE1_MAX_NUM;
				else if (mResId >= R.id.frame_style11 && mResId <= R.id.frame_style17)
					maxPage = FRAME_TYPE2_MAX_NUM;
				else
					maxPage = FRAME_TYPE3_MAX_NUM;
				int actualId = mViewPagerManager.getViewPager().getCurrentItem();
				// Nothing is re-rendered when the shown page's bitmap was already made in this
				// colour.
				if(!mBitmapListClass.validBitmap(actualId, mFrameView.getFrameVectorColor())){
					mViewPagerManager.setEffect(actualId);
					// Only one background render is kept: the previous task is cancelled, and it
					// checks for that before storing each page.
					if (mBGColorTask != null) {
						mBGColorTask.cancel(true);
						mBGColorTask = null;
					}
					// Render the neighbouring pages with the new color in the background
					mBGColorTask = new BGColorTask();
					mBGColorTask.execute(actualIdx, maxPage, actualIdx);
				}
			}
		};
		// The pager opens at the page of the current frame within its group.
		mViewPagerManager = new ViewPagerManager(mContext, getCurrentPage(mResId), mViewPagerInterface, mResId, pagercolorpicker);
		mFlipperLinearLayout = mViewPagerManager.getLayout();
		mViewPager = mViewPagerManager.getViewPager();
		this.addView(mFlipperLinearLayout);
		// The bitmap list is fetched only after the manager exists; setBackgroundColor and
		// BGColorTask both read it.
		mBitmapListClass = mViewPagerManager.getBitmapListClass();

		if(mFrameView != null) mActionBarManager = mFrameView.getActionBar();

		mActionbarNBottomButtonAnimation = new ActionbarNBottomButtonAnimation();
		
		mFirstTouchPoint = new PointF();
	}


	/**
	 * Turns a frame id into its index within its group. With consecutive ids, frame_style12 is
	 * frame_style1 + 11 and maps to 11 − 10 = 1, the second page of the seven-frame group.
	 */
	int getCurrentPage(int resId) {
		int pageNum = 0;

		if (mResId >= R.id.frame_style1 && mResId <= R.id.frame_style10) {
			pageNum = resId - R.id.frame_style1;
		} else if (mResId >= R.id.frame_style11 && mResId <= R.id.frame_style17) {
			pageNum = resId - R.id.frame_style1 - FRAME_TYPE1_MAX_NUM;
		} else {
			pageNum = resId - R.id.frame_style1 - FRAME_TYPE1_MAX_NUM - FRAME_TYPE2_MAX_NUM;
		}

		return pageNum;
	}
	public void onConfigurationChanged(){

		mViewPager = mViewPagerManager.getViewPager();
		// A colour picker that was open is shown again after the change.
		if (mViewPagerManager.mColorPicker.isShowing()) {
			mViewPagerManager.showColorpicker();
		}

		// setAdapter moves the pager back to the start, so the current page is saved here and
		// restored at the end.
		int curPage = mViewPager.getCurrentItem();
		mViewPager.setAdapter(mViewPagerManager.getPagerAdapter());

		if(!ViewStatus.isLandscape())
			mViewPager.setPageMargin(mContext.getResources().getDimensionPixelSize(R.dimen.viewpager_margin));

		mViewPager.setCurrentItem(curPage);
		
	}
	public boolean isLongPressed(){
		return this.bLongPressed;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch(ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The manager hears of every touch down before the children do, and the down point
				// is kept for the tap test on release.
				if(mViewPagerManager != null) mViewPagerManager.actionDown();
				mFirstTouchPoint.set(ev.getX(), ev.getY());
				break;
				
			case MotionEvent.ACTION_UP:
				PointF curPt = new PointF(ev.getX(), ev.getY());
				
				// A short tap toggles the action bar and page indicator
				if( Math.sqrt( Math.pow(curPt.x - mFirstTouchPoint.x, 2) + Math.pow(curPt.y - mFirstTouchPoint.y, 2) ) < ActionbarNBottomButtonAnimation.TOUCH_OFFSET) {
					if (mActionbarNBottomButtonAnimation != null) {
						if (mActionbarNBottomButtonAnimation.isShowing())
							mActionbarNBottomButtonAnimation.hide();
						else
							mActionbarNBottomButtonAnimation.show();
					}
				}
				break;
				
			case MotionEvent.ACTION_CANCEL :
				mFirstTouchPoint.set(0, 0);
				break;
		}
		
		// Events always continue to the normal dispatch, so swipes still reach the pager.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Tracks whether the action bar and page indicator are shown, starting as shown; the flag
	 * flips even when either manager is null.
	 */
	private class ActionbarNBottomButtonAnimation {
		
		public static final int TOUCH_OFFSET = 100;
		private boolean mIsShowing = true;
		
		public ActionbarNBottomButtonAnimation() {
			mIsShowing = true;
		}
		
		public boolean isShowing() {
			return mIsShowing;
		}

		public void show() {

			mIsShowing = true;

			if(mActionBarManager != null) mActionBarManager.show();
			if(mViewPagerManager != null) mViewPagerManager.indicatorShow(true);
		}

		public void hide() {

			mIsShowing = false;

			if(mActionBarManager != null) mActionBarManager.hide();
			if(mViewPagerManager != null) mViewPagerManager.indicatorHide(false);
		}
		
	}

	private void initWidget(){
		if(mFrameView != null) mResId = mFrameView.getResId();

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	public void removeViewPager()
	{
		mFrameView.initView();

		mPagerAdapter = null;
		mViewPager = null;
	}

	/**
	 * Returns false while no bottom container is set, because the rect then stays empty.
	 */
	public boolean isContainedViewPagerBottomArea(float x, float y) {
		Rect rect = new Rect();

		if( mViewPagerBottomContainer != null ) {
			mViewPagerBottomContainer.getGlobalVisibleRect(rect);
		}

		return rect.contains((int)x, (int)y);
	}

	public void Release() {
		// The background render, running or still queued, is stopped before the pager and bitmap
		// list it writes to are released.
		if (mBGColorTask != null && mBGColorTask.getStatus() != AsyncTask.Status.FINISHED) {
			mBGColorTask.cancel(true);
			mBGColorTask = null;
		}

		if (mViewPagerManager.mColorPicker != null) {
			mViewPagerManager.mColorPicker.show(false,false);
		}
		if(mViewPagerManager != null) mViewPagerManager.Release();
		mViewPagerManager = null;

		if (mFlipperLinearLayout != null) {
			mFlipperLinearLayout.removeAllViews();
		}
		mFlipperLinearLayout = null;

		if (mViewPager != null) {
			mViewPager.removeAllViews();
		}
		mViewPager = null;
		mPagerAdapter = null;
	}

	public CollageColorPicker getColorPicker() {
		return mViewPagerManager.mColorPicker;
	}

	/**
	 * Re-renders the pages next to the shown one in the current frame colour off the UI thread,
	 * storing each one in the shared bitmap list and in the page's image view. The parameters are
	 * the shown page, the group's page count and the shown page again.
	 */
	class BGColorTask extends AsyncTask<Integer, Integer, Void>
	{
		long time;

		/**
		 * Holds the page being rendered until it is stored, so onCancelled can recycle it if the
		 * task stops in between.
		 */
		Bitmap bitmap = null;

		@Override
		protected Void doInBackground(Integer... params) {


			int maxPage = params[1];
			ArrayList<Integer> doList = new ArrayList<Integer>();

			int actualIdx = params[2];

			// Only neighbours inside the range are queued: with 10 pages, shown page 0 renders
			// only page 1, page 9 renders only page 8, and page 4 renders pages 3 and 5.
			if(actualIdx - 1 >= 0) doList.add(actualIdx - 1);
			if(actualIdx + 1 < maxPage) doList.add(actualIdx + 1);
			for(final int index : doList) {

				bitmap = mFrameView.mFrameEffect.applyImage(index, true ,false);
				// A cancelled task stores nothing more; onCancelled recycles the page just rendered.
				if (isCancelled()) break;

				// Stored under the current frame colour, so validBitmap accepts it later. The list owns
				// it from then on, so onCancelled must not recycle it.
				if(bitmap != null) mBitmapListClass.setBitmap(bitmap, mFrameView.getFrameVectorColor(), index, true);
				bitmap = null;

				final ViewPagerImageView imageview = mBitmapListClass.getImageView(index);

				// Image views may only be changed on the UI thread, so the update is posted to the
				// Activity; mContext must therefore be an Activity.
				if (imageview != null) ((Activity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Checked again when the post runs, because the list or its bitmap can
						// change between posting and running.
						if (imageview != null && mBitmapListClass != null && mBitmapListClass.getBitmap(index) != null) {
							imageview.setImageBitmap(mBitmapListClass.getBitmap(index));
							imageview.invalidate();
						}
					}
				});

				// Each finished page triggers onProgressUpdate, which redraws this view on the UI
				// thread.
				publishProgress(index);
			}


			return null;
		}

		@Override
		protected void onCancelled(Void result) {
			super.onCancelled(result);

			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
		}

		@Override
		protected void onPreExecute() {

			time = System.currentTimeMillis();
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			FrameListView.this.invalidate();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}


	}

}
