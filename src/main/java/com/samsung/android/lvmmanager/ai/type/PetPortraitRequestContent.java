package com.samsung.android.lvmmanager.ai.type;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.lvmmanager.ai.AIDelegate;
import com.samsung.android.lvmmanager.ai.direct.scs.ImagenServiceVersion;

public class PetPortraitRequestContent extends EditImageRequestContent {
    /**
     * This field hides the inherited useDev. Code reading through an EditImageRequestContent
     * reference sees the parent field, not this one.
     */
    public boolean useDev;

    /** Pet class name, sent as the portrait style. */
    @NonNull public String style;
    /** Where the pet is in the base image. */
    @NonNull public Rect boundingBox;
    /** Which crop of the pet the image is (face or body), sent as the input type. */
    public int inputType;
    public int seedNum;
    @Nullable public String userInput;
    @Nullable public ImagenServiceVersion serviceVersion;

    public PetPortraitRequestContent(@NonNull Bitmap baseImage, @NonNull Bitmap maskImage, @Nullable Rect baseImageRect, @Nullable Rect innerRect, boolean useHumanFilterPreProcessing, boolean useObjectRemoval, boolean useMirrorPadding, boolean useHumanFilterPostProcessing, boolean useAnchorMask, boolean useConvert128ToWhite, int sampleCount, AIDelegate.RESPONSE_IMAGE_TYPE responseImageType, boolean useMaskExtension, @Nullable String prompt, String petNameClass, Rect pixel, int sizeType) {
        super(baseImage, maskImage, baseImageRect, innerRect, useHumanFilterPreProcessing, useObjectRemoval, useMirrorPadding, useHumanFilterPostProcessing, useAnchorMask, useConvert128ToWhite, sampleCount, responseImageType, useMaskExtension, prompt);
        this.style = petNameClass;
        this.boundingBox = pixel;
        this.inputType = sizeType;
    }

    @Override
    public @NonNull AIDelegate.RequestContent clone() {
        // The constructor takes the style, bounding box and input type; the rest, and the parent
        // fields that useDev and serviceVersion hide, are copied after construction.
        PetPortraitRequestContent cloned = new PetPortraitRequestContent(baseImage, maskImage, baseImageRect, innerRect, useHumanFilterPreProcessing, useObjectRemoval, useMirrorPadding, useHumanFilterPostProcessing,
                useAnchorMask, useConvert128ToWhite, sampleCount, responseImageType, useMaskExtension, prompt, style, boundingBox, inputType);
        cloned.seedNum = seedNum;
        cloned.userInput = userInput;
        cloned.serviceVersion = serviceVersion;
        cloned.useDev = useDev;
        cloned.useStg = useStg;
        ((EditImageRequestContent) cloned).useDev = super.useDev;
        ((EditImageRequestContent) cloned).serviceVersion = super.serviceVersion;
        return cloned;
    }
}
