/*
 * Lays out a handle and a content view along one edge and places them by a shown fraction from 0
 * to 1. Touches that start on the handle are intercepted once they pass a slop and become fraction
 * changes. Releases, taps and the public open and close calls all go through settle. Settle either
 * jumps or steps the fraction over a short animation, and then finish fixes the state and tells
 * the listeners.
 */
package com.sec.android.mimage.photoretouching.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sec.android.mimage.photoretouching.R;

/**
 * A drawer with a handle that slides its content in from one side (direction: 0 top to bottom, 1
 * bottom to top, 2 left to right, 3 right to left). A tap on the handle toggles it, a drag on the
 * handle moves it and it settles open or closed where the finger leaves it.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {
	public static final int ORIENTATION_TTB = 0, ORIENTATION_BTT = 1, ORIENTATION_LTR = 2, ORIENTATION_RTL = 3;
	/**
	 * Twelve steps 16 ms apart make a settle animation last about 192 ms.
	 */
	private static final int ANIMATION_FRAME_MS = 16;
	private static final int ANIMATION_STEPS = 12;

	public interface OnDrawerOpenListener {
		void onDrawerOpened();
	}

	public interface OnDrawerCloseListener {
		void onDrawerClosed();
	}

	private final int mHandleId, mContentId;
	private final int mDirection;
	private final int mBottomOffset, mTopOffset;
	private final boolean mAllowSingleTap, mAnimateOnClick;
	private View mHandle, mContent;
	private boolean mExpanded;
	/**
	 * True while a drag or a settle animation is moving the drawer; finish and setExpanded clear
	 * it.
	 */
	private boolean mMoving;
	private boolean mTracking;
	/** How far the content is shown, 0 closed to 1 open. */
	private float mShown;
	/**
	 * The touch coordinate along the drawer's axis and the shown fraction at touch-down. A drag is
	 * measured from these, so the drawer does not jump to the finger.
	 */
	private float mTouchStart, mShownAtTouch;
	private OnDrawerOpenListener mOpenListener;
	private OnDrawerCloseListener mCloseListener;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer, defStyle, 0);
		mDirection = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, ORIENTATION_BTT);
		mHandleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		mContentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		mBottomOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_bottomOffset, 0);
		mTopOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_topOffset, 0);
		mAllowSingleTap = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_allowSingleTap, true);
		mAnimateOnClick = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_animateOnClick, true);
		a.recycle();
		if (mHandleId == 0 || mContentId == 0) {
			throw new IllegalArgumentException("The handle and content attributes are required");
		}
	}

	private boolean vertical() {
		return mDirection == ORIENTATION_TTB || mDirection == ORIENTATION_BTT;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
		if (mHandle == null || mContent == null) {
			throw new IllegalArgumentException("The handle and content must be children of the drawer");
		}
		// A tap reaches this listener because the drawer never intercepts the down event and takes
		// over only after a drag past the slop.
		mHandle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mAllowSingleTap) {
					if (mAnimateOnClick) {
						animateToggle();
					} else {
						toggle();
					}
				}
			}
		});
	}

	public View getHandle() {
		return mHandle;
	}

	public View getContent() {
		return mContent;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
		if (vertical()) {
			// The content gets the full width and exactly the height left after the handle and the
			// top offset, never less than 0. For example, height 1000, handle 100 and offset 50
			// give 850. Horizontal drawers do the same with widths.
			int ch = Math.max(0, h - mHandle.getMeasuredHeight() - mTopOffset);
			mContent.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY));
		} else {
			int cw = Math.max(0, w - mHandle.getMeasuredWidth() - mTopOffset);
			mContent.measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l, h = b - t;
		int hw = mHandle.getMeasuredWidth(), hh = mHandle.getMeasuredHeight();
		int cw = mContent.getMeasuredWidth(), ch = mContent.getMeasuredHeight();
		switch (mDirection) {
			case ORIENTATION_TTB: {
				// At shown 0 the content sits above the view (top at -ch) with the handle at the
				// top edge. At shown 1 the content is flush with the top and the handle hangs just
				// below it.
				int off = (int) (ch * mShown) - ch;
				mContent.layout(0, off, cw, off + ch);
				mHandle.layout((w - hw) / 2, off + ch, (w + hw) / 2, off + ch + hh);
				break;
			}
			case ORIENTATION_LTR: {
				int off = (int) (cw * mShown) - cw;
				mContent.layout(off, 0, off + cw, ch);
				mHandle.layout(off + cw, (h - hh) / 2, off + cw + hw, (h + hh) / 2);
				break;
			}
			case ORIENTATION_RTL: {
				int x = w - hw - (int) (cw * mShown) + mBottomOffset;
				mHandle.layout(x, (h - hh) / 2, x + hw, (h + hh) / 2);
				mContent.layout(x + hw, 0, x + hw + cw, ch);
				break;
			}
			default: {
				// Bottom-to-top, also used for any other direction value. With h 1000, handle 100
				// and content 600, shown 0 puts the handle at 900 and the content below the view.
				// Shown 1 lifts the handle to 300 and the content to 400..1000. The bottom offset
				// moves both down.
				int y = h - hh - (int) (ch * mShown) + mBottomOffset;
				mHandle.layout((w - hw) / 2, y, (w + hw) / 2, y + hh);
				mContent.layout(0, y + hh, cw, y + hh + ch);
			}
		}
		// At shown 0 the content is gone, so it neither draws nor takes touches while hidden.
		mContent.setVisibility(mShown > 0 ? VISIBLE : GONE);
	}

	private float axis(MotionEvent e) {
		return vertical() ? e.getY() : e.getX();
	}

	private int contentLength() {
		// Never below 1, so the drag fraction cannot divide by zero before the content is
		// measured.
		return Math.max(1, vertical() ? mContent.getMeasuredHeight() : mContent.getMeasuredWidth());
	}

	/** Opening is along +axis for top-to-bottom and left-to-right, along -axis otherwise. */
	private int openSign() {
		return mDirection == ORIENTATION_TTB || mDirection == ORIENTATION_LTR ? 1 : -1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			float x = event.getX(), y = event.getY();
			// Only a down inside the handle's bounds starts tracking; returning false still lets
			// the handle see that down.
			mTracking = x >= mHandle.getLeft() && x < mHandle.getRight() && y >= mHandle.getTop() && y < mHandle.getBottom();
			mTouchStart = axis(event);
			mShownAtTouch = mShown;
			return false;
		}
		// Takes the gesture over once a move runs more than 8 dp along the axis, for example 24 px
		// at density 3.
		return mTracking && event.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.abs(axis(event) - mTouchStart) > 8 * getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mTracking) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				mMoving = true;
				// For bottom-to-top with content 600 px, a closed drawer at touch-down and the
				// finger 150 px higher, this gives 0 + (-1)(-150)/600 = 0.25.
				setShown(mShownAtTouch + openSign() * (axis(event) - mTouchStart) / contentLength());
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mTracking = false;
				// Released at half shown or more, it opens; below half, it closes. A cancel is
				// treated like a lift.
				if (mShown >= 0.5f) {
					animateOpen();
				} else {
					animateClose();
				}
				return true;
			default:
				return true;
		}
	}

	private void setShown(float shown) {
		// Clamps to 0..1 and requests layout, because the fraction moves the children only in
		// onLayout.
		mShown = Math.max(0, Math.min(1, shown));
		requestLayout();
		invalidate();
	}

	private void settle(final boolean open, final boolean animate) {
		if (!animate) {
			finish(open);
			return;
		}
		mMoving = true;
		// Each frame covers a fixed share of the distance from where the drawer stood at the
		// start. From 0.4 towards open, step 3 gives 0.4 + 0.6 * 3 / 12 = 0.55, and step 12 lands
		// on exactly 1 before finish runs.
		final float from = mShown;
		post(new Runnable() {
			int step = 0;

			public void run() {
				step++;
				setShown(from + ((open ? 1f : 0f) - from) * step / ANIMATION_STEPS);
				if (step < ANIMATION_STEPS) {
					postDelayed(this, ANIMATION_FRAME_MS);
				} else {
					finish(open);
				}
			}
		});
	}

	private void finish(boolean open) {
		// Compared before mExpanded changes, so listeners fire only when the open state really
		// flips; opening an already open drawer tells no one.
		boolean changed = open != mExpanded;
		mMoving = false;
		mExpanded = open;
		setShown(open ? 1 : 0);
		if (changed && open && mOpenListener != null) {
			mOpenListener.onDrawerOpened();
		} else if (changed && !open && mCloseListener != null) {
			mCloseListener.onDrawerClosed();
		}
	}

	public void open() {
		settle(true, false);
	}

	public void close() {
		settle(false, false);
	}

	public void toggle() {
		settle(!mExpanded, false);
	}

	public void animateOpen() {
		settle(true, true);
	}

	public void animateClose() {
		settle(false, true);
	}

	public void animateToggle() {
		settle(!mExpanded, true);
	}

	public boolean isOpened() {
		return mExpanded;
	}

	public boolean isMoving() {
		return mMoving;
	}

	/** Shows it open or closed at once, without telling the listeners. */
	public void setExpanded(boolean expanded) {
		mExpanded = expanded;
		mMoving = false;
		setShown(expanded ? 1 : 0);
	}

	/** Lays the drawer out again when its content no longer has the height it was laid out with. */
	public void checkifHeightisProperandInvalidate() {
		if (mContent != null && mContent.getHeight() != mContent.getMeasuredHeight()) {
			requestLayout();
		}
		invalidate();
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
		mOpenListener = listener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
		mCloseListener = listener;
	}
}
