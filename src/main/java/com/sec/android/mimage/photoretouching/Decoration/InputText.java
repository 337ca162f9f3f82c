/*
 * A single-line text field for entering label text that caps its length and handles emoji and
 * symbol input. Every constructor calls init, which selects and focuses the field, tints the
 * background, builds one shared Toast holding the limit message, and installs one length filter
 * plus a TextWatcher. The limit comes from getMaxCharacters(Utils.getLabelStyleNum()) and is read
 * once, when the field is built, so a later style change does not alter it. The watcher records
 * the cursor before each edit for the filter to restore. It also enables the button given to
 * setPositiveButton only while the text is not blank.
 */
package com.sec.android.mimage.photoretouching.Decoration;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputText extends EditText {
    private Context mContext = null;

    public final static int INPUT_TEXT_LENGTH = 20;
    private Button mPositivieButton = null;
    /**
     * Selection start captured in beforeTextChanged; the filter's non-emoji path moves the cursor
     * back here, clamped to the new length.
     */
    private int mBeforeCusorPos = 0;
    /**
     * Limit returned by getMaxCharacters for styles 7, 11, 16 and 20; every other style gets 20.
     */
    private static final int MAX_CHAR_EXCEPTION = 10;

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
     * Set the text context.
     *
     * @param text
     *            A string of text.
     * @param pos
     *            Indicate the cursor position.
     */
    public void setCurEditTextContext(String text, int pos) {
        // setText runs the installed filter, so the stored text can differ from text. pos must be
        // between 0 and the resulting length, or setSelection throws IndexOutOfBoundsException.
        setText(text);
        setSelection(pos);
    }

    /**
     * Only the reference is stored; the button's enabled state changes on the next text change,
     * not here.
     */
    public void setPositiveButton(Button button) {
        mPositivieButton = button;
    }

    private void init() {
        selectAll();
        requestFocus();
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // The orange background tint is skipped only when a theme is installed and ultra power
        // saving mode is on at the same time.
        if (!(Utils.isThemeInstalled(mContext) && Utils.isUtraPowerSavingMode(mContext)))
        {
            this.getBackground().setColorFilter(
                    getResources().getColor(android.R.color.holo_orange_dark), PorterDuff.Mode.SRC_IN);
        }

        String str = getResources().getString(R.string.cant_enter_any_more_characters);
        final int maxLineLength = getMaxCharacters(Utils.getLabelStyleNum());
        // The resource string holds a placeholder filled with the limit, e.g. 10 when the label
        // style is 7.
        str = String.format(str, maxLineLength);
        // One Toast is shared by every filter call; the isShown checks below keep it from being
        // re-shown while it is visible.
        final Toast toast = Toast.makeText(mContext, str, Toast.LENGTH_SHORT);

        InputFilter lengthFilter = new InputFilter.LengthFilter(maxLineLength) {

            /**
             * Filter the input char.
             *
             * @param source
             *            The source string which will replace characters
             * @param start
             *            The start of index position in replace
             * @param end
             *            The end of index position in replace
             * @param dest
             *            The destination string will be displayed
             * @param dstart
             *            The start index position which character will be replaced in dest string
             * @param dend
             *            The end index position which character will be replaced in dest string
             */
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                getText().toString();
                CharSequence retValue = super.filter(source, start, end, dest, dstart, dend);
                // LengthFilter returns null when the whole replacement fits, so input within the
                // limit is accepted unchanged and nothing below runs.
                if (retValue == null) {
                    return retValue;
                }

                // Taken before any setText call inside this filter; used at the end to place the
                // cursor.
                int nexPos = getSelectionStart();
                Pattern emptyPattern = Pattern.compile("");
                Matcher emptyPatternMatcher = emptyPattern.matcher(source);
                // Branch for sources that match emptyPattern or that EmojiUtil reports as
                // containing emoji.
                if (emptyPatternMatcher.find() || EmojiUtil.hasEmojiString(source, mContext)) {
                    // Compares the whole current text, not dest minus the replaced range, so
                    // typing over a selection in a full field is also rejected.
                    if (getText().toString().length() >= maxLineLength) {
                        toast.show();
                        retValue = "";
                    } else {
                        if ((getText().toString().length() + source.length()) > maxLineLength) {
                            toast.show();
                            // Room left in the field. Example: limit 20, current length 17, a
                            // 5-character source gives excess 3.
                            int excess = maxLineLength- getText().toString().length();
                            if (source.length() > excess) {
                                String patternStr = "" + EmojiUtil.getEmojiPatternString(mContext) + "";
                                Pattern p = Pattern.compile(patternStr);
                                Iterable<MatchResult> findingMatchResults = EmojiUtil.findAllMatches(p, source);
                                // Do not cut an emoji in half: stop before the first emoji crossing the limit
                                for (MatchResult emojiResult: findingMatchResults) {
                                    // With excess 3 and an emoji match spanning source indices 2
                                    // to 4, the end 4 exceeds 3, so excess becomes 2 and only the
                                    // first two characters are kept.
                                    if (emojiResult.end() > excess) {
                                        excess = emojiResult.start();
                                        break;
                                    }                     
                                }
                                
                                CharSequence substring = source.subSequence(0, excess);
                                retValue = EmojiUtil.removeBrokenEmojiChar(substring.toString());
                            } else {
                                CharSequence substring = source.subSequence(0, source.length());
                                retValue = EmojiUtil.removeBrokenEmojiChar(substring.toString());                                                          
                            }
                        } else {
                            CharSequence substring = source.subSequence(0, source.length());
                            retValue = EmojiUtil.removeBrokenEmojiChar(substring.toString());
                            toast.show();
                        } 
                        // The filter writes the full text itself, joining dest before dstart, the
                        // result and dest after dend; that setText passes through this filter
                        // again.
                        if  (retValue.length() > 0) {
                            setText(TextUtils.concat(dest.subSequence(0, dstart), retValue,
                                dest.subSequence(dend, dest.length())));
                        }
                    }
                    return retValue;
                } else {                    
                    // Any UTF-16 surrogate or OTHER_SYMBOL character in the inserted range rejects
                    // the whole insertion, returning an empty string.
                    for (int i = start; i < end; i++) {
                        int type = Character.getType(source.charAt(i));
                        if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                            if (toast != null && !toast.getView().isShown()) {
                                toast.show();
                            }
                            return "";
                        }
                    }

                    if (retValue.length() > 0) {
                        setText(TextUtils.concat(dest.subSequence(0, dstart), retValue,
                                dest.subSequence(dend, dest.length())));
                        // Math.min keeps the restored cursor within the text when the result is
                        // shorter than the text before the edit.
                        setSelection(Math.min(mBeforeCusorPos, length()));                            
                    }
                    
                    // While the toast is not showing, it is shown, the same text is written again,
                    // and the cursor goes to nexPos.
                    if (toast != null && !toast.getView().isShown()) {
                        toast.show();
                        setText(TextUtils.concat(dest.subSequence(0, dstart), retValue,
                                dest.subSequence(dend, dest.length())));
                        setSelection(nexPos);
                    }
                    return retValue;
                }
            }
        };
        setFilters(new InputFilter[] {
            lengthFilter
        });

        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before the filter's setText calls, so the filter can restore this position.
                mBeforeCusorPos = getSelectionStart();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mPositivieButton != null) {
                    // trim() also disables the button for whitespace-only text, e.g. "  " trims to
                    // an empty string.
                    if ("".equals(s.toString().trim()) || s.toString().length() <= 0) {
                        mPositivieButton.setEnabled(false);
                    } else {
                            mPositivieButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        addTextChangedListener(textWatcher);
    }
    /**
     * Maps a label style to its character limit: 7, 11, 16 or 20 gives MAX_CHAR_EXCEPTION (10),
     * any other value gives 20.
     */
    public int getMaxCharacters(int style) {
    int maxCharacters = 20;
    if (style == 7
            || style == 11
            || style == 16
            || style == 20) maxCharacters = MAX_CHAR_EXCEPTION;
    return maxCharacters;
    }
}
