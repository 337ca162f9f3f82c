package com.samsung.android.saiv.face;

import android.graphics.Rect;

/**
 * One detected face: its box in image pixels and its pose (the face angle the detector reports).
 */
public class Face {
    public Rect rect;
    public int pose;

    public Face(Rect rect, int pose) {
        this.rect = rect;
        this.pose = pose;
    }

    /**
     * Face clusters that recognition keeps between runs (recognitionGetClusterInfo /
     * recognitionLoadClusterData).
     */
    public static class ClusterInfo {
    }
}
