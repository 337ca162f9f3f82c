package shared;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.provider.Settings;

/** Data handed between the editor's screens in one process. */
public final class SharedData {
    /** The RAW (DNG) edit's result, written by the RAW editor and applied by the photo editor. */
    public static Bitmap dngResult;
    /** The colour space of the RAW edit's result (null: sRGB). */
    public static ColorSpace dngColorSpace;

    private SharedData() {
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
