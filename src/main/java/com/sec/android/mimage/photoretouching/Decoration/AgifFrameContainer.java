/*
 * Keeps one process-wide set of frame bitmaps plus a preview bitmap, preview size, face rectangle,
 * speed and aspect ratio, shared by every caller through getInstance. Frames are appended with
 * addBitmap, read back in insertion order and sized from the first frame. The container owns the
 * bitmaps it holds: clearArray and setPreViewBitmap recycle what they drop, so callers must not
 * keep using those bitmaps afterwards.
 */
package com.sec.android.mimage.photoretouching.Decoration;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.ArrayList;

public class AgifFrameContainer {

    public RectF faceRect;
    /**
     * Created eagerly when the class loads; the private constructor means this is the only
     * instance.
     */
    private static AgifFrameContainer singleton = new AgifFrameContainer();
    /**
     * Live list handed out by getBitmaps, so additions or removals made by callers change the
     * shared state directly.
     */
    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private int speed = 0;
    private Bitmap mPreViewBitmap = null;

    private int mPreViewBitmapWidth = 0;
    private int mPreViewBitmapHeight = 0;

    public int getmPreViewBitmapWidth() {
        return mPreViewBitmapWidth;
    }
    public int getmPreViewBitmapHeight() {
        return mPreViewBitmapHeight;
    }
    public void setmPreViewBitmapHeight(int mPreViewBitmapHeight) {
        this.mPreViewBitmapHeight = mPreViewBitmapHeight;
    }
    public void setmPreViewBitmapWidth(int mPreViewBitmapWidth) {
        this.mPreViewBitmapWidth = mPreViewBitmapWidth;
    }


    private float aspectRatio = 1.0f;

	private AgifFrameContainer() {
	};

	public static AgifFrameContainer getInstance() {
		return singleton;
	}

	public void addBitmap(Bitmap bitmap) {
		this.bitmaps.add(bitmap);
	}

	public ArrayList<Bitmap> getBitmaps() {
		return this.bitmaps;
	}

	/**
	 * Size comes from the first frame only; throws IndexOutOfBoundsException if no frame has been
	 * added yet.
	 */
	public int getBitmapheight() {
		return bitmaps.get(0).getHeight();
	}

	public int getBitmapWidth() {
		return bitmaps.get(0).getWidth();
	}

	public void setSpeed(int nValue){
		this.speed = nValue;
	}
	
	/**
	 * Recycles every frame not already recycled before emptying the list, so the memory is freed
	 * at once.
	 */
	public void clearArray() {
		for (Bitmap b : bitmaps) {
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
		}
		bitmaps.clear();

	}

    public void setFaceRect(RectF mFaceRect) {
        this.faceRect = mFaceRect;
    }

    public void setAspectRatio(float aspecRatio) {
        this.aspectRatio = aspecRatio;
	}

    public float getAspectRatio() {
        return aspectRatio;
	}

	public Bitmap getPreViewBitmap() {
		return mPreViewBitmap;
	}

	/**
	 * The old preview is recycled before the new one is stored, so each replacement frees the
	 * previous bitmap.
	 */
	public void setPreViewBitmap(Bitmap bitmap) {
		if (mPreViewBitmap != null && !mPreViewBitmap.isRecycled()) {
			mPreViewBitmap.recycle();			
		}
		mPreViewBitmap = bitmap;
	}
}
