/*
 * Turns touches on action bar buttons into pressed-state feedback, accessibility events, click
 * sounds and calls into a TouchInterface, optionally with long-press detection. onTouch first
 * checks the static busy flag of ApplyOriginalThreadManager and the ActionBarManager's button
 * locking. It then feeds the GestureDetector, forwards the raw event and runs a per-action state
 * machine. The long-press callback and onTouch share isLongPressed: after a long press fires,
 * later moves and the release change no pressed state and fire no click, and release or cancel
 * clears the flag.
 */
package com.sec.android.mimage.photoretouching.Gui.listener;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.sec.android.mimage.photoretouching.Interface.ActionBarManager;
import com.sec.android.mimage.photoretouching.Interface.ApplyOriginalThreadManager;
import com.sec.android.mimage.photoretouching.multigrid.Interface.split.MultigridStyleView;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class ActionbarButtonsListener implements View.OnTouchListener {

	private ActionBarManager mManager = null;
	private TouchInterface mTouchInterface = null;
	private boolean isLongPressed = false;
	private boolean isFunction = false;
	private GestureDetector mGestureDetector = null;
	private View mButton = null;

	public ActionbarButtonsListener(ActionBarManager manager,
			TouchInterface touch) {
		mManager = manager;
		mTouchInterface = touch;
	}

	/**
	 * context must be an Activity because of the cast below. The detector is built through
	 * runOnUiThread, which runs at once on the UI thread and otherwise posts the work, so until it
	 * runs onTouch skips long-press detection.
	 */
	public ActionbarButtonsListener(final Context context, boolean isLongClick,
			ActionBarManager manager, TouchInterface touch) {
		mManager = manager;
		mTouchInterface = touch;

		if (isLongClick) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mGestureDetector = new GestureDetector(context,
							new GestureDetector.SimpleOnGestureListener() {
								@Override
								public void onLongPress(MotionEvent e) {
									isLongPressed = true;
									QuramUtil.LogI("onLongPress");
									mTouchInterface.OnLongFunction(mButton);
									QuramUtil.LogI("onLongPress end");
								}
							});
				}
			});
		} else {
			mGestureDetector = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// While an apply job is running, touches only clear the pressed state and are still
		// consumed by the final return.
		if (ApplyOriginalThreadManager.isDoingState()) {
			v.setPressed(false);
		} else {

			if (mManager != null) {
				if (MultigridStyleView.isTouchActionBar == false) {
					mManager.resetAnotherButtonTouchEvent();
				}
				// Views with id 20 or 5 are swallowed whole when the manager reports them disabled
				// or the multigrid view holds the action bar touch.
				if (mManager.isDisabledButtonTouchEvent(v)
						|| MultigridStyleView.isTouchActionBar) {
					if (v.getId() == 20
							|| v.getId() == 5) {
						// do nothing
						return true;
					}
				}
			}

			if (mGestureDetector != null) {
				mButton = v;
				mGestureDetector.onTouchEvent(event);
			}

			if (mTouchInterface != null) {
				mTouchInterface.TouchFunction(v, event);
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!isLongPressed) {
					v.setPressed(true);
					v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);

					if (mManager != null) {
						mManager.ignoreAnotherButtonTouchEvent(v);
					}
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				if (v.isPressed()) {
					v.setPressed(false);
				}

				if (mManager != null) {
					mManager.resetAnotherButtonTouchEvent();
				}

				isLongPressed = false;
				break;

			case MotionEvent.ACTION_MOVE:
				if (!isLongPressed) {
					if (QuramUtil.isInButton(v, event)) {
						v.setPressed(true);
					} else {
						v.setPressed(false);
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				if (v.isPressed()) {
					// isFunction is true only inside this block, so a re-entrant onTouch call made
					// from TouchFunction(v) skips the click.
					if (!isFunction) {
						isFunction = true;
						if (!isLongPressed) {
							if (mTouchInterface != null) {
								v.playSoundEffect(SoundEffectConstants.CLICK);
								mTouchInterface.TouchFunction(v);
							}
						}
						v.setPressed(false);
						isFunction = false;
					}
				}

				if (mManager != null) {
					mManager.resetAnotherButtonTouchEvent();
				}

				isLongPressed = false;
				break;

			default:
				break;
			}

			if (v.getBackground() != null)
				v.getBackground().setHotspot(event.getX(), event.getY());
		}
		return true;
	}

	public interface TouchInterface {
		public void TouchFunction(View v);

		public void TouchFunction(View v, MotionEvent event);

		public void OnLongFunction(View v);
	}
}
