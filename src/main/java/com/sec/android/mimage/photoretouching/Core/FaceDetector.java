/*
 * Finds faces in an image with the BeautyEngine detector and, for pixel-array input, also starts
 * the portrait engine, which writes its results into a shared FaceInfoRect. Each init call resets
 * the detector, zeroes all four beautification levels, clears several feature bits, and then asks
 * for face rectangles into the reused mFaceRect. The Bitmap path returns only the first rectangle,
 * or null. The int-array path starts the portrait engine and shuts it down again when no face was
 * reported. destroy finishes both engines and nulls every field.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.arcsoft.beautyface.jni.BeautyEngine;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class FaceDetector
{
    private BeautyEngine mJNIEngine = null;
    private BeautyEngine.InitParam mEngineParam = null;
    private BeautyEngine.Property mProperty = null;
    /**
     * Reused by every init call and overwritten in place, so it holds the rectangles from the most
     * recent detection.
     */
    private BeautyEngine.FaceRectInfo mFaceRect = null;
    private PortraitEngineManager mPortraitEngineManager = null;
    /**
     * Filled by the portrait engine through getFaceInfo, and read by initPortraitEngine to decide
     * success.
     */
    private FaceInfoRect mFaces = null;

    class PortraitEngineManager{
        public PortraitEngineManager () {
        }

        public void initPortraitEngine (int[] data, int width, int height) {
            try {
                // The enclosing detector's FaceInfoRect is passed in, so the portrait results land
                // in mFaces. Only NullPointerException is caught and printed, which leaves mFaces
                // as it was before the call.
                Engine.initPortrait(10, 3, 2, data, width, height, FaceDetector.this.getFaceInfo());
            }catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        public void finishPortraitEngine () {
            // The status only controls the debug log; finishPortrait runs in every case.
            if(Engine.getportraitstatus() > 0)
                QuramUtil.LogD("jdoe finishPortraitEngine main");
            Engine.finishPortrait();
        }
    }


    public class FaceInfoRect {
        public int mFacenum;
        public Face[] mFaces;
        public Eye[] mEyes;

        public class Face {
            public int x = -1;
            public int y = -1;
            public int width = -1;
            public int height = -1;
            public int isValid = 0;
        }

        public class Eye {
            public int lx = -1;
            public int ly = -1;
            public int rx = -1;
            public int ry = -1;
        }

        /**
         * param must hold at least 9 * faceNum ints, so face 1 starts at index 9 and face 2 at
         * index 18; a shorter array throws ArrayIndexOutOfBoundsException. A faceNum of 0 yields
         * empty arrays and leaves param unread.
         */
        public void setFaceInfo (int faceNum, int[] param) {
            int cnt = 0;
            mFacenum = faceNum;
            mFaces = new Face[mFacenum];
            mEyes = new Eye[mFacenum];

            for(int i = 0; i < mFacenum; i++){
                mFaces[i] = new Face();
                mEyes[i] = new Eye();
            }

            // Each face occupies 9 values: validity, face rect, left eye, right eye
            for(int i = 0; i < mFacenum; i++){
                mFaces[i].isValid = param[cnt++];
                mFaces[i].x = param[cnt++];
                mFaces[i].y = param[cnt++];
                mFaces[i].width = param[cnt++];
                mFaces[i].height = param[cnt++];
                mEyes[i].lx = param[cnt++];
                mEyes[i].ly = param[cnt++];
                mEyes[i].rx = param[cnt++];
                mEyes[i].ry = param[cnt++];
            }
        }
    }

    public FaceDetector() {
        mJNIEngine = new BeautyEngine();
        mEngineParam = new BeautyEngine.InitParam(0);
        mProperty = new BeautyEngine.Property();
        mFaceRect = new BeautyEngine.FaceRectInfo();

        mFaces = new FaceInfoRect();
        mPortraitEngineManager = new PortraitEngineManager();
    }

    public Rect init(Bitmap bitmap) {
        if (mJNIEngine != null) {
            // Uninit before init, so a repeated call starts the detector fresh rather than on top
            // of a prior session.
            mJNIEngine.uninit();
            mJNIEngine.init(mEngineParam);
            mJNIEngine.getProperty(mProperty);
            mProperty.iSkinSoftenLevel = 0;
            mProperty.iSkinBrightLevel = 0;
            mProperty.iSlenderFaceLevel = 0;
            mProperty.iEyeEnlargementLevel = 0;

            // Clears bits 0x01, 0x20, 0x80 and 0x10 in whatever mask the engine returned, and
            // keeps every other bit unchanged.
            mProperty.iFeatureNeeded &= ~1;
            mProperty.iFeatureNeeded &= ~0x20;
            mProperty.iFeatureNeeded &= ~0x80;
            mProperty.iFeatureNeeded &= ~0x10;
            mJNIEngine.setProperty(mProperty);

            // If mJNIEngine is null this step is skipped, and the result below comes from the
            // previous detection.
            mJNIEngine.getFaceRects(bitmap, mFaceRect);
        }

        return initPortraitEngineForAGIF(bitmap);
    }

    public Rect initPortraitEngineForAGIF(Bitmap bitmap) {
        Rect faceRect = new Rect();
        // A non-null but empty array is treated the same as no detection, giving null.
        if (mFaceRect.rtFaces != null && mFaceRect.rtFaces.length > 0) {
            faceRect = mFaceRect.rtFaces[0];
        } else {
            faceRect = null;
        }

        return faceRect;
    }


    public boolean init(int[] argb8888Array, int width, int height) {
        if (mJNIEngine != null) {
            mJNIEngine.uninit();
            mJNIEngine.init(mEngineParam);
            mJNIEngine.getProperty(mProperty);
            mProperty.iSkinSoftenLevel = 0;
            mProperty.iSkinBrightLevel = 0;
            mProperty.iSlenderFaceLevel = 0;
            mProperty.iEyeEnlargementLevel = 0;

            mProperty.iFeatureNeeded &= ~1;
            mProperty.iFeatureNeeded &= ~0x20;
            mProperty.iFeatureNeeded &= ~0x80;
            mProperty.iFeatureNeeded &= ~0x10;
            mJNIEngine.setProperty(mProperty);

            mJNIEngine.getFaceRects(argb8888Array, width, height, 1, mFaceRect);
        }

        return initPortraitEngine(argb8888Array, width, height);
    }


    /**
     * Returns false only when the portrait engine reports zero or fewer faces, or the detector
     * gave no rectangle array, and it finishes the engine first in that case. Example: mFacenum 0
     * leads to finish and false. With a null manager it returns true.
     */
    public boolean initPortraitEngine(int[] bitmap, int width, int height) {
        if (mPortraitEngineManager != null) {
            mPortraitEngineManager.initPortraitEngine(bitmap, width, height);
            if(mFaces.mFacenum <= 0 || mFaceRect.rtFaces == null ) {
                mPortraitEngineManager.finishPortraitEngine();
                return false;
            }
        }
        return true;
    }

    public void finishPortraitEngine() {
        if(mPortraitEngineManager != null) {
            mPortraitEngineManager.finishPortraitEngine();
        }
    }

    /**
     * Returns the live object, not a copy, so later inits change what callers hold.
     */
    public FaceInfoRect getFaceInfo() { return mFaces; }

    /**
     * Finishes the portrait engine before uninitialising the detector, then drops every reference.
     */
    public void destroy() {
        if (mFaces != null ) {
            mFaces.mEyes = null;
            mFaces.mFaces = null;
            mFaces = null;
        }
        if (mPortraitEngineManager != null) {
            mPortraitEngineManager.finishPortraitEngine();
            mPortraitEngineManager = null;
        }

        if (mJNIEngine != null) {
            mJNIEngine.uninit();
            mJNIEngine = null;
        }

        if (mEngineParam != null) {
            mEngineParam = null;
        }

        if (mFaceRect != null) {
            mFaceRect = null;
        }

        if (mProperty != null) {
            mProperty = null;
        }
    }
}
