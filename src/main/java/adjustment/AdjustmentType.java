package adjustment;

/** The settings a colour adjustment seek bar can set. */
public enum AdjustmentType {
    STRENGTH,
    CONTRAST,
    SATURATION,
    TEMPERATURE,
    GRAIN
}
