/*
 * Applies a native tone adjustment to ARGB pixel arrays, either as a GL-rendered preview or on the
 * full original. For a preview, applyPreview samples the frame and, when the frame or size
 * changes, recomputes luminance quartiles and rebuilds the preview maps. It then posts a draw
 * message and blocks on mLock until the handler thread publishes mTmpResult. GL setup, map
 * loading, drawing and teardown all run on that one handler thread in queue order. After destroy,
 * applyPreview returns its input unchanged and applyOriginal does nothing.
 */
package com.samsung.android.lb;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.samsung.android.tonepluslib.R;

public class TonePlus {

    private static final int MSG_INIT_GL = 0;
    private static final int MSG_LOAD_MAPS = 1;
    private static final int MSG_DRAW_AND_UPDATE = 2;
    private static final int MSG_DEINIT_GL = 3;
    private SBHandler mHandler;
    /**
     * Native instance from createInstance, passed to every native call that takes a handle.
     */
    private long mHandle;
    /**
     * Luminance quartile buckets from updateHistogramVals, fed to drawAndUpdate and to the native
     * applyOriginal.
     */
    private int mHistogramLow, mHistogramMid, mHistogramHigh;
    private Object mLock = new Object();
    /**
     * Draw result slot: applyPreview presets it to the input so a failed post still returns the
     * input, and the handler thread overwrites it before notifying.
     */
    private int mTmpResult[];
    private Context mContext;
    private int mGLSize[]; // if null, gl is not initialized.
    /**
     * Static face data shared by all instances and read at draw time; faceRects has room for 10
     * groups of 4 floats.
     */
    public static int numFaces;
    public static float[] faceRects = new float[4 * 10];
    /**
     * Last 25 sampled pixel values; it starts all zero, so a first frame with any nonzero sample
     * counts as changed.
     */
    private int[] mPrevRef = new int[5 * 5];
    private boolean mIsReleased = false;


    static {
        System.loadLibrary("lightbalance");
    }

    public TonePlus(Context context) {
        mContext = context;
        // All GL messages run on this thread's looper through SBHandler, keeping GL calls on one
        // thread.
        HandlerThread gl_thread = new HandlerThread("lb_gl");
        gl_thread.start();

        mHandler = new SBHandler(gl_thread.getLooper());
        mHandle = createInstance();
    }

    private boolean isPreviewChanged(int []pixels) {
        // Samples 25 evenly spaced pixels: with 2600 pixels step is 100, so indices 0 to 2400 are
        // compared; with fewer than 26 pixels step is 0 and every sample reads pixels[0].
        int step = pixels.length / (mPrevRef.length + 1);
        boolean diff = false;
        for (int i = 0; i < mPrevRef.length; ++i) {
            // The reference is updated even after a difference is found, so the next call compares
            // against this frame.
            diff |= mPrevRef[i] != pixels[i * step];
            mPrevRef[i] = pixels[i * step];
        }
        Log.i("lightbalance", "isPreviewChanged: " + (diff ? "true" : "false"));
        return diff;
    }

    public static void runOriginalMapTask(TonePlus thiz, int []original_pixels, int w, int h, float []eot) {
        thiz.prepareOriginalMaps(original_pixels, w, h, eot);
    }

    public static void runPreviewMapImmediate(TonePlus thiz, int [] original_pixels, int w, int h, float eot[]) {
        thiz.prepareImmediatePreviewMap(original_pixels, w, h, eot);
    }

    public static void runPreviewMapDeferred(TonePlus thiz, int [] original_pixels, int w, int h, float eot[]) {
        thiz.prepareDeferredPreviewMap(original_pixels, w, h, eot);
    }

    public void destroy() {
        Log.i("lightbalance", "released..");
        mIsReleased = true;
        // quitSafely lets already queued messages, including this DEINIT_GL, run before the looper
        // stops; the null mHandler then makes postAndWait return without waiting.
        mHandler.sendEmptyMessage(MSG_DEINIT_GL);
        mHandler.getLooper().quitSafely();
        mContext = null;
        mHandler = null;
        mGLSize = null;
    }

    private void notifyUpdated() {
        synchronized (mLock) {
            mLock.notifyAll();
        }
    }

