package co.miveza.mgcsc;

import android.util.Log;

/**
 * The SDK's log: SdkLog.logger.log(format, args) writes a formatted line under the tag MIVEZA.
 */
public class SdkLog {
    public static final SdkLog logger = new SdkLog();

    public void log(String format, Object... args) {
        Log.d("MIVEZA", args.length == 0 ? format : String.format(format, args));
    }
}
