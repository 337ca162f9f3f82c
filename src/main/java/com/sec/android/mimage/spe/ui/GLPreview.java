/*
 * Renders the edited image preview with OpenGL ES 2.0 as one textured quad, clipped by a scissor
 * box to the visible crop. setPreviewData stores the pixels, and initSizes fits the image into the
 * surface. initSizes then builds the projection matrix, the model matrix, the vertex buffer, the
 * scissor box and the in-depth rectangles, in that order. draw runs on the GL thread. It uploads
 * any texture whose loaded flag is false and chooses the preview or original-input texture. It
 * picks the plain, pinch or in-depth-animation matrix and optionally draws a blur texture over the
 * image. PinchHelper shares the two pinch matrix arrays with this class, so initUI must run before
 * the pinch methods. Textures dropped on a surface change are parked until the end of the next
 * draw and deleted there.
 */
package com.sec.android.mimage.spe.ui;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.samsung.android.view.animation.SineInOut60;
import com.sec.android.mimage.spe.core.AppManager;
import com.sec.android.mimage.spe.core.ClipInfo;
import com.sec.android.mimage.spe.util.Constants;
import com.sec.android.mimage.spe.util.GLInDepthAnimation;
import com.sec.android.mimage.spe.util.GLUtil;
import com.sec.android.mimage.spe.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;

/**
 * draw and initSizes are synchronized, so a layout recompute on one thread cannot interleave with
 * a frame being drawn on the GL thread.
 */
public class GLPreview {
    private static final String TAG = "SPE_GLPreview";

    private GLContext mGLContext;
    private AppManager mAppManager;
    private Context mContext;

    /**
     * Six 2D vertices (two triangles) in the same normalized space as mProjectionMatrix; draw
     * returns early while this is still null, so nothing renders before the first initSizes.
     */
    private FloatBuffer mVertexBuffer;
    /**
     * Pixel arrays uploaded as RGBA textures, four bytes per int, so each array must hold at least
     * width*height ints for its size pair.
     */
    private int[] mPreviewData, mBlurData;
    private int mPreviewWidth, mPreviewHeight, mBlurWidth, mBlurHeight;
    private int mTexture;
    /**
     * Filled by draw: mCombinedMatrix holds projection*model or projection*animation matrix,
     * mTempMatrix holds projection*pinch*model; both are handed out by getMatrixForStyleTransfer.
     */
    float mCombinedMatrix[] = new float[16];
    float mTempMatrix[] = new float[16];

    /**
     * A false flag means the next draw or texture getter re-uploads that texture from its current
     * pixel array.
     */
    private boolean mPreviewTextureLoaded = false;
    private boolean mOriginalTextureLoaded = false;
    private boolean mOriginalInputTextureLoaded = false;
    private boolean mBlurTextureLoaded = false;
    /**
     * Fit scale, crop-centre translation in pixels and straighten angle in degrees, recomputed
     * from ClipInfo by updateMatrix and updateVisibleRect.
     */
    private float mScale, mTransX, mTransY, mStraighten;
    private int mRightMargin, mBottomMargin;
    private float[] mProjectionMatrix = new float[16];
    private float[] mModelMatrix = new float[16];
    /**
     * Both arrays are passed to PinchHelper, which writes them in place; this class only reads
     * them.
     */
    private float[] mOrthogonalPinchMatrix = new float[16];
    private float[] mNormalPinchMatrix = new float[16];
    private int mWidth, mHeight, mLeft, mTop;
    /**
     * mNormalRect fits the image for rotation 0 or 2, mRotatedRect fits it with width and height
     * swapped for rotation 1 or 3; both are in surface pixels with a top-left origin.
     */
    private RectF mNormalRect, mRotatedRect;
    private PinchHelper mPinchHelper;
    /**
     * -1 means no GL texture exists yet; the load methods create one on demand.
     */
    private int mPreviewTextureId = -1, mOriginalTextureId = -1, mOriginalInputTextureId = -1, mBlurTextureId = -1;
    /**
     * Set by applyOriginal; makes loadOriginalInputTexture prefer the full-size original buffer
     * over the preview input buffer.
     */
    private boolean mOriginalSet = false;

    private int mSurfaceRotation = 0;

    private boolean isLongClicked = false;
    private boolean mIsJpg = false;
    private float mBlurAlpha = 0;

    /**
     * Texture ids detached by clearTextures or onSurfaceChanged, kept alive until deleteTextures
     * runs at the end of the next draw.
     */
    private int[] mTextureTmp = {-1, -1, -1, -1};

    public GLPreview(GLContext glContext, AppManager appManager) {
        mGLContext = glContext;
        mAppManager = appManager;
        mContext = mGLContext.getContext();
    }

    /**
     * Keeps the array reference, recomputes the whole layout for the new size and marks the
     * texture stale; the actual upload happens later on the GL thread inside draw.
     */
    public void setPreviewData(final int[] data, int width, int height) {
        mPreviewData = data;
        mPreviewWidth = width;
        mPreviewHeight = height;
        initSizes();
        mPreviewTextureLoaded = false;
        mGLContext.requestRender();
    }

    public int getWidth() {
        return (int) getPreviewRect().width();
    }

    public int getHeight() {
        return (int) getPreviewRect().height();
    }

    /**
     * Creates the PinchHelper that the pinch methods depend on and resets the in-depth end matrix
     * to identity, ending any in-depth animation state.
     */
    public void initUI() {
        mPinchHelper = new PinchHelper(mGLContext, this, mOrthogonalPinchMatrix, mNormalPinchMatrix, mScaleListener);
        android.opengl.Matrix.setIdentityM(mInDepthMatrix, 0);
        mIsVIAnimating = false;
    }

