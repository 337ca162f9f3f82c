/*
 * Edit content that selects the drawing path in both connectors and can carry an image-to-prompt
 * request. Both constructors set only the fourteen shared values, so useStg, useDev,
 * serviceVersion and the nested request must be copied by hand, as clone does. Every new instance,
 * a clone included, gets a new logId from the base class initializer.
 */
package com.samsung.android.lvmmanager.ai.type;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.lvmmanager.ai.AIDelegate;

public class AIDrawingRequestContent extends EditImageRequestContent {
    private ImageToPromptRequestContent imageToPromptRequestContent;

    public AIDrawingRequestContent(@NonNull Bitmap baseImage, @NonNull Bitmap maskImage, @Nullable Rect baseImageRect, @Nullable Rect innerRect, boolean useHumanFilterPreProcessing, boolean useObjectRemoval, boolean useMirrorPadding, boolean useHumanFilterPostProcessing, boolean useAnchorMask, boolean useConvert128ToWhite, int sampleCount, AIDelegate.RESPONSE_IMAGE_TYPE responseImageType, boolean useMaskExtension, String prompt) {
        super(baseImage, maskImage, baseImageRect, innerRect, useHumanFilterPreProcessing, useObjectRemoval, useMirrorPadding, useHumanFilterPostProcessing, useAnchorMask, useConvert128ToWhite, sampleCount, responseImageType, useMaskExtension, prompt);
    }
    /**
     * Shares the source's Bitmap and Rect objects. It does not copy the source's logId, useStg,
     * useDev, serviceVersion or nested request.
     */
    public AIDrawingRequestContent(EditImageRequestContent editImageRequestContent) {
        super(
                editImageRequestContent.baseImage,
                editImageRequestContent.maskImage,
                editImageRequestContent.baseImageRect,
                editImageRequestContent.innerRect,
                editImageRequestContent.useHumanFilterPreProcessing,
                editImageRequestContent.useObjectRemoval,
                editImageRequestContent.useMirrorPadding,
                editImageRequestContent.useHumanFilterPostProcessing,
                editImageRequestContent.useAnchorMask,
                editImageRequestContent.useConvert128ToWhite,
                editImageRequestContent.sampleCount,
                editImageRequestContent.responseImageType,
                editImageRequestContent.useMaskExtension,
                editImageRequestContent.prompt);
    }

    public ImageToPromptRequestContent getImageToPromptRequestContent() {
        return imageToPromptRequestContent;
    }

    public void setImageToPromptRequestContent(ImageToPromptRequestContent imageToPromptRequestContent) {
        this.imageToPromptRequestContent = imageToPromptRequestContent;
    }

    @Override
    public @NonNull AIDelegate.RequestContent clone() {
        AIDrawingRequestContent cloned = new AIDrawingRequestContent(this);
        // The nested request is cloned only when set, so the clone never shares it with the
        // original.
        if (imageToPromptRequestContent != null) {
            cloned.setImageToPromptRequestContent((ImageToPromptRequestContent) imageToPromptRequestContent.clone());
        }
        // This class declares none of these three fields, so the assignments reach the fields of
        // EditImageRequestContent.
        cloned.useStg = useStg;
        cloned.useDev = useDev;
        cloned.serviceVersion = serviceVersion;
        return cloned;
    }
}
