package com.sec.android.mimage.photoretouching.lpe.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.layer.LayerManager;
import com.sec.android.mimage.photoretouching.lpe.states.StateManager;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.FileHandler;
import com.sec.android.mimage.photoretouching.lpe.util.HistoryManager;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.io.File;
import java.util.Arrays;

/**
 * Holds one layer's preview pixels, selection mask, thumbnail and depth data. The original pixels
 * and the full-size mask are stored through FileHandler under ids, where -1 means nothing has been
 * written yet.
 */
public class ImageData {
	private static final String TAG = "PEDIT_ImageData";
	
	private int[] mPreviewInputBuffer;
	private byte[] mPreviewMaskBuffer;
	private int mPreviewWidth;
	private int mPreviewHeight;
	
	private int[] mOriginalData;
	private int mOriginalWidth;
	private int mOriginalHeight;
	private String filePath = null;
	
	/* The Original Data Id is a one time set parameter
	 * 
	 * Its value is also stored to the file everytime a state is created
	 * and OriginalData is set to the value from the file when the state is loaded.
	 */
	private int mOriginalDataId = -1;
	
	/* The Original Mask Id is a one time set parameter
	 * 
	 * Its value is also stored to the file everytime a state is created/
	 * and OriginalMask is set to the value for file when the state is loaded.
	 */
	private int mOriginalMaskId = -1;
	
	private boolean isEdited = false;
	
	private Bitmap mThumbnail;

	private ThumbLoader mThumbLoader;
	
	private HistoryEvent firstEvent;
	
	private ImageDataListener mListener;
	private GLContext mContext;
	private HistoryManager mHistoryManager;
	private Handler mHandler;
	private HandlerThread mHandlerThread;
    private byte[] mDepthData;
    private Bitmap mDepthBitmap;
    private boolean mIsDualCameraImage;
	private boolean mIsLasso = false;
	private Bitmap mSavePreviewBitmap;

	public interface ImageDataListener {
		public void onIconUpdated(Bitmap iconBitmap);
		public void clearSelectionBorder();
		public void onOriginalUpdated();
		public void onPreviewUpdated();
		public void onEffectThumbsUpdated();
		public int[] getPreviewOutputBuffer();
		public int getServiceId();
		public void onPreviewUpdate(int width, int height);
		public LayerManager getLayerManager();
		public StateManager getStateManager();
		public HistoryManager getHistoryManager();
		public int getLayerId();
		public void displayBitmap(Bitmap bit);
	};
	
