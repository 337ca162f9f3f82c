/*
 * Renders the SmartWidget selection overlay with OpenGL ES 2.0: a colored mask texture drawn as a
 * quad, and two-tone outlines for the user's stroke and for the engine's contour paths. Callers
 * must first call setPreviewInfo, setRect and setPreviewScale. Every point conversion maps
 * preview-pixel coordinates into the on-screen preview rectangle and then to normalized GL
 * coordinates, and the sampling step comes from the pinch scale. Touch handlers and setEngineData
 * build direct FloatBuffers and repaint the mask bitmap under the object's lock, then request a
 * render. drawMask and drawLines read that state under the same lock, and the bitmap is uploaded
 * to a texture only when mImageUpdated is set.
 */
package com.sec.android.mimage.spe.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.util.GLAdjustmentAnimation;
import com.sec.android.mimage.spe.util.GLUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * Displays lines while using the SmartWidget tool.
 */
public class GLSmartWidget {

   /**
    * The length is measured in screen pixels, so it is divided by the pinch and preview scale to
    * get a spacing in preview pixels.
    */
   private static final int LINE_LENGTH = 8; // segment length in pixels to be drawn using touch

   private GLContext mContext;

   /**
    * Written outside the lock in setPreviewScale, but read under it in touchMove.
    */
   public float mPreviewScale = 1;
   public static final float MASK_ALPHA = 1.0f;

   /**
    * Read only by drawMask, and only in mode 11, where its fourth scissor value drives the mask
    * alpha.
    */
   private GLAdjustmentAnimation mAnimation;

   /**
    * Sized to the preview in setPreviewInfo; setEngineData assumes it already exists.
    */
   private Bitmap mMaskBitmap;

   // Currently drawn touch lines buffer.
   private FloatBuffer mVertexBufferTouch;
   // Currently drawn engine lines buffer.
   private ArrayList<FloatBuffer> mVertexBufferEngine = new ArrayList<FloatBuffer>();

   // Pinch transform matrix.
   private float[] mPinchMatrix;

   /**
    * Dirty flag that makes drawMask re-upload mMaskBitmap to the texture; loadMaskImage clears it.
    */
   private boolean mImageUpdated = true;
   private int mPreviewWidth;
   private int mPreviewHeight;

   /**
    * mPrevX/mPrevY hold the last sampled stroke point in preview pixels, not the last raw touch;
    * mPreviewLineLength is the contour sampling step, and it stays 0 until setPreviewScale runs.
    */
   private float mPrevX, mPrevY, mPreviewLineLength;

   private int mTextureId = -1;
   /**
    * Quad vertices for the mask; drawMask reads six 2D vertices from it as two triangles.
    */
   private FloatBuffer mVertexBuffer;
   /**
    * Screen-space rectangle where the preview is shown; it is the target of every
    * preview-to-screen mapping.
    */
   private RectF mRect;

   /**
    * Starts at -1. Mode 11 hides all lines and turns on the animated mask alpha.
    */
   private int mMode = -1;

   /**
    * Flat x, y pairs of the current stroke in preview pixels, rebuilt into mVertexBufferTouch
    * after each change.
    */
   private ArrayList<Float> mTouchLines = new ArrayList<Float>();
   /**
    * Kept so the contour buffers can be re-sampled when the rect or scale changes.
    */
   private ArrayList<Path> mEngineData;

   private Paint mPaint = null;

   public GLSmartWidget(GLContext context, float[] pinchMatrix) {
      mContext = context;
      mPinchMatrix = pinchMatrix;

      mPaint = new Paint();
      // SRC_IN keeps the destination alpha and replaces its color, so filling the whole mask with
      // this paint tints only the pixels the engine bitmap covered.
      mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      mPaint.setColor(context.getResources().getColor(R.color.lasso_mask_color));
      mPaint.setStyle(Paint.Style.FILL);
   }

