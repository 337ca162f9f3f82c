/*
 * Writes a report of an uncaught exception, then passes the exception on to the handler that was
 * installed before. The report is a text file in the diagnostics folder holding the thread name
 * and the stack trace. It is written only when settings exist and record the user's agreement.
 */
package diag;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

import settings.DiagSettings;

/** Writes a report of an uncaught exception (when the user agreed) and hands it on to the previous handler. */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;
    private final DiagSettings settings;

    public CrashHandler(Context context, Thread.UncaughtExceptionHandler previous, DiagSettings settings) {
        this.context = context;
        this.previous = previous;
        this.settings = settings;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        if (settings != null && settings.agreed) {
            File report = new File(DiagLogger.reportDir(context), "crash-" + System.currentTimeMillis() + ".txt");
            // A failed write is only logged, so the previous handler still receives the exception.
            try (PrintWriter w = new PrintWriter(new FileWriter(report))) {
                w.println("thread " + thread.getName());
                e.printStackTrace(w);
            } catch (Exception io) {
                Log.e("CrashHandler", "no report: " + io);
            }
        }
        // Without a previous handler the exception goes no further than this method.
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
