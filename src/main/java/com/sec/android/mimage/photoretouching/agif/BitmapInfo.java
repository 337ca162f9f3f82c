package com.sec.android.mimage.photoretouching.agif;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds one frame of the animated image: either a decoded bitmap with its size, or only a Uri when
 * built from the second constructor.
 */
public class BitmapInfo {
   public Bitmap mOrgBitmap = null;
   public int mImageHeight;
    public int mImageWidth;
   public ImageView mainImageView;
    public Rect faceRect = null ;
   private boolean isCommited ;
   private boolean markedForDelete;
    public String filePath;
    public int id;
    public Uri uri ;
    public BitmapInfo(Bitmap orgBitmap, int width ,int height) {
       mOrgBitmap = orgBitmap;
       mImageWidth = width;
       mImageHeight = height;
   }
    /**
     * The bitmap stays null here, and width and height stay 0 until they are set elsewhere.
     */
    public BitmapInfo(Uri uri) {
        this.uri = uri;
        mOrgBitmap = null;
    }



    public boolean isCommited() {
       return isCommited;
   }

    public void setCommited(boolean isCommited) {
       this.isCommited = isCommited;
   }

    public boolean isMarkedForDelete() {
       return markedForDelete;
   }

    public void setMarkedForDelete(boolean markedForDelete) {
       this.markedForDelete = markedForDelete;
   }



   /**
    * Recycles the bitmap, so it must not be drawn afterwards. A second call does nothing harmful
    * because mOrgBitmap is already null.
    */
   public void destroy(){
       if(mOrgBitmap != null) {
           this.mOrgBitmap.recycle();
       }
       mOrgBitmap  = null;
       mainImageView = null;
       faceRect = null;
       uri = null;
   }
    public Bitmap getBitmap(){
        return mOrgBitmap;
    }
    public int getBitmapWidth(){
        return mImageWidth;
    }
    public int  getBitmapHeight(){
        return mImageHeight;
    }
    public void setFaceRect(Rect mr){
        faceRect = mr;
    }
    public Rect getRect(){
        return  faceRect ;
    }

    /** Frames taken from a GIF source (0: all); the loader spreads them over the following items. */
    public int maxNum;
    /** Region of the source photo to use; null for the whole photo. */
    private Rect mEffectRect;
    private Bitmap mThumbnail;
    private int mFileHandler = -1;

    /** Number of the file that keeps this frame's pixels (the adapter hands them out in order). */
    public void setFileHandler(int handler) {
        mFileHandler = handler;
    }

    /** Name of the file that keeps this frame, in the temporary folder; null before a handler is set. */
    public String getFileName() {
        return mFileHandler < 0 ? null : new File(System.getProperty("java.io.tmpdir"), "agif_frame_" + mFileHandler + ".png").getPath();
    }

    /** Sets the decoded frame of item position, with its size; the list shows this bitmap itself. */
    public void setBitmap(Bitmap bitmap, int position) {
        mOrgBitmap = bitmap;
        mImageWidth = bitmap.getWidth();
        mImageHeight = bitmap.getHeight();
        mThumbnail = bitmap;
    }

    /** The frame as the list shows it (the adapter finds items by it); null until the frame is decoded. */
    public Bitmap getThumbnailBitmap() {
        return mThumbnail;
    }

    public Rect getEffectRect() {
        return mEffectRect;
    }

    public void setEffectRect(Rect rect) {
        mEffectRect = rect;
    }

    /** Writes the frame to its file (see getFileName), so that it can be read back later. */
    public Runnable getWritetoFileRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = mOrgBitmap;
                String name = getFileName();
                if (bitmap == null || bitmap.isRecycled() || name == null)
                    return;
                boolean written = false;
                try (FileOutputStream out = new FileOutputStream(name)) {
                    written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    written = false;
                    e.printStackTrace();
                }
                if (!written) {
                    new File(name).delete();
                }
            }
        };
    }
}
