/*
 * Applies brightness, contrast, saturation, hue, temperature and per-channel RGB adjustments to an
 * ImageData's buffers through native Engine calls, each limited by a mask and a ROI. applyPreview
 * stores the slider step for the sub-mode held in mEffectType and rebuilds the preview output from
 * the unchanged preview input, so repeated drags do not stack. The five stored tone values are
 * replayed by applyOriginal, in the same fixed order, on the full-size image. For all five tone
 * adjustments, 50 is the neutral value that skips the stage. A static callback, shared by every
 * instance, is told when a preview is done or when the view must redraw.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.graphics.Paint;
import android.graphics.Rect;

import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.jni.Util;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.Arrays;

public class ColorEffect {
    public static final int  ORGINALVIEW_OFF   = 0;
    public static final int  ORGINALVIEW_ON    = 1;
    public static final int  ADJUST_RED        = 0;
    public static final int  ADJUST_GREEN      = 1;
    public static final int  ADJUST_BLUE       = 2;
    
    /**
     * Static, so setOnCallback on any instance replaces the callback for all instances.
     */
    private static OnCallback  myCallback   = null;
    
    public static boolean isFirstTimeDnL = false;
    
    /**
     * Source of the preview and original buffers, masks and ROIs; destroy sets it to null, after
     * which most methods do nothing.
     */
    private ImageData      mImageData  = null;   
    /**
     * Sub-mode chosen in init; the switch in both applyPreview methods dispatches on it.
     */
    private int            mEffectType = 0;   
    /**
     * Last step passed to applyPreview(int); showOrginalView replays it when the original view is
     * turned off.
     */
    private int            mStep       = 0;
    
    private int            mStep_r     = 0;
    private int            mStep_g     = 0;
    private int            mStep_b     = 0;
    
    private int            typeRGB     = 0;
    
    private Paint          mPaint      = null; // Paint
    private int            mBrushSize  = 50;
    private int            MAX_BRUSH_SIZE = 140;
    
    /**
     * The five tone values use a 0-100 scale with 50 as neutral; updatePreviewBuffer and
     * applyPreview set them, and applyOriginal and isColorApplied read them.
     */
    private int brightness;
    private int contrast;
    private int saturation;
    private int temperature;
    private int hue;

    /**
     * Each max field holds the last step applied for its slider; applyOriginal resets all five to
     * 50.
     */
    public int maxBrightness = 50;
    public int maxContrast = 50;
    public int maxTemperature = 50;
    public int maxSaturationValue = 50;
    public int maxHue = 50;

    public int mBrightnessPosition = 50;
    public int mSaturationPosition = 50;
    public int mContrastPosition = 50;
    public int mTemperaturePosition = 50;
    public int mHuePosition = 50;
    
    public interface OnCallback {
        public void afterApplyPreview();
        public void invalidate();
    }

    public ColorEffect() {
    }
    
    public ColorEffect(ImageData imgData) {
        mImageData = imgData;        
        // Anti-aliasing is on while bitmap filtering is turned off.
        mPaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setFilterBitmap(false);
    }
    
    /**
     * Copies references, so both objects then share one ImageData and one Paint; the RGB steps,
     * brush size and the max and position fields are not copied.
     */
    public void copy(ColorEffect colorEffect) {
        mImageData   = colorEffect.mImageData;       
        mStep        = colorEffect.mStep;
        mEffectType  = colorEffect.mEffectType;
        mPaint       = colorEffect.mPaint;
        brightness = colorEffect.brightness;
        contrast = colorEffect.contrast;
        saturation = colorEffect.saturation;
        temperature = colorEffect.temperature;
        hue = colorEffect.hue;
    }

    public void destroy() {
        mImageData   = null;
        mPaint       = null;
    }
    
    /**
     * Sets this object's effect type and also the global ViewStatus sub-mode, so both must be set
     * together.
     */
    public void init(int nSubMode) {
        
        mEffectType = nSubMode;
        ViewStatus.SubMode.setMode(nSubMode);
    }
    
    /**
     * Applies every adjustment that differs from the neutral value 50 to the preview,
     * except the one matching subMode. A subMode of -2 leaves the preview untouched.
     */
    public void updatePreviewBuffer(int[] imgIF, int brightness, int contrast, int saturation, int hue,
            int temperature, int subMode) {

        // These values are stored even when subMode is -2, so -2 records the new values without
        // touching the preview.
        this.brightness = brightness;
        this.contrast = contrast;
        this.saturation = saturation;
        this.hue = hue;
        this.temperature = temperature;

        if (subMode != -2) {
            // output holds the pixels being built, and tempOutput receives each engine stage; they
            // are copied back after every stage so the next stage works on the result of the one
            // before.
            int[] output = Arrays.copyOf(imgIF, imgIF.length);
            int[] tempOutput = Arrays.copyOf(imgIF, imgIF.length);

            System.arraycopy(imgIF, 0, tempOutput, 0, imgIF.length);
            System.arraycopy(imgIF, 0, output, 0, imgIF.length);

            Rect roiRect = mImageData.getPreviewMaskRoi();

            // An empty preview ROI is replaced by the fixed rect (100, 100, 0, 0) before any
            // engine call.
            if (roiRect.isEmpty())
                roiRect = new Rect(100, 100, 0, 0);

            // Stages run in this order: brightness, contrast, saturation, hue, temperature. For
            // example, with brightness 70, contrast 50 and saturation 30, the contrast stage is
            // skipped and saturation acts on the brightened pixels.
            if (subMode != ViewStatus.SubMode.BRIGHTNESS_BUTTON && brightness != 50) {
                Engine.controlBrightnessRange100(output, mImageData.getPreviewMaskBuffer(),
                        tempOutput, mImageData.getPreviewWidth(),
                        mImageData.getPreviewHeight(), brightness,
                        roiRect);

                System.arraycopy(tempOutput, 0, output, 0, tempOutput.length);
            }

            if (subMode != ViewStatus.SubMode.CONTRAST_BUTTON && contrast != 50) {
                Engine.controlContrastRange100(output, mImageData.getPreviewMaskBuffer(),
                        tempOutput, mImageData.getPreviewWidth(),
                        mImageData.getPreviewHeight(), contrast,
                        roiRect);

                System.arraycopy(tempOutput, 0, output, 0, tempOutput.length);
            }

            if (subMode != ViewStatus.SubMode.SATURATION_BUTTON && saturation != 50) {
                Engine.controlSaturationRange100(output, mImageData.getPreviewMaskBuffer(),
                        tempOutput, mImageData.getPreviewWidth(),
                        mImageData.getPreviewHeight(), saturation,
                        roiRect);

                System.arraycopy(tempOutput, 0, output, 0, tempOutput.length);
            }

            if (subMode != ViewStatus.SubMode.HUE_BUTTON && hue != 50) {
                Engine.controlHueRange100(output, mImageData.getPreviewMaskBuffer(),
                        tempOutput, mImageData.getPreviewWidth(),
                        mImageData.getPreviewHeight(), hue,
                        roiRect);

                System.arraycopy(tempOutput, 0, output, 0, tempOutput.length);
            }

            if (subMode != ViewStatus.SubMode.TEMPERATURE_BUTTON && temperature != 50) {
                Engine.controlTemperatureRange100(output, mImageData.getPreviewMaskBuffer(),
                        tempOutput, mImageData.getPreviewWidth(),
                        mImageData.getPreviewHeight(), temperature,
                        roiRect);

                System.arraycopy(tempOutput, 0, output, 0, tempOutput.length);
            }

            // Only the finished result goes into the preview output buffer; imgIF itself is never
            // written.
            System.arraycopy(output, 0, mImageData.getPreviewOutputBuffer(), 0,
                    output.length);
        }
    }
    
    /**
     * Replays every non-neutral tone value on the full-size original in the same order as the
     * preview, writes the result back through updateOriginalBuffer, and returns the input array
     * reference it read before that update. Returns null when there is no image data.
     */
    public int[] applyOriginal() {
        int[] originalInput = null ;
        
        if (mImageData != null) {
            byte[] mask = mImageData.getOriginalMaskBuffer();
            originalInput = mImageData.getOriginalInputData();
            int w          = mImageData.getOriginalWidth();
            int h          = mImageData.getOriginalHeight();
            Rect rect      = mImageData.getOriginalMaskRoi();
            
            // Both work buffers are sized w*h, and the copy fills them with the whole original
            // input array.
            int[] output = new int[w * h];
            int[] tempOutput = new int[w * h];
            
            System.arraycopy(mImageData.getOriginalInputData(), 0, output, 0, mImageData.getOriginalInputData().length);
            System.arraycopy(mImageData.getOriginalInputData(), 0, tempOutput, 0, mImageData.getOriginalInputData().length);
            
            // The ROI is copied, so the clamping below does not change the stored mask ROI.
            Rect roi = new Rect(rect);
            if (roi.isEmpty()) {
                // An empty ROI becomes (100, 0, 0, 0); its right and bottom edges are then clamped
                // like any other ROI.
                roi.set(100, 0, 0, 0);
            }
            
            // Clamps right and bottom to the last pixel index. For example, with w = 800 and right
            // = 800, right becomes 799.
            if (roi.right > w - 1) {
                roi.right = w - 1;
            }
            
            if (roi.bottom > h -1) {
                roi.bottom = h - 1;
            }
            
            if(brightness != 50) {
                Engine.controlBrightnessRange100(output, mask, tempOutput, w, h, brightness, roi);
                System.arraycopy(tempOutput, 0, output, 0, tempOutput.length);
            }
            
            if(contrast != 50) {
                Engine.controlContrastRange100(output, mask, tempOutput, w, h, contrast, roi);
                System.arraycopy(tempOutput, 0, output, 0, tempOutput.length);
            }
            
            if(saturation != 50) {
                Engine.controlSaturationRange100(output, mask, tempOutput, w, h, saturation, roi);
                System.arraycopy(tempOutput, 0, output, 0, tempOutput.length);
            }
            
            if(hue != 50) {
                Engine.controlHueRange100(output, mask, tempOutput, w, h, hue, roi);
                System.arraycopy(tempOutput, 0, output, 0, tempOutput.length);
            }
            
            if(temperature != 50) {
                Engine.controlTemperatureRange100(output, mask, tempOutput, w, h, temperature, roi);
                System.arraycopy(tempOutput, 0, output, 0, tempOutput.length);
            }
            
            // After a commit the per-slider maxima go back to neutral, but the tone values remain,
            // so isColorApplied still reports them.
            maxBrightness = 50;
            maxContrast = 50;
            maxSaturationValue = 50;
            maxTemperature = 50;
            maxHue = 50;
            
            mImageData.updateOriginalBuffer(output);
            
            QuramUtil.LogD("applyOriginal end");
        }

        return originalInput;
    }
    
    /**
     * Synchronized, so two preview requests never run over the shared preview buffers at the same
     * time.
     */
    public synchronized int applyPreview(int step) {
        int ret = -1;
        if (mImageData != null) {
        	
            mStep       = step;
            
            byte[] mask = mImageData.getPreviewMaskBuffer();
            int[] input = mImageData.getPreviewInputBuffer();
            int[] output = mImageData.getPreviewOutputBuffer();
            int w = mImageData.getPreviewWidth();
            int h = mImageData.getPreviewHeight();
            
            Rect roi = mImageData.getPreviewMaskRoi();
            if (roi.isEmpty()) {
                roi = new Rect(100, 100, 0, 0);
            }

            switch (mEffectType) {
                case ViewStatus.SubMode.BRIGHTNESS_BUTTON: // brightness
                    // Each tone case stores the step and then rebuilds the whole preview chain
                    // from the untouched preview input with subMode -1, a value used here in place
                    // of a button id.
                    maxBrightness = step;
                    this.brightness = step;
                    updatePreviewBuffer(input, brightness, contrast, saturation,
                            hue, temperature, -1);
                    break;

                case ViewStatus.SubMode.CONTRAST_BUTTON: // contrast
                    maxContrast = step;
                    this.contrast = step;
                    updatePreviewBuffer(input, brightness, contrast, saturation,
                            hue, temperature, -1);
                    break;

                case ViewStatus.SubMode.SATURATION_BUTTON: // saturation
                    maxSaturationValue = step;
                    this.saturation = step;
                    updatePreviewBuffer(input, brightness, contrast, saturation,
                            hue, temperature, -1);
                    break;

                case ViewStatus.SubMode.HUE_BUTTON: // hue
                    maxHue = step;
                    this.hue = step;
                    updatePreviewBuffer(input, brightness, contrast, saturation,
                            hue, temperature, -1);
                    break;

                case ViewStatus.SubMode.TEMPERATURE_BUTTON: // temperature
                    maxTemperature = step;
                    this.temperature = step;
                    updatePreviewBuffer(input, brightness, contrast, saturation,
                            hue, temperature, -1);
                    break;
                    
                case ViewStatus.SubMode.RED_BUTTON: // red
                    // The RGB cases write straight into the preview output buffer, with the step
                    // in one channel and 0 in the other two; these steps are not kept in mStep_r,
                    // mStep_g or mStep_b.
                    Engine.adjustRGBRange100(input, mask, output, w, h, mStep, 0, 0, roi);
                    break;
                case ViewStatus.SubMode.GREEN_BUTTON: // green
                    Engine.adjustRGBRange100(input, mask, output, w, h, 0, mStep, 0, roi);
                    break;
                case ViewStatus.SubMode.BLUE_BUTTON: // blue
                    Engine.adjustRGBRange100(input, mask, output, w, h, 0, 0, mStep, roi);
                    break;
                
                default:
                    break;
            }
            // Runs after any sub-mode, including those the switch does not handle, whenever image
            // data is present; ret is never changed, so the result is always -1.
            myCallback.afterApplyPreview();
        }
        return ret;
    }
    
    /**
     * 
     * @param step 
     * @param input : int []- before image
     * @param output : int []- after image
     * @param mask : byte []- 'mask'
     * @param w : int - image width
     * @param h : int - image height
     * @param roi : Rect
     * @return always -1
     */

    public synchronized int applyPreview(int step, int[] input, int[] output,
            byte[] mask, int w, int h, Rect roi) {
        int ret = -1;

        if (mImageData != null) {
           
            // An empty ROI is swapped for the same fixed rect that the other preview paths use.
            if (roi.isEmpty()) {
                roi = new Rect(100, 100, 0, 0);
            }

            switch (mEffectType) {
                case ViewStatus.SubMode.BRIGHTNESS_BUTTON: // brightness
                    Engine.controlBrightnessRange100(input, mask, output, w, h, step, roi);
                    break;

                case ViewStatus.SubMode.CONTRAST_BUTTON: // contrast
                    Engine.controlContrastRange100(input, mask, output, w, h, step, roi);
                    break;

                case ViewStatus.SubMode.SATURATION_BUTTON: // saturation
                    Engine.controlSaturationRange100(input, mask, output, w, h, step, roi);
                    break;

                case ViewStatus.SubMode.HUE_BUTTON: // hue
                    Engine.controlHueRange100(input, mask, output, w, h, step, roi);
                    break;

                case ViewStatus.SubMode.TEMPERATURE_BUTTON: // temperature
                    Engine.controlTemperatureRange100(input, mask, output, w, h, step, roi);
                    break;
                case ViewStatus.SubMode.RED_BUTTON: // red
                    Engine.adjustRGBRange100(input, mask, output, w, h, step, 0, 0, roi);
                    break;
                case ViewStatus.SubMode.GREEN_BUTTON: // green
                    Engine.adjustRGBRange100(input, mask, output, w, h, 0, step, 0, roi);
                    break;
                case ViewStatus.SubMode.BLUE_BUTTON: // blue
                    Engine.adjustRGBRange100(input, mask, output, w, h, 0, 0, step, roi);
                    break;
                
                default:
                    break;
            }
        }

        return ret;
    }
    
    /**
     * Any value other than ORGINALVIEW_OFF or ORGINALVIEW_ON is ignored.
     */
    public void showOrginalView(int value) {
        switch(value) {
            case ColorEffect.ORGINALVIEW_OFF:
                // Turning the original view off recomputes the preview from the last stored step.
                applyPreview(mStep);
                
                if(myCallback != null) {
                    myCallback.invalidate();
                }

                break;

            case ColorEffect.ORGINALVIEW_ON:
                int[] input = mImageData.getPreviewInputBuffer();
                int[] output = mImageData.getPreviewOutputBuffer();
                int w = mImageData.getPreviewWidth();        
                int h = mImageData.getPreviewHeight();
                
                // Copies w*h pixels from input to output, so the preview shows the unedited image
                // until the original view is turned off.
                System.arraycopy(input, 0, output, 0, w * h);
                
                if(myCallback != null) {
                    myCallback.invalidate();
                }

                break;
        }
    }
    
    public void onConfigurationChanged() { 
        
    }

    
    public void setTypeRGB (int i) {
        typeRGB = i;
    }

    /**
     * Only stores the three channel steps for the getters; no adjustment is run.
     */
    public void setRGBInitValue(int in_r, int in_g, int in_b) {
        mStep_r = in_r;
        mStep_g = in_g;
        mStep_b = in_b;
    }
    
    public int getCurrentStep() {
        return mStep;
    }

    public int getCurrentRStep() {
        return mStep_r;
    }
    
    public int getCurrentGStep() {
        return mStep_g;
    }
    
    public int getCurrentBStep() {
        return mStep_b;
    }
    
    public int getCurrentRGBType() {
        return typeRGB;
    }
    
    /**
     * Delegates to applyPreview(int), so an event both updates the preview and fires
     * afterApplyPreview.
     */
    public void addEvent(int step) {
        applyPreview(step);
    }
	
	public int getBrushSize() {
        return mBrushSize;
    }
	
	public int getMaxBrushSize() {
        return MAX_BRUSH_SIZE;
    }
    
    public int getEffectType() {
        return mEffectType;
    }
    
    public void setBrushSize(int brushsize) {
        mBrushSize = brushsize;
        // The second argument is an eighth of the size, using integer division. For example, 50
        // gives 6 and 7 gives 0.
        Util.set_brush_size(mBrushSize, mBrushSize / 8);
    }

    public void setOnCallback(OnCallback cb) {
        myCallback = cb;
    }   

    /**
     * Reports the original image size, not the preview size; it is 0 when there is no image data.
     */
    public int getWidth() {
        return mImageData != null ? mImageData.getOriginalWidth() : 0;
    }

    public int getHeight() {
        return mImageData != null ? mImageData.getOriginalHeight() : 0;
    }
    
    /**
     * Checks only the five tone values against 50; RGB steps do not count.
     */
    public boolean isColorApplied() {
        return brightness != 50  || contrast != 50 || hue != 50 || temperature != 50 || saturation != 50;
    }
}
