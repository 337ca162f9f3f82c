/*
 * Each run handles one package. A null or empty name, or a name already in the red-dot preference,
 * only raises the skipped count. Otherwise the package goes to
 * StickerPackageReceiver.addRedDotPackage and the added count rises. The one-slot arrays are
 * shared with whoever built the task, so that caller can see the counts and the preferences
 * handle.
 */
package E1;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sec.android.mimage.photoretouching.spe.controller.states.decoration.db.StickerPackageReceiver;

/**
 * Runs on the main looper after the sticker store finished installing or updating a package: the
 * package is marked with the "new" red dot once, so the sticker list shows it until it is opened.
 */
public final class StickerProcessTask implements Runnable {
    private final StickerPackageReceiver receiver;
    private final SharedPreferences[] prefs;
    private final Context context;
    private final int[] added;
    private final int[] skipped;
    private final int processNo;
    private final String packageName;
    private final String versionName;

    public StickerProcessTask(StickerPackageReceiver receiver, SharedPreferences[] prefs, Context context, int[] added, int[] skipped,
                              int processNo, String packageName, String versionName) {
        this.receiver = receiver;
        this.prefs = prefs;
        this.context = context;
        this.added = added;
        this.skipped = skipped;
        this.processNo = processNo;
        this.packageName = packageName;
        this.versionName = versionName;
    }

    @Override
    public void run() {
        // A missing name counts as skipped and never opens the preferences.
        if (packageName == null || packageName.isEmpty()) {
            skipped[0]++;
            return;
        }
        // The handle goes into the shared slot before the check, so it is left there even when the
        // package is then skipped.
        prefs[0] = context.getSharedPreferences("sticker_red_dot_pref", Context.MODE_PRIVATE);
        // The marked packages are kept as one slash-separated string; for example, "com.a/com.b"
        // with name "com.b" matches on the second piece and is skipped.
        String marked = prefs[0].getString("show_red_dot_packages", "");
        for (String p : marked.split("/")) {
            // The match is exact and case-sensitive, so a name that only shares a prefix with a
            // stored one is still marked.
            if (p.equals(packageName)) {
                skipped[0]++;
                return;
            }
        }
        StickerPackageReceiver.addRedDotPackage(context, packageName);
        added[0]++;
        Log.i("SPE_StickerPackageReceiver", "process " + processNo + " marked " + packageName + " " + versionName);
    }
}
