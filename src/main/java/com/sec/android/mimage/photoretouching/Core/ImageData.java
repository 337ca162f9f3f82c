/*
 * Holds the one image being edited, in three forms: the full-resolution original (bitmap, ARGB int
 * buffer and one-byte-per-pixel mask), a scaled-down preview (committed input buffer, working
 * output buffer, mask and mutable bitmap), and the matrices that map original pixels to preview
 * pixels to the screen. A setDecodedImage overload loads a bitmap or buffer, fills the original
 * buffer and mask, and then, for most decode types, calls setPreviewBuffer or
 * setPreviewBufferMultiGrid, which scale the image down and recycle the original bitmap.
 * setViewSize must follow, to fit the preview into a virtual view, centre it with the support
 * matrix and build the view-transform matrix. Effects write into the preview output buffer;
 * applyPreview commits it and resetPreview discards it, while the updatePreview* and
 * updateOriginalBuffer methods swap whole buffers. All of this state lives in one Property held in
 * mSingleProperty, which destroy releases.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.TypedValue;

import com.sec.android.mimage.photoretouching.Interface.ImageDataInterface;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

/**
 * loadTextures fills mTextureData on its own background thread, reading the preview size as it
 * runs; no other method of the class is synchronized.
 */
public class ImageData implements ImageDataInterface {
    /**
     * Set by setOrientation and compared with Configuration.ORIENTATION_PORTRAIT, both to choose
     * the vertical offset in setViewSize and to choose which saved matrix pair
     * getOrgSupMatrixBasedOnViewTransform returns.
     */
    private int mOrientation;
    /**
     * Pixel-count cap for each texture buffer built in loadTextures: 512 * 1024 = 524288 pixels,
     * for example about 836 x 627.
     */
    private static final int MAX_THUMB_SIZE = 512 * 1024;

    private static int FIRST_STAMP = 1;
    private static int SECOND_STAMP = 2;
    private static int THIRD_STAMP = 3;
    private static int FOURTH_STAMP = 4;

    /**
     * A preview whose width/height ratio is above 3.5 or below 0.25 turns decoration off. For
     * example, 4000 x 1000 gives 4.0 and is disabled, while 4000 x 3000 gives 1.333 and is
     * enabled.
     */
    private static float MAX_DECORATION_RATIO = 3.5f;
    private static float MIN_DECORATION_RATIO = 0.25f;

    /**
     * Maps an effect type from mTextureIds to a scaled ARGB pixel array. It is replaced by
     * loadTextures or setTextureData and nulled by Property.destroy.
     */
    private HashMap<Integer, int[]> mTextureData;
    /**
     * Effect types for loadTextures, which fetches one texture for each entry in array order.
     */
    private int[] mTextureIds;

    /**
     * The scale and translation last passed to the five-argument initDrawCanvasRoi, as read by
     * updatePinchZoomMatrix; getPinchValues returns them as {scale, left, top}.
     */
    private float mPinchScale;
    private float mPinchLeft;
    private float mPinchTop;

    /**
     * The Property is created here and lives until destroy. The texture list is fixed at eight
     * effect types.
     */
    public ImageData() {
        // Effect types whose textures are preloaded
        mTextureIds = new int[8];
        mTextureIds[0] = ViewStatus.SubMode.STARDUST_BUTTON;
        mTextureIds[1] = ViewStatus.SubMode.SKETCH_ART_BUTTON;
        mTextureIds[2] = ViewStatus.SubMode.IMPRESSIONIST_BUTTON;
        mTextureIds[3] = ViewStatus.SubMode.IMPRESSIONIST_BUTTON_2;
        mTextureIds[4] = ViewStatus.SubMode.LIGHT_FLARE_BUTTON;
        mTextureIds[5] = ViewStatus.SubMode.LIGHT_STREAK_BUTTON;

        mTextureIds[6] = ViewStatus.SubMode.DAWNCAST_BUTTON;
        mTextureIds[7] = ViewStatus.SubMode.DAWNCAST_BUTTON_2;

        // Every method that touches image state goes through this one Property.
        mSingleProperty = new Property();
    }

    /**
     * removeAllView runs first, while mSingleProperty still points at the Property.
     * Property.destroy also reaches the preview bitmap through mSingleProperty, so the field can
     * only be nulled after both have run.
     */
    @Override
    public void destroy() {
        removeAllView();
        mSingleProperty.destroy();
        mSingleProperty = null;
    }

    /**
     * Drops the original pixel buffer, then nulls the preview buffers, the mask buffers, the Uri
     * and the original-to-preview matrix. No bitmap is recycled here; that is left to
     * Property.destroy.
     */
    public void removeAllView() {
        if (mSingleProperty == null)
            return;
        recycleBitmap(mSingleProperty);
        nullBuffer(mSingleProperty);
    }

