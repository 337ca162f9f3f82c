package effects;

import android.graphics.Bitmap;
import android.util.Base64;

import effectparams.FilterValue;

import java.io.ByteArrayOutputStream;

/** One filter the effects list offers: its names, look-up table, pictures and parameter ranges. */
public class EffectState {
    public String name;
    public String displayName;
    /** Colour look-up table: an identity table image whose colours the filter has moved. */
    public Bitmap lutBitmap;
    public Bitmap thumbnail;
    public Bitmap previewBitmap;
    public int type;
    public String auxData;
    public String jsonData;
    public FilterValue strength;
    public FilterValue contrast;
    public FilterValue temperature;
    public FilterValue saturation;
    public FilterValue grainPower;
    public int strengthValue;
    public int contrastValue;
    public int temperatureValue;
    public int saturationValue;
    public int grainValue;
    public int state;

    /** The look-up table as Base64 PNG text; empty without a table. */
    public String toLutString() {
        if (this.lutBitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        this.lutBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
