/*
 * Runs the collage flow end to end through StartCommand: the launcher's Collage button opens
 * MultiGridActivity with the photos written here already picked, and its style buttons, grid view
 * and save button are driven by tap names and touch events. The first test covers the tray
 * thumbnails, a drag that swaps two cells, the saved cells' colours, the empty-cell hint and the
 * saved collage showing up first among the launcher's recent photos. The other two save the
 * collage and pile styles and read the file back with MultiGridCollage, matching each recorded
 * cell to its colour through the photo's file name. Colours are compared per channel within 40 to
 * absorb lossy saving.
 */
package com.sec.android.mimage.photoretouching.multigrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.sec.android.mimage.photoretouching.StartCommand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** Collage: the launcher's Collage button, the picker's photos, split and pile styles, save. */
@RunWith(RobolectricTestRunner.class)
public class CollageJobTest {
    /**
     * Value media.dir had before setup, or null if it was unset; restore() puts it back.
     */
    private String mediaDirBefore;
    private File photos;

    /** The phone's photos (what the gallery's picker offers) are in a folder of this test's own. */
    @Before
    public void phone() {
        // A folder apart from the start tests' DCIM/Start, so this class's picker offers only the
        // photos written here.
        photos = new File(Environment.getExternalStorageDirectory(), "DCIM/Collage");
        photos.mkdirs();
        mediaDirBefore = System.getProperty("media.dir");
        System.setProperty("media.dir", photos.getPath());
    }

    @After
    public void restore() {
        // A null previous value has to be cleared, because System.setProperty rejects null.
        if (mediaDirBefore == null) System.clearProperty("media.dir");
        else System.setProperty("media.dir", mediaDirBefore);
    }

