package base;

import android.util.Log;

import java.util.function.Consumer;

/** Update events for the editor: 0 status, 1 progress, 2 result, 3 error, 4 availability (shows the badge). */
public final class UpdateObserver implements Consumer<Object> {
    private final EditorHost host;
    private final int kind;

    public UpdateObserver(EditorHost host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        if (kind == 4 && Boolean.TRUE.equals(value)) {
            host.showUpdateBadge();
        } else {
            Log.d("SPE_UpdateObserver", "update event " + kind + ": " + value);
        }
    }
}
