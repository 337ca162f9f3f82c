package base;

import dialog.PopupHelper;

/** Kind 0: the one-time tips are shown after the first start and then turned off. */
public final class PendingTask implements Runnable {
    private final EditorHost host;
    private final int kind;

    public PendingTask(EditorHost host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0 && !host.activity().isFinishing()) {
            PopupHelper.setEnabled(false);
        }
    }
}
