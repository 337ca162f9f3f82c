/*
 * Edit content for sketch-guided edits. It is built from an existing EditImageRequestContent,
 * takes that content's fourteen constructor values, and can carry an image-to-prompt request. Its
 * own serviceVersion, useStg and useDev hide the parent fields of the same names. Code that holds
 * it as EditImageRequestContent, as SCSAccessServer.runEditImage does, reads the parent fields,
 * which the constructor leaves false and null.
 */
package com.samsung.android.lvmmanager.ai.type;

import androidx.annotation.NonNull;

import com.samsung.android.lvmmanager.ai.AIDelegate;
import com.samsung.android.lvmmanager.ai.direct.scs.ImagenServiceVersion;

public class SketchGuidedEditingRequestContent extends EditImageRequestContent {
    private ImageToPromptRequestContent imageToPromptRequestContent;
    public ImagenServiceVersion serviceVersion;
    public boolean useStg = false;
    public boolean useDev = false;

    /**
     * Bitmaps and rects are shared with the source. Its logId and routing fields are not copied.
     */
    public SketchGuidedEditingRequestContent(EditImageRequestContent editImageRequestContent) {
        super(editImageRequestContent.baseImage,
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
        // The intermediate EditImageRequestContent exists only to feed the constructor with the
        // current values.
        SketchGuidedEditingRequestContent clonedRequest = new SketchGuidedEditingRequestContent(
                new EditImageRequestContent(baseImage, maskImage, baseImageRect, innerRect, useHumanFilterPreProcessing, useObjectRemoval, useMirrorPadding, useHumanFilterPostProcessing,
                        useAnchorMask, useConvert128ToWhite, sampleCount, responseImageType, useMaskExtension, prompt));
        // imageToPromptRequestContent is cloned only when it has been set.
        if (imageToPromptRequestContent != null) {
            clonedRequest.setImageToPromptRequestContent((ImageToPromptRequestContent) imageToPromptRequestContent.clone());
        }
        // useDev, useStg and serviceVersion are copied to the clone.
        clonedRequest.useDev = this.useDev;
        // These assignments reach the fields declared here. The parent's fields of the same names
        // in the clone keep false, false and null.
        clonedRequest.useStg = this.useStg;
        clonedRequest.serviceVersion = this.serviceVersion;
        return clonedRequest;
    }
}
