/*
 * Draws a tinted, textured quad over a pixel rectangle using shader program 6, leaving the actual
 * shape to that program's uWidth and delta uniforms. setBoundry turns the rectangle into a vertex
 * buffer that draw reads. draw issues no draw call until setBoundry has run or after cleanUp
 * clears the buffer, and both access the buffer under the object's lock.
 */
package com.sec.android.mimage.spe.ui;

import android.opengl.GLES20;

import com.sec.android.mimage.spe.util.GLUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLOval {
	private boolean isSelected = false;
	private boolean mIsNeedDraw = false;
	private FloatBuffer mNewFloatBuffer;
	/**
	 * Four vertices of x, y, u, v each, with corners in the order top-left, bottom-left,
	 * top-right, bottom-right for the triangle strip.
	 */
	private float[] mNewVertexData = new float[16];
	private float mWidth = 7.0f;
	private float actualWidth = 1.0f;
	private float cr, cg, cb, ca;
	private boolean forceColorChange = false;
	private GLContext mContext;

	public GLOval(GLContext context) {
		mContext = context;
		ca = 0.5f;
		cr = 0.87f;
		cg = 1.0f;
		cb = 0.0f;
		forceColorChange = false;
		mIsNeedDraw = true;
	}

	public void setBoundry(float left, float top, float right, float bottom) {
		float totalWidth = mContext.getSurfaceWidth();
		float totalHeight = mContext.getSurfaceHeight();
		actualWidth = right - left + 1.0f;
		// Pixel coordinates map to clip space with y flipped; on a 1000x800 surface, left 250
		// gives x -0.5 and top 0 gives y 1.
		mNewVertexData = new float[] { left / totalWidth * 2 - 1, 1 - 2 * top / totalHeight, 0, 0,
				left / totalWidth * 2 - 1, 1 - 2 * bottom / totalHeight, 0, 1, 2 * right / totalWidth - 1,
				1 - 2 * top / totalHeight, 1, 0, 2 * right / totalWidth - 1, 1 - 2 * bottom / totalHeight, 1, 1 };
		if (mNewVertexData != null) {
			mNewFloatBuffer = ByteBuffer.allocateDirect(mNewVertexData.length * 4).order(ByteOrder.nativeOrder())
					.asFloatBuffer();
			mNewFloatBuffer.put(mNewVertexData);
			mNewFloatBuffer.position(0);
		}
	}

	public void setColor(float cA, float cR, float cG, float cB) {
		ca = cA;
		cr = cR;
		cg = cG;
		cb = cB;
		forceColorChange = true;
	}

	public void setSelected(boolean select) {
		isSelected = select;
	}

	public void setIsNeedDraw(boolean isNeedDraw) {
		mIsNeedDraw = isNeedDraw;
	}

	public boolean isNeedDraw() {
		return mIsNeedDraw;
	}

	public void cleanUp() {
		synchronized (this) {
			mNewFloatBuffer = null;
		}
	}

	public void draw() {
		if (mIsNeedDraw) {
			GLProgram.ProgramInfo testProgInfo = mContext.getProgramInfo(6);
			GLES20.glUseProgram(testProgInfo.programId);
			
			int matLocation = testProgInfo.getLocation("u_Matrix");
			GLES20.glUniformMatrix4fv(matLocation, 1, false, GLUtil.getIdentityMatrix(), 0);

			int posLocation = testProgInfo.getLocation("a_Position");
			int colorLocation = testProgInfo.getLocation("u_Color");
			int textureLocation = testProgInfo.getLocation("a_TextureCoordinate");

			int uWidthLocation = GLES20.glGetUniformLocation(testProgInfo.programId, "uWidth");
			int uDelta = GLES20.glGetUniformLocation(testProgInfo.programId, "delta");
			
			synchronized (this) {
				if (mNewFloatBuffer != null) {
					mNewFloatBuffer.position(0);
					// A stride of 16 bytes is one four-float vertex; moving the position to 2
					// makes the second pointer start at the texture coordinates.
					GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 16, mNewFloatBuffer);
					mNewFloatBuffer.position(2);
					GLES20.glVertexAttribPointer(textureLocation, 2, GLES20.GL_FLOAT, false, 16, mNewFloatBuffer);
				} else {
					return;
				}
			}
			

			GLES20.glEnableVertexAttribArray(posLocation);
			GLES20.glEnableVertexAttribArray(textureLocation);

			// The colour from setColor is used once it has been set or while the oval is selected;
			// otherwise a fixed translucent blue is used.
			if (isSelected || forceColorChange) {
				GLES20.glUniform4f(colorLocation, cr, cg, cb, ca);
			} else {
				GLES20.glUniform4f(colorLocation, 0.0f, 0.68f, 0.93f, 0.5f);
			}

			// Border width is scaled by the rectangle's pixel width; with right minus left of 99,
			// actualWidth is 100 and uWidth is 0.07.
			GLES20.glUniform1f(uWidthLocation, mWidth / actualWidth);
			GLES20.glUniform1f(uDelta, 0.009f);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		}
	}
}
