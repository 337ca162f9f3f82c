package com.sec.android.secimaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.ConditionVariable;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The Image class is a wrapper for the image data, allows the input to be either
 * Bitmap or JPEG file/data. The data can be converted when needed. This is to
 * avoid time consuming conversions so the consumer can decide when to used one
 * or another.
 *
 */
public class Image {

    /**
     * RGB 888 bits per color
     */
    public static final int FORMAT_BGR888 = 'B' | ('G' << 8) | ('R' << 16) | ('8' << 24);
    public static final int FORMAT_RGB888 = 'R' | ('G' << 8) | ('B' << 16) | ('8' << 24);

    /**
     * Each code packs four ASCII characters into an int, with the first character in the lowest
     * byte. The packed codes here are built the same way as the SI_IMAGE_* constants of the same
     * name in SecImaging, so both sets hold equal values.
     */
    public static final int FORMAT_YUV420P = 'Y' | ('U' << 8) | ('V' << 16) | ('P' << 24);
    public static final int FORMAT_NV12 = 'N' | ('V' << 8) | ('1' << 16) | ('2' << 24);
    public static final int FORMAT_NV21 = 'N' | ('V' << 8) | ('2' << 16) | ('1' << 24);
    public static final int FORMAT_YUYV = 'Y' | ('U' << 8) | ('Y' << 16) | ('V' << 24);
    public static final int FORMAT_YVYU = 'Y' | ('V' << 8) | ('Y' << 16) | ('U' << 24);
    /**
     * FORMAT_Y and FORMAT_GREY are the same value, so code that compares formats cannot tell them
     * apart.
     */
    public static final int FORMAT_Y = 'G' | ('R' << 8) | ('E' << 16) | ('Y' << 24);
    public static final int FORMAT_GREY = 'G' | ('R' << 8) | ('E' << 16) | ('Y' << 24);

    public static final int FORMAT_JPEG = 'J' | ('P' << 8) | ('E' << 16) | ('G' << 24);

    public static final int FORMAT_ARGB8888 = 'A' | ('R' << 8) | ('G' << 16) | ('B' << 24);
    /**
     * This is the format reported for ARGB_8888 bitmaps, and FORMAT_BGRA8888 is an alias of it.
     */
    public static final int FORMAT_ANDROID_BITMAP = 'B' | ('G' << 8) | ('R' << 16) | ('A' << 24);
    public static final int FORMAT_BGRA8888 = FORMAT_ANDROID_BITMAP;

    private static final String TAG = "secimaging.Image";

    /**
     * A format of 0 means no supported format is known for the data held.
     */
    private int mFormat = 0;
    private byte[] mJpegData = null;
    private String mJpegFile = null;
    /**
     * Starts open, so block() returns at once until startDecoding() closes it. The decode thread
     * reopens it on success and on failure.
     */
    private ConditionVariable mJpegCond = new ConditionVariable(true);
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * The decode thread writes this field, so readers block on mJpegCond first when it is still
     * null.
     */
    private Bitmap mBitmap;

    /**
     * Create an Image wrapping an existing Bitmap.
     *
     * @param bmp
     */
    public Image(Bitmap bmp) {
        // A null bitmap leaves the format at 0 and the image without data; createLowRes() then
        // throws.
        mBitmap = bmp;
        if (mBitmap != null) {
            Bitmap.Config cfg = mBitmap.getConfig();
            switch (cfg) {
                case ARGB_8888:
                    mFormat = FORMAT_ANDROID_BITMAP;
                    break;
                case ALPHA_8:
                    mFormat = FORMAT_GREY;
                    break;
                // These configs are still wrapped, but the image reports format 0.
                case ARGB_4444:
                case RGB_565:
                default:
                    Log.w(TAG, "Passing unsupported format " + cfg + " to SecImaging");
                    mFormat = 0;
                    break;
            }
        }
    }

    /**
     * Create an Image from a filename. When needed, the image data will be loaded.
     *
     * @param filename path to jpeg or jpg file
     */

    public Image(String filename) {
        // Nothing is read here; the size and pixels are loaded only when first asked for.
        mFormat = FORMAT_JPEG;
        mJpegFile = filename;
    }

    /**
     * Create an Image from a filename. When needed, the image data will be loaded.
     *
     * @param filename path to jpeg or jpg file
     * @param decode boolean to indicate if the data needs to be loaded immediately
     */
    public Image(String filename, boolean decode) {
        mFormat = FORMAT_JPEG;
        mJpegFile = filename;
        if (decode) {
            // Decoding runs on a background thread, so the constructor returns before the bitmap
            // exists.
            startDecoding();
        }
    }

    /**
     * Create an Image from a Jpeg data buffer. When needed, the image data will be decoded.
     *
     * @param jpegData a byte array of the jpeg image
     */

