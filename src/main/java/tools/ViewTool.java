package tools;

import view.EditorView;

/** How the image is laid out: fitted to the view, again when the window mode changes. */
public final class ViewTool {
    private final EditorView view;
    public boolean multiWindowMode;

    public ViewTool(EditorView view) {
        this.view = view;
    }

    public void setMultiWindowMode(boolean value) {
        multiWindowMode = value;
        if (view != null) {
            view.fitImage();
        }
    }
}
