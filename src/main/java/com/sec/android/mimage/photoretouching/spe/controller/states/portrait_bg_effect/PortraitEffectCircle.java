/*
 * Draws a white outlined circle over the preview around the detected face, with a face icon inside
 * it, while the effect state reports a non-zero effect mode. getFaceCenter reads the face
 * rectangle from SemPortraitViewer in image pixels and turns it into fractions by EXIF
 * orientation. It scales those fractions into the preview rectangle, applies the clip's flip,
 * quarter turns, crop and rotation, then converts the result to view-local coordinates and builds
 * a circle kept inside the preview. onDraw strokes that circle, rasterizes the icon once, and
 * places it at the effect point held inside the circle. effectState, imageInfo and previewLayout
 * must be set before drawing; effectState is cleared on detach.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.portrait_bg_effect;

import edit.ImageEditState;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.samsung.android.media.portraitviewerinterface.clientinterface.SemPortraitViewer;
import com.samsung.android.media.portraitviewerinterface.model.FaceRectangle;
import com.sec.android.mimage.photoretouching.spe.util.model.ClipInfo;

import effect.AnimationController;
import effect.PortraitEffectState;

import image.ImageInfoHolder;

import transform.ImageTransform;
import com.sec.android.mimage.photoretouching.R;

public class PortraitEffectCircle extends View {
    /**
     * Null means onDraw draws nothing and getFaceCenter returns a fixed square.
     */
    public PortraitEffectState effectState;
    /**
     * Created on the first draw and reused by every later draw.
     */
    public Bitmap faceIcon;
    public ImageInfoHolder imageInfo;
    public ImageEditState previewLayout;
    public final String tag = "PortraitBGEffect";
    /**
     * Holds the face rectangle last read while faceRectUpdated was true.
     */
    public final Rect tempRect = new Rect();

    public RectF getFaceCenter() {
        if (this.effectState == null) {
            // Without a state the result is a 1024 by 1024 rectangle at the origin.
            return new RectF(0.0f, 0.0f, 1024.0f, 1024.0f);
        }
        int imageHeight = SemPortraitViewer.getImageHeight();
        int imageWidth = SemPortraitViewer.getImageWidth();
        FaceRectangle faceRect = SemPortraitViewer.getFaceRect();
        // When the state reports no update, the returned rectangle's fields are overwritten with
        // the cached tempRect; otherwise the fresh values are cached for later.
        if (!this.effectState.faceRectUpdated) {
            faceRect.faceLeft = this.tempRect.left;
            faceRect.faceTop = this.tempRect.top;
            faceRect.faceRight = this.tempRect.right;
            faceRect.faceBottom = this.tempRect.bottom;
        } else {
            this.tempRect.set(faceRect.faceLeft, faceRect.faceTop, faceRect.faceRight, faceRect.faceBottom);
        }
        ImageTransform imageTransform = this.effectState;
        imageTransform.getClass();
        RectF previewRect = imageTransform.preview.getViewRect();
        RectF bounds = new RectF(previewRect);
        int orientation = this.effectState.exifOrientation;
        double rightRatio;
        double leftRatio;
        double topRatio;
        double bottomRatio;
        // Map the face rectangle to relative preview coordinates according to the image orientation
        if (orientation != 1 && orientation != 3) {
            // EXIF orientation 6: image y becomes the horizontal axis, inverted. Example: face top
            // 100 and bottom 300 in an image 1000 high give right 0.9 and left 0.7.
            if (orientation == 6) {
                rightRatio = 1.0d - faceRect.faceTop / (double) imageHeight;
                leftRatio = 1.0d - faceRect.faceBottom / (double) imageHeight;
                topRatio = faceRect.faceLeft / (double) imageWidth;
                bottomRatio = faceRect.faceRight / (double) imageWidth;
            } else {
                // Reached by every orientation other than 1, 3 and 6: image y maps directly to the
                // horizontal axis and image x is inverted on the vertical axis.
                rightRatio = faceRect.faceBottom / (double) imageHeight;
                bottomRatio = 1.0d - faceRect.faceLeft / (double) imageWidth;
                leftRatio = faceRect.faceTop / (double) imageHeight;
                topRatio = 1.0d - faceRect.faceRight / (double) imageWidth;
            }
        } else if (orientation == 3) {
            // Orientation 3 inverts both axes, so the ends swap: top comes from faceBottom and
            // right from faceLeft.
            topRatio = 1.0d - faceRect.faceBottom / (double) imageHeight;
            bottomRatio = 1.0d - faceRect.faceTop / (double) imageHeight;
            leftRatio = 1.0d - faceRect.faceRight / (double) imageWidth;
            rightRatio = 1.0d - faceRect.faceLeft / (double) imageWidth;
        } else {
            // Only orientation 1 reaches here, giving plain fractions of width and height.
            topRatio = faceRect.faceTop / (double) imageHeight;
            bottomRatio = faceRect.faceBottom / (double) imageHeight;
            leftRatio = faceRect.faceLeft / (double) imageWidth;
            rightRatio = faceRect.faceRight / (double) imageWidth;
        }
        // Fractions become preview coordinates: left 0.25 on a preview 800 wide starting at x 40
        // gives 0.25 * 800 + 40 = 240.
        RectF faceBounds = new RectF(
                (float) (leftRatio * bounds.width() + bounds.left),
                (float) (topRatio * bounds.height() + bounds.top),
                (float) (rightRatio * bounds.width() + bounds.left),
                (float) (bounds.height() * bottomRatio + bounds.top));
        PointF center = new PointF(faceBounds.centerX(), faceBounds.centerY());
        ClipInfo clipInfo = this.imageInfo.clipInfo;
        RectF layoutRect = this.previewLayout.getImageRect();
        RectF imageRect = new RectF(layoutRect);
        // Apply the clip's flip and quarter-turn rotation around the image center
        if (clipInfo.rotate != 0 || clipInfo.hFlip != 0 || clipInfo.vFlip != 0) {
            // Working in unit coordinates lets the flip and the turn pivot on 0.5, 0.5, the image
            // center.
            float relativeX = (center.x - imageRect.left) / imageRect.width();
            float relativeY = (center.y - imageRect.top) / imageRect.height();
            Matrix flipMatrix = new Matrix();
            flipMatrix.postScale(clipInfo.hFlip == 1 ? -1.0f : 1.0f, clipInfo.vFlip != 1 ? 1.0f : -1.0f, 0.5f, 0.5f);
            // (4 - rotate) quarter turns: rotate 1 gives 270 degrees, and rotate 0 gives 360,
            // which leaves the point unchanged.
            flipMatrix.postRotate((4 - clipInfo.rotate) * 90, 0.5f, 0.5f);
            float[] relativePoint = {relativeX, relativeY};
            flipMatrix.mapPoints(relativePoint);
            float x = com.samsung.android.sdk.scs.ai.language.service.a_2.scaleWidth(imageRect, relativePoint[0], imageRect.left);
            center.set(x, imageRect.height() * relativePoint[1] + imageRect.top);
        }
        // Apply the clip's translation, scale and rotation
        Matrix matrix = new Matrix();
        // Dividing by the clip size enlarges: a clip width of 0.5 gives scaleX 2, doubling
        // horizontal distances from the clip center.
        float scaleX = 1.0f / clipInfo.width;
        float scaleY = 1.0f / clipInfo.height;
        float translateX = -clipInfo.centerX;
        float translateY = -clipInfo.centerY;
        // Shifts the point so that the clip center, given as a fraction of the image size, lands
        // at the origin before scaling and rotating.
        matrix.setTranslate(imageRect.width() * translateX - imageRect.left, imageRect.height() * translateY - imageRect.top);
        matrix.postScale(scaleX, scaleY);
        // The clip's rotation is applied in the opposite direction, and the next step moves the
        // origin back to the image center.
        matrix.postRotate(-clipInfo.rotation);
        matrix.postTranslate(imageRect.width() / 2.0f + imageRect.left, imageRect.height() / 2.0f + imageRect.top);
        float[] mapped = new float[2];
        matrix.mapPoints(mapped, new float[]{center.x, center.y});
        PointF mappedCenter = new PointF(mapped[0], mapped[1]);
        // Only the center moves; the face rectangle keeps the size it had before the clip
        // transform.
        faceBounds.offset(mappedCenter.x - faceBounds.centerX(), mappedCenter.y - faceBounds.centerY());
        Rect rect = new Rect();
        // Subtracting this view's global offset gives coordinates local to the view.
        getGlobalVisibleRect(rect);
        faceBounds.offset(-rect.left, -rect.top);
        // In portrait the circle is centered horizontally on the preview; only in landscape does
        // it follow the face's x.
        float circleX = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? faceBounds.centerX() : bounds.centerX();
        float circleY = faceBounds.centerY();
        // The diameter is 70% of the preview's shorter side: a 1000 by 800 preview gives radius
        // 800 * 0.7 / 2 = 280.
        float radius = Math.min(bounds.width(), bounds.height()) * 0.7f / 2.0f;
        faceBounds.set(circleX - radius, circleY - radius, circleX + radius, circleY + radius);
        // Keep the circle inside the preview bounds
        bounds.offset(-rect.left, 0.0f);
        // Each edge check shifts the circle without resizing it; if the circle is wider than the
        // bounds, the right-edge check runs last and decides the final position.
        if (faceBounds.left < bounds.left) {
            faceBounds.offset(bounds.left - faceBounds.left, 0.0f);
        }
        if (faceBounds.right > bounds.right) {
            faceBounds.offset(bounds.right - faceBounds.right, 0.0f);
        }
        if (faceBounds.top < bounds.top) {
            faceBounds.offset(0.0f, bounds.top - faceBounds.top);
        }
        float maxBottom = bounds.bottom - rect.top;
        if (faceBounds.bottom > maxBottom) {
            faceBounds.offset(0.0f, maxBottom - faceBounds.bottom);
        }
        Log.d(this.tag, "getFaceCenterPointOrientationNormal: " + faceBounds);
        return faceBounds;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With the state cleared, onDraw skips all drawing until a new state is assigned.
        this.effectState = null;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        AnimationController animationController = this.effectState;
        if (animationController != null) {
            // Effect mode 0 draws neither the circle nor the icon.
            if (animationController.effectMode != 0) {
                Paint paint = new Paint();
                paint.setColor(-1);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.portrait_effect_circle_dimen_0a43));
                RectF faceCenter = getFaceCenter();
                canvas.drawOval(faceCenter, paint);
                if (this.faceIcon == null) {
                    Drawable drawable = getContext().getResources().getDrawable(R.drawable.drawable_0b7a);
                    // Rasterized once at 720 by 720 and scaled down at draw time through the
                    // destination rectangle.
                    this.faceIcon = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
                    Canvas iconCanvas = new Canvas(this.faceIcon);
                    drawable.setBounds(0, 0, iconCanvas.getWidth(), iconCanvas.getHeight());
                    drawable.draw(iconCanvas);
                }
                AnimationController pointState = this.effectState;
                float[] point = {pointState.pointX, pointState.pointY};
                pointState.mapPoint(point, true);
                // The mapped point is used as an offset in circle radii: a value of 1 puts the
                // icon center on the circle's right edge before clamping.
                float centerX = faceCenter.centerX() + ((point[0] * faceCenter.width()) / 2.0f);
                float centerY = faceCenter.centerY() + ((point[1] * faceCenter.height()) / 2.0f);
                ImageTransform imageTransform = this.effectState;
                imageTransform.getClass();
                // The icon radius is one fifteenth of the preview image width, so an image 600 px
                // wide gives 40 px.
                float iconRadius = new RectF(imageTransform.preview.getImageRect()).width() / 15.0f;
                // The limit is the circle radius minus the icon radius, so the icon's center stays
                // that far inside the ring.
                float[] iconCenter = AnimationController.clampToCircle(centerX, centerY, faceCenter.centerX(), faceCenter.centerY(), (faceCenter.width() / 2.0f) - iconRadius);
                float iconX = iconCenter[0];
                float iconY = iconCenter[1];
                if (this.effectState.effectMode != 0) {
                    canvas.drawBitmap(this.faceIcon, new Rect(0, 0, this.faceIcon.getWidth(), this.faceIcon.getHeight()), new RectF(iconX - iconRadius, iconY - iconRadius, iconX + iconRadius, iconY + iconRadius), (Paint) null);
                }
                // The state is notified after each frame in which the circle was stroked.
                this.effectState.onCircleDrawn();
            }
        }
    }

    public PortraitEffectCircle(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
