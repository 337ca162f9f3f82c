/*
 * Draws one filled triangle with GLES20 using the context's program 0. setVertices converts three
 * pixel points to normalized device coordinates in a direct float buffer, setColor unpacks an ARGB
 * int into four floats, and draw binds both and draws three vertices. Nothing is drawn until
 * setVertices has been called.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.opengl.GLES20;

import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.GLProgram;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GLTriangle extends GLBaseView {
	private float [] mColor = new float[4];
	public GLTriangle(GLContext context, int id) {
		super(context, id);
	}
	
	/**
	 * Reads six values as x,y pixel pairs with y pointing down; for example, on a 1080x1920
	 * screen, (540,480) maps to (0, 0.5).
	 */
	public void setVertices(float [] vertices) {
		float [] screenVertices = new float[6];
		
		for ( int i = 0 ; i < 3 ; i++  ) {
			screenVertices[i * 2] = (vertices[i * 2] * 2) / mContext.getScreenWidth() - 1;
			screenVertices[i * 2 + 1] = 1 - (vertices[i * 2 + 1] * 2) / mContext.getScreenHeight();
		}

		// 3 vertices times 2 floats times 4 bytes is 24 bytes, in native byte order as GL expects;
		// resetting the position makes GL read from the first vertex.
		mVertexBuffer = ByteBuffer.allocateDirect( 3 * 4 * 2 ).order( ByteOrder.nativeOrder() ).asFloatBuffer().put( screenVertices );	
		mVertexBuffer.position(0);
	}
	
	/**
	 * For example, 0x80FF0000 gives red 1, green 0, blue 0 and alpha about 0.5; alpha goes last to
	 * match the RGBA order passed to u_Color.
	 */
	public void setColor(int color) {
		mColor[0] = ((color >> 16) & 0xFF) / 255f;
		mColor[1] = ((color >> 8) & 0xFF) / 255f;
		mColor[2] = ((color) & 0xFF) / 255f;
		mColor[3] = ((color >> 24) & 0xFF) / 255f;

		mContext.requestRender();
	}


	@Override
	protected boolean onLoad() {
		return true;
	}

	@Override
	public void cleanUp() {

	}

	@Override
	protected void draw() {
		if (mVertexBuffer != null) {
			GLProgram.ProgramInfo info = mContext.getProgramInfo(0);
			
			int vPositionHandle = info.getLocation("a_Position");
			int uColorHandle = info.getLocation("u_Color");  

			GLES20.glVertexAttribPointer(vPositionHandle, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
			GLES20.glEnableVertexAttribArray(vPositionHandle);

			GLES20.glUniform4f(uColorHandle, mColor[0], mColor[1],mColor[2], mColor[3]);				
			
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 3);
		}
	}
}
