/*
 * Splits a touch stream into two-finger gestures and single-finger input, and detects a quick
 * double tap by holding back single-finger events. Outside multitouch, saveMotion buffers each
 * event. A double tap drops the buffer and fires onDoubleTap; otherwise loadMotion replays the
 * buffer to onSingleTouchEvent. A second finger switches to multitouch, where mPrev and mCurr hold
 * event copies and finger midpoints. Moves in the same direction become onMultiTouchScroll deltas,
 * while pinch scaling comes from the platform ScaleGestureDetector. Events must arrive through
 * onTouchEvent in order.
 */
package com.sec.android.mimage.photoretouching.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.ArrayList;

public class MultiTouchGestureDetector {

	private float mScaleFactor;
	private boolean mIsMultiTouchStart;
	private boolean mIsMultiTouchEnd;
	private ScaleGestureDetector mScaleDetector;
	private boolean mIsDoubleTapSecondStart = false;
	private boolean mIsDoubleTapFirstStart = false;
	private boolean mIsDoubleTapEnd = false;
	private long mStartDoubleTapTouchDownTime;
	private long mStartDoubleTapTime;
	/**
	 * In milliseconds: TAP_TIMER1 caps each tap's press time and the time before a move flushes.
	 * TAP_TIMER2 caps the gap between the first tap's up and the second tap's down.
	 */
	private static final int TAP_TIMER1 = 100;
	private static final int TAP_TIMER2 = 300;
	private static final int CHECK_TIMER = 30;
	/**
	 * Per-axis moves under 2 pixels count as zero when comparing finger directions.
	 */
	private static final float TOUCH_TOLERANCE = 2f;
	/**
	 * Buffered single-finger events, replayed or dropped as a whole.
	 */
	private ArrayList<TouchInfoClass> mPreMotionEvent;
	/**
	 * Copy of the last saved event, reused as the carrier for every replayed entry.
	 */
	private MotionEvent mCurrMotion;
	/**
	 * Set once the buffer is replayed or dropped, so a pending timer message does nothing.
	 */
	private boolean mCancelDoubleTap = false;
	/**
	 * Bumped per timer, so only the newest timer's message can act.
	 */
	private int mDoubleTapTimerId = 0;
	MultiTouchInfo mCurr = null;
	MultiTouchInfo mPrev = null;

	private SimpleOnMultiTouchGestureListener mListener;

