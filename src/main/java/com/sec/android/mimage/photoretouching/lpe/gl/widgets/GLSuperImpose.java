/*
 * Draws one sticker over the photo preview with OpenGL ES 2.0. The sticker can be a static pixel
 * array, a list of animation frames, a cover shape masked as a circle or rectangle, or a
 * depth-aware quad composited against a depth texture. The constructors only store pixels,
 * bitmaps, sizes and listeners; GL textures are created later on the render thread by load and
 * loadPreview, which drawNormal and drawPerspective call whenever mLoaded or isPreviewLoaded is
 * false. Geometry is kept in float buffers rebuilt by updateNormalBuffer, updatePerspectiveBuffer
 * and updateDepthBuffers when size, center, angle, depth or the preview rect change, and the draw
 * methods only read them. A GifPlayThread advances the shared currentGifFrame and requests
 * renders, while clear deletes the textures and stops that thread, so the next draw reloads
 * everything.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.sec.android.mimage.photoretouching.Decoration.AgifFrameContainer;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.GLProgram;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil;
import com.sec.android.mimage.photoretouching.lpe.perspective.CPoint3D;
import com.sec.android.mimage.photoretouching.lpe.states.SuperImpose;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

/**
 * SuperImpose (Stickers)
 *
 *
 */

public class GLSuperImpose extends GLDecoration {

    // Program uniform/attribute variables
    private int mPosLocation;
    /**
     * Attribute and uniform locations of the depth program. They are all looked up together in
     * drawNormal the first time mDepthProgram is -1, so they belong to the GL context that program
     * was linked in and are refreshed when onSurfaceChanged resets mDepthProgram.
     */
    private int mTexLocation;
    private int mSamplerLocation;
    private int mMainSamplerLocation;
    private int mDepthSamplerLocation;
    private int mIsSelectedLocation, mIsMaskLocation;
    private int mIsCoverLocation, mIsCoverCircleLocation;
    private int mMatLocation, mDepthLocation;
    private int mIsBGLocation;
    private int mRotationLocation;
    private int mAvgDepthLocation;
    private int mMinDepthLocation;
    private int mMaxDepthLocation, mStickerAspectLocation;
    private int mPrevWidthLocation;
    private int mPrevHeightLocation;
    private int mRectLocation;
    private int mRefPointsLocation;

    // Source of images
    private int[] mGifTextures;
    /**
     * Per-frame display durations in milliseconds, passed to GifPlayThread as sleep times. The
     * first constructor copies one entry per frame from the caller's list, so that list needs at
     * least as many entries as there are frames or get throws IndexOutOfBoundsException.
     */
    private ArrayList<Integer> mTimeList;
    /**
     * The caller's duration list itself. Playback reads mTimeList instead; this reference is kept
     * so clearBitmaps can empty and drop it together with the frame bitmaps.
     */
    private ArrayList<Integer> mGifTimeList;
    /**
     * Shader variable names shared by the programs obtained from mContext and by the depth program
     * built in drawNormal; renaming one requires the same change in the shader sources.
     */
    public static final String UNI_COLOR = "u_Color";
    public static final String ATTR_POSITION = "a_Position";
    public static final String UNI_MATRIX = "u_Matrix";
    public static final String ATTR_TEXTURE_COORDINATE = "a_TextureCoordinate";

    /**
     * Interleaved quad for the depth program with four floats per vertex (x, y, s, t). It is
     * rebuilt by updateDepthBuffers and read in drawNormal with a 16-byte stride, the texture
     * attribute starting at float 2.
     */
    private FloatBuffer mDepthBuffer;
    /**
     * Texture coordinates for cover stickers in perspective mode, filled by
     * updatePerspectiveBuffer from GLUtil and used by both cover shapes in drawPerspective.
     */
    private FloatBuffer mPerspTextureBuffer;
    /**
     * True when the frame list passed to the first constructor has at least one entry. It selects
     * program 4 instead of 3, the alpha uniform type and the per-frame texture lookup in both draw
     * methods.
     */
    private boolean isGIF = false;
    private ArrayList<Bitmap> mGifBitmaps;
    private Bitmap mPreviewBitmap;
    /**
     * Texture holding the circle mask of a cover sticker. It is only created in load when the
     * sticker is a cover with shape 1, and it is bound on unit 0 in the perspective circle draw.
     */
    private int mCircleTextureId;
    public static final String UNI_SAMPLER = "u_Sampler";
    private static final String TAG = "PEDIT_GLSuperImpose";
    private static final float FAR_Z = -50;
    /**
     * The sticker quad is pushed to z = -(NEAR_Z + depth), so with NEAR_Z 1 a depth of 0 places it
     * on the near plane at its unscaled screen size.
     */
    private static final float NEAR_Z = 1f;

    private GifPlayThread mGifPlayThread;
    private volatile boolean gifPlayStarted = false;
    private volatile boolean playGif = true;
    /**
     * Shared between GifPlayThread, which writes currentGifFrame, and the GL thread, which reads
     * it to pick a frame texture. Being volatile, each write becomes visible to the other thread
     * without locking.
     */
    private volatile int currentGifFrame = 0;
    /**
     * Face area used by the superimpose service when computing cover texture coordinates. It falls
     * back to the whole background when the shared frame container has no face rect.
     */
    private RectF mAgifFaceRect;
    private boolean isSuperimposeService = false;

    /**
     * Set once a preview texture has been uploaded. setPreviewData clears it, so the next draw
     * call uploads the new pixels.
     */
    private boolean isPreviewLoaded = false;

    /**
     * Handle of the depth sticker program. -1 means it is not built yet; drawNormal links it and
     * fetches all locations on first use, and onSurfaceChanged resets it because the old handle is
     * invalid in a new context.
     */
    private int mDepthProgram = -1;
    /**
     * Projection times transformation times model, built by updateDepthBuffers. drawNormal
     * left-multiplies it by the pinch matrix before uploading it as u_Matrix.
     */
    private float[] mDepthMatrix = new float[16];
    private float[] mProjectionMatrix = new float[16];
    /**
     * Scratch point filled by mapScreenTo3D inside updateDepthBuffers, reused to avoid allocating
     * on each update.
     */
    Point3D point3d = new Point3D();
    public float depth = 0.0f;
    private float[] mModelMatrix = new float[16];
    private float[] mTransformationMatrix = new float[16];
    /**
     * The sticker's four corners as fractions of the preview rect, stored in the order top-left,
     * top-right, bottom-left, bottom-right (x then y for each). They are uploaded as u_RefPoints
     * for the depth shader.
     */
    private float[] mRefPoints = new float[8];


    /**
     * Mutable output holder for mapScreenTo3D, whose z receives -depth.
     */
    public static class Point3D {
        float x;
        float y;
        float z;
    }


    /**
     * Creates animated GLSuperImpose using GLContext, set of ARGB PreviewBitmaps, width,height, rect, SIListener, SuperImpose
     * The coordinates of the selected area are stored in rect, listener will listen to changes on the selection,
     * SuperImpose is the holder of the GLSuperImposes
     * every sticker will have an animation timeList with the time each GIF frame is shown
     */

    public GLSuperImpose(GLContext context, Bitmap previewBitmap, int width,
                         int height, RectF rect, SIListener listener,
                         SuperImpose superImpose, ArrayList<Bitmap> mGifFrames, ArrayList<Integer> timeList) {
        super(context, superImpose, rect);
        mPreviewBitmap = previewBitmap;
        mPerspectiveEnabled = true;
        this.mGifBitmaps = mGifFrames;
        this.mGifTimeList = timeList;
        this.mImageWidth = width;
        this.mImageHeight = height;
        // One frame is enough to mark the sticker as GIF, so it draws through the frame-texture
        // path. Playback further below starts only when there are two or more frames, so a single
        // frame stays static.
        if (mGifFrames.size() >= 1) {
            this.isGIF = true;
        }
        mTimeList = new ArrayList<Integer>();

        if (isGIF) {
            // -1 marks a frame whose texture has not been uploaded yet; the draw methods call
            // loadGifTex on demand for such slots. Each frame's duration is copied into mTimeList
            // so the thread does not depend on the caller's list, which clearBitmaps may empty.
            mGifTextures = new int[mGifFrames.size()];
            for (int ind = 0; ind < mGifTextures.length; ind++) {
                mGifTextures[ind] = -1;
                mTimeList.add(timeList.get(ind));
            }
        }

        // The assignment inside the condition stores the result of the device check in
        // mUseHighPBuffer and allocates the extra buffer only when it is true. 192 bytes hold 48
        // floats and four copies of sTextureCoordinates are written, so that array may have at
        // most 12 floats or put throws BufferOverflowException.
        if (mUseHighPBuffer = Utils.isTabS2Device()) {
            mHighPLineTextureBuffer = ByteBuffer
                    .allocateDirect(192)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            mHighPLineTextureBuffer.put(sTextureCoordinates);
            mHighPLineTextureBuffer.put(sTextureCoordinates);
            mHighPLineTextureBuffer.put(sTextureCoordinates);
            mHighPLineTextureBuffer.put(sTextureCoordinates);
            mHighPLineTextureBuffer.position(0);
        }

        // 240 bytes hold 60 floats for five copies of sTextureCoordinates. position(0) afterwards
        // rewinds the buffer, because GL starts reading at the buffer's current position.
        mTextureBuffer = ByteBuffer
                .allocateDirect(240)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        mTextureBuffer.put(sTextureCoordinates);
        mTextureBuffer.put(sTextureCoordinates);
        mTextureBuffer.put(sTextureCoordinates);
        mTextureBuffer.put(sTextureCoordinates);
        mTextureBuffer.put(sTextureCoordinates);

        mTextureBuffer.position(0);

        mScreenRect = rect;
        mListener = listener;
        // Playback starts here rather than on first draw, so frames begin advancing as soon as the
        // sticker exists.
        if (mGifBitmaps.size() > 1) {
            startGifPlay();
        }
        isCoverSticker = false;
    }

