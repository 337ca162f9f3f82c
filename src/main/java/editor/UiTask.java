/*
 * Each instance runs one step, chosen by kind, against the shared fields of a single
 * LassoEditActivity. Kind 0 waits on loadTask until ImageLoadTask has filled sourceBitmap,
 * basePixels and maskPixels, then hands showImage to the main thread. Kind 1 reads those same
 * arrays, so it needs the image loaded first. Pool steps post their view changes and the
 * activity's finish back to the main thread.
 */
package editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.sec.android.mimage.photoretouching.LassoEditActivity;
import com.sec.android.mimage.photoretouching.R;

import java.io.File;
import java.io.FileOutputStream;

import dialog.DialogBuilder;

/**
 * Steps of the lasso screen. On the pool: 9 makes the results folder; 0 waits for the image load
 * and then shows the image; 1 cuts the selection (the selected pixels, or the shape frame's cut)
 * into a PNG and returns it. On the main thread: 3 and 4 lay the frame and bars out again after a
 * surface change, 5 closes without an image, 6 shows a new selection, 7 an empty one, 8 tells once
 * how a selection is changed.
 */
public final class UiTask implements Runnable {
    private static final String TAG = "SPE_LassoUiTask";
    private final LassoEditActivity activity;
    private final int kind;

    public UiTask(LassoEditActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /**
     * Both kind 9 and cut write into this cache subfolder; FileProvider can only build a URI for
     * files under a path its authority is configured to share.
     */
    public static File resultDir(Activity activity) {
        return new File(activity.getCacheDir(), "lasso");
    }

    @Override
    public void run() {
        LassoEditActivity a = activity;
        switch (kind) {
            case 9:
                resultDir(a).mkdirs();
                break;
            case 0:
                try {
                    // Blocks this pool thread until the load ends. A failed load is only logged,
                    // and showImage then finds a null bitmap and shows the error dialog.
                    a.loadTask.get();
                } catch (Exception e) {
                    Log.e(TAG, "load : " + e);
                }
                // The view fields below are set only on the main thread.
                a.runOnUiThread(this::showImage);
                break;
            case 1:
                cut();
                break;
            case 3:
                a.stickerView.invalidate();
                break;
            case 4:
                a.refreshLayout();
                break;
            case 5:
                a.setResult(Activity.RESULT_CANCELED);
                a.finish();
                break;
            case 6:
                a.viewport.commit();
                // The action buttons appear only when at least one mask pixel is non-zero.
                if (hasSelection(a.maskPixels)) {
                    a.showSelectionActions();
                }
                break;
            case 7:
                a.showEmptyState();
                break;
            case 8:
                Toast.makeText(a, R.string.lasso_selection_hint, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Stops at the first non-zero pixel; the all-zero mask that ImageLoadTask creates counts as
     * empty.
     */
    private static boolean hasSelection(int[] mask) {
        for (int p : mask) {
            if (p != 0) {
                return true;
            }
        }
        return false;
    }

    private void showImage() {
        LassoEditActivity a = activity;
        // A null bitmap means the decode failed or returned nothing; the dialog's callback then
        // finishes the activity.
        if (a.sourceBitmap == null) {
            a.errorDialog = DialogBuilder.create(a, new DialogCallback(a, 0));
            return;
        }
        a.editState = new LassoEditState(a.surfaceView);
        a.viewport = new SelectionViewport(a.surfaceView);
        a.surfaceView.image = a.sourceBitmap;
        a.stickerView.imageState = a.editState;
        // The supplier reads the field on every call, so it follows any later replacement of
        // sourceBitmap.
        a.stickerView.bitmapSource = () -> a.sourceBitmap;
        a.editState.onResumeEditing();
        // isLoaded is set only after the surface, the frame and the state all hold the image.
        a.isLoaded = true;
        a.showEmptyState();
        a.surfaceView.render();
    }

    private void cut() {
        LassoEditActivity a = activity;
        // Cleared by the main-thread block at the end, whether or not a file was saved.
        a.isProcessing = true;
        Bitmap result = null;
        // Tab 2 takes the shape frame's cut, the second element of getResult; every other tab cuts
        // by the mask.
        if (a.activeTab == 2) {
            Object[] pieces = a.stickerView.getResult();
            if (pieces != null) {
                result = (Bitmap) pieces[1];
            }
        } else {
            int w = a.sourceBitmap.getWidth();
            int h = a.sourceBitmap.getHeight();
            int[] out = new int[w * h];
            // The box starts inverted, with left w and right -1, so it stays empty unless union
            // widens it.
            Rect box = new Rect(w, h, -1, -1);
            for (int i = 0; i < out.length; i++) {
                // Selected means mask alpha of 127 or more. The arrays are row-major, so index i
                // is pixel (i % w, i / w); with w 4, i 9 is (1, 2). Unselected pixels stay 0,
                // transparent black.
                if (Color.alpha(a.maskPixels[i]) >= 127) {
                    out[i] = a.basePixels[i];
                    box.union(i % w, i / w);
                }
            }
            // A box still at its starting values means no pixel passed, and nothing is saved.
            if (box.right >= box.left) {
                Bitmap full = Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
                // Box edges are inclusive pixel coordinates, hence the +1; a box from 2 to 5 spans
                // 4 pixels.
                result = Bitmap.createBitmap(full, box.left, box.top, box.width() + 1, box.height() + 1);
            }
        }
        Uri uri = null;
        if (result != null) {
            // The millisecond timestamp gives each save its own file name.
            File f = new File(resultDir(a), "lasso_" + System.currentTimeMillis() + ".png");
            // Creates the folder again in case it is missing, for example when kind 9 has not run
            // yet.
            f.getParentFile().mkdirs();
            try (FileOutputStream os = new FileOutputStream(f)) {
                // PNG keeps the transparent pixels outside the selection; the quality value has no
                // effect on lossless PNG.
                result.compress(Bitmap.CompressFormat.PNG, 100, os);
                uri = FileProvider.getUriForFile(a, "com.sec.android.mimage.photoretouching.lasso", f);
            } catch (Exception e) {
                Log.e(TAG, "save : " + e);
            }
        }
        final Uri saved = uri;
        a.runOnUiThread(() -> {
            a.isProcessing = false;
            // When nothing was cut or saved, the screen stays open in its empty state.
            if (saved == null) {
                a.showEmptyState();
                return;
            }
            // The grant flag lets the caller read the cached file through the content URI.
            a.setResult(Activity.RESULT_OK, new Intent().setData(saved).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            a.finish();
        });
    }
}
