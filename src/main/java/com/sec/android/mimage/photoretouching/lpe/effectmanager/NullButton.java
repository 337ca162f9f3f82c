/*
 * Gives an empty button slot the same neighbour links and position handling as the other effect
 * buttons. initButton must run before any position method, because it creates the two rectangles
 * and finds the child views. To move, a caller sets a target with setMovePosition, moveToLeft or
 * moveToRight, then calls startAnimation. startAnimation applies the target at once and records it
 * as the current position. onLayout reapplies that current position, and updateLayout sizes the
 * thumbnail to fit the grid width.
 */
package com.sec.android.mimage.photoretouching.lpe.effectmanager;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.spe.states.effects.effectmanager.DefaultButtonFrame;
import com.sec.android.mimage.spe.states.effects.effectmanager.MyButtonInterface;

public class NullButton extends DefaultButtonFrame implements MyButtonInterface {
	/**
	 * Neighbour links are plain references and are only read or replaced here; destroy clears
	 * them.
	 */
	private MyButtonInterface mLeftButton;
	private MyButtonInterface mRightButton;
	/**
	 * Holds the bounds this view keeps; onLayout and getCurrentPosition read it.
	 */
	private Rect mCurrentPos;
	/**
	 * Holds the pending target, which only takes effect when startAnimation applies it.
	 */
	private Rect mMoveToPos;
	private LinearLayout mLeftBar;
	private FrameLayout mBtnThumnail;
	
	public NullButton(Context context) {
		super(context);
		mLeftButton = null;
		mRightButton = null;
		mCurrentPos = null;
		mMoveToPos = null;
		mLeftBar = null;
		mBtnThumnail = null;
	}
	
	@Override
	public void reloadLayout() {
		super.init();
	}

	public void initButton(int id, Bitmap icon, String txt) {
		super.initButton(id, icon, txt);
		mCurrentPos = new Rect();
		mMoveToPos = new Rect();
		
		mBtnThumnail = (FrameLayout) this.findViewById(R.id.thumbnail_layout);
		mLeftBar     = (LinearLayout) this.findViewById(R.id.left_bar);
	}

	public void destroy() {
		mCurrentPos = null;
		mMoveToPos = null;
		mLeftButton = null;
		mRightButton = null;
		super.destroy();
	}

	public void configurationChanged() {
		super.configurationChanged();
	}

	/**
	 * When the size or position changed, this forces the view back to the recorded bounds before
	 * the frame lays out its children, so a relayout cannot shift the slot. It needs initButton to
	 * have run first.
	 */
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (changed) {
			this.setLeft(mCurrentPos.left);
			this.setTop(mCurrentPos.top);
			this.setRight(mCurrentPos.right);
			this.setBottom(mCurrentPos.bottom);
		}

		super.onLayout(changed, left, top, right, bottom);
	}
	
	public void setLeftBarColor_Move(int pos) {
		
	}
	
	public void setLeftBarColor_Up() {
		mLeftBar.setBackgroundColor(Color.BLACK);
	}
	
	/**
	 * Takes over another button's neighbour links and bounds, so this view can stand in that
	 * button's place.
	 */
	public void copyButtonsNPosition(MyButtonInterface btn) {
		this.setLeftButton(btn.getLeftButton());
		this.setRightButton(btn.getRightButton());
		this.setCurrentPosition(btn.getCurrentPosition());
	}

	public void setMovePosition(Rect pos) {
		mMoveToPos.set(pos.left, pos.top, pos.right, pos.bottom);
	}

	/**
	 * Moves the bounds in one step, with nothing animated, and then copies the target into
	 * mCurrentPos so a later relayout keeps the new place.
	 */
	public void startAnimation() {
		this.setLeft(mMoveToPos.left);
		this.setTop(mMoveToPos.top);
		this.setRight(mMoveToPos.right);
		this.setBottom(mMoveToPos.bottom);
		mCurrentPos.set(mMoveToPos);
	}
	
	public MyButtonInterface getLeftButton() {
		return mLeftButton;
	}

	public void setLeftButton(MyButtonInterface btnL) {
		mLeftButton = btnL;
	}

	public MyButtonInterface getRightButton() {
		return mRightButton;
	}

	public void setRightButton(MyButtonInterface btnR) {
		mRightButton = btnR;
	}
	
	/**
	 * Always reports false, because startAnimation finishes at once.
	 */
	public boolean runningAnimation() {
		return false;
	}

	/**
	 * Only sets the target to the left neighbour's current bounds; startAnimation must still be
	 * called. With no neighbour, the old target stays.
	 */
	public void moveToLeft() {
		if (mLeftButton != null)
			mMoveToPos.set(mLeftButton.getCurrentPosition());
	}

	public void moveToRight() {
		if (mRightButton != null)
			mMoveToPos.set(mRightButton.getCurrentPosition());
	}

	/**
	 * Returns a new Rect, so callers cannot change the stored bounds through it.
	 */
	public Rect getCurrentPosition() {
		return new Rect(mCurrentPos);
	}
	
	public void setCurrentPosition(Rect current) {
		mCurrentPos.set(current.left, current.top, current.right, current.bottom);
	}
	
	public void updateLayout() {
		
		// Portrait fits 4 buttons across with 5 gaps and landscape fits 6 with 7. For example, a
		// 1080 px width with 20 px gaps gives (1080 - 100) / 4 = 245 px in portrait, and integer
		// division drops any remainder.
		int nMinGap = mContext.getResources().getDimensionPixelSize(R.dimen.effect_manager_gap_buttons);
		int nButtonWindth = 0;

		boolean bVerticalMode = (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? true : false;
		
		// 4 buttons per row in portrait, 6 in landscape
		if (bVerticalMode) {
			nButtonWindth = Utils.getWindowWidth(mContext) - (nMinGap * 5);
			nButtonWindth /= 4;
		} else {
			nButtonWindth = Utils.getWindowWidth(mContext) - (nMinGap * 7);
			nButtonWindth /= 6;
		}
		
		// The thumbnail, image and gradient layers all get the same square side so they line up.
		LinearLayout.LayoutParams thumbnailParams = (LinearLayout.LayoutParams) mBtnThumnail.findViewById(R.id.thumbnail_layout).getLayoutParams();
		thumbnailParams.height = nButtonWindth;
		thumbnailParams.width = nButtonWindth;
		
		((TextView) mBtnThumnail.findViewById(R.id.textview)).setTextAppearance(R.style.effect_manager_text_style);
		
		FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) mBtnThumnail.findViewById(R.id.image).getLayoutParams();
		imageParams.height = nButtonWindth;
		imageParams.width  = nButtonWindth;
		FrameLayout.LayoutParams gradiationParams = (FrameLayout.LayoutParams) mBtnThumnail.findViewById(R.id.icon_gradiation).getLayoutParams();
		gradiationParams.height = nButtonWindth;
		gradiationParams.width  = nButtonWindth;
		gradiationParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_bottom_background_margin_bottom);
		gradiationParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_bottom_effect_background_margin_top);
		// Only the gradient params are set back explicitly, and that call also asks for a new
		// layout pass.
		mBtnThumnail.findViewById(R.id.icon_gradiation).setLayoutParams(gradiationParams);
	}
}
