package base;

import android.content.DialogInterface;

/** Cancelling the notice (kind 1) leaves the editor: the notice must be accepted to edit. */
public final class CancelListener implements DialogInterface.OnCancelListener {
    private final EditorHost host;
    private final int kind;

    public CancelListener(EditorHost host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (kind == 1) {
            host.exitEditor();
        }
    }
}
