package doodleutil;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/** Doodle helpers: the sample strokes the pen previews draw, colour contrast, layout checks. */
public final class DoodleUtils {
    /**
     * Sample strokes for the pen previews, one point a row: x and y as fractions of the preview and
     * the pen pressure. Wide pens draw a short wave, highlighter-like pens a flat line, the others
     * a long S.
     */
    public static final float[][] largePenEvents = {
            {0.100f, 0.500f, 0.500f}, {0.121f, 0.530f, 0.541f}, {0.142f, 0.558f, 0.582f}, {0.163f, 0.586f, 0.623f},
            {0.184f, 0.611f, 0.662f}, {0.205f, 0.632f, 0.701f}, {0.226f, 0.651f, 0.738f}, {0.247f, 0.665f, 0.773f},
            {0.268f, 0.674f, 0.807f}, {0.289f, 0.679f, 0.839f}, {0.311f, 0.679f, 0.868f}, {0.332f, 0.674f, 0.895f},
            {0.353f, 0.665f, 0.919f}, {0.374f, 0.651f, 0.940f}, {0.395f, 0.632f, 0.958f}, {0.416f, 0.611f, 0.973f},
            {0.437f, 0.586f, 0.985f}, {0.458f, 0.558f, 0.993f}, {0.479f, 0.530f, 0.998f}, {0.500f, 0.500f, 1.000f},
            {0.521f, 0.470f, 0.998f}, {0.542f, 0.442f, 0.993f}, {0.563f, 0.414f, 0.985f}, {0.584f, 0.389f, 0.973f},
            {0.605f, 0.368f, 0.958f}, {0.626f, 0.349f, 0.940f}, {0.647f, 0.335f, 0.919f}, {0.668f, 0.326f, 0.895f},
            {0.689f, 0.321f, 0.868f}, {0.711f, 0.321f, 0.839f}, {0.732f, 0.326f, 0.807f}, {0.753f, 0.335f, 0.773f},
            {0.774f, 0.349f, 0.738f}, {0.795f, 0.368f, 0.701f}, {0.816f, 0.389f, 0.662f}, {0.837f, 0.414f, 0.623f},
            {0.858f, 0.442f, 0.582f}, {0.879f, 0.470f, 0.541f}, {0.900f, 0.500f, 0.500f},
    };
    public static final float[][] shortPenEvents = {
            {0.100f, 0.500f, 0.500f}, {0.180f, 0.500f, 0.655f}, {0.260f, 0.500f, 0.794f}, {0.340f, 0.500f, 0.905f},
            {0.420f, 0.500f, 0.976f}, {0.500f, 0.500f, 1.000f}, {0.580f, 0.500f, 0.976f}, {0.660f, 0.500f, 0.905f},
            {0.740f, 0.500f, 0.794f}, {0.820f, 0.500f, 0.655f}, {0.900f, 0.500f, 0.500f},
    };
    public static final float[][] defaultPenEvents = {
            {0.100f, 0.500f, 0.500f}, {0.115f, 0.543f, 0.529f}, {0.130f, 0.586f, 0.558f}, {0.144f, 0.625f, 0.587f},
            {0.159f, 0.661f, 0.615f}, {0.174f, 0.692f, 0.643f}, {0.189f, 0.717f, 0.671f}, {0.204f, 0.735f, 0.698f},
            {0.219f, 0.746f, 0.724f}, {0.233f, 0.750f, 0.750f}, {0.248f, 0.746f, 0.775f}, {0.263f, 0.735f, 0.799f},
            {0.278f, 0.717f, 0.821f}, {0.293f, 0.692f, 0.843f}, {0.307f, 0.661f, 0.864f}, {0.322f, 0.625f, 0.883f},
            {0.337f, 0.586f, 0.901f}, {0.352f, 0.543f, 0.918f}, {0.367f, 0.500f, 0.933f}, {0.381f, 0.457f, 0.947f},
            {0.396f, 0.414f, 0.959f}, {0.411f, 0.375f, 0.970f}, {0.426f, 0.339f, 0.979f}, {0.441f, 0.308f, 0.987f},
            {0.456f, 0.283f, 0.992f}, {0.470f, 0.265f, 0.997f}, {0.485f, 0.254f, 0.999f}, {0.500f, 0.250f, 1.000f},
            {0.515f, 0.254f, 0.999f}, {0.530f, 0.265f, 0.997f}, {0.544f, 0.283f, 0.992f}, {0.559f, 0.308f, 0.987f},
            {0.574f, 0.339f, 0.979f}, {0.589f, 0.375f, 0.970f}, {0.604f, 0.414f, 0.959f}, {0.619f, 0.457f, 0.947f},
            {0.633f, 0.500f, 0.933f}, {0.648f, 0.543f, 0.918f}, {0.663f, 0.586f, 0.901f}, {0.678f, 0.625f, 0.883f},
            {0.693f, 0.661f, 0.864f}, {0.707f, 0.692f, 0.843f}, {0.722f, 0.717f, 0.821f}, {0.737f, 0.735f, 0.799f},
            {0.752f, 0.746f, 0.775f}, {0.767f, 0.750f, 0.750f}, {0.781f, 0.746f, 0.724f}, {0.796f, 0.735f, 0.698f},
            {0.811f, 0.717f, 0.671f}, {0.826f, 0.692f, 0.643f}, {0.841f, 0.661f, 0.615f}, {0.856f, 0.625f, 0.587f},
            {0.870f, 0.586f, 0.558f}, {0.885f, 0.543f, 0.529f}, {0.900f, 0.500f, 0.500f},
    };

    private DoodleUtils() {
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Auto drawing needs room for its suggestion list: tablets, or phones in portrait. */
    public static boolean isAutoDrawSupported(Context context) {
        Configuration c = context.getResources().getConfiguration();
        return c.smallestScreenWidthDp >= 600 || c.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** True when the two colours' relative luminances are less than 1.5 : 1 apart (WCAG contrast ratio). */
    public static boolean isLowContrast(Context context, int color, int background) {
        double l1 = luminance(color) + 0.05;
        double l2 = luminance(background) + 0.05;
        return Math.max(l1, l2) / Math.min(l1, l2) < 1.5;
    }

    private static double luminance(int color) {
        double r = channel(Color.red(color)), g = channel(Color.green(color)), b = channel(Color.blue(color));
        return 0.2126 * r + 0.7152 * g + 0.0722 * b;
    }

    private static double channel(int c) {
        double v = c / 255.0;
        return v <= 0.03928 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4);
    }

    /** The pen menu offers the eleventh pen (the AI sketch pen) where sketch-to-image is supported. */
    public static boolean hasExtraPen(Context context) {
        return device.DeviceUtils.supportsSketchToImage();
    }

    /** The pen popup is laid out compactly when its anchor is under 600 dp high. */
    public static boolean isCompactHeight(int anchorHeight, Context context) {
        return anchorHeight < 600 * context.getResources().getDisplayMetrics().density;
    }

    /** The doodle panel's animation curve: quick start, soft end. */
    public static Interpolator getInterpolator() {
        return new PathInterpolator(0.22f, 0.25f, 0f, 1f);
    }
}
