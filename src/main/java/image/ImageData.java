package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;

import com.sec.android.mimage.photoretouching.spe.util.model.ClipInfo;

/**
 * The image being edited: its size, the bitmap that is shown, and the pixel buffers the editing
 * states work on (the original, the committed work, the preview of the open state, undo and redo
 * copies, and a mask of the area a tool touched).
 */
public final class ImageData implements ImageInfo {
    public final Context context;
    public int width;
    public int height;
    public Bitmap bitmap;
    public ColorSpace colorSpace;
    public int[] originalPixels;
    public int[] workPixels;
    public int[] previewPixels;
    public int[] undoPixels;
    public int[] redoPixels;
    public int[] maskPixels;
    public final Renderer renderer = new Renderer();
    /** The crop, rotation and flips applied to the image. */
    public final ClipInfo clipInfo = new ClipInfo();

    public ImageData(Context context, Bitmap source) {
        this.context = context;
        this.colorSpace = source.getColorSpace();
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        setImage(w, h, pixels);
        originalPixels = pixels.clone();
        bitmap = source.isMutable() && source.getConfig() == Bitmap.Config.ARGB_8888 ? source : source.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Takes a new image of width x height: every buffer is sized for it and the work and preview
     * buffers get its pixels. The original is kept where it already has this size.
     */
    public void setImage(int w, int h, int[] pixels) {
        int size = w * h;
        width = w;
        height = h;
        originalPixels = sized(originalPixels, size, pixels);
        workPixels = sized(workPixels, size, null);
        previewPixels = sized(previewPixels, size, null);
        undoPixels = sized(undoPixels, size, null);
        redoPixels = sized(redoPixels, size, null);
        maskPixels = sized(maskPixels, size, null);
        System.arraycopy(pixels, 0, workPixels, 0, size);
        System.arraycopy(pixels, 0, previewPixels, 0, size);
    }

    private static int[] sized(int[] buffer, int size, int[] fill) {
        if (buffer != null && buffer.length == size) {
            return buffer;
        }
        return fill != null ? fill.clone() : new int[size];
    }

    /** Shows the given pixels (work or preview) in the bitmap, making a new bitmap where the size changed or the bitmap is fixed (a decoded or scaled one). */
    public void show(int[] pixels) {
        if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable() || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int[] getPixels() {
        return workPixels;
    }

    @Override
    public ClipInfo getClipInfo() {
        return clipInfo;
    }

    public void release() {
        originalPixels = workPixels = previewPixels = undoPixels = redoPixels = maskPixels = null;
    }
}
