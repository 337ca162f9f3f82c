/*
 * Asks the wallpaper service to release its resources and completes the task with true when the
 * call returns. A RemoteException is rethrown as a RuntimeException instead of being recorded on
 * mSource.
 */
package com.samsung.android.sdk.scs.ai.visual;

import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.samsung.android.sdk.scs.base.tasks.TaskRunnable;
import com.samsung.android.sdk.scs.base.utils.Log;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class WallpaperReleaseRunnable extends TaskRunnable<Boolean> {
    private static final String TAG = WallpaperReleaseRunnable.class.getSimpleName();
    WallpaperServiceExecutor mServiceExecutor;

    public WallpaperReleaseRunnable(@NonNull WallpaperServiceExecutor serviceExecutor) {
        mServiceExecutor = serviceExecutor;
    }

    @Override
    public void execute() {
        Log.i(TAG, "execute");
        try {
            mServiceExecutor.getWallpaperService().release();
            // The service reply is not inspected, so reaching this line counts as success, and the
            // result is never false.
            mSource.setResult(true);
        } catch (RemoteException e) {
            Log.e(TAG, "Exception : " + e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getFeatureName() {
        return "FEATURE_WALLPAPER";
    }
}