    /**
     * Recomputes every size-dependent value. The orthographic projection spans [-1, 1] on the
     * short surface axis and [-aspect, aspect] on the long one. On a 1080x1920 portrait surface, x
     * runs from -1 to 1 and y from -1.778 to 1.778. This keeps pixels square.
     */
    public synchronized void initSizes() {
        /**
         *  We should setProjectionMatrix using actual surface size not display metric real size
         */
        float width = mGLContext.getSurfaceWidth();
        float height = mGLContext.getSurfaceHeight();
        float aspectRatio;
        if (width > height) {
            aspectRatio = width / height;
        } else {
            aspectRatio = height / width;
        }
        if (width > height)
            android.opengl.Matrix.orthoM(mProjectionMatrix, 0, -aspectRatio, aspectRatio, -1f, 1f, -1f, 1f);
        else
            android.opengl.Matrix.orthoM(mProjectionMatrix, 0, -1f, 1f, -aspectRatio, aspectRatio, -1f, 1f);

        // Real display metrics include system bars and are used as the fit region when the editor
        // is not opened from the gallery and not in multi-window mode.
        DisplayMetrics realMetrics = new DisplayMetrics();
        Display d = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        d.getRealMetrics(realMetrics);

        // saves current status for adjust the size of image to show all
        int rHeight, rWidth;
        // margin holds left, top, right and bottom insets, as the sums margin[0]+margin[2] and
        // margin[1]+margin[3] show.
        int[] margin = Utils.getPreviewSizeForMainScreen(mContext);
        // Fit region: whole surface in multi-window, whole real display otherwise, or the surface
        // minus the margins when opened from the gallery.
        if (!Utils.isOpenedFromGallery) {
            if (((Activity) mContext).isInMultiWindowMode()) {
                rHeight = mGLContext.getSurfaceHeight();
                rWidth = mGLContext.getSurfaceWidth();
            } else {
                rHeight = realMetrics.heightPixels;
                rWidth = realMetrics.widthPixels;
            }
        } else {
            rWidth = mGLContext.getSurfaceWidth() - (margin[0] + margin[2]);
            rHeight = mGLContext.getSurfaceHeight() - (margin[1] + margin[3]);
        }
        mSurfaceRotation = d.getRotation();
        // The region always starts at 0,0 here; both branches give the same bounds.
        int top = 0, bottom = 0, left = 0, right = 0;
        if (!Utils.isOpenedFromGallery) {
            bottom = rHeight;
            right = rWidth;
        } else {
            bottom = rHeight;
            right = rWidth;
        }
        mRightMargin = 0;
        mBottomMargin = 0;
        // Dividing by the larger ratio makes the image fit entirely. For example, a 4000x3000
        // preview in a 1080x1920 region gives ratios 3.704 and 1.5625. It fits at 1080x810.
        float widthScale = 0, heightScale = 0;
        if (!Utils.isOpenedFromGallery) {
            widthScale = (float) mPreviewWidth / (right - left);
            heightScale = (float) mPreviewHeight / (bottom - top);
        } else {
            widthScale = (float) mPreviewWidth / rWidth;
            heightScale = (float) mPreviewHeight / rHeight;
        }
        float scale = Math.max(widthScale,
                heightScale);

        mWidth = Math.round(mPreviewWidth / scale);
        mHeight = Math.round(mPreviewHeight / scale);
        // Placement: centred on the surface in multi-window, centred on the rectangle from
        // Utils.getRectGalleryDummyImage otherwise, or centred inside the margins when opened from
        // the gallery.
        if (!Utils.isOpenedFromGallery) {
            if (((Activity) mContext).isInMultiWindowMode()) {
                mTop = mGLContext.getSurfaceHeight() / 2 - mHeight / 2;
                mLeft = mGLContext.getSurfaceWidth() / 2 - mWidth / 2;
            } else {
                Rect rect = new Rect(Utils.getRectGalleryDummyImage(mContext));
                mTop = rect.centerY() - mHeight / 2;
                mLeft = rect.centerX() - mWidth / 2;
            }
        } else {
            mLeft = margin[0] + (rWidth - mWidth) / 2;
            mTop = margin[1] + (rHeight - mHeight) / 2;
        }
        mNormalRect = new RectF(mLeft, mTop, mLeft + mWidth,
                mTop + mHeight);

        // Same fit with the preview's width and height swapped. The 4000x3000 example in 1080x1920
        // uses ratios 2.778 and 2.083 and becomes 1080x1440. The rotated rect is centred in the
        // region rather than on the gallery rectangle.
        float rotwWidthScale = 0, rotHeightScale = 0;
        float rotWidth, rotHeight, rotLeft, rotTop;
        if (!Utils.isOpenedFromGallery) {
            rotwWidthScale = (float) mPreviewHeight / (right - left);
            rotHeightScale = (float) mPreviewWidth / (bottom - top);
            float rotScale = Math.max(rotwWidthScale, rotHeightScale);
            rotWidth = Math.round(mPreviewHeight / rotScale);
            rotHeight = Math.round(mPreviewWidth / rotScale);
            rotLeft = left + (right - left - rotWidth) / 2.f;
            rotTop = top + (bottom - top - rotHeight) / 2.f;
        } else {
            rotwWidthScale = (float) mPreviewHeight / rWidth;
            rotHeightScale = (float) mPreviewWidth / rHeight;
            float rotScale = Math.max(rotwWidthScale,
                    rotHeightScale);
            rotWidth = Math.round(mPreviewHeight / rotScale);
            rotHeight = Math.round(mPreviewWidth / rotScale);
            rotLeft = margin[0] + (rWidth - rotWidth) / 2.f;
            rotTop = margin[1] + (rHeight - rotHeight) / 2.f;
        }

        mRotatedRect = new RectF(rotLeft, rotTop,
                rotLeft + rotWidth, rotTop + rotHeight);

        //resolve wrong layout bounding UX issue
        //to check the glpreview's rect has no gap between display
        if (mNormalRect.left <= 1 && mNormalRect.left > 0) {
            mNormalRect.left = 0;
        }
        if (mNormalRect.right <= mGLContext.getSurfaceWidth() &&
                mNormalRect.right >= (mGLContext.getSurfaceWidth() - 1)) {
            mNormalRect.right = mGLContext.getSurfaceWidth();
        }

        // Builds a vertex buffer straight from the fitted rect so one exists from this point on.
        float[] mVertices = GLUtil.getOrthoNormalizedCoordinates(mLeft, mTop, mWidth, mHeight, mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight());
        mVertexBuffer = ByteBuffer
                .allocateDirect(mVertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer()
                .put(mVertices);
        mVertexBuffer.position(0);
        // Order matters: updateMatrix needs the fitted rects and produces the scissor box and
        // mTransX/mScale, loadVertexBuffer needs the current rect, and updateInDepthRects reads
        // the scissor box and translation.
        updateMatrix();
        loadVertexBuffer();
        updateInDepthRects();
        mGLContext.requestRender();
    }

    public void onOrientationChanged() {
        initSizes();
    }

    /**
     * The loaded flags are left alone, but every id becomes -1, and each load path treats -1 as
     * needing a new texture, so the next draw re-creates all of them.
     */
    public void clearTextures() {
        // glScissor problem
        //when change device orientation, because of rendering order between surface change and GLThread
        //texture is disappeared
        //so keep these textures in tmp array until next draw call and delete after draw
        mTextureTmp[0] = mPreviewTextureId;
        mTextureTmp[1] = mOriginalTextureId;
        mTextureTmp[2] = mOriginalInputTextureId;
        mTextureTmp[3] = mBlurTextureId;

        mOriginalInputTextureId = -1;
        mOriginalTextureId = -1;
        mPreviewTextureId = -1;
        mBlurTextureId = -1;
    }

    /**
     * Unlike clearTextures, also clears the loaded flags, recomputes the layout for the new
     * surface size and gives the pinch helper the new visible rect before correcting its
     * translation.
     */
    public void onSurfaceChanged() {
        // glScissor problem
        //when change device orientation, because of rendering order between surface change and GLThread
        //texture is disappeared
        //so keep these textures in tmp array until next draw call and delete after draw
        mTextureTmp[0] = mPreviewTextureId;
        mTextureTmp[1] = mOriginalTextureId;
        mTextureTmp[2] = mOriginalInputTextureId;
        mTextureTmp[3] = mBlurTextureId;

        mPreviewTextureLoaded = false;
        mOriginalTextureLoaded = false;
        mOriginalInputTextureLoaded = false;
        mOriginalInputTextureId = -1;
        mOriginalTextureId = -1;
        mPreviewTextureId = -1;
        mBlurTextureId = -1;
        initSizes();
        if (mPinchHelper != null) {
            mPinchHelper.setDimensions(getVisibleRect(), mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight());
            mPinchHelper.correctTranslate();
        }
    }

    /**
     * When true, draw returns immediately, so neither rendering nor the deletion of parked
     * textures happens.
     */
    private boolean isNotDraw;

    /**
     * Only in the listed main states, two of which carry extra conditions, does a long press
     * switch the preview to the original input; in other states it does nothing.
     */
    public void onLongClicked() {
        if (mAppManager.getStateManager().getMainState() == 4096 && mAppManager.getStateManager().getEffects().getEffectState() != 4097
                || mAppManager.getStateManager().getMainState() == 196608 && mAppManager.getStateManager().getTone().hasChanges()
                || mAppManager.getStateManager().getMainState() == 589824
                || mAppManager.getStateManager().getMainState() == 8192
                || mAppManager.getStateManager().getMainState() == 524288) {

            // show the original image while the preview is long-pressed
            mAppManager.showPreviousText(true);
            isLongClicked = true;
            mGLContext.requestRender();
        }
    }

    /**
     * Clears the flag and redraws so draw falls back to the preview texture.
     */
    public void onLongClickUp() {
        isLongClicked = false;
        mGLContext.requestRender();
        mAppManager.showPreviousText(false);
    }

    public boolean isLongClicked() {
        return isLongClicked;
    }

    /**
     * Recomputes scale, translation and scissor box for a given ClipInfo without rebuilding the
     * model matrix. The region is the surface minus the margins, or the whole surface in
     * multi-window or with a keyboard. mScale is the smaller ratio of region to cropped size. With
     * a clip of 0.5x1 of a 1080x810 rect in 1080x1920, the ratios are 2 and 2.37, so the scale is
     * 2.
     */
    public void updateVisibleRect(ClipInfo clipInfo) {
        RectF mImageRect = new RectF((clipInfo.getRotation() % 2 == 0) ? mNormalRect : mRotatedRect);

        DisplayMetrics realMetrics = new DisplayMetrics();
        Display d = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        d.getRealMetrics(realMetrics);

        // saves current status for adjust the size of image to show all
        int[] margin = Utils.getPreviewSizeForMainScreen(mContext);
        int rWidth = mGLContext.getSurfaceWidth() - (margin[0] + margin[2]);
        int rHeight = mGLContext.getSurfaceHeight() - (margin[1] + margin[3]);
        if (((Activity) mContext).isInMultiWindowMode() || Utils.isMobileKeyboardAvailable(mContext)) {
            rHeight = mGLContext.getSurfaceHeight();
            rWidth = mGLContext.getSurfaceWidth();
        }

        // Dividing the region by the cropped image size means the crop is enlarged until it
        // touches the region on its tighter axis.
        mScale = Math.min(rWidth
                        / (clipInfo.getWidth() * mImageRect.width()),
                rHeight
                        / (clipInfo.getHeight() * mImageRect.height()));

        Log.i(TAG, "mScale :: calc:: " + mScale);

        mStraighten = clipInfo.getStraighten();

        // Offset that moves the crop centre to the image centre, scaled to screen pixels; a clip
        // centreX of 0.75 on a 1080-wide rect at scale 2 gives tX = -0.25*1080*2 = -540.
        float tX = -(clipInfo.getCenterX() - 0.5f) * mImageRect.width()
                * mScale;
        float tY = -(clipInfo.getCenterY() - 0.5f) * mImageRect.height()
                * mScale;

        // Rotates the offset by the negative straighten angle so it stays correct once the model
        // matrix rotates the image about its centre.
        mTransX = (float) (tX * Math.cos(-mStraighten * Math.PI / 180.0) - tY
                * Math.sin(-mStraighten * Math.PI / 180.0));
        mTransY = (float) (tY * Math.cos(-mStraighten * Math.PI / 180.0) + tX
                * Math.sin(-mStraighten * Math.PI / 180.0));

        // Scissor box keeps the crop's aspect ratio. A 540x810 crop in 1080x1920 gives a height of
        // 810*1080/540 = 1620. The width becomes min(1280, 1080) = 1080. The box's bottom is
        // margin[3] + 150, measured from the bottom because GL window coordinates start there.
        mScissorHeight = (int) (clipInfo.getHeight() * mImageRect.height()
                * rWidth / (mImageRect.width() * clipInfo
                .getWidth()));
        mScissorHeight = Math.min(mScissorHeight, rHeight);
        mScissorBottom = margin[3] + (rHeight - mScissorHeight) / 2;
        mScissorWidth = (int) (clipInfo.getWidth() * mImageRect.width()
                * rHeight / (mImageRect.height() * clipInfo
                .getHeight()));
        mScissorWidth = Math.min(mScissorWidth, rWidth);
        mScissorLeft = margin[0] + (rWidth - mScissorWidth) / 2;
    }

    /**
     * Scissor box in GL window coordinates (origin bottom-left), written by updateMatrix and
     * updateVisibleRect.
     */
    int mScissorWidth, mScissorHeight, mScissorLeft, mScissorBottom;
    /**
     * When true, the base image is drawn with alpha 1 - mBlurAlpha instead of 0.
     */
    private boolean isEndViAnimation;

    /**
     * Draws one frame on the GL thread. It refreshes stale textures and chooses the texture and
     * matrix. It then draws the base quad, and optionally the blur quad, inside the scissor box.
     * Finally it restores the scissor and deletes any parked textures.
     */
    public synchronized void draw() {
        Log.i(TAG, "drawing preview..");
        if (mVertexBuffer == null || isNotDraw) {
            return;
        }

        if (mPreviewTextureId == -1 || !mPreviewTextureLoaded) {
            // Passes a JPEG flag to the shader; it is true only when the lower-cased file path
            // ends in jpg.
            mIsJpg = mAppManager.getImageData().getFilePath() != null && mAppManager.getImageData().getFilePath().toLowerCase().endsWith("jpg");
            loadPreviewTexture();
        }

        // The preview texture is the default; a long press in one of the listed states swaps in
        // the original input texture, but only once its upload succeeded.
        int textureId = mPreviewTextureId;

        if (mAppManager.getStateManager().getMainState() == 4096 ||
                mAppManager.getStateManager().getMainState() == 196608 ||
                mAppManager.getStateManager().getMainState() == 589824 ||
                mAppManager.getStateManager().getMainState() == 8192 ||
                mAppManager.getStateManager().getMainState() == 524288) {
            if (isLongClicked) {
                if (mOriginalInputTextureId == -1 || !mOriginalInputTextureLoaded) {
                    loadOriginalInputTexture();
                }
                if (mOriginalInputTextureLoaded) {
                    textureId = mOriginalInputTextureId;
                }
            }
        }
        // The blur texture is refreshed only while blur drawing is on, so stale blur data costs
        // nothing otherwise.
        if (isDrawBlur) {
            if (!mBlurTextureLoaded || mBlurTextureId == -1) {
                loadBlurTexture();
            }
        }

        // Program slot 2 from GLContext supplies the a_Position, a_TextureCoordinate, u_Sampler,
        // u_Matrix, u_IsJpg and alpha names used below.
        GLProgram.ProgramInfo pInfo = mGLContext.getProgramInfo(2);
        GLES20.glUseProgram(pInfo.programId);

        int posLocation = pInfo.getLocation("a_Position");
        int textureLocation = pInfo.getLocation("a_TextureCoordinate");

        // Rewinds before binding because the buffer's position decides where GL starts reading;
        // both attributes take two floats per vertex.
        mVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glVertexAttribPointer(textureLocation, 2, GLES20.GL_FLOAT, false, 0, GLUtil.getTextureBuffer());
        GLES20.glUniform1i(pInfo.getLocation("u_Sampler"), 0);
        int matLocation = pInfo.getLocation("u_Matrix");
        // Default matrix is projection*model; the branches below may overwrite it.
        android.opengl.Matrix.multiplyMM(mCombinedMatrix, 0, mProjectionMatrix, 0, mModelMatrix, 0);
        int jpgLocation = GLES20.glGetUniformLocation(pInfo.programId, "u_IsJpg");
        GLES20.glUniform1i(jpgLocation, mIsJpg ? 1 : 0);
        // With no pinch active, an in-depth animation frame uses the animation's matrix and asks
        // for another frame so it keeps moving. A finished effect in the listed modes uses
        // mInDepthMatrix. Otherwise projection*model is used. While pinching, the pinch animation
        // is advanced first and the result is projection*pinch*model.
        if (!mIsPinchEnabled && (mPinchHelper == null || !mPinchHelper.isAnimating())) {
            if (Utils.isInDepthAnimationEnabled(mContext)) {
                if (mIsVIAnimating) {
                    android.opengl.Matrix.multiplyMM(mCombinedMatrix, 0, mProjectionMatrix, 0, mGLInDepthAnimation.getAnimMatrix(mContext), 0);
                    GLES20.glUniformMatrix4fv(matLocation, 1, false, mCombinedMatrix, 0);
                    mGLContext.requestRender();

                } else if (isModeApplyInDeptAnimation()) { //end operation
                    android.opengl.Matrix.multiplyMM(mCombinedMatrix, 0, mProjectionMatrix, 0, mInDepthMatrix, 0);
                    GLES20.glUniformMatrix4fv(matLocation, 1, false, mCombinedMatrix, 0);
                } else {
                    GLES20.glUniformMatrix4fv(matLocation, 1, false, mCombinedMatrix, 0);
                }
            } else {
                GLES20.glUniformMatrix4fv(matLocation, 1, false, mCombinedMatrix, 0);
            }
        } else {
            if (mPinchHelper != null && mPinchHelper.isAnimating()) {
                mPinchHelper.update();
            }
            android.opengl.Matrix.multiplyMM(mCombinedMatrix, 0, mProjectionMatrix, 0, mOrthogonalPinchMatrix, 0);
            android.opengl.Matrix.multiplyMM(mTempMatrix, 0, mCombinedMatrix, 0, mModelMatrix, 0);
            GLES20.glUniformMatrix4fv(matLocation, 1, false, mTempMatrix, 0);
        }

        // alpha is reset to 0 after the draws so the next use of this program starts from 0.
        int alphaLocation = GLES20.glGetUniformLocation(pInfo.programId, "alpha");

        GLES20.glEnableVertexAttribArray(posLocation);
        GLES20.glEnableVertexAttribArray(textureLocation);
        GLES20.glUniform1f(alphaLocation, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1f(alphaLocation, isEndViAnimation ? 1 - mBlurAlpha : 0);
        // Restricts drawing to the visible crop so parts of the image outside the crop are not
        // shown.
        applyScissor();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        // The blur pass draws the same quad again with the blur texture and mBlurAlpha, on top of
        // the base pass.
        if (isDrawBlur) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBlurTextureId);
            GLES20.glUniform1f(alphaLocation, mBlurAlpha);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        }
        GLES20.glUniform1f(alphaLocation, 0);
        // Restores a full-window scissor so later draws in the same frame are not clipped to the
        // image.
        GLES20.glScissor(0, 0, Utils.getWindowWidth(mContext),
                Utils.getWindowHeight(mContext));
        //make textures are deleted
        deleteTextures();
    }

