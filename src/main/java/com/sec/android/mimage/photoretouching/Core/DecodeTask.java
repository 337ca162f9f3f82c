/*
 * Decodes one image, given as a content URI or a file path, into a bitmap in two watched phases
 * and hands the result to a DecodeInfo. doTask starts a bounds-only pass on a worker thread; that
 * thread then calls the preDecoding method for its source, which picks how much to shrink and
 * starts the full decode on a second worker. That worker calls the makeImageHandler method, which
 * rotates and maybe scales the bitmap and ends in finishTask or taskCancel. Each phase is paired
 * with a watchdog thread that polls the shared flags and cancels after about sixty seconds.
 * mBitmap, mDecodeMode, the state and success flags and mIsTaskCancel are read and written from
 * all of these threads.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.FloatMath;

import com.obrovio.qrb.QuramBitmapFactory;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeoutException;
import com.sec.android.mimage.photoretouching.ViewStatus;

public class DecodeTask implements Runnable {

    /**
     * Values for the from argument, kept in mFromDecode; preDecoding and makeBitmapMatrix also
     * test it against 5 and 7, which have no constant here.
     */
    public static final int FROM_LAUNCHER = 0;
    public static final int FROM_COPYTOANOTHER = 1;
    public static final int FROM_ANOTHER_APP = 2;
    /**
     * Values of mDecodeMode: each worker thread's constructor stores its mode here and run
     * branches on DECODE_THREAD versus anything else, so PARSING_THREAD selects the bounds-only
     * pass; INIT_HANDLER, FIRST_HANDLER and SECOND_HANDLER mark which step last ran.
     */
    static final int DECODE_THREAD = 4;
    static final int INIT_HANDLER = 1;
    static final int PARSING_THREAD = 2;
    static final int FIRST_HANDLER = 3;
    static final int SECOND_HANDLER = 5;
    private int mIdx = 0;
    private OnTaskFinish mOnTaskFinish = null;
    private boolean mDecodeFromUri = false;
    private PhotoRetouching.DecodeInfo mDecodeInfo = null;
    /**
     * mDecodeState1 and mDecodeState2 turn true when the bounds pass or the full decode has
     * returned; the matching watchdog polls them to know when to stop waiting.
     */
    private boolean mDecodeState1 = true;
    private boolean mDecodeState2 = true;
    /**
     * mDecodeSucc1 and mDecodeSucc2 start true for each phase and are cleared by a failure or a
     * watchdog timeout; worker threads check them before moving on, so a timed-out phase does not
     * continue.
     */
    private boolean mDecodeSucc1 = true;
    private boolean mDecodeSucc2 = true;
    private int mDecodeMode = -1;
    private int mFromDecode = -1;
    private boolean mIsTaskCancel = false;
    private ContentResolver mContentResolver = null;
    private Context mContext = null;
    private android.graphics.Bitmap mBitmap = null;
    private DecodeAsync.ChangeViewCallback mChangeViewCallback = null;
    /**
     * True when decoding goes through android BitmapFactory with an integer sample factor; false
     * for files ending in .jpg or .JPG, which go through QuramBitmapFactory.
     */
    private boolean mSkiaMode = false;
    /**
     * Static, so shared by every task: cleared when any worker thread starts, set again when a
     * full decode ends or when a bounds pass ends without having started a second watchdog.
     */
    public static boolean isFinishDecodeImage = true;
    FirstCancelDecodeThread mCancelDecodeThread1;
    SecondCancelDecodeThread mCancelDecodeThread;


    /**
     * Takes the source from dinfo, with uri preferred over path, and picks the decoder from the
     * real file path resolved from the uri: a null path or any ending other than .jpg or .JPG
     * chooses Skia mode. The choice is also written to the static QuramUtil.isPngImage, so the
     * most recently built task sets it for all.
     */
    public DecodeTask(Context context, PhotoRetouching.DecodeInfo dinfo, OnTaskFinish finish, int from, int idx, DecodeAsync.ChangeViewCallback callback) {
        this.mContext = context;
        mContentResolver = context.getContentResolver();
        this.mDecodeInfo = dinfo;
        this.mDecodeInfo.task = this;
        this.mOnTaskFinish = finish;
        if (mDecodeInfo.uri != null) {
            mDecodeFromUri = true;
        } else if (mDecodeInfo.path != null) {
            mDecodeFromUri = false;
        }
        mIdx = idx;
        mFromDecode = from;
        mChangeViewCallback = callback;
        String path = Image.getRealPathFromURI(mDecodeInfo.uri, mContext);
        if (path == null) {
            mSkiaMode = true;
            QuramUtil.isPngImage = true;
        } else if (path.endsWith(".jpg") || path.endsWith(".JPG")){
            QuramUtil.isPngImage = false;
            mSkiaMode = false;
        } else {
            mSkiaMode = true;
            QuramUtil.isPngImage = true;
        }

    }

    @Override
    public void run() {
        doTask();
    }

    /**
     * Starts phase one and returns at once. For either source it builds bounds-only options, marks
     * phase one pending (state false, success true) before starting its watchdog, and hands the
     * same options object to both the watchdog and the parsing thread, so the watchdog's cancel
     * request reaches the decode actually running.
     */
    public void doTask() {
        mDecodeMode = INIT_HANDLER;
        if (mDecodeFromUri == true) {
            InputStream stream = null;
            // A missing resolver is fetched again from the context; if it is still null the task
            // is cancelled before any thread starts.
            if (mContentResolver == null) {
                mContentResolver = mContext.getContentResolver();
                if (mContentResolver == null) {
                    mDecodeSucc1 = false;
                    taskCancel();
                    return;
                }
            }
            try {
                if (mContentResolver != null)
                    stream = mContentResolver.openInputStream(mDecodeInfo.uri);
                // A null stream is handled the same as a missing file: the task is cancelled and
                // no thread is started.
                if (stream == null) {
                    taskCancel();
                    return;
                }
            } catch (FileNotFoundException e) {
                QuramUtil.LogE(e.toString());
                taskCancel();
                return;
            }
            BitmapFactory.Options optsResolution = new BitmapFactory.Options();
            optsResolution.inJustDecodeBounds = true;
            mDecodeState1 = false;
            mDecodeSucc1 = true;
            mCancelDecodeThread1 = new FirstCancelDecodeThread(optsResolution);
            mCancelDecodeThread1.start();
            // Width and height are zero because the bounds pass needs no target size; this thread
            // closes the stream when its pass is over.
            Thread thread = new DecodeStreamThread(optsResolution, null, stream, PARSING_THREAD, 0, 0);
            thread.start();

        } else {
            BitmapFactory.Options optsResolution = new BitmapFactory.Options();
            optsResolution.inJustDecodeBounds = true;

            mDecodeState1 = false;
            mDecodeSucc1 = true;
            mCancelDecodeThread1 = new FirstCancelDecodeThread(optsResolution);
            mCancelDecodeThread1.start();
            Thread thread = new DecodeLocalPathThread(optsResolution, null, mDecodeInfo.path, PARSING_THREAD);
            thread.start();
        }
    }

    /**
     * True once taskCancel has run; nothing in this class sets it back to false.
     */
    public boolean isCancel() {
        return mIsTaskCancel;
    }

    /**
     * Reads the DecodeInfo flag that finishTask sets and taskCancel clears.
     */
    public boolean isFinish() {
        return mDecodeInfo.isFinish;
    }

    /**
     * Ends the task as failed and reports to the listener. The code is -3, or -4 when a bitmap
     * exists and is under 100 pixels on either side, as when a makeImageHandler method rejects a
     * small image. The bitmap is recycled and the context dropped. It is called from the worker
     * threads, the watchdogs and the handler methods.
     */
    public void taskCancel() {
        int idx = -3;
        if (mBitmap != null) {
            if (mBitmap.getWidth() < 100 || mBitmap.getHeight() < 100) {
                idx = -4;
            }
        }
        mBitmap = QuramUtil.recycleBitmap(mBitmap);
        mDecodeInfo.isFinish = false;
        mDecodeInfo.isCanceled = true;
        mIsTaskCancel = true;
        if (mOnTaskFinish != null) {
            mOnTaskFinish.finishTask(idx);
        }
        mContext = null;
    }

    /**
     * Hands the decoded bitmap to the DecodeInfo and reports success. mBitmap is cleared right
     * after the hand-off so a later taskCancel cannot recycle the image the DecodeInfo now holds.
     * With a tray button, the button's list position is reported and the view switch plus watchdog
     * shutdown are posted to the UI thread, which needs mContext to be an Activity; without one,
     * the watchdogs are stopped here and DecodeInfo.index is reported.
     */
    private void finishTask() {
        int idx = -3;

        mDecodeInfo.image = mBitmap;
        mBitmap = null;
        mDecodeInfo.isFinish = true;
        if (mDecodeInfo.trayButton != null) {
            mDecodeInfo.trayButton.setDecodeInfo(mDecodeInfo, mFromDecode);
            idx = mDecodeInfo.trayButton.getIndexFromTrayButtonList();
            ((Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mChangeViewCallback.changeViewStatus(ViewStatus.INIT_NORMAL_VIEW);
                    if(mCancelDecodeThread!=null)
                        mCancelDecodeThread.exit();
                    if(mCancelDecodeThread1!=null)
                        mCancelDecodeThread1.exit();
                    mChangeViewCallback = null;
                }
            });

        } else {
            if(mCancelDecodeThread!=null)
                mCancelDecodeThread.exit();
            if(mCancelDecodeThread1!=null)
                mCancelDecodeThread1.exit();
            idx = mDecodeInfo.index;
        }
        mDecodeInfo.trayButton = null;

        if (mOnTaskFinish != null) {
            mOnTaskFinish.finishTask(idx);
        }

        mContext = null;

        QuramUtil.LogD("[" + mIdx + "]finish decode task.");
    }

    /**
     * Second step for URI sources, run on the bounds thread. From the original size it picks how
     * much to shrink, reopens the URI because the bounds pass used up the first stream, and starts
     * the full decode with its watchdog. Skia mode uses an integer sample factor; Quram mode uses
     * a pixel-count ratio turned into a target width and height. Sources 5 and 7 are held to
     * MAX_MULTIGRID_IMAGE_SIZE, FROM_COPYTOANOTHER to about 2000 pixels a side, and all others to
     * MAX_IMAGE_SIZE.
     */
    private void preDecodingAboutStream(int originalWidth, int originalHeight) throws TimeoutException {
        int sampleFactor = 1;
        float resizeRatio = 1;

        mDecodeMode = FIRST_HANDLER;
        // A zero dimension stops the task before any memory is spent on a full decode.
        if (originalWidth == 0 || originalHeight == 0) {
            mDecodeSucc1 = false;
            taskCancel();
            return;
        }
        int realImageSize = originalWidth * originalHeight;

        // Only carries the original size into calculateInSampleSize.
        BitmapFactory.Options mOptions = new BitmapFactory.Options();
        mOptions.outHeight = originalHeight;
        mOptions.outWidth = originalWidth;
        if ((mFromDecode == 5) || (mFromDecode == 7)) {
            if (mSkiaMode) {
                sampleFactor = getSampleSize(realImageSize, QuramUtil.MAX_MULTIGRID_IMAGE_SIZE);
            } else {
                resizeRatio = getResizeRatio(realImageSize, QuramUtil.MAX_MULTIGRID_IMAGE_SIZE);
            }
        } else if (mFromDecode == 1) {
            sampleFactor = calculateInSampleSize(mOptions, 2000, 2000);
        } else {
            if (mSkiaMode) {
                sampleFactor = getSampleSize(realImageSize, QuramUtil.MAX_IMAGE_SIZE);
            } else {
                resizeRatio = getResizeRatio(realImageSize, QuramUtil.MAX_IMAGE_SIZE);
            }
        }

        InputStream stream = null;
        try {
            if (mContentResolver != null && mDecodeInfo.uri != null)
                stream = mContentResolver.openInputStream(mDecodeInfo.uri);
            else {
                mDecodeSucc1 = false;
                taskCancel();
                return;
            }
        } catch (FileNotFoundException e) {
            QuramUtil.LogE(e.toString());
            mDecodeSucc1 = false;
            taskCancel();
            return;
        }

        if (stream == null) {
            mDecodeSucc1 = false;
            taskCancel();
            return;
        }

        BitmapFactory.Options optsResolution = new BitmapFactory.Options();
        optsResolution.inJustDecodeBounds = false;
        optsResolution.inSampleSize = sampleFactor;
        optsResolution.inPreferredConfig = Bitmap.Config.ARGB_8888;

        optsResolution.inMutable = true;
        QuramUtil.LogD("bigheadk, Config.ARGB_8888 = " + Bitmap.Config.ARGB_8888);
        QuramUtil.LogD("bigheadk, Config.ARGB_8888 = " + Bitmap.Config.ARGB_8888.toString());
        int width = 0;
        int height = 0;
        if (mSkiaMode) {
            // Each side is divided by the square root so the pixel count falls by the whole
            // factor: a ratio of 4 on 4000 x 3000 gives 2000 x 1500, a quarter of the pixels. Only
            // the Quram branch of the decode thread passes this size on.
            width = (int) (((float) originalWidth / (float) Math.sqrt(sampleFactor)));
            height = (int) (((float) originalHeight / (float) Math.sqrt(sampleFactor)));
        } else {
            width = (int) (((float) originalWidth / (float) Math.sqrt(resizeRatio)));
            height = (int) (((float) originalHeight / (float) Math.sqrt(resizeRatio)));
        }

        // Built in both modes because the second watchdog takes them and, in Quram mode, cancels
        // the decode through them.
        QuramBitmapFactory.Options quramOptions = new QuramBitmapFactory.Options();
        quramOptions.inPreferredConfig = 7;
        quramOptions.inCancelingRequested = true;
        // A cancel that arrived while this method ran closes the freshly opened stream instead of
        // starting phase two.
        if (mIsTaskCancel) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            taskCancel();
        } else {
            // Phase two pending: state false keeps its watchdog waiting, success true lets the
            // decode thread go on to makeImageHandlerAboutStream.
            mDecodeState2 = false;
            mDecodeSucc2 = true;
            mCancelDecodeThread = new SecondCancelDecodeThread(optsResolution, quramOptions);
            mCancelDecodeThread.start();
            Thread thread1 = new DecodeStreamThread(optsResolution, quramOptions, stream, DECODE_THREAD, width, height);
            thread1.start();
        }
    }

    /**
     * Returns 1 when realSize fits limitSize; otherwise the largest power of two that still leaves
     * realSize above the limit, plus one. For 12,000,000 against 3,000,000: 12M/1 and 12M/2 exceed
     * it, 12M/4 does not, so the last such power is 2 and the result is 3; for 5,000,000 it is 1 +
     * 1 = 2. The result can be odd and is used both as a sample size and as a divisor of each
     * side.
     */
    private int getSampleSize(int realSize, int limitSize) {
        int samplePower = 0;
        int returnSize = 0;
        if (realSize > limitSize) {
            int toLimitSize = realSize;
            samplePower = 1;
            while ((toLimitSize / samplePower) > limitSize) {
                returnSize = samplePower;
                samplePower *= 2;
            }
            returnSize++;
        } else {
            returnSize = 1;
        }
        return returnSize;
    }

    /**
     * Power-of-two sample size judged per side, not by pixel count. For 6000 x 4000 against 2000 x
     * 2000, the halves are 3000 x 2000; at 1, 3000 exceeds 2000 so it doubles to 2; at 2, 1500 and
     * 1000 fit, so 2 is returned and the decode comes out about 3000 x 2000. Images within both
     * limits get 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight || (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
            return inSampleSize;
        } else {
            return inSampleSize;
        }
    }

    /**
     * Ratio of the pixel count to the limit, never below 1: 12,000,000 against 3,000,000 gives 4,
     * while an image under the limit keeps 1 and so its full size.
     */
    private float getResizeRatio(float realSize, float limitSize) {
        float ratio;
        ratio = realSize / limitSize;
        if (ratio < 1) {
            ratio = 1;
        }
        return ratio;
    }

    /**
     * Last step for URI sources, run on the full-decode thread. A null mBitmap clears mDecodeSucc2
     * and cancels. Otherwise a rotated or scaled copy replaces mBitmap only once it exists, and
     * the old bitmap is recycled then; running out of memory while building it cancels the task.
     */
    private void makeImageHandlerAboutStream() {
        if (mBitmap != null) {
            mDecodeMode = SECOND_HANDLER;

            Matrix matrix = new Matrix();
            boolean isMatrixChange = makeBitmapMatrix(matrix);

            Bitmap b = null;
            boolean createFromBmp = false;
            if (isMatrixChange == true) {
                createFromBmp = true;
            }
            if (createFromBmp) {
                // taskCancel from another thread may already have recycled mBitmap; then b stays
                // null and the task is cancelled below.
                if (!mBitmap.isRecycled()) {
                    try {
                        b = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        b = null;
                    }
                }
                if(b == null){
                    taskCancel();
                    return ; //Out of memory
                }
                QuramUtil.recycleBitmap(mBitmap);
                mBitmap = b;
            }
        } else {
            mDecodeSucc2 = false;
            taskCancel();
            return;
        }

        if (mIsTaskCancel) {
            taskCancel();
        } else {
            // all success
            if (mDecodeInfo.getUri().equals(QuramUtil.getEmptyImageUri(mContext))) {
                finishTask();
            } else {
                // Images under 100 pixels on either side are rejected, which makes taskCancel
                // report -4; the empty-image URI checked just above skips this rule.
                if (mBitmap.getWidth() >= 100 && mBitmap.getHeight() >= 100) {
                    finishTask();
                } else {
                    taskCancel();
                }
            }
        }
    }

    /**
     * Second step for file paths, run on the bounds thread. Unlike the stream version it always
     * computes an integer sample factor, even in Quram mode, and hands the path rather than a
     * reopened stream to the full-decode thread; the factor only goes into the BitmapFactory
     * options, so in Quram mode the file is decoded with quramOptions alone.
     */
    private void preDecodingAboutLocalPath(int originalWidth, int originalHeight) {
        int sampleFactor = 1;

        mDecodeMode = FIRST_HANDLER;
        if (originalWidth == 0 || originalHeight == 0) {
            mDecodeSucc1 = false;
            taskCancel();
            return;
        }
        int realImageSize = originalWidth * originalHeight;

        BitmapFactory.Options mOptions = new BitmapFactory.Options();
        mOptions.outHeight = originalHeight;
        mOptions.outWidth = originalWidth;
        if ((mFromDecode == 5) || (mFromDecode == 7)) {
            sampleFactor = getSampleSize(realImageSize, QuramUtil.MAX_MULTIGRID_IMAGE_SIZE);
        } else if (mFromDecode == 1) {
            sampleFactor = calculateInSampleSize(mOptions, 2000, 2000);
        } else {
            sampleFactor = getSampleSize(realImageSize, QuramUtil.MAX_IMAGE_SIZE);
        }

        BitmapFactory.Options optsResolution = new BitmapFactory.Options();
        optsResolution.inJustDecodeBounds = false;
        optsResolution.inSampleSize = sampleFactor;
        optsResolution.inPreferredConfig = Bitmap.Config.ARGB_8888;

        optsResolution.inMutable = true;

        QuramBitmapFactory.Options quramOptions = new QuramBitmapFactory.Options();
        quramOptions.inPreferredConfig = 7;
        quramOptions.inCancelingRequested = true;
        if (mIsTaskCancel) {
            taskCancel();
        } else {
            mDecodeState2 = false;
            mDecodeSucc2 = true;
            mCancelDecodeThread = new SecondCancelDecodeThread(optsResolution, quramOptions);
            mCancelDecodeThread.start();
            Thread thread1 = new DecodeLocalPathThread(optsResolution, quramOptions, mDecodeInfo.path, DECODE_THREAD);
            thread1.start();
        }
    }

    /**
     * Same finishing logic as makeImageHandlerAboutStream for file paths: rotate and maybe scale,
     * recycle the old bitmap only once the new one exists, then apply the 100-pixel rule unless
     * the URI is the empty-image one.
     */
    private void makeImageHandlerAboutLocalPath() {
        if (mBitmap != null) {
            mDecodeMode = SECOND_HANDLER;

            Matrix matrix = new Matrix();
            boolean isMatrixChange = makeBitmapMatrix(matrix);

            Bitmap b = null;
            boolean createFromBmp = false;
            if (isMatrixChange == true) {
                createFromBmp = true;
            }
            if (createFromBmp) {
                try {
                    b = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    b = null;
                }
                if(b == null){
                    taskCancel();
                    return ;
                }
                QuramUtil.recycleBitmap(mBitmap);
                mBitmap = b;
            }
        } else {
            mDecodeSucc2 = false;
            taskCancel();
            return;
        }

        if (mIsTaskCancel) {
            taskCancel();
        } else {
            // all success
            if (mDecodeInfo.getUri().equals(QuramUtil.getEmptyImageUri(mContext))) {
                finishTask();
            } else {
                if (mBitmap.getWidth() >= 100 && mBitmap.getHeight() >= 100) {
                    finishTask();
                } else {
                    taskCancel();
                }
            }
        }
    }

    /**
     * Fills matrix with the rotation from QuramUtil.getRotateDegree and, for sources 5 and 7, a
     * downscale, and returns whether either applies, so callers copy the bitmap only when needed.
     * Degrees other than 0, 90, 180 and 270 count as no rotation. The scale is the square root of
     * limit over pixel count: 8,000,000 pixels against a limit of 2,000,000 gives sqrt(0.25) =
     * 0.5, halving each side and quartering the pixels.
     */
    private boolean makeBitmapMatrix(Matrix matrix) {
        int rotateTime = 0;
        boolean result = false;

        if (mDecodeInfo.uri != null) {
            rotateTime = QuramUtil.getRotateDegree(mContentResolver, mDecodeInfo.uri);
        } else if (mDecodeInfo.path != null) {
            rotateTime = QuramUtil.getRotateDegree(mDecodeInfo.path);
        }
        if (rotateTime == 0) {
            matrix.postRotate(0);
        } else if (rotateTime == 90) {
            matrix.postRotate(90); // rotate 90 because of exif value
        } else if (rotateTime == 180) {
            matrix.postRotate(180);// rotate 180 because of exif value
        } else if (rotateTime == 270) {
            matrix.postRotate(270);// rotate 270 because of exif value
        } else {
            rotateTime = 0;
        }

        float resize = 1;
        // Both callers only reach this with a non-null mBitmap.
        Bitmap innerBitmap = mBitmap;
        int realImageSize = innerBitmap.getWidth() * innerBitmap.getHeight();
        if ((mFromDecode == 5) || (mFromDecode == 7)) {
            if (realImageSize > QuramUtil.MAX_MULTIGRID_IMAGE_SIZE) {
                resize = (float) QuramUtil.MAX_MULTIGRID_IMAGE_SIZE;
                resize = resize / (float) realImageSize;
                resize = FloatMath.sqrt(resize);
                if (resize > 0.999f && resize < 1) {
                    resize = 0.999f;
                }
                matrix.postScale(resize, resize);
            }
        }

        if (rotateTime != 0 || resize != 1) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Runs one decode of a file path: with DECODE_THREAD the full decode followed by
     * makeImageHandlerAboutLocalPath, otherwise the bounds pass followed by
     * preDecodingAboutLocalPath. The constructor stores the mode in the outer mDecodeMode and run
     * reads it back, so another thread constructed before this run begins would change which
     * branch it takes.
     */
    private class DecodeLocalPathThread extends Thread {
        QuramBitmapFactory.Options mQuramOptions = null;
        BitmapFactory.Options optsResolution = null;
        String path = null;

        public DecodeLocalPathThread(BitmapFactory.Options opts, QuramBitmapFactory.Options quramoptions, String imagePath, int threadMode) {
            optsResolution = opts;
            path = imagePath;
            mDecodeMode = threadMode;
            this.mQuramOptions = quramoptions;
        }

        @Override
        public void run() {
            isFinishDecodeImage = false;
            Long time = System.currentTimeMillis();
            if (mDecodeMode == DECODE_THREAD) {
                try {
                    if (mSkiaMode) {
                        mBitmap = BitmapFactory.decodeFile(path, optsResolution);
                    } else {
                        mBitmap = QuramBitmapFactory.decodeFile(path, mQuramOptions);
                    }

                } catch (NullPointerException e) {
                    mDecodeState2 = false;
                    e.printStackTrace();
                    taskCancel();
                }
                // A decode failure or a NullPointerException leaves mBitmap null; taskCancel is
                // skipped when the task is already cancelled, for example by the exception handler
                // above or a watchdog timeout.
                if (mBitmap == null) {
                    mDecodeState2 = false;
                    if (!mIsTaskCancel) {
                        taskCancel();
                    }
                } else {
                    // Lets the second watchdog stop waiting.
                    mDecodeState2 = true;
                }
                QuramUtil.LogD("bigheadk, DecodePath mBitmap = " + mBitmap);
                if (mIsTaskCancel == false && mDecodeSucc2) {
                    makeImageHandlerAboutLocalPath();
                }
            } else {
                try {
                    // Bounds only: fills optsResolution.outWidth and outHeight without allocating
                    // pixels.
                    BitmapFactory.decodeFile(path, optsResolution);
                } catch (NullPointerException e) {
                    mDecodeState1 = false;
                    e.printStackTrace();
                    taskCancel();
                }

                // Set even after an exception so the watchdog stops waiting; whether phase two
                // starts is decided by mDecodeSucc1 and mIsTaskCancel.
                mDecodeState1 = true;
                if (mIsTaskCancel == false && mDecodeSucc1) {
                    preDecodingAboutLocalPath(optsResolution.outWidth, optsResolution.outHeight);
                }
            }
            // In the bounds pass, preDecodingAboutLocalPath has already run on this thread, so a
            // non-null second watchdog means phase two is running and the flag stays false for
            // that thread to set; it is set here after a full decode or when phase two never
            // started.
            if (!optsResolution.inJustDecodeBounds || mCancelDecodeThread == null) {
                isFinishDecodeImage = true;
            }
            QuramUtil.LogD("[" + mIdx + "]decode bitmap time:" + (System.currentTimeMillis() - time));
        }
    }

    /**
     * Stream counterpart of DecodeLocalPathThread; it also closes the stream it was given once its
     * pass is over, and in the full pass carries the target width and height that Quram mode
     * needs.
     */
    private class DecodeStreamThread extends Thread {
        BitmapFactory.Options optsResolution = null;
        QuramBitmapFactory.Options mQuramoptions = null;
        InputStream stream = null;
        private int mImageWidth = 0;
        private int mImageHeight = 0;

        public DecodeStreamThread(BitmapFactory.Options opts, QuramBitmapFactory.Options quramopts, InputStream str, int threadMode, int wdt, int hgt) {
            optsResolution = opts;
            stream = str;
            mDecodeMode = threadMode;
            mImageWidth = wdt;
            mImageHeight = hgt;
            mQuramoptions = quramopts;
        }

        @Override
        public void run() {
            isFinishDecodeImage = false;
            Long time = System.currentTimeMillis();
            if (mDecodeMode == DECODE_THREAD) {
                try {
                    QuramUtil.LogD("bigheadk, mIsPng = " + mSkiaMode);
                    if (mSkiaMode) {
                        mBitmap = BitmapFactory.decodeStream(stream, null, optsResolution);
                        // Skia mode shrinks again after decoding: if the sampled bitmap still
                        // exceeds MAX_IMAGE_SIZE, each side is divided by getSampleSize's result.
                        // With a limit of 3,000,000, a 4000 x 3000 bitmap gives factor 3 and a
                        // 1333 x 1000 copy, and the larger bitmap is recycled.
                        if(mBitmap!=null){
                            int sampleSize = getSampleSize(mBitmap.getWidth()*mBitmap.getHeight(), QuramUtil.MAX_IMAGE_SIZE);
                            if (sampleSize > 1) {
                                Bitmap tmp = Bitmap.createScaledBitmap(mBitmap, mBitmap.getWidth()/sampleSize, mBitmap.getHeight()/sampleSize, true);
                                mBitmap.recycle();
                                mBitmap = tmp;
                            }
                        }
                    } else {
                        // In Quram mode, FROM_COPYTOANOTHER decodes with BitmapFactory and the
                        // per-side sample size from calculateInSampleSize; all other sources use
                        // QuramBitmapFactory with the target size, which must be positive or the
                        // task is cancelled.
                        if (mFromDecode == FROM_COPYTOANOTHER) {
                            mBitmap = BitmapFactory.decodeStream(stream, null, optsResolution);
                        } else {
                            if (mImageHeight > 0 && mImageWidth > 0) {
                                mBitmap = QuramBitmapFactory.decodeStream(stream, mImageWidth, mImageHeight, mQuramoptions);
                            } else {
                                taskCancel();
                            }
                        }
                    }
                } catch (NullPointerException e) {
                    mDecodeState2 = false;
                    e.printStackTrace();
                    taskCancel();
                } catch (OutOfMemoryError e) {

                    // Running out of memory becomes a null bitmap, which the check below cancels.
                    mBitmap = null;
                }
                if (mBitmap == null) {
                    mDecodeState2 = false;
                    taskCancel();
                } else {
                    mDecodeState2 = true;
                }

                try {
                    if (mIsTaskCancel == false && mDecodeSucc2) {
                        makeImageHandlerAboutStream();
                    }
                } catch (NullPointerException e) {

                } catch (OutOfMemoryError e) {
                    mBitmap = null;
                    mDecodeState1 = false;
                    e.printStackTrace();
                    taskCancel();
                }

                // The full pass owns the stream preDecodingAboutStream opened, so it closes it
                // whether or not decoding succeeded.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    BitmapFactory.decodeStream(stream, null, optsResolution);
                } catch (NullPointerException e) {
                    mDecodeState1 = false;
                    e.printStackTrace();
                    taskCancel();
                }

                mDecodeState1 = true;
                if (mIsTaskCancel == false && mDecodeSucc1) {
                    try {
                        // Runs phase-two setup on this same thread; that setup opens its own
                        // stream, so the one closed below is only the bounds-pass stream.
                        preDecodingAboutStream(optsResolution.outWidth, optsResolution.outHeight);
                    } catch (TimeoutException e) {
                        mDecodeState1 = false;
                        e.printStackTrace();
                        taskCancel();
                        e.printStackTrace();
                    }
                }

                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Same rule as the path thread: the flag stays false while a phase two started from
            // here is still running.
            if (!optsResolution.inJustDecodeBounds || mCancelDecodeThread == null) {
                isFinishDecodeImage = true;
            }

            QuramUtil.LogD("[" + mIdx + "]decode bitmap time:" + (System.currentTimeMillis() - time));
        }
    }

    /**
     * Receives the outcome once per finishTask or taskCancel call: a tray-button position or
     * DecodeInfo.index on success, -3 on failure, -4 for an image rejected as under 100 pixels on
     * a side.
     */
    public interface OnTaskFinish {
        public void finishTask(int idx);
    }

    /**
     * Watchdog for the bounds pass. It checks every 100 ms, up to 600 checks or about 60 seconds,
     * and stops early when the pass reports done, the task is cancelled, or finishTask calls exit.
     */
    private class FirstCancelDecodeThread extends Thread{
        BitmapFactory.Options optsResolution = null;
        public FirstCancelDecodeThread(BitmapFactory.Options opts){
            optsResolution = opts;
        }
        private boolean exitThread = false;
        public void exit(){
            exitThread = true;
        }
        @Override
        public void run(){
            int sleepCoount = 0;
            do {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                sleepCoount++;

            } while (!mDecodeState1 && sleepCoount < 600 && !mIsTaskCancel && !exitThread);
            //if job finished, mDecodeSucc1 will be true
            //if job still running, mDecodeSucc1 will be false
            if (mDecodeState1 == false && sleepCoount == 600) {
                // Timeout: clearing mDecodeSucc1 keeps the bounds thread from starting phase two
                // if its decode ever returns, and requestCancelDecode asks BitmapFactory to abort
                // through the shared options object.
                mDecodeSucc1 = false;
                optsResolution.requestCancelDecode();
                taskCancel();
            } else if (mIsTaskCancel) {
                // Cancelled elsewhere: the decode is asked to abort, but taskCancel is not called
                // a second time.
                mDecodeSucc1 = false;
                optsResolution.requestCancelDecode();
            }
        }
    }

    /**
     * Watchdog for the full decode with the same 100 ms by 600 timing; it cancels through the
     * decoder in use, the BitmapFactory options in Skia mode or QuramBitmapFactory.cancelDecode
     * otherwise.
     */
    private class SecondCancelDecodeThread extends Thread{
        BitmapFactory.Options optsResolution = null;
        QuramBitmapFactory.Options mQuramOptions = null;
        public SecondCancelDecodeThread(BitmapFactory.Options opts, QuramBitmapFactory.Options quramoptions){
            optsResolution = opts;
            mQuramOptions = quramoptions;
        }

        private boolean exitThread = false;
        public void exit(){
            exitThread = true;
        }

        @Override
        public void run(){
            int sleepCoount = 0;
            do {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                sleepCoount++;
            } while (!mDecodeState2 && sleepCoount < 600 && !mIsTaskCancel && !exitThread);

            if (mDecodeState2 == false  && sleepCoount == 600) {
                // Clearing mDecodeSucc2 keeps a decode thread that returns late from running the
                // finishing step.
                mDecodeSucc2 = false;
                if (mSkiaMode) {
                    optsResolution.requestCancelDecode();
                } else {
                    QuramBitmapFactory.cancelDecode(mQuramOptions);
                }
                taskCancel();
            } else if (mIsTaskCancel) {
                mDecodeSucc2 = false;
                if (mSkiaMode) {
                    optsResolution.requestCancelDecode();
                } else {
                    if(!exitThread)
                        QuramBitmapFactory.cancelDecode(mQuramOptions);
                }
            }
        }
    }
}
