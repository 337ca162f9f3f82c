// Stand-in for the device framework's asynchronous video frame decoder
// (com.samsung.android.media.SemAsyncVideoFrameDecoder): after init it reports itself ready; start
// decodes the frame at each target time (ms) with the platform's MediaMetadataRetriever on a
// worker thread, hands each to the frame listener, then reports how many it decoded.
package com.samsung.android.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SemAsyncVideoFrameDecoder {
    public interface OnInitCompleteListener {
        void onInitComplete(SemAsyncVideoFrameDecoder decoder);
    }

    public interface OnVideoFrameListener {
        void onVideoFrame(SemAsyncVideoFrameDecoder decoder, Bitmap bitmap, int requestedTimeMs, int frameTimeMs);
    }

    public interface OnDecodingCompleteListener {
        void onDecodingComplete(SemAsyncVideoFrameDecoder decoder, int decodedCount);
    }

    private OnInitCompleteListener mInitListener;
    private OnVideoFrameListener mFrameListener;
    private OnDecodingCompleteListener mCompleteListener;
    private MediaMetadataRetriever mRetriever;
    private final List<Integer> mTimes = new ArrayList<>();
    private int mWidth;
    private int mHeight;
    private int mSeekOption = MediaMetadataRetriever.OPTION_CLOSEST;
    private volatile boolean mReleased;

    public void setOnInitCompleteListener(OnInitCompleteListener listener) {
        mInitListener = listener;
    }

    public void setOnVideoFrameListener(OnVideoFrameListener listener) {
        mFrameListener = listener;
    }

    public void setOnDecodingCompleteListener(OnDecodingCompleteListener listener) {
        mCompleteListener = listener;
    }

    public void init(FileDescriptor fd) {
        mRetriever = new MediaMetadataRetriever();
        mRetriever.setDataSource(fd);
        if (mInitListener != null) {
            mInitListener.onInitComplete(this);
        }
    }

    public void setTargetFrameTimeList(List<Integer> timesMs) {
        mTimes.clear();
        mTimes.addAll(timesMs);
    }

    /** 0..3 as MediaMetadataRetriever's OPTION_* seek options. */
    public void setSeekOption(int option) {
        mSeekOption = option;
    }

    public void setPreferredCodec(int codec) {
    }

    public void setOutputImageSize(int width, int height, boolean keepRatio) {
        mWidth = width;
        mHeight = height;
    }

    public void start() {
        final MediaMetadataRetriever retriever = mRetriever;
        new Thread(() -> {
            int count = 0;
            for (int t : new ArrayList<>(mTimes)) {
                if (mReleased || retriever == null) {
                    break;
                }
                Bitmap frame = retriever.getFrameAtTime(t * 1000L, mSeekOption);
                if (frame == null) {
                    continue;
                }
                if (mWidth > 0 && mHeight > 0 && (frame.getWidth() != mWidth || frame.getHeight() != mHeight)) {
                    frame = Bitmap.createScaledBitmap(frame, mWidth, mHeight, true);
                }
                count++;
                if (mFrameListener != null) {
                    mFrameListener.onVideoFrame(this, frame, t, t);
                }
            }
            if (mCompleteListener != null && !mReleased) {
                mCompleteListener.onDecodingComplete(this, count);
            }
        }, "SemAsyncVideoFrameDecoder").start();
    }

    public void reset() {
        mTimes.clear();
    }

    public void release() {
        mReleased = true;
        if (mRetriever != null) {
            try {
                mRetriever.release();
            } catch (IOException e) {
                // already released
            }
            mRetriever = null;
        }
    }
}
