package filtersession;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.sec.android.vsw.myfilter.solution.optimizer.MyFilterCeresOptimizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The filter being made from a reference picture: the style engine moves the colours of an identity
 * look-up table from the target picture's look towards the reference's, and the same move gives the
 * filtered preview. The fields hold the last result for the screen that saves it.
 */
public final class FilterSession {
    /** Table levels per channel; the table is a LEVELS×LEVELS tile per blue level, tiles in a square grid. */
    private static final int LEVELS = 16;
    private static final int TILES_PER_ROW = 4;

    public static volatile boolean isProcessing;
    public static Bitmap lutBitmap;
    public static String auxData;
    public static String jsonData;
    /** Engine features: 0..2 the red, green and blue shift; 30 and 31 flags of extra effects (vignette, grain). */
    public static float[] params = new float[32];
    /** Run once the session's data is ready for a screen that waits for it. */
    public static Runnable callback;
    /** Starting crop of the reference picture, in its own pixels; null for the whole picture. */
    public static Rect cropRect;

    private FilterSession() {
    }

    /** Makes the filter that gives target the look of reference; returns target with the filter applied. */
    public static Bitmap create(Bitmap target, Bitmap reference) {
        isProcessing = true;
        try {
            Bitmap source = target.copy(Bitmap.Config.ARGB_8888, false);
            Bitmap style = reference.copy(Bitmap.Config.ARGB_8888, false);
            float[] features = new float[3];
            Bitmap identity = identityLut();
            Bitmap lut = Bitmap.createBitmap(identity.getWidth(), identity.getHeight(), Bitmap.Config.ARGB_8888);
            MyFilterCeresOptimizer.extractStyle(source, style, identity, lut, features);
            Bitmap filtered = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            MyFilterCeresOptimizer.extractStyle(source, style, source, filtered, features);
            float[] next = new float[32];
            System.arraycopy(features, 0, next, 0, features.length);
            params = next;
            lutBitmap = lut;
            auxData = features[0] + "," + features[1] + "," + features[2];
            jsonData = paramJson(features);
            Runnable waiting = callback;
            callback = null;
            if (waiting != null) {
                waiting.run();
            }
            return filtered;
        } finally {
            isProcessing = false;
        }
    }

    /** Identity table: red along x and green along y inside a tile, blue by tile. */
    public static Bitmap identityLut() {
        int side = LEVELS * TILES_PER_ROW;
        int[] px = new int[side * side];
        int step = 255 / (LEVELS - 1);
        for (int b = 0; b < LEVELS; b++) {
            int ox = (b % TILES_PER_ROW) * LEVELS;
            int oy = (b / TILES_PER_ROW) * LEVELS;
            for (int g = 0; g < LEVELS; g++) {
                for (int r = 0; r < LEVELS; r++) {
                    px[(oy + g) * side + ox + r] = Color.rgb(r * step, g * step, b * step);
                }
            }
        }
        return Bitmap.createBitmap(px, side, side, Bitmap.Config.ARGB_8888);
    }

    /** Parameter ranges; the temperature starts where the reference is warmer (red over blue) than the target. */
    private static String paramJson(float[] features) {
        int warmth = Math.max(-50, Math.min(50, Math.round((features[0] - features[2]) * 100)));
        try {
            JSONObject json = new JSONObject();
            json.put("contrast", range(-50, 50, 0));
            json.put("temperature", range(-50, 50, warmth));
            json.put("saturation", range(-50, 50, 0));
            json.put("ai_grain_power", range(0, 100, 0));
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private static String range(int min, int max, int defaultValue) throws JSONException {
        JSONObject r = new JSONObject();
        r.put("min", String.valueOf(min));
        r.put("max", String.valueOf(max));
        r.put("default", String.valueOf(defaultValue));
        r.put("step", "1");
        return r.toString();
    }
}
