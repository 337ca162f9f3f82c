package preset;

import android.os.Parcelable;

import com.samsung.android.sdk.scs.ai.language.e_2;
import com.sec.android.mimage.photoretouching.service.PresetService;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import parser.PresetData;

/**
 * One preset run of the service: the photos, the copied edits, the progress, the pause and stop
 * flags that the notification's buttons change, and the photos written.
 */
public class PresetState {
    public PresetService service;
    public e_2 callback;
    public Runnable statusNotifier;
    public ExecutorService executor;
    public ArrayList<Parcelable> selectedItems;
    public PresetData presetData;
    public ArrayList<Object> results;
    public volatile boolean stopped;
    public volatile boolean paused;
    public volatile boolean interrupted;
    public boolean loadFailed;
    public boolean summaryMode;
    public volatile int progress;
    public int progressMax;
    public int itemCount;
    /** Seconds a run may take. */
    public int timeLimit;
    public long startTime;
    public Object lock;
    public Object pauseLock;
    public Object workerLock;
    public Object queueLock;
    public Object resultLock;

    /** The run is over (done, stopped or empty): the service is told. */
    public void finish() {
        e_2 cb = callback;
        if (cb != null) {
            cb.onPresetFinished();
        }
    }

    public void setPaused(boolean paused) {
        synchronized (pauseLock) {
            this.paused = paused;
            pauseLock.notifyAll();
        }
    }

    public void stop() {
        synchronized (pauseLock) {
            stopped = true;
            pauseLock.notifyAll();
        }
    }

    /** The service ends: the running photo is abandoned and the workers end. */
    public void release() {
        interrupted = true;
        stop();
        synchronized (workerLock) {
            workerLock.notifyAll();
        }
        if (executor != null) {
            executor.shutdownNow();
        }
    }
}
