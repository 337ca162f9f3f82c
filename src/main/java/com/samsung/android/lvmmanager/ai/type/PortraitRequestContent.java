/*
 * Carries a portrait edit request: the fourteen EditImageRequestContent fields plus a style,
 * bounding box, seed, request count, two control weights and an optional service version.
 * Constructors either copy the base fields from an existing content or take every field
 * explicitly. Copying leaves the portrait fields at their defaults, except style in the
 * two-argument form. The bitmap-only form fills the base fields with fixed values. Setters return
 * this so calls can chain, and several log through LogFilter. clone() rebuilds through the full
 * constructor, then copies by hand the fields that have no constructor parameter.
 */
package com.samsung.android.lvmmanager.ai.type;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.lvmmanager.ai.AIDelegate;
import com.samsung.android.lvmmanager.ai.direct.scs.ImagenServiceVersion;
import com.samsung.android.lvmmanager.utils.LogFilter;

public class PortraitRequestContent extends EditImageRequestContent {

    private static final String TAG = "PortraitRequestContent";

    /**
     * Every constructor ends up with these defaults, because the two that delegate through
     * this(...) reach one that runs the field initializers after its super call.
     */
    private static final int REQUEST_COUNT_DEFAULT = 4;
    private static final float ID_CONTROL_DEFAULT = 0.9f;
    private static final float STRUCT_CONTROL_DEFAULT = 0.6f;

    public int requestCnt = REQUEST_COUNT_DEFAULT;
    public float idCtrl = ID_CONTROL_DEFAULT;
    public float structCtrl = STRUCT_CONTROL_DEFAULT;
    @NonNull public String style;
    @NonNull public Rect boundingBox;

    /**
     * Stays 0 when built from an existing content, until setSeedNum is called.
     */
    public int seedNum;

    /**
     * No constructor assigns this, so it is null until setServiceVersion is called or clone copies
     * it.
     */
    @Nullable
    public ImagenServiceVersion serviceVersion;

    /**
     * Copies the base fields through the constructor below, then sets only style; boundingBox
     * stays null and seedNum 0.
     */
    public PortraitRequestContent(EditImageRequestContent content, String style) {
        this(content);
        this.style = style;
    }

    /**
     * Argument order must match the superclass's; several adjacent booleans would still compile if
     * two were swapped.
     */
    public PortraitRequestContent(EditImageRequestContent content) {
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

    /**
     * Fills the base fields with no mask, no rects, all six processing flags off, one sample, a
     * BITMAP response, no mask extension and an empty prompt.
     */
    public PortraitRequestContent(@NonNull Bitmap baseImage, String style, Rect boundingBox, int seedNum) {
        this(baseImage,
                null,
                null,
                null,
                false,
                false,
                false,
                false,
                false,
                false,
                1,
                AIDelegate.RESPONSE_IMAGE_TYPE.BITMAP,
                false,
                "",
                style,
                boundingBox,
                seedNum);
    }

    public PortraitRequestContent(
            @NonNull Bitmap baseImage,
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
            boolean useMaskExtension,
            @Nullable String prompt,
            String style,
            Rect boundingBox,
            int seedNum) {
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
                useMaskExtension,
                prompt);
        // Portrait fields are set after super returns; requestCnt, idCtrl and structCtrl keep
        // their defaults here.
        this.style = style;
        this.boundingBox = boundingBox;
        this.seedNum = seedNum;
    }

    @Override
    @NonNull
    public AIDelegate.RequestContent clone() {
        // serviceVersion, requestCnt, idCtrl and structCtrl have no constructor parameter, so
        // they are copied onto the clone after construction.
        PortraitRequestContent cloned = new PortraitRequestContent(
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
                prompt,
                style,
                boundingBox,
                seedNum);
        cloned.serviceVersion = serviceVersion;
        cloned.requestCnt = requestCnt;
        cloned.idCtrl = idCtrl;
        cloned.structCtrl = structCtrl;
        // useStg and useDev are inherited and are not constructor parameters, so they are copied
        // by hand; without these lines the clone would keep whatever the superclass constructor
        // gives them.
        cloned.useStg = useStg;
        cloned.useDev = useDev;
        return cloned;
    }

    public PortraitRequestContent setStyle(String style) {
        LogFilter.i(TAG, "@setStyle, " + style);
        this.style = style;
        return this;
    }

    /**
     * Stores the value as given, like setStructControl and setRequestCount; no range check is
     * made.
     */
    public PortraitRequestContent setIDControl(float idControl) {
        this.idCtrl = idControl;
        return this;
    }

    public PortraitRequestContent setStructControl(float structControl) {
        this.structCtrl = structControl;
        return this;
    }

    public PortraitRequestContent setRequestCount(int requestCnt) {
        this.requestCnt = requestCnt;
        return this;
    }

    /**
     * Logs only the call, not the rectangle's values.
     */
    public PortraitRequestContent setBoundingBox(Rect boundingBox) {
        LogFilter.i(TAG, "@setBoundingBox");
        this.boundingBox = boundingBox;
        return this;
    }

    public PortraitRequestContent setSeedNum(int seedNum) {
        LogFilter.i(TAG, "@setSeedNum, " + seedNum);
        this.seedNum = seedNum;
        return this;
    }

    public PortraitRequestContent setServiceVersion(ImagenServiceVersion version) {
        LogFilter.i(TAG, "@setServiceVersion");
        this.serviceVersion = version;
        return this;
    }

}
