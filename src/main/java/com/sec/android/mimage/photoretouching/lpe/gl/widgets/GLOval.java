/*
 * Draws a tinted quad over a pixel rectangle with shader program 5, passing interleaved position
 * and texture coordinates plus a width ratio to the shader. draw produces nothing until setBoundry
 * has run. cleanUp drops the buffer, so draw returns early until setBoundry runs again.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.opengl.GLES20;

import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.GLProgram;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLOval {

	private float[] mNewVertexData;
	private FloatBuffer mNewFloatBuffer;
	private float mWidth;
	private float actualWidth;
	private float colorAlpha, colorRed, colorBlue, colorGreen;
	private boolean forceColorChange;
	private GLContext mContext;
	private boolean isSelected = false;

	public GLOval(GLContext context) {
		mNewVertexData = new float[16];
		// Fixed value that draw divides by actualWidth to form the uWidth uniform.
		mWidth = 7;
		actualWidth = 1;
		mContext = context;
		colorAlpha = 0.5f;
		colorRed = 0.87f;
		colorGreen = 1.0f;
		colorBlue = 0.0f;
		forceColorChange = false;
	}

	public void setBoundry(float x1, float y1, float x2, float y2) {
		float screenWidth = mContext.getScreenWidth();
		float screenHeight = mContext.getScreenHeight();

		// Inclusive pixel width. For example, x1 100 and x2 299 give 200, so uWidth becomes 7 /
		// 200 = 0.035.
		actualWidth = x2 - x1 + 1.0f;

		// Pixel x maps into -1..1 and y is flipped so the screen top is +1; on a 1080-wide screen,
		// x 270 gives -0.5. The four corners are in strip order: top-left, bottom-left, top-right,
		// bottom-right.
		mNewVertexData = new float[] {
				/* Vertex, Texture */
				(x1 / screenWidth) * 2.0f - 1.0f, 1.0f - (2.0f * y1 / screenHeight), 0.0f, 0.0f,
				(x1 / screenWidth) * 2.0f - 1.0f, 1.0f - (2.0f * y2 / screenHeight), 0.0f, 1.0f,
				2.0f * x2 / screenWidth - 1.0f,   1.0f - (2.0f * y1 / screenHeight), 1.0f, 0.0f, 
				2.0f * x2 / screenWidth - 1.0f,   1.0f - (2.0f * y2 / screenHeight), 1.0f, 1.0f 
				};

		if (mNewVertexData != null) {
			mNewFloatBuffer = ByteBuffer.allocateDirect(mNewVertexData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			mNewFloatBuffer.put(mNewVertexData);
			mNewFloatBuffer.position(0);
		}

	}

	public void setColor(float a, float r, float g, float b) {
		colorAlpha = a;
		colorRed = r;
		colorGreen = g;
		colorBlue = b;
		// Once set, this stays true, so the custom color is used from then on even when the oval
		// is not selected.
		forceColorChange = true;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public void cleanUp() {
		synchronized (this) {
			mNewFloatBuffer = null;
		}
	}

	public void draw() {

		GLProgram.ProgramInfo testProgInfo = mContext.getProgramInfo(5);
		GLES20.glUseProgram(testProgInfo.programId);

		int uniformM = testProgInfo.getLocation("u_Matrix");
		GLES20.glUniformMatrix4fv(uniformM, 1, false, GLUtil.getIdentityMatrix(), 0);

		int positionLoc = testProgInfo.getLocation("a_Position");
		int uniformColor = testProgInfo.getLocation("u_Color");
		int textureLoc = testProgInfo.getLocation("a_TextureCoordinate");
		int uWidthLoc = GLES20.glGetUniformLocation(testProgInfo.programId, "uWidth");

		synchronized (this) {
			if (mNewFloatBuffer != null) {
				mNewFloatBuffer.position(0);
				// A stride of 16 bytes is four floats per vertex; position 2 starts the texture
				// pair after the x,y pair.
				GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 16, mNewFloatBuffer);
				mNewFloatBuffer.position(2);
				GLES20.glVertexAttribPointer(textureLoc, 2, GLES20.GL_FLOAT, false, 16, mNewFloatBuffer);

			} else {
				// Returns after the program and matrix are already set, drawing nothing.
				return;
			}
		}
		GLES20.glEnableVertexAttribArray(positionLoc);
		GLES20.glEnableVertexAttribArray(textureLoc);

		if (isSelected || forceColorChange) {
			// The uniform takes red, green, blue, alpha order, while setColor takes alpha first.
			GLES20.glUniform4f(uniformColor, colorRed, colorGreen, colorBlue, colorAlpha);
		} else {
			GLES20.glUniform4f(uniformColor, 0.00f, 0.68f, 0.93f, 0.5f);
		}
		GLES20.glUniform1f(uWidthLoc, mWidth / actualWidth);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

	}
}
