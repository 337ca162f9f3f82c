/*
 * Applies one chosen photo effect, picked by a sub-mode button id, first to a preview image and
 * then to the full-size original, using native Engine routines limited by a mask buffer and its
 * region of interest. init() picks the effect and loads any overlay textures, scaled to preview
 * size, into int buffers. It then runs applyPreview(), which writes into the shared preview output
 * buffer and notifies the callbacks. applyOriginal() runs the same effect again on the original
 * pixels, decoding the textures again at original size, and alpha-blends the result over the
 * original using the mask alpha. setStep and setMaskAlpha only take effect on the next apply call.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.Arrays;
import com.sec.android.mimage.photoretouching.ViewStatus;

public class EffectDefaultMode extends EffectInfoInterface {

    /**
     * Fixed step passed to Engine.controlGreyscale in both apply paths, so greyscale strength does
     * not follow mStep and preview and original get the same value.
     */
    private static final int GREAYSCALE_APPLY_STEP = 10;

    /**
     * Paint alpha, 0 to 255, used when the full-size effect output is drawn over the original in
     * applyOriginal; at the initial 0 that draw leaves the original pixels as they were.
     */
    private int mMaskAlpha = 0;
    /**
     * Overlay texture for the current effect, scaled to preview width by height and stored as
     * packed ARGB ints row by row; allocated once in the constructor and zeroed by each init.
     */
    private int[] mTexturePreview = null;
    /**
     * Second preview-size texture, allocated only for the dawncast and impressionist effects; init
     * resets it to null for every other type.
     */
    private int[] mTexturePreview2 = null;
    /**
     * Sub-mode button id set only by init; both apply methods switch on it, and an id with no case
     * runs no Engine call.
     */
    private int mEffectType = 0;
    /**
     * Strength passed to the sharpen and posterise routines only; the other effects ignore it.
     */
    private int mStep = 0;
    private boolean mutexOn = false;
    /**
     * True only while init runs, readable through isStartInitializing.
     */
    private boolean mStartInitializing = false;
    private Context mContext = null;
    private EffectEffect.OnCallback myCallback = null;
    private EffectEffect.OnActionbarCallback myActionbarCallback = null;
    private ImageData mImageData = null;

    /**
     * Keeps the callbacks and image data, and sizes mTexturePreview from the preview dimensions at
     * construction, so a later change of preview size is not reflected in that buffer's length.
     */
    public EffectDefaultMode(Context context, EffectEffect.OnCallback iface, EffectEffect.OnActionbarCallback ifaceActionbar, ImageData imageData) {
        super(context, iface, ifaceActionbar, imageData);

        myCallback = iface;
        myActionbarCallback = ifaceActionbar;

        mImageData = imageData;
        mContext = context;
        mStep = 0;

        mTexturePreview = new int[mImageData.getPreviewWidth() * mImageData.getPreviewHeight()];
    }

    public void setMaskAlpha(int alpha) {
        mMaskAlpha = alpha;
    }

    /**
     * Resamples bitmap with filtering to width by height and copies its pixels into buffer with a
     * stride of width, so buffer needs at least width*height entries; for 4 by 3 that is 12 ints,
     * with pixel (x, y) at y*4+x. The scaled copy is recycled here, and the source bitmap is left
     * for the caller to release.
     */
    private void makeScaledIntBuffer(Bitmap bitmap, int[] buffer, int width, int height) {
        Bitmap tempSrc = Bitmap.createScaledBitmap(bitmap, width, height, true);
        tempSrc.getPixels(buffer, 0, width, 0, 0, width, height);
        tempSrc.recycle();
    }

    /**
     * Prepares the effect identified by effectType and renders its first preview synchronously;
     * only the invalidate is posted to the UI thread, and the cast for that needs mContext to be
     * an Activity.
     */
    public void init(int effectType) {
        mStartInitializing = true;

        // Zeroing keeps a texture from the previous effect from reaching an effect that loads
        // none.
        Arrays.fill(mTexturePreview, 0);
        mTexturePreview2 = null;

        // Texture effects load their overlay into preview-sized buffers
        Bitmap bitmap = null;
        switch (effectType) {
            case ViewStatus.SubMode.LIGHT_FLARE_BUTTON:
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.filter01_lensflare);
                break;

            case ViewStatus.SubMode.STARDUST_BUTTON:
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.filter03_stardust);
                break;

            case ViewStatus.SubMode.LIGHT_STREAK_BUTTON:
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.filter04_lightstreak);
                break;

            case ViewStatus.SubMode.DAWNCAST_BUTTON:
                // Dawncast uses two textures: the overlay goes into mTexturePreview after the
                // switch, and the second image goes into mTexturePreview2 here.
                mTexturePreview2 = new int[mImageData.getPreviewWidth() * mImageData.getPreviewHeight()];

                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.filter05_dawncast_ov);

                Bitmap spot = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.filter05_dawncast_sc);
                makeScaledIntBuffer(spot, mTexturePreview2, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
                QuramUtil.recycleBitmap(spot);
                break;

            case ViewStatus.SubMode.IMPRESSIONIST_BUTTON:
                // Impressionist pairs a canvas texture in mTexturePreview with a brush texture in
                // mTexturePreview2, the same order in which applyOriginal passes bitmap and
                // background to the engine.
                mTexturePreview2 = new int[mImageData.getPreviewWidth() * mImageData.getPreviewHeight()];

                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.canvas_canvas7);

                Bitmap brush = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.texture_vangoghbrush);
                makeScaledIntBuffer(brush, mTexturePreview2, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
                QuramUtil.recycleBitmap(brush);
                break;
            case ViewStatus.SubMode.SKETCH_ART_BUTTON:
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sketch_texture);
                break;
        }

        // Only the texture effects decode a bitmap; for all others mTexturePreview stays zeroed.
        if (bitmap != null)
            makeScaledIntBuffer(bitmap, mTexturePreview, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
        QuramUtil.recycleBitmap(bitmap);

        // Done is disabled here and enabled again at the end of applyPreview, so it stays off
        // while the preview is rebuilt.
        if (myActionbarCallback != null)
            myActionbarCallback.ableDone(false);
        // Set before applyPreview, because applyPreview chooses its Engine call from this field.
        mEffectType = effectType;

        if (mImageData != null) {
            applyPreview();
        }

        ((Activity) mContext).runOnUiThread(new Runnable() {
            // Posted through the Activity so the invalidate runs on the UI thread whichever thread
            // called init.
            public void run() {
                myCallback.invalidate();
            }
        });

        // Cleared only after the preview is applied and the redraw is posted; an exception thrown
        // earlier leaves it true.
        mStartInitializing = false;
    }

    public boolean getMutexOn() {
        return mutexOn;
    }

    public void draw(Canvas canvas) {

    }

    public void configurationChange() {

    }

    public void destroy() {

        // With mImageData null, touch returns false and both apply methods return without any
        // processing.
        mImageData = null;

        mTexturePreview = null;
    }


    public void setStep(int step) {
        mStep = step;
    }

    /**
     * Consumes the event only while image data is present; the touch does not alter the effect.
     */
    public boolean touch(MotionEvent e) {
        if (mImageData == null) {
            return false;
        }

        return true;
    }

    /**
     * Renders the current effect at original size and blends it into the original pixels in place;
     * the returned array is the one from getOriginalInputData, now holding the blended result, or
     * null after destroy.
     */
    public int[] applyOriginal() {

        if (mImageData == null) {
            return null;
        }

        int[] output = null, input = null;

        // Original-size mask, pixels, size and region, the counterparts of the preview fields read
        // by applyPreview.
        byte[] mask = mImageData.getOriginalMaskBuffer();
        input = mImageData.getOriginalInputData();
        int width = mImageData.getOriginalWidth();
        int height = mImageData.getOriginalHeight();
        Rect r = mImageData.getOriginalMaskRoi();

        output = new int[width * height];

        // Seeding output with the input means any pixel the Engine call does not write, and every
        // pixel when no case matches, keeps its original value.
        System.arraycopy(input, 0, output, 0, output.length);

        switch (mEffectType) {
            case ViewStatus.SubMode.MAGICPEN_BUTTON:
                Engine.applyMagicPenPartial(input, mask, output, width, height, r);
                break;

            case ViewStatus.SubMode.COMIC_BUTTON:
                Engine.applyCartoonizePartial(input, mask, output, width, height, r);
                break;

            case ViewStatus.SubMode.VINTAGE_BUTTON:
                Engine.applyVintagePartial(input, mask, output, width, height, r);
                break;

            case ViewStatus.SubMode.GOTHICNOIR_BUTTON:
                Engine.applyGothicNoirPartial(input, output, mask, width, height, r);
                break;

            case ViewStatus.SubMode.NOSTALGIA_BUTTON:
                Engine.applyNostalgiaPartial(input, mask, output, width, height, r);
                break;

            case ViewStatus.SubMode.VIGNETTE_BUTTON:
                Engine.applyVignettePartial(input, mask, output, width, height, r);
                break;

            case ViewStatus.SubMode.FADEDCOLOURS_BUTTON:
                // The fixed 50 is passed identically in applyPreview, so preview and original
                // match for this effect.
                Engine.controlFadedColour(input, mask, output, width, height, 50, r);
                break;

            case ViewStatus.SubMode.RAINBOW_BUTTON:
                Engine.applyRainbowPartial(input, mask, output, width, height, r);
                break;

            case ViewStatus.SubMode.BLUEWASH_BUTTON:
                Engine.applyBluewashPartial(input, mask, output, width, height, r);
                break;

            case ViewStatus.SubMode.SHARPEN_BUTTON:
                // Sharpen and posterise read mStep at this moment, so the original matches the
                // preview only if setStep was not called between the two applies.
                Engine.applySharpenPartial(input, mask, output, width, height, mStep, r);
                break;

            case ViewStatus.SubMode.DOWNLIGHT_BUTTON:
                Engine.applyDownlightPartial(input, mask, output, width, height, r);
                break;

            case ViewStatus.SubMode.YELLOWGLOW_BUTTON:
                Engine.applyYellowglowPartial(input, mask, output, width, height, r);
                break;

            case ViewStatus.SubMode.SOFTGLOW_BUTTON:
                Engine.applySoftglowPartial(input, mask, output, width, height, 50, r);
                break;

            case ViewStatus.SubMode.TURQUOISE_BUTTON:
                Engine.applyTurquoisePartial(input, mask, output, width, height, r);
                break;

            case ViewStatus.SubMode.GREYSCALE_BUTTON:
                Engine.controlGreyscale(input, mask, output, width, height, GREAYSCALE_APPLY_STEP, r);
                break;

            case ViewStatus.SubMode.POSTERISE_BUTTON:
                Engine.applyPosterizePartial(input, mask, output, width, height, mStep, r);
                break;

            case ViewStatus.SubMode.SEPIA_BUTTON:
                Engine.applySepiaPartial(input, mask, output, width, height, r);
                break;

            // Pop art is called without the mask or region, unlike the other cases.
            case ViewStatus.SubMode.POP_ART_BUTTON:
                Engine.applyPopArt(input, output, width, height);
                break;

            case ViewStatus.SubMode.NEGATIVE_BUTTON:
                Engine.applyInvert(input, mask, output, width, height, r);
                break;
            // Texture effects decode and scale their overlays here at original size instead of
            // reusing the preview-size buffers, at width*height ints per texture on each call; a
            // 4000 by 3000 original needs 12,000,000 ints, about 48 MB, per texture.
            case ViewStatus.SubMode.STARDUST_BUTTON: {
                int[] bitmap = new int[width * height];
                Bitmap tempSrc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.filter03_stardust);
                makeScaledIntBuffer(tempSrc, bitmap, width, height);
                Engine.applyStardustPartial(input, output, bitmap, mask, width, height, r);
                QuramUtil.recycleBitmap(tempSrc);
            }
            break;

            // The canvas texture goes into bitmap and the brush into background, matching
            // mTexturePreview and mTexturePreview2 on the preview path.
            case ViewStatus.SubMode.IMPRESSIONIST_BUTTON: {
                int[] bitmap = new int[width * height];
                int[] background = new int[width * height];

                Bitmap canvas = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.canvas_canvas7);

                makeScaledIntBuffer(canvas, bitmap, width, height);

                Bitmap brush = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.texture_vangoghbrush);

                makeScaledIntBuffer(canvas, bitmap, width, height);
                makeScaledIntBuffer(brush, background, width, height);

                QuramUtil.recycleBitmap(canvas);
                QuramUtil.recycleBitmap(brush);
                Engine.applyImpressionistPartial(input, output, bitmap, background, mask, width, height, r);
            }
            break;
            case ViewStatus.SubMode.SKETCH_ART_BUTTON: {
                int[] bitmap = new int[width * height];
                Bitmap tempSrc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sketch_texture);
                makeScaledIntBuffer(tempSrc, bitmap, width, height);
                Engine.applySketchTexturePartial(input, output, bitmap, mask, width, height, r);
                QuramUtil.recycleBitmap(tempSrc);
            }
            break;
            case ViewStatus.SubMode.LIGHT_STREAK_BUTTON: {
                int[] bitmap = new int[width * height];
                Bitmap tempSrc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.filter04_lightstreak);
                makeScaledIntBuffer(tempSrc, bitmap, width, height);
                Engine.applyLightStreakPartial(input, output, bitmap, mask, width, height, r);
                QuramUtil.recycleBitmap(tempSrc);
            }
            break;

            case ViewStatus.SubMode.LIGHT_FLARE_BUTTON: {
                int[] bitmap = new int[width * height];
                Bitmap tempSrc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.filter01_lensflare);
                makeScaledIntBuffer(tempSrc, bitmap, width, height);
                Engine.applyLightFlarePartial(input, output, bitmap, mask, width, height, r);
                QuramUtil.recycleBitmap(tempSrc);
            }
            break;

            // The overlay fills bitmap and the second image fills bitmap2, the same roles
            // mTexturePreview and mTexturePreview2 have after init.
            case ViewStatus.SubMode.DAWNCAST_BUTTON: {

                int[] bitmap = new int[width * height];
                int[] bitmap2 = new int[width * height];

                Bitmap tempSrc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.filter05_dawncast_ov);
                makeScaledIntBuffer(tempSrc, bitmap, width, height);

                Bitmap secondSrc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.filter05_dawncast_sc);
                makeScaledIntBuffer(tempSrc, bitmap, width, height);
                makeScaledIntBuffer(secondSrc, bitmap2, width, height);

                Engine.applyDawnCastPartial(input, output, bitmap, bitmap2, mask, width, height, r);

                QuramUtil.recycleBitmap(tempSrc);
                QuramUtil.recycleBitmap(secondSrc);
            }
            break;

            default:
                break;
        }

        // Blend the effect output over the original with the mask alpha
        Bitmap buf = Bitmap.createBitmap(mImageData.getOriginalWidth(), mImageData.getOriginalHeight(), Bitmap.Config.ARGB_8888);
        // buf starts as the untouched original, so drawing with the mask alpha mixes effect and
        // original: alpha 255 yields the output, 128 roughly an even mix, and 0 the original.
        buf.setPixels(mImageData.getOriginalInputData(), 0, mImageData.getOriginalWidth(), 0, 0, mImageData.getOriginalWidth(), mImageData.getOriginalHeight());

        Canvas m_canvas = new Canvas(buf);
        Paint paint = new Paint();
        paint.setAlpha(mMaskAlpha);

        // Draws the effect pixels with hasAlpha true through the alpha paint; reading buf back
        // then overwrites the original input array itself.
        m_canvas.drawBitmap(output, 0, mImageData.getOriginalWidth(), 0, 0, mImageData.getOriginalWidth(), mImageData.getOriginalHeight(), true, paint);
        buf.getPixels(mImageData.getOriginalInputData(), 0, mImageData.getOriginalWidth(), 0, 0, mImageData.getOriginalWidth(), mImageData.getOriginalHeight());

        QuramUtil.LogD("applyOriginal end");

        // input is the array getOriginalInputData returns, which the getPixels call above just
        // filled with the blend.
        return input;
    }


    public boolean isStartInitializing() {
        return mStartInitializing;
    }

    /**
     * Runs the current effect on the preview input into the shared preview output buffer, then
     * enables Done and calls afterApplyPreview. It returns -1 on every path, and it does no work
     * without image data or when any of the three buffers is null.
     */
    public int applyPreview() {
        int[] output = null, input = null;
        int ret = -1;

        if (mImageData != null) {
            byte[] mask = mImageData.getPreviewMaskBuffer();
            input = mImageData.getPreviewInputBuffer();
            // The effect writes into the image data's preview output buffer rather than into a new
            // array.
            output = mImageData.getPreviewOutputBuffer();
            int width = mImageData.getPreviewWidth();
            int height = mImageData.getPreviewHeight();
            Rect r = mImageData.getPreviewMaskRoi();
            // An empty region is replaced with left=width, top=height, right=0, bottom=0; for a
            // 640 by 480 preview that is (640, 480, 0, 0). This happens before the buffer check,
            // on the Rect object getPreviewMaskRoi returned.
            if (r.isEmpty()) {
                r.set(width, height, 0, 0);
            }
            if (input == null || mask == null || output == null) {
                return ret;
            }

            switch (mEffectType) {
                case ViewStatus.SubMode.MAGICPEN_BUTTON:
                    Engine.applyMagicPenPartial(input, mask, output, width, height, r);
                    break;

                case ViewStatus.SubMode.COMIC_BUTTON:
                    Engine.applyCartoonizePartial(input, mask, output, width, height, r);
                    break;

                case ViewStatus.SubMode.VINTAGE_BUTTON:
                    Engine.applyVintagePartial(input, mask, output, width, height, r);
                    break;

                case ViewStatus.SubMode.GOTHICNOIR_BUTTON:
                    Engine.applyGothicNoirPartial(input, output, mask, width, height, r);
                    break;

                case ViewStatus.SubMode.NOSTALGIA_BUTTON:
                    Engine.applyNostalgiaPartial(input, mask, output, width, height, r);
                    break;

                case ViewStatus.SubMode.VIGNETTE_BUTTON:
                    Engine.applyVignettePartial(input, mask, output, width, height, r);
                    break;

                case ViewStatus.SubMode.FADEDCOLOURS_BUTTON:
                    Engine.controlFadedColour(input, mask, output, width, height, 50, r);
                    break;

                case ViewStatus.SubMode.RAINBOW_BUTTON:
                    Engine.applyRainbowPartial(input, mask, output, width, height, r);
                    break;

                case ViewStatus.SubMode.BLUEWASH_BUTTON:
                    Engine.applyBluewashPartial(input, mask, output, width, height, r);
                    break;

                case ViewStatus.SubMode.SHARPEN_BUTTON:
                    Engine.applySharpenPartial(input, mask, output, width, height, mStep, r);
                    break;

                case ViewStatus.SubMode.DOWNLIGHT_BUTTON:
                    Engine.applyDownlightPartial(input, mask, output, width, height, r);
                    break;

                case ViewStatus.SubMode.YELLOWGLOW_BUTTON:
                    Engine.applyYellowglowPartial(input, mask, output, width, height, r);
                    break;

                case ViewStatus.SubMode.SOFTGLOW_BUTTON:
                    Engine.applySoftglowPartial(input, mask, output, width, height, 50, r);
                    break;

                case ViewStatus.SubMode.TURQUOISE_BUTTON:
                    Engine.applyTurquoisePartial(input, mask, output, width, height, r);
                    break;

                case ViewStatus.SubMode.GREYSCALE_BUTTON:
                    Engine.controlGreyscale(input, mask, output, width, height, GREAYSCALE_APPLY_STEP, r);
                    break;

                case ViewStatus.SubMode.POSTERISE_BUTTON:
                    Engine.applyPosterizePartial(input, mask, output, width, height, mStep, r);
                    break;

                case ViewStatus.SubMode.SEPIA_BUTTON:
                    Engine.applySepiaPartial(input, mask, output, width, height, r);
                    break;

                case ViewStatus.SubMode.POP_ART_BUTTON:
                    Engine.applyPopArt(input, output, width, height);
                    break;

                case ViewStatus.SubMode.NEGATIVE_BUTTON:
                    QuramUtil.LogI("negative r:" + r.toShortString());
                    Engine.applyInvert(input, mask, output, width, height, r);
                    break;
                // mEffectType is only set by init, which loads these texture buffers for that same
                // type, so the preview textures always belong to the current effect.
                case ViewStatus.SubMode.STARDUST_BUTTON:
                    Engine.applyStardustPartial(input, output, mTexturePreview, mask, width, height, r);
                    break;

                case ViewStatus.SubMode.IMPRESSIONIST_BUTTON:
                    Engine.applyImpressionistPartial(input, output, mTexturePreview, mTexturePreview2, mask, width, height, r);
                    break;
                case ViewStatus.SubMode.SKETCH_ART_BUTTON:
                    Engine.applySketchTexturePartial(input, output, mTexturePreview, mask, width, height, r);
                    break;
                case ViewStatus.SubMode.LIGHT_STREAK_BUTTON:
                    Engine.applyLightStreakPartial(input, output, mTexturePreview, mask, width, height, r);
                    break;
                case ViewStatus.SubMode.LIGHT_FLARE_BUTTON:
                    Engine.applyLightFlarePartial(input, output, mTexturePreview, mask, width, height, r);
                    break;
                case ViewStatus.SubMode.DAWNCAST_BUTTON:
                    Engine.applyDawnCastPartial(input, output, mTexturePreview, mTexturePreview2, mask, width, height, r);
                    break;

                default:
                    break;
            }

            // Done is enabled after the switch, which undoes the ableDone(false) set in init.
            if (myActionbarCallback != null) {
                myActionbarCallback.ableDone(true);
            }

            // Runs on the thread that called applyPreview; when reached from init, that is init's
            // thread and not the UI thread.
            myCallback.afterApplyPreview();

            QuramUtil.LogD("applyPreview preview roi:" + r);
        }

        return ret;
    }
}
