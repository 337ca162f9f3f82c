// Stand-in for the Samsung framework's face landmark finder: places the two eyes by face proportions (two fifths down the box, at 30% and 70% across).
package com.samsung.android.media.face;

import android.graphics.Point;
import android.graphics.Rect;

public class SemFaceLandmark {
    public void init() {
    }

    public Point[] findEyes(byte[] yuv, int width, int height, SemFace face) {
        if (face == null || face.rect == null || face.rect.isEmpty()) return null;
        Rect r = face.rect;
        int y = r.top + r.height() * 2 / 5;
        return new Point[] { new Point(r.left + r.width() * 3 / 10, y), new Point(r.left + r.width() * 7 / 10, y) };
    }

    public void release() {
    }
}
