package callbacks;

import com.sec.android.mimage.photoretouching.spe.controller.states.effects.effectcore.myfilter.MyFilterActivity;

/** A yes/no step run on the UI thread for a My Filter screen; kind 2 shows or hides its progress dialog. */
public final class BooleanRunnable implements Runnable {
    private final int kind;
    private final MyFilterActivity activity;
    private final boolean value;

    public BooleanRunnable(int kind, MyFilterActivity activity, boolean value) {
        this.kind = kind;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void run() {
        if (this.kind == 2 && this.activity.dialog != null && !this.activity.isFinishing()) {
            if (this.value) {
                this.activity.dialog.show();
            } else {
                this.activity.dialog.dismiss();
            }
        }
    }
}
