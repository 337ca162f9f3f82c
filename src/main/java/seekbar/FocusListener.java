package seekbar;

import android.view.View;

import com.sec.android.mimage.photoretouching.spe.view.customview.RoundedSeekbar;

/** Ends a key-driven tracking session of the seek bar when it loses focus. */
public final class FocusListener implements View.OnFocusChangeListener {
    private final RoundedSeekbar seekbar;

    public FocusListener(RoundedSeekbar seekbar) {
        this.seekbar = seekbar;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus && seekbar.tracking) {
            seekbar.getOnStopTrackingTouch();
        }
    }
}
