/*
 * Supplies the pages of a ViewPager sticker picker, with each page's icon slots filled from one of
 * four drawable id arrays chosen by Mode.get(). The number of slots per page follows the
 * orientation reported by ImageInfo, and getCount splits the chosen array into pages of that size.
 * While pages are built, setStickerIcon records each sticker's slot views in mStickerViewData
 * under the sticker's index in the array, attaches the click and key listeners, and leaves that
 * array in the shared field id. A click, an Enter or D-pad centre key-up, onEnter or a touch hit
 * test then maps a slot back to id[index], and for the first three also clears four bottom menu
 * buttons, starts the hide animation and passes the drawable id to the list view.
 */
package com.sec.android.mimage.photoretouching;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.common.ViewAnimation;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

/**
 * Also serves as the click listener for every bound sticker background, so onClick must tell slots
 * apart by comparing the clicked view with the stored holders.
 */
public class StickerAdapter extends PagerAdapter implements View.OnClickListener {
	/**
	 * Entry counts of the four drawable arrays below; each must equal its array's length, because
	 * the loops index up to these counts.
	 */
	private static final int NUM_OBJECT = 20;
	private static final int NUM_MAX_PAGE_PORTRAIT = Constants.getStickerMaxNumPerPagePortrait();
	private static final int NUM_MAX_PAGE_LANDSCAPE = Constants.getStickerMaxNumPerPageLand();
	private static final int NUM_EMOTION = 19;
    private static final int NUM_CHARACTER = 20;
    private static final int NUM_SPECAIL = 20;
    
	/**
	 * Slot view ids for one page, ordered from icon10 down to icon1, so index 0 of a page is
	 * icon10. The background and key id arrays below use the same ordering, which keeps the three
	 * lookups for one slot index on the same slot.
	 */
	private int[] mIconPortraitId = { R.id.sticker_view_icon10, R.id.sticker_view_icon9,
		                              R.id.sticker_view_icon8, R.id.sticker_view_icon7,
		                              R.id.sticker_view_icon6, R.id.sticker_view_icon5,
		                              R.id.sticker_view_icon4, R.id.sticker_view_icon3,
		                              R.id.sticker_view_icon2, R.id.sticker_view_icon1
		};
	private int[] mIconLandscapeId = { R.id.sticker_view_icon6, R.id.sticker_view_icon5,
        R.id.sticker_view_icon4, R.id.sticker_view_icon3,
        R.id.sticker_view_icon2, R.id.sticker_view_icon1
};

    /**
     * Drawables for mode 786, in display order; the position in this array is the global sticker
     * index used by mStickerViewData and id.
     */
    private int[] mEmotionID = { 
              R.drawable.style1_emotion_angry_01, R.drawable.style1_emotion_angry_02,
              R.drawable.style1_emotion_cheek, R.drawable.style1_emotion_heart,
              R.drawable.style1_emotion_sigh, R.drawable.style1_emotion_tear,
              R.drawable.style1_faceobject_bandaid, R.drawable.style1_faceobject_crown,
              R.drawable.style1_faceobject_glasses, R.drawable.style1_faceobject_hair_band,
              R.drawable.style1_faceobject_hat, R.drawable.style1_faceobject_moustache,
              R.drawable.style1_faceobject_mouth, R.drawable.style1_faceobject_wig,
              R.drawable.style1_object_pipe, R.drawable.style1_object_ribbon,
              R.drawable.style1_stamp_foot_print, R.drawable.style1_stamp_skull,
              R.drawable.style1_stamp_twinkle
            };

	private int[] mCharacterID = {
			R.drawable.style2_emotion_break, R.drawable.style2_emotion_heart,
			R.drawable.style2_facebject_crown, R.drawable.style2_faceobject_cigarette,
			R.drawable.style2_faceobject_glasses, R.drawable.style2_faceobject_hair,
			R.drawable.style2_faceobject_hat, R.drawable.style2_faceobject_mask,
			R.drawable.style2_faceobject_peeve, R.drawable.style2_faceobject_rabbit,
			R.drawable.style2_faceobject_sweat, R.drawable.style2_object_balloon,
			R.drawable.style2_object_bowtie, R.drawable.style2_object_glove,
			R.drawable.style2_object_scream, R.drawable.style2_object_star,
			R.drawable.style2_object_thunderbolt, R.drawable.style2_object_wings,
			R.drawable.style2_stamp_exclamation, R.drawable.style2_stamp_mirrorball
	};
	
