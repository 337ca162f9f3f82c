package controller;

import android.app.Activity;

import ui.ActionBarManager;
import ui.BottomMenu;

/** What every editor controller has: its screen, the state manager, the bars and the key state. */
public class BaseController {
    public final Activity context;
    public StateManager stateManager;
    public ActionBarManager actionBarManager;
    public BottomMenu bottomMenu;
    public ViewManager viewManager;
    /** A Ctrl key is held (for the Ctrl+D shortcut). */
    public boolean ctrlPressed;
    public boolean isSeeking;
    /** The task is removed with the editor when it was started only for this edit. */
    public boolean removeTask;

    public BaseController(Activity context) {
        this.context = context;
    }

    public void onMenuSelected(int id) {
    }

    public void destroy() {
        if (stateManager != null) {
            stateManager.effectPanel.release();
        }
    }
}
