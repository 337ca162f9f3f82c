/*
 * Builds and draws a highlighter stroke. Touch points become a smoothed quadratic path, path
 * samples become triangle-strip vertices, and sharp turns add semicircle tip buffers. Until the
 * stroke is added and its save blocks are loaded, draw renders tips and body with the pen's mask
 * program into the pen's offscreen texture. It then composites that texture in the stroke colour
 * through a second program that this stroke builds lazily in drawTexture. onMove holds back the
 * first points until enough length has built up, onUp stretches endings that are too short, and
 * the angles recorded per segment feed both onUp and getClipRect.
 */
package com.sec.android.mimage.spe.states.doodle.pen.highlight;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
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

public class HighlightStroke extends NormalStroke {

	private int mMaskTexLocation, mMaskPosLocation, mMaskSamplerLocation,
			mMaskmatrixLocation, mMaskstrokeLocation, mMasksaveLocation;
	/**
	 * Composite program owned by this stroke. It is built in drawTexture and deleted once the
	 * stroke draws from saved info or is released.
	 */
	private int mMaskProgramId2 = -1;
	/**
	 * Cached quad of four vertices, each x, y, u, v, covering the mask texture. It is rebuilt
	 * after onSurfaceChanged.
	 */
	private FloatBuffer mVertexBuffer2;

	/**
	 * Blend equation used only for the mask pass. draw restores GL_FUNC_ADD afterwards.
	 */
	private int GL_EQUATION_MODE = 0x8008;
	/**
	 * Collects raw touch points until onMove has gathered enough length to start the real stroke,
	 * at which point mInitialised is set.
	 */
	private Path mTmpPath;
	private boolean mInitialised;

	/**
	 * One angle per processed path segment. onUp reads them to choose the end direction, and
	 * getClipRect needs at least two.
	 */
	private ArrayList<Double> mAngles = new ArrayList<Double>();
	/**
	 * Count of processed segments. It is sent to the shader as u_Length and keeps tips from being
	 * added during the first 40 segments.
	 */
	private float mLength;
	private float mAlphaMargin;

	public HighlightStroke(Context context, GLBaseContext glContext,
			BaseDoodle doodle, NormalPen pen, int color, float strokeSize) {
		super(context, glContext, doodle, pen, color, strokeSize);

		// One pixel divided by twice the stroke width. For example, getPx(1) of 3 and a width of
		// 30 give 3 / 60 = 0.05, which draw passes as u_AlphaMargin.
		mAlphaMargin = mDoodle.getPx(1.0f)
				/ (2.0f * (getMinStroke() + mStrokeSize
						* (getMaxStroke() - getMinStroke())));
	}

