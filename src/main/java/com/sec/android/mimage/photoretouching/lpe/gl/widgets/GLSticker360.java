package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.states.SuperImpose;

/**
 * A sticker made from a 360 photo (type 101) in the 360 decoration service; it remembers the
 * photo's file. The 360 viewer reads back what it rendered through a BitmapReader: it asks for the
 * box (centre x, centre y, width, height in view pixels) and hands over the pixels read there.
 */
public class GLSticker360 extends GLSuperImpose {

    public interface BitmapReader {
        float[] getDimensions();

        void setBitmap(Bitmap bitmap);
    }

    private String mFilePath;

    public GLSticker360(GLContext context, int[] pixelData, int width, int height, RectF rect,
                        SIListener listener, SuperImpose superImpose, ImageData data, int id) {
        super(context, pixelData, width, height, rect, listener, superImpose, data, id, 101);
        is360Sticker = true;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }
}
