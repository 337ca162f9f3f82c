package dialog;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.sec.android.mimage.photoretouching.LassoEditActivity;
import com.sec.android.mimage.photoretouching.R;

/** The lasso screen's notice that the photo can't be loaded; its button goes to the callback. */
public final class DialogBuilder {
    private DialogBuilder() {
    }

    public static AlertDialog create(LassoEditActivity activity, DialogInterface.OnClickListener callback) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.lasso_load_failed)
                .setPositiveButton(android.R.string.ok, callback)
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }
}
