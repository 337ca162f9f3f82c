/*
 * Backs a grid of decoration thumbnails: the constructor picks one int array of drawable resource
 * ids by a numeric type code, getView shows one entry per cell, and a tap on a cell becomes a
 * DecorationItem passed to the listener. getView tags each cell with its position as view id,
 * records the parent, and attaches the shared click, focus and key listeners; onClick later
 * matches the tapped view against that parent's children and reads the id back as the array index,
 * so it depends on getView having run first. The focus and key listeners scroll the grid and move
 * focus for D-pad and tab navigation. The isAlreadyFocused flag is shared between getView and the
 * key listener, so focus is pushed to the first cell at most once per adapter.
 */
package com.sec.android.mimage.photoretouching.Decoration;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.samsung.android.sdk.rcl.RclExpansionHelper;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.EditableStickerUtil;

/**
 * Acts as its own click and long-click listener, so a tap on any cell bound by getView comes back
 * to onClick here.
 */
public class LabelStickerGridAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
    public final static String TAG = LabelStickerGridAdapter.class.getName();

    private Context mContext = null;
    /**
     * Receives every DecorationItem built in onClick.
     */
    private DecorationAttachFragment.OnDecorationAttachInterfaceListener onDecorationListener;

    /**
     * Array length cached at construction and used as onClick's loop bound; stays 0 when the type
     * code matches no case.
     */
    private int mNumThumbCount = 0;

    /**
     * Caller's type code: it selects the thumbnail array in the constructor, the layout branch in
     * getView and the item built in onClick; in the key listener, values of 40 and above get the
     * tab handling.
     */
    private int mType = 0;
    /**
     * Thumbnail resource ids, one per grid position; null for an unmatched type code or after
     * destroy, in which case getCount returns 0.
     */
    private int[] mCurrentRes = null;

    /**
     * Last parent passed to getView; onClick compares the tapped view against its children.
     */
    private ViewGroup mParent = null;
    private GridView mGridView = null;

    /**
     * Host fragment: it supplies the context, the activity used for edit-text info and density,
     * and, when it is a StickerFragment or LabelFragment, the column count and content frame used
     * for scrolling.
     */
    private Fragment mFragment;

    /**
     * Maps the type code to an array: for example, 12 selects the travel watermark thumbnails, and
     * 40 to 43 all share LabelConstants.mLabelRes. Any other code leaves mCurrentRes null, so the
     * grid shows nothing.
     */
    public LabelStickerGridAdapter(Fragment fragment, GridView gridview, int type, DecorationAttachFragment.OnDecorationAttachInterfaceListener listener) {
        mFragment = fragment;
        mContext = fragment.getContext();
        onDecorationListener = listener;
        mGridView = gridview;
        // The grid itself doesn't take focus; focus is moved onto its cells by the delayed
        // requestFocus calls in getView and the key listener.
        mGridView.setFocusable(false);
        mType = type;
        Log.d("mira", " tyoe is " + mType);
        switch(type) {
        case 0:
            mCurrentRes = StickerConstants.mEmotionStickerRes;
            break;
        case 1:
            mCurrentRes = StickerConstants.mObjectStickerRes;
            break;
        case 30:
            mCurrentRes = StickerConstants.mMineStickerMine1Res;
            break;
        case 31:
            mCurrentRes = StickerConstants.mMineStickerMine2Res;
            break;
        case 32:
            mCurrentRes = StickerConstants.mMineStickerMine3Res;
            break;
        case 10:
            mCurrentRes = StickerConstants.mWaterMarkStickerEmojiThumbRes;
            break;
        case 11:
            mCurrentRes = StickerConstants.mWaterMarkStickerTimeThumbRes;
            break;
        case 12:
            mCurrentRes = StickerConstants.mWaterMarkStickerTravelThumbRes;
            break;
        case 13:
            mCurrentRes = StickerConstants.mWaterMarkStickerWeatherThumbRes;
            break;
        case 14:
            mCurrentRes= StickerConstants.mWaterMarkStickerFoodThumbRes;
            break;
        case 15:
            mCurrentRes= StickerConstants.mWaterMarkStickerSportsThumbRes;
            break;
        case 20:
            mCurrentRes = StickerConstants.mElementActualThumbRes;
            break;
        case 21:
            mCurrentRes = StickerConstants.mElementFormThumbRes;
            break;
        case 22:
            mCurrentRes = StickerConstants.mElementExpressionThumbRes;
            break;
        case 23:
            mCurrentRes = StickerConstants.mElementEyesThumbRes;
            break;
        case 24:
            mCurrentRes = StickerConstants.mElementMustacheThumbRes;
            break;
        case 25:
            mCurrentRes = StickerConstants.mElementGlassesThumbRes;
            break;
        case 26:
            mCurrentRes = StickerConstants.mElementBubbleThumbRes;
            break;
        case 27:
            mCurrentRes = StickerConstants.mElementFrameThumbRes;
            break;
        case 40:
            mCurrentRes = LabelConstants.mLabelRes;
            break;
        case 41:
            mCurrentRes = LabelConstants.mLabelRes;
            break;
        case 42:
            mCurrentRes = LabelConstants.mLabelRes;
            break;
        case 43:
            mCurrentRes = LabelConstants.mLabelRes;
            break;
        default:
            break;
        }

        // Cached so onClick can bound its search without re-reading the array.
        if(mCurrentRes != null) {
            mNumThumbCount = mCurrentRes.length;
        }
    }

    /**
     * Drops the array reference; afterwards getCount reports 0 and getItem returns 0, while
     * mNumThumbCount keeps its old value.
     */
    public void destroy() {
        if(mCurrentRes != null) {
            mCurrentRes = null;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Reports each long press as handled without doing anything with it.
        return true;
    }

    @Override
    public int getCount() {
        return mCurrentRes != null ? mCurrentRes.length : 0;
    }

    @Override
    public void onClick(View v) {
        // The activity is the context handed to EditableStickerUtil for the editable watermark and
        // element stickers.
        Context ctx = mFragment.getActivity();
        // Searches the recorded parent's children by identity until it finds the tapped view, then
        // stops at the break after the switch.
        for(int i = 0; i < mNumThumbCount; i++) {
            if(v == mParent.getChildAt(i)) {
                // getView set this id to the adapter position, so it indexes the arrays directly:
                // the cell bound at position 7 has id 7 and resolves to entry 7.
                int clickedViewId = v.getId();
                Log.d("mira" , " clickedViewId = " + clickedViewId + " mCurrentRes[clickedViewId] " + mCurrentRes[clickedViewId]);
                // Sticker and mine types add the thumbnail resource itself. Watermark codes 10 to
                // 15 and element codes 20 to 27 add the entry with the same index from the
                // matching "Original" array, plus edit-text info looked up by type and index.
                // Label codes add a style number.
                switch(mType) {
                case 0:
                case 1:
                case 4:
                case 30:
                case 31:
                case 32:
                    // Here the thumbnail id is also the added resource, and no edit-text info is
                    // attached.
                    onDecorationListener.onDecorationItemAdded(new DecorationItem("Sticker", clickedViewId, mCurrentRes[clickedViewId],null, null));
                    break;
                case 2:
                    onDecorationListener.onDecorationItemAdded(new DecorationItem("Sticker", clickedViewId, StickerConstants.mWaterMarkStickerRes[clickedViewId],
                            null, EditableStickerUtil.getStickerEditTextInfo(ctx, mType, clickedViewId)));
                    break;
                case 3:
                    onDecorationListener.onDecorationItemAdded(new DecorationItem("Sticker", clickedViewId, StickerConstants.mElementStickerRes[clickedViewId],
                            null, EditableStickerUtil.getStickerEditTextInfo(ctx, mType, clickedViewId)));
                    break;
                case 40:
                case 41:
                case 42:
                case 43:
                    // label styles are numbered from 1
                    int styleNum = clickedViewId + 1;
                    // For example, the third cell (id 2) becomes style 3, while its drawable still
                    // comes from index 2 of mLabelRes.
                    onDecorationListener.onDecorationItemAdded(new DecorationItem("Label", styleNum, LabelConstants.mLabelRes[clickedViewId], null, null));
                    break;
                case 10:
                    onDecorationListener.onDecorationItemAdded(new DecorationItem("Sticker", clickedViewId, StickerConstants.mWaterMarkStickerEmojiOriginalRes[clickedViewId],
                            null, EditableStickerUtil.getStickerEditTextInfo(ctx, mType, clickedViewId)));
                    break;
                case 11:
                    onDecorationListener.onDecorationItemAdded(new DecorationItem("Sticker", clickedViewId, StickerConstants.mWaterMarkStickerTimeOriginalRes[clickedViewId],
                            null, EditableStickerUtil.getStickerEditTextInfo(ctx, mType, clickedViewId)));
                    break;
                case 12:
                    onDecorationListener.onDecorationItemAdded(new DecorationItem("Sticker", clickedViewId, StickerConstants.mWaterMarkStickerTravelOriginalRes[clickedViewId],
                            null, EditableStickerUtil.getStickerEditTextInfo(ctx, mType, clickedViewId)));
                    break;
                case 13:
                    onDecorationListener.onDecorationItemAdded(new DecorationItem("Sticker", clickedViewId, StickerConstants.mWaterMarkStickerWeatherOriginalRes[clickedViewId],
                            null, EditableStickerUtil.getStickerEditTextInfo(ctx, mType, clickedViewId)));
                    break;
                case 14:
                    onDecorationListener.onDecorationItemAdded(new DecorationItem("Sticker", clickedViewId, StickerConstants.mWaterMarkStickerFoodOriginalRes[clickedViewId],
                            null, EditableStickerUtil.getStickerEditTextInfo(ctx, mType, clickedViewId)));
                    break;
                case 15:
                    onDecorationListener.onDecorationItemAdded(new DecorationItem("Sticker", clickedViewId, StickerConstants.mWaterMarkStickerSportsOriginalRes[clickedViewId],
                            null, EditableStickerUtil.getStickerEditTextInfo(ctx, mType, clickedViewId)));
                    break;
                case 20:
                    onDecorationListener.onDecorationItemAdded(new DecorationItem("Sticker", clickedViewId, StickerConstants.mElementActualOriginalRes[clickedViewId],
                            null, EditableStickerUtil.getStickerEditTextInfo(ctx, mType, clickedViewId)));
                    break;
                case 21:
                    onDecorationListener.onDecorationItemAdded(new DecorationItem("Sticker", clickedViewId, StickerConstants.mElementFormOriginalRes[clickedViewId],
                            null, EditableStickerUtil.getStickerEditTextInfo(ctx, mType, clickedViewId)));
                    break;
                case 22:
                    onDecorationListener.onDecorationItemAdded(new DecorationItem("Sticker", clickedViewId, StickerConstants.mElementExpressionOriginalRes[clickedViewId],
                            null, EditableStickerUtil.getStickerEditTextInfo(ctx, mType, clickedViewId)));
                    break;
                case 23:
                    onDecorationListener.onDecorationItemAdded(new DecorationItem("Sticker", clickedViewId, StickerConstants.mElementEyesOriginalRes[clickedViewId],
                            null, EditableStickerUtil.getStickerEditTextInfo(ctx, mType, clickedViewId)));
                    break;
                case 24:
                    onDecorationListener.onDecorationItemAdded(new DecorationItem("Sticker", clickedViewId, StickerConstants.mElementMustacheOriginalRes[clickedViewId],
                            null, EditableStickerUtil.getStickerEditTextInfo(ctx, mType, clickedViewId)));
                    break;
                case 25:
                    onDecorationListener.onDecorationItemAdded(new DecorationItem("Sticker", clickedViewId, StickerConstants.mElementGlassesOriginalRes[clickedViewId],
                            null, EditableStickerUtil.getStickerEditTextInfo(ctx, mType, clickedViewId)));
                    break;
                case 26:
                    onDecorationListener.onDecorationItemAdded(new DecorationItem("Sticker", clickedViewId, StickerConstants.mElementBubbleOriginalRes[clickedViewId],
                            null, EditableStickerUtil.getStickerEditTextInfo(ctx, mType, clickedViewId)));
                    break;
                case 27:
                    onDecorationListener.onDecorationItemAdded(new DecorationItem("Sticker", clickedViewId, StickerConstants.mElementFrameOriginalRes[clickedViewId],
                            null, EditableStickerUtil.getStickerEditTextInfo(ctx, mType, clickedViewId)));
                    break;
                default :
                    break;
                }
                // Leaves the search loop after the first matching child.
                break;
            }
        }
    }

    /**
     * Locks the helper only when the view has just expanded and the grid is scrolled away from its
     * top (a nonzero vertical scroll offset); in every other case it unlocks it. The log shows the
     * lock state before and after the change.
     */
    public void updateGridOnExpansionFinish(boolean isExpanded, RclExpansionHelper helper) {
        if(helper == null || (DecorationGridView)mGridView == null) {
            return;
        }

        if(isExpanded && (((DecorationGridView)mGridView).computeVerticalScrollOffset() != 0)) {
            Log.d(TAG, "onExpansionFinish, Resize Helper isLock? previous[" + helper.isLocked() + "] current[true]");
            helper.lock();
        } else {
            Log.d(TAG, "onExpansionFinish, Resize Helper isLock? previous[" + helper.isLocked() + "] current[false]");
            helper.unlock();
        }
    }

    @Override
    public Object getItem(int pos) {
        // Returns the drawable resource id at the position, boxed, or 0 once the array is gone;
        // the position isn't range-checked.
        return mCurrentRes != null ? mCurrentRes[pos] : 0;
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the stable id.
        return pos;
    }

    /**
     * Reads the density from the default display of the host activity's window manager, so the
     * fragment must be attached to an activity.
     */
    public float getDensity() {
        DisplayMetrics displayMetrics3D = new DisplayMetrics();
        mFragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics3D);

        return displayMetrics3D.density;
    }

    // Scrolls the grid so that a focused item near the edge of the content area stays visible
    private View.OnFocusChangeListener FCL = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                GridView g = mGridView;
                if(hasFocus && g!=null) {
                    Rect currentRect = new Rect();
                    v.getGlobalVisibleRect(currentRect);
                    // Stays empty when the host isn't a StickerFragment or has no content frame,
                    // so the band checks below then compare against zero coordinates.
                    Rect contentRect = new Rect();
                    if (mFragment instanceof StickerFragment) {
                        FrameLayout layout =  ((StickerFragment)mFragment).getTabContentView();
                        if(layout != null) {
                            layout.getGlobalVisibleRect(contentRect);
                        }
                    }

                    int SCROLL_OFFSET = mContext.getResources().getDimensionPixelSize(R.dimen.decoration_scroll_offset);
                    int heightOffSet = 0;
                    if(mFragment instanceof StickerFragment) {
                        // On a sticker host, the tab strip's height is cut from the bottom of the
                        // content area, so cells hidden behind it count as being near the edge.
                        heightOffSet = mContext.getResources().getDimensionPixelSize(R.dimen.tab_height);
                    }

                    // Example: with a content bottom of 1000 px, a tab height of 100 px and a
                    // scroll offset of 60 px, the lower band covers cell bottoms from 840 to 900.
                    Rect convertedContentRect = new Rect(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom - heightOffSet);
                    final int SCROLL_DURATION = 50;
                    int Y_SCROLL_OFFSET_UP = mContext.getResources().getDimensionPixelSize(R.dimen.label_item_offset_scroll_up);
                    int Y_SCROLL_OFFSET_DOWN = mContext.getResources().getDimensionPixelSize(R.dimen.label_item_offset_scroll_down);

                    // A cell whose bottom is in the lower band scrolls the grid forward by its
                    // height plus the up offset, bringing the next row into view.
                    if(currentRect.bottom <= convertedContentRect.bottom
                            && currentRect.bottom >= convertedContentRect.bottom  - SCROLL_OFFSET) {
                        g.smoothScrollBy(v.getHeight()+Y_SCROLL_OFFSET_UP, SCROLL_DURATION);
                    }
                    else if(currentRect.top >= convertedContentRect.top
                            && currentRect.top <= convertedContentRect.top + SCROLL_OFFSET) {
                        // Holds the host's column count, or -1 for any other host, so that with -1
                        // the first-visible check below always passes.
                        int isFirstLine = -1;
                        if(mFragment instanceof StickerFragment) {
                            isFirstLine = ((StickerFragment) mFragment).getNumColumn();
                        } else if(mFragment instanceof LabelFragment) {
                            isFirstLine = ((LabelFragment) mFragment).getNumColumn();
                        }

                        // Example: with 4 columns and first visible position 8, more than a row
                        // lies above, so the grid scrolls back by the cell height plus the down
                        // offset; otherwise it scrolls back by the height alone.
                        if(g.getFirstVisiblePosition() > isFirstLine) {
                            g.smoothScrollBy(-(v.getHeight()+Y_SCROLL_OFFSET_DOWN), SCROLL_DURATION);
                        } else {
                            g.smoothScrollBy(-v.getHeight(), SCROLL_DURATION);
                            // After the short backward scroll, focus is restored to this cell 25
                            // ms later if it was lost.
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (v != null && !v.isFocused()) {
                                        v.requestFocus();
                                    }
                                }
                            }, 25);
                        }
                    }
                }
            }
        };

        /**
         * Shared with getView: once either sets it, neither posts the first-cell focus request
         * again.
         */
        boolean isAlreadyFocused = false;
        /**
         * Last cell that received an arrow or tab key; the tab handler reads its id.
         */
        View mPreviousView = null;
        /**
         * The four arrow keys fall through to one shared block. The event action isn't examined,
         * so both the press and the release of a key pass through. onKey always returns false, so
         * default focus navigation still runs after this code.
         */
        private View.OnKeyListener keylistener = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                switch (keyCode) {

                case KeyEvent.KEYCODE_DPAD_UP:

                case KeyEvent.KEYCODE_DPAD_DOWN:

                case KeyEvent.KEYCODE_DPAD_LEFT:

                case KeyEvent.KEYCODE_DPAD_RIGHT:

                // The first arrow key seen posts a focus request to the grid's first child after
                // 25 ms.
                if (!isAlreadyFocused) {

                    isAlreadyFocused = true;

                    mGridView.postDelayed(new Runnable() {

                        @Override

                        public void run() {

                            mGridView.getChildAt(0).requestFocus();

                        }

                    }, 25);
                }
                mPreviousView = v;
                break;
                case KeyEvent.KEYCODE_TAB:
                    // Only type codes of 40 and above get the tab handling.
                    if(mType >= 40) {
                        int viewId = 0;
                        // Defaults to id 0 when no key has reached a cell yet.
                        if(mPreviousView != null) {
                            viewId = mPreviousView.getId();
                        }
                        // Tab from item 11 scrolls back up and moves focus to the first item
                        if(viewId == 11) {
                            Rect contentRect = new Rect();
                            if (mFragment instanceof StickerFragment) {
                                FrameLayout layout =  ((StickerFragment)mFragment).getTabContentView();
                                if(layout != null) {
                                    layout.getGlobalVisibleRect(contentRect);
                                }
                            }
                            final int SCROLL_DURATION = 50;
                            // Scrolls back by the full visible content height: for example, a
                            // frame spanning y 200 to 1100 gives 900 px. Without a sticker host's
                            // frame, the height is 0 and no scroll happens.
                            int SCROLL_Y_OFFSET = contentRect.bottom - contentRect.top;
                            mGridView.smoothScrollBy(-SCROLL_Y_OFFSET, SCROLL_DURATION);
                            mGridView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mGridView.getChildAt(0).requestFocus();
                                }
                            }, 25);
                            // Both branches record the current cell, so the next tab compares
                            // against it.
                            mPreviousView = v;
                        } else {
                            mPreviousView = v;
                        }
                    }
                    break;

                }
                return false;
            }
        };

        /**
         * Uses the holder pattern: a new cell is inflated from sticker_item_layout and its
         * ImageView is stored in the tag, while a reused cell only has its image replaced. The
         * three branches look up different image view ids inside that same layout.
         */
        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With no array, or an unmatched type code, convertView is returned unchanged and may
            // be null.
            if (mCurrentRes != null) {
                switch(mType) {
                case 0:
                case 1:
                    if (convertView == null) {
                        convertView = inflater.inflate(
                                R.layout.sticker_item_layout, parent, false);
                        ImageHolder stickerHolder = new ImageHolder();
                        ImageView iv = (ImageView) convertView
                                .findViewById(R.id.sticker_image);
                        stickerHolder.holderImageView = iv;
                        convertView.setTag(stickerHolder);
                    }

                    ImageView gameImg = ((ImageHolder)convertView.getTag()).holderImageView;
                    gameImg.setImageResource(mCurrentRes[pos]);
                    gameImg.setVisibility(View.VISIBLE);
                    break;
                case 30:
                case 31:
                case 32:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                    if (convertView == null) {
                        convertView = inflater.inflate(
                                R.layout.sticker_item_layout, parent, false);
                        // The grid item background is set only when the cell is first inflated; a
                        // reused cell keeps the one it already has.
                        convertView.setBackgroundResource(R.drawable.gridview_item_c9_bg);
                        ImageHolder decorItemHolder = new ImageHolder();
                        ImageView iv = (ImageView) convertView
                                .findViewById(R.id.decor_item_image);
                        decorItemHolder.holderImageView = iv;
                        convertView.setTag(decorItemHolder);
                    }

                    ImageView gameImgDecorItem = ((ImageHolder)convertView.getTag()).holderImageView;
                    gameImgDecorItem.setImageResource(mCurrentRes[pos]);
                    gameImgDecorItem.setVisibility(View.VISIBLE);
                    break;
                case 40:
                case 41:
                case 42:
                case 43:
                    if (convertView == null) {
                        convertView = inflater.inflate(
                                R.layout.sticker_item_layout, parent, false);
                        ImageHolder lableHolder = new ImageHolder();
                        ImageView iv = (ImageView) convertView
                                .findViewById(R.id.label_image);
                        lableHolder.holderImageView = iv;

                        convertView.setTag(lableHolder);
                    }

                    ImageView lableImg = ((ImageHolder)convertView.getTag()).holderImageView;
                    lableImg.setImageResource(mCurrentRes[pos]);
                    lableImg.setVisibility(View.VISIBLE);
                    break;
                }
            }
            if (convertView != null) {
                // The id carries the position to onClick. Listeners are set again on every bind
                // because a recycled cell can come back at a different position.
                convertView.setId(pos);
                convertView.setOnClickListener(this);
                convertView.setOnFocusChangeListener(FCL);
                convertView.setOnKeyListener(keylistener);
            }

            // Binding position 0 posts focus to the first cell once, 25 ms later, so the cell
            // exists by the time the request runs.
            if (pos == 0) {

                if (!isAlreadyFocused) {

                    isAlreadyFocused = true;
                    if(mGridView != null) {
                        mGridView.postDelayed(new Runnable() {
                            @Override
                                public void run() {
                                   // The child may still be missing when the post runs, so the
                                   // request is skipped in that case.
                                   if(mGridView.getChildAt(0) != null) {
                                       mGridView.getChildAt(0).requestFocus();
                                   }
                                }
                        }, 25);
                    }

                }

            }

            // Updated on every bind so onClick compares against the grid's current children.
            mParent = parent;
            return convertView;
        }

        /**
         * Caches the cell's ImageView in the view tag, so reused cells skip findViewById.
         */
        class ImageHolder {
            ImageView holderImageView;
        }
}
