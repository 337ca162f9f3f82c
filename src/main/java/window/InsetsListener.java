package window;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import base.EditorHost;
import util.FileUtils;

/** Kind 7: the editor keeps the window's insets and pads its layout by them once the layout is set. */
public final class InsetsListener implements OnApplyWindowInsetsListener {
    private final EditorHost host;
    private final int kind;

    public InsetsListener(EditorHost host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        host.setPendingInsets(insets);
        if (host.isLayoutInitialized()) {
            FileUtils.applyInsets(host.activity());
        }
        return insets;
    }
}
