/*
 * Feeds a ViewPager with pages of sticker thumbnails, twelve per page in landscape and eight in
 * portrait, taken from one drawable list picked by the constructor. mImageData holds one entry per
 * sticker across all pages. setPageView binds a page's slice of the list to the fixed icon slots
 * of the layout that instantiateItem has just inflated, so instantiateItem must set
 * mCurrentLinearLayout before calling it. Click and long-click handlers find the pressed frame in
 * mImageData and pass its drawable id to whichever layout manager the constructor received. A
 * focus listener tracks the focused thumbnail index.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.Gui.IconImageView;
import com.sec.android.mimage.photoretouching.Interface.AssistantLayoutManager;
import com.sec.android.mimage.photoretouching.Interface.DecorationMenuLayoutManager;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class StickerAdapter extends PagerAdapter implements View.OnClickListener, View.OnLongClickListener {
    private Context mContext = null;
    private LinearLayout mCurrentLinearLayout = null;

    /**
     * One entry per sticker in mCurrentRes, indexed by the sticker's position in the whole list,
     * not by slot on a page.
     */
    private ImageViewData[] mImageData = null;
    private int mNumThumbCount = 0;
    /**
     * Index of the thumbnail frame that last gained focus; stays -1 until one does.
     */
    private int mCurrentFocusIndex = -1;

    /**
     * Icons per page by orientation; both must stay at or below the twelve slot ids in
     * mImageViewRes and mStickerFrameLayout, which are indexed modulo the page size.
     */
    private final int STICKER_LAND = 12;
    private final int STICKER_PORT = 8;

    /**
     * Links one sticker to the icon view and frame that currently show it; both stay null and
     * isFlagData false until setPageView binds it.
     */
    public class ImageViewData {
        public IconImageView imageView = null;
        public FrameLayout frameLayout = null;
        public boolean isFlagData = false;

        public ImageViewData(IconImageView iv, FrameLayout fl) {
            imageView = iv;
            frameLayout = fl;
        }
    }

    private int[] mImageViewRes = {R.id.sticker_view_icon1, R.id.sticker_view_icon2, R.id.sticker_view_icon3, R.id.sticker_view_icon4, R.id.sticker_view_icon5, R.id.sticker_view_icon6, R.id.sticker_view_icon7, R.id.sticker_view_icon8, R.id.sticker_view_icon9, R.id.sticker_view_icon10, R.id.sticker_view_icon11, R.id.sticker_view_icon12};
    private int[] mStickerFrameLayout = {R.id.sticker_1, R.id.sticker_2, R.id.sticker_3, R.id.sticker_4, R.id.sticker_5, R.id.sticker_6, R.id.sticker_7, R.id.sticker_8, R.id.sticker_9, R.id.sticker_10, R.id.sticker_11, R.id.sticker_12};

    private int[] mPeopleRes = {R.drawable.people_06, R.drawable.people_07, R.drawable.people_05, R.drawable.people_08, R.drawable.people_10, R.drawable.people_04, R.drawable.people_04, R.drawable.style3_object_partyhat, R.drawable.style3_object_question, R.drawable.style3_object_star, R.drawable.style3_object_sunglass_blue, R.drawable.style3_object_sunglass_pink, R.drawable.style1_emotion_angry_01, R.drawable.style1_emotion_angry_02, R.drawable.style1_emotion_cheek, R.drawable.style1_emotion_heart, R.drawable.style1_emotion_sigh, R.drawable.style1_emotion_tear, R.drawable.style4_emotion_idea, R.drawable.style4_emotion_peeve, R.drawable.style4_emotion_shyness, R.drawable.style4_emotion_sigh, R.drawable.style4_emotion_tear, R.drawable.style4_emotion_twinkle};
    private int[] mLifeRes = {R.drawable.food_01, R.drawable.food_02, R.drawable.food_03, R.drawable.food_04, R.drawable.food_05, R.drawable.food_06, R.drawable.seasonal_01, R.drawable.seasonal_02, R.drawable.seasonal_03, R.drawable.seasonal_04, R.drawable.seasonal_05, R.drawable.seasonal_06, R.drawable.seasonal_07, R.drawable.seasonal_08, R.drawable.seasonal_09, R.drawable.seasonal_10, R.drawable.travel_01, R.drawable.travel_02, R.drawable.travel_03, R.drawable.travel_04, R.drawable.travel_05, R.drawable.travel_06, R.drawable.travel_07, R.drawable.travel_08, R.drawable.weather_01, R.drawable.weather_02, R.drawable.weather_03, R.drawable.weather_04, R.drawable.weather_05, R.drawable.weather_06};
    private int[] mDecoRes = {R.drawable.number_0, R.drawable.number_1, R.drawable.number_2, R.drawable.number_3, R.drawable.number_4, R.drawable.number_5, R.drawable.number_6, R.drawable.number_7, R.drawable.number_8, R.drawable.number_9, R.drawable.badge_01, R.drawable.badge_02, R.drawable.badge_03, R.drawable.badge_04, R.drawable.badge_05, R.drawable.badge_06, R.drawable.badge_07, R.drawable.badge_08, R.drawable.badge_09, R.drawable.badge_10};
    /**
     * mIconRes is empty, so category 4100 gives zero stickers and getCount returns zero pages.
     */
    private int[] mIconRes = {};
    private int[] mCurrentRes = null;

    private AssistantLayoutManager mAssistantLayoutManager;
    private DecorationMenuLayoutManager mDecorationMenuLayoutManager;

    /**
     * Picks the drawable list by category code (4097 mPeopleRes, 4098 mLifeRes, 4099 mDecoRes,
     * 4100 mIconRes) and sizes mImageData to it; clicks from this adapter go to the assistant
     * layout manager.
     */
    public StickerAdapter(Context context, int iCategory, AssistantLayoutManager layoutmanager) {
        mContext = context;
        this.mAssistantLayoutManager = layoutmanager;

        switch (iCategory) {
            case 4097:
                this.mCurrentRes = mPeopleRes;
                break;
            case 4098:
                this.mCurrentRes = mLifeRes;
                break;
            case 4099:
                this.mCurrentRes = mDecoRes;
                break;
            case 4100:
                this.mCurrentRes = mIconRes;
                break;
        }

        mNumThumbCount = this.mCurrentRes.length;
        initImageData();
    }

    /**
     * Same selection keyed by layout model 2, 3 or 4; mAssistantLayoutManager stays null, so click
     * handling goes to the decoration menu manager.
     */
    public StickerAdapter(Context context, int layoutModel, DecorationMenuLayoutManager layoutmanager) {
        mContext = context;
        mDecorationMenuLayoutManager = layoutmanager;

        switch (layoutModel) {
            case 2:
                this.mCurrentRes = mPeopleRes;
                break;
            case 3:
                this.mCurrentRes = mLifeRes;
                break;
            case 4:
                this.mCurrentRes = mDecoRes;
                break;
        }

        mNumThumbCount = this.mCurrentRes.length;
        initImageData();
    }

    /**
     * Replaces mImageData with unbound entries, one per sticker.
     */
    public void initImageData() {
        mImageData = new ImageViewData[mNumThumbCount];
        for (int i = 0; i < mNumThumbCount; i++) {
            mImageData[i] = new ImageViewData(null, null);
            mImageData[i].isFlagData = false;
        }
    }

    public int getCurrentFocusIndex() {
        return mCurrentFocusIndex;
    }

    public LinearLayout getCurrentLinearLayout() {
        return mCurrentLinearLayout;
    }

    public ImageViewData getImageData(int index) {
        // Returns null before mImageData exists; otherwise index must lie between 0 and
        // getStickerNum() - 1.
        return mImageData == null ? null : mImageData[index];
    }

    /**
     * Example: in portrait, page 2 covers indices 16 to 23; with the 20 mDecoRes stickers the end
     * is clamped to 20, so only slots 0 to 3 are filled. Slot i % getNumOfIcon() picks the view
     * ids, so sticker 17 lands in slot 1.
     */
    public void setPageView(int viewPosition) {
        if (mCurrentRes != null) {
            int startIndex = viewPosition * getNumOfIcon();
            int endIndex = startIndex + getNumOfIcon();

            QuramUtil.LogD("dev1, viewPosition, startIndex, endIndex : " + viewPosition + ", " + startIndex + ", " + endIndex + ", setPageView, StickerAdapter");
            if (endIndex > mNumThumbCount) {
                endIndex = mNumThumbCount;
            }
            for (int i = startIndex; i < endIndex; i++) {
                // Views left from an earlier inflation of this page are hidden before the entry is
                // bound to the new page's views.
                if (mImageData[i].imageView != null) {
                    mImageData[i].imageView.setVisibility(View.GONE);
                }

                if (mImageData[i].frameLayout != null) {
                    mImageData[i].frameLayout.setVisibility(View.GONE);
                }

                FrameLayout fl = (FrameLayout) mCurrentLinearLayout.findViewById(mStickerFrameLayout[i % getNumOfIcon()]);

                IconImageView imageView = (IconImageView) fl.findViewById(mImageViewRes[i % getNumOfIcon()]);
                imageView.setEnabled(true);
                imageView.setVisibility(View.VISIBLE);
                imageView.setBackgroundResource(mCurrentRes[i]);

                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Listeners go on the frame, not the image view, which is why the click,
                // long-click and focus handlers compare against frameLayout.
                fl.setOnLongClickListener(this);
                fl.setOnClickListener(this);
                fl.setOnFocusChangeListener(FCL);
                imageView.setImageResource(mCurrentRes[i]);

                mImageData[i].imageView = imageView;
                mImageData[i].frameLayout = fl;
                mImageData[i].isFlagData = true;
            }
        }
    }

    /**
     * Releases each bound image view and sets that entry to null; entries never bound by
     * setPageView stay in the array.
     */
    public void destroy() {
        QuramUtil.LogD("sticker adapter destroy");
        for (int i = 0; i < mImageData.length; i++) {
            if (mImageData[i].imageView != null) {
                mImageData[i].imageView.setImageBitmap(null);
                mImageData[i].imageView.destroy();
                mImageData[i].imageView = null;
                mImageData[i].frameLayout = null;
                mImageData[i] = null;
            }
        }
    }

    /**
     * Inflates a fresh page layout, binds its stickers, then inserts it at position, or at the end
     * when the pager holds fewer children than that.
     */
    @Override
    public Object instantiateItem(View page, int position) {
        View view = View.inflate(mContext, R.layout.body_sticker_layout, null);

        mCurrentLinearLayout = (LinearLayout) view.findViewById(R.id.sticker_list_view);

        setPageView(position);

        ((ViewPager) page).addView(view, ((ViewPager) page).getChildCount() <= position ? ((ViewPager) page).getChildCount() : position);

        return view;
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }

    /**
     * Returns true so the long press is consumed; for an adapter built with the decoration menu
     * manager it only hides the menu and passes no sticker.
     */
    @Override
    public boolean onLongClick(View v) {
        for (int i = 0; i < mNumThumbCount; i++) {
            if (v == mImageData[i].frameLayout) {
                // An adapter built for the assistant layout hands the long-pressed sticker to it.
                if (mDecorationMenuLayoutManager == null) {
                    mAssistantLayoutManager.setStickerLongMode(mCurrentRes[i]);
                    break;
                }
                mDecorationMenuLayoutManager.setVisibilityDirectly(View.GONE);
                break;
            }
        }
        return true;
    }

    @Override
    public int getCount() {
        // Ceiling of stickers over page size: 30 mLifeRes stickers give 30 / 8 + 1 = 4 pages in
        // portrait and 30 / 12 + 1 = 3 in landscape.
        return mNumThumbCount % getNumOfIcon() == 0 ? mNumThumbCount / getNumOfIcon() : (mNumThumbCount / getNumOfIcon()) + 1;
    }

    public int getStickerNum() {
        return mNumThumbCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void finishUpdate(View v) {
    }

    @Override
    public void restoreState(Parcelable pc, ClassLoader cl) {
    }

    @Override
    public void startUpdate(View v) {
    }

    /**
     * The page size follows the orientation at each call, so getCount and the slot mapping change
     * after a rotation.
     */
    public int getNumOfIcon() {
        return ViewStatus.isLandscape() ? STICKER_LAND : STICKER_PORT;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < mNumThumbCount; i++) {
            if (v == mImageData[i].frameLayout) {
                // Identity match on the frame layout. The selected drawable id is passed on as the
                // sticker to place, and then the menu is hidden; the assistant layout only takes
                // the sticker.
                if (mDecorationMenuLayoutManager == null) {
                    mAssistantLayoutManager.setStickerMode(mCurrentRes[i]);
                    break;
                }
                mDecorationMenuLayoutManager.setStickerMode(mCurrentRes[i]);

                mDecorationMenuLayoutManager.setVisibilityDirectly(View.GONE);

                break;
            }
        }
    }

    public int getThumbnailCount() {
        return mNumThumbCount;
    }

    /**
     * Records the whole-list index of a frame when it gains focus; losing focus leaves
     * mCurrentFocusIndex unchanged.
     */
    private View.OnFocusChangeListener FCL = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                for (int i = 0; i < mImageData.length; i++) {
                    if (mImageData[i].frameLayout != null && v == mImageData[i].frameLayout) {
                        mCurrentFocusIndex = i;
                        break;
                    }
                }
            } else {
                for (int i = 0; i < mImageData.length; i++) {
                    if (mImageData[i].frameLayout != null && v == mImageData[i].frameLayout) {
                        break;
                    }
                }
            }

        }
    };

}
