/*
 * Drives the app's start-up paths through StartCommand under Robolectric. A plain start lands on
 * LauncherActivity, whose recent-photo thumbnails and Gallery and Camera buttons lead to the
 * PhotoRetouching editor, while EDIT and SEND intents carrying a file open the editor directly.
 * Each test first writes one-colour PNGs into a DCIM/Start folder that setup publishes through the
 * media.dir system property. Teardown restores that property and clears start.pick and
 * start.camera, which the gallery test sets to choose the photo the picker and the camera hand
 * back. Assertions check the top activity's class, its intent data Uri and the texts on screen.
 */
package com.sec.android.mimage.photoretouching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.android.providers.media.MediaProvider;
import com.sec.android.mimage.photoretouching.Core.ImageData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The start, as the start command runs it: the launcher icon, then a recent photo tapped there. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * Value media.dir had before setup, or null if it was unset; restore() puts it back
     * afterwards.
     */
    private String mediaDirBefore;
    private File photos;

    @Before
    public void phone() throws Exception {
        // Lives under Robolectric's external storage directory; mkdirs does nothing if the folder
        // already exists.
        photos = new File(Environment.getExternalStorageDirectory(), "DCIM/Start");
        photos.mkdirs();
        mediaDirBefore = System.getProperty("media.dir");
        System.setProperty("media.dir", photos.getPath());
    }

    @After
    public void restore() {
        // Cleared after every test because only the gallery-and-camera test sets them; left set,
        // its picker and camera choices would carry into later tests.
        System.clearProperty("start.pick");
        System.clearProperty("start.camera");
        // A null previous value means the property was absent, and System.setProperty rejects a
        // null value, so it has to be cleared instead.
        if (mediaDirBefore == null) System.clearProperty("media.dir");
        else System.setProperty("media.dir", mediaDirBefore);
    }

    /**
     * Writes a 320x240 PNG filled with one colour and returns its file; PNG is lossless (the
     * quality 100 is ignored), so a decoded pixel equals the colour exactly.
     */
    private File photo(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(photos, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void launcherShowsGalleryCameraAndTheRecentPhotos() throws Exception {
        photo("red.png", Color.RED);
        photo("blue.png", Color.BLUE);
        StartCommand run = new StartCommand();
        // Empty arguments and no file give a plain start, and the class assertion below shows it
        // lands on the launcher.
        Activity launcher = run.start(StartCommand.intent("", "", null, ""));

        assertEquals("com.sec.android.mimage.photoretouching.LauncherActivity", launcher.getClass().getName());
        // The whole text list is the failure message, so a miss shows what was on screen.
        assertTrue(run.texts().toString(), run.texts().contains("Gallery") && run.texts().contains("Camera"));
        // Three thumbnail slots but only two photos, so exactly two slots should hold a drawable;
        // a missing view or an empty slot is not counted.
        int[] slots = {R.id.imageview0, R.id.imageview1, R.id.imageview2};
        int shown = 0;
        for (int slot : slots) {
            ImageView thumbnail = launcher.findViewById(slot);
            if (thumbnail != null && thumbnail.getDrawable() != null) shown++;
        }
        assertEquals(2, shown);
    }

    @Test
    public void recentPhotoTappedOnTheLauncherOpensInTheEditor() throws Exception {
        File only = photo("green.png", Color.GREEN);
        StartCommand run = new StartCommand();
        run.start(StartCommand.intent("", "", null, ""));

        // The first recent-photo slot, named by its resource id; with green.png the only photo, it
        // can only open that one.
        assertTrue(run.tap("imagebackground0"));
        Activity editor = run.top();
        assertEquals("com.sec.android.mimage.photoretouching.PhotoRetouching", editor.getClass().getName());
        // The editor was started on the file Uri of the tapped photo, not a copy elsewhere.
        assertEquals(Uri.fromFile(only), editor.getIntent().getData());
        assertTrue(run.texts().toString(), run.texts().containsAll(java.util.List.of("UNDO", "REDO", "SAVE")));

        // An edit saved there, then back: the launcher (which the editor returns OK to) opens a photo again.
        for (String step : new String[] {"Effect", "Ok", "Greyscale", "APPLY", "SAVE", "back"}) assertTrue(step, run.step(step));
        // Each step name above is also its assertion message, so a failing step is named in the
        // report; after back the launcher must be on top and its first slot must still open the
        // editor.
        assertEquals(LauncherActivity.class, run.top().getClass());
        assertTrue(run.tap("imagebackground0"));
        assertEquals(PhotoRetouching.class, run.top().getClass());
    }

    @Test
    public void photoEditedOrSentFromAnotherAppOpensInTheEditor() throws Exception {
        File photo = photo("sent.png", Color.YELLOW);
        // Baseline count of threads named pool-*, the names given by the default thread factory of
        // java.util.concurrent.Executors; the check at the end compares against it.
        int poolThreads = poolThreads();
        // A new StartCommand per action and finish() afterwards, so the EDIT and SEND runs share
        // nothing but the photo file.
        for (String action : new String[] {"EDIT", "SEND"}) {
            StartCommand run = new StartCommand();
            Activity editor = run.start(StartCommand.intent(action, "", photo, ""));
            assertEquals(PhotoRetouching.class, editor.getClass());
            ImageData image = ((PhotoRetouching) editor).getImageData();
            // The original width must equal the PNG's 320 pixels; the action is the message so a
            // failure names EDIT or SEND.
            assertEquals(action, 320, image.getOriginalWidth());
            // The first preview pixel equals yellow exactly because the photo is one lossless
            // colour.
            assertEquals(action, Color.YELLOW, image.getPreviewInputBuffer()[0]);
            editor.finish();
        }
        // The decode's worker threads end once the photo is open; none is left waiting per photo opened.
        for (int i = 0; i < 50 && poolThreads() > poolThreads; i++) Thread.sleep(20);
        assertTrue(poolThreads() + " threads", poolThreads() <= poolThreads);
    }

    private static int poolThreads() {
        // Snapshot of all live threads, counting only those whose names start with pool-.
        return (int) Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("pool-")).count();
    }

    @Test
    public void galleryAndCameraButtonsOpenThePhotoTheyHandBack() throws Exception {
        File picked = photo("picked.png", Color.CYAN), seen = photo("seen.png", Color.MAGENTA);
        StartCommand run = new StartCommand();
        run.start(StartCommand.intent("", "", null, ""));
        // Nothing picked (no --pick): the user backs out of the gallery, the launcher gets RESULT_CANCELED and Gallery works again.
        assertTrue(run.tap("Gallery"));
        // The latest intent in run.sent is the gallery's pick request.
        assertEquals(Intent.ACTION_PICK, run.sent.get(run.sent.size() - 1).getAction());
        // With start.pick unset nothing is handed back, so the launcher stays on top.
        assertEquals(LauncherActivity.class, run.top().getClass());
        // From here the picker hands back picked.png, so the next Gallery tap ends in the editor
        // on that file.
        System.setProperty("start.pick", picked.getPath());
        assertTrue(run.tap("Gallery"));
        // The gallery hands back the media store's row of the photo chosen there.
        assertEquals(PhotoRetouching.class, run.top().getClass());
        assertEquals(Uri.fromFile(picked), run.top().getIntent().getData());

        System.setProperty("start.camera", seen.getPath());
        // A fresh run, so the Camera tap starts from a new launcher instead of the editor left on
        // top.
        run = new StartCommand();
        run.start(StartCommand.intent("", "", null, ""));
        assertTrue(run.tap("Camera"));
        Intent capture = run.sent.get(0); // then the editor's EDIT
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera writes its picture where it was asked to.
        File shot = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(PhotoRetouching.class, run.top().getClass());
        // The editor opens exactly the path the launcher passed as EXTRA_OUTPUT.
        assertEquals(shot.getAbsolutePath(), run.top().getIntent().getData().getPath());
    }
}
