/*
 * Closes the lasso screen after a button of the load-error dialog is pressed; showImage in UiTask
 * hands it to DialogBuilder.
 */
package editor;

import android.content.DialogInterface;

import com.sec.android.mimage.photoretouching.LassoEditActivity;

/** Kind 0: the load error was seen; the lasso screen closes. */
public class DialogCallback implements DialogInterface.OnClickListener {
    private final LassoEditActivity activity;
    private final int kind;

    public DialogCallback(LassoEditActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed first, so the dialog is not left on the finishing activity's window.
        dialog.dismiss();
        activity.finish();
    }
}
