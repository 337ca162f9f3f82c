/*
 * Checks FileData.saveToImage against a camera JPEG made on the fly. cameraPhoto writes a 64x48
 * JPEG into a temporary folder and stamps make, model, a quarter-turn orientation and an old date
 * into its EXIF. The test then saves a 48x64 pixel array, the turned size, as JPEG into the media
 * provider's folder with the provider registered. It reads the file back and expects the size
 * kept, make and model copied from the source, orientation 0, and a date other than the old one.
 */
package com.sec.android.mimage.photoretouching.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;

import com.sec.android.mimage.photoretouching.util.QuramUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileDataTest {
    /**
     * TemporaryFolder deletes the source photo after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A camera photo: a JPEG with make, model, a turned orientation and an old date. */
    private File cameraPhoto() throws Exception {
        File f = tmp.newFile("camera.jpg");
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(f.getPath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "Maker");
        exif.setAttribute(ExifInterface.TAG_MODEL, "Phone 1");
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.setAttribute(ExifInterface.TAG_DATETIME, "2001:02:03 04:05:06");
        // saveAttributes rewrites the file, so the tags are on disk before saveToImage reads the
        // source path.
        exif.saveAttributes();
        return f;
    }

    /**
     * Saving the edited pixels as JPEG writes them at their size and keeps the camera's tags,
     * with the orientation reset (the pixels are already turned) and the date set to now.
     */
    @Test
    public void savedJpegKeepsCameraTagsWithOrientationResetAndNewDate() throws Exception {
        File source = cameraPhoto();
        int w = 48, h = 64; // the photo after the quarter turn
        int[] pixels = new int[w * h];
        java.util.Arrays.fill(pixels, Color.rgb(10, 200, 90));
        // The target folder comes from the media provider. The provider is registered under the
        // MediaStore authority so the save can insert the new photo and return its uri.
        File dir = MediaProvider.folder();
        dir.mkdirs();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);

        Uri uri = FileData.saveToImage(RuntimeEnvironment.getApplication(), source.getPath(), dir.getPath(), "edited.jpg",
                pixels, w, h, Bitmap.CompressFormat.JPEG, QuramUtil.SAVE_MAX_SIZE);

        File saved = new File(dir, "edited.jpg");
        // The saved file lives in the provider's folder, not the temporary one, so it is removed
        // only when the JVM exits.
        saved.deleteOnExit();
        assertNotNull(uri); // the photo is in the media store
        assertTrue(saved.length() > 0);
        Bitmap back = BitmapFactory.decodeFile(saved.getPath());
        assertNotNull(back);
        assertEquals(w, back.getWidth());
        assertEquals(h, back.getHeight());

        ExifInterface exif = new ExifInterface(saved.getPath());
        assertEquals("Maker", exif.getAttribute(ExifInterface.TAG_MAKE));
        assertEquals("Phone 1", exif.getAttribute(ExifInterface.TAG_MODEL));
        // 0 is ExifInterface.ORIENTATION_UNDEFINED, and -1 is returned when the tag is missing. A
        // save that kept the rotate-90 value or dropped the tag therefore fails.
        assertEquals(0, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1));
        // This only requires that the date changed; it does not compare it with the current time.
        assertNotEquals("2001:02:03 04:05:06", exif.getAttribute(ExifInterface.TAG_DATETIME));
    }
}
