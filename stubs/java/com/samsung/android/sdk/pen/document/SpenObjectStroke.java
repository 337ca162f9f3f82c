// Stand-in for the vendor S Pen SDK stroke: the points drawn with one pen setting.
package com.samsung.android.sdk.pen.document;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class SpenObjectStroke extends SpenObjectBase {
    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mEmpty = true;

    public SpenObjectStroke(int color, float size, boolean eraser) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(size);
        if (eraser) {
            mPaint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR));
        }
    }

    /** A stroke of the default pen (black, 10 px); the stand-in keeps no page template. */
    public SpenObjectStroke(boolean isTemplateObject) {
        this(android.graphics.Color.BLACK, 10f, false);
    }

    /** A stroke of the named pen; the stand-in draws every pen with the default pen. */
    public SpenObjectStroke(String penName) {
        this(android.graphics.Color.BLACK, 10f, false);
    }

    public void addPoint(float x, float y) {
        if (mEmpty) {
            mPath.moveTo(x, y);
            mPath.lineTo(x + 0.1f, y + 0.1f);
            mEmpty = false;
        } else {
            mPath.lineTo(x, y);
        }
    }

    public int getColor() {
        return mPaint.getColor();
    }

    @Override
    public int getType() {
        return TYPE_STROKE;
    }

    /** The bounds of the points, widened by half the pen size on each side. */
    @Override
    public RectF getDrawnRect() {
        RectF rect = new RectF();
        mPath.computeBounds(rect, true);
        float half = mPaint.getStrokeWidth() / 2;
        rect.inset(-half, -half);
        return rect;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }
}