	@Override
	synchronized public void draw() {
		// Once the stroke is added and its save blocks are loaded, it draws from saved info, so
		// the per-stroke composite program is no longer needed and is deleted.
		if (mAdded && mSaveInfo != null && mSaveInfo.isBlocksLoaded()) {
			drawSaveInfo();
			if (mMaskProgramId2 != -1) {
				GLES20.glDeleteProgram(mMaskProgramId2);
				mMaskProgramId2 = -1;
			}
		} else {
			int mProgramId = ((HighlightPen) mPen).getMaskProgramId();
			GLES20.glUseProgram(mProgramId);
			int[] mMaskShaderLocations = ((HighlightPen) mPen)
					.getMaskLocations();

			// Scales about the top-left corner (-1, 1) by surface size over real size. With a
			// surface width of 1080 and a real width of 2160, x = 1 maps to -1 + 2 * 0.5 = 0, so
			// surface-space geometry lands in the top-left part of the real-size target.
			Matrix.setIdentityM(mCombinedMatrix, 0);
			Matrix.translateM(mCombinedMatrix, 0, -1.0f, 1.0f, 0.0f);
			Matrix.scaleM(mCombinedMatrix, 0,
					(float) mGLContext.getSurfaceWidth()
							/ mGLContext.getRealWidth(),
					(float) mGLContext.getSurfaceHeight()
							/ mGLContext.getRealHeight(), 1.0f);
			Matrix.translateM(mCombinedMatrix, 0, 1.0f, -1.0f, 0.0f);

			// set matrix
			GLES20.glUniformMatrix4fv(mMaskShaderLocations[HighlightPen.MATRIX_MASK],
					1, false, mCombinedMatrix, 0);

			// set length
			GLES20.glUniform1f(mMaskShaderLocations[HighlightPen.LENGTH_MASK],
					mLength);

			GLES20.glUniform1i(mMaskShaderLocations[HighlightPen.ISADDED_MASK],
					mAdded ? 1
							: 0);

			GLES20.glUniform1f(
					mMaskShaderLocations[HighlightPen.ALPHA_MARGIN_MASK],
					mAlphaMargin);

			// draw vertex buffer
			if (mVertexBuffer != null) {
				((HighlightPen) mPen).bindFrameBuffer();
				// The pen's target is now bound and cleared. Each vertex is four floats (x, y,
				// offset, edge) with a 16-byte stride, so the three attributes start at float
				// positions 0, 2 and 3.
				GLES20.glEnableVertexAttribArray(mMaskShaderLocations[HighlightPen.POSITION_MASK]);
				GLES20.glEnableVertexAttribArray(mMaskShaderLocations[HighlightPen.OFFSET_MASK]);
				GLES20.glEnableVertexAttribArray(mMaskShaderLocations[HighlightPen.EDGE_MASK]);

				// Switches the blend equation for the tip and body passes. It is restored to
				// GL_FUNC_ADD after both, so later drawing is unaffected.
				GLES20.glBlendEquation(GL_EQUATION_MODE);

				// draw the tips
				GLES20.glUniform1i(mMaskShaderLocations[HighlightPen.ISTIP_MASK],
						1);
				// Holds one semicircle buffer per sharp turn found in addToVertexBuffer. Each is
				// drawn as a fan with u_IsTip set to 1.
				final ArrayList<FloatBuffer> tipsBufferGlow = mTipsBufferGlow;
				if (tipsBufferGlow != null) {
					for (FloatBuffer mTipsBuffer : tipsBufferGlow) {
						Log.i("Doodle", "drawing tip..");
						mTipsBuffer.position(0);
						GLES20.glVertexAttribPointer(mMaskShaderLocations[HighlightPen.POSITION_MASK], 2,
								GLES20.GL_FLOAT, true, 16, mTipsBuffer);
						mTipsBuffer.position(2);
						GLES20.glVertexAttribPointer(mMaskShaderLocations[HighlightPen.OFFSET_MASK], 1,
								GLES20.GL_FLOAT, true, 16, mTipsBuffer);
						mTipsBuffer.position(3);
						GLES20.glVertexAttribPointer(mMaskShaderLocations[HighlightPen.EDGE_MASK], 1,
								GLES20.GL_FLOAT, true, 16, mTipsBuffer);
						GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 252);
					}
				}
				// Body pass: u_IsTip goes back to 0, and the strip's vertex count is getSize()
				// divided by the four floats per vertex.
				GLES20.glUniform1i(mMaskShaderLocations[HighlightPen.ISTIP_MASK],
						0);
				mVertexBuffer.position(0);
				GLES20.glVertexAttribPointer(mMaskShaderLocations[HighlightPen.POSITION_MASK], 2,
						GLES20.GL_FLOAT, true, 16, mVertexBuffer.getVertexBuffer());
				mVertexBuffer.position(2);
				GLES20.glVertexAttribPointer(mMaskShaderLocations[HighlightPen.OFFSET_MASK], 1,
						GLES20.GL_FLOAT, true, 16, mVertexBuffer.getVertexBuffer());
				mVertexBuffer.position(3);
				GLES20.glVertexAttribPointer(mMaskShaderLocations[HighlightPen.EDGE_MASK], 1,
						GLES20.GL_FLOAT, true, 16, mVertexBuffer.getVertexBuffer());
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0,
						mVertexBuffer.getSize() / 4);

				GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);

				((HighlightPen) mPen).unbindFrameBuffer();

				// bindFrameBuffer widened the scissor to the full real size and set a black clear
				// colour, so the doodle's scissor and the background clear colour are restored
				// before drawing to screen.
				mDoodle.applyScissor();

