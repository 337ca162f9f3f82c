package com.sec.android.mimage.spe.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.sec.android.mimage.spe.core.AppManager;
import com.sec.android.mimage.spe.core.DoodleInfo;
import com.sec.android.mimage.spe.core.ImageData;
import com.sec.android.mimage.spe.core.StateManager;

/**
 * A doodle sticker that holds mosaic strokes. Its mosaic is not a fixed picture: it is the
 * picture under the sticker, in cells, so it is painted again whenever the picture or the
 * sticker's place changes.
 */
public class GLMosaicSticker extends GLSticker {

    public GLMosaicSticker(GLContext glContext, GLPreview preview, AppManager appManager, StateManager stateManager) {
        super(glContext, preview, appManager, stateManager, true);
    }

    /**
     * Paints one mosaic stroke onto the sticker's canvas: the preview picture under the sticker,
     * shrunk by the cell size of the stroke's pattern and drawn back unfiltered, kept where the
     * stroke's mask is. highQuality smooths the mask edge.
     */
    public static void updateSticker(StateManager stateManager, GLSticker sticker, Canvas canvas,
            DoodleInfo.StrokeInfo strokeInfo, boolean highQuality) {
        Bitmap stickerBmp = sticker.getBitmap();
        ImageData imageData = stateManager.getDrawing().getImageData();
        if (stickerBmp == null || imageData == null || imageData.getPreviewBuffer() == null) {
            return;
        }
        int pw = imageData.getPreviewWidth(), ph = imageData.getPreviewHeight();
        int cell = 8 + 2 * Math.max(0, strokeInfo.getMosaicId());
        Bitmap picture = Bitmap.createBitmap(imageData.getPreviewBuffer(), pw, ph, Bitmap.Config.ARGB_8888);
        Bitmap cells = Bitmap.createScaledBitmap(picture, Math.max(1, pw / cell), Math.max(1, ph / cell), true);
        picture.recycle();

        // cells pixels -> preview pixels -> screen pixels -> sticker bitmap pixels
        RectF visible = stateManager.getPreview().getVisibleRect();
        Matrix m = new Matrix();
        m.setScale((float) pw / cells.getWidth(), (float) ph / cells.getHeight());
        m.postScale(visible.width() / pw, visible.height() / ph);
        m.postTranslate(visible.left, visible.top);
        Matrix screenToBitmap = new Matrix();
        sticker.getBitmapToScreenMatrix().invert(screenToBitmap);
        m.postConcat(screenToBitmap);

        Bitmap layer = Bitmap.createBitmap(stickerBmp.getWidth(), stickerBmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas layerCanvas = new Canvas(layer);
        layerCanvas.drawBitmap(cells, m, null);
        cells.recycle();

        Bitmap mask = Bitmap.createBitmap(stickerBmp.getWidth(), stickerBmp.getHeight(), Bitmap.Config.ARGB_8888);
        strokeInfo.drawMask(new Canvas(mask), Color.WHITE);
        Paint maskPaint = new Paint(highQuality ? Paint.FILTER_BITMAP_FLAG : 0);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        layerCanvas.drawBitmap(mask, 0, 0, maskPaint);
        mask.recycle();

        canvas.drawBitmap(layer, 0, 0, null);
        layer.recycle();
    }
}
