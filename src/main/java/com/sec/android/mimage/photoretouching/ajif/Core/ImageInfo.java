/*
 * Holds one image being edited as a full-size ARGB int array plus a Bitmap, and derives from it
 * two downsampled preview canvases, one fitted into the portrait workspace and one into the
 * landscape workspace. A loader (setImageBuff, changeImageBuff) fills imageBuff and the image size
 * first. One of the canvas-building methods then recreates the workspace bitmaps and rebuilds both
 * SmallCanvas objects from those pixels. Most getters then pick the portrait or landscape member
 * by flagPortrait, and some also by flagMain. Orientation is kept per instance and also in a
 * static flag shared by all instances. Replaced bitmaps are recycled through setBitmapNull, so a
 * caller must stop using a bitmap once the method replacing it has run.
 */
package com.sec.android.mimage.photoretouching.ajif.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ajif.util.Constants;

public class ImageInfo {

	/**
	 * Plain holder pairing a rectangle with a portrait flag; the accessors read and write the two
	 * fields directly.
	 */
	public class RectWithOrientation {
		Rect mRect;
		boolean isPortrait;

		public boolean isPortrait() {
			return isPortrait;
		}

		public void setPortrait(boolean isPortrait) {
			this.isPortrait = isPortrait;
		}

		public Rect getmRect() {
			return mRect;
		}

		public void setmRect(Rect mRect) {
			this.mRect = mRect;
		}

	}

	// Canvas Class
	protected class SmallCanvas {
		/**
		 * Region of the workspace that the fitted image covers. Its right and bottom are inclusive
		 * pixel indexes clamped to the workspace, and the whole region is shifted down by
		 * marginTop.
		 */
		protected Rect canvas_roi;
		/**
		 * Same fit computed with the source width and height swapped, as for the image turned 90
		 * degrees. No margin shift is applied to it.
		 */
		protected Rect rot_canvas_roi;
		/**
		 * Nearest-neighbour downsample of the source, width*height entries. out_buf starts as an
		 * identical copy, so edits written to out_buf can be compared against the untouched
		 * samples.
		 */
		protected int[] in_buf;
		protected int[] out_buf;
		/**
		 * Inverse scale in source pixels per canvas pixel, taken from the inverted fit matrix. A
		 * 4000-pixel-wide image fitted into 1000 canvas pixels gives 4.
		 */
		protected float scale;
		/**
		 * Width and height are the roi extents plus one, because the roi bounds are inclusive
		 * indexes.
		 */
		protected int width;
		protected int height;
		protected int rot_width;
		protected int rot_height;
		/**
		 * Source dimensions exactly as passed in, before a zero is replaced by 1 in the
		 * constructor.
		 */
		protected int parent_width;
		protected int parent_height;
		/**
		 * Vertical shift from getMargin, already added to canvas_roi; it is 0 when no context is
		 * given.
		 */
		protected int marginTop;

		/**
		 * Fits the w x h source into the _width x _height workspace, keeping the aspect ratio and
		 * centring it. For example, with a 1080x1500 workspace and a 4000x3000 image: scale =
		 * min(0.27, 0.5) = 0.27, so the image becomes 1080x810. The y offset is (1500-810)/2 =
		 * 345, giving roi 0..1079 by 345..1155 and a 1080x811 canvas.
		 */
		public SmallCanvas(int _width, int _height, int w, int h, int[] org_buf, boolean port, Context context) {
			Matrix m = new Matrix();
			canvas_roi = new Rect();
			parent_width = w;
			parent_height = h;

			// Zero sizes become 1 so the scale divisions stay finite; parent_width and
			// parent_height keep the raw values.
			w = (w == 0) ? 1 : w;
			h = (h == 0) ? 1 : h;

			float scalex = (float) _width / w;
			float scaley = (float) _height / h;
			// This local shadows the scale field; the field is filled later from the inverse
			// matrix, not from this value.
			float scale = Math.min(scalex, scaley);
			m.postScale(scale, scale);
			m.postTranslate((_width - w * scale) / 2F, (_height - h * scale) / 2F);

			float[] fmat = new float[9];
			m.getValues(fmat);
			canvas_roi.left = (int) (fmat[Matrix.MTRANS_X]);
			canvas_roi.right = (int) (fmat[Matrix.MSCALE_X] * w + fmat[Matrix.MTRANS_X]);
			canvas_roi.top = (int) (fmat[Matrix.MTRANS_Y]);
			canvas_roi.bottom = (int) (fmat[Matrix.MSCALE_Y] * h + fmat[Matrix.MTRANS_Y]);

			// Clamping to size-1 keeps right and bottom as valid last pixel indexes. In the
			// example, right 1080 becomes 1079.
			canvas_roi.left = Math.max(canvas_roi.left, 0);
			canvas_roi.right = Math.min(canvas_roi.right, _width - 1);
			canvas_roi.top = Math.max(canvas_roi.top, 0);
			canvas_roi.bottom = Math.min(canvas_roi.bottom, _height - 1);

			// With a null context the margin is simply 0 here; getMargin is not called at all.
			if (context != null) {
				marginTop = getMargin(context, canvas_roi, port);
			} else {
				marginTop = 0;
			}

			// The shift moves the region by the margin, and the re-clamp can cut it short at the
			// workspace edge. width and height are taken after this, so the buffers match the
			// shifted, clamped box.
			if (marginTop != 0) {
				canvas_roi.top += marginTop;
				canvas_roi.bottom += marginTop;
				canvas_roi.top = Math.max(canvas_roi.top, 0);
				canvas_roi.bottom = Math.min(canvas_roi.bottom, _height - 1);
			}

			width = canvas_roi.width() + 1;
			height = canvas_roi.height() + 1;

			// If either allocation runs out of memory the constructor returns early. out_buf, and
			// possibly in_buf, stay null, scale stays 0 and rot_canvas_roi stays null, so getters
			// such as getSBuff can then return null.
			try {
				in_buf = new int[width * height];
				out_buf = new int[width * height];
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				return;
			}

			// Only the scale element of the inverse is kept. The translation is dropped because
			// in_buf is indexed from its own origin, not from workspace coordinates.
			Matrix invm = new Matrix();
			m.invert(invm);
			invm.getValues(fmat);

			this.scale = fmat[0];

			// With a null source the buffers keep Java's default zeros and no sampling happens.
			if (org_buf != null)
				setBuf(w, h, org_buf);

			// rotation matrix
			m.reset();
			// Swapped fit: for 4000x3000 in 1080x1500, scale = min(1080/3000, 1500/4000) = 0.36,
			// giving 1080x1440 at y offset 30. That yields rot roi 0..1079 by 30..1470, rot_width
			// 1080 and rot_height 1441.
			rot_canvas_roi = new Rect();

			scalex = (float) _width / h;
			scaley = (float) _height / w;
			scale = Math.min(scalex, scaley);
			m.postScale(scale, scale);
			m.postTranslate((_width - h * scale) / 2F, (_height - w * scale) / 2F);

			m.getValues(fmat);
			rot_canvas_roi.left = (int) (fmat[Matrix.MTRANS_X]);
			rot_canvas_roi.right = (int) (fmat[Matrix.MSCALE_X] * h + fmat[Matrix.MTRANS_X]);
			rot_canvas_roi.top = (int) (fmat[Matrix.MTRANS_Y]);
			rot_canvas_roi.bottom = (int) (fmat[Matrix.MSCALE_Y] * w + fmat[Matrix.MTRANS_Y]);

			rot_canvas_roi.left = Math.max(rot_canvas_roi.left, 0);
			rot_canvas_roi.right = Math.min(rot_canvas_roi.right, _width - 1);
			rot_canvas_roi.top = Math.max(rot_canvas_roi.top, 0);
			rot_canvas_roi.bottom = Math.min(rot_canvas_roi.bottom, _height - 1);

			rot_width = rot_canvas_roi.width() + 1;
			rot_height = rot_canvas_roi.height() + 1;
		}

