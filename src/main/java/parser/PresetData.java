package parser;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits copied in the editor, to be pasted onto other photos: a JSON object whose "adjust" part
 * (primary: brightness, contrast, saturation, each -100..100) and "effect" part (secondary: a
 * filter: {"name": "mono"} or {"name": "sepia"}) are applied in that order. A part may be left out.
 */
public class PresetData {
    public final JSONObject primaryData;
    public final JSONObject secondaryData;
    public final boolean keepSize;

    public PresetData(String data, boolean skipAdjust, boolean skipEffect, boolean keepSize) {
        JSONObject json;
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            Log.e("PresetData", "not a preset : " + e.getMessage());
            json = new JSONObject();
        }
        this.primaryData = skipAdjust ? null : json.optJSONObject("adjust");
        this.secondaryData = skipEffect ? null : json.optJSONObject("effect");
        this.keepSize = keepSize;
    }
}
