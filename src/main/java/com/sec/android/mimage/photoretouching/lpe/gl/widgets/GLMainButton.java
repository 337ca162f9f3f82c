/*
 * A button made of an icon image and a text label that share the button's id. initChildren creates
 * both children, lays them out and adds them. The pressed, enabled and selected setters and
 * orientation changes are passed on to both children, so initChildren has to run before any of
 * them.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;

public class GLMainButton extends GLViewGroup {
	private GLImageButton mImageButton;
	private GLTextView mTextView;

	public GLMainButton(GLContext context, int id) {
		super(context, id);
	}

	@Override
	protected boolean onLoad() {
		return true;
	}

	@Override
	public void initChildren() {
		mImageButton = new GLImageButton(mContext, mId);
		mTextView = new GLTextView(mContext, mId);

		initSizes();

		addView(mImageButton);
		addView(mTextView);
	}

	/*
	 * No need to call this from any where else. This will be called internally when needed.
	 */
	public void initSizes() {
		int imageButtonWidth = mContext.getResources().getDimensionPixelSize(R.dimen.main_button_icon_width);
		int imageButtonHeight = mContext.getResources().getDimensionPixelSize(R.dimen.main_button_icon_height);
		int imageButtonBottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.main_button_icon_bottom_margin);

		// The label goes at the icon's horizontal middle, below the icon by the bottom margin,
		// with zero size. For example, a 100x80 icon with a 10 margin puts it at (50, 90).
		mTextView.setSize(imageButtonWidth / 2, imageButtonHeight + imageButtonBottomMargin, 0, 0);
		// The icon sits at the button's origin, sized from the dimension resources.
		mImageButton.setSize(0, 0, imageButtonWidth, imageButtonHeight);
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);

		mImageButton.setPressed(pressed);
		mTextView.setPressed(pressed);
	}

	@Override
	public void onOrientationChanged(int newOrientation) {
		initSizes();
	}

	@Override
	public void setEnabled(boolean isEnabled) {
		super.setEnabled(isEnabled);

		mImageButton.setEnabled(isEnabled);
		mTextView.setEnabled(isEnabled);
	}

	@Override
	public void setSelected(boolean isSelected) {
		super.setSelected(isSelected);
		mImageButton.setSelected(isSelected);
		mTextView.setSelected(isSelected);
	}

}
