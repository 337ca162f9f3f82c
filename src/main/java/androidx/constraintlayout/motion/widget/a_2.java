package androidx.constraintlayout.motion.widget;

import android.animation.Animator;
import android.util.Log;
import android.view.animation.PathInterpolator;

import java.io.File;

/** Outlined helpers of the app: log lines, sizes, an animator's curve, a file check. */
public final class a_2 {
    private a_2() {
    }

    public static boolean y(String path) {
        return path != null && new File(path).exists();
    }

    /** Byte size of a width x height image at num/den bytes a pixel (3/2 for YUV 4:2:0). */
    public static int C(int width, int height, int num, int den) {
        return width * height * num / den;
    }

    /** (size - inner) / div + start: the start that centres inner in size. */
    public static float b(float size, float inner, float div, float start) {
        return (size - inner) / div + start;
    }

    public static String g(long now, long last, StringBuilder sb) {
        return sb.append(now - last).toString();
    }

    public static void l(float x1, float y1, float x2, float y2, Animator animator) {
        animator.setInterpolator(new PathInterpolator(x1, y1, x2, y2));
    }

    public static void u(StringBuilder sb, Object value, String tag) {
        Log.d(tag, sb.append(value).toString());
    }

    public static void B(StringBuilder sb, Object value, String tag) {
        Log.d(tag, sb.append(value).toString());
    }

    public static void n(int value, String message, String tag) {
        Log.i(tag, message + value);
    }

    public static void A(String message, Object value, String tag) {
        Log.d(tag, message + value);
    }

    public static void D(String message, Object value, String tag) {
        Log.d(tag, message + value);
    }

    public static void s(String message, String tag, Object value) {
        Log.d(tag, message + value);
    }

    public static void p(String message, Throwable e, String tag) {
        Log.e(tag, message + e);
    }

    public static void o(Throwable e, StringBuilder sb, String tag) {
        Log.e(tag, sb.append(e).toString());
    }
}
