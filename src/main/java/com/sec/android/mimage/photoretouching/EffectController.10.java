package com.sec.android.mimage.photoretouching;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.animation.Animation;
import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.jni.ArtisticFilter;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;

/**
 * Runs the artistic effects. For each effect, type 0 renders a preview from the screen-sized
 * buffer into the screen output buffer and draws it. Type 1 applies the effect in place to the
 * full-resolution image buffer. Any other type does nothing and still returns true.
 */
public class EffectController implements Animation.AnimationListener {

	/**
	 * Static, so every controller instance shares one brush-size dialog.
	 */
	public static Dialog mDlgBrushSize = null;

	private MaskManager mMask;
	private ImageInfo mImageInfo;
	private WorkspaceView mView;
	private WorkSpace mWS;
	private int mRadius;

	public synchronized boolean dawn_cast(int type) {
		Rect objROI;

		objROI = getObjectRoi(type);

		switch (type) {
		case 0:
			int[] overlay;
			int[] screen;
			int width, height;
			Bitmap tmpBitmap1;
			Bitmap tmpBitmap2;
			Bitmap overBitmap;
			Bitmap screenBitmap;

			width = mImageInfo.getSWidth();
			height = mImageInfo.getSHeight();
			// Each array holds one int per pixel. A 4000x3000 image needs 12,000,000 entries,
			// about 48 MB per array.
			overlay = new int[width * height];
			screen = new int[width * height];

			overBitmap = BitmapFactory.decodeResource(mView.getResources(),
					R.drawable.filter05_dawncast_ov);
			// Scaled to exactly width x height so overlay pixels line up one-to-one with image
			// pixels.
			tmpBitmap1 = resizeBitmapImage(overBitmap, width, height);
			overBitmap.recycle();

			screenBitmap = BitmapFactory.decodeResource(mView.getResources(),
					R.drawable.filter05_dawncast_sc);
			tmpBitmap2 = resizeBitmapImage(screenBitmap, width, height);
			screenBitmap.recycle();

			// Stride equals width, so rows are packed back to back in row-major order.
			tmpBitmap1.getPixels(overlay, 0, width, 0, 0, width, height);
			tmpBitmap2.getPixels(screen, 0, width, 0, 0, width, height);

			Engine.applyDawnCastPartial(mImageInfo.getSBuff(),
					mImageInfo.getSOutBuff(), overlay, screen,
					mMask.getSBuff(false), width, height, objROI);
			applyEffectToCanvas();

			tmpBitmap1.recycle();
			tmpBitmap2.recycle();
			break;
		case 1:
			int[] overlayM;
			int[] screenM;
			int widthM, heightM;
			Bitmap tmpBitmapM1;
			Bitmap tmpBitmapM2;
			Bitmap overBitmapM;
			Bitmap screenBitmapM;

			widthM = mImageInfo.getImageWidth();
			heightM = mImageInfo.getImageHeight();
			overlayM = new int[widthM * heightM];
			screenM = new int[widthM * heightM];

			overBitmapM = BitmapFactory.decodeResource(mView.getResources(),
					R.drawable.filter05_dawncast_ov);
			tmpBitmapM1 = resizeBitmapImage(overBitmapM, widthM, heightM);
			overBitmapM.recycle();

			screenBitmapM = BitmapFactory.decodeResource(mView.getResources(),
					R.drawable.filter05_dawncast_sc);
			tmpBitmapM2 = resizeBitmapImage(screenBitmapM, widthM, heightM);
			screenBitmapM.recycle();

			tmpBitmapM1.getPixels(overlayM, 0, widthM, 0, 0, widthM, heightM);
			tmpBitmapM2.getPixels(screenM, 0, widthM, 0, 0, widthM, heightM);

			// Input and output are the same buffer, so the full image is modified in place.
			Engine.applyDawnCastPartial(mImageInfo.getImageBuff(),
					mImageInfo.getImageBuff(), overlayM, screenM, mMask.getBuff(),
					widthM, heightM, objROI);

			tmpBitmapM1.recycle();
			tmpBitmapM2.recycle();
			break;
		default:
		}

		return true;
	}

