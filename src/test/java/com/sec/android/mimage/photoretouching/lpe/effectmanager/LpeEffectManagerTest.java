/*
 * Checks the layer editor's effect manager, whose state is a string of [id, shown] pairs kept
 * under effects_data in the effect shared preferences. start() writes that string, makes sure the
 * action resolves inside the app's own package, builds the activity through its whole lifecycle
 * and polls until buttons appear in button_control_layout. The tests then tap an effect, drag one
 * onto its neighbour or just press Done, and compare the saved string and the result code. A
 * changed table is written back with RESULT_OK; an unchanged one is left as it was with
 * RESULT_CANCELED.
 */
package com.sec.android.mimage.photoretouching.lpe.effectmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.states.effects.effectmanager.MyButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The layer editor's Effect Manager screen, started by the action lpe's Effects sends: a tap on an effect hides it, a tap on Done saves. */
@RunWith(RobolectricTestRunner.class)
public class LpeEffectManagerTest {
    /**
     * The action string is spelled like the activity's class name; resolving it shows an activity
     * is declared for it.
     */
    private static final String ACTION = "com.sec.android.mimage.photoretouching.lpe.effectmanager.EffectManagerActivity";

    private static EffectManagerActivity start(String table) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the table is stored before the activity is built.
        context.getSharedPreferences("effect", Context.MODE_PRIVATE).edit().putString("effects_data", table).commit();
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        // setPackage limits the resolution to this app, so an activity elsewhere cannot satisfy
        // the check.
        assertNotNull(context.getPackageManager().resolveActivity(intent, 0));
        // setup() runs the activity through create, start, resume and visible in one call.
        EffectManagerActivity activity = Robolectric.buildActivity(EffectManagerActivity.class, intent).setup().get();
        // The screen builds its buttons from a background task that posts back to the main thread.
        ViewGroup buttons = activity.findViewById(R.id.button_control_layout);
        // Up to 200 rounds of 10 ms, about two seconds, idling the main looper each time so the
        // background task's posted buttons get added.
        for (int i = 0; i < 200 && buttons.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up at (5,5) in the view's own coordinates, inside any button at least 6 pixels
        // wide and tall; the up comes 50 ms after the down, far short of a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** A tap on a shown effect unchecks it; "No effect" (4097) is kept in the table but never shown. */
    @Test
    public void hideAnEffectIsSavedOnDone() throws InterruptedException {
        EffectManagerActivity activity = start("[[4097,true],[4098,true],[4099,true]]");
        ViewGroup buttons = activity.findViewById(R.id.button_control_layout);
        // Three rows but two buttons, because 4097 gets none.
        assertEquals(2, buttons.getChildCount());
        MyButton first = (MyButton) buttons.getChildAt(0);
        // Buttons follow table order, so the first shown is 4098.
        assertEquals(4098, first.getButtonId());
        tap(first);
        tap(activity.findViewById(R.id.done));
        // Only 4098's flag flips; 4097 keeps its place and value though it was never on screen.
        assertEquals("[[4097,true],[4098,false],[4099,true]]", activity.getSharedPreferences("effect", Context.MODE_PRIVATE)
                .getString("effects_data", null));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** A long press lifts an effect; dropped on the next one's place, the two swap, and Done saves the order. */
    @Test
    public void dragAnEffectOntoTheNextReordersOnDone() throws InterruptedException {
        EffectManagerActivity activity = start("[[4097,true],[4098,true],[4099,true]]");
        ViewGroup buttons = activity.findViewById(R.id.button_control_layout);
        // lifted is the first button (4098); target is the position the second (4099) occupies
        // now.
        MyButton lifted = (MyButton) buttons.getChildAt(0);
        Rect target = ((MyButton) buttons.getChildAt(1)).getCurrentPosition();
        long now = SystemClock.uptimeMillis();
        lifted.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Holding the down for a simulated second lets the long-press delay run and lift the
        // button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The finger carries the lifted effect (centred on it) over the next effect's place.
        ViewGroup screen = activity.findViewById(R.id.activity_layout);
        // Point = 10 px into the target, plus half the button to centre it, minus the button's
        // left and top; e.g. target.left 200, width 100, left 0 gives x = 200 + 10 + 50 - 0 = 260.
        float x = target.left + 10 + lifted.getWidth() / 2f - lifted.getLeft(), y = target.top + 10 + lifted.getHeight() / 2f - lifted.getTop();
        now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets whatever the drop posted run before Done is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(activity.findViewById(R.id.done));
        // 4098 and 4099 have swapped while 4097 stays first; both keep their shown flag.
        assertEquals("[[4097,true],[4099,true],[4098,true]]", activity.getSharedPreferences("effect", Context.MODE_PRIVATE)
                .getString("effects_data", null));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void doneWithoutChangeKeepsTableAndCancels() throws InterruptedException {
        // 4098 is hidden from the start; Done with no taps must leave the string exactly as
        // stored.
        EffectManagerActivity activity = start("[[4097,true],[4098,false]]");
        tap(activity.findViewById(R.id.done));
        assertEquals("[[4097,true],[4098,false]]", activity.getSharedPreferences("effect", Context.MODE_PRIVATE)
                .getString("effects_data", null));
        // Nothing changed, so the result is RESULT_CANCELED, yet the activity still finishes.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
