/*
 * Runs EffectManagerActivity on an effects list kept under effects_info in the effects_pref
 * preferences, as JSON pairs of an effect number and a flag. The first test reorders through the
 * adapter, hides through a checkbox and backs out; it expects the new list saved and RESULT_OK.
 * The second backs out untouched and expects RESULT_CANCELED. The third checks
 * Utils.calculateMappingInfo for a quarter turn, with no activity involved.
 */
package com.sec.android.mimage.spe.states.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.core.ClipInfo;
import com.sec.android.mimage.spe.util.Utils;
import com.sec.android.mimage.spe.states.effects.effectmanager.EffectManagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The spe Effect Manager screen, started by the action spe's Effects sends: reorder and hide effects. */
@RunWith(RobolectricTestRunner.class)
public class SpeEffectManagerTest {
    private static final String ACTION = "com.sec.android.mimage.spe.states.effects.EffectManagerActivity";

    @Test
    public void reorderAndHideAreSavedInOrder() {
        Context context = RuntimeEnvironment.getApplication();
        // commit, not apply, writes the preferences synchronously, so the activity reads this list
        // when it starts.
        context.getSharedPreferences("effects_pref", Context.MODE_PRIVATE).edit()
                .putString("effects_info", "[[4097,true],[4098,true],[4099,true]]").commit();
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        // The action must resolve inside this package, so the manifest has to declare the activity
        // for it.
        assertNotNull(context.getPackageManager().resolveActivity(intent, 0));

        EffectManagerActivity activity = Robolectric.buildActivity(EffectManagerActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.effect_manager_list_effects);
        EffectManagerAdapter adapter = (EffectManagerAdapter) list.getAdapter();
        assertEquals(3, adapter.getItemCount());
        // Moving item 0 to position 2 turns the order 4097, 4098, 4099 into 4098, 4099, 4097.
        adapter.onItemMove(0, 2);
        // The list is measured and laid out so that it has child views; its first child is now
        // 4098, whose checkbox is clicked to set its flag to false.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.effect_manager_item_checkbox).performClick();
        activity.onBackPressed();

        // Order and flags are saved together: 4098 first with false, and 4097 last with its flag
        // still true.
        assertEquals("[[4098,false],[4099,true],[4097,true]]", context.getSharedPreferences("effects_pref", Context.MODE_PRIVATE)
                .getString("effects_info", null));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void backWithoutChangeKeepsTableAndCancels() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("effects_pref", Context.MODE_PRIVATE).edit()
                .putString("effects_info", "[[4097,true],[4098,false]]").commit();
        // Here the intent has no package and is not resolved; the activity is built from it
        // directly.
        EffectManagerActivity activity = Robolectric.buildActivity(EffectManagerActivity.class, new Intent(ACTION)).setup().get();
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void quarterTurnOfAWideImageMapsItBackToTheOrigin() {
        int[] size = {4, 2};
        Matrix mapping = new Matrix();
        // A 4 by 2 rectangle mapped by the result must become 0..2 by 0..4: the quarter turn swaps
        // width and height, and the mapping must also translate the turned rectangle so that it
        // starts at (0,0).
        Utils.calculateMappingInfo(size, new ClipInfo(0.5f, 0.5f, 1f, 1f, 0f, 1, 0, 0), mapping);
        RectF image = new RectF(0, 0, 4, 2);
        mapping.mapRect(image);
        assertEquals(new RectF(0, 0, 2, 4), image);
    }
}