   /**
    * Recalculates the current engine lines.
    */
   public void onOrientationChange() {
      // Runs only when contours are currently shown. If they were cleared, nothing is rebuilt,
      // even though mEngineData may still be set.
      if (mVertexBufferEngine.size() > 0) {
         synchronized (this) {
            mVertexBufferEngine.clear();
            if (mEngineData != null) {
               for (int i = 0, size = mEngineData.size(); i < size; i++) {
                  // Re-samples each stored path against the current mRect and line length, since
                  // both may differ after rotation.
                  float[] pathPoints = getPathPoints(mEngineData.get(i));
                  FloatBuffer fb = ByteBuffer.allocateDirect(pathPoints.length * 4)
                           .order(ByteOrder.nativeOrder()).asFloatBuffer().put(pathPoints);
                  fb.position(0);
                  mVertexBufferEngine.add(fb);
               }
            }

            mImageUpdated = true;
            mContext.requestRender();
         }
      }
   }

   /**
    * Sets image size from preview image.
    *
    * @param previewWidth Width of the preview.
    * @param previewHeight Height of the preview.
    */
   public void setPreviewInfo(int previewWidth, int previewHeight) {
      mPreviewWidth = previewWidth;
      mPreviewHeight = previewHeight;

      // Reuses the bitmap when its size matches and it is not recycled, and only clears it;
      // otherwise it allocates a fresh ARGB_8888 bitmap.
      if (mMaskBitmap == null || mMaskBitmap.isRecycled() ||
              mMaskBitmap.getWidth() != previewWidth ||
              mMaskBitmap.getHeight() != previewHeight) {
         mMaskBitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
      } else {
         mMaskBitmap.eraseColor(Color.TRANSPARENT);
      }
      mImageUpdated = true;
   }

   /**
    * Sets pinch scale and recalculates the preview line segment length.
    *
    * @param scaleFactor Scale set by pinch matrix.
    */
   public void setPreviewScale(float scaleFactor) {
      mPreviewScale = scaleFactor;
      synchronized (this) {
         // Example: pinch matrix scale 2 and preview scale 1 give 8 / 2 = 4 preview pixels between
         // samples.
         mPreviewLineLength = LINE_LENGTH / (mPinchMatrix[0] * mPreviewScale);
      }
   }

   /**
    * Sets current preview rectangle. Updates the current vertex buffer.
    *
    * @param rect RectF to set to current preview observable area size.
    */
   public void setRect(RectF rect) {
      mRect = rect;
      updateVertexBuffer();
   }

   private synchronized void updateVertexBuffer() {
      // Converts the screen rectangle into normalized GL positions for the quad. The buffer's
      // position is left at the end, so drawMask rewinds it before use.
      float[] tmp = GLUtil.getOrthoNormalizedCoordinates(
              mRect.left, mRect.top,
              mRect.width(), mRect.height(),
              mContext.getSurfaceWidth(),
              mContext.getSurfaceHeight());

      mVertexBuffer = ByteBuffer.allocateDirect(tmp.length * 4)
              .order(ByteOrder.nativeOrder()).asFloatBuffer().put(tmp);
   }

   /**
    * Sets the engine output mask and its contour lines.
    *
    * @param bmp         Bitmap containing the engine output mask.
    * @param contourList ArrayList containing paths of outlines.
    */
   public void setEngineData(Bitmap bmp, ArrayList<Path> contourList) {
      synchronized (this) {
         mEngineData = contourList;

         // Clears the mask before drawing so that no earlier result survives. The engine bitmap is
         // drawn at the origin without scaling, so it is expected to match the preview size.
         mMaskBitmap.eraseColor(Color.TRANSPARENT);
         Canvas can = new Canvas(mMaskBitmap);
         can.drawBitmap(bmp, 0f, 0f, null);
         // Recolors the copied mask to the lasso color while keeping its alpha shape (see the
         // SRC_IN paint).
         can.drawRect(new RectF(0, 0, mMaskBitmap.getWidth(), mMaskBitmap.getHeight()), mPaint);
         mVertexBufferEngine.clear();

         if (contourList != null) {
            for (int i = 0, size = contourList.size(); i < size; i++) {
               float[] pathPoints = getPathPoints(contourList.get(i));
               FloatBuffer fb = ByteBuffer.allocateDirect(pathPoints.length * 4)
                       .order(ByteOrder.nativeOrder()).asFloatBuffer()
                       .put(pathPoints);
               fb.position(0);
               mVertexBufferEngine.add(fb);
            }
         }

         mImageUpdated = true;
         mContext.requestRender();
      }
   }

