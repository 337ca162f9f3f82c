/*
 * Applies an automatic native adjustment to the images held by an ImageData. The preview path
 * reads the preview input buffer, writes the preview output buffer and then notifies the callback.
 * The original path processes the full original buffer in place and returns it. showOrginalView
 * switches the display between the adjusted preview and a plain copy of the input. The callback is
 * static, so every instance shares whichever one was set last.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.graphics.Paint;

import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class AdjustEffect {

    public interface OnCallback {
        void afterApplyPreview();

        void invalidate();
    }

    public static final int ADJUST_RED = 0;
    public static final int ADJUST_GREEN = 1;
    public static final int ADJUST_BLUE = 2;

    public static final int ORGINALVIEW_OFF = 0;
    public static final int ORGINALVIEW_ON = 1;

    public static boolean isFirstTimeDnL = false;

    private static OnCallback myCallback = null;
    private ImageData mImageData = null;

    private Paint mPaint = null;

    /**
     * Leaves mImageData null, so the apply methods return null without doing any work until copy
     * supplies image data.
     */
    public AdjustEffect() {
    }

    public AdjustEffect(ImageData imageData) {
        mImageData = imageData;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setFilterBitmap(false);
    }

    public void copy(AdjustEffect adjusteffect) {        
        mImageData = adjusteffect.mImageData;
    }

    public void destroy() {
        mImageData = null;
        mPaint = null;
    }

    /**
     * Starts the output as an exact copy of the unadjusted preview. The output buffer must be at
     * least as long as the input.
     */
    public void init() {
        int[] inputBuff = mImageData.getPreviewInputBuffer();
        int[] outBuff = mImageData.getPreviewOutputBuffer();
        System.arraycopy(inputBuff, 0, outBuff, 0, inputBuff.length);
    }

    private synchronized int[] applyAutoEffect(boolean ispreview) {

        int inputbuff [] = null;
        int outputBuff [] = null;
        int width=0, height=0;

        if(ispreview)
        {
            if(mImageData != null)
            {
                inputbuff = mImageData.getPreviewInputBuffer();
                outputBuff = mImageData.getPreviewOutputBuffer();
                width = mImageData.getPreviewWidth();
                height = mImageData.getPreviewHeight();

                // Both sides must lie strictly between 32 and 6000. For example, 33 by 5999 is
                // processed, while 32 by 100 returns at once with no engine call and no callback.
                if ( width <= 32 || height <= 32 ) return null;
                if ( width >= 6000 || height >= 6000 ) return null;

     
                 // Each init call is followed by DeInitBLC with the same mode value: 0 here and 1
                 // on the original path.
                 Engine.autoBLCInit(inputbuff, outputBuff, width, height, 0);
                 Engine.DeInitBLC(0);
                
                if (myCallback != null)
                    myCallback.afterApplyPreview();
            }

            // The preview result exists only in the preview output buffer, so this path always
            // returns null.
            return null;
        }
        else    //Original
        {
            if(mImageData != null)
            {

                inputbuff = mImageData.getOriginalInputData();
                width = mImageData.getOriginalWidth();
                height = mImageData.getOriginalHeight();
                
                if ( width <= 32 || height <= 32 ) return null;
                if ( width >= 6000 || height >= 6000 ) return null;   

                // Passing one array as both input and output overwrites the original data, and the
                // returned array is that same buffer.
                Engine.autoBLCInit(inputbuff, inputbuff, width, height, 1);
                Engine.DeInitBLC(1);

                QuramUtil.LogD("applyOriginal end");
                return inputbuff;
                 
            }
            return null;
        }
    }

    public int[] applyOriginal() {
        return applyAutoEffect(false);
    }

    public void applyPreview() {
        applyAutoEffect(true);

    }

    public void showOrginalView(int option) {
        if (option == ORGINALVIEW_OFF) {
            applyPreview();
            if (myCallback != null)
                myCallback.invalidate();
        } else if (option == ORGINALVIEW_ON) {
            int[] pInBuffer = mImageData.getPreviewInputBuffer();
            int[] pOutBuffer = mImageData.getPreviewOutputBuffer();
            int width = mImageData.getPreviewWidth();
            int height = mImageData.getPreviewHeight();
            // Copies width times height pixels rather than the array length. Any option other than
            // the two constants does nothing.
            System.arraycopy(pInBuffer, 0, pOutBuffer, 0, width * height);

            if (myCallback != null) {
                myCallback.invalidate();
            }
        }
    }

    public void setOnCallback(OnCallback callback) {
        myCallback = callback;
    }

    public int getWidth() {
        return (mImageData != null) ? mImageData.getOriginalWidth() : 0;
    }

    public int getHeight() {
        return (mImageData != null) ? mImageData.getOriginalHeight() : 0;
    }
}
