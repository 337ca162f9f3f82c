package com.sec.android.mimage.photoretouching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.widget.EditText;
import android.os.Looper;
import android.widget.TextView;

import common.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    /** The disclaimer shows its message with the app name put in. */
    @Test
    public void disclaimerShowsItsText() {
        DisclaimerActivity a = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = a.findViewById(R.id.disclaimer_message);
        assertTrue(message.getText().toString().contains(a.getString(R.string.disclaimer_app_name)));
        assertEquals(a.getString(R.string.disclaimer), a.getSupportActionBar().getTitle().toString());
        // The collapsing bar draws the title below the toolbar's row (a bar only as tall as the toolbar drew none).
        android.view.View bar = a.findViewById(R.id.collapsing_toolbar);
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        bar.draw(new android.graphics.Canvas(shot));
        int titlePixels = 0;
        for (int y = a.findViewById(R.id.toolbar).getHeight(); y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) titlePixels += shot.getPixel(x, y) != shot.getPixel(0, y) ? 1 : 0;
        }
        assertTrue(titlePixels > 100);
    }

    /** The licence screen loads the NOTICE asset into its web view. */
    @Test
    public void openSourceLicencesLoadTheNotice() {
        OpenSourceLicenseActivity a = Robolectric.buildActivity(OpenSourceLicenseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.webkit.WebView web = a.findViewById(R.id.openSourceLicenseView);
        String data = shadowOf(web).getLastLoadData().data;
        assertTrue(data.contains("Apache%20License"));
    }

    /** The link screen shows the licence text under its own title bar (the only one); the back button closes it. */
    @Test
    public void linkButtonsShowTheLicenceText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinkButtonsActivity.class).putExtra("About PE Cases", "Open Source");
        LinkButtonsActivity a = Robolectric.buildActivity(LinkButtonsActivity.class, intent).setup().get();
        assertTrue(((TextView) a.findViewById(R.id.content)).getText().toString().contains("Apache License"));
        assertEquals(a.getString(R.string.about_pe_app_open_source_licenses_text), ((TextView) a.findViewById(R.id.actionbar_title)).getText().toString());
        assertEquals(null, a.getActionBar());
        a.findViewById(R.id.actionbar_return).performClick();
        assertTrue(a.isFinishing());
    }

    /** The generative-AI first-run screen turns the setting off, asks, and an accept turns it on and closes the screen. */
    @Test
    public void genAiFirstRunAcceptTurnsTheSettingOn() {
        GenAIFTUActivity a = Robolectric.buildActivity(GenAIFTUActivity.class).setup().get();
        assertTrue(!SettingsStore.getInstance(a).isEnabled());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SettingsStore.getInstance(a).isEnabled());
        assertTrue(a.isFinishing());
    }

    /** The watermark text editor opened by its action returns the edited string on Enter. */
    @Test
    public void watermarkTextEditReturnsTheNewString() {
        Intent intent = new Intent("com.sec.android.mimage.photoretouching.WaterMarkTextEditActivity").putExtra("prevString", "old");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(WaterMarkTextEditActivity.class.getName(), info.activityInfo.name);
        WaterMarkTextEditActivity a = Robolectric.buildActivity(WaterMarkTextEditActivity.class, intent).setup().get();
        EditText input = a.findViewById(R.id.edit_text_input);
        assertEquals("old", input.getText().toString());
        input.setText("new mark");
        a.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("new mark", shadowOf(a).getResultIntent().getStringExtra("newString"));
    }

    /** On a phone set to China, the region of the filing registry it links to, About shows the filing record line. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void aboutShowsTheFilingLineInChina() {
        AboutPhotoEditorActivity a = Robolectric.buildActivity(AboutPhotoEditorActivity.class).setup().get();
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.lei_info).getVisibility());
    }

    /** About shows the app version (the manifest's) under its own title bar and asks the store server: a newer version there shows "update available" and the update button. */
    @Test
    public void aboutShowsVersionAndUpdateCheckResult() throws Exception {
        android.app.Application app = StartCommand.storeAndInternet();
        try (store.UpdateServerStandIn server = new store.UpdateServerStandIn(app.getPackageName(), 32)) {
            app.getSharedPreferences("photo_editor_settings", 0).edit().putString("update_server_url", server.url()).commit();
            AboutPhotoEditorActivity a = Robolectric.buildActivity(AboutPhotoEditorActivity.class).setup().get();
            assertEquals(a.getString(R.string.about_version, "1.0"), ((TextView) a.findViewById(R.id.about_version)).getText().toString());
            assertEquals(null, a.getActionBar());
            TextView status = a.findViewById(R.id.about_update_statusbar);
            for (int i = 0; i < 250 && !a.updateChecked; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(a.getString(R.string.about_update_available), status.getText().toString());
            // The phone has the store, so the update button shows; its tap opens the app's store page.
            assertEquals(android.view.View.VISIBLE, a.updateButton.getVisibility());
            a.updateButton.performClick();
            assertEquals("market://details?id=" + app.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        }
    }

    /**
     * Settings, About, back, as the start command taps them (Settings paused and stopped under About, then resumed): About's
     * check answers Settings too. With no newer version "About Photo Editor" shows no dot (no crash); with one it shows the
     * dot, still there after Settings' return, where it clears the dot and subscribes again.
     */
    @Test
    public void settingsShowsAboutsUpdateDotOnlyForANewerVersion() throws Exception {
        android.app.Application app = StartCommand.storeAndInternet();
        long installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).getLongVersionCode();
        for (long newest : new long[] {installed, installed + 1}) {
            try (store.UpdateServerStandIn server = new store.UpdateServerStandIn(app.getPackageName(), newest)) {
                app.getSharedPreferences("photo_editor_settings", 0).edit().putString("update_server_url", server.url()).commit();
                StartCommand run = new StartCommand();
                run.start(StartCommand.intent("", ".SettingsActivity", null, ""));
                assertTrue(run.tap("About Photo Editor"));
                AboutPhotoEditorActivity about = (AboutPhotoEditorActivity) run.top();
                for (int i = 0; i < 250 && !about.updateChecked; i++) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertTrue(run.tap("back"));
                SettingsActivity settings = (SettingsActivity) run.top();
                androidx.preference.Preference entry = ((SettingsActivity.PhotoEditorSettingsFragment) settings.getSupportFragmentManager()
                        .findFragmentByTag("PhotoEditorSettings")).findPreference("about_photo_editor");
                assertEquals("newest " + newest, newest > installed, entry.getIcon() != null);
            }
        }
    }

    /** The permissions screen the system opens shows the app and the permission it uses under its own header (the only title bar); its header button closes it. */
    @Test
    public void permissionsScreenShowsTheUsedPermission() {
        Intent intent = new Intent("android.intent.action.VIEW_PERMISSION_USAGE").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(PermissionsActivity.class.getName(), info.activityInfo.name);
        PermissionsActivity a = Robolectric.buildActivity(PermissionsActivity.class, intent).setup().get();
        assertEquals(a.getString(R.string.permissions_screen_header_title), a.headerTitle.getText().toString());
        assertEquals(null, a.getActionBar());
        assertEquals(a.getString(R.string.permissions_screen_permission_label), ((TextView) a.findViewById(R.id.permissions_permission_header)).getText().toString());
        a.findViewById(R.id.buttons_container).performClick();
        assertTrue(a.isFinishing());
    }
}
