/*
 * Wraps a native face-beautification engine. The static block loads its two shared libraries, init
 * hands an InitParam to native code, and every other method passes the mEngine handle with
 * property, image or face arguments to the matching native call. Every public method holds mLock
 * for the whole native call, so calls on one instance run one at a time and uninit cannot overlap
 * a running beautyFace. Features travel as bit flags and 0 to 100 levels in InitParam and
 * Property. Faces come back in FaceRectInfo, whose array types match those the face-aware
 * beautyFace overloads take.
 */
package com.arcsoft.beautyface.jni;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class BeautyEngine {

    private static final String TAG = BeautyEngine.class.getSimpleName();

    /**
     * These match the Android NDK bitmap format codes, where RGBA_8888 is 1 and RGB_565 is 4.
     */
    public final static int ANDROID_BITMAP_FORMAT_RGBA_8888 = 1;
    public final static int ANDROID_BITMAP_FORMAT_RGB_565 = 4;
    //bright foundation model just using skin detection
    public final static int ARCSOFT_SKIN_BASE_MODE = 0;

    //foundation model using face and skin detection
    public final static int ARCSOFT_FACE_BASE_MODE = 1;

    /**
     * Each feature is a separate bit, so flags are combined with |; soften plus bright gives 1 |
     * 32 = 33, and all four give 1 + 16 + 32 + 128 = 177.
     */
    public final static int FEATURE_SKIN_SOFTEN = 1;
    public final static int FEATURE_SKIN_BRIGHT = 1 << 5;
    public final static int FEATURE_SLIM_FACE = 1 << 4;
    public final static int FEATURE_EYE_ENLARGE = 1 << 7;

    /**
     * These are the bounds of the 0 to 100 level range used by Property and InitParam.
     */
    private final static int MIN_SKIN_SOFTEN = 0;
    private final static int MAX_SKIN_SOFTEN = 100;
    private final static int MIN_SKIN_BRIGHT = 0;
    private final static int MAX_SKIN_BRIGHT = 100;
    private final static int MIN_SLENDER_FACE = 0;
    private final static int MAX_SLENDER_FACE = 100;
    private final static int MIN_EYE_ENLARGEMENT = 0;
    private final static int MAX_EYE_ENLARGEMENT = 100;

    /**
     * This is the shared monitor for every public method; it is never reassigned, so all callers
     * lock the same object.
     */
    private Object mLock = new Object();
    
    /**
     * PREVIEW and CAPTURE are the defaults for InitParam's private face limits; MAX_FACE equals
     * the eight-face capacity that FaceRectInfo's arrays are described with.
     */
    private static final int MAX_PREVIEW_FACE = 3;
    private static final int MAX_CAPTURE_FACE = 10;
    private static final int MAX_FACE = 8;
    
    /**
     * This handle is passed to every native call except native_init; it starts at 0 and no Java
     * statement in this class assigns it.
     */
    private long mEngine = 0;

    static {
        // The engine library loads before the JNI bridge; if either is missing, an
        // UnsatisfiedLinkError is thrown when the class initializes.
        System.loadLibrary("arcsoft_beautyface_engine");
        System.loadLibrary("arcsoft_beautyface_jni");
    }

    public static class FaceRectInfo {
        // Face Rects;It needs to be allocated up to 8 faces
        public Rect[] rtFaces;
        // Roll Angle;It needs to be allocated up to 8 faces
        public long[] FaceRolls;
    }

    /**
     * The same holder type is passed to both getProperty and setProperty.
     */
    public static class Property {
        //int value, range [0-100],default 0
        public int iSkinSoftenLevel;
        //int value, range [0-100],default 0
        public int iSkinBrightLevel;
        //int value, range [0-100],default 0
        public int iSlenderFaceLevel;               
        //int value, range [0-100],default 0
        public int iEyeEnlargementLevel;

        //bitmask of skin soften(FEATURE_SKIN_SOFTEN = 1), skin bright(FEATURE_SKIN_BRIGHT = 1<<5), slim face (FEATURE_SLIM_FACE = 1 << 4) and eye enlarge(FEATURE_EYE_ENLARGE = 1 << 7)
        public int iFeatureNeeded;
    }

    /**
     * By default only skin softening is enabled, even though every level starts at 100; to use
     * other features, OR their flags into iFeatureNeeded.
     */
    public static class InitParam {
        //bitmask of skin soften(FEATURE_SKIN_SOFTEN = 1), skin bright(FEATURE_SKIN_BRIGHT = 1<<5), slim face (FEATURE_SLIM_FACE = 1 << 4) and eye enlarge(FEATURE_EYE_ENLARGE = 1 << 7)
        public int iFeatureNeeded = FEATURE_SKIN_SOFTEN;
        
        //Skin Soften Level, range is [0, 100];
        public int iSkinSoftenLevel = 100;
        
        //Skin Bright Level, range is [0, 100];
        public int iSkinBrightLevel = 100;
        
        //Slim Face Level, range is [0, 100];
        public int iSlenderFaceLevel = 100;
        
        //Eye Enlargement Level, range is [0, 100];
        public int iEyeEnlargementLevel = 100;
        
        //iMode Using the base model; 
        private int iMode = ARCSOFT_SKIN_BASE_MODE;
        
        //Maximum number of faces for preview; default 3.
        private int iPreviewMaxFaceSupport = MAX_PREVIEW_FACE;
        
        //Maximum number of faces for capture; default 10.
        private int iCaptureMaxFaceSupport = MAX_CAPTURE_FACE;
        
        /**
         * This constructor is the only place that sets iMode; the face limits have no setter and
         * stay at 3 and 10.
         */
        public InitParam(int mode) {
            this.iMode = mode;
        }

        public void uninit() {
        }
    }

    public BeautyEngine() {
    }
    
    /**
     * Unlike every other native call here, this one receives no engine handle.
     */
    public int init(InitParam param) {
        synchronized (mLock) {
            return native_init(param);
        }
    }

    /**
     * It runs under the same lock as beautyFace, so uninit waits until a running call finishes.
     */
    public int uninit() {
        synchronized (mLock) {
            return native_uninit(mEngine);
        }
    }

    public int getProperty(Property pp) {
        synchronized (mLock) {
            return native_getProperty(mEngine, pp);
        }
    }

    public int setProperty(Property pp) {
        synchronized (mLock) {
            return native_setProperty(mEngine, pp);
        }
    }

    public int getFaceRects(Bitmap bmp, FaceRectInfo fdr) {
        synchronized (mLock) {
            return native_getFaceRects(mEngine, bmp, fdr);
        }
    }

    /**
     * This is the raw-pixel variant: picWidth and picHeight describe imageData, and format gives
     * its pixel layout code.
     */
    public int getFaceRects(int[] imageData, int picWidth, int picHeight, int format, FaceRectInfo fdr) {
        synchronized (mLock) {
            return native_getFaceRects(mEngine, imageData, picWidth, picHeight, format, fdr);
        }
    }
    
    public int beautyFace(int[] imgSrc, int picWidth, int picHeight, int format, int[] imgDst) {
        synchronized (mLock) {
            return native_beautyFace(mEngine, imgSrc, picWidth, picHeight, format, imgDst);
        }
    }

    public int beautyFace(Bitmap srcBmp, Bitmap dstBmp) {
        synchronized (mLock) {
            return native_beautyFace(mEngine, srcBmp, dstBmp);
        }
    }

    /**
     * Callers supply face rectangles and roll angles in the same array types that FaceRectInfo
     * holds, so results from getFaceRects can be passed straight in.
     */
    public int beautyFace(int[] imgSrc, int picWidth, int picHeight, int format, int[] imgDst, Rect[] facesRect, long[] facesRoll) {
        synchronized (mLock) {
            return native_beautyFace(mEngine, imgSrc, picWidth, picHeight, format, imgDst, facesRect, facesRoll);
        }
    }

    public int beautyFace(Bitmap srcBmp, Bitmap dstBmp, Rect[] facesRect, long[] facesRoll) {
        synchronized (mLock) {
            return native_beautyFace(mEngine, srcBmp, dstBmp, facesRect, facesRoll);
        }
    }

    private native int native_init(InitParam param);

    private native int native_uninit(long engine);

    private native int native_getProperty(long engine, Property pp);

    private native int native_setProperty(long engine, Property pp);

    /**
     * JNI binds overloaded natives by encoding the argument signature in the symbol name, unless
     * they are registered explicitly.
     */
    private native int native_getFaceRects(long engine, Bitmap bmpSrc, FaceRectInfo fdr);

    private native int native_getFaceRects(long engine, int[] imageData, int picWidth, int picHeight, int format, FaceRectInfo fdr);
    
    private native int native_beautyFace(long engine, int[] imgSrc, int picWidth, int picHeight, int format, int[] imgDst);

    private native int native_beautyFace(long engine, Bitmap srcBmp, Bitmap dstBmp);

    private native int native_beautyFace(long engine, int[] imgSrc, int picWidth, int picHeight, int format,
            int[] imgDst, Rect[] facesRect, long[] facesRoll);

    private native int native_beautyFace(long engine, Bitmap srcBmp, Bitmap dstBmp, Rect[] facesRect,
            long[] facesRoll);
}
