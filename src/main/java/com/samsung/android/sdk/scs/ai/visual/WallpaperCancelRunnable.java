/*
 * Asks the wallpaper service to cancel one wallpaper task and turns the service's reply Bundle
 * into the task's Boolean result. Call setTaskId before execute, because execute puts the stored
 * id into the request Bundle under "taskId". execute makes the call on the calling thread and
 * passes the reply to setResult, which completes mSource with either true or an exception.
 */
package com.samsung.android.sdk.scs.ai.visual;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.samsung.android.sdk.scs.ai.language.service.RectUtils;
import com.samsung.android.sdk.scs.base.ResultException;
import com.samsung.android.sdk.scs.base.tasks.TaskRunnable;
import com.samsung.android.sdk.scs.base.utils.Log;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class WallpaperCancelRunnable extends TaskRunnable<Boolean> {
    private static final String TAG = WallpaperCancelRunnable.class.getSimpleName();
    WallpaperServiceExecutor mServiceExecutor;
    private String mTaskId;

    public WallpaperCancelRunnable(@NonNull WallpaperServiceExecutor serviceExecutor) {
        mServiceExecutor = serviceExecutor;
    }

    /**
     * Completes mSource on a single path. A null Bundle fails through RectUtils with code 5.
     * resultCode 500 fails with ResultException(500). Any other code except 1 becomes
     * ResultException(2000, code): for example, 7 becomes ResultException(2000, "7"). A missing
     * key reads as 0 and fails the same way.
     */
    private void setResult(Bundle retBundle) {
        if (retBundle == null) {
            Log.e(TAG, "generate(). retBundle is null!!");
            RectUtils.setResultException(5, "retBundle is null", mSource);
            return;
        }
        int resultCode = retBundle.getInt("resultCode");

        // 1 means success, 500 means the task was cancelled
        if (resultCode != 1) {
            Log.e(TAG, "cancel(). Abnormal resultCode!!! resultCode: " + resultCode);
            if (resultCode == 500) {
                mSource.setException(new ResultException(500));
            } else {
                mSource.setException(
                        new ResultException(2000, Integer.toString(resultCode)));
            }
            return;
        }
        mSource.setResult(true);
    }

    @Override
    public void execute() {
        Log.i(TAG, "execute");
        try {
            Bundle parameter = new Bundle();
            parameter.putString("taskId", mTaskId);
            Bundle retBundle = mServiceExecutor.getWallpaperService().cancel(parameter);
            setResult(retBundle);
            return;
        } catch (RemoteException e) {
            Log.e(TAG, "Exception : " + e);
            // The RemoteException is rethrown unchecked instead of being set on mSource, so this
            // path leaves the task uncompleted here.
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getFeatureName() {
        return "FEATURE_WALLPAPER";
    }

    public void setTaskId(String taskId) {
        mTaskId = taskId;
    }
}
