/*
 * Builds one calligraphy stroke as a GL triangle strip and draws it. onDown starts an Android
 * Path, and each move or up point extends it with a quadratic curve. The new part of the path is
 * sampled at a fixed step, converted to normalized surface coordinates and appended to
 * mPathPoints. Each sample except the newest becomes stroke vertices from
 * DoodleUtils.getStrokePoints, using the tangent's angle, and these go into mVertexBuffer. A
 * bounding box in preview-relative coordinates drives the clip rect and the check for whether the
 * stroke is big enough to draw. onDown must run first because the other touch methods use the path
 * it creates.
 */
package com.sec.android.mimage.spe.states.doodle.pen.calligraphy;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;

import com.sec.android.mimage.spe.states.doodle.BaseDoodle;
import com.sec.android.mimage.spe.states.doodle.GLBaseContext;
import com.sec.android.mimage.spe.states.doodle.pen.Pen;
import com.sec.android.mimage.spe.states.doodle.pen.Stroke;
import com.sec.android.mimage.spe.states.doodle.util.DoodleUtils;
import com.sec.android.mimage.spe.states.doodle.util.DynamicVertexBuffer;

import java.util.ArrayList;

public class CalligraphyStroke extends Stroke {
    /**
     * Interleaved vertices, 3 floats each: x and y, then an edge value, which matches the 12-byte
     * stride used in drawing.
     */
    protected DynamicVertexBuffer mVertexBuffer = new DynamicVertexBuffer(100);

    private long mTime;
    private Path mPath;

    /**
     * Number of path samples already taken, so the next sampling starts after them.
     */
    private int mPathLength;
    /**
     * Number of floats in mPathPoints already turned into vertices; it grows by 2 per sample.
     */
    private int mPathOffset;
    protected CalligraphyPen mPen;

    protected int mStrokeColor;
    protected float mStrokeSize;
    private int mSecColor;

    private float mPrevTouchX;
    private float mPrevTouchY;
    private int mViewWidth;
    private int mViewHeight;
    private float mAlphaMargin;

    /**
     * Set when the first sample equals (-1, 1); the first point pair is then replaced by the
     * second.
     */
    private boolean resetPath;

    /**
     * Flat x, y list of every normalized sample taken from the path.
     */
    private ArrayList<Float> mPathPoints = new ArrayList<>();

    public CalligraphyStroke(Context context, GLBaseContext glContext, BaseDoodle doodle, CalligraphyPen pen, int color, int secColor, float strokeSize) {
        super(context, glContext, doodle);

        mPen = pen;
        mStrokeColor = color;
        mSecColor = secColor;
        mStrokeSize = strokeSize;

        // The stroke width is min + size × (max − min), and the margin is 3 dp over twice that
        // width. If getPx(3) gives 6 and the width is 20, that is 6/40 = 0.15, which the next line
        // caps at 0.1.
        mAlphaMargin = mDoodle.getPx(3) / (2 * (getMinStroke() + mStrokeSize * (getMaxStroke() - getMinStroke())));
        mAlphaMargin = Math.min(mAlphaMargin, 0.1f);
    }

    @Override
    public synchronized void draw() {
        // Any mode other than 2 draws once. Mode 2 draws twice, with u_IgnoreAlpha at 0 and then
        // at 1, and finally resets it to 0 so later users of the shared program get the default.
        if (mSaveMode != 2) {
            drawPreview();
        } else {
            int programId = mPen.getProgramId();
            GLES20.glUseProgram(programId);

            // Queried by name on every call because this uniform is not among the pen's cached
            // locations.
            int isIgnore = GLES20.glGetUniformLocation(programId, "u_IgnoreAlpha");
            GLES20.glUniform1i(isIgnore, 0);
            drawSave(programId);

            GLES20.glUniform1i(isIgnore, 1);
            drawSave(programId);

            GLES20.glUniform1i(isIgnore, 0);
        }
    }


