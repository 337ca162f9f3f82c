/*
 * Draws image data held by an ImageDataInterface, either onto an Android Canvas through its
 * matrices or into its int preview output buffer through native routines. Canvas methods place a
 * Bitmap or int pixel array on screen via the sup matrix, the original sup matrix or the
 * view-transform matrix. Native methods invert the original-to-preview matrix and pass its x scale
 * and translation so the native side can sample the original image into the preview buffer inside
 * the draw-canvas ROI. transformVirtualPreviewCoordinate maps touch events the other way, from
 * screen back into the matrix's source space.
 */
package com.sec.android.mimage.photoretouching.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.Interface.ImageDataInterface;
import com.sec.android.mimage.photoretouching.jni.Util;

public class QuramDrawUtil {
	/**
	 * Applies the inverse of a copy of applyMatrix, so the caller's matrix is untouched while the
	 * event is changed in place; a matrix scaling by 2 turns a touch at (100, 50) into (50, 25).
	 * If the matrix cannot be inverted, invert returns false and leaves inversM as identity, so
	 * the event keeps its coordinates.
	 */
	public static void transformVirtualPreviewCoordinate(MotionEvent ev, Matrix applyMatrix) {
		Matrix matrix = new Matrix();
		matrix.set(applyMatrix);

		Matrix inversM = new Matrix();
		matrix.invert(inversM);

		ev.transform(inversM);
	}

	/**
	 * Nothing is drawn when previewData is null; a null or recycled bitmap is only logged.
	 */
	public static void drawImage(Canvas canvas, Bitmap buffer, ImageDataInterface previewData, Paint paint) {
		if (previewData != null) {
			Matrix matrix = previewData.getSupMatrixBasedOnViewTransform();
			if (buffer != null && buffer.isRecycled() == false) {
				canvas.drawBitmap(buffer, matrix, paint);
			} else {
				QuramUtil.LogE("drawImage false");
			}
		}
	}
	
	/**
	 * Same as drawImage but with a matrix supplied by the caller; previewData only decides whether
	 * anything is drawn.
	 */
	public static void drawImageBasedonMatrix(Canvas canvas, Bitmap buffer, Matrix matrix, ImageDataInterface previewData, Paint paint) {
		if (previewData != null) {
			if (buffer != null && buffer.isRecycled() == false) {
				canvas.drawBitmap(buffer, matrix, paint);
			} else {
				QuramUtil.LogE("drawImage false");
			}
		}
	}

	/**
	 * Uses the original sup matrix instead of the current one.
	 */
	public static void drawOrgImage(Canvas canvas, Bitmap buffer, ImageDataInterface previewData, Paint paint) {
		if (previewData != null) {
			Matrix matrix = previewData.getOrgSupMatrixBasedOnViewTransform();
			if (buffer != null && buffer.isRecycled() == false) {
				canvas.drawBitmap(buffer, matrix, paint);
			} else {
				QuramUtil.LogE("drawImage false");
			}
		}
	}

	/**
	 * Draws the image, then rebuilds the shared path bitmap and draws it with the view transform
	 * alone, so strokes made in sup-matrix space land on the same screen pixels as the image.
	 */
	public static void drawCanvasWithPath(Canvas canvas, Bitmap buffer, ImageDataInterface previewData,
			int maskColor, Paint bitmapPaint, Paint clearpaint, Paint pathPaint1, Paint pathPaint2) {
		if (previewData != null) {
			Matrix supMatrixBasedOnViewTransform = previewData.getSupMatrixBasedOnViewTransform();
			Matrix supMatrix = previewData.getSupMatrix();
			
			Matrix viewTransform = previewData.getViewTransformMatrix();
			if (buffer != null && supMatrixBasedOnViewTransform != null) {
				canvas.drawBitmap(buffer, supMatrixBasedOnViewTransform, bitmapPaint);
				
				Bitmap defringeBitmap = previewData.getPathBitmap();
				// The path bitmap is reused on every call, so it is cleared first to drop strokes
				// left from the previous frame.
				Canvas defringeCanvas = new Canvas(defringeBitmap);
				defringeCanvas.drawPaint(clearpaint);

				Path pathList = previewData.getDrawPathList();
				if (pathList != null) {
					Path transformPath = new Path();
					// The path goes through supMatrix only; the view transform is added when the
					// bitmap is drawn below.
					pathList.transform(supMatrix, transformPath);
					
					pathPaint1.setColor(maskColor);
					defringeCanvas.drawPath(transformPath, pathPaint1);
					
					// second stroke in the inverted RGB color so the path stays visible on any background
					pathPaint2.setColor(0xffffff ^ maskColor);
					defringeCanvas.drawPath(transformPath, pathPaint2);
				}
				
				Matrix source = new Matrix();
				source.postConcat(viewTransform);				
				canvas.drawBitmap(defringeBitmap, viewTransform, bitmapPaint);
			}
		}
	}

