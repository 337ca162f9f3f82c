package support;

import android.text.Editable;
import android.text.TextWatcher;

import com.sec.android.mimage.photoretouching.spe.controller.states.stickers.ui.TextEditorEditText;

/**
 * Kind 1 (primary): text typed into a box with the Underline theme is underlined too. Kind 0
 * (secondary): once the box is emptied, the spans left at its ends are dropped, so the next text
 * starts plain.
 */
public class SpanTextWatcher implements TextWatcher {
    private final int kind;
    private final TextEditorEditText editText;
    private int insertStart = -1;
    private int insertEnd = -1;

    public SpanTextWatcher(int kind, TextEditorEditText editText) {
        this.kind = kind;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        insertStart = count > 0 ? start : -1;
        insertEnd = start + count;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!TextEditorEditText.textChangeEnabled) {
            return;
        }
        if (kind == 1) {
            if (insertStart >= 0 && insertEnd <= s.length() && editText.underlineSpanController != null
                    && editText.theme != null && "Underline".equals(editText.theme.name)) {
                editText.underlineSpanController.applySpan(insertStart, insertEnd);
            }
        } else if (s.length() == 0) {
            for (Object span : s.getSpans(0, 0, Object.class)) {
                if (span instanceof android.text.style.CharacterStyle || span instanceof android.text.style.ParagraphStyle) {
                    s.removeSpan(span);
                }
            }
        }
        insertStart = insertEnd = -1;
    }
}
