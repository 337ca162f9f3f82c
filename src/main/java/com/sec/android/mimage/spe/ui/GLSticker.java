package com.sec.android.mimage.spe.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.sec.android.mimage.photoretouching.Decoration.DecorationItem;
import com.sec.android.mimage.photoretouching.Decoration.StickerBuilder;
import com.sec.android.mimage.photoretouching.util.DatePickerFragment;
import com.sec.android.mimage.photoretouching.util.DatePickerNightModeChangeListener;
import com.sec.android.mimage.spe.core.AppManager;
import com.sec.android.mimage.spe.core.ClipInfo;
import com.sec.android.mimage.spe.core.DoodleInfo;
import com.sec.android.mimage.spe.core.StateManager;
import com.sec.android.mimage.spe.util.GLUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A sticker on the picture: a bitmap placed by its centre, size and rotation. mImgClipInfo keeps
 * that place as fractions of the preview's visible rect (centre and size) and degrees, so it follows
 * zoom and pan; mScreenClipInfo is the same place in screen pixels, rebuilt from it. The sticker is
 * drawn as a textured quad; hit tests and the bitmap mapping work in screen pixels.
 */
public class GLSticker implements DatePickerNightModeChangeListener {
    protected Context mContext;
    protected GLContext mGLContext;
    protected GLPreview mPreview;
    protected AppManager mAppManager;
    protected StateManager mStateManager;

    protected Bitmap mStickerBmp;
    protected int mTextureId = -1;
    protected int mHighlightTextureId = -1;
    protected boolean mTextureDirty = true;

    protected ClipInfo mImgClipInfo = new ClipInfo();
    protected ClipInfo mScreenClipInfo = new ClipInfo();

    protected boolean mIsMosaic;
    protected boolean mIsDrawing;
    protected boolean mIsVisible = true;
    protected boolean mHighlight;
    protected long mHighlightStartTime;
    protected boolean is3DSticker;

    private boolean mSelected;
    private DecorationItem mDecorationItem;
    private String mEditableText;
    private Bitmap mTextBaseBmp;
    private Bitmap mTextBmp;
    private FloatBuffer mVertexBuffer;

    public GLSticker(GLContext glContext, GLPreview preview, AppManager appManager, StateManager stateManager, boolean isMosaic) {
        mGLContext = glContext;
        mContext = glContext.getContext();
        mPreview = preview;
        mAppManager = appManager;
        mStateManager = stateManager;
        mIsMosaic = isMosaic;
    }

    public void setBitmap(Bitmap bitmap) {
        mStickerBmp = bitmap;
        mTextureDirty = true;
        mGLContext.requestRender();
    }

    public Bitmap getBitmap() {
        return mStickerBmp;
    }

    /** Places the sticker by its centre and size in screen pixels and its rotation in degrees. */
    public void setScreenPosition(float centerX, float centerY, float width, float height, float rotation) {
        RectF visible = mPreview.getVisibleRect();
        mImgClipInfo.update((centerX - visible.left) / visible.width(), (centerY - visible.top) / visible.height(),
                width / visible.width(), height / visible.height(), rotation, 0, 0, 0);
        updateVertexBuffer();
    }

    public ClipInfo getImgClipInfo() {
        return mImgClipInfo;
    }

    public ClipInfo getScreenClipInfo() {
        return mScreenClipInfo;
    }

    public boolean isMosaic() {
        return mIsMosaic;
    }

    public boolean is3DSticker() {
        return is3DSticker;
    }

