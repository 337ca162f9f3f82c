/*
 * Bottom bar holding a background image and one main button per entry of the configured button
 * order, centered in a row. It listens for app state changes: some states re-enable all buttons
 * and select the one whose id equals the state. It slides in or out with 250 ms animations,
 * depending on whether the app enters or leaves the idle state and whether any layers exist.
 * initSizes runs at creation and on each orientation change, and it must come after the background
 * and buttons are created.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.animation.Animator;
import android.content.res.Configuration;
import android.util.Log;
import android.view.animation.interpolator.SineEaseInOut;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.states.AppState;
import com.sec.android.mimage.photoretouching.lpe.core.Listeners;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLTransAnimation;
import com.sec.android.mimage.photoretouching.lpe.layer.LayerManager;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;

public class GLMainButtonLayout extends GLViewGroup implements Listeners.StateChangeListener {
	private static final String TAG = "PEDIT_GLMainButtonLayout";

	private GLBaseView.OnClickListener clickListener;
	private GLMainButton mButtons[] = new GLMainButton[Constants.getMainButtonOrder().length];
	private GLImageView mBackground;
	private LayerManager mLayerManager;

	public GLMainButtonLayout(GLContext context, float left, float top, float width, float height) {
		super(context, left, top, width, height);
	}

	/**
	 * onStateChange needs the layer manager to check the layer count; the other constructor leaves
	 * it null.
	 */
	public GLMainButtonLayout(GLContext context, LayerManager layerManager, int id) {
		super(context, id);
		mLayerManager = layerManager;
	}

	@Override
	protected boolean onLoad() {
		mIsLoaded = true;
		return true;
	}

	@Override
	public void initChildren() {
		mBackground = new GLImageView(mContext, -2);
		mBackground.setImageResource(R.drawable.bottom_btn_bg);

		mBackground.setEnabled(false);
		addView(mBackground);

		for (int i = 0; i < Constants.getMainButtonOrder().length; i++) {
			mButtons[i] = new GLMainButton(mContext, Constants.getMainButtonOrder()[i]);
			// The listener is read only here, so setOnClickListener reaches the buttons only if it
			// is called before initChildren.
			mButtons[i].setOnClickListener(clickListener);
		}

		initSizes();

		for (GLMainButton button : mButtons) {
			addView(button);
			button.initChildren();
		}

	}

	public void initSizes() {
		int width;
		int height;
		// In landscape the bar is narrowed by the layer margin on both sides; in portrait it spans
		// the full screen width.
		if (mContext.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			width = mContext.getScreenWidth() - mContext.getResources().getDimensionPixelSize(R.dimen.layer_margin) * 2;
		} else {
			width = mContext.getScreenWidth();
		}
		int x = 0;
		height = mContext.getResources().getDimensionPixelSize(R.dimen.main_button_layout_height);
		// Anchors the bar to the bottom edge of the screen.
		int y = mContext.getScreenHeight() - height;
		setSize(x, y, width, height, false);

		mBackground.setSize(0, 0, width, height);

		int buttonWidth = mContext.getResources().getDimensionPixelSize(R.dimen.main_button_icon_width);
		int buttonMargin = mContext.getResources().getDimensionPixelSize(R.dimen.main_button_icon_margin);
		int totalButtonWidth = (Constants.getMainButtonOrder().length * buttonWidth) + (((Constants.getMainButtonOrder().length - 1) * buttonMargin));
		// Reads the width set just above, so the setSize call must come first. For example, 5
		// buttons 100 wide with a 20 margin need 5 * 100 + 4 * 20 = 580, and a 1080-wide bar gives
		// startX 250, placing the buttons at 250, 370, 490 and so on.
		int startX = (int) ((float) (getWidth() - totalButtonWidth) / 2);

		for (int i = 0; i < Constants.getMainButtonOrder().length; i++) {
			// Buttons are square, using the icon width for both sides, at the top of the bar.
			mButtons[i].setSize(startX + i * (buttonWidth + buttonMargin), 0, buttonWidth, buttonWidth);
		}
	}

	@Override
	public void setOnClickListener(GLBaseView.OnClickListener listener) {
		clickListener = listener;
	}

	@Override
	public void onOrientationChanged(int newOrientation) {
		mBackground.setImageResource(R.drawable.bottom_btn_bg);
		initSizes();
		mContext.requestRender();
	}

	private void enableAll() {
		for (GLMainButton button : mButtons) {
			button.setEnabled(true);
		}
	}

	private void disableAllExcept(int id) {
		for (GLMainButton button : mButtons) {
			button.setEnabled(button.getId() == id);
		}
	}

	private void setSelection(int selectedId) {
		for (GLMainButton button : mButtons) {
			// Selection is by id equality with the state, so a state that matches no button id
			// clears every selection.
			button.setSelected(selectedId == button.getId());
		}
	}

	@Override
	public void onStateChange(int oldState, int state) {
		switch (state) {
		case 256:
		case 2048:
		case 4096:
		case 131072:
			enableAll();
			setSelection(state);

			// This branch is reached only when the idle state is one of the case values above.
			// Showing needs at least one layer, and leaving idle for another listed state hides
			// the bar.
			if (state == AppState.STATE_IDLE && mLayerManager.getNumLayers() > 0) {
				Log.i(TAG, "Show");
				show();
			} else if (oldState == AppState.STATE_IDLE) {
				Log.i(TAG, "Hide");
				hide();
			}

			break;
		case 8192:
			Log.i(TAG, " state Hide");
			hide();
			break;
		}
		// These checks run after the switch and hide the bar at once, without animation. The mask
		// ignores the low 8 bits, so any state from 65536 through 65791 matches.
		if ((state == 2057) || (state == 524288) || ((state & ~0xff) == 65536)) {
			setVisible(false);
		}

		// Clears any pressed look left on the buttons when the app returns to idle.
		if (state == AppState.STATE_IDLE) {
			for (GLBaseView button : mButtons) {
				button.setPressed(false);
			}
		}
	}

	public void hide() {
		// Animates from the current top to the top plus the height, then hides the bar when the
		// animation ends. A cancelled animation leaves it visible.
		GLTransAnimation animation = new GLTransAnimation(mContext.getAppContext(), getLeft(), getLeft(), getTop(), getTop() + getHeight(), getLeft(), getTop());
		animation.setDuration(250);
		animation.setInterpolator(new SineEaseInOut());
		animation.setAnimatorListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				setVisible(false);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		setAnimation(animation);
		startAnimation();
	}

	public void show() {
		// The bar starts hidden and becomes visible only when the animation starts. A render is
		// requested 20 ms later so the first frame is drawn.
		setVisible(false);
		GLTransAnimation animation = new GLTransAnimation(mContext.getAppContext(), getLeft(), getLeft(), getTop() + getHeight(), getTop(), getLeft(), getTop());
		animation.setAnimatorListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				setVisible(true);
				mContext.postDelayed(new Runnable() {
					@Override
					public void run() {
						mContext.requestRender();
					}
				}, 20);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animation.setDuration(250);
		animation.setInterpolator(new SineEaseInOut());
		setAnimation(animation);
		startAnimation();
	}

	@Override
	public void setVisible(boolean isVisible) {
		super.setVisible(isVisible);
	}
}
