/*
 * Shows one bitmap from a SuperImpose state as a textured quad in OpenGL ES 2.0, fitted into the
 * window with its aspect ratio kept, and tracks whether touches select it. The constructor takes
 * the bitmap, keeps it as the only entry of a bitmap list and builds texture coordinates, cropped
 * to AgifFrameContainer's face rectangle when one is set. setDimensions and onOrientationChange
 * change the size and centre and then call updateBuffer, which computes the letterboxed rectangle,
 * passes it to SuperImpose and rebuilds the vertex buffer. draw uploads the texture whenever
 * mLoaded is false and then draws two triangles through the preview view's pinch matrix. clear
 * queues texture deletion onto the GL thread and resets mLoaded, so the next draw uploads again.
 */
package com.sec.android.mimage.photoretouching.Decoration;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.GLProgram;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil;
import com.sec.android.mimage.photoretouching.lpe.states.SuperImpose;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class GLSuperImposeAGIF {
    private final static String TAG = "PEDIT_GLSuperImpose";
    /**
     * GL texture name of the uploaded preview bitmap, or -1 when none exists; load deletes any
     * previous name before it creates a new one.
     */
    private int mTextureImage = -1;
    /**
     * One texture slot per entry of gifBitmaps, where -1 means not uploaded yet; load stores
     * mTextureImage in slot 0.
     */
    private int[] mGifTextures;
    private GLContext mContext;
    /**
     * While false, the next draw calls load; onSurfaceChanged and clear set it back to false so
     * the texture is uploaded again.
     */
    private boolean mLoaded = false;
    private float mCenterX;
    private float mCenterY;
    /**
     * Handle sizes in pixels, read from dimension resources; the touch copies widen the hit box in
     * onTouchNormal.
     */
    private float mIconSizeScale;
    private float mIconSizeRotate;
    private float mIconSizeTouchScale;
    private float mIconSizeTouchRotate;
    private float mWidth;
    private float mHeight;
    private float mLeft;
    private float mTop;
    /**
     * Treated as radians by Math.cos and Math.sin in onTouchNormal; setDimensions resets it to 0.
     */
    private float mAngle = 0;
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTextureBuffer;
    private boolean mSelected = true;
    private final static int NONE = 0;
    private final static int MOVING = 5;
    private int mMode = NONE;
    /**
     * The screen rectangle from the previous onOrientationChange call, null until the first one;
     * the bound checks dereference it.
     */
    private RectF mScreenRect;
    private int mImageWidth;
    private int mImageHeight;
    private int mLayerId = -1;
    private float mAlpha = 100;
    private int mode = 1;
    private int recentId = 0;
    private int type = 0;

    private Bitmap mPreviewBitmap;
    /**
     * Holds only mPreviewBitmap, added in the constructor.
     */
    private ArrayList<Bitmap> gifBitmaps;

    private boolean isGIF = false;
    /**
     * Width divided by height, used by updateBuffer to fit the quad; it stays 1 when setDimensions
     * is given a zero ratio.
     */
    private float mAspectRatio = 1.0f;

    private SuperImpose superImpose;

    public GLSuperImposeAGIF(GLContext context, SuperImpose superImpose) {
        // The bitmap must not be null, because its width and height are read a few lines below.
        mPreviewBitmap = superImpose.getSuperImposeBitmap();
        gifBitmaps = new ArrayList<Bitmap>(1);
        gifBitmaps.add(mPreviewBitmap);
        mContext = context;

        mImageHeight = mPreviewBitmap.getHeight();
        mImageWidth = mPreviewBitmap.getWidth();

        // The list always holds the preview bitmap at this point, so isGIF becomes true.
        if (gifBitmaps.size() >= 1) {
            isGIF = true;
        }

        mIconSizeScale = mContext.getResources().getDimensionPixelSize(R.dimen.superimpose_widget_scale_size);
        mIconSizeRotate = mContext.getResources().getDimensionPixelSize(R.dimen.superimpose_widget_rotate_size);
        mIconSizeTouchScale = mIconSizeScale;
        mIconSizeTouchRotate = mIconSizeRotate;

        if (isGIF) {
            // Every slot starts at -1 so that draw can tell it still has to upload that bitmap.
            mGifTextures = new int[gifBitmaps.size()];
            for (int ind = 0; ind < mGifTextures.length; ind++) {
                mGifTextures[ind] = -1;
            }
        }
        
		/* TEXTURE COORD : Default whole image mapping*/
        float[] sTextureCoordinates = {
                0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f};

        // Six (u,v) pairs, one for each of the six vertices draw sends as two triangles. The
        // buffer is direct and in native order because glVertexAttribPointer reads it, it takes 4
        // bytes per float, and position(0) makes GL read from the first pair.
        mTextureBuffer = ByteBuffer.allocateDirect(sTextureCoordinates.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTextureBuffer.put(sTextureCoordinates);
        mTextureBuffer.position(0);

        // With no face rectangle, the whole bitmap is mapped, so the coordinates span 0 to 1.
        RectF rect = AgifFrameContainer.getInstance().faceRect;
        if (rect == null) {
            /*No face rect: map the whole preview bitmap*/
            rect = new RectF(0, 0, mPreviewBitmap.getWidth(), mPreviewBitmap.getHeight());
        }
        // When the container holds frames, the rectangle is normalised against the frame size
        // rather than the preview bitmap size.
        if (AgifFrameContainer.getInstance().getBitmaps().size() > 0) {
            loadTextureCoordinates(rect, AgifFrameContainer.getInstance().getBitmapWidth(), AgifFrameContainer.getInstance().getBitmapheight());
        } else {
            loadTextureCoordinates(rect, mPreviewBitmap.getWidth(), mPreviewBitmap.getHeight());
        }
        this.superImpose = superImpose;
    }

    /**
     * Creates a texture for gifBitmaps[texInd], uploads it with mipmaps and leaves it bound. It
     * does not delete an older name in that slot, and it must run on the GL thread.
     */
    public void loadGifTex(final int texInd) {
        mGifTextures[texInd] = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mGifTextures[texInd]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, gifBitmaps.get(texInd), 0);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
    }

    /**
     * Turns a pixel rectangle into normalised texture coordinates. For example, a rect
     * (100,50,300,250) on a 400x500 bitmap gives left 0.25, top 0.1, right 0.75 and bottom 0.5. A
     * zero bitmap size, or a rect wider or taller than the bitmap, returns early and keeps the
     * previous buffer.
     */
    public void loadTextureCoordinates(RectF rectF, float bitmapWidth, float bitmapHeight) {
        if (bitmapWidth == 0 || bitmapHeight == 0) return;

        if (rectF.width() > bitmapWidth) return;
        if (rectF.height() > bitmapHeight) return;
        final float face_ontouch_left = rectF.left / bitmapWidth;
        final float face_ontouch_top = rectF.top / bitmapHeight;
        final float face_ontouch_right = face_ontouch_left + (rectF.width() / bitmapWidth);
        final float face_ontouch_bottom = face_ontouch_top + (rectF.height() / bitmapHeight);

        // The same two-triangle layout as the default coordinates, with 0 and 1 replaced by the
        // rectangle's edges.
        float[] sTextureCoordinates = {
                face_ontouch_left, face_ontouch_bottom, face_ontouch_right, face_ontouch_top, face_ontouch_left, face_ontouch_top,
                face_ontouch_left, face_ontouch_bottom, face_ontouch_right, face_ontouch_bottom, face_ontouch_right, face_ontouch_top};

        // Replaces the buffer, and draw reads the new one on its next frame.
        mTextureBuffer = ByteBuffer.allocateDirect(sTextureCoordinates.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTextureBuffer.put(sTextureCoordinates);
        mTextureBuffer.position(0);
    }

    public int getRecentId() {
        return recentId;
    }

    public int getType() {
        return type;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Uploads mPreviewBitmap into a fresh texture. The lock is shared with cleanUp, and the null
     * check is repeated inside it because cleanUp may recycle the bitmap and null it between the
     * outer check and the lock.
     */
    public void load() {
        if (isGIF && mPreviewBitmap != null) {
            synchronized (this) {
                if (mPreviewBitmap != null) {
                    if (mTextureImage != -1) {
                        GLES20.glDeleteTextures(1, new int[]{mTextureImage}, 0);
                    }
                    mTextureImage = GLUtil.createTexture();
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureImage);
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mPreviewBitmap, 0);
                    GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
                    // Unbinds the texture so that later GL calls cannot change it by accident.
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                    // Slot 0 then points at the same texture, so the GIF path in draw binds it
                    // without a second upload.
                    mGifTextures[0] = mTextureImage;
                }
            }
        }
        Log.d(TAG, "GLSuperImposeAGIF loaded");
    }

    /**
     * Fits a box of aspectRatio into width by height. For example, width 1000, height 800 and
     * ratio 2 give 1000x500, while ratio 1 gives h=1000>800, so the box becomes 800x800. The
     * centre is set to the middle of the area and the angle is reset. The size is then fitted to
     * the screen, and updateBuffer replaces it again from the window size and mAspectRatio.
     */
    public void setDimensions(float aspectRatio, int left, int top, int width,
                              int height) {
        float w = 0, h = 0;
        w = (float) width;
        h = w / aspectRatio;
        if (aspectRatio == 0) {
            mAspectRatio = 1;
        } else {
            if (h > height) {
                h = (float) height;
                w = h * aspectRatio;
            }
            mAspectRatio = aspectRatio;
        }

        // width / 2 is integer division, so left 10 with width 5 puts the centre at 12.
        mCenterX = (float) left + width / 2;
        mCenterY = (float) top + height / 2;
        mAngle = 0;
        mWidth = w;
        mHeight = h;
        float windowWidth = mContext.getScreenWidth();
        float windowHeight = mContext.getScreenHeight();
        // A window wider than the box fits the box to the window height, and otherwise the box is
        // fitted to the window width.
        if ((windowWidth / windowHeight) > (mWidth / mHeight)) {
            h = windowHeight;
            w = h * aspectRatio;
        } else {
            w = windowWidth;
            h = w / aspectRatio;
        }
        mWidth = w;
        mHeight = h;
        updateBuffer();
    }

    /**
     * A new surface needs the texture uploaded again, so mLoaded is cleared and a frame is
     * requested so that draw runs load.
     */
    public void onSurfaceChanged() {
        mLoaded = false;
        mContext.requestRender();
    }

    /**
     * An axis-aligned rectangle around the centre that ignores mAngle.
     */
    public RectF getScreenRect() {
        float halfWidth = mWidth / 2;
        float halfHeight = mHeight / 2;
        return new RectF(mCenterX - halfWidth, mCenterY - halfHeight, mCenterX + halfWidth, mCenterY + halfHeight);
    }

    /**
     * Letterboxes the quad inside the window. For example, a 1080x1920 window with ratio 0.5 first
     * fills the width (height 2160), finds it too tall, and switches to a height of 1920, a width
     * of 960 and left 60. Landscape windows run the same steps with width and height swapped.
     */
    private synchronized void updateBuffer() {
        int windowWidth = Utils.getWindowWidth(mContext.getAppContext());
        int windowHeight = Utils.getWindowHeight(mContext.getAppContext());

        if (windowWidth < windowHeight) {
            mWidth = windowWidth;
            mHeight = mWidth / mAspectRatio;

            mLeft = 0;
            mTop = (windowHeight - mHeight) / 2.0f;

            if (mHeight > windowHeight) {
                mHeight = windowHeight;
                mWidth = mHeight * mAspectRatio;

                mLeft = (windowWidth - mWidth) / 2.0f;
                mTop = 0;
            }
        } else {
            mHeight = windowHeight;
            mWidth = mHeight * mAspectRatio;

            mLeft = (windowWidth - mWidth) / 2.0f;
            mTop = 0;

            if (mWidth > windowWidth) {
                mWidth = windowWidth;
                mHeight = mWidth / mAspectRatio;

                mLeft = 0;
                mTop = (windowHeight - mHeight) / 2.0f;
            }
        }
        // SuperImpose receives the exact pixel rectangle the quad is drawn in.
        superImpose.setScreenRect(new RectF(mLeft, mTop, mLeft + mWidth, mTop + mHeight));

        // The pixel rectangle becomes GL coordinates, which are stored in a new direct buffer of 4
        // bytes per float.
        float[] temp = GLUtil.getNormalizedCoordinates(mLeft, mTop, mWidth, mHeight, windowWidth, windowHeight);

        mVertexBuffer = ByteBuffer.allocateDirect(temp.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVertexBuffer.put(temp);
        mVertexBuffer.position(0);
    }

    /**
     * Scales the size and centre from the previous screen rectangle to the new one. For example, a
     * width going from 1000 to 2000 turns mWidth 400 into 800, and a centre 250 px from the left
     * edge becomes 500 px from the new left. On the first call both rectangles are the same, so
     * nothing is scaled.
     */
    public void onOrientationChange(RectF screenRect) {
        if (mScreenRect == null) {
            mScreenRect = screenRect;
        }
        float beforeWidth = mScreenRect.right - mScreenRect.left;
        float beforeHeight = mScreenRect.bottom - mScreenRect.top;
        float afterWidth = screenRect.right - screenRect.left;
        float afterHeight = screenRect.bottom - screenRect.top;

        if (afterWidth > beforeWidth) {
            mWidth = mWidth / beforeWidth * afterWidth;
        } else if (afterWidth < beforeWidth) {
            mWidth = mWidth / beforeWidth * afterWidth;
        }

        if (afterHeight > beforeHeight) {
            mHeight = mHeight / beforeHeight * afterHeight;
        } else if (afterHeight < beforeHeight) {
            mHeight = mHeight / beforeHeight * afterHeight;
        }

        mCenterX = screenRect.left + ((mCenterX - mScreenRect.left) / beforeWidth * afterWidth);
        mCenterY = screenRect.top + ((mCenterY - mScreenRect.top) / beforeHeight * afterHeight);

        // Stored for the next call and for the bound checks.
        mScreenRect = screenRect;
        updateBuffer();
    }

    /**
     * Must run on the GL thread with the context current. It uses program 1 from the context, and
     * its attribute and uniform names must match that program's shader.
     */
    public void draw() {
        Log.d(TAG, "GLSuperImposeAGIF draw");

        // The texture is uploaded lazily, on the first frame and again after a surface change or
        // clear.
        if (!mLoaded) {
            load();
            mLoaded = true;
        }

        GLProgram.ProgramInfo pi = mContext.getProgramInfo(1);
        GLES20.glUseProgram(pi.programId);

        int posLoc = pi.getLocation("a_Position");
        int matLoc = pi.getLocation("u_Matrix");
        int textureLoc = pi.getLocation("a_TextureCoordinate");
        int samplerLoc = pi.getLocation("u_Sampler");

        // Two floats per vertex, tightly packed with stride 0, for both position and texture
        // coordinates.
        GLES20.glVertexAttribPointer(posLoc, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glVertexAttribPointer(textureLoc, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);

        GLES20.glUniform1i(samplerLoc, 0);

        // The preview view's pinch matrix goes into u_Matrix, so zooming and panning the preview
        // move the quad too.
        GLES20.glUniformMatrix4fv(matLoc, 1, false, superImpose.getPreviewView().getPinchMatrixGL(), 0);

        GLES20.glEnableVertexAttribArray(posLoc);
        GLES20.glEnableVertexAttribArray(textureLoc);
        // The GIF path uploads slot 0 on demand if load did not fill it, and falls back to
        // mTextureImage when that slot is still -1.
        if (!isGIF) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureImage);
        } else {
            if (mGifTextures[0] == -1 && gifBitmaps.get(0) != null) {
                loadGifTex(0);
            }
            if (mGifTextures[0] == -1) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureImage);
            } else {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mGifTextures[0]);
            }
        }
        // Six vertices, which make the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

    }

    public boolean onTouch(MotionEvent event) {
        return onTouchNormal(event);
    }

    /**
     * Returns true when the touch, rotated back by mAngle about the centre, lies inside the
     * layer's box widened by the handle sizes. A miss while no gesture is running clears the
     * selection and returns false.
     */
    private boolean onTouchNormal(MotionEvent event) {
        boolean isFocused = false;
        // Map the touch point into the layer's unrotated frame
        float rotatedX = (float) (Math.cos(-mAngle) * (event.getX() - mCenterX) - Math.sin(-mAngle) * (event.getY() - mCenterY) + mCenterX);
        float rotatedY = (float) (Math.sin(-mAngle) * (event.getX() - mCenterX) + Math.cos(-mAngle) * (event.getY() - mCenterY) + mCenterY);
        // The box grows by the scale size on the left and bottom and by the rotate size on the
        // right and top. While MOVING this test is skipped, so a drag that leaves the box keeps
        // focus.
        if (mMode == NONE && !((rotatedX > mCenterX - mWidth / 2 - mIconSizeTouchScale) && (rotatedX < mCenterX + mWidth / 2 + mIconSizeTouchRotate) &&
                (rotatedY > mCenterY - mHeight / 2 - mIconSizeTouchRotate) && (rotatedY < mCenterY + mHeight / 2 + mIconSizeTouchScale))) {
            mSelected = false;
            mContext.requestRender();
            return isFocused;
        }

        if (!mSelected) {
            mSelected = true;
        }

        isFocused = true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Start moving only when the touch is not on one of the corner handles
                if (!((rotatedX > mCenterX - mWidth / 2 - mIconSizeTouchScale && rotatedX < mCenterX - mWidth / 2 + mIconSizeTouchScale &&
                        rotatedY > mCenterY - mHeight / 2 - mIconSizeTouchScale && rotatedY < mCenterY - mHeight / 2 + mIconSizeTouchScale) ||
                        (rotatedX > mCenterX + mWidth / 2 - mIconSizeTouchRotate && rotatedX < mCenterX + mWidth / 2 + mIconSizeTouchRotate &&
                                rotatedY > mCenterY - mHeight / 2 - mIconSizeTouchRotate && rotatedY < mCenterY - mHeight / 2 + mIconSizeTouchRotate) ||
                        (rotatedX > mCenterX - mWidth / 2 - mIconSizeTouchScale && rotatedX < mCenterX - mWidth / 2 + mIconSizeTouchScale &&
                                rotatedY > mCenterY + mHeight / 2 - mIconSizeTouchScale && rotatedY < mCenterY + mHeight / 2 + mIconSizeTouchScale) ||
                        (rotatedX > mCenterX + mWidth / 2 - mIconSizeTouchScale && rotatedX < mCenterX + mWidth / 2 + mIconSizeTouchScale &&
                                rotatedY > mCenterY + mHeight / 2 - mIconSizeTouchScale && rotatedY < mCenterY + mHeight / 2 + mIconSizeTouchScale))) {
                    // Moving starts only from NONE, so a repeated DOWN during a gesture changes
                    // nothing.
                    if (mMode == NONE) {
                        mMode = MOVING;
                    }
                }
                break;

            // UP and CANCEL both end the gesture, so the next touch runs the hit test again.
            case MotionEvent.ACTION_UP:
                mMode = NONE;
                break;

            case MotionEvent.ACTION_CANCEL:
                mMode = NONE;
                break;
        }

        // A frame is requested so that the selection state is drawn.
        mContext.requestRender();

        return isFocused;
    }

    /**
     * Inclusive test of the centre against mScreenRect's horizontal edges; onOrientationChange
     * must have set mScreenRect first.
     */
    private boolean isXinBound() {
        return !(mCenterX < mScreenRect.left || mCenterX > mScreenRect.right);
    }

    private boolean isYinBound() {
        return !(mCenterY < mScreenRect.top || mCenterY > mScreenRect.bottom);
    }

    /**
     * Both axes at once, with inclusive edges.
     */
    private boolean isInBounds() {
        return !(mCenterX < mScreenRect.left || mCenterX > mScreenRect.right || mCenterY < mScreenRect.top || mCenterY > mScreenRect.bottom);
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public void setAlpha(float mAlpha) {
        this.mAlpha = mAlpha;
    }

    /**
     * Returns a new array each call, so changing it does not move the layer.
     */
    public float[] getCenter() {
        return new float[]{mCenterX, mCenterY};
    }

    public float[] getSize() {
        return new float[]{mWidth, mHeight};
    }

    public float getAngle() {
        return mAngle;
    }

    /**
     * -1 until setId is called.
     */
    public int getId() {
        return mLayerId;
    }

    public void setId(int id) {
        mLayerId = id;
    }

    /**
     * GL deletion needs the GL thread, so it is queued there, while mLoaded is cleared at once so
     * the next draw uploads again. Nothing is deleted when mTextureImage is -1.
     */
    public void clear() {
        mContext.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mTextureImage != -1) {
                    if (mGifTextures != null && mGifTextures.length > 0) {
                        GLES20.glDeleteTextures(mGifTextures.length, mGifTextures, 0);
                        for (int i = 0; i < mGifTextures.length; i++)
                            mGifTextures[i] = -1;
                    }
                    GLES20.glDeleteTextures(1, new int[]{mTextureImage}, 0);
                    mTextureImage = -1;
                }
            }
        });
        mLoaded = false;
    }

    /**
     * Callbacks for selection and exit clicks on one layer.
     */
    public interface SIListener {
        public void onSelected(GLSuperImposeAGIF si);
        public void onExitClick(GLSuperImposeAGIF si);
    }

    /**
     * Recycles the preview bitmap under the same lock load uses, so an upload never reads a
     * recycled bitmap. It then empties and drops the bitmap list.
     */
    public void cleanUp() {
        synchronized (this) {
            if (mPreviewBitmap != null && !mPreviewBitmap.isRecycled()) {
                mPreviewBitmap.recycle();
                mPreviewBitmap = null;
            }
        }
        if(gifBitmaps != null && gifBitmaps.size() > 0){
            gifBitmaps.clear();
        }
        gifBitmaps = null;
    }

    /**
     * The source bitmap's size, taken in the constructor, so it stays readable after cleanUp.
     */
    public int getLogoWidth() {
        return mImageWidth;
    }

    public int getLogoHeight() {
        return mImageHeight;
    }

    /**
     * The same rectangle updateBuffer last gave to SuperImpose.
     */
    public RectF getGifPreviewRect() {
        return new RectF(mLeft, mTop, mLeft + mWidth, mTop + mHeight);
    }
}
