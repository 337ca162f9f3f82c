/*
 * Builds and drives the bottom decoration tray used in sticker, frame, label, watermark and stamp
 * modes. The tray is a TabHost whose tab index is kept in step with a ViewPager page, inside a
 * sliding drawer with a handle. Each mode also keeps a "recently used" button list that is loaded
 * from and written back to BottomButtonDataBaseHelper. init() must run first because it looks up
 * every view; setTab() then shows the tab group for ViewStatus.getCurrentMode() and installs a
 * pager adapter, and showTabView() fills frame or stamp thumbnails rendered natively from the
 * current image's pixels. User picks are forwarded to whichever callbacks were registered through
 * the add methods.
 */
package com.sec.android.mimage.photoretouching.Interface;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.sec.android.mimage.photoretouching.Gui.FrameButtonLayout;
import com.sec.android.mimage.photoretouching.common.MultiDirectionSlidingDrawer;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.db.BottomButtonDataBaseHelper;
import com.sec.android.mimage.photoretouching.jni.Util;
import com.sec.android.mimage.photoretouching.util.DecorationViewPagerAdapter;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;

/**
 * All state lives in instance fields shared by the tab listener, the pager listener, the drawer
 * listeners and the public calls, so these must run on the UI thread against the views found by
 * init().
 */
public class DecorationMenuLayoutManager {
	/**
	 * Content type codes passed to setImageContext, setThumbnailContext and
	 * DecorationViewPagerAdapter. They run 1 to 16 in the same order init() adds the tabs after
	 * the hidden DEFAULT tab at index 0.
	 */
	public static final int STICKER_RECENTLY 			= 1;
	public static final int STICKER_TYPE1 				= 2;
	public static final int STICKER_TYPE2 				= 3;
	public static final int STICKER_TYPE3 				= 4;

	public static final int FRAME_RECENTLY 				= 5;
	public static final int FRAME_TYPE1 					= 6;
	public static final int FRAME_TYPE2 					= 7;
	public static final int FRAME_TYPE3 					= 8;

	public static final int LABEL_RECENTLY 				= 9;
	public static final int LABEL_TYPE1 					= 10;
	public static final int LABEL_TYPE2 					= 11;
	
	public static final int WATERMARK_RECENTLY 			= 12;
	public static final int WATERMARK_TYPE1 				= 13;

	public static final int STAMP_RECENTLY 				= 14;
	public static final int STAMP_TYPE1 					= 15;
	public static final int STAMP_TYPE2 					= 16;

	/**
	 * Child indices into getTabWidget() that setTab uses to show one mode's group of tabs and hide
	 * the rest.
	 */
	public static int TAB_STICKER_RECENTLY				= 1;
	public static int TAB_STICKER_TYPE1						= 2;
	public static int TAB_STICKER_TYPE2						= 3;
	public static int TAB_STICKER_TYPE3						= 4;
	
	public static int TAB_FRAME_RECENTLY					= 5;
	public static int TAB_FRAME_TYPE1							= 6;
	public static int TAB_FRAME_TYPE2							= 7;
	public static int TAB_FRAME_TYPE3							= 8;
	
	public static int TAB_LABEL_RECENTLY					= 9;
	public static int TAB_LABEL_TYPE1							= 10;
	public static int TAB_LABEL_TYPE2							= 11;
	
	public static int TAB_WATERMARK_TYPE1 				= 12;
	public static int TAB_WATERMARK_RECENTLY 			= 13;
	public static int TAB_STAMP_RECENTLY					= 14;

	public static int TAB_STAMP_TYPE1							= 15;
	public static int TAB_STAMP_TYPE2							= 16;
	
	/**
	 * Frame buttons built per group by makeFrameThumbnail: 10 + 7 + 12 = 29 buttons, given ids
	 * FRAME01 through FRAME29 in that order.
	 */
	public static int MAX_FRAME_TYPE1					= 10;
	public static int MAX_FRAME_TYPE2						= 7;
	public static int MAX_FRAME_TYPE3						= 12;

	/**
	 * Stamp buttons per group: 21 + 13 = 34, which is the loop bound in showTabView and the valid
	 * index range 1 to 34 in makeStampThumbnail (ids STAMP01 through STAMP34).
	 */
	public static int MAX_STAMP_TYPE1						= 21;
	public static int MAX_STAMP_TYPE2						= 13; 
	
	public static int MAX_STICKER_TYPE1						= 35;
	public static int MAX_STICKER_TYPE2						= 30;
	public static int MAX_STICKER_TYPE3						= 20;
	
	public static int MAX_LABEL_TYPE1					= 12;
	public static int MAX_LABEL_TYPE2						= 12;
	
	/**
	 * Cast to PhotoRetouching and to Activity throughout the class, so it must be that activity.
	 */
	private Context mContext					= null;
	/**
	 * Last content type code set by showTabView, setImageContext, setThumbnailContext or
	 * setCurrentType.
	 */
	private int mCurrentType				= 0;

	private TabHost mTabHostLayout				= null;
	/**
	 * A page index equals the tab index minus the first tab of the current mode's group (1
	 * sticker, 5 frame, 9 label, 14 stamp).
	 */
	ViewPager mDecorationMenuViewPager			= null;
	DecorationViewPagerAdapter mDecorationMenuViewPagerAdapter;

	private GridView  mGridView					= null;
	private ArrayList<View> mFrameList			= null;
	private ArrayList<View> mStampList			= null;
	/**
	 * Frame or stamp objects built once by showTabView. It is null until initStampsOrFrames runs,
	 * and showTabView calls size() on it in frame and stamp modes, so initStampsOrFrames must come
	 * first.
	 */
	private ArrayList<Object> mStampsOrFrames	= null;

	private BottomButtonDataBaseHelper mBottomButtonDataBaseHelper = null;
	/**
	 * Recently used buttons, newest at index 0, kept at no more than MAX_RECENTLY entries by
	 * setRecentButton.
	 */
	private ArrayList<ButtonInfo> mButtonInfoList = null;
	/**
	 * Staging copy of the recent list, created only in sticker and label modes. Changes made here
	 * reach the main list and the database only through addPendingButtonToDB.
	 */
	private ArrayList<ButtonInfo> mPendingButtonInfoList = null;
	/**
	 * Cap on the recent list, reset by initDataBase for each mode: 16 for sticker and frame, 10
	 * for label, 6 for watermark and stamp.
	 */
	private int MAX_RECENTLY = 6;

	private MultiDirectionSlidingDrawer mTrayDrawer = null;
	private FrameLayout mDrawerHandle = null;
	private LinearLayout mDecorationTabContainer = null;
	/**
	 * True between the start and the end of a drawerShow or drawerHide slide animation.
	 */
	private boolean mAnimate = false;

	/**
	 * Set false only when the hide animation ends, so it stays true while the drawer is sliding
	 * out.
	 */
	private boolean mIsShowing = true;
	/**
	 * Pixels of the background thumbnail made for stamp index 1, button width times height ints.
	 */
	private int[] mThumbnail		 			= null;
	private int[] mStampThumbnail		 		= null;
	private Bitmap mBasicThumbnail		 		= null;
	/**
	 * Expanded state of the drawer. openDrawer and closeDrawer set it at once, and the drawer
	 * listeners set it again when the motion completes.
	 */
	private boolean mIsExpand = false;
	private AssistantFrameInfo mAssistantFrameInfo = null;     
	private AssistantStampInfo mAssistantStampInfo = null;     
	private AssistantLabelInfo mAssistantLabelInfo = null;     
	private AssistantStickerInfo mAssistantStickerInfo = null;   
	/**
	 * Container height recorded on the first init(). setTab adds the handle height to it in
	 * sticker and label modes and takes it off again in the other modes.
	 */
	private int mOrgTabLayoutHeight	= 0;   
	/**
	 * True only after setImageContext was given STICKER_RECENTLY or LABEL_RECENTLY;
	 * resetRecentButton reads it to refresh the recently tab.
	 */
	private boolean mIsRecently = false;
	/**
	 * Column count that getNumColumn returns outside sticker and label modes. Nothing in this
	 * class assigns it, so it stays 0 here.
	 */
	private int mNumColumn = 0;

	/**
	 * Button id and list position recorded by setRecentClicked. A button id of -1 passed to the
	 * recent-list methods means "use these instead".
	 */
	private int mRecentBtnId = -1;
	private int mRecentIdx = -1;
	private boolean mRecentClicked = false;

	/**
	 * Told when the drawer has finished opening or closing; may be null.
	 */
	private DrawListners mTestInterface						= null;
	/**
	 * One background drawable per tab child, created in init().
	 */
	private MyStateDrawables[] mStates					= null;
	
	/**
	 * Holders that each wrap one callback. The matching add method replaces the holder, so only
	 * the last registered callback of each kind is used, and destroy() clears them all.
	 */
	class AssistantStickerInfo {
		OnTempStickerCallback stickerListener	= null;      
	}

	class AssistantStampInfo {
		OnStampCallback stampListener	= null;     
	}
	
	class AssistantLabelInfo {
		OnLabelCallback labelListener	= null;      
	}
	
	class AssistantFrameInfo {
		OnFrameCallback frameListener	= null;  
	}
	
	/**
	 * Only stores the context. init() must run before any method that touches views, the drawer or
	 * the tab host.
	 */
	public DecorationMenuLayoutManager(Context context) {
		mContext = context;
	}
	
