/*
 * Builds one entry in the slide-out tool row, a group whose initChildren stacks a full-thumb
 * background, a highlight tinted with btn_text_press, the icon button and a text view below the
 * icon, all sharing this button's id. The highlight shows while the entry is pressed or selected,
 * and each change requests a new frame. initChildren must follow setSize, since the highlight is
 * sized from getWidth() and getHeight().
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;

public class GLToolTipButton extends GLViewGroup {
	

    private GLImageButton mImageButton;
    private GLTextView mTextView;
    private GLImageView mBGView;
    private GLImageView mSelectedBg;
    
	public GLToolTipButton(GLContext context, int id) {
		super(context, id);
		setClickable(true);
	}

	@Override
	public void initChildren() {
		mImageButton = new GLImageButton(mContext, mId);
		mSelectedBg = new GLImageView(mContext, mId);
		mSelectedBg.setColor(mContext.getResources().getColor(R.color.btn_text_press));
		mBGView = new GLImageView(mContext, mId);
		
		int thumbWidth = mContext.getResources().getDimensionPixelSize(R.dimen.tool_icon_size);
		int thumbHeight = mContext.getResources().getDimensionPixelSize(R.dimen.tool_icon_size);
		int sub_top_margin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_button_icon_top_margin);
		int sub_bottom_margin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_button_icon_bottom_margin);
		int sub_side_margin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_button_icon_side_margin);
        
		int sub_selected_margin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_button_press_bg_margin);
		
		mImageButton.setSize(sub_side_margin, sub_top_margin, thumbWidth, thumbHeight);
		int thumb_size = mContext.getResources().getDimensionPixelSize(R.dimen.tool_thumb_size);
		mBGView.setSize(0, 0, thumb_size, thumb_size);
		
		// The highlight is inset by the press margin on every side; for example, a 100 px button
		// with a 6 px margin gives an 88x88 square at (6,6).
		mSelectedBg.setSize(sub_selected_margin, sub_selected_margin, (int)getWidth() - (sub_selected_margin*2), (int)getHeight() - (sub_selected_margin*2));

		addView(mBGView);
		addView(mSelectedBg);
		addView(mImageButton);

		// Hidden until the entry is pressed or selected.
		mSelectedBg.setVisible(false);
		
		mTextView = new GLTextView(mContext ,mId);
		// Placed at the icon's horizontal centre, below the icon and its bottom margin, with zero
		// size.
		mTextView.setSize(thumbWidth / 2 + sub_side_margin, thumbHeight + sub_top_margin + sub_bottom_margin, 0, 0);
		addView(mTextView);
	}

	@Override
	public void onOrientationChanged(int drawOrientation) {
		
	}

	
	@Override
	protected boolean onLoad() {
		return true;
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		// On release the highlight stays if the entry is selected.
		mSelectedBg.setVisible(pressed || isSelected());
		mContext.requestRender();
	}
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Selection alone decides visibility here, so deselecting hides the highlight even while
		// the entry is pressed.
		mSelectedBg.setVisible(selected);
		mContext.requestRender();
	}

}
