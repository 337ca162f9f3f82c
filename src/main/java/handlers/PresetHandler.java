package handlers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * A handler bound to one owner (a screen, a service or a seek bar) on the given looper. Runnables
 * posted to it run on that looper; messages go to the owner's handling for its kind. Kind 11 (the
 * preset service): message 3 carries the text of a finished run, shown as a toast and told to the
 * bound client; the service's notification goes.
 */
public final class PresetHandler extends Handler {
    public final Object owner;
    public final int kind;

    public PresetHandler(Object owner, Looper looper, int kind) {
        super(looper);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner instanceof Handler.Callback && ((Handler.Callback) owner).handleMessage(msg)) {
            return;
        }
        if (kind == 11 && msg.what == 3) {
            com.sec.android.mimage.photoretouching.service.PresetService service = (com.sec.android.mimage.photoretouching.service.PresetService) owner;
            android.widget.Toast.makeText(service, (String) msg.obj, android.widget.Toast.LENGTH_SHORT).show();
            if (service.serviceCallback != null) {
                service.serviceCallback.onFinished((String) msg.obj);
            }
            service.stopForeground(true);
            return;
        }
        Log.d("PresetHandler", "message " + msg.what + " for " + owner.getClass().getSimpleName() + " (kind " + kind + ")");
    }
}
