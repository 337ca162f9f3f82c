/*
 * Builds red, green, blue and lightness histograms from the layer manager's preview pixels and
 * draws them as bar charts inside a GL window. init does all the work once: it counts the bins,
 * clips them to a scale, lays out four panels and packs every rectangle into one vertex buffer.
 * drawWindowBody then replays that buffer: it draws the textured backgrounds with program 1, then
 * each channel's 256 bars in a flat color with program 0. drawWindowBody draws nothing until init
 * has filled the buffer.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.GLProgram;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil;
import com.sec.android.mimage.photoretouching.lpe.layer.LayerManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GLView that shows the Preview Image in the form of Adjusting Histograms
 * for the value (Lightness), R, G and B components
 */
public class GLHistogram extends GLWindow {
	private LayerManager mLayerManager;
	private int lMax,rMax,bMax,gMax;
	private int lMin,rMin,bMin,gMin;
	/**
	 * Bin counts indexed 0..255, allocated once in the constructor; init only increments them and
	 * then clips them to each channel's max.
	 */
	private int[] r,g,b,l;
	private float[] mMatrix = new float[16];
	
	private int mWindowBG = -1, mHistogramBG = -1;
	private boolean mLoaded = false;
	private int mWidth, mHeight;
	private int mMargin;
	
	private FloatBuffer mVertexBuffer;
	private Rect[] mPositions;