    private void drawPreview() {
        int programId = mPen.getProgramId();
        GLES20.glUseProgram(programId);

        int[] locations = mPen.getLocations();

        // The pinch matrix is applied after the stroke's own matrix.
        Matrix.multiplyMM(mCombinedMatrix, 0, mDoodle.getPinchMatrixGL(), 0, mMatrix, 0);
        GLES20.glUniformMatrix4fv(locations[CalligraphyPen.MATRIX], 1, false, mCombinedMatrix, 0);

        GLES20.glEnableVertexAttribArray(locations[CalligraphyPen.POSITION]);

        // The primary color goes to u_StrokeColor2 and the secondary to u_StrokeColor. The alpha
        // byte is ignored and forced to 1. For example, 0xFF336699 gives 0.2, 0.4, 0.6.
        GLES20.glUniform4f(locations[CalligraphyPen.STROKE_1],
                ((mStrokeColor >> 16) & 0xFF) / 255.0f,
                ((mStrokeColor >> 8) & 0xFF) / 255.0f,
                ((mStrokeColor >> 0) & 0xFF) / 255.0f,
                1.0f);

        GLES20.glUniform4f(locations[CalligraphyPen.STROKE_0],
                ((mSecColor >> 16) & 0xFF) / 255.0f,
                ((mSecColor >> 8) & 0xFF) / 255.0f,
                ((mSecColor >> 0) & 0xFF) / 255.0f,
                1.0f);

        GLES20.glUniform1f(locations[CalligraphyPen.ALPHA_MARGIN], mAlphaMargin);

        if (mVertexBuffer != null) {
            // Both attributes read the same buffer with a 12-byte stride; starting at float 2
            // makes the edge value the third float of each vertex.
            mVertexBuffer.position(0);
            GLES20.glVertexAttribPointer(locations[CalligraphyPen.POSITION], 2, GLES20.GL_FLOAT, true, 12, mVertexBuffer.getVertexBuffer());
            GLES20.glEnableVertexAttribArray(locations[CalligraphyPen.POSITION]);

            mVertexBuffer.position(2);
            GLES20.glVertexAttribPointer(locations[CalligraphyPen.EDGE], 1, GLES20.GL_FLOAT, true, 12, mVertexBuffer.getVertexBuffer());
            GLES20.glEnableVertexAttribArray(locations[CalligraphyPen.EDGE]);

            GLES20.glLineWidth(mStrokeSize);

            // Vertex count is floats / 3, so 30 floats draw 10 strip vertices.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexBuffer.getSize() / 3);
        }
    }

