package callbacks;

/** What a sticker text box tells the editor that owns it. */
public interface TextEditorCallback {
    /** The text changed by typing (not by setText). */
    void onTextChanged(CharSequence text);

    /** Typing was cut off at the length limit. */
    void onLengthLimitReached(int limit);
}
