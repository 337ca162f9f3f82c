/*
 * Builds and manages a reorderable grid of effect thumbnail buttons with check boxes, and tracks
 * whether the user changed anything. addButton creates each button, links it to its left and right
 * neighbours and records its id and checked state; setButtonsPos then lays the list out row by
 * row. A long press swaps the pressed button for a NullButton placeholder and hands the drag to
 * SelectedButtonLayout. Its move callbacks slide the placeholder through the list, and its up
 * callback drops the button into the placeholder's slot. After each check-box change or drop, the
 * current order and checks are compared with the record to set the shared done-enabled flag.
 */
package com.sec.android.mimage.photoretouching.effectmanager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;

public class ButtonControlManager {

	public interface UpdateActionBarInterface {
		void updateStateCheckbox(boolean check);
		void updateStateActionBar();
	}
	/**
	 * Static, so the changed state is shared by every instance and read back through isChange.
	 */
	private static boolean isChange = false;
    /**
     * Receives check-box changes from each MyButton. The running checked count is kept so that a
     * count which differs from the original enables Done without walking the list.
     */
    private UpdateActionBarInterface mUpdateActionBarInterface = new UpdateActionBarInterface() {
        @Override
        public void updateStateCheckbox(boolean check) {
        	if (check) {
        		mNumberOfChecked++;
        	} else {
        		mNumberOfChecked--;
        	}
        	updateStateActionBar();
        }
        @Override
        public void updateStateActionBar() {

            // Equal counts can still hide a change, so each slot is compared with the record by id
            // and checked state, and any mismatch, including a reorder, enables Done. Example: a
            // record of (3,true),(5,false) against a current list of 5 checked, 3 unchecked has
            // the same count but differs at slot 0.
            if (mOrgNumberOfChecked == mNumberOfChecked) {
                for (int i = 0; i < mOrgButtonList.size(); i++) {
                    if (mOrgButtonList.get(i).first != ((MyButton) mButtonList.get(i)).getButtonId() ||
                    		mOrgButtonList.get(i).second != ((MyButton) mButtonList.get(i)).isChecked()) {
                    	refreshDoneBtn(true);
                        return;
                    }
                }
                refreshDoneBtn(false);
            } else {
            	refreshDoneBtn(true);
            }
        }
    };
	
	/**
	 * Record of (button id, checked) pairs in the order the buttons were first added. It is never
	 * reordered, so it defines the unchanged state.
	 */
	private ArrayList<Pair<Integer, Boolean>> mOrgButtonList = null;
	/**
	 * Checked count at add time, compared with the live count in mNumberOfChecked that
	 * updateStateCheckbox adjusts.
	 */
	private int mOrgNumberOfChecked = 0;
	private int mNumberOfChecked = 0;
	
	private Context mContext = null;
	private TogglableScrollView mScrollView = null;
	private FrameLayout mBtnCtrlLayout = null;
	private SelectedButtonLayout mOverflowBtnCtrlLayout = null;
	/**
	 * Live button order, reordered while dragging. During a drag it holds the NullButton
	 * placeholder in the dragged button's slot.
	 */
	private ArrayList<MyButtonInterface> mButtonList = null;
	private NullButton mNullButton = null;
	private View mDoneBtn = null;
	
	private final int THUMB_WIDTH_L;
	private final int THUMB_WIDTH_P;
	private final int THUMB_HEIGHT_L;
	private final int THUMB_HEIGHT_P;
	
	public ButtonControlManager(Context context) {
		mContext = context;
		mButtonList = new ArrayList<MyButtonInterface>();
		mOrgButtonList = new ArrayList<Pair<Integer, Boolean>>();
		// Width and height come from the same dimension for each orientation, so thumbnails are
		// square.
		THUMB_WIDTH_L = (int) (mContext.getResources().getDimension(R.dimen.effect_manager_thumbnail_layout_width_height_l));
		THUMB_WIDTH_P = (int) (mContext.getResources().getDimension(R.dimen.effect_manager_thumbnail_layout_width_height_p));
		THUMB_HEIGHT_L = (int) (mContext.getResources().getDimension(R.dimen.effect_manager_thumbnail_layout_width_height_l));
		THUMB_HEIGHT_P = (int) (mContext.getResources().getDimension(R.dimen.effect_manager_thumbnail_layout_width_height_p));
	}
	
