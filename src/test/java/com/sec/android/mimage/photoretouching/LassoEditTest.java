/*
 * Runs the lasso editor from start to finish. It writes a 120x90 blue PNG with a red rectangle
 * from (40,30) to (80,60), opens LassoEditActivity on it with the network up, accepts the
 * first-run notice, draws a closed path inside the red area and presses Done. The result must be a
 * content uri whose decoded image is about the lasso's 30x20 size, with red at its centre. waitFor
 * polls the main looper, and touch maps image pixels to view coordinates.
 */
package com.sec.android.mimage.photoretouching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LassoEditTest {
    /**
     * Up to 300 rounds of a 10 ms sleep followed by a looper idle (about 3 s), ending early once
     * done holds; it fails the test if done is still false at the end.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Maps an image-pixel point into the bounds the edit state reports for the drawn image; e.g.
     * ix 45 on a 120-pixel-wide image lands at left + 45/120 of the bounds' width. The event goes
     * straight to the surface view and is recycled afterwards.
     */
    private static void touch(LassoEditActivity a, int action, float ix, float iy) {
        RectF b = a.editState.getBounds();
        float x = b.left + ix * b.width() / a.sourceBitmap.getWidth();
        float y = b.top + iy * b.height() / a.sourceBitmap.getHeight();
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        a.surfaceView.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Online, the notice comes first and shows its whole message; a lasso drawn round the object in a photo selects it; Done returns the object alone, cut to its box, by a content uri that the caller can read. */
    @Test
    public void lassoSelectsAnObjectAndReturnsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(photo).drawRect(40, 30, 80, 60, red);
        File file = new File(app.getCacheDir(), "object.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        StartCommand.internetUp();
        Intent open = new Intent(app, LassoEditActivity.class).setData(Uri.fromFile(file));
        LassoEditActivity a = Robolectric.buildActivity(LassoEditActivity.class, open).setup().get();
        Dialog notice = ShadowDialog.getLatestDialog();
        View ok = notice.findViewById(R.id.notice_ok_button);
        TextView message = (TextView) ((ViewGroup) ok.getParent()).getChildAt(0);
        // The message view must be at least as tall as its laid-out text, so no line is cut off.
        assertTrue(message.getHeight() >= message.getLayout().getHeight());
        ok.performClick();
        waitFor(() -> a.isLoaded);
        // 1 << 30 is MeasureSpec.EXACTLY, so the view is measured at exactly 1080 by 1500 and laid
        // out there, which gives real bounds before touches are mapped.
        a.surfaceView.measure(1080 | (1 << 30), 1500 | (1 << 30));
        a.surfaceView.layout(0, 0, 1080, 1500);

        // Traces a path clockwise from (45,35) through (75,35) and (75,55) to (45,55), ending at
        // (45,36) right beside the start so the path closes.
        touch(a, MotionEvent.ACTION_DOWN, 45, 35);
        touch(a, MotionEvent.ACTION_MOVE, 75, 35);
        touch(a, MotionEvent.ACTION_MOVE, 75, 55);
        touch(a, MotionEvent.ACTION_MOVE, 45, 55);
        touch(a, MotionEvent.ACTION_UP, 45, 36);
        // Done is pressed only once the top bar's OK button reports that a selection exists.
        waitFor(() -> a.topActionBar.findViewById(R.id.btnOk).isEnabled());

        a.bottomActionBar.findViewById(R.id.btnOk).performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Uri result = shadowOf(a).getResultIntent().getData();
        assertEquals("content", result.getScheme()); // a file uri into the app's cache: the read grant does not cover it
        Bitmap cut = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(result));
        // The lasso spans 30 by 20 pixels (45 to 75, 35 to 55); a margin of 2 either way allows
        // for edge rounding.
        assertTrue(cut.getWidth() >= 28 && cut.getWidth() <= 32);
        assertTrue(cut.getHeight() >= 18 && cut.getHeight() <= 22);
        assertEquals(Color.RED, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
    }
}
