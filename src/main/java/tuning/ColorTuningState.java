package tuning;

import android.graphics.Color;

import editcontext.ColorTuningContext;
import tuningdata.ColorTuningData;

/**
 * The colour tuning state: a colour band is chosen on the bar (589857 all colours, 589858 to
 * 589866 red, orange, yellow, green, aqua, blue, purple, magenta and skin) and the band's pixels
 * get the data's hue shift and saturation; pixels outside the band keep their colour.
 */
public final class ColorTuningState implements ColorPickerBarCallback {
    public static final int MENU_ALL = 589857;
    public static final int MENU_EYEDROPPER = 589867;
    public static final int MENU_TEXT_COLOR = 589868;
    private static final float[] BAND_HUES = {0f, 30f, 60f, 120f, 180f, 240f, 280f, 320f, 20f};
    private static final float BAND_HALF_WIDTH = 30f;

    public final ColorTuningContext colorTuningContext;
    public final ColorTuningInfo colorTuningInfo;
    public final ColorTuningData colorTuningData;
    public int selectedMenu = MENU_ALL;
    /** The text colour button was chosen; the next picked colour goes to the text. */
    public boolean textColorPending;

    public ColorTuningState(ColorTuningContext context, ColorTuningInfo info, ColorTuningData data) {
        this.colorTuningContext = context;
        this.colorTuningInfo = info;
        this.colorTuningData = data;
    }

    @Override
    public void onMenuSelected(int menuId) {
        if (menuId == MENU_EYEDROPPER || menuId == MENU_TEXT_COLOR) return;
        selectedMenu = menuId;
        apply();
    }

    /** Tunes the source pixels of the chosen band into the result. */
    public void apply() {
        int[] src = colorTuningContext.source;
        int[] dst = colorTuningContext.result;
        boolean all = selectedMenu == MENU_ALL;
        int band = selectedMenu - 589858;
        boolean hasBand = all || (band >= 0 && band < BAND_HUES.length);
        float[] hsv = new float[3];
        for (int i = 0; i < src.length; i++) {
            int p = src[i];
            Color.colorToHSV(p, hsv);
            if (!hasBand || (!all && hueDistance(hsv[0], BAND_HUES[band]) > BAND_HALF_WIDTH)) {
                dst[i] = p;
                continue;
            }
            hsv[0] = (hsv[0] + colorTuningData.hueShift + 360f) % 360f;
            hsv[1] = Math.max(0f, Math.min(1f, hsv[1] * colorTuningData.saturation));
            dst[i] = Color.HSVToColor(Color.alpha(p), hsv);
        }
    }

    static float hueDistance(float a, float b) {
        float d = Math.abs(a - b) % 360f;
        return d > 180f ? 360f - d : d;
    }
}
