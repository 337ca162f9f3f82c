/*
 * Runs the portrait-retouching state. It detects faces in the preview image, draws selectable
 * ovals over them, and applies one sub-effect at a time: face brightening, softening, eye
 * enlarging, face slimming, background blur, leg lengthening, or tap-to-fix red eye. Slider moves
 * run on a worker thread that reads the preview buffer as the base and writes into
 * tmpOutputBuffer. Switching sub-effect or face selection copies that output back into the preview
 * buffer, so effects stack, while tmpBuffer keeps the entry image for cancel. init must run first;
 * done commits to history and rescales for the original image, and freeResources releases the
 * engines.
 */
package com.sec.android.mimage.photoretouching.lpe.states;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.beauty.PhotoEditorBeauty;
import com.samsung.android.media.face.SemFace;
import com.samsung.android.media.face.SemFaceDetection;
import com.samsung.android.media.face.SemFaceLandmark;
import com.samsung.android.saiv.face.slimFigureEngine;
import com.samsung.android.sdk.bixby.BixbyApi;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.lpe.core.HistoryEvent;
import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import com.sec.android.mimage.photoretouching.lpe.core.OriginalThreadManager;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLOval;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLPreviewView;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLRedEyeAnimation;
import com.sec.android.mimage.photoretouching.lpe.layer.LayerManager;
import com.sec.android.mimage.photoretouching.lpe.util.ActionBarManager;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.DialogManager;
import com.sec.android.mimage.photoretouching.lpe.util.HistoryManager;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as its own gesture listener so that, outside red-eye mode, single taps on the preview can
 * toggle which faces the effects apply to.
 */
public class Portrait extends AppState implements GestureDetector.OnGestureListener  {

    private static final String TAG 		= "PEDIT_Portrait";
    /**
     * Padding around each eye's hit rectangle, built in initEyeDetection and tested by
     * isTouchInEye; with the value 0 the hit area is exactly the eye box.
     */
    private static int RED_EYE_DETECTION_ZONE = 0;
    /**
     * Result of the last runFD call; a positive value is the number of faces that
     * addFaceRectFromEngine then reads back from the engine by index.
     */
    private int detected_face;
    /**
     * Orientation argument that gave the first positive detection; initEyeDetection looks for eye
     * landmarks only when this equals 1.
     */
    private int result_face_orientation;
    /**
     * Orientation arguments passed to runFD in this order until one finds a face, so 1 is always
     * tried first and 3 last.
     */
    private int check_face_orientation[] = {1,0,2,3};

    /**
     * Divisor used by setProgressPortrait to turn executor progress above 10 into a slider step,
     * for example 50 becomes 5.
     */
    private static final int stepIncrementalValue = 10;
    private int mNumEyeFaces;
    /**
     * Snapshot of the preview pixels taken when the engine finishes loading, with its size in the
     * next two fields; doCancel restores it, and doOriginalDone compares tmpBufferWidth with the
     * current width to detect leg cropping.
     */
    private int[] tmpBuffer;
    private int tmpBufferWidth;
	private int tmpBufferHeight;
	/**
	 * Current effect result. The engines write into it, and it is copied into the preview buffer
	 * on sub-effect switch, face selection and done, so the next effect starts from it.
	 */
	private int[] tmpOutputBuffer;

    //SAIV Variables
 	private SemFaceDetection mFaceDetectionEngine;
    /**
     * Landmark engine that finds eye points for red-eye mode; created and released within each
     * initEyeDetection run.
     */
    private SemFaceLandmark mFaceLandmarkEngine; 
 	/**
 	 * Eye hit boxes in screen coordinates, two per face at indices 2i and 2i+1; entries stay null
 	 * for faces whose eyes were not found.
 	 */
 	private RectF[] mEyeRects;
 	/**
 	 * Face rectangles mapped to screen coordinates by initCircles; getSelectedFace hit-tests taps
 	 * against them, and their indices match mFaceRect.
 	 */
 	private RectF[] mNormalizedFaceRects;
    
    private GLRedEyeAnimation mGLRedEyeAnimation;
    private ImageData mImageData;
    private GLPreviewView mPreviewView;
    /**
     * Indices into mFaceRect of the faces the beauty and blur effects act on; initCircles fills it
     * with every face and handleFaceSelection edits it.
     */
    private ArrayList<Integer> mSelectedFaces;
    private boolean mFaceDetected;
    /**
     * Beauty engine instance that runs face detection, keeps the face rectangles it found and
     * applies the four levels held in mProperty.
     */
    private PhotoEditorBeauty mJNIEngine = null;
    private slimFigureEngine mSlimFigureEngine = null;
    private Property mProperty = null;
    /**
     * Faces from the latest detection in preview-image pixels, with empty rectangles dropped;
     * ReInitPortrait sets it to null before detecting again.
     */
    private Rect[] mFaceRect = null;
    private FaceInfo mFaceInfo = null;
    private PortraitEngineManager mPortraitEngineManager = null;

    /**
     * One oval per entry of mFaceRect, drawn while mShowArcSoftCircle is set; the selected flag of
     * each oval mirrors mSelectedFaces.
     */
    private GLOval[] mArcSoftOvals;
    /**
     * Eye circles, two per face in the same layout as mEyeRects, drawn only while mShowEyeCircles
     * is set.
     */
    private GLOval[] mEyeOvals;
    /**
     * Active sub-effect id. It starts at 8194 and decides what applyPreview renders, how
     * onTouchEvent routes touches and what draw shows.
     */
    private int mEffectType;
    /**
     * Last slider step applied for each effect. doDone treats any non-zero value as a change worth
     * saving and logs it, and done and cancel reset all of them to 0.
     */
    private int mCurrentOutOfFocusStep = 0;
    private int mCurrentSlimLegsStep = 0;
    private int mCurrentBrightFaceStep = 0;
    private int mCurrentSoftenFaceStep = 0;
    private int mCurrentLargeEyesStep = 0;
    private int mCurrentSlimFaceStep = 0;
    /**
     * Set once the user changes the face selection; read only for logging in doDone.
     */
    private boolean mIsSelectFace = false;
    private boolean mShowArcSoftCircle = false;
    private GestureDetector mGestureDetector;
    /**
     * Worker thread and its handler; onProgressChange posts engine work here so slider moves do
     * not block the UI thread.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    /**
     * True once InitPortrait has finished. It is cleared while ReInitPortrait redetects faces and
     * by freeResources, and most input handlers return early while it is false.
     */
    private boolean mIsEngineLoaded = false;
    private boolean misRedEyeEffectAppied = false;
    private int numFaces = 0;
    private boolean mShowEyeCircles = false;
    /**
     * Latest slider value; the runnable posted by onProgressChange reads it when it runs, not when
     * it was posted.
     */
    private int mProgress;
    private boolean isPortraitEffectApplied = false;
    private boolean isEyeDetected = false;
    /**
     * Step requested through setProgressPortrait and applied after the next successful detection
     * in ReInitPortrait; -1 means nothing is pending.
     */
    private int mProgressFromExecutor = -1;

    private View mRootView;
    private View mRedEyetextView;
    private InitSAIV mInitSAIV;

    public Portrait(GLContext glContext, GLPreviewView glPreviewView, LayerManager layerManager, DialogManager dialogManager, ActionBarManager actionBarManager, StateManager stateManager, HistoryManager historyManager) {
        // 8192 is this state's own id; the same value is compared with getMainState and sent with
        // executor responses.
        super(8192, glContext, layerManager, dialogManager, actionBarManager, stateManager, historyManager);
        mPreviewView = glPreviewView;
        // Receives touches only outside red-eye mode, where its single-tap callback drives face
        // selection.
        mGestureDetector = new GestureDetector(mContext.getAppContext(),this);
        mSelectedFaces = new ArrayList<Integer>();
        
    }

    public boolean isPortraitEngineLoaded() {
        return mIsEngineLoaded;
    }

