/*
 * Decodes a picked picture from its file path or, with no path, from its content URI, in two
 * passes: bounds first, then a downsampled full decode. The preview instance stores the result and
 * the picture size on the screen. The filter instance stores the result as the base and builds the
 * filtered bitmap from the screen's photo, or from the reference itself when no photo is set. It
 * then hands on to the screen's loader.
 */
package myfilterui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import filtersession.FilterSession;

import java.io.IOException;
import java.io.InputStream;

import com.sec.android.mimage.photoretouching.spe.controller.states.effects.effectcore.myfilter.MyFilterActivity;

/**
 * Loads the picked reference picture. Made with (uri, path) it decodes the preview that the crop
 * view shows and notes the picture's size; made with (path, uri) it is the decode thread: it
 * decodes the reference, makes the filter from it for the screen's photo and shows the result.
 */
public final class ImageLoadRunnable implements Runnable {
    private static final String TAG = "SPE_MyFilterActivity";
    /** Longest side the reference is decoded to. */
    private static final int MAX_SIDE = 1024;
    private final MyFilterActivity activity;
    private final Uri uri;
    private final String path;
    private final boolean makeFilter;

    public ImageLoadRunnable(MyFilterActivity activity, Uri uri, String path) {
        this.activity = activity;
        this.uri = uri;
        this.path = path;
        this.makeFilter = false;
    }

    public ImageLoadRunnable(MyFilterActivity activity, String path, Uri uri) {
        this.activity = activity;
        this.uri = uri;
        this.path = path;
        this.makeFilter = true;
    }

    @Override
    public void run() {
        Bitmap reference = decode();
        // Both failure paths end here: an unreadable or sizeless picture hides the progress
        // indicator and stops.
        if (reference == null) {
            Log.e(TAG, "cannot decode " + this.uri);
            this.activity.setProgressVisible(false);
            return;
        }
        if (!this.makeFilter) {
            this.activity.previewBitmap = reference;
            return;
        }
        this.activity.baseBitmap = reference;
        Bitmap target = this.activity.sourceBitmap != null ? this.activity.sourceBitmap : reference;
        this.activity.filteredBitmap = FilterSession.create(target, reference);
        this.activity.decodePending = true;
        this.activity.loadFilteredBitmap(this.uri, this.path);
    }

    private Bitmap decode() {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(bounds);
        // The bounds pass returns no bitmap; a zero or negative size means the source could not be
        // read.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        if (!this.makeFilter) {
            this.activity.imageSize = new int[]{bounds.outWidth, bounds.outHeight};
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = 1;
        // Doubles the sample size while halving again would still leave the longest side at 1024
        // or more. A 4000-pixel side gives 2, because 4000 / 4 = 1000 ends the loop, so about 2000
        // pixels are decoded.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        return decode(options);
    }

    private Bitmap decode(BitmapFactory.Options options) {
        // A path wins over the URI; the URI stream is opened anew for each pass and closed by the
        // try block.
        if (this.path != null) {
            return BitmapFactory.decodeFile(this.path, options);
        }
        try (InputStream in = this.activity.getContentResolver().openInputStream(this.uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "open " + this.uri + ": " + e);
            return null;
        }
    }
}
