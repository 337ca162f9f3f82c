/*
 * Plays a one-shot 3D flip of a bitmap on a transparent SurfaceView from its own drawing thread.
 * runAnimation stores the bitmap, regions, duration and side in an AnimationInfo, calls the
 * callback's startAnimation and starts a loop that redraws the locked surface canvas while mIsLoop
 * is true. Each frame turns eased elapsed time into a rotation about the Y axis of up to 180
 * degrees either way. The drawing thread and teardown use the holder as a shared lock.
 */
package com.sec.android.mimage.photoretouching.Gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Interpolator;

import com.sec.android.easing.QuintOut80;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class MirrorAnimationView extends SurfaceView implements SurfaceHolder.Callback {
    public static final int MIRROR_ANIMATION_VIEW_ID = 1073741826;
    private boolean mFinishDraw = false;
    /**
     * Read by the drawing loop and by runningAnimation; true from runAnimation until
     * finishAnimation or surfaceDestroyed clears it.
     */
    private boolean mIsLoop = false;
    private Thread mThread = null;
    private SurfaceHolder mHolder = null;
    private AnimationInfo mAnimationInfo = null;
    private MirrorAnimationViewCallback mMirrorAnimationViewCallback = null;
    private Paint mClearPaint = null;

    public MirrorAnimationView(Context context) {
        super(context);
        mHolder = this.getHolder();
        mHolder.addCallback(this);
        setZOrderOnTop(true);
        mHolder.setFormat(PixelFormat.TRANSPARENT);
        setId(MIRROR_ANIMATION_VIEW_ID);
    }

    /**
     * Calls endAnimation even if the drawing thread already did so when time ran out, so callers
     * can receive it twice.
     */
    public void destroy() {
        finishAnimation();
        if (mMirrorAnimationViewCallback != null) {
            mMirrorAnimationViewCallback.endAnimation();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            // Stop the drawing loop before waiting for the thread to end
            mIsLoop = false;
            if (mThread != null) {
                mThread.join();
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * lockCanvas can return null when the surface isn't ready; then nothing is drawn or posted.
     */
    public void clearCanvas() {
        Canvas c = null;
        try {
            c = mHolder.lockCanvas();
            synchronized (mHolder) {
                if (null != c) {
                    c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                }
            }
        } finally {
            if (null != c) {
                mHolder.unlockCanvasAndPost(c);
            }
        }
    }

    public boolean runningAnimation() {
        return mIsLoop;
    }

    /**
     * The callback must be non-null, as startAnimation is called on it directly; the bitmap is
     * passed to QuramUtil.recycleBitmap when the animation finishes.
     */
    public void runAnimation(int duration, Bitmap bitmap, int side, RectF roiForMirror, RectF roiForDraw,
            MirrorAnimationViewCallback animationCallback) {
        mClearPaint = new Paint();
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        mMirrorAnimationViewCallback = animationCallback;

        mAnimationInfo = new AnimationInfo();
        mAnimationInfo.setMirrorSide(side);
        mAnimationInfo.setDuration(duration);
        mAnimationInfo.setBitmap(bitmap);
        mAnimationInfo.setDrawRoi(roiForDraw);
        mAnimationInfo.setMirrorRoi(roiForMirror);
        mAnimationInfo.setStartTime();
        mAnimationInfo.setInterpolator();

        mMirrorAnimationViewCallback.startAnimation();

        setZOrderOnTop(false);
        mIsLoop = true;
        mFinishDraw = false;
        createThread();
    }

    private void finishAnimation() {
        // Cleared before taking the lock; the drawing loop rechecks it inside the same lock, so a
        // frame that takes the lock after the free sees false and draws nothing.
        mIsLoop = false;
        mThread = null;
        synchronized (mHolder) {
            if (mAnimationInfo != null) {
                mAnimationInfo.free();
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                clearCanvas();
            }
        });
    }

    private void drawCanvas(Canvas canvas) {
        if (mAnimationInfo != null) {
            long curTime = System.currentTimeMillis();
            long completeTime = curTime - mAnimationInfo.mStartTime;
            // Fraction of the duration elapsed, clamped to 1 before easing; e.g. 250 ms into a 500
            // ms run gives 0.5.
            float progress = (float) completeTime / mAnimationInfo.mDuration;
            if (progress > 1.0f) {
                progress = 1.0f;
            }
            progress = mAnimationInfo.mInterpolator.getInterpolation(progress);

            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }

            RectF drawRoiForPreviewImage = mAnimationInfo.mDrawRoiForPreview;
            RectF roiForMirror = mAnimationInfo.mMirrorRoi;
            // Despite its name, this is the pivot's x: 0 (the mirror region's left edge) for a
            // negative angle, the region width (its right edge) for a positive one.
            float centerZ = 0;
            float centerY = roiForMirror.height() / 2;

            Matrix matrix = new Matrix();
            Camera camera = new Camera();
            camera.save();
            camera.rotateY(mAnimationInfo.mAngle * progress);
            camera.getMatrix(matrix);
            if (mAnimationInfo.mAngle > 0) {
                centerZ = roiForMirror.width();
            }
            // Shifting the pivot to the origin before the rotation and back after turns the bitmap
            // about that vertical line; the last translate moves it to the draw region's offset
            // plus the mirror region's offset.
            matrix.preTranslate(-centerZ, -centerY);
            matrix.postTranslate(centerZ, centerY);
            matrix.postTranslate(drawRoiForPreviewImage.left + roiForMirror.left, drawRoiForPreviewImage.top + roiForMirror.top);
            camera.restore();

            if (canvas != null) {
                canvas.drawBitmap(mAnimationInfo.mBitmap, matrix, null);
            }

            // The first frame past the duration calls endAnimation from this drawing thread; the
            // next calls finishAnimation, so the final pose is drawn for at least two frames.
            if (completeTime > mAnimationInfo.mDuration) {
                if (mFinishDraw) {
                    finishAnimation();
                    mFinishDraw = false;
                } else {
                    mFinishDraw = true;
                    mMirrorAnimationViewCallback.endAnimation();
                }
            }
        }
    }

    private void createThread() {
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass locks the canvas, draws under the holder lock only while the loop is
                // active, and in finally posts any canvas it locked even if drawing throws.
                while (mIsLoop) {
                    Canvas c = null;
                    try {
                        c = mHolder.lockCanvas();
                        synchronized (mHolder) {
                            if (null != c && mIsLoop) {
                                drawCanvas(c);
                            }
                        }
                    } finally {
                        if (null != c) {
                            mHolder.unlockCanvasAndPost(c);
                        }
                    }
                }
            }
        });
        mThread.start();
    }

    public interface MirrorAnimationViewCallback {
        public void startAnimation();

        public void endAnimation();
    }

    private class AnimationInfo {
        private long mDuration = 0;
        private long mStartTime = 0;
        private float mAngle = 0;
        private Bitmap mBitmap = null;
        private RectF mDrawRoiForPreview = null;
        private RectF mMirrorRoi = null;
        private Interpolator mInterpolator = null;

        public void setMirrorSide(int side) {
            // 57348 gives -180 degrees with the pivot on the left edge; any other value gives +180
            // with the pivot on the right.
            if (side == 57348) {
                mAngle = -180;
            } else {
                mAngle = 180;
            }
        }

        public void setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        public void setDrawRoi(RectF roi) {
            mDrawRoiForPreview = roi;
        }

        public void setMirrorRoi(RectF roi) {
            mMirrorRoi = roi;
        }

        public void setDuration(int duration) {
            mDuration = duration;
        }

        public void setInterpolator() {
            mInterpolator = new QuintOut80();
        }

        public void setStartTime() {
            mStartTime = System.currentTimeMillis();
        }

        public void free() {
            // Runs under the holder lock in finishAnimation, so it can't overlap a frame that is
            // drawing the bitmap.
            QuramUtil.recycleBitmap(mBitmap);
        }
    }
}
