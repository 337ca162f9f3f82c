package callbacks;

import com.sec.android.mimage.photoretouching.spe.controller.states.effects.effectcore.myfilter.MyFilterActivity;

/** Run when the filter session's data arrives for a picker launch (kind 5): starts the screen's decode thread. */
public final class ParentClickListener implements Runnable {
    private final MyFilterActivity activity;
    private final int kind;

    public ParentClickListener(MyFilterActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        Thread thread = this.activity.decodeThread;
        if (this.kind == 5 && thread != null && thread.getState() == Thread.State.NEW) {
            thread.start();
        }
    }
}
