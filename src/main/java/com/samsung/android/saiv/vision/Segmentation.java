package com.samsung.android.saiv.vision;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Interactive image segmentation by image strokes or regions segregating foreground/background objects
 */
public class Segmentation {
    public enum Mode {
        AUTO_LOOP_FG,
        AUTO_LOOP_BG,
        AUTO_STROKE_FG,
        AUTO_STROKE_BG,
        MANUAL_LOOP_FG,
        MANUAL_LOOP_BG,
        MANUAL_STROKE_FG,
        MANUAL_STROKE_BG,
        NONE
    };

    /**
     * Static fields shared by every Segmentation. create allocates them, process/undo/redo
     * overwrite them, and release sets them to null.
     */
    public static class Result {
        /**
         * Blended ARGB_8888 bitmap and ALPHA_8 mask bitmap
         */
        public static Bitmap blendBitmap;
        public static Bitmap maskBitmap;

        /**
         * Segmented region as a vector outline by x,y polygon points
         */
        public static ArrayList<Path> segmentContour;
    }

    /**
     * function to obtain an instance of segment
     * the instance will be destroyed explicitly via release()
     */
    public static Segmentation getInstance(Bitmap inputImage) throws Exception {
        // The format is checked only when a new instance is created. Later calls return the
        // existing instance and ignore inputImage.
        if (trackingInstance == null) {
            synchronized (Segmentation.class) {
                if (trackingInstance == null) {
                    if (inputImage.getConfig() != Bitmap.Config.ARGB_8888)
                        throw new IllegalArgumentException("ARGB_8888 format expected");

                    trackingInstance = new Segmentation(inputImage);
                }
            }
        }
        return trackingInstance;
    }

    private static native boolean nativeCreate(byte[] src, int width, int height);

    private native void nativeRelease();

    private native int[] nativeProcess(byte[] maskArr, byte[] blendArr, int mode, int[] points);

    private native void nativeCancel(boolean atomic);

    private native boolean nativeCanUndo();

    private native int[] nativeUndo(byte[] maskArr, byte[] blendArr);

    private native boolean nativeCanRedo();

    private native int[] nativeRedo(byte[] maskArr, byte[] blendArr);

    private native void nativeReset();

    /**
     * Set by release; every public method except cancel then throws IllegalAccessError on this
     * object.
     */
    private volatile boolean isReleased = false;
    private static volatile Segmentation trackingInstance = null;

    private int size;
    private int imheight;
    private int imwidth;
    private byte[] maskArr;
    private byte[] blendArr;
    private ByteBuffer outputBuf;

    private Segmentation(Bitmap inputImage) {
        create(inputImage);
    }

    /**
     * initializing pointers to the Native modules
     * Should be called before calling other methods
     */

    private boolean create(Bitmap inputImage) {
        // size is the ARGB byte count. maskArr uses size / 4, one byte per pixel for ALPHA_8.
        size = inputImage.getRowBytes() * inputImage.getHeight();
        imheight = inputImage.getHeight();
        imwidth = inputImage.getWidth();
        // Kept as the staging buffer for _getBitmap. Its capacity equals size, which fits both the
        // mask and the blend copies.
        outputBuf = ByteBuffer.allocate(size);
        inputImage.copyPixelsToBuffer(outputBuf);
        byte[] inputBuf = outputBuf.array();
        maskArr = new byte[size / 4]; //only alpha buffer
        blendArr = new byte[size];
        Result.segmentContour = null;
        Result.maskBitmap = Bitmap.createBitmap(imwidth, imheight, Bitmap.Config.ALPHA_8);
        Result.blendBitmap = Bitmap.createBitmap(imwidth, imheight, Bitmap.Config.ARGB_8888);
        return nativeCreate(inputBuf, inputImage.getWidth(), inputImage.getHeight());
    }

    /**
     * Layout: count, then per contour its point count, that many x,y pairs and one extra entry.
     * For example, {1, 3, 0,0, 10,0, 10,10, 7} gives one closed triangle. Returns null when the
     * count is 0 or less.
     */
    private ArrayList<Path> ptArr2PathList(int[] segpixels) {
        //convert to  list of paths
        ArrayList<Path> segmentContour = null;
        int index = 0;
        int totalcontours = segpixels[index++];
        if (totalcontours > 0) {
            segmentContour = new ArrayList<>();
            for (int cnt = 0; cnt < totalcontours; cnt++) {
                int cntpoints = segpixels[index++];
                // A contour with 0 points adds no Path and reads no coordinates, but its extra
                // entry is still skipped.
                if (cntpoints > 0) {
                    Path p = new Path();
                    segmentContour.add(p);
                    int x = segpixels[index++];
                    int y = segpixels[index++];
                    p.moveTo(x, y);
                    for (int i = 1; i < cntpoints; i++) {
                        x = segpixels[index++];
                        y = segpixels[index++];
                        p.lineTo(x, y);
                    }
                    p.close();
                }
                // one extra entry follows every contour
                index++;
            }
        }
        return segmentContour;
    }

