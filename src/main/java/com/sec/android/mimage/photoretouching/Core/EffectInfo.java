/*
 * Holds one edit step as a private instance of a single effect type, or of a rotate paired with a
 * mirror, filled by the matching constructor through that effect's copy method. applyOriginal
 * replays the step by delegating to whichever effect is present. The size getters report the first
 * present effect in a fixed priority order, which gives callers one interface over many effect
 * types. Crop entries also expose their preview buffer and size, and resize entries carry their
 * horizontal and vertical scale factors. destroy releases the held effect and clears its
 * reference.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.graphics.Bitmap;

public class EffectInfo {

    /**
     * Scale factors stay 1.0 unless the entry was built from a ResizeEffect, in which case they
     * are taken from it.
     */
    private float mScaleW = 1.0f;
    private float mScaleH = 1.0f;
    private AdjustEffect mAdjustEffect;
    private CropEffect mCrop;
    private EffectEffect mEffectEffect;
    private ColorEffect mColorEffect;
    private ResizeEffect mResizeEffect;
    private PortraitEffect mPortraitEffect;
    private RotateEffect mRotateEffect;
    private MirrorEffect mMirrorEffect;
    private ClearSelectEffect mClearSelectEffect;
    private ImageStickerEffect mImageStickerEffect;
    private PenEffect mPenEffect;
    private FrameEffect mFrameEffect;
    private LabelEffect mLabelEffect;
    private StickerEffect mStickerEffect;
    private ClipboardEffect mClipboardEffect;
    private SelectEffect mSelectEffect;

    /**
     * Each single-argument constructor fills exactly one slot with a fresh instance set up by copy
     * and leaves every other slot null; applyOriginal and the getters rely on that to find the
     * entry's effect.
     */
    public EffectInfo(AdjustEffect effect) {
        mAdjustEffect = new AdjustEffect();
        mAdjustEffect.copy(effect);
    }

    public EffectInfo(ClearSelectEffect effect) {
        mClearSelectEffect = new ClearSelectEffect();
        mClearSelectEffect.copy(effect);
    }

    public EffectInfo(ColorEffect effect) {
        mColorEffect = new ColorEffect();
        mColorEffect.copy(effect);
    }

    public EffectInfo(CropEffect crop) {
        mCrop = new CropEffect();
        mCrop.copy(crop);
    }

    public EffectInfo(EffectEffect effect) {
        mEffectEffect = new EffectEffect();
        mEffectEffect.copy(effect);
    }

    public EffectInfo(ImageStickerEffect effect) {
        mImageStickerEffect = new ImageStickerEffect();
        mImageStickerEffect.copy(effect);
    }

    public EffectInfo(PenEffect effect) {
        mPenEffect = new PenEffect();
        mPenEffect.copy(effect);
    }

    public EffectInfo(FrameEffect effect) {
        mFrameEffect = new FrameEffect();
        mFrameEffect.copy(effect);
    }
    public EffectInfo(LabelEffect effect) {
        mLabelEffect = new LabelEffect();
        mLabelEffect.copy(effect);
    }
    public EffectInfo(StickerEffect effect) {
        mStickerEffect = new StickerEffect();
        mStickerEffect.copy(effect);
    }
    public EffectInfo(ClipboardEffect effect) {
        mClipboardEffect = new ClipboardEffect();
        mClipboardEffect.copy(effect);
    }
    public EffectInfo(SelectEffect effect) {
        mSelectEffect = new SelectEffect();
        mSelectEffect.copy(effect);
    }
    public EffectInfo(PortraitEffect effect) {
        mPortraitEffect = new PortraitEffect();
        mPortraitEffect.copy(effect);
    }

    public EffectInfo(ResizeEffect effect) {
        mResizeEffect = new ResizeEffect();
        mResizeEffect.copy(effect);
        // The scales are read from the new instance after copy(), so they carry the copied values.
        mScaleW = mResizeEffect.mScaleW;
        mScaleH = mResizeEffect.mScaleH;
    }

    public EffectInfo(RotateEffect effect) {
        mRotateEffect = new RotateEffect();
        mRotateEffect.copy(effect);
    }

    /**
     * Fills two slots, but applyOriginal, getWidth and getHeight only consult mRotateEffect of the
     * pair.
     */
    public EffectInfo(RotateEffect rotateEffect, MirrorEffect effect) {
        mRotateEffect = new RotateEffect();
        mRotateEffect.copy(rotateEffect);
        mMirrorEffect = new MirrorEffect();
        mMirrorEffect.copy(effect);
    }

    /**
     * Recognises only the name CROP, and returns true only when the entry holds a crop; view must
     * be non-null because equals is called on it.
     */
    public boolean isView(String view) {
        if (view.equals("CROP") && mCrop != null)
            return true;
        return false;
    }

    /**
     * Calls applyOriginal on every held effect in a fixed order and returns the last result; with
     * a single slot filled, that is simply that effect's output, and with none filled it is null.
     */
    public int[] applyOriginal() {
        int[] output = null;

        if (mColorEffect != null) {
            output = mColorEffect.applyOriginal();
        }

        if (mEffectEffect != null) {
            output = mEffectEffect.applyOriginal();
        }

        if (mAdjustEffect != null) {
            output = mAdjustEffect.applyOriginal();
        }

        if (mPortraitEffect != null) {
            output = mPortraitEffect.applyOriginal();
        }

        if (mResizeEffect != null) {
            output = mResizeEffect.applyOriginal();
        }

        if (mCrop != null) {
            output = mCrop.applyOriginal();
        }

        if (mRotateEffect != null) {
            output = mRotateEffect.applyOriginal();
        }

        if (mClearSelectEffect != null) {
            output = mClearSelectEffect.applyOriginal();
        }
        if (mImageStickerEffect != null) {
            output = mImageStickerEffect.applyOriginal();
        }
        if (mPenEffect != null) {
            output = mPenEffect.applyOriginal();
        }
        if (mFrameEffect != null) {
            output = mFrameEffect.applyOriginal();
        }
        if (mLabelEffect != null) {
            output = mLabelEffect.applyOriginal();
        }
        if (mStickerEffect != null) {
            output = mStickerEffect.applyOriginal();
        }
        if (mClipboardEffect != null) {
            output = mClipboardEffect.applyOriginal();
        }
        if (mSelectEffect != null) {
            output = mSelectEffect.applyOriginal();
        }
        return output;
    }

    /**
     * The preview buffer and size come only from a crop entry; every other entry gives null and 0.
     */
    public int[] getPreviewBuffer() {
        if (mCrop != null) {
            return mCrop.getPreviewBuffer();
        }
        return null;
    }

    public int getPreviewWidth() {
        if (mCrop != null) {
            return mCrop.getPreviewWidth();
        }
        return 0;
    }

    public int getPreviewHeight() {
        if (mCrop != null) {
            return mCrop.getPreviewHeight();
        }
        return 0;
    }

    /**
     * Returns null for every mode.
     */
    public Bitmap applyImage(int advanceMode) {
        return null;
    }

    /**
     * Checks the slots in priority order, colour first, and returns the width of the first present
     * effect; an entry holding only a ClearSelectEffect falls through to 0, because clear-select
     * has no branch here.
     */
    public int getWidth() {
        if (mColorEffect != null) {
            return mColorEffect.getWidth();
        } else if (mEffectEffect != null) {
            return mEffectEffect.getWidth();
        } else if (mAdjustEffect != null) {
            return mAdjustEffect.getWidth();
        } else if (mPortraitEffect != null) {
            return mPortraitEffect.getWidth();
        } else if (mResizeEffect != null) {
            return mResizeEffect.getWidth();
        } else if (mCrop != null) {
            return mCrop.getWidth();
        } else if (mRotateEffect != null) {
            return mRotateEffect.getWidth();
        } else if (mImageStickerEffect != null) {
            return mImageStickerEffect.getWidth();
        } else if (mPenEffect != null) {
            return mPenEffect.getWidth();
        } else if (mFrameEffect != null) {
            return mFrameEffect.getWidth();
        } else if (mLabelEffect != null) {
            return mLabelEffect.getWidth();
        } else if (mStickerEffect != null) {
            return mStickerEffect.getWidth();
        } else if (mClipboardEffect != null) {
            return mClipboardEffect.getWidth();
        } else if (mSelectEffect != null) {
            return mSelectEffect.getWidth();
        } else {
            return 0;
        }
    }

    /**
     * Uses the same priority order as getWidth, so width and height always come from the same
     * effect.
     */
    public int getHeight() {
        if (mColorEffect != null) {
            return mColorEffect.getHeight();
        } else if (mEffectEffect != null) {
            return mEffectEffect.getHeight();
        } else if (mAdjustEffect != null) {
            return mAdjustEffect.getHeight();
        } else if (mPortraitEffect != null) {
            return mPortraitEffect.getHeight();
        } else if (mResizeEffect != null) {
            return mResizeEffect.getHeight();
        } else if (mCrop != null) {
            return mCrop.getHeight();
        } else if (mRotateEffect != null) {
            return mRotateEffect.getHeight();
        } else if (mImageStickerEffect != null) {
            return mImageStickerEffect.getHeight();
        } else if (mPenEffect != null) {
            return mPenEffect.getHeight();
        } else if (mFrameEffect != null) {
            return mFrameEffect.getHeight();
        } else if (mLabelEffect != null) {
            return mLabelEffect.getHeight();
        } else if (mStickerEffect != null) {
            return mStickerEffect.getHeight();
        } else if (mClipboardEffect != null) {
            return mClipboardEffect.getHeight();
        } else if (mSelectEffect != null) {
            return mSelectEffect.getHeight();
        } else {
            return 0;
        }
    }

    public float getScaleW() {
        return mScaleW;
    }

    public float getScaleH() {
        return mScaleH;
    }

    /**
     * Releases the held effect; colour, effect, adjust, portrait, crop, image sticker and pen get
     * a destroy call before their reference is cleared, while resize, rotate, mirror and
     * clear-select are only dereferenced.
     */
    public void destroy() {

        if (mColorEffect != null) {
            mColorEffect.destroy();
            mColorEffect = null;
        }

        if (mEffectEffect != null) {
            mEffectEffect.destroy();
            mEffectEffect = null;
        }

        if (mAdjustEffect != null) {
            mAdjustEffect.destroy();
            mAdjustEffect = null;
        }

        if (mPortraitEffect != null) {
            mPortraitEffect.destroy();
            mPortraitEffect = null;
        }

        if (mResizeEffect != null) {
            mResizeEffect = null;
        }

        if (mCrop != null) {
            // Crop, image sticker and pen expose Destroy with a capital D, unlike the destroy
            // method called on the other types.
            mCrop.Destroy();
            mCrop = null;
        }

        if (mRotateEffect != null) {
            mRotateEffect = null;
        }

        if (mMirrorEffect != null) {
            mMirrorEffect = null;
        }

        if (mClearSelectEffect != null) {
            mClearSelectEffect = null;
        }
        if (mImageStickerEffect != null) {
            mImageStickerEffect.Destroy();
            mImageStickerEffect = null;
        }
        if (mPenEffect != null) {
            mPenEffect.Destroy();
            mPenEffect = null;
        }
    }

}
