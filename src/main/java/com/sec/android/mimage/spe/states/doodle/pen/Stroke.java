package com.sec.android.mimage.spe.states.doodle.pen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.SystemClock;

import com.sec.android.mimage.spe.states.doodle.BaseDoodle;
import com.sec.android.mimage.spe.states.doodle.GLBaseContext;
import com.sec.android.mimage.spe.states.doodle.util.PenConstants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One stroke of a pen. Subclasses build its GL geometry from the touches; this class keeps the
 * touches (screen x, y pairs), the bounding box as fractions of the preview rect, the matrix that
 * follows surface changes, and, once the stroke is added to the doodle, its SaveInfo: the stroke
 * painted on the CPU into square blocks that the sticker layer composes and hit-tests.
 */
public abstract class Stroke {
    /** Side of one saved block, in pixels. */
    public static final int BLOCK_SIZE = 256;

    protected Context mContext;
    protected GLBaseContext mGLContext;
    protected BaseDoodle mDoodle;

    protected float mStrokeSize;
    protected int mSaveStrokeColor;
    protected long mStrokeTime = SystemClock.uptimeMillis();
    protected boolean mCanDraw;
    protected boolean mAdded;
    /** 2 while the stroke is drawn for saving, 0 otherwise. */
    protected int mSaveMode;
    /** Sample spacing along the path, in pixels, shared by all strokes. */
    public static float mPreviewLineLength = 1f;
    /** Strokes whose save blocks are being painted; the drawing screen waits for none before it is done. */
    public static volatile int mIsPreparingCount;

    protected float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
    protected float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
    protected ArrayList<Float> mTouchPoints = new ArrayList<>();

    protected float[] mMatrix = new float[16];
    protected float[] mCombinedMatrix = new float[16];
    protected SaveInfo mSaveInfo;

    /** Screen-to-canvas offset of the saved grid while it is painted. */
    protected float mSaveOffsetX, mSaveOffsetY;

    private RectF mCreatedPreviewRect;
    private int mCreatedWidth, mCreatedHeight;

    public Stroke(Context context, GLBaseContext glContext, BaseDoodle doodle) {
        mContext = context;
        mGLContext = glContext;
        mDoodle = doodle;
        Matrix.setIdentityM(mMatrix, 0);
        Matrix.setIdentityM(mCombinedMatrix, 0);
        RectF rect = doodle.getPreviewRect();
        mCreatedPreviewRect = rect == null ? null : new RectF(rect);
        mCreatedWidth = glContext.getSurfaceWidth();
        mCreatedHeight = glContext.getSurfaceHeight();
    }

    public abstract Pen getPen();

    public abstract void draw();

    public abstract void onDown(float x, float y);

    public abstract void onMove(float x, float y);

    public abstract void onUp(float x, float y);

    public void drawStroke() {
        if (mCanDraw) {
            draw();
        }
    }

    /** A stroke counts once it has at least one touch point. */
    public boolean isValid() {
        return !mTouchPoints.isEmpty();
    }

    public float getMinStroke() {
        return PenConstants.getMinStrokeSize();
    }

    public float getMaxStroke() {
        return PenConstants.getMaxStrokeSize();
    }

    /** Stroke width in pixels. */
    protected float getStrokeWidth() {
        return getMinStroke() + mStrokeSize * (getMaxStroke() - getMinStroke());
    }

    public float getStrokeSize() {
        return mStrokeSize;
    }

    public int getStrokeColor() {
        return mSaveStrokeColor;
    }

    /** The box of the touches, widened by half the width, as fractions of the preview rect. */
    public RectF getClipRect() {
        RectF preview = mDoodle.getPreviewRect();
        float w = getStrokeWidth() * 0.5f;
        return new RectF(Math.max(minX - w / preview.width(), 0f), Math.max(minY - w / preview.height(), 0f),
                Math.min(maxX + w / preview.width(), 1f), Math.min(maxY + w / preview.height(), 1f));
    }

    public void onSurfaceChanged() {
        updateMatrix();
        handleSurfaceChanged();
    }

