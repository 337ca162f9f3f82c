/*
 * The constructor moves the top bar into the action bar when there is one, looks up the buttons,
 * and wires one click listener to all five ids. setHistory stores the undo and redo flags and
 * update applies them to the buttons.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.sec.android.mimage.photoretouching.R;

/** The editor's top bar: cancel, undo, redo and save, enabled as the history allows. */
public final class ActionBarManager {
    public final Context context;
    /** The window's action bar where the theme has one; it holds the top bar as its custom view. */
    public final ActionBar actionBar;
    private final View undoButton;
    private final View redoButton;
    private final View saveButton;
    private boolean canUndo;
    private boolean canRedo;

    public ActionBarManager(Activity activity, View.OnClickListener onClick) {
        this.context = activity;
        // Only an AppCompat activity supplies a bar. Otherwise this is null and the top bar stays
        // in its layout.
        this.actionBar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        View topBar = activity.findViewById(R.id.top_bar);
        if (actionBar != null && topBar != null) {
            ((ViewGroup) topBar.getParent()).removeView(topBar);
            actionBar.setCustomView(topBar);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        undoButton = activity.findViewById(R.id.undo_button);
        redoButton = activity.findViewById(R.id.redo_button);
        saveButton = activity.findViewById(R.id.btn_save_edit);
        // Any id missing from the layout is skipped, so layouts without some button still work.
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
        // Passing false leaves the bar's visibility as it is.
        update(false);
    }

    /** Brings the buttons up to date; force also shows the bar again. */
    public void update(boolean force) {
        if (undoButton != null) {
            undoButton.setEnabled(canUndo);
            // Disabled buttons are dimmed to 40% opacity.
            undoButton.setAlpha(canUndo ? 1f : 0.4f);
        }
        if (redoButton != null) {
            redoButton.setEnabled(canRedo);
            redoButton.setAlpha(canRedo ? 1f : 0.4f);
        }
        // Only a forced update touches visibility, and only through the save button's parent view.
        if (force && saveButton != null && saveButton.getParent() instanceof View) {
            ((View) saveButton.getParent()).setVisibility(View.VISIBLE);
        }
    }

    public void reset() {
        // Disables and dims both undo and redo.
        setHistory(false, false);
    }
}
