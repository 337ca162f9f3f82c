/*
 * Drives MyFilterActivity end to end under Robolectric. A grey photo is handed in through
 * PixelCache and intent extras, and the activity's gallery pick request is answered with a saved
 * warm PNG. The test then waits until the activity sets isReady before checking the preview. After
 * a click it checks four places the new filter lands: the result code, the static FilterStore
 * list, a started service intent carrying the filter bytes, and the "myfilter" preferences.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.effects.effectcore.myfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import effects.EffectState;
import filterstore.FilterStore;
import filtersession.FilterSession;
import pixelcache.PixelCache;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** My Filter: a picture picked from the gallery becomes a filter for the photo being edited. */
@RunWith(RobolectricTestRunner.class)
public class MyFilterActivityTest {
    @Test
    public void aPickedPictureBecomesAFilterForThePhoto() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // FilterStore keeps its filters in a static list, so the list is cleared and a fresh
        // instance set before the activity starts; otherwise a filter left by another test in the
        // same process would break the size-one check.
        FilterStore.filters.clear();
        FilterStore.instance = new FilterStore(app);
        // The photo being edited, grey, handed over as its effects state would: pixels by index.
        int[] grey = new int[40 * 30];
        Arrays.fill(grey, Color.rgb(100, 100, 100));
        // The reference picture is 60x40 while the photo is 40x30, and it is saved as a lossless
        // PNG so its colour (red 200, green 90, blue 40) reads back unchanged.
        Bitmap reference = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        reference.eraseColor(Color.rgb(200, 90, 40));
        File file = new File(app.getCacheDir(), "warm.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            reference.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // fileCount carries the key PixelCache.put returns for the grey pixels, width and height
        // describe that 1200-entry array as 40 by 30, and the thumbnail size is half of each.
        Intent intent = new Intent().setComponent(new ComponentName(app, MyFilterActivity.class))
                .putExtra("fileCount", PixelCache.put(grey)).putExtra("width", 40).putExtra("height", 30)
                .putExtra("widthThumbnail", 20).putExtra("heightThumbnail", 15);
        ActivityController<MyFilterActivity> controller = Robolectric.buildActivity(MyFilterActivity.class, intent).setup();
        MyFilterActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);

        // setup() runs the activity through onResume, and by then it has launched its picker for a
        // result; the next started activity for a result is that request.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked picture comes back as a uri string extra rather than in the intent's data
        // field.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("uri", Uri.fromFile(file).toString()));
        // Loading finishes asynchronously, so the loop polls isReady every 20 ms for up to 10 s
        // and idles the main looper each time so that posted callbacks run.
        for (long end = System.currentTimeMillis() + 10000; !activity.isReady && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isReady);
        // The preview is the grey photo moved towards the warm picture.
        int shown = activity.filteredBitmap.getPixel(5, 5);
        // Grey is 100 in every channel and the picture is red 200 and blue 40, so red above 150
        // and blue below 60 show that the preview moved far towards the picture, not just
        // slightly.
        assertTrue(Color.red(shown) > 150 && Color.blue(shown) < 60);

        // The click on the view with this resource id saves the filter; every check below follows
        // from it.
        activity.findViewById(2131296626).performClick();

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(1, FilterStore.filters.size());
        EffectState filter = FilterStore.filters.get(0);
        assertEquals("My filter 1", filter.name);
        // The saved table moves every colour the same way: a mid grey entry turns warm.
        int identity = FilterSession.identityLut().getPixel(8, 40);
        int moved = filter.lutBitmap.getPixel(8, 40);
        assertTrue(Color.red(moved) > Color.red(identity) && Color.blue(moved) < Color.blue(identity));
        // The filter is also passed to another component through a started service whose intent
        // carries the serialized filter in filter_data.
        Intent insert = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals("com.samsung.android.provider.filterprovider.INSERT_MYFILTER", insert.getAction());
        assertNotNull(insert.getByteArrayExtra("filter_data"));
        assertTrue(activity.getSharedPreferences("myfilter", 0).getString("filter_lut", "").length() > 0);
        controller.pause().stop().destroy();
    }
}