   /**
    * Samples the given path into OpenGL coordinates.
    *
    * @param path Path in preview coordinates.
    * @return Array of x, y pairs of the sampled points.
    */
   private float[] getPathPoints(Path path) {

      // numPoints is the rounded path length divided by the step, plus one. Example: length 100
      // and step 8 give 12 + 1 = 13 points at distances 0, 8, …, 96; a path shorter than one step
      // still yields its start point.
      float[] coords = new float[2];
      PathMeasure pathMeasure = new PathMeasure(path, false);
      int length = Math.round(pathMeasure.getLength());
      int numPoints = (int) (length / mPreviewLineLength) + 1;

      float[] data = new float[numPoints * 2];

      for (int i = 0; i < numPoints; i++) {
         // coords is replaced by the array that screenToOrthoNorm returns, and that array is then
         // passed back to getPosTan as the output array on the next iteration.
         pathMeasure.getPosTan(i * mPreviewLineLength, coords, null);

         // Convert the preview coordinates to the preview rectangle on screen and
         // convert the screen coordinates to OpenGL.
         coords = GLUtil.screenToOrthoNorm(
                 mRect.left + coords[0] * mRect.width() / mPreviewWidth,
                 mRect.top + coords[1] * mRect.height() / mPreviewHeight,
                 mContext.getSurfaceWidth(), mContext.getSurfaceHeight());

         data[i * 2] = coords[0];
         data[i * 2 + 1] = coords[1];
      }
      return data;
   }

   /**
    * Adds the drawn SmartWidget touch point to the buffer.
    *
    * @param x Touch x coordinate.
    * @param y Touch y coordinate.
    */
   public void touchDown(float x, float y) {
      synchronized (this) {
         mPrevX = x;
         mPrevY = y;

         // A new stroke discards the previous one and starts with this single point. drawLines
         // needs at least three points to draw anything, so nothing appears until the finger
         // moves.
         mTouchLines.clear();
         mTouchLines.add(x);
         mTouchLines.add(y);

         int size = mTouchLines.size();
         mVertexBufferTouch = ByteBuffer.allocateDirect(
                 size * 4)
                 .order(ByteOrder.nativeOrder()).asFloatBuffer();

         for (int i = 0; i < size; ) {
            mVertexBufferTouch.put(GLUtil.screenToOrthoNorm(
                    mRect.left + mTouchLines.get(i++) * mRect.width() / mPreviewWidth,
                    mRect.top + mTouchLines.get(i++) * mRect.height() / mPreviewHeight,
                    mContext.getSurfaceWidth(), mContext.getSurfaceHeight()));
         }

         // Rewinds the buffer so drawLines reads it from the first point.
         mVertexBufferTouch.position(0);
      }

      mContext.requestRender();
   }

