/*
 * Runs a TensorFlow Lite inpainting model to fill a masked region of an image. loadModel sizes the
 * shared pixel arrays from the input tensor and must succeed before either run method is called.
 * Each run method fills mBitmapIntValues and mMaskIntValues from model-sized copies of the image
 * and mask. Outside the GenAI path, the region is grown to a square around the requested Rect,
 * mirror-padded where it leaves the image and scaled to the model size, and mInpaintDstRect
 * records where the region lands in model coordinates. Subclasses turn the arrays into input
 * tensors and turn the output back into bitmaps, which are then placed over the original at
 * mInpaintSrcRect.
 */
package com.samsung.objectremovallib;

import support.HeaderEntryReader;
import support.ModelConfig;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.samsung.advmmtflitelib.TfliteBaseModel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class TfliteObjectRemoval extends TfliteBaseModel {
    private static final String TAG = "SPE_TfliteObjectRemoval";

    /**
     * Lower and upper bounds of the normalized range sent to and read from the model; subclasses
     * set both, and int2Float maps 0..255 onto them.
     */
    protected float TRAIN_MIN_VALUE;

    protected float TRAIN_MAX_VALUE;

    /**
     * Set only by loadModel and cleared by release; the run methods do not read it.
     */
    private boolean mIsModelLoaded;

    /**
     * Model-sized copies of the image and mask from the current run; both run methods read their
     * pixels from these.
     */
    protected Bitmap mInpaintOriginalBmp;
    protected Bitmap mInpaintMaskBmp;
    /**
     * The region in the original image and the matching region in the model-sized output; together
     * they tell the paste or crop step where the inpainted pixels go.
     */
    protected Rect mInpaintSrcRect;
    protected Rect mInpaintDstRect;
    /**
     * Scale applied to the longest side when building the square crop, so the model also sees
     * surrounding pixels; a 300-pixel side gives a 360-pixel crop.
     */
    protected float mRoiRatio = 1.2f; // mRoiRatio should be bigger than 1.0


    /**
     * Subclasses build the input tensor from mBitmapIntValues and mMaskIntValues, so both must be
     * filled before this is called.
     */
    public abstract ByteBuffer convertBitmapToByteBuffer();

    public abstract Bitmap convertByteBufferToBitmapMaskArea(ByteBuffer outputArray);
    public abstract  Bitmap convertByteBufferToBitmapAlpha(ByteBuffer outputArray);

    public abstract ByteBuffer convertAlphaToByteBuffer();
    /**
     * Per-pixel ARGB values of the model-sized image and mask, sized to the input tensor's pixel
     * count in loadModel; subclasses read these and may overwrite them.
     */
    protected int[] mBitmapIntValues;
    protected int[] mMaskIntValues;

    public TfliteObjectRemoval(Context context, ModelConfig options) {
        super(context, options);
        Log.i(TAG, "TfliteObjectRemoval: construct");
        mIsModelLoaded = false;
    }

    public void loadModel() {
        // On failure both arrays stay unallocated, and the run methods cannot fill them.
        mIsModelLoaded = initTFLiteInterpreter(-1);
        if (!mIsModelLoaded) {
            return;
        }

        mMaskIntValues = new int[mInputTensor[0].pixelCount()];
        mBitmapIntValues = new int[mInputTensor[0].pixelCount()];
    }

    public void release() {
        // Release model resource if no longer use
        mIsModelLoaded = false;
        // After this, loadModel must be called again before another run.
        deInitTFLiteInterpreter();
    }

    public boolean isModelLoaded() {
        return mIsModelLoaded;
    }

    public boolean isMaskArea(int color) {
        // Any non-zero ARGB value counts as masked, even a fully transparent pixel with colour
        // bits set; only 0x00000000 is outside the mask.
        return color != 0;
    }


    /**
     * Returns floats in R, G, B order, each scaled by int2Float; the alpha byte is ignored.
     */
    public float[] extractColorChannels(int color, float minNorm, float maxNorm) {
        int B = Color.blue(color);
        int G = Color.green(color);
        int R = Color.red(color);

        float r_norm = int2Float(R, minNorm, maxNorm);
        float g_norm = int2Float(G, minNorm, maxNorm);
        float b_norm = int2Float(B, minNorm, maxNorm);

        return new float[]{r_norm, g_norm, b_norm};
    }

    public float extractAlphaChannels(int color, float minNorm, float maxNorm) {
        int A = Color.alpha(color);
        return int2Float(A, minNorm, maxNorm);
    }

    private Bitmap mirrorBitmap_x(Bitmap original) {
        Matrix matrix = new Matrix();
        // A scale of -1 on y turns the bitmap upside down.
        matrix.preScale(1.0f, -1.0f);
        Bitmap mirroredBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, false);
        return mirroredBitmap;
    }

    private Bitmap mirrorBitmap_y(Bitmap original) {
        Matrix matrix = new Matrix();
        // A scale of -1 on x flips the bitmap left to right.
        matrix.preScale(-1.0f, 1.0f);
        Bitmap mirroredBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, false);
        return mirroredBitmap;
    }

    /**
     * Builds a bitmap the size of roiRect, which may reach past the bitmap on any side. The part
     * inside the bitmap is copied, and the rest is filled with alternating reflected and plain
     * copies so each edge continues as a mirror image. Columns are filled first into a band as
     * tall as the in-bitmap part, and that band is then reflected upward and downward.
     */
    private Bitmap mirrorFill(Bitmap bitmap, Rect roiRect) {
        Log.i(TAG, "mirrorfill: roiRect = " + roiRect.toString());
        Log.i(TAG, "mirrorfill: bmp = " + bitmap.getWidth() + ", " + bitmap.getHeight());

        Bitmap mirroredBitmap_y = mirrorBitmap_y(bitmap);

        int roiWidthInBmp;
        int roiHeightInBmp;

        int widthOffsetFromBmp = 0;
        int heightOffsetFromBmp = 0;


        Bitmap resultBitmap = Bitmap.createBitmap(roiRect.width(), roiRect.height(), Bitmap.Config.ARGB_8888);

        // Clamped corner of the part of roiRect inside the bitmap; roiRectLeft - roiRect.left is
        // then how far that part sits from the result's left edge.
        int roiRectLeft = Math.max(roiRect.left, 0);
        int roiRectTop = Math.max(roiRect.top, 0);

        // filling pixels above & below bitmap image
        roiWidthInBmp = bitmap.getWidth();
        // roiWidthInBmp ends as min(right, width) - max(left, 0); for a 200-wide bitmap and a
        // region from -50 to 150 it is 150.
        if (roiRect.left > 0) {
            widthOffsetFromBmp = roiRect.left;
            roiWidthInBmp -= widthOffsetFromBmp;
        }
        if (roiRect.right < bitmap.getWidth()) {
            roiWidthInBmp -= (bitmap.getWidth() - roiRect.right);
        }
        roiHeightInBmp = bitmap.getHeight();
        if (roiRect.top > 0) {
            heightOffsetFromBmp = roiRect.top;
            roiHeightInBmp -= heightOffsetFromBmp;
        }
        if (roiRect.bottom < bitmap.getHeight()) {
            roiHeightInBmp -= (bitmap.getHeight() - roiRect.bottom);
        }
        Log.i(TAG, "mirrorfill:  roiWidthInBmp=" + roiWidthInBmp + ",roiHeightInBmp=" + roiHeightInBmp);

        Bitmap horizontalFilledBitmap = Bitmap.createBitmap(roiRect.width(), roiHeightInBmp, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas horizontalFillCanvas = new Canvas(horizontalFilledBitmap);
        // Copies the in-bitmap part into the band at x offset roiRectLeft - roiRect.left, which is
        // 50 in that example.
        horizontalFillCanvas.drawBitmap(bitmap, new Rect(roiRectLeft, roiRectTop, roiRectLeft + roiWidthInBmp, roiRectTop + roiHeightInBmp),
                new Rect(roiRectLeft - roiRect.left, 0, roiRectLeft - roiRect.left + roiWidthInBmp, roiHeightInBmp), paint);
        if (roiRect.left < 0) {
            // One tile beyond the whole-width count covers the remainder. With left -50 and width
            // 200, num is 1 and the flipped copy is drawn at x = 50 - 200 = -150, so band columns
            // 0..50 reflect the bitmap's first 50 columns.
            int num = Math.abs(roiRect.left) / (bitmap.getWidth());
            num += 1;
            for (int i = 0; i < num; i++) {
                if (i % 2 == 0) {
                    // Drawing at y = -roiRectTop shifts each full-height tile so its rows line up
                    // with the band, which starts at bitmap row roiRectTop.
                    horizontalFillCanvas.drawBitmap(mirroredBitmap_y, roiRectLeft - roiRect.left - (i + 1) * bitmap.getWidth(), roiRectTop * -1, paint);
                } else {
                    horizontalFillCanvas.drawBitmap(bitmap, roiRectLeft - roiRect.left - (i + 1) * bitmap.getWidth(), roiRectTop * -1, paint);
                }
            }
        }
        if (roiRect.right > bitmap.getWidth()) {
            // Right-side tiles start where the copied part ends; even steps use the flipped copy
            // so the reflection meets the bitmap's right edge.
            int num = (roiRect.width() - (roiRectLeft - roiRect.left + roiWidthInBmp)) / (bitmap.getWidth());
            num += 1;
            for (int i = 0; i < num; i++) {
                if (i % 2 == 0) {
                    horizontalFillCanvas.drawBitmap(mirroredBitmap_y, roiRectLeft - roiRect.left + roiWidthInBmp + i * bitmap.getWidth(), roiRectTop * -1, paint);
                } else {
                    horizontalFillCanvas.drawBitmap(bitmap, roiRectLeft - roiRect.left + roiWidthInBmp + i * bitmap.getWidth(), roiRectTop * -1, paint);
                }
            }
        }
        horizontalFillCanvas.save();
        horizontalFillCanvas.restore();

        // Flipping the band vertically lets tiles drawn above and below it reflect at its top and
        // bottom rows.
        Bitmap mirroredBitmap_x = mirrorBitmap_x(horizontalFilledBitmap);

        Canvas resultCanvas = new Canvas(resultBitmap);
        // Places the band at y = roiRectTop - roiRect.top, which is above zero only when the
        // region starts above the bitmap.
        resultCanvas.drawBitmap(horizontalFilledBitmap, new Rect(0, 0, roiRect.width(), roiHeightInBmp),
                new Rect(0, roiRectTop - roiRect.top, roiRect.width(), roiRectTop - roiRect.top + roiHeightInBmp), paint);
        Log.i(TAG, "mirrorfill: 3.1 top=" + (roiRectTop - roiRect.top) + ", bottom=" + (roiRectTop - roiRect.top + roiHeightInBmp));
        if (roiRect.top < 0) {
            // Above the band, even steps draw the flipped band so its last row meets the band's
            // first row, moving up by the band height each step.
            int num = Math.abs(roiRectTop - roiRect.top) / roiHeightInBmp;
            num += 1;
            for (int i = 0; i < num; i++) {
                if (i % 2 == 0) {
                    float top = roiRectTop - roiRect.top - (i + 1) * roiHeightInBmp;
                    resultCanvas.drawBitmap(mirroredBitmap_x, 0, top, paint);
                } else {
                    float top = roiRectTop - roiRect.top - (i + 1) * roiHeightInBmp;
                    resultCanvas.drawBitmap(horizontalFilledBitmap, 0, top, paint);
                }
            }
        }
        if (roiRect.bottom > bitmap.getHeight()) {
            // Below the band, tiles start at its bottom and alternate flipped and plain copies,
            // with the count and step taken from the bitmap height.
            int num = (roiRect.height() - (roiRectTop - roiRect.top + roiHeightInBmp)) / (bitmap.getHeight());
            num += 1;
            for (int i = 0; i < num; i++) {
                if (i % 2 == 0) {
                    float top = roiRectTop - roiRect.top + roiHeightInBmp + i * bitmap.getHeight();
                    resultCanvas.drawBitmap(mirroredBitmap_x, 0, top, paint);
                } else {
                    float top = roiRectTop - roiRect.top + roiHeightInBmp + i * bitmap.getHeight();
                    resultCanvas.drawBitmap(horizontalFilledBitmap, 0, top, paint);
                }
            }
        }
        resultCanvas.save();
        resultCanvas.restore();

        return resultBitmap;
    }

    /**
     * Crops a square around roiRect's centre. Its side is roiRatio times the largest of the
     * region's width, its height and destWidth, rounded up to even so both halves match. The
     * method then scales image and mask to the model size and records both region rectangles.
     * Example: a 100x60 region with destWidth 256 gives maxBoxSize 256 and a side of (int) 307.2 =
     * 307, rounded up to 308.
     */
    private void enlargeRoiWithMirrorFilling(Bitmap originalBmp, Bitmap maskBmp, int destWidth, int destHeight, Rect roiRect, float roiRatio) {
        int maxBoxSize;
        int targetWidth, targetHeight;
        if (roiRect.width() > roiRect.height()) {
            maxBoxSize = roiRect.width();
        } else {
            maxBoxSize = roiRect.height();
        }
        if (maxBoxSize < destWidth) {
            maxBoxSize = destWidth;
        }

        // destWidth, destHeight 가 아니라, enlargedWidth, enlargedHeight 로 처리해야함.
        targetWidth = (int) (maxBoxSize * roiRatio);
        if (targetWidth % 2 != 0) {
            targetWidth += 1;
        }
        targetHeight = (int) (maxBoxSize * roiRatio);
        if (targetHeight % 2 != 0) {
            targetHeight += 1;
        }
        Rect targetRect = new Rect(roiRect.centerX() - targetWidth / 2, roiRect.centerY() - targetHeight / 2, roiRect.centerX() + targetWidth / 2, roiRect.centerY() + targetHeight / 2);
        Log.i(TAG, "mirrorfill: targetWidth=" + targetWidth + ", targetHeight=" + targetHeight);

        Bitmap targetBmp, targetMaskBmp;

        // Mirror padding is used only when the square leaves the image; otherwise a plain
        // sub-bitmap of each input is taken.
        if (targetRect.left < 0 || targetRect.right > originalBmp.getWidth() || targetRect.top < 0 || targetRect.bottom > originalBmp.getHeight()) {
            targetBmp = mirrorFill(originalBmp, targetRect);
            targetMaskBmp = mirrorFill(maskBmp, targetRect);
        } else {
            targetBmp = Bitmap.createBitmap(originalBmp, targetRect.left, targetRect.top, targetRect.width(), targetRect.height());
            targetMaskBmp = Bitmap.createBitmap(maskBmp, targetRect.left, targetRect.top, targetRect.width(), targetRect.height());
        }

        resizeToModelSize(targetBmp, targetMaskBmp, destWidth, destHeight);

        // These ratios map crop pixels to model pixels; 256 / 308 is about 0.831.
        float widthRatio = (float)destWidth / (float)targetWidth;
        float heightRatio = (float)destHeight / (float)targetHeight;
        // A copy, so later changes to roiRect do not move the paste region.
        mInpaintSrcRect = new Rect(roiRect);
        // The region centred in the crop, scaled and rounded: in the example, left = (154 - 50) *
        // 0.831 + 0.5, truncated to 86, and right = (154 + 50) * 0.831 + 0.5, truncated to 170.
        mInpaintDstRect = new Rect((int)((targetRect.width()/2 - roiRect.width()/2) * widthRatio + 0.5f), (int)((targetRect.height()/2 - roiRect.height()/2) * heightRatio + 0.5f), (int)((targetRect.width()/2 + roiRect.width()/2) * widthRatio + 0.5f), (int)((targetRect.height()/2 + roiRect.height()/2) * heightRatio + 0.5f));
    }

    /**
     * Maps 0..255 linearly onto minNorm..maxNorm; with -1 and 1, 0 gives -1, 255 gives 1 and 128
     * gives about 0.0039.
     */
    public float int2Float(int color, float minNorm, float maxNorm) {
        return (float) color / (255f / (maxNorm - minNorm)) + minNorm;
    }

    /**
     * Stretches both whole bitmaps to destWidth x destHeight, replacing the previous run's
     * mInpaintOriginalBmp and mInpaintMaskBmp.
     */
    private void resizeToModelSize(Bitmap originalBmp, Bitmap maskBmp, int destWidth, int destHeight) {
        // resize to model size when needed
        mInpaintOriginalBmp = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas originalResizeCanvas = new Canvas(mInpaintOriginalBmp);
        originalResizeCanvas.drawBitmap(originalBmp, new Rect(0, 0, originalBmp.getWidth(), originalBmp.getHeight()), new Rect(0, 0, destWidth, destHeight), paint);
        originalResizeCanvas.save();
        originalResizeCanvas.restore();

        mInpaintMaskBmp = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
        Canvas maskResizeCanvas = new Canvas(mInpaintMaskBmp);
        maskResizeCanvas.drawBitmap(maskBmp, new Rect(0, 0, maskBmp.getWidth(), maskBmp.getHeight()), new Rect(0, 0, destWidth, destHeight), paint);
        maskResizeCanvas.save();
        maskResizeCanvas.restore();
    }

    private void preProcessInpaint(Bitmap originalBmp, Bitmap maskBmp, Rect srcRect) {
        long start_time = System.currentTimeMillis();

        // Index 2 of the input shape is used as width and index 1 as height, the same as in the
        // run methods.
        int width_ = mInputTensor[0].shape[2];
        int height_ = mInputTensor[0].shape[1];

        // Clamps the caller's Rect in place, so the caller sees the adjusted values; the bounds
        // come from the mask's size, not the image's.
        if (srcRect.top < 0) {
            srcRect.top = 0;
        }
        if (srcRect.left < 0) {
            srcRect.left = 0;
        }
        if (srcRect.bottom >= maskBmp.getHeight()) {
            srcRect.bottom = maskBmp.getHeight();
        }
        if (srcRect.right >= maskBmp.getWidth()) {
            srcRect.right = maskBmp.getWidth();
        }

        enlargeRoiWithMirrorFilling(originalBmp, maskBmp, width_, height_, srcRect, mRoiRatio);

        HeaderEntryReader.logElapsedTime(TAG, start_time, System.currentTimeMillis(), "preProcessInpaint");
    }

    /**
     * Returns the pasted result, or originalBitmap itself if inference throws. With is_genai the
     * cropping is skipped and the whole image is scaled to the model size; mInpaintDstRect then
     * covers all of it and mInpaintSrcRect is src as given.
     */
    public Bitmap runObjectRemoval(Bitmap originalBitmap, Bitmap maskBitmap, Rect src, boolean is_genai) {
        int width_ = mInputTensor[0].shape[2];
        int height_ = mInputTensor[0].shape[1];
        if (is_genai == true) {
            // resize to model size
            Log.d(TAG, "runObjectRemoval: For GenAI, just resize input image to model size");
            mInpaintOriginalBmp = Bitmap.createScaledBitmap(originalBitmap, width_, height_, true);
            // The mask is scaled without filtering, so each pixel takes a source pixel's value
            // instead of a blend of masked and unmasked values.
            mInpaintMaskBmp = Bitmap.createScaledBitmap(maskBitmap, width_, height_, false);
            mInpaintSrcRect = src;
            mInpaintDstRect = new Rect(0, 0, width_, height_);
        } else {
            // 1. pre-processing for inpainting & cropping
            preProcessInpaint(originalBitmap, maskBitmap, src);
        }
        // Stride width_ relies on loadModel's pixel count being width_ times height_; both arrays
        // exist only after a successful loadModel.
        mInpaintOriginalBmp.getPixels(mBitmapIntValues, 0, width_, 0, 0, width_, height_);
        mInpaintMaskBmp.getPixels(mMaskIntValues, 0, width_, 0, 0, width_, height_);


        // 2. inference
        ByteBuffer inputArray = convertBitmapToByteBuffer();
        // The output buffer is sized from the output tensor and set to native order, so the
        // subclasses' float reads match the interpreter's layout.
        ByteBuffer outputArray = ByteBuffer.allocateDirect(mOutputTensor[0].byteSize);
        outputArray.order(ByteOrder.nativeOrder());
        outputArray.rewind();
        try {
            runTFLite(inputArray, outputArray);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return originalBitmap;
        }

        Bitmap outputBmp = convertByteBufferToBitmapMaskArea(outputArray);
        // 3. Paste mask's region onto src
        Bitmap result = HeaderEntryReader.pasteRegion(outputBmp, mInpaintDstRect, originalBitmap, mInpaintSrcRect);
        return result;
    }

    /**
     * Runs the colour pass on whatever mBitmapIntValues and mMaskIntValues hold; unlike
     * runObjectRemoval, it logs errors and rethrows them to the caller.
     */
    private Bitmap runObjectRemovalOnlyRGB() throws Exception {
        // 1. Copy
        ByteBuffer inputArray = convertBitmapToByteBuffer();

        // 2. inference
        ByteBuffer outputArray = ByteBuffer.allocateDirect(mOutputTensor[0].byteSize);
        outputArray.order(ByteOrder.nativeOrder());
        outputArray.rewind();
        try {
            runTFLite(inputArray, outputArray);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            throw e;
        }

        Bitmap outputBmp = convertByteBufferToBitmapMaskArea(outputArray);
        return outputBmp;
    }
    /**
     * Same as the colour pass, but the input is built from the pixels' alpha and the output is
     * decoded as a grey image.
     */
    private Bitmap runObjectRemovalOnlyAlpha() throws Exception {
        // 1. Copy
        ByteBuffer inputArray = convertAlphaToByteBuffer();

        // 2. inference
        ByteBuffer outputArray = ByteBuffer.allocateDirect(mOutputTensor[0].byteSize);
        outputArray.order(ByteOrder.nativeOrder());
        outputArray.rewind();
        try {
            runTFLite(inputArray, outputArray);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            throw e;
        }

        Bitmap outputBmp = convertByteBufferToBitmapAlpha(outputArray);
        return outputBmp;
    }

    /**
     * Removes the object while keeping transparency: alpha and colour are inpainted in two model
     * runs, and masked pixels whose inpainted alpha is low become fully transparent. Any
     * exception, including one from cropping, returns originalBitmap.
     */
    public Bitmap runObjectRemovalWithAlpha(Bitmap originalBitmap, Bitmap maskBitmap, Rect src, boolean is_genai) {
        int width_ = mInputTensor[0].shape[2];
        int height_ = mInputTensor[0].shape[1];
        if (is_genai == true) {
            // resize to model size
            Log.d(TAG, "runObjectRemovalWithAlpha: For GenAI, just resize input image to model size");
            mInpaintOriginalBmp = Bitmap.createScaledBitmap(originalBitmap, width_, height_, true);
            mInpaintMaskBmp = Bitmap.createScaledBitmap(maskBitmap, width_, height_, false);
            mInpaintSrcRect = src;
            mInpaintDstRect = new Rect(0, 0, width_, height_);
        } else {
            // 1. pre-processing for inpainting & cropping
            preProcessInpaint(originalBitmap, maskBitmap, src);
        }

        mInpaintOriginalBmp.getPixels(mBitmapIntValues, 0, width_, 0, 0, width_, height_);
        mInpaintMaskBmp.getPixels(mMaskIntValues, 0, width_, 0, 0, width_, height_);

        try {
            // The alpha pass must run first: in TfliteObjectRemovalModelVer4 the colour decoder
            // overwrites mBitmapIntValues, which the alpha pass reads its input from.
            Bitmap A_outputBmp = runObjectRemovalOnlyAlpha();
            Bitmap RGB_outputBmp = runObjectRemovalOnlyRGB();
            // Rebuilt from mMaskIntValues with the output tensor's dimensions so it lines up with
            // both model outputs.
            Bitmap maskBmp = Bitmap.createBitmap(mMaskIntValues, mOutputTensor[0].shape[2], mOutputTensor[0].shape[1], Bitmap.Config.ARGB_8888);

            Bitmap[] croppedBitmaps = HeaderEntryReader.cropRegions(RGB_outputBmp, A_outputBmp, maskBmp, originalBitmap, mInpaintDstRect, mInpaintSrcRect);
            A_outputBmp.recycle();
            RGB_outputBmp.recycle();
            maskBmp.recycle();

            // Each cropped bitmap is read at the full size of originalBitmap.
            int width = originalBitmap.getWidth();
            int height = originalBitmap.getHeight();
            int numPixels = width * height;

            int[] RGB_intValues = new int[numPixels];
            int[] A_intValues = new int[numPixels];
            int[] maskIntValues = new int[numPixels];

            croppedBitmaps[0].getPixels(RGB_intValues, 0, width, 0, 0, width, height);
            croppedBitmaps[1].getPixels(A_intValues, 0, width, 0, 0, width, height);
            croppedBitmaps[2].getPixels(maskIntValues, 0, width, 0, 0, width, height);

            for (int i = 0; i < numPixels; i++) {
                if (isMaskArea(maskIntValues[i])) {
                    // The alpha output is grey, so its blue byte is the inpainted alpha; masked
                    // pixels below 60 of 255 are cleared, and others keep their inpainted colour.
                    if (Color.blue(A_intValues[i]) < 60) {
                        RGB_intValues[i] = Color.TRANSPARENT;
                    }
                }
            }

            Bitmap outputBitmap = Bitmap.createBitmap(RGB_intValues, width, height, Bitmap.Config.ARGB_8888);
            // The cropped bitmaps are recycled only after their pixels have been copied out.
            for (int i = 0; i < 3; i++) {
                if (croppedBitmaps[i] != null) {
                    croppedBitmaps[i].recycle();
                }
            }
            return outputBitmap;
        }
        catch (Exception e)
        {
            return originalBitmap;
        }
    }
}
