/*
 * One listener class serves three owners, picked by kind. Each branch also checks the owner's
 * type, so a kind whose owner does not match returns false. The slider branch never consumes the
 * touch and always falls through to false, so the seek bar still receives it. The shape branch
 * feeds every event to the shape's detectors and pointer helper, then runs its own handle and drag
 * logic. The flags it sets on the ShapeView at down steer the moves and are cleared at up or
 * cancel.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

import com.sec.android.mimage.photoretouching.spe.controller.states.adjustment.RatioHorizontalScrollView;
import com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ui.SliderLayout;
import com.sec.android.mimage.photoretouching.spe.controller.states.stickers.ShapeView;

/**
 * Kind 11: the crop-ratio pager sees its touches first through its gesture detector (flings), and
 * when the finger lifts it snaps to the nearest page. Kind 2: a doodle slider's thumb shows pressed
 * while its seek bar is touched (the seek bar handles the touch itself). Kind 6: the lasso shape
 * frame: pinch and double tap go to its detectors, a corner handle dragged turns and scales the
 * shape about its centre, a drag inside moves it over the image.
 */
public final class PageTouchListener implements View.OnTouchListener {
    private final Object owner;
    private final int kind;

    public PageTouchListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (kind == 11 && owner instanceof RatioHorizontalScrollView) {
            RatioHorizontalScrollView pager = (RatioHorizontalScrollView) owner;
            // When the detector consumes the event, no snap is made for it.
            if (pager.gestureDetector.onTouchEvent(event)) {
                return true;
            }
            int action = event.getActionMasked();
            // A zero measured width would make the page division meaningless, so no snap is made
            // before layout.
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pager.getMeasuredWidth() > 0) {
                // The page is the scroll offset over the page width, rounded. With width 1000,
                // scrollX 1500 gives page 2 and scrollX 1400 gives page 1.
                pager.setCurrentPage(Math.round((float) pager.getScrollX() / pager.getMeasuredWidth()));
                return true;
            }
        }
        if (kind == 2 && owner instanceof SliderLayout) {
            SliderLayout slider = (SliderLayout) owner;
            int action = event.getActionMasked();
            if (slider.thumbView != null) {
                // The thumb shows pressed only on down and move; up, cancel and every other action
                // clear it.
                slider.thumbView.setThumbPressed(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
            }
        }
        if (kind == 6 && owner instanceof ShapeView) {
            return onShapeTouch((ShapeView) owner, event);
        }
        return false;
    }

    private static boolean onShapeTouch(ShapeView shape, MotionEvent event) {
        // Without a mask or image state, or while locked, the frame declines every touch.
        if (shape.maskBitmap == null || shape.imageState == null || shape.locked) {
            return false;
        }
        // The detectors and helper see every event, even ones this method then declines. The
        // helper's deltas drive the inside drag below.
        if (shape.scaleDetector != null) {
            shape.scaleDetector.onTouchEvent(event);
        }
        if (shape.gestureDetector != null) {
            shape.gestureDetector.onTouchEvent(event);
        }
        if (shape.pointerHelper != null) {
            shape.pointerHelper.onTouch(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // The matrices are refreshed first so the corners map through the current
                // transform. c holds the four mask corners and then the centre, mapped to view
                // coordinates; the centre becomes the pivot.
                shape.updateMatrices();
                float[] c = {0, 0, shape.maskBitmap.getWidth(), 0, shape.maskBitmap.getWidth(), shape.maskBitmap.getHeight(), 0, shape.maskBitmap.getHeight(),
                        shape.maskBitmap.getWidth() / 2.0F, shape.maskBitmap.getHeight() / 2.0F};
                shape.matrix.mapPoints(c);
                shape.pivotX = c[8];
                shape.pivotY = c[9];
                // The handle reach is 24 dp, which is 72 pixels at density 3. The first corner
                // within reach wins.
                float reach = 24.0F * shape.getResources().getDisplayMetrics().density;
                for (int i = 0; i < 8; i += 2) {
                    if (Math.hypot(x - c[i], y - c[i + 1]) <= reach) {
                        shape.draggingCorner = true;
                        shape.touchOffsetX = x - c[i];
                        shape.touchOffsetY = y - c[i + 1];
                        // A base size missing or zero is taken from the mask, so later scaling has
                        // a non-zero base.
                        if (shape.baseWidth <= 0 || shape.baseHeight <= 0) {
                            shape.baseWidth = shape.maskBitmap.getWidth();
                            shape.baseHeight = shape.maskBitmap.getHeight();
                        }
                        break;
                    }
                }
                // The inside test runs only when no corner was caught. The down is claimed only if
                // one of them hit, so later events of a missed touch go elsewhere.
                shape.touchedEdge = !shape.draggingCorner && shape.hitTest(x, y);
                shape.invalidate();
                return shape.draggingCorner || shape.touchedEdge;
            }
            case MotionEvent.ACTION_MOVE:
                // Multi-finger moves are consumed without moving the frame, leaving them to the
                // scale detector.
                if (event.getPointerCount() > 1) {
                    return true;
                }
                if (shape.draggingCorner) {
                    ShapeView.updateTransform(shape, x, y);
                } else if (shape.touchedEdge && shape.pointerHelper != null) {
                    android.graphics.RectF vb = shape.imageState.getVisibleBounds();
                    float[] m = new float[9];
                    shape.imageState.getDisplayMatrix().getValues(m);
                    if (vb.width() > 0 && vb.height() > 0 && m[0] != 0 && m[4] != 0) {
                        // The offset is kept as a fraction of the visible bounds. Dividing the
                        // screen delta by the display scale gives image units, and dividing by the
                        // visible size gives the fraction. A delta of 30 at scale 2 over a visible
                        // width of 300 adds 0.05, so offsetX grows by 15.
                        shape.ratioX += shape.pointerHelper.deltaX / m[0] / vb.width();
                        shape.ratioY += shape.pointerHelper.deltaY / m[4] / vb.height();
                        shape.offsetX = shape.ratioX * vb.width();
                        shape.offsetY = shape.ratioY * vb.height();
                    }
                } else {
                    // A move that caught neither a corner nor the inside is not handled.
                    return false;
                }
                shape.updateMatrices();
                shape.invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The result is taken before the flags are cleared. Every gesture flag is reset so
                // the next down starts fresh.
                boolean handled = shape.draggingCorner || shape.touchedEdge || shape.scalingFromPivot;
                shape.draggingCorner = false;
                shape.touchedEdge = false;
                shape.scalingFromPivot = false;
                shape.rotatingCorner = false;
                shape.movingEdge = false;
                shape.pressed = false;
                shape.invalidate();
                return handled;
            default:
                // Other actions, such as extra pointers going down or up, are consumed.
                return true;
        }
    }
}
