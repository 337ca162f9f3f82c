/*
 * Draws the colour picker's magnifier in three passes on one screen quad: the zoomed pixel square
 * uploaded as a texture, a ring in the picked colour over it, then a small cross at the centre.
 * setBoundry must run before drawing, because it builds the quad's position and texture buffers.
 * setColor gives the ring colour and picks a contrasting cross colour. Callers fill imageData, and
 * the GL thread reads it and the buffers under synchronized(this), so cleanUp can null them
 * mid-frame and the draw passes then skip their vertex setup. isDraw gates only the glDrawArrays
 * calls; texture uploads and buffer setup still run when it is false.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.opengl.GLES20;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.GLProgram;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * The layer editor's colour picker magnifier, on the layer editor's GL context and programs (the
 * single-image editor's spe.ui.GLZoomAndPickColor works the same on its own context). Draws a magnifier: the zoomed pixels as a textured quad, a ring in the picked colour over them,
 * then a cross at the centre.
 */
public class GLZoomAndPickColor {

    private float mLeft;
    private float mTop;
    private float cr_pick, cg_pick, cb_pick;
    private float[] mNewVertexData;
    private FloatBuffer mNewFloatBuffer;
    protected FloatBuffer mVertexBuffer;
    /**
     * Ring stroke width in pixels; the constructor replaces this start value with a dimension, and
     * the shader receives it divided by actualWidth.
     */
    private float mWidthPick = 1 * 4; // size of stroke to ensembles pick color
    private GLContext mContext;
    private int mState;
    private float actualWidth = 1;
    private int mAddPointWidth;

    private boolean isDraw = false;

    /**
     * Callers fill this directly; it is uploaded as a pickSize by pickSize RGBA texture, so it
     * must hold at least pickSize * pickSize ints.
     */
    public int[] imageData;
    /**
     * -1 means no texture yet; drawZoomImage creates it on first use, on the GL thread.
     */
    private int textureId = -1;

    private float[] mLineColor;
    private float mLineAlpha = 1.0f;
    /**
     * -1 means no buffer object yet; drawPoint generates it once and then reuses it.
     */
    private int mVertexBufferId = -1;
    private float[] mVertices = new float[8];
    private FloatBuffer mVertexBufferLine;
    private int pickSize = 200;
    /**
     * Side of the magnifier in screen pixels; drawPoint measures the cross from mLeft/mTop across
     * this size.
     */
    private int VIEW_SIZE = 500;

