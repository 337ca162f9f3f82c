/*
 * Extends the plain round pen with a second GL program and an off-screen framebuffer whose colour
 * attachment is a texture the size of the surface. Both are made lazily with the GL context
 * current. getMaskProgramId compiles the program and fills the location array. bindFrameBuffer
 * creates the framebuffer on its first call and afterwards only rebinds and clears it. The
 * expected order is to bind, draw with the mask program, unbind, then sample getMaskTextureId.
 * onSurfaceChanged deletes all three GL objects so they are rebuilt at the new size.
 */
package com.sec.android.mimage.spe.states.doodle.pen.glow;

import android.content.Context;
import android.opengl.GLES20;

import com.sec.android.mimage.spe.states.doodle.BaseDoodle;
import com.sec.android.mimage.spe.states.doodle.GLBaseContext;
import com.sec.android.mimage.spe.states.doodle.pen.normal.NormalPen;
import com.sec.android.mimage.spe.states.doodle.pen.normal.NormalStroke;
import com.sec.android.mimage.spe.states.doodle.util.PenConstants;

/**
 * Glow pen (id 4). Its strokes first draw their shape into this pen's off-screen mask texture
 * (mask locations: 0 position, 1 colour, 2 edge, 3 matrix), then composite the mask.
 */
public class GlowPen extends NormalPen {
    /**
     * Same vertex stage as the plain pen: it passes the per-vertex edge value on to the fragment
     * stage.
     */
    private static final String MASK_VERTEX = "uniform mat4 u_Matrix; attribute vec4 a_Position; attribute float a_Edge;"
            + " varying float v_Edge; void main() { v_Edge = a_Edge; gl_Position = u_Matrix * a_Position; }";
    /**
     * Alpha falls off as the square of the distance from the centre line: edge 0 gives 1, edge 0.5
     * gives 0.25 and edge 1 gives 0, so the whole width is soft, not only a margin.
     */
    private static final String MASK_FRAGMENT = "precision mediump float; uniform vec4 u_StrokeColor; varying float v_Edge;"
            + " void main() { float a = 1.0 - abs(v_Edge); gl_FragColor = vec4(u_StrokeColor.rgb, a * a); }";

    /**
     * -1 means not built yet; it is set back to -1 when the surface changes.
     */
    private int mMaskProgramId = -1;
    /**
     * Filled only when the program is built, so read it after getMaskProgramId.
     */
    private final int[] mMaskLocations = new int[4];
    /**
     * Both ids stay -1 until the first bindFrameBuffer.
     */
    private int mFboId = -1;
    private int mFboTexId = -1;

    public GlowPen(Context context, GLBaseContext glContext, BaseDoodle doodle) {
        super(context, glContext, doodle);
    }

    @Override
    public int getId() {
        return PenConstants.PEN_GLOW;
    }

    @Override
    protected NormalStroke newStroke() {
        return new GlowStroke(mContext, mGLContext, mDoodle, this, mStrokeColor, mStrokeSize);
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * Builds the program on the first call after construction or after a surface change; the GL
     * context must be current.
     */
    public int getMaskProgramId() {
        if (mMaskProgramId == -1) {
            mMaskProgramId = GLES20.glCreateProgram();
            GLES20.glAttachShader(mMaskProgramId, loadShader(GLES20.GL_VERTEX_SHADER, MASK_VERTEX));
            GLES20.glAttachShader(mMaskProgramId, loadShader(GLES20.GL_FRAGMENT_SHADER, MASK_FRAGMENT));
            GLES20.glLinkProgram(mMaskProgramId);
            mMaskLocations[0] = GLES20.glGetAttribLocation(mMaskProgramId, "a_Position");
            mMaskLocations[1] = GLES20.glGetUniformLocation(mMaskProgramId, "u_StrokeColor");
            mMaskLocations[2] = GLES20.glGetAttribLocation(mMaskProgramId, "a_Edge");
            mMaskLocations[3] = GLES20.glGetUniformLocation(mMaskProgramId, "u_Matrix");
        }
        return mMaskProgramId;
    }

    public int[] getMaskLocations() {
        return mMaskLocations;
    }

    /** Binds the mask framebuffer, sized to the surface, and clears it. */
    public void bindFrameBuffer() {
        if (mFboId == -1) {
            int[] ids = new int[1];
            GLES20.glGenFramebuffers(1, ids, 0);
            mFboId = ids[0];
            GLES20.glGenTextures(1, ids, 0);
            mFboTexId = ids[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFboTexId);
            // A null pixel pointer allocates the texture without data. Its size is the surface
            // size at this moment, which is why a surface change must drop it.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight(),
                    0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFboId);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mFboTexId, 0);
        }
        // Rebinding on every call, not only at creation, lets later strokes render into the mask
        // again after unbindFrameBuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFboId);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        // Clearing to fully transparent removes the previous stroke's mask before the new one is
        // drawn.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    public void unbindFrameBuffer() {
        // Framebuffer 0 is the default one, so drawing goes back to the surface.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Returns -1 before the first bindFrameBuffer and after a surface change.
     */
    public int getMaskTextureId() {
        return mFboTexId;
    }

    @Override
    public void onSurfaceChanged() {
        // The parent drops the shared stroke program; this pen then drops its own objects.
        super.onSurfaceChanged();
        if (mMaskProgramId != -1) {
            GLES20.glDeleteProgram(mMaskProgramId);
        }
        if (mFboId != -1) {
            GLES20.glDeleteFramebuffers(1, new int[]{mFboId}, 0);
        }
        if (mFboTexId != -1) {
            GLES20.glDeleteTextures(1, new int[]{mFboTexId}, 0);
        }
        // Setting the ids back to -1 makes getMaskProgramId and bindFrameBuffer build fresh
        // objects, with the texture at the new surface size.
        mMaskProgramId = -1;
        mFboId = -1;
        mFboTexId = -1;
    }
}