	public GLHistogram(GLContext context, GLPreviewView previewView, LayerManager layerManager, int menuLevel) {
		super(context, menuLevel);
		mLayerManager = layerManager;
		r = new int[256];
		g = new int[256];
		b = new int[256];
		l = new int[256];
		mMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.histogram_margin);
		Matrix.setIdentityM(mMatrix, 0);
	}
	
	public void init(int x, int y, int width, int height) {
		mWidth = width;
		mHeight = height;
		Matrix.setIdentityM(mMatrix, 0);
		
		ImageData data = mLayerManager.getImageData();
		int[] buffer = data.getPreviewBuffer();
		// Pixels are packed ints with red in bits 16-23, green in 8-15 and blue in 0-7. Lightness
		// is the BT.709 luma weighting truncated to an int bin, so pure red 255 gives (int)54.2,
		// which is bin 54.
		for (int pixel : buffer) {
			r[(pixel >> 16) & 0xFF]++;
			g[(pixel >> 8) & 0xFF]++;
			b[pixel & 0xFF]++;
			l[(int) ( 0.2126  * ((pixel >> 16) & 0xFF) + 
					  0.7152  * ((pixel >> 8) & 0xFF)  +
					  0.0722 * (pixel & 0xFF))]++;
		}
		
		lMin = rMin = bMin = gMin = buffer.length;
		lMax = rMax = bMax = gMax = 0;
		
		int sum = 0;
		for (int i : r) {
			sum += i;
			if (i > rMax) {
				rMax = i;
			} else if (i < rMin) {
				rMin = i;
			}
		}
		
		// Min is fixed at 0 and max becomes four times the mean bin count, so 65536 pixels give
		// 65536/256*4 = 1024, and any taller bin is later clipped to that height.
		rMin = 0;
		rMax = sum/256*4;
		// With fewer than 256 pixels the integer division yields 0, so max is bumped to 1 to keep
		// the bar-height divisions from dividing by zero. For example, 100 pixels give 100/256*4 =
		// 0, which then becomes 1.
		if (rMin == rMax) {
			rMax++;
		}
		sum = 0;
		
		for (int i : g) {
			sum += i;
			if (i > gMax) {
				gMax = i;
			} else if (i < gMin) {
				gMin = i;
			}
		}
		
		gMin = 0;
		gMax = sum/256*4;
		if (gMin == gMax) {
			gMax++;
		}
		sum = 0;
		
		for (int i : b) {
			sum += i;
			if (i > bMax) {
				bMax = i;
			} else if (i < bMin) {
				bMin = i;
			}
		}
		
		bMin = 0;
		bMax = sum/256*4;
		if (bMin == bMax) {
			bMax++;
		}
		sum = 0;
		
		for (int i : l) {
			sum += i;
			if (i > lMax) {
				lMax = i;
			} else if (i < lMin) {
				lMin = i;
			}
		}
		
		lMin = 0;
		lMax = sum/256*4;
		if (lMin == lMax) {
			lMax++;
		}
		
		mPositions = new Rect[4];
		
		// Three panels of width (mWidth-4*margin)/3 sit in the top half for red, green and blue,
		// and the lightness panel spans the full width below. For example, width 600 and margin 12
		// give 184-pixel panels starting at x 12, 206 and 406.
		mPositions[0] = new Rect(mMargin, mMargin, mMargin + (mWidth-mMargin*4)/3, mMargin + (mHeight-mMargin*3)/2);
		mPositions[1] = new Rect(mWidth/3+mMargin/2, mMargin, mWidth/3+mMargin/2 + (mWidth-mMargin*4)/3, mMargin + (mHeight-mMargin*3)/2);
		mPositions[2] = new Rect(mWidth*2/3+mMargin/2, mMargin, mWidth*2/3+mMargin/2 + (mWidth-mMargin*4)/3, mMargin + (mHeight-mMargin*3)/2);
		mPositions[3] = new Rect(mMargin, (mHeight + mMargin)/2, mWidth - mMargin, (mHeight + mMargin)/2 + (mHeight-mMargin*3)/2);
	
		float[] normCoordinates = GLUtil.getNormalizedCoordinates(x, y, width, height, mContext.getScreenWidth(), mContext.getScreenHeight());
		// Makes room for one coordinate block per rectangle: the window, the four panels and 256
		// bars per panel, at 4 bytes per float. The window block is written first.
		mVertexBuffer = ByteBuffer.allocateDirect(normCoordinates.length * 4 * (mPositions.length + 1 + 256*mPositions.length))
	    	.order(ByteOrder.nativeOrder()).asFloatBuffer().put(normCoordinates);
		
		for (Rect r : mPositions) {
			normCoordinates = GLUtil.getNormalizedCoordinates(r.left + x, r.top + y, r.width(), r.height(), mContext.getScreenWidth(), mContext.getScreenHeight());
			mVertexBuffer.put(normCoordinates);
		}
		
		for (int i = 0; i < 256; i++) {
			if (r[i] > rMax) {
				r[i] = rMax;
			}
			if (g[i] > gMax) {
				g[i] = gMax;
			}
			if (b[i] > bMax) {
				b[i] = bMax;
			}
			if (l[i] > lMax) {
				l[i] = lMax;
			}
		}
		
		// Each bar j starts at left + j*w, with w = panel width/256, and has height
		// count*h/(max-min). Its top is the panel bottom minus that height, so bars grow upward.
		// The panel order 0..3 (red, green, blue, lightness) is the order drawWindowBody relies on
		// when it picks colors by vertex offset.
		for (int i = 0; i < mPositions.length; i++) {
			Rect r = mPositions[i];
			float w = (float)r.width()/256.0f;
			float h = r.height();
 			for (int j = 0; j < 256; j++) {
				if (i == 0) {
					normCoordinates = GLUtil.getNormalizedCoordinates(r.left + x + j*w, r.bottom + y - ((float)(this.r[j]*h*1.0f/(rMax-rMin))), w, (float)(this.r[j]*h*1.0f/(rMax-rMin)), mContext.getScreenWidth(), mContext.getScreenHeight());
				} else if (i == 1) {
					normCoordinates = GLUtil.getNormalizedCoordinates(r.left + x + j*w, r.bottom + y - ((float)(this.g[j]*h*1.0f/(gMax-gMin))), w, (float)(this.g[j]*h*1.0f/(gMax-gMin)), mContext.getScreenWidth(), mContext.getScreenHeight());
				} else if (i == 2) {
					normCoordinates = GLUtil.getNormalizedCoordinates(r.left + x + j*w, r.bottom + y - ((float)(this.b[j]*h*1.0f/(bMax-bMin))), w, (float)(this.b[j]*h*1.0f/(bMax-bMin)), mContext.getScreenWidth(), mContext.getScreenHeight());
				} else if (i == 3) {
					normCoordinates = GLUtil.getNormalizedCoordinates(r.left + x + j*w, r.bottom + y - ((float)(this.l[j]*h*1.0f/(lMax-lMin))), w, (float)(this.l[j]*h*1.0f/(lMax-lMin)), mContext.getScreenWidth(), mContext.getScreenHeight());
				}
 				mVertexBuffer.put(normCoordinates);
			}
		}
		
		mVertexBuffer.position(0);
		initWindow(x, y, width, height);
		setTitle(R.string.histogram);
	}
    
	@Override
	public void onOrientation(int orientation) {
	}
	
	@Override
    protected void onTouch(MotionEvent event) {		
	}

    @Override
    public void onExitClick() {
    }
    
	@Override
    protected void onWindowMoved(int deltaX, int deltaY, int currX, int currY) {		
	}
	
	@Override
    public void onSurfaceChanged() {
    	// Clearing the flag makes the next drawWindowBody call loadTextures again for the new
    	// surface.
    	mLoaded = false;
    	super.onSurfaceChanged();
    }
	
	private void loadTextures() {
	}

	@Override
	protected boolean isMenuBGImage() {
		return true;
	}
	
	@Override
	public void drawWindowBody() {
		if (!mLoaded) {
			loadTextures();
		}
		
		if (mVertexBuffer != null) {
			GLProgram.ProgramInfo pInfo = mContext.getProgramInfo(1);
			GLES20.glUseProgram(pInfo.programId);
			
			int positionLoc = pInfo.getLocation("a_Position");
			int textureLoc = pInfo.getLocation("a_TextureCoordinate");
			int matrixLoc = pInfo.getLocation("u_Matrix");
			int samplerLoc = pInfo.getLocation("u_Sampler");
			
			// Program 1 is textured: vertices 0-5 draw the window background and vertices 6-29
			// draw the four panel backgrounds, sampling texture unit 0.
			GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
			GLES20.glUniform1i(samplerLoc, 0);
			
			GLES20.glVertexAttribPointer(textureLoc, 2, GLES20.GL_FLOAT, false, 0, GLUtil.getTextureBuffer());
			GLES20.glEnableVertexAttribArray(textureLoc);
			GLES20.glEnableVertexAttribArray(positionLoc);
			
			GLES20.glUniformMatrix4fv(matrixLoc, 1, false, mWindowMatrix, 0);

			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mWindowBG);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
			
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHistogramBG);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 6, 24);
			
			pInfo = mContext.getProgramInfo(0);
			GLES20.glUseProgram(pInfo.programId);
			
			positionLoc = pInfo.getLocation("a_Position");			
			matrixLoc = pInfo.getLocation("u_Matrix");
			int colorLoc = pInfo.getLocation("u_Color");
			
			// Program 0 fills with a uniform color. Offsets 30, 30+1536, 30+2*1536 and 30+3*1536
			// reach the red, green, blue and lightness bar groups in the order init wrote them.
			GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);			
			GLES20.glEnableVertexAttribArray(positionLoc);
			
			GLES20.glUniformMatrix4fv(matrixLoc, 1, false, mWindowMatrix, 0);
			
			GLES20.glUniform4f(colorLoc, 1.0f, 0.0f, 0.0f, 1.0f);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 6 + 24, 256 * 6);
			
			GLES20.glUniform4f(colorLoc, 0.0f, 1.0f, 0.0f, 1.0f);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 6 + 24 + 256 * 6, 256 * 6);
			
			GLES20.glUniform4f(colorLoc, 0.0f, 0.0f, 1.0f, 1.0f);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 6 + 24 + 2 * 256 * 6 , 256 * 6);
			
			GLES20.glUniform4f(colorLoc, 1.0f, 1.0f, 1.0f, 1.0f);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 6 + 24 + 3 * 256 * 6, 256 * 6);
		}
	}
}
