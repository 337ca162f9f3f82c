package base;

import android.hardware.display.DisplayManager;

/** When the editor's display changes (size, density, HDR), the controller lays the image out again. */
public final class DisplayChangeListener implements DisplayManager.DisplayListener {
    private final EditorHost host;

    public DisplayChangeListener(EditorHost host) {
        this.host = host;
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }

    @Override
    public void onDisplayChanged(int displayId) {
        if (host.activity().getDisplay() != null && host.activity().getDisplay().getDisplayId() == displayId && host.controller() != null) {
            host.controller().onConfigurationChanged();
        }
    }
}
