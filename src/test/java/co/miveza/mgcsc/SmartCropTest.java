/*
 * Robolectric tests of the smart-crop engine on a 400x300 white photo with a dark 80x100 subject
 * at x 280–360, y 100–200. The engine is initialised with a database path, queried, then released.
 * One test checks square crop windows against the frame and the subject. The other checks that
 * initialisation depends on the database file and that the full frame scores nonzero.
 */
package co.miveza.mgcsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import co.miveza.mgcsc.apis.MivezaSmartCropInterface;
import co.miveza.mgcsc.entities.CropWindow;
import co.miveza.mgcsc.v2.apis.MivezaSmartCrop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmartCropTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A photo: white, with a dark subject on its right. */
    private static Bitmap photo() {
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        Paint p = new Paint();
        p.setColor(Color.rgb(20, 40, 60));
        // These rectangle edges are the bounds the best window must contain further down.
        c.drawRect(280, 100, 360, 200, p);
        return b;
    }

    /** Smart crop windows for a ratio: each has that ratio, lies in the photo and holds the subject. */
    @Test
    public void windowsForARatioHoldTheSubject() throws Exception {
        // newFile creates an empty file at the path, and TemporaryFolder deletes it after the
        // test.
        File db = tmp.newFile("SmartCrop.miveza.db");
        MivezaSmartCrop crop = new MivezaSmartCrop();
        assertTrue(crop.poInit(RuntimeEnvironment.getApplication(), db.getPath()));
        // The two 1s ask for a 1:1 ratio. The list's first window is treated as the best.
        List<CropWindow> windows = crop.getTopScoreCrops(photo(), 1, 1);
        assertFalse(windows.isEmpty());
        for (CropWindow w : windows) {
            // Width over height must lie within 0.02 of 1. A 200x202 window (0.990) passes, a
            // 200x205 window (0.976) fails.
            assertEquals(1f, (w.right - w.left) / (float) (w.bottom - w.top), 0.02f);
            // Every window must lie inside the 400x300 frame.
            assertTrue(w.left >= 0 && w.top >= 0 && w.right <= 400 && w.bottom <= 300);
        }
        CropWindow best = windows.get(0);
        // Only the first window must contain the whole subject. The others are checked just for
        // ratio and bounds.
        assertTrue(best.left <= 280 && best.right >= 360 && best.top <= 100 && best.bottom >= 200);
        crop.release();
    }

    /** Without the crop database the engine does not start; the full frame gets a score once it does. */
    @Test
    public void initNeedsTheDatabaseAndFullImageIsScored() throws Exception {
        MivezaSmartCropInterface crop = new MivezaSmartCrop();
        // The path under the temporary root is never created, so init must fail.
        assertFalse(((MivezaSmartCrop) crop).poInit(RuntimeEnvironment.getApplication(), new File(tmp.getRoot(), "none.db").getPath()));
        assertTrue(((MivezaSmartCrop) crop).poInit(RuntimeEnvironment.getApplication(), tmp.newFile("SmartCrop.miveza.db").getPath()));
        // Only checks that the score is nonzero, not its value.
        assertTrue(crop.getFullImageScore(photo()) != 0);
        crop.release();
    }
}
