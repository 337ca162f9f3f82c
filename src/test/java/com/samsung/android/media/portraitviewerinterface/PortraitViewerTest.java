package com.samsung.android.media.portraitviewerinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.samsung.android.media.portraitviewerinterface.clientinterface.SemPortraitViewer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PortraitViewerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A plain photo opens as add-portrait: its size is known and the preview at a blur level shows the photo. */
    @Test
    public void plainPhotoOpensAsAddPortrait() throws Exception {
        Bitmap photo = Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(Color.rgb(230, 230, 230));
        Paint p = new Paint();
        p.setColor(Color.rgb(150, 90, 60));
        new Canvas(photo).drawRect(30, 12, 66, 56, p);
        File file = tmp.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }

        SemPortraitViewer.parse(file.getPath());
        assertEquals(0, SemPortraitViewer.initialize());
        assertEquals(96, SemPortraitViewer.getImageWidth());
        assertEquals(64, SemPortraitViewer.getImageHeight());

        SemPortraitViewer.setEffectLevel(5);
        Bitmap preview = Bitmap.createBitmap(SemPortraitViewer.getPreviewWidth(), SemPortraitViewer.getPreviewHeight(), Bitmap.Config.ARGB_8888);
        assertEquals(0, SemPortraitViewer.processPreview(preview));
        int subject = preview.getPixel(48, 34);
        assertTrue(Color.red(subject) > Color.blue(subject) + 40);
        assertTrue(Color.red(preview.getPixel(5, 5)) > 200);
        SemPortraitViewer.deInitialize();
    }
}
