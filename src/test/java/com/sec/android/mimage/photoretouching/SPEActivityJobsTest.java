package com.sec.android.mimage.photoretouching;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import com.sec.android.mimage.photoretouching.multigrid.util.CollageConstants;

import controller.EditorController;
import image.ImageData;

/** The newest editor's jobs, each from the intent its callers send. */
@RunWith(RobolectricTestRunner.class)
public class SPEActivityJobsTest {
    private static File photo(String name, int color) throws Exception {
        return photo(name, color, 120);
    }

    private static File photo(String name, int color, int width) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Spe");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // A white band on the right, so that blurs and the portrait background show.
        android.graphics.Paint white = new android.graphics.Paint();
        white.setColor(Color.WHITE);
        new android.graphics.Canvas(bitmap).drawRect(width - 20, 0, width, 80, white);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private StartCommand run = new StartCommand();

    /** The editor is closed after each job, as leaving it would (it keeps one open instance). */
    @After
    public void close() {
        for (int i = run.stack.size() - 1; i >= 0; i--) if (!run.stack.get(i).get().isDestroyed()) run.stack.get(i).pause().stop().destroy();
    }

    private static int[] pixels(Activity editor) {
        return ((SPEActivity) editor).controller.imageData.workPixels.clone();
    }

    /**
     * The collage (and the monkey test screen) name the photo in the "filepath" extra; the edit
     * comes back in the collage's result file.
     */
    @Test
    public void collageOpensItsPhotoInTheEditorAndGetsTheEditBack() throws Exception {
        File f = photo("collage.png", Color.RED);
        Activity editor = run.start(StartCommand.intent("", ".SPEActivity", null, "service=collage_service,filepath=" + f.getAbsolutePath()));

        EditorController controller = ((SPEActivity) editor).controller;
        assertEquals(Uri.fromFile(f), controller.sourceUri);
        assertEquals(120, controller.imageData.width);
        assertEquals(Color.RED, controller.imageData.workPixels[0]);
        assertTrue(run.texts().toString(), run.texts().containsAll(java.util.List.of("Undo", "Save", "Adjust", "Draw", "Text")));

        File result = new File(CollageConstants.PE_RESULT_PATH);
        result.delete();
        assertTrue(run.tap("mode_adjustment"));
        assertTrue(run.tap("tool_rotate"));
        assertTrue(run.tap("btn_save_edit"));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(80, BitmapFactory.decodeFile(result.getPath()).getWidth());
    }

    /** Each mode of the bottom menu changes the image once applied; undo and redo walk the history. */
    @Test
    public void bottomMenuModesChangeTheImageWithUndoAndRedo() throws Exception {
        File f = photo("modes.png", Color.rgb(40, 120, 200));
        Activity editor = run.start(StartCommand.intent("", ".SPEActivity", null, "filepath=" + f.getAbsolutePath()));
        int[] first = pixels(editor);
        SeekBar slider = editor.findViewById(R.id.effect_seekbar);

        // Slider modes: tone, colour, effect, portrait background.
        int[] before = first;
        for (String mode : new String[]{"mode_tone", "mode_color", "mode_effect", "mode_portrait"}) {
            assertTrue(run.tap(mode));
            slider.setProgress(180);
            assertTrue(run.tap("btn_apply"));
            int[] after = pixels(editor);
            assertFalse(mode, java.util.Arrays.equals(before, after));
            before = after;
        }
        // Adjustment: rotate turns the image on its side.
        assertTrue(run.tap("mode_adjustment"));
        assertTrue(run.tap("tool_rotate"));
        assertEquals(80, ((SPEActivity) editor).controller.imageData.width);
        assertTrue(run.tap("btn_apply"));
        // Doodle: a pen stroke across the view.
        int[] beforeDoodle = pixels(editor);
        assertTrue(run.tap("mode_doodle"));
        stroke(((SPEActivity) editor).editorView);
        assertTrue(run.tap("btn_apply"));
        assertFalse(java.util.Arrays.equals(beforeDoodle, pixels(editor)));
        // Text: the words typed in the text field, placed where the view is tapped.
        int[] beforeText = pixels(editor);
        assertTrue(run.tap("mode_text"));
        assertTrue(run.step("type:tool_text_input:Hello"));
        stroke(((SPEActivity) editor).editorView);
        java.util.List<item.EditItem> placed = ((SPEActivity) editor).controller.stateManager.objectTool.items;
        assertEquals("Hello", placed.get(placed.size() - 1).label);
        assertTrue(run.tap("btn_apply"));
        int[] last = pixels(editor);
        assertFalse(java.util.Arrays.equals(beforeText, last));

        assertTrue(run.tap("undo_button"));
        assertArrayEquals(beforeText, pixels(editor));
        for (int i = 0; i < 8; i++) run.tap("undo_button");
        assertArrayEquals(first, pixels(editor));
        for (int i = 0; i < 9; i++) run.tap("redo_button");
        assertArrayEquals(last, pixels(editor));
    }

