/*
 * Builds a swipeable pager of stamp previews for the stamp chosen in a StampView, and lets a tap
 * toggle the action bar and page indicator. initView reads the stamp's resource id and uses its
 * range to pick the page count and starting page. It then hands a callback object to
 * ViewPagerManager, which asks it for the count and for each preview bitmap rendered by
 * StampEffect. Touches are checked in dispatchTouchEvent before normal dispatch, so taps are seen
 * even when child views consume them. onConfigurationChanged uses mViewPagerManager without a null
 * check, so it must not run after Release.
 */
package com.sec.android.mimage.photoretouching.Interface.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.Core.StampEffect;
import com.sec.android.mimage.photoretouching.Core.ViewPagerAdapter;
import com.sec.android.mimage.photoretouching.Interface.ActionBarManager;
import com.sec.android.mimage.photoretouching.Interface.DecorationMenuLayoutManager;
import com.sec.android.mimage.photoretouching.Interface.ViewPagerManager;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class StampListView extends LinearLayout implements View.OnTouchListener {
	private ActionBarManager mActionBarManager 								= null;
	private ActionbarNBottomButtonAnimation mActionbarNBottomButtonAnimation= null;

	/**
	 * Where the current gesture started. It is set on ACTION_DOWN and compared on ACTION_UP to
	 * tell a tap from a swipe.
	 */
	private PointF mFirstTouchPoint							= null;
	
	ViewPagerAdapter mPagerAdapter 				= null;
	int[] id 										 		= null;
	public ViewPager mViewPager 						= null;
	public LinearLayout[] mPageLayout 			 			= null;
	public ImageView[] mPageImage 							= null;
	
	private StampView 				mStampView 				= null;
	
	Context mContext = null;
	
	public static final int FRAME_TYPE1 = 8193;
	public static final int FRAME_TYPE2 = 8194;
	public static final int FRAME_TYPE3 = 8195;
	public static final int FRAME_RECENT = 8196;
	 
	public final int FRAME_TYPE1_MAX_NUM = 10;
	public final int FRAME_TYPE2_MAX_NUM = 7;
	public final int FRAME_TYPE3_MAX_NUM = 12;
	public final int FRAME_THREAD_MAX_NUM = 4;
	
	/**
	 * Resource id of the stamp picked in mStampView, or 0 without one. Both getCount and
	 * getCurrentPage read it.
	 */
	private int mResId = 0;
	
	private StampEffect mStampEffect = null;
	
	private ViewPagerAdapter.ViewPagerInterface mViewPagerInterface = null;
	private ViewPagerManager.BitmapListClass mBitmapListClass = null;
		
	public ViewPagerManager mViewPagerManager = null;
	
	private FrameLayout mFlipperLinearLayout = null; 
	
	/**
	 * Leaves mStampView null, so initView falls back to a resource id of 0 and the pager is
	 * empty.
	 */
	public StampListView(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	public StampListView(Context context, StampEffect stampEffect, StampView stampview) {
		super(context);
		mContext = context;
		mStampView = stampview;
		mStampEffect = stampEffect;
		initView();
	}

	/**
	 * Tracks whether the action bar and pager indicator are shown, so a tap can flip them. It
	 * starts as showing.
	 */
	private class ActionbarNBottomButtonAnimation {
		/**
		 * Largest distance in pixels between down and up for a gesture that still counts as a tap.
		 */
		public final static int TOUCH_OFFSET 		= 100;

		private boolean mIsShowing					= true;
		
		public ActionbarNBottomButtonAnimation() {
			mIsShowing = true;
		}

		public boolean isShowing() {
			return mIsShowing;
		}

		public void show() {
			mIsShowing = true;
			
			if(mActionBarManager != null)
				mActionBarManager.show();
	
			if(mViewPagerManager != null)
				mViewPagerManager.indicatorShow(true);
		}

		public void hide() {
			mIsShowing = false;

			if(mActionBarManager != null)
				mActionBarManager.hide();
			
			if(mViewPagerManager != null)
				mViewPagerManager.indicatorHide(false);
		}
	}
		
	private void initView() {
		
		// This must be set before ViewPagerManager is built below, because getCount and
		// getCurrentPage read it.
		mResId = mStampView != null ? mStampView.getResId() : 0;
		
		QuramUtil.LogD("KHJ initView() mResId="+mResId);
		
		mViewPagerInterface = new ViewPagerAdapter.ViewPagerInterface() {
			
			@Override
			public int getCount() {
				int ret = 0;
				
				// Ids in the first range give MAX_STAMP_TYPE1 pages and ids in the second range
				// give MAX_STAMP_TYPE2. Any other id, including 0, gives an empty pager.
				if(mResId >= 827326603 && mResId <= 827326623){
					ret = DecorationMenuLayoutManager.MAX_STAMP_TYPE1;
				}else if(mResId >= 827326624 && mResId <= 827326636){
					ret = DecorationMenuLayoutManager.MAX_STAMP_TYPE2;
				}
				return ret;
			}
			
			@Override
			public Bitmap applyEffect(int id) {
				return mStampEffect.applyPreview(id, false);
			}
			
			@Override
			public void setBackgroundColor(int color) {
				 // The color is ignored and only a redraw is requested.
				 invalidate();
			}
			
			@Override
			public int getBGColor() {
				return 0;
			}
		};
		
		// getCurrentPage is evaluated here, after mResId is set, to give the manager its initial
		// page.
		mViewPagerManager = new ViewPagerManager(mContext, getCurrentPage(), mViewPagerInterface, mResId, null);
		
		mFlipperLinearLayout = mViewPagerManager.getLayout();
		mViewPager = mViewPagerManager.getViewPager();

        // The manager's layout holds the pager, so adding it places the pager inside this
        // LinearLayout.
        addView(mFlipperLinearLayout);
        
        mBitmapListClass = mViewPagerManager.getBitmapListClass();
		
		if(mStampView != null){
			mActionBarManager = mStampView.getActionBar();
		}
			
		mActionbarNBottomButtonAnimation = new ActionbarNBottomButtonAnimation();
	    // This must exist before any touch arrives, since dispatchTouchEvent reads it without a
	    // null check.
	    mFirstTouchPoint = new PointF();
	}
	
	// Page index of the current stamp within its stamp group
	private int getCurrentPage(){
		// Both ranges map to zero-based pages. For example, 827326610 gives 7. In the second
		// range, subtracting the base and then 21 equals subtracting 827326624, so 827326630 gives
		// 6. Any other id gives 0.
		int pageNum = 0;
		
		if(mResId >= 827326603 && mResId <= 827326623){
			pageNum = mResId - 827326603;
		}else if(mResId >= 827326624 && mResId <= 827326636){
			pageNum = (mResId - 827326603) - 21;
		}
		
		return pageNum;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The touch is inspected here, before children get it, and is then always passed on to
		// normal dispatch so the pager still scrolls.
		switch( ev.getAction() )
		{
			case MotionEvent.ACTION_DOWN : 
				if(mViewPagerManager != null) mViewPagerManager.actionDown();

				mFirstTouchPoint.set(ev.getX(), ev.getY());
				break;
				
			case  MotionEvent.ACTION_UP : {
				PointF curPt = new PointF(ev.getX(), ev.getY());
				// The Euclidean distance from the down point must be under TOUCH_OFFSET. For
				// example, down at (10,10) and up at (70,90) gives exactly 100, which is not a
				// tap. Up at (70,80) gives about 92, a tap that toggles visibility.
				if(Math.sqrt(Math.pow((curPt.x - mFirstTouchPoint.x), 2) + Math.pow(curPt.y - mFirstTouchPoint.y, 2)) < ActionbarNBottomButtonAnimation.TOUCH_OFFSET) {
					if (mActionbarNBottomButtonAnimation != null) {
						if(mActionbarNBottomButtonAnimation.isShowing()) {
							mActionbarNBottomButtonAnimation.hide();
						}else {
							mActionbarNBottomButtonAnimation.show();
						}
					}
				}				
				
				break;
			}
			
			case  MotionEvent.ACTION_CANCEL : 				
				// Clears the start point so a cancelled gesture leaves no stale position behind.
				mFirstTouchPoint.set(0, 0);
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Never consumes events; tap handling lives in dispatchTouchEvent.
		return false;
	}
	
	public void onConfigurationChanged() {
		
		// Re-reads the pager from the manager rather than trusting the cached field.
		mViewPager = mViewPagerManager.getViewPager();
		
		// Reopens the color picker if it was showing, so it carries across the layout change.
		if(mViewPagerManager.mColorPicker.isShowing()){
			mViewPagerManager.showColorpicker();
		}
		
		// Setting the adapter again rebuilds the pages. The index is saved first and restored
		// afterwards so the user stays on the same page.
		int curPage = mViewPager.getCurrentItem();
		mViewPager.setAdapter(mViewPagerManager.getPagerAdapter());
		mViewPager.setCurrentItem(curPage);
	}
	
	/**
	 * Releases the manager, empties both layouts, then drops their references.
	 */
	public void Release(){
		
		if(mViewPagerManager != null)
			mViewPagerManager.Release();
		
		mViewPagerManager = null;
		
		if(mFlipperLinearLayout != null)
			mFlipperLinearLayout.removeAllViews();
		
		mFlipperLinearLayout = null;
		
		if(mViewPager != null)
			mViewPager.removeAllViews();
		
		mViewPager = null;	
		mPagerAdapter = null;
	}
	
	public ViewPagerAdapter getFrameAdapter() {
		return mPagerAdapter;
	}
	
	public ViewPager getmViewPager() {
		return mViewPager;
	}
	
	/**
	 * Does nothing once Release has cleared the manager.
	 */
	public void hideColorpicker(){
		if(mViewPagerManager != null)
			mViewPagerManager.hideColorpicker();
	}
}
