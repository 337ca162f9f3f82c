/*
 * Detects emoji and flag letters in text and trims text cut inside a surrogate pair. The emoji
 * test builds one regular expression from every code in the raw emoji list, each turned into
 * UTF-16 by unicodeToUTF16 and quoted so it matches literally, and caches it in EMOJI_PATTERN the
 * first time hasEmojiString runs; getEmojiPattern and getEmojiPatternString re-read the resource
 * on every call. findAllMatches wraps a pattern in an Iterable whose iterators each walk the
 * matches of a fresh Matcher.
 */
package com.sec.android.mimage.photoretouching.Decoration;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtil {

    private static final String TAG = EmojiUtil.class.getName();
    /**
     * Built by hasEmojiString from the first context passed in and reused for all later calls.
     */
    private static Pattern EMOJI_PATTERN = null;
    private static Pattern FLAG_PATTERN = null;
    /**
     * Checked if string has emoji character
     *
     * @param chars
     * @param mContext
     * @return if string has emoji character return true, otherwise false.
     */
    public static boolean hasEmojiString(CharSequence chars, Context mContext) {
        boolean mMatchresult = false;
        try {
            if (EMOJI_PATTERN == null) {
                EMOJI_PATTERN = Pattern.compile("" + getEmojiPatternString(mContext) + "");
            }
            Matcher match = EMOJI_PATTERN.matcher(chars);
            // find is true if any one code occurs anywhere in chars.
            mMatchresult = match.find();
        } catch (IllegalStateException e) {
            Log.d(TAG, "get Emoji String error  " + e.getMessage());
        }
        return mMatchresult;
    }

    /**
     * Checked if string has a flag letter (a regional indicator symbol, U+1F1E6 to U+1F1FF); two
     * of them make a flag.
     */
    public static boolean hasFlagString(CharSequence chars, Context mContext) {
        // Steps by code point so a supplementary character is read whole rather than as two
        // surrogates, stopping at the first regional indicator.
        for (int i = 0; i < chars.length(); ) {
            int codePoint = Character.codePointAt(chars, i);
            if (codePoint >= 0x1F1E6 && codePoint <= 0x1F1FF) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    public static Pattern getEmojiPattern(Context mContext) {
        StringBuilder emojiPattern = new StringBuilder();

        // Each code gets a trailing '|' and the last one is swapped for ')' below, so codes A and
        // B give "(A|B)".
        emojiPattern.append('(');
        ArrayList<EmojiInfo> list = EmojiList.getEmoticonMap(mContext);
        for (int i = 0; i < list.size(); i++) {
            String str = list.get(i).getEmoticonCode();
            emojiPattern.append(Pattern.quote(EmojiUtil.unicodeToUTF16(str)));
            emojiPattern.append('|');
        }
        // emojiPattern.length() is always > 0 (sanity check)
        emojiPattern.replace(emojiPattern.length() - 1, emojiPattern.length(), ")");
        return Pattern.compile(emojiPattern.toString());
    }

    public static String getEmojiPatternString(Context mContext) {
        StringBuilder emojiPattern = new StringBuilder();

        ArrayList<EmojiInfo> list = EmojiList.getEmoticonMap(mContext);
        for (int i = 0; i < list.size(); i++) {
            String str = list.get(i).getEmoticonCode();
            // The separator goes before every code but the first and no group is added, so codes A
            // and B give "A|B".
            if (i > 0) emojiPattern.append('|');
            emojiPattern.append(Pattern.quote(EmojiUtil.unicodeToUTF16(str)));
        }
        return emojiPattern.toString();
    }

    /**
     * Each space-separated token is read by Integer.decode, so its prefix sets the base; empty
     * tokens from repeated spaces are skipped. A token longer than six characters, such as 0x with
     * five hex digits, is a code point above U+FFFF and becomes a high and a low surrogate;
     * shorter ones become one char.
     */
    public static String unicodeToUTF16(String unicode) {
        String convertedUTF16Str = "";
        String[] numberSTrings = unicode.split(" ");

        for (String string : numberSTrings) {
            if (TextUtils.isEmpty(string)) {
                continue;
            }

            string += "";
            int value = Integer.decode(string);

            // Example: 0x1F600 has 7 characters; zzzzz = 1 and yyyy = 0, the high surrogate is
            // 0xD800 | (0xF400 >> 10) = 0xD83D, and the low one is 0xDC00 | 0x200 = 0xDE00.
            if ((string.length() - 2) > 4) {

                int zzzzz = ((value & 0x1F0000) >> 16);
                int yyyy = zzzzz - 1;

                String rear2byteString = "";
                rear2byteString += Integer.toHexString(0xDC00 | (value & 0x03ff));

                String former2byteString = "";
                former2byteString += Integer.toHexString(0xD800 | ((value & 0x00fc00) >> 10) | (yyyy << 6));

                int rear2byteInt = Integer.parseInt(rear2byteString, 16);
                int former2byteInt = Integer.parseInt(former2byteString, 16);

                convertedUTF16Str += "";
                convertedUTF16Str += (char) former2byteInt;
                convertedUTF16Str += (char) rear2byteInt;
            } else {
                convertedUTF16Str += "";
                convertedUTF16Str += (char) value;
            }
        }

        return convertedUTF16Str;
    }

    /**
     * Drops a high surrogate left at the end and a low surrogate left at the start, the halves
     * left when text is cut inside a pair; null or empty input gives an empty string, and at most
     * one char goes from each end.
     */
    public static String removeBrokenEmojiChar(String string) {
        if (TextUtils.isEmpty(string)) {
            string = "";
        } else {
            int length = string.length();

            char ch = string.charAt(length - 1);
            if (Character.isHighSurrogate(ch)) {
                string = string.substring(0, length - 1);
            }
        }

        // Checked again because removing the last char may have left the string empty.
        if (TextUtils.isEmpty(string)) {
            string = "";
        } else {
            char ch = string.charAt(0);
            if (Character.isLowSurrogate(ch)) {
                string = string.substring(1);
            }
        }

        return string;
    }

    /**
     * Each call to iterator creates a new Matcher, so the returned Iterable can be looped over
     * more than once.
     */
    public static Iterable<MatchResult> findAllMatches(final Pattern p, final CharSequence input) {
        return new Iterable<MatchResult>() {
            public Iterator<MatchResult> iterator() {
                return new MatchResultIterator(p, input);
            }
        };
    }

    /**
     * hasNext runs find only when no match is waiting, so repeated hasNext calls skip no matches,
     * and next hands over the waiting match and clears it.
     */
    private static class MatchResultIterator implements Iterator<MatchResult> {
        private final Matcher matcher;
        private final Pattern p;
        private final CharSequence input;
        private MatchResult pending;

        public MatchResultIterator(Pattern p, CharSequence input) {
            this.p = p;
            this.input = input;
            this.matcher = p.matcher(input);
        }

        public boolean hasNext() {
            if (pending == null && matcher.find()) {
                // toMatchResult takes a copy of the match state, so later find calls leave the
                // returned result unchanged.
                pending = matcher.toMatchResult();
            }
            return pending != null;
        }

        public MatchResult next() {
            if (!hasNext()) throw new NoSuchElementException();
            MatchResult next = pending;
            pending = null;
            return next;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
