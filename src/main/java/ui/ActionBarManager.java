package ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sec.android.mimage.photoretouching.R;

/** The editor's top bar: cancel, undo, redo and save, enabled as the history allows. */
public final class ActionBarManager {
    public final Context context;
    /** The window's action bar where the theme has one; the editor's own top bar works without it. */
    public final ActionBar actionBar;
    private final View undoButton;
    private final View redoButton;
    private final View saveButton;
    private boolean canUndo;
    private boolean canRedo;

    public ActionBarManager(Activity activity, View.OnClickListener onClick) {
        this.context = activity;
        this.actionBar = activity.getActionBar();
        undoButton = activity.findViewById(R.id.undo_button);
        redoButton = activity.findViewById(R.id.redo_button);
        saveButton = activity.findViewById(R.id.btn_save_edit);
        for (int id : new int[]{R.id.btn_cancel_edit, R.id.undo_button, R.id.redo_button, R.id.redo_button_rtl, R.id.btn_save_edit}) {
            View v = activity.findViewById(id);
            if (v != null) {
                v.setOnClickListener(onClick);
            }
        }
    }

    public void setHistory(boolean undo, boolean redo) {
        canUndo = undo;
        canRedo = redo;
        update(false);
    }

    /** Brings the buttons up to date; force also shows the bar again. */
    public void update(boolean force) {
        if (undoButton != null) {
            undoButton.setEnabled(canUndo);
            undoButton.setAlpha(canUndo ? 1f : 0.4f);
        }
        if (redoButton != null) {
            redoButton.setEnabled(canRedo);
            redoButton.setAlpha(canRedo ? 1f : 0.4f);
        }
        if (force && saveButton != null && saveButton.getParent() instanceof View) {
            ((View) saveButton.getParent()).setVisibility(View.VISIBLE);
        }
    }

    public void reset() {
        setHistory(false, false);
    }
}
