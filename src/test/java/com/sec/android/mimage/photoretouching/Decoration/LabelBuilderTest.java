package com.sec.android.mimage.photoretouching.Decoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A label's text split over two lines: a smiley across the first line's end stays whole on it; one emoji in typed text is found. */
@RunWith(RobolectricTestRunner.class)
public class LabelBuilderTest {
    @Test
    public void smileyAcrossTheBreakStaysOnTheFirstLine() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        String text = "abcdefghi\uD83D\uDE00xyz"; // U+1F600 in units 9 and 10; the break is at 10
        assertEquals(11, new LabelBuilder(a).splitByUnicodeForIndex(text));
    }

    @Test
    public void textWithOneListedEmojiHasAnEmoji() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(EmojiUtil.hasEmojiString("ab\uD83D\uDE02c", a)); // U+1F602 alone, one of the listed emojis
    }
}
