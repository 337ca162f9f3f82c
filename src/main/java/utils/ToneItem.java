package utils;

import android.view.View;

import com.sec.android.mimage.photoretouching.R;

import rawedit.RawEditBaseActivity;

/** The RAW editor's tone items, in the order of its dials. */
public enum ToneItem {
    EXPOSURE,
    CONTRAST,
    HIGHLIGHT,
    SHADOW,
    VIBRANCE,
    SATURATION,
    TEMPERATURE,
    DENOISE;

    /** The dial of this item in the editor, or null when it has fewer dials. */
    public View findView(RawEditBaseActivity activity) {
        if (activity.pieContainer == null || ordinal() >= activity.pieContainer.getChildCount()) {
            return null;
        }
        return activity.pieContainer.getChildAt(ordinal()).findViewById(R.id.piePresetLayout);
    }
}
