/*
 * Holds a text editor's state as a plain mutable object: spannable text plus int codes for
 * typeface, alignment, color, transparency, style and color picker index. ITextEditor returns one
 * from getTextEditorParams. Fields are package-private, so code in this package can read and write
 * them without the accessors.
 */
package com.sec.android.mimage.spe.states.stickers;

import android.text.SpannableString;

public class TextEditorParams {
    SpannableString text;
    int typeFace;
    int alignment;
    int color;
    int textTransparent;
    int style;
    int colorPickerIndex;

    /**
     * Arguments map one to one onto the fields with no checks, so a null text is stored as given;
     * align goes to alignment and transparent goes to textTransparent.
     */
    public TextEditorParams(SpannableString text, int typeFace, int align, int color, int transparent, int style, int colorPickerIndex) {
        this.text = text;
        this.typeFace = typeFace;
        this.alignment = align;
        this.color = color;
        this.textTransparent = transparent;
        this.style = style;
        this.colorPickerIndex = colorPickerIndex;
    }

    public SpannableString getText() {
        return this.text;
    }

    public void setText(SpannableString text) {
        this.text = text;
    }

    public int getTypeFace() {
        return this.typeFace; 
    }

    public void setTypeFace(int textType) {
        this.typeFace = textType;
    }

    public int getAlignment() {
        return this.alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getTextTransparent() {
        return this.textTransparent;
    }

    public void setTextTransparent(int transparent) {
        this.textTransparent = transparent;
    }

    public int getStyle() {
        return this.style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getColorPickerIndex() {
        return this.colorPickerIndex;
    }

    public void setColorPickerIndex(int colorPickerIndex) {
        this.colorPickerIndex = colorPickerIndex;
    }
}
