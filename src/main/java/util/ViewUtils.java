package util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import com.sec.android.mimage.photoretouching.R;

/** Fades, the notice dialog and the permission settings page of the editor. */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static void fadeIn(long duration, View view) {
        if (view == null) {
            return;
        }
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration).start();
    }

    /** The notice the user accepts before the first edit: a message and an OK button (notice_ok_button). */
    public static Dialog createNoticeDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.notice_dialog);
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    /** Opens this app's page in the system settings, where the permission group can be granted. */
    public static void openPermissionSettings(Activity activity, String permissionGroup) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.putExtra("permission_group", permissionGroup);
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            android.util.Log.e("ViewUtils", "no settings page: " + e);
        }
    }
}
