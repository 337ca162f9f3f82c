/*
 * Wires a TextEditorEditText to a StickerTextEditor whose done callback stores the plain text and
 * the HTML text in a two-slot array. The test applies a line-mode theme, types text, overflows the
 * length cap, then sends back before the keyboard so that the callback fills the array.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.stickers.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import editor.StickerTextEditor;
import filters.TextLengthFilter;
import themes.TextTheme;

/** A sticker text box: typed text reaches its editor, the Underline theme underlines it, the length is capped, back hands the text on. */
@RunWith(RobolectricTestRunner.class)
public class TextEditorEditTextTest {
    @Test
    public void typedTextUnderlinedCappedAndHandedOnByBack() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        TextEditorEditText box = new TextEditorEditText(a, null);
        String[] done = new String[2];
        StickerTextEditor editor = new StickerTextEditor(box, 500, (e, text, html) -> {
            done[0] = text;
            done[1] = html;
        });

        box.setTheme(new TextTheme("Underline", TextTheme.MODE_LINE, 4, 8));
        box.getText().append("Hello");
        assertEquals("Hello", editor.text.toString());
        assertTrue(box.getText().getSpans(0, box.length(), UnderlineSpan.class).length > 0);

        // Adding 150 more characters after "Hello" goes past the cap, so the text is cut to
        // exactly MAX_LENGTH and the editor records that the limit was reached.
        StringBuilder lots = new StringBuilder();
        for (int i = 0; i < 150; i++) lots.append('x');
        box.getText().append(lots);
        assertEquals(TextLengthFilter.MAX_LENGTH, box.length());
        assertTrue(editor.lengthLimitReached);

        // onKeyPreIme is called directly with a back key release, as arrives while the keyboard is
        // up; the editor is then dismissed and the text is passed on.
        box.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(editor.dismissed);
        assertTrue(done[0].startsWith("Hello"));
        // The HTML copy must keep the underline as a u tag; if it does not, the failure message
        // shows the HTML.
        assertTrue(done[1], done[1].contains("<u>"));
    }
}