	public ImageData(ImageDataListener listener, GLContext context, HistoryManager historyManager) {
		mListener = listener;
		mContext = context;
		mHistoryManager = historyManager;
        
        // Only a service id of -1 gets its own handler thread, so mHandler and mHandlerThread are
        // non-null only in that case. Every later use of them is guarded by the same check.
        if (listener.getServiceId() == -1) {
            mHandlerThread = new HandlerThread("imagedata");
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper());
        }
	}
	
	public void cleanUp() {
		// A null mContext marks this object as cleaned up. Most public methods return early on it.
		mContext = null;	
        
        if (mListener.getServiceId() == -1) {
            mHandler.removeCallbacksAndMessages(null);
            mHandlerThread.quitSafely();
        }
        
		mOriginalData = null;
		
		if (mSavePreviewBitmap != null && !mSavePreviewBitmap.isRecycled())
			mSavePreviewBitmap.recycle();
        mSavePreviewBitmap = null;
	}
	
	
	/* Always reloads the thumbnail; use setPreviewBuffer(...,boolean, boolean)
	 * below to control that.
	 */
	public void setPreviewBuffer(int[] previewBuffer, int width, int height, boolean isNew) {
		if (mContext == null) return;
		
		setPreviewBuffer(previewBuffer, width, height, isNew, true);
	}
	
	/* setPreviewBuffer should be called any time the given previewBuffer
	 * is modified.
	 * 
	 * If isNew is true, a new mask buffer is created.
	 */
	public void setPreviewBuffer(int[] previewBuffer, int width, int height, boolean isNew, boolean reloadThumb) {
		if (mContext == null) return;
		
		if(previewBuffer == null)
			return;
		
		Utils.l("PreviewBuffer size, width, height: " + previewBuffer.length + "," + width + "," + height);
		
		mPreviewInputBuffer = previewBuffer;
	
	    // The selection is kept across calls unless there is no mask yet, isNew is set, or the
	    // size changed. The mask holds one byte per pixel, e.g. 1080x720 gives 777,600 bytes.
	    if (mPreviewMaskBuffer == null || isNew || mPreviewWidth != width || mPreviewHeight != height) {
			mPreviewWidth = width;
			mPreviewHeight = height;
			
			/* A new mask will be assumed to have everything selected
			 * so that all pixels will be handled.
			 */
			mPreviewMaskBuffer = new byte[mPreviewWidth*mPreviewHeight];
			Arrays.fill(mPreviewMaskBuffer, (byte) 1);

			mListener.clearSelectionBorder();
		}
		
		mPreviewWidth = width;
		mPreviewHeight = height;
		
		if (mListener != null)
			mListener.onPreviewUpdated();

		// Every call marks the image edited. setBuffers clears the flag again afterwards for the
		// initial load.
		isEdited = true;
		if(reloadThumb){
            reloadThumbnail();
        }
	}
	
	public boolean isEdited() {
		return isEdited;
	}
	
	public void setEdited() {
		isEdited = true;
	}
	
	public void setEdited(boolean isEdited) {
		this.isEdited = isEdited;
	}
	
	public int getLayerId() {
		return mListener.getLayerId();
	}
	
	/*
	 * Notifies the listener of the preview size and redraws the
	 * thumbnail from the previewBuffer.
	 */
	public void reloadThumbnail() {
		if (mContext == null) return;
		
		mListener.onPreviewUpdate(mPreviewWidth, mPreviewHeight);

		// No thumbnail is drawn until setThumbnail has supplied one. Any loader still pending is
		// cancelled so that only the newest request is started.
		if (mThumbnail != null) {
			if (mThumbLoader != null)
				mThumbLoader.cancel(true);
			mThumbLoader = new ThumbLoader();
			mThumbLoader.execute();
		}
	}

	/*
	 * Asynchronously update thumbnail.
	 */
	class ThumbLoader extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Canvas cannot draw into an immutable bitmap, so the thumbnail is swapped for a
			// mutable ARGB_8888 copy and the old one is recycled. References to the old bitmap
			// taken earlier through getThumbnail() then point to a recycled bitmap.
			if (!mThumbnail.isMutable()) {
				Bitmap tmp = mThumbnail;
				mThumbnail = mThumbnail.copy(Bitmap.Config.ARGB_8888, true);
				tmp.recycle();
			}
			
			if (mPreviewWidth < 1 || mPreviewHeight < 1 )
				return null;
			
			mThumbnail.eraseColor(0);
			
			long time = System.currentTimeMillis();
			
			Bitmap displayBitmap = Bitmap.createBitmap(mPreviewWidth, mPreviewHeight, Bitmap.Config.ARGB_8888);
			displayBitmap.eraseColor(0);
			
			// setPixels needs exactly width*height ints. When the buffer and the stored size
			// disagree, nothing is drawn and the thumbnail stays erased from the step above.
			if (mPreviewInputBuffer.length != mPreviewWidth * mPreviewHeight
					|| displayBitmap.getWidth() != mPreviewWidth
					|| displayBitmap.getHeight() != mPreviewHeight) {
				displayBitmap.recycle();
				return null;
			}
			try {
				displayBitmap.setPixels(mPreviewInputBuffer,  0, mPreviewWidth, 0, 0, mPreviewWidth, mPreviewHeight);
			} catch (Exception e) {
				e.printStackTrace();
				displayBitmap.recycle();
				return null;
			}
			
			Canvas canvas = new Canvas(mThumbnail);
			
			/* Only the centered part of the src bitmap that matches the
			 * thumbnail's aspect ratio is drawn, so that the thumbnail
			 * crops the src image rather than squeezing the entire image
			 * into the thumb bounds.
			 */
			int thumbWidth = mThumbnail.getWidth();
			int thumbHeight = mThumbnail.getHeight();
			
			Rect src;
			// Example: a 4000x3000 preview with a 100x100 thumb gives pw = 100*3000/100 = 3000 and
			// src = (500,0,3500,3000). A 3000x4000 preview gives ph = 3000 and src =
			// (0,500,3000,3500).
			if((float)mPreviewWidth / mPreviewHeight > (float) thumbWidth / thumbHeight) {
				//wider than tall
				int pw = thumbWidth * mPreviewHeight / thumbHeight;
				src = new Rect((mPreviewWidth-pw)/2, 0, (mPreviewWidth+pw)/2, mPreviewHeight);
			}
			else {
				//taller than wide
				int ph = thumbHeight * mPreviewWidth / thumbWidth;
				src = new Rect(0, (mPreviewHeight-ph)/2, mPreviewWidth, (mPreviewHeight+ph)/2);
			}
			
			canvas.drawBitmap(displayBitmap, src, new Rect(0, 0, thumbWidth, thumbHeight), null);
			
			Utils.l("Time to update thumbnail: " + (System.currentTimeMillis() - time) + " ms");
			
			if (mListener != null)
				mListener.onIconUpdated(mThumbnail);

			if (mListener != null && mListener.getServiceId() == -1)
				mListener.onEffectThumbsUpdated();
			
			displayBitmap.recycle();
			return null;
		}
	}
	
	
	public Bitmap getThumbnail() {
		return mThumbnail;
	}
	
	/*
	 * Return preview size buffer which will be drawn in the view
	 */
	public int[] getPreviewBuffer() {
		return mPreviewInputBuffer;
	}
	
	/*
	 * Return preview size buffer with mask values
	 */
	public byte[] getPreviewMaskBuffer() {
		return mPreviewMaskBuffer;
	}
	
	/*
	 * Sets the mask buffer with already existing mask size.
	 */
	public void setPreviewMaskBuffer(byte[] maskBuffer) {
		mPreviewMaskBuffer = maskBuffer;
	}
	
	
	/*
	 * Returns the preview buffers current width
	 */
	public int getPreviewWidth() {
		return mPreviewWidth;
	}
	
	/*
	 * Returns the preview buffer current height.
	 */
	public int getPreviewHeight() {
		return mPreviewHeight;
	}
	
	public int getOriginalBufferId() {
		return mOriginalDataId;
	}
	
	public int getOriginalMaskId() {
		return mOriginalMaskId;
	}
	
	public int getOriginalWidth() {
		return mOriginalWidth;
	}
	
	public int getOriginalHeight() {
		return mOriginalHeight;
	}
	
	/*
	 * Stores the decoded original data and a fully selected mask in the
	 * FileHandler on the original thread.
	 */
	public void onOriginalDecode(final int[] data, final int width, final int height) {
		if (mContext == null) return;
		
		mOriginalWidth = width;
		mOriginalHeight = height;
		mOriginalData = data;
		
		// Runs on the original thread, or inline when already on it. firstEvent is created in
		// setBuffers. The decoded data becomes the live original only while that first event is
		// still current, so later history steps are not overwritten.
		OriginalThreadManager.addJob(new Runnable() {
			@Override
			public void run() {
				// The first decode allocates the id. Later decodes overwrite the same slot, so ids
				// already saved in history events stay valid.
				if (mOriginalDataId == -1)
					mOriginalDataId = FileHandler.write(data);
				else
					FileHandler.update(data, mOriginalDataId);
				
				// The original mask matches the decoded data in size, with every pixel selected.
				byte[] mask = new byte[data.length];
				Arrays.fill(mask, (byte) 1);
				updateMaskBuffer(mask);
				
				if (firstEvent != null) {
					firstEvent.setOriginalData(mOriginalDataId, mOriginalWidth, mOriginalHeight);
					if (mHistoryManager.getCurrentEvent(mListener.getLayerId()) == firstEvent)
						setOriginalBuffer(data, width, height);
				}
			}
		}, null);
	}
	
	public void setOriginalBuffer(final int[] data, final int width, final int height) {
		if (mContext == null) return;
		
	    mOriginalWidth = width;
		mOriginalHeight = height;
		mOriginalData = data;

		if (mListener != null && mListener.getServiceId() == -1)
			mListener.onOriginalUpdated();
	}
	
	/*
	 * Sets mOriginalData to null.
	 */
	public void resetOriginal() {
		mOriginalData = null;
		
		if (mListener != null && mListener.getServiceId() == -1)
			mListener.onOriginalUpdated();
	}
	
	public int[] getOriginalBuffer() {
		return mOriginalData;
	}
	
	/*
	 * Sets the thumbnail and notifies the listener.
	 */
	public void setThumbnail(Bitmap thumbBmp, boolean setEffectThumbs) {
		mThumbnail = thumbBmp;
		if (mListener != null) {
	    mListener.onIconUpdated(mThumbnail);
		}
	}

	/*
	 * Returns the preview buffer which has been modified by the effect's changes.
	 */
	public int[] getPreviewOutputBuffer() {
		return mListener.getPreviewOutputBuffer();
	}
	
	public void setOriginalDimensions(int originalWidth, int originalHeight){
	    mOriginalWidth = originalWidth;
        mOriginalHeight = originalHeight;
    }
	
	/*
	 * Stores the mask in the FileHandler, reusing the existing id if there is one.
	 */
	public void updateMaskBuffer(byte[] maskBuffer) {
		if (mOriginalMaskId == -1)
			mOriginalMaskId = FileHandler.write(maskBuffer);
		else
			FileHandler.update(maskBuffer, mOriginalMaskId);
	}
	
	/*
	 * Sets the preview buffer and thumbnail and records them as the
	 * first history event of the layer.
	 */
	public void setBuffers(int[] previewBuffer, int width, int height, Bitmap thumb) {
		setPreviewBuffer(previewBuffer, width, height, true);
		// Must come after setPreviewBuffer, which sets isEdited, so the initial load does not
		// count as an edit.
		isEdited = false;
		setThumbnail(thumb, false);
		firstEvent = new HistoryEvent(mListener.getLayerId());
		firstEvent.setPreviewData(previewBuffer, width, height);
        // The depth bitmap must be set before setBuffers to be recorded in the first event.
        firstEvent.setDepthBitmap(mDepthBitmap);
		firstEvent.setIsPng(isPng());
		mListener.getHistoryManager().addHistoryEvent(firstEvent);
		mListener.getStateManager().addEventForFaceDetection(firstEvent, previewBuffer, width, height, true, false);
	}
	
	/*
	 * This is used when loading state to set the mOriginalDataId properly.
	 */
	public void setOriginalId(int id) {
		mOriginalDataId = id;
	}
	
	/*
	 * Returns the filePath for the current image if the file still exists.
	 */
	
	public String getFilePath(){
		if(null != filePath && (new File(filePath).exists()))
			return filePath;
		else
			return null;
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	/**
	 * Each call with a non-null path also writes the global Constants.isPngImage. A lasso image
	 * counts as PNG whatever its extension. A null path returns false and leaves the global
	 * untouched.
	 */
	public boolean isPng() {
		if (filePath != null) {
			if(mIsLasso || filePath.endsWith(".png")||filePath.endsWith(".PNG")) {
				Constants.isPngImage = true;
				return true;
			} else {
				Constants.isPngImage = false;
				return false;
				}
		} else {
			return false;
		}
	}

	public boolean isLasso() {
		return mIsLasso;
	}
	
	public void setIsLasso(boolean isLasso) {
		mIsLasso = isLasso;
	}
	
	private boolean isFromPersonalPage;
	private String mPersonalPagePath;
	private String mPrivateSaveFolder;
	
	public boolean isFromPersonalPage(){
		return isFromPersonalPage;
	}
	
	public String getPersonalPagePath() {
		return mPersonalPagePath;
	}
	
	public String getPrivateSaveFolder() {
		/* Falls back to "Private" when the folder name
		 * does not contain it.
		 * */
		if (mPrivateSaveFolder != null && !mPrivateSaveFolder.contains("Private")) {
			mPrivateSaveFolder = "Private";
		}
		return mPrivateSaveFolder+File.separator+"DCIM/Photo editor";
	}
	
	/*
	 * Check if the image is from a personal page, and if so, get the appropriate paths
	 */
	public void updatePrivateFolderDetails(){
		if (filePath == null || mContext == null)
			return;
		String privatePath = Utils.getPersonalPageRoot(mContext.getContext());
		
		if (privatePath != null) {
			int lastIndex;
			// Example: "/root/Private/a.jpg" under the personal page root gives mPersonalPagePath
			// "/root/Private" and mPrivateSaveFolder "Private".
			isFromPersonalPage = filePath.contains(privatePath);
			if (isFromPersonalPage) {
				lastIndex = filePath.lastIndexOf(File.separator);
				if (lastIndex > filePath.length()) {
					lastIndex = filePath.length();
				}
				mPersonalPagePath = filePath.substring(0, lastIndex);
				
				lastIndex = mPersonalPagePath.lastIndexOf(File.separator) + 1;
				if (lastIndex > mPersonalPagePath.length()){
					lastIndex = mPersonalPagePath.length();
				}
				mPrivateSaveFolder = mPersonalPagePath.substring(lastIndex, mPersonalPagePath.length());
			}
		}
	}
	
	/*
	 * The original data is always set in a thread but if
	 * it does not properly get set from FileHandler then
	 * if this function is called, it will try to restore it
	 * from the file.
	 */
	public void updateOriginalFromFile() {
		if (mListener.getServiceId() != -1)
			return;
		
		if (mContext == null) return;
		
		// Pending restores are dropped before a new one is posted, so repeated calls within the
		// one-second delay lead to a single file read. The original is cleared first, so listeners
		// see no original until the read completes.
		mHandler.removeCallbacksAndMessages(null);
		resetOriginal();
		
		Log.i(TAG, "updateOriginalFromFile");
		
		mHandler.postDelayed(new Runnable() {
			public void run() {

				if (mContext == null) return;
				
				HistoryEvent prevEvent = mHistoryManager.getCurrentEvent(getLayerId());
				int[] data = FileHandler.getIntArray(mOriginalDataId);
				Log.i(TAG, "data from file is " + (data != null));
				
				if (data != null && prevEvent != null) {
					int width = -1, height = -1;
					
					// Dimensions come from the current history event and fall back to the stored
					// ones when the event has none (zero or less).
					if (prevEvent.getOriginalWidth() > 0)
						width = prevEvent.getOriginalWidth();
					else
						width = mOriginalWidth;
					
					if (prevEvent.getOriginalHeight() > 0)
						height = prevEvent.getOriginalHeight();
					else
						height = mOriginalHeight;
					
					// The file data is applied only if the current event did not change while the
					// file was read.
					if (prevEvent == mHistoryManager.getCurrentEvent(getLayerId()))
						setOriginalBuffer(data, width, height);
				}
			}
		}, 1000);
	}
	
	/*
	 * Checks whether the image has been loaded properly.
	 */
	public boolean checkValidOriginalData() {
		
		HistoryEvent currEvent = mHistoryManager.getCurrentEvent(getLayerId());
		
		Log.d(TAG," mOriginalDataId = "+mOriginalDataId +"  currEvent.getOriginalId() = "+ currEvent.getOriginalId());
		
		// The ids must match and be positive, so -1 or 0 counts as not loaded.
		if(mOriginalDataId == currEvent.getOriginalId() && mOriginalDataId > 0)
			return true;
		else
			return false;
	}

	/*
	 * Checks whether any pixel of the preview buffer is not
	 * fully opaque.
	 */
	public boolean getIsAlphaAvailable() {
		boolean isAlphaAvailable = false;
		
		if(mPreviewInputBuffer != null){
			for (int i = 0; i < mPreviewInputBuffer.length; i++) {
				// Alpha is the top byte of each ARGB int, and 0xFF is opaque. A null or empty
				// buffer reports false.
				if (((mPreviewInputBuffer[i] >> 24) & 0xFF) != 0xFF){
					isAlphaAvailable = true;
					break;
				}
			}
		}
		
		return isAlphaAvailable;
	}

	/*
	 * This sets preview data without the side effects of setPreviewBuffer().
	 */
	public void setPreviewData(int[] previewData, int width, int height) {
		mPreviewInputBuffer = previewData;
		mPreviewWidth = width;
		mPreviewHeight = height;
	}

	/*
	 * This does the same thing as setPreviewData but is 
	 * used for the original data which should not get modified.
	 * 
	 */
	public void setOriginalData(int[] originalData, int width, int height) {
		mOriginalWidth = width;
		mOriginalHeight = height;
		mOriginalData = originalData;
	}

    public void setDepthData(byte[] depth) {
        mDepthData = depth;
    }

	public byte[] getDepthData() {
		return mDepthData;
	}
	
	public void setDepthBitmap(Bitmap bmp) {
        mDepthBitmap = bmp;
    }

    public Bitmap getDepthBitmap() {
        return mDepthBitmap;
    }

    /*
	 * Only non-PNG images with a depth bitmap can be dual camera images.
	 */
	public boolean isDualCameraImage() {
        // isPng() also updates Constants.isPngImage as a side effect.
        return !isPng() && mDepthBitmap != null && mIsDualCameraImage;
    }

    public void setDualCameraImage(boolean flag) {
        mIsDualCameraImage = flag;
    }

    public float getSuperImposeBmpAspectRatio() {
        float aspectRatio = 1;
        if (filePath != null) {
            BitmapFactory.Options ops = new BitmapFactory.Options();
            ops.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, ops);
            // Only the bounds are decoded. If decoding fails, outWidth and outHeight are -1 and
            // the ratio comes out as 1.
            aspectRatio = (float) ops.outWidth / ops.outHeight;
        }

        return aspectRatio;
    }

	private float mAvgDepth;
	private float mMaxDepth;
	private float mMinDepth;
	/**
	 * Depth is read from the low byte of each pixel and scaled to 0..1, e.g. 128 gives about
	 * 0.502. The reported minimum is lowered by 0.01. Columns skip one pixel on each side, and the
	 * average divides by (width-2)*(height-2).
	 */
	public void initDepthMap() {
        if (mDepthBitmap == null) {
            Log.e("~Jordan 3D"," ----- mDepthMapBuffer are null ");
            return;
        }

        int depthWidth = mDepthBitmap.getWidth();
        int depthHeight = mDepthBitmap.getHeight();
        int[] depthIntData = new int[depthHeight * depthWidth];
        mDepthBitmap.getPixels(depthIntData, 0, depthWidth,
                0, 0, depthWidth, depthHeight);

        float md = -2147483648;
        float avg = 0.0f;
        float minDepth = 2147483647;
        int margin = 1;

        int width = mDepthBitmap.getWidth();
        int height = mDepthBitmap.getHeight();
        for (int w = margin; w < width - margin; w++) {
            for (int h = margin; h < height - margin; h++) {
                int curDepth = depthIntData[h * width + w];
                avg += ((curDepth & 0x000000FF) / 255f);
                if ((curDepth & 0x000000FF) > md)
                    md = (curDepth & 0x000000FF);
                if ((curDepth & 0x000000FF) < minDepth)
                    minDepth = (curDepth & 0x000000FF);
            }
        }
        mAvgDepth = avg / ((depthWidth - 2 * margin) * (depthHeight - 2 * margin));
        mMaxDepth = md / 255f;
        mMinDepth = (minDepth / 255f - .01f);
    }

	public static int[] convertToIntArray(byte[] input)
	{
		int[] ret = new int[input.length];
		for (int i = 0; i < input.length; i++)
		{
			// Masking reads each byte as unsigned, so (byte)-1 becomes 255.
			ret[i] = input[i] & 0xff;
		}
		return ret;
	}

    public float getMaxDepth() {
        return mMaxDepth;
    }

    public float getMinDepth() {
        return mMinDepth;
    }

    public float getAvgDepth() {
        return mAvgDepth;
    }
	
	public void setSavePreviewBitmap(Bitmap bitmap){
		mSavePreviewBitmap = bitmap;
	}
}
