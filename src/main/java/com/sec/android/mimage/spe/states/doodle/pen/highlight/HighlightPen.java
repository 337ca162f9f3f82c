/*
 * Provides a highlighter pen whose strokes are first rendered as a mask into an offscreen texture
 * and then composited on screen by each HighlightStroke. Touch events create, extend, finish or
 * drop strokes, and finished strokes are added to the doodle. The pen owns the GL objects that its
 * strokes share: a mask shader program built lazily, with its locations cached in an array indexed
 * by the *_MASK constants, and a framebuffer with an RGBA texture and a depth renderbuffer sized
 * to the real width and height. A stroke calls getMaskProgramId before getMaskLocations, wraps its
 * mask pass in bindFrameBuffer and unbindFrameBuffer, and then reads getMaskTextureId. Surface
 * changes and release delete these objects, so they are rebuilt on next use.
 */
package com.sec.android.mimage.spe.states.doodle.pen.highlight;

import android.content.Context;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.states.doodle.BaseDoodle;
import com.sec.android.mimage.spe.states.doodle.GLBaseContext;
import com.sec.android.mimage.spe.states.doodle.pen.normal.NormalPen;
import com.sec.android.mimage.spe.states.doodle.util.DoodleUtils;
import com.sec.android.mimage.spe.states.doodle.util.PenConstants;

public class HighlightPen extends NormalPen {

	/**
	 * Returned through getLocations in place of the parent's locations.
	 */
	private int[] mShaderLocations = new int[5];
	private int mMaskProgramId = -1;
	/**
	 * Indexed by the *_MASK constants below and filled only when getMaskProgramId builds the
	 * program, so reads made before that see zeros.
	 */
	private int[] mMaskShaderLocations = new int[8];

	public static final int POSITION_MASK = 0;
	public static final int OFFSET_MASK = 1;
	public static final int LENGTH_MASK = 2;
	public static final int MATRIX_MASK = 3;
	public static final int ISTIP_MASK = 4;
	public static final int ISADDED_MASK = 5;
	public static final int EDGE_MASK = 6;
	public static final int ALPHA_MARGIN_MASK = 7;

	/**
	 * GL names for the offscreen mask target. -1 means not created yet, and releaseFrameBuffer
	 * sets each one back to -1 so the next bind recreates it.
	 */
	private int mFboId = -1;
	private int mFboTexId = -1;
	private int mRenderBufferId = -1;

	public HighlightPen(Context context, GLBaseContext glContext,
			BaseDoodle doodle) {
		super(context, glContext, doodle);
	}

