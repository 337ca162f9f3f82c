package util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

/** Paths of opened images and the window insets of the editor's screen. */
public final class FileUtils {
    /** Restricted (kiosk or guest) mode turns off store updates. */
    public static boolean restrictedMode;

    private FileUtils() {
    }

    public static boolean isRestrictedMode() {
        return restrictedMode;
    }

    /** File path of a file or media URI; null for a null URI or one the provider does not place. */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (RuntimeException e) {
            android.util.Log.w("FileUtils", "getFilePath " + uri + ": " + e);
        }
        return null;
    }

    /** Pads the editor's root view by the insets kept while the layout was not yet set. */
    public static void applyInsets(Activity activity) {
        View root = activity.findViewById(android.R.id.content);
        int[] insets = feature.FeatureFlags.getWindowInsets(activity);
        if (root != null) {
            root.setPadding(insets[0], insets[1], insets[2], insets[3]);
        }
    }
}