	private int[] mObjectID = {
			  R.drawable.style3_object_wig, R.drawable.style3_object_tie,
              R.drawable.style3_object_tear, R.drawable.style3_object_sunglass_pink,
              R.drawable.style3_object_sunglass_blue,R.drawable.style3_object_star,
              R.drawable.style3_object_rudolph,R.drawable.style3_object_question,
              R.drawable.style3_object_partyhat, R.drawable.style3_object_mustache,
              R.drawable.style3_object_mouth,R.drawable.style3_object_hairband,
              R.drawable.style3_object_crown, R.drawable.style3_object_chefhat,
              R.drawable.style3_object_bonny, R.drawable.style3_object_bird,
              R.drawable.style3_object_batwing, R.drawable.style3_object_bandaid,
              R.drawable.style3_object_anger,  R.drawable.style3_emotion_heart
	};
	
	private int[] mSpecialID = {
			R.drawable.style4_stamp_speechbubble, R.drawable.style4_object_mask_02,
			R.drawable.style4_object_mask_01, R.drawable.style4_object_lips,
            R.drawable.style4_object_icecream, R.drawable.style4_object_glasses,
            R.drawable.style4_object_crown, R.drawable.style4_faceobject_pin,
            R.drawable.style4_faceobject_hat, R.drawable.style4_faceobject_chinrest,
            R.drawable.style4_faceobject_bow, R.drawable.style4_faceobject_band_02,
            R.drawable.style4_faceobject_band_01, R.drawable.style4_emotion_twinkle,
            R.drawable.style4_emotion_tear, R.drawable.style4_emotion_sigh,
            R.drawable.style4_emotion_shyness, R.drawable.style4_emotion_peeve,
            R.drawable.style4_emotion_idea, R.drawable.style4_emotion_heart
	};

	/**
	 * Background views per slot, aligned index for index with mIconPortraitId and
	 * mIconLandscapeId.
	 */
	private int[] mStickerbackgroundPortraitRes = { R.id.stickerbackground10, R.id.stickerbackground9,
                                                    R.id.stickerbackground8, R.id.stickerbackground7,
				                                    R.id.stickerbackground6, R.id.stickerbackground5,
                                                    R.id.stickerbackground4, R.id.stickerbackground3,
				                                    R.id.stickerbackground2, R.id.stickerbackground1
	};
	private int[] mStickerbakgroundLandscapecRes = { R.id.stickerbackground6, R.id.stickerbackground5,
	                                                 R.id.stickerbackground4, R.id.stickerbackground3,
                                                     R.id.stickerbackground2, R.id.stickerbackground1
	};

    /**
     * Focusable frames per slot that receive key input; empty slots have focus turned off in
     * setStickerIcon.
     */
    private int[] mStickerbackgroundPortraitReskey = { R.id.stickerbackgroundkey10, R.id.stickerbackgroundkey9,
            R.id.stickerbackgroundkey8, R.id.stickerbackgroundkey7,
            R.id.stickerbackgroundkey6, R.id.stickerbackgroundkey5,
            R.id.stickerbackgroundkey4, R.id.stickerbackgroundkey3,
            R.id.stickerbackgroundkey2, R.id.stickerbackgroundkey1
};

    private int[] mStickerbakgroundLandscapecResKey = {
            R.id.stickerbackgroundkey6, R.id.stickerbackgroundkey5,
            R.id.stickerbackgroundkey4, R.id.stickerbackgroundkey3,
            R.id.stickerbackgroundkey2, R.id.stickerbackgroundkey1
};



