package com.sec.android.mimage.spe.states.adjustment;

import android.animation.Animator;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import com.samsung.android.saiv.imageprocessing.SmartCropper;
import com.samsung.android.view.animation.SineInOut60;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.core.ImageData;
import com.sec.android.mimage.spe.states.AppState;
import com.sec.android.mimage.spe.ui.GLAdjustmentPreview;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.ui.GLSmartWidget;
import com.sec.android.mimage.spe.ui.RoundedSeekbar;
import com.sec.android.mimage.spe.util.Constants;
import com.sec.android.mimage.spe.util.GLAdjustmentAnimation;
import com.sec.android.mimage.spe.util.Utils;
import java.util.ArrayList;
import java.util.Arrays;

public class Adjustment extends AppState implements GLAdjustmentPreview.AdjustmentPreviewListener, ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener, RoundedSeekbar.SeekListener {

    // Members
    private GLAdjustmentPreview mPreview;
    private GLSmartWidget mSmartWidget;
    private AdjustmentPinchHelper mPinchHelper;

    private GLContext mContext;

    /**
     * Mask of maskWidth * maskHeight bytes, one per pixel.
     */
    private byte[] mSmartMask;
    private Bitmap mSmartBmp;
    /**
     * Pixels with a row stride equal to mSmartBmp's width.
     */
    private int[] mSmartARGB;
    private ArrayList<Path> mSmartContourCopy;

    private int maskWidth;
    private int maskHeight;

    private RectF mCropScreenRect;
    private RectF mCurrentRect;
    private Rect mViewRect;

    private Matrix mPreviewToScreenMatrix = new Matrix();

    // record preview rotate , scale, translate data
    private float mRotation = 0.f;
    /**
     * mTransX, mTransY and mScale are the starting values for the crop zoom animation.
     */
    private float mTransX = 0.f;
    private float mTransY = 0.f;
    private float mScale = 1.0f;

    /**
     * Counted in quarter turns; mRotation is in degrees.
     */
    private int mRotate = 0;
    private int mHFlip;
    private int mVFlip;

    private int mOrientation;

    private boolean mSmartCropDone = false;
    private SmartCropper mSmartCropper;

