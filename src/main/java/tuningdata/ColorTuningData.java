package tuningdata;

import tuningsettings.ColorTuningSettings;

/** The colour tuning of an image: its settings and the hue shift and saturation set for the chosen band. */
public final class ColorTuningData {
    public final ColorTuningSettings settings = new ColorTuningSettings();
    /** Degrees, -180..180. */
    public float hueShift;
    /** Factor on the saturation, 0..2. */
    public float saturation = 1f;
}
