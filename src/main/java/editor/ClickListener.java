package editor;

import android.view.View;

import com.sec.android.mimage.photoretouching.LassoEditActivity;

/** Clicks of the lasso screen: 0 the notice's OK (then the photo access is checked), 1 a tab or bar button. */
public class ClickListener implements View.OnClickListener {
    private final LassoEditActivity activity;
    private final int kind;

    public ClickListener(LassoEditActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            activity.loadingDialog.dismiss();
            activity.checkStoragePermission();
        } else {
            activity.onStateClick(v);
        }
    }
}