    public void setVisible(boolean visible) {
        mIsVisible = visible;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setDrawing(boolean isDrawing) {
        mIsDrawing = isDrawing;
    }

    /** Blinks the sticker for a moment (drawn by subclasses that show it). */
    public void highlight() {
        mHighlight = true;
        mHighlightStartTime = System.currentTimeMillis();
        mGLContext.requestRender();
    }

    /** Builds the screen place from the image place and the quad from the screen place. */
    public synchronized void updateVertexBuffer() {
        RectF visible = mPreview.getVisibleRect();
        mScreenClipInfo.update(visible.left + mImgClipInfo.getCenterX() * visible.width(),
                visible.top + mImgClipInfo.getCenterY() * visible.height(),
                mImgClipInfo.getWidth() * visible.width(), mImgClipInfo.getHeight() * visible.height(),
                mImgClipInfo.getStraighten(), 0, 0, 0);
        float[] c = getScreenCorners();
        int w = mGLContext.getSurfaceWidth(), h = mGLContext.getSurfaceHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        float[] v = new float[16];
        // top-left, bottom-left, top-right, bottom-right as x, y, u, v
        int[] order = { 0, 3, 1, 2 };
        float[][] uv = { { 0, 0 }, { 0, 1 }, { 1, 0 }, { 1, 1 } };
        for (int i = 0; i < 4; i++) {
            float[] n = GLUtil.screenToNorm(c[order[i] * 2], c[order[i] * 2 + 1], w, h);
            v[i * 4] = n[0];
            v[i * 4 + 1] = n[1];
            v[i * 4 + 2] = uv[i][0];
            v[i * 4 + 3] = uv[i][1];
        }
        mVertexBuffer = ByteBuffer.allocateDirect(v.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(v);
        mVertexBuffer.position(0);
    }

    /** Corners in screen pixels: top-left, top-right, bottom-right, bottom-left. */
    public float[] getScreenCorners() {
        float cx = mScreenClipInfo.getCenterX(), cy = mScreenClipInfo.getCenterY();
        float hw = mScreenClipInfo.getWidth() / 2, hh = mScreenClipInfo.getHeight() / 2;
        float[] pts = { cx - hw, cy - hh, cx + hw, cy - hh, cx + hw, cy + hh, cx - hw, cy + hh };
        Matrix m = new Matrix();
        m.setRotate(mScreenClipInfo.getStraighten(), cx, cy);
        m.mapPoints(pts);
        return pts;
    }

    /** Maps bitmap pixels to screen pixels. */
    public Matrix getBitmapToScreenMatrix() {
        Matrix m = new Matrix();
        if (mStickerBmp == null) {
            return m;
        }
        m.postTranslate(-mStickerBmp.getWidth() / 2f, -mStickerBmp.getHeight() / 2f);
        m.postScale(mScreenClipInfo.getWidth() / mStickerBmp.getWidth(), mScreenClipInfo.getHeight() / mStickerBmp.getHeight());
        m.postRotate(mScreenClipInfo.getStraighten());
        m.postTranslate(mScreenClipInfo.getCenterX(), mScreenClipInfo.getCenterY());
        return m;
    }

    /** The bitmap pixel under a screen point, or null when the point misses the sticker. */
    public int[] getPointOnBitmap(int x, int y) {
        if (mStickerBmp == null) {
            return null;
        }
        Matrix inverse = new Matrix();
        if (!getBitmapToScreenMatrix().invert(inverse)) {
            return null;
        }
        float[] pt = { x, y };
        inverse.mapPoints(pt);
        if (pt[0] < 0 || pt[1] < 0 || pt[0] >= mStickerBmp.getWidth() || pt[1] >= mStickerBmp.getHeight()) {
            return null;
        }
        return new int[] { (int) pt[0], (int) pt[1] };
    }

    public boolean hasPoint(int x, int y) {
        float cx = mScreenClipInfo.getCenterX(), cy = mScreenClipInfo.getCenterY();
        Matrix m = new Matrix();
        m.setRotate(-mScreenClipInfo.getStraighten(), cx, cy);
        float[] pt = { x, y };
        m.mapPoints(pt);
        return Math.abs(pt[0] - cx) <= mScreenClipInfo.getWidth() / 2 && Math.abs(pt[1] - cy) <= mScreenClipInfo.getHeight() / 2;
    }

    /** Moves the sticker by a screen offset. */
    public void translate(float dx, float dy) {
        RectF visible = mPreview.getVisibleRect();
        mImgClipInfo.update(mImgClipInfo.getCenterX() + dx / visible.width(), mImgClipInfo.getCenterY() + dy / visible.height(),
                mImgClipInfo.getWidth(), mImgClipInfo.getHeight(), mImgClipInfo.getStraighten(), 0, 0, 0);
        updateVertexBuffer();
    }

    /**
     * Turns the sticker with the picture by a multiple of 90 degrees: the centre turns about the
     * middle of the picture and the size fractions follow the swapped sides.
     */
    public void rotateImgClipInfo(int rotate, boolean isClockWise) {
        RectF visible = mPreview.getVisibleRect();
        float ratio = visible.height() == 0 ? 1 : visible.width() / visible.height();
        float cx = mImgClipInfo.getCenterX(), cy = mImgClipInfo.getCenterY();
        float w = mImgClipInfo.getWidth(), h = mImgClipInfo.getHeight();
        float ncx = isClockWise ? 1 - cy : cy;
        float ncy = isClockWise ? cx : 1 - cx;
        mImgClipInfo.update(ncx, ncy, w / ratio, h * ratio, mImgClipInfo.getStraighten() + (isClockWise ? 90 : -90), 0, 0, 0);
        updateVertexBuffer();
    }

    public void onSurfaceChanged() {
        mTextureId = -1;
        mHighlightTextureId = -1;
        mTextureDirty = true;
        updateVertexBuffer();
    }

    private static int uploadTexture(Bitmap bitmap) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return ids[0];
    }

    /** The highlight frame: the sticker's outline drawn over a light fill. */
    protected void loadHighlightTexture() {
        if (mStickerBmp == null) {
            return;
        }
        Bitmap frame = Bitmap.createBitmap(mStickerBmp.getWidth(), mStickerBmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(0x40FFFFFF);
        canvas.drawBitmap(mStickerBmp, 0, 0, null);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(2, frame.getWidth() / 50f));
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, frame.getWidth(), frame.getHeight(), paint);
        mHighlightTextureId = uploadTexture(frame);
        frame.recycle();
    }

