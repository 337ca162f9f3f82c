package ratio;

/** The crop ratios offered and which one is chosen. */
public abstract class RatioModel {
    public int currentRatioIndex;

    public abstract void selectRatio(int index);
}
