/*
 * Draws a translucent mask texture over a preview rectangle, plus dashed outlines for user touch
 * strokes and for contour paths passed in with a segmentation result, using OpenGL ES 2.0. Inputs
 * in preview coordinates (bitmap, paths, touch points) are mapped through mRect into normalized
 * screen coordinates and stored in direct FloatBuffers. Setters rebuild these under the object's
 * lock and request a render, while drawMask and drawLines read them under the same lock.
 * setPreviewInfo must run before setEngineData, which draws into mMaskBitmap, and setRect and
 * setPreviewScale must run before path sampling or touch input, which read mRect and
 * mPreviewLineLength.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.GLProgram;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLAdjustmentAnimation;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class GLSmartWidget {

    /**
     * Resting opacity of the mask; in mode 11 drawMask raises it toward 1 from the animation's
     * value.
     */
    public static final float MASK_ALPHA = 0.7f;
    private Bitmap mMaskBitmap;
    private int mTextureId;

    private GLContext mContext;
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mVertexBufferTouch;
    public float mPreviewScale = 1;
    private float[] mPinchMatrix;

    /**
     * One buffer per contour path, rebuilt from mEngineData whenever the paths or the screen
     * mapping change.
     */
    private ArrayList<FloatBuffer> mVertexBufferEngine = new ArrayList<>();
    private ArrayList<Path> mEngineData;
    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * Set whenever mMaskBitmap changes or the texture is lost; drawMask then re-uploads the bitmap
     * before drawing.
     */
    private boolean mImageUpdated = true;
    private static final int LINE_LENGTH = 8;
    /**
     * Spacing in preview pixels between sampled contour points, so dashes keep about LINE_LENGTH
     * screen pixels whatever the zoom.
     */
    private float mPreviewLineLength;
    private int mMode = -1;
    private GLAdjustmentAnimation mAnimation;
    private RectF mRect;
    private float mPrevX, mPrevY;
    /**
     * Flat x, y, x, y list of the current stroke's points in preview coordinates.
     */
    private ArrayList<Float> mTouchLines = new ArrayList<>();

    public GLSmartWidget(GLContext context, float[] pinchMatrix) {
        mTextureId = -1;
        mContext = context;
        mPinchMatrix = pinchMatrix;
    }

    /**
     * Re-samples the stored contour paths so their buffers match the new screen size; it only runs
     * when buffers exist, so outlines removed by clearEngineLines stay removed.
     */
    public void onOrientationChange() {
        if (mVertexBufferEngine.size() > 0) {
            synchronized (this) {
                mVertexBufferEngine.clear();
                if (mEngineData != null) {
                    for (int i = 0, size = mEngineData.size(); i < size; i++) {
                        float[] coords = getPathPoints(mEngineData.get(i));
                        // Four bytes per float; the position is reset so GL reads from the first
                        // vertex.
                        FloatBuffer engineBuffer = ByteBuffer.allocateDirect(coords.length * 4)
                                .order(ByteOrder.nativeOrder()).asFloatBuffer().put(coords);
                        ((Buffer) engineBuffer).position(0);
                        mVertexBufferEngine.add(engineBuffer);
                    }
                }
                mImageUpdated = true;
                mContext.requestRender();
            }
        }
    }

    public void setPreviewInfo(int w, int h) {
        mPreviewWidth = w;
        mPreviewHeight = h;
        // The bitmap is reused when the size matches and reallocated otherwise; either way it
        // starts fully transparent.
        if (mMaskBitmap == null || mMaskBitmap.isRecycled() || mMaskBitmap.getWidth() != w || mMaskBitmap.getHeight() != h) {
            mMaskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } else {
            mMaskBitmap.eraseColor(Color.TRANSPARENT);
        }
        mImageUpdated = true;
    }

    public void setPreviewScale(float scale) {
        mPreviewScale = scale;
        synchronized (this) {
            // Example: LINE_LENGTH 8, pinch matrix scale 2 and preview scale 0.5 give 8 / 1 = 8
            // preview pixels; zooming to pinch scale 4 halves it to 4.
            mPreviewLineLength = LINE_LENGTH / (mPinchMatrix[0] * mPreviewScale);
        }
    }

    public void setRect(RectF rect) {
        mRect = rect;

        updateVertexBuffer();
    }

    private synchronized void updateVertexBuffer() {
        // Builds the rectangle's quad in normalized screen coordinates; drawMask rewinds this
        // buffer and draws it as 6 vertices.
        float[] vertexCoords = GLUtil.getOrthoNormalizedCoordinates(mRect.left, mRect.top,
                mRect.width(), mRect.height(), mContext.getScreenWidth(), mContext.getScreenHeight());

        mVertexBuffer = ByteBuffer.allocateDirect(vertexCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
                .put(vertexCoords);
    }

    /**
     * Copies the segmentation bitmap into the mask and keeps the contour list so
     * onOrientationChange can re-sample it; a null list leaves no outlines.
     */
    public void setEngineData(Bitmap bmpSegObj, ArrayList<Path> segmentContour) {
        synchronized (this) {
            this.mEngineData = segmentContour;
            mMaskBitmap.eraseColor(Color.TRANSPARENT);
            Canvas c = new Canvas(mMaskBitmap);
            c.drawBitmap(bmpSegObj, 0, 0, null);

            mVertexBufferEngine.clear();
            if (segmentContour != null) {
                for (int i = 0, size = segmentContour.size(); i < size; i++) {
                    float[] coords = getPathPoints(segmentContour.get(i));
                    FloatBuffer engineBuffer = ByteBuffer.allocateDirect(coords.length * 4)
                            .order(ByteOrder.nativeOrder()).asFloatBuffer().put(coords);
                    ((Buffer) engineBuffer).position(0);
                    mVertexBufferEngine.add(engineBuffer);
                }
            }
            mImageUpdated = true;
            mContext.requestRender();
        }
    }

    // Samples the path every mPreviewLineLength and maps the points from preview to normalized screen coordinates.
    private float[] getPathPoints(Path path) {
        PathMeasure pathMeasure = new PathMeasure(path, false);
        // Example: a path 100 pixels long at spacing 8 gives 12, so 13 points are sampled at 0, 8,
        // ..., 96 and the last 4 pixels are dropped.
        int pathLength = (int) (Math.round(pathMeasure.getLength()) / mPreviewLineLength);
        float[] coords = new float[(pathLength + 1) * 2];

        float[] degPos = new float[2];
        for (int i = 0; i < pathLength + 1; i++) {
            pathMeasure.getPosTan(i * mPreviewLineLength, degPos, null);
            // Each point is scaled from preview size to mRect size and offset by the rect origin
            // before normalizing.
            degPos = GLUtil.screenToOrthoNorm(mRect.left + degPos[0] * mRect.width() / mPreviewWidth,
                    mRect.top + degPos[1] * mRect.height() / mPreviewHeight,
                    mContext.getScreenWidth(), mContext.getScreenHeight());
            coords[i * 2] = degPos[0];
            coords[i * 2 + 1] = degPos[1];
        }
        return coords;
    }

    /**
     * Starts a new stroke from this one point; a single vertex yields no segments in drawLines
     * until moves add more.
     */
    public void touchDown(float x, float y) {
        synchronized (this) {
            mPrevX = x;
            mPrevY = y;
            mTouchLines.clear();
            mTouchLines.add(x);
            mTouchLines.add(y);

            int size = mTouchLines.size();
            mVertexBufferTouch = ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            for (int i = 0; i < size; i += 2) {
                mVertexBufferTouch.put(GLUtil.screenToOrthoNorm(mRect.left + mTouchLines.get(i) * mRect.width() / mPreviewWidth,
                                mRect.top + mTouchLines.get(i + 1) * mRect.height() / mPreviewHeight,
                                mContext.getScreenWidth(), mContext.getScreenHeight()
                        )
                );
            }
            ((Buffer) mVertexBufferTouch).position(0);
        }
        mContext.requestRender();
    }

    public void touchMove(float x, float y) {
        synchronized (this) {
            // Spacing is computed from the current pinch and preview scale rather than read from
            // mPreviewLineLength.
            float lineLength = LINE_LENGTH / (mPinchMatrix[0] * mPreviewScale);

            // Points are only added once the finger has moved more than one spacing; comparing
            // squared distances avoids a square root in the common case.
            if ((Math.abs((mPrevX - x) * (mPrevX - x) + (mPrevY - y) * (mPrevY - y)) > lineLength * lineLength)) {
                float dist = (float) Math.sqrt(Math.abs((mPrevX - x) * (mPrevX - x) + (mPrevY - y) * (mPrevY - y)));
                float p = x;
                float q = y;
                // Interpolate points at fixed spacing between the previous and the current touch position
                for (int f = 1; f * lineLength < dist; f++) {
                    // Example: previous point (0,0), touch (20,0), spacing 8: dist is 20, so (8,0)
                    // and (16,0) are added.
                    p = mPrevX + (f * lineLength / dist) * (x - mPrevX);
                    q = mPrevY + (f * lineLength / dist) * (y - mPrevY);
                    mTouchLines.add(p);
                    mTouchLines.add(q);
                }
                // The previous point becomes the last added point, not the touch, so the leftover
                // 4 pixels carry into the next move and spacing stays even.
                mPrevX = p;
                mPrevY = q;

                int size = mTouchLines.size();
                // The whole stroke is converted again each time; drawLines rewinds the buffer
                // before reading it.
                mVertexBufferTouch = ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                for (int i = 0; i < size; i += 2) {
                    mVertexBufferTouch.put(GLUtil.screenToOrthoNorm(mRect.left + mTouchLines.get(i) * mRect.width() / mPreviewWidth,
                            mRect.top + mTouchLines.get(i + 1) * mRect.height() / mPreviewHeight,
                            mContext.getScreenWidth(), mContext.getScreenHeight()));
                }

                mContext.requestRender();
            }
        }
    }

    public void touchUp(float x, float y) {

    }

    /**
     * Drops only the stroke's buffer; mTouchLines is reset by the next touchDown.
     */
    public void clearTouchLines() {
        synchronized (this) {
            if (mVertexBufferTouch != null) {
                ((Buffer) mVertexBufferTouch).clear();
                mVertexBufferTouch = null;
            }
        }
        mContext.requestRender();
    }

    /**
     * A recreated surface invalidates the old texture name, so -1 makes loadMaskImage create a new
     * one on the next draw.
     */
    public void onSurfaceChanged() {
        mTextureId = -1;
        mImageUpdated = true;
    }

    /**
     * After this drawMask draws nothing until setPreviewInfo allocates a new bitmap.
     */
    public synchronized void freeMask() {
        if (mMaskBitmap != null) {
            mMaskBitmap.recycle();
            mMaskBitmap = null;
        }
    }

    /**
     * Runs on the render path from drawMask, inside its lock, creating the texture on first use.
     */
    private void loadMaskImage() {
        if (mTextureId == -1) {
            mTextureId = GLUtil.createTexture();
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        if (mMaskBitmap != null) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mMaskBitmap, 0);
        }

        // Mipmaps are rebuilt from each upload so the mask can be sampled at reduced zoom.
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        mImageUpdated = false;
    }

    public void drawMask() {
        synchronized (this) {
            if (mMaskBitmap != null) {
                if (mTextureId == -1 || mImageUpdated) {
                    loadMaskImage();
                }

                GLProgram.ProgramInfo prog = mContext.getProgramInfo(4);
                GLES20.glUseProgram(prog.programId);

                int aPosition = prog.getLocation("a_Position");
                int uMatrix = prog.getLocation("u_Matrix");

                int aTextureCoord = prog.getLocation("a_TextureCoordinate");

                GLES20.glEnableVertexAttribArray(aPosition);
                ((Buffer) mVertexBuffer).position(0);
                GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
                // The pinch matrix moves and scales the mask quad together with the zoomed image.
                GLES20.glUniformMatrix4fv(uMatrix, 1, false, mPinchMatrix, 0);

                GLES20.glEnableVertexAttribArray(aTextureCoord);
                GLES20.glVertexAttribPointer(aTextureCoord, 2,
                        GLES20.GL_FLOAT, false, 0, GLUtil.getTextureBuffer());

                int uSampler = prog.getLocation("u_Sampler");
                GLES20.glUniform1i(uSampler, 0);

                int uAlpha = GLES20.glGetUniformLocation(prog.programId, "alpha");
                // Mode 11 needs setAnimation first. Example: scissor value 0.7 gives (0.7 - 0.7) /
                // 0.7 = 0 and alpha 0.7; value 0 gives 1 and alpha 0.7 + 0.3 = 1.
                if (mMode == 11) {
                    float alpha = (MASK_ALPHA - mAnimation.getScissorValues()[3]) / MASK_ALPHA;
                    alpha = MASK_ALPHA + alpha * (1 - MASK_ALPHA);
                    GLES20.glUniform1f(uAlpha, alpha);
                } else {
                    GLES20.glUniform1f(uAlpha, MASK_ALPHA);
                }

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
                // Six vertices form the quad's two triangles.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
            }
        }
    }

    public void drawLines() {
        synchronized (this) {
            // Outlines are hidden while mode 11 is active.
            if ((mVertexBufferTouch != null || mVertexBufferEngine != null) && mMode != 11) {
                GLProgram.ProgramInfo prog = mContext.getProgramInfo(0);
                GLES20.glUseProgram(prog.programId);
                GLES20.glLineWidth(4.0f);

                int aPosition = prog.getLocation("a_Position");
                int uColor = prog.getLocation("u_Color");
                int uMatrix = prog.getLocation("u_Matrix");

                GLES20.glUniformMatrix4fv(uMatrix, 1, false, mPinchMatrix, 0);
                GLES20.glEnableVertexAttribArray(aPosition);

                int size;
                if (mVertexBufferTouch != null) {
                    ((Buffer) mVertexBufferTouch).position(0);
                    // Two floats per vertex.
                    size = mVertexBufferTouch.remaining() / 2;
                    if (size > 0) {
                        GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 0, mVertexBufferTouch);

                        // Dashed line with alternating light and dark segments
                        for (int i = 0; i < size - 2; i += 2) {
                            GLES20.glUniform4f(uColor, 0xfa / 255.0f, 0xfa / 255.0f, 0xfa / 255.0f, 1.0f);
                            // Each step draws vertices i to i+1 light, then i+1 to i+2 dark.
                            // Example: 5 vertices give light 0-1, dark 1-2, light 2-3, dark 3-4.
                            GLES20.glDrawArrays(GLES20.GL_LINES, i, 2);
                            GLES20.glUniform4f(uColor, 0x25 / 255.0f, 0x25 / 255.0f, 0x25 / 255.0f, 1.0f);
                            GLES20.glDrawArrays(GLES20.GL_LINES, i + 1, 2);
                        }
                    }
                }

                if (mVertexBufferEngine != null) {
                    // Each contour is drawn with the same alternating pattern as the touch stroke.
                    for (FloatBuffer buffer : mVertexBufferEngine) {
                        ((Buffer) buffer).position(0);
                        size = buffer.remaining() / 2;
                        if (size > 0) {
                            GLES20.glVertexAttribPointer(aPosition, 2,
                                    GLES20.GL_FLOAT, false, 0, buffer);

                            for (int i = 0; i < size - 2; i += 2) {
                                GLES20.glUniform4f(uColor, 0xfa / 255.0f, 0xfa / 255.0f, 0xfa / 255.0f, 1.0f);
                                GLES20.glDrawArrays(GLES20.GL_LINES, i, 2);
                                GLES20.glUniform4f(uColor, 0x25 / 255.0f, 0x25 / 255.0f, 0x25 / 255.0f, 1.0f);
                                GLES20.glDrawArrays(GLES20.GL_LINES, i + 1, 2);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the mask and contour outlines but not the touch stroke; mEngineData is kept, yet
     * onOrientationChange skips rebuilding because the buffer list is now empty.
     */
    public void clearEngineLines() {
        synchronized (this) {
            if (mMaskBitmap != null) {
                mMaskBitmap.eraseColor(Color.TRANSPARENT);
            }
            mVertexBufferEngine.clear();
            mImageUpdated = true;
            mContext.requestRender();
        }
    }

    /**
     * Mode 11 switches drawMask to the animated alpha and hides all lines in drawLines.
     */
    public void setMode(int mode) {
        synchronized (this) {
            mMode = mode;
        }
    }

    public void setAnimation(GLAdjustmentAnimation animation) {
        this.mAnimation = animation;
    }
}
