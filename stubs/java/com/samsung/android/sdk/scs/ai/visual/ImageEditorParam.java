// Stand-in for the SCS SDK edit request builders (the vendor AI service SDK can't be had): put the request's values into a bundle under the visual service's keys.
package com.samsung.android.sdk.scs.ai.visual;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import com.samsung.android.visual.ai.sdkcommon.image.ImageEditorConst;

public final class ImageEditorParam {
    public static final String REQUEST_PORTRAIT = "portrait";
    public static final String REQUEST_PET_PORTRAIT = "petPortrait";
    public static final String KEY_SEED_INDEX = "seedIndex";

    private ImageEditorParam() {
    }

    public static class ParamBuilder {
        public BitmapParamBuilder asBitmap() {
            return new BitmapParamBuilder();
        }
    }

    public static class BitmapParamBuilder {
        final Bundle mBundle = new Bundle();

        BitmapParamBuilder() {
            mBundle.putString(ImageEditorConst.KEY_PARAM_INPUT_TYPE, ImageEditorConst.PARAM_TYPE_BITMAP);
            mBundle.putInt(ImageEditorConst.KEY_PARAM_SAMPLE_COUNT, 1);
        }

        public BitmapParamBuilder input(Bitmap bitmap) {
            mBundle.putParcelable(ImageEditorConst.KEY_PARAM_INPUT_BITMAP, bitmap);
            return this;
        }

        public BitmapParamBuilder sampleCount(int count) {
            mBundle.putInt(ImageEditorConst.KEY_PARAM_SAMPLE_COUNT, count);
            return this;
        }

        public PortraitModeBuilder asPortraitMode() {
            mBundle.putString(ImageEditorConst.KEY_PARAM_REQUEST_TYPE, REQUEST_PORTRAIT);
            return new PortraitModeBuilder(mBundle);
        }

        public PetPortraitModeBuilder<Bitmap> asPetPortraitMode() {
            mBundle.putString(ImageEditorConst.KEY_PARAM_REQUEST_TYPE, REQUEST_PET_PORTRAIT);
            return new PetPortraitModeBuilder<>(mBundle);
        }
    }

    public static class PortraitModeBuilder {
        private final Bundle mBundle;

        PortraitModeBuilder(Bundle bundle) {
            mBundle = bundle;
        }

        public PortraitModeBuilder style(String style) {
            mBundle.putString(ImageEditorConst.KEY_PARAM_PORTRAIT_STYLE, style);
            return this;
        }

        public PortraitModeBuilder identityControl(float value) {
            mBundle.putFloat(ImageEditorConst.KEY_PARAM_PORTRAIT_IDENTITY_CONTROL, value);
            return this;
        }

        public PortraitModeBuilder structureControl(float value) {
            mBundle.putFloat(ImageEditorConst.KEY_PARAM_PORTRAIT_STRUCTURE_CONTROL, value);
            return this;
        }

        public PortraitModeBuilder faceRect(Rect rect) {
            mBundle.putParcelable(ImageEditorConst.KEY_PARAM_PORTRAIT_FACE_RECT_BY_USER, rect);
            return this;
        }

        public PortraitModeBuilder seedIndex(int seed) {
            mBundle.putInt(KEY_SEED_INDEX, seed);
            return this;
        }

        public Bundle build() {
            return mBundle;
        }
    }

    public static class PetPortraitModeBuilder<T> {
        private final Bundle mBundle;

        PetPortraitModeBuilder(Bundle bundle) {
            mBundle = bundle;
        }

        public PetPortraitModeBuilder<T> style(String style) {
            mBundle.putString(ImageEditorConst.KEY_PARAM_PORTRAIT_STYLE, style);
            return this;
        }

        public PetPortraitModeBuilder<T> petPortraitInputType(int inputType) {
            mBundle.putInt(ImageEditorConst.KEY_PARAM_PET_PORTRAIT_INPUT_TYPE, inputType);
            return this;
        }

        public PetPortraitModeBuilder<T> regionOfInterest(Rect rect) {
            mBundle.putParcelable(ImageEditorConst.KEY_PARAM_ALPHA_RECT, rect);
            return this;
        }

        public PetPortraitModeBuilder<T> seedIndex(int seed) {
            mBundle.putInt(KEY_SEED_INDEX, seed);
            return this;
        }

        public PetPortraitModeBuilder<T> userInput(String text) {
            mBundle.putString(ImageEditorConst.KEY_PARAM_USER_INPUT, text);
            return this;
        }

        public Bundle build() {
            return mBundle;
        }
    }
}
