/*
 * A thumbnail button with a checkbox that sits in a chain of buttons linked to left and right
 * neighbours and can slide into a neighbour's slot. Touches routed in through TouchFunction, and
 * enter or center key presses, toggle the checkbox by writing the inverse of the selected state
 * captured at the down event; only the touch path notifies the action bar listener. mCurrentPos is
 * the slot the button occupies and is reapplied on every changed layout, while mMoveToPos is the
 * target that moveToLeft, moveToRight or setMovePosition fills before startAnimation slides there.
 * initButton must run before these, since it creates both rects and finds the checkbox.
 */
package com.sec.android.mimage.photoretouching.effectmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;

public class MyButton
extends	DefaultButtonFrame
implements MyButtonInterface {
	private Context mContext = null;
	private View mDoneBtn = null;
	private ButtonControlManager.UpdateActionBarInterface mUpdateActionBarInterface = null;
	private MyButtonInterface mLeftButton = null;
	private MyButtonInterface mRightButton = null;
	private Animation mAnimation = null;
	private boolean mRunningAnimation = false;
	/**
	 * Slot the button occupies; onLayout forces the view bounds back to it.
	 */
	private Rect mCurrentPos = null;
	private Rect mMoveToPos = null;	
	private FrameLayout mBtnThumnail = null;
	private CheckBox mCheckBox = null;
	/**
	 * Checkbox selected state captured at down, so the matching up sets the opposite value
	 * regardless of pressed-state changes in between.
	 */
	private boolean mIsSelected = false;
	
	public MyButton(Context context) {
		super(context);
		mContext = context;
	}
	
	public void reloadLayout() {
		super.init();	
	}
	/**
	 * Touches on the button with id divide_selected_coio are ignored here; initButton also hides
	 * that button's checkbox.
	 */
	public void TouchFunction(View v, MotionEvent ev) {	
		int ViewId = v.getId();

		switch (ViewId) {
		case R.id.divide_selected_coio:
			return;

		default:
			break;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIsSelected = mCheckBox.isSelected();
			mCheckBox.setPressed(true);
			break;
		case MotionEvent.ACTION_MOVE:
			mCheckBox.setPressed(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			mCheckBox.setPressed(false);
			break;
		case MotionEvent.ACTION_UP:
			mCheckBox.setPressed(false);
			// The rect is in parent coordinates, so the local touch point is offset by left and
			// top; e.g. a 100x100 view at (200, 50) released at local (30, 120) tests (230, 170),
			// which lies below the bottom edge at 150, so the checkbox is not toggled.
			RectF imgRect = new RectF(v.getLeft(), v.getTop(),
					v.getRight(), v.getBottom());
			if (imgRect.contains((float) (v.getLeft() + ev.getX()),
					(float) (v.getTop() + ev.getY()))) {
				mCheckBox.setSelected(!mIsSelected);
				mCheckBox.setChecked(!mIsSelected);
				if (mUpdateActionBarInterface != null) {
					mUpdateActionBarInterface.updateStateCheckbox(!mIsSelected);
				}
				mCheckBox.setBackgroundResource(R.drawable.tw_btn_check_bg_mtrl);
			}
			break;
		}		
	}
	
	/**
	 * Must be called before any position or checkbox method, since it finds the checkbox and
	 * thumbnail views and allocates both position rects.
	 */
	public void initButton(int buttonId, final Bitmap bitmap, String text, int textColorId) {		
		super.initButton(buttonId, bitmap, text, textColorId);
		
		mCheckBox = (CheckBox)findViewById(R.id.checkbox);
		mBtnThumnail = (FrameLayout)findViewById(R.id.thumbnail_layout);
		
		mCheckBox.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		mBtnThumnail.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		
		if(buttonId == R.id.divide_selected_coio){
			this.setSoundEffectsEnabled(false);
			
			mCheckBox.setVisibility(View.GONE);
		}		

		onkey();
								
		mCurrentPos = new Rect();
		mMoveToPos = new Rect();
	}
	
	/**
	 * Lets the focusable thumbnail toggle the checkbox with enter or dpad center, following the
	 * touch path: down captures the selected state and up writes its inverse, then enables the
	 * done button when one is set. Returning false leaves the key event to other handlers as well.
	 */
	private void onkey(){
		mBtnThumnail.setBackgroundResource(R.drawable.btn_submenu_icon_popup);
		mBtnThumnail.setFocusable(true);
		mBtnThumnail.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					switch (event.getAction()) {
					case KeyEvent.ACTION_DOWN:
						mIsSelected = mCheckBox.isSelected();
						mCheckBox.setPressed(true);
						mBtnThumnail.setPressed(false);
						break;
					case KeyEvent.ACTION_UP:				
						if(QuramUtil.isNobleFeature()){
							mCheckBox.playSoundEffect(android.view.SoundEffectConstants.CLICK);
						}						
						mCheckBox.setSelected(!mIsSelected);
						mCheckBox.setChecked(!mIsSelected);
						mCheckBox.setBackgroundResource(R.drawable.tw_btn_check_bg_mtrl);
						mCheckBox.setPressed(false);
						if(mDoneBtn != null) {
							mDoneBtn.setEnabled(true);
							mDoneBtn.setContentDescription(QuramUtil.getContenDescriptionButton(mContext, QuramUtil.getString(mContext, R.string.done), true));
						}
						break;
					}
				}
				return false;
			}
		});			
	}
	
	/**
	 * After this the rects and checkbox are null: isChecked and setChecked check for that, but the
	 * position methods expect non-null rects.
	 */
	public void destroy() {
		super.destroy();
		mCurrentPos = null;
		mMoveToPos = null;
		mLeftButton = null;
		mRightButton = null;
		mCheckBox = null;		
	}

	public void configurationChanged() {
		super.configurationChanged();
	}

	public void setTouchCallback(DefaultButtonsListener.DefaultTouchInterface touchInterface, ArrayList<MyButtonInterface> list) {
		super.setTouchCallback(touchInterface, list);
	}
	

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// On a changed layout the bounds are overwritten with mCurrentPos, so the parent's layout
		// pass does not move the button out of its slot in the chain.
		if (changed) {
			this.setLeft(mCurrentPos.left);
			this.setTop(mCurrentPos.top);
			this.setRight(mCurrentPos.right);
			this.setBottom(mCurrentPos.bottom);
		}
		super.onLayout(changed, left, top, right, bottom);
	}
	
	public void copyButtonsNPosition(MyButtonInterface sourceButton) {
		this.setLeftButton(sourceButton.getLeftButton());
		this.setRightButton(sourceButton.getRightButton());
		this.setCurrentPosition(sourceButton.getCurrentPosition());
	}

	public MyButtonInterface getLeftButton() {
		return mLeftButton;
	}
	
	public MyButtonInterface getRightButton()  {
		return mRightButton;
	}
	/**
	 * Copies the values into the existing rect, so the caller's rect is not kept.
	 */
	public void setCurrentPosition(Rect rect) {		
		mCurrentPos.set(rect.left, rect.top, rect.right, rect.bottom);
	}

	public boolean runningAnimation() {
		return mRunningAnimation;
	}

	public void setMovePosition(Rect rect) {		
		mMoveToPos.set(rect.left, rect.top, rect.right, rect.bottom);
	}
	public void setLeftButton(MyButtonInterface button) {
		mLeftButton = button;
	}
	
	public void setRightButton(MyButtonInterface button) {
		mRightButton = button;
	}
	
	/**
	 * Does nothing without a left neighbour, leaving the previous target; the target gets its own
	 * copy because getCurrentPosition returns a new Rect.
	 */
	public void moveToLeft() {
		if(mLeftButton != null) {
			mMoveToPos.set(mLeftButton.getCurrentPosition());
		}	
	}	
	public void moveToRight() {
		if(mRightButton != null) {
			mMoveToPos.set(mRightButton.getCurrentPosition());
		}	
	}
	
	/**
	 * Every toggle path sets selected and checked together, so the selected state stands for the
	 * checkbox; false before initButton or after destroy.
	 */
	public boolean isChecked() {
		boolean ret = false;
		if (mCheckBox != null) {
			ret = mCheckBox.isSelected();
		}
		return ret;
	}
	
	/**
	 * Translates by the difference between target and current slot, e.g. current left 0 and target
	 * left 120 gives a 120-pixel shift over 150 ms; only at the end do the real bounds and
	 * mCurrentPos jump to the target.
	 */
	public void startAnimation() {
		mRunningAnimation = true;
		mAnimation = new TranslateAnimation(0, mMoveToPos.left-mCurrentPos.left, 0, mMoveToPos.top-mCurrentPos.top);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				// The rects are null after destroy, which can be called while the animation is
				// still running.
				if(mMoveToPos != null && mCurrentPos != null) {
					setLeft(mMoveToPos.left);
					setTop(mMoveToPos.top);
					setRight(mMoveToPos.right);
					setBottom(mMoveToPos.bottom);
					
					mCurrentPos.set(mMoveToPos);
				}
				// Cleared at the end so runningAnimation reports that the next move can start.
				mRunningAnimation = false;
				
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationStart(Animation arg0) {
				mRunningAnimation = true;
			}
		});
		
		mAnimation.setFillEnabled(true);
		mAnimation.setDuration(150);
		
		this.startAnimation(mAnimation);
	}
	
	/**
	 * Returns a copy, so callers cannot change this button's slot through it.
	 */
	public Rect getCurrentPosition() {
		return new Rect(mCurrentPos);
	}
	
	public void setChecked(boolean check) {
		if (mCheckBox != null) {
			mCheckBox.setSelected(check);
			mCheckBox.setChecked(check);
			mCheckBox.setBackgroundResource(R.drawable.tw_btn_check_bg_mtrl);
		}
	}
	
	public void setActionBarListenner(ButtonControlManager.UpdateActionBarInterface view) {
		mUpdateActionBarInterface = view;
	}
}