    /**
     * Creates GLSuperImpose using GLContext, set of ARGB32 pixelData, width,height, rect, SIListener, SuperImpose
     * The coordinates of the selected area are stored in rect, listener will listen to changes on the selection,
     * SuperImpose is the holder of the GLSuperImposes
     *
     */

    public GLSuperImpose(GLContext context, int[] pixelData, int width,
                         int height, RectF rect, SIListener listener,
                         SuperImpose superImpose, ImageData data, int id, int type) {
        super(context, superImpose, rect);
        mPerspectiveEnabled = true;
        mPreviewBuffer = pixelData;
        mImageData = data;
        mImageWidth = width;
        mImageHeight = height;
        mImageData = data;
        mStickerType = type;
        // These convert 50 screen pixels into background-image pixels. For example, with a preview
        // rect 1000 wide and a background 4000 wide, screenRatioX is 50 / 1000 * 4000 = 200; the
        // smaller of the two axes becomes the minimum distance. Panorama images use a fixed 50
        // instead.
        float screenRatioX = 50 / (mScreenRect.width()) * mBackgroundWidth;
        float screenRatioY = 50 / (mScreenRect.height()) * mBackgroundHeight;

        if (Utils.isPanoramaImage((int) mBackgroundWidth, (int) mBackgroundHeight)) {
            minimumDistanceBetweenBubbles = 50;
        } else {
            minimumDistanceBetweenBubbles = (int) Math.min(screenRatioX, screenRatioY);
        }

        if (mUseHighPBuffer = Utils.isTabS2Device()) {
            mHighPLineTextureBuffer = ByteBuffer
                    .allocateDirect(192)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            mHighPLineTextureBuffer.put(sTextureCoordinates);
            mHighPLineTextureBuffer.put(sTextureCoordinates);
            mHighPLineTextureBuffer.put(sTextureCoordinates);
            mHighPLineTextureBuffer.put(sTextureCoordinates);
            mHighPLineTextureBuffer.position(0);
        }

        mTextureBuffer = ByteBuffer
                .allocateDirect(240)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        mTextureBuffer.put(sTextureCoordinates);
        mTextureBuffer.put(sTextureCoordinates);
        mTextureBuffer.put(sTextureCoordinates);
        mTextureBuffer.put(sTextureCoordinates);
        mTextureBuffer.put(sTextureCoordinates);

        mTextureBuffer.position(0);

        mScreenRect = rect;
        mListener = listener;
        isCoverSticker = false;

        // For the superimpose service, cover texture coordinates are computed relative to a face
        // area taken from the shared frame container, or the whole background when none is set.
        isSuperimposeService = mSuperImpose.isSuperImposeService();

        if (isSuperimposeService) {
            mAgifFaceRect = AgifFrameContainer.getInstance().faceRect;

            if (mAgifFaceRect == null) {
                mAgifFaceRect = new RectF(0, 0, mBackgroundWidth, mBackgroundHeight);
            }
        }
        // Keeps a separate copy of the pixels. arraycopy copies mPreviewBuffer.length ints, so
        // pixelData must not be longer than width * height or it throws IndexOutOfBoundsException.
        mOriginalData = new int[mImageWidth * mImageHeight];
        System.arraycopy(mPreviewBuffer, 0, mOriginalData, 0, mPreviewBuffer.length);
    }

    /**
     * Stops playing the GIF animation
     */

    public void stopGifPlay() {
        // stopMe only raises the thread's flag; the thread leaves its loop the next time it checks
        // that flag. Resetting the frame to 0 and playGif to true leaves the sticker ready for a
        // fresh startGifPlay.
        if (mGifPlayThread != null) {
            mGifPlayThread.stopMe();
        }
        mGifPlayThread = null;
        currentGifFrame = 0;
        gifPlayStarted = false;
        playGif = true;
    }


    /**
     * Starts playing the GIF animations
     */
    public void startGifPlay() {
        // Stopping first ensures that at most one thread advances frames for this sticker, because
        // gifPlayStarted is always false after stopGifPlay and the new thread is then created.
        stopGifPlay();
        if (!gifPlayStarted) {
            gifPlayStarted = true;
            mGifPlayThread = new GifPlayThread(mTimeList);
            mGifPlayThread.start();
        }
    }

    public ArrayList<Bitmap> getGifBitmaps() {
        return mGifBitmaps;
    }

    /**
     * Load GIF frame using index into textureId
     */

