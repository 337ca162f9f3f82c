package listeners;

import android.view.View;

import base.EditorHost;

/** Kind 2: the notice's OK button closes the notice and goes on to the permissions. */
public final class ButtonClickListener implements View.OnClickListener {
    private final EditorHost host;
    private final int kind;

    public ButtonClickListener(EditorHost host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind != 2) {
            return;
        }
        if (host.noticeDialog() != null) {
            host.noticeDialog().dismiss();
        }
        host.checkPermissions();
    }
}