    /**
     * Sending while holding mLock means notifyUpdated, which needs the same lock, cannot fire
     * before wait() releases it; if the handler is gone or the send fails it returns at once,
     * leaving mTmpResult as preset.
     */
    private void postAndWait(Message msg) {
        SBHandler handler = mHandler;
        synchronized (mLock) {
            try {
                if (handler == null || !handler.sendMessage(msg)) {
                    return;
                }
                mLock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void prepareOriginalMaps(int[] original_pixels, int w, int h, float eot[]) {
        // Builds the original map twice, unmirrored then mirrored, then sleeps 100 ms before
        // returning.
        prepareOriginalMap(mHandle, original_pixels, w, h, eot, false);
        prepareOriginalMap(mHandle, original_pixels, w, h, eot, true);

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public class SBHandler extends Handler {
        public SBHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_INIT_GL: {
                    // Re-initialising at a new size first tears down the previous GL state.
                    if (mGLSize != null) {
                        deinitGL(mHandle);
                    }
                    int wh[] = (int[])msg.obj;

                    String lb_vert = Utils.getShaderCode(mContext, R.raw.lb_ver);
                    String lb_frag = Utils.getShaderCode(mContext, R.raw.lb_frag);
                    String sh_vert = Utils.getShaderCode(mContext, R.raw.sh_ver);
                    String sh_frag = Utils.getShaderCode(mContext, R.raw.sh_frag);
                    initGL(mHandle, wh[0], wh[1], lb_vert, lb_frag, sh_vert, sh_frag);
                    // Recorded only after initGL, so the size checks in generateMaps and
                    // applyPreview see the size GL was built with.
                    mGLSize = new int[]{wh[0], wh[1]};
                    break;
                }
                case MSG_LOAD_MAPS: {
                    loadMapsToGL(mHandle);
                    break;
                }
                case MSG_DRAW_AND_UPDATE: {
                    // Unpacking order must match the array built in applyPreview: pixels, f, m,
                    // hi, the three histogram buckets, wc, style.
                    final Object[] args = (Object[]) msg.obj;
                    int[] pixels = (int[]) args[0];
                    int f = (int) args[1];
                    int m = (int) args[2];
                    int h = (int) args[3];
                    int histL = (int) args[4];
                    int histM = (int) args[5];
                    int histH = (int) args[6];
                    int wc = (int) args[7];
                    int style = (int) args[8];
                    // After release the input is echoed back instead of drawn, but notifyUpdated
                    // still runs so the waiting caller wakes.
                    if (mIsReleased) {
                        mTmpResult = pixels;
                    } else {
                        // The destination buffer is sized from mGLSize, the initialised GL size,
                        // not from the input length.
                        mTmpResult = drawAndUpdate(mHandle, pixels,
                                new int[mGLSize[0] * mGLSize[1]],
                                mGLSize[0], mGLSize[1],
                                f, m, h,
                                histL, histM, histH, numFaces, faceRects, wc, style);
                    }
                    notifyUpdated();
                    break;
                }
                case MSG_DEINIT_GL: {
                    deinitGL(mHandle);
                    // Clearing mGLSize makes the next applyPreview queue MSG_INIT_GL again.
                    mGLSize = null;
                    break;
                }
            }
        }
    }

    private void generateMaps(int[] original_pixels, int w, int h) {
        // TonePlus.class is also the monitor of the static synchronized native methods, so map
        // generation never overlaps prepareOriginalMap or the native applyOriginal of any
        // instance.
        synchronized (TonePlus.class) {
            Log.i("lightbalance", "generating Maps");
            if (mIsReleased) {
                return;
            }
            // INIT_GL is queued before LOAD_MAPS below, so the handler thread initialises GL at
            // the new size before loading maps.
            if (mGLSize == null || mGLSize[0] != w || mGLSize[1] != h) {
                final Message msg = new Message();
                msg.what = MSG_INIT_GL;
                msg.obj = new int[]{w, h};
                mHandler.sendMessage(msg);
            }

            float eot[] = Utils.readFloatArray(mContext, "cache.raw");

            // The immediate and deferred preview maps are built in parallel, and both threads are
            // joined before the maps are loaded into GL.
            Thread t_immediate = new Thread(() -> runPreviewMapImmediate(this, original_pixels, w, h, eot));
            Thread t_deferred = new Thread(() -> runPreviewMapDeferred(this, original_pixels, w, h, eot));

            t_immediate.start();
            t_deferred.start();
            try {
                t_immediate.join();
                t_deferred.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            final Message msg = new Message();
            msg.what = MSG_LOAD_MAPS;
            // Checked again because destroy may have run during the joins, leaving mHandler null.
            if (mIsReleased) {
                return;
            }
            mHandler.sendMessage(msg);
        }
    }

    private void prepareImmediatePreviewMap(int[] original_pixels, int w, int h, float[] eot) {
        preparePreviewMap(mHandle, original_pixels, w, h, eot, false);
    }


    private void prepareDeferredPreviewMap(int[] original_pixels, int w, int h, float[] eot) {
        preparePreviewMap(mHandle, original_pixels, w, h, eot, true);
    }



    private void updateHistogramVals(int[] pixels) {
        final int numBuckets = 256;
        int[] histogram = new int[numBuckets];

        int totalPixels = 0;
        // Only every third element is sampled; the luminance weights sum to 1, so y stays within 0
        // to 255 and always indexes the histogram.
        for (int i = 0; i < pixels.length; i += 3) {
            int pixel = pixels[i];
            int r = Color.red(pixel);
            int g = Color.green(pixel);
            int b = Color.blue(pixel);

            double y = 0.2126 * r + 0.7152 * g + 0.0722 * b;
            histogram[(int)Math.round(y)]++;
            ++totalPixels;
        }
        mHistogramLow = -1;
        mHistogramMid = -1;
        mHistogramHigh = -1;

        long sum = 0L;
        for (int i = 0; i <= 255; ++i) {
            sum += histogram[i];
            // Each bucket is the first whose running count exceeds its share: with 100 samples,
            // low is the first past 25, mid past 50, high past 75; with no samples low and mid
            // stay -1.
            if (mHistogramLow == -1 && sum > (totalPixels * 0.25)) {
                mHistogramLow = i;
            }
            if (mHistogramMid == -1 && sum > (totalPixels / 2)) {
                mHistogramMid = i;
            }

            if (mHistogramHigh == -1 && sum > (totalPixels * 0.75)) {
                mHistogramHigh = i;
            }
        }
        if (mHistogramHigh == -1) { /* set to last, if not found */
            mHistogramHigh = 255;
        }
    }

    public int []applyPreview(int []original_pixels, int w, int h, int f, int m, int hi, int wc, int style) {
        // A released instance, non-positive size or null input returns the input array unchanged.
        if (mIsReleased || w <= 0 || h <= 0 || original_pixels == null) {
            return original_pixels;
        }
        // isPreviewChanged is evaluated first on every call, so its reference samples stay current
        // even when the size check would trigger anyway.
        if (isPreviewChanged(original_pixels) || mGLSize == null || mGLSize[0] != w || mGLSize[1] != h) {
            updateHistogramVals(original_pixels);
            generateMaps(original_pixels, w, h);
        }
        if (mIsReleased) {
            return original_pixels;
        }
        final Message msg = new Message();
        msg.what = MSG_DRAW_AND_UPDATE;
        msg.obj = new Object[]{original_pixels, f, m, hi, mHistogramLow, mHistogramMid, mHistogramHigh, wc, style};
        mTmpResult = original_pixels;
        postAndWait(msg);
        int[] tmp = mTmpResult;
        mTmpResult = null;
        return tmp;
    }


    /**
     * Static synchronized, so it holds TonePlus.class like generateMaps and prepareOriginalMap.
     */
    private static synchronized native void applyOriginal(int[] original_pixels, int w, int h, int f, int m, int hi, int histL, int histM, int histH, int numFaces, float[] faceRects, String lb_vs, String lb_fs, String sh_vs, String sh_fs);

    public void applyOriginal(int[] original_pixels, int w, int h, int f, int m, int hi) {
        if (mIsReleased) {
            return;
        }
        if (f == 0 && m == 0 && hi == 0) {
            /* do nothing. leave it as you see */
            return;
        }
        // Original maps are built and joined first, then the native applyOriginal runs on a second
        // thread with the current histogram buckets; the method returns only after both finish.
        float eot[] = Utils.readFloatArray(mContext, "cache.raw");
        Thread t = new Thread(() -> runOriginalMapTask(this, original_pixels, w, h, eot));
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Thread tmp_thread = new Thread(
                () -> applyOriginal(original_pixels, w, h, f, m, hi, mHistogramLow, mHistogramMid, mHistogramHigh, numFaces, faceRects, Utils.getShaderCode(mContext, R.raw.lb_ver), Utils.getShaderCode(mContext, R.raw.lb_frag), Utils.getShaderCode(mContext, R.raw.sh_ver), Utils.getShaderCode(mContext, R.raw.sh_frag))
        );
        tmp_thread.start();
        try {
            tmp_thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }



    private static synchronized native void prepareOriginalMap(long handle, int[] original_pixels, int w, int h, float eot[], boolean mirror);

    private static native long createInstance();

    private static native void initGL(long handle, int w, int h, String shaderCode,
                                      String fragmentCode, String sh_vert, String sh_frag);

    private static native void loadMapsToGL(long mHandle);

    private static native int[] drawAndUpdate(long mHandle, int[] pixels, int[] dest_2, int width, int height, int a, int m, int r, int histLow, int histMid, int histHigh, int numFaces, float[] faceRect, int lux, int style);

    private static native void preparePreviewMap(long mHandle, int[] original_pixels, int w, int h, float[] eot, boolean isDeferred);

    private static native void deinitGL(long mHandle);
}
