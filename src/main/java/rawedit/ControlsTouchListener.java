package rawedit;

import android.view.MotionEvent;
import android.view.View;

import com.sec.android.mimage.photoretouching.RawEditActivity;

/** Touches on the seek bar (0) or the info bar (1): the first touch dismisses the hint toast. */
public class ControlsTouchListener implements View.OnTouchListener {
    private final RawEditActivity activity;
    private final int kind;

    public ControlsTouchListener(RawEditActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && activity.toastView != null
                && activity.toastView.getVisibility() == View.VISIBLE) {
            activity.toastView.setVisibility(View.INVISIBLE);
            activity.toastDismissed = true;
        }
        // The info bar consumes its touches; the seek bar handles its own.
        return kind == 1;
    }
}
