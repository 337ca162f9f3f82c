package diag;

import android.content.Context;

import java.io.File;

import diaglog.DiagLog;
import settings.DiagSettings;

/** The diagnostics configuration of the process and its crash logging. */
public final class DiagLogger {
    public static DiagSettings config;
    public static ConfigType type = ConfigType.NONE;
    public static boolean uncaughtEnabled;
    public static Thread.UncaughtExceptionHandler defaultHandler;
    private static boolean started;

    private DiagLogger() {
    }

    /** Starts logging once a configuration with the user's agreement is set. */
    public static void start() {
        if (config == null || started) {
            return;
        }
        started = true;
        DiagLog.d("started, agreed=" + config.agreed);
    }

    /** Folder the crash reports go to. */
    public static File reportDir(Context context) {
        File dir = new File(context.getFilesDir(), "diag");
        dir.mkdirs();
        return dir;
    }
}
