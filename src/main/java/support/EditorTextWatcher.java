package support;

import android.text.Editable;
import android.text.TextWatcher;

import com.sec.android.mimage.photoretouching.spe.controller.states.stickers.ui.TextEditorEditText;

/** Tells a sticker text box's editor of typed changes (not of setText), and re-arms the tablet back key. */
public class EditorTextWatcher implements TextWatcher {
    private final TextEditorEditText editText;

    public EditorTextWatcher(TextEditorEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!TextEditorEditText.textChangeEnabled) {
            return;
        }
        editText.backPressed = false;
        if (editText.textEditor != null) {
            editText.textEditor.onTextChanged(s);
        }
    }
}