    /**
     * Same one-colour 320x240 PNG writer as the start tests, without returning the file; the file
     * names carry the index the later tests use to look colours back up.
     */
    private void photo(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(photos, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void collageOfPickedPhotosIsSavedWithThePhotos() throws Exception {
        photo("1red.png", Color.RED);
        photo("2blue.png", Color.BLUE);
        photo("3green.png", Color.GREEN);
        StartCommand run = new StartCommand();
        run.start(StartCommand.intent("", "", null, ""));
        // Collage, then the gallery's picker with the three photos selected.
        assertTrue(run.tap("Collage"));
        MultiGridActivity grid = (MultiGridActivity) run.top();
        // The destination path arrives as a string extra under MediaStore.EXTRA_OUTPUT; save must
        // write exactly there.
        String out = grid.getIntent().getStringExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // Copied so it keeps the order as picked, whatever the activity does with its own list
        // later.
        ArrayList<Uri> picked = new ArrayList<>(grid.mSelectedItemList);
        assertEquals(3, picked.size());
        // The tray shows each picked photo's thumbnail, on screen.
        assertEquals(3, grid.getJTrayItems().size());
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN};
        for (int i = 0; i < colors.length; i++) {
            // findViewById checks the view itself first, so this returns the tray item if it is
            // the ImageView, else its child with the same id.
            ImageView thumb = (ImageView) grid.getJTrayItems().get(i).findViewById(grid.getJTrayItems().get(i).getId());
            assertTrue("thumbnail " + i + " is laid out", thumb.getWidth() > 0 && thumb.getHeight() > 0);
            Bitmap b = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
            // Each thumbnail's centre pixel is its photo's exact colour, in picked order.
            assertEquals(colors[i], b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
        }

        // Pile and then split, so the drag below runs on the split layout.
        assertTrue(run.tap("multigrid_style_pile"));
        assertTrue(run.tap("multigrid_style_split"));
        // Long press on the first cell, dropped on the second: the two photos swap.
        RectF first = grid.mGridView.getDrawRect(0), second = grid.mGridView.getDrawRect(1);
        // Draw rects are in the grid's own coordinates; multiplying by mLandscapeScale gives the
        // touch position on the view, e.g. a cell centred at (300,200) with scale 0.5 is touched
        // at (150,100).
        float scale = grid.mGridView.mLandscapeScale;
        drag(grid.mGridView, first.centerX() * scale, first.centerY() * scale, second.centerX() * scale, second.centerY() * scale);
        // After the swap the first drawn cell holds the second picked photo.
        assertEquals(picked.get(1), grid.getDataAdapter().getDrawItems()[0].getUri());

        assertTrue(run.tap("multigrid_save"));
        // The file is saved exactly where EXTRA_OUTPUT asked.
        assertEquals(out, grid.getSavedPath());
        Bitmap saved = BitmapFactory.decodeFile(out);
        assertNotNull(saved);
        // Colours after the swap, sampled at each cell's centre in the saved image's own pixels,
        // with no scale applied unlike the touches.
        int[] expected = {Color.BLUE, Color.RED, Color.GREEN};
        for (int i = 0; i < expected.length; i++) {
            RectF cell = grid.mGridView.getDrawRect(i);
            int c = saved.getPixel((int) cell.centerX(), (int) cell.centerY());
            assertTrue("cell " + i + ": " + Integer.toHexString(c), Math.abs(Color.red(c) - Color.red(expected[i])) < 40
                    && Math.abs(Color.green(c) - Color.green(expected[i])) < 40 && Math.abs(Color.blue(c) - Color.blue(expected[i])) < 40);
        }

        // A cell emptied (its minus button) shows its "Add picture" hint, in white, inside that cell on screen.
        grid.removeDrawItemByIndex(2, false);
        // Draws the view into an offscreen bitmap of its own size so every near-white pixel can be
        // located.
        Bitmap screen = Bitmap.createBitmap(grid.mGridView.getWidth(), grid.mGridView.getHeight(), Bitmap.Config.ARGB_8888);
        grid.mGridView.draw(new android.graphics.Canvas(screen));
        RectF empty = grid.mGridView.getDrawRect(2);
        float shown = grid.mGridView.mLandscapeScale;
        int inside = 0;
        for (int y = 0; y < screen.getHeight(); y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                int c = screen.getPixel(x, y);
                if (Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200) {
                    // Every pixel with all channels above 200 must fall inside cell 2's rect
                    // scaled to the screen, edges included.
                    assertTrue("hint at " + x + "," + y, x >= empty.left * shown && x <= empty.right * shown && y >= empty.top * shown && y <= empty.bottom * shown);
                    inside++;
                }
            }
        }
        // At least one such pixel must exist, so a missing hint fails too.
        assertTrue(inside > 0);

        // Back on the launcher, the saved collage is the first of its recent photos.
        assertTrue(run.step("back"));
        // The saved collage is now the first recent photo, so slot 0 opens it in the editor.
        assertTrue(run.tap("imagebackground0"));
        assertEquals(Uri.fromFile(new File(out)), run.top().getIntent().getData());
    }

    @Test
    public void autoCollageOfFivePhotosHoldsThemAll() throws Exception {
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.CYAN};
        for (int i = 0; i < colors.length; i++) photo(i + ".png", colors[i]);
        StartCommand run = new StartCommand();
        run.start(StartCommand.intent("", "", null, ""));
        assertTrue(run.tap("Collage"));
        MultiGridActivity grid = (MultiGridActivity) run.top();
        // Collage style and straight to save, with no drags in between.
        assertTrue(run.tap("multigrid_style_collage"));
        assertTrue(run.tap("multigrid_save"));

        Bitmap saved = BitmapFactory.decodeFile(grid.getSavedPath());
        assertNotNull(saved);
        for (int color : colors) {
            boolean found = false;
            // Samples every 8th pixel in both directions, stopping at the first one within 40 per
            // channel of the colour.
            for (int y = 0; y < saved.getHeight() && !found; y += 8) {
                for (int x = 0; x < saved.getWidth() && !found; x += 8) {
                    int c = saved.getPixel(x, y);
                    found = Math.abs(Color.red(c) - Color.red(color)) < 40 && Math.abs(Color.green(c) - Color.green(color)) < 40
                            && Math.abs(Color.blue(c) - Color.blue(color)) < 40;
                }
            }
            assertTrue(Integer.toHexString(color) + " is in the collage", found);
        }
        // The file records each of the five cells with its photo, and at each cell's corner (where
        // the screen shows its remove button) the photo itself was saved.
        com.sec.android.collage.MultiGridCollage file = new com.sec.android.collage.MultiGridCollage();
        // load must succeed, and the file must record one cell per photo.
        assertTrue(file.load(grid.getSavedPath()));
        assertEquals(colors.length, file.getROICount());
        for (int i = 0; i < colors.length; i++) {
            com.sec.android.collage.MultiGridROINode cell = file.getROIInfo(i);
            // The cell's file name minus .png is the index into colors, e.g. 3.png gives yellow.
            int color = colors[Integer.parseInt(new File(cell.getFilePath()).getName().replace(".png", ""))];
            // 4 px in from vertex 0, where the screen shows the remove button, the saved image
            // must show the photo itself.
            int c = saved.getPixel(cell.getVertexPos(0).x + 4, cell.getVertexPos(0).y + 4);
            assertTrue("corner of cell " + i + ": " + Integer.toHexString(c), Math.abs(Color.red(c) - Color.red(color)) < 40
                    && Math.abs(Color.green(c) - Color.green(color)) < 40 && Math.abs(Color.blue(c) - Color.blue(color)) < 40);
        }
    }

