/*
 * Draws one line of text as a GL texture. The text is painted with Paint onto a bitmap, uploaded
 * with texImage2D, and drawn as a six-vertex quad using program 1. Two bitmaps are cached, one for
 * the normal state and one for pressed or focused, and the texture is re-uploaded only when that
 * state changes. When no resource was set, the string and text properties come from Constants by
 * view id. onLoad also centres the view horizontally within its earlier bounds.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.GLProgram;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;

public class GLTextView extends GLBaseView {

	/**
	 * Filled in onLoad: index 0 is the text size, 1 the normal colour and 2 the pressed colour.
	 */
	private int[] mTextProp;
	private int mResId = -1; // Resource Id
	private String mText; // Display text
	private int mTextureId = -1;
	/**
	 * Index of the bitmap now in the texture, or -1 when none is uploaded.
	 */
	private int mCurrentBitmap = -1;
	private int mTextSize = 50;
	private Bitmap mBitmap[];
	private Paint mPaint;

	private static final int NORMAL = 0;
	private static final int PRESSED = 1;

	public GLTextView(GLContext context, int id) {
		super(context, id);
		mBitmap = new Bitmap[2];
		mPaint = new Paint();
		mPaint.setTextSize(mTextSize);
	}

	public void setText(int resId) {
		if (resId != -1) {
			this.mResId = resId;
			String text = mContext.getResources().getString(resId);
			this.setText(text);
		}
	}

	public void setText(String text) {
		// Drops both cached bitmaps and marks the view unloaded, so the next draw loads again.
		this.mText = text;
		mBitmap[NORMAL] = null;
		mBitmap[PRESSED] = null;
		mCurrentBitmap = -1;
		mContext.requestRender();
		this.mIsLoaded = false;
	}

	// Get the bitmap with text.
	private Bitmap getTextBitmap(String text, int state) {
		Rect r = new Rect();
		if (state == PRESSED) {
			// mTextProp must already be set, which onLoad does before building any bitmap.
			mPaint.setColor(mTextProp[2]);
		} else {
			mPaint.setColor(mTextProp[1]);
		}
		mPaint.getTextBounds(text, 0, text.length(), r);
		// The width is the text bounds plus 5 px and the height is fixed at 75, with the baseline
		// at mid-height. For example, bounds 120 px wide give a 125x75 bitmap.
		Bitmap bmp = Bitmap.createBitmap((r.width() + 5), 75,
				Bitmap.Config.ARGB_8888);
		Canvas can = new Canvas(bmp);
		can.drawText(text, 0, bmp.getHeight() / 2.0F, mPaint);
		return bmp;
	}

	@Override
	protected boolean onLoad() {
		if (mTextureId == -1) {
			mTextureId = GLUtil.createTexture();
		}

		// With no resource set, the string is looked up by view id; setText also clears the cached
		// bitmaps.
		if (this.mResId == -1) {
			this.mResId = Constants.getStringResource(mId);
			this.setText(this.mResId);
		}

		mTextProp = Constants.getTextProperties(mContext.getResources(), mId);
		mPaint.setTextSize(mTextProp[0]);
		mPaint.setColor(mTextProp[1]);

		int state = getViewState();

		if (mBitmap[state] == null) {
			mBitmap[state] = getTextBitmap(mText, state);
		}

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBitmap[state], 0);
		GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

		// set width and height
		int width = mBitmap[state].getWidth();
		int height = mBitmap[state].getHeight();

		// Centres on the old bounds. For example, left 100, width 300 and a 125 px bitmap give 100
		// + 150 - 62.5 = 187.5, truncated to 187.
		int x = (int) (getBoundRect().left + getBoundRect().width() / 2.0F - width / 2.0F);
		int y = (int) (getBoundRect().top);

		setSize(x, y, width, height);
		return true;
	}

	@Override
	protected void draw() {
		int state = getViewState();
		// Neither loading nor loaded means the texture is stale, so load() is called instead of
		// drawing.
		if (mIsLoading || mIsLoaded) { // Draw
			// Re-uploads only when the pressed or normal state differs from what the texture
			// holds.
			if (mCurrentBitmap != state) {
				if (mBitmap[state] == null) {
					mBitmap[state] = getTextBitmap(mText, state);
				}
				GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBitmap[state], 0);
				GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

				mCurrentBitmap = state;
			}

			// Draw text texture
			GLProgram.ProgramInfo pInfo = mContext.getProgramInfo(1);
			GLES20.glUseProgram(pInfo.programId);
			int mPositionHandle = pInfo.getLocation("a_Position");
			int mTextureCoordinateHandle = pInfo
					.getLocation("a_TextureCoordinate");
			GLES20.glVertexAttribPointer(mPositionHandle, 2,
					GLES20.GL_FLOAT, false, 0, mVertexBuffer);
			GLES20.glVertexAttribPointer(mTextureCoordinateHandle, 2,
					GLES20.GL_FLOAT, false, 0, GLUtil.getTextureBuffer());

			GLES20.glEnableVertexAttribArray(mPositionHandle);
			GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);
			int mMatrixHandle = pInfo.getLocation("u_Matrix");
			GLES20.glUniformMatrix4fv(mMatrixHandle, 1, false, mCombinedMatrix,
					0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
			// Six vertices form the two triangles of the quad.
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
		} else {
			load();
		}
	}

	@Override
	public void cleanUp() {
		if (mTextureId != -1) {
			// Deletion is queued as an event, and mTextureId is read when the runnable runs, not
			// when it is queued.
			mContext.queueEvent(new Runnable() {
				@Override
				public void run() {
					int[] textures = new int[1];
					textures[0] = mTextureId;
					GLES20.glDeleteTextures(1, textures, 0);
				}});
		}
	}

	private int getViewState() {
		// Focus is drawn the same as a press.
		return (this.isPressed() || this.isFocused()) ? PRESSED : NORMAL;
	}

	@Override
	public void onSurfaceChanged() {
		super.onSurfaceChanged();
		this.mIsLoaded = false;
		this.mIsLoading = false;
		// Forgets the texture id, so the next onLoad creates a new texture and uploads the cached
		// bitmap.
		mTextureId = -1;
		mContext.requestRender();
	}
}