	/**
	 * Requires mContext to be an Activity containing the scroll, activity and button control
	 * views. The bottom padding leaves room below the last row.
	 */
	public void init(View doneBtn) {
		mDoneBtn = doneBtn;
		mScrollView = (TogglableScrollView) ((Activity) mContext).findViewById(R.id.scroll_layout);
		mOverflowBtnCtrlLayout = (SelectedButtonLayout) ((Activity) mContext).findViewById(R.id.activity_layout);
		mOverflowBtnCtrlLayout.setPaddingRelative(0, 0, 0,
				(int) (mContext.getResources().getDimension(R.dimen.effect_manager_thumbnail_layout_scroll_bottom_margin)));
		mBtnCtrlLayout = (FrameLayout) ((Activity) mContext).findViewById(R.id.button_control_layout);
	}
	
	/**
	 * Every entry is cast to DefaultButtonFrame, so the list must hold only such frames when this
	 * runs.
	 */
	public void destroy() {
		mContext = null;
		mBtnCtrlLayout.removeAllViews();
		mBtnCtrlLayout = null;
		DefaultButtonFrame btnFrame = null;
		for (MyButtonInterface button : mButtonList) {
			btnFrame = (DefaultButtonFrame) button;
			btnFrame.destroy();
		}
		mButtonList = null;
	}
	
	public void addButton(int buttonId, int index, Bitmap icon, int textId) {
	}

