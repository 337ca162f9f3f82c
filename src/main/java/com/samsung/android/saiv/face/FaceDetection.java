package com.samsung.android.saiv.face;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;

/**
 * It provides APIs to detect faces in an image.
 * Native detection resources are created and released on every call.
 */
public class FaceDetection {
    private static final String TAG = "PEDIT_FaceDection";
    private static FaceDetection detectionInstance = null;

    /**
     * The null check is not synchronized; the class holds no state of its own, and all native work
     * goes through the locked FaceNativeApi wrappers.
     */
    public static FaceDetection getInstance() {
    if(detectionInstance==null) {
        Log.i(TAG, "create new instance");
        detectionInstance = new FaceDetection();
    }
    return detectionInstance;
    }

    private FaceDetection() {
    }

    // Usage: call with grey data; detected faces are stored in faces
    public int findFace(byte[] data, int w, int h, ArrayList<Face> faces) {
    // The bitmap slot is null, so the byte path is taken. Earlier contents of faces are replaced,
    // and a null list returns 0 faces.
    return FaceNativeApi.synchronizedDetectionFindFace(data, w, h, null, faces);
    }

    // Usage: call with bitmap data; detected faces are stored in faces
    public int findFace(Bitmap bitmap, ArrayList<Face> faces) {
    // Null data sends the call down the bitmap path, where w and h are not used.
    return FaceNativeApi.synchronizedDetectionFindFace(null, 0, 0, bitmap, faces);
    }
}
