/*
 * Strips line breaks, tabs and the characters a file name cannot hold from each edit made to the
 * filter name.
 */
package myfilterui;

import android.text.InputFilter;
import android.text.Spanned;

import com.sec.android.mimage.photoretouching.spe.controller.states.effects.effectcore.myfilter.MyFilterActivity;

/** Drops line breaks and the characters a file name cannot hold: the filter's name becomes its file name. */
public final class NameCharFilter implements InputFilter {
    private static final String FORBIDDEN = "\\/:*?\"<>|\n\r\t";
    private final MyFilterActivity activity;

    public NameCharFilter(MyFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean dropped = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // Each inserted character is checked on its own.
            if (FORBIDDEN.indexOf(c) >= 0) {
                dropped = true;
            } else {
                kept.append(c);
            }
        }
        // Null keeps the inserted text as typed; when anything was dropped the remainder replaces
        // it, so pasting "a/b:c" inserts "abc".
        return dropped ? kept.toString() : null;
    }
}
