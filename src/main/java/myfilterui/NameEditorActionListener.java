/*
 * Turns the keyboard's Done action into a confirm of the name being edited.
 */
package myfilterui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.spe.controller.states.effects.effectcore.myfilter.MyFilterActivity;

/** The keyboard's Done action confirms the typed name. */
public final class NameEditorActionListener implements TextView.OnEditorActionListener {
    private final MyFilterActivity activity;

    public NameEditorActionListener(MyFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            this.activity.confirmNameEdit();
            // True consumes Done; any other action returns false, so the editor's default handling
            // runs.
            return true;
        }
        return false;
    }
}
