/*
 * Draws a fixed-size overlay of a vertical bar with a draggable thumb and turns the thumb height
 * into a signed brightness step. showSphere attaches the view to a parent at a finger position and
 * loads the two bitmaps. moveControlPoint then follows a MotionEvent, clamps the thumb, derives
 * mNewBrightness and dismisses when the finger strays too far. dismissSphere hides the view at
 * once or after a delay, and showSphere cancels a pending delayed hide. onDraw needs showSphere to
 * have run first, because it draws the bitmaps loaded there.
 */
package com.sec.android.mimage.photoretouching.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sec.android.mimage.photoretouching.R;

public class JBrightnessControlSphere extends View implements View.OnTouchListener {
	/**
	 * Field initializers run after super(ctx), so getResources() is already available here.
	 */
	private final int VIEW_RECT_WIDTH = (int)getResources().getDimension(R.dimen.j_hidden_bar_layout_width);
	private final int VIEW_RECT_HEIGHT = (int)getResources().getDimension(R.dimen.j_hidden_bar_layout_height);
	/**
	 * Pixels of slack on each side of the view before a drag counts as leaving it.
	 */
	private final int ALLOW_TOUCH_BOUND = 100;
	/**
	 * Scale for mNewBrightness. The factor spans -0.5 to 0.5, so after truncation toward zero the
	 * result ranges from -7 to 7.
	 */
	private final int mMaxValue = 15;

	private final float mBarMargin = getResources().getDimension(R.dimen.j_hidden_bar_margin);
	private final float mThumbHeight = getResources().getDimension(R.dimen.j_hidden_bar_thumb_height);

	private float mXpos;
	private float mYpos;
	private float mThumbYpos;

	private int mFindedBrightness;
	private int mNewBrightness;
	private int mPrevNewBrightness;

	private Bitmap mBitmapHiddenBar = null;
	private Bitmap mBitmapHiddenThumb = null;
	private Runnable mPendingDismiss = null;

	public JBrightnessControlSphere(Context ctx) {
		super(ctx);
	}

	public void setFindedBrightness (int bri) {
		this.mFindedBrightness = bri;
	}

	public int getFindedBrightness () {
		return this.mFindedBrightness;
	}

	public int getNewBrightness() {
		return this.mNewBrightness;
	}
	
	public void showSphere(ViewGroup parent, float finget_x, float finger_y, float value_x, float value_y) {
		// A delayed dismiss still pending must not hide the sphere shown now.
		removeCallbacks(mPendingDismiss);
		// Removing and re-adding the view moves it to the end of the child list, so it draws on
		// top. It also avoids adding a view that already has this parent, which addView rejects.
		for ( int i = 0; i < parent.getChildCount() ; i++) {
			View view = parent.getChildAt(i);
			if (view.equals(this)) {
				parent.removeView(this);
				break;
			}
		}

		parent.addView(this);
		
		// Each bitmap is decoded once and kept for later showings.
		if (this.mBitmapHiddenBar == null) {
			this.mBitmapHiddenBar = BitmapFactory.decodeResource(getResources(), R.drawable.hidden_bar_bg);
		}
		if (this.mBitmapHiddenThumb == null) {
			this.mBitmapHiddenThumb = BitmapFactory.decodeResource(getResources(), R.drawable.hidden_bar_focus);
		}

		// Centres the view on the finger. With a width of 200, a finger at x=500 puts the left
		// edge at 400.
		this.setX(finget_x-(float)VIEW_RECT_WIDTH/2);
		this.setY(finger_y-(float)VIEW_RECT_HEIGHT/2);
		
		// These values are only returned, truncated to int, by getXpos and getYpos.
		mXpos = value_x;
		mYpos = value_y;
		setVisibility(View.VISIBLE);
		invalidate();
	}

	public void dismissSphere() {
		setVisibility(View.GONE);
	}

	/**
	 * Keeps the Runnable so showSphere can cancel it. The delay m is in milliseconds.
	 */
	public void dismissSphere(int m) {
		this.postDelayed(mPendingDismiss = new Runnable()
		{
			public void run()
			{
				setVisibility(View.GONE);
			}
		}, m);
	}

	public int getXpos() {
		return (int)mXpos;
	}

	public int getYpos() {
		return (int)mYpos;
	}
	
	public void moveControlPoint(MotionEvent ev) {
		// Converts to view-local coordinates. This expects the event to be in the parent's space,
		// where this view's getX and getY are measured.
		float px = ev.getX() - this.getX();
		float py = ev.getY() - this.getY();
		
		// Clamps the thumb inside the view. With a height of 300 and a thumb of 50, py stays
		// within 0 to 250.
		if (py < 0) {
			py = 0;
		} else if (py > VIEW_RECT_HEIGHT-mThumbHeight) {
			py = VIEW_RECT_HEIGHT-mThumbHeight;
		}
		
		mThumbYpos = py;

        this.setNewBrightness (mThumbYpos);

		// The vertical test sees the clamped py, so it is normally the horizontal distance px that
		// triggers the dismiss.
		if (!isInLayout(px, py)) {
			this.dismissSphere();
		}

		invalidate();
	}
    private void setNewBrightness(float py) {
        float mHeight = VIEW_RECT_HEIGHT - this.mThumbHeight;
        // A higher thumb gives a larger value. With a range of 250, py=0 gives a factor of 0.5 and
        // 7, py=125 gives 0, and py=250 gives -7.
        float mFactor = 0.5f - (py / mHeight);
        this.mNewBrightness = (int)(mFactor * mMaxValue);
        this.mPrevNewBrightness = this.mNewBrightness;
    }

	/**
	 * Accepts points up to ALLOW_TOUCH_BOUND pixels outside the view on each side, with the
	 * boundary values themselves counted as inside.
	 */
	private boolean isInLayout(float px, float py) {
		if (px < -ALLOW_TOUCH_BOUND ||
				px > VIEW_RECT_WIDTH+ALLOW_TOUCH_BOUND ||
				py < -ALLOW_TOUCH_BOUND ||
				py > VIEW_RECT_HEIGHT+ALLOW_TOUCH_BOUND) {
			return false;
		}


		return true;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The bar is inset by mBarMargin on both axes, while the thumb is drawn at x=0 and at the
		// dragged height.
		canvas.drawBitmap(mBitmapHiddenBar, mBarMargin, mBarMargin, null);
		canvas.drawBitmap(mBitmapHiddenThumb, 0, mThumbYpos, null);
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// Returns false so touches are not consumed here. Dragging depends on callers passing
		// events to moveControlPoint.
		return false;
	}

	/**
	 * Ignores the parent's constraints and always measures to the fixed dimension-resource size.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(VIEW_RECT_WIDTH, VIEW_RECT_HEIGHT);
	}
}
