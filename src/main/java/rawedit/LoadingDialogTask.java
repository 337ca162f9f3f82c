package rawedit;

import com.sec.android.mimage.photoretouching.RawEditActivity;

/** On the UI thread: 0 shows the RAW editor's loading dialog, 1 dismisses it and releases the orientation. */
public class LoadingDialogTask implements Runnable {
    private final RawEditActivity activity;
    private final int kind;

    public LoadingDialogTask(RawEditActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (kind == 0) {
            activity.showLoadingDialog(activity);
        } else {
            activity.restoreOrientation();
        }
    }
}
