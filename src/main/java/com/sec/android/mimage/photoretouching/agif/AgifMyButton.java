/*
 * Builds the concrete thumbnail button. After the base class fills the image, it takes the
 * thumbnail frame, draws it with a software layer, gives it a popup background, and listens for
 * Enter or D-pad center on the image to trigger an image adder. Configuration changes resize the
 * bar, the thumbnail and the main layout from dimension resources. A file name string travels with
 * the button for callers to read back.
 */
package com.sec.android.mimage.photoretouching.agif;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

public class AgifMyButton extends AgifDefaultButtonFrame {
	
	private FrameLayout mBtnThumnail;
	private String fileName = "";
	private MotionPhotoActivity.AgifImageAdder agifImageAdder; 
	
	public AgifMyButton( Context context )
	{
		super(context);
	}
	
	@Override
	public void initButton(int id, Bitmap icon)
	{
		super.initButton(id, icon);
		// This also runs during the base constructor, since init calls this override; mBtnThumnail
		// has no field initializer, so the value assigned here survives construction.
		mBtnThumnail = (FrameLayout) findViewById(R.id.thumbnail_layout);
		mBtnThumnail.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		onkey();
	}
		

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// A null configuration skips the framework call but still reapplies the sizes below.
		if (newConfig != null)
			super.onConfigurationChanged(newConfig);
		
		Utils.updateViewGroupParamsForView(getContext(), findViewById(R.id.left_bar), R.dimen.agif_margin_border, R.dimen.agif_thumbnail_image_width_l);
		Utils.updateViewGroupParamsForView(getContext(), findViewById(R.id.thumbnail_layout), R.dimen.agif_thumbnail_image_width_l, R.dimen.agif_thumbnail_image_width_l);
		Utils.updateLinearLayoutParamsForView(getContext(), findViewById(R.id.thumbnail_main_layout), R.dimen.agif_thumbnail_image_width_l, R.dimen.agif_thumbnail_image_width_l, R.dimen.agif_thumbnail_main_layout_margin, 0, 0, R.dimen.agif_thumbnail_main_layout_margin);
		Utils.updateViewGroupParamsForView(getContext(), this, R.dimen.agif_thumbnail_image_width_l, R.dimen.agif_thumbnail_image_width_l);
	}
		
	private void onkey()
	{
		mBtnThumnail.setBackgroundResource(R.drawable.btn_submenu_icon_popup);
		mBtnThumnail.findViewById(R.id.image).setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				
				// Any other key returns false at once so normal key handling continues.
				if((keyCode != KeyEvent.KEYCODE_ENTER) && (keyCode != KeyEvent.KEYCODE_DPAD_CENTER))
					return false;
				
				switch (event.getAction())
				{
					case KeyEvent.ACTION_DOWN:
					{
						// Key down only clears the frame's pressed state; the adder is triggered
						// on key up. Returning false in every case lets the event still reach
						// other handlers.
						mBtnThumnail.setPressed(false);
						break;
					}
					case KeyEvent.ACTION_UP:
					{
						launchAgifAdder();
						break;
					}
				}
				return false;
			}
		});
	}
	
	public void destroy()
	{
		super.destroy();
	}

	public void launchAgifAdder()
	{
		// Does nothing while no adder is set.
		if(agifImageAdder != null)
		{
			agifImageAdder.addAgifImage();
		}
	}
	
	@Override
	public void setThumb(final Bitmap b)
	{
		super.setThumb(b);
	}
	
	public String getFileName() {
		return fileName;
	}

	/**
	 * Replaces the empty-string default; null is stored as given.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
