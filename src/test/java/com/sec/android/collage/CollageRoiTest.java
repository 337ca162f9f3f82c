package com.sec.android.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class CollageRoiTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A collage saved with its cells' regions, photo paths and layout data loads them back, and stays a picture. */
    @Test
    public void roiSavedWithTheCollageLoadsBack() throws Exception {
        Bitmap picture = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        MultiGridCollage collage = new MultiGridCollage();
        collage.setCollageBitmap(picture);
        String[] photos = {"/photos/a.jpg", "/photos/b.jpg"};
        for (int i = 0; i < photos.length; i++) {
            MultiGridROINode node = new MultiGridROINode();
            node.addVertexPos(new Point(i * 40, 0));
            node.addVertexPos(new Point(i * 40 + 40, 0));
            node.addVertexPos(new Point(i * 40 + 40, 40));
            node.addVertexPos(new Point(i * 40, 40));
            node.setFilePath(photos[i]);
            node.setLevel(i + 1);
            collage.addROInfo(node);
        }
        collage.setDetailedInfo(ByteBuffer.wrap(new byte[]{7, 8, 9}));
        File file = new File(tmp.getRoot(), "collage.jpg");
        assertTrue(collage.save(file.getPath(), MultiGridCollage.MultiGridImageFileFormat.JPEG));

        MultiGridCollage loaded = new MultiGridCollage();
        assertTrue(loaded.load(file.getPath()));
        assertEquals(2, loaded.getROICount());
        MultiGridROINode second = loaded.getROIInfo(1);
        assertEquals("/photos/b.jpg", second.getFilePath());
        assertEquals(2, second.getLevel());
        assertEquals(4, second.getVertexCount());
        assertEquals(new Point(80, 40), second.getVertexPos(2));
        assertEquals(9, loaded.getDetailedInfo().get(2));
        byte[] saved = java.nio.file.Files.readAllBytes(file.toPath());
        assertEquals(80, BitmapFactory.decodeByteArray(saved, 0, saved.length).getWidth());
    }
}