	public synchronized boolean sepia(int type) {
		Rect objROI;

		objROI = getObjectRoi(type);

		switch (type) {
		case 0:
			// Sepia-style calls take (input, mask, output). Gothic noir, dawn cast, impressionist
			// and the texture effects take (input, output, mask) instead.
			Engine.applySepiaPartial(mImageInfo.getSBuff(), mMask.getSBuff(false),
					mImageInfo.getSOutBuff(), mImageInfo.getSWidth(),
					mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		case 1:

			Engine.applySepiaPartial(mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), objROI);
			break;
		default:
		}
		return true;
	}

	/**
	 * Copies the preview output into the draw bitmap at the canvas ROI origin, then requests a
	 * redraw. invalidate() must run on the UI thread. An NPE during the copy is printed and the
	 * redraw still happens.
	 */
	private void applyEffectToCanvas() {
		if (mImageInfo != null && !mImageInfo.checkNull()) {
			try {
				mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(),
						0, mImageInfo.getSWidth(), mImageInfo.getCanvasRoi().left,
						mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(),
						mImageInfo.getSHeight());
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
			startApplyAnotherBuffer();
		}

		if (mView != null) {
			mView.invalidate();
		}
	}

	/**
	 * Redraws through postInvalidate(), which works from any thread. Unlike applyEffectToCanvas,
	 * it calls startApplyAnotherBuffer() before the pixel copy rather than after.
	 */
	private void postApplyEffectToCanvas() {
		if (mImageInfo != null && !mImageInfo.checkNull()) {
			startApplyAnotherBuffer();

			try {
				mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(),
						0, mImageInfo.getSWidth(), mImageInfo.getCanvasRoi().left,
						mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(),
						mImageInfo.getSHeight());
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
		}

		if (mView != null) {
			mView.postInvalidate();
		}
	}

	public synchronized boolean vignette(int type) {
		Rect objROI;

		objROI = getObjectRoi(type);

		switch (type) {
		case 0:
			Engine.applyVignettePartial(mImageInfo.getSBuff(), mMask.getSBuff(false),
					mImageInfo.getSOutBuff(), mImageInfo.getSWidth(),
					mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		case 1:
			Engine.applyVignettePartial(mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), objROI);
			break;
		default:
		}

		return true;
	}

	public synchronized boolean turquoise(int type) {
		Rect objROI;

		objROI = getObjectRoi(type);

		switch (type) {
		case 0:
			Engine.applyTurquoisePartial(mImageInfo.getSBuff(), mMask.getSBuff(false),
					mImageInfo.getSOutBuff(), mImageInfo.getSWidth(),
					mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		case 1:
			Engine.applyTurquoisePartial(mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), objROI);
			break;
		default:
		}

		return true;
	}

	public synchronized boolean rainbow(int type) {
		Rect objROI;

		objROI = getObjectRoi(type);

		switch (type) {
		case 0:
			Engine.applyRainbowPartial(mImageInfo.getSBuff(), mMask.getSBuff(false),
					mImageInfo.getSOutBuff(), mImageInfo.getSWidth(),
					mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		case 1:
			Engine.applyRainbowPartial(mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), objROI);
			break;
		default:
		}

		return true;
	}

