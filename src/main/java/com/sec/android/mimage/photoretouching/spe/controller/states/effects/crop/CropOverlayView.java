/*
 * Keeps the crop window as a rectangle in view pixels over a picture fitted into the view, dims
 * everything outside it, and lets one corner at a time be dragged. The paddings must be set before
 * setImageBounds, which places the picture from them and the scale. It starts the window on the
 * whole picture or on initialRect mapped into view space. Touches are clamped to the picture, and
 * a dragged side stays MIN_SIDE away from the opposite one. getCropWindowRect gives callers a
 * copy, so only touches move the window.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.effects.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop window drawn over a fitted picture: the outside is dimmed, and dragging moves the
 * nearest corner inside the picture. The guide, edge and corner bitmaps are the window's art,
 * freed by the screen that owns the view; without them it draws plain lines.
 */
public class CropOverlayView extends View {
    /** Smallest side of the crop window in pixels. */
    private static final float MIN_SIDE = 48.0f;
    public Bitmap guideBitmap;
    public Bitmap edgeBitmap;
    public Bitmap cornerBitmap;
    public Bitmap cornerPressedBitmap;
    public float paddingWidth;
    public float paddingHeight;
    /**
     * The fitted picture in view pixels; touches are clamped to it.
     */
    private final RectF imageBounds = new RectF();
    private final RectF cropWindow = new RectF();
    /** Starting window in picture pixels; null for the whole picture. */
    private RectF initialRect;
    private final Paint dimPaint = new Paint();
    private final Paint linePaint = new Paint();
    /**
     * The corner being dragged. Bit 0 set means the right side and bit 1 set means the bottom
     * side, so 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right. It is -1 when no drag
     * is active.
     */
    private int dragCorner = -1;

    public CropOverlayView(Context context) {
        super(context);
        // Translucent black for the area outside the window.
        this.dimPaint.setColor(0x99000000);
        this.linePaint.setColor(Color.WHITE);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(3.0f);
    }

    public void setPaddingWidth(float paddingWidth) {
        this.paddingWidth = paddingWidth;
    }

    public void setPaddingHeight(float paddingHeight) {
        this.paddingHeight = paddingHeight;
    }

    public void setInitialCropWindowRect(RectF rect) {
        // The rect is copied, so later changes by the caller do not move the starting window.
        this.initialRect = rect == null ? null : new RectF(rect);
    }

    /** Places the picture (width×height at scale, inside the paddings) and the window on it. */
    void setImageBounds(float scale, int width, int height) {
        this.imageBounds.set(this.paddingWidth, this.paddingHeight, this.paddingWidth + width * scale, this.paddingHeight + height * scale);
        if (this.initialRect != null) {
            // Picture pixels map to view pixels as padding + value × scale. With paddings 20 and
            // 100 and scale 0.5, a start of (100,100,500,300) becomes (70,150,270,250).
            this.cropWindow.set(this.paddingWidth + this.initialRect.left * scale, this.paddingHeight + this.initialRect.top * scale,
                    this.paddingWidth + this.initialRect.right * scale, this.paddingHeight + this.initialRect.bottom * scale);
            // Clips the starting window to the picture.
            this.cropWindow.intersect(this.imageBounds);
        } else {
            this.cropWindow.set(this.imageBounds);
        }
        invalidate();
    }

    public RectF getCropWindowRect() {
        return new RectF(this.cropWindow);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF w = this.cropWindow;
        // Four bands cover everything outside the window without overlapping: full-width bands
        // above and below it, and left and right strips between its top and bottom.
        canvas.drawRect(0, 0, getWidth(), w.top, this.dimPaint);
        canvas.drawRect(0, w.bottom, getWidth(), getHeight(), this.dimPaint);
        canvas.drawRect(0, w.top, w.left, w.bottom, this.dimPaint);
        canvas.drawRect(w.right, w.top, getWidth(), w.bottom, this.dimPaint);
        canvas.drawRect(w, this.linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamping the touch to the picture keeps the dragged sides on it.
        float x = Math.max(this.imageBounds.left, Math.min(this.imageBounds.right, event.getX()));
        float y = Math.max(this.imageBounds.top, Math.min(this.imageBounds.bottom, event.getY()));
        RectF w = this.cropWindow;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearest corner is chosen by comparing the distances to each pair of opposite
                // sides; a tie picks the right or bottom side.
                boolean left = Math.abs(x - w.left) < Math.abs(x - w.right);
                boolean top = Math.abs(y - w.top) < Math.abs(y - w.bottom);
                this.dragCorner = (left ? 0 : 1) + (top ? 0 : 2);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move with no down on this view before it is not consumed.
                if (this.dragCorner < 0) {
                    return false;
                }
                if ((this.dragCorner & 1) == 0) {
                    // Each dragged side stops MIN_SIDE short of the opposite one: with right at
                    // 300, dragging the left side to 280 sets it to 252.
                    w.left = Math.min(x, w.right - MIN_SIDE);
                } else {
                    w.right = Math.max(x, w.left + MIN_SIDE);
                }
                if ((this.dragCorner & 2) == 0) {
                    w.top = Math.min(y, w.bottom - MIN_SIDE);
                } else {
                    w.bottom = Math.max(y, w.top + MIN_SIDE);
                }
                invalidate();
                return true;
            default:
                // Up, cancel and any other action end the drag.
                this.dragCorner = -1;
                return true;
        }
    }
}
