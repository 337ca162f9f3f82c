package texteditor;

import mysticker.StickerColorListener;

/** The text being edited, as its colour bar sees it: the sticker colour calls and the text's opacity. */
public interface TextEditorHandler extends StickerColorListener {
    float getOpacity();
}
