/*
 * End-to-end Robolectric tests of the main editor. Before each test a 320x240 PNG is written to
 * the cache folder and opened through StartCommand with an edit intent, which must land in
 * PhotoRetouching. Tests move through screens by tapping labels with run.tap, pressing bottom
 * buttons by view id, dragging the visible seek bar or the crop edge, and tapping APPLY. Results
 * are read from the current ImageData, reached through the editor's mTrayManager field, as
 * original sizes and preview output pixels. Save tests instead decode the file that SAVE writes,
 * delete it and undo before the next tool. Pixel checks rely on the known layout of the drawn
 * photo.
 */
package com.sec.android.mimage.photoretouching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.Interface.TrayManager;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;

/**
 * The main editor's jobs that run through the engine, from the start: a photo sent with
 * ACTION_EDIT opens in the editor, the bottom buttons open a screen, APPLY hands the result back.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
    private StartCommand run;
    private Activity editor;

    /**
     * Opaque ARGB colours of the drawn regions. Read pixels are OR-ed with 0xff000000 before
     * comparison, so only the colour is compared.
     */
    private static final int LEFT = 0xff804020, RIGHT = 0xff2040a0, FACE = 0xffe0b090, PUPIL = 0xffd02020;
    /**
     * The unedited bitmap, kept as the reference that saved photos are compared against pixel by
     * pixel.
     */
    private Bitmap photo;

    /**
     * A 320x240 photo: left half brown, right half blue, a light face-coloured square in the middle
     * (its corners cut off) with red pupils (radius 4) where the face finders place the eyes (3/10 and
     * 7/10 across, 4/10 down).
     */
    @Before
    public void openPhotoInTheEditor() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(LEFT);
        for (int y = 0; y < 240; y++) {
            // Only x 160..319 is painted blue; x 0..159 keeps the brown from eraseColor.
            for (int x = 160; x < 320; x++) bitmap.setPixel(x, y, RIGHT);
        }
        for (int y = 80; y < 160; y++) {
            for (int x = 120; x < 200; x++) {
                // Skips pixels whose distances to the nearest vertical and nearest horizontal box
                // edge add up to less than 8, cutting a small triangle off each corner. For
                // example, (122, 82) gives 2 + 2 = 4, so it keeps the brown background, which the
                // brighten-face test checks.
                if (Math.min(x - 120, 199 - x) + Math.min(y - 80, 159 - y) < 8) continue;
                // Pupils are discs of squared radius 16 centred at (144, 112) and (176, 112),
                // which is 120 + 0.3·80, 120 + 0.7·80 and 80 + 0.4·80 in the 80-pixel face box.
                boolean pupil = (x - 144) * (x - 144) + (y - 112) * (y - 112) <= 16 || (x - 176) * (x - 176) + (y - 112) * (y - 112) <= 16;
                bitmap.setPixel(x, y, pupil ? PUPIL : FACE);
            }
        }
        photo = bitmap;
        // PNG is lossless, so the pixels the editor opens match the reference bitmap exactly.
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "job.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        run = new StartCommand();
        editor = run.start(StartCommand.intent("EDIT", "", file, ""));
        // The edit intent must open the editor activity itself, not a chooser or another screen.
        assertEquals(PhotoRetouching.class, editor.getClass());
    }

    private ImageData image() {
        // The current image is read through the editor's private mTrayManager field. Renaming that
        // field breaks every size and pixel check.
        TrayManager tray = ReflectionHelpers.getField(editor, "mTrayManager");
        return tray.getCurrentImageData();
    }

    /** A finger down and up on the bottom button whose id is its button type, then a second of the clock. */
    private void tapButton(int buttonType) throws Exception {
        // The button is looked up by id on the top activity, so callers pass the button type as
        // that id. When it is missing, the message lists the visible texts.
        View button = run.top().findViewById(buttonType);
        assertTrue("no button " + buttonType + " on " + run.texts(), button != null);
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at (1, 1), inside the button's bounds, are dispatched straight
        // to the button view.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Ten rounds of 100 ms of looper time plus a 20 ms real sleep give one second of clock to
        // posted and background work before the next step.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void rotateTurnsTheImageAQuarterRight() throws Exception {
        assertTrue(run.tap("Adjustment"));
        tapButton(286265602);
        assertTrue(run.tap("APPLY"));
        // A quarter turn swaps the 320x240 original to 240x320.
        assertEquals(240, image().getOriginalWidth());
        assertEquals(320, image().getOriginalHeight());
        // turned right: the left half is on top
        assertEquals(LEFT, previewPixel(0.5f, 0.1f) | 0xff000000);
        assertEquals(RIGHT, previewPixel(0.5f, 0.9f) | 0xff000000);
    }

    /**
     * Turns fractions of the preview size into an index in the row-major preview output buffer,
     * whose stride is the preview width. For 0.5, 0.1 on a 240x320 preview, that is x 120, y 32,
     * so index 32·240 + 120 = 7800.
     */
    private int previewPixel(float fx, float fy) {
        ImageData d = image();
        int x = (int) (fx * d.getPreviewWidth()), y = (int) (fy * d.getPreviewHeight());
        return d.getPreviewOutputBuffer()[y * d.getPreviewWidth() + x];
    }

    @Test
    public void flipSwapsTheSides() throws Exception {
        assertTrue(run.tap("Adjustment"));
        tapButton(286265603);
        assertTrue(run.tap("APPLY"));
        // A flip keeps the width at 320 and moves the blue half to the left and the brown half to
        // the right.
        assertEquals(320, image().getOriginalWidth());
        assertEquals(RIGHT, previewPixel(0.1f, 0.5f) | 0xff000000);
        assertEquals(LEFT, previewPixel(0.9f, 0.5f) | 0xff000000);
    }

    @Test
    public void cropToOneByOne() throws Exception {
        assertTrue(run.tap("Adjustment"));
        tapButton(287314694);
        tapButton(287314690);
        assertTrue(run.tap("APPLY"));
        // Equal sides show the 1:1 ratio, and a side of at most 240 keeps it within the photo's
        // shorter side.
        assertEquals(image().getOriginalHeight(), image().getOriginalWidth());
        assertTrue(image().getOriginalHeight() <= 240);
    }

    /** Drags the visible seek bar of the screen from its middle to this fraction of its width. */
    private void drag(float to) throws Exception {
        // Searches the top activity's decor view depth first for the first visible seek bar.
        android.widget.SeekBar bar = seekBar(run.top().getWindow().getDecorView());
        assertTrue("no seek bar", bar != null);
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Moves from the bar's centre toward the target in five equal steps. For example, with
            // to 0.9 on a 500-px bar, each step is 40 px, from 250 to 450, and the finger lifts at
            // 0.9·500 = 450.
            float x = bar.getWidth() / 2f + (to - 0.5f) * bar.getWidth() * i / 5;
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, to * bar.getWidth(), y, 0));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static android.widget.SeekBar seekBar(View v) {
        // An invisible view hides its whole subtree, so the search stops there before its
        // children. This picks the bar the user can actually see when a screen holds several.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof android.widget.SeekBar) return (android.widget.SeekBar) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.SeekBar found = seekBar(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void brightnessLightensThePhoto() throws Exception {
        assertTrue(run.tap("Tone"));
        assertTrue(run.tap("Ok")); // the first-use help covers the screen
        drag(0.9f);
        // Before APPLY the screen already shows the lighter photo.
        Bitmap shown = BitmapFactory.decodeFile(run.screenshot("brightness-preview").getPath());
        int previewed = shown.getPixel(shown.getWidth() / 8, shown.getHeight() / 2);
        // The screenshot is taken before APPLY, so a lighter pixel an eighth across, inside the
        // brown half, must come from the live preview. Only red and blue are checked here.
        assertTrue(Integer.toHexString(previewed), Color.red(previewed) > Color.red(LEFT) && Color.blue(previewed) > Color.blue(LEFT));
        assertTrue(run.tap("APPLY"));
        int lighter = previewPixel(0.1f, 0.5f);
        // After APPLY, all three channels of the brown half must exceed the original's.
        assertTrue(Integer.toHexString(lighter), Color.red(lighter) > Color.red(LEFT) && Color.green(lighter) > Color.green(LEFT)
                && Color.blue(lighter) > Color.blue(LEFT));
    }

    @Test
    public void brightenFaceChangesTheFaceOnly() throws Exception {
        assertTrue(run.tap("Portrait"));
        tapButton(385881857);
        drag(0.9f);
        assertTrue(run.tap("APPLY"));
        // The preview's centre corresponds to (160, 120) of the photo, face coloured and clear of
        // both pupils.
        int face = previewPixel(0.5f, 0.5f);
        assertTrue(Integer.toHexString(face), Color.red(face) > Color.red(FACE) && Color.blue(face) > Color.blue(FACE));
        // The brown background outside the face must stay exactly as it was.
        assertEquals(LEFT, previewPixel(0.1f, 0.5f) | 0xff000000);
        assertEquals(LEFT, previewPixel(122 / 320f, 82 / 240f) | 0xff000000); // a cut corner of the face's box
    }

    @Test
    public void straightenTurnsAndKeepsTheLargestRectangleOfTheSameShape() throws Exception {
        assertTrue(run.tap("Adjustment"));
        // The first visible seek bar on the adjustment screen is the one dragged here, to 0.8 of
        // its width.
        drag(0.8f);
        assertTrue(run.tap("APPLY"));
        int w = image().getOriginalWidth(), h = image().getOriginalHeight();
        // Both sides must shrink and keep the 4:3 shape. w·240 and h·320 may differ by less than
        // 640, i.e. two pixels of width; for 300x225, both products are 72000.
        assertTrue(w + "x" + h, w < 320 && h < 240 && Math.abs(w * 240 - h * 320) < 2 * 320);
        // the upright border between the halves now runs aslant: its ends fall on different halves
        assertTrue(previewPixel(0.5f, 0.02f) != previewPixel(0.5f, 0.98f));
    }

    /** Drags the crop rectangle's right edge (preview to screen through the view's matrix) to x in preview pixels. */
    private void dragCropRightEdge(float x) throws Exception {
        // The crop effect is reached through the editor's mViewFrame field and then its
        // mCropEffect field. Its ROI is copied, so the start point stays fixed while the drag
        // changes the live rectangle.
        Object crop = ReflectionHelpers.getField(ReflectionHelpers.getField(editor, "mViewFrame"), "mCropEffect");
        android.graphics.RectF roi = new android.graphics.RectF(ReflectionHelpers.<android.graphics.RectF>callInstanceMethod(crop, "getCropROI"));
        float[] from = {roi.right, roi.centerY()}, to = {x, roi.centerY()};
        // The ROI is in preview pixels. The view transform matrix maps the start and end points
        // into the view coordinates the edit view receives.
        image().getViewTransformMatrix().mapPoints(from);
        image().getViewTransformMatrix().mapPoints(to);
        View view = run.top().findViewById(R.id.editview);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        // Five moves along the ROI's centre row carry the edge from its current x to the target x.
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    from[0] + (to[0] - from[0]) * i / 5, from[1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, to[0], to[1], 0));
        // Half a second of looper time lets the crop effect settle its rectangle after the finger
        // lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void freeCropDragsTheRightEdgeIn() throws Exception {
        assertTrue(run.tap("Adjustment"));
        dragCropRightEdge(image().getPreviewWidth() * 3 / 4f);
        assertTrue(run.tap("APPLY"));
        // Three quarters of the preview width corresponds to 240 of the 320 original pixels, so
        // the width is 240 within 2. The height stays at the full 240.
        assertEquals(240, image().getOriginalWidth(), 2);
        assertEquals(240, image().getOriginalHeight());
    }

    @Test
    public void cropRectangleStaysOnThePhotoAndAboveItsMinimum() throws Exception {
        assertTrue(run.tap("Adjustment"));
        dragCropRightEdge(image().getPreviewWidth() * 2f);
        Object crop = ReflectionHelpers.getField(ReflectionHelpers.getField(editor, "mViewFrame"), "mCropEffect");
        android.graphics.RectF roi = ReflectionHelpers.callInstanceMethod(crop, "getCropROI");
        // A drag to twice the preview width must leave the right edge at the preview's width, with
        // one pixel of slack.
        assertTrue(roi.toString(), roi.right <= image().getPreviewWidth() + 1);
        dragCropRightEdge(-image().getPreviewWidth());
        android.graphics.RectF onScreen = new android.graphics.RectF();
        // The ROI is mapped through the same matrix, so the minimum width is measured on screen
        // rather than in preview pixels.
        image().getViewTransformMatrix().mapRect(onScreen, ReflectionHelpers.callInstanceMethod(crop, "getCropROI"));
        // dragged past the left edge, the rectangle stops at 52 dp wide on the screen
        assertEquals(52 * editor.getResources().getDisplayMetrics().density, onScreen.width(), 1.5f);
    }

    /** APPLY, SAVE, the photo saved (a new file in the save folder, then removed), then UNDO back to the photo as opened. */
    private Bitmap applySaveAndUndo() throws Exception {
        assertTrue(run.tap("APPLY"));
        File folder = new File(QuramUtil.SAVE_DIR);
        // Records the save folder's names before SAVE. list() returns null when the folder does
        // not exist yet, in which case the set starts empty.
        Set<String> before = new HashSet<>(List.of(folder.list() != null ? folder.list() : new String[0]));
        assertTrue(run.tap("SAVE"));
        List<File> saved = new ArrayList<>(List.of(folder.listFiles()));
        saved.removeIf(f -> before.contains(f.getName()));
        // Any name that is new after SAVE is the saved photo, and there must be exactly one.
        assertEquals(saved.toString(), 1, saved.size());
        Bitmap written = BitmapFactory.decodeFile(saved.get(0).getPath());
        // The file is deleted at once, so the next save in the same test again finds a single new
        // file.
        assertTrue(saved.get(0).delete());
        // UNDO returns the editor to the opened photo, so the next tool starts from the same
        // pixels.
        assertTrue(run.tap("UNDO"));
        return written;
    }

    /**
     * Integer luma with weights 77, 150 and 29, which sum to 256, so >> 8 divides by 256. Pure
     * white gives (255·256) >> 8 = 255.
     */
    private static int lum(int c) {
        return (Color.red(c) * 77 + Color.green(c) * 150 + Color.blue(c) * 29) >> 8;
    }

    private static boolean grey(int c) {
        // True when red is within 7 of green and green is within 7 of blue.
        return Math.abs(Color.red(c) - Color.green(c)) < 8 && Math.abs(Color.green(c) - Color.blue(c)) < 8;
    }

    /** Pixels of the saved photo with a channel more than 24 away from the photo opened. */
    private int changed(Bitmap saved) {
        int n = 0;
        // Walks the full 320x240 reference against the saved bitmap at the same positions, so the
        // saved photo must keep the opened size.
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 320; x++) {
                int a = photo.getPixel(x, y), b = saved.getPixel(x, y);
                if (Math.abs(Color.red(a) - Color.red(b)) > 24 || Math.abs(Color.green(a) - Color.green(b)) > 24 || Math.abs(Color.blue(a) - Color.blue(b)) > 24) n++;
            }
        }
        return n;
    }

    /** Pixels of the box (x0, y0)-(x1, y1) that pass the test. */
    private static int count(Bitmap b, int x0, int y0, int x1, int y1, java.util.function.IntPredicate test) {
        int n = 0;
        // x1 and y1 are exclusive, so the box (20, 100)-(60, 140) holds 40·40 = 1600 pixels.
        for (int y = y0; y < y1; y++) for (int x = x0; x < x1; x++) if (test.test(b.getPixel(x, y))) n++;
        return n;
    }

    @Test
    public void eachListedEffectChangesTheSavedPhotoAsItsNameSays() throws Exception {
        // The photo (p) and the saved photo (s): at L (40, 120) brown, at R (280, 120) blue, the face's left edge at x 120.
        Map<String, BiPredicate<Bitmap, Bitmap>> looks = Map.ofEntries(
                Map.entry("Lomo", (p, s) -> lum(s.getPixel(2, 2)) < lum(p.getPixel(2, 2)) - 30),
                Map.entry("Nostalgia", (p, s) -> Color.red(s.getPixel(280, 120)) > Color.blue(s.getPixel(280, 120))),
                Map.entry("Greyscale", (p, s) -> grey(s.getPixel(40, 120))),
                Map.entry("Tint", (p, s) -> Color.red(s.getPixel(40, 120)) - Color.red(p.getPixel(40, 120)) - Color.blue(s.getPixel(40, 120)) + Color.blue(p.getPixel(40, 120)) > 20
                        && Color.blue(s.getPixel(280, 120)) - Color.blue(p.getPixel(280, 120)) - Color.red(s.getPixel(280, 120)) + Color.red(p.getPixel(280, 120)) > 20),
                Map.entry("Stardust", (p, s) -> count(s, 0, 0, 320, 240, c -> Color.red(c) > 220 && Color.green(c) > 220 && Color.blue(c) > 220) > 100),
                Map.entry("Lightflare", (p, s) -> lum(s.getPixel(80, 60)) > lum(p.getPixel(80, 60)) + 60),
                Map.entry("Light streak", (p, s) -> lum(s.getPixel(40, 30)) > lum(p.getPixel(40, 30)) + 60 && Math.abs(lum(s.getPixel(280, 30)) - lum(p.getPixel(280, 30))) < 10),
                Map.entry("Downlight", (p, s) -> lum(s.getPixel(40, 3)) > lum(p.getPixel(40, 3)) + 10 && lum(s.getPixel(40, 236)) < lum(p.getPixel(40, 236)) - 20),
                Map.entry("Bluewash", (p, s) -> Color.blue(s.getPixel(40, 120)) > Color.red(s.getPixel(40, 120)) + 40),
                Map.entry("Sharpen", (p, s) -> lum(s.getPixel(120, 140)) - lum(s.getPixel(119, 140)) > lum(p.getPixel(120, 140)) - lum(p.getPixel(119, 140)) + 30),
                Map.entry("Softglow", (p, s) -> lum(s.getPixel(40, 120)) > lum(p.getPixel(40, 120)) + 30),
                Map.entry("Yellowglow", (p, s) -> Color.red(s.getPixel(280, 120)) + Color.green(s.getPixel(280, 120)) - Color.red(p.getPixel(280, 120)) - Color.green(p.getPixel(280, 120))
                        > 2 * (Color.blue(s.getPixel(280, 120)) - Color.blue(p.getPixel(280, 120))) + 50),
                Map.entry("Dawn cast", (p, s) -> Color.red(s.getPixel(40, 3)) > Color.red(p.getPixel(40, 3)) + 40 && Color.blue(s.getPixel(40, 3)) < Color.blue(p.getPixel(40, 3)) - 10),
                Map.entry("Turquoise", (p, s) -> Color.red(s.getPixel(40, 120)) < Color.red(p.getPixel(40, 120)) - 40 && Color.green(s.getPixel(40, 120)) > Color.green(p.getPixel(40, 120)) + 20),
                Map.entry("Impressionist", (p, s) -> Color.red(s.getPixel(157, 30)) < Color.red(p.getPixel(157, 30)) - 15),
                Map.entry("Cartoon", (p, s) -> Math.min(lum(s.getPixel(119, 120)), lum(s.getPixel(120, 120))) < 50 && Math.abs(Color.red(s.getPixel(40, 120)) - 170) < 8),
                Map.entry("Negative", (p, s) -> Math.abs(Color.green(s.getPixel(40, 120)) + Color.green(p.getPixel(40, 120)) - 255) < 8),
                Map.entry("Sketch art", (p, s) -> grey(s.getPixel(40, 120)) && lum(s.getPixel(40, 120)) > 220 && Math.min(lum(s.getPixel(119, 120)), lum(s.getPixel(120, 120))) < 150),
                Map.entry("Popart", (p, s) -> count(s, 20, 100, 60, 140, c -> Color.red(c) > 225 && Color.green(c) < 30 && Color.blue(c) < 30) == 1600),
                Map.entry("Posterize", (p, s) -> count(s, 20, 100, 60, 140, c -> Math.abs(Color.red(c) - 170) < 8 && Math.abs(Color.green(c) - 85) < 8 && Color.blue(c) < 8) == 1600),
                Map.entry("Gothic noir", (p, s) -> grey(s.getPixel(40, 120)) && lum(s.getPixel(40, 120)) < lum(p.getPixel(40, 120)) - 30),
                Map.entry("Magicpen", (p, s) -> lum(s.getPixel(40, 120)) < 25 && Math.max(lum(s.getPixel(119, 120)), lum(s.getPixel(120, 120))) > 60),
                Map.entry("Vignette", (p, s) -> lum(s.getPixel(2, 2)) < lum(p.getPixel(2, 2)) - 30 && Math.abs(lum(s.getPixel(160, 140)) - lum(p.getPixel(160, 140))) < 10),
                Map.entry("Fade", (p, s) -> Color.red(s.getPixel(40, 120)) - Color.blue(s.getPixel(40, 120)) < Color.red(p.getPixel(40, 120)) - Color.blue(p.getPixel(40, 120)) - 40),
                Map.entry("Sepia", (p, s) -> Color.red(s.getPixel(280, 120)) > Color.green(s.getPixel(280, 120)) && Color.green(s.getPixel(280, 120)) > Color.blue(s.getPixel(280, 120))));
        assertTrue(run.tap("Effect"));
        // The effect list: the labels after "No effect", up to the Effect Manager button at its end.
        List<String> shown = run.texts();
        List<String> listed = new ArrayList<>(shown.subList(shown.indexOf("No effect") + 1, shown.indexOf("CANCEL")));
        listed.removeIf(label -> label.startsWith("Effect"));
        // The listed effects must equal the map's keys, so an effect added or removed from the
        // list fails here before any is applied.
        assertEquals(looks.keySet(), new HashSet<>(listed));
        for (String effect : listed) {
            // APPLY, SAVE and UNDO leave the effect screen, so it is reopened for every effect
            // after the first.
            if (!effect.equals(listed.get(0))) assertTrue(run.tap("Effect"));
            assertTrue(effect, run.tap(effect));
            Bitmap saved = applySaveAndUndo();
            // More than 50 pixels must differ by over 24 in some channel before the effect's own
            // look is checked.
            assertTrue(effect + " changed " + changed(saved), changed(saved) > 50);
            assertTrue(effect, looks.get(effect).test(photo, saved));
        }
    }

    /** A finger down and up on the photo at (x, y) of the photo opened. */
    private void touchPreview(float x, float y) throws Exception {
        // Scales photo coordinates by the preview's size over 320 and 240, then maps them through
        // getSupMatrixBasedOnViewTransform into edit-view coordinates. For example, (144, 112) on
        // a 640x480 preview becomes (288, 224) before the mapping.
        float[] at = {x * image().getPreviewWidth() / 320f, y * image().getPreviewHeight() / 240f};
        image().getSupMatrixBasedOnViewTransform().mapPoints(at);
        View view = run.top().findViewById(R.id.editview);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void portraitToolsChangeTheSavedPhotoAsTheirNamesSay() throws Exception {
        // Red means a red channel over 100 and at least twice the larger of green and blue. PUPIL
        // passes with 208 against 32, and FACE fails with 224 against 176.
        java.util.function.IntPredicate red = c -> Color.red(c) > 2 * Math.max(Color.green(c), Color.blue(c)) && Color.red(c) > 100;
        java.util.function.IntPredicate face = c -> Math.abs(Color.red(c) - Color.red(FACE)) < 12 && Math.abs(Color.blue(c) - Color.blue(FACE)) < 12;

        // Fix red eye: tapped on the left pupil, it loses its red; the right one keeps it until tapped too.
        assertTrue(run.tap("Portrait"));
        tapButton(385881856);
        touchPreview(144, 112);
        assertTrue(red.test(previewPixel(176 / 320f, 112 / 240f)));
        touchPreview(176, 112);
        Bitmap saved = applySaveAndUndo();
        // The boxes 140..148 and 172..180 by 108..116 cover each pupil disc, its centre ±4, and no
        // red pixel may remain after both taps.
        assertEquals(0, count(saved, 140, 108, 149, 117, red));
        assertEquals(0, count(saved, 172, 108, 181, 117, red));

        // Blur bg: the border between the halves, outside the face, is blurred; the face is not.
        assertTrue(run.tap("Portrait"));
        tapButton(385881859);
        drag(0.9f);
        saved = applySaveAndUndo();
        // (157, 30) is three pixels left of the brown-blue border and above the face. The blur
        // must pull more than 20 of blue into it.
        assertTrue(Integer.toHexString(saved.getPixel(157, 30)), Color.blue(saved.getPixel(157, 30)) > Color.blue(LEFT) + 20);
        // The box x 125..194, y 125..154 lies inside the face, clear of the pupils and the cut
        // corners. All 70·30 = 2100 of its pixels must stay face coloured.
        assertEquals(70 * 30, count(saved, 125, 125, 195, 155, face));

        // Large eyes: the red of each pupil covers more.
        assertTrue(run.tap("Portrait"));
        tapButton(385881861);
        drag(0.9f);
        saved = applySaveAndUndo();
        int before = count(photo, 164, 100, 188, 124, red);
        // The box 164..187 by 100..123 surrounds the right pupil at (176, 112). Its red count must
        // grow by more than half, e.g. from 49 to over 73.
        assertTrue(before + " -> " + count(saved, 164, 100, 188, 124, red), count(saved, 164, 100, 188, 124, red) > before * 3 / 2);

        // Slim face: the face is narrower on a row through it.
        assertTrue(run.tap("Portrait"));
        tapButton(385881862);
        drag(0.9f);
        saved = applySaveAndUndo();
        // Row 140 from x 100 to 219 crosses the whole face, which is 80 pixels wide there because
        // no corner is cut at that row. Fewer than 76 face pixels means the face got narrower.
        assertTrue("face width " + count(saved, 100, 140, 220, 141, face), count(saved, 100, 140, 220, 141, face) < 76);
    }
}