	/**
	 * Can be called again, as configurationChanged does. On a repeat call the old tabs are cleared
	 * and rebuilt, and the container height is restored to its original value.
	 */
	public void init() {
		// Clearing first keeps a second call from adding a second set of 17 tabs to the same host.
		if(mTabHostLayout != null) {
			mTabHostLayout.clearAllTabs();
			mTabHostLayout = null;
		}

		mDecorationMenuViewPager = (ViewPager)((PhotoRetouching)mContext).findViewById(R.id.decorationmenuviewpager);
		mDecorationTabContainer = (LinearLayout)((PhotoRetouching)mContext).findViewById(R.id.decoration_container);
		mTabHostLayout = (TabHost)mDecorationTabContainer.findViewById(R.id.tabhost);
		
		// A limit of 4 keeps every page of the largest group (the 4 sticker or frame pages) alive
		// while swiping.
		mDecorationMenuViewPager.setOffscreenPageLimit(4);
		mDecorationMenuViewPager.setScrollBarStyle(ViewPager.SCROLLBARS_OUTSIDE_INSET);
		mDecorationMenuViewPager.setPadding(0, 0, 0, 0);

        // Accessibility labels, where entry i belongs to tab i + 1 because the DEFAULT tab at 0
        // has none. The two dummy entries fall on tabs 12 and 13, the watermark tabs.
        final String[] mTabStrings = {
    	    	mContext.getString(R.string.tab_recent),	// Recently for sticker
    			mContext.getString(R.string.tab_people), 
    			mContext.getString(R.string.tab_life), 
    			mContext.getString(R.string.decoration),
    	    	mContext.getString(R.string.tab_recent), 	// Recently for frame
    			mContext.getString(R.string.tab_classic), 
    			mContext.getString(R.string.tab_shapes), 
    			mContext.getString(R.string.tab_objects),
    	    	mContext.getString(R.string.tab_recent),	// Recently for label
    			mContext.getString(R.string.tab_solid), 
    			mContext.getString(R.string.tab_transparent), 
    			" dummy", "dummy",
    	    	mContext.getString(R.string.tab_recent),	// Recently for stamp
    			mContext.getString(R.string.tab_date_time_and_location), 
    			mContext.getString(R.string.tab_picture_information)
        };
        
        // Turns a swiped page into its tab by adding the group offset. For example, frame page 2
        // becomes tab 7 (FRAME_TYPE2). Modes without a case, such as watermark, leave the tab
        // unchanged.
        mDecorationMenuViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
        	public void onPageSelected(int position) {
				switch(ViewStatus.getCurrentMode()) {
				case ViewStatus.STICKER_VIEW : // sticker
					mTabHostLayout.setCurrentTab(position+1);
					
					break;
				case ViewStatus.FRAME_VIEW : // frame
					mTabHostLayout.setCurrentTab(position+5);
					break;
				case ViewStatus.LABEL_VIEW : // label
					mTabHostLayout.setCurrentTab(position+9);
					break;
				case ViewStatus.STAMP_VIEW : // stamp
					mTabHostLayout.setCurrentTab(position+14);
					break;
				default :
					break;
				}
        	}
            
		});
                
        // Tab order below defines the indices: DEFAULT at 0, then sticker 1 to 4, frame 5 to 8,
        // label 9 to 11, watermark 12 to 13 and stamp 14 to 16, for 17 children in all.
        if(mTabHostLayout != null) {
    		mTabHostLayout.setup();
    		// The DEFAULT tab exists only to hold index 0 so the real tabs start at 1; it is
    		// shrunk to zero size after the others are added.
    		AddTab((PhotoRetouching)mContext, mTabHostLayout, mTabHostLayout.newTabSpec("DEFAULT").setIndicator("DEFAULT")); 
    		AddTab((PhotoRetouching)mContext, mTabHostLayout, mTabHostLayout.newTabSpec("STICKER_RECENTLY").setIndicator("",((PhotoRetouching)mContext).getResources().getDrawable(R.drawable.deco_recently))); 
    		AddTab((PhotoRetouching)mContext, mTabHostLayout, mTabHostLayout.newTabSpec("STICKER_TYPE1").setIndicator("",((PhotoRetouching)mContext).getResources().getDrawable(R.drawable.photo_tab_deco_icon_sticker_people))); 
    		AddTab((PhotoRetouching)mContext, mTabHostLayout, mTabHostLayout.newTabSpec("STICKER_TYPE2").setIndicator("", ((PhotoRetouching)mContext).getResources().getDrawable(R.drawable.photo_tab_deco_icon_sticker_life))); 
    		AddTab((PhotoRetouching)mContext, mTabHostLayout, mTabHostLayout.newTabSpec("STICKER_TYPE3").setIndicator("",((PhotoRetouching)mContext).getResources().getDrawable(R.drawable.photo_tab_deco_icon_sticker_deco))); 

    		AddTab((PhotoRetouching)mContext, mTabHostLayout, mTabHostLayout.newTabSpec("FRAME_RECENTLY").setIndicator("",((PhotoRetouching)mContext).getResources().getDrawable(R.drawable.deco_recently))); 
    		AddTab((PhotoRetouching)mContext, mTabHostLayout, mTabHostLayout.newTabSpec("FRAME_TYPE1").setIndicator("",((PhotoRetouching)mContext).getResources().getDrawable(R.drawable.deco_frame_graphic))); 
    		AddTab((PhotoRetouching)mContext, mTabHostLayout, mTabHostLayout.newTabSpec("FRAME_TYPE2").setIndicator("", ((PhotoRetouching)mContext).getResources().getDrawable(R.drawable.deco_frame_vector))); 
    		AddTab((PhotoRetouching)mContext, mTabHostLayout, mTabHostLayout.newTabSpec("FRAME_TYPE3").setIndicator("",((PhotoRetouching)mContext).getResources().getDrawable(R.drawable.deco_frame_heart))); 

    		AddTab((PhotoRetouching)mContext, mTabHostLayout, mTabHostLayout.newTabSpec("LABEL_RECENTLY").setIndicator("",((PhotoRetouching)mContext).getResources().getDrawable(R.drawable.deco_recently))); 
    		AddTab((PhotoRetouching)mContext, mTabHostLayout, mTabHostLayout.newTabSpec("LABEL_TYPE1").setIndicator("",((PhotoRetouching)mContext).getResources().getDrawable(R.drawable.deco_label_tab_image))); 
    		AddTab((PhotoRetouching)mContext, mTabHostLayout, mTabHostLayout.newTabSpec("LABEL_TYPE2").setIndicator("", ((PhotoRetouching)mContext).getResources().getDrawable(R.drawable.deco_label_tab_text))); 

    		AddTab((PhotoRetouching)mContext, mTabHostLayout, mTabHostLayout.newTabSpec("WATERMARK_RECENTLY").setIndicator("",((PhotoRetouching)mContext).getResources().getDrawable(R.drawable.deco_recently))); 
    		AddTab((PhotoRetouching)mContext, mTabHostLayout, mTabHostLayout.newTabSpec("WATERMARK_TYPE1").setIndicator("",((PhotoRetouching)mContext).getResources().getDrawable(R.drawable.photo_tab_deco_icon_watermark))); 

    		AddTab((PhotoRetouching)mContext, mTabHostLayout, mTabHostLayout.newTabSpec("STAMP_RECENTLY").setIndicator("",((PhotoRetouching)mContext).getResources().getDrawable(R.drawable.deco_recently))); 
    		AddTab((PhotoRetouching)mContext, mTabHostLayout, mTabHostLayout.newTabSpec("STAMP_TYPE1").setIndicator("",((PhotoRetouching)mContext).getResources().getDrawable(R.drawable.deco_stamp_calendar))); 
    		AddTab((PhotoRetouching)mContext, mTabHostLayout, mTabHostLayout.newTabSpec("STAMP_TYPE2").setIndicator("",((PhotoRetouching)mContext).getResources().getDrawable(R.drawable.deco_stamp_camera))); 

    		// remove 'default' tab with zero-width and height 
    		mTabHostLayout.getTabWidget().getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(0,0));
    		// remove devider between Tabs
    		mTabHostLayout.getTabWidget().setShowDividers(0);

    		// One pass over all 17 tab children gives each one the same height from
    		// R.dimen.decoration_tab_height, its own state drawable, and key focus.
    		mStates = new MyStateDrawables[mTabHostLayout.getTabWidget().getChildCount()];
    		for(int i = 0; i < mTabHostLayout.getTabWidget().getChildCount(); i++) {
    			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)mTabHostLayout.getTabWidget().getChildAt(i).getLayoutParams();
        		param.height = mContext.getResources().getDimensionPixelSize(R.dimen.decoration_tab_height);
        		mTabHostLayout.getTabWidget().getChildAt(i).setLayoutParams(param);

	    		mStates[i] = new MyStateDrawables(mContext);
	    		mTabHostLayout.getTabWidget().getChildAt(i).setBackground(mStates[i]);
	    		mTabHostLayout.getTabWidget().getChildAt(i).setFocusable(true);
	    		// Enter and D-pad center are consumed on a focused tab, so they neither select it
	    		// nor reach other handlers. Every other key returns false and keeps its normal
	    		// handling.
	    		mTabHostLayout.getTabWidget().getChildAt(i).setOnKeyListener(new View.OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean ret = false;

						if (keyCode == KeyEvent.KEYCODE_ENTER
								|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
							QuramUtil.LogD("JW tab enter, do nothing");
							ret = true;
						}
						return ret;
					}
	    			
	    		});
    		}

    		// Child i + 1 is used to skip the DEFAULT tab. When TalkBack is on, the "double tap"
    		// hint is appended to the tab label.
    		for (int i = 0; i < mTabStrings.length; i++) {
    			View v = mTabHostLayout.getTabWidget().getChildAt(i + 1);
    			if (QuramUtil.isTalkBackEnabled(mContext)) {
    			    v.setContentDescription(
    			    		mTabStrings[i] + ", "
    								+ QuramUtil.getString(mContext, R.string.double_tap_to_open_the_menu));
    			} else {
    				v.setContentDescription(mTabStrings[i]);
    			}
    			QuramUtil.setHovering(mContext, v);
    		}
    		// On a tab change the pager is first moved to tab minus group offset, then the sticker
    		// and label handle descriptions are refreshed, then the tag picks the content type.
    		// The pager's own listener sets the same tab back, which does not loop because TabHost
    		// ignores a request for the tab it already shows.
    		mTabHostLayout.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
    			public void onTabChanged(String tag) {
    				switch(ViewStatus.getCurrentMode()) {
		    			case ViewStatus.STICKER_VIEW : // sticker
							mDecorationMenuViewPager.setCurrentItem(mTabHostLayout.getCurrentTab()-1);

							ImageView handleImage = (ImageView) mTrayDrawer.findViewById(R.id.handle_image);
							// The ps_panel text is split on spaces, any "%s" token is dropped, and
							// the rest is joined with no spaces after one leading space. A pattern
							// like "%s panel" would give " panel", appended right after the mode
							// name.
							String[] mPanelArray = mContext.getString(R.string.ps_panel).split(" ");
							String mPanel = " ";
							for(int i = 0; i < mPanelArray.length; i++) {
								if(!mPanelArray[i].equalsIgnoreCase("%s"))
									mPanel += mPanelArray[i];
							}
							handleImage.setContentDescription(
									QuramUtil.getString(mContext, R.string.sticker) 
									+ mPanel + ", " + QuramUtil.getString(mContext, R.string.tap_and_drag_to_resize));
		    				break;    
		    			case ViewStatus.FRAME_VIEW : // frame
							mDecorationMenuViewPager.setCurrentItem(mTabHostLayout.getCurrentTab()-5);
		    				break;    
		    			case ViewStatus.LABEL_VIEW : // label
		    				mDecorationMenuViewPager.setCurrentItem(mTabHostLayout.getCurrentTab()-9);
		    				ImageView handleImage4Label = (ImageView) mTrayDrawer.findViewById(R.id.handle_image);
		    				String[] mPanelArray4Label = mContext.getString(R.string.ps_panel).split(" ");
		    				String mPanel4Label = " ";
		    				for(int i = 0; i < mPanelArray4Label.length; i++) {
		    					if(!mPanelArray4Label[i].equalsIgnoreCase("%s"))
		    						mPanel4Label += mPanelArray4Label[i];
		    				}
		    				handleImage4Label.setContentDescription(
		    						QuramUtil.getString(mContext, R.string.label) 
		    						+ mPanel4Label + ", " + QuramUtil.getString(mContext, R.string.tap_and_drag_to_resize));
		    				break;
		    			case ViewStatus.STAMP_VIEW : // stamp
		    				mDecorationMenuViewPager.setCurrentItem(mTabHostLayout.getCurrentTab()-14);
		    				break;
		    			default :
		    				break;
    				}
    				
    				// Sticker, label and watermark tags go through setImageContext, which also
    				// updates mIsRecently. Frame and stamp tags go through setThumbnailContext,
    				// which only records the type.
    				if (tag.equals("STICKER_RECENTLY")) {
    					setImageContext(STICKER_RECENTLY);    					
    				} else if (tag.equals("STICKER_TYPE1")) {
    					setImageContext(STICKER_TYPE1);
    				} else if (tag.equals("STICKER_TYPE2")) {
    					setImageContext(STICKER_TYPE2);
    				} else if (tag.equals("STICKER_TYPE3")) {
    					setImageContext(STICKER_TYPE3);
    				} else if (tag.equals("FRAME_RECENTLY")) {
    					setThumbnailContext(FRAME_RECENTLY);
    				} else if (tag.equals("FRAME_TYPE1")) {
    					setThumbnailContext(FRAME_TYPE1);
    				} else if (tag.equals("FRAME_TYPE2")) {
    					setThumbnailContext(FRAME_TYPE2);
    				} else if (tag.equals("FRAME_TYPE3")) {
    					setThumbnailContext(FRAME_TYPE3);	
    				} else if (tag.equals("LABEL_RECENTLY")) {
    					setImageContext(LABEL_RECENTLY);    				
    				} else if (tag.equals("LABEL_TYPE1")) {
    					setImageContext(LABEL_TYPE1);
    				} else if (tag.equals("LABEL_TYPE2")) {
    					setImageContext(LABEL_TYPE2);
    				} else if (tag.equals("WATERMARK_RECENTLY")) {
    					setImageContext(WATERMARK_RECENTLY);
    				} else if (tag.equals("WATERMARK_TYPE1")) {
    					setImageContext(WATERMARK_TYPE1);					
    				} else if (tag.equals("STAMP_RECENTLY")) {
    					setThumbnailContext(STAMP_RECENTLY);				
    				} else if (tag.equals("STAMP_TYPE1")) {
    					setThumbnailContext(STAMP_TYPE1);
    				} else if (tag.equals("STAMP_TYPE2")) {
    					setThumbnailContext(STAMP_TYPE2);
    				}

					QuramUtil.LogD("JW tabChanged end");
    			}
    		});
    	}
		
		// The drawer and handle are looked up after the tab block, so they are found even when no
		// tab host was found.
		mTrayDrawer = (MultiDirectionSlidingDrawer) mDecorationTabContainer.findViewById(R.id.drawer);
		mDrawerHandle = (FrameLayout) mDecorationTabContainer.findViewById(R.id.handle);
		// The handle frame is hidden from accessibility, and the description is placed on the
		// handle image inside it.
		mDrawerHandle.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

		ImageView handleImage = (ImageView) mTrayDrawer.findViewById(R.id.handle_image);
		String[] mPanelArray = mContext.getString(R.string.ps_panel).split(" ");
		String mPanel = " ";
		for(int i = 0; i < mPanelArray.length; i++) {
			if(!mPanelArray[i].equalsIgnoreCase("%s"))
				mPanel += mPanelArray[i];
		}
		if(ViewStatus.getCurrentMode() == ViewStatus.STICKER_VIEW) // sticker
			handleImage.setContentDescription(
					QuramUtil.getString(mContext, R.string.sticker) 
					+ mPanel + ", " + QuramUtil.getString(mContext, R.string.tap_and_drag_to_resize));
		if(ViewStatus.getCurrentMode() == ViewStatus.LABEL_VIEW) // label
			handleImage.setContentDescription(
					QuramUtil.getString(mContext, R.string.label) 
					+ mPanel + ", " + QuramUtil.getString(mContext, R.string.tap_and_drag_to_resize));

		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)handleImage.getLayoutParams();
		int displayWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		
		// measure(0, 0) passes UNSPECIFIED specs, so the image reports its natural width before
		// any layout pass.
		handleImage.measure(0, 0);
		int handlerWidth = handleImage.getMeasuredWidth();
		// Puts the handle against the right edge. On a 1080 pixel wide screen with a 120 pixel
		// handle, the margin is 960.
		param.leftMargin = displayWidth - handlerWidth;
		
		handleImage.setLayoutParams(param);		
		// These listeners swap the handle image, notify mTestInterface and keep mIsExpand in step
		// with the drawer.
		mTrayDrawer.setOnDrawerCloseListener(mTrayDrawerCloseListener); 
		mTrayDrawer.setOnDrawerOpenListener(mTrayDrawerOpenListener);
		
		// Only the first call records the height. Later calls put it back so setTab's add and
		// subtract always start from the same base.
		if(mOrgTabLayoutHeight == 0) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mDecorationTabContainer.getLayoutParams();
			mOrgTabLayoutHeight = params.height;
		} else 
			resetTabHeight();
	}
	
	/**
	 * Every tab gets an empty, zero-minimum-size view from TabFactory as its content; what the
	 * user sees is the ViewPager.
	 */
	@SuppressWarnings("deprecation")
	private void AddTab(PhotoRetouching activity, TabHost tabHost, TabHost.TabSpec tabSpec) {       
		tabSpec.setContent(new TabFactory(activity));
		tabHost.addTab(tabSpec);
	}
	
	/**
	 * Converts the dp sizes to pixels, decodes the resource at full size, scales it with
	 * filtering, then recycles the decoded source so only the scaled copy stays alive.
	 */
	private Drawable getResizedDrawable(int resId, int width, int height){
		int w = QuramUtil.getDpToPixel(mContext, width);
		int h = QuramUtil.getDpToPixel(mContext, height);

		Resources res = ((PhotoRetouching)mContext).getResources();
		Bitmap bmp = BitmapFactory.decodeResource(res, resId);
		
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bmp, w, h, true);
		Drawable drawable = new BitmapDrawable(resizedBitmap);
		QuramUtil.recycleBitmap(bmp);
		
		return drawable;
	}

	/**
	 * Dereferences mTrayDrawer directly, so it requires init() to have run.
	 */
	public boolean isMoving() {
		return mTrayDrawer.isMoving();
	}
	
	/**
	 * Makes the drawer visible and slides it up from one own-height below into place over 400 ms.
	 * Fill-after holds the final position, and the start is posted with runOnUiThread so the
	 * method can be called from any thread.
	 */
	public void drawerShow() {
		if(mTrayDrawer != null) {
			mTrayDrawer.setVisibility(View.VISIBLE);
			
			// RELATIVE_TO_SELF deltas: x stays at 0, y goes from 1.0 (a full drawer height down)
			// to 0.
			Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(400);
            mIsShowing = true;
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                	mAnimate = true;
                }

                public void onAnimationRepeat(Animation animation) {}

                public void onAnimationEnd(Animation animation) {
                	mAnimate = false;
                }
            });
            animation.setFillAfter(true);
            
            ((Activity)mContext).runOnUiThread(new Runnable() {
                public void run() {
                	if(mTrayDrawer != null)
                		mTrayDrawer.startAnimation(animation);
                }
            });
		}
	}
	
	/**
	 * The drawer is set GONE when its slide-down animation ends. mIsShowing stays true until
	 * that animation ends.
	 */
	public void drawerHide() {
		if(mTrayDrawer != null) {
			// Slides the drawer down by its own height over 400 ms, then sets it GONE in
			// onAnimationEnd.
			Animation animation = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            animation.setDuration(400);
            mIsShowing = true;
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                	mAnimate = true;
                }

                public void onAnimationRepeat(Animation animation) {}

                public void onAnimationEnd(Animation animation) {
                	mAnimate = false;
                	mIsShowing = false;
                	if(mTrayDrawer != null)
                		mTrayDrawer.setVisibility(View.GONE);
                }
            });
            animation.setFillAfter(true);
            
            ((Activity)mContext).runOnUiThread(new Runnable() {
                public void run() {
                	if(mTrayDrawer != null)
                		mTrayDrawer.startAnimation(animation);
                }
            });
		}
	}

	/**
	 * Applies the current mode. It shows that mode's tab group, hides every other tab, adjusts the
	 * container height for the handle, and for sticker, label and watermark builds the pager
	 * adapter. Frame and stamp adapters are built in showTabView once thumbnails exist.
	 */
	public void setTab() {
		if(mTabHostLayout != null) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mDecorationTabContainer.getLayoutParams();
			switch(ViewStatus.getCurrentMode()) {
			case ViewStatus.STICKER_VIEW : // sticker
				mTabHostLayout.getTabWidget().getChildAt(TAB_STICKER_RECENTLY).setVisibility(View.VISIBLE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STICKER_TYPE1).setVisibility(View.VISIBLE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STICKER_TYPE2).setVisibility(View.VISIBLE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STICKER_TYPE3).setVisibility(View.VISIBLE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_FRAME_RECENTLY).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_FRAME_TYPE1).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_FRAME_TYPE2).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_FRAME_TYPE3).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_LABEL_RECENTLY).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_LABEL_TYPE1).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_LABEL_TYPE2).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_WATERMARK_RECENTLY).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_WATERMARK_TYPE1).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STAMP_RECENTLY).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STAMP_TYPE1).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STAMP_TYPE2).setVisibility(View.GONE);
				// The height grows only while it still equals the original, so repeated calls do
				// not keep adding. For example, 300 plus a 60 pixel handle gives 360, and a later
				// frame-mode call sees 360, which differs from 300, and subtracts back to 300.
				if(params.height == mOrgTabLayoutHeight && mDrawerHandle != null) {
					mDrawerHandle.measure(0, 0);
					params.height += mDrawerHandle.getMeasuredHeight();
					mDecorationTabContainer.setLayoutParams(params);
				}
				// Four pages whose type codes match the four sticker tabs in order; no prebuilt
				// view list is passed.
				mDecorationMenuViewPagerAdapter = new DecorationViewPagerAdapter(((Activity)mContext), 4, this, new int[]{STICKER_RECENTLY, STICKER_TYPE1, STICKER_TYPE2, STICKER_TYPE3},null);
				mDecorationMenuViewPager.setAdapter(mDecorationMenuViewPagerAdapter);
				break;
			case ViewStatus.FRAME_VIEW : // frame
				mTabHostLayout.getTabWidget().getChildAt(TAB_STICKER_RECENTLY).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STICKER_TYPE1).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STICKER_TYPE2).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STICKER_TYPE3).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_FRAME_RECENTLY).setVisibility(View.VISIBLE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_FRAME_TYPE1).setVisibility(View.VISIBLE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_FRAME_TYPE2).setVisibility(View.VISIBLE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_FRAME_TYPE3).setVisibility(View.VISIBLE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_LABEL_RECENTLY).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_LABEL_TYPE1).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_LABEL_TYPE2).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_WATERMARK_RECENTLY).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_WATERMARK_TYPE1).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STAMP_RECENTLY).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STAMP_TYPE1).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STAMP_TYPE2).setVisibility(View.GONE);
				// Shrinks back only if a sticker or label call enlarged the container earlier.
				if(params.height != mOrgTabLayoutHeight && mDrawerHandle != null) {
					mDrawerHandle.measure(0, 0);
					params.height -= mDrawerHandle.getMeasuredHeight();
					mDecorationTabContainer.setLayoutParams(params);
				}
				break;
			case ViewStatus.LABEL_VIEW : // label
				mTabHostLayout.getTabWidget().getChildAt(TAB_STICKER_RECENTLY).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STICKER_TYPE1).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STICKER_TYPE2).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STICKER_TYPE3).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_FRAME_RECENTLY).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_FRAME_TYPE1).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_FRAME_TYPE2).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_FRAME_TYPE3).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_LABEL_RECENTLY).setVisibility(View.VISIBLE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_LABEL_TYPE1).setVisibility(View.VISIBLE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_LABEL_TYPE2).setVisibility(View.VISIBLE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_WATERMARK_RECENTLY).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_WATERMARK_TYPE1).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STAMP_RECENTLY).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STAMP_TYPE1).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STAMP_TYPE2).setVisibility(View.GONE);	
				
				if(params.height == mOrgTabLayoutHeight && mDrawerHandle != null) {
					mDrawerHandle.measure(0, 0);
					params.height += mDrawerHandle.getMeasuredHeight();
					mDecorationTabContainer.setLayoutParams(params);
				}
			   // Three label pages, matching tabs 9 to 11 through the page offset of 9.
			   mDecorationMenuViewPagerAdapter = new DecorationViewPagerAdapter(((Activity)mContext), 3, this, new int[]{LABEL_RECENTLY,LABEL_TYPE1, LABEL_TYPE2},null);
				mDecorationMenuViewPager.setAdapter(mDecorationMenuViewPagerAdapter);
				break;
			case ViewStatus.WATERMARK_VIEW : // watermark
				mTabHostLayout.getTabWidget().getChildAt(TAB_STICKER_RECENTLY).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STICKER_TYPE1).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STICKER_TYPE2).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STICKER_TYPE3).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_FRAME_RECENTLY).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_FRAME_TYPE1).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_FRAME_TYPE2).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_FRAME_TYPE3).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_LABEL_RECENTLY).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_LABEL_TYPE1).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_LABEL_TYPE2).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_WATERMARK_RECENTLY).setVisibility(View.VISIBLE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_WATERMARK_TYPE1).setVisibility(View.VISIBLE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STAMP_RECENTLY).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STAMP_TYPE1).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STAMP_TYPE2).setVisibility(View.GONE);		
					
				if(params.height != mOrgTabLayoutHeight && mDrawerHandle != null) {
					mDrawerHandle.measure(0, 0);
					params.height -= mDrawerHandle.getMeasuredHeight();
					mDecorationTabContainer.setLayoutParams(params);
				}
				
				// The watermark adapter is stored in the field only; setTabIndex is the call that
				// installs the stored adapter on the pager.
				mDecorationMenuViewPagerAdapter = new DecorationViewPagerAdapter(((Activity)mContext), 2, this, new int[]{WATERMARK_RECENTLY, WATERMARK_TYPE1},null);
				
				break;
			case ViewStatus.STAMP_VIEW : // stamp
				mTabHostLayout.getTabWidget().getChildAt(TAB_STICKER_RECENTLY).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STICKER_TYPE1).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STICKER_TYPE2).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STICKER_TYPE3).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_FRAME_RECENTLY).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_FRAME_TYPE1).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_FRAME_TYPE2).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_FRAME_TYPE3).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_LABEL_RECENTLY).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_LABEL_TYPE1).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_LABEL_TYPE2).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_WATERMARK_RECENTLY).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_WATERMARK_TYPE1).setVisibility(View.GONE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STAMP_RECENTLY).setVisibility(View.VISIBLE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STAMP_TYPE1).setVisibility(View.VISIBLE);
				mTabHostLayout.getTabWidget().getChildAt(TAB_STAMP_TYPE2).setVisibility(View.VISIBLE);		
						
				if(params.height != mOrgTabLayoutHeight && mDrawerHandle != null) {
					mDrawerHandle.measure(0, 0);
					params.height -= mDrawerHandle.getMeasuredHeight();
					mDecorationTabContainer.setLayoutParams(params);
				}
				break;
			}
		}
	}
	
	/**
	 * Reinstalls the stored adapter, selects the tab, then moves the pager to tab minus group
	 * offset. For example, index 7 in frame mode gives page 2.
	 */
	public void setTabIndex(int index) {
		mDecorationMenuViewPager.setAdapter(mDecorationMenuViewPagerAdapter);
		mTabHostLayout.setCurrentTab(index);
		
		switch(ViewStatus.getCurrentMode()) {
			case ViewStatus.STICKER_VIEW : // sticker
				mDecorationMenuViewPager.setCurrentItem(mTabHostLayout.getCurrentTab()-1);
				break;
			case ViewStatus.FRAME_VIEW : // frame
				mDecorationMenuViewPager.setCurrentItem(mTabHostLayout.getCurrentTab()-5);
				break;
			case ViewStatus.LABEL_VIEW : // label
				mDecorationMenuViewPager.setCurrentItem(mTabHostLayout.getCurrentTab()-9);
				break;
			case ViewStatus.STAMP_VIEW : // stamp
				mDecorationMenuViewPager.setCurrentItem(mTabHostLayout.getCurrentTab()-14);
				break;
			default :
				break;
		}
	}
	
	/**
	 * Picks the recent-list cap and query for the current mode, then reads every row into
	 * mButtonInfoList. In sticker and label modes the same rows also go into a fresh pending list.
	 * The helper is closed at the end but kept in the field, so later writes can reopen it.
	 */
	public void initDataBase(Context context) {
		mBottomButtonDataBaseHelper = new BottomButtonDataBaseHelper(context);
		mBottomButtonDataBaseHelper.open();
		Cursor cs = null;

		switch(ViewStatus.getCurrentMode()) {
		case ViewStatus.STICKER_VIEW: // sticker
			MAX_RECENTLY = 16;
			cs = mBottomButtonDataBaseHelper.queryRecentStrickerButtonInfo();
			break;
		case ViewStatus.FRAME_VIEW: // frame
			MAX_RECENTLY = 16;
			cs = mBottomButtonDataBaseHelper.queryRecentFrameButtonInfo();
			break;
		case ViewStatus.LABEL_VIEW: // label
			MAX_RECENTLY = 10;
			cs = mBottomButtonDataBaseHelper.queryRecentLabelButtonInfo();
			break;
		case ViewStatus.WATERMARK_VIEW: // watermark
			MAX_RECENTLY = 6;
			cs = mBottomButtonDataBaseHelper.queryRecentWatermarkButtonInfo();
			break;
		case ViewStatus.STAMP_VIEW: // stamp
			MAX_RECENTLY = 6;
			cs = mBottomButtonDataBaseHelper.queryRecentStampButtonInfo();	
			break;
		default:
			break;
		}

		mButtonInfoList = new ArrayList<ButtonInfo>();

		if(ViewStatus.getCurrentMode() == ViewStatus.STICKER_VIEW 
				|| ViewStatus.getCurrentMode() == ViewStatus.LABEL_VIEW)
			mPendingButtonInfoList = new ArrayList<ButtonInfo>();

		// Each row is inserted at index 0, so the list ends up in the reverse of cursor order. A
		// row whose read throws CursorIndexOutOfBoundsException is logged and skipped, and the
		// loop goes on with moveToNext.
		if(cs != null && cs.getCount() > 0) {
			do {
				try {
					int buttonId = cs.getInt(cs.getColumnIndex("button_id"));
					int buttonIdx = cs.getInt(cs.getColumnIndex("button_idx"));
					int buttonRecent = cs.getInt(cs.getColumnIndex("recent_used"));
					int buttonUse = cs.getInt(cs.getColumnIndex("use"));
					mButtonInfoList.add(0, new ButtonInfo(buttonId, buttonIdx, buttonRecent, buttonUse));
					if(ViewStatus.getCurrentMode() == ViewStatus.STICKER_VIEW 
							|| ViewStatus.getCurrentMode() == ViewStatus.LABEL_VIEW)
						mPendingButtonInfoList.add(0, new ButtonInfo(buttonId, buttonIdx, buttonRecent, buttonUse));
				} catch(CursorIndexOutOfBoundsException e) {
					QuramUtil.LogE("SubViewButtonManager - initDataBase() : " + e.toString());
				}
			} while(cs.moveToNext());
		}
		if(cs != null)
			cs.close();
		QuramUtil.LogD("JW initDataBase: mButtonInfoList.size=" + mButtonInfoList.size());
		mBottomButtonDataBaseHelper.close();
	}


	/**
	 * Pushes a button to the front of the recent list. When the list is full it first drops the
	 * last entry, so with a cap of 6 and 6 entries the size stays 6. An id of -1 means
	 * mRecentBtnId. Existing entries with the same id are not removed. The whole list is then
	 * written to the database if the helper still exists.
	 */
	public void setRecentButton(int buttonId) {
		if(mButtonInfoList != null) {

			int size = mButtonInfoList.size();
			if(size >= MAX_RECENTLY)
				mButtonInfoList.remove(size - 1); // remove last item
			
			int i = buttonId;
			if (i == -1) {
				i = mRecentBtnId;
			}
			mButtonInfoList.add(0, new ButtonInfo(i, 0, 1, 1));
			QuramUtil.LogD("JW setRecentButton: mButtonInfoList.size=" + mButtonInfoList.size());

			if(mBottomButtonDataBaseHelper != null) {
				mBottomButtonDataBaseHelper.open();
				
				ArrayList<ButtonInfo>tempInfoList = new ArrayList<ButtonInfo>(); 
				QuramUtil.LogD("JW saveToDB: mButtonInfoList.size()="+mButtonInfoList.size());
				// The copy reverses the list so the database inserts run from oldest to newest.
				for(int j = 0 ; j  < mButtonInfoList.size(); j++){
					tempInfoList.add(0, mButtonInfoList.get(j));
				}
				
				for(ButtonInfo bInfo : tempInfoList) {
					switch(ViewStatus.getCurrentMode()){
					case ViewStatus.STICKER_VIEW: // sticker
						mBottomButtonDataBaseHelper.insertRecentStickerButtonInfo(bInfo.getButtonId());
						break;
					case ViewStatus.FRAME_VIEW: // frame
						mBottomButtonDataBaseHelper.insertRecentFrameButtonInfo(bInfo.getButtonId());
						break;
					case ViewStatus.LABEL_VIEW: // label
						mBottomButtonDataBaseHelper.insertRecentLabelButtonInfo(bInfo.getButtonId());
						break;
					case ViewStatus.WATERMARK_VIEW: // watermark
						mBottomButtonDataBaseHelper.insertRecentWaterMarkButtonInfo(bInfo.getButtonId());
						break;
					case ViewStatus.STAMP_VIEW: // stamp
						mBottomButtonDataBaseHelper.insertRecentStampButtonInfo(bInfo.getButtonId());	
						break;
					}
				}
				mBottomButtonDataBaseHelper.close();
			}
		}
	}
	
	/**
	 * Same capped push to the front as setRecentButton, but only on the pending list; nothing
	 * reaches the database.
	 */
	public void setPendingRecentButton(int buttonId) {
		if(mPendingButtonInfoList != null) {
			int size = mPendingButtonInfoList.size();
			if(size >= MAX_RECENTLY)
				mPendingButtonInfoList.remove(size - 1);

			int i = buttonId;
			if (i == -1) {
				i = mRecentBtnId;
			}
			mPendingButtonInfoList.add(0, new ButtonInfo(i, 0, 1, 1));
		}
	}
	
	/**
	 * Moves an entry to the front: it removes position index and inserts the id at 0, so the size
	 * does not change. With btnId -1 both the id and the position come from setRecentClicked. The
	 * index must be valid for the list, or ArrayList.remove throws.
	 */
	public void resetPendingButton(int btnId, int index) {
		if (mPendingButtonInfoList == null) {
			return;
		}
		
		if (btnId == -1) {
			btnId = mRecentBtnId;
			index = mRecentIdx;
		}

		mPendingButtonInfoList.remove(index);
		mPendingButtonInfoList.add(0, new ButtonInfo(btnId, 0, 1, 1));
	}
	
	/**
	 * Replaces the main recent list with the pending one in the same order. It then updates each
	 * id in the database from the last entry to the first, so the newest entry is written last. It
	 * does nothing when the pending list is empty or saveToDB has already released the helper.
	 */
	public void addPendingButtonToDB() {
		if(mPendingButtonInfoList != null && mPendingButtonInfoList.size() > 0 && mBottomButtonDataBaseHelper != null) {
			mBottomButtonDataBaseHelper.open();	
			mButtonInfoList.clear();
			int i = 0;
			for(i = 0; i < mPendingButtonInfoList.size(); i++) {
				mButtonInfoList.add(mPendingButtonInfoList.get(i));
			}
			
			for(i = mButtonInfoList.size()-1; i >= 0; i--) {
				mBottomButtonDataBaseHelper.updateButtonInfoInButtonType(ViewStatus.getCurrentMode(), mButtonInfoList.get(i).getButtonId(), false);
			}
			mBottomButtonDataBaseHelper.close();
		}
	}
	
	/**
	 * Same move-to-front as resetPendingButton, but on the main list; only the moved id is updated
	 * in the database. If a recently tab is showing, its content type is applied again for the
	 * current mode.
	 */
	public void resetRecentButton(int btnId, int index) {
		if (mButtonInfoList == null) {
			return;
		}
		
		if (btnId == -1) {
			btnId = mRecentBtnId;
			index = mRecentIdx;
		}

		mButtonInfoList.remove(index);
		mButtonInfoList.add(0, new ButtonInfo(btnId, 0, 1, 1));

    	if(mBottomButtonDataBaseHelper != null) {
    		mBottomButtonDataBaseHelper.open();		
    		mBottomButtonDataBaseHelper.updateButtonInfoInButtonType(ViewStatus.getCurrentMode(), btnId, false);
			mBottomButtonDataBaseHelper.close();
    	}
		
		if(mIsRecently) {
			switch(ViewStatus.getCurrentMode()) {
				case ViewStatus.STICKER_VIEW : // sticker
					setImageContext(DecorationMenuLayoutManager.STICKER_RECENTLY);
					break;
				case ViewStatus.FRAME_VIEW : // frame
					setThumbnailContext(DecorationMenuLayoutManager.FRAME_RECENTLY);
					break;
				case ViewStatus.LABEL_VIEW : // label
					setImageContext(DecorationMenuLayoutManager.LABEL_RECENTLY);
					break;
				case ViewStatus.WATERMARK_VIEW : // watermark
					setImageContext(DecorationMenuLayoutManager.WATERMARK_RECENTLY);
					break;
				case ViewStatus.STAMP_VIEW : // stamp
					setThumbnailContext(DecorationMenuLayoutManager.STAMP_RECENTLY);
					break;
			}
		}
		
	}

	public int getRecentId() {
		return mRecentBtnId;
	}
	
	public void setRecentId(int id) {
		mRecentBtnId = id;
	}
	
	/**
	 * Records which recent button was tapped and where it sits, for the -1 shortcuts in the
	 * recent-list methods.
	 */
	public void setRecentClicked(boolean isClicked, int id, int recentIdx) {
		mRecentClicked = isClicked;
		mRecentBtnId = id;
		mRecentIdx = recentIdx;
	}

	
	public boolean isRecentClicked() {
		return mRecentClicked;
	}

	/**
	 * Returns the live list, so callers see and affect later changes.
	 */
	public ArrayList<ButtonInfo> getRecentButton() {
		return mButtonInfoList;
	}

	/**
	 * Entry point for sticker, label and watermark. It records the type, applies it, makes the
	 * container visible, and opens the drawer only when asked.
	 */
	public void showTabView(int assistantType, boolean doOpen) {
		mCurrentType = assistantType;
		setImageContext(assistantType);
    	
		setVisibilityDirectly(View.VISIBLE);
		
		if(doOpen)
			openDrawer();

	}
	
	/**
	 * Entry point for frame and stamp. The first time mStampsOrFrames is empty it builds the
	 * buttons from the image pixels and converts each into a frame or stamp object stored there.
	 * Later calls reuse that cache and only rebuild the adapter.
	 */
	public void showTabView(int assistantType, int viewWidth, int[] data, int orgWidth, int orgHeight, boolean doOpen) {
		mCurrentType = assistantType;
		
		if(ViewStatus.getCurrentMode() == ViewStatus.FRAME_VIEW) { // frame
			if(mStampsOrFrames.size() == 0) {
				if(mFrameList == null)
					mFrameList = new ArrayList<View>();
				// makeFrameThumbnail fills mFrameList with 29 buttons. The list is set to null
				// after conversion, so the adapter below receives null as its view list.
				makeFrameThumbnail(viewWidth, data, orgWidth, orgHeight);
				for(int j=0; j<mFrameList.size(); j++) {
					mStampsOrFrames.add(((FrameButtonLayout)mFrameList.get(j)).initFrame(((FrameButtonLayout)mFrameList.get(j)).getThumbnailId()));
				}
				mFrameList = null;
			}
			mDecorationMenuViewPagerAdapter = new DecorationViewPagerAdapter(((Activity)mContext), 4, this, new int[]{FRAME_RECENTLY, FRAME_TYPE1, FRAME_TYPE2, FRAME_TYPE3},mFrameList);
			mDecorationMenuViewPager.setAdapter(mDecorationMenuViewPagerAdapter);
          } else if (ViewStatus.getCurrentMode() == ViewStatus.STAMP_VIEW) { // stamp
    		if(mStampsOrFrames.size() == 0) {
				// Runs indices 1 to 34 through the background branch of makeStampThumbnail, which
				// only does work for index 1: it builds the shared background pixels that
				// getBasicThumbnail later returns.
				for(int i=1; i<=(MAX_STAMP_TYPE1 + MAX_STAMP_TYPE2); i++) {
					makeStampThumbnail(true, i, viewWidth, data, orgWidth, orgHeight);
				}
	
	    		for(int j=0; j<mStampList.size(); j++) {
	    			// Every stamp object is initialised with the same background pixel array.
	    			mStampsOrFrames.add(((FrameButtonLayout) mStampList.get(j)).initStamp(((FrameButtonLayout) mStampList.get(j)).getThumbnailId(), getBasicThumbnail()));
	    		}
	    		mStampList = null;
    		}
	        mDecorationMenuViewPagerAdapter = new DecorationViewPagerAdapter(((Activity)mContext), 3, this, new int[]{STAMP_RECENTLY, STAMP_TYPE1, STAMP_TYPE2},mStampList);
	        mDecorationMenuViewPager.setAdapter(mDecorationMenuViewPagerAdapter);
    	}

		setThumbnailContext(assistantType);

		setVisibilityDirectly(View.VISIBLE);
		
		if(doOpen)
			openDrawer();
	}
	
	public int getCurrnetType() {
		return mCurrentType;
	}
	
	public void setCurrentType(int type) {
		mCurrentType = type;
	}
	
	/**
	 * Null-checked, so it is a no-op before init() has found the container.
	 */
	public void setVisibilityDirectly(int visibility) {
		if(mDecorationTabContainer != null)
			mDecorationTabContainer.setVisibility(visibility);
	}
	
	/**
	 * Writes the whole recent list to the database from oldest to newest, then closes the helper
	 * and sets it to null. After this the recent-list methods stop writing to the database until
	 * initDataBase creates a new helper. mButtonInfoList must already exist.
	 */
	public void saveToDB() {
		if(mBottomButtonDataBaseHelper != null) {
			mBottomButtonDataBaseHelper.open();
			
			ArrayList<ButtonInfo>tempInfoList = new ArrayList<ButtonInfo>(); 
			QuramUtil.LogD("JW saveToDB: mButtonInfoList.size()="+mButtonInfoList.size());
			for(int i = 0 ; i  < mButtonInfoList.size(); i++){
				tempInfoList.add(0, mButtonInfoList.get(i));
			}
			
			for(ButtonInfo bInfo : tempInfoList) {
				switch(ViewStatus.getCurrentMode()){
				case ViewStatus.STICKER_VIEW: // sticker
					mBottomButtonDataBaseHelper.insertRecentStickerButtonInfo(bInfo.getButtonId());
					break;
				case ViewStatus.FRAME_VIEW: // frame
					mBottomButtonDataBaseHelper.insertRecentFrameButtonInfo(bInfo.getButtonId());
					break;
				case ViewStatus.LABEL_VIEW: // label
					mBottomButtonDataBaseHelper.insertRecentLabelButtonInfo(bInfo.getButtonId());
					break;
				case ViewStatus.WATERMARK_VIEW: // watermark
					mBottomButtonDataBaseHelper.insertRecentWaterMarkButtonInfo(bInfo.getButtonId());
					break;
				case ViewStatus.STAMP_VIEW: // stamp
					mBottomButtonDataBaseHelper.insertRecentStampButtonInfo(bInfo.getButtonId());
					break;
				}
			}
			mBottomButtonDataBaseHelper.close();
			mBottomButtonDataBaseHelper = null;
		}
	}
	
	/**
	 * Rebuilds the tab descriptions with the same mapping as init(), so a change in TalkBack state
	 * while paused is picked up. It needs the tab host from init().
	 */
	public void resume() {
	       // Tab content description setting
     	final String[] mTabStrings = {
  	    	mContext.getString(R.string.tab_recent),	// Recently for sticker
  			mContext.getString(R.string.tab_people), 
  			mContext.getString(R.string.tab_life), 
  			mContext.getString(R.string.decoration),		
  	    	mContext.getString(R.string.tab_recent), 		// Recently for frame
  			mContext.getString(R.string.tab_classic), 
  			mContext.getString(R.string.tab_shapes), 
  			mContext.getString(R.string.tab_objects),
  	    	mContext.getString(R.string.tab_recent),		// Recently for label
  			mContext.getString(R.string.tab_solid), 
  			mContext.getString(R.string.tab_transparent), 
  			" dummy", "dummy",
  			mContext.getString(R.string.tab_recent),	// Recently for stamp
  			mContext.getString(R.string.tab_date_time_and_location), 
  			mContext.getString(R.string.tab_picture_information)
     };
     
		for (int i = 0; i < mTabStrings.length; i++) {
			View v = mTabHostLayout.getTabWidget().getChildAt(i + 1);
			if (QuramUtil.isTalkBackEnabled(mContext)) {
			    v.setContentDescription(
			    		mTabStrings[i] + ", "
								+ QuramUtil.getString(mContext, R.string.double_tap_to_open_the_menu));
			} else {
				v.setContentDescription(mTabStrings[i]);
			}
			QuramUtil.setHovering(mContext, v);
		}

	}

	/**
	 * Sets tab 0 before removing the tab views, and detaches the pager's adapter before destroying
	 * the adapter. It then destroys the cached frame and stamp buttons and drops the callbacks and
	 * pixel arrays. The drawer and container fields are kept; init() is needed before further use.
	 */
	public void destroy() {
		if(mTabHostLayout != null) {
			mTabHostLayout.setCurrentTab(0);
			mTabHostLayout.getTabWidget().removeAllViews();
			mTabHostLayout = null;
		}
		
		if(mDecorationMenuViewPager != null) {
			mDecorationMenuViewPager.removeAllViewsInLayout();
			mDecorationMenuViewPager.removeAllViews();
			mDecorationMenuViewPager.setAdapter(null);
			mDecorationMenuViewPager = null;
		}
		if(mDecorationMenuViewPagerAdapter!= null) {
			mDecorationMenuViewPagerAdapter.destroy();
			mDecorationMenuViewPagerAdapter= null;
		}

		if(mFrameList != null) {
			for(int i = 0; i < mFrameList.size(); i++)
				((FrameButtonLayout)mFrameList.get(i)).destroy();
			mFrameList.clear();
			mFrameList = null;
		}
		
		if(mStampList != null) {
			for(int i = 0; i < mStampList.size(); i++)
				((FrameButtonLayout)mStampList.get(i)).destroy();
			mStampList.clear();
			mStampList = null;
		}
		
		if(mAssistantFrameInfo != null) {
			mAssistantFrameInfo.frameListener = null;
			mAssistantFrameInfo = null;
		}

		if(mAssistantLabelInfo != null) {
			mAssistantLabelInfo.labelListener = null;
			mAssistantLabelInfo = null;
		}
		
		if(mAssistantStampInfo != null) {
			mAssistantStampInfo.stampListener = null;
			mAssistantStampInfo = null;
		}
		
		if(mAssistantStickerInfo != null) {
			mAssistantStickerInfo.stickerListener = null;
			mAssistantStickerInfo = null;
		}
		
		mStates = null;
		mStampThumbnail = null;
		mThumbnail = null;
		mBasicThumbnailArray = null;
		mTestInterface = null;
	}


	
	/**
	 * Rebuilds tabs and layout for the new configuration, then restores the handle image from
	 * mIsExpand because the drawer listeners do not run for a rebuild.
	 */
	public void configurationChanged() {
		init();
		setTab();

		ImageView handleImage = (ImageView) mTrayDrawer.findViewById(R.id.handle_image);
		if(isDrawerOpened()) {
			handleImage.setImageResource(R.drawable.decoration_tab_handler_01);
		} else {
			handleImage.setImageResource(R.drawable.decoration_tab_handler_02);
		}
	}

	/**
	 * Replaces any earlier sticker callback; the same pattern applies to the stamp, label and
	 * frame add methods below.
	 */
	public void addSticker(OnTempStickerCallback callback) {
		AssistantStickerInfo aInfo = new AssistantStickerInfo();
		aInfo.stickerListener = callback;
		mAssistantStickerInfo = aInfo;
	}
	
	public void addStamp(OnStampCallback callback) {
		AssistantStampInfo aInfo = new AssistantStampInfo();
		aInfo.stampListener = callback;
		mAssistantStampInfo = aInfo;
	}

	public void addLabel(OnLabelCallback callback) {
		AssistantLabelInfo aInfo = new AssistantLabelInfo();
		aInfo.labelListener = callback;
		mAssistantLabelInfo = aInfo;
	}
	
	public void addFrame(OnFrameCallback callback) {
		AssistantFrameInfo aInfo = new AssistantFrameInfo();
		aInfo.frameListener = callback;
		mAssistantFrameInfo = aInfo;
	}

	/**
	 * Forwards a tapped sticker resource only when a sticker callback holder exists.
	 */
	public void setStickerMode(int resId) {
		if(mAssistantStickerInfo != null)
			mAssistantStickerInfo.stickerListener.setSticker(resId);
	}

	public void setStickerLongMode(int resId) {
		if(mAssistantStickerInfo != null)
			mAssistantStickerInfo.stickerListener.setLongClickSticker(resId);
	}
	
	/**
	 * Returns the callback's answer, or false when no stamp callback was registered.
	 */
	public boolean setStampMode(int viewId) {
		if(mAssistantStampInfo != null)
			return mAssistantStampInfo.stampListener.setStamp(viewId);
		return false;
	}

	public void setLabelMode(int viewId, int styleNum) {
		if(mAssistantLabelInfo != null)
			mAssistantLabelInfo.labelListener.setLabel(viewId, styleNum);
	}
	
	/**
	 * Unlike the other forwarders, this also checks for a null listener, returning false in either
	 * case.
	 */
	public boolean setFrameMode(int resId) {		
		if(mAssistantFrameInfo == null || mAssistantFrameInfo.frameListener == null)
			return false;
		else
			return mAssistantFrameInfo.frameListener.setFrame(resId);
	}
	
	/**
	 * Records the type and sets mIsRecently, which is true only for the sticker and label recently
	 * types; WATERMARK_RECENTLY leaves it false.
	 */
	public void setImageContext(int type) {
		if(type == STICKER_RECENTLY || type == LABEL_RECENTLY) {
			mIsRecently = true;
		} else {
			mIsRecently = false;
		}
		mCurrentType = type;
		mContext.getResources().getDimensionPixelSize(R.dimen.grid_item_margin);
	}
	
	/**
	 * Records the type only; mIsRecently keeps its previous value.
	 */
	public void setThumbnailContext(int type){		
		mCurrentType = type;
	}
	
	public boolean isRecentlyTab() {
		return mIsRecently;
	}

	/**
	 * Makes a center-cropped thumbnail the size of the button. The image is scaled so its shorter
	 * side matches the button on that axis. For a 400x300 image and a 100x100 button, scale is
	 * 3.0, the scaled size is 133x100, start_x is 16 and start_y is 0, and the native call
	 * receives source offsets 48 and 0. The resize arguments are only logged.
	 */
	private int[] makeThumbnail(int [] bitmap, int imageWidth, int imageHeight, int button_width, int button_height, int resizeWidth, int resizeHeight, float resizeScale) {	
		int bitmap_w 	= imageWidth;
		int bitmap_h 	= imageHeight;
		
		QuramUtil.LogI("thumbnailINfo :" + bitmap_w + "," + bitmap_h + "," + button_width + "," + button_height);
		QuramUtil.LogI("thumbnailINfo resize:" + resizeWidth + "," + resizeHeight);
		
		float scale = 0.0f;
		if(imageWidth > imageHeight)
			scale = (float)imageHeight/button_height;
		else
			scale = (float)imageWidth/button_width;
		
		final int tempWidth = (int)(imageWidth/scale);
		final int tempHeight = (int)(imageHeight/scale);

		int start_x = (tempWidth - button_width)/2;
		int start_y = (tempHeight - button_height)/2;
		// Output buffer of button_width times button_height ints; the native call draws into it,
		// clipped to that rectangle.
		int[] thumbnail = new int[button_width * button_height];
		
		Util.native_drawImage(thumbnail, button_width, button_height, bitmap, 
				imageWidth, imageHeight, scale, (int)(start_x*scale), (int)(start_y*scale), new Rect(0, 0, button_width-1, button_height-1));
		return thumbnail;
	}

	/**
	 * Creates 29 FrameButtonLayout buttons in three groups and assigns FRAME01 to FRAME29 in
	 * order. The thumbnail is rendered only at the first button of each group, and the other
	 * buttons in that group share the same array. mFrameList must already exist; showTabView
	 * creates it.
	 */
	private void makeFrameThumbnail(int viewWidth, int[] image, int imageWidth, int imageHeight) {
		
		int width = 0;
		int height = 0;
		float viewRatio = 0;
		float imgRatio = 0;
		float scale = 0;
		int resizeWidth = 0;
		int resizeHeight = 0;
		int[] thumbnail = null;
		FrameButtonLayout button = null;
		
		int i = 0;
		
		if(mFrameList != null && mFrameList.size() > 0) 
			mFrameList.clear();
		
		for(i=0; i<MAX_FRAME_TYPE1; i++) {
			button = new FrameButtonLayout(mContext);

			width = button.getLayoutWidth();
			height = button.getLayoutHeight();
			
			// Fits the image inside the button. For a 100x100 button and a 400x300 image,
			// viewRatio 1.0 is below imgRatio 1.33, so scale is 100/300, resizeWidth rounds 133.3
			// to 133 and resizeHeight is 100. These values only feed makeThumbnail's logging.
			viewRatio = (float)width/height;
			imgRatio = (float)imageWidth/imageHeight;

			if(viewRatio > imgRatio) {
				scale = (float)width/imageWidth;
				resizeHeight = (int)(imageHeight*scale+0.5f);
				resizeWidth = width;
			} else {
				scale = (float)height/imageHeight;
				resizeWidth = (int)(imageWidth*scale+0.5f);
				resizeHeight = height;
			}
			
			if(i == 0)
				thumbnail = makeThumbnail(image, imageWidth, imageHeight, width, height, resizeWidth, resizeHeight, scale);
			
			if(thumbnail != null)
				button.setThumbnail(thumbnail, width, height);

			switch(i)
			{
				case 0:
					button.setThumbnailId(ViewStatus.SubMode.FRAME01_BUTTON);
					break;
				case 1:
					button.setThumbnailId(ViewStatus.SubMode.FRAME02_BUTTON);
					break;
				case 2:
					button.setThumbnailId(ViewStatus.SubMode.FRAME03_BUTTON);
					break;
				case 3:
					button.setThumbnailId(ViewStatus.SubMode.FRAME04_BUTTON);
					break;
				case 4:
					button.setThumbnailId(ViewStatus.SubMode.FRAME05_BUTTON);
					break;
				case 5:
					button.setThumbnailId(ViewStatus.SubMode.FRAME06_BUTTON);
					break;
				case 6:
					button.setThumbnailId(ViewStatus.SubMode.FRAME07_BUTTON);
					break;
				case 7:
					button.setThumbnailId(ViewStatus.SubMode.FRAME08_BUTTON);
					break;
				case 8:
					button.setThumbnailId(ViewStatus.SubMode.FRAME09_BUTTON);
					break;
				case 9:
					button.setThumbnailId(ViewStatus.SubMode.FRAME10_BUTTON);
					break;
			}
			mFrameList.add(button);
		}
		
		for(i=0; i<MAX_FRAME_TYPE2; i++) {
			button = new FrameButtonLayout(mContext);

			width = button.getLayoutWidth();
			height = button.getLayoutHeight();

			viewRatio = (float)width/height;
			imgRatio = (float)imageWidth/imageHeight;

			if(viewRatio > imgRatio) {
				scale = (float)width/imageWidth;
				resizeHeight = (int)(imageHeight*scale+0.5f);
				resizeWidth = width;
			} else {
				scale = (float)height/imageHeight;
				resizeWidth = (int)(imageWidth*scale+0.5f);
				resizeHeight = height;
			}

			if(i == 0)
				thumbnail = makeThumbnail(image, imageWidth, imageHeight, width, height, resizeWidth, resizeHeight, scale);
			
			if(thumbnail != null)
				button.setThumbnail(thumbnail, width, height);
			
			switch(i)
			{
				case 0:
					button.setThumbnailId(ViewStatus.SubMode.FRAME11_BUTTON);
					break;
				case 1:
					button.setThumbnailId(ViewStatus.SubMode.FRAME12_BUTTON);
					break;
				case 2:
					button.setThumbnailId(ViewStatus.SubMode.FRAME13_BUTTON);
					break;
				case 3:
					button.setThumbnailId(ViewStatus.SubMode.FRAME14_BUTTON);
					break;
				case 4:
					button.setThumbnailId(ViewStatus.SubMode.FRAME15_BUTTON);
					break;
				case 5:
					button.setThumbnailId(ViewStatus.SubMode.FRAME16_BUTTON);
					break;
				case 6:
					button.setThumbnailId(ViewStatus.SubMode.FRAME17_BUTTON);
					break;
			}
			mFrameList.add(button);
		}
		
		for(i=0; i<MAX_FRAME_TYPE3; i++) {
			button = new FrameButtonLayout(mContext);

			width = button.getLayoutWidth();
			height = button.getLayoutHeight();

			viewRatio = (float)width/height;
			imgRatio = (float)imageWidth/imageHeight;

			if(viewRatio > imgRatio) {
				scale = (float)width/imageWidth;
				resizeHeight = (int)(imageHeight*scale+0.5f);
				resizeWidth = width;
			} else {
				scale = (float)height/imageHeight;
				resizeWidth = (int)(imageWidth*scale+0.5f);
				resizeHeight = height;
			}

			if(i == 0)
				thumbnail = makeThumbnail(image, imageWidth, imageHeight, width, height, resizeWidth, resizeHeight, scale);
			
			if(thumbnail != null)
				button.setThumbnail(thumbnail, width, height);
			
			switch(i)
			{
				case 0:
					button.setThumbnailId(ViewStatus.SubMode.FRAME18_BUTTON);
					break;
				case 1:
					button.setThumbnailId(ViewStatus.SubMode.FRAME19_BUTTON);
					break;
				case 2:
					button.setThumbnailId(ViewStatus.SubMode.FRAME20_BUTTON);
					break;
				case 3:
					button.setThumbnailId(ViewStatus.SubMode.FRAME21_BUTTON);
					break;
				case 4:
					button.setThumbnailId(ViewStatus.SubMode.FRAME22_BUTTON);
					break;
				case 5:
					button.setThumbnailId(ViewStatus.SubMode.FRAME23_BUTTON);
					break;
				case 6:
					button.setThumbnailId(ViewStatus.SubMode.FRAME24_BUTTON);
					break;
				case 7:
					button.setThumbnailId(ViewStatus.SubMode.FRAME25_BUTTON);
					break;
				case 8:
					button.setThumbnailId(ViewStatus.SubMode.FRAME26_BUTTON);
					break;
				case 9:
					button.setThumbnailId(ViewStatus.SubMode.FRAME27_BUTTON);
					break;
				case 10:
					button.setThumbnailId(ViewStatus.SubMode.FRAME28_BUTTON);
					break;
				case 11:
					button.setThumbnailId(ViewStatus.SubMode.FRAME29_BUTTON);
					break;
			}
			mFrameList.add(button);
		}
	}
	
	/**
	 * With isBackground true it only builds the shared background pixels, and only for index 1; no
	 * button is added to the list. With isBackground false it assigns STAMP id index - 1, renders
	 * this button's thumbnail, and appends the button to mStampList.
	 */
	public void makeStampThumbnail(boolean isBackground, int index, int viewWidth, int[] image, int imageWidth, int imageHeight) {
		
		if(mStampList == null)
			mStampList = new ArrayList<View>();
		
		FrameButtonLayout button = new FrameButtonLayout(mContext);
		int width = button.getLayoutWidth();
		int height = button.getLayoutHeight();
		float viewRatio = (float)width/height;
		float imgRatio = (float)imageWidth/imageHeight;
		float scale = 0.0f;
		int resizeWidth = 0, resizeHeight = 0;
				
		// Same fit-inside calculation as makeFrameThumbnail; the results go to makeThumbnail only
		// for logging.
		if(viewRatio > imgRatio) {
			scale = (float)width/imageWidth;
			resizeHeight = (int)(imageHeight*scale+0.5f);
			resizeWidth = width;
		} else {
			scale = (float)height/imageHeight;
			resizeWidth = (int)(imageWidth*scale+0.5f);
			resizeHeight = height;
		}
		
		
		if(isBackground) {
			switch(index) {
				case 1:
					mThumbnail = makeThumbnail(image, imageWidth, imageHeight, width, height, resizeWidth, resizeHeight, scale);
					
					if(mThumbnail != null) {
						// Reads the first entry of mStampList, so at least one stamp button must
						// already be in the list when index 1 runs here.
						FrameButtonLayout temp_button = (FrameButtonLayout)mStampList.get(index-1);
						mBasicThumbnail = temp_button.applyEffectThumbnail(mThumbnail, width, height);
						mBasicThumbnailArray = new int[width*height];
						// The effect bitmap's pixels are copied into mBasicThumbnailArray row by
						// row, with stride equal to width, and the bitmap is then recycled. Only
						// the int array stays usable, which is why getBasicThumbnail returns the
						// array.
						mBasicThumbnail.getPixels(mBasicThumbnailArray, 0, width, 0, 0, width, height);
						mBasicThumbnail.recycle();
					}
					
					break;
				default:
					break;
			}
		} else {
			// Index 1 maps to STAMP01 through index 34 to STAMP34. Any other index leaves the
			// button without an id.
			switch(index-1) {
				case 0:
					button.setThumbnailId(ViewStatus.SubMode.STAMP01_BUTTON);
					break;
				case 1:
					button.setThumbnailId(ViewStatus.SubMode.STAMP02_BUTTON);
					break;
				case 2:
					button.setThumbnailId(ViewStatus.SubMode.STAMP03_BUTTON);
					break;
				case 3:
					button.setThumbnailId(ViewStatus.SubMode.STAMP04_BUTTON);
					break;
				case 4:
					button.setThumbnailId(ViewStatus.SubMode.STAMP05_BUTTON);
					break;
				case 5:
					button.setThumbnailId(ViewStatus.SubMode.STAMP06_BUTTON);
					break;
				case 6:
					button.setThumbnailId(ViewStatus.SubMode.STAMP07_BUTTON);
					break;
				case 7:
					button.setThumbnailId(ViewStatus.SubMode.STAMP08_BUTTON);
					break;
				case 8:
					button.setThumbnailId(ViewStatus.SubMode.STAMP09_BUTTON);
					break;
				case 9:
					button.setThumbnailId(ViewStatus.SubMode.STAMP10_BUTTON);
					break;
				case 10:
					button.setThumbnailId(ViewStatus.SubMode.STAMP11_BUTTON);
					break;
				case 11:
					button.setThumbnailId(ViewStatus.SubMode.STAMP12_BUTTON);
					break;
				case 12:
					button.setThumbnailId(ViewStatus.SubMode.STAMP13_BUTTON);
					break;
				case 13:
					button.setThumbnailId(ViewStatus.SubMode.STAMP14_BUTTON);
					break;
				case 14:
					button.setThumbnailId(ViewStatus.SubMode.STAMP15_BUTTON);
					break;
				case 15:
					button.setThumbnailId(ViewStatus.SubMode.STAMP16_BUTTON);
					break;
				case 16:
					button.setThumbnailId(ViewStatus.SubMode.STAMP17_BUTTON);
					break;
				case 17:
					button.setThumbnailId(ViewStatus.SubMode.STAMP18_BUTTON);
					break;
				case 18:
					button.setThumbnailId(ViewStatus.SubMode.STAMP19_BUTTON);
					break;
				case 19:
					button.setThumbnailId(ViewStatus.SubMode.STAMP20_BUTTON);
					break;
				case 20:
					button.setThumbnailId(ViewStatus.SubMode.STAMP21_BUTTON);
					break;
				case 21:
					button.setThumbnailId(ViewStatus.SubMode.STAMP22_BUTTON);
					break;
				case 22:
					button.setThumbnailId(ViewStatus.SubMode.STAMP23_BUTTON);
					break;
				case 23:
					button.setThumbnailId(ViewStatus.SubMode.STAMP24_BUTTON);
					break;
				case 24:
					button.setThumbnailId(ViewStatus.SubMode.STAMP25_BUTTON);
					break;
				case 25:
					button.setThumbnailId(ViewStatus.SubMode.STAMP26_BUTTON);
					break;
				case 26:
					button.setThumbnailId(ViewStatus.SubMode.STAMP27_BUTTON);
					break;
				case 27:
					button.setThumbnailId(ViewStatus.SubMode.STAMP28_BUTTON);
					break;
				case 28:
					button.setThumbnailId(ViewStatus.SubMode.STAMP29_BUTTON);
					break;
				case 29:
					button.setThumbnailId(ViewStatus.SubMode.STAMP30_BUTTON);
					break;
				case 30:
					button.setThumbnailId(ViewStatus.SubMode.STAMP31_BUTTON);
					break;
				case 31:
					button.setThumbnailId(ViewStatus.SubMode.STAMP32_BUTTON);
					break;
				case 32:
					button.setThumbnailId(ViewStatus.SubMode.STAMP33_BUTTON);
					break;
				case 33:
					button.setThumbnailId(ViewStatus.SubMode.STAMP34_BUTTON);
					break;
				default:
					break;
			}
			// The thumbnail is rendered only for indices 1 to 34. Outside that range the previous
			// mStampThumbnail, if any, is set on the button instead.
			if(index >= 1 && index <= (MAX_STAMP_TYPE1 + MAX_STAMP_TYPE2)) {
				mStampThumbnail = makeThumbnail(image, imageWidth, imageHeight, width, height, resizeWidth, resizeHeight, scale);
			}
			
			if(mStampThumbnail != null)
				button.setStampThumbnail(mStampThumbnail, width, height);
			mStampList.add(button);	
		}
	}
	
    /**
     * Callbacks the host implements to receive picks from the tray. The boolean returned by
     * setStamp and setFrame comes back through setStampMode and setFrameMode.
     */
    public interface OnTempStickerCallback {
    	public void setSticker(int resId);
    	public void setLongClickSticker(int resId);
    }
    
    public interface OnStampCallback {
    	public boolean setStamp(int viewId);
    }
    
	public interface OnWatermarkCallback {
		public void setWatermark(int watermarkId);
	}

    public interface OnLabelCallback {
    	public void setLabel(int viewId, int styleNum);
    }
    
    public interface OnFrameCallback {
    	public boolean setFrame(int resId);
    }

	public DrawListners getmTestInterface() {
		return mTestInterface;
	}

	public void setmTestInterface(DrawListners mTestInterface) {
		this.mTestInterface = mTestInterface;
	}
	
	/**
	 * Called from the drawer listeners after the drawer has finished opening or closing.
	 */
	public interface DrawListners {
		public void drawerOpenListner();
		public void drawerCloseListner();
	}

	/**
	 * mIsExpand becomes true as soon as the animation starts, before the drawer open listener
	 * confirms it.
	 */
	public void openDrawer() {
		if(mTrayDrawer != null) {
			mTrayDrawer.animateOpen();
			mIsExpand = true;
		}
	}
	
	public void closeDrawer() {
		if(mTrayDrawer != null) {
			mTrayDrawer.animateClose();
			mIsExpand = false;
		}
	}
	
	public boolean isDrawerOpened() {
		return mIsExpand;
	}
	
	/**
	 * Hides or shows only the handle image; the handle frame around it keeps its visibility.
	 */
	public void setDrawerHandleVisibility(int visibility) {
		if(mDrawerHandle != null) {
			ImageView handleImage = (ImageView) mDrawerHandle.findViewById(R.id.handle_image);
			handleImage.setVisibility(visibility);
		}
	}
	
    /**
     * When the drawer finishes opening, it shows the open handle image, notifies mTestInterface
     * and marks the drawer expanded.
     */
    private MultiDirectionSlidingDrawer.OnDrawerOpenListener mTrayDrawerOpenListener = new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {
        public void onDrawerOpened() {
        	ImageView handleImage = (ImageView) mTrayDrawer.findViewById(R.id.handle_image);
        	handleImage.setImageResource(R.drawable.decoration_tab_handler_01);
        	
           if(mTestInterface != null)
        	   mTestInterface.drawerOpenListner();
        	QuramUtil.LogD("JW mTrayDrawerOpenListener");
            mIsExpand = true;
        }
    };
    
	/**
	 * Mirror of the open listener: closed handle image, close notification, not expanded.
	 */
	private MultiDirectionSlidingDrawer.OnDrawerCloseListener mTrayDrawerCloseListener = new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {
        public void onDrawerClosed() {
        	ImageView handleImage = (ImageView) mTrayDrawer.findViewById(R.id.handle_image);
        	handleImage.setImageResource(R.drawable.decoration_tab_handler_02);
        	
            if(mTestInterface != null)
            	mTestInterface.drawerCloseListner();
        	QuramUtil.LogD("JW mTrayDrawerCloseListener");
            mIsExpand = false;
        }
    };
    
	/**
	 * Puts the container back to the height recorded on the first init(), undoing any handle space
	 * setTab added.
	 */
	private void resetTabHeight() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mDecorationTabContainer.getLayoutParams();
		if(params.height != mOrgTabLayoutHeight) {
			params.height = mOrgTabLayoutHeight;
			mDecorationTabContainer.setLayoutParams(params);
		}
	}
	
	/**
	 * Background pixels built for stamp index 1, width times height of one FrameButtonLayout, and
	 * passed to every stamp object through getBasicThumbnail.
	 */
	private int[] mBasicThumbnailArray = null;
	/**
	 * Supplies an empty, zero-minimum-size view for each tab, because the tabs only act as
	 * selectors for the ViewPager. Its mContext shadows the outer field.
	 */
	public class TabFactory implements TabHost.TabContentFactory {
		private final Context mContext;
		
		public TabFactory(Context context) {
			mContext = context;
		}

		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;        
		}
	}
	
	/**
	 * Returns the live list, which is null after showTabView has converted it or after destroy().
	 */
	public ArrayList<View> getStampList() {
		return mStampList;
	}
	
	public ArrayList<Object> getStampsOrFrames() {
		return mStampsOrFrames;
	}
	
	/**
	 * After this, showTabView in frame or stamp mode needs initStampsOrFrames again before it can
	 * run.
	 */
	public void destroyStampsOrFrames() {
		mStampsOrFrames = null;
	}
	
	/**
	 * Starting with an empty list makes the next frame or stamp showTabView rebuild every
	 * thumbnail.
	 */
	public void initStampsOrFrames() {
		mStampsOrFrames = new ArrayList<Object>();
	}
	
	public ArrayList<View> getFrameList() {
		return mFrameList;
	}
	
	public int[] getBasicThumbnail() {
		return mBasicThumbnailArray;
	}
	
	public GridView getGridView(){
		return mGridView;
	}
	
	/**
	 * Needs the tab host from init(); destroy() sets it to null.
	 */
	public TabWidget getTabWidget() {
		return mTabHostLayout.getTabWidget();
	}
	
	public FrameLayout getTabContentView() {
		return mTabHostLayout.getTabContentView();
	}
	
	/**
	 * Sticker uses 6 columns in landscape and 4 in portrait; label uses 3 and 2; every other mode
	 * returns mNumColumn.
	 */
	public int getNumColumn() {
		return ViewStatus.getCurrentMode() == ViewStatus.STICKER_VIEW ?
				(ViewStatus.isLandscape()? 6 : 4) : ViewStatus.getCurrentMode() == ViewStatus.LABEL_VIEW ? 
						(ViewStatus.isLandscape()? 3 : 2) : mNumColumn;
	}
	
	/**
	 * One recent-list entry. The database's integer flags become booleans by testing for a value
	 * above 0, so 1 gives true and 0 or a negative value gives false. Entries pushed by the
	 * recent-list methods use (id, 0, 1, 1).
	 */
	public class ButtonInfo {
		private int mButtonId = -1;
		private int mButtonIndex = -1;
		private boolean mRecentUsed = false;
		private boolean mUse = false;
		
		public ButtonInfo(int buttonId, int buttonIdx, int recentUsed, int use) {
			boolean bRecentUsed = false;
			boolean bUse = false;
			if(recentUsed > 0)
				bRecentUsed = true;
			if(use > 0)
				bUse = true;
			mButtonId = buttonId;
			mButtonIndex = buttonIdx;
			mRecentUsed = bRecentUsed;
			mUse = bUse;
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
}
