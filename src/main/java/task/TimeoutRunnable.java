package task;

import android.app.Service;
import android.util.Log;

import service.ProcessingCallback;

/** Ends a request that outlives the time a short foreground service is given (kind 6: AI processing). */
public final class TimeoutRunnable implements Runnable {
    private final Object owner;
    private final int kind;

    public TimeoutRunnable(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        Log.w("TimeoutRunnable", "timeout of " + owner.getClass().getSimpleName() + " (kind " + kind + ")");
        if (owner instanceof ProcessingCallback) {
            ((ProcessingCallback) owner).cancelProcessing();
        }
        if (owner instanceof Service) {
            ((Service) owner).stopForeground(Service.STOP_FOREGROUND_REMOVE);
        }
    }
}
