package base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Closes the editor when its image can no longer be reached: the storage was unmounted, or the
 * collage the edit was opened from is closing.
 */
public final class MediaReceiver extends BroadcastReceiver {
    private final EditorHost host;

    public MediaReceiver(EditorHost host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action) || "collage_destroy_broadcast".equals(action)) {
            Log.i("SPE_MediaReceiver", "closing editor: " + action);
            if (!host.activity().isFinishing()) {
                host.activity().finish();
            }
        }
    }
}