	Context mContext = null;
	/**
	 * Holds the drawable array for the mode of the most recently built page. The click, key and
	 * touch paths read id[index], so they rely on a page having been built first.
	 */
	int[] id = null;
	private ImageInfo mImageInfo = null;
	private StickerListView mListview = null;
	private ViewPager mViewPager = null;
	/**
	 * Written as a side effect of getCount; nothing else in this class reads it.
	 */
	private int mTotalIconNum = 0;
	/**
	 * Root of the page most recently inflated by instantiateItem; setStickerIcon looks up every
	 * slot view inside it.
	 */
	private LinearLayout mCurrentLinearLayout = null;	
    
	/**
	 * Holder capacity of 20, which covers the largest of the four sticker counts, so the loops
	 * that run up to maxdata stay inside mStickerViewData.
	 */
	private int THUMB_VIEW_TOTAL_NUM = 20;
    private StickerViewData[] mStickerViewData = new StickerViewData[THUMB_VIEW_TOTAL_NUM];
	
	/**
	 * Groups the views for one sticker: its icon, its clickable background and its focusable key
	 * frame. A holder whose backView is still null has not yet been bound by setStickerIcon.
	 */
	class StickerViewData{
		public StickerViewData(IconImageView mIconImage, ImageView mImageView ) {
            iconImage = mIconImage;
			backView = mImageView;
		}
		
		IconImageView iconImage = null;
		ImageView backView = null;
        FrameLayout backKeyView = null;
		/**
		 * Only ever set to false in this class.
		 */
		boolean isFlagData = false;
	}
	
	/**
	 * Fills all holders before the ViewPager asks for any page, so later null checks on their
	 * fields never meet a null holder.
	 */
	public StickerAdapter(StickerListView listview, Context context, ImageInfo imageinfo) {
		mContext = context;
		mImageInfo = imageinfo;
		mListview = listview;
		initStickerViewData();
	}

	/**
	 * Returns the page count for the current mode and stores the mode's sticker count in
	 * mTotalIconNum. An unrecognized mode gives 0 stickers and 0 pages.
	 */
	@Override
	public int getCount() {
		int StickerTabMode = Mode.get();
		int itemNum = 0;

		switch (StickerTabMode) {
		case 786:
			itemNum = NUM_EMOTION;
			break;
		case 802:
			itemNum = NUM_CHARACTER;
			break;
		case 818:
			itemNum = NUM_OBJECT;
			break;
		case 834:
			itemNum = NUM_SPECAIL;
			break;
		default:
			break;
		}

		mTotalIconNum = itemNum;
		// Rounds up. For example, 19 stickers on pages of 10 slots give 19 / 10 = 1 with a
		// remainder, so 2 pages. A page size of 0 from Constants would throw ArithmeticException
		// here.
		itemNum = (mTotalIconNum % (getNumOfIcon()) == 0) ? (itemNum / (getNumOfIcon())) : (itemNum / (getNumOfIcon()))+1;
		return itemNum;
	}
	
	/**
	 * Removes a page that has been scrolled out of range. Its holders in mStickerViewData keep
	 * their views.
	 */
	@Override
	public void destroyItem(View collection, int position, Object object) {
		((ViewPager) collection).removeView((View) object);
	}

	/**
	 * The page object is the inflated view itself, as returned by instantiateItem.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	/**
	 * No paging state is saved, so restoreState has nothing to restore.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

	/**
	 * Inflates a new page and fills it for the current mode. mCurrentLinearLayout must be assigned
	 * before setStickerIcon runs, because that call searches only inside it.
	 */
	@Override
	public Object instantiateItem(View collection, int position) {
		View view;
		view = View.inflate(mContext, R.layout.sticker_view1, null);
        mCurrentLinearLayout = (LinearLayout) view.findViewById(R.id.sticker_list_view);
        
		int mode = Mode.get();
		// The insert index is clamped to the current child count, so positions beyond the children
		// added so far append at the end.
		setStickerIcon(mode, position);
		((ViewPager) collection).addView(view, ((ViewPager) collection).getChildCount() <= position ? ((ViewPager) collection)
				.getChildCount() : position);
		return view;
	}

