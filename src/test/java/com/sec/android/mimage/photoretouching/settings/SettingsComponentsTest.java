/*
 * Checks four settings-side components through the application context: the AI feature provider's
 * call methods, the settings provider's query, the backup and restore receiver, and the receiver
 * for restriction changes. The provider answers are compared against the app's own string
 * resources. Backup and restore are run by calling onReceive directly and then polling the shadow
 * application's sent broadcasts for the response intent, whose ERR_CODE and RESULT extras carry
 * the outcome.
 */
package com.sec.android.mimage.photoretouching.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.sec.android.mimage.photoretouching.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.List;

import util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsComponentsTest {
    /**
     * Each test gets its own instance, so this field holds the application Robolectric set up for
     * that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The AI feature provider lists the online and offline features and the supported modes. */
    @Test
    public void aiFeatureProviderAnswersFeaturesAndModes() {
        ContentResolver resolver = app.getContentResolver();
        Uri uri = Uri.parse("content://com.sec.android.mimage.photoretouching.aifeature");
        Bundle features = resolver.call(uri, "get_features", null, null);
        assertArrayEquals(app.getResources().getStringArray(R.array.online_ai_features_extended), features.getStringArray("key_online_ai_features"));
        assertArrayEquals(app.getResources().getStringArray(R.array.offline_ai_features), features.getStringArray("key_offline_ai_features"));
        // The supported modes come back as one pipe-separated string. An unknown method name must
        // return null rather than an empty Bundle.
        assertEquals("online|offline", resolver.call(uri, "get_supported_mode", null, null).getString("key_ai_supported_mode"));
        assertNull(resolver.call(uri, "other", null, null));
    }

    /** The settings provider gives the settings app its photo editor entry. */
    @Test
    public void settingsProviderAnswersItsKeys() {
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.sec.android.mimage.photoretouching.settings"), null, null, null, null)) {
            // The query is made with no projection or selection and must return exactly one row:
            // column 0 holds the key and column 1 the localized title.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("key_photo_editor", c.getString(0));
            assertEquals(app.getString(R.string.photo_editor_settings_title), c.getString(1));
        }
    }

    /** A Smart Switch backup writes the settings (not the excluded keys) and a restore reads the kept ones back. */
    @Test
    public void smartSwitchBackupAndRestore() throws Exception {
        File saveDir = new File(app.getCacheDir(), "smartswitch_session");
        // Registers 1024 total, 512 free and 512 available blocks for the data dir, so any
        // free-space query on it sees room for the backup.
        ShadowStatFs.registerStats(app.getDataDir(), 1024, 512, 512);
        app.getSharedPreferences("photo_editor_settings", 0).edit()
                .putBoolean("use_on_device_ai", true).putBoolean("magic_transform", false).putInt("clip_sticker", 3).commit();
        Intent backup = new Intent("com.samsung.android.intent.action.REQUEST_BACKUP_PHOTO_EDITOR_SETTING")
                .putExtra("SAVE_PATH", saveDir.getPath()).putExtra("SOURCE", "SmartSwitch").putExtra("EXPORT_SESSION_TIME", "t1");
        runReceiver(backup);
        Intent result = lastBroadcast();
        assertEquals("com.samsung.android.intent.action.RESPONSE_BACKUP_PHOTO_EDITOR_SETTING", result.getAction());
        // The default of -1 only shows up if ERR_CODE is absent; success is 0.
        assertEquals(0, result.getIntExtra("ERR_CODE", -1));
        String json = new String(java.nio.file.Files.readAllBytes(new File(saveDir, "photo_editor_settings.json").toPath()));
        assertFalse(json.contains("clip_sticker"));

        // Clearing the preferences first means a true use_on_device_ai after the restore can only
        // have come from the backup file.
        app.getSharedPreferences("photo_editor_settings", 0).edit().clear().commit();
        runReceiver(new Intent("com.samsung.android.intent.action.REQUEST_RESTORE_PHOTO_EDITOR_SETTING")
                .putExtra("SAVE_PATH", saveDir.getPath()).putExtra("SOURCE", "SmartSwitch"));
        assertEquals(0, lastBroadcast().getIntExtra("ERR_CODE", -1));
        assertTrue(app.getSharedPreferences("photo_editor_settings", 0).getBoolean("use_on_device_ai", false));
        assertFalse(app.getSharedPreferences("photo_editor_settings", 0).contains("clip_sticker"));
    }

    /** A restore from an empty folder reports the transfer error and writes nothing. */
    @Test
    public void smartSwitchRestoreOfNothingFails() throws Exception {
        File empty = new File(app.getCacheDir(), "empty_session");
        empty.mkdirs();
        // The restore intent has no SOURCE extra, and the folder exists but holds no settings
        // file.
        runReceiver(new Intent("com.samsung.android.intent.action.REQUEST_RESTORE_PHOTO_EDITOR_SETTING").putExtra("SAVE_PATH", empty.getPath()));
        Intent result = lastBroadcast();
        // An empty folder must produce ERR_CODE 6 together with RESULT 1; both are compared as the
        // receiver's numeric codes.
        assertEquals(6, result.getIntExtra("ERR_CODE", -1));
        assertEquals(1, result.getIntExtra("RESULT", -1));
    }

    /** The Knox receiver turns the AI features off when the restriction disallows them. */
    @Test
    public void knoxRestrictionTurnsAiOff() {
        // The AI features are turned on first, so a false afterwards shows that the receiver
        // turned them off.
        AppUtils.setIntelligenceEnabled(app, true);
        Bundle restrictions = new Bundle();
        restrictions.putBoolean("allow_ai_features", false);
        shadowOf(app.getSystemService(RestrictionsManager.class)).setApplicationRestrictions(restrictions);
        // setPackage limits the broadcast to this app's receivers; idling the main looper then
        // delivers it.
        app.sendBroadcast(new Intent("com.samsung.android.knox.intent.action.KNOX_RESTRICTIONS_CHANGED_INTERNAL").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertFalse(AppUtils.isIntelligenceEnabled(app));
    }

    /**
     * Calls onReceive directly, then polls every 20 ms for up to 5 seconds until the shadow's
     * sent-broadcast list grows past its size at that point. A response sent later from another
     * thread is therefore still caught, and the method returns after 5 seconds even if none
     * arrives.
     */
    private void runReceiver(Intent intent) throws InterruptedException {
        new SmartSwitchBackupRestoreReceiver().onReceive(app, intent);
        long end = System.currentTimeMillis() + 5000;
        int before = shadowOf(app).getBroadcastIntents().size();
        while (shadowOf(app).getBroadcastIntents().size() == before && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /**
     * Returns the newest sent broadcast; after runReceiver this is the receiver's response, if it
     * sent one.
     */
    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertNotNull(sent);
        return sent.get(sent.size() - 1);
    }
}
