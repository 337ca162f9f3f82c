/*
 * Shows touch feedback on a GL surface. When runAnimation reports an eye, it starts a
 * RedEyeAnimationThread that steps a frame index through the decoded sequence, and draw, on the
 * render thread, uploads the current frame into that thread's texture and draws it as a quad
 * centred on the touch. When no eye is reported, draw instead shows an error icon that grows about
 * the touch point for THUMB_ANIM_DURATION ms. Worker threads and draw share mRedEyeThreadList
 * under the outer instance's lock. Workers only advance indices and request renders; GL calls
 * happen in draw, in load and in a queued delete.
 */
package com.sec.android.mimage.spe.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.util.GLUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class GLRedEyeAnimation {
	private static final String TAG = "PEDIT_GLRedEyeAnimation";
	
	private GLContext 	mContext;
	
	private int mState = STATE_IDLE;
	private long mEventTime = 0;
	
	private static final int STATE_IDLE		= 1;
	private static final int STATE_UP		= 2;
	private static final int STATE_DOWN		= 3;
	
	public static final int TYPE_NO_EYE_PRESENT	= 1;
	public static final int TYPE_EYE_PRESENT	= 2;
	
	private static final int THUMB_ANIM_DURATION = 150;
    private static final float THUMB_SCALE_FACTOR = 1.2f;	
	/**
	 * Quad side in pixels, overwritten from a dimension resource by every constructor and shared
	 * by all instances.
	 */
	private static int THUMB_SIZE = 150;
	
	/**
	 * Whether the error texture exists. init and onSurfaceChanged clear it, so the next error draw
	 * calls load again.
	 */
	private boolean isLoaded 	= false;
	private boolean isTouch 	= false;
	
	private Bitmap mErrorBitmap;
	
	private int mTextureItemError = -1;
	
	private FloatBuffer mFloatBuffer;
	private float[] vertexData = new float[12];
	private float[] mMatrix = new float[16];
	/**
	 * Touch point in normalized coordinates, used as the fixed centre while the error icon scales.
	 */
	private float[] mTouchNorm;
	
	// Multiple Animation threads
	private float[] mThreadMatrix = new float[16];
	
	/**
	 * Chooses draw's branch. The last runAnimation call wins, so a no-eye touch stops eye threads
	 * from being drawn, though they keep counting.
	 */
	private int mAnimationType = TYPE_NO_EYE_PRESENT;
		
	private ArrayList<RedEyeAnimationThread> mRedEyeThreadList = new ArrayList<RedEyeAnimationThread>();
	
	/**
	 * Holds 31 ids, with the last listed twice. Workers stop before index length - 1, so indices 0
	 * to 29 are drawn.
	 */
	private int mId[] = new int[]{R.drawable.redeyefix_sequence_30fps_01, R.drawable.redeyefix_sequence_30fps_02, 
			R.drawable.redeyefix_sequence_30fps_03, R.drawable.redeyefix_sequence_30fps_04, R.drawable.redeyefix_sequence_30fps_05, R.drawable.redeyefix_sequence_30fps_06,
			R.drawable.redeyefix_sequence_30fps_07, R.drawable.redeyefix_sequence_30fps_08, R.drawable.redeyefix_sequence_30fps_09, R.drawable.redeyefix_sequence_30fps_10,
			R.drawable.redeyefix_sequence_30fps_11, R.drawable.redeyefix_sequence_30fps_12, R.drawable.redeyefix_sequence_30fps_13, R.drawable.redeyefix_sequence_30fps_14,
			R.drawable.redeyefix_sequence_30fps_15, R.drawable.redeyefix_sequence_30fps_16, R.drawable.redeyefix_sequence_30fps_17, R.drawable.redeyefix_sequence_30fps_18,
			R.drawable.redeyefix_sequence_30fps_19, R.drawable.redeyefix_sequence_30fps_20, R.drawable.redeyefix_sequence_30fps_21, R.drawable.redeyefix_sequence_30fps_22,
			R.drawable.redeyefix_sequence_30fps_23, R.drawable.redeyefix_sequence_30fps_24, R.drawable.redeyefix_sequence_30fps_25, R.drawable.redeyefix_sequence_30fps_26,
			R.drawable.redeyefix_sequence_30fps_27, R.drawable.redeyefix_sequence_30fps_28, R.drawable.redeyefix_sequence_30fps_29, R.drawable.redeyefix_sequence_30fps_30,
			R.drawable.redeyefix_sequence_30fps_30};
	/**
	 * Decoded once at 150x150. cleanUp nulls it, which stops thread drawing and makes the next
	 * loadBitmaps decode again.
	 */
	private Bitmap[] mAnimationFrame = null;
	
	public GLRedEyeAnimation(GLContext context) {
		mContext = context;
		
		isLoaded 	= false;
		mState 		= STATE_IDLE;
		
    	// load assets
    	loadBitmaps();
    	
    	Matrix.setIdentityM(mMatrix, 0);
    	Matrix.setIdentityM(mThreadMatrix, 0);
    	
    	// The lock on this guards mRedEyeThreadList against worker threads and draw.
    	synchronized (this) {
    		mRedEyeThreadList.clear();	
		}
    	
    	// Runs after loadBitmaps, whose scale size is fixed at 150 and does not follow this value.
    	THUMB_SIZE = (int) mContext.getResources().getDimension(R.dimen.red_eye_fix_vi_effect_radius);
	}
	
	/**
	 * Frames are decoded again only if cleanUp nulled them. The error bitmap is decoded on every
	 * call.
	 */
	public void init() {
		isLoaded 	= false;
		mState 		= STATE_IDLE;
		
		Matrix.setIdentityM(mMatrix, 0);
		
    	// load assets
    	loadBitmaps();
	}
		
	private void loadBitmaps() {
		mErrorBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.handler_error);
		
		if (mAnimationFrame == null) {
			mAnimationFrame = new Bitmap[mId.length];
			for (int i = 0; i < mId.length; i++) {
				Bitmap tmp = BitmapFactory.decodeResource(mContext.getResources(), mId[i]);
				mAnimationFrame[i] = Bitmap.createScaledBitmap(tmp, 150, 150, true);
				// The unscaled decode is only needed to make the 150x150 copy, unless it is that size
				// already and createScaledBitmap returned it.
				if (mAnimationFrame[i] != tmp) {
					tmp.recycle();
				}
			}
		}
	}
	
	/**
	 * Takes x and y in surface pixels. Eye touches get one thread each, so several sequences can
	 * play at once.
	 */
	public void runAnimation(int animationType, int x, int y) {
		mAnimationType = animationType;
		if (animationType == TYPE_EYE_PRESENT) {
			final RedEyeAnimationThread animThread = new RedEyeAnimationThread(x, y);
			
			synchronized (this) {
				mRedEyeThreadList.add(animThread);
			}
			
			animThread.start();
			
		} else {
			// Restarts the grow timer that draw measures against.
			mEventTime = System.currentTimeMillis();			
			mState = STATE_DOWN;
			// Places the quad's corner half a side before the touch, e.g. THUMB_SIZE 150 at (400,
			// 300) gives a corner of (325, 225).
			vertexData = GLUtil.getNormalizedCoordinates(x - THUMB_SIZE / 2.0f, y - THUMB_SIZE / 2, THUMB_SIZE, THUMB_SIZE, mContext.getSurfaceWidth(), mContext.getSurfaceHeight());
			// Uses 4 bytes per float in native order, in a direct buffer, because GLES20 reads
			// client-side vertex arrays from direct buffers.
			mFloatBuffer = ByteBuffer.allocateDirect(vertexData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertexData);
			mFloatBuffer.position(0);
			
			isTouch = true;		
			mTouchNorm = GLUtil.screenToNorm(x, y, mContext.getSurfaceWidth(), mContext.getSurfaceHeight());
			mContext.requestRender();
		}
		mContext.requestRender();
	}
	
	/**
	 * Must run on the GL thread, since every branch issues GLES20 calls.
	 */
	public void draw() {
		if (mAnimationType == TYPE_EYE_PRESENT) {
			// Iterates under the lock, so a worker removing itself cannot change the list
			// mid-loop.
			synchronized (this) {
				if (mRedEyeThreadList != null) {
					for (RedEyeAnimationThread eyeThread : mRedEyeThreadList) {
						if (eyeThread != null) {
							eyeThread.draw();
						}
					}
				}
			}
			
		} else {
			// Idle means the grow has finished or never started, and nothing is drawn.
			if (mState != STATE_IDLE) {
				if (isTouch) {
					if (!isLoaded) {
						load();
					}
					
					// activate program
					GLProgram.ProgramInfo pInfo = mContext.getProgramInfo(1);
					GLES20.glUseProgram(pInfo.programId);
									
					// assign attribute
					int posLocation = pInfo.getLocation("a_Position");
					int textureLocation = pInfo.getLocation("a_TextureCoordinate");
					
					// set data
					GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 0, mFloatBuffer);
					GLES20.glVertexAttribPointer(textureLocation, 2, GLES20.GL_FLOAT, false, 0, GLUtil.getTextureBuffer());
					
					// enable array
					GLES20.glEnableVertexAttribArray(posLocation);
					GLES20.glEnableVertexAttribArray(textureLocation);
					
					// bind texture
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureItemError);
					GLES20.glUniform1i(pInfo.getLocation("u_Sampler"), 0); 
									
					// set matrix
					int matLocation = pInfo.getLocation("u_Matrix");
					Matrix.setIdentityM(mMatrix, 0);
					
					long currTime = System.currentTimeMillis();
					// Fraction of the duration elapsed, e.g. 75 ms gives 0.5.
					float timeDiff = (currTime - mEventTime) * 1.0f /  THUMB_ANIM_DURATION;
					if (mState == STATE_DOWN) {
						// On the frame that passes the duration, the matrix stays identity, so the
						// icon is drawn once at normal size, and later draws skip it.
						if (System.currentTimeMillis() - mEventTime > THUMB_ANIM_DURATION) {
							mState = STATE_IDLE;
							mEventTime = System.currentTimeMillis();
						} else {
							// Scale s = 1 + 0.2t with offset -0.2t·c maps the touch point c to
							// itself. At t = 0.5 the scale is 1.1 and the offset is -0.1·c.
							Matrix.translateM(mMatrix, 0, -(THUMB_SCALE_FACTOR - 1.0f) * timeDiff * mTouchNorm[0], -(THUMB_SCALE_FACTOR - 1.0f) * timeDiff * mTouchNorm[1], 0.0f);
							Matrix.scaleM(mMatrix, 0, 1 + timeDiff * (THUMB_SCALE_FACTOR - 1.0f), 1 + timeDiff * (THUMB_SCALE_FACTOR - 1.0f), 1.0f);							
						}
							
					} else if (mState == STATE_UP) {
						if (System.currentTimeMillis() - mEventTime > THUMB_ANIM_DURATION) {
							mState = STATE_IDLE;
						} else {
							// Mirrors the grow, going from scale 1.2 back to 1 as t goes from 0 to
							// 1.
							Matrix.translateM(mMatrix, 0, (THUMB_SCALE_FACTOR - 1.0f) * (timeDiff - 1.0f) * mTouchNorm[0], (THUMB_SCALE_FACTOR - 1.0f) * (timeDiff - 1.0f) * mTouchNorm[1], 0.0f);
							Matrix.scaleM(mMatrix, 0, 1 + (THUMB_SCALE_FACTOR - 1.0f) * (1.0f - timeDiff), 1 + (THUMB_SCALE_FACTOR - 1.0f) * (1.0f - timeDiff), 1.0f);							
						}
					}
					GLES20.glUniformMatrix4fv(matLocation, 1, false, mMatrix, 0);

					// draw arrays
					GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
					
					// Keeps frames coming while the icon animates.
					mContext.requestRender();
				}
			}
		}
	}
	
	/**
	 * Runs on the GL thread. It replaces any earlier texture and uploads the error bitmap with
	 * mipmaps, then unbinds.
	 */
	public synchronized void load() {
		Log.i(TAG, "NewRedEyeAnimation :: load");
		
		if (mTextureItemError != -1) {
			GLES20.glDeleteTextures(1, new int[]{mTextureItemError}, 0);
		}
		
		mTextureItemError = GLUtil.createTexture();
		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureItemError);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mErrorBitmap, 0);
		GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	    
	    isLoaded = true;
	}
	
	/**
	 * Does not stop running threads. They finish counting, and their later remove on the cleared
	 * list returns false.
	 */
	public synchronized void cleanUp() {
		if (mAnimationFrame != null) {
			for (int i = 0; i < mId.length; i++) {
				if (mAnimationFrame[i] != null && !mAnimationFrame[i].isRecycled()) {
					mAnimationFrame[i].recycle();
				}
			}
			mAnimationFrame = null;
		}
		
		mRedEyeThreadList.clear();
	}
	
	/**
	 * Drops the texture id without a GL call, so the next error draw calls load and creates a
	 * fresh one.
	 */
	public void onSurfaceChanged() {
		mTextureItemError = -1;
		isLoaded = false;
	}
	
	// For Mutiple Thread Animation
	private class RedEyeAnimationThread extends Thread {
		/**
		 * Set by the worker and read by draw on the render thread.
		 */
		private boolean mRunning = false;	
		private int mCurrentFrame = 0;
		
		/**
		 * Stays -1 until the first draw creates it on the render thread.
		 */
		private int mAnimTexture = -1;
		
		private float[] mThreadData;
		private FloatBuffer mThreadBuffer;
		
		public int posX, posY;
		
		public RedEyeAnimationThread(int x, int y) {
			this.posX = x;
			this.posY = y;
			createBuffer();
		}
		
		/**
		 * Uses the same quad math as the no-eye branch, but keeps a separate buffer for each
		 * thread.
		 */
		public void createBuffer() {
			Log.i(TAG, "RedEyeAnimationThread :: createBuffer " + posX + " " + posY);
			mThreadData = GLUtil.getNormalizedCoordinates(posX - THUMB_SIZE / 2.0f, posY - THUMB_SIZE / 2, THUMB_SIZE, THUMB_SIZE, mContext.getSurfaceWidth(), mContext.getSurfaceHeight());
			mThreadBuffer = ByteBuffer.allocateDirect(mThreadData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(mThreadData);
			mThreadBuffer.position(0);		
		}
			
		@Override
		public void run() {
			super.run();
			
			mRunning = true;
			Log.i(TAG, "RedEyeAnimationThread :: run start");
			
			mCurrentFrame = 0;
			
			// Makes 30 steps of 1000 / 31 = 32 ms each, about 0.97 s. An interrupt only cuts one
			// sleep short.
			while (mCurrentFrame < mId.length - 1) {
				mContext.requestRender();
				
				try {
					// spread the whole sequence over about one second
					Thread.sleep(1000 / mId.length); 
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mCurrentFrame++;
			}
			
			// Removes under the same lock draw iterates with.
			synchronized (GLRedEyeAnimation.this) {
				mRunning = false;
				mRedEyeThreadList.remove(this);
			}
			mContext.requestRender();
			
			// The delete is queued to the GL thread because this worker thread issues no GL calls.
			// A thread that was never drawn has no texture to delete.
			if (mAnimTexture != -1) {
				mContext.queueEvent(new Runnable() {
					@Override
					public void run() {						
						GLES20.glDeleteTextures(1, new int[]{mAnimTexture}, 0);						
					}
				});
			}
			
			Log.i(TAG, "RedEyeAnimationThread :: run finished");
		}
		
		/**
		 * Only logs and does not stop run.
		 */
		public void destroy() {
			Log.i(TAG, "RedEyeAnimationThread :: destroy");
		}
		
		public void draw() {
			// Finished threads leave the list and draw nothing here, since mRunning is false.
			// cleanUp() also nulls mAnimationFrame, which stops drawing.
			if (mRunning && mAnimationFrame != null && (mCurrentFrame < mAnimationFrame.length - 1)) {
				Log.i(TAG, "RedEyeAnimationThread :: draw");
				// create the animation texture on first draw
				if (mAnimTexture == -1) {
					mAnimTexture = GLUtil.createTexture();
				}
				
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mAnimTexture);
				// Uploads the current frame on every draw, because the worker may have advanced
				// mCurrentFrame since the last one.
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mAnimationFrame[mCurrentFrame], 0);
				GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
				
				// activate program
				GLProgram.ProgramInfo pInfo = mContext.getProgramInfo(1);
				GLES20.glUseProgram(pInfo.programId);
								
				// assign attribute
				int posLocation = pInfo.getLocation("a_Position");
				int textureLocation = pInfo.getLocation("a_TextureCoordinate");
				
				// set data
				GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 0, mThreadBuffer);
				GLES20.glVertexAttribPointer(textureLocation, 2, GLES20.GL_FLOAT, false, 0, GLUtil.getTextureBuffer());
				
				// enable array
				GLES20.glEnableVertexAttribArray(posLocation);
				GLES20.glEnableVertexAttribArray(textureLocation);
				
				// bind texture
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mAnimTexture);
				GLES20.glUniform1i(pInfo.getLocation("u_Sampler"), 0); 
								
				// set matrix
				int matLocation = pInfo.getLocation("u_Matrix");
				// Identity, so eye frames are drawn unscaled at their quad.
				Matrix.setIdentityM(mThreadMatrix, 0);
				
				GLES20.glUniformMatrix4fv(matLocation, 1, false, mThreadMatrix, 0);

				// draw arrays
				GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
				
			}
		}
	}
}
