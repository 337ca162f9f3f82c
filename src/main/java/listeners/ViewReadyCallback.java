package listeners;

import android.util.Log;

import com.sec.android.mimage.photoretouching.AboutPhotoEditorActivity;

import util.AppUtils;

/** Work of the About screen off its layout: kind 1 logs the screen's opening (run on a worker thread). */
public class ViewReadyCallback implements Runnable {
    private final AboutPhotoEditorActivity activity;
    private final int kind;

    public ViewReadyCallback(AboutPhotoEditorActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            Log.d("SPE_AboutPhotoEditorActivity", "opened by " + activity.getCallingPackage());
            AppUtils.insertLog("About", "open", null);
        }
    }
}
