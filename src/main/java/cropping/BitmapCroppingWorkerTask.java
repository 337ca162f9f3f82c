/*
 * Finds the bounding box of the given corner points in the background, clamps it to the bitmap and
 * cuts that piece out. The crop view gets the piece on the UI thread only when it is not empty.
 */
package cropping;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.sec.android.mimage.photoretouching.spe.controller.states.effects.crop.CropImageView;

/** Cuts the bounds of four corner points (x,y pairs) out of a bitmap off the UI thread and hands the piece to the crop view. */
public final class BitmapCroppingWorkerTask extends AsyncTask<Void, Void, Bitmap> {
    private final CropImageView cropView;
    private final Bitmap bitmap;
    private final float[] points;

    public BitmapCroppingWorkerTask(CropImageView cropView, Bitmap bitmap, float[] points) {
        this.cropView = cropView;
        this.bitmap = bitmap;
        this.points = points;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // Needs at least one x,y pair. The box starts as the point itself and each later pair
        // widens it, and a trailing odd value is ignored. For example, (10,40),(90,20) gives left
        // 10, top 20, right 90, bottom 40.
        RectF r = new RectF(this.points[0], this.points[1], this.points[0], this.points[1]);
        for (int i = 2; i + 1 < this.points.length; i += 2) {
            r.union(this.points[i], this.points[i + 1]);
        }
        int left = Math.max(0, Math.round(r.left));
        int top = Math.max(0, Math.round(r.top));
        int right = Math.min(this.bitmap.getWidth(), Math.round(r.right));
        int bottom = Math.min(this.bitmap.getHeight(), Math.round(r.bottom));
        // A cancelled task, or a box that lies wholly off the bitmap, returns null, so no callback
        // runs.
        if (isCancelled() || right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(this.bitmap, left, top, right - left, bottom - top);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result != null) {
            this.cropView.onCropDone(result);
        }
    }
}
