package editor;

import android.graphics.Color;

import callbacks.TextEditorCallback;

import com.sec.android.mimage.photoretouching.spe.controller.states.stickers.ui.TextEditorEditText;

/** The state a sticker text box's editor keeps: the box, its square size, its text colour, the typed text. */
public abstract class StickerTextEditorBase implements TextEditorCallback {
    public final TextEditorEditText editText;
    /** Side of the square text box, in pixels. */
    public int boxSize;
    /** While set, touches on the box are dropped (an animation is running). */
    public boolean touchBlocked;
    public int textColor = Color.WHITE;
    public CharSequence text = "";
    public boolean lengthLimitReached;

    protected StickerTextEditorBase(TextEditorEditText editText, int boxSize) {
        this.editText = editText;
        this.boxSize = boxSize;
        editText.setTextEditor(this);
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
        editText.setTextColor(color);
        editText.invalidate();
    }

    /** The box was rescaled: lay it out and draw it again. */
    public void refreshLayout() {
        editText.requestLayout();
        editText.invalidate();
    }

    @Override
    public void onTextChanged(CharSequence text) {
        this.text = text.toString();
        // The filter reports the cut before the watchers run; the flag drops once there is room again.
        if (text.length() < filters.TextLengthFilter.MAX_LENGTH) {
            lengthLimitReached = false;
        }
    }

    @Override
    public void onLengthLimitReached(int limit) {
        lengthLimitReached = true;
    }
}
