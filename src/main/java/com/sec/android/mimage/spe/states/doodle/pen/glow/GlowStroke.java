/*
 * Renders a glow-pen stroke in three steps inside draw. First, the glow geometry is drawn into the
 * pen's off-screen framebuffer with max blending: the start, end and joint tips, plus two strips
 * read from the stroke vertex buffer. Next, drawTexture composites that mask texture. Last, the
 * stroke body and its tips are drawn with the pen's main program. addToVertexBuffer grows the
 * smoothed path from touches, writing stroke vertices and adding paired glow and normal tip
 * buffers at sharp turns and at the current end. The mask program and its quad are per-surface
 * state: onSurfaceChanged clears them, and release deletes the program on the GL thread.
 */
package com.sec.android.mimage.spe.states.doodle.pen.glow;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.states.doodle.BaseDoodle;
import com.sec.android.mimage.spe.states.doodle.GLBaseContext;
import com.sec.android.mimage.spe.states.doodle.pen.normal.NormalPen;
import com.sec.android.mimage.spe.states.doodle.pen.normal.NormalStroke;
import com.sec.android.mimage.spe.states.doodle.util.DoodleUtils;
import com.sec.android.mimage.spe.util.Constants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * Stroke of the glow pen. It draws its glow into an off-screen mask first
 * and then the stroke itself on top of it.
 */
public class GlowStroke extends NormalStroke {

	/**
	 * One device pixel (getPx(1)) divided by twice the stroke width, passed to the main program as
	 * locations[3]; e.g. getPx(1) = 2 and width 20 give 2 / 40 = 0.05.
	 */
	private float mAlphaMargin;
	/**
	 * Program used by drawTexture; -1 means it is not built yet, and drawTexture builds it on
	 * demand.
	 */
	private int mMaskProgramId2 = -1;
	/**
	 * These locations are looked up together with mMaskProgramId2 and are only valid while that
	 * handle is not -1.
	 */
	private int mMaskPosLocation;
	private int mMaskTexLocation;
	private int mMaskSamplerLocation;
	private int mMaskstrokeLocation;
	private int mMasksaveLocation;
	private int mMaskmatrixLocation;
	/**
	 * Full-screen quad for drawTexture: 4 vertices of x, y, u, v. Built on first use after each surface change.
	 */
	private FloatBuffer mVertexBuffer2;

	public GlowStroke(Context context, GLBaseContext glContext, BaseDoodle doodle,
			NormalPen pen, int strokeColor, float strokeSize) {
		
		super(context, glContext, doodle, pen, strokeColor, strokeSize);
		
		// The stroke width here, and everywhere else in this class, is getMinStroke() +
		// mStrokeSize * (getMaxStroke() - getMinStroke()); e.g. min 10, max 30 and size 0.5 give
		// 20.
		mAlphaMargin = mDoodle.getPx(1) / (2 * (getMinStroke() + mStrokeSize * (getMaxStroke() - getMinStroke())));
	}
	
