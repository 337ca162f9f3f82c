package com.sec.android.mimage.photoretouching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.HandlerThread;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import rawedit.EditMode;
import shared.SharedData;

@RunWith(RobolectricTestRunner.class)
public class RawEditTest {
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static Bitmap shown(RawEditActivity a) {
        return ((BitmapDrawable) a.imageView.getDrawable()).getBitmap();
    }

    /** The RAW edit renders the photo fitted and centred between the top bar and the dial panel, lowers the exposure on the dial, shows the original and the edit again, toggles auto (its levels stretched), applies an exposure raised the other way and hands the saved result over. */
    @Test
    public void rawEditAppliesToneItemsAndSaves() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.dng");
        Bitmap source = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(60, 60, 60));
        source.setPixels(new int[48 * 16], 0, 16, 48, 0, 16, 48);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        SharedData.dngResult = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RawEditActivity.class).putExtra("filepath", photo.getPath());
        ActivityController<RawEditActivity> controller = Robolectric.buildActivity(RawEditActivity.class, intent);
        RawEditActivity a = controller.get();
        a.setTheme(R.style.Theme_Screens);
        controller.create().visible();
        await(() -> a.previewBitmap != null && a.originalBitmap != null && a.imageView.getDrawable() != null && shown(a) == a.previewBitmap);
        assertEquals(64, a.previewBitmap.getWidth());
        // The whole 4:3 photo spans the (wider) space between the top bar and the dial panel from one to the other, centred on the width.
        RectF onScreen = new RectF(0, 0, 64, 48);
        a.imageView.getImageMatrix().mapRect(onScreen);
        assertEquals(a.findViewById(R.id.top_bar).getBottom(), onScreen.top, 1);
        assertEquals(a.findViewById(R.id.l_l_4).getTop(), onScreen.bottom, 1);
        assertEquals(a.imageView.getWidth() / 2f, onScreen.centerX(), 1);
        // The dial one way from its rest takes Exposure (a signed item, at rest at 0) down: the grey darkens.
        int grey = Color.red(shown(a).getPixel(32, 24));
        a.seekbar.setProgress(25f);
        await(() -> Color.red(shown(a).getPixel(32, 24)) < grey - 10);
        // Original shows the photo without the edit, the next tap the edit again.
        a.findViewById(R.id.btn_original).performClick();
        assertEquals(grey, Color.red(shown(a).getPixel(32, 24)));
        a.findViewById(R.id.btn_original).performClick();
        assertTrue(Color.red(shown(a).getPixel(32, 24)) < grey - 10);

        a.findViewById(R.id.btn_auto).performClick();
        assertEquals(EditMode.AUTO, a.mode);
        // Auto takes the photo's levels to the full range: its grey goes to white beside the black strip.
        await(() -> Color.red(a.previewBitmap.getPixel(8, 24)) > 200);
        // Exposure (item 0) to its top, the dial the other way: the drag leaves auto for manual-on-auto.
        a.seekbar.setProgress(-100f);
        assertEquals(EditMode.MANUAL_ON_AUTO, a.mode);

        a.findViewById(R.id.bottom_bar).findViewById(R.id.btn_done).performClick();
        await(a::isFinishing);
        Bitmap result = SharedData.dngResult;
        assertNotNull(result);
        assertEquals(64, result.getWidth());
        assertTrue(Color.red(result.getPixel(32, 24)) > 120);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** A render that the worker takes up after the screen was closed leaves the cleared views alone: the worker does not crash. */
    @Test
    public void rawEditRenderAfterCloseLeavesViews() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.dng");
        Bitmap source = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ActivityController<RawEditActivity> controller = Robolectric.buildActivity(RawEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RawEditActivity.class).putExtra("filepath", photo.getPath()));
        RawEditActivity a = controller.get();
        a.setTheme(R.style.Theme_Screens);
        controller.create().visible();
        await(() -> a.previewBitmap != null);
        HandlerThread worker = a.workerThread;
        AtomicReference<Throwable> failure = new AtomicReference<>();
        worker.setUncaughtExceptionHandler((t, e) -> failure.set(e));
        // The worker is busy until the screen's views are cleared; a render waits behind it.
        a.workHandler.post(() -> {
            for (int i = 0; i < 500 && a.imageView != null; i++) {
                try { Thread.sleep(10); } catch (InterruptedException e) { return; }
            }
        });
        a.workHandler.sendEmptyMessage(1);
        controller.destroy();
        worker.join(5000);
        assertNull(failure.get());
    }

    /** A selected item's screen-reader description tells it is selected. */
    @Test
    public void selectedItemDescriptionSaysSelected() {
        assertEquals("Exposure, Selected", utils.UiUtils.buildDescription(RuntimeEnvironment.getApplication(), "Exposure", null, true));
    }
}