    public Image(byte[] jpegData) {
        mFormat = FORMAT_JPEG;
        mJpegData = jpegData;
    }

    /**
     * Create an Image from a Jpeg data buffer. When needed, the image data will be decoded.
     *
     * @param jpegData a byte array of the jpeg image
     * @param decode boolean to indicate if the data needs to be loaded immediately
     */

    public Image(byte[] jpegData, boolean decode) {
        mFormat = FORMAT_JPEG;
        mJpegData = jpegData;
        if (decode) {
            startDecoding();
        }
    }

    /**
     * Create an Image from a int array. When needed, the image data will be assumed ARGB_8888
     *
     * @param data int array buffer of the image
     */
    public Image(int[] data, int width, int height) {
        // data must hold at least width * height packed ARGB pixels, row by row.
        mFormat = FORMAT_ANDROID_BITMAP;
        mBitmap = Bitmap.createBitmap(data, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Create an Image from a int array using the given bitmap config.
     *
     * @param data int array buffer of the image
     */
    public Image(int[] data, int width, int height, Bitmap.Config config) {
        // The config is mapped to a format code the same way as in Image(Bitmap).
        mBitmap = Bitmap.createBitmap(data, width, height, config);
        if (mBitmap != null) {
            Bitmap.Config cfg = mBitmap.getConfig();
            switch (cfg) {
                case ARGB_8888:
                    mFormat = FORMAT_ANDROID_BITMAP;
                    break;
                case ALPHA_8:
                    mFormat = FORMAT_GREY;
                    break;
                case ARGB_4444:
                case RGB_565:
                default:
                    Log.w(TAG, "Passing unsupported format " + cfg + " to SecImaging");
                    mFormat = 0;
                    break;
            }
        }
    }

    /**
     * Get this allocation's format
     */
    public int getFormat() {
        return mFormat;
    }

    /**
     * Return the image as Bitmap type. If the data isn't yet decoded, the decoding will take place.
     * This call doesn't release the data, the call release() should be invoked.
     */
    public Bitmap asBitmap() {
        return asBitmap(false);
    }

    /**
     * Return the image as Bitmap type. If the data isn't yet decoded, the decoding will take place.
     * This call doesn't release the data, the call release() should be invoked.
     *
     * @param wait boolean to block until decoding is complete
     */
    public synchronized Bitmap asBitmap(boolean wait) {
        // With wait false and no decode ever started, this returns null instead of decoding.
        if (mBitmap != null) {
            return mBitmap;
        } else {
            // Returns at once when no decode is running, because the condition is open.
            mJpegCond.block(); // In case the decoding task was already running.
            if (mBitmap != null) {
                return mBitmap;
            } else {
                if (wait) { // We need the bitmap, so we have to start the decoding and block
                    // startDecoding() closes the condition before starting its thread, so the next
                    // block() waits for the result.
                    startDecoding();
                    mJpegCond.block();
                }
                return mBitmap;
            }
        }
    }

    /**
     * Release the data. This should be called to release the memory when the image is no longer
     * needed.
     */
    public void release() {
        // Waits for a running decode, so the thread cannot store a bitmap after it has been
        // cleared here. The JPEG bytes and file name are kept, so asBitmap(true) can decode again.
        mJpegCond.block();
        if ((mBitmap != null) && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
    }

    // Private function to read the width/height of a jpeg. This is needed to avoid using decodeJpeg()
    // only for getting the size.
    private void readDimensionsFromJpeg() {
        // Runs only while a dimension is still 0; a successful read is cached. The file path takes
        // precedence over in-memory bytes, and a bitmap-only image reads nothing.
        if ((mWidth == 0) || (mHeight == 0)) {
            try {
                if (mJpegFile == null) {
                    if (mJpegData != null) {
                        BitmapRegionDecoder brd =
                                BitmapRegionDecoder.newInstance(mJpegData, 0, mJpegData.length, false);
                        mWidth = brd.getWidth();
                        mHeight = brd.getHeight();
                        if (!brd.isRecycled()) {
                            brd.recycle();
                        }

                    }
                } else {
                    BitmapRegionDecoder brd = BitmapRegionDecoder.newInstance(mJpegFile, false);
                    mWidth = brd.getWidth();
                    mHeight = brd.getHeight();
                    if (!brd.isRecycled()) {
                        brd.recycle();
                    }
                }

            } catch (IOException  e) {
                // A failed header read leaves the size at 0, and the getters then fall back to the
                // decoded bitmap.
                e.printStackTrace();
            }
        }
    }

    /**
     * Get the height of the image, waiting for a running decoding if needed.
     *
     * @return the image height
     */

    public int getHeight() {
        // The header is tried first, so the size is known without a full decode. Returns 0 when
        // the header cannot be read and no bitmap is available.
        readDimensionsFromJpeg();
        if (mHeight != 0) {
            return mHeight;
        } else {
            mJpegCond.block(); // In case the decoding task was already running.
            if (mBitmap != null) {
                mWidth = mBitmap.getWidth();
                mHeight = mBitmap.getHeight();
                return mHeight;
            } else {
                return 0;
            }
        }
    }

    /**
     * Get the width of the image, waiting for a running decoding if needed.
     *
     * @return the image width
     */
    public int getWidth() {
        readDimensionsFromJpeg();
        if (mWidth != 0) {
            return mWidth;
        } else {
            mJpegCond.block(); // In case the decoding task was already running.
            if (mBitmap != null) {
                mWidth = mBitmap.getWidth();
                mHeight = mBitmap.getHeight();
                return mWidth;
            } else {
                return 0;
            }

        }
    }

    /**
     * Get the respective image data in of the requested format. The conversion will be done using native code.
     *
     * @return byte array for the converted data
     * @throws RuntimeException if the format isn't one of the FORMAT_*
     */
    public byte[] convert(int destFormat) throws RuntimeException {
        // Forces a blocking decode. An image with no data gives a null bitmap, and this then
        // returns null.
        return SecImaging.convertBitmapData(asBitmap(true), destFormat);
    }

    /**
     * Start decoding JPEG data to Bitmap
     */
    public void startDecoding() {
        // Closed first, so asBitmap(), release() and the size getters block until the thread
        // finishes.
        mJpegCond.close(); // Close condition to block re-entrance to this method
        if (mBitmap != null) {
            // Must reopen here, or every later block() would wait forever.
            mJpegCond.open(); // If the bitmap is already available return
            return;
        }
        Thread td = new Thread(new Runnable() {
            @Override
            public void run() {
                // The file is read only when no bytes are held. The bytes are kept afterwards, so
                // getJpegData() and save() reuse them.
                if ((mJpegData == null) && (mJpegFile == null)) {
                    // Nothing to decode; reopen so that waiters are released.
                    mJpegCond.open();
                    return;
                }
                if (mJpegData == null) {
                    try {
                        File file = new File(mJpegFile);
                        FileInputStream fis = new FileInputStream(file);
                        try {
                            mJpegData = new byte[(int) file.length()];
                            fis.read(mJpegData);
                        } finally {
                            fis.close();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // Reopened on failure so that waiters are released; mBitmap stays null.
                        mJpegCond.open();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        mJpegCond.open();
                        return;
                    }
                }
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // ARGB_8888 matches the FORMAT_ANDROID_BITMAP code set below.
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888; // We can decode directly to our format
                mBitmap = BitmapFactory.decodeByteArray(mJpegData, 0, mJpegData.length, opts);
                mFormat = FORMAT_ANDROID_BITMAP;
                // Releases every caller blocked on the decode.
                mJpegCond.open();
            }
        });
        td.start();
    }

    /**
     * Get the filename of this image
     *
     * @return the filename
     */
    public String getFilename() {
        return mJpegFile;
    }

    /**
     * Get the Image as a byte array
     *
     * @return the JPEG image as byte array
     */

    public synchronized byte[] getJpegData() {
        // Returns the internal array itself, so changes to it change this image. A bitmap-only
        // image has no encoded bytes and gives null, as does a failed read.
        if (mJpegData != null) {
            return mJpegData;
        } else if (mJpegFile != null) {
            File file = new File(mJpegFile);
            try {
                FileInputStream fis = new FileInputStream(file);
                try {
                    mJpegData = new byte[(int) file.length()];
                    fis.read(mJpegData);
                } finally {
                    fis.close();
                }
                return mJpegData;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Create a low-resolution image. The recommended dimensions are 1024 pixels m=As a chance that the image
     * is already low resolution, this is also a way to make a copy of the image.
     */
    public Image createLowRes() {
        return createLowRes(1024);
    }

    /**
     * Create a low-resolution image. The recommended dimensions are 1024 pixels m=As a chance that the image
     * is already low resolution, this is also a way to make a copy of the image.
     *
     * @param maxDim the maximum size of the largest dimension
     */
    public Image createLowRes(int maxDim) {
        Image image;
        // This branch copies or scales the decoded pixels; the JPEG branch below decodes without
        // storing anything in mBitmap.
        if (mBitmap != null) {
            if ((mBitmap.getWidth() <= maxDim) && (mBitmap.getHeight() <= maxDim)) {
                // The copy gives the returned image its own bitmap, so releasing either image
                // leaves the other intact.
                image = new Image(mBitmap.copy(Bitmap.Config.ARGB_8888, false));
            } else {
                if ((mBitmap.getWidth() > 0) && (mBitmap.getHeight() > 0)) {
                    boolean portrait = mBitmap.getHeight() > mBitmap.getWidth();
                    int width;
                    int height;
                    if (portrait) {
                        // if the image is portrait, the max height resizes to maxDim
                        height = maxDim;
                        // Integer division truncates. For example, 3000x4000 with maxDim 1024
                        // gives height 1024 and width 3000*1024/4000 = 768.
                        width = (mBitmap.getWidth() * maxDim) / mBitmap.getHeight();
                    } else {
                        // if the image is landscape, the maxDim is the width
                        width = maxDim;
                        // Square images take this branch and become maxDim by maxDim. For example,
                        // 4000x3000 gives 1024x768.
                        height = (mBitmap.getHeight() * maxDim) / mBitmap.getWidth();
                    }

                    Bitmap bmp = Bitmap.createScaledBitmap(mBitmap, width, height, true);
                    image = new Image(bmp);
                } else {
                    // A zero-sized bitmap yields null rather than a scaled image.
                    image = null;
                }
            }
        } else if ((mJpegFile != null) || (mJpegData != null)) // Save the decoding
        {
            // The size comes from the JPEG header, so no full-resolution decode is needed.
            int origWidth = getWidth();
            int origHeight = getHeight();

            if ((origWidth > 0) && (origHeight > 0)) {
                boolean portrait = origHeight > origWidth;
                int width;
                int height;
                if (portrait) {
                    // if the image is portrait, the max height resizes to maxDim
                    height = maxDim;
                    width = (origWidth * maxDim) / origHeight;
                } else {
                    // if the image is landscape, the maxDim is the width
                    width = maxDim;
                    height = (origHeight * maxDim) / origWidth;
                }

                // For example, 4000 / 1024 = 3, which becomes the sample size. The subsampled
                // bitmap can still exceed maxDim, so a final scale step follows.
                float scaling = origWidth / width;
                try {
                    BitmapRegionDecoder brd;
                    if (mJpegData != null) {
                        brd = BitmapRegionDecoder.newInstance(mJpegData, 0, mJpegData.length, false);
                    } else {
                        brd = BitmapRegionDecoder.newInstance(mJpegFile, false);
                    }
                    // Decode a heavy sub-sampled image first
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inSampleSize = (int) scaling;
                    Rect rect = new Rect(0, 0, origWidth, origHeight);
                    // The region is the whole image; only the sampling reduces it.
                    Bitmap bmp = brd.decodeRegion(rect, opt);

                    // A subsampled result already within maxDim is kept as it is. Otherwise it is
                    // scaled to the exact size and the intermediate bitmap is recycled.
                    brd.recycle();
                    // Scale down to the low res dimensions
                    if ((bmp.getWidth() <= maxDim) && (bmp.getHeight() <= maxDim)) {
                        image = new Image(bmp);
                    } else {
                        Bitmap small = Bitmap.createScaledBitmap(bmp, width, height, true);
                        bmp.recycle();
                        image = new Image(small);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    image = null;
                }
            } else {
                image = null;
            }
        } else {
            // An image with neither a bitmap nor a JPEG source throws here instead of returning
            // null.
            throw new IllegalStateException("No bitmap, no jpeg? Please check your code!");
        }

        return image;
    }

    /**
     * Save the image to the specified file using the requested quality of 1-100%.
     *
     * @param filename - the full path filename. the jpg extension should be added by the caller
     */
    public boolean save(String filename, int quality) {
        // A quality outside 1 to 100 falls back to 85. It only affects images saved from a bitmap.
        if ((quality < 1) || (quality > 100)) {
            quality = 85; // Default
        }
        boolean result = true;
        try {
            File f = new File(filename);
            // Held JPEG bytes are written unchanged, so quality is ignored for them. Bytes read
            // from the file are cached for later calls.
            if ((mJpegFile != null) && (mJpegData == null)) // Need to read it from the original file
            {
                FileInputStream fis = new FileInputStream(mJpegFile);
                try {
                    mJpegData = new byte[(int) new File(mJpegFile).length()];
                    fis.read(mJpegData);
                } finally {
                    fis.close();
                }
            }
            // The output file is opened before the data is checked, so an image without data
            // leaves an empty file and returns false.
            FileOutputStream fos = new FileOutputStream(f);
            try {
                if (mJpegData != null) {
                    Log.d(TAG, "Saving jpeg data to " + filename);
                    fos.write(mJpegData);
                } else if (mBitmap != null) {
                    Log.d(TAG, "Saving Bitmap to " + filename);
                    // compress() reports failure through its return value, not through an exception.
                    result = mBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                } else {
                    Log.e(TAG, "This image has no data! Can't save");
                    result = false;
                }
            } finally {
                fos.close();
            }
        } catch (IOException ioex) {
            Log.e(TAG, "Failed to save image to " + filename + ": " + ioex);
            ioex.printStackTrace();
            result = false;
        }
        return result;
    }
}