    /** Undo in an open mode with a change drops just that change; the edit applied before it stays. */
    @Test
    public void undoInAnOpenModeDropsOnlyItsChange() throws Exception {
        File f = photo("undo.png", Color.rgb(40, 120, 200));
        Activity editor = run.start(StartCommand.intent("", ".SPEActivity", null, "filepath=" + f.getAbsolutePath()));
        SeekBar slider = editor.findViewById(R.id.effect_seekbar);
        assertTrue(run.tap("mode_tone"));
        slider.setProgress(180);
        assertTrue(run.tap("btn_apply"));
        int[] toned = pixels(editor);
        assertTrue(run.tap("mode_color"));
        slider.setProgress(180);
        assertTrue(run.tap("undo_button"));
        assertArrayEquals(toned, pixels(editor));
    }

    private static void stroke(View view) {
        long t = SystemClock.uptimeMillis();
        float w = view.getWidth(), h = view.getHeight();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.3f, h / 2f, 0);
        MotionEvent move = MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, w * 0.7f, h / 2f, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, w * 0.7f, h / 2f, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(move);
        view.dispatchTouchEvent(up);
    }

    /** Save writes the edited photo, at its own size, beside the original and hands it back with RESULT_OK. */
    @Test
    public void saveWritesAndReturnsTheEditedImage() throws Exception {
        File f = photo("save.png", Color.GRAY, 2100);
        Activity editor = run.start(StartCommand.intent("", ".SPEActivity", null, "filepath=" + f.getAbsolutePath()));
        assertTrue(run.tap("mode_tone"));
        ((SeekBar) editor.findViewById(R.id.effect_seekbar)).setProgress(200);
        assertTrue(run.tap("btn_save_edit"));

        ShadowActivity shadow = shadowOf(editor);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Uri saved = shadow.getResultIntent().getData();
        assertNotNull(saved);
        File written = new File(f.getParentFile(), "save_edited.jpg");
        assertTrue(run.savedFiles().toString(), run.savedFiles().contains(written.getAbsoluteFile()));
        Bitmap image = BitmapFactory.decodeFile(written.getPath());
        assertEquals(2100, image.getWidth());
        assertTrue(Color.red(image.getPixel(10, 10)) > Color.red(Color.GRAY) + 20);
    }

    /** A picker intent opens the gallery first; the photo picked there is edited and returned. */
    @Test
    public void pickModeEditsAndReturnsThePickedPhoto() throws Exception {
        File f = photo("picked.png", Color.BLUE);
        Intent pick = StartCommand.intent("", ".SPEActivity", null, "");
        pick.setAction(Intent.ACTION_GET_CONTENT).setType("image/*");
        // Started without the start command's gallery, whose answer (a pick has no extras) the pick mode ignores: the
        // gallery answers by hand below.
        run.phone();
        run.stack.add(org.robolectric.Robolectric.buildActivity(SPEActivity.class, pick).setup());
        Activity editor = run.top();
        Intent gallery = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(null, ((SPEActivity) editor).controller);

        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)).putExtra("picked", true));
        ImageData image = ((SPEActivity) editor).controller.imageData;
        assertEquals(Color.BLUE, image.workPixels[0]);
        assertTrue(run.tap("btn_save_edit"));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertNotNull(shadowOf(editor).getResultIntent().getData());
    }

    /** A photo that can't be read closes the editor without a result; so does a picker left without a pick. */
    @Test
    public void unreadablePhotoOrCancelledPickClosesTheEditorWithoutResult() throws Exception {
        File broken = new File(Environment.getExternalStorageDirectory(), "broken.jpg");
        java.nio.file.Files.write(broken.toPath(), new byte[]{1, 2, 3});
        Activity editor = run.start(StartCommand.intent("", ".SPEActivity", null, "filepath=" + broken.getAbsolutePath()));
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertTrue(run.savedFiles().isEmpty());

        Intent pick = StartCommand.intent("", ".SPEActivity", null, "").setAction(Intent.ACTION_PICK);
        org.robolectric.android.controller.ActivityController<SPEActivity> picker = org.robolectric.Robolectric.buildActivity(SPEActivity.class, pick).setup();
        Intent gallery = shadowOf(picker.get()).peekNextStartedActivityForResult().intent;
        shadowOf(picker.get()).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        assertTrue(picker.get().isFinishing());
        picker.pause().stop().destroy();
    }

    /** Cancel leaves an open mode with the image as it was; a second cancel closes the editor without a result. */
    @Test
    public void cancelDropsTheOpenModeThenClosesTheEditor() throws Exception {
        File f = photo("cancel.png", Color.DKGRAY);
        Activity editor = run.start(StartCommand.intent("", ".SPEActivity", null, "filepath=" + f.getAbsolutePath()));
        int[] first = pixels(editor);
        assertTrue(run.tap("mode_color"));
        ((SeekBar) editor.findViewById(R.id.effect_seekbar)).setProgress(0);
        assertTrue(run.tap("btn_cancel_edit"));
        assertArrayEquals(first, pixels(editor));
        assertFalse(editor.isFinishing());

        assertTrue(run.tap("btn_cancel_edit"));
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    /** One editor at a time: a second one closes the first, and opens its photo once the first is gone. */
    @Test
    public void secondEditorClosesTheFirstAndOpensOnceItIsGone() throws Exception {
        File f = photo("first.png", Color.RED);
        File g = photo("second.png", Color.GREEN);
        Activity first = run.start(StartCommand.intent("", ".SPEActivity", null, "filepath=" + f.getAbsolutePath()));
        org.robolectric.android.controller.ActivityController<SPEActivity> second = org.robolectric.Robolectric.buildActivity(SPEActivity.class,
                StartCommand.intent("", ".SPEActivity", null, "filepath=" + g.getAbsolutePath())).setup();
        try {
            assertTrue(first.isFinishing());
            assertEquals(null, second.get().controller);
            run.stack.remove(0).pause().stop().destroy();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            SPEActivity open = (SPEActivity) core.ActivityTracker.currentActivity;
            assertEquals(Color.GREEN, open.controller.imageData.workPixels[0]);
        } finally {
            second.pause().stop().destroy();
        }
    }

    /** A RAW photo is first developed in the RAW edit; the editor then works on the developed image. */
    @Test
    public void rawPhotoIsDevelopedInTheRawEditFirst() throws Exception {
        File dng = new File(Environment.getExternalStorageDirectory(), "DCIM/Spe/raw.dng");
        dng.getParentFile().mkdirs();
        // Wider than 2048 px: the developed photo comes back at its own size.
        Bitmap bitmap = Bitmap.createBitmap(2100, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(60, 60, 60));
        try (FileOutputStream out = new FileOutputStream(dng)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        run.start(StartCommand.intent("", ".SPEActivity", null, "filepath=" + dng.getAbsolutePath()));
        SPEActivity editor = (SPEActivity) run.stack.get(0).get();
        RawEditActivity raw = (RawEditActivity) run.top();
        for (int i = 0; i < 200 && raw.previewBitmap == null; i++) {
            Thread.sleep(10);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        raw.onSeekProgress(-100f);
        assertTrue(run.tap("btn_done"));
        assertEquals(editor, run.top());
        assertTrue(editor.getIntent().getBooleanExtra("is_from_dng_edit", false));
        assertTrue(Color.red(editor.controller.imageData.workPixels[100]) > 120);
        assertEquals(2100, editor.controller.imageData.width);
    }

    /** On a test build the monkey test screen opens the newest photo of the media store in the editor. */
    @Test
    public void monkeyTestScreenOpensTheNewestPhotoOnTestBuilds() throws Exception {
        File f = photo("newest.png", Color.MAGENTA);
        String mediaDir = System.getProperty("media.dir");
        System.setProperty("media.dir", f.getParent());
        System.setProperty("ro.product_ship", "false");
        org.robolectric.shadows.ShadowBuild.setType("userdebug");
        try {
            run.start(StartCommand.intent("", ".MonkeyTestActivity", null, ""));
            SPEActivity editor = (SPEActivity) run.top();
            assertEquals(Color.MAGENTA, editor.controller.imageData.workPixels[0]);
        } finally {
            System.clearProperty("ro.product_ship");
            if (mediaDir == null) System.clearProperty("media.dir");
            else System.setProperty("media.dir", mediaDir);
        }
    }

    /** The app functions' filter editor (service spe_effect) opens in the effect state: its slider changes the saved photo. */
    @Test
    public void effectRequestOpensTheEffectState() throws Exception {
        File f = photo("effect.png", Color.rgb(40, 120, 200));
        Activity editor = run.start(StartCommand.intent("", ".SPEActivity", null, "service=spe_effect,filepath=" + f.getAbsolutePath()));
        // A finger dragged to 0.9 of the slider (-100..100) lands on 80: the slider keeps its width as its value widens.
        assertTrue(run.step("seek:effect_seekbar:0.9"));
        assertEquals("80", ((android.widget.TextView) editor.findViewById(R.id.effect_value)).getText().toString());
        assertTrue(run.tap("btn_save_edit"));
        int shown = BitmapFactory.decodeFile(new File(f.getParentFile(), "effect_edited.jpg").getPath()).getPixel(10, 10);
        assertTrue(Integer.toHexString(shown), Color.red(shown) > Color.blue(shown));
    }

    /** The straighten editor (service spe_crop) opens the adjust state's crop: a drag spans the rectangle that the saved photo keeps. */
    @Test
    public void cropRequestOpensTheCrop() throws Exception {
        File f = photo("crop.png", Color.rgb(40, 120, 200));
        Activity editor = run.start(StartCommand.intent("", ".SPEActivity", null, "service=spe_crop,filepath=" + f.getAbsolutePath()));
        assertTrue(run.texts().containsAll(java.util.List.of("Crop", "Rotate", "Flip")));
        drag(((SPEActivity) editor).editorView, ((SPEActivity) editor).controller.imageData, 20, 10, 80, 60);
        assertTrue(run.tap("btn_save_edit"));
        Bitmap saved = BitmapFactory.decodeFile(new File(f.getParentFile(), "crop_edited.jpg").getPath());
        assertEquals(60, saved.getWidth());
        assertEquals(50, saved.getHeight());
    }

    /** Doodle tools: the pen draws in its colour, the colour button changes it, the eraser brings back the photo, mosaic averages blocks. */
    @Test
    public void doodleToolsPaintEraseAndPixelate() throws Exception {
        File f = photo("doodle.png", Color.rgb(40, 120, 200));
        Activity editor = run.start(StartCommand.intent("", ".SPEActivity", null, "filepath=" + f.getAbsolutePath()));
        ImageData image = ((SPEActivity) editor).controller.imageData;
        int photoColor = image.workPixels[0];
        assertTrue(run.tap("mode_tone"));
        ((SeekBar) editor.findViewById(R.id.effect_seekbar)).setProgress(180);
        assertTrue(run.tap("btn_apply"));
        assertFalse(photoColor == image.workPixels[0]);

        assertTrue(run.tap("mode_doodle"));
        View view = ((SPEActivity) editor).editorView;
        drag(view, image, 10, 10, 40, 10);
        assertEquals(Color.RED, image.previewPixels[10 * 120 + 25]);
        assertTrue(run.tap("tool_color"));
        drag(view, image, 10, 30, 40, 30);
        assertEquals(Color.BLUE, image.previewPixels[30 * 120 + 25]);
        assertTrue(run.tap("tool_eraser"));
        drag(view, image, 10, 50, 40, 50);
        assertEquals(photoColor, image.previewPixels[50 * 120 + 25]);
        assertTrue(run.tap("tool_mosaic"));
        drag(view, image, 96, 70, 104, 70);
        int edge = image.previewPixels[70 * 120 + 100];
        assertTrue(Integer.toHexString(edge), edge != Color.WHITE && edge != image.workPixels[70 * 120 + 90]);
        assertTrue(run.tap("btn_apply"));
        assertEquals(Color.BLUE, image.workPixels[30 * 120 + 25]);
    }

    /** A finger drag between two points of the image, through the view that shows it fitted and centred. */
    private static void drag(View view, ImageData image, float x0, float y0, float x1, float y1) {
        float s = Math.min(view.getWidth() / (float) image.width, view.getHeight() / (float) image.height);
        float dx = (view.getWidth() - image.width * s) / 2, dy = (view.getHeight() - image.height * s) / 2;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, dx + x0 * s, dy + y0 * s, 0);
        MotionEvent move = MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, dx + x1 * s, dy + y1 * s, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, dx + x1 * s, dy + y1 * s, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(move);
        view.dispatchTouchEvent(up);
    }
}
