/*
 * Tests that drive the photo editor through StartCommand the way its start command does: each test
 * writes a PNG into the storage folder, starts the editor on it with an EDIT intent, and taps
 * controls by their text or view. It then checks the editor's preview buffer, the enabled state of
 * UNDO, REDO and SAVE, the files saved under QuramUtil.SAVE_DIR, and the intents collected in
 * run.sent. The @Before and @After pair points the "media.dir" property at the photos folder, then
 * restores it and clears "start.pick", so each test starts from the same properties. Tests that
 * set the device name "noble" reach the tools shown only on that device, such as Drawing, Add
 * image and Lasso.
 */
package com.sec.android.mimage.photoretouching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.samsung.android.sdk.pen.engine.SpenSimpleSurfaceView;
import com.android.providers.media.MediaProvider;
import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.effectmanager.EffectManagerActivity;
import com.sec.android.mimage.photoretouching.effectmanager.MyButton;
import com.sec.android.mimage.photoretouching.util.GPUFilterLoader;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** The main editor's own jobs (save, share, set as, back, effects and their manager, drawing, add image, crop lasso), run as the start command runs them. */
@RunWith(RobolectricTestRunner.class)
public class MainEditorJobsTest {
    /**
     * View id passed to findViewById on the editor to reach the effect manager's button; the value
     * is used exactly as it stands.
     */
    private static final int EFFECT_MANAGER_BUTTON = 369104432;
    /**
     * The "media.dir" value from before the test, so restore() can put it back; null means the
     * property was unset.
     */
    private String mediaDirBefore;
    private File photos;

    /**
     * Runs before each test, so every test finds the folder existing and the property pointing at
     * it.
     */
    @Before
    public void phone() {
        // The phone's photos: the storage's top folder, not the one the editor saves into (Studio/, whose saved photo the media store registers).
        photos = new File(QuramUtil.EXTERNAL_STORAGE);
        // The result of mkdirs is ignored because the folder may already exist from an earlier
        // test.
        photos.mkdirs();
        mediaDirBefore = System.getProperty("media.dir");
        System.setProperty("media.dir", photos.getPath());
    }

    @After
    public void restore() {
        // Only the add-image test sets "start.pick"; clearing it here keeps a later test from
        // inheriting its pick.
        System.clearProperty("start.pick");
        // The null branch is needed because System.setProperty throws NullPointerException on a
        // null value.
        if (mediaDirBefore == null) System.clearProperty("media.dir");
        else System.setProperty("media.dir", mediaDirBefore);
    }

    private File photo(String name) throws Exception {
        // The default colour has unequal channels, so grey() is false until a filter is applied;
        // the add-image test checks the corner against its red 200 and blue 40.
        return photo(name, Color.rgb(200, 60, 40));
    }

    private File photo(String name, int colour) throws Exception {
        // The 320 by 240 size is what the save checks expect back, with (160, 120) as the centre
        // pixel.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = new File(photos, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so the editor reads exactly the
            // colour written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Whether the photo in the editor is grey (the Greyscale filter applied to the red photo). */
    private static boolean grey(Activity editor) {
        // The cast fails with ClassCastException if the activity passed in is not the editor.
        ImageData image = ((PhotoRetouching) editor).getImageData();
        // Reads the element at half the buffer's length, for example index 50 of a 100-pixel
        // buffer. Because the test photo is one colour, any pixel stands for the whole photo.
        int pixel = image.getPreviewInputBuffer()[image.getPreviewInputBuffer().length / 2];
        // The test is exact equality, which works on the preview buffer because it is not
        // JPEG-compressed: (200,60,40) fails, and a greyscale result such as (90,90,90) passes.
        return Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel);
    }

    private static boolean enabled(StartCommand run, String text) {
        return run.find(text).isEnabled();
    }

