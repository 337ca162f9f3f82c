/*
 * Handles touches on a group of buttons held in one list, disabling the others while one is held
 * and restoring them on release. With long press on, events go only to a GestureDetector whose
 * onLongPress passes the held view to GestureLongPress. Otherwise onTouch forwards each raw event,
 * tracks the pressed state and calls TouchFunction(v) on release. An optional AnimationCallback
 * blocks this while an animation runs. disableAnotherButtons must run before enableButtons, whose
 * pen-mode restore uses the states it saved.
 */
package com.sec.android.mimage.photoretouching.Gui.listener;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;

public class DefaultButtonsListener implements View.OnTouchListener {

	private boolean mLongPress = false;
	private boolean mIsFunction = false;
	private ArrayList mList = null;
	private DefaultTouchInterface mTouchInterface = null;
	private AnimationCallback mAnimationCallback = null;
	private GestureDetector mGestureDetector = null;
	private View mButton = null;
	/**
	 * Enabled state of each mList entry when the last press began, at the same index; the pressed
	 * view's own slot stays false.
	 */
	private boolean defaultState[];

	public DefaultButtonsListener(final Context context, ArrayList list,
			DefaultTouchInterface touch, boolean isLongPress) {
		mList = list;
		mTouchInterface = touch;
		mLongPress = isLongPress;

		// The cast requires an Activity context, and until the runOnUiThread work has run no long
		// press is detected.
		if (mLongPress) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mGestureDetector = new GestureDetector(context,
							new GestureDetector.SimpleOnGestureListener() {
								@Override
								public void onLongPress(MotionEvent e) {
									QuramUtil.LogI("onLongPress");
									if (mTouchInterface != null) {
										mTouchInterface.GestureLongPress(mButton);
									}
									QuramUtil.LogI("onLongPress end");
								}
							});
				}
			});
		} else {
			mGestureDetector = null;
		}
	}

	public void setAnimationCallback(AnimationCallback callback) {
		mAnimationCallback = callback;
	}

	private void disableAnotherButtons(View view) {
		if (mList != null) {
			defaultState = new boolean[mList.size()];
			for (int i = 0; i < mList.size(); i++) {
				View child = (View) mList.get(i);

				if (child == view) {
					continue;
				}
				defaultState[i] = child.isEnabled();
				child.setEnabled(false);
			}
		}
	}

	private void enableButtons(View view) {
		if (mList != null) {
			for (int i = 0; i < mList.size(); i++) {
				View child = (View) mList.get(i);

				// If the released view is pen undo or redo, neither of those two buttons has its
				// enabled state changed here.
				if ((view.getId() == ViewStatus.SubMode.PEN_REDO || view.getId() == ViewStatus.SubMode.PEN_UNDO)
						&& (child.getId() == ViewStatus.SubMode.PEN_REDO || child.getId() == ViewStatus.SubMode.PEN_UNDO)) {
					continue;
				}

				if (child == view) {
					continue;
				}

				// Only in the pen view are the saved states restored; elsewhere every other button
				// is enabled. Example: a button disabled before the press stays disabled in the
				// pen view but comes back enabled in any other mode.
				if (defaultState != null && ViewStatus.getCurrentMode() == ViewStatus.PEN_VIEW) {
					child.setEnabled(defaultState[i]);
				} else {
					child.setEnabled(true);
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While an animation runs, the event is consumed with no hotspot update; only a release
		// or cancel outside long-press mode still restores the press and enabled states.
		if (mAnimationCallback == null || (!mAnimationCallback.isAnimation())) {
			// In long-press mode no pressed state, accessibility event or TouchFunction call
			// happens; only the hotspot update below still runs.
			if (mLongPress) {
				if (mGestureDetector != null) {
					mButton = v;
					mGestureDetector.onTouchEvent(event);
				}
			} else {
				if (mTouchInterface != null) {
					mTouchInterface.TouchFunction(v, event);
				}

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setPressed(true);
					v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);

					disableAnotherButtons(v);
					break;

				// No break: cancel falls through so the other buttons are re-enabled, and since
				// the view was just unpressed the click block is skipped.
				case MotionEvent.ACTION_CANCEL:
					if (v != null && v.isPressed()) {
						v.setPressed(false);
					}
				case MotionEvent.ACTION_UP:
					if (v.isPressed()) {
						if (mIsFunction == false) {
							mIsFunction = true;

							if (event.getAction() != MotionEvent.ACTION_CANCEL
									&& (ViewStatus.SubMode.isCheckPreventRetouchButton(v.getId()) || !v.isSelected())) {
								v.playSoundEffect(SoundEffectConstants.CLICK);
							}
							v.setPressed(false);
							if (mTouchInterface != null
									&& (ViewStatus.SubMode.isCheckPreventRetouchButton(v.getId()) || !v.isSelected()))
								mTouchInterface.TouchFunction(v);
							mIsFunction = false;
						}
					}
					enableButtons(v);
					break;

				case MotionEvent.ACTION_MOVE:
					if (QuramUtil.isInButton(v, event)) {
						v.setPressed(true);
					} else {
						v.setPressed(false);
					}
					break;

				default:
					break;
				}
			}

			// findViewById also matches v itself, so the ripple hotspot moves on whichever icon
			// background or overlay view this button contains.
			View v_icon_bkg = v.findViewById(R.id.icon_background);
			if (v_icon_bkg != null && v_icon_bkg.getBackground() != null) {
				v_icon_bkg.getBackground().setHotspot(event.getX(), event.getY());
			}

			View v_icon_overlay = v.findViewById(R.id.icon_overlay);
			if (v_icon_overlay != null && v_icon_overlay.getBackground() != null) {
				v_icon_overlay.getBackground().setHotspot(event.getX(), event.getY());
			}
		} else if (!mLongPress && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
			v.setPressed(false);
			enableButtons(v);
		}

		return true;
	}

	public interface AnimationCallback {
		public boolean isAnimation();
	}

	public interface DefaultTouchInterface {
		public void TouchFunction(View v);

		public void TouchFunction(View v, MotionEvent event);

		public void GestureLongPress(View v);
	}
}
