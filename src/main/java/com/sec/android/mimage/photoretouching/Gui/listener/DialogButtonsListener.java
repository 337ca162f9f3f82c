/*
 * Gives dialog buttons press feedback and a click that also toggles the button's selected state,
 * while DialogsManager keeps the other buttons disabled from press until release or cancel.
 * Without a manager every event is consumed and nothing happens.
 */
package com.sec.android.mimage.photoretouching.Gui.listener;

import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.sec.android.mimage.photoretouching.Interface.DialogsManager;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class DialogButtonsListener implements View.OnTouchListener {

	private DialogsManager mManager = null;
	private DialogButtonTouchInterface mTouchInterface = null;

	public DialogButtonsListener(DialogsManager manager, DialogButtonTouchInterface touch) {
		mManager = manager;
		mTouchInterface = touch;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mManager != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setPressed(true);
				v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
				
				mManager.disableAnotherButtons(v);
				break;

			case MotionEvent.ACTION_CANCEL:
				v.setPressed(false);

				mManager.enableButtons();
				break;

			case MotionEvent.ACTION_MOVE:
				if (QuramUtil.isInButton(v, event)) {
					v.setPressed(true);
				} else {
					v.setPressed(false);
				}
				break;

			case MotionEvent.ACTION_UP:
				if (v.isPressed()) {
					v.playSoundEffect(SoundEffectConstants.CLICK);
					v.setPressed(false);

					// The manager records this button before TouchFunction runs, and the selected
					// state flips only after the callback, so the callback sees the state from
					// before the tap.
					mManager.setCurrentButton(v);

					mTouchInterface.TouchFunction(v);
					
					if (v.isSelected()) {
						v.setSelected(false);
					} else {
						v.setSelected(true);
					}
				}
				
				// Runs on every release, pressed or not, so sliding off the button still
				// re-enables the others.
				mManager.enableButtons();
				break;

			default:
				break;
			}
		}
		return true;
	}

	public interface DialogButtonTouchInterface {
		public void TouchFunction(View v);
	}
}
