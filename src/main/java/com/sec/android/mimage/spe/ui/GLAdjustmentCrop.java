/*
 * Draws a crop rectangle overlay with OpenGL ES 2.0: an outer boundary, inner lines that split the
 * rectangle into fifths, four corner handle icons, an optional aspect-ratio label pill on the top
 * edge, and, in straighten mode, a second set of lines. setDimensions turns the pixel rectangle
 * into normalized vertex arrays and marks the GPU buffers dirty. draw() then creates buffer
 * objects and textures on first use, uploads whatever is dirty and issues the draw calls that
 * mMode and mStraightenState select. Both the vertex rebuild and draw() lock on the instance, so
 * the arrays are not rewritten during a draw. onSurfaceChanged and onOrientationChange clear the
 * buffer ids or the loaded flag, so the next draw() rebuilds the GL objects.
 */
package com.sec.android.mimage.spe.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.util.GLUtil;
import com.sec.android.mimage.spe.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLAdjustmentCrop{
	
	private static final String TAG = "SPE_GLAdjustmentCrop";
	/**
	 * Label pill size in dp; updateHandlerSize multiplies these by the display density to get
	 * LABEL_WIDTH and LABEL_HEIGHT in pixels.
	 */
	private static final int lableDefaultHeight = 16;
	private static final int lableDefaultWidth = 40;
	
	/**
	 * Values of mStraightenState; setMode and doAlphaHideAnim move between them, and draw() fades
	 * lines only when the state is not STRAIGHTEN_IDLE.
	 */
	public static final int STRAIGHTEN_IDLE = 0;
	public static final int STRAIGHTEN_SHOWING = 1;
	public static final int STRAIGHTEN_HIDING = 2;
	public static final int STRAIGHTEN_HIDING_AFTER_ANIM = 3;
	private static final int STRAIGHTEN_LINE_COUNT = 4;
	private static final int STRAIGHTEN_ANIM_DURATION = 300;
	
	private float mLeft, mRight, mTop, mBottom;	
	private float mAlphaTmp;
	private float mIconSize;
	
	/**
	 * Full opacity of the straighten lines, scaled down by the fade-in factor while a straighten
	 * animation state is active.
	 */
	private static final float mStraightenLineAlpha = 0.6f;
	
	private static final float mShadowAlpha = 0.2f;
	
	private static final float mBoundryShadowColor[] = { 250f/255f, 250f/255f, 250f/255f };
	/**
	 * Amber boundary color used when a fixed ratio is active; it is the same color as the tinted
	 * handle textures and the label background (0xe6a800).
	 */
	private static final float mInsideRectColor[] = { 230f/255f, 168f/255f, 0f/255f };
	/**
	 * These color arrays are static and not final, so setLineColor or setShadowColor on any
	 * instance changes the colors for every instance.
	 */
	private static float mLineColor[] = { 250f/255f, 250f/255f, 250f/255f };
	private static float mBoundryColor[] = { 250f/255f, 250f/255f, 250f/255f };
	private static float mShadowColor[] = { 37f/255f, 37f/255f, 37f/255f };
	private static float mShadowColorStraightening[] = new float[3];
	/**
	 * Width-to-height ratios in the same order as the first five label textures built in load():
	 * 1:1, 3:4, 4:3, 9:16 and 16:9.
	 */
	private final float RATIOS[] = { 1.0f, 0.75f, 16f/12f, 9f/16f, 16f/9f };

	//AR
	private float mAutoRectVertices[] = new float[16];
	private RectF mAutoRect = null;
	
	/**
	 * Six label vertices (two triangles, x and y each), filled by updateLabelVertices and drawn
	 * from client memory in draw().
	 */
	private float mLabelVertices[] = new float[12];
	/**
	 * Slots 0 to 7 hold white handle textures and slots 8 to 15 the amber-tinted copies; corner i
	 * uses slot i*2 normally and slot i*2+1 when it is the active corner, plus 8 for the amber
	 * set.
	 */
	private int mHandleTextures[] = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
	private GLContext mGLContext;

	private FloatBuffer mVertexBuffer;
	private FloatBuffer mLabelVertexBuffer;

	private FloatBuffer mIconBuffer;
	/**
	 * 24 vertices of x,y: the first 8 are the four boundary edges as GL_LINES pairs, the next 16
	 * are eight inner lines; byte offset 64 in draw() skips the 16 boundary floats.
	 */
	private float mVertices[] = new float[3 * 4 * 4];
	/**
	 * Four corner quads, each a 4-vertex triangle strip of 4 floats (x, y, u, v), read with a
	 * 16-byte stride and texture coordinates at byte 8.
	 */
	private float mHandleVertices[] = new float[4 * 4 * 4];
	
	private FloatBuffer mStraightenBuffer;
	/**
	 * Four vertical and four horizontal lines at the fifths of the rectangle, 2 floats per vertex,
	 * drawn as 16 GL_LINES vertices in mode 10.
	 */
	private float mStraightenVertices[] = new float[2 * 4 * STRAIGHTEN_LINE_COUNT];

	/**
	 * False until draw() runs load(); clearing it makes the next draw() delete and recreate all
	 * textures.
	 */
	private boolean mLoaded = false;

	/**
	 * -1 is the default. 0 to 3 mark a corner handle as active, 10 switches draw() to the
	 * straighten lines, and draw() renders nothing in 11 or 12.
	 */
	private int mMode = -1;

	/**
	 * -1 means no buffer object has been generated yet; draw() generates one on demand and forces
	 * an upload.
	 */
	private int mVertexBufferId = -1;
	private int mIconBufferId = -1;
	private int mStraightenLinesId = -1;
	
	/**
	 * Dirty flags set by updateVertexBuffer and onSurfaceChanged; draw() uploads the matching
	 * buffer with glBufferData only while the flag is true, then clears it.
	 */
	private boolean mVertexBufferUpdated = true;
	private boolean mStraightenBufferUpdated = true;
	private boolean mIconBufferUpdated = true;
	
	private int mStraightenState = STRAIGHTEN_IDLE;
	/**
	 * Fade progress read by draw(): below 0.5 the grid, boundary and handles fade out as 1 - 2a,
	 * above 0.5 the straighten lines fade in as 2a - 1.
	 */
	private float mAnimAlpha = 0.0f;
	private long mAnimStartTime = 0;
	
	/**
	 * mLineAlpha applies to the boundary and mInnerLineAlpha to the inner lines when no straighten
	 * state is active; setLineColor, setAlpha and updateLineAlpha rewrite both.
	 */
	private float mLineAlpha = 1.0f;
	private float mInnerLineAlpha = 0.7f;
	/**
	 * Distance in pixels (4dp) that each handle icon is pushed outward past the rectangle's
	 * corner.
	 */
	private float HANDLE_MARGIN = 0;

    private int mTextSize = 100;
    private TextPaint mPaint;
	private int mLabelTextures[] = { -1, -1, -1, -1, -1, -1, -1};
	/**
	 * Index into mLabelTextures of the ratio label to draw; -1 means no label texture is bound
	 * even in fixed-ratio mode.
	 */
	private int mLabelIndex = -1;
	private	int LABEL_HEIGHT = lableDefaultHeight;
	private	int LABEL_WIDTH = lableDefaultWidth;
	/**
	 * Selects the fixed-ratio look: amber boundary, amber handles and the ratio label pill.
	 */
	private boolean mIsSpecificRatio = false;

	/**
	 * Direct buffers in native byte order are required for glBufferData and client-side
	 * glVertexAttribPointer; each is sized at 4 bytes per float of its backing array.
	 */
	public GLAdjustmentCrop(GLContext glContext) {
		mGLContext = glContext;
		mVertexBuffer = ByteBuffer.allocateDirect(mVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mLabelVertexBuffer = ByteBuffer.allocateDirect(mLabelVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer(); 
		mIconBuffer = ByteBuffer.allocateDirect(mHandleVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer(); 
		mStraightenBuffer = ByteBuffer.allocateDirect(mStraightenVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Sizes for icons, margin and label come from resources here, so they must exist before
		// the first setDimensions builds any vertices.
		updateHandlerSize();		
	}

	/*
	 * dimensions are in pixels 
	 */
	public void setDimensions(float left, float top, float right, float bottom, boolean isSpecificRatio, int labelIndex) {
		// Coordinates are screen pixels with top above bottom; nothing checks left < right, so an
		// inverted rectangle is turned into vertices unchanged.
		this.mLeft = left;
		this.mTop = top;
		this.mRight = right;
		this.mBottom = bottom;
		this.mIsSpecificRatio = isSpecificRatio;
		this.mLabelIndex = labelIndex;
		
		// Only the rebuild is locked, so the fields above may change while draw() holds the lock,
		// but the arrays and buffers are not rewritten in the middle of a draw.
		synchronized (this) {
			updateVertexBuffer();
		}
	}
	
	private void updateVertexBuffer(){
		// screenToNorm uses the current surface size, so vertices built before a surface resize
		// stay stale until setDimensions is called again.
		float leftTop[] = GLUtil.screenToNorm(mLeft, mTop, mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight());		
		float rightBottom[] = GLUtil.screenToNorm(mRight, mBottom, mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight());
		
		//Boundaries
		mVertices[0] = leftTop[0]; mVertices[1] = leftTop[1]; 
		// Each pair of vertices is one GL_LINES segment: top edge, bottom edge, left edge, then
		// right edge.
		mVertices[2] = rightBottom[0]; mVertices[3] = leftTop[1]; 
		mVertices[4] = leftTop[0]; mVertices[5] = rightBottom[1]; 
		mVertices[6] = rightBottom[0]; mVertices[7] = rightBottom[1]; 
		
		mVertices[8] = leftTop[0]; mVertices[9] = leftTop[1]; 
		mVertices[10] = leftTop[0]; mVertices[11] = rightBottom[1]; 
		mVertices[12] = rightBottom[0]; mVertices[13] = leftTop[1]; 
		mVertices[14] = rightBottom[0]; mVertices[15] = rightBottom[1];
		
		// Grid lines   ///mVertices : 16~
		mVertices[16] = leftTop[0]; 											mVertices[17] = (rightBottom[1] * 4 + leftTop[1]) / 5.0f; 
		// Horizontal line at 4/5 of the way from top to bottom; the next three step to 3/5, 2/5
		// and 1/5, then the vertical lines repeat the same fractions across x.
		mVertices[18] = rightBottom[0]; 										mVertices[19] = (rightBottom[1] * 4 + leftTop[1]) / 5.0f; 
	    mVertices[20] = leftTop[0]; 											mVertices[21] = (rightBottom[1] * 3 + leftTop[1] * 2) / 5.0f; 
		mVertices[22] = rightBottom[0]; 										mVertices[23] = (rightBottom[1] * 3 + leftTop[1] * 2) / 5.0f;
		mVertices[24] = leftTop[0]; 											mVertices[25] = (rightBottom[1] * 2 + leftTop[1] * 3) / 5.0f; 
		mVertices[26] = rightBottom[0]; 										mVertices[27] = (rightBottom[1] * 2 + leftTop[1] * 3) / 5.0f;
		mVertices[28] = leftTop[0]; 											mVertices[29] = (rightBottom[1] * 1 + leftTop[1] * 4) / 5.0f; 
		mVertices[30] = rightBottom[0]; 										mVertices[31] = (rightBottom[1] * 1 + leftTop[1] * 4) / 5.0f;
		mVertices[32] = (rightBottom[0] * 4 + leftTop[0]) / 5.0f; 				mVertices[33] = leftTop[1];
		mVertices[34] = (rightBottom[0] * 4 + leftTop[0]) / 5.0f; 				mVertices[35] = rightBottom[1];
		mVertices[36] = (rightBottom[0] * 3 + leftTop[0] * 2) / 5.0f; 			mVertices[37] = leftTop[1];
		mVertices[38] = (rightBottom[0] * 3 + leftTop[0] * 2) / 5.0f; 			mVertices[39] = rightBottom[1];
		mVertices[40] = (rightBottom[0] * 2 + leftTop[0] * 3) / 5.0f; 			mVertices[41] = leftTop[1];
		mVertices[42] = (rightBottom[0] * 2 + leftTop[0] * 3) / 5.0f; 			mVertices[43] = rightBottom[1];
		mVertices[44] = (rightBottom[0] * 1 + leftTop[0] * 4) / 5.0f; 			mVertices[45] = leftTop[1];
		mVertices[46] = (rightBottom[0] * 1 + leftTop[0] * 4) / 5.0f; 			mVertices[47] = rightBottom[1];

	    // Icons	
		GLUtil.getNormalizedCoordinatesForStrip(mHandleVertices, 0, mLeft - HANDLE_MARGIN, mTop - HANDLE_MARGIN, mIconSize, mIconSize, mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight());
		// Corners are written in the order top-left, top-right, bottom-right, bottom-left at
		// 16-float offsets; draw() relies on this order when it maps mMode 0 to 3 to strip i * 4.
		// Example: right = 500, icon 48, margin 8 gives the top-right icon x = 460, so it reaches
		// 508, 8 pixels past the edge.
		GLUtil.getNormalizedCoordinatesForStrip(mHandleVertices, 16, mRight - mIconSize + HANDLE_MARGIN, mTop - HANDLE_MARGIN, mIconSize, mIconSize, mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight());
		GLUtil.getNormalizedCoordinatesForStrip(mHandleVertices, 32, mRight - mIconSize + HANDLE_MARGIN, mBottom - mIconSize + HANDLE_MARGIN, mIconSize, mIconSize, mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight());
		GLUtil.getNormalizedCoordinatesForStrip(mHandleVertices, 48, mLeft - HANDLE_MARGIN, mBottom - mIconSize + HANDLE_MARGIN, mIconSize, mIconSize, mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight());
		
		// Straighten lines
			for (int i = 0, idx = 0; i < STRAIGHTEN_LINE_COUNT; i++) {
				// x = (left*(4-i) + right*(i+1)) / 5, so i = 0..3 gives the 1/5 to 4/5 positions;
				// with left -1 and right 1 that is -0.6, -0.2, 0.2, 0.6.
				mStraightenVertices[idx++] = (leftTop[0] * (STRAIGHTEN_LINE_COUNT - i)
						+ rightBottom[0] * (i + 1)) / (STRAIGHTEN_LINE_COUNT + 1);
				mStraightenVertices[idx++] = leftTop[1];
				// The array index is evaluated before idx is incremented and the right side after,
				// so idx - 3 reads the x just written two slots earlier and the line is vertical.
				mStraightenVertices[idx++] = mStraightenVertices[idx - 3];
				mStraightenVertices[idx++] = rightBottom[1];
	
				mStraightenVertices[idx++] = leftTop[0];
				mStraightenVertices[idx++] = (leftTop[1] * (STRAIGHTEN_LINE_COUNT - i)
						+ rightBottom[1] * (i + 1)) / (STRAIGHTEN_LINE_COUNT + 1);
				mStraightenVertices[idx++] = rightBottom[0];
				// Same index trick: this copies the y at slot idx - 3, so the second line of each
				// group is horizontal.
				mStraightenVertices[idx++] = mStraightenVertices[idx - 3];
			}
		
		// Position is reset after put so the buffer is read from its start by glBufferData.
		mVertexBuffer.position(0);
		mVertexBuffer.put(mVertices);
		mVertexBuffer.position(0);

		
		mIconBuffer.position(0);
		mIconBuffer.put(mHandleVertices);
		mIconBuffer.position(0);
		
		mStraightenBuffer.position(0);
		mStraightenBuffer.put(mStraightenVertices);
		mStraightenBuffer.position(0);
		
		mVertexBufferUpdated = true;
		mStraightenBufferUpdated = true;
		mIconBufferUpdated = true;		
		
		// Label placement and boundary color depend on mIsSpecificRatio, so they are refreshed
		// along with every rectangle update.
		updateLabelVertices(mLeft,mTop,mRight,mBottom);

	}
	
	private void updateLabelVertices(float left, float top, float right, float bottom){
		float rectWidth = right - left;;
		float rectHeight = bottom - top;;
		// Overwrites the shared boundary color with amber, which also replaces any color from
		// setLineColor until a free-form rectangle is set again.
		if(mIsSpecificRatio){ 			//-- :: RECT FIXED ::--- 
			mBoundryColor[0] = mInsideRectColor[0]; mBoundryColor[1] = mInsideRectColor[1]; mBoundryColor[2] = mInsideRectColor[2];
				
			// The pill is centered horizontally on the rectangle and vertically on its top edge;
			// LABEL_WIDTH/2 and LABEL_HEIGHT/2 are integer divisions. Example: left 100, right
			// 500, width 105 gives a left edge of 100 + 200 - 52 = 248.
			float lTempLeft = left + (rectWidth/2f)- LABEL_WIDTH/2;
			float lTempTop = top - LABEL_HEIGHT/2;
			float lTempRight = lTempLeft + LABEL_WIDTH;
			float lTempBottom = lTempTop + LABEL_HEIGHT;
			
			float []label0 = GLUtil.screenToNorm(lTempLeft, lTempTop, mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight());
			float []label1 = GLUtil.screenToNorm(lTempRight, lTempBottom, mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight());

			// Two triangles, (bottom-left, top-right, top-left) and (bottom-left, bottom-right,
			// top-right), matched against GLUtil.getTextureBuffer in draw().
			mLabelVertices[0] = label0[0]; mLabelVertices[1] = label1[1]; 
			mLabelVertices[2] = label1[0]; mLabelVertices[3] = label0[1];
			mLabelVertices[4] = label0[0]; mLabelVertices[5] = label0[1];
			mLabelVertices[6] = label0[0]; mLabelVertices[7] = label1[1];
			mLabelVertices[8] = label1[0]; mLabelVertices[9] = label1[1]; 
			mLabelVertices[10] = label1[0]; mLabelVertices[11] = label0[1];		
			
			mLabelVertexBuffer.position(0);
			mLabelVertexBuffer.put(mLabelVertices);
			mLabelVertexBuffer.position(0);
			
		}else{							//-- :: RECT FREE ::--- 
			// Free-form rectangles copy the current line color back into the boundary color,
			// undoing the amber from fixed-ratio mode.
			mBoundryColor[0] = mLineColor[0]; mBoundryColor[1] = mLineColor[1]; mBoundryColor[2] = mLineColor[2];
		}
	}
	
	public int getStraightenState() {
		return mStraightenState;
	}
	
	/**
	 * Locked so the read matches the lock used when setMode and draw work with the animation
	 * value.
	 */
	public float getStraightenAlpha() {
		synchronized (this) {
			return mAnimAlpha;
		}
	}
	
	public void draw() {
		long time = System.currentTimeMillis();
		synchronized (this) {

			// Modes 11 and 12 skip all drawing, and so does a missing vertex buffer.
			if (mVertexBuffer != null && mMode != 11 && mMode != 12) {
				GLProgram.ProgramInfo baseProgInfo = mGLContext.getProgramInfo(0);
				GLProgram.ProgramInfo textureProgInfo = mGLContext.getProgramInfo(4);
				
				int matLocation = -1;
				int posLocation = -1;
				int colorLocation = -1;					
				
				// Textures are loaded here, not in the constructor, because GL calls need the
				// render thread's current context.
				if(mLoaded == false){
					load();
					mLoaded = true;
				}

				if (mVertexBufferId == -1) {
					int buffer[] = new int[1];
					GLES20.glGenBuffers(1, buffer, 0);
					mVertexBufferId = buffer[0];
					mVertexBufferUpdated = true;
					Utils.log("VBO Created, id: " + mVertexBufferId);
				}
				
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferId);
				
				if (mVertexBufferUpdated) {
					Utils.log("passing vertex data down...");				
					// Uploads all 48 floats; the boundary and inner lines share this one buffer
					// and are told apart only by the byte offset given to glVertexAttribPointer.
					GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mVertices.length * 4, mVertexBuffer, GLES20.GL_STATIC_DRAW);
					mVertexBufferUpdated = false;
				}
				
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

				// Read from resources on every frame, so a configuration change is picked up
				// without extra state.
				float mLineWidth= mGLContext.getResources().getDimension(R.dimen.adjustment_glline_width);
				GLES20.glLineWidth(mLineWidth);
					
				GLES20.glUseProgram(baseProgInfo.programId);
				matLocation = baseProgInfo.getLocation("u_Matrix");		
				GLES20.glUniformMatrix4fv(matLocation, 1, false, GLUtil.getIdentityMatrix(), 0);
				
				posLocation = baseProgInfo.getLocation("a_Position");
				colorLocation = baseProgInfo.getLocation("u_Color");	
				
				GLES20.glUniform4f(colorLocation, 1.0f, 1.0f, 1.0f, mLineAlpha);
				GLES20.glEnableVertexAttribArray(posLocation);

				// Normal crop view: inner lines, boundary, handle icons and the optional label;
				// mode 10 skips all of this and takes the straighten branch below.
				if (mMode != 10) {
					GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferId);
					GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 0, 64);

					GLES20.glLineWidth(mLineWidth);
					// When a straighten state is active the alpha follows the fade-out curve, e.g.
					// mAnimAlpha 0.25 and mLineAlpha 1 gives 0.5, and anything from 0.5 up gives
					// 0.
					GLES20.glUniform4f(colorLocation, mLineColor[0], mLineColor[1], mLineColor[2], mStraightenState != STRAIGHTEN_IDLE ? (mAnimAlpha < 0.5f ? 1.0f - mAnimAlpha * 2.0f : 0.0f) * mLineAlpha : mInnerLineAlpha);
					GLES20.glDrawArrays(GLES20.GL_LINES, 0, 16);
					
					// Offset 0 reads the first 8 vertices, the boundary edges, from the same
					// buffer.
					GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
					
					GLES20.glLineWidth(mLineWidth);
					GLES20.glUniform4f(colorLocation, mBoundryColor[0], mBoundryColor[1], mBoundryColor[2], mStraightenState != STRAIGHTEN_IDLE ? (mAnimAlpha < 0.5f ? 1.0f - mAnimAlpha * 2.0f : 0.0f) * mLineAlpha : mLineAlpha);
					GLES20.glDrawArrays(GLES20.GL_LINES, 0, 8);
					
					GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
					
					/// ICONS
					if (mIconBufferId == -1) {
						int buffer[] = new int[1];
						GLES20.glGenBuffers(1, buffer, 0);
						mIconBufferId = buffer[0];
						mIconBufferUpdated = true;
						Utils.log("VBO Created, mIconBufferId: " + mIconBufferId);
					}
					
					GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mIconBufferId);
					
					if (mIconBufferUpdated) {
						Utils.log("passing icon vertex data down...");				
						GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mHandleVertices.length * 4, mIconBuffer, GLES20.GL_STATIC_DRAW);
						mIconBufferUpdated = false;
					}
					
					// Vertex attribute arrays are global state, so setting the pointer before
					// glUseProgram still applies once the texture program is active.
					posLocation = textureProgInfo.getLocation("a_Position");
					GLES20.glEnableVertexAttribArray(posLocation);
					// Stride 16 bytes walks the interleaved x,y,u,v layout of mHandleVertices;
					// texture coordinates start 8 bytes in.
					GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 16, 0);
					
					GLES20.glUseProgram(textureProgInfo.programId);					
					matLocation = textureProgInfo.getLocation("u_Matrix");		
					GLES20.glUniformMatrix4fv(matLocation, 1, false, GLUtil.getIdentityMatrix(), 0);
					
					int textureLocation = textureProgInfo.getLocation("a_TextureCoordinate");
					GLES20.glEnableVertexAttribArray(textureLocation);
					GLES20.glVertexAttribPointer(textureLocation, 2, GLES20.GL_FLOAT, false, 16, 8);					
				
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
									
					int samplerLocation = textureProgInfo.getLocation("u_Sampler");	
					GLES20.glUniform1i(samplerLocation, 0);
					
					colorLocation = GLES20.glGetUniformLocation(textureProgInfo.programId, "alpha");
					// Handles fade out on the same 1 - 2a curve as the lines; unlike the lines,
					// this factor is applied even when the straighten state is idle.
					GLES20.glUniform1f(colorLocation, mAnimAlpha < 0.5f ? 1.0f - mAnimAlpha * 2.0f : 0.0f);
						
					GLES20.glUniformMatrix4fv(matLocation, 1, false, GLUtil.getIdentityMatrix(), 0);
					
					// Chooses the white texture set (0) or the amber set (8); any mode other than
					// -1 also selects amber.
					int offset;	
					
					if (mIsSpecificRatio) {
						offset = 8;
					} else {
						offset = 0;
					}
					if (mMode != -1) 
						offset = 8;
					
					// Every corner except the active one is drawn with its even-slot texture; the
					// active corner is drawn after the loop so it sits on top.
					for (int i = 0; i < 4; i++) {
						if (mMode != i + 0) {									
							GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[i * 2 + offset]);
							GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, i * 4, 4);								
						}					
					}

					if (mMode >= 0 && mMode <= 3) {
						// Example: mMode 2 in fixed-ratio mode gives 2*2 + 1 + 8 = 13; with offset
						// 0 or 8 the result lies between 1 and 15.
						int index = (mMode + 0) * 2 + 1 + offset;
						if (index > -1 && index < mHandleTextures.length) {
							GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[index]);
							GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, (mMode + 0) * 4, 4);	
						}
					}
					
					// The array buffer must be unbound before the label pass, since its
					// glVertexAttribPointer calls pass client-side FloatBuffers instead of buffer
					// offsets.
					GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

					// AR : RATIO LABEL BITMAP(mLabelTextures)
					if(mIsSpecificRatio){
						// Draw Roundrect Bitmap with Text	
						GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);					
								
						GLES20.glUseProgram(textureProgInfo.programId);
						
						int matLocationL = textureProgInfo.getLocation("u_Matrix");	
						GLES20.glUniformMatrix4fv(matLocationL, 1, false, GLUtil.getIdentityMatrix(), 0);
						
						int posLocationL = textureProgInfo.getLocation("a_Position");
						GLES20.glEnableVertexAttribArray(posLocationL);
						GLES20.glVertexAttribPointer(posLocationL, 2, GLES20.GL_FLOAT, false, 0, mLabelVertexBuffer);										
				
						int textureLocationL = textureProgInfo.getLocation("a_TextureCoordinate");					
						GLES20.glEnableVertexAttribArray(textureLocationL);
						GLES20.glVertexAttribPointer(textureLocationL, 2, GLES20.GL_FLOAT, false, 0, GLUtil.getTextureBuffer());
										
						int samplerLocationL = textureProgInfo.getLocation("u_Sampler");	
						GLES20.glUniform1i(samplerLocationL, 0);
						
						int colorLocationL = GLES20.glGetUniformLocation(textureProgInfo.programId, "alpha");
						// The label is always drawn fully opaque and does not follow the handle
						// fade.
						GLES20.glUniform1f(colorLocationL, 1.0f);
						
						if(mLabelIndex != -1){
							// mLabelIndex is used directly as an array index, so values above 6
							// would throw ArrayIndexOutOfBoundsException.
							GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLabelTextures[mLabelIndex]);
							GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);	
							GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
						}	
					}
				}
					
				// Straighten mode: straighten lines fade in, then the inner lines and boundary are
				// drawn on top with the fade-out curve.
				if (mMode == 10) {
					GLES20.glUseProgram(baseProgInfo.programId);
					
					colorLocation = baseProgInfo.getLocation("u_Color");
					// Fade-in curve: mAnimAlpha 0.75 gives (1.5 - 1) * 0.6 = 0.3; anything up to
					// 0.5 gives 0.
					GLES20.glUniform4f(colorLocation, mLineColor[0], mLineColor[1], mLineColor[2], (mAnimAlpha > 0.5f ? mAnimAlpha * 2.f - 1.0f : 0.0f) * mStraightenLineAlpha);
					
					if (mStraightenLinesId == -1) {
						int buffer[] = new int[1];
						GLES20.glGenBuffers(1, buffer, 0);
						mStraightenLinesId = buffer[0];
						mStraightenBufferUpdated = true;
						Utils.log("VBO Created, id: " + mStraightenLinesId);
					}
					
					GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mStraightenLinesId);
					
					if (mStraightenBufferUpdated) {
						Utils.log("passing vertex data down...");				
						GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mStraightenVertices.length * 4, mStraightenBuffer, GLES20.GL_STATIC_DRAW);
						mStraightenBufferUpdated = false;
					}
					
					// posLocation still holds the base program's a_Position here, because the
					// texture block that reassigns it is skipped in mode 10.
					GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
					
					GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
					
					// After doAlphaHideAnim the straighten lines are no longer drawn, while the
					// inner lines and boundary below still are.
					if (mStraightenState != STRAIGHTEN_HIDING_AFTER_ANIM) {
						GLES20.glLineWidth(mLineWidth);
						GLES20.glUniform4f(colorLocation, mLineColor[0], mLineColor[1], mLineColor[2], mStraightenState != STRAIGHTEN_IDLE ? (mAnimAlpha > 0.5f ? mAnimAlpha * 2.f - 1.0f : 0.0f) * mStraightenLineAlpha : mStraightenLineAlpha);	
						GLES20.glDrawArrays(GLES20.GL_LINES, 0, 16);
					}
	//////////// GRID (ROT)				
					GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferId);
					
					// mMode is 10 inside this branch, so this test is always true here.
					if (mMode != -1) {
						GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 0, 64);
						
						GLES20.glLineWidth(mLineWidth);
						GLES20.glUniform4f(colorLocation, mLineColor[0], mLineColor[1], mLineColor[2], mStraightenState != STRAIGHTEN_IDLE ? (mAnimAlpha < 0.5f ? 1.0f - mAnimAlpha * 2.0f : 0.0f) * mLineAlpha : mInnerLineAlpha);
						GLES20.glDrawArrays(GLES20.GL_LINES, 0, 16);
					}
					
					GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
					
					GLES20.glLineWidth(mLineWidth);
					GLES20.glUniform4f(colorLocation, mBoundryColor[0], mBoundryColor[1], mBoundryColor[2], mStraightenState != STRAIGHTEN_IDLE ? (mAnimAlpha < 0.5f ? 1.0f - mAnimAlpha * 2.0f : 0.0f) * mLineAlpha : mLineAlpha);
					GLES20.glDrawArrays(GLES20.GL_LINES, 0, 8);
					
					GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
				}
			}
		}
		
		// Logs the time spent, including any first-frame texture loading.
		Utils.log("Adjustment Crop draw: " + (System.currentTimeMillis() - time) + " ms");
	}
	
	/**
	 * Draws the boundary and all eight inner lines (24 vertices) without taking the instance lock
	 * and without checking mMode.
	 */
	public void drawPerspectiveLines() {		
		GLProgram.ProgramInfo baseProgInfo = mGLContext.getProgramInfo(0);
		
		int matLocation = -1;
		int posLocation = -1;
		int colorLocation = -1;		
		
		if (mVertexBufferId == -1) {
			int buffer[] = new int[1];
			GLES20.glGenBuffers(1, buffer, 0);
			mVertexBufferId = buffer[0];
			mVertexBufferUpdated = true;
		}
		
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferId);
		
		// Shares mVertexBufferId and its dirty flag with draw(), so whichever runs first after a
		// change does the upload.
		if (mVertexBufferUpdated) {
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mVertices.length * 4, mVertexBuffer, GLES20.GL_STATIC_DRAW);
			mVertexBufferUpdated = false;
		}
		
		GLES20.glUseProgram(baseProgInfo.programId);
		matLocation = baseProgInfo.getLocation("u_Matrix");		
		GLES20.glUniformMatrix4fv(matLocation, 1, false, GLUtil.getIdentityMatrix(), 0);
		
		posLocation = baseProgInfo.getLocation("a_Position");
		colorLocation = baseProgInfo.getLocation("u_Color");
		
		float mLineWidth= mGLContext.getResources().getDimension(R.dimen.adjustment_glline_width);
		GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
		
		// The shadow pass is drawn 1 pixel wider and at 0.2 alpha under the main lines, so it
		// shows as a faint outline around them.
		GLES20.glLineWidth(mLineWidth + 1);
		GLES20.glUniform4f(colorLocation, mShadowColor[0], mShadowColor[1], mShadowColor[2], mShadowAlpha);
		GLES20.glDrawArrays(GLES20.GL_LINES, 0, 8 * 3);
	
		GLES20.glLineWidth(mLineWidth);
		GLES20.glUniform4f(colorLocation, mLineColor[0], mLineColor[1], mLineColor[2], mInnerLineAlpha);
		GLES20.glDrawArrays(GLES20.GL_LINES, 0, 8 * 3);
		
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);		
	}

	/**
	 * Runs on the GL thread from draw(); it deletes the previous textures first so a reload after
	 * an orientation change does not leak them.
	 */
	private void load() {
		long time = System.currentTimeMillis();
		Log.d(TAG," time BEFORE" + time);
		GLES20.glDeleteTextures(mHandleTextures.length, mHandleTextures, 0);
		GLES20.glDeleteTextures(mLabelTextures.length, mLabelTextures, 0);
		
		Bitmap handler = null;	
		// Each drawable is decoded twice, once for the even slot and once for the odd slot, so a
		// corner's inactive and active textures come from the same image.
		handler = BitmapFactory.decodeResource(mGLContext.getResources(), R.drawable.crop_handler_while_01);
		mHandleTextures[0] = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[0]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, handler, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		
		// The amber copy must be made before handler is recycled, because changeColorBitmap draws
		// from it.
		Bitmap colorBitmap = changeColorBitmap(handler,Color.parseColor("#ffe6a800"));	
		handler.recycle();
		// Slot k + 8 holds the amber version of slot k, the layout draw() expects when it adds
		// offset 8.
		mHandleTextures[8] = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[8]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, colorBitmap, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		colorBitmap.recycle();
		
		handler = BitmapFactory.decodeResource(mGLContext.getResources(), R.drawable.crop_handler_while_01);	
		mHandleTextures[1] = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[1]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, handler, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		
		colorBitmap = changeColorBitmap(handler,Color.parseColor("#ffe6a800"));	
		handler.recycle();

		mHandleTextures[9] = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[9]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, colorBitmap, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		colorBitmap.recycle();

		handler = BitmapFactory.decodeResource(mGLContext.getResources(), R.drawable.crop_handler_while_02);
		mHandleTextures[2] = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[2]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, handler, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		
		colorBitmap = changeColorBitmap(handler,Color.parseColor("#ffe6a800"));	
		handler.recycle();

		mHandleTextures[10] = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[10]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, colorBitmap, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);		
		colorBitmap.recycle();

		handler = BitmapFactory.decodeResource(mGLContext.getResources(), R.drawable.crop_handler_while_02);
		mHandleTextures[3] = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[3]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, handler, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		
		colorBitmap = changeColorBitmap(handler,Color.parseColor("#ffe6a800"));	
		handler.recycle();

		mHandleTextures[11] = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[11]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, colorBitmap, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		colorBitmap.recycle();

		handler = BitmapFactory.decodeResource(mGLContext.getResources(), R.drawable.crop_handler_while_03);
		mHandleTextures[4] = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[4]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, handler, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		
		colorBitmap = changeColorBitmap(handler,Color.parseColor("#ffe6a800"));	
		handler.recycle();

		mHandleTextures[12] = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[12]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, colorBitmap, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		colorBitmap.recycle();

		handler = BitmapFactory.decodeResource(mGLContext.getResources(), R.drawable.crop_handler_while_03);
		mHandleTextures[5] = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[5]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, handler, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		
		colorBitmap = changeColorBitmap(handler,Color.parseColor("#ffe6a800"));	
		handler.recycle();

		mHandleTextures[13] = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[13]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, colorBitmap, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		colorBitmap.recycle();

		handler = BitmapFactory.decodeResource(mGLContext.getResources(), R.drawable.crop_handler_while_04);
		mHandleTextures[6] = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[6]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, handler, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		
		colorBitmap = changeColorBitmap(handler,Color.parseColor("#ffe6a800"));	
		handler.recycle();

		mHandleTextures[14] = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[14]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, colorBitmap, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		colorBitmap.recycle();

		handler = BitmapFactory.decodeResource(mGLContext.getResources(), R.drawable.crop_handler_while_04);
		mHandleTextures[7] = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[7]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, handler, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		
		colorBitmap = changeColorBitmap(handler,Color.parseColor("#ffe6a800"));	
		handler.recycle();

		mHandleTextures[15] = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandleTextures[15]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, colorBitmap, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		colorBitmap.recycle();

		// Logs how long the handle textures took to build; the label textures below are not
		// included.
		Log.d(TAG," time AFTER" + (System.currentTimeMillis() - time));

		// Labels (preloaded)
		handler = getLabelBitmap("1:1");
		// Label texture order matches the indices callers pass as labelIndex to setDimensions.
		mLabelTextures[0] = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLabelTextures[0]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, handler, 0);	
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		handler.recycle();	
		
		handler = getLabelBitmap("3:4");
		mLabelTextures[1] = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLabelTextures[1]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, handler, 0);	
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		handler.recycle();	
			
		handler = getLabelBitmap("4:3");
		mLabelTextures[2] = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLabelTextures[2]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, handler, 0);	
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		handler.recycle();	
		
		handler = getLabelBitmap("9:16");
		mLabelTextures[3] = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLabelTextures[3]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, handler, 0);	
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		handler.recycle();	
		
		handler = getLabelBitmap("16:9");
		mLabelTextures[4] = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLabelTextures[4]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, handler, 0);	
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		handler.recycle();	
		
		handler = getLabelBitmap("9:18.5");
		mLabelTextures[5] = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLabelTextures[5]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, handler, 0);	
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		handler.recycle();	
		
		handler = getLabelBitmap("18.5:9");
		mLabelTextures[6] = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLabelTextures[6]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, handler, 0);	
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		handler.recycle();	
	}
	
	/**
	 * Returns a new mutable ARGB_8888 copy; the caller owns it and must recycle it, while the
	 * input bitmap is left unchanged.
	 */
	private static Bitmap changeColorBitmap(Bitmap bmp, int color) {
		Paint paint = new Paint();

		// SRC_IN keeps each source pixel's alpha and replaces its color with the given color, so
		// the icon shape is filled with that color.
		ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
		paint.setColorFilter(filter);

		Bitmap retBmp = bmp.copy(Bitmap.Config.ARGB_8888, true);

		Canvas canvas = new Canvas(retBmp);
		// The tinted bitmap is drawn over the copy with normal blending, so opaque pixels become
		// the tint and semi-transparent edges mix tint with the original color.
		canvas.drawBitmap(bmp, 0, 0, paint);

		return retBmp;

	}
		
	/**
	 * Builds a LABEL_WIDTH by LABEL_HEIGHT pill with the text centered, using mPaint as set up by
	 * updateHandlerSize, so updateHandlerSize must run first.
	 */
	private Bitmap getLabelBitmap(String text){
		Rect r = new Rect();
		mPaint.getTextBounds(text, 0, text.length(),r);
		// ascent is negative, so offset is the distance from the top of the text box down to the
		// baseline.
		float offset = -mPaint.ascent();
		int width = (int) Math.ceil(mPaint.measureText(text));
		int height = (int) Math.ceil(mPaint.descent() + offset);
		
		// The bitmap size is fixed by the label size, not by the text, so text wider than
		// LABEL_WIDTH is clipped.
		Bitmap bitmapOriginal = Bitmap.createBitmap(LABEL_WIDTH,LABEL_HEIGHT, Bitmap.Config.ARGB_8888);		
		Canvas canvas = new Canvas(bitmapOriginal);			
		
		Paint bgPaint = new Paint();
		bgPaint.setAntiAlias(true);
		bgPaint.setColor(0xffe6a800);
		bgPaint.setStyle(Paint.Style.FILL);
		
		// A corner radius of half the height rounds the short sides into a pill.
		canvas.drawRoundRect(0,0,LABEL_WIDTH,LABEL_HEIGHT,LABEL_HEIGHT/2,LABEL_HEIGHT/2, bgPaint);  
		
	    // A 1-pixel dark, semi-transparent stroke is drawn first as an outline, and the light fill
	    // is drawn over it at the same position.
	    mPaint.setStyle(Paint.Style.STROKE);
	    mPaint.setColor(0x4C252525);
	    mPaint.setStrokeWidth(1);
	    // Centers the text box: with height 32, text height 28 and ascent -22 the baseline is at
	    // (32 - 28)/2 + 22 = 24; the x term uses integer division.
	    canvas.drawText(text,(LABEL_WIDTH-width)/2,(LABEL_HEIGHT-height)/2+offset,mPaint);
	    // The paint is left in fill mode, which the next call changes back to stroke anyway.
	    mPaint.setStyle(Paint.Style.FILL);
	    mPaint.setColor(0xfffafafa);
	    canvas.drawText(text,(LABEL_WIDTH-width)/2,(LABEL_HEIGHT-height)/2+offset,mPaint);

		return bitmapOriginal;
		 
	}
	
	/**
	 * Clearing mLoaded rebuilds textures at the new sizes on the next draw; handle vertices keep
	 * the old icon size until setDimensions is called again.
	 */
	public void onOrientationChange() {
		mLoaded = false;
		updateHandlerSize();
		mGLContext.requestRender();
	}
	
	/**
	 * Recomputes every density-dependent size and creates a new text paint, so later label bitmaps
	 * use the current display metrics.
	 */
	public void updateHandlerSize() {
		mIconSize = mGLContext.getResources().getDimensionPixelSize(R.dimen.crop_widget_icon_size);
		// 4dp in pixels; at density 2.0 the handles sit 8 pixels outside the rectangle corners.
		HANDLE_MARGIN = 4.f * mGLContext.getContext().getResources().getDisplayMetrics().density;
		mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mGLContext.getContext().getResources().getDisplayMetrics());
        mPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.FILTER_BITMAP_FLAG);
        Typeface font = Typeface.create("sans-serif-regular", Typeface.NORMAL);						
        mPaint.setTypeface(font);
        mPaint.setTextSize(mTextSize);				// font size 12dp		
        mPaint.setTextAlign(Paint.Align.LEFT);

		float density = mGLContext.getResources().getDisplayMetrics().density;
		// Truncating casts: at density 2.625 this gives 105 by 42 pixels.
		LABEL_WIDTH = (int)(lableDefaultWidth*density);
		LABEL_HEIGHT = (int)(lableDefaultHeight*density);

	}
	
	/**
	 * Mode 11 clears any straighten animation; mode 10 starts it from alpha 0 unless it is already
	 * showing. Other modes only change what draw() renders.
	 */
	public void setMode(int mode) {
		mMode = mode;
		
		if (mMode == 11 && mStraightenState != STRAIGHTEN_IDLE) {
			mStraightenState = STRAIGHTEN_IDLE;
			mAnimAlpha = 0.f;
		} else if (mMode == 10 && mStraightenState != STRAIGHTEN_SHOWING) {
			// mAnimStartTime is recorded here, but mAnimAlpha changes only through setAlpha.
			mStraightenState = STRAIGHTEN_SHOWING;
			mAnimStartTime = System.currentTimeMillis();
			synchronized (this) {
				mAnimAlpha = 0.f;
			}
		}
	}
	
	/**
	 * Stops drawing the straighten lines in mode 10; the other lines keep using the fade-out alpha
	 * because the state stays non-idle.
	 */
	public void doAlphaHideAnim() {
		mStraightenState = STRAIGHTEN_HIDING_AFTER_ANIM;
		mAnimStartTime = System.currentTimeMillis();
		mGLContext.requestRender();
	}
	
	/**
	 * Forgets all GL object ids and marks every buffer dirty, so the next draw() generates new
	 * buffers, re-uploads the data and reloads textures.
	 */
	public void onSurfaceChanged() {		
		mLoaded = false;
		synchronized (this) {
			mVertexBufferId = -1;
			mStraightenLinesId = -1;
			mIconBufferId = -1;
		}
		mStraightenBufferUpdated = true;
		mVertexBufferUpdated = true;
		mIconBufferUpdated = true;
	}
	
	/**
	 * Components are 0 to 255 and are divided by 255 into GL's 0 to 1 range; A is also kept in
	 * mAlphaTmp so updateLineAlpha can restore it later.
	 */
	public void setLineColor(int R, int G, int B, int A){
		mLineColor[0] = R / 255f;
		mLineColor[1] = G / 255f;
		mLineColor[2] = B / 255f;
		mInnerLineAlpha = A / 255f;
		mLineAlpha = A / 255f;
		
		// This boundary color lasts only until the next setDimensions, which resets it to amber or
		// to the line color depending on mIsSpecificRatio.
		mBoundryColor[0] = R / 255f; mBoundryColor[1] = G / 255f; mBoundryColor[2] = B / 255f;
		mAlphaTmp = mLineAlpha;		
	}
	
	/**
	 * Static: stores the color for all instances, converted from 0-255 to 0-1.
	 */
	public static void setShadowColorStraightening(int R, int G, int B) {
		mShadowColorStraightening[0] = R / 255f;
		mShadowColorStraightening[1] = G / 255f;
		mShadowColorStraightening[2] = B / 255f;
	}
	
	/**
	 * Static: sets the shadow pass color for drawPerspectiveLines in every instance.
	 */
	public static void setShadowColor(int R, int G, int B) {
		mShadowColor[0] = R / 255f;
		mShadowColor[1] = G / 255f;
		mShadowColor[2] = B / 255f;
	}
	
	/**
	 * Sets both line alphas and folds a into a fade value: a = 0.2 gives mAnimAlpha 0.3, so the
	 * fade-out factor is 1 - 0.6 = 0.4; a = 0.5 gives 0 (no fade) and a = 1 gives 0.5 (fully
	 * faded).
	 */
	public void setAlpha(float a){
		mInnerLineAlpha = a;
		mLineAlpha = a;
		mAnimAlpha = Math.abs(0.5f - a);
	}
	
	/**
	 * Undoes setAlpha by restoring the alpha last passed to setLineColor, then asks for a redraw.
	 */
	public void updateLineAlpha(){
		mLineAlpha = mAlphaTmp;
		mInnerLineAlpha = mAlphaTmp;
		mGLContext.requestRender();
	}
}
