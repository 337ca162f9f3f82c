package controller;

import android.app.Activity;
import android.view.View;

import view.EditorView;

/** Lays the editor's views out again after a density or font-scale change. */
public final class ViewManager {
    private final Activity activity;
    private final EditorView editorView;

    public ViewManager(Activity activity, EditorView editorView) {
        this.activity = activity;
        this.editorView = editorView;
    }

    public void refresh() {
        View root = activity.getWindow().getDecorView();
        root.requestLayout();
        if (editorView != null) {
            editorView.fitImage();
        }
    }
}
