/*
 * Shows an icon texture chosen by the button's current state (normal, pressed, selected, focused,
 * disabled) and replaces the texture's image whenever that state changes. onLoad creates the
 * texture, and draw uploads a new icon on a state change and renders one textured quad.
 * onSurfaceChanged and cleanUp reset or release the texture.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.GLProgram;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil;

public class GLImageButton extends GLBaseView {
	/**
	 * Holds the last state uploaded into the texture. Its starting value of -1 matches no value
	 * getState returns, so the first draw after loading always uploads.
	 */
	private int mCurrState = (byte) -1;
	private int mTextureId = -1;
	public GLImageButton(GLContext context, int menuLevel) {
		super(context, menuLevel);
	}
	
	/**
	 * Creates a button whose position and size are given as ratios.
	 * 
	 * @param context
	 * @param x x position Ratio
	 * @param y y position Ratio
	 * @param width width ratio
	 * @param height height ratio
	 */
	public GLImageButton(GLContext context, float x, float y, float width, float height) {
		super(context, x, y, width, height);
	}
	
	@Override
	protected boolean onLoad() {
		int state = getState();
		mTextureId = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
		
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, IconData.getIcon(getId(), state), 0);
		
		GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		return true;
	}

	@Override
	protected void draw() {
		int state = getState();
		// Until loading has begun, draw only calls load() and renders nothing this frame.
		if (mIsLoading || mIsLoaded)
		{
			if (mCurrState != state) {
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);

				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, IconData.getIcon(getId(), state), 0);

				GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
				mCurrState = state;
			}

			GLProgram.ProgramInfo pInfo = mContext.getProgramInfo(1);

			GLES20.glUseProgram(pInfo.programId);
			int positionLoc = pInfo.getLocation("a_Position");
			int textureLoc = pInfo.getLocation("a_TextureCoordinate");

			GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
			GLES20.glVertexAttribPointer(textureLoc, 2, GLES20.GL_FLOAT, false, 0, GLUtil.getTextureBuffer());

			GLES20.glEnableVertexAttribArray(positionLoc);
			GLES20.glEnableVertexAttribArray(textureLoc);

			int matrixLoc = pInfo.getLocation("u_Matrix");

			GLES20.glUniformMatrix4fv(matrixLoc, 1, false, mCombinedMatrix, 0);

			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);

			int samplerLoc = pInfo.getLocation("u_Sampler");
			GLES20.glUniform1i(samplerLoc, 0);

			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

			GLES20.glDisableVertexAttribArray(positionLoc);
			GLES20.glDisableVertexAttribArray(textureLoc);
		}
		else
		{
			this.load();
		}
	}

	protected void clear() {
		// do nothing
	}
	
	public int getState() {
		// States are checked in priority order: disabled 4, pressed 1, focused 3, selected 2,
		// otherwise 0. An enabled button that is both pressed and selected reports 1.
		return !isEnabled() ? 4 : isPressed() ? 1 : isFocused() ? 3 : isSelected() ? 2 : 0; 
	}
	
	@Override
	public void onSurfaceChanged() {
		super.onSurfaceChanged();
		// Forgetting the texture id and the load flags sends the next draw through load() again,
		// and requestRender asks for that frame.
		mIsLoaded = false;
		mIsLoading = false;
		mTextureId = -1;
		mContext.requestRender();
	}
	
	@Override
	public void cleanUp() {
		if (mTextureId != -1)
		{
			// The delete is queued to run as a GL event. The runnable reads mTextureId when it
			// runs, not when it is queued.
			mContext.queueEvent(new Runnable()
			{
				@Override
				public void run() {
					GLES20.glDeleteTextures(1,new int[]{mTextureId},0);
				}
			});
		}
	}
	


}
