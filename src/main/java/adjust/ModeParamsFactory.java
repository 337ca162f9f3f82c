/*
 * Each call builds a new AdjustItem with its own EffectParams and label, and the item starts at
 * its range's default value.
 */
package adjust;

import com.sec.android.mimage.photoretouching.R;

/** The sliders of an AI filter with their ranges: strength 0..100 from 50, the tone settings -50..50 from 0. */
public final class ModeParamsFactory {
    private ModeParamsFactory() {
    }

    public static AdjustItem create(AdjustType type) {
        switch (type) {
            case STRENGTH:
                return new AdjustItem(type, new EffectParams(0, 100, 1, 50), R.string.filter_strength);
            case CONTRAST:
                return new AdjustItem(type, new EffectParams(-50, 50, 1, 0), R.string.filter_contrast);
            case SATURATION:
                return new AdjustItem(type, new EffectParams(-50, 50, 1, 0), R.string.filter_saturation);
            case TEMPERATURE:
                return new AdjustItem(type, new EffectParams(-50, 50, 1, 0), R.string.filter_temperature);
            // The only AdjustType not matched above is GRAIN, so it gets 0..50 starting at 0, a
            // range with no negative side.
            default:
                return new AdjustItem(type, new EffectParams(0, 50, 1, 0), R.string.filter_grain);
        }
    }
}
