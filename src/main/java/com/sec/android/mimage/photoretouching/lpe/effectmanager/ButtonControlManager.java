/*
 * Builds a grid of effect buttons and lets the user reorder them by long-press and drag. addButton
 * creates each MyButton, appends it to mButtonList and links it to its neighbour through
 * left/right references, whose direction flips under right-to-left layout. setButtonsPos then
 * places the buttons in rows and rebuilds those links from list order. A long press swaps the
 * pressed button for a NullButton placeholder in both the layout and the list, and hands the drag
 * to the overlay layout: its move callback shifts buttons and moves the placeholder through the
 * list, and its up callback puts the dragged button in the placeholder's slot. init must run after
 * the activity's content view is set and before addButton, and mIsButtonChanged records whether
 * the order or a button's state changed.
 */
package com.sec.android.mimage.photoretouching.lpe.effectmanager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.util.ArrayList;
import com.sec.android.mimage.spe.states.effects.effectmanager.DefaultButtonFrame;
import com.sec.android.mimage.spe.states.effects.effectmanager.DefaultButtonsListener;
import com.sec.android.mimage.spe.states.effects.effectmanager.MyButton;
import com.sec.android.mimage.spe.states.effects.effectmanager.MyButtonInterface;

/**
 * Registered as each button's change callback, so a button can mark the list as changed through
 * setChange.
 */
public class ButtonControlManager implements MyButton.ButtonChangeCallback {
    private final static String TAG = "PEDIT_ButtonControlManager";

    /**
     * Thumbnail sizes in pixels from the landscape and portrait dimension resources; width and
     * height read the same resource, and setButtonsPos reads them again in multi-window mode.
     */
    private int THUMB_WIDTH_L;
    private int THUMB_WIDTH_P;
    private int THUMB_HEIGHT_L;
    private int THUMB_HEIGHT_P;

    private Context mContext = null;
    private TogglableScrollView mScrollView = null;
    private FrameLayout mBtnCtrlLayout = null;
    /**
     * Overlay that receives the dragged button and the callback whose touchDown, touchMove and
     * touchUp methods drive the drag.
     */
    private SelectedButtonLayout mOverflowBtnCtrlLayout = null;
    /**
     * Button order in the grid, matching reading order; during a drag one entry is the NullButton
     * placeholder.
     */
    private ArrayList<MyButtonInterface> mButtonList = null;
    /**
     * Holds the dragged button's slot; non-null only between a long press and the matching touch
     * up.
     */
    private NullButton mNullButton = null;
    private View mDoneBtn = null;
    /**
     * Set to true when a drag shifts buttons, or by a button through setChange.
     */
    private boolean mIsButtonChanged = false;

    /**
     * Width used to compute the number of grid columns; updateScreenWidth must set it before
     * setButtonsPos, since zero gives zero columns and the row division then throws once a button
     * is placed.
     */
    private int mScreenWidth;
    /**
     * Reads the thumbnail sizes, truncating the float dimensions to int; views are looked up
     * later, in init, not here.
     */
    public ButtonControlManager(Context context) {
        mContext = context;
        mButtonList = new ArrayList<MyButtonInterface>();

        THUMB_WIDTH_L = (int)mContext.getResources().getDimension(R.dimen.effect_manager_thumbnail_layout_width_height_l);
        THUMB_WIDTH_P = (int)mContext.getResources().getDimension(R.dimen.effect_manager_thumbnail_layout_width_height_p);
        THUMB_HEIGHT_L = (int)mContext.getResources().getDimension(R.dimen.effect_manager_thumbnail_layout_width_height_l);
        THUMB_HEIGHT_P = (int)mContext.getResources().getDimension(R.dimen.effect_manager_thumbnail_layout_width_height_p);
    }

