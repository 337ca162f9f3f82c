/*
 * Plays the images of an adapter's play list as an animation on an OpenGL ES 2.0 surface, one
 * image per rendered frame. While playing, a main-thread Handler calls requestRender every
 * DURATION milliseconds. Each onDrawFrame uploads the image at mCurrentIndex into a fresh texture
 * and records it as mPreviousId. When playing, it then moves mCurrentIndex one step in the chosen
 * direction. The display rectangle, derived from the surface size and aspect ratio, places the
 * drawn quad, and the image crop measured against it becomes the texture coordinates. With a
 * cropping ratio and playback stopped, a pinch helper takes touches, and its translation shifts
 * the crop of every play-list item.
 */
package com.sec.android.mimage.photoretouching.agif;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.multigrid.ui.GLUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLMotionWidget extends GLSurfaceView implements GLSurfaceView.Renderer {

    /**
     * Renderer values
     */
    private static final String TAG = "PEDIT_GLMotionWidget";
    /**
     * Message code the playback Handler posts to itself; only its what value is tested.
     */
    private static int PLAY_AGIF = 0;
    private static int PAUSE_AGIF = 0;
    /**
     * Frame delay in milliseconds, shared by all instances. The constructor resets it to
     * AGIF_MAX_SPEED / AGIF_DEFAULT_VALUE_SPEED, which is 1000 / 4 = 250.
     */
    public static int DURATION = 33;
    public static final int AGIF_MAX_VALUE_SPEED = 15;
    public static final int AGIF_MIN_VALUE_SPEED = 1;
    public static final int AGIF_DEFAULT_VALUE_SPEED = 4;
    public static final int AGIF_MAX_SPEED = 1000;

    /**
     * Gets the default speed level.
     *
     * @return default speed level
     */
    public static int getSpeedDefault() {
        return AGIF_DEFAULT_VALUE_SPEED;
    }

    /**
     * Sets the delay for motion frames.
     *
     * @param level speed level
     */
    public static void setDuration(int level) {
        // Integer division truncates. Level 1 gives 1000 / 2 = 500, level 4 gives 200, and level
        // 15 gives 1000 / 16 = 62. A level of -1 would divide by zero.
        DURATION = AGIF_MAX_SPEED / (level + 1);
    }

    /**
     * Gets the delay for motion frames.
     * @return delay in milliseconds
     */
    public static int getDuration() {
        return DURATION;
    }

    //BINDING LOCATION
    private int item_pos_location;
    /**
     * Attribute and uniform handles into mItemProgram. They are valid only after loadPrograms has
     * run on the GL thread for the current context.
     */
    private int item_texture_location;
    private int item_sampler_location;
    private int item_useBitmap_location;

    /**
     * mVertexBuffer holds four (x, y) strip vertices rebuilt by updateMotionVertexBuffer.
     * mTextureBuffer holds the matching (u, v) pairs rebuilt by updateTextureBuffer. Both are
     * direct buffers because GL reads them in place.
     */
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTextureBuffer;
    public static final String ATTR_POSITION = "a_Position";
    public static final String ATTR_TEXTURE_COORDINATE = "a_TextureCoordinate";
    public static final String UNI_MATRIX = "u_Matrix";
    public static final String UNI_SAMPLER = "u_Sampler";
    public static final String UNI_COLOR = "u_Color";
    public static final String UNI_USEBITMAP = "u_useBitmap";

    public float[] sTextureCoordinates = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f};
    public float[] sMatrix = new float[16];
    private int matLocation;
    /**
     * Positions arrive already in clip coordinates and are passed through with z 0 and w 1.
     * Texture coordinates are forwarded unchanged.
     */
    public static final String TEXTURE_VERTEX_SHADER =
            "attribute vec2 " + ATTR_POSITION + ";\n" +
            "attribute vec2 " + ATTR_TEXTURE_COORDINATE + ";\n" +
            "uniform mat4 " + UNI_MATRIX + ";\n" +
            "varying vec2 v_TextureCoordinate;\n" +
                    "void main() {\n" +
                    "gl_Position = vec4(" + ATTR_POSITION + ", 0, 1);\n" +
                    "v_TextureCoordinate = " + ATTR_TEXTURE_COORDINATE + ";\n" +
                    " }";

    /**
     * When u_useBitmap is 0, the texel came from a raw RGBA buffer and red and blue are swapped.
     * In every case rgb is multiplied by alpha and the fragment is written fully opaque.
     */
    public static final String TEXTURE_FRAGMENT_SHADER =
            "precision mediump float;\n" +
                "varying vec2 v_TextureCoordinate;\n" +
                "vec4 tempColor;\n" +
                "uniform int " + UNI_USEBITMAP + "; \n" +
                "uniform sampler2D " + UNI_SAMPLER + ";\n" +
                "void main() { \n" +
                "tempColor = texture2D(" + UNI_SAMPLER + ", v_TextureCoordinate);\n" +
                "if(" + UNI_USEBITMAP + " == 0){\n" +
                "tempColor = vec4(tempColor.b, tempColor.g, tempColor.r, tempColor.a);\n}\n" +
                "gl_FragColor = vec4(tempColor.rgb * tempColor.a, 1.0);\n}";

    /**
     * -1 until loadPrograms runs. getProgram yields 0 when a compile or the link fails.
     */
    private int mItemProgram = -1;

    /**
     * Set false at the start of each upload in loadMotionTexture and true only once pixels reach
     * the texture. drawMotion draws nothing while it is false.
     */
    private boolean mItemLoaded = false;
    /**
     * GL texture name of the shown image, or -1 when none exists. It is replaced on every upload.
     */
    private int mMotionTexture = (-1);

    /**
     * mCurrentIndex is the play-list position to load on the next frame, and mPreviousId is the
     * position loaded last, i.e. the one on screen. While playing, they differ by one getNextIndex
     * step. pause, setAspectRatio and onSurfaceChanged copy mPreviousId back so the shown image is
     * kept.
     */
    private int mCurrentIndex;
    private int mPreviousId;

    /**
     * Context of this surface
     */
    Context mContext;
    /**
     * Surface size in pixels, set in onSurfaceChanged and zero before it. updateMotionVertexBuffer
     * lays out against these values.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private MotionPhotoActivity.ASPECT_RATIO currentRatio = MotionPhotoActivity.ASPECT_RATIO.aOrig;
    ImageListAdapter mAdapter;

    private BitmapInfo mBitmapInfo;

    /**
     * Area in surface pixels where the image quad is drawn. updateMotionVertexBuffer replaces it
     * with a new object rather than changing it in place.
     */
    RectF mDisplayRect = new RectF();

    private MotionPhotoActivity.DIRECTION currentDirection = MotionPhotoActivity.DIRECTION.Forward;
    /**
     * Used only by the Loop direction, to remember whether indices are rising or falling.
     */
    private TREND currentTrend = TREND.INCREASE;
    public enum TREND {
        INCREASE, // the default mode
        DECREASE
    }

    /**
     * isUseBitmap picks the shader's channel order for the loaded texture. isPlay makes
     * loadMotionTexture advance the index after each upload.
     */
    private boolean isUseBitmap = false;
    private boolean isPlay = false;

    private float[] mBackground = { 0.03f, 0.03f, 0.03f, 1f };

    /**
     * Runs on the main looper. Each PLAY_AGIF message requests a frame and re-posts itself after
     * DURATION, so playback continues until removeCallbacksAndMessages clears the queue. DURATION
     * is read at each re-post, so a speed change takes effect on the next tick.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == PLAY_AGIF){
				requestRender();
				mHandler.sendEmptyMessageDelayed(PLAY_AGIF, DURATION);
			}
		}
	};
	private AgifPinchHelper mAgifPinchHelper;
    /**
     * Guards mAgifPinchHelper. It is replaced from touch and control calls, and read during
     * rendering in updateTextureBuffer.
     */
    private final Object mPinchLock = new Object();
    private AgifPinchHelper.OnApplyListener mOnApplyListener;

    /**
     * Constructor to create this surface.
     *
     * @param context
     */
    public GLMotionWidget(Context context) {
        super(context);
        DURATION = AGIF_MAX_SPEED / getSpeedDefault();
        mContext = context;
        // Version 2 is needed for the GLES20 shaders. RENDERMODE_WHEN_DIRTY means frames draw only
        // on requestRender, from the Handler loop or from index and ratio changes.
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        mTextureBuffer = ByteBuffer.allocateDirect(sTextureCoordinates.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

        // When a pinch gesture ends, its translation is applied to the selected rect of every
        // play-list item, so all frames share one crop. The helper is then given the shown image's
        // recomputed crop rect.
        mOnApplyListener = new AgifPinchHelper.OnApplyListener() {
            @Override
            public void onFinished() {
                if (mAgifPinchHelper != null) {
                    final float xTrans = mAgifPinchHelper.getTranslateX();
                    final float yTrans = mAgifPinchHelper.getTranslateY();

                    for (int i = 0; i < mAdapter.itemsPlayMode.size(); i++) {
                        BitmapInfo item = mAdapter.itemsPlayMode.get(i);
                        item.updateSelectedRect(mDisplayRect, currentRatio, xTrans, yTrans);
                    }

                    RectF scaledRect = mBitmapInfo.updateTextureRect(mDisplayRect, currentRatio);
                    mAgifPinchHelper.updateViewRect(scaledRect);

                }
            }
        };
    }

    /**
     * Gets current image selected to be displayed in Motion Photo mode.
     * @return index of image
     */
    public int getIndex() {
        return mCurrentIndex;
    }

    /**
     * Sets the selected index to be displayed in Motion Photo mode.
     * @param index index of image
     */
    public void setIndex(int index) {
        mCurrentIndex = index;
    }

    /**
     * Compiles both shaders, then links them. It returns 0 if either compile or the link fails,
     * after logging the GL info log.
     */
    private int getProgram(String vs, String fs) {

        int program = 0;
        int vshader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        int fshader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        int[] status = new int[1];

        GLES20.glShaderSource(vshader, vs);
        GLES20.glShaderSource(fshader, fs);

        GLES20.glCompileShader(vshader);
        GLES20.glGetShaderiv(vshader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == GLES20.GL_FALSE) {
            Log.e(TAG, "vertex shader compilation failed....");
            Log.e(TAG, GLES20.glGetShaderInfoLog(vshader));
            return program;
        } else {
            Log.i(TAG, "vertex shader compilation successful");
        }

        GLES20.glCompileShader(fshader);
        GLES20.glGetShaderiv(fshader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == GLES20.GL_FALSE) {
            Log.e(TAG, "fragment shader compilation failed....");
            Log.e(TAG, GLES20.glGetShaderInfoLog(fshader));
            return program;
        } else {
            Log.i(TAG, "fragment shader compilation successful");
        }

        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vshader);
        GLES20.glAttachShader(program, fshader);

        GLES20.glLinkProgram(program);
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == GLES20.GL_FALSE) {
            Log.e(TAG, "program link error...");
            Log.e(TAG, GLES20.glGetProgramInfoLog(program));
            program = 0;
        } else {
            Log.i(TAG, "program link successful");
        }

        return program;
    }

    /**
     * Needs a current GL context. The locations come back as -1 when the program is 0 or a name is
     * not active in it.
     */
    private void loadPrograms() {

        mItemProgram = getProgram(TEXTURE_VERTEX_SHADER, TEXTURE_FRAGMENT_SHADER);
        item_pos_location = GLES20.glGetAttribLocation(mItemProgram, ATTR_POSITION);
        item_texture_location = GLES20.glGetAttribLocation(mItemProgram, ATTR_TEXTURE_COORDINATE);
        item_sampler_location = GLES20.glGetUniformLocation(mItemProgram, UNI_SAMPLER);
        matLocation = GLES20.glGetUniformLocation(mItemProgram, UNI_MATRIX);
        item_useBitmap_location = GLES20.glGetUniformLocation(mItemProgram, UNI_USEBITMAP);

    }


    /**
     * Loads program to be displayed in the view.
     * @param gl GL variable
     * @param config Config setup for the surface
     */

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(mBackground[0], mBackground[1], mBackground[2], mBackground[3]);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Programs belong to the EGL context, so they are rebuilt each time a surface is created.
        loadPrograms();
    }
    /**
     * Invoked each time when the device configuration changes
     */

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        GLES20.glViewport(0, 0, w, h);
        GLES20.glScissor(0, 0, w, h);
        GLES20.glClearColor(mBackground[0], mBackground[1], mBackground[2], mBackground[3]);
        // This runs on the GL thread, which is why the activity's button update below is posted to
        // the UI thread.
        mScreenWidth = w;
        mScreenHeight = h;
        // Buffers are rebuilt only when an image is already loaded and the index is in range,
        // because both updates read mBitmapInfo. When stopped, the index is pointed back at the
        // shown image so the redraw does not skip ahead.
        if(mAdapter != null && mAdapter.itemsPlayMode != null
                && mAdapter.itemsPlayMode.size() > 0
                && mCurrentIndex < mAdapter.itemsPlayMode.size()
                && mBitmapInfo != null){
            updateMotionVertexBuffer();
            updateTextureBuffer();
            if(!isPlay){
                mCurrentIndex = mPreviousId;
            }
        }
        ((MotionPhotoActivity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((MotionPhotoActivity) mContext).updateButton();
            }
        });
    }

    /**
     * Receives message from touch screen.
     * @param event Event that touches the surface
     * @return true if event does something to the surface
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;

        ((MotionPhotoActivity)mContext).doCloseHelpPopupRatio(null);

        // When stopped and a cropping ratio has created a helper, gestures move the crop. While
        // playing with the ratio control visible, a touch pauses, which builds the helper for the
        // shown image. The same event is then forwarded so the gesture starts at once. Otherwise,
        // default view handling applies.
        if (mAgifPinchHelper != null && !isPlay) {
            mAgifPinchHelper.onTouch(event);
            ret = true;
        } else if (isPlaying() && ((MotionPhotoActivity)mContext).getVisibilityRatio()) {
            pause();

            if(mAgifPinchHelper != null){
                mAgifPinchHelper.onTouch(event);
            }
            ret = true;
        } else {
            ret = super.onTouchEvent(event);
        }

        return ret;
    }

    /**
     * Draws items on the surface.
     * @param gl GL variable
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // drawMotion also loads the texture and advances the index, so each frame shows exactly
        // one play-list step.
        drawMotion();
    }

    /**
     * Loads texture information onto the canvas.
     */
    public void loadMotionTexture() {
        // For a negative index, nothing is uploaded in this call; the index is only resolved.
        // Forward turns -1 into 0, and Backward turns -2 into the last position, so the next frame
        // loads a real item.
        if (mCurrentIndex < 0 ) {
            //Invalid index to start with
            mPreviousId = 0;
            mCurrentIndex = getNextIndex();
        } else {
	        Log.d(TAG,"item id: "+mCurrentIndex);
            if(mAdapter != null && mAdapter.itemsPlayMode != null 
                    && mAdapter.itemsPlayMode.size() > 0
                    && mCurrentIndex < mAdapter.itemsPlayMode.size()){
                // The previous texture is deleted before a new one is made, so at most one exists.
                // The whole image is re-uploaded on every call, even when the index has not
                // changed.
                mItemLoaded = false;
                isUseBitmap = false;
                if(mMotionTexture != (-1)){
                    GLES20.glDeleteTextures(1, new int[] { mMotionTexture }, 0);
                    mMotionTexture = (-1);
                }
                mMotionTexture = GLUtil.createTexture();
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMotionTexture);
                mBitmapInfo = mAdapter.itemsPlayMode.get(mCurrentIndex);
                if(mBitmapInfo != null){
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);

                    // Uploads while holding mOrgBitmapObj's lock. It prefers the in-memory Bitmap.
                    // If that is null or recycled, it reads RGBA bytes of getBitmapWidth by
                    // getBitmapHeight from openFileBuffer and closes the buffer afterwards. A null
                    // buffer leaves mItemLoaded false, so the frame draws nothing.
                    synchronized(mBitmapInfo.mOrgBitmapObj){
                        if(mBitmapInfo.mOrgBitmap != null && mBitmapInfo.mOrgBitmap.isRecycled() == false){
                            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBitmapInfo.mOrgBitmap, 0);
                            mItemLoaded = true;
                            isUseBitmap = true;
                        }else{
                            IntBuffer image = mBitmapInfo.openFileBuffer();
                            if (image != null) {
                                image.position(0);
                                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mBitmapInfo.getBitmapWidth(), mBitmapInfo.getBitmapHeight(),
                                        0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, image);
                                mBitmapInfo.closeFileBuffer();
                                mItemLoaded = true;
                                isUseBitmap = false;
                            }
                        }
                    }
                    // Both buffers are rebuilt from this item, since play-list images can differ
                    // in size.
                    updateMotionVertexBuffer();
                    updateTextureBuffer();
                }

                // The shown index is recorded before advancing. While playing, mCurrentIndex then
                // points at the image for the next Handler tick.
                mPreviousId = mCurrentIndex;
                if (isPlay) {
                    mCurrentIndex = getNextIndex();
                }
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    /**
     * Returns the position after mCurrentIndex for the current direction; mAdapter must be set.
     * Forward wraps past the end to 0, and Backward wraps below 0 to the last item. Loop bounces
     * without repeating the ends: with 4 items the order is 0,1,2,3,2,1,0,1. With one item it
     * stays at 0.
     */
    private int getNextIndex() {
        int nextIndex = mCurrentIndex;
        switch (currentDirection) {
        case Forward:
            nextIndex++;
            if (nextIndex >= mAdapter.itemsPlayMode.size() || nextIndex < 0) {
                nextIndex = 0;
            }
            break;
        case Backward:
            nextIndex--;
            if (nextIndex >= mAdapter.itemsPlayMode.size() || nextIndex < 0) {
                nextIndex = mAdapter.itemsPlayMode.size() - 1;
            }
            break;
        case Loop:
            switch (currentTrend) {
            case INCREASE:
                nextIndex++;
                // Going up from the last of 4 items, 3 + 1 = 4 is out of range, so the index
                // becomes 4 - 2 = 2 and the trend flips to falling.
                if (nextIndex >= mAdapter.itemsPlayMode.size() || nextIndex < 0) {
                    if (mAdapter.itemsPlayMode.size() >= 2)
                        nextIndex = mAdapter.itemsPlayMode.size() - 2;
                    else
                        nextIndex = mAdapter.itemsPlayMode.size() - 1;
                    currentTrend = TREND.DECREASE;
                }
                break;
            case DECREASE:
                nextIndex--;
                if (nextIndex >= mAdapter.itemsPlayMode.size() || nextIndex < 0) {
                    if (mAdapter.itemsPlayMode.size() >= 2)
                        nextIndex = 1;
                    else
                        nextIndex = 0;
                    currentTrend = TREND.INCREASE;
                }
                break;
            }
            break;
        }
        return nextIndex;
    }

    /**
     * Sets current adapter for images and information.
     * @param adap Adapter
     */
    public void setAdapter(ImageListAdapter adap) {
        mAdapter = adap;
    }

    /**
     * Sets aspect ratio of the surface.
     * @param aspect_ratio aspect ratio of the surface
     */
    public void setAspectRatio(MotionPhotoActivity.ASPECT_RATIO aspect_ratio) {
        // Keeps the shown image across the ratio change, then rebuilds the pinch helper for it.
        mCurrentIndex = mPreviousId;
        currentRatio = aspect_ratio;
        createPinchHelper(mPreviousId);
        requestRender();
    }

    /**
     * Under mPinchLock, drops any existing helper and creates one only for a cropping ratio, so
     * aOrig leaves it null. mAdapter must be set and index in range.
     */
    private void createPinchHelper(int index) {
        synchronized(mPinchLock) {
            if (mAgifPinchHelper != null) {
                mAgifPinchHelper.cleanUp();
                mAgifPinchHelper = null;
            }

            if (currentRatio != MotionPhotoActivity.ASPECT_RATIO.aOrig) {
                mAgifPinchHelper = new AgifPinchHelper(mContext, this);
                mAgifPinchHelper.setOnApplyListener(mOnApplyListener);

                BitmapInfo item = mAdapter.itemsPlayMode.get(index);
                RectF imageRect = new RectF(0, 0, item.getBitmapWidth(), item.getBitmapHeight());
                // mDisplayRect is recomputed for the new ratio first, because updateTextureRect
                // measures the crop against it.
                updateMotionVertexBuffer();
                RectF viewRect = item.updateTextureRect(mDisplayRect, currentRatio);

                // Display pixels per image pixel of the crop. For example, a 1080 px wide display
                // over a crop 2160 image pixels wide gives 0.5.
                float scale = mDisplayRect.width() / viewRect.width();
                mAgifPinchHelper.setViewDimensions(imageRect, viewRect, scale, 0, 0);
            }
        }
    }

    /**
     * Sets play direction.
     * @param direction Play direction
     */
    public void setDirection(MotionPhotoActivity.DIRECTION direction) {
        // Resets the trend so a Loop run starts rising from the current image.
        currentDirection = direction;
        currentTrend = TREND.INCREASE;
    }

    /**
     * Updates texture buffer.
     */
    public void updateTextureBuffer() {

        // Turns the crop of the bitmap, in bitmap pixels, into 0 to 1 texture coordinates.
        // mBitmapInfo must be non-null.
        float[] textureCoordinates;
        RectF scaledRect = mBitmapInfo.updateTextureRect(mDisplayRect, currentRatio);
        synchronized(mPinchLock) {
            if(mAgifPinchHelper != null) {
                // The pinch translation is added in bitmap pixels before normalising, so the crop
                // follows the gesture.
                scaledRect.offset(mAgifPinchHelper.getTranslateX(), mAgifPinchHelper.getTranslateY());
                mAgifPinchHelper.update();
            }
        }
        // Each corner pairs with the vertex in the same slot of mVertexBuffer. For example, a
        // 2000×1000 bitmap cropped to left 500, right 1500, top 0, bottom 1000 gives u from 0.25
        // to 0.75 and v from 0 to 1.
        textureCoordinates = new float[] {
                scaledRect.left/mBitmapInfo.getBitmapWidth(),  scaledRect.top/mBitmapInfo.getBitmapHeight(),
                scaledRect.left/mBitmapInfo.getBitmapWidth(),  scaledRect.bottom/mBitmapInfo.getBitmapHeight(),
                scaledRect.right/mBitmapInfo.getBitmapWidth(),   scaledRect.top/mBitmapInfo.getBitmapHeight(),
                scaledRect.right/mBitmapInfo.getBitmapWidth(),  scaledRect.bottom/mBitmapInfo.getBitmapHeight()};

        mTextureBuffer = ByteBuffer.allocateDirect(textureCoordinates.length*4).
                order(ByteOrder.nativeOrder()).asFloatBuffer().put(textureCoordinates);

        // Rewinds after put so GL reads from the first float.
        mTextureBuffer.position(0);
    }

    /**
     * Centres mDisplayRect on the surface: aOrig fits the bitmap's own shape, and other values use
     * a fixed width-to-height ratio.
     */
    private void updateMotionVertexBuffer() {
        int width = (int) mScreenWidth;
        int height = (int) mScreenHeight;
        int minDimension = Math.min(width, height);
        float maxWidth = Float.NaN;
        float maxHeight = Float.NaN;
        float ratio = 1.0f;
        mDisplayRect = new RectF();

        switch (currentRatio) {
        case a1_1:
            ratio = 1.0f;
            break;
        case a4_3:
            ratio = 4.0f / 3.0f;
            break;
        case a3_4:
            ratio = 3.0f / 4.0f;
            break;
        case a16_9:
            ratio = 16.0f / 9.0f;
            break;
        case a_9_16:
            ratio = 9.0f / 16.0f;
            break;
        case aOrig:
            ratio = -1.0f;
            break;
        }

        // Uses the larger of the two shrink factors so both sides fit. For example, a 4000×3000
        // bitmap on a 1080×1920 surface gives factors 3.70 and 1.56. The result is 1080×810,
        // offset 555 down, so the rect is (0, 555, 1080, 1365).
        if (ratio == -1.0f) {
            float ratioX = (float) mBitmapInfo.getBitmapWidth() / width;
            float ratioY = (float) mBitmapInfo.getBitmapHeight() / height;

            float resizeRatio = ratioX > ratioY ? ratioX : ratioY;
            maxWidth = mBitmapInfo.getBitmapWidth() / resizeRatio;
            maxHeight  = mBitmapInfo.getBitmapHeight() / resizeRatio;

            float offsetX = (width - maxWidth) / 2.0f;
            float offsetY = (height - maxHeight) / 2.0f;

            mDisplayRect = new RectF(offsetX, offsetY, offsetX+maxWidth, offsetY+maxHeight);
        } else {
            // Whichever side fits is kept full. For example, 16:9 on 1080×1920 gives height 607.5
            // ≤ 1920, so width is 1080 and offsetY is 656.25. 4:3 on 1920×1080 gives height 1440 >
            // 1080 and width 1440 ≤ 1920, so height is 1080 and offsetX is 240.
            maxHeight = width / ratio;
            maxWidth = height * ratio;
            if (maxHeight <= height)
                maxWidth = width;
            else if (maxWidth <= width)
                maxHeight = height;

            float offsetX = (float)(width - maxWidth) / 2.0f;
            float offsetY = (float)(height - maxHeight) / 2.0f;

            mDisplayRect = new RectF(offsetX, offsetY, offsetX+maxWidth, offsetY+maxHeight);
        }

        // GLUtil maps the pixel rect, relative to the surface size, to the four strip vertices.
        float[] vertexCoordinates = GLUtil.getNormalizedCoordinatesForStrip(mDisplayRect.left, mDisplayRect.top,
                mDisplayRect.width(), mDisplayRect.height(), width, height);

        mVertexBuffer = ByteBuffer.allocateDirect(vertexCoordinates.length*4).
                order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertexCoordinates);
        mVertexBuffer.position(0);


    }

    /**
     * Loads first, so the upload and index advance happen even when nothing can be drawn. The
     * sampler uses texture unit 0, and the quad is a four-vertex triangle strip.
     */
    private void drawMotion() {
        loadMotionTexture();
        if(!mItemLoaded || mVertexBuffer == null || mTextureBuffer == null){
             return;
        }

        GLES20.glUseProgram(mItemProgram);
        GLES20.glEnableVertexAttribArray(item_pos_location);
        GLES20.glEnableVertexAttribArray(item_texture_location);
        GLES20.glUniform1i(item_sampler_location, 0);
        GLES20.glUniform1i(item_useBitmap_location, (isUseBitmap ? 1:0));
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMotionTexture);

        mVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(item_pos_location, 2, GLES20.GL_FLOAT, false,
                0, mVertexBuffer);
        mTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(item_texture_location, 2, GLES20.GL_FLOAT, false,
                0, mTextureBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Pauses the surface.
     */
    public void pause() {
        // The loop is stopped first so no queued tick requests another advancing frame. Clearing
        // isPlay then stops loadMotionTexture from advancing.
        mHandler.removeCallbacksAndMessages(null);
		isPlay = false;
        mCurrentIndex = mPreviousId;

        // Builds a pinch helper for the shown image when a cropping ratio is active, so touches
        // after pausing move the crop.
        createPinchHelper(mCurrentIndex);
        if(mHandler.hasMessages(PLAY_AGIF)) {
        	Log.d(TAG, "pause agif");
        	mHandler.removeMessages(PLAY_AGIF);
        }
    }

    /**
     * Plays image from given image.
     * @param index index of the image
     */
    public void play(int index) {
        mCurrentIndex = index;
        play();
    }

    /**
     * Starts playing the images from given images in the adapter.
     */
    public void play() {
        // Clamps the index into [0, size - 1]; an empty list gives -1. The pinch helper is
        // dropped, so touches during play pause instead of panning. The first frame comes one
        // DURATION later.
        if (mAdapter != null && mAdapter.itemsPlayMode != null) {
            if (mCurrentIndex < 0) {
                mCurrentIndex = 0;
            } else if (mCurrentIndex >= mAdapter.itemsPlayMode.size()) {
                mCurrentIndex = mAdapter.itemsPlayMode.size() - 1;
            }
            isPlay = true;
            if (mAgifPinchHelper != null) {
                synchronized(mPinchLock) {
                    mAgifPinchHelper.cleanUp();
                    mAgifPinchHelper = null;
                }
            }
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(PLAY_AGIF, DURATION);
        }
    }

    /**
     * Gets current index.
     * @return index of current image
     */
    public int getCurrentIndex() {
        // Returns the image on screen, not the one queued for the next frame.
        return mPreviousId;
    }

    /**
     * Sets current index.
     * @param index index of the image to display in next frame
     */
    public void setCurrentIndex(int index) {
        // -1 is ignored. An index equal to the list size, one past the end, becomes the last item.
        // Other values are stored as given. A pinch helper is rebuilt only if one already exists.
        synchronized (this) {
            if (index != -1 && mAdapter != null && mAdapter.itemsPlayMode != null) {
                if (index != mAdapter.itemsPlayMode.size()) {
                    mCurrentIndex = index;
                } else {
                    mCurrentIndex = index - 1;
                }

                if (mAdapter.itemsPlayMode.size() != 0) {
                    if (mAgifPinchHelper != null) {
                        createPinchHelper(mCurrentIndex);
                    }
                    requestRender();
                }
            }
        }
    }

    /**
     * Checks the current surface if it is playing the images.
     * @return true if it is playing the images.
     */
    public boolean isPlaying() {
        return isPlay;
    }

    /**
     * Gets current rectangle zone in the view.
     * @return current rectangle zone of the canvas
     */
    public RectF getDisplayRect() {
        // Returns the live rect. Because layout replaces it with a new object, a held reference
        // keeps old values after a relayout.
        return mDisplayRect;
    }

    /**
     * Destroys current agif mode.
     */
    public void destroy() {
        // Pauses the GLSurfaceView render thread first. The Handler is then emptied and set to
        // null, so no further tick requests a frame.
        onPause();

        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if(mMotionTexture != (-1)){
            GLES20.glDeleteTextures(1, new int[] { mMotionTexture }, 0);
            mMotionTexture = (-1);
        }

        GLES20.glDeleteProgram(mItemProgram);

        sTextureCoordinates = null;
        sMatrix = null;
        mTextureBuffer = null;
        mVertexBuffer = null;

        if(mBitmapInfo != null){
            mBitmapInfo.destroy();
        }
        mBitmapInfo = null;
    }

    /**
     * Recreates the surface.
     */
    public void reInit() {
        // Points both indices at the first item and releases the loaded image. mBitmapInfo stays
        // null until the next frame loads one.
        mCurrentIndex = 0;
        mPreviousId = 0;
        if(mBitmapInfo != null){
            mBitmapInfo.destroy();
        }
        mBitmapInfo = null;
    }

    /**
     * Destroys pinch helper of this surface.
     */
    public void deletePinchHelper() {
        // The null test is outside the lock; cleanup and clearing happen under mPinchLock.
        if (mAgifPinchHelper != null) {
            synchronized(mPinchLock) {
                mAgifPinchHelper.cleanUp();
                mAgifPinchHelper = null;
            }
        }
    }

    public RectF getRectImageRatio() {
        // Crop rect of the shown image against the current display rect, without the pinch
        // translation. mBitmapInfo is null before the first upload and after reInit or destroy.
        return mBitmapInfo.updateTextureRect(mDisplayRect, currentRatio);
    }

    /**
     * Same crop computation for any given item, using the current display rect and ratio.
     */
    public RectF getRectImageRatio(BitmapInfo info) {
        return info.updateTextureRect(mDisplayRect, currentRatio);
    }
}