   /**
    * Adds the drawn SmartWidget touch path to the buffer.
    *
    * @param x Touch x coordinate.
    * @param y Touch y coordinate.
    */
   public void touchMove(float x, float y) {

      synchronized (this) {
         // Recomputed from the current pinch matrix on every move, so zooming mid-stroke changes
         // the spacing of the new samples.
         float lineLength = LINE_LENGTH / (mPinchMatrix[0] * mPreviewScale);

         // Squared distances are compared, which avoids a square root until the finger has moved
         // more than one step from the last sample.
         if (Math.abs((mPrevX - x) * (mPrevX - x) + (mPrevY - y) * (mPrevY - y)) >
                 lineLength * lineLength) {
            float px = x;
            float py = y;
            float dist = (float) Math.sqrt(Math.abs((mPrevX - x) * (mPrevX - x) + (mPrevY - y) * (mPrevY - y)));
            // Adds evenly spaced points along the segment and leaves any remainder for the next
            // move. Example: a step of 4 from (0,0) to (10,0) adds (4,0) and (8,0); i = 3 would
            // give 12 ≥ 10, so the loop stops and mPrev becomes (8,0).
            for (int i = 1; i * lineLength < dist; i++) {
               px = mPrevX + i * lineLength / dist * (x - mPrevX);
               py = mPrevY + i * lineLength / dist * (y - mPrevY);

               mTouchLines.add(px);
               mTouchLines.add(py);
            }

            mPrevX = px;
            mPrevY = py;

            // The whole stroke is converted again on every accepted move, so the cost grows with
            // the stroke length.
            int size = mTouchLines.size();
            mVertexBufferTouch = ByteBuffer.allocateDirect(size * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();

            for (int i = 0; i < size; ) {
               mVertexBufferTouch.put(GLUtil.screenToOrthoNorm(
                       mRect.left + mTouchLines.get(i++) * mRect.width() / mPreviewWidth,
                       mRect.top + mTouchLines.get(i++) * mRect.height() / mPreviewHeight,
                       mContext.getSurfaceWidth(), mContext.getSurfaceHeight()));
            }

            mContext.requestRender();
         }
      }
   }

   /**
    * Clears touch lines from screen.
    */
   public void clearTouchLines() {
      synchronized (this) {
         if (mVertexBufferTouch != null) {
            // clear() only resets position and limit; dropping the reference is what makes
            // drawLines skip the stroke.
            mVertexBufferTouch.clear();
            mVertexBufferTouch = null;
         }
      }
      mContext.requestRender();
   }

   /*
    * Resets the texture id. The texture is recreated by loadMaskImage() on the next draw.
    */
   public void onSurfaceChanged() {
      // Forces loadMaskImage to create a new texture and upload the bitmap again on the next
      // drawMask.
      mTextureId = -1;
      mImageUpdated = true;
   }

   /**
    * Must run on the thread that owns the GL context; callers hold the lock through drawMask.
    */
   private void loadMaskImage() {
      if (mTextureId == -1) {
         mTextureId = GLUtil.createTexture();
      }

      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
      if (mMaskBitmap != null) {
         GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mMaskBitmap, 0);
      }
      // Mipmaps are regenerated on each upload so that a minified, zoomed-out mask samples from
      // current data.
      GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

      mImageUpdated = false;
   }

   /**
    * Draws image in a quad.
    */
   public void drawMask() {
      synchronized (this) {
         if (mMaskBitmap != null) {
            if (mTextureId == -1 || mImageUpdated) {
               loadMaskImage();
            }

            GLProgram.ProgramInfo textureProgramInfo = mContext.getProgramInfo(4);
            GLES20.glUseProgram(textureProgramInfo.programId);
            final int positionHandle = textureProgramInfo.getLocation("a_Position");
            final int modelMatrixHandle = textureProgramInfo.getLocation("u_Matrix");
            final int textureCoordHandle = textureProgramInfo.getLocation("a_TextureCoordinate");

            GLES20.glEnableVertexAttribArray(positionHandle);
            mVertexBuffer.position(0);
            GLES20.glVertexAttribPointer(positionHandle, 2,
                    GLES20.GL_FLOAT, false, 0, mVertexBuffer);
            // The pinch matrix is applied as the model matrix, so the mask zooms and pans together
            // with the lines.
            GLES20.glUniformMatrix4fv(modelMatrixHandle, 1, false, mPinchMatrix, 0);

            GLES20.glEnableVertexAttribArray(textureCoordHandle);
            GLES20.glVertexAttribPointer(textureCoordHandle, 2,
                    GLES20.GL_FLOAT, false, 0, GLUtil.getTextureBuffer());

            final int uSamplerHandle = textureProgramInfo.getLocation("u_Sampler");
            // The sampler reads texture unit 0, and the texture is bound there just before the
            // draw call.
            GLES20.glUniform1i(uSamplerHandle, 0);

            int uAlphaHandle = GLES20.glGetUniformLocation(textureProgramInfo.programId, "alpha");
            if (mMode == 11 && mAnimation != null) {
               float srcAlpha = 1f, dstAlpha = MASK_ALPHA;
               // Interpolates from srcAlpha toward dstAlpha as the fourth scissor value goes from
               // 1 to 0. With both set to 1, as here, the result is 1.
               float alpha = srcAlpha + ((1f - (mAnimation.getScissorValues())[3]) / 1f * (dstAlpha - srcAlpha));
               GLES20.glUniform1f(uAlphaHandle, alpha);
            } else {
               GLES20.glUniform1f(uAlphaHandle, 1);
            }

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
         }
      }
   }

