/*
 * Runs one preset job's photos one at a time and enforces its time limit. Kind 1 loops over the
 * selected URIs, blocking while paused, then submits each photo to the state's executor and waits
 * for it. It records each written URI and notifies status after every photo. Kind 0 wakes at least
 * once a second to stop a run that outlasts timeLimit. Both share the state's flags and locks, and
 * stop() wakes any paused loop.
 */
package preset;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Future;

/**
 * Workers of the preset service. Kind 1 applies the copied edits to each selected photo in turn
 * (waiting while paused, ending when stopped or past the time limit) and writes each result as a
 * new JPEG beside the original, or in the app's pictures folder when the original is no file.
 * Kind 0 watches the time limit of the runs for as long as the service lives.
 */
public class PresetWorker implements Runnable {
    private static final String TAG = "SPE_PresetWorker";
    private final PresetState state;
    private final int kind;

    public PresetWorker(PresetState state, int kind) {
        this.state = state;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            watch();
        } else {
            applyAll();
        }
    }

    private void watch() {
        while (!state.interrupted) {
            synchronized (state.workerLock) {
                try {
                    // The one-second timeout bounds how late the limit is noticed; release's
                    // notifyAll wakes the wait at once.
                    state.workerLock.wait(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
            // A zero startTime means no run has started. A timeLimit of 60 stops a run after 60000
            // ms, and the long multiply keeps large limits from overflowing int.
            if (state.startTime > 0 && !state.stopped && System.currentTimeMillis() - state.startTime > state.timeLimit * 1000L) {
                Log.w(TAG, "time limit reached");
                state.stop();
            }
        }
    }

    private void applyAll() {
        for (Object item : state.selectedItems) {
            synchronized (state.pauseLock) {
                // The condition is re-checked after each wake, so only a resume or a stop ends the
                // wait.
                while (state.paused && !state.stopped) {
                    try {
                        state.pauseLock.wait();
                    } catch (InterruptedException e) {
                        // An interrupt becomes a stop, which ends both the wait and the loop.
                        state.stop();
                    }
                }
            }
            if (state.stopped) {
                break;
            }
            try {
                Future<Uri> done = state.executor.submit(() -> apply((Uri) item));
                // Waiting on the future keeps photos strictly sequential; a failure in apply
                // arrives here as an ExecutionException.
                Uri out = done.get();
                synchronized (state.resultLock) {
                    state.results.add(out);
                }
                // The progress (and the end toast) counts the photos written.
                state.progress++;
            } catch (Exception e) {
                // A failed photo is logged and skipped with no result and no progress, but the
                // loop goes on.
                Log.e(TAG, "apply " + item + " : " + e);
            }
            state.statusNotifier.run();
        }
        // The service is told the run ended even when it stopped early.
        state.finish();
    }

    private Uri apply(Uri uri) throws Exception {
        ContentResolver cr = state.service.getContentResolver();
        Bitmap src;
        try (InputStream in = cr.openInputStream(uri)) {
            src = BitmapFactory.decodeStream(in);
        }
        if (src == null) {
            throw new IllegalArgumentException("no image");
        }
        ColorMatrix m = new ColorMatrix();
        JSONObject adjust = state.presetData.primaryData;
        if (adjust != null) {
            // Brightness shifts by up to 128 levels: 100 gives +128 and -50 gives -64; missing
            // keys read as 0.
            float b = adjust.optInt("brightness") * 1.28f;
            float c = 1f + adjust.optInt("contrast") / 100f;
            // The offset keeps mid grey fixed under contrast: with contrast 50, c = 1.5 and t =
            // -64, so 128 maps to 128 when brightness is 0.
            float t = 128f * (1f - c) + b;
            m.postConcat(new ColorMatrix(new float[]{c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0}));
            ColorMatrix sat = new ColorMatrix();
            // Saturation -100 gives 0, which is full grey; 100 doubles it.
            sat.setSaturation(1f + adjust.optInt("saturation") / 100f);
            m.postConcat(sat);
        }
        JSONObject effect = state.presetData.secondaryData;
        String effectName = effect != null ? effect.optString("name") : "";
        if ("mono".equals(effectName) || "sepia".equals(effectName)) {
            ColorMatrix f = new ColorMatrix();
            f.setSaturation(0f);
            if ("sepia".equals(effectName)) {
                ColorMatrix tint = new ColorMatrix();
                // Sepia tints the grey by keeping red and scaling green and blue down; any other
                // effect name adds nothing.
                tint.setScale(1f, 0.95f, 0.82f, 1f);
                f.postConcat(tint);
            }
            m.postConcat(f);
        }
        Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(m));
        new Canvas(dst).drawBitmap(src, 0, 0, paint);
        File dir = "file".equals(uri.getScheme()) ? new File(uri.getPath()).getParentFile()
                : state.service.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        // The extension is stripped, so IMG_1.jpg becomes IMG_1_preset_<millis>.jpg.
        String name = uri.getLastPathSegment() == null ? "photo" : uri.getLastPathSegment().replaceFirst("\\.[^.]*$", "");
        File out = new File(dir, name + "_preset_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            dst.compress(Bitmap.CompressFormat.JPEG, 95, os);
        }
        return Uri.fromFile(out);
    }
}
