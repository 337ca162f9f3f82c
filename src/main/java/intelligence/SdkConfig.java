package intelligence;

import android.content.Context;
import android.os.UserManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import common.SettingsStore;
import knox.KnoxConstants;
import util.AppUtils;

/**
 * State of the AI features (Photo Assist) shared by the settings pages: the screen shown, the
 * pages listening for changes, the development flag, and the checks the pages make.
 */
public class SdkConfig {
    /** System setting written when the AI service is on. */
    public static final String KEY = "photo_editor_intelligence_service";
    public WeakReference activityRef;
    public final ArrayList listeners = new ArrayList();
    public boolean developmentEnabled;

    /** Whether the AI feature state has been written. */
    public static boolean isStateInitialized(Context context) {
        return sdk.SdkConfig.isConfigured(context);
    }

    /** AI edits need an account: a user who may not change accounts is restricted. */
    public static boolean isRestricted(Context context) {
        UserManager um = context.getSystemService(UserManager.class);
        return um != null && um.hasUserRestriction(UserManager.DISALLOW_MODIFY_ACCOUNTS);
    }

    /** The device administrator did not allow the AI features. */
    public boolean isHiddenByPolicy() {
        return !KnoxConstants.enabled;
    }

    /** The generative-AI first-run screen has not been accepted yet. */
    public boolean shouldShowFtu(Context context) {
        return !SettingsStore.getInstance(context).isEnabled();
    }

    public boolean isEnabled(Context context) {
        return AppUtils.isIntelligenceEnabled(context);
    }

    /** Tells each listening page of a change (see FeatureStateListener). */
    public void notifyStateChanged(int type) {
        for (Object l : new ArrayList(listeners)) {
            ((FeatureStateListener) l).onStateChanged(type);
        }
    }
}