	@Override
	public void onTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new down while a stroke is still open closes that stroke and adds it without the
			// validity and clip checks used on up.
			if (mCurrStroke != null) {
				mCurrStroke.onUp(event.getX(), event.getY());
				mDoodle.addStroke(mCurrStroke);
				mCurrStroke = null;
			}
			mCurrStroke = new HighlightStroke(mContext, mGLContext, mDoodle,
					this, mStrokeColor, mStrokeSize);
			mCurrStroke.onDown(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mCurrStroke != null) {
				mCurrStroke.onUp(event.getX(), event.getY());
				// getClipRect returns null for strokes with fewer than two recorded angles, so
				// very short strokes are dropped here.
				if (mCurrStroke.isValid() && mCurrStroke.getClipRect() != null)
					mDoodle.addStroke(mCurrStroke);
				mCurrStroke = null;
			}
			break;
		default:
			// Every action other than down, up and cancel lands here, including moves. With two
			// pointers the stroke is discarded without being added.
			if (event.getPointerCount() == 2) {
				// a second finger cancels the current stroke
				mCurrStroke = null;
			} else {
				if (mCurrStroke != null) {
					mCurrStroke.onMove(event.getX(), event.getY());
				}
			}
		}
	}

	@Override
	public int getId() {
		return PenConstants.PEN_HIGHLIGHT;
	}

	@Override
	public int[] getLocations() {
		return mShaderLocations;
	}

	@Override
	public void onSurfaceChanged() {
		super.onSurfaceChanged();
		// Freeing the old target makes the next bindFrameBuffer allocate it at the new real size,
		// and resetting the id forces the mask program to be rebuilt.
		releaseFrameBuffer();
		if (mMaskProgramId != -1) {
			GLES20.glDeleteProgram(mMaskProgramId);
		}
		mMaskProgramId = -1;
	};

	public int getMaskProgramId() {
		// The program is built lazily at first draw, and the locations are cached in the same
		// step, so callers must call this before getMaskLocations.
		if (mMaskProgramId == -1) {
			mMaskProgramId = DoodleUtils.getProgram(mContext,
					R.raw.highlight_mask_ver, R.raw.highlight_mask_frag);

			mMaskShaderLocations[POSITION_MASK] = GLES20.glGetAttribLocation(
					mMaskProgramId, "a_Position");
			mMaskShaderLocations[OFFSET_MASK] = GLES20.glGetAttribLocation(
					mMaskProgramId, "a_Offset");
			mMaskShaderLocations[LENGTH_MASK] = GLES20.glGetUniformLocation(
					mMaskProgramId, "u_Length");
			mMaskShaderLocations[MATRIX_MASK] = GLES20.glGetUniformLocation(
					mMaskProgramId, "u_Matrix");
			mMaskShaderLocations[ISTIP_MASK] = GLES20.glGetUniformLocation(
					mMaskProgramId, "u_IsTip");
			mMaskShaderLocations[ISADDED_MASK] = GLES20.glGetUniformLocation(
					mMaskProgramId, "u_IsAdded");
			mMaskShaderLocations[EDGE_MASK] = GLES20.glGetAttribLocation(
					mMaskProgramId, "a_Edge");
			mMaskShaderLocations[ALPHA_MARGIN_MASK] = GLES20
					.glGetUniformLocation(mMaskProgramId, "u_AlphaMargin");
		}
		return mMaskProgramId;
	}

	public int[] getMaskLocations() {
		return mMaskShaderLocations;
	}

	public void bindFrameBuffer() {
		int[] tmp = new int[1];

		// Each object is created once and reused across draws, and its size is fixed at creation
		// from the real width and height.
		if (mFboId == -1) {
			GLES20.glGenFramebuffers(1, tmp, 0);
			mFboId = tmp[0];
		}
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFboId);

		if (mRenderBufferId == -1) {
			GLES20.glGenRenderbuffers(1, tmp, 0);
			mRenderBufferId = tmp[0];
			GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mRenderBufferId);
			GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER,
					GLES20.GL_DEPTH_COMPONENT16, mGLContext.getRealWidth(),
					mGLContext.getRealHeight());
		}

		if (mFboTexId == -1) {
			GLES20.glGenTextures(1, tmp, 0);
			mFboTexId = tmp[0];
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFboTexId);
			// Passing null data allocates an empty real-size RGBA texture to render into.
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
					mGLContext.getRealWidth(), mGLContext.getRealHeight(), 0,
					GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
					GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
					GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

			// Set filtering
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
					GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
					GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		}

		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
				GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mFboTexId,
				0);
		GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER,
				GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER,
				mRenderBufferId);

		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFboId);
		GLES20.glViewport(0, 0, mGLContext.getRealWidth(),
				mGLContext.getRealHeight());
		GLES20.glScissor(0, 0, mGLContext.getRealWidth(),
				mGLContext.getRealHeight());
		// Each bind clears the colour attachment to opaque black, so every draw builds the mask
		// from scratch. Depth is not cleared.
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}

	public void unbindFrameBuffer() {
		// Only the surface-sized viewport is restored here. The full-size scissor set in
		// bindFrameBuffer stays in effect, and HighlightStroke.draw follows this call with
		// applyScissor.
		GLES20.glViewport(0, 0, mGLContext.getSurfaceWidth(),
				mGLContext.getSurfaceHeight());
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
	}

	public void releaseFrameBuffer() {
		// Needs the GL context current on the calling thread, which is why release queues it
		// through queueEvent.
		if (mRenderBufferId != -1) {
			int[] tmp = new int[1];
			tmp[0] = mRenderBufferId;
			GLES20.glDeleteRenderbuffers(1, tmp, 0);
			mRenderBufferId = -1;
		}

		if (mFboTexId != -1) {
			int[] tmp = new int[1];
			tmp[0] = mFboTexId;
			GLES20.glDeleteTextures(1, tmp, 0);
			mFboTexId = -1;
		}

		if (mFboId != -1) {
			int[] tmp = new int[1];
			tmp[0] = mFboId;
			GLES20.glDeleteFramebuffers(1, tmp, 0);
			mFboId = -1;
		}
	}

	public int getMaskTextureId() {
		// -1 until the first bindFrameBuffer and again after each releaseFrameBuffer.
		return mFboTexId;
	}

	@Override
	public void release() {
		// Deletion is queued onto the GL thread, so it runs after super.release has returned.
		mGLContext.queueEvent(new Runnable() {

			@Override
			public void run() {
				releaseFrameBuffer();
				if (mMaskProgramId != -1) {
					GLES20.glDeleteProgram(mMaskProgramId);
					mMaskProgramId = -1;
				}
			}
		});
		super.release();
	}
}
