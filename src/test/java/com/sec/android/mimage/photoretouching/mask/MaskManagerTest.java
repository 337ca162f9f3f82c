/*
 * Checks selections built by MaskManager from a Brush, the brush's size cycling and
 * WorkspaceView's add-picture text. selection() sets up a new fill selection in the given mode,
 * sizes the mask to 200x120 and calls begin on a blank buffer; each selection test then feeds
 * update points and an end point before probing isOnMask and the object ROI. The ROI is bounded
 * from both sides, so a box that is too small or too large fails. The text check draws into a
 * bitmap and counts light pixels right of the icon.
 */
package com.sec.android.mimage.photoretouching.mask;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.sec.android.mimage.photoretouching.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaskManagerTest {
    /**
     * Mask size; begin gets a zero-filled buffer of exactly W*H ints.
     */
    private static final int W = 200, H = 120;

    private static MaskManager selection(int selectMode) {
        Brush brush = new Brush(RuntimeEnvironment.getApplication(), true);
        brush.setFillSetting(); // a new selection
        brush.SetSelectMode(selectMode);
        MaskManager mask = new MaskManager(brush);
        // set must report success before begin is called on the buffer.
        assertTrue(mask.set(W, H));
        mask.begin(new int[W * H], 10);
        return mask;
    }

    /** A brush stroke marks the pixels along it and the object ROI covers just the stroke. */
    @Test
    public void brushStrokeSelectsAlongTheStroke() {
        MaskManager mask = selection(Brush.SEL_BRUSH);
        mask.update(40, 60, 10);
        mask.update(80, 60, 10);
        // The end point at (120,60) carries the stroke past the last update at (80,60), which is
        // why (100,60) and (120,65) are selected.
        mask.end(120, 60);

        assertTrue(mask.isOnMask(40, 60));
        assertTrue(mask.isOnMask(100, 60));
        assertTrue(mask.isOnMask(120, 65));
        assertFalse(mask.isOnMask(10, 10));
        // (180,60) lies 60 px beyond the stroke's end and (10,10) far from it.
        assertFalse(mask.isOnMask(180, 60));
        Rect roi = mask.getCurrentObjroi();
        // The first check makes the ROI cover both ends of the stroke; the second caps the margin
        // at 15 px left and above and 16 px right and below the span from (40,60) to (120,60),
        // e.g. 40 - 15 = 25 and 120 + 16 = 136.
        assertTrue(roi.left <= 40 && roi.right > 120 && roi.top <= 60 && roi.bottom > 60);
        assertTrue(roi.left >= 25 && roi.right <= 136 && roi.top >= 45 && roi.bottom <= 76);
    }

    /** A lasso selects its inside once it is closed, and nothing outside it. */
    @Test
    public void closedLassoSelectsItsInside() {
        MaskManager mask = selection(Brush.SEL_LASSO);
        mask.update(50, 20, 10);
        mask.update(150, 20, 10);
        mask.update(150, 100, 10);
        mask.update(50, 100, 10);
        // end lands on the last corner, so the four updates trace the rectangle from (50,20) to
        // (150,100).
        mask.end(50, 100);

        assertTrue(mask.isOnMask(100, 60));
        assertTrue(mask.isOnMask(60, 30));
        // (20,60) is left of the rectangle and (100,110) below it.
        assertFalse(mask.isOnMask(20, 60));
        assertFalse(mask.isOnMask(100, 110));
        Rect roi = mask.getCurrentObjroi();
        // The ROI must cover the interior 51..149 by 21..99 and stay within the corners plus one
        // pixel, 50..151 by 20..101; a Rect's right and bottom are exclusive.
        assertTrue(roi.contains(new Rect(51, 21, 149, 99)));
        assertTrue(new Rect(50, 20, 151, 101).contains(roi));
    }

    /** Cycling the brush sizes from the default offers one smaller than the default. */
    @Test
    public void brushSizesCycleThroughASmallerOne() {
        Brush brush = new Brush(RuntimeEnvironment.getApplication(), true);
        int normal = brush.getRadius();
        // Two size steps from the default; only that the second is smaller is required, not the
        // order of all sizes.
        brush.changeSize();
        brush.changeSize();
        assertTrue(brush.getRadius() < normal);
    }

    /** An empty multigrid cell shows its add-picture text to the right of the icon. */
    @Test
    public void emptyMultigridCellShowsItsAddPictureText() throws Exception {
        WorkspaceView view = new WorkspaceView(RuntimeEnvironment.getApplication());
        // Lays the view out at 400x200 so drawing has a real size without attaching it to a
        // window.
        view.layout(0, 0, 400, 200);
        Bitmap cell = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        // drawText is private, so reflection with setAccessible calls it on the bitmap's canvas.
        java.lang.reflect.Method drawText = WorkspaceView.class.getDeclaredMethod("drawText", Canvas.class);
        drawText.setAccessible(true);
        drawText.invoke(view, new Canvas(cell));
        int icon = BitmapFactory.decodeResource(view.getResources(), R.drawable.add_picture_icon).getWidth();
        int text = 0;
        // Scans the columns from 200 + icon/2 + 1, right of an icon of that width centred at x =
        // 200; e.g. a 48-wide icon starts the scan at 225. A pixel counts when red and blue both
        // exceed 200, which a transparent pixel (all zero) never does.
        for (int y = 0; y < 200; y++)
            for (int x = 200 + icon / 2 + 1; x < 400; x++)
                if (Color.red(cell.getPixel(x, y)) > 200 && Color.blue(cell.getPixel(x, y)) > 200) text++;
        assertTrue(text > 0);
    }
}