				GLES20.glClearColor(Constants.backgroundColor[0],
						Constants.backgroundColor[1],
						Constants.backgroundColor[2],
						Constants.backgroundColor[3]);
				// Composites the finished mask texture onto the screen in the stroke colour.
				drawTexture(((HighlightPen) mPen).getMaskTextureId());
			}
		}
	}

	@Override
	public void onSurfaceChanged() {
		super.onSurfaceChanged();
		// Forces drawTexture to rebuild the program and the quad for the new surface and real
		// sizes.
		mMaskProgramId2 = -1;
		mVertexBuffer2 = null;
	}

	@Override
	public void release() {
		super.release();
		// Deletion is queued onto the GL thread only if a composite program exists when release is
		// called.
		if (mMaskProgramId2 != -1) {
			mGLContext.queueEvent(new Runnable() {
				@Override
				public void run() {
					GLES20.glDeleteProgram(mMaskProgramId2);
				}
			});
		}
	};

	public void drawTexture(int texId) {

		// Built lazily on the first composite, together with its attribute and uniform locations.
		if (mMaskProgramId2 == -1) {
			mMaskProgramId2 = DoodleUtils.getProgram(mContext,
					R.raw.highlight_mask_bg_ver, R.raw.highlight_mask_bg_frag);
			mMaskPosLocation = GLES20.glGetAttribLocation(mMaskProgramId2,
					"a_Position");
			mMaskTexLocation = GLES20.glGetAttribLocation(mMaskProgramId2,
					"a_TextureCoordinate");
			mMaskSamplerLocation = GLES20.glGetUniformLocation(mMaskProgramId2,
					"u_Sampler");
			mMaskstrokeLocation = GLES20.glGetUniformLocation(mMaskProgramId2,
					"u_StrokeColor");
			mMasksaveLocation = GLES20.glGetUniformLocation(mMaskProgramId2,
					"u_SaveMode");
			mMaskmatrixLocation = GLES20.glGetUniformLocation(mMaskProgramId2,
					"u_Matrix");
		}

		GLES20.glUseProgram(mMaskProgramId2);
		// Combines the doodle's pinch transform with the stroke's own matrix.
		Matrix.multiplyMM(mCombinedMatrix, 0, mDoodle.getPinchMatrixGL(), 0,
				mMatrix, 0);
		GLES20.glUniformMatrix4fv(mMaskmatrixLocation, 1, false,
				mCombinedMatrix, 0);
		GLES20.glUniform1i(mMasksaveLocation, mSaveMode);
		// Takes RGB from the packed colour and forces alpha to 1. For example, 0xFF8000 gives
		// (1.0, 0.502, 0.0).
		GLES20.glUniform4f(mMaskstrokeLocation,
				((mStrokeColor & 0xff0000) >> 16) / 255.0f,
				((mStrokeColor & 0xff00) >> 8) / 255.0f,
				((mStrokeColor & 0xff) >> 0) / 255.0f, 1.0f);

		// The quad maps the real-size mask onto the surface. It is computed once and kept until
		// onSurfaceChanged clears it.
		if (mVertexBuffer2 == null) {
			float[] mVertices = DoodleUtils
					.getNormalizedCoordinatesWithTextureBuffForMask(0.0f, 0.0f,
							mGLContext.getRealWidth(),
							mGLContext.getRealHeight(),
							mGLContext.getSurfaceWidth(),
							mGLContext.getSurfaceHeight());

			mVertexBuffer2 = ByteBuffer.allocateDirect(mVertices.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer()
					.put(mVertices);
		}

		// set values for the positions and the texture coordinates.
		mVertexBuffer2.position(0);
		GLES20.glVertexAttribPointer(mMaskPosLocation, 2, GLES20.GL_FLOAT,
				true, 16, mVertexBuffer2);
		mVertexBuffer2.position(2);
		GLES20.glVertexAttribPointer(mMaskTexLocation, 2, GLES20.GL_FLOAT,
				true, 16, mVertexBuffer2);
		GLES20.glEnableVertexAttribArray(mMaskPosLocation);
		GLES20.glEnableVertexAttribArray(mMaskTexLocation);

		// set texture images
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);

		// set active texture number.
		GLES20.glUniform1i(mMaskSamplerLocation, 0);

		// draw
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	@Override
	public void onMove(float x, float y) {
		// Early moves collect into mTmpPath until it exceeds 4 × density / 2 / scale (density 3,
		// scale 1 gives 6). The sample lies that far back along the path from the touch; the point
		// mirrored through it is fed first to seed the stroke direction.
		if (mInitialised == false) {
			float length = mContext.getResources().getDisplayMetrics().density;

			length /= 2.0f;
			length /= DoodleUtils.scale;

			if (mTmpPath == null) {
				mTmpPath = new Path();
				mTmpPath.moveTo(x, y);
			} else {
				mTmpPath.lineTo(x, y);
			}

			PathMeasure pm = new PathMeasure(mTmpPath, false);
			float pathLength = pm.getLength();
			// For example, a sample at (100, 100) and a touch at (106, 100) give the mirror point
			// (94, 100). That point is stored as the previous touch and fed to super.onMove before
			// the touch itself.
			if (pathLength > length * 4.0f) {
				float a = pathLength - length * 4.0f;
				float[] tmp = new float[2];
				pm.getPosTan(a, tmp, null);
				mPrevTouchX = tmp[0] * 2 - x;
				mPrevTouchY = tmp[1] * 2 - y;
				super.onMove(tmp[0] * 2 - x, tmp[1] * 2 - y);
				super.onMove(x, y);
				mInitialised = true;
			}
		} else {
			// Once initialised, moves go straight to the parent.
			super.onMove(x, y);
		}
	}

	@Override
	public void onUp(float x, float y) {
		// resize the path separately
		if (mInitialised == false && mTmpPath != null) {
			// A stroke lifted before onMove gathered enough length uses the point one unit along
			// mTmpPath instead. It mirrors that point through the up point in the same way, but
			// only if the path is longer than one unit.
			PathMeasure pm = new PathMeasure(mTmpPath, false);
			float pathLength = pm.getLength() - 1;
			if (pathLength > 0) {
				float a = 1;
				float[] tmp = new float[2];
				pm.getPosTan(a, tmp, null);
				mPrevTouchX = (tmp[0] * 2 - x);
				mPrevTouchY = (tmp[1] * 2 - y);
				super.onMove(tmp[0] * 2 - x, tmp[1] * 2 - y);
				super.onMove(x, y);
			}
		}

		// resize section
		float dx = mPrevTouchX - x;
		float dy = mPrevTouchY - y;
		float dis = (float) Math.sqrt(dx * dx + dy * dy);
		// The minimum end distance is three quarters of the stroke width, and a shorter last
		// segment is stretched along its own direction. For example, a width of 40 gives 30, and
		// previous (0, 0) with up (10, 0) gives an end of (30, 0).
		float length = (getMinStroke() + mStrokeSize
				* (getMaxStroke() - getMinStroke())) * 0.75f;
		if ((dis < length)) {
			float tmpX, tmpY;
			if (dis != 0) {
				tmpX = mPrevTouchX + ((x - mPrevTouchX) * length / dis);
				tmpY = mPrevTouchY + ((y - mPrevTouchY) * length / dis);
				x = tmpX;
				y = tmpY;
			} else {
				// With no movement, the end is placed that length back along the second-to-last
				// recorded angle, or along the last one if only one exists.
				int idx = 0;
				if (mAngles.size() - 2 >= 0) {
					idx = mAngles.size() - 2;
				} else {
					idx = mAngles.size() - 1;
				}

				if (idx >= 0 && idx < mAngles.size()) {
					x = (float) (mPrevTouchX - length
							* Math.cos(mAngles.get(idx)));
					y = (float) (mPrevTouchY - length
							* Math.sin(mAngles.get(idx)));
				} else {
					// With no angles at all, a fixed 45-degree direction is used. A length of 30
					// subtracts about 21.2 from both coordinates of the previous point.
					x = (float) (mPrevTouchX - length
							* Math.cos((Math.PI / 4.0f)));
					y = (float) (mPrevTouchY - length
							* Math.sin((Math.PI / 4.0f)));
				}
			}
		}

		super.onUp(x, y);
	}

	@Override
	synchronized protected void addToVertexBuffer(float x, float y) {
		// Midpoint smoothing: the previous touch is the control point and the midpoint to the new
		// touch is the end point, so the curve runs through the midpoints rather than the touches.
		mPath.quadTo(mPrevTouchX, mPrevTouchY, (mPrevTouchX + x) / 2,
				(mPrevTouchY + y) / 2);

		mPrevTouchX = x;
		mPrevTouchY = y;

		float[][] pathPoints = getPathPoints(mPath, mPathLength);

		// When the first sampled point at offset zero is exactly (-1, 1), the first pair is
		// replaced by the second once that pair exists.
		if (mPathOffset == 0 && pathPoints != null
				&& pathPoints[0].length > 0 && pathPoints[0][0] == -1 && pathPoints[0][1] == 1) {
			resetPath = true;
		}

		float[] tmp = pathPoints[0];
		// Grows by one per (x, y) pair and is passed to getPathPoints on the next call.
		mPathLength += tmp.length / 2;

		if (tmp != null && tmp.length != 0) {
			mTime = System.currentTimeMillis();
			int i;
			for (i = 0; i < tmp.length; i++) {
				mPathPoints.add(tmp[i]);
			}

			// Nothing is built until at least two points exist.
			if (mPathOffset == 0 && mPathPoints.size() <= 2) {
				return;
			}

			if (resetPath) {
				mPathPoints.set(0, mPathPoints.get(2));
				mPathPoints.set(1, mPathPoints.get(3));
				resetPath = false;
			}

			int tmpOffset = mPathOffset;
			// Each pass handles one pair and advances mPathOffset by two, so every point is
			// processed once and the newest point waits for the next call. pathPoints[1] is
			// indexed relative to the offset at which this call started.
			for (i = mPathOffset; i < mPathPoints.size() - 2; i += 2) {

				double angle = DoodleUtils.getActualAngle(pathPoints[1][i
						- tmpOffset], pathPoints[1][i + 1 - tmpOffset]);
				// The running segment count is also stored in the shared static
				// DoodleUtils.strokeOffset before this segment's stroke points are built.
				++mLength;
				DoodleUtils.strokeOffset = mLength;

				float[] strokePoints = DoodleUtils.getStrokePoints(getPen().getId(),
						mPathPoints.get(i), mPathPoints.get(i + 1),
						mGLContext.getSurfaceWidth(),
						mGLContext.getSurfaceHeight(), (getMinStroke() + mStrokeSize
								* (getMaxStroke() - getMinStroke())), DoodleUtils
								.getAngle(pathPoints[1][i - tmpOffset],
										pathPoints[1][i + 1 - tmpOffset]));

				// A tip is added when the direction turns by more than π/4 from the previous
				// segment, but only after more than 40 segments and never on the first segment.
				if (mPrevAngle != -1
						&& Math.PI / 4 < DoodleUtils.angleBetween(mPrevAngle,
								angle) && mLength > 40) {
					mPrevTip = mPathLength;
					float[] tipTmp = DoodleUtils
							.getSemiCircleHighlight(mPathPoints.get(i),
									mPathPoints.get(i + 1),
									mGLContext.getSurfaceWidth(),
									mGLContext.getSurfaceHeight(),
									(getMinStroke() + mStrokeSize
											* (getMaxStroke() - getMinStroke())));

					FloatBuffer tipBuffer = ByteBuffer
							.allocateDirect(tipTmp.length * 4)
							.order(ByteOrder.nativeOrder()).asFloatBuffer()
							.put(tipTmp);
					tipBuffer.position(0);
					mTipsBufferGlow.add(tipBuffer);
				}
				mPrevAngle = angle;

				// Kept for onUp and for getClipRect's two-angle minimum.
				mAngles.add(mPrevAngle);

				mVertexBuffer.position(0);
				mVertexBuffer.put(strokePoints);

				mPathOffset += 2;
			}
		}
	}

	@Override
	public RectF getClipRect() {
		float margin;
		// Fewer than two angles yields null, which makes HighlightPen drop the stroke on up.
		if (mAngles.size() < 2) {
			return null;
		} else {

			// The margin is half the stroke width plus the sticker margin, normalised by the
			// preview size. For example, a width of 40, a sticker margin of 10 and a preview width
			// of 1000 give 30 / 1000 = 0.03, and the resulting rectangle is clamped to [0, 1].
			margin = ((getMinStroke() + mStrokeSize
					* (getMaxStroke() - getMinStroke())) * 0.5f + mDoodle
					.getStickerMargin())
					/ mDoodle.getPreviewRect().width();
			float marginY = ((getMinStroke() + mStrokeSize
					* (getMaxStroke() - getMinStroke())) * 0.5f + mDoodle
					.getStickerMargin())
					/ mDoodle.getPreviewRect().height();

			return new RectF(Math.max(minX - margin, 0),
					Math.max(minY - marginY, 0), Math.min(maxX + margin, 1),
					Math.min(maxY + marginY, 1));
		}
	}

}
