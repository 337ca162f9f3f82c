/*
 * Runs the PhotoEditorBeauty face detector on ARGB images for the photo editor. Each detection
 * converts the pixels to YUV, then tries up to four orientations in a fixed order and stops at the
 * first that finds a face. checkFace only reports whether a face was found and records the count
 * for getNumberOfFaces. getFacesRect records the orientation and returns the face rectangles.
 * destroy releases the engine on a worker thread this class owns.
 */
package com.sec.android.mimage.spe.util;

import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;

import com.samsung.android.beauty.PhotoEditorBeauty;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.spe.core.StateManager;
import com.sec.android.mimage.spe.ui.GLContext;

import java.util.ArrayList;

public class PortraitHelper {
    private static final String TAG = "PEDIT_PortraitHelper";

	/**
	 * Used to fetch face rectangles and to mark whether the engine is still live. Detection itself
	 * goes through static calls.
	 */
	private PhotoEditorBeauty mJNIEngine = null;
    private StateManager mStateManager;
    private GLContext mContext;
    private int detected_face;
    private int result_face_orientation;
    /**
     * Orientation codes in the order they are tried; the first code that yields a face wins.
     */
    private int[] check_face_orientation = {1, 0, 2, 3};
    private Handler mHandler;
    private HandlerThread mHandlerThread;

    /**
     * The engine is initialised before the worker thread starts, and is released only through
     * destroy.
     */
    public PortraitHelper(StateManager mStateManager, GLContext mContext) {
       mJNIEngine = PhotoEditorBeauty.getInstance();
        PhotoEditorBeauty.Init();
        this.mStateManager = mStateManager;
        this.mContext = mContext;
        init();
    }

    /**
     * Quits any live worker thread before starting a new one, and clears the stored face count and
     * orientation so earlier results are not reported.
     */
    public void init() {
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            mHandlerThread.quitSafely();
        }
        mHandlerThread = new HandlerThread("portraithelper");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        detected_face = 0;
        result_face_orientation = 0;
    }
	
	public boolean checkForFaces(int[] argbData, int w, int h) {
        return checkFace(argbData, w, h);
    }

    /**
     * Returns false, leaving the stored count unchanged, when the pixels are null or either side
     * is 1 or less. Otherwise detected_face ends as the count from the last orientation tried,
     * which is 0 when none found a face.
     */
    public boolean checkFace(int[] argbData, int w, int h){
        boolean isFaceDetected = false;
        if (argbData != null) {
            // Filled by the conversion and passed to the detector in place of w and h.
            int[] size = new int[2];// Output_width and Output_height
            if (w > 1 && h > 1) {
                byte[] yuvData = Utils.convertARGBToYUV(argbData, w, h, size);
                for (int i = 0; i < 4; i++) {
                    detected_face = PhotoEditorBeauty.runFD(yuvData, size[0], size[1], check_face_orientation[i]);
                    if (detected_face > 0) {
                        isFaceDetected = true;
                        break;
                    }
                }
            }
        }
        return isFaceDetected;
    }

    /**
     * Pending messages are removed first. The release is then posted, and quitSafely still
     * delivers messages already due, so the release runs before the thread ends.
     */
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mJNIEngine != null) {
                    PhotoEditorBeauty.Release();
                    mJNIEngine = null;
                }
            }
        });
        mStateManager = null;
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            mHandlerThread.quitSafely();
        }
        mHandler = null;
    }
    /**
     * Returns null when no orientation finds a face. Otherwise it returns only the non-empty
     * rectangles, which may leave the array empty. Unlike checkFace, it does no null or size check
     * and does not update getNumberOfFaces.
     */
    public Rect[] getFacesRect(int[] argbData, int w, int h) {
        Rect[] facesRect = null;
        int[] size = new int[2];// Output_width and Output_height
        byte[] yuvdata = Utils.convertARGBToYUV(argbData, w, h, size);
        for (int i = 0; i < 4; i++) {
            int result = PhotoEditorBeauty.runFD(yuvdata, size[0], size[1], check_face_orientation[i]);
            if (result > 0) {
                result_face_orientation = check_face_orientation[i];
                facesRect = addFaceRectFromEngine(result);
                break;
            }
        }
        return facesRect;
    }

    /**
     * Reads rectangles 0 to result-1 from the engine's latest detection, so it must run straight
     * after runFD.
     */
    private Rect[] addFaceRectFromEngine(int result) {
        Rect[] facesRect;
        ArrayList<Rect> arrayFaceRect = new ArrayList<Rect>();
        for (int i = 0; i < result; i++) {
            Rect temp = mJNIEngine.getFaceRect(i);
            temp = checkCorrectFaceRect(temp);
            if (temp != null) {
                arrayFaceRect.add(temp);
            }
        }
        facesRect = new Rect[arrayFaceRect.size()];
        for (int i = 0; i < arrayFaceRect.size(); i++) {
            facesRect[i] = arrayFaceRect.get(i);
        }
        return facesRect;
    }

    /**
     * sort swaps coordinates so that left <= right and top <= bottom. A rectangle with zero width
     * or height is then dropped.
     */
    private Rect checkCorrectFaceRect(Rect rect) {
        rect.sort();
        return rect.isEmpty() ? null : rect;
    }

    public int getNumberOfFaces() {
        return detected_face;
    }

    public int getFaceOrientation() {
        return result_face_orientation;
    }
}