    /**
     * Runs while holding this instance's lock. The matting worker thread and onAnimationEnd lock
     * it too, so the end handler reads cropARGB, cropWidth and cropHeight either before the worker
     * starts or after it has finished rewriting them, never in between.
     */
    private synchronized void applySmartCrop() {

        // Set before the empty-contour return, so it is true even when nothing gets cropped.
        // onAnimationEnd reads it to mark a non-PNG image as lasso.
        mSmartCropDone = true;

        final ImageData data = mAppManager.getImageData();

        RectF pathUnion = new RectF();

        // mSmartBmp must be non-null even when there is no contour. Its width is the row stride of
        // mSmartARGB and the reference size when scaling cropRect to the original.
        int smartWidth = mSmartBmp.getWidth();
        int smartHeight = mSmartBmp.getHeight();

        // With no contours nothing is animated and the mode is left unchanged.
        if (mSmartContourCopy == null || mSmartContourCopy.size() == 0) {
            return;
        }

        RectF tmp = new RectF();
        for (Path p : mSmartContourCopy) {
            tmp.setEmpty();
            p.computeBounds(tmp, true);
            pathUnion.union(tmp);
        }

        // bound of crop rect in masked image coordinate.
        RectF pathBound = new RectF((int) Math.floor(pathUnion.left), (int) Math.floor(pathUnion.top), (int) Math.ceil(pathUnion.right), (int) Math.ceil(pathUnion.bottom));

        // find minimum bounding rectangle in masked image rotated by - mRotation
        Matrix rmat = new Matrix();
        // Undoes the preview rotation about the crop centre, so rotatedPath is the axis-aligned
        // box of the contours in the unrotated image frame.
        rmat.postRotate(-mRotation, pathBound.centerX(), pathBound.centerY());

        RectF rotatedPath = new RectF();
        RectF rotatedMask = new RectF();

        Path p = new Path();
        for (Path path : mSmartContourCopy) {
            tmp.setEmpty();
            p.reset();
            p.set(path);
            p.transform(rmat);
            p.computeBounds(tmp, true);
            rotatedPath.union(tmp);
        }

        // release path array
        mSmartContourCopy.clear();
        mSmartContourCopy = null;


        // rotatedMask is the box around the whole rotated pathBound. The XX/YY values are
        // rotatedPath's offsets inside it, and the worker uses them to trim the rotated matted
        // bitmap. With mRotation 0 they are 0..width and 0..height.
        rmat.mapRect(rotatedMask, pathBound);

        // minimum boundary of rectangle
        int minXX = Math.round(rotatedPath.left - rotatedMask.left);
        int maxXX = Math.round(rotatedPath.right - rotatedMask.left);
        int minYY = Math.round(rotatedPath.top - rotatedMask.top);
        int maxYY = Math.round(rotatedPath.bottom - rotatedMask.top);

        // map the path bound from preview to screen coordinates
        RectF pathBoundRect = new RectF();
        mPreviewToScreenMatrix.mapRect(pathBoundRect, pathBound);

        float Xinit = pathBoundRect.left;
        float Yinit = pathBoundRect.top;

        float wRatio = pathBoundRect.width();
        float hRatio = pathBoundRect.height();

        // reflect rotation of mask image
        pathBoundRect.left = Xinit + (minXX * wRatio) / rotatedMask.width();
        pathBoundRect.right = Xinit + (maxXX * wRatio) / rotatedMask.width();
        pathBoundRect.top = Yinit + (minYY * hRatio) / rotatedMask.height();
        pathBoundRect.bottom = Yinit + (maxYY * hRatio) / rotatedMask.height();


        float adjBottom = 0.f;
        float adjTop = 0.f;
        float adjLeft = 0.f;
        float adjRight = 0.f;

        // Other orientation values leave every margin at 0, and the whole real screen is used.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            adjBottom = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_bottom_margin);
            adjTop = Constants.getActionBarHeight(mContext.getContext());
            adjLeft = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_left_margin);
            adjRight = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_right_margin);
        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            adjBottom = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_bottom_margin);
            adjTop = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_top_margin);
            adjLeft = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_left_margin);
            adjRight = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_right_margin);
        }

        float realHeight = (mContext.getRealHeight()) - (adjTop + adjBottom);
        float realWidth = (mContext.getRealWidth()) - (adjLeft + adjRight);


        int roundpathWidth = Math.round((float) rotatedPath.width());
        int roundpathHeight = Math.round((float) rotatedPath.height());

        // The larger ratio decides the scale, so the crop fills one side of the free area. For
        // example, a 300x600 path in a 1000x1500 area gives ratios 0.3 and 0.4, and dest is
        // 750x1500.
        float widthRatio = (float) roundpathWidth / realWidth;
        float heightRatio = (float) roundpathHeight / realHeight;
        float maxRatio = Math.max(widthRatio, heightRatio);

        int destWidth = Math.round((float) roundpathWidth / maxRatio);
        int destHeight = Math.round((float) roundpathHeight / maxRatio);


        float centerX = adjLeft + (float) realWidth / 2;
        float centerY = adjTop + (float) realHeight / 2;
        // target rect centered in the available screen area
        RectF imcRect = new RectF(centerX - (float) destWidth / 2, centerY - (float) destHeight / 2, centerX + (float) destWidth / 2, centerY + (float) destHeight / 2);


        // crop rect fitted into imcRect with the crop's aspect ratio (result is not used)
        RectF screenRect = new RectF();
        if ((pathBoundRect.width() / pathBoundRect.height()) > (imcRect.width() / imcRect.height())) {
            float adj = imcRect.width() / pathBoundRect.width();
            screenRect.set(imcRect.centerX() - imcRect.width() / 2, imcRect.centerY() - (imcRect.width() * pathBoundRect.height() / pathBoundRect.width()) / 2, imcRect.centerX() + imcRect.width() / 2, imcRect.centerY() + (imcRect.width() * pathBoundRect.height() / pathBoundRect.width()) / 2);
        } else {
            float adj = imcRect.height() / pathBoundRect.height();
            screenRect.set(imcRect.centerX() - (imcRect.height() * pathBoundRect.width() / pathBoundRect.height()) / 2, imcRect.centerY() - (imcRect.height()) / 2, imcRect.centerX() + (imcRect.height() * pathBoundRect.width() / pathBoundRect.height()) / 2, imcRect.centerY() + (imcRect.height()) / 2);
        }

        float fittedWidth = 0.f;
        float fittedHeight = 0.f;

        // start animation rect
        mCropScreenRect.set(pathBoundRect);
        RectF finalRect = new RectF();

        // fit animation rect to view's ratio
        if ((mCropScreenRect.width() / mCropScreenRect.height()) > ((float) mViewRect.width() / mViewRect.height())) {
            // adjTop no longer holds a margin here; it becomes the zoom factor used by the
            // animation. For example, imcRect 900 wide and crop 300 wide on screen gives 3.
            adjTop = imcRect.width() / pathBoundRect.width();

            fittedWidth = imcRect.width();
            fittedHeight = imcRect.width() * pathBoundRect.height() / pathBoundRect.width();


            finalRect.set(imcRect.centerX() - fittedWidth / 2, imcRect.centerY() - fittedHeight / 2, imcRect.centerX() + fittedWidth / 2, imcRect.centerY() + fittedHeight / 2);
        } else {
            adjTop = imcRect.height() / mCropScreenRect.height();

            fittedWidth = imcRect.height() * pathBoundRect.width() / pathBoundRect.height();
            fittedHeight = imcRect.height();

            finalRect.set(imcRect.centerX() - fittedWidth / 2, imcRect.centerY() - fittedHeight / 2, imcRect.centerX() + fittedWidth / 2, imcRect.centerY() + fittedHeight / 2);
        }

        // Zooms from mScale to mScale * adjTop with the rotation unchanged. The translation moves
        // the crop's screen centre onto the current rect centre, scaled by the same factor, while
        // the widget rect goes from mCropScreenRect to finalRect.
        GLAdjustmentAnimation animation = new GLAdjustmentAnimation(mContext.getContext(), mScale, mScale * adjTop, mTransX, (mTransX + mCurrentRect.centerX() - mCropScreenRect.centerX()) * adjTop, mTransY, (mTransY + mCurrentRect.centerY() - mCropScreenRect.centerY()) * adjTop, mRotation, mRotation, mCurrentRect.centerX(), mCurrentRect.centerY(), mCropScreenRect, finalRect, 1.f, false);

        animation.setDuration(100);
        animation.setInterpolator(new SineInOut60());
        mPreview.setAnimation(animation);
        mSmartWidget.setAnimation(animation);

        // Same whole-pixel bounds as pathBound, in smart-bitmap and mask pixels.
        final Rect cropRect = new Rect((int) Math.floor(pathUnion.left), (int) Math.floor(pathUnion.top), (int) Math.ceil(pathUnion.right), (int) Math.ceil(pathUnion.bottom));
        final int smartWidth2 = smartWidth;
        final int smartHeight2 = smartHeight;

        // A zero-size crop attaches no listener, starts no animation and keeps the current mode.
        if (cropRect.width() > 0 && cropRect.height() > 0) {

            animation.setAnimatorListener(new Animator.AnimatorListener() {

                int cropWidth = cropRect.width();
                int cropHeight = cropRect.height();

                // These field initializers run when the listener is created inside applySmartCrop,
                // not when the animation starts. The mask bitmap is therefore a snapshot of
                // mSmartMask at that moment. cropARGB starts zero-filled.
                int[] cropARGB = new int[cropWidth * cropHeight];
                int[] array = Utils.convertToIntArray(mSmartMask);
                // smart mask bitmap copy based on current mask
                Bitmap mSmartMaskBitmapCopy = Bitmap.createBitmap(array, maskWidth, maskHeight, Bitmap.Config.ARGB_8888);


                @Override
                public void onAnimationStart(Animator arg0) {

                    // Only needed to build the mask copy above.
                    array = null;

                    // Matting runs on its own thread, so requestRender below does not wait for it.
                    new Thread() {

                        @Override
                        public void run() {
                            synchronized (Adjustment.this) {

                                if (cropWidth <= 0 || cropHeight <= 0) {
                                    return;
                                }

                                Bitmap mattePreviewImage = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
                                mattePreviewImage.setPixels(mSmartARGB, (smartWidth2 * (cropRect.top - 1)) + cropRect.left, smartWidth2, 0, 0, cropWidth, cropHeight);

                                Bitmap maskBitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ALPHA_8);
                                Canvas canvas = new Canvas(maskBitmap);
                                // Source and destination have the same size, so this is a 1:1 copy
                                // of the crop region into an alpha-only bitmap.
                                canvas.drawBitmap(mSmartMaskBitmapCopy, cropRect, new Rect(0, 0, cropWidth, cropHeight), null);

                                // do matte to target image
                                if (doMatte(mattePreviewImage, maskBitmap)) {
                                    mattePreviewImage.getPixels(cropARGB, 0, cropWidth, 0, 0, cropWidth, cropHeight);
                                }

                                // recycle bitmaps
                                mattePreviewImage.recycle();
                                maskBitmap.recycle();

                                // rotate bitmap at current angle;
                                if (mRotation != 0.f && cropWidth > 0 && cropHeight > 0) {

                                    Bitmap bmp = Bitmap.createBitmap(cropARGB, cropWidth, cropHeight, Bitmap.Config.ARGB_8888);

                                    Matrix mat = new Matrix();
                                    mat.postRotate(-mRotation, bmp.getWidth() / 2.f, bmp.getHeight() / 2.f);


                                    // rotate matted image
                                    Bitmap tmp = bmp;
                                    bmp = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), mat, true);
                                    tmp.recycle();


                                    // Clamped to the rotated bitmap, because getPixels throws if
                                    // the requested region leaves the bitmap.
                                    int checkMaxX = maxXX;
                                    int checkMaxY = maxYY;

                                    if (maxXX > bmp.getWidth()) {
                                        checkMaxX = bmp.getWidth();
                                    }

                                    if (maxYY > bmp.getHeight()) {
                                        checkMaxY = bmp.getHeight();
                                    }

                                    int checkMinX = minXX;
                                    int checkMinY = minYY;

                                    if (minXX < 0) {
                                        checkMinX = 0;
                                    }

                                    if (minYY < 0) {
                                        checkMinY = 0;
                                    }

                                    // recalculate cropARGB

                                    cropARGB = new int[(checkMaxX - checkMinX) * (checkMaxY - checkMinY)];

                                    cropWidth = checkMaxX - checkMinX;
                                    cropHeight = checkMaxY - checkMinY;

                                    bmp.getPixels(cropARGB, 0, cropWidth, checkMinX, checkMinY, cropWidth, cropHeight);

                                    bmp.recycle();


                                }
                            }
                        }
                    }.start();


                    if (mContext != null) {
                        mContext.requestRender();
                    }
                }


                @Override
                public void onAnimationCancel(Animator arg0) {
                    mSmartMaskBitmapCopy.recycle();
                    mSmartMaskBitmapCopy = null;
                }


                @Override
                public void onAnimationEnd(Animator arg0) {
                    synchronized (Adjustment.this) {
                        synchronized (mPinchHelper) {

                            data.setPreview(cropARGB, cropWidth, cropHeight);

                            // The output buffer is a separate array, so it shares no storage with
                            // cropARGB.
                            final int[] outputBuffer = new int[cropARGB.length];
                            System.arraycopy(cropARGB, 0, outputBuffer, 0, cropARGB.length);

                            data.setPreviewOutputBuffer(outputBuffer);

                            // The lasso flag is never set for PNG images.
                            if (!mAppManager.getImageData().isPng() && mSmartCropDone) {
                                mAppManager.getImageData().setIsLasso(true);
                            }

                            if (mSmartCropper != null && data != null && data.getPreviewBuffer() != null) {
                                mSmartCropper.setImage(data.getPreviewBuffer(), data.getPreviewWidth(), data.getPreviewHeight(), 4096);
                            }

                            // Everything the original-image job needs is captured here, before
                            // resetAfterCrop runs and before the job executes on the thread
                            // manager. Later changes to these fields do not reach the job.
                            final byte[] tmpMask = Arrays.copyOf(mSmartMask, mSmartMask.length);
                            final int tmpWidth = smartWidth2;
                            final int tmpHeight = smartHeight2;
                            final int tmpRotate = mRotate;
                            final int tmpHFlip = mHFlip;
                            final int tmpVFlip = mVFlip;

                            final float rotation = mRotation;
                            final int rotate = mRotate;
                            final Bitmap mFinalSmartMaskBitmap;
                            final float hozAngle = mPreview.getHozPerspective();
                            final float verAngle = mPreview.getVerPerspective();

                            // copy output smart crop mask
                            mFinalSmartMaskBitmap = mSmartMaskBitmapCopy.copy(Bitmap.Config.ALPHA_8, true);
                            mSmartMaskBitmapCopy.recycle();
                            mSmartMaskBitmapCopy = null;

                            resetAfterCrop();

                            // matte and rotate original image
                            mAppManager.getThreadManager().addOriginalJob(new Runnable() {

                                @Override
                                public void run() {

                                    applyBitmapOriginal();
                                    int oriWidth = 0;
                                    int oriHeight = 0;

                                    // An odd mRotate means a quarter turn, which swaps width and
                                    // height. For example, a 4000x3000 original becomes 3000x4000.
                                    if (rotate % 2 == 0) {
                                        oriWidth = data.getCurrentOriginalWidth();
                                    } else {
                                        oriWidth = data.getCurrentOriginalHeight();
                                    }

                                    if (rotate % 2 == 0) {
                                        oriHeight = data.getCurrentOriginalHeight();
                                    } else {
                                        oriHeight = data.getCurrentOriginalWidth();
                                    }

                                    // Scales cropRect from smart-bitmap pixels to original pixels,
                                    // truncating. For example, left 100 with tmpWidth 1000 and
                                    // oriWidth 4000 gives 400.
                                    Rect newOriRect = new Rect((int) (cropRect.left * oriWidth / tmpWidth), (int) (cropRect.top * oriHeight / tmpHeight), (int) (cropRect.right * oriWidth / tmpWidth), (int) (cropRect.bottom * oriHeight / tmpHeight));

                                    int[] newData = new int[oriWidth * oriHeight];
                                    int[] oriArgb = data.getOriginalBuffer();

                                    byte[] oriSmartMask = new byte[oriWidth * oriHeight];
                                    Utils.makeScaleMaskBuff(tmpMask, tmpWidth, tmpHeight, oriSmartMask, oriWidth, oriHeight);

                                    // Passes the inverse quarter-turn count, for example 1 becomes
                                    // 3 and 0 stays 0.
                                    runRotateFlipPerspective(oriArgb, data.getCurrentOriginalWidth(), data.getCurrentOriginalHeight(), (4 - tmpRotate) % 4, tmpHFlip, tmpVFlip, hozAngle, verAngle);

                                    int orgCropWidth = newOriRect.width();
                                    int orgCropHeight = newOriRect.height();
                                    Bitmap matteOriginalImage = Bitmap.createBitmap(orgCropWidth, orgCropHeight, Bitmap.Config.ARGB_8888);
                                    matteOriginalImage.setPixels(oriArgb, ((newOriRect.top - 1) * oriWidth) + newOriRect.left, oriWidth, 0, 0, orgCropWidth, orgCropHeight);

                                    // The mask is stretched to the full original size without
                                    // filtering, then only the crop region is drawn into a
                                    // crop-sized alpha bitmap.
                                    Bitmap tempOriginalMaskBitmap = Bitmap.createScaledBitmap(mFinalSmartMaskBitmap, oriWidth, oriHeight, false);

                                    Bitmap originalMaskBitmap;
                                    originalMaskBitmap = Bitmap.createBitmap(orgCropWidth, orgCropHeight, Bitmap.Config.ALPHA_8);
                                    Canvas canvas = new Canvas(originalMaskBitmap);
                                    canvas.drawBitmap(tempOriginalMaskBitmap, newOriRect, new Rect(0, 0, orgCropWidth, orgCropHeight), null);
                                    tempOriginalMaskBitmap.recycle();

                                    if (doMatte(matteOriginalImage, originalMaskBitmap)) {
                                        newData = new int[orgCropWidth * orgCropHeight];
                                        matteOriginalImage.getPixels(newData, 0, orgCropWidth, 0, 0, orgCropWidth, orgCropHeight);
                                    }
                                    // recycle bitmaps
                                    matteOriginalImage.recycle();
                                    originalMaskBitmap.recycle();
                                    mFinalSmartMaskBitmap.recycle();

                                    oriWidth = newOriRect.width();
                                    oriHeight = newOriRect.height();

                                    // rotate bitmap at current angle;
                                    if (rotation != 0.f) {

                                        Bitmap bmp = Bitmap.createBitmap(newData, oriWidth, oriHeight, Bitmap.Config.ARGB_8888);

                                        Matrix mat = new Matrix();
                                        mat.postRotate(-rotation, bmp.getWidth() / 2.f, bmp.getHeight() / 2.f);


                                        // rotate matted image
                                        Bitmap tmp = bmp;
                                        bmp = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), mat, true);
                                        tmp.recycle();


                                        newData = new int[bmp.getWidth() * bmp.getHeight()];

                                        oriWidth = bmp.getWidth();
                                        oriHeight = bmp.getHeight();

                                        bmp.getPixels(newData, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

                                        // bounds of the non-transparent pixels
                                        int minX = oriWidth;
                                        int minY = oriHeight;
                                        int maxX = 0;
                                        int maxY = 0;

                                        for (int y = 0; y < oriHeight; y++) {
                                            for (int x = 0; x < oriWidth; x++) {
                                                if (x > minX && x < maxX && y > minY && y < maxY) {
                                                    continue;
                                                }
                                                int index = (y * oriWidth) + x;
                                                if ((newData[index] & 0xFF000000) != 0) {
                                                    if (minX > x) {
                                                        minX = x;
                                                    } else if (maxX < x) {
                                                        maxX = x;
                                                    }
                                                    if (minY > y) {
                                                        minY = y;
                                                    } else if (maxY < y) {
                                                        maxY = y;
                                                    }
                                                }
                                            }
                                        }

                                        // crop the final matted bmp
                                        if (maxX - minX > 0 && maxY - minY > 0) {
                                            Bitmap tmp2 = bmp;
                                            bmp = Bitmap.createBitmap(tmp2, minX, minY, maxX - minX, maxY - minY);
                                            tmp2.recycle();
                                        }

                                        newData = new int[bmp.getWidth() * bmp.getHeight()];
                                        oriWidth = bmp.getWidth();
                                        oriHeight = bmp.getHeight();

                                        bmp.getPixels(newData, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

                                        bmp.recycle();
                                    }

                                    // The original buffer is replaced by the matted, rotated and
                                    // trimmed result with its new size.
                                    data.setOriginalBuffer(newData, oriWidth, oriHeight);
                                }
                            });

                        }
                    }
                }


                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

            });

            mPreview.startAnimation();
            setMode(11);
        }

    }
}
