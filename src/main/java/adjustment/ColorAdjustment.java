package adjustment;

/** One colour adjustment: its type, its range (minimum, maximum, step, default), label and current value. */
public final class ColorAdjustment {
    public static final class Range {
        public final int min;
        public final int max;
        public final int step;
        public final int defaultValue;

        public Range(int min, int max, int step, int defaultValue) {
            this.min = min;
            this.max = max;
            this.step = step;
            this.defaultValue = defaultValue;
        }
    }

    public final AdjustmentType type;
    public final Range range;
    /** The label of the adjustment. */
    public final int nameResId;
    /** The value the seek bar shows. */
    public int progress;

    public ColorAdjustment(AdjustmentType type, Range range, int nameResId) {
        this.type = type;
        this.range = range;
        this.nameResId = nameResId;
        this.progress = range.defaultValue;
    }
}
