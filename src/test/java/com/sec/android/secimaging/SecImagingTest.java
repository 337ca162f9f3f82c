package com.sec.android.secimaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecImagingTest {
    /** A filter runs on a photo through its NV21 form and gives a photo of the same size and colours back. */
    @Test
    public void filterRunsThroughNv21() {
        Bitmap photo = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 60, 40));
        SecImaging filter = new SecImaging(SecImaging.FILTER_TINT);
        Bitmap out = filter.doEffect(photo);
        assertEquals(20, out.getWidth());
        assertEquals(10, out.getHeight());
        int c = out.getPixel(7, 3);
        assertTrue(Math.abs(Color.red(c) - 200) < 12 && Math.abs(Color.green(c) - 60) < 12 && Math.abs(Color.blue(c) - 40) < 12);
        filter.clear();
    }

    /** Image conversion gives the layout asked for, and nothing for a format it does not know. */
    @Test
    public void imageConvertsToKnownFormatsOnly() {
        int[] px = new int[4 * 2];
        java.util.Arrays.fill(px, Color.rgb(10, 20, 30));
        Image image = new Image(px, 4, 2);
        byte[] rgb = image.convert(Image.FORMAT_RGB888);
        assertEquals(24, rgb.length);
        assertEquals(20, rgb[1]);
        assertEquals(4 * 2 * 3 / 2, image.convert(Image.FORMAT_NV21).length);
        assertNull(image.convert(Image.FORMAT_JPEG));
    }

    /** An image without data gives no bitmap when one is waited for, instead of blocking for ever. */
    @Test
    public void imageWithoutDataGivesNoBitmap() throws Exception {
        Bitmap[] got = {Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)};
        Thread t = new Thread(() -> got[0] = new Image((Bitmap) null).asBitmap(true));
        t.setDaemon(true);
        t.start();
        t.join(10000);
        assertTrue(!t.isAlive());
        assertNull(got[0]);
    }
}
