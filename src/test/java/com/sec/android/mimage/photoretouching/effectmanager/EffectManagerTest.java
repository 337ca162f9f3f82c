/*
 * Checks the effect manager screen against filter buttons kept through BottomButtonDataBaseHelper.
 * storeFilters writes the Vignette, Sepia and Greyscale rows, open() starts EffectManagerActivity
 * through StartCommand and pumps the main looper until the Sepia button exists, touch() delivers a
 * down-up pair, and stored() reads the rows back. Unchecking a filter and pressing done must
 * finish with RESULT_OK and mark only that filter unused, while cancel leaves every row in use.
 * Each helper opens and closes the database itself, so it is never held open while the activity
 * runs.
 */
package com.sec.android.mimage.photoretouching.effectmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.StartCommand;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.db.BottomButtonDataBaseHelper;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The effect manager that the effect screen opens: lists the stored filters and hides one on apply. */
@RunWith(RobolectricTestRunner.class)
public class EffectManagerTest {
    /**
     * The three filter ids stored and read back; SEPIA_BUTTON is the one the apply test unchecks.
     */
    private static final int[] FILTERS = {ViewStatus.SubMode.VIGNETTE_BUTTON, ViewStatus.SubMode.SEPIA_BUTTON, ViewStatus.SubMode.GREYSCALE_BUTTON};

    /**
     * Returns the helper already closed; stored() reopens it later to read what the activity
     * saved.
     */
    private static BottomButtonDataBaseHelper storeFilters() {
        // The effect screen stores its filter buttons so; the manager reads them back.
        BottomButtonDataBaseHelper db = new BottomButtonDataBaseHelper(RuntimeEnvironment.getApplication());
        db.openEffect();
        // One row per id; the apply test finds Sepia checked right after, so inserted filters
        // start in use.
        for (int id : FILTERS) db.insertEffectButtonInfo(id);
        db.close();
        return db;
    }

    private static StartCommand open() throws Exception {
        StartCommand run = new StartCommand();
        // The component argument starts the effect manager itself rather than the launcher.
        run.start(StartCommand.intent("", ".effectmanager.EffectManagerActivity", null, ""));
        // The buttons are built by a background task that posts back to the main thread.
        for (int i = 0; i < 400 && buttonShowing(run.top(), "Sepia") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return run;
    }

    /** A finger tap: down and up in the middle of the view, as the platform delivers it. */
    private static void touch(View v) {
        // Both events share down time t and the up is stamped 50 ms later, well short of a long
        // press.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs whatever the touch posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search from v for the first TextView whose text equals text; contentEquals
     * compares any CharSequence, styled text included; returns null when nothing matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static MyButton buttonShowing(Activity a, String text) {
        View v = withText(a.getWindow().getDecorView(), text);
        while (v != null && !(v instanceof MyButton)) v = (View) v.getParent();
        return (MyButton) v;
    }

    private static List<QuramUtil.EffectButtonInfo> stored(BottomButtonDataBaseHelper db) {
        db.openEffect();
        Cursor c = db.queryEffectButtonInfo();
        // The rows are copied into a new list before the cursor and the database are closed.
        List<QuramUtil.EffectButtonInfo> list = new ArrayList<>(QuramUtil.getEffectButtonInfoList(c));
        c.close();
        db.close();
        return list;
    }

    @Test
    public void listsTheStoredFiltersAndHidesOneOnApply() throws Exception {
        BottomButtonDataBaseHelper db = storeFilters();
        StartCommand run = open();
        assertTrue(run.texts().containsAll(List.of("APPLY", "CANCEL", "Vignette", "Sepia", "Greyscale")));

        MyButton sepia = buttonShowing(run.top(), "Sepia");
        // Stored filters start checked, that is, shown.
        assertTrue(sepia.isChecked());
        touch(sepia);
        // One tap toggles the check off.
        assertFalse(sepia.isChecked());
        touch(run.top().findViewById(R.id.done));
        run.screenshot("effect-manager-applied");

        // Done finishes the activity, and run.top() still returns it while it is finishing, so its
        // result code can be read.
        assertTrue(run.top().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(run.top()).getResultCode());
        for (QuramUtil.EffectButtonInfo info : stored(db)) {
            // Every row except Sepia must still be in use; the hex id in the message names the
            // failing filter.
            assertEquals("filter " + Integer.toHexString(info.getId()), info.getId() != ViewStatus.SubMode.SEPIA_BUTTON, info.getUse());
        }
    }

    @Test
    public void cancelKeepsEveryFilterShown() throws Exception {
        BottomButtonDataBaseHelper db = storeFilters();
        StartCommand run = open();
        touch(buttonShowing(run.top(), "Greyscale"));
        // Greyscale was unchecked before cancel, yet every row stays in use below, so cancel
        // discards the change.
        touch(run.top().findViewById(R.id.cancel));

        assertTrue(run.top().isFinishing());
        for (QuramUtil.EffectButtonInfo info : stored(db)) assertTrue(info.getUse());
    }
}
