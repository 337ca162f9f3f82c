/*
 * Draws the image preview of an adjustment screen with OpenGL ES 2.0 and keeps its scale,
 * rotation, translation and perspective state. Touch and scale events go to AdjustmentPinchHelper,
 * which writes into the shared mPinchMatrix and calls back onUpdate; onUpdate copies the values,
 * tells the AdjustmentPreviewListener and requests a render. draw() multiplies the orthographic
 * projection by the pinch matrix (or an animation matrix), applies the perspective matrix built by
 * updatePerspective, and draws the preview texture in scissored passes: an optional dim or clear
 * pass over the view, then a full-bright pass that is often limited to the crop rect. setViewRect
 * and setImageRect must run before draw and updatePerspective, which read mViewRect and mImageRect
 * without null checks.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.core.AdjustmentPinchHelper;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.GLProgram;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLAdjustmentAnimation;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLAnimation;
import com.sec.android.mimage.spe.util.GLCropAnimation;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil;
import com.sec.android.mimage.photoretouching.lpe.layer.LayerManager;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLAdjustmentPreview implements AdjustmentPinchHelper.OnScaleListener {
    private GLContext mContext = null;
    private GLAnimation mAnimation;
    private int mMode;
    private boolean mPreviewMoving = false;

    private AdjustmentPreviewListener mListener;
    private GLPreviewView mOriginalPreview;
    private GLAdjustmentCrop mCropLayout;
    private GLCropAnimation mGLCropAnimation;

    private int mState;
    private float mScale, mRotation;
    private float mTransX, mTransY;
    private float mStrokePerW, mStrokePerH;
    private RectF mImageVertexBound;
    private Rect mViewRect;
    private float[] mProjectionMatrix = new float[16];
    private float[] mCombinedMatrix = new float[16];
    private float[] mTempMatrix = new float[16];
    /**
     * Shared by reference with AdjustmentPinchHelper, which writes gesture results into it; draw
     * reads it each frame.
     */
    private float[] mPinchMatrix = new float[16];
    /**
     * Identity until updatePerspective builds a 4x4 from a 3x3 perspective map; reset puts it back
     * to identity.
     */
    private float[] mPerspectiveMatrix = new float[16];
    private FloatBuffer mGrayBuffer;
    private FloatBuffer mVertexBuffer;
    /**
     * -1 means no GL buffer exists yet; draw then generates one and forces an upload.
     */
    private int mVertexBufferId = -1;
    /**
     * When true, draw uploads mVertexBuffer into the buffer object on the next frame and then
     * clears the flag.
     */
    private boolean mVertexBufferUpdated = true;
    /**
     * RGBA color of the optional gray rectangle that draw paints first with program 0.
     */
    private float[] mGrayBG = {0.4509804f, 0.4509804f, 0.4509804f, 1.0f};
    private AdjustmentPinchHelper mPinchHelper;

    /**
     * Alpha of the light uniform in the dimmed pass over the whole view.
     */
    public static final float DIM_ALPHA = 0.7f;
    private int mCropLeft, mCropRight, mCropTop, mCropBottom;
    private RectF mImageRect;

    public GLAdjustmentPreview(GLContext context, GLPreviewView preview, AdjustmentPreviewListener listener, LayerManager mLayerManager,
            float[] normalizedPosition) {
        mContext = context;
        mListener = listener;
        mOriginalPreview = preview;
        mCropLayout = new GLAdjustmentCrop(mContext);
        // The helper gets the same array, so the identity set on the next line is what it starts
        // from.
        mPinchHelper = new AdjustmentPinchHelper(mContext, mPinchMatrix, this, normalizedPosition);
        Matrix.setIdentityM(mPinchMatrix, 0);
        mPerspective = 0;
        Matrix.setIdentityM(mPerspectiveMatrix, 0);
        // initSizes does nothing here because mImageRect is still null; sizes are set once
        // setImageRect is called.
        reset();
    }

    /**
     * Clears the local transform and perspective only; the pinch helper and mPinchMatrix keep
     * their state.
     */
    public void reset() {
        mScale = 1.0f;
        mTransX = 0.0f;
        mTransY = 0.0f;
        mRotation = 0.0f;
        mPerspective = 0.0f;
        Matrix.setIdentityM(mPerspectiveMatrix, 0);
        initSizes(true);
    }

    public void onSurfaceChanged() {
        // The old buffer id belongs to the previous surface, so marking it -1 makes draw create
        // and fill a new one.
        mVertexBufferId = -1;
        mCropLayout.onSurfaceChanged();
    }

    public void setViewRect(Rect rect) {
        // Copied so later changes to the caller's Rect do not move the scissor box.
        mViewRect = new Rect(rect);
        mPinchHelper.setViewDimensions(mContext.getScreenWidth(), mContext.getScreenHeight(), rect);
    }

    public void setImageRect(RectF rect, boolean updateVBuffer) {
        mImageRect = new RectF(rect);
        initSizes(updateVBuffer);
        mPinchHelper.setImageDimensions(rect);
    }

    /**
     * Rebuilds the crop layout size, the stroke fractions, the image vertices (when updateVBuffer)
     * and the projection matrix, all from mImageRect and the screen size.
     */
    public void initSizes(boolean updateVBuffer) {
        if (mImageRect != null) {
            int width = mContext.getScreenWidth();
            int height = mContext.getScreenHeight();
            mCropLayout.setDimensions(mImageRect.left, mImageRect.top, mImageRect.right, mImageRect.bottom, false, -1);
            int lineWidth = (int) mContext.getContext().getResources().getDimensionPixelSize(R.dimen.adjustment_glline_width);
            if (updateVBuffer) {
                // Half the line width as a fraction of the image size: a 4 px line on a 1000 px
                // wide image gives 4 / 2000 = 0.002.
                mStrokePerW = (float) lineWidth / (2.0f * mImageRect.width());
                mStrokePerH = (float) lineWidth / (2.0f * mImageRect.height());
                float[] normalizedPos = GLUtil.getOrthoNormalizedCoordinates(mImageRect.left, mImageRect.top, mImageRect.width(), mImageRect.height(), width, height);
                // The bound is taken from the first four values of the normalized coordinate
                // array.
                mImageVertexBound = new RectF(normalizedPos[0], normalizedPos[1], normalizedPos[2], normalizedPos[3]);
                mVertexBuffer = ByteBuffer.allocateDirect(normalizedPos.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(normalizedPos);
                mVertexBuffer.position(0);
                mVertexBufferUpdated = true;
            }
            // The projection is rebuilt even when updateVBuffer is false, so a screen size change
            // is picked up.
            Matrix.setIdentityM(mProjectionMatrix, 0);
            Matrix.setIdentityM(mCombinedMatrix, 0);
            float ratio = 1.0f;
            // ratio is the long side over the short side, so it is never below 1: a 1080x1920
            // screen gives 1920 / 1080 ≈ 1.778, and orthoM then spans -1..1 on x and -1.778..1.778
            // on y.
            if (width > height)
                ratio = (float) width / (float) height;
            else
                ratio = (float) height / (float) width;
            if (width > height)
                Matrix.orthoM(mProjectionMatrix, 0, -ratio, ratio, -1, 1, -1, 1);
            else
                Matrix.orthoM(mProjectionMatrix, 0, -1, 1, -ratio, ratio, -1, 1);
        }
    }

    /**
     * Sets the fields without telling the pinch helper, unlike updateScale, updateRotation and
     * updateTranslation.
     */
    public void update(float scale, float dx, float dy, float rotate) {
        mScale = scale;
        mTransX = dx;
        mTransY = dy;
        mRotation = rotate;
        mContext.requestRender();
    }

    public void setState(int state) {
        this.mState = state;
    }

    public void updateRotation(float rotate) {
        mRotation = rotate;
        mPinchHelper.setRotate(rotate);
        mContext.requestRender();
    }

    private float[] mLinePerspectiveColor = { 1.0f, 1.0f, 1.0f};
    /**
     * Converts 0–255 channel values into the 0–1 range.
     */
    public void setLinePerspectiveColor(int r, int g, int b) {
        mLinePerspectiveColor[0] = r / 255f;
        mLinePerspectiveColor[1] = g / 255f;
        mLinePerspectiveColor[2] = b / 255f;
    }

    private float mPerspective;
    public float getPerspective() {
        return mPerspective;
    }

    private int mPerspectiveType;
    public void setPerspectiveType(int perspectiveType) {
        mPerspectiveType = perspectiveType;
    }

    public int getPerspectiveType() {
        return mPerspectiveType;
    }

    /**
     * Skips work when the value is unchanged; it passes mState as the type, so it only takes
     * effect while mState is 131094 or 131093.
     */
    public void updatePerspective(float perspective) {
        if (mPerspective == perspective) {
            return;
        }
        updatePerspective(mState, perspective);
    }

    /**
     * Any type other than 131094 or 131093 returns at once and leaves mPerspective and the matrix
     * unchanged.
     */
    public void updatePerspective(int perspectiveType, float perspective) {
        if(perspectiveType != 131094 && perspectiveType != 131093) {
            return;
        } else {
            mPerspective = perspective;
        }
        mPerspectiveType = perspectiveType;

        // Example: type 131094, 10°, image 1000x800 gives (400 × tan 10°) / 1000 ≈ 0.0705; a
        // positive value goes to distanceH, a negative one, negated, to distanceV.
        float fromSetDistance = getDistanceFromAngle(perspectiveType, mPerspective, mImageRect.width(), mImageRect.height());

        float distanceV = 0;
        float distanceH = 0;
        if (fromSetDistance < 0) {
            distanceV = -fromSetDistance;
        } else {
            distanceH = fromSetDistance;
        }

        android.graphics.Matrix mMatrix = new android.graphics.Matrix();
        float[] fromOrigin = new float[]{
                0f, 1f,
                0f, 0f,
                1f, 0f,
                1f, 1f
        };
        float[] bMap;
        // For 131094 the corners at y=1 move out on x by distanceH and those at y=0 by distanceV;
        // the other type moves the x=0 corners on y by distanceH and the x=1 corners by distanceV.
        // With the example above, bMap is (-0.0705,1), (0,0), (1,0), (1.0705,1).
        if (perspectiveType == 131094) {
            float[] temp = new float[]{
                    0f - distanceH, 1f,
                    0f - distanceV, 0f,
                    1f + distanceV, 0f,
                    1f + distanceH, 1f
            };

            bMap = temp;
        } else {
            float[] temp = new float[]{
                    0f, 1f + distanceH,
                    0f, 0f - distanceH,
                    1f, 0f - distanceV,
                    1f, 1f + distanceV
            };

            bMap = temp;
        }

        float[] mValues = new float[9];
        // Maps the four bMap points onto the unit square (four pairs, from length 8 shifted right
        // by one).
        mMatrix.setPolyToPoly(bMap,0, fromOrigin, 0, fromOrigin.length >> 1);
        mMatrix.getValues(mValues);

        // The row-major 3x3 values are placed so each Android row becomes a column of the
        // column-major GL matrix; the third row and column go to the w slot and z stays identity.
        Matrix.setIdentityM(mPerspectiveMatrix, 0);
        mPerspectiveMatrix[0] = mValues[0];
        mPerspectiveMatrix[1] = mValues[1];
        mPerspectiveMatrix[2] = 0;
        mPerspectiveMatrix[3] = mValues[2];
        mPerspectiveMatrix[4] = mValues[3];
        mPerspectiveMatrix[5] = mValues[4];
        mPerspectiveMatrix[6] = 0;
        mPerspectiveMatrix[7] = mValues[5];
        mPerspectiveMatrix[8] = 0;
        mPerspectiveMatrix[9] = 0;
        mPerspectiveMatrix[10] = 1;
        mPerspectiveMatrix[11] = 0;
        mPerspectiveMatrix[12] = mValues[6];
        mPerspectiveMatrix[13] = mValues[7];
        mPerspectiveMatrix[14] = 0;
        mPerspectiveMatrix[15] = mValues[8];

        mContext.requestRender();
    }

    private String getString(float[] m) {
        String s = "";
        for (int i = 0; i < m.length; i++) {
            s += m[i] + " , ";
        }
        return s;
    }

    /**
     * Returns 0 for any other type; near ±90° tan grows without bound, and so does the distance.
     */
    public float getDistanceFromAngle(int perspectiveType, float angle, float width, float height){
        float distance = 0;
        double angleInRadian = (angle * Math.PI) / 180;
        if (perspectiveType == 131094) {
            distance = (((height / 2f) * ((float) Math.tan(angleInRadian))) / width);
        } else if (perspectiveType == 131093) {
            distance = (((width / 2f) * ((float) Math.tan(angleInRadian))) / height);
        }
        return distance;
    }

    public void updateScale(float scale) {
        mScale = scale;
        mPinchHelper.setScale(scale);
        mContext.requestRender();
    }

    public void updateTranslation(float dx, float dy) {
        mTransX = dx;
        mTransY = dy;
        mPinchHelper.setTranslation(dx, dy);
        mContext.requestRender();
    }

    /**
     * Truncated to int because glScissor takes whole screen pixels.
     */
    public void setCropRect(float cl, float ct, float cr, float cb) {
        mCropLeft = (int)cl;
        mCropTop = (int)ct;
        mCropRight = (int)cr;
        mCropBottom = (int)cb;
    }

    public void setCropAnimation(GLCropAnimation crop) {
        this.mGLCropAnimation = crop;
    }

    /**
     * Nothing is drawn when there is no vertex buffer or the mode is 12; only the timing log runs.
     */
    public void draw() {
        long time = System.currentTimeMillis();
        if (mVertexBuffer != null && mMode != 12) {
            // The gray rectangle uses an identity matrix, so its vertices are taken as clip-space
            // positions.
            if (mGrayBuffer != null) {
                GLProgram.ProgramInfo pInfo = mContext.getProgramInfo(0);
                GLES20.glUseProgram(pInfo.programId);
                int a_Position = pInfo.getLocation("a_Position");
                int u_Color = pInfo.getLocation("u_Color");
                int u_TransformM = pInfo.getLocation("u_Matrix");
                GLES20.glVertexAttribPointer(a_Position, 2, GLES20.GL_FLOAT, false, 0, mGrayBuffer);
                GLES20.glEnableVertexAttribArray(a_Position);
                GLES20.glUniformMatrix4fv(u_TransformM, 1, false, GLUtil.getIdentityMatrix(), 0);
                GLES20.glUniform4f(u_Color, mGrayBG[0], mGrayBG[1], mGrayBG[2], mGrayBG[3]);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
            }
            // The buffer object is created lazily on the GL thread; an upload is forced since a
            // new buffer is empty.
            if (mVertexBufferId == -1) {
                int[] temp = new int[1];
                GLES20.glGenBuffers(1, temp, 0);
                mVertexBufferId = temp[0];
                mVertexBufferUpdated = true;
                Utils.l("VBO Created, id: " + mVertexBufferId);
            }
            if (mVertexBufferUpdated) {
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferId);
                // Uploads 12 floats (48 bytes), six 2D vertices for two triangles, so the vertex
                // buffer must hold at least 12 floats.
                GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 12 * 4, mVertexBuffer, GLES20.GL_STATIC_DRAW);
                mVertexBufferUpdated = false;
            }
            GLProgram.ProgramInfo pInfo = mContext.getProgramInfo(3);
            GLES20.glUseProgram(pInfo.programId);
            int a_Position = pInfo.getLocation("a_Position");
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferId);
            // Offset 0 reads positions from the bound buffer object; it is unbound next so the
            // texture coordinates below are read from client memory.
            GLES20.glVertexAttribPointer(a_Position, 2, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glEnableVertexAttribArray(a_Position);
            int a_texture = pInfo.getLocation("a_TextureCoordinate");
            GLES20.glVertexAttribPointer(a_texture, 2, GLES20.GL_FLOAT, false, 0, GLUtil.getTextureBuffer());

            int blendingColor = pInfo.getLocation("u_blending_color");
            GLES20.glUniform4fv(blendingColor, 1, GLUtil.BACKGROUND_BLACK, 0);
            int u_textureId = pInfo.getLocation("u_Sampler");
            GLES20.glUniform1i(u_textureId, 0);
            int u_TransformM = pInfo.getLocation("u_Matrix");
            // Default transform is projection × pinch; mode 11 replaces it with projection ×
            // animation matrix, and a crop animation inserts its matrix between projection and
            // pinch.
            Matrix.multiplyMM(mCombinedMatrix, 0, mProjectionMatrix, 0, mPinchMatrix, 0);
            if (mMode == 11) {
                Matrix.multiplyMM(mCombinedMatrix, 0, mProjectionMatrix, 0, mAnimation.getAnimMatrix(mContext.getContext()), 0);
                GLES20.glUniformMatrix4fv(u_TransformM, 1, false, mCombinedMatrix, 0);
                // Each animated frame asks for the next one, so the animation keeps advancing
                // until the mode or animation changes.
                mContext.requestRender();
            } else if (mGLCropAnimation != null) {
                Matrix.multiplyMM(mTempMatrix, 0, mProjectionMatrix, 0, mGLCropAnimation.getAnimMatrix(mContext.getContext()), 0);
                Matrix.multiplyMM(mCombinedMatrix, 0, mTempMatrix, 0, mPinchMatrix, 0);
                GLES20.glUniformMatrix4fv(u_TransformM, 1, false, mCombinedMatrix, 0);
                mContext.requestRender();
            } else {
                GLES20.glUniformMatrix4fv(u_TransformM, 1, false, mCombinedMatrix, 0);
            }
            // Called once per frame so the helper can advance its own state.
            mPinchHelper.update();

            // Perspective is always switched on; with the identity matrix it has no effect.
            int u_isPerspective = GLES20.glGetUniformLocation(pInfo.programId, "u_isPerspective");
            GLES20.glUniform1i(u_isPerspective, 1);
            int perspectiveM = GLES20.glGetUniformLocation(pInfo.programId, "v_uPerMatrix");
            GLES20.glUniformMatrix4fv(perspectiveM, 1, false, mPerspectiveMatrix, 0);
            GLES20.glEnableVertexAttribArray(a_texture);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOriginalPreview.getCurrentTextureId());
            // GL puts the origin at the bottom left, so y is screen height minus bottom: a bottom
            // of 1700 on a 1920 px screen gives y = 220.
            GLES20.glScissor(mViewRect.left, (mContext.getScreenHeight() - mViewRect.bottom), mViewRect.width(), mViewRect.height());
            int light = GLES20.glGetUniformLocation(pInfo.programId, "light");
            // The first matching branch decides the pass drawn before the full-bright one and
            // which scissor box that pass uses; with no match, the full-bright pass covers the
            // whole view rect.
            if (mMode != 10 && mMode != 11 && mCropLayout.getStraightenState() == 0 && mState <= 131082) {
                // Dimmed pass over the whole view, then restrict the full-bright pass to the crop rect
                GLES20.glUniform4f(light, 0.753f, 0.753f, 0.753f, DIM_ALPHA);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
                GLES20.glScissor(mCropLeft, (mContext.getScreenHeight() - mCropBottom), (mCropRight - mCropLeft), (mCropBottom - mCropTop));
            } else if (mState >= 131092) {
                // Fully transparent pass, then restrict to the crop rect
                if (Utils.isGreatUX()) {
                    GLES20.glUniform4f(light, 0f, 0f, 0f, 0f);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
                    GLES20.glScissor(mCropLeft, (mContext.getScreenHeight() - mCropBottom), (mCropRight - mCropLeft), (mCropBottom - mCropTop));
                }
            } else if (mCropLayout.getStraightenState() != 0 && mState <= 131082) {
                // Straightened preview: dimmed pass, then restrict to the crop rect
                GLES20.glUniform4f(light, 0.753f, 0.753f, 0.753f, DIM_ALPHA);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
                GLES20.glScissor(mCropLeft, (mContext.getScreenHeight() - mCropBottom), (mCropRight - mCropLeft), (mCropBottom - mCropTop));
            } else if (mMode == 11 && mAnimation instanceof GLAdjustmentAnimation && mState < 131086) {
                // Animating: dimmed pass, then a scissor box scaled around the animated center
                float[] scissor = ((GLAdjustmentAnimation) mAnimation).getScissorValues();
                GLES20.glUniform4f(light, 0.753f, 0.753f, 0.753f, DIM_ALPHA);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
                // scissor[2] scales the crop size and scissor[0..1] is the center: a 600x400 crop
                // at 0.5 around (540, 960) gives a 300x200 box with top 860 and bottom 1060, so y
                // = 1920 - 1060 = 860 on a 1920 px screen.
                float sw = (mCropRight - mCropLeft) * scissor[2];
                float sh = (mCropBottom - mCropTop) * scissor[2];
                float tl = scissor[0] - (sw) / 2f;
                float tt = scissor[1] - (sh) / 2f;
                float tr = scissor[0] + (sw) / 2f;
                float tb = scissor[1] + (sh) / 2f;
                GLES20.glScissor((int) tl, (int) (mContext.getScreenHeight() - tb), (int) (tr - tl), (int) (tb - tt));
            }
            // Full-bright pass inside whichever scissor box the branches left in place.
            GLES20.glUniform4f(light, 1, 1, 1, 1);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
            // Restores a full-screen scissor so later drawing in the frame is not clipped.
            GLES20.glScissor(0, 0, mContext.getScreenWidth(), mContext.getScreenHeight());
        }
        Utils.l("Adjustment Preview draw: " + (System.currentTimeMillis() - time) + " ms");
    }

    public GLAdjustmentCrop getCropLayout() {
        return mCropLayout;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The flag stays true from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. Every event is
        // still forwarded to the pinch helper and reported as consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPreviewMoving = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mPreviewMoving = false;
        }
        // The helper sees every event, including those that do not change the flag.
        mPinchHelper.onTouch(event);
        return true;
    }

    public float getCurrentPinchZoom() {
        // Falls back to 1.0 when no pinch helper exists.
        return mPinchHelper != null ? mPinchHelper.getCurrentScale() : 1.0f;
    }

    public boolean isPreviewMoving() {
        return mPreviewMoving;
    }

    public void setMode(int mode) {
        // Stores the mode and passes the same value on to the crop layout.
        mCropLayout.setMode(this.mMode = mode);
    }

    /**
     * Replaces the vertices uploaded on the next frame; mImageVertexBound and the stroke fractions
     * are not recomputed.
     */
    public void setVertexBuffer(FloatBuffer buffer) {
        mVertexBuffer = buffer;
        mVertexBufferUpdated = true;
        mVertexBuffer.position(0);
    }

    public void setAnimation(GLAnimation animation) {
        // A running animation is cancelled before it is replaced.
        if (mAnimation != null && mAnimation.isAnimating()) {
            mAnimation.cancelAnimation();
        }
        mAnimation = animation;
    }

    public void startAnimation() {
        // Requires setAnimation to have been called; mAnimation is used without a null check.
        mAnimation.startAnimation(mContext.getContext());
    }

    /**
     * A null rect turns the gray rectangle off; otherwise its screen rect is converted with
     * getNormalizedCoordinates, not the ortho variant used for the image.
     */
    public void setGrayRect(RectF rect) {
        if (rect == null) {
            mGrayBuffer = null;
            return;
        }
        float[] normalizedPos = GLUtil.getNormalizedCoordinates(rect.left, rect.top, rect.width(), rect.height(), mContext.getScreenWidth(), mContext.getScreenHeight());
        mGrayBuffer = ByteBuffer.allocateDirect(normalizedPos.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(normalizedPos);
        mGrayBuffer.position(0);
    }

    @Override
    public void onUpdate(float scale, float rotate, float dx, float dy) {
        mScale = scale;
        mRotation = rotate;
        mTransX = dx;
        mTransY = dy;
        mListener.onUpdate(mScale, mRotation, mTransX, mTransY);
        mContext.requestRender();
    }

    /**
     * Receives transform changes from gestures and the helper's translation-reset notice.
     */
    public interface AdjustmentPreviewListener {
        public void onUpdate(float scale, float rotate, float dx, float dy);

        public void onTranslationReset();
    }

    public RectF getImageRect() {
        return mImageRect;
    }

    public void onScale(ScaleGestureDetector detector) {
        mPinchHelper.onScale(detector);
    }

    public void cleanUp() {
    }

    public AdjustmentPinchHelper getPinchHelper() {
        return mPinchHelper;
    }

    /**
     * Returns the array draw overwrites each frame, so callers see later changes to it.
     */
    public float[] getPinchMatrix() {
        return mCombinedMatrix;
    }

    @Override
    public void onTranslationReset() {
        mListener.onTranslationReset();
    }

    public int getPointerIconType() {
        return mPinchHelper.getPointerIconType();
    }

}