    /**
     * Runs only if the first slot holds a parked id, then deletes all four slots in one call and
     * marks them empty so a second call does nothing.
     */
    public void deleteTextures() {
        if(mTextureTmp[0] !=-1){
            GLES20.glDeleteTextures(mTextureTmp.length, mTextureTmp, 0);
            Arrays.fill(mTextureTmp, -1);
        }
    }

    /**
     * True only for the five listed main states; the null checks let it run before the state
     * manager exists.
     */
    private boolean isModeApplyInDeptAnimation() {
        return mAppManager != null && mAppManager.getStateManager() != null && (mAppManager.getStateManager().getMainState() == 589824 ||
                mAppManager.getStateManager().getMainState() == 458752 ||
                mAppManager.getStateManager().getMainState() == 8192 ||
                mAppManager.getStateManager().getMainState() == 393216 ||
                mAppManager.getStateManager().getMainState() == 1048576);
    }

    /**
     * Sets the GL scissor for the current mode. During an in-depth animation, getScissorValues
     * gives a centre x, centre y and scale in top-left coordinates. For a 1080x1620 box with
     * values 540, 960 and 0.9, the box is 972x1458 with its bottom at 1689. On a 1920-high
     * surface, GL y is 231. The in-depth branches apply only when opened from the gallery.
     */
    public void applyScissor() {
        if (!mIsPinchEnabled && (mPinchHelper == null || !mPinchHelper.isAnimating())) {
            if (Utils.isOpenedFromGallery) {
                if (Utils.isInDepthAnimationEnabled(mContext)) {
                    if (mIsVIAnimating) {//start && end position
                        float[] mFinalRect = mGLInDepthAnimation.getScissorValues();
                        float mWidth = mScissorWidth * mFinalRect[2], mHeight = mScissorHeight * mFinalRect[2];
                        float leftRef = mFinalRect[0] - mWidth / 2, topRef = mFinalRect[1] - mHeight / 2,
                                rightRef = mFinalRect[0] + mWidth / 2, bottomRef = mFinalRect[1] + mHeight / 2;
                        GLES20.glScissor((int) leftRef, (int) (mGLContext.getSurfaceHeight() - bottomRef), (int) (rightRef - leftRef), (int) (bottomRef - topRef));

                    } else if (isModeApplyInDeptAnimation()) {
                        GLES20.glScissor((int) mSecondDepthRect.left, mGLContext.getSurfaceHeight() - (int) mSecondDepthRect.bottom, (int) mSecondDepthRect.width(), (int) mSecondDepthRect.height());

                    } else {
                        GLES20.glScissor(mScissorLeft, mScissorBottom,
                                mScissorWidth, mScissorHeight);
                    }
                } else {
                    GLES20.glScissor(mScissorLeft, mScissorBottom,
                            mScissorWidth, mScissorHeight);
                }

            } else {
                GLES20.glScissor(mScissorLeft, mScissorBottom,
                        mScissorWidth, mScissorHeight);
            }

        } else if (mPinchHelper != null) {
            // While pinching, the visible rect mapped through the pinch transform is flipped to GL
            // coordinates and rounded.
            RectF mappedVisible = mPinchHelper.getMappedRect();
            GLES20.glScissor(Math.round(mappedVisible.left), Math.round(mGLContext.getSurfaceHeight()
                    - mappedVisible.bottom), Math.round(mappedVisible
                    .width()), Math.round(mappedVisible.height()));
        } else {
            GLES20.glScissor(mScissorLeft, mScissorBottom,
                    mScissorWidth, mScissorHeight);
        }
    }