    /**
     * Process  the segmentation based on the annot coordinates
     *
     * @param mode  segmentation mode
     * @param annot the vector coordinates (x-y coordinates pair) strokes or loop (for example, 100, 100 - 100,200 - 200,200 - 200,100 - 150,100)
     * @return results to be retrieved through Result.maskBitmap, Result.blendBitmap and Result.segmentContour
     */
    public boolean process(Mode mode, int[] annot) {
        if (isReleased)
            throw new IllegalAccessError("Unintialised: call getInstance");

        boolean result = false;
        if (annot.length != 0 && (mode.ordinal() >= Mode.AUTO_LOOP_FG.ordinal() && mode.ordinal() <= Mode.MANUAL_STROKE_BG.ordinal())) {
            // Both arrays are cleared so the native call writes into zeroed buffers.
            Arrays.fill(maskArr, (byte) 0);
            Arrays.fill(blendArr, (byte) 0);
            int[] segmentPixels = nativeProcess(maskArr, blendArr, mode.ordinal(), annot);
            Result.segmentContour = ptArr2PathList(segmentPixels);
            // With no contours, the bitmaps keep their previous content and process returns false.
            if (Result.segmentContour != null) {
                _getBitmap(maskArr, size / 4, Bitmap.Config.ALPHA_8);
                _getBitmap(blendArr, size, Bitmap.Config.ARGB_8888);
                result = true;
            }
        }
        return result;
    }

    /**
     * Copies the bytes into the mask bitmap (ALPHA_8) or the blend bitmap
     *
     * @param srcArr source bytes
     * @param size   number of bytes
     * @param format target bitmap format
     */
    private void _getBitmap(byte[] srcArr, int size, Bitmap.Config format) {
        ((Buffer) outputBuf).clear();
        outputBuf.put(srcArr);
        ((Buffer) outputBuf).rewind();
        if (format == Bitmap.Config.ALPHA_8)
            Result.maskBitmap.copyPixelsFromBuffer(outputBuf);
        else
            Result.blendBitmap.copyPixelsFromBuffer(outputBuf);
    }

    public boolean canUndo() {
        if (isReleased)
            throw new IllegalAccessError("Unintialised: call getInstance");

        return nativeCanUndo();
    }

    /**
     * When no contour comes back, only the blend bitmap is refreshed and the mask bitmap keeps its
     * earlier content.
     */
    public void undo() {
        if (isReleased)
            throw new IllegalAccessError("Unintialised: call getInstance");

        Arrays.fill(maskArr, (byte) 0);
        Arrays.fill(blendArr, (byte) 0);
        int[] segmentPixels = nativeUndo(maskArr, blendArr);
        Result.segmentContour = ptArr2PathList(segmentPixels);
        if (Result.segmentContour != null) {
            _getBitmap(maskArr, size / 4, Bitmap.Config.ALPHA_8);
            _getBitmap(blendArr, size, Bitmap.Config.ARGB_8888);
        } else
            _getBitmap(blendArr, size, Bitmap.Config.ARGB_8888);
    }

    public boolean canRedo() {
        if (isReleased)
            throw new IllegalAccessError("Unintialised: call getInstance");

        return nativeCanRedo();
    }

    /**
     * Unlike undo, a null contour list leaves both bitmaps untouched.
     */
    public void redo() {
        if (isReleased)
            throw new IllegalAccessError("Unintialised: call getInstance");

        Arrays.fill(maskArr, (byte) 0);
        Arrays.fill(blendArr, (byte) 0);
        int[] segmentPixels = nativeRedo(maskArr, blendArr);
        Result.segmentContour = ptArr2PathList(segmentPixels);
        if (Result.segmentContour != null) {
            _getBitmap(maskArr, size / 4, Bitmap.Config.ALPHA_8);
            _getBitmap(blendArr, size, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Best effort cancellation of the current processing
     */
    public void cancel(boolean asap) {
        // No isReleased check here, so it can be called while process is running.
        nativeCancel(asap);
    }

    /**
     * Resets the previous results/bitmaps and the native state
     */
    public void reset() {
        if (isReleased)
            throw new IllegalAccessError("Unintialised: call getInstance");

        // Clears the current list in place. Callers holding the same list see it emptied.
        if (Result.segmentContour != null)
            Result.segmentContour.clear();
        Result.blendBitmap.eraseColor(Color.TRANSPARENT);
        Result.maskBitmap.eraseColor(Color.TRANSPARENT);
        Arrays.fill(maskArr, (byte) 0);
        Arrays.fill(blendArr, (byte) 0);
        ((Buffer) outputBuf).clear();
        nativeReset();
    }

    /**
     * clean up resources
     * WARNING : should be called to release the memory pointed by static instance to enable gc as a static instance doesn't get collected
     */
    public void release() {
        // Guarded so that a second call, or finalize after an explicit release, does nothing.
        if (!isReleased) {
            Result.blendBitmap = null;
            Result.maskBitmap = null;
            Result.segmentContour = null;
            size = 0;
            imheight = 0;
            imwidth = 0;
            maskArr = null;
            blendArr = null;
            outputBuf = null;
            nativeRelease();
            // Clearing the static instance lets the next getInstance build a new object. This one
            // stays unusable because isReleased is set.
            trackingInstance = null;
            isReleased = true;
        }
    }

    @Override
    protected void finalize() {
        // Skips release when the static instance is already cleared. The check does not test
        // whether trackingInstance is this object.
        if (trackingInstance != null) {
            release();
        }
    }
}
