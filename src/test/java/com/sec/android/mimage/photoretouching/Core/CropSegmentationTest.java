/*
 * Drives the lasso crop end to end on a drawn photo: a 200x150 white image with a dark blue
 * rectangle at (70, 50)-(130, 100). The photo is decoded into ImageData, a CropEffect is built on
 * it, and touch events trace a closed diamond around the rectangle. After the stroke the test
 * expects segmentation to be ready and the applied preview to shrink. The centre of the cut-out
 * must be the opaque rectangle colour and its top-left corner fully transparent. The native
 * segmentation library is loaded first, and the engine is released at the end.
 */
package com.sec.android.mimage.photoretouching.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.Interface.ActionBarManager;
import com.sec.android.mimage.photoretouching.ViewStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Lasso crop: the stroke around a subject is segmented and matted into the cut-out. */
@RunWith(RobolectricTestRunner.class)
public class CropSegmentationTest {
    /**
     * Wraps one pointer event at the current uptime and feeds it to the effect's touch handler.
     * The event is recycled afterwards because obtain draws it from a shared pool.
     */
    private static void touch(CropEffect effect, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        effect.touch(e);
        e.recycle();
    }

    @Test
    public void lassoAroundSubjectCutsItOut() {
        // The crop screen (CropView) loads the segmentation library when it opens.
        System.loadLibrary("saiv_vision");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The display size is set before the image is decoded, as the editor does. The stroke is
        // given in photo pixels and scaled by sx and sy into preview pixels, so it encloses the
        // subject whatever preview size results.
        ViewStatus.setDisplaySize(1280, 720);
        Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(20, 40, 120));
        new Canvas(photo).drawRect(70, 50, 130, 100, paint);
        ImageData data = new ImageData();
        data.setDecodedImage(activity, photo, Uri.parse("file:///photo.jpg"), 0);
        float sx = data.getPreviewWidth() / 200f, sy = data.getPreviewHeight() / 150f;
        CropEffect effect = new CropEffect(activity, data);
        effect.setActionBarManager(new ActionBarManager(activity));
        effect.init(287314693);

        // A diamond around the subject.
        touch(effect, MotionEvent.ACTION_DOWN, 100 * sx, 20 * sy);
        touch(effect, MotionEvent.ACTION_MOVE, 160 * sx, 75 * sy);
        touch(effect, MotionEvent.ACTION_MOVE, 100 * sx, 130 * sy);
        touch(effect, MotionEvent.ACTION_MOVE, 40 * sx, 75 * sy);
        touch(effect, MotionEvent.ACTION_MOVE, 100 * sx, 20 * sy);
        touch(effect, MotionEvent.ACTION_UP, 100 * sx, 20 * sy);

        assertTrue(effect.isSegmentationReadyForApply());
        assertTrue(effect.applyPreview());
        int w = data.getPreviewWidth(), h = data.getPreviewHeight();
        // The diamond spans 120x110 photo pixels (x 40..160, y 20..130). The cut-out may be no
        // larger than that box plus two photo pixels, measured in preview units.
        assertTrue(w < 122 * sx && h < 112 * sy);
        int[] cut = data.getPreviewInputBuffer();
        // OR-ing in full alpha compares the colour alone, since the matte may leave the centre
        // slightly translucent. The next line checks that alpha stays above 200.
        assertEquals(Color.rgb(20, 40, 120), cut[(h / 2) * w + w / 2] | 0xff000000);
        assertTrue(Color.alpha(cut[(h / 2) * w + w / 2]) > 200);
        // cut[0] is the top-left corner, which lies on the white background outside the subject,
        // and the matte must clear it to alpha 0.
        assertEquals(0, Color.alpha(cut[0]));
        effect.segEngineRelease();
    }
}