    /**
     * Returns left, bottom, width and height in GL window coordinates and, in the two in-depth
     * branches, also applies that scissor. Unlike applyScissor, it does not check whether the
     * editor was opened from the gallery.
     */
    public int[] getScissorSize() {
        if (!mIsPinchEnabled && (mPinchHelper == null || !mPinchHelper.isAnimating())) {
            if (Utils.isInDepthAnimationEnabled(mContext)) {
                if (mIsVIAnimating) {
                    float[] mFinalRect = mGLInDepthAnimation.getScissorValues();
                    float mWidth = mScissorWidth * mFinalRect[2], mHeight = mScissorHeight * mFinalRect[2];
                    float leftRef = mFinalRect[0] - mWidth / 2, topRef = mFinalRect[1] - mHeight / 2,
                            rightRef = mFinalRect[0] + mWidth / 2, bottomRef = mFinalRect[1] + mHeight / 2;
                    GLES20.glScissor((int) leftRef, (int) (mGLContext.getSurfaceHeight() - bottomRef), (int) (rightRef - leftRef), (int) (bottomRef - topRef));
                    return new int[]{(int) leftRef, (int) (mGLContext.getSurfaceHeight() - bottomRef), (int) (rightRef - leftRef), (int) (bottomRef - topRef)};

                } else if (isModeApplyInDeptAnimation()) {
                    GLES20.glScissor((int) mSecondDepthRect.left, mGLContext.getSurfaceHeight() - (int) mSecondDepthRect.bottom, (int) mSecondDepthRect.width(), (int) mSecondDepthRect.height());
                    return new int[]{(int) mSecondDepthRect.left, mGLContext.getSurfaceHeight() - (int) mSecondDepthRect.bottom, (int) mSecondDepthRect.width(), (int) mSecondDepthRect.height()};
                }
            }

            return new int[]{mScissorLeft, mScissorBottom, mScissorWidth, mScissorHeight};

        } else if (mPinchHelper != null) {
            RectF mappedVisible = mPinchHelper.getMappedRect();
            return new int[]{Math.round(mappedVisible.left), Math.round(mGLContext.getSurfaceHeight()
                    - mappedVisible.bottom), Math.round(mappedVisible
                    .width()), Math.round(mappedVisible.height())};
        } else {
            return new int[]{mScissorLeft, mScissorBottom, mScissorWidth, mScissorHeight};
        }
    }