    @Test
    public void pileOfFourPhotosRecordsWhereEachIsDrawn() throws Exception {
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW};
        for (int i = 0; i < colors.length; i++) photo(i + ".png", colors[i]);
        StartCommand run = new StartCommand();
        run.start(StartCommand.intent("", "", null, ""));
        assertTrue(run.tap("Collage"));
        MultiGridActivity grid = (MultiGridActivity) run.top();
        assertTrue(run.tap("multigrid_style_pile"));
        assertTrue(run.tap("multigrid_save"));

        // Each of the four cells the file records (and its grid info) is where the pile drew that photo:
        // at the cell's corner, left in sight by the photos piled on it, the saved JPEG shows the photo.
        Bitmap saved = BitmapFactory.decodeFile(grid.getSavedPath());
        com.sec.android.collage.MultiGridCollage file = new com.sec.android.collage.MultiGridCollage();
        assertTrue(file.load(grid.getSavedPath()));
        assertEquals(colors.length, file.getROICount());
        // The detailed info comes out of the file as bytes; MultigridDetailedInfo parses it so its
        // draw rects can be compared with the recorded vertices.
        MultigridDetailedInfo info = new MultigridDetailedInfo();
        info.setByteBuffer(file.getDetailedInfo());
        for (int i = 0; i < colors.length; i++) {
            com.sec.android.collage.MultiGridROINode cell = file.getROIInfo(i);
            // Vertex 0's x matches the rect's left and vertex 2's y its bottom, which is why the
            // width and height below are vertex 2 minus vertex 0.
            assertEquals(cell.getVertexPos(0).x, (int) info.getDrawRect(i).left);
            assertEquals(cell.getVertexPos(2).y, (int) info.getDrawRect(i).bottom);
            // the cell has its 320x240 photo's shape (the first, fitted at the left edge, lost 30 px of width)
            assertEquals("cell " + i, 4 / 3f, (cell.getVertexPos(2).x - cell.getVertexPos(0).x) / (float) (cell.getVertexPos(2).y - cell.getVertexPos(0).y), 0.03f);
            int color = colors[Integer.parseInt(new File(cell.getFilePath()).getName().replace(".png", ""))];
            int c = saved.getPixel(cell.getVertexPos(0).x + 4, cell.getVertexPos(0).y + 4);
            assertTrue("corner of cell " + i + ": " + Integer.toHexString(c), Math.abs(Color.red(c) - Color.red(color)) < 40
                    && Math.abs(Color.green(c) - Color.green(color)) < 40 && Math.abs(Color.blue(c) - Color.blue(color)) < 40);
        }
    }

    /**
     * Press at (x0,y0), hold a simulated second so the long press fires, then release at (x1,y1)
     * with no move events between; the up keeps the same down time t.
     */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
        // Idling runs what the drop posted before the caller reads the adapter.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
