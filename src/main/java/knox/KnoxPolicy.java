package knox;

import android.content.Context;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.util.Log;

import util.AppUtils;

/** Applies the app restrictions set by the device administrator to the app's AI setting. */
public final class KnoxPolicy {
    public static final KnoxPolicy instance = new KnoxPolicy();

    private KnoxPolicy() {
    }

    /** Reads the restrictions; where AI edits are not allowed they are switched off (written to the settings when persist is set). */
    public void apply(Context context, boolean persist) {
        RestrictionsManager manager = context.getSystemService(RestrictionsManager.class);
        Bundle restrictions = manager == null ? null : manager.getApplicationRestrictions();
        boolean allowed = restrictions == null || restrictions.getBoolean(KnoxConstants.KEY_ALLOW_AI, true);
        KnoxConstants.enabled = allowed;
        Log.i("PhotoEditor_KnoxPolicy", "apply : AI features allowed = " + allowed);
        if (!allowed && persist) {
            AppUtils.setIntelligenceEnabled(context, false);
        }
    }
}
