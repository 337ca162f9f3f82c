/*
 * Represents a text-guided edit request whose constructors take only EditImageRequestContent
 * fields. One constructor takes them explicitly with mask extension forced off; the other copies
 * all fourteen from an existing content. clone() builds a plain EditImageRequestContent and wraps
 * it through the copy constructor. It then carries over useDev, useStg and serviceVersion, which
 * are not constructor arguments.
 */
package com.samsung.android.lvmmanager.ai.type;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.lvmmanager.ai.AIDelegate;

public class TextGuidedEditingRequestContent extends EditImageRequestContent {

    private ImageToPromptRequestContent imageToPromptRequestContent;

    public TextGuidedEditingRequestContent(@NonNull Bitmap baseImage,
                               @NonNull Bitmap maskImage,
                               @Nullable Rect baseImageRect,
                               @Nullable Rect innerRect,
                               boolean useHumanFilterPreProcessing,
                               boolean useObjectRemoval,
                               boolean useMirrorPadding,
                               boolean useHumanFilterPostProcessing,
                               boolean useAnchorMask,
                               boolean useConvert128ToWhite,
                               int sampleCount,
                               AIDelegate.RESPONSE_IMAGE_TYPE responseImageType,
                               String prompt) {
        // Passes false for useMaskExtension, so this path never enables it, while the copy
        // constructor keeps the source's value.
        super(
                baseImage,
                maskImage,
                baseImageRect,
                innerRect,
                useHumanFilterPreProcessing,
                useObjectRemoval,
                useMirrorPadding,
                useHumanFilterPostProcessing,
                useAnchorMask,
                useConvert128ToWhite,
                sampleCount,
                responseImageType,
                false,
                prompt);
    }

    /**
     * Accepts any EditImageRequestContent, but only base fields carry over, so passing a
     * PortraitRequestContent drops its style, boundingBox and seed.
     */
    public TextGuidedEditingRequestContent(EditImageRequestContent content) {
        super(
                content.baseImage,
                content.maskImage,
                content.baseImageRect,
                content.innerRect,
                content.useHumanFilterPreProcessing,
                content.useObjectRemoval,
                content.useMirrorPadding,
                content.useHumanFilterPostProcessing,
                content.useAnchorMask,
                content.useConvert128ToWhite,
                content.sampleCount,
                content.responseImageType,
                content.useMaskExtension,
                content.prompt);
    }

    @Override
    @NonNull
    public AIDelegate.RequestContent clone() {
        // The intermediate plain object exists only to feed the copy constructor, which keeps
        // useMaskExtension as it is rather than forcing it false.
        EditImageRequestContent content = new EditImageRequestContent(
                baseImage,
                maskImage,
                baseImageRect,
                innerRect,
                useHumanFilterPreProcessing,
                useObjectRemoval,
                useMirrorPadding,
                useHumanFilterPostProcessing,
                useAnchorMask,
                useConvert128ToWhite,
                sampleCount,
                responseImageType,
                useMaskExtension,
                prompt);
        // The variable keeps its base type, but the returned object is a
        // TextGuidedEditingRequestContent.
        content = new TextGuidedEditingRequestContent(content);
        // These are set on the final object because the copy constructor does not pass them, so
        // setting them on the intermediate would be lost.
        content.useDev = useDev;
        content.useStg = useStg;
        content.serviceVersion = serviceVersion;
        return content;
    }

}
