/*
 * Handles one dialog button per instance: kind 0 cancels the edit and closes the activity, and any
 * other kind only closes the dialog.
 */
package rawedit;

import android.content.DialogInterface;

import com.sec.android.mimage.photoretouching.RawEditActivity;

/** Buttons of the discard dialog: 0 discards the edit and closes, 1 keeps editing. */
public class DiscardDialogListener implements DialogInterface.OnClickListener {
    private final RawEditActivity activity;
    private final int kind;

    public DiscardDialogListener(RawEditActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            // The result is set before finish so the caller receives the cancel.
            activity.setResult(android.app.Activity.RESULT_CANCELED);
            activity.finish();
        } else {
            dialog.dismiss();
        }
    }
}
