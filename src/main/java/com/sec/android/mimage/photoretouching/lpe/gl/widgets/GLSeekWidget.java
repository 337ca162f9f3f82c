/*
 * Draws a horizontal seek bar with OpenGL ES 2.0 and turns touch drags into a 0–100 value that is
 * shown as text and reported to a listener. setDimensions lays out the bar, and updateProgress
 * then clamps the value, formats its label and writes the fill and thumb quads into one shared
 * vertex buffer. draw runs on the GL thread and uploads the text textures and that buffer only
 * when dirty flags ask for it, then draws the line, fill, texts and thumb. onTouch drives
 * updateProgress and the thumb's grow and shrink animation. A synchronized block on this instance
 * guards the buffer writes and the animation matrix that touch or setup code and draw both use.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.GLProgram;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Keeps its own layout and GL resources; the size and buffer hooks inherited from GLBaseView are
 * left empty, and setDimensions does the layout in their place.
 */
public class GLSeekWidget extends GLBaseView {

    /**
     * Display modes chosen by setType; each mode only changes how updateProgress formats the label
     * and whether the fill grows from the left end or from the centre.
     */
    public static final int TYPE_0_100 = 0;
    public static final int TYPE_50_50 = 1;
    public static final int TYPE_45_45 = 2;
    public static final int TYPE_0_8 = 3;
    public static final int TYPE_0_7 = 4;

    /**
     * Side in pixels of the square hit area centred on the thumb.
     */
    private static final int TOUCH_RECT_SIZE = 100;
    /**
     * Thumb scale held while a drag continues after the grow animation has finished.
     */
    private static final float THUMB_SCALE_FACTOR = 1.5f;
    /**
     * Length in milliseconds of the thumb's grow and shrink animations.
     */
    private static final int THUMB_ANIM_DURATION = 150;

    /**
     * Thumb animation states read and advanced by draw.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_ANIM_UP = 1;
    private static final int STATE_UP = 2;
    private static final int STATE_ANIM_DOWN = 2;

    private float mWidth;
    private float mHeight;
    private float mLeft;
    private float mTop;

    /**
     * Five strips of four vertices each, at float offsets 0, 16, 32, 48 and 64, filled in piece by
     * piece by the layout and texture methods.
     */
    private FloatBuffer mVertexBuffer;
    /**
     * Counted in floats; draw multiplies it by 4 to get the byte size for glBufferData.
     */
    private int mVertexBufferSize;
    private int mVertexBufferId = -1;
    /**
     * Set by every write to mVertexBuffer so that the next draw uploads the whole buffer again.
     */
    private boolean mVertexBufferUpdated = true;

    private int mTitleTexture = -1;
    private int mProgressTexture = -1;
    private int mThumbTexture = -1;

    /**
     * Gap in pixels between the top of the bar and the bottom of the title and progress text.
     */
    private int mSeekTextOffset;
    private int mSeekHeight;
    private int mLineHeight;

    private int mTextSize = 75;
    private ProgressChangeListener mListener;
    private Paint mPaint;

    private int mTextColor = 0xfffafafa;
    private float[] mAnimMatrix = new float[16];

    private String mTitleString;
    private String mProgressString;

    private boolean mTitleUpdated = true;
    private boolean mProgressUpdated = true;
    private boolean mThumbLoaded = false;

    private RectF mTouchRect = new RectF();
    private RectF mSeekBarRect = new RectF();

    /**
     * Exact position from 0 to 100 after clamping; it places the fill and thumb and is the base
     * for relative drags.
     */
    private float mSeekValue = 50;
    /**
     * Rounded copy of mSeekValue, changed only by touch updates; it is used to detect changes and
     * to format the label for most types.
     */
    private int mProgress = 50;

    /**
     * Thumb top-left in screen pixels, read by draw to find the centre the animation scales about.
     */
    private float mThumbLeft;
    private float mThumbTop;

    private int mType;
    private int mProgressBGColor;
    private int mProgressSecondaryColor;

