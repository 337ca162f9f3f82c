/*
 * Declares the JNI entry points of the native face library and wraps two of them, face detection
 * and eye landmarks, in static synchronized methods. Each wrapper creates native state, runs one
 * query, copies the results into Java objects and destroys the state again. Because both wrappers
 * lock the class, their create, find, read and destroy sequences never interleave across threads.
 * Detection results are read per face by index after the find call and before destroy, and the
 * code depends on that order.
 */
package com.samsung.android.saiv.face;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;

class FaceNativeApi {
    private static final String TAG = "PEDIT_FaceNativeApi";

    static {
        // Runs once when the class is first used, so the library is present before any native
        // method here is called; if loading fails, the class cannot initialize.
        System.loadLibrary("saiv_face_jni");
    }

    // Landmark API
    static native int landmarkCreate();

    static native Point[] landmarkFind4Orientation(byte[] data, int w, int h, Rect rect, int orientation);

    static native Point[] landmarkFind4OrientationWithPose(byte[] data, int w, int h, Rect rect, int orientation, int faceAngle);

    static native void landmarkDestroy();

    // GAE API
    static native int gaeCreate();

    static native int gaeDestroy();

    static native int gaeGetFaceNum();

    static native int gaeFindFace(byte[] data, int w, int h);

    static native Rect gaeGetFaceRect(int i, int rtnOffset);

    static native int gaeFindFaceOnBitmap(Bitmap bitmap, ArrayList<Rect> list);

    static native int gaeFindExpression(byte[] arrVec, int width, int height, Rect rect,
                                        ArrayList<Float> list);

    static native int gaeFindExpressionOnBitmap(Bitmap inBitmap, Rect rect, ArrayList<Float> list);

    // FD API
    static native int detectionCreate();

    static native int detectionFindFace(byte[] data, int w, int h);

    static native Rect detectionGetFaceRect(int i, int rtnOffset);

    static native int detectionFindFaceOnBitmap(Bitmap bitmap);

    static native int detectionGetFaceNum();

    static native void detectionDestroy();

    /**
     * faces is the output and must be non-null: null returns 0 without touching native code, and
     * old contents are cleared so the list holds only this call's faces. The byte array takes
     * precedence over the bitmap, and w and h are used only with the array.
     */
    static synchronized int synchronizedDetectionFindFace(byte[] data, int w, int h, Bitmap bitmap, ArrayList<Face> faces){
        int detectedFaceCount = 0;

        if(faces==null){
            Log.e(TAG, "ArrayList<Face> should be valid for saving results...");
            return detectedFaceCount;
        } else if(faces.size()!=0){
            faces.clear();
        }

        // State is created even when no input is given, so the destroy call below always has a
        // matching create.
        detectionCreate();
        if(data!=null){
            detectedFaceCount = detectionFindFace(data, w, h);
        } else if (bitmap!=null){
            detectedFaceCount = detectionFindFaceOnBitmap(bitmap);
        } else {
            Log.e(TAG, "Currently, FD can run on byte array or bitmap... One of them should be not-null...");
            detectedFaceCount = 0;
        }
        // Rects and poses are read by index while native state is still alive; a count of 0 adds
        // nothing, and three faces add entries for indices 0, 1 and 2 in order.
        for(int i=0; i<detectedFaceCount; i++){
            Rect newRect = detectionGetFaceRect(i, 0);
            int newPose = detectionGetFacePose(i);
            faces.add(new Face(newRect, newPose));
        }
        // Runs only after every rect and pose has been copied into a Face.
        detectionDestroy();
        return detectedFaceCount;
    }

    /**
     * face takes precedence over rect: face passes its own rect and pose, while rect alone passes
     * a face angle of 0. Returns null when both are null, otherwise whatever the native call
     * returns.
     */
    static synchronized Point[] synchronizedLandmarkFindEye(byte[] data, int w, int h, Face face, Rect rect, int orientation){
        Point[] points = null;
        landmarkCreate();
        if(face!=null){
            points = landmarkFind4OrientationWithPose(data, w, h, face.rect, orientation, face.pose);
        } else if (rect!=null){
            points = landmarkFind4OrientationWithPose(data, w, h, rect, orientation, 0);
        } else {
            Log.e(TAG, "Currently, FD can run on byte array or bitmap... One of them should be not-null...");
            // This early return destroys the landmark state too, so the create above is always
            // balanced.
            landmarkDestroy();
            return null;
        }
        landmarkDestroy();
        return points;
    }


    // FD multi-instance API
    static native int detectionGetFacePose(int i);
    /**
     * These variants take a long[] instance handle as their first argument, instead of the single
     * shared state that the synchronized wrappers create and destroy.
     */
    static native int detectionCreateSupportMultiInstance(long[] instance);
    static native int detectionFindFaceSupportMultiInstance(long[] instance, byte[] data, int w, int h);

    static native int detectionGetFaceNumSupportMultiInstance(long[] instance);
    static native int detectionGetFacePoseSupportMultiInstance(long[] instance, int i);
    static native Rect detectionGetFaceRectSupportMultiInstance(long[] instance, int i);
    static native int detectionFindFaceOnBitmapSupportMultiInstance(long[] instance, Bitmap bitmap, ArrayList<Rect> list);
    static native void detectionDestroySupportMultiInstance(long[] instance);

    // Recognition API
    static native int recognitionLoadFeature(int i);
    static native int recognitionCompareFeature(int feature1, int feature2, int ret);
    static native int recognitionCompareFeatures(int countForfeature2, int[] feature1, int[] feature2);
    static native int recognitionFindFace(byte[] data, int w, int h);
    static native int recognitionFindFaceOnBitmap(Bitmap bitmap);
    static native int recognitionExtractFeature(Rect rect, int type);
    static native int recognitionSetFaceDir(String inDirPath, String dataVersion);
    static native void recognitionLoadClusterData(Face.ClusterInfo newClInfo);
    static native Face.ClusterInfo recognitionGetClusterInfo();
    static native void recognitionSaveFace(Rect rect, int clusterID, int groupInfoID);
    static native int recognitionDoClustering();
    static native void recognitionReleaseCluster();
    static native void recognitionReleaseClusterData();
    static native int recognitionGetClusterIdAddedFace(int type);
    static native void recognitionSetThumbnailSize(int type);
    static native int recognitionCreate();
    static native int recognitionDestroy();
}
