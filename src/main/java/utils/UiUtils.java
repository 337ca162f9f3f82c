package utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.sec.android.mimage.photoretouching.R;

/** Small view helpers of the RAW editor. */
public final class UiUtils {
    private UiUtils() {
    }

    /** A showing dialog is shown again so that it takes the new configuration; returns the dialog. */
    public static Dialog refreshDialog(Activity activity, Dialog dialog) {
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
            dialog.show();
        }
        return dialog;
    }

    /** "title, hint" for a screen reader; with selected, the title is marked as selected. */
    public static String buildDescription(Context context, String title, String hint, boolean selected) {
        StringBuilder sb = new StringBuilder(title);
        if (selected) {
            sb.append(", ").append(context.getString(R.string.selected));
        }
        if (hint != null && !hint.isEmpty()) {
            sb.append(", ").append(hint);
        }
        return sb.toString();
    }
}
