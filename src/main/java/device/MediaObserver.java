/*
 * Watches the media store's external images and reports when the image open in the editor can no
 * longer be found. getInstance lazily builds one process-wide observer. start registers it for the
 * images collection. Each change then runs update, which queries the current image URI and runs
 * the listener when no row comes back.
 */
package device;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import util.EditorUtils;

/**
 * Watches the media store while the editor is open. When the image being edited is gone (deleted
 * in the gallery), the editor's screen is told through the listener.
 */
public final class MediaObserver extends ContentObserver {
    public static MediaObserver instance;
    public static Uri lastUri;
    public final Object lock = new Object();
    public boolean started;
    private final Context context;
    private Runnable onImageGone;

    private MediaObserver(Context context) {
        // Changes are delivered through the main looper, so onImageGone runs on the main thread
        // when reached from onChange.
        super(new Handler(Looper.getMainLooper()));
        // The application context is kept so the long-lived singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized MediaObserver getInstance(Context context) {
        if (instance == null) {
            instance = new MediaObserver(context);
        }
        return instance;
    }

    public void setOnImageGone(Runnable r) {
        onImageGone = r;
    }

    public void start() {
        try {
            // Descendants are watched too, so changes to single image URIs under the collection
            // also arrive here.
            context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this);
        } catch (RuntimeException e) {
            Log.w("SPE_MediaObserver", "cannot observe media: " + e);
        }
    }

    public void stop() {
        synchronized (lock) {
            if (started) {
                context.getContentResolver().unregisterContentObserver(this);
                started = false;
            }
        }
        // The shared instance is cleared only if it is still this one, so the next getInstance
        // builds a fresh observer.
        synchronized (MediaObserver.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        update(uri, false);
    }

    /** Checks whether the edited image still exists; force checks it even without a change URI. */
    public void update(Uri changed, boolean force) {
        lastUri = changed;
        Uri current = EditorUtils.currentUri;
        // For example, an onChange with a null URI is ignored, while update(null, true) still
        // checks; a non-content URI or no open image is never checked.
        if (current == null || (!force && changed == null) || !"content".equals(current.getScheme())) {
            return;
        }
        boolean exists;
        try (Cursor c = context.getContentResolver().query(current, new String[]{MediaStore.MediaColumns._ID}, null, null, null)) {
            exists = c != null && c.moveToFirst();
        } catch (RuntimeException e) {
            // A failing query counts as the image still existing, so an error never triggers the
            // listener.
            exists = true;
        }
        if (!exists && onImageGone != null) {
            onImageGone.run();
        }
    }
}
