package adjust;

/** The sliders of an AI filter: its strength and the tone settings applied with it. */
public enum AdjustType {
    STRENGTH,
    CONTRAST,
    SATURATION,
    TEMPERATURE,
    GRAIN
}