    public void handleSurfaceChanged() {
    }

    /**
     * The geometry is kept in the normalised coordinates of the surface it was drawn on; the
     * matrix maps the preview rect of that time onto the current one.
     */
    public void updateMatrix() {
        RectF now = mDoodle.getPreviewRect();
        int w1 = mGLContext.getSurfaceWidth(), h1 = mGLContext.getSurfaceHeight();
        Matrix.setIdentityM(mMatrix, 0);
        if (mCreatedPreviewRect == null || now == null || w1 <= 0 || h1 <= 0 || mCreatedPreviewRect.width() <= 0
                || mCreatedPreviewRect.height() <= 0) {
            return;
        }
        float sx = now.width() / mCreatedPreviewRect.width();
        float sy = now.height() / mCreatedPreviewRect.height();
        mMatrix[0] = sx * mCreatedWidth / w1;
        mMatrix[5] = sy * mCreatedHeight / h1;
        mMatrix[12] = 2f * (now.left + (mCreatedWidth / 2f - mCreatedPreviewRect.left) * sx) / w1 - 1f;
        mMatrix[13] = 1f - 2f * (now.top + (mCreatedHeight / 2f - mCreatedPreviewRect.top) * sy) / h1;
    }

    /** A new GL surface has no textures: the saved blocks are uploaded again when drawn. */
    public void onSurfaceCreated() {
        if (mSaveInfo != null) {
            mSaveInfo.releaseTextures();
        }
    }

    /** Called when undo or redo brings the stroke back. */
    public void reset() {
        onSurfaceCreated();
    }

    public void release() {
        if (mSaveInfo != null) {
            for (final int tex : mSaveInfo.mTextures.values()) {
                mGLContext.queueEvent(new Runnable() {
                    public void run() {
                        GLES20.glDeleteTextures(1, new int[] { tex }, 0);
                    }
                });
            }
            mSaveInfo.releaseTextures();
        }
    }

    public void cleanUp() {
        release();
        if (mSaveInfo != null) {
            mSaveInfo.recycle();
            mSaveInfo = null;
        }
    }

    /** Marks the stroke as kept by the doodle and paints its save blocks. */
    public void setAdded() {
        mAdded = true;
        // Strokes that keep their colour only in their own field are saved in the pen's colour.
        if (mSaveStrokeColor == 0 && getPen() != null) {
            mSaveStrokeColor = getPen().getStrokeColor();
        }
        if (mSaveInfo == null) {
            mIsPreparingCount++;
            try {
                mSaveInfo = createSaveInfo();
            } finally {
                mIsPreparingCount--;
            }
        }
    }

    public SaveInfo getSaveInfo() {
        return mSaveInfo;
    }

    public boolean isTextureReady() {
        return mSaveInfo != null && mSaveInfo.isBlocksLoaded();
    }

    /** Whether the segment from (lastX, lastY) to (x, y), in screen pixels, meets the stroke. */
    public boolean isTouched(int x, int y, int lastX, int lastY) {
        float reach = getStrokeWidth() * 0.5f;
        for (int i = 0; i + 1 < mTouchPoints.size(); i += 2) {
            if (distanceToSegment(mTouchPoints.get(i), mTouchPoints.get(i + 1), lastX, lastY, x, y) <= reach) {
                return true;
            }
        }
        return false;
    }

    private static float distanceToSegment(float px, float py, float ax, float ay, float bx, float by) {
        float dx = bx - ax, dy = by - ay;
        float len = dx * dx + dy * dy;
        float t = len == 0 ? 0 : Math.max(0, Math.min(1, ((px - ax) * dx + (py - ay) * dy) / len));
        float cx = ax + t * dx - px, cy = ay + t * dy - py;
        return (float) Math.sqrt(cx * cx + cy * cy);
    }

    /** Paint used for the saved copy; subclasses change it for their look. */
    protected Paint getSavePaint(float width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(width);
        paint.setColor(mSaveStrokeColor | 0xFF000000);
        return paint;
    }