		/**
		 * Samples canvas pixel (i, j) from source pixel (i*scale, j*scale), truncated and clamped
		 * to the last column and row. With scale 4, canvas pixel (10, 2) reads source (40, 8). The
		 * last source index read is at most orgw*orgh-1.
		 */
		protected void setBuf(int orgw, int orgh, int[] org_buf) {
			for (int j = 0; j < height; j++) {
				// The row index depends only on j, so it is computed once per row.
				int ypos = (int) (j * scale);
				for (int i = 0; i < width; i++) {
					int xpos = (int) (i * scale);
					if (xpos < 0)
						xpos = 0;
					else if (xpos >= orgw)
						xpos = orgw - 1;
					if (ypos < 0)
						ypos = 0;
					else if (ypos >= orgh)
						ypos = orgh - 1;

					in_buf[j * width + i] = org_buf[ypos * orgw + xpos];
				}
			}
			// Mirrors the fresh samples into out_buf so both buffers start equal.
			System.arraycopy(in_buf, 0, out_buf, 0, width * height);
		}

		/**
		 * Drops buffers and rectangles so the arrays can be collected. After this the canvas_roi
		 * and rot_canvas_roi fields are null.
		 */
		protected void clear() {
			width = 0;
			height = 0;
			in_buf = null;
			out_buf = null;
			scale = 0.0f;
			if (canvas_roi != null)
				canvas_roi = null;
			if (rot_canvas_roi != null)
				rot_canvas_roi = null;
		}
	}

	/**
	 * Source location recorded by the URI and path loaders; it is only handed back by getters.
	 */
	private Uri uri;
	private String path;
	/**
	 * Dimensions of imageBuff. Each loader updates them, and the canvas builders use them as the
	 * source size.
	 */
	private int imageWidth;
	private int imageHeight;

	/**
	 * Full-resolution pixels in row-major order, imageWidth*imageHeight entries.
	 */
	private int[] imageBuff;
	/**
	 * Work buffer sized for the largest canvas. setCanvas keeps an existing one, while the
	 * set*Canvas variants replace it with a fresh zeroed array.
	 */
	private int[] canvasBuff;
	private int[] canvasBackgroundBuff;
	/**
	 * Image-sized buffer. It is allocated only when null, so it keeps the size of the image
	 * current at its first allocation until resetCanvas or clear runs.
	 */
	private int[] backgroundGrayBuff;

	private Bitmap imageBitmap;
	private Bitmap mainCanvasBitmap_port;
	private Bitmap mainCanvasBitmap_land;
	private Bitmap canvasBitmap_port = null;
	private Bitmap canvasBitmap_land = null;
	/**
	 * Chooses between the main and the workspace landscape bitmaps and sizes; portrait results
	 * ignore it.
	 */
	private boolean flagMain = true;
	private boolean flagPortrait = true;
	/**
	 * Static, so every ImageInfo sees the last value set by any instance; setCanvasForMain and
	 * getPortrait read this one, not flagPortrait.
	 */
	private static boolean isPortrait;
	private Bitmap mainCanvasBitmap;
	private Bitmap canvasBitmap;

	/**
	 * Built and cleared as a pair. Getters either check that both exist or assume they do.
	 */
	private SmallCanvas canvas_port = null;
	private SmallCanvas canvas_land = null;
	/**
	 * Set to the image centre by the Bitmap loader; handed out by reference.
	 */
	private Point mDrawPointFromOriginal = null;
	/**
	 * Both matrices are created once and handed out by reference, so callers change them in place.
	 */
	private Matrix mSuppMatrix = null;
	private Matrix mBaseMatrix = null;
	private boolean eraserSetting = false;
	private Bitmap cropFreeBitmap_port;
	private Bitmap cropFreeBitmap_land;
	float thumbnailScale = 1.f;

	private int mAction = -1;

	public final static int NUM_OF_PORTRAIT = 5;
	public final static int NUM_OF_COLOR = 8;

	/**
	 * Creating the point and matrices here lets setImageBuff(Bitmap, ...) and resetSuppMatrix use
	 * them without null checks.
	 */
	public ImageInfo() {
		mDrawPointFromOriginal = null;
		mDrawPointFromOriginal = new Point();
		mSuppMatrix = new Matrix();
		mBaseMatrix = new Matrix();
	}

	/**
	 * True only after an image is loaded and a canvas builder that creates all three workspace
	 * bitmaps has run. The main-canvas bitmaps and background buffers are not part of the check.
	 */
	public boolean isValidImageInfo() {
		return (canvasBitmap_port != null && canvasBitmap_land != null && canvasBitmap != null && imageBuff != null
				&& imageBitmap != null && canvasBuff != null && canvas_port != null && canvas_land != null);
	}

	/**
	 * The held bitmap is recycled before the new one is stored, so the argument must be a
	 * different bitmap object.
	 */
	public void setImageBitmap(Bitmap _bitmap) {
		imageBitmap = setBitmapNull(imageBitmap);
		imageBitmap = _bitmap;
	}

	/**
	 * Order matters: the buffers are allocated first, then the workspace bitmaps, then the
	 * canvases are rebuilt from imageBuff. A loader must have run first; otherwise the size is 0
	 * and the canvases come out as 1x1 with zeroed buffers.
	 */
	public void setCanvas(Context context) {
		if (canvasBuff == null)
			canvasBuff = new int[Constants.getCanvasWidthMax() * Constants.getCanvasHeightMax()];

		canvasBitmap_port = setBitmapNull(canvasBitmap_port);
		canvasBitmap_land = setBitmapNull(canvasBitmap_land);

		canvasBitmap_port = Bitmap.createBitmap(Constants.getCanvasWidthPortraitWorkspace(),
				Constants.getCanvasHeightPortraitWorkspace(), Bitmap.Config.ARGB_8888);
		canvasBitmap_land = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeWorkspace(),
				Constants.getCanvasHeightLandscapeWorkspace(), Bitmap.Config.ARGB_8888);

		if (canvasBackgroundBuff == null)
			canvasBackgroundBuff = new int[Constants.getCanvasWidthMax() * Constants.getCanvasHeightMax()];

