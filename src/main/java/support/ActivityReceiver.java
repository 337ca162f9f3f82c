/*
 * Finishes the given activity when an "exit_broadcast" intent arrives, unless it is already
 * finishing; other actions are ignored.
 */
package support;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Kind 3: the "exit_broadcast" of the app closes this editor. */
public final class ActivityReceiver extends BroadcastReceiver {
    private final Activity activity;
    private final int kind;

    public ActivityReceiver(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The isFinishing check keeps a second broadcast from calling finish again.
        if ("exit_broadcast".equals(intent.getAction()) && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
