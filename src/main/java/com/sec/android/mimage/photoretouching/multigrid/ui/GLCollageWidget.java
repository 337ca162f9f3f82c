/*
 * A custom View draws a CollageElement with the Canvas API and registers itself as that element's
 * listener. Every listener callback only posts an invalidate, so all drawing happens in onDraw.
 * onDraw reads the background, the tile counts, the items and the roundedness from the element on
 * each frame. The element gets the screen size from the view's own width and height.
 */
package com.sec.android.mimage.photoretouching.multigrid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sec.android.mimage.photoretouching.multigrid.data.CollageElement;
import com.sec.android.mimage.photoretouching.multigrid.data.CollageItem;

import java.util.ArrayList;

/**
 * Draws a collage element: its background tiled over the view, then each item's visible part of
 * its photo (the item's image rect, in fractions of the photo) in the item's cell, clipped to
 * the element's roundness. Every change the element reports redraws the view.
 */
public class GLCollageWidget extends View implements CollageElement.CollageListener {
    /**
     * Stays null until setCollageElement runs, and onDraw draws nothing while it is null.
     */
    private CollageElement mElement;
    /**
     * Bitmap filtering smooths the tiles and photos as they are scaled into their target rects.
     */
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public GLCollageWidget(Context context) {
        super(context);
    }

    public GLCollageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCollageElement(CollageElement element) {
        mElement = element;
        // The element is dereferenced here, so a null argument throws NullPointerException after
        // mElement has already been assigned.
        element.setCollageListener(this);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mElement == null)
            return;
        Bitmap bg = mElement.getBGBitmap();
        if (bg != null && !bg.isRecycled()) {
            int[] tiles = mElement.getBGTiles();
            // Each tile takes an equal share of the view, for example 1080 px wide with tiles[0] =
            // 4 gives 270 px per column; Math.max(1, ...) keeps a zero count from dividing by zero
            // and still draws one tile.
            float tw = getWidth() / (float) Math.max(1, tiles[0]), th = getHeight() / (float) Math.max(1, tiles[1]);
            for (int i = 0; i < Math.max(1, tiles[0]); i++)
                for (int j = 0; j < Math.max(1, tiles[1]); j++)
                    canvas.drawBitmap(bg, null, new RectF(i * tw, j * th, (i + 1) * tw, (j + 1) * th), mPaint);
        }
        ArrayList<CollageItem> items = mElement.getItems();
        // Holding the list's lock keeps code that synchronizes on the same list from changing it
        // during the loop.
        synchronized (items) {
            for (CollageItem item : items) {
                Bitmap bmp = item.getBitmap();
                if (bmp == null || bmp.isRecycled())
                    continue;
                RectF dst = new RectF(item.getLeft(), item.getTop(), item.getLeft() + item.getWidth(),
                        item.getTop() + item.getHeight());
                RectF f = item.getImageRect();
                // The image rect's fractions become pixels, so left 0.25 and right 0.75 on a 2000
                // px wide photo crop x from 500 to 1500; a null rect draws the whole bitmap.
                Rect src = f == null ? null : new Rect((int) (f.left * bmp.getWidth()), (int) (f.top * bmp.getHeight()),
                        (int) (f.right * bmp.getWidth()), (int) (f.bottom * bmp.getHeight()));
                // The corner radius is roundedness times half the shorter side, so a 400 x 300
                // cell with roundedness 0.5 gets a radius of 75.
                float r = mElement.getRoundedness() * Math.min(dst.width(), dst.height()) / 2f;
                // Saving and restoring limits each clip to its own item; without the restore the
                // clips would intersect, and later cells could be clipped away entirely.
                canvas.save();
                Path clip = new Path();
                clip.addRoundRect(dst, r, r, Path.Direction.CW);
                canvas.clipPath(clip);
                canvas.drawBitmap(bmp, src, dst, mPaint);
                canvas.restore();
            }
        }
    }

    /**
     * Callback arguments are ignored, because a full redraw picks up any change.
     */
    @Override public void onDimensionsUpdated() { postInvalidate(); }
    @Override public void onItemsResized(CollageItem[] in, CollageItem[] out) { postInvalidate(); }
    @Override public void onItemsSwapped(CollageItem cg1, CollageItem cg2) { postInvalidate(); }
    @Override public void onDLInit(CollageItem collage) { postInvalidate(); }
    @Override public void onDLFinished(CollageItem collage) { postInvalidate(); }
    @Override public void onMarginUpdated(float margin) { postInvalidate(); }
    @Override public void onRoundnessUpdated(float roundedness) { postInvalidate(); }
    @Override public void onItemAdded(CollageItem collage) { postInvalidate(); }
    @Override public void onItemRemoved(CollageItem collage) { postInvalidate(); }
    @Override public void onAnimating(CollageItem selected) { postInvalidate(); }
    @Override public void requestRender() { postInvalidate(); }
    @Override public void onSelectionUpdated() { postInvalidate(); }
    @Override public void onDragStart(CollageItem selected) { postInvalidate(); }
    @Override public void onDragMove(CollageItem selected) { postInvalidate(); }
    @Override public void onDragEnd() { postInvalidate(); }
    @Override public void startWinsetAnimIn() { postInvalidate(); }
    @Override public void startWinsetAnimOut(float[] previousLimitEdge) { postInvalidate(); }
    @Override public void onImageUpdated(CollageItem collage, boolean requestRender) { postInvalidate(); }
    @Override public void onImageMoved(CollageItem item, RectF rect, boolean moved) { postInvalidate(); }
    @Override public void onDimensionsUpdated(CollageItem item, boolean resultBoundary) { postInvalidate(); }
    @Override public void onBackgroundUpdated() { postInvalidate(); }

    /**
     * Returns 0 until the view has been laid out.
     */
    @Override
    public int getScreenHeight() {
        return getHeight();
    }

    @Override
    public int getScreenWidth() {
        return getWidth();
    }
}
