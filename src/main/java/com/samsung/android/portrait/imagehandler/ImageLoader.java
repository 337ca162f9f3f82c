/*
 * Loads an image file, picks a power-of-two subsample so the decode stays near or below 32 million
 * pixels, stretches tiny images up to 28x28, and converts the bitmap to an NV21 byte array through
 * a native call, returning it wrapped as a ByteBuffer. getWidth and getHeight are meaningful only
 * after loadImage: they return the even-aligned NV21 size on success, the raw file size when the
 * pixel cap rejects the file, and 0 when decoding fails. The decoded bitmap is recycled once
 * converted; only the NV21 array and its buffer stay in fields.
 */
package com.samsung.android.portrait.imagehandler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.samsung.android.codecfactory.BufferConverter;

import java.nio.ByteBuffer;

public class ImageLoader {

    /**
     * Checked against the raw bounds before any pixels are decoded; files above it are rejected
     * rather than downscaled.
     */
    static public int PORTRAIT_SUPPORT_MAX_PIXELS = 201000000;
    /**
     * Images whose raw width or height falls below these are stretched up to them after decoding.
     */
    static private int PORTRAIT_SUPPORT_MIN_WIDTH = 28;
    static private int PORTRAIT_SUPPORT_MIN_HEIGHT = 28;
    static private String TAG = "ImageLoader";
    Bitmap inputBitmap = null;
    /**
     * Fields start at -1 and are set by loadImage.
     */
    int srcWidth = -1;
    int srcHeight = -1;
    int srcWidthNV21 = -1;
    int srcHeightNV21 = -1;
    int imgWidth = -1;
    int imgHeight = -1;
    byte[] bBufNV21 = null;
    ByteBuffer byteBufNV21 = null;
    boolean isHighResInput = false;

    public int getHeight() {
        return srcHeightNV21;
    }

    public int getWidth() {
        return srcWidthNV21;
    }

