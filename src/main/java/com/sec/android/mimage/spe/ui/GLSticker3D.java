/*
 * Draws a sticker placed at a chosen depth inside a photo, using the image's depth map so scene
 * content nearer than the sticker can hide it. setDepth, updateVertexBuffer and rotateImgClipInfo
 * all call updateDepthBuffers, which rebuilds the quad vertex buffer, the projection matrix and
 * two sets of eight normalized reference points. That method has one path for adjustment mode and
 * one for the normal preview. draw compiles the depth shader lazily (onSurfaceChanged resets it),
 * uploads that shared state, binds three textures and draws a four-vertex triangle strip. colorAt
 * repeats the depth test on the CPU to report the sticker pixel under a touch.
 */
package com.sec.android.mimage.spe.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.support.annotation.NonNull;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.core.AppManager;
import com.sec.android.mimage.spe.core.StateManager;
import com.sec.android.mimage.spe.util.GLUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLSticker3D extends GLSticker implements Comparable<GLSticker3D>{
	
	public static final String ATTR_POSITION = "a_Position";
	public static final String ATTR_TEXTURE_COORDINATE = "a_TextureCoordinate";
	public static final String UNI_SAMPLER = "u_Sampler";
	public static final String UNI_MATRIX = "u_Matrix";
	public static final String UNI_COLOR = "u_Color";
	
	private int mPosLocation;
	private int mTexLocation;
	private int mSamplerLocation;
	private int mMatLocation;
	private int mDepthSamplerLocation;
	private int mDepthLocation;
	private int mRectLocation;
	private int mMaxDepthLocation;
	private int mMinDepthLocation;
	private int mRotationLocation;
	private int mIsSelectedLocation;
	private int mPrevWidthLocation;
	private int mPrevHeightLocation;
	private int mIsBGLocation;
	private int mRefPointsLocation;
	private int mAdjustmentRefLocation;
	private int mMainSamplerLocation;
	private int mAvgDepthLocation;
	private int mIsMaskLocation;
	private int mStickerAspectLocation;
	private int mIsAdjustmentLocation;
	private int mIgnoreBlurLocation;
	private int mIsMosaicLocation;
	
	/**
	 * Final vertex transform: an orthographic box in adjustment mode, or projection times
	 * placement in preview mode; draw multiplies it by the pinch matrix.
	 */
	private float[] mDepthMatrix = new float[16];
	private float[] mProjectionMatrix = new float[16];
	Point3D point3d = new Point3D();
	private float[] mTransformationMatrix = new float[16];

	/**
	 * Quad corners normalized to the visible or adjustment rectangle, stored as x,y pairs in the
	 * order top-left, top-right, bottom-left, bottom-right.
	 */
	private float[] mRefPoints = new float[8];
	/**
	 * The same four corners expressed in the coordinates of the preview or adjusted image,
	 * including its quarter-turn rotation; the adjustment branch writes into it in place, while
	 * the preview branch replaces the array.
	 */
	private float[] mAdjustmentReferencePoints = new float[8];
	
	/**
	 * Interleaved vertices of four floats each (x, y, s, t), which is why draw uses a 16-byte
	 * stride and offset 2 for texture coordinates.
	 */
	private FloatBuffer mDepthBuffer;
	
	/**
	 * When false, the selection indicator is suppressed even for a selected sticker.
	 */
	protected boolean mDot = true;
	
	/**
	 * With NEAR_PLANE at 1, mapScreenTo3D effectively scales by depth + 1.
	 */
	private static final float NEAR_PLANE = 1.0f;
	private static final float FAR_PLANE  = -50.0f;

	/**
	 * -1 means no program yet; draw compiles and caches uniform locations on its next call.
	 */
	private int mDepthProgram = -1;

	/**
	 * Sticker depth; apparent size scales by 1 / (depth + 1), so depth 0 is full size and depth 1
	 * is half size.
	 */
	public float depth;
	/**
	 * One-shot flag: draw uploads it and then clears it, so drawMask must be called before every
	 * frame that should draw as a mask.
	 */
	protected boolean mMask;
	
	public GLSticker3D(GLContext glContext, GLPreview preview, AppManager appManager, StateManager stateManager) {
		super(glContext, preview, appManager, stateManager, false);
		
		is3DSticker = true;
	}

	
	/**
	 * Mutable output holder filled by mapScreenTo3D, reused through the point3d field to avoid
	 * allocating per update.
	 */
	public static class Point3D {
		float x, y, z;
	}
	
	/**
	 * Converts a screen pixel to normalized device coordinates, y flipped, then scales by depth +
	 * 1 so that, after perspective division, the point lands back at the same screen spot.
	 * Example: surface width 1000, xPos 750 gives 0.5, and at depth 1 this becomes 1.0; z is
	 * -depth.
	 */
	public void mapScreenTo3D(float xPos, float yPos, Point3D outPt){
		outPt.x = (2 * (xPos) / (float) mGLContext.getSurfaceWidth() - 1) * (depth + 1) / NEAR_PLANE;
		outPt.y = (1 - 2 * (yPos) / (float) mGLContext.getSurfaceHeight()) * (depth + 1) / NEAR_PLANE;
		outPt.z = -depth;
	}
	
	/**
	 * Orders stickers by descending depth, so an ascending sort puts the deepest first. The
	 * difference is scaled by 1000 before truncation to int, so depths closer than 0.001 compare
	 * as equal.
	 */
	@Override
	public int compareTo(@NonNull GLSticker3D otherSticker) {
		return (int)((otherSticker.getDepth() - depth) * 1000);
	}
	
	/**
	 * Rebuilds geometry with the adjustment's current rotation and asks for a redraw, so the new
	 * depth shows immediately.
	 */
	public synchronized void setDepth(float depth) {
		this.depth = depth;
		updateDepthBuffers(mStateManager.getAdjustment().getRotate());
		mGLContext.requestRender();
	}
	
	public float getDepth() {
		return depth;
	}

	@Override
	public void onSurfaceChanged() {
		super.onSurfaceChanged();
		// A new surface may mean a new GL context, so the cached program and its locations are
		// discarded and rebuilt in draw.
		mDepthProgram = -1;
	}
	@Override
	public synchronized void updateVertexBuffer() {
		super.updateVertexBuffer();

		// The preview branch of updateDepthBuffers reads the bitmap size, so geometry is only
		// rebuilt once a bitmap exists.
		if(mStickerBmp != null) {
			updateDepthBuffers(mStateManager.getAdjustment().getRotate());
		}
	}
	@Override
	public void rotateImgClipInfo(int rotate, boolean isClockWise) {
		super.rotateImgClipInfo(rotate, isClockWise);
		if(mStickerBmp != null) {
			updateDepthBuffers(rotate);
		}
	}
	/**
	 * adjRotation counts quarter turns and only affects the adjustment-mode reference points; the
	 * preview branch uses the preview's own rotation instead.
	 */
	private void updateDepthBuffers(int adjRotation) {
		if(mStateManager.getAdjustment().showAdjustment()) {
			RectF currRect = mStateManager.getAdjustment().getCurrentRect();
			// The clip info holds center and size as fractions of the adjustment rectangle,
			// converted here to pixels.
			float cX = currRect.left +  currRect.width() * mImgClipInfo.getCenterX();
			float cY = currRect.top + currRect.height() * mImgClipInfo.getCenterY();
			float width = currRect.width() * mImgClipInfo.getWidth();
			float height = currRect.height() * mImgClipInfo.getHeight();
			float straighten = mImgClipInfo.getStraighten();
			float rotation = 360 - straighten;
			// Shrinks the quad for perspective: at depth 1 both sides are halved.
			width *= 1 / (depth + 1);
			height *= 1/ (depth + 1);
			float[] stickerPoints;
			stickerPoints = new float[]{
					cX - width / 2, cY - height / 2,
					cX + width / 2, cY - height / 2,
					cX - width / 2, cY + height / 2,
					cX + width / 2, cY + height / 2};

			Matrix mat = new Matrix();
			mat.postTranslate(-cX,-cY);
			// Rotating by -(360 - straighten) is the same as rotating by straighten degrees about
			// the sticker center.
			mat.postRotate(-rotation);
			mat.postTranslate(cX,cY);
			mat.mapPoints(stickerPoints);
			float surfaceWidth = mGLContext.getSurfaceWidth();
			float surfaceHeight = mGLContext.getSurfaceHeight();

			float scale;
			// scale is the long side over the short side, e.g. 1920x1080 gives 1.778, so the ortho
			// box spans -1.778 to 1.778 along the long axis and keeps square pixels.
			if (surfaceWidth > surfaceHeight) {
				scale = (float) surfaceWidth / (float) surfaceHeight;
			} else {
				scale = (float) surfaceHeight / (float) surfaceWidth;
			}
			if (surfaceWidth > surfaceHeight) {
				android.opengl.Matrix.orthoM(mDepthMatrix, 0, -scale, scale, -1.0f, 1.0f, -1.0f, 1.0f);
			} else {
				android.opengl.Matrix.orthoM(mDepthMatrix, 0, -1.0f, 1.0f, -scale, scale, -1.0f, 1.0f);
			}
			float [] vertices = GLUtil.getOrthoNormalizedCoordinatesWithTextureBuffer(stickerPoints[0], stickerPoints[1], stickerPoints[2], stickerPoints[3], stickerPoints[4], stickerPoints[5], stickerPoints[6], stickerPoints[7], mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight());
			mDepthBuffer= ByteBuffer.allocateDirect(vertices.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertices);
			mDepthBuffer.position(0);
			// Each corner is normalized to 0..1 within the adjustment rectangle; a corner at the
			// rectangle's left edge gives 0.
			mRefPoints[0] = (stickerPoints[0] - currRect.left) / currRect.width();
			mRefPoints[1] = (stickerPoints[1] - currRect.top) / currRect.height();
			mRefPoints[2] = (stickerPoints[2] - currRect.left) / currRect.width();
			mRefPoints[3] = (stickerPoints[3] - currRect.top) / currRect.height();
			mRefPoints[4] = (stickerPoints[4] - currRect.left) / currRect.width();
			mRefPoints[5] = (stickerPoints[5] - currRect.top) / currRect.height();
			mRefPoints[6] = (stickerPoints[6] - currRect.left) / currRect.width();
			mRefPoints[7] = (stickerPoints[7] - currRect.top) / currRect.height();
			float[] sCXY = {
					0,0,
					1,0,
					0,1,
					1,1};
			// Rotates the unit square's corners about its center (0.5, 0.5) by quarter turns. For
			// adjRotation 1 (90 degrees), corner (0,0) moves to (1,0).
			Matrix mat_rotate = new Matrix();
			mat_rotate.postTranslate(-0.5f,-0.5f);
			mat_rotate.postRotate((adjRotation) * 90);
			mat_rotate.postTranslate(0.5f,0.5f);
			mat_rotate.mapPoints(sCXY);
			// Bilinear interpolation of the rotated unit corners at each reference point
			for(int i=0; i<4; i++) {
				float da = (1 - mRefPoints[i*2]) *(1 - mRefPoints[i*2+1]),
						db = mRefPoints[i*2] *(1 - mRefPoints[i*2+1]),
						dc = (1 - mRefPoints[i*2]) * mRefPoints[i*2+1],
						dd = mRefPoints[i*2] * mRefPoints[i*2+1];
				// Weights da..dd sum to 1; with no rotation this returns the point unchanged. With
				// adjRotation 1, reference point (0,0) has da = 1 and maps to (1,0).
				mAdjustmentReferencePoints[i*2] =   sCXY[0] * da + sCXY[2] * db + sCXY[4] * dc + sCXY[6] * dd;
				mAdjustmentReferencePoints[i*2+1] =   sCXY[1] * da + sCXY[3] * db + sCXY[5] * dc + sCXY[7] * dd;
			}
		} else {
			float cX = mScreenClipInfo.getCenterX();
			float cY = mScreenClipInfo.getCenterY();
			float straighten = mScreenClipInfo.getStraighten();
			float width = mScreenClipInfo.getWidth();
			float height = mScreenClipInfo.getHeight();
			float imgWidth = mStickerBmp.getWidth();
			float imgHeight = mStickerBmp.getHeight();
			RectF rect = mPreview.getVisibleRect();
			// A rectangle the size of the visible area, centered on the surface; the quad is built
			// around its center and then moved by mTransformationMatrix.
			RectF dstPreRect = new RectF((mGLContext.getSurfaceWidth() - rect.width()) / 2.0f, (mGLContext.getSurfaceHeight() - rect.height()) / 2.0f, (mGLContext.getSurfaceWidth() + rect.width()) / 2.0f, (mGLContext.getSurfaceHeight() + rect.height()) / 2.0f);
			RectF srcImgRect = new RectF(0.0f, 0.0f, imgWidth , imgHeight);
			Matrix matrix = new Matrix();
			RectF testRect = new RectF(dstPreRect.centerX() - dstPreRect.width() / 8.0f, dstPreRect.centerY() - dstPreRect.height() / 8.0f, dstPreRect.centerX() + dstPreRect.width() / 8.0f, dstPreRect.centerY() + dstPreRect.height() / 8.0f);
			matrix.setRectToRect(srcImgRect, testRect, Matrix.ScaleToFit.CENTER);

			float rotation = 360 - straighten;
			// 2 * atan(1) is pi/2, so this is a 90-degree field of view.
			float fieldOfView = (float) (2.0 * Math.atan(1.0) * 180.0 / Math.PI);
			float ratio = 1.0f;
			float cameraZ = 1.0f;
			android.opengl.Matrix.perspectiveM(mProjectionMatrix, 0, fieldOfView, ratio, NEAR_PLANE, FAR_PLANE);
			float transX = cX;
			float transY = cY;
			android.opengl.Matrix.setIdentityM(mTransformationMatrix, 0);
			mapScreenTo3D(transX, transY, point3d);
			// Places the quad at the sticker center's 3D position, one unit further back
			// (cameraZ), so perspective reproduces the 1 / (depth + 1) size.
			android.opengl.Matrix.translateM(mTransformationMatrix, 0, point3d.x, point3d.y, point3d.z - cameraZ);
			// The rotation sits between reciprocal x scales (vertices are scaled by width/height,
			// rotated, then scaled back), so it turns evenly in pixel units on a non-square
			// surface instead of skewing.
			android.opengl.Matrix.scaleM(mTransformationMatrix, 0, (float) mGLContext.getSurfaceHeight()/ mGLContext.getSurfaceWidth(), 1.0f, 1.0f);
			android.opengl.Matrix.rotateM(mTransformationMatrix, 0, rotation, 0, 0, 1);
			android.opengl.Matrix.scaleM(mTransformationMatrix, 0, (float) mGLContext.getSurfaceWidth()/ mGLContext.getSurfaceHeight(), 1.0f, 1.0f);
			
			android.opengl.Matrix.setIdentityM(mDepthMatrix, 0);
			android.opengl.Matrix.multiplyMM(mDepthMatrix, 0, mProjectionMatrix, 0, mTransformationMatrix, 0);
			
			// The first attribute is the position and the next two are the tex coordinate [s,t]
			// The coordinates are in [x,y]
			float [] vertices = GLUtil.getNormalizedCoordinatesWithTextureBuff(dstPreRect.centerX() - width / 2,dstPreRect.centerY() - height / 2,width, height, mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight());
			mDepthBuffer = ByteBuffer.allocateDirect(vertices.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertices);
			mDepthBuffer.position(0);
			
			// Builds the same on-screen corners as the shader sees them: rotated by straighten and
			// shrunk by 1 / (1 + depth) about the sticker center, then normalized to the visible
			// rectangle.
			Matrix vMA = new Matrix();
			vMA.postTranslate(-cX, -cY);
			vMA.postRotate(-rotation);
			vMA.postScale(1 / (1 + depth),1 / (1 + depth));
			vMA.postTranslate(cX, cY);
			float[] pt = new float[8];
			pt[0] = cX - width / 2.0f;
			pt[1] = cY - height / 2.0f;
			pt[2] = cX + width / 2.0f;
			pt[3] = cY - height / 2.0f;
			pt[4] = cX - width / 2.0f;
			pt[5] = cY + height / 2.0f;
			pt[6] = cX + width / 2.0f;
			pt[7] = cY + height / 2.0f;
			float[] ptDst = new float[8];
			vMA.mapPoints(ptDst, pt);
			mRefPoints[0] = (ptDst[0] - rect.left) / rect.width();
			mRefPoints[1] = (ptDst[1] - rect.top) / rect.height();
			mRefPoints[2] = (ptDst[2] - rect.left) / rect.width();
			mRefPoints[3] = (ptDst[3] - rect.top) / rect.height();
			mRefPoints[4] = (ptDst[4] - rect.left) / rect.width();
			mRefPoints[5] = (ptDst[5] - rect.top) / rect.height();
			mRefPoints[6] = (ptDst[6] - rect.left) / rect.width();
			mRefPoints[7] = (ptDst[7] - rect.top) / rect.height();
			
			// Rebuilds the preview's display transform (zoom and straighten about the preview
			// center, then pan); its inverse takes screen points back into unzoomed preview space.
			Matrix pM = new Matrix();
			RectF pRect = mPreview.getPreviewRect();
			pM.postTranslate(-pRect.centerX(), -pRect.centerY());
			pM.postScale(mPreview.getScale(), mPreview.getScale());
			pM.postRotate(-mPreview.getStraighten());
			pM.postTranslate(pRect.centerX(), pRect.centerY());
			pM.postTranslate(mPreview.getTransX(), mPreview.getTransY());
			Matrix invertedMat = new Matrix();
			pM.invert(invertedMat);
			float[] cXY = new float[8];
			cXY[0] = rect.left;
			cXY[1] = rect.top;
			cXY[2] = rect.right;
			cXY[3] = rect.top;
			cXY[4] = rect.left;
			cXY[5] = rect.bottom;
			cXY[6] = rect.right;
			cXY[7] = rect.bottom;
			mAdjustmentReferencePoints = new float[8];
			invertedMat.mapPoints(mAdjustmentReferencePoints, cXY);
			
			// Visible-rectangle corners, now in preview space, are normalized to 0..1 of the
			// preview rectangle.
			mAdjustmentReferencePoints[0] = (mAdjustmentReferencePoints[0] - pRect.left) / pRect.width();
			mAdjustmentReferencePoints[1] = (mAdjustmentReferencePoints[1] - pRect.top) / pRect.height();
			mAdjustmentReferencePoints[2] = (mAdjustmentReferencePoints[2] - pRect.left) / pRect.width();
			mAdjustmentReferencePoints[3] = (mAdjustmentReferencePoints[3] - pRect.top) / pRect.height();
			mAdjustmentReferencePoints[4] = (mAdjustmentReferencePoints[4] - pRect.left) / pRect.width();
			mAdjustmentReferencePoints[5] = (mAdjustmentReferencePoints[5] - pRect.top) / pRect.height();
			mAdjustmentReferencePoints[6] = (mAdjustmentReferencePoints[6] - pRect.left) / pRect.width();
			mAdjustmentReferencePoints[7] = (mAdjustmentReferencePoints[7] - pRect.top) / pRect.height();
			
			Matrix mat_rotate = new Matrix();
			mat_rotate.postTranslate(-0.5f,-0.5f);
			// Applies the preview's quarter-turn rotation about (0.5, 0.5), matching what the
			// adjustment branch does with adjRotation.
			mat_rotate.postRotate((mPreview.getRotation()) * 90);
			mat_rotate.postTranslate(0.5f,0.5f);
			mat_rotate.mapPoints(mAdjustmentReferencePoints);
		}		
	}
	
	@Override
	public synchronized void draw() {
		// Invisible stickers skip both the inherited draw and the depth pass.
		if(!mIsVisible) return;
		
		super.draw();
		
		// Compiled lazily because it needs a current GL context; onSurfaceChanged sets this back
		// to -1 to force a rebuild.
		if (mDepthProgram == -1) {
			mDepthProgram = GLUtil.getProgram(mContext, R.raw.ver_3dsticker_spe, R.raw.frag_3dsticker_spe);
			
			mPosLocation = GLES20.glGetAttribLocation(mDepthProgram, ATTR_POSITION);
			mTexLocation = GLES20.glGetAttribLocation(mDepthProgram, ATTR_TEXTURE_COORDINATE);
			mSamplerLocation = GLES20.glGetUniformLocation(mDepthProgram, UNI_SAMPLER);
			mMatLocation = GLES20.glGetUniformLocation(mDepthProgram, UNI_MATRIX);
			mDepthSamplerLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_NewSampler");
			mDepthLocation = GLES20.glGetUniformLocation(mDepthProgram, "depth");
			mRectLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_PreviewRect");
			mMaxDepthLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_MaxDepth");
			mMinDepthLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_MinDepth");
			mAvgDepthLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_AvgDepth");
			mPrevWidthLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_PrevWidth");
			mPrevHeightLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_PrevHeight");
			mIsBGLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_IsBG");
			mRefPointsLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_RefPoints");
			mAdjustmentRefLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_AdjustmentRefPoints");
			mMainSamplerLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_MainSampler");
			mIsSelectedLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_IsSelected");
			mRotationLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_StickerRotation");
			mIsMaskLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_IsMask");
			mStickerAspectLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_StickerAspect");
			mIsAdjustmentLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_IsAdjustment");
			mIgnoreBlurLocation = GLES20.glGetUniformLocation(mDepthProgram, "u_IgnoreBlur");
			mIsMosaicLocation = GLES20.glGetUniformLocation(mDepthProgram, "isMosaic");
		}
		
		// Nothing is drawn until updateDepthBuffers has produced vertices.
		if(mDepthBuffer != null) {
			GLES20.glUseProgram(mDepthProgram);
			
			mDepthBuffer.position(0);
			// Both attributes read the same buffer with a 16-byte stride; position starts at float
			// 0 and the texture coordinate at float 2.
			GLES20.glVertexAttribPointer(mPosLocation, 2, GLES20.GL_FLOAT, true,
					16, mDepthBuffer);
			mDepthBuffer.position(2);
			GLES20.glVertexAttribPointer(mTexLocation, 2, GLES20.GL_FLOAT, true,
					16, mDepthBuffer);
			GLES20.glEnableVertexAttribArray(mPosLocation);
			GLES20.glEnableVertexAttribArray(mTexLocation);
			
			
			float[] projMat = new float[16];
			// Combines the user's pinch zoom/pan with the sticker's projection and placement.
			android.opengl.Matrix.multiplyMM(projMat, 0, mPreview.getPinchMatrixGL(), 0, mDepthMatrix, 0);

			int matLocation = mMatLocation;
			float [] mat = projMat;

			// In adjustment mode the adjustment's own matrix replaces the pinch product.
			if(mStateManager.getAdjustment().showAdjustment()) {
				matLocation = mMatLocation;
				mat = mStateManager.getAdjustment().getMatrix();
			}
			GLES20.glUniformMatrix4fv(matLocation, 1, false, mat, 0);
			
			GLES20.glUniform1f(mDepthLocation, depth);
			GLES20.glUniform1i(mIsAdjustmentLocation, mStateManager.getAdjustment().showAdjustment() ? 1 : 0);
			RectF rect = mPreview.getVisibleRect();
			
			GLES20.glUniform1f(mMaxDepthLocation, mAppManager.getImageData().getMaxDepth());
			GLES20.glUniform1f(mMinDepthLocation, mAppManager.getImageData().getMinDepth());
			GLES20.glUniform1f(mAvgDepthLocation, mAppManager.getImageData().getAvgDepth());
			GLES20.glUniform1i(mIsMaskLocation, mMask ? 1 : 0);
			// Cleared right after upload, so mask drawing lasts only for this frame.
			mMask = false; // Reset it back to false
			// Height-over-width ratio, e.g. 0.5 for a 200x100 bitmap.
			GLES20.glUniform1f(mStickerAspectLocation, (float)mStickerBmp.getHeight() / (float) mStickerBmp.getWidth());
			GLES20.glUniform1f(mPrevWidthLocation, rect.width());
			GLES20.glUniform1f(mPrevHeightLocation, rect.height());
			GLES20.glUniform1i(mIsBGLocation, 0);
			GLES20.glUniform1fv(mRefPointsLocation, 8, mRefPoints, 0);
			GLES20.glUniform1fv(mAdjustmentRefLocation, 8, mAdjustmentReferencePoints, 0);
						
			float[] cXY = new float[4];
			// Visible rectangle in normalized device coordinates with y flipped: on a
			// 1000-pixel-wide surface, left 100 becomes -0.8.
			cXY[0] = 2.0f * rect.left / (float) mGLContext.getSurfaceWidth() - 1.0f;
			cXY[1] = 1.0f -  2.0f * rect.top / (float) mGLContext.getSurfaceHeight();
			cXY[2] = 2.0f * rect.right / (float) mGLContext.getSurfaceWidth() - 1.0f;
			cXY[3] = 1.0f -  2.0f * rect.bottom / (float) mGLContext.getSurfaceHeight();
			
			GLES20.glUniform4fv(mRectLocation,  1, cXY, 0);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			//If highlight
			if (mHighlight) {
				//check Time > 1250
				if ((System.currentTimeMillis() - mHighlightStartTime) > 1250L) {
					//bind original texture
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
					//delete highlight texture
					int[] textures = new int[1];
					// After 1250 ms the blink ends, the highlight texture is freed, and -1 marks
					// it so a later highlight reloads it.
					textures[0] = mHighlightTextureId;
					GLES20.glDeleteTextures(1, textures, 0);
					mHighlightTextureId = -1;
					//set mHighlight to false
					mHighlight = false;
				}
				else {
					// Check whether the touch is interval 250 ms
					int divideVal = (int) ((System.currentTimeMillis() - mHighlightStartTime) / 250L);
					//checking whether divideVal is even
					if ((divideVal % 2) == 0) {
						//load highlight texture
						if ( mHighlightTextureId == -1 ) {
							loadHighlightTexture();
						}
						GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHighlightTextureId);
					} else {
						//bind original texture
						GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
					}
				}
				// Keeps frames coming while highlighting, since the blink depends on elapsed time,
				// not input.
				mGLContext.requestRender();
			} else {
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
			}
			GLES20.glUniform1i(mSamplerLocation, 0);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
			// Unit 0 holds the sticker, unit 1 the depth texture for occlusion, and unit 2 the
			// current preview image.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mStateManager.getStickers().getDepthTextureId());

			GLES20.glUniform1i(mDepthSamplerLocation, 1);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPreview.getCurrentTextureId());
			GLES20.glUniform1i(mMainSamplerLocation, 2);
			// The shader receives the negated straighten angle converted to radians.
			GLES20.glUniform1f(mRotationLocation, (float) (-mScreenClipInfo.getStraighten() * Math.PI / 180));

			// The selection indicator needs both a selected sticker and mDot enabled.
			GLES20.glUniform1i(mIsSelectedLocation, mDot && isSelected() ? 1 : 0);
			GLES20.glUniform1i(mIsMosaicLocation, (!mIsMosaic && !mIsDrawing) ? 0 : 1);
			GLES20.glUniform1i(mIgnoreBlurLocation, (mStateManager.getStickers().isTouched() || mIsDrawing) ? 1 : 0);
			GLES20.glScissor(0, 0, mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight());
			if (mIsMosaic || mIsDrawing) {
				// While mosaic or drawing is active, the quad is drawn with premultiplied-alpha
				// blending, then the usual source-alpha blend is set back so later draws are
				// unaffected.
				GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
				GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			} else {
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			}
			
			GLES20.glScissor(0, 0, mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight());
			// Leaves texture unit 0 active for whatever draws next.
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		}
	}

	/**
	 * Passing true hides the selection indicator in draw.
	 */
	public void disableDot(boolean disable) {
		mDot = !disable;
	}

	/**
	 * Takes effect only on the next draw, which clears it.
	 */
	public void drawMask(boolean maskModeEnabled) {
		mMask = maskModeEnabled;
	}

	/**
	 * Returns the sticker's ARGB pixel under screen point (x, y), or 0 when the point is outside
	 * the sticker, hidden behind nearer scene depth, or off the bitmap. XCalc and YCalc are
	 * fractions of the depth bitmap's width and height.
	 */
	public int colorAt(int x, int y, float XCalc, float YCalc) {
		if(hasPoint(x, y)) {
			Matrix _matrix = new Matrix();
			_matrix.setTranslate(-mScreenClipInfo.getCenterX(), -mScreenClipInfo.getCenterY());
			_matrix.postRotate(mScreenClipInfo.getStraighten());
			_matrix.postTranslate(mScreenClipInfo.getCenterX(), mScreenClipInfo.getCenterY());
			Matrix _mat_r_y = new Matrix();
			// The inverse undoes the straighten rotation about the sticker center, putting the
			// touch into the sticker's unrotated frame.
			_matrix.invert(_mat_r_y);
			float[] srcPt = new float[2];
			srcPt[0] = x;
			srcPt[1] = y;
			float[] cXY = new float[2];
			_mat_r_y.mapPoints(cXY, srcPt);
			float mDepth = 1 / (1 + depth);
			
			float cX = mScreenClipInfo.getCenterX();
			float cY = mScreenClipInfo.getCenterY();
			
			float width = mScreenClipInfo.getWidth();
			float height = mScreenClipInfo.getHeight();
			
			width *= mDepth;
			height *= mDepth;
			
			// The sticker's on-screen rectangle after the same 1 / (1 + depth) shrink used for
			// drawing.
			RectF tmpRect = new RectF (cX - width / 2.0f, cY - height / 2.0f, cX + width / 2.0f, cY + height / 2.0f);
			Bitmap depthImage= mAppManager.getImageData().getDepthBitmap();
			int xx = (int) (XCalc * depthImage.getWidth());
			int yy = (int) (YCalc * depthImage.getHeight());
			int i = depthImage.getPixel(xx, yy);
			// Uses the low byte of the ARGB int (the blue channel) as depth, then rescales with
			// the image's min and max. Example: byte 128 with min 0.2 and max 0.8 gives about
			// 0.503, so a sticker at depth 0.6 is hidden there and 0 is returned.
			float dp = (i&0xff) / 255.0f;
			dp = (dp - mAppManager.getImageData().getMinDepth()) / (mAppManager.getImageData().getMaxDepth()  - mAppManager.getImageData().getMinDepth());
			
			if(dp<depth) return 0;
			
			// Maps the unrotated touch point across the shrunk rectangle onto bitmap pixels; the
			// bounds check below catches points in the rectangle's rounding margins.
			xx = (int) ((cXY[0] - tmpRect.left)* mStickerBmp.getWidth() / tmpRect.width());
			yy = (int) ((cXY[1] - tmpRect.top)* mStickerBmp.getHeight() / tmpRect.height());
			
			if(xx < 0 || xx >= mStickerBmp.getWidth() || yy < 0 || yy >= mStickerBmp.getHeight()) return 0;
			return mStickerBmp.getPixel(xx, yy);
		}
		return 0;		
	}	
}
