/*
 * Enter on the name field confirms the edit once, when the key is released.
 */
package keyevents;

import android.view.KeyEvent;
import android.view.View;

import com.sec.android.mimage.photoretouching.spe.controller.states.effects.effectcore.myfilter.MyFilterActivity;

/** Keys of the My Filter name editor (kind 1): Enter confirms the name. */
public final class KeyDispatcher implements View.OnKeyListener {
    private final MyFilterActivity activity;
    private final int kind;

    public KeyDispatcher(MyFilterActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (this.kind == 1 && keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                this.activity.confirmNameEdit();
            }
            // Both the press and the release of Enter are consumed, so the view never handles
            // Enter itself, while the confirm runs only on ACTION_UP.
            return true;
        }
        return false;
    }
}