    /**
     * Resets the scissor to the full surface.
     */
    public void clearScissor() {
        GLES20.glScissor(0, 0, mGLContext.getSurfaceWidth(),
                mGLContext.getSurfaceHeight());
    }

    /**
     * Rebuilds mScale, the translation, the scissor box and the model matrix from the current
     * ClipInfo. The region and scissor placement follow the same three cases as initSizes. The
     * model matrix translates to the image centre plus offset, scales, rotates by the straighten
     * angle and translates back. The net effect is that scale and rotation act about the image
     * centre.
     */
    private void updateMatrix() {
        android.opengl.Matrix.setIdentityM(mModelMatrix, 0);
        RectF mImageRect = new RectF((mAppManager.getImageData().getClipInfo().getRotation() % 2 == 0) ? mNormalRect : mRotatedRect);
        android.opengl.Matrix.setIdentityM(mModelMatrix, 0);
        ClipInfo clipInfo;
        int mScreenWidth;
        int mScreenHeight;
        clipInfo = mAppManager.getImageData().getClipInfo();
        mScreenWidth = mGLContext.getSurfaceWidth();
        mScreenHeight = mGLContext.getSurfaceHeight();

        DisplayMetrics realMetrics = new DisplayMetrics();
        Display d = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        d.getRealMetrics(realMetrics);
        // saves current status for adjust the size of image to show all
        int rHeight, rWidth;
        int[] margin = Utils.getPreviewSizeForMainScreen(mContext);
        if (!Utils.isOpenedFromGallery) {
            if (((Activity) mContext).isInMultiWindowMode()) {
                rHeight = mGLContext.getSurfaceHeight();
                rWidth = mGLContext.getSurfaceWidth();
            } else {
                rHeight = realMetrics.heightPixels;
                rWidth = realMetrics.widthPixels;
            }
        } else {
            rWidth = mGLContext.getSurfaceWidth() - (margin[0] + margin[2]);
            rHeight = mGLContext.getSurfaceHeight() - (margin[1] + margin[3]);
        }

        mScale = Math.min(rWidth
                        / (clipInfo.getWidth() * mImageRect.width()),
                rHeight
                        / (clipInfo.getHeight() * mImageRect.height()));

        Log.i(TAG, "mScale :: calc:: " + mScale);
        mStraighten = clipInfo.getStraighten();

        float tX = -(clipInfo.getCenterX() - 0.5f) * mImageRect.width()
                * mScale;
        float tY = -(clipInfo.getCenterY() - 0.5f) * mImageRect.height()
                * mScale;

        mTransX = (float) (tX * Math.cos(-mStraighten * Math.PI / 180.0) - tY
                * Math.sin(-mStraighten * Math.PI / 180.0));
        mTransY = (float) (tY * Math.cos(-mStraighten * Math.PI / 180.0) + tX
                * Math.sin(-mStraighten * Math.PI / 180.0));

        mScissorHeight = (int) (clipInfo.getHeight() * mImageRect.height()
                * rWidth / (mImageRect.width() * clipInfo
                .getWidth()));
        mScissorHeight = Math.min(mScissorHeight, rHeight);

        mScissorWidth = (int) (clipInfo.getWidth() * mImageRect.width()
                * rHeight / (mImageRect.height() * clipInfo
                .getHeight()));
        mScissorWidth = Math.min(mScissorWidth, rWidth);

        if (!Utils.isOpenedFromGallery) {
            if (((Activity) mContext).isInMultiWindowMode()) {
                mScissorBottom = rHeight / 2 - mScissorHeight / 2;
                mScissorLeft = rWidth / 2 - mScissorWidth / 2;
            } else {
                Rect rect = Utils.getRectGalleryDummyImage(mContext);
                // The gallery rectangle is in top-left coordinates, so its centre is flipped
                // against the surface height to get a GL bottom edge.
                mScissorBottom = mGLContext.getSurfaceHeight() - rect.centerY() - mScissorHeight / 2;
                mScissorLeft = rect.centerX() - mScissorWidth / 2;
            }
        } else {
            mScissorBottom = margin[3] + (rHeight - mScissorHeight) / 2;
            mScissorLeft = margin[0] + (rWidth - mScissorWidth) / 2;
        }


        if (mImageRect != null) {
            float tmpX;
            float tmpY;
            float tmp2X;
            float tmp2Y;
            // Converts pixels to the projection's units: the long axis is multiplied by the aspect
            // ratio. On 1080x1920 portrait (aspect 1.778), an image centred at 540,960 maps to
            // 0,0. An mTransX of -540 maps to -1.
            if (mScreenWidth > mScreenHeight) {

                float ar = (float) mScreenWidth / mScreenHeight;
                tmpX = ar * (2 * (mImageRect.centerX() / mScreenWidth) - 1);
                tmpY = -(2 * (mImageRect.centerY() / mScreenHeight) - 1);
                tmp2X = 2 * ar * (mTransX / mScreenWidth);
                tmp2Y = -2 * (mTransY / mScreenHeight);
                android.opengl.Matrix.translateM(mModelMatrix, 0, tmpX + tmp2X, tmp2Y + tmpY, 0);
                android.opengl.Matrix.scaleM(mModelMatrix, 0, mScale, mScale, 1);
                android.opengl.Matrix.rotateM(mModelMatrix, 0, mStraighten, 0, 0, 1);
                android.opengl.Matrix.translateM(mModelMatrix, 0, -tmpX, -tmpY, 0);

            } else {
                float ar = (float) mScreenHeight / mScreenWidth;
                tmpX = 2 * (mImageRect.centerX() / mScreenWidth) - 1;
                tmpY = -ar * (2 * (mImageRect.centerY() / mScreenHeight) - 1);
                tmp2X = 2 * (mTransX / mScreenWidth);
                tmp2Y = -ar * 2 * (mTransY / mScreenHeight);
                android.opengl.Matrix.translateM(mModelMatrix, 0, tmpX + tmp2X, tmp2Y + tmpY, 0);
                android.opengl.Matrix.scaleM(mModelMatrix, 0, mScale, mScale, 1);
                android.opengl.Matrix.rotateM(mModelMatrix, 0, mStraighten, 0, 0, 1);
                android.opengl.Matrix.translateM(mModelMatrix, 0, -tmpX, -tmpY, 0);
            }
        }
        // While an in-depth effect is entered in an applicable mode, the model matrix is replaced
        // by the effect's end pose so frames after the animation match its last frame.
        if (mInDepthMatrix != null && isEnterViEffect && Utils.isInDepthAnimationEnabled(mContext) && isModeApplyInDeptAnimation()) {
            System.arraycopy(mInDepthMatrix, 0, mModelMatrix, 0, mModelMatrix.length);
        }
    }

    /**
     * Set by startInDepthAnimation; read by updateMatrix to decide whether to keep the in-depth
     * end pose.
     */
    private boolean isEnterViEffect;

    public float getScale() {
        return mScale;
    }

    /**
     * Falls back to the fit scale until initUI has created the pinch helper.
     */
    public float getScalePinchHelper() {
        return mPinchHelper != null ? mPinchHelper.getScale() : mScale;
    }

    public float getTransX() {
        return mTransX;
    }

    public float getTransY() {
        return mTransY;
    }

