package adjust;

/** One slider of a filter: what it sets, its range, its current value and its label. */
public final class AdjustItem {
    public final AdjustType type;
    public final EffectParams effect;
    public final int nameResId;
    public int value;

    public AdjustItem(AdjustType type, EffectParams effect, int nameResId) {
        this.type = type;
        this.effect = effect;
        this.nameResId = nameResId;
        this.value = effect.defaultValue;
    }
}
