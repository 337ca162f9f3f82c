/*
 * Provides a draggable window drawn with OpenGL ES. It has a menu bar on top, holding a background
 * strip that works as the drag handle and an exit button, plus a body that the subclass draws, a
 * border outline and a title texture. initWindow must run first: it fixes the home position,
 * builds the menu children and enables drawing. Dragging never rebuilds geometry: the border and
 * title buffers stay at the home position, and only mWindowMatrix, a translation also handed to
 * the scrollable menu children, is rewritten. The title is rasterized into a bitmap when set and
 * uploaded to the texture on the next draw through textUpdated.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.GLProgram;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public abstract class GLWindow extends GLViewGroup {
	private static final int BORDER_COLOR = -16777216;
	private static final int BORDER_WIDTH = 3;

	/**
	 * Translation from the home position to the current position, in normalized device
	 * coordinates; it is also passed to the menu children through setScrollMatrix.
	 */
	protected float[] mWindowMatrix = new float[16];
	private FloatBuffer mBorderLineBuffer, mTitleBuffer;
	protected boolean textUpdated = false;
	
	private GLImageButton mExitBtn;
	private GLImageView mMenuBG;
	private Bitmap mTitleStr = null;
	/**
	 * mCurrWindowX/Y are the current top-left corner of the whole window, menu bar included;
	 * mTitleMargin is the pixel padding around the title.
	 */
	private int mCurrWindowX, mCurrWindowY, mMenuHeight, mTitleMargin = 5;
	private int mActionBarHeight;
	
	private boolean mLoaded = false;

	private int mTitleTexture = -1;
	/**
	 * Home position and full size, menu bar included, fixed in initWindow; the vertex buffers are
	 * built from these.
	 */
	private int mWindowX, mWindowY;
	private int mWindowWidth, mWindowHeight;
	private boolean mHighLight = false;
	private boolean initialized = false;
	private boolean exitPressed = false;
	/**
	 * Offset of the finger from the window's top-left corner at drag start, so the window does not
	 * jump under the finger.
	 */
	private float dx, dy;
	private boolean mIsMoving = false;
	private WindowListener mWindowListener;
	
	public interface WindowListener {
		void onExitClick(GLWindow window);
	}
	
	protected int getMenuBGValue() {
		return Color.BLUE;
	}
	
	protected boolean isMenuBGImage() {
		return false;
	}
	
	public GLWindow(GLContext context, int id) {
		super(context, id);
		
	}
	
	/**
	 * Example: y=300, menu height 60, height 400 give a window top of 240 and a total height of
	 * 460, so the body keeps its requested top of 300.
	 */
	public void initWindow(int x, int y, int width, int height) {
		mMenuHeight = mContext.getResources().getDimensionPixelSize(R.dimen.window_menu_height);
		mActionBarHeight = Constants.getActionBarHeight(mContext.getAppContext());
		// the menu bar is placed above the requested body area
		setSize(x, y - mMenuHeight, width, height + mMenuHeight, false);
		mWindowX = x;
		mWindowY = y - mMenuHeight;
		mWindowWidth = width;
		mWindowHeight = mMenuHeight + height;
		
		mCurrWindowX = mWindowX;
		mCurrWindowY = mWindowY;
		Matrix.setIdentityM(mWindowMatrix, 0);
		initChildren();
		initialized = true;
	}
	
	/**
	 * Rebuilds the menu children from scratch; removeAllViews cleans up the old ones first, so
	 * repeated calls do not stack buttons. initSizes must follow construction because it sizes
	 * both views.
	 */
	public void initChildren(){
		removeAllViews();
		mExitBtn = new GLImageButton(mContext, 268435461);
		mMenuBG = new GLImageView(mContext, -1);
		initSizes();
		
		mMenuBG.setScrollable(true);
		mExitBtn.setScrollable(true);
		mMenuBG.setScrollMatrix(mWindowMatrix);
		mExitBtn.setScrollMatrix(mWindowMatrix);
		addView(mMenuBG);
		addView(mExitBtn);
		mContext.requestRender();
	}
	
	public void setWindowListener(WindowListener windowListener) {
		this.mWindowListener = windowListener;
	}

	@Override
	public final synchronized void draw(){
		if (initialized) {
			super.draw();
			drawWindowBody();	
			
            if(!mLoaded || mTitleTexture == -1) {
            	mTitleTexture = GLUtil.createTexture();
            	mLoaded = true;
            }
            
            // Uploads the title bitmap once per title change, not on every frame.
            if (textUpdated) {
            	GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTitleTexture);
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mTitleStr, 0);
				GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
				textUpdated = false;
            }
            
			if(mBorderLineBuffer != null) {
				GLProgram.ProgramInfo info = mContext.getProgramInfo(0);
				GLES20.glUseProgram(info.programId);
		        GLES20.glLineWidth(BORDER_WIDTH);
		       
		        int postion = info.getLocation("a_Position");
		        int colorLocation = info.getLocation("u_Color");
		        int matrixLocation = info.getLocation("u_Matrix");
		        
		        // Seven two-float vertices from updateBuffers, drawn as one connected line strip.
		        GLES20.glVertexAttribPointer(postion, 2, GLES20.GL_FLOAT, false, 0, mBorderLineBuffer);
		        GLES20.glEnableVertexAttribArray(postion);
		        
		        // The packed ARGB int is split into RGBA floats from 0 to 1; for example, an alpha
		        // byte of 0xff becomes 1.0.
		        int color = mHighLight ? Color.BLUE : BORDER_COLOR;
		        GLES20.glUniform4f(colorLocation, 
		        			((color >> 16) & 0xff) / 255f,
		        			((color >> 8) & 0xff) / 255f,
		        			((color) & 0xff) / 255f,
		        			((color >> 24) & 0xff) / 255f
		        			);
		        
		        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, mWindowMatrix, 0);
		        
		        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, 7);			
			}
			
			if (mTitleBuffer != null) {
				GLProgram.ProgramInfo pInfo = mContext.getProgramInfo(1);
				GLES20.glUseProgram(pInfo.programId);
	
				int postion = pInfo.getLocation("a_Position");
				
				int textCoord = pInfo.getLocation("a_TextureCoordinate");
				
				GLES20.glVertexAttribPointer(postion, 2, GLES20.GL_FLOAT, false, 0, mTitleBuffer);
				GLES20.glEnableVertexAttribArray(postion);
				// The title quad is two triangles (six vertices) that share GLUtil's texture
				// coordinates.
				GLES20.glVertexAttribPointer(textCoord, 2, GLES20.GL_FLOAT, false, 0, GLUtil.getTextureBuffer());
				GLES20.glEnableVertexAttribArray(textCoord);
				
				int matLocation = pInfo.getLocation("u_Matrix");
				GLES20.glUniformMatrix4fv(matLocation, 1, false, mWindowMatrix, 0);
				
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTitleTexture);
				GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
			}
		}
	}
	
	public abstract void drawWindowBody();
	
	/**
	 * Body area below the menu bar, at the current dragged position.
	 */
	protected Rect getBodyRect() {
		return new Rect((int)getLeft(), (int)getTop() + mMenuHeight, (int)getRight(), (int)getBottom());
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		if (mIsMoving || contains(me.getX(), me.getY())) {
			float x = me.getX();
			float y = me.getY();
			switch(me.getAction()){
			case MotionEvent.ACTION_DOWN:
				mIsMoving = false;
				exitPressed = false;
				if (mExitBtn.contains(x, y)) {
					exitPressed = true;
					mExitBtn.setPressed(true);
				} else if (mMenuBG.contains(x, y)) {
					mIsMoving = true;
					dx = x - getLeft();
					dy = y - getTop();
				} else {
					onTouch(me);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mIsMoving) {
					mIsMoving = false;
				} else if (exitPressed) {
					exitPressed = false;
					mExitBtn.setPressed(false);
					if (mWindowListener != null) {
						mWindowListener.onExitClick(this);
					}
					onExitClick();
				} else {
					onTouch(me);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mIsMoving) {
					mCurrWindowX = (int)(x - dx);
					// The top is clamped so the window never rises above the action bar height; y
					// - dy = 20 with a bar of 80 gives 80.
					mCurrWindowY = Math.max(mActionBarHeight, (int)(y - dy));
					Matrix.setIdentityM(mWindowMatrix, 0);
					// Pixel offsets times 2/screen size become normalized units, and y is negated
					// because screen y grows downward. Example: home x 100, current 160, width
					// 1080 gives -(-60*2)/1080 ≈ +0.111.
					Matrix.translateM(mWindowMatrix, 0, 
							-((mWindowX - mCurrWindowX) * 2) / (float)mContext.getScreenWidth(), 
							((mWindowY - mCurrWindowY) * 2) / (float)mContext.getScreenHeight(), 0);
					// Reports the body area only: the top is moved down and the height shrunk by
					// the menu height.
					onWindowMoved((int)getLeft(), (int)getTop()+mMenuHeight, (int)getWidth(), (int)getHeight()-mMenuHeight);
					mContext.requestRender();
				} else {
                    if (!exitPressed) {
                        onTouch(me);
                    }
				}
				break;
			}
			return true;
		}
		// A touch outside the window cancels a pending exit press.
		if (exitPressed) {
			exitPressed = false;
			mExitBtn.setPressed(false);
		}
			return false;
	}
	/**
	 * These getters follow the dragged position, so contains and hit testing track the window
	 * while the buffers stay at home.
	 */
	@Override
	public float getLeft() {
		return mCurrWindowX;
	}
	@Override
	public float getTop() {
		return mCurrWindowY;
	}
	@Override
	public float getRight() {
		return mCurrWindowX + mWindowWidth;
	}
	@Override
	public float getBottom() {
		return mCurrWindowY + mWindowHeight;
	}
	
    public void onOrientationChanged(int orientation){
    	initSizes();
    	onOrientation(orientation);
    }
	
	/**
	 * The menu strip spans the full width at height mMenuHeight, and the exit button is a square
	 * of that size at its right end; the buffers are rebuilt because the width may have changed.
	 */
	protected void initSizes() {
		mMenuBG.setSize(0, 0, (int)getWidth(), mMenuHeight);
		mExitBtn.setSize((int)getWidth() - mMenuHeight, 0, mMenuHeight, mMenuHeight);
		updateBuffers();
	}

	public void setTitle(int titleId) {
        String string = mContext.getResources().getString(titleId);
		mTitleStr = getTextBitmap(string);
		updateBuffers();
		textUpdated = true;
		mContext.requestRender();
	}

	public void setTile(String title) {
		mTitleStr = getTextBitmap(title);
		updateBuffers();
		textUpdated = true;
		mContext.requestRender();
	}
	
	/**
	 * 56 bytes is 7 points × 2 floats × 4 bytes. The strip starts at the separator's left end,
	 * runs up and around the outline back down to the separator, then crosses it last.
	 */
	private void updateBuffers() {
		// outline of the window plus the line under the menu bar, as one line strip
		mBorderLineBuffer = ByteBuffer.allocateDirect(56).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mBorderLineBuffer.put(GLUtil.screenToNorm(mWindowX, mWindowY + mMenuHeight, mContext.getScreenWidth(), mContext.getScreenHeight()));
		mBorderLineBuffer.put(GLUtil.screenToNorm(mWindowX, mWindowY, mContext.getScreenWidth(), mContext.getScreenHeight()));
		mBorderLineBuffer.put(GLUtil.screenToNorm(mWindowX + getWidth(), mWindowY, mContext.getScreenWidth(), mContext.getScreenHeight()));
		mBorderLineBuffer.put(GLUtil.screenToNorm(mWindowX + getWidth(), mWindowY + getHeight(), mContext.getScreenWidth(), mContext.getScreenHeight()));
		mBorderLineBuffer.put(GLUtil.screenToNorm(mWindowX, mWindowY + getHeight(), mContext.getScreenWidth(), mContext.getScreenHeight()));
		mBorderLineBuffer.put(GLUtil.screenToNorm(mWindowX, mWindowY + mMenuHeight, mContext.getScreenWidth(), mContext.getScreenHeight()));
		mBorderLineBuffer.put(GLUtil.screenToNorm(mWindowX + getWidth(), mWindowY + mMenuHeight, mContext.getScreenWidth(), mContext.getScreenHeight()));
		((Buffer) mBorderLineBuffer).position(0);
		
		// The title fills the menu height minus the margins, and its width keeps the bitmap's
		// aspect ratio: menu 60 and margin 5 give height 50, and a 200×70 bitmap then gets width
		// ≈142.9. 48 bytes holds the six two-float vertices.
		if (mTitleStr != null) {
			float left = mWindowX + mTitleMargin * 2;
			float top = mWindowY + mTitleMargin;
			float titleHeight = mMenuHeight - mTitleMargin * 2;
			float titleWidth = mTitleStr.getWidth() * titleHeight / mTitleStr.getHeight();

			float[] coords = GLUtil.getNormalizedCoordinates(left, top, titleWidth, titleHeight, mContext.getScreenWidth(), mContext.getScreenHeight());
			FloatBuffer tempBufff = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
			mTitleBuffer = tempBufff.put(coords);
			((Buffer) mTitleBuffer).position(0);
		}
	}
	
	/**
	 * The bitmap is the text bounds plus 20 pixels each way, with the baseline 10 pixels above the
	 * bottom edge.
	 */
	private Bitmap getTextBitmap(String title) {
		Rect r = new Rect();
		Paint mPaint;
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(50);
        mPaint.getTextBounds(title, 0, title.length(), r);
        Bitmap bmp = Bitmap.createBitmap(r.width() + 20, r.height() + 20, Bitmap.Config.ARGB_8888);
        Canvas mCan = new Canvas(bmp);
        mCan.drawText(title, 0, bmp.getHeight() - 10, mPaint);
        return bmp;
	}
	public void setHighlight(boolean hightlight) {
		mHighLight = hightlight;
		mContext.requestRender();
	}
	
	public boolean isMoving() {
		return mIsMoving;
	}
	
	public boolean isHighlighted() {
		return mHighLight;
	}
	
	/**
	 * Same translation as a drag, but with no action bar clamp and no render request.
	 */
	public void moveTo(int x, int y) {
		mCurrWindowX = x;
		mCurrWindowY = y;
		Matrix.setIdentityM(mWindowMatrix, 0);
		Matrix.translateM(mWindowMatrix, 0, 
				-((mWindowX - mCurrWindowX) * 2) / (float)mContext.getScreenWidth(), 
				((mWindowY - mCurrWindowY) * 2) / (float)mContext.getScreenHeight(), 0);
		onWindowMoved((int)getLeft(), (int)getTop()+mMenuHeight, (int)getWidth(), (int)getHeight()-mMenuHeight);
	}
	
	public abstract void onExitClick();
	protected abstract void onTouch(MotionEvent me);
	protected abstract void onWindowMoved(int x, int y, int width, int height);
	public abstract void onOrientation(int orientation);
	
	/**
	 * Deletion is queued through queueEvent, so the GL call runs on the render thread. textUpdated
	 * is set again so an existing title is re-uploaded into the new texture, and clearing
	 * initialized stops draw until initWindow runs.
	 */
	public void cleanUp() {
		super.cleanUp();
		if (mTitleTexture != -1) {
			final int[] textures = {mTitleTexture};
			mContext.queueEvent(new Runnable() {
				@Override
				public void run() {
					GLES20.glDeleteTextures(1, textures, 0);
				}});
			mTitleTexture = -1;
			textUpdated = mTitleStr != null;
		}
		initialized = false;
	}
}
