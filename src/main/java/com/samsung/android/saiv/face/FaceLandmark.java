package com.samsung.android.saiv.face;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

/**
 * It provides APIs to find eye points in a face.
 * Native landmark resources are created and released on every call.
 */
public class FaceLandmark {
    private static final String TAG = "PEDIT_FaceLandmark";
    private static FaceLandmark landmarkInstance = null;

    public static FaceLandmark getInstance() {
        if (landmarkInstance == null) {
            Log.i(TAG, "create new instance");
            landmarkInstance = new FaceLandmark();
        }
        return landmarkInstance;
    }

    private FaceLandmark() {
    }

    // usage : call with grey data and the face region
    public Point[] findEye(byte[] data, int w, int h, Rect inRect) {
        // Without a Face the rect is used, and the face angle passed to native is 0. The
        // orientation here is also 0.
        return FaceNativeApi.synchronizedLandmarkFindEye(data, w, h, null, inRect, 0);
    }

    // usage : call with grey data and a detected face
    public Point[] findEye(byte[] data, int w, int h, Face face) {
        // A Face takes priority over a rect. Its rect is used, and its pose becomes the face
        // angle.
        return FaceNativeApi.synchronizedLandmarkFindEye(data, w, h, face, null, 0);
    }

    // usage : call with grey data, the face region and the image orientation
    public Point[] findEye4Orientation(byte[] data, int w, int h, Rect inRect, int pose) {
        // pose is passed as the image orientation. The face angle stays 0 because only a plain
        // rect is known.
        return FaceNativeApi.synchronizedLandmarkFindEye(data, w, h, null, inRect, pose);
    }

    // usage : call with grey data, a detected face and the image orientation
    public Point[] findEye4Orientation(byte[] data, int w, int h, Face face, int pose) {
        return FaceNativeApi.synchronizedLandmarkFindEye(data, w, h, face, null, pose);
    }

}
