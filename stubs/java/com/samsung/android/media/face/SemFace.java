// Stand-in for the Samsung framework's face record: a face box and its pose.
package com.samsung.android.media.face;

import android.graphics.Rect;

public class SemFace {
    public Rect rect;
    public int pose;

    public SemFace(Rect rect) {
        this(rect, 0);
    }

    public SemFace(Rect rect, int pose) {
        this.rect = rect == null ? new Rect() : new Rect(rect);
        this.pose = pose;
    }

    public Rect getRect() {
        return rect;
    }

    public int getPose() {
        return pose;
    }
}
