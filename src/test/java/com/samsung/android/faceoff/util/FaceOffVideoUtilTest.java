package com.samsung.android.faceoff.util;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The face-off video reader, on the library's Java side (its FFmpeg and OpenCV native libraries are not here). */
@RunWith(RobolectricTestRunner.class)
public class FaceOffVideoUtilTest {
    /** A video path that names no file: the first frame grab reports the failure. */
    @Test
    public void missingVideoGivesNoFrame() {
        System.setProperty("org.bytedeco.javacpp.loadlibraries", "false");
        FaceOffVideoUtil video = new FaceOffVideoUtil();
        video.init("/no/such/clip.mp4");
        assertFalse(video.getNextFrame());
    }
}
