/*
 * Feeds a RecyclerView of AgifMyButton thumbnails, one per BitmapInfo in a caller-supplied list.
 * Each bound item gets a square size and forwards clicks to an optional listener with its
 * bind-time position. The first item gets an extra start margin and the last an extra end margin,
 * so either can be scrolled to the middle of the usable width. A one-shot current index marks
 * which item's accessibility description is built as selected. onOrientationChanged recomputes the
 * cached sizes for later binds.
 */
package com.sec.android.mimage.photoretouching.agif;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.util.ArrayList;

public class ThumbnailAdapter extends RecyclerView.Adapter {

    private ArrayList mListItem;
    private Context mContext;

    private int buttonWidth;
    private int buttonHeight;
    private OnClickThumnailListener mListener;
    private int marginRight;
    /**
     * -1 means no item is pending; the next bind of the matching position consumes it.
     */
    private int mCurrentIndex = -1;

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
    }

    public ThumbnailAdapter(Context context, ArrayList listItem) {
        mListItem = listItem;
        mContext = context;
        buttonWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.agif_thumbnail_image_width_l);
        // Height is read from the same width dimension, so buttons are square.
        buttonHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.agif_thumbnail_image_width_l);
        // In landscape the usable width is reduced by the bottom button height dimension; portrait
        // uses 0.
        marginRight = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 0 :
                mContext.getResources().getDimensionPixelOffset(R.dimen.common_bottom_button_height);
    }

    public void setListener(OnClickThumnailListener onClickThumnailListener) {
        mListener = onClickThumnailListener;
    }

    public interface OnClickThumnailListener {
        void onClick(View v, int pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = new AgifMyButton(mContext);
        RecyclerView.ViewHolder holder = new ItemHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        final BitmapInfo bitmapInfo = (BitmapInfo) mListItem.get(position);

        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(buttonWidth, buttonHeight);
        params.width = buttonWidth;
        params.height = buttonHeight;

        // Example: window 1080, button 200, marginRight 0 gives a margin of 440, so the first
        // item's center lands at 540, the window middle.
        int margin = (Utils.getWindowWidth(mContext) - buttonWidth - marginRight) / 2;
        int marginEnd = 0;
        int marginStart = 0;
        // A one-item list gets only the start margin, because the else-if skips the end margin
        // when position 0 is also the last.
        if ( position == 0) {
            marginStart = margin;
        } else if ( position == mListItem.size() - 1) {
            marginEnd = margin;
        }

        params.setMarginStart(marginStart);
        params.setMarginEnd(marginEnd);
        itemHolder.button.setLayoutParams(params);
        itemHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks.
                if (mListener != null) {
                    mListener.onClick(v, position);
                }
            }
        });

        itemHolder.button.setTag(position);
        itemHolder.button.setFileName(bitmapInfo.getFileName());
        itemHolder.button.onConfigurationChanged(null);

        // initButton is skipped when the thumbnail is missing or already recycled.
        if (bitmapInfo.getThumbnailBitmap() != null && !bitmapInfo.getThumbnailBitmap().isRecycled()) {
            itemHolder.button.initButton(position, bitmapInfo.getThumbnailBitmap());
        }
        if (mCurrentIndex == position) {
            itemHolder.button.setContentDescriptionForImageIcon(bitmapInfo.getFileName(), true);
            // Resetting after one match means the selected description applies only to this single
            // bind of that position.
            mCurrentIndex = -1;
        } else {
            itemHolder.button.setContentDescriptionForImageIcon(bitmapInfo.getFileName(), false);
        }
    }

    @Override
    public int getItemCount() {
        return mListItem.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public AgifMyButton button;

        public ItemHolder(View itemView) {
            super(itemView);
            button = (AgifMyButton) itemView;
        }
    }

    /**
     * Only the cached sizes change; already bound items keep their old layout params until they
     * are bound again.
     */
    public void onOrientationChanged() {
        buttonWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.agif_thumbnail_image_width_l);
        buttonHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.agif_thumbnail_image_width_l);
        marginRight = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 0
                : mContext.getResources().getDimensionPixelOffset(R.dimen.common_bottom_button_height);
    }
}
