/*
 * Caps input at 20 characters, showing a short toast and moving the cursor to the end when an edit
 * gets cut off, and keeps an optional positive button enabled only while the text has a non-blank
 * character.
 */
package com.sec.android.mimage.photoretouching.Gui;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class InputText extends EditText {
    public static final int INPUT_TEXT_LENGTH = 20;
    private Context mContext = null;
    /**
     * Null until setPositiveButton is called; while null, edits leave every button alone.
     */
    private Button mPositivieButton = null;

    public InputText(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public InputText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public InputText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * setText goes through the length filter, so text over 20 characters is cut to 20 and the
     * toast shows; i must lie within the stored text, or setSelection throws.
     */
    public void setCurEditTextContext(String str, int i) {
        setText(str);
        setSelection(i);
    }

    public void setPositiveButton(Button btn) {
        mPositivieButton = btn;
    }

    private void init() {
        selectAll();
        requestFocus();
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(INPUT_TEXT_LENGTH) {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // LengthFilter returns null when the edit fits; a non-null result means it was
                // cut, e.g. typing 5 characters into 18 existing ones keeps 2, and only then is
                // the warning shown.
                CharSequence rst = super.filter(source, start, end, dest, dstart, dend);
                if (rst != null) {
                    String warningTextToast = QuramUtil.getString(mContext, R.string.up_to_pd_characters_allowed);
                    warningTextToast = String.format(warningTextToast, INPUT_TEXT_LENGTH);
                    setSelection(length());
                    QuramUtil.showToastShort(mContext, warningTextToast);
                }
                return rst;
            }
        };
        setFilters(new InputFilter[]{lengthFilter});

        TextWatcher textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (mPositivieButton != null) {
                    // Whitespace-only text counts as empty, so "  " disables the button and " a"
                    // enables it.
                    if (s.toString().trim().length() != 0) {
                        mPositivieButton.setEnabled(true);
                    } else {
                        mPositivieButton.setEnabled(false);
                    }
                }
            }
        };
        // Only later edits update the button, so one attached after text already exists keeps its
        // state until the next change.
        addTextChangedListener(textWatcher);
    }

}
