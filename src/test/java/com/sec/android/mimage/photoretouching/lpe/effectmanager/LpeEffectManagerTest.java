package com.sec.android.mimage.photoretouching.lpe.effectmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.states.effects.effectmanager.MyButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The layer editor's Effect Manager screen, started by the action lpe's Effects sends: hide an effect and save. */
@RunWith(RobolectricTestRunner.class)
public class LpeEffectManagerTest {
    private static final String ACTION = "com.sec.android.mimage.photoretouching.lpe.effectmanager.EffectManagerActivity";

    private static EffectManagerActivity start(String table) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("effect", Context.MODE_PRIVATE).edit().putString("effects_data", table).commit();
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        assertNotNull(context.getPackageManager().resolveActivity(intent, 0));
        EffectManagerActivity activity = Robolectric.buildActivity(EffectManagerActivity.class, intent).setup().get();
        // The screen builds its buttons from a background task that posts back to the main thread.
        ViewGroup buttons = activity.findViewById(R.id.button_control_layout);
        for (int i = 0; i < 200 && buttons.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static void pressDone(Activity activity) {
        activity.findViewById(R.id.done).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.findViewById(R.id.done).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void doneWithoutChangeKeepsTableAndCancels() throws InterruptedException {
        EffectManagerActivity activity = start("[[4097,true],[4098,false]]");
        pressDone(activity);
        assertEquals("[[4097,true],[4098,false]]", activity.getSharedPreferences("effect", Context.MODE_PRIVATE)
                .getString("effects_data", null));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
