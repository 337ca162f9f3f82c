// Stand-in for the device framework's face result (com.samsung.android.media.face.SemFace): a face
// box and its pose, as SemFaceDetection reports them.
package com.samsung.android.media.face;

import android.graphics.Rect;

public class SemFace {
    private final Rect mRect;
    private final int mPose;

    public SemFace(Rect rect, int pose) {
        mRect = rect;
        mPose = pose;
    }

    public Rect getRect() {
        return mRect;
    }

    public int getPose() {
        return mPose;
    }
}
