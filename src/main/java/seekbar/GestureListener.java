/*
 * A double tap on an enabled seek bar sets its progress to DEFAULT_ZERO and then announces that
 * value. On a disabled bar it returns false, so the tap is not consumed.
 */
package seekbar;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.spe.view.customview.RoundedSeekbar;

/** A double tap puts the ruler seek bar back to 0. */
public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private final RoundedSeekbar seekbar;

    public GestureListener(RoundedSeekbar seekbar, int kind) {
        this.seekbar = seekbar;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (seekbar.disabled) {
            return false;
        }
        // The progress is applied before it is announced, so the announcement matches the new
        // state.
        seekbar.applyProgress(RoundedSeekbar.DEFAULT_ZERO);
        seekbar.announceProgress(RoundedSeekbar.DEFAULT_ZERO);
        return true;
    }
}
