package listeners;

import android.view.View;

import com.sec.android.mimage.photoretouching.spe.view.genai.UndoRedoGenAi;

/**
 * Undo (kind 0) and redo (kind 1) taps of the AI result view. While one is handled (busy), further
 * taps are ignored until the view's refresh task clears the flag.
 */
public final class AnimationListener implements View.OnClickListener {
    /** Time a tap blocks the next one, so a double tap does not step twice. */
    public static final long BUSY_MILLIS = 500L;
    private final UndoRedoGenAi view;
    private final int kind;

    public AnimationListener(UndoRedoGenAi view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (view.busy || view.listener == null) {
            return;
        }
        view.busy = true;
        if (kind == 0) {
            view.listener.onUndoClicked();
        } else {
            view.listener.onRedoClicked();
        }
        view.handler.postDelayed(view.refreshTask, BUSY_MILLIS);
    }
}
