package touch;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

/**
 * Lets the whole panel around a seek bar drag it: a horizontal drag of one pixel moves the bar by
 * stepsPerPixel steps (mirrored in right-to-left layouts). Kind 0 is set up at the first draw, kind 1
 * again after a configuration change.
 */
public final class SeekBarTouchListener implements View.OnTouchListener {
    private final SeekBar seekBar;
    private final float stepsPerPixel;
    private final int kind;
    private float downX;
    private int downProgress;

    public SeekBarTouchListener(SeekBar seekBar, float stepsPerPixel, int kind) {
        this.seekBar = seekBar;
        this.stepsPerPixel = stepsPerPixel;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downProgress = seekBar.getProgress();
                seekBar.setPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (seekBar.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    dx = -dx;
                }
                int progress = Math.max(seekBar.getMin(), Math.min(seekBar.getMax(), Math.round(downProgress + dx * stepsPerPixel)));
                seekBar.setProgress(progress);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                seekBar.setPressed(false);
                return true;
            default:
                return false;
        }
    }
}
