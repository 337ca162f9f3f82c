package com.samsung.android.lvmmanager.utils;

import io.grpc.ManagedChannel;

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
    public static void shutDown(ManagedChannel channel) {
        // The work runs on a new thread, so the caller never waits. A null channel, or one
        // already shut down, does nothing.
        if (channel != null && !channel.isShutdown()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LogFilter.i(TAG, "@shutDown, try to shutdown at " + Thread.currentThread());
                    channel.shutdown();
                    // At most SHUTDOWN_RETRY_CNT waits for termination. The first true result ends the
                    // loop.
                    for (int i=0; i < SHUTDOWN_RETRY_CNT; i++) {
                        try {
                            boolean result = channel.awaitTermination(1, TimeUnit.SECONDS);
                            if (result) {
                                LogFilter.i(TAG, "@shutDown, shutdown completed(" + i + ")");
                                break;
                            } else {
                                LogFilter.e(TAG, "@shutDown, channel didn't shutdown(" + i + ")");
                            }
                        } catch (InterruptedException e) {
                            LogFilter.e(TAG, e.getMessage());
                            LogFilter.i(TAG, "@shutDown.catch, shutdown failed, and try to shutDownNow");
                            channel.shutdownNow();
                            // Catching InterruptedException clears the thread's interrupt flag, so
                            // it is set again here.
                            Thread.currentThread().interrupt();
                            break;
                        }

                        // Reached only after every call returned false, so shutdownNow() is the last step.
                        if (i == SHUTDOWN_RETRY_CNT - 1) {
                            LogFilter.i(TAG, "@shutDown, shutdown failed, and try to shutDownNow");
                            channel.shutdownNow();
                        }
                    }
                }
            }).start();
        } else {
            LogFilter.i(TAG, "@shutDown, already shutdown");
        }
    }
}
