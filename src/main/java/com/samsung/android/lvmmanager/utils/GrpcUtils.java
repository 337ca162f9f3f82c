package com.samsung.android.lvmmanager.utils;

import X2.b0_2;

import java.util.concurrent.TimeUnit;

/**
 * Utility class to manage Server Tasks
 */
public class GrpcUtils {

    private static final String TAG = "GrpcUtils";
    private static final int SHUTDOWN_RETRY_CNT = 3;
    private static final int SHUTDOWN_RETRY_SLEEP_MS = 3;

    /**
     * Shuts the channel down on a background thread, falling back to an immediate
     * shutdown if it does not terminate after the retries.
     * @param channel
     */
    public static void shutDown(b0_2 channel) {
        // The work runs on a new thread, so the caller never waits. A null channel, or j()
        // returning true, does nothing.
        if (channel != null && !channel.j()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LogFilter.i(TAG, "@shutDown, try to shutdown at " + Thread.currentThread());
                    channel.k();
                    // At most SHUTDOWN_RETRY_CNT calls to i(). The first true result ends the
                    // loop.
                    for (int i=0; i < SHUTDOWN_RETRY_CNT; i++) {
                        try {
                            boolean result = channel.i(TimeUnit.SECONDS);
                            if (result) {
                                LogFilter.i(TAG, "@shutDown, shutdown completed(" + i + ")");
                                break;
                            } else {
                                LogFilter.e(TAG, "@shutDown, channel didn't shutdown(" + i + ")");
                            }
                        } catch (InterruptedException e) {
                            LogFilter.e(TAG, e.getMessage());
                            LogFilter.i(TAG, "@shutDown.catch, shutdown failed, and try to shutDownNow");
                            channel.l();
                            // Catching InterruptedException clears the thread's interrupt flag, so
                            // it is set again here.
                            Thread.currentThread().interrupt();
                            break;
                        }

                        // Reached only after every call returned false, so l() is the last step.
                        if (i == SHUTDOWN_RETRY_CNT - 1) {
                            LogFilter.i(TAG, "@shutDown, shutdown failed, and try to shutDownNow");
                            channel.l();
                        }
                    }
                }
            }).start();
        } else {
            LogFilter.i(TAG, "@shutDown, already shutdown");
        }
    }
}
