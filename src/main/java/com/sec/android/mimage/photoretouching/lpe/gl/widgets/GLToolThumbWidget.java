/*
 * Draws a draggable tool handle on the GL surface that slides a row of tool buttons out to its
 * right or left, with the buttons taken from Constants.getTools for the current app state. The
 * handle's click listener steps a four-value state machine (closed, opening, opened, closing).
 * draw() turns the time elapsed since mStartTime into mPosition, the slide offset in pixels, and
 * settles to opened or closed when it reaches an end. onStateChange, onOrientationChanged and
 * moveTo rebuild the buttons through updateUI and may restart the opening slide when the row was
 * open. Drags of the handle are posted to a background HandlerThread that moves the widget, and
 * cleanUp stops that thread.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.states.AppState;
import com.sec.android.mimage.photoretouching.lpe.core.Listeners;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;

public final class GLToolThumbWidget extends GLViewGroup implements Listeners.StateChangeListener {

	public static final int ID_TOOL_THUMB = 0x4000;
	public static final int ID_TOOL_SEEK_BAR = 0x4007;

	public static final int ID_TOOL_GRAPH = 0x4009;
	public static final int ID_TOOL_ORIGINAL = 0x400a;

	public static final int ID_TOOL_COMPARE_ORIGINAL_1 = 0x400b;
	public static final int ID_TOOL_COMPARE_1_1 = 0x400c;

	public static final int ID_TOOL_INVERSE_SELECTION = 0x400d;
	public static final int ID_TOOL_SIZE = 0x400e;
	public static final int ID_TOOL_CLEAR = 0x400f;
	public static final int ID_TOOL_SELECTION_ADD = 0x4010;
	public static final int ID_TOOL_SELECTION_SUBTRACT = 0x4011;

	public static final int ID_TOOL_AUTO_SEGMENTATION = 0x4012;

	/**
	 * Animation states; the values are only compared for equality, so their numeric order carries
	 * no meaning.
	 */
	private static final int OPENED = 2;
	private static final int CLOSED = 0;
	private static final int OPENING = 1;
	private static final int CLOSING = 3;

	/**
	 * Side the row slides toward: RIGHT places buttons right of the handle, LEFT places them left
	 * of it, chosen by which half of the movable area the handle sits in.
	 */
	private static final int RIGHT = 0;
	private static final int LEFT = 1;

	/**
	 * Screen area below the action bar where the handle may be placed; rebuilt on orientation
	 * change.
	 */
	private RectF mMovableAreaRect;
	private int mDirection = LEFT;
	private int mState = CLOSED;

	private static final int EXPANSION_TIME = 250;

	private GLToolTipButton[] mToolThumbs;
	/**
	 * Total row width, tools.length times mThumbSize; zero when the current state has no tools,
	 * which callers read as nothing to open.
	 */
	private int mChildrenLength;
	/**
	 * Slide offset in pixels: 0 when closed, mChildrenLength when fully open.
	 */
	private int mPosition;
	/**
	 * -1 until the first draw or click seeds the animation clock.
	 */
	private long mStartTime = -1;
	private GLImageButton mBgView;

	private int mAppState = 256;
	private GLBaseView.OnClickListener mOnClickListener;
	private Handler mHandler;
	private HandlerThread hThread;

	private int MSG_LONG_CLICK = 0;
	private int MSG_MOVE = 1;

	private GLBaseView touchedView;

	private float touchDownX, touchDownY;

	private boolean mIsMoving = false;

	private int mThumbSize = mContext.getResources().getDimensionPixelSize(R.dimen.tool_thumb_size);

	private int mPosX, mPosY;

	private GLPreviewView mPreviewView;

	/**
	 * Offset from the finger to the handle's top-left corner at ACTION_DOWN, kept so the handle
	 * does not jump under the finger while dragging.
	 */
	private float dx, dy;

	public GLToolThumbWidget(GLContext context, int id, GLPreviewView previewView, GLBaseView.OnClickListener listener) {
		super(context, id);

		// Must run before the position is set, because mPosX and mPosY are offsets from the
		// movable area's top-left corner.
		updateMovableRect();
		mPreviewView = previewView;
		mPosX = (int) mMovableAreaRect.left + mContext.getResources().getDimensionPixelSize(R.dimen.tool_icon_default_x);
		mPosY = (int) mMovableAreaRect.top + mContext.getResources().getDimensionPixelSize(R.dimen.tool_icon_default_y);
		mDirection = RIGHT;
		mOnClickListener = listener;

		initHandler();
		updateUI();
	}

	/**
	 * Starts a dedicated looper thread so drag moves are applied off the touch thread; cleanUp
	 * ends it.
	 */
	private void initHandler() {
		hThread = new HandlerThread("toolthumb");
		hThread.start();

		mHandler = new ThumbHandler(hThread.getLooper());
	}

	/**
	 * Replaces every tool button with a fresh set for mAppState, sizes the widget to a single
	 * thumb at mPosX,mPosY and recomputes mChildrenLength. The handle button is created once and
	 * kept across rebuilds. With no tools the array stays null and mChildrenLength stays 0.
	 */
	private synchronized void updateUI() {
		// draw() holds the same lock, so it never sees mToolThumbs while the array is replaced.
		if (mToolThumbs != null) {
			for (GLToolTipButton thumb : mToolThumbs) {
				removeView(thumb);
			}
		}

		mToolThumbs = null;

		mChildrenLength = 0;

		int[] tools = Constants.getTools(mAppState);
		if (tools != null) {

			mToolThumbs = new GLToolTipButton[tools.length];

			setSize(mPosX, mPosY, mThumbSize, mThumbSize);

			if (mBgView == null) {
				mBgView = new GLImageButton(mContext, ID_TOOL_THUMB);
				mBgView.setSize(0, 0, mThumbSize, mThumbSize);
				// From CLOSED or OPENED a click starts a new slide and resets the clock. Mid-slide
				// it only swaps the direction without resetting mStartTime, so draw() applies the
				// reversed formula to the same elapsed time: 100 ms into opening gives 40% open,
				// and the next frame as closing gives 60%.
				mBgView.setOnClickListener(new GLBaseView.OnClickListener() {

					@Override
					public void onClick(GLBaseView v) {

						if (mState == OPENED) {
							mStartTime = System.currentTimeMillis();
							// The closing slide starts from fully open; the lock keeps draw() from
							// reading a half-updated position.
							synchronized (GLToolThumbWidget.this) {
								mPosition = mChildrenLength;
							}
							mState = CLOSING;
							mContext.requestRender();
						} else if (mState == CLOSED) {
							mStartTime = System.currentTimeMillis();
							mState = OPENING;
							mPosition = 0;
							mContext.requestRender();
						} else if (mState == OPENING) {
							mState = CLOSING;
						} else if (mState == CLOSING) {
							mState = OPENING;
						}
					}
				});

				addView(mBgView);
			}

			for (int i = 0; i < tools.length; i++) {
				mToolThumbs[i] = new GLToolTipButton(mContext, tools[i]);
				mToolThumbs[i].setOnClickListener(mOnClickListener);
				mToolThumbs[i].setSize(0, 0, mThumbSize, mThumbSize);
				addView(mToolThumbs[i]);
				// setSize has to come first, because the button's initChildren sizes its highlight
				// from getWidth() and getHeight().
				mToolThumbs[i].initChildren();
			}
			mChildrenLength = tools.length * mThumbSize;
		}

		mContext.requestRender();

		// The preview is told the selection tool is open only in the idle state while the row is
		// open or opening.
		mPreviewView.setSelectionToolOpen(mAppState == AppState.STATE_IDLE && (mState == OPENED || mState == OPENING));
	}

	/**
	 * For example, a 1080x1920 screen with a 168-pixel action bar gives a movable area from
	 * (0,168) to (1080,1920).
	 */
	private void updateMovableRect() {
		int orientation = mContext.getOrientation();
		int topMargin = 0;
		int width = mContext.getScreenWidth();
		int height = mContext.getScreenHeight();

		if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
			Constants.getActionBarHeight(mContext.getAppContext());
		}

		topMargin += Constants.getActionBarHeight(mContext.getAppContext());

		mMovableAreaRect = new RectF(0, topMargin, width, height);
	}

	/**
	 * Rebuilds only when the current state has tools, so an existing row is left alone otherwise.
	 */
	@Override
	public void initChildren() {

		if (Constants.getTools(mAppState) != null) {
			updateUI();
		}
	}

	/**
	 * Runs each frame under the widget lock. While opening, mPosition is elapsed / EXPANSION_TIME
	 * * mChildrenLength, and while closing it is the complement. For example, with 4 tools of 100
	 * px (length 400), 125 ms into opening gives 200. The value is clamped to 0..mChildrenLength,
	 * and reaching either end moves the state to OPENED or CLOSED.
	 */
	@Override
	public synchronized void draw() {

		if (mStartTime == -1) {
			mStartTime = System.currentTimeMillis();
		}

		if (mToolThumbs != null) {
			if (mDirection == RIGHT) {

				if (mState == OPENING || mState == CLOSING || mState == OPENED) {
					if (mState == OPENING) {
						mPosition = (int) (((System.currentTimeMillis() - mStartTime) / (float) EXPANSION_TIME) * (float) mChildrenLength);
					} else if (mState == CLOSING) {
						mPosition = (int) ((1 - ((System.currentTimeMillis() - mStartTime) / (float) EXPANSION_TIME)) * (float) mChildrenLength);
					}

					for (int i = 0; i < mToolThumbs.length; i++) {
						if (mState == OPENING || mState == CLOSING) {

							if (mPosition > mChildrenLength)
								mPosition = mChildrenLength;
							else if (mPosition < 0)
								mPosition = 0;

							// Button i is placed at x + mThumbSize. Fully open (mPosition 400, 100
							// px thumbs), button 0 lands at 100, just right of the handle. At
							// mPosition 0 every x is -100 or less, so all buttons are skipped.
							int x = mPosition - mChildrenLength + ((mThumbSize) * i);

							if (x > -mThumbSize) {
								mToolThumbs[i].setSize(x + mThumbSize, 0, mThumbSize, mThumbSize);
								mToolThumbs[i].draw();
							}
						} else if (mState == OPENED) {
							mToolThumbs[i].draw();
						}
					}

					if (mPosition == mChildrenLength && mState == OPENING) {
						mState = OPENED;
					} else if (mPosition == 0 && mState == CLOSING) {
						mState = CLOSED;
					}
				}
			} else {
				if (mState == OPENING || mState == CLOSING || mState == OPENED) {
					if (mState == OPENING) {
						mPosition = (int) (((System.currentTimeMillis() - mStartTime) / (float) EXPANSION_TIME) * (float) mChildrenLength);
					} else if (mState == CLOSING) {
						mPosition = (int) ((1 - ((System.currentTimeMillis() - mStartTime) / (float) EXPANSION_TIME)) * (float) mChildrenLength);
					}

					for (int i = 0; i < mToolThumbs.length; i++) {
						if (mState == OPENING || mState == CLOSING) {

							if (mPosition >= mChildrenLength)
								mPosition = mChildrenLength;
							else if (mPosition < 0)
								mPosition = 0;

							// Fully open (mPosition 400), buttons 0..3 sit at -400..-100, left of
							// the handle. Only negative x is drawn, so a button appears once its
							// left edge has passed the handle's left edge.
							int x = -mPosition + ((mThumbSize) * i);

							if (x < 0) {
								mToolThumbs[i].setSize(x, 0, mThumbSize, mThumbSize);
								mToolThumbs[i].draw();
							}
						} else if (mState == OPENED) {
							mToolThumbs[i].draw();
						}
					}

					if (mPosition == mChildrenLength && mState == OPENING) {
						mState = OPENED;
					} else if (mPosition == 0 && mState == CLOSING) {
						mState = CLOSED;
					}
				}
			}
		}
		// The handle is drawn last, in every state.
		mBgView.onDraw();
	}

	/**
	 * Recomputes the movable area and resets the handle to its default spot, moved down by the
	 * layer thumbnail size in portrait, and always points the row rightward. An open row is
	 * rebuilt and slides open again from 0; any other row is rebuilt closed. Nothing is rebuilt
	 * while mChildrenLength is 0.
	 */
	@Override
	public void onOrientationChanged(int drawOrientation) {
		updateMovableRect();

		mPosX = (int) mMovableAreaRect.left + mContext.getResources().getDimensionPixelSize(R.dimen.tool_icon_default_x);
		mPosY = (int) mMovableAreaRect.top + mContext.getResources().getDimensionPixelSize(R.dimen.tool_icon_default_y);

		if (drawOrientation == Configuration.ORIENTATION_PORTRAIT) {
			mPosY += mContext.getResources().getDimensionPixelSize(R.dimen.layer_thumbnail_max_size);
		}

		mDirection = RIGHT;
		if (mChildrenLength > 0) {
			if (mState == OPENED) {
				mState = CLOSED;
				updateUI();
				if (mChildrenLength > 0) {
					mStartTime = System.currentTimeMillis();
					mState = OPENING;
					synchronized (this) {
						mPosition = 0;
					}
				}

			} else {
				mState = CLOSED;
				updateUI();
			}

		}

		mPreviewView.setSelectionToolOpen(mAppState == AppState.STATE_IDLE
				&& (mState == OPENED || mState == OPENING));
	}

	@Override
	public void onStateChange(int prevStateMask, int stateMask) {

		mAppState = stateMask;

		// Only the upper bits of the state are compared; the low byte is ignored
		if ((prevStateMask & ~0xff) != (stateMask & ~0xff)) {

			// An open or opening row is rebuilt and reopened, unless the new state is idle, where
			// it stays closed.
			if (mState == OPENED || mState == OPENING) {
				mState = CLOSED;
				updateUI();
				if (mChildrenLength > 0 && mAppState != AppState.STATE_IDLE) {
					mStartTime = System.currentTimeMillis();
					mState = OPENING;
					synchronized (this) {
						mPosition = 0;
					}
				}

			} else {
				mState = CLOSED;
				updateUI();
			}
		}

		// Visibility follows the mask: shown for the idle state or for two specific upper-bit
		// values, hidden otherwise.
		if (stateMask == AppState.STATE_IDLE || (stateMask & ~0xff) == 4096
				|| (stateMask & ~0xff) == 65536) {
			setVisible(true);
		} else {
			setVisible(false);
		}

		mPreviewView.setSelectionToolOpen(mAppState == AppState.STATE_IDLE
				&& (mState == OPENED || mState == OPENING));
	}

	/**
	 * Handles touches inside the widget, or anywhere while a drag is in progress. ACTION_DOWN
	 * presses the child under the finger; on the handle it records the grab offset and starts a
	 * drag only when the row is closed or closing. ACTION_MOVE posts the new corner to
	 * ThumbHandler, replacing any move not yet handled. ACTION_UP clicks the released child if it
	 * is the pressed one.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		if (mIsMoving || contains(event.getX(), event.getY())) {

			ret = true;
			float x = event.getX();
			float y = event.getY();

			// Leaving the movable area ends the drag and drops the pressed handle.
			if (mIsMoving && !mMovableAreaRect.contains(x, y)) {
				mIsMoving = false;
				mBgView.setPressed(false);

				touchedView = null;
			}

			GLBaseView tView = getChildAt(x, y);

			if (mIsMoving == false && tView == null) {
				if (touchedView != null) {
					touchedView.setPressed(false);
				}
			} else {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchedView = tView;

					touchedView.setPressed(true);
					mIsMoving = false;
					if (touchedView == mBgView) {

						if (mState == CLOSED || mState == CLOSING) {
							mIsMoving = true;
						}

						dx = x - mBgView.getLeft();
						dy = y - mBgView.getTop();

						touchDownX = mBgView.getLeft();
						touchDownY = mBgView.getTop();
					}
					break;
				case MotionEvent.ACTION_UP:
					if (touchedView == tView) {
						if (touchedView == mBgView) {
							// The handle counts as clicked only if it moved less than 20 px on
							// each axis, so a drag does not also toggle the row; for example, a
							// down at left 100 and an up at left 115 still clicks.
							if (Math.abs(touchDownX - getLeft()) < 20 && Math.abs(touchDownY - getTop()) < 20) {
								touchedView.performClick();
							}
						} else {
							touchedView.performClick();
						}
					}

					if (touchedView != null) {
						touchedView.setPressed(false);
					}

					// Commits the dragged position and picks the slide side from which half the
					// handle ended in.
					if (mIsMoving) {
						mPosX = (int) getLeft();
						mPosY = (int) getTop();

						setSize((int) getLeft(), (int) getTop(), mThumbSize, mThumbSize);

						if (getLeft() < mMovableAreaRect.centerX()) {
							mDirection = RIGHT;
						} else {
							mDirection = LEFT;
						}

						mIsMoving = false;
					}
					break;
				case MotionEvent.ACTION_MOVE:

					if (touchedView != null && touchedView != mBgView) {
						touchedView.setPressed(tView == touchedView);
					}

					if (mIsMoving) {

						// A move is posted only if both the top-left and bottom-right corners of
						// the thumb stay inside the movable area.
						if (mMovableAreaRect.contains(x - dx, y - dy) && mMovableAreaRect.contains(x - dx + mThumbSize, y - dy + mThumbSize)) {
							mHandler.removeMessages(MSG_MOVE);
							Message msg = Message.obtain();
							msg.what = MSG_MOVE;
							int[] v = { (int) (x - dx), (int) (y - dy) };
							msg.obj = v;
							mHandler.sendMessage(msg);
						}
					}
					break;
				}
			}

			mPreviewView.setSelectionToolOpen(mAppState == AppState.STATE_IDLE
					&& (mState == OPENED || mState == OPENING));

			// Reports the event unhandled when it is over no child and no drag is running.
			if (tView == null && (mIsMoving == false)) {
				ret = false;
			}
		} else {
			// A touch outside the widget releases any child still shown pressed.
			if (touchedView != null && touchedView.isPressed()) {
				touchedView.setPressed(false);
			}
		}

		return ret;
	}

	/**
	 * While open, the hit area extends by mChildrenLength toward the row's side so taps on the
	 * buttons reach this group. For example, bounds 100..200 opened RIGHT with a 400 px row accept
	 * x in (100, 600). Otherwise the parent's bounds test applies.
	 */
	@Override
	public boolean contains(final float posX, final float posY) {

		boolean ret = false;
		if (mDirection == RIGHT && mState == OPENED) {
			if (posX > getBoundRect().left && posX < (getBoundRect().right + mChildrenLength) && posY > getBoundRect().top && posY < getBoundRect().bottom) {
				ret = true;
			}
		} else if (mDirection == LEFT && mState == OPENED) {
			if (posX < getBoundRect().right && posX > (getBoundRect().left - mChildrenLength) && posY > getBoundRect().top && posY < getBoundRect().bottom) {
				ret = true;
			}
		} else {
			ret = super.contains(posX, posY);
		}

		return ret;
	}

	/**
	 * Runs on the toolthumb thread. MSG_MOVE moves the widget to the posted corner and rebuilds
	 * the handle's buffer. MSG_LONG_CLICK switches to dragging if the closed handle is still the
	 * touched view.
	 */
	class ThumbHandler extends Handler {

		public ThumbHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_LONG_CLICK) {
				if (touchedView == mBgView && mState == CLOSED) {
					mIsMoving = true;
					touchedView = null;
				}
			} else if (msg.what == MSG_MOVE) {
				int[] v = (int[]) msg.obj;
				setSize(v[0], v[1], mThumbSize, mThumbSize, false);
				mBgView.createBuffer();

			}
		}

	}

	/**
	 * Clamps the corner so the whole thumb fits in the movable area; for example, x 1050 with a
	 * 100 px thumb on a 1080-wide area becomes 980. The new position takes effect through
	 * updateUI's setSize, which runs only when tools exist.
	 */
	public void moveTo(float x, float y) {
		if (x < mMovableAreaRect.left) {
			x = mMovableAreaRect.left;
		} else {
			if (x + mThumbSize > mMovableAreaRect.right) {
				x = mMovableAreaRect.right - mThumbSize;
			}
		}

		if (y < mMovableAreaRect.top) {
			y = mMovableAreaRect.top;
		} else {
			if (y + mThumbSize > mMovableAreaRect.bottom) {
				y = mMovableAreaRect.bottom - mThumbSize;
			}
		}

		mPosX = (int) x;
		mPosY = (int) y;

		if (mPosX < mMovableAreaRect.centerX()) {
			mDirection = RIGHT;
		} else {
			mDirection = LEFT;
		}

		if (mState == OPENED || mState == OPENING) {
			mState = CLOSED;
			updateUI();
			if (mChildrenLength > 0) {
				mStartTime = System.currentTimeMillis();
				mState = OPENING;
				synchronized (this) {
					mPosition = 0;
				}
			}

		} else {
			mState = CLOSED;
			updateUI();
		}

		mPreviewView.setSelectionToolOpen(mAppState == AppState.STATE_IDLE
				&& (mState == OPENED || mState == OPENING));
	}

	/**
	 * Sets the selection of the first button whose id matches. The other buttons keep their state,
	 * and an id with no match changes nothing.
	 */
	public void select(int selectButtonId, boolean selected) {
		for (GLToolTipButton btn : mToolThumbs) {
			if (btn.getId() == selectButtonId) {
				btn.setSelected(selected);
				break;
			}
		}
	}

	@Override
	public void cleanUp() {
		// quitSafely lets messages that are already due finish before the looper stops.
		if (hThread != null && hThread.isAlive()) {
			hThread.quitSafely();
		}
	}
}
