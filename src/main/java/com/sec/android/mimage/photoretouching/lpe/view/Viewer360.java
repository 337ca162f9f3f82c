/*
 * Displays a panoramic image by texture-mapping it onto a unit sphere and drawing the sphere with
 * OpenGL ES 2.0, and lets touch drags, flings, pinches and edge-scroll calls turn the view. Touch
 * handlers and scroll methods only change the rotation, velocity, z and flag fields and ask for a
 * render; onDrawFrame turns those fields into a matrix, draws the sphere, then calls update to
 * advance any fling or scroll. The matrix is combined with the pinch matrix of the SuperImpose
 * preview view, and SuperImpose is told when motion starts and stops. requestBitmap and draw's
 * BitmapReader path read rendered pixels back into Android bitmaps.
 */
package com.sec.android.mimage.photoretouching.lpe.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLSticker360;
import com.sec.android.mimage.photoretouching.lpe.states.SuperImpose;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Viewer360 implements GLSurfaceView.Renderer, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
	
	private static final String TAG = "Viewer360";
	
	public static final float VIEW_ANGLE_Y = 100;
	/**
	 * Static and mutable: calcViewAngle overwrites it on every surface size change, so every
	 * instance shares the latest value.
	 */
	public static float MAX_VIEW_ANGLE = 100;
	public static float MIN_VIEW_ANGLE = 80;
	
	/**
	 * Pitch (mRotationX) is clamped to plus or minus this many degrees by every code path that
	 * changes it.
	 */
	private static float MAX_X = 90;
	private static float MIN_X = -MAX_X;
	
	private static final float NEAR_PLANE = 0.5f;
	private static final float FAR_PLANE = -50f;
	
	/**
	 * z is the camera's distance from the sphere center: at 0 it sits at the center, at 2 it is
	 * outside the unit sphere.
	 */
	public static final float MIN_Z = 0f;
	public static final float MAX_Z = 2f;
	
	/**
	 * Vertex grid is this many rows by this many columns; indices are 16-bit and drawn as
	 * unsigned, so the square of this value must stay at most 65536.
	 */
	public static final int NUM_EDGES_PER_CIRCLE = 100;
	
	private Bitmap mBitmap;
	
	private boolean mImageLoaded = false;
	private int width, height;
	
	/**
	 * The value -1 here and in the texture and buffer ids means the GL object has not been created
	 * for the current surface.
	 */
	private int mProgramId = -1;
	private float[] mProjectionMatrix = new float[16]; 
	private float[] mModelMatrix = new float[16];
	private float[] mMatrix = new float[16];
	private float[] mCombinedMatrix = new float[16]; // Matrix to combine mMatrix and SuperImpose.getPreviewView().getPinchMatrixGL()
	private int[] argbData;
	private int argbWidth;
	private int argbHeight;
	private int mTextureId = -1;
	private int mElementBufferId = -1;
	private int mVertexBufferId = -1;
	private int mNumIndices;
	private FloatBuffer mVertexBuffer;
	private ShortBuffer mElementBuffer;
	
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;
	
	private float prevX;
	private float prevY;
	
	private float z = MAX_Z;
	/**
	 * Maps z linearly from 0..2 onto 20..100, so z = MAX_Z gives 100 and z = MIN_Z gives 20.
	 */
	private float zFactor = 20 + ((z - MIN_Z) * 80f / (MAX_Z - MIN_Z));
	private float mRotationX = 0;
	private float mRotationY = 0;
	private float mRotationZ = 0;
	private float mViewAngle = VIEW_ANGLE_Y;
	private float mVelocityX;
	private float mVelocityY;
	/**
	 * Fling velocity is multiplied by this once per frame in update until it drops below 500.
	 */
	private static final float DECCELERATION = 0.98f;
	
	/**
	 * Set by requestBitmap; the next onDrawFrame captures the frame, clears it and signals the
	 * waiting thread.
	 */
	private boolean mReadBuffer = false;
	/**
	 * Set by any touch or scroll start; onDrawFrame clears it when all motion has ended, so
	 * onView360Stop fires once per motion.
	 */
	private boolean mMoved = false;
	
	/**
	 * Landscape maximum view angle divided by portrait maximum, from calcViewAngle; it scales the
	 * angle whenever width is at least height.
	 */
	private float VIEW_ANGLE_RATIO = 1f;
	
	private boolean scaling = false;
	
	// boolean for scrolling
	private boolean mTouchDown = false;
	private boolean mIsLeftScrolling = false;
	private boolean mIsRightScrolling = false;
	private boolean mIsTopScrolling = false;
	private boolean mIsBottomScrolling = false;
	
	/**
	 * Caller-owned array passed to setRotation; onDrawFrame writes the current pitch, yaw and z
	 * back into it on every frame.
	 */
	float[] sphere_geometry; // mRotationX, mRotationY, z
	
	private Context mContext;
	private GLContext mGLContext;
	
	private SuperImpose mSuperImpose;
	
	public Viewer360(Context context, GLContext glContext, SuperImpose si) {
		mContext = context;
		mGLContext = glContext;
		mSuperImpose = si;
		
		init();
	}
	
	/**
	 * Portrait uses mViewAngle as is; otherwise it is scaled, e.g. 91.5 degrees times a ratio of
	 * 0.656 gives about 60 degrees.
	 */
	public float getViewAngleY(){
		return (height > width ? mViewAngle : mViewAngle * VIEW_ANGLE_RATIO);
	}
	public float getHeight(){
		return height;
	}
	public float getWidth(){
		return width;
	}
	
	private void requestRender(){
		mGLContext.requestRender();
	}

	/**
	 * Must not be called on the GL thread: onDrawFrame could not run while this waits, so it would
	 * always time out. If no frame arrives within 1.5 s, it returns whatever mBitmap holds,
	 * possibly null.
	 */
	public Bitmap requestBitmap(){
		mReadBuffer = true;
		requestRender();
		synchronized(this){
			try {
				this.wait(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Bitmap tmp = mBitmap;
		mBitmap = null;
		return tmp;
	}
	
	private void init() {
		createBuffers();
		mGestureDetector = new GestureDetector(mContext, this);
		mScaleGestureDetector = new ScaleGestureDetector(mContext, this);
	}

	private void createBuffers() {
		
		// 100 x 100 vertices of five floats each give 50000 floats, laid out row by row.
		float[] mVertices = new float[NUM_EDGES_PER_CIRCLE * NUM_EDGES_PER_CIRCLE * 5]; // positions + texture coordinates --> ((x,y,z,u,v)*num vertices)
		int pos = 0;
		for(int i = 0; i < NUM_EDGES_PER_CIRCLE; i++){
			// alpha runs over latitude from 0 at the top pole to pi at the bottom; beta runs once
			// around the full circle, so the first and last columns coincide.
			double alpha = Math.PI * i / (NUM_EDGES_PER_CIRCLE - 1.0);
			for(int j = 0; j < NUM_EDGES_PER_CIRCLE; j++){
				double beta = 2.0 * Math.PI * j / (NUM_EDGES_PER_CIRCLE - 1.0);
				mVertices[pos++] = (float)(Math.sin(alpha) * Math.cos(beta)); // x
				mVertices[pos++] = (float)(Math.cos(alpha)); // y
				mVertices[pos++] = (float)(-Math.sin(alpha) * Math.sin(beta)); // z
				// u runs from 1 down to 0 as the longitude rises, and v from 0 at the top to 1 at
				// the bottom, mapping the whole image once around the sphere.
				mVertices[pos++] = 1.0f - ((float)j / (NUM_EDGES_PER_CIRCLE - 1)); // u
				mVertices[pos++] = (float)i / (NUM_EDGES_PER_CIRCLE - 1); // v
			}
		}
		
		mVertexBuffer = ByteBuffer.allocateDirect(4 * mVertices.length)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer().put(mVertices);
		mVertexBuffer.position(0);
		
		// Each of the 99 row pairs adds two indices per column: 99 * 100 * 2 = 19800.
		mNumIndices = ((NUM_EDGES_PER_CIRCLE - 1) * NUM_EDGES_PER_CIRCLE * 2);
		short[] indices = new short[mNumIndices];
		pos = 0;
		for(int i = 1; i < NUM_EDGES_PER_CIRCLE; i++){
			for(int j = 0; j <= (NUM_EDGES_PER_CIRCLE - 1); j++){
				// Alternating an index from row i-1 with the same column of row i builds one
				// triangle strip across that band of the sphere.
				indices[pos++] = (short)((i - 1) * NUM_EDGES_PER_CIRCLE + j);
				indices[pos++] = (short)(i * NUM_EDGES_PER_CIRCLE + j);
			}
		}
		
		mElementBuffer = ByteBuffer.allocateDirect(2 * indices.length).order(ByteOrder.nativeOrder())
				.asShortBuffer().put(indices);
		mElementBuffer.position(0);
		
	}
	
	private void updateMatrix(){
		
		Matrix.setIdentityM(mModelMatrix, 0);
		// With column-vector math the rotations apply to the sphere first, then the translation
		// pushes it z units away from the camera.
		Matrix.translateM(mModelMatrix, 0, 0, 0, -z);
		Matrix.rotateM(mModelMatrix, 0, mRotationX, 1, 0, 0);
		Matrix.rotateM(mModelMatrix, 0, mRotationY, 0, 1, 0);
		Matrix.rotateM(mModelMatrix, 0, mRotationZ, 0, 0, 1);
		
		// The caller must ensure height is non-zero; onDrawFrame and draw substitute the screen
		// size when it is zero.
		Matrix.perspectiveM(mProjectionMatrix, 0, getViewAngleY(), (float)width / height, NEAR_PLANE, FAR_PLANE);
		Matrix.multiplyMM(mMatrix, 0, mProjectionMatrix, 0, mModelMatrix, 0);
		
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glClearColor(1, 0, 0, 1);
		mProgramId = getProgram(VERTEX_SHADER, FRAGMENT_SHADER);
		
		// A new surface may bring a new GL context, so the old texture id is discarded and the
		// image is uploaded again on the next frame.
		mTextureId = -1;
		mImageLoaded = false;
		
		loadBuffers();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
		calcViewAngle();
	}
	
	/*
	 * Computes the maximum view angle for portrait and landscape and the ratio between them,
	 * then derives the current view angle from z.
	 */
	private void calcViewAngle(){
		
		// Uses the short side as portrait width and the long side as portrait height, so the
		// result doesn't depend on the current orientation.
		float portWidth = Math.min(width, height);
		float portHeight = Math.max(width, height);
		
		float landHeight = portWidth;
		
		float baseHeight = (float)Math.sqrt(0.5f * 1.5f);
		float nearZ = 0.5f;
		float viewPointZ = 2f;
		float zPlane = 1.5f;
		
		float ratio = (zPlane - nearZ) / (viewPointZ - nearZ);
		float screenY = (portHeight - portWidth)/2f;
		// For 1080 x 1920: screenY is 420, the term is 0.2887 / 0.5625 = 0.513, and 2 *
		// atan(1.026) is about 91.5 degrees.
		MAX_VIEW_ANGLE = (float)(2 * Math.atan(2f * ((baseHeight - ratio * baseHeight) / (1 - 2 * screenY / portHeight))) * 180 / Math.PI);
		screenY = 0f;
		// With screenY at 0 the denominator is 1: 2 * atan(0.577) is 60 degrees, giving a ratio of
		// about 0.656 for the example above.
		final float maxViewAngleLand = (float)(2 * Math.atan(2f * ((baseHeight - ratio * baseHeight) / (1 - 2 * screenY / landHeight))) * 180 / Math.PI);
		
		VIEW_ANGLE_RATIO = maxViewAngleLand / MAX_VIEW_ANGLE;
		
		// Above z = 1 the angle is the maximum; from 0 to 1 it rises linearly from 80 to the
		// maximum; below 0 it falls further by 40 degrees per unit of z.
		mViewAngle = (z > 1 ? MAX_VIEW_ANGLE : (z >= 0 ? (MIN_VIEW_ANGLE + (MAX_VIEW_ANGLE - MIN_VIEW_ANGLE) * (z-MIN_Z) / (1 - MIN_Z)) : (MIN_VIEW_ANGLE - (0-z) * MIN_VIEW_ANGLE * 0.5f)));
		
	}
	
	private void loadBuffers(){
		int[] tmp = new int[2];
		GLES20.glGenBuffers(2, tmp, 0);
		mElementBufferId = tmp[0];
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mElementBufferId);
		// Sizes are in bytes: 2 per short index and, below, 4 per float.
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, mElementBuffer.capacity() * 2, mElementBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
		
		mVertexBufferId = tmp[1];
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferId);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mVertexBuffer.capacity() * 4, mVertexBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		
		if(mReadBuffer){
			mSuperImpose.getPreviewView().enablePinch(false, false);
			// Widens the scissor box to the full surface for the capture frame.
			GLES20.glScissor(0, 0, mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight());
		}
		
		// The size is not known yet, so the GLContext screen size is used in its place to avoid a
		// zero aspect ratio.
		if(width == 0 || height == 0){
			onSurfaceChanged(null, mGLContext.getScreenWidth(), mGLContext.getScreenHeight());
		}
		
		// True only on the first frame after a motion has fully ended: no finger down, no fling
		// velocity left and no edge scroll active.
		if(!mTouchDown && mVelocityX == 0 && mVelocityY == 0 && mMoved &&
				!mIsLeftScrolling && !mIsRightScrolling && !mIsTopScrolling && !mIsBottomScrolling){
			
			if(mSuperImpose != null){
				mSuperImpose.onView360Stop();
			}
			
			mMoved = false;
		}
		
		if(sphere_geometry != null) {
			sphere_geometry[0] = mRotationX;
			sphere_geometry[1] = mRotationY;
			sphere_geometry[2] = z;
		}
		
		// Culling is enabled only for the sphere and disabled after it, so later drawing on the
		// same context is unaffected.
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		GLES20.glCullFace(GLES20.GL_FRONT);
		
		if(argbData != null){
			
			updateMatrix();
			
			// Covers both a fresh surface (no texture id) and a new image from setARGB
			// (mImageLoaded cleared).
			if(mTextureId == -1 || !mImageLoaded){
				loadImage();
			}
			
			GLES20.glUseProgram(mProgramId);
	
			// Locations are looked up by name each frame, so the names must match the shader
			// sources at the end of the class.
			int posLocation = GLES20.glGetAttribLocation(mProgramId, "a_Position");
			int matLocation = GLES20.glGetUniformLocation(mProgramId, "u_Matrix");
			int textureLocation = GLES20.glGetAttribLocation(mProgramId, "a_TextureCoordinate");
			int samplerLocation = GLES20.glGetUniformLocation(mProgramId, "u_Sampler");
			
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferId);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mElementBufferId);
			
			// Each vertex has a stride of 20 bytes: xyz at offset 0 and uv at offset 12.
			GLES20.glVertexAttribPointer(posLocation, 3, GLES20.GL_FLOAT, true, 5 * 4, 0);
			GLES20.glVertexAttribPointer(textureLocation, 2, GLES20.GL_FLOAT, true, 5 * 4, 3 * 4);
			
			// The pinch matrix is applied after projection, so pinch zoom and pan act in screen
			// space on top of the sphere view.
			Matrix.multiplyMM(mCombinedMatrix, 0, mSuperImpose.getPreviewView().getPinchMatrixGL(), 0, mMatrix, 0);
			GLES20.glUniformMatrix4fv(matLocation, 1, false, mCombinedMatrix, 0);
			
			GLES20.glEnableVertexAttribArray(posLocation);
			GLES20.glEnableVertexAttribArray(textureLocation);
			GLES20.glUniform1i(samplerLocation, 0);
			
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
			
			GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, mNumIndices, GLES20.GL_UNSIGNED_SHORT, 0);
			
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			
			// Advances fling or scroll motion for the next frame; it always asks for another
			// render, so frames keep coming while an image is set.
			update();
			
		}
		
		GLES20.glDisable(GLES20.GL_CULL_FACE);
		
		if(mReadBuffer){
			
			mSuperImpose.getPreviewView().enablePinch(false, false);
			mSuperImpose.forceDrawStickers();
			
			// Reads the whole surface as 4 bytes per pixel; GL rows start at the bottom, which the
			// flip below undoes.
			ByteBuffer bb = ByteBuffer.allocateDirect(width * height * 4);
			bb.order(ByteOrder.nativeOrder());
			GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bb);
			
			int[] pixelsBuffer = new int[width * height];
			bb.asIntBuffer().get(pixelsBuffer);
			
			// Each packed RGBA int is squeezed into RGB_565 by setPixels, then the bits are
			// adjusted in place.
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			bitmap.setPixels(pixelsBuffer, 0, width, 0, 0, width, height);
			
			short[] sBuffer = new short[width * height];
	        ShortBuffer sb = ShortBuffer.wrap(sBuffer);
	        bitmap.copyPixelsToBuffer(sb);

	        //Making created bitmap (from OpenGL points) compatible with Android bitmap
	        
	        for (int i = 0; i < width * height; ++i) {
	            short v = sBuffer[i];
	            // Swaps the low and high 5-bit fields of each 16-bit pixel and keeps the middle 6
	            // bits, exchanging the red and blue channels.
	            sBuffer[i] = (short) (((v) & 0x1f) << 11 | (v) & 0x7e0 | ((v) & 0xf800) >> 11);
	        }
	        sb.rewind();
	        bitmap.copyPixelsFromBuffer(sb);
			
			mBitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
			android.graphics.Matrix mTransformationMatrix = new android.graphics.Matrix();
			
			// Rotating 180 degrees about X mirrors rows vertically; translating by height moves
			// the mirrored image back into the bitmap.
			Camera cam = new Camera();
			cam.rotate(180, 0, 0);
    		android.graphics.Matrix mat = new android.graphics.Matrix();
    		cam.getMatrix(mat);
    		mTransformationMatrix.postConcat(mat);
			
			mTransformationMatrix.postTranslate(0, height);
			
			Canvas can = new Canvas(mBitmap);
			can.drawBitmap(bitmap, mTransformationMatrix, null);
			
			bitmap.recycle();
			
			// Cleared before notifyAll so the recursive call below draws a normal frame and cannot
			// capture again.
			mReadBuffer = false;
			
			synchronized(this){
				notifyAll();
			}
			
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			
			mSuperImpose.getPreviewView().enablePinch(true, false);
			mSuperImpose.getPreviewView().applyScissor();
			
			// Redraws the frame without the capture-only pinch and scissor settings, so the screen
			// doesn't keep the capture frame.
			onDrawFrame(null);
			
			mGLContext.requestRender();
			
		}
		
	}
	
	/**
	 * Draws the sphere with the given texture and view instead of this viewer's own state; it
	 * overwrites mModelMatrix, mProjectionMatrix and mMatrix, which onDrawFrame recomputes before
	 * each use.
	 */
	public void draw(int texId, float rx, float ry, float z, float viewAngle, float scale, float transX, float transY, GLSticker360.BitmapReader bmpReader) {
		
		if(width == 0 || height == 0){
			onSurfaceChanged(null, mGLContext.getScreenWidth(), mGLContext.getScreenHeight());
		}
		
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		GLES20.glCullFace(GLES20.GL_FRONT);
		
		Matrix.setIdentityM(mModelMatrix, 0);
		Matrix.translateM(mModelMatrix, 0, 0, 0, -z);
		Matrix.rotateM(mModelMatrix, 0, rx, 1, 0, 0);
		Matrix.rotateM(mModelMatrix, 0, ry, 0, 1, 0);
		
		// Applies the same portrait/landscape rule as getViewAngleY to the passed viewAngle.
		Matrix.perspectiveM(mProjectionMatrix, 0, (height > width ? viewAngle : viewAngle * VIEW_ANGLE_RATIO), (float)width / height, NEAR_PLANE, FAR_PLANE);
		
		float[] _mat0 = new float[16];
		float[] _mat1 = new float[16];
		Matrix.setIdentityM(_mat0, 0);
		// _mat0 is scale times translation, so dividing by scale makes the final shift exactly 2 *
		// transX / width in device coordinates; y is negated because screen y grows downward.
		Matrix.scaleM(_mat0, 0, scale, scale, 1);
		Matrix.translateM(_mat0, 0, 2.0f * transX / width / scale, -2.0f * transY / height / scale, 0f);
		
		Matrix.multiplyMM(_mat1, 0, mProjectionMatrix, 0, mModelMatrix, 0);
		Matrix.multiplyMM(mMatrix, 0, _mat0, 0, _mat1, 0);
		
		GLES20.glUseProgram(mProgramId);

		int posLocation = GLES20.glGetAttribLocation(mProgramId, "a_Position");
		int matLocation = GLES20.glGetUniformLocation(mProgramId, "u_Matrix");
		int textureLocation = GLES20.glGetAttribLocation(mProgramId, "a_TextureCoordinate");
		int samplerLocation = GLES20.glGetUniformLocation(mProgramId, "u_Sampler");
		
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferId);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mElementBufferId);
		
		GLES20.glVertexAttribPointer(posLocation, 3, GLES20.GL_FLOAT, true, 5 * 4, 0);
		GLES20.glVertexAttribPointer(textureLocation, 2, GLES20.GL_FLOAT, true, 5 * 4, 3 * 4);
		
		GLES20.glUniformMatrix4fv(matLocation, 1, false, mMatrix, 0);
		
		GLES20.glEnableVertexAttribArray(posLocation);
		GLES20.glEnableVertexAttribArray(textureLocation);
		GLES20.glUniform1i(samplerLocation, 0);
		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, mNumIndices, GLES20.GL_UNSIGNED_SHORT, 0);
		
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		
		GLES20.glDisable(GLES20.GL_CULL_FACE);
		
		// values holds a region center x, center y, width and height in screen pixels; the region
		// is read, color-fixed and flipped like the full-frame capture.
		if(bmpReader != null) {
			
			float[] values = bmpReader.getDimensions();
			int w = (int)values[2];
			int h = (int)values[3];
			
			ByteBuffer bb = ByteBuffer.allocateDirect(w * h * 4);
			bb.order(ByteOrder.nativeOrder());
			
			// Converts the top-edge screen y to GL's bottom-left origin, e.g. center (500, 300),
			// size 200 x 100, height 1000 gives x 400, y 650.
			GLES20.glReadPixels((int)(values[0] - values[2]/2f), (int)(height - (values[1] + values[3]/2f)), w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bb);
			
			int[] pixelsBuffer = new int[w * h];
			bb.asIntBuffer().get(pixelsBuffer);
			
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			bitmap.setPixels(pixelsBuffer, 0, w, 0, 0, w, h);
			
			short[] sBuffer = new short[w * h];
	        ShortBuffer sb = ShortBuffer.wrap(sBuffer);
	        bitmap.copyPixelsToBuffer(sb);

	        //Making created bitmap (from OpenGL points) compatible with Android bitmap
	        
	        for (int i = 0; i < w * h; ++i) {
	            short v = sBuffer[i];
	            sBuffer[i] = (short) (((v) & 0x1f) << 11 | (v) & 0x7e0 | ((v) & 0xf800) >> 11);
	        }
	        sb.rewind();
	        bitmap.copyPixelsFromBuffer(sb);
			
	        Bitmap mBitmap = Bitmap.createBitmap(w, h,Bitmap.Config.ARGB_8888);
			android.graphics.Matrix mTransformationMatrix = new android.graphics.Matrix();
			
			Camera cam = new Camera();
			cam.rotate(180, 0, 0);
    		android.graphics.Matrix mat = new android.graphics.Matrix();
    		cam.getMatrix(mat);
    		mTransformationMatrix.postConcat(mat);
			
			mTransformationMatrix.postTranslate(0, h);
			
			Canvas can = new Canvas(mBitmap);
			can.drawBitmap(bitmap, mTransformationMatrix, null);
			
			bitmap.recycle();
			
			bmpReader.setBitmap(mBitmap);
			
		}
		
	}
	
	public void update(){
		
		// Fling velocity is applied before any scroll flag, so a fling takes precedence.
		if(mVelocityY != 0 || mVelocityX != 0){
			
			// A velocity of 3000 turns the view 1.2 degrees per frame and needs about 89 frames at
			// 0.98 to fall below 500.
			mRotationY = (float) (mRotationY - mVelocityY * 0.0004);
			mVelocityY *= DECCELERATION;
			if(Math.abs(mVelocityY) < 500) mVelocityY = 0;
			
			mRotationX = (float) (mRotationX - mVelocityX * 0.0005);
			mVelocityX *= DECCELERATION;
			if(Math.abs(mVelocityX) < 500) mVelocityX = 0;
			
			// Pitch is clamped, while yaw below wraps by a single 360 step, which is enough since
			// each step is small.
			if(mRotationX > MAX_X) mRotationX = MAX_X;
			else if(mRotationX < MIN_X) mRotationX = MIN_X;
			if(mRotationY < 0) mRotationY = mRotationY + 360;
			else if(mRotationY > 360) mRotationY = mRotationY - 360;
			
			requestRender();
			
		} else if(mIsLeftScrolling) {
			mRotationY = mRotationY - 0.5f;
			if(mRotationY < 0) mRotationY = mRotationY + 360;
			else if(mRotationY > 360) mRotationY = mRotationY - 360;
			
			requestRender();
		} else if(mIsRightScrolling) {
			mRotationY = mRotationY + 0.5f;
			if(mRotationY < 0) mRotationY = mRotationY + 360;
			else if(mRotationY > 360) mRotationY = mRotationY - 360;
			
			requestRender();
		} else if(mIsTopScrolling) {
			
			mRotationX = mRotationX - 0.5f;
			if(mRotationX > MAX_X) mRotationX = MAX_X;
			else if(mRotationX < MIN_X) mRotationX = MIN_X;
			
			requestRender();
		} else if(mIsBottomScrolling) {
			
			mRotationX = mRotationX + 0.5f;
			if(mRotationX > MAX_X) mRotationX = MAX_X;
			else if(mRotationX < MIN_X) mRotationX = MIN_X;
			
			requestRender();
		} else {
			requestRender();
		}
		
	}
	
	private void loadImage(){
		// The texture id is generated once per surface; later calls reuse it and upload the new
		// image into it.
		if(mTextureId == -1){
			int[] tmp = new int[1];
			GLES20.glGenTextures(1, tmp, 0);
			mTextureId = tmp[0];
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		}
		
		if(argbData != null){
			
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
			
			// On a little-endian device each ARGB int lands in memory as B, G, R, A, which the
			// fragment shader's bgra swizzle puts back in order.
			ByteBuffer bb = ByteBuffer.allocateDirect(argbData.length * 4).order(ByteOrder.nativeOrder());
			IntBuffer ib = bb.asIntBuffer();
			
			synchronized(this){
				ib.put(argbData);
			}
			
			ib.position(0);
			bb.position(0);
			
	        GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
	        GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
	        GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
	        GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

	        // argbData must hold at least argbWidth * argbHeight ints.
	        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, argbWidth, argbHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);

	        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
	        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			
		}
        
        mImageLoaded = true;
	}
	
	/**
	 * Resets the view for a new image; the texture itself is uploaded lazily on the GL thread by
	 * the next onDrawFrame.
	 */
	public void setARGB(int[] data, int width, int height){
		argbData = data;
		argbWidth = width;
		argbHeight = height;
		
		mRotationX = 0;
		mRotationY = 0;
		
		mVelocityX = 0;
		mVelocityY = 0;
		
		z = MAX_Z;
		zFactor = 20 + ((z - MIN_Z) * 80f / (MAX_Z - MIN_Z));
		// z is MAX_Z here, which is above 1, so this always yields MAX_VIEW_ANGLE.
		mViewAngle = (z > 1 ? MAX_VIEW_ANGLE : MIN_VIEW_ANGLE + (MAX_VIEW_ANGLE - MIN_VIEW_ANGLE) * (z-MIN_Z) / (1 - MIN_Z));
		
		mImageLoaded = false;
		
		requestRender();
	}
	
	/**
	 * values must hold at least 3 floats; the array reference is kept and updated on every later
	 * frame.
	 */
	public void setRotation(float[] values){ // values = mRotationX, mRotationY, z
		this.sphere_geometry = values;
		
		mRotationX = values[0];
		mRotationY = values[1];
		
		z = values[2];
		zFactor = 20 + ((z - MIN_Z) * 80f / (MAX_Z - MIN_Z));
		mViewAngle = (z > 1 ? MAX_VIEW_ANGLE : MIN_VIEW_ANGLE + (MAX_VIEW_ANGLE - MIN_VIEW_ANGLE) * (z-MIN_Z) / (1 - MIN_Z));
		
		requestRender();
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		// Horizontal fling speed drives yaw and vertical speed drives pitch, matching the axes
		// used for drags.
		mVelocityY = velocityX;
		mVelocityX = velocityY;
		
		requestRender();
		
		return false;
	}

	@Override
	public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
		
		// Any pinch, in either direction, snaps z to MIN_Z, which gives MIN_VIEW_ANGLE and a
		// zFactor of 20.
		z = MIN_Z;
		zFactor = 20 + ((z - MIN_Z) * 80f / (MAX_Z - MIN_Z));
		mViewAngle = (z > 1 ? MAX_VIEW_ANGLE : MIN_VIEW_ANGLE + (MAX_VIEW_ANGLE - MIN_VIEW_ANGLE) * (z-MIN_Z) / (1 - MIN_Z));
		
		requestRender();
		
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
		// While scaling is true, ACTION_MOVE leaves the rotation unchanged so pinches don't also
		// turn the view.
		scaling = true;
		
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
		scaling = false;
	}
	
	public boolean onTouchEvent(MotionEvent event){
		
		mMoved = true;
		
		// Detectors run first, so a fling on ACTION_UP sets the velocity, and a new ACTION_DOWN
		// then zeroes it below.
		mGestureDetector.onTouchEvent(event);
		mScaleGestureDetector.onTouchEvent(event);
		
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			prevX = event.getX();
			prevY = event.getY();
			
			mTouchDown = true;
			
			mVelocityY = 0;
			mVelocityX = 0;
			
			if(mSuperImpose != null){
				mSuperImpose.onView360Moving();
			}
		} else if(event.getAction() == MotionEvent.ACTION_MOVE){
			float changeX = event.getX() - prevX;
			float changeY = event.getY() - prevY;
			
			// A move of 250 px or more in one event is ignored as a jump; otherwise 0.04 degrees
			// per pixel, so a 100 px drag right lowers yaw by 4 degrees.
			if(!scaling && Math.abs(changeY) < 250 && Math.abs(changeX) < 250){
				mRotationX = mRotationX - (changeY * 0.04f);
				if(mRotationX > MAX_X) mRotationX = MAX_X;
				else if(mRotationX < MIN_X) mRotationX = MIN_X;

				mRotationY = mRotationY - (changeX * 0.04f);
				if(mRotationY < 0) mRotationY = mRotationY + 360;
				else if(mRotationY > 360) mRotationY = mRotationY - 360;
			}
			
			prevX = event.getX();
			prevY = event.getY();
		} else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
			mTouchDown = false;
		}
		
		requestRender();
		
		return true;
	}
	
	/**
	 * Compile the given vertex and fragment shader sources and link them into an opengl program
	 * @param vs The vertex shader source code as a string
	 * @param fs The fragment shader source code as a string
	 * @return the program id, or 0 on failure
	 */
	private static int getProgram(String vs, String fs){
		int programId = 0;
		int vertexHandle = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
		int fragmentHandle = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
		int[] compileStatus = new int[1];
		
		GLES20.glShaderSource(vertexHandle, vs);
		GLES20.glShaderSource(fragmentHandle, fs);
		
		GLES20.glCompileShader(vertexHandle);
		GLES20.glGetShaderiv(vertexHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
		
		if(compileStatus[0] == 0){
			Log.e(TAG, "vertex shader compilation failed....");
			Log.e(TAG, GLES20.glGetShaderInfoLog(vertexHandle));
		}else{
			Log.i(TAG, "vertex shader compilation successful");
		
			// The fragment shader is compiled only after the vertex shader succeeds; any failure
			// leaves programId at 0.
			GLES20.glCompileShader(fragmentHandle);
			GLES20.glGetShaderiv(fragmentHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
			
			if(compileStatus[0] == 0){
				Log.e(TAG, "fragment shader compilation failed....");
				Log.e(TAG, GLES20.glGetShaderInfoLog(fragmentHandle));
			}else{
				Log.i(TAG, "fragment shader compilation successful");
				
				programId = GLES20.glCreateProgram();
				GLES20.glAttachShader(programId, vertexHandle);
				GLES20.glAttachShader(programId, fragmentHandle);
				GLES20.glLinkProgram(programId);
				
				GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, compileStatus, 0);
				
				if(compileStatus[0] == 0){
					Log.e(TAG, "program link error...");
					Log.e(TAG, GLES20.glGetProgramInfoLog(programId));
					programId = 0;
				} else {
					Log.i(TAG, "program link successful");
				}
			}
		}
		
		return programId;
	}
	
	/**
	 * True only while a finger is down and no fling velocity remains.
	 */
	public boolean isMoving(){
		return (mTouchDown && mVelocityX == 0 && mVelocityY == 0);
	}
	
	/**
	 * Zeroes velocity so the fling branch in update doesn't hide the scroll; left and right scroll
	 * don't request a render themselves.
	 */
	public void leftScroll() {
		mVelocityX = 0;
		mVelocityY = 0;
		
		mIsLeftScrolling = true;
		mMoved = true;
		
		if(mSuperImpose != null){
			mSuperImpose.onView360Moving();
		}
	}
	
	public void resetLeftScroll() {
		mIsLeftScrolling = false;
	}
	
	public void rightScroll() {
		mVelocityX = 0;
		mVelocityY = 0;
		
		mIsRightScrolling = true;
		mMoved = true;
		
		if(mSuperImpose != null){
			mSuperImpose.onView360Moving();
		}
	}
	
	public void resetRightScroll() {
		mIsRightScrolling = false;
	}
	
	/**
	 * Clears all four edge-scroll flags; the next idle frame then fires onView360Stop if mMoved is
	 * set.
	 */
	public void resetScroll() {
		mIsLeftScrolling = false;
		mIsRightScrolling = false;
		
		mIsTopScrolling = false;
		mIsBottomScrolling = false;
	}
	
	/**
	 * Top and bottom scroll also request a render right away.
	 */
	public void topScroll() {
		mVelocityX = 0;
		mVelocityY = 0;
		
		mIsTopScrolling = true;
		mMoved = true;
		
		if(mSuperImpose != null){
			mSuperImpose.onView360Moving();
		}
		
		requestRender();
	}
	
	public void resetTopScroll() {
		mIsTopScrolling = false;
	}
	
	public void bottomScroll() {
		mVelocityX = 0;
		mVelocityY = 0;
		
		mIsBottomScrolling = true;
		mMoved = true;
		
		if(mSuperImpose != null){
			mSuperImpose.onView360Moving();
		}
		
		requestRender();
	}
	
	public void resetBottomScroll() {
		mIsBottomScrolling = false;
	}
	
	/**
	 * Lets callers tell whether a capture is pending for the next frame.
	 */
	public boolean isBitmapRequested(){
		return mReadBuffer;
	}
	
	/**
	 * The bgra swizzle reorders the channels uploaded by loadImage.
	 */
	public static final String FRAGMENT_SHADER =
			"precision highp float;\n" +
			"varying vec2 v_TextureCoordinate;\n" +
			"uniform sampler2D u_Sampler;\n" +
			"void main() { \n\n" +
			" gl_FragColor = texture2D(u_Sampler, vec2(v_TextureCoordinate.x, v_TextureCoordinate.y)).bgra;\n}";
	
	/**
	 * Transforms each sphere vertex by the combined matrix and passes its uv through unchanged.
	 */
	private static final String VERTEX_SHADER = 
			"attribute vec3 a_Position;\n"+
			"attribute vec2 a_TextureCoordinate;\n" +
			"uniform mat4 u_Matrix;\n" +
			"varying vec2 v_TextureCoordinate;\n" +
			"void main() {\n gl_Position = u_Matrix*vec4(a_Position,1);\n v_TextureCoordinate = a_TextureCoordinate;\n}";
}
