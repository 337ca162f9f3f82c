/*
 * Runs on the timer's thread to flag that decoding is wanted and to start the screen's decode
 * thread.
 */
package myfilterui;

import java.util.TimerTask;

import com.sec.android.mimage.photoretouching.spe.controller.states.effects.effectcore.myfilter.MyFilterActivity;

/** Starts the screen's decode thread once the picker has closed. */
public final class DecodeTimerTask extends TimerTask {
    private final MyFilterActivity activity;

    public DecodeTimerTask(MyFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.decodeRequested = true;
        Thread thread = this.activity.decodeThread;
        // Only a never-started thread is started, so a repeated run does not throw.
        if (thread != null && thread.getState() == Thread.State.NEW) {
            thread.start();
        }
    }
}
