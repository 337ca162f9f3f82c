/*
 * Shows a list of effect entries as RecyclerView rows, each with a name, a thumbnail, an on/off
 * checkbox and a drag handle. Tapping the row or the checkbox flips the item's state and rebuilds
 * the spoken descriptions. Pressing the handle asks the listener to start a drag. Drags (through
 * onItemMove) and the handle's accessibility actions both reorder the list the adapter was given,
 * so whoever holds that list sees the new order and states. notifyDataChange swaps in a new list.
 */
package com.sec.android.mimage.spe.states.effects.effectmanager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.states.effects.effectmanager.helper.ItemTouchHelperAdapter;
import com.sec.android.mimage.spe.states.effects.effectmanager.helper.OnStartViewDragListener;
import com.sec.android.mimage.spe.states.effects.effectmanager.ui.SmoothCheckBox;
import com.sec.android.mimage.spe.util.Constants;
import com.sec.android.mimage.spe.util.Utils;

import java.util.ArrayList;
import java.util.Collections;

public class EffectManagerAdapter extends RecyclerView.Adapter<EffectManagerAdapter.MyViewHolder> implements ItemTouchHelperAdapter {
    private Context mContext;
    private ArrayList<EffectManagerItem> mListEffect;
    private final OnStartViewDragListener mDragStartListener;
    /**
     * Set in onCreateViewHolder from the parent, so it stays null until the first row is created.
     * It is used only to scroll after move-to-top or move-to-bottom.
     */
    RecyclerView mRecyclerView;

    static class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rootView;
        public TextView effectName;
        public SmoothCheckBox cbState;
        public ImageView imgEffectThumbnail;
        public ImageView imgHandleDrag;

