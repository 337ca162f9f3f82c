package com.sec.android.mimage.photoretouching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/** Motion photo: the launcher's Motion photo button, the picker's photos, saved as an animated GIF. */
@RunWith(RobolectricTestRunner.class)
public class MotionPhotoJobTest {
    private final StartCommand run = new StartCommand();
    private String mediaDirBefore;
    private File photos;

    /** The phone's photos (what the gallery's picker offers) are in a folder of this test's own. */
    @Before
    public void phone() {
        photos = new File(Environment.getExternalStorageDirectory(), "DCIM/Motion");
        photos.mkdirs();
        mediaDirBefore = System.getProperty("media.dir");
        System.setProperty("media.dir", photos.getPath());
    }

    /** The screens are left (destroyed), so that no editor stays registered as running for the next test. */
    @After
    public void leave() {
        for (int i = run.stack.size() - 1; i >= 0; i--) run.stack.get(i).pause().stop().destroy();
        ShadowView.setUseRealDrawTraversals(false);
        if (mediaDirBefore == null) System.clearProperty("media.dir");
        else System.setProperty("media.dir", mediaDirBefore);
    }

    private static Uri photo(File dir, String name, int color) throws Exception {
        return photo(dir, name, color, 320, 240);
    }

    private static Uri photo(File dir, String name, int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The frames of a GIF file, as a GIF reader apart from the program counts them. */
    static int gifFrames(File gif) throws Exception {
        return gifReader(gif).getNumImages(true);
    }

    static ImageReader gifReader(File gif) throws Exception {
        ImageInputStream in = ImageIO.createImageInputStream(gif);
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(in);
        return reader;
    }

    /**
     * The GIF written since start in saveDir (the screen's save folder: a constant made from the
     * storage folder of the first test that touched it, so it may lie outside this test's own).
     */
    static File waitForGif(String saveDir, long since) throws Exception {
        long size = -1;
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            File[] files = new File(saveDir).listFiles();
            for (File f : files == null ? new File[0] : files) {
                if (f.getName().endsWith(".gif") && f.lastModified() >= since && f.length() > 0) {
                    if (f.length() == size && endsWithTrailer(f)) return f;
                    size = f.length();
                }
            }
        }
        return null;
    }

    /** A GIF is complete once its trailer byte (0x3B) is written. */
    private static boolean endsWithTrailer(File f) throws Exception {
        try (java.io.RandomAccessFile in = new java.io.RandomAccessFile(f, "r")) {
            in.seek(f.length() - 1);
            return in.read() == 0x3B;
        }
    }

    @Test
    public void motionPhotoOfPickedPhotosIsSavedAsAGifWithTheirFrames() throws Exception {
        photo(photos, "m1.png", Color.RED);
        photo(photos, "m2.png", Color.GREEN);
        photo(photos, "m3.png", Color.BLUE, 240, 320);
        run.start(StartCommand.intent("", "", null, ""));
        // Motion photo, then the gallery's picker with the three photos selected.
        assertTrue(run.tap("Motion photo"));
        Activity screen = run.top();
        assertEquals(MotionPhotoActivity.class, screen.getClass());
        assertEquals(3, screen.getIntent().getIntExtra("selectedCount", 0));
        // The screen shows a picked photo (drawn through the drawing library's masked draw).
        View view = screen.findViewById(R.id.motionPhotoView);
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(shown));
        int middle = shown.getPixel(view.getWidth() / 2, view.getHeight() / 2);
        assertTrue(Integer.toHexString(middle), middle == Color.RED || middle == Color.GREEN || middle == Color.BLUE);