	public class TouchInfoClass {
		private int actionType;
		private float x;
		private float y;
	}

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

	   
        @Override
		public boolean onScale(final ScaleGestureDetector detector) {
            // Any scale step cancels a pending double tap and discards the buffered events.
            removeMotion();
			mListener.onMultiTouchScale(detector.getScaleFactor(),
					detector.getFocusX(), detector.getFocusY());
			return true;
		}
	}

	public MultiTouchGestureDetector(final Context context,
			final SimpleOnMultiTouchGestureListener listener) {
		mListener = listener;
		mIsMultiTouchStart = false;
		mIsMultiTouchEnd = true;
		mCurr = new MultiTouchInfo();
		mPrev = new MultiTouchInfo();
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleListener());
	}

	public void onSingleTouchEvent(final MotionEvent ev) {
		if (mListener != null)
			mListener.onSingleTouchEvent(ev);
	}

	/**
	 * Returns true only when a multitouch move has fewer than two pointers; every other path
	 * returns false.
	 */
	public boolean onTouchEvent(final MotionEvent ev) {

		final int action = ev.getAction();

		// Kept out of the scale detector while waiting for the second tap.
		if(!mIsDoubleTapSecondStart)
            mScaleDetector.onTouchEvent(ev);

		QuramUtil.LogD("bigheadk, action = " + action);
		QuramUtil.LogD("bigheadk, ev.getPointerCount() = "+ ev.getPointerCount());

		if (!mIsMultiTouchStart) {
			if ((action == MotionEvent.ACTION_POINTER_DOWN || action == 0x105)
					&& ev.getPointerCount() >= 2) {
				// Both copies start from this event: mPrev is a fresh copy, and set copies it into
				// mCurr.
				reset();
				mPrev.event = MotionEvent.obtain(ev);
				set(ev);
				mIsMultiTouchStart = true;
				mIsMultiTouchEnd = false;
				mListener.onMultiTouchDown();
			} else {

				// After multitouch, events are ignored until a one-pointer ACTION_UP, so a
				// leftover finger is not taken as a single touch.
				if (!mIsMultiTouchEnd) {
					if (action == MotionEvent.ACTION_UP
							&& ev.getPointerCount() == 1) {
						mIsMultiTouchEnd = true;
					}
				} else if (!mIsDoubleTapEnd) {
					// Saved before the switch so a replay includes this event.
					saveMotion(ev);

					switch (action) {
					case MotionEvent.ACTION_DOWN:
						if (!mIsDoubleTapSecondStart) {
							mStartDoubleTapTouchDownTime = System
									.currentTimeMillis();
							// The timer starts only on the first down of a sequence.
							if (!mIsDoubleTapFirstStart) {
								mCancelDoubleTap = false;
								startDoubleTapTimer();
								mIsDoubleTapFirstStart = true;
							}
						} else {
							// Example: first up at 1000, second down at 1250 gives 250 < 300, so
							// the press is timed from 1250; an up at 1320 gives 70 < 100 and fires
							// onDoubleTap.
							if ((System.currentTimeMillis() - mStartDoubleTapTime) < TAP_TIMER2) {
								mStartDoubleTapTouchDownTime = System
										.currentTimeMillis();
							} else {
								loadMotion();
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						if (mIsDoubleTapSecondStart) {
							if ((System.currentTimeMillis() - mStartDoubleTapTouchDownTime) < TAP_TIMER1) {
								mIsDoubleTapEnd = false;
								mListener.onDoubleTap(ev);
								// The buffered taps are discarded and never reach
								// onSingleTouchEvent.
								removeMotion();
							} else {
								loadMotion();
							}
						} else {
							// A first tap shorter than 100 ms arms the second-tap phase; a longer
							// press replays the buffer.
							if ((System.currentTimeMillis() - mStartDoubleTapTouchDownTime) < TAP_TIMER1) {
								mStartDoubleTapTime = System.currentTimeMillis();
								mIsDoubleTapSecondStart = true;
								mIsDoubleTapFirstStart = false;
							} else {
								mIsDoubleTapFirstStart = false;
								loadMotion();
							}
						}
						break;
					case MotionEvent.ACTION_MOVE:
						// A drag lasting over 100 ms is replayed, then passes straight through.
						if ((System.currentTimeMillis() - mStartDoubleTapTouchDownTime) > TAP_TIMER1) {
							loadMotion();
						} 
						break;
					default:
						loadMotion();
					}

				} else {
					// Events go straight to the listener until the gesture ends with UP or CANCEL,
					// which re-enables buffering.
					if (ev.getAction() == MotionEvent.ACTION_CANCEL
							|| ev.getAction() == MotionEvent.ACTION_UP) {
						mIsDoubleTapEnd = false;
					}
					mListener.onSingleTouchEvent(ev);
				}
			}
		} else {
			switch (action) {
			case MotionEvent.ACTION_POINTER_UP:
			case 0x106:
				set(ev);
                // Focus moves to the finger that stays, so getFocusX and getFocusY report it; if
                // pointer 0 lifts, remainIndex is 1.
                final int upIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int remainIndex = (upIndex == 0) ? 1 : 0;
                mCurr.focusX = ev.getX(remainIndex);
                mCurr.focusY = ev.getY(remainIndex);
				mListener.onMultiTouchUp();
				// mIsMultiTouchEnd stays false, so the remaining finger's events wait for its
				// final UP.
				mIsMultiTouchStart = false;
				reset();
				break;
			case MotionEvent.ACTION_MOVE: {
				/* unstable filter */
				set(ev);
				// Deltas are previous minus current, truncated to int.
				final int dX0 = (int) mPrev.event.getX(0)
						- (int) mCurr.event.getX(0);
				final int dY0 = (int) mPrev.event.getY(0)
						- (int) mCurr.event.getY(0);

				// Guard before reading pointer 1.
				if (mCurr.event.getPointerCount() < 2)
					return true;
				final int dX1 = (int) mPrev.event.getX(1)
						- (int) mCurr.event.getX(1);
				final int dY1 = (int) mPrev.event.getY(1)
						- (int) mCurr.event.getY(1);

				int dNX0 = dX0;
				int dNY0 = dY0;
				int dNX1 = dX1;
				int dNY1 = dY1;

				// Example: dX0 of 1 becomes 0, while 3 is kept.
				if (Math.abs(dX0) < TOUCH_TOLERANCE)
					dNX0 = 0;
				if (Math.abs(dY0) < TOUCH_TOLERANCE)
					dNY0 = 0;
				if (Math.abs(dX1) < TOUCH_TOLERANCE)
					dNX1 = 0;
				if (Math.abs(dY1) < TOUCH_TOLERANCE)
					dNY1 = 0;
				/* for scroll */
				if (dNX0 * dNX1 > 0 || dNY0 * dNY1 > 0) {
					// Scrolls when both fingers share a sign on either axis, e.g. dX0 = 5 and dX1
					// = 4 gives 20 > 0. Moving right yields a negative deltaX.
					final float deltaX = mPrev.focusX - mCurr.focusX;
					final float deltaY = mPrev.focusY - mCurr.focusY;
					mListener.onMultiTouchScroll(deltaX, deltaY);
				}
				// mPrev advances every move, so deltas are per event.
				mPrev.event.recycle();
				mPrev.event = MotionEvent.obtain(ev);
				break;
			}
			case MotionEvent.ACTION_CANCEL:
				mListener.onMultiTouchUp();
				mIsMultiTouchStart = false;
				// Unlike pointer up, cancel ends multitouch at once without waiting for an UP.
				mIsMultiTouchEnd = true;
				reset();
				break;
			}
		}
		return false;
	}

	private void saveMotion(final MotionEvent ev) {
		if (null == mPreMotionEvent) {
			mPreMotionEvent = new ArrayList<TouchInfoClass>();
		}

		// A copy of the event is kept so that loadMotion can reuse it, as the platform recycles
		// the live one after dispatch. Only action and location are stored per entry.
		if (null != mCurrMotion) {
			mCurrMotion.recycle();
		}
		mCurrMotion = MotionEvent.obtain(ev);
		final TouchInfoClass touchInfo = new TouchInfoClass();
		touchInfo.actionType = ev.getAction();
		touchInfo.x = ev.getX();
		touchInfo.y = ev.getY();
		mPreMotionEvent.add(touchInfo);
	}

	/**
	 * Drops buffered events undelivered and disarms the timer; mIsDoubleTapEnd is left as is.
	 */
	private void removeMotion() {

		mCancelDoubleTap = true;

		mIsDoubleTapSecondStart = false;
		mIsDoubleTapFirstStart = false;

		mStartDoubleTapTouchDownTime = 0;
		mStartDoubleTapTime = 0;
		mPreMotionEvent.clear();

	}

	/**
	 * Replays in order but delivers only the first MOVE, e.g. DOWN, MOVE, MOVE, UP becomes DOWN,
	 * MOVE, UP. Only action and location change per entry, so time and pointer data come from the
	 * last saved event.
	 */
	private void loadMotion() {

		int moveCount = 0;

		mCancelDoubleTap = true;

		// Stays true unless the replay ends with UP or CANCEL, so an unfinished gesture continues
		// on the direct path.
		mIsDoubleTapEnd = true;
		while (mPreMotionEvent.size() != 0) {
			if (moveCount > 0
					&& mPreMotionEvent.get(0).actionType == MotionEvent.ACTION_MOVE) {
				mPreMotionEvent.remove(0);
				continue;
			}

			if (mPreMotionEvent.get(0).actionType == MotionEvent.ACTION_MOVE) {
				moveCount++;
			}

			mCurrMotion.setAction(mPreMotionEvent.get(0).actionType);
			mCurrMotion.setLocation(mPreMotionEvent.get(0).x,
					mPreMotionEvent.get(0).y);
			mListener.onSingleTouchEvent(mCurrMotion);

			if (mCurrMotion.getAction() == MotionEvent.ACTION_CANCEL
					|| mCurrMotion.getAction() == MotionEvent.ACTION_UP) {
				mIsDoubleTapEnd = false;
			}

			mPreMotionEvent.remove(0);
		}
		mIsDoubleTapSecondStart = false;
		mIsDoubleTapFirstStart = false;

		mStartDoubleTapTouchDownTime = 0;
		mStartDoubleTapTime = 0;
	}

	private void startDoubleTapTimer() {

		// A new Handler on the calling thread's looper; its message fires after 400 ms and flushes
		// unless cancelled or superseded.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {

				if (!mCancelDoubleTap && msg.what == mDoubleTapTimerId) {
					loadMotion();
				}

			}
		};

		mDoubleTapTimerId++;
		handler.sendMessageDelayed(handler.obtainMessage(mDoubleTapTimerId), 400);
	}

	/**
	 * Marks the cached spans and scale as stale with -1. Focus is the midpoint of pointers 0 and
	 * 1, updated only when mPrev has two or more pointers. An out-of-range pointer index throws
	 * IllegalArgumentException, which is logged and leaves the earlier focus values.
	 */
	private void set(final MotionEvent curr) {
		if (curr != null) {
			try {

				if (mCurr.event != null)
					mCurr.event.recycle();
				mCurr.event = MotionEvent.obtain(curr);
				mCurr.length = -1;
				mPrev.length = -1; // hint that we need to recalculate when
									// getters are called
				mScaleFactor = -1;

				final MotionEvent prev = mPrev.event;
				if (prev.getPointerCount() >= 2) {
					mPrev.fingerDiffX = prev.getX(1) - prev.getX(0);
					mPrev.fingerDiffY = prev.getY(1) - prev.getY(0);
					mCurr.fingerDiffX = curr.getX(1) - curr.getX(0);
					mCurr.fingerDiffY = curr.getY(1) - curr.getY(0);

					// Example: x0 = 100 and x1 = 300 give a diff of 200 and a focus of 100 + 100 =
					// 200.
					mCurr.focusX = curr.getX(0) + mCurr.fingerDiffX * 0.5f;
					mCurr.focusY = curr.getY(0) + mCurr.fingerDiffY * 0.5f;
					mPrev.focusX = prev.getX(0) + mPrev.fingerDiffX * 0.5f;
					mPrev.focusY = prev.getY(0) + mPrev.fingerDiffY * 0.5f;
				}
			} catch (final IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Nulling after recycle keeps set and later resets from touching recycled events.
	 */
	private void reset() {
		if (mPrev.event != null) {
			mPrev.event.recycle();
			mPrev.event = null;
		}
		if (mCurr.event != null) {
			mCurr.event.recycle();
			mCurr.event = null;
		}
	}

	public boolean isMultiTouch() {
		return mIsMultiTouchStart;
	}

	/**
	 * length of -1 means not yet computed.
	 */
	private class MultiTouchInfo {

		public MotionEvent event;
		public float focusX;
		public float focusY;
		public float fingerDiffX;
		public float fingerDiffY;
		public float length;
	}

	public static class SimpleOnLongPressGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		public SimpleOnLongPressGestureListener() {
		}

		public boolean onDoubleTap(final MotionEvent ev) {
			return false;
		}
	}

	/**
	 * Defaults so subclasses override only what they need; this detector ignores every return
	 * value.
	 */
	public static class SimpleOnMultiTouchGestureListener extends
			GestureDetector.SimpleOnGestureListener implements
			OnMultiTouchGestureListener {
		public SimpleOnMultiTouchGestureListener() {
		}

		public boolean onSingleTouchEvent(final MotionEvent e) {
			return true;
		}

		public boolean onDoubleTap(final MotionEvent ev) {
			return true;
		}

		@Override
		public boolean onMultiTouchDown() {
			return false;
		}

		@Override
		public boolean onMultiTouchMove() {
			return false;
		}

		@Override
		public boolean onMultiTouchUp() {
			return false;
		}

		@Override
		public boolean onMultiTouchScroll(final float distanceX,
				final float distanceY) {
			return false;
		}

		@Override
		public boolean onMultiTouchScale(float scalefactor, float focusX,
				float focusY) {
			return false;
		}
	}

	public interface OnMultiTouchGestureListener {

		boolean onMultiTouchDown();

		boolean onMultiTouchMove();

		boolean onMultiTouchUp();

		boolean onMultiTouchScroll(float deltaX, float deltaY);

		boolean onMultiTouchScale(float scalefactor, float focusX, float focusY);

	}

	public float getFocusX() {
		return mCurr.focusX;
	}

	public float getFocusY() {
		return mCurr.focusY;
	}

	/**
	 * Lazy integer span: diffs of 30 and 40 give 2500, whose root is 50.
	 */
	public float getCurrentSpan() {
		if (mCurr.length == -1) {
			final float cvx = mCurr.fingerDiffX;
			final float cvy = mCurr.fingerDiffY;
			mCurr.length = julery_isqrt((int) (cvx * cvx + cvy * cvy));
		}
		return mCurr.length;
	}

	public float getPreviousSpan() {
		if (mPrev.length == -1) {
			final float pvx = mPrev.fingerDiffX;
			final float pvy = mPrev.fingerDiffY;
			mPrev.length = julery_isqrt((int) (pvx * pvx + pvy * pvy));
		}
		return mPrev.length;
	}

	/**
	 * Float division, so a previous span of 0 gives Infinity, or NaN when both spans are 0.
	 */
	public float getScaleFactor() {
		if (mScaleFactor == -1) {
			mScaleFactor = getCurrentSpan() / getPreviousSpan();
		}
		return mScaleFactor;
	}

	/* integer square root, one result bit per step */
	private int julery_isqrt(int val) {
		// Sets one result bit per step from 2^15 down, keeping it when the remainder covers
		// (2g+b)*b. Example for 50: bits 4, 2 and 1 are kept, giving 7. A negative input returns
		// 0.
		int temp, g = 0, b = 0x8000, bshft = 15;
		do {
			if (val >= (temp = (((g << 1) + b) << bshft--))) {
				g += b;
				val -= temp;
			}
		} while ((b >>= 1) > 0);
		return g;
	}
}
