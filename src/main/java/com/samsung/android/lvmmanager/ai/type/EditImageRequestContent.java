/*
 * Base content for image edit requests: the images, optional rects and prompt, sample count,
 * processing flags, response image type and routing fields. The only constructor sets fourteen of
 * them. useStg, useDev and serviceVersion start as false, false and null and are set afterwards.
 * Connector sources dispatch on the subclass, so subclasses reuse this constructor and add their
 * own fields.
 */
package com.samsung.android.lvmmanager.ai.type;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.lvmmanager.ai.AIDelegate;
import com.samsung.android.lvmmanager.ai.direct.scs.ImagenServiceVersion;

public class EditImageRequestContent extends AIDelegate.RequestContent {
    private final static int SAMPLE_COUNT_DEFAULT = 1;

    @NonNull
    public Bitmap baseImage;
    @NonNull
    public Bitmap maskImage;
    @Nullable
    public Rect baseImageRect;
    @Nullable
    public Rect innerRect;
    @Nullable
    public String prompt = null;
    /**
     * Sent to the cloud model as sampleCount.
     */
    public int sampleCount = SAMPLE_COUNT_DEFAULT;
    public boolean useHumanFilterPreProcessing = false;
    /**
     * The only constructor overwrites every initializer that has one, so these defaults never
     * survive construction.
     */
    public boolean useObjectRemoval = true;
    public boolean useMirrorPadding = false;
    public boolean useHumanFilterPostProcessing = false;
    public boolean useAnchorMask = false;
    public boolean useConvert128ToWhite = false;
    /**
     * SCSAccessServer passes useDev and useStg to pick the config server, and dev wins when both
     * are true.
     */
    public boolean useStg;
    public boolean useDev;
    /**
     * Only BASE64 and BYTE_ARRAY_JPEG_ENCODED have a sender in the connectors shown. BITMAP or
     * null gets none.
     */
    public AIDelegate.RESPONSE_IMAGE_TYPE responseImageType;
    public boolean useMaskExtension = false;
    public ImagenServiceVersion serviceVersion;

    public EditImageRequestContent(@NonNull Bitmap baseImage, @NonNull Bitmap maskImage, @Nullable Rect baseImageRect, @Nullable Rect innerRect, boolean useHumanFilterPreProcessing,
                                   boolean useObjectRemoval, boolean useMirrorPadding, boolean useHumanFilterPostProcessing, boolean useAnchorMask,
                                   boolean useConvert128ToWhite, int sampleCount, AIDelegate.RESPONSE_IMAGE_TYPE responseImageType,
                                   boolean useMaskExtension, @Nullable String prompt) {
        this.baseImage = baseImage;
        this.maskImage = maskImage;
        this.baseImageRect = baseImageRect;
        this.innerRect = innerRect;
        this.useHumanFilterPreProcessing = useHumanFilterPreProcessing;
        this.useObjectRemoval = useObjectRemoval;
        this.useMirrorPadding = useMirrorPadding;
        this.useHumanFilterPostProcessing = useHumanFilterPostProcessing;
        this.useAnchorMask = useAnchorMask;
        this.useConvert128ToWhite = useConvert128ToWhite;
        this.sampleCount = sampleCount;
        this.responseImageType = responseImageType;
        this.useMaskExtension = useMaskExtension;
        this.prompt = prompt;
    }
    @Override
    public @NonNull AIDelegate.RequestContent clone() {
        // The fourteen constructor values, useStg, useDev and serviceVersion are carried over,
        // and the same Bitmap and Rect objects are shared.
        EditImageRequestContent copy = new EditImageRequestContent(baseImage, maskImage, baseImageRect, innerRect, useHumanFilterPreProcessing, useObjectRemoval, useMirrorPadding, useHumanFilterPostProcessing,
                useAnchorMask, useConvert128ToWhite, sampleCount, responseImageType, useMaskExtension, prompt);
        copy.useStg = useStg;
        copy.useDev = useDev;
        copy.serviceVersion = serviceVersion;
        return copy;
    }
}