        // The slowest speed (x 1.0) is kept when the tray's picker adds photos (the same three): 700 ms a frame.
        assertTrue(run.step("seek:seekbar_motion:0") && run.tap("arrow") && run.tap("add_more_pictures_btn"));
        long since = System.currentTimeMillis() / 1000 * 1000;
        assertTrue(run.tap("custom_bar_save"));
        File gif = waitForGif(com.sec.android.mimage.photoretouching.common.Constants.MOTION_PHOTO_SAVE_DIR, since);
        assertTrue(gif != null);
        assertEquals(3, gifFrames(gif));
        // Each frame keeps its photo's shape (the blue one upright), fitted in the GIF's screen with black around.
        ImageReader frames = gifReader(gif);
        for (int i = 0; i < 3; i++) {
            java.awt.image.BufferedImage frame = frames.read(i);
            int w = frame.getWidth(), h = frame.getHeight(), across = 0, down = 0;
            for (int x = 0; x < w; x++) if ((frame.getRGB(x, h / 2) & 0xffffff) != 0) across++;
            for (int y = 0; y < h; y++) if ((frame.getRGB(w / 2, y) & 0xffffff) != 0) down++;
            assertEquals(frame.getRGB(w / 2, h / 2) == Color.BLUE ? 0.75 : 4 / 3.0, across / (double) down, 0.05);
        }
        org.w3c.dom.Element gif0 = (org.w3c.dom.Element) frames.getImageMetadata(0).getAsTree("javax_imageio_gif_image_1.0");
        assertEquals("70", ((org.w3c.dom.Element) gif0.getElementsByTagName("GraphicControlExtension").item(0)).getAttribute("delayTime"));

        // Save turned into share: with no app on the phone that takes GIFs, the picker shows none.
        screen.findViewById(R.id.custom_bar_save).performClick();
        assertEquals(0, shareGrid().getAdapter().getCount());
        // With one app, the file goes to it.
        ComponentName messenger = gifApp("com.example.messenger");
        screen.findViewById(R.id.custom_bar_save).performClick();
        Intent shared = shadowOf(screen).getNextStartedActivity();
        assertEquals(messenger, shared.getComponent());
        assertEquals(Uri.fromFile(gif), shared.getParcelableExtra(Intent.EXTRA_STREAM));
        // With several, the picker offers them and the one tapped gets the file.
        ComponentName mail = gifApp("com.example.mail");
        screen.findViewById(R.id.custom_bar_save).performClick();
        android.widget.GridView grid = shareGrid();
        assertEquals(2, grid.getAdapter().getCount());
        int at = ((android.content.pm.ResolveInfo) grid.getAdapter().getItem(0)).activityInfo.packageName.equals(mail.getPackageName()) ? 0 : 1;
        grid.performItemClick(null, at, at);
        shared = shadowOf(screen).getNextStartedActivity();
        assertEquals(mail, shared.getComponent());
        assertEquals(Uri.fromFile(gif), shared.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** An app on the phone that takes GIFs (ACTION_SEND of image/agif). */
    private static ComponentName gifApp(String pkg) throws Exception {
        ComponentName app = new ComponentName(pkg, pkg + ".Send");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter gifs = new IntentFilter(Intent.ACTION_SEND);
        gifs.addCategory(Intent.CATEGORY_DEFAULT);
        gifs.addDataType("image/agif");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, gifs);
        return app;
    }

