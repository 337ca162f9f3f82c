package seekbar;

import android.view.ViewTreeObserver;

import com.sec.android.mimage.photoretouching.spe.view.customview.RoundedSeekbar;

/** Re-centres and redraws the ruler after each layout pass, once the view has a size. */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final RoundedSeekbar seekbar;

    public LayoutListener(RoundedSeekbar seekbar, int kind) {
        this.seekbar = seekbar;
    }

    @Override
    public void onGlobalLayout() {
        if (seekbar.getWidth() > 0) {
            seekbar.updateCenter();
        }
    }
}
