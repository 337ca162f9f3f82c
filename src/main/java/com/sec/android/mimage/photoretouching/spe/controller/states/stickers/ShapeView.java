/*
 * Lets the user place, resize and rotate a shape bitmap over a displayed image, then cuts the
 * image out along that shape. The shape's placement is kept as normalizedRect, which holds
 * fractions of the displayed base image bounds, plus an offset, a user scale and a rotation.
 * updateTransform changes scale and rotation from drag positions, and updateMatrices turns all of
 * these values into two matrices. onDraw rebuilds those matrices on each pass, dims the view,
 * clears the shape out of the dimming and draws its border and corner handles. getResult uses the
 * last built matrix to map the shape into source-bitmap pixels and mask the source. setBitmap
 * needs imageState already set for normalizedRect to be filled.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.stickers;

import touch.PageTouchListener;

import util.MathUtils;

import widgets.ScaleGestureListener;
import widgets.CornerTalkBackExploreHelper;

import imageedit.ImageEditState;

import gestures.GestureListener;
import gestures.TouchHelper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.Nullable;

import com.samsung.android.sdk.scs.ai.language.service.a_2;
import com.sec.android.mimage.photoretouching.spe.view.customview.TalkBackHandleHelper;

import bitmaputil.BitmapScaler;

import common.ColorResources;
import handles.HandlePoint;

import source.BitmapSource;

import util.BitmapUtils;
import com.sec.android.mimage.photoretouching.R;

/**
 * The gesture flags and touch coordinates are public fields, so the static updateTransform can
 * read and write them on whichever instance it is given.
 */
public class ShapeView extends View {
    public static final int NONE = 0;
    public boolean draggingCorner;
    public boolean scalingFromPivot;
    public boolean rotatingCorner;
    public boolean movingEdge;
    public boolean touchedEdge;
    public TouchHelper pointerHelper;
    public float touchX;
    public float touchY;
    /**
     * The fixed point that rotation angle and scale distance are measured from; in the mirrored
     * modes the touch is reflected through it.
     */
    public float pivotX, pivotY;
    public float targetX, targetY;
    /**
     * Offsets between the touch and the target point. They are subtracted in draggingCorner and
     * movingEdge modes and added after mirroring in rotatingCorner and scalingFromPivot modes.
     */
    public float touchOffsetX, touchOffsetY;
    public Bitmap cornerHandleBitmap;
    public Bitmap scaleHandleBitmap;
    public Bitmap moveHandleBitmap;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    /**
     * The fitted shape rect as fractions of the displayed base bounds, where 0 is the left or top
     * edge and 1 the right or bottom edge. setBitmap writes it; getRect and getVisibleRect read
     * it.
     */
    public final RectF normalizedRect;
    public PageTouchListener touchListener;
    /**
     * Used only as the ratio baseHeight / baseWidth inside atan. Because this is float division, a
     * zero baseWidth gives an infinite ratio and an angle of π/2 rather than an exception.
     */
    public float baseWidth, baseHeight;
    public boolean hasNoMask;
    public BitmapSource bitmapSource;
    public ImageEditState imageState;
    /**
     * Extra shift in image units; updateMatrices converts it to screen units with the display
     * matrix scale.
     */
    public float offsetX;
    public float offsetY;
    /**
     * Offsets expressed as fractions of the visible bounds size; updateOffsets turns them back
     * into offsetX and offsetY.
     */
    public float ratioX;
    public float ratioY;
    public Bitmap maskBitmap;
    public float scale;
    public float rotation;
    /**
     * matrix maps mask-bitmap pixels onto the layout from the base bounds and is used by hitTest
     * and getResult; visibleMatrix does the same from the visible bounds and is used for drawing.
     */
    public final Matrix matrix;
    public final Matrix visibleMatrix;
    public final Rect sourceRect;
    public boolean pressed;
    public boolean locked;
    public final Paint borderPaint;
    public final Paint shadePaint;
    /**
     * How far from the mask centre the border corners sit, as fractions of half the width or
     * height; a value of 1 puts the border on the bitmap edge.
     */
    public float insetLeft, insetTop, insetRight, insetBottom;
    public TalkBackHandleHelper talkBackHelper;

