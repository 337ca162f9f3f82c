/*
 * Passes keys to the seek bar's own D-pad handler when the owner is a RoundedSeekbar; any other
 * kind or owner leaves the key unhandled.
 */
package keys;

import android.view.KeyEvent;
import android.view.View;

import com.sec.android.mimage.photoretouching.spe.view.customview.RoundedSeekbar;

/** D-pad keys step the ruler seek bar (kind 1). */
public final class KeyListener implements View.OnKeyListener {
    private final Object owner;
    private final int kind;

    public KeyListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (kind == 1 && owner instanceof RoundedSeekbar) {
            // The handler's return value tells the view whether the key was consumed.
            return RoundedSeekbar.onDpadKey((RoundedSeekbar) owner, keyCode, event);
        }
        return false;
    }
}
