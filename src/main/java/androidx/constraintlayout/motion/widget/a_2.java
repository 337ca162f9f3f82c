package androidx.constraintlayout.motion.widget;

import android.animation.Animator;
import android.util.Log;
import android.view.animation.PathInterpolator;

import java.io.File;

/** Outlined helpers of the app: log lines, sizes, an animator's curve, a file check. */
public final class a_2 {
    private a_2() {
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Byte size of a width x height image at num/den bytes a pixel (3/2 for YUV 4:2:0). */
    public static int imageByteSize(int width, int height, int num, int den) {
        return width * height * num / den;
    }

    /** (size - inner) / div + start: the start that centres inner in size. */
    public static float centredStart(float size, float inner, float div, float start) {
        return (size - inner) / div + start;
    }

    public static String appendElapsed(long now, long last, StringBuilder sb) {
        return sb.append(now - last).toString();
    }

    public static void setPathInterpolator(float x1, float y1, float x2, float y2, Animator animator) {
        animator.setInterpolator(new PathInterpolator(x1, y1, x2, y2));
    }

    public static void logValue(StringBuilder sb, Object value, String tag) {
        Log.d(tag, sb.append(value).toString());
    }

    public static void logAppended(StringBuilder sb, Object value, String tag) {
        Log.d(tag, sb.append(value).toString());
    }

    public static void logInfo(int value, String message, String tag) {
        Log.i(tag, message + value);
    }

    public static void logDebug(String message, Object value, String tag) {
        Log.d(tag, message + value);
    }

    public static void logMessage(String message, Object value, String tag) {
        Log.d(tag, message + value);
    }

    public static void logDebugValue(String message, String tag, Object value) {
        Log.d(tag, message + value);
    }

    public static void logError(String message, Throwable e, String tag) {
        Log.e(tag, message + e);
    }

    public static void logErrorAppended(Throwable e, StringBuilder sb, String tag) {
        Log.e(tag, sb.append(e).toString());
    }
}
