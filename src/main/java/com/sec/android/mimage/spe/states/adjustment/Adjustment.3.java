package com.sec.android.mimage.spe.states.adjustment;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import com.sec.android.mimage.spe.core.ImageData;
import com.sec.android.mimage.spe.states.AppState;
import com.sec.android.mimage.spe.ui.GLAdjustmentPreview;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.ui.RoundedSeekbar;
import com.sec.android.mimage.spe.util.GLInDepthAnimation;
import com.sec.android.mimage.spe.util.Utils;

public class Adjustment extends AppState implements
        GLAdjustmentPreview.AdjustmentPreviewListener,
        ScaleGestureDetector.OnScaleGestureListener,
        GestureDetector.OnGestureListener,
        RoundedSeekbar.SeekListener {
    private int mRotate = 0;
    private int mHFlip;
    private int mVFlip;
    private float mRotation = 0.f;
    private boolean isPerps = false;
    private GLAdjustmentPreview mPreview;
    private AdjustmentPinchHelper mPinchHelper;
    private GLContext mContext;
    private GLInDepthAnimation mGLInDepthAnimation;
    private float[] mImageVertices = new float[8];
    private RectF mFirstDepthRect;
    private RectF mCropScreenRect;

    /**
     * Computes the crop as fractions of the image quad and renders the cropped preview on a worker
     * thread while the depth animation runs. When the animation ends it installs that preview and
     * queues the same crop for the original image.
     */
    private void applyPerpective() {
        final ImageData data = mImageData;
        // Distances of the crop center from the left and top edges of the image quad
        final float dleft = Utils.getPerpendicularFromLine(mImageVertices[0], mImageVertices[1],
                mImageVertices[4], mImageVertices[5], mFirstDepthRect.centerX(),
                mFirstDepthRect.centerY());
        final float dup = Utils.getPerpendicularFromLine(mImageVertices[0], mImageVertices[1],
                mImageVertices[2], mImageVertices[3], mFirstDepthRect.centerX(),
                mFirstDepthRect.centerY());
        // Length of the quad edge from vertex 0 to vertex 1. For vertices (0,0), (300,0) and
        // (0,200), dw is 300 and dh is 200.
        final float dw =
                (float) Math.sqrt((mImageVertices[2] - mImageVertices[0])
                        * (mImageVertices[2] - mImageVertices[0])
                        + (mImageVertices[3] - mImageVertices[1])
                        * (mImageVertices[3] - mImageVertices[1]));
        final float dh =
                (float) Math.sqrt((mImageVertices[4] - mImageVertices[0])
                        * (mImageVertices[4] - mImageVertices[0])
                        + (mImageVertices[5] - mImageVertices[1])
                        * (mImageVertices[5] - mImageVertices[1]));
        // Crop center and size relative to the image quad
        final float centerX = dleft / dw;
        final float centerY = dup / dh;
        final float rotation = mRotation;
        // With a 150 x 100 crop rect on that quad, cropWidth is 0.5 and cropHeight is 0.5.
        final float cropWidth = mFirstDepthRect.width() / dw;
        final float cropHeight = mFirstDepthRect.height() / dh;
        final int rotate = mRotate;
        final int hFlip = mHFlip;
        final int vFlip = mVFlip;
        final float perHozAngle = mPreview.getHozPerspective();
        final float perVerAngle = mPreview.getVerPerspective();
        // This only ever sets isPerps to true; a zero perspective leaves the earlier value in
        // place.
        if (perHozAngle != 0 || perVerAngle != 0) {
            isPerps = true;
        }
        int desWidth;
        int desHeight;
        // An odd number of quarter turns swaps the axes. A 400 x 300 preview with rotate 1 gives
        // desWidth 300 and desHeight 400.
        if (rotate % 2 == 0) {
            desWidth = data.getPreviewWidth();
        } else {
            desWidth = data.getPreviewHeight();
        }

        if (rotate % 2 == 0) {
            desHeight = data.getPreviewHeight();
        } else {
            desHeight = data.getPreviewWidth();
        }

        // With desWidth 300 and cropWidth 0.5, the output is 150 pixels wide.
        int width = Math.round(desWidth * cropWidth);
        int height = Math.round(desHeight * cropHeight);

        // A crop that rounds to zero pixels returns before the animation starts, so nothing about
        // the image or the state changes.
        if (width <= 0 || height <= 0) {
            return;
        }

        // The worker thread fills this buffer, and it becomes the new preview on both the end and
        // the cancel paths.
        final int[] newBuffer = new int[width * height];

        final int previewWidthCopy = desWidth, previewHeightCopy = desHeight;
        startInDepthAnimation(false, new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (mContext != null) {
                    mContext.requestRender();
                }
                // Building the crop off the UI thread lets it overlap the animation.
                new Thread() {
                    @Override
                    public void run() {
                        if (mGLInDepthAnimation != null) {
                            // onAnimationEnd takes the same lock before posting. If the worker
                            // already holds it, posting waits until the buffer is filled. If
                            // mGLInDepthAnimation is null, the buffer is never filled.
                            synchronized (mGLInDepthAnimation) {
                                prepareCropImage(data, rotate, rotation, hFlip, vFlip, width,
                                        height,
                                        previewWidthCopy, previewHeightCopy, centerX, centerY,
                                        perHozAngle, perVerAngle, newBuffer);
                            }
                        }
                    }
                }.start();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The screen rect must match the first depth rect before the crop widget is
                // redrawn.
                mCropScreenRect.set(mFirstDepthRect);
                updateCropWidgetWithoutDepth();
                if (mContext != null) {
                    mContext.requestRender();
                    if (mGLInDepthAnimation != null) {
                        synchronized (mGLInDepthAnimation) {
                            mContext.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The preview, its output buffer and the reset are replaced
                                    // together while this lock is held.
                                    synchronized (mPinchHelper) {
                                        setMode(12);
                                        data.setPreview(newBuffer, width, height);
                                        // The output buffer gets its own copy, so writes to it do
                                        // not alter the preview array.
                                        int[] previewOutputBuffer = new int[newBuffer.length];
                                        System.arraycopy(newBuffer, 0, previewOutputBuffer, 0,
                                                newBuffer.length);
                                        data.setPreviewOutputBuffer(previewOutputBuffer);
                                        resetAfterCrop();
                                        // Apply the same crop and perspective to the original image
                                        mAppManager.getThreadManager().addOriginalJob(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        applyBitmapOriginal();
                                                        int oriWidth;
                                                        int oriHeight;
                                                        if (rotate % 2 == 0) {
                                                            oriWidth = data
                                                                    .getCurrentOriginalWidth();
                                                        } else {
                                                            oriWidth = data
                                                                    .getCurrentOriginalHeight();
                                                        }

                                                        if (rotate % 2 == 0) {
                                                            oriHeight = data
                                                                    .getCurrentOriginalHeight();
                                                        } else {
                                                            oriHeight = data
                                                                    .getCurrentOriginalWidth();
                                                        }

                                                        // The same fractions scale the original. With
                                                        // cropWidth 0.5, a 4000-pixel-wide original gives
                                                        // 2000.
                                                        int width = Math.round(cropWidth
                                                                * oriWidth);
                                                        int height = Math.round(cropHeight
                                                                * oriHeight);

                                                        // Without an original buffer, only the preview is
                                                        // cropped.
                                                        int[] input = data.getOriginalBuffer();
                                                        if (input == null) {
                                                            return;
                                                        }
                                                        // The original is passed in its current unrotated
                                                        // size. For rotate 1 the quarter-turn argument is 3;
                                                        // for rotate 0 it is 0.
                                                        runRotateFlipPerspective(input,
                                                                data.getCurrentOriginalWidth(),
                                                                data.getCurrentOriginalHeight(),
                                                                (4 - rotate) % 4, hFlip, vFlip,
                                                                perHozAngle, perVerAngle);
                                                        if (width > 0 && height > 0) {
                                                            Bitmap bmp = Bitmap.createBitmap(width,
                                                                    height, Bitmap.Config.ARGB_8888);

                                                            Canvas can = new Canvas(bmp);
                                                            can.save();
                                                            // Rotation is about the bitmap center. The
                                                            // translations then put the source point (centerX *
                                                            // oriWidth, centerY * oriHeight) at that center, so
                                                            // the crop stays centered under the rotation.
                                                            can.rotate(-rotation,
                                                                    (int) (width / 2.0f),
                                                                    (int) (height / 2.0f));
                                                            can.translate((int) (width / 2.0f),
                                                                    (int) (height / 2.0f));
                                                            can.translate(
                                                                    -(int) (centerX * oriWidth),
                                                                    -(int) (centerY
                                                                            * oriHeight));
                                                            Paint p = new Paint();
                                                            p.setAntiAlias(true);
                                                            p.setFilterBitmap(true);
                                                            p.setDither(true);
                                                            // Rows are read with a stride of oriWidth, and the
                                                            // pixels are treated as having alpha.
                                                            can.drawBitmap(input, 0, oriWidth, 0,
                                                                    0,
                                                                    oriWidth, oriHeight, true, p);
                                                            can.restore();

                                                            int[] newBuffer = new int[bmp
                                                                    .getWidth() * bmp.getHeight()];

                                                            bmp.getPixels(newBuffer, 0,
                                                                    bmp.getWidth(), 0, 0,
                                                                    bmp.getWidth(),
                                                                    bmp.getHeight());
                                                            data.setOriginalBuffer(
                                                                    newBuffer,
                                                                    bmp.getWidth(),
                                                                    bmp.getHeight());
                                                            // The pixels have already been copied into
                                                            // newBuffer, so the bitmap is no longer needed.
                                                            bmp.recycle();
                                                        }
                                                    }
                                                });
                                    }
                                }
                            }, 10);
                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // On cancel the preview is set from newBuffer whether or not the worker has
                // finished. The original image is not updated on this path.
                setMode(12);
                if (mContext != null) {
                    mContext.requestRender();
                }
                data.setPreview(newBuffer, Math.round(width), Math.round(height));
                mStateManager.setState(131072);
            }
        });
    }
}
