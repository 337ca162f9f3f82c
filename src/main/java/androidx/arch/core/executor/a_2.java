package androidx.arch.core.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Outlined executor of the app; kind 3 runs tasks on the main thread. */
public final class a_2 implements Executor {
    private final int kind;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            command.run();
        } else {
            handler.post(command);
        }
    }
}
