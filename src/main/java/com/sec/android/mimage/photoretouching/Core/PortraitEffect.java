/*
 * Applies face-retouching effects to a preview image and writes the result back into ImageData at
 * full size. init snapshots the current preview output into mPreviewBuffer, resets the beauty
 * engine's levels, finds face rects and starts the native portrait engine. Each slider change then
 * goes from addEvent to PortraitEngineManager.applyPreview, which renders from that snapshot into
 * the preview output buffer and notifies the static callback. Out-of-focus uses the native Engine,
 * while the soften, bright, slim and eye effects set BeautyEngine properties. applyOriginal scales
 * the snapshot up to the original size, and destroy shuts down both engines.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.arcsoft.beautyface.jni.BeautyEngine;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.jni.Util;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class PortraitEffect {
    private ImageData mImageData = null;
    private PortraitEngineManager mPortraitEngineManager = null;
    private FaceInfo mFaces = null;
    /**
     * Holds the ViewStatus.SubMode button constant chosen in init; applyPreview switches on it,
     * and a value matching no case renders nothing.
     */
    private int mEffectType = 0;
    /**
     * Last progress passed to applyPreview or setCurrentStep; showOrginalView replays it when the
     * original view is switched off.
     */
    private int mStep = 0;
    private Paint mPaint = null;
    private int mBrushSize = 50;
    private int MAX_BRUSH_SIZE = 140;
    /**
     * Base pixels that every effect renders from, one int per pixel in rows of the preview width;
     * refreshed by doDone and set to null by applyOriginal.
     */
    private int[] mPreviewBuffer = null;
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;
    public final static int ORGINALVIEW_OFF = 0;
    public final static int ORGINALVIEW_ON = 1;
    /**
     * Static, so a single callback is shared by every PortraitEffect and the latest setOnCallback
     * replaces it for all of them; the preview paths call afterApplyPreview without a null check,
     * so it must be set before any effect is rendered.
     */
    private static OnCallback myCallback = null;
    public static boolean isFirstTimeDnL = false;
    public int outOfFocusValue = 0;

    // Engine variables
    private BeautyEngine mJNIEngine = null;
    private BeautyEngine.InitParam mEngineParam = null;
    private BeautyEngine.Property mProperty = null;
    private BeautyEngine.FaceRectInfo mFaceRect = null;

    /**
     * Set in init when levels were non-zero before they are reset, and never cleared in this
     * class, so isPortraitApplied keeps returning true after the levels return to zero.
     */
    private boolean isPortraitApplied = false;
    private int mCurrentOutOfFocusStep =0;

    public class FaceInfo {
        public class Face {
            public int isValid = 0;
            public int height = -1;
            public int width = -1;
            public int y = -1;
            public int x = -1;
        }
        public class Eye {
            public int ry = -1;
            public int rx = -1;
            public int ly = -1;
            public int lx = -1;
        }

        public Face[] mFaces = null;
        public Eye[] mEyes = null;
        public int mFacenum = 0;

        /**
         * facedata packs nine ints per face in the order isValid, x, y, width, height, left eye x
         * and y, right eye x and y; facenum 2 reads indices 0 to 17, so the array needs at least
         * 9*facenum entries or an ArrayIndexOutOfBoundsException is thrown, and facenum 0 leaves
         * empty arrays.
         */
        public void setFaceInfo(int facenum, int facedata[]) {
            this.mFacenum = facenum;
            mFaces = new Face[this.mFacenum];
            mEyes = new Eye[this.mFacenum];
            for(int i = 0; i < facenum; i++) {
                mFaces[i] = new Face();
                mEyes[i] = new Eye();
            }

            int j = 0;
            for(int i = 0; i < facenum; i++) {
                mFaces[i].isValid = facedata[j++];
                mFaces[i].x = facedata[j++];
                mFaces[i].y = facedata[j++];
                mFaces[i].width = facedata[j++];
                mFaces[i].height = facedata[j++];

                mEyes[i].lx = facedata[j++];
                mEyes[i].ly = facedata[j++];
                mEyes[i].rx = facedata[j++];
                mEyes[i].ry = facedata[j++];
            } //facedata : isValid x y width height face leftEye rightEye
        }
    }

    public class PortraitBufferInfo {
        public String directory = null;
        public String filename = null;
        public int[] bufferdata = null;
        public int[] tempbufferdata = null;
        public int width = 0;
        public int height = 0;
    }

    class PortraitEngineManager {

        /**
         * When forced, the native engine is re-initialised on every call; otherwise only when
         * Engine.getportraitstatus() returns 0. It reads the unedited preview input buffer, not
         * mPreviewBuffer, and a NullPointerException from the native call is only printed, so the
         * caller sees no failure.
         */
        public void initPortraitEngine(boolean forceInitPortraitMode) {
            int sourceData[] = mImageData.getPreviewInputBuffer();
            int currentImageWidth = mImageData.getPreviewWidth();
            int currentImageHeight = mImageData.getPreviewHeight();

            if(forceInitPortraitMode) {
                if(mImageData != null) {
                    try {
                        Engine.initPortrait(10, 3, 2, sourceData, currentImageWidth, currentImageHeight, getFaceInfo());
                    } catch(NullPointerException ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                if(Engine.getportraitstatus()==0) {
                    try {
                        Engine.initPortrait(10, 3, 2, sourceData, currentImageWidth, currentImageHeight, getFaceInfo());
                    } catch(NullPointerException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        public void applyArcSoftBeautyFaceEffect() {
            int[] outputData = mImageData.getPreviewOutputBuffer();
            // Renders from mPreviewBuffer using whatever levels are currently set in the engine
            // property, so every beauty effect set since init is combined in one output.
            mJNIEngine.beautyFace(mPreviewBuffer ,mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), 1 ,outputData);
            myCallback.afterApplyPreview();
        }

        public void applyOutOfFocus(int progress) {
            int[] outputData = mImageData.getPreviewOutputBuffer();
            // Re-initialises lazily when the status is anything but 1, for example after
            // finishPortraitEngine has run.
            if(Engine.getportraitstatus()!=1) {
                initPortraitEngine(false);
            }
            long st = System.currentTimeMillis();
            Engine.runOutfocusInPortraitPreview(mPreviewBuffer, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(),
                    outputData, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), progress);
            // Recorded so that isPortraitApplied and init can tell an out-of-focus effect was
            // used.
            mCurrentOutOfFocusStep = progress;
            // keep at least 50 ms between preview updates
            while(System.currentTimeMillis()-st<50) {
                try {Thread.sleep(50L);} catch (InterruptedException e) { e.printStackTrace(); }
            }
            myCallback.afterApplyPreview();
        }

        /**
         * Stores progress as mStep before dispatching. Each beauty case reads the current
         * property, changes only its own level and feature bit (soften 1, bright 0x20, slim 0x10,
         * eye 0x80), writes it back and re-renders. The result is always -1.
         */
        public synchronized int applyPreview(int progress) {
            if(mImageData != null) {
                mStep = progress;
                switch(mEffectType) {
                    case ViewStatus.SubMode.OUTOFFOCUS_BUTTON: // out of focus
                        applyOutOfFocus(progress);
                        break;

                    case ViewStatus.SubMode.SOFTEN_BUTTON: // soften skin
                        mJNIEngine.getProperty(mProperty);
                        mProperty.iSkinSoftenLevel = progress;
                        mProperty.iFeatureNeeded |= 1;
                        mJNIEngine.setProperty(mProperty);
                        applyArcSoftBeautyFaceEffect();
                        break;
                    case ViewStatus.SubMode.FACEBRIGHTNESS_BUTTON: // bright skin
                        mJNIEngine.getProperty(mProperty);
                        mProperty.iSkinBrightLevel = progress;
                        mProperty.iFeatureNeeded |= 0x20;
                        mJNIEngine.setProperty(mProperty);
                        applyArcSoftBeautyFaceEffect();
                        break;
                    case ViewStatus.SubMode.SLIM_FACE_BUTTON: // slim face
                        mJNIEngine.getProperty(mProperty);
                        mProperty.iSlenderFaceLevel = progress;
                        mProperty.iFeatureNeeded |= 0x10;
                        mJNIEngine.setProperty(mProperty);
                        applyArcSoftBeautyFaceEffect();
                        break;
                    case ViewStatus.SubMode.LARGE_EYE_BUTTON: // big eye
                        mJNIEngine.getProperty(mProperty);
                        mProperty.iEyeEnlargementLevel = progress;
                        mProperty.iFeatureNeeded |= 0x80;
                        mJNIEngine.setProperty(mProperty);
                        applyArcSoftBeautyFaceEffect();
                        break;
                }
            }
            return -1;
        }

        public void finishPortraitEngine() {
            // The log line depends on the status, but finishPortrait is called whatever the status
            // is.
            if(Engine.getportraitstatus()>0)
                QuramUtil.LogD("jdoe finishPortraitEngine main");
            Engine.finishPortrait();
        }
    }

    public void onConfigurationChanged(){
    }

    public PortraitEffect() {
        super();
    }

    /**
     * imagedata must be non-null, since its preview input buffer is read here.
     */
    public PortraitEffect(ImageData imagedata) {
        mImageData = imagedata;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setFilterBitmap(false);

        mJNIEngine = new BeautyEngine();
        mEngineParam = new BeautyEngine.InitParam(0);
        mProperty = new BeautyEngine.Property();
        mFaceRect = new BeautyEngine.FaceRectInfo();

        mPreviewBuffer = new int[(mPreviewWidth * mPreviewHeight)];
        System.arraycopy(mImageData.getPreviewInputBuffer(), 0, mPreviewBuffer, 0, (mPreviewWidth * mPreviewHeight));
        mFaces = new FaceInfo();
        mPortraitEngineManager = new PortraitEngineManager();
    }

    /**
     * Copies references, not arrays, so both objects share one preview buffer and one engine
     * manager; the beauty engine, its property, face data, step and brush size are not taken over.
     */
    public void copy(PortraitEffect portraiteffect) {
        this.mImageData = portraiteffect.mImageData;
        this.mEffectType = portraiteffect.mEffectType;
        this.mPreviewBuffer = portraiteffect.mPreviewBuffer;
        this.mPortraitEngineManager = portraiteffect.mPortraitEngineManager;
        this.mPreviewWidth = portraiteffect.mPreviewWidth;
        this.mPreviewHeight = portraiteffect.mPreviewHeight;
        this.outOfFocusValue = portraiteffect.outOfFocusValue;
    }

    /**
     * Once this has run, getWidth and getHeight return 0, and init or the preview methods would
     * dereference fields that are now null.
     */
    public void destroy() {
        mImageData = null;
        mPaint = null;
        if(mFaces != null) {
            mFaces.mEyes = null;
            mFaces.mFaces = null;
            mFaces = null;
        }

        if(mPortraitEngineManager != null) {
            mPortraitEngineManager.finishPortraitEngine();
            mPortraitEngineManager = null;
        }

        if(mJNIEngine != null) {
            mJNIEngine.uninit();
            mJNIEngine = null;
        }

        if(mEngineParam != null) {
            mEngineParam = null;
        }

        if(mFaceRect != null) {
            mFaceRect = null;
        }

        if(mProperty != null) {
            mProperty = null;
        }

        mPreviewBuffer = null;
    }

    /**
     * Snapshots the current preview output into mPreviewBuffer, so the next effect builds on the
     * result of the previous one; the output buffer must hold at least width*height ints.
     */
    public void doDone() {
        mPreviewWidth = mImageData.getPreviewWidth();
        mPreviewHeight = mImageData.getPreviewHeight();
        mPreviewBuffer = new int[(mPreviewWidth * mPreviewHeight)];
        System.arraycopy(mImageData.getPreviewOutputBuffer(), 0, mPreviewBuffer, 0, (mPreviewWidth * mPreviewHeight));
    }

    public boolean init(int effectType, boolean forceInitPortrait) {
        doDone();
        mEffectType = effectType;
        // Checked before the levels are reset below, so an effect applied in an earlier session
        // stays recorded in isPortraitApplied.
        if(mProperty.iSkinSoftenLevel != 0 || mProperty.iSkinBrightLevel != 0 || mProperty.iSlenderFaceLevel != 0
                || mProperty.iEyeEnlargementLevel != 0 || mCurrentOutOfFocusStep != 0) {
            isPortraitApplied = true;
        }

        // Restarting the engine and clearing all four levels and feature bits makes a new effect
        // start neutral over the snapshot instead of stacking the old levels on top of it.
        if(mJNIEngine != null) {
            mJNIEngine.uninit();
            mJNIEngine.init(mEngineParam);
            mJNIEngine.getProperty(mProperty);
            mProperty.iSkinSoftenLevel = 0;
            mProperty.iSkinBrightLevel = 0;
            mProperty.iSlenderFaceLevel = 0;
            mProperty.iEyeEnlargementLevel = 0;
            mProperty.iFeatureNeeded = mProperty.iFeatureNeeded & ~1;
            mProperty.iFeatureNeeded = mProperty.iFeatureNeeded & ~0x20;
            mProperty.iFeatureNeeded = mProperty.iFeatureNeeded & ~0x80;
            mProperty.iFeatureNeeded = mProperty.iFeatureNeeded & ~0x10;
            mJNIEngine.setProperty(mProperty);
            // Faces are detected on the snapshot; initPortraitEngine then checks mFaceRect.rtFaces
            // to decide whether to continue.
            mJNIEngine.getFaceRects(mPreviewBuffer, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), 1, mFaceRect);
            ViewStatus.SubMode.setMode(effectType);

            int[] sourceData = mPreviewBuffer;
            int[] dstData = mImageData.getPreviewOutputBuffer();
            // The output is reset to the snapshot so the view shows the unedited base until the
            // first slider event arrives.
            System.arraycopy(sourceData, 0, dstData, 0, sourceData.length);
        }
        // Returns false, after shutting the portrait engine down, when no face was found.
        return initPortraitEngine(forceInitPortrait);
    }

    /**
     * ON copies the preview input buffer, not the snapshot, into the output; OFF re-renders mStep;
     * any other value does nothing.
     */
    public void showOrginalView(int focus) {
        if(focus == ORGINALVIEW_OFF) {
            if(mPortraitEngineManager != null)
                mPortraitEngineManager.applyPreview(mStep);
            if (myCallback !=null) {
                myCallback.invalidate();
            }
        } else if(focus == ORGINALVIEW_ON){
            int[] sourceData = mImageData.getPreviewInputBuffer();
            int[] dstData = mImageData.getPreviewOutputBuffer();
            int currentImageWidth = mImageData.getPreviewWidth();
            int currentImageHeight = mImageData.getPreviewHeight();

            System.arraycopy(sourceData, 0, dstData, 0, (currentImageWidth * currentImageHeight));

            if (myCallback !=null) {
                myCallback.invalidate();
            }
        }
    }

    public void setCurrentStep(int step) {
        mStep = step;
    }

    public int getCurrentStep() {
        return mStep;
    }

    public void addEvent(int progress) {
        if(mPortraitEngineManager != null)
            mPortraitEngineManager.applyPreview(progress);
    }

    /**
     * Scales the snapshot up to the original dimensions with filtering and stores it in the image
     * data; a 1000x750 preview scaled to 4000x3000 gives 12,000,000 ints. The returned array is
     * whatever getOriginalInputData yields afterwards.
     */
    public int[] applyOriginal() {
        int[] inputData = null;
        if(mPreviewBuffer!=null) {
            Bitmap previewbitmap = Bitmap.createBitmap(mPreviewBuffer, mImageData.getPreviewWidth(),
                    mImageData.getPreviewHeight(), Bitmap.Config.ARGB_8888);
            Bitmap originalbitmap = Bitmap.createScaledBitmap(previewbitmap, mImageData.getOriginalWidth(),
                    mImageData.getOriginalHeight(), true);
            inputData = new int[(originalbitmap.getWidth() * originalbitmap.getHeight())];
            originalbitmap.getPixels(inputData, 0, originalbitmap.getWidth(), 0, 0,
                    originalbitmap.getWidth(), originalbitmap.getHeight());

            mImageData.updateOriginalBuffer(inputData);
            QuramUtil.recycleBitmap(previewbitmap);
            QuramUtil.recycleBitmap(originalbitmap);
            // Clearing the snapshot makes a later call skip the scaling and only return the stored
            // original data.
            mPreviewBuffer = null;
        }
        inputData = mImageData.getOriginalInputData();
        return inputData;
    }

    public int getBrushSize() {
        return mBrushSize;
    }

    public int getMaxBrushSize() {
        return MAX_BRUSH_SIZE;
    }

    public int getEffectType() {
        return mEffectType;
    }

    public void setBrushSize(int brushSize) {
        mBrushSize = brushSize;
        // The second argument is integer division: size 50 passes 6, and size 7 passes 0.
        Util.set_brush_size(mBrushSize, mBrushSize / 8);
    }

    public static interface OnCallback {
        void invalidate();

        void afterApplyPreview();
    }

    public void setOnCallback(OnCallback cb) {
        myCallback = cb;
    }

    public int getWidth() {
        return mImageData != null ? mImageData.getOriginalWidth() : 0;
    }

    public int getHeight() {
        return mImageData != null ? mImageData.getOriginalHeight() : 0;
    }

    public synchronized void applypreviewRedEye(float x, float y, int ratio, boolean isPortraitLand) {
        int[] chunk = mPreviewBuffer;
        int[] dstData = mImageData.getPreviewOutputBuffer();
        int currentImageWidth = mImageData.getPreviewWidth();
        int currentImageHeight = mImageData.getPreviewHeight();
        // (w+h)>>5 is (w+h)/32 rounded down; 1080+1440 gives 78, which is clamped to 40 when
        // isPortraitLand is false and ratio is 0, 90, 180 or 270, to 70 for ratio 180 with
        // isPortraitLand, and to 33 otherwise; every branch raises values below 10 to 10, so
        // 160x120 gives 8 and becomes 10.
        int size = (mImageData.getPreviewWidth() + mImageData.getPreviewHeight()) >> 5;

        if ((ratio == 270 && !isPortraitLand)|| (ratio == 180 && !isPortraitLand)|| (ratio == 0 && !isPortraitLand) || (ratio == 90 && !isPortraitLand)) {
            if (size > 40)
                size = 40;
            if (size < 10)
                size = 10;
        } else if((ratio == 180 && isPortraitLand)) {
            if (size > 70)
                size = 70;
            if (size < 10)
                size = 10;
        } else {
            if (size > 33)
                size = 33;
            if (size < 10)
                size = 10;

        }
        // The tap position is truncated to int; pixels are read from mPreviewBuffer and the
        // corrected result is written to the preview output.
        Engine.removeRedeyeApplyOnFull(chunk, dstData, currentImageWidth, currentImageHeight, (int) x, (int) y, size);
        myCallback.afterApplyPreview();
    }

    // Portrait Mode -Outfocus ----------------------------------------------------------------------------
    public boolean initPortraitEngine(boolean forceInitPortraitMode) {
        if(mPortraitEngineManager != null) {
            mPortraitEngineManager.initPortraitEngine(forceInitPortraitMode);

            // Finish if face is not found
            if(mFaces.mFacenum <= 0 || mFaceRect.rtFaces == null || mFaceRect.rtFaces.length <= 0) {
                mPortraitEngineManager.finishPortraitEngine();
                return false;
            }
        }
        return true;
    }

    public void finishPortraitEngine() {
        if(mPortraitEngineManager != null)
            mPortraitEngineManager.finishPortraitEngine();
    }

    public FaceInfo getFaceInfo() {
        return mFaces;
    }

    public BeautyEngine.FaceRectInfo getFaceInfOfArcSoft() {
        return mFaceRect;
    }

    public boolean isPortraitApplied() {
        // True when the sticky flag is set or any level or out-of-focus step is currently
        // non-zero.
        if(isPortraitApplied) return true;
        if(mProperty.iSkinSoftenLevel != 0 || mProperty.iSkinBrightLevel != 0 || mProperty.iSlenderFaceLevel != 0
                || mProperty.iEyeEnlargementLevel != 0 ||mCurrentOutOfFocusStep !=0) return true;
        else return false;
    }
}
