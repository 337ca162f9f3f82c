/*
 * Builds and renders one pen stroke in OpenGL ES from touch input. Points from onMove and onUp are
 * joined into a midpoint-smoothed Path, which addToVertexBuffer resamples at a fixed spacing
 * through getPathPoints, normalizes, and turns into triangle-strip vertices plus round tips at the
 * start, at the newest point and at sharp turns. The first onMove or onUp must run initStroke
 * before any vertices are added; initStroke and later onMove calls widen a bounding box in preview
 * fractions that getClipRect pads. draw and addToVertexBuffer share the vertex and tip buffers and
 * are synchronized on the stroke; draw renders a preview pass or, when mSaveMode is 2, two save
 * passes.
 */
package com.sec.android.mimage.spe.states.doodle.pen.normal;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.Log;

import com.sec.android.mimage.spe.states.doodle.BaseDoodle;
import com.sec.android.mimage.spe.states.doodle.GLBaseContext;
import com.sec.android.mimage.spe.states.doodle.pen.Pen;
import com.sec.android.mimage.spe.states.doodle.pen.Stroke;
import com.sec.android.mimage.spe.states.doodle.util.DoodleUtils;
import com.sec.android.mimage.spe.states.doodle.util.DynamicVertexBuffer;
import com.sec.android.mimage.spe.states.doodle.util.PenConstants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class NormalStroke extends Stroke {

    /**
     * Round cap at the latest emitted path point; rebuilt by addToVertexBuffer and drawn as a
     * 252-vertex fan with three floats (x, y, edge) per vertex.
     */
    protected FloatBuffer mEndTipBuffer;

    /**
     * Round cap at the first touch, built once in initStroke with the same vertex layout as the
     * end tip.
     */
    protected FloatBuffer mStartTipBuffer;

    /**
     * Packed color int; only its red, green and blue bytes reach the shader, and alpha is always
     * sent as 1.0.
     */
    protected int mStrokeColor;

    protected long mTime;

    /**
     * Last raw touch point, used as the control point of the next quadratic segment.
     */
    protected float mPrevTouchX, mPrevTouchY;

    /**
     * Smoothed stroke in screen pixels; created in initStroke and grown by addToVertexBuffer.
     */
    protected Path mPath;

    protected NormalPen mPen;

    /**
     * Sampled-point count recorded at the most recent turn tip.
     */
    protected int mPrevTip;

    protected float mStartX, mStartY;

    protected FloatBuffer mEndTipBufferGlow;

    /**
     * Glow start cap, built in initStroke only when the pen id is PEN_GLOW.
     */
    protected FloatBuffer mStartTipBufferGlow;

    /**
     * Flattened x, y pairs of every sampled path point in normalized surface coordinates, appended
     * batch by batch.
     */
    protected ArrayList<Float> mPathPoints = new ArrayList<Float>();

    /**
     * Extra round caps added where the stroke direction turns by more than 45 degrees.
     */
    protected ArrayList<FloatBuffer> mTipsBuffer = new ArrayList<FloatBuffer>();

    /**
     * Triangle-strip vertices of the stroke body, three floats per vertex.
     */
    protected DynamicVertexBuffer mVertexBuffer = new DynamicVertexBuffer(100);

    /**
     * Direction at the previous emitted point; -1 means none yet, so the first point never gets a
     * turn tip.
     */
    protected double mPrevAngle = -1;
    /**
     * Number of path samples already taken, so each getPathPoints call returns only new ones.
     */
    protected int mPathLength;
    /**
     * Float index in mPathPoints of the next pair still needing geometry; advances by 2 per point.
     */
    protected int mPathOffset;
    /**
     * Set when the first sample of a fresh stroke is exactly (-1, 1), so that point is overwritten
     * with the second one.
     */
    protected boolean resetPath;

    protected ArrayList<FloatBuffer> mTipsBufferGlow = new ArrayList<FloatBuffer>();

    /**
     * Surface size last recorded by handleSurfaceChanged or refreshAfterUndoRedo.
     */
    private int mViewWidth;
    private int mViewHeight;

    /**
     * True until the first onMove or onUp has run initStroke.
     */
    private boolean mFirstPoint = true;

    /**
     * Edge fade width passed to the shader: one device pixel over twice the stroke width.
     */
    private float mAlphaMargin;

    public NormalStroke(Context context, GLBaseContext glContext, BaseDoodle doodle,
            NormalPen pen, int color, float size) {
        super(context, glContext, doodle);
        mPen = pen;
        mStrokeColor = color;
        mStrokeSize = size;
        // Stroke width interpolates linearly from getMinStroke at size 0 to getMaxStroke at size
        // 1; e.g. min 2, max 10 and size 0.5 give 6, and with getPx(1f) of 3 the margin is 3 / 12
        // = 0.25.
        mAlphaMargin = mDoodle.getPx(1f)
                / ((getMinStroke() + mStrokeSize * (getMaxStroke() - getMinStroke())) * 2f);
    }

    @Override
    public synchronized void draw() {
        // Any mode other than 2 draws the preview with the pen's cached locations; mode 2 looks
        // locations up by name and draws the same geometry twice.
        if (mSaveMode != 2) {
            drawPreview();
        } else {
            int programId = mPen.getProgramId();
            GLES20.glUseProgram(programId);
            int loc = GLES20.glGetUniformLocation(programId, "u_IgnoreAlpha");
            // The two save passes differ only in u_IgnoreAlpha, first 0 then 1, and it is set back
            // to 0 afterwards so later users of the program see 0.
            GLES20.glUniform1i(loc, 0);
            drawSave(programId);
            GLES20.glUniform1i(loc, 1);
            drawSave(programId);
            GLES20.glUniform1i(loc, 0);
        }
    }

    private void drawPreview() {
        int programId = mPen.getProgramId();
        GLES20.glUseProgram(programId);
        // Indices as used here: 0 the position attribute, 1 the color uniform, 2 the edge
        // attribute, 3 the alpha-margin uniform, 4 the matrix uniform.
        int locations[] = mPen.getLocations();
        GLES20.glEnableVertexAttribArray(locations[0]);
        // Channels are unpacked from the color int: for 0xFF3366CC red is 0x33 / 255 = 0.2, green
        // 0.4, blue 0.8; alpha is fixed at 1.
        GLES20.glUniform4f(locations[1], ((mStrokeColor >> 16) & 0xff) / 255f, ((mStrokeColor >> 8) & 0xFF)
                / 255f, ((mStrokeColor >> 0) & 0xFF) / 255f, 1.0f);
        // The doodle's pinch matrix multiplies on the left, so it is applied after the stroke's
        // own mMatrix.
        Matrix.multiplyMM(mCombinedMatrix, 0, mDoodle.getPinchMatrixGL(), 0,
                mMatrix, 0);
        GLES20.glUniformMatrix4fv(locations[4], 1, false, mCombinedMatrix, 0);
        GLES20.glUniform1f(locations[3], mAlphaMargin);

        // Fields are copied to locals so each null check and the draw that follows see the same
        // buffer.
        final FloatBuffer startBuffer = mStartTipBuffer;
        final FloatBuffer endBuffer = mEndTipBuffer;
        final ArrayList<FloatBuffer> tipsBuffer = mTipsBuffer;

        if (startBuffer != null) {
            // Each vertex is 12 bytes: the position attribute reads from float 0, and moving the
            // buffer to float 2 makes the same stride read the edge value.
            startBuffer.position(0);
            GLES20.glVertexAttribPointer(locations[0], 2, GLES20.GL_FLOAT, true,
                    12, startBuffer);
            startBuffer.position(2);
            GLES20.glVertexAttribPointer(locations[2], 1, GLES20.GL_FLOAT, true,
                    12, startBuffer);
            GLES20.glEnableVertexAttribArray(locations[2]);
            // Each tip is drawn as a 252-vertex triangle fan.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 252);
        }
        if (endBuffer != null) {
            endBuffer.position(0);
            GLES20.glVertexAttribPointer(locations[0], 2, GLES20.GL_FLOAT, true,
                    12, endBuffer);
            endBuffer.position(2);
            GLES20.glVertexAttribPointer(locations[2], 1, GLES20.GL_FLOAT, true,
                    12, endBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 252);
        }

        if (tipsBuffer != null) {
            for (FloatBuffer buf : tipsBuffer) {
                buf.position(0);
                GLES20.glVertexAttribPointer(locations[0], 2, GLES20.GL_FLOAT, true, 12, buf);
                buf.position(2);
                GLES20.glVertexAttribPointer(locations[2], 1, GLES20.GL_FLOAT, true, 12, buf);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 252);
            }
        }

        // The body is drawn last as one triangle strip; getSize() divided by three floats per
        // vertex gives the vertex count.
        if (mVertexBuffer != null) {
            mVertexBuffer.position(0);
            GLES20.glVertexAttribPointer(locations[0], 2, GLES20.GL_FLOAT, true,
                    12, mVertexBuffer.getVertexBuffer());
            GLES20.glEnableVertexAttribArray(locations[0]);
            mVertexBuffer.position(2);
            GLES20.glVertexAttribPointer(locations[2], 1, GLES20.GL_FLOAT, true,
                    12, mVertexBuffer.getVertexBuffer());
            GLES20.glEnableVertexAttribArray(locations[2]);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexBuffer.getSize() / 3);
        }
    }

    private void drawSave(int programId) {
        // Unlike drawPreview, attribute and uniform locations are fetched by name on every call.
        int positionHandle = GLES20.glGetAttribLocation(programId, "a_Position");
        // This handle holds the u_StrokeColor location and receives the stroke color.
        int handleIgnoreAlpha = GLES20.glGetUniformLocation(programId, "u_StrokeColor");
        int edgeHandle = GLES20.glGetAttribLocation(programId, "a_Edge");

        // Enable data handles
        GLES20.glEnableVertexAttribArray(positionHandle);

        GLES20.glUniform4f(handleIgnoreAlpha, ((mStrokeColor >> 16) & 0xff)
                / 255f, ((mStrokeColor >> 8) & 0xFF) / 255f,
                ((mStrokeColor >> 0) & 0xFF) / 255f, 1.0f);
        int mMVPMatrixHandle = GLES20.glGetUniformLocation(programId, "u_Matrix");
        Matrix.multiplyMM(mCombinedMatrix, 0, mDoodle.getPinchMatrixGL(), 0,
                mMatrix, 0);
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mCombinedMatrix, 0);

        int mAlphaLocation = GLES20.glGetUniformLocation(programId, "u_AlphaLocation");
        GLES20.glUniform1f(mAlphaLocation, mAlphaMargin);
        // GL_MAX blending keeps the per-channel maximum where caps, joint tips and the strip
        // overlap, so overlapping pieces do not add up; the equation is put back to GL_FUNC_ADD at
        // the end.
        GLES20.glBlendEquation(GLES30.GL_MAX);
        final FloatBuffer startBuffer = mStartTipBuffer;
        final FloatBuffer endBuffer = mEndTipBuffer;
        final ArrayList<FloatBuffer> tipsBuffer = mTipsBuffer;
        if (startBuffer != null) {
            startBuffer.position(0);
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, true, 12, startBuffer);
            startBuffer.position(2);
            GLES20.glVertexAttribPointer(edgeHandle, 1, GLES20.GL_FLOAT, true, 12, startBuffer);
            GLES20.glEnableVertexAttribArray(edgeHandle);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 252);
        }
        if (endBuffer != null) {
            endBuffer.position(0);
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, true, 12, endBuffer);
            endBuffer.position(2);
            GLES20.glVertexAttribPointer(edgeHandle, 1, GLES20.GL_FLOAT, true, 12, endBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 252);
        }

        if (tipsBuffer != null) {
            for (FloatBuffer buf : tipsBuffer) {
                buf.position(0);
                GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, true,
                        12, buf);
                buf.position(2);
                GLES20.glVertexAttribPointer(edgeHandle, 1, GLES20.GL_FLOAT, true, 12, buf);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 252);
            }
        }
        if (mVertexBuffer != null) {
            mVertexBuffer.position(0);
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT,
                    true, 12, mVertexBuffer.getVertexBuffer());
            GLES20.glEnableVertexAttribArray(positionHandle);
            mVertexBuffer.position(2);
            GLES20.glVertexAttribPointer(edgeHandle, 1, GLES20.GL_FLOAT,
                    true, 12, mVertexBuffer.getVertexBuffer());
            GLES20.glEnableVertexAttribArray(edgeHandle);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexBuffer.getSize() / 3);

        }
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
    }

    @Override
    public Pen getPen() {
        return mPen;
    }

    @Override
    public void onSurfaceChanged() {
        super.onSurfaceChanged();
    }

    @Override
    public void handleSurfaceChanged() {
        // Records the surface size so refreshAfterUndoRedo can tell whether it changed.
        mViewWidth = mGLContext.getSurfaceWidth();
        mViewHeight = mGLContext.getSurfaceHeight();
    }

    public void refreshAfterUndoRedo() {
        // The matrix is recomputed only when the surface size differs from the last recorded one.
        if (mViewWidth != mGLContext.getSurfaceWidth() || mViewHeight != mGLContext.getSurfaceHeight()) {
            mViewWidth = mGLContext.getSurfaceWidth();
            mViewHeight = mGLContext.getSurfaceHeight();

            updateMatrix();
        }
    }

    @Override
    public void release() {
        // Drops buffer and list references; the stroke must not receive further points afterwards,
        // since addToVertexBuffer appends to mPathPoints and mTipsBuffer.
        mStartTipBuffer = null;
        mEndTipBuffer = null;
        mStartTipBufferGlow = null;
        mEndTipBufferGlow = null;
        mPathPoints = null;
        mTipsBuffer = null;
        mTipsBufferGlow = null;
        super.release();
    }

    @Override
    public void onDown(float x, float y) {
        // Only records the color and publishes the interpolated width to DoodleUtils; the path
        // itself starts on the first onMove or onUp.
        mSaveStrokeColor = getPen().getStrokeColor();
        DoodleUtils.setStrokeSize(getMinStroke() + mStrokeSize
                * (getMaxStroke() - getMinStroke()));
    }

    /**
     * Starts the path at the first touch, resets the sample count, builds the start cap or caps
     * and seeds the bounding box.
     */
    public void initStroke(float x, float y) {
        mPath = new Path();
        mPrevTouchX = x;
        mPrevTouchY = y;
        mStartX = x;
        mStartY = y;
        Log.i("Doodle", "moving to :: " + mPrevTouchX + "," + mPrevTouchY);
        mPath.reset();
        mPath.moveTo(mPrevTouchX, mPrevTouchY);
        mPathLength = 0;

        // Draw start tip
        if (getPen().getId() == PenConstants.PEN_GLOW) {
            float[] init = DoodleUtils.screenToNorm(mStartX, mStartY,
                    mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight());
            float[] tipTmp = DoodleUtils.getSemiCircleGlow(init[0], init[1],
                    mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight(),
                    getMinStroke() + mStrokeSize
                    * (getMaxStroke() - getMinStroke()));
            mStartTipBufferGlow = ByteBuffer
                    .allocateDirect(tipTmp.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer()
                    .put(tipTmp);
            mStartTipBufferGlow.position(0);
        }

        // Cap vertices are built in normalized surface coordinates and copied into a native-order
        // direct buffer, which glVertexAttribPointer can read from client memory.
        float[] init = DoodleUtils.screenToNorm(mStartX, mStartY, mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight());
        float[] tipTmp = DoodleUtils.getSemiCircle(getPen().getId(), init[0], init[1], mGLContext.getSurfaceWidth(),
                mGLContext.getSurfaceHeight(),
                getMinStroke() + mStrokeSize
                        * (getMaxStroke() - getMinStroke()));
        mStartTipBuffer = ByteBuffer.allocateDirect(tipTmp.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer()
                .put(tipTmp);
        mStartTipBuffer.position(0);

        // Bounds are kept as fractions of the preview rectangle: with left 100 and width 800, x =
        // 500 gives 0.5.
        RectF rect = mDoodle.getPreviewRect();
        final float scaledX = (x - rect.left) / rect.width();
        final float scaledY = (y - rect.top) / rect.height();
        if (maxX < scaledX) {
            maxX = scaledX;
        }
        if (minX > scaledX) {
            minX = scaledX;
        }
        if (maxY < scaledY) {
            maxY = scaledY;
        }
        if (minY > scaledY) {
            minY = scaledY;
        }
    }

    @Override
    public void onUp(float x, float y) {
        // A tap with no move reaches here first, so the stroke is initialized at the lift point.
        if (mFirstPoint) {
            initStroke(x, y);
            mFirstPoint = false;
        }
        // Lifting always makes the stroke drawable, even if onMove never passed the size or time
        // threshold.
        mCanDraw = true;
        // Unlike onMove, the lift point widens the bounds only when it is also the first point,
        // through initStroke.
        float[] scaledPoints = new float[] { x, y };
        mTouchPoints.add(scaledPoints[0]);
        mTouchPoints.add(scaledPoints[1]);
        addToVertexBuffer(scaledPoints[0], scaledPoints[1]);
        mAdded = true;
    }

    @Override
    public RectF getClipRect() {
        // Pads the box by half the stroke width plus the sticker margin, in preview fractions,
        // then clamps to [0, 1]; e.g. width 6 and margin 5 on an 800-pixel-wide preview give (3 +
        // 5) / 800 = 0.01 on each side.
        float widthMarg = ((getMinStroke() + mStrokeSize
                * (getMaxStroke() - getMinStroke())) * 0.5f + mDoodle.getStickerMargin())
                / mDoodle.getPreviewRect().width();
        float heightMarg = ((getMinStroke() + mStrokeSize
                * (getMaxStroke() - getMinStroke())) * 0.5f + mDoodle.getStickerMargin())
                / mDoodle.getPreviewRect().height();
        return new RectF(
                Math.max(minX - widthMarg, 0f),
                Math.max(minY - heightMarg, 0f),
                Math.min(maxX + widthMarg, 1f),
                Math.min(maxY + heightMarg, 1f)
                );
    }

    @Override
    public void onMove(float x, float y) {
        // The first move only starts the path; moveTo already places that point, so it is not
        // added as a segment.
        if (mFirstPoint) {
            initStroke(x, y);
            mFirstPoint = false;
        }
        else {
            float[] scaledPoints = new float[] { x, y };
            mTouchPoints.add(scaledPoints[0]);
            mTouchPoints.add(scaledPoints[1]);
            addToVertexBuffer(scaledPoints[0], scaledPoints[1]);
            RectF rect = mDoodle.getPreviewRect();
            final float scaledX = (x - rect.left) / rect.width();
            final float scaledY = (y - rect.top) / rect.height();

            if (maxX < scaledX) {
                maxX = scaledX;
            }
            if (minX > scaledX) {
                minX = scaledX;
            }
            if (maxY < scaledY) {
                maxY = scaledY;
            }
            if (minY > scaledY) {
                minY = scaledY;
            }
            // The stroke becomes drawable once its box exceeds an eighth of the stroke width in
            // either axis or 500 ms pass since mStrokeTime; e.g. width 16 on an 800-pixel preview
            // gives 2 / 800 = 0.0025.
            if (!mCanDraw) {
                final float stroke = (getMinStroke() + mStrokeSize
                        * (getMaxStroke() - getMinStroke())) / 8;
                final float thresholdX = stroke / rect.width();
                final float thresholdY = stroke / rect.height();
                if (maxX - minX > thresholdX || maxY - minY > thresholdY
                        || SystemClock.uptimeMillis() - mStrokeTime > 500)
                    mCanDraw = true;
            }
        }
    }

    protected synchronized void addToVertexBuffer(float x, float y) {
    	// Midpoint smoothing: the previous touch is the control point and the curve ends halfway
    	// to the new touch, e.g. previous (0, 0) and new (10, 4) add a curve to (5, 2); the new
    	// touch itself is reached only on the next call.
    	mPath.quadTo(mPrevTouchX, mPrevTouchY, (mPrevTouchX + x) / 2,
                (mPrevTouchY + y) / 2);
        mPrevTouchX = x;
        mPrevTouchY = y;
        // Returns only samples beyond the mPathLength already taken: points[0] holds normalized
        // positions, points[1] the matching tangents.
        float[][] points = getPathPoints(mPath, mPathLength);

        if (mPathOffset == 0 && points != null && points[0].length > 0 && points[0][0] == -1f && points[0][1] == 1f) {
            resetPath = true;
        }

        float[] drawPoints = points[0];
        // Counts the new samples so the next call resumes after them.
        mPathLength += drawPoints.length / 2;
        if (drawPoints == null || drawPoints.length == 0)
            return;
        for (int i = 0; i < drawPoints.length; i++) {
            mPathPoints.add(drawPoints[i]);
        }
        // At least two sampled points are needed before the first segment can be built.
        if (mPathOffset == 0 && mPathPoints.size() <= 2)
            return;
        if (resetPath) {
            mPathPoints.set(0, mPathPoints.get(2));
            mPathPoints.set(1, mPathPoints.get(3));
            resetPath = false;
        }
        // The last stored pair is never emitted here because i stops before size - 2; it waits for
        // the next batch. j holds the start offset, so i - j indexes this call's tangent array
        // from 0.
        for (int j = mPathOffset, i = mPathOffset; i < mPathPoints.size() - 2; i += 2) {
            // This direction is compared with the previous one for turn detection, while getAngle
            // orients the strip vertices.
            double angle = DoodleUtils.getActualAngle(
                    points[1][i - j],
                    points[1][(i - j) + 1]);
            float[] strokePoints = null;
            // Glow keeps its own id; every other pen builds geometry as the eraser if it is the
            // eraser, otherwise as the normal pen.
            if (mPen.getId() == PenConstants.PEN_GLOW)
            	strokePoints = DoodleUtils.getStrokePoints(getPen().getId(),
                        mPathPoints.get(i),
                        mPathPoints.get(i + 1), mGLContext.getSurfaceWidth(),
                        mGLContext.getSurfaceHeight(),
                        getMinStroke() + mStrokeSize
                                * (getMaxStroke() - getMinStroke()),
                        DoodleUtils.getAngle(points[1][i - j], points[1][(i - j) + 1]));
            else {
            	strokePoints = DoodleUtils.getStrokePoints(
                        mPen.getId() == PenConstants.PEN_ERASER ? PenConstants.PEN_ERASER : PenConstants.PEN_NORMAL,
                        mPathPoints.get(i),
                        mPathPoints.get(i + 1), mGLContext.getSurfaceWidth(),
                        mGLContext.getSurfaceHeight(),
                        getMinStroke() + mStrokeSize
                                * (getMaxStroke() - getMinStroke()),
                        DoodleUtils.getAngle(points[1][i - j], points[1][(i - j) + 1]));
            }
            // A turn of more than pi/4 (45 degrees) between consecutive directions adds a round
            // tip at this point to cover the joint.
            if (mPrevAngle != -1
                    && (Math.abs(DoodleUtils.angleBetween(mPrevAngle, angle)) > Math.PI / 4 || (mPen.getId() == PenConstants.PEN_GLOW &&
                            DoodleUtils.angleBetween(mPrevAngle, angle) > Math.PI / 4))) {
                mPrevTip = mPathLength;
                float[] tipTmp = DoodleUtils.getSemiCircle(getPen().getId(), mPathPoints.get(i),
                        mPathPoints.get(i + 1),
                        mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight(),
                        getMinStroke() + mStrokeSize
                                * (getMaxStroke() - getMinStroke()));
                FloatBuffer tipBuffer = ByteBuffer.allocateDirect(tipTmp.length * 4)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer().put(tipTmp);
                tipBuffer.position(0);
                mTipsBuffer.add(tipBuffer);

            }
            mPrevAngle = angle;
            // This point's strip vertices go into mVertexBuffer, then mPathOffset moves past the
            // pair so it is not emitted again.
            mVertexBuffer.position(0);
            mVertexBuffer.put(strokePoints);
            mPathOffset += 2;

            // On the last pair emitted in this call the end cap is rebuilt there, so it follows
            // the newest drawn point.
            if (i + 2 >= mPathPoints.size() - 2) {
                double angle2 = DoodleUtils.getAngle(points[1][i - j], points[1][(i - j) + 1]);
                if (angle2 < Math.PI) {
                    angle2 += Math.PI;
                }
                float[] tipTmp = DoodleUtils.getSemiCircle(getPen().getId(),
                        mPathPoints.get(i),
                        mPathPoints.get(i + 1),
                        mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight(),
                        getMinStroke() + mStrokeSize
                                * (getMaxStroke() - getMinStroke()));
                mEndTipBuffer = ByteBuffer.allocateDirect(tipTmp.length * 4)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer().put(tipTmp);
                mEndTipBuffer.position(0);
            }
        }
    }

    protected float[][] getPathPoints(Path path, int pathLength) {
        // Sample spacing in pixels is half the display density divided by DoodleUtils.scale;
        // density 3 and scale 1 give 1.5.
        mPreviewLineLength = mContext.getResources().getDisplayMetrics().density / 2
                / DoodleUtils.scale;
        int pointCount = 0;
        PathMeasure pm = new PathMeasure(path, false);
        int length = Math.round(pm.getLength());
        // Samples sit at 0, spacing, 2 x spacing and so on up to the rounded length: a 30-pixel
        // path at 1.5 gives 21 samples, and with pathLength 15 the arrays hold the 6 new ones (12
        // floats); pathLength above pointCount would make the array size negative.
        pointCount = (int) (length / mPreviewLineLength) + 1;
        float pathPoints[] = new float[pointCount * 2 - pathLength * 2];
        float tanPoints[] = new float[pointCount * 2 - pathLength * 2];
        float[] posTemp = new float[2];
        float[] tanTemp = new float[2];
        int i = pathLength;
        int j = 0;

        for (; i < pointCount; i++) {
            pm.getPosTan(i * mPreviewLineLength, posTemp, tanTemp);
            // Positions are converted to normalized surface coordinates; tangents stay as
            // PathMeasure returns them.
            posTemp = DoodleUtils.screenToNorm(posTemp[0], posTemp[1],
                    mGLContext.getSurfaceWidth(),
                    mGLContext.getSurfaceHeight());
            pathPoints[j * 2] = posTemp[0];
            pathPoints[j * 2 + 1] = posTemp[1];
            tanPoints[j * 2] = tanTemp[0];
            tanPoints[j * 2 + 1] = tanTemp[1];
            j++;
        }
        return new float[][] { pathPoints, tanPoints };
    }

}