	@Override
	public synchronized void draw() {
		// Once the stroke is added and its saved blocks are loaded, it is drawn from those blocks
		// and the mask program is deleted; drawTexture rebuilds the program if it is needed again.
		if (mAdded && mSaveInfo != null && mSaveInfo.isBlocksLoaded()) {
			drawSaveInfo();
			if (mMaskProgramId2 != -1) {
				GLES20.glDeleteProgram(mMaskProgramId2);
				mMaskProgramId2 = -1;
			}
		} else { 
			// The mask program and its locations belong to the pen, so mPen must be a GlowPen
			// here.
			int maskProgramId = ((GlowPen) mPen).getMaskProgramId();

			/* Apply mask shader*/
			GLES20.glUseProgram(maskProgramId);

			int[] maskLocations = ((GlowPen) mPen).getMaskLocations();
			GLES20.glEnableVertexAttribArray(maskLocations[0]);
			GLES20.glEnableVertexAttribArray(maskLocations[2]);

			// Translate to (-1, 1), scale, then translate back, so the surface/real size ratio
			// scales around the top-left corner of clip space, which stays fixed; e.g. surface
			// 1080 and real 2160 give an x scale of 0.5, pulling points toward the left edge.
			Matrix.setIdentityM(mCombinedMatrix, 0);
			Matrix.translateM(mCombinedMatrix, 0, -1, 1, 0);
			Matrix.scaleM(mCombinedMatrix, 0, (float) mGLContext.getSurfaceWidth() / mGLContext.getRealWidth(), (float) mGLContext.getSurfaceHeight() / mGLContext.getRealHeight(), 1);
			Matrix.translateM(mCombinedMatrix, 0, 1, -1, 0);	
			
			GLES20.glUniformMatrix4fv(maskLocations[3], 1, false, mCombinedMatrix, 0);
			// Takes RGB from the int colour as 0..1 values and forces alpha to 1; e.g. 0xFFFF8000
			// gives (1, 0.502, 0, 1).
			GLES20.glUniform4f(maskLocations[1], (float)((mStrokeColor >> 16) & 0xff) / 255.0f, (float)((mStrokeColor >> 8) & 0xff) / 255.0f, (float)((mStrokeColor >> 0) & 0xff) / 255.0f, 1.0f);

			//drawing on mask framebuffer off-screen
			if (mVertexBuffer != null) {
				//Binding offscreen framebuffer
				((GlowPen) mPen).bindFrameBuffer();
			
				// The position and third attributes are enabled again after the framebuffer is
				// bound, before any mask geometry is drawn.
				GLES20.glEnableVertexAttribArray(maskLocations[0]);
				GLES20.glEnableVertexAttribArray(maskLocations[2]);

				//Use max blending (GL_MAX) while drawing the mask
				GLES20.glBlendEquation(32776);

				// Tip buffers use a 12-byte stride, three floats per vertex: the position comes
				// from float 0 and the third attribute from float 2.
				if (mStartTipBufferGlow != null) {
					Log.i("Doodle", "drawing mStartTipBuffer");
					mStartTipBufferGlow.position(0);
					GLES20.glVertexAttribPointer(maskLocations[0], 2, GLES20.GL_FLOAT, true, 12, mStartTipBufferGlow); 
					mStartTipBufferGlow.position(2);
					GLES20.glVertexAttribPointer(maskLocations[2], 1, GLES20.GL_FLOAT, true, 12, mStartTipBufferGlow);
					GLES20.glEnableVertexAttribArray(maskLocations[2]);
					// The fan always draws 252 vertices, so each tip buffer must hold at least 252
					// * 3 floats.
					GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 252);
				}

				if (mEndTipBufferGlow != null) {
					Log.i("Doodle", "drawing mEndTipBuffer");
					mEndTipBufferGlow.position(0);
					GLES20.glVertexAttribPointer(maskLocations[0], 2, GLES20.GL_FLOAT, true, 12, mEndTipBufferGlow); 
					mEndTipBufferGlow.position(2);
					GLES20.glVertexAttribPointer(maskLocations[2], 1, GLES20.GL_FLOAT, true, 12, mEndTipBufferGlow);
					GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 252);
				}

				final ArrayList<FloatBuffer> tipsBufferGlow = mTipsBufferGlow;
				if (tipsBufferGlow != null) {
					for(FloatBuffer flTipBufferGlow : tipsBufferGlow){
						Log.i("Doodle", "drawing tip..");
						flTipBufferGlow.position(0);
						GLES20.glVertexAttribPointer(maskLocations[0], 2, GLES20.GL_FLOAT, true, 12, flTipBufferGlow); 
						flTipBufferGlow.position(2);
						GLES20.glVertexAttribPointer(maskLocations[2], 1, GLES20.GL_FLOAT, true, 12, flTipBufferGlow);
						GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 252);
					}
				}

