package pen;

/**
 * One doodle pen: its type (1..9 pens, 3/103 mosaic, 5/105 highlighter, 8 magic, 9 pattern, 99
 * eraser), colour (a palette index, or the mosaic or pattern index for those pens), size and range,
 * and opacity (0..255).
 */
public final class DoodlePen {
    public final int type;
    public int color;
    public int patternColor;
    public float size;
    public float minSize;
    public float maxSize;
    public int opacity = 255;

    public DoodlePen(int type, int color, float minSize, float maxSize) {
        this.type = type;
        this.color = color;
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.size = (minSize + maxSize) / 2f;
    }

    public int getType() {
        return type;
    }
}
