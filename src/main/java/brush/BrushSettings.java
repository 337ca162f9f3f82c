package brush;

/** A brush's size range in image pixels and its level (0..100) on the seek bar. */
public final class BrushSettings {
    public int minSize;
    public int maxSize;
    public int level;

    public BrushSettings(int minSize, int maxSize, int level) {
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.level = level;
    }
}