    public synchronized void draw() {
        if (!mIsVisible || mStickerBmp == null || mStickerBmp.isRecycled()) {
            return;
        }
        if (mVertexBuffer == null) {
            updateVertexBuffer();
            if (mVertexBuffer == null) {
                return;
            }
        }
        if (mTextureDirty || mTextureId == -1) {
            if (mTextureId != -1) {
                GLES20.glDeleteTextures(1, new int[] { mTextureId }, 0);
            }
            mTextureId = uploadTexture(mStickerBmp);
            mTextureDirty = false;
        }
        if (is3DSticker) {
            return;
        }
        GLProgram.ProgramInfo info = mGLContext.getProgramInfo(GLProgram.PROGRAM_TYPE_TEXTURE_ALPHA);
        GLES20.glUseProgram(info.programId);
        GLES20.glUniformMatrix4fv(info.getLocation(GLProgram.UNI_MATRIX), 1, false, mPreview.getPinchMatrixGL(), 0);
        GLES20.glUniform1f(info.getLocation("alpha"), 1.0f);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHighlight && mHighlightTextureId != -1 ? mHighlightTextureId : mTextureId);
        GLES20.glUniform1i(info.getLocation(GLProgram.UNI_SAMPLER), 0);
        int pos = info.getLocation(GLProgram.ATTR_POSITION);
        int tex = info.getLocation(GLProgram.ATTR_TEXTURE_COORDINATE);
        mVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(pos);
        mVertexBuffer.position(2);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /** Paints the sticker onto a canvas whose pixels are screen pixels scaled by scale. */
    public void save(Canvas canvas, float scale, float offsetX, float offsetY) {
        if (!mIsVisible || mStickerBmp == null || mStickerBmp.isRecycled()) {
            return;
        }
        Matrix m = getBitmapToScreenMatrix();
        m.postTranslate(-offsetX, -offsetY);
        m.postScale(scale, scale);
        canvas.drawBitmap(mStickerBmp, m, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
    }

    /** Forgets a doodle stroke that was drawn into this sticker. */
    public void release(DoodleInfo.StrokeInfo strokeInfo) {
        mStateManager.getStickers().getDoodleInfo().release(strokeInfo);
    }

    public void releaseTextures() {
        mTextureId = -1;
        mHighlightTextureId = -1;
        mTextureDirty = true;
    }

    /** The full-size resource of a downloaded tray item's thumbnail (-1 when none matches). */
    public int getOrignalResToDecode(String itemRes) {
        return StickerBuilder.getOrignalResToDecode(itemRes);
    }

    /** The tray item an editable sticker (a date, for example) was made from; null otherwise. */
    public void setDecorationItem(DecorationItem item) {
        mDecorationItem = item;
    }

    /** The date picker closed on a night mode change: it opens again in the new mode. */
    @Override
    public void DatePickerNightChanged() {
        new DatePickerFragment(this, mDecorationItem, mContext).show(((Activity) mContext).getFragmentManager(), "date picker");
    }

    /**
     * Writes new text on an editable sticker (a date, for example): the text is drawn across the
     * lower third of the bitmap, sized to fit its width.
     */
    public void updateEditableString(String text, String[] parts) {
        mEditableText = text;
        if (mStickerBmp == null || text == null) {
            return;
        }
        if (mStickerBmp != mTextBmp) {
            mTextBaseBmp = mStickerBmp;
        }
        Bitmap bmp = mTextBaseBmp.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(bmp.getHeight() / 4f);
        float width = paint.measureText(text);
        if (width > bmp.getWidth() * 0.9f) {
            paint.setTextSize(paint.getTextSize() * bmp.getWidth() * 0.9f / width);
        }
        canvas.drawText(text, bmp.getWidth() / 2f, bmp.getHeight() * 5 / 6f, paint);
        mTextBmp = bmp;
        setBitmap(bmp);
    }

    public String getEditableText() {
        return mEditableText;
    }
}
