/*
 * Robolectric tests that run the dual-shot screen from start to end. For each effect in
 * PostDualEffectList.getEffectList, the first test writes a blue 640x480 rear photo and a red
 * 480x640 front photo. It starts the screen through StartCommand with both paths under
 * "file_list_key" and a result path, picks the effect by touch, taps save and waits for the screen
 * to finish. It then checks that the decoded result holds both colours and that every effect gives
 * a different picture. The second test passes a path that was never written and expects the screen
 * to close at once.
 */
package com.sec.android.mimage.photoretouching.PostDualActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sec.android.mimage.photoretouching.R;

import com.sec.android.mimage.photoretouching.StartCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** Dual shot: the rear and front camera photos combined in each of the eight styles and saved. */
@RunWith(RobolectricTestRunner.class)
public class DualShotJobTest {
    /**
     * Writes a solid-colour JPEG and returns its path; at quality 95 the colours stay near pure,
     * so the 160/100 channel thresholds below still separate red from blue.
     */
    private static String photo(File dir, String name, int color, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getPath();
    }

    /**
     * Sends down and then up 50 ms later at (1,1), then advances the main looper 500 ms so that
     * click handlers and any posted work run before the next step.
     */
    private static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void bothPhotosAreCombinedAndSavedInEachStyle() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        // The camera, another app, starts it: the manifest exports it.
        ComponentName postDual = new ComponentName(RuntimeEnvironment.getApplication(), PostDualActivity.class);
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(postDual, 0).exported);
        // Holds one pixel hash per effect; equal pictures collapse into one entry, so the final
        // size counts distinct outputs.
        java.util.Set<Integer> results = new java.util.HashSet<>();
        for (int effect : PostDualEffectList.getEffectList()) {
            ArrayList<String> shots = new ArrayList<>();
            shots.add(photo(dir, "rear.jpg", Color.BLUE, 640, 480));
            shots.add(photo(dir, "front.jpg", Color.RED, 480, 640));
            File result = new File(dir, "dual_" + effect + ".jpg");
            StartCommand run = new StartCommand();
            Intent intent = StartCommand.intent("", ".PostDualActivity.PostDualActivity", null, "ResultFilePath=" + result.getPath());
            intent.putStringArrayListExtra("file_list_key", shots);
            Activity screen = run.start(intent);
            // The effect value is used both as a string resource (the style name in failure
            // messages) and as the view id touched below.
            String style = screen.getString(effect);
            // The photo is drawn in the code's 540x960 pixel box (REAR_WIDTH), which the layout centres.
            View preview = screen.findViewById(R.id.postDualView);
            assertEquals(PostDualView.REAR_WIDTH, preview.getWidth());
            // Centred means equal margins: with the parent at 1080 and the preview at 540, the
            // left edge must be 270, since 2*270+540 = 1080.
            assertEquals(((View) preview.getParent()).getWidth(), 2 * preview.getLeft() + preview.getWidth());
            // The style list opens from the arrow under the photo.
            touch(screen.findViewById(R.id.bottom_arrow_layout));
            touch(screen.findViewById(effect));
            assertTrue(run.tap("custom_bar_save"));
            // Polls up to 50 times, moving looper time 100 ms and sleeping 20 ms of real time, so
            // that work off the main thread can also finish the save.
            for (int i = 0; i < 50 && !screen.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            Bitmap saved = BitmapFactory.decodeFile(result.getPath());
            assertNotNull(style, saved);
            // Samples every fourth pixel in both directions, about 1/16 of the image, and counts
            // strongly red and strongly blue pixels.
            int red = 0, blue = 0;
            for (int y = 0; y < saved.getHeight(); y += 4) {
                for (int x = 0; x < saved.getWidth(); x += 4) {
                    int c = saved.getPixel(x, y);
                    if (Color.red(c) > 160 && Color.blue(c) < 100) red++;
                    if (Color.blue(c) > 160 && Color.red(c) < 100) blue++;
                }
            }
            assertTrue(style + ": the front photo is in", red > 0);
            assertTrue(style + ": the rear photo is in", blue > 0);
            results.add(java.util.Arrays.hashCode(pixels(saved)));
        }
        // Needs exactly eight effects whose results all differ; two styles that give equal pixels
        // would leave fewer entries.
        assertEquals("each style gives its own picture", 8, results.size());
    }

    @Test
    public void aShotThatIsNotThereClosesTheScreen() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        ArrayList<String> shots = new ArrayList<>();
        shots.add(photo(dir, "rear.jpg", Color.BLUE, 640, 480));
        // This path names a file that is never created.
        shots.add(new File(dir, "gone.jpg").getPath());
        Intent intent = StartCommand.intent("", ".PostDualActivity.PostDualActivity", null, "ResultFilePath=" + new File(dir, "dual.jpg"));
        intent.putStringArrayListExtra("file_list_key", shots);
        // The screen must already be finishing when start returns, before any user input.
        assertTrue(new StartCommand().start(intent).isFinishing());
    }

    /**
     * Copies the pixels row by row with a stride equal to the width.
     */
    private static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }
}
