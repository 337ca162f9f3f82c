package base;

import android.app.Activity;

import core.ActivityTracker;

/**
 * Kind 0: the editor that deferred its start while another editor was open is in front when that
 * one has closed; it is started again (recreated) so its setup runs.
 */
public final class RestartRunnable implements Runnable {
    private final int kind;

    public RestartRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        Activity front = ActivityTracker.currentActivity;
        if (kind == 0 && front instanceof EditorHost && !front.isFinishing()) {
            front.recreate();
        }
    }
}
