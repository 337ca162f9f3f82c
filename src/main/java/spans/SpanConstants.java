package spans;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/** The text styles a sticker text box offers (its themes' names). */
public final class SpanConstants {
    public static final String NORMAL = "Normal";
    public static final HashSet<String> NAMES = new HashSet<>(Arrays.asList(
            NORMAL, "Thin", "Typewriter", "Bold", "Stroke", "Underline", "Italic"));

    private SpanConstants() {
    }

    public static boolean isKnown(String name) {
        return name != null && NAMES.contains(name);
    }
}
