package com.sec.android.mimage.photoretouching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.Interface.TrayManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The main editor's jobs that run through the engine, from the start: a photo sent with
 * ACTION_EDIT opens in the editor, the bottom buttons open a screen, APPLY hands the result back.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
    private StartCommand run;
    private Activity editor;

    private static final int LEFT = 0xff804020, RIGHT = 0xff2040a0, FACE = 0xffe0b090;

    /** A 320x240 photo: left half brown, right half blue, a light face-coloured square in the middle. */
    @Before
    public void openPhotoInTheEditor() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(LEFT);
        for (int y = 0; y < 240; y++) {
            for (int x = 160; x < 320; x++) bitmap.setPixel(x, y, RIGHT);
        }
        for (int y = 80; y < 160; y++) {
            for (int x = 120; x < 200; x++) bitmap.setPixel(x, y, FACE);
        }
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "job.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        run = new StartCommand();
        editor = run.start(StartCommand.intent("EDIT", "", file, ""));
        assertEquals(PhotoRetouching.class, editor.getClass());
    }

    private ImageData image() {
        TrayManager tray = ReflectionHelpers.getField(editor, "mTrayManager");
        return tray.getCurrentImageData();
    }

    /** A finger down and up on the bottom button whose id is its button type, then a second of the clock. */
    private void tapButton(int buttonType) throws Exception {
        View button = run.top().findViewById(buttonType);
        assertTrue("no button " + buttonType + " on " + run.texts(), button != null);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void rotateTurnsTheImageAQuarterRight() throws Exception {
        assertTrue(run.tap("Adjustment"));
        tapButton(286265602);
        assertTrue(run.tap("APPLY"));
        assertEquals(240, image().getOriginalWidth());
        assertEquals(320, image().getOriginalHeight());
        // turned right: the left half is on top
        assertEquals(LEFT, previewPixel(0.5f, 0.1f) | 0xff000000);
        assertEquals(RIGHT, previewPixel(0.5f, 0.9f) | 0xff000000);
    }

    private int previewPixel(float fx, float fy) {
        ImageData d = image();
        int x = (int) (fx * d.getPreviewWidth()), y = (int) (fy * d.getPreviewHeight());
        return d.getPreviewOutputBuffer()[y * d.getPreviewWidth() + x];
    }

    @Test
    public void flipSwapsTheSides() throws Exception {
        assertTrue(run.tap("Adjustment"));
        tapButton(286265603);
        assertTrue(run.tap("APPLY"));
        assertEquals(320, image().getOriginalWidth());
        assertEquals(RIGHT, previewPixel(0.1f, 0.5f) | 0xff000000);
        assertEquals(LEFT, previewPixel(0.9f, 0.5f) | 0xff000000);
    }

    @Test
    public void cropToOneByOne() throws Exception {
        assertTrue(run.tap("Adjustment"));
        tapButton(287314694);
        tapButton(287314690);
        assertTrue(run.tap("APPLY"));
        assertEquals(image().getOriginalHeight(), image().getOriginalWidth());
        assertTrue(image().getOriginalHeight() <= 240);
    }

    /** Drags the visible seek bar of the screen from its middle to this fraction of its width. */
    private void drag(float to) throws Exception {
        android.widget.SeekBar bar = seekBar(run.top().getWindow().getDecorView());
        assertTrue("no seek bar", bar != null);
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        for (int i = 1; i <= 5; i++) {
            float x = bar.getWidth() / 2f + (to - 0.5f) * bar.getWidth() * i / 5;
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, to * bar.getWidth(), y, 0));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static android.widget.SeekBar seekBar(View v) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof android.widget.SeekBar) return (android.widget.SeekBar) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.SeekBar found = seekBar(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void brightnessLightensThePhoto() throws Exception {
        assertTrue(run.tap("Tone"));
        assertTrue(run.tap("Ok")); // the first-use help covers the screen
        drag(0.9f);
        // Before APPLY the screen already shows the lighter photo.
        Bitmap shown = BitmapFactory.decodeFile(run.screenshot("brightness-preview").getPath());
        int previewed = shown.getPixel(shown.getWidth() / 8, shown.getHeight() / 2);
        assertTrue(Integer.toHexString(previewed), Color.red(previewed) > Color.red(LEFT) && Color.blue(previewed) > Color.blue(LEFT));
        assertTrue(run.tap("APPLY"));
        int lighter = previewPixel(0.1f, 0.5f);
        assertTrue(Integer.toHexString(lighter), Color.red(lighter) > Color.red(LEFT) && Color.green(lighter) > Color.green(LEFT)
                && Color.blue(lighter) > Color.blue(LEFT));
    }

    @Test
    public void brightenFaceChangesTheFaceOnly() throws Exception {
        assertTrue(run.tap("Portrait"));
        tapButton(385881857);
        drag(0.9f);
        assertTrue(run.tap("APPLY"));
        int face = previewPixel(0.5f, 0.5f);
        assertTrue(Integer.toHexString(face), Color.red(face) > Color.red(FACE) && Color.blue(face) > Color.blue(FACE));
        assertEquals(LEFT, previewPixel(0.1f, 0.5f) | 0xff000000);
    }

    @Test
    public void straightenTurnsAndKeepsTheLargestRectangleOfTheSameShape() throws Exception {
        assertTrue(run.tap("Adjustment"));
        drag(0.8f);
        assertTrue(run.tap("APPLY"));
        int w = image().getOriginalWidth(), h = image().getOriginalHeight();
        assertTrue(w + "x" + h, w < 320 && h < 240 && Math.abs(w * 240 - h * 320) < 2 * 320);
        // the upright border between the halves now runs aslant: its ends fall on different halves
        assertTrue(previewPixel(0.5f, 0.02f) != previewPixel(0.5f, 0.98f));
    }

    /** Drags the crop rectangle's right edge (preview to screen through the view's matrix) to x in preview pixels. */
    private void dragCropRightEdge(float x) throws Exception {
        Object crop = ReflectionHelpers.getField(ReflectionHelpers.getField(editor, "mViewFrame"), "mCropEffect");
        android.graphics.RectF roi = new android.graphics.RectF(ReflectionHelpers.<android.graphics.RectF>callInstanceMethod(crop, "getCropROI"));
        float[] from = {roi.right, roi.centerY()}, to = {x, roi.centerY()};
        image().getViewTransformMatrix().mapPoints(from);
        image().getViewTransformMatrix().mapPoints(to);
        View view = run.top().findViewById(R.id.editview);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    from[0] + (to[0] - from[0]) * i / 5, from[1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, to[0], to[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void freeCropDragsTheRightEdgeIn() throws Exception {
        assertTrue(run.tap("Adjustment"));
        dragCropRightEdge(image().getPreviewWidth() * 3 / 4f);
        assertTrue(run.tap("APPLY"));
        assertEquals(240, image().getOriginalWidth(), 2);
        assertEquals(240, image().getOriginalHeight());
    }

    @Test
    public void cropRectangleStaysOnThePhotoAndAboveItsMinimum() throws Exception {
        assertTrue(run.tap("Adjustment"));
        dragCropRightEdge(image().getPreviewWidth() * 2f);
        Object crop = ReflectionHelpers.getField(ReflectionHelpers.getField(editor, "mViewFrame"), "mCropEffect");
        android.graphics.RectF roi = ReflectionHelpers.callInstanceMethod(crop, "getCropROI");
        assertTrue(roi.toString(), roi.right <= image().getPreviewWidth() + 1);
        dragCropRightEdge(-image().getPreviewWidth());
        android.graphics.RectF onScreen = new android.graphics.RectF();
        image().getViewTransformMatrix().mapRect(onScreen, ReflectionHelpers.callInstanceMethod(crop, "getCropROI"));
        // dragged past the left edge, the rectangle stops at 52 dp wide on the screen
        assertEquals(52 * editor.getResources().getDisplayMetrics().density, onScreen.width(), 1.5f);
    }
}
