package com.sec.android.mimage.photoretouching.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.sec.android.mimage.photoretouching.R;

/**
 * Frames drawn around the photo. Frames are numbered in one list: basic 0-9, square 10-16 and
 * vector 17-28. Square and vector frames cut the photo to a square; vector frames are drawn in the
 * chosen vector colour, the others in the colour of their frame art. A frame is a border of a
 * twentieth of the shorter side, so the photo shows inside it.
 */
public class FrameEffect {
	public interface OnCallback {
		void afterApplyPreview();
	}

	private static final int[] FRAMES = {
			R.drawable.frame_basic_01, R.drawable.frame_basic_02, R.drawable.frame_basic_03, R.drawable.frame_basic_04,
			R.drawable.frame_basic_05, R.drawable.frame_basic_06, R.drawable.frame_basic_07, R.drawable.frame_basic_08,
			R.drawable.frame_basic_09, R.drawable.frame_basic_10,
			R.drawable.frame_square_01, R.drawable.frame_square_02, R.drawable.frame_square_03, R.drawable.frame_square_04,
			R.drawable.frame_square_05, R.drawable.frame_square_06, R.drawable.frame_square_07,
			R.drawable.frame_vector_01, R.drawable.frame_vector_02, R.drawable.frame_vector_03, R.drawable.frame_vector_04,
			R.drawable.frame_vector_05, R.drawable.frame_vector_06, R.drawable.frame_vector_07, R.drawable.frame_vector_08,
			R.drawable.frame_vector_09, R.drawable.frame_vector_10, R.drawable.frame_vector_11, R.drawable.frame_vector_12};
	private static final int FIRST_SQUARE = 10, FIRST_VECTOR = 17;
	private static final int THUMBNAIL_SIDE = 256;

	private Context mContext;
	private ImageData mImageData;
	private OnCallback mCallback;
	private int mResId = FRAMES[0];
	private int mSelectedItem = 0;
	private int mFrameVectorColor = Color.WHITE;

	public FrameEffect() {
	}

	public FrameEffect(Context context, ImageData imageData) {
		mContext = context;
		mImageData = imageData;
	}

	public void copy(FrameEffect effect) {
		mContext = effect.mContext;
		mImageData = effect.mImageData;
		mResId = effect.mResId;
		mSelectedItem = effect.mSelectedItem;
		mFrameVectorColor = effect.mFrameVectorColor;
	}

	public void setOnCallback(OnCallback callback) {
		mCallback = callback;
	}

	/** The frame art (a frame_* drawable) the frame list is on. */
	public void setResId(int resId) {
		mResId = resId;
		int item = itemOf(resId);
		if (item >= 0) {
			mSelectedItem = item;
		}
	}

	public int getResId() {
		return mResId;
	}

	public void setFrameVectorColor(int color) {
		mFrameVectorColor = color;
	}

	public int getFrameVectorColor() {
		return mFrameVectorColor;
	}

	private static int itemOf(int resId) {
		for (int i = 0; i < FRAMES.length; i++) {
			if (FRAMES[i] == resId) {
				return i;
			}
		}
		return -1;
	}

	private static boolean isShape(int item) {
		return item >= FIRST_SQUARE;
	}

	/** The first frame of the group (basic, square, vector) the current frame belongs to. */
	private int groupStart() {
		return mSelectedItem >= FIRST_VECTOR ? FIRST_VECTOR : mSelectedItem >= FIRST_SQUARE ? FIRST_SQUARE : 0;
	}

	private int groupSize() {
		int start = groupStart();
		return (start == FIRST_VECTOR ? FRAMES.length : start == FIRST_SQUARE ? FIRST_VECTOR : FIRST_SQUARE) - start;
	}

	public int getWidth() {
		return mImageData != null ? mImageData.getOriginalWidth() : 0;
	}

	public int getHeight() {
		return mImageData != null ? mImageData.getOriginalHeight() : 0;
	}

	/** Width and height of a square or vector framed result: a square of the original's shorter side. */
	public int[] shapeFramesize() {
		int side = mImageData == null ? 0 : Math.min(mImageData.getOriginalWidth(), mImageData.getOriginalHeight());
		return new int[] {side, side};
	}

	private int frameColor(int item) {
		if (item >= FIRST_VECTOR) {
			return mFrameVectorColor;
		}
		if (mContext != null) {
			Bitmap art = BitmapFactory.decodeResource(mContext.getResources(), FRAMES[item]);
			if (art != null) {
				int c = art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
				art.recycle();
				return c | 0xFF000000;
			}
		}
		return Color.WHITE;
	}

