/*
 * Shows a horizontally swipeable preview of photo effects in OpenGL ES 2.0, holding five slots:
 * index 2 is the current effect, 1 and 3 are its left and right neighbours, and 0 and 4 are the
 * next ones out. An effect cache fills the slots and reports through onCacheUpdated. draw()
 * uploads at most one slot's image and title texture per frame, then paints a backdrop, the
 * current image and any neighbour revealed by the drag offset dx. onTouch() turns drags into dx,
 * and on release applyAnimation() slides to a neighbour or back. next() and prev() rotate the slot
 * arrays by one, and the locked sections use this instance as the shared monitor.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.util.Log;
import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.sec.android.mimage.photoretouching.lpe.core.Listeners;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.GLProgram;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil;
import com.sec.android.mimage.photoretouching.lpe.states.Effects;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;

public class GLEffectsPreview implements Listeners.EffectCacheListener {

    /**
     * Drag distance in pixels beyond which neighbours show, the current image is clipped and
     * onMove fires.
     */
    public static final int MIN_DX = 40;
    private static final String TAG = "PEDIT_GLEffectsPreview";
    /**
     * Upper bound, in milliseconds, on press duration for the fling test in onTouch.
     */
    private static final int FLING_TIME = Integer.MAX_VALUE;
    private static final int FLING_DISTANCE = 80;
    /**
     * Slide kinds for applyAnimation: PREV moves right toward slot 1, NEXT moves left toward slot
     * 3, and CANCEL returns to 0.
     */
    private static final int PREV = 2;
    private static final int NEXT = 1;
    private static final int CANCEL = 0;

    /**
     * Replaced in the constructor by 32 dp; used as the title inset and as the title switch
     * threshold.
     */
    private int mSideMargin = 60;
    /**
     * Replaced in the constructor by half the action bar height; title rows are centred vertically
     * on it.
     */
    private int mTopMargin = 200;
    /**
     * Preview area in view pixels; its width bounds dx and sizes the neighbour scissor boxes.
     */
    private RectF mPreviewRect;

    /**
     * Cross-fade value from onProgressUpdated, starting at 1; also the backdrop alpha.
     */
    private float mProgress = 1;
    private GLContext mContext;
    /**
     * Five cache entries indexed like the slots; state 2 is the state draw() and onTouch() require
     * before using an entry.
     */
    private Effects.EffectCache[] mEffectCache;
    private GLPreviewView mPreviewView;
    private ValueAnimator mAnimator;
    /**
     * Horizontal drag offset in pixels: positive reveals slot 1 on the left, negative reveals slot
     * 3.
     */
    private float dx = 0;
    private float textAlpha = 0;
    private ValueAnimator mTextAnimator;
    private float startX = 0;
    private long mTouchDownTime;
    private EffectsPreviewListener mListener;
    /**
     * GL texture names per slot, -1 when none has been generated yet.
     */
    private int[] mTextures;
    private int[] mLabelTextures;
    /**
     * True when a slot's image and title have both been uploaded.
     */
    private boolean[] mLoaded;
    private Bitmap[] mLabelBitmaps;
    private String[] mLabelNames = new String[5];
    private int mTextColor = 0xFFFAFAFA;
    /**
     * Only compared with 0x1001 in draw() to skip the backdrop.
     */
    private int mCurrEffect;
    /**
     * Title alphas for the side neighbours, set in quarter steps by updateLabelsBuffer.
     */
    private float alphaLeft;
    private float alphaRight;
    private FloatBuffer mGrayBuffer;
    /**
     * Interleaved x, y, u, v triangle strip for each slot's title, in normalized screen
     * coordinates.
     */
    private FloatBuffer[] mLabelsBuffer;
    private TextPaint mPaint;
    private int mTextSize = 100;
    /**
     * Backdrop colour; its alpha is replaced by mProgress when drawn.
     */
    private float[] mGrayBG = new float[] {0, 0, 0, 1};

    /**
     * Slot arrays hold five entries, with -1 meaning no texture yet. Margins and text size come
     * from display metrics, and the backdrop quad is built at once from the context's current
     * screen size.
     */
    public GLEffectsPreview(GLContext context, GLPreviewView view, Effects.EffectCache[] cache, EffectsPreviewListener listener) {
        mContext = context;
        mEffectCache = cache;
        mPreviewView = view;
        mListener = listener;
        mTextures = new int[5];
        mLabelTextures = new int[5];
        Arrays.fill(mTextures, -1);
        Arrays.fill(mLabelTextures, -1);
        mLoaded = new boolean[5];
        mLabelBitmaps = new Bitmap[5];
        mLabelsBuffer = new FloatBuffer[5];
        mSideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                mContext.getAppContext().getResources().getDisplayMetrics());

        mTopMargin = Constants.getActionBarHeight(mContext.getAppContext()) / 2;
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                mContext.getAppContext().getResources().getDisplayMetrics());
        mPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.FILTER_BITMAP_FLAG);
        Typeface font = Typeface.create("sans-serif-regular", Typeface.NORMAL);
        mPaint.setTypeface(font);
        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        updateGrayBuffer();
    }

    public void setPreviewView(GLPreviewView view) {
        mPreviewView = view;
    }

    public void setPreviewRect(RectF previewRect) {
        Log.i(TAG, "preview rect is " + previewRect);
        // Copies the rect, so later changes to the caller's object have no effect here.
        mPreviewRect = new RectF(previewRect);
    }

    /**
     * Forgets all texture names so draw() generates new ones; mLoaded is left as is, because a -1
     * name alone triggers the upload.
     */
    public void onSurfaceChanged() {
        mPreviewRect = new RectF(mPreviewView.getPreviewRect());
        Arrays.fill(mTextures, -1);
        Arrays.fill(mLabelTextures, -1);
    }

    /**
     * id is a slot index from 0 to 4. The title is rebuilt and the slot marked stale, so the next
     * draw() uploads both its image and its title again.
     */
    @Override
    public void onCacheUpdated(int id, String longName) {
        mLabelNames[id] = longName;
        mLabelBitmaps[id] = getLabelBitmap(longName);
        mLoaded[id] = false;
        updateLabelsBuffer(dx);

        mContext.requestRender();
    }

    /**
     * Issues GLES20 calls directly, so it must run with the GL context current. It first uploads
     * at most one stale slot, then paints the backdrop, the current image, the neighbours and the
     * titles.
     */
    public void draw() {
        synchronized (this) {
            // Visit the slots from the center outwards: 2, 1, 3, 0, 4
            for (int i = 0; i < 5; i++) {
                // i = 0..4 maps to ids 2, 3, 1, 4, 0, so the current slot is checked first and the
                // outer slots last.
                int id = ((i % 2 == 0 ? -1 : 1) * ((i + 1) / 2)) + 2;

                // A slot needs loading when it has no texture name yet or its content changed, and
                // only once its cache entry is in state 2. With no cache at all, the branch below
                // only logs NO DATA.
                if ((mTextures[id] == -1 || !mLoaded[id])
                        && (mEffectCache == null || mEffectCache[id].getState() == 2)) {
                    // Outer slots 0 and 4 wait while a slide animates, since only slots 1 to 3 can
                    // appear during it.
                    if ((id >= 1 && id <= 3) || !mAnimating) {
                        Log.i(TAG, "Loading EffectTexture: " + (id - 2));
                        if (mTextures[id] == -1) {
                            mTextures[id] = GLUtil.createTexture();
                            Log.i(TAG, "Texture generated: " + (id - 2)
                                    + ", textureId: " + mTextures[id]);
                            mLoaded[id] = false;
                        }
                        if (mLabelTextures[id] == -1) {
                            mLabelTextures[id] = GLUtil.createTexture();
                            Log.i(TAG, "Texture generated: " + (id - 2)
                                    + ", textureId: " + mTextures[id]);
                            mLoaded[id] = false;
                        }
                        // The upload needs both image data and a live title bitmap; otherwise
                        // mLoaded stays false and the slot is retried on a later frame.
                        if (mEffectCache != null && mEffectCache[id].getData() != null &&
                                mLabelBitmaps[id] != null && !mLabelBitmaps[id].isRecycled()) {

                            // Uses four bytes per int pixel. With RGBA and UNSIGNED_BYTE,
                            // glTexImage2D reads width*height*4 bytes, so getData() must hold at
                            // least getPreviewWidth()*getPreviewHeight() ints.
                            ByteBuffer bb = ByteBuffer
                                    .allocateDirect(mEffectCache[id].getData().length * 4)
                                    .order(ByteOrder.nativeOrder());
                            IntBuffer buffer = null;
                            if (mEffectCache[id].getData() != null) {
                                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
                                        mTextures[id]);
                                buffer = bb.asIntBuffer().put(mEffectCache[id].getData());
                                // Rewinds after the put so GL reads from the first pixel.
                                buffer.position(0);
                                bb.position(0);

                                GLES20.glTexParameterf(
                                        GLES20.GL_TEXTURE_2D,
                                        GLES20.GL_TEXTURE_MIN_FILTER,
                                        GLES20.GL_LINEAR);
                                GLES20.glTexParameterf(
                                        GLES20.GL_TEXTURE_2D,
                                        GLES20.GL_TEXTURE_MAG_FILTER,
                                        GLES20.GL_LINEAR);

                                // Set wrapping mode
                                GLES20.glTexParameterf(
                                        GLES20.GL_TEXTURE_2D,
                                        GLES20.GL_TEXTURE_WRAP_S,
                                        GLES20.GL_CLAMP_TO_EDGE);
                                GLES20.glTexParameterf(
                                        GLES20.GL_TEXTURE_2D,
                                        GLES20.GL_TEXTURE_WRAP_T,
                                        GLES20.GL_CLAMP_TO_EDGE);

                                GLES20.glTexImage2D(
                                        GLES20.GL_TEXTURE_2D,
                                        0,
                                        GLES20.GL_RGBA,
                                        mListener.getPreviewWidth(),
                                        mListener.getPreviewHeight(),
                                        0,
                                        GLES20.GL_RGBA,
                                        GLES20.GL_UNSIGNED_BYTE,
                                        buffer);

                                GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);

                                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLabelTextures[id]);

                                GLES20.glTexParameterf(
                                        GLES20.GL_TEXTURE_2D,
                                        GLES20.GL_TEXTURE_MIN_FILTER,
                                        GLES20.GL_LINEAR);
                                GLES20.glTexParameterf(
                                        GLES20.GL_TEXTURE_2D,
                                        GLES20.GL_TEXTURE_MAG_FILTER,
                                        GLES20.GL_LINEAR);

                                // Set wrapping mode
                                GLES20.glTexParameterf(
                                        GLES20.GL_TEXTURE_2D,
                                        GLES20.GL_TEXTURE_WRAP_S,
                                        GLES20.GL_CLAMP_TO_EDGE);
                                GLES20.glTexParameterf(
                                        GLES20.GL_TEXTURE_2D,
                                        GLES20.GL_TEXTURE_WRAP_T,
                                        GLES20.GL_CLAMP_TO_EDGE);

                                // Load the bitmap into the bound texture.
                                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mLabelBitmaps[id], 0);

                                GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
                                // Both textures of the slot are now current. draw() skips the slot
                                // until clearLoading, updateLabel, onCacheUpdated or
                                // updateTextPreview clears the flag.
                                mLoaded[id] = true;

                            }
                        } else {
                            Log.i(TAG, "NO DATA " + (id - 2));
                        }

                        // Stopping after one slot spreads uploads over frames; the render request
                        // brings the next frame, which continues with the following stale slot.
                        mContext.requestRender();
                        break;
                    }
                    // The outer slot held back during a slide still requests a frame, so it gets
                    // loaded once the slide ends.
                    mContext.requestRender();
                }
            }

            // Nothing is painted until the current slot is uploaded, and nothing while the preview
            // view reports a long click.
            if (mLoaded[2] && !mPreviewView.isLongClicked()) {
                // Draws a full-screen quad in program 0 with the identity matrix, coloured black
                // with alpha mProgress.
                if (mGrayBuffer != null && mCurrEffect != 0x1001) {
                    GLProgram.ProgramInfo pInfo = mContext.getProgramInfo(0);
                    GLES20.glUseProgram(pInfo.programId);

                    int positionLocation = pInfo
                            .getLocation("a_Position");
                    int colorLocation = pInfo
                            .getLocation("u_Color");
                    int matLocation = pInfo
                            .getLocation("u_Matrix");
                    GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT,
                            false, 0, mGrayBuffer);
                    GLES20.glEnableVertexAttribArray(positionLocation);
                    GLES20.glUniformMatrix4fv(matLocation, 1, false, GLUtil.getIdentityMatrix(), 0);
                    GLES20.glUniform4f(colorLocation, mGrayBG[0],
                            mGrayBG[1], mGrayBG[2], mProgress);

                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
                }
                GLProgram.ProgramInfo pInfo = mContext.getProgramInfo(2);

                GLES20.glUseProgram(pInfo.programId);

                int posLocation = pInfo.getLocation("a_Position");
                int textureLocation = pInfo
                        .getLocation("a_TextureCoordinate");

                // the coordinates of the position float array are x,y in
                // preview view coordinates
                GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 0,
                        mPreviewView.getVertexBuffer());
                GLES20.glVertexAttribPointer(textureLocation, 2, GLES20.GL_FLOAT,
                        false, 0, GLUtil.getTextureBuffer());

                int samplerLocation = pInfo.getLocation("u_Sampler");

                GLES20.glUniform1i(samplerLocation, 0);

                int matLocation = pInfo.getLocation("u_Matrix");

                GLES20.glUniformMatrix4fv(matLocation, 1, false, mPreviewView.getProjectionMatrix(), 0);

                GLES20.glEnableVertexAttribArray(posLocation);
                GLES20.glEnableVertexAttribArray(textureLocation);

                int alphaLocation = GLES20.glGetUniformLocation(pInfo.programId, "alpha");

                // This is a local copy: while sliding, the animator's value replaces the drag
                // offset for this frame, and both the listener and the title positions follow it.
                float dx = this.dx;
                if (mAnimator != null && mAnimating) {
                    dx = (float) mAnimator.getAnimatedValue("dx");
                    mListener.onMove(dx);
                    updateLabelsBuffer(dx);
                    mContext.requestRender();
                }

                float textAlpha = this.textAlpha;
                // textAlpha advances only while the title fade runs and no slide animator exists.
                if (mTextAnimator != null && mAnimator == null) {
                    textAlpha = (float) mTextAnimator.getAnimatedValue("textAlpha");
                    mContext.requestRender();
                }

                // Setup scissoring
                GLES20.glScissor((dx > MIN_DX || dx < -MIN_DX || mAnimating) ? (int) dx : 0, 0,
                        mContext.getScreenWidth(), mContext.getScreenHeight());

                // Draw main texture
                GLES20.glUniform1f(alphaLocation, mProgress);
                // With a drag past MIN_DX or a running slide, the scissor box set above is one
                // screen wide and starts at x = dx. For dx = 300, columns left of 300 are cut; for
                // dx = -300, the rightmost 300 are cut.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPreviewView.getCurrentTextureId());
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
                // Draw transitioning texture
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[2]);
                // The same quad is drawn twice: first the view's own texture with alpha mProgress,
                // then slot 2's effect texture with 1 - mProgress, so progress hands one over to
                // the other.
                GLES20.glUniform1f(alphaLocation, 1 - mProgress);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

                // Draw current label
                if (dx == 0 && mTextAnimator != null && mAnimator == null && mLabelsBuffer[2] != null) {
                    // The centred title shows only while its fade runs, with no slide and zero
                    // offset. Scissor and matrix are reset because the title quad is in normalized
                    // screen coordinates.
                    GLES20.glScissor(0,
                            0, mContext.getScreenWidth(), mContext.getScreenHeight());
                    GLES20.glUniformMatrix4fv(matLocation, 1, false, GLUtil.getIdentityMatrix(), 0);
                    // the coordinates of the position float array are x,y in
                    // screen view coordinates
                    mLabelsBuffer[2].position(0);
                    // Each vertex has four floats (x, y, u, v), hence the 16-byte stride;
                    // positioning the buffer at 0 and then 2 points each attribute at its pair.
                    GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false,
                            16, mLabelsBuffer[2]);
                    mLabelsBuffer[2].position(2);
                    GLES20.glVertexAttribPointer(textureLocation, 2, GLES20.GL_FLOAT, false,
                            16, mLabelsBuffer[2]);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLabelTextures[2]);
                    GLES20.glUniform1f(alphaLocation, textAlpha);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                }

                // The left neighbour, slot 1, appears when dragged right past MIN_DX, or for any
                // positive dx during a slide, and only once it is uploaded.
                if ((dx > MIN_DX || (dx > 0 && mAnimating)) && mLoaded[1]) {

                    GLES20.glUniformMatrix4fv(matLocation, 1, false, mPreviewView.getProjectionMatrix(), 0);
                    GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 0,
                            mPreviewView.getVertexBuffer());
                    GLES20.glVertexAttribPointer(textureLocation, 2, GLES20.GL_FLOAT, false, 0,
                            GLUtil.getTextureBuffer());

                    // The box is one preview wide, with its left edge at mPreviewRect.left - width
                    // + dx. For left 40, width 1000 and dx 400, x = -560, so columns up to 440
                    // show the neighbour.
                    GLES20.glScissor(
                            (int) (mPreviewRect.left - mPreviewRect.width() + dx),
                            0, (int) (mPreviewRect.width()), mContext.getScreenHeight());

                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[1]);
                    // Neighbours draw with the alpha uniform at 0, unlike the cross-faded current
                    // image.
                    GLES20.glUniform1f(alphaLocation, 0);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

                    // Its title appears once dx passes mSideMargin, at the alphaLeft computed by
                    // updateLabelsBuffer.
                    if (mLabelsBuffer[1] != null && dx > mSideMargin) {
                        GLES20.glScissor(0,
                                0, mContext.getScreenWidth(), mContext.getScreenHeight());

                        GLES20.glUniformMatrix4fv(matLocation, 1, false, GLUtil.getIdentityMatrix(), 0);
                        // the coordinates of the position float array are x,y in
                        // screen view coordinates
                        mLabelsBuffer[1].position(0);
                        GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false,
                                16, mLabelsBuffer[1]);
                        mLabelsBuffer[1].position(2);
                        GLES20.glVertexAttribPointer(textureLocation, 2, GLES20.GL_FLOAT, false,
                                16, mLabelsBuffer[1]);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLabelTextures[1]);
                        GLES20.glUniform1f(alphaLocation, alphaLeft);
                        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                    }
                }

                // The right neighbour, slot 3, mirrors the left case for negative dx.
                if (((dx < 0 && mAnimating) || dx < -MIN_DX) && mLoaded[3]) {
                    GLES20.glUniformMatrix4fv(matLocation, 1, false, mPreviewView.getProjectionMatrix(), 0);
                    GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 0,
                            mPreviewView.getVertexBuffer());
                    GLES20.glVertexAttribPointer(textureLocation, 2, GLES20.GL_FLOAT, false, 0,
                            GLUtil.getTextureBuffer());

                    // The box starts at mPreviewRect.right + dx; for right 1040 and dx -400, x =
                    // 640.
                    GLES20.glScissor(
                            (int) (mPreviewRect.right + dx),
                            0, (int) (mPreviewRect.width()), mContext.getScreenHeight());

                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[3]);
                    GLES20.glUniform1f(alphaLocation, 0);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

                    if (mLabelsBuffer[3] != null && dx < -mSideMargin) {
                        GLES20.glScissor(0,
                                0, mContext.getScreenWidth(), mContext.getScreenHeight());

                        GLES20.glUniformMatrix4fv(matLocation, 1, false, GLUtil.getIdentityMatrix(), 0);
                        // the coordinates of the position float array are x,y in
                        // screen view coordinates
                        mLabelsBuffer[3].position(0);
                        GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false,
                                16, mLabelsBuffer[3]);
                        mLabelsBuffer[3].position(2);
                        GLES20.glVertexAttribPointer(textureLocation, 2, GLES20.GL_FLOAT, false,
                                16, mLabelsBuffer[3]);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLabelTextures[3]);
                        GLES20.glUniform1f(alphaLocation, alphaRight);
                        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                    }
                }

                // Restores the full-screen scissor and alpha 0, so later drawing in the same frame
                // is neither clipped nor faded by this widget's state.
                GLES20.glScissor(0, 0, mContext.getScreenWidth(), mContext.getScreenHeight());
                GLES20.glUniform1f(alphaLocation, 0);


            }
        }
    }

    /**
     * Renders a title into a new ARGB bitmap. It is as wide as the measured text and as tall as
     * ascent plus descent plus 20 px, with the baseline placed 10 px below the ascent line.
     */
    private Bitmap getLabelBitmap(String str) {
        Rect r = new Rect();

        mPaint.getTextBounds(str, 0, str.length(), r);

        float base = -mPaint.ascent();

        int width = (int) Math.ceil(mPaint.measureText(str));
        int height = (int) Math.ceil(base + mPaint.descent() + 20);
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas can = new Canvas(bmp);
        // An outline pass in translucent dark grey goes under a filled pass in mTextColor; the
        // shared paint is left in FILL style.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0x4C252525);
        mPaint.setStrokeWidth(1);
        can.drawText(str, 0, base + 10, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTextColor);
        can.drawText(str, 0, base + 10, mPaint);

        return bmp;
    }

    /**
     * Stores the cross-fade value read by draw(); nothing is re-rendered here.
     */
    @Override
    public void onProgressUpdated(float progress) {
        mProgress = progress;
    }

    public boolean isLoaded() {
        // True once slot 2 has a texture name and both its uploads have finished.
        return mTextures[2] != -1 && mLoaded[2];
    }

    /**
     * Consumes every event and requests a render after each one. ACTION_DOWN stores the start x
     * and time, ACTION_MOVE derives dx, and ACTION_UP and ACTION_CANCEL pick a slide and clear dx.
     */
    public boolean onTouch(MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                dx = event.getX() - startX;

                // A drag toward a neighbour whose cache entry is not in state 2 is held at 0 and
                // its start is rebased. Once the neighbour is ready, the drag counts from where
                // the finger is then.
                if (dx > 0 && mEffectCache[1].getState() != 2) {
                    dx = 0;
                    startX = event.getX();
                } else if (dx < 0 && mEffectCache[3].getState() != 2) {
                    dx = 0;
                    startX = event.getX();
                }

                // The offset is limited to one preview width either way; with width 1000, a 1200
                // px drag gives 1000.
                if (dx > mPreviewRect.width()) {
                    dx = mPreviewRect.width();
                }

                if (dx < -mPreviewRect.width()) {
                    dx = -mPreviewRect.width();
                }

                // Below MIN_DX the listener hears nothing. Beyond it, a running slide's value
                // overrides the finger and any title fade is cancelled.
                if (dx > MIN_DX || dx < -MIN_DX) {
                    if (mAnimator != null && mAnimator.isRunning()) {
                        dx = (float) mAnimator.getAnimatedValue("dx");
                    }
                    if (mTextAnimator != null && mTextAnimator.isRunning()) {
                        mTextAnimator.cancel();
                    }
                    mListener.onMove(dx);
                }

                // Taken under the lock because draw() reads the title buffers this rewrites.
                synchronized (this) {
                    updateLabelsBuffer(dx);
                }

                break;
            case MotionEvent.ACTION_DOWN:
                dx = 0;
                startX = event.getX();
                mTouchDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A rightward drag past half the width, or past FLING_DISTANCE, slides to PREV;
                // leftward drags mirror this for NEXT. With FLING_TIME at Integer.MAX_VALUE, the
                // time test passes for any realistic press. With width 1000, dx 90 gives PREV and
                // dx 30 cancels.
                if (dx > mPreviewRect.width() / 2 ||
                        (dx > FLING_DISTANCE && (System.currentTimeMillis() - mTouchDownTime) < FLING_TIME)) {
                    applyAnimation(PREV);
                } else if (dx < -mPreviewRect.width() / 2 ||
                        (dx < -FLING_DISTANCE && (System.currentTimeMillis() - mTouchDownTime) < FLING_TIME)) {
                    applyAnimation(NEXT);
                } else {
                    applyAnimation(CANCEL);
                }
                // Cleared only after applyAnimation has read it as the slide's start.
                dx = 0;
                break;
            default:
                break;
        }

        mContext.requestRender();

        return true;
    }

    /**
     * Rotates all five slot arrays left by one as a ring. Slot 3 becomes current, and the old slot
     * 0 entries, including texture names and the loaded flag, wrap to slot 4 for reuse.
     */
    public void next() {
        synchronized (this) {
        int tmp = mTextures[0];
        int tmpLabel = mLabelTextures[0];
        boolean tmpLoaded = mLoaded[0];
        Bitmap tmpLabelBitmap = mLabelBitmaps[0];
        String tmpLabelName = mLabelNames[0];

        for (int i = 0; i < 4; i++) {
            mTextures[i] = mTextures[i + 1];
            mLabelTextures[i] = mLabelTextures[i + 1];
            mLoaded[i] = mLoaded[i + 1];
            mLabelBitmaps[i] = mLabelBitmaps[i + 1];
            mLabelNames[i] = mLabelNames[i + 1];
        }

        mTextures[4] = tmp;
        mLabelTextures[4] = tmpLabel;
        mLabelBitmaps[4] = tmpLabelBitmap;
        mLabelNames[4] = tmpLabelName;
        mLoaded[4] = tmpLoaded;

        updateLabelsBuffer(dx);

        Log.i(TAG, "textures rotated next");
        }
    }

    /**
     * Only gates the backdrop in draw().
     */
    public void updateCurrentEffect(int eff) {
        mCurrEffect = eff;
    }

    /**
     * Builds the full-screen backdrop quad from GLUtil's normalized coordinates; the position
     * reset lets GL read from the first vertex.
     */
    private void updateGrayBuffer() {
        float[] tmp = GLUtil.getNormalizedCoordinates(0, 0,
                mContext.getScreenWidth(),
                mContext.getScreenHeight(), mContext.getScreenWidth(), mContext.getScreenHeight());
        mGrayBuffer = ByteBuffer
                .allocateDirect(tmp.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer()
                .put(tmp);
        mGrayBuffer.position(0);

    }

    /**
     * Positions the three title quads for offset dx and sets alphaLeft and alphaRight; without
     * mPreviewRect it does nothing. f is dx scaled from preview to screen width (dx 340, screen
     * 1080 and preview 1000 give about 367). It picks which titles move: left for f > mSideMargin,
     * right for f < -mSideMargin, and centred for |f| < mSideMargin. A buffer is rewritten only
     * when its case applies; otherwise it keeps its last contents.
     */
    private void updateLabelsBuffer(float dx) {
        if (mPreviewRect != null) {
            float f = (dx * (mContext.getScreenWidth() / mPreviewRect.width()));
            float t;
            int left;
            int top;
            int width;
            int height;
            float x;
            float slide;
            int id = 1;
            if (f > mSideMargin && mLabelBitmaps[id] != null) {
                Bitmap bmp = mLabelBitmaps[id];
                t = mPreviewRect.left;
                float end = Math.min((mContext.getScreenWidth() + bmp.getWidth()) / 2 + mSideMargin,
                        mPreviewRect.right);
                float start = -bmp.getWidth() - mSideMargin;
                float startEdge = (mContext.getScreenWidth() - bmp.getWidth()) / 2;
                // slide simplifies to (screen - preview)/2 + dx, which is the incoming image's
                // right edge when the preview is centred.
                slide = (mContext.getScreenWidth() - mPreviewRect.width()) / 2
                        + ((mPreviewRect.width() * (dx * (mContext.getScreenWidth() / mPreviewRect.width()))) / mContext
                                .getScreenWidth());

                // Between the preview's left edge and end, left moves linearly from start,
                // off-screen left, to startEdge, the centred position. Example: screen 1080,
                // preview 1000 at 40, title 200 and margin 80 give end 720, start -280 and
                // startEdge 440. Then dx 340 gives slide 380, fraction 0.5 and left 80.
                if (slide >= t && slide <= end) {
                    left = (int) (((startEdge - start) * ((slide - t) / (end - t))) + start);

                    x = (float) (bmp.getWidth() + left) / (bmp.getWidth() + startEdge);

                    // x measures how far the title has travelled toward the centre, in quarters.
                    // With left 80, x is 280/640 ≈ 0.44, giving alphaLeft 0.5; nearer the centre
                    // the value drops to 0.
                    if (x > 0.75f) {
                        alphaLeft = 0;
                    } else if (x > .5f) {
                        alphaLeft = .25f;
                    } else if (x > .25f) {
                        alphaLeft = .5f;
                    } else {
                        alphaLeft = .75f;
                    }
                } else {
                    // Outside that range the title sits centred with alpha 0.
                    left = (int) startEdge;
                    alphaLeft = 0;
                }

                // The title is vertically centred on mTopMargin.
                top = mTopMargin - bmp.getHeight() / 2;

                width = bmp.getWidth();
                height = bmp.getHeight();

                float[] tmp = GLUtil.getNormalizedCoordinatesForStrip(left, top,
                        width,
                        height, mContext.getScreenWidth(), mContext.getScreenHeight());
                // The buffer position is left at the end after the put; draw() repositions it
                // before each use.
                mLabelsBuffer[id] = ByteBuffer
                        .allocateDirect(tmp.length * 4)
                        .order(ByteOrder.nativeOrder()).asFloatBuffer()
                        .put(tmp);
            }
            id = 3;

            if (f < -mSideMargin && mLabelBitmaps[id] != null) {
                Bitmap bmp = mLabelBitmaps[id];
                t = mPreviewRect.right;
                float end = Math.max((mContext.getScreenWidth() - bmp.getWidth()) / 2 - mSideMargin,
                        mPreviewRect.left);
                float start = mContext.getScreenWidth() + mSideMargin;
                float startEdge = (mContext.getScreenWidth() - bmp.getWidth()) / 2;
                // This is the mirror case: slide is the incoming right image's left edge, right +
                // dx. left runs from start, off-screen right, at slide = mPreviewRect.right, to
                // startEdge at slide = end.
                slide = (mContext.getScreenWidth() + mPreviewRect.width()) / 2
                        + ((mPreviewRect.width() * (dx * (mContext.getScreenWidth() / mPreviewRect.width()))) / mContext
                                .getScreenWidth());

                if (slide <= t && slide >= end) {
                    left = (int) (((startEdge - start) * ((slide - t) / (end - t))) + start);

                    // x is the fraction of the way from the screen's right edge to the centred
                    // position, quantized below just as for the left title.
                    x = (float) (mContext.getScreenWidth() - left)
                            / (float) (mContext.getScreenWidth() - startEdge);

                    if (x > 0.75f) {
                        alphaRight = 0;
                    } else if (x > .5f) {
                        alphaRight = .25f;
                    } else if (x > .25f) {
                        alphaRight = .5f;
                    } else {
                        alphaRight = .75f;
                    }
                } else {
                    left = (int) startEdge;
                    alphaRight = 0;
                }

                top = mTopMargin - bmp.getHeight() / 2;

                width = bmp.getWidth();
                height = bmp.getHeight();

                float[] tmp = GLUtil.getNormalizedCoordinatesForStrip(left, top,
                        width,
                        height, mContext.getScreenWidth(), mContext.getScreenHeight());
                mLabelsBuffer[id] = ByteBuffer
                        .allocateDirect(tmp.length * 4)
                        .order(ByteOrder.nativeOrder()).asFloatBuffer()
                        .put(tmp);
            }
            id = 2;
            // The current title is placed only while the offset is small.
            if (mLabelBitmaps[id] != null && Math.abs(f) < mSideMargin) {
                Bitmap bmp = mLabelBitmaps[id];
                // A title that fits with a side margin on each side is centred and shifted by f/2
                // (screen 1080, title 200, f 0 gives left 440). A wider title, such as 1000, is
                // pinned at mSideMargin + f.
                if (mContext.getScreenWidth() - f > bmp.getWidth() + 2 * mSideMargin) {
                    left = (int) (((mContext.getScreenWidth() + f) / 2) - bmp.getWidth() / 2);

                    top = mTopMargin - bmp.getHeight() / 2;

                } else {
                    left = (int) (mSideMargin + f);

                    top = mTopMargin - bmp.getHeight() / 2;
                }

                width = bmp.getWidth();
                height = bmp.getHeight();

                float[] tmp = GLUtil.getNormalizedCoordinatesForStrip(left, top,
                        width,
                        height, mContext.getScreenWidth(), mContext.getScreenHeight());
                mLabelsBuffer[id] = ByteBuffer
                        .allocateDirect(tmp.length * 4)
                        .order(ByteOrder.nativeOrder()).asFloatBuffer()
                        .put(tmp);
            }
        }
    }

    /**
     * The inverse of next(): a ring rotation right by one, so slot 1 becomes current and slot 4
     * wraps to 0.
     */
    public void prev() {
        synchronized (this) {
            int tmp = mTextures[4];
            int tmpLabel = mLabelTextures[4];
            boolean tmpLoaded = mLoaded[4];
            Bitmap tmpLabelBitmap = mLabelBitmaps[4];
            String tmpLabelName = mLabelNames[4];

            for (int i = 4; i > 0; i--) {
                mTextures[i] = mTextures[i - 1];
                mLabelTextures[i] = mLabelTextures[i - 1];
                mLoaded[i] = mLoaded[i - 1];
                mLabelBitmaps[i] = mLabelBitmaps[i - 1];
                mLabelNames[i] = mLabelNames[i - 1];
            }

            mTextures[0] = tmp;
            mLabelTextures[0] = tmpLabel;
            mLoaded[0] = tmpLoaded;
            mLabelBitmaps[0] = tmpLabelBitmap;
            mLabelNames[0] = tmpLabelName;

            updateLabelsBuffer(dx);

            Log.i(TAG, "textures rotated previous");
        }
    }

    /**
     * Restarts the title fade: textAlpha climbs from 0 to 0.75 over 300 ms with deceleration. End
     * or cancel clears the animator and textAlpha under the instance lock. Since draw() shows the
     * centred title only while mTextAnimator is set, the title is visible just for this fade.
     */
    private void applyTextAnimation() {
        if (mTextAnimator != null && mTextAnimator.isRunning()) {
            mTextAnimator.cancel();
        }

        mTextAnimator = new ValueAnimator();
        PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("textAlpha", 0,
                0.75f);
        mTextAnimator.setValues(holderX);
        mTextAnimator.setDuration(300);
        mTextAnimator.setInterpolator(new DecelerateInterpolator());
        mTextAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                mContext.requestRender();
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                synchronized (GLEffectsPreview.this) {
                    mTextAnimator = null;
                    textAlpha = 0;
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                synchronized (GLEffectsPreview.this) {
                    mTextAnimator = null;
                    textAlpha = 0;
                }
            }
        });
        mTextAnimator.start();
        mContext.requestRender();
    }

    /**
     * Slides from the current dx to 0 for CANCEL, to minus one preview width for NEXT, or to plus
     * one width for PREV. Duration scales with distance, 300 ms for a full width: with width 1000,
     * dx 600 to PREV covers 400 px in 120 ms. Any running slide is cancelled first.
     */
    private void applyAnimation(final int anim) {
        float start = dx;
        float end;
        if (anim == CANCEL) {
            end = 0;
        } else if (anim == NEXT) {
            end = -mPreviewRect.width();
        } else {
            end = mPreviewRect.width();
        }

        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }

        mAnimator = new ValueAnimator();
        PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("dx", start, end);
        mAnimator.setValues(holderX);
        mAnimator.setDuration((long) (300 * Math.abs(end - start)
                / mPreviewView
                        .getPreviewRect().width()));
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                mContext.requestRender();
                mAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On completion the offset returns to 0 and the listener gets onNext or onPrev,
                // then the title fade if Utils.isGraceUX(), then onAnimationEnd. Finally the
                // titles are laid out again for dx 0.
                synchronized (GLEffectsPreview.this) {
                    mAnimator = null;
                    mAnimating = false;
                    dx = 0;
                    mContext.requestRender();
                    if (anim == NEXT) {
                        mListener.onNext();
                        if (Utils.isGraceUX()) {
                            applyTextAnimation();
                        }
                    } else if (anim == PREV) {
                        mListener.onPrev();
                        if (Utils.isGraceUX()) {
                            applyTextAnimation();
                        }
                    } else {
                        mContext.requestRender();
                    }
                    mListener.onAnimationEnd();
                    updateLabelsBuffer(dx);
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                // A cancelled slide clears the animator and dx and reports onAnimationEnd, with
                // neither onNext nor onPrev.
                synchronized (GLEffectsPreview.this) {
                    mAnimator = null;
                    dx = 0;
                    mContext.requestRender();
                    mListener.onAnimationEnd();
                }
            }
        });
        mAnimator.start();
        // Set here as well as in onAnimationStart, so the very next draw() already sees it.
        mAnimating = true;
        mContext.requestRender();
    }

    /**
     * Callbacks from this widget. onMove receives each drag or slide offset past the threshold.
     * onNext and onPrev arrive after a completed slide, before onAnimationEnd. getPreviewWidth and
     * getPreviewHeight give the pixel size draw() uploads effect data with.
     */
    public static interface EffectsPreviewListener {
        public void onMove(float dx);

        public void onAnimationEnd();

        public void onNext();

        public void onPrev();

        public int getPreviewWidth();

        public int getPreviewHeight();
    }

    public void clearLoading() {
        // Marks every slot stale so draw() uploads them again, one per frame, while keeping the
        // existing texture names.
        Arrays.fill(mLoaded, false);
    }

    /**
     * Rebuilds the geometry that depends on screen size: the preview rect from the view, the title
     * quads and the full-screen backdrop.
     */
    public void onOrientationChange() {
        mPreviewRect = new RectF(mPreviewView.getPreviewRect());
        updateLabelsBuffer(dx);
        updateGrayBuffer();
    }

    /**
     * True from applyAnimation until the slide ends. draw() uses it to show neighbours for any
     * nonzero dx, to clip the current image and to hold back outer-slot uploads.
     */
    private boolean mAnimating = false;

    public boolean isAnimating() {
        return mAnimating;
    }

    /**
     * Works like onCacheUpdated but keeps the stored name and requests no render; the new title
     * reaches the GPU on a later draw().
     */
    public void updateLabel(int i, String longName) {
        mLabelBitmaps[i] = getLabelBitmap(longName);

        updateLabelsBuffer(dx);
        mLoaded[i] = false;
    }

    /** Height of a title label: the text with ten pixels above and below it. */
    public int getTextZoneHeight() {
        // Uses the same formula as the bitmap height in getLabelBitmap, so callers can reserve
        // space before any title exists.
        return (int) Math.ceil(-mPaint.ascent() + mPaint.descent() + 20);
    }

    /** The colour of the titles drawn from now on. */
    public void updateTextColor(int color) {
        // Bitmaps already drawn keep their old colour until rebuilt, for example by
        // updateTextPreview.
        mTextColor = color;
    }

    /** Drops the title textures, so the next draw makes new ones. */
    public void clearLabelTextures() {
        Arrays.fill(mLabelTextures, -1);
    }

    /** Redraws every title in the current colour; the next draw uploads them. */
    public void updateTextPreview() {
        for (int i = 0; i < mLabelNames.length; i++) {
            // Slots that never received a name are skipped.
            if (mLabelNames[i] != null) {
                mLabelBitmaps[i] = getLabelBitmap(mLabelNames[i]);
                mLoaded[i] = false;
            }
        }
        mContext.requestRender();
    }
}
