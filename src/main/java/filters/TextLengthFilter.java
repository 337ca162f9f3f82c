/*
 * Caps the text box at MAX_LENGTH characters through the platform length filter and tells the
 * box's text editor callback each time that filter changes typed or pasted text.
 */
package filters;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import callbacks.TextEditorCallback;

import com.sec.android.mimage.photoretouching.spe.controller.states.stickers.ui.TextEditorEditText;

/** Keeps a sticker text box to MAX_LENGTH characters; the box's editor is told when typing is cut off. */
public class TextLengthFilter extends InputFilter.LengthFilter {
    public static final int MAX_LENGTH = 100;
    private final EditText editText;

    public TextLengthFilter(EditText editText) {
        super(MAX_LENGTH);
        this.editText = editText;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The base filter returns null when the edit fits unchanged, otherwise the part that fits:
        // pasting 5 characters next to 98 kept ones gives the first 2.
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);
        if (out != null && editText instanceof TextEditorEditText) {
            TextEditorCallback editor = ((TextEditorEditText) editText).textEditor;
            if (editor != null) {
                editor.onLengthLimitReached(MAX_LENGTH);
            }
        }
        return out;
    }
}