		if (backgroundGrayBuff == null)
			backgroundGrayBuff = new int[imageWidth * imageHeight];

		// Old canvases are released before the new ones allocate their buffers, so both pairs
		// never need memory at once.
		clearCanvas();

		canvas_port = new SmallCanvas(Constants.getCanvasWidthPortraitWorkspace(),
				Constants.getCanvasHeightPortraitWorkspace(), imageWidth, imageHeight, imageBuff, true, context);
		canvas_land = new SmallCanvas(Constants.getCanvasWidthLandscapeWorkspace(),
				Constants.getCanvasHeightLandscapeWorkspace(), imageWidth, imageHeight, imageBuff, false, context);

		canvasBitmap = setBitmapNull(canvasBitmap);
		canvasBitmap = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeMain(),
				Constants.getCanvasHeightLandscapeMain(), Bitmap.Config.ARGB_8888);
	}

	/**
	 * Clears and drops both canvases; the getters that check for null then return their -1 or null
	 * results.
	 */
	private void clearCanvas() {
		if (canvas_port != null) {
			canvas_port.clear();
		}
		canvas_port = null;
		if (canvas_land != null) {
			canvas_land.clear();
		}
		canvas_land = null;
	}

	@SuppressWarnings("unused")
	public void setCanvas(int w, int h, Matrix matrix, Matrix matrix_backup, float scale, Context context) {
		if (canvasBuff == null)
			canvasBuff = new int[Constants.getCanvasWidthMax() * Constants.getCanvasHeightMax()];

		canvasBitmap_port = setBitmapNull(canvasBitmap_port);
		canvasBitmap_land = setBitmapNull(canvasBitmap_land);

		canvasBitmap_port = Bitmap.createBitmap(Constants.getCanvasWidthPortraitWorkspace(),
				Constants.getCanvasHeightPortraitWorkspace(), Bitmap.Config.ARGB_8888);
		canvasBitmap_land = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeWorkspace(),
				Constants.getCanvasHeightLandscapeWorkspace(), Bitmap.Config.ARGB_8888);

		if (canvasBackgroundBuff == null)
			canvasBackgroundBuff = new int[Constants.getCanvasWidthMax() * Constants.getCanvasHeightMax()];

		if (backgroundGrayBuff == null)
			backgroundGrayBuff = new int[imageWidth * imageHeight];

		clearCanvas();

		canvas_port = new SmallCanvas(Constants.getCanvasWidthPortraitWorkspace(),
				Constants.getCanvasHeightPortraitWorkspace(), imageWidth, imageHeight, imageBuff, true, context);
		canvas_land = new SmallCanvas(Constants.getCanvasWidthLandscapeWorkspace(),
				Constants.getCanvasHeightLandscapeWorkspace(), imageWidth, imageHeight, imageBuff, false, context);

		canvasBitmap = setBitmapNull(canvasBitmap);
		canvasBitmap = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeMain(),
				Constants.getCanvasHeightLandscapeMain(), Bitmap.Config.ARGB_8888);

	}

	@SuppressWarnings("unused")
	public void setCanvasForMain(int w, int h, Matrix matrix, Matrix matrix_backup, float scale) {
		if (canvasBuff == null)
			canvasBuff = new int[Constants.getCanvasWidthMax() * Constants.getCanvasHeightMax()];

		if (isPortrait) {
			if (mainCanvasBitmap_port == null) {
				mainCanvasBitmap_port = Bitmap.createBitmap(Constants.getCanvasWidthPortraitMain(),
						Constants.getCanvasHeightPortraitMain(), Bitmap.Config.ARGB_8888);
			}
		} else {
			if (mainCanvasBitmap == null) {
				mainCanvasBitmap = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeMain(),
						Constants.getCanvasHeightLandscapeMain(), Bitmap.Config.ARGB_8888);
			}
		}

		if (mainCanvasBitmap_land == null) {
			mainCanvasBitmap_land = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeMain(),
					Constants.getCanvasHeightLandscapeMain(), Bitmap.Config.ARGB_8888);
		}
		if (mainCanvasBitmap == null) {
			mainCanvasBitmap = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeMain(),
					Constants.getCanvasHeightLandscapeMain(), Bitmap.Config.ARGB_8888);
		}
	}

	/**
	 * Fills in whichever of the three main bitmaps is still null and keeps the existing ones.
	 */
	public void setRemainCanvasForMain() {
		if (mainCanvasBitmap_port == null)
			mainCanvasBitmap_port = Bitmap.createBitmap(Constants.getCanvasWidthPortraitMain(),
					Constants.getCanvasHeightPortraitMain(), Bitmap.Config.ARGB_8888);
		if (mainCanvasBitmap_land == null)
			mainCanvasBitmap_land = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeMain(),
					Constants.getCanvasHeightLandscapeMain(), Bitmap.Config.ARGB_8888);
		if (mainCanvasBitmap == null)
			mainCanvasBitmap = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeMain(),
					Constants.getCanvasHeightLandscapeMain(), Bitmap.Config.ARGB_8888);
	}
	
	public void resetBitmapForMain() {
		// setBitmapNull always returns null, so the branch below always runs and both bitmaps are
		// recreated at the current Constants sizes. mainCanvasBitmap is not touched.
		mainCanvasBitmap_port = setBitmapNull(mainCanvasBitmap_port);
		mainCanvasBitmap_land = setBitmapNull(mainCanvasBitmap_land);

		if (mainCanvasBitmap_port == null) {
			mainCanvasBitmap_port = Bitmap.createBitmap(Constants.getCanvasWidthPortraitMain(),
					Constants.getCanvasHeightPortraitMain(), Bitmap.Config.ARGB_8888);
			mainCanvasBitmap_land = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeMain(),
					Constants.getCanvasHeightLandscapeMain(), Bitmap.Config.ARGB_8888);
		}

	}

	/**
	 * reset the bitmap buffer.
	 */
	public void resetBitmap() {

		// Recreates both workspace bitmaps at the standard sizes. The SmallCanvas rois are not
		// recomputed, so they keep describing the sizes they were built for.
		canvasBitmap_port = setBitmapNull(canvasBitmap_port);
		canvasBitmap_land = setBitmapNull(canvasBitmap_land);

		if (canvasBitmap_port == null) {

			canvasBitmap_port = Bitmap.createBitmap(Constants.getCanvasWidthPortraitWorkspace(),
					Constants.getCanvasHeightPortraitWorkspace(), Bitmap.Config.ARGB_8888);
			canvasBitmap_land = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeWorkspace(),
					Constants.getCanvasHeightLandscapeWorkspace(), Bitmap.Config.ARGB_8888);
		}

	}

	/**
	 * Workspace bitmaps grow by the given deltas, or shrink for negative ones; a resulting size of
	 * zero or less makes createBitmap throw IllegalArgumentException. The canvas rois still
	 * describe the unadjusted workspace.
	 */
	public void resetBitmap(int _diffWidth, int _diffHeight) {

		canvasBitmap_port = setBitmapNull(canvasBitmap_port);
		canvasBitmap_land = setBitmapNull(canvasBitmap_land);

		if (canvasBitmap_port == null) {

			canvasBitmap_port = Bitmap.createBitmap(Constants.getCanvasWidthPortraitWorkspace() + _diffWidth,
					Constants.getCanvasHeightPortraitWorkspace() + _diffHeight, Bitmap.Config.ARGB_8888);
			canvasBitmap_land = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeWorkspace() + _diffWidth,
					Constants.getCanvasHeightLandscapeWorkspace() + _diffHeight, Bitmap.Config.ARGB_8888);
		}
	}

	/**
	 * Rebuilds imageBitmap from imageBuff after its pixels were changed in place. createBitmap
	 * from an int array gives an immutable bitmap, so it is copied to a mutable one and the
	 * temporary is recycled. With no buffer, imageBitmap ends up null.
	 */
	public void updateImageInfo() {
		imageBitmap = setBitmapNull(imageBitmap);

		if (imageBuff != null) {
			Bitmap changeToImageBitmap = Bitmap.createBitmap(imageBuff, imageWidth, imageHeight,
					Bitmap.Config.ARGB_8888);
			imageBitmap = changeToImageBitmap.copy(Bitmap.Config.ARGB_8888, true);
			changeToImageBitmap.recycle();
			changeToImageBitmap = null;
		}

	}

	public void setDrawPointFromOriginal(int x, int y) {
		if (mDrawPointFromOriginal != null)
			mDrawPointFromOriginal.set(x, y);
	}

	public Point getDrawPointFromOriginal() {
		return mDrawPointFromOriginal;
	}

	/**
	 * Rebuilds the canvases only when either is missing or its aspect ratio differs from the
	 * image's by more than 0.01. For example, 4000x3000 (1.3333) against a 1080x811 canvas
	 * (1.3317) differs by 0.0016 and is kept. Only the ratio is compared, so a new image of the
	 * same ratio keeps the old samples; with both sizes 0 the difference is NaN and nothing is
	 * rebuilt.
	 */
	public void refreshCanvas(Context context) {
		boolean bReset = false;
		if (canvas_port != null && canvas_land != null) {

			float scaleW_port = 0.f;
			float scaleW_land = 0.f;

			scaleW_port = (float) imageWidth / (float) imageHeight - (float) canvas_port.width
					/ (float) canvas_port.height;
			scaleW_port = Math.abs(scaleW_port);

			scaleW_land = (float) imageWidth / (float) imageHeight - (float) canvas_land.width
					/ (float) canvas_land.height;
			scaleW_land = Math.abs(scaleW_land);

			if (scaleW_port > 0.01f || scaleW_land > 0.01f) {
				bReset = true;
			}
		} else
			bReset = true;

		if (bReset) {
			resetCanvas(context);
		}

	}

	/**
	 * Rebuilds both canvases from imageBuff. The background buffers are replaced with zeroed ones
	 * only if they already existed, and the gray buffer takes the current image size.
	 */
	public void resetCanvas(Context context) {

		clearCanvas();
		canvas_port = new SmallCanvas(Constants.getCanvasWidthPortraitWorkspace(),
				Constants.getCanvasHeightPortraitWorkspace(), imageWidth, imageHeight, imageBuff, true, context);
		canvas_land = new SmallCanvas(Constants.getCanvasWidthLandscapeWorkspace(),
				Constants.getCanvasHeightLandscapeWorkspace(), imageWidth, imageHeight, imageBuff, false, context);

		if (canvasBackgroundBuff != null) {
			canvasBackgroundBuff = null;
			canvasBackgroundBuff = new int[Constants.getCanvasWidthMax() * Constants.getCanvasHeightMax()];
		}

		if (backgroundGrayBuff != null) {
			backgroundGrayBuff = null;
			backgroundGrayBuff = new int[imageWidth * imageHeight];
		}
	}

	/**
	 * Sets up canvases with blank buffers sized like the current source, and always hands out a
	 * fresh zeroed canvasBuff. The canvases must already exist, because the source size is read
	 * from them.
	 */
	public void setLargeAnotherCanvas(Context context) {

		if (canvasBuff != null)
			canvasBuff = null;
		if (canvasBuff == null)
			canvasBuff = new int[Constants.getCanvasWidthMax() * Constants.getCanvasHeightMax()];

		canvasBitmap_port = setBitmapNull(canvasBitmap_port);
		canvasBitmap_land = setBitmapNull(canvasBitmap_land);
		canvasBitmap = setBitmapNull(canvasBitmap);

		if (canvasBitmap_port == null) {

			canvasBitmap_port = Bitmap.createBitmap(Constants.getCanvasWidthPortraitWorkspace(),
					Constants.getCanvasHeightPortraitWorkspace(), Bitmap.Config.ARGB_8888);
			canvasBitmap_land = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeWorkspace(),
					Constants.getCanvasHeightLandscapeWorkspace(), Bitmap.Config.ARGB_8888);
		}

		// Read before clearCanvas, which would drop the canvases these values come from;
		// getParentWidth dereferences a canvas without a null check.
		int w = getParentWidth();
		int h = getParentHeight();

		clearCanvas();

		// A null source leaves in_buf and out_buf zero-filled, while the rois and scales still
		// follow the previous source size.
		canvas_port = new SmallCanvas(Constants.getCanvasWidthPortraitWorkspace(),
				Constants.getCanvasHeightPortraitWorkspace(), w, h, null, true, context);
		canvas_land = new SmallCanvas(Constants.getCanvasWidthLandscapeWorkspace(),
				Constants.getCanvasHeightLandscapeWorkspace(), w, h, null, false, context);

		canvasBitmap = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeMain(),
				Constants.getCanvasHeightLandscapeMain(), Bitmap.Config.ARGB_8888);
	}

	/**
	 * Same canvas rebuild as setCanvas, but canvasBuff is always replaced with a zeroed array and
	 * the background buffers are left alone.
	 */
	public void setLargeCanvas(Context context) {

		if (canvasBuff != null)
			canvasBuff = null;
		if (canvasBuff == null)
			canvasBuff = new int[Constants.getCanvasWidthMax() * Constants.getCanvasHeightMax()];

		canvasBitmap_port = setBitmapNull(canvasBitmap_port);
		canvasBitmap_land = setBitmapNull(canvasBitmap_land);
		canvasBitmap = setBitmapNull(canvasBitmap);

		if (canvasBitmap_port == null) {

			canvasBitmap_port = Bitmap.createBitmap(Constants.getCanvasWidthPortraitWorkspace(),
					Constants.getCanvasHeightPortraitWorkspace(), Bitmap.Config.ARGB_8888);
			canvasBitmap_land = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeWorkspace(),
					Constants.getCanvasHeightLandscapeWorkspace(), Bitmap.Config.ARGB_8888);
		}

		clearCanvas();

		canvas_port = new SmallCanvas(Constants.getCanvasWidthPortraitWorkspace(),
				Constants.getCanvasHeightPortraitWorkspace(), imageWidth, imageHeight, imageBuff, true, context);
		canvas_land = new SmallCanvas(Constants.getCanvasWidthLandscapeWorkspace(),
				Constants.getCanvasHeightLandscapeWorkspace(), imageWidth, imageHeight, imageBuff, false, context);

		canvasBitmap = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeMain(),
				Constants.getCanvasHeightLandscapeMain(), Bitmap.Config.ARGB_8888);
	}

	/**
	 * Like setLargeAnotherCanvas but keeps canvasBuff and the workspace bitmaps, recreating only
	 * canvasBitmap and the blank canvases.
	 */
	public void resetAnotherLargeCanvas(Context context) {

		int w = getParentWidth();
		int h = getParentHeight();

		clearCanvas();

		canvas_port = new SmallCanvas(Constants.getCanvasWidthPortraitWorkspace(),
				Constants.getCanvasHeightPortraitWorkspace(), w, h, null, true, context);
		canvas_land = new SmallCanvas(Constants.getCanvasWidthLandscapeWorkspace(),
				Constants.getCanvasHeightLandscapeWorkspace(), w, h, null, false, context);

		canvasBitmap = setBitmapNull(canvasBitmap);
		canvasBitmap = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeMain(),
				Constants.getCanvasHeightLandscapeMain(), Bitmap.Config.ARGB_8888);
	}

	/**
	 * Rebuilds only the two canvases from imageBuff and canvasBitmap; the workspace bitmaps and
	 * buffers stay as they are.
	 */
	public void resetLargeCanvas(Context context) {

		clearCanvas();

		canvas_port = new SmallCanvas(Constants.getCanvasWidthPortraitWorkspace(),
				Constants.getCanvasHeightPortraitWorkspace(), imageWidth, imageHeight, imageBuff, true, context);
		canvas_land = new SmallCanvas(Constants.getCanvasWidthLandscapeWorkspace(),
				Constants.getCanvasHeightLandscapeWorkspace(), imageWidth, imageHeight, imageBuff, false, context);

		canvasBitmap = setBitmapNull(canvasBitmap);
		canvasBitmap = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeMain(),
				Constants.getCanvasHeightLandscapeMain(), Bitmap.Config.ARGB_8888);

	}

	// for eraser
	public void setEraserCanvas(Context context) {
		// Uses the eraser heights, with the normal widths, for both the bitmaps and the canvas
		// fits, so the rois are computed inside the eraser-height workspace. eraserSetting is not
		// changed here.
		if (canvasBuff != null)
			canvasBuff = null;
		if (canvasBuff == null)
			canvasBuff = new int[Constants.getCanvasWidthMax() * Constants.getCanvasHeightMax()];

		canvasBitmap_port = setBitmapNull(canvasBitmap_port);
		canvasBitmap_land = setBitmapNull(canvasBitmap_land);
		canvasBitmap = setBitmapNull(canvasBitmap);

		if (canvasBitmap_port == null) {
			canvasBitmap_port = Bitmap.createBitmap(Constants.getCanvasWidthPortraitWorkspace(),
					Constants.getCanvasHeightPortraitEraserWorkspace(), Bitmap.Config.ARGB_8888);
			canvasBitmap_land = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeWorkspace(),
					Constants.getCanvasHeightLandscapeEraserWorkspace(), Bitmap.Config.ARGB_8888);
		}

		clearCanvas();

		canvas_port = new SmallCanvas(Constants.getCanvasWidthPortraitWorkspace(),
				Constants.getCanvasHeightPortraitEraserWorkspace(), imageWidth, imageHeight, imageBuff, true, context);
		canvas_land = new SmallCanvas(Constants.getCanvasWidthLandscapeWorkspace(),
				Constants.getCanvasHeightLandscapeEraserWorkspace(), imageWidth, imageHeight, imageBuff, false, context);

		canvasBitmap = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeMain(),
				Constants.getCanvasHeightLandscapeMain(), Bitmap.Config.ARGB_8888);
	}

	/**
	 * Builds the canvases from a caller-supplied buffer instead of imageBuff. org_buff must hold
	 * at least w*h entries, since setBuf reads up to index w*h-1, and getParentWidth/Height then
	 * report w and h.
	 */
	public void setAnotherCanvas(int w, int h, int[] org_buff, Context context) {

		if (canvasBuff != null)
			canvasBuff = null;
		if (canvasBuff == null)
			canvasBuff = new int[Constants.getCanvasWidthMax() * Constants.getCanvasHeightMax()];

		canvasBitmap_port = setBitmapNull(canvasBitmap_port);
		canvasBitmap_land = setBitmapNull(canvasBitmap_land);
		canvasBitmap = setBitmapNull(canvasBitmap);

		if (canvasBitmap_port == null) {

			canvasBitmap_port = Bitmap.createBitmap(Constants.getCanvasWidthPortraitWorkspace(),
					Constants.getCanvasHeightPortraitWorkspace(), Bitmap.Config.ARGB_8888);
			canvasBitmap_land = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeWorkspace(),
					Constants.getCanvasHeightLandscapeWorkspace(), Bitmap.Config.ARGB_8888);
		}

		clearCanvas();

		canvas_port = new SmallCanvas(Constants.getCanvasWidthPortraitWorkspace(),
				Constants.getCanvasHeightPortraitWorkspace(), w, h, org_buff, true, context);
		canvas_land = new SmallCanvas(Constants.getCanvasWidthLandscapeWorkspace(),
				Constants.getCanvasHeightLandscapeWorkspace(), w, h, org_buff, false, context);

		canvasBitmap = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeMain(),
				Constants.getCanvasHeightLandscapeMain(), Bitmap.Config.ARGB_8888);
	}

	public float getThumbnailScale() {
		return thumbnailScale;
	}

	public void destroyCropFreeBitmap() {
		cropFreeBitmap_port = setBitmapNull(cropFreeBitmap_port);
		cropFreeBitmap_land = setBitmapNull(cropFreeBitmap_land);
	}

	/**
	 * Chooses by the instance orientation flag; either bitmap may be null.
	 */
	public Bitmap getCropFreeBitmap() {
		return isPortrait() ? cropFreeBitmap_port : cropFreeBitmap_land;
	}

	public boolean getEraserSetting() {
		return eraserSetting;
	}

	public Uri getUri() {
		return this.uri;
	}

	public String getPath() {
		return this.path;
	}

	/**
	 * Returns the live array, so writes by the caller go straight into this object's buffer.
	 */
	public int[] getCanvasBuff() {
		return canvasBuff;
	}

	public int[] getImageBuff() {
		return imageBuff;
	}

	public int[] getCanvasBackgroundBuff() {
		return canvasBackgroundBuff;
	}

	public int[] getBackgroundGrayBuff() {
		return backgroundGrayBuff;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public Bitmap getImageBitmap() {
		return imageBitmap;
	}

	/**
	 * Portrait always gives canvasBitmap_port. In landscape the main flag picks canvasBitmap,
	 * otherwise canvasBitmap_land.
	 */
	public Bitmap getDrawBitmap() {
		return isPortrait() ? canvasBitmap_port : isMain() ? canvasBitmap : canvasBitmap_land;
	}

	public Bitmap getDrawBitmapForMain() {
		return isPortrait() ? mainCanvasBitmap_port : isMain() ? mainCanvasBitmap : mainCanvasBitmap_land;
	}

	/**
	 * Returns null unless both canvases exist. The Rect returned is the stored one, so changing it
	 * moves that canvas's region.
	 */
	public Rect getCanvasRoi() {
		Rect ret = null;
		if (canvas_port != null && canvas_land != null)
			return isPortrait() ? canvas_port.canvas_roi : canvas_land.canvas_roi;

		return ret;
	}

	public Rect getCanvasROI(boolean bPort) {
		Rect ret = null;
		if (canvas_port != null && canvas_land != null)
			return bPort ? canvas_port.canvas_roi : canvas_land.canvas_roi;

		return ret;
	}

	/**
	 * May return null even with both canvases present if a canvas constructor ran out of memory.
	 */
	public int[] getSBuff() {
		int[] buff = null;
		if (canvas_port != null && canvas_land != null)
			return isPortrait() ? canvas_port.in_buf : canvas_land.in_buf;

		return buff;
	}

	public int[] getSBuff(boolean bPort) {
		int[] buff = null;
		if (canvas_port != null && canvas_land != null)
			return bPort ? canvas_port.in_buf : canvas_land.in_buf;

		return buff;
	}

	/**
	 * -1 means the canvases have not been built.
	 */
	public int getSWidth() {
		int width = -1;
		if (canvas_port != null && canvas_land != null)
			return isPortrait() ? canvas_port.width : canvas_land.width;

		return width;
	}

	public int getSWidth(boolean bPort) {
		int width = -1;
		if (canvas_port != null && canvas_land != null)
			return bPort ? canvas_port.width : canvas_land.width;

		return width;
	}

	public int getSHeight() {
		int height = -1;
		if (canvas_port != null && canvas_land != null)
			return isPortrait() ? canvas_port.height : canvas_land.height;

		return height;
	}

	/**
	 * Current orientation's canvas width over the other's. For example, portrait 1080 against
	 * landscape 1620 gives 0.667, and the landscape call gives 1.5.
	 */
	public float getSWidthRatio() {
		float ratio = -1.f;
		if (canvas_port != null && canvas_land != null)
			return isPortrait() ? (float) canvas_port.width / canvas_land.width
					: (float) canvas_land.width / canvas_port.width;

		return ratio;
	}

	public float getSHeightRatio() {
		float ratio = -1.f;
		if (canvas_port != null && canvas_land != null)
			return isPortrait() ? (float) canvas_port.height / canvas_land.height
					: (float) canvas_land.height / canvas_port.height;

		return ratio;
	}

	public float getSWidthRatio(boolean bPort) {
		float ratio = -1.f;
		if (canvas_port != null && canvas_land != null)
			return bPort ? (float) canvas_port.width / canvas_land.width
					: (float) canvas_land.width / canvas_port.width;

		return ratio;
	}

	public float getSHeightRatio(boolean bPort) {
		float ratio = -1.f;
		if (canvas_port != null && canvas_land != null)
			return bPort ? (float) canvas_port.height / canvas_land.height
					: (float) canvas_land.height / canvas_port.height;

		return ratio;
	}

	public int getSHeight(boolean bPort) {
		int height = -1;
		if (canvas_port != null && canvas_land != null)
			return bPort ? canvas_port.height : canvas_land.height;

		return height;
	}

	public int getOtherSWidth() {
		int width = -1;
		if (canvas_port != null && canvas_land != null)
			return isPortrait() ? canvas_land.width : canvas_port.width;

		return width;
	}

	public int getOtherSHeight() {
		int height = -1;
		if (canvas_port != null && canvas_land != null)
			return isPortrait() ? canvas_land.height : canvas_port.height;

		return height;
	}

	/**
	 * Portrait always uses the portrait workspace width; landscape uses the main or workspace
	 * width by the main flag.
	 */
	public int getCanvasWidth() {
		int tempWidth = 0;

		switch (mAction) {
		default:
			break;
		}

		tempWidth = isPortrait() ? Constants.getCanvasWidthPortraitWorkspace()
				: isMain() ? Constants.getCanvasWidthLandscapeMain() : Constants.getCanvasWidthLandscapeWorkspace();
		return tempWidth;

	}

	public int getCanvasHeight() {
		int tempHeight = 0;

		switch (mAction) {
		default:
			break;
		}
		tempHeight = isPortrait() ? Constants.getCanvasHeightPortraitWorkspace()
				: isMain() ? Constants.getCanvasHeightLandscapeMain() : Constants.getCanvasHeightLandscapeWorkspace();

		return tempHeight;
	}

	/**
	 * Needs only the canvas of the current orientation, unlike getSBuff, which requires both.
	 */
	public int[] getSOutBuff() {
		int[] buff = null;
		if (isPortrait()) {
			if (canvas_port != null)
				buff = canvas_port.out_buf;
		} else if (canvas_land != null) {
			buff = canvas_land.out_buf;
		}

		return buff;
	}

	/**
	 * No null check, so it throws NullPointerException when the canvases have not been built.
	 */
	public int[] getSOutBuff(boolean bPort) {
		return bPort ? canvas_port.out_buf : canvas_land.out_buf;
	}

	/**
	 * Inverse scale in source pixels per canvas pixel. Multiply a canvas coordinate by it to get a
	 * source coordinate.
	 */
	public float getScale() {
		return isPortrait() ? canvas_port.scale : canvas_land.scale;
	}

	public float getScale(boolean bPort) {
		return bPort ? canvas_port.scale : canvas_land.scale;
	}

	/**
	 * May be null if that canvas's constructor ran out of memory.
	 */
	public Rect getROTCanvasRoi() {
		return isPortrait() ? canvas_port.rot_canvas_roi : canvas_land.rot_canvas_roi;
	}

	public int getROTSWidth() {
		return isPortrait() ? canvas_port.rot_width : canvas_land.rot_width;
	}

	public int getROTSHeight() {
		return isPortrait() ? canvas_port.rot_height : canvas_land.rot_height;
	}

	/**
	 * Raw source height given when that canvas was built, not the canvas height.
	 */
	public int getParentHeight() {
		return isPortrait() ? canvas_port.parent_height : canvas_land.parent_height;
	}

	public int getParentWidth() {
		return isPortrait() ? canvas_port.parent_width : canvas_land.parent_width;
	}

	public Matrix getSuppMatrix() {
		return mSuppMatrix;
	}

	public Matrix getBaseMatrix() {
		return mBaseMatrix;
	}

	/**
	 * Stretches imageBuff into the caller's w x h array by nearest neighbour, with independent
	 * axis scales. For example, 4000x3000 into 400x300 gives xs = ys = 10, so entry (5, 7) reads
	 * source (50, 70). Entries past img.length, or whose source falls outside the image, are left
	 * unchanged.
	 */
	public void getResizeBuff(int[] img, int w, int h) {

		float xs = (float) imageWidth / (float) w;
		float ys = (float) imageHeight / h;
		int ypos, xpos;
		for (int j = 0; j < h; j++) {
			ypos = (int) (j * ys);
			for (int i = 0; i < w; i++) {
				xpos = (int) (i * xs);
				if (xpos < 0 || xpos >= imageWidth || ypos < 0 || ypos >= imageHeight)
					continue;

				if (img.length > j * w + i)
					img[j * w + i] = imageBuff[imageWidth * ypos + xpos];
			}
		}
	}

	public void resetSuppMatrix() {
		mSuppMatrix.reset();
	}

	/**
	 * Sets both the instance flag and the static flag, so other instances see the new static value
	 * too.
	 */
	public void setPortrait(boolean _flag) {
		this.flagPortrait = _flag;
		isPortrait = _flag;
	}

	public boolean isPortrait() {
		return flagPortrait;
	}

	public static boolean getPortrait() {
		return isPortrait;
	}

	public void setMainFlag(boolean _flagMain) {
		flagMain = _flagMain;
	}

	public boolean isMain() {
		return flagMain;
	}

	/**
	 * clear data buffer.
	 */
	public void clear() {
		// Recycles every bitmap, including the main and crop-free ones, zeroes the size, drops the
		// canvases and all buffers. uri, path, flags, the draw point and the matrices are kept,
		// and isValidImageInfo is false afterwards.
		this.canvasBitmap = setBitmapNull(canvasBitmap);
		this.canvasBitmap_port = setBitmapNull(canvasBitmap_port);
		this.canvasBitmap_land = setBitmapNull(canvasBitmap_land);
		this.imageBitmap = setBitmapNull(imageBitmap);
		
		this.mainCanvasBitmap_port = setBitmapNull(mainCanvasBitmap_port);
		this.mainCanvasBitmap_land = setBitmapNull(mainCanvasBitmap_land);
		this.mainCanvasBitmap = setBitmapNull(mainCanvasBitmap);
		
		imageWidth = 0;
		imageHeight = 0;

		clearCanvas();

		if (canvasBuff != null)
			canvasBuff = null;
		if (canvasBackgroundBuff != null)
			canvasBackgroundBuff = null;
		if (backgroundGrayBuff != null)
			backgroundGrayBuff = null;
		if (imageBuff != null)
			imageBuff = null;

		destroyCropFreeBitmap();
	}

	/**
	 * set image buffer.
	 * 
	 * @param _bit
	 *            : Input image to set
	 * @param _image_width
	 *            : image width
	 * @param _image_height
	 *            : image height
	 * @return boolean : success / failure
	 */
	public boolean setImageBuff(int[] _bit, int _image_width, int _image_height) {
		// Copies the caller's pixels, so the caller may reuse its array. _bit needs at least
		// width*height entries, or arraycopy throws. The canvases and the draw point are not
		// updated, so a canvas builder must run afterwards.
		boolean bRet = false;
		imageWidth = _image_width;
		imageHeight = _image_height;

		if (imageBuff != null)
			imageBuff = null;
		imageBuff = new int[imageWidth * imageHeight];

		// A new array is never null, so the method returns true whenever it completes; failures
		// surface as exceptions.
		if (imageBuff != null) {
			System.arraycopy(_bit, 0, imageBuff, 0, imageWidth * imageHeight);
			imageBitmap = setBitmapNull(imageBitmap);

			// createBitmap from an int array gives an immutable bitmap, so a mutable copy is kept
			// and the temporary is recycled.
			Bitmap temp_bmp = Bitmap.createBitmap(imageBuff, imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
			imageBitmap = temp_bmp.copy(Bitmap.Config.ARGB_8888, true);
			temp_bmp.recycle();
			temp_bmp = null;
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Adopts the caller's array and bitmap as they are, without copying. The bitmap now belongs to
	 * this object and will be recycled by later setters or clear.
	 */
	public void changeImageBuff(int[] _bit, Bitmap _bitmap, int _image_width, int _image_height) {
		imageWidth = _image_width;
		imageHeight = _image_height;

		imageBuff = null;

		imageBuff = _bit;

		imageBitmap = setBitmapNull(imageBitmap);

		imageBitmap = _bitmap;
	}

	/**
	 * set image buffer from bitmap.
	 * 
	 * @param _bmp
	 *            : Input image to set
	 * @param _path
	 *            : Input image's path to set
	 * @param _rotate
	 *            : rotation degree
	 * @param _do_clear
	 *            : if you want clean the buffer
	 * @return boolean : success / failure
	 */
	public boolean setImageBuff(Bitmap _bmp, String _path, int _rotate, boolean _do_clear) {
		// A null path throws NullPointerException here, before any pixels are read.
		path = new String(_path);
		return setImageBuff(_bmp, _rotate, _do_clear);
	}

	/**
	 * set image buffer from bitmap.
	 * 
	 * @param _bmp
	 *            : Input image to set
	 * @param _uri
	 *            : Input image's URI to set
	 * @param _rotate
	 *            : rotation degree
	 * @param _do_clear
	 *            : if you want clean the buffer
	 * @return boolean : success / failure
	 */
	public boolean setImageBuff(Bitmap _bmp, Uri _uri, int _rotate, boolean _do_clear) {
		// The URI is stored even when the bitmap is null and the call returns false.
		uri = _uri;
		return setImageBuff(_bmp, _rotate, _do_clear);
	}

	/**
	 * set image buffer from bitmap.
	 * 
	 * @param _bmp
	 *            : Input image to set
	 * @param _rotate
	 *            : rotation degree
	 * @param _do_clear
	 *            : if you want clean the buffer
	 * @return boolean : success / failure
	 */
	public boolean setImageBuff(Bitmap _bmp, int _rotate, boolean _do_clear) {
		// Null input returns false and changes nothing. Otherwise it optionally clears everything,
		// takes the bitmap's size and sets the draw point to the centre with integer division
		// (4001x3001 gives 2000, 1500). It then copies the pixels into a new array and keeps _bmp
		// itself as imageBitmap.
		boolean bRet = false;
		if (_bmp != null) {

			// Clearing also drops the canvases, so a canvas builder must run before getters that
			// dereference canvas_port or canvas_land.
			if (_do_clear)
				clear();
			imageWidth = _bmp.getWidth();
			imageHeight = _bmp.getHeight();

			mDrawPointFromOriginal.set(imageWidth / 2, imageHeight / 2);

			if (!_do_clear && imageBuff != null)
				imageBuff = null;
			imageBuff = new int[imageWidth * imageHeight];

			if (imageBuff != null) {
				_bmp.getPixels(imageBuff, 0, imageWidth, 0, 0, imageWidth, imageHeight);

				// The previous bitmap is recycled; the caller's bitmap is then owned here without
				// a copy.
				imageBitmap = setBitmapNull(imageBitmap);

				imageBitmap = _bmp;
				bRet = true;
			}
		}

		return bRet;
	}

	/**
	 * Turns canvas-buffer coordinates into workspace coordinates by adding the roi offset on one
	 * axis only. A roi starting at x 0 means the image spans the width, so top is added; otherwise
	 * left is. For example, roi top 345 maps (100, 50) to (100, 395). Needs built canvases, since
	 * a null roi throws.
	 */
	public float[] getScreenPoint(int x, int y) {
		float[] f = new float[2];

		if (getCanvasRoi().left == 0) {
			f[0] = x;
			f[1] = y + getCanvasRoi().top;
		} else {
			f[0] = x + getCanvasRoi().left;
			f[1] = y;
		}

		return f;
	}

	/**
	 * Inverse of getScreenPoint, subtracting the same single-axis offset.
	 */
	public float[] getImagePoint(float x, float y) {
		float[] f = new float[2];
		if (getCanvasRoi().left == 0) {
			f[0] = x;
			f[1] = y - getCanvasRoi().top;
		} else {
			f[0] = x - getCanvasRoi().left;
			f[1] = y;
		}

		return f;
	}

	/**
	 * Takes a point in the other orientation's canvas pixels and returns it in the current
	 * orientation's. The point is multiplied by the other canvas's inverse scale to get source
	 * pixels, then divided by the current one. With landscape scale 2.5 and portrait scale 4,
	 * portrait mode maps x 400 to 250, both being source x 1000. Roi offsets are not applied.
	 */
	public float[] changePtByOrientation(float x, float y) {
		float[] f = new float[2];
		if (this.isPortrait()) {
			f[0] = x * canvas_land.scale / canvas_port.scale;
			f[1] = y * canvas_land.scale / canvas_port.scale;
		} else {
			f[0] = x * canvas_port.scale / canvas_land.scale;
			f[1] = y * canvas_port.scale / canvas_land.scale;
		}
		return f;
	}

	/**
	 * Replaces imageBitmap with a blank bitmap of the new size. imageBuff is not resized here.
	 */
	public void setImageWidthHeight(int w, int h) {
		imageWidth = w;
		imageHeight = h;
		imageBitmap = setBitmapNull(imageBitmap);
		imageBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
	}

	/**
	 * True when the draw bitmap, the output buffer or the roi for the current orientation is
	 * missing.
	 */
	public boolean checkNull() {
		boolean ret = true;
		if (getDrawBitmap() != null && getSOutBuff() != null && getCanvasRoi() != null)
			ret = false;
		return ret;
	}

	/**
	 * Returns how far to move a fitted roi vertically so it sits centred between a 40dp top bar
	 * and a bottom bar. The portrait path uses getCanvasWidthMax as the vertical extent and
	 * getCanvasHeightMax as the horizontal reference; the landscape path swaps them. The result is
	 * nonzero only when the free height would scale the roi more than the horizontal reference
	 * does.
	 */
	public static int getMargin(Context context, Rect canvasRoi, boolean bPort) {
		int margin = 0;
		float density = 0.f;
		float bottomHeight = 0.f;
		if (context != null) {
			density = context.getResources().getDisplayMetrics().density;
			bottomHeight = context.getResources().getDimension(R.dimen.j_bottom_submenu_item_skeleton_frame_height);
		} else {
			density = Constants.getDPForTarget();
			bottomHeight = Constants.getBottomViewHeight();
		}
		// top title bar height: 40dp
		int topHeight = (int) (40.0f * density + 0.5f);
		// The bottom bar height is truncated to whole pixels.
		int bottomH = (int) (bottomHeight);

		float height_portrait = 0.f;
		float width_landscape = 0.f;

		if (bPort) {
			float scale_default = 0.f;
			float scale_view = 0.f;

			// Example with extents 1920 and 1080, topHeight 120 and bottomH 300, and a roi of
			// width 1079 and height 810 at top 345. The free height is 1500, scale_view 1.85
			// exceeds scale_default 1.0009, and the margin is (1920-810)/2 - (345+120) = 555 - 465
			// = 90.
			height_portrait = (float) (Constants.getCanvasWidthMax() - (topHeight + bottomH));
			scale_default = Constants.getCanvasHeightMax() / (float) canvasRoi.width();
			scale_view = height_portrait / canvasRoi.height();
			if (scale_view > scale_default) {
				margin = (Constants.getCanvasWidthMax() - canvasRoi.height()) / 2 - (canvasRoi.top + topHeight);
				// If the centred box would run past the top of the bottom bar, the overlap is
				// taken off the margin, moving the box up. With a roi height of 1400 the box ends
				// at 1660 against 1620, so the margin drops by 40.
				if (Constants.getCanvasWidthMax() - bottomH < (Constants.getCanvasWidthMax() - canvasRoi.height()) / 2
						+ canvasRoi.height()) {
					margin -= ((Constants.getCanvasWidthMax() - canvasRoi.height()) / 2 + canvasRoi.height()) - (Constants.getCanvasWidthMax() - bottomH);
				}
			}
		} else {
			float scale_default = 0.f;
			float scale_view = 0.f;

			width_landscape = (float) (Constants.getCanvasHeightMax() - (topHeight + bottomH));
			scale_default = Constants.getCanvasWidthMax() / (float) canvasRoi.width();
			scale_view = width_landscape / canvasRoi.height();
			if (scale_view > scale_default) {
				margin = (Constants.getCanvasHeightMax() - canvasRoi.height()) / 2 - (canvasRoi.top + topHeight);
				if (Constants.getCanvasHeightMax() - bottomH < (Constants.getCanvasHeightMax() - canvasRoi.height()) / 2
						+ canvasRoi.height()) {
					margin -= ((Constants.getCanvasHeightMax() - canvasRoi.height()) / 2 + canvasRoi.height()) -  (Constants.getCanvasHeightMax() - bottomH);
				}
			}
		}

		return margin;
	}

	/**
	 * Scatters each entry to index floor(i*ratio). When shrinking 10 to 5, indexes 0 and 1 both
	 * land on 0, so the later one wins. When growing 4 to 8, only indexes 0, 2, 4 and 6 are filled
	 * and the rest stay 0. An empty input returns an all-zero array of the new length.
	 */
	public static int[] resizeBuffer(int[] original, int portraitStatusBarHeight) {
		int[] resizeBuffer = new int[portraitStatusBarHeight];
		float exactRatio = (float) portraitStatusBarHeight / original.length;
		for (int i = 0; i < original.length; i++) {
			resizeBuffer[(int) Math.floor(i * exactRatio)] = original[i];
		}
		return resizeBuffer;
	}

	/**
	 * Recycles a live bitmap and always returns null, so callers write x = setBitmapNull(x) to
	 * release and clear a field in one statement. Null and already recycled inputs are ignored.
	 */
	public static Bitmap setBitmapNull(Bitmap bmpCanvas) {
		if (bmpCanvas != null) {
			if (!bmpCanvas.isRecycled()) {
				bmpCanvas.recycle();
			}
		}
		return null;
	}

	/**
	 * No null check, so the canvases must have been built.
	 */
	public int getMarginTop(boolean port) {
		return (port) ? canvas_port.marginTop : canvas_land.marginTop;
	}

	public int getMarginTop() {
		return (isPortrait()) ? canvas_port.marginTop : canvas_land.marginTop;
	}

}