    private GLContext mContext;
    private int mThumbSize;
    private int mLineWidth;

    /**
     * One of the STATE_ constants; touch sets it, and draw moves it back to STATE_IDLE once the
     * animation time has passed.
     */
    private int mThumbState;
    private long mThumbAnimStartTime;
    private float[] mThumbMatrix = new float[16];

    /**
     * X of the touch-down point, or in full-screen outside mode the previous move's x, against
     * which drag distance is measured.
     */
    private float mTouchX;
    /**
     * Value at touch-down; each move adds the whole drag distance to it, so rounding errors do not
     * build up across moves.
     */
    private int mProgressDown;

    /**
     * When true, a touch anywhere on the screen can start a drag, not only one on the thumb or the
     * bar.
     */
    private boolean isTouchFullScreen = false;
    private boolean mMoving = false;

    /**
     * Set when a full-screen drag starts outside the bar, which switches moves to step-by-step
     * relative changes.
     */
    private boolean outSideTouch = false;

    /**
     * Callbacks fired from onTouch and updateProgress, all of them only in response to touch.
     */
    public interface ProgressChangeListener {

        /**
         * Receives the rounded 0–100 value, not the formatted label, and fires only when the
         * rounded value changes.
         */
        public void onProgressChanged(int value);

        public void onSeekStart();
        public void onSeekEnd();

        /**
         * Receives the unrounded 0–100 value on every touch update, including ones that do not
         * change the rounded value.
         */
        public void onSmoothSeek(float value);
    }

    public GLSeekWidget(GLContext context , boolean isTouchFullScreen) {
        super(context, -1);
        mContext = context;
        mPaint = new Paint();

        mPaint.setColor(mTextColor);

        // All sizes come from dimension resources in pixels, so they match the screen coordinates
        // used for the vertex data.
        mTextSize = context.getContext().getResources().getDimensionPixelSize(R.dimen.seek_text_size);
        mSeekHeight = context.getContext().getResources().getDimensionPixelSize(R.dimen.seek_bar_height);
        mSeekTextOffset = context.getContext().getResources().getDimensionPixelOffset(R.dimen.seek_title_offset);
        mLineHeight = context.getContext().getResources().getDimensionPixelSize(R.dimen.seek_line_height);
        mProgressBGColor = context.getContext().getResources().getColor(R.color.seek_progress_bg);
        mProgressSecondaryColor = context.getContext().getResources().getColor(R.color.seek_progress_secondary);
        // The thumb quad is square and as tall as the bar.
        mThumbSize = mSeekHeight;

        mPaint.setTextSize(mTextSize);
        Matrix.setIdentityM(mAnimMatrix , 0);

        // five strips of four vertices (x, y, u, v): progress text, title, thumb, line, progress fill
        mVertexBuffer = ByteBuffer.allocateDirect(
                (4 * 5 * 4) * 4) // 4 bytes per float
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        // 80 floats, which is the buffer allocated above.
        mVertexBufferSize = 4 * 5 * 4;
        mVertexBufferUpdated = true;

        this.isTouchFullScreen = isTouchFullScreen;
    }

    public void setListener(ProgressChangeListener listener){
        mListener = listener;
    }

    /**
     * The array is stored by reference, not copied; draw reads it under the same lock as its
     * uniform matrix.
     */
    public void updateMatrix(float[] matrix) {
        synchronized (this) {
            mAnimMatrix = matrix;
        }
    }

