package adjustment;

/** One colour adjustment: its type and its range (minimum, maximum, step, default). */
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

    public ColorAdjustment(AdjustmentType type, Range range) {
        this.type = type;
        this.range = range;
    }
}
