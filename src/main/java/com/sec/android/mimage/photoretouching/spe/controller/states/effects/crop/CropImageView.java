package com.sec.android.mimage.photoretouching.spe.controller.states.effects.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cropping.BitmapCroppingWorkerTask;
import cropping.CropCompleteListener;

import java.lang.ref.WeakReference;

/**
 * Shows a picture fitted into the view with a crop window over it; the crop is cut out of the
 * picture off the UI thread and kept in croppedBitmap.
 */
public class CropImageView extends FrameLayout {
    public final CropOverlayView cropOverlayView;
    private final ImageView imageView;
    public Bitmap imageBitmap;
    public Bitmap croppedBitmap;
    /** The crop window as it was when the crop was last confirmed. */
    public RectF savedCropRect;
    public WeakReference<BitmapCroppingWorkerTask> croppingTaskRef;
    private CropCompleteListener listener;
    private float scale = 1.0f;
    private float paddingWidth;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.imageView = new ImageView(context);
        this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.cropOverlayView = new CropOverlayView(context);
        addView(this.imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(this.cropOverlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnCropImageCompleteListener(CropCompleteListener listener) {
        this.listener = listener;
    }

    /** Fits the bitmap into the view; returns the blank height above (and below) it and keeps the blank width beside it. */
    public float computePaddingHeight(Bitmap bitmap) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            this.scale = 1.0f;
            this.paddingWidth = 0;
            return 0;
        }
        this.scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        this.paddingWidth = (w - bitmap.getWidth() * this.scale) / 2.0f;
        return (h - bitmap.getHeight() * this.scale) / 2.0f;
    }

    public float getPaddingWidth() {
        return this.paddingWidth;
    }

    public void setBitmap(Bitmap bitmap) {
        this.imageBitmap = bitmap;
        this.imageView.setImageBitmap(bitmap);
        this.cropOverlayView.setImageBounds(this.scale, bitmap.getWidth(), bitmap.getHeight());
    }

    /** Cuts the crop window's part of the picture; a running cut is cancelled first. */
    public void getCroppedImageAsync() {
        if (this.imageBitmap == null) {
            return;
        }
        RectF r = this.cropOverlayView.getCropWindowRect();
        float left = (r.left - this.cropOverlayView.paddingWidth) / this.scale;
        float top = (r.top - this.cropOverlayView.paddingHeight) / this.scale;
        float right = (r.right - this.cropOverlayView.paddingWidth) / this.scale;
        float bottom = (r.bottom - this.cropOverlayView.paddingHeight) / this.scale;
        BitmapCroppingWorkerTask running = this.croppingTaskRef != null ? this.croppingTaskRef.get() : null;
        if (running != null) {
            running.cancel(true);
        }
        BitmapCroppingWorkerTask task = new BitmapCroppingWorkerTask(this, this.imageBitmap, new float[]{left, top, right, top, right, bottom, left, bottom});
        this.croppingTaskRef = new WeakReference<>(task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void onCropDone(Bitmap cropped) {
        this.croppedBitmap = cropped;
    }
}