	/**
	 * Only value[0] (x scale), value[2] and value[5] (translations) are passed, so y scale, skew
	 * and rotation are ignored. The translations are rounded to the nearest integer, e.g. 12.6 +
	 * 0.5 truncates to 13.
	 */
	public static void drawImage(ImageDataInterface previewData) {
		if (previewData != null) {
			Matrix originalToPreviewMatrix = previewData.getOriginalToPreviewMatrix();
			if (originalToPreviewMatrix != null) {
				Matrix previewToOriginalMatrix = new Matrix();
				originalToPreviewMatrix.invert(previewToOriginalMatrix);
				if (previewData.getOriginalInputData() != null && previewData.getPreviewOutputBuffer() != null) {
					float[] value = new float[9];
					previewToOriginalMatrix.getValues(value);
					// The ROI's right and bottom drop by one to give inclusive bounds: (0, 0, 100,
					// 50) becomes (0, 0, 99, 49).
					Util.native_drawImage(previewData.getPreviewOutputBuffer(),
							previewData.getViewWidth(), previewData.getViewHeight(),
							previewData.getOriginalInputData(),
							previewData.getOriginalWidth(), previewData.getOriginalHeight(),
							value[0], (int) (value[2] + 0.5f), (int) (value[5] + 0.5f),
							new Rect(previewData.getDrawCanvasRoi().left, previewData.getDrawCanvasRoi().top, previewData.getDrawCanvasRoi().right - 1,
									previewData.getDrawCanvasRoi().bottom - 1));
				} else {
					QuramUtil.LogE("drawImage false");
				}
			}
		}
	}

	/**
	 * setMatrix replaces the canvas matrix instead of concatenating, and save/restore keeps that
	 * replacement from leaking into later drawing; the int array is read with a row stride of
	 * viewWidth.
	 */
	public static void drawViewBufferBasedOnViewTransform(Canvas canvas, ImageDataInterface previewData, Paint paint) {
		if (previewData != null) {	
			canvas.save();
			canvas.setMatrix(previewData.getViewTransformMatrix());
			QuramUtil.LogD(previewData.getViewTransformMatrix().toShortString());
			canvas.drawBitmap(previewData.getPreviewOutputBuffer(), 0, previewData.getViewWidth(), 0, 0,
			previewData.getViewWidth(), previewData.getViewHeight(), true, null);
			canvas.restore();
		}
	}

	/**
	 * Same as the output-buffer version but reads the preview input buffer.
	 */
	public static void drawViewInputBufferBasedOnViewTransform(Canvas canvas, ImageDataInterface previewData, Paint paint) {
		if (previewData != null) {	
			canvas.save();
			canvas.setMatrix(previewData.getViewTransformMatrix());
			canvas.drawBitmap(previewData.getPreviewInputBuffer(), 0, previewData.getViewWidth(), 0, 0,
			previewData.getViewWidth(), previewData.getViewHeight(), true, null);
			canvas.restore();
		}
	}

	/**
	 * Translations are truncated here, not rounded as in drawImage, and previewData is not checked
	 * for null. The second contour color flips the RGB bits and keeps alpha: 0xFFFF0000 becomes
	 * 0xFF00FFFF.
	 */
	public static void drawImageWithMaskContour(ImageDataInterface previewData, int maskColor) {
		Matrix originalToPreviewMatrix = previewData.getOriginalToPreviewMatrix();
		if (originalToPreviewMatrix != null) {
			Matrix previewToOriginalMatrix = new Matrix();
			originalToPreviewMatrix.invert(previewToOriginalMatrix);
			if (previewData.getOriginalInputData() != null) {
				float[] value = new float[9];
				previewToOriginalMatrix.getValues(value);
				Util.native_drawImageWithMaskContour(previewData.getPreviewOutputBuffer(),
						previewData.getViewWidth(), previewData.getViewHeight(),
						previewData.getOriginalInputData(),
						previewData.getOriginalWidth(), previewData.getOriginalHeight(),
						previewData.getOriginalMaskBuffer(),
						value[0], (int) (value[2]), (int) (value[5]),
						maskColor, (maskColor ^ 0xffffff),
						new Rect(previewData.getDrawCanvasRoi().left, previewData.getDrawCanvasRoi().top, previewData.getDrawCanvasRoi().right - 1,
								previewData.getDrawCanvasRoi().bottom - 1));
			}
		}
	}

	/**
	 * Works from preview-sized buffer and mask with no matrix; returns silently if any of the
	 * three arrays is missing.
	 */
	public static void drawSmallImageWithMaskContour(ImageDataInterface previewData, int[] buffer, byte[] mask,
			int maskColor) {
		if (previewData != null) {
			int[] previewOutputBuffer = previewData.getPreviewOutputBuffer();
			if (previewOutputBuffer != null && buffer != null && mask != null) {
			    Util.native_drawSmallImageWithMaskContour(previewOutputBuffer, 
			    		previewData.getViewWidth(), previewData.getViewHeight(), 
			    		buffer, previewData.getPreviewWidth(), previewData.getPreviewHeight(), 
			    		mask, maskColor, (maskColor ^ 0xffffff),
			    		new Rect(previewData.getDrawCanvasRoi().left, previewData.getDrawCanvasRoi().top, previewData.getDrawCanvasRoi().right - 1,
								previewData.getDrawCanvasRoi().bottom - 1));
			}
		}
	}

	/**
	 * Draws the output buffer at the canvas origin with no transform; previewData must be
	 * non-null.
	 */
	public static void drawCanvas(ImageDataInterface previewData, Canvas canvas, Paint paint) {
			if (previewData.getPreviewOutputBuffer() != null) {
			canvas.drawBitmap(previewData.getPreviewOutputBuffer(), 0, previewData.getViewWidth(), 0, 0,
					previewData.getViewWidth(), previewData.getViewHeight(), true, paint);
		}
	}

	/**
	 * No null check on the input buffer, unlike drawCanvas.
	 */
	public static void drawCanvasInputBuffer(ImageDataInterface previewData, Canvas canvas, Paint paint) {
		canvas.drawBitmap(previewData.getPreviewInputBuffer(), 0, previewData.getViewWidth(), 0, 0, previewData.getViewWidth(),
				previewData.getViewHeight(), true, paint);
	}
}
