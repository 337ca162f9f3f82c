/*
 * Holds the picture-editing UI's static bitmap data: button icons looked up by view id and view
 * state, and effect preview thumbnails built from a caller's ARGB pixel array. Icons are
 * registered as resource ids by init and decoded only on first request; thumbnails run either
 * through native Engine calls on the CPU or through a shared SecImaging instance on the GPU, with
 * per-key texture buffers cached in between. init must run before getIcon, getThumbnail or
 * getTexture, because it creates the maps they read. release recycles the decoded icons, clears
 * the caches and frees the engine under sEngineLock. InitGPUEngine creates that engine off the UI
 * thread and stores the GLContext that the GPU path later reads.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.sec.android.mimage.photoretouching.lpe.core.SecImaging;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.util.Arrays;

public class IconData {
    private static final String TAG = "PEDIT_Icondata";

    /**
     * State keys for the inner arrays of mCachedIcons; a view only answers for the states that
     * init registered for it.
     */
    public static final int ID_NORMAL = 0;
    public static final int ID_PRESSED = 1;
    public static final int ID_SELECTED = 2;
    public static final int ID_FOCUSED = 3;
    public static final int ID_DISABLED = 4;
    /**
     * Replaced with Constants.getMappingIds() on every GPU thumbnail request; InitGPUEngine only
     * sets it to an empty map.
     */
    static SparseIntArray mappingGPUIds;
    /**
     * Set only by the InitGPUEngine constructor; getGPUThumbNail reads its app context both to
     * create a missing engine and to run Utils.doProcess.
     */
    private static GLContext mContext;
    /**
     * Texture-cache keys for the second texture of the two-texture effects 4127 and 4125; they are
     * small numbers, so they cannot clash with the 4xxx effect keys in sCachedTextures.
     */
    public static final int SUB_STATE_EFFECT_IMPRESSIONIST_2 = 1;
    public static final int SUB_STATE_EFFECT_DAWN_CAST_2 = 2;

    /**
     * Pairs a drawable id with its decoded bitmap, which stays null until the first getIcon call
     * for that view and state.
     */
    private static class Icon {
        int resId;
        Bitmap bmp;

        public Icon(int id) {
            resId = id;
        }
    }

    /**
     * Outer key is the view id and inner key is one of the ID_ state values.
     */
    private static SparseArray<SparseArray<Icon>> mCachedIcons;
    private static SparseArray<SparseArray<Bitmap>> sEffectThumbsCache;
    /**
     * Maps an effect or sub-state key to a scaled ARGB pixel buffer built once by createTexture.
     */
    private static SparseArray<int[]> sCachedTextures;

    private static Resources sRes;
    private static SecImaging mSecImaging;
    /**
     * Set true only after an engine instance has been assigned, and set false while release or
     * recreateSecImaging tears the instance down.
     */
    private static boolean isInitGPUEngine = false;
    /**
     * Guards the release-and-replace of mSecImaging in release and recreateSecImaging.
     */
    private static final Object sEngineLock = new Object();
    /**
     * One Paint reused for every thumbnail label; getThumbnail resets its colour and text size
     * before each use.
     */
    private static Paint paint = new Paint();

    /**
     * Returns null when the view id is unknown, when the state was never registered for it, or
     * when decoding fails. For example, the crop popup views register only ID_NORMAL and
     * ID_PRESSED, so asking one of them for ID_SELECTED gives null.
     */
    public static Bitmap getIcon(int viewId, int viewState) {
        SparseArray<Icon> ids = mCachedIcons.get(viewId);
        if (ids != null) {
            Icon icon = ids.get(viewState);
            if (icon != null) {
                // Decoding is deferred to the first request; a failed decode leaves bmp null, so
                // the next call tries again.
                if (icon.bmp == null) {
                    icon.bmp = getIcon(icon.resId);
                }
                if (icon.bmp != null) {
                    return icon.bmp;
                }
            }
        }
        return null;
    }

    /**
     * Decodes through the Resources saved by init; after release that field is null.
     */
    private static Bitmap getIcon(int resid) {
        return BitmapFactory.decodeResource(sRes, resid);
    }

    /**
     * Builds fresh maps and registers resource ids only, so no bitmaps are decoded here; calling
     * it again discards previously cached icons without recycling them.
     */
    public static void init(Resources res) {
        Log.d(TAG, " init start ");
        sRes = res;
        mCachedIcons = new SparseArray<SparseArray<Icon>>();
        sEffectThumbsCache = new SparseArray<SparseArray<Bitmap>>();
        sCachedTextures = new SparseArray<int[]>();
        SparseArray<Icon> tmp;

        // These four crop views register only the normal state.
        tmp = new SparseArray<Icon>();
        tmp.put(ID_NORMAL, new Icon(R.drawable.photo_ic_crop_01));
        mCachedIcons.put(131073, tmp);

        tmp = new SparseArray<Icon>();
        tmp.put(ID_NORMAL, new Icon(R.drawable.photo_ic_crop_02));
        mCachedIcons.put(131074, tmp);

        tmp = new SparseArray<Icon>();
        tmp.put(ID_NORMAL, new Icon(R.drawable.photo_ic_crop_03));
        mCachedIcons.put(131075, tmp);

        tmp = new SparseArray<Icon>();
        tmp.put(ID_NORMAL, new Icon(R.drawable.photo_ic_crop_04));
        mCachedIcons.put(131083, tmp);

        //Sub buttons
        tmp = new SparseArray<Icon>();
        // Normal and pressed name the same drawable but get separate Icon objects, so each state
        // decodes its own bitmap copy.
        tmp.put(ID_NORMAL, new Icon(R.drawable.crop_popup_ic_free));
        tmp.put(ID_PRESSED, new Icon(R.drawable.crop_popup_ic_free));
        mCachedIcons.put(131076, tmp);

        tmp = new SparseArray<Icon>();
        tmp.put(ID_NORMAL, new Icon(R.drawable.crop_popup_ic_01));
        tmp.put(ID_PRESSED, new Icon(R.drawable.crop_popup_ic_01));
        mCachedIcons.put(131077, tmp);

        tmp = new SparseArray<Icon>();
        tmp.put(ID_NORMAL, new Icon(R.drawable.crop_popup_ic_02));
        tmp.put(ID_PRESSED, new Icon(R.drawable.crop_popup_ic_02));
        mCachedIcons.put(131078, tmp);

        tmp = new SparseArray<Icon>();
        tmp.put(ID_NORMAL, new Icon(R.drawable.crop_popup_ic_03));
        tmp.put(ID_PRESSED, new Icon(R.drawable.crop_popup_ic_03));
        mCachedIcons.put(131084, tmp);

        tmp = new SparseArray<Icon>();
        tmp.put(ID_NORMAL, new Icon(R.drawable.crop_popup_ic_03_01));
        tmp.put(ID_PRESSED, new Icon(R.drawable.crop_popup_ic_03_01));
        mCachedIcons.put(131079, tmp);

        tmp = new SparseArray<Icon>();
        tmp.put(ID_NORMAL, new Icon(R.drawable.crop_popup_ic_03_02));
        tmp.put(ID_PRESSED, new Icon(R.drawable.crop_popup_ic_03_02));
        mCachedIcons.put(131080, tmp);

        tmp = new SparseArray<Icon>();
        tmp.put(ID_NORMAL, new Icon(R.drawable.crop_popup_ic_04));
        tmp.put(ID_PRESSED, new Icon(R.drawable.crop_popup_ic_04));
        mCachedIcons.put(131085, tmp);

        tmp = new SparseArray<Icon>();
        tmp.put(ID_NORMAL, new Icon(R.drawable.crop_popup_ic_04_01));
        tmp.put(ID_PRESSED, new Icon(R.drawable.crop_popup_ic_04_01));
        mCachedIcons.put(131081, tmp);

        tmp = new SparseArray<Icon>();
        tmp.put(ID_NORMAL, new Icon(R.drawable.crop_popup_ic_04_02));
        tmp.put(ID_PRESSED, new Icon(R.drawable.crop_popup_ic_04_02));
        mCachedIcons.put(131082, tmp);

        // All five states are registered; states 1 to 4 share one drawable, yet each decodes
        // separately, giving up to four identical bitmaps.
        tmp = new SparseArray<Icon>();
        tmp.put(ID_NORMAL, new Icon(R.drawable.ic_adjustment));
        tmp.put(ID_PRESSED, new Icon(R.drawable.ic_adustment_selected));
        tmp.put(ID_SELECTED, new Icon(R.drawable.ic_adustment_selected));
        tmp.put(ID_FOCUSED, new Icon(R.drawable.ic_adustment_selected));
        tmp.put(ID_DISABLED, new Icon(R.drawable.ic_adustment_selected));
        mCachedIcons.put(131072, tmp);

        tmp = new SparseArray<Icon>();
        tmp.put(ID_NORMAL, new Icon(R.drawable.ic_effect));
        tmp.put(ID_PRESSED, new Icon(R.drawable.ic_effect_selected));
        tmp.put(ID_SELECTED, new Icon(R.drawable.ic_effect_selected));
        tmp.put(ID_FOCUSED, new Icon(R.drawable.ic_effect_selected));
        tmp.put(ID_DISABLED, new Icon(R.drawable.ic_effect_selected));
        mCachedIcons.put(4096, tmp);
    }

    /**
     * After this, getIcon returns null for every view until init is called again, because the icon
     * map is emptied rather than rebuilt.
     */
    public static void release() {
        sRes = null;
        Icon ic;
        int size = mCachedIcons.size();
        SparseArray<Icon> tmp;
        for (int i = 0; i < size; i++) {
            tmp = mCachedIcons.valueAt(i);
            // Only icons that were actually requested hold a bitmap, so null entries are skipped.
            for (int j = 0; j < tmp.size(); j++) {
                ic = tmp.valueAt(j);
                if (ic.bmp != null) {
                    ic.bmp.recycle();
                }
            }
            tmp.clear();
        }
        mCachedIcons.clear();
        sCachedTextures.clear();
        // The null test is repeated inside the lock because another thread may have freed the
        // engine between the two checks.
        if (mSecImaging != null) {
            synchronized (sEngineLock) {
                Log.d(TAG, " Release is called in Icondata ");
                if (mSecImaging != null) {
                    mSecImaging.release();
                }
                mSecImaging = null;
            }
        }
        // Cleared last so the GPU path sees the engine as uninitialised once the instance is gone.
        isInitGPUEngine = false;
    }

    /**
     * Does nothing when no engine exists; otherwise the old instance is released and a new one
     * created inside one locked block.
     */
    public static void recreateSecImaging(Context context) {
        if (mSecImaging != null) {
            synchronized (sEngineLock) {
                // The flag is false for the whole swap and true again only once the new instance
                // is assigned.
                isInitGPUEngine = false;
                mSecImaging.release();
                mSecImaging = null;
                Log.d(TAG, " recreateSecImaging in Icondata ");
                mSecImaging = Utils.getNewSecImagingInstance(context, "ICON DATA");
                isInitGPUEngine = true;
            }
        }
    }

    /**
     * Returns null for a zero or negative size. CPU effects write into out, which becomes a new
     * ARGB_8888 bitmap, optionally labelled with the effect name; GPU effects are handed whole to
     * getGPUThumbNail and returned without a label.
     */
    public static Bitmap getThumbnail(int[] in, int width, int height, int effectType, int layerId, Context context) {
        int[] out = null;
        Bitmap bmp = null;
        if (width <= 0 || height <= 0) {
            return bmp;
        }
        // Both buffers hold one entry per pixel; the mask stays all zero, so the partial effects
        // that take it receive an empty mask.
        out = new int[(width * height)];
        byte[] mask = new byte[(width * height)];

        // Which effects run on the CPU is decided by Utils.isCPUEffects; only the keys listed
        // below get a CPU filter, and any other key leaves out all zero.
        if (Utils.isCPUEffects(effectType)) {
            int[] texture1 = null;
            int[] texture2 = null;
            Rect roi = new Rect();
            // Rect.set takes left, top, right, bottom, so a 100 by 80 thumbnail gives left 100,
            // top 80, right 0, bottom 0, an empty rect with left greater than right.
            roi.set(width, height, 0, 0);

            // With a null input no filter runs, and the result is a fully transparent bitmap of
            // the requested size.
            if (in != null) {
                switch (effectType) {
                    case 4097:
                        // The no-effect entry replaces out with a copy of the input, so the copy's
                        // length comes from in, not from width and height.
                        out = Arrays.copyOf(in, in.length);
                        break;
                    case 4114:
                        Engine.applySharpen(in, out, width, height, 4);
                        break;
                    case 4138:
                        Engine.applySepia(in, out, width, height);
                        break;
                    case 4129:
                        texture1 = getTexture(4129, width, height);
                        if (texture1 == null) {
                            return bmp; // No action
                        }
                        Engine.applySketchTexture(in, out, texture1, width, height);
                        break;
                    case 4118:
                        Engine.applyCartoonize(in, out, width, height);
                        break;
                    case 4123:
                        Engine.applyBluewash(in, out, width, height);
                        break;
                    case 4122:
                        Engine.applyDownlight(in, out, width, height);
                        break;
                    case 4124:
                        Engine.applyYellowglow(in, out, width, height);
                        break;

                    case 4119:
                        Engine.applyVintage(in, out, width, height);
                        break;

                    case 4121:
                        texture1 = getTexture(4121, width, height);
                        if (texture1 == null) {
                            return bmp; // No action
                        }
                        Engine.applyLightStreakPartial(in, out, texture1, mask, width, height, roi);
                        break;

                    case 4127:
                        texture1 = getTexture(4127, width, height);
                        // The second texture is cached under a sub-state key so it does not
                        // overwrite the first texture cached under 4127.
                        texture2 = getTexture(SUB_STATE_EFFECT_IMPRESSIONIST_2, width, height);

                        if (texture1 == null || texture2 == null) {
                            return bmp; // No action
                        }
                        Engine.applyImpressionist(in, out, texture1, texture2, width, height);
                        break;

                    case 4128:
                        Engine.applyInvert(in, mask, out, width, height, roi);
                        break;

                    case 4116:
                        texture1 = getTexture(4116, width, height);
                        if (texture1 == null) {
                            return bmp; // No action
                        }
                        Engine.applyStardustPartial(in, out, texture1, mask, width, height, roi);
                        break;

                    case 4117:
                        texture1 = getTexture(4117, width, height);
                        if (texture1 == null) {
                            return bmp; // No action
                        }
                        Engine.applyLightFlarePartial(in, out, texture1, mask, width, height, roi);
                        break;
                    case 4120:
                        Engine.applyRainbow(in, out, width, height);
                        break;
                    case 4125:
                        texture1 = getTexture(4125, width, height);
                        texture2 = getTexture(SUB_STATE_EFFECT_DAWN_CAST_2, width, height);
                        if (texture1 == null || texture2 == null) {
                            return bmp; // No action
                        }
                        Engine.applyDawnCast(in, out, texture1, texture2, width, height);
                        break;
                    case 4126:
                        Engine.applyTurquoise(in, out, width, height);
                        break;
                    case 4135:
                        Engine.controlFadedColour(in, mask, out, width, height, 50, roi);
                        break;
                    case 4137:
                        Engine.controlGreyscale(in, mask, out, width, height, 10, roi);
                        break;
                    case 4134:
                        Engine.applyVignette(in, out, width, height);
                        break;
                    case 4131:
                        Engine.applyPosterizePartial(in, mask, out, width, height, 100, roi);
                        break;
                    case 4132:
                        Engine.applyGothicNoirPartial(in, out, mask, width, height, roi);
                        break;
                    case 4136:
                        Engine.applyNostalgia(in, out, width, height);
                        break;
                    case 4133:
                        Engine.applyMagicPenPartial(in, mask, out, width, height, roi);
                        break;
                    case 4115:
                        Engine.applySoftglow(in, out, width, height, 50);
                        break;
                    case 4130:
                        Engine.applyPopArt(in, out, width, height);
                        break;
                    default:
                        break;
                }
            }
            // The bitmap is created only on the CPU path; out is then copied into it row by row
            // with stride width.
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            // GPU EFFECTS
            bmp = getGPUThumbNail(in, width, height, effectType, layerId, context);
            // GPU results skip the label drawing below.
            return bmp;
        }
        if (bmp != null) {
            bmp.setPixels(out, 0, width, 0, 0, width, height);
        }

        // Only when the build flag is on and resources are loaded is the localised effect name
        // drawn onto the thumbnail.
        if (Constants.ENABLE_GL_BOTTOM_BUTTONS) {
            String str = getText(effectType);
            if (str != null && sRes != null) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(sRes.getDimensionPixelSize(R.dimen.effect_icon_text_size));
                int tw = (int) paint.measureText(str);
                // Centres the text but keeps a 3-pixel left margin: a 100-pixel-wide bitmap with
                // 60-pixel text gives x 20, while 98-pixel text gives 1, raised to 3.
                int x = (bmp.getWidth() - tw) / 2;
                if (x < 3) {
                    x = 3;
                }
                Canvas can = new Canvas(bmp);
                // The baseline sits 10 pixels above the bottom edge.
                can.drawText(str, x, bmp.getHeight() - 10, paint);
            }
        }

        return bmp;
    }

    /**
     * Wraps the input in a bitmap, maps effectType to the engine's effect index, runs
     * Utils.doProcess and falls back to an unprocessed copy of the input when the result is
     * recycled or cannot take back the input alpha.
     */
    private static Bitmap getGPUThumbNail(int[] in, int width, int height, int effectType, int layerId, Context context) {
        // in must be non-null here, since its length sizes the output buffer.
        int[] out = new int[in.length];
        Bitmap inputBitmap = Bitmap.createBitmap(in, width, height, Bitmap.Config.ARGB_8888);
        Bitmap outputBitmap = null;

        // This check only logs; processing still continues, and a missing instance is created just
        // below.
        if (!isInitGPUEngine || mSecImaging == null) {
            Log.d(TAG, " gpu engine is not initialised properly  ");
        }
        mappingGPUIds = Constants.getMappingIds();
        // Map the effect type onto the GPU engine's effect index
        int mEffectId;
        // Types below 4114 subtract 4098, so 4100 gives 2; the rest subtract 4139 and add 16, so
        // 4139 gives 16 and 4145 gives 22.
        if (effectType < 4114) {
            mEffectId = effectType - 4098;
        } else {
            mEffectId = effectType - 4139 + 16;
        }

        if (mSecImaging == null) {
            Log.d(TAG, " mSecImaging instance is null  ");
            // Reads mContext, so InitGPUEngine must have been constructed before this path runs.
            mSecImaging = Utils.getNewSecImagingInstance(mContext.getAppContext(), "icon data ");
        }
        Log.d(TAG, " EFFECT ID IS  " + mEffectId);
        Utils.isTaskRunning = true;
        if (mSecImaging != null) {
            outputBitmap = Utils.doProcess(mContext.getAppContext(), mSecImaging, inputBitmap, mEffectId);
        }
        // A recycled result cannot be read, so it is replaced by a plain copy of the input pixels.
        if (outputBitmap != null && outputBitmap.isRecycled()) {
            Log.d(TAG, " outputBitmap isRecycled  ");
            outputBitmap = Bitmap.createBitmap(in, width, height, Bitmap.Config.ARGB_8888);
        }

        // For PNG or lasso-cropped sources the input's alpha is copied back into the processed
        // pixels, which requires a readable, mutable result bitmap.
        if (Constants.isPngImage || Constants.isLassoCropped) {
            if (outputBitmap != null && !outputBitmap.isRecycled() && outputBitmap.isMutable()) {
                outputBitmap.getPixels(out, 0, width, 0, 0, width, height);
                Engine.copyInputAlpha(in, out, width, height);
                outputBitmap.setPixels(out, 0, width, 0, 0, width, height);
            } else {
                // When the result cannot be edited in place, the unprocessed input is returned so
                // the transparency stays correct.
                outputBitmap = Bitmap.createBitmap(in, width, height, Bitmap.Config.ARGB_8888);
            }
        }

        // Only the temporary input wrapper is recycled; the returned bitmap belongs to the caller.
        inputBitmap.recycle();
        return outputBitmap;
    }

    /**
     * Builds each buffer once per key; the width and height of that first call fix its size, and
     * later calls with the same key return it unchanged whatever size they ask for.
     */
    public static int[] getTexture(int effect, int width, int height) {
        if ((sCachedTextures.get(effect)) == null) {
            int[] texture = createTexture(effect, width, height);
            sCachedTextures.put(effect, texture);
        }
        return sCachedTextures.get(effect);
    }

    /**
     * Always returns a width times height array; it stays all zero when the key has no drawable or
     * decoding fails.
     */
    private static int[] createTexture(int effectType, int width, int height) {
        int[] texturePreview = new int[width * height];
        Bitmap texture = null;
        switch (effectType) {
            case SUB_STATE_EFFECT_IMPRESSIONIST_2:
                texture = BitmapFactory.decodeResource(sRes, R.drawable.texture_thumb_impressionist2);
                break;

            case SUB_STATE_EFFECT_DAWN_CAST_2:
                texture = BitmapFactory.decodeResource(sRes, R.drawable.texture_thumb_dawncast2);
                break;

            case 4127:
                texture = BitmapFactory.decodeResource(sRes, R.drawable.texture_thumb_impressionist);
                break;

            case 4116:
                texture = BitmapFactory.decodeResource(sRes, R.drawable.texture_thumb_startdust);
                break;

            case 4117:
                texture = BitmapFactory.decodeResource(sRes, R.drawable.texture_thumb_lightflare);
                break;

            case 4121:
                texture = BitmapFactory.decodeResource(sRes, R.drawable.texture_thumb_lightstreak);
                break;
            case 4125:
                texture = BitmapFactory.decodeResource(sRes, R.drawable.texture_thumb_dawncast);
                break;
            case 4129:
                texture = BitmapFactory.decodeResource(sRes, R.drawable.texture_thumb_sketchart);
                break;

            default:
                break;
        }
        // Filter scaling stretches the drawable to exactly the thumbnail size before the pixels
        // are read out.
        if (texture != null) {
            makeScaledIntBuffer(texture, texturePreview, width, height);
        }
        return texturePreview;
    }

    /**
     * The scaled bitmap is a temporary copy, so it is recycled once its pixels are in outBuffer.
     */
    private static void makeScaledIntBuffer(Bitmap src, int[] outBuffer, int width, int height) {
        Bitmap resized = Bitmap.createScaledBitmap(src, width, height, true);
        resized.getPixels(outBuffer, 0, width, 0, 0, width, height);
        resized.recycle();
    }

    /**
     * Returns null for any key without a string and a single space when resources are not loaded;
     * getThumbnail draws nothing in either case.
     */
    private static String getText(int id) {
        String ret = null;
        if (sRes != null) {
            switch (id) {
                case 4097:
                    ret = sRes.getString(R.string.no_effect);
                    break;
                case 4114:
                    ret = sRes.getString(R.string.sharpen);
                    break;
                case 4138:
                    ret = sRes.getString(R.string.sepia);
                    break;
                case 4129:
                    ret = sRes.getString(R.string.sketch_art);
                    break;
                case 4118:
                    ret = sRes.getString(R.string.cartoon);
                    break;
                case 4123:
                    ret = sRes.getString(R.string.bluewash);
                    break;
                case 4122:
                    ret = sRes.getString(R.string.downlight);
                    break;
                case 4124:
                    ret = sRes.getString(R.string.yellowglow);
                    break;
                case 4119:
                    ret = sRes.getString(R.string.lomo);
                    break;
                case 4121:
                    ret = sRes.getString(R.string.light_streak);
                    break;
                case 4128:
                    ret = sRes.getString(R.string.negative);
                    break;
                case 4116:
                    ret = sRes.getString(R.string.stardust);
                    break;
                case 4117:
                    ret = sRes.getString(R.string.lightflare);
                    break;
                case 4127:
                    ret = sRes.getString(R.string.impressionist);
                    break;
                case 4133:
                    ret = sRes.getString(R.string.magicpen);
                    break;
                case 4120:
                    ret = sRes.getString(R.string.tint);
                    break;
                case 4125:
                    ret = sRes.getString(R.string.dawn_cast);
                    break;
                case 4126:
                    ret = sRes.getString(R.string.turquoise);
                    break;
                case 4135:
                    ret = sRes.getString(R.string.fade);
                    break;
                case 4137:
                    ret = sRes.getString(R.string.greyscale);
                    break;
                case 4134:
                    ret = sRes.getString(R.string.vignette);
                    break;
                case 4131:
                    ret = sRes.getString(R.string.posterize);
                    break;
                case 4132:
                    ret = sRes.getString(R.string.gothic_noir);
                    break;
                case 4136:
                    ret = sRes.getString(R.string.nostalgia);
                    break;
                case 4115:
                    ret = sRes.getString(R.string.softglow);
                    break;
                case 4130:
                    ret = sRes.getString(R.string.popart);
                    break;
            }
        } else {
            ret = " ";
        }
        return ret;
    }

    /**
     * Runs engine creation on a background thread so the slow setup stays off the caller's thread.
     */
    public static class InitGPUEngine extends AsyncTask<Void, Void, Void> {
        /**
         * Stores the GL context in the shared static field, so the latest task constructed decides
         * which context the GPU thumbnails use.
         */
        public InitGPUEngine(GLContext context) {
            mContext = context;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            Log.d(TAG, " initialised secimaging instance in icondata ");
            // The new instance replaces any existing one without releasing it first.
            mSecImaging = Utils.getNewSecImagingInstance(mContext.getAppContext(), "ICON DATA");
            isInitGPUEngine = true;
            // Starts as an empty map; getGPUThumbNail overwrites it with Constants.getMappingIds()
            // on each request.
            mappingGPUIds = new SparseIntArray();
            return null;
        }
    }
}
