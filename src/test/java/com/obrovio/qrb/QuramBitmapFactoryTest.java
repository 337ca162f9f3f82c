/*
 * Checks that QuramBitmapFactory decodes a JPEG written by the photo helper in two ways: from a
 * path with a sample size, and from a stream to a requested size. It also checks that a file
 * holding no image decodes to null. The helper draws a two-colour picture, so single pixels show
 * whether the decoded image kept its left-right layout.
 */
package com.obrovio.qrb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class QuramBitmapFactoryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a w by h JPEG at quality 95 whose left half is reddish (200, 40, 40) and right half
     * bluish (40, 40, 200).
     */
    private File photo(int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 40, 40));
        // Starting at w / 2 colours columns 32 to 63 blue in the 64-wide photo, so the split sits
        // exactly in the middle.
        for (int x = w / 2; x < w; x++)
            for (int y = 0; y < h; y++)
                b.setPixel(x, y, Color.rgb(40, 40, 200));
        // The fixed name lets photo be called only once per test, because TemporaryFolder.newFile
        // throws when the file already exists.
        File f = tmp.newFile("photo.jpg");
        try (FileOutputStream os = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, os);
        }
        return f;
    }

    /** The editor's decode of a photo file: the sample size divides the size, the picture stays where it was. */
    @Test
    public void photoFileDecodesAtTheSampleSize() throws Exception {
        File f = photo(64, 48);
        QuramBitmapFactory.Options o = new QuramBitmapFactory.Options();
        o.inSampleSize = 2;
        Bitmap out = QuramBitmapFactory.decodeFile(f.getPath(), o);
        assertNotNull(out);
        // A sample size of 2 halves each side: 64 by 48 becomes 32 by 24.
        assertEquals(32, out.getWidth());
        assertEquals(24, out.getHeight());
        // In the 32-wide result (4, 12) lies in the red half and (28, 12) in the blue half; the
        // tolerance of 16 absorbs JPEG error around the 200 target.
        assertEquals(200, Color.red(out.getPixel(4, 12)), 16);
        assertEquals(200, Color.blue(out.getPixel(28, 12)), 16);
    }

    /** A stream decodes to the size asked for; a file that is no image gives no bitmap. */
    @Test
    public void streamDecodesToTheAskedSizeAndNonImagesFail() throws Exception {
        File f = photo(64, 48);
        try (FileInputStream is = new FileInputStream(f)) {
            // Asking for 16 by 12 is a quarter of 64 by 48 on each side, and the result must have
            // exactly that size.
            Bitmap out = QuramBitmapFactory.decodeStream(is, 16, 12, new QuramBitmapFactory.Options());
            assertNotNull(out);
            assertEquals(16, out.getWidth());
            assertEquals(12, out.getHeight());
        }
        File text = tmp.newFile("note.jpg");
        try (FileOutputStream os = new FileOutputStream(text)) {
            os.write("not a picture".getBytes());
        }
        // Text bytes with a .jpg name must give null rather than a bitmap or an exception.
        assertNull(QuramBitmapFactory.decodeFile(text.getPath(), new QuramBitmapFactory.Options()));
    }
}
