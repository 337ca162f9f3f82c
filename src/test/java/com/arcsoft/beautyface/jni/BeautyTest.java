package com.arcsoft.beautyface.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.samsung.android.beauty.PhotoEditorBeauty;
import com.sec.android.mimage.photoretouching.Core.FaceDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeautyTest {
    private static final int W = 40, H = 30;

    /** A white photo with a speckled face-coloured patch at (10, 8)-(30, 22). */
    private static int[] photo() {
        int[] px = new int[W * H];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                boolean face = x >= 10 && x < 30 && y >= 8 && y < 22;
                int v = face ? ((x + y) % 2 == 0 ? 150 : 110) : 255;
                px[y * W + x] = 0xff000000 | (v << 16) | ((v * 3 / 4) << 8) | (v / 2);
            }
        }
        return px;
    }

    /** Face detection as the editor runs it: the face box of a photo, none in a plain one. */
    @Test
    public void faceDetectorFindsTheFace() {
        FaceDetector detector = new FaceDetector();
        assertEquals(new Rect(10, 8, 30, 22), detector.init(Bitmap.createBitmap(photo(), W, H, Bitmap.Config.ARGB_8888)));
        Bitmap plain = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        plain.eraseColor(0xff808080);
        assertNull(detector.init(plain));
        detector.destroy();
    }

    /** Beautify smooths the face at the soften level set and leaves the rest of the photo. */
    @Test
    public void beautifySmoothsTheFace() {
        BeautyEngine engine = new BeautyEngine();
        engine.uninit();
        assertEquals(0, engine.init(new BeautyEngine.InitParam(BeautyEngine.ARCSOFT_SKIN_BASE_MODE)));
        BeautyEngine.Property p = new BeautyEngine.Property();
        engine.getProperty(p);
        p.iFeatureNeeded = BeautyEngine.FEATURE_SKIN_SOFTEN;
        p.iSkinSoftenLevel = 100;
        engine.setProperty(p);
        int[] src = photo();
        int[] dst = new int[W * H];
        assertEquals(0, engine.beautyFace(src, W, H, 1, dst));
        int before = Math.abs(red(src, 20, 15) - red(src, 21, 15));
        int after = Math.abs(red(dst, 20, 15) - red(dst, 21, 15));
        assertTrue(after < before);
        assertEquals(src[2], dst[2]);
        engine.uninit();
    }

    /** Portrait beauty on YUV: faces found in any orientation, listed faces beautified in place. */
    @Test
    public void portraitBeautyOnYuv() {
        PhotoEditorBeauty.getInstance();
        assertTrue(PhotoEditorBeauty.Init());
        int[] px = photo();
        byte[] yuv = new byte[W * H * 3 / 2];
        for (int i = 0; i < W * H; i++) {
            yuv[i] = (byte) ((((px[i] >> 16) & 0xff) * 77 + ((px[i] >> 8) & 0xff) * 150 + (px[i] & 0xff) * 29) >> 8);
        }
        assertEquals(0, PhotoEditorBeauty.runFD(new byte[W * H], W, H, 1));
        assertEquals(1, PhotoEditorBeauty.runFD(yuv, W, H, 1));
        assertEquals(new Rect(10, 8, 30, 22), PhotoEditorBeauty.getInstance().getFaceRect(0));
        PhotoEditorBeauty.setProperty(100, 0, 0, 0);
        byte before = yuv[15 * W + 20];
        PhotoEditorBeauty.runBeauty(yuv, W, H, new int[]{0}, 1);
        assertNotEquals(before, yuv[15 * W + 20]);
        PhotoEditorBeauty.Release();
    }

    private static int red(int[] px, int x, int y) {
        return (px[y * W + x] >> 16) & 0xff;
    }
}