	public synchronized boolean gothicNoir(int type) {
		Rect objROI;

		objROI = getObjectRoi(type);

		switch (type) {
		case 0:
			// Output comes before the mask here, unlike sepia.
			Engine.applyGothicNoirPartial(mImageInfo.getSBuff(),
					mImageInfo.getSOutBuff(), mMask.getSBuff(false),
					mImageInfo.getSWidth(), mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		case 1:
			Engine.applyGothicNoirPartial(mImageInfo.getImageBuff(),
					mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageWidth(), mImageInfo.getImageHeight(),
					objROI);
			break;
		default:
		}

		return true;
	}

	public synchronized boolean impressionist(int applyType,
			boolean isThumbnail, int[] inBuf, int[] outBuf) {
		Rect objROI;

		objROI = getObjectRoi(applyType);

		// Thumbnail path: applies the effect to the whole of the caller's buffers at thumbnail
		// size, with no mask or ROI. Returns false only when a buffer is missing.
		if (isThumbnail) {
			if (inBuf == null || outBuf == null)
				return false;
			Engine.applyImpressionist(inBuf, outBuf, getTexture(0,
					Constants.getThumbnailWidth(), Constants.getThumbnailHeight()),
					getTexture(1, Constants.getThumbnailWidth(),
							Constants.getThumbnailHeight()),
					Constants.getThumbnailWidth(), Constants.getThumbnailHeight());
			return true;
		}

		switch (applyType) {
		case 0:
			// Textures 0 and 1 are requested at the size of the buffer they are blended with.
			Engine.applyImpressionistPartial(mImageInfo.getSBuff(),
					mImageInfo.getSOutBuff(), getTexture(0,
							mImageInfo.getSWidth(), mImageInfo.getSHeight()),
					getTexture(1, mImageInfo.getSWidth(), mImageInfo.getSHeight()),
					mMask.getSBuff(false), mImageInfo.getSWidth(),
					mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		case 1:
			Engine.applyImpressionistPartial(mImageInfo.getImageBuff(),
					mImageInfo.getImageBuff(), getTexture(0,
							mImageInfo.getImageWidth(), mImageInfo.getImageHeight()),
					getTexture(1, mImageInfo.getImageWidth(),
							mImageInfo.getImageHeight()), mMask.getBuff(),
					mImageInfo.getImageWidth(), mImageInfo.getImageHeight(),
					objROI);
			break;
		default:
		}

		return true;
	}

	public synchronized boolean vintage(int type) {
		Rect objROI;

		objROI = getObjectRoi(type);

		switch (type) {
		case 0:
			Engine.applyVintagePartial(mImageInfo.getSBuff(), mMask.getSBuff(false),
					mImageInfo.getSOutBuff(), mImageInfo.getSWidth(),
					mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		case 1:
			Engine.applyVintagePartial(mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), objROI);
			break;
		default:
		}

		return true;
	}

	public synchronized boolean halftone(int type) {
		Rect objROI;

		objROI = getObjectRoi(type);

		switch (type) {
		case 0:
			Engine.applyHalftonePartial(mImageInfo.getSBuff(), mMask.getSBuff(false),
					mImageInfo.getSOutBuff(), mImageInfo.getSWidth(),
					mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		case 1:
			Engine.applyHalftonePartial(mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), objROI);
			break;
		default:
		}

		return true;
	}

	/**
	 * Stretches to exactly maxWidth x maxHeight without keeping the aspect ratio. Filtering is on.
	 */
	public Bitmap resizeBitmapImage(Bitmap source, int maxWidth, int maxHeight) {
		Bitmap scaleImage = Bitmap.createScaledBitmap(source, maxWidth, maxHeight,
				true);

		return scaleImage;
	}

	public synchronized boolean old_photo(int type) {
		Rect objROI;
		int width, height;

		objROI = getObjectRoi(type);

		switch (type) {
		case 0:

			width = mImageInfo.getSWidth();
			height = mImageInfo.getSHeight();

			// Texture 3 is sized to match the buffer being processed.
			Engine.applyOldPhotoTexturePartial(mImageInfo.getSBuff(),
					mImageInfo.getSOutBuff(), getTexture(3, width, height),
					mMask.getSBuff(false), width, height, objROI);
			applyEffectToCanvas();
			break;
		case 1:
			width = mImageInfo.getImageWidth();
			height = mImageInfo.getImageHeight();

			Engine.applyOldPhotoTexturePartial(mImageInfo.getImageBuff(),
					mImageInfo.getImageBuff(), getTexture(3, width, height),
					mMask.getBuff(), width, height, objROI);
			break;
		default:
		}

		return true;
	}

	public synchronized boolean pop_art(int type) {
		// Pop art takes no mask or ROI, so it always covers the whole buffer. Only the preview
		// path checks mImageInfo.
		switch (type) {
		case 0:
			if (mImageInfo != null && !mImageInfo.checkNull()) {
				Engine.applyPopArt(mImageInfo.getSBuff(),
						mImageInfo.getSOutBuff(), mImageInfo.getSWidth(),
						mImageInfo.getSHeight());
				applyEffectToCanvas();
			}
			break;
		case 1:
			Engine.applyPopArt(mImageInfo.getImageBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight());
			break;
		default:
		}

		return true;
	}

	public synchronized boolean cartoonize(int type) {
		Rect objROI;
		objROI = getObjectRoi(type);

		switch (type) {
		case 0:
			Engine.applyCartoonizePartial(mImageInfo.getSBuff(),
					mMask.getSBuff(false), mImageInfo.getSOutBuff(),
					mImageInfo.getSWidth(), mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		case 1:

			Engine.applyCartoonizePartial(mImageInfo.getImageBuff(),
					mMask.getBuff(), mImageInfo.getImageBuff(),
					mImageInfo.getImageWidth(), mImageInfo.getImageHeight(),
					objROI);
			break;
		default:
		}

		return true;
	}

	public synchronized boolean sharpen(int type) {
		Rect objROI;

		objROI = getObjectRoi(type);

		switch (type) {
		case 0:
			// Both branches pass the same strength value so the preview matches the applied
			// result. Soft glow and posterize follow the same rule.
			Engine.applySharpenPartial(mImageInfo.getSBuff(),
					mMask.getSBuff(false), mImageInfo.getSOutBuff(),
					mImageInfo.getSWidth(), mImageInfo.getSHeight(), 4, objROI);
			applyEffectToCanvas();
			break;
		case 1:
			Engine.applySharpenPartial(mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), 4, objROI);
			break;
		default:
		}

		return true;
	}

	public synchronized boolean soft_glow(int type) {
		Rect objROI;

		objROI = getObjectRoi(type);

		switch (type) {
		case 0:
			Engine.applySoftglowPartial(mImageInfo.getSBuff(),
					mMask.getSBuff(false), mImageInfo.getSOutBuff(),
					mImageInfo.getSWidth(), mImageInfo.getSHeight(), 0x32, objROI);
			applyEffectToCanvas();
			break;
		case 1:
			Engine.applySoftglowPartial(mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), 0x32, objROI);
			break;
		default:
		}

		return true;
	}

	public synchronized boolean magic_pen(int type) {
		Rect objROI;

		objROI = getObjectRoi(type);

		switch (type) {
		case 0:
			Engine.applyMagicPenPartial(mImageInfo.getSBuff(), mMask.getSBuff(false),
					mImageInfo.getSOutBuff(), mImageInfo.getSWidth(),
					mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		case 1:
			Engine.applyMagicPenPartial(mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), objROI);
			break;
		default:
		}

		return true;
	}

	public synchronized boolean oil_paint(int type) {
		Rect objROI;

		objROI = getObjectRoi(type);

		switch (type) {
		case 0:
			Engine.applyOilpaintPartial(mImageInfo.getSBuff(), mMask.getSBuff(false),
					mImageInfo.getSOutBuff(), mImageInfo.getSWidth(),
					mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		case 1:
			Engine.applyOilpaintPartial(mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), objROI);
			break;
		default:
		}

		return true;
	}

	public synchronized boolean posterize(int type) {
		Rect objROI;

		objROI = getObjectRoi(type);

		switch (type) {
		case 0:
			Engine.applyPosterizePartial(mImageInfo.getSBuff(),
					mMask.getSBuff(false), mImageInfo.getSOutBuff(),
					mImageInfo.getSWidth(), mImageInfo.getSHeight(), 3, objROI);
			applyEffectToCanvas();
			break;
		case 1:
			Engine.applyPosterizePartial(mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), 3, objROI);
			break;
		default:
		}

		return true;
	}