   /**
    * Draws both preview lines and engine lines on screen using FloatBuffers.
    */
   public void drawLines() {
      synchronized (this) {
         // Both sources are drawn with the line program, and only when the mode is not 11.
         if ((mVertexBufferTouch != null || mVertexBufferEngine != null) && mMode != 11) {

            GLProgram.ProgramInfo lineProgramInfo = mContext.getProgramInfo(0);
            GLES20.glUseProgram(lineProgramInfo.programId);
            GLES20.glLineWidth(4.0f);

            int posHandle = lineProgramInfo.getLocation("a_Position");
            int colorHandle = lineProgramInfo.getLocation("u_Color");
            int modelMatrixHandle = lineProgramInfo.getLocation("u_Matrix");

            GLES20.glUniformMatrix4fv(modelMatrixHandle, 1, false, mPinchMatrix, 0);
            GLES20.glEnableVertexAttribArray(posHandle);

            if (mVertexBufferTouch != null) {
               // Draw lines in parts so that we always draw two points at once.
               mVertexBufferTouch.position(0);
               int count = mVertexBufferTouch.remaining() / 2;
               if (count > 0) {
                  GLES20.glVertexAttribPointer(posHandle, 2,
                          GLES20.GL_FLOAT, false, 0, mVertexBufferTouch);

                  // Each pass draws segment i→i+1 in light gray and i+1→i+2 in dark gray, giving
                  // alternating colors. Example: five points, i = 0 draws 0–1 and 1–2, i = 2 draws
                  // 2–3 and 3–4, and then 4 < 3 ends the loop.
                  for (int i = 0; i < count - 2; i += 2) {
                     GLES20.glUniform4f(colorHandle, 250f / 255f, 250f / 255f, 250f / 255f, 1f);
                     GLES20.glDrawArrays(GLES20.GL_LINES, i, 2);
                     GLES20.glUniform4f(colorHandle, 37f / 255f, 37f / 255f, 37f / 255f, 1f);
                     GLES20.glDrawArrays(GLES20.GL_LINES, i + 1, 2);
                  }
               }
            }

            if (mVertexBufferEngine != null) {
               for (FloatBuffer buffer : mVertexBufferEngine) {
                  buffer.position(0);
                  // Each contour is its own buffer, so its segments never connect to those of the
                  // next path.
                  int count = buffer.remaining() / 2;

                  if (count > 0) {
                     GLES20.glVertexAttribPointer(posHandle, 2,
                             GLES20.GL_FLOAT, false, 0, buffer);

                     for (int i = 0; i < count - 2; i += 2) {
                        GLES20.glUniform4f(colorHandle, 250f / 255f, 250f / 255f, 250f / 255f, 1f);
                        GLES20.glDrawArrays(GLES20.GL_LINES, i, 2);
                        GLES20.glUniform4f(colorHandle, 37f / 255f, 37f / 255f, 37f / 255f, 1f);
                        GLES20.glDrawArrays(GLES20.GL_LINES, i + 1, 2);
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Clears the engine lines from the screen.
    */
   public void clearEngineLines() {
      synchronized (this) {
         if (mMaskBitmap != null) {
            mMaskBitmap.eraseColor(Color.TRANSPARENT);
         }
         // The stored mEngineData is kept, but onOrientationChange will not rebuild it because the
         // buffer list is now empty.
         mVertexBufferEngine.clear();
         mImageUpdated = true;
         mContext.requestRender();
      }
   }

   /**
    * Mode affects drawing only: 11 suppresses drawLines and enables the animated alpha in
    * drawMask.
    */
   public void setMode(int mode) {
      synchronized (this) {
         mMode = mode;
      }
   }

   /**
    * Not synchronized; the new animation takes effect on the next drawMask.
    */
   public void setAnimation(GLAdjustmentAnimation animation) {
      mAnimation = animation;
   }

}
