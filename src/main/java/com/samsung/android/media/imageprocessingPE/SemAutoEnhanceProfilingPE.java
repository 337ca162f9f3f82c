/*
 * Times a code section with Start and Stop: Start records thread CPU time and wall-clock elapsed
 * time, and Stop logs the wall-clock milliseconds since Start and clears all four timestamps.
 */
package com.samsung.android.media.imageprocessingPE;

import android.os.SystemClock;
import android.util.Log;

public class SemAutoEnhanceProfilingPE {
    private static final String TIME_TAG = "AE_TIME";
    private long mEndReal;
    private long mEndThrd;
    private long mStartReal;
    private long mStartThrd;

    /**
     * Returns the thread CPU time that was just recorded.
     */
    public long Start() {
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        this.mStartThrd = currentThreadTimeMillis;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        this.mStartReal = elapsedRealtime;
        this.mEndThrd = currentThreadTimeMillis;
        this.mEndReal = elapsedRealtime;
        return currentThreadTimeMillis;
    }

    public long Stop(String str) {
        Thread.currentThread().getStackTrace()[3].getMethodName();
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        this.mEndThrd = currentThreadTimeMillis;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        this.mEndReal = elapsedRealtime;
        StringBuilder builder = new StringBuilder(str);
        // Because Stop resets the start to zero, calling Stop again without a new Start logs the
        // full elapsedRealtime value instead of a duration.
        builder.append(elapsedRealtime - this.mStartReal);
        Log.i(TIME_TAG, builder.toString());
        this.mStartReal = 0L;
        this.mEndReal = 0L;
        this.mStartThrd = 0L;
        this.mEndThrd = 0L;
        // Returns the thread CPU time taken at stop, not the elapsed duration.
        return currentThreadTimeMillis;
    }
}
