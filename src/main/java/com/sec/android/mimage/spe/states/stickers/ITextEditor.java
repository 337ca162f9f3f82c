/*
 * Declares the operations a text editor exposes to its helper views, such as color picking,
 * keyboard, alignment, background and style controls, preference saving and loading, and a
 * TextEditorParams snapshot. TextEditorColorPickerBar drives part of it: it calls setIsColorPicker
 * and setColorPicker while the user touches the bar, hideColorPickerView during a drag,
 * showColorPickerDialog when the touch ends, and setColorPickerBarIndex on each redraw.
 */
package com.sec.android.mimage.spe.states.stickers;

import android.text.SpannableString;

public interface ITextEditor {
    boolean isColorPicker();

    void setIsColorPicker(boolean isTEColorPicker);

    /**
     * The color bar calls this on every touch event with the sampled color, except when its index
     * is 23.
     */
    void setColorPicker(int color);

    void updateDoneCancelLayout();

    void setTextEditorHovering();

    void setTextEditorBtnContentDescription(boolean bold, boolean italics, boolean underline);

    void setStylesButtonSelector(boolean selected);

    void setEditTextBackground(int fontColor, int textTransparency);

    void saveTextEditorPrefs();

    void setStyleVisibility(boolean visibility);

    void setTextEditorVisibility(boolean visibility);

    void setAlignmentContentDescription(int resId);

    void setAlignmentButtonRes(int resId);

    void setAlignmentButtonSelector(boolean selected);

    void setStyleText(SpannableString mStyleText);

    void setStylesPrefs(String style);

    String getStylesPrefs();

    void checkOverlapWithFooter();

    void setStyleViewLayout();

    void setBgContentDescription(int resId);

    void setBgButtonResources(int resId);

    void setBgButtonSelector(boolean selected, int resId);

    void setDrawableMirror();

    void setTextStyleBackground();

    void setTextStylePos(int pos);

    void setTextStyleAdapter(int lang);

    TextEditorParams getTextEditorParams();

    void updateTextEditorParams();

    /**
     * The color bar calls this on touch release or cancel, with the final segment index.
     */
    void showColorPickerDialog(int mIndex);

    void updatePickerPos();

    void showColorPickerView();

    void setColorPickerIndex(int mPenId);

    /**
     * The color bar calls this from each onDraw, so it runs on every redraw.
     */
    void setColorPickerBarIndex(int mIndex);

    void hideColorPickerView(boolean isAnimation);

    void showKeyboard(boolean delay);

    void showKeyboard();

    void hideKeyboard();

    void setButtonBackgrounds();

    void showTextEditView(int mPenId);

    void onTextEditViewDonePress();

    void setTextAlignment();

    void onTextButtonClick();

    void saveTEPrefs();

    void loadTEPrefs();

    boolean onBackPressed();

    int getEditTextBackground(int black, int max);

    int getEditTextBackground();

    int getEditTextColor(int index, int max);

    int getEditTextColor();

    void onTextEditorDone();

    int initTextEditorHeight();

    void resetStickerTextParams();
}
