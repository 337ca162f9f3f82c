package editor;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.sec.android.mimage.photoretouching.spe.controller.states.stickers.ui.TextEditorEditText;

/**
 * The editor of one sticker text box: back on a phone (or a second back on a tablet) closes it and
 * hands the text, as plain text and as HTML with its spans, to the listener; a first back on a
 * tablet only hides the keyboard.
 */
public class StickerTextEditor extends StickerTextEditorBase {
    public interface OnDoneListener {
        void onTextDone(StickerTextEditor editor, String text, String html);
    }

    private final OnDoneListener listener;
    public boolean dismissed;

    public StickerTextEditor(TextEditorEditText editText, int boxSize, OnDoneListener listener) {
        super(editText, boxSize);
        this.listener = listener;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public void onBackPressed() {
        hideKeyboard();
        editText.clearFocus();
    }

    public void onDismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        hideKeyboard();
        editText.backPressed = false;
        if (listener != null) {
            listener.onTextDone(this, editText.getText().toString(), editText.getHtml());
        }
    }
}
