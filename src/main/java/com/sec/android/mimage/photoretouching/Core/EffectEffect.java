/*
 * Applies one selected photo effect to the masked area of an image, first on a reduced preview and
 * then on the full-resolution original. init(mode) stores the effect type, scales any texture
 * drawables that effect needs into int buffers of preview size, runs applyPreview and asks the
 * callback to redraw. applyPreview chooses by mEffectType either a native Engine routine or, when
 * isNobleFeature() is true and the type is below the external effect count, the mSecimaging
 * filter, and writes into ImageData's preview output buffer. blending mixes that output with the
 * preview input at mMaskAlpha. applyOriginal repeats the effect at full size and writes the same
 * kind of blend back into the original input data.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;

import com.samsung.android.secimaging.SecImaging;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.util.GPUFilterLoader;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class EffectEffect {

    /**
     * Needed to decode drawables and, in init, cast to Activity to post the redraw; once
     * destroyPreview sets it to null, getTexture and init return at once.
     */
    private Context mContext = null;
    /**
     * Called without a null check in init and in both branches of applyPreview, so setOnCallback
     * must run before either of them.
     */
    private OnCallback myCallback = null;
    /**
     * Optional listener; init turns the done action off before recomputing and applyPreview turns
     * it back on when it finishes.
     */
    private OnActionbarCallback myActionbarCallback = null;
    private ImageData mImageData = null;
    /**
     * A ViewStatus.SubMode constant set by init or copy; under isNobleFeature(), values below the
     * external effect count are instead used as mSecimaging filter indices.
     */
    private int mEffectType = 0;
    /**
     * Public flag read through getMutexOn; no method in this class assigns it.
     */
    public boolean mutexOn = false;
    /**
     * Paint alpha in the range 0 to 255 used by both blends; the default 128 mixes roughly half
     * effect and half original.
     */
    private int mMaskAlpha = 128;
    /**
     * True only while init runs, so isStartInitializing lets callers see that the texture buffers
     * and preview are being rebuilt.
     */
    private boolean mStartInitializing = false;
    /**
     * Main texture for texture-based effects, scaled to exactly previewWidth * previewHeight ints;
     * for effects with no texture it stays all zero.
     */
    private int[] mTexturePreview = null;
    /**
     * Second texture, used only by the Impressionist (brush) and Dawncast effects; init sets it to
     * null for every other mode.
     */
    private int[] mTexturePreview2 = null;
    /**
     * Strength handed to the posterize and sharpen routines; no method in this class changes it
     * from 0.
     */
    private int mStep = 0;
    /**
     * Created and initialized only when isNobleFeature() is true in the constructor; released and
     * set to null by destroy.
     */
    private SecImaging mSecimaging;

    public static boolean isFirstTimeDnL = false;
    /**
     * Supplies getExternalEffectCount, the limit below which an effect type goes to mSecimaging;
     * assigned only under isNobleFeature(), otherwise it stays null and the count is treated as 0.
     */
    GPUFilterLoader gpuFilterloader;

    /**
     * Exposed through getSphericityMaxSeekbar; nothing else in this class reads it.
     */
    public static final int SPHERICITY_MAX_BRUSH_SIZE = 140;

    /**
     * The same greyscale strength is passed in the preview path and the original path, so the
     * saved result matches what the preview showed.
     */
    private static final int GREAYSCALE_APPLY_STEP = 10;

    /**
     * Leaves every reference null; init and getTexture then return early because mContext is null.
     */
    public EffectEffect() {
    }

    /**
     * imagedata must already report its preview size, because the first texture buffer is
     * allocated from it here; init later allocates a fresh one of the current size.
     */
    public EffectEffect(Context ctx, ImageData imagedata, GPUFilterLoader gpuFilterloader) {
        mContext = ctx;
        mImageData = imagedata;
        mStep = 0;
        mTexturePreview = new int[mImageData.getPreviewWidth() * mImageData.getPreviewHeight()];

        if (QuramUtil.isNobleFeature()) {

            // The instance is created and initialized once here and shared with any object that
            // copies this one.
            mSecimaging = new SecImaging(mContext);
            mSecimaging.initialize();
            this.gpuFilterloader = gpuFilterloader;
        }

    }

    /**
     * Shallow copy: the image data, context, engine and loader references are shared, not
     * duplicated, while the texture buffers, callbacks and mStep are left alone, so calling
     * destroy on either object releases the mSecimaging instance both hold.
     */
    public void copy(EffectEffect effecteffect) {
        mImageData = effecteffect.mImageData;
        mEffectType = effecteffect.mEffectType;
        mMaskAlpha = effecteffect.mMaskAlpha;
        mContext = effecteffect.mContext;

        if (QuramUtil.isNobleFeature()) {
            mSecimaging = effecteffect.mSecimaging;
            this.gpuFilterloader = effecteffect.gpuFilterloader;
        }
    }

    /**
     * Buffers and context go first, then the engine is released and the field set to null, so a
     * second destroy does not release it again.
     */
    public void destroy() {
        destroyPreview();
        if (mSecimaging != null)
            mSecimaging.release();
        mSecimaging = null;
    }

    /**
     * Only drops references; after this, init and getTexture return early and applyPreview does
     * nothing until new image data and context are set.
     */
    public void destroyPreview() {
        mImageData = null;
        mTexturePreview = null;
        mTexturePreview2 = null;
        mContext = null;
    }

    /**
     * Returns a new width * height ARGB buffer holding the mode's texture stretched to that size.
     * A mode outside the switch leaves resID at 0, and if decoding yields no bitmap the array is
     * returned in Java's all-zero default state instead of null.
     */
    public int[] getTexture(int mode, int width, int height) {
        if (mContext == null)
            return null;
        Bitmap texture = null;
        int[] payload = new int[width * height];
        int resID = 0;
        // Small targets use the low-resolution texture variants
        switch (mode) {
            case ViewStatus.SubMode.DAWNCAST_BUTTON: {
                // The size test uses OR, so for width 400 and height 250 the check 250 < 300 picks
                // the smaller variant even though the width is large.
                if (width < 300 || height < 300)
                    resID = R.drawable.texture_369104406;
                else
                    resID = R.drawable.filter05_dawncast_ov;
                break;
            }
            case ViewStatus.SubMode.DAWNCAST_BUTTON_2: {
                if (width < 300 || height < 300)
                    resID = R.drawable.texture_369104407;
                else
                    resID = R.drawable.filter05_dawncast_sc;
                break;
            }
            case ViewStatus.SubMode.LIGHT_FLARE_BUTTON: {
                if (width < 300 || height < 300)
                    resID = R.drawable.texture_369104392;
                else
                    resID = R.drawable.filter01_lensflare;
                break;
            }
            case ViewStatus.SubMode.STARDUST_BUTTON: {
                if (width < 300 || height < 300) {
                    resID = R.drawable.texture_369104391;
                } else {
                    resID = R.drawable.filter03_stardust;
                }
                break;
            }
            case ViewStatus.SubMode.LIGHT_STREAK_BUTTON: {
                if (width < 300 || height < 300)
                    resID = R.drawable.texture_369104393;
                else
                    resID = R.drawable.filter04_lightstreak;
                break;
            }
            case ViewStatus.SubMode.IMPRESSIONIST_BUTTON: {
                if (width < 300 || height < 300)
                    resID = R.drawable.texture_369104399;
                else
                    resID = R.drawable.texture_vangoghbrush;
                break;
            }
            case ViewStatus.SubMode.IMPRESSIONIST_BUTTON_2: {
                if (width < 300 || height < 300)
                    resID = R.drawable.texture_369104404;
                else
                    resID = R.drawable.canvas_canvas7;
                break;
            }
            // Sketch art uses one texture at every size, unlike the other cases.
            case ViewStatus.SubMode.SKETCH_ART_BUTTON:
                resID = R.drawable.texture_369104402;
                break;

            default:
                break;
        }

        // An OutOfMemoryError during decoding is caught, texture stays null, and the caller gets
        // the all-zero payload.
        try {
            if (mContext != null)
                texture = BitmapFactory.decodeResource(mContext.getResources(), resID);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        if (texture != null)
            makeScaledIntBuffer(texture, payload, width, height);
        QuramUtil.recycleBitmap(texture);

        return payload;

    }


    /**
     * Rebuilds the preview for a newly chosen effect. Order matters: textures are loaded first,
     * then mEffectType is set, then applyPreview reads both, then the UI is asked to redraw.
     */
    public void init(int mode) {
        if (mContext == null)
            return;

        // Records the mode globally in ViewStatus.SubMode before any texture work begins.
        ViewStatus.SubMode.setMode(mode);

        Bitmap texture = null;

        // Set before the buffers are replaced, so a caller polling isStartInitializing sees the
        // rebuild in progress.
        mStartInitializing = true;

        // A new array is taken from the current preview size and cleared to 0, so effects without
        // a texture never see the previous effect's pixels; if the buffer is already null it stays
        // null.
        if (mTexturePreview != null) {
            mTexturePreview = null;
            mTexturePreview = new int[mImageData.getPreviewWidth() * mImageData.getPreviewHeight()];
            Arrays.fill(mTexturePreview, 0x00000000);
        }
        // Cleared so that only the two-texture cases below allocate it again.
        mTexturePreview2 = null;

        try {
            // Modes without a case here, such as sepia, decode nothing, and mTexturePreview stays
            // zero.
            switch (mode) {
                case ViewStatus.SubMode.LIGHT_FLARE_BUTTON: {
                    texture = BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.filter01_lensflare);
                    break;
                }
                case ViewStatus.SubMode.STARDUST_BUTTON: {
                    texture = BitmapFactory.decodeResource(mContext.getResources(),

                            R.drawable.filter03_stardust);
                    break;
                }
                case ViewStatus.SubMode.LIGHT_STREAK_BUTTON: {
                    texture = BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.filter04_lightstreak);
                    break;
                }
                case ViewStatus.SubMode.IMPRESSIONIST_BUTTON: {
                    // The brush is scaled straight into the second buffer and its bitmap recycled
                    // at once; the canvas texture goes to the main buffer after the switch.
                    mTexturePreview2 = new int[mImageData.getPreviewWidth() * mImageData.getPreviewHeight()];
                    texture = BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.canvas_canvas7);
                    Bitmap brush = BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.texture_vangoghbrush);
                    makeScaledIntBuffer(brush, mTexturePreview2, mImageData.getPreviewWidth(),
                            mImageData.getPreviewHeight());
                    QuramUtil.recycleBitmap(brush);
                    break;
                }
                case ViewStatus.SubMode.SKETCH_ART_BUTTON: {
                    texture = BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.sketch_texture);
                    break;
                }

                case ViewStatus.SubMode.DAWNCAST_BUTTON: {
                    // Same scheme as Impressionist: the overlay drawable becomes the main texture
                    // and the second drawable fills mTexturePreview2.
                    mTexturePreview2 = new int[mImageData.getPreviewWidth() * mImageData.getPreviewHeight()];
                    texture = BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.filter05_dawncast_ov);
                    Bitmap brush = BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.filter05_dawncast_sc);
                    makeScaledIntBuffer(brush, mTexturePreview2, mImageData.getPreviewWidth(),
                            mImageData.getPreviewHeight());
                    QuramUtil.recycleBitmap(brush);
                    break;
                }

            }
        } catch (OutOfMemoryError e) {
            // After an out-of-memory error the texture is null, so no scaling is done and the main
            // buffer keeps its cleared zero contents.
            e.printStackTrace();
        }
        if (texture != null)
            makeScaledIntBuffer(texture, mTexturePreview, mImageData.getPreviewWidth(),
                    mImageData.getPreviewHeight());
        QuramUtil.recycleBitmap(texture);

        // Turned off so the action cannot be used while the preview is recomputed; applyPreview
        // turns it back on.
        if (myActionbarCallback != null)
            myActionbarCallback.ableDone(false);
        // Must be set before applyPreview, which chooses its effect from this field.
        mEffectType = mode;
        if (mImageData != null) {
            applyPreview();
        }

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread makes the redraw happen on the UI thread whichever thread init
                // runs on; mContext must be an Activity or the cast throws ClassCastException.
                myCallback.invalidate();
            }
        });

        // The flag is cleared right after posting, so the redraw may run after init reports it has
        // finished.
        mStartInitializing = false;

    }

    /**
     * Full-resolution counterpart of applyPreview followed by the alpha blend. Textures are
     * decoded and scaled to the original size on every call instead of reusing the preview
     * buffers.
     */
    public int[] applyOriginal() {

        // Mask and input are read before the mImageData null check below, so a null mImageData
        // fails here.
        byte[] mask = mImageData.getOriginalMaskBuffer();
        int[] input = mImageData.getOriginalInputData();
        // Fixed paths in the Download folder of external storage; only the mSecimaging branch uses
        // them, writing the input JPEG to the first and reading the filtered result from the
        // second.
        String mInputFile = Environment.getExternalStorageDirectory().getPath() + "/Download/test.jpg";
        String mOutputFile = Environment.getExternalStorageDirectory().getPath() + "/Download/temp_out.jpg";

        if (mImageData != null) {
            int w = mImageData.getOriginalWidth();
            int h = mImageData.getOriginalHeight();
            Rect r = mImageData.getOriginalMaskRoi();
            int[] output = new int[w * h];
            // output starts as a copy of input, so pixels an effect leaves untouched, and every
            // pixel for an unknown type, keep their original values.
            System.arraycopy(input, 0, output, 0, output.length);
            // Works on a copy so that the clamping below does not change the rectangle held by
            // ImageData.
            r = new Rect(r);
            if (r.isEmpty())
                r.set(100, 0, 0, 0);
            // Right and bottom are clamped to the last column and row index; for example, w = 4000
            // and right = 4000 become right = 3999.
            if (r.right > w - 1)
                r.right = w - 1;
            if (r.bottom > h - 1)
                r.bottom = h - 1;

            if (QuramUtil.isNobleFeature()) {
                int GpuFiltersCount = 0;
                if (null != gpuFilterloader) {
                    GpuFiltersCount = gpuFilterloader.getExternalEffectCount();
                }

                // With five external effects, types 0 to 4 go through mSecimaging and type 5 and
                // above fall to the Engine switch.
                if (mEffectType < GpuFiltersCount) {
                    // External filters run through SecImaging on temporary JPEG files
                    Bitmap inputBitmap = Bitmap.createBitmap(input, w, h, Bitmap.Config.ARGB_8888);
                    // Remains null if the file could not be opened or decoding fails, in which
                    // case output keeps its copy of the input.
                    Bitmap outputBitmap = null;
                    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                    FileOutputStream mOutputStream = null;
                    try {
                        // Quality 100 JPEG; the stream is closed in finally even if compress
                        // throws.
                        mOutputStream = new FileOutputStream(mInputFile);
                        inputBitmap.compress(format, 100, mOutputStream);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (mOutputStream != null) {
                            try {
                                mOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // A non-null stream means the input file was opened; only then is the filter
                    // set and the file processed.
                    if (mOutputStream != null) {
                        mSecimaging.setEffectFilter(mEffectType);

                        mSecimaging.doProcess(mInputFile, mOutputFile);

                        outputBitmap = BitmapFactory.decodeFile(mOutputFile);
                    }
                    // getPixels with stride w fills output row by row, replacing the copied input
                    // with the filtered image.
                    if (outputBitmap != null) {
                        outputBitmap.getPixels(output, 0, w, 0, 0, w, h);


                        outputBitmap.recycle();
                        outputBitmap = null;
                    }


                    // Released in every case because createBitmap above always allocated it.
                    inputBitmap.recycle();
                    inputBitmap = null;

                } else {
                    // Each case writes into output, limited by the mask and rectangle where the
                    // routine takes them, using the same strengths as the preview so both results
                    // agree.
                    switch (mEffectType) {
                        case ViewStatus.SubMode.SOFTGLOW_BUTTON: {
                            // Strength 50 here matches the preview call, so the saved image looks
                            // like the preview.
                            Engine.applySoftglowPartial(input, mask, output, w, h, 50, r);
                            break;
                        }
                        case ViewStatus.SubMode.DAWNCAST_BUTTON: {
                            // Both buffers are full size: a 4000 x 3000 image needs 12,000,000
                            // ints, about 48 MB, for each of texture and brush.
                            int[] texture = new int[w * h];
                            int[] brush = new int[w * h];
                            Bitmap texturebitmap = BitmapFactory.decodeResource(
                                    mContext.getResources(), R.drawable.filter05_dawncast_ov);
                            makeScaledIntBuffer(texturebitmap, texture, w, h);
                            Bitmap brushbitmap = BitmapFactory.decodeResource(
                                    mContext.getResources(), R.drawable.filter05_dawncast_sc);
                            makeScaledIntBuffer(texturebitmap, texture, w, h);
                            makeScaledIntBuffer(brushbitmap, brush, w, h);
                            Engine.applyDawnCastPartial(input, output, texture, brush, mask, w, h,
                                    r);
                            QuramUtil.recycleBitmap(texturebitmap);
                            QuramUtil.recycleBitmap(brushbitmap);
                            break;
                        }
                        case ViewStatus.SubMode.YELLOWGLOW_BUTTON: {
                            Engine.applyYellowglowPartial(input, mask, output, w, h, r);
                            break;
                        }
                        case ViewStatus.SubMode.SEPIA_BUTTON: {
                            Engine.applySepiaPartial(input, mask, output, w, h, r);
                            break;
                        }
                        case ViewStatus.SubMode.RAINBOW_BUTTON: {
                            Engine.applyRainbowPartial(input, mask, output, w, h, r);
                            break;
                        }
                        case ViewStatus.SubMode.VIGNETTE_BUTTON: {
                            Engine.applyVignettePartial(input, mask, output, w, h, r);
                            break;
                        }
                        case ViewStatus.SubMode.VINTAGE_BUTTON: {
                            Engine.applyVintagePartial(input, mask, output, w, h, r);
                            break;
                        }
                        case ViewStatus.SubMode.NOSTALGIA_BUTTON: {
                            Engine.applyNostalgiaPartial(input, mask, output, w, h, r);
                            break;
                        }
                        case ViewStatus.SubMode.NEGATIVE_BUTTON: {
                            Engine.applyInvert(input, mask, output, w, h, r);
                            break;
                        }
                        case ViewStatus.SubMode.FADEDCOLOURS_BUTTON: {
                            Engine.controlFadedColour(input, mask, output, w, h, 50, r);
                            break;
                        }
                        case ViewStatus.SubMode.GREYSCALE_BUTTON: {
                            Engine.controlGreyscale(input, mask, output, w, h, EffectEffect.GREAYSCALE_APPLY_STEP, r);
                            break;
                        }
                        case ViewStatus.SubMode.BLUEWASH_BUTTON: {
                            Engine.applyBluewashPartial(input, mask, output, w, h, r);
                            break;
                        }
                        case ViewStatus.SubMode.POP_ART_BUTTON: {
                            // Pop art is given neither the mask nor r, only the whole input,
                            // output and size.
                            Engine.applyPopArt(input, output, w, h);
                            break;
                        }
                        case ViewStatus.SubMode.IMPRESSIONIST_BUTTON: {
                            int[] texture = new int[w * h];
                            int[] brush = new int[w * h];
                            Bitmap texturebitmap = BitmapFactory.decodeResource(
                                    mContext.getResources(), R.drawable.canvas_canvas7);
                            makeScaledIntBuffer(texturebitmap, texture, w, h);
                            Bitmap brushbitmap = BitmapFactory.decodeResource(
                                    mContext.getResources(), R.drawable.texture_vangoghbrush);
                            makeScaledIntBuffer(texturebitmap, texture, w, h);
                            makeScaledIntBuffer(brushbitmap, brush, w, h);
                            Engine.applyImpressionistPartial(input, output, texture, brush, mask,
                                    w, h, r);
                            QuramUtil.recycleBitmap(texturebitmap);
                            QuramUtil.recycleBitmap(brushbitmap);
                            break;
                        }
                        case ViewStatus.SubMode.STARDUST_BUTTON: {

                            int[] texture = new int[w * h];
                            Bitmap brushbitmap = BitmapFactory.decodeResource(
                                    mContext.getResources(), R.drawable.filter03_stardust);
                            makeScaledIntBuffer(brushbitmap, texture, w, h);
                            Engine.applyStardustPartial(input, output, texture, mask, w, h, r);
                            QuramUtil.recycleBitmap(brushbitmap);
                            break;
                        }
                        case ViewStatus.SubMode.LIGHT_FLARE_BUTTON: {
                            int[] texture = new int[w * h];
                            Bitmap brushbitmap = BitmapFactory.decodeResource(
                                    mContext.getResources(), R.drawable.filter01_lensflare);
                            makeScaledIntBuffer(brushbitmap, texture, w, h);
                            Engine.applyLightFlarePartial(input, output, texture, mask, w, h, r);
                            QuramUtil.recycleBitmap(brushbitmap);
                            break;
                        }
                        case ViewStatus.SubMode.COMIC_BUTTON: {
                            Engine.applyCartoonizePartial(input, mask, output, w, h, r);
                            break;
                        }
                        case ViewStatus.SubMode.POSTERISE_BUTTON: {
                            // Posterize strength comes from mStep, as in the preview path.
                            Engine.applyPosterizePartial(input, mask, output, w, h, mStep, r);
                            break;
                        }
                        case ViewStatus.SubMode.LIGHT_STREAK_BUTTON: {
                            int[] texture = new int[w * h];
                            Bitmap brushbitmap = BitmapFactory.decodeResource(
                                    mContext.getResources(), R.drawable.filter04_lightstreak);
                            makeScaledIntBuffer(brushbitmap, texture, w, h);
                            Engine.applyLightStreakPartial(input, output, texture, mask, w, h, r);
                            QuramUtil.recycleBitmap(brushbitmap);
                            break;
                        }

                        case ViewStatus.SubMode.DOWNLIGHT_BUTTON: {
                            Engine.applyDownlightPartial(input, mask, output, w, h, r);
                            break;
                        }
                        case ViewStatus.SubMode.TURQUOISE_BUTTON: {
                            Engine.applyTurquoisePartial(input, mask, output, w, h, r);
                            break;
                        }
                        case ViewStatus.SubMode.SKETCH_ART_BUTTON: {
                            int[] texture = new int[w * h];
                            Bitmap brushbitmap = BitmapFactory.decodeResource(
                                    mContext.getResources(), R.drawable.sketch_texture);
                            makeScaledIntBuffer(brushbitmap, texture, w, h);
                            Engine.applySketchTexturePartial(input, output, texture, mask, w, h, r);
                            QuramUtil.recycleBitmap(brushbitmap);
                            break;
                        }
                        case ViewStatus.SubMode.SHARPEN_BUTTON: {
                            Engine.applySharpenPartial(input, mask, output, w, h, mStep, r);
                            break;
                        }
                        case ViewStatus.SubMode.GOTHICNOIR_BUTTON: {
                            // This routine takes output before mask, unlike most routines here.
                            Engine.applyGothicNoirPartial(input, output, mask, w, h, r);
                            break;
                        }
                        case ViewStatus.SubMode.MAGICPEN_BUTTON: {
                            Engine.applyMagicPenPartial(input, mask, output, w, h, r);
                            break;
                        }
                        default:
                            break;
                    }
                }
            } else {
                // Same switch as above, used when isNobleFeature() is false so no effect type goes
                // to mSecimaging.
                switch (mEffectType) {
                    case ViewStatus.SubMode.SOFTGLOW_BUTTON: {
                        Engine.applySoftglowPartial(input, mask, output, w, h, 50, r);
                        break;
                    }
                    case ViewStatus.SubMode.DAWNCAST_BUTTON: {
                        int[] texture = new int[w * h];
                        int[] brush = new int[w * h];
                        Bitmap texturebitmap = BitmapFactory.decodeResource(
                                mContext.getResources(), R.drawable.filter05_dawncast_ov);
                        makeScaledIntBuffer(texturebitmap, texture, w, h);
                        Bitmap brushbitmap = BitmapFactory.decodeResource(
                                mContext.getResources(), R.drawable.filter05_dawncast_sc);
                        makeScaledIntBuffer(texturebitmap, texture, w, h);
                        makeScaledIntBuffer(brushbitmap, brush, w, h);
                        Engine.applyDawnCastPartial(input, output, texture, brush, mask, w, h, r);
                        QuramUtil.recycleBitmap(texturebitmap);
                        QuramUtil.recycleBitmap(brushbitmap);
                        break;
                    }
                    case ViewStatus.SubMode.YELLOWGLOW_BUTTON: {
                        Engine.applyYellowglowPartial(input, mask, output, w, h, r);
                        break;
                    }
                    case ViewStatus.SubMode.SEPIA_BUTTON: {
                        Engine.applySepiaPartial(input, mask, output, w, h, r);
                        break;
                    }
                    case ViewStatus.SubMode.RAINBOW_BUTTON: {
                        Engine.applyRainbowPartial(input, mask, output, w, h, r);
                        break;
                    }
                    case ViewStatus.SubMode.VIGNETTE_BUTTON: {
                        Engine.applyVignettePartial(input, mask, output, w, h, r);
                        break;
                    }
                    case ViewStatus.SubMode.VINTAGE_BUTTON: {
                        Engine.applyVintagePartial(input, mask, output, w, h, r);
                        break;
                    }
                    case ViewStatus.SubMode.NOSTALGIA_BUTTON: {
                        Engine.applyNostalgiaPartial(input, mask, output, w, h, r);
                        break;
                    }
                    case ViewStatus.SubMode.NEGATIVE_BUTTON: {
                        Engine.applyInvert(input, mask, output, w, h, r);
                        break;
                    }
                    case ViewStatus.SubMode.FADEDCOLOURS_BUTTON: {
                        Engine.controlFadedColour(input, mask, output, w, h, 50, r);
                        break;
                    }
                    case ViewStatus.SubMode.GREYSCALE_BUTTON: {
                        Engine.controlGreyscale(input, mask, output, w, h, EffectEffect.GREAYSCALE_APPLY_STEP, r);
                        break;
                    }
                    case ViewStatus.SubMode.BLUEWASH_BUTTON: {
                        Engine.applyBluewashPartial(input, mask, output, w, h, r);
                        break;
                    }
                    case ViewStatus.SubMode.POP_ART_BUTTON: {
                        Engine.applyPopArt(input, output, w, h);
                        break;
                    }
                    case ViewStatus.SubMode.IMPRESSIONIST_BUTTON: {
                        int[] texture = new int[w * h];
                        int[] brush = new int[w * h];
                        Bitmap texturebitmap = BitmapFactory.decodeResource(
                                mContext.getResources(), R.drawable.canvas_canvas7);
                        makeScaledIntBuffer(texturebitmap, texture, w, h);
                        Bitmap brushbitmap = BitmapFactory.decodeResource(
                                mContext.getResources(), R.drawable.texture_vangoghbrush);
                        makeScaledIntBuffer(texturebitmap, texture, w, h);
                        makeScaledIntBuffer(brushbitmap, brush, w, h);
                        Engine.applyImpressionistPartial(input, output, texture, brush, mask, w,
                                h, r);
                        QuramUtil.recycleBitmap(texturebitmap);
                        QuramUtil.recycleBitmap(brushbitmap);
                        break;
                    }
                    case ViewStatus.SubMode.STARDUST_BUTTON: {

                        int[] texture = new int[w * h];
                        Bitmap brushbitmap = BitmapFactory.decodeResource(
                                mContext.getResources(), R.drawable.filter03_stardust);
                        makeScaledIntBuffer(brushbitmap, texture, w, h);
                        Engine.applyStardustPartial(input, output, texture, mask, w, h, r);
                        QuramUtil.recycleBitmap(brushbitmap);
                        break;
                    }
                    case ViewStatus.SubMode.LIGHT_FLARE_BUTTON: {
                        int[] texture = new int[w * h];
                        Bitmap brushbitmap = BitmapFactory.decodeResource(
                                mContext.getResources(), R.drawable.filter01_lensflare);
                        makeScaledIntBuffer(brushbitmap, texture, w, h);
                        Engine.applyLightFlarePartial(input, output, texture, mask, w, h, r);
                        QuramUtil.recycleBitmap(brushbitmap);
                        break;
                    }
                    case ViewStatus.SubMode.COMIC_BUTTON: {
                        Engine.applyCartoonizePartial(input, mask, output, w, h, r);
                        break;
                    }
                    case ViewStatus.SubMode.POSTERISE_BUTTON: {
                        Engine.applyPosterizePartial(input, mask, output, w, h, mStep, r);
                        break;
                    }
                    case ViewStatus.SubMode.LIGHT_STREAK_BUTTON: {
                        int[] texture = new int[w * h];
                        Bitmap brushbitmap = BitmapFactory.decodeResource(
                                mContext.getResources(), R.drawable.filter04_lightstreak);
                        makeScaledIntBuffer(brushbitmap, texture, w, h);
                        Engine.applyLightStreakPartial(input, output, texture, mask, w, h, r);
                        QuramUtil.recycleBitmap(brushbitmap);
                        break;
                    }

                    case ViewStatus.SubMode.DOWNLIGHT_BUTTON: {
                        Engine.applyDownlightPartial(input, mask, output, w, h, r);
                        break;
                    }
                    case ViewStatus.SubMode.TURQUOISE_BUTTON: {
                        Engine.applyTurquoisePartial(input, mask, output, w, h, r);
                        break;
                    }
                    case ViewStatus.SubMode.SKETCH_ART_BUTTON: {
                        int[] texture = new int[w * h];
                        Bitmap brushbitmap = BitmapFactory.decodeResource(
                                mContext.getResources(), R.drawable.sketch_texture);
                        makeScaledIntBuffer(brushbitmap, texture, w, h);
                        Engine.applySketchTexturePartial(input, output, texture, mask, w, h, r);
                        QuramUtil.recycleBitmap(brushbitmap);
                        break;
                    }
                    case ViewStatus.SubMode.SHARPEN_BUTTON: {
                        Engine.applySharpenPartial(input, mask, output, w, h, mStep, r);
                        break;
                    }
                    case ViewStatus.SubMode.GOTHICNOIR_BUTTON: {
                        Engine.applyGothicNoirPartial(input, output, mask, w, h, r);
                        break;
                    }
                    case ViewStatus.SubMode.MAGICPEN_BUTTON: {
                        Engine.applyMagicPenPartial(input, mask, output, w, h, r);
                        break;
                    }
                    default:
                        break;
                }
            }
            // Blend the effect result over the original with the mask alpha
            Bitmap ret = Bitmap.createBitmap(mImageData.getOriginalWidth(),
                    mImageData.getOriginalHeight(), Bitmap.Config.ARGB_8888);
            // Starts from the original pixels, so areas the effect did not change blend back to
            // themselves.
            ret.setPixels(mImageData.getOriginalInputData(), 0, mImageData.getOriginalWidth(), 0, 0,
                    mImageData.getOriginalWidth(),
                    mImageData.getOriginalHeight());
            Canvas canvas = new Canvas(ret);
            Paint paint = new Paint();
            // With mMaskAlpha 128, each drawn pixel is about 128/255 effect and the rest original.
            paint.setAlpha(mMaskAlpha);
            // Draws the int array with hasAlpha true and stride equal to the width; the paint
            // alpha sets how strongly the effect covers the original.
            canvas.drawBitmap(output, 0,
                    mImageData.getOriginalWidth(), 0, 0, mImageData.getOriginalWidth(),
                    mImageData.getOriginalHeight(), true, paint);
            // Writes the blend into the array getOriginalInputData returns, with stride equal to
            // the original width.
            ret.getPixels(mImageData.getOriginalInputData(), 0, mImageData.getOriginalWidth(), 0, 0,
                    mImageData.getOriginalWidth(), mImageData.getOriginalHeight());
            QuramUtil.recycleBitmap(ret);
            QuramUtil.LogD("devname, applyOriginal end");
        }
        // Returns the array fetched at the start of the method; the blend was written into the
        // array getOriginalInputData returned at the blend step.
        return input;
    }

    /**
     * Stretches to exactly newWidth x newHeight, ignoring aspect ratio, with filtering on, and
     * copies the pixels with stride newWidth, so payload must hold at least newWidth * newHeight
     * ints. The caller still owns the bitmap it passed in and recycles it.
     */
    private void makeScaledIntBuffer(Bitmap texture, int[] payload, int newWidth, int newHeight) {
        texture = Bitmap.createScaledBitmap(texture, newWidth, newHeight, true);
        // Fills payload from index 0 one row after another, e.g. pixel (x, y) lands at y *
        // newWidth + x.
        texture.getPixels(payload, 0, newWidth, 0, 0, newWidth, newHeight);
        texture.recycle();
    }

    public void configurationChanged() {
    }

    public int getEffectType() {
        return mEffectType;
    }

    /**
     * Recomputes the preview output for mEffectType from the preview input, mask and ROI. ret is
     * never assigned after its initial value, so every path returns -1.
     */
    public int applyPreview() {
        int ret = -1;
        if (mImageData != null) {

            mImageData.resetPreview();

            int width = mImageData.getPreviewWidth();
            int height = mImageData.getPreviewHeight();
            byte[] mask = mImageData.getPreviewMaskBuffer();
            int[] input = mImageData.getPreviewInputBuffer();

            int[] output = mImageData.getPreviewOutputBuffer();
            int[] tOutput = mImageData.getPreviewOutputBuffer();

            Rect r = mImageData.getPreviewMaskRoi();
            if (r.isEmpty())
                r.set(width, height, 0, 0);

            // Returning here skips both callbacks, so the done action stays off, as init left it.
            if (input == null || mask == null || output == null)
                return ret;

            if (QuramUtil.isNobleFeature()) {
                int GpuFiltersCount = 0;
                if (null != gpuFilterloader) {
                    GpuFiltersCount = gpuFilterloader.getExternalEffectCount();
                }

                // Unlike applyOriginal, this path passes bitmaps directly to mSecimaging instead
                // of going through files.
                if (mEffectType < GpuFiltersCount) {
                    mSecimaging.setEffectFilter(mEffectType);

                    Bitmap inputBitmap = Bitmap.createBitmap(input, width, height,
                            Bitmap.Config.ARGB_8888);
                    Bitmap outputBitmap = mSecimaging.doProcess(inputBitmap);


                    // Read with stride width into tOutput, then copied into output for
                    // input.length entries, the number of preview pixels.
                    outputBitmap.getPixels(tOutput, 0, width, 0, 0, width, height);
                    System.arraycopy(tOutput, 0, output, 0, input.length);

                    System.currentTimeMillis();
                    inputBitmap.recycle();
                    inputBitmap = null;

                    outputBitmap.recycle();
                    outputBitmap = null;
                } else {

                    switch (mEffectType) {
                        case ViewStatus.SubMode.SOFTGLOW_BUTTON: {
                            Engine.applySoftglowPartial(input, mask, output, width, height, 50, r);
                            break;
                        }
                        case ViewStatus.SubMode.DAWNCAST_BUTTON: {
                            Engine.applyDawnCastPartial(input, output, mTexturePreview,
                                    mTexturePreview2, mask, width, height, r);
                            break;
                        }
                        case ViewStatus.SubMode.YELLOWGLOW_BUTTON: {
                            Engine.applyYellowglowPartial(input, mask, output, width, height, r);
                            break;
                        }
                        case ViewStatus.SubMode.SEPIA_BUTTON: {
                            Engine.applySepiaPartial(input, mask, output, width, height, r);
                            break;
                        }
                        case ViewStatus.SubMode.RAINBOW_BUTTON: {
                            Engine.applyRainbowPartial(input, mask, output, width, height, r);
                            break;
                        }
                        case ViewStatus.SubMode.VIGNETTE_BUTTON: {
                            Engine.applyVignettePartial(input, mask, output, width, height, r);
                            break;
                        }
                        case ViewStatus.SubMode.VINTAGE_BUTTON: {
                            Engine.applyVintagePartial(input, mask, output, width, height, r);
                            break;
                        }
                        case ViewStatus.SubMode.NOSTALGIA_BUTTON: {
                            Engine.applyNostalgiaPartial(input, mask, output, width, height, r);
                            break;
                        }
                        case ViewStatus.SubMode.NEGATIVE_BUTTON: {
                            QuramUtil.LogI("negative r:" + r.toShortString());

                            Engine.applyInvert(input, mask, output, width, height, r);
                            break;
                        }
                        case ViewStatus.SubMode.FADEDCOLOURS_BUTTON: {

                            Engine.controlFadedColour(input, mask, output, width, height, 50, r);
                            break;
                        }
                        case ViewStatus.SubMode.GREYSCALE_BUTTON: {
                            Engine.controlGreyscale(input, mask, output, width, height,
                                    EffectEffect.GREAYSCALE_APPLY_STEP, r);
                            break;
                        }
                        case ViewStatus.SubMode.BLUEWASH_BUTTON: {

                            Engine.applyBluewashPartial(input, mask, output, width, height, r);
                            break;
                        }
                        case ViewStatus.SubMode.POP_ART_BUTTON: {

                            Engine.applyPopArt(input, output, width, height);
                            break;
                        }
                        case ViewStatus.SubMode.IMPRESSIONIST_BUTTON: {

                            // Uses the two preview textures that init prepared for this mode; if
                            // init did not run for Impressionist, mTexturePreview2 may be null.
                            Engine.applyImpressionistPartial(input, output, mTexturePreview,
                                    mTexturePreview2, mask, width, height, r);
                            break;
                        }
                        case ViewStatus.SubMode.STARDUST_BUTTON: {

                            Engine.applyStardustPartial(input, output, mTexturePreview, mask, width,
                                    height, r);
                            break;
                        }
                        case ViewStatus.SubMode.LIGHT_FLARE_BUTTON: {

                            Engine.applyLightFlarePartial(input, output, mTexturePreview, mask,
                                    width, height, r);

                            break;
                        }

                        case ViewStatus.SubMode.COMIC_BUTTON: {
                            Engine.applyCartoonizePartial(input, mask, output, width, height, r);
                            break;
                        }
                        case ViewStatus.SubMode.POSTERISE_BUTTON: {
                            Engine.applyPosterizePartial(input, mask, output, width, height, mStep,
                                    r);
                            break;
                        }
                        case ViewStatus.SubMode.LIGHT_STREAK_BUTTON: {
                            Engine.applyLightStreakPartial(input, output, mTexturePreview, mask,
                                    width,
                                    height, r);
                            break;
                        }

                        case ViewStatus.SubMode.DOWNLIGHT_BUTTON: {
                            Engine.applyDownlightPartial(input, mask, output, width, height, r);
                            break;
                        }
                        case ViewStatus.SubMode.TURQUOISE_BUTTON: {
                            QuramUtil.LogD("devname, applyPreview");
                            Engine.applyTurquoisePartial(input, mask, output, width, height, r);
                            QuramUtil.LogD("devname, applyPreview done");
                            break;
                        }
                        case ViewStatus.SubMode.SKETCH_ART_BUTTON: {
                            Engine.applySketchTexturePartial(input, output, mTexturePreview, mask,
                                    width, height, r);
                            break;
                        }
                        case ViewStatus.SubMode.SHARPEN_BUTTON: {
                            Engine.applySharpenPartial(input, mask, output, width, height, mStep, r);
                            break;
                        }
                        case ViewStatus.SubMode.GOTHICNOIR_BUTTON: {
                            Engine.applyGothicNoirPartial(input, output, mask, width, height, r);
                            break;
                        }
                        case ViewStatus.SubMode.MAGICPEN_BUTTON: {
                            Engine.applyMagicPenPartial(input, mask, output, width, height, r);
                            break;
                        }
                        default:
                            break;
                    }
                }
                // Turned back on only after the effect has been written; myCallback then lets its
                // owner react to the new output.
                if (myActionbarCallback != null)
                    myActionbarCallback.ableDone(true);
                myCallback.afterApplyPreview();
                QuramUtil.LogD("applyPreview preview roi:" + r);
            } else {


                // Same dispatch as the Engine switch above, used when isNobleFeature() is false.
                switch (mEffectType) {
                    case ViewStatus.SubMode.SOFTGLOW_BUTTON: {
                        Engine.applySoftglowPartial(input, mask, output, width, height, 50, r);
                        break;
                    }
                    case ViewStatus.SubMode.DAWNCAST_BUTTON: {
                        Engine.applyDawnCastPartial(input, output, mTexturePreview,
                                mTexturePreview2, mask, width, height, r);
                        break;
                    }
                    case ViewStatus.SubMode.YELLOWGLOW_BUTTON: {
                        Engine.applyYellowglowPartial(input, mask, output, width, height, r);
                        break;
                    }
                    case ViewStatus.SubMode.SEPIA_BUTTON: {
                        Engine.applySepiaPartial(input, mask, output, width, height, r);
                        break;
                    }
                    case ViewStatus.SubMode.RAINBOW_BUTTON: {
                        Engine.applyRainbowPartial(input, mask, output, width, height, r);
                        break;
                    }
                    case ViewStatus.SubMode.VIGNETTE_BUTTON: {
                        Engine.applyVignettePartial(input, mask, output, width, height, r);
                        break;
                    }
                    case ViewStatus.SubMode.VINTAGE_BUTTON: {
                        Engine.applyVintagePartial(input, mask, output, width, height, r);
                        break;
                    }
                    case ViewStatus.SubMode.NOSTALGIA_BUTTON: {
                        Engine.applyNostalgiaPartial(input, mask, output, width, height, r);
                        break;
                    }
                    case ViewStatus.SubMode.NEGATIVE_BUTTON: {
                        QuramUtil.LogI("negative r:" + r.toShortString());

                        Engine.applyInvert(input, mask, output, width, height, r);
                        break;
                    }
                    case ViewStatus.SubMode.FADEDCOLOURS_BUTTON: {

                        Engine.controlFadedColour(input, mask, output, width, height, 50, r);
                        break;
                    }
                    case ViewStatus.SubMode.GREYSCALE_BUTTON: {
                        Engine.controlGreyscale(input, mask, output, width, height,
                                EffectEffect.GREAYSCALE_APPLY_STEP, r);
                        break;
                    }
                    case ViewStatus.SubMode.BLUEWASH_BUTTON: {

                        Engine.applyBluewashPartial(input, mask, output, width, height, r);
                        break;
                    }
                    case ViewStatus.SubMode.POP_ART_BUTTON: {

                        Engine.applyPopArt(input, output, width, height);
                        break;
                    }
                    case ViewStatus.SubMode.IMPRESSIONIST_BUTTON: {

                        Engine.applyImpressionistPartial(input, output, mTexturePreview,
                                mTexturePreview2, mask, width, height, r);
                        break;
                    }
                    case ViewStatus.SubMode.STARDUST_BUTTON: {

                        Engine.applyStardustPartial(input, output, mTexturePreview, mask, width,
                                height, r);
                        break;
                    }
                    case ViewStatus.SubMode.LIGHT_FLARE_BUTTON: {

                        Engine.applyLightFlarePartial(input, output, mTexturePreview, mask, width,
                                height, r);

                        break;
                    }

                    case ViewStatus.SubMode.COMIC_BUTTON: {
                        Engine.applyCartoonizePartial(input, mask, output, width, height, r);
                        break;
                    }
                    case ViewStatus.SubMode.POSTERISE_BUTTON: {
                        Engine.applyPosterizePartial(input, mask, output, width, height, mStep, r);
                        break;
                    }
                    case ViewStatus.SubMode.LIGHT_STREAK_BUTTON: {
                        Engine.applyLightStreakPartial(input, output, mTexturePreview, mask, width,
                                height, r);
                        break;
                    }

                    case ViewStatus.SubMode.DOWNLIGHT_BUTTON: {
                        Engine.applyDownlightPartial(input, mask, output, width, height, r);
                        break;
                    }
                    case ViewStatus.SubMode.TURQUOISE_BUTTON: {
                        QuramUtil.LogD("devname, applyPreview");
                        Engine.applyTurquoisePartial(input, mask, output, width, height, r);
                        QuramUtil.LogD("devname, applyPreview done");
                        break;
                    }
                    case ViewStatus.SubMode.SKETCH_ART_BUTTON: {
                        Engine.applySketchTexturePartial(input, output, mTexturePreview, mask,
                                width, height, r);
                        break;
                    }
                    case ViewStatus.SubMode.SHARPEN_BUTTON: {
                        Engine.applySharpenPartial(input, mask, output, width, height, mStep, r);
                        break;
                    }
                    case ViewStatus.SubMode.GOTHICNOIR_BUTTON: {
                        Engine.applyGothicNoirPartial(input, output, mask, width, height, r);
                        break;
                    }
                    case ViewStatus.SubMode.MAGICPEN_BUTTON: {
                        Engine.applyMagicPenPartial(input, mask, output, width, height, r);
                        break;
                    }
                    default:
                        break;
                }
                if (myActionbarCallback != null)
                    myActionbarCallback.ableDone(true);
                // Same ending as the other branch: the done action is turned back on and the owner
                // is notified.
                myCallback.afterApplyPreview();
                QuramUtil.LogD("applyPreview preview roi:" + r);
            }
        }

        return ret;
    }

    /**
     * Returns the 0 to 255 value, not the percentage passed to setMaskAlpha, so a value read here
     * cannot be passed straight back.
     */
    public int getMaskAlpha() {
        return mMaskAlpha;
    }

    public void setMaskAlpha(int pros) {
        // Maps a 0 to 100 percentage to 0 to 255 by truncation: 100 gives 255, 50 gives 127 (127.5
        // cut down), 0 gives 0.
        mMaskAlpha = (int) ((float) pros * 2.55f);
    }

    /**
     * Turns the preview output into input mixed with effect at mMaskAlpha. Each call mixes the
     * current output again, so with alpha 128 a second call without a fresh applyPreview leaves
     * about 25% effect instead of 50%.
     */
    public void blending() {

        try {
            // A temporary bitmap of preview size is filled with the untouched preview input, which
            // serves as the base layer.
            Bitmap ret = Bitmap.createBitmap(mImageData.getPreviewWidth(),
                    mImageData.getPreviewHeight(),
                    Bitmap.Config.ARGB_8888);
            ret.setPixels(mImageData.getPreviewInputBuffer(), 0, mImageData.getPreviewWidth(), 0,
                    0,
                    mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
            Canvas canvas = new Canvas(ret);
            Paint paint = new Paint();
            paint.setAlpha(mMaskAlpha);
            // The effect result is drawn over the base with the paint alpha, using stride equal to
            // the preview width.
            canvas.drawBitmap(mImageData.getPreviewOutputBuffer(), 0,
                    mImageData.getPreviewWidth(), 0, 0, mImageData.getPreviewWidth(),
                    mImageData.getPreviewHeight(), true, paint);
            // The mixed pixels replace the preview output buffer, which is what the view shows
            // afterwards.
            ret.getPixels(mImageData.getPreviewOutputBuffer(), 0, mImageData.getPreviewWidth(), 0,
                    0,
                    mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
            QuramUtil.recycleBitmap(ret);
        } catch (OutOfMemoryError e) {
            // On out-of-memory the output buffer is not written and still holds the unblended
            // effect.
            e.printStackTrace();
        }

    }

    /**
     * Listener for the owner of this effect; afterApplyPreview and invalidate are called from this
     * class, invalidateWithThread is not.
     */
    public interface OnCallback {

        /**
         * Called at the end of applyPreview after the output buffer has been written, from
         * whatever thread ran it.
         */
        public void afterApplyPreview();

        /**
         * Called from init through runOnUiThread.
         */
        public void invalidate();

        public void invalidateWithThread();
    }

    public void setOnCallback(OnCallback callback) {
        myCallback = callback;
    }

    /**
     * Lets the owner turn its done action on or off while the preview is rebuilt.
     */
    public interface OnActionbarCallback {
        public void ableDone(boolean able);
    }

    public void setOnActionbarCallback(OnActionbarCallback callback) {
        myActionbarCallback = callback;
    }

    /**
     * True only between the start and end of init.
     */
    public boolean isStartInitializing() {
        return mStartInitializing;
    }

    public int getSphericityMaxSeekbar() {
        return SPHERICITY_MAX_BRUSH_SIZE;
    }

    public boolean getMutexOn() {
        return mutexOn;
    }

	/*
     *--------------------------------------------------------------------------------------------
	 * get width
	 *--------------------------------------------------------------------------------------------
	 */

    public int getWidth() {
        // Returns 0 once destroyPreview has dropped the image data, instead of failing.
        return mImageData != null ? mImageData.getOriginalWidth() : 0;
    }

	/*
     *--------------------------------------------------------------------------------------------
	 * get height
	 *--------------------------------------------------------------------------------------------
	 */

    public int getHeight() {
        // Returns 0 once destroyPreview has dropped the image data, just like getWidth.
        return mImageData != null ? mImageData.getOriginalHeight() : 0;
    }
}