    public ShapeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        hasNoMask = false;
        normalizedRect = new RectF();
        scale = 1.0F;
        rotation = 0.0F;
        matrix = new Matrix();
        visibleMatrix = new Matrix();
        pressed = false;
        locked = false;
        draggingCorner = false;
        scalingFromPivot = false;
        rotatingCorner = false;
        movingEdge = false;
        touchedEdge = false;
        // With insets of 1 the border and handles sit on the mask bitmap's own edges until
        // setBitmap computes tighter values.
        insetLeft = 1.0F;
        insetTop = 1.0F;
        insetRight = 1.0F;
        insetBottom = 1.0F;
        // Both listeners and the touch listener are given this view, which lets them reach its
        // public gesture fields.
        GestureListener gl = new GestureListener(1, this);
        ScaleGestureListener sgl = new ScaleGestureListener(2, this);
        touchListener = new PageTouchListener(this, 6);
        sourceRect = new Rect();
        gestureDetector = new GestureDetector(this.getContext(), gl);
        scaleDetector = new ScaleGestureDetector(this.getContext(), sgl);
        pointerHelper = new TouchHelper(this);
        this.setOnTouchListener(touchListener);
        borderPaint = new Paint();
        // Stroke style makes the border an outline; onDraw resets the colour on every pass.
        borderPaint.setColor(-328966);
        borderPaint.setStyle(Paint.Style.STROKE);
        shadePaint = new Paint();
        shadePaint.setStyle(Paint.Style.FILL);
        shadePaint.setColor(-1306846437);
    }

    // Recomputes rotation and scale of the shape while one of its corners is dragged around the pivot.
    public static void updateTransform(ShapeView sticker, float x, float y) {
        // The raw touch is stored first; the mirrored modes then overwrite touchX and touchY with
        // its reflection.
        sticker.touchX = x;
        sticker.touchY = y;
        float dx;
        float angleRadians;
        // This branch handles draggingCorner and rotatingCorner. With neither flag set, only the
        // touch position is stored and scale and rotation are unchanged.
        if (!sticker.scalingFromPivot && !sticker.movingEdge) {
            if (sticker.draggingCorner || sticker.rotatingCorner) {
                if (sticker.draggingCorner) {
                    sticker.targetX = sticker.touchX - sticker.touchOffsetX;
                    sticker.targetY = sticker.touchY - sticker.touchOffsetY;
                } else {
                    // Reflecting through the pivot: with the pivot at (100,100), a touch at
                    // (130,80) becomes (70,120). Dragging one corner therefore acts like dragging
                    // the opposite one.
                    sticker.touchX = 2.0F * sticker.pivotX - sticker.touchX;
                    sticker.touchY = 2.0F * sticker.pivotY - sticker.touchY;
                    sticker.targetX = sticker.touchX + sticker.touchOffsetX;
                    sticker.targetY = sticker.touchY + sticker.touchOffsetY;
                }

                // y is flipped with pivotY - touchY so that up counts as positive. Adding π left
                // of the pivot extends atan's half-circle range to a full circle. A touch straight
                // above or below the pivot gives an infinite float slope, and atan returns ±π/2.
                angleRadians = sticker.touchX > sticker.pivotX
                        ? (float) Math.atan((sticker.pivotY - sticker.touchY) / (sticker.touchX - sticker.pivotX))
                        : (float) (Math.atan((sticker.pivotY - sticker.touchY) / (sticker.touchX - sticker.pivotX)) + 3.141592653589793);
                // atan(baseHeight/baseWidth) is the direction of the base diagonal, so a touch in
                // that direction gives rotation 0. For a square base that direction is 45°; a
                // touch at 0° then gives (π/4 − 0)·180/π = 45 degrees.
                sticker.rotation = (float) (((float) Math.atan(sticker.baseHeight / sticker.baseWidth) - angleRadians) * 180.0F / 3.141592653589793);
                RectF bounds = getRectOf(sticker);
                dx = sticker.targetX - sticker.pivotX;
                double hypTarget = Math.sqrt(MathUtils.hypotSq(sticker.targetY, sticker.pivotY, dx * dx));
                double halfDiag = Math.sqrt(a_2.scaleHeight(bounds, bounds.height(), bounds.width() * bounds.width())) / 2.0F;
                // The 0.25 floor stops shrinking at a quarter of the fitted size.
                sticker.scale = Math.max(0.25F, (float) (hypTarget / halfDiag));
                RectF imgBounds = sticker.imageState.getBaseBounds();
                sticker.imageState.getDisplayMatrix().mapRect(imgBounds);
                // The distance from the displayed image's top-left corner to its centre, which is
                // half the image diagonal.
                double hypImg = Math.sqrt((imgBounds.left - imgBounds.centerX()) * (imgBounds.left - imgBounds.centerX()) + (imgBounds.top - imgBounds.centerY()) * (imgBounds.top - imgBounds.centerY()));
                double halfStickerDiag = Math.sqrt((bounds.width() * bounds.width() + bounds.height() * bounds.height()) / 2.0F);
                // Cap example: an 800×600 displayed image has a half diagonal of 500. A 100×100
                // shape gives sqrt(20000/2) = 100, so the cap is 5 × 2.5 = 12.5. Because min runs
                // after max, the cap wins even if it falls below 0.25.
                float maxScale = (float) (hypImg / halfStickerDiag) * 2.5F;
                sticker.scale = Math.min(sticker.scale, maxScale);
            }
        } else {
            // scalingFromPivot mirrors the touch just as rotatingCorner does, while movingEdge
            // uses the touch directly.
            if (sticker.scalingFromPivot) {
                sticker.touchX = 2.0F * sticker.pivotX - sticker.touchX;
                sticker.touchY = 2.0F * sticker.pivotY - sticker.touchY;
                sticker.targetX = sticker.touchX + sticker.touchOffsetX;
                sticker.targetY = sticker.touchY + sticker.touchOffsetY;
            } else if (sticker.movingEdge) {
                sticker.targetX = sticker.touchX - sticker.touchOffsetX;
                sticker.targetY = sticker.touchY - sticker.touchOffsetY;
            }

            // The angle is chosen by quadrant, with y growing downward. Below-left of the pivot
            // uses the down/left slope; right of the pivot uses π minus the slope angle; otherwise
            // the reciprocal slope plus 3π/2 is used. Negative results are then shifted by π/2.
            if (sticker.touchX < sticker.pivotX && sticker.touchY > sticker.pivotY) {
                angleRadians = (float) Math.atan((sticker.touchY - sticker.pivotY) / (sticker.pivotX - sticker.touchX));
            } else {
                angleRadians = sticker.touchX > sticker.pivotX
                        ? (float) (3.141592653589793 - Math.atan((sticker.touchY - sticker.pivotY) / (sticker.touchX - sticker.pivotX)))
                        : (float) (Math.atan((sticker.touchX - sticker.pivotX) / (sticker.touchY - sticker.pivotY)) + 4.71238898038469);
            }

            if (angleRadians < 0.0F) {
                angleRadians = (float) (angleRadians + 1.5707963267948966);
            }

            // The same formula as the corner branch plus π/2, which moves the zero-rotation
            // direction a quarter turn.
            sticker.rotation = (float) (((float) Math.atan(sticker.baseHeight / sticker.baseWidth) + 1.5707963267948966 - angleRadians) * 180.0F / 3.141592653589793);
            // From here scale is computed, floored and capped exactly as in the corner branch.
            RectF bounds = getRectOf(sticker);
            dx = sticker.targetX - sticker.pivotX;
            double hypTarget = Math.sqrt(MathUtils.hypotSq(sticker.targetY, sticker.pivotY, dx * dx));
            double halfDiag = Math.sqrt(a_2.scaleHeight(bounds, bounds.height(), bounds.width() * bounds.width())) / 2.0F;
            sticker.scale = Math.max(0.25F, (float) (hypTarget / halfDiag));
            RectF imgBounds = sticker.imageState.getBaseBounds();
            sticker.imageState.getDisplayMatrix().mapRect(imgBounds);
            double hypImg = Math.sqrt((imgBounds.left - imgBounds.centerX()) * (imgBounds.left - imgBounds.centerX()) + (imgBounds.top - imgBounds.centerY()) * (imgBounds.top - imgBounds.centerY()));
            double halfStickerDiag = Math.sqrt((bounds.width() * bounds.width() + bounds.height() * bounds.height()) / 2.0F);
            float maxScale = (float) (hypImg / halfStickerDiag) * 2.5F;
            sticker.scale = Math.min(sticker.scale, maxScale);
        }

    }

    /**
     * Rasterizes a drawable at its intrinsic size into an ARGB_8888 bitmap. A drawable without an
     * intrinsic size reports -1, and createBitmap then throws. onDraw calls this lazily for each
     * handle bitmap.
     */
    public static Bitmap drawableToBitmap(Resources res, int drawableId) {
        Drawable drawable = res.getDrawable(drawableId);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A static wrapper, so the static updateTransform can reach the private getRect.
     */
    public static RectF getRectOf(ShapeView shapeView) {
        return shapeView.getRect();
    }

    // Maps the normalized shape rect onto the displayed image bounds.
    private RectF getRect() {
        // Returns an all-zero rect when imageState is null.
        RectF newRect = new RectF();
        if (imageState != null) {
            // The base bounds are passed through the display matrix, so the result follows zoom
            // and pan. Each call rebuilds the rect from normalizedRect; nothing is cached.
            RectF srcBounds = imageState.getBaseBounds();
            imageState.getDisplayMatrix().mapRect(srcBounds);
            float screenLeft = a_2.scaleWidth(srcBounds, normalizedRect.left, srcBounds.left);
            float screenTop = a_2.scaleHeight(srcBounds, normalizedRect.top, srcBounds.top);
            float screenRight = a_2.scaleWidth(srcBounds, normalizedRect.right, srcBounds.left);
            float screenBottom = a_2.scaleHeight(srcBounds, normalizedRect.bottom, srcBounds.top);
            newRect.set(screenLeft, screenTop, screenRight, screenBottom);
        }
        return newRect;
    }

    /**
     * Same mapping as getRect but against the visible bounds; updateMatrices uses it to build
     * visibleMatrix.
     */
    private RectF getVisibleRect() {
        RectF outRect = new RectF();
        if (imageState != null) {
            RectF visibleBounds = imageState.getVisibleBounds();
            imageState.getDisplayMatrix().mapRect(visibleBounds);
            float left = a_2.scaleWidth(visibleBounds, normalizedRect.left, visibleBounds.left);
            float top = a_2.scaleHeight(visibleBounds, normalizedRect.top, visibleBounds.top);
            float right = a_2.scaleWidth(visibleBounds, normalizedRect.right, visibleBounds.left);
            float bottom = a_2.scaleHeight(visibleBounds, normalizedRect.bottom, visibleBounds.top);
            outRect.set(left, top, right, bottom);
        }
        return outRect;
    }

    public final boolean hitTest(float x, float y) {
        // The hit area is the axis-aligned box around the transformed mask, so for a rotated shape
        // it includes the corners outside the shape. maskBitmap must be non-null here.
        RectF hitArea = new RectF(0.0F, 0.0F, (float) maskBitmap.getWidth(), (float) maskBitmap.getHeight());
        matrix.mapRect(hitArea);

        // The 40dp slop is split across both sides: at density 2 it is 80px, and each edge grows
        // by 40px.
        int touchSlop = (int) (40.0F * getResources().getDisplayMetrics().density);
        float half = touchSlop / 2.0F;
        hitArea.set(hitArea.left - half, hitArea.top - half, hitArea.right + half, hitArea.bottom + half);
        return hitArea.contains(x, y);
    }

    public final void updateOffsets() {
        if (imageState != null) {
            // Recomputes the offsets from the ratios so they track the visible size; for example,
            // ratioX 0.1 with width 500 gives offsetX 50. The invalidate makes onDraw rebuild the
            // matrices.
            RectF ib = imageState.getVisibleBounds();
            offsetX = ratioX * ib.width();
            offsetY = ratioY * ib.height();
            invalidate();
        }
    }

    public final void setBitmap(Bitmap mask, RectF boundary, boolean resetTransform, boolean computeInsetRatio) {
        // A reset is forced when there was no previous mask, so the first shape starts unscaled,
        // unrotated and unshifted.
        resetTransform |= maskBitmap == null;
        maskBitmap = mask;
        // A null mask only sets hasNoMask and invalidates; onDraw then draws nothing and getResult
        // returns the whole image.
        hasNoMask = (mask == null);
        if (!hasNoMask) {
            if (computeInsetRatio) {
                synchronized (this) {
                    if (maskBitmap != null) {
                        int w = maskBitmap.getWidth();
                        int h = maskBitmap.getHeight();
                        Rect opaque = BitmapUtils.getOpaqueBounds(maskBitmap);
                        // Dividing by half the boundary's smaller side makes the corner margin
                        // grow as the boundary shrinks.
                        float boundsRadius = Math.min(boundary.width(), boundary.height()) / 2.0F;
                        float cornerRatio = ColorResources.dp(8) / boundsRadius;
                        // At least 0.05 + 0.02 = 0.07 is added to each inset.
                        float cornerRatioActual = Math.max(0.05F, cornerRatio) + 0.02F;
                        // Half sizes use integer division for the pixel offsets.
                        insetLeft = Math.max((w / 2 - opaque.left) / (w / 2.0F),
                                (opaque.right - w / 2) / (w / 2.0F));
                        // Each inset is the farther opaque edge from the centre as a fraction of
                        // the half size. For w = 100 with opaque columns 10 to 90, that is
                        // max(40/50, 40/50) = 0.8; adding 0.07 gives 0.87.
                        insetTop = Math.max((h / 2 - opaque.top) / (h / 2.0F),
                                (opaque.bottom - h / 2) / (h / 2.0F));
                        // Both values are clamped to 1 and mirrored, so right equals left and
                        // bottom equals top.
                        insetLeft = insetRight = Math.min(1.0F, insetLeft + cornerRatioActual);
                        insetTop = insetBottom = Math.min(1.0F, cornerRatioActual + insetTop);
                    }
                }
            }
            float bmpW = mask.getWidth();
            float bmpH = mask.getHeight();
            RectF inBounds = new RectF(0.0F, 0.0F, bmpW, bmpH);
            RectF targetArea = new RectF(boundary);
            // Aspect-preserving fit: a 200×100 boundary with a 50×50 mask gives min(4, 2) = 2, so
            // the shape becomes 100×100 centred in the boundary. This local scale shadows the
            // field, which is why the reset writes this.scale.
            float scale = Math.min(targetArea.width() / inBounds.width(), targetArea.height() / inBounds.height());
            float destLeft = boundary.centerX() - inBounds.width() * scale / 2.0F;
            float destTop = boundary.centerY() - inBounds.height() * scale / 2.0F;
            float destRight = boundary.centerX() + inBounds.width() * scale / 2.0F;
            float destBottom = boundary.centerY() + inBounds.height() * scale / 2.0F;
            RectF finalRect = new RectF(destLeft, destTop, destRight, destBottom);
            if (resetTransform) {
                offsetX = 0.0F;
                offsetY = 0.0F;
                ratioX = 0.0F;
                ratioY = 0.0F;
                this.scale = 1.0F;
                rotation = 0.0F;
            }

            if (imageState != null) {
                RectF src = imageState.getBaseBounds();
                RectF dest = new RectF(finalRect);
                imageState.getDisplayMatrix().mapRect(src);
                // Screen position becomes fractions: with the displayed base left at 100 and width
                // 400, a dest left of 200 gives 0.25. This step is skipped when imageState is
                // null, leaving the previous normalizedRect.
                normalizedRect.set((dest.left - src.left) / src.width(), (dest.top - src.top) / src.height(), (dest.right - src.left) / src.width(), (dest.bottom - src.top) / src.height());
            }

            invalidate();
        } else {
            invalidate();
        }

    }

    /**
     * Post-concatenation applies the steps in order: centre the mask on the origin, stretch it to
     * the layout rect, apply the user scale, rotate about the centre, then move to the rect's
     * centre.
     */
    public final void updateMatrices() {
        RectF dstRect = new RectF(getRect());
        float[] mtx = new float[9];
        if (imageState != null && maskBitmap != null) {
            imageState.getDisplayMatrix().getValues(mtx);
            // The offsets are converted with the display matrix's x and y scale entries, indices 0
            // and 4; its translation and skew are not applied to them.
            dstRect.offset(offsetX * mtx[0], offsetY * mtx[4]);
            matrix.reset();
            matrix.postTranslate((float) (-maskBitmap.getWidth()) / 2.0F, (float) (-maskBitmap.getHeight()) / 2.0F);
            matrix.postScale(dstRect.width() / maskBitmap.getWidth(), dstRect.height() / maskBitmap.getHeight());
            matrix.postScale(scale, scale);
            matrix.postRotate(rotation);
            matrix.postTranslate(dstRect.centerX(), dstRect.centerY());
        }
        // visibleMatrix repeats the same steps against the visible bounds. Both matrices keep
        // their old values when imageState or maskBitmap is null.
        RectF visibleRect = new RectF(getVisibleRect());
        float[] tempMtx = new float[9];
        if (imageState != null && maskBitmap != null) {
            imageState.getDisplayMatrix().getValues(tempMtx);
            visibleRect.offset(offsetX * tempMtx[0], offsetY * tempMtx[4]);
            visibleMatrix.reset();
            visibleMatrix.postTranslate((float) (-maskBitmap.getWidth()) / 2.0F, (float) (-maskBitmap.getHeight()) / 2.0F);
            visibleMatrix.postScale(visibleRect.width() / maskBitmap.getWidth(), visibleRect.height() / maskBitmap.getHeight());
            visibleMatrix.postScale(scale, scale);
            visibleMatrix.postRotate(rotation);
            visibleMatrix.postTranslate(visibleRect.centerX(), visibleRect.centerY());
        }
    }

    // Returns the cut-out pieces for the current shape, or null when no shape bitmap is set.
    public Object[] getResult() {
        // The returned array holds two bitmaps, an integer Rect in source pixels and a RectF.
        Bitmap srcBitmap = bitmapSource.getBitmap();
        if (hasNoMask) {
            Bitmap copy = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
            // Whole-image case: the rect's right and bottom are one less than the size, paired
            // with the unit RectF.
            Rect boundsRect = new Rect(0, 0, srcBitmap.getWidth() - 1, srcBitmap.getHeight() - 1);
            RectF floatRect = new RectF(0.0F, 0.0F, 1.0F, 1.0F);
            return new Object[]{srcBitmap, copy, boundsRect, floatRect};
        } else if (maskBitmap != null) {
            RectF dstRect = new RectF(0.0F, 0.0F, (float) maskBitmap.getWidth(), (float) maskBitmap.getHeight());
            // Mapping the mask bounds gives the shape's screen box, including the growth from
            // rotation.
            matrix.mapRect(dstRect);
            RectF baseRect = imageState.getBaseBounds();
            imageState.getDisplayMatrix().mapRect(baseRect);
            float srcW = (float) srcBitmap.getWidth();
            // Screen coordinates become source pixels. With the displayed base at left 100 and
            // width 500 and a 2000-pixel-wide source, left 350 becomes 2000 × 250 / 500 = 1000.
            // srcW is reused for the height.
            dstRect.left = srcW * (dstRect.left - baseRect.left) / baseRect.width();
            srcW = (float) srcBitmap.getHeight();
            dstRect.top = srcW * (dstRect.top - baseRect.top) / baseRect.height();
            srcW = (float) srcBitmap.getWidth();
            dstRect.right = srcW * (dstRect.right - baseRect.left) / baseRect.width();
            srcW = (float) srcBitmap.getHeight();
            dstRect.bottom = srcW * (dstRect.bottom - baseRect.top) / baseRect.height();
            Rect dstRectInt = new Rect(Math.round(dstRect.left), Math.round(dstRect.top), Math.round(dstRect.right), Math.round(dstRect.bottom));
            // An empty or inverted crop falls back to the whole-image result.
            if (dstRectInt.width() > 0 && dstRectInt.height() > 0) {
                Bitmap croppedBitmap = Bitmap.createBitmap(dstRectInt.width(), dstRectInt.height(), Bitmap.Config.ARGB_8888);
                Canvas croppedCanvas = new Canvas(croppedBitmap);
                croppedCanvas.save();
                // Shifting by the crop origin puts only the crop region into the crop bitmap.
                croppedCanvas.translate((float) (-dstRectInt.left), (float) (-dstRectInt.top));
                croppedCanvas.drawBitmap(srcBitmap, 0.0F, 0.0F, null);
                croppedCanvas.restore();
                Matrix rotMatrix = new Matrix();
                rotMatrix.postRotate(rotation);
                // Rotating the mask by the same angle enlarges it to its rotated bounding box;
                // stretched to the crop size, it lines up with the box from matrix.mapRect.
                Bitmap resultMask = Bitmap.createBitmap(maskBitmap, 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight(), rotMatrix, true);
                Paint paint = new Paint();
                // DST_IN keeps crop pixels only where the mask has alpha, weighted by that alpha.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                Rect maskSrc = new Rect(0, 0, resultMask.getWidth(), resultMask.getHeight());
                RectF maskDst = new RectF(0.0F, 0.0F, (float) croppedCanvas.getWidth(), (float) croppedCanvas.getHeight());
                croppedCanvas.drawBitmap(resultMask, maskSrc, maskDst, paint);
                // The cut piece is put back at its source position on a transparent canvas the
                // size of the full source.
                Bitmap maskedBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas maskedCanvas = new Canvas(maskedBitmap);
                maskedCanvas.drawBitmap(croppedBitmap, new Rect(0, 0, croppedBitmap.getWidth(), croppedBitmap.getHeight()), new RectF(dstRectInt), null);
                RectF cropFloatRect = new RectF();
                BitmapScaler.scaleBitmap(maskedBitmap, cropFloatRect);
                Bitmap scaledMask = BitmapScaler.scaleBitmap(croppedBitmap, null);
                return new Object[]{scaledMask, maskedBitmap, dstRectInt, cropFloatRect};
            } else {
                Bitmap copy = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
                RectF fullRectF = new RectF(0.0F, 0.0F, 1.0F, 1.0F);
                Rect fullRect = new Rect(0, 0, srcBitmap.getWidth() - 1, srcBitmap.getHeight() - 1);
                return new Object[]{srcBitmap, copy, fullRect, fullRectF};
            }
        } else {
            // Reached when hasNoMask is false and maskBitmap is null, as before the first
            // setBitmap call.
            return null;
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Releases the listeners, detectors and state. imageState and bitmapSource must be set
        // again before the shape is drawn or cut.
        super.onDetachedFromWindow();
        this.setOnTouchListener(null);
        this.scaleDetector = null;
        this.gestureDetector = null;
        this.touchListener = null;
        this.pointerHelper = null;
        this.imageState = null;
        this.bitmapSource = null;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Paint borderPaint = this.borderPaint;

        // With no mask, nothing is drawn and the image shows undimmed.
        if (!this.hasNoMask) {
            canvas.save();
            // The whole view is dimmed; the DST_OUT mask draw below then removes the dimming where
            // the mask is opaque, revealing the region to be cut.
            canvas.drawColor(-1728053248);
            canvas.restore();
            if (this.maskBitmap != null && this.imageState != null) {
                // Handle bitmaps are created once, on first draw, and then reused.
                if (this.moveHandleBitmap == null) {
                    this.moveHandleBitmap = drawableToBitmap(this.getResources(), R.drawable.move_handle_bitmap_0a34);
                }

                if (this.scaleHandleBitmap == null) {
                    this.scaleHandleBitmap = drawableToBitmap(this.getResources(), R.drawable.move_handle_bitmap_0a34);
                }

                if (this.cornerHandleBitmap == null) {
                    this.cornerHandleBitmap = drawableToBitmap(this.getResources(), R.drawable.corner_handle_bitmap_0da0);
                }

                // Rebuilding the matrices on every draw makes any change to offsets, scale,
                // rotation or the display matrix appear on the next invalidate.
                this.updateMatrices();
                Paint clearPaint = new Paint();
                clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                canvas.drawBitmap(this.maskBitmap, this.visibleMatrix, clearPaint);
                // handleSize (24dp) sizes the accessibility targets; moveHandleSize (16dp) sizes
                // the drawn handles.
                float handleSize = 24.0F * this.getResources().getDisplayMetrics().density;
                float moveHandleSize = 16.0F * this.getResources().getDisplayMetrics().density;
                // Corners in mask pixels, with x at even indices and y at odd ones, ordered
                // left-top, right-top, right-bottom, left-bottom, as the insets used show. They
                // are then mapped by visibleMatrix so they follow scale and rotation.
                float[] borderPoints = new float[]{
                        MathUtils.computeStart(insetLeft, (float) maskBitmap.getWidth(), 2.0F, (float) maskBitmap.getWidth() / 2.0F),
                        MathUtils.computeStart(insetTop, (float) maskBitmap.getHeight(), 2.0F, (float) maskBitmap.getHeight() / 2.0F),
                        MathUtils.computeEnd(insetRight, (float) maskBitmap.getWidth(), 2.0F, (float) maskBitmap.getWidth() / 2.0F),
                        MathUtils.computeStart(insetTop, (float) maskBitmap.getHeight(), 2.0F, (float) maskBitmap.getHeight() / 2.0F),
                        MathUtils.computeEnd(insetRight, (float) maskBitmap.getWidth(), 2.0F, (float) maskBitmap.getWidth() / 2.0F),
                        MathUtils.computeEnd(insetBottom, (float) maskBitmap.getHeight(), 2.0F, (float) maskBitmap.getHeight() / 2.0F),
                        MathUtils.computeStart(insetLeft, (float) maskBitmap.getWidth(), 2.0F, (float) maskBitmap.getWidth() / 2.0F),
                        MathUtils.computeEnd(insetBottom, (float) maskBitmap.getHeight(), 2.0F, (float) maskBitmap.getHeight() / 2.0F)
                };
                // Highlight the border while the shape is being manipulated and is nearly unrotated.
                if (Math.abs(this.rotation) <= 1.0F && (this.scalingFromPivot || this.draggingCorner || this.rotatingCorner || this.movingEdge || this.touchedEdge)) {
                    borderPaint.setColor(-12800);
                } else {
                    borderPaint.setColor(-328966);
                }

                visibleMatrix.mapPoints(borderPoints);
                borderPaint.setStrokeWidth(2.0F * getResources().getDisplayMetrics().density);
                // Four segments joining consecutive corners close the outline.
                canvas.drawLine(borderPoints[0], borderPoints[1], borderPoints[2], borderPoints[3], borderPaint);
                canvas.drawLine(borderPoints[2], borderPoints[3], borderPoints[4], borderPoints[5], borderPaint);
                canvas.drawLine(borderPoints[4], borderPoints[5], borderPoints[6], borderPoints[7], borderPaint);
                canvas.drawLine(borderPoints[6], borderPoints[7], borderPoints[0], borderPoints[1], borderPaint);
                RectF rect = new RectF();
                rect.set(borderPoints[4] - handleSize / 2.0F, borderPoints[5] - handleSize / 2.0F, borderPoints[4] + handleSize / 2.0F, borderPoints[5] + handleSize / 2.0F);
                // The source rect covers the whole corner handle bitmap, and the same image is
                // drawn at all four corners.
                sourceRect.set(0, 0, cornerHandleBitmap.getWidth(), cornerHandleBitmap.getHeight());
                rect.set(borderPoints[0] - moveHandleSize / 2.0F, borderPoints[1] - moveHandleSize / 2.0F, borderPoints[0] + moveHandleSize / 2.0F, borderPoints[1] + moveHandleSize / 2.0F);
                canvas.drawBitmap(cornerHandleBitmap, sourceRect, rect, null);
                rect.set(borderPoints[2] - moveHandleSize / 2.0F, borderPoints[3] - moveHandleSize / 2.0F, borderPoints[2] + moveHandleSize / 2.0F, borderPoints[3] + moveHandleSize / 2.0F);
                canvas.drawBitmap(cornerHandleBitmap, sourceRect, rect, null);
                rect.set(borderPoints[4] - moveHandleSize / 2.0F, borderPoints[5] - moveHandleSize / 2.0F, borderPoints[4] + moveHandleSize / 2.0F, borderPoints[5] + moveHandleSize / 2.0F);
                canvas.drawBitmap(cornerHandleBitmap, sourceRect, rect, null);
                rect.set(borderPoints[6] - moveHandleSize / 2.0F, borderPoints[7] - moveHandleSize / 2.0F, borderPoints[6] + moveHandleSize / 2.0F, borderPoints[7] + moveHandleSize / 2.0F);
                canvas.drawBitmap(cornerHandleBitmap, sourceRect, rect, null);

                // Accessibility bounds are updated only when imageState is not editing: 24dp
                // squares around the same corners, in the same order as the HandlePoint values.
                if (!this.imageState.isEditing() && talkBackHelper != null) {
                    RectF topLeftBounds = new RectF(borderPoints[0] - handleSize / 2.0F, borderPoints[1] - handleSize / 2.0F, borderPoints[0] + handleSize / 2.0F, borderPoints[1] + handleSize / 2.0F);
                    RectF topRightBounds = new RectF(borderPoints[2] - handleSize / 2.0F, borderPoints[3] - handleSize / 2.0F, borderPoints[2] + handleSize / 2.0F, borderPoints[3] + handleSize / 2.0F);
                    RectF bottomRightBounds = new RectF(borderPoints[4] - handleSize / 2.0F, borderPoints[5] - handleSize / 2.0F, borderPoints[4] + handleSize / 2.0F, borderPoints[5] + handleSize / 2.0F);
                    RectF bottomLeftBounds = new RectF(borderPoints[6] - handleSize / 2.0F, borderPoints[7] - handleSize / 2.0F, borderPoints[6] + handleSize / 2.0F, borderPoints[7] + handleSize / 2.0F);

                    talkBackHelper.setPointBounds(HandlePoint.LEFT_TOP, topLeftBounds);
                    talkBackHelper.setPointBounds(HandlePoint.RIGHT_TOP, topRightBounds);
                    talkBackHelper.setPointBounds(HandlePoint.RIGHT_BOTTOM, bottomRightBounds);
                    talkBackHelper.setPointBounds(HandlePoint.LEFT_BOTTOM, bottomLeftBounds);
                }
            }
        }

    }

    /**
     * Passing null clears the helper, and setVisibility then skips it. Each non-null call installs
     * a new explore helper.
     */
    public void setStickerTalkBackHandler(TalkBackHandleHelper handler) {
        talkBackHelper = handler;
        if (handler != null) {
            // The helper is made visible but neither focusable nor clickable, and only if it is
            // currently not visible.
            if (handler.getVisibility() != View.VISIBLE) {
                talkBackHelper.setVisibility(View.VISIBLE);
                talkBackHelper.setFocusable(false);
                talkBackHelper.setClickable(false);
            }
            talkBackHelper.setTalkBackExploreTouchHelper(new CornerTalkBackExploreHelper(talkBackHelper));
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Corner points are marked shown exactly while this view is visible, and only if the
        // helper still holds the corner explore helper installed above.
        if (talkBackHelper != null && talkBackHelper.getExploreTouchHelper() instanceof CornerTalkBackExploreHelper) {
            talkBackHelper.setShowedCornerPoint(visibility == View.VISIBLE);
        }
    }
}
