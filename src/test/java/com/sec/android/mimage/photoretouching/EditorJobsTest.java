package com.sec.android.mimage.photoretouching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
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

    /** A 320x240 photo: left half red, right half blue. */
    @Before
    public void openPhotoInTheEditor() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int y = 0; y < 240; y++) {
            for (int x = 160; x < 320; x++) bitmap.setPixel(x, y, Color.BLUE);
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
    public void rotateTurnsTheImageAQuarter() throws Exception {
        assertTrue(run.tap("Adjustment"));
        tapButton(286265602);
        assertTrue(run.tap("APPLY"));
        assertEquals(240, image().getOriginalWidth());
        assertEquals(320, image().getOriginalHeight());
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
        assertEquals(Color.BLUE, previewPixel(0.1f, 0.5f) | 0xff000000);
        assertEquals(Color.RED, previewPixel(0.9f, 0.5f) | 0xff000000);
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
}
