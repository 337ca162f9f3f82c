/*
 * Builds a grid of effect buttons inside a frame layout and lets the user reorder them by
 * dragging. addButton creates each MyButton, appends it to mButtonList and links it to the
 * previous button as its left neighbour. setButtonsPos then places the buttons in rows by list
 * index and relinks the neighbour chain. A long press swaps the pressed button for a NullButton
 * placeholder, and the overlay layout then reports touchDown, touchMove and touchUp. touchMove
 * slides the placeholder toward the most overlapped button, and touchUp puts the dragged button
 * back in the placeholder's slot. The expected order is constructor, init, addButton for each
 * button, then setButtonsPos.
 */
package com.sec.android.mimage.spe.states.effects.effectmanager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.effectmanager.NullButton;
import com.sec.android.mimage.photoretouching.lpe.effectmanager.SelectedButtonLayout;
import com.sec.android.mimage.photoretouching.lpe.effectmanager.TogglableScrollView;
import com.sec.android.mimage.spe.states.effects.EffectManagerActivity;
import com.sec.android.mimage.spe.util.Utils;

import java.util.ArrayList;

/**
 * Implements ButtonChangeCallback so each button made in addButton can set mIsButtonChanged
 * through setChange.
 */
public class ButtonControlManager implements MyButton.ButtonChangeCallback {
    private final static String TAG = "SPE_ButtonControlManager";

    /**
     * Cast to Activity in init and in the long-press handler, and to EffectManagerActivity in
     * setButtonsPos, so it must be such an activity.
     */
    private Context mContext = null;

    private TogglableScrollView mScrollView = null;
    /**
     * Parent view of the buttons; addButton adds each button here, and a drag swaps views in and
     * out of it.
     */
    private FrameLayout mBtnCtrlLayout = null;
    /**
     * Overlay that takes over touch handling while a button is dragged and reports the drag back
     * through ActivityLayoutTouchUpCallback.
     */
    private SelectedButtonLayout mOverflowBtnCtrlLayout = null;
    /**
     * List order is visual order: setButtonsPos derives each grid cell from the index, and during
     * a drag the placeholder occupies the dragged button's index.
     */
    private ArrayList<MyButtonInterface> mButtonList = null;
    /**
     * Set on long press and cleared in touchUp, so it is non-null only while a drag is in
     * progress.
     */
    private NullButton mNullButton = null;
    private View mDoneBtn = null;
    /**
     * Reported by isButtonUpdated; set to true when a drag moves buttons, or to any value by a
     * button through setChange.
     */
    private boolean mIsButtonChanged = false;

    /**
     * Width and height read the same dimension resource for each orientation, so each pair gives a
     * square size.
     */
    private final int THUMB_WIDTH_L;
    private final int THUMB_WIDTH_P;
    private final int THUMB_HEIGHT_L;
    private final int THUMB_HEIGHT_P;

    public ButtonControlManager(Context context) {
        mContext = context;
        mButtonList = new ArrayList<MyButtonInterface>();

        THUMB_WIDTH_L = (int) mContext.getResources().getDimension(
                R.dimen.effect_manager_thumbnail_layout_width_height_l);
        THUMB_WIDTH_P = (int) mContext.getResources().getDimension(
                R.dimen.effect_manager_thumbnail_layout_width_height_p);
        THUMB_HEIGHT_L = (int) mContext.getResources().getDimension(
                R.dimen.effect_manager_thumbnail_layout_width_height_l);
        THUMB_HEIGHT_P = (int) mContext.getResources().getDimension(
                R.dimen.effect_manager_thumbnail_layout_width_height_p);
    }

