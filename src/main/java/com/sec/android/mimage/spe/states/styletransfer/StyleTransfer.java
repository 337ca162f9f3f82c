/*
 * Defines an application state that only passes its constructor arguments up to AppState. Every
 * lifecycle, surface, drawing and editing hook is left empty, so entering or leaving it triggers
 * no rendering or resource work.
 */
package com.sec.android.mimage.spe.states.styletransfer;

import com.sec.android.mimage.spe.core.ActionBarManager;
import com.sec.android.mimage.spe.core.AppManager;
import com.sec.android.mimage.spe.core.DialogManager;
import com.sec.android.mimage.spe.core.StateManager;
import com.sec.android.mimage.spe.states.AppState;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.ui.GLPreview;

public class StyleTransfer extends AppState {

    public StyleTransfer(int id, GLContext view, AppManager appManager,
                         DialogManager dialogManager, ActionBarManager actionbarManager, StateManager stateManager, GLPreview glPreview) {
        super(id, view, appManager, dialogManager, actionbarManager, stateManager, glPreview);
    }

    @Override
    protected void onSubState(int prevState) {
    }

    @Override
    public void init() {
    }

    @Override
    public void draw() {
    }

    @Override
    public void onExit() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onOrientationChanged() {
    }

    @Override
    public void onSurfaceChanged() {
    }

    @Override
    public void onSurfaceCreated() {
    }

    /**
     * Reports no unsaved edits in every case, since none of the hooks record any state.
     */
    @Override
    public boolean hasChanges() {
        return false;
    }

    @Override
    public void doDone() {
    }

    @Override
    public void doCancel() {
    }

    @Override
    public void reset() {
    }

    /**
     * The texture, face-detection and language hooks are public but do nothing and keep no flag.
     */
    public void deleteTextures() {
    }

    public void setFaceDetected(boolean isFaceDetected) {
    }

    public void onLanguageChanged() {
    }
}
