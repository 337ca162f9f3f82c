package com.sec.android.mimage.photoretouching.agif;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MotionPhotoViewGIF extends ImageView{

    private MotionPhotoActivity mMotionPhotoActivity;
    private Bitmap mBitmap;
    Runnable runnable = null;
    /** Plays the frames in this view; set by the activity for each playback. */
    private CustomAnimationController mCustomAnimationController;

    int HDW = 360;
    int HDH = 640;
    int hDW = 1280;
    int hDH = 720;
    int qhDW = 960;
    int qhDH = 540;
    int tabW = 768;
    int tabH = 1024;

    /**
     * The context must be a MotionPhotoActivity, or the cast throws ClassCastException.
     */
    public MotionPhotoViewGIF(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMotionPhotoActivity = (MotionPhotoActivity) context;
    }

    /***
     * Gets the Current ASPECT RATIO
     *
     *
     * @return MotionPhotoActivity.ASPECT_RATIO
     */
    public MotionPhotoActivity.ASPECT_RATIO getCurentAspectRatio() {
        return mMotionPhotoActivity.currentAspectRatio;
    }

    /*
     * Selects the selected Frame from Grid and diplays in the MotionPhotoView
     *
     * @param index Selected FrameIndex
     */
    public void onAnimationFinishedSelectGridItemAtIndex(int index) {
        mMotionPhotoActivity.onAnimationFinishedSelectGridItemAtIndex(index);
    }

    /*
     * Sets the start index for thumbnail selection
     *
     * @param index
     */
    public void startThumbSelectionAtIndex(int index) {
        mMotionPhotoActivity.startIndex(index);
    }

    public void startThumbSelectionAtIndex(int index, boolean val) {
        mMotionPhotoActivity.startIndex(index, val);
    }

    public CustomAnimationController getCustomAnimationController() {
        return mCustomAnimationController;
    }

    public void setCustomAnimationController(CustomAnimationController controller) {
        mCustomAnimationController = controller;
    }

    /** Stops the playback: no further frame is scheduled and the view shows no frame. */
    public void clearAnimationCus() {
        if (mCustomAnimationController != null && mCustomAnimationController.mAnimationHandler != null) {
            mCustomAnimationController.mAnimationHandler.removeCallbacksAndMessages(null);
        }
        if (runnable != null) {
            removeCallbacks(runnable);
        }
        mCustomAnimationController = null;
        setImageDrawable(null);
    }

    /** After a rotation the view is laid out again for the new screen. */
    public void onConfigurationChanged() {
        requestLayout();
        invalidate();
    }

    /**
     * The image is cleared first so the view never draws the bitmap after it is recycled.
     */
    public void destroy() {
        super.setImageBitmap(null);

        if ( mBitmap != null ) {
            if(mBitmap.isRecycled() == false )
                mBitmap.recycle();
            mBitmap = null;
        }

        mMotionPhotoActivity = null;
    }

    /**
     * Keeps the mBitmap reference, so getImageBitmap can return a recycled bitmap afterward.
     */
    public void recycleBitmap() {
        super.setImageBitmap(null);

        if ( mBitmap != null ) {
            if(mBitmap.isRecycled() == false )
                mBitmap.recycle();
        }
    }

    public Bitmap getImageBitmap() {
        return mBitmap;
    }

    @Override
    public void setImageBitmap( Bitmap bm ) {

        // Null clears the view but keeps the previous bitmap in mBitmap, so destroy can still
        // recycle it.
        if ( bm != null ) {
            mBitmap = bm;
        }

        super.setImageBitmap(bm);
    }
}