    protected int getMosaicId() {
        return -1;
    }

    protected SaveInfo createSaveInfo() {
        RectF preview = mDoodle.getPreviewRect();
        if (preview == null || preview.width() <= 0 || preview.height() <= 0 || mTouchPoints.isEmpty()) {
            return null;
        }
        RectF rect = getClipRect();
        int bitmapWidth = Math.max(1, Math.round(rect.width() * preview.width()));
        int bitmapHeight = Math.max(1, Math.round(rect.height() * preview.height()));
        int columns = (bitmapWidth + BLOCK_SIZE - 1) / BLOCK_SIZE;
        int rows = (bitmapHeight + BLOCK_SIZE - 1) / BLOCK_SIZE;

        // The grid is bottom-aligned with the stroke box, as the sticker layer places it.
        Bitmap grid = Bitmap.createBitmap(columns * BLOCK_SIZE, rows * BLOCK_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(grid);
        float offsetX = -(preview.left + rect.left * preview.width());
        float offsetY = rows * BLOCK_SIZE - bitmapHeight - (preview.top + rect.top * preview.height());
        mSaveOffsetX = offsetX;
        mSaveOffsetY = offsetY;
        Path path = new Path();
        path.moveTo(mTouchPoints.get(0) + offsetX, mTouchPoints.get(1) + offsetY);
        if (mTouchPoints.size() == 2) {
            path.lineTo(mTouchPoints.get(0) + offsetX + 0.1f, mTouchPoints.get(1) + offsetY);
        }
        for (int i = 2; i + 1 < mTouchPoints.size(); i += 2) {
            float px = mTouchPoints.get(i - 2) + offsetX, py = mTouchPoints.get(i - 1) + offsetY;
            float x = mTouchPoints.get(i) + offsetX, y = mTouchPoints.get(i + 1) + offsetY;
            path.quadTo(px, py, (px + x) / 2, (py + y) / 2);
        }
        canvas.drawPath(path, getSavePaint(getStrokeWidth()));

        SaveInfo info = new SaveInfo();
        info.mRect = rect;
        info.mVisibleRect = new RectF(preview);
        info.mMosaicId = getMosaicId();
        info.mBitmapWidth = bitmapWidth;
        info.mBitmapHeight = bitmapHeight;
        info.mNumColumns = columns;
        info.mNumRows = rows;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                Bitmap block = Bitmap.createBitmap(grid, c * BLOCK_SIZE, (rows - 1 - r) * BLOCK_SIZE, BLOCK_SIZE, BLOCK_SIZE);
                info.mBitmaps.put(r * columns + c, block);
            }
        }
        grid.recycle();
        info.mBlocksLoaded = true;
        return info;
    }

    private static final String SAVE_VERTEX = "uniform mat4 u_Matrix; attribute vec4 a_Position; attribute vec2 a_TexCoord;"
            + " varying vec2 v_TexCoord; void main() { v_TexCoord = a_TexCoord; gl_Position = u_Matrix * a_Position; }";
    private static final String SAVE_FRAGMENT = "precision mediump float; uniform sampler2D u_Sampler; varying vec2 v_TexCoord;"
            + " void main() { gl_FragColor = texture2D(u_Sampler, v_TexCoord); }";
    private static int sSaveProgram = -1;
    private static long sSaveProgramTime;

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /** Draws the saved blocks as textured quads, on the GL thread. */
    protected void drawSaveInfo() {
        SaveInfo info = mSaveInfo;
        RectF preview = mDoodle.getPreviewRect();
        int w = mGLContext.getSurfaceWidth(), h = mGLContext.getSurfaceHeight();
        if (info == null || !info.isBlocksLoaded() || preview == null || w <= 0 || h <= 0) {
            return;
        }
        if (sSaveProgram == -1 || sSaveProgramTime != mDoodle.getSurfaceUpdateTime()) {
            sSaveProgramTime = mDoodle.getSurfaceUpdateTime();
            sSaveProgram = GLES20.glCreateProgram();
            GLES20.glAttachShader(sSaveProgram, loadShader(GLES20.GL_VERTEX_SHADER, SAVE_VERTEX));
            GLES20.glAttachShader(sSaveProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, SAVE_FRAGMENT));
            GLES20.glLinkProgram(sSaveProgram);
        }
        GLES20.glUseProgram(sSaveProgram);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(sSaveProgram, "u_Matrix"), 1, false, mDoodle.getPinchMatrixGL(), 0);
        int position = GLES20.glGetAttribLocation(sSaveProgram, "a_Position");
        int texCoord = GLES20.glGetAttribLocation(sSaveProgram, "a_TexCoord");
        float scaleX = preview.width() / info.mVisibleRect.width();
        float scaleY = preview.height() / info.mVisibleRect.height();
        float left = preview.left + info.mRect.left * preview.width();
        float bottom = preview.top + info.mRect.bottom * preview.height();
        for (HashMap.Entry<Integer, Bitmap> e : info.mBitmaps.entrySet()) {
            int r = e.getKey() / info.mNumColumns, c = e.getKey() % info.mNumColumns;
            float l = left + c * BLOCK_SIZE * scaleX, b = bottom - r * BLOCK_SIZE * scaleY;
            float rr = l + BLOCK_SIZE * scaleX, t = b - BLOCK_SIZE * scaleY;
            float[] v = {
                    2 * l / w - 1, 1 - 2 * t / h, 0, 0,
                    2 * l / w - 1, 1 - 2 * b / h, 0, 1,
                    2 * rr / w - 1, 1 - 2 * t / h, 1, 0,
                    2 * rr / w - 1, 1 - 2 * b / h, 1, 1 };
            FloatBuffer buffer = ByteBuffer.allocateDirect(v.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(v);
            Integer tex = info.mTextures.get(e.getKey());
            if (tex == null) {
                int[] ids = new int[1];
                GLES20.glGenTextures(1, ids, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, e.getValue(), 0);
                tex = ids[0];
                info.mTextures.put(e.getKey(), tex);
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex);
            buffer.position(0);
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, buffer);
            GLES20.glEnableVertexAttribArray(position);
            buffer.position(2);
            GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, buffer);
            GLES20.glEnableVertexAttribArray(texCoord);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
    }

    /**
     * The stroke as saved blocks: rect and visible rect give its place in the preview at saving
     * time, blocks are keyed row * numColumns + column with row 0 at the bottom of the grid.
     */
    public static class SaveInfo {
        public float mScale = 1f;
        private float mPinchScale = 1f;
        private float mRotation;
        private RectF mRect;
        private RectF mVisibleRect;
        private int mMosaicId = -1;
        private int mBitmapWidth, mBitmapHeight;
        private int mNumRows, mNumColumns;
        private boolean mBlocksLoaded;
        private final HashMap<Integer, Bitmap> mBitmaps = new HashMap<>();
        private final HashMap<Integer, Integer> mTextures = new HashMap<>();

        public RectF getRect() { return mRect; }
        public RectF getVisibleRect() { return mVisibleRect; }
        public float getPinchScale() { return mPinchScale; }
        public float getOverallScale() { return mScale * mPinchScale; }
        public float getRotation() { return mRotation; }
        public int getMosaicId() { return mMosaicId; }
        public int getBitmapWidth() { return mBitmapWidth; }
        public int getBitmapHeight() { return mBitmapHeight; }
        public int getBlockSize() { return BLOCK_SIZE; }
        public int getNumRows() { return mNumRows; }
        public int getNumColumns() { return mNumColumns; }
        public HashMap<Integer, Bitmap> getBitmaps() { return mBitmaps; }
        public boolean isBlocksLoaded() { return mBlocksLoaded; }

        void releaseTextures() {
            mTextures.clear();
        }

        void recycle() {
            for (Bitmap b : mBitmaps.values()) b.recycle();
            mBitmaps.clear();
            mBlocksLoaded = false;
        }
    }
}
