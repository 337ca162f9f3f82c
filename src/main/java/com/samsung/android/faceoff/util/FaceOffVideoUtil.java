/*
 * Decodes image frames from a video file through the JavaCV FFmpeg grabber, one frame per call.
 * init opens the file, starts the grabber and caches frame count, bitrate and frame rate.
 * getNextFrame and skipNextFrame then each advance one frame, and only getNextFrame also converts
 * that frame to a Bitmap. The current frame, its Bitmap and the frame counter are state shared
 * across these calls, and release closes the stream and grabber at the end.
 */
package com.samsung.android.faceoff.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.bytedeco.javacv.AndroidFrameConverter;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.OpenCVFrameConverter;

public class FaceOffVideoUtil {
    private static final String _TAG = "SingleTakeSupportInterface-AAR";

    /**
     * Opened by init and read by the grabber; release closes it.
     */
    InputStream mInputStream = null;
    FFmpegFrameRecorder mFFmpegFrameRecorder = null;
    FFmpegFrameGrabber mGrabber = null;
    AndroidFrameConverter mConverterToBitmap = null;
    OpenCVFrameConverter mConverterToMat = null;
    Frame mCurrentFrame = null;
    /**
     * skipNextFrame does not update this, so after a skip it can belong to an earlier frame than
     * mCurrentFrame.
     */
    Bitmap mCurrentBitmapFrame = null;

    public long currentTs = 0;
    public long startTs = 0;

    int mLength = 0;
    int mFrameIdx = 0;
    int mBitRate = 0;
    double mFrameRate = 0d;

    public FaceOffVideoUtil() {
        mConverterToBitmap = new AndroidFrameConverter();
        mConverterToMat = new OpenCVFrameConverter.ToMat();
    }

    public Bitmap getBitmapFrame() {
        return mCurrentBitmapFrame;
    }

    public long getCurrentTimeStamp() {
        long ret = 0;
        // Returns 0 when no frame is current, for example before the first grab or after a grab
        // that gave no frame.
        if (mCurrentFrame != null) {
            ret = mCurrentFrame.timestamp;
            Log.i(_TAG, "getCurrentTimeStamp : " + mCurrentFrame.timestamp);
        } else
            Log.i(_TAG, "getCurrentTimeStamp : Error");

        return ret;
    }

    public int getFrameLength() {
        return mLength;
    }

    public double getFrameRate() {
        return mFrameRate;
    }

    public boolean getNextFrame() {
        Log.i(_TAG, "getNextFrame : " + mFrameIdx);

        // Cleared first so that a missing grabber or a failed grab leaves no stale frame behind.
        mCurrentFrame = null;
        if (mGrabber == null)
            return false;
        try {
            mCurrentFrame = mGrabber.grabImage();
            if(mCurrentFrame != null) {
                Log.i(_TAG, "getNextFrame : " + mCurrentFrame.timestamp);
                mFrameIdx ++;
                mCurrentBitmapFrame = mConverterToBitmap.convert(mCurrentFrame);
            }
        } catch (FrameGrabber.Exception e) {
            e.printStackTrace();
            return false;
        }
        // Also returns true when grabImage gave no frame. A false result only means there is no
        // grabber or the grab threw.
        return true;
    }
    public int getVideoBitRate(){
        return mBitRate;
    }

    public void init(String strInput) {
        Log.i(_TAG, "init : " + strInput);
        try {
            mInputStream = new FileInputStream(strInput);
            mGrabber = new FFmpegFrameGrabber(mInputStream);
            // The grabber must be started before the length, bitrate and frame rate queries below.
            // If opening the file throws, mGrabber is not assigned, so on a fresh object the frame
            // methods do nothing.
            mGrabber.start();
            mLength = mGrabber.getLengthInVideoFrames();
            mBitRate = mGrabber.getVideoBitrate();
            mFrameRate = mGrabber.getVideoFrameRate();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (FrameGrabber.Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stream and the grabber are handled in separate try blocks, so an exception while closing
     * the stream still lets the grabber be released.
     */
    public void release() {
        try {
            if (mInputStream != null)
                mInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (mGrabber != null)
                mGrabber.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void saveClipVideo(Context ctx, String strVideo, String strOutput, long start, long end) {
    }

    /**
     * Advances one frame like getNextFrame but skips the Bitmap conversion and returns no result.
     */
    public void skipNextFrame() {
        Log.i(_TAG, "skipNextFrame : " + mFrameIdx);

        mCurrentFrame = null;
        if (mGrabber == null)
            return;
        try {
            mCurrentFrame = mGrabber.grabImage();
            if(mCurrentFrame != null){
                mFrameIdx ++;
            }
        } catch (FrameGrabber.Exception e) {
            e.printStackTrace();
        }
    }
}
