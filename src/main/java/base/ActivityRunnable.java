package base;

import android.content.Intent;

/**
 * Kind 0 starts the editor again with its launch intent after it closed (a restart it asked for).
 * Kind 1 brings the main screen up to date after a RAW edit was applied: image and menu.
 */
public final class ActivityRunnable implements Runnable {
    private final EditorHost host;
    private final int kind;
    private final Intent launch;

    public ActivityRunnable(EditorHost host, int kind) {
        this.host = host;
        this.kind = kind;
        this.launch = host.activity().getIntent() != null ? new Intent(host.activity().getIntent()) : null;
    }

    @Override
    public void run() {
        if (kind == 0) {
            if (launch != null) {
                Intent again = new Intent(launch).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                host.activity().getApplicationContext().startActivity(again);
            }
        } else if (kind == 1 && host.controller() != null && !host.activity().isFinishing()) {
            host.controller().refreshImage();
            host.controller().bottomMenu.show();
        }
    }
}