    /**
     * Same uniform and attribute setup as drawPreview, but it uses the program id the caller
     * already fetched.
     */
    private void drawSave(int programId) {
        GLES20.glUseProgram(programId);

        int[] locations = mPen.getLocations();

        Matrix.multiplyMM(mCombinedMatrix, 0, mDoodle.getPinchMatrixGL(), 0, mMatrix, 0);
        GLES20.glUniformMatrix4fv(locations[CalligraphyPen.MATRIX], 1, false, mCombinedMatrix, 0);

        GLES20.glEnableVertexAttribArray(locations[CalligraphyPen.POSITION]);

        GLES20.glUniform4f(locations[CalligraphyPen.STROKE_1],
                ((mStrokeColor >> 16) & 0xFF) / 255.0f,
                ((mStrokeColor >> 8) & 0xFF) / 255.0f,
                ((mStrokeColor >> 0) & 0xFF) / 255.0f,
                1.0f);

        GLES20.glUniform4f(locations[CalligraphyPen.STROKE_0],
                ((mSecColor >> 16) & 0xFF) / 255.0f,
                ((mSecColor >> 8) & 0xFF) / 255.0f,
                ((mSecColor >> 0) & 0xFF) / 255.0f,
                1.0f);

        GLES20.glUniform1f(locations[CalligraphyPen.ALPHA_MARGIN], mAlphaMargin);

        if (mVertexBuffer != null) {
            mVertexBuffer.position(0);
            GLES20.glVertexAttribPointer(locations[CalligraphyPen.POSITION], 2, GLES20.GL_FLOAT, true, 12, mVertexBuffer.getVertexBuffer());
            GLES20.glEnableVertexAttribArray(locations[CalligraphyPen.POSITION]);

            mVertexBuffer.position(2);
            GLES20.glVertexAttribPointer(locations[CalligraphyPen.EDGE], 1, GLES20.GL_FLOAT, true, 12, mVertexBuffer.getVertexBuffer());
            GLES20.glEnableVertexAttribArray(locations[CalligraphyPen.EDGE]);

            GLES20.glLineWidth(mStrokeSize);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexBuffer.getSize() / 3);
        }
    }


    @Override
    public Pen getPen() {
        return mPen;
    }

    @Override
    public void handleSurfaceChanged() {
        // Records the surface size so refreshAfterUndoRedo can tell if it changed since.
        mViewWidth = mGLContext.getSurfaceWidth();
        mViewHeight = mGLContext.getSurfaceHeight();
    }

    public void refreshAfterUndoRedo() {
        // onSurfaceChanged runs only when the surface width or height differs from the size last
        // recorded.
        if ((mViewWidth != mGLContext.getSurfaceWidth()) || (mViewHeight != mGLContext.getSurfaceHeight())) {
            onSurfaceChanged();
        }
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onDown(float x, float y) {
        // Only sets the path's start point; no touch point or vertex is added until a move or up.
        mPath = new Path();
        mPrevTouchX = x;
        mPrevTouchY = y;
        mPath.moveTo(mPrevTouchX, mPrevTouchY);

        // Sampling restarts at the path's beginning. mPathOffset and mPathPoints are not reset
        // here, which the pen avoids by creating a new stroke on each down.
        mPathLength = 0;

        RectF previewRect = mDoodle.getPreviewRect();
        // Preview-relative position: with the preview's left at 100 and width 800, x = 500 gives
        // 0.5.
        float nx = (x - previewRect.left) / previewRect.width();
        float ny = (y - previewRect.top) / previewRect.height();

        if(maxX < nx) {
            maxX = nx;
        }

        if(minX > nx) {
            minX = nx;
        }

        if(maxY < ny) {
            maxY = ny;
        }

        if(minY > ny) {
            minY = ny;
        }
    }

    @Override
    public void onUp(float x, float y) {
        // An up always makes the stroke drawable, even a short tap, and its point is added to the
        // path like a move.
        mCanDraw = true;
        float[] point = new float[]{x, y};
        mTouchPoints.add(point[0]);
        mTouchPoints.add(point[1]);

        addToVertexBuffer(point[0], point[1]);
    }

    @Override
    public RectF getClipRect() {
        // Half the stroke width plus the sticker margin, as a fraction of the preview. Width 20
        // and margin 10 give 20 px, which is 0.025 of an 800-px preview. The box is clamped to [0,
        // 1].
        float ex = (getMinStroke() + mStrokeSize * (getMaxStroke() - getMinStroke())) * 0.5f + mDoodle.getStickerMargin();
        float ey = (getMinStroke() + mStrokeSize * (getMaxStroke() - getMinStroke())) * 0.5f + mDoodle.getStickerMargin();
        ex /= mDoodle.getPreviewRect().width();
        ey /= mDoodle.getPreviewRect().height();

        return new RectF(Math.max(minX - ex, 0),
                Math.max(minY - ey, 0),
                Math.min(maxX + ex, 1),
                Math.min(maxY + ey, 1));
    }

    @Override
    public void onMove(float x, float y) {
        float[] point = new float[]{x, y};
        mTouchPoints.add(point[0]);
        mTouchPoints.add(point[1]);

        addToVertexBuffer(point[0], point[1]);

        RectF previewRect = mDoodle.getPreviewRect();
        float nx = (x - previewRect.left) / previewRect.width();
        float ny = (y - previewRect.top) / previewRect.height();

        if(maxX < nx) {
            maxX = nx;
        }

        if(minX > nx) {
            minX = nx;
        }

        if(maxY < ny) {
            maxY = ny;
        }

        if(minY > ny) {
            minY = ny;
        }

        // A stroke becomes drawable once its box is wider or taller than an eighth of the stroke
        // width, or 500 ms after mStrokeTime. With width 40 and a 1000-px preview, the threshold
        // is 0.005.
        if(!mCanDraw) {
            float length = (getMinStroke() + mStrokeSize * (getMaxStroke() - getMinStroke())) / 8;
            float thresholdX = length / (float)previewRect.width();
            float thresholdY = length / (float)previewRect.height();

            if (maxX - minX > thresholdX ||
                    maxY - minY > thresholdY ||
                    SystemClock.uptimeMillis() - mStrokeTime > 500) {
                mCanDraw = true;
            }
        }
    }

    private synchronized void addToVertexBuffer(float x, float y) {
        // The previous touch is the control point and the midpoint to the new touch is the end.
        // The path therefore runs through midpoints and never reaches the latest touch itself.
        mPath.quadTo(mPrevTouchX, mPrevTouchY, (mPrevTouchX + x) / 2, (mPrevTouchY + y) / 2);
        mPrevTouchX = x;
        mPrevTouchY = y;

        // Sampling starts at index mPathLength, so only samples not taken before are returned.
        float[][] pathPoints = getPathPoints(mPath, mPathLength);

        if (mPathOffset == 0) {
            if (pathPoints != null && pathPoints[0].length > 0 && pathPoints[0][0] == -1 && pathPoints[0][1] == 1) {
                resetPath = true;
            }
        }

        float[] points = pathPoints[0];

        // Advances by the number of new samples so the next call continues after them.
        mPathLength += points.length / 2;

        if (points == null || points.length == 0) return;

        mTime = System.currentTimeMillis();
        for (int i = 0; i < points.length; i++) {
            mPathPoints.add(points[i]);
        }

        // Skipped while the stroke holds a single sample. The loop stops before the last pair, so
        // the newest sample waits for a later one. For example, 6 floats at offset 0 yield
        // vertices for i = 0 and 2, leaving offset 4.
        if (mPathOffset != 0 || mPathPoints.size() != 2) {
            if (mPathPoints.size() > 2) {
                if (resetPath) {
                    mPathPoints.set(0, mPathPoints.get(2));
                    mPathPoints.set(1, mPathPoints.get(3));
                    resetPath = false;
                }
                int start = mPathOffset;
                for (int i = mPathOffset; i < mPathPoints.size() - 2; i += 2) {
                    // The angle comes from the tangent at the same position within this call's
                    // samples, counted from start.
                    float[] stroke = DoodleUtils.getStrokePoints(getPen().getId(), mPathPoints.get(i), mPathPoints.get(i + 1), mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight(), getMinStroke() + mStrokeSize * (getMaxStroke() - getMinStroke()), DoodleUtils.getAngle(pathPoints[1][i - start], pathPoints[1][i + 1 - start]));
                    mVertexBuffer.put(stroke);
                    mPathOffset += 2;
                }
            }
        }
    }

    private float[][] getPathPoints(Path path, int offset) {
        // Distance along the path between samples: density 3 and scale 1 give 1.5 px.
        mPreviewLineLength = mContext.getResources().getDisplayMetrics().density / 2 / DoodleUtils.scale;
        float[][] points;
        PathMeasure pathMeasure = new PathMeasure(path, false);
        // The total sample count is round(length) / step + 1, less the offset. Length 10 with step
        // 1.5 gives 6 + 1 = 7; an offset of 3 leaves 4 samples, 8 floats.
        points = new float[2][(((int) (Math.round(pathMeasure.getLength()) / mPreviewLineLength)) + 1) * 2 - (offset * 2)];
        float[] pos = new float[2];
        float[] tan = new float[2];
        int index = offset;
        int count = 0;
        while (index < ((int) (Math.round(pathMeasure.getLength()) / mPreviewLineLength)) + 1) {
            pathMeasure.getPosTan(index * mPreviewLineLength, pos, tan);

            // Positions are stored normalized, while tangents stay as PathMeasure returns them.
            pos = DoodleUtils.screenToNorm(pos[0], pos[1], mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight());
            points[0][count * 2] = pos[0];
            points[0][count * 2 + 1] = pos[1];

            points[1][count * 2] = tan[0];
            points[1][count * 2 + 1] = tan[1];


            index++;
            count++;
        }

        return points;
    }
}