	public synchronized boolean sketch(int type) {
		Rect objROI;

		objROI = getObjectRoi(type);

		int width, height;

		switch (type) {
		case 0:
			mImageInfo.isPortrait();
			width = mImageInfo.getSWidth();
			height = mImageInfo.getSHeight();

			Engine.applySketchTexturePartial(mImageInfo.getSBuff(),
					mImageInfo.getSOutBuff(), getTexture(2, width, height),
					mMask.getSBuff(false), width, height, objROI);
			applyEffectToCanvas();
			break;
		case 1:
			width = mImageInfo.getImageWidth();
			height = mImageInfo.getImageHeight();

			Engine.applySketchTexturePartial(mImageInfo.getImageBuff(),
					mImageInfo.getImageBuff(),
					getTexture(2, width, height), mMask.getBuff(), width, height,
					objROI);
			break;
		default:
		}

		return true;
	}

	/**
	 * Ends a pixelize session. Type 1 keeps the edited image and drops the stored copy. Type 2
	 * first restores the image from the stored copy, then drops it. Neither does anything unless
	 * initPixelize is set. The method always returns false.
	 */
	public boolean pixelize(int type) {
		Rect tempROI;
		switch (type) {
		case 1:
			// initPixelize is shared with splash, which sets it when it stores the original.
			if (mWS.initPixelize) {
				Engine.deleteStoredObject();

				mWS.initPixelize = false;
			}
			break;

		case 2:
			if (mWS.initPixelize) {
				tempROI = new Rect();
				tempROI.left = 0;
				tempROI.top = 0;
				// ROI bounds are inclusive: a 640x480 image gives right 639 and bottom 479.
				tempROI.right = mImageInfo.getImageWidth() - 1;
				tempROI.bottom = mImageInfo.getImageHeight() - 1;

				Engine.recoverObject(mImageInfo.getImageBuff(),
						mImageInfo.getImageWidth(), mImageInfo.getImageHeight(),
						tempROI);
				Engine.deleteStoredObject();

				mWS.initPixelize = false;
			}
			break;
		default:
		}

		return false;
	}