				// The stroke buffer holds 9 floats per vertex (a 36-byte stride). The glow pass
				// draws floats 3-5 and then 6-8 as two strips, and the main pass uses floats 0-2.
				// The vertex count is getSize() / 9, e.g. 180 floats give 20 vertices.
				mVertexBuffer.position(3);
				GLES20.glVertexAttribPointer(maskLocations[0], 2, GLES20.GL_FLOAT, true, 9 * 4, mVertexBuffer.getVertexBuffer());
				mVertexBuffer.position(5);
				GLES20.glVertexAttribPointer(maskLocations[2], 1, GLES20.GL_FLOAT, true, 9 * 4, mVertexBuffer.getVertexBuffer());
				// Sets the same colour as before, so both glow strips are drawn in the stroke
				// colour.
				GLES20.glUniform4f(maskLocations[1], (float)((mStrokeColor >> 16) & 0xff) / 255.0f, (float)((mStrokeColor >> 8) & 0xff) / 255.0f, (float)((mStrokeColor >> 0) & 0xff) / 255.0f, 1.0f);
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexBuffer.getSize() / 9);	
				
				mVertexBuffer.position(6);
				GLES20.glVertexAttribPointer(maskLocations[0], 2, GLES20.GL_FLOAT, true, 9 * 4, mVertexBuffer.getVertexBuffer());
				mVertexBuffer.position(8);
				GLES20.glVertexAttribPointer(maskLocations[2], 1, GLES20.GL_FLOAT, true, 9 * 4, mVertexBuffer.getVertexBuffer());
				GLES20.glUniform4f(maskLocations[1], (float)((mStrokeColor >> 16) & 0xff) / 255.0f, (float)((mStrokeColor >> 8) & 0xff) / 255.0f, (float)((mStrokeColor >> 0) & 0xff) / 255.0f, 1.0f);
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexBuffer.getSize() / 9);	

				//Reset the default blend equation
				GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);

				//Unbinding offscreen framebuffer
				((GlowPen) mPen).unbindFrameBuffer();

				/*mask drawing closed*/

				mDoodle.applyScissor();

				// Only sets the clear colour; nothing in this method clears a buffer.
				GLES20.glClearColor(Constants.backgroundColor[0], Constants.backgroundColor[1], Constants.backgroundColor[2], Constants.backgroundColor[3]);

				// Composites the finished mask onto the current target before the body is drawn,
				// so the stroke lies on top of its glow.
				drawTexture(((GlowPen) mPen).getMaskTextureId());

				//mask shader applied

				//Shader program for drawing tips and stroke
				int i = 0;

				// Runs once normally. In save mode 2 it runs twice, both times under max blending,
				// first with u_IgnoreAlpha 0 and then with 1.
				do {					
					int programId = mPen.getProgramId();
					GLES20.glUseProgram(programId);

					int[] locations = mPen.getLocations();

					// The body uses the pinch matrix times the stroke matrix, the same combination
					// drawTexture applies to the mask quad, unlike the scale matrix used for the
					// mask pass.
					Matrix.multiplyMM(mCombinedMatrix, 0, mDoodle.getPinchMatrixGL(), 0, mMatrix, 0);
					GLES20.glUniformMatrix4fv(locations[4], 1, false, mCombinedMatrix, 0);

					GLES20.glEnableVertexAttribArray(locations[0]);
					GLES20.glEnableVertexAttribArray(locations[2]);

					int color = mStrokeColor;

					// The alpha margin and the colour go to the main program, not to the mask
					// program set up earlier.
					GLES20.glUniform1f(locations[3], mAlphaMargin);	
					GLES20.glUniform4f(locations[1], (float)((color >> 16) & 0xff) / 255.0f, (float)((color >> 8) & 0xff) / 255.0f, (float)((color >> 0) & 0xff) / 255.0f, 1.0f);

					if (mSaveMode == 2) {

						// Save mode reuses max blending for the body, matching how the mask was
						// built.
						GLES20.glBlendEquation(32776);

						int mIgnoreAlphaLocation = GLES20.glGetUniformLocation(programId, "u_IgnoreAlpha");

						GLES20.glUniform1i(mIgnoreAlphaLocation, i == 0 ? 0 : 1);
					}

					// Body tips are read with the same 12-byte layout and the same fixed fan count
					// as the glow tips.
					if (mStartTipBuffer != null) {
						mStartTipBuffer.position(0);
						GLES20.glVertexAttribPointer(locations[0], 2, GLES20.GL_FLOAT, true, 12, mStartTipBuffer); 
						mStartTipBuffer.position(2);
						GLES20.glVertexAttribPointer(locations[2], 1, GLES20.GL_FLOAT, true, 12, mStartTipBuffer);
						GLES20.glEnableVertexAttribArray(locations[2]);
						GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 252);
					}

					if (mEndTipBuffer != null) {
						mEndTipBuffer.position(0);
						GLES20.glVertexAttribPointer(locations[0], 2, GLES20.GL_FLOAT, true, 12, mEndTipBuffer); 
						mEndTipBuffer.position(2);
						GLES20.glVertexAttribPointer(locations[2], 1, GLES20.GL_FLOAT, true, 12, mEndTipBuffer);
						GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 252);
					}

					final ArrayList<FloatBuffer> tipsBuffer = mTipsBuffer;
					if (tipsBuffer != null) {
						for(FloatBuffer flTipBuffer : tipsBuffer){
							flTipBuffer.position(0);
							GLES20.glVertexAttribPointer(locations[0], 2, GLES20.GL_FLOAT, true, 12, flTipBuffer); 
							flTipBuffer.position(2);
							GLES20.glVertexAttribPointer(locations[2], 1, GLES20.GL_FLOAT, true, 12, flTipBuffer);
							GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 252);
						}
					}

					// The body strip reads position from floats 0-1 and the third attribute from
					// float 2 of each 9-float vertex.
					mVertexBuffer.position(0);
					GLES20.glVertexAttribPointer(locations[0], 2, GLES20.GL_FLOAT, true, 9 * 4, mVertexBuffer.getVertexBuffer());
					mVertexBuffer.position(2);
					GLES20.glVertexAttribPointer(locations[2], 1, GLES20.GL_FLOAT, true, 9 * 4, mVertexBuffer.getVertexBuffer());
					GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexBuffer.getSize() / 9);	

					// Restores add blending and clears u_IgnoreAlpha so the next draw starts from
					// the defaults.
					if (mSaveMode == 2) {
						GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);

						int mIgnoreAlphaLocation = GLES20.glGetUniformLocation(programId, "u_IgnoreAlpha");

						GLES20.glUniform1i(mIgnoreAlphaLocation, 0);
					}				
					i++;
				} while (mSaveMode == 2 && i < 2);			
			}
		}
	}
	
	@Override
	public void onSurfaceChanged() {
		// The parent handles its own surface state first.
		super.onSurfaceChanged();
		// The handle is reset, without glDeleteProgram, and the quad is dropped, so the next
		// drawTexture builds a new program and quad for this surface.
		mMaskProgramId2 = -1;
		mVertexBuffer2 = null;
	}
	
	@Override
	public void release() {
		super.release();
		// Deletion is queued onto the GL thread, because GL calls need that thread's context; the
		// runnable reads the field when it runs, not when it is queued.
		if (mMaskProgramId2 != -1) {
			mGLContext.queueEvent(new Runnable() {
				public void run() {
					GLES20.glDeleteProgram(mMaskProgramId2);
				}
			});
		}
	}
	
	/**
	 * Builds the mask program on first use, sets its matrix, save-mode and colour uniforms, then
	 * draws a 4-vertex strip sampling maskTextureId through sampler unit 0, so unit 0 must be the
	 * active texture unit.
	 */
	public void drawTexture(int maskTextureId) {
		if (mMaskProgramId2 == -1) {
			mMaskProgramId2 = DoodleUtils.getProgram(mContext, R.raw.mask_bg_ver, R.raw.mask_bg_frag);
			mMaskPosLocation = GLES20.glGetAttribLocation(mMaskProgramId2, "a_Position");
			mMaskTexLocation = GLES20.glGetAttribLocation(mMaskProgramId2, "a_TextureCoordinate");
			mMaskSamplerLocation = GLES20.glGetUniformLocation(mMaskProgramId2, "u_Sampler");
			mMaskstrokeLocation = GLES20.glGetUniformLocation(mMaskProgramId2, "u_StrokeColor");
			mMasksaveLocation = GLES20.glGetUniformLocation(mMaskProgramId2, "u_SaveMode");
			mMaskmatrixLocation = GLES20.glGetUniformLocation(mMaskProgramId2, "u_Matrix");
		}

		GLES20.glUseProgram(mMaskProgramId2);	

		Matrix.multiplyMM(mCombinedMatrix, 0, mDoodle.getPinchMatrixGL(), 0, mMatrix, 0);
		GLES20.glUniformMatrix4fv(mMaskmatrixLocation, 1, false, mCombinedMatrix, 0);
		// The save mode is passed through so the mask program sees the same mode as the body pass.
		GLES20.glUniform1i(mMasksaveLocation, mSaveMode);
		GLES20.glUniform4f(mMaskstrokeLocation, (float)(mStrokeColor >> 16 & 0xff) / 255.0f, (float)(mStrokeColor >> 8 & 0xff) / 255.0f, (float)(mStrokeColor >> 0 & 0xff) / 255.0f, 1.0f);

		if (mVertexBuffer2 == null) {
			// Quad sized from the current real and surface dimensions.
			float[] mVertices = DoodleUtils.getNormalizedCoordinatesWithTextureBuffForMask(0, 0, mGLContext.getRealWidth(), mGLContext.getRealHeight(), 
					mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight());
			// glVertexAttribPointer needs a direct buffer in native byte order; put leaves the
			// position at the end, which is why the position is set before each pointer call.
			mVertexBuffer2 = ByteBuffer.allocateDirect(mVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(mVertices);
		}

		mVertexBuffer2.position(0);
		// Each quad vertex is x, y, u, v (a 16-byte stride), with the texture coordinates starting
		// at float 2.
		GLES20.glVertexAttribPointer(mMaskPosLocation, 2, GLES20.GL_FLOAT, true, 4 * 4, mVertexBuffer2); 
		mVertexBuffer2.position(2);
		GLES20.glVertexAttribPointer(mMaskTexLocation, 2, GLES20.GL_FLOAT, true, 4 * 4, mVertexBuffer2);

		GLES20.glEnableVertexAttribArray(mMaskPosLocation);
		GLES20.glEnableVertexAttribArray(mMaskTexLocation);

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId);
		GLES20.glUniform1i(mMaskSamplerLocation, 0);

		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	/**
	 * Smooths input with quadTo, using the previous touch as the control point and the midpoint as
	 * the end; e.g. previous (10, 10) and touch (20, 30) end the curve at (15, 20).
	 */
	@Override
	protected synchronized void addToVertexBuffer(float touchX, float touchY) {	 	

		mPath.quadTo(mPrevTouchX, mPrevTouchY, (mPrevTouchX + touchX) / 2 , (mPrevTouchY + touchY) / 2);

		mPrevTouchX = touchX;
		mPrevTouchY = touchY;

		// Row 0 holds the new x, y pairs. Row 1 holds, for each point, the pair of values the
		// angle helpers take, indexed relative to this call's start offset.
		final float[][] pathPoints = getPathPoints(mPath, mPathLength);			

		// A new path starting at (-1, 1) gets its first point replaced below
		if(mPathOffset == 0 && pathPoints != null && pathPoints[0].length >0 && pathPoints[0][0] == -1 && pathPoints[0][1] == 1){
			resetPath = true;
		}

		final float[] pPointsVertices = pathPoints[0]; 

		// Counts points, not floats; e.g. 6 new floats add 3.
		mPathLength += pPointsVertices.length / 2;	

		if (pPointsVertices != null && pPointsVertices.length != 0) {
			mTime = System.currentTimeMillis();			   	

			for (int i = 0; i < pPointsVertices.length; ++i) {
				mPathPoints.add(pPointsVertices[i]);
			}

			// Segments are built only once there is more than one point or earlier points have
			// already been processed.
			if (mPathOffset != 0 || mPathPoints.size() > 2) {
				if (resetPath) {
					// Replaces a first point of (-1, 1) with the second point, and the flag is
					// cleared so this happens once per path.
					mPathPoints.set(0, mPathPoints.get(2));
					mPathPoints.set(1, mPathPoints.get(3));
					resetPath = false;
				}

				final int start = mPathOffset;

				// Walks from mPathOffset up to, but not including, the last point, two floats per
				// step. mPathOffset advances with each step, so each point is turned into geometry
				// once, and the newest point waits for the next touch.
				for (int i = mPathOffset; i < mPathPoints.size() - 2; i += 2) {
					final double pAngle = DoodleUtils.getActualAngle(pathPoints[1][i - start], pathPoints[1][i + 1 - start]);	

					final float[] pPoints = DoodleUtils.getStrokePoints(getPen().getId(), mPathPoints.get(i), mPathPoints.get(i + 1), 
							mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight(), (getMinStroke() + (mStrokeSize * (getMaxStroke() - getMinStroke()))),
							DoodleUtils.getAngle(pathPoints[1][i - start], pathPoints[1][i + 1 - start]));

					// An mPrevAngle of -1 means there is no earlier segment to compare with, so no
					// joint is checked.
					if (mPrevAngle != -1) {
						final double pBetweenAngle = DoodleUtils.angleBetween(mPrevAngle, pAngle);

						// Add a round joint where the direction turns by more than 45 degrees
						if (pBetweenAngle > Math.PI / 4) {
							// Records the path length at this joint.
							mPrevTip = mPathLength;
							
							// Each joint adds one glow tip and one normal tip, so mTipsBufferGlow
							// and mTipsBuffer grow in step and both passes draw the same joints.
							float[] pTip = DoodleUtils.getSemiCircleGlow(mPathPoints.get(i), mPathPoints.get(i + 1), mGLContext.getSurfaceWidth(), 
									 mGLContext.getSurfaceHeight(), (getMinStroke() + (mStrokeSize * (getMaxStroke() - getMinStroke()))));
							
							FloatBuffer flInitialTip = ByteBuffer.allocateDirect(pTip.length * 4).order(ByteOrder.nativeOrder())
									.asFloatBuffer().put(pTip);
							flInitialTip.position(0);
							
							mTipsBufferGlow.add(flInitialTip);
							
							pTip = DoodleUtils.getSemiCircle(getPen().getId(), mPathPoints.get(i), mPathPoints.get(i + 1), mGLContext.getSurfaceWidth(), 
									 mGLContext.getSurfaceHeight(), (getMinStroke() + (mStrokeSize * (getMaxStroke() - getMinStroke()))));
							
							flInitialTip = ByteBuffer.allocateDirect(pTip.length * 4).order(ByteOrder.nativeOrder())
									.asFloatBuffer().put(pTip);
							flInitialTip.position(0);
							
							mTipsBuffer.add(flInitialTip);
						}
					}

					mPrevAngle = pAngle;

					// Each segment's points are handed to mVertexBuffer after setting position 0;
					// where they land is decided by that buffer's own put.
					mVertexBuffer.position(0);
					mVertexBuffer.put(pPoints);

					mPathOffset += 2;
				}

				// The end tips are rebuilt on every call at the latest point, replacing the
				// previous pair, so the end cap follows the finger.
				final float[] pInitialTipGlow = DoodleUtils.getSemiCircleGlow(mPathPoints.get(mPathPoints.size() - 2), mPathPoints.get(mPathPoints.size() - 1), mGLContext.getSurfaceWidth(), 
						 mGLContext.getSurfaceHeight(), (getMinStroke() + (mStrokeSize * (getMaxStroke() - getMinStroke()))));
				
				mEndTipBufferGlow = ByteBuffer.allocateDirect(pInitialTipGlow.length * 4).order(ByteOrder.nativeOrder())
						.asFloatBuffer().put(pInitialTipGlow);
				mEndTipBufferGlow.position(0);
				
				final float[] pInitialTip = DoodleUtils.getSemiCircle(getPen().getId(), mPathPoints.get(mPathPoints.size() - 2), mPathPoints.get(mPathPoints.size() - 1), mGLContext.getSurfaceWidth(), 
						 mGLContext.getSurfaceHeight(), (getMinStroke() + (mStrokeSize * (getMaxStroke() - getMinStroke()))));
				
				mEndTipBuffer = ByteBuffer.allocateDirect(pInitialTip.length * 4).order(ByteOrder.nativeOrder())
						.asFloatBuffer().put(pInitialTip);
				mEndTipBuffer.position(0);
			}   	
		}
	}
	
	@Override
	public RectF getClipRect() {
		// The bounds are normalised to 0..1 and padded by 2.5 stroke widths to cover the glow;
		// e.g. width 20 over an 800-wide preview gives marginX = 50 / 800 = 0.0625, and the result
		// is clamped to [0, 1].
		RectF previewRect = mDoodle.getPreviewRect();
		
		float strokeWidth = (getMinStroke() + (mStrokeSize * (getMaxStroke() - getMinStroke())));
		float marginX = (strokeWidth * 2.5f) / previewRect.width();
		float marginY = (strokeWidth * 2.5f) / previewRect.height();
		
		return new RectF(Math.max(minX - marginX, 0), Math.max(minY - marginY, 0), Math.min(maxX + marginX, 1), Math.min(maxY + marginY, 1));
		
	}
}
