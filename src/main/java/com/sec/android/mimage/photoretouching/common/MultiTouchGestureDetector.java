/*
 * Splits a touch stream into two-finger gestures, reported as down, scroll, scale and up
 * callbacks, and single-finger input, which is held back until it is known whether it forms a
 * double tap. Every event first goes to a platform ScaleGestureDetector, whose ScaleListener
 * forwards the scale factor and focus. Once a second pointer lands, set keeps copies of the
 * previous and current events in mPrev and mCurr with their finger offsets and midpoints, and MOVE
 * compares these to decide on a scroll. Single-finger events are buffered by saveMotion; a quick
 * tap pair fires onDoubleTap and drops the buffer, while anything else, or the delayed handler
 * message, replays it through loadMotion.
 */
package com.sec.android.mimage.photoretouching.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.sec.android.mimage.photoretouching.Mode;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;

public class MultiTouchGestureDetector {
	/**
	 * Per-axis pointer moves smaller than this many pixels count as zero when checking whether
	 * both fingers move together.
	 */
	private static final float TOUCH_TOLERANCE = 2;
	private ScaleGestureDetector mScaleDetector;
	private SimpleOnMultiTouchGestureListener mListener;
	private float mScaleFactor;
	private boolean mIsMultiTouchStart;
	private boolean mIsMultiTouchEnd;
	private boolean mIsDoubleTapSecondStart = false;
	/**
	 * Set by the first DOWN of a tap sequence; mIsDoubleTapSecondStart is set once that first tap
	 * is released quickly enough.
	 */
	private boolean mIsDoubleTapFirstStart = false;
	/**
	 * True after a replay, so the rest of that gesture bypasses the buffer until UP or CANCEL.
	 */
	private boolean mIsDoubleTapEnd = false;
	/**
	 * Stops a pending timer message from replaying the buffer a second time.
	 */
	private boolean mCancelDoubleTap = false;
	/**
	 * Raised for each new timer; the handler ignores messages whose what differs, so only the
	 * newest timer acts.
	 */
	private int mDoubleTapTimerId = 0;
	private long mStartDoubleTapTouchDownTime;
	private long mStartDoubleTapTime;
	/**
	 * Latest buffered event copy, reused in loadMotion as a carrier whose action and location are
	 * overwritten per entry.
	 */
	private MotionEvent mCurrMotion;
	private ArrayList<TouchInfoClass> mPreMotionEvent;
	private static final int DOUBLE_TAP_TIMER = 750;
	/**
	 * Milliseconds allowed from a down to its up, from the first up to the second down, and before
	 * the timer fires.
	 */
	private static final int TAP_TIMER = 300;
	private static final int CHECK_TIMER = 50;

	MultiTouchInfo mCurr = null;
	MultiTouchInfo mPrev = null;
	
	/**
	 * length caches the finger span, with -1 meaning not computed yet; fingerDiff is pointer 1
	 * minus pointer 0.
	 */
	private class MultiTouchInfo {
		public MotionEvent event;
		public float focusX;
		public float focusY;
		public float fingerDiffX;
		public float fingerDiffY;
		public float length;
	}
	
	public interface OnMultiTouchGestureListener {
		boolean onMultiTouchDown();
		boolean onMultiTouchMove();
		boolean onMultiTouchUp();
		boolean onMultiTouchScroll(float distanceX, float distanceY);
		boolean onMultiTouchScale(float scaleFactor, float focusX,float focusY);
	}
	
	/**
	 * Default listener whose multi-touch callbacks return false and whose single-touch and
	 * double-tap callbacks return true; subclasses override what they need.
	 */
	public static class SimpleOnMultiTouchGestureListener extends GestureDetector.SimpleOnGestureListener implements OnMultiTouchGestureListener {
		public SimpleOnMultiTouchGestureListener() {
		}

		public boolean onMultiTouchDown() {
			return false;
		}

		public boolean onMultiTouchUp() {
			return false;
		}

		public boolean onMultiTouchMove() {
			return false;
		}

		public boolean onMultiTouchScroll(float distanceX, float distanceY) {
			return false;
		}

		public boolean onMultiTouchScale(float scalefactor, float focusX, float focusY) {
			return false;
		}

