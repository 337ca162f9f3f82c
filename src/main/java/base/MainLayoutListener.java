package base;

import android.view.View;

import view.EditorView;

/** When the main layout changes size, the editor view fits the image to the new size. */
public final class MainLayoutListener implements View.OnLayoutChangeListener {
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop) {
            return;
        }
        EditorView editorView = v.getRootView().findViewById(EditorView.VIEW_ID);
        if (editorView != null) {
            editorView.fitImage();
        }
    }
}
