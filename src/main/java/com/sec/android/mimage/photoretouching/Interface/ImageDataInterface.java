/*
 * Declares the accessors through which other code reads an image's original and preview pixel
 * buffers, sizes and paddings, mask buffers and regions, drawing canvas regions, view and preview
 * transform matrices, zoom limits, source path and URI, and edit and save state. A few setters
 * install a decoded bitmap, replace original pixels and set the pinch zoom and support matrices.
 */
package com.sec.android.mimage.photoretouching.Interface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Getters come first, grouped by original, preview and view, then masks, canvas regions and
 * matrices; the setters follow after destroy and isAtLeastSaved.
 */
public interface ImageDataInterface {
	// ****** getter functions
	public int getOriginalWidth();

	public int getOriginalHeight();

	public float getOriginalPaddingX();

	public float getOriginalPaddingY();

	public int getPreviewWidth();

	public int getPreviewHeight();

	public int getPreviewPaddingX();

	public int getPreviewPaddingY();

	public int getViewWidth();

	public int getViewHeight();

	public int[] getOriginalInputData();

	public int[] getPreviewInputBuffer();

	public int[] getPreviewOutputBuffer();

	public Bitmap getOriginalInputBitmap();

	public Bitmap getPreviewBitmap();

	public Bitmap getPathBitmap();

	public byte[] getPreviewMaskBuffer();

	public byte[] getOriginalMaskBuffer();

	public Rect getDrawCanvasRoi();

	public Rect getDrawCanvasRoiBasedOnViewTransform();

	public Rect getCopyToDrawCanvasRoi();

	public Path getDrawPathList();

	public Rect getPreviewMaskRoi();

	public Rect getOriginalMaskRoi();

	public float getOriginalToPreviewRatio();

	public Matrix getOriginalToPreviewMatrix();

	public Matrix getOriginalToPreviewMatrixBasedOnViewTransform();

	public Matrix getSupMatrix();

	public Matrix getSupMatrixBasedOnViewTransform();

	public Matrix getViewTransformMatrix();

	public Matrix getOrgSupMatrixBasedOnViewTransform();

	public float getMagnifyMinRatio();

	public float getMagnifyMaxRatio();

	public String getPath();

	public Uri getUri();
	
	public boolean isEdited();
	
	public boolean isSaved();
	
	public void destroy();
	
	public boolean isAtLeastSaved();
	/****** setter *******/	
	public void setDecodedImage(final Context context, Bitmap bitmap, Uri uri, int displayType);

	public void updateOriginalBuffer(int[] data);

	public void updatePinchZoomMatrix(Matrix pinchZoomMatrix);

	public void setSupMatrix(Matrix supMatrix);

}