    private void showMaxTenFaceToast() {
        // Posted to the main thread because initBeautyEngine may call this from InitPortrait's
        // background thread. The limit 10 in the text matches the check of ten or more faces in
        // initBeautyEngine.
        mContext.post(new Runnable() {
            @Override
            public void run() {
                String toastMessage = String.format(mContext.getResources().getString(R.string.cant_recognize_more_than_pd_people_when_editing), 10);
                Toast.makeText(mContext.getAppContext(), toastMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Used when no face is found on entry. On the main thread it marks the engine unloaded,
     * reports failure to the executor, shows a no-faces toast and returns to the idle state.
     */
    private void exitPortrait() {
        mContext.post(new Runnable() {
            @Override
            public void run() {
                mIsEngineLoaded = false;
                mLayerManager.sendResponseToExecutor(8192, BixbyApi.ResponseResults.STATE_FAILURE);
                Toast.makeText(mContext.getAppContext(), R.string.no_faces_detected, Toast.LENGTH_SHORT).show();
                mStateManager.setState(AppState.STATE_IDLE);
            }
        });
    }

    @Override
    public void init() {
        mImageData = mLayerManager.getImageData();
        // Brightening is the starting sub-effect; once detection succeeds, applyFirstEffect asks
        // the state manager for 8194.
        mEffectType = 8194;
        mIsEngineLoaded = false;
        Utils.initilizeArray();
        mRootView = ((Activity)mContext.getAppContext()).findViewById(R.id.native_ui);
        mRedEyetextView = mRootView.findViewById(R.id.red_eye_text);
        new InitPortrait().execute();
        HorizontalScrollView mScrollView = (HorizontalScrollView) ((Activity)mContext.getAppContext()).findViewById(R.id.hsv);
        mScrollView.scrollTo(0, 0);
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            mHandlerThread.quitSafely();
        }

        mHandlerThread = new HandlerThread("portrait");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());

        mStateManager.updateSeekBar(8192);
        // Remains false until applyPreview has run at least once.
        isApplyAvailable = false;
    }


    @Override
    public void loadResources() {

    }
    @Override
    public void draw() {
        // Nothing is drawn until faces are found: the red-eye animation appears only in 8193 mode,
        // and face ovals and eye circles follow their own show flags.
        if (mFaceDetected) {
            if (mEffectType == 8193) {
                if (mGLRedEyeAnimation != null) {
                    mGLRedEyeAnimation.draw();
                }
            }

            if (mShowArcSoftCircle) {
                if (mArcSoftOvals != null) {
                    for (GLOval oval : mArcSoftOvals) {
                        if (oval != null) {
                            oval.draw();
                        }
                    }
                }
            }

            if (mShowEyeCircles) {
                if (mEyeOvals != null) {
                    for (GLOval oval : mEyeOvals) {
                        if (oval != null) {
                            oval.draw();
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onSurfaceChanged() {
        if (mGLRedEyeAnimation != null) {
            mGLRedEyeAnimation.onSurfaceChanged();
        }
    }

    @Override
    public void freeResources() {
    	numFaces = 0;
        mShowArcSoftCircle = false;
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            mHandlerThread.quitSafely();
        }
        if (mFaceInfo != null) {
            mFaceInfo.mEyes = null;
            mFaceInfo.mFaces = null;
            mFaceInfo = null;
        }

        if (mPortraitEngineManager != null) {
            mPortraitEngineManager.finishPortraitEngine();
            mPortraitEngineManager = null;
        }

        if (mSlimFigureEngine != null) {
            mSlimFigureEngine.Release();
            mSlimFigureEngine = null;
        }

        if(mFaceRect != null) {
            mFaceRect = null;
        }
        if (mProperty != null) {
            mProperty = null;
        }
        if(mGLRedEyeAnimation != null){
        	mGLRedEyeAnimation.cleanUp();
        }
        if (mArcSoftOvals != null) {
            for (int i = 0; i < mArcSoftOvals.length; i++) {
                if (mArcSoftOvals[i] != null) {
                    mArcSoftOvals[i].cleanUp();
                }
            }
            mArcSoftOvals = null;
        }
        if (mEyeOvals != null) {
            for (int i = 0; i < mEyeOvals.length; i++) {
                if (mEyeOvals[i] != null) {
                    mEyeOvals[i].cleanUp();
                }
            }
            mEyeOvals = null;
        }
        mShowEyeCircles = false;
        tmpBuffer = null;
        tmpOutputBuffer = null;
        mIsEngineLoaded = false;
        // Posted to the UI thread because InitPortrait can call freeResources from its background
        // thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStateManager.setSeekVisibility(false);
            }
        });
        isPortraitEffectApplied = false;

    }

    /**
     * Returns false when no manager exists yet, so the caller can tell that nothing was
     * initialized.
     */
    public boolean initPortraitEngine(boolean forceInit, ImageData imageData) {
        if (mPortraitEngineManager != null) {
            mPortraitEngineManager.initPortraitEngine(forceInit, imageData);
            return true;
        }
        return false;
    }

    /**
     * Prepares leg lengthening. It creates the slim-figure engine and a new manager, runs face
     * detection, then asks for a foot position, and the slim figure option stays enabled only when
     * that position is not -1. It is disabled when no face is found or when the engine reports -1.
     */
    public void initSlimLegs() {
    	mSlimFigureEngine = new slimFigureEngine();
        mSlimFigureEngine.Init();
        mPortraitEngineManager = new PortraitEngineManager();
        mImageData = mLayerManager.getImageData();
        if (initBeautyEngine(mImageData)) {
            int foot = mPortraitEngineManager.iniFistSlimLegs();
            if (foot == -1) {
                mStateManager.setSlimFigureEnable(false);
            } else {
                mStateManager.setSlimFigureEnable(true);
            }
        } else {
            mStateManager.setSlimFigureEnable(false);
        }
    }

    @Override
    public void onSubState(int subState) {
        // A switch is ignored until InitPortrait has finished, while ReInitPortrait is
        // redetecting, or when no face was found.
        if(!mIsEngineLoaded) return;
        if(!mFaceDetected || tmpOutputBuffer == null) return;

        // Records that some effect was applied before the levels are reset by ReInitPortrait, so
        // doDone still sees a change to save.
        if (mProperty != null) {
            if (mProperty.iSkinSoftenLevel != 0 || mProperty.iSkinBrightLevel != 0 || mProperty.iSlenderFaceLevel != 0 ||
                    mProperty.iEyeEnlargementLevel != 0 || mCurrentOutOfFocusStep != 0 || mCurrentSlimLegsStep != 0) {
                isPortraitEffectApplied = true;
            }
        }

        // Leaving leg mode crops the leg output first, so the buffer copied below already has the
        // cropped width.
        if (mEffectType == 8199) {
            mPortraitEngineManager.afterSlimLegs();
        }

        mEffectType = subState;
        // Makes the current output the base that the next effect reads from, so effects stack
        // instead of replacing each other.
        System.arraycopy(tmpOutputBuffer, 0, mImageData.getPreviewBuffer(), 0, mImageData.getPreviewBuffer().length);
        // Redetection runs asynchronously; it also resets the beauty levels, because the base
        // already contains them.
        new ReInitPortrait().execute();

        // Face ovals are hidden in red-eye and leg modes, since neither uses the face selection.
        mShowArcSoftCircle = (subState != 8193) &&
                (subState != 8199);
        
        mShowEyeCircles = false;

        if(subState != 8193)
            mRedEyetextView.setVisibility(View.GONE);

        mStateManager.setSeekVisibility(true);
        mStateManager.updateSeekBar(subState);
        switch (subState) {
            case 8193: {
                /* Adding GLRedEyeAnimation class instance */
                if (mGLRedEyeAnimation == null) {
                    mGLRedEyeAnimation = new GLRedEyeAnimation(mContext);
                } else {
                    mGLRedEyeAnimation.init();
                }

                // Red eye has no slider. Any running eye detection is cancelled and a new one
                // started, so the eye circles match the current base.
                mStateManager.setSeekVisibility(false);
                if (mInitSAIV != null) {
                    mInitSAIV.cancel(true);
                    mInitSAIV = null;
                }
                mInitSAIV = new InitSAIV();
                mInitSAIV.execute();
            }
            break;
            // Each slider-driven mode starts at step 0 with a maximum of 8.
            case 8194: {
                mStateManager.setSeekTitle(Constants.getStringResource(subState));
                mStateManager.setSeekProgress(0);
                mStateManager.setMaxSeek(8);
            }
            break;
            case 8195: {
                mStateManager.setSeekTitle(Constants.getStringResource(subState));
                mStateManager.setSeekProgress(0);
                mStateManager.setMaxSeek(8);
            }
            break;
            case 8197: {
                mStateManager.setSeekTitle(Constants.getStringResource(subState));
                mStateManager.setSeekProgress(0);
                mStateManager.setMaxSeek(8);
            }
            break;
            case 8198: {
                mStateManager.setSeekTitle(Constants.getStringResource(subState));
                mStateManager.setSeekProgress(0);
                mStateManager.setMaxSeek(8);
            }
            break;
            case 8196: {
                mStateManager.setSeekTitle(Constants.getStringResource(subState));
                mStateManager.setSeekProgress(0);
                mStateManager.setMaxSeek(8);
            }
            break;
            case 8199: {
                Utils.insertLog(mContext.getAppContext(), "E401", getStringForLoggingApi(subState));
                mStateManager.setSeekTitle(Constants.getStringResource(subState));
                mStateManager.setSeekProgress(0);
                mStateManager.setMaxSeek(8);
            }
            break;
        }
        if (subState != 8199) {
            Utils.addToExtraArray(getStringForLoggingApi(subState));
        }
        mProgress = 0;
        // Clearing mPrevStep makes the next slider value render even if it equals the last step of
        // the previous mode.
        mPortraitEngineManager.mPrevStep = -1;
        mStateManager.setSeekProgress(0);
        mActionBarManager.enableDone(true);

        // The seek bar color is picked from the current output pixels, so it stays readable over
        // the image.
        mStateManager.updateSeekbarColor(mImageData.getPreviewOutputBuffer(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
        mContext.requestRender();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
		float y = event.getY();

        if(!mFaceDetected) return false;

        if(mEffectType == 8193){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				if(!mPreviewView.getPreviewRect().contains(x, y)) return false;
				applyRedEyeEffect(x, y);
			}
		 }else{
				mGestureDetector.onTouchEvent(event);
		}

        mContext.requestRender();
		return true;

    }

    @Override
    public void onKeyEvent(KeyEvent e) {

    }

    @Override
    public void onProgressChange(int progress) {
        int tmp = mProgress;
        mProgress = progress;
        if (mProgress == tmp) {
            return;
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                 if (mPortraitEngineManager != null) {
                     mPortraitEngineManager.applyPreview(mProgress);
                }
            }
        });
    }

    /**
     * Values up to 10 are taken as steps; larger ones are treated as a 0–100 style value and
     * divided with integer division, so 75 becomes 7. The step takes effect after the next
     * detection in ReInitPortrait.
     */
    public void setProgressPortrait(int progress) {
	    mProgressFromExecutor = progress;
	    if (progress > stepIncrementalValue) {
	        mProgressFromExecutor = progress/stepIncrementalValue;
        }
    }

    @Override
    public void onOrientationChange() {
        if (mFaceDetected) {
        	initCircles(true);
            if (mInitSAIV != null) {
                mInitSAIV.cancel(true);
                mInitSAIV = null;
            }
            mInitSAIV = new InitSAIV();
            mInitSAIV.execute();

            switch (mEffectType) {
			case 8194:
			case 8195:
			case 8196:
			case 8197:
			case 8198:
			case 8199:
                mStateManager.setSeekProgress(mProgress);
                break;

			default:
				break;
			}
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				public void run() {
					// Update Seekbar Color depending upon the portrait mode effect
                    ImageData tImageData = mLayerManager.getImageData();
					if (tImageData.getPreviewOutputBuffer() != null)
					{
						mStateManager.updateSeekbarColor( tImageData.getPreviewOutputBuffer(), tImageData.getPreviewWidth(), tImageData.getPreviewHeight());
					}
				}
			}, 100);
        }

    }

    @Override
    public void doDone(boolean showToast) {

        if(!mIsEngineLoaded) return;
	   if(!isPortraitEffectApplied && !misRedEyeEffectAppied && mProperty.iSkinSoftenLevel == 0 &&
               mProperty.iSkinBrightLevel == 0 && mProperty.iSlenderFaceLevel == 0 &&
               mProperty.iEyeEnlargementLevel == 0 && mCurrentOutOfFocusStep == 0 &&
               mCurrentSlimLegsStep == 0) {
           if (showToast) {
               Toast.makeText(mContext.getAppContext(), R.string.no_content_to_save, Toast.LENGTH_LONG).show();
           }
	   	doCancel();
	   } else {
	   if (mIsSelectFace) {
		   Utils.insertEventSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_SELECT_FACE, "Select face");
	   	}
	   if (misRedEyeEffectAppied) {
		   Utils.insertEventSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_FIX_RED_EYE, "Fix Red eye");
           Utils.insertEventSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_TAP_FIX_RED_EYE, "Fix Red eye");
	   	}
	   
		if (mCurrentBrightFaceStep != 0) {
			Utils.insertEventSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_BRIGHT_FACE, "Bright face");
			Utils.insertEventHaveValueSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_ADJUST_VALUE, "Adjust value", mCurrentBrightFaceStep);
		}

		if (mCurrentSoftenFaceStep != 0) {
			Utils.insertEventSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_SOFTEN_FACE, "Soften face");
			Utils.insertEventHaveValueSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_ADJUST_VALUE, "Adjust value", mCurrentSoftenFaceStep);
		}

		if (mCurrentLargeEyesStep != 0) {
			Utils.insertEventSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_LARGE_EYES, "Large eyes");
			Utils.insertEventHaveValueSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_ADJUST_VALUE, "Adjust value", mCurrentLargeEyesStep);
		}

		if (mCurrentSlimFaceStep != 0) {
			Utils.insertEventSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_SLIM_FACE, "Slim face");
			Utils.insertEventHaveValueSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_ADJUST_VALUE, "Adjust value", mCurrentSlimFaceStep);
		}
		
		if (mCurrentOutOfFocusStep != 0) {
			Utils.insertEventSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_BLUR_BG, "Blue BG");
			Utils.insertEventHaveValueSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_ADJUST_VALUE, "Adjust value", mCurrentOutOfFocusStep);
		}
		if (mCurrentSlimLegsStep != 0) {
			Utils.insertEventSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_LONG_LEGS, "Long legs");
			Utils.insertEventHaveValueSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_ADJUST_VALUE, "Long legs ", mCurrentSlimLegsStep);
		}

        // afterSlimLegs may narrow the image and replace tmpOutputBuffer, so it must run before
        // that buffer is copied below.
        if (mEffectType == 8199) {
            mPortraitEngineManager.afterSlimLegs();
        }

        mStateManager.enablePortraitButtons();
        mCurrentOutOfFocusStep = 0;
        mCurrentSlimLegsStep = 0;
        mCurrentBrightFaceStep = 0;
        mCurrentSoftenFaceStep = 0;
        mCurrentLargeEyesStep = 0;
        mCurrentSlimFaceStep = 0;
        mIsSelectFace = false;
        misRedEyeEffectAppied = false;
        // Clearing this stops draw from showing overlays during the switch to idle.
        mFaceDetected = false;

        // Both copies use the preview buffer's length, which after a leg crop is the narrower
        // size.
        System.arraycopy(tmpOutputBuffer, 0, mImageData.getPreviewBuffer(), 0, mImageData.getPreviewBuffer().length);
        System.arraycopy(tmpOutputBuffer, 0, mImageData.getPreviewOutputBuffer(), 0, mImageData.getPreviewBuffer().length);

        HistoryEvent event = new HistoryEvent(mLayerManager.getCurrLayer());
        // The event is created before doOriginalDone so the background job can check whether it is
        // still the current history event.
        addPreviewToHistory(event, mImageData.getPreviewBuffer(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), true);
        doOriginalDone(event);
        mImageData.setEdited();
        mImageData.reloadThumbnail();
        Utils.insertLogMultipleFeature(mContext.getAppContext(), "E400");
        mRedEyetextView.setVisibility(View.GONE);
        mStateManager.setState(AppState.STATE_IDLE);
	   }
    }

    @Override
    public void doCancel() {
      if(!mIsEngineLoaded) return;
      
        mStateManager.enablePortraitButtons();
        ImageData data = mLayerManager.getImageData();
        if (tmpBuffer != null) {
            mImageData.setPreviewBuffer(tmpBuffer, tmpBufferWidth, tmpBufferHeight, false);
            mPreviewView.setImageData(data.getPreviewBuffer(), data.getPreviewWidth(), data.getPreviewHeight(), mLayerManager.getCurrLayer());
        }

        mCurrentBrightFaceStep = 0;
        mCurrentSoftenFaceStep = 0;
        mCurrentLargeEyesStep = 0;
        mCurrentSlimFaceStep = 0;
        mCurrentOutOfFocusStep = 0;
        mCurrentSlimLegsStep = 0;
        misRedEyeEffectAppied = false;
        mIsSelectFace = false;
        mFaceDetected = false;
        mRedEyetextView.setVisibility(View.GONE);
        mStateManager.setState(AppState.STATE_IDLE);
    }

    /**
     * Maps a sub-effect id to its logging event name; any other id gives null.
     */
    public String getStringForLoggingApi(int EffectId) {
        String eventId = null;
        switch(EffectId) {
            case 8193:
                eventId = "REDEYEFIX";
                break;
            case 8194:
                eventId = "FACEBRIGHTNESS";
                break;
            case 8195:
                eventId = "SOFTEN_BUTTON";
                break;
            case 8197:
                eventId = "LARGE_EYE";
                break;
            case 8198:
                eventId = "SLIM_FACE";
                break;
            case 8199:
                eventId = "LONG_LEGS";
                break;
            case 8196:
                eventId = "OUTOFFOCUS";
                break;
            default:
                break;
        }
        return eventId;
    }

    /**
     * Resets the original, then on the original-image worker scales the edited preview to the
     * original size and stores it in history. It becomes the current original only if its event is
     * still the current one, so a newer edit made meanwhile is not overwritten.
     */
    private void doOriginalDone(final HistoryEvent event) {
        final ImageData data = mLayerManager.getImageData();
        data.resetOriginal();
        OriginalThreadManager.addJob(new Runnable() {
            @Override
            public void run() {
                int originalWidth = data.getOriginalWidth();
                int originalHeight = data.getOriginalHeight();
                // The width differs only after a leg crop; the new width keeps the preview aspect
                // ratio at the original height. For example, a 900×1200 preview (ratio 0.75) with
                // an original height of 4000 gives 3000.
                if (tmpBufferWidth != data.getPreviewWidth()) {
                    float ratio = ((float) data.getPreviewWidth()) / data.getPreviewHeight();
                    originalWidth = Math.round((float) data.getOriginalHeight() * ratio);
                }
                Bitmap bitmap = Bitmap.createBitmap(data.getPreviewBuffer(), data.getPreviewWidth(), data.getPreviewHeight(), Bitmap.Config.ARGB_8888);
                Bitmap temp = Bitmap.createScaledBitmap(bitmap, originalWidth, originalHeight, true);
                int buffer[] = new int[temp.getWidth() * temp.getHeight()];
                temp.getPixels(buffer, 0, temp.getWidth(), 0, 0, temp.getWidth(), temp.getHeight());
                // Both bitmaps are recycled once their pixels have been copied into buffer.
                bitmap.recycle();
                temp.recycle();
                addOriginalToHistory(event, data, buffer, originalWidth, originalHeight);
                if (event == mHistoryManager.getCurrentEvent(mLayerManager.getCurrLayer())) {
                    data.setOriginalBuffer(buffer, originalWidth, originalHeight);
                }
            }
        }, null);
    }

    /**
     * Background entry sequence: detect faces unless they are already known, create the manager,
     * initialize the native portrait engine, build the ovals and take the buffer snapshots. If the
     * user left this state meanwhile, resources are freed and failure is reported; otherwise the
     * first effect is selected.
     */
    private class InitPortrait extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            if (!mFaceDetected) {
                if (!initBeautyEngine(mImageData)) {
                    exitPortrait();
                    return null;
                }
            }
            if (mPortraitEngineManager == null) {
                mPortraitEngineManager = new PortraitEngineManager();
            }

            // The portrait engine receives this new FaceInfo through getFaceInfo; its arrays are
            // still empty here.
            mFaceInfo = new FaceInfo();
            initPortraitEngine(true, mImageData);
            initCircles(false);
            mIsEngineLoaded = true;

            // Snapshots are taken before any effect runs, so cancel restores exactly the entry
            // image and the output starts equal to the input.
            tmpBuffer = Arrays.copyOf(mImageData.getPreviewBuffer(), mImageData.getPreviewBuffer().length);
            tmpBufferWidth = mImageData.getPreviewWidth();
            tmpBufferHeight = mImageData.getPreviewHeight();
            tmpOutputBuffer = Arrays.copyOf(mImageData.getPreviewBuffer(), mImageData.getPreviewBuffer().length);
            System.arraycopy(tmpBuffer, 0, mImageData.getPreviewOutputBuffer(), 0, tmpBuffer.length);

            // Detection can take long enough for the main state to change while it runs.
            if (mStateManager.getMainState() != 8192) {
                freeResources();
                mLayerManager.sendResponseToExecutor(8192, BixbyApi.ResponseResults.STATE_FAILURE);
                return null;
            }
            applyFirstEffect();
            return null;
        }
    }

    /**
     * The state change is posted to the main thread because this is called from InitPortrait's
     * background thread.
     */
    private void applyFirstEffect() {
        mContext.post(new Runnable() {
            @Override
            public void run() {
                mStateManager.setState(8194);
            }
        });
    }

    /**
     * Resets all four levels, converts the preview to YUV and runs face detection with each
     * orientation in check_face_orientation until one finds faces. nWH receives the YUV image size
     * passed to runFD. The method returns true and sets mFaceDetected only when at least one
     * non-empty rectangle is kept, and warns when there are ten or more faces.
     */
    private boolean initBeautyEngine(ImageData imageData) {
        mJNIEngine = PhotoEditorBeauty.getInstance();
        mProperty = new Property();
        mProperty.iSkinSoftenLevel = 0;
        mProperty.iSkinBrightLevel = 0;
        mProperty.iSlenderFaceLevel = 0;
        mProperty.iEyeEnlargementLevel = 0;
        int[] nWH = new int[2];
        byte[] yuvArray = Utils.convertARGBToYUV(imageData.getPreviewBuffer(), imageData.getPreviewWidth(), imageData.getPreviewHeight(), nWH);
        Log.d(TAG, "Init with image (" + nWH[0] + ", " + nWH[1] + ")");
        for(int i=0;i<4;i++)
        {
        	detected_face = mJNIEngine.runFD(yuvArray, nWH[0], nWH[1], check_face_orientation[i]);
        	if(detected_face > 0)
        	{
        		result_face_orientation = check_face_orientation[i];
        		break;
        	}

        }
        Log.d(TAG, "Init finish");

        if (detected_face > 0) {
            addFaceRectFromEngine(detected_face);
        }
        if ((mFaceRect != null) && (mFaceRect.length > 0)) {
            mFaceDetected = true;
            if (mFaceRect.length >= 10) {
            	showMaxTenFaceToast();
            }
            return true;
        } else {
            mFaceDetected = false;
            return false;
        }
    }

    /**
     * Maps each face rectangle from image pixels to screen pixels by scaling with view size over
     * image size, then offsetting by the preview rectangle's origin. For example, an image 1000
     * wide in a view 500 wide with left offset 20 maps face left 400 to 220. Ovals and hit
     * rectangles are rebuilt from the result.
     */
    private void initCircles(boolean orientationChanged) {
        RectF previewCordinates = mPreviewView.getPreviewRect();
        // Without faces the ovals are hidden and nothing else is built.
        if (mFaceRect == null || mFaceRect.length <= 0) {
            mShowArcSoftCircle = false;
            numFaces = 0;
            mContext.requestRender();
            return;
        }
        	numFaces = mFaceRect.length;
            mNormalizedFaceRects = new RectF[numFaces];
                    
            // A fresh detection resets the selection to every face; after a rotation the saved
            // selection is reapplied below instead.
            if (!orientationChanged) {
                if (mSelectedFaces != null) {
                    mSelectedFaces.clear();
                }
            }
            mArcSoftOvals = new GLOval[mFaceRect.length];
            for (int i = 0; i < mFaceRect.length; i++) {
            	if(mFaceRect[i] != null)
            	{           		
                mArcSoftOvals[i] = new GLOval(mContext);
                float x = mFaceRect[i].left;
                float y = mFaceRect[i].top;
                float w = mFaceRect[i].width();
                float h = mFaceRect[i].height();
                x = mPreviewView.getWidth() * x / mImageData.getPreviewWidth();
                y = mPreviewView.getHeight() * y / mImageData.getPreviewHeight();
                x += previewCordinates.left;
                y += previewCordinates.top;
                w =  mPreviewView.getWidth() * w / mImageData.getPreviewWidth();
                h =  mPreviewView.getHeight() * h / mImageData.getPreviewHeight();
                mArcSoftOvals[i].setBoundry(x, y, x + w, y + h);
                mNormalizedFaceRects[i] = new RectF(x, y, x + w, y + h); 
                
                if (mSelectedFaces != null) {
                    if (!orientationChanged) {
                        mArcSoftOvals[i].setSelected(true);
                        mSelectedFaces.add(i);
                    } else {
                        mArcSoftOvals[i].setSelected(false);
                    }
                }
            }
        }
        // Indices outside the new oval array are skipped when restoring the selection.
        if (mSelectedFaces != null && orientationChanged) {
            for (int i = 0; i < mSelectedFaces.size(); i++) {
                if ((mArcSoftOvals != null) && (mArcSoftOvals.length > mSelectedFaces.get(i)) && (mArcSoftOvals[mSelectedFaces.get(i)] != null)) {
                    mArcSoftOvals[mSelectedFaces.get(i)].setSelected(true);
                }
            }
        }

        // Face ovals stay hidden in red-eye and leg modes, matching onSubState.
        if (mEffectType == 8193 || mEffectType == 8199) {
            mShowArcSoftCircle = false;
        } else {
            mShowArcSoftCircle = true;
        }
        mContext.requestRender();
    }

    private static SemFace convertFaceInfoFromA2S(Rect rtFace, long orient) {
        boolean inRange = true;
        int pose = 0;
        if ((orient >= 0 && orient < 25) || (orient > 335 && orient <= 360)) {
            pose = 0;
        } else if (orient >= 25 && orient <= 70) {
            pose = 16;
        } else if (orient >= 290 && orient <= 335) {
            pose = 112;
        } else {
            inRange = false;
        }
        if (!inRange) {
            Log.i(TAG, "outRange:" + orient);
            return null;
        }
        Log.i(TAG, "InRange:" + orient + "->" + pose);
        return new SemFace(rtFace, pose);
    }

    /**
     * Runs eye detection off the main thread; callers cancel and replace any earlier instance
     * before starting a new one.
     */
    private class InitSAIV extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
    		initEyeDetection();
            return null;
        }
    }

    /**
     * The four beauty levels. setProperty always receives all four, so changing one keeps the
     * others at their stored values.
     */
    public class Property {
        public int iSkinSoftenLevel;
        public int iSkinBrightLevel;
        public int iSlenderFaceLevel;
        public int iEyeEnlargementLevel;

        public Property() {
            iSkinSoftenLevel = 0;
            iSkinBrightLevel = 0;
            iSlenderFaceLevel = 0;
            iEyeEnlargementLevel = 0;
        }
    }

    /**
     * Face boxes and eye positions unpacked from the flat result array of a native call.
     */
    public class FaceInfo {
        public class Face {
            public int isValid;
            public int height;
            public int width;
            public int y;
            public int x;
            public Face() {
                isValid = 0;
                height = -1;
                width = -1;
                y = -1;
                x = -1;
            }
        }
        public class Eye {
            public int ry;
            public int rx;
            public int ly;
            public int lx;
            public Eye() {
                ry = -1;
                rx = -1;
                ly = -1;
                lx = -1;
            }
        }

        public Face[] mFaces;
        public Eye[] mEyes;
        public int mFacenum;

        /**
         * Reads nine ints per face: valid flag, x, y, width, height, then left eye x, y and right
         * eye x, y. Face 1 therefore starts at index 9, and results must hold at least 9 × facenum
         * entries.
         */
        public void setFaceInfo(int facenum, int[] results) {

            mFacenum = facenum;
            mFaces = new Face[mFacenum];
            mEyes = new Eye[mFacenum];

            for (int i = 0; i < mFacenum; i++) {
                mFaces[i] = new Face();
                mEyes[i] = new Eye();
            }

            int n = 0;
            for (int i = 0; i < mFacenum; i++) {
                Face face = mFaces[i];
                Eye eye = mEyes[i];

                face.isValid = results[n++];
                face.x = results[n++];
                face.y = results[n++];
                face.width = results[n++];
                face.height = results[n++];

                eye.lx = results[n++];
                eye.ly = results[n++];
                eye.rx = results[n++];
                eye.ry = results[n++];
            }
        }
    }

    /**
     * Wraps the native calls for each sub-effect. mPrevStep skips repeated steps, isApplySlimLeg
     * marks leg output that still needs cropping, and mFootPosY holds the foot position from the
     * slim-figure engine.
     */
    class PortraitEngineManager {
        private int[] slimLegsInput;
        private int mPrevStep = -1;
        private boolean isApplySlimLeg = false;
        private int mFootPosY = -1;

        public PortraitEngineManager() {

        }

        /**
         * A null image ends the engine instead of starting it. With forceInit the engine is always
         * initialized; otherwise only when getportraitstatus returns 0. A NullPointerException
         * from the native call is logged rather than thrown.
         */
        public void initPortraitEngine(boolean forceInit, ImageData imageData) {
            if (imageData == null) {
                finishPortraitEngine();
                return;
            }
            int[] input = imageData.getPreviewBuffer();
            int width = imageData.getPreviewWidth();
            int height = imageData.getPreviewHeight();

            if (forceInit) {
                try {
                    Engine.initPortrait(10, 3, 2, input, width, height, getFaceInfo());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else {
                if (Engine.getportraitstatus() == 0) {
                    try {
                        Engine.initPortrait(10, 3, 2, input, width, height, getFaceInfo());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Copies the preview and passes each face's left, top, width and height as parallel arrays
         * to GetFootPosition. It returns -1 when there are no faces or when the engine gives -1;
         * mFaceRect must not be null.
         */
        public int iniFistSlimLegs() {
            slimLegsInput = Arrays.copyOf(mImageData.getPreviewBuffer(), mImageData.getPreviewBuffer().length);
            int faceCount = mFaceRect.length;
            mFootPosY = -1;
            if (faceCount > 0) {
                int pLeft[] = new int[faceCount];
                int pTop[] = new int[faceCount];
                int pRWidth[] = new int[faceCount];
                int pRHeight[] = new int[faceCount];
                for (int i = 0; i < faceCount; i++) {
                    pLeft[i] = mFaceRect[i].left;
                    pTop[i] = mFaceRect[i].top;
                    pRWidth[i] = mFaceRect[i].width();
                    pRHeight[i] = mFaceRect[i].height();
                }
                mFootPosY = mSlimFigureEngine.GetFootPosition(slimLegsInput, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(),faceCount, pLeft, pTop, pRWidth, pRHeight);
            }
            return mFootPosY;
        }

        /**
         * Runs only when a leg step was applied since the last crop. ResultCrop returns the new
         * width, and only the first ResultWidth × height ints are kept (a 900-wide crop of an
         * 800-high image keeps 720000). The result becomes the preview, the output and
         * tmpOutputBuffer.
         */
        public void afterSlimLegs() {
            if (isApplySlimLeg) {
                int slimInput[] = Arrays.copyOf(mImageData.getPreviewOutputBuffer(), mImageData.getPreviewBuffer().length);
                int ResultWidth = mSlimFigureEngine.ResultCrop(slimInput, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
                mFootPosY = mSlimFigureEngine.UpdateFootPosition();
                int finalArray[] = Arrays.copyOf(slimInput, ResultWidth * mImageData.getPreviewHeight());
                mImageData.setPreviewBuffer(finalArray, ResultWidth, mImageData.getPreviewHeight(), false);
                System.arraycopy(finalArray, 0, mImageData.getPreviewOutputBuffer(), 0, finalArray.length);
                mPreviewView.setImageData(finalArray, ResultWidth, mImageData.getPreviewHeight(), mLayerManager.getCurrLayer());
                tmpOutputBuffer = Arrays.copyOf(finalArray, finalArray.length);
                isApplySlimLeg = false;
            }
        }

        /**
         * Renders from the base preview buffer into tmpOutputBuffer at the stored foot position.
         * The view gets a copy, so the next run writing into tmpOutputBuffer does not change the
         * array it shows.
         */
        public void applySlimLegs(int step) {
            isApplySlimLeg = true;
            int out[] = tmpOutputBuffer;
            int in[] = mImageData.getPreviewBuffer();
            mCurrentSlimLegsStep = step;
            mSlimFigureEngine.slimBodyRun(in, out, mFootPosY, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), step);
            System.arraycopy(out, 0, mImageData.getPreviewOutputBuffer(), 0, out.length);
            mPreviewView.setImageData(out.clone(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), mLayerManager.getCurrLayer());
        }

        /**
         * Initializes the engine when its status is not 1, then blurs the base into
         * tmpOutputBuffer, keeping the selected faces. The faces are passed as left, right, top,
         * bottom quadruples, an order that differs from Rect's field order.
         */
        public void applyPreviewOutOfFocus(int step) {
            int out[] = tmpOutputBuffer;
            if (Engine.getportraitstatus() != 1) {
                initPortraitEngine(false, mImageData);
            }
            long st = System.currentTimeMillis();
            if (mFaceRect != null && mFaceRect.length > 0) {
                int selected_face[] = new int[(mSelectedFaces.size()) * 4];
                int k = 0;
                for (int i = 0; i < mSelectedFaces.size(); i ++) {
                    if (mFaceRect[mSelectedFaces.get(i)] == null) {
                        continue;
                    }
                    selected_face[k ] = mFaceRect[mSelectedFaces.get(i)].left;
                    k++;
                    selected_face[k ] = mFaceRect[mSelectedFaces.get(i)].right;
                    k++;
                    selected_face[k ] = mFaceRect[mSelectedFaces.get(i)].top;
                    k++;
                    selected_face[k ] = mFaceRect[mSelectedFaces.get(i)].bottom;
                    k++;
                }

                Engine.runOutfocusInPortraitPreviewWithROI(mImageData.getPreviewBuffer(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), out, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), step , selected_face, mSelectedFaces.size());       
                
                // For PNG input the alpha of the base is copied into the result after the blur.
                if (Constants.isPngImage) {
					Engine.copyInputAlpha(mImageData.getPreviewBuffer(),
							out, mImageData.getPreviewWidth(),
							mImageData.getPreviewHeight());
				}
                mCurrentOutOfFocusStep = step;
                long deltaTime = System.currentTimeMillis() - st;
                // Sleeps in 50 ms chunks until at least 50 ms have passed since the start; a 20 ms
                // blur therefore returns after about 70 ms.
                while (deltaTime < 50) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    deltaTime = System.currentTimeMillis() - st;
                }
                System.arraycopy(out, 0, mImageData.getPreviewOutputBuffer(), 0, out.length);
                // While the view reports a long click, only the output buffer is updated and the
                // view keeps what it shows.
                if (!mPreviewView.isLongClicked()) {
                    mPreviewView.setImageData(out, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), mLayerManager.getCurrLayer());
                }
            }
        }

        /**
         * Converts the base preview to YUV, runs the beauty engine on the selected face indices
         * and converts the same YUV array back into tmpOutputBuffer. Because the input is always
         * the base, each slider step is computed afresh rather than stacked on the previous step.
         */
        public void applyBeautyFaceEffect() {
            if (mSelectedFaces.size() == 0 || mFaceRect == null || mFaceRect.length == 0) {
                return;
            }

            int out[] = tmpOutputBuffer;
            int in[] = mImageData.getPreviewBuffer();
            ArrayList<Integer> selectedTemp = new ArrayList<Integer>(mSelectedFaces);
            ArrayList<Integer> targets = new ArrayList<Integer>();

            for (int i = 0; i < selectedTemp.size(); i ++) {
                // Drops indices that are not below mFaceRect.length, for example when redetection
                // found fewer faces than were selected.
                if (selectedTemp.get(i) < mFaceRect.length && i < selectedTemp.size()) {
                    targets.add(selectedTemp.get(i));
                }
            }
            if (targets.size() <= 0) {
                return;
            }

            int targetsApplied[] = new int[targets.size()];
            for (int i = 0; i < targets.size(); i ++) {
                targetsApplied[i] = targets.get(i);
            }

            int[] nWH = new int[2];
            byte[] yuvArray = Utils.convertARGBToYUV(in, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), nWH);

            mJNIEngine.runBeauty(yuvArray, nWH[0], nWH[1], targetsApplied, targetsApplied.length);

            Utils.convertYUVToARGB(out, yuvArray, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), nWH);

            if(Constants.isPngImage)
	            Engine.copyInputAlpha(in, out, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
            
            System.arraycopy(out, 0, mImageData.getPreviewOutputBuffer(), 0, out.length);
            if (!mPreviewView.isLongClicked()) {
                mPreviewView.setImageData(out, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), mLayerManager.getCurrLayer());
            }
        }

        /**
         * Runs on the worker thread. Each beauty mode stores the step in its counter and its
         * Property field and then sends all four levels. The leg and blur modes call their own
         * renderers, and mPrevStep skips a step equal to the last one. isApplyAvailable is set
         * even when nothing was rendered.
         */
        public void applyPreview(int step) {
            if (mImageData != null) {
                if (mPrevStep == step) {
                    return;
                }
                switch (mEffectType) {
                    case 8194: {
                        mCurrentBrightFaceStep = step;
                        mProperty.iSkinBrightLevel = step;
                        mJNIEngine.setProperty(mProperty.iSkinSoftenLevel, mProperty.iSkinBrightLevel,
                                mProperty.iSlenderFaceLevel, mProperty.iEyeEnlargementLevel);
                        applyBeautyFaceEffect();
                    }
                    break;
                    case 8195: {
                        mCurrentSoftenFaceStep = step;
                        mProperty.iSkinSoftenLevel = step;
                        mJNIEngine.setProperty(mProperty.iSkinSoftenLevel, mProperty.iSkinBrightLevel, mProperty.iSlenderFaceLevel,
                                mProperty.iEyeEnlargementLevel);
                        applyBeautyFaceEffect();
                    }
                    break;
                    case 8197: {
                        mCurrentLargeEyesStep = step;
                        mProperty.iEyeEnlargementLevel = step;
                        mJNIEngine.setProperty(mProperty.iSkinSoftenLevel, mProperty.iSkinBrightLevel, mProperty.iSlenderFaceLevel,
                                mProperty.iEyeEnlargementLevel);
                        applyBeautyFaceEffect();
                    }
                    break;
                    case 8198: {
                        mCurrentSlimFaceStep = step;
                        mProperty.iSlenderFaceLevel = step;
                        mJNIEngine.setProperty(mProperty.iSkinSoftenLevel, mProperty.iSkinBrightLevel, mProperty.iSlenderFaceLevel,
                                mProperty.iEyeEnlargementLevel);
                        applyBeautyFaceEffect();
                    }
                    break;
                    case 8199: {
                        applySlimLegs(step);
                    }
                    break;
                    case 8196: {
                        applyPreviewOutOfFocus(step);
                    }
                    break;
                }
                mPrevStep = step;
            }
            isApplyAvailable = true;

        }

        /**
         * Ends the native portrait engine only if its status shows it was started.
         */
        public void finishPortraitEngine() {
            if (Engine.getportraitstatus() > 0) {
                Engine.finishPortrait();
            }
        }
    }

    /**
     * Detects faces again on the new base after a sub-effect switch. mIsEngineLoaded stays false
     * meanwhile so taps and switches are ignored. Levels are reset because the base already
     * contains them, and mFaceRect is cleared so a failed detection leaves no stale faces.
     */
    private class ReInitPortrait extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            if (!mIsEngineLoaded) {
                return null;
            }

            if (mProperty == null || mJNIEngine == null) {
                return null;
            }
            mIsEngineLoaded = false;
            mProperty.iSkinSoftenLevel = 0;
            mProperty.iSkinBrightLevel = 0;
            mProperty.iSlenderFaceLevel = 0;
            mProperty.iEyeEnlargementLevel = 0;

            mJNIEngine.setProperty(mProperty.iSkinSoftenLevel, mProperty.iSkinBrightLevel, mProperty.iSlenderFaceLevel,
                    mProperty.iEyeEnlargementLevel);

            mFaceRect = null;

            int[] nWH = new int[2];
            byte[] yuvNV21 = Utils.convertARGBToYUV(mImageData.getPreviewBuffer(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), nWH);
            Log.d(TAG, "ReInit with image (" + nWH[0] + ", " + nWH[1] + ")");
            for(int i=0;i<4;i++) {
            	detected_face = mJNIEngine.runFD(yuvNV21, nWH[0], nWH[1], check_face_orientation[i]);
            	if(detected_face > 0)
            	{
            		result_face_orientation = check_face_orientation[i];
            		break;
            	}

            }

            if (detected_face > 0) {
                addFaceRectFromEngine(detected_face);
            }
            // On success every face is selected again and any pending executor step is applied. On
            // failure the overlays and slider are hidden and the portrait buttons are disabled on
            // the UI thread.
            if ((mFaceRect != null) && (mFaceRect.length > 0)) {
                mFaceDetected = true;
                initCircles(false);
                if (mProgressFromExecutor != -1) {
                    mStateManager.setSeekProgressWithUpdate(mProgressFromExecutor);
                    mProgressFromExecutor = -1;
                }
            }
            else {
                mFaceDetected = false;
                mShowArcSoftCircle = false;
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	mShowArcSoftCircle = false;
                    	mShowEyeCircles = false;
                    	mStateManager.setSeekVisibility(false);
                        Toast.makeText(mContext.getAppContext(), mContext.getResources().getString(R.string.cant_apply_effect_no_faces_detected), Toast.LENGTH_SHORT).show();
                        mStateManager.disablePortraitButtons();
                        mContext.requestRender();
                    }
                });
            }
            mIsEngineLoaded = true;
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Outside red-eye mode a success response is sent once detection has finished; in 8193
            // mode none is sent from here.
            if (mEffectType != 8193) {
                mLayerManager.sendResponseToExecutor(8192, BixbyApi.ResponseResults.STATE_SUCCESS);
            }
        }
    }

    /**
     * Only single taps are used; the other gesture callbacks do nothing.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        handleFaceSelection(event.getX(), event.getY());
        if (mCurrState == 8199) {
        	mPortraitEngineManager.afterSlimLegs();
        }
        return false;
    }

    /**
     * Reads each detected face from the engine, normalizes it and drops empty ones. The array is
     * compacted: if engine face 1 of 3 is empty, engine face 2 ends up at index 1.
     */
    private void addFaceRectFromEngine(int facecount) {
        ArrayList<Rect> temp = new ArrayList<Rect>();
        for (int i = 0; i < facecount; i++) {
            Rect tempRect = checkCorrectFaceRect(mJNIEngine.getFaceRect(i));

            if (tempRect != null) {
                temp.add(tempRect);
            }
        }
        mFaceRect = new Rect[temp.size()];

        for (int i = 0; i < temp.size(); i++) {
            mFaceRect[i] = temp.get(i);
            Log.d(TAG, "Init " + i + ".ROI : " + mFaceRect[i]);
        }
    }

    /**
     * sort() swaps coordinates in place so left ≤ right and top ≤ bottom; a rectangle with zero
     * width or height gives null.
     */
    private Rect checkCorrectFaceRect(Rect r) {
        r.sort();
        if (r.isEmpty()) {
            return null;
        }
        return r;
    }

    /**
     * Selection rules: with every face selected, a tap on a face selects only that face; with one
     * selected, tapping it again selects all; a tap outside faces selects all. Otherwise the
     * tapped face is toggled, but the last remaining face is never removed. With three faces all
     * selected, tapping 2, then 0, then 2 gives [2], [2,0], then [0].
     */
    private void handleFaceSelection(float x, float y) {
        if(!mIsEngineLoaded) return;

        if(tmpOutputBuffer == null) return;
        
        int mTemp = getSelectedFace(x, y);

        if (mSelectedFaces != null) {
            boolean endCase = false;
            // The mTemp check keeps a tap on empty space out of this branch and sends it to the
            // select-all case below.
            if (mSelectedFaces.size() == numFaces && mTemp != -1) {
                mIsSelectFace = true;
                endCase = true;
                mSelectedFaces.clear();
                mSelectedFaces.add(mTemp);
            } else if (mSelectedFaces.size() == 1 && mTemp == mSelectedFaces.get(0)) {
                mIsSelectFace = true;
                endCase = true;
                mSelectedFaces.clear();
                for (int i = 0; i < mFaceRect.length; i ++) {
                    mSelectedFaces.add(i);
                }
            } else if (mTemp == -1) {
                endCase = true;
                mSelectedFaces.clear();
                for (int i = 0; i < mFaceRect.length; i ++) {
                    mSelectedFaces.add(i);
                }
            }

            if (!endCase) {
                mIsSelectFace = true;
                if (mSelectedFaces.contains(mTemp) && mSelectedFaces.size() > 1) {
                    int index = mSelectedFaces.indexOf(mTemp);
                    mSelectedFaces.remove(index);
                } else if (!mSelectedFaces.contains(mTemp)) {
                    mSelectedFaces.add(mTemp);
                }
            }

            Log.i(TAG, " The Selected faces are " + mSelectedFaces);
            reselectFaces();
            // The current output becomes the base and the slider returns to 0, so the effect so
            // far is kept and later steps apply to the new selection.
            System.arraycopy(tmpOutputBuffer, 0, mImageData.getPreviewBuffer(), 0, mImageData.getPreviewBuffer().length);
            mStateManager.setSeekProgress(0);
            mContext.requestRender();
        }
    }

    /**
     * Clears every oval, then marks the selected ones; every index in mSelectedFaces must be
     * within the oval array.
     */
    private void reselectFaces() {
        if (mArcSoftOvals != null) {
            for (int i = 0; i < mArcSoftOvals.length; i++) {
                mArcSoftOvals[i].setSelected(false);
            }
            if (mSelectedFaces != null && mSelectedFaces.size() >= 1) {
                for (int i = 0; i < mSelectedFaces.size(); i ++) {
                    mArcSoftOvals[mSelectedFaces.get(i)].setSelected(true);
                }
            }
        }
    }

    /**
     * Returns the lowest index whose screen rectangle contains the point, so the earlier face wins
     * where faces overlap; -1 means no face was hit.
     */
    private int getSelectedFace(float x, float y) {
        if (mNormalizedFaceRects != null) {
            for (int i = 0; i < mNormalizedFaceRects.length; i++) {
                if (mNormalizedFaceRects[i].contains(x, y)) {
                   return i;
                }
            }
        } else {
            return -1;
        }
        return -1;
    }

    /**
     * When eyes were detected and the tap misses every eye box, only animation 1 plays and the
     * image is left unchanged. Otherwise the fix runs at the tap. The 30 or 20 pixel screen
     * diameter is scaled to image pixels by width in portrait and by height otherwise: 30 with
     * image width 1080 and view width 540 gives 60.
     */
    private void applyRedEyeEffect(float x, float y) {
    	if(!isTouchInEye(x,y) && isEyeDetected){
			mGLRedEyeAnimation.runAnimation(1, (int) x, (int) y);
		}else{
    	int redeyedetectionDiameter;

		if (Utils.isGPUFilterSupported(mContext.getAppContext()))
			redeyedetectionDiameter = 30;
		else
			redeyedetectionDiameter = 20;

		if (mContext.getOrientation() == Configuration.ORIENTATION_PORTRAIT)
			redeyedetectionDiameter = (int) (((float) redeyedetectionDiameter
					* (float) mImageData.getPreviewWidth()) / mPreviewView
					.getWidth());
		else
			redeyedetectionDiameter = (int) (((float) redeyedetectionDiameter
					* (float) mImageData.getPreviewHeight()) / mPreviewView
					.getHeight());
    	
        /* pass the screen coordinates to animation class */
        mGLRedEyeAnimation.runAnimation(2, (int) x, (int) y);
        // Maps the tap from screen to image pixels relative to the preview rectangle. x 300, left
        // 60, rectangle width 480 and image width 960 give (240 × 960) / 480 = 480.
        x = ((x - mPreviewView.getPreviewRect().left) * mImageData
				.getPreviewWidth()) / mPreviewView.getPreviewRect().width();
		y = ((y - mPreviewView.getPreviewRect().top) * mImageData
				.getPreviewHeight()) / mPreviewView.getPreviewRect().height();

		// Reads the base preview and writes into tmpOutputBuffer, which is then shown and copied
		// to the output buffer.
		Engine.removeRedeyeApplyOnFull(mImageData.getPreviewBuffer(),tmpOutputBuffer, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), (int) x, (int) y, redeyedetectionDiameter);
        System.arraycopy(tmpOutputBuffer, 0, mImageData.getPreviewOutputBuffer(), 0, tmpOutputBuffer.length);
        mPreviewView.setImageData(tmpOutputBuffer, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), mLayerManager.getCurrLayer());
        misRedEyeEffectAppied = true;
		}
    }

    /**
     * True when any non-null eye box contains the point; false when no eye boxes exist.
     */
    private boolean isTouchInEye(float x, float y) {
    	if(mEyeRects == null) return false;
    	for(RectF rect : mEyeRects){
    		if(rect != null && rect.contains(x, y)){
    			return true;
    		}
    	}
		return false;
    	
    }
    
	/**
	 * Runs on the InitSAIV thread. It clears old eye circles, creates new detection and landmark
	 * engines, and for each face in mFaceRect asks for eye points. The first eye's box uses points
	 * 0 to 6 and the second's points 8 to 14, mapped to screen coordinates the same way as
	 * initCircles. The engines are released on every exit path.
	 */
	private void initEyeDetection() {
		int width = mImageData.getPreviewWidth();
		int height = mImageData.getPreviewHeight();

		RectF previewCordinates = mPreviewView.getPreviewRect();
		ArrayList<SemFace> sFaces = new ArrayList<SemFace>();

		if (mEyeOvals != null) {
			for (int i = 0; i < mEyeOvals.length; i++) {
				if (mEyeOvals[i] != null) {
					mEyeOvals[i].cleanUp();
				}
			}
			mEyeOvals = null;
		}

		releaseEyeDetection();
		mFaceDetectionEngine = new SemFaceDetection();
		mFaceDetectionEngine.init();
		// create landmarks
		mFaceLandmarkEngine = new SemFaceLandmark();
		mFaceLandmarkEngine.init();

		// Set before detection and cleared on each failure path; applyRedEyeEffect reads it to
		// decide whether a tap must hit an eye box.
		isEyeDetected = true;
		byte[] yuvImage = Utils.convertARGBToYUV(mImageData.getPreviewBuffer(),
				width, height);

		mFaceDetectionEngine.run(yuvImage, width, height, sFaces);

		if ((mFaceRect == null) || (mFaceRect.length == 0)) {
            releaseEyeDetection();
			isEyeDetected = false;
            if (mEffectType == 8193) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext.getAppContext(), mContext.getResources().getString(R.string.no_eyes_detected_tap_subjects_eyes_to_remove_red_eye), Toast.LENGTH_SHORT).show();
                    }
                });
            }
			return;
		}

		mNumEyeFaces = mFaceRect.length;
		mEyeRects = new RectF[mNumEyeFaces * 2];
		mEyeOvals = new GLOval[mNumEyeFaces * 2];

		int detcnt = 0;
		for (int i=0; i<mNumEyeFaces; i++ ) {
            if (mFaceRect != null){
                SemFace tmpface = new SemFace(mFaceRect[i]);
                // Landmarks are only searched when faces were found with orientation argument 1.
                if(tmpface == null || result_face_orientation != 1){
                	continue;
                }
                Point[] eyes = mFaceLandmarkEngine.findEyes(yuvImage, width, height, tmpface);
			    
			    // Save Number of Eye-Detected here  
			    if(eyes != null && eyes.length != 0){
				detcnt++;
				
				// freeResources on another thread can clear mEyeOvals; the loop then stops.
				if (mEyeOvals == null) {
					return;
				}
				    mEyeOvals[i*2] = new GLOval(mContext);
				    mEyeOvals[i*2+1] = new GLOval(mContext);
				    
				    float x = eyes[0].x;
				    float y = eyes[2].y;
				    float w = eyes[4].x - eyes[0].x;
				    float h = eyes[6].y - eyes[2].y;
				    
				    x = mPreviewView.getWidth() * x/mImageData.getPreviewWidth();
				    y = mPreviewView.getHeight() * y/mImageData.getPreviewHeight();
				    x += previewCordinates.left;
				    y += previewCordinates.top;
		
				    w =  mPreviewView.getWidth() * w / mImageData.getPreviewWidth();
				    h =  mPreviewView.getHeight() * h / mImageData.getPreviewHeight();
				    
					// The circle is centered on the eye box with radius (w + h) / 2, so a 20×10
					// box gives radius 15 and a 30×30 bounding square.
					float cx = x + w / 2;
					float cy = y + h / 2;
					float cr = (w + h) / 2;
		
				    mEyeOvals[i*2].setBoundry(cx - cr, cy - cr, cx + cr, cy + cr);
				    mEyeOvals[i*2].setColor(0.54f, 1.0f, 1.0f, 1.0f);
				    
					// The hit box is the unpadded eye box widened by RED_EYE_DETECTION_ZONE, so it
					// is smaller than the drawn circle.
					mEyeRects[i*2] = new RectF(x - RED_EYE_DETECTION_ZONE, y - RED_EYE_DETECTION_ZONE, x + w + RED_EYE_DETECTION_ZONE * 2, y + h + RED_EYE_DETECTION_ZONE*2);
					
					// second eye
				    
				    x = eyes[8].x;
				    y = eyes[10].y;
				    w = eyes[12].x - eyes[8].x;
				    h = eyes[14].y - eyes[10].y;
				    
				    x = mPreviewView.getWidth() * x/mImageData.getPreviewWidth();
				    y = mPreviewView.getHeight() * y/mImageData.getPreviewHeight();
				    x += previewCordinates.left;
				    y += previewCordinates.top;
		
				    w =  mPreviewView.getWidth() * w / mImageData.getPreviewWidth();
				    h =  mPreviewView.getHeight() * h / mImageData.getPreviewHeight();
				    
					cx = x + w / 2;
					cy = y + h / 2;
					cr = (w + h) / 2;
		
				    mEyeOvals[i*2+1].setBoundry(cx - cr, cy - cr, cx + cr, cy + cr);
				    mEyeOvals[i*2+1].setColor(0.54f, 1.0f, 1.0f, 1.0f);
					
					mEyeRects[i*2+1] = new RectF(x - RED_EYE_DETECTION_ZONE, y - RED_EYE_DETECTION_ZONE, x + w + RED_EYE_DETECTION_ZONE * 2, y + h + RED_EYE_DETECTION_ZONE*2);
			    }
			}
		}
		// Without any eye found the engines are released and, in red-eye mode, a toast asks the
		// user to tap the eyes by hand.
		if (detcnt == 0) {
            releaseEyeDetection();
			isEyeDetected = false;
            if (mEffectType == 8193){
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext.getAppContext(), mContext.getResources().getString(R.string.no_eyes_detected_tap_subjects_eyes_to_remove_red_eye), Toast.LENGTH_SHORT).show();
                    }
                });
            }
			return;
		}

		updateTextRedEye();
        releaseEyeDetection();
        // The mode may have changed while detection ran, so eye circles are shown only if red-eye
        // mode is still active.
        if (mEffectType == 8193) {
	        mShowEyeCircles = true;
        } else {
            mShowEyeCircles = false;
        }
		mContext.requestRender();
	}

    /**
     * On the UI thread, shows the red-eye hint only if red-eye mode and this main state are still
     * active. The text is white when getSeekbarColor returns 1 and black otherwise, with a stroke
     * added.
     */
    public void updateTextRedEye() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mEffectType == 8193 && mStateManager.getMainState() == 8192) {
                    TextView mtextRedEye = (TextView) mRedEyetextView.findViewById(R.id.red_eye_textview);
                    if (mStateManager.getSeekBar().getSeekbarColor() == 1) {
                        mtextRedEye.setTextColor(mContext.getResources().getColor(R.color.text_seek_color_white));
                    } else {
                        mtextRedEye.setTextColor(mContext.getResources().getColor(R.color.text_seek_color_black));
                    }
                    Utils.setStrokeForText(mtextRedEye, mContext.getResources().getColor(R.color.stroke_color_red_eye_text), 0.3f);
                    mRedEyetextView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Releases both engines when present and nulls the fields, so a second call does nothing.
     */
    public void releaseEyeDetection() {
    	if(mFaceDetectionEngine != null){
    		mFaceDetectionEngine.release();
    	}
    	if(mFaceLandmarkEngine != null){
    		mFaceLandmarkEngine.release();
    	}
    	mFaceLandmarkEngine = null;
    	mFaceDetectionEngine =  null;
    }
    
	/**
	 * Passed to Engine.initPortrait; it is null after freeResources.
	 */
	public FaceInfo getFaceInfo() {
        return mFaceInfo;
    }

	@SuppressWarnings("unused")
	private int getRotation(String absPath) {
		int degrees = 0;

		try {
			ExifInterface exifInterface = new ExifInterface(absPath);
			if (exifInterface != null) {
				int orientation = exifInterface.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);

				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degrees = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degrees = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degrees = 270;
					break;
				}
			}
		} catch (IOException ie) {
			ie.printStackTrace();
		}

		return degrees;
	}
}