    @Test
    public void effectAppliedThenUndoRedoSaveShareAndSetAs() throws Exception {
        File original = photo("edit.png");
        StartCommand run = new StartCommand();
        Activity editor = run.start(StartCommand.intent("EDIT", "", original, ""));
        // With no edit made yet, there is nothing to undo.
        assertFalse(enabled(run, "UNDO"));

        assertTrue(run.tap("Effect"));
        assertTrue(run.tap("Ok")); // the first-use help covers the screen
        assertTrue(run.tap("Greyscale"));
        // Before APPLY the screen shows the photo through the filter; the photo itself is still red.
        Bitmap shown = BitmapFactory.decodeFile(run.screenshot("greyscale-preview").getPath());
        // The pixel is read from the screenshot, not the buffer, so the filter's preview and the
        // photo's data can be told apart.
        int previewed = shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2);
        // The message is the screen pixel in hex. Only red against green is compared on screen,
        // while the buffer must still not be grey.
        assertTrue(Integer.toHexString(previewed), Color.red(previewed) == Color.green(previewed) && !grey(editor));
        assertTrue(run.tap("APPLY"));
        // One applied effect gives exactly one undo step, nothing to redo, and something to save.
        assertTrue(enabled(run, "UNDO") && !enabled(run, "REDO") && enabled(run, "SAVE"));
        assertTrue(grey(editor));
        assertTrue(run.tap("UNDO"));
        assertTrue(!enabled(run, "UNDO") && enabled(run, "REDO"));
        assertFalse(grey(editor));
        assertTrue(run.tap("REDO"));
        assertTrue(enabled(run, "UNDO") && !enabled(run, "REDO"));
        assertTrue(grey(editor));

        assertTrue(run.tap("SAVE"));
        List<File> saved = run.savedFiles();
        // Only files directly inside QuramUtil.SAVE_DIR count as the editor's save; the assertion
        // message below prints the unfiltered list.
        saved.removeIf(f -> !f.getParentFile().equals(new File(QuramUtil.SAVE_DIR)));
        assertEquals(run.savedFiles().toString(), 1, saved.size());
        Bitmap written = BitmapFactory.decodeFile(saved.get(0).getPath());
        // The saved photo keeps the original's 320 by 240 size.
        assertEquals(320, written.getWidth());
        assertEquals(240, written.getHeight());
        int savedPixel = written.getPixel(160, 120); // grey, as the editor showed it (JPEG rounds a little)
        // Each neighbouring channel pair may differ by at most 3: (120,122,125) passes,
        // (120,126,120) fails.
        assertTrue(Math.abs(Color.red(savedPixel) - Color.green(savedPixel)) < 4 && Math.abs(Color.green(savedPixel) - Color.blue(savedPixel)) < 4);

        // Share: the chooser with the saved photo.
        run.sent.clear();
        assertTrue(run.tap("SHARE"));
        assertEquals(run.sent.toString(), 1, run.sent.size());
        Intent chooser = run.sent.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Resolving the shared Uri's _data column through the content resolver ties the share to
        // the exact file just saved.
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(stream, new String[] {"_data"}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(saved.get(0).getAbsolutePath(), row.getString(0));
        }

