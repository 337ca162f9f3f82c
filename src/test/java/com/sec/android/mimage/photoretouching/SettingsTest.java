/*
 * Robolectric tests that start SettingsActivity with the application-preferences intent and check
 * what it shows, what a tap stores and where it hands over. The settings helper builds that
 * intent. The tapRow and hasText helpers find a preference row by its visible text and click it.
 * The first test lays the list out by hand, because rows exist as children only after layout. It
 * then checks persistence both in the shared preferences file and through a second activity's
 * switch.
 */
package com.sec.android.mimage.photoretouching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static Intent settings() {
        // The action alone could resolve elsewhere; setPackage and setClass pin the intent to
        // SettingsActivity.
        return new Intent("android.intent.action.APPLICATION_PREFERENCES").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .setClass(RuntimeEnvironment.getApplication(), SettingsActivity.class);
    }

    /** Clicks the list row that shows the text. */
    private static void tapRow(RecyclerView list, String text) {
        // Only rows attached as children are searched, so a row laid out off screen is not found
        // and the AssertionError below is thrown.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean hasText(View v, String text) {
        // The match is exact and case-sensitive on the whole text of one TextView, so a label
        // split across two views never matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            // Depth-first; the first matching descendant ends the search.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The settings page lists its preferences; a switch tapped persists and shows again on a new start; About opens its screen. */
    @Test
    public void preferencesShowAndAChangePersists() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class, settings()).setup().get();
        // Runs what the activity posted to the main looper, so the fragment is attached before it
        // is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.settings_screen_title), a.getTitle().toString());
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) a.getSupportFragmentManager().findFragmentByTag("PhotoEditorSettings");
        assertNull(page.findPreference("magic_transform"));
        RecyclerView list = page.getListView();
        // Without an exact measure and layout the RecyclerView has no child rows and every tapRow
        // fails; 1080x2400 leaves room for the rows tapped here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        tapRow(list, a.getString(R.string.settings_use_on_device_ai));
        // Mode 0 is private; the default false means this passes only if the tap stored true.
        assertTrue(a.getSharedPreferences("photo_editor_settings", 0).getBoolean("use_on_device_ai", false));
        tapRow(list, a.getString(R.string.settings_about));
        assertEquals(AboutPhotoEditorActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The second activity shares the application's preferences, so its switch must read the
        // value stored by the first.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, settings()).setup().get();
        PreferenceFragmentCompat page2 = (PreferenceFragmentCompat) again.getSupportFragmentManager().findFragmentByTag("PhotoEditorSettings");
        assertTrue(((SwitchPreferenceCompat) page2.findPreference("use_on_device_ai")).isChecked());
    }

    /** Opened by the system settings for best face or the AI remover, the screen hands over to their settings and closes. */
    @Test
    public void settingsSearchOpensBestFaceAndRemoverSettings() {
        String[][] cases = {{"best_face_preference", BestFaceSettingsActivity.class.getName()}, {"object_eraser_preference", AIRemoverSettingsActivity.class.getName()}};
        for (String[] c : cases) {
            // The extra names the preference the system search pointed at; each case expects a
            // hand-off to the paired activity.
            SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class, settings().putExtra(":settings:fragment_args_key", c[0])).setup().get();
            assertEquals(c[1], shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            // The hand-off finishes the activity inside setup, so it is already finishing.
            assertTrue(a.isFinishing());
        }
    }

    /** From the system settings' Photo Assist entry the screen shows the assist page with its summary; the switch stays off until the first-run screen is accepted. */
    @Test
    public void photoAssistEntryShowsTheAssistPage() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class, settings().putExtra("key", "key_photo_editor")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsActivity.PhotoAssistFragment page = (SettingsActivity.PhotoAssistFragment) a.getSupportFragmentManager().findFragmentByTag("PhotoAssistFragment");
        assertNotNull(page.summaryPreference);
        assertTrue(page.summaryPreference.tipsText.toString().contains("generative edit"));
        // The switch title is the off text, so the switch counts as off before the first-run
        // screen is accepted.
        assertEquals(a.getString(R.string.intelligence_off), page.magicTransformSwitch.getTitle().toString());
        assertEquals(a.getString(R.string.assist_settings_title), a.getTitle().toString());
    }
}
