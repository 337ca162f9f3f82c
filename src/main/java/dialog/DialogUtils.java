package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/** The editor's confirm dialog and whether a dialog is up. */
public final class DialogUtils {
    public static boolean dialogShown;
    public static boolean enabled = true;

    private DialogUtils() {
    }

    /** Asks whether to leave without saving; the listener gets the button that was pressed. */
    public static Dialog createConfirmDialog(Activity activity, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("Discard changes?")
                .setPositiveButton("Discard", listener)
                .setNegativeButton("Cancel", listener)
                .create();
        dialog.setOnDismissListener(d -> dialogShown = false);
        dialog.show();
        dialogShown = true;
        return dialog;
    }
}
