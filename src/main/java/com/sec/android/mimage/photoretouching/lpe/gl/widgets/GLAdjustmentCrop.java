/*
 * Draws a rectangle overlay with OpenGL ES 2.0: the outline, inner lines at each fifth of its
 * width and height, four textured corner handles, an optional text label centred on the top edge,
 * and a second set of fifth lines shown while straightening. setDimensions turns the screen-space
 * rectangle into vertex arrays, copies them into direct float buffers and sets dirty flags. draw()
 * runs on the GL thread: it loads textures when needed, creates and uploads buffer objects, then
 * issues the draw calls. The object's monitor guards the buffers and the animation alpha, which
 * both paths share. setMode starts a 300 ms cross-fade between the grid and the straighten lines,
 * and draw() advances that fade one frame at a time.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.GLProgram;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

public class GLAdjustmentCrop {

    private static final String TAG = "PEDIT_GLAdjustmentCrop";
    /**
     * Length in milliseconds of both the show and hide fades. draw() divides the elapsed time by
     * this value to get mAnimAlpha.
     */
    private final static int STRAIGHTEN_ANIM_DURATION = 300;
    /**
     * Number of inner lines per axis. Each axis is split into STRAIGHTEN_LINE_COUNT + 1 equal
     * parts, so 4 gives lines at 1/5, 2/5, 3/5 and 4/5. The value also sizes mVertices and
     * mStraightenVertices and sets the vertex counts passed to glDrawArrays.
     */
    private static final int STRAIGHTEN_LINE_COUNT = 4;
    private GLContext mContext;

    private static final float mShadowAlpha = 0.2f;
    private static final float mStraightenLineAlpha = 0.6f;

    /**
     * These colour arrays are static and not final, so setLineColor, setShadowColor and
     * setShadowColorStraightening change them for every instance of this class.
     */
    private static float[] mLineColor = {0.98039216f, 0.98039216f, 0.98039216f};

    /**
     * Outline colour actually used by draw(). updateLabelVertices overwrites it on every
     * setDimensions call, copying from mInsideRectColor when a specific ratio is set and from
     * mLineColor otherwise.
     */
    private static float[] mBoundryColor = {0.98039216f, 0.98039216f, 0.98039216f};
    private static final float[] mBoundryShadowColor = {0.98039216f, 0.98039216f, 0.98039216f};
    private static float[] mShadowColor = {0.14509805f, 0.14509805f, 0.14509805f};
    private static final float[] mInsideRectColor = {0.9019608f, 0.65882355f, 0.0f};
    /**
     * Holds all zeros until setShadowColorStraightening is called, so the straighten shadow pass
     * draws black until then.
     */
    private static float[] mShadowColorStraightening = new float[3];
    /**
     * The four buffers are direct and in native byte order, sized in bytes as float count * 4. The
     * GLES20 Java bindings read vertex data from such buffers, starting at each buffer's current
     * position.
     */
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mLabelVertexBuffer;
    private FloatBuffer mIconBuffer;
    private FloatBuffer mStraightenBuffer;
    private float mLeft;
    private float mTop;
    private float mRight;
    private float mBottom;
    private final float[] RATIOS = new float[]{1.0f, 3f / 4f, 4f / 3f, 9f / 16f, 16f / 9f};
    private float[] mAutoRectVertices = new float[16];
    private RectF mAutoRect = null;
    private float[] mLabelVertices = new float[12];
    /**
     * Indices 0-7 hold the corner textures as normal/pressed pairs, so corner i uses slot 2i and
     * its pressed look uses slot 2i+1. Indices 8-15 hold the same eight bitmaps recoloured, and
     * these are used while mIsSpecificRatio is true. A value of -1 means no texture.
     */
    private int[] mHandleTextures = new int[]{-1, -1, -1, -1, -1, -1, -1, -1
            , -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * Layout, two floats per vertex: floats 0-15 are the four outline segments (top, bottom, left,
     * right). Floats 16-47 are four horizontal and then four vertical inner lines. draw() reaches
     * the inner lines through a byte offset of 64.
     */
    private float[] mVertices = new float[12 * STRAIGHTEN_LINE_COUNT];
    /**
     * Four corner strips of 16 floats each, in the order top-left, top-right, bottom-right,
     * bottom-left. Each vertex has 4 floats, and draw() reads them with a 16-byte stride and the
     * texture coordinate at byte 8.
     */
    private float[] mHandleVertices = new float[16 * 4];
    /**
     * Per inner line index: one vertical segment and one horizontal segment, 8 floats in total, so
     * 32 floats for 16 vertices.
     */
    private float[] mStraightenVertices = new float[8 * STRAIGHTEN_LINE_COUNT];
    /**
     * Set by draw() after load(). onOrientationChange and onSurfaceChanged clear it so that the
     * next frame rebuilds all textures.
     */
    private boolean mLoaded = false;
    /**
     * Selects what draw() shows. -1 draws only the outline and handles. 0-3 also draws the grid
     * and shows that corner's pressed handle. 10 shows the straighten lines. 11 makes draw() skip
     * everything. Any other value draws the outline, grid and handles.
     */
    private int mMode = -1;
    private float mIconSize;
    /**
     * A buffer-object id of -1 means not created yet. draw() then calls glGenBuffers and sets the
     * matching dirty flag so the data gets uploaded.
     */
    private int mVertexBufferId = -1;
    private int mIconBufferId = -1;
    private int mStraightenLinesId = -1;
    /**
     * Dirty flags. They are set when the CPU-side buffers change or an id is recreated, and
     * cleared after glBufferData uploads the data.
     */
    private boolean mVertexBufferUpdated = true;
    private boolean mStraightenBufferUpdated = true;
    private boolean mIconBufferUpdated = true;
    public final static int STRAIGHTEN_IDLE = 0;
    public final static int STRAIGHTEN_SHOWING = 1;
    public final static int STRAIGHTEN_HIDING = 2;
    public final static int STRAIGHTEN_HIDING_AFTER_ANIM = 3;
    private int mStraightenState = STRAIGHTEN_IDLE;
    /**
     * Fade position from 0 to 1. The grid, outline and handles use 1 - 2a while a < 0.5, and 0
     * after that. The straighten lines use 2a - 1 once a > 0.5. At a = 0.25 the grid is at half
     * alpha and the lines are hidden; at a = 0.75 the grid is hidden and the lines are at half
     * alpha.
     */
    private float mAnimAlpha = 0;
    private long mAnimStartTime = 0;
    private float mLineAlpha = 1.0f;
    private float mInnerLineAlpha = 0.7f;
    /**
     * Distance in pixels (5 dp) by which each corner handle is pushed outward past the rectangle's
     * corner. updateHandlerSize computes it.
     */
    private float HANDLE_MARGIN = 0f;
    private TextPaint mPaint;
    private int mTextSize = 100;
    /**
     * One texture per label string built in load(), indexed by mLabelIndex: 0 "1:1", 1 "3:4", 2
     * "4:3", 3 "9:16", 4 "16:9", 5 "9:18.5", 6 "18.5:9".
     */
    private int[] mLabelTextures = new int[]{-1, -1, -1, -1, -1, -1, -1};
    /**
     * Index into mLabelTextures. A value of -1 draws no label.
     */
    private int mLabelIndex = -1;

    private final int lableDefaultHeight = 16;
    private final int lableDefaultWidth = 40;
    /**
     * Label bitmap and quad size in pixels. updateHandlerSize scales the dp defaults by display
     * density and truncates, so a density of 2.625 gives 105 x 42.
     */
    private int LABEL_HEIGHT = lableDefaultHeight;
    private int LABEL_WIDTH = lableDefaultWidth;

    private boolean mIsSpecificRatio = false;

    /**
     * Allocates the buffers before any vertex data exists. updateHandlerSize must run here so that
     * mIconSize, mPaint and the label size are ready before setDimensions or load() use them.
     */
    public GLAdjustmentCrop(GLContext context) {
        mContext = context;
        mVertexBuffer = ByteBuffer.allocateDirect(mVertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mLabelVertexBuffer = ByteBuffer.allocateDirect(mLabelVertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mIconBuffer = ByteBuffer.allocateDirect(mHandleVertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mStraightenBuffer = ByteBuffer.allocateDirect(mStraightenVertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        updateHandlerSize();
    }

    /**
     * The coordinates are screen pixels with top smaller than bottom. The fields are stored
     * outside the lock, but the vertex rebuild runs under it so draw() never uploads a
     * half-written buffer.
     */
    public void setDimensions(float left, float top, float right, float bottom, boolean isSpecificRatio, int labelIndex) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
        mIsSpecificRatio = isSpecificRatio;
        mLabelIndex = labelIndex;
        synchronized (this) {
            updateVertexBuffer();
        }
    }

    /**
     * Rebuilds all three vertex arrays from mLeft, mTop, mRight and mBottom, copies them into
     * their direct buffers and marks every buffer dirty. It only touches CPU-side memory, so it
     * can run off the GL thread.
     */
    private void updateVertexBuffer() {

        // screenToNorm maps pixel positions into the coordinate space that the identity u_Matrix
        // passes straight through.
        float[] normLeftTop = GLUtil.screenToNorm(mLeft, mTop, mContext.getScreenWidth(), mContext.getScreenHeight());
        float[] normRightBottom = GLUtil.screenToNorm(mRight, mBottom, mContext.getScreenWidth(), mContext.getScreenHeight());

        int i = 0;
        mVertices[i++] = normLeftTop[0];
        mVertices[i++] = normLeftTop[1];

        mVertices[i++] = normRightBottom[0];
        mVertices[i++] = normLeftTop[1];

        mVertices[i++] = normLeftTop[0];
        mVertices[i++] = normRightBottom[1];

        mVertices[i++] = normRightBottom[0];
        mVertices[i++] = normRightBottom[1];

        mVertices[i++] = normLeftTop[0];
        mVertices[i++] = normLeftTop[1];

        mVertices[i++] = normLeftTop[0];
        mVertices[i++] = normRightBottom[1];

        mVertices[i++] = normRightBottom[0];
        mVertices[i++] = normLeftTop[1];

        mVertices[i++] = normRightBottom[0];
        mVertices[i++] = normRightBottom[1];

        // Horizontal inner lines. Each y is a weighted mean of top and bottom. For example, with
        // top 1.0 and bottom -1.0, (T + 4B) / 5 = -0.6, which is 4/5 of the way down.
        mVertices[i++] = normLeftTop[0];
        mVertices[i++] = (normLeftTop[1] + 4 * normRightBottom[1]) / 5;
        mVertices[i++] = normRightBottom[0];
        mVertices[i++] = (normLeftTop[1] + 4 * normRightBottom[1]) / 5;

        mVertices[i++] = normLeftTop[0];
        mVertices[i++] = (2 * normLeftTop[1] + 3 * normRightBottom[1]) / 5;
        mVertices[i++] = normRightBottom[0];
        mVertices[i++] = (2 * normLeftTop[1] + 3 * normRightBottom[1]) / 5;

        mVertices[i++] = normLeftTop[0];
        mVertices[i++] = (3 * normLeftTop[1] + 2 * normRightBottom[1]) / 5;
        mVertices[i++] = normRightBottom[0];
        mVertices[i++] = (3 * normLeftTop[1] + 2 * normRightBottom[1]) / 5;

        mVertices[i++] = normLeftTop[0];
        mVertices[i++] = (4 * normLeftTop[1] + 1 * normRightBottom[1]) / 5;
        mVertices[i++] = normRightBottom[0];
        mVertices[i++] = (4 * normLeftTop[1] + 1 * normRightBottom[1]) / 5;

        // Vertical inner lines. They use the same weights on x, starting nearest the right edge:
        // (L + 4R) / 5.
        mVertices[i++] = (normLeftTop[0] + 4 * normRightBottom[0]) / 5;
        mVertices[i++] = normLeftTop[1];
        mVertices[i++] = (normLeftTop[0] + 4 * normRightBottom[0]) / 5;
        mVertices[i++] = normRightBottom[1];

        mVertices[i++] = (2 * normLeftTop[0] + 3 * normRightBottom[0]) / 5;
        mVertices[i++] = normLeftTop[1];
        mVertices[i++] = (2 * normLeftTop[0] + 3 * normRightBottom[0]) / 5;
        mVertices[i++] = normRightBottom[1];

        mVertices[i++] = (3 * normLeftTop[0] + 2 * normRightBottom[0]) / 5;
        mVertices[i++] = normLeftTop[1];
        mVertices[i++] = (3 * normLeftTop[0] + 2 * normRightBottom[0]) / 5;
        mVertices[i++] = normRightBottom[1];

        mVertices[i++] = (4 * normLeftTop[0] + 1 * normRightBottom[0]) / 5;
        mVertices[i++] = normLeftTop[1];
        mVertices[i++] = (4 * normLeftTop[0] + 1 * normRightBottom[0]) / 5;
        mVertices[i++] = normRightBottom[1];

        i = 0;

        // Each call writes one corner's 16 floats at offset i. The right and bottom handles are
        // shifted in by mIconSize so the icon stays over the corner, and every handle is pushed
        // HANDLE_MARGIN outward.
        GLUtil.getNormalizedCoordinatesForStrip(mHandleVertices, 0, mLeft - HANDLE_MARGIN, mTop - HANDLE_MARGIN,
                mIconSize, mIconSize, mContext.getScreenWidth(), mContext.getScreenHeight());
        i += 16;
        GLUtil.getNormalizedCoordinatesForStrip(mHandleVertices, i, mRight - mIconSize + HANDLE_MARGIN, mTop - HANDLE_MARGIN,
                mIconSize, mIconSize, mContext.getScreenWidth(), mContext.getScreenHeight());
        i += 16;
        GLUtil.getNormalizedCoordinatesForStrip(mHandleVertices, i, mRight - mIconSize + HANDLE_MARGIN, mBottom - mIconSize + HANDLE_MARGIN,
                mIconSize, mIconSize, mContext.getScreenWidth(), mContext.getScreenHeight());
        i += 16;
        GLUtil.getNormalizedCoordinatesForStrip(mHandleVertices, i, mLeft - HANDLE_MARGIN, mBottom - mIconSize + HANDLE_MARGIN,
                mIconSize, mIconSize, mContext.getScreenWidth(), mContext.getScreenHeight());
        i += 16;

        i = 0;
        for (int j = 0; j < STRAIGHTEN_LINE_COUNT; j++) {
            mStraightenVertices[i++] = ((j + 1) * normRightBottom[0]
                    + (STRAIGHTEN_LINE_COUNT - j) * normLeftTop[0]) / (STRAIGHTEN_LINE_COUNT + 1);
            mStraightenVertices[i++] = normLeftTop[1];

            // In Java the array index (i++) is evaluated before the right side, so i - 3 here
            // points two slots back: the x just written. This makes the segment vertical. The same
            // applies at the y copy below, which makes that segment horizontal.
            mStraightenVertices[i++] = mStraightenVertices[i - 3];
            mStraightenVertices[i++] = normRightBottom[1];

            mStraightenVertices[i++] = normLeftTop[0];
            mStraightenVertices[i++] = ((j + 1) * normRightBottom[1]
                    + (STRAIGHTEN_LINE_COUNT - j) * normLeftTop[1]) / (STRAIGHTEN_LINE_COUNT + 1);

            mStraightenVertices[i++] = normRightBottom[0];
            mStraightenVertices[i++] = mStraightenVertices[i - 3];
        }

        // Position is reset to 0 after each put because glBufferData reads from the buffer's
        // current position, which put() leaves at the end.
        mVertexBuffer.position(0);
        mVertexBuffer.put(mVertices);
        mVertexBuffer.position(0);

        mIconBuffer.position(0);
        mIconBuffer.put(mHandleVertices);
        mIconBuffer.position(0);

        mStraightenBuffer.position(0);
        mStraightenBuffer.put(mStraightenVertices);
        mStraightenBuffer.position(0);

        mVertexBufferUpdated = true;
        mStraightenBufferUpdated = true;
        mIconBufferUpdated = true;

        // Runs last so that the label quad and the outline colour follow the new rectangle and the
        // current mIsSpecificRatio.
        updateLabelVertices(mLeft, mTop, mRight, mBottom);
    }

    /**
     * The label quad is centred horizontally on the rectangle and straddles its top edge. With
     * LABEL_WIDTH 80, LABEL_HEIGHT 32 and a rectangle from 100,300 to 500: x runs 260 to 340 and y
     * runs 284 to 316. When no specific ratio is set, only the outline colour changes and the old
     * label vertices are kept.
     */
    private void updateLabelVertices(float left, float top, float right, float bottom) {

        float width = right - left;
        float height = bottom - top;

        if (mIsSpecificRatio) {
            mBoundryColor[0] = mInsideRectColor[0];
            mBoundryColor[1] = mInsideRectColor[1];
            mBoundryColor[2] = mInsideRectColor[2];

            // LABEL_WIDTH / 2 and LABEL_HEIGHT / 2 are integer divisions, so odd sizes round down
            // before the float arithmetic.
            float rect_left = left + width / 2 - LABEL_WIDTH / 2;
            float rect_top = top - LABEL_HEIGHT / 2;

            float rect_right = rect_left + LABEL_WIDTH;
            float rect_bottom = rect_top + LABEL_HEIGHT;

            float[] normLeftTop = GLUtil.screenToNorm(rect_left, rect_top, mContext.getScreenWidth(), mContext.getScreenHeight());
            float[] normRightBottom = GLUtil.screenToNorm(rect_right, rect_bottom, mContext.getScreenWidth(), mContext.getScreenHeight());

            // Six vertices forming two triangles for GL_TRIANGLES: bottom-left, top-right,
            // top-left, then bottom-left, bottom-right, top-right.
            int i = 0;
            mLabelVertices[i++] = normLeftTop[0];
            mLabelVertices[i++] = normRightBottom[1];

            mLabelVertices[i++] = normRightBottom[0];
            mLabelVertices[i++] = normLeftTop[1];

            mLabelVertices[i++] = normLeftTop[0];
            mLabelVertices[i++] = normLeftTop[1];

            mLabelVertices[i++] = normLeftTop[0];
            mLabelVertices[i++] = normRightBottom[1];

            mLabelVertices[i++] = normRightBottom[0];
            mLabelVertices[i++] = normRightBottom[1];

            mLabelVertices[i++] = normRightBottom[0];
            mLabelVertices[i++] = normLeftTop[1];

            mLabelVertexBuffer.position(0);
            mLabelVertexBuffer.put(mLabelVertices);
            mLabelVertexBuffer.position(0);
        } else {
            mBoundryColor[0] = mLineColor[0];
            mBoundryColor[1] = mLineColor[1];
            mBoundryColor[2] = mLineColor[2];
        }
    }

    /**
     * Read without the lock, so a caller may see the state one frame behind draw().
     */
    public int getStraightenState() {
        return mStraightenState;
    }

    public float getStraightenAlpha() {
        synchronized (this) {
            return mAnimAlpha;
        }
    }

    /**
     * Must run on the thread that owns the current GL context. It also advances the fade
     * animation, changing mAnimAlpha and mStraightenState, and keeps requesting frames until the
     * fade ends.
     */
    public void draw() {
        long time = System.currentTimeMillis();
        synchronized (this) {
            // Mode 11 suppresses the whole overlay, including the animation step, so a fade in
            // progress stays frozen until another mode is set.
            if (mVertexBuffer != null && mMode != 11) {

                GLProgram.ProgramInfo info = mContext.getProgramInfo(0);
                GLProgram.ProgramInfo textureinfo = mContext.getProgramInfo(4);

                // load() is deferred to here because texture creation needs the GL context, which
                // the constructor may not have.
                if (!mLoaded) {
                    load();
                    mLoaded = true;
                }

                if (mVertexBufferId == -1) {
                    int[] tmp = new int[1];
                    GLES20.glGenBuffers(1, tmp, 0);
                    mVertexBufferId = tmp[0];
                    mVertexBufferUpdated = true;
                    Utils.l("VBO Created, id: " + mVertexBufferId);
                }

                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferId);
                // Uploads only when setDimensions or a recreated id has marked the data dirty.
                // Frames with no change reuse the data already on the GPU.
                if (mVertexBufferUpdated) {
                    Utils.l("passing vertex data down...");
                    GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mVertices.length * 4, mVertexBuffer,
                            GLES20.GL_STATIC_DRAW);
                    mVertexBufferUpdated = false;
                }
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

                // Line width is read from resources on every frame. Each shadow pass below uses
                // one pixel more than this.
                float mLineWidth = mContext.getResources().getDimension(R.dimen.adjustment_glline_width);
                GLES20.glLineWidth(mLineWidth);
                GLES20.glUseProgram(info.programId);

                int matLocation = info.getLocation("u_Matrix");
                GLES20.glUniformMatrix4fv(matLocation, 1, false, GLUtil.getIdentityMatrix(), 0);

                int posLocation = info.getLocation("a_Position");
                int colorLocation = info.getLocation("u_Color");
                // Placeholder colour; every draw call below sets u_Color again first.
                GLES20.glUniform4f(colorLocation, 1.0f, 1.0f, 1.0f, mLineAlpha);

                GLES20.glEnableVertexAttribArray(posLocation);

                if (mStraightenState != STRAIGHTEN_IDLE) {
                    if (mStraightenState == STRAIGHTEN_HIDING || mStraightenState == STRAIGHTEN_HIDING_AFTER_ANIM) {
                        // Hiding counts down from 1. With 150 ms elapsed, alpha is 1 - 150/300 =
                        // 0.5. Once it drops below 0 it is clamped and the state returns to idle.
                        mAnimAlpha = 1.0f - (System.currentTimeMillis() - mAnimStartTime) * 1.0f / STRAIGHTEN_ANIM_DURATION;
                        if (mAnimAlpha < 0) {
                            mAnimAlpha = 0;
                            mStraightenState = STRAIGHTEN_IDLE;
                        }
                        // A frame is requested on every animated frame so the fade keeps moving
                        // without outside input.
                        mContext.requestRender();
                    } else if (mStraightenState == STRAIGHTEN_SHOWING) {
                        // Showing counts up and is clamped at 1. Because the state is then idle,
                        // later frames in mode 10 use the plain branch at the top of the method.
                        mAnimAlpha = (System.currentTimeMillis() - mAnimStartTime) * 1.0f / STRAIGHTEN_ANIM_DURATION;
                        if (mAnimAlpha > 1.0f) {
                            mAnimAlpha = 1.0f;
                            mStraightenState = STRAIGHTEN_IDLE;
                        }
                        mContext.requestRender();
                    }
                }


                // Skips the outline, grid, handles and label only when mode 10 is fully shown.
                // While a fade runs they are drawn with the fading alpha.
                if (!(mMode == 10 && mStraightenState == STRAIGHTEN_IDLE)) {

                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferId);

                    // Inner grid lines are drawn only when a mode is active, and not in straighten
                    // mode.
                    if (mMode != -1 && mMode != 10) {
                        // The byte offset 64 skips the 16 outline floats; the 16 vertices drawn
                        // are the eight inner lines.
                        GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 0, 64);

                        GLES20.glLineWidth(mLineWidth + 1);
                        // Shadow first, 1 px wider, so the thinner coloured line is drawn on top
                        // of it. The shadow alpha uses the same fade factor as the line.
                        GLES20.glUniform4f(colorLocation, mShadowColor[0], mShadowColor[1], mShadowColor[2],
                                (mStraightenState != STRAIGHTEN_IDLE ?
                                        (mAnimAlpha < 0.5f ? 1.0f - mAnimAlpha * 2 : 0) : 1) * mShadowAlpha);
                        GLES20.glDrawArrays(GLES20.GL_LINES, 0, 16); // pan ratios

                        GLES20.glLineWidth(mLineWidth);
                        // When no fade is running, inner lines use mInnerLineAlpha rather than
                        // mLineAlpha.
                        GLES20.glUniform4f(colorLocation, mLineColor[0], mLineColor[1], mLineColor[2],
                                (mStraightenState != STRAIGHTEN_IDLE ?
                                        (mAnimAlpha < 0.5f ? 1.0f - mAnimAlpha * 2 : 0) * mLineAlpha : mInnerLineAlpha));
                        GLES20.glDrawArrays(GLES20.GL_LINES, 0, 16); // pan ratios
                    }

                    // Byte offset 0 and eight vertices: the four outline segments.
                    GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 0, 0);

                    GLES20.glLineWidth(mLineWidth + 1);
                    GLES20.glUniform4f(colorLocation, mBoundryShadowColor[0], mBoundryShadowColor[1], mBoundryShadowColor[2],
                            (mStraightenState != STRAIGHTEN_IDLE ?
                                    (mAnimAlpha < 0.5f ? 1.0f - mAnimAlpha * 2 : 0) : 1) * mShadowAlpha);
                    GLES20.glDrawArrays(GLES20.GL_LINES, 0, 8);  // bounds

                    GLES20.glLineWidth(mLineWidth);
                    GLES20.glUniform4f(colorLocation, mBoundryColor[0], mBoundryColor[1], mBoundryColor[2],
                            (mStraightenState != STRAIGHTEN_IDLE ?
                                    (mAnimAlpha < 0.5f ? 1.0f - mAnimAlpha * 2 : 0) : 1) * mLineAlpha);
                    GLES20.glDrawArrays(GLES20.GL_LINES, 0, 8);  // bounds

                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

                    // The handle buffer is created and uploaded the same way as the outline
                    // buffer, but under its own id and dirty flag.
                    if (mIconBufferId == -1) {
                        int[] tmp = new int[1];
                        GLES20.glGenBuffers(1, tmp, 0);
                        mIconBufferId = tmp[0];
                        mIconBufferUpdated = true;
                        Utils.l("VBO Created, mIconBufferId: " + mIconBufferId);
                    }

                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mIconBufferId);
                    if (mIconBufferUpdated) {
                        Utils.l("passing icon vertex data down...");
                        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mHandleVertices.length * 4, mIconBuffer,
                                GLES20.GL_STATIC_DRAW);
                        mIconBufferUpdated = false;
                    }


                    // posLocation is switched to the texture program's attribute here. The
                    // straighten block below reuses the variable.
                    posLocation = textureinfo.getLocation("a_Position");
                    GLES20.glEnableVertexAttribArray(posLocation);
                    // Interleaved layout: 4 floats per vertex, position at byte 0, texture
                    // coordinate at byte 8.
                    GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 4 * 4, 0);

                    GLES20.glUseProgram(textureinfo.programId);
                    matLocation = textureinfo.getLocation("u_Matrix");
                    GLES20.glUniformMatrix4fv(matLocation, 1, false, GLUtil.getIdentityMatrix(), 0);

                    int texLocation = textureinfo.getLocation("a_TextureCoordinate");
                    GLES20.glEnableVertexAttribArray(texLocation);
                    GLES20.glVertexAttribPointer(texLocation, 2, GLES20.GL_FLOAT, false, 4 * 4, 2 * 4);

                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                    int sampleLocation = textureinfo.getLocation("u_Sampler");
                    GLES20.glUniform1i(sampleLocation, 0);
                    int alphaLocation = GLES20.glGetUniformLocation(textureinfo.programId, "alpha");
                    // Handles fade out with the grid while straighten lines fade in, and are fully
                    // opaque when no fade is running.
                    if (mStraightenState != STRAIGHTEN_IDLE) {
                        GLES20.glUniform1f(alphaLocation, mAnimAlpha < 0.5f ? 1.0f - mAnimAlpha * 2 : 0);
                    } else {
                        GLES20.glUniform1f(alphaLocation, 1.0f);
                    }
                    GLES20.glUniformMatrix4fv(matLocation, 1, false, GLUtil.getIdentityMatrix(), 0);
                    // handle textures for a specific ratio are stored after the default ones
                    final int ROTATION_OFFSET = 8;
                    // Shifts into the recoloured half (8-15) of mHandleTextures while a specific
                    // ratio is active.
                    final int LABEL_OFFSET = mIsSpecificRatio ? ROTATION_OFFSET : 0;
                    // Each corner is one 4-vertex triangle strip at vertex i * 4. The corner equal
                    // to mMode is skipped here because it is drawn below with its pressed texture.
                    for (int i = 0; i < 4; i++) {
                        if (mMode != i) { // pan corner condition start
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[i * 2 + LABEL_OFFSET]);
                            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, i * 4, 4);
                        }
                    }
                    // The pressed texture is the odd slot of the corner's pair. With mMode 2 and a
                    // specific ratio set, the index is 2 * 2 + 1 + 8 = 13.
                    if (mMode >= 0 && mMode <= 3) {
                        int index = mMode * 2 + 1 + LABEL_OFFSET;
                        if (index > -1 && index < mHandleTextures.length) {
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[index]);
                            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, mMode * 4, 4);
                        }
                    }// pan corner condition end
                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

                    // The label uses client-side arrays, not a buffer object, so the array buffer
                    // must already be unbound, which the line above ensures.
                    if (mIsSpecificRatio) {
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                        GLES20.glUseProgram(textureinfo.programId);

                        int label_ml = textureinfo.getLocation("u_Matrix");
                        GLES20.glUniformMatrix4fv(label_ml, 1, false, GLUtil.getIdentityMatrix(), 0);

                        int label_pl = textureinfo.getLocation("a_Position");
                        GLES20.glEnableVertexAttribArray(label_pl);
                        GLES20.glVertexAttribPointer(label_pl, 2,
                                GLES20.GL_FLOAT, false, 0, mLabelVertexBuffer);

                        int label_txl = textureinfo.getLocation("a_TextureCoordinate");
                        GLES20.glEnableVertexAttribArray(label_txl);
                        GLES20.glVertexAttribPointer(label_txl, 2, GLES20.GL_FLOAT, false, 0, GLUtil.getTextureBuffer());

                        int label_sl = textureinfo.getLocation("u_Sampler");
                        GLES20.glUniform1i(label_sl, 0);

                        int label_alphal = GLES20.glGetUniformLocation(textureinfo.programId, "alpha");
                        GLES20.glUniform1f(label_alphal, 1.0f);

                        int numVertices = 6;

                        // The label is drawn only when a specific ratio is set and mLabelIndex is
                        // not -1.
                        if (mLabelIndex != -1) {
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLabelTextures[mLabelIndex]);
                            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, numVertices);
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                        }
                    }
                }

                // Straighten lines are drawn in mode 10, or in any mode while a fade is running,
                // so they can fade out after leaving mode 10.
                if (mMode == 10 || mStraightenState != STRAIGHTEN_IDLE) {

                    // During a fade the line program is selected again and u_Color is reset,
                    // because the texture program was active for the handles and label. When mode
                    // 10 is fully shown, the line program set earlier is still current.
                    if (mStraightenState != STRAIGHTEN_IDLE) {
                        GLES20.glUseProgram(info.programId);
                        colorLocation = info.getLocation("u_Color");
                        GLES20.glUniform4f(colorLocation, mLineColor[0], mLineColor[1], mLineColor[2],
                                (mAnimAlpha > 0.5f ? (2 * mAnimAlpha - 1) : 0) * mStraightenLineAlpha);
                    }

                    // The straighten lines get their own buffer object, created and uploaded on
                    // demand like the other two.
                    if (mStraightenLinesId == -1) {
                        int[] tmp = new int[1];
                        GLES20.glGenBuffers(1, tmp, 0);
                        mStraightenLinesId = tmp[0];
                        mStraightenBufferUpdated = true;
                        Utils.l("VBO Created, id: " + mStraightenLinesId);
                    }

                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mStraightenLinesId);
                    if (mStraightenBufferUpdated) {
                        Utils.l("passing vertex data down...");
                        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mStraightenVertices.length * 4,
                                mStraightenBuffer, GLES20.GL_STATIC_DRAW);
                        mStraightenBufferUpdated = false;
                    }
                    GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

                    // doAlphaHideAnim's state suppresses the straighten lines entirely, so only
                    // the grid fades back in.
                    if (mStraightenState != STRAIGHTEN_HIDING_AFTER_ANIM) {
                        GLES20.glLineWidth(mLineWidth + 1);
                        GLES20.glUniform4f(colorLocation, mShadowColorStraightening[0], mShadowColorStraightening[1], mShadowColorStraightening[2],
                                (mStraightenState != STRAIGHTEN_IDLE ?
                                        (mAnimAlpha > 0.5f ? (2 * mAnimAlpha - 1) : 0) : 1) * mShadowAlpha);
                        // STRAIGHTEN_LINE_COUNT * 4 = 16 vertices: four vertical and four
                        // horizontal segments.
                        GLES20.glDrawArrays(GLES20.GL_LINES, 0, STRAIGHTEN_LINE_COUNT * 4); // straighten lines

                        GLES20.glLineWidth(mLineWidth);
                        GLES20.glUniform4f(colorLocation, mLineColor[0], mLineColor[1], mLineColor[2],
                                (mStraightenState != STRAIGHTEN_IDLE ?
                                        (mAnimAlpha > 0.5f ? (2 * mAnimAlpha - 1) : 0) : 1) * mStraightenLineAlpha);
                        GLES20.glDrawArrays(GLES20.GL_LINES, 0, STRAIGHTEN_LINE_COUNT * 4); // straighten lines
                    }
                }
            }
        }

        Utils.l("Adjustment Crop draw: " + (System.currentTimeMillis() - time) + " ms");
    }

    /**
     * Draws the outline and all inner lines at full, steady alpha, with no animation or handles.
     * It uses the same buffer object and dirty flag as draw() but does not take the object lock.
     * Like draw(), it needs the current GL context.
     */
    public void drawPerspectiveLines() {
        GLProgram.ProgramInfo info = mContext.getProgramInfo(0);

        if (mVertexBufferId == -1) {
            int[] tmp = new int[1];
            GLES20.glGenBuffers(1, tmp, 0);
            mVertexBufferId = tmp[0];
            mVertexBufferUpdated = true;
        }

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferId);
        if (mVertexBufferUpdated) {
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mVertices.length * 4, mVertexBuffer,
                    GLES20.GL_STATIC_DRAW);
            mVertexBufferUpdated = false;
        }

        GLES20.glUseProgram(info.programId);

        int matLocation = info.getLocation("u_Matrix");
        GLES20.glUniformMatrix4fv(matLocation, 1, false, GLUtil.getIdentityMatrix(), 0);

        int posLocation = info.getLocation("a_Position");
        int colorLocation = info.getLocation("u_Color");

        float mLineWidth = mContext.getResources().getDimension(R.dimen.adjustment_glline_width);
        GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glLineWidth(mLineWidth + 1);
        GLES20.glUniform4f(colorLocation, mShadowColor[0], mShadowColor[1], mShadowColor[2], mShadowAlpha);
        // STRAIGHTEN_LINE_COUNT * 6 = 24 vertices, which covers the whole mVertices array: 8
        // outline vertices followed by 16 inner-line vertices.
        GLES20.glDrawArrays(GLES20.GL_LINES, 0, STRAIGHTEN_LINE_COUNT * 6);

        GLES20.glLineWidth(mLineWidth);
        GLES20.glUniform4f(colorLocation, mLineColor[0], mLineColor[1], mLineColor[2], mInnerLineAlpha);
        GLES20.glDrawArrays(GLES20.GL_LINES, 0, STRAIGHTEN_LINE_COUNT * 6);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Deletes each live id one at a time and resets it to -1, so a repeat call is a no-op. After
     * onSurfaceChanged has cleared the ids, nothing is deleted.
     */
    private static void deleteTextures(int[] textures) {
        for (int i = 0; i < textures.length; i++) {
            if (textures[i] != -1) {
                GLES20.glDeleteTextures(1, textures, i);
                textures[i] = -1;
            }
        }
    }

    /**
     * Rebuilds all 16 handle textures and 7 label textures. It deletes the current ones first, so
     * re-entering after onOrientationChange replaces them instead of adding to them. Each source
     * bitmap is recoloured before it is recycled, because changeColorBitmap reads from it.
     */
    private void load() {
        deleteTextures(mHandleTextures);
        deleteTextures(mLabelTextures);
        // load all textures
        long time = System.currentTimeMillis();
        Log.d(TAG, " time BEFORE" + time);
        Bitmap iconBitmap = null;

        // Each pair follows the same pattern: the decoded icon goes into slot k (0-7) and its
        // recoloured copy into slot k + 8, matching the LABEL_OFFSET used in draw().
        iconBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.crop_handler_black_01);
        mHandleTextures[0] = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[0]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, iconBitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        Bitmap tBitmap = changeColorBitmap(iconBitmap, Color.parseColor("#ffe6a800"));
        iconBitmap.recycle();

        mHandleTextures[8] = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[8]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, tBitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        tBitmap.recycle();

        iconBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.crop_handler_black_01_pressed);

        mHandleTextures[1] = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[1]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, iconBitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        tBitmap = changeColorBitmap(iconBitmap, Color.parseColor("#ffe6a800"));
        iconBitmap.recycle();

        mHandleTextures[9] = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[9]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, tBitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        tBitmap.recycle();

        iconBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.crop_handler_black_02);
        mHandleTextures[2] = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[2]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, iconBitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        tBitmap = changeColorBitmap(iconBitmap, Color.parseColor("#ffe6a800"));
        iconBitmap.recycle();

        mHandleTextures[10] = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[10]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, tBitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        tBitmap.recycle();

        iconBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.crop_handler_black_02_pressed);
        mHandleTextures[3] = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[3]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, iconBitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        tBitmap = changeColorBitmap(iconBitmap, Color.parseColor("#ffe6a800"));
        iconBitmap.recycle();

        mHandleTextures[11] = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[11]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, tBitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        tBitmap.recycle();

        iconBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.crop_handler_black_03);
        mHandleTextures[4] = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[4]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, iconBitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        tBitmap = changeColorBitmap(iconBitmap, Color.parseColor("#ffe6a800"));
        iconBitmap.recycle();

        mHandleTextures[12] = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[12]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, tBitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        tBitmap.recycle();

        iconBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.crop_handler_black_03_pressed);
        mHandleTextures[5] = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[5]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, iconBitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        tBitmap = changeColorBitmap(iconBitmap, Color.parseColor("#ffe6a800"));
        iconBitmap.recycle();

        mHandleTextures[13] = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[13]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, tBitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        tBitmap.recycle();

        iconBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.crop_handler_black_04);
        mHandleTextures[6] = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[6]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, iconBitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        tBitmap = changeColorBitmap(iconBitmap, Color.parseColor("#ffe6a800"));
        iconBitmap.recycle();

        mHandleTextures[14] = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[14]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, tBitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        tBitmap.recycle();

        iconBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.crop_handler_black_04_pressed);
        mHandleTextures[7] = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[7]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, iconBitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        tBitmap = changeColorBitmap(iconBitmap, Color.parseColor("#ffe6a800"));
        iconBitmap.recycle();

        mHandleTextures[15] = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[15]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, tBitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        tBitmap.recycle();

        Log.d(TAG, " time AFTER" + (System.currentTimeMillis() - time));

        // load label textures
        Bitmap bmp = getLabelBitmap("1:1");
        // The label textures are built from mPaint and the LABEL_WIDTH/LABEL_HEIGHT values set by
        // updateHandlerSize, so that method must run first.
        mLabelTextures[0] = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLabelTextures[0]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        bmp.recycle();

        bmp = getLabelBitmap("3:4");
        mLabelTextures[1] = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLabelTextures[1]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        bmp.recycle();

        bmp = getLabelBitmap("4:3");
        mLabelTextures[2] = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLabelTextures[2]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        bmp.recycle();

        bmp = getLabelBitmap("9:16");
        mLabelTextures[3] = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLabelTextures[3]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        bmp.recycle();

        bmp = getLabelBitmap("16:9");
        mLabelTextures[4] = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLabelTextures[4]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        bmp.recycle();

        bmp = getLabelBitmap("9:18.5");
        mLabelTextures[5] = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLabelTextures[5]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        bmp.recycle();

        bmp = getLabelBitmap("18.5:9");
        mLabelTextures[6] = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLabelTextures[6]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        bmp.recycle();
    }

    /**
     * Returns a mutable ARGB_8888 copy in which the SRC_IN filter paints every visible pixel with
     * the given colour while keeping the source alpha. The input bitmap is not changed, and the
     * caller owns both bitmaps.
     */
    private Bitmap changeColorBitmap(Bitmap bmp, int color) {
        Paint paint = new Paint();
        ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(filter);
        Bitmap resultBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
        Canvas myCanvas = new Canvas(resultBitmap);
        myCanvas.drawBitmap(bmp, 0, 0, paint);
        return resultBitmap;
    }

    /**
     * Draws a pill of LABEL_WIDTH x LABEL_HEIGHT (corner radius is half the height) and centres
     * the text on it. It also changes mPaint, leaving it in FILL style with the light text colour.
     */
    private Bitmap getLabelBitmap(String text) {

        Rect r = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), r);

        // baseline is the distance from the top of the text box to the baseline. textHeight adds
        // the descent, so in desktop mode the 1.1 factor moves the text down and enlarges its
        // measured box.
        float baseline = -mPaint.ascent(); // ascent() is negative

        if (Utils.isDesktopMode(mContext.getAppContext())) {
            baseline *= 1.1f;
        }

        int textWidth = (int) Math.ceil(mPaint.measureText(text));
        int textHeight = (int) Math.ceil(mPaint.descent() + baseline);

        Bitmap bitmap =
                Bitmap.createBitmap(LABEL_WIDTH, LABEL_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xffe6a800);

        paint.setStyle(Paint.Style.FILL);
        // The corner radius is LABEL_HEIGHT / 2, which makes the short sides fully rounded.
        canvas.drawRoundRect(0, 0, LABEL_WIDTH, LABEL_HEIGHT, LABEL_HEIGHT / 2, LABEL_HEIGHT / 2, paint);

        // Outline pass: a 1 px translucent dark stroke drawn under the filled text that follows.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0x4c252525);
        mPaint.setStrokeWidth(1);
        // Integer centring. With LABEL_HEIGHT 32, textHeight 30 and baseline 24, y = (32 - 30) / 2
        // + 24 = 25.
        canvas.drawText(text, (LABEL_WIDTH - textWidth) / 2, (LABEL_HEIGHT - textHeight) / 2 + baseline, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xfffafafa);
        canvas.drawText(text, (LABEL_WIDTH - textWidth) / 2, (LABEL_HEIGHT - textHeight) / 2 + baseline, mPaint);

        return bitmap;
    }

    /**
     * Recomputes sizes from the new resources and forces load() on the next frame so textures
     * match them. The vertex arrays still hold the old handle size until setDimensions is called
     * again.
     */
    public void onOrientationChange() {
        mLoaded = false;
        updateHandlerSize();
        mContext.requestRender();
    }

    /**
     * Reads every density-dependent size: icon size, handle margin, 12 dp text size and label
     * size. It replaces mPaint, so the next load() draws labels with the new settings.
     */
    public void updateHandlerSize() {
        mIconSize = (float) mContext.getResources().getDimensionPixelSize(R.dimen.crop_widget_icons_size);

        HANDLE_MARGIN = 5 * mContext.getAppContext().getResources().getDisplayMetrics().density;

        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                mContext.getAppContext().getResources().getDisplayMetrics());

        mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Typeface font = Typeface.create("sans-serif-regular", Typeface.NORMAL);
        mPaint.setTypeface(font);
        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.LEFT);

        final float DENSITY = mContext.getResources().getDisplayMetrics().density;
        LABEL_WIDTH = (int) (lableDefaultWidth * DENSITY);
        LABEL_HEIGHT = (int) (lableDefaultHeight * DENSITY);
    }

    /**
     * Mode 11 stops any running fade with alpha 0. Mode 10 starts a show from alpha 0 unless one
     * is already running, so a repeat call after a completed show restarts it. Any other mode
     * starts a hide if alpha is above 0 and no hide is running. A hide always counts down from 1,
     * so a show interrupted at 0.5 jumps back to full grid-hidden alpha first.
     */
    public void setMode(int mode) {
        mMode = mode;
        if (mMode == 11 && mStraightenState != STRAIGHTEN_IDLE) {
            mStraightenState = STRAIGHTEN_IDLE;
            mAnimAlpha = 0;
        } else if (mMode == 10 && mStraightenState != STRAIGHTEN_SHOWING) {
            mStraightenState = STRAIGHTEN_SHOWING;
            mAnimStartTime = System.currentTimeMillis();
            synchronized (this) {
                mAnimAlpha = 0;
            }
        } else if (mAnimAlpha > 0 && mMode != 10
                && mStraightenState != STRAIGHTEN_HIDING
                && mStraightenState != STRAIGHTEN_HIDING_AFTER_ANIM) {
            mStraightenState = STRAIGHTEN_HIDING;
            mAnimStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Starts a 300 ms fade that leaves the straighten lines undrawn and brings the grid, outline
     * and handles back in once alpha drops below 0.5, which happens after 150 ms.
     */
    public void doAlphaHideAnim() {
        mAnimAlpha = 1;
        mStraightenState = STRAIGHTEN_HIDING_AFTER_ANIM;
        mAnimStartTime = System.currentTimeMillis();
        mContext.requestRender();
    }

    /**
     * Forgets buffer and texture ids and sets the dirty flags, so the next draw creates, uploads and reloads
     * everything. The ids are reset under the same lock draw() holds.
     */
    public void onSurfaceChanged() {
        // mLoaded is cleared outside the lock. If draw() runs before the lock below is taken, it
        // sees the old ids, and the reset then still takes effect on the next frame.
        mLoaded = false;
        synchronized (this) {
            mVertexBufferId = -1;
            mStraightenLinesId = -1;
            mIconBufferId = -1;
            Arrays.fill(mHandleTextures, -1);
            Arrays.fill(mLabelTextures, -1);
        }
        mStraightenBufferUpdated = true;
        mVertexBufferUpdated = true;
        mIconBufferUpdated = true;
    }

    /**
     * Channels and alpha are 0-255 and stored as 0-1 floats. For example, a = 179 gives 0.702 for
     * both the inner-line and outline alpha. The outline colour set here lasts only until the next
     * setDimensions, where updateLabelVertices sets it again.
     */
    public void setLineColor(int r, int g, int b, int a) {
        mLineColor[0] = r / 255.0f;
        mLineColor[1] = g / 255.0f;
        mLineColor[2] = b / 255.0f;

        mInnerLineAlpha = a / 255.0f;
        mLineAlpha = a / 255.0f;

        mBoundryColor[0] = r / 255.0f;
        mBoundryColor[1] = g / 255.0f;
        mBoundryColor[2] = b / 255.0f;
    }

    /**
     * Colour of the shadow pass under the straighten lines, taking channels in 0-255. Its alpha
     * stays mShadowAlpha times the fade factor.
     */
    public void setShadowColorStraightening(int r, int g, int b) {
        mShadowColorStraightening[0] = r / 255.0f;
        mShadowColorStraightening[1] = g / 255.0f;
        mShadowColorStraightening[2] = b / 255.0f;
    }
    /**
     * Colour of the shadow pass under the inner grid lines in draw() and drawPerspectiveLines,
     * taking channels in 0-255. The outline shadow uses mBoundryShadowColor instead.
     */
    public void setShadowColor(int r, int g, int b) {
        mShadowColor[0] = r / 255.0f;
        mShadowColor[1] = g / 255.0f;
        mShadowColor[2] = b / 255.0f;
    }
}