    /**
     * For TYPE_45_45 mProgress becomes 0, so the first touch update that rounds to any nonzero
     * value counts as a change and is reported.
     */
    public void setType(int type) {
        mType = type;
        if(mType == TYPE_45_45){
            mProgress = 0;
        }
    }

    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        mContext.requestRender();
    }

    /**
     * Both text textures depend on the paint, so both are flagged for redrawing on the next draw.
     */
    public void setTextColor(int color){
        mTextColor = color;
        mPaint.setColor(mTextColor);
        mProgressUpdated = true;
        mTitleUpdated = true;
        mContext.requestRender();
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
        mPaint.setTextSize(textSize);
        mProgressUpdated = true;
        mTitleUpdated = true;
        mContext.requestRender();
    }

    /**
     * The height always comes from the seek_bar_height resource; callers give only the position
     * and width.
     */
    public void setDimensions(float left, float top, float width) {
        this.mLeft = left;
        this.mTop = top;
        this.mWidth = width;
        this.mHeight = mSeekHeight;

        // The line starts half a thumb in from the left edge and is one thumb narrower than the
        // widget, so at 0 and 100 the thumb centre sits on the line ends and the thumb stays
        // inside the bounds.
        float leftSet = mLeft + (float)mThumbSize / 2;
        float topSet = mTop + (float)mHeight / 2 - mLineHeight / 2f;
        // For example, width 660 with a 60 px thumb gives a 600 px line that starts 30 px in.
        float lineWidth = (mWidth - mThumbSize);
        float lineHeight = mLineHeight;

        mLineWidth = Math.round(lineWidth);

        mViewBound = new RectF(mLeft, mTop, mLeft + mWidth, mTop + mHeight);
        synchronized (this) {
            // Overwrites the line strip at floats 48–63, which draw renders at vertex 12.
            mVertexBuffer.position(12 * 4);
            mVertexBuffer.put(
                    GLUtil.getNormalizedCoordinatesForStrip(
                            leftSet , topSet , lineWidth , lineHeight ,
                            mContext.getScreenWidth() , mContext.getScreenHeight()));
        }
        mSeekBarRect = new RectF(mLeft, mTop, mLeft + mWidth, mTop + mHeight);

        mProgressUpdated = true;
        mTitleUpdated = true;
        mThumbLoaded = false;

        mVertexBufferUpdated = true;

        mSizeSet = true;

        mContext.requestRender();

        // Repositions the fill and thumb for the new layout; touch is false, so no listener
        // callback fires.
        updateProgress(mSeekValue);
    }

    public void updateProgress(float progress) {
        updateProgress(progress, false);
    }

    /**
     * Called with touch true from onTouch and false from setup code; only touch updates change
     * mProgress or call the listener.
     */
    public void updateProgress(float progress , boolean touch){

        if(progress < 0){
            progress = 0;
        }

        if(progress > 100){
            progress = 100;
        }

        // Out-of-range input is clamped first, so 130 becomes 100 and -5 becomes 0.
        mSeekValue = progress;

        // onSmoothSeek fires for every touch update, before the rounded-change check below.
        if(mListener != null && touch){
            mListener.onSmoothSeek(mSeekValue);
        }

        // For example, from mProgress 49 a value of 49.4 rounds to 49 and reports nothing, while
        // 49.6 rounds to 50 and reports 50.
        if (Math.round(mSeekValue) != mProgress && touch) {
            mProgress = Math.round(mSeekValue);
            if (mListener != null)
                mListener.onProgressChanged(mProgress);
        }

        // Integer division truncates: at 63, TYPE_0_8 shows 63*8/100 = 5 and TYPE_0_7 shows 4, and
        // TYPE_50_50 shows 63-50 = 13.
        if(mType == TYPE_0_100){
            mProgressString = mProgress + "";
        } else if(mType == TYPE_50_50){
            mProgressString = (mProgress - 50) + "";
        } else if(mType == TYPE_0_8){
            mProgressString = (mProgress * 8 / 100) + "";
        } else if(mType == TYPE_0_7){
            mProgressString = (mProgress * 7 / 100) + "";
        } else {
            // The remaining type (TYPE_45_45) maps the unrounded value onto -25 to 25, so 80 gives
            // round(30*25/50) = 15.
            mProgressString = Math.round((mSeekValue - 50) * 25 / 50) + "";
        }

        float prX;
        float prY;
        float prW;
        float prH;
        float thumbLeft;

        // From-left types fill from the line start; with a 30 px line start and a 600 px line, a
        // value of 25 gives a 150 px fill and a thumb centre at 180.
        if(mType == TYPE_0_100 || mType == TYPE_0_8 || mType == TYPE_0_7 ){
            prX = mLeft + mThumbSize / 2;
            prY = mTop + (float)mHeight / 2 - mLineHeight / 2;
            prW = (mLineWidth * progress / 100);
            prH = (mLineHeight);
            thumbLeft = prX + prW - mThumbSize / 2;
        } else {
            prY = mTop + (float)mHeight / 2 - mLineHeight / 2;
            prH = (mLineHeight);
            // Centred types fill from the line's midpoint towards the thumb; at 30 the fill is
            // 600*20/100 = 120 px ending at the midpoint 330, so it starts at 210, which is the
            // thumb centre.
            if (progress < 50) {
                prW = (mLineWidth * (50 - progress) / 100);
                prX = mLeft + mThumbSize / 2 + mLineWidth / 2 - prW;
                thumbLeft = prX - mThumbSize / 2;
            } else {
                prW = (mLineWidth * (progress - 50) / 100);
                prX = mLeft + mThumbSize / 2 + mLineWidth / 2;
                thumbLeft = prX + prW - mThumbSize / 2;
            }
        }

        mProgressUpdated = true;

        // The fill strip is floats 64–79, drawn at vertex 16.
        synchronized (this) {
            mVertexBuffer.position(16 * 4);
            mVertexBuffer.put(
                    GLUtil.getNormalizedCoordinatesForStrip(
                            prX , prY, prW , prH,
                            mContext.getScreenWidth() , mContext.getScreenHeight()));
        }

        float thumbWidth = mThumbSize;
        float thumbHeight = mThumbSize;
        // The thumb is a mThumbSize square aligned with the widget's top, so it spans the bar's
        // full height; its strip is floats 32–47, drawn at vertex 8.
        float thumbTop = mTop;

        synchronized (this){
            mVertexBuffer.position(8 * 4);

            mVertexBuffer.put(GLUtil.getNormalizedCoordinatesForStrip(
                    thumbLeft , thumbTop , thumbWidth , thumbHeight,
                    mContext.getScreenWidth() , mContext.getScreenHeight()));
        }

        synchronized (this) {
            mThumbLeft = thumbLeft;
            mThumbTop = thumbTop;
        }

        mVertexBufferUpdated = true;

        // The hit square is re-centred on the thumb after every update, so a drag can keep
        // grabbing the thumb wherever it has moved.
        mTouchRect.set(thumbLeft + thumbWidth / 2 - TOUCH_RECT_SIZE / 2,
                thumbTop + thumbHeight / 2 - TOUCH_RECT_SIZE / 2,
                thumbLeft + thumbWidth / 2 + TOUCH_RECT_SIZE / 2,
                thumbTop + thumbHeight / 2 + TOUCH_RECT_SIZE / 2);

        mContext.requestRender();
    }

    // Renders the title text into its texture and places it above the bar's left edge.
    private void updateTitleTexture() {
        // Textures are created lazily here on the GL thread; onSurfaceChanged resets the id to -1
        // so a new context gets a new texture.
        if (mTitleTexture == -1)
            mTitleTexture = GLUtil.createTexture();

        if (mTitleString != null) {
            Bitmap bitmap = getTextBitmap(mTitleString);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTitleTexture);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

            // call GlGenerateMipMap because GL_TEXTURE_MIN_FILTER is by default
            // GL_NEAREST_MIPMAP_LINEAR
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            float mTextw = bitmap.getWidth();
            float mTexth = bitmap.getHeight();

            float x = mLeft;
            // The text's bottom sits mSeekTextOffset above the bar's top, at its pixel width and
            // height, so the texture is drawn at 1:1 scale.
            float y = mTop - mSeekTextOffset - mTexth;


            synchronized (this){
                mVertexBuffer.position(4 * 4);
                mVertexBuffer.put(
                        GLUtil.getNormalizedCoordinatesForStrip(
                                x , y , mTextw , mTexth ,
                                mContext.getScreenWidth() , mContext.getScreenHeight()));
            }

            mVertexBufferUpdated = true;

            // texImage2D has already copied the pixels into the texture, so the bitmap can be
            // recycled here.
            bitmap.recycle();
        }

        // Cleared even when no title is set, so draw stops calling this until setTitle flags it
        // again.
        mTitleUpdated = false;
    }

    // Renders the progress value text into its texture and places it above the bar's right edge.
    private void updateProgressTexture() {
        if (mProgressTexture == -1)
            mProgressTexture = GLUtil.createTexture();

        if (mProgressString != null) {
            Bitmap bitmap = getTextBitmap(mProgressString);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mProgressTexture);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

            // call GlGenerateMipMap because GL_TEXTURE_MIN_FILTER is by default
            // GL_NEAREST_MIPMAP_LINEAR
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            float mTextw = bitmap.getWidth();
            float mTexth = bitmap.getHeight();

            // Right-aligned with the widget's right edge, so the label grows leftward as it gets
            // longer.
            float x = mLeft + mWidth - mTextw;
            float y = mTop - mSeekTextOffset - mTexth;

            synchronized (this){
                mVertexBuffer.position(0);

                mVertexBuffer.put(GLUtil.getNormalizedCoordinatesForStrip(
                        x , y , mTextw , mTexth,
                        mContext.getScreenWidth() , mContext.getScreenHeight()));
            }

            mVertexBufferUpdated = true;

            bitmap.recycle();
        }

        mProgressUpdated = false;
    }

    private void loadThumbTexture() {
    }

    /**
     * Returns true while the event starts or continues a drag; false lets the event pass to other
     * handlers.
     */
    public boolean onTouch(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        // In normal mode a drag must begin on the thumb's hit square or on the bar; once mMoving
        // is set, later moves are taken even outside both.
        if(!isTouchFullScreen){
            if (mMoving || mTouchRect.contains(x, y)) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchX = x;
                        mMoving = true;
                        // The rounded current value becomes the drag's base, so grabbing the thumb
                        // does not make it jump.
                        mProgressDown = Math.round(mSeekValue);
                        // down started
                        mThumbAnimStartTime = System.currentTimeMillis();
                        mThumbState = STATE_ANIM_UP;
                        if (mListener != null)
                            mListener.onSeekStart();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (!mMoving) {
                            mMoving = true;
                            if (mListener != null)
                                mListener.onSeekStart();

                        }
                        // Absolute drag from the down point: with a 600 px line, moving 120 px
                        // right from a base of 40 gives 60.
                        updateProgress(mProgressDown + ((x - mTouchX) * 100 / mLineWidth), true);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (mListener != null)
                            mListener.onSeekEnd();
                        mThumbAnimStartTime = System.currentTimeMillis();
                        mThumbState = STATE_UP;
                        mMoving = false;

                        break;
                }
                mContext.requestRender();
                return true;
            }
            else if (ev.getAction() == MotionEvent.ACTION_DOWN && mSeekBarRect.contains(x, y)) {
                mTouchX = x;
                mMoving = true;

                // Pixels from the line start converted to percent: with the line starting at 30
                // and 600 px long, x = 330 gives 50.
                mProgressDown = Math.round((x - (mLeft + (float) mThumbSize / 2)) * 100 / mLineWidth);

                updateProgress(mProgressDown, true);

                mThumbAnimStartTime = System.currentTimeMillis();
                mThumbState = STATE_ANIM_UP;

                if (mListener != null)
                    mListener.onSeekStart();

                return true;
            }
        } else {
            if (mMoving || mTouchRect.contains(x, y)) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchX = x;
                        mMoving = true;
                        mProgressDown = Math.round(mSeekValue);
                        // down started
                        mThumbAnimStartTime = System.currentTimeMillis();
                        mThumbState = STATE_ANIM_UP;
                        if (mListener != null)
                            mListener.onSeekStart();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (!mMoving) {
                            mMoving = true;
                            if (mListener != null)
                                mListener.onSeekStart();

                        }

                        // Relative mode adds only the distance since the last move to the current
                        // value and then moves the anchor, so a drag started off the bar moves the
                        // value without first jumping it.
                        if(outSideTouch){
                            float diff = x - mTouchX;
                            // For example, at 40 a 30 px move on a 600 px line adds 5, giving 45.
                            updateProgress(mSeekValue + ((diff) * 100 / mLineWidth), true);
                            mTouchX = x;
                        } else {
                            updateProgress(mProgressDown + ((x - mTouchX) * 100 / mLineWidth), true);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (mListener != null)
                            mListener.onSeekEnd();
                        mThumbAnimStartTime = System.currentTimeMillis();
                        mThumbState = STATE_UP;
                        mMoving = false;
                        outSideTouch = false;
                        break;
                }
                mContext.requestRender();
                return true;
            } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mTouchX = x;
                mMoving = true;

                // Only the on-bar path below uses this; off-bar drags work from mSeekValue
                // instead.
                mProgressDown = Math.round((x - (mLeft + (float) mThumbSize / 2)) * 100 / mLineWidth);

                if(mSeekBarRect.contains(x, y)){
                    updateProgress(mProgressDown, true);
                    outSideTouch = false;
                } else {
                    outSideTouch = true;
                }

                mThumbAnimStartTime = System.currentTimeMillis();
                mThumbState = STATE_ANIM_UP;

                if (mListener != null)
                    mListener.onSeekStart();

                return true;
            }
        }

        return false;
    }

    public boolean isMoving(){
        return mMoving;
    }

    @Override
    public boolean onTouchEvent(MotionEvent mEvent){
        return onTouch(mEvent);
    }

    public void setTitle(String title){
        mTitleString = title;
        mTitleUpdated = true;
    }

    public void setTitle(int resId){
        setTitle(mContext.getResources().getString(resId));
    }

    /**
     * The bitmap is sized to the measured text bounds plus padding, and the text is drawn with its
     * baseline at the bounds' height.
     */
    private Bitmap getTextBitmap(String str) {
        Rect r = new Rect();
        mPaint.getTextBounds(str, 0, str.length(), r);
        // The extra 10 px in width and 15 px in height leave room for glyph parts that the
        // measured bounds and baseline placement would otherwise crop.
        Bitmap bmp = Bitmap.createBitmap(r.width() + 10, r.height() + 15, Bitmap.Config.ARGB_8888);
        Canvas can = new Canvas(bmp);
        can.drawText(str, 0, r.height(), mPaint);
        return bmp;
    }

    @Override
    public void setSize(int left, int top, int width, int height){

    }

    @Override
    protected void createBuffer() {
    }

    /**
     * The ids are set to -1 so the next draw creates new textures and a new vertex buffer and
     * uploads all data again.
     */
    @Override
    public void onSurfaceChanged() {
        super.onSurfaceChanged();
        mTitleTexture = -1;
        mProgressTexture = -1;
        mThumbTexture = -1;

        synchronized (this) {
            mVertexBufferId = -1;
        }
        mVertexBufferUpdated = true;
    }

    /**
     * Synchronized with the vertex-buffer writes and updateMatrix, so a frame never uploads a
     * half-written buffer.
     */
    @Override
    public synchronized void draw() {
        GLProgram.ProgramInfo mBaseProgram = mContext.getProgramInfo(0);
        GLProgram.ProgramInfo mTextureProgram = mContext.getProgramInfo(1);

        // Textures are built here rather than in the setters because GL calls must run on the
        // thread that owns the context.
        if (mTitleUpdated || mTitleTexture == -1) {
            updateTitleTexture();
        }
        if (mProgressUpdated || mProgressTexture == -1) {
            updateProgressTexture();
        }
        if (!mThumbLoaded || mThumbTexture == -1) {
            loadThumbTexture();
        }

        GLES20.glUseProgram(mBaseProgram.programId);

        int a_Position_Base = mBaseProgram.getLocation("a_Position");
        int u_Matrix_Base = mBaseProgram.getLocation("u_Matrix");
        int u_Color = mBaseProgram.getLocation("u_Color");

        // The VBO is created on first use and again after onSurfaceChanged, and a new buffer
        // forces a full upload.
        if (mVertexBufferId == -1) {
            int[] temp = new int[1];
            GLES20.glGenBuffers(1, temp, 0);
            mVertexBufferId = temp[0];
            mVertexBufferUpdated = true;
            Utils.l("VBO Created for seekwidget, id: " + mVertexBufferId);
        }

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferId);

        // The whole 80-float buffer is uploaded at once; writes made between frames only set the
        // flag.
        if (mVertexBufferUpdated) {
            Utils.l("passing vertex data down... seekwidget");
            mVertexBuffer.position(0);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mVertexBufferSize * 4,
                    mVertexBuffer, GLES20.GL_STATIC_DRAW);
            mVertexBufferUpdated = false;
        }

        GLES20.glVertexAttribPointer(a_Position_Base, 2, GLES20.GL_FLOAT,
                false, 4 * 4, 0);

        GLES20.glEnableVertexAttribArray(a_Position_Base);

        // The same matrix moves every piece; the thumb swaps in its own matrix below while it
        // animates or is held.
        GLES20.glUniformMatrix4fv(u_Matrix_Base, 1, false, mAnimMatrix, 0);

        // full bar line
        GLES20.glUniform4f(u_Color,
                ((mProgressSecondaryColor >> 16) & 0xFF) / 255.0f,
                ((mProgressSecondaryColor >> 8) & 0xFF) / 255.0f,
                (mProgressSecondaryColor & 0xFF) / 255.0f,
                ((mProgressSecondaryColor >> 24) & 0xFF) / 255.0f
        );

        // The colour above is the ARGB int split into RGBA floats, so an alpha byte of 0x80
        // becomes about 0.5; vertex 12 is the full line strip.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 6 * 2, 4);

        // progress fill
        GLES20.glUniform4f(u_Color,
                ((mProgressBGColor >> 16) & 0xFF) / 255.0f,
                ((mProgressBGColor >> 8) & 0xFF) / 255.0f,
                (mProgressBGColor & 0xFF) / 255.0f,
                ((mProgressBGColor >> 24) & 0xFF) / 255.0f
        );

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 8 * 2, 4);

        // DRAW OTHER OBJECTS

        GLES20.glUseProgram(mTextureProgram.programId);

        int a_Position = mTextureProgram.getLocation("a_Position");
        int u_Matrix = mTextureProgram.getLocation("u_Matrix");

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferId);

        GLES20.glVertexAttribPointer(a_Position, 2, GLES20.GL_FLOAT, false, 4 * 4, 0);
        GLES20.glEnableVertexAttribArray(a_Position);

        int u_Image = mTextureProgram.getLocation("u_Sampler");
        GLES20.glUniform1i(u_Image, 0);

        int a_texture = mTextureProgram.getLocation("a_TextureCoordinate");

        GLES20.glEnableVertexAttribArray(a_texture);
        GLES20.glVertexAttribPointer(a_texture, 2, GLES20.GL_FLOAT, false, 4 * 4, 2 * 4);

        // Unbinding after setting the attribute pointers is allowed, because the pointers keep
        // referring to the VBO that was bound when they were set.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        // The progress text uses vertex 0 and the title vertex 4.
        GLES20.glUniformMatrix4fv(u_Matrix, 1, false, mAnimMatrix, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mProgressTexture);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTitleTexture);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 2 * 2, 4);

        // The matrix translates by -0.5·a times the thumb centre and scales by 1+0.5·a, so each
        // point p goes to (1+0.5a)p - 0.5a·c and the centre c stays fixed while the thumb grows.
        if(mThumbState == STATE_ANIM_UP){
            Matrix.setIdentityM(mThumbMatrix ,0);
            float[] lens = GLUtil.screenToNorm(mThumbLeft + (float)mThumbSize / 2, mThumbTop + (float)mThumbSize / 2, mContext.getScreenWidth(), mContext.getScreenHeight());
            // Progress through the animation from 0 to 1; after 75 ms it is 0.5, which gives a
            // 1.25 scale, and past 150 ms it is held at 1 and the state returns to idle.
            float anim_pos = (System.currentTimeMillis() - mThumbAnimStartTime) * 1f / THUMB_ANIM_DURATION;
            if(System.currentTimeMillis() - mThumbAnimStartTime > THUMB_ANIM_DURATION){
                anim_pos = 1f;
                mThumbState = STATE_IDLE;
            }
            // requestRender below keeps frames coming until the animation ends.
            Matrix.translateM(mThumbMatrix ,0 , -0.5f * anim_pos * lens[0], -0.5f * anim_pos * lens[1], 0);
            Matrix.scaleM(mThumbMatrix, 0, 1 + 0.5f * anim_pos, 1 + 0.5f * anim_pos, 1);

            GLES20.glUniformMatrix4fv(u_Matrix, 1, false, mThumbMatrix, 0);

            mContext.requestRender();
        } else if(mThumbState == STATE_UP){
            Matrix.setIdentityM(mThumbMatrix ,0);
            float[] lens = GLUtil.screenToNorm(mThumbLeft + (float)mThumbSize / 2, mThumbTop + (float)mThumbSize / 2, mContext.getScreenWidth(), mContext.getScreenHeight());
            float anim_pos = (System.currentTimeMillis() - mThumbAnimStartTime) * 1f / THUMB_ANIM_DURATION;
            if(System.currentTimeMillis() - mThumbAnimStartTime > THUMB_ANIM_DURATION){
                anim_pos = 1f;
                mThumbState = STATE_IDLE;
            }
            // The mirror of the grow step: at a = 0 the scale is 1.5 and at a = 1 the matrix is
            // the identity, so the thumb shrinks back about its centre.
            Matrix.translateM(mThumbMatrix ,0 , 0.5f * (anim_pos - 1f) * lens[0], 0.5f * (anim_pos - 1f) * lens[1], 0);
            Matrix.scaleM(mThumbMatrix, 0, 1 + 0.5f * (1f - anim_pos), 1 + 0.5f * (1f - anim_pos), 1);

            GLES20.glUniformMatrix4fv(u_Matrix, 1, false, mThumbMatrix, 0);

            mContext.requestRender();
        } else {
            // After the grow animation ends but a drag goes on, the thumb stays at
            // THUMB_SCALE_FACTOR about its centre; otherwise it keeps mAnimMatrix.
            if(mMoving){
                Matrix.setIdentityM(mThumbMatrix ,0);
                float[] lens = GLUtil.screenToNorm(mThumbLeft + (float)mThumbSize / 2, mThumbTop + (float)mThumbSize / 2, mContext.getScreenWidth(), mContext.getScreenHeight());
                Matrix.translateM(mThumbMatrix ,0 , -0.5f * lens[0], -0.5f * lens[1], 0);
                Matrix.scaleM(mThumbMatrix, 0, THUMB_SCALE_FACTOR, THUMB_SCALE_FACTOR, 1);

                GLES20.glUniformMatrix4fv(u_Matrix, 1, false, mThumbMatrix, 0);
            }
        }

        // The thumb strip at vertex 8 is drawn last so it sits over the line and the fill.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mThumbTexture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 4 * 2, 4);
    }

    @Override
    public void cleanUp() {
    }

    @Override
    protected boolean onLoad() {
        return false;
    }
}
