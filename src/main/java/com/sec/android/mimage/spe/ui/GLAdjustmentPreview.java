/*
 * Draws the image preview of an adjustment screen with OpenGL ES 2.0 and tracks the scale,
 * rotation, translation and perspective applied to it. Callers first give the view and image
 * rectangles, which build the vertex buffer and an aspect-correct orthographic projection; later
 * updates store their values, pass them to AdjustmentPinchHelper and request a render. The helper
 * gets mPinchMatrix at construction, the same array draw() multiplies with the projection, and
 * reports gestures back through onUpdate and onTranslationReset. draw() uploads the vertices to a
 * VBO when needed, draws a dimmed pass of the preview texture, narrows the scissor to the crop
 * rectangle and draws again at full brightness, so the area outside the crop looks dimmed.
 * Perspective is kept apart as a 4x4 matrix sent as its own shader uniform.
 */
package com.sec.android.mimage.spe.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.states.adjustment.AdjustmentPinchHelper;
import com.sec.android.mimage.spe.util.GLAdjustmentAnimation;
import com.sec.android.mimage.spe.util.GLAnimation;
import com.sec.android.mimage.spe.util.GLCropAnimation;
import com.sec.android.mimage.spe.util.GLInDepthAnimation;
import com.sec.android.mimage.spe.util.GLRotateAnimation;
import com.sec.android.mimage.spe.util.GLUtil;
import com.sec.android.mimage.spe.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLAdjustmentPreview implements
		AdjustmentPinchHelper.OnScaleListener {

	private float mScale;
	private float mRotation;
	private float mTransX;
	private float mTransY;

	private Rect mViewRect;
	private RectF mImageRect;
	private GLContext mGLContext;
	private AdjustmentPreviewListener mListener;

	private GLAdjustmentCrop mCropLayout;
	private GLPreview mOriginalPreview;
	private AdjustmentPinchHelper mPinchHelper;

	/**
	 * Alpha of the dimming pass outside the crop; once the preview's VI animation has ended,
	 * draw() uses mDimAlpha instead.
	 */
	public static final float DIM_ALPHA = 0.7f;

	public GLAdjustmentPreview(final GLContext context, GLPreview origianlPreview, final AdjustmentPreviewListener listener, float[] vertices) {
		mGLContext = context;
		mListener = listener;
		mOriginalPreview = origianlPreview;
		mCropLayout = new GLAdjustmentCrop(mGLContext);
		// mPinchMatrix already exists from its field initializer; it is set to identity only after
		// the helper has been given it.
		mPinchHelper = new AdjustmentPinchHelper(mGLContext, mPinchMatrix, this, vertices);
		Matrix.setIdentityM(mPinchMatrix, 0);
		
		mPerspective = 0.0f;
		// horizontal perspective state
		mPerspectiveType = 131094;
		Matrix.setIdentityM(mPerspectiveMatrix, 0);
		Matrix.setIdentityM(mInDepthMatrix, 0);
		
		// mImageRect is still null here, so initSizes does nothing and reset only clears the
		// values.
		reset();
	}

	/**
	 * Clears every transform and both perspective angles and rebuilds sizes, but neither tells the
	 * pinch helper nor requests a render.
	 */
	public void reset() {
		mScale = 1.0f;
		mTransX = 0f;
		mTransY = 0f;
		mRotation = 0f;
		mPerspective = 0.0f;
		hozPerspective = 0.0f;
		verPerspective = 0.0f;
		Matrix.setIdentityM(mPerspectiveMatrix, 0); 
		initSizes(true);
	}

	public void onSurfaceChanged() {
		// With -1, the next draw() generates a fresh buffer id and uploads the vertices again,
		// because the old id is not reused after a surface change.
		mVertexBufferId = -1;
		mCropLayout.onSurfaceChanged();
	}

	public void setViewRect(Rect rect) {
		// Copied so that later changes to the caller's Rect do not move the scissor area.
		mViewRect = new Rect(rect);
		mPinchHelper.setViewDimensions(mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight(), rect);
	}

	public void setImageRect(final RectF imageRect, boolean isInit) {
		mImageRect = new RectF(imageRect);
		// Sizes are rebuilt before the helper sees the new image dimensions.
		initSizes(isInit);
		mPinchHelper.setImageDimensions(imageRect);
	}

	/**
	 * Builds the projection so the shorter screen axis spans -1..1 and the longer one spans
	 * -ratio..ratio. Example: a 1080x1920 surface gives ratio 1920/1080 ≈ 1.778 and ortho x -1..1,
	 * y -1.778..1.778. A square surface takes the else branch with ratio 1.
	 */
	public void initSizes(boolean isInit) {
		if (mImageRect != null) {
			final int screenWidth = mGLContext.getSurfaceWidth();
			final int screenHeight = mGLContext.getSurfaceHeight();

			// setting dimension info to crop
			mCropLayout.setDimensions(mImageRect.left, mImageRect.top, mImageRect.right, mImageRect.bottom, false, -1);

			Context context = mGLContext.getContext();
			int sel_stroke = context.getResources().getDimensionPixelSize(R.dimen.adjustment_glline_width);

			// Without isInit, the existing vertex buffer and stroke fractions are kept and only
			// the projection is rebuilt.
			if (isInit == true) {
				// Half the line width as a fraction of the image size, e.g. a 4 px stroke over a
				// 1000 px wide image gives 0.002.
				mStrokePerW = sel_stroke / (mImageRect.width() * 2.0f);
				mStrokePerH = sel_stroke / (mImageRect.height() * 2.0f);

				float[] vertices = GLUtil.getOrthoNormalizedCoordinates(mImageRect.left, mImageRect.top, mImageRect.width(), mImageRect.height(), screenWidth, screenHeight);
				mImageVertexBound = new RectF(vertices[0], vertices[1], vertices[2], vertices[3]);
				// Four bytes per float in native byte order, as GL reads it.
				mVertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertices);
				mVertexBuffer.position(0);
				mVertexBufferUpdated = true;
			}
			Matrix.setIdentityM(mProjectionMatrix, 0);
			Matrix.setIdentityM(mCombinedMatrix, 0);
			final float ratio;
			if (screenWidth > screenHeight) {
				ratio = (float) screenWidth / screenHeight;
			} else {
				ratio = (float) screenHeight / screenWidth;
			}
			if (screenWidth > screenHeight) {
				Matrix.orthoM(mProjectionMatrix, 0, -ratio, ratio, -1, 1, -1, 1);
			} else {
				Matrix.orthoM(mProjectionMatrix, 0, -1, 1, -ratio, ratio, -1, 1);
			}
		}
	}

	/**
	 * mState is compared as a number in draw(): ≤131082, ≥131086 and ≥131092 each select different
	 * matrix or dimming branches.
	 */
	public void setState(int state) { 
		mState = state; 
	}
	
	public void updateRotation(final float rotation) {
		mRotation = rotation;
		mPinchHelper.setRotate(rotation);
		mGLContext.requestRender();
	}
	
	private float mPerspective;
	private float hozPerspective;
	private float verPerspective;
	private int mPerspectiveType;
	private int mState;
	private float[] mPerspectiveMatrix = new float[16];
	
	public void updatePerspective(final float perspective) {
		// Applies the angle to whichever perspective axis the current state names.
		updatePerspective(mState, perspective);
	}
	
	public float getPerspective(){
		return mPerspective;
	}
	
	public float getHozPerspective(){
		return hozPerspective;
	}
	
	public float getVerPerspective(){
		return verPerspective;
	}
	
	/**
	 * Sets both axis angles together and rebuilds the matrix from them; outside the two
	 * perspective states the call is ignored, and mPerspective and mPerspectiveType stay as they
	 * were.
	 */
	public void revertPerspective(float hozPerspective, float verPerspective) {
		// 131094: horizontal perspective, 131093: vertical perspective
		if (mState == 131094 || mState == 131093) { 
			this.hozPerspective = hozPerspective;
			this.verPerspective = verPerspective;
			android.graphics.Matrix m = new android.graphics.Matrix();
	        // Unit-square corners in the order (0,1), (0,0), (1,0), (1,1);
	        // updateDirectionPerspective depends on this order.
	        float[] src = {
	                0.0f, 1.0f,
	                0.0f, 0.0f,
	                1.0f, 0.0f,
	                1.0f, 1.0f,
	        };
	        float[] temp = new float[9];
	        
	        // The vertical distortion is applied first, then the horizontal one to its result, so
	        // both angles combine in one quad.
	        float[] dstVer = updateDirectionPerspective(131093, verPerspective, src);
			float[] mDrawArray = updateDirectionPerspective(131094, hozPerspective, dstVer);
			
	        // Maps the distorted quad back onto the unit square with all four point pairs (8
	        // floats >> 1), which gives the inverse of the distortion.
	        m.setPolyToPoly(mDrawArray, 0, src, 0, src.length >> 1);
	        m.getValues(temp);
	        // Each row of the 3x3 fills one 4-float group (slots 0–3, 4–7 and 12–15), with its
	        // third value moved to the group's last slot. Group 8–11 stays (0,0,1,0), so z passes
	        // through untouched.
	        Matrix.setIdentityM(mPerspectiveMatrix, 0);
	        mPerspectiveMatrix[0] = temp[0];
	        mPerspectiveMatrix[1] = temp[1];
	        mPerspectiveMatrix[2] = 0.0f;
	        mPerspectiveMatrix[3] = temp[2];
	        mPerspectiveMatrix[4] = temp[3];
	        mPerspectiveMatrix[5] = temp[4];
	        mPerspectiveMatrix[6] = 0.0f;
	        mPerspectiveMatrix[7] = temp[5];
	        mPerspectiveMatrix[8] = 0.0f;
	        mPerspectiveMatrix[9] = 0.0f;
	        mPerspectiveMatrix[10] = 1.0f;
	        mPerspectiveMatrix[11] = 0.0f;
	        mPerspectiveMatrix[12] = temp[6];
	        mPerspectiveMatrix[13] = temp[7];
	        mPerspectiveMatrix[14] = 0.0f;
	        mPerspectiveMatrix[15] = temp[8];
			
			mGLContext.requestRender();
		}
	
	}
	
	/**
	 * Turns an angle in degrees into an edge offset in unit-square space: half of one image
	 * dimension times tan(angle), divided by the other dimension. Example: vertical, height 800,
	 * width 1000, 10°: 400 × 0.1763 ≈ 70.5, /1000 ≈ 0.0705. A 0° angle returns the input corners
	 * unchanged. mImageRect must already be set.
	 */
	private float[] updateDirectionPerspective(int type, float perspective, float[] src) {
		double angle = perspective * Math.PI / 180;
		float transValue = 0;
			
		if (type == 131093) {
			transValue = (mImageRect.height() / 2) * (float)Math.tan(angle);
			transValue = transValue / mImageRect.width();
		} else if (type == 131094) {
			transValue = (mImageRect.width() / 2) * (float)Math.tan(angle);
			transValue = transValue / mImageRect.height();
		}
		
		float animX=0;
   		float animY=0;
		
		// The sign only picks which edge is widened; the offset used is always non-negative.
		if (transValue < 0) {
			transValue = -transValue;
			animY = transValue;
		} else {
			animX = transValue;
		}
		
		float[] dstRect;
		
		// Vertical moves x only: a positive angle pushes corners 0 and 3 (the y=1 edge) outward, a
		// negative one corners 1 and 2 (the y=0 edge).
		if (type == 131093) {
			dstRect = new float[]{
					src[0] - animX, src[1],
					src[2] - animY,	src[3],
					src[4] + animY,	src[5],
					src[6] + animX,	src[7],
			};
		} else {
			// Horizontal moves y only: a positive angle spreads corners 0 and 1 (the x=0 edge), a
			// negative one corners 2 and 3 (the x=1 edge).
			dstRect = new float[]{
	    		src[0], src[1] + animX,
	    		src[2], src[3] - animX,
	    		src[4], src[5] - animY,
	    		src[6], src[7] + animY,
	    	};
		}
	   	
	   	return dstRect;
	}
	
	/**
	 * Stores the angle on the axis named by state, keeps the other axis's angle, and rebuilds the
	 * matrix from both; any other state is ignored with no render.
	 */
	public void updatePerspective(int state, final float perspective) {
		
		if (state == 131094 || state == 131093) { 
			mPerspective = perspective;
			mPerspectiveType = state;
			
			if (state == 131094) {
				hozPerspective = perspective;
			} else {
				verPerspective = perspective;
			}
			
			android.graphics.Matrix m = new android.graphics.Matrix();
	        float[] src = {
	                0.0f, 1.0f,
	                0.0f, 0.0f,
	                1.0f, 0.0f,
	                1.0f, 1.0f,
	        };
	        float[] temp = new float[9];
	        
	        float[] dstVer = updateDirectionPerspective(131093, verPerspective, src);
			float[] mDrawArray = updateDirectionPerspective(131094, hozPerspective, dstVer);
			
	        m.setPolyToPoly(mDrawArray, 0, src, 0, src.length >> 1);
	        m.getValues(temp);
	        Matrix.setIdentityM(mPerspectiveMatrix, 0);
	        mPerspectiveMatrix[0] = temp[0];
	        mPerspectiveMatrix[1] = temp[1];
	        mPerspectiveMatrix[2] = 0.0f;
	        mPerspectiveMatrix[3] = temp[2];
	        mPerspectiveMatrix[4] = temp[3];
	        mPerspectiveMatrix[5] = temp[4];
	        mPerspectiveMatrix[6] = 0.0f;
	        mPerspectiveMatrix[7] = temp[5];
	        mPerspectiveMatrix[8] = 0.0f;
	        mPerspectiveMatrix[9] = 0.0f;
	        mPerspectiveMatrix[10] = 1.0f;
	        mPerspectiveMatrix[11] = 0.0f;
	        mPerspectiveMatrix[12] = temp[6];
	        mPerspectiveMatrix[13] = temp[7];
	        mPerspectiveMatrix[14] = 0.0f;
	        mPerspectiveMatrix[15] = temp[8];
			
			mGLContext.requestRender();
		}
	}

	public void updateScale(final float scale) {
		mScale = scale;
		mPinchHelper.setScale(scale);
		mGLContext.requestRender();
	}

	public void updateTranslation(final float translationX, final float translationY) {
		mTransX = translationX;
		mTransY = translationY;
		mPinchHelper.setTranslation(translationX, translationY);
		mGLContext.requestRender();
	}

	private int mMode;
	private int mCropLeft, mCropRight, mCropTop, mCropBottom;

	/**
	 * Truncated to whole pixels in top-left-origin view coordinates; draw() turns them into a
	 * bottom-left-origin scissor box.
	 */
	public void setCropRect(float left, float top, float right, float bottom) {
		mCropLeft = (int) left;
		mCropTop = (int) top;
		mCropRight = (int) right;
		mCropBottom = (int) bottom;
	}

	private GLCropAnimation mGLCropAnimation;

	public void setCropAnimation(GLCropAnimation animation) { 
		mGLCropAnimation = animation; 
	}
	
	private GLAnimation mAnimation;

	public void draw() {
		long now = System.currentTimeMillis();

		// With no vertex buffer or in mode 12 nothing is drawn, though the timing line is still
		// logged.
		if (mVertexBuffer != null && mMode != 12) {

			if (mGrayBuffer != null) {
				GLProgram.ProgramInfo info = mGLContext.getProgramInfo(0);
				GLES20.glUseProgram(info.programId);
				int aPositionLocation = info.getLocation("a_Position");
				int uColorLocation = info.getLocation("u_Color");
				int uMatrixLocation = info.getLocation("u_Matrix");

				GLES20.glVertexAttribPointer(aPositionLocation, 2, GLES20.GL_FLOAT, false, 0, mGrayBuffer);
				GLES20.glEnableVertexAttribArray(aPositionLocation);

				GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, GLUtil.getIdentityMatrix(), 0);
				GLES20.glUniform4f(uColorLocation, mGrayBG[0], mGrayBG[1], mGrayBG[2], mGrayBG[3]);
				GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
			}

			// creating vbo
			if (mVertexBufferId == -1) {
				final int buffers[] = new int[1];
				GLES20.glGenBuffers(1, buffers, 0);
				mVertexBufferId = buffers[0];
				// A new buffer has no data yet, so the upload below must run.
				mVertexBufferUpdated = true;

				Utils.log("VBO Created, id: " + mVertexBufferId);
			}

			// updating vbo if required
			if (mVertexBufferUpdated) {
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferId);
				// 48 bytes is 12 floats, the six 2D vertices of the two triangles drawn with count
				// 6.
				GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 48, mVertexBuffer, GLES20.GL_STATIC_DRAW);
				mVertexBufferUpdated = false;
			}

			// setting up program with vbo
			GLProgram.ProgramInfo info = mGLContext.getProgramInfo(3);
			GLES20.glUseProgram(info.programId);
			int aPositionLocation = info.getLocation("a_Position");

			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferId);
			// Offset 0 is read from the bound VBO; unbinding right after lets the
			// texture-coordinate pointer below refer to client memory rather than an offset into
			// the VBO.
			GLES20.glVertexAttribPointer(aPositionLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

			GLES20.glEnableVertexAttribArray(aPositionLocation);
			int aTextCoordLocation = info.getLocation("a_TextureCoordinate");
			GLES20.glVertexAttribPointer(aTextCoordLocation, 2, GLES20.GL_FLOAT, false, 0, GLUtil.getTextureBuffer());

			int uBlendingColorLoc = info.getLocation("u_blending_color");
			GLES20.glUniform4fv(uBlendingColorLoc, 1, GLUtil.BACKGROUND_BLACK, 0);
			int uSampler = info.getLocation("u_Sampler");
			GLES20.glUniform1i(uSampler, 0);

			int uMatrixLocation = info.getLocation("u_Matrix");
			
			// Default matrix is projection × pinch; the branches below replace it while an
			// animation or in-depth view is active.
			Matrix.multiplyMM(mCombinedMatrix, 0, mProjectionMatrix, 0, mPinchMatrix, 0);

			if (mMode == 11) {
				// In mode 11 the animation matrix takes the place of the pinch matrix, and each
				// frame asks for another render so the animation keeps moving.
				Matrix.multiplyMM(mCombinedMatrix, 0, mProjectionMatrix, 0, mAnimation.getAnimMatrix(mGLContext.getContext()), 0);
				GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, mCombinedMatrix, 0);
				mGLContext.requestRender();
			} else if (mGLCropAnimation != null) {
				// A crop animation is applied between the projection and the pinch matrix rather
				// than replacing the pinch matrix.
				Matrix.multiplyMM(mTempMatrix, 0, mProjectionMatrix, 0, mGLCropAnimation.getAnimMatrix(mGLContext.getContext()), 0);
				Matrix.multiplyMM(mCombinedMatrix, 0, mTempMatrix, 0, mPinchMatrix, 0);
				GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, mCombinedMatrix, 0);
				mGLContext.requestRender();
			} else if (Utils.isInDepthAnimationEnabled(mGLContext.getContext()) && mState >= 131086) {
				Matrix.multiplyMM(mCombinedMatrix, 0, mProjectionMatrix, 0, mInDepthMatrix, 0);
				GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, mCombinedMatrix, 0);
			} else {
				GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, mCombinedMatrix, 0);
			}

			// Runs after the matrix uniform is uploaded, so anything it changes in the pinch
			// matrix reaches the screen only on the next draw.
			mPinchHelper.update();
			
			int upIsPerspectiveLoc = GLES20.glGetUniformLocation(info.programId, "u_isPerspective");
			GLES20.glUniform1i(upIsPerspectiveLoc, 1);
			
			int perspectiveLoc =  GLES20.glGetUniformLocation(info.programId, "v_uPerMatrix");
			GLES20.glUniformMatrix4fv(perspectiveLoc, 1, false, mPerspectiveMatrix, 0);
			
			GLES20.glEnableVertexAttribArray(aTextCoordLocation);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOriginalPreview.isDrawBlur()? mOriginalPreview.getBlurTextureId() : mOriginalPreview.getCurrentTextureId());

			// adding brightness to texture upto current step
			int uLight = GLES20.glGetUniformLocation(info.programId, "light");
			// GL scissor boxes start at the bottom-left, so y is surface height minus the view's
			// bottom, e.g. 1920 - 1700 = 220.
			GLES20.glScissor(mViewRect.left, mGLContext.getSurfaceHeight() - mViewRect.bottom, mViewRect.width(), mViewRect.height());
			// Each dimming branch draws the whole image with a reduced light value, then narrows
			// the scissor to the crop so the full-brightness pass below only covers the crop area.
			if (mMode != 10 && mMode != 11 && mCropLayout.getStraightenState() == 0 && mState <= 131082) {
				GLES20.glUniform4f(uLight, 0.753f, 0.753f, 0.753f, mOriginalPreview.isEndViAnimation() ? mDimAlpha : DIM_ALPHA);
				GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
				GLES20.glScissor(mCropLeft, mGLContext.getSurfaceHeight() - mCropBottom, mCropRight - mCropLeft, mCropBottom - mCropTop);
			} else if (mState >= 131092 && mMode != 11) {
				GLES20.glUniform4f(uLight, 0f, 0f, 0f, 0f);
				GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
				GLES20.glScissor(mCropLeft, mGLContext.getSurfaceHeight() - mCropBottom, mCropRight - mCropLeft, mCropBottom - mCropTop);
			} else if (mCropLayout.getStraightenState() != 0 && mState <= 131082) {
				GLES20.glUniform4f(uLight, 0.753f, 0.753f, 0.753f, mOriginalPreview.isEndViAnimation() ? mDimAlpha : DIM_ALPHA);
				GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
				GLES20.glScissor(mCropLeft, mGLContext.getSurfaceHeight() - mCropBottom, mCropRight - mCropLeft, mCropBottom - mCropTop);
			} else if (mMode == 11) {
				// The crop scissor is scaled by scissorValues[2] around the point
				// (scissorValues[0], scissorValues[1]) and dimmed with alpha scissorValues[3].
				// Example: an 800x600 crop, scale 0.5, centre (540, 960) gives 400x300, left 340,
				// bottom 1110, so y = 1920 - 1110 = 810 on a 1920 px surface.
				if (mAnimation instanceof GLAdjustmentAnimation || (Utils.isInDepthAnimationEnabled(mGLContext.getContext()) &&  mAnimation instanceof GLInDepthAnimation)) {

					float[] scissorValues;
					if (mAnimation instanceof GLAdjustmentAnimation) {
						scissorValues = ((GLAdjustmentAnimation) mAnimation).getScissorValues();
					} else {
						scissorValues = ((GLInDepthAnimation)mAnimation).getScissorValues();
					}

					GLES20.glUniform4f(uLight, 0.753f, 0.753f, 0.753f, scissorValues[3]);
					GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

					float width = (mCropRight - mCropLeft) * scissorValues[2];
					float height = (mCropBottom - mCropTop) * scissorValues[2];
					float left = scissorValues[0] - width / 2;
					float top = scissorValues[1] - height / 2;
					float right = scissorValues[0] + width / 2;
					float bottom = scissorValues[1] + height / 2;

					GLES20.glScissor((int) left, (int) (mGLContext.getSurfaceHeight() - bottom), (int) (right - left), (int) (bottom - top));
				}
			}
			
			GLES20.glUniform4f(uLight, 1f, 1f, 1f, 1f);
			// Full-brightness pass inside the current scissor; after the VI animation its alpha
			// follows the blur alpha.
			GLES20.glUniform4f(uLight, 1f, 1f, 1f, mOriginalPreview.isEndViAnimation() ? mOriginalPreview.getBlurAlpha() : 1f);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
			
			if (mOriginalPreview.isDrawBlur()) {
				// The blur texture is drawn with the complementary alpha, so the two passes
				// cross-fade.
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOriginalPreview.getBlurTextureId());
				GLES20.glUniform4f(uLight, 1f, 1f, 1f, 1f - mOriginalPreview.getBlurAlpha());
				GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
			}

			// Restores the full-surface scissor so later drawing is not clipped to the crop.
			GLES20.glScissor(0, 0, mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight());
			
			mOriginalPreview.deleteTextures();
		}
		Utils.log("Adjustment Preview draw: " + (System.currentTimeMillis() - now) + " ms");
	}

	public GLAdjustmentCrop getCropLayout() {
		return mCropLayout;
	}

	private boolean mPreviewMoving = false;

	/**
	 * The moving flag turns on with a down event and off with an up event; every event goes to the
	 * pinch helper and is reported as handled.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mPreviewMoving = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			mPreviewMoving = false;
		}

		mPinchHelper.onTouch(event);

		return true;
	}

	public float getCurrentPinchZoom() {
		// Falls back to 1.0 when no pinch helper exists.
		return mPinchHelper != null ? mPinchHelper.getCurrentScale() : 1.0f;
	}

	public boolean isPreviewMoving() { return mPreviewMoving; }

	/**
	 * Modes 10, 11 and 12 change which passes draw() makes; the crop layout gets the same mode.
	 */
	public void setMode(int mode) {
		mMode = mode;
		mCropLayout.setMode(mode);
	}

	private FloatBuffer mVertexBuffer;

	private float mStrokePerW, mStrokePerH;
	private RectF mImageVertexBound;

	private float[] mProjectionMatrix = new float[16];
	private float[] mCombinedMatrix = new float[16];
	private float[] mTempMatrix = new float[16];
	private float[] mPinchMatrix = new float[16];

	/**
	 * -1 means no VBO exists yet; draw() creates one on its next call.
	 */
	private int mVertexBufferId = -1;

	private boolean mVertexBufferUpdated = true;

	private float[] mGrayBG = new float[] { 0.45098039215686275f, 0.45098039215686275f, 0.45098039215686275f, 1f };

	private float[] mLinePerspectiveColor = new float[] { 1f, 1f, 1f };

	private FloatBuffer mGrayBuffer;

	/**
	 * Replaces the vertices and rewinds them; the flag makes the next draw() upload them.
	 * mImageVertexBound is not changed.
	 */
	public void setVertexBuffer(FloatBuffer buffer) {
		mVertexBuffer = buffer;
		mVertexBufferUpdated = true;
		mVertexBuffer.position(0);
	}

	/**
	 * A previous animation that is still running is cancelled through a post to the main looper
	 * rather than on the calling thread; the new one is stored at once.
	 */
	public void setAnimation(GLAnimation animation) {
		if (mAnimation != null && mAnimation.isAnimating()) {
			final GLAnimation previous = mAnimation;
			Handler handler = new Handler(mGLContext.getContext().getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					previous.cancelAnimation();
				}
			});
		}

		mAnimation = animation;
	}

	/**
	 * mAnimation must be set first; the three listed subclasses also receive the surface size, and
	 * any other type receives only the context.
	 */
	public void startAnimation() {
		if (mAnimation instanceof GLRotateAnimation) {
			((GLRotateAnimation) mAnimation).startAnimation(mGLContext.getContext(), mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight());
		} else if (mAnimation instanceof GLAdjustmentAnimation) {
			((GLAdjustmentAnimation) mAnimation).startAnimation(mGLContext.getContext(), mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight());
		} else if (mAnimation instanceof GLInDepthAnimation) {
			((GLInDepthAnimation) mAnimation).startAnimation(mGLContext.getContext(), mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight());
		} else {
			mAnimation.startAnimation(mGLContext.getContext());
		}
	}

	/**
	 * Callbacks from this preview to its owner; isAdjustmentInitialized decides whether gesture
	 * updates trigger a render.
	 */
	public interface AdjustmentPreviewListener {
		void onUpdate(float scale, float rotate, float translateX, float translateY);

		boolean isAdjustmentInitialized();

		void onTranslationReset();
	}

	@Override
	public void onUpdate(float scale, float rotate, float translateX, float translateY) {
		mScale = scale;
		mRotation = rotate;
		mTransX = translateX;
		mTransY = translateY;
		mListener.onUpdate(mScale, mRotation, mTransX, mTransY);

		// request render only if adjustment state is initialized
		if (mListener.isAdjustmentInitialized()) {
			mGLContext.requestRender();
		}
	}

	@Override
	public void onTranslationReset() {
		mListener.onTranslationReset();
	}

	public RectF getImageRect() {
		return mImageRect;
	}

	public void onScale(ScaleGestureDetector detector) {
		mPinchHelper.onScale(detector);
	}

	public AdjustmentPinchHelper getPinchHelper() {
		return mPinchHelper;
	}

	/**
	 * Repeats draw()'s choice of matrix into a new array, leaving the mCombinedMatrix field alone.
	 */
	public float[] getPinchMatrix() {
		float[] mCombinedMatrix = new float[16];
		Matrix.multiplyMM(mCombinedMatrix, 0, mProjectionMatrix, 0, mPinchMatrix, 0);
		
		if (mMode == 11) {
			Matrix.multiplyMM(mCombinedMatrix, 0, mProjectionMatrix, 0, mAnimation.getAnimMatrix(mGLContext.getContext()), 0);
		} else if (mGLCropAnimation != null) {
			float[] temp = new float[16];
			Matrix.multiplyMM(temp, 0, mProjectionMatrix, 0, mGLCropAnimation.getAnimMatrix(mGLContext.getContext()), 0);
			Matrix.multiplyMM(mCombinedMatrix, 0, temp, 0, mPinchMatrix, 0);
		} else if (Utils.isInDepthAnimationEnabled(mGLContext.getContext()) && mState >= 131086) {
			Matrix.multiplyMM(mCombinedMatrix, 0, mProjectionMatrix, 0, mInDepthMatrix, 0);
		}

		return mCombinedMatrix;
	}

	/**
	 * Returns the live array that each draw() overwrites, not a snapshot.
	 */
	public float[] getCombinedMatrix() { return mCombinedMatrix; }
	
	private float[] mInDepthMatrix = new float[16];
	/**
	 * Keeps the caller's array itself, so later changes to it show in the next draw.
	 */
	public void setInDepthMatrix(float[] inDepthMatrix) { mInDepthMatrix = inDepthMatrix; }
	
	private float mDimAlpha;
	/**
	 * Used in place of DIM_ALPHA once the preview's VI animation has ended.
	 */
	public void setDimAlpha(float dimAlpha) {
		mDimAlpha = dimAlpha;
	}
}
