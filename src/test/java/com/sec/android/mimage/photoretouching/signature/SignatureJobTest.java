/*
 * Opens SignatureActivity on a JPEG written to the external Documents folder and checks three
 * things. A signature typed in SignatureTextActivity must end up on the saved photo. A stroke
 * drawn on the handwriting canvas must show in the pen's colour. A photo smaller than the view
 * must be scaled to its width. StartCommand starts the activity, taps views by resource name and
 * lists saved files, and savedSignaturePixels taps save, waits for a "letter_" file and counts the
 * changed pixels.
 */
package com.sec.android.mimage.photoretouching.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sec.android.mimage.photoretouching.R;

import com.sec.android.mimage.photoretouching.StartCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Signature: a typed signature placed on a photo, and the photo saved with it. */
@RunWith(RobolectricTestRunner.class)
public class SignatureJobTest {
    private File photo() throws Exception {
        return photo(640, 480);
    }

    /**
     * Every call writes the same Documents/letter.jpg, so each test's photo replaces any earlier
     * one. The DKGRAY fill lets marks be found by their red channel.
     */
    private File photo(int width, int height) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Documents");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        File photo = new File(dir, "letter.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return photo;
    }

    /** Saves and counts the pixels that differ from the grey photo (the signature's) in the photo written beside it; with ink, those of that colour. */
    private static int savedSignaturePixels(StartCommand run, Integer ink) throws Exception {
        // Each round moves the main looper's clock 100 ms forward and sleeps 20 ms, for up to 50
        // rounds, until a saved file whose name starts with "letter_" appears. If several match,
        // the last one listed is used.
        assertTrue(run.tap("custom_bar_save"));
        File saved = null;
        for (int i = 0; i < 50 && saved == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            for (File f : run.savedFiles()) if (f.getName().startsWith("letter_")) saved = f;
        }
        assertNotNull(run.savedFiles().toString(), saved);
        Bitmap result = BitmapFactory.decodeFile(saved.getPath());
        // Both callers use the 640x480 photo, so a 640-pixel width shows the photo was saved at
        // full size.
        assertEquals(640, result.getWidth());
        int marked = 0;
        // Only every other pixel in each direction is read, so a count of 100 stands for roughly
        // 400 changed pixels.
        for (int y = 0; y < result.getHeight(); y += 2) {
            for (int x = 0; x < result.getWidth(); x += 2) {
                int p = result.getPixel(x, y);
                // A pixel counts when its red channel differs from DKGRAY's red by more than 50.
                // When ink is given, the pixel must also lie within 60 of the ink in red and blue
                // distance combined; for example, against a pure blue ink, a pixel with red 10 and
                // blue 230 has distance 10 + 25 = 35 and counts.
                if (Math.abs(Color.red(p) - Color.red(Color.DKGRAY)) > 50
                        && (ink == null || Math.abs(Color.red(p) - Color.red(ink)) + Math.abs(Color.blue(p) - Color.blue(ink)) < 60)) marked++;
            }
        }
        return marked;
    }

    @Test
    public void typedSignatureIsPlacedAndSavedOnThePhoto() throws Exception {
        StartCommand run = new StartCommand();
        run.start(StartCommand.intent("", ".signature.SignatureActivity", null, "FilePath=" + photo().getPath()));
        assertTrue(run.tap("j_bottom_menu_signature_text"));
        assertEquals(SignatureTextActivity.class, run.top().getClass());
        ((EditText) run.top().findViewById(R.id.j_signature_editText)).setText("Kim");
        assertTrue(run.tap("custom_bar_done"));
        assertTrue("the signature's strokes are on the saved photo", savedSignaturePixels(run, null) > 100);
    }

    @Test
    public void handwrittenSignatureIsPlacedAndSavedOnThePhoto() throws Exception {
        StartCommand run = new StartCommand();
        run.start(StartCommand.intent("", ".signature.SignatureActivity", null, "FilePath=" + photo().getPath()));
        assertTrue(run.tap("j_bottom_menu_signature_handwriting"));
        ViewGroup canvas = run.top().findViewById(R.id.signature_canvasview_container);
        View pad = canvas.getChildAt(1); // over the photo's preview: the drawing canvas
        int pen = run.top().getIntent().getIntExtra("penColor", 0); // the colour the screen sets on the pen
        long t = SystemClock.uptimeMillis();
        // The stroke goes down at (40,40), then makes twenty moves 10 px to the right each, with y
        // switching between 70 on odd steps and 40 on even ones, and lifts at (240,40). The zigzag
        // gives the stroke some area.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        for (int i = 1; i <= 20; i++) pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 40 + i * 10, 40 + (i % 2) * 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 240, 40, 0));
        assertTrue(run.tap("custom_bar_done"));
        assertEquals(SignatureActivity.class, run.top().getClass());
        // The bar is 20 rather than 100 because only pixels close to the pen's colour are counted.
        assertTrue("the signature's strokes are on the saved photo in the pen's colour", savedSignaturePixels(run, pen) > 20);
    }

    /** A photo smaller than the view is scaled up to fill its width: the photo's rectangle in the view reaches both sides and lies centred in its height. */
    @Test
    public void paddingOfASmallPhotoReachesTheViewsEdges() throws Exception {
        StartCommand run = new StartCommand();
        run.start(StartCommand.intent("", ".signature.SignatureActivity", null, "FilePath=" + photo(64, 48).getPath()));
        SignatureEditView view = run.top().findViewById(R.id.signature_main_view);
        RectF padding = view.getPadding();
        // A photo scaled to the view's width has its right edge at the view width minus 1, within
        // half a pixel. A bottom equal to height minus 1 minus top means the gaps above and below
        // are equal, so the photo is centred.
        assertEquals(view.getViewWidth() - 1, padding.right, 0.5f);
        assertEquals(view.getViewHeight() - 1 - padding.top, padding.bottom, 0.5f);
    }
}
