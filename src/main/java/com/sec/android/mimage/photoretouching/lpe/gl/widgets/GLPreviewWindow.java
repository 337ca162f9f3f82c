/*
 * Window that shows a preview image as a texture, sized either to fit a maximum dimension around a
 * center point or to a given screen rectangle. Pixels arrive through setImageData and are copied
 * into a fixed array. drawWindowBody, on the GL thread, creates the texture on first use, uploads
 * the array when it is flagged, then draws a textured rectangle with the window matrix. Both sides
 * lock on the window, so an upload never reads a half-copied array. The window starts hidden.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.graphics.Rect;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.GLProgram;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class GLPreviewWindow extends GLWindow
{
	private FloatBuffer mBodyBuffer;
	private int mTexture = -1, mMaxPreviewSize, mPreviewWidth, mPreviewHeight;
	private boolean imageUpdated = false;
	private int[] mPreviewData;

	public GLPreviewWindow(GLContext context, int pWidth, int pHeight)
	{
		super(context, 0);
		// The pixel array size is fixed here; each later setImageData copies exactly this many
		// values.
		mPreviewData = new int[pWidth * pHeight];
		mPreviewWidth = pWidth;
		mPreviewHeight = pHeight;
		
		setVisible(false);
	}
	/*
	 * Args Detail:
	 * pWidth: Number of pixels of image width.
	 * pHeight: Number of pixels of image height.
	 * pX: Center X position on screen.
	 * pY: Center Y position on screen.
	 */
	public void init(int pWidth, int pHeight, int pX, int pY)
	{
		removeAllViews();
		mMaxPreviewSize = mContext.getResources().getDimensionPixelSize(R.dimen.preview_body_max_size);
		// Keeps the divisions below from dividing by zero when the dimension resource is zero.
		if (mMaxPreviewSize == 0)
			mMaxPreviewSize = 1;
		float wPer = (float) pWidth / mMaxPreviewSize;
		float hPer = (float) pHeight / mMaxPreviewSize;
		// The larger ratio fits the image's longer side to the maximum and keeps the aspect. For
		// example, 400x300 with a max of 200 gives per 2 and 200x150, and a center of (500, 600)
		// then gives the corner (400, 525). Smaller images scale up the same way.
		float per = Math.max(wPer, hPer);
		int width = Math.round(pWidth / per), height = Math.round(pHeight / per);
		int x = pX - width/2, y = pY - height/2;
		
		initWindow(x, y, width, height);
		
		float[] coord = GLUtil.getNormalizedCoordinates(x, y, width, height, mContext.getScreenWidth(), mContext.getScreenHeight());
		mBodyBuffer = ByteBuffer.allocateDirect(coord.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(coord);
		mBodyBuffer.position(0);
	}
	
	public void init(int pWidth, int pHeight, Rect pRegion)
	{
		removeAllViews();
		mMaxPreviewSize = mContext.getResources().getDimensionPixelSize(R.dimen.preview_body_max_size);
		
		initWindow(pRegion.left, pRegion.top, pRegion.width(), pRegion.height());
		
		float[] coord = GLUtil.getNormalizedCoordinates(pRegion.left, pRegion.top, pRegion.width(), pRegion.height(), mContext.getScreenWidth(), mContext.getScreenHeight());
		mBodyBuffer = ByteBuffer.allocateDirect(coord.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(coord);
		mBodyBuffer.position(0);
	}

	@Override
	protected void onWindowMoved(int x, int y, int width, int height) {		
	}
	
	@Override
	public void onOrientation(int newOrientation) {
		// Forces a new texture on the next draw; it is filled only once imageUpdated is set again.
		mTexture = -1;
	}

	@Override
	public void onExitClick() {					
	}

	@Override
	protected void onTouch(MotionEvent event) {		
	}

	@Override
	protected boolean isMenuBGImage() {
		return true;
	}
	
	@Override
	public void cleanUp()
	{
		// Deletion is queued so it runs on the GL thread.
		if(mTexture != -1)
			mContext.queueEvent(new Runnable()
			{
				public void run() {					
					GLES20.glDeleteTextures(1, new int[]{mTexture}, 0);
				}
			});
	}

	@Override
	public synchronized void drawWindowBody() {
		if (mTexture == -1)
			loadTexture();
		
		if(imageUpdated)
		{
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
			
			ByteBuffer bb = ByteBuffer.allocateDirect(mPreviewData.length * 4).order(ByteOrder.nativeOrder());
			IntBuffer ib = bb.asIntBuffer().put(mPreviewData);
			ib.position(0);
			bb.position(0);
			
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mPreviewWidth, mPreviewHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);
			// Mipmaps are rebuilt after each upload.
			GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
			
			imageUpdated = false;
		}

		GLProgram.ProgramInfo pInfo = mContext.getProgramInfo(2);
		GLES20.glUseProgram(pInfo.programId);

		int posLoc = pInfo.getLocation("a_Position"), textureLoc = pInfo
				.getLocation("a_TextureCoordinate");

		mBodyBuffer.position(0);
		GLES20.glVertexAttribPointer(posLoc, 2, GLES20.GL_FLOAT, false, 0, mBodyBuffer);
		GLES20.glVertexAttribPointer(textureLoc, 2, GLES20.GL_FLOAT, false, 0, GLUtil.getTextureBuffer());

		int samplerLoc = pInfo.getLocation("u_Sampler");
		// The sampler reads texture unit 0.
		GLES20.glUniform1i(samplerLoc, 0);

		int matrixLoc = pInfo.getLocation("u_Matrix");
		GLES20.glUniformMatrix4fv(matrixLoc, 1, false, mWindowMatrix, 0);

		GLES20.glEnableVertexAttribArray(posLoc);
		GLES20.glEnableVertexAttribArray(textureLoc);

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
		// Six vertices form the two triangles of the rectangle built in init.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
	}

	private void loadTexture()
	{
		mTexture = GLUtil.createTexture();
	}
	
	public void setImageData(int[] pixels)
	{
		synchronized (this)
		{
			// Throws IndexOutOfBoundsException if pixels is shorter than the constructor's width
			// times height.
			System.arraycopy(pixels, 0, mPreviewData, 0, mPreviewData.length);
			imageUpdated = true;
		}
		mContext.requestRender();
	}
	
	public void refresh()
	{
		imageUpdated = true;
		textUpdated = true;
		mContext.requestRender();
	}
}