    /**
     * Looks up the scroll view, overlay and button container in the activity's layout. It must run
     * before addButton, which adds views to mBtnCtrlLayout and hands mDoneBtn to each button.
     */
    public void init(View doneBtn) {
        mDoneBtn = doneBtn;
        mScrollView = (TogglableScrollView) ((Activity) mContext).findViewById(R.id.scroll_layout);
        mOverflowBtnCtrlLayout = (SelectedButtonLayout) ((Activity) mContext)
                .findViewById(R.id.activity_layout);
        mOverflowBtnCtrlLayout.setPadding(0, 0, 0, 4);
        mBtnCtrlLayout = (FrameLayout) ((Activity) mContext)
                .findViewById(R.id.button_control_layout);
    }

    /**
     * After this the manager cannot be reused, since the context, container and list are all set
     * to null. Each list entry is cast to DefaultButtonFrame, so every entry must be of that type.
     */
    public void destroy() {
        mContext = null;
        mBtnCtrlLayout.removeAllViews();
        mBtnCtrlLayout = null;

        for (MyButtonInterface button : mButtonList) {
            DefaultButtonFrame b = (DefaultButtonFrame) button;
            b.destroy();
        }
        mButtonList = null;
    }

    /**
     * Appends a new button at the end of the list and chains it to the current last button. For
     * example, with two buttons already present, size is 2, so list entry 1 becomes the new
     * button's left neighbour and gets the new button as its right neighbour.
     */
    public void addButton(int buttonId, int index, Bitmap icon, String displayName, boolean isUsed) {
        int size = mButtonList.size();
        final MyButton button = new MyButton(mContext);
        button.setButtonChangeCallback(this);
        mButtonList.add(button);
        button.initButton(buttonId, icon, displayName);
        button.setChecked(isUsed);
        button.setDoneBtn(mDoneBtn);

        // The first button added has no left neighbour.
        if (size == 0) {
            button.setLeftButton(null);
        } else {
            MyButtonInterface leftButton = mButtonList.get(size - 1);
            button.setLeftButton(leftButton);
            leftButton.setRightButton(button);
        }

        // Button id 4097 plays no click sound.
        if (buttonId == 4097) {
            button.setSoundEffectsEnabled(false);
        }

        // The touch callback handles raw touches and the long press that starts a drag; the list
        // is passed in along with it.
        button.setTouchCallback(new DefaultButtonsListener.DefaultTouchInterface() {

            @Override
            public void TouchFunction(View v, MotionEvent event) {
                if (v instanceof MyButton) {
                    MyButton button = (MyButton) v;
                    button.touchFunction(v, event);
                }
            }

            @Override
            public void TouchFunction(View v) {
            }

            // Starts a drag by putting a placeholder in the pressed button's place in the view
            // tree, in the list and in the neighbour chain.
            @Override
            public void GestureLongPress(final View v) {
                Log.d(TAG, " GestureLongPress in button control mananger ");

                // The placeholder takes the pressed button's neighbours and position.
                // changeNearButtonInfo then points those neighbours at the placeholder and clears
                // the pressed button's links.
                mNullButton = new NullButton(mContext);
                MyButtonInterface myButton = (MyButtonInterface) v;
                int index = mButtonList.indexOf(myButton);
                mNullButton.initButton(-65536, null, null);
                mNullButton.copyButtonsNPosition(myButton);
                mNullButton.updateLayout();
                changeNearButtonInfo(myButton, mNullButton);
                // Resets the dragged button's stored position to its own size at the origin, since
                // it no longer occupies a grid cell.
                myButton.setCurrentPosition(new Rect(0, 0, v.getWidth(), v.getHeight()));
                mBtnCtrlLayout.removeView(v);
                mBtnCtrlLayout.addView(mNullButton);
                mNullButton.setCheckBoxVisibility(View.INVISIBLE);
                // The placeholder keeps the same index, so the list order, and so the grid order,
                // stays the same when the drag starts.
                mButtonList.set(index, mNullButton);

                // Falls back to looking up the overlay here if init did not set it.
                if (mOverflowBtnCtrlLayout == null) {
                    mOverflowBtnCtrlLayout = (SelectedButtonLayout) ((Activity) mContext)
                            .findViewById(R.id.activity_layout);
                    mOverflowBtnCtrlLayout.measure(View.MeasureSpec.AT_MOST,
                            View.MeasureSpec.AT_MOST);
                }
                // Places the bar drawn beside the placeholder at the placeholder's left edge.
                mNullButton.setLeftBarColor_Move(mNullButton.getLeft());
                if (mOverflowBtnCtrlLayout != null) {
                    // Hands the dragged button to the overlay, which then drives the three
                    // callbacks below until the finger lifts.
                    mOverflowBtnCtrlLayout.setEnableIntercept((MyButton) v,
                            new SelectedButtonLayout.ActivityLayoutTouchUpCallback() {

                                @Override
                                public void touchDown(Rect pos) {
                                    Log.d(TAG, " touchDown in button control mananger ");
                                    if (mScrollView != null) {
                                        mScrollView.setScrollable(false);
                                    }
                                }

                                @Override
                                public void touchUp(Rect pos, MyButton button) {
                                    Log.d(TAG, " touchUp in button control mananger ");
                                    pos.offset(mBtnCtrlLayout.getLeft(), mBtnCtrlLayout.getTop());

                                    // The placeholder's index is where the dragged button goes,
                                    // since touchMove has kept the placeholder at the drop
                                    // position.
                                    int index = mButtonList.indexOf(mNullButton);

                                    // The button first copies the placeholder's neighbours and
                                    // position, then the neighbours are repointed to the button
                                    // and the placeholder's links are cleared.
                                    button.copyButtonsNPosition(mNullButton);
                                    changeNearButtonInfo(mNullButton, button);

                                    // Clears the drag translation and sets the bounds to the
                                    // placeholder's cell, so the button lands exactly where the
                                    // placeholder was.
                                    button.setTranslationX(0);
                                    button.setTranslationY(0);
                                    button.setLeft(mNullButton.getCurrentPosition().left);
                                    button.setTop(mNullButton.getCurrentPosition().top);
                                    button.setRight(mNullButton.getCurrentPosition().right);
                                    button.setBottom(mNullButton.getCurrentPosition().bottom);

                                    // Restores the placeholder's checkbox and bar colour before it
                                    // is removed and destroyed.
                                    mNullButton.setCheckBoxVisibility(View.VISIBLE);
                                    mNullButton.setLeftBarColor_Up();
                                    mBtnCtrlLayout.removeView(mNullButton);
                                    mBtnCtrlLayout.addView(button);
                                    mButtonList.set(index, button);
                                    mButtonList.remove(mNullButton);
                                    mNullButton.destroy();
                                    mNullButton = null;

                                    // Scrolling was turned off in touchDown and touchMove; it is
                                    // turned back on once the drop is done.
                                    if (mScrollView != null) {
                                        mScrollView.setScrollable(true);
                                    }
                                }

                                @Override
                                public void touchMove(Rect pos) {
                                    Log.d(TAG, " touchMove in button control mananger ");
                                    if (mScrollView != null) {
                                        mScrollView.setScrollable(false);
                                        int scrollY = mScrollView.getScrollY();
                                        if (pos.top - scrollY < 0) {
                                            mScrollView.scrollBy(0,
                                                    (pos.top - scrollY));
                                        } else if (pos.bottom - scrollY > mScrollView.getHeight()) {
                                            mScrollView.scrollBy(0,
                                                    (pos.bottom - scrollY - (mScrollView
                                                            .getHeight())));
                                        }
                                    }

                                    // Shifts pos by the button container's left and top, the same
                                    // shift touchUp applies, before comparing it with the stored
                                    // button positions.
                                    pos.offset(mBtnCtrlLayout.getLeft(), mBtnCtrlLayout.getTop());

                                    // Picks the overlapping button with the largest score, based
                                    // on whichever corner of pos lies inside it. With button
                                    // (0,0,100,100) and pos (60,70,160,170), the top-left corner
                                    // is inside, giving disX -40 and disY -30, so the score is
                                    // 1200, the overlap area. If no corner is inside, the score
                                    // stays 0 and the button is never chosen.
                                    float maxInterSectionArea = 0;
                                    MyButtonInterface nearestButton = null;
                                    mNullButton.setLeftBarColor_Move(mNullButton.getLeft());
                                    for (MyButtonInterface button : mButtonList) {
                                        // If any button is still animating from an earlier shift,
                                        // the whole move step is skipped, so shifts never overlap.
                                        if (button.runningAnimation()) {
                                            return;
                                        }
                                        Rect buttonPos = button.getCurrentPosition();
                                        if (Rect.intersects(buttonPos, pos)) {
                                            int disX = 0;
                                            int disY = 0;
                                            if (buttonPos.contains(pos.left, pos.top)) {
                                                disX = pos.left - buttonPos.right;
                                                disY = pos.top - buttonPos.bottom;
                                            } else if (buttonPos.contains(pos.right, pos.top)) {
                                                disX = pos.right - buttonPos.left;
                                                disY = pos.top - buttonPos.bottom;
                                            } else if (buttonPos.contains(pos.right, pos.bottom)) {
                                                disX = pos.right - buttonPos.left;
                                                disY = pos.bottom - buttonPos.top;
                                            } else if (buttonPos.contains(pos.left, pos.bottom)) {
                                                disX = pos.left - buttonPos.right;
                                                disY = pos.bottom - buttonPos.top;
                                            }
                                            if (maxInterSectionArea < Math.abs(disX * disY)) {
                                                nearestButton = button;
                                                maxInterSectionArea = Math.abs(disX * disY);
                                            }
                                        }
                                    }

                                    // The placeholder itself can be the nearest button; the
                                    // equal-index check skips that case, and the checks against -1
                                    // skip entries that are not in the list.
                                    if (nearestButton != null) {
                                        int buttonIndex = mButtonList.indexOf(nearestButton);
                                        int nullBtnIndex = mButtonList.indexOf(mNullButton);
                                        if (buttonIndex != nullBtnIndex && buttonIndex > -1 && nullBtnIndex > -1) {
                                            // The target lies after the placeholder. The
                                            // placeholder takes the target's cell, and each button
                                            // in between moves back one cell: left in
                                            // left-to-right layouts, right in right-to-left ones,
                                            // where the grid is mirrored. For example, with the
                                            // placeholder at 2 and the target at 5, buttons 3 to 5
                                            // each move back one cell.
                                            if (buttonIndex > nullBtnIndex) {
                                                for (int i = buttonIndex; i >= nullBtnIndex; i--) {
                                                    MyButtonInterface button = mButtonList.get(i);
                                                    if (button instanceof NullButton) {
                                                        button.setMovePosition(nearestButton
                                                                .getCurrentPosition());
                                                    } else {
                                                        if (Utils.isRTL(mContext)) {
                                                            button.moveToRight();
                                                        } else {
                                                            button.moveToLeft();
                                                        }
                                                    }
                                                }
                                                // The loop always runs at least twice here, so the
                                                // order is marked changed and the done button is
                                                // enabled.
                                                boolean isAnimation = false;
                                                for (int i = buttonIndex; i >= nullBtnIndex; i--) {
                                                    final MyButtonInterface button = mButtonList
                                                            .get(i);
                                                    button.startAnimation();
                                                    isAnimation = true;
                                                }
                                                if (isAnimation) {
                                                    mIsButtonChanged = isAnimation;
                                                    mDoneBtn.setEnabled(true);
                                                }

                                                // Removes the placeholder from the neighbour chain
                                                // by joining its two neighbours, then reinserts it
                                                // just past the target. Right-to-left links are
                                                // mirrored, so there the placeholder becomes the
                                                // target's left neighbour.
                                                if (Utils.isRTL(mContext)) {
                                                    MyButtonInterface rightButtonOfNullButton = mNullButton
                                                            .getRightButton();
                                                    MyButtonInterface leftButtonOfNullButton = mNullButton
                                                            .getLeftButton();

                                                    if (rightButtonOfNullButton != null) {
                                                        rightButtonOfNullButton
                                                                .setLeftButton(leftButtonOfNullButton);
                                                    }

                                                    if (leftButtonOfNullButton != null) {
                                                        leftButtonOfNullButton
                                                                .setRightButton(rightButtonOfNullButton);
                                                    }

                                                    mNullButton.setRightButton(nearestButton);
                                                    mNullButton.setLeftButton(nearestButton
                                                            .getLeftButton());

                                                    MyButtonInterface leftButtonOfLastButton = nearestButton
                                                            .getLeftButton();
                                                    if (leftButtonOfLastButton != null) {
                                                        leftButtonOfLastButton
                                                                .setRightButton(mNullButton);
                                                    }
                                                    nearestButton.setLeftButton(mNullButton);
                                                } else {
                                                    MyButtonInterface leftButtonOfNullButton = mNullButton
                                                            .getLeftButton();
                                                    MyButtonInterface rightButtonOfNullButton = mNullButton
                                                            .getRightButton();

                                                    if (leftButtonOfNullButton != null) {
                                                        leftButtonOfNullButton
                                                                .setRightButton(rightButtonOfNullButton);
                                                    }

                                                    if (rightButtonOfNullButton != null) {
                                                        rightButtonOfNullButton
                                                                .setLeftButton(leftButtonOfNullButton);
                                                    }

                                                    mNullButton.setLeftButton(nearestButton);
                                                    mNullButton.setRightButton(nearestButton
                                                            .getRightButton());
                                                    MyButtonInterface rightButtonOfLastButton = nearestButton
                                                            .getRightButton();
                                                    if (rightButtonOfLastButton != null) {
                                                        rightButtonOfLastButton
                                                                .setLeftButton(mNullButton);
                                                    }
                                                    nearestButton.setRightButton(mNullButton);
                                                }
                                            } else {
                                                // The target lies before the placeholder. The
                                                // placeholder takes the target's cell, and each
                                                // button from the target up to the placeholder moves
                                                // forward one cell, mirrored for right-to-left
                                                // layouts.
                                                for (int i = buttonIndex; i <= nullBtnIndex; i++) {
                                                    MyButtonInterface button = mButtonList.get(i);
                                                    if (button instanceof NullButton) {
                                                        button.setMovePosition(nearestButton
                                                                .getCurrentPosition());
                                                    } else {
                                                        if (Utils.isRTL(mContext)) {
                                                            button.moveToLeft();
                                                        } else {
                                                            button.moveToRight();
                                                        }
                                                    }
                                                }

                                                boolean isAnimation = false;
                                                for (int i = buttonIndex; i <= nullBtnIndex; i++) {
                                                    final MyButtonInterface button = mButtonList
                                                            .get(i);
                                                    button.startAnimation();
                                                    isAnimation = true;
                                                }
                                                if (isAnimation) {
                                                    mIsButtonChanged = isAnimation;
                                                    mDoneBtn.setEnabled(true);
                                                }

                                                // Same unlinking as above, but the placeholder is
                                                // reinserted before the target: as its right
                                                // neighbour in right-to-left layouts and as its left
                                                // neighbour otherwise.
                                                if (Utils.isRTL(mContext)) {
                                                    MyButtonInterface rightButtonOfNullButton = mNullButton
                                                            .getRightButton();
                                                    MyButtonInterface leftButtonOfNullButton = mNullButton
                                                            .getLeftButton();

                                                    if (rightButtonOfNullButton != null) {
                                                        rightButtonOfNullButton
                                                                .setLeftButton(leftButtonOfNullButton);
                                                    }

                                                    if (leftButtonOfNullButton != null) {
                                                        leftButtonOfNullButton
                                                                .setRightButton(rightButtonOfNullButton);
                                                    }
                                                    mNullButton.setLeftButton(nearestButton);
                                                    mNullButton.setRightButton(nearestButton
                                                            .getRightButton());
                                                    MyButtonInterface rightButtonOfLastButton = nearestButton
                                                            .getRightButton();
                                                    if (rightButtonOfLastButton != null) {
                                                        rightButtonOfLastButton
                                                                .setLeftButton(mNullButton);
                                                    }
                                                    nearestButton.setRightButton(mNullButton);
                                                } else {
                                                    MyButtonInterface leftButtonOfNullButton = mNullButton
                                                            .getLeftButton();
                                                    MyButtonInterface rightButtonOfNullButton = mNullButton
                                                            .getRightButton();

                                                    if (leftButtonOfNullButton != null) {
                                                        leftButtonOfNullButton
                                                                .setRightButton(rightButtonOfNullButton);
                                                    }

                                                    if (rightButtonOfNullButton != null) {
                                                        rightButtonOfNullButton
                                                                .setLeftButton(leftButtonOfNullButton);
                                                    }
                                                    mNullButton.setRightButton(nearestButton);
                                                    mNullButton.setLeftButton(nearestButton
                                                            .getLeftButton());
                                                    MyButtonInterface leftButtonOfLastButton = nearestButton
                                                            .getLeftButton();
                                                    if (leftButtonOfLastButton != null) {
                                                        leftButtonOfLastButton
                                                                .setRightButton(mNullButton);
                                                    }
                                                    nearestButton.setLeftButton(mNullButton);
                                                }
                                            }
                                            // Keeps the list in step with the chain. Forward move:
                                            // removing the placeholder shifts the target down one
                                            // index, so inserting at buttonIndex puts the
                                            // placeholder just after it. Backward move: the
                                            // target's index is unchanged, so the placeholder
                                            // lands just before it.
                                            mButtonList.remove(mNullButton);
                                            mButtonList.add(buttonIndex, mNullButton);
                                        }
                                    }
                                }

                            });
                }
            }
        }, mButtonList);

        mBtnCtrlLayout.addView(button, new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Splices afterButton into beforeButton's neighbours and detaches beforeButton. It only
     * updates the neighbours' links, not afterButton's own; the callers run copyButtonsNPosition
     * on afterButton first.
     */
    private void changeNearButtonInfo(MyButtonInterface beforeButton, MyButtonInterface afterButton) {
        MyButtonInterface leftButtonOfBeforeButton = beforeButton.getLeftButton();
        MyButtonInterface rightButtonOfBeforeButton = beforeButton.getRightButton();

        if (leftButtonOfBeforeButton != null) {
            leftButtonOfBeforeButton.setRightButton(afterButton);
        }

        if (rightButtonOfBeforeButton != null) {
            rightButtonOfBeforeButton.setLeftButton(afterButton);
        }

        beforeButton.setLeftButton(null);
        beforeButton.setRightButton(null);
    }

    /**
     * Lays out the buttons in rows by list index and rebuilds the neighbour chain. The cell side
     * is (window width - gap) / 6 in landscape or / 4 in portrait, and each row holds display
     * width / cell side buttons. With a 1080 window and a gap of 40 in portrait, the side is 260
     * and each row holds 4.
     */
    public void setButtonsPos() {
        Display display = ((EffectManagerActivity) mContext).getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        int splitViewWidth = outSize.x;
        int mGapBetweenButtons = mContext.getResources().getDimensionPixelSize(
                R.dimen.effect_manager_gap_buttons);
        int THUMB_WIDTH;
        int THUMB_HEIGHT;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            THUMB_WIDTH = (Utils.getWindowWidth(mContext) - mGapBetweenButtons) / 6;
            THUMB_HEIGHT = (Utils.getWindowWidth(mContext) - mGapBetweenButtons) / 6;
        } else {
            THUMB_WIDTH = (Utils.getWindowWidth(mContext) - mGapBetweenButtons) / 4;
            THUMB_HEIGHT = (Utils.getWindowWidth(mContext) - mGapBetweenButtons) / 4;
        }
        int ITEM_PER_LINE = splitViewWidth / THUMB_WIDTH;
        int i = 0;
        if (mButtonList != null) {
            for (MyButtonInterface gridButton : mButtonList) {
                Rect pos = new Rect();
                // Index 5 with 4 per line gives row 1, column 1, so in left-to-right layouts the
                // cell is (260,260,520,520).
                int lineIndex = i / ITEM_PER_LINE;
                int index = i % ITEM_PER_LINE;
                if (Utils.isRTL(mContext)) {
                    // Right-to-left cells start from the window's right edge and step leftward.
                    // With the same numbers, index 5 gets (820,0,1080,260) shifted by (-260, 260),
                    // giving (560,260,820,520).
                    pos.set((Utils.getWindowWidth(mContext) - THUMB_WIDTH), 0,
                            Utils.getWindowWidth(mContext), THUMB_HEIGHT);
                    pos.offset(-index * THUMB_WIDTH, lineIndex * THUMB_HEIGHT);
                    gridButton.setCurrentPosition(pos);
                    // link neighbouring buttons
                    int gridIndex = mButtonList.indexOf(gridButton);
                    if (gridIndex == 0) {
                        // In right-to-left layouts the next list entry is the left neighbour and
                        // the previous entry is the right neighbour, mirroring the left-to-right
                        // branch.
                        gridButton.setLeftButton(mButtonList.size() > 1 ? mButtonList.get(gridIndex + 1) : null);
                    } else if (gridIndex == mButtonList.size() - 1) {
                        gridButton.setRightButton(mButtonList.get(gridIndex - 1));
                    } else {
                        gridButton.setRightButton(mButtonList.get(gridIndex - 1));
                        gridButton.setLeftButton(mButtonList.get(gridIndex + 1));
                    }
                } else {
                    pos.set(0, 0, THUMB_WIDTH, THUMB_HEIGHT);
                    pos.offset(index * THUMB_WIDTH, lineIndex * THUMB_HEIGHT);
                    gridButton.setCurrentPosition(pos);
                    // link neighbouring buttons
                    int gridIndex = mButtonList.indexOf(gridButton);
                    if (gridIndex == 0) {
                        // In left-to-right layouts the previous list entry is the left neighbour
                        // and the next entry is the right neighbour.
                        gridButton.setRightButton(mButtonList.size() > 1 ? mButtonList.get(gridIndex + 1) : null);
                    } else if (gridIndex == mButtonList.size() - 1) {
                        gridButton.setLeftButton(mButtonList.get(gridIndex - 1));
                    } else {
                        gridButton.setLeftButton(mButtonList.get(gridIndex - 1));
                        gridButton.setRightButton(mButtonList.get(gridIndex + 1));
                    }
                }
                i++;
            }
            // Sets the container's height to the last button's bottom so the scroll view covers
            // every row. For example, 10 buttons at 4 per row with side 260 give height 780.
            if (mButtonList.size() > 0) {
                Rect pos = mButtonList.get(mButtonList.size() - 1).getCurrentPosition();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, pos.bottom);
                mBtnCtrlLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect the grid directly.
     */
    public ArrayList<MyButtonInterface> getButtonList() {
        return mButtonList;
    }

    /**
     * Returns null unless a drag is in progress.
     */
    public NullButton getNullBtn() {
        return mNullButton;
    }

    public boolean isButtonUpdated() {
        return mIsButtonChanged;
    }

    /**
     * Called by buttons through ButtonChangeCallback, and can clear the flag as well as set it.
     */
    @Override
    public void setChange(boolean isChange) {
        mIsButtonChanged = isChange;
    }
}
