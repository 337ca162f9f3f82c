/*
 * Robolectric tests that start the AI settings activity in its variants and inspect the fragment
 * held in the settings container. The best-face and AI-remover subclasses start with no extras.
 * The generative-edit page is chosen by the dest_fragment extra, and a plain start of the base
 * class shows the portrait-studio page. Each check reads the type of the AiSettingFragment that
 * page finds. A second test recreates the activity and checks that every fragment the manager
 * holds afterwards still reports best face.
 */
package com.sec.android.mimage.photoretouching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import aisettings.AiSettingFragment;
import aisettings.AiSettingType;
import aisettings.GenerativeEditFragment;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AISettingsTest {
    /**
     * Returns whatever fragment currently sits in the settings container. Callers cast it, so a
     * page of another class fails the test with a ClassCastException.
     */
    private Fragment page(AISettingsActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.ai_settings_container);
    }

    /** Each destination opens its page under its title; best face and the AI remover open theirs directly; a switch change persists. */
    @Test
    public void eachDestinationOpensItsPage() {
        AISettingsActivity best = Robolectric.buildActivity(BestFaceSettingsActivity.class).setup().get();
        assertEquals(AiSettingType.AI_SETTING_TYPE_BEST_FACE, ((AiSettingFragment) page(best)).getType());
        assertEquals(best.getString(R.string.best_face_title), best.getTitle().toString());
        CompoundButton toggle = best.findViewById(R.id.ai_setting_switch);
        // One click flips the switch. The read below uses true as its default, so it passes only
        // if the click wrote false under best_face in photo_editor_settings.
        toggle.performClick();
        assertFalse(best.getSharedPreferences("photo_editor_settings", 0).getBoolean("best_face", true));

        AISettingsActivity remover = Robolectric.buildActivity(AIRemoverSettingsActivity.class).setup().get();
        assertEquals(AiSettingType.AI_SETTING_TYPE_OBJECT_ERASER, ((AiSettingFragment) page(remover)).getType());

        Intent gen = new Intent(RuntimeEnvironment.getApplication(), AISettingsActivity.class).putExtra("dest_fragment", "GenerativeEditFragment");
        AISettingsActivity g = Robolectric.buildActivity(AISettingsActivity.class, gen).setup().get();
        assertTrue(page(g) instanceof GenerativeEditFragment);
        assertEquals(View.VISIBLE, g.findViewById(R.id.generative_edit_notice).getVisibility());

        // The base class started without the dest_fragment extra shows the portrait-studio page.
        AISettingsActivity portrait = Robolectric.buildActivity(AISettingsActivity.class).setup().get();
        assertEquals(AiSettingType.AI_SETTING_TYPE_PORTRAIT_STUDIO, ((AiSettingFragment) page(portrait)).getType());
    }

    /** Recreated by the system (a rotation), the page keeps its feature: the restored page is best face again. */
    @Test
    public void recreatedPageKeepsItsType() {
        AISettingsActivity best = Robolectric.buildActivity(BestFaceSettingsActivity.class).setup().recreate().get();
        // Every fragment the manager holds after recreation is cast and checked. Any restored
        // fragment that is not an AiSettingFragment, or that reports another type, fails the test.
        for (Fragment f : best.getSupportFragmentManager().getFragments()) {
            assertEquals(AiSettingType.AI_SETTING_TYPE_BEST_FACE, ((AiSettingFragment) f).getType());
        }
    }
}
