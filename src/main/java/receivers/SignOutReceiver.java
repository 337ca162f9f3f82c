package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import intelligence.SdkInitializer;
import util.AppUtils;

/**
 * The account was signed out. The AI features need the account, so they are turned off and the
 * listening pages refresh their switch. Kind 4: the settings screen's receiver. Kind 6: the
 * preset service's receiver of its notification buttons (cancel, pause/resume) and of the stop of
 * the app.
 */
public class SignOutReceiver extends BroadcastReceiver {
    private final Context owner;
    private final int kind;

    public SignOutReceiver(Context owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (kind == 6) {
            preset.PresetState state = ((com.sec.android.mimage.photoretouching.service.PresetService) owner).state;
            if ("ACTION_PAUSE_RESUME".equals(intent.getAction())) {
                state.setPaused(!state.paused);
                state.statusNotifier.run();
            } else {
                state.stop();
            }
            return;
        }
        if ("com.samsung.account.SAMSUNGACCOUNT_SIGNOUT_COMPLETED".equals(intent.getAction())) {
            AppUtils.setIntelligenceEnabled(context, false);
            if (kind == 4) {
                SdkInitializer.instance.notifyStateChanged(1);
            }
        }
    }
}