    public GLZoomAndPickColor(GLContext c) {

        mContext = c;
        mNewVertexData = new float[8];
        cr_pick =  0.0f;
        cg_pick =  0.0f;
        cb_pick =  0.0f;
        mWidthPick = mContext.getResources().getDimensionPixelOffset(R.dimen.pick_color_stroke_size);
        mAddPointWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.add_point_zoom_picker_width);
    }

    public void setState(int state) {
        mState = state;
    }

    /**
     * Rebuilds the width from the dimension rather than from mWidthPick, so repeated calls do not
     * compound; outside that sub-mode the current width is kept.
     */
    public void setWidthStroke() {
        if (Utils.isSameSubMode(mState, 458784)) {
            mWidthPick = mContext.getResources().getDimensionPixelOffset(R.dimen.pick_color_stroke_size) * 8;
        }
    }

    /**
     * Converts the screen rectangle to clip space with y flipped. Example: left 250 on a 1000 px
     * wide surface gives 250/1000*2-1 = -0.5, and top 100 on a 2000 px tall one gives 1 - 0.1 =
     * 0.9.
     */
    public void setBoundry(float left, float top, float right, float bottom) {
        mLeft = left;
        mTop = top;
        float totalWidth = mContext.getRealWidth();
        float totalHeight = mContext.getRealHeight();

        // Inclusive pixel count, so left 0 and right 299 give 300.
        actualWidth = right - left + 1;
        mNewVertexData = new float[] { 
                    /* Top Left, Bottom Left, Top Right, Bottom Right = triangle strip order */
                /* x, y */ left / totalWidth * 2.0f - 1.0f, 1.0f - (top / totalHeight) * 2.0f, 
                /* x, y */ left / totalWidth * 2.0f - 1.0f, 1.0f - (bottom / totalHeight) * 2.0f,
                /* x, y */ right / totalWidth * 2.0f - 1.0f, 1.0f - (top / totalHeight) * 2.0f, 
                /* x, y */ right / totalWidth * 2.0f - 1.0f, 1.0f - (bottom / totalHeight) * 2.0f,
        };

        // Texture coordinates in the same vertex order as the positions, so the first row of
        // imageData lands at the quad's top edge.
        float[] textureVer = {
        // X, Y
        0f, 0f, 0f, 1, 1, 0f, 1, 1};

        if (mNewVertexData != null) {
            mNewFloatBuffer =
                    ByteBuffer.allocateDirect(mNewVertexData.length * 4).order(ByteOrder.nativeOrder())
                            .asFloatBuffer();
            mNewFloatBuffer.put(mNewVertexData);
            mNewFloatBuffer.position(0);

            // Holds texture coordinates, not positions; both draw passes read it as
            // a_TextureCoordinate.
            mVertexBuffer =
                    ByteBuffer.allocateDirect(textureVer.length * 4).order(ByteOrder.nativeOrder())
                            .asFloatBuffer().put(textureVer);
            mVertexBuffer.position(0);
        }
    }


    public void setColor(float a, float r, float g, float b) {
        cr_pick = r;
        cg_pick = g;
        cb_pick = b;
        // Perceived brightness with the 0.30/0.59/0.11 weights decides the cross colour. Pure red
        // gives 0.30, below 0.5, so the cross is white; yellow (r = g = 1) gives 0.89, so the
        // cross is dark grey.
        if ((0.30 * r + 0.59 * g + 0.11 * b) < 0.5) {
            mLineColor = new float[] { 1f, 1f, 1f, };
        } else {
            mLineColor = new float[] { 0.145f, 0.145f, 0.145f, };
        }
    }

    /**
     * Texture and buffer ids are kept. Because mLineColor becomes null, the cross stays hidden
     * until setColor runs again.
     */
    public void cleanUp() {
        synchronized (this) {
            mNewVertexData = null;
            imageData = null;
            mNewFloatBuffer = null;
            mVertexBuffer = null;
            mVertexBufferLine = null;
            cr_pick = 0.0f;
            cg_pick = 0.0f;
            cb_pick = 0.0f;
            mLineColor = null;
        }
    }

    public void isDraw(boolean isDraw) {
        this.isDraw = isDraw;
    }

    /**
     * Order matters: each pass draws over the last, so the ring sits on the zoomed pixels and the
     * cross on top of both.
     */
    public void draw() {
        drawZoomImage();
        drawCircleOutside();
        drawPoint();
    }

    public void setPickSize(int size) {
        pickSize = size;
    }

    public void setViewSize(int size) {
        VIEW_SIZE = size;
    }

    public void drawZoomImage() {
        if (textureId == -1) {
            textureId = GLUtil.createTexture();
        }
        synchronized (this) {
            // Returning here skips the whole textured quad for this frame; draw() still goes on to
            // the ring and the cross.
            if (imageData == null)
                return;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            // wrap the pixel data in a native buffer
            ByteBuffer bb =
                    ByteBuffer.allocateDirect(imageData.length * 4).order(ByteOrder.nativeOrder());
            IntBuffer ib = bb.asIntBuffer().put(imageData);
            ib.position(0);

            bb.position(0);

            // Linear filtering
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                    GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
                    GLES20.GL_LINEAR);

            // Clamp to edge
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
                    GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
                    GLES20.GL_CLAMP_TO_EDGE);

            // Upload the pixel data as a square RGBA texture
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, pickSize, pickSize, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);
        }

        GLProgram.ProgramInfo testProgInfo = mContext.getProgramInfo(GLProgram.PROGRAM_TYPE_CIRCLE_TEXTURE_RGB);
        GLES20.glUseProgram(testProgInfo.programId);

        int posLocation = testProgInfo.getLocation("a_Position");
        int textureLocation = testProgInfo.getLocation("a_TextureCoordinate");

        GLES20.glEnableVertexAttribArray(posLocation);
        GLES20.glEnableVertexAttribArray(textureLocation);
        synchronized (this) {
            if (mNewFloatBuffer != null) {
                mNewFloatBuffer.position(0);
                // A stride of 8 is two tightly packed floats per vertex, the same layout that
                // stride 0 gives the texture coordinates.
                GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 8,
                        mNewFloatBuffer);
                GLES20.glVertexAttribPointer(textureLocation, 2, GLES20.GL_FLOAT, false, 0,
                        mVertexBuffer);
            }
        }

        int texLocation = testProgInfo.getLocation("u_Sampler");
        GLES20.glUniform1i(texLocation, 0);

        int matLocation = testProgInfo.getLocation("u_Matrix");
        GLES20.glUniformMatrix4fv(matLocation, 1, false, GLUtil.getIdentityMatrix(), 0);

        if (isDraw) {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(posLocation);
        GLES20.glDisableVertexAttribArray(textureLocation);
    }

    /**
     * Draws the same quad with the circle shader in the picked colour at 0.8 alpha. The ring width
     * goes in as a fraction of the quad: a 12 px stroke over a 300 px quad gives 0.04.
     */
    public void drawCircleOutside() {

        GLProgram.ProgramInfo testProgInfo = mContext.getProgramInfo(GLProgram.PROGRAM_TYPE_CIRCLE_SHADER);
        GLES20.glUseProgram(testProgInfo.programId);

        int matLocation = testProgInfo.getLocation("u_Matrix");
        GLES20.glUniformMatrix4fv(matLocation, 1, false, GLUtil.getIdentityMatrix(), 0);

        int posLocation = testProgInfo.getLocation("a_Position");
        int colorLocation = testProgInfo.getLocation("u_Color");
        int textureLocation = testProgInfo.getLocation("a_TextureCoordinate");
        int uWidthLocation = GLES20.glGetUniformLocation(testProgInfo.programId, "uWidth");
        int uDelta = GLES20.glGetUniformLocation(testProgInfo.programId, "delta");

        GLES20.glEnableVertexAttribArray(posLocation);
        GLES20.glEnableVertexAttribArray(textureLocation);
        synchronized (this) {
            if (mNewFloatBuffer != null) {
                mNewFloatBuffer.position(0);
                GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 8,
                        mNewFloatBuffer);
                GLES20.glVertexAttribPointer(textureLocation, 2, GLES20.GL_FLOAT, false, 0,
                        mVertexBuffer);
            }
        }
        GLES20.glUniform4f(colorLocation, cr_pick, cg_pick, cb_pick, .80f);
        GLES20.glUniform1f(uWidthLocation, mWidthPick / actualWidth);
        GLES20.glUniform1f(uDelta, 0.0f);

        if (isDraw) {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
        GLES20.glDisableVertexAttribArray(posLocation);
        GLES20.glDisableVertexAttribArray(textureLocation);
    }

    private void drawPoint() {
        GLProgram.ProgramInfo baseProgInfo = mContext.getProgramInfo(GLProgram.PROGRAM_TYPE_BASE);
        if (mVertexBufferId == -1) {
            int[] tmp = new int[1];
            GLES20.glGenBuffers(1, tmp, 0);
            mVertexBufferId = tmp[0];
            Utils.l("VBO Created, id: " + mVertexBufferId);
        }
        int index = 0;
        float[] mNormLeftTop =
                GLUtil.screenToNorm(mLeft, mTop, mContext.getRealWidth(),
                        mContext.getRealHeight());
        float[] mNormBottomRight =
                GLUtil.screenToNorm(mLeft + VIEW_SIZE, mTop + VIEW_SIZE, mContext.getRealWidth(),
                        mContext.getRealHeight());
        // The weighted averages below place each arm end so that an arm spans VIEW_SIZE *
        // (d-1)/(d+1) = mAddPointWidth pixels about the centre. Example: VIEW_SIZE 500 and
        // mAddPointWidth 50 give d = 550/450 ≈ 1.222. With corner x values of -1 and 1, the right
        // end is (1.222 - 1)/2.222 = 0.1 and the left end -0.1, which is 10% of the width, or 50
        // px.
        float distance = (float) (VIEW_SIZE + mAddPointWidth) / (VIEW_SIZE - mAddPointWidth);

        // right
        mVertices[index++] = (mNormBottomRight[0] * distance + mNormLeftTop[0]) / (1 + distance);
        mVertices[index++] = (mNormBottomRight[1] + mNormLeftTop[1]) / 2;

        // left
        mVertices[index++] = (mNormBottomRight[0] + distance * mNormLeftTop[0]) / (1 + distance);
        mVertices[index++] = (mNormBottomRight[1] + mNormLeftTop[1]) / 2;

        // bottom
        mVertices[index++] = (mNormBottomRight[0] + mNormLeftTop[0]) / 2;
        mVertices[index++] = (mNormBottomRight[1] * distance + mNormLeftTop[1]) / (1 + distance);

        // top
        mVertices[index++] = (mNormBottomRight[0] + mNormLeftTop[0]) / 2;
        mVertices[index++] = (mNormBottomRight[1] + distance * mNormLeftTop[1]) / (1 + distance);

        // The cross vertices are rebuilt and re-uploaded into the buffer object on every call.
        synchronized (this) {
            mVertexBufferLine =
                    ByteBuffer.allocateDirect(mVertices.length * 4).order(ByteOrder.nativeOrder())
                            .asFloatBuffer();

            if (mVertexBufferLine != null) {
                mVertexBufferLine.put(mVertices);
                mVertexBufferLine.position(0);
            }

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferId);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mVertices.length * 4, mVertexBufferLine,
                    GLES20.GL_STATIC_DRAW);
        }
        float mLineWidth =
                mContext.getResources().getDimension(R.dimen.adjustment_glline_width);

        GLES20.glLineWidth(mLineWidth);

        // Set Shader Program
        GLES20.glUseProgram(baseProgInfo.programId);

        // Set Matrix Identity
        int matLocation = baseProgInfo.getLocation("u_Matrix");
        GLES20.glUniformMatrix4fv(matLocation, 1, false, GLUtil.getIdentityMatrix(), 0);

        // Set Line Vertex
        int posLocation = baseProgInfo.getLocation("a_Position");
        synchronized (this) {
            if (mVertexBufferLine != null) {
                mVertexBufferLine.position(0);
                // Offset 0 into the bound buffer object, so the binding must come before this
                // call. Unbinding afterwards is fine because the attribute keeps the buffer it was
                // set with.
                GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
            }
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        // Set COLOR
        int colorLocation = baseProgInfo.getLocation("u_Color");
        GLES20.glUniform4f(colorLocation, 1f, 1f, 1f,
                        mLineAlpha);

        // Draw Line
        GLES20.glEnableVertexAttribArray(posLocation);
        GLES20.glLineWidth(mLineWidth);
        // The white set just above is replaced here; the cross is drawn only when isDraw is true
        // and setColor has run since the last cleanUp.
        if (isDraw && mLineColor != null) {
            GLES20.glUniform4f(colorLocation, mLineColor[0], mLineColor[1], mLineColor[2],
                    mLineAlpha);

            GLES20.glDrawArrays(GLES20.GL_LINES, 0, 4);
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(posLocation);

    }
}
