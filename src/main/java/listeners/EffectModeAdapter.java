package listeners;

/** Receives the AI result view's undo and redo taps. */
public interface EffectModeAdapter {
    void onUndoClicked();

    void onRedoClicked();
}
