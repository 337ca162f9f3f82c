package co.miveza.mgcsc.v2.utils;

import android.graphics.Bitmap;

import co.miveza.mgcsc.entities.ImageFeatures;
import co.miveza.mgcsc.utils.LineDetectResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the analysis image into ImageFeatures (luma and edge maps) and finds its straight lines
 * and their dominant angle, which the smart crop uses to straighten the crop.
 */
public class FeatureExtractor {
    private static final int EDGE_THRESHOLD = 64;

    public static ImageFeatures extract(Bitmap bitmap) {
        ImageFeatures f = new ImageFeatures();
        f.width = bitmap.getWidth();
        f.height = bitmap.getHeight();
        int n = f.width * f.height;
        f.pixels = new int[n];
        bitmap.getPixels(f.pixels, 0, f.width, 0, 0, f.width, f.height);
        f.gray = new byte[n];
        for (int i = 0; i < n; i++) {
            int c = f.pixels[i];
            f.gray[i] = (byte) ((((c >> 16) & 0xff) * 77 + ((c >> 8) & 0xff) * 150 + (c & 0xff) * 29) >> 8);
        }
        f.edgeMap = new byte[n];
        for (int y = 1; y < f.height - 1; y++) {
            for (int x = 1; x < f.width - 1; x++) {
                int i = y * f.width + x;
                int gx = (f.gray[i + 1] & 0xff) - (f.gray[i - 1] & 0xff);
                int gy = (f.gray[i + f.width] & 0xff) - (f.gray[i - f.width] & 0xff);
                f.edgeMap[i] = (byte) Math.min(255, Math.abs(gx) + Math.abs(gy));
            }
        }
        return f;
    }

    /**
     * Lines are runs of edge pixels: each row or column where more than half the pixels are edges
     * gives one line {x0, y0, x1, y1} from its first to its last edge pixel.
     */
    public static LineDetectResult detectLines(ImageFeatures f) {
        LineDetectResult r = new LineDetectResult();
        r.width = f.width;
        r.height = f.height;
        r.lines = new ArrayList<>();
        for (int y = 0; y < f.height; y++) {
            int count = 0, first = -1, last = -1;
            for (int x = 0; x < f.width; x++) {
                if ((f.edgeMap[y * f.width + x] & 0xff) > EDGE_THRESHOLD) {
                    count++;
                    if (first < 0) first = x;
                    last = x;
                }
            }
            if (count * 2 > f.width) {
                r.lines.add(new Integer[]{first, y, last, y});
            }
        }
        for (int x = 0; x < f.width; x++) {
            int count = 0, first = -1, last = -1;
            for (int y = 0; y < f.height; y++) {
                if ((f.edgeMap[y * f.width + x] & 0xff) > EDGE_THRESHOLD) {
                    count++;
                    if (first < 0) first = y;
                    last = y;
                }
            }
            if (count * 2 > f.height) {
                r.lines.add(new Integer[]{x, first, x, last});
            }
        }
        return r;
    }

    /**
     * The tilt in degrees of the longest line from the nearest axis (-45..45); 0 without lines.
     */
    public static double dominantAngle(List<Integer[]> lines) {
        double best = -1;
        double angle = 0;
        for (Integer[] l : lines) {
            double dx = l[2] - l[0];
            double dy = l[3] - l[1];
            double len = Math.hypot(dx, dy);
            if (len > best) {
                best = len;
                double a = Math.toDegrees(Math.atan2(dy, dx));
                while (a > 45) a -= 90;
                while (a < -45) a += 90;
                angle = a;
            }
        }
        return angle;
    }
}
