/*
 * Backs a RecyclerView list of stickers in which each StickerManagerInfo becomes a row with an
 * icon, a name, an optional artist line, a checkbox and a drag handle. Rows for downloaded
 * stickers take their icon and title from the item. Other rows take an icon and a name resource
 * from the StickerConstants arrays, indexed by getInitIndex. Selection is held twice: in each
 * item's isSelected flag and in a parallel Boolean list. Every checkbox change recounts the
 * selection and updates the shared header views (count text, master checkbox) and the delete
 * action bar. The drag helper calls onItemMove and onItemDismiss, which keep both lists in the
 * same order; a touch on a row's handle starts a drag.
 */
package com.sec.android.mimage.photoretouching.Decoration.stickermanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.Decoration.SimpleStickerDispatcherTask;
import com.sec.android.mimage.photoretouching.Decoration.StickerConstants;
import com.sec.android.mimage.photoretouching.Decoration.enhanced.utils.ResourceDispatcher;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.spe.controller.states.decoration.stickermanager.CustomImageView;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts as the touch-helper callback target too, so drag moves and swipe removals arrive here and
 * change the backing lists directly.
 */
public class SMRecyclerListAdapter extends
        RecyclerView.Adapter<SMRecyclerListAdapter.ItemViewHolder> implements StickerItemTouchHelperAdapter {

    /**
     * These sizes and margins are unit values that getPx converts to pixels on every bind, and
     * nothing here caches the result.
     */
    private static final int CHECK_BOX_LAYOUT_MARGIN_START = 18;
    private static final int CHECK_BOX_LAYOUT_SIZE = 32;
    private static final int DOWNLOAD_STICKER_ICON_MARGIN_START = 24;
    private static final int PRELOAD_STICKER_ICON_MARGIN_START = 24;
    private static final int STICKER_ROOT_VIEW_HEIGHT = 68;
    private static final int STICKER_ROOT_VIEW_MARGIN_TOP = 12;

    /**
     * The list passed in by the caller is used in place until deleteCheckedItems or updateItem
     * swaps in a new list.
     */
    private ArrayList<StickerManagerInfo> mStickerInfo;
    private final OnStartViewDragListener mDragStartListener;
    private final Context mContext;
    /**
     * Becomes true on any drag move and stays true until setIsPositionUpdate clears it, so callers
     * can tell whether the order changed.
     */
    private boolean mIsPositionUpdate;
    private RelativeLayout mDeleteLayout;
    /**
     * Mirrors the master checkbox: onBindViewHolder checks or unchecks that box from this value on
     * every bind.
     */
    private boolean isAllSelected;
    /**
     * Cached count of selected items, recomputed by getSelectedCount after each checkbox change.
     */
    private int mSelectionCount;
    /**
     * Set when some but not all selectable items are checked, and cleared when the selection
     * becomes empty.
     */
    private boolean mIsAllPartialChecked;
    private static StickerManagerStates mState;
    /**
     * Holds one flag per entry of mStickerInfo at the same index, so every removal, swap or
     * rebuild of that list must also be applied here.
     */
    private ArrayList<Boolean> mCheckSelectionBoolList = new ArrayList<Boolean>();
    private ResourceDispatcher resourceDispatcher;
    /**
     * Shown while at least one item is selected and hidden when the count falls to zero.
     */
    private RelativeLayout mdeleteActionbarLayout;
    private boolean mIsBlackTheme;
    /**
     * Read once at construction, so a later change of the power-saving mode is not picked up by
     * this adapter.
     */
    private final boolean isMaxPowerSavingMode;
    private String chinaContentDiscription;
    private String normalContentDiscription;
    private RecyclerView currentRecyclerView;

    /**
     * deleteLayout must contain the master checkbox (checkbox_id) and the count text
     * (action_bar_select_sticker_text_id), because the bind and the checkbox listener look both up
     * in it.
     */
    public SMRecyclerListAdapter(Context context,
            ArrayList<StickerManagerInfo> stickerInfo,
            OnStartViewDragListener dragStartListener,
            StickerManagerStates state,
            ResourceDispatcher dispatcher,
            RelativeLayout deleteLayout,
            RelativeLayout deleteactionbar) {
        mContext = context;
        resourceDispatcher = dispatcher;
        mDragStartListener = dragStartListener;
        mStickerInfo = stickerInfo;
        mState = state;
        mDeleteLayout = deleteLayout;
        isMaxPowerSavingMode = Utils.isUtraPowerSavingMode(mContext);
        // Has to run after mStickerInfo is assigned, because it builds the parallel flag list from
        // that list's current isSelected values.
        fillBooleanArrayList();
        mdeleteActionbarLayout = deleteactionbar;
    }

    /**
     * Lets the caller clear or set the reorder flag, for example once a changed order has been
     * handled.
     */
    public void setIsPositionUpdate(boolean bool) {
        mIsPositionUpdate = bool;
    }

    /**
     * Static, so the value set here is shared by every instance of the adapter.
     */
    public static void setState(StickerManagerStates state) {
        mState = state;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Keeps a reference to the RecyclerView this adapter is attached to.
        currentRecyclerView = recyclerView;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent; the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.sticker_item_list, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }


    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // The master checkbox sits in the shared header rather than in the row, so every bind
        // re-syncs it with isAllSelected.
        CheckBox multiCheckBox = (CheckBox) mDeleteLayout
                .findViewById(R.id.checkbox_id);
        final CheckBox singleCheckBox = (CheckBox) holder.itemCheckBoxLayout
                .findViewById(R.id.checkbox_list_id);
        // The listener is removed before setChecked, so a recycled holder's old listener is not
        // fired by this programmatic state change and cannot alter the flags of the position it
        // used to show.
        singleCheckBox.setOnCheckedChangeListener(null);
        singleCheckBox.setChecked(mStickerInfo.get(position).isSelected());
        if (isAllSelected) {
            multiCheckBox.setChecked(true);
            setCheckboxSelected(multiCheckBox);
        } else {
            multiCheckBox.setChecked(false);
            setCheckboxUnselected(multiCheckBox);
        }

        // The layout params are overwritten with fixed sizes on every bind, so changes made to
        // these dimensions in the layout file have no effect here.
        LinearLayout.LayoutParams itemCheckBoxLayoutParams = (LinearLayout.LayoutParams) holder.itemCheckBoxLayout
                .getLayoutParams();
        itemCheckBoxLayoutParams.width = com.sec.android.mimage.spe.util.Utils.getPx(mContext,
                CHECK_BOX_LAYOUT_SIZE);
        itemCheckBoxLayoutParams.setMarginStart(com.sec.android.mimage.spe.util.Utils.getPx(mContext,
                CHECK_BOX_LAYOUT_MARGIN_START));
        holder.itemCheckBoxLayout.setLayoutParams(itemCheckBoxLayoutParams);

        RelativeLayout.LayoutParams singleCheckBoxParam = (RelativeLayout.LayoutParams) holder.itemCheckBoxLayout
                .findViewById(R.id.checkbox_list_id).getLayoutParams();
        singleCheckBoxParam.width = com.sec.android.mimage.spe.util.Utils.getPx(mContext, CHECK_BOX_LAYOUT_SIZE);
        singleCheckBoxParam.height = com.sec.android.mimage.spe.util.Utils.getPx(mContext,
                CHECK_BOX_LAYOUT_SIZE);
        holder.itemCheckBoxLayout
                .findViewById(R.id.checkbox_list_id).setLayoutParams(
                singleCheckBoxParam);
        // Each row's listener is the single path by which a user toggle reaches the item flag, the
        // parallel list, the count text, the action bar and the master checkbox.
        singleCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean checked) {
                        // The position is read from the holder when the change happens, and it is
                        // checked against the current size before indexing. The list can be shortened
                        // after the bind, by onItemDismiss or by deleteCheckedItems replacing it.
                        final int position = holder.getAdapterPosition();
                        if (position >= 0 && position < mStickerInfo.size()) {
                            // The string psd1_of_psd2 receives the one-based position and the list
                            // size; for row index 2 in a list of 5 it is formatted with 3 and 5.
                            String contentDescription = mStickerInfo.get(position).getPackageTitle()
                                    + ", "
                                    + String.format(mContext.getString(R.string.psd1_of_psd2), (position + 1), mStickerInfo.size())
                                    + mContext.getString(R.string.check_box);

                            // Sets the checked tint and the accessibility prefix to match the new
                            // state before the shared header is recomputed.
                            if (buttonView.isChecked()) {
                                mCheckSelectionBoolList.set(position, true);
                                setCheckboxSelected(singleCheckBox);

                                holder.itemMainLayout.setContentDescription(mContext.getString(R.string.checked)
                                        + ", "
                                        + contentDescription);
                            } else {
                                mCheckSelectionBoolList.set(position, false);
                                setCheckboxUnselected(singleCheckBox);
                                holder.itemMainLayout.setContentDescription(mContext.getString(R.string.un_checked)
                                        + ", "
                                        + contentDescription);
                            }
                            // The item flag is set after the parallel list, and getSelectedCount
                            // then counts item flags, so the count includes this change.
                            mStickerInfo.get(position).setIsSelected(checked);
                            mSelectionCount = getSelectedCount();
                            ((TextView) mDeleteLayout
                                    .findViewById(R.id.action_bar_select_sticker_text_id))
                                    .setText(String.valueOf(mSelectionCount));

                            // With nothing selected the header text falls back to reorder_stickers
                            // when there are no downloaded items, and to select_items otherwise.
                            if (mSelectionCount == 0) {
                                mdeleteActionbarLayout.setVisibility(View.GONE);
                                ((TextView) mDeleteLayout
                                        .findViewById(R.id.action_bar_select_sticker_text_id))
                                        .setText(getDownloadableCount() == 0 ? mContext.getString(R.string.reorder_stickers) : mContext.getString(R.string.select_items));
                                setAllPartialChecked(false);
                                ((CheckBox) mDeleteLayout
                                        .findViewById(R.id.checkbox_id)).setChecked(false);
                            } else if (mSelectionCount != 0) {
                                // Shows the bar only when it is hidden, so each further selection
                                // leaves a visible bar unchanged.
                                if (mdeleteActionbarLayout
                                        .getVisibility() == View.GONE)
                                    mdeleteActionbarLayout
                                            .setVisibility(View.VISIBLE);
                                // The comparison is with downloaded items, not with all items;
                                // with 4 downloaded items, checking the fourth gives a count of 4
                                // and marks everything selected.
                                if (mSelectionCount == getDownloadableCount()) {
                                    isAllSelected = true;
                                    ((CheckBox) mDeleteLayout
                                            .findViewById(R.id.checkbox_id)).setChecked(true);
                                    setCheckboxSelected((CheckBox) mDeleteLayout
                                            .findViewById(R.id.checkbox_id));
                                } else {
                                    // A selection larger than zero but below the downloaded count
                                    // is treated as partial and leaves the master checkbox
                                    // unchecked.
                                    isAllSelected = false;
                                    mIsAllPartialChecked = true;
                                    ((CheckBox) mDeleteLayout
                                            .findViewById(R.id.checkbox_id)).setChecked(false);
                                    setCheckboxUnselected((CheckBox) mDeleteLayout
                                            .findViewById(R.id.checkbox_id));
                                }
                            }
                        }
                    }
                });
        // Downloaded stickers take their title, artist and icon from the item; the other branch
        // uses resource arrays.
        if (mStickerInfo.get(position).isDownloadTab()) {
            holder.stickerName.setText(mStickerInfo.get(position)
                    .getPackageTitle());
            // The artist line is hidden for a null or empty name, so rows without an artist
            // collapse that line.
            if (mStickerInfo.get(position).getArtistName() != null
                    && !"".equals(mStickerInfo.get(position).getArtistName())) {
                holder.artistName.setText(mStickerInfo.get(position).getArtistName());
                holder.artistName.setVisibility(View.VISIBLE);
            } else {
                holder.artistName.setVisibility(View.GONE);
            }
            // The icon is loaded through the dispatcher into the row's CustomImageView instead of
            // being set directly here.
            SimpleStickerDispatcherTask simpleStickerDispatcherTask = new SimpleStickerDispatcherTask(
                    mContext, mStickerInfo.get(position), "Sticker", mIsBlackTheme);
            resourceDispatcher.dispatch(holder.stickerIcon,
                    simpleStickerDispatcherTask);
            // Starts with a checked or unchecked prefix so screen readers announce the row's state
            // ahead of its title and position.
            String contentDescription = mStickerInfo.get(position)
                    .getPackageTitle()
                    + ", "
                    + String.format(mContext.getString(R.string.psd1_of_psd2), (position + 1), mStickerInfo.size())
                    + ", "
                    + mContext.getString(R.string.check_box);
            if (mStickerInfo.get(position).isSelected()) {
                holder.itemMainLayout.setContentDescription(mContext.getString(R.string.checked)
                        + ", "
                        + contentDescription);
            } else {
                holder.itemMainLayout.setContentDescription(mContext.getString(R.string.un_checked)
                        + ", "
                        + contentDescription);
            }
        } else {
            // getInitIndex must be a valid index into the chosen StickerConstants arrays, or the
            // array access throws.
            int resourceId;
            // The China arrays are used only when both the region check and the Bixby check pass;
            // every other case uses the standard arrays.
            if (Utils.isGreatChina() || Utils.isJadeChina()) {
                if (Utils.isBixbyFeatureSupported()) {
                    resourceId = StickerConstants.mStickerManager_China_PreloadRes[mStickerInfo.get(position).getInitIndex()];
                    chinaContentDiscription = mContext.getString(StickerConstants.mStickerManager_China_PreloadResStrings[mStickerInfo.get(position).getInitIndex()]);

                } else {
                    resourceId = StickerConstants.mStickerManagerPreloadRes[mStickerInfo.get(position).getInitIndex()];
                    normalContentDiscription = mContext.getString(StickerConstants.mStickerManagerPreloadResStrings[mStickerInfo.get(position).getInitIndex()]);

                }
            } else {
                resourceId = StickerConstants.mStickerManagerPreloadRes[mStickerInfo.get(position).getInitIndex()];
                normalContentDiscription = mContext.getString(StickerConstants.mStickerManagerPreloadResStrings[mStickerInfo.get(position).getInitIndex()]);
            }
            // The icon is loaded by resource id here, unlike the downloaded branch, which hands
            // the whole item to the task.
            SimpleStickerDispatcherTask simpleStickerDispatcherTask = new SimpleStickerDispatcherTask(
                    mContext, resourceId, "Sticker", mIsBlackTheme);
            resourceDispatcher.dispatch(holder.stickerIcon,
                    simpleStickerDispatcherTask);
            // Rows built from the resource arrays never show an artist.
            holder.artistName.setVisibility(View.GONE);

            // The array elements are passed to setText as string resource ids, matching the
            // getString calls used for the descriptions.
            if (Utils.isGreatChina() || Utils.isJadeChina()) {
                if (Utils.isBixbyFeatureSupported()) {
                    holder.stickerName
                            .setText(StickerConstants.mStickerManager_China_PreloadResStrings[mStickerInfo
                                    .get(position).getInitIndex()]);
                } else {
                    holder.stickerName
                            .setText(StickerConstants.mStickerManagerPreloadResStrings[mStickerInfo
                                    .get(position).getInitIndex()]);
                }
            } else {
                holder.stickerName
                        .setText(StickerConstants.mStickerManagerPreloadResStrings[mStickerInfo
                                .get(position).getInitIndex()]);
            }

            // Uses the same condition as the earlier resource choice, so it reads whichever
            // description field that choice just assigned.
            if ((Utils.isGreatChina() || Utils.isJadeChina()) && Utils.isBixbyFeatureSupported()) {
                holder.itemMainLayout.setContentDescription(chinaContentDiscription
                        + String.format(mContext.getString(R.string.psd1_of_psd2), (position + 1), mStickerInfo.size()));
            } else {
                holder.itemMainLayout.setContentDescription(normalContentDiscription
                        + String.format(mContext.getString(R.string.psd1_of_psd2), (position + 1), mStickerInfo.size()));
            }

        }
        // With TalkBack on, the handle description adds the double-tap-and-drag hint after the
        // button label.
        if (Utils.isTalkBackEnabled(mContext)) {
            holder.reorderHandleLayout
                    .setContentDescription(Utils
                            .getContenDescriptionButton(mContext,
                                    mContext.getString(R.string.reorder))
                            + ", "
                            + mContext.getString(R.string.double_tap_and_hold_then_drag_to_reorder));
        } else {
            holder.reorderHandleLayout
                    .setContentDescription(Utils.getContenDescriptionButton(
                            mContext, mContext.getString(R.string.reorder)));
        }
        // Runs on every bind, so a recycled handle gets its hover setup again.
        com.sec.android.mimage.spe.util.Utils.setHovering(mContext,
                holder.reorderHandleLayout);
        holder.handleView.setImageResource(R.drawable.tw_list_icon_reorder);
        // A current state of 0 is the plain view mode: the checkbox and handle are hidden and the
        // handle's touch listener is removed, so rows cannot be dragged.
        if (StickerManagerStates.getCurrentState() == 0) {
            holder.itemCheckBoxLayout.setVisibility(View.GONE);
            holder.reorderHandleLayout.setVisibility(View.GONE);
            holder.reorderHandleLayout.setOnTouchListener(null);
        } else {
            // In the other state every row shows its checkbox column and handle, and the branch
            // below sets which checkboxes can be used.
            holder.itemCheckBoxLayout.setVisibility(View.VISIBLE);
            holder.reorderHandleLayout.setVisibility(View.VISIBLE);
            if (mStickerInfo.get(position).isDownloadTab()) {
                // Both tints are first reset to unselected and then set to selected again from the
                // flags below, so a recycled holder does not keep the previous row's tint.
                setCheckboxUnselected(singleCheckBox);
                setCheckboxUnselected((CheckBox) mDeleteLayout
                        .findViewById(R.id.checkbox_id));
                holder.itemCheckBoxLayout.setVisibility(View.VISIBLE);
                holder.itemCheckBoxLayout.setEnabled(true);
                holder.itemCheckBoxLayout.findViewById(R.id.checkbox_list_id).setVisibility(View.VISIBLE);
                holder.itemCheckBoxLayout.findViewById(R.id.checkbox_list_id).setEnabled(true);
                // The per-row selected tint follows mCheckSelectionBoolList, not the item flag, so
                // the two lists must agree at this position.
                if (isAnyItemSelected()) {
                    if (mCheckSelectionBoolList.get(position) == true)
                        setCheckboxSelected(singleCheckBox);
                    if (isAllSelected)
                        setCheckboxSelected((CheckBox) mDeleteLayout
                                .findViewById(R.id.checkbox_id));
                }
            } else {
                // Rows not from the downloaded tab get a fixed tint from a literal colour value
                // instead of the selected or unselected colour resources.
                singleCheckBox.setButtonTintList(ColorStateList.valueOf(Color
                        .parseColor("#f2cccccc")));
                // When downloaded items exist these rows keep a visible but disabled checkbox;
                // when none exist the column is hidden.
                if (getDownloadableCount() > 0) {
                    holder.itemCheckBoxLayout.setVisibility(View.VISIBLE);
                    holder.itemCheckBoxLayout.findViewById(R.id.checkbox_list_id).setVisibility(View.VISIBLE);
                    holder.itemCheckBoxLayout.setEnabled(false);
                    holder.itemCheckBoxLayout.findViewById(R.id.checkbox_list_id).setEnabled(false);
                } else {
                    holder.itemCheckBoxLayout.setVisibility(View.GONE);
                    holder.itemCheckBoxLayout.findViewById(R.id.checkbox_list_id).setVisibility(View.GONE);
                    holder.itemCheckBoxLayout.setEnabled(false);
                    holder.itemCheckBoxLayout.findViewById(R.id.checkbox_list_id).setEnabled(false);
                }
            }
            // Only ACTION_DOWN starts the drag, handing this holder to the listener's onStartDrag.
            holder.reorderHandleLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder);
                    }
                    // Returns false, so the touch is not consumed here and still reaches other
                    // handlers of the view.
                    return false;
                }
            });
        }
        // Must run last, because the icon margin depends on the checkbox visibility set above.
        updateStickerSettingsParams(holder);
    }

    /**
     * Applies the fixed row height and top margin, then sets the icon's start margin from the
     * checkbox column visibility.
     */
    private void updateStickerSettingsParams(final ItemViewHolder holder) {
        RecyclerView.LayoutParams rootViewParams = (RecyclerView.LayoutParams) holder.stickerRootViewLayout
                .getLayoutParams();
        rootViewParams.height = com.sec.android.mimage.spe.util.Utils.getPx(mContext,
                STICKER_ROOT_VIEW_HEIGHT);
        rootViewParams.topMargin = com.sec.android.mimage.spe.util.Utils.getPx(mContext,
                STICKER_ROOT_VIEW_MARGIN_TOP);
        holder.stickerRootViewLayout.setLayoutParams(rootViewParams);

        LinearLayout.LayoutParams stickerIconParams = (LinearLayout.LayoutParams) holder.stickerIconLayout
                .getLayoutParams();
        // Both margin constants are 24, so the two branches give the same margin.
        if (holder.itemCheckBoxLayout.getVisibility() == View.VISIBLE) {
            stickerIconParams.setMarginStart(com.sec.android.mimage.spe.util.Utils.getPx(mContext,
                    DOWNLOAD_STICKER_ICON_MARGIN_START));
        } else {
            stickerIconParams.setMarginStart(com.sec.android.mimage.spe.util.Utils.getPx(mContext,
                    PRELOAD_STICKER_ICON_MARGIN_START));
        }
        holder.stickerIconLayout.setLayoutParams(stickerIconParams);
    }

    /**
     * Called by the touch helper on a swipe; the item and its flag are removed at the same index
     * so the two lists stay the same length.
     */
    @Override
    public void onItemDismiss(int position) {
        mStickerInfo.remove(position);
        mCheckSelectionBoolList.remove(position);
        notifyItemRemoved(position);
    }

    public boolean isPositionUpdate() {
        return mIsPositionUpdate;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // Marked before the swap so callers polling isPositionUpdate see a change even if no later
        // step runs.
        mIsPositionUpdate = true;

        // Swaps the two entries; a drag to a non-adjacent position would exchange the two items
        // and leave the rows between them where they are.
        Collections.swap(mStickerInfo, fromPosition, toPosition);
        Collections.swap(mCheckSelectionBoolList, fromPosition, toPosition);
        notifyItemChanged(fromPosition);
        notifyItemChanged(toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * The checked state gets sticker_checkbox_checked_color and the unchecked state the second
     * colour, applied as the button tint.
     */
    @SuppressLint("ResourceAsColor")
    private void setCheckboxSelected(CheckBox checkbox) {
        int color = mContext.getResources().getColor(R.color.sticker_checkbox_checked_color);
        ColorStateList colorStateList = colorToColorStateListEnabled(
                color,
                mContext.getResources().getColor(
                        R.color.sticker_checkbox_un_checked_color));
        checkbox.setButtonTintList(colorStateList);
        // Skips the state-change animation so the new tint appears at once, which matters for
        // recycled rows.
        checkbox.jumpDrawablesToCurrentState();
    }

    @SuppressLint("ResourceAsColor")
    private void setCheckboxUnselected(CheckBox checkbox) {
        int color = mContext.getResources().getColor(R.color.checkbox_off_color);
        ColorStateList colorStateList = colorToColorStateListDisabled(color);
        checkbox.setButtonTintList(colorStateList);
        checkbox.jumpDrawablesToCurrentState();
    }


    /**
     * ColorStateList uses the first state set that matches, so checked views take color and all
     * others take colorPressed.
     */
    private ColorStateList colorToColorStateListEnabled(int color, int colorPressed) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_checked}
        };

        int[] colors = new int[]{
                color,
                colorPressed
        };
        return new ColorStateList(states, colors);
    }

    /**
     * A single empty state set matches every state, so this list gives the same colour whether
     * checked, pressed or disabled.
     */
    private ColorStateList colorToColorStateListDisabled(int color) {
        int[][] states = new int[][]{
                new int[]{}
        };

        int[] colors = new int[]{
                color

        };
        return new ColorStateList(states, colors);
    }

    @Override
    public int getItemCount() {
        // Reads the current list, which deleteCheckedItems or updateItem may have replaced.
        return mStickerInfo.size();
    }

    /**
     * This is called from the constructor and after items are removed, and appends one flag per
     * item, in list order.
     */
    private void fillBooleanArrayList() {
        for (int i = 0; i < mStickerInfo.size(); i++) {
            if (mStickerInfo.get(i).isSelected() == true) {
                mCheckSelectionBoolList.add(true);
            } else
                mCheckSelectionBoolList.add(false);
        }
    }

    /**
     * Downloaded items take the given value and all others are forced to false, yet every entry of
     * the parallel flag list is set to the given value, and a full rebind follows.
     */
    public void setAllSelected(boolean isAllSelected) {
        this.isAllSelected = isAllSelected;
        for (StickerManagerInfo sticker : mStickerInfo) {
            sticker.setIsSelected(sticker.isDownloadTab() ? isAllSelected : false);
        }
        for (int i = 0; i < mStickerInfo.size(); i++)
            mCheckSelectionBoolList.set(i, isAllSelected);
        notifyDataSetChanged();
    }

    public void setAllPartialChecked(boolean isAllPartialChecked) {
        mIsAllPartialChecked = isAllPartialChecked;
    }

    public boolean isAllPartialChecked() {
        return mIsAllPartialChecked;
    }

    // Removes the checked items from the list
    public void deleteCheckedItems() {
        // Keeps the unselected items in their order and then rebuilds the flag list, which is all
        // false afterwards because only unselected items are kept.
        ArrayList<StickerManagerInfo> tempStickerInfoList = new ArrayList<StickerManagerInfo>();
        for (int i = 0; i < mStickerInfo.size(); i++) {
            if (!mStickerInfo.get(i).isSelected()) {
                tempStickerInfoList.add(mStickerInfo.get(i));
            }
        }
        // The field now points at a new list, so a list the caller passed in or fetched earlier
        // through getStickerInfoList no longer reflects this adapter.
        mStickerInfo = null;
        mStickerInfo = tempStickerInfoList;
        mCheckSelectionBoolList.clear();
        fillBooleanArrayList();
    }

    /**
     * Drops every item whose package name equals itemName, so duplicates go together; each item's
     * package name must be non-null, because equals is called on it.
     */
    public void updateItem(String itemName) {
        ArrayList<StickerManagerInfo> tempStickerInfoList = new ArrayList<StickerManagerInfo>();
        for (int i = 0; i < mStickerInfo.size(); i++) {
            if (!mStickerInfo.get(i).getPackageName().equals(itemName)) {
                tempStickerInfoList.add(mStickerInfo.get(i));
            }
        }
        mStickerInfo = null;
        mStickerInfo = tempStickerInfoList;
        mCheckSelectionBoolList.clear();
        fillBooleanArrayList();
    }

    /**
     * Scans the whole list without an early exit and returns false for an empty list.
     */
    public boolean isAnyItemSelected() {
        boolean itemSelected = false;
        for (StickerManagerInfo stickerInfo : mStickerInfo) {
            if (stickerInfo.isSelected())
                itemSelected = true;
        }
        return itemSelected;
    }

    /**
     * Counts item flags, not the parallel list, and returns 0 for an empty list.
     */
    public int getSelectedCount() {
        int count = 0;
        for (StickerManagerInfo stickerInfo : mStickerInfo) {
            if (stickerInfo.isSelected())
                count += 1;
        }
        return count;
    }

    /**
     * Counts items from the downloaded tab; this is the total the checkbox listener compares
     * against to decide on full selection.
     */
    public int getDownloadableCount() {
        int count = 0;
        for (StickerManagerInfo stickerInfo : mStickerInfo) {
            if (stickerInfo.isDownloadTab())
                count += 1;
        }
        return count;
    }

    /**
     * Returns a new list of the selected items in current order; call it before
     * deleteCheckedItems, which removes those items.
     */
    public ArrayList<StickerManagerInfo> getDeletedItems() {
        ArrayList<StickerManagerInfo> deletedItemList = new ArrayList<StickerManagerInfo>();
        for (int i = 0; i < mStickerInfo.size(); i++) {
            if (mStickerInfo.get(i).isSelected()) {
                deletedItemList.add(mStickerInfo.get(i));
            }
        }
        return deletedItemList;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it affect what the adapter
     * shows.
     */
    public ArrayList<StickerManagerInfo> getStickerInfoList() {
        return mStickerInfo;
    }

    /**
     * Looks up every row view once per holder and adds a row click that toggles the checkbox, plus
     * the background change used while dragging.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements StickerItemTouchHelperViewHolder {
        public RelativeLayout stickerRootViewLayout;
        public CustomImageView stickerIcon;
        public TextView stickerName;
        public TextView artistName;
        public ImageView handleView;
        private RelativeLayout itemCheckBoxLayout;
        private RelativeLayout stickerIconLayout;
        private LinearLayout itemMainLayout;
        private LinearLayout reorderHandleLayout;

        public ItemViewHolder(final View itemView) {
            super(itemView);
            stickerRootViewLayout = (RelativeLayout) itemView
                    .findViewById(R.id.root_view);
            stickerIcon = (CustomImageView) itemView
                    .findViewById(R.id.sticker_image_id);
            stickerName = (TextView) itemView.findViewById(R.id.sticker_name);
            artistName = (TextView) itemView.findViewById(R.id.artist_name);
            handleView = (ImageView) itemView
                    .findViewById(R.id.handler_image_id);
            itemCheckBoxLayout = (RelativeLayout) itemView
                    .findViewById(R.id.checkbox_layout_id);
            stickerIconLayout = (RelativeLayout) itemView
                    .findViewById(R.id.sticker_icon_layout_id);
            itemMainLayout = (LinearLayout) itemView
                    .findViewById(R.id.checkbox_and_detail_layout);
            reorderHandleLayout = (LinearLayout) itemView
                    .findViewById(R.id.handler_icon_layout_id);

            Context context = itemView.getContext();
            stickerName.setTextColor(context.getResources().getColor(R.color.manager_item_list_text_color));
            artistName.setTextColor(context.getResources().getColor(R.color.sticker_manager_artist_text_normal));

            // A tap anywhere on the row acts like a tap on its checkbox, which goes through the
            // checked-change listener set in onBindViewHolder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkbox;
                    View itemView1 = itemView;
                    checkbox = (CheckBox) itemView1
                            .findViewById(R.id.checkbox_list_id);
                    // All three checks must pass, so rows with a hidden column, a hidden checkbox
                    // or a disabled checkbox ignore the tap.
                    if (itemCheckBoxLayout.getVisibility() == View.VISIBLE
                            && checkbox.getVisibility() == View.VISIBLE
                            && checkbox.isEnabled()) {
                        boolean selection = checkbox.isChecked();
                        // Inverts the current state; setChecked fires the row's listener only when
                        // the state actually changes.
                        checkbox.setChecked(!selection);
                    }
                }
            });
        }

        /**
         * Called when the touch helper picks up this row, giving it a light grey background for
         * the drag.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Colour 0 is fully transparent, which removes the drag highlight set in
            // onItemSelected.
            itemView.setBackgroundColor(0);
        }
    }

}
