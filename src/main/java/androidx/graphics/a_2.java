/*
 * Backs up the editor's preferences when run with kind 2; any other kind returns at once. It
 * checks free space, then copies the "photo_editor_settings" preferences without the receiver's
 * excluded keys. It writes them as UTF-8 JSON into a cache subfolder and passes that folder to the
 * receiver's transfer, unless the backup was already cancelled. Finally it deletes the file and
 * sends the response intent with the result code. Lack of space sends code 2 without writing
 * anything, and a write failure sends 1.
 */
package androidx.graphics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.sec.android.mimage.photoretouching.settings.SmartSwitchBackupRestoreReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Outlined runnable of the Smart Switch receiver; kind 2 is the settings backup. */
public final class a_2 implements Runnable {
    public static final String FILE_NAME = "photo_editor_settings.json";
    private final SmartSwitchBackupRestoreReceiver receiver;
    private final Context context;
    private final String source;
    private final String sessionTime;
    private final Intent request;
    private final int kind;

    public a_2(SmartSwitchBackupRestoreReceiver receiver, Context context, String source, String sessionTime, Intent request, int kind) {
        this.receiver = receiver;
        this.context = context;
        this.source = source;
        this.sessionTime = sessionTime;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 2) {
            return;
        }
        Intent response = new Intent("com.samsung.android.intent.action.RESPONSE_BACKUP_PHOTO_EDITOR_SETTING");
        response.putExtra("EXPORT_SESSION_TIME", sessionTime);
        if (!SmartSwitchBackupRestoreReceiver.hasEnoughSpace(context)) {
            SmartSwitchBackupRestoreReceiver.sendResult(context, response, 2, source);
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("photo_editor_settings", Context.MODE_PRIVATE);
        // The entries are copied because the map that getAll returns must not be modified.
        // Removing the excluded keys only affects the copy.
        Map<String, Object> values = new HashMap<>(prefs.getAll());
        values.keySet().removeAll(SmartSwitchBackupRestoreReceiver.EXCLUDED_KEYS);
        File dir = new File(context.getCacheDir(), "smartswitch_backup");
        File file = new File(dir, FILE_NAME);
        int err;
        try {
            // The result of mkdirs is ignored. If the folder is missing, opening the stream throws
            // IOException and the code becomes 1.
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(SmartSwitchBackupRestoreReceiver.toJson(values).toString().getBytes(StandardCharsets.UTF_8));
            }
            // The cancel flag is read only after the file has been written. Otherwise the
            // transfer's own return value becomes the code.
            err = receiver.backupCancelled ? 1 : receiver.transferBackup(request, dir, true);
        } catch (IOException e) {
            Log.e("SmartSwitchBackupRestoreReceiver", "backup : " + e);
            err = 1;
        }
        // This is reached after both a successful write and an IOException, so the file is deleted
        // before the result is sent.
        SmartSwitchBackupRestoreReceiver.deleteFile(file);
        SmartSwitchBackupRestoreReceiver.sendResult(context, response, err, source);
    }
}
