package com.samsung.android.faceoff.solution;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.arcsoft.aisfbasicdefinition.AISFLog;
import com.arcsoft.aisfbasicdefinition.AISFRect;
import com.arcsoft.aisfimage.AISFImage;
import com.arcsoft.aisfimage.AISFPlane;
import com.arcsoft.picbestprocessor.AISFFaceInfoOut;
import com.arcsoft.picbestprocessor.AISFFusionResultOut;
import com.arcsoft.picbestprocessor.PicBestProcessor;
import com.arcsoft.picbestprocessor.Processor_Result;
import com.samsung.android.faceoff.FaceOffSupporterInterface;
import com.samsung.android.faceoff.util.FaceOffWrapperUtil;
import com.samsung.android.media.SemAsyncVideoFrameDecoder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * FaceOff is one of Motionphoto's solutions. Intention here is to provide a list of possible
 * reference faces. This implementation calls Arcsoft APIs for most of processing.
 */

public class
FaceOffWrapper extends AsyncTask<MotionPhotoParam, Integer, Void> {

    private static final String TAG = "FaceOffWrapper";
    /**
     * Per compact list index, how many default-list candidates (the original face excluded) made
     * it into the first four thumbnails; findCandidate sets it to min(4, result size) minus one,
     * so it ranges from 0 to 3.
     */
    public int[] defaultCandiNum;
    /**
     * Count of reference faces that received a thumbnail list: findCandidate sets it to listIndex
     * + 1 each time a face is accepted, so after the loop it equals the number of lists in
     * listIds; it is passed on to processFinish.
     */
    public int HumanWithCandi;
    public String ArcVersion = "Portrait: D3-4 AAR";
    public String wrapperVersion = "250610_2";
    /**
     * Callback through which onPostExecute hands the finished lists to the caller; it is invoked
     * only when the cancel flag is still down at the end of the task.
     */
    public interface AsyncResponse {
        /**
         * Arguments in order: preview-scaled reference face rects, the thumbnail lists, the four
         * even-adjusted dimensions, the per-frame seek strips, the initialFrameId array, up to
         * three main frame IDs per face, and the listed face count.
         */
        void processFinish(ArrayList<Rect> refFaceRect, ArrayList<ArrayList<Bitmap>> store, int[] adjustedDimensions, ArrayList<ArrayList<Bitmap>> seekList, int[] initialFrameId, int[][] mainFrameId, int humanWithCandi);
    }

    /**
     * Set only by the one-argument constructor.
     */
    public AsyncResponse delegate = null;
    /**
     * Path of the motion video; set from MotionPhotoParam in doInBackground and again by init, and
     * opened by the metadata readers and by the frame decoder.
     */
    String strMoviePath;
    /**
     * Reference image as a packed YUV buffer of refWidth*refHeight*3/2 bytes (luma plane, then
     * interleaved chroma plane); findCandidate crops the original faces from it, and release sets
     * it to null.
     */
    public byte[] refImg;
    public byte[] newBGR;
    /**
     * Scratch buffer the size of the reference YUV image, used to move data between mResultImg and
     * the caller's ARGB result array in applyProcess and seekProcess; allocated by init.
     */
    public byte[] byteArray;
    /**
     * Reference dimensions after being forced even; every reference and result buffer and
     * AISFImage is sized from them, so they must not change between init and the later
     * applyProcess or seekProcess calls.
     */
    public int refHeight;
    public int refWidth;
    /**
     * Preview dimensions, forced even in init; they size byteArrayPreview and mResultImgPreview,
     * and divided by the reference dimensions they give rectRatioWidth and rectRatioHeight.
     */
    public int pWidth;
    public int pHeight;
    /**
     * One YUV buffer per decoded video frame, indexed by frame index and sized for the candidate
     * frame dimensions; crops and later Process calls read it by frame ID, so it has to stay alive
     * from decoding until release.
     */
    public byte[][] yuvArray;
    /**
     * Row is the compact list index, column the position in the caller's thumbnail list; a
     * default-list entry holds a 1-based index into stMatchInfo and a more-list entry a 0-based
     * index into stMatchInfoExt, as applyProcess decodes it.
     */
    public int[][] pe_to_candID;    //PE's Candidate IDs
    /**
     * Written only by the more-list loop of findCandidate and read by applyProcess to choose which
     * candidate array the pe_to_candID entry indexes.
     */
    public int[][] isMoreList;    //isMoreList[refID][Candi_ID]: 0 -> not in more list. 1-> in more list
    /**
     * Per compact list index, the video frame of the face last applied, or -1 for none or the
     * original; findCandidate resets it, and applyProcess and seekProcess write the frame into
     * whatever array the caller passes.
     */
    public int[] initialFrameId;
    /**
     * Maps the compact list index seen by the caller to the engine's reference face index in
     * mProcessResult; faces skipped by findCandidate leave gaps in the engine numbering, hence the
     * indirection. Example: if face 0 has no more-list candidates and face 1 has, refIdMap[0] is
     * 1.
     */
    public int[] refIdMap;
    /**
     * Sized [face count][3] by findCandidate, with every slot starting at -1.
     */
    public int[][] mainFrameId;//this keeps track of main frame ID
    /**
     * Preview-sized counterpart of byteArray, pWidth*pHeight*3/2 bytes, bridging mResultImgPreview
     * and the caller's preview ARGB array.
     */
    public byte[] byteArrayPreview;
    /**
     * Allocated and zeroed per face by findCandidate and set to null by release.
     */
    public int[] moreCheck;
    //Global variable to Save default list index with corresponding frame Number
    public int [][] defaultListMap;
    //Global variable to Save main list index with corresponding frame Number
    public int [][] seekListMap;

    /**
     * Creates a fresh match-result holder and engine instance, runs Init and returns its code,
     * which init treats as success only when it is 0. arcSdkInitDone is raised before Init runs,
     * so a later release calls Uninit even when Init failed.
     */
    public int arcsoft_sdk_init() {
        long initSDKStartTime = System.currentTimeMillis();
        mProcessResult = new Processor_Result();
        mPicBestProcessor = new PicBestProcessor();
        arcSdkInitDone = 1;
        int returnValue = mPicBestProcessor.Init();
        Log.d(TAG, "arcsoft_sdk_init nRet = " + returnValue);
        long initSDKEndTime = System.currentTimeMillis();
        Log.d(TAG_NPU, "Time taken for Arc Sdk INit: " + (initSDKEndTime - initSDKStartTime));
        // Get library version
        String version = mPicBestProcessor.GetVersion();
        Log.i(TAG, "PicBestProcessor GetVersion(): " + version);
        return returnValue;
    }

    /**
     * Second-stage engine initialisation, run by doInBackground just before the first decoded
     * frame is handed over; returns -1 when arcsoft_sdk_init has not created the engine, otherwise
     * InitEx's code, which the caller only logs.
     */
    public int arcsoft_sdk_initEx() {
        if (mPicBestProcessor != null) {
            arcSdkInitDone = 1;
            return mPicBestProcessor.InitEx();
        }
        return -1;
    }

    /**
     * Null guard around Process: a missing frame, result image or engine yields -1 instead of an
     * exception; otherwise the engine's own return code is passed back.
     */
    public int arcsoft_sdk_process(int refID, AISFImage candFrame, int faceID, AISFImage finalResult) {
        if (candFrame == null || finalResult == null || mPicBestProcessor == null) {
            return -1;
        }
        return mPicBestProcessor.Process(refID, candFrame, faceID, finalResult);
    }

    /**
     * Uninitialises the engine if one exists and drops the last fusion result; the engine object
     * reference itself is kept.
     */
    public void arcsoft_sdk_uninit() {
        if (mPicBestProcessor != null) {
            int returnValue = mPicBestProcessor.Uninit();
            arcSdkInitDone = 0;
            Log.d(TAG, "Arc uninit done, retVal: " + returnValue);
        }
        mFusionRes = null;
    }

// Candidate Image and Result Image Info
    public AISFImage mCandFrame;
    /**
     * Fused output at reference size, allocated by init; Process writes into it and AISFtoByte
     * copies it out to the caller.
     */
    public AISFImage mResultImg;
    /**
     * Preview-size fused output, filled by GetPreviewResult after each Process.
     */
    public AISFImage mResultImgPreview;
    /**
     * Reference and candidate geometry recorded by SetRefImgeInfo and SetCandImgeInfo; the
     * reference values bound the face-rect clamps in findCandidate, seekProcess and applyProcess,
     * while the candidate values size every decoded frame buffer.
     */
    public int mRefFrameWidth = 0;
    public int mRefFrameHeight = 0;
    public int mRefFrameWidthPitch = 0;
    public int mRefFrameHeightPitch = 0;
    public int mRefImageFormat = 0;
    public int mCandFrameWidth = 0;
    public int mCandFrameHeight = 0;
    public int mCandFrameWidthPitch = 0;
    public int mCandFrameHeightPitch = 0;
    public int mCandImageFormat = 0;
    /**
     * Single engine instance shared by every stage; each arcsoft_sdk_init replaces it with a new
     * one.
     */
    public PicBestProcessor mPicBestProcessor;
    /**
     * Match results from GetMatchInfos: per engine face index, the reference face info, a default
     * candidate list (stMatchInfo) and an extended list (stMatchInfoExt). applyProcess and
     * seekProcess index into it long after findCandidate, so it must not be reset in between.
     */
    public Processor_Result mProcessResult;
    /**
     * Engine image of the reference, also passed to Process when the user picks the original face.
     */
    public AISFImage mRefFrame;
    /**
     * Replaced by a fresh object on each applyProcess or seekProcess call before
     * GetFusionResultInfo fills it; only its first face rect is read.
     */
    public AISFFusionResultOut mFusionRes;
    /**
     * Debug switches; when set, intermediate bitmaps are written as JPEG files to external
     * storage.
     */
    public boolean imgDump = false;
    public boolean imgDump2 = false;
    public boolean imgDump3 = false;
    public boolean imgDump_gallery = false;
    public ArrayList<Bitmap> vidFrameBitmap = new ArrayList<>();
    //Store the first four Candidates in this
    public ArrayList<ArrayList<Bitmap>> listIds;
    public ArrayList<ArrayList<Bitmap>> moreList = new ArrayList<>();
    /**
     * One bitmap strip per listed face, holding one face crop for each video frame from 0 to
     * numOfVideoFrames-1, so the caller can scrub through the video for that face.
     */
    public ArrayList<ArrayList<Bitmap>> seekList;
    /**
     * Count of frames delivered by the decoder callback; its value before the increment is taken
     * as the index of the frame just delivered, which relies on frames arriving in request order.
     */
    int currFrameIndex;
    /**
     * Default-list candidate count per compact index, copied from stMatchInfo; -1 until filled,
     * and otherwise only logged by applyProcess.
     */
    public int[] candNum;   //Number of candi for each ref face
    /**
     * Last choice per compact index: applyProcess stores the thumbnail position j, seekProcess
     * stores -1.
     */
    public int[] candRecord;
    /**
     * Slots 0 and 1 hold the preview width and height, slots 2 and 3 the main image width and
     * height, each rounded down to even in doInBackground.
     */
    public int[] adjustDimensions = new int[4];
    public int numOfVideoFrames = 0;
    /**
     * videoWidth and videoHeight are the display dimensions after swapping for a 90 or 270 degree
     * rotation; the Initial values keep the stored size, which is what the decoder is asked to
     * output.
     */
    public int videoDuration = 0, videoHeight = 0, videoWidth = 0, videoWidthInitial = 0, videoHeightInitial = 0, orientation = 0; //orientation of video to deal with 90 and 270 rotation
    /**
     * Hand-off between the decoder's frame callback, which adds bitmaps on its own thread, and the
     * decode loop in doInBackground, which polls them with a timeout; the blocking deque
     * synchronises the two threads.
     */
    public BlockingDeque<Bitmap> bitmapQueueForward = new LinkedBlockingDeque<>();
    /**
     * Cancellation flag, 0 or 1: setBackPressed raises it and the long-running methods test it at
     * checkpoints, then release and return. Errors in doInBackground also raise it so that
     * onPostExecute skips the callback.
     */
    public int isBackPressed = 0;
    /**
     * 1 while the engine is initialised; release calls arcsoft_sdk_uninit only when it is 1, so
     * repeated releases uninitialise once.
     */
    public int arcSdkInitDone = 0;
    /**
     * Set to 1 when the automatic pass in doInBackground finishes; applyProcess clears
     * processOngoing only once it is set.
     */
    public int bestRecDone = 0;
    public int applyProcessDone = 0;
    /**
     * Row count for the per-face arrays; field initialisers run before the constructor bodies, so
     * these limits already hold their values when the constructors allocate.
     */
    public int maxRefNum = 10;
    public int maxCandNum = 112; //max candid for each ref ID
    public int maxVidFrames = 120; //max num of video frames (thumbnails) can be modified to any number
    /**
     * Result of the last init or findCandidate call in doInBackground; any nonzero value aborts
     * the task.
     */
    public int executeRet = 0;
    /**
     * Index of the video frame matching the still image's key frame time; it starts at the last
     * frame and is updated by the decoder callback, and the decode loop submits that frame to
     * SetCandFrame with flag 1.
     */
    public int keyFrameIndex = 0;
    /**
     * Asynchronous frame decoder created per doInBackground run; it is released on the abort
     * paths, after the last frame is consumed, and by the completion listener.
     */
    SemAsyncVideoFrameDecoder vfd = null;
    FileInputStream fisForVideo;
    FileDescriptor fdForVideo;
    public boolean imgDump1 = false;
    /**
     * Preview size divided by reference size, set in init; multiplies engine face rects, which are
     * in reference coordinates, into preview coordinates. Example: preview width 1080 over
     * reference width 4000 gives 0.27, so a left edge of 1000 maps to 270.
     */
    public float rectRatioWidth = 1.0f;
    public float rectRatioHeight = 1.0f;
    public int internalFlag1 = 0;
    /**
     * 1 while doInBackground, applyProcess or seekProcess is using the engine; setBackPressed
     * releases at once only when it is 0, otherwise the running code releases at its next
     * cancellation check.
     */
    public int processOngoing = 0;
    /**
     * Accumulated timings, only logged.
     */
    public long totalEncodeYUVtime = 0;
    public long totalSetTime = 0;
    public long totalGetPixelsTime = 0;
// For setting Image Information
    private void SetCandImgeInfo(int width, int height, int widthPitch, int heightPitch, int fmt) {
        mCandFrameWidth = width;
        mCandFrameHeight = height;
        mCandFrameWidthPitch = widthPitch;
        mCandFrameHeightPitch = heightPitch;
        mCandImageFormat = fmt;
    }

    private void SetRefImgeInfo(int width, int height, int widthPitch, int heightPitch, int fmt) {
        mRefFrameWidth = width;
        mRefFrameHeight = height;
        mRefFrameWidthPitch = widthPitch;
        mRefFrameHeightPitch = heightPitch;
        mRefImageFormat = fmt;
    }

    String TAG_Rect = "RectInfoTag";
    String TAG_More = "MoreListTag"; //Debugging tool
    String TAG_NPU = "NPUProfile"; //Tool to profile NPU
    String TAG_bmp = "BmpTag";

    /**
     * Allocates an engine image with empty planes. Formats 1 and 2 get two planes: luma of
     * nPitch*planeheight bytes and interleaved chroma of half that, both with row pitch nPitch;
     * any other format gets a null plane array. Example: 810x1440 in format 1 gives a 1166400-byte
     * luma plane and a 583200-byte chroma plane.
     */
    public AISFImage AllocAISFImage(int nWidth, int nHeight, int nPitch, int planeheight, int nFormat) {
        int nResult = 0;
        AISFPlane[] mPlane = null;
        switch (nFormat) {
            case 1:
            case 2:
                mPlane = new AISFPlane[2];
                mPlane[0] = new AISFPlane();
                mPlane[0].mplane = new byte[nPitch * planeheight];
                mPlane[0].miPitch = nPitch;
                mPlane[1] = new AISFPlane();
                mPlane[1].mplane = new byte[nPitch * planeheight / 2];
                mPlane[1].miPitch = nPitch;
                break;
            default:
                break;
        }
        AISFImage Image = new AISFImage(nWidth, nHeight, nFormat, mPlane, nResult);
        return Image;
    }

    /**
     * Copies a packed YUV buffer (width*height luma bytes, then width*height/2 chroma bytes) into
     * the image's two planes. It copies by width rather than pitch, so it relies on pitch
     * equalling width, as in every AllocAISFImage call here. It returns -1 only for non-positive
     * dimensions; an unsupported format is logged and still returns 0.
     */
    public int FillAISFImage(AISFImage srcImg, byte[] inBuf) {
        if (srcImg.GetWidth() <= 0 || srcImg.GetHeight() <= 0) {
            Log.e(TAG, "FillAISFImage failed!!!");
            return -1;
        }
        if (srcImg.GetPixelFormat() == 1 || srcImg.GetPixelFormat() == 2) {
            System.arraycopy(inBuf, 0, srcImg.GetPlanes()[0].mplane, 0, srcImg.GetWidth() * srcImg
                    .GetHeight());
            System.arraycopy(inBuf, srcImg.GetWidth() * srcImg.GetHeight(), srcImg.GetPlanes()[1].mplane, 0,
                    srcImg.GetWidth() * srcImg.GetHeight() / 2);
        } else {
            Log.e(TAG, "FillAISFImage failed!!!,format not supported");
        }
        return 0;
    }

    /**
     * Crops a face from a packed YUV frame of the given size and returns it as an ARGB bitmap no
     * larger than 200x200, leaving the scaling to Bitmap.createScaledBitmap. The clamps below
     * write back into the caller's rect object, so a rect held in mProcessResult keeps the clamped
     * values.
     */
    public Bitmap getSeekBitmap(byte[] yuv420sp, AISFRect rect, int mRefFrameWidth, int mRefFrameHeight) {
        // Out-of-frame edges are pulled inside: a negative left moves to 200 pixels left of right
        // (at least 0), and a right past the frame becomes at most 200 past left. Example: left
        // -10 and right 150 give left 0; with frame width 810, left 700 and right 900 give right
        // 809.
        if (rect.left < 0) {
            rect.left = Math.max(0, rect.right - 200);
        }
        if (rect.right >= mRefFrameWidth) {
            rect.right = Math.min(rect.left + 200, mRefFrameWidth - 1);
        }
        if (rect.top < 0) {
            rect.top = Math.max(0, rect.bottom - 200);
        }
        if (rect.bottom >= mRefFrameHeight) {
            rect.bottom = Math.min(rect.top + 200, mRefFrameHeight - 1);
        }
        int w = rect.right - rect.left;
        int h = rect.bottom - rect.top;
        // Odd sizes are rounded up to even because each chroma pair covers a 2x2 block of luma; a
        // 151x120 rect becomes 152x120, so the crop spans one column beyond rect.right.
        if (w % 2 == 1) {
            w = w + 1;
        }
        if (h % 2 == 1) {
            h = h + 1;
        }
        // w*h ARGB ints and w*h*3/2 YUV bytes: the crop is built in the same packed layout as a
        // full frame of size w x h.
        int[] RGB = new int[w * h];
        byte[] YUV = new byte[w * h * 3 / 2];
        // Copy Y plane
        int index = 0;
        // Luma rows are copied one at a time; the source stride is the frame width.
        for (int i = rect.top; i < rect.top + h; i++) {
            for (int j = rect.left; j < rect.left + w; j++) {
                YUV[index++] = yuv420sp[i * mRefFrameWidth + j];
            }
        }
        // Copy uv Plane
        for (int i = rect.top / 2; i < rect.top / 2 + h / 2; i++) {
            // Each chroma row holds width bytes of interleaved pairs and begins after the
            // width*height luma plane; chroma row i and pair j cover two luma rows and two
            // columns. Example: top 100 and left 51 start at chroma row 50 and byte 50 of that
            // row, which keeps the pairs aligned.
            for (int j = rect.left / 2; j < rect.left / 2 + w / 2; j++) {
                YUV[index++] = yuv420sp[i * mRefFrameWidth + j * 2 +
                        mRefFrameHeight * mRefFrameWidth];
                YUV[index++] = yuv420sp[i * mRefFrameWidth + j * 2 +
                        mRefFrameHeight * mRefFrameWidth + 1];
            }
        }
        // Because the crop is laid out as a complete w x h frame, the converter needs no offsets.
        FaceOffSupporterInterface.convertNV21toARGB(w, h, YUV, RGB);
        Bitmap seekBitmap = Bitmap.createBitmap(RGB, w, h, Bitmap.Config.ARGB_8888);

        // Only downscales: a side under 200 pixels keeps its size. Width and height are capped
        // independently, so the aspect ratio changes when only one side exceeds 200.
        seekBitmap = Bitmap.createScaledBitmap(seekBitmap, Math.min(200, w), Math.min(200, h), true);
        return seekBitmap;
    }

    /**
     * Same crop and conversion as getSeekBitmap, but scales with its own bilinear loop and can
     * dump the result when imgDump is set.
     */
    public Bitmap getSeekBitmapNative(byte[] yuv420sp, AISFRect rect, int mCandFrameWidth, int mCandFrameHeight) {
        if (rect.left < 0) {
            rect.left = Math.max(0, rect.right - 200);
        }
        if (rect.right >= mCandFrameWidth) {
            rect.right = Math.min(rect.left + 200, mCandFrameWidth - 1);
        }
        if (rect.top < 0) {
            rect.top = Math.max(0, rect.bottom - 200);
        }
        if (rect.bottom >= mCandFrameHeight) {
            rect.bottom = Math.min(rect.top + 200, mCandFrameHeight - 1);
        }
        int w = rect.right - rect.left;
        int h = rect.bottom - rect.top;
        if (w % 2 == 1) {
            w = w + 1;
        }
        if (h % 2 == 1) {
            h = h + 1;
        }
        int memSize = w * h * 3 / 2;
        Log.d(TAG, "FaceOffWrapper seek FaceImage memSize " + memSize);
        byte[] YUV = new byte[memSize];
        // Copy Y plane
        int index = 0;
        for (int i = rect.top; i < rect.top + h; i++) {
            for (int j = rect.left; j < rect.left + w; j++) {
                YUV[index++] = yuv420sp[i * mCandFrameWidth + j];
            }
        }
        // Copy uv Plane
        for (int i = rect.top / 2; i < rect.top / 2 + h / 2; i++) {
            for (int j = rect.left / 2; j < rect.left / 2 + w / 2; j++) {
                YUV[index++] = yuv420sp[i * mCandFrameWidth + j * 2 +
                        mCandFrameHeight * mCandFrameWidth];
                YUV[index++] = yuv420sp[i * mCandFrameWidth + j * 2 +
                        mCandFrameHeight * mCandFrameWidth + 1];
            }
        }
        int[] RGB = new int[w * h];
        FaceOffSupporterInterface.convertNV21toARGB(w, h, YUV, RGB);
        // Bilinear downscale to at most 200x200, interpolating each colour byte of each pixel
        int scaledWidth = Math.min(200, w);
        int scaledHeight = Math.min(200, h);
        int[] scaledPixels = new int[scaledWidth * scaledHeight];
        // The ratios use w-1 so the farthest sample stays below the last column: srcX is at most
        // (scaledWidth-1)*(w-1)/scaledWidth, which is less than w-1, so x0+1 stays inside the row.
        // Example: w 400 scaled to 200 gives 1.995, and x 199 samples 397.005, reading columns 397
        // and 398.
        float xRatio = (float) (w - 1) / scaledWidth;
        float yRatio = (float) (h - 1) / scaledHeight;
        int outIndex = 0;
        for (int y = 0; y < scaledHeight; y++) {
            for (int x = 0; x < scaledWidth; x++) {
                float srcX = x * xRatio;
                int x0 = (int) srcX;
                float srcY = y * yRatio;
                int y0 = (int) srcY;
                float dx = srcX - x0;
                float dy = srcY - y0;
                // base indexes the top-left source pixel in the w-wide RGB array; below is the
                // same column one row down.
                int base = y0 * w + x0;
                int below = base + w;
                float invDx = 1.0f - dx;
                float invDy = 1.0f - dy;
                // Alpha is forced opaque; only the three colour bytes at shifts 0, 8 and 16 are
                // interpolated.
                int pixel = 0xff000000;
                for (int shift = 0; shift <= 16; shift += 8) {
                    int topLeft = (RGB[base] >> shift) & 0xff;
                    int topRight = (RGB[base + 1] >> shift) & 0xff;
                    int bottomLeft = (RGB[below] >> shift) & 0xff;
                    int bottomRight = (RGB[below + 1] >> shift) & 0xff;
                    // Each corner is weighted by the product of the opposite fractional distances,
                    // and the truncated sum, which stays within 0 to 255, is shifted back into
                    // place. Example: dx 0.5 and dy 0 average the top-left and top-right values.
                    pixel |= ((int) (dx * dy * bottomRight + (bottomLeft * dy * invDx
                            + (topRight * dx * invDy + topLeft * invDx * invDy)))) << shift;
                }
                scaledPixels[outIndex] = pixel;
                outIndex++;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(scaledPixels, scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        // Debug dump to a fixed file name, overwritten on each call.
        if (imgDump) {
            FileOutputStream out = null;
            try {
                Log.d(TAG, "############# DUMPING seekBitmap, W: " + bitmap.getWidth() + " h: " + bitmap.getHeight() + "###########");
                String fileName = Environment.getExternalStorageDirectory() + File.separator + "/sb.jpg";
                out = new FileOutputStream(fileName);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Exception e) {
                Log.d(TAG, "NOTT DUMPping BestRec");
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Crops a face with the same clamping and even rounding as getSeekBitmap but returns it at
     * full crop size without scaling; findCandidate uses it for the thumbnail faces.
     */
    public Bitmap getFaceRegionBitmap(byte[] yuv420sp, AISFRect rect, int mCandFrameWidth, int mCandFrameHeight) {
        if (rect.left < 0) {
            rect.left = Math.max(0, rect.right - 200);
        }
        if (rect.right >= mCandFrameWidth) {
            rect.right = Math.min(rect.left + 200, mCandFrameWidth - 1);
        }
        if (rect.top < 0) {
            rect.top = Math.max(0, rect.bottom - 200);
        }
        if (rect.bottom >= mCandFrameHeight) {
            rect.bottom = Math.min(rect.top + 200, mCandFrameHeight - 1);
        }
        int w = rect.right - rect.left;
        int h = rect.bottom - rect.top;
        if (w % 2 == 1) {
            w = w + 1;
        }
        if (h % 2 == 1) {
            h = h + 1;
        }
        int[] RGB = new int[w * h];
        byte[] YUV = new byte[w * h * 3 / 2];
        // Copy Y plane
        int index = 0;
        for (int i = rect.top; i < rect.top + h; i++) {
            for (int j = rect.left; j < rect.left + w; j++) {
                YUV[index++] = yuv420sp[i * mCandFrameWidth + j];
            }
        }
        // Copy uv Plane
        for (int i = rect.top / 2; i < rect.top / 2 + h / 2; i++) {
            for (int j = rect.left / 2; j < rect.left / 2 + w / 2; j++) {
                YUV[index++] = yuv420sp[i * mCandFrameWidth + j * 2 +
                        mCandFrameHeight * mCandFrameWidth];
                YUV[index++] = yuv420sp[i * mCandFrameWidth + j * 2 +
                        mCandFrameHeight * mCandFrameWidth + 1];
            }
        }
        FaceOffSupporterInterface.convertNV21toARGB(w, h, YUV, RGB);
        Bitmap faceBitmap = Bitmap.createBitmap(RGB, w, h, Bitmap.Config.ARGB_8888);
        return faceBitmap;
    }

    /**
     * Builds an opaque bitmap from three floats per pixel in red, green, blue order, each
     * multiplied by 255 and truncated. Example: 0.5 becomes 127.
     */
    public static Bitmap toBitmap ( float[] rgb, int width, int height)
    {
        int [] colours = new int [width * height];
        int red, green, blue;
        for (int x = 0; x < colours.length; ++x)
        {
            red = (int)((rgb[x * 3]) * 255.0f);
            green = (int)((rgb[(x * 3) + 1]) * 255.0f);
            blue = (int)((rgb[(x * 3) + 2]) * 255.0f);
            colours[x]  = Color.rgb( red , green , blue );
        }
        return Bitmap.createBitmap(colours, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Crops a face from the reference YUV image without clamping the rect, so the caller clamps it
     * first as findCandidate does; odd widths and heights are rounded up to even.
     */
    public Bitmap getOrigFaceBitmap(byte[] yuv420sp, Rect rect, int mCandFrameWidth, int mCandFrameHeight) {
        int w = rect.right - rect.left;
        int h = rect.bottom - rect.top;

        if (w % 2 == 1) {
            w = w + 1;
        }
        if (h % 2 == 1) {
            h = h + 1;
        }

        int[] RGB = new int[w * h];
        int memSize = w * h * 3/2;
        Log.d(TAG, "FaceOffWrapper OrigFace memSize " + memSize);
        byte[] YUV = new byte[memSize];

        int index = 0;
        for (int i = rect.top; i < rect.top + h; i++) {
            for (int j = rect.left; j < rect.left + w; j++) {
                YUV[index++] = yuv420sp[i * mCandFrameWidth + j];
            }
        }
        // Copy uv Plane
        for (int i = rect.top / 2; i < rect.top / 2 + h /2; i++) {
            for (int j =  rect.left /2 ; j < rect.left / 2 + w / 2; j++) {
                YUV[index++] = yuv420sp[i * mCandFrameWidth + j * 2 +
                        mCandFrameHeight * mCandFrameWidth];
                YUV[index++] = yuv420sp[i * mCandFrameWidth + j * 2 +
                        mCandFrameHeight * mCandFrameWidth + 1];
            }
        }
        // convert YUV to ARGB formate
        FaceOffSupporterInterface.convertNV21toARGB(w, h, YUV, RGB);
        Bitmap faceBitmap = Bitmap.createBitmap(RGB, w, h, Bitmap.Config.ARGB_8888);
        return faceBitmap;
    }

    /**
     * Allocates the per-face tables with maxRefNum rows and maxCandNum columns.
     */
    public FaceOffWrapper() {
        listIds = new ArrayList<>();
        seekList = new ArrayList<>();
        pe_to_candID = new int[maxRefNum][maxCandNum]; //Mapping the more list indexes with PE
        isMoreList = new int[maxRefNum][maxCandNum]; //2-D array to keep track of moreList
        initialFrameId = new int[maxRefNum]; //keep track of the initial frameId
        refIdMap = new int[maxRefNum];
        defaultCandiNum = new int[maxRefNum]; //keeps track of default CandiNum in listIds
    }

    /**
     * Same allocations as the no-argument constructor, plus the completion callback.
     */
    public FaceOffWrapper(AsyncResponse delegate) {
        super();
        listIds = new ArrayList<>();
        seekList = new ArrayList<>();
        this.delegate = delegate;
        pe_to_candID = new int[maxRefNum][maxCandNum]; //Mapping the more list indexes with PE
        isMoreList = new int[maxRefNum][maxCandNum]; //2-D array to keep track of moreList
        initialFrameId = new int[maxRefNum]; //keep track of the initial frameId
        refIdMap = new int[maxRefNum];
        defaultCandiNum = new int[maxRefNum]; //keeps track of default CandiNum in listIds
    }

    /**
     * One preview-scaled reference face rect per listed face in list order, added by findCandidate
     * whether or not a best recommendation exists; passed on to processFinish.
     */
    public ArrayList<Rect> refFaceRect = new ArrayList<>();
    /**
     * Preview-scaled rect of each accepted reference face, indexed by compact list index;
     * applyProcess copies it into the caller's rect when the original face is chosen.
     */
    public ArrayList<Rect> refFaceRect_original = new ArrayList<>();

    /**
     * Runs the automatic pass on the worker thread. It validates dimensions, reads the video
     * metadata, initialises the engine with the reference image through init, decodes the frames
     * and passes each to SetCandFrame, then calls findCandidate to build the lists. Failure and
     * cancellation paths release resources and return null, and onPostExecute then chooses between
     * release and the callback by isBackPressed. Only the first MotionPhotoParam is read.
     */
    @Override
    public Void doInBackground(MotionPhotoParam... mpObject) {
        long autoModeStartTime = System.currentTimeMillis();
        // Marks the engine busy so that setBackPressed leaves the release to this thread's
        // checkpoints.
        processOngoing = 1;
        int videoDurationInMicroseconds = 0;
        if (mpObject[0].imgBuffer != null) {
            Log.d(TAG, "Size of mpObject[0].imgBuffer: " + mpObject[0].imgBuffer.length);

            // Dimensions are rounded down to even (1081 becomes 1080); a zero after rounding, as
            // with a side of 1, aborts before the decoder is created.
            if (mpObject[0].prevBuffer != null) {
                int w = mpObject[0].prevWidth;
                int h = mpObject[0].prevHeight;
                if (w % 2 == 1) {
                    w--;
                }
                if (h % 2 == 1) {
                    h--;
                }
                if (w == 0 || h == 0) {
                    Log.d(TAG, "Prev dimension is zero");
                    return null;
                }
                adjustDimensions[0] = w;
                adjustDimensions[1] = h;
            }

            if (mpObject[0].imgBuffer != null) {
                int w = mpObject[0].imgWidth;
                int h = mpObject[0].imgHeight;
                if (w % 2 == 1) {
                    w--;
                }
                if (h % 2 == 1) {
                    h--;
                }
                if (w == 0 || h == 0) {
                    Log.d(TAG, "High res buff dimension is zero");
                    return null;
                }
                adjustDimensions[2] = w;
                adjustDimensions[3] = h;
            }
            // The decoder is created before the metadata checks, so the early exits below have to
            // release it.
            vfd = new SemAsyncVideoFrameDecoder();
            strMoviePath = mpObject[0].mpVidPath;

            Log.d(TAG, "Arc Version: " + ArcVersion);
            Log.i(TAG, "Arc Version: " + ArcVersion);
            Log.d(TAG, "Wrapper Version: " + wrapperVersion);
            Log.i(TAG, "Wrapper Version: " + wrapperVersion);

            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            MediaExtractor mediaExtractor = new MediaExtractor();
            // Track duration from the extractor, converted to ms
            try {
                Log.d(TAG, "KeyFrame timestamp from PE: "+ mpObject[0].keyFrameTime);
                // Two readers open the same file: the extractor gives the duration of track 0 for
                // frame timing, the retriever gives frame count, duration, size and rotation. An
                // IOException escapes as a RuntimeException, and the extractor is released in the
                // finally block either way.
                mediaMetadataRetriever.setDataSource(strMoviePath);
                mediaExtractor.setDataSource(strMoviePath);
                // Only track 0 is read, so the file's first track is treated as the video track.
                MediaFormat mediaFormat = mediaExtractor.getTrackFormat(0);
                videoDurationInMicroseconds = (int) (mediaFormat.getLong(MediaFormat.KEY_DURATION) / 1000);
            } catch (IOException e) {
                throw new RuntimeException(e);
            } finally {
                mediaExtractor.release();
            }
            try {
                // requireNonNull turns any missing metadata key into a NullPointerException, which
                // the catch below handles, rather than letting parseInt run on null.
                numOfVideoFrames = Integer.parseInt(Objects.requireNonNull(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT)));
                videoDuration = Integer.parseInt(Objects.requireNonNull(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))); //in ms
                videoHeight = Integer.parseInt(Objects.requireNonNull(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))); //in pixels
                videoWidth = Integer.parseInt(Objects.requireNonNull(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))); //in pixels
                orientation = Integer.parseInt(Objects.requireNonNull(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)));
                Log.d("pickVideoMethod", "numOfVideoFrames " + numOfVideoFrames + " videoDuration " + videoDuration + " videoHeight " + videoHeight + " videoWidth " + videoWidth + " orientation " + orientation);
                // Swap height and width if rotation by 90 or 270 degree is present
                videoWidthInitial = videoWidth; //keeping track of initial values
                videoHeightInitial = videoHeight;
                // With 90 or 270 degrees the display size is the stored size transposed: stored
                // 1920x1080 rotated 90 becomes 1080x1920, and init sizes the candidate frames from
                // the swapped values.
                if (orientation == 90 || orientation == 270) {
                    videoWidth = videoHeightInitial;
                    videoHeight = videoWidthInitial;
                }
                Log.d(TAG, "Adjusted videoWidth: " + videoWidth + " videoHeight: " + videoHeight);
                // A video with no frames or a side of 1 pixel or less cannot be processed.
                if (numOfVideoFrames == 0 || videoWidth <= 1 || videoHeight <= 1) {
                    Log.d(TAG, "Data missing from video. Return");
                    vfd.release();
                    return null;
                }
                // config number of frames to extract
                numOfVideoFrames = Math.min(maxVidFrames, numOfVideoFrames);
                // The key frame defaults to the last extracted frame until the decoder callback
                // finds the frame at the key frame time. Example: 300 frames are capped to 120,
                // giving index 119.
                keyFrameIndex = numOfVideoFrames - 1;
                Log.d(TAG, "Num of video frames after adjust: " + numOfVideoFrames);
            } catch (NullPointerException e) {
                Log.d("pickVideoMethod", "Error in getting video metadata from MediaMetadataRetriever: " + e);
                // A missing metadata key lands here. numOfVideoFrames is then reset to 0, which
                // the empty-video branch below handles.
                numOfVideoFrames = 0;
                if (vfd != null) {
                    vfd.release();
                }
            }
            try {
                // The retriever is released after both blocks, so this runs on the success path
                // and the missing-metadata path alike.
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // Cancellation here releases without returning; the run continues until init sees the
            // flag, and the check after init then returns.
            if (isBackPressed == 1) {
                Log.d(TAG, "Abort after MediaMetaDataRetriever");
                vfd.release();
                release();
            }
        } else {
            Log.d(TAG, "mpObject[0].imgBuffer is null");
            return null;
        }
        // Per-frame maps for each face row. seekListMap holds the extended-list index whose face
        // the seek strip shows for a frame. defaultListMap holds -1 when the frame carries no
        // default candidate, -2 when the frame was picked into the thumbnails from the extended
        // list, and otherwise the default candidate index. Both are sized by the capped frame
        // count.
        seekListMap = new int[maxRefNum][numOfVideoFrames];
        defaultListMap = new int[maxRefNum][numOfVideoFrames];
        for(int i=0; i<maxRefNum; i++){
            for(int j=0; j<numOfVideoFrames; j++){
                defaultListMap[i][j] = -1;
            }
        }
        // One slot per frame; the decode loop fills the slot of each frame it consumes.
        yuvArray = new byte[numOfVideoFrames][];
        double durationInSeconds = videoDurationInMicroseconds / 1000.0;
        // Frames per second estimated from the capped frame count and the track duration value,
        // truncated to int. Example: 120 frames and a duration value of 3000 give 3.0 seconds and
        // a frame rate of 40. A zero duration divides to infinity, which the cast turns into
        // Integer.MAX_VALUE.
        int frameRate = (int) (numOfVideoFrames / durationInSeconds);
        Log.d("pickVideoMethod", "frameRate: " + frameRate);
        ArrayList<Integer> timeList = new ArrayList<>();
        // Treating an empty video as a cancellation makes onPostExecute release instead of calling
        // the delegate.
        if (numOfVideoFrames == 0) {
            Log.d(TAG, "Video is empty");
            isBackPressed = 1;
        } else {
            //Calculate the initial values
            executeRet = init(mpObject[0].imgBuffer, mpObject[0].imgWidth, mpObject[0].imgHeight, strMoviePath, mpObject[0].prevWidth, mpObject[0].prevHeight);

            // init releases and returns 0 when it sees the cancel flag, so the flag has to be
            // checked before the return code.
            if (isBackPressed == 1) {
                Log.d(TAG, "Abort after calling first init");
                vfd.release();
                release();
                return null;
            }
            if (executeRet != 0) {
                Log.d(TAG, "Error in init");
                isBackPressed = 1;
                vfd.release();
                release();
                return null;
            }
            // One target time per frame index, computed by getTimeFromIndex; the decoder is asked
            // for exactly these timestamps.
            for (int i = 0; i < Math.min(maxVidFrames, numOfVideoFrames); i++) {
                int durationInMilliSeconds = getTimeFromIndex(i, numOfVideoFrames, videoDurationInMicroseconds, frameRate);
                timeList.add(durationInMilliSeconds);
            }
            long fwdDecodeStartTime = System.currentTimeMillis();
            // One-element array so that the completion lambda can publish the decoded count; -1
            // means decoding has not completed yet.
            int[] decodedFrameCount_fwd = new int[]{-1};

            if (isBackPressed == 1) {
                vfd.release();
                release();
                Log.d(TAG, "Back Pressed even before decoding could start");
            } else {
                // Once the decoder is ready it receives the target times and the stored
                // (unrotated) output size and is started; the numeric seek and codec options are
                // passed through unchanged.
                vfd.setOnInitCompleteListener(sm -> {
                    sm.setTargetFrameTimeList(timeList);
                    sm.setSeekOption(3);
                    sm.setPreferredCodec(1);
                    sm.setOutputImageSize(videoWidthInitial, videoHeightInitial, true);
                    sm.start();
                    Log.d("pickVideoMethod", "onInitCompletedForward. Time taken : " + (System.currentTimeMillis() - fwdDecodeStartTime));
                });
                // Runs for each decoded frame on the decoder's thread: updates keyFrameIndex and
                // queues the bitmap for the loop below.
                vfd.setOnVideoFrameListener((sm, bitmap, requestedTime, msTime) -> {
                    Log.d("pickVideoMethod", "onVideoFrameForward. bitmap width(" + bitmap.getWidth() + "), height(" + bitmap.getHeight() + "), requestedTimeMs(" + requestedTime + "), frameTimeMs(" + msTime + ")");
                    // The last frame at or before the key frame time becomes the key frame
                    if (msTime <= mpObject[0].keyFrameTime) {
                        // With frames arriving in time order, the final value is the last frame
                        // whose time does not exceed keyFrameTime. Example: frames at 0, 33 and 66
                        // ms with a key time of 50 leave index 1.
                        keyFrameIndex = currFrameIndex;
                    }
                    Log.d(TAG, "Frame Done " + currFrameIndex);
                    currFrameIndex++;
                    bitmapQueueForward.add(bitmap);
                    Log.d("pickVideoMethod", "onVideoFrameForward. Time taken for decode until this frame : " + (System.currentTimeMillis() - fwdDecodeStartTime));
                });
                // Completion publishes the decoded count, which lets the wait loop end once the
                // queued frames are used, and releases the decoder session.
                vfd.setOnDecodingCompleteListener((sm, count_fwd) -> {
                    Log.d("pickVideoMethod", "onDecodingCompletionForward. decoded frame count(" + count_fwd + ")");
                    decodedFrameCount_fwd[0] = count_fwd;
                    Log.d(TAG, "KeyFrame index: " + keyFrameIndex);
                    sm.reset();
                    sm.release();
                });
                // The stream is opened only to obtain a file descriptor for vfd.init and is closed
                // once init returns; an IOException escapes as a RuntimeException.
                try {
                    File extractfile = new File(strMoviePath);
                    fisForVideo = new FileInputStream(extractfile);
                    fdForVideo = fisForVideo.getFD();
                    Log.d("pickVideoMethod", "onInitStartingForward");
                    vfd.init(fdForVideo);
                    fisForVideo.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                if (isBackPressed == 1) {
                    Log.d(TAG, "Task is cancelled, not starting forward loop.");
                    vfd.release();
                    release();
                    return null;
                }
                // Decode loop: feed each decoded frame to the Arc engine
                int fwdLoopIndex = 0;
                // Reused ARGB scratch buffer: init never makes a candidate side larger than the
                // matching video side, so the video size holds any scaled frame.
                int[] argb_array = new int[videoWidth * videoHeight];
                // Loops while decoding is unfinished or frames remain to consume; after the last
                // frame the count is forced to numOfVideoFrames so that the condition fails.
                while (decodedFrameCount_fwd[0] == -1 || fwdLoopIndex < numOfVideoFrames) {
                    // InitEx runs once, on the first pass, after init's SetRefFrame and before the
                    // first SetCandFrame.
                    if(fwdLoopIndex == 0){
                        //second init
                        long initExStartTime = System.currentTimeMillis();
                        int returnValInitEx = arcsoft_sdk_initEx();
                        long initExEndTime = System.currentTimeMillis();
                        Log.d(TAG_NPU, "Time taken for Arc engine second init: " + (initExEndTime - initExStartTime));
                        Log.d(TAG, "arcsoft_sdk_initEx nRet = " + returnValInitEx);
                    }
                    if (isBackPressed == 1) {
                        Log.d(TAG, "Task is cancelled, breaking forward loop before decode.");
                        vfd.release();
                        release();
                        return null;
                    }
                    try {
                        // Waits up to 3 seconds for the next frame.
                        Bitmap frame = bitmapQueueForward.poll(3, TimeUnit.SECONDS);
                        if (frame == null) {
                            Log.d(TAG, "No.of decoded frames: " + decodedFrameCount_fwd[0]);
                            // On a timeout, a decoded count below half the requested frames aborts
                            // the run, and so does -1 while decoding has not completed. Otherwise
                            // the frame count shrinks to what was decoded. Example: 120 requested,
                            // 100 decoded, then a timeout: numOfVideoFrames becomes 100 and the
                            // loop index still advances.
                            if (decodedFrameCount_fwd[0] < numOfVideoFrames / 2) {
                                Log.d("pickVideoMethod", "Video frame forward decoding timeout for index : " + String.valueOf(fwdLoopIndex));
                                isBackPressed = 1;
                                break;
                            }
                            Log.d(TAG, "Re-assigning numOfVideoFrames");
                            numOfVideoFrames = decodedFrameCount_fwd[0];
                        } else {
                            Log.d("pickVideoMethod", "BitmapQueueforward polled: " + fwdLoopIndex);

                            // Scales the decoded bitmap to the candidate size chosen in init, for
                            // example 1920x1080 down to 1440x810.
                            Bitmap bitmap = Bitmap.createScaledBitmap(frame, mCandFrameWidth, mCandFrameHeight, true);

                            byte[] YUVyuv420sp = new byte[mCandFrameWidth * mCandFrameHeight * 3 / 2];
                            // The loop index is also the frame ID passed to SetCandFrame, and
                            // findCandidate, applyProcess and seekProcess read yuvArray by the
                            // frame IDs found in mProcessResult.
                            yuvArray[fwdLoopIndex] = YUVyuv420sp;
                            if (isBackPressed == 1) {
                                Log.d(TAG, "BackPressed is 1, Not setting Frame: " + fwdLoopIndex);
                                vfd.release();
                                release();
                                return null;
                            } else {
                                long writePixelsStart = System.currentTimeMillis();
                                // getPixels writes with stride mCandFrameWidth, packing the rows
                                // into the front of the larger buffer.
                                bitmap.getPixels(argb_array, 0, mCandFrameWidth, 0, 0, mCandFrameWidth, mCandFrameHeight);
                                long writePixelsEnd = System.currentTimeMillis();
                                totalGetPixelsTime = totalGetPixelsTime + (writePixelsEnd - writePixelsStart);

                                // Convert ARGB pixels to YUV420SP
                                long triEncodeStartTime = System.currentTimeMillis();
                                // Converts to the packed two-plane layout the engine images use;
                                // the buffer is then copied into the single reusable mCandFrame.
                                FaceOffWrapperUtil.encodeYUV420SP(YUVyuv420sp, argb_array, mCandFrameWidth, mCandFrameHeight);
                                long triEncodeEndTime = System.currentTimeMillis();
                                totalEncodeYUVtime = totalEncodeYUVtime + (triEncodeEndTime - triEncodeStartTime);

                                FillAISFImage(mCandFrame, YUVyuv420sp);
                                // The key frame is submitted with flag 1 and every other frame
                                // with 0; a nonzero return raises the cancel flag, and the loop
                                // stops at its next cancellation check.
                                if (fwdLoopIndex == keyFrameIndex) {
                                    long setRefTime = System.currentTimeMillis();
                                    int retVal = mPicBestProcessor.SetCandFrame(mCandFrame, fwdLoopIndex, 1);
                                    if (retVal != 0) {
                                        Log.d(TAG, "Error in SetCandFrame 1 retVal: " + retVal);
                                        isBackPressed = 1;
                                    }
                                    long candSetTime = System.currentTimeMillis();
                                    totalSetTime = totalSetTime + (candSetTime - setRefTime);
                                } else {
                                    long setCandTime = System.currentTimeMillis();
                                    int retVal = mPicBestProcessor.SetCandFrame(mCandFrame, fwdLoopIndex, 0);
                                    if (retVal != 0) {
                                        Log.d(TAG, "Error in SetCandFrame 2 retVal: " + retVal);
                                        isBackPressed = 1;
                                    }
                                    long candSetTime = System.currentTimeMillis();
                                    totalSetTime = totalSetTime + (candSetTime - setCandTime);
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        Log.d("pickVideoMethod", "Entering exception in while loop");
                        throw new RuntimeException(e);
                    }
                    // The index advances even after a timeout without a frame, so a reduced
                    // numOfVideoFrames can end the loop at the check below.
                    fwdLoopIndex++;
                    if (fwdLoopIndex >= numOfVideoFrames) {
                        // Forcing the count makes the while condition fail after findCandidate.
                        decodedFrameCount_fwd[0] = numOfVideoFrames;
                        // Every frame is now in the engine and in yuvArray, so the decoder is
                        // released before matching.
                        vfd.release();
                        if (isBackPressed == 1) {
                            Log.d(TAG, "back pressed before calling findcandi, breaking loop");
                            release();
                            return null;
                        }
                        // Find Candidate start here
                        executeRet = findCandidate(refFaceRect, listIds, seekList);

                        // findCandidate returns 0 after releasing on cancellation, so the flag is
                        // checked before the return code.
                        if (isBackPressed == 1) {
                            Log.d(TAG, "Abort after calling FindCandidate, breaking loop");
                            release();
                            return null;
                        }
                        if (executeRet != 0) {
                            Log.d(TAG, "Error in findCandidate");
                            isBackPressed = 1;
                            release();
                            return null;
                        }
                    }
                }
                Log.d(TAG_NPU, "Total time to set frames = " + totalSetTime);
                Log.d(TAG_NPU, "Total time to EncodeYUV420 = " + totalEncodeYUVtime);
                Log.d(TAG_NPU, "Total time for GetPixels = " + totalGetPixelsTime);
                if (isBackPressed == 1) {
                    Log.d(TAG, "back pressed before setting bestRecDone as 1");
                    vfd.release();
                    release();
                    return null;
                }
                // Marks the automatic pass complete so that later applyProcess calls clear
                // processOngoing.
                bestRecDone = 1;
                AISFLog.SetLogPrint(true);
                processOngoing = 0;
                long autoModeEndTime = System.currentTimeMillis();
                Log.d(TAG_NPU, "Total time overall: " + (autoModeEndTime - autoModeStartTime));
                return null;
            }
        }
        return null;
    }

    /**
     * Runs after doInBackground: a raised cancel flag, whether from the user, an error or an empty
     * video, releases everything; otherwise the results go to the delegate.
     */
    @Override
    public void onPostExecute(Void result) {
        Log.d(TAG, "onPostExecute was called");
        if (isBackPressed == 1) {
            Log.d(TAG, "BackPressed inside OnPostExecute");
            release();
            return;
        }
        delegate.processFinish(refFaceRect, listIds, adjustDimensions, seekList, initialFrameId, mainFrameId, HumanWithCandi);
    }

    /**
     * Maps a frame index to a target time: the step is (videoDuration-1)/(2*numOfVideoFrames),
     * multiplied by the index, minus a lead of (60/frameRate)*10, floored at 0. Example: duration
     * 3000, 120 frames and frame rate 40 give a step of 12.496 and a lead of 15, so index 10
     * yields 124 - 15 = 109 and index 0 yields 0.
     */
    public static int getTimeFromIndex(int index, int numOfVideoFrames, int videoDuration, int frameRate) {
        double difference = ((double) (videoDuration - 1) / (numOfVideoFrames * 2));
        // Both terms are truncated separately before the subtraction; with a frame rate of 0 the
        // lead casts to Integer.MAX_VALUE, so every result is floored to 0.
        int retval = (int) (difference * index) - (int) ((60.0 / frameRate) * 10);
        return Math.max(retval, 0);
    }

    /**
     * Decides whether the still image holds at least one face. It converts a packed
     * 3-byte-per-pixel buffer to ARGB, rescales it so the shorter side is 512, encodes it to YUV
     * and asks NeedFaceOff. Returns 1 when the face count is positive and 0 otherwise, including
     * for null input. It calls the engine without creating it, so mPicBestProcessor must already
     * exist, and unlike checkRequirement_buffer it leaves the engine initialised.
     */
    public int checkRequirement(byte[] bgrRefImg, int w1, int h1) {
        AISFLog.SetLogPrint(true);
        Log.d(TAG, "Wrapper Version: " + wrapperVersion);
        Log.i(TAG, "Wrapper Version: " + wrapperVersion);
        if (bgrRefImg != null) {
            Log.d(TAG, "bgrRefImg size: " + bgrRefImg.length);
            long funcInitTime = System.currentTimeMillis();
            int mResultImageWidth = 0;
            int mResultImageHeight = 0;
            Log.d(TAG, "Before odd adjust, w: " + w1 + " h: " + h1);
            long createArgbStartTime = System.currentTimeMillis();
            int[] argbArray = new int[w1 * h1];
            int counter = 0;
            for (int i = 0; i < h1; i++) {
                for (int j = 0; j < w1; j++) {
                    // Byte order per pixel is blue, green, red: byte 2 becomes red and byte 0
                    // blue, and masking with 0xff stops sign extension. Example: bytes 10, 20, 30
                    // give 0xFF1E140A.
                    argbArray[counter] = (0xff << 24) | ((bgrRefImg[3 * counter + 2] & 0xff) << 16)
                            | ((bgrRefImg[3 * counter + 1] & 0xff) << 8)
                            | ((bgrRefImg[3 * counter] & 0xff));
                    counter++;
                }
            }
            long createArgbEndTime = System.currentTimeMillis();
            Log.d(TAG, "time to create int[] buffer: " + (createArgbEndTime - createArgbStartTime));
            /* Get new dimension while maintaining Aspect Ratio */
            int MAX_DIMENSION = 512;
            // The shorter side is set to 512 and the longer one scaled to keep the aspect ratio,
            // then rounded down to even. Example: 1080x1920 gives 512x910 (1920/1080*512 = 910.2),
            // and 4000x3000 gives 682x512; images whose shorter side is under 512 are upscaled.
            if (w1 < h1) {
                mResultImageWidth = MAX_DIMENSION;
                mResultImageHeight = (int) ((float) h1 / w1 * mResultImageWidth);
                if (mResultImageHeight % 2 == 1) {
                    mResultImageHeight--;
                }
            } else if (h1 < w1) {
                mResultImageHeight = MAX_DIMENSION;
                mResultImageWidth = (int) ((float) w1 / h1 * mResultImageHeight);
                if (mResultImageWidth % 2 == 1) {
                    mResultImageWidth--;
                }
            } else {
                // Square images are capped at 512 without upscaling, and odd sides drop to even:
                // 301x301 becomes 300x300.
                mResultImageWidth = Math.min(w1, MAX_DIMENSION);
                mResultImageHeight = Math.min(h1, MAX_DIMENSION);
                if (mResultImageWidth % 2 == 1) {
                    mResultImageWidth--;
                }
                if (mResultImageHeight % 2 == 1) {
                    mResultImageHeight--;
                }
            }
            // Reachable for a square of side 1, which rounds to 0.
            if (mResultImageHeight <= 0 || mResultImageWidth <= 0) {
                release();
                Log.d(TAG, "Dimensions <=0");
                return 0;
            }
            // Calling Scaled Bitmap to reduce imageSize and remove artifacts from low res images
            long scaledBitmapStartTime = System.currentTimeMillis();
            // Builds a bitmap from the ARGB ints, scales it with filtering, then reads the scaled
            // pixels back.
            Bitmap immutableBpm = Bitmap.createBitmap(argbArray, w1, h1, Bitmap.Config.ARGB_8888);
            Bitmap scaledBpm = Bitmap.createScaledBitmap(immutableBpm, mResultImageWidth, mResultImageHeight, true);
            immutableBpm.recycle();
            int[] argbArrayFromBitmap = new int[scaledBpm.getWidth() * scaledBpm.getHeight()]; //Getting ARGB from Bitmap
            scaledBpm.getPixels(argbArrayFromBitmap, 0, scaledBpm.getWidth(), 0, 0, scaledBpm.getWidth(), scaledBpm.getHeight());
            long scaledBitmapEndTime = System.currentTimeMillis();
            Log.d(TAG, "Time to create scaled Bitmap: " + (scaledBitmapEndTime - scaledBitmapStartTime));
            refWidth = mResultImageWidth;
            refHeight = mResultImageHeight;
            Log.d(TAG, "After odd adjust, w: " + refWidth + " h: " + refHeight);
            long encodeYUV420SPstartTime = System.currentTimeMillis();
            refImg = new byte[refWidth * refHeight * 3 / 2];
            FaceOffWrapperUtil.encodeYUV420SP(refImg, argbArrayFromBitmap, refWidth, refHeight);
            long encodeYUV420SPendTime = System.currentTimeMillis();
            Log.d(TAG_NPU, "Time to convert int to yuv: " + (encodeYUV420SPendTime - encodeYUV420SPstartTime));
            SetRefImgeInfo(refWidth, refHeight, refWidth, refHeight, 1);
            mRefFrame = AllocAISFImage(refWidth, refHeight, refWidth, refHeight, 1);
            FillAISFImage(mRefFrame, refImg);
            mResultImg = AllocAISFImage(refWidth, refHeight, refWidth, refHeight, 1);
            AISFFaceInfoOut needFaceOffRes = new AISFFaceInfoOut();
            long needFaceOffStartTime = System.currentTimeMillis();
            // Only the face count is used; NeedFaceOff's return code is just logged.
            int retVal = mPicBestProcessor.NeedFaceOff(mRefFrame, needFaceOffRes);
            long needFaceOffEndTime = System.currentTimeMillis();
            long totalNeedFaceOffTime = needFaceOffEndTime - needFaceOffStartTime;
            Log.d(TAG, "Time taken by NeedFaceOff() API: " + totalNeedFaceOffTime);
            Log.d(TAG, "FaceOff Requirement called. ReturnValue: " + retVal);
            Log.d(TAG, "FaceNum:" + needFaceOffRes.i32FacesNum);
            boolean hasFace = false;
            if (needFaceOffRes.i32FacesNum > 0) {
                hasFace = true;
            }
            //release all the variable and rerun init should set all at correct value
            newBGR = null;
            // The buffers are dropped so that a later init rebuilds them from the real reference;
            // the engine is left as it was.
            refImg = null;
            mRefFrame = null;
            mResultImg = null;
            mResultImgPreview = null;
            scaledBpm.recycle();
            long funcEndTime = System.currentTimeMillis();
            Log.d(TAG, "Total time for CheckRequirement: " + (funcEndTime - funcInitTime));
            return hasFace ? 1 : 0;
        } else {
            Log.d(TAG, "bgrRefImg is Null");
            return 0;
        }
    }

    /**
     * The same face check for an ARGB int buffer, but it manages the engine itself: it creates and
     * initialises the engine with arcsoft_sdk_init, calls NeedFaceOff and then release, which
     * uninitialises the engine and clears every list. Dimensions are checked before the null
     * check, so invalid sizes return 0 even when a buffer is given.
     */
    public int checkRequirement_buffer(int[] argbArray, int w1, int h1) {
        long funcInitTime = System.currentTimeMillis();
        int mResultImageWidth = 0;
        int mResultImageHeight = 0;
        AISFLog.SetLogPrint(true);
        Log.d(TAG, "Wrapper Version: " + wrapperVersion);
        Log.i(TAG, "Wrapper Version: " + wrapperVersion);
        Log.d(TAG, "Dimensions before adjust: w: " + w1 + " h: " + h1);
        /* Get new dimension while maintaining Aspect Ratio */
        int MAX_DIMENSION = 512;
        if (w1 < h1) {
            mResultImageWidth = MAX_DIMENSION;
            mResultImageHeight = (int) ((float) h1 / w1 * mResultImageWidth);
            if (mResultImageHeight % 2 == 1) {
                mResultImageHeight--;
            }
        } else if (h1 < w1) {
            mResultImageHeight = MAX_DIMENSION;
            mResultImageWidth = (int) ((float) w1 / h1 * mResultImageHeight);
            if (mResultImageWidth % 2 == 1) {
                mResultImageWidth--;
            }
        } else {
            mResultImageWidth = Math.min(w1, MAX_DIMENSION);
            mResultImageHeight = Math.min(h1, MAX_DIMENSION);
            if (mResultImageWidth % 2 == 1) {
                mResultImageWidth--;
            }
            if (mResultImageHeight % 2 == 1) {
                mResultImageHeight--;
            }
        }
        // release clears the shared state here even though this call has not created an engine
        // yet.
        if (mResultImageHeight <= 0 || mResultImageWidth <= 0) {
            release();
            Log.d(TAG, "Dimensions <=0");
            return 0;
        }
        if (argbArray != null) {
            Log.d(TAG, "argbArray size from PE: " + argbArray.length);
            // Calling Scaled Bitmap to reduce imageSize and remove artifacts from low res images
            long scaledBitmapStartTime = System.currentTimeMillis();
            Bitmap immutableBpm = Bitmap.createBitmap(argbArray, w1, h1, Bitmap.Config.ARGB_8888);
            Bitmap scaledBpm = Bitmap.createScaledBitmap(immutableBpm,
                    mResultImageWidth, mResultImageHeight, true);
            int[] argbArrayFromBitmap = new int[scaledBpm.getWidth() * scaledBpm.getHeight()];
            scaledBpm.getPixels(argbArrayFromBitmap, 0, scaledBpm.getWidth(), 0, 0,
                    scaledBpm.getWidth(), scaledBpm.getHeight());
            long scaledBitmapEndTime = System.currentTimeMillis();
            Log.d(TAG, "Time to create scaled Bitmap: " + (scaledBitmapEndTime - scaledBitmapStartTime));
            Log.d(TAG, "Dimensions after adjust: w: " + mResultImageWidth + " h: " + mResultImageHeight);
            refWidth = mResultImageWidth;
            refHeight = mResultImageHeight;
            refImg = new byte[refWidth * refHeight * 3 / 2];
            long encodeStartTime = System.currentTimeMillis();
            FaceOffWrapperUtil.encodeYUV420SP(refImg, argbArrayFromBitmap, refWidth, refHeight);
            long encodeEndTime = System.currentTimeMillis();
            Log.d(TAG_NPU, "Time required by encodeYUV420SP: " + (encodeEndTime - encodeStartTime));
            SetRefImgeInfo(refWidth, refHeight, refWidth, refHeight, 1);
            mRefFrame = AllocAISFImage(refWidth, refHeight, refWidth, refHeight, 1);
            FillAISFImage(mRefFrame, refImg);
            mResultImg = AllocAISFImage(refWidth, refHeight, refWidth, refHeight, 1);
            long initTime = System.currentTimeMillis();
            // The engine is created here because this check can run before init; the Init return
            // code is not checked.
            arcsoft_sdk_init();
            long finalTime = System.currentTimeMillis();
            Log.d(TAG_NPU, "Time taken for Arc engine first init: " + (finalTime - initTime));
            AISFFaceInfoOut needFaceOffRes = new AISFFaceInfoOut();
            long needFaceOffStartTime = System.currentTimeMillis();
            int retVal = mPicBestProcessor.NeedFaceOff(mRefFrame, needFaceOffRes);
            long needFaceOffEndTime = System.currentTimeMillis();
            long totalNeedFaceOffTime = needFaceOffEndTime - needFaceOffStartTime;
            Log.d(TAG, "Time taken by NeedFaceOff() API: " + totalNeedFaceOffTime);
            Log.d(TAG, "FaceOff Requirement called. ReturnValue: " + retVal);
            Log.d(TAG, "FaceNum:" + needFaceOffRes.i32FacesNum);
            boolean hasFace = false;
            if (needFaceOffRes.i32FacesNum > 0) {
                hasFace = true;
            }
            //release all the variable and rerun init set all at correct value
            release();
            immutableBpm.recycle();
            scaledBpm.recycle();
            long funcEndTime = System.currentTimeMillis();
            Log.d(TAG, "Total time for CheckRequirement: " + (funcEndTime - funcInitTime));
            if (hasFace) {
                retVal = 1;
            } else {
                retVal = 0;
            }
            Log.d(TAG, "retValue to PE: " + retVal);
            return retVal;
        } else {
            release();
            return 0;
        }
    }

    /**
     * Prepares the engine for one motion photo: it rounds the reference and preview sizes down to
     * even, derives the preview scale ratios, clears the per-face tables, initialises the engine,
     * encodes the reference ARGB pixels to YUV and registers them with SetRefFrame, allocates the
     * result images, and picks the candidate frame size from the video dimensions, which
     * doInBackground must have read first. Returns 0 on success or after a cancellation release,
     * -1 on a zero size or failed Init, or SetRefFrame's nonzero code.
     */
    public int init(int[] refImage, int w, int h, String strMoviePath, int prevWidth, int prevHeight) {
        this.strMoviePath = strMoviePath;
        this.refWidth = w;
        this.refHeight = h;
        this.pWidth = prevWidth;
        this.pHeight = prevHeight;

        Log.d(TAG, "Reference image dim from PE, width: " + this.refWidth + " Height: " + this.refHeight);
        Log.d(TAG, "Preview image dim from PE, pwidth: " + this.pWidth + " pHeight: " + this.pHeight);
        // adjust dimension to avoid any error in Arcsoft APIs
        if (refWidth % 2 == 1) {
            refWidth -= 1;
        }
        if (refHeight % 2 == 1) {
            refHeight -= 1;
        }

        if (pWidth % 2 == 1) {
            pWidth -= 1;
        }
        if (pHeight % 2 == 1) {
            pHeight -= 1;
        }

        // A side of 1 rounds down to 0 and fails here.
        if (this.refWidth == 0 || this.refHeight == 0 || this.pWidth == 0 || this.pHeight == 0) {
            Log.d(TAG, "Image dimension zero, returning from init");
            return -1;
        }
        // The ratios convert reference coordinates into preview ones. Example: reference 4000x3000
        // with preview 1440x1080 gives 0.36 on both axes.
        if (this.refWidth != 0) {
            rectRatioWidth = this.pWidth / (float) this.refWidth;
        }
        if (this.refHeight != 0) {
            rectRatioHeight = this.pHeight / (float) this.refHeight;
        }
        Log.d(TAG, "RectRatioWidth: " + rectRatioWidth + " RectRationHeight: " + rectRatioHeight);
        Log.d(TAG, "Reference image dim after odd adjust, width: " + this.refWidth + " Height: " + this.refHeight);
        Log.d(TAG, "Preview image dim after odd adjust, pwidth: " + this.pWidth + " pHeight: " + this.pHeight);
        // Clears pe_to_candID and isMoreList so that entries from an earlier run cannot leak into
        // the new lists.
        for (int i = 0; i < maxRefNum; i = i + 1) {
            for (int j = 0; j < maxCandNum; j = j + 1) {
                isMoreList[i][j] = 0;
                pe_to_candID[i][j] = 0;
                defaultCandiNum[i] = 0;
            }
        }
        Log.d(TAG, "FaceOffWrapper video path = " + strMoviePath);

        AISFLog.SetLogPrint(true);
        long initTime = System.currentTimeMillis();
        // Init must succeed before SetRefFrame below can be called.
        int res = arcsoft_sdk_init();
        long finalTime = System.currentTimeMillis();
        long timeElapsed = finalTime - initTime;
        Log.d(TAG_NPU, "Time taken for Arc engine first init: " + timeElapsed);
        Log.d(TAG, "arcsoft_sdk_init nRet = " + res);
        if (res != 0) {
            Log.d(TAG, "Could not do first Arc Init");
            return -1;
        }
        if (refImage != null) {
            Log.d(TAG, "Size of refImage[] in init(): " + refImage.length);
        }
        refImg = new byte[refWidth * refHeight * 3 / 2];
        long encodeYUV420SPstartTime = System.currentTimeMillis();
        // When the width was odd, the source rows are w pixels apart, so the first refWidth pixels
        // of each row are repacked into an even-width buffer. Example: w 4001 copies row r from
        // offset r*4001 to offset r*4000. An odd height alone needs no copy, because the encoder
        // reads only refHeight rows.
        int[] refPixels = refImage;
        if (w != refWidth) {
            refPixels = new int[refWidth * refHeight];
            for (int row = 0; row < refHeight; row++) {
                System.arraycopy(refImage, row * w, refPixels, row * refWidth, refWidth);
            }
        }
        FaceOffWrapperUtil.encodeYUV420SP(refImg, refPixels, refWidth, refHeight);
        long encodeYUV420SPendTime = System.currentTimeMillis();
        totalEncodeYUVtime = totalEncodeYUVtime + (encodeYUV420SPendTime - encodeYUV420SPstartTime);
        // Scratch buffers for the later result copies, sized from the even dimensions.
        byteArray = new byte[refWidth * refHeight * 3 / 2];
        byteArrayPreview = new byte[pWidth * pHeight * 3 / 2];
        //Storing the refImage inforamtion to get Image width and height;
        SetRefImgeInfo(refWidth, refHeight, refWidth, refHeight, 1);
        mRefFrame = AllocAISFImage(refWidth, refHeight, refWidth, refHeight, 1);
        FillAISFImage(mRefFrame, refImg);
        // Set Reference Image to get Face region
        long setRefTime = System.currentTimeMillis();
        // Registers the reference with the engine; the face rects later found in mProcessResult
        // are in these reference coordinates.
        int retVal = mPicBestProcessor.SetRefFrame(mRefFrame, refWidth, refHeight);
        long setRefEndTime = System.currentTimeMillis();
        Log.d(TAG_NPU, "Time taken to setRefFrame: " + (setRefEndTime - setRefTime));
        totalSetTime = totalSetTime + (setRefEndTime - setRefTime);
        if (retVal != 0) {
            Log.d(TAG, "Error in SetRefFrame in findCandidate retVal: " + retVal);
            return retVal;
        }
        mResultImg = AllocAISFImage(refWidth, refHeight, refWidth, refHeight, 1);
        mResultImgPreview = AllocAISFImage(pWidth, pHeight, pWidth, pHeight, 1);
        Log.d(TAG, "CandidateFrame dimensions before adjust, W: " + videoWidth + " H: " + videoHeight);
        // The video dimensions come from doInBackground's metadata step, so init has to run after
        // it.
        if (videoHeight <= 0 || videoWidth <= 0) {
            Log.d(TAG, "Video has zero dimensions. Return from init");
            release();
            return -1;
        }
        // Candidate frames keep the video aspect with the longer side capped at 1440, or 1080 for
        // square video. Example: 1920x1080 gives 1440x810, portrait 1080x1920 gives 810x1440, and
        // 1200x1200 gives 1080x1080. The shorter side is truncated by the integer division, then
        // rounded down to even.
        if (videoWidth > videoHeight) {
            mCandFrameWidth = Math.min(1440, videoWidth);
            mCandFrameHeight = (mCandFrameWidth * videoHeight) / videoWidth;
        } else if (videoWidth < videoHeight) {
            mCandFrameHeight = Math.min(1440, videoHeight);
            mCandFrameWidth = (mCandFrameHeight * videoWidth) / videoHeight;
        } else {
            mCandFrameWidth = Math.min(1080, videoWidth);
            mCandFrameHeight = Math.min(1080, videoHeight);
        }

        if (mCandFrameWidth % 2 == 1) {
            mCandFrameWidth = mCandFrameWidth - 1;
        }

        if (mCandFrameHeight % 2 == 1) {
            mCandFrameHeight = mCandFrameHeight - 1;
        }
        //Need to create this AISF Image only once
        SetCandImgeInfo(mCandFrameWidth, mCandFrameHeight, mCandFrameWidth, mCandFrameHeight, 1);
        // This single candidate image is refilled for each frame in doInBackground and for each
        // chosen frame in applyProcess and seekProcess.
        mCandFrame = AllocAISFImage(mCandFrameWidth, mCandFrameHeight, mCandFrameWidth, mCandFrameHeight, 1);
        Log.d(TAG, "mCandFrameWidth: " + mCandFrameWidth + " mCandFrameHeight: " + mCandFrameHeight);
        Log.d(TAG, "videoWidth: " + videoWidth + "videoHeight: " + videoHeight);

        // Returns 0 after releasing, so callers have to check isBackPressed as well as the return
        // code.
        if (isBackPressed == 1) {
            Log.d(TAG, "BackPressed inside init");
            release();
            return 0;
        }
        // Debug dump of the ARGB input and of its YUV round trip, for comparing colours before and
        // after conversion.
        if (imgDump3) {
            Bitmap bmp = null;
            FileOutputStream out = null;
            try {
                bmp = Bitmap.createBitmap(refImage, refWidth, refHeight, Bitmap.Config.ARGB_8888);
                String fileName = Environment.getExternalStorageDirectory() + File.separator + "/DCIM/referenceImg_Input.jpg";
                out = new FileOutputStream(fileName);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Exception e) {
                Log.d(TAG, "Not dumping image");
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Converting YUV into RGB
            byte[] inputYUV = refImg;
            int[] argbArray = new int[refWidth * refHeight];
            FaceOffSupporterInterface.convertNV21toARGB(refWidth, refHeight, inputYUV, argbArray);
            try {
                bmp = Bitmap.createBitmap(argbArray, refWidth, refHeight, Bitmap.Config.ARGB_8888);
                String fileName = Environment.getExternalStorageDirectory() + File.separator + "/DCIM/referenceImg_Input_Output.jpg";
                out = new FileOutputStream(fileName);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Exception e) {
                Log.d(TAG, "Not dumping image");
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // res is arcsoft_sdk_init's code, which is 0 by this point.
        return res;
    }

    // Added a wrapper for single process call
    public int process(int refID, AISFImage candFrame, int faceID, AISFImage finalResult) {
        // Times one engine Process call; callers pass the candidate frame ID, or -1 with mRefFrame
        // for the original face, and the result lands in finalResult.
        long singleProcessObjStartTime = System.currentTimeMillis();
        int processValue = arcsoft_sdk_process(refID, candFrame, faceID, finalResult);
        long singleProcessObjEndTime = System.currentTimeMillis();
        Log.d(TAG_NPU, "Time taken for Process on FrameID: " + refID + " is: " +
                (singleProcessObjEndTime - singleProcessObjStartTime));
        Log.d(TAG, "arcsoft_sdk_process nRet = " + processValue);
        return processValue;
    }

    /**
     * Turns the engine's match results into the caller's lists. For up to five reference faces
     * that have extended-list candidates, it crops the original face and each default candidate,
     * puts the best recommendation first, fills the thumbnail list up to four entries with evenly
     * spaced extended-list faces, and builds a seek strip with one crop per frame. Along the way
     * it fills pe_to_candID, isMoreList, refIdMap, mainFrameId, defaultListMap and seekListMap,
     * which applyProcess and seekProcess read later. Returns 0 on success or cancellation, -1 when
     * no reference face is found or a rect is missing, or GetMatchInfos's error code.
     */
    public int findCandidate(ArrayList<Rect> refFaceRect, ArrayList<ArrayList<Bitmap>> listIds, ArrayList<ArrayList<Bitmap>> seekList) {
        if (isBackPressed == 1) {
            Log.d(TAG, "Back pressed just inside Find Candidate");
            release();
            return 0;
        }
        if (isBackPressed == 1) {
            Log.d(TAG, "BackPressed in FindCandidate just before GetMatchInfo");
            release();
            return 0;
        }
        // Reset clears earlier results before GetMatchInfos fills them from the frames set in
        // doInBackground.
        mProcessResult.Reset();
        long getMatchInfosStarttime = System.currentTimeMillis();
        int retValue = mPicBestProcessor.GetMatchInfos(mProcessResult);
        if (retValue != 0) {
            Log.d(TAG, "Error in GetMatchInfo");
            return retValue;
        }
        long getMatchInfosEndtime = System.currentTimeMillis();
        Log.d(TAG_NPU, "Time taken for GetMatchInfo: " + (getMatchInfosEndtime - getMatchInfosStarttime));
        Log.d(TAG, "Number of faces in RefImage : " + mProcessResult.i32RefImgFaceIDNum);
        int listIndex = -1;
        long seekListStartTime, seekListEndTime, seekListTotalTime = 0, applyProcessTotalTime = 0;
        if (mProcessResult.i32RefImgFaceIDNum > 0) {
            // The per-face arrays are sized by the engine's face count, while refIdMap keeps
            // maxRefNum slots; entries start at -1, meaning unused.
            candRecord = new int[mProcessResult.i32RefImgFaceIDNum];
            candNum = new int[mProcessResult.i32RefImgFaceIDNum];
            moreCheck = new int[mProcessResult.i32RefImgFaceIDNum];
            mainFrameId = new int[mProcessResult.i32RefImgFaceIDNum][3];
            refIdMap = new int[maxRefNum];
            for (int i = 0; i < mProcessResult.i32RefImgFaceIDNum; i = i + 1) {
                candRecord[i] = 0;
                moreCheck[i] = 0;
                candNum[i] = -1;
                initialFrameId[i] = -1;
                refIdMap[i] = -1;
                int idsNumLimit = 3;
                for (int j = 0; j < idsNumLimit; j = j + 1) {
                    mainFrameId[i][j] = -1;
                }
            }
            Log.d(TAG, "Result : " + mProcessResult.i32RefImgFaceIDNum);
            // At most five reference faces are examined, in engine order.
            for (int i = 0; i < Math.min(5, mProcessResult.i32RefImgFaceIDNum); i = i + 1) {
                if (isBackPressed == 1) {
                    Log.d(TAG, "BackPressed just inside RefID loop of find Candi");
                    release();
                    return 0;
                }
                // A face needs at least one extended-list candidate to get a list: one with
                // default candidates only is skipped, and one with neither is logged as having
                // none.
                if (mProcessResult.stMatchInfo[i].i32CandImgNum != 0 || mProcessResult.stMatchInfoExt[i].i32CandImgNum != 0) {
                    if (mProcessResult.stMatchInfoExt[i].i32CandImgNum == 0) {
                        Log.d(TAG, "No more list candi for refID: " + i);
                        continue;
                    }
                    // listIndex is the position among accepted faces, and refIdMap records which
                    // engine face it came from. Example: if faces 0 and 2 are accepted they get
                    // listIndex 0 and 1, with refIdMap holding 0 and 2.
                    listIndex++;
                    // list is there means human is there
                    HumanWithCandi = listIndex + 1;
                    refIdMap[listIndex] = i;
                    if (isBackPressed == 1) {
                        Log.d(TAG, "BackPressed in FindCandidate applyProcess refFace i loop");
                        release();
                        return 0;
                    }
                    if (mProcessResult.stRefImgFaceInfo[i].rcFaceRect == null) {
                        Log.d(TAG, "Error in mProcessResult.stRefImgFaceInfo[i].rcFaceRect, it is null");
                        return -1;
                    }
                    AISFRect faceRectOriginal = mProcessResult.stRefImgFaceInfo[i].rcFaceRect;
                    Rect rectInfo = new Rect(faceRectOriginal.left, faceRectOriginal.top, faceRectOriginal.right, faceRectOriginal.bottom);
                    // Original face followed by every default-list candidate face
                    ArrayList<Bitmap> candFaces = new ArrayList<>();
                    ArrayList<Bitmap> result = new ArrayList<>();
                    // Clamps the reference face rect with the same 200-pixel rules as the crop
                    // helpers before cropping from refImg, because getOrigFaceBitmap does no
                    // clamping.
                    if (rectInfo.left < 0) {
                        rectInfo.left = Math.max(0, rectInfo.right - 200);
                    }
                    if (rectInfo.right >= mRefFrameWidth) {
                        rectInfo.right = Math.min(rectInfo.left + 200, mRefFrameWidth - 1);
                    }
                    if (rectInfo.top < 0) {
                        rectInfo.top = Math.max(0, rectInfo.bottom - 200);
                    }
                    if (rectInfo.bottom >= mRefFrameHeight) {
                        rectInfo.bottom = Math.min(rectInfo.top + 200, mRefFrameHeight - 1);
                    }
                    //Get the bitmap of a face using refImg
                    Bitmap currListOrigFace = getOrigFaceBitmap(refImg, rectInfo, refWidth, refHeight);
                    // Scale the reference face rect to preview coordinates
                    int leftOrig = (int) (rectInfo.left * rectRatioWidth);
                    // Converts the clamped rect into preview coordinates with the ratios from
                    // init, truncating each edge.
                    int topOrig = (int) (rectInfo.top * rectRatioHeight);
                    int rightOrig = (int) (rectInfo.right * rectRatioWidth);
                    int bottomOrig = (int) (rectInfo.bottom * rectRatioHeight);
                    Log.d(TAG, "***** Ref Face Rect *****");
                    Log.d(TAG, "left: " + rectInfo.left + " x1: " + leftOrig + " top: " + rectInfo.top + " y1: " + topOrig);
                    Log.d(TAG, "right: " + rectInfo.right + " x2: " + rightOrig + " bottom: " + rectInfo.bottom + " y2: " + bottomOrig);
                    Rect correctedRefRect = new Rect(leftOrig, topOrig, rightOrig, bottomOrig);
                    // Position 0 of candFaces is always the original face, so default candidate j
                    // sits at position j+1.
                    candFaces.add(currListOrigFace);
                    refFaceRect_original.add(correctedRefRect);
                    if (imgDump) {
                        try {
                            String fileName = String.format("/sdcard/orig_face_bitmap_%03d.jpg", i);
                            File myFaceBitmap = new File(fileName);
                            FileOutputStream out = new FileOutputStream(myFaceBitmap);
                            currListOrigFace.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    boolean hasBestRecommend = false;
                    // Default candidate count for this face, as reported by stMatchInfo.
                    candNum[listIndex] = mProcessResult.stMatchInfo[i].i32CandImgNum;
                    Log.d(TAG_More, "The value of candNum[i] for i: " + listIndex + " is: " + candNum[listIndex]);
                    int rectInfoCandi = -1;
                    for (int j = 0; j < mProcessResult.stMatchInfo[i].i32CandImgNum; j = j + 1) {
                        if (this.isBackPressed == 1) {
                            Log.d(TAG, "BackPressed in FindCandidate applyProcess candFace j loop");
                            release();
                            return 0;
                        }
                        // Provisional mapping of list position j+1 to the 1-based candidate index
                        // j+1; it is reordered below when a best recommendation exists.
                        pe_to_candID[listIndex][j + 1] = j + 1;
                        int frameID = mProcessResult.stMatchInfo[i].i32CandImgFrameIDArr[j];
                        int currID = mProcessResult.stMatchInfo[i].stCandImgFaceInfo[j].i32FaceID;
                        AISFRect rectInfoCandFace = mProcessResult.stMatchInfo[i].stCandImgFaceInfo[j].rcFaceRect;
                        // Marks the frame as carrying default candidate j; the seek strip and
                        // seekProcess use this to choose whose rect to show for that frame.
                        defaultListMap[listIndex][frameID] = j;
                        if (rectInfoCandFace == null) {
                            Log.d(TAG, "candiRect is null in FindCandidate");
                            return -1;
                        }
                        Log.d(TAG, "RefFace Id: " + listIndex + " Candi ID: " + j + "RectInfo of Candi L,T,B,R: " + rectInfoCandFace.left + " " + rectInfoCandFace.top + " " + rectInfoCandFace.right + " " + rectInfoCandFace.bottom);
                        // Crops from the stored YUV of the candidate's own frame at candidate
                        // size.
                        Bitmap faceBitmap = getFaceRegionBitmap(yuvArray[frameID],
                                mProcessResult.stMatchInfo[i].stCandImgFaceInfo[j].rcFaceRect,
                                mCandFrameWidth, mCandFrameHeight);
                        //Adding the cropped face only
                        candFaces.add(faceBitmap);
                        if (imgDump) {
                            try {
                                String fileName = String.format(
                                        "/sdcard/cand_bitmap_%03d_%03d_%03d_%03d.jpg", listIndex, j + 1,
                                        currID, frameID);
                                File myBMP = new File(fileName);
                                FileOutputStream out = new FileOutputStream(myBMP);
                                faceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // mainFrameId keeps up to three frame IDs per face, and the best
                        // recommendation goes to slot 0: for j of 1 or 2 the previous slot-0 value
                        // moves to slot j, while j of 0 or above 3 just writes slot 0.
                        if (mProcessResult.stMatchInfo[i].i32BestRecommend[j] == 1) {
                            // Move the best recommended frame to the front to maintain thumbnailList order
                            if (j != 0 && j < 3) {
                                int temp = mainFrameId[listIndex][0];
                                mainFrameId[listIndex][0] = frameID;
                                mainFrameId[listIndex][j] = temp;
                            } else if (j == 0) {
                                mainFrameId[listIndex][0] = frameID;
                            } else if(j > 3) {
                                mainFrameId[listIndex][0] = frameID;
                            }
                            Log.d(TAG_Rect, "Inside has best recommend = 1 for RefID: " + listIndex + " CandID: " + (j + 1) + "FrameId: " + frameID + "FaceID" + currID);
                            if (isBackPressed == 1) {
                                Log.d(TAG, "BackPressed in BestRec if cond before applyProcess");
                                release();
                                return 0;
                            }
                            if (isBackPressed == 1) {
                                Log.d(TAG, "BackPressed in BestRec if cond after applyProcess");
                                release();
                                return 0;
                            }
                            Log.d(TAG_NPU, "applyProcess for bestRecommend on refID: " + listIndex + " faceID: " + j);
                            // The reference rect is added for the face here when a recommendation
                            // exists; the no-recommendation case adds it after the loop.
                            refFaceRect.add(correctedRefRect);
                            Log.d(TAG_Rect, "BestRec fusion done for RefFaceId: " + listIndex + " CandID: " + (j + 1) + "RectInfo: " + correctedRefRect);
                            hasBestRecommend = true;
                            // Remembers the recommended candidate; if several are flagged, the
                            // last one wins.
                            rectInfoCandi = j;
                        } else {
                            // Non-recommended candidates with j below 3 write their own slot.
                            if (j < 3) {
                                mainFrameId[listIndex][j] = frameID;
                            }
                            if (this.isBackPressed == 1) {
                                Log.d(TAG, "BackPressed in Not BestRec else condition");
                                release();
                                return 0;
                            }
                            Log.d(TAG_Rect, " ######## RefId: " + listIndex + " CandId: " + (j + 1) +
                                    "FrameID: " + frameID + "FaceID: " + currID + " is not a bestRec #######");
                        }
                    }
                    if (!hasBestRecommend) {
                        initialFrameId[listIndex] = -1;
                        Log.d(TAG_Rect, "###### Curr Ref ID: " + listIndex + " has no bestFaceRec#######");
                        Log.d(TAG_Rect, "###### RectInfo: " + correctedRefRect + " added to reFaceRect for this face #######");
                        refFaceRect.add(correctedRefRect);
                        // Without a recommendation the list is the original face plus the first
                        // three candidates in engine order, and pe_to_candID keeps its identity
                        // mapping.
                        for (int idx = 0; idx < Math.min(4, candFaces.size()); idx++) {
                            result.add(candFaces.get(idx));
                        }
                    } else {
                        // With a recommendation at index r the order becomes the original,
                        // candidate r, then the rest in engine order. Example: candidates C0, C1,
                        // C2 with r = 1 give O, C1, C0, C2, and pe_to_candID positions 1, 2 and 3
                        // map to 2, 1 and 3.
                        result.add(candFaces.get(0));
                        result.add(candFaces.get(rectInfoCandi + 1));
                        // pe_to_candID[r+1] still holds r+1 from the loop above, so position 1 now
                        // names the recommended candidate.
                        pe_to_candID[listIndex][1] = pe_to_candID[listIndex][rectInfoCandi + 1];
                        for (int auto = 1; auto < candFaces.size(); auto++) {
                            if (auto - 1 == rectInfoCandi) {
                                continue;
                            }
                            pe_to_candID[listIndex][result.size()] = auto;
                            result.add(candFaces.get(auto));
                        }
                    }
                    if (isBackPressed == 1) {
                        Log.d(TAG, "Abort before moreList in findCandidate");
                        release();
                        return 0;
                    }
                    // Thumbnails are capped at four, the original included; defaultCandiNum counts
                    // the candidates among them.
                    int defaultListNum = Math.min(4, result.size());
                    defaultCandiNum[listIndex] = defaultListNum - 1;
                    Log.d(TAG_More, "Default list size: " + defaultListNum);
                    // Extended-list faces fill only what is left of the four slots. Example: the
                    // original plus one default candidate leaves two slots, and with 10 extended
                    // candidates the interval is 10/2 = 5, picking indexes 0 and 5.
                    int canAddFromMoreNum = Math.min(mProcessResult.stMatchInfoExt[i].i32CandImgNum, 4 - defaultListNum);
                    Log.d(TAG_More, "canAddFromMoreNum: " + canAddFromMoreNum);
                    Log.d(TAG_More, "RefID i: " + i + " mProcessResult.stMatchInfoExt[i].i32CandImgNum: " + mProcessResult.stMatchInfoExt[i].i32CandImgNum);
                    int moreListInterval = 0;
                    if (canAddFromMoreNum > 0) {
                        moreListInterval = mProcessResult.stMatchInfoExt[i].i32CandImgNum / canAddFromMoreNum; //fracion part is cut off
                    }
                    Log.d(TAG_More, "moreInterval: " + moreListInterval);
                    ArrayList<Bitmap> currListCandFaces = new ArrayList<>();
                    if (this.isBackPressed == 1) {
                        Log.d(TAG, "BackPressed before pushing to currListCandFaces");
                        release();
                        return 0;
                    }

                    for (int k = 0; k < defaultListNum; k++) {
                        currListCandFaces.add(result.get(k));
                    }
                    int index = defaultListNum;
                    if (moreListInterval > 0) {
                        // Picks canAddFromMoreNum indexes spaced by the interval, starting at 0;
                        // the last one, (canAddFromMoreNum-1)*interval, stays below the extended
                        // count because the interval is that count divided by canAddFromMoreNum.
                        for (int k = 0; k <= (canAddFromMoreNum - 1) * moreListInterval; k += moreListInterval) {
                            if (this.isBackPressed == 1) {
                                Log.d(TAG, "Abort in loop of MoreList in FindCandidate");
                                release();
                                return 0;
                            }
                            // Extended entries map to 0-based stMatchInfoExt indexes and are
                            // flagged in isMoreList, which tells applyProcess not to subtract 1.
                            pe_to_candID[listIndex][index] = k;
                            isMoreList[listIndex][index] = 1;
                            int frameID = mProcessResult.stMatchInfoExt[i].i32CandImgFrameIDArr[k];
                            // -2 marks a frame picked into the thumbnails from the extended list;
                            // seekProcess skips the NeedDoProcess check for such frames.
                            defaultListMap[listIndex][frameID] = -2;
                            AISFRect moreListRetRect = mProcessResult.stMatchInfoExt[i].stCandImgFaceInfo[k].rcFaceRect;
                            Log.d(TAG, "FROM MORELIST RefFace Id: " + listIndex + " Candi ID: " + k + "RectInfo of Candi L,T,B,R: " + moreListRetRect.left + " " + moreListRetRect.top + " " + moreListRetRect.right + " " + moreListRetRect.bottom);
                            Bitmap faceBitmap = getFaceRegionBitmap(yuvArray[frameID],
                                    mProcessResult.stMatchInfoExt[i].stCandImgFaceInfo[k].rcFaceRect,
                                    mCandFrameWidth, mCandFrameHeight);
                            currListCandFaces.add(faceBitmap);
                            // List positions 1 to 3 map to mainFrameId slots 0 to 2, so an
                            // extended face at position 2 or 3 records its frame in slot 1 or 2.
                            if (index < 4) {
                                mainFrameId[listIndex][index - 1] = frameID;
                            }
                            index++;
                        }
                    }
                    for (int k = 0; k < Math.min(maxCandNum, defaultListNum + canAddFromMoreNum); k++) {
                        Log.d(TAG_More, "pe_to_candID[i]][j] for i: " + listIndex + " j: " + k + " is: " + pe_to_candID[listIndex][k]);
                    }
                    // One list per accepted face, in listIndex order, matching refFaceRect and
                    // refIdMap.
                    listIds.add(currListCandFaces);
                    seekListStartTime = System.currentTimeMillis();
                    // Seek strip: one crop for each frame index from 0 to numOfVideoFrames-1, so
                    // the caller can map a scrub position straight to a bitmap.
                    if (mProcessResult.stMatchInfoExt[i].i32CandImgNum > 0) {
                        int olist = 0, list = 0;
                        ArrayList<Bitmap> subList = new ArrayList<>();
                        long timerForSeekRe = 0;
                        // Walks the extended candidates in order, covering every frame up to each
                        // candidate's frame, so it relies on ascending frame IDs. Example:
                        // extended frames 4 and 10 with a default candidate on frame 6: frames 0
                        // to 4 show extended 0 cropped from frame 4, frame 6 shows its default
                        // candidate from frame 6, and frames 5 and 7 to 10 show extended 1 from
                        // frame 10.
                        while (olist < mProcessResult.stMatchInfoExt[i].i32CandImgNum) {
                            int frameID = mProcessResult.stMatchInfoExt[i].i32CandImgFrameIDArr[olist];
                            for (; list <= frameID; list++) {
                                if (this.isBackPressed == 1) {
                                    Log.d(TAG, "BackPressed inside seekList loop");
                                    release();
                                    return -1;
                                }
                                int currDefaultIndex = defaultListMap[listIndex][list];
                                Bitmap seekBitmap;
                                long timeStartTemp = System.currentTimeMillis();
                                // Frames with no default candidate, or picked into the thumbnails
                                // from the extended list, show the current extended candidate's
                                // face cropped from that candidate's own frame and record its
                                // index in seekListMap for seekProcess.
                                if (currDefaultIndex == -1 || currDefaultIndex == -2) {
                                    seekListMap[listIndex][list] = olist;
                                    seekBitmap = getSeekBitmap(yuvArray[frameID],
                                            mProcessResult.stMatchInfoExt[i].stCandImgFaceInfo[olist].rcFaceRect,
                                            mCandFrameWidth, mCandFrameHeight);
                                } else {
                                    // A frame holding a default candidate shows that candidate's
                                    // face from its own frame; its seekListMap entry stays 0, and
                                    // seekProcess reads defaultListMap for it instead.
                                    seekBitmap = getSeekBitmap(yuvArray[list],
                                            mProcessResult.stMatchInfo[i].stCandImgFaceInfo[currDefaultIndex].rcFaceRect,
                                            mCandFrameWidth, mCandFrameHeight);
                                }
                                long timeEndTemp = System.currentTimeMillis();
                                timerForSeekRe = timerForSeekRe + (timeEndTemp - timeStartTemp);
                                subList.add(seekBitmap);
                            }
                            olist++;
                        }
                        // Frames after the last more-list candidate reuse the last more-list face
                        olist--;
                        // Covers the frames after the last extended candidate's frame, with olist
                        // stepped back to that candidate. A frame holding a default candidate
                        // keeps its own crop when the map entry at list, the first uncovered
                        // frame, is not -2; the others reuse the last extended face and record its
                        // index in seekListMap.
                        if (list <= numOfVideoFrames - 1) {
                            int lastFrameID = mProcessResult.stMatchInfoExt[i].i32CandImgFrameIDArr[olist];
                            for (int frameIndex = list; frameIndex <= numOfVideoFrames - 1; frameIndex++) {
                                int defaultIndex = defaultListMap[listIndex][frameIndex];
                                Bitmap seekBitmap;
                                long timeStartTemp = System.currentTimeMillis();
                                if (defaultIndex != -1 && defaultListMap[listIndex][list] != -2) {
                                    seekBitmap = getSeekBitmap(yuvArray[frameIndex],
                                            mProcessResult.stMatchInfo[i].stCandImgFaceInfo[defaultIndex].rcFaceRect,
                                            mCandFrameWidth, mCandFrameHeight);
                                } else {
                                    seekListMap[listIndex][frameIndex] = olist;
                                    seekBitmap = getSeekBitmap(yuvArray[lastFrameID],
                                            mProcessResult.stMatchInfoExt[i].stCandImgFaceInfo[olist].rcFaceRect,
                                            mCandFrameWidth, mCandFrameHeight);
                                }
                                long timeEndTemp = System.currentTimeMillis();
                                timerForSeekRe = timerForSeekRe + (timeEndTemp - timeStartTemp);
                                subList.add(seekBitmap);
                            }
                        }

                        Log.d(TAG, "Size of seekList for i: " + index + " is: " + subList.size());
                        // Faces without extended candidates were skipped earlier, so seekList
                        // gains one strip per list in listIds.
                        seekList.add(subList);
                        Log.d(TAG_NPU, "TotalTime to create seekBitmaps: " + timerForSeekRe);
                    }
                    seekListEndTime = System.currentTimeMillis();
                    seekListTotalTime = seekListTotalTime + (seekListEndTime - seekListStartTime);
                } else {
                    Log.d(TAG, "No candi at ALL for refID: " + i);
                }
            }
            Log.d(TAG, "HumanWithCandi: " + HumanWithCandi);
            Log.d(TAG, "Total refID on PE side: " + (listIndex + 1));
            Log.d(TAG_NPU, "Total time taken for applyProcess in autoMode: " + applyProcessTotalTime);
            Log.d(TAG_NPU, "Total time taken for creating seekList: " + seekListTotalTime);
            //Printing the final candidate info
            for (int i = 0; i <= listIndex; i = i + 1) {
                Log.d(TAG, "defaultCandiNum[i], i: " + i + " = "+ defaultCandiNum[i]);
            }
        } else {
            // No reference face was found; doInBackground treats -1 as an error.
            return -1;
        }
        if (isBackPressed == 1) {
            Log.d(TAG, "BackPressed in FindCandidate after listIds is created");
            release();
            return 0;
        }
        return 0;
    }

    /**
     * Converts a packed YUV frame to three floats per pixel, each channel clamped to 0..255 and
     * divided by 255, stored in blue, green, red order. Chroma for pixel (i, j) comes from the
     * interleaved plane at row j/2 and pair i/2, with the first byte used as u and the second as
     * v.
     */
    public float[] toFloats(byte[] data, int width, int height) {
        float[] rgb = new float[width * height * 3];
        byte[] rgb1 = new byte[width * height * 3];
        byte[] rawY = new byte[width * height * 1];
        byte[] rawU = new byte[width * height * 1];
        byte[] rawV = new byte[width * height * 1];
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                byte y = data[index];
                byte u = data[((j / 2) * width) + (width * height) + ((i / 2) * 2) + 0];
                byte v = data[((j / 2) * width) + (width * height) + ((i / 2) * 2) + 1];
                double r = 1.164 * (y - 16) + 2.018 * (v - 128);
                if (r < 0) {
                    r = 0;
                }
                if (r > 255) {
                    r = 255;
                }
                double g = 1.164 * (y - 16) - 0.813 * (u - 128) - 0.391 * (v - 128);
                if (g < 0) {
                    g = 0;
                }
                if (g > 255) {
                    g = 255;
                }
                double b = 1.164 * (y - 16) + 1.596 * (u - 128);
                if (b < 0) {
                    b = 0;
                }
                if (b > 255) {
                    b = 255;
                }
                rgb1[index * 3 + 0] = (byte) b;
                rgb1[index * 3 + 1] = (byte) g;
                rgb1[index * 3 + 2] = (byte) r;
                rgb[index * 3 + 0] = (float) b / 255.0f;
                rgb[index * 3 + 1] = (float) g / 255.0f;
                rgb[index * 3 + 2] = (float) r / 255.0f;
                index++;
            }
        }
        return rgb;
    }

    /**
     * Applies the face shown at seek position j of face listIndex. It finds that frame's candidate
     * through defaultListMap and seekListMap, loads its frame into mCandFrame, asks NeedDoProcess
     * for frames outside both lists and runs Process. It then writes the fused image, the preview
     * and the preview-scaled face rect into the caller's bmpArray, bmpArray_preview and rectInfo.
     * When Process or the preview fails, the caller's current images are re-encoded into the
     * engine results so that they match what the caller still shows. Returns 0 on success or
     * cancellation, otherwise -1 or the engine code.
     */
    public int seekProcess(int listIndex, int j, int[] bmpArray, Rect rectInfo, int[] bmpArray_preview, int[] initialFrameId) {
        if (bmpArray != null) {
            Log.d(TAG, "Size of ARGBresult: " + bmpArray.length);
            if (bmpArray_preview != null) {
                Log.d(TAG, "Size of ARGBresultPrev: " + bmpArray_preview.length);
                if (rectInfo == null) {
                    Log.d(TAG, "FusedFaceRect is null from PE side");
                    return -1;
                }
                int refID = listIndex;
                // The maps and lists use the caller's compact index (refID), while the
                // mProcessResult arrays use the engine face index from refIdMap.
                listIndex = refIdMap[listIndex];
                Log.d(TAG, "refId: " + refID + " internalRefId: " + listIndex);
                processOngoing = 1;
                Log.d(TAG_More, "seekProcess called for refID: " + refID + "CandiID: " + j);
                mFusionRes = new AISFFusionResultOut();
                // j here is a video frame index, not a thumbnail position; seekListMap gives the
                // extended candidate whose face the seek strip shows for that frame.
                int internalCandId = seekListMap[refID][j];
                Log.d(TAG, "InternalCandId: " + internalCandId);
                int frameID;
                int currID;
                // Frames outside the default list (-1) or picked from the extended list (-2) use
                // the extended candidate; the others use the default candidate stored in
                // defaultListMap.
                if (defaultListMap[refID][j] == -1 || defaultListMap[refID][j] == -2) {
                    frameID = mProcessResult.stMatchInfoExt[listIndex].i32CandImgFrameIDArr[internalCandId];
                    currID = mProcessResult.stMatchInfoExt[listIndex].stCandImgFaceInfo[internalCandId].i32FaceID;
                } else {
                    Log.d(TAG, "This is a default list candi");
                    frameID = mProcessResult.stMatchInfo[listIndex].i32CandImgFrameIDArr[defaultListMap[refID][j]];
                    currID = mProcessResult.stMatchInfo[listIndex].stCandImgFaceInfo[defaultListMap[refID][j]].i32FaceID;
                }
                Log.d(TAG, "Inside seekProcess, frame ID: " + frameID + " faceID: " + currID);
                // The candidate image is refilled from yuvArray, so this call works only while
                // yuvArray is still held.
                FillAISFImage(mCandFrame, yuvArray[frameID]);
                //Check if need to apply process
                if (defaultListMap[refID][j] == -1) {
                    // Only frames in neither list are checked first; any answer other than 1 means
                    // no fusion, and the method returns -1 without touching the caller's arrays.
                    int doFusionRet = mPicBestProcessor.NeedDoProcess(frameID, mCandFrame, currID);
                    Log.d(TAG, "NeedDoFusion retVal: " + doFusionRet);

                    if (doFusionRet != 1) {
                        processOngoing = 0;
                        Log.d(TAG, "Cannot do Fusion for refID: " + listIndex + " candID: " + j);
                        return -1;
                    }
                }
                // -1 in candRecord marks that the last choice for this face came from seeking.
                candRecord[refID] = -1;
                //Keep track of the frame ID
                initialFrameId[refID] = frameID;
                Log.d(TAG, "initialFrameId[refID], refId: " + refID + "  = " + initialFrameId[refID]);
                int processReturnValue = process(frameID, mCandFrame, currID, mResultImg);
                if (processReturnValue != 0) {
                    Log.d(TAG, "Error in seekProcess, CandID: " + j + " FrameID: " + frameID + " FaceID: "
                            + currID);
                    Log.d(TAG, "process() retValue: " + processReturnValue);
                    // Restores mResultImg from the caller's current ARGB image so the engine
                    // result stays consistent with what is displayed.
                    FaceOffWrapperUtil.encodeYUV420SP(byteArray, bmpArray, refWidth, refHeight);
                    FillAISFImage(mResultImg, byteArray);
                    processOngoing = 0;
                    return -1;
                }
                if (imgDump1) {
                    Bitmap bmp = Bitmap.createBitmap(bmpArray, refWidth, refHeight, Bitmap.Config.ARGB_8888);
                    try {
                        int r = refID;
                        int c = j;
                        String fileName = String.format("/sdcard/after_fusion_%03d_%03d.jpg", r, c);
                        File myBMP = new File(fileName);
                        FileOutputStream out = new FileOutputStream(myBMP);
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The preview-size result is fetched after Process; on failure both engine results
                // are restored from the caller's arrays.
                int getPreviewResRetVal = mPicBestProcessor.GetPreviewResult(mResultImgPreview);
                Log.d(TAG, "GetPreviewResult retVal: " + getPreviewResRetVal);
                if (getPreviewResRetVal != 0) {
                    Log.d(TAG, "Error in GetPreviewResult, CandID: " + j +
                            " FrameID: " + frameID + " FaceID: " + currID + "retVal: " + getPreviewResRetVal);
                    FaceOffWrapperUtil.encodeYUV420SP(byteArray, bmpArray, refWidth, refHeight);
                    FillAISFImage(mResultImg, byteArray);
                    FaceOffWrapperUtil.encodeYUV420SP(byteArrayPreview, bmpArray_preview, pWidth, pHeight);
                    FillAISFImage(mResultImgPreview, byteArrayPreview);
                    return getPreviewResRetVal;
                }
                // A GetFusionResultInfo error is only logged; the null-rect check below catches a
                // missing result.
                int getFusionInfoRetVal = mPicBestProcessor.GetFusionResultInfo(mFusionRes);
                if (getFusionInfoRetVal != 0) {
                    Log.d(TAG, "Error in GetFusionResultInfo, CandID: " + j + " FrameID: " + frameID + " FaceID: "
                            + currID + "retVal: " + getFusionInfoRetVal);
                }
                AISFRect fusedFaceRect = mFusionRes.stFusionResultFaceRect[0];
                if (fusedFaceRect == null) {
                    Log.d(TAG, "null rect issue, CandID: " + j + " FrameID: " + frameID + " FaceID: " + currID);
                    FaceOffWrapperUtil.encodeYUV420SP(byteArray, bmpArray, refWidth, refHeight);
                    FillAISFImage(mResultImg, byteArray);
                    FaceOffWrapperUtil.encodeYUV420SP(byteArrayPreview, bmpArray_preview, pWidth, pHeight);
                    FillAISFImage(mResultImgPreview, byteArrayPreview);
                    return -1;
                }
                // Clamps the fused rect with the 200-pixel rules against the reference size, then
                // scales it into preview coordinates in the caller's Rect.
                if (fusedFaceRect.left < 0) {
                    fusedFaceRect.left = Math.max(0, fusedFaceRect.right - 200);
                }
                if (fusedFaceRect.right >= mRefFrameWidth) {
                    fusedFaceRect.right = Math.min(fusedFaceRect.left + 200, mRefFrameWidth - 1);
                }
                if (fusedFaceRect.top < 0) {
                    fusedFaceRect.top = Math.max(0, fusedFaceRect.bottom - 200);
                }
                if (fusedFaceRect.bottom >= mRefFrameHeight) {
                    fusedFaceRect.bottom = Math.min(fusedFaceRect.top + 200, mRefFrameHeight - 1);
                }

                rectInfo.left = (int) (fusedFaceRect.left * rectRatioWidth);
                rectInfo.top = (int) (fusedFaceRect.top * rectRatioHeight);
                rectInfo.right = (int) (fusedFaceRect.right * rectRatioWidth);
                rectInfo.bottom = (int) (fusedFaceRect.bottom * rectRatioHeight);
                Log.d(TAG, "inside seekProcess, rect before correction: " + fusedFaceRect + " after correction: " + rectInfo);

                // Copies both engine results out through the packed buffers and converts them into
                // the caller's ARGB arrays, which must hold refWidth*refHeight and pWidth*pHeight
                // ints.
                AISFtoByte(byteArray, mResultImg, refWidth, refHeight);
                FaceOffSupporterInterface.convertNV21toARGB(refWidth, refHeight, byteArray, bmpArray);
                AISFtoByte(byteArrayPreview, mResultImgPreview, pWidth, pHeight);
                FaceOffSupporterInterface.convertNV21toARGB(pWidth, pHeight, byteArrayPreview, bmpArray_preview);
                if (isBackPressed == 1) {
                    Log.d(TAG, "backPressed in seekProcess at the end");
                    release();
                    return 0;
                }
            } else {
                Log.d(TAG, "ARGBresultPrev is null from PE side");
                return -1;
            }
        } else {
            Log.d(TAG, "ARGBresult is null from PE side");
            return -1;
        }
        processOngoing = 0;
        return 0;
    }

    /**
     * Applies the thumbnail at position j of face listIndex. A j of 0 or less restores the
     * original reference face by calling Process with frame -1 and mRefFrame; otherwise
     * pe_to_candID and isMoreList pick a candidate in stMatchInfo (1-based) or stMatchInfoExt
     * (0-based), whose frame is loaded and fused. On success the fused image, preview and
     * preview-scaled face rect are written into the caller's arrays and rectInfo, and
     * initialFrameId records the frame, or -1 for the original. Returns 0 on success or
     * cancellation, otherwise -1 or the engine code.
     */
    public int applyProcess(int listIndex, int j, int[] bmpArray, Rect rectInfo, int[] bmpArray_preview, int[] initialFrameId) {
        processOngoing = 1;
        if (bmpArray != null) {
            Log.d(TAG, "Size of ARGBresult: " + bmpArray.length);
            if (bmpArray_preview != null) {
                Log.d(TAG, "Size of ARGBresultPrev: " + bmpArray_preview.length);
                if (rectInfo == null) {
                    Log.d(TAG, "FusedFaceRect is null from PE side");
                    return -1;
                }
                int refID = listIndex;
                listIndex = refIdMap[listIndex];
                Log.d(TAG, "refId: " + refID + " internalRefId: " + listIndex);
                applyProcessDone = 0;
                Log.d(TAG_More, "ApplyProcess called for refID: " + refID + "CandiID: " + j + " with OrigNum of Candi = " + candNum[refID]);
                int fromMoreList;
                // Position 0 is the original face and never comes from the extended list.
                fromMoreList = j > 0 ? isMoreList[refID][j] : 0;
                mFusionRes = new AISFFusionResultOut();
                int internalCandId = j > 0 ? pe_to_candID[refID][j] : 0;
                Log.d(TAG_More, "fromMoreList: " + fromMoreList + " internalCandiID = " + internalCandId);
                int frameID;
                int currID;
                if (j <= 0) {
                    // For the original face the rect comes from refFaceRect_original rather than
                    // from a fusion result.
                    Rect originalRect = refFaceRect_original.get(refID);
                    if (originalRect != null) {
                        Log.d(TAG, "Inside instanceof if condition");
                        rectInfo.left = originalRect.left;
                        rectInfo.top = originalRect.top;
                        rectInfo.right = originalRect.right;
                        rectInfo.bottom = originalRect.bottom;
                    }
                    Log.d(TAG_Rect, "User has called original for refId: " + refID + " candID: " + j + " RectInfo: " + rectInfo);
                    candRecord[refID] = j;
                    currID = mProcessResult.stRefImgFaceInfo[listIndex].i32FaceID;
                    initialFrameId[refID] = -1;
                    // Errors on the original path are only logged; the engine results are still
                    // copied out to the caller.
                    int processReturnValue = process(-1, mRefFrame, currID, mResultImg);
                    if (processReturnValue != 0) {
                        Log.d(TAG, "Error in ApplyProcess in Original, CandID: " + j + " FrameID: -1 "
                                + " FaceID: " + currID + "retVal: " + processReturnValue);
                    }

                    AISFtoByte(byteArray, mResultImg, refWidth, refHeight);
                    FaceOffSupporterInterface.convertNV21toARGB(refWidth, refHeight, byteArray, bmpArray);

                    int getPreviewResRetVal = mPicBestProcessor.GetPreviewResult(mResultImgPreview);
                    if (getPreviewResRetVal != 0) {
                        Log.d(TAG, "Error in GetPreviewResult, CandID: " + j + " RefID: " + refID + "retVal: " + getPreviewResRetVal);
                    }
                    AISFtoByte(byteArrayPreview, mResultImgPreview, pWidth, pHeight);
                    FaceOffSupporterInterface.convertNV21toARGB(pWidth, pHeight, byteArrayPreview, bmpArray_preview);
                    if (isBackPressed == 1) {
                        Log.d(TAG, "backPressed in ApplyProcess else condn");
                        release();
                        return 0;
                    }
                } else {
                    candRecord[refID] = j;
                    if (fromMoreList == 1) {
                        frameID = mProcessResult.stMatchInfoExt[listIndex].i32CandImgFrameIDArr[internalCandId];
                        currID = mProcessResult.stMatchInfoExt[listIndex].stCandImgFaceInfo[internalCandId].i32FaceID;
                    } else {
                        // Default entries are 1-based in pe_to_candID, so 1 is subtracted. Example
                        // with findCandidate's order O, C1, C0, C2: j 1 maps to 2 and reads
                        // stMatchInfo index 1.
                        frameID = mProcessResult.stMatchInfo[listIndex].i32CandImgFrameIDArr[internalCandId - 1];
                        currID = mProcessResult.stMatchInfo[listIndex].stCandImgFaceInfo[internalCandId - 1].i32FaceID;
                    }
                    Log.d(TAG, "Inside ApplyProcess, frame ID: " + frameID + " faceID: " + currID);
                    FillAISFImage(mCandFrame, yuvArray[frameID]);
                    int processReturnValue = process(frameID, mCandFrame, currID, mResultImg);
                    //Store the frame Id later use this to undo the process
                    initialFrameId[refID] = frameID;
                    Log.d(TAG, "initialFrameId[refID], refId: " + refID + "  = " + initialFrameId[refID]);
                    if (processReturnValue != 0) {
                        Log.d(TAG, "Error in ApplyProcess, CandID: " + j + " FrameID: " + frameID + " FaceID: "
                                + currID);
                        Log.d(TAG, "process() retValue: " + processReturnValue);
                        // Restores mResultImg from the caller's current image after a failed
                        // Process; processOngoing is cleared only once the automatic pass has
                        // finished.
                        FaceOffWrapperUtil.encodeYUV420SP(byteArray, bmpArray, refWidth, refHeight);
                        FillAISFImage(mResultImg, byteArray);
                        if (bestRecDone == 1) {
                            processOngoing = 0;
                        }
                        return -1;
                    }
                    Log.d(TAG, "in applyProcess, refWidth: " + refWidth + " refHeight: " + refHeight);
                    int getPreviewResRetVal = mPicBestProcessor.GetPreviewResult(mResultImgPreview);
                    Log.d(TAG, "GetPreviewResult retVal: " + getPreviewResRetVal);
                    if (getPreviewResRetVal != 0) {
                        Log.d(TAG, "Error in GetPreviewResult, CandID: " + j +
                                " FrameID: " + frameID + " FaceID: " + currID + "retVal: " + getPreviewResRetVal);
                        FaceOffWrapperUtil.encodeYUV420SP(byteArray, bmpArray, refWidth, refHeight);
                        FillAISFImage(mResultImg, byteArray);
                        FaceOffWrapperUtil.encodeYUV420SP(byteArrayPreview, bmpArray_preview, pWidth, pHeight);
                        FillAISFImage(mResultImgPreview, byteArrayPreview);
                        return getPreviewResRetVal;
                    }
                    int getFusionInfoRetVal = mPicBestProcessor.GetFusionResultInfo(mFusionRes);
                    if (getFusionInfoRetVal != 0) {
                        Log.d(TAG, "Error in GetFusionResultInfo, CandID: " + j + " FrameID: " + frameID + " FaceID: "
                                + currID + "retVal: " + getFusionInfoRetVal);
                    }

                    //Correct the rect here stFusionRes should give corrected rect
                    AISFRect fusedFaceRect = mFusionRes.stFusionResultFaceRect[0];
                    if (fusedFaceRect == null) {
                        Log.d(TAG, "null rect issue, CandID: " + j + " FrameID: " + frameID + " FaceID: " + currID);
                        FaceOffWrapperUtil.encodeYUV420SP(byteArray, bmpArray, refWidth, refHeight);
                        FillAISFImage(mResultImg, byteArray);
                        FaceOffWrapperUtil.encodeYUV420SP(byteArrayPreview, bmpArray_preview, pWidth, pHeight);
                        FillAISFImage(mResultImgPreview, byteArrayPreview);
                        return -1;
                    }
                    if (fusedFaceRect.left < 0) {
                        fusedFaceRect.left = Math.max(0, fusedFaceRect.right - 200);
                    }
                    if (fusedFaceRect.right >= mRefFrameWidth) {
                        fusedFaceRect.right = Math.min(fusedFaceRect.left + 200, mRefFrameWidth - 1);
                    }
                    if (fusedFaceRect.top < 0) {
                        fusedFaceRect.top = Math.max(0, fusedFaceRect.bottom - 200);
                    }
                    if (fusedFaceRect.bottom >= mRefFrameHeight) {
                        fusedFaceRect.bottom = Math.min(fusedFaceRect.top + 200, mRefFrameHeight - 1);
                    }
                    rectInfo.left = (int) (fusedFaceRect.left * rectRatioWidth);
                    rectInfo.top = (int) (fusedFaceRect.top * rectRatioHeight);
                    rectInfo.right = (int) (fusedFaceRect.right * rectRatioWidth);
                    rectInfo.bottom = (int) (fusedFaceRect.bottom * rectRatioHeight);
                    Log.d(TAG, "inside applyProcess, rect before correction: " + fusedFaceRect + " after correction: " + rectInfo);
                    AISFtoByte(byteArray, mResultImg, refWidth, refHeight);
                    FaceOffSupporterInterface.convertNV21toARGB(refWidth, refHeight, byteArray, bmpArray);
                    AISFtoByte(byteArrayPreview, mResultImgPreview, pWidth, pHeight);
                    FaceOffSupporterInterface.convertNV21toARGB(pWidth, pHeight, byteArrayPreview, bmpArray_preview);
                    if (isBackPressed == 1) {
                        Log.d(TAG, "backPressed in ApplyProcess candidate ID > 0");
                        release();
                        return 0;
                    }
                }
            } else {
                Log.d(TAG, "ARGBresultPrev is null from PE side");
                return -1;
            }
        } else {
            Log.d(TAG, "ARGBresult is null from PE side");
            return -1;
        }

        // Records that an application completed.
        applyProcessDone = 1;
        if (bestRecDone == 1) {
            processOngoing = 0;
        }
        if (isBackPressed == 1) {
            Log.d(TAG, "Abort at the end of applyProcess");
            release();
            return 0;
        }
        return 0;
    }

    /**
     * Reverse of FillAISFImage: copies w*h luma bytes and then w*h/2 chroma bytes from the image's
     * planes into one packed buffer, which must hold w*h*3/2 bytes.
     */
    public void AISFtoByte(byte[] newBGR, AISFImage output, int w, int h) {
        for (int i = 0; i < w * h; i++) {
            newBGR[i] = output.GetPlanes()[0].mplane[i];
        }
        for (int i = 0; i < (w * h) / 2; i++) {
            newBGR[i + w * h] = output.GetPlanes()[1].mplane[i];
        }
    }

    /**
     * Requests cancellation. With no process running it releases at once; otherwise the running
     * doInBackground, applyProcess or seekProcess releases at its next check. The flag stays
     * raised, so the long methods release and return at their checks in any later call on this
     * object.
     */
    public void setBackPressed() {
        isBackPressed = 1;
        Log.d(TAG, "BestRecDone: " + bestRecDone);
        Log.d(TAG, "processOngoing: " + processOngoing);
        if (processOngoing == 0) {
            Log.d(TAG, "No Process ongoing, release() called");
            release();
        }
    }

    /**
     * Drops the buffers and engine images, uninitialises the engine while arcSdkInitDone is 1, and
     * clears the result lists in place, so a caller holding the lists given to processFinish sees
     * them emptied. Repeated calls uninitialise the engine only once.
     */
    public void release() {
        refImg = null;
        yuvArray = null;
        candRecord = null;
        moreCheck = null;
        candNum = null;
        refIdMap = null;
        byteArray = null;
        byteArrayPreview = null;
        if (arcSdkInitDone == 1) {
            arcsoft_sdk_uninit();
            arcSdkInitDone = 0;
        }
        listIds.clear();
        refFaceRect.clear();
        refFaceRect_original.clear();
        moreList.clear();
        vidFrameBitmap.clear();
        seekList.clear();
        mRefFrame = null;
        mCandFrame = null;
        mResultImg = null;
        mResultImgPreview = null;
        // Asks the runtime for a garbage collection so the large frame buffers can be reclaimed
        // sooner.
        System.gc();
    }

}