	public boolean darkenNLight(int type) {
		return darkenNLight(type, 0, 0);
	}

	public int red_eye(int type) {
		return red_eye(type, 0, 0);
	}

	/**
	 * For type 0 after setup, the point (0,0) maps to a pixel only when the preview fills the
	 * canvas. Otherwise mx is negative and this returns false.
	 */
	public boolean splash(int type) {
		return splash(type, 0, 0);
	}

	/**
	 * Splash: type 0 is a touch that paints, type 1 keeps the result and type 2 restores the
	 * original. Unlike the effect methods, this is not synchronized.
	 */
	public boolean splash(int type, float offsetX, float offsetY) {
		Rect tempROI;
		int drawingViewW, drawingViewH;
		int drawingHOffset, drawingVOffset;

		tempROI = new Rect();
		tempROI.left = 0;
		tempROI.top = 0;
		tempROI.right = mImageInfo.getImageWidth() - 1;
		tempROI.bottom = mImageInfo.getImageHeight() - 1;

		// First touch: keep the original image and set up the gray splash preview
		if (mWS.initPixelize == false && type == 0) {

			// Stored before any painting so type 2 can restore it.
			Engine.storeObject(mImageInfo.getImageBuff(),
					mImageInfo.getImageWidth(), mImageInfo.getImageHeight(),
					tempROI);

			ArtisticFilter.setGrayInSplash(mImageInfo.getSBuff(),
					mImageInfo.getSOutBuff(), mImageInfo.getSWidth(),
					mImageInfo.getSHeight());
			ArtisticFilter.initSplash(mImageInfo.getImageBuff(),
					mImageInfo.getImageWidth(), mImageInfo.getImageHeight());
			applyEffectToCanvas();

			mWS.initPixelize = true;

			// The first touch only sets up the session and paints nothing.
			return true;
		}

		drawingViewW = mImageInfo.getCanvasWidth();
		drawingViewH = mImageInfo.getCanvasHeight();
		// Centers the preview on the canvas, then converts the touch to image pixels. A canvas
		// 1080 wide with an 800-wide preview gives an offset of 140. A touch at 540 with scale 2.5
		// then maps to x = 2.5 * 400 = 1000.
		drawingHOffset = (drawingViewW - mImageInfo.getSWidth()) / 2;
		drawingVOffset = (drawingViewH - mImageInfo.getSHeight()) / 2;
		int mx = (int) (mImageInfo.getScale() * (offsetX - drawingHOffset));
		int my = (int) (mImageInfo.getScale() * (offsetY - drawingVOffset));

		if (mDlgBrushSize != null)
			if (mDlgBrushSize.isShowing()) {
				destroyBrush();
			}

		// Only painting needs a valid pixel. The ending calls ignore the coordinates.
		if (type == 0) {
			if (mx >= mImageInfo.getImageWidth() || mx < 0) return false;
			if (my >= mImageInfo.getImageHeight() || my < 0) return false;
		}

		switch (type) {
		case 0:
			ArtisticFilter.drawSplashPreview(mImageInfo.getImageBuff(),
					mx, my, mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), mImageInfo.getSOutBuff(),
					mImageInfo.getSWidth(), mImageInfo.getSHeight(), mRadius);
			// postInvalidate() rather than invalidate(), so this redraw works from any thread.
			mView.postInvalidate();
			break;
		case 1:
			if (mWS.initPixelize) {
				Engine.deleteStoredObject();
				ArtisticFilter.finishSplash();

				mWS.initPixelize = false;
			}
			break;
		case 2:
			if (mWS.initPixelize) {

				// The image is restored before the splash session is finished. The flag is cleared
				// last, so a repeated cancel does nothing.
				ArtisticFilter.recoverSplash(mImageInfo.getImageBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight());
				ArtisticFilter.finishSplash();
				Engine.deleteStoredObject();

				mWS.initPixelize = false;
			}
			break;
		default:

		}
		return true;

	}

}
