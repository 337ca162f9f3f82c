/*
 * Builds a two-cell collage in memory, saves it as a JPEG together with each cell's corner
 * polygon, photo path and level and a packed grid-info buffer, then reads the file back through
 * MultiGridReloadManager. It checks that the cell order, grid count, grid style, photo paths,
 * decode entries and cell rectangles all come back unchanged. The save must finish before the
 * manager is built, because the manager reads the written file. setIsEditMode, loadCollageData and
 * LoadMultiGridInfo are called in that order on the same path and intent.
 */
package com.sec.android.mimage.photoretouching.multigrid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;

import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.sec.android.collage.MultiGridCollage;
import com.sec.android.collage.MultiGridROINode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** A collage saved with its cells' regions, photos and grid info is reloaded for editing. */
@RunWith(RobolectricTestRunner.class)
public class MultiGridReloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a 40x40 JPEG filled with one colour into the rule's folder and returns the file;
     * TemporaryFolder deletes the folder and its files after each test.
     */
    private File photo(String name, int colour) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    @Test
    public void savedCollageReloadsItsCells() throws Exception {
        // The two photos get different colours and names, so each path is tied to one cell: red to
        // cell 0 and blue to cell 1.
        String[] photos = {photo("a.jpg", Color.RED).getPath(), photo("b.jpg", Color.BLUE).getPath()};
        // The cells sit side by side on the 80x40 collage bitmap below: cell 0 spans x 0..40 and
        // cell 1 spans x 40..80, both over the full height.
        RectF[] cells = {new RectF(0, 0, 40, 40), new RectF(40, 0, 80, 40)};
        Bitmap picture = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        MultiGridCollage collage = new MultiGridCollage();
        collage.setCollageBitmap(picture);
        for (int i = 0; i < photos.length; i++) {
            MultiGridROINode node = new MultiGridROINode();
            // Each polygon is the cell's four corners, clockwise from top-left; for cell 1 these
            // are (40,0), (80,0), (80,40) and (40,40).
            node.addVertexPos(new Point((int) cells[i].left, 0));
            node.addVertexPos(new Point((int) cells[i].right, 0));
            node.addVertexPos(new Point((int) cells[i].right, 40));
            node.addVertexPos(new Point((int) cells[i].left, 40));
            node.setFilePath(photos[i]);
            // Levels run against the index, so cell 0 gets level 1 and cell 1 gets level 0; the
            // order assertions below expect exactly this back, with order[0]=1 and order[1]=0.
            node.setLevel(1 - i);
            collage.addROInfo(node);
        }
        // The callback answers per-cell queries while the buffer is built. Indexes 0 and 1 return
        // their cell rectangle and any higher index returns null. Every cell uses its item
        // rectangle as its source rectangle, has no control ROI and has zero rotation.
        collage.setDetailedInfo(new MultigridDetailedInfo().makeBufferFromItems(new MultigridDetailedInfo.DetailedInfoCallback() {
            public int getGridType() {
                // The grid type is an opaque value; the reload must return it unchanged through
                // getReloadGridStyle.
                return 505413632;
            }

            public int getGridSplitCount() {
                return 2;
            }

            public RectF getDrawItemRect(int index) {
                return index < 2 ? cells[index] : null;
            }

            public RectF getDrawSrcRect(int index) {
                return getDrawItemRect(index);
            }

            public RectF getDrawItemControlRoi(int index) {
                return null;
            }

            public int getDrawItemAngel(int index) {
                return 0;
            }
        }));
        File file = new File(tmp.getRoot(), "collage.jpg");
        assertTrue(collage.save(file.getPath(), MultiGridCollage.MultiGridImageFileFormat.JPEG));

        // A MediaProvider is registered under the MediaStore authority before the manager is
        // built, so any media queries it makes have a provider to reach.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        MultiGridReloadManager manager = new MultiGridReloadManager(RuntimeEnvironment.getApplication());
        Intent intent = new Intent().putExtra("EDIT_URI", file.getPath());
        // setIsEditMode must accept the saved file's path under the EDIT_URI extra before the
        // collage data is loaded from that same path.
        assertTrue(manager.setIsEditMode(intent));
        int[] order = manager.loadCollageData(file.getPath());
        manager.LoadMultiGridInfo(intent);

        assertEquals(1, order[0]);
        assertEquals(0, order[1]);
        assertEquals(2, manager.getReloadGridCount());
        assertEquals(505413632, manager.getReloadGridStyle());
        // Only the first two entries of the reloaded path list are compared, so any extra slots do
        // not affect the check.
        assertArrayEquals(photos, java.util.Arrays.copyOf(manager.getReloadedPathList(), 2));
        assertEquals(2, manager.getDecodeInfoList().size());
        // Cell 1, with rectangle (40,0,80,40), must come back both as the draw rectangle and as
        // the destination ROI.
        assertEquals(cells[1], manager.getDetailedInfo().getDrawRect(1));
        assertEquals(cells[1], manager.getDetailedInfo().getDestRoi(1));
    }
}