	/**
	 * The portrait and landscape arrays have 10 and 6 entries. getNumOfIcon must not exceed the
	 * chosen length, or the slot lookups go out of bounds.
	 */
	public int[] getIconId() {
	    return mImageInfo.isPortrait() ? mIconPortraitId : mIconLandscapeId;
	}

	public int[] getIconBackgroundId() {
		return mImageInfo.isPortrait() ? mStickerbackgroundPortraitRes : mStickerbakgroundLandscapecRes;
	}

	public int[] getIconBackgroundKeyId() {
        return mImageInfo.isPortrait() ? mStickerbackgroundPortraitReskey : mStickerbakgroundLandscapecResKey;
    }

	/**
	 * The per-page slot count comes from Constants for the current orientation; it drives paging,
	 * slot indexing and the bitmap loop.
	 */
	public int getNumOfIcon() {
		return mImageInfo.isPortrait() ? NUM_MAX_PAGE_PORTRAIT : NUM_MAX_PAGE_LANDSCAPE;
	}

	/**
	 * Binds and fills one page. The sticker at global index d goes to slot d % getNumOfIcon(), and
	 * the bitmap loop places the same stickers by their offset within the page.
	 */
	public void setStickerIcon(int mode, int viewPosition) {
        int maxdata = 0;
        // Slots of this page past the last sticker get no data and no key focus
        int startIndex = viewPosition * getNumOfIcon();
        int endIndex = startIndex + getNumOfIcon();

		switch (mode) {
            case 786:
                maxdata = NUM_EMOTION;
                id = mEmotionID;
                break;
            case 802:
                maxdata = NUM_CHARACTER;
                id = mCharacterID;
                break;
            case 818:
                maxdata = NUM_OBJECT;
                id = mObjectID;
                break;
            case 834:
                maxdata = NUM_SPECAIL;
                id = mSpecialID;
                break;
            default:
                break;
		}
		
        // For 19 stickers and 10 slots, index 19 on page 1 is past the data, so slot 19 % 10 = 9
        // (icon1) loses focus, while indices 10 to 18 are bound.
        for (int dataIndex = startIndex; dataIndex < endIndex; dataIndex++) {
            if(maxdata <= dataIndex){  // empty slot: not focusable
                FrameLayout mBackgroundKey = (FrameLayout) mCurrentLinearLayout.findViewById(getIconBackgroundKeyId()[(dataIndex) % getNumOfIcon()]);
                mBackgroundKey.setFocusable(false);
                continue;
            }
            // These lookups assume the slot views exist in the inflated layout; mIconImage is used
            // without a null check, and mBackground is only checked for the visibility step.
            IconImageView mIconImage = (IconImageView) mCurrentLinearLayout.findViewById(getIconId()[(dataIndex) % getNumOfIcon()]);
            ImageView mBackground = (ImageView) mCurrentLinearLayout.findViewById(getIconBackgroundId()[(dataIndex) % getNumOfIcon()]);
            FrameLayout mBackgroundKey = (FrameLayout) mCurrentLinearLayout.findViewById(getIconBackgroundKeyId()[(dataIndex) % getNumOfIcon()]);
            
            if(mBackground != null) {
                mBackground.setVisibility(View.VISIBLE);
                mBackground.setEnabled(true);
            }
            mIconImage.setEnabled(true);
            
            // Binds a holder only once, the first time its sticker is shown, so the listeners are
            // attached a single time per index. Holders stay bound to those first views after the
            // page is destroyed and rebuilt.
            if(mStickerViewData[dataIndex].backView == null){
                mStickerViewData[dataIndex].iconImage = mIconImage;
                mStickerViewData[dataIndex].backView = mBackground;
                mStickerViewData[dataIndex].backKeyView = mBackgroundKey;
                mBackground.setOnClickListener(this);
                mBackgroundKey.setOnKeyListener(StickerButtonKey);
            }
        }
        
        // Number of stickers that actually fall on this page, capped at the page size. For
        // example, 19 stickers with 10 slots give 9 on page 1 and 10 on page 0.
        int currentViewNum = maxdata - getNumOfIcon() * viewPosition;
        if(currentViewNum >= getNumOfIcon()){
        	currentViewNum = getNumOfIcon();
        }
        QuramUtil.LogD("currentViewNum = "+currentViewNum);
		for (int index = 0; index < currentViewNum; index++) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes the drawable at global index n * viewPosition + index into slot index of
			// this page, which is the same slot as (global index) % n in the binding loop above.
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), id[getNumOfIcon() * viewPosition + index], options);
			IconImageView iconLayout = (IconImageView) mCurrentLinearLayout.findViewById(getIconId()[index]);
            QuramUtil.LogD("i = " + index + ", bitmap = " + bitmap);
            iconLayout.setIconBitmap(bitmap);
			// Each bitmap is recycled right after setIconBitmap returns, so only one decoded
			// bitmap is held at a time.
			bitmap.recycle();
		}
	}
	
	/**
	 * Creates 20 empty holders. Any earlier bindings are discarded, so the next built page binds
	 * its slots afresh.
	 */
	public void initStickerViewData() {
        for(int itemIndex = 0; itemIndex<THUMB_VIEW_TOTAL_NUM; itemIndex++) {
            mStickerViewData[itemIndex] = new StickerViewData(null, null);
            mStickerViewData[itemIndex].isFlagData = false;
        }
    }
	
	/**
	 * Ignored while a ViewAnimation is running. Otherwise it searches the bound holders for the
	 * clicked background and selects that sticker.
	 */
	@Override
	public void onClick(View v) {
		if(!ViewAnimation.isAnimating) {
			int mode = Mode.get();
			int maxdata = 0;

			switch (mode) {
			    case 786:
			        maxdata = NUM_EMOTION;
			        break;
			    case 802:
			        maxdata = NUM_CHARACTER;
			        break;
			    case 818:
			        maxdata = NUM_OBJECT;
			        break;
			    case 834:
			        maxdata = NUM_SPECAIL;
			        break;
			}
			
			// The holder index is the global sticker index, so id[index] is the drawable shown on
			// the clicked slot as long as id still holds the current mode's array.
			for (int index = 0; index < maxdata; index++) {
				if (mStickerViewData[index].backView != null ) {
					if(v == mStickerViewData[index].backView) {
						((LinearLayout)mListview.getWS().getBottomCustomMenu().getBottomBtnList().get(WorkSpace.STICKER_BRUSH)).setSelected(false);
						((LinearLayout)mListview.getWS().getBottomCustomMenu().getBottomBtnList().get(WorkSpace.STICKER_COMIC)).setSelected(false);
						((LinearLayout)mListview.getWS().getBottomCustomMenu().getBottomBtnList().get(WorkSpace.STICKER_PAPER)).setSelected(false);
						((LinearLayout)mListview.getWS().getBottomCustomMenu().getBottomBtnList().get(WorkSpace.STICKER_ICON)).setSelected(false);
						
						// Clears the four bottom sticker buttons, then hides the picker before
						// setStickerMode receives the chosen drawable id.
						ViewAnimation.startStickerHideAnimation(mContext, mListview.getFlipperLinearLayout());
						mListview.setStickerMode(id[index]);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Key counterpart of onClick, attached to each bound key frame.
	 */
	View.OnKeyListener StickerButtonKey = new View.OnKeyListener() {
        
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts on key-up only, so one press selects once.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if(!ViewAnimation.isAnimating) {
                    if((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                        
                        int mode = Mode.get();
                        int maxdata = 0;
    
                        switch (mode) {
                            case 786:
                                maxdata = NUM_EMOTION;
                                break;
                            case 802:
                                maxdata = NUM_CHARACTER;
                                break;
                            case 818:
                                maxdata = NUM_OBJECT;
                                break;
                            case 834:
                                maxdata = NUM_SPECAIL;
                                break;
                        }
                        
                        for (int index = 0; index < maxdata; index++) {
                            if (mStickerViewData[index].backKeyView != null ) {
                                if(v == mStickerViewData[index].backKeyView) {
                                    ((LinearLayout)mListview.getWS().getBottomCustomMenu().getBottomBtnList().get(WorkSpace.STICKER_BRUSH)).setSelected(false);
                                    ((LinearLayout)mListview.getWS().getBottomCustomMenu().getBottomBtnList().get(WorkSpace.STICKER_COMIC)).setSelected(false);
                                    ((LinearLayout)mListview.getWS().getBottomCustomMenu().getBottomBtnList().get(WorkSpace.STICKER_PAPER)).setSelected(false);
                                    ((LinearLayout)mListview.getWS().getBottomCustomMenu().getBottomBtnList().get(WorkSpace.STICKER_ICON)).setSelected(false);
                                    
                                    ViewAnimation.startStickerHideAnimation(mContext, mListview.getFlipperLinearLayout());
                                    mListview.setStickerMode(id[index]);
                                    // Returns false even after a selection, so the event is never
                                    // marked as consumed. The final return at the end of the
                                    // method does the same.
                                    return false;
                                }
                            }
                        }
                     }
                }
            }
            return false;
        }
    };
    
    /**
     * Selects the sticker whose key frame currently holds focus; this uses the same steps as
     * onClick but finds the slot by focus instead of by view identity.
     */
    public void onEnter() {
        if(!ViewAnimation.isAnimating) {
            int mode = Mode.get();
            int maxdata = 0;

            switch (mode) {
                case 786:
                    maxdata = NUM_EMOTION;
                    break;
                case 802:
                    maxdata = NUM_CHARACTER;
                    break;
                case 818:
                    maxdata = NUM_OBJECT;
                    break;
                case 834:
                    maxdata = NUM_SPECAIL;
                    break;
            }
            
            for (int index = 0; index < maxdata; index++) {
                if (mStickerViewData[index].backKeyView != null ) {
                    // Empty slots had focus turned off in setStickerIcon, so only slots that show
                    // a sticker can match here.
                    if(mStickerViewData[index].backKeyView.isFocused()) {
                        ((LinearLayout)mListview.getWS().getBottomCustomMenu().getBottomBtnList().get(WorkSpace.STICKER_BRUSH)).setSelected(false);
                        ((LinearLayout)mListview.getWS().getBottomCustomMenu().getBottomBtnList().get(WorkSpace.STICKER_COMIC)).setSelected(false);
                        ((LinearLayout)mListview.getWS().getBottomCustomMenu().getBottomBtnList().get(WorkSpace.STICKER_PAPER)).setSelected(false);
                        ((LinearLayout)mListview.getWS().getBottomCustomMenu().getBottomBtnList().get(WorkSpace.STICKER_ICON)).setSelected(false);
                        
                        ViewAnimation.startStickerHideAnimation(mContext, mListview.getFlipperLinearLayout());
                        mListview.setStickerMode(id[index]);
                        return;
                    }
                }
            }
        }
        
    }
/**
 * Hit-tests a touch in screen coordinates against each bound background's global visible rect and
 * returns the first match's drawable id.
 */
public int getStickerItemResId(MotionEvent ev){
        
        int viewNum = 0;
        int mode = Mode.get();
        Rect arrayRect = new Rect();
        switch (mode) {
        case 786:
            viewNum = NUM_EMOTION;
            break;
        case 802:
            viewNum = NUM_CHARACTER;
            break;
        case 818:
            viewNum = NUM_OBJECT;
            break;
        case 834:
            viewNum = NUM_SPECAIL;
            break;
        }
            for(int itemIndex = 0; itemIndex<viewNum;itemIndex++){
                if (mStickerViewData[itemIndex].backView != null) {
                    // getGlobalVisibleRect gives screen coordinates, which match getRawX and
                    // getRawY. Backgrounds of pages that are not visible can still be bound.
                    mStickerViewData[itemIndex].backView.getGlobalVisibleRect(arrayRect);
                    if (arrayRect.contains((int) ev.getRawX(), (int) ev.getRawY())){
                        return id[itemIndex] ;
                        
                    } 
                }
            }
        // Returned when no bound slot contains the point, and also for an unrecognized mode, where
        // viewNum stays 0.
        return -1;
    }
}
