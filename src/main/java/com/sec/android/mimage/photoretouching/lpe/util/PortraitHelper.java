/*
 * Runs a native engine's face detection on ARGB pixel arrays by converting them to YUV and trying
 * up to four orientations until faces appear. checkFacesForEvent does this on a private handler
 * thread, stores the result in a HistoryEvent, shows a no-faces toast on the UI thread when asked
 * to, and then tells StateManager to refresh the portrait state. The face count, and the
 * orientation found by getFacesRect, are kept in fields, so the getters report the most recent
 * detection call. destroy queues the engine release on the worker thread and then quits that
 * thread.
 */
package com.sec.android.mimage.photoretouching.lpe.util;

import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.beauty.PhotoEditorBeauty;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.core.HistoryEvent;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.states.StateManager;

public class PortraitHelper {
	
	private StateManager mStateManager;
	private PhotoEditorBeauty mJNIEngine = null;
	private HandlerThread mHandlerThread;
	private Handler mHandler;
	private GLContext mContext;
	
    /**
     * Orientation codes passed to runFD, in the order they are tried.
     */
    private int[] check_face_orientation = {1, 0, 2 ,3};

	private static final String TAG = "PEDIT_PortraitHelper";
	
	/**
	 * Written by checkFace and getFacesRect and reset to 0 by init.
	 */
	private int detected_face, result_face_orientation;
	
    public PortraitHelper(StateManager stateManager, GLContext context) {
    	mJNIEngine = PhotoEditorBeauty.getInstance(); 
    	mJNIEngine.Init();
        mStateManager = stateManager;
        mContext = context;
        
    	init();
    }
    
    
    public void init() 
    {
	    // Any live previous thread is quit before a fresh thread and handler replace it, and the
	    // counts are reset.
	    if(mHandlerThread != null && mHandlerThread.isAlive())
	    	mHandlerThread.quitSafely();

    	mHandlerThread = new HandlerThread("portraithelper");
    	mHandlerThread.start();
    	mHandler = new Handler(mHandlerThread.getLooper());
    	
    	detected_face = 0;
    	result_face_orientation=0;
    }
    
	public boolean checkForFaces(int[] data, int width, int height)
	{
		return checkFace(data, width, height);
	}
	    
	public void checkFacesForEvent(final HistoryEvent mEvent, final int[] mData, final int mWidth, final int mHeight, final boolean fromPortrait)
	{
		if(mHandler != null)
		{
			mHandler.post(new Runnable() {
				
				@Override
				public void run() 
				{
					// Null pixel data counts as no face, and the engine is not called.
					boolean faceDetect = mData == null ? false : checkFace(mData, mWidth, mHeight);
					mEvent.setFaceDetected(faceDetect);
					
					updateUI(faceDetect, fromPortrait);
				}
			});
		}
    }
	
	public void updateUI(boolean detect, boolean showToast) 
	{
		// The toast appears only for a request from portrait mode that found no face; the state
		// refresh happens in every case.
		boolean showNoFaceToast = (showToast && !detect);

		Log.i(TAG, "detect " + detect + " showtoast " + showToast);
		
		if (showNoFaceToast) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext.getAppContext(), mContext.getResources().getString(R.string.cant_apply_effect_no_faces_detected), Toast.LENGTH_SHORT).show();
			}
		});
		}

		StateManager stateManager = mStateManager;
		if(stateManager != null)
			stateManager.updatePortraitState();
	}

    public boolean checkFace(int[] data, int width, int height)
    {
    	if(data == null) 
    		return false;
    	
    	int[] size = new int[2];

    	// Sizes of 1 or less return false before any conversion.
    	if(width <= 1 || height <= 1)
    		return false;
    	
		// size receives the converted image's dimensions, which are then passed to runFD.
		byte[] image = Utils.convertARGBToYUV(data, width, height, size);
		
		// try each orientation until a face is found
		for (int i = 0; i < 4; i++) 
		{
			detected_face = mJNIEngine.runFD(image, size[0], size[1], check_face_orientation[i]);
			if (detected_face > 0) 
				break;
		}
		
		// detected_face holds the count from the last attempt, so it is 0 or less when all four
		// orientations failed.
		return (detected_face > 0 ? true : false); 
		
    }
    
	/**
	 * Runs detection in each orientation until faces are found, keeps that orientation and count,
	 * and returns the faces' non-empty rects (null when none is found).
	 */
	public Rect[] getFacesRect(int[] data, int width, int height) {
		if (data == null || width <= 1 || height <= 1)
			return null;
		int[] size = new int[2];
		byte[] image = Utils.convertARGBToYUV(data, width, height, size);
		for (int i = 0; i < 4; i++) {
			detected_face = mJNIEngine.runFD(image, size[0], size[1], check_face_orientation[i]);
			if (detected_face > 0) {
				result_face_orientation = check_face_orientation[i];
				java.util.ArrayList<Rect> faces = new java.util.ArrayList<Rect>();
				for (int f = 0; f < detected_face; f++) {
					Rect face = mJNIEngine.getFaceRect(f);
					// sort swaps coordinates so that left <= right and top <= bottom; empty rects
					// are dropped, so the array can be shorter than the face count, or empty.
					face.sort();
					if (!face.isEmpty())
						faces.add(face);
				}
				return faces.toArray(new Rect[0]);
			}
		}
		return null;
	}

	public int getNumberOfFaces() {
		return detected_face;
	}

	public int getFaceOrientation() {
		return result_face_orientation;
	}

	public void destroy() 
	{	
		// Pending detections are dropped first so that the engine release runs next on the worker
		// thread.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.post(new Runnable() {
			
			@Override
			public void run() 
			{
				if (mJNIEngine != null) 
				{
					mJNIEngine.Release();
					mJNIEngine = null;
				}
			}
		});
		
		mStateManager = null;
		
		if (mHandlerThread != null && mHandlerThread.isAlive()) 
		{
			mHandlerThread.quitSafely();
		}
			
		mHandler = null;
    }
}
