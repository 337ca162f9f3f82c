/*
 * Copies a backup into a cache folder through the receiver, reads one JSON file from it, and
 * applies that file as preferences. It then deletes the file and sends the response intent with an
 * error code.
 */
package runnables;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sec.android.mimage.photoretouching.settings.SmartSwitchBackupRestoreReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Restores the settings that a Smart Switch backup wrote (kind 5), then reports the result. */
public final class RestoreRunnable implements Runnable {
    private final SmartSwitchBackupRestoreReceiver receiver;
    private final Context context;
    private final String source;
    private final Intent request;
    private final int kind;

    public RestoreRunnable(SmartSwitchBackupRestoreReceiver receiver, Context context, String source, Intent request, int kind) {
        this.receiver = receiver;
        this.context = context;
        this.source = source;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any other kind returns at once, and no response is sent.
        if (kind != 5) {
            return;
        }
        Intent response = new Intent("com.samsung.android.intent.action.RESPONSE_RESTORE_PHOTO_EDITOR_SETTING");
        File dir = new File(context.getCacheDir(), "smartswitch_restore");
        // Creates the folder if it is missing; an existing folder is reused.
        dir.mkdirs();
        int err = receiver.transferBackup(request, dir, false);
        File file = new File(dir, androidx.graphics.a_2.FILE_NAME);
        // The file is read only after a transfer that returned 0. A read or parse failure sets err
        // to 1, and that is the value sendResult reports.
        if (err == 0) {
            try {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                SmartSwitchBackupRestoreReceiver.restorePreferences(context, new JSONObject(text));
            } catch (IOException | JSONException e) {
                Log.e("SmartSwitchBackupRestoreReceiver", "restore : " + e);
                err = 1;
            }
        }
        // After the kind check, the delete and the report run on every path, including failures,
        // so the requester always gets a response.
        SmartSwitchBackupRestoreReceiver.deleteFile(file);
        SmartSwitchBackupRestoreReceiver.sendResult(context, response, err, source);
    }
}