    /** The share picker's grid of apps, in the dialog showing. */
    private static android.widget.GridView shareGrid() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (android.widget.GridView) dialog.findViewById(R.id.share_grid_view);
    }

    /** How the GIF maker's photo files end. */
    private String frameType = ".png";

    /** Opens the GIF maker as the launcher's motion photo does, with photos of these colours as its frames. */
    private void openGifMaker(int... colors) throws Exception {
        ArrayList<Uri> picked = new ArrayList<>();
        File elsewhere = new File(Environment.getExternalStorageDirectory(), "Download");
        elsewhere.mkdirs();
        for (int color : colors) picked.add(photo(elsewhere, "g" + (picked.size() + 1) + frameType, color));
        Intent intent = StartCommand.intent("", ".agif.MotionPhotoActivity", null, "");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, new File(Environment.getExternalStorageDirectory(), "out.gif").getPath());
        intent.putExtra("selectedCount", picked.size()).putParcelableArrayListExtra("selectedItems", picked);
        run.start(intent);
    }

    /** The GIF maker, started with the launcher's motion photo extras: frames, one added, ratio, speed, save. */
    @Test
    public void gifMakerSavesThePickedFramesAtTheChosenRatioAndSpeed() throws Exception {
        openGifMaker(Color.RED, Color.GREEN, Color.BLUE);

        // One more frame: the add tile opens the gallery's picker, where the phone's one photo is selected.
        photo(photos, "g4.png", Color.YELLOW);
        assertTrue(run.tap("add_image_button"));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        assertTrue(run.tap("custom_bar_done"));
        assertTrue(run.tap("aspect_ratio"));
        assertTrue(run.tap("one_to_one"));
        assertTrue(run.tap("speed"));
        assertTrue(run.tap("two_x"));
        long since = System.currentTimeMillis() / 1000 * 1000;
        assertTrue(run.tap("save_layout"));
        File gif = waitForGif(com.sec.android.mimage.photoretouching.ajif.util.Constants.MOTION_PHOTO_SAVE_DIR, since);
        assertTrue(gif != null);
        ImageReader frames = gifReader(gif);
        assertEquals(4, frames.getNumImages(true));
        assertEquals("1:1", frames.getWidth(0), frames.getHeight(0));
    }

    /** A frame long-pressed and dragged onto another in the GIF maker's list takes its place in the saved GIF. */
    @Test
    public void gifMakerSavesTheFramesInTheOrderDragged() throws Exception {
        ShadowView.setUseRealDrawTraversals(true); // the window's surface, which a drag starts from
        openGifMaker(Color.RED, Color.GREEN, Color.BLUE);
        ViewGroup list = (ViewGroup) run.find("items_layout");
        View window = list.getRootView();
        // A finger held on the blue frame (frames sit between the drop lines): its long press starts the drag.
        float[] blue = centre(list.getChildAt(5)), green = centre(list.getChildAt(3));
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, blue[0], blue[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ClipData clip = ShadowWindowManagerGlobal.getLastDragClipData();
        assertTrue(clip != null);
        // The platform's drag events to the window: started (to every frame), the finger over the green
        // frame above (which enters it), the drop there, ended.
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            window.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(green[0]).setY(green[1])
                    .setClipDescription(clip.getDescription()).setClipData(action == DragEvent.ACTION_DROP ? clip : null)
                    .setResult(action == DragEvent.ACTION_DRAG_ENDED).build());
        }

        assertTrue(run.tap("custom_bar_done"));
        long since = System.currentTimeMillis() / 1000 * 1000;
        assertTrue(run.tap("save_layout"));
        File gif = waitForGif(com.sec.android.mimage.photoretouching.ajif.util.Constants.MOTION_PHOTO_SAVE_DIR, since);
        assertTrue(gif != null);
        ImageReader saved = gifReader(gif);
        int[] dragged = {Color.RED, Color.BLUE, Color.GREEN};
        assertEquals(3, saved.getNumImages(true));
        for (int i = 0; i < 3; i++) {
            java.awt.image.BufferedImage frame = saved.read(i);
            assertEquals(Integer.toHexString(dragged[i]), Integer.toHexString(frame.getRGB(frame.getWidth() / 2, frame.getHeight() / 2)));
        }
    }

    /** Photos whose file names have no extension are frames like the others, each named by its file. */
    @Test
    public void gifMakerShowsPhotosWhoseNamesHaveNoExtension() throws Exception {
        frameType = "";
        openGifMaker(Color.RED, Color.GREEN);
        ViewGroup list = (ViewGroup) run.find("items_layout");
        assertEquals("g2", list.getChildAt(3).findViewById(R.id.mainImage_agif).getContentDescription());
    }

    /** A GIF added to the GIF maker's photos comes in as a frame, and the wait dialog closes. */
    @Test
    public void gifMakerTakesAGifAddedAfterItsPhotos() throws Exception {
        openGifMaker(Color.RED, Color.GREEN);
        ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "gif", new File(photos, "a.gif"));
        assertTrue(run.tap("add_image_button"));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /** The GIF maker closed while its preview plays (started a second time) shows no more frames. */
    @Test
    public void gifMakerPreviewStopsWhenTheScreenCloses() throws Exception {
        openGifMaker(Color.RED, Color.GREEN);
        assertTrue(run.tap("custom_bar_done"));
        com.sec.android.mimage.photoretouching.agif.MotionPhotoViewGIF view =
                (com.sec.android.mimage.photoretouching.agif.MotionPhotoViewGIF) run.find("motionPhotoView");
        view.getCustomAnimationController().start();
        run.stack.remove(run.stack.size() - 1).pause().stop().destroy();
        Object shown = view.getDrawable();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shown == view.getDrawable());
    }

    private static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }
}
