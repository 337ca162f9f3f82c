// Stand-in for the vendor animated GIF encoder front (com.obrovio.agifEncoder): hands the frames on to the served GIF encoder com.squareup.gifencoder.
package com.obrovio.agifEncoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.gifencoder.DisposalMethod;
import com.squareup.gifencoder.FloydSteinbergDitherer;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;
import com.squareup.gifencoder.MedianCutQuantizer;
import com.squareup.gifencoder.NearestColorDitherer;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

public class QuramAGIFEncoder {
    private OutputStream mOut;
    private GifEncoder mEncoder;
    private int mDelayMs = 100;
    private int mDispose = 0;
    private int mLeft, mTop;
    private int mRepeat = 0;
    private int mWidth, mHeight;
    private int mScreenWidth, mScreenHeight;
    private boolean mDither = true;

    /** Frame delay in milliseconds. */
    public void setDelay(int ms) {
        mDelayMs = ms;
    }

    /** 0 unspecified, 1 keep, 2 restore to background, 3 restore to previous. */
    public void setDispose(int code) {
        mDispose = code;
    }

    public void setPosition(int x, int y) {
        mLeft = x;
        mTop = y;
    }

    /** Loop count; 0 loops for ever. */
    public void setRepeat(int count) {
        mRepeat = count;
    }

    /** Transparent colour; GIFs written here have none. */
    public void setTransparent(int color) {
    }

    /** Write mode of the native encoder; one mode here. */
    public void setWriteFunc(int mode) {
    }

    public void setDither(int dither) {
        mDither = dither != 0;
    }

    /** Worker threads of the native encoder; one here. */
    public void setMaxTaskTP(int tasks) {
    }

    /** Size of the next frame; the first frame's size is the size of the GIF, later frames are fitted into it. */
    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public boolean start(String path) {
        try {
            mOut = new BufferedOutputStream(new FileOutputStream(path));
            mEncoder = null;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean addFrameTP(Bitmap frame) {
        if (mOut == null || frame == null || frame.isRecycled())
            return false;
        try {
            if (mEncoder == null) {
                mScreenWidth = mWidth > 0 ? mWidth : frame.getWidth();
                mScreenHeight = mHeight > 0 ? mHeight : frame.getHeight();
                mEncoder = new GifEncoder(mOut, mScreenWidth, mScreenHeight, mRepeat);
            }
            // a frame of another size keeps its shape: fitted and centred in the GIF's screen, black around (as the GIF maker's scaleFitInside)
            int w = mScreenWidth, h = mScreenHeight;
            Bitmap bmp = frame;
            if (frame.getWidth() != w || frame.getHeight() != h) {
                float scale = Math.min(w / (float) frame.getWidth(), h / (float) frame.getHeight());
                float fw = frame.getWidth() * scale, fh = frame.getHeight() * scale;
                bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                canvas.drawColor(Color.BLACK);
                canvas.drawBitmap(frame, null, new RectF((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2), new Paint(Paint.FILTER_BITMAP_FLAG));
            }
            int[] pixels = new int[w * h];
            bmp.getPixels(pixels, 0, w, 0, 0, w, h);
            ImageOptions options = new ImageOptions().setLeft(mLeft).setTop(mTop)
                    .setDelay(mDelayMs, TimeUnit.MILLISECONDS)
                    .setColorQuantizer(MedianCutQuantizer.INSTANCE)
                    .setDitherer(mDither ? FloydSteinbergDitherer.INSTANCE : NearestColorDitherer.INSTANCE)
                    .setDisposalMethod(DisposalMethod.values()[Math.max(0, Math.min(3, mDispose))]);
            mEncoder.addImage(pixels, w, options);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    public boolean finish() {
        if (mOut == null)
            return false;
        try {
            if (mEncoder == null)
                return false;
            mEncoder.finishEncoding();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                mOut.close();
            } catch (IOException e) {
            }
            mOut = null;
            mEncoder = null;
        }
    }
}
