/*
 * A clickable button made of an icon, a text label centred below it and a highlight background
 * shown while pressed or selected. initChildren lays out the children from dimension resources and
 * sizes the highlight from the group's current width and height, so the group must be sized first.
 * Press and selection changes toggle the highlight and request a render.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;

public class GLSubButton extends GLViewGroup {
    private GLImageView mSelectedBg;
    private GLTextView mTextView;
    private GLImageButton mImageButton;

    public GLSubButton(GLContext context, int iconViewId) {
        super(context, iconViewId);
        setClickable(true);
    }

    @Override
    public void initChildren() {
        mImageButton = new GLImageButton(mContext, mId);
        mSelectedBg = new GLImageView(mContext, mId);
        mSelectedBg.setColor(mContext.getResources().getColor(R.color.btn_text_press));

        int iconWidth = mContext.getResources().getDimensionPixelSize(R.dimen.sub_button_icon_width);
        int iconHeight = mContext.getResources().getDimensionPixelSize(R.dimen.sub_button_icon_height);
        int iconTopMargin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_button_icon_top_margin);
        int iconBottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_button_icon_bottom_margin);
        int iconSideMargin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_button_icon_side_margin);

        int selectedBgMargin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_button_press_bg_margin);

        mImageButton.setSize(iconSideMargin, iconTopMargin, iconWidth, iconHeight);
        // The highlight is inset by the margin on every side of the group's size at the time of
        // this call.
        mSelectedBg.setSize(selectedBgMargin, selectedBgMargin, (int) getWidth() - 2 * selectedBgMargin, (int) getHeight() - 2 * selectedBgMargin);
        addView(mSelectedBg);
        addView(mImageButton);
        mSelectedBg.setVisible(false);

        mTextView = new GLTextView(mContext, mId);
        // The label's x is the icon's horizontal centre and its y sits below the icon's bottom
        // margin; its size is left at zero.
        mTextView.setSize(iconSideMargin + iconWidth / 2, iconTopMargin + iconHeight + iconBottomMargin, 0, 0);
        addView(mTextView);
    }

    @Override
    protected boolean onLoad() {
        return true;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Releasing a selected button keeps the highlight shown.
        mSelectedBg.setVisible(pressed || isSelected());
        mContext.requestRender();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Deselecting hides the highlight even while the button is held down.
        mSelectedBg.setVisible(selected);
        mContext.requestRender();
    }

    @Override
    public void onOrientationChanged(int orientation) {

    }
}
