/*
 * Plays a touch feedback effect on a GL surface in one of two modes. With TYPE_EYE_PRESENT,
 * runAnimation starts a RedEyeAnimationThread for each touch; the thread steps a frame index on
 * its own, and draw() on the GL thread uploads and draws that frame as a square centred on the
 * touch. With any other type, a single error icon is drawn at the touch and grown by up to
 * THUMB_SCALE_FACTOR over THUMB_ANIM_DURATION milliseconds. The thread list is shared between
 * threads and guarded by this object's monitor. Textures are created lazily inside draw(), so
 * draw() must run with a current GL context.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.GLProgram;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class GLRedEyeAnimation
{
    private static final String TAG = "PEDIT_GLRedEyeAnimation";

    /**
     * Values for mAnimationType; any value other than TYPE_EYE_PRESENT takes the error-icon path
     * in draw().
     */
    public static final int TYPE_NO_EYE_PRESENT = 1;
    public static final int TYPE_EYE_PRESENT = 2;
    /**
     * States of the error-icon zoom; draw() draws nothing while the state is STATE_IDLE.
     */
    private static final int STATE_IDLE = 1;
    private static final int STATE_UP = 2;
    private static final int STATE_DOWN = 3;

    /**
     * Length of the error-icon zoom in milliseconds; draw() divides elapsed time by it to get a
     * 0..1 progress.
     */
    private static final int THUMB_ANIM_DURATION = 150;
    private static final float THUMB_SCALE_FACTOR = 1.2f;
    /**
     * Side of the drawn square in pixels. It is static, so each constructor overwrites it for
     * every instance with the dimension resource value.
     */
    private static int THUMB_SIZE = 150;
    private GLContext mContext;
    private Bitmap mErrorBitmap;
    private FloatBuffer mFloatBuffer;

    private int mState = STATE_IDLE;
    /**
     * Start time of the current error-icon zoom, compared with System.currentTimeMillis() in
     * draw().
     */
    private long mEventTime = 0;
    /**
     * True once mErrorBitmap has been uploaded to mTextureItemError; onSurfaceChanged clears it so
     * that draw() reloads the texture.
     */
    private boolean isLoaded = false;
    private boolean isTouch = false;
    private int mTextureItemError = -1;
    /**
     * Quad for the error icon: six vertices of two floats each, matching the six-vertex
     * glDrawArrays in draw(). runAnimation replaces it.
     */
    private float vertexData[] = new float[12];
    /**
     * mMatrix holds the error-icon zoom transform. mThreadMatrix is shared by all threads, but
     * only draw() writes it, and draw() resets it to identity before each use.
     */
    private float[] mMatrix = new float[16];
    private float[] mThreadMatrix = new float[16];
    private int mAnimationType = TYPE_NO_EYE_PRESENT;

    /**
     * Touch point in normalized coordinates from GLUtil.screenToNorm; the zoom keeps this point
     * fixed.
     */
    private float[] tmp;

    /**
     * Running red-eye threads. Every access is inside code synchronized on this object, so draw()
     * never iterates while a thread removes itself.
     */
    private ArrayList<RedEyeAnimationThread> mRedEyeThreadList = new ArrayList<RedEyeAnimationThread>();
    
    /**
     * Drawable ids of the frame sequence, one bitmap per entry. The last id appears twice, so the
     * array has 31 entries and each thread step sleeps 1000 / 31 = 32 ms.
     */
    private int mId[] =
        {
                R.drawable.redeyefix_sequence_30fps_01,
                R.drawable.redeyefix_sequence_30fps_02,
                R.drawable.redeyefix_sequence_30fps_03,
                R.drawable.redeyefix_sequence_30fps_04,
                R.drawable.redeyefix_sequence_30fps_05,
                R.drawable.redeyefix_sequence_30fps_06,
                R.drawable.redeyefix_sequence_30fps_07,
                R.drawable.redeyefix_sequence_30fps_08,
                R.drawable.redeyefix_sequence_30fps_09,
                R.drawable.redeyefix_sequence_30fps_10,
                R.drawable.redeyefix_sequence_30fps_11,
                R.drawable.redeyefix_sequence_30fps_12,
                R.drawable.redeyefix_sequence_30fps_13,
                R.drawable.redeyefix_sequence_30fps_14,
                R.drawable.redeyefix_sequence_30fps_15,
                R.drawable.redeyefix_sequence_30fps_16,
                R.drawable.redeyefix_sequence_30fps_17,
                R.drawable.redeyefix_sequence_30fps_18,
                R.drawable.redeyefix_sequence_30fps_19,
                R.drawable.redeyefix_sequence_30fps_20,
                R.drawable.redeyefix_sequence_30fps_21,
                R.drawable.redeyefix_sequence_30fps_22,
                R.drawable.redeyefix_sequence_30fps_23,
                R.drawable.redeyefix_sequence_30fps_24,
                R.drawable.redeyefix_sequence_30fps_25,
                R.drawable.redeyefix_sequence_30fps_26,
                R.drawable.redeyefix_sequence_30fps_27,
                R.drawable.redeyefix_sequence_30fps_28,
                R.drawable.redeyefix_sequence_30fps_29,
                R.drawable.redeyefix_sequence_30fps_30,
                R.drawable.redeyefix_sequence_30fps_30
            };

    /**
     * Decoded frames at 150 by 150 pixels, indexed like mId. The array is null until loadBitmaps
     * runs and becomes null again after cleanUp.
     */
    private Bitmap [] mAnimationFrame = null;

    public GLRedEyeAnimation(GLContext context)
    {
        mContext = context;
        isLoaded = false;
        mState = STATE_IDLE;
        loadBitmaps();
        Matrix.setIdentityM(mMatrix, 0);
        Matrix.setIdentityM(mThreadMatrix, 0);
        synchronized (this)
        {
            mRedEyeThreadList.clear();
        }
        // THUMB_SIZE is read after loadBitmaps, so the frame bitmaps keep their fixed 150-pixel
        // size whatever the dimension is; only the drawn quad follows THUMB_SIZE.
        THUMB_SIZE = (int) mContext.getResources().getDimension(R.dimen.red_eye_fix_vi_effect_radius);
    }

    /**
     * Resets the zoom state and reloads the bitmaps; frames are decoded again only if cleanUp has
     * set mAnimationFrame to null. The thread list and the GL texture are left as they are.
     */
    public void init()
    {
        isLoaded = false;
        mState = STATE_IDLE;
        Matrix.setIdentityM(mMatrix, 0);
        loadBitmaps();
    }

    private void loadBitmaps()
    {
        // The error bitmap is decoded on every call, while the frames are decoded only when the
        // array is null.
        mErrorBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.handler_error);
        if (mAnimationFrame == null) 
        {
            mAnimationFrame = new Bitmap[mId.length];
            for (int i = 0; i < mId.length; i++)
            {
                Bitmap tmp = BitmapFactory.decodeResource(mContext.getResources(), mId[i]);
                mAnimationFrame[i] = Bitmap.createScaledBitmap(tmp, 150, 150, true);
                
                // createScaledBitmap can return the source bitmap itself when no scaling is
                // needed, so the source is recycled only when a new bitmap was made.
                if (mAnimationFrame[i] != tmp)
                {
                    tmp.recycle();
                }
            }
        }
    }

    public void setAnimationType(int animType)
    {
        mAnimationType = animType;
    }

    /**
     * Starts the effect at screen point (x, y). With TYPE_EYE_PRESENT each call adds an
     * independent thread, so several touches can animate at once. Any other type restarts the
     * single error-icon zoom from the new point, replacing the previous one.
     */
    public void runAnimation(int animationType, int x, int y)
    {
        mAnimationType = animationType;
        if (animationType == TYPE_EYE_PRESENT)
        {
            RedEyeAnimationThread animThread = new RedEyeAnimationThread(x, y);
            synchronized (this)
            {
                mRedEyeThreadList.add(animThread);
            }
            animThread.start();
        }
        else
        {
            mEventTime = System.currentTimeMillis();
            mState = STATE_DOWN;
            // A square of THUMB_SIZE pixels centred on the touch is converted to normalized device
            // coordinates and copied into a direct buffer in native byte order so GL can read it.
            vertexData = GLUtil.getNormalizedCoordinates(x - THUMB_SIZE / 2f, y - THUMB_SIZE / 2, THUMB_SIZE, THUMB_SIZE, mContext.getScreenWidth(), mContext.getScreenHeight());
            mFloatBuffer = ByteBuffer.allocateDirect(vertexData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertexData);
            ((Buffer) mFloatBuffer).position(0);
            isTouch = true;
            tmp = GLUtil.screenToNorm(x, y, mContext.getScreenWidth(), mContext.getScreenHeight());
            mContext.requestRender();
        }
        mContext.requestRender();
    }

    /**
     * Called on the GL thread for each frame. In eye mode it draws every running thread's current
     * frame while holding the lock. Otherwise it draws the error icon while a zoom is active and
     * keeps requesting renders until the state returns to STATE_IDLE.
     */
    public void draw()
    {
        if(mAnimationType == TYPE_EYE_PRESENT)
        {
            synchronized (this)
            {
                if(mRedEyeThreadList != null)
                {
                    for (RedEyeAnimationThread eyeThread : mRedEyeThreadList)
                    {
                        if(eyeThread != null)
                        {
                            eyeThread.draw();
                        }
                    }
                }
            }
        }
        else
        {
            if (mState != STATE_IDLE && isTouch == true)
            {
                // Uploads the error texture on first use and again after onSurfaceChanged.
                if (!isLoaded)
                    load();
    
                GLProgram.ProgramInfo pInfo = mContext.getProgramInfo(1);
                GLES20.glUseProgram(pInfo.programId);
    
                int posLocation = pInfo.getLocation("a_Position");
                int textureLocation = pInfo.getLocation("a_TextureCoordinate");
                GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 0, mFloatBuffer);
                GLES20.glVertexAttribPointer(textureLocation, 2, GLES20.GL_FLOAT, false, 0, GLUtil.getTextureBuffer());
                GLES20.glEnableVertexAttribArray(posLocation);
                GLES20.glEnableVertexAttribArray(textureLocation);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureItemError);
                GLES20.glUniform1i(pInfo.getLocation("u_Sampler"), 0);
    
                int matLocation = pInfo.getLocation("u_Matrix");
    
                if (mState == STATE_DOWN)
                {
                    Matrix.setIdentityM(mMatrix, 0);
                    // Progress through the zoom: 75 ms after the touch, for example, gives 75 /
                    // 150 = 0.5.
                    float frame = (System.currentTimeMillis() - mEventTime) * 1.f / THUMB_ANIM_DURATION;
                    // Once the duration has passed the state goes idle. This last draw uses the
                    // identity matrix set above, and the next draw() draws nothing.
                    if (System.currentTimeMillis() - mEventTime > THUMB_ANIM_DURATION)
                    {
                        mState = STATE_IDLE;
                        mEventTime = System.currentTimeMillis();
                    }
                    else
                    {
                        // Scaling by s about pivot p is a translation by -(s - 1) * p followed by
                        // a scale by s, which keeps p fixed. At progress 0.5, s = 1 + 0.2 * 0.5 =
                        // 1.1 and the shift is -0.1 * tmp.
                        Matrix.translateM(mMatrix, 0, -(THUMB_SCALE_FACTOR - 1.f) * frame * tmp[0], -(THUMB_SCALE_FACTOR - 1.f) * frame * tmp[1], 0f);
                        Matrix.scaleM(mMatrix, 0, (1.f + (THUMB_SCALE_FACTOR - 1.f) * frame), (1.f + (THUMB_SCALE_FACTOR - 1.f) * frame), 1f);
                    }
                }
                else if (mState == STATE_UP)
                {
                    // The reverse of STATE_DOWN: about the same pivot, the scale runs from 1.2 at
                    // progress 0 back to 1 at progress 1.
                    Matrix.setIdentityM(mMatrix, 0);
                    float frame = (System.currentTimeMillis() - mEventTime) * 1.f / THUMB_ANIM_DURATION;
                    if (System.currentTimeMillis() - mEventTime > THUMB_ANIM_DURATION)
                    {
                        mState = STATE_IDLE;
                    }
                    else
                    {
                        Matrix.translateM(mMatrix, 0, (THUMB_SCALE_FACTOR - 1.f) * (frame - 1.f) * tmp[0], (THUMB_SCALE_FACTOR - 1.f) * (frame - 1.f) * tmp[1], 0f);
                        Matrix.scaleM(mMatrix, 0, (1.f + (THUMB_SCALE_FACTOR - 1.f) * (1.f - frame)), (1.f + (THUMB_SCALE_FACTOR - 1.f) * (1.f - frame)), 1f);
                    }
                }
    
                GLES20.glUniformMatrix4fv(matLocation, 1, false, mMatrix, 0);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
    
                // Keeps frames coming so the zoom advances by wall-clock time rather than by a
                // fixed step per frame.
                mContext.requestRender();
            }
        }
    }

    /**
     * Replaces any existing error texture with a new one holding mErrorBitmap with mipmaps, then
     * unbinds so later calls start from texture 0.
     */
    public synchronized void load()
    {
        Log.i(TAG, "NewRedEyeAnimation :: load");
        if (mTextureItemError != -1)
            GLES20.glDeleteTextures(1, new int[] { mTextureItemError }, 0);

        mTextureItemError = GLUtil.createTexture();

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureItemError);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mErrorBitmap, 0);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        isLoaded = true;
    }

    /**
     * Frees the frame bitmaps and forgets the threads. Threads already started keep running their
     * loop, but they are no longer drawn because they have left the list.
     */
    public synchronized void cleanUp()
    {
        if(mAnimationFrame != null)
        {
            for(int i = 0 ; i < mId.length ; i++)
            {
                if(mAnimationFrame[i] != null && !mAnimationFrame[i].isRecycled())
                {
                    mAnimationFrame[i].recycle();
                }
            }
            mAnimationFrame = null;
        }
        mRedEyeThreadList.clear();
    }

    /**
     * Forgets the error texture id without deleting it, so the next error-icon draw calls load()
     * and creates a new texture.
     */
    public void onSurfaceChanged()
    {
        mTextureItemError = -1;
        isLoaded = false;
    }
    
    /**
     * One red-eye animation at a fixed touch point. run() only advances mCurrentFrame and requests
     * renders; the GL thread reaches draw() through the outer list and uploads that frame. Each
     * thread owns mAnimTexture, which is created on its first draw and deleted when its loop ends.
     */
    private class RedEyeAnimationThread extends Thread
    {
        public int posX, posY;
        private float mThreadData[];
        private FloatBuffer mThreadBuffer;
        private boolean mRunning = false;
        private int mCurrentFrame = 0;
        /**
         * Stays -1 until the first draw() creates the texture.
         */
        private int mAnimTexture = -1;
        
        public RedEyeAnimationThread(int x, int y)
        {
            posX = x;
            posY = y;
            createBuffer();
        }
        
        public void createBuffer()
        {
            Log.i(TAG, "RedEyeAnimationThread :: createBuffer " + posX + " " + posY);
            mThreadData = GLUtil.getNormalizedCoordinates(posX - THUMB_SIZE / 2f, posY - THUMB_SIZE / 2, THUMB_SIZE, THUMB_SIZE, mContext.getScreenWidth(), mContext.getScreenHeight());
            mThreadBuffer = ByteBuffer.allocateDirect(mThreadData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(mThreadData);
            ((Buffer) mThreadBuffer).position(0);
        }

        @Override
        public void run()
        {
            super.run();
            mRunning = true;
            Log.i(TAG, "RedEyeAnimationThread :: run start");
            
            // Advance one frame per tick; drawing happens on the GL thread
            for(mCurrentFrame = 0; mCurrentFrame < mId.length - 1 ; mCurrentFrame++)
            {
                mContext.requestRender();
                try
                {
                    // 1000 / 31 is 32 ms, so the 30 steps over indexes 0 to 29 take about 960 ms.
                    // An interrupt only prints the trace, and the loop goes on.
                    Thread.sleep(1000 / mId.length);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            // The flag is cleared and the thread removed under the outer lock, so a draw()
            // iterating the list sees either a running thread or none at all.
            synchronized (GLRedEyeAnimation.this)
            {
                mRunning = false;
                mRedEyeThreadList.remove(this);
            }
            // One more repaint so that this thread's last frame disappears from the screen.
            mContext.requestRender();
            
            // The texture is deleted through queueEvent rather than here, because its GL calls
            // belong on the drawing thread.
            if (mAnimTexture != -1)
            {
                mContext.queueEvent(new Runnable()
                {          
                    @Override
                    public void run()
                    {
                        GLES20.glDeleteTextures(1, new int[] { mAnimTexture }, 0);
                    }
                });         
            }
            Log.i(TAG, "RedEyeAnimationThread :: run finished");
        }
        
        public void destroy()
        {
            Log.i(TAG, "RedEyeAnimationThread :: destroy");
        }
        
        public void draw()
        {
            // mCurrentFrame is advanced by this thread, while draw() runs on the GL thread. A
            // finished thread removes itself from the list, and it draws nothing once mRunning is false.
            if(mRunning && mAnimationFrame != null && mCurrentFrame < mAnimationFrame.length - 1)
            {
                Log.i(TAG, "RedEyeAnimationThread :: draw");
                // The texture is created here because this method runs on the GL thread, unlike
                // the constructor.
                if (mAnimTexture == -1)
                    mAnimTexture = GLUtil.createTexture();
    
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mAnimTexture);
                // The current bitmap is uploaded again on every draw, with mipmaps rebuilt,
                // because mCurrentFrame may have changed since the previous frame.
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mAnimationFrame[mCurrentFrame], 0);
                GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
    
                GLProgram.ProgramInfo pInfo = mContext.getProgramInfo(1);
                GLES20.glUseProgram(pInfo.programId);
    
                int posLocation = pInfo.getLocation("a_Position");
                int textureLocation = pInfo.getLocation("a_TextureCoordinate");
                GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 0, mThreadBuffer);
                GLES20.glVertexAttribPointer(textureLocation, 2, GLES20.GL_FLOAT, false, 0, GLUtil.getTextureBuffer());
                GLES20.glEnableVertexAttribArray(posLocation);
                GLES20.glEnableVertexAttribArray(textureLocation);
                
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mAnimTexture);
                GLES20.glUniform1i(pInfo.getLocation("u_Sampler"), 0);
    
                int matLocation = pInfo.getLocation("u_Matrix");
                // Identity matrix: the frame is drawn at its quad position with no zoom.
                Matrix.setIdentityM(mThreadMatrix, 0);
                GLES20.glUniformMatrix4fv(matLocation, 1, false, mThreadMatrix, 0);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
            }
        }
    }
}
