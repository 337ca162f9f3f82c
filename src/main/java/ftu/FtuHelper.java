/*
 * Builds and shows the generative AI confirm dialog and, once it closes by any route, reports to
 * the callback whether the accept button was pressed.
 */
package ftu;

import android.app.Activity;
import android.app.AlertDialog;

import com.sec.android.mimage.photoretouching.R;

import core.FtuCallback;

/** Shows a first-run screen (23: generative AI edits) as a dialog and reports the answer to its callback. */
public class FtuHelper {
    public static final int FTU_GEN_AI = 23;
    private final Activity activity;

    public FtuHelper(Activity activity) {
        this.activity = activity;
    }

    public AlertDialog show(int type, FtuCallback callback) {
        // An array lets the button lambda change the flag; it stays false for cancel, back or an
        // outside touch.
        final boolean[] accepted = {false};
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.genai_ftu_title)
                .setMessage(R.string.genai_ftu_message)
                .setPositiveButton(R.string.genai_ftu_accept, (d, which) -> accepted[0] = true)
                .setNegativeButton(R.string.genai_ftu_cancel, null)
                .create();
        // The accept button's handler runs before the dialog dismisses, so the flag is final here.
        dialog.setOnDismissListener(d -> callback.onResult(accepted[0]));
        dialog.show();
        return dialog;
    }
}