	/**
	 * buttonListSize is read before the add, so buttonListSize - 1 is the index of the previous
	 * last button, used for neighbour linking.
	 */
	public void addButton(int buttonId, int index, Bitmap icon, String textName, boolean use, int textID) {
		int buttonListSize = mButtonList.size();
		MyButton currButton = null;

		currButton = new MyButton(mContext);
		mButtonList.add(currButton);
		currButton.initButton(buttonId, icon, textName, textID);
		currButton.setChecked(use);
		// The record and both counters start out equal, so a freshly built grid leaves Done
		// disabled until something differs.
		mOrgButtonList.add(new Pair<Integer, Boolean>(buttonId, use));
		currButton.setActionBarListenner(mUpdateActionBarInterface);
		if (use) {
			mOrgNumberOfChecked++;
			mNumberOfChecked++;
		}

		if (buttonListSize == 0) {
			currButton.setLeftButton(null);
		} else {
			MyButtonInterface prevButton = mButtonList.get(buttonListSize - 1);
			currButton.setLeftButton(prevButton);
			prevButton.setRightButton(currButton);
		}
		
		// The long-press handler below starts a drag. All later drag steps run through the
		// SelectedButtonLayout callbacks it registers.
		currButton.setTouchCallback(new DefaultButtonsListener.DefaultTouchInterface() {
			@Override
			public void TouchFunction(View view, MotionEvent event) {
				if (view instanceof MyButton) {
					((MyButton) view).TouchFunction(view, event);
				}
			}
			
			@Override
			public void TouchFunction(View view) {}

			@Override
			public void GestureLongPress(View view) {
				
				// The placeholder takes the pressed button's neighbours and its slot, both in the
				// layout and in mButtonList, so later moves reorder around it while the real
				// button is dragged.
				mNullButton = new NullButton(mContext);
				MyButtonInterface myBtnInterface = (MyButtonInterface) view;
				int index = mButtonList.indexOf(myBtnInterface);
				
				mNullButton.initButton(Color.RED, null, null, 0);
				mNullButton.copyButtonsNPosition(myBtnInterface);
				changeNearButtonInfo(myBtnInterface, mNullButton);
				
				// The dragged button's stored position is reset to its own size at the origin.
				myBtnInterface.setCurrentPosition(new Rect(0, 0, view.getWidth(), view.getHeight()));
				
				mBtnCtrlLayout.removeView(view);
				mBtnCtrlLayout.addView(mNullButton);
				mNullButton.setCheckBoxVisibility(View.INVISIBLE);
				mButtonList.set(index, mNullButton);
				
				// Looked up again if init did not find the layout, and measured before it starts
				// intercepting touches.
				if (mOverflowBtnCtrlLayout == null) {
					mOverflowBtnCtrlLayout = (SelectedButtonLayout) ((Activity) mContext).findViewById(R.id.activity_layout);
					mOverflowBtnCtrlLayout.measure(View.MeasureSpec.AT_MOST, View.MeasureSpec.AT_MOST);
				}
				if (mOverflowBtnCtrlLayout != null) {
					mOverflowBtnCtrlLayout.setEnableIntercept((MyButton)view, new SelectedButtonLayout.ActivityLayoutTouchUpCallback() {
						
						@Override
						public void touchDown(Rect selectedButtonPos) {
							// Scrolling is turned off for the length of the drag and turned back
							// on in touchUp.
							if (mScrollView != null) {
								mScrollView.setScrollable(false);
							}
						}

						@Override
						public void touchUp(Rect selectedButtonPos, MyButton lastTouchBtn) {
							// The dropped button inherits the placeholder's neighbours and stored
							// rectangle. Its drag translation is cleared and its bounds are set
							// directly to that rectangle, so it lands in the placeholder's slot.
							selectedButtonPos.offset(mBtnCtrlLayout.getLeft(), mBtnCtrlLayout.getTop());
							int index = mButtonList.indexOf(mNullButton);
							lastTouchBtn.copyButtonsNPosition(mNullButton);
							changeNearButtonInfo(mNullButton, lastTouchBtn);
							lastTouchBtn.setTranslationX(0f);
							lastTouchBtn.setTranslationY(0f);
							lastTouchBtn.setLeft(mNullButton.getCurrentPosition().left);
							lastTouchBtn.setTop(mNullButton.getCurrentPosition().top);
							lastTouchBtn.setRight(mNullButton.getCurrentPosition().right);
							lastTouchBtn.setBottom(mNullButton.getCurrentPosition().bottom);
							mNullButton.setCheckBoxVisibility(View.VISIBLE);
							mNullButton.setLeftBarColor_Up();
							
							mBtnCtrlLayout.removeView(mNullButton);
							mBtnCtrlLayout.addView(lastTouchBtn);
							mButtonList.set(index, lastTouchBtn);
							mButtonList.remove(mNullButton);
							
							mNullButton.destroy();
							mNullButton = null;
							
				            // Rechecks order and checks against the record, since the drop may
				            // have reordered buttons.
				            mUpdateActionBarInterface.updateStateActionBar();

				    		if(mScrollView != null){
				    			mScrollView.setScrollable(true);
				    		}
						}
						
						@Override
						public void touchMove(Rect selectedButtonPos) {
							
							if (mScrollView != null) {
								mScrollView.setScrollable(false);
							}
							// Auto-scroll. If the dragged rectangle rises above the visible
							// window, scroll up by the overshoot; if it sinks below, scroll down
							// by it. Example: top 40 with scrollY 100 scrolls by -60.
							if (selectedButtonPos.top - mScrollView.getScrollY() < 0) {
								mScrollView.scrollBy(0, selectedButtonPos.top - mScrollView.getScrollY());
							} else if (selectedButtonPos.bottom - mScrollView.getScrollY() > mScrollView.getHeight()) {
								mScrollView.scrollBy(0, selectedButtonPos.bottom - mScrollView.getScrollY() - mScrollView.getHeight());
							}
							// Shifted by the button layout's left and top before it is compared
							// with each button's stored position.
							selectedButtonPos.offset(mBtnCtrlLayout.getLeft(), mBtnCtrlLayout.getTop());
							int w = 0;
							int h = 0;
							float biggestIntersection = 0f;
							MyButtonInterface biggestButton = null;

							mNullButton.setLeftBarColor_Move(mNullButton.getLeft());
							for (MyButtonInterface button : mButtonList) {
								// While any button is still animating from the previous move, this
								// whole move step is ignored.
								if (button.runningAnimation()) {
									return;
								} else {

									Rect buttonPos = button.getCurrentPosition();
									if (Rect.intersects(buttonPos, selectedButtonPos)) {
										w = 0;
										h = 0;
										// For the corner of the dragged rectangle that lies inside
										// the button, w and h are the signed distances to the
										// button's far edges, so |w*h| is the overlap area.
										// Example: with button (0,0,100,100) and drag
										// (60,70,160,170), the top-left corner is inside, w = -40,
										// h = -30 and the area is 1200. If no corner is inside,
										// the area stays 0 and the button is not chosen.
										if (buttonPos.contains(selectedButtonPos.left, selectedButtonPos.top)) {
											w = selectedButtonPos.left - buttonPos.right;
											h = selectedButtonPos.top - buttonPos.bottom;
										} else if (buttonPos.contains(selectedButtonPos.right, selectedButtonPos.top)) {
											w = selectedButtonPos.right - buttonPos.left;
											h = selectedButtonPos.top - buttonPos.bottom;
										} else if (buttonPos.contains(selectedButtonPos.right, selectedButtonPos.bottom)) {
											w = selectedButtonPos.right - buttonPos.left;
											h = selectedButtonPos.bottom - buttonPos.top;
										} else if (buttonPos.contains(selectedButtonPos.left, selectedButtonPos.bottom)) {
											w = selectedButtonPos.left - buttonPos.right;
											h = selectedButtonPos.bottom - buttonPos.top;
										}

										if (biggestIntersection < Math.abs(w * h)) {
											biggestButton = button;
											biggestIntersection = Math.abs(w * h);
										}
									}
								}
							}

							if (biggestButton != null) {
								int buttonIndex = mButtonList.indexOf(biggestButton);
								int nullButtonIndex = mButtonList.indexOf(mNullButton);
								// Nothing moves when the best overlap is the placeholder itself or
								// when either button is not in the list.
								if (buttonIndex == nullButtonIndex || buttonIndex < 0 || nullButtonIndex < 0) {
									return;
								}

								// Target to the right: every button from the placeholder up to the
								// target shifts one slot left, and the placeholder moves to the
								// target's slot. All positions are set before any animation
								// starts.
								if (buttonIndex > nullButtonIndex) {
									for (int i = buttonIndex; i >= nullButtonIndex; i--) {
										MyButtonInterface button = mButtonList.get(i);
										if (button instanceof NullButton) {
											button.setMovePosition(biggestButton.getCurrentPosition());
										} else {
											button.moveToLeft();
										}
									}
									for (int i = buttonIndex; i >= nullButtonIndex; i--) {
										MyButtonInterface button = mButtonList.get(i);
										button.startAnimation();
									}
									
									// The placeholder is unlinked and its old neighbours are
									// joined to each other; it is then inserted after the target
									// in the neighbour chain.
									MyButtonInterface nullButtonLeft = mNullButton.getLeftButton();
									MyButtonInterface nullButtonRight = mNullButton.getRightButton();
									if (nullButtonLeft != null) {
										nullButtonLeft.setRightButton(nullButtonRight);
									}
									if (nullButtonRight != null) {
										nullButtonRight.setLeftButton(nullButtonLeft);
									}

									mNullButton.setLeftButton(biggestButton);
									mNullButton.setRightButton(biggestButton.getRightButton());
									MyButtonInterface biggestButtonRight = biggestButton.getRightButton();
									if (biggestButtonRight != null) {
										biggestButtonRight.setLeftButton(mNullButton);
									}
									biggestButton.setRightButton(mNullButton);
								} else {
									// Target to the left, the mirror case: buttons from the target
									// up to the placeholder shift one slot right.
									for (int i = buttonIndex; i <= nullButtonIndex; i++) {
										MyButtonInterface button = mButtonList.get(i);
										if (button instanceof NullButton) {
											button.setMovePosition(biggestButton.getCurrentPosition());
										} else {
											button.moveToRight();
										}
									}
									for (int i = buttonIndex; i <= nullButtonIndex; i++) {
										MyButtonInterface button = mButtonList.get(i);
										button.startAnimation();
									}
									
									MyButtonInterface nullButtonLeft = mNullButton.getLeftButton();
									MyButtonInterface nullButtonRight = mNullButton.getRightButton();
									if (nullButtonLeft != null) {
										nullButtonLeft.setRightButton(nullButtonRight);
									}
									if (nullButtonRight != null) {
										nullButtonRight.setLeftButton(nullButtonLeft);
									}

									// The placeholder is inserted before the target in the
									// neighbour chain.
									mNullButton.setRightButton(biggestButton);
									mNullButton.setLeftButton(biggestButton.getLeftButton());
									MyButtonInterface biggestButtonLeft = biggestButton.getLeftButton();
									if (biggestButtonLeft != null) {
										biggestButtonLeft.setRightButton(mNullButton);
									}
									biggestButton.setLeftButton(mNullButton);
								}

								// Moving the placeholder to the target's index makes the list
								// match the new neighbour chain. Example: [A,N,B,C] with target C
								// at 3 becomes [A,B,C,N], and [A,B,N,C] with target A at 0 becomes
								// [N,A,B,C].
								mButtonList.remove(mNullButton);
								mButtonList.add(buttonIndex, mNullButton);
							}
						}					
					});
	}}}, mButtonList);

		mBtnCtrlLayout.addView(currButton, new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Passes the first button's place in the neighbour chain to the second. The first button's
	 * left and right neighbours now point to the second, and the first is left with no neighbours.
	 */
	private void changeNearButtonInfo(MyButtonInterface lastTouchBtn, MyButtonInterface nullButton) {
		MyButtonInterface nullButtonLeft = lastTouchBtn.getLeftButton();
		MyButtonInterface nullButtonRight = lastTouchBtn.getRightButton();
		if (nullButtonLeft != null) {
			nullButtonLeft.setRightButton(nullButton);
		}
		if (nullButtonRight != null) {
			nullButtonRight.setLeftButton(nullButton);
		}
		lastTouchBtn.setLeftButton(null);
		lastTouchBtn.setRightButton(null);
	}
	
	/**
	 * Lays the buttons out left to right, row by row, with as many columns as whole buttons fit
	 * across the display width. Example: a width of 1080 and a button width of 270 give 4 columns,
	 * so index 5 goes to row 1, column 1, at offset (270, buttonHeight).
	 */
	public void setButtonsPos() {
		Point displaySize = new Point();
		((EffectManagerActivity)mContext).
				getWindowManager().getDefaultDisplay().getSize(displaySize);
		int layoutWidth = displaySize.x;
		int buttonWidth = 0;
		int buttonHeight = 0;
		
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			buttonWidth = THUMB_WIDTH_L;
			buttonHeight = THUMB_HEIGHT_L;
		} else {
			buttonWidth = THUMB_WIDTH_P;
			buttonHeight = THUMB_HEIGHT_P;
		}
		
		int threshold = layoutWidth / buttonWidth;
		int x = 0;
		int y = 0;
		int index = 0;
		
		if (mButtonList != null) {
			for (MyButtonInterface button : mButtonList) {
				Rect pos = new Rect();
				y = index / threshold;
				x = index % threshold;
				pos.set(0, 0, buttonWidth, buttonHeight);
				pos.offset(x * buttonWidth, y * buttonHeight);
				button.setCurrentPosition(pos);
				// index is recovered from the list for neighbour linking and then incremented, so
				// it gives the next button's slot.
				index = mButtonList.indexOf(button);
				if (index == 0) {
					// a single button has no right neighbour
					if (mButtonList.size() > 1) {
						button.setRightButton(mButtonList.get(index + 1));
					}
				} else if (index == mButtonList.size() - 1) {
					button.setLeftButton(mButtonList.get(index - 1));
				} else {
					button.setLeftButton(mButtonList.get(index - 1));
					button.setRightButton(mButtonList.get(index + 1));
				}
				index++;
			}
			
			// The button layout's height is set to the bottom of the last button, which sits in
			// the last row, so the scroll view covers the whole grid.
			if (mButtonList.size() > 0) {
				Rect pos = mButtonList.get(mButtonList.size() - 1).getCurrentPosition();
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, pos.bottom);
				mBtnCtrlLayout.setLayoutParams(lp);
			}
		}
	}
	
	/**
	 * Returns the live list, not a copy, so callers see and share its current order.
	 */
	public ArrayList<MyButtonInterface> getButtonList() {
		return mButtonList;
	}
	
	public NullButton getNullBtn(){
		return mNullButton;
	}
	
	public SelectedButtonLayout getSelectedButtonLayout() {
		return mOverflowBtnCtrlLayout;
	}

	/**
	 * Does nothing until init has supplied the done button. Otherwise it records the state in the
	 * shared flag and in QuramUtil.DoneEnabled.
	 */
	private void refreshDoneBtn(boolean isEnable){
    	if ( mDoneBtn != null ){
    		isChange = isEnable;
    		if(isEnable){
    			QuramUtil.DoneEnabled = true;
    		} else {
    			QuramUtil.DoneEnabled = false;
    		}
    	}
	}

	public boolean isChange(){
		return isChange;
	}
	public void setChange(boolean changed){
		isChange = changed;
	}

}
