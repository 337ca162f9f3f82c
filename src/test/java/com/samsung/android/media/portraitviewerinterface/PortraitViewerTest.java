/*
 * Covers the static SemPortraitViewer API, the portrait background effect ring and
 * SecPortraitPhoto's error path. The viewer is used in a fixed order: parse a file, initialize (0
 * means success), read sizes or process a preview, then deInitialize. Its methods are static, so
 * each test that initializes it ends with deInitialize. The third test reaches the engine's
 * failure path by replacing SecPortraitPhoto's private engine through reflection.
 */
package com.samsung.android.media.portraitviewerinterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.samsung.android.media.portraitviewerinterface.clientinterface.SemPortraitViewer;
import com.samsung.android.portrait.engine.SinglePortraitWrapper;
import com.samsung.android.portrait.portraitinterface.SecPortraitImageBuffer;
import com.samsung.android.portrait.portraitinterface.SecPortraitPhoto;
import com.samsung.android.portrait.portraitinterface.SecPortraitProperty;

import android.graphics.RectF;

import com.sec.android.mimage.photoretouching.spe.controller.states.portrait_bg_effect.PortraitEffectCircle;
import com.sec.android.mimage.photoretouching.spe.util.model.ClipInfo;

import edit.ImageEditState;
import effect.PortraitEffectState;
import image.ImageInfoHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PortraitViewerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A light photo with a brown subject at (30, 12)-(66, 56), as a JPEG file. */
    private File photoFile() throws Exception {
        // Light grey 96 by 64 background; the brown rectangle holds pixel (48, 34), while (5, 5)
        // stays in the background.
        Bitmap photo = Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(Color.rgb(230, 230, 230));
        Paint p = new Paint();
        p.setColor(Color.rgb(150, 90, 60));
        new Canvas(photo).drawRect(30, 12, 66, 56, p);
        // The fixed name allows photoFile to be called only once per test, because newFile throws
        // when the file exists.
        File file = tmp.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** A plain photo opens as add-portrait: its size is known and the preview at a blur level shows the photo. */
    @Test
    public void plainPhotoOpensAsAddPortrait() throws Exception {
        SemPortraitViewer.parse(photoFile().getPath());
        assertEquals(0, SemPortraitViewer.initialize());
        assertEquals(96, SemPortraitViewer.getImageWidth());
        assertEquals(64, SemPortraitViewer.getImageHeight());

        SemPortraitViewer.setEffectLevel(5);
        // The preview bitmap uses the viewer's preview size, which is read back rather than
        // assumed to be 96 by 64.
        Bitmap preview = Bitmap.createBitmap(SemPortraitViewer.getPreviewWidth(), SemPortraitViewer.getPreviewHeight(), Bitmap.Config.ARGB_8888);
        assertEquals(0, SemPortraitViewer.processPreview(preview));
        int subject = preview.getPixel(48, 34);
        // Red above blue by more than 40 keeps the brown subject (150, 90, 60) recognisable after
        // JPEG loss and blur.
        assertTrue(Color.red(subject) > Color.blue(subject) + 40);
        // The background pixel must keep red above 200, near its 230.
        assertTrue(Color.red(preview.getPixel(5, 5)) > 200);
        SemPortraitViewer.deInitialize();
    }

    /**
     * The portrait background effect's ring follows the face rectangle the viewer reads from the
     * photo's portrait data; a plain photo has none, so the ring sits at the preview's top,
     * centred, 70% of the shorter side wide.
     */
    @Test
    public void effectRingCirclesTheFace() throws Exception {
        SemPortraitViewer.parse(photoFile().getPath());
        assertEquals(0, SemPortraitViewer.initialize());
        PortraitEffectCircle circle = new PortraitEffectCircle(RuntimeEnvironment.getApplication(), null);
        circle.effectState = new PortraitEffectState();
        circle.effectState.effectMode = 1;
        circle.effectState.faceRectUpdated = true;
        RectF screen = new RectF(0, 0, 960, 640);
        // Preview and screen get the same 960 by 640 rectangle twice, so their coordinates
        // coincide.
        circle.effectState.preview.setRects(screen, screen);
        circle.previewLayout = new ImageEditState();
        circle.previewLayout.setRects(screen, screen);
        circle.imageInfo = new ImageInfoHolder();
        ClipInfo clip = circle.imageInfo.clipInfo;
        // A clip of size 1 centred at 0.5 covers the whole image and maps it one to one onto the
        // preview.
        clip.width = clip.height = 1f;
        clip.centerX = clip.centerY = 0.5f;

        RectF ring = circle.getFaceCenter();
        // The shorter side 640 times 0.7 gives 448; centring across 960 gives left (960 - 448) / 2
        // = 256 and right 704, with top 0 and bottom 448.
        assertEquals(new RectF(256, 0, 704, 448), ring);
        circle.draw(new Canvas(Bitmap.createBitmap(960, 640, Bitmap.Config.ARGB_8888)));
        // One draw call must draw the ring exactly once.
        assertEquals(1, circle.effectState.circleDraws);
        SemPortraitViewer.deInitialize();
    }

    /** When the engine fails on an image, the gallery portrait run reports the error and leaves the output buffer as it was. */
    @Test
    public void failedPortraitRunReportsError() throws Exception {
        SecPortraitPhoto photo = new SecPortraitPhoto();
        assertEquals(SecPortraitProperty.PORTRAIT_ERROR_CODE_NONE, photo.initialize(0));
        // The swap comes after initialize, so whatever initialize stored in engineHandle is
        // replaced by the failing engine.
        Field engine = SecPortraitPhoto.class.getDeclaredField("engineHandle");
        engine.setAccessible(true);
        engine.set(photo, new SinglePortraitWrapper() {
            @Override
            public int process() {
                return 1;
            }
        });
        int[] pixels = new int[4 * 4];
        java.util.Arrays.fill(pixels, Color.GRAY);
        // The output starts as all zeros, and the last assertion checks it is still all zeros
        // after the failed run.
        SecPortraitImageBuffer out = new SecPortraitImageBuffer(new int[4 * 4], SecPortraitProperty.PORTRAIT_IMAGE_FORMAT_ARGB, 4, 4);

        // The engine returns 1 from process, and run must turn that into
        // PORTRAIT_ERROR_CODE_ERROR.
        assertEquals(SecPortraitProperty.PORTRAIT_ERROR_CODE_ERROR, photo.run(new SecPortraitImageBuffer(pixels, SecPortraitProperty.PORTRAIT_IMAGE_FORMAT_ARGB, 4, 4), out));
        assertArrayEquals(new int[4 * 4], out.getBuffer());
    }
}
