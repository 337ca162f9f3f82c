package com.sec.android.mimage.photoretouching.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.ViewStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResizeEffectTest {
    /** A decoded photo on a 1280x720 display, as the editor sets it up. */
    private static ImageData photo(int w, int h) {
        ViewStatus.setDisplaySize(1280, 720);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(30, 90, 160));
        ImageData data = new ImageData();
        data.setDecodedImage(RuntimeEnvironment.getApplication(), b, Uri.parse("file:///photo.jpg"), 0);
        return data;
    }

    private static void touch(ResizeEffect effect, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        effect.resizeTouch(e);
        e.recycle();
    }

    private static ResizeRect rect(ResizeEffect effect) throws Exception {
        Field f = ResizeEffect.class.getDeclaredField("mResizeRect");
        f.setAccessible(true);
        return (ResizeRect) f.get(effect);
    }

    /**
     * Dragging the bottom-right corner inwards shrinks the frame with the photo's proportions,
     * and applying it scales the preview and the original by the frame's size.
     */
    @Test
    public void cornerDragKeepsProportionsAndApplyScalesTheImage() throws Exception {
        ImageData data = photo(800, 600);
        ResizeEffect effect = new ResizeEffect(data, RuntimeEnvironment.getApplication());
        effect.setOnCallback(() -> { });
        ResizeRect frame = rect(effect);
        int pw = data.getPreviewWidth(), ph = data.getPreviewHeight();
        RectF start = new RectF(frame.getRoi());
        assertEquals(0.75f * pw, start.width(), 2f); // starts at 75% of the preview

        touch(effect, MotionEvent.ACTION_DOWN, start.right, start.bottom);
        touch(effect, MotionEvent.ACTION_MOVE, start.right - pw / 8f, start.bottom - ph / 8f);
        touch(effect, MotionEvent.ACTION_UP, start.right - pw / 8f, start.bottom - ph / 8f);

        RectF end = frame.getRoi();
        assertTrue(end.width() < start.width() - pw / 16f);
        assertEquals(start.width() / start.height(), end.width() / end.height(), 0.02f);
        assertEquals(start.left, end.left, 1f); // the opposite corner stays
        assertEquals(start.top, end.top, 1f);

        effect.applyPreview();
        float scale = end.width() / pw;
        assertEquals((int) (pw * scale), data.getPreviewWidth(), 2);
        effect.applyOriginal();
        assertEquals((int) (800 * effect.getScaleW()), data.getOriginalWidth());
        assertEquals((int) (600 * effect.getScaleH()), data.getOriginalHeight());
        assertEquals(800f / 600f, data.getOriginalWidth() / (float) data.getOriginalHeight(), 0.02f);
    }

    /** The frame cannot be dragged smaller than a tenth of the preview's shorter side. */
    @Test
    public void frameStopsAtItsMinimumSize() throws Exception {
        ImageData data = photo(800, 600);
        ResizeEffect effect = new ResizeEffect(data, RuntimeEnvironment.getApplication());
        effect.setOnCallback(() -> { });
        ResizeRect frame = rect(effect);
        RectF start = new RectF(frame.getRoi());

        touch(effect, MotionEvent.ACTION_DOWN, start.right, start.bottom);
        touch(effect, MotionEvent.ACTION_MOVE, start.left - 50, start.top - 50);
        touch(effect, MotionEvent.ACTION_UP, start.left - 50, start.top - 50);

        float min = 0.1f * Math.min(data.getPreviewWidth(), data.getPreviewHeight());
        RectF end = frame.getRoi();
        assertTrue(end.width() >= min - 1 && end.height() >= min - 1);
        assertTrue(end.width() < start.width());
    }

    /** A stamp effect whose pager is not set up reports its first page. */
    @Test
    public void stampEffectWithoutAPagerIsOnItsFirstPage() {
        assertEquals(0, new StampEffect().getCurPos());
    }

    /** The frame pager view made from a context alone (no frame screen) is made. */
    @Test
    public void framePagerFromAContextAloneIsMade() {
        new com.sec.android.mimage.photoretouching.Interface.view.FrameListView(RuntimeEnvironment.getApplication());
    }
}