		public boolean onSingleTouchEvent(MotionEvent ev) {
			return true;
		}
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}
	}
	
	public static class SimpleOnLongPressGestureListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onDoubleTap(MotionEvent e){
			return false;
		}
	}
	
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {			
			// Returning true makes the detector treat this step as consumed, so each reported
			// factor is relative to the last one.
			mListener.onMultiTouchScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
			QuramUtil.LogD("JW scaleListener onScale");
			return true;
		}
	}
	
	public class TouchInfoClass{
		private int actionType;
		private float x;
		private float y;
	}
	
	public MultiTouchGestureDetector(Context context, SimpleOnMultiTouchGestureListener listener) {
		mListener = listener;
		
		mIsMultiTouchStart = false;
		// Starting as ended lets the first single-finger events take the buffering path.
		mIsMultiTouchEnd   = true;

		mCurr = new MultiTouchInfo();
		mPrev = new MultiTouchInfo();
		
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	public void onSingleTouchEvent(MotionEvent ev) {
		if (mListener != null) {
			mListener.onSingleTouchEvent(ev);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// The scale detector sees every event, so scale callbacks do not depend on the flags
		// below.
		mScaleDetector.onTouchEvent(event);
		
		if (mIsMultiTouchStart == false) {
			// getAction keeps the pointer index bits, so a finger landing at index 1 gives
			// ACTION_POINTER_2_DOWN and one at index 0 gives ACTION_POINTER_DOWN.
			if ((action == MotionEvent.ACTION_POINTER_2_DOWN ||
					 action == MotionEvent.ACTION_POINTER_DOWN) && event.getPointerCount() >= 2) {
				reset();
				// set reads mPrev.event, so it must exist first; both start as copies of this same
				// event.
				mPrev.event = MotionEvent.obtain(event);
				set(event);

				mIsMultiTouchStart = true;
				mIsMultiTouchEnd   = false;
				mListener.onMultiTouchDown();
			} else {
				// False while a finger from an ended two-finger gesture is still down; its events
				// are ignored until its ACTION_UP.
				if (mIsMultiTouchEnd == true) {
					if (mIsDoubleTapEnd == true) {
						if (event.getAction()==MotionEvent.ACTION_CANCEL || event.getAction()==MotionEvent.ACTION_UP)
							mIsDoubleTapEnd = false;
						mListener.onSingleTouchEvent(event);
					} else {
						saveMotion(event);
						switch (action) {
							case MotionEvent.ACTION_UP:
								// E.g. DOWN 0 ms, UP 120, DOWN 250, UP 350: the second release is
								// 100 ms after its down, so onDoubleTap fires and the buffer never
								// reaches onSingleTouchEvent.
								if (mIsDoubleTapSecondStart == true) {
									if (System.currentTimeMillis() - mStartDoubleTapTouchDownTime < TAP_TIMER) {
										mIsDoubleTapEnd = false;
										mListener.onDoubleTap(event);
										mCancelDoubleTap = true;
										mIsDoubleTapSecondStart = false;
										mIsDoubleTapFirstStart = false;
										mStartDoubleTapTouchDownTime = 0L;
										mStartDoubleTapTime = 0L;
										removeMotion();
									} else {
										loadMotion();
									}
								} else {
									// A first release under TAP_TIMER after its down arms the
									// second tap; a longer press is replayed as ordinary input.
									if (System.currentTimeMillis() - mStartDoubleTapTouchDownTime < TAP_TIMER) {
										mStartDoubleTapTime = System.currentTimeMillis();
										mIsDoubleTapSecondStart = true;
										mIsDoubleTapFirstStart = false;
									} else {
										mIsDoubleTapFirstStart = false;
										loadMotion();
									}
								}
								break;
							case MotionEvent.ACTION_DOWN:
								if (mIsDoubleTapSecondStart == false) {
									mStartDoubleTapTouchDownTime = System.currentTimeMillis();
									if (mIsDoubleTapFirstStart == false) {
										mCancelDoubleTap = false;
										startDoubleTapTimer();
										mIsDoubleTapFirstStart = true;
									}
								} else {
									// The second down must come within TAP_TIMER of the first
									// release, else the buffer is replayed.
									if (System.currentTimeMillis() - mStartDoubleTapTime < TAP_TIMER) {
										mStartDoubleTapTouchDownTime = System.currentTimeMillis();
									} else {
										loadMotion();
									}
								}
								break;
							case MotionEvent.ACTION_MOVE:
								// Entry 0 is normally the DOWN; a down at (100,100) stays buffered
								// for a move to (160,130) but is replayed for (175,100).
								if (Math.abs(event.getX() - mPreMotionEvent.get(0).x) < 70 && Math.abs(event.getY() - mPreMotionEvent.get(0).y) < 70) {
									break;
								} else {
									loadMotion();
								}
								break;
							default:
								loadMotion();
								break;
						}
					}
				} else {
					// Only the last finger's ACTION_UP ends the ignored tail of a two-finger
					// gesture.
					if (action == MotionEvent.ACTION_UP && event.getPointerCount() == 1) {
						mIsMultiTouchEnd = true;
					}
				}
			}

			return false;
		}

		switch (action) {
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_POINTER_2_UP:
				set(event);
				// Focus on the pointer that stays down
				final int index = ((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) == 0 ? 1 : 0;
				mCurr.focusX = event.getX(index);
				mCurr.focusY = event.getY(index);

				mListener.onMultiTouchUp();
				mIsMultiTouchStart = false;
				// mIsMultiTouchEnd stays false here, so the remaining finger is ignored until it
				// lifts.
				reset();
				break;
			case MotionEvent.ACTION_CANCEL:
				mListener.onMultiTouchUp();
				mIsMultiTouchStart = false;
				mIsMultiTouchEnd = true;
				reset();
				break;
			case MotionEvent.ACTION_MOVE:
				set(event);

				final int diffX0 = (int)mPrev.event.getX(0) - (int)mCurr.event.getX(0);
				final int diffY0 = (int)mPrev.event.getY(0) - (int)mCurr.event.getY(0);

				// Returns before the comparison, leaving mPrev on the earlier two-pointer event.
				if(mCurr.event.getPointerCount() < 2)
					return true;
				
				final int diffX1 = (int)mPrev.event.getX(1) - (int)mCurr.event.getX(1);
				final int diffY1 = (int)mPrev.event.getY(1) - (int)mCurr.event.getY(1);
				
				// E.g. diffX0 of 1 becomes 0, while 2 is kept.
				final int diffX0Temp = (Math.abs(diffX0) < TOUCH_TOLERANCE) ? 0 : diffX0;
				final int diffY0Temp = (Math.abs(diffY0) < TOUCH_TOLERANCE) ? 0 : diffY0;
				final int diffX1Temp = (Math.abs(diffX1) < TOUCH_TOLERANCE) ? 0 : diffX1;
				final int diffY1Temp = (Math.abs(diffY1) < TOUCH_TOLERANCE) ? 0 : diffY1;
				
				// Check if both fingers move in the same direction
				if (diffX0Temp * diffX1Temp > 0 || diffY0Temp * diffY1Temp > 0) {
					// Reached when both pointers move with the same sign on x or on y: diffX0 5
					// and diffX1 3 give 15 and scroll, while 5 and -4, a pinch, do not; dx is
					// previous minus current focus.
					final float dx = mPrev.focusX - mCurr.focusX;
					final float dy = mPrev.focusY - mCurr.focusY;
					mListener.onMultiTouchScroll(dx, dy);
				}
				// Replacing the previous copy after each move makes the next comparison step by
				// step.
				mPrev.event.recycle();
				mPrev.event = MotionEvent.obtain(event);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_2_DOWN:
			
				break;
		}
		return false;
	}
	
	/**
	 * Only the action and first-pointer coordinates are kept per entry.
	 */
	private void saveMotion(MotionEvent event) {
		if (mPreMotionEvent == null) {
			mPreMotionEvent = new ArrayList<TouchInfoClass>();
		}

		if (mCurrMotion != null)
			mCurrMotion.recycle();
		mCurrMotion = MotionEvent.obtain(event);
		TouchInfoClass infoclass = new TouchInfoClass();
		infoclass.actionType = event.getAction();
		infoclass.x = event.getX();
		infoclass.y = event.getY();
		mPreMotionEvent.add(infoclass);
	}

	private void removeMotion() {
		mPreMotionEvent.removeAll(mPreMotionEvent);
	}

	/**
	 * Replays entries in order but only the first MOVE: DOWN, MOVE, MOVE, UP is delivered as DOWN,
	 * MOVE, UP. A replayed UP or CANCEL clears mIsDoubleTapEnd, so later events buffer again.
	 */
	private void loadMotion() {
		int moveactioncount = 0;
		mCancelDoubleTap = true;
		mIsDoubleTapEnd = true;

		while (mPreMotionEvent.size() != 0) {
			if (moveactioncount > 0 && (mPreMotionEvent.get(0).actionType == 2)) {
				mPreMotionEvent.remove(0);
				continue;
			}

			if (mPreMotionEvent.get(0).actionType == 2)
				moveactioncount = moveactioncount + 1;

			mCurrMotion.setAction(mPreMotionEvent.get(0).actionType);
			mCurrMotion.setLocation(mPreMotionEvent.get(0).x, mPreMotionEvent.get(0).y);
			mListener.onSingleTouchEvent(mCurrMotion);
			if(mCurrMotion.getAction()==MotionEvent.ACTION_CANCEL || mCurrMotion.getAction()==MotionEvent.ACTION_UP)
				mIsDoubleTapEnd = false;
			mPreMotionEvent.remove(0);
		}
		mIsDoubleTapSecondStart	= false;
		mIsDoubleTapFirstStart	= false;
		mStartDoubleTapTouchDownTime = 0L;
		mStartDoubleTapTime = 0L;
	}

	/**
	 * Handler without an explicit looper uses the creating thread's looper. After TAP_TIMER ms it
	 * polls the tap flags up to 10 times, sleeping CHECK_TIMER ms each unless Mode.get() is 0,
	 * then replays unless cancelled. E.g. a lone tap leaves mIsDoubleTapSecondStart true, so it
	 * waits up to 500 ms before replaying DOWN and UP.
	 */
	private void startDoubleTapTimer() {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what != mDoubleTapTimerId)
					return;
				int checkCount = 0;
				while ((mIsDoubleTapFirstStart == true || mIsDoubleTapSecondStart == true) && checkCount < 10) {
					try {
						if (Mode.get() == 0)
							Thread.sleep(0);
						else
							Thread.sleep(CHECK_TIMER);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					checkCount++;
				}
				if (mCancelDoubleTap == true)
					return;
				loadMotion();
			}
		};
		mDoubleTapTimerId++;
		handler.sendMessageDelayed(handler.obtainMessage(mDoubleTapTimerId), TAP_TIMER);
	}
	
	private void set(MotionEvent ev) {
		if(ev != null){
			// Cached spans and scale factor are reset to -1 because they describe the old event
			// pair.
			try {
				if(mCurr.event != null)
					mCurr.event.recycle();
				mCurr.event = MotionEvent.obtain(ev);
				mCurr.length = -1;
				mPrev.length = -1;
				mScaleFactor = -1;

				final MotionEvent prev = mPrev.event;
				
				// Reading index 1 of a one-pointer event throws IllegalArgumentException, caught
				// below, leaving the old offsets.
				if (prev.getPointerCount() >= 2) {
					mPrev.fingerDiffX = prev.getX(1) - prev.getX(0);
					mPrev.fingerDiffY = prev.getY(1) - prev.getY(0);
					
					mCurr.fingerDiffX = ev.getX(1) - ev.getX(0);
					mCurr.fingerDiffY = ev.getY(1) - ev.getY(0);
					
					// Midpoint as x0 plus half the offset: x0 100 and x1 300 give 200.
					mCurr.focusX = ev.getX(0) + mCurr.fingerDiffX * 0.5f;
					mCurr.focusY = ev.getY(0) + mCurr.fingerDiffY * 0.5f;
					mPrev.focusX = prev.getX(0) + mPrev.fingerDiffX * 0.5f;
					mPrev.focusY = prev.getY(0) + mPrev.fingerDiffY * 0.5f;
				}
			} catch(IllegalArgumentException e){
				e.printStackTrace();
			}
		}
	}
	
	private void reset() {
		if (mPrev.event != null) {
			mPrev.event.recycle();
			// Nulling prevents set from recycling the same copy again.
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
	
	public float getFocusX() {
		return mCurr.focusX;
	}
	
	public float getFocusY() {
		return mCurr.focusY;
	}
	
	public float getCurrentSpan() {
		if (mCurr.length == -1) {
			final float cvx = mCurr.fingerDiffX;
			final float cvy = mCurr.fingerDiffY;
			// Span from the integer root of the truncated squared offset: (30,40) gives 2500 and
			// 50, cached until the next set.
			mCurr.length = julery_isqrt((int)(cvx*cvx+cvy*cvy));
		}
		return mCurr.length;
	}
  
	public float getPreviousSpan() {
		if (mPrev.length == -1) {
			final float pvx = mPrev.fingerDiffX;
			final float pvy = mPrev.fingerDiffY;
			mPrev.length = julery_isqrt((int)(pvx*pvx+pvy*pvy));
		}
		return mPrev.length;
	}
  
	public float getScaleFactor() {
		if (mScaleFactor == -1) {
				// E.g. spans 50 and 25 give 2.0.
				mScaleFactor = getCurrentSpan() / getPreviousSpan();
		}
		return mScaleFactor;
	}
	
	// Integer square root, computed bit by bit
	private int julery_isqrt(int val) {
		// Bit b stands for 2^bshft, so temp is (2g+b)·b, exactly what adding b to g adds to g
		// squared; each kept bit subtracts it, giving the floor root, e.g. 2500 gives 50.
		int temp, g=0, b = 0x8000, bshft = 15; 
		do {
			temp = (((g << 1) + b) << bshft--);
			if (val >= temp) {
				g += b;
				val -= temp;
			}
		}while ((b >>= 1) > 0);
		return g;
	}
}
