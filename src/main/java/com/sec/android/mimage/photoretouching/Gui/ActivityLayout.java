/*
 * Lets a thumbnail bitmap be dragged over this frame layout and reports where it was dropped.
 * setEnableInterceptForThumbnail must come first: it stores the callback and adds a matrix-scaled
 * ImageView centred on the last touch point. While intercept is on, onInterceptTouchEvent (only in
 * three view modes) and the touch listener both keep the image centred under the finger. On
 * ACTION_UP the listener removes the image, recycles the bitmap and passes the drop point and
 * thumbnail size to the callback. mPosX/mPosY are shared by both touch paths and the enable call.
 */
package com.sec.android.mimage.photoretouching.Gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class ActivityLayout extends FrameLayout {

    public interface ActivityLayoutTouchUpCallback {
        void touchUp(float x, float y, int thumbnailWidth, int thumbnailHeight);
    };

    /**
     * Last touch coordinates seen by either touch path; setEnableInterceptForThumbnail uses them
     * to place the thumbnail before any move arrives.
     */
    private float mPosX;
    private float mPosY;
    private Context mContext = null;
    private ImageView mImageView = null;
    private Bitmap mBitmap = null;
    /**
     * True from setEnableInterceptForThumbnail until the next ACTION_UP handled by the touch
     * listener.
     */
    private boolean mIsIntercept = false;
    private int mThumbnailWidth = 0;
    private int mThumbnailHeight = 0;
    private ActivityLayoutTouchUpCallback mActivityLayoutTouchUpCallback = null;

    public ActivityLayout(Context context) {
        super(context);
        mContext = context;
        initLayout();
    }

    public ActivityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean isConsumed = false;
        // Position is recorded before the mode check, so it stays current even in modes that never
        // drag.
        mPosX = event.getX();
        mPosY = event.getY();

        // Only these modes drag a thumbnail over the layout
        switch (ViewStatus.getCurrentMode()) {
        case 504430592:
        case ViewStatus.INIT_COLLAGE_VIEW:
        case ViewStatus.STICKER_VIEW:
            break;
        default:
            return isConsumed;
        }

        // Returning true takes the gesture away from the children, so later events reach this
        // layout's touch listener, where ACTION_UP ends the drag.
        if (mIsIntercept) {
            isConsumed = true;

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Centres the thumbnail under the finger: a touch at (300,200) with a 100x60
                // thumbnail gives translation (250,170).
                mImageView.setTranslationX(mPosX - mThumbnailWidth / 2);
                mImageView.setTranslationY(mPosY - mThumbnailHeight / 2);
                break;
            }
        }
        return isConsumed;
    }

    /**
     * The bitmap must be non-null because its size is read at once; the callback is later invoked
     * unconditionally on release.
     */
    public void setEnableInterceptForThumbnail(Bitmap mBmp, Matrix viewTransformMatrix, ActivityLayoutTouchUpCallback activityLayoutTouchUpCallback) {
        mActivityLayoutTouchUpCallback = activityLayoutTouchUpCallback;
        mIsIntercept = true;
        mBitmap = mBmp;
        // Sizes are cached so touchUp can still report them after the bitmap is recycled.
        mThumbnailWidth = mBitmap.getWidth();
        mThumbnailHeight = mBitmap.getHeight();
        mImageView = new ImageView(mContext);
        // MATRIX scale type makes the ImageView draw the bitmap through the given view transform
        // instead of fitting it.
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mImageView.setImageMatrix(viewTransformMatrix);
        this.addView(mImageView);
        mImageView.setImageBitmap(mBitmap);
        mImageView.setTranslationX(mPosX - mThumbnailWidth/ 2);
        mImageView.setTranslationY(mPosY - mThumbnailHeight/ 2);
    }
    
    /**
     * Called only from the touch listener while intercept is on, so the callback set by the enable
     * call is present.
     */
    private void setDisableIntercept(float x, float y) {
        mIsIntercept = false;
        if (mImageView != null) {
            mImageView.setImageBitmap(null);
            this.removeView(mImageView);
            mImageView = null;
        }
        // mBitmap takes whatever the recycle helper returns.
        mBitmap = QuramUtil.recycleBitmap(mBitmap);
        mActivityLayoutTouchUpCallback.touchUp(x, y, mThumbnailWidth, mThumbnailHeight);
    }

    private void initLayout() {

        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isConsumed = false;

                // With intercept off, the listener returns false and leaves events to normal
                // handling.
                if (mIsIntercept) { 
                    mPosX = event.getX();
                    mPosY = event.getY();
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        setDisableIntercept(mPosX, mPosY);
                        break;
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        mImageView.setTranslationX(mPosX - mThumbnailWidth / 2);
                        mImageView.setTranslationY(mPosY - mThumbnailHeight / 2);
                        isConsumed = true;
                        break;
                    }
                }
                return isConsumed;
            }
        });
    }
}
