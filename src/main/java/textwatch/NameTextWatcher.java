/*
 * Keeps the name screen's Done controls in step with the name. After each edit the whole text is
 * trimmed, and the done layout and its label are enabled or disabled together.
 */
package textwatch;

import android.text.Editable;
import android.text.TextWatcher;

import com.sec.android.mimage.photoretouching.spe.controller.states.effects.effectcore.myfilter.MyFilterActivity;

/** Follows the My Filter name editor (kind 2): Done is offered only for a name with text in it. */
public final class NameTextWatcher implements TextWatcher {
    private final MyFilterActivity activity;
    private final int kind;

    public NameTextWatcher(MyFilterActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Because of the trim, a name of only spaces counts as empty and leaves Done disabled.
        boolean hasText = s.toString().trim().length() > 0;
        this.activity.nameDoneLayout.setEnabled(hasText);
        this.activity.nameDoneTextView.setEnabled(hasText);
    }
}
