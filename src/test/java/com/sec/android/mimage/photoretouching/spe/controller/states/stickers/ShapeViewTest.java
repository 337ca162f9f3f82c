/*
 * Checks ShapeView's touch handling and cut on a 400x400 view with an identity display matrix, so
 * view and image coordinates coincide. The drag helper turns one gesture into a down, four evenly
 * spaced moves and an up. The test scales the frame by pulling a corner and moves it by dragging
 * inside. It then calls getResult and reads the masked photo from the second element.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import imageedit.ImageEditState;

/** The lasso shape frame: a corner dragged out scales it, a drag inside moves it, and the cut keeps the shape. */
@RunWith(RobolectricTestRunner.class)
public class ShapeViewTest {
    /**
     * Down time and event time are the same instant, and a zero meta state means no modifier keys
     * are held.
     */
    private static MotionEvent ev(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    private static void drag(ShapeView v, float x0, float y0, float x1, float y1) {
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, x0, y0));
        for (int i = 1; i <= 4; i++) {
            // Each step advances a quarter of the way, so a drag from (300,300) to (340,340) moves
            // through 310, 320, 330 and 340 and the view sees a gradual drag rather than one jump.
            v.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4));
        }
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, x1, y1));
    }

    @Test
    public void cornerScalesDragMovesAndCutKeepsShape() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ShapeView v = new ShapeView(a, null);
        v.layout(0, 0, 400, 400);
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The image state reports bounds equal to the view and an identity matrix, so touch points
        // map one to one onto the photo.
        v.imageState = new ImageEditState() {
            public RectF getBaseBounds() { return new RectF(0, 0, 400, 400); }
            public RectF getVisibleBounds() { return new RectF(0, 0, 400, 400); }
            public Matrix getDisplayMatrix() { return new Matrix(); }
            public boolean isEditing() { return false; }
        };
        v.bitmapSource = () -> photo;
        Bitmap mask = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.BLACK);
        // The 100x100 black mask is placed in the frame from (100,100) to (300,300), so its
        // bottom-right corner sits at (300,300), where the first drag begins.
        v.setBitmap(mask, new RectF(100, 100, 300, 300), true, false);
        v.updateMatrices();

        drag(v, 300, 300, 340, 340); // bottom-right corner pulled outwards
        assertTrue("scale " + v.scale, v.scale > 1.1F);

        float before = v.offsetX;
        drag(v, 200, 200, 240, 200); // inside: move right by 40
        // The second drag starts at the frame's centre, so it lands inside the frame rather than
        // on a corner; 40 px to the right should shift offsetX by 40, within 1 px.
        assertEquals(before + 40, v.offsetX, 1.0F);

        Object[] cut = v.getResult();
        assertNotNull(cut);
        Bitmap masked = (Bitmap) cut[1];
        assertEquals(400, masked.getWidth());
        // The masked result keeps the full 400 px width of the photo. A pixel under the moved
        // frame keeps the red photo, while the corner at (2,2), far outside the frame, is fully
        // transparent.
        assertEquals(Color.RED, masked.getPixel((int) (200 + v.offsetX), 200));
        assertEquals(0, Color.alpha(masked.getPixel(2, 2)));
    }
}
