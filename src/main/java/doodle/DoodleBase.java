package doodle;

import android.content.Context;

/** The doodle state as its bars see it: the context and the undo and redo availability. */
public class DoodleBase {
    public final Context context;
    public boolean canUndo;
    public boolean canRedo;

    public DoodleBase(Context context) {
        this.context = context;
    }

    /** The sub buttons (undo, redo) follow the stroke history. */
    public void updateSubButtons(boolean undo, boolean redo) {
        canUndo = undo;
        canRedo = redo;
    }
}
