package co.miveza.mgcsc.v2.processors;

import android.graphics.Bitmap;

import co.miveza.mgcsc.entities.CropWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the best crop windows: at most max of them, in score order, none overlapping a better one
 * by more than OVERLAP of the smaller window's area, each inside the bitmap, ranked from 1.
 */
public class CropFilter {
    private static final float OVERLAP = 0.8f;

    public static List<CropWindow> filter(List<CropWindow> windows, int ratioW, int ratioH, Bitmap src, int max) {
        List<CropWindow> kept = new ArrayList<>();
        for (CropWindow w : windows) {
            if (kept.size() >= max) {
                break;
            }
            CropWindow c = w.copy();
            c.left = Math.max(0, c.left);
            c.top = Math.max(0, c.top);
            c.right = Math.min(src.getWidth(), c.right);
            c.bottom = Math.min(src.getHeight(), c.bottom);
            if (c.right <= c.left || c.bottom <= c.top) {
                continue;
            }
            boolean overlaps = false;
            for (CropWindow k : kept) {
                int iw = Math.min(k.right, c.right) - Math.max(k.left, c.left);
                int ih = Math.min(k.bottom, c.bottom) - Math.max(k.top, c.top);
                if (iw > 0 && ih > 0 && iw * (long) ih > OVERLAP * Math.min(k.area(), c.area())) {
                    overlaps = true;
                    break;
                }
            }
            if (!overlaps) {
                c.rank = kept.size() + 1;
                kept.add(c);
            }
        }
        return kept;
    }
}
