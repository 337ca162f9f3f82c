package com.sec.android.mimage.photoretouching.agif;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.ImageView;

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


}