    /**
     * Looks up the scroll view, the drag overlay and the button container in the activity, so the
     * Context must be an Activity whose content view already holds these IDs. doneBtn is handed to
     * every button added later, and it is enabled when a drag reorders buttons.
     */
    public void init(View doneBtn) {

        mDoneBtn = doneBtn;
        mScrollView = (TogglableScrollView)((Activity)mContext).findViewById(R.id.scroll_layout);
        mOverflowBtnCtrlLayout = (SelectedButtonLayout)((Activity) mContext).findViewById(R.id.activity_layout);
        mOverflowBtnCtrlLayout.setPadding(0, 0, 0, 4);
        mBtnCtrlLayout = (FrameLayout)((Activity) mContext).findViewById(R.id.button_control_layout);
    }

    /**
     * Clears the container, then destroys each button, casting every list entry to
     * DefaultButtonFrame; afterwards the manager holds no context, container or list and can't be
     * reused.
     */
    public void destroy() {
        mContext = null;
        mBtnCtrlLayout.removeAllViews();
        mBtnCtrlLayout = null;
        for (MyButtonInterface btnInterface : mButtonList) {
            ((DefaultButtonFrame)btnInterface).destroy();
        }
        mButtonList = null;
    }

    /**
     * Appends a button to the end of the list and links it to the previous last button. In
     * left-to-right layout the previous button becomes the new one's left neighbour; in
     * right-to-left layout the roles swap, so list order still follows reading order. categoryId
     * is stored through setIndex, and use sets the checked state.
     */
    public void addButton(int id, int categoryId, Bitmap res, String textName, boolean use) {
        int beforeIndex = mButtonList.size();
        MyButton button = new MyButton(mContext);
        button.setButtonChangeCallback(this);
        mButtonList.add(button);

        button.initButton(id, res, textName);
        button.setIndex(categoryId);
        button.setChecked(use);
        button.setDoneBtn(mDoneBtn);

        // The first button has no predecessor, so only the link on the side facing the start of
        // the row is cleared.
        if(beforeIndex == 0) {
            if (Utils.isRTL(mContext)) {
                button.setRightButton(null);
            } else {
                button.setLeftButton(null);
            }
        } else {
            if (Utils.isRTL(mContext)) {
                MyButtonInterface beforeButton = (MyButtonInterface) mButtonList.get(beforeIndex - 1);
                beforeButton.setLeftButton(button);
                button.setRightButton(beforeButton);
            } else {
                MyButtonInterface beforeButton = (MyButtonInterface) mButtonList.get(beforeIndex - 1);
                beforeButton.setRightButton(button);
                button.setLeftButton(beforeButton);
            }
        }

        // The button with id 4097 plays no click sound; it stays in the list but is never added to
        // the container below, and setButtonsPos skips it.
        if(id == 4097) {
            button.setSoundEffectsEnabled(false);
        }

        // Ordinary touch events go to the button's own touchFunction; a long press starts a drag.
        button.setTouchCallback(new DefaultButtonsListener.DefaultTouchInterface() {

            @Override
            public void TouchFunction(View v, MotionEvent event) {
                if (v instanceof MyButton) {
                    ((MyButton) v).touchFunction(v, event);
                }
            }

            @Override
            public void TouchFunction(View v) {
            }

            @Override
            public void GestureLongPress(final View v) {
                Log.d(TAG, " GestureLongPress in button control mananger ");
                // The placeholder copies the pressed button's neighbours and position, then takes
                // over its neighbours' links, so the chain and the grid keep a slot where the
                // pressed button was.
                mNullButton = new NullButton(mContext);
                MyButtonInterface selectedButton = (MyButtonInterface) v;
                final int positionOfSelectedButton = mButtonList.indexOf(selectedButton);
                mNullButton.initButton(0xFFFF0000, null, null);
                mNullButton.copyButtonsNPosition(selectedButton);
                mNullButton.updateLayout();
                changeNearButtonInfo(selectedButton, mNullButton);
                // The pressed button's position becomes a rectangle of its own size at (0,0); its
                // grid slot now belongs to the placeholder.
                selectedButton.setCurrentPosition(new Rect(0, 0, v.getWidth(), v.getHeight()));
                // The dragged button's slot is held by a placeholder until it is dropped
                mBtnCtrlLayout.removeView(v);
                mBtnCtrlLayout.addView(mNullButton);
                mNullButton.setCheckBoxVisibility(View.INVISIBLE);
                // The list slot is replaced in place, so every other index stays the same during
                // the drag.
                mButtonList.set(positionOfSelectedButton, mNullButton);
                // init normally sets the overlay; it is looked up again and measured only when it
                // is missing.
                if (mOverflowBtnCtrlLayout == null) {
                    mOverflowBtnCtrlLayout = (SelectedButtonLayout) ((Activity) mContext).findViewById(R.id.activity_layout);
                    mOverflowBtnCtrlLayout.measure(Integer.MIN_VALUE, Integer.MIN_VALUE);

                }
                mNullButton.setLeftBarColor_Move(mNullButton.getLeft());
                if (mOverflowBtnCtrlLayout != null) {
                    // Hands the pressed button and the drag callbacks to the overlay; the list
                    // changes only inside these callbacks.
                    mOverflowBtnCtrlLayout.setEnableIntercept((MyButton) v, new SelectedButtonLayout.ActivityLayoutTouchUpCallback() {
                        @Override
                        public void touchDown(Rect selectedButtonPos) {
                            Log.d(TAG, " touchDown in button control mananger ");
                            // Scrolling is turned off while the finger is down, so the drag isn't
                            // taken as a scroll.
                            if (mScrollView != null) {
                                mScrollView.setScrollable(false);
                            }
                        }

                        @Override
                        public void touchUp(Rect pos, MyButton touchedBtn) {
                            Log.d(TAG, " touchUp in button control mananger ");
                            // The dropped button takes the placeholder's neighbours and links, and
                            // its drag translation is cleared so it shows exactly in the
                            // placeholder's slot.
                            pos.offset(mBtnCtrlLayout.getLeft(), mBtnCtrlLayout.getTop());
                            int index = mButtonList.indexOf(mNullButton);
                            touchedBtn.copyButtonsNPosition(mNullButton);
                            changeNearButtonInfo(mNullButton, touchedBtn);
                            touchedBtn.setTranslationX(0);
                            touchedBtn.setTranslationY(0);

                            // The bounds come from the placeholder's current grid position, not
                            // from pos, so the drop always lands on a slot.
                            touchedBtn.setLeft(mNullButton.getCurrentPosition().left);
                            touchedBtn.setTop(mNullButton.getCurrentPosition().top);
                            touchedBtn.setRight(mNullButton.getCurrentPosition().right);
                            touchedBtn.setBottom(mNullButton.getCurrentPosition().bottom);
                            mNullButton.setCheckBoxVisibility(View.VISIBLE);
                            mNullButton.setLeftBarColor_Up();
                            // Swapped in the layout and at the placeholder's list index; after the
                            // set, the placeholder is no longer in the list. It is then destroyed
                            // and cleared, so getNullBtn returns null.
                            mBtnCtrlLayout.removeView(mNullButton);
                            mBtnCtrlLayout.addView(touchedBtn);

                            mButtonList.set(index, touchedBtn);
                            mButtonList.remove(mNullButton);

                            mNullButton.destroy();
                            mNullButton = null;
                            if (mScrollView != null) {
                                mScrollView.setScrollable(true);

                            }
                        }

                        @Override
                        public void touchMove(Rect selectedButtonPos) {
                            Log.d(TAG, " touchMove in button control mananger ");
                            // Keeps the dragged button visible by scrolling by exactly its
                            // overflow. With scrollY 300 and a button top of 250, the view scrolls
                            // by -50; with height 500 and a bottom of 900, it scrolls by
                            // 900-300-500 = 100.
                            if (mScrollView != null) {
                                mScrollView.setScrollable(false);
                                if (selectedButtonPos.top - mScrollView.getScrollY() < 0) {
                                    mScrollView.scrollBy(0, selectedButtonPos.top - mScrollView.getScrollY());
                                } else if (selectedButtonPos.bottom - mScrollView.getScrollY() > mScrollView.getHeight()) {
                                    mScrollView.scrollBy(0, selectedButtonPos.bottom - mScrollView.getScrollY() - mScrollView.getHeight());
                                }
                            }
                            float maxArea = 0;
                            // Shifts the rectangle by the container's left and top into the space
                            // used by the buttons' current positions.
                            selectedButtonPos.offset(mBtnCtrlLayout.getLeft(), mBtnCtrlLayout.getTop());
                            MyButtonInterface moveToButton = null;
                            int moveToPosition;
                            int movedButtonPosition;
                            Rect movedTarget;
                            mNullButton.setLeftBarColor_Move(mNullButton.getLeft());
                            // Find the button overlapped most by the dragged button
                            for (MyButtonInterface iter : mButtonList) {
                                // If any button is still animating from an earlier shift, the
                                // whole step is dropped and the next move event tries again, so no
                                // new shift starts mid-animation.
                                if (iter.runningAnimation() == false) {
                                    movedTarget = iter.getCurrentPosition();
                                    if (Rect.intersects(movedTarget, selectedButtonPos)) {
                                        // The overlap is measured from whichever corner of the
                                        // dragged rectangle lies inside the target. For target
                                        // (0,0,100,100) and dragged (60,70,160,170) the top-left
                                        // corner is inside, giving |60-100| × |70-100| = 1200. If
                                        // no corner is inside, the area stays 0 and the target is
                                        // never chosen. The placeholder itself can be chosen, and
                                        // the index check below then ignores it.
                                        int intersectX = 0;
                                        int intersectY = 0;
                                        if (movedTarget.contains(selectedButtonPos.left, selectedButtonPos.top)) {
                                            intersectX = selectedButtonPos.left - movedTarget.right;
                                            intersectY = selectedButtonPos.top - movedTarget.bottom;
                                        } else if (movedTarget.contains(selectedButtonPos.right, selectedButtonPos.top)) {
                                            intersectX = selectedButtonPos.right - movedTarget.left;
                                            intersectY = selectedButtonPos.top - movedTarget.bottom;
                                        } else if (movedTarget.contains(selectedButtonPos.right, selectedButtonPos.bottom)) {
                                            intersectX = selectedButtonPos.right - movedTarget.left;
                                            intersectY = selectedButtonPos.bottom - movedTarget.top;
                                        } else if (movedTarget.contains(selectedButtonPos.left, selectedButtonPos.bottom)) {
                                            intersectX = selectedButtonPos.left - movedTarget.right;
                                            intersectY = selectedButtonPos.bottom - movedTarget.top;
                                        }
                                        if (maxArea < Math.abs(intersectX * intersectY)) {
                                            maxArea = Math.abs(intersectX * intersectY);
                                            moveToButton = iter;
                                        }
                                    }
                                } else {
                                    return;
                                }
                            }

                            if (moveToButton != null) {

                                movedButtonPosition = mButtonList.indexOf(moveToButton);
                                moveToPosition = mButtonList.indexOf(mNullButton);

                                // Both indices must be found and must differ; when the best target
                                // is the placeholder, nothing moves.
                                if (movedButtonPosition != moveToPosition && movedButtonPosition > -1 && moveToPosition > -1) {
                                    int index = 0;
                                    boolean change = false;

                                    // Target after the placeholder: every button from the target
                                    // back to the placeholder shifts one slot toward the start,
                                    // and the placeholder moves to the target's position. With [A,
                                    // N, B, C] and target C, B and C shift back and N ends at
                                    // index 3.
                                    if (movedButtonPosition > moveToPosition) {
                                        for (index = movedButtonPosition; index >= moveToPosition; --index) {
                                            MyButtonInterface targetButton = (MyButtonInterface) mButtonList.get(index);
                                            if(targetButton instanceof NullButton) {
                                                targetButton.setMovePosition(moveToButton.getCurrentPosition());
                                            } else {
                                                if (Utils.isRTL(mContext)) {
                                                    targetButton.moveToRight();
                                                } else {
                                                    targetButton.moveToLeft();
                                                }
                                            }
                                        }
                                        // Animations start only after every target position is
                                        // set. The range always holds at least the target and the
                                        // placeholder, so change is always true here.
                                        for (index = movedButtonPosition; index >= moveToPosition; --index) {
                                            MyButtonInterface targetButton = (MyButtonInterface) mButtonList.get(index);
                                            targetButton.startAnimation();
                                            change = true;
                                        }

                                        if(change) {
                                            mIsButtonChanged = change;
                                            mDoneBtn.setEnabled(true);
                                        }
                                        // Relinks the chain: the placeholder is unlinked by
                                        // joining its two neighbours, then inserted just after the
                                        // target in reading order, between the target and the
                                        // target's former successor.
                                        if (Utils.isRTL(mContext)) {
                                            MyButtonInterface rightButton = mNullButton.getRightButton();
                                            MyButtonInterface leftButton = mNullButton.getLeftButton();
                                            if (rightButton != null) {
                                                rightButton.setLeftButton(leftButton);
                                            }
                                            if (leftButton != null) {
                                                leftButton.setRightButton(rightButton);
                                            }
                                            mNullButton.setRightButton(moveToButton);
                                            mNullButton.setLeftButton(moveToButton.getLeftButton());
                                            leftButton = moveToButton.getLeftButton();
                                            if (leftButton != null) {
                                                leftButton.setRightButton(mNullButton);
                                            }
                                            moveToButton.setLeftButton(mNullButton);
                                        } else {
                                            MyButtonInterface leftButton = mNullButton.getLeftButton();
                                            MyButtonInterface rightButton = mNullButton.getRightButton();
                                            if (leftButton != null) {
                                                leftButton.setRightButton(rightButton);
                                            }
                                            if (rightButton != null) {
                                                rightButton.setLeftButton(leftButton);
                                            }

                                            mNullButton.setLeftButton(moveToButton);
                                            mNullButton.setRightButton(moveToButton.getRightButton());
                                            rightButton = moveToButton.getRightButton();
                                            if (rightButton != null) {
                                                rightButton.setLeftButton(mNullButton);
                                            }
                                            moveToButton.setRightButton(mNullButton);
                                        }
                                    } else {
                                        // Target before the placeholder: buttons from the target
                                        // up to the placeholder shift one slot toward the end, and
                                        // the placeholder takes the target's position. With [A, B,
                                        // N] and target A, A and B shift on and N ends at index 0.
                                        for (index = movedButtonPosition; index <= moveToPosition; ++index) {
                                            MyButtonInterface targetButton = (MyButtonInterface) mButtonList.get(index);
                                            if(targetButton instanceof NullButton) {
                                                targetButton.setMovePosition(moveToButton.getCurrentPosition());
                                            } else {
                                                if (Utils.isRTL(mContext)) {
                                                    targetButton.moveToLeft();
                                                } else {
                                                    targetButton.moveToRight();
                                                }
                                            }
                                        }
                                        for (index = movedButtonPosition; index <= moveToPosition; ++index) {
                                            MyButtonInterface targetButton = (MyButtonInterface) mButtonList.get(index);
                                            targetButton.startAnimation();
                                            change = true;
                                        }

                                        if(change) {
                                            mIsButtonChanged = change;
                                            mDoneBtn.setEnabled(true);
                                        }
                                        // Same unlinking as above, but the placeholder is inserted
                                        // just before the target in reading order.
                                        if (Utils.isRTL(mContext)) {
                                            MyButtonInterface rightButton = mNullButton.getRightButton();
                                            MyButtonInterface leftButton = mNullButton.getLeftButton();
                                            if (rightButton != null) {
                                                rightButton.setLeftButton(leftButton);
                                            }
                                            if (leftButton != null) {
                                                leftButton.setRightButton(rightButton);
                                            }
                                            mNullButton.setLeftButton(moveToButton);
                                            mNullButton.setRightButton(moveToButton.getRightButton());
                                            rightButton = moveToButton.getRightButton();
                                            if (rightButton != null) {
                                                rightButton.setLeftButton(mNullButton);
                                            }
                                            moveToButton.setRightButton(mNullButton);
                                        } else {
                                            MyButtonInterface leftButton = mNullButton.getLeftButton();
                                            MyButtonInterface rightButton = mNullButton.getRightButton();
                                            if (leftButton != null) {
                                                leftButton.setRightButton(rightButton);
                                            }
                                            if (rightButton != null) {
                                                rightButton.setLeftButton(leftButton);
                                            }
                                            mNullButton.setRightButton(moveToButton);
                                            mNullButton.setLeftButton(moveToButton.getLeftButton());
                                            leftButton = moveToButton.getLeftButton();
                                            if (leftButton != null) {
                                                leftButton.setRightButton(mNullButton);
                                            }
                                            moveToButton.setLeftButton(mNullButton);
                                        }
                                    }

                                    // Mirrors the visual shift in the list: the placeholder is
                                    // removed and reinserted at the target's old index, which in
                                    // both directions is where it now sits on screen.
                                    mButtonList.remove(mNullButton);
                                    mButtonList.add(movedButtonPosition, mNullButton);
                                }
                            }
                        }
                    });
                }
            }
        }
                , mButtonList);

        if(id != 4097) {
            // Sized to wrap content here; setButtonsPos assigns the grid rectangles later.
            mBtnCtrlLayout.addView(button, new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Makes the selected button's neighbours point to othersButton, then detaches the selected
     * button. othersButton's own links are not set here, so both callers copy them first with
     * copyButtonsNPosition. The two branches differ only in read order and give the same result.
     */
    private void changeNearButtonInfo(MyButtonInterface selectedButton , MyButtonInterface othersButton) {
        if (Utils.isRTL(mContext)) {
            MyButtonInterface rightButton = selectedButton.getRightButton();
            MyButtonInterface leftButton = selectedButton.getLeftButton();
            if (rightButton != null) {
                rightButton.setLeftButton(othersButton);
            }
            if (leftButton != null) {
                leftButton.setRightButton(othersButton);
            }
        } else {
            MyButtonInterface leftButton = selectedButton.getLeftButton();
            MyButtonInterface rightButton = selectedButton.getRightButton();
            if (leftButton != null) {
                leftButton.setRightButton(othersButton);
            }
            if (rightButton != null) {
                rightButton.setLeftButton(othersButton);
            }
        }
        selectedButton.setLeftButton(null);
        selectedButton.setRightButton(null);
    }

    /**
     * Must be called before setButtonsPos; see mScreenWidth.
     */
    public void updateScreenWidth(int screenWidth) {
        mScreenWidth = screenWidth;
    }

    /**
     * Places every button except id 4097 in a grid and rebuilds the neighbour links from list
     * order. A cell's side is the window width less the button gap, divided by 6 in landscape or
     * by 4 in portrait, and the column count is mScreenWidth divided by that side.
     */
    public void setButtonsPos() {
        int referencePos = 0;
        int index = 0;

        Point app_Size = new Point();
        ((EffectManagerActivity) mContext).getWindowManager().getDefaultDisplay().getSize(app_Size);
        int windowHeight, windowWidth;

        if(((Activity)mContext).isInMultiWindowMode()) {
            THUMB_WIDTH_L = (int)mContext.getResources().getDimension(R.dimen.effect_manager_thumbnail_layout_width_height_l);
            THUMB_WIDTH_P = (int)mContext.getResources().getDimension(R.dimen.effect_manager_thumbnail_layout_width_height_p);
            THUMB_HEIGHT_L = (int)mContext.getResources().getDimension(R.dimen.effect_manager_thumbnail_layout_width_height_l);
            THUMB_HEIGHT_P = (int)mContext.getResources().getDimension(R.dimen.effect_manager_thumbnail_layout_width_height_p);
        }

        int gapBtn = mContext.getResources().getDimensionPixelSize(R.dimen.effect_manager_gap_buttons);
        FrameLayout.LayoutParams params;
        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // With a window width of 1080 and a gap of 40 in portrait, each cell is (1080-40)/4 =
            // 260 pixels square, and a screen width of 1080 gives 1080/260 = 4 columns.
            windowWidth = (Utils.getWindowWidth(mContext) - gapBtn) / 6;
            windowHeight = (Utils.getWindowWidth(mContext) - gapBtn) / 6;

        } else {
            windowWidth = (Utils.getWindowWidth(mContext) - gapBtn) / 4;
            windowHeight = (Utils.getWindowWidth(mContext) - gapBtn) / 4;

        }
        int widthColumnNum = mScreenWidth / windowWidth;

        if (mButtonList != null) {
            Rect btnPos;
            for (MyButtonInterface btnInterface : mButtonList) {
                if(((MyButton)btnInterface).getButtonId() == 4097)
                    continue;
                else {
                    btnPos = new Rect();
                }
                // index counts only placed buttons, so the skipped button leaves no hole: index 5
                // lands in row 5/4 = 1, column 1.
                referencePos = index / widthColumnNum;
                if(Utils.isRTL(mContext)) {
                    int column = index % widthColumnNum;
                    // Columns fill from the right edge: with the numbers above, index 5 starts at
                    // (820,0,1080,260) and is moved 260 left and 260 down, giving
                    // (560,260,820,520).
                    btnPos.set(mScreenWidth-windowWidth, 0, mScreenWidth, windowHeight);
                    btnPos.offset(-column * windowWidth, referencePos * windowHeight);
                    btnInterface.setCurrentPosition(btnPos);
                    // Links use the button's real list index, including any skipped entry; in
                    // right-to-left layout the next list entry is the left neighbour. The first
                    // and last entries set only their inner link, so their outer link keeps
                    // whatever was set before.
                    int tempIndex = mButtonList.indexOf(btnInterface);
                    if(tempIndex == 0) {
                        btnInterface.setLeftButton(mButtonList.size() > 1 ? mButtonList.get(tempIndex+1) : null);
                    } else if(tempIndex == mButtonList.size()-1) {
                        btnInterface.setRightButton(mButtonList.get(tempIndex-1));
                    } else {
                        btnInterface.setRightButton(mButtonList.get(tempIndex-1));
                        btnInterface.setLeftButton(mButtonList.get(tempIndex+1));
                    }
                } else {
                    // Left-to-right: with the same numbers, index 5 lands at (260,260,520,520).
                    btnPos.set(0, 0, windowWidth, windowHeight);
                    btnPos.offset((index % widthColumnNum) * windowWidth, referencePos
                            * windowHeight);
                    btnInterface.setCurrentPosition(btnPos);
                    int tempIndex = mButtonList.indexOf(btnInterface);
                    if(tempIndex == 0) {
                        btnInterface.setRightButton(mButtonList.size() > 1 ? mButtonList.get(tempIndex+1) : null);
                    } else if(tempIndex == mButtonList.size()-1) {
                        btnInterface.setLeftButton(mButtonList.get(tempIndex-1));
                    } else {
                        btnInterface.setLeftButton(mButtonList.get(tempIndex-1));
                        btnInterface.setRightButton(mButtonList.get(tempIndex+1));
                    }
                }

                index++;
            }
            // The container's height is set to the bottom of the last list entry, so it covers the
            // rows up to that button.
            if (mButtonList.size() > 0) {
                btnPos = mButtonList.get(mButtonList.size() - 1).getCurrentPosition();
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, btnPos.bottom);
                if(((Activity) mContext).isInMultiWindowMode()) {
                    // Centres the grid: with a screen width of 1080 and 4 columns of 260, the
                    // leftover 40 pixels give a 20 pixel margin.
                    int sideMargin = (mScreenWidth - windowWidth * widthColumnNum) / 2;
                    params.leftMargin = sideMargin;

                }
                mBtnCtrlLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * Returns the live list, which holds the placeholder while a drag is in progress.
     */
    public ArrayList<MyButtonInterface> getButtonList() {
        return mButtonList;
    }

    /**
     * Non-null only while a drag is in progress.
     */
    public NullButton getNullBtn() {
        return mNullButton;
    }

    public boolean isButtonUpdated() {
        return mIsButtonChanged;
    }

    /**
     * Called by a button through ButtonChangeCallback; passing false also clears a change recorded
     * by a drag.
     */
    @Override
    public void setChange(boolean isChange) {
        mIsButtonChanged = isChange;
    }
}
