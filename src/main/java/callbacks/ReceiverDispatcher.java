package callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sec.android.mimage.photoretouching.spe.controller.states.effects.effectcore.myfilter.MyFilterActivity;

/** The My Filter screen's receiver (kind 3): a keyboard info answer lays the screen out again. */
public final class ReceiverDispatcher extends BroadcastReceiver {
    private final MyFilterActivity activity;
    private final int kind;

    public ReceiverDispatcher(MyFilterActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.kind == 3 && "ResponseAxT9Info".equals(intent.getAction())) {
            this.activity.layoutBottomBar();
        }
    }
}
