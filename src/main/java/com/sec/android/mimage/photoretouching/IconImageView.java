/*
 * Draws one icon bitmap at the view's top-left corner in place of the ImageView's normal content,
 * keeping its own copy resized to the configured icon size.
 */
package com.sec.android.mimage.photoretouching;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sec.android.mimage.photoretouching.common.Constants;

public class IconImageView extends ImageView {

		private Bitmap mIconBitmap = null;
		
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

		/**
		 * super.onDraw is not called, so only the stored icon is painted, and nothing at all once
		 * it is null or recycled.
		 */
		@Override
		public void onDraw(Canvas canvas) {
			if(mIconBitmap != null && !mIconBitmap.isRecycled()) {
				Paint paint = new Paint();
				canvas.drawBitmap(mIconBitmap, 0, 0, paint);
			}
		}
		
		/**
		 * The previous copy is recycled first. Only width is compared, so a 96-by-80 icon with an
		 * icon size of 96 is copied unscaled as a mutable ARGB_8888 bitmap; any other width is
		 * scaled to a square.
		 */
		public void setIconBitmap(Bitmap icon)
		{
			recycleBitmap();
			if(icon.getWidth() == Constants.getIconBitmapSize())
				mIconBitmap = icon.copy(Bitmap.Config.ARGB_8888, true);
			else
				mIconBitmap = Bitmap.createScaledBitmap(icon, Constants.getIconBitmapSize(), Constants.getIconBitmapSize(), true);

			// post queues the redraw on the view's message queue instead of invalidating
			// immediately.
			post(new Runnable() {
				@Override
				public void run() {
					invalidate();
				}
			});
		}
		
		/**
		 * Frees the owned copy and clears the field, so onDraw then draws nothing until a new icon
		 * is set.
		 */
		private void recycleBitmap() {
			if(mIconBitmap != null) {
				if(!mIconBitmap.isRecycled()) {
					mIconBitmap.recycle();
				}
				mIconBitmap = null;
				System.gc();
			}
		}
}
