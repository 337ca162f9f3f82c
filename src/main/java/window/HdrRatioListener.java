package window;

import android.view.Display;

import java.util.function.Consumer;

import base.EditorHost;

/** Kind 4: a new HDR/SDR ratio of the display goes to the editor view and the controller. */
public final class HdrRatioListener implements Consumer<Display> {
    private final EditorHost host;
    private final int kind;

    public HdrRatioListener(EditorHost host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void accept(Display display) {
        float ratio = display.getHdrSdrRatio();
        if (host.editorView() != null) {
            host.editorView().hdrSdrRatio = ratio;
            host.editorView().invalidate();
        }
        if (host.controller() != null) {
            host.controller().setHdrSdrRatio(ratio);
        }
    }
}
