package com.sec.android.mimage.photoretouching.multigrid.Interface.split;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;

import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.multigrid.Core.MultigridDragObject;

/**
 * Shared state of the split collage view: the slot of the empty image that the next decoded photo
 * fills, whether the action bar is being touched, the add-image icon placed over the empty cell,
 * and the decode callback and animation record of its cells.
 */
public class MultigridStyleView {
	/** Slot of the empty image that the next decoded photo fills; -1 for none. */
	public static int emptyImageIndex = -1;
	/** Set while a touch on the collage action bar is in progress. */
	public static boolean isTouchActionBar = false;

	/** Receives each photo decoded for the collage. */
	public interface CollageDecodeCallback {
		public void setImageMultiGridView(PhotoRetouching.DecodeInfo dInfo, Bitmap bitmap);
	}

	/** Shows or hides the add-image icon of the collage screen (context must be that Activity). */
	public static void setAddImageIconVisibility(Context context, int visibility) {
		View icon = ((Activity) context).findViewById(R.id.add_collage_icon_container);
		if (icon != null) {
			icon.setVisibility(visibility);
		}
	}

	/** Centres the add-image icon on the empty cell's rect (view coordinates). */
	public static void changeAddImageIconAlignment(RectF drawRect, Context context) {
		View icon = ((Activity) context).findViewById(R.id.add_collage_icon_container);
		if (icon != null && drawRect != null) {
			icon.setX(drawRect.centerX() - icon.getWidth() / 2f);
			icon.setY(drawRect.centerY() - icon.getHeight() / 2f);
		}
	}

	/**
	 * One cell's move from its previous rect to its new one: the centre moves from the previous
	 * centre by the centre difference, the size grows by the size difference.
	 */
	public static class AnimationObjectInfo {
		private MultigridDragObject mObject;
		private RectF mPreviousDrawRect;
		private RectF mSrcRect;
		private Interpolator mInterpolator;
		private boolean mAlphaAnimation;
		private float mStX, mStY, mDiffCenterX, mDiffCenterY, mDiffWidth, mDiffHeight;

		public AnimationObjectInfo(MultigridDragObject object, RectF previousDrawRect, RectF newDrawRect, RectF srcRect,
				Interpolator interpolator, boolean alphaAnimation) {
			mObject = object;
			mPreviousDrawRect = new RectF(previousDrawRect);
			mSrcRect = srcRect == null ? null : new RectF(srcRect);
			mInterpolator = interpolator;
			mAlphaAnimation = alphaAnimation;
			mStX = previousDrawRect.centerX();
			mStY = previousDrawRect.centerY();
			mDiffCenterX = newDrawRect.centerX() - mStX;
			mDiffCenterY = newDrawRect.centerY() - mStY;
			mDiffWidth = newDrawRect.width() - previousDrawRect.width();
			mDiffHeight = newDrawRect.height() - previousDrawRect.height();
		}

		public MultigridDragObject getObject() {
			return mObject;
		}

		public RectF getPreviousDrawRect() {
			return mPreviousDrawRect;
		}

		public RectF getSrcRect() {
			return mSrcRect;
		}

		public Interpolator getInterpolator() {
			return mInterpolator;
		}

		public boolean getAlphaAnimation() {
			return mAlphaAnimation;
		}

		public float getStX() {
			return mStX;
		}

		public float getStY() {
			return mStY;
		}

		public float getDiffCenterX() {
			return mDiffCenterX;
		}

		public float getDiffCenterY() {
			return mDiffCenterY;
		}

		public float getDiffWidth() {
			return mDiffWidth;
		}

		public float getDiffHeight() {
			return mDiffHeight;
		}

		public void free() {
			mObject = null;
			mInterpolator = null;
		}
	}
}
