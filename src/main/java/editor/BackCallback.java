/*
 * Handles back on the lasso screen by finishing it with a cancelled result; the callback is
 * created enabled.
 */
package editor;

import android.app.Activity;

import androidx.activity.OnBackPressedCallback;

import com.sec.android.mimage.photoretouching.LassoEditActivity;

/** Back on the lasso screen closes it without a result. */
public class BackCallback extends OnBackPressedCallback {
    private final LassoEditActivity activity;

    public BackCallback(LassoEditActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
