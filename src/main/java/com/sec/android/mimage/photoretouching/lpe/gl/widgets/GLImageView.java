/*
 * Shows one bitmap as a texture drawn on a six-vertex quad. Each setter replaces the held bitmap
 * and sets imageUpdated. While the view is neither loading nor loaded, draw() calls load(). Once
 * loading has started, draw() uploads the bitmap when it is flagged, then renders it with program
 * 1, using the base view's vertex buffer and combined matrix. onSurfaceChanged clears the load
 * state and texture id, so the next draw loads again and re-uploads.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.GLProgram;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil;

public class GLImageView extends GLBaseView{
    private Bitmap mBitmap;
    private int mTextureId = -1;
    /**
     * Set by every setter and by onSurfaceChanged, and cleared only after draw uploads the bitmap,
     * so each change is uploaded once.
     */
    private boolean imageUpdated = false;

    public GLImageView(GLContext context, int tag) {
        super(context, tag);
    }

    public void setImageBitmap(Bitmap bmp, boolean recycleOld){
        // Comparing against mBitmap stops a call that passes the current bitmap from recycling the
        // bitmap it is about to keep.
        if(recycleOld && mBitmap != null && bmp != mBitmap)
            mBitmap.recycle();
        mBitmap = bmp;
        imageUpdated = true;
    }

    protected void setImageResource(int resId, boolean recycleOld){
        if(recycleOld && mBitmap != null)
            mBitmap.recycle();
        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
        imageUpdated = true;
    }

    protected void setColor(int color, boolean recycleOld){
        if(recycleOld && mBitmap != null)
            mBitmap.recycle();
        // A 2x2 bitmap erased to one color gives a solid fill when stretched over the quad.
        mBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        mBitmap.eraseColor(color);
        imageUpdated = true; 
    }

    protected void setColor(int color){
        setColor(color, true);
    }

    protected void setImageResource(int resId){
        setImageResource(resId, true);
    }

    protected boolean onLoad() {
        if(mTextureId != -1)
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
        mTextureId = GLUtil.createTexture();
        return true;
    }

    protected void draw() {
        if(mBitmap == null)
            return;
        // The first draw with a bitmap only calls load() and draws nothing on that frame.
        if(!mIsLoading && !mIsLoaded) {
            load();
        }else{
            if(imageUpdated){
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBitmap, 0);
                // Mipmaps are rebuilt from the new level 0 after each upload.
                GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                imageUpdated = false;
            }

            GLProgram.ProgramInfo pInfo = mContext.getProgramInfo(1);
            GLES20.glUseProgram(pInfo.programId);

            int posLoc = pInfo.getLocation("a_Position");
            int texCoordLoc = pInfo.getLocation("a_TextureCoordinate");

            GLES20.glVertexAttribPointer(posLoc, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
            GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, GLUtil.getTextureBuffer());
            GLES20.glEnableVertexAttribArray(posLoc);
            GLES20.glEnableVertexAttribArray(texCoordLoc);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
            int matUniform = pInfo.getLocation("u_Matrix");
            GLES20.glUniformMatrix4fv(matUniform, 1, false, mCombinedMatrix, 0);
            GLES20.glUniform1i(pInfo.getLocation("u_Sampler"), 0);
            // Six vertices form two triangles, each vertex taking two floats of position and two
            // of texture coordinate.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        }
    }

    public void cleanUp(){
        if(mBitmap != null)
            mBitmap.recycle();
        if(mTextureId != -1)
            mContext.queueEvent(new Runnable(){
                public void run(){
                    GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
                }
            });
    }

    public void onSurfaceChanged() {
        super.onSurfaceChanged();
        mIsLoaded = false;
        mIsLoading = false;
        // Resetting to -1 keeps onLoad from deleting the old id, and setting imageUpdated forces
        // the bitmap into the newly created texture.
        mTextureId = -1;
        imageUpdated = true;
        mContext.requestRender();
    }

    public Bitmap getImageBitmap() {
        return mBitmap;
    }

    protected void setImageBitmap(Bitmap bmp) {
        setImageBitmap(bmp, true);
    }
}
