/*
 * Supplies the thumbnail cells for one decoration grid (stickers, labels, frames, stamps or
 * watermarks) and turns taps on those cells into calls on the DecorationMenuLayoutManager. The
 * constructor reads the current ViewStatus mode and the numeric type, fills mCurrentRes with the
 * items to show and records a running button id for each. getView then builds a cell per position
 * and tags it with a view id made of mode bits plus that running number. onClick reads the id back
 * to locate the item and tell the manager what was picked. The focus listener attached to every
 * cell scrolls the grid so a focused cell near the top or bottom edge of the tab content comes
 * fully into view.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.Gui.IconImageView;
import com.sec.android.mimage.photoretouching.Interface.DecorationMenuLayoutManager;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener
{
	private static int MAX_RECENTLY = 6;
	private DecorationMenuLayoutManager mDecorationMenuLayoutManager;
	private Context mContext = null;
	private LinearLayout mCurrentLinearLayout = null;
	private int mNumThumbCount = 0;
	private int mCurrentFocusIndex = -1;
	/**
	 * Selects which list the constructor builds: 1, 5, 9, 12 and 14 are recent lists, and the
	 * other values from 2 to 16 are fixed groups of one category. onClick, getView and the two
	 * index lookups branch on it.
	 */
	private int mType = 0;
	/**
	 * Items in grid order: Integer drawable ids for stickers and labels, and for frames and stamps
	 * whatever getStampsOrFrames returns, which getView reads as a list with a Bitmap at index 0.
	 */
	private ArrayList<Object> mCurrentRes = null;
	private ArrayList<DecorationMenuLayoutManager.ButtonInfo> mRecentlyList = null;
	private int MAX_WATERMARK_TYPE1 = 10;
	private ViewGroup mParent = null;
	/**
	 * The id arrays hold the running number for each grid position. Group types store it bare,
	 * recent types store it with mode bits already set, and every reader masks with 0xffff, so
	 * both forms give the same low bits.
	 */
	private int[] mStickerId = null;
	private int[] mLabelId = null;
	private int[] mWatermarkId = null;
	private int[] mFrameId = null;
	private int[] mStampId = null;
	private int mPreviousIdx = 0;
	private GridView mGridView = null;
	
	/**
	 * Sticker drawables in category order; position i has running id i+1, so group 2 and 3 entries
	 * are found by adding the sizes of the earlier groups.
	 */
	private int[] mStickerRes =
	{
		R.drawable.people_06, R.drawable.people_07, R.drawable.people_05, R.drawable.people_08,
		R.drawable.people_10, R.drawable.people_04, R.drawable.style3_object_partyhat,
		R.drawable.style3_object_question, R.drawable.style3_object_star, R.drawable.style3_object_sunglass_blue,
		R.drawable.style3_object_sunglass_pink, R.drawable.style1_faceobject_crown,
		R.drawable.style1_faceobject_glasses, R.drawable.style1_faceobject_hair_band,
		R.drawable.style1_faceobject_hat, R.drawable.style1_faceobject_moustache,
		R.drawable.style1_faceobject_mouth, R.drawable.style1_faceobject_wig, R.drawable.style1_object_pipe,
		R.drawable.style1_object_ribbon, R.drawable.style3_object_bonny, R.drawable.style3_object_chefhat,
		R.drawable.style3_object_mustache, R.drawable.style1_emotion_angry_01, R.drawable.style1_emotion_angry_02,
		R.drawable.style1_emotion_cheek, R.drawable.style1_emotion_heart, R.drawable.style1_emotion_sigh,
		R.drawable.style1_emotion_tear, R.drawable.style4_emotion_idea, R.drawable.style4_emotion_peeve,
		R.drawable.style4_emotion_shyness, R.drawable.style4_emotion_sigh, R.drawable.style4_emotion_tear,
		R.drawable.style4_emotion_twinkle, R.drawable.food_01, R.drawable.food_02, R.drawable.food_03,
		R.drawable.food_04, R.drawable.food_05, R.drawable.food_06, R.drawable.seasonal_01, R.drawable.seasonal_02,
		R.drawable.seasonal_03, R.drawable.seasonal_04, R.drawable.seasonal_05, R.drawable.seasonal_06,
		R.drawable.seasonal_07, R.drawable.seasonal_08, R.drawable.seasonal_09, R.drawable.seasonal_10,
		R.drawable.travel_01, R.drawable.travel_02, R.drawable.travel_03, R.drawable.travel_04,
		R.drawable.travel_05, R.drawable.travel_06, R.drawable.travel_07, R.drawable.travel_08,
		R.drawable.weather_01, R.drawable.weather_02, R.drawable.weather_03, R.drawable.weather_04,
		R.drawable.weather_05, R.drawable.weather_06, R.drawable.number_0, R.drawable.number_1, R.drawable.number_2,
		R.drawable.number_3, R.drawable.number_4, R.drawable.number_5, R.drawable.number_6, R.drawable.number_7,
		R.drawable.number_8, R.drawable.number_9, R.drawable.badge_01, R.drawable.badge_02, R.drawable.badge_03,
		R.drawable.badge_04, R.drawable.badge_05, R.drawable.badge_06, R.drawable.badge_07, R.drawable.badge_08,
		R.drawable.badge_09, R.drawable.badge_10
	};
	
	/**
	 * Label drawables in order, with running ids continuing after the last sticker id.
	 */
	private int[] mLabelRes =
	{
		R.drawable.photo_deco_label_01, R.drawable.photo_deco_label_02, R.drawable.photo_deco_label_03,
		R.drawable.photo_deco_label_04, R.drawable.photo_deco_label_05, R.drawable.photo_deco_label_06,
		R.drawable.photo_deco_label_07, R.drawable.photo_deco_label_08, R.drawable.photo_deco_label_09,
		R.drawable.photo_deco_label_10, R.drawable.photo_deco_label_11, R.drawable.photo_deco_label_12,
		R.drawable.photo_deco_label_t_01, R.drawable.photo_deco_label_t_02, R.drawable.photo_deco_label_t_03,
		R.drawable.photo_deco_label_t_04, R.drawable.photo_deco_label_t_05, R.drawable.photo_deco_label_t_06,
		R.drawable.photo_deco_label_t_07, R.drawable.photo_deco_label_t_08, R.drawable.photo_deco_label_t_09,
		R.drawable.photo_deco_label_t_10, R.drawable.photo_deco_label_t_11, R.drawable.photo_deco_label_t_12
	};
	
	private int[] mWatermarkRes = { };
			
	/**
	 * Keeps a newly focused cell in view by comparing its on-screen rectangle with the tab content
	 * rectangle and scrolling when the cell lies within offsetForScroll of either edge.
	 */
	private View.OnFocusChangeListener FCL = new View.OnFocusChangeListener() 
	{
		@Override 
		public void onFocusChange(View v, boolean hasFocus)
		{     
			QuramUtil.LogD("JW onFocusChange");
			GridView tempGrid = mGridView;
			if (hasFocus == true)
			{
				Rect dstRect = new Rect();
				v.getGlobalVisibleRect(dstRect);
				Rect contentViewRect = new Rect();
				mDecorationMenuLayoutManager.getTabContentView().getGlobalVisibleRect(contentViewRect);
				
				int offsetForScroll = mContext.getResources().getDimensionPixelSize(R.dimen.decoration_scroll_offset);
				// Only sticker and label mode set these extra offsets below; in every other mode
				// they stay 0, so scrolling moves by the plain cell height.
				int scrollUpOffset = 0;
				int scrollDownOffset = 0;
				int speed = 50;
				switch(ViewStatus.getCurrentMode())
				{
					case ViewStatus.STICKER_VIEW: // sticker mode
						scrollUpOffset = mContext.getResources().getDimensionPixelSize(R.dimen.sticker_item_offset_scroll_up);
						scrollDownOffset = mContext.getResources().getDimensionPixelSize(R.dimen.sticker_item_offset_scroll_down);
						break;
						
					case ViewStatus.LABEL_VIEW: // label mode
						scrollUpOffset = mContext.getResources().getDimensionPixelSize(R.dimen.label_item_offset_scroll_up);
						scrollDownOffset = mContext.getResources().getDimensionPixelSize(R.dimen.sticker_item_offset_scroll_down);
						break;	
				}
				
				QuramUtil.LogD("JW rect="+dstRect);
				QuramUtil.LogD("JW contentViewRect="+contentViewRect);
				
				// Cell bottom inside the bottom band of the content area: scrolling by a positive
				// amount moves the grid content up, revealing the next row.
				if (dstRect.bottom <= contentViewRect.bottom &&
						dstRect.bottom >= contentViewRect.bottom-offsetForScroll)
				{
					tempGrid.smoothScrollBy(v.getHeight()+scrollUpOffset, speed);
					QuramUtil.LogD("JW scrollUp");
				}
				else if (dstRect.top >= contentViewRect.top &&
						dstRect.top <= contentViewRect.top+offsetForScroll)
				{
					// Past the first row, a plain backwards scroll is enough. Closer to the top,
					// the branches below also make sure focus stays on the cell.
					if (tempGrid.getFirstVisiblePosition() > mDecorationMenuLayoutManager.getNumColumn())
					{
						tempGrid.smoothScrollBy(-(v.getHeight()+scrollDownOffset), speed);
						QuramUtil.LogD("JW scrolldown");
					}
					else
					{
						// In these modes the grid scrolls back one cell height and then, 25 ms
						// later, gives focus back to the cell if the scroll took it away.
						if (ViewStatus.getCurrentMode() == ViewStatus.STICKER_VIEW 
							|| ViewStatus.getCurrentMode() == ViewStatus.LABEL_VIEW
							|| ViewStatus.getCurrentMode() == ViewStatus.STAMP_VIEW)
						{
							tempGrid.smoothScrollBy(-v.getHeight(), speed);
							
							v.postDelayed(new Runnable()
							{
								public void run()
								{
									if (v.isFocused() == false)
									{
										v.requestFocus();
									}
								}
							}, 25);
						}
						else
						{
							// Other modes find the focused child and select the position one row
							// above it, then select it again. This pulls the previous row into
							// view while the selection ends on the original cell, and focus is
							// then requested again on the next message loop pass.
							for (int i = 0; i < tempGrid.getCount(); i++)
							{
								if (tempGrid.getChildAt(i).isFocused() == true)
								{
									tempGrid.setSelection(i-mDecorationMenuLayoutManager.getNumColumn());
									tempGrid.setSelection(i);

									v.postDelayed(new Runnable()
									{
										public void run()
										{
											v.requestFocus();
										}
									}, 0);
									QuramUtil.LogD("JW scrolldown to my position="+i);
									break;
								}
							}
						}
					}
				}
			}
			
			QuramUtil.LogD("JW onFocusChange end");
		}
	};

	/**
	 * Builds the item list and id tables for one grid; mode must already be set in ViewStatus,
	 * since both focusability and later branches read it.
	 */
	public GridAdapter(Context context, GridView mygrid, int type, DecorationMenuLayoutManager deco, ArrayList<View> frames)
	{
		mContext = context;
		mDecorationMenuLayoutManager = deco;
		mGridView = mygrid;
		mCurrentRes = new ArrayList<Object>();

		mRecentlyList = new ArrayList<DecorationMenuLayoutManager.ButtonInfo>(MAX_RECENTLY);
		// The list returned by the manager is kept and used directly; onClick and getView index
		// into it, and destroy clears it.
		mRecentlyList = mDecorationMenuLayoutManager.getRecentButton();

		// Default focusability per mode; several type branches below override it, for example
		// types 2 to 4 make the grid non-focusable and types 11 and 16 make it focusable.
		switch(ViewStatus.getCurrentMode())
		{
			case ViewStatus.STICKER_VIEW: // sticker mode
			{
				mGridView.setFocusable(true);
			}	
			break;
			
			case ViewStatus.LABEL_VIEW: // label mode
			{
				mGridView.setFocusable(false);
			}
			break;
			
			case ViewStatus.FRAME_VIEW: // frame mode
			{
				mGridView.setFocusable(true);
			}
			break;
			
			case ViewStatus.WATERMARK_VIEW: // watermark mode
			{
				mGridView.setFocusable(false);
			}			
			break;
			
			case ViewStatus.STAMP_VIEW: // stamp mode
			{
				mGridView.setFocusable(false);
			}			
			break;
		}
				
		// Each id array is sized for the whole category, so any group of that category, or a
		// recent list, fits.
		mStickerId = new int[DecorationMenuLayoutManager.MAX_STICKER_TYPE1+DecorationMenuLayoutManager.MAX_STICKER_TYPE2+DecorationMenuLayoutManager.MAX_STICKER_TYPE3];
		mLabelId = new int[DecorationMenuLayoutManager.MAX_LABEL_TYPE1 + DecorationMenuLayoutManager.MAX_LABEL_TYPE2];
		mWatermarkId = new int[MAX_WATERMARK_TYPE1];
		mFrameId = new int[DecorationMenuLayoutManager.MAX_FRAME_TYPE1+DecorationMenuLayoutManager.MAX_FRAME_TYPE2+DecorationMenuLayoutManager.MAX_FRAME_TYPE3];
		mStampId = new int[DecorationMenuLayoutManager.MAX_STAMP_TYPE1+DecorationMenuLayoutManager.MAX_STAMP_TYPE2];
		
		mType = type;
		
		// Button ids are numbered consecutively from 1 across stickers, labels, frames, stamps and watermarks
		switch (mType)
		{				
			case 1: // recent stickers
				{
					// For each recent button, every id in the category is tried; a match appends
					// that item, so the grid follows the recent list order and recent entries from
					// other categories add nothing.
					for(int j=0; j<mRecentlyList.size(); j++)
					{
						for(int i=0; i<(DecorationMenuLayoutManager.MAX_STICKER_TYPE1+DecorationMenuLayoutManager.MAX_STICKER_TYPE2+DecorationMenuLayoutManager.MAX_STICKER_TYPE3); i++)
						{
							// A button id is the mode bits OR-ed with a running number in the low
							// 16 bits. For example, the third sticker (i=2) gets STICKER_VIEW | 3 =
							// 0x31100003.
							int tempId = ViewStatus.STICKER_VIEW | ((i+1) & 0xffff);
							if(mRecentlyList.get(j).getButtonId() == tempId)
							{
								mCurrentRes.add(mStickerRes[i]);
								// Indexed by j, the recent list position, while mCurrentRes only
								// grows on a match; positions line up as long as every recent
								// entry matches.
								mStickerId[j] = tempId;
							}
						}
					}
				}
				break;
				
			case 2: // sticker group 1
				{
					mGridView.setFocusable(false);
					// Group 1 ids run 1..MAX_STICKER_TYPE1 and are stored without mode bits;
					// getView adds them.
					for(int i=0, id=1; i<DecorationMenuLayoutManager.MAX_STICKER_TYPE1; i++,id++)
					{
						mCurrentRes.add(mStickerRes[i]);
						mStickerId[i] = id;
					}
				}
				break;
				
			case 3: // sticker group 2
				{
					mGridView.setFocusable(false);
					for(int i=0, id=1+DecorationMenuLayoutManager.MAX_STICKER_TYPE1; i<DecorationMenuLayoutManager.MAX_STICKER_TYPE2; i++,id++)
					{
						mCurrentRes.add(mStickerRes[i+DecorationMenuLayoutManager.MAX_STICKER_TYPE1]);
						mStickerId[i] = id;
					}
				}
				break;
				
			case 4: // sticker group 3
				{
					mGridView.setFocusable(false);
					for(int i=0, id=1+DecorationMenuLayoutManager.MAX_STICKER_TYPE1+DecorationMenuLayoutManager.MAX_STICKER_TYPE2; i<DecorationMenuLayoutManager.MAX_STICKER_TYPE3; i++,id++)
					{
						mCurrentRes.add(mStickerRes[i+DecorationMenuLayoutManager.MAX_STICKER_TYPE1+DecorationMenuLayoutManager.MAX_STICKER_TYPE2]);
						mStickerId[i] = id;
					}
				}
				break;
				
			case 5: // recent frames
				{
					// Frame ids start after all sticker and label ids, so frame position i maps to
					// running number initID + i.
					int initID = 1+DecorationMenuLayoutManager.MAX_STICKER_TYPE1+DecorationMenuLayoutManager.MAX_STICKER_TYPE2+DecorationMenuLayoutManager.MAX_STICKER_TYPE3+DecorationMenuLayoutManager.MAX_LABEL_TYPE1+DecorationMenuLayoutManager.MAX_LABEL_TYPE2;
					for(int j=0; j<mRecentlyList.size(); j++)
					{
						for(int i=0; i < (DecorationMenuLayoutManager.MAX_FRAME_TYPE1 + DecorationMenuLayoutManager.MAX_FRAME_TYPE2 + DecorationMenuLayoutManager.MAX_FRAME_TYPE3); i++)
						{
							// Frame ids use the literal 0x31200000 as their high bits, here and in
							// onClick and getView.
							int tempId = 0x31200000 | ((i + initID) & 0xffff);
							if(mRecentlyList.get(j).getButtonId() == tempId)
							{
								// Frames come from the manager's getStampsOrFrames list, indexed
								// by position within the frame category.
								mCurrentRes.add(mDecorationMenuLayoutManager.getStampsOrFrames().get(i));
								mFrameId[j] = tempId;
							}
						}
					}
				}
				break;
				
			case 6: // frame group 1
				{
					int initID = 1+DecorationMenuLayoutManager.MAX_STICKER_TYPE1+DecorationMenuLayoutManager.MAX_STICKER_TYPE2+DecorationMenuLayoutManager.MAX_STICKER_TYPE3+DecorationMenuLayoutManager.MAX_LABEL_TYPE1+DecorationMenuLayoutManager.MAX_LABEL_TYPE2;
					for(int i=0, id=initID; i<DecorationMenuLayoutManager.MAX_FRAME_TYPE1; i++,id++)
					{
						mCurrentRes.add(mDecorationMenuLayoutManager.getStampsOrFrames().get(i));
						mFrameId[i] = id;
					}
				}
				break;
				
			case 7: // frame group 2
				{
					int initID = 1+DecorationMenuLayoutManager.MAX_STICKER_TYPE1+DecorationMenuLayoutManager.MAX_STICKER_TYPE2+DecorationMenuLayoutManager.MAX_STICKER_TYPE3+DecorationMenuLayoutManager.MAX_LABEL_TYPE1+DecorationMenuLayoutManager.MAX_LABEL_TYPE2+DecorationMenuLayoutManager.MAX_FRAME_TYPE1;
					for(int i=0, id=initID; i<DecorationMenuLayoutManager.MAX_FRAME_TYPE2; i++,id++)
					{
						mCurrentRes.add(mDecorationMenuLayoutManager.getStampsOrFrames().get(i+DecorationMenuLayoutManager.MAX_FRAME_TYPE1));
						mFrameId[i] = id;
					}
				}
				break;
				
			case 8: // frame group 3
				{
					int initID = 1+DecorationMenuLayoutManager.MAX_STICKER_TYPE1+DecorationMenuLayoutManager.MAX_STICKER_TYPE2+DecorationMenuLayoutManager.MAX_STICKER_TYPE3+DecorationMenuLayoutManager.MAX_LABEL_TYPE1+DecorationMenuLayoutManager.MAX_LABEL_TYPE2+DecorationMenuLayoutManager.MAX_FRAME_TYPE1+DecorationMenuLayoutManager.MAX_FRAME_TYPE2;
					for(int i=0, id=initID; i<DecorationMenuLayoutManager.MAX_FRAME_TYPE3; i++,id++)
					{
						mCurrentRes.add(mDecorationMenuLayoutManager.getStampsOrFrames().get(i+DecorationMenuLayoutManager.MAX_FRAME_TYPE1+DecorationMenuLayoutManager.MAX_FRAME_TYPE2));
						mFrameId[i] = id;
					}
				}
				break;
				
			case 9: // recent labels
				{
					// Label running numbers start right after the last sticker number, matching
					// how mLabelRes is offset.
					int initID = 1+DecorationMenuLayoutManager.MAX_STICKER_TYPE1+DecorationMenuLayoutManager.MAX_STICKER_TYPE2+DecorationMenuLayoutManager.MAX_STICKER_TYPE3;
					for(int j=0; j<mRecentlyList.size(); j++)
					{
						for(int i=0; i<(DecorationMenuLayoutManager.MAX_LABEL_TYPE1+DecorationMenuLayoutManager.MAX_LABEL_TYPE2); i++)
						{
							int tempId = ViewStatus.LABEL_VIEW | ((i+initID) & 0xffff);
							if(mRecentlyList.get(j).getButtonId() == tempId)
							{
								mCurrentRes.add(mLabelRes[i]);
								mLabelId[j] = tempId;
							}
						}
					}
				}
				break;
				
			case 10: // label group 1
				{
					// Group 1 of labels is focusable only in landscape; otherwise it keeps the
					// non-focusable default set for label mode above.
					if(ViewStatus.isLandscape())
						mGridView.setFocusable(true);
					int initID = 1+DecorationMenuLayoutManager.MAX_STICKER_TYPE1+DecorationMenuLayoutManager.MAX_STICKER_TYPE2+DecorationMenuLayoutManager.MAX_STICKER_TYPE3;
					for(int i=0, id=initID; i<DecorationMenuLayoutManager.MAX_LABEL_TYPE1; i++,id++)
					{
						mCurrentRes.add(mLabelRes[i]);
						mLabelId[i] = id;
					}
				}
				break;
				
			case 11: // label group 2
				{
					mGridView.setFocusable(true);
					int initID = 1+DecorationMenuLayoutManager.MAX_STICKER_TYPE1+DecorationMenuLayoutManager.MAX_STICKER_TYPE2+DecorationMenuLayoutManager.MAX_STICKER_TYPE3+DecorationMenuLayoutManager.MAX_LABEL_TYPE1;
					for(int i=0, id=initID; i<DecorationMenuLayoutManager.MAX_LABEL_TYPE2; i++,id++)
					{
						mCurrentRes.add(mLabelRes[i+DecorationMenuLayoutManager.MAX_LABEL_TYPE1]);
						mLabelId[i] = id;
					}
					
					QuramUtil.LogD("sj, GA - init() - mCurrentRes.size : "+mCurrentRes.size());
				}
				break;
				
			case 12: // recent watermarks
				{
					// Watermark ids start after every sticker, label, frame and stamp id.
					int initID = 1+DecorationMenuLayoutManager.MAX_STICKER_TYPE1+DecorationMenuLayoutManager.MAX_STICKER_TYPE2+DecorationMenuLayoutManager.MAX_STICKER_TYPE3+DecorationMenuLayoutManager.MAX_LABEL_TYPE1+DecorationMenuLayoutManager.MAX_LABEL_TYPE2+DecorationMenuLayoutManager.MAX_FRAME_TYPE1+DecorationMenuLayoutManager.MAX_FRAME_TYPE2+DecorationMenuLayoutManager.MAX_FRAME_TYPE3+DecorationMenuLayoutManager.MAX_STAMP_TYPE1+DecorationMenuLayoutManager.MAX_STAMP_TYPE2;
					for(int j=0; j<mRecentlyList.size(); j++)
					{
						for(int i=0; i<MAX_WATERMARK_TYPE1; i++)
						{
							int tempId = ViewStatus.WATERMARK_VIEW | ((i + initID) & 0xffff);
							if(mRecentlyList.get(j).getButtonId() == tempId)
							{
								mCurrentRes.add(mWatermarkRes[i]);
								mWatermarkId[j] = tempId;
							}
						}
					}
				}
				break;
				
			case 13: // watermark group 1
				{
					int initID = 1+DecorationMenuLayoutManager.MAX_STICKER_TYPE1+DecorationMenuLayoutManager.MAX_STICKER_TYPE2+DecorationMenuLayoutManager.MAX_STICKER_TYPE3+DecorationMenuLayoutManager.MAX_LABEL_TYPE1+DecorationMenuLayoutManager.MAX_LABEL_TYPE2+DecorationMenuLayoutManager.MAX_FRAME_TYPE1+DecorationMenuLayoutManager.MAX_FRAME_TYPE2+DecorationMenuLayoutManager.MAX_FRAME_TYPE3+DecorationMenuLayoutManager.MAX_STAMP_TYPE1+DecorationMenuLayoutManager.MAX_STAMP_TYPE2;
					// Only ids are filled here; nothing is added to mCurrentRes, so this grid has
					// count 0.
					for(int i=0, id=initID; i<MAX_WATERMARK_TYPE1; i++,id++)
					{
						mWatermarkId[i] = id;
					}
				}
				break;
				
			case 14: // recent stamps
				{
					// Stamp ids follow the frame ids; items again come from getStampsOrFrames by
					// position within the stamp category.
					int initID = 1+DecorationMenuLayoutManager.MAX_STICKER_TYPE1+DecorationMenuLayoutManager.MAX_STICKER_TYPE2+DecorationMenuLayoutManager.MAX_STICKER_TYPE3+DecorationMenuLayoutManager.MAX_LABEL_TYPE1+DecorationMenuLayoutManager.MAX_LABEL_TYPE2+DecorationMenuLayoutManager.MAX_FRAME_TYPE1+DecorationMenuLayoutManager.MAX_FRAME_TYPE2+DecorationMenuLayoutManager.MAX_FRAME_TYPE3;
					for(int j=0; j<mRecentlyList.size(); j++)
					{
						for(int i=0; i<(DecorationMenuLayoutManager.MAX_STAMP_TYPE1+DecorationMenuLayoutManager.MAX_STAMP_TYPE2); i++)
						{
							int tempId = ViewStatus.STAMP_VIEW | ((i + initID) & 0xffff);
							if(mRecentlyList.get(j).getButtonId() == tempId)
							{
								mCurrentRes.add(mDecorationMenuLayoutManager.getStampsOrFrames().get(i));
								mStampId[j] = tempId;
							}
						}
					}
				}
				break;
				
			case 15: // stamp group 1
				{
					if(ViewStatus.isLandscape())
						mGridView.setFocusable(true);
					int initID = 1+DecorationMenuLayoutManager.MAX_STICKER_TYPE1+DecorationMenuLayoutManager.MAX_STICKER_TYPE2+DecorationMenuLayoutManager.MAX_STICKER_TYPE3+DecorationMenuLayoutManager.MAX_LABEL_TYPE1+DecorationMenuLayoutManager.MAX_LABEL_TYPE2+DecorationMenuLayoutManager.MAX_FRAME_TYPE1+DecorationMenuLayoutManager.MAX_FRAME_TYPE2+DecorationMenuLayoutManager.MAX_FRAME_TYPE3;
					for(int i=0, id=initID; i<DecorationMenuLayoutManager.MAX_STAMP_TYPE1; i++,id++)
					{
						mCurrentRes.add(mDecorationMenuLayoutManager.getStampsOrFrames().get(i));
						mStampId[i] = id;
					}
				}
				break;
				
			case 16: // stamp group 2
				{
					mGridView.setFocusable(true);
					int initID = 1+DecorationMenuLayoutManager.MAX_STICKER_TYPE1+DecorationMenuLayoutManager.MAX_STICKER_TYPE2+DecorationMenuLayoutManager.MAX_STICKER_TYPE3+DecorationMenuLayoutManager.MAX_LABEL_TYPE1+DecorationMenuLayoutManager.MAX_LABEL_TYPE2+DecorationMenuLayoutManager.MAX_FRAME_TYPE1+DecorationMenuLayoutManager.MAX_FRAME_TYPE2+DecorationMenuLayoutManager.MAX_FRAME_TYPE3+DecorationMenuLayoutManager.MAX_STAMP_TYPE1;
					for(int i=0, id=initID; i<DecorationMenuLayoutManager.MAX_STAMP_TYPE2; i++,id++)
					{
						mCurrentRes.add(mDecorationMenuLayoutManager.getStampsOrFrames().get(i+DecorationMenuLayoutManager.MAX_STAMP_TYPE1));
						mStampId[i] = id;
					}
				}
				break;
		}
		
		// mNumThumbCount is a snapshot of the final item count; onClick uses it to bound its
		// search among mParent's children.
		if(mCurrentRes != null)
		{
			mNumThumbCount = mCurrentRes.size();
		}
	}
	
	public int getCurrentFocusIndex()
	{
		return mCurrentFocusIndex;
	}
	
	public LinearLayout getCurrentLinearLayout()
	{
		return mCurrentLinearLayout;
	}
	
	/**
	 * Frees the item list and the recent list; afterwards getCount returns 0.
	 */
	public void destroy()
	{
		QuramUtil.LogD("sticker adapter destroy");
		if(mCurrentRes != null)
		{
			for (Object buffer : mCurrentRes)
			{
				// Only entries that are themselves Bitmaps are recycled; list entries from
				// getStampsOrFrames do not pass the instanceof test and are left alone.
				if(buffer instanceof Bitmap)
					((Bitmap)buffer).recycle();
			}
			mCurrentRes.clear();
			mCurrentRes = null;
		}


		if(mRecentlyList != null)
		{
			mRecentlyList.clear();
			mRecentlyList = null;
		}
	}

	/**
	 * Consumes every long press without doing anything, so no further long-click handling runs.
	 */
	@Override
	public boolean onLongClick(View v)
	{
		return true;
	}
	
	@Override
	public int getCount()
	{
		return (mCurrentRes!= null) ? mCurrentRes.size() : 0;
	}

	/**
	 * Handles a tap in two phases: first as a recent button if its id matches one stored in the
	 * recent list, otherwise as a regular cell found among the parent's children.
	 */
	@Override
	public void onClick(View v)
	{
		QuramUtil.LogD("JW gridAdapter onClick");
		// setFlag starts true and is replaced only by the frame and stamp calls, so the drawer
		// closes after a sticker or label pick and after a frame or stamp pick only when the
		// manager returns true.
		boolean setFlag = true;
				
		boolean isButtonsRecentButton = false;
		for(int j=0; j<mRecentlyList.size(); j++)
		{
			if(v.getId() == mRecentlyList.get(j).getButtonId())
			{
				isButtonsRecentButton = true;
				
				switch (ViewStatus.getCurrentMode())
				{
				case ViewStatus.FRAME_VIEW: // frame mode
					// Rebuilds each position's full id from its stored running number and compares
					// it with the tapped view's id to find the item.
					for(int i=0; i<mCurrentRes.size(); i++)
					{
						int buttonId = 0x31200000 | (mFrameId[i] & 0xffff);
						QuramUtil.LogD("JW FRAME_VIEW: buttonId="+buttonId);
						QuramUtil.LogD("JW FRAME_VIEW: v.getId()="+v.getId());
						if(buttonId == v.getId())
						{		
								setFlag = mDecorationMenuLayoutManager.setFrameMode(v.getId());
								break;
						}
					}
					break;
				
				case ViewStatus.LABEL_VIEW: // label mode
					for(int i=0; i<mCurrentRes.size(); i++)
					{
						int buttonId = ViewStatus.LABEL_VIEW | (mLabelId[i] & 0xffff);
						// Label index is derived from the rebuilt id. In type 11 it is shifted by
						// MAX_LABEL_TYPE1 so the style number counts across both label groups,
						// then passed 1-based; for example the second label of group 2 gets index
						// 1 and is passed as style MAX_LABEL_TYPE1 + 2.
						int styleNum = getLabelIndexByViewId(buttonId);
						
						QuramUtil.LogD("sj, GA - onClick() - i : "+i+" / mLabelId["+i+"] : "+mLabelId[i]+" / buttonId : "+Integer.toHexString(buttonId)+" / index : "+styleNum);
						
						if(buttonId == v.getId())
						{
							if(mType == 11)
								styleNum += DecorationMenuLayoutManager.MAX_LABEL_TYPE1;
								
							mDecorationMenuLayoutManager.setLabelMode((Integer)mCurrentRes.get(i), styleNum+1);
							break;
						}
					}
					break;
					
				case ViewStatus.STAMP_VIEW: // stamp mode
					for(int i=0; i<mCurrentRes.size(); i++)
					{
						int buttonId = ViewStatus.STAMP_VIEW | (mStampId[i] & 0xffff);
						if(buttonId == v.getId())
						{
							setFlag = mDecorationMenuLayoutManager.setStampMode(v.getId());
							break;
						}
					}
					break;
					
				case ViewStatus.STICKER_VIEW: // sticker mode
					for(int i=0; i<mCurrentRes.size(); i++)
					{
						int buttonId = ViewStatus.STICKER_VIEW | (mStickerId[i] & 0xffff);
						if(buttonId == v.getId())
						{
							mDecorationMenuLayoutManager.setStickerMode((Integer)mCurrentRes.get(i));
							break;
						}
					}
					break;
					
				case ViewStatus.WATERMARK_VIEW: // watermark mode
					for(int i=0; i<mCurrentRes.size(); i++)
					{
						int buttonId = ViewStatus.WATERMARK_VIEW | (mWatermarkId[i] & 0xffff);
						// The watermark case only looks for the match and calls nothing on the
						// manager.
						if(buttonId == v.getId())
							break;
					}
					break;
				}
				
				// Recent bookkeeping after a recent tap: sticker and label modes reset the pending
				// entry at recent position j, other modes mark the recent slot as clicked.
				switch (ViewStatus.getCurrentMode())
				{
				case ViewStatus.STICKER_VIEW:
				case ViewStatus.LABEL_VIEW:
					mDecorationMenuLayoutManager.resetPendingButton(v.getId(), j);
					break;
					
				default:
					mDecorationMenuLayoutManager.setRecentClicked(true, v.getId(), j);
					break;
				}
				
				if(mDecorationMenuLayoutManager.isDrawerOpened() && setFlag)
				{
					mDecorationMenuLayoutManager.closeDrawer();
				}
				break;
			}
		}
		
		if(!isButtonsRecentButton)
		{
			// Finds which visible cell was tapped by identity against the children of the parent
			// last seen in getView.
			for(int i=0; i<mNumThumbCount; i++)
			{
				if(v == mParent.getChildAt(i))
				{
					QuramUtil.LogD("JW save Id="+v.getId());
	
					switch (ViewStatus.getCurrentMode())
					{
					case ViewStatus.FRAME_VIEW: // frame mode
						setFlag = mDecorationMenuLayoutManager.setFrameMode(v.getId());
						break;
						
					case ViewStatus.LABEL_VIEW: // label mode
						{
							int index = getLabelIndexByViewId(v.getId());
							int styleNum = index;
							if(mType == 11)
								styleNum += DecorationMenuLayoutManager.MAX_LABEL_TYPE1;
							
							QuramUtil.LogD("sj, GA - onClick() - mType : "+Integer.toHexString(mType)+" / index : "+index+" / styleNum : "+styleNum);
							mDecorationMenuLayoutManager.setLabelMode((Integer)mCurrentRes.get(index), styleNum+1);
						}
						break;
						
					case ViewStatus.STAMP_VIEW: // stamp mode
						setFlag = mDecorationMenuLayoutManager.setStampMode(v.getId());
						break;
						
					case ViewStatus.STICKER_VIEW: // sticker mode
						// Maps the view id back to a position in mCurrentRes using the group
						// offsets of the current type.
						int index = getStickerIndexByViewId(v.getId());
						mDecorationMenuLayoutManager.setStickerMode((Integer)mCurrentRes.get(index));
						break;
					}
					
					QuramUtil.LogD("sj, GA - onClick() - v.getId() : "+v.getId());
					// Regular taps record the choice as a pending recent button for stickers and
					// labels, as the recent id for watermarks, and as nothing for frames and
					// stamps.
					switch (ViewStatus.getCurrentMode())
					{
					case ViewStatus.STICKER_VIEW:
					case ViewStatus.LABEL_VIEW:
						mDecorationMenuLayoutManager.setPendingRecentButton(v.getId());
						break;
						
					case ViewStatus.WATERMARK_VIEW:
						mDecorationMenuLayoutManager.setRecentId(v.getId());
						break;
						
					default:
						break;
					}
					
					if(mDecorationMenuLayoutManager.isDrawerOpened() && setFlag)
						mDecorationMenuLayoutManager.closeDrawer();
					break;
				}
			}
		}
	}
	
	/**
	 * Recovers the mCurrentRes position from the low 16 bits of a sticker view id by removing the
	 * running-number offset of the current group. For example, in type 3 the first item has number
	 * MAX_STICKER_TYPE1 + 1 and yields index 0; types outside 1 to 4 give -1.
	 */
	private int getStickerIndexByViewId(int id)
	{
		int result = -1;
		
		int idPart = id & 0xFFFF;
		switch(mType)
		{
			case 1:
				result = idPart - 1;
				break;
				
			case 2:
				result = idPart - 1;
				break;
				
			case 3:
				result = idPart - DecorationMenuLayoutManager.MAX_STICKER_TYPE1 - 1;
				break;
				
			case 4:
				result = idPart - DecorationMenuLayoutManager.MAX_STICKER_TYPE1 - DecorationMenuLayoutManager.MAX_STICKER_TYPE2 - 1;
				break;
				
			default:
				break;
		}
		
		QuramUtil.LogD("sj, GA - getStickerIndexByViewId() - viewId : "+Integer.toHexString(id)+" / id : "+Integer.toHexString(idPart)+" / index : "+result+" / mType : "+Integer.toHexString(mType));
		
		return result;
	}

	private int getLabelIndexByViewId(int id)
	{
		int result = -1;
		
		// Removes every sticker number first, so the first label has idPart 1 in both recent and
		// group 1 types.
		int idPart = (id & 0xFFFF) - DecorationMenuLayoutManager.MAX_STICKER_TYPE1 - DecorationMenuLayoutManager.MAX_STICKER_TYPE2 - DecorationMenuLayoutManager.MAX_STICKER_TYPE3;
		switch(mType)
		{
			case 9:
				result = idPart - 1;
				break;
				
			case 10:
				result = idPart - 1;
				break;
				
			case 11:
				// Group 2 labels start at idPart MAX_LABEL_TYPE1 + 1, which this maps to position
				// 0.
				result = idPart - DecorationMenuLayoutManager.MAX_LABEL_TYPE1 - 1;
				break;
				
			default:
				break;
		}
		
		QuramUtil.LogD("sj, GA - getLabelIndexByViewId() - viewId : "+Integer.toHexString(id)+" / id : "+Integer.toHexString(idPart)+" / index : "+result+" / mType : "+Integer.toHexString(mType));
		
		return result;
	}
	
	@Override
	public Object getItem(int pos)
	{
		// With no list it returns the boxed Integer 0 rather than null.
		return (mCurrentRes != null) ? mCurrentRes.get(pos) : 0;
	}

	@Override
	public long getItemId(int pos)
	{
		return pos;
	}
	
	/**
	 * Builds or reuses a cell for one position, then assigns its view id, click listener and focus
	 * listener. The id must match what onClick rebuilds, or taps are not recognised.
	 */
	@Override
	public View getView(int pos, View convertView, ViewGroup parent)
	{
		ImageHolder holder;	
		LayoutInflater inflator = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int setId = 0;
	
		if(mCurrentRes != null)
		{
			switch (ViewStatus.getCurrentMode())
			{
			case ViewStatus.FRAME_VIEW: // frame mode
				{
					// Frame and stamp cells are inflated again on every call, ignoring
					// convertView, and show the Bitmap at index 0 of the item's list.
					convertView = inflator.inflate(R.layout.frame_button_layout, null);
					ImageView frameThumb = (ImageView) convertView.findViewById(R.id.iconFrameThumb);
					frameThumb.setVisibility(View.VISIBLE);
					frameThumb.setImageBitmap((Bitmap)((ArrayList<?>)mCurrentRes.get(pos)).get(0));
				}
				break;
				
			case ViewStatus.LABEL_VIEW: // label mode
				// Label, sticker and watermark cells reuse convertView, reaching the ImageView
				// through the ImageHolder tag instead of searching the layout again.
				if (convertView == null)
				{
					convertView = inflator.inflate(R.layout.sticker_item_layout, parent, false);
					holder = new ImageHolder();				
				
					ImageView image = (ImageView) convertView.findViewById(R.id.label_image);
					holder.holderImageView = image;
					convertView.setTag(holder);

					holder.holderImageView.setImageResource((Integer)mCurrentRes.get(pos));
					holder.holderImageView.setVisibility(View.VISIBLE);
				}
				else
				{
					holder = (ImageHolder)convertView.getTag();
					holder.holderImageView.setImageResource((Integer)mCurrentRes.get(pos));
					holder.holderImageView.setVisibility(View.VISIBLE);
				}				
				break;
				
			case ViewStatus.STAMP_VIEW: // stamp mode
				{
					convertView = inflator.inflate(R.layout.stamp_button_layout, null);
					ImageView frameThumb = (ImageView) convertView.findViewById(R.id.iconFrameThumb);
					frameThumb.setVisibility(View.VISIBLE);
					frameThumb.setImageBitmap((Bitmap)((ArrayList<?>)mCurrentRes.get(pos)).get(0));
				}		
				break;
				
			case ViewStatus.STICKER_VIEW: // sticker mode
			case ViewStatus.WATERMARK_VIEW: // watermark mode
				if (convertView == null)
				{
					convertView = inflator.inflate(R.layout.sticker_item_layout, parent, false);
					holder = new ImageHolder();				
				
					ImageView image = (ImageView) convertView.findViewById(R.id.sticker_image);
					holder.holderImageView = image;
					convertView.setTag(holder);

					holder.holderImageView.setImageResource((Integer)mCurrentRes.get(pos));
					holder.holderImageView.setVisibility(View.VISIBLE);
				}
				else
				{
					holder = (ImageHolder)convertView.getTag();
					holder.holderImageView.setImageResource((Integer)mCurrentRes.get(pos));
					holder.holderImageView.setVisibility(View.VISIBLE);
				}
				break;
				
			default:
				// In any other mode a recycled view is returned as is, skipping the id and
				// listener setup below.
				if(convertView != null)
					return convertView;
				break;
			}
			
			// Recent lists take their ids straight from the stored recent buttons
			if(mType == 1 || mType == 5
					|| mType == 9 || mType == 12
					|| mType == 14)
			{
				// Recent grids take the stored button id of the same position, since their items
				// were added in recent list order.
				setId = mRecentlyList.get(pos).getButtonId();
			}
			else
			{
				switch (ViewStatus.getCurrentMode())
				{
				case ViewStatus.STICKER_VIEW:
					// An id is set only when the running number is below 65535, so it fits the
					// 16-bit field; otherwise setId stays 0.
					if(65535 > mStickerId[pos])
						setId = ViewStatus.STICKER_VIEW | (mStickerId[pos] & 0xffff);
					break;
					
				case ViewStatus.LABEL_VIEW:
					if(65535 > mLabelId[pos])
						setId = ViewStatus.LABEL_VIEW | (mLabelId[pos] & 0xffff);
					break;
					
				case ViewStatus.FRAME_VIEW:	
					if(65535 > mFrameId[pos])
						setId = 0x31200000 | (mFrameId[pos] & 0xffff);
					break;
					
				case ViewStatus.WATERMARK_VIEW:
					if(65535 > mWatermarkId[pos])
						setId = ViewStatus.WATERMARK_VIEW | (mWatermarkId[pos] & 0xffff);
					break;
					
				case ViewStatus.STAMP_VIEW:
					if(65535 > mStampId[pos])
						setId = ViewStatus.STAMP_VIEW | (mStampId[pos] & 0xffff);
					break;
				}
			}
		}
		
		QuramUtil.LogD("JW final buttonId="+setId);
		if(convertView != null)
		{
			convertView.setId(setId);
			convertView.setOnClickListener(this);
			convertView.setOnFocusChangeListener(FCL);
		}
		// Remembered for onClick, which compares tapped views against this parent's children.
		mParent = parent;

		return convertView;
	}
	
	/**
	 * Caches the cell's ImageView in the view tag so recycled cells skip findViewById.
	 */
	class ImageHolder
	{
		ImageView holderImageView;
	}

	/**
	 * Bundles an icon view with its frame layout plus a flag that starts false.
	 */
	public class ImageViewData
	{
		public IconImageView imageView = null;
		public FrameLayout frameLayout = null;
		public boolean isFlagData = false;

		public ImageViewData(IconImageView iv, FrameLayout fl)
		{
			imageView = iv;
			frameLayout = fl;
		}
	}
}
