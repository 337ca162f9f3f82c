/*
 * Displays an image with an extra icon bitmap painted over it at the top-left corner. The view
 * holds its own 148-pixel copy of the icon and recycles the previous one whenever a new icon is
 * set or destroy is called.
 */
package com.sec.android.mimage.photoretouching.Gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class IconImageView extends ImageView {

	private Bitmap	mIconBitmap		= null;

	public IconImageView(Context context) {
		super(context);
		setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	public IconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IconImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mIconBitmap != null && !mIconBitmap.isRecycled()) {
			Paint paint = new Paint();
			canvas.drawBitmap(mIconBitmap, 0, 0, paint);
		}
	}

	public void setIconBitmap(Bitmap icon) {
		recycleBitmap();
		// An icon already 148 wide becomes a mutable ARGB_8888 copy, and any other width is scaled
		// to 148 by 148, so the caller's bitmap is never the one held.
		if (icon.getWidth() == 148) {
			mIconBitmap = icon.copy(Bitmap.Config.ARGB_8888, true);
		} else {
			mIconBitmap = Bitmap.createScaledBitmap(icon, 148, 148, true);
		}
		// The redraw is posted to the view's queue so invalidate runs on the UI thread.
		this.post(new Runnable() {
			@Override
			public void run() {
				invalidate();
			}
		});
	}

	private void recycleBitmap() {
		if (mIconBitmap != null) {
			if (!mIconBitmap.isRecycled()) {
				mIconBitmap.recycle();
			}
			mIconBitmap = null;
		}
	}

	public void destroy() {
		recycleBitmap();
	}

}
