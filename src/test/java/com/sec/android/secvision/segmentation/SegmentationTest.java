/*
 * Exercises DMCSegmentationEngine on a flat 60x40 orange photo using scribbles drawn as
 * ScribblePath objects. Each scribble's mode says whether it adds or removes and whether it is a
 * loop or a stroke. The engine is initialized with the photo before segment is called, and
 * deInitialize ends each test. The first test selects with a loop, removes part with a background
 * stroke, and undoes that stroke. The second checks that a first scribble other than a foreground
 * loop is refused.
 */
package com.sec.android.secvision.segmentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SegmentationTest {
    private static Bitmap photo() {
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 120, 40));
        return b;
    }

    private static int alpha(Bitmap b, int x, int y) {
        return Color.alpha(b.getPixel(x, y));
    }

    /** Selection by scribbles: a loop selects its inside, a background stroke takes part back, undo returns it. */
    @Test
    public void loopSelectsAndStrokeRemovesWithUndo() {
        DMCSegmentationEngine engine = new DMCSegmentationEngine();
        assertTrue(engine.initialize(photo()));
        ScribblePath loop = new ScribblePath();
        loop.setSegmentationMode(SegmentationMode.MODE_AUTO_LOOP_FG);
        // The four corners from (10,10) to (50,30) enclose a 40 by 20 box around the photo's
        // centre, so (30,20) lies inside the loop and (5,5) outside it.
        loop.moveTo(10, 10);
        loop.lineTo(50, 10);
        loop.lineTo(50, 30);
        loop.lineTo(10, 30);
        ArrayList<Path> contours = engine.segment(loop);
        assertEquals(1, contours.size());
        // The mask covers what lies outside the selection.
        Bitmap mask = engine.getResultImageMask();
        assertEquals(0, alpha(mask, 30, 20));
        assertEquals(255, alpha(mask, 5, 5));

        ScribblePath stroke = new ScribblePath();
        stroke.setSegmentationMode(SegmentationMode.MODE_AUTO_STROKE_BG);
        // The vertical stroke from (30,12) to (30,28) passes through (30,20), the point checked
        // both before and after undo.
        stroke.moveTo(30, 12);
        stroke.lineTo(30, 28);
        engine.segment(stroke);
        assertEquals(255, alpha(engine.getResultImageMask(), 30, 20));
        assertTrue(engine.canUndo());
        // Undo restores the mask from before the stroke, so (30,20) is selected again and redo
        // becomes possible.
        engine.undo();
        assertEquals(0, alpha(engine.getResultImageMask(), 30, 20));
        assertTrue(engine.canRedo());
        engine.deInitialize();
    }

    /** A first scribble that is not a foreground loop is refused and selects nothing. */
    @Test
    public void firstScribbleMustBeALoop() {
        DMCSegmentationEngine engine = new DMCSegmentationEngine();
        engine.initialize(photo());
        ScribblePath stroke = new ScribblePath();
        stroke.setSegmentationMode(SegmentationMode.MODE_AUTO_STROKE_FG);
        stroke.moveTo(10, 10);
        stroke.lineTo(40, 10);
        // A stroke is refused as a first scribble even in foreground mode: it yields no contours
        // and records nothing to undo.
        assertTrue(engine.segment(stroke).isEmpty());
        assertFalse(engine.canUndo());
        engine.deInitialize();
    }
}
