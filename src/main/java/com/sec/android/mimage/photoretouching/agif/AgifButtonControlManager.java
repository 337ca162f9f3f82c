/*
 * Runs the horizontal thumbnail strip of an animated-GIF editor inside MotionPhotoActivity: a
 * RecyclerView of frames where the thumbnail covering the strip's center becomes the selected
 * frame, is played, and is shown in a 1-based counter. Selection changes come from D-pad keys on
 * the selected view, taps on thumbnails, the strip settling after a scroll, drag reordering
 * through ItemTouchHelper, and add/remove buttons in a submenu; each path updates mCurrentIndex
 * and reports to the activity (playPauseAgif, swapAgif, removeAgifImage, agifChanged). The
 * constructor wires the submenu, but init must run before addAllBitmap or any other method that
 * touches mListBitmap, mAdapter or mLayoutManager, since init creates them. mBtnWidth and
 * marginLeft are shared geometry that is recomputed when the orientation changes.
 */
package com.sec.android.mimage.photoretouching.agif;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.agif.ThumbnailAdapter.ItemHolder;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.util.ArrayList;
import java.util.Collections;

public class AgifButtonControlManager {
    private LinearLayoutManager mLayoutManager;

    public boolean isGridPortrait;
    private Context mContext = null;
    private RecyclerView mScrollView = null;
    private MotionPhotoActivity mActivity;
    private View mViewCounterBg;
    private TextView mTextCounter;
    private View gridLayout = null ;
    private boolean isBurstShotImage = false;
    private LinearLayout gridItemSubMenuLayout = null;
    /**
     * Index of the frame treated as selected; -1 until a key, tap, scroll settle or toggle sets
     * it, so a first DPAD_LEFT does nothing and a first DPAD_RIGHT moves to 0.
     */
    private int mCurrentIndex = -1;
    /**
     * 0 in portrait and the bottom button height otherwise; it is subtracted from the window width
     * wherever the strip's center is computed.
     */
    private int mBtnWidth;
    /**
     * Start offset that centers one thumbnail when passed to scrollToPositionWithOffset, and the
     * side margin given to the first and last items.
     */
    private int marginLeft;
    /**
     * The same list instance is handed to ThumbnailAdapter, so every swap, remove, clear or addAll
     * here changes the adapter's data and must be followed by a notify call.
     */
    private ArrayList mListBitmap;
    private ThumbnailAdapter mAdapter;

    public AgifButtonControlManager(Context context, boolean isBurstShotImage) {
        mContext = context;
        this.isBurstShotImage = isBurstShotImage;
        mActivity = (MotionPhotoActivity) context;
        gridItemSubMenuLayout = (LinearLayout) mActivity.findViewById(R.id.grid_item_submenu);
        mTextCounter = (TextView) mActivity.findViewById(R.id.text_counter);
        gridLayout = mActivity.findViewById(R.id.grid_layout);
        mViewCounterBg = mActivity.findViewById(R.id.bgGridSubMenu);
        mScrollView = (RecyclerView) mActivity.findViewById(R.id.scroll_layout);
        mBtnWidth = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 0 :
                mContext.getResources().getDimensionPixelOffset(R.dimen.common_bottom_button_height);
        // With a window width of 1080, a thumbnail width of 200 and mBtnWidth 0, this gives (1080
        // - 200 - 0) / 2 = 440, so the thumbnail spans 440..640 and its center sits at 540, the
        // strip center used by getViewCenter.
        marginLeft = (Utils.getWindowWidth(mContext) - mContext.getResources().getDimensionPixelOffset(R.dimen.agif_thumbnail_image_width_l) - mBtnWidth) / 2;
        // The add/remove handlers read mListBitmap and mAdapter, so they rely on init having run
        // before the buttons are tapped.
        initGridItemListener();
    }

