package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

/** Screen type, scale and system messages of the editor. */
public final class SystemUtils {
    public static final int SCREEN_PHONE = 0;
    public static final int SCREEN_PHONE_LANDSCAPE = 1;
    public static final int SCREEN_TABLET = 2;
    /** Scale of the editor's controls against the 360 dp reference width. */
    public static float scale = 1.0f;
    /** Set while the portrait background effect (PBE) engine works on the image. */
    public static boolean pbeRunning;

    private SystemUtils() {
    }

    public static void init() {
        android.util.DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
        float widthDp = Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
        scale = widthDp > 0 ? Math.min(1.0f, widthDp / 360f) : 1.0f;
    }

    public static boolean hasFlag(int value, int flag) {
        return (value & flag) != 0;
    }

    public static int getScreenType(Context context) {
        Configuration c = context.getResources().getConfiguration();
        if (c.smallestScreenWidthDp >= 600) {
            return SCREEN_TABLET;
        }
        return c.orientation == Configuration.ORIENTATION_LANDSCAPE ? SCREEN_PHONE_LANDSCAPE : SCREEN_PHONE;
    }

    public static boolean isLayoutRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isPbeRunning(Activity activity) {
        return pbeRunning;
    }

    /** Tells the caller (gallery, collage) that the edit was cancelled. */
    public static void notifyEditCancel(Context context) {
        Intent intent = new Intent("com.sec.android.mimage.photoretouching.EDIT_CANCELLED");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
