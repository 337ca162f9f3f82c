package com.samsung.android.media.imageprocessingPE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoEnhanceTest {
    private static int grey(int v) {
        return 0xff000000 | (v << 16) | (v << 8) | v;
    }

    /** Auto-enhance of a dull photo spreads its tones; the face box is turned with the photo. */
    @Test
    public void dullPhotoGetsItsFullRange() {
        int w = 40, h = 30;
        int[] in = new int[w * h];
        for (int i = 0; i < in.length; i++) {
            in[i] = grey(100 + (i % w));
        }
        int[] out = new int[w * h];
        SemAutoEnhanceImageROIPE[] faces = {new SemAutoEnhanceImageROIPE(10, 20, 30, 40)};
        assertEquals(0, SemAutoEnhancePE.enhanceImage(in, out, w, h, 6, 1, faces, RuntimeEnvironment.getApplication()));
        int min = 255, max = 0;
        for (int c : out) {
            min = Math.min(min, c & 0xff);
            max = Math.max(max, c & 0xff);
        }
        assertTrue(min < 20 && max > 235);
        assertEquals(20, faces[0].s32Left);
        assertEquals(0, faces[0].s32Top);
        assertEquals(40, faces[0].s32Right);
        assertEquals(20, faces[0].s32Bottom);
    }
}
