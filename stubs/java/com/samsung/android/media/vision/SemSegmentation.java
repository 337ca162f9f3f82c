// Stand-in for the Samsung framework's lasso segmentation engine: the selection is the polygon the user drew (points as x, y pairs); FG markers add it, BG markers cut it.
package com.samsung.android.media.vision;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.ArrayList;

public class SemSegmentation {
    public enum Mode {
        AUTO_WITH_FG_LOOP_MARKER, MANUAL_WITH_FG_LOOP_MARKER, MANUAL_WITH_BG_LOOP_MARKER
    }

    /** Result of the last process call. */
    public static class Result {
        public static Bitmap maskBitmap;
        public static ArrayList<Path> segmentContour = new ArrayList<>();
    }

    private final int mWidth;
    private final int mHeight;

    private SemSegmentation(Bitmap image) {
        mWidth = image.getWidth();
        mHeight = image.getHeight();
        reset();
    }

    public static SemSegmentation getInstance(Bitmap image) {
        return image == null ? null : new SemSegmentation(image);
    }

    public void process(Mode mode, int[] points) {
        if (points == null || points.length < 6) return;
        Path path = new Path();
        path.moveTo(points[0], points[1]);
        for (int i = 2; i + 1 < points.length; i += 2) path.lineTo(points[i], points[i + 1]);
        path.close();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        if (mode == Mode.MANUAL_WITH_BG_LOOP_MARKER) paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if (mode == Mode.AUTO_WITH_FG_LOOP_MARKER) reset();
        new Canvas(Result.maskBitmap).drawPath(path, paint);
        if (mode == Mode.MANUAL_WITH_BG_LOOP_MARKER) {
            for (Path contour : Result.segmentContour) contour.op(path, Path.Op.DIFFERENCE);
        } else {
            Result.segmentContour.add(path);
        }
    }

    public void reset() {
        Result.maskBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ALPHA_8);
        Result.segmentContour = new ArrayList<>();
    }

    public void release() {
        Result.maskBitmap = null;
        Result.segmentContour = new ArrayList<>();
    }
}
