/*
 * Robolectric tests of face detection and portrait beautify on a 40x30 pixel array with a
 * face-coloured box at (10, 8)–(30, 22). The first test expects two detectors to return that box
 * and to reject a uniform grey image. The second decodes the photo into ImageData, applies the
 * portrait effect at 100, and compares the preview's input and output buffers.
 */
package com.arcsoft.beautyface.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import com.sec.android.mimage.photoretouching.Core.FaceDetector;
import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.Core.PortraitEffect;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.spe.util.PortraitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Face detection and beautify as the editors run them, on the face stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BeautyTest {
    private static final int W = 40, H = 30;

    /** A white photo with a speckled face-coloured patch at (10, 8)-(30, 22). */
    private static int[] photo() {
        // Row-major, so pixel (x, y) is at y*W + x.
        int[] px = new int[W * H];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // Unlike the beauty screen's test photo, this box keeps its corners: a full 20x14
                // patch.
                boolean face = x >= 10 && x < 30 && y >= 8 && y < 22;
                // Horizontally neighbouring face pixels differ by 40 in red (150 vs 110). The
                // softening assertion relies on this.
                int v = face ? ((x + y) % 2 == 0 ? 150 : 110) : 255;
                // Same channel formula as elsewhere: red v, green 3v/4, blue v/2.
                px[y * W + x] = 0xff000000 | (v << 16) | ((v * 3 / 4) << 8) | (v / 2);
            }
        }
        return px;
    }

    /** The old editor's face detector and the single-image editor's portrait helper find the face box; a plain photo has none. */
    @Test
    public void editorsFindTheFace() {
        Rect face = new Rect(10, 8, 30, 22);
        FaceDetector detector = new FaceDetector();
        // init returns the found face rect and null when there is none.
        assertEquals(face, detector.init(Bitmap.createBitmap(photo(), W, H, Bitmap.Config.ARGB_8888)));
        Bitmap plain = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        plain.eraseColor(0xff808080);
        assertNull(detector.init(plain));
        detector.destroy();

        PortraitHelper helper = new PortraitHelper(null, null);
        // Exactly one rect, equal to the box.
        assertArrayEquals(new Rect[]{face}, helper.getFacesRect(photo(), W, H));
        int[] grey = new int[W * H];
        java.util.Arrays.fill(grey, 0xff808080);
        // A uniform grey has no face, while the test photo has one.
        assertFalse(helper.checkFace(grey, W, H));
        assertTrue(helper.checkFace(photo(), W, H));
    }

    /** Soften skin in the editor's portrait effect smooths the face of the preview and leaves the rest. */
    @Test
    public void portraitEffectSoftensTheFace() {
        ViewStatus.setDisplaySize(1280, 720);
        ImageData data = new ImageData();
        data.setDecodedImage(RuntimeEnvironment.getApplication(), Bitmap.createBitmap(photo(), W, H, Bitmap.Config.ARGB_8888),
                Uri.parse("file:///face.jpg"), 0);
        // The preview width is the row stride for reading preview buffers with red().
        int pw = data.getPreviewWidth();
        PortraitEffect effect = new PortraitEffect(data);
        // Both callbacks do nothing. The test reads the buffers directly instead.
        effect.setOnCallback(new PortraitEffect.OnCallback() {
            @Override
            public void invalidate() {
            }

            @Override
            public void afterApplyPreview() {
            }
        });
        effect.init(385881860, false);
        // Exactly one face must be found in the preview before applying.
        assertEquals(1, effect.getFaceInfOfArcSoft().rtFaces.length);
        Rect face = effect.getFaceInfOfArcSoft().rtFaces[0];
        // The clone keeps the input as it was, whatever later happens to the buffer.
        int[] before = data.getPreviewInputBuffer().clone();

        // Applies the effect at 100, then reads the output buffer.
        effect.addEvent(100);

        int[] after = data.getPreviewOutputBuffer();
        int cx = face.centerX(), cy = face.centerY();
        // The red step between the face centre and its right neighbour must shrink, for example
        // from 40 on the checkerboard to less.
        assertTrue(Math.abs(red(after, pw, cx, cy) - red(after, pw, cx + 1, cy)) < Math.abs(red(before, pw, cx, cy) - red(before, pw, cx + 1, cy)));
        // Index 1 is pixel (1, 0), outside the face, which must come through unchanged.
        assertEquals(before[1], after[1]);
        assertTrue(effect.isPortraitApplied());
    }

    private static int red(int[] px, int w, int x, int y) {
        // w is the row stride, so (x, y) is at y*w + x.
        return (px[y * w + x] >> 16) & 0xff;
    }
}
