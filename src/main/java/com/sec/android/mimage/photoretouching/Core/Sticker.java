/*
 * Overlays one drawable-resource image on a photo as a movable, rotatable rectangle handled by
 * RectController. The constructor decodes the resource, scales it by the inverse of the view
 * transform and an orientation factor, and centres its ROI on the preview. Callers move and resize
 * it through the inherited move methods. They then stamp it with applyPreview onto a preview
 * bitmap or with applyOriginal onto the full-size bitmap; both stretch the same bitmap to the
 * current ROI and rotate it by the current angle about its centre. destory releases the bitmap
 * before the parent's destroy.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class Sticker extends RectController {
    /**
     * Smallest sticker side in dp; the constructor converts it to pixels with
     * QuramUtil.getDpToPixel and passes it to setMinimumSize.
     */
    public static final int STICKER_MIMINUM_SIZE = 56;

    /**
     * Decoded and pre-scaled sticker image; every draw stretches this bitmap to the ROI instead of
     * decoding the resource again.
     */
    private Bitmap OrgObjectBmp;
    private int mCurrentResId = 0;
    private int mZOrder = 0;
    private Context mContext = null;
    private int mBoundaryType = 0;
    private boolean mFreeRect = false;

    public Sticker() {
    }

    /**
     * Copies only the resource id and z-order from another sticker; bitmap and geometry are not
     * copied, and a null argument leaves this sticker unchanged.
     */
    public void copy(Sticker imgSticker) {
        QuramUtil.LogD("dev3 sticker=" + imgSticker);
        if (imgSticker != null) {
            mCurrentResId = imgSticker.mCurrentResId;
            mZOrder = imgSticker.mZOrder;
        }
    }

    public Sticker(Context context, ImageData imgData, int resId, int zOrder, int nBdryType, boolean freeRect) {
        super(context, imgData, nBdryType, freeRect);
        mContext = context;
        mBoundaryType = nBdryType;
        mFreeRect = freeRect;

        mCurrentResId = resId;
        mZOrder = zOrder;

        int x_center = imgData.getPreviewWidth() / 2;
        int y_center = imgData.getPreviewHeight() / 2;

        if (mImageData != null) {
            // Inverting the view transform gives the view-to-image scale, so a resource bitmap
            // sized for the screen becomes the matching size in preview pixels.
            Matrix viewTransform = mImageData.getViewTransformMatrix();
            Matrix invertMatrix = new Matrix();
            float[] val = new float[9];
            viewTransform.invert(invertMatrix);
            invertMatrix.getValues(val);

            float matrixScaleX = val[Matrix.MSCALE_X], matrixScaleY = val[Matrix.MSCALE_Y];
            boolean isImageLandscape;
            if (mImageData.getPreviewWidth() >= mImageData.getPreviewHeight())
                isImageLandscape = true;
            else
                isImageLandscape = false;
            float orientationScale;
            // orientationScale is the long side over the short side of the preview, e.g. 800x600
            // gives about 1.333; it is reset to 1 when image and screen share an orientation, so
            // only a mismatch shrinks the sticker.
            if (isImageLandscape)
                orientationScale = (float) mImageData.getPreviewWidth() / (float) mImageData.getPreviewHeight();
            else
                orientationScale = (float) mImageData.getPreviewHeight() / (float) mImageData.getPreviewWidth();

            boolean viewModeLandscape = ViewStatus.isLandscape();

            if (isImageLandscape == viewModeLandscape)
                orientationScale = 1.0f;

            Bitmap resBitmap = BitmapFactory.decodeResource(context.getResources(), resId);

            if (resBitmap != null) {
                // Example: a 200-pixel-wide resource with an inverse scale of 0.5 and
                // orientationScale 1.333 gives (int)(200 * 0.5 / 1.333) = 75 pixels.
                int bitmapWidth = (int) (resBitmap.getWidth() * (matrixScaleX / orientationScale));
                int bitmapHeight = (int) (resBitmap.getHeight() * (matrixScaleY / orientationScale));
                OrgObjectBmp = Bitmap.createScaledBitmap(resBitmap, bitmapWidth, bitmapHeight, true);

                // createScaledBitmap can return the source itself when the size is unchanged, so
                // the source is recycled only when a new bitmap was made.
                if (OrgObjectBmp.equals(resBitmap) == false)
                    resBitmap.recycle();
            } else {
                // When the first decode yields null, the resource is decoded again with no
                // scaling.
                OrgObjectBmp = BitmapFactory.decodeResource(context.getResources(), resId);
            }
        }

        int ObjectWidth = OrgObjectBmp.getWidth();
        int ObjectHeight = OrgObjectBmp.getHeight();
        Rect roi = new Rect();
        // The ROI is centred on the preview centre and its right and bottom edges are inclusive,
        // so a 100-pixel sticker with centre x 400 spans 350 to 449.
        roi.left = x_center - (ObjectWidth / 2);
        roi.right = roi.left + ObjectWidth - 1;
        roi.top = y_center - (ObjectHeight / 2);
        roi.bottom = roi.top + ObjectHeight - 1;
        setRectRoi(roi);

        // minimum size of the overlaid image
        setMinimumSize(QuramUtil.getDpToPixel(mContext, STICKER_MIMINUM_SIZE));
        QuramUtil.LogD("dev2, Sticker - init() - roi : " + roi);
    }

    /**
     * Recycles the sticker bitmap first, keeping what recycleBitmap returns, then lets the parent
     * release its own state.
     */
    public void destory() {
        OrgObjectBmp = QuramUtil.recycleBitmap(OrgObjectBmp);
        super.destroy();
    }

    public void setZOrder(int idx) {
        mZOrder = idx;
    }

    @Override
    public void setOrgDestROI(RectF roiPoint, PointF mOrgCenterPt, PointF mOrgDestPt1, PointF mOrgDestPt2, PointF mOrgDestPt3, PointF mOrgDestPt4, int angle) {
        super.setOrgDestROI(roiPoint, mOrgCenterPt, mOrgDestPt1, mOrgDestPt2, mOrgDestPt3, mOrgDestPt4, angle);
    }

    public int getCurrentResId() {
        return mCurrentResId;
    }

    @Override
    public int getAngle() {
        return mAngle;
    }

    public int getZOrder() {
        return mZOrder;
    }

    public Bitmap GetObjectBitmap() {
        return (OrgObjectBmp);
    }

    public RectF getDrawBdry() {
        return getDrawROI();
    }

    public RectF getOrgDestROI() {
        return (mOriginalROI);
    }

    /**
     * Adds the preview padding to the centre, moving it from preview-image coordinates to those of
     * the view that shows the padded preview.
     */
    public PointF getDrawCenterPT() {
        PointF ret = new PointF();

        ret.x = super.getCenterPT().x + mImageData.getPreviewPaddingX();
        ret.y = super.getCenterPT().y + mImageData.getPreviewPaddingY();

        return ret;
    }

    /**
     * Draws the sticker into the full-size bitmap by dividing the preview ROI and rotation centre
     * by the original-to-preview ratio; with ratio 0.5, a preview ROI left of 100 becomes 200 in
     * the original.
     */
    public void applyOriginal(Bitmap originalBitmap) {
        float scale = mImageData.getOriginalToPreviewRatio();

        RectF rectRoi = getRoi();
        rectRoi.left = rectRoi.left / scale;
        rectRoi.top = rectRoi.top / scale;
        rectRoi.right = rectRoi.right / scale;
        rectRoi.bottom = rectRoi.bottom / scale;

        Canvas canvas = new Canvas(originalBitmap);
        if (GetObjectBitmap() != null) {
            canvas.save();
            canvas.rotate(this.getAngle(), getCenterPT().x / scale, getCenterPT().y / scale);

            int width = GetObjectBitmap().getWidth();
            int height = GetObjectBitmap().getHeight();
            // The ROI size is truncated to whole pixels before the scale is worked out, so a width
            // of 149.7 scales the bitmap to 149.
            int resizeWidth = (int) rectRoi.width();
            int resizeHeight = (int) rectRoi.height();

            float scaleWidth = ((float) resizeWidth) / width;
            float scaleHeight = ((float) resizeHeight) / height;

            // create a matrix for the manipulation
            Matrix matrix = new Matrix();
            // Scaling comes before translation so the bitmap is stretched at the origin and then
            // placed at the ROI corner; the other order would also scale the offset.
            matrix.postScale(scaleWidth, scaleHeight);
            matrix.postTranslate(rectRoi.left, rectRoi.top);

            // Both scales are tested. When both are exactly 1.0 the bitmap is drawn at its own size
            // at the ROI corner.
            if (scaleWidth != 1.0f || scaleHeight != 1.0f) {
                // A drawing exception ends the method at once.
                try {
                    canvas.drawBitmap(GetObjectBitmap(), matrix, null);
                } catch (Exception e) {
                    return;
                }
            } else {
                canvas.drawBitmap(GetObjectBitmap(), rectRoi.left, rectRoi.top, null);
            }

            canvas.restore();
        }
    }

    /**
     * Same drawing as applyOriginal but in preview coordinates, so the ROI and rotation centre are
     * used without any ratio.
     */
    public void applyPreview(Bitmap preview) {
        RectF rectRoi = getRoi();

        Canvas canvas = new Canvas(preview);
        if (GetObjectBitmap() != null) {
            canvas.save();
            // The rotation is set on the canvas before drawing and undone by restore, so only the
            // sticker is turned, by getAngle degrees about its centre.
            canvas.rotate(this.getAngle(), getCenterPT().x, getCenterPT().y);

            int width = GetObjectBitmap().getWidth();
            int height = GetObjectBitmap().getHeight();
            int resizeWidth = (int) rectRoi.width();
            int resizeHeight = (int) rectRoi.height();

            float scaleWidth = ((float) resizeWidth) / width;
            float scaleHeight = ((float) resizeHeight) / height;

            // create a matrix for the manipulation
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            matrix.postTranslate(rectRoi.left, rectRoi.top);

            if (scaleWidth != 1.0f || scaleHeight != 1.0f) {
                try {
                    canvas.drawBitmap(GetObjectBitmap(), matrix, null);
                } catch (Exception e) {
                    return;
                }
            } else {
                canvas.drawBitmap(GetObjectBitmap(), rectRoi.left, rectRoi.top, null);
            }

            canvas.restore();
        }
    }

    /**
     * The move overrides only delegate to RectController, which keeps the ROI and angle that the
     * apply methods later read.
     */
    @Override
    public int InitMoveObject(float x, float y) {
        return (super.InitMoveObject(x, y));
    }

    @Override
    public void StartMoveObject(float x, float y) {
        super.StartMoveObject(x, y);
    }

    @Override
    public void EndMoveObject() {
        super.EndMoveObject();
    }
}