    /**
     * Precondition: mOriginalBitmap, mOriginalWidth and mOriginalHeight have been set by a
     * setDecodedImage overload. The preview size comes from the display size, so the preview
     * roughly fills the screen at its own aspect ratio without exceeding the original's size.
     */
    public void setPreviewBuffer() {
        /* Create Memory for initial preview input buffer */

        if (mSingleProperty == null) {
            return;
        }

        // These are the display sizes as reported by ViewStatus; a zero or negative area stops the
        // method before anything is allocated.
        int viewWidth = ViewStatus.getDisplayWidthBasedOnLand();
        int viewHeight = ViewStatus.getDisplayHeightBasedOnLand();
        int resizeViewWidth, resizeViewHeight;
        float originalRatio, previewRatio, originalToPreviewRatio;
        int size = viewWidth * viewHeight;
        if (size <= 0) {
            return;
        }
        // The box the image must fit in has the display's aspect ratio; only its pixel area is
        // bounded.
        previewRatio = (float) viewWidth / viewHeight;
        int ratioMax;
        ratioMax = 1;
        // Linear search for the smallest box height h with area h * (h * previewRatio) at least
        // MAX_PREVIEW_SIZE. For example, if the limit were 1,000,000 and the display 16:9, h
        // becomes 750, since 750 * 1333.3 reaches the limit.
        while (!(ratioMax * previewRatio * ratioMax >= QuramUtil.MAX_PREVIEW_SIZE)) {
            ratioMax++;
        }
        // An odd height is rounded down to even. The box in that example stays 1333 x 750.
        ratioMax = (ratioMax % 2 == 0) ? ratioMax : ratioMax - 1;
        resizeViewWidth = (int) (ratioMax * previewRatio);
        resizeViewHeight = ratioMax;

        size = resizeViewWidth * resizeViewHeight;
        // If the box is wider than the image, height bounds the scale; otherwise width does. For
        // example, a 4000 x 3000 image (1.333) in a 1333 x 750 box (1.778) gets 750 / 3000 = 0.25,
        // giving a 1000 x 750 preview.
        originalRatio = (float) mSingleProperty.mOriginalWidth / mSingleProperty.mOriginalHeight;
        if (previewRatio > originalRatio) {
            originalToPreviewRatio = (float) resizeViewHeight / mSingleProperty.mOriginalHeight;
        } else {
            originalToPreviewRatio = (float) resizeViewWidth / mSingleProperty.mOriginalWidth;
        }
        // The preview never upscales. An 800 x 600 image in that box would compute 1.25, which is
        // clamped to 1.0, giving an 800 x 600 preview.
        originalToPreviewRatio = Math.min(originalToPreviewRatio, 1.0f);
        // Zoom bounds for the magnifier: at most three times the fitted scale, at least the fitted
        // scale.
        mSingleProperty.mMaxRatio = originalToPreviewRatio * 3;
        mSingleProperty.mMinRatio = originalToPreviewRatio;
        mSingleProperty.mPreviewWidth = (int) (originalToPreviewRatio * mSingleProperty.mOriginalWidth);
        // Odd preview sizes are rounded down to even, for example 1001 becomes 1000.
        mSingleProperty.mPreviewWidth = (mSingleProperty.mPreviewWidth % 2 == 0) ? mSingleProperty.mPreviewWidth
                : mSingleProperty.mPreviewWidth - 1;
        mSingleProperty.mPreviewHeight = (int) (originalToPreviewRatio * mSingleProperty.mOriginalHeight);
        mSingleProperty.mPreviewHeight = (mSingleProperty.mPreviewHeight % 2 == 0) ? mSingleProperty.mPreviewHeight
                : mSingleProperty.mPreviewHeight - 1;
        // Keeps each side at least 1 so a very thin image still gets a buffer. For example, a 4000
        // x 3 image at 0.25 gives a height of 0, which becomes 1.
        if (mSingleProperty.mPreviewWidth <= 1) {
            mSingleProperty.mPreviewWidth = 1;
        }
        if (mSingleProperty.mPreviewHeight <= 1) {
            mSingleProperty.mPreviewHeight = 1;
        }
        QuramUtil.LogD("ABC4 setPreviewBuffer() originalToPreviewRatio=" + originalToPreviewRatio);
        QuramUtil.LogD("ABC4 setPreviewBuffer() mSingleProperty.mPreviewWidth=" + mSingleProperty.mPreviewWidth);
        QuramUtil.LogD("ABC4 setPreviewBuffer() mSingleProperty.mPreviewHeight=" + mSingleProperty.mPreviewHeight);
        // Every preview buffer below is sized to this preview pixel count.
        size = mSingleProperty.mPreviewWidth * mSingleProperty.mPreviewHeight;

        mSingleProperty.mPreviewInputBuff = new int[size];
        mSingleProperty.mInitialPreviewInputBuff = new int[size];

        /* Copy bitmap to Memory for initial preview input buffer */
        Bitmap tempPreviewBitmap = Bitmap.createScaledBitmap(mSingleProperty.mOriginalBitmap,
                mSingleProperty.mPreviewWidth, mSingleProperty.mPreviewHeight, true);
        // The preview input buffer holds row-major ARGB pixels with a stride equal to the preview
        // width.
        tempPreviewBitmap.getPixels(mSingleProperty.mPreviewInputBuff, 0, mSingleProperty.mPreviewWidth, 0, 0,
                mSingleProperty.mPreviewWidth, mSingleProperty.mPreviewHeight);

        // The old preview bitmap is recycled first; the field then takes whatever
        // QuramUtil.recycleBitmap returns before it is replaced.
        mSingleProperty.mPreviewBitmap = QuramUtil.recycleBitmap(mSingleProperty.mPreviewBitmap);
        // A mutable copy is needed because applyPreview writes into this bitmap with setPixels.
        mSingleProperty.mPreviewBitmap = tempPreviewBitmap.copy(Bitmap.Config.ARGB_8888, true);

        /* Create Memory for preview output buffer */
        {
            // Both fields are nulled before allocation, so an OutOfMemoryError leaves them null
            // rather than holding arrays of a stale size; the copy below is then skipped.
            mSingleProperty.mPreviewMask = null;
            mSingleProperty.mPreviewOutBuff = null;
            try {
                mSingleProperty.mPreviewMask = new byte[size];
                mSingleProperty.mPreviewOutBuff = new int[size];
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        // The output starts as a copy of the input, so a preview with no effect applied shows the
        // unchanged image.
        if ((mSingleProperty != null) && (mSingleProperty.mPreviewInputBuff != null)
                && (mSingleProperty.mPreviewOutBuff != null)) {
            System.arraycopy(mSingleProperty.mPreviewInputBuff, 0, mSingleProperty.mPreviewOutBuff, 0,
                    mSingleProperty.mPreviewInputBuff.length);
        }

        /*
         * Release Bitmaps, which are not used anymore
         */
        mSingleProperty.mOriginalBitmap.recycle();
        // From here on the full-resolution pixels exist only in mOriginalBuffer, if a
        // setDecodedImage overload filled it. Calling this method again needs a new original
        // bitmap first.
        mSingleProperty.mOriginalBitmap = null;
        tempPreviewBitmap.recycle();

        // Original-to-preview is a pure scale with no translation; centring is done by the support
        // matrix.
        mSingleProperty.mOriginalToPreviewMatrix.reset();
        mSingleProperty.mOriginalToPreviewMatrix.postScale(originalToPreviewRatio, originalToPreviewRatio);
        mSingleProperty.mOriginalToPreviewRatio = originalToPreviewRatio;

        // The path bitmap is recycled here and rebuilt at view size by setViewSize.
        QuramUtil.recycleBitmap(mSingleProperty.mPathBitmap);
        // Keeps a snapshot of the first preview in mInitialPreviewInputBuff. The
        // updatePreviewBuffer methods never touch it, so getInitialPreviewInputBuffer keeps
        // returning the image as first loaded.
        if ((mSingleProperty != null)) {
            System.arraycopy(mSingleProperty.mPreviewInputBuff, 0, mSingleProperty.mInitialPreviewInputBuff, 0,
                    mSingleProperty.mPreviewInputBuff.length);
            // mOrgPreviewWidth and mOrgPreviewHeight keep the preview size as first built, even
            // after later buffer updates change mPreviewWidth and mPreviewHeight.
            mSingleProperty.mOrgPreviewWidth = mSingleProperty.mPreviewWidth;
            mSingleProperty.mOrgPreviewHeight = mSingleProperty.mPreviewHeight;
        }

        // mSetPreviewBuffer makes the next setViewSize save matrices for both orientations.
        // mIsReadyForPreview is only ever set, never cleared.
        mSetPreviewBuffer = true;
        mIsReadyForPreview = true;
    }

    /**
     * Same pipeline as setPreviewBuffer, except that the scale is 1/n for a whole number n chosen
     * only from the original's pixel count; the display size plays no part. Unlike
     * setPreviewBuffer, preview sizes are not rounded to even and are not clamped to at least 1.
     */
    public void setPreviewBufferMultiGrid() {
        /* Create Memory for initial preview input buffer */

        if (mSingleProperty == null) {
            return;
        }

        float originalToPreviewRatio;

        // The pixel count of the original decides the divisor.
        int size = mSingleProperty.mOriginalWidth * mSingleProperty.mOriginalHeight;
        int ratioMax, ratioMin;

        QuramUtil.LogD("ABC4 setPreviewBuffer() mSingleProperty.mOriginalWidth=" + mSingleProperty.mOriginalWidth);
        QuramUtil.LogD("ABC4 setPreviewBuffer() mSingleProperty.mOriginalHeight=" + mSingleProperty.mOriginalHeight);
        QuramUtil.LogD("ABC4 setPreviewBuffer() size=" + size);

        ratioMax = 1;

        // Images at or under the limit keep a divisor of 1, so the preview is the same size as the
        // original.
        if (size > QuramUtil.MAX_PREVIEW_SIZE) {
            // Largest power of two that still leaves the image above the preview size
            while (size / ratioMax > QuramUtil.MAX_PREVIEW_SIZE) {
                ratioMax *= 2;
            }
            // After the loop, ratioMax is the first power of two that brings the area to the limit
            // or below; halving it and adding 1 gives the divisor. For example, if the limit were
            // 1,000,000, a 12,000,000-pixel image stops at 16, and the divisor becomes 8 + 1 = 9.
            ratioMax = ratioMax / 2;
            ratioMin = ratioMax + 1;
        } else {
            ratioMin = ratioMax;
        }

        // In that example the ratio is 1/9 (about 0.111), so a 4000 x 3000 original gives a 444 x
        // 333 preview after truncation.
        originalToPreviewRatio = 1f / ratioMin;

        mSingleProperty.mMaxRatio = originalToPreviewRatio * 3;
        mSingleProperty.mMinRatio = originalToPreviewRatio;
        // The casts truncate: 4000 / 9 = 444.4 becomes 444.
        mSingleProperty.mPreviewWidth = (int) (originalToPreviewRatio * mSingleProperty.mOriginalWidth);
        mSingleProperty.mPreviewHeight = (int) (originalToPreviewRatio * mSingleProperty.mOriginalHeight);

        QuramUtil.LogD("ABC4 setPreviewBuffer() originalToPreviewRatio=" + originalToPreviewRatio);
        QuramUtil.LogD("ABC4 setPreviewBuffer() mSingleProperty.mPreviewWidth=" + mSingleProperty.mPreviewWidth);
        QuramUtil.LogD("ABC4 setPreviewBuffer() mSingleProperty.mPreviewHeight=" + mSingleProperty.mPreviewHeight);
        // All the preview buffers below use this truncated size.
        size = mSingleProperty.mPreviewWidth * mSingleProperty.mPreviewHeight;

        mSingleProperty.mPreviewInputBuff = new int[size];
        mSingleProperty.mInitialPreviewInputBuff = new int[size];

        /* Copy bitmap to Memory for initial preview input buffer */
        Bitmap tempPreviewBitmap = Bitmap.createScaledBitmap(mSingleProperty.mOriginalBitmap,
                mSingleProperty.mPreviewWidth, mSingleProperty.mPreviewHeight, true);
        tempPreviewBitmap.getPixels(mSingleProperty.mPreviewInputBuff, 0, mSingleProperty.mPreviewWidth, 0, 0,
                mSingleProperty.mPreviewWidth, mSingleProperty.mPreviewHeight);

        // As in setPreviewBuffer: the old preview bitmap is recycled, and a mutable copy is kept
        // for applyPreview.
        mSingleProperty.mPreviewBitmap = QuramUtil.recycleBitmap(mSingleProperty.mPreviewBitmap);
        mSingleProperty.mPreviewBitmap = tempPreviewBitmap.copy(Bitmap.Config.ARGB_8888, true);

        /* Create Memory for preview output buffer */
        {
            mSingleProperty.mPreviewMask = null;
            mSingleProperty.mPreviewOutBuff = null;
            try {
                mSingleProperty.mPreviewMask = new byte[size];
                mSingleProperty.mPreviewOutBuff = new int[size];
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        if ((mSingleProperty != null) && (mSingleProperty.mPreviewInputBuff != null)
                && (mSingleProperty.mPreviewOutBuff != null)) {
            System.arraycopy(mSingleProperty.mPreviewInputBuff, 0, mSingleProperty.mPreviewOutBuff, 0,
                    mSingleProperty.mPreviewInputBuff.length);
        }

        /*
         * Release Bitmaps, which are not used anymore
         */
        mSingleProperty.mOriginalBitmap.recycle();
        // As in setPreviewBuffer, the original bitmap is gone after this point, and only
        // mOriginalBuffer keeps full-resolution pixels.
        mSingleProperty.mOriginalBitmap = null;
        tempPreviewBitmap.recycle();

        // The scale 1/ratioMin becomes both the matrix and the stored ratio.
        mSingleProperty.mOriginalToPreviewMatrix.reset();
        mSingleProperty.mOriginalToPreviewMatrix.postScale(originalToPreviewRatio, originalToPreviewRatio);
        mSingleProperty.mOriginalToPreviewRatio = originalToPreviewRatio;

        QuramUtil.recycleBitmap(mSingleProperty.mPathBitmap);
        if ((mSingleProperty != null)) {
            System.arraycopy(mSingleProperty.mPreviewInputBuff, 0, mSingleProperty.mInitialPreviewInputBuff, 0,
                    mSingleProperty.mPreviewInputBuff.length);
            mSingleProperty.mOrgPreviewWidth = mSingleProperty.mPreviewWidth;
            mSingleProperty.mOrgPreviewHeight = mSingleProperty.mPreviewHeight;
        }

        // These flags are set exactly as in setPreviewBuffer.
        mSetPreviewBuffer = true;
        mIsReadyForPreview = true;
    }

    /**
     * With no callback, setViewSize re-centres the support matrix itself and refreshes the
     * original-to-preview matrix.
     */
    public void setViewSize(int viewWidth, int viewHeight) {
        setViewSize(viewWidth, viewHeight, null);
    }

    /**
     * Resets the support matrix to identity and then translates it so the preview is centred in
     * the virtual view from the last setViewSize. For example, a 1000 x 750 preview in a 1000 x
     * 1777 virtual view gets deltaY = (1777 - 750) / 2 = 513.5 and deltaX = 0.
     */
    public void resetSuPMatrix() {
        int virtualWidth = 0;
        int virtualHeight = 0;

        // The virtual view size is in preview pixel units, as set by setViewSize.
        virtualWidth = mSingleProperty.mViewWidth;
        virtualHeight = mSingleProperty.mViewHeight;

        // After this reset the mapped rectangle is just the preview at the origin, so only the
        // "smaller than view" branches can give a non-zero delta.
        mSingleProperty.mSupportMatrix.reset();

        /* Set Translation so that image can be drawn at center */
        Matrix supMatrix = mSingleProperty.mSupportMatrix;

        if (supMatrix != null) {
            float values[] = new float[9];
            supMatrix.getValues(values);
            float deltaX = 0, deltaY = 0;

            // The preview rectangle is mapped through the current support matrix to find where it
            // sits in the virtual view.
            RectF rectF = new RectF(0, 0, getPreviewWidth(), getPreviewHeight());

            if (supMatrix != null) {
                supMatrix.mapRect(rectF);
            }
            float height = rectF.height();
            // A dimension smaller than the view is centred. A larger one has its edge pulled to
            // the view edge when a gap shows at the top or the bottom.
            if (height < virtualHeight) {
                deltaY = (virtualHeight - height) / 2 - rectF.top;
            } else if (rectF.top > 0) {
                deltaY = -rectF.top;
            } else if (rectF.bottom < virtualHeight) {
                deltaY = virtualHeight - rectF.bottom;
            }
            // The horizontal axis follows the same three cases as the vertical one.
            float width = rectF.width();
            if (width < virtualWidth) {
                deltaX = (virtualWidth - width) / 2 - rectF.left;
            } else if (rectF.left > 0) {
                deltaX = -rectF.left;
            } else if (rectF.right < virtualWidth) {
                deltaX = virtualWidth - rectF.right;
            }
            supMatrix.postTranslate(deltaX, deltaY);

            // setSupMatrix copies the values back into the same Matrix object, since supMatrix is
            // the live field.
            setSupMatrix(supMatrix);
        }
    }

    /**
     * Recomputes the original-to-preview scale from the current preview size rather than from a
     * display box, so it stays right after the preview has been resized. The display aspect ratio
     * only picks which axis to use. For example, a 1000 x 750 preview of a 4000 x 3000 original on
     * a 16:9 display uses 750 / 3000 = 0.25.
     */
    public void setPreviewMatrix() {

        int viewWidth = ViewStatus.getDisplayWidthBasedOnLand();
        int viewHeight = ViewStatus.getDisplayHeightBasedOnLand();
        int resizeViewWidth, resizeViewHeight;
        float originalRatio, previewRatio, originalToPreviewRatio;

        int size = viewWidth * viewHeight;

        if (size <= 0) {
            return;
        }
        // A zero display area has already returned, so this division is safe from a zero height.
        previewRatio = (float) viewWidth / viewHeight;

        resizeViewWidth = mSingleProperty.mPreviewWidth;
        resizeViewHeight = mSingleProperty.mPreviewHeight;
        originalRatio = (float) mSingleProperty.mOriginalWidth / mSingleProperty.mOriginalHeight;

        // As in setPreviewBuffer, a display wider than the original uses the height ratio.
        if (previewRatio > originalRatio) {
            originalToPreviewRatio = (float) resizeViewHeight / mSingleProperty.mOriginalHeight;
        } else {

            originalToPreviewRatio = (float) resizeViewWidth / mSingleProperty.mOriginalWidth;
        }

        // As in setPreviewBuffer, the matrix is a pure scale.
        mSingleProperty.mOriginalToPreviewMatrix.reset();
        mSingleProperty.mOriginalToPreviewMatrix.postScale(originalToPreviewRatio, originalToPreviewRatio);
        mSingleProperty.mOriginalToPreviewRatio = originalToPreviewRatio;

    }

    /**
     * Passing 100 percent and no context means no offset translation is added to the view
     * transform.
     */
    public void setViewSize(int viewWidth, int viewHeight, setViewSizeMatrixCallback callback) {
        setViewSize(viewWidth, viewHeight, 100, callback, null);
    }

    /**
     * Set by setPreviewBuffer and setPreviewBufferMultiGrid, and cleared by setViewSize once it
     * has saved the per-orientation matrices.
     */
    private boolean mSetPreviewBuffer = false;
    /**
     * Reported by isReadyForPreview.
     */
    private boolean mIsReadyForPreview = false;

    /**
     * Fits the preview into a real view of viewWidth x viewHeight. The result is a virtual view in
     * preview pixel units that has the real view's aspect ratio and matches the preview exactly on
     * one side. The view transform scales virtual units to screen pixels, times scalePercent /
     * 100. It also rebuilds the path bitmap and draw-canvas ROI, sets the support matrix (through
     * the callback if one is given) and, once after each new preview buffer, saves matrices for
     * both orientations.
     */
    public void setViewSize(int viewWidth, int viewHeight, float scalePercent, setViewSizeMatrixCallback callback,
            Context context) {
        float previewRatio, viewRatio;

        // Nothing changes for a zero-sized view, or before a preview exists.
        if (viewWidth == 0 || viewHeight == 0)
            return;
        if (mSingleProperty.mPreviewWidth == 0 || mSingleProperty.mPreviewHeight == 0)
            return;

        int virtualWidth, virtualHeight;
        float tempScale;
        // Both ratios are width / height.
        previewRatio = (float) mSingleProperty.mPreviewWidth / mSingleProperty.mPreviewHeight;
        viewRatio = (float) viewWidth / viewHeight;

        // If the view is wider than the preview, heights match and the virtual width grows. For
        // example, a 1920 x 1080 view and a 1000 x 750 preview give a 1333 x 750 virtual view and
        // a scale of 1080 / 750 = 1.44. A 1080 x 1920 view gives the else branch: 1000 x 1777 at a
        // scale of 1.08.
        if (viewRatio > previewRatio) {
            virtualWidth = (int) (viewWidth * ((float) mSingleProperty.mPreviewHeight / viewHeight)); // preview 이미지의 실제 가로길이
            virtualHeight = mSingleProperty.mPreviewHeight; // preview 이미지의 실제 세로길이
            tempScale = scalePercent / 100 * viewHeight / mSingleProperty.mPreviewHeight;
        } else {
            virtualHeight = (int) (viewHeight * ((float) mSingleProperty.mPreviewWidth / viewWidth));
            virtualWidth = mSingleProperty.mPreviewWidth;
            tempScale = scalePercent / 100 * viewWidth / mSingleProperty.mPreviewWidth;
        }
        QuramUtil.LogI("setViewSize virtualViewWidth,Height:(" + virtualWidth + ", " + virtualHeight + ")");

        // Later centring, ROI and padding code all read the virtual size from these fields.
        mSingleProperty.mViewWidth = virtualWidth;
        mSingleProperty.mViewHeight = virtualHeight;

        // Half of the spare space on each axis; the 1333 x 750 virtual view around a 1000 x 750
        // preview gives paddings of 166.5 and 0.
        mSingleProperty.mOriginalPaddingX = ((float) (virtualWidth - mSingleProperty.mPreviewWidth)) * 0.5f;
        mSingleProperty.mOriginalPaddingY = ((float) (virtualHeight - mSingleProperty.mPreviewHeight)) * 0.5f;

        // The path bitmap is rebuilt at the virtual view size. If createBitmap rejects the size,
        // the IllegalArgumentException is printed and no new bitmap is made.
        QuramUtil.recycleBitmap(mSingleProperty.mPathBitmap);
        if (mSingleProperty != null && mSingleProperty.mViewWidth > 0 && mSingleProperty.mViewHeight > 0) {
            try {
                mSingleProperty.mPathBitmap = Bitmap.createBitmap(mSingleProperty.mViewWidth,
                        mSingleProperty.mViewHeight, Bitmap.Config.ARGB_8888);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // Centres a draw-canvas ROI the size of the preview, clipped to the virtual view.
        initDrawCanvasRoi(mSingleProperty, mSingleProperty.mPreviewWidth, mSingleProperty.mPreviewHeight);

        // The view transform is a uniform scale about the origin; any translation is added only
        // when scalePercent is not 100.
        mSingleProperty.mViewTransformMatrix.reset();
        mSingleProperty.mViewTransformMatrix.postScale(tempScale, tempScale, 0, 0);
        // When scaled below 100 percent, the image is centred horizontally by viewWidth * (100 -
        // p) / 200. The vertical offset uses a constant in place of 100, which moves the image
        // above centre. For example, p = 80 on a 1080 x 1920 portrait view gives x = 108 and, with
        // 89.8, y = 1920 * 9.8 / 200 = 94.08 instead of 192.
        if (scalePercent != 100) {
            // In portrait, the vertical constant depends on whether a hardware keyboard is exposed
            // (HARDKEYBOARDHIDDEN_NO) and on QuramUtil.isNobleFeature. Without a context, conf
            // stays null and the keyboard branch is skipped.
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                Configuration conf = null;
                if (context != null) {
                    conf = context.getResources().getConfiguration();
                }
                // The keyboard case uses 84, which gives the smallest vertical offset of the
                // three.
                if (QuramUtil.isMobileKeyboardAvailable() && conf != null
                        && conf.hardKeyboardHidden == android.content.res.Configuration.HARDKEYBOARDHIDDEN_NO) {
                    mSingleProperty.mViewTransformMatrix.postTranslate((((float) viewWidth) * (100 - scalePercent))
                            / 100 / 2, (((float) viewHeight) * (84 - scalePercent)) / 100 / 2);
                } else if (!QuramUtil.isNobleFeature()) {
                    // Applies when there is no exposed keyboard and isNobleFeature is false.
                    mSingleProperty.mViewTransformMatrix.postTranslate((((float) viewWidth) * (100 - scalePercent))
                            / 100 / 2, (((float) viewHeight) * (89.8f - scalePercent)) / 100 / 2);
                } else {
                    mSingleProperty.mViewTransformMatrix.postTranslate((((float) viewWidth) * (100 - scalePercent))
                            / 100 / 2, (((float) viewHeight) * (87.5f - scalePercent)) / 100 / 2);
                }
            } else {
                // In landscape, crop mode uses 99.8, which is nearly centred, and every other mode
                // uses 85.
                int currentMode = ViewStatus.getCurrentMode();
                if (currentMode == ViewStatus.CROP_VIEW) {
                    mSingleProperty.mViewTransformMatrix.postTranslate(
                            (((float) viewWidth) * (100 - scalePercent)) / 100 / 2,
                            (((float) viewHeight) * (99.8f - scalePercent)) / 100 / 2);
                } else {
                    mSingleProperty.mViewTransformMatrix.postTranslate(
                            (((float) viewWidth) * (100 - scalePercent)) / 100 / 2,
                            (((float) viewHeight) * (85f - scalePercent)) / 100 / 2);
                }
            }

        }
        // The same aspect-ratio test as updatePreviewRatio.
        if (previewRatio > MAX_DECORATION_RATIO || previewRatio < MIN_DECORATION_RATIO) {
            mSingleProperty.isEnableDecoration = false;
        } else {
            mSingleProperty.isEnableDecoration = true;
        }

        // With a callback, the support matrix is left for pinchZoomConfigurationChanged to
        // rebuild, and the original-to-preview matrix is not refreshed here.
        if (callback != null) {
            callback.pinchZoomConfigurationChanged();
        } else {
            // Without a callback, the same identity-and-centre steps as resetSuPMatrix run here.
            mSingleProperty.mSupportMatrix.reset();
            float tempDeltaX = 0, tempDeltaY = 0;
            Matrix tempSupMatrix = mSingleProperty.mSupportMatrix;
            float tempValues[] = new float[9];
            tempSupMatrix.getValues(tempValues);

            // The preview rectangle is mapped through the freshly reset support matrix, so it
            // starts at the origin.
            RectF tempRect = new RectF(0, 0, getPreviewWidth(), getPreviewHeight());
            if (tempSupMatrix != null) {
                tempSupMatrix.mapRect(tempRect);
            }
            float TempHeight = tempRect.height();
            if (TempHeight < virtualHeight) {
                tempDeltaY = (virtualHeight - TempHeight) / 2 - tempRect.top;
            } else if (tempRect.top > 0) {
                tempDeltaY = -tempRect.top;
            } else if (tempRect.bottom < virtualHeight) {
                tempDeltaY = virtualHeight - tempRect.bottom;
            }
            float TempWidth = tempRect.width();
            if (TempWidth < virtualWidth) {
                tempDeltaX = (virtualWidth - TempWidth) / 2 - tempRect.left;
            } else if (tempRect.left > 0) {
                tempDeltaX = -tempRect.left;
            } else if (tempRect.right < virtualWidth) {
                tempDeltaX = virtualWidth - tempRect.right;
            }
            tempSupMatrix.postTranslate(tempDeltaX, tempDeltaY);

            // Writes the centred matrix back into the live field.
            setSupMatrix(tempSupMatrix);
            // Refreshes the original-to-preview scale for the current preview size.
            setPreviewMatrix();

        }

        // Runs once after each new preview buffer. The current orientation's matrices are saved as
        // its originals, and the other orientation's are computed by swapping the view's width and
        // height.
        if (mSetPreviewBuffer) {
            float tempDeltaX = 0, tempDeltaY = 0;
            // tempRatio is the preview's width/height, compared below with the swapped view ratio.
            float tempRatio = (float) mSingleProperty.mPreviewWidth / mSingleProperty.mPreviewHeight;
            float tempValuesZoom;

            // Matrices for the other orientation, where width and height are swapped
            viewRatio = (float) viewHeight / viewWidth;
            // With width and height swapped, a 1080 x 1920 portrait view gives viewRatio 1.778 >
            // 1.333. That yields a 1333 x 750 virtual view with zoom 1080 / 750 = 1.44, which
            // matches what a real 1920 x 1080 landscape call computes.
            if (viewRatio > tempRatio) {
                virtualWidth = (int) (viewHeight * ((float) mSingleProperty.mPreviewHeight / viewWidth));
                virtualHeight = mSingleProperty.mPreviewHeight;
                // tempValuesZoom is the scale used for the other orientation's view transform
                // below.
                tempValuesZoom = (float) viewWidth / mSingleProperty.mPreviewHeight;
            } else {
                virtualHeight = (int) (viewWidth * ((float) mSingleProperty.mPreviewWidth / viewHeight));
                virtualWidth = mSingleProperty.mPreviewWidth;
                tempValuesZoom = (float) viewHeight / mSingleProperty.mPreviewWidth;
            }

            // These saved matrices are what getOrgSupMatrixBasedOnViewTransform returns for each
            // orientation.
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {

                // Portrait's saved pair is the live pair; landscape's is derived below.
                mSingleProperty.mOrgPortraitSupportMatrix.set(mSingleProperty.mSupportMatrix);
                mSingleProperty.mOrgPortraitViewTransformMatrix.set(mSingleProperty.mViewTransformMatrix);

                // Starts from identity, so the preview sits at the origin before it is centred in
                // the swapped virtual view.
                Matrix mLandSupportMatrix = new Matrix();
                float tempValues[] = new float[9];
                mLandSupportMatrix.getValues(tempValues);

                RectF tempRect = new RectF(0, 0, getPreviewWidth(), getPreviewHeight());

                if (mLandSupportMatrix != null) {
                    mLandSupportMatrix.mapRect(tempRect);
                }
                float TempWidth = tempRect.width();
                if (TempWidth < virtualWidth) {
                    tempDeltaX = (virtualWidth - TempWidth) / 2 - tempRect.left;
                } else if (tempRect.left > 0) {
                    tempDeltaX = -tempRect.left;
                } else if (tempRect.bottom < virtualHeight) {
                    tempDeltaX = virtualWidth - tempRect.right;
                }
                float TempHeight = tempRect.height();
                if (TempHeight < virtualHeight) {
                    tempDeltaY = (virtualHeight - TempHeight) / 2 - tempRect.top;
                } else if (tempRect.top > 0) {
                    tempDeltaY = -tempRect.top;
                } else if (tempRect.bottom < virtualHeight) {
                    tempDeltaY = virtualHeight - tempRect.bottom;
                }
                mLandSupportMatrix.postTranslate(tempDeltaX, tempDeltaY);
                // This landscape support matrix only centres the preview; it carries no zoom.
                mSingleProperty.mOrgLandSupportMatrix.set(mLandSupportMatrix);

                // The landscape view transform is a plain scale, without the scalePercent offsets.
                mSingleProperty.mOrgLandViewTransformMatrix.reset();
                mSingleProperty.mOrgLandViewTransformMatrix.postScale(tempValuesZoom, tempValuesZoom, 0, 0);

            } else {

                // Mirror case: landscape keeps the live matrices and portrait is derived.
                mSingleProperty.mOrgLandSupportMatrix.set(mSingleProperty.mSupportMatrix);
                mSingleProperty.mOrgLandViewTransformMatrix.set(mSingleProperty.mViewTransformMatrix);

                // Starts from identity and is then centred in the swapped virtual view.
                Matrix mPortraitSupportMatrix = new Matrix();
                float tempValues[] = new float[9];
                mPortraitSupportMatrix.getValues(tempValues);

                RectF tempRect = new RectF(0, 0, getPreviewWidth(), getPreviewHeight());

                if (mPortraitSupportMatrix != null) {
                    mPortraitSupportMatrix.mapRect(tempRect);
                }
                float TempWidth = tempRect.width();
                if (TempWidth < virtualWidth) {
                    tempDeltaX = (virtualWidth - TempWidth) / 2 - tempRect.left;
                } else if (tempRect.left > 0) {
                    tempDeltaX = -tempRect.left;
                } else if (tempRect.bottom < virtualHeight) {
                    tempDeltaX = virtualWidth - tempRect.right;
                }
                float TempHeight = tempRect.height();
                if (TempHeight < virtualHeight) {
                    tempDeltaY = (virtualHeight - TempHeight) / 2 - tempRect.top;
                } else if (tempRect.top > 0) {
                    tempDeltaY = -tempRect.top;
                } else if (tempRect.bottom < virtualHeight) {
                    tempDeltaY = virtualHeight - tempRect.bottom;
                }
                mPortraitSupportMatrix.postTranslate(tempDeltaX, tempDeltaY);
                mSingleProperty.mOrgPortraitSupportMatrix.set(mPortraitSupportMatrix);

                // As in the landscape case, the derived view transform is a plain scale.
                mSingleProperty.mOrgPortraitViewTransformMatrix.reset();
                mSingleProperty.mOrgPortraitViewTransformMatrix.postScale(tempValuesZoom, tempValuesZoom, 0, 0);

            }

            // Cleared so later setViewSize calls, for rotation or zoom, do not overwrite the saved
            // originals until a new preview buffer is built.
            mSetPreviewBuffer = false;
        }
    }

    /**
     * Drops the reference to the original pixel buffer; no bitmap is recycled here.
     */
    private void recycleBitmap(Property property) {
        if (property.mOriginalBuffer != null) {
            mSingleProperty.mOriginalBuffer = null;
        }
    }

    /**
     * Clears buffer references and the Uri. Bitmaps, ROIs, the selection path and the other
     * matrices are left for Property.destroy.
     */
    private void nullBuffer(Property property) {
        property.mOrigianlMaskBuff = null;
        property.mPreviewInputBuff = null;
        property.mInitialPreviewInputBuff = null;
        property.mPreviewMask = null;
        property.mPreviewOutBuff = null;
        property.mUri = null;

        property.mOriginalToPreviewMatrix = null;

        property.mOriginalBuffer = null;
    }

    /**
     * Path/Bitmap
     */

    public void setDrawPath(Path src) {
        // Path.set copies the contour, so later changes to src do not affect the selection. The
        // updatePreviewBuffer methods reset this path.
        mSingleProperty.mDrawPathForSelectedArea.set(src);
    }

    /**
     * The only image state holder. It is protected so subclasses share it, set by the constructor
     * and nulled by destroy.
     */
    protected Property mSingleProperty = null;

    /**
     * Recomputes the decoration flag after the preview size has changed without going through
     * setViewSize. For example, a 1000 x 250 preview gives 4.0 and disables decoration.
     */
    public void updatePreviewRatio() {
        float previewRatio = 0.0f;

        previewRatio = (float) mSingleProperty.mPreviewWidth / mSingleProperty.mPreviewHeight;
        // Same bounds as setViewSize: ratios outside 0.25 to 3.5 disable decoration.
        if (previewRatio > MAX_DECORATION_RATIO || previewRatio < MIN_DECORATION_RATIO) {
            mSingleProperty.isEnableDecoration = false;
        } else {
            mSingleProperty.isEnableDecoration = true;
        }
    }

    /**
     * Resolves a file path from a Uri or String and checks whether it lies under
     * QuramUtil.getPersonalPageRoot. If it does, the method records the parent folder and that
     * folder's last name. For example, "/x/y/z/a.jpg" gives mPersonalPagePath "/x/y/z" and
     * mPrivateSaveFolder "z". If no path or root can be found, isFromPersonalPage keeps its
     * previous value.
     */
    public void determinePersonalPage(Context context, Object uriOrPath) {
        // A null context or argument leaves the flags unchanged.
        if (context == null || uriOrPath == null) {
            return;
        }
        String path = null;
        int countColumnUri = 0;

        Cursor cursor = null;
        // A Uri is first resolved through the content resolver; any object that is neither a Uri
        // nor a String leaves path null.
        if (uriOrPath instanceof Uri) {
            if (context.getContentResolver() != null) {
                // The query asks for all columns and uses the first row.
                cursor = context.getContentResolver().query((Uri) uriOrPath, null, null, null, null);
            }
            // Without a cursor, the Uri's own path component is used as the file path.
            if (cursor == null) {
                path = ((Uri) uriOrPath).getPath();
            } else {
                // An empty cursor leaves path null, so the personal-page flag is not touched.
                if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                    try {
                        // getColumnIndexOrThrow throws when the DATA column is absent; the cursor
                        // is closed before the early return.
                        countColumnUri = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                    } catch (IllegalArgumentException e) {
                        QuramUtil.LogE("ImageData - determinePersonalPage() : " + e.toString());
                        cursor.close();
                        return;
                    }
                    // A null DATA value leaves path null.
                    if (cursor.getColumnCount() > 0 && countColumnUri != -1)
                        path = cursor.getString(countColumnUri);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } else if (uriOrPath instanceof String) {
            // A String is taken as the file path directly.
            path = (String) uriOrPath;
        }

        // The check is a substring match, so the root may appear anywhere in the path.
        if (path != null && mSingleProperty != null) {
            String personalPageRoot = QuramUtil.getPersonalPageRoot(context);
            if (personalPageRoot != null) {
                // The flag is reassigned only when a root is found, so a path outside the root
                // clears it.
                mSingleProperty.isFromPersonalPage = path.contains(personalPageRoot);
                if (mSingleProperty.isFromPersonalPage) {
                    // The last separator splits off the file name.
                    int positionOfFileSeparator = path.lastIndexOf(File.separator);
                    if (positionOfFileSeparator > path.length()) {
                        positionOfFileSeparator = path.length();
                    }
                    // mPersonalPagePath is the containing folder, without a trailing separator.
                    mSingleProperty.mPersonalPagePath = path.substring(0, positionOfFileSeparator);
                    // Adding 1 skips the separator; with no separator, lastIndexOf gives -1 and
                    // the index becomes 0, so the whole string is kept.
                    positionOfFileSeparator = mSingleProperty.mPersonalPagePath.lastIndexOf(File.separator) + 1;
                    if (positionOfFileSeparator > mSingleProperty.mPersonalPagePath.length()) {
                        positionOfFileSeparator = mSingleProperty.mPersonalPagePath.length();
                    }
                    // mPrivateSaveFolder is the containing folder's own name.
                    mSingleProperty.mPrivateSaveFolder = mSingleProperty.mPersonalPagePath.substring(
                            positionOfFileSeparator, mSingleProperty.mPersonalPagePath.length());
                }
            }
        }
    }

    /**
     * Returns false when the Property has been released.
     */
    public boolean isPersonalPage() {
        return (mSingleProperty == null) ? false : mSingleProperty.isFromPersonalPage;
    }

    public void setPersonalPage(boolean isPersonalPage) {
        if (mSingleProperty != null)
            mSingleProperty.isFromPersonalPage = isPersonalPage;
    }

    public String getPersonalPagePath() {
        return (mSingleProperty == null) ? null : mSingleProperty.mPersonalPagePath;
    }

    /**
     * Precondition: mPrivateSaveFolder is non-null, which determinePersonalPage sets for a
     * personal-page path. A folder name without "Private" is replaced by "Private". For example,
     * "z" gives "Private/DCIM/Photo editor" and "Private2" gives "Private2/DCIM/Photo editor".
     */
    public String getPrivateSaveFolder() {
        if (mSingleProperty == null)
            return null;
        else {
            // The replacement is stored, so later calls return the same folder.
            if (!mSingleProperty.mPrivateSaveFolder.contains("Private")) {
                mSingleProperty.mPrivateSaveFolder = "Private";
            }
            // The two-segment suffix is joined with "/" regardless of File.separator.
            return mSingleProperty.mPrivateSaveFolder + File.separator + "DCIM/Photo editor";
        }
    }

    /**
     * Decoded images
     */
    @Override
    public void setDecodedImage(Context context, Bitmap bitmap, Uri uri, int decodeUIType) {
        // Decode types 0, 1, 2 and 4 build the preview with setPreviewBuffer; types 3, 5 and 7 use
        // setPreviewBufferMultiGrid. Any other type only clears isEdited. The caller's bitmap
        // becomes mOriginalBitmap and is recycled by the preview builder, so the caller must not
        // use it afterwards.
        if (mSingleProperty != null) {
            mSingleProperty.isEdited = false;
            // Both the single and the multi-grid branch fill the same original buffer and mask;
            // they differ only in how the preview is sized.
            switch (decodeUIType) {
            case 0:
            case 1:
            case 2:
            case 4:
                mSingleProperty.mUri = uri;

                // Ownership of the bitmap moves to the Property here.
                mSingleProperty.mOriginalBitmap = bitmap;
                mSingleProperty.mFilePath = null;
                mSingleProperty.mOriginalWidth = mSingleProperty.mOriginalBitmap.getWidth();
                mSingleProperty.mOriginalHeight = mSingleProperty.mOriginalBitmap.getHeight();

                determinePersonalPage(context, uri);

                // general image handling
                {
                    mSingleProperty.mFilePath = null;
                    mSingleProperty.mOriginalWidth = bitmap.getWidth();
                    mSingleProperty.mOriginalHeight = bitmap.getHeight();

                    try {
                        // The original buffer gets a full-resolution ARGB copy, which outlives the
                        // bitmap once setPreviewBuffer recycles it.
                        mSingleProperty.mOriginalBuffer = null;
                        mSingleProperty.mOriginalBuffer = new int[mSingleProperty.mOriginalWidth
                                * mSingleProperty.mOriginalHeight];
                        mSingleProperty.mOriginalBitmap.getPixels(mSingleProperty.mOriginalBuffer, 0,
                                mSingleProperty.mOriginalWidth, 0, 0, mSingleProperty.mOriginalWidth,
                                mSingleProperty.mOriginalHeight);

                        // Rect.set(left, top, right, bottom) stores (width, height, 0, 0). For a
                        // 4000 x 3000 image that is (4000, 3000, 0, 0), an inverted empty
                        // rectangle, so calcPreviewRoi treats the mask as having nothing selected.
                        mSingleProperty.mOriginalMaskRoi.set(mSingleProperty.mOriginalWidth,
                                mSingleProperty.mOriginalHeight, 0, 0);

                        if (mSingleProperty.mOrigianlMaskBuff != null) {
                            mSingleProperty.mOrigianlMaskBuff = null;
                        }
                        // A new zero-filled mask has one byte per original pixel; makePreviewMask
                        // treats the value 1 as selected.
                        mSingleProperty.mOrigianlMaskBuff = new byte[mSingleProperty.mOriginalWidth
                                * mSingleProperty.mOriginalHeight];
                    } catch (NullPointerException e) {
                        QuramUtil.LogE("TrayButton - setDecodedImage() : " + e.toString());
                    }

                    // This is where the bitmap is scaled into the preview and then recycled.
                    setPreviewBuffer();
                }
                break;
            // Same steps as the single branch, with a whole-number divisor for the preview.
            case 3:
            case 5:
            case 7:
                mSingleProperty.mUri = uri;

                mSingleProperty.mOriginalBitmap = bitmap;
                mSingleProperty.mFilePath = null;
                mSingleProperty.mOriginalWidth = mSingleProperty.mOriginalBitmap.getWidth();
                mSingleProperty.mOriginalHeight = mSingleProperty.mOriginalBitmap.getHeight();

                determinePersonalPage(context, uri);

                // general image handling
                {
                    mSingleProperty.mFilePath = null;
                    mSingleProperty.mOriginalWidth = bitmap.getWidth();
                    mSingleProperty.mOriginalHeight = bitmap.getHeight();

                    try {
                        mSingleProperty.mOriginalBuffer = null;
                        mSingleProperty.mOriginalBuffer = new int[mSingleProperty.mOriginalWidth
                                * mSingleProperty.mOriginalHeight];
                        mSingleProperty.mOriginalBitmap.getPixels(mSingleProperty.mOriginalBuffer, 0,
                                mSingleProperty.mOriginalWidth, 0, 0, mSingleProperty.mOriginalWidth,
                                mSingleProperty.mOriginalHeight);

                        mSingleProperty.mOriginalMaskRoi.set(mSingleProperty.mOriginalWidth,
                                mSingleProperty.mOriginalHeight, 0, 0);

                        if (mSingleProperty.mOrigianlMaskBuff != null) {
                            mSingleProperty.mOrigianlMaskBuff = null;
                        }
                        mSingleProperty.mOrigianlMaskBuff = new byte[mSingleProperty.mOriginalWidth
                                * mSingleProperty.mOriginalHeight];
                    } catch (NullPointerException e) {
                        QuramUtil.LogE("TrayButton - setDecodedImage() : " + e.toString());
                    }

                    // Sizes the preview from pixel count rather than display size.
                    setPreviewBufferMultiGrid();
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * The buffer form: the caller's int array is stored as the original buffer by reference,
     * without a copy, and must hold decodedWidth * decodedHeight ARGB pixels. Types 3, 5 and 7
     * build only the original bitmap and ROI; they store no buffer, leave the mask null and build
     * no preview.
     */
    public void setDecodedImage(Context context, int[] buffer, int decodedWidth, int decodedHeight, Uri uri,
            int decodeUIType) {
        if (mSingleProperty != null) {
            mSingleProperty.isEdited = false;
            switch (decodeUIType) {
            case 0:
            case 1:
            case 2:
            case 4:
                // Decode types 0, 1, 2 and 4: the buffer becomes the original and a preview is
                // built.
                mSingleProperty.mUri = uri;
                determinePersonalPage(context, uri);

                // general image handling
                {
                    mSingleProperty.mFilePath = null;
                    mSingleProperty.mOriginalWidth = decodedWidth;
                    mSingleProperty.mOriginalHeight = decodedHeight;

                    mSingleProperty.mOriginalBuffer = null;
                    // Later in-place writes, such as updateOriginalBuffer(int[]), change the
                    // caller's array too, because no copy is made.
                    mSingleProperty.mOriginalBuffer = buffer;
                    // Bitmap.createBitmap copies the colours into a new bitmap, which
                    // setPreviewBuffer later recycles.
                    mSingleProperty.mOriginalBitmap = Bitmap.createBitmap(buffer, decodedWidth, decodedHeight,
                            Bitmap.Config.ARGB_8888);

                    // Same inverted empty ROI as the bitmap overload.
                    mSingleProperty.mOriginalMaskRoi.set(mSingleProperty.mOriginalWidth,
                            mSingleProperty.mOriginalHeight, 0, 0);

                    if (mSingleProperty.mOrigianlMaskBuff != null) {
                        mSingleProperty.mOrigianlMaskBuff = null;
                    }
                    mSingleProperty.mOrigianlMaskBuff = new byte[mSingleProperty.mOriginalWidth
                            * mSingleProperty.mOriginalHeight];

                    // Uses the display-sized preview path.
                    setPreviewBuffer();
                }
                break;
            // Types 3, 5 and 7 stop before any preview buffer exists, so methods that read preview
            // buffers find none from this call.
            case 3:
            case 5:
            case 7:
                mSingleProperty.mUri = uri;
                determinePersonalPage(context, uri);
                // general image handling
                {
                    mSingleProperty.mFilePath = null;
                    mSingleProperty.mOriginalWidth = decodedWidth;
                    mSingleProperty.mOriginalHeight = decodedHeight;

                    // The bitmap is built from the buffer, but the buffer itself is not stored in
                    // this branch.
                    mSingleProperty.mOriginalBitmap = Bitmap.createBitmap(buffer, decodedWidth, decodedHeight,
                            Bitmap.Config.ARGB_8888);

                    mSingleProperty.mOriginalMaskRoi.set(mSingleProperty.mOriginalWidth,
                            mSingleProperty.mOriginalHeight, 0, 0);

                    // The mask ends up null here, not reallocated.
                    if (mSingleProperty.mOrigianlMaskBuff != null) {
                        mSingleProperty.mOrigianlMaskBuff = null;
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * The file-path form: the bitmap's pixels are copied into the original buffer, and types 0, 1,
     * 2 and 4 may first register a new MediaStore entry. Types 3, 5 and 7 keep a mutable copy,
     * recycle the caller's bitmap, and build no buffer, mask or preview. Type 5 also marks the
     * image edited at the end.
     */
    public void setDecodedImage(Context context, Bitmap bitmap, String filePath, boolean needSaveCamera,
            String saveFileName, int decodeUIType) {
        if (mSingleProperty != null) {
            mSingleProperty.isEdited = false;
            switch (decodeUIType) {
            case 0:
            case 1:
            case 2:
            case 4:
                // The Uri is cleared, so a stale one from an earlier image is never kept when the
                // source is a file path.
                mSingleProperty.mUri = null;
                mSingleProperty.mFilePath = null;
                mSingleProperty.mFilePath = filePath;

                determinePersonalPage(context, filePath);

                // Dimensions come from the bitmap, not from the file.
                mSingleProperty.mOriginalWidth = bitmap.getWidth();
                mSingleProperty.mOriginalHeight = bitmap.getHeight();

                // A full-resolution ARGB copy of the pixels is taken before the bitmap is
                // recycled.
                mSingleProperty.mOriginalBuffer = null;
                mSingleProperty.mOriginalBuffer = new int[mSingleProperty.mOriginalWidth
                        * mSingleProperty.mOriginalHeight];
                bitmap.getPixels(mSingleProperty.mOriginalBuffer, 0, mSingleProperty.mOriginalWidth, 0, 0,
                        mSingleProperty.mOriginalWidth, mSingleProperty.mOriginalHeight);

                mSingleProperty.mOriginalMaskRoi.set(mSingleProperty.mOriginalWidth,
                        mSingleProperty.mOriginalHeight, 0, 0);

                if (mSingleProperty.mOrigianlMaskBuff != null) {
                    mSingleProperty.mOrigianlMaskBuff = null;
                }
                mSingleProperty.mOrigianlMaskBuff = new byte[mSingleProperty.mOriginalWidth
                        * mSingleProperty.mOriginalHeight];

                // When needSaveCamera is set, the image is registered through Image.addImage with
                // no location and the file's rotation. A media-scanner broadcast is then sent for
                // the returned Uri. Any exception is printed and mUri stays null.
                if (needSaveCamera) {
                    Location loc = null;

                    int rotateDegree = QuramUtil.getRotateDegree(filePath);
                    try {
                        // The file's rotation comes from QuramUtil.getRotateDegree, and the
                        // bitmap's own size is recorded.
                        mSingleProperty.mUri = Image.addImage(context.getContentResolver(), saveFileName,
                                System.currentTimeMillis(), loc, rotateDegree, QuramUtil.SAVE_DIR, saveFileName,
                                bitmap.getWidth(), bitmap.getHeight());

                        // The broadcast carries the Uri returned by addImage.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mSingleProperty.mUri);
                        context.sendBroadcast(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // The caller's bitmap becomes the original and is recycled by setPreviewBuffer, so
                // the caller must not draw or reuse it afterwards.
                mSingleProperty.mOriginalBitmap = bitmap;
                setPreviewBuffer();
                break;
            case 3:
            case 5:
            case 7:
                // Multi-grid file-path branch: no original buffer or mask is built here.
                mSingleProperty.mUri = null;
                mSingleProperty.mFilePath = null;
                mSingleProperty.mFilePath = filePath;

                determinePersonalPage(context, filePath);

                mSingleProperty.mOriginalWidth = bitmap.getWidth();
                mSingleProperty.mOriginalHeight = bitmap.getHeight();
                // Any earlier original bitmap is recycled before it is replaced.
                mSingleProperty.mOriginalBitmap = QuramUtil.recycleBitmap(mSingleProperty.mOriginalBitmap);
                mSingleProperty.mOriginalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                // The caller's bitmap is recycled after it has been copied, so the caller must not
                // use it afterwards.
                bitmap.recycle();

                // Same inverted empty ROI as the other loaders.
                mSingleProperty.mOriginalMaskRoi.set(mSingleProperty.mOriginalWidth,
                        mSingleProperty.mOriginalHeight, 0, 0);
                break;
            default:
                break;
            }

            // Decode type 5 starts out marked as edited, unlike every other type, which leaves
            // isEdited false.
            if (decodeUIType == 5) {
                mSingleProperty.isEdited = true;
            }
        }
    }

    /**
     * The caller's map replaces mTextureData by reference, without a copy.
     */
    public void setTextureData(HashMap<Integer, int[]> textureList) {
        mTextureData = textureList;
    }

    /**
     * Builds one texture per entry of mTextureIds on a new thread and returns at once;
     * getTextureData may see a partly filled map while it runs. Textures are sized to fit the
     * preview's aspect ratio inside a 75 dp square. For example, at a density of 3 that square is
     * 225 px, and a 1000 x 750 preview gives 300 x 225 textures.
     */
    public void loadTextures(final Context context) {
        // A plain Thread with no handle kept, so the job cannot be cancelled or joined.
        new Thread() {
            public void run() {
                if (context == null) {
                    return;
                }

                float viewRatio, imageRatio, scale;
                int i, resizeWidth, resizeHeight, scaleWidth, scaleHeight;

                // 75 dp is converted to pixels with the display density and rounded; the box is
                // square, so viewRatio is 1.
                float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 75, context.getResources()
                        .getDisplayMetrics());
                scaleWidth = Math.round(px);
                scaleHeight = Math.round(px);

                viewRatio = (float) scaleWidth / scaleHeight;

                // The preview size is read once here; later changes do not affect this run.
                resizeWidth = getPreviewWidth();
                resizeHeight = getPreviewHeight();

                imageRatio = (float) resizeWidth / resizeHeight;

                // Preview size divided by the scale approximates the original size. If either side
                // is under 100 px, nothing is loaded and the old textures stay.
                if ((getPreviewWidth() / getOriginalToPreviewRatio() < 100)
                        || (getPreviewHeight() / getOriginalToPreviewRatio() < 100)) {
                    return;
                }

                // A zero preview side stops the run before the ratios below divide by it.
                if (resizeWidth == 0 || resizeHeight == 0) {
                    return;
                }

                // Fits the preview inside the square. For example, 1000 x 750 (1.333) with a 225
                // box takes the else branch: scale = 225 / 750 = 0.3, giving 300 x 225.
                if (viewRatio > imageRatio) {
                    scale = (float) scaleWidth / resizeWidth;
                    resizeHeight = (int) (resizeHeight * scale + 0.5f);
                    resizeWidth = scaleWidth;
                } else {
                    scale = (float) scaleHeight / resizeHeight;
                    resizeWidth = (int) (resizeWidth * scale + 0.5f);
                    resizeHeight = scaleHeight;
                }
                // Above the cap, the size is recomputed from the full preview so that the area is
                // about 524288 pixels. For example, a 1000 x 750 preview gets sqrt(524288 /
                // 750000) = 0.836, giving 836 x 627.
                if (resizeWidth * resizeHeight > MAX_THUMB_SIZE) {
                    scale = (float) Math.sqrt(MAX_THUMB_SIZE / ((float) getPreviewWidth() * getPreviewHeight()));
                    resizeWidth = (int) (getPreviewWidth() * scale + 0.5f);
                    resizeHeight = (int) (getPreviewHeight() * scale + 0.5f);
                }

                // The old map is cleared before it is replaced, so any code still holding it sees
                // it empty.
                if (mTextureData != null) {
                    mTextureData.clear();
                }
                // A new map is published before it is filled.
                mTextureData = new HashMap<Integer, int[]>();
                for (i = 0; i < mTextureIds.length; i++) {
                    // Property.destroy sets mTextureData to null, and this check stops the loop if
                    // that happens during the run.
                    if (mTextureData == null) {
                        return;
                    }
                    // Every texture shares one size, which also decides between the large and
                    // small resources in getTexture.
                    mTextureData.put(mTextureIds[i], getTexture(context, mTextureIds[i], resizeWidth, resizeHeight));
                }
            }
        }.start();
    }

    /**
     * Returns a width * height ARGB array holding the chosen drawable stretched to exactly that
     * size. Both sides must be at least 300 to use the larger resource of each pair. If the
     * context is null the result is null; if decoding gives no bitmap, the array is returned all
     * zeros.
     */
    public int[] getTexture(Context context, int type, int width, int height) {
        int[] texturePreview;
        int rawId = 0;

        if (context == null) {
            return null;
        }
        // A zero-filled buffer is allocated before decoding, so decode failures still return an
        // array of the right size.
        texturePreview = new int[width * height];
        // Each effect type maps to a pair of drawables chosen by output size.
        switch (type) {
        case ViewStatus.SubMode.IMPRESSIONIST_BUTTON_2:
            // The large variant is used only when both sides are at least 300.
            if (width >= 300 && height >= 300) {
                rawId = R.drawable.canvas_canvas7;
            } else {
                rawId = R.drawable.texture_369104404;
            }
            break;
        case ViewStatus.SubMode.SKETCH_ART_BUTTON:
            rawId = R.drawable.texture_369104402;
            break;
        case ViewStatus.SubMode.IMPRESSIONIST_BUTTON:
            if (width >= 300 && height >= 300) {
                rawId = R.drawable.texture_vangoghbrush;
            } else {
                rawId = R.drawable.texture_369104399;
            }
            break;
        case ViewStatus.SubMode.LIGHT_FLARE_BUTTON:
            if (width >= 300 && height >= 300) {
                rawId = R.drawable.filter01_lensflare;
            } else {
                rawId = R.drawable.texture_369104392;
            }
            break;
        case ViewStatus.SubMode.STARDUST_BUTTON:
            if (width >= 300 && height >= 300) {
                rawId = R.drawable.filter03_stardust;
            } else {
                rawId = R.drawable.texture_369104391;
            }
            break;
        case ViewStatus.SubMode.LIGHT_STREAK_BUTTON:
            if (width >= 300 && height >= 300) {
                rawId = R.drawable.filter04_lightstreak;
            } else {
                rawId = R.drawable.texture_369104393;
            }
            break;
        case ViewStatus.SubMode.DAWNCAST_BUTTON:
            if (width >= 300 && height >= 300) {
                rawId = R.drawable.filter05_dawncast_ov;
            } else {
                rawId = R.drawable.texture_369104406;
            }
            break;
        case ViewStatus.SubMode.DAWNCAST_BUTTON_2:
            if (width >= 300 && height >= 300) {
                rawId = R.drawable.filter05_dawncast_sc;
            } else {
                rawId = R.drawable.texture_369104407;
            }
            break;
        // An unlisted type leaves rawId at 0.
        default:
            break;
        }

        // An OutOfMemoryError while decoding is printed and the zero buffer is returned.
        Bitmap srcBitmap = null;
        if (context != null) {
            try {
                srcBitmap = BitmapFactory.decodeResource(context.getResources(), rawId);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        // Only a decoded bitmap is scaled into the buffer.
        if (srcBitmap != null) {
            makeScaledIntBuffer(srcBitmap, texturePreview, width, height);
        }
        QuramUtil.recycleBitmap(srcBitmap);
        // The decoded source is recycled before returning.
        return texturePreview;
    }

    /**
     * Stretches the bitmap to exactly outWidth x outHeight, ignoring its aspect ratio, and copies
     * the pixels row-major. outWholeBuffer must hold at least outWidth * outHeight ints.
     */
    private void makeScaledIntBuffer(Bitmap bitmap, int[] outWholeBuffer, int outWidth, int outHeight) {
        // Filtering is on, giving bilinear scaling.
        Bitmap scaledInputBitmap = Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, true);

        scaledInputBitmap.getPixels(outWholeBuffer, 0, outWidth, 0, 0, outWidth, outHeight);
        scaledInputBitmap.recycle();
    }

    /**
     * Replaces the working output buffer with the bitmap's pixels and recycles the bitmap. Only
     * the output buffer follows the new size; the input buffer, the mask and the preview bitmap
     * keep theirs.
     */
    public void updatePreviewOutputBuffer(Bitmap bitmap) {
        int revisedWidth = bitmap.getWidth();
        int revisedHeight = bitmap.getHeight();

        {
            // The buffer is reallocated only when the size differs from the current preview size.
            if (mSingleProperty.mPreviewWidth != revisedWidth || mSingleProperty.mPreviewHeight != revisedHeight) {
                mSingleProperty.mPreviewOutBuff = null;
                mSingleProperty.mPreviewOutBuff = new int[revisedWidth * revisedHeight];
            }
            // The preview dimensions take the bitmap's size.
            mSingleProperty.mPreviewWidth = revisedWidth;
            mSingleProperty.mPreviewHeight = revisedHeight;
            bitmap.getPixels(mSingleProperty.mPreviewOutBuff, 0, revisedWidth, 0, 0, revisedWidth, revisedHeight);
            // The bitmap passed in is recycled, so the caller must not use it afterwards.
            bitmap.recycle();
        }
    }

    /**
     * Makes the caller's array the committed preview by reference, at the current preview size.
     * The array must hold at least mPreviewWidth * mPreviewHeight ints, as must the existing
     * output buffer. The method marks the image edited and unsaved.
     */
    public void updatePreviewBuffer(int[] buffer) {
        {
            mSingleProperty.mPreviewInputBuff = null;
            // No copy is made; later applyPreview calls write into the caller's array.
            mSingleProperty.mPreviewInputBuff = buffer;

            mSingleProperty.mPreviewBitmap = QuramUtil.recycleBitmap(mSingleProperty.mPreviewBitmap);

            // A bitmap is built from the buffer and then copied, so the stored preview bitmap is
            // mutable for applyPreview.
            Bitmap orgBitmap = Bitmap.createBitmap(buffer, mSingleProperty.mPreviewWidth,
                    mSingleProperty.mPreviewHeight, Bitmap.Config.ARGB_8888);
            mSingleProperty.mPreviewBitmap = orgBitmap.copy(Bitmap.Config.ARGB_8888, true);
            QuramUtil.recycleBitmap(orgBitmap);

            // The output is reset to the new input, so an uncommitted effect is discarded.
            System.arraycopy(mSingleProperty.mPreviewInputBuff, 0, mSingleProperty.mPreviewOutBuff, 0,
                    (mSingleProperty.mPreviewWidth * mSingleProperty.mPreviewHeight));

            // A buffer replacement counts as an edit.
            mSingleProperty.isEdited = true;
            mSingleProperty.isSaved = false;

        }
    }

    /**
     * Adopts the bitmap as the new committed preview, reallocating the input, output and mask
     * buffers when its size differs. The output is reset to the input, the selection path is
     * cleared and the bitmap passed in is recycled.
     */
    public void updatePreviewBuffer(Bitmap bitmap) {

        {
            int revisedWidth = bitmap.getWidth();
            int revisedHeight = bitmap.getHeight();

            // All three buffers are reallocated together so they keep the same pixel count; a new
            // mask is all zeros.
            if ((mSingleProperty.mPreviewWidth != revisedWidth) || (mSingleProperty.mPreviewHeight != revisedHeight)) {
                mSingleProperty.mPreviewWidth = revisedWidth;
                mSingleProperty.mPreviewHeight = revisedHeight;

                mSingleProperty.mPreviewInputBuff = null;
                mSingleProperty.mPreviewInputBuff = new int[revisedWidth * revisedHeight];

                mSingleProperty.mPreviewOutBuff = null;
                mSingleProperty.mPreviewMask = null;

                mSingleProperty.mPreviewOutBuff = new int[revisedWidth * revisedHeight];
                mSingleProperty.mPreviewMask = new byte[revisedWidth * revisedHeight];
            }
            // The old preview bitmap is recycled before it is replaced.
            mSingleProperty.mPreviewBitmap = QuramUtil.recycleBitmap(mSingleProperty.mPreviewBitmap);
            // The pixels are read before the bitmap is recycled.
            bitmap.getPixels(mSingleProperty.mPreviewInputBuff, 0, revisedWidth, 0, 0, revisedWidth, revisedHeight);

            // A mutable copy becomes the preview bitmap.
            mSingleProperty.mPreviewBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap.recycle();

            System.arraycopy(mSingleProperty.mPreviewInputBuff, 0, mSingleProperty.mPreviewOutBuff, 0, (revisedWidth
                    * revisedHeight));

            mSingleProperty.isEdited = true;
            mSingleProperty.isSaved = false;

            // The selection belongs to the old pixels, so it is cleared.
            if (mSingleProperty.mDrawPathForSelectedArea != null) {
                Path tempPath = mSingleProperty.mDrawPathForSelectedArea;
                tempPath.reset();
            }
        }
    }

    /**
     * Adopts inputBuff, by reference, as the committed preview at the given size. It always
     * reallocates the output and mask, rebuilds the bitmap, clears the selection and sets isEdited
     * from the argument. Non-positive sizes change nothing.
     */
    public void updatePreviewBuffer(int[] inputBuff, int outputWidth, int outputHeight, boolean isEdited) {
        {
            // A non-positive size returns before any state changes.
            if (outputWidth <= 0 || outputHeight <= 0)
                return;

            mSingleProperty.mPreviewInputBuff = null;
            // inputBuff must hold at least outputWidth * outputHeight ints.
            mSingleProperty.mPreviewInputBuff = inputBuff;

            mSingleProperty.mPreviewBitmap = QuramUtil.recycleBitmap(mSingleProperty.mPreviewBitmap);
            mSingleProperty.mPreviewWidth = outputWidth;
            mSingleProperty.mPreviewHeight = outputHeight;

            mSingleProperty.mPreviewOutBuff = null;
            mSingleProperty.mPreviewMask = null;

            // The mask is always new and zeroed, even when the size is unchanged.
            mSingleProperty.mPreviewOutBuff = new int[outputWidth * outputHeight];
            mSingleProperty.mPreviewMask = new byte[outputWidth * outputHeight];

            Bitmap orgBitmap = Bitmap.createBitmap(inputBuff, outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
            mSingleProperty.mPreviewBitmap = orgBitmap.copy(Bitmap.Config.ARGB_8888, true);
            QuramUtil.recycleBitmap(orgBitmap);

            System.arraycopy(mSingleProperty.mPreviewInputBuff, 0, mSingleProperty.mPreviewOutBuff, 0,
                    (outputWidth * outputHeight));

            // Unlike the other updatePreviewBuffer forms, the caller decides whether this counts
            // as an edit; the image is still marked unsaved.
            mSingleProperty.isEdited = isEdited;
            mSingleProperty.isSaved = false;

            if (mSingleProperty.mDrawPathForSelectedArea != null) {
                Path tempPath = mSingleProperty.mDrawPathForSelectedArea;
                tempPath.reset();
            }
        }
    }

    /**
     * Same as the three-argument form, except that the old preview bitmap is recycled 300 ms later
     * on the handler's thread. Needs an existing preview bitmap and a non-null handler. Does not
     * change isEdited or isSaved.
     */
    public void updatePreviewBuffer(int[] inputBuff, int outputWidth, int outputHeight, final Handler handler) {
        {
            if (outputWidth <= 0 || outputHeight <= 0)
                return;

            mSingleProperty.mPreviewInputBuff = null;
            // The array is taken by reference, as in the other forms.
            mSingleProperty.mPreviewInputBuff = inputBuff;

            // The old preview bitmap may still be drawn, so it is recycled a little later
            final Bitmap toRecycle = mSingleProperty.mPreviewBitmap;
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    toRecycle.recycle();
                }
            }, 300);
            // New dimensions are set before the buffers are reallocated.
            mSingleProperty.mPreviewWidth = outputWidth;
            mSingleProperty.mPreviewHeight = outputHeight;

            mSingleProperty.mPreviewOutBuff = null;
            mSingleProperty.mPreviewMask = null;

            mSingleProperty.mPreviewOutBuff = new int[outputWidth * outputHeight];
            mSingleProperty.mPreviewMask = new byte[outputWidth * outputHeight];

            Bitmap orgBitmap = Bitmap.createBitmap(inputBuff, outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
            mSingleProperty.mPreviewBitmap = orgBitmap.copy(Bitmap.Config.ARGB_8888, true);
            QuramUtil.recycleBitmap(orgBitmap);

            System.arraycopy(mSingleProperty.mPreviewInputBuff, 0, mSingleProperty.mPreviewOutBuff, 0,
                    (outputWidth * outputHeight));

            // The selection is cleared, as in the other preview updates.
            if (mSingleProperty.mDrawPathForSelectedArea != null) {
                Path tempPath = mSingleProperty.mDrawPathForSelectedArea;
                tempPath.reset();
            }
        }
    }

    /**
     * Adopts inputBuff at the given size, reallocates the output and mask, rebuilds the bitmap and
     * clears the selection. It leaves isEdited and isSaved as they were.
     */
    public void updatePreviewBuffer(int[] inputBuff, int outputWidth, int outputHeight) {
        {
            if (outputWidth <= 0 || outputHeight <= 0)
                return;

            mSingleProperty.mPreviewInputBuff = null;
            mSingleProperty.mPreviewInputBuff = inputBuff;

            mSingleProperty.mPreviewBitmap = QuramUtil.recycleBitmap(mSingleProperty.mPreviewBitmap);
            mSingleProperty.mPreviewWidth = outputWidth;
            mSingleProperty.mPreviewHeight = outputHeight;

            mSingleProperty.mPreviewOutBuff = null;
            mSingleProperty.mPreviewMask = null;

            mSingleProperty.mPreviewOutBuff = new int[outputWidth * outputHeight];
            mSingleProperty.mPreviewMask = new byte[outputWidth * outputHeight];

            Bitmap orgBitmap = Bitmap.createBitmap(inputBuff, outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
            mSingleProperty.mPreviewBitmap = orgBitmap.copy(Bitmap.Config.ARGB_8888, true);
            QuramUtil.recycleBitmap(orgBitmap);

            System.arraycopy(mSingleProperty.mPreviewInputBuff, 0, mSingleProperty.mPreviewOutBuff, 0,
                    (outputWidth * outputHeight));

            if (mSingleProperty.mDrawPathForSelectedArea != null) {
                Path tempPath = mSingleProperty.mDrawPathForSelectedArea;
                tempPath.reset();
            }
        }
    }

    /**
     * The same steps as the three-argument updatePreviewBuffer, plus marking the image edited and
     * unsaved.
     */
    public void updatePreviewBufferForMirror(int[] inputBuff, int outputWidth, int outputHeight) {
        {
            if (outputWidth <= 0 || outputHeight <= 0)
                return;

            mSingleProperty.mPreviewInputBuff = null;
            mSingleProperty.mPreviewInputBuff = inputBuff;

            mSingleProperty.mPreviewBitmap = QuramUtil.recycleBitmap(mSingleProperty.mPreviewBitmap);
            mSingleProperty.mPreviewWidth = outputWidth;
            mSingleProperty.mPreviewHeight = outputHeight;

            mSingleProperty.mPreviewOutBuff = null;
            mSingleProperty.mPreviewMask = null;

            mSingleProperty.mPreviewOutBuff = new int[outputWidth * outputHeight];
            mSingleProperty.mPreviewMask = new byte[outputWidth * outputHeight];

            Bitmap orgBitmap = Bitmap.createBitmap(inputBuff, outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
            mSingleProperty.mPreviewBitmap = orgBitmap.copy(Bitmap.Config.ARGB_8888, true);
            QuramUtil.recycleBitmap(orgBitmap);

            System.arraycopy(mSingleProperty.mPreviewInputBuff, 0, mSingleProperty.mPreviewOutBuff, 0,
                    (outputWidth * outputHeight));

            mSingleProperty.isEdited = true;
            mSingleProperty.isSaved = false;
            if (mSingleProperty.mDrawPathForSelectedArea != null) {
                Path tempPath = mSingleProperty.mDrawPathForSelectedArea;
                tempPath.reset();
            }
        }
    }

    /**
     * Replaces the original with a mutable copy of the bitmap and recycles the bitmap passed in.
     * The mask is reallocated, zero-filled, only when the size changes; otherwise the existing
     * mask is kept. The image is marked unsaved, but isEdited is left unchanged.
     */
    public void updateOriginalBuffer(Bitmap bitmap) {
        int revisedWidth = bitmap.getWidth();
        int revisedHeight = bitmap.getHeight();

        mSingleProperty.mOriginalBuffer = null;
        // Any current original bitmap is recycled before it is replaced.
        mSingleProperty.mOriginalBitmap = QuramUtil.recycleBitmap(mSingleProperty.mOriginalBitmap);

        // On a size change, a new all-zero mask is made at the new size.
        if (mSingleProperty.mOriginalWidth != revisedWidth || mSingleProperty.mOriginalHeight != revisedHeight) {

            mSingleProperty.mOriginalBuffer = null;
            mSingleProperty.mOrigianlMaskBuff = null;

            mSingleProperty.mOriginalBitmap = QuramUtil.recycleBitmap(mSingleProperty.mOriginalBitmap);

            mSingleProperty.mOriginalBuffer = new int[revisedWidth * revisedHeight];
            mSingleProperty.mOrigianlMaskBuff = new byte[revisedWidth * revisedHeight];
        }
        mSingleProperty.mOriginalWidth = revisedWidth;
        mSingleProperty.mOriginalHeight = revisedHeight;

        // A new pixel buffer is always allocated and filled, whether or not the size changed.
        mSingleProperty.mOriginalBuffer = new int[revisedWidth * revisedHeight];
        bitmap.getPixels(mSingleProperty.mOriginalBuffer, 0, revisedWidth, 0, 0, revisedWidth, revisedHeight);
        // The original bitmap is a mutable copy; the bitmap passed in is recycled next.
        mSingleProperty.mOriginalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        bitmap.recycle();

        mSingleProperty.isSaved = false;
    }

    /**
     * Sets only the float ratio, as previewWidth / originalWidth. For example, 1000 / 4000 = 0.25.
     * The original-to-preview matrix is not changed.
     */
    public void updateOrgToPreviewRatio(int previewWidth) {

        mSingleProperty.mOriginalToPreviewRatio = (float) previewWidth / mSingleProperty.getOriginalWidth();
    }

    /**
     * Changes only the recorded size; the buffers and mask keep their old lengths.
     */
    public void updateOriginalBuffer(int revisedWidth, int revisedHeight) {
        mSingleProperty.mOriginalWidth = revisedWidth;
        mSingleProperty.mOriginalHeight = revisedHeight;
    }

    /**
     * Adopts inputBuff, by reference, as the original at the given size. It gives a new zero mask
     * and recomputes the original-to-preview ratio from the current preview width.
     */
    public void updateOriginalBuffer(int[] inputBuff, int revisedWidth, int revisedHeight) {

        mSingleProperty.mOriginalBuffer = null;

        // No copy is made, so the caller's array is shared from now on.
        mSingleProperty.mOriginalBuffer = inputBuff;

        mSingleProperty.mOriginalWidth = revisedWidth;
        mSingleProperty.mOriginalHeight = revisedHeight;

        mSingleProperty.mOriginalBuffer = inputBuff;

        if (mSingleProperty.mOrigianlMaskBuff != null) {
            mSingleProperty.mOrigianlMaskBuff = null;
        }
        // The mask is always new and zeroed, discarding any earlier selection.
        mSingleProperty.mOrigianlMaskBuff = new byte[revisedWidth * revisedHeight];

        // For example, a 1000-pixel-wide preview over a new 2000-pixel original gives 0.5. Only
        // the float is updated; the matrix is not.
        mSingleProperty.mOriginalToPreviewRatio = (float) mSingleProperty.mPreviewWidth
                / mSingleProperty.getOriginalWidth();
    }

    /**
     * Drops the original buffer and mask and zeroes the stored size. getOriginalWidth and
     * getOriginalHeight then return 0.
     */
    public void setFreeOriginalData() {

        mSingleProperty.mOriginalBuffer = null;

        mSingleProperty.mOrigianlMaskBuff = null;

        mSingleProperty.mOriginalWidth = 0;
        mSingleProperty.mOriginalHeight = 0;
    }

    /**
     * Precondition: an original bitmap exists; it is recycled and the field nulled.
     */
    public void recycleOriginalBitmap() {
        mSingleProperty.mOriginalBitmap.recycle();
        mSingleProperty.mOriginalBitmap = null;
    }

    /**
     * Records a completed save: the image is no longer edited and is now saved. atLeastSaved is
     * never cleared once set.
     */
    public void setSaved() {

        if (mSingleProperty != null) {
            mSingleProperty.isEdited = false;
            mSingleProperty.isSaved = true;
            // atLeastSaved is what isAtLeastSaved reports.
            mSingleProperty.atLeastSaved = true;
        }
    }

    /**
     * Changes only isSaved; isEdited and atLeastSaved stay as they are.
     */
    public void setSaved(boolean isSaved) {

        mSingleProperty.isSaved = isSaved;
    }

    /**
     * Copies into the existing original buffer in place. inputBuff must not be longer than that
     * buffer, and isEdited and isSaved are not changed.
     */
    @Override
    public void updateOriginalBuffer(int[] inputBuff) {

        System.arraycopy(inputBuff, 0, mSingleProperty.mOriginalBuffer, 0, inputBuff.length);
    }

    /**
     * Copies into the existing original mask in place; the same length rule applies.
     */
    public void updateOriginalMaskBuff(byte[] inputBuff) {
        System.arraycopy(inputBuff, 0, mSingleProperty.mOrigianlMaskBuff, 0, inputBuff.length);
    }

    /**
     * Marks a drawing change without touching any buffer.
     */
    public void updateDrawing() {
        mSingleProperty.isEdited = true;
        mSingleProperty.isSaved = false;
    }

    /**
     * Get Functions
     */
    @Override
    public Bitmap getPreviewBitmap() {
        // Returns the live preview bitmap, which the updatePreviewBuffer methods recycle.
        return mSingleProperty.mPreviewBitmap;
    }

    /**
     * Recycles the current preview bitmap and takes ownership of the one passed in. Passing the
     * current bitmap again recycles it.
     */
    public void setPreviewBitmap(Bitmap previewBitmap) {
        mSingleProperty.mPreviewBitmap = QuramUtil.recycleBitmap(mSingleProperty.mPreviewBitmap);
        mSingleProperty.mPreviewBitmap = previewBitmap;
    }

    /**
     * Returns the live selection path, not a copy.
     */
    @Override
    public Path getDrawPathList() {
        return mSingleProperty.mDrawPathForSelectedArea;
    }

    /**
     * Returns the x scale of original-to-preview combined with support. For example, 0.25 at a
     * support zoom of 2 gives 0.5. This assumes no rotation or skew.
     */
    public float getCurrentScale() {
        Matrix m = getOriginalToPreviewMatrix();
        float[] values = new float[9];
        m.getValues(values);
        // values[0] is MSCALE_X.
        return values[0];
    }

    @Override
    public byte[] getOriginalMaskBuffer() {
        return mSingleProperty.mOrigianlMaskBuff;
    }

    /**
     * Returns a new matrix each call, so callers may change it freely. Points map through
     * original-to-preview first and then through support. Returns null when the Property has been
     * released.
     */
    @Override
    public Matrix getOriginalToPreviewMatrix() {
        Matrix temp = null;

        if (mSingleProperty != null) {
            temp = new Matrix();
            temp.set(mSingleProperty.mOriginalToPreviewMatrix);
            // postConcat applies the support matrix after the original-to-preview scale.
            temp.postConcat(getSupMatrix());

        }
        return temp;
    }

    /**
     * Returns the live support matrix, not a copy; changing it changes the stored state.
     */
    @Override
    public Matrix getSupMatrix() {
        return (mSingleProperty != null) ? mSingleProperty.mSupportMatrix : null;
    }

    /**
     * The full original-to-screen chain: original to preview, then support, then view transform.
     * For example, with scale 0.25, support translation (0, 513.5) and a view scale of 1.08, the
     * original pixel (400, 300) becomes (100, 75), then (100, 588.5), then about (108, 635.6).
     */
    @Override
    public Matrix getOriginalToPreviewMatrixBasedOnViewTransform() {
        Matrix tempMatrix = null;

        if (mSingleProperty != null) {
            tempMatrix = new Matrix();
            Matrix supMatrix = getSupMatrix();

            if (mSingleProperty.mOriginalToPreviewMatrix != null) {
                tempMatrix.set(mSingleProperty.mOriginalToPreviewMatrix);
            }
            if (supMatrix != null) {
                tempMatrix.postConcat(supMatrix);
            }
            if (mSingleProperty.mViewTransformMatrix != null) {
                // The view transform is applied last, turning virtual units into screen pixels.
                tempMatrix.postConcat(mSingleProperty.mViewTransformMatrix);
            }
        }
        return tempMatrix;
    }

    /**
     * Support and then view transform, in a new matrix; preview pixels map to screen pixels.
     */
    @Override
    public Matrix getSupMatrixBasedOnViewTransform() {
        Matrix tempMatrix = null;

        if (mSingleProperty != null) {
            tempMatrix = new Matrix();
            tempMatrix.set(mSingleProperty.mSupportMatrix);
            tempMatrix.postConcat(mSingleProperty.mViewTransformMatrix);
        }
        return tempMatrix;
    }

    /**
     * Combines the saved support and view pair of the current orientation, as built once by
     * setViewSize after a new preview buffer.
     */
    @Override
    public Matrix getOrgSupMatrixBasedOnViewTransform() {
        Matrix matrix = null;

        if (mSingleProperty != null) {
            matrix = new Matrix();
            // Any orientation other than portrait uses the landscape pair.
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {

                matrix.set(mSingleProperty.mOrgPortraitSupportMatrix);

                matrix.postConcat(mSingleProperty.mOrgPortraitViewTransformMatrix);

                QuramUtil.LogD("XY portraitMatrix set");
            } else {
                matrix.set(mSingleProperty.mOrgLandSupportMatrix);

                matrix.postConcat(mSingleProperty.mOrgLandViewTransformMatrix);

            }
        }
        return matrix;
    }

    /**
     * Takes a Configuration orientation value; only ORIENTATION_PORTRAIT is treated differently.
     */
    public void setOrientation(int mode) {
        mOrientation = mode;
    }

    /**
     * Returns a copy, or identity when no Property exists.
     */
    @Override
    public Matrix getViewTransformMatrix() {
        Matrix tempMatrix = new Matrix();

        if (mSingleProperty != null && mSingleProperty.mViewTransformMatrix != null)
            tempMatrix.set(mSingleProperty.mViewTransformMatrix);

        return tempMatrix;
    }

    /**
     * Updates only the draw-canvas ROI and the stored pinch values from m; m itself is not stored.
     */
    @Override
    public void updatePinchZoomMatrix(Matrix m) {

        if (mSingleProperty != null) {

            Matrix tempM = new Matrix();
            // Concatenating onto identity amounts to a copy of m.
            tempM.postConcat(m);

            float[] values = new float[9];
            tempM.getValues(values);

            // The indexes are MSCALE_X (0), MSCALE_Y (4), MTRANS_X (2) and MTRANS_Y (5).
            initDrawCanvasRoi(mSingleProperty, values[0], values[4], values[2], values[5]);
        }

    }

    /**
     * Set Functions
     */
    @Override
    public void setSupMatrix(Matrix m) {

        // Copies the values of m, so the caller's matrix stays independent.
        if (mSingleProperty != null) {
            mSingleProperty.mSupportMatrix.set(m);
        }
    }

    /**
     * Copies the values of m into the existing matrix.
     */
    public void setOriginalToPreviewMatrix(Matrix m) {
        if (mSingleProperty != null) {
            mSingleProperty.mOriginalToPreviewMatrix.set(m);
        }
    }

    public void setUri(Uri uri) {
        if (mSingleProperty != null) {
            mSingleProperty.mUri = uri;
        }
    }

    public void setPath(String path) {
        if (mSingleProperty != null) {
            mSingleProperty.mFilePath = path;
        }
    }

    public void setPreviewMaskRoi(Rect roi) {
        if (mSingleProperty != null) {
            mSingleProperty.mPreviewMaskRoi.set(roi);
        }
    }

    public void setOriginalMaskRoi(Rect roi) {
        if (mSingleProperty != null) {
            mSingleProperty.mOriginalMaskRoi.set(roi);
        }
    }

    /**
     * Stores the caller's Rect by reference, not as a copy.
     */
    public void setCopyToDrawCanvasRoi(Rect canvasRoi) {
        if (mSingleProperty != null) {
            mSingleProperty.mCopyToDrawCanvasRoi = canvasRoi;
        }
    }

    public void setIsEdited(boolean isEdited) {

        if (mSingleProperty != null) {
            mSingleProperty.isEdited = isEdited;
        }
    }

    @Override
    public boolean isEdited() {

        boolean retValue = false;

        if (mSingleProperty != null) {
            retValue = mSingleProperty.isEdited;
        }

        return retValue;
    }

    @Override
    public boolean isSaved() {
        boolean retValue = false;

        if (mSingleProperty != null) {
            retValue = mSingleProperty.isSaved;
        }

        return retValue;
    }

    /**
     * True once any save has gone through setSaved().
     */
    @Override
    public boolean isAtLeastSaved() {
        boolean retValue = false;

        if (mSingleProperty != null) {
            retValue = mSingleProperty.atLeastSaved;
        }

        return retValue;
    }

    @Override
    public Uri getUri() {
        return (mSingleProperty != null) ? mSingleProperty.mUri : null;
    }

    @Override
    public String getPath() {
        return (mSingleProperty != null) ? mSingleProperty.mFilePath : null;
    }

    @Override
    public int[] getPreviewInputBuffer() {
        return (mSingleProperty != null) ? mSingleProperty.mPreviewInputBuff : null;
    }

    public int[] getInitialPreviewInputBuffer() {
        return (mSingleProperty != null) ? mSingleProperty.mInitialPreviewInputBuff : null;
    }

    @Override
    public byte[] getPreviewMaskBuffer() {
        return (mSingleProperty != null) ? mSingleProperty.mPreviewMask : null;
    }

    @Override
    public int[] getPreviewOutputBuffer() {
        return (mSingleProperty != null) ? mSingleProperty.mPreviewOutBuff : null;
    }

    @Override
    public int getOriginalWidth() {
        return (mSingleProperty != null) ? mSingleProperty.mOriginalWidth : 0;
    }

    @Override
    public int getOriginalHeight() {
        return (mSingleProperty != null) ? mSingleProperty.mOriginalHeight : 0;
    }

    @Override
    public float getMagnifyMaxRatio() {
        return (mSingleProperty != null) ? mSingleProperty.mMaxRatio : 1f;
    }

    @Override
    public float getMagnifyMinRatio() {
        return (mSingleProperty != null) ? mSingleProperty.mMinRatio : 1f;
    }

    @Override
    public float getOriginalPaddingX() {
        return (mSingleProperty != null) ? mSingleProperty.mOriginalPaddingX : 0;
    }

    @Override
    public float getOriginalPaddingY() {
        return (mSingleProperty != null) ? mSingleProperty.mOriginalPaddingY : 0;
    }

    @Override
    public Rect getCopyToDrawCanvasRoi() {
        return (mSingleProperty != null) ? mSingleProperty.mCopyToDrawCanvasRoi : null;
    }

    /**
     * Maps the full original through the whole chain and clamps the result to the screen-space
     * size of the virtual view. For example, a 4000 x 3000 original with scale 0.25, support
     * translation (0, 513.5) and a view scale of 1.08 maps to about (0, 554.6)-(1080, 1364.6) and
     * rounds to Rect(0, 555, 1080, 1365).
     */
    @Override
    public Rect getDrawCanvasRoiBasedOnViewTransform() {
        if (mSingleProperty != null) {
            RectF roi = null;
            Matrix m = null;
            // The starting rectangle is the whole original, in original pixels.
            roi = new RectF(0, 0, mSingleProperty.mOriginalWidth, mSingleProperty.mOriginalHeight);

            // Original-to-screen chain, as described at
            // getOriginalToPreviewMatrixBasedOnViewTransform.
            m = getOriginalToPreviewMatrixBasedOnViewTransform();
            m.mapRect(roi);

            // The virtual view scaled to screen pixels; only its width and height are used as the
            // clamp.
            RectF viewRoi = new RectF(0, 0, mSingleProperty.mViewWidth, mSingleProperty.mViewHeight);
            m = getViewTransformMatrix();
            m.mapRect(viewRoi);

            Rect rect = new Rect();
            // Left and top are clamped at 0, right and bottom at the view size, and each edge is
            // rounded.
            rect.set(Math.round((roi.left < 0) ? 0 : roi.left), Math.round((roi.top < 0) ? 0 : roi.top),
                    Math.round((roi.right > viewRoi.width()) ? viewRoi.width() : roi.right),
                    Math.round((roi.bottom > viewRoi.height()) ? viewRoi.height() : roi.bottom));
            return rect;
        }

        return null;
    }

    @Override
    public Rect getDrawCanvasRoi() {
        return (mSingleProperty != null) ? mSingleProperty.mDrawCanvasRoi : null;
    }

    /**
     * Returns a copy, so callers cannot change the stored ROI.
     */
    @Override
    public Rect getPreviewMaskRoi() {
        return (mSingleProperty != null) ? new Rect(mSingleProperty.mPreviewMaskRoi) : null;
    }

    /**
     * Returns the live original ROI, not a copy.
     */
    @Override
    public Rect getOriginalMaskRoi() {
        return (mSingleProperty != null) ? mSingleProperty.mOriginalMaskRoi : null;
    }

    /**
     * Scales each edge of the original mask ROI by the stored ratio, truncating. The initial
     * inverted ROI (4000, 3000, 0, 0) at 0.25 becomes (1000, 750, 0, 0), which is still empty.
     */
    public Rect getoriginalToPreviewMaskRoi() {

        Rect tempRect = null;

        if (mSingleProperty != null) {

            tempRect = new Rect(mSingleProperty.mOriginalMaskRoi);

            // The int casts truncate, so 401 * 0.25 = 100.25 gives 100.
            tempRect.set((int) (tempRect.left * mSingleProperty.mOriginalToPreviewRatio),
                    (int) (tempRect.top * mSingleProperty.mOriginalToPreviewRatio),
                    (int) (tempRect.right * mSingleProperty.mOriginalToPreviewRatio),
                    (int) (tempRect.bottom * mSingleProperty.mOriginalToPreviewRatio));
        }

        return tempRect;
    }

    @Override
    public int getPreviewWidth() {
        return (mSingleProperty != null) ? mSingleProperty.mPreviewWidth : 0;
    }

    @Override
    public int getPreviewHeight() {
        return (mSingleProperty != null) ? mSingleProperty.mPreviewHeight : 0;
    }

    public int getOrgPreviewWidth() {
        return (mSingleProperty != null) ? mSingleProperty.mOrgPreviewWidth : 0;
    }

    public int getOrgPreviewHeight() {
        return (mSingleProperty != null) ? mSingleProperty.mOrgPreviewHeight : 0;
    }

    @Override
    public int getViewWidth() {
        return (mSingleProperty != null) ? mSingleProperty.mViewWidth : 0;
    }

    @Override
    public int getViewHeight() {
        return (mSingleProperty != null) ? mSingleProperty.mViewHeight : 0;
    }

    /**
     * The preview's offset inside the virtual view is the left edge of the draw-canvas ROI; the y
     * version below uses its top edge.
     */
    @Override
    public int getPreviewPaddingX() {
        return (mSingleProperty != null) ? mSingleProperty.mDrawCanvasRoi.left : 0;
    }

    @Override
    public int getPreviewPaddingY() {
        return (mSingleProperty != null) ? mSingleProperty.mDrawCanvasRoi.top : 0;
    }

    /**
     * Returns half of the vertical space left over once the on-screen image height is taken from
     * previewHeight, using integer division. For example, 1920 with a 1365 - 555 = 810 high ROI
     * gives (1920 - 810) / 2 = 555.
     */
    public int getRealViewPaddingY(int previewHeight) {

        int viewPadding = previewHeight;
        // getDrawCanvasRoiBasedOnViewTransform returns null without a Property, so a Property must
        // exist.
        viewPadding = ((viewPadding - getDrawCanvasRoiBasedOnViewTransform().height()) / 2);
        return viewPadding;
    }

    @Override
    public Bitmap getOriginalInputBitmap() {
        return (mSingleProperty != null) ? mSingleProperty.mOriginalBitmap : null;
    }

    @Override
    public Bitmap getPathBitmap() {
        return mSingleProperty.mPathBitmap;
    }

    @Override
    public int[] getOriginalInputData() {
        return (mSingleProperty != null) ? mSingleProperty.mOriginalBuffer : null;
    }

    @Override
    public float getOriginalToPreviewRatio() {
        return (mSingleProperty != null) ? mSingleProperty.mOriginalToPreviewRatio : 1;
    }

    /**
     * Unlike most getters, this one needs a live Property.
     */
    public boolean isEnableDecoration() {
        return mSingleProperty.isEnableDecoration;
    }

    /**
     * Returns a new array each call, in the order scale, left, top.
     */
    public float[] getPinchValues() {
        return new float[] { mPinchScale, mPinchLeft, mPinchTop };
    }

    /**
     * Private functions
     */
    private void initDrawCanvasRoi(Property property, float scaleW, float scaleH, float left, float top) {
        // Places a ROI the size of the scaled preview at (left, top), in virtual view units, and
        // clips it to the view. For example, with a 1000 x 750 preview, scale 2, left -200, top
        // 100 and a 1000 x 1777 view, the raw box (-200, 100)-(1800, 1600) becomes (0, 100)-(1000,
        // 1600).
        mPinchScale = scaleW;
        mPinchLeft = left;
        mPinchTop = top;
        // The pinch values above are recorded even when no ROI exists.
        if (property.mDrawCanvasRoi != null) {
            float width = (float) getPreviewWidth();
            float height = (float) getPreviewHeight();

            // Width and height scale separately, so a non-uniform matrix is followed on each axis.
            width *= scaleW;
            height *= scaleH;

            Rect drawCanvasRoi = property.mDrawCanvasRoi;
            if (drawCanvasRoi != null) {
                float newLeft = left;
                float newTop = top;

                float newRight = newLeft + width;
                float newBottom = newTop + height;

                // Negative origins clamp to 0, without moving the far edge.
                if (newLeft < 0) {
                    newLeft = 0;
                }
                if (newTop < 0) {
                    newTop = 0;
                }

                // The added and subtracted left cancel, so the right edge becomes the view width;
                // the bottom edge works the same way with the view height.
                if (newRight > getViewWidth()) {
                    newRight = (getViewWidth() + newLeft) - newLeft;
                }
                if (newBottom > getViewHeight()) {
                    newBottom = (getViewHeight() + newTop) - newTop;
                }

                // The casts truncate toward zero when the edges are stored.
                drawCanvasRoi.left = (int) newLeft;
                drawCanvasRoi.top = (int) newTop;
                drawCanvasRoi.right = (int) newRight;
                drawCanvasRoi.bottom = (int) newBottom;
            }
        }
    }

    /**
     * Centres a ROI of min(view, preview) on each axis inside the virtual view. For example, a
     * 1000 x 750 preview in a 1000 x 1777 view gives (0, 513)-(1000, 1263), with 513.5 truncated.
     */
    protected void initDrawCanvasRoi(Property property, int width, int height) {
        if (property.mDrawCanvasRoi != null) {
            Rect drawCanvasRoi = property.mDrawCanvasRoi;

            if (drawCanvasRoi != null) {
                int newWidth;
                // The smaller of view and preview is used on each axis, so the ROI never exceeds
                // the view.
                if (property.mViewWidth > width) {
                    newWidth = width;
                } else {
                    newWidth = property.mViewWidth;
                }

                int newHeight;
                if (property.mViewHeight > height) {
                    newHeight = height;
                } else {
                    newHeight = property.mViewHeight;
                }

                // Half of the spare space, truncated, becomes the left or top offset.
                drawCanvasRoi.left = (int) ((property.mViewWidth - newWidth) * 0.5f);
                drawCanvasRoi.top = (int) ((property.mViewHeight - newHeight) * 0.5f);
                drawCanvasRoi.right = drawCanvasRoi.left + newWidth;
                drawCanvasRoi.bottom = drawCanvasRoi.top + newHeight;
            }
        }
    }

    /**
     * Maps the original mask ROI into the part of the preview that is visible through the current
     * matrix. Returns false, leaving an empty ROI or an inverted one (previewWidth, previewHeight,
     * 0, 0), when there is nothing to map. For example, at scale 0.25 with no negative
     * translation, the original ROI (400, 300)-(800, 600) becomes (100, 75, 201, 150).
     */
    private boolean calcPreviewRoi(Property property) {
        if (property.mPreviewMaskRoi != null) {
            property.mPreviewMaskRoi.setEmpty();
            Rect originalMaskRoi = getOriginalMaskRoi();
            if (originalMaskRoi != null) {
                // An empty original ROI, such as the inverted one the loaders set, produces an
                // inverted preview ROI. makePreviewMask then runs no loop iterations.
                if (originalMaskRoi.isEmpty()) {
                    property.mPreviewMaskRoi.left = getPreviewWidth();
                    property.mPreviewMaskRoi.top = getPreviewHeight();
                    property.mPreviewMaskRoi.right = 0;
                    property.mPreviewMaskRoi.bottom = 0;
                } else {
                    // Original-to-preview followed by support, so the translation includes
                    // centring and panning.
                    Matrix matrix = getOriginalToPreviewMatrix();
                    float[] values = new float[9];
                    matrix.getValues(values);
                    float currentScale = values[0];

                    float iCurrentScale = 1.0f / values[0];

                    int diffWidth = getPreviewWidth();
                    int diffHeight = getPreviewHeight();
                    // Only a negative translation means the image is scrolled past the view edge;
                    // positive centring offsets are treated as 0.
                    float currentLeft = values[2];
                    if (currentLeft > 0) {
                        currentLeft = 0;
                    }
                    float currentTop = values[5];
                    if (currentTop > 0) {
                        currentTop = 0;
                    }
                    // The scrolled amount, in preview pixels, is later divided by the scale to get
                    // original pixels.
                    currentLeft = Math.abs(currentLeft);
                    currentTop = Math.abs(currentTop);

                    // The visible window spans one preview size from the scrolled edge and is
                    // converted to original units below.
                    float currentRight = currentLeft + diffWidth;
                    float currentBottom = currentTop + diffHeight;
                    currentLeft *= iCurrentScale;
                    currentTop *= iCurrentScale;
                    currentRight *= iCurrentScale;
                    currentBottom *= iCurrentScale;

                    // The ROI edge is clamped to the visible window and then mapped back to
                    // preview units.
                    float left = Math.max(originalMaskRoi.left, currentLeft);
                    left = ((left - currentLeft) * currentScale);

                    float top = Math.max(originalMaskRoi.top, currentTop);
                    top = ((top - currentTop) * currentScale);

                    float right = Math.min(originalMaskRoi.right, currentRight);
                    // Adding 1 to right and 0.9 to bottom before truncation widens the ROI so
                    // partial pixels are kept. The edges are then capped at view size minus 1.
                    right = ((right - currentLeft) * currentScale + 1);
                    if (right > getViewWidth() - 1) {
                        right = getViewWidth() - 1;
                    }

                    float bottom = Math.min(originalMaskRoi.bottom, currentBottom);
                    // In the example, 600 * 0.25 + 0.9 = 150.9 truncates to 150.
                    bottom = ((bottom - currentTop) * currentScale + 0.9f);
                    if (bottom > getViewHeight() - 1) {
                        bottom = getViewHeight() - 1;
                    }

                    // The float edges are truncated to ints.
                    property.mPreviewMaskRoi.set((int) left, (int) top, (int) right, (int) bottom);
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Rebuilds the preview mask from the original mask by nearest-neighbour sampling over the
     * preview ROI. Each sampled byte 1 becomes 1 and anything else 0. Rows are written shifted by
     * the draw-canvas padding, with the view width as the row stride. Pixels outside the ROI stay
     * 0.
     */
    public void makePreviewMask() {
        byte[] previewMaskBuffer = getPreviewMaskBuffer();
        // Clears the whole mask first, so stale selections outside the new ROI disappear.
        Arrays.fill(previewMaskBuffer, (byte) 0);

        byte[] maskBuffer = getOriginalMaskBuffer();

        Matrix matrix = getOriginalToPreviewMatrix();

        // Fills mPreviewMaskRoi, which is read back next as a copy.
        calcPreviewRoi(mSingleProperty);

        Rect previewMaskRoi = getPreviewMaskRoi();

        float values[] = new float[9];
        matrix.getValues(values);

        // The inverse scale turns preview coordinates into original ones; with scale 0.25, preview
        // x = 100 samples original x = 400.
        float iCurrentScale = 1.0f / values[0];
        float currentLeft = values[2];
        if (currentLeft > 0) {
            currentLeft = 0;
        }
        float currentTop = values[5];
        if (currentTop > 0) {
            currentTop = 0;
        }
        // Only a negative translation, scrolled off-screen, shifts the sample position; it is
        // converted to original pixels below.
        currentLeft = Math.abs(currentLeft);
        currentTop = Math.abs(currentTop);

        currentLeft *= iCurrentScale;
        currentTop *= iCurrentScale;

        int originalWidth = getOriginalWidth();
        int originalHeight = getOriginalHeight();

        // The destination row stride is the virtual view width, not the preview width.
        int previewWidth = getViewWidth();
        int horizontalPadding = getPreviewPaddingX();
        int verticalPadding = getPreviewPaddingY();

        // Both ROI bounds are inclusive.
        for (int y = previewMaskRoi.top; y <= previewMaskRoi.bottom; y++) {
            float orgY = y * iCurrentScale;
            orgY += currentTop;
            // The sample coordinates are clamped into the original image so edge pixels repeat
            // rather than index out of range.
            orgY = Math.min(orgY, originalHeight - 1);
            orgY = Math.max(orgY, 0);
            int baseYPosition = (int) orgY * originalWidth;

            for (int x = previewMaskRoi.left; x <= previewMaskRoi.right; x++) {
                float orgX = x * iCurrentScale;
                orgX += currentLeft;
                orgX = Math.min(orgX, originalWidth - 1);
                orgX = Math.max(orgX, 0);

                // Sample index: truncated y times the original width plus truncated x. For
                // example, (400, 300) in a 4000-wide original reads byte 1,200,400.
                if (maskBuffer[(int) (baseYPosition + orgX)] == (byte) 1) {
                    previewMaskBuffer[(y + verticalPadding) * previewWidth + x + horizontalPadding] = (byte) 1;
                } else {
                    previewMaskBuffer[(y + verticalPadding) * previewWidth + x + horizontalPadding] = (byte) 0;
                }
            }
        }
    }

    /**
     * Commits the working output: it is copied into the input buffer and written into the mutable
     * preview bitmap, and the image is marked edited and unsaved. The output must be at least as
     * long as the input, and both must match the bitmap size.
     */
    public void applyPreview() {
        if (mSingleProperty != null) {
            System.arraycopy(mSingleProperty.mPreviewOutBuff, 0, mSingleProperty.mPreviewInputBuff, 0,
                    mSingleProperty.mPreviewInputBuff.length);
            // setPixels needs the mutable bitmap that the preview builders and update methods
            // create by copying.
            mSingleProperty.mPreviewBitmap.setPixels(mSingleProperty.mPreviewOutBuff, 0,
                    mSingleProperty.mPreviewWidth, 0, 0, mSingleProperty.mPreviewWidth,
                    mSingleProperty.mPreviewHeight);

            mSingleProperty.isEdited = true;
            mSingleProperty.isSaved = false;
        }
    }

    /**
     * Discards uncommitted effect output by copying the committed input back over it.
     */
    public void resetPreview() {
        if (mSingleProperty != null) {
            System.arraycopy(mSingleProperty.mPreviewInputBuff, 0, mSingleProperty.mPreviewOutBuff, 0,
                    mSingleProperty.mPreviewInputBuff.length);
        }
    }

    /**
     * True from the first preview buffer onward; destroy does not clear it.
     */
    public boolean isReadyForPreview() {
        return mIsReadyForPreview;
    }

    /**
     * Copies the values of m into the live view transform; a Property must exist.
     */
    public void setViewTransformMatrix(Matrix m) {
        mSingleProperty.mViewTransformMatrix.set(m);
    }

    /**
     * Returns the live map, which loadTextures may still be filling.
     */
    public HashMap<Integer, int[]> getTextureData() {
        return mTextureData;
    }

    /**
     * Inner class definition
     */
    public interface setViewSizeMatrixCallback {
        /**
         * When a callback is given to setViewSize, it is called instead of the built-in
         * support-matrix re-centring.
         */
        void pinchZoomConfigurationChanged();
    }

    interface OnCallback {
        void initPreview();
    }

    /**
     * An inner, non-static class, so destroy can reach ImageData's mTextureData, mSingleProperty
     * and setFreeOriginalData. All sizes are in pixels: the original buffers use original pixels,
     * the preview buffers use preview pixels, and the view fields use virtual-view units.
     */
    public class Property {
        private Uri mUri = null;

        private String mFilePath = null;

        /**
         * Full-resolution bitmap; the preview builders recycle it once the preview exists.
         */
        private Bitmap mOriginalBitmap = null;

        /**
         * Full-resolution ARGB pixels in rows, with the original width as stride.
         */
        private int[] mOriginalBuffer = null;

        /**
         * One byte per original pixel; makePreviewMask treats 1 as selected.
         */
        private byte[] mOrigianlMaskBuff = null;

        /**
         * The committed preview pixels; applyPreview copies the output here.
         */
        private int[] mPreviewInputBuff = null;

        /**
         * One byte per pixel for the preview selection, written by makePreviewMask.
         */
        private byte[] mPreviewMask = null;

        /**
         * The working result that effects write to; resetPreview restores it from the input.
         */
        private int[] mPreviewOutBuff = null;

        /**
         * The preview as first built, untouched by the update methods.
         */
        private int[] mInitialPreviewInputBuff = null;

        /**
         * ARGB bitmap at the virtual view size, rebuilt by setViewSize.
         */
        private Bitmap mPathBitmap = null;

        private Bitmap mPreviewBitmap = null;

        private int mOriginalWidth = 0;
        private int mOriginalHeight = 0;
        /**
         * The virtual view size, in preview pixel units, from setViewSize.
         */
        private int mViewWidth = 0;
        private int mViewHeight = 0;
        private int mPreviewWidth = 0;
        private int mPreviewHeight = 0;
        /**
         * The preview size when it was first built, kept across later resizes.
         */
        private int mOrgPreviewWidth = 0;
        private int mOrgPreviewHeight = 0;

        /**
         * The part of the virtual view covered by the preview; its left and top are the preview
         * padding.
         */
        private Rect mDrawCanvasRoi = null;

        /**
         * Set by reference through setCopyToDrawCanvasRoi.
         */
        private Rect mCopyToDrawCanvasRoi = null;

        /**
         * Preview-space mask bounds from calcPreviewRoi; it may be inverted when empty.
         */
        private Rect mPreviewMaskRoi = null;

        /**
         * Original-space mask bounds; the loaders set it inverted, as (width, height, 0, 0).
         */
        private Rect mOriginalMaskRoi = null;

        /**
         * Pure scale from original pixels to preview pixels.
         */
        private Matrix mOriginalToPreviewMatrix = null;
        /**
         * Scale, and optional offset, from virtual-view units to screen pixels.
         */
        private Matrix mViewTransformMatrix = null;

        /**
         * Pan and zoom of the preview inside the virtual view, centred by setViewSize or
         * resetSuPMatrix.
         */
        private Matrix mSupportMatrix = null;

        /**
         * The per-orientation originals saved once by setViewSize and combined by
         * getOrgSupMatrixBasedOnViewTransform.
         */
        private Matrix mOrgPortraitViewTransformMatrix = null;
        private Matrix mOrgLandViewTransformMatrix = null;

        private Matrix mOrgPortraitSupportMatrix = null;
        private Matrix mOrgLandSupportMatrix = null;

        /**
         * Magnifier limits set by the preview builders: the minimum is the fit scale and the
         * maximum three times it.
         */
        private float mMaxRatio = 1.0f;
        private float mMinRatio = 1.0f;
        /**
         * Kept in step with the original-to-preview matrix by the builders and setPreviewMatrix;
         * updateOrgToPreviewRatio changes only this value.
         */
        private float mOriginalToPreviewRatio = 0;
        /**
         * Half the spare virtual-view space around the preview, from setViewSize.
         */
        private float mOriginalPaddingX = 0;
        private float mOriginalPaddingY = 0;

        /**
         * The current selection path; it is cleared whenever the preview buffers are replaced.
         */
        private Path mDrawPathForSelectedArea = null;

        private boolean isFromPersonalPage = false;
        private boolean isEdited = false;
        private boolean isSaved = false;

        /**
         * Set by setSaved() and never cleared.
         */
        private boolean atLeastSaved = false;
        private String mPersonalPagePath = null;
        /**
         * The folder name taken from a personal-page path; getPrivateSaveFolder may replace it
         * with "Private".
         */
        private String mPrivateSaveFolder = null;

        /**
         * Set from the preview aspect ratio by setViewSize and updatePreviewRatio.
         */
        private boolean isEnableDecoration = true;

        /**
         * Pre-creates every Rect, Matrix and Path so the setters can copy into them with set.
         */
        public Property() {
            mDrawCanvasRoi = new Rect();
            mPreviewMaskRoi = new Rect();
            mOriginalMaskRoi = new Rect();
            mOriginalToPreviewMatrix = new Matrix();
            mViewTransformMatrix = new Matrix();
            mSupportMatrix = new Matrix();

            mDrawPathForSelectedArea = new Path();

            mOrgPortraitViewTransformMatrix = new Matrix();
            mOrgPortraitSupportMatrix = new Matrix();
            mOrgLandViewTransformMatrix = new Matrix();
            mOrgLandSupportMatrix = new Matrix();

        }

        /**
         * Releases everything this Property holds. It runs while ImageData.mSingleProperty still
         * refers to this object, since the preview bitmap and setFreeOriginalData are reached
         * through it. Afterwards, ImageData methods that use these fields without null checks must
         * not be called.
         */
        public void destroy() {
            mDrawCanvasRoi = null;
            mPreviewMaskRoi = null;
            mOriginalMaskRoi = null;
            mPreviewInputBuff = null;
            mInitialPreviewInputBuff = null;
            mPreviewMask = null;
            mPreviewOutBuff = null;

            mOriginalToPreviewMatrix = null;
            mViewTransformMatrix = null;
            mSupportMatrix = null;

            mOrgPortraitViewTransformMatrix = null;
            mOrgPortraitSupportMatrix = null;
            mOrgLandViewTransformMatrix = null;
            mOrgLandSupportMatrix = null;

            // Clears the outer class's texture map, which also stops a running loadTextures loop
            // at its next check.
            mTextureData = null;

            if (mDrawPathForSelectedArea != null) {
                mDrawPathForSelectedArea.reset();
                mDrawPathForSelectedArea = null;
            }

            // The field takes whatever QuramUtil.recycleBitmap returns.
            mOriginalBitmap = QuramUtil.recycleBitmap(mOriginalBitmap);
            mPathBitmap = QuramUtil.recycleBitmap(mPathBitmap);
            // Reached through the outer field, so the order in ImageData.destroy matters.
            mSingleProperty.mPreviewBitmap = QuramUtil.recycleBitmap(mSingleProperty.mPreviewBitmap);

            // Drops the original buffer and mask and zeroes the original size.
            ImageData.this.setFreeOriginalData();
            mFilePath = null;
            mPersonalPagePath = null;

        }

        public void setViewTransformMatrix(Matrix m) {
            mViewTransformMatrix.set(m);
        }

        public void setOriginalToPreviewMatrix(Matrix m) {
            mOriginalToPreviewMatrix.set(m);
        }

        /**
         * Changes only the recorded size; the buffers keep their old lengths.
         */
        public void setOriginalSize(int width, int height) {
            mOriginalWidth = width;
            mOriginalHeight = height;
        }

        public void setViewSize(int width, int height) {

            mViewWidth = width;
            mViewHeight = height;
        }

        /**
         * Stores the array by reference.
         */
        public void setOrigianlBuffer(int[] buffer) {
            mOriginalBuffer = buffer;
        }

        public int getOriginalHeight() {
            return mOriginalHeight;
        }

        public int getOriginalWidth() {
            return mOriginalWidth;
        }

        public int getViewWidth() {
            return mViewWidth;
        }

        public int getViewHeight() {
            return mViewHeight;
        }
    }
}
