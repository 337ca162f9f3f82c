// Stand-in for the Samsung framework's face detector: no detector is available, so no face is added.
package com.samsung.android.media.face;

import java.util.List;

public class SemFaceDetection {
    public void init() {
    }

    public int run(byte[] yuv, int width, int height, List<SemFace> faces) {
        return 0;
    }

    public void release() {
    }
}