    public void init(View selectedView) {
        mListBitmap = new ArrayList();
        mAdapter = new ThumbnailAdapter(mContext, mListBitmap);
        mScrollView.setAdapter(mAdapter);
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mScrollView.setLayoutManager(mLayoutManager);
        // Key focus goes to selected_view rather than the strip, and its key listener below moves
        // the selection one frame at a time.
        mScrollView.setFocusable(false);
        mActivity.findViewById(R.id.selected_view).requestFocus();
        mActivity.findViewById(R.id.selected_view).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN of left or right is consumed, even at either end of the list;
                // other keys and key-up events return false and pass on.
                boolean result = true;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (mCurrentIndex > 0) {
                            mCurrentIndex--;
                            // Offsetting by marginLeft puts the new frame in the middle of the
                            // strip; the counter is 1-based, so index 0 shows step 1.
                            mLayoutManager.scrollToPositionWithOffset(mCurrentIndex, marginLeft);
                            mTextCounter.setText(Utils.formatCurrentStepText(mCurrentIndex + 1));
                            mActivity.playPauseAgif(mCurrentIndex);
                        }
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (mCurrentIndex < mAdapter.getItemCount() - 1) {
                            mCurrentIndex++;
                            mLayoutManager.scrollToPositionWithOffset(mCurrentIndex, marginLeft);
                            mTextCounter.setText(Utils.formatCurrentStepText(mCurrentIndex + 1));
                            mActivity.playPauseAgif(mCurrentIndex);
                        }
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
                return result;
            }
        });
        mAdapter.setListener(new ThumbnailAdapter.OnClickThumnailListener() {
            @Override
            public void onClick(View v, int pos) {
                if (v instanceof AgifMyButton) {
                    Utils.insertEventSALog("846", "8571", "Select frame");
                    // Horizontal center of the strip area, excluding the landscape button width.
                    int centerX = (Utils.getWindowWidth(mContext) - mBtnWidth) / 2;
                    // Clears the selected-state description on the previously selected thumbnail;
                    // findViewByPosition returns null when it is scrolled off screen.
                    View tempView = mScrollView.getLayoutManager().findViewByPosition(mCurrentIndex);
                    if (tempView != null) {
                        ((AgifMyButton) tempView).setContentDescriptionForImageIcon(((AgifMyButton) tempView).getFileName(), false);
                    }
                    mCurrentIndex = pos;
                    // Distance from the tapped view's center to the strip center: with centerX
                    // 540, left 700 and width 200, scroll = 100 - (540 - 700) = 260, moving
                    // content left by 260 so the center at 800 lands at 540. Playback follows from
                    // the scroll-idle handler once the scroll ends.
                    int scroll = v.getWidth() / 2 - (centerX - v.getLeft());
                    if (scroll != 0) {
                        mScrollView.smoothScrollBy(scroll, 0);
                    }
                    ((AgifMyButton) v).setContentDescriptionForImageIcon(((AgifMyButton) v).getFileName(), true);
                }
            }
        });
        mScrollView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The mContext check makes this a no-op after destroy; while a scroll is running
                // the submenu stays hidden, and once the strip settles the submenu takes the
                // strip's visibility.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mContext != null) {
                    setCenterFrame();
                    if (gridItemSubMenuLayout != null && mScrollView != null) {
                        gridItemSubMenuLayout.setVisibility(mScrollView.getVisibility());
                    }
                } else {
                    if (gridItemSubMenuLayout != null) {
                        gridItemSubMenuLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            // Last move of the current drag; onMoved overwrites them at each step and the drop
            // handler compares them to decide whether the frame order changed.
            int mFromPos = 0;
            int mToPos = 0;

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                Utils.insertEventSALog("846", "8572", "Reorder");
                // The backing list is swapped and margins moved before notifyItemMoved, so the
                // adapter positions read here are still the pre-move ones that
                // updateMarginDragItem expects.
                Collections.swap(mListBitmap, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                ItemHolder holderAnim = (ItemHolder) viewHolder;
                ItemHolder targetAnim = (ItemHolder) target;
                updateMarginDragItem(holderAnim, targetAnim);
                mAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
                // ItemTouchHelper calls onMoved after onMove returns true; swapAgif keeps the
                // activity's frame order in step with the list, and the counter shows the dragged
                // frame's new 1-based slot.
                mActivity.swapAgif(fromPos, toPos);
                if (mTextCounter != null) {
                    mTextCounter.setText(Utils.formatCurrentStepText(toPos + 1));
                }
                mFromPos = fromPos;
                mToPos = toPos;
            }

            @Override
            public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // ACTION_STATE_IDLE marks the drop: a full refresh rebinds every item after the
                // in-place swaps and margin changes.
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    try {
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                    // Delayed so the centered child is looked up after the refreshed layout rather
                    // than before it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mContext == null) {
                                return;
                            }
                            setCenterFrame();
                            // Resetting both positions means agifChanged fires once per drag that
                            // ended with a move, and not again on the next drop.
                            if (mActivity != null && mFromPos != mToPos) {
                                mToPos = 0;
                                mFromPos = 0;
                                mActivity.agifChanged();
                            }
                            if (gridItemSubMenuLayout != null) {
                                gridItemSubMenuLayout.setVisibility(View.VISIBLE);
                            }
                            if (mTextCounter != null && mContext != null) {
                                // Restores the counter color that getMovementFlags switched to the
                                // selected color when the drag began.
                                mTextCounter.setTextColor(mContext.getColor(R.color.agif_text_counter_color));
                            }
                        }
                    }, 100);
                }
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
                ItemHolder itemHolder = (ItemHolder) holder;
                if (gridItemSubMenuLayout != null) {
                    gridItemSubMenuLayout.setVisibility(View.INVISIBLE);
                }
                if (mTextCounter != null && mContext != null) {
                    mTextCounter.setTextColor(mContext.getColor(R.color.btn_text_selected));
                }
                // Allows dragging in all four directions and gives no swipe flags; this call also
                // hides the submenu and highlights the counter for the drag.
                return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
            }
        });
        touchHelper.attachToRecyclerView(mScrollView);
        // The timeline's bottom margin is reapplied from resources here and again in
        // onOrientationChanged.
        ViewGroup.MarginLayoutParams layoutParamsGrid = (MarginLayoutParams) gridLayout.getLayoutParams();
        layoutParamsGrid.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.agif_timeline_margin_bottom);
        gridLayout.setLayoutParams(layoutParamsGrid);
    }

    // The first and last items carry the side margin that lets them scroll to the center; move it along when they swap.
    private void updateMarginDragItem(ItemHolder holderAnim, ItemHolder targetAnim) {
        // start is the dragged item's position and end is the target's, both read before
        // notifyItemMoved. With 5 items, dragging 0 onto 1 falls to the else branch, which strips
        // the dragged item's margins, and the second block below gives the target, which becomes
        // first, the marginLeft start margin.
        int start = holderAnim.getAdapterPosition();
        int end = targetAnim.getAdapterPosition();
        ViewGroup.MarginLayoutParams layoutParamsStart = (MarginLayoutParams) holderAnim.button.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParamsEnd = (MarginLayoutParams) targetAnim.button.getLayoutParams();
        if (start == 1 && end == 0) {
            layoutParamsStart.setMarginStart(marginLeft);
            layoutParamsStart.setMarginEnd(0);
            layoutParamsEnd.setMarginStart(0);
            layoutParamsEnd.setMarginEnd(0);
        } else if (end == mListBitmap.size() - 1 && start == mListBitmap.size() - 2) {
            layoutParamsEnd.setMarginStart(0);
            layoutParamsEnd.setMarginEnd(0);
            layoutParamsStart.setMarginStart(0);
            layoutParamsStart.setMarginEnd(marginLeft);
        } else {
            // A dragged item leaving the first or last slot for a position other than the two
            // checked above loses its side margin.
            if (start == 0 || start == mListBitmap.size() - 1) {
                layoutParamsStart.setMarginStart(0);
                layoutParamsStart.setMarginEnd(0);
            }
        }

        if (end == 1 && start == 0) {
            layoutParamsEnd.setMarginStart(marginLeft);
            layoutParamsEnd.setMarginEnd(0);
        } else if (end == mListBitmap.size() - 2 && start == mListBitmap.size() - 1) {
            layoutParamsEnd.setMarginStart(0);
            layoutParamsEnd.setMarginEnd(marginLeft);
        }

        // Both params objects are written back so the changed margins take effect.
        holderAnim.button.setLayoutParams(layoutParamsStart);
        targetAnim.button.setLayoutParams(layoutParamsEnd);
    }

    private void setCenterFrame() {
        // Finds the thumbnail at the strip center, plays it when the strip is visible, updates the
        // counter and mCurrentIndex, then scrolls it exactly to the center. When no child covers
        // the center, scroll stays 0 and nothing moves.
        int centerX = (Utils.getWindowWidth(mContext) - mBtnWidth) / 2;
        int scroll = 0;
        View view = getViewCenter();
        if (view != null) {
            scroll = view.getWidth() / 2 - (centerX - view.getLeft());
            // The child's tag is read as its frame index.
            int index = (int) view.getTag();
            if (mScrollView.getVisibility() == View.VISIBLE) {
                mActivity.playPauseAgif(index);
            }
            mTextCounter.setText(Utils.formatCurrentStepText(index + 1));
            mCurrentIndex = index;
            // Positions off screen are forwarded to the adapter by setContentDescription, so
            // descriptions are reset for every frame and not only the visible ones.
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                setContentDescription(i, false);
            }
            ((AgifMyButton) view).setContentDescriptionForImageIcon(((AgifMyButton) view).getFileName(), true);
        }
        float offset = mContext.getResources().getDimensionPixelOffset(R.dimen.agif_thumbnail_main_layout_margin);
        // The smooth scroll ends in another idle state, which calls this method again; skipping
        // offsets within the layout margin ends that cycle instead of nudging the strip forever.
        if (Math.abs(scroll) > offset) {
            mScrollView.smoothScrollBy(scroll, 0);
        }
    }

    private View getViewCenter() {
        // Returns the first child whose horizontal span contains the strip center, or null when
        // the center falls between children or the strip is empty.
        int centerX = (Utils.getWindowWidth(mContext) - mBtnWidth) / 2;
        View view = null;
        for (int i = 0; i < mScrollView.getChildCount(); i++) {
            View child = mScrollView.getChildAt(i);
            if (child.getLeft() <= centerX && child.getRight() >= centerX) {
                view = child;
                break;
            }
        }
        return view;
    }

    private void initGridItemListener() {
        gridItemSubMenuLayout.findViewById(R.id.add_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons act only while the strip is idle, when the centered child and
                // mCurrentIndex agree.
                if (mScrollView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    doAddImage();
                }
            }
        });
        gridItemSubMenuLayout.findViewById(R.id.remove_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScrollView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    // The minimum is two frames for burst shots and one otherwise; at the minimum
                    // a toast explains why nothing is removed.
                    if (isLastAgifElement()) {
                        if (isBurstShotImage) {
                            Toast.makeText(mContext, String.format(mContext.getString(R.string.minimum_number_of_images_in_agif_burst_shot_input), 2), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.atleast_1_image_must_be_kept, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Removes the frame at the strip center, read from its tag, rather than
                        // trusting the stored mCurrentIndex.
                        View view = getViewCenter();
                        if (view != null) {
                            mCurrentIndex = (int) view.getTag();
                            if (mCurrentIndex >= 0 && mCurrentIndex < mAdapter.getItemCount()) {
                                if (mActivity != null) {
                                    // The activity drops its frame first, then the shared list and
                                    // the adapter are updated.
                                    mActivity.removeAgifImage(mCurrentIndex, true);
                                }


                                mListBitmap.remove(mCurrentIndex);
                                mAdapter.notifyItemRemoved(mCurrentIndex);
                                // When the last frame was removed, the new last frame is at
                                // mCurrentIndex - 1, and mCurrentIndex as a 1-based step is its
                                // number: removing index 3 of 4 leaves 3 frames and the counter
                                // shows 3. Otherwise the following items shifted left and are
                                // rebound.
                                if (mCurrentIndex == mListBitmap.size()) {
                                    mAdapter.notifyItemRangeChanged(0, mCurrentIndex);
                                    mTextCounter.setText(Utils.formatCurrentStepText(mCurrentIndex));
                                } else {
                                    mAdapter.notifyItemRangeChanged(mCurrentIndex, mListBitmap.size());
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    public void doAddImage() {
        Utils.insertEventSALog("846", "8581", "Add image");
        // Burst-shot GIFs never take extra images; the toast wording depends on whether continuous
        // shots are supported.
        if (!isBurstShotImage) {
            mActivity.addAgifImages();
        } else {
            String contentText = Utils.isSupportContinuousShots() ? mContext.getString(R.string.cant_add_images_while_creating_gif_from_continuous_shot) :
                    mContext.getString(R.string.cant_add_images_while_creating_gif_from_burst_shot);
            Utils.showToast(mContext, contentText);
        }
    }

    public void destroy() {
        // Nulling mContext turns the scroll-idle and drop callbacks into no-ops, since both check
        // it before touching views.
        mContext = null;
        isBurstShotImage = false;
        gridLayout = null;
    }

    public void addAllBitmap(ArrayList listBitmap) {
        // The contents are replaced in place so the adapter keeps the same list instance; the
        // notify is posted to the UI thread.
        mListBitmap.clear();
        mListBitmap.addAll(listBitmap);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    public void setButtonsPos() {
        // Recomputes the centering offset with the current mBtnWidth, then rebinds so the end
        // items pick up the new margin.
        marginLeft = (Utils.getWindowWidth(mContext) - mContext.getResources().getDimensionPixelOffset(R.dimen.agif_thumbnail_image_width_l)
                - mBtnWidth)/2;
        mAdapter.notifyDataSetChanged();
    }

    public void hideScrollView(boolean needPlay) {
        // Hides the counter, strip, grid, counter background and submenu; playback resumes only
        // when needPlay is set.
        mActivity.findViewById(R.id.view_counter).setVisibility(View.INVISIBLE);
        mScrollView.setVisibility(View.INVISIBLE);
        gridLayout.setVisibility(View.GONE);
        mViewCounterBg.setVisibility(View.GONE);
        if (gridItemSubMenuLayout != null) {
            gridItemSubMenuLayout.setVisibility(View.INVISIBLE);
        }
        if (needPlay) {
            mActivity.playAgif();
        }
    }

    public void toggleScrollViewVisibility(boolean needPlay) {
        if (mScrollView.getVisibility() == View.VISIBLE) {
            hideScrollView(needPlay);
        } else {
            mScrollView.setVisibility(View.VISIBLE);
            gridLayout.setVisibility(View.VISIBLE);
            mViewCounterBg.setVisibility(View.VISIBLE);
            // On show, the selection resyncs to the frame the activity is playing and is centered
            // with marginLeft.
            mCurrentIndex = mActivity.getCurrentIndexPlay();
            mLayoutManager.scrollToPositionWithOffset(mCurrentIndex, marginLeft);
            mActivity.findViewById(R.id.view_counter).setVisibility(View.VISIBLE);
            mTextCounter.setText(Utils.formatCurrentStepText(mActivity.getCurrentIndexPlay() + 1));
            gridItemSubMenuLayout.setVisibility(View.VISIBLE);
        }
    }

    public boolean getScrollVisibility() {
        // Null-safe, so it can be called before the constructor's view lookup has succeeded.
        return mScrollView != null && mScrollView.getVisibility() == View.VISIBLE;
    }

    public void onOrientationChanged() {
        // Same geometry as the constructor, recomputed for the new orientation before the views
        // are resized.
        mBtnWidth = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 0 :
                mContext.getResources().getDimensionPixelOffset(R.dimen.common_bottom_button_height);
        marginLeft = (Utils.getWindowWidth(mContext) - mContext.getResources().getDimensionPixelOffset(R.dimen.agif_thumbnail_image_width_l) - mBtnWidth) / 2;
        Utils.updateViewGroupParamsForView(mContext, mScrollView, 0, R.dimen.agif_thumbnail_image_width_l);
        Utils.updateViewGroupParamsForView(mContext, mActivity.findViewById(R.id.selected_view),
                R.dimen.agif_thumbnail_layout_height_l, R.dimen.agif_thumbnail_layout_height_l);
        mAdapter.onOrientationChanged();
        mAdapter.notifyDataSetChanged();
        mCurrentIndex = mActivity.getCurrentIndexPlay();
        // Posted with a delay so the centering scroll runs after the strip has been laid out with
        // the new sizes.
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLayoutManager.scrollToPositionWithOffset(mCurrentIndex, marginLeft);
            }
        }, 250);
        ViewGroup.MarginLayoutParams layoutParamsGrid = (MarginLayoutParams) gridLayout.getLayoutParams();
        layoutParamsGrid.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.agif_timeline_margin_bottom);
        gridLayout.setLayoutParams(layoutParamsGrid);
    }

    public boolean isLastAgifElement() {
        // Reads as (burst and 2 frames) or 1 frame, so a single frame counts as the minimum for
        // both kinds of input.
        return isBurstShotImage && mListBitmap.size() == 2 || mListBitmap.size() == 1;
    }

    public void setContentDescription(int pos, boolean isFocus) {
        if (mScrollView != null) {
            // A visible thumbnail is updated directly; for one off screen the adapter is told the
            // index, so the description can be set when that position is bound.
            View tempViewCurrentIndex = mScrollView.getLayoutManager().findViewByPosition(pos);
            if (tempViewCurrentIndex != null) {
                ((AgifMyButton) tempViewCurrentIndex).setContentDescriptionForImageIcon(((AgifMyButton) tempViewCurrentIndex).getFileName(), isFocus);
            } else {
                mAdapter.setCurrentIndex(pos);
            }
        }
    }
}
