/*
 * Brings the task of the activity held in ActivityTracker to the front, if there is one, then
 * finishes and removes its own task, so it shows nothing of its own.
 */
package com.sec.android.mimage.photoretouching;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import core.ActivityTracker;

public class LauncherActivityFromNotification extends Activity {
    @Override
    public final void onCreate(Bundle bundle) {
        int taskId;
        super.onCreate(bundle);
        Activity activity = ActivityTracker.currentActivity;
        if (activity != null) {
            taskId = activity.getTaskId();
        } else {
            // -1 marks that no activity is tracked, which makes the check below skip the task
            // move.
            taskId = -1;
        }
        if (taskId >= 0) {
            ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).moveTaskToFront(taskId, 1);
        }
        finishAndRemoveTask();
    }
}