	private void drawBorder(Canvas canvas, int w, int h, int item) {
		Paint paint = new Paint();
		paint.setColor(frameColor(item));
		int t = Math.max(1, Math.min(w, h) / 20);
		canvas.drawRect(0, 0, w, t, paint);
		canvas.drawRect(0, h - t, w, h, paint);
		canvas.drawRect(0, t, t, h - t, paint);
		canvas.drawRect(w - t, t, w, h - t, paint);
	}

	/** The frame of the item alone, previewWidth x previewHeight, clear inside the border. */
	public Bitmap ApplyPreview(int w, int h, int previewWidth, int previewHeight, int selectedItem, boolean isOriginal) {
		mSelectedItem = Math.max(0, Math.min(FRAMES.length - 1, selectedItem));
		mResId = FRAMES[mSelectedItem];
		Bitmap frame = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
		drawBorder(new Canvas(frame), previewWidth, previewHeight, mSelectedItem);
		return frame;
	}

	/** The photo framed with the frame at the position of the current group (a thumbnail when asked). */
	public Bitmap applyImage(int position, boolean thumbnail, boolean isOriginal) {
		if (mImageData == null || mImageData.getPreviewBitmap() == null || position < 0 || position >= groupSize()) {
			return null;
		}
		return framed(mImageData.getPreviewBitmap(), groupStart() + position, thumbnail);
	}

	/** The framed photo of the page of the current group. */
	public Bitmap getCroppedImage(int page, boolean thumbnail) {
		return applyImage(page, thumbnail, false);
	}

	private Bitmap framed(Bitmap photo, int item, boolean thumbnail) {
		Rect src = new Rect(0, 0, photo.getWidth(), photo.getHeight());
		if (isShape(item)) {
			int side = Math.min(photo.getWidth(), photo.getHeight());
			src.set((photo.getWidth() - side) / 2, (photo.getHeight() - side) / 2, (photo.getWidth() + side) / 2,
					(photo.getHeight() + side) / 2);
		}
		float scale = thumbnail ? Math.min(1f, THUMBNAIL_SIDE / (float) Math.max(src.width(), src.height())) : 1f;
		int w = Math.max(1, Math.round(src.width() * scale)), h = Math.max(1, Math.round(src.height() * scale));
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawBitmap(photo, src, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
		drawBorder(canvas, w, h, item);
		return out;
	}

	/** The original framed with the current frame; square and vector frames cut it to a square. */
	public int[] applyOriginal() {
		if (mImageData == null || mImageData.getOriginalInputData() == null) {
			return null;
		}
		int w = mImageData.getOriginalWidth(), h = mImageData.getOriginalHeight();
		Bitmap photo = Bitmap.createBitmap(mImageData.getOriginalInputData(), w, h, Bitmap.Config.ARGB_8888);
		Bitmap out = framed(photo, mSelectedItem, false);
		photo.recycle();
		int[] pixels = new int[out.getWidth() * out.getHeight()];
		out.getPixels(pixels, 0, out.getWidth(), 0, 0, out.getWidth(), out.getHeight());
		if (out.getWidth() == w && out.getHeight() == h) {
			mImageData.updateOriginalBuffer(pixels);
		} else {
			mImageData.updateOriginalBuffer(pixels, out.getWidth(), out.getHeight());
		}
		out.recycle();
		return mImageData.getOriginalInputData();
	}

	/** The preview framed with the current frame into the preview output; the callback then shows it. */
	public int applyPreview() {
		if (mImageData == null || mImageData.getPreviewInputBuffer() == null) {
			return 0;
		}
		int w = mImageData.getPreviewWidth(), h = mImageData.getPreviewHeight();
		Bitmap out = Bitmap.createBitmap(mImageData.getPreviewInputBuffer(), w, h, Bitmap.Config.ARGB_8888)
				.copy(Bitmap.Config.ARGB_8888, true);
		drawBorder(new Canvas(out), w, h, mSelectedItem);
		out.getPixels(mImageData.getPreviewOutputBuffer(), 0, w, 0, 0, w, h);
		out.recycle();
		if (mCallback != null) {
			mCallback.afterApplyPreview();
		}
		return 1;
	}

	public void Destroy() {
		mCallback = null;
		mImageData = null;
		mContext = null;
	}
}