    public void loadGifTex(int mCurrentIndex) {
        // Must run on the GL thread with a current context. It creates a new texture for the slot,
        // uploads the bitmap unless it was recycled (by clearBitmaps, for example), and leaves the
        // texture bound for the caller's draw.
        mGifTextures[mCurrentIndex] = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mGifTextures[mCurrentIndex]);
        if (!mGifBitmaps.get(mCurrentIndex).isRecycled()) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mGifBitmaps.get(mCurrentIndex), 0);
        }
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
    }

    /**
     *
     * Loads the PreviewBitmap, set the current texture to PreviewTextureId
     */
    public void loadPreview() {
        // For a GIF the preview bitmap becomes both mPreviewTextureId and frame slot 0, so the
        // first frame never needs its own upload and the draw methods fall back to this texture
        // for frames not yet loaded.
        if (isGIF) {
            mPreviewTextureId = GLUtil.createTexture();
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPreviewTextureId);
            if (mPreviewBitmap != null && !mPreviewBitmap.isRecycled()) {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mPreviewBitmap, 0);
            }
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            mGifTextures[0] = mPreviewTextureId;

        } else {

            // With no pixel data, isPreviewLoaded stays false, so drawNormal and drawPerspective
            // try again on every call until setPreviewData supplies pixels.
            if (mPreviewBuffer == null) {
                return;
            } else {
                mPreviewTextureId = GLUtil.createTexture();
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPreviewTextureId);
                Log.i(TAG, "loading preview: "+mPreviewBuffer.hashCode());
                // glTexImage2D needs a direct buffer. Four bytes per int: a 100×50 sticker needs
                // 20000 bytes. Each int is read as four RGBA unsigned bytes in the buffer's native
                // byte order, so the channel order in memory follows how the ints were packed.
                ByteBuffer bb = ByteBuffer.allocateDirect(4 * mPreviewBuffer.length)
                        .order(ByteOrder.nativeOrder());
                IntBuffer intBuffer = bb.asIntBuffer();
                intBuffer.put(mPreviewBuffer);
                intBuffer.position(0);
                bb.position(0);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
                        mImageWidth, mImageHeight, 0, GLES20.GL_RGBA,
                        GLES20.GL_UNSIGNED_BYTE, intBuffer);
                GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            }
        }

        // Reached only after a preview texture was created, or at least attempted from the bitmap
        // in the GIF case.
        isPreviewLoaded = true;

    }

    /**
     * Loads neccesary textures to the openGL
     */
    @Override
    public void load() {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inMutable = true;
        // normal state
        Bitmap persp = Utils.decodeResource(mContext.getAppContext(),
                R.drawable.photo_crop_handler_perspective);
        Bitmap resize = Utils.decodeResource(mContext.getAppContext(),
                R.drawable.photo_crop_handler_rotate);
        Bitmap bitmap = Utils.decodeResource(mContext.getAppContext(),
                R.drawable.photo_crop_handler_bg);
        // The handle background is tinted, then blended under the rotate and perspective icons to
        // make the composite button bitmaps. The tinted background alone is uploaded as the resize
        // texture.
        bitmap = applyTint(bitmap, 0xFFFAFAFA);
        Bitmap tmpResize = Utils.blendBitmaps(bitmap, resize);

        Bitmap tmpPersp = Utils.blendBitmaps(bitmap, persp);

        mTextureResizeNormal = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureResizeNormal);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // remove button - normal
        bitmap = Utils.decodeResource(mContext.getAppContext(),
                R.drawable.photo_crop_handler_plus);
        mTextureRemoveNormal = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureRemoveNormal);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // remove button - pressed
        bitmap = Utils.decodeResource(mContext.getAppContext(),
                R.drawable.photo_crop_handler_plus_pressed);
        mTextureRemovePress = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureRemovePress);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // pressed state
        bitmap = Utils.decodeResource(mContext.getAppContext(),
                R.drawable.photo_crop_handler_bg_pressed);

        // Pressed variants reuse the same icons blended over the pressed background, so each
        // button has a matching normal and pressed texture.
        Bitmap tmpResizePress = Utils.blendBitmaps(bitmap, resize);
        Bitmap tmpPerspPress = Utils.blendBitmaps(bitmap, persp);

        mTextureResizePressed = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureResizePressed);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // Rotate button
        mTextureRotateNormal = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureRotateNormal);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, tmpResize, 0);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        mTextureRotatePressed = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureRotatePressed);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, tmpResizePress, 0);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // Cancel button
        bitmap = Utils.decodeResource(mContext.getAppContext(),
                R.drawable.photo_crop_handler_cancel);
        mTextureCloseNormal = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureCloseNormal);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        bitmap = Utils.decodeResource(mContext.getAppContext(),
                R.drawable.photo_crop_handler_cancel_press);

        mTextureClosePressed = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureClosePressed);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);


        // Perspective button
        mTexturePerspNormal = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexturePerspNormal);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, tmpPersp, 0);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        mTexturePerspPressed = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexturePerspPressed);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, tmpPerspPress, 0);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // The sticker image is uploaded as part of load, so the first draw call creates both the
        // handle textures and the preview texture.
        loadPreview();
        // cover shape 1 is the circle mask
        if (isCoverSticker && mCoverShape == 1) {
            // The circle mask is only needed for cover stickers of shape 1. The texture is created
            // even when the mask bitmap is missing or recycled, so mCircleTextureId always names a
            // texture in that case.
            mCircleTextureId = GLUtil.createTexture();
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCircleTextureId);
            if (mSuperImpose.getCircleMask() != null && !mSuperImpose.getCircleMask().isRecycled()) {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mSuperImpose.getCircleMask(), 0);
            }
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    /**
     * Called on change of surface
     */

    @Override
    public void onSurfaceChanged() {
        // A new surface means a new GL context: clear deletes every texture and stops playback,
        // mLoaded false forces load on the next draw, and playback restarts only if it was running
        // before.
        mLoaded = false;
        boolean wasPlaying = mGifPlayThread != null;
        clear();
        if (wasPlaying) {
            startGifPlay();
        }
        // Size and center are rescaled by the ratio of new to old preview rect. For example, with
        // an old rect 1000 wide from left 0 and a new one 500 wide, a sticker 200 wide centered at
        // 600 becomes 100 wide centered at 300. Equal sizes leave mWidth and mHeight unchanged.
        float oldWidth = mScreenRect.right - mScreenRect.left;
        float oldHeight = mScreenRect.bottom - mScreenRect.top;
        float oldStickerWidth = mWidth;//mWidth is not scaled based on new size hence using mWidth and mHeight for computation below
        float oldStickerHeight = mHeight;
        if (newScreenRect == null) {
            newScreenRect = new RectF(mScreenRect);
        }

        float newWidth = newScreenRect.right - newScreenRect.left;
        float newHeight = newScreenRect.bottom - newScreenRect.top;

        if (newWidth > oldWidth) {
            mWidth = (mWidth / oldWidth) * newWidth;
        } else if (newWidth < oldWidth) {
            mWidth = (mWidth / oldWidth) * newWidth;
        }
        if (newHeight > oldHeight) {
            mHeight = (mHeight / oldHeight) * newHeight;
        } else if (newHeight < oldHeight) {
            mHeight = (mHeight / oldHeight) * newHeight;
        }
        mCenterX = newScreenRect.left + ((mCenterX - mScreenRect.left) / oldWidth) * newWidth;
        mCenterY = newScreenRect.top + ((mCenterY - mScreenRect.top) / oldHeight) * newHeight;

        // For the 360 viewer the sticker keeps its old size when rescaling would change its aspect
        // ratio. If that size exceeds the screen, it is shrunk to fit one dimension with the
        // aspect kept and recentered in the new rect.
        if (mSuperImpose.isSuperImpose360Service() && mSuperImpose.getViewer360() != null && mWidth / mHeight != oldStickerWidth / oldStickerHeight) {
            mWidth = oldStickerWidth;
            mHeight = oldStickerHeight;

            if (mWidth > mContext.getScreenWidth()) {
                mWidth = mContext.getScreenWidth();
                mCenterX = newScreenRect.centerX();
                mCenterY = newScreenRect.centerY();
                mHeight = mWidth * oldStickerHeight / oldStickerWidth;
            } else if (mHeight > mContext.getScreenHeight()) {
                mHeight = mContext.getScreenHeight();
                mCenterX = newScreenRect.centerX();
                mCenterY = newScreenRect.centerY();
                mWidth = mHeight * oldStickerWidth / oldStickerHeight;
            }
        }
        mScreenRect = newScreenRect;
        mScreenWidth = mContext.getScreenWidth();
        mScreenHeight = mContext.getScreenHeight();

        if (mTopLeft != null) {
            mTopLeft.onSurfaceChanged();
        }
        if (mTopRight != null) {
            mTopRight.onSurfaceChanged();
        }
        if (mBotLeft != null) {
            mBotLeft.onSurfaceChanged();
        }
        if (mBotRight != null) {
            mBotRight.onSurfaceChanged();
        }
        // The old program handle is invalid in the new context; drawNormal relinks the program
        // when it sees -1.
        mDepthProgram = -1;
        if (mSuperImpose.isSuperimposeDepthImage()) {
            updateDepthBuffers();
        }
        // State 2 also refreshes corner positions and handle buttons; state 1 rebuilds the normal
        // buffer with perspective updated. Other states leave the buffers as they are.
        if (mState == 2) {
            updateNormalBuffer(false);
            updateCornerImageCords(0, 0);
            updateCornerUIButtons();
        } else if (mState == 1) {
            updateNormalBuffer(true);
        }

        if (mSuperImpose.isSuperimposeDepthImage()) {
            // Depth buffers are recomputed again after 300 ms and another frame is requested, so
            // they use the preview rect as it stands at that time rather than only at this call.
            mContext.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateDepthBuffers();
                    mContext.requestRender();
                }
            }, 300);
        }
        mContext.requestRender();
    }

    /**
     * Called on change of orientation
     */
    @Override
    public void onOrientationChange(RectF previewRect) {
        // Rescales size and center into the new preview rect the same way as onSurfaceChanged. It
        // does not touch GL textures, because the context survives a rotation.
        float oldWidth = mScreenRect.right - mScreenRect.left;
        float oldHeight = mScreenRect.bottom - mScreenRect.top;
        float oldStickerWidth = mWidth;//mWidth is not scaled based on new size hence using mWidth and mHeight for computation below
        float oldStickerHeight = mHeight;

        float newWidth = previewRect.right - previewRect.left;
        float newHeight = previewRect.bottom - previewRect.top;

        mWidth = (mWidth / oldWidth) * newWidth;
        mHeight = (mHeight / oldHeight) * newHeight;
        mCenterX = previewRect.left + ((mCenterX - mScreenRect.left) / oldWidth) * newWidth;
        mCenterY = previewRect.top + ((mCenterY - mScreenRect.top) / oldHeight) * newHeight;

        if (mSuperImpose.isSuperImpose360Service() && mSuperImpose.getViewer360() != null && mWidth / mHeight != oldStickerWidth / oldStickerHeight) {
            mWidth = oldStickerWidth;
            mHeight = oldStickerHeight;

            if (mWidth > mContext.getScreenWidth()) {
                mWidth = mContext.getScreenWidth();
                mCenterX = previewRect.centerX();
                mCenterY = previewRect.centerY();
                mHeight = mWidth * oldStickerHeight / oldStickerWidth;
            } else if (mHeight > mContext.getScreenHeight()) {
                mHeight = mContext.getScreenHeight();
                mCenterX = previewRect.centerX();
                mCenterY = previewRect.centerY();
                mWidth = mHeight * oldStickerWidth / oldStickerHeight;
            }
            // In the 360 case the center is clamped so the half-width and half-height of the
            // sticker stay within the preview's width and height. For example, a width of 400
            // moves a center of 100 to 200.
            if (mCenterX < mWidth / 2) {
                mCenterX = mWidth / 2;
            } else if (mCenterX + mWidth / 2 > previewRect.width()) {
                mCenterX = previewRect.width() - mWidth / 2;
            }
            if (mCenterY < mHeight / 2) {
                mCenterY = mHeight / 2;
            } else if (mCenterY + mHeight / 2 > previewRect.height()) {
                mCenterY = previewRect.height() - mHeight / 2;
            }
        }

        mScreenRect = previewRect;
        mScreenWidth = mContext.getScreenWidth();
        mScreenHeight = mContext.getScreenHeight();

        // The perspective touch handler gets the new rect so touch-to-corner mapping matches what
        // is drawn.
        mPerspectiveTouchHandler.setPreviewRect(mScreenRect);

        if (mState == 2) {
            updateNormalBuffer(false);
            updateCornerImageCords(0, 0);
            updateCornerUIButtons();
        } else if (mState == 1) {
            updateNormalBuffer(true);
        }
        if (mSuperImpose.isSuperimposeDepthImage()) {
            mContext.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateDepthBuffers();
                    mContext.requestRender();
                }
            }, 300);
        }

        mContext.requestRender();
    }

    /**
     * updates normalBuffer according to its zoom level
     * @param updatePerspective
     */
    @Override
    public synchronized void updateNormalBuffer(boolean updatePerspective) {
        // The depth quad and reference points depend on mWidth, the center and mAngle, which the
        // base update may change, so they are rebuilt right after.
        super.updateNormalBuffer(updatePerspective);
        if (mSuperImpose.isSuperimposeDepthImage()) {
            updateDepthBuffers();
        }
    }

    /**
     * updates perspectiveBuffer according to its zoom level
     */
    @Override
    public synchronized void updatePerspectiveBuffer() {
        // Non-cover stickers use the base perspective geometry; only cover stickers need the
        // custom buffers below.
        if (!isCoverSticker) {
            super.updatePerspectiveBuffer();
            return;
        }
        float[] inversePointerCoords = getInversePointerCoords(p1);
        float[] inversePointerCoords1 = getInversePointerCoords(p2);
        float[] inversePointerCoords2 = getInversePointerCoords(p3);
        float[] inversePointerCoords3 = getInversePointerCoords(p4);
        // Six 2D vertices form two triangles, (p2, p4, p1) and (p2, p3, p4). Pixels become
        // normalized device coordinates with x = 2x/W - 1 and y = 1 - 2y/H; on a 1080×2000 screen,
        // point (540, 0) becomes (0, 1).
        float vertexArray[] = new float[12];
        vertexArray[0] = (2f * inversePointerCoords1[0] / mContext.getScreenWidth()) - 1;
        vertexArray[1] = 1f - (2f * inversePointerCoords1[1] / mContext.getScreenHeight());
        vertexArray[2] = (2f * inversePointerCoords3[0] / mContext.getScreenWidth()) - 1;
        vertexArray[3] = 1f - (2f * inversePointerCoords3[1] / mContext.getScreenHeight());
        vertexArray[4] = (2f * inversePointerCoords[0] / mContext.getScreenWidth()) - 1;
        vertexArray[5] = 1f - (2f * inversePointerCoords[1] / mContext.getScreenHeight());
        vertexArray[6] = (2f * inversePointerCoords1[0] / mContext.getScreenWidth()) - 1;
        vertexArray[7] = 1f - (2f * inversePointerCoords1[1] / mContext.getScreenHeight());
        vertexArray[8] = (2f * inversePointerCoords2[0] / mContext.getScreenWidth()) - 1;
        vertexArray[9] = 1f - (2f * inversePointerCoords2[1] / mContext.getScreenHeight());
        vertexArray[10] = (2f * inversePointerCoords3[0] / mContext.getScreenWidth()) - 1;
        vertexArray[11] = 1f - (2f * inversePointerCoords3[1] / mContext.getScreenHeight());

        // Corners are lifted into 3D for the strip path, which draws them through the holder's
        // model-view-projection matrix.
        CPoint3D p1l = get3DCoordinates(p1.x, p1.y, (int) mBackgroundWidth, (int) mBackgroundHeight);
        CPoint3D p2l = get3DCoordinates(p2.x, p2.y, (int) mBackgroundWidth, (int) mBackgroundHeight);
        CPoint3D p3l = get3DCoordinates(p3.x, p3.y, (int) mBackgroundWidth, (int) mBackgroundHeight);
        CPoint3D p4l = get3DCoordinates(p4.x, p4.y, (int) mBackgroundWidth, (int) mBackgroundHeight);
        // The intersection of diagonals p1–p3 and p2–p4 splits each diagonal. The distances from
        // it to each corner give the projective weights for perspective-correct texturing.
        CPoint3D intersection = get_line_intersection(p1l, p3l, p2l, p4l);

        double d1 = distanceBetweenPoints(intersection, p1l);
        double d2 = distanceBetweenPoints(intersection, p2l);
        double d3 = distanceBetweenPoints(intersection, p3l);
        double d4 = distanceBetweenPoints(intersection, p4l);

        // Each q is the whole diagonal over the far part. For example, with d1 = 3 and d3 = 1, q1
        // = 4 and q3 = 4/3. Dividing s and t by q maps p1 to (0,0), p2 to (0,1), p3 to (1,1) and
        // p4 to (1,0), and each 7-float corner matches the stride used in drawPerspective.
        double q1 = (d1 + d3) / d3;
        double q2 = (d2 + d4) / d4;
        double q3 = (d3 + d1) / d1;
        double q4 = (d4 + d2) / d2;
        // per corner: x, y, z followed by the projective texture coordinate (s, t, r, q)
        float[] mTileArray = {p2l.x, p2l.y, p2l.z, 0f, (float) q2,
                0f, (float) q2, p1l.x, p1l.y, p1l.z,
                0f, 0f, 0f, (float) q1, p3l.x,
                p3l.y, p3l.z, (float) q3, (float) q3, 0f,
                (float) q3, p4l.x, p4l.y, p4l.z, (float) q4,
                0f, 0f, (float) q4};
        // cover shape 2 is the rectangle
        if (mCoverShape == 2) {
            // Shape 2 (rectangle) is drawn as six 2D triangle vertices, every other shape as a
            // four-corner strip of 7-float records. drawPerspective reads mLogoBuffer with the
            // matching layout.
            mLogoBuffer = ByteBuffer.allocateDirect(vertexArray.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertexArray);
            mLogoBuffer.position(0);
        } else {
            mLogoBuffer = ByteBuffer.allocateDirect(mTileArray.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer().put(mTileArray);
            mLogoBuffer.position(0);
        }
        // 48 bytes hold 12 floats, enough for six 2D texture coordinates; the arrays returned by
        // GLUtil must not be longer or put throws BufferOverflowException.
        mPerspTextureBuffer = ByteBuffer
                .allocateDirect(16 * 3)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        float[] textureCoordinates;
        if (mCoverShape == 2) {
            if (isSuperimposeService) {
                textureCoordinates = GLUtil.getTextureCoordinates(inversePointerCoords, inversePointerCoords3
                        , inversePointerCoords1, inversePointerCoords2
                        , mBackgroundWidth, mBackgroundHeight, mScreenRect, mAgifFaceRect);
            } else {
                textureCoordinates = GLUtil.getTextureCoordinates(inversePointerCoords, inversePointerCoords3
                        , inversePointerCoords1, inversePointerCoords2
                        , mScreenRect);
            }
        } else {
            if (isSuperimposeService) {
                textureCoordinates = GLUtil.getTextureCoordinatesForStrip(inversePointerCoords, inversePointerCoords3
                        , inversePointerCoords1, inversePointerCoords2
                        , mBackgroundWidth, mBackgroundHeight, mScreenRect, mAgifFaceRect);
            } else {
                textureCoordinates = GLUtil.getTextureCoordinatesForStrip(inversePointerCoords, inversePointerCoords3
                        , inversePointerCoords1, inversePointerCoords2
                        , mScreenRect);
            }
        }
        mPerspTextureBuffer.put(textureCoordinates).position(0);

        // Grid lines across the four corners are built in screen space for the perspective border
        // drawing.
        float[] perspectiveGridArray = GLUtil.getPerspectiveGridArray(inversePointerCoords[0]
                , inversePointerCoords[1], inversePointerCoords1[0]
                , inversePointerCoords1[1], inversePointerCoords2[0]
                , inversePointerCoords2[1], inversePointerCoords3[0]
                , inversePointerCoords3[1], mContext.getScreenWidth(), mContext.getScreenHeight());
        mPerspectiveLineBuffer = ByteBuffer.allocateDirect(perspectiveGridArray.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer().put(perspectiveGridArray);
        mPerspectiveLineBuffer.position(0);
    }

    /**
     * Maps the x,y coordinates to 3D coordinates with the depth specified
     * Stores the 3D coordinates in output
     *
     * @param x
     * @param y
     * @param output
     */

    public void mapScreenTo3D(float x, float y, Point3D output) {
        // With the 90 degree, aspect 1 projection of updateDepthBuffers, a point at distance depth
        // + 1 projects to x / (depth + 1). Multiplying by that factor keeps the point on the same
        // screen position: at depth 1, NDC x 0.5 becomes 1.0 and projects back to 0.5.
        output.x = (2 * x / mContext.getWidth() - 1) * (depth + NEAR_Z) / NEAR_Z;
        output.y =
                (1 - 2 * y / mContext.getHeight()) * (depth + NEAR_Z) / NEAR_Z;
        output.z = -depth;
    }

    /**
     * Sets the depth of the sticker to specified value
     * update the GL buffers and request draw
     *
     * @param depth
     */

    public void setDepth(float depth) {
        // Rebuilds the depth matrix and reference points right away, so the next frame shows the
        // new depth.
        this.depth = depth;
        updateDepthBuffers();
        mContext.requestRender();
    }


    public float getDepth() {
        return depth;
    }

    /**
     * Builds the depth quad, its model-view-projection matrix and the reference points from the
     * current preview rect, mWidth, mCenterX/Y, mAngle and depth. It is synchronized with the draw
     * methods so a frame never reads a half-updated buffer.
     */
    private synchronized void updateDepthBuffers() {
        System.currentTimeMillis();
        RectF prevRect = mPreviewView.getPreviewRect();
        float srcRectWidth = mImageWidth;
        float srcRectHeight = mImageHeight;
        // For a cover sticker the source rect is made square, with its height taken from the
        // width.
        if (isCoverSticker) {
            srcRectHeight = mImageWidth;
        }
        RectF srcTmp = new RectF(0, 0, srcRectWidth, srcRectHeight);
        Matrix mat = new Matrix();

        // The target is a quarter-size box centered in the preview; CENTER fitting keeps the
        // sticker aspect. For example, a preview 1000×800 gives a 250×200 box, into which a
        // 400×200 sticker fits as 250×125.
        RectF dstTmp = new RectF(prevRect.centerX() - prevRect.width() / 8,
                prevRect.centerY() - prevRect.height() / 8,
                prevRect.centerX() + prevRect.width() / 8,
                prevRect.centerY() + prevRect.height() / 8);
        mat.setRectToRect(srcTmp, dstTmp, Matrix.ScaleToFit.CENTER);

        RectF mInitialRect = new RectF();
        mat.mapRect(mInitialRect, srcTmp);
        // The scale compares the current sticker width with that fitted box; a sticker 500 wide
        // over a 250-wide box gives mScale 2. mAngle is in radians and is turned into degrees
        // measured the other way round.
        float mScale = mWidth / mInitialRect.width();
        float mRotation = 360.0f - (float) (mAngle * 180.0f / Math.PI);

        // 2·atan(1) is π/2, so the field of view is 90 degrees, which gives the projection a focal
        // factor of 1 that mapScreenTo3D depends on.
        float angleOfView = (float) (2.0 * Math.atan(1.0) * 180.0 / Math.PI);
        android.opengl.Matrix.perspectiveM(mProjectionMatrix, 0, angleOfView, 1, NEAR_Z, FAR_Z);
        android.opengl.Matrix.setIdentityM(mModelMatrix, 0);
        float translateX = mCenterX;
        float translateY = mCenterY;

        // The model matrix pushes the quad back to the near plane; the transformation then adds
        // the depth offset taken from mapScreenTo3D.
        android.opengl.Matrix.translateM(mModelMatrix, 0, 0, 0, -NEAR_Z);
        android.opengl.Matrix.setIdentityM(mTransformationMatrix, 0);
        mapScreenTo3D(translateX, translateY, point3d);
        android.opengl.Matrix.translateM(mTransformationMatrix, 0, (point3d.x), (point3d.y), point3d.z);
        android.opengl.Matrix.scaleM(mTransformationMatrix, 0, mScale, mScale, 1);
        // The x axis is scaled by width over height before rotating and back afterwards, so the
        // rotation happens in square units and does not skew the sticker on a non-square surface.
        android.opengl.Matrix.scaleM(mTransformationMatrix, 0, (float) mContext.getHeight() / mContext.getWidth(), 1, 1);
        android.opengl.Matrix.rotateM(mTransformationMatrix, 0, mRotation, 0, 0, 1);
        android.opengl.Matrix.scaleM(mTransformationMatrix, 0, (float) mContext.getWidth() / mContext.getHeight(), 1, 1);

        float[] combinedMatrix = new float[16];
        // Vertices go through the model first, then the transformation, then the projection, which
        // is why the products are taken in this order.
        android.opengl.Matrix.multiplyMM(combinedMatrix, 0, mTransformationMatrix, 0, mModelMatrix, 0);
        android.opengl.Matrix.setIdentityM(mDepthMatrix, 0);
        android.opengl.Matrix.multiplyMM(mDepthMatrix, 0, mProjectionMatrix, 0, combinedMatrix, 0);

        // The fitted rect is turned into interleaved position and texture data for the depth
        // program in surface coordinates.
        float[] vertices = GLUtil.getNormalizedCoordinatesWithTextureBuff(mInitialRect.left,
                mInitialRect.top, mInitialRect.width(), mInitialRect.height(),
                mContext.getWidth(), mContext.getHeight());

        mDepthBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertices);
        mDepthBuffer.position(0);

        // Repeats the same placement with 2D screen math: center the fitted rect at the origin,
        // rotate, scale by mScale / (1 + depth) as the projection would, then move to the sticker
        // center. This gives the pixel corners the shader compares against.
        Matrix inverse = new Matrix();
        inverse.postTranslate(-mInitialRect.centerX(), -mInitialRect.centerY());
        inverse.postRotate(-mRotation);
        inverse.postScale(1.0f * mScale / (1 + depth), 1.0f * mScale / (1 + depth));
        inverse.postTranslate(mCenterX - mContext.getWidth() / 2, mCenterY - mContext.getHeight() / 2);
        inverse.postTranslate(mInitialRect.centerX(), mInitialRect.centerY());

        float[] srcCorner = new float[8];
        srcCorner[0] = mInitialRect.left;
        srcCorner[1] = mInitialRect.top;
        srcCorner[2] = mInitialRect.right;
        srcCorner[3] = mInitialRect.top;
        srcCorner[4] = mInitialRect.left;
        srcCorner[5] = mInitialRect.bottom;
        srcCorner[6] = mInitialRect.right;
        srcCorner[7] = mInitialRect.bottom;
        float[] dstCorner = new float[8];
        inverse.mapPoints(dstCorner, srcCorner);

        // Each corner is expressed as a fraction of the preview rect. For example, a corner at x
        // 350 in a rect from 100 to 1100 gives 0.25.
        mRefPoints[0] = (dstCorner[0] - prevRect.left) / prevRect.width();
        mRefPoints[1] = (dstCorner[1] - prevRect.top) / prevRect.height();
        mRefPoints[2] = (dstCorner[2] - prevRect.left) / prevRect.width();
        mRefPoints[3] = (dstCorner[3] - prevRect.top) / prevRect.height();
        mRefPoints[4] = (dstCorner[4] - prevRect.left) / prevRect.width();
        mRefPoints[5] = (dstCorner[5] - prevRect.top) / prevRect.height();
        mRefPoints[6] = (dstCorner[6] - prevRect.left) / prevRect.width();
        mRefPoints[7] = (dstCorner[7] - prevRect.top) / prevRect.height();
    }

    /**
     * Draws the GLSuperImpose in NormalMode
     */

    @Override
    public void drawNormal() {
        // Both lazy uploads run here because this is the GL thread; load already includes the
        // preview upload, and the second check covers pixels replaced by setPreviewData.
        synchronized (this) {
            if (!mLoaded) {
                load();
                mLoaded = true;
            }

            if (!isPreviewLoaded) {
                loadPreview();
            }

            // Until the holder reports its launch state, the scissor rect follows the preview
            // view's rect on every frame.
            if (!mSuperImpose.getLaunchState()) {
                mScreenRect = mPreviewView.getPreviewRect();
            }
            GLProgram.ProgramInfo basic = mContext
                    .getProgramInfo(0);
            // Program 4 serves frame-based stickers and program 3 static ones; the two expose a
            // differently typed fade uniform.
            GLProgram.ProgramInfo texturealpha = mContext
                    .getProgramInfo(isGIF ? 4 : 3);
            GLProgram.ProgramInfo circleProgram = mContext
                    .getProgramInfo(9);

            // Depth images use the depth program for every sticker, covers included; otherwise
            // only non-cover stickers go through the faded-outside path below.
            if (!isCoverSticker || mSuperImpose.isSuperimposeDepthImage()) {
                if (mSuperImpose.isSuperimposeDepthImage()) {
                    // Locations are fetched once, right after linking, and reused until the
                    // context changes.
                    if (mDepthProgram == -1) {
                        mDepthProgram = GLUtil.getProgram(mContext.getContext(), R.raw.ver_3dsticker, R.raw.frag_3dsticker);
                        mPosLocation = GLES20.glGetAttribLocation(mDepthProgram, ATTR_POSITION);
                        mTexLocation = GLES20.glGetAttribLocation(mDepthProgram, ATTR_TEXTURE_COORDINATE);
                        mSamplerLocation = GLES20.glGetUniformLocation(mDepthProgram, UNI_SAMPLER);
                        mMatLocation = GLES20.glGetUniformLocation(mDepthProgram, UNI_MATRIX);
                        mDepthSamplerLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_NewSampler");
                        mDepthLocation = GLES20.glGetUniformLocation(mDepthProgram, "depth");
                        mRectLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_PreviewRect");
                        mMaxDepthLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_MaxDepth");
                        mMinDepthLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_MinDepth");
                        mAvgDepthLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_AvgDepth");
                        mPrevWidthLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_PrevWidth");
                        mPrevHeightLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_PrevHeight");
                        mIsBGLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_IsBG");
                        mRefPointsLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_RefPoints");
                        mMainSamplerLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_MainSampler");
                        mIsSelectedLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_IsSelected");
                        mIsCoverLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_IsCover");
                        mIsCoverCircleLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_IsCoverCircle");
                        mRotationLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_StickerRotation");
                        mIsMaskLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_IsMask");
                        mStickerAspectLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_StickerAspect");
                    }

                    GLES20.glUseProgram(mDepthProgram);
                    // Both attributes read the same interleaved buffer with a 16-byte stride;
                    // position(2) makes the texture attribute start at the third float.
                    mDepthBuffer.position(0);
                    GLES20.glVertexAttribPointer(mPosLocation, 2, GLES20.GL_FLOAT, true, 4 * 4, mDepthBuffer);
                    mDepthBuffer.position(2);
                    GLES20.glVertexAttribPointer(mTexLocation, 2, GLES20.GL_FLOAT, true, 4 * 4, mDepthBuffer);
                    GLES20.glEnableVertexAttribArray(mPosLocation);
                    GLES20.glEnableVertexAttribArray(mTexLocation);
                    float[] combinedMatrix = new float[16];
                    // The pinch matrix is applied last, so zoom and pan of the preview move the
                    // depth quad with the photo.
                    android.opengl.Matrix.multiplyMM(combinedMatrix, 0, mSuperImpose.getPreviewView()
                            .getPinchMatrixGL(), 0, mDepthMatrix, 0);

                    GLES20.glUniformMatrix4fv(mMatLocation, 1, false, combinedMatrix, 0);
                    GLES20.glUniform1f(mDepthLocation, depth);
                    RectF currentViewRect = mPreviewView.getPreviewRect();
                    GLES20.glUniform1f(mMaxDepthLocation, mSuperImpose.getMaxDepth());
                    GLES20.glUniform1f(mMinDepthLocation, mSuperImpose.getMinDepth());
                    GLES20.glUniform1f(mAvgDepthLocation, mSuperImpose.getAvgDepth());
                    // The mask flag is uploaded and then cleared, so it affects only this one
                    // frame unless mMask is set again.
                    GLES20.glUniform1i(mIsMaskLocation, mMask ? 1 : 0);
                    GLES20.glUniform1f(mStickerAspectLocation, (float) mImageHeight / mImageWidth);
                    mMask = false;
                    GLES20.glUniform1f(mPrevWidthLocation, currentViewRect.width());
                    GLES20.glUniform1f(mPrevHeightLocation, currentViewRect.height());
                    GLES20.glUniform1i(mIsBGLocation, 0);
                    // The eight reference values and the preview corners in device coordinates let
                    // the shader place the sticker against the photo and depth map.
                    GLES20.glUniform1fv(mRefPointsLocation, 8, mRefPoints, 0);
                    float[] mPrevGlCorner = new float[4];
                    mPrevGlCorner[0] = 2f * currentViewRect.left / mContext.getWidth() - 1;
                    mPrevGlCorner[1] = 1f - 2f * currentViewRect.top / mContext.getHeight();
                    mPrevGlCorner[2] = 2f * currentViewRect.right / mContext.getWidth() - 1;
                    mPrevGlCorner[3] = 1f - 2f * currentViewRect.bottom / mContext.getHeight();
                    GLES20.glUniform4fv(mRectLocation, 1, mPrevGlCorner, 0);
                    //texture ids
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    // Unit 0 holds the sticker, unit 1 the holder's depth texture and unit 2 the
                    // current photo texture; the sampler uniforms are set to match.
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPreviewTextureId);
                    GLES20.glUniform1i(mSamplerLocation, 0);


                    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mSuperImpose.getDepthTextureId());
                    GLES20.glUniform1i(mDepthSamplerLocation, 1);

                    GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPreviewView.getCurrentTextureId());
                    GLES20.glUniform1i(mMainSamplerLocation, 2);
                    GLES20.glUniform1f(mRotationLocation, -mAngle);
                    // The selection flag reaches the shader only when both mDot and mSelected are
                    // set.
                    GLES20.glUniform1i(mIsSelectedLocation, (mDot && mSelected) ? 1 : 0);
                    GLES20.glUniform1i(mIsCoverLocation, isCoverSticker ? 1 : 0);
                    GLES20.glUniform1i(mIsCoverCircleLocation, isCoverSticker && mCoverShape == 1 ? 1 : 0);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                    // Scissor and active unit are restored to defaults so later draws in this
                    // frame are not clipped or bound to the wrong unit.
                    GLES20.glScissor(0, 0, mContext.getWidth(), mContext.getHeight());
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    GLES20.glUseProgram(texturealpha.programId);
                    int positionLocation = texturealpha
                            .getLocation(ATTR_POSITION);
                    int matrixLocation = texturealpha
                            .getLocation(UNI_MATRIX);
                    int textureCoordinateLocation = texturealpha
                            .getLocation(ATTR_TEXTURE_COORDINATE);
                    int samplerLoc = texturealpha
                            .getLocation(UNI_SAMPLER);
                    GLES20.glGetUniformLocation(texturealpha.programId,
                            isGIF ? "alpha" : "light");
                    int isPerspectiveLocation = GLES20.glGetUniformLocation(texturealpha.programId, "u_isPerspective");
                    synchronized (this) {
                        GLES20.glVertexAttribPointer(positionLocation, 2,
                                GLES20.GL_FLOAT, false, 0, mVertexBuffer);
                    }
                    GLES20.glVertexAttribPointer(textureCoordinateLocation, 2,
                            GLES20.GL_FLOAT, false, 0, mTextureBuffer);
                    GLES20.glUniform1i(samplerLoc, 0);
                    GLES20.glUniform1i(isPerspectiveLocation, 0);
                    GLES20.glUniformMatrix4fv(matrixLocation, 1, false, GLUtil.getIdentityMatrix(), 0);
                    GLES20.glEnableVertexAttribArray(positionLocation);
                    GLES20.glEnableVertexAttribArray(textureCoordinateLocation);


                } else {
                    //default sticker drawing
                    GLES20.glUseProgram(texturealpha.programId);
                    int positionLocation = texturealpha
                            .getLocation(ATTR_POSITION);
                    int matrixLocation = texturealpha
                            .getLocation(UNI_MATRIX);
                    int textureCoordinateLocation = texturealpha
                            .getLocation(ATTR_TEXTURE_COORDINATE);
                    int samplerLoc = texturealpha
                            .getLocation(UNI_SAMPLER);
                    int alphaLoc = GLES20
                            .glGetUniformLocation(texturealpha.programId,
                                    isGIF ? "alpha" : "light");
                    int isPerspectiveLocation = GLES20.glGetUniformLocation(texturealpha.programId, "u_isPerspective");
                    synchronized (this) {
                        GLES20.glVertexAttribPointer(positionLocation, 2,
                                GLES20.GL_FLOAT, false, 0, mVertexBuffer);
                    }
                    GLES20.glVertexAttribPointer(textureCoordinateLocation, 2,
                            GLES20.GL_FLOAT, false, 0, mTextureBuffer);
                    GLES20.glUniform1i(samplerLoc, 0);
                    GLES20.glUniform1i(isPerspectiveLocation, 0);
                    GLES20.glUniformMatrix4fv(matrixLocation, 1, false, mSuperImpose
                            .getPreviewView().getPinchMatrixGL(), 0);

                    GLES20.glEnableVertexAttribArray(positionLocation);
                    GLES20.glEnableVertexAttribArray(textureCoordinateLocation);
                    // For frame-based stickers, a frame without a texture is uploaded on first
                    // use; if it still has none, the preview texture is shown instead.
                    if (!isGIF) {
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPreviewTextureId);
                    } else {
                        if (mGifTextures[currentGifFrame] == -1) {
                            if (mGifBitmaps.get(currentGifFrame) != null) {
                                loadGifTex(currentGifFrame);
                            }
                        }
                        if (mGifTextures[currentGifFrame] == -1) {
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPreviewTextureId);
                        } else {
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mGifTextures[currentGifFrame]);
                        }
                    }
                    // surround our canvases
                    GLES20.glScissor(0, mContext.getScreenHeight() - (int) mScreenRect.top, (int) mScreenRect.width(), (int) mContext.getScreenHeight());
                    // The same six vertices are drawn five times with different scissor boxes: the
                    // four boxes around the preview rect at alpha 0.4 and the box inside it at
                    // full alpha, so the part of the sticker outside the photo appears faded.
                    if (isGIF) {
                        // The frame program takes a scalar alpha uniform while the static one
                        // takes an RGBA light vector, so the same fade needs glUniform1f or
                        // glUniform4f.
                        GLES20.glUniform1f(alphaLoc, 0.4f);
                    } else {
                        GLES20.glUniform4f(alphaLoc, 1.0f, 1.0f, 1.0f, 0.4f);
                    }
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

                    // Scissor y counts from the bottom of the surface, so the strip below the
                    // photo spans from 0 up to screen height minus rect.bottom. With height 2000
                    // and bottom 1700 that strip is 300 tall.
                    GLES20.glScissor(0, 0, (int) mScreenRect.width(), (int) mContext.getScreenHeight() - (int) mScreenRect.bottom);
                    if (isGIF) {
                        GLES20.glUniform1f(alphaLoc, 0.4f);
                    } else {
                        GLES20.glUniform4f(alphaLoc, 1.0f, 1.0f, 1.0f, 0.4f);
                    }
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

                    GLES20.glScissor(0, 0, (int) mScreenRect.left, mContext.getScreenHeight());
                    if (isGIF) {
                        GLES20.glUniform1f(alphaLoc, 0.4f);
                    } else {
                        GLES20.glUniform4f(alphaLoc, 1.0f, 1.0f, 1.0f, 0.4f);
                    }
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);


                    GLES20.glScissor((int) mScreenRect.right, 0, mContext.getScreenWidth() - (int) mScreenRect.right, mContext.getScreenHeight());
                    if (isGIF) {
                        GLES20.glUniform1f(alphaLoc, 0.4f);
                    } else {
                        GLES20.glUniform4f(alphaLoc, 1.0f, 1.0f, 1.0f, 0.4f);
                    }
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

                    // draw in ROI
                    GLES20.glScissor((int) mScreenRect.left, mContext.getScreenHeight() - (int) mScreenRect.bottom, (int) mScreenRect.width(), (int) mScreenRect.height());
                    if (isGIF) {
                        GLES20.glUniform1f(alphaLoc, 1.0f);
                    } else {
                        GLES20.glUniform4f(alphaLoc, 1.0f, 1.0f, 1.0f, 1.0f);
                    }
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
                    // Resetting to the full screen keeps the last scissor box from clipping the
                    // border drawn next.
                    GLES20.glScissor(0, 0, mContext.getScreenWidth(), mContext.getScreenHeight());
                }



            } else {
                // Cover stickers are drawn only while mDrawPreview is set. Shape 1 uses the circle
                // program, every other shape the static program clipped to the photo.
                if (mDrawPreview) {
                    if (mCoverShape == 1) {
                        GLES20.glUseProgram(circleProgram.programId);
                        int positionLocation = circleProgram
                                .getLocation(ATTR_POSITION);
                        int matrixLocation = circleProgram
                                .getLocation(UNI_MATRIX);
                        int textureCoordinateLocation = circleProgram
                                .getLocation(ATTR_TEXTURE_COORDINATE);
                        int circleTextCoord = circleProgram.getLocation("a_CircleTextureCoordinate");
                        int samplerLoc = circleProgram
                                .getLocation(UNI_SAMPLER);
                        synchronized (this) {
                            GLES20.glVertexAttribPointer(textureCoordinateLocation, 2,
                                    GLES20.GL_FLOAT, false, 0, mCoverTextureBuffer);

                            GLES20.glVertexAttribPointer(positionLocation, 2,
                                    GLES20.GL_FLOAT, false, 0, mVertexBuffer);
                        }
                        // The sticker samples through mCoverTextureBuffer while the circle program
                        // gets the plain quad coordinates from mTextureBuffer as its second
                        // coordinate set.
                        GLES20.glVertexAttribPointer(circleTextCoord, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);

                        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, mSuperImpose
                                .getPreviewView().getPinchMatrixGL(), 0);

                        GLES20.glEnableVertexAttribArray(positionLocation);
                        GLES20.glEnableVertexAttribArray(textureCoordinateLocation);
                        GLES20.glEnableVertexAttribArray(circleTextCoord);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPreviewTextureId);
                        GLES20.glUniform1i(samplerLoc, 0);
                        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
                        GLES20.glDisableVertexAttribArray(positionLocation);
                        GLES20.glDisableVertexAttribArray(textureCoordinateLocation);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                    } else {


                        // The rectangle cover is drawn only inside the preview rect, at full
                        // alpha, with no faded passes outside it.
                        GLES20.glUseProgram(texturealpha.programId);
                        int positionLocation = texturealpha
                                .getLocation(ATTR_POSITION);
                        int matrixLocation = texturealpha
                                .getLocation(UNI_MATRIX);
                        int textureCoordinateLocation = texturealpha
                                .getLocation(ATTR_TEXTURE_COORDINATE);
                        int samplerLoc = texturealpha
                                .getLocation(UNI_SAMPLER);
                        int alphaLoc = GLES20
                                .glGetUniformLocation(texturealpha.programId, "light");
                        int isPerspectiveLocation = GLES20.glGetUniformLocation(texturealpha.programId, "u_isPerspective");
                        synchronized (this) {
                            GLES20.glVertexAttribPointer(positionLocation, 2,
                                    GLES20.GL_FLOAT, false, 0, mVertexBuffer);

                            GLES20.glVertexAttribPointer(textureCoordinateLocation, 2,
                                    GLES20.GL_FLOAT, false, 0, mCoverTextureBuffer);
                        }
                        GLES20.glUniform1i(samplerLoc, 0);
                        GLES20.glUniform1i(isPerspectiveLocation, 0);
                        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, mSuperImpose
                                .getPreviewView().getPinchMatrixGL(), 0);

                        GLES20.glEnableVertexAttribArray(positionLocation);
                        GLES20.glEnableVertexAttribArray(textureCoordinateLocation);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPreviewTextureId);
                        // draw in ROI
                        GLES20.glScissor((int) mScreenRect.left, mContext.getScreenHeight() - (int) mScreenRect.bottom, (int) mScreenRect.width(), (int) mScreenRect.height());

                        GLES20.glUniform4f(alphaLoc, 1.0f, 1.0f, 1.0f, 1.0f);
                        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
                        GLES20.glScissor(0, 0, mContext.getScreenWidth(), mContext.getScreenHeight());
                    }
                }
                if (mSelected) {
                    drawNormalBorder();
                }
            }
            if (mSelected) {
                drawNormalBorder();
            }
            // Edit text areas are highlighted only while the highlight thread says so. The color
            // is drawn at half alpha through the pinch matrix.
            if (mEditTextInfos != null && mHighlightTextThread != null && mHighlightTextThread.showHighLight) {
                mEditTextHighlightBuffer.position(0);
                GLES20.glUseProgram(basic.programId);
                int u_Matrix = basic
                        .getLocation(UNI_MATRIX);
                int u_Color = basic.getLocation(UNI_COLOR);
                int positionLocation = basic.getLocation(ATTR_POSITION);
                GLES20.glEnableVertexAttribArray(positionLocation);
                GLES20.glUniform4f(u_Color, 0.325f, 0.713f, 0.858f, 0.5f);
                GLES20.glUniformMatrix4fv(u_Matrix, 1, false, mSuperImpose.getPreviewView().getPinchMatrixGL(), 0);
                for (int i = 0; i < mEditTextInfos.size(); i++) {
                    GLES20.glVertexAttribPointer(positionLocation, 2,
                            GLES20.GL_FLOAT, false, 0, mEditTextHighlightBuffer);
                    // Each text entry owns six consecutive vertices in the highlight buffer, so
                    // entry i starts at vertex i * 6.
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, i * 6, 6);
                }
            }
        }
    }

    /**
     * return the scale factor of stickers
     *
     * @return float
     */

    public float getDepthScale() {
        // This matches the 1 / (1 + depth) factor of the projection; depth 0 gives 1 and depth 1
        // gives 0.5.
        return 1 / (depth + NEAR_Z);
    }

    /**
     * Draws the GLSuperImpose in PerspectiveMode
     */

    @Override
    public void drawPerspective() {
        // The same lazy loading as drawNormal, because either draw method may be the first one
        // called after a context change.
        synchronized (this) {
            if (!mLoaded) {
                load();
                mLoaded = true;
            }

            if (!isPreviewLoaded) {
                loadPreview();
            }

            if (isCoverSticker) {
                // The rectangle cover uses the six 2D vertices and texture coordinates built by
                // updatePerspectiveBuffer, clipped to the preview rect.
                if (mCoverShape == 2 && mDrawPreview) {
                    GLProgram.ProgramInfo texturealpha = mContext
                            .getProgramInfo(isGIF ? 4 : 3);
                    GLES20.glUseProgram(texturealpha.programId);
                    int positionLocation = texturealpha
                            .getLocation(ATTR_POSITION);
                    int matrixLocation = texturealpha
                            .getLocation(UNI_MATRIX);
                    int textureCoordinateLocation = texturealpha
                            .getLocation(ATTR_TEXTURE_COORDINATE);
                    int samplerLoc = texturealpha
                            .getLocation(UNI_SAMPLER);
                    int alphaLoc = GLES20
                            .glGetUniformLocation(texturealpha.programId, "light");
                    int isPerspectiveLocation = GLES20.glGetUniformLocation(texturealpha.programId, "u_isPerspective");

                    synchronized (this) {
                        mLogoBuffer.position(0);
                        GLES20.glVertexAttribPointer(positionLocation, 2,
                                GLES20.GL_FLOAT, false, 0, mLogoBuffer);

                        mPerspTextureBuffer.position(0);
                        GLES20.glVertexAttribPointer(textureCoordinateLocation, 2,
                                GLES20.GL_FLOAT, false, 0, mPerspTextureBuffer);
                    }
                    GLES20.glUniform1i(samplerLoc, 0);
                    GLES20.glUniform1i(isPerspectiveLocation, 0);
                    GLES20.glUniformMatrix4fv(matrixLocation, 1, false, mSuperImpose
                            .getPreviewView().getPinchMatrixGL(), 0);

                    GLES20.glEnableVertexAttribArray(positionLocation);
                    GLES20.glEnableVertexAttribArray(textureCoordinateLocation);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPreviewTextureId);
                    // draw in ROI
                    GLES20.glScissor((int) mScreenRect.left, mContext.getScreenHeight() - (int) mScreenRect.bottom, (int) mScreenRect.width(), (int) mScreenRect.height());
                    GLES20.glUniform4f(alphaLoc, 1.0f, 1.0f, 1.0f, 1.0f);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
                    GLES20.glScissor(0, 0, mContext.getScreenWidth(), mContext.getScreenHeight());
                } else {
                    if (mDrawPreview) {
                        // The circle cover reads the 7-float strip records: three floats of
                        // position then four of projective texture coordinate. The circle mask is
                        // sampled with mPerspTextureBuffer as its second coordinate set.
                        GLProgram.ProgramInfo surf = mContext
                                .getProgramInfo(11);
                        GLES20.glUseProgram(surf.programId);
                        int positionLocation = surf.getLocation(ATTR_POSITION);
                        int textureCoordinateLocation = surf
                                .getLocation(ATTR_TEXTURE_COORDINATE);
                        int u_Matrix_loc = surf.getLocation(UNI_MATRIX);
                        int texCoord2Location = surf.getLocation("a_CircleTextureCoordinate");
                        int samplerLoc = surf.getLocation(UNI_SAMPLER);
                        int samplerLocOne = surf.getLocation("u_Sampler1");
                        //Update texture coordinates
                        GLES20.glEnableVertexAttribArray(positionLocation);
                        GLES20.glEnableVertexAttribArray(textureCoordinateLocation);
                        GLES20.glEnableVertexAttribArray(texCoord2Location);
                        GLES20.glVertexAttribPointer(texCoord2Location, 2, GLES20.GL_FLOAT, false, 0, mPerspTextureBuffer);

                        synchronized (this) {
                            mLogoBuffer.position(0);
                            GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 7 * 4, mLogoBuffer);
                            mLogoBuffer.position(3);
                            GLES20.glVertexAttribPointer(textureCoordinateLocation, 4,
                                    GLES20.GL_FLOAT, false, 7 * 4, mLogoBuffer);
                        }
                        //Combine ModelViewProjection
                        final float[] scratch = new float[16];
                        // The holder's model-view-projection matrix places the 3D corners, and the
                        // pinch matrix applied on top follows zoom and pan.
                        android.opengl.Matrix.multiplyMM(scratch, 0, mSuperImpose.getPreviewView().getPinchMatrixGL(), 0, mSuperImpose.modelViewProjectionMatrix, 0);

                        GLES20.glUniformMatrix4fv(u_Matrix_loc, 1, false, scratch, 0);

                        // The sticker goes to unit 1 and the circle mask to unit 0; unit 0 is left
                        // active afterwards.
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                        GLES20.glUniform1i(samplerLocOne, 1);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPreviewTextureId);

                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                        GLES20.glUniform1i(samplerLoc, 0);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCircleTextureId);
                        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                    }
                }
            } else {


                int textId;
                // Frame selection mirrors drawNormal: a missing frame texture is uploaded on
                // demand, with the preview texture as fallback.
                if (isGIF) {
                    if (mGifTextures[currentGifFrame] == -1) {
                        if (mGifBitmaps.get(currentGifFrame) != null) {
                            loadGifTex(currentGifFrame);
                        }
                    }
                    if (mGifTextures[currentGifFrame] == -1) {
                        textId = mPreviewTextureId;
                    } else {
                        textId = mGifTextures[currentGifFrame];
                    }
                } else {
                    textId = mPreviewTextureId;
                }

                // The non-cover sticker is drawn as the perspective strip with the same five
                // scissor passes as drawNormal: faded outside the photo, full inside.
                if (mLogoBuffer != null) {
                    GLProgram.ProgramInfo mSquareAlpha = mContext
                            .getProgramInfo(10);
                    GLES20.glUseProgram(mSquareAlpha.programId);
                    int mPositionLoc = mSquareAlpha.getLocation(ATTR_POSITION);
                    int mTexCoordLoc = mSquareAlpha
                            .getLocation(ATTR_TEXTURE_COORDINATE);
                    int mMatLoc = mSquareAlpha.getLocation(UNI_MATRIX);
                    int mSampler = mSquareAlpha.getLocation(UNI_SAMPLER);
                    int mRGBALoc = mSquareAlpha.getLocation("isRGBA");
                    int alphaLoc = mSquareAlpha.getLocation("light");

                    GLES20.glEnableVertexAttribArray(mPositionLoc);
                    GLES20.glEnableVertexAttribArray(mTexCoordLoc);

                    mLogoBuffer.position(0);
                    GLES20.glVertexAttribPointer(mPositionLoc, 3, GLES20.GL_FLOAT, false, 7 * 4, mLogoBuffer);
                    mLogoBuffer.position(3);
                    GLES20.glVertexAttribPointer(mTexCoordLoc, 4,
                            GLES20.GL_FLOAT, false, 7 * 4, mLogoBuffer);
                    final float[] scratch = new float[16];
                    android.opengl.Matrix.multiplyMM(scratch, 0, mSuperImpose.getPreviewView().getPinchMatrixGL(), 0, mSuperImpose.modelViewProjectionMatrix, 0);

                    GLES20.glUniformMatrix4fv(mMatLoc, 1, false, scratch, 0);
                    GLES20.glUniform1i(mSampler, 0);
                    // isRGBA is set to 1 for frame textures uploaded from bitmaps and to 0 for the
                    // texture uploaded from the int pixel array.
                    GLES20.glUniform1f(mRGBALoc, isGIF ? 1 : 0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textId);
                    // surround our canvases
                    GLES20.glScissor(0, mContext.getScreenHeight() - (int) mScreenRect.top, (int) mScreenRect.width(), (int) mContext.getScreenHeight());
                    GLES20.glUniform4f(alphaLoc, 1.0f, 1.0f, 1.0f, 0.4f);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

                    GLES20.glScissor(0, 0, (int) mScreenRect.width(), (int) mContext.getScreenHeight() - (int) mScreenRect.bottom);
                    GLES20.glUniform4f(alphaLoc, 1.0f, 1.0f, 1.0f, 0.4f);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

                    GLES20.glScissor(0, 0, (int) mScreenRect.left, mContext.getScreenHeight());
                    GLES20.glUniform4f(alphaLoc, 1.0f, 1.0f, 1.0f, 0.4f);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);


                    GLES20.glScissor((int) mScreenRect.right, 0, mContext.getScreenWidth() - (int) mScreenRect.right, mContext.getScreenHeight());
                    GLES20.glUniform4f(alphaLoc, 1.0f, 1.0f, 1.0f, 0.4f);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

                    // draw in ROI
                    GLES20.glScissor((int) mScreenRect.left, mContext.getScreenHeight() - (int) mScreenRect.bottom, (int) mScreenRect.width(), (int) mScreenRect.height());
                    GLES20.glUniform4f(alphaLoc, 1.0f, 1.0f, 1.0f, 1.0f);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                    GLES20.glScissor(0, 0, mContext.getScreenWidth(), mContext.getScreenHeight());

                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                } else {
                    // without perspective vertices nothing is drawn, not even the border
                    return;
                }
            }
            // A selected sticker in state 1 gets the normal border, and in any other state the
            // perspective border with its grid.
            if (mSelected) {
                if (mState == 1) {
                    drawNormalBorder();
                } else {
                    drawPerspectiveBorder();
                }
            }
        }
    }

    /**
     * to handle selection steps
     */

    @Override
    public void onSelected() {
        // Selection is reported only when a listener was given at construction.
        if (mListener != null) {
            mListener.onSelected(this);
        }
    }

    /**
     * Removes the Sticker
     */


    @Override
    public void onExitClicked() {
        // The holder removes this sticker from its collection; textures are not freed here.
        mSuperImpose.removeItem(this);
    }

    /**
     * on resume
     */
    @Override
    public void onResume() {
    }

    /**
     * return alpha value of the GlSuperImpose
     *
     * @return float
     */
    @Override
    public float getAlpha() {
        return mAlpha;
    }

    /**
     * return whether item is gif or not
     *
     * @return Boolean
     */
    public boolean isGif() {
        return isGIF;
    }

    /**
     * sets the alpha value of the superimpose
     *
     * @param alpha
     */
    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    /**
     * Sets the pixel data into the GLSuperImpose so it can be loaded into the openGl
     *
     * @param previewData
     * @param width
     * @param height
     */
    public void setPreviewData(int[] previewData, int width, int height) {
        // Only the CPU data is swapped here; the texture is uploaded on the next draw because
        // isPreviewLoaded is cleared.
        mPreviewBuffer = previewData;
        mImageWidth = width;
        mImageHeight = height;
        isPreviewLoaded = false;
    }

    /**
     * Number of frames on the GLSuperImpose
     *
     * @return number of frames
     */
    public int numOfFrames() {
        // A static sticker counts as one frame.
        return isGIF ? mGifBitmaps.size() : 1;
    }

    public Bitmap getPreviewBitmap() {
        return mPreviewBitmap;
    }

    /** The mode shown: STATE_NORMAL (1) or STATE_PERSPECTIVE (2). */
    public int getMode() {
        return mState;
    }

    /**
     * Sets the view to be selected or unselected
     *
     * @param selected
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // After the base class updates the selection, the holder is told so it can refresh its
        // state.
        mSuperImpose.onSelectionUpdated();
    }

    /**
     * Deletes the textures and stops the GIF play thread
     */
    @Override
    public synchronized void clear() {
        // Frame slots are reset to -1 so the draw methods upload them again on demand after a
        // reload.
        if (mGifTextures != null && mGifTextures.length > 0) {
            GLES20.glDeleteTextures(mGifTextures.length, mGifTextures, 0);
            for (int ind = 0; ind < mGifTextures.length; ind++) {
                mGifTextures[ind] = -1;
            }
        }
        // All twelve UI, preview and mask textures are deleted in one call and their fields set to
        // -1.
        GLES20.glDeleteTextures(12, new int[]{mTextureResizeNormal,
                mTextureResizePressed, mTextureRotateNormal,
                mTextureRotatePressed, mTextureCloseNormal,
                mTextureClosePressed
                , mPreviewTextureId, mTexturePerspNormal, mTexturePerspPressed, mCircleTextureId,
                mTextureRemoveNormal, mTextureRemovePress}, 0);
        mTextureResizeNormal = -1;
        mTextureResizePressed = -1;
        mTextureRotateNormal = -1;
        mTextureRotatePressed = -1;
        mTextureCloseNormal = -1;
        mTextureClosePressed = -1;
        mPreviewTextureId = -1;
        mTexturePerspNormal = -1;
        mTexturePerspPressed = -1;
        mCircleTextureId = -1;
        mTextureRemoveNormal = -1;
        mTextureRemovePress = -1;

        // mLoaded false makes the next draw call run load again; stopping playback is done last.
        mLoaded = false;

        stopGifPlay();
    }

    public void clearBitmaps() {
        // Frames are recycled in place. Later loadGifTex calls skip the upload for recycled
        // bitmaps but still create a texture.
        if (mGifBitmaps != null && mGifBitmaps.size() > 0) {
            for (Bitmap bmp : mGifBitmaps) {
                if (bmp != null && !bmp.isRecycled()) bmp.recycle();
            }
        }

        if (mGifTimeList != null && mGifTimeList.size() > 0) {
            mGifTimeList.clear();
        }
        mGifTimeList = null;
    }

    /**
     * Thread that changes the current frame from list, every given time interval
     */
    class GifPlayThread extends Thread {

        /**
         * Set from other threads through stopMe; volatile makes the change visible to this loop.
         */
        private volatile boolean stopGifThread = false;
        ArrayList<Integer> timeList;
        int maxFrames;

        public GifPlayThread(ArrayList<Integer> timeList) {
            this.timeList = timeList;
            maxFrames = timeList.size();
        }

        public void stopMe() {
            stopGifThread = true;
        }

        @Override
        public void run() {
            while (!stopGifThread) {
                // The frame count is reread on every pass, so a change in the list's size is
                // picked up.
                maxFrames = timeList.size();
                // Frames advance only while playback is enabled and no touch is in progress.
                if (playGif && mTouchMode == 0) {
                    try {
                        if (timeList.size() > currentGifFrame) {
                            // Sleeps for the current frame's duration; if the index is past the
                            // end of the list it waits 300 ms.
                            Thread.sleep(timeList.get(currentGifFrame));
                        } else {
                            Thread.sleep((long) 300);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Wraps to frame 0 after the last frame, so with 3 frames the sequence is 0,
                    // 1, 2, 0.
                    if (currentGifFrame + 1 < maxFrames) {
                        currentGifFrame++;
                    } else {
                        currentGifFrame = 0;
                    }
                    // The render request is posted to the UI thread of the activity behind the app
                    // context, and only if a context is still present.
                    if (mContext != null && mContext.getAppContext() != null) {
                        ((Activity) mContext.getAppContext())
                                .runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mContext.requestRender();
                                    }
                                });
                    }
                }
                Log.i(TAG, "GifPlayThread running playing");
            }
            Log.i(TAG, "GifPlayThread Exiting");
        }
    }

}
