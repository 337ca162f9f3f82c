package base;

import android.content.DialogInterface;

/** The confirm dialog (kind 1): "Discard" leaves the editor without saving; "Cancel" goes back to editing. */
public final class DialogListener implements DialogInterface.OnClickListener {
    private final EditorHost host;
    private final int kind;

    public DialogListener(EditorHost host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (kind == 1 && which == DialogInterface.BUTTON_POSITIVE) {
            host.exitEditor();
        }
    }
}
