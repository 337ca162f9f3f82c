/*
 * Listens for a sticker center broadcast saying a package process finished and logs the extras it
 * carries. For types TypeC and TypeE it posts a StickerProcessTask to the main thread with the
 * context, process number, package name and version name. addRedDotPackage is a separate static
 * entry point. It records a package name in private shared preferences under
 * show_red_dot_packages, as one stored string built with a "/" separator.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.decoration.db;

import E1.StickerProcessTask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import androidx.appsearch.app.a_2;

public class StickerPackageReceiver extends BroadcastReceiver {
    private static final String INSTALLED_PACKAGES = "show_red_dot_packages";
    private static final String INSTALLED_PACKAGES_SEPARATOR = "/";
    public static final int DEFAULT_VALUE = 0;

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (action.equals("samsung.stickercenter.intent.PROCESS_COMPLETE")) {
            // -1 when the intent carries no process number.
            int processNo = intent.getIntExtra("extra_process_no", -1);
            String type = intent.getStringExtra("extra_type");
            String packageName = intent.getStringExtra("extra_package_name");
            String versionName = intent.getStringExtra("extra_version_name");
            String versionCode = intent.getStringExtra("extra_version_code");
            StringBuilder sb = new StringBuilder("process = ");
            sb.append(processNo);
            sb.append(" pkgname = ");
            sb.append(packageName);
            sb.append(" type = ");
            com.samsung.android.sdk.scs.ai.language.service.a_2.appendAll(sb, type, " versionName =", versionName,
                    " versioncode = ");
            androidx.constraintlayout.motion.widget.a_2.logAppended(sb, versionCode, "SPE_StickerPackageReceiver");
            // Other types and a null type end here, with no task posted.
            if (type != null && (type.equals("TypeC") || type.equals("TypeE"))) {
                // The task runs later on the main looper, after onReceive has returned.
                Handler handler = new Handler(context.getMainLooper());
                // One-element arrays act as mutable holders the task can fill or change: an empty
                // preferences slot and two ints that start at 0.
                SharedPreferences[] sharedPreferencesArr = new SharedPreferences[1];
                int[] iArr = new int[1];
                iArr[0] = 0;
                int[] iArr2 = new int[1];
                iArr2[0] = 0;
                handler.post(new StickerProcessTask(this, sharedPreferencesArr, context, iArr, iArr2, processNo, packageName, versionName));
            }
        }
    }

    public static void addRedDotPackage(Context context, String packageName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sticker_red_dot_pref", Context.MODE_PRIVATE);
        // Reads the stored string, or an empty string when none is stored yet, and passes it with
        // the new name and the "/" separator to the helper. The helper's result replaces the
        // stored value.
        String packages = a_2.appendListItem(sharedPreferences.getString(INSTALLED_PACKAGES, ""), packageName, INSTALLED_PACKAGES_SEPARATOR);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(INSTALLED_PACKAGES, packages);
        // apply writes to disk in the background, while readers of these preferences see the new
        // value at once.
        edit.apply();
    }
}
