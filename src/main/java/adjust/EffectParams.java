package adjust;

/** The range of one slider: minimum, maximum, step and the value it starts at (and resets to). */
public final class EffectParams {
    public final int minValue;
    public final int maxValue;
    public final int step;
    public final int defaultValue;

    public EffectParams(int minValue, int maxValue, int step, int defaultValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
        this.defaultValue = defaultValue;
    }
}
