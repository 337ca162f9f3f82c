// Stand-in for the older vendor S Pen SDK listener of the text setting view.
package com.samsung.spensdk.applistener;

public interface SettingTextChangeListener {
    void onTextStyleChanged(int style);

    void onTextSizeChanged(int size);

    void onTextFontChanged(String fontName);

    void onTextColorChanged(int color);

    void onTextAlignmentChanged(int alignment);
}