        // Set as: the menu item lists the apps that take a picture (here a wallpaper app) and sends it to the one tapped.
        ActivityInfo wallpaper = new ActivityInfo();
        wallpaper.packageName = "com.example.wallpaper";
        wallpaper.name = "com.example.wallpaper.SetWallpaper";
        wallpaper.nonLocalizedLabel = "Wallpaper";
        wallpaper.icon = android.R.drawable.sym_def_app_icon;
        wallpaper.exported = true;
        wallpaper.applicationInfo = new ApplicationInfo();
        wallpaper.applicationInfo.packageName = wallpaper.packageName;
        // Registers the fake app's activity with the shadow package manager. The exported flag and
        // applicationInfo are set above so it can be resolved.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(wallpaper);
        // Implicit intents resolve only to activities whose filter includes CATEGORY_DEFAULT,
        // which is why that category is added below.
        IntentFilter takes = new IntentFilter(Intent.ACTION_ATTACH_DATA);
        takes.addCategory(Intent.CATEGORY_DEFAULT);
        takes.addDataType("image/*");
        ComponentName component = new ComponentName(wallpaper.packageName, wallpaper.name);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, takes);
        run.sent.clear();
        assertTrue(run.tap("Set as"));
        // Taps the entry by the label given in nonLocalizedLabel.
        assertTrue(run.tap("Wallpaper"));
        assertEquals(run.sent.toString(), 1, run.sent.size());
        Intent setAs = run.sent.get(0);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(component, setAs.getComponent());
        // Set as hands over the same media Uri that SHARE sent.
        assertEquals(stream, setAs.getData());
    }

    @Test
    public void backAsksToSaveAnEditThenHandsTheSavedPhotoToTheCaller() throws Exception {
        StartCommand run = new StartCommand();
        Activity editor = run.start(StartCommand.intent("EDIT", "", photo("back.png"), ""));
        assertTrue(run.tap("Effect") && run.tap("Ok") && run.tap("Greyscale") && run.tap("APPLY")); // Ok closes the first-use help

        assertTrue(run.tap("back"));
        // With an unsaved edit, back does not finish the editor; it asks first.
        assertFalse(editor.isFinishing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask != null && ask.isShowing());
        // The question dialog is closed by back without finishing the editor.
        assertTrue(run.tap("back")); // a second back closes the question
        assertFalse(ask.isShowing() || editor.isFinishing());

        assertTrue(run.tap("SAVE"));
        // Once the edit is saved, back finishes without asking again.
        assertTrue(run.tap("back"));
        assertTrue(editor.isFinishing());
        // The caller receives RESULT_OK with the saved photo's media Uri as the result's data.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Uri handed = shadowOf(editor).getResultIntent().getData();
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(handed, new String[] {"_data"}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(new File(QuramUtil.SAVE_DIR), new File(row.getString(0)).getParentFile());
            int pixel = BitmapFactory.decodeFile(row.getString(0)).getPixel(160, 120); // grey, as edited (JPEG rounds a little)
            // The original has red 200 and blue 40, 160 apart; the greyscale save must bring them
            // within 4 of each other.
            assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.blue(pixel)) < 4);
        }
    }

    @Test
    public void savingFromTheBackQuestionOnAFullPhoneKeepsTheEditorAndItsEdit() throws Exception {
        StartCommand run = new StartCommand();
        Activity editor = run.start(StartCommand.intent("EDIT", "", photo("full.png"), ""));
        assertTrue(run.tap("Effect") && run.tap("Ok") && run.tap("Greyscale") && run.tap("APPLY"));
        // In registerStats the arguments are the path, the total blocks, and the free and
        // available blocks. 100 available blocks of 4096 bytes come to 409,600 bytes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 100, 100); // 400 KB free
        assertTrue(run.tap("back"));
        // Taps the question's positive button, which is passed as a View rather than a label.
        assertTrue(run.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)));
        assertFalse(editor.isFinishing());
        // The failed save leaves the grey edit in place and SAVE still enabled, so nothing is
        // lost.
        assertTrue(grey(editor) && enabled(run, "SAVE"));
    }

    @Test
    public void effectManagerOpenedFromTheEffectsShowsEveryFilterMovesOneAndHidesOne() throws Exception {
        StartCommand run = new StartCommand();
        Activity editor = run.start(StartCommand.intent("EDIT", "", photo("effects.png"), ""));
        assertTrue(run.tap("Effect"));
        // Opening Effect lists these filters among the texts on screen.
        assertTrue(run.texts().containsAll(List.of("Lomo", "Greyscale", "Sepia")));

        View manager = editor.findViewById(EFFECT_MANAGER_BUTTON);
        run.tap(manager);
        assertEquals(EffectManagerActivity.class, run.top().getClass());
        // Every row of the grid is laid out, and the scroll view scrolls through all of them.
        ViewGroup grid = run.top().findViewById(R.id.button_control_layout);
        ScrollView scroll = run.top().findViewById(R.id.scroll_layout);
        View last = grid.getChildAt(grid.getChildCount() - 1);
        // More than 20 rows, the last row's bottom inside the grid, and the grid no taller than
        // the scroll view's child: together these mean no row is clipped off the end.
        assertTrue(grid.getChildCount() > 20 && last.getBottom() <= grid.getHeight() && grid.getHeight() <= scroll.getChildAt(0).getHeight());

        // Lomo, held and dragged onto Nostalgia's place, lands there (not a row lower).
        View lomo = button(run.find("Lomo")), nostalgia = button(run.find("Nostalgia"));
        int[] from = centre(lomo), to = centre(nostalgia);
        // Nostalgia's position before the drag is where Lomo must end up.
        int left = nostalgia.getLeft(), top = nostalgia.getTop();
        View window = run.top().getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // The event coordinates are window coordinates, which is what centre() returns.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        // One idle second lets the long-press timeout fire while the finger stays down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a long press
        // Two 1-pixel moves, at t+1001 and t+1002, begin the drag before the jump to the target.
        for (int step = 1; step <= 2; step++) { // a finger starts the drag with small moves
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 + step, MotionEvent.ACTION_MOVE, from[0] + step, from[1], 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 1020, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        // Lifting at Nostalgia's centre drops Lomo there; the following idle lets the grid
        // relayout.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 1030, MotionEvent.ACTION_UP, to[0], to[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Positions are compared as a "left,top" string so a failure shows both values.
        assertEquals(left + "," + top, lomo.getLeft() + "," + lomo.getTop());

        // Tapping Greyscale in the manager hides it; the editor's list below must then lack it.
        assertTrue(run.tap("Greyscale"));
        assertTrue(run.tap("done"));

        assertEquals(editor, run.top());
        List<String> shown = run.texts();
        assertTrue(shown.toString(), shown.containsAll(List.of("Lomo", "Sepia")) && !shown.contains("Greyscale"));
        // In the editor's list, Lomo must sit directly after Nostalgia.
        assertEquals(shown.toString(), shown.indexOf("Nostalgia") + 1, shown.indexOf("Lomo"));
    }

    private static View button(View label) {
        while (!(label instanceof MyButton)) label = (View) label.getParent();
        return label;
    }

    private static int[] centre(View v) {
        int[] at = new int[2];
        // Window coordinates with integer halving, for example a view at x=40 and 101 wide gives
        // x=90.
        v.getLocationInWindow(at);
        return new int[] {at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2};
    }

    @Test
    public void effectListOnAPenDeviceWithoutDownloadedFiltersIsTheBuiltInEffects() throws Exception {
        // On this device with no filter provider answering, the list holds only built-in effects
        // and no "text" entry.
        ShadowBuild.setDevice("noble"); // a pen device; no downloadable-filter provider answers here
        StartCommand run = new StartCommand();
        run.start(StartCommand.intent("EDIT", "", photo("pen-effects.png"), ""));
        assertTrue(run.tap("Effect"));
        List<String> shown = run.texts();
        assertTrue(shown.toString(), shown.containsAll(List.of("Greyscale", "Negative", "Sepia", "Lomo")) && !shown.contains("text"));
    }

    /** A pen device's downloadable-filter provider, holding two filters. */
    public static class FilterProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(columns);
            // Each row holds 13 values, and MatrixCursor.addRow throws IllegalArgumentException
            // unless that equals the number of columns requested. The rows have ids 1 and 2, named
            // f1 and f2 with titles "Filter 1" and "Filter 2".
            for (int i = 1; i <= 2; i++) rows.addRow(new Object[] {i, "f" + i, "f" + i, 1, "v", "gpu", "Filter " + i, 0, 0, 0, 0, "", "p"});
            return rows;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void filterReloadAfterTheProviderChangesFillsTheListOnTheMainThread() throws Exception {
        // Registers the provider under the authority the loader queries.
        Robolectric.setupContentProvider(FilterProvider.class, "com.samsung.android.provider.filterprovider");
        GPUFilterLoader loader = new GPUFilterLoader(Robolectric.buildActivity(Activity.class).setup().get());
        // The observer must be registered before notifyChange, or the change goes unseen.
        loader.registerObserver();
        // The first load reads both provider rows.
        assertTrue(loader.loadExternalFilters() && loader.getExternalEffectCount() == 2);
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Uri.parse("content://com.samsung.android.provider.filterprovider/packages"), null);
        shadowOf(Looper.getMainLooper()).idle(); // the observer clears the list and starts the reload
        // The main looper is not idled during this sleep, so any work posted to it waits.
        Thread.sleep(7000); // past the reload's 5 s wait, while the main thread reads the list
        // The list stays empty because the refill runs only when the main thread runs its posted
        // work.
        assertEquals("the list changed while the main thread ran nothing", 0, loader.getExternalEffectCount());
        // Polls for up to 100 × 50 ms = 5 s, idling the main looper each time, until the loader
        // flags isUpdated.
        for (int i = 0; i < 100 && !loader.isUpdated; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, loader.getExternalEffectCount());
    }

    @Test
    public void drawingOnAPenDeviceDrawsAStrokeOnThePhoto() throws Exception {
        ShadowBuild.setDevice("noble"); // a pen device, whose editor has Drawing (as --device noble)
        StartCommand run = new StartCommand();
        PhotoRetouching editor = (PhotoRetouching) run.start(StartCommand.intent("EDIT", "", photo("pen.png"), ""));
        // A copy is taken so the comparison still sees changes if the editor writes into the same
        // array.
        int[] before = editor.getImageData().getPreviewInputBuffer().clone();

        assertTrue(run.tap("Drawing"));
        assertTrue(run.step("drag:canvas_container:0.1/0.5;0.5/0.3;0.9/0.5")); // a finger stroke across the photo
        assertTrue(run.tap("APPLY"));

        int[] after = editor.getImageData().getPreviewInputBuffer();
        int changed = 0;
        // Counts the pixels the stroke changed.
        for (int i = 0; i < after.length; i++) if (after[i] != before[i]) changed++;
        // A stroke across the photo must change at least one preview width of pixels, for example
        // 320 when the preview is 320 wide.
        assertTrue("a stroke across the photo", changed >= editor.getImageData().getPreviewWidth());
        assertTrue(enabled(run, "UNDO"));
    }

    @Test
    public void addImageOnAPenDevicePutsThePickedPhotoOnThePhoto() throws Exception {
        // The blue photo is written first so the media store has a row for it.
        File picked = photo("add-image-sticker.png", Color.BLUE);
        ShadowBuild.setDevice("noble"); // a pen device, whose editor has "Add image" (Robolectric resets Build after the test)
        StartCommand run = new StartCommand();
        run.start(StartCommand.intent("EDIT", "", photo("add-image.png"), ""));
        // The gallery hands back the media store's row of the photo chosen there.
        assertEquals("content", StartCommand.mediaRow(picked).getScheme());
        // The path is cleared again in restore().
        System.setProperty("start.pick", picked.getPath());
        assertTrue(run.tap("Add image"));
        // The latest intent sent is the gallery pick.
        assertEquals(Intent.ACTION_PICK, run.sent.get(run.sent.size() - 1).getAction());
        Bitmap shown = BitmapFactory.decodeFile(run.screenshot("image-sticker").getPath());
        // The screenshot's centre must be exactly Color.BLUE, the sticker before APPLY.
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)); // the sticker, on the photo's middle

        assertTrue(run.tap("APPLY"));
        assertTrue(run.tap("SAVE"));
        List<File> saved = run.savedFiles();
        saved.removeIf(f -> !f.getParentFile().equals(new File(QuramUtil.SAVE_DIR)));
        Bitmap written = BitmapFactory.decodeFile(saved.get(0).getPath());
        int middle = written.getPixel(160, 120), corner = written.getPixel(10, 10); // JPEG rounds a little
        // The middle must stay nearly pure blue after JPEG.
        assertTrue(Integer.toHexString(middle), Color.blue(middle) > 240 && Color.red(middle) < 16);
        // The corner keeps the photo's red 200 and blue 40, within 7.
        assertTrue(Integer.toHexString(corner), Math.abs(Color.red(corner) - 200) < 8 && Math.abs(Color.blue(corner) - 40) < 8);
    }

    @Test
    public void cropLassoOnAPenDeviceCutsWhatTheFingerWentRound() throws Exception {
        // A photo whose colours tell each pixel's place: red its column, green its row, blue their 256s.
        int[] places = new int[640 * 480];
        // Column 300, row 10 gives red 44, green 10, blue 16 (1×16+0). Blue never exceeds 33,
        // since columns reach 639 and rows 479.
        for (int i = 0; i < places.length; i++) places[i] = Color.rgb(i % 640 & 255, i / 640 & 255, i % 640 / 256 * 16 + i / 640 / 256);
        File file = new File(photos, "lasso.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(places, 640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The phone qualifiers are set before the editor starts, so its layout uses them.
        RuntimeEnvironment.setQualifiers(StartCommand.PHONE);
        ShadowBuild.setDevice("noble"); // a pen device, whose crop screen has Lasso (as --device noble)
        StartCommand run = new StartCommand();
        run.start(StartCommand.intent("EDIT", "", file, ""));
        for (String tap : new String[] {"Adjustment", "Crop", "Lasso"}) assertTrue(tap, run.tap(tap));
        // The places that the screen shows inside the loop's corners when the finger goes down.
        Bitmap shown = BitmapFactory.decodeFile(run.screenshot("lasso").getPath());
        int w = shown.getWidth(), h = shown.getHeight();
        // Samples just inside the loop's top-left and bottom-right corners; on a 1000-wide screen,
        // x is 171 and 328.
        int first = shown.getPixel((int) (0.17f * w) + 1, (int) (0.32f * h) + 1), last = shown.getPixel((int) (0.33f * w) - 2, (int) (0.41f * h) - 2);
        // Five points go round the rectangle and return near the start at 0.325 of the height,
        // closing the loop.
        assertTrue(run.step("drag:0.17/0.32;0.33/0.32;0.33/0.41;0.17/0.41;0.17/0.325"));
        // Two APPLYs, the first for the lasso and the second for the crop screen, then SAVE writes
        // the cut.
        for (String tap : new String[] {"APPLY", "APPLY", "SAVE"}) assertTrue(tap, run.tap(tap));

        List<File> saved = run.savedFiles();
        saved.removeIf(f -> !f.getParentFile().equals(new File(QuramUtil.SAVE_DIR)));
        Bitmap cut = BitmapFactory.decodeFile(saved.get(0).getPath());
        // Pairs the bottom-right sample with the cut's pixel (w-2, h-2) and the top-left sample
        // with (1, 1).
        for (int[] at : new int[][] {{last, cut.getPixel(cut.getWidth() - 2, cut.getHeight() - 2)}, {first, cut.getPixel(1, 1)}}) {
            // Decodes the column: red 44 with blue 16 gives 44 + 1×256 = 300.
            int dx = Color.red(at[0]) + Color.blue(at[0]) / 16 * 256 - Color.red(at[1]) - Color.blue(at[1]) / 16 * 256;
            // Decodes the row: green 10 with blue 16 gives 10 + 0×256 = 10.
            int dy = Color.green(at[0]) + Color.blue(at[0]) % 16 * 256 - Color.green(at[1]) - Color.blue(at[1]) % 16 * 256;
            // The cut may be off by at most 2 pixels on each axis.
            assertTrue("the cut is off by " + dx + "," + dy, Math.abs(dx) <= 2 && Math.abs(dy) <= 2);
        }
    }
}
