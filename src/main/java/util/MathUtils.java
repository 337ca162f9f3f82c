/*
 * Pure float and int formulas for view geometry, plus string-building and debug-logging helpers.
 * None of the methods holds state. The log helpers append to the caller's StringBuilder, so the
 * builder keeps the appended value after the call.
 */
package util;

import android.util.Log;

/** Small arithmetic and log-message helpers shared by the newest editor's views. */
public final class MathUtils {
    private MathUtils() {
    }

    /** (a - b) * t + c: the value between b and a at t, offset to c. */
    public static float interpolate(float a, float b, float t, float c) {
        // For example, a=10, b=4, t=0.5 and c=1 give 6×0.5+1 = 4.
        return (a - b) * t + c;
    }

    /** Edge of a rectangle centred on the image: inset - size / div + half. */
    public static float computeStart(float inset, float size, float div, float half) {
        // For example, inset 20, size 100, div 2 and half 5 give 20−50+5 = −25.
        return inset - size / div + half;
    }

    /** Far edge of a rectangle centred on the image: size - inset - size / div + half. */
    public static float computeEnd(float inset, float size, float div, float half) {
        // For example, inset 20, size 100, div 2 and half 5 give 80−50+5 = 35.
        return (size - inset) - size / div + half;
    }

    public static float startEdge(float edge, int size, float div, float half) {
        // The int size is divided by a float, so there is no truncation: size 5 with div 2 gives
        // 2.5.
        return edge - size / div + half;
    }

    public static float endEdge(float edge, int size, float div, float half) {
        return edge - size / div + half;
    }

    public static float percentOffset(float range, int percent, float full, float start) {
        // Multiplies before dividing. For example, range 200, percent 25, full 100 and start 10
        // give 60.
        return range * percent / full + start;
    }

    public static float scaleOffset(float width, int index, int count, float start) {
        return width * index / count + start;
    }

    public static float subtractScaled(float value, float num, float den, float unit) {
        return value - num * unit / den;
    }

    public static float hypotSq(float a, float b, float otherSq) {
        // Gives a squared distance without a square root: (a−b)² plus the other axis's square.
        return (a - b) * (a - b) + otherSq;
    }

    public static int centeredOffset(int size, int inner, int div, int margin) {
        // Integer division truncates: (101−50)/2+4 = 25+4 = 29.
        return (size - inner) / div + margin;
    }

    public static StringBuilder builderOf(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    /**
     * A null value becomes the text "null".
     */
    public static String concat(Object value, String prefix) {
        return prefix + value;
    }

    public static void logValue(StringBuilder sb, Object value, String tag) {
        // Appends into the caller's builder, so it stays changed after the call.
        Log.d(tag, sb.append(value).toString());
    }

    public static void logAppended(StringBuilder sb, Object value, String tag) {
        logValue(sb, value, tag);
    }

    public static void logMessage(StringBuilder sb, Object value, String tag) {
        logValue(sb, value, tag);
    }

    public static void logWithCount(StringBuilder sb, Object value, String tag) {
        logValue(sb, value, tag);
    }

    public static void logTwoValues(Object first, Object second, String label1, String label2, String tag) {
        Log.d(tag, label1 + first + label2 + second);
    }

    public static void logError(String message, Throwable e, String tag) {
        Log.e(tag, message + e);
    }
}