    // Get scale ratio from image size and scaled size
    private static int calculateInSampleSize (BitmapFactory.Options options,
                                              int reqWidth, int reqHeight) {
        // Getting Raw image size
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Stays 1 when either raw dimension is non-positive or the image already fits the request,
        // and otherwise only doubles.
        int inSampleSize = 1;

        // reqWidth, reqHeight : Resize target image size
        if (height > 0 && width > 0 && (height > reqHeight || width > reqWidth)) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                // Doubles while both halves still reach the request: a 12000x9000 image with a
                // 6532x4898 request stops at 1, because 4500 is already below 4898.
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Checks the text after the last dot against a fixed list that accepts only all-lowercase or
     * all-uppercase spellings, so "Jpg" fails; with no dot the whole path is compared.
     */
    private static boolean isSupportFormat(String imagePath) {
        int idx = imagePath.lastIndexOf(".");
        String extension = imagePath.substring(idx + 1);
        switch (extension) {
            case "jpg":
            case "JPG":
            case "jpeg":
            case "JPEG":
            case "heif":
            case "HEIF":
            case "heic":
            case "HEIC":
            case "png":
            case "PNG":

                return true;
            default:
                Log.e(TAG, "isSupportFormat: " + extension + " is not supported.");
                return false;
        }
    }

    public ByteBuffer loadImage(String imagePath){

        /** Step-1 : Get Bounds for Raw Image**/
        BitmapFactory.Options option = new BitmapFactory.Options();
        // Bounds-only mode fills outWidth and outHeight without allocating pixel memory, so the
        // size checks below cost little.
        option.inJustDecodeBounds = true;
        // Getting Raw image size
        BitmapFactory.decodeFile(imagePath, option);

        srcWidth = option.outWidth;
        srcHeight =option.outHeight;
        // Computed as long so very large dimensions cannot overflow before the cap comparison.
        long srcPixelCount = (long) srcWidth * srcHeight;
        int pixelCount = PORTRAIT_SUPPORT_MAX_PIXELS;  //max pixels supported by portrait libs

        // The rejected raw size is stored so the getters report it, unlike the decode-failure path
        // below, which stores 0.
        if (srcPixelCount > pixelCount) {
            srcWidthNV21 = srcWidth;
            srcHeightNV21 = srcHeight;

            Log.e(TAG, "Bitmap is too big");
            return null;
        }

        /** Step-2 : Calculate of resize ratio for LoadImage**/
        // Ratio of the raw pixel count to the 32M decode limit
        double ratio = srcPixelCount / 32000000f;
        // Dividing each side by the square root of the ratio keeps the aspect ratio and targets
        // about 32M pixels: 12000x9000 (108M, ratio 3.375) gives 6532x4898.
        int resizeWidth = (int) (srcWidth / Math.sqrt(ratio));
        int resizeHeight = (int) (srcHeight / Math.sqrt(ratio));

        option.inSampleSize = calculateInSampleSize(option,
                resizeWidth, resizeHeight);

        // The int product cannot overflow here because the cap check above already bounds it below
        // 201M. For the 12000x9000 example the sample size is 1, so this gives 108M.
        int targetImagePixels = (int) (srcWidth * srcHeight)
                / (option.inSampleSize * option.inSampleSize);

        // if target sample size is still more than max limit, then further scaling
        int MAX_SAMPLE_PIXELS_DECODE = 32000000;  //8000x4000 : 32M
        // Catches ratios below 4, where the halving loop never runs; 108M exceeds 32M, so the
        // sample size becomes 2, giving 6000x4500, which is 27M.
        if (targetImagePixels  > MAX_SAMPLE_PIXELS_DECODE) {
            option.inSampleSize *= 2;
            Log.i(TAG, "target sample is more than max samples " + targetImagePixels   + " > " + MAX_SAMPLE_PIXELS_DECODE + " : further scaling!");
        }

        option.inJustDecodeBounds = false; // false for Load image on Memory

        // Load image : Scale Adjust
        inputBitmap = BitmapFactory.decodeFile(imagePath, option);

        if (inputBitmap == null) {
            Log.e(TAG, "Bitmap is null");
            srcWidthNV21 = 0;
            srcHeightNV21 = 0;
            return null;
        }

        // Wide-gamut F16 bitmaps are copied to 8-bit ARGB before NV21 conversion; the F16 original
        // is not recycled here.
        if (inputBitmap.getConfig() == Bitmap.Config.RGBA_F16) {
            Log.i(TAG, "Bitmap Config : " + inputBitmap.getConfig());
            Log.i(TAG, "Forced Type Convert(RGBA_F16->ARGB_8888)");
            inputBitmap = inputBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        imgWidth = inputBitmap.getWidth();
        imgHeight = inputBitmap.getHeight();

        Log.i(TAG, "SRC W:" + srcWidth + ", H:" + srcHeight);
        Log.i(TAG, "REQ W:" + imgWidth + ", H:" + imgHeight);
        if (imgWidth > 0 && imgHeight > 0) {
            // Set only when the decode produced more pixels than the raw bounds reported; in that
            // case the small-image stretch below is skipped.
            if (srcWidth * srcHeight < imgWidth * imgHeight)
                isHighResInput = true;
            else {
                // Upscale images below the minimum size supported by portrait
                if (srcWidth < PORTRAIT_SUPPORT_MIN_WIDTH || srcHeight < PORTRAIT_SUPPORT_MIN_HEIGHT) {
                    // Each side is clamped on its own, so a 20x40 image becomes 28x40 and its
                    // aspect ratio changes.
                    imgWidth = imgWidth < PORTRAIT_SUPPORT_MIN_WIDTH ? PORTRAIT_SUPPORT_MIN_WIDTH : imgWidth;
                    imgHeight = imgHeight < PORTRAIT_SUPPORT_MIN_HEIGHT ? PORTRAIT_SUPPORT_MIN_HEIGHT : imgHeight;

                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(inputBitmap, imgWidth, imgHeight, false);
                    Log.e(TAG, "LowRes Image, (Resized) W:" + scaledBitmap.getWidth() + ", H:" + scaledBitmap.getHeight());
                    // The old bitmap is recycled before the swap so its pixel memory is released
                    // right away; the gc call is only a hint to the runtime.
                    inputBitmap.recycle();
                    inputBitmap = null;
                    System.gc();
                    inputBitmap = scaledBitmap;
                }
            }

            /** Step-3 : Alignment of 2 for NV21Buffer**/
            srcWidthNV21 = (imgWidth % 2 != 0) ? imgWidth + 1 : imgWidth;
            // Odd sides round up by one, so 4033x3025 becomes 4034x3026, because NV21 shares each
            // chroma sample across a 2x2 block.
            srcHeightNV21 = (imgHeight % 2 != 0) ? imgHeight + 1 : imgHeight;
            Log.i(TAG, "Input size: " + imgWidth + " x " + imgHeight);
            Log.i(TAG, "Input size (for NV 21) : " + srcWidthNV21 + " x " +srcHeightNV21);

            /** Step-4 : Convert from bitmap to NV21Buffer**/
            bBufNV21 = new byte[srcWidthNV21 * srcHeightNV21/2*3];
            // The array was sized as w*h luma bytes plus w*h/2 interleaved chroma bytes; for
            // 4034x3026 that is 18,310,326 bytes, and w*h/2*3 is exact because both sides are
            // even.
            ImageHandlerJNI.convertBitmaptoNV21(inputBitmap, bBufNV21);
            // Once its pixels are in the NV21 array the bitmap is no longer needed, so it is
            // recycled to keep one copy of the image in memory.
            inputBitmap.recycle();
            inputBitmap =null;
            byteBufNV21 = BufferConverter.allocByteArray(bBufNV21);
        }
        return byteBufNV21;

    }
}