    /**
     * Reads ClipInfo directly, so it can differ from mStraighten until updateMatrix runs again.
     */
    public float getStraighten() {
        return mAppManager.getImageData().getClipInfo().getStraighten();
    }

    public float getRotation() {
        return mAppManager.getImageData().getClipInfo().getRotation();
    }

    public void setNotDraw(boolean isNotDraw) {
        this.isNotDraw = isNotDraw;
    }

    public void setBlurAlpha(float mBlurAlpha) {
        this.mBlurAlpha = mBlurAlpha;
    }

    public float getBlurAlpha() {
        return mBlurAlpha;
    }

    /**
     * When true, draw uploads and draws the blur texture over the base image.
     */
    private boolean isDrawBlur = false;

    /**
     * Also marks the blur texture stale so turning blur back on re-uploads the current data.
     */
    public void setDrawBlur(boolean isDrawBlur) {
        this.isDrawBlur = isDrawBlur;
        mBlurTextureLoaded = false;
    }

    public boolean isDrawBlur() {
        return isDrawBlur;
    }

    public boolean isEndViAnimation() {
        return isEndViAnimation;
    }

    public void setEndViAnimation(boolean isEndViAnimation) {
        this.isEndViAnimation = isEndViAnimation;
    }

    /**
     * Keeps the array reference and marks the blur texture stale; the upload happens in the next
     * draw.
     */
    public void setBlurData(int data[], int width, int height) {
        mBlurData = data;
        mBlurWidth = width;
        mBlurHeight = height;
        mBlurTextureLoaded = false;
        mGLContext.requestRender();

    }

    /**
     * Creates the texture id once. It uploads only when blur data exists and blur is on. Otherwise
     * the flag stays false and each later draw retries. The ints are written in native byte order
     * and read by GL as four unsigned bytes per pixel. GL calls need the context current on the
     * calling thread.
     */
    private void loadBlurTexture() {
        if (mBlurTextureId == -1) {
            mBlurTextureId = GLUtil.createTexture();
        }
        if (mBlurData != null && isDrawBlur) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBlurTextureId);

