package actions;

import com.sec.android.mimage.photoretouching.spe.view.genai.UndoRedoGenAi;

/** Kind 13: the AI result view takes undo and redo taps again. */
public final class HeaderEntryReader implements Runnable {
    private final UndoRedoGenAi view;
    private final int kind;

    public HeaderEntryReader(UndoRedoGenAi view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        view.busy = false;
    }
}
