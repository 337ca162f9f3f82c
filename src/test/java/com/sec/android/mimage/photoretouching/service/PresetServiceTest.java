package com.sec.android.mimage.photoretouching.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import clipboard.ClipboardProviderStandIn;

@RunWith(RobolectricTestRunner.class)
public class PresetServiceTest {
    /**
     * Writes n 64x48 PNGs in a red-heavy colour, rgb(200,40,40), and returns their file URIs as
     * Parcelables for putParcelableArrayListExtra. Names run photo0.png, photo1.png and so on, so
     * a later call on the same folder overwrites them.
     */
    private static ArrayList<Parcelable> photos(File dir, int n) throws Exception {
        ArrayList<Parcelable> uris = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = new File(dir, "photo" + i + ".png");
            Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.rgb(200, 40, 40));
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            uris.add(Uri.fromFile(f));
        }
        return uris;
    }

    /** Runs the main looper until the run's end toast shows (its message is posted 100 ms late). */
    private static void waitForEnd(String toast) throws Exception {
        // Each round sleeps 10 ms so the worker thread can advance, then moves the main looper's
        // clock 50 ms forward so the delayed toast can post. There are at most 500 rounds; if the
        // toast never appears, the caller's own toast assertion reports the failure.
        for (int i = 0; i < 500 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * The copied edits go onto every selected photo with the progress in the notification; the
     * notification's pause holds the run and its resume lets it finish; its cancel stops a run.
     */
    @Test
    public void presetOverSeveralPhotosWithPauseResumeAndCancel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ClipboardProviderStandIn.class, "clipboard");
        Bundle saved = new Bundle();
        saved.putString("data", "{\"adjust\":{\"brightness\":10},\"effect\":{\"name\":\"mono\"}}");
        // The edits are stored through the provider's "save" call, with the JSON under "data":
        // brightness 10 plus the "mono" effect.
        app.getContentResolver().call(Uri.parse("content://clipboard"), "save", null, saved);
        File dir = new File(app.getCacheDir(), "pick");
        dir.mkdirs();
        ArrayList<Parcelable> selected = photos(dir, 3);
        ServiceController<PresetService> controller = Robolectric.buildService(PresetService.class,
                new Intent(app, PresetService.class).putParcelableArrayListExtra("selectedItems", selected)).create();
        PresetService service = controller.get();

        // The run is started and the pause broadcast delivered while the test holds
        // state.pauseLock, so both happen before any code that synchronizes on that lock can go
        // on. The checks below expect nothing to have been edited yet.
        synchronized (service.state.pauseLock) {
            controller.startCommand(0, 1);
            app.sendBroadcast(new Intent("ACTION_PAUSE_RESUME"));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The 200 ms sleep gives the worker thread time to settle into its paused state before
        // state.paused and progress are read.
        Thread.sleep(200);
        assertTrue(service.state.paused);
        assertEquals(0, service.state.progress);
        // The notification's sub text reads progress over the selection, here 0 of the 3 photos.
        assertEquals("0/3", shadowOf(service).getLastForegroundNotification().extras.getCharSequence("android.subText").toString());
        app.sendBroadcast(new Intent("ACTION_PAUSE_RESUME"));
        shadowOf(Looper.getMainLooper()).idle();
        waitForEnd("3 photos edited.");
        assertEquals(3, service.state.results.size());
        assertEquals("3 photos edited.", ShadowToast.getTextOfLatestToast());
        // Only one pixel of the first result is tested. With "mono", the source's red 200 and blue
        // 40 must end up within 8 of each other.
        Bitmap edited = BitmapFactory.decodeFile(((Uri) service.state.results.get(0)).getPath());
        int px = edited.getPixel(10, 10);
        assertTrue(Math.abs(Color.red(px) - Color.blue(px)) < 8);

        synchronized (service.state.pauseLock) {
            // Start id 2 begins a second run on the same service. The cancel is broadcast while
            // the lock is still held, so the run stops with no photo edited, as the zero count in
            // the toast and in results shows.
            controller.startCommand(0, 2);
            app.sendBroadcast(new Intent("ACTION_CANCEL"));
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitForEnd("Stopped after 0 photos.");
        assertEquals(0, service.state.results.size());
        assertEquals("Stopped after 0 photos.", ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }

    /** Only "mono" and "sepia" take the colour out (another effect name leaves it); a photo that can't be read is not counted as edited. */
    @Test
    public void otherEffectKeepsColourAndUnreadablePhotoIsNotCounted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ClipboardProviderStandIn.class, "clipboard");
        Bundle saved = new Bundle();
        saved.putString("data", "{\"effect\":{\"name\":\"vivid\"}}");
        app.getContentResolver().call(Uri.parse("content://clipboard"), "save", null, saved);
        File dir = new File(app.getCacheDir(), "pick");
        dir.mkdirs();
        ArrayList<Parcelable> selected = photos(dir, 1);
        // Three bytes do not make an image, so this URI cannot be decoded and must not be counted.
        // That leaves the singular "1 photo edited.".
        File broken = new File(dir, "broken.jpg");
        java.nio.file.Files.write(broken.toPath(), new byte[]{1, 2, 3});
        selected.add(Uri.fromFile(broken));
        ServiceController<PresetService> controller = Robolectric.buildService(PresetService.class,
                new Intent(app, PresetService.class).putParcelableArrayListExtra("selectedItems", selected)).create();
        controller.startCommand(0, 1);
        waitForEnd("1 photo edited.");
        assertEquals("1 photo edited.", ShadowToast.getTextOfLatestToast());
        int px = BitmapFactory.decodeFile(((Uri) controller.get().state.results.get(0)).getPath()).getPixel(10, 10);
        // With "vivid" the colour stays: the red channel must exceed blue by more than 100,
        // against the source's 200 and 40. The pixel in hex is the failure message.
        assertTrue(Integer.toHexString(px), Color.red(px) > Color.blue(px) + 100);
        controller.destroy();
    }
}
