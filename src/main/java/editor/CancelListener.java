/*
 * Ends the lasso screen when a dialog it listens to is cancelled, for example by the back key.
 */
package editor;

import android.content.DialogInterface;

import com.sec.android.mimage.photoretouching.LassoEditActivity;

/** Kind 0: the notice was cancelled; the lasso screen closes. */
public class CancelListener implements DialogInterface.OnCancelListener {
    private final LassoEditActivity activity;
    private final int kind;

    public CancelListener(LassoEditActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling already dismisses the dialog, so only the activity needs finishing here.
        activity.finish();
    }
}