            ByteBuffer bb = ByteBuffer.allocateDirect(mBlurData.length * 4).order(ByteOrder.nativeOrder());
            IntBuffer ib = bb.asIntBuffer().put(mBlurData);
            ib.position(0);
            bb.position(0);

            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR );
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR );
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE );
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE );
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mBlurWidth, mBlurHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);

            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            mBlurTextureLoaded = true;
        }
    }

    /**
     * Same upload scheme as the blur texture. With null preview data, an id is still created but
     * stays empty, and every draw retries the upload.
     */
    private void loadPreviewTexture() {
        if (mPreviewTextureId == -1) {
            mPreviewTextureId = GLUtil.createTexture();
        }


        if (mPreviewData != null) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPreviewTextureId);
            ByteBuffer bb = ByteBuffer.allocateDirect(mPreviewData.length * 4).order(ByteOrder.nativeOrder());
            IntBuffer ib = bb.asIntBuffer().put(mPreviewData);
            ib.position(0);
            bb.position(0);

            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR );
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR );
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE );
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE );
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mPreviewWidth, mPreviewHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);

            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            mPreviewTextureLoaded = true;
        }
    }

    /**
     * Uploads the image shown during a long press. It uses the full original when applyOriginal
     * was called, the buffer exists and both sides are below the GL maximum texture size.
     * Otherwise it uses the preview input buffer. With neither, it returns without uploading, so
     * draw keeps the preview texture.
     */
    private void loadOriginalInputTexture() {
        if (mOriginalInputTextureId == -1) {
            mOriginalInputTextureId = GLUtil.createTexture();
        }
        int[] buffer;
        int width, height;
        // Locks the image data so the buffer and its width and height are read together,
        // consistent with other code holding the same lock.
        synchronized (mAppManager.getImageData()) {
            if (mOriginalSet && mAppManager.getImageData().getOriginalInputBuffer() != null
                    && mAppManager.getImageData().getOriginalWidth() < mGLContext.getMaxTextureSize()
                    && mAppManager.getImageData().getOriginalHeight() < mGLContext.getMaxTextureSize()){
                buffer = mAppManager.getImageData().getOriginalInputBuffer();
                width = mAppManager.getImageData().getOriginalWidth();
                height = mAppManager.getImageData().getOriginalHeight();
            } else {
                if (mAppManager.getImageData().getPreviewInputBuffer() == null)
                    return;
                buffer = mAppManager.getImageData().getPreviewInputBuffer();
                width = mAppManager.getImageData().getPreviewWidth();
                height = mAppManager.getImageData().getPreviewHeight();
            }

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOriginalInputTextureId);
            ByteBuffer bb = ByteBuffer.allocateDirect(buffer.length * 4).order(ByteOrder.nativeOrder());
            IntBuffer ib = bb.asIntBuffer().put(buffer);
            ib.position(0);
            bb.position(0);

            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR );
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR );
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE );
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE );
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);

            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            mOriginalInputTextureLoaded = true;
        }
    }

    /**
     * May upload the preview texture first, so it makes GL calls and needs the GL context current
     * on the calling thread.
     */
    public int getCurrentTextureId() {
        if (mPreviewTextureId == -1 || !mPreviewTextureLoaded) {
            loadPreviewTexture();
        }
        return mPreviewTextureId;
    }

    public int getBlurTextureId() {
        if (mBlurTextureId == -1 || !mBlurTextureLoaded) {
            loadBlurTexture();
        }
        return mBlurTextureId;
    }

    /**
     * Returns a copy, so callers can change it without moving the layout.
     */
    public RectF getPreviewRect() {
        return new RectF((mAppManager.getImageData().getClipInfo().getRotation() % 2 == 0) ? mNormalRect : mRotatedRect);
    }

    /**
     * Returns the scissor box converted to top-left coordinates. In applicable in-depth modes, it
     * returns mSecondDepthRect itself rather than a copy.
     */
    public RectF getVisibleRect() {
        Log.i(TAG, "mScissorWidth, mScissorHeight:: " + mScissorWidth + "," + mScissorHeight);

        if (isModeApplyInDeptAnimation() && Utils.isInDepthAnimationEnabled(mContext) && mSecondDepthRect != null)
            return mSecondDepthRect;

        return new RectF(mScissorLeft, mGLContext.getSurfaceHeight() - (mScissorBottom + mScissorHeight), mScissorLeft + mScissorWidth, mGLContext.getSurfaceHeight() - mScissorBottom);
    }

    public boolean isAnimatingPinchHelper(){
        return mPinchHelper!=null? mPinchHelper.isRunAnimating():false;
    }

    /**
     * Builds the quad corners: 0 top-left, 1 bottom-left, 2 bottom-right and 3 top-right, in
     * projection units. The corner-to-slot order is permuted for flips and rotation. Each vertex
     * slot is paired by index with the fixed texture coordinates from GLUtil, so the permutation
     * turns or mirrors the image.
     */
    private void loadVertexBuffer() {
        float totalWidth = mGLContext.getSurfaceWidth();
        float totalHeight = mGLContext.getSurfaceHeight();
        Log.i(TAG, "mRotatedRect :: " + mRotatedRect);
        RectF mCurrentRect = new RectF((mAppManager.getImageData().getClipInfo().getRotation() % 2 == 0 ? mNormalRect
                : mRotatedRect));
        float[][] tmpFloats = new float[4][];
        if (totalWidth > totalHeight) {
            float aspectRatio = totalWidth / totalHeight;
            tmpFloats[0] = new float[]{(2 * (mCurrentRect.left / totalWidth) - 1) * aspectRatio,
                    -(2 * (mCurrentRect.top / totalHeight) - 1)};

            tmpFloats[1] = new float[]{(2 * (mCurrentRect.left / totalWidth) - 1) * aspectRatio,
                    -(2 * ((mCurrentRect.top + mCurrentRect.height()) / totalHeight) - 1)};

            tmpFloats[2] = new float[]{(2 * ((mCurrentRect.left + mCurrentRect.width()) / totalWidth) - 1) * aspectRatio,
                    -(2 * ((mCurrentRect.top + mCurrentRect.height()) / totalHeight) - 1)};

            tmpFloats[3] = new float[]{(2 * ((mCurrentRect.left + mCurrentRect.width()) / totalWidth) - 1) * aspectRatio,
                    -(2 * (mCurrentRect.top / totalHeight) - 1)};
        } else {
            float aspectRatio = totalHeight / totalWidth;
            tmpFloats[0] = new float[]{2 * (mCurrentRect.left / totalWidth) - 1,
                    -(2 * (mCurrentRect.top / totalHeight) - 1) * aspectRatio};

            tmpFloats[1] = new float[]{2 * (mCurrentRect.left / totalWidth) - 1,
                    -(2 * ((mCurrentRect.top + mCurrentRect.height()) / totalHeight) - 1)
                            * aspectRatio};

            tmpFloats[2] = new float[]{2 * ((mCurrentRect.left + mCurrentRect.width()) / totalWidth) - 1,
                    -(2 * ((mCurrentRect.top + mCurrentRect.height()) / totalHeight) - 1)
                            * aspectRatio};

            tmpFloats[3] = new float[]{2 * ((mCurrentRect.left + mCurrentRect.width()) / totalWidth) - 1,
                    -(2 * (mCurrentRect.top / totalHeight) - 1) * aspectRatio};
        }
        int[] tmpIndices = new int[4];
        int[] mReferenceArray = new int[]{0, 1, 2, 3};
        // A vertical flip swaps top and bottom corners (0 with 1, 2 with 3); a horizontal flip
        // swaps left and right corners (0 with 3, 1 with 2).
        if (mAppManager.getImageData().getClipInfo().getmVFlip() == 1) {
            int x = mReferenceArray[0];
            mReferenceArray[0] = mReferenceArray[1];
            mReferenceArray[1] = x;

            x = mReferenceArray[2];
            mReferenceArray[2] = mReferenceArray[3];
            mReferenceArray[3] = x;
        }
        if (mAppManager.getImageData().getClipInfo().getmHFlip() == 1) {
            int x = mReferenceArray[0];
            mReferenceArray[0] = mReferenceArray[3];
            mReferenceArray[3] = x;

            x = mReferenceArray[1];
            mReferenceArray[1] = mReferenceArray[2];
            mReferenceArray[2] = x;
        }
        // Rotates the order left 4 - rotation times. Rotation 0 gives four shifts, which returns
        // the original order. Rotation 1 gives three shifts and turns [0,1,2,3] into [3,0,1,2].
        for (int i = 0; i < 4
                - mAppManager.getImageData().getClipInfo().getRotation(); i++) {
            int x = mReferenceArray[0];
            mReferenceArray[0] = mReferenceArray[1];
            mReferenceArray[1] = mReferenceArray[2];
            mReferenceArray[2] = mReferenceArray[3];
            mReferenceArray[3] = x;
        }

        // Inverts the permutation: tmpIndices[i] is the slot holding corner i. For [3,0,1,2] this
        // gives 1, 2, 3, 0.
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < mReferenceArray.length; j++) {
                if (mReferenceArray[j] == i) {
                    tmpIndices[i] = j;
                }
            }
        }
        // Six vertices of two floats at four bytes each make 48 bytes; the two triangles are slots
        // (1,3,0) and (1,2,3).
        FloatBuffer fb = ByteBuffer.allocateDirect(6 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(tmpFloats[tmpIndices[1]]);
        fb.put(tmpFloats[tmpIndices[3]]);
        fb.put(tmpFloats[tmpIndices[0]]);
        fb.put(tmpFloats[tmpIndices[1]]);
        fb.put(tmpFloats[tmpIndices[2]]);
        fb.put(tmpFloats[tmpIndices[3]]);
        fb.position(0);
        mVertexBuffer = fb;
    }

    public FloatBuffer getVertexBuffer() {
        return mVertexBuffer;
    }

    /**
     * Returns the internal projection array itself when no pinch is active, or a new
     * projection*pinch product otherwise.
     */
    public float[] getMatrix() {
        float[] mProjectionMatrix;
        if (!mIsPinchEnabled && (mPinchHelper == null || !mPinchHelper.isAnimating())) {
            mProjectionMatrix = this.mProjectionMatrix;
        } else {
            mProjectionMatrix = new float[16];
            android.opengl.Matrix.multiplyMM(mProjectionMatrix, 0, this.mProjectionMatrix, 0, mOrthogonalPinchMatrix, 0);
        }
        return mProjectionMatrix;
    }

    /**
     * Returns the live arrays filled by the last draw, so the values change with each frame.
     */
    public float[] getMatrixForStyleTransfer() {
        if (!mIsPinchEnabled && (mPinchHelper == null || !mPinchHelper.isAnimating())) {
            return mCombinedMatrix;
        } else {
            return mTempMatrix;
        }
    }

    /**
     * Drops only the preview pixel reference; textures are not deleted here.
     */
    public void onDestroy() {
        mPreviewData = null;
    }

    /**
     * Clears mOriginalSet, so the next original-input upload reads the preview input buffer.
     */
    public void resetOriginal() {
        mOriginalSet = false;
        mOriginalTextureLoaded = false;
        mGLContext.requestRender();
    }

    /**
     * Sets mOriginalSet, so the next original-input upload prefers the full-size original buffer.
     */
    public void applyOriginal() {
        mOriginalSet = true;
        mOriginalTextureLoaded = false;
        mGLContext.requestRender();
    }

    // /////////////////////////Pinch Helper Section///////////////////////
    public void resetPinch() {
        if (mPinchHelper != null) {
            mPinchHelper.setDimensions(getVisibleRect(), mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight());
            mPinchHelper.animateReset(null);
        }
    }

    /**
     * Touches reach the pinch helper only while pinching is enabled.
     */
    public void onTouchEvent(MotionEvent event) {
        if (mPinchHelper != null && mIsPinchEnabled) {
            mPinchHelper.onTouch(event);
        }
    }

    /**
     * Returned by getPinchMatrixGL when no pinch is active, so callers can always multiply by the
     * result.
     */
    private final float[] mIdentityMatrix = new float[]{
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0, // Z
            0, 0, 0, 1};

    public float[] getPinchMatrixGL() {
        return (!mIsPinchEnabled && (mPinchHelper == null || !mPinchHelper.isAnimating())) ? mIdentityMatrix
                : mNormalPinchMatrix;
    }

    /**
     * Returns a new identity Matrix when there is no helper or the activity is finishing.
     */
    public Matrix getInversePinch() {
        return mPinchHelper != null && !((Activity) mContext).isFinishing() ? mPinchHelper.getInversePinchMatrix() : new Matrix();
    }

    public void enablePinch(boolean enable, boolean reset) {
        mIsPinchEnabled = enable;
        if (reset)
            resetPinch();
    }

    /**
     * mDummyMatrix is a new, unmodified Matrix, so the non-pinch case yields the identity
     * transform.
     */
    public Matrix getPinchMatrix() {
        return !mIsPinchEnabled && !mPinchHelper.isAnimating() ? mDummyMatrix : mPinchHelper.getPinchMatrix();
    }

    public void animateReset(PinchHelper.AnimListener... listener) {
        if (mPinchHelper != null) {
            mPinchHelper.animateReset(listener);
        }
    }

    public void updatePinchMin() {
        if (mPinchHelper != null) {
            mPinchHelper.updatePinchMin(getVisibleRect());
        }
    }

    /**
     * No-op listener; scale updates need no action here.
     */
    private PinchHelper.OnScaleListener mScaleListener = new PinchHelper.OnScaleListener() {

        @Override
        public void onUpdate() {
        }
    };
    private Matrix mDummyMatrix = new Matrix();
    private boolean mIsPinchEnabled = false;

    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    public int[] getPreviewBuffer() {
        return mPreviewData;
    }

    /**
     * mFirstDepthRect is the scissor box in top-left coordinates; mSecondDepthRect is the in-depth
     * target box.
     */
    private RectF mFirstDepthRect, mSecondDepthRect;

    /**
     * The first rect is the scissor box in top-left coordinates. For a 1080x1620 box at GL bottom
     * 150 on a 1920 surface, that is 0,150,1080,1770. The second rect is scaled by IN_DEPTH_SCALE,
     * centred horizontally and bottom-aligned to it. The end matrix then uses the scaled
     * translation and scale.
     */
    private void updateInDepthRects() {
        float l, t, r, b;
        l = mScissorLeft;
        t = mGLContext.getSurfaceHeight() - (mScissorBottom + mScissorHeight);
        r = mScissorLeft + mScissorWidth;
        b = mGLContext.getSurfaceHeight() - (mScissorBottom);
        mFirstDepthRect = new RectF(l, t, r, b);

        float mWidth, mHeight;
        mWidth = mFirstDepthRect.width();
        mHeight = mFirstDepthRect.height();
        mWidth *= Constants.IN_DEPTH_SCALE;
        mHeight *= Constants.IN_DEPTH_SCALE;

        l = mFirstDepthRect.centerX() - mWidth / 2;
        t = mFirstDepthRect.bottom - mHeight;
        r = mFirstDepthRect.centerX() + mWidth / 2;
        b = mFirstDepthRect.bottom;
        mSecondDepthRect = new RectF(l, t, r, b);

        float mRotation = mAppManager.getImageData().getClipInfo().getStraighten();
        int mRotate = mAppManager.getImageData().getClipInfo().getRotation();
        RectF mCurrentRect = new RectF((mRotate % 2 == 0) ? mNormalRect : mRotatedRect);

        // Scales the image centre's offset from the first box's centre by the depth scale. It then
        // re-expresses that offset relative to the image centre, anchored on the second box's
        // centre, so the image shrinks with its box.
        float toTransX = (mTransX + mCurrentRect.centerX() - mFirstDepthRect.centerX()) * Constants.IN_DEPTH_SCALE - mCurrentRect.centerX() + mSecondDepthRect.centerX();
        float toTransY = (mTransY + mCurrentRect.centerY() - mFirstDepthRect.centerY()) * Constants.IN_DEPTH_SCALE - mCurrentRect.centerY() + mSecondDepthRect.centerY();
        float toScale = mScale * Constants.IN_DEPTH_SCALE;

        setInDepthMatrix(mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight(), mCurrentRect.centerX(), mCurrentRect.centerY(), toTransX, toTransY, toScale, mRotation);
    }

    private float mInDepthMatrix[] = new float[16];
    private GLInDepthAnimation mGLInDepthAnimation;

    /**
     * sets final value of intial rectangle
     */
    private void setInDepthMatrix(float mScreenWidth, float mScreenHeight, float mCenterX, float mCenterY, float transX, float transY, float scale, float rotation) {
        android.opengl.Matrix.setIdentityM(mInDepthMatrix, 0);

        float tmpX;
        float tmpY;
        float tmp2X;
        float tmp2Y;
        if (mScreenWidth > mScreenHeight) {
            float ar = mScreenWidth / mScreenHeight;
            tmpX = ar * (2 * (mCenterX / mScreenWidth) - 1);
            tmpY = -(2 * (mCenterY / mScreenHeight) - 1);
            tmp2X = 2 * ar * (transX / mScreenWidth);
            tmp2Y = -2 * (transY / mScreenHeight);
            android.opengl.Matrix.translateM(mInDepthMatrix, 0, tmpX + tmp2X, tmp2Y + tmpY, 0);
            android.opengl.Matrix.scaleM(mInDepthMatrix, 0, scale, scale, 1);
            android.opengl.Matrix.rotateM(mInDepthMatrix, 0, rotation, 0, 0, 1);
            android.opengl.Matrix.translateM(mInDepthMatrix, 0, -tmpX, -tmpY, 0);
        } else {
            float ar = mScreenHeight / mScreenWidth;
            tmpX = 2 * (mCenterX / mScreenWidth) - 1;
            tmpY = -ar * (2 * (mCenterY / mScreenHeight) - 1);
            tmp2X = 2 * (transX / mScreenWidth);
            tmp2Y = -ar * 2 * (transY / mScreenHeight);
            android.opengl.Matrix.translateM(mInDepthMatrix, 0, tmpX + tmp2X, tmp2Y + tmpY, 0);
            android.opengl.Matrix.scaleM(mInDepthMatrix, 0, scale, scale, 1);
            android.opengl.Matrix.rotateM(mInDepthMatrix, 0, rotation, 0, 0, 1);
            android.opengl.Matrix.translateM(mInDepthMatrix, 0, -tmpX, -tmpY, 0);
        }
    }

    /**
     * set animation parameters and operate animation
     */
    public void startInDepthAnimation(boolean isEnterViEffect, Animator.AnimatorListener listener) {
        this.isEnterViEffect = isEnterViEffect;

        float mFromRotation = mAppManager.getImageData().getClipInfo().getStraighten();
        int mRotate = mAppManager.getImageData().getClipInfo().getRotation();

        RectF mCurrentRect = new RectF((mRotate % 2 == 0) ? mNormalRect : mRotatedRect);

        float toTransX = (mTransX + mCurrentRect.centerX() - mFirstDepthRect.centerX()) * Constants.IN_DEPTH_SCALE - mCurrentRect.centerX() + mSecondDepthRect.centerX();
        float toTransY = (mTransY + mCurrentRect.centerY() - mFirstDepthRect.centerY()) * Constants.IN_DEPTH_SCALE - mCurrentRect.centerY() + mSecondDepthRect.centerY();
        float toScale = mScale * Constants.IN_DEPTH_SCALE;


        updateMatrix();

        mGLInDepthAnimation = new GLInDepthAnimation(mContext, mFirstDepthRect, mSecondDepthRect, mTransX, toTransX, mTransY, toTransY,
                mScale, toScale, mFromRotation, mCurrentRect.centerX(), mCurrentRect.centerY(), isEnterViEffect);
        mGLInDepthAnimation.setDuration(300);
        mGLInDepthAnimation.setInterpolator(new SineInOut60());
        mGLInDepthAnimation.setAnimatorListener(listener);
        mGLInDepthAnimation.startAnimation(mContext, mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight());

        // Makes draw and applyScissor follow the animation's matrix and scissor until
        // setInDepthAnimating(false) is called.
        mIsVIAnimating = true;
        if (isEnterViEffect)
            mIsPinchEnabled = false;

        if (mInDepthMatrix != null && isEnterViEffect && Utils.isInDepthAnimationEnabled(mContext)) {
            for(int i=0;i<mModelMatrix.length;i++)
                mModelMatrix[i] = mInDepthMatrix[i];

        }
    }

    private boolean mIsVIAnimating;

    public void setInDepthAnimating(boolean animating) {
        mIsVIAnimating = animating;
    }

    public boolean getInDepthAnimating() {
        return mIsVIAnimating;
    }

    /**
     * Forwarded only once initUI has created the pinch helper.
     */
    public void setEndHeight(int value) {
        if (mPinchHelper != null) {
            mPinchHelper.setEndHeight(value);
        }
    }
}
