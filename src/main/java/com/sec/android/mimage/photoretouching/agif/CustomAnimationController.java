/*
 * Plays the frames of an AnimationDrawable in MotionPhotoViewGIF one at a time from a Handler
 * loop, instead of running the drawable itself. start shows frame 0 and schedules
 * onAnimationFinish after that frame's duration. Each call then shows the next frame, wrapping to
 * 0, and schedules itself again with that frame's duration. For every frame the view is zoomed to
 * the frame's face rectangle through an image matrix, or, with no rectangle, scaled by the
 * activity's current aspect ratio.
 */
package com.sec.android.mimage.photoretouching.agif;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.widget.ImageView;

import java.util.ArrayList;

public class CustomAnimationController {
    AnimationDrawable aniDrawableRef;
    MotionPhotoViewGIF mPhotoView;
    /**
     * One rectangle per frame, looked up by frame index; a null entry or an empty list uses the
     * aspect-ratio scale type instead.
     */
    ArrayList<RectF> faceRects = new ArrayList<RectF>();
    Handler mAnimationHandler;
    int index = 0;
    public CustomAnimationController(MotionPhotoViewGIF aViewPager, AnimationDrawable aniDrawable) {
        aniDrawableRef = aniDrawable;
        mPhotoView = aViewPager;
        index = 0;

    }
    /**
     * Keeps the given list itself, so later changes to it show up on the next frame.
     */
    public  void updateFaceRects(ArrayList<RectF> face){
        faceRects = face;

    }


    public void start() {
        mPhotoView.setImageDrawable(aniDrawableRef.getFrame(0));

        if(faceRects != null && !faceRects.isEmpty() && faceRects.get(0) != null) {
            mPhotoView.setScaleType(ImageView.ScaleType.MATRIX);
            Matrix mat  = new Matrix();
            // The face rectangle is scaled evenly to fit the view and centred: a 100x50 rectangle
            // in a 400x400 view scales by min(4, 8) = 4, filling 400x200 with 100 px above and
            // below.
            mat.setRectToRect(new RectF(faceRects.get(0)), new RectF(0,0,mPhotoView.getWidth(),mPhotoView.getHeight()), Matrix.ScaleToFit.CENTER);
            mPhotoView.setImageMatrix(mat);
        }
        else {
            if( mPhotoView.getCurentAspectRatio() != MotionPhotoActivity.ASPECT_RATIO.aOrig)
                mPhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            else if(mPhotoView.getCurentAspectRatio() == MotionPhotoActivity.ASPECT_RATIO.aOrig) mPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        // The Handler binds to the calling thread's Looper, so start must run on a thread that has
        // one, such as the main thread. A loop from an earlier start is removed first.
        if (mAnimationHandler != null) mAnimationHandler.removeCallbacksAndMessages(null);
        mAnimationHandler = new Handler();

        mAnimationHandler.postDelayed(new Runnable() {
            public void run() {
                onAnimationFinish();
            }
        }, aniDrawableRef.getDuration(0));

    }

    /**
     * Needs start to have run first, since it posts through the handler that start creates.
     */
    public void onAnimationFinish() {
        index++;
        // With three frames, index goes 1, 2, then back to 0.
        if (index >= aniDrawableRef.getNumberOfFrames()) index = 0;

        mPhotoView.setImageDrawable(aniDrawableRef.getFrame(index));

        if(faceRects != null && !faceRects.isEmpty() && faceRects.get(index) != null) {
            mPhotoView.setScaleType(ImageView.ScaleType.MATRIX);
            Matrix mat = new Matrix();
            mat.setRectToRect(new RectF(faceRects.get(index)), new RectF(0, 0, mPhotoView.getWidth(), mPhotoView.getHeight()), Matrix.ScaleToFit.CENTER);
            mPhotoView.setImageMatrix(mat);
        }
        else {
            if(mPhotoView.getCurentAspectRatio() != MotionPhotoActivity.ASPECT_RATIO.aOrig)
                mPhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            else if(mPhotoView.getCurentAspectRatio() == MotionPhotoActivity.ASPECT_RATIO.aOrig) mPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        mAnimationHandler.postDelayed(new Runnable() {
            public void run() {
                onAnimationFinish();
            }
        }, aniDrawableRef.getDuration(index));

    }
}
