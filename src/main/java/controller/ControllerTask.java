package controller;

import android.graphics.Bitmap;

import image.ImageData;

/**
 * A task on the image, run by its renderer: kind 1 shows the work pixels, kind 2 shows the preview
 * of the open state, kind 5 takes the pixels of a bitmap (a RAW edit's result) as the new image.
 */
public final class ControllerTask implements Runnable {
    public static final int SHOW_WORK = 1;
    public static final int SHOW_PREVIEW = 2;
    public static final int REPLACE_IMAGE = 5;
    private final int kind;
    private final ImageData imageData;
    private final Bitmap source;
    private Runnable done;

    public ControllerTask(int kind, ImageData imageData, Bitmap source) {
        this.kind = kind;
        this.imageData = imageData;
        this.source = source;
    }

    public ControllerTask then(Runnable after) {
        done = after;
        return this;
    }

    @Override
    public void run() {
        if (imageData.workPixels == null) {
            return;
        }
        switch (kind) {
            case REPLACE_IMAGE:
                if (source != null && !source.isRecycled()) {
                    Bitmap scaled = Bitmap.createScaledBitmap(source, imageData.width, imageData.height, true);
                    scaled.getPixels(imageData.workPixels, 0, imageData.width, 0, 0, imageData.width, imageData.height);
                    System.arraycopy(imageData.workPixels, 0, imageData.previewPixels, 0, imageData.workPixels.length);
                }
                imageData.show(imageData.workPixels);
                break;
            case SHOW_PREVIEW:
                imageData.show(imageData.previewPixels);
                break;
            default:
                imageData.show(imageData.workPixels);
                break;
        }
        if (done != null) {
            done.run();
        }
    }
}
