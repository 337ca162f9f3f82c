package com.obrovio.agifDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.obrovio.agifEncoder.QuramAGIFEncoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class QuramAGIFDecoderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final int[] COLORS = { Color.RED, Color.GREEN, Color.BLUE };

    /** Saves a GIF the way the motion photo screen does: delay, loop, one frame per photo. */
    private File gif() throws Exception {
        File f = tmp.newFile("motion.gif");
        QuramAGIFEncoder agif = new QuramAGIFEncoder();
        agif.setDelay(300);
        agif.setDispose(0);
        agif.setRepeat(0);
        assertTrue(agif.start(f.getPath()));
        for (int c : COLORS) {
            Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            frame.eraseColor(c);
            agif.setSize(40, 30);
            assertTrue(agif.addFrameTP(frame));
        }
        assertTrue(agif.finish());
        return f;
    }

    private static void assertFrames(QuramAGIFDecoder dec) {
        assertEquals(3, dec.getNumOfFrame());
        assertEquals(40, dec.getWidth());
        assertEquals(30, dec.getHeight());
        assertEquals(300, dec.getDelay());
        Bitmap out = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        for (int c : COLORS) {
            assertEquals(1, dec.decodeFrame(out));
            int p = out.getPixel(20, 15);
            assertEquals(Color.red(c), Color.red(p), 8);
            assertEquals(Color.green(c), Color.green(p), 8);
            assertEquals(Color.blue(c), Color.blue(p), 8);
        }
        assertTrue(dec.finish());
    }

    /** A saved GIF reads back with its size, delay and frames in order, from a path or a stream. */
    @Test
    public void savedGifReadsBackFrameByFrame() throws Exception {
        File f = gif();
        assertFrames(new QuramAGIFDecoder(f.getPath()));
        try (FileInputStream is = new FileInputStream(f)) {
            assertFrames(new QuramAGIFDecoder(is));
        }
    }

    /** A file that is no GIF opens with no frames and no size, which the callers treat as a failed open. */
    @Test
    public void nonGifHasNoFrames() throws Exception {
        File f = tmp.newFile("photo.gif");
        java.nio.file.Files.write(f.toPath(), "GIF-less".getBytes());
        QuramAGIFDecoder dec = new QuramAGIFDecoder(f.getPath());
        assertEquals(0, dec.getNumOfFrame());
        assertEquals(0, dec.getWidth());
    }
}
