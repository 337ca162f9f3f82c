/*
 * Handles the backup and restore broadcasts for the photo editor settings. Each request runs on
 * its own worker thread, and a cancel request only sets a flag. onReceive creates a new
 * FileShareHelper on every broadcast, so transferBackup, which copies through that helper, must
 * run after onReceive. Static helpers do the rest of the work: one converts a preference map to
 * JSON, one writes JSON values back into the "photo_editor_settings" preferences and then
 * initializes the SDK, one checks free space, and one broadcasts the outcome. The 1 MiB figure
 * appears twice: it is the free-space threshold and also the REQ_SIZE reported with error code 2.
 */
package com.sec.android.mimage.photoretouching.settings;

import runnables.RestoreRunnable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StatFs;
import android.util.Log;

import androidx.constraintlayout.motion.widget.a_2;

import com.samsung.android.smartswitchfileshare.FileShareHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import sdk.SdkInitializer;
import sdk.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartSwitchBackupRestoreReceiver extends BroadcastReceiver {

    private static final String TAG = "SmartSwitchBackupRestoreReceiver";
    public int counter = 0;
    public int retryCount = 0;
    /**
     * True only on "eng" or "userdebug" builds; read once when the class loads.
     */
    public static final boolean isDebugBuild = "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);
    public FileShareHelper fileShareHelper;

    /**
     * Only these keys are read back by restorePreferences; any other key in the backup JSON is
     * ignored on restore.
     */
    public static final String[] PREF_KEYS = {
        "magic_transform",
        "support_dng_editor",
        "use_on_device_ai"
    };
    /**
     * Filled once by the static block below with four key names.
     */
    public static final ArrayList EXCLUDED_KEYS = new ArrayList();

    static {
        EXCLUDED_KEYS.add("development_settings");
        EXCLUDED_KEYS.add("magic_transform_notice_count");
        EXCLUDED_KEYS.add("magic_transform_water_mark_notice_show");
        EXCLUDED_KEYS.add("clip_sticker");
    }

    public boolean backupCancelled = false;

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        a_2.logMessage("onReceive ", action, TAG);

        // A broadcast with no action returns before the helper is created or any extra is read.
        if (action == null) {
            return;
        }

        // This field is replaced on every broadcast, and transferBackup uses whichever helper the
        // latest onReceive stored.
        this.fileShareHelper = new FileShareHelper(context, TAG);

        String source = intent.getStringExtra("SOURCE");
        String time = intent.getStringExtra("EXPORT_SESSION_TIME");
        // A missing ACTION extra reads as 0, which takes the backup branch below.
        int actionCode = intent.getIntExtra("ACTION", 0);

        if (action.equals("com.samsung.android.intent.action.REQUEST_BACKUP_PHOTO_EDITOR_SETTING")) {
            if (actionCode == 2) { // ACTION_BACKUP_CANCEL = 2
                // Cancelling starts no thread; it only flips the shared flag.
                Log.e(TAG, "onReceive backup cancel - stop backup working thread");
                backupCancelled = true;
            } else {
                Log.d(TAG, "onReceive backup");
                // Cleared before the worker starts, so a cancel left over from an earlier request
                // does not stop this backup.
                backupCancelled = false;
                // The worker is given this receiver itself, which lets it reach the
                // fileShareHelper and backupCancelled fields.
                Thread backupThread = new Thread(new androidx.graphics.a_2(this, context, source, time, intent, 2));
                backupThread.start();
            }
        } else if (action.equals("com.samsung.android.intent.action.REQUEST_RESTORE_PHOTO_EDITOR_SETTING")) {
            Log.d(TAG, "onReceive restore");
            // Restore also runs off the main thread; it gets the source but not the session time.
            Thread restoreThread = new Thread(new RestoreRunnable(this, context, source, intent, 5));
            restoreThread.start();
        }
    }

    /**
     * Copies each map entry unchanged into a JSONObject and logs it, for example
     * {magic_transform=true} becomes {"magic_transform":true}. A JSONException from put, such as
     * for a NaN or infinite number, is rethrown unchecked.
     */
    public static JSONObject toJson(Map map) {
        try {
            JSONObject jSONObject = new JSONObject();
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                jSONObject.put((String) entry.getKey(), entry.getValue());
                Log.d(TAG, "backup " + ((String) entry.getKey()) + " : " + entry.getValue());
            }
            return jSONObject;
        } catch (JSONException e) {
            // sneakyThrow never returns; the throw keyword only tells the compiler that this path
            // ends.
            throw sneakyThrow(e);
        }
    }

    public static void deleteFile(File file) {
        // A missing file counts as done. A failed delete is only logged and never thrown, so
        // callers cannot see it.
        if (!file.exists() || file.delete()) {
            return;
        }
        Log.d(TAG, "fail to delete file: " + file.getAbsolutePath());
    }

    /**
     * Checks the volume that holds the app data directory.
     */
    public static boolean hasEnoughSpace(Context context) {
        StatFs statFs = new StatFs(context.getDataDir().getPath());
        long availableBytes = statFs.getAvailableBytes();
        // The check is strictly greater than 1048576 bytes (1 MiB), so exactly 1 MiB free counts
        // as not enough.
        return availableBytes > 1048576L;
    }

    /**
     * Each key in PREF_KEYS is handled on its own. If a key is missing from the JSON, the
     * JSONException is logged and the loop moves to the next key. The value's runtime type picks
     * the setter, so {"use_on_device_ai": false} becomes putBoolean(false). A value of any type
     * other than Boolean, Integer or String is only logged.
     */
    public static void restorePreferences(Context context, JSONObject json) {
        String[] strArr = PREF_KEYS;
        int length = strArr.length;
        for (int i = 0; i < length; i++) {
            String key = strArr[i];
            try {
                Object value = json.get(key);
                Log.d(TAG, "restore " + key + " : " + value);
                boolean isBoolean = value instanceof Boolean;
                if (isBoolean) {
                    boolean booleanValue = ((Boolean) value).booleanValue();
                    // With a null context the value is logged but not written.
                    if (context != null) {
                        // Remove and put share one editor, so the new value replaces the old one
                        // even if the old one had a different type; apply writes asynchronously.
                        SharedPreferences.Editor editor = context.getSharedPreferences("photo_editor_settings", Context.MODE_PRIVATE).edit();
                        editor.remove(key);
                        editor.putBoolean(key, booleanValue);
                        editor.apply();
                    }
                } else {
                    if (value instanceof Integer) {
                        int intValue = ((Integer) value).intValue();
                        if (context != null) {
                            try {
                                SharedPreferences.Editor editor = context.getSharedPreferences("photo_editor_settings", Context.MODE_PRIVATE).edit();
                                editor.remove(key);
                                editor.putInt(key, intValue);
                                editor.apply();
                            } catch (ClassCastException | OutOfMemoryError e) {
                            }
                        }
                    } else if (value instanceof String) {
                        String stringValue = (String) value;
                        if (context != null) {
                            try {
                                SharedPreferences.Editor editor = context.getSharedPreferences("photo_editor_settings", Context.MODE_PRIVATE).edit();
                                editor.remove(key);
                                editor.putString(key, stringValue);
                                editor.apply();
                            } catch (ClassCastException | OutOfMemoryError e) {
                            }
                        }
                    } else {
                        Log.e(TAG, "unknown type");
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        String sdkTag = SdkConfig.TAG;
        // Runs once, after every key has been processed, whether or not any key was restored.
        SdkInitializer.INSTANCE.initialize(context, true);
    }

    /**
     * Reuses the caller's intent. RESULT is 0 only for errCode 0, so errCode 6 gives RESULT 1 and
     * ERR_CODE 6.
     */
    public static void sendResult(Context context, Intent intent, int errCode, String source) {
        intent.putExtra("RESULT", errCode == 0 ? 0 : 1);
        intent.putExtra("ERR_CODE", errCode);
        intent.putExtra("SOURCE", source);
        // Error code 2 also sends REQ_SIZE, the same 1 MiB that hasEnoughSpace requires.
        if (errCode == 2) {
            intent.putExtra("REQ_SIZE", 1048576L);
        }
        // Only receivers that hold this permission get the result.
        context.sendBroadcast(intent, "com.wssnps.permission.COM_WSSNPS");
    }

    /**
     * With isBackup true, copies targetDir into the location carried by resultIntent; otherwise
     * copies in the reverse direction. Returns 0 on success and 6 if nothing was copied or the
     * copy threw.
     */
    public final int transferBackup(Intent resultIntent, File targetDir, boolean isBackup) {
        try {
            int result = isBackup
                ? fileShareHelper.copy(targetDir, resultIntent) // backup
                : fileShareHelper.copy(resultIntent, targetDir); // restore

            if (result == 0) {
                Log.e(TAG, "transferBackupDir - fail : copy count 0");
                return 6;
            }
        } catch (IOException | IllegalArgumentException e) {
            a_2.logError("transferBackupFile - exception : ", e, TAG);
            return 6;
        }
        return 0;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original checked exception propagates
        // unchanged.
        throw (T) thrown;
    }
}