        public MyViewHolder(View v) {
            super(v);
            rootView = (LinearLayout) v.findViewById(R.id.effect_manager_item_root_view);
            effectName = (TextView) v.findViewById(R.id.effect_manager_item_effect_name);
            cbState = (SmoothCheckBox) v.findViewById(R.id.effect_manager_item_checkbox);
            imgEffectThumbnail = (ImageView) v.findViewById(R.id.effect_manager_item_thumbnail);
            imgHandleDrag = (ImageView) v.findViewById(R.id.effect_manager_item_drag_drop_icon);
        }
    }

    public EffectManagerAdapter(Context context, ArrayList<EffectManagerItem> listEffect, OnStartViewDragListener dragStartListener) {
        mContext = context;
        mListEffect = listEffect;
        mDragStartListener = dragStartListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_manager_item, parent, false);
        // The parent is cast to RecyclerView and kept so the accessibility reorder actions can
        // scroll it.
        mRecyclerView = (RecyclerView) parent;
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The listeners below capture this item, so each acts on the item bound here until the row
        // is bound again and gets new listeners.
        final EffectManagerItem item = mListEffect.get(position);

        holder.effectName.setText(item.getEffectName());
        holder.imgEffectThumbnail.setImageBitmap(item.getThumbnail());
        holder.cbState.setChecked(item.getState());

        holder.rootView.setContentDescription(Utils.getContentDescriptionEffectManagerButtonWithSelection(
                mContext, item.getEffectName(), item.getState()));

        holder.cbState.setContentDescription(Utils.getContentDescriptionEffectManagerButtonWithSelection(
                mContext, item.getEffectName(), item.getState()));

        holder.cbState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value comes from the item's stored state, not from the view. The
                // checkbox's resulting value is then copied back so the item and the box agree.
                holder.cbState.setChecked(!item.getState(), true);
                item.setState(holder.cbState.isChecked());

                // Both descriptions are rebuilt after the change so the spoken selection matches
                // the new state.
                holder.rootView.setContentDescription(Utils.getContentDescriptionEffectManagerButtonWithSelection(
                        mContext, item.getEffectName(), item.getState()));

                holder.cbState.setContentDescription(Utils.getContentDescriptionEffectManagerButtonWithSelection(
                        mContext, item.getEffectName(), item.getState()));
            }
        });

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row toggles the same way as a tap on the checkbox, then also starts
                // the name's marquee.
                holder.cbState.setChecked(!item.getState(), true);
                item.setState(holder.cbState.isChecked());

                holder.rootView.setContentDescription(Utils.getContentDescriptionEffectManagerButtonWithSelection(
                        mContext, item.getEffectName(), item.getState()));

                holder.cbState.setContentDescription(Utils.getContentDescriptionEffectManagerButtonWithSelection(
                        mContext, item.getEffectName(), item.getState()));

                // On Click on Effect manager adapter item, need to scroll text and set selection
                if (holder.effectName != null) {
                    // A marquee scrolls only while the view is selected, so setSelected(true) is
                    // what makes a long name scroll.
                    holder.effectName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    holder.effectName.setHorizontalFadingEdgeEnabled(true);
                    holder.effectName.setSelected(true);
                }
            }
        });

        // Records on the checkbox tag whether the row holds accessibility focus: 1 while focused,
        // null once cleared.
        holder.rootView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            public void sendAccessibilityEvent(View host, int eventType) {
                if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    holder.cbState.setTag(1);
                }
                if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
                    holder.cbState.setTag(null);
                }
                super.sendAccessibilityEvent(host, eventType);
            }
        });

        holder.cbState.setAccessibilityDelegate(new View.AccessibilityDelegate() {

            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                // Hover entering the checkbox sets the tag to 0, which later sends focus back to
                // the row.
                if (eventType == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER) {
                    holder.cbState.setTag(0);
                }
                super.sendAccessibilityEvent(host, eventType);
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                boolean performed = true;
                // A focus request on the checkbox is passed on. If the tag is 1 (the row was
                // focused), focus goes to the drag handle; otherwise it goes to the row. The tag
                // is cleared in both cases, and false is returned because the checkbox does not
                // take the focus itself.
                if (action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS) {
                    if (holder.cbState.getTag() != null && (int) holder.cbState.getTag() == 1) {
                        holder.imgHandleDrag.performAccessibilityAction(action, args);
                        holder.cbState.setTag(null);
                    } else {
                        holder.rootView.performAccessibilityAction(action, args);
                        holder.cbState.setTag(null);
                    }
                    performed = false;
                } else {
                    performed = super.performAccessibilityAction(host, action, args);
                }
                return performed;
            }
        });

        // Adds move up, move down, move to top and move to bottom as custom accessibility actions,
        // attached to the drag handle only.
        final View.AccessibilityDelegate mReorderAccDelegate = new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.addAction(new AccessibilityNodeInfo.AccessibilityAction(
                        R.id.move_up, mContext.getString(R.string.move_up)));
                info.addAction(new AccessibilityNodeInfo.AccessibilityAction(
                        R.id.move_to_top, mContext.getString(R.string.move_to_top)));
                info.addAction(new AccessibilityNodeInfo.AccessibilityAction(
                        R.id.move_down, mContext.getString(R.string.move_down)));
                info.addAction(new AccessibilityNodeInfo.AccessibilityAction(
                        R.id.move_to_bottom, mContext.getString(R.string.move_to_bottom)));
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                boolean finalResult = true;
                // The position is looked up again on every action because the item may have moved
                // since this row was bound. If the item is missing, -1 comes back and onItemMove
                // refuses the move.
                int currentPosition = getPosition(item, mListEffect);
                switch (action) {
                    // On the last row, currentPosition + 1 equals size() and fails the range
                    // check, so nothing moves. Move up on row 0 works the same way.
                    case R.id.move_down:
                        onItemMove(currentPosition, currentPosition + 1);
                        break;
                    case R.id.move_to_bottom:
                        onItemMove(currentPosition, mListEffect.size() - 1);
                        mRecyclerView.scrollToPosition(mListEffect.size() - 1);
                        break;
                    case R.id.move_to_top:
                        onItemMove(currentPosition, 0);
                        mRecyclerView.scrollToPosition(0);
                        break;
                    case R.id.move_up:
                        onItemMove(currentPosition, currentPosition - 1);
                        break;
                    default:
                        // Only unknown actions reach the default. The four reorder cases return
                        // true even when onItemMove refuses the move.
                        finalResult = super.performAccessibilityAction(host, action, args);
                }
                return finalResult;
            }
        };

        holder.imgHandleDrag.setAccessibilityDelegate(mReorderAccDelegate);

        holder.rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // The "reorder" label is set only when isTalkBackEnabled reports false.
        if (!Utils.isTalkBackEnabled(mContext))
            holder.imgHandleDrag.setContentDescription(mContext.getString(R.string.reorder));
        holder.imgHandleDrag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A drag starts only on ACTION_DOWN, but the log call below runs for every touch
                // event the handle gets. Returning false leaves the event unconsumed.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                Utils.insertEventSALog(Constants.SCREEN_EFFECTS_MANAGE, Constants.FEATURE_EFFECTS_MANAGE_REORDER, "Reorder");
                return false;
            }
        });

        Utils.setHovering(mContext, holder.imgHandleDrag);
    }

    @Override
    public int getItemCount() {
        return mListEffect.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        boolean canMove = true;
        if (fromPosition >= 0 && fromPosition < mListEffect.size() && toPosition >= 0 && toPosition < mListEffect.size()) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mListEffect, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mListEffect, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        } else {
            canMove = false;
        }
        return canMove;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Replaces the list reference and rebinds every row; later toggles and moves change the new
     * list.
     */
    public void notifyDataChange(ArrayList<EffectManagerItem> listEffect) {
        mListEffect = listEffect;
        this.notifyDataSetChanged();
    }

    /**
     * Compares by reference (==), not equals(), so only this exact instance is found. Returns -1
     * when it is absent.
     */
    private int getPosition(EffectManagerItem item, ArrayList<EffectManagerItem> listEffects) {
        for (int i = 0; i < listEffects.size(); i++) {
            if (item == listEffects.get(i)) {
                return i;
            }
        }
        return -1;
    }

}
