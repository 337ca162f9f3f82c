/*
 * Maps D-pad right and left presses to the activity's next and previous steps.
 */
package listeners;

import android.view.KeyEvent;
import android.view.View;

import com.sec.android.mimage.photoretouching.RawEditActivity;

/** Keys on a RAW editor dial (kind 2): left/right step to the previous or next item. */
public class KeyListener implements View.OnKeyListener {
    private final RawEditActivity activity;
    private final int kind;

    public KeyListener(RawEditActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN acts, so a held key steps again on each auto-repeat and the release is
        // left to the view.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            activity.onNext();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            activity.onPrevious();
            return true;
        }
        // Other keys return false, so the view's default handling still runs.
        return false;
    }
}
