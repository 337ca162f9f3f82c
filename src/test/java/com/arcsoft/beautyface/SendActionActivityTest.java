/*
 * Robolectric tests of the beauty screen. Two tests write a photo to the cache, register an
 * ACTION_VIEW handler with the shadow package manager, tap the gallery button, and return the
 * file's uri as the pick result. They then type a level into four fields, tap Beauty face, and
 * inspect the image named by the ACTION_VIEW intent the screen starts. The third test drives the
 * camera button through StartCommand with the start.camera system property set.
 */
package com.arcsoft.beautyface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** The beauty SDK's screen, started by component: a photo picked from the gallery is beautified and shown. */
@RunWith(RobolectricTestRunner.class)
public class SendActionActivityTest {
    /**
     * Sized so the face box used by faceRed and the painted face fit inside.
     */
    private static final int W = 80, H = 60;

    /** Mean red of the face box (20, 16)-(60, 44). */
    private static int faceRed(Bitmap b) {
        // Sums over 40x28 = 1120 pixels, and the integer division truncates the mean.
        long sum = 0;
        for (int y = 16; y < 44; y++) {
            for (int x = 20; x < 60; x++) {
                // Shifting by 16 and masking with 0xff extracts the red channel of an ARGB pixel.
                sum += (b.getPixel(x, y) >> 16) & 0xff;
            }
        }
        return (int) (sum / (40 * 28));
    }

    @Test
    public void beautifiesAPickedPhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // A face pixel lies in the box and its summed distance to the nearest vertical and
                // horizontal edges is at least 12, which cuts the corners. For (40, 30): min(20,
                // 19) + min(14, 13) = 32, so it is face. For (23, 16): 3 + 0 = 3, so it is
                // background.
                boolean face = x >= 20 && x < 60 && y >= 16 && y < 44 && Math.min(x - 20, 59 - x) + Math.min(y - 16, 43 - y) >= 12;
                // A checkerboard of red 150 and 110 gives the face a texture to soften. Everything
                // else gets 255.
                int v = face ? ((x + y) % 2 == 0 ? 150 : 110) : 255;
                // Channels are red v, green 3v/4 and blue v/2, so the background is (255, 191,
                // 127). That is where the 127 blue checked below comes from.
                photo.setPixel(x, y, 0xff000000 | (v << 16) | ((v * 3 / 4) << 8) | (v / 2));
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy even at quality 100, so the face checks use margins.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // a gallery that can view images, so the gallery button is enabled
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.View";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW), gallery);

        // Every field gets "100".
        Intent shown = pickAndBeautify(file, "100");
        assertEquals(Intent.ACTION_VIEW, shown.getAction());
        // The shown image is read from a path containing /BeautyFace/Bitmap.
        assertTrue(shown.getData().getPath().contains("/BeautyFace/Bitmap"));
        Bitmap result = BitmapFactory.decodeFile(shown.getData().getPath());
        assertNotNull(result);
        // Compares against the in-memory photo, not the decoded JPEG. The beautified face must be
        // at least 11 levels redder on average.
        assertTrue(faceRed(result) > faceRed(photo) + 10);
        // (2, 2) lies outside the face box and must keep red 255.
        assertEquals(255, (result.getPixel(2, 2) >> 16) & 0xff);
        // a cut corner of the face's box keeps its blue (slimming draws (23, 16) from (21, 16))
        assertEquals(127, result.getPixel(23, 16) & 0xff, 4);
    }

    /** A gallery's file uri of a photo whose name has a space opens that photo (the uri's path is decoded). */
    @Test
    public void beautifiesAPickedPhotoWhoseNameHasASpace() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "my face.png");
        Bitmap photo = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        // A uniform colour with no face. Only the result's width is checked.
        photo.eraseColor(0xff996644);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW), new ResolveInfo());
        // Level "10" is used here. The result must keep the 80-pixel width.
        assertEquals(W, BitmapFactory.decodeFile(pickAndBeautify(file, "10").getData().getPath()).getWidth());
    }

    /** Starts the screen, picks FILE from the gallery, enters LEVEL in the four fields, taps Beauty face; the screen it shows. */
    private static Intent pickAndBeautify(File file, String level) {
        Intent start = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), SendActionActivity.class));
        // setup() takes the activity through create, start and resume, so its views exist before
        // the clicks.
        SendActionActivity activity = Robolectric.buildActivity(SendActionActivity.class, start).setup().get();
        ShadowActivity screen = shadowOf(activity);
        activity.findViewById(R.id.gallery_imageButton).performClick();
        // Fails with a null pointer if the gallery click started nothing for result.
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        assertEquals(GetResultFromGallery.ACTION_PICK_IMAGE_WITH_GALLERY, pick.requestCode);
        // Delivers RESULT_OK with the file's uri to the activity, as the gallery's answer.
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        int[] fields = {R.id.soft_skin_value, R.id.bright_skin_value, R.id.slender_face_value, R.id.enlarge_eye_value};
        for (int id : fields) {
            ((EditText) activity.findViewById(id)).setText(level);
        }
        activity.findViewById(R.id.beauty_face).performClick();
        // The next started activity should be the ACTION_VIEW intent, or null if the screen
        // started nothing.
        return screen.getNextStartedActivity();
    }

    /** On the phone of the start command (a camera app there), the Camera button takes a picture, which opens in the beauty editor. */
    @Test
    public void takesAPictureWithTheCamera() throws Exception {
        // An 80x60 PNG whose path is published as start.camera. The test expects the taken picture
        // to have its width.
        File seen = new File(RuntimeEnvironment.getApplication().getCacheDir(), "seen.png");
        Bitmap view = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        view.eraseColor(0xff996644);
        try (FileOutputStream out = new FileOutputStream(seen)) {
            view.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Cleared in finally so the property cannot leak into other tests.
        System.setProperty("start.camera", seen.getPath());
        try {
            com.sec.android.mimage.photoretouching.StartCommand run = new com.sec.android.mimage.photoretouching.StartCommand();
            run.start(com.sec.android.mimage.photoretouching.StartCommand.intent("", SendActionActivity.class.getName(), null, ""));
            // Taps the view with id name capture_imageButton. Must report that the tap happened.
            assertTrue(run.tap("capture_imageButton"));
            // The top activity must show the Beauty face button.
            assertNotNull(run.top().findViewById(R.id.beauty_face));
            File[] taken = new File(android.os.Environment.getExternalStorageDirectory(), "PicPortrait").listFiles();
            // Exactly one picture must be saved under PicPortrait. listFiles() returns null if the
            // folder is missing.
            assertEquals(1, taken.length);
            assertEquals(W, BitmapFactory.decodeFile(taken[0].getPath()).getWidth());
        } finally {
            System.clearProperty("start.camera");
        }
    }
}
