package themes;

import spans.SpanConstants;

/**
 * The look of a sticker text box: its style name (Stroke outlines the letters, Underline underlines
 * the whole text) and the background drawn behind the lines: mode 0 none, 1 a band per line,
 * 2 a rounded band per line, 3 one rounded block per run of lines, 4 an outline around each run.
 * offsetX and extraWidth (dp) widen the band left and right of the text.
 */
public class TextTheme {
    public static final int MODE_NONE = 0;
    public static final int MODE_LINE = 1;
    public static final int MODE_ROUND_LINE = 2;
    public static final int MODE_BLOCK = 3;
    public static final int MODE_OUTLINE = 4;

    public String name;
    public int mode;
    public float offsetX;
    public float extraWidth;

    public TextTheme() {
        this(SpanConstants.NORMAL, MODE_NONE, 0.0F, 0.0F);
    }

    public TextTheme(String name, int mode, float offsetX, float extraWidth) {
        this.name = name;
        this.mode = mode;
        this.offsetX = offsetX;
        this.extraWidth = extraWidth;
    }
}
