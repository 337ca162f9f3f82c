/*
 * Builds the protobuf request for sketch-guided image editing from a
 * SketchGuidedEditingRequestContent. make encodes up to four images through ImageTypeBuilder: a
 * sketch, an optional sketch-and-base composite, the base and the mask. It returns null when a
 * required one is missing and logs their sizes through printImageInfo. It then fills a
 * SketchGuidedEditingRequestBuilder field by field, setting each field's presence bit, and builds
 * the message. printImageInfo only writes byte counts to Logger under the content's logId and does
 * not affect the request.
 */
package com.samsung.android.lvmmanager.ai.direct.scs;

import proto.EditDetailLevel;
import scsvision.Image;
import proto.SketchGuidedEditingRequest;
import proto.SketchGuidedEditingRequestBuilder;

import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.SingleFieldBuilderV3;
import com.samsung.android.lvmmanager.ai.AIDelegate;
import com.samsung.android.lvmmanager.ai.direct.SCSAccessServer;
import com.samsung.android.lvmmanager.ai.type.SketchGuidedEditingRequestContent;
import com.samsung.android.lvmmanager.utils.LogFilter;
import com.samsung.android.lvmmanager.utils.StringUtil;
import com.samsung.android.lvmmanager.utils.Utils;
import com.samsung.android.lvmmanager.utils.logger.LogItemTemplate;
import com.samsung.android.lvmmanager.utils.logger.LogRequestInputInfo;
import com.samsung.android.lvmmanager.utils.logger.LogRequestInputTotalSize;
import com.samsung.android.lvmmanager.utils.logger.Logger;

import java.util.ArrayList;
import java.util.Objects;

public class SketchGuidedEditingRequestMaker {
    private static final String TAG = "SketchGuidedEditingRequestMaker";
    private static final int COMPRESSION_QUALITY_DEFAULT = 100;
    /**
     * Quality values handed to ImageTypeBuilder.build for each image kind and repeated in the size
     * logs; all of them are 100 here.
     */
    private static final int COMPRESSION_QUALITY_MASK = 100 ;
    private static final int COMPRESSION_QUALITY_SKETCH = 100 ;
    private static final int COMPRESSION_QUALITY_SKETCH_BASE_COMBINED = 100 ;

    private static final int COMPRESSION_QUALITY_BASE = 100 ;


    /**
     * Returns the built SketchGuidedEditingRequest, or null when the input image list is null or
     * empty or when sketch, base or mask cannot be encoded. The content must be a
     * SketchGuidedEditingRequestContent, or the cast below throws ClassCastException. serviceTag
     * is only logged.
     */
    @Nullable
    public static GeneratedMessageV3 make(@NonNull SCSAccessServer.REQUEST_DATA_TYPE dataType,
            @NonNull AIDelegate.RequestContent requestContent, @Nullable String serviceTag) {
        LogFilter.i(TAG, "@make");
        SketchGuidedEditingRequestContent content = (SketchGuidedEditingRequestContent)requestContent;

        // The first input image is the sketch, so an empty list ends make with null before any
        // encoding.
        if (content.getImageToPromptRequestContent().inputImages == null || content.getImageToPromptRequestContent().inputImages.size() == 0) {
            LogFilter.e(TAG, "@make, inputImages are null or empty");
            return null;
        }

        // Index 0 is always the sketch and index 1, when present, is the sketch-and-base
        // composite. Any images past index 1 are ignored: a list of three yields the sketch from
        // index 0 and the composite from index 1, and index 2 is unused.
        ImageTypeInterface sketch = ImageTypeBuilder.build(content.getImageToPromptRequestContent().inputImages.get(0), dataType, COMPRESSION_QUALITY_SKETCH);
        ImageTypeInterface sketchBasedCombined;
        // A single-image list leaves the composite null, which make tolerates: the request is then
        // built without it and bit 8 stays clear.
        if(content.getImageToPromptRequestContent().inputImages.size() < 2) {
            LogFilter.w(TAG, "@make, inputImages.size is less than 2. no use sketchBaseCombined image " + content.getImageToPromptRequestContent().inputImages.size());
            sketchBasedCombined = null;
        } else {
            LogFilter.i(TAG, "@make, inputImages.size is bigger than 2. use sketchBaseCombined image " + content.getImageToPromptRequestContent().inputImages.size());
            sketchBasedCombined = ImageTypeBuilder.build(content.getImageToPromptRequestContent().inputImages.get(1), dataType, COMPRESSION_QUALITY_SKETCH_BASE_COMBINED);
        }

        // All images are encoded before any null check, so a missing sketch still costs the
        // encoding of base and mask before make returns null.
        ImageTypeInterface base = ImageTypeBuilder.build(content.baseImage, dataType, COMPRESSION_QUALITY_BASE);
        ImageTypeInterface mask = ImageTypeBuilder.build(content.maskImage, dataType, COMPRESSION_QUALITY_MASK);

        if (sketch == null) {
            LogFilter.e(TAG, "@make, sketch is null");
            return null;
        }
        // Only the composite is optional; a null sketch, base or mask each end make with null.
        if (sketchBasedCombined == null) {
            LogFilter.w(TAG, "@make, sketch based combined is null, but no return.");
        }

        if (base == null) {
            LogFilter.e(TAG, "@make, base is null");
            return null;
        }

        if (mask == null) {
            LogFilter.e(TAG, "@make, mask is null");
            return null;
        }

        // Logging happens before the builder is touched, so the size entries reach Logger even if
        // a later requireNonNull or the initialization check throws.
        printImageInfo(dataType, content, sketch, sketchBasedCombined, base, mask, content.sampleCount, content.serviceVersion);

        LogFilter.i(TAG, "@make, sample " + content.sampleCount);
        LogFilter.i(TAG, "@make, prompt " + serviceTag);

        SketchGuidedEditingRequestBuilder builder = SketchGuidedEditingRequest.DEFAULT_INSTANCE.toBuilder();
        builder.sampleCount = content.sampleCount;
        // Each field assignment is paired with its bit in bitField0. The bit
        // records the field as present in the built message.
        builder.bitField0 |= 0x20;

        // set images
        Image sketchImage = sketch.asImage();
        // This is the generated-builder pattern: if a nested field builder already exists, the
        // image must go through it, because buildPartial reads from that builder instead of the
        // plain field.
        SingleFieldBuilderV3 sketchImageBuilder = builder.sketchImageBuilder;
        if (sketchImageBuilder == null) {
            // A null Image throws NullPointerException here instead of making make return
            // null.
            Objects.requireNonNull(sketchImage);
            builder.sketchImage = sketchImage;
        } else {
            sketchImageBuilder.setMessage(sketchImage);
        }
        // Bit 1 marks sketchImage. Base, mask and composite below use bits 2, 4 and 8, sampleCount
        // uses 0x20, serviceVersion 0x40 and detailLevel 0x80.
        builder.bitField0 |= 1;

        Image baseImage = base.asImage();
        SingleFieldBuilderV3 baseImageBuilder = builder.baseImageBuilder;
        if (baseImageBuilder == null) {
            Objects.requireNonNull(baseImage);
            builder.baseImage = baseImage;
        } else {
            baseImageBuilder.setMessage(baseImage);
        }
        builder.bitField0 |= 2;

        Image maskImage = mask.asImage();
        SingleFieldBuilderV3 maskImageBuilder = builder.maskImageBuilder;
        if (maskImageBuilder == null) {
            Objects.requireNonNull(maskImage);
            builder.maskImage = maskImage;
        } else {
            maskImageBuilder.setMessage(maskImage);
        }
        builder.bitField0 |= 4;


        // set detail_level
        EditDetailLevel detailLevel = EditDetailLevel.IN_DETAIL;
        // The detail level is fixed to IN_DETAIL whatever the content holds, and is stored as the
        // enum's wire number in an int field.
        builder.bitField0 |= 0x80;
        builder.detailLevel = detailLevel.getNumber();

        // set sketchBaseCombined image
        if (sketchBasedCombined != null) {
            // Reached only when the list had at least two images and index 1 encoded successfully.
            LogFilter.i(TAG, "@make, add sketchBaseCombined image");
            Image sketchBaseCombinedImage = sketchBasedCombined.asImage();
            SingleFieldBuilderV3 sketchBaseCombinedImageBuilder = builder.sketchBaseCombinedImageBuilder;
            if (sketchBaseCombinedImageBuilder == null) {
                Objects.requireNonNull(sketchBaseCombinedImage);
                builder.sketchBaseCombinedImage = sketchBaseCombinedImage;
            } else {
                sketchBaseCombinedImageBuilder.setMessage(sketchBaseCombinedImage);
            }
            builder.bitField0 |= 8;
        }

        // set service version
        if(content.serviceVersion != null && !StringUtil.isNullOrEmpty(content.serviceVersion.getVersion())) {
            // Reached only for a non-null ServiceVersion with a non-empty version string;
            // otherwise the field and bit 0x40 stay unset and the message carries the proto
            // default.
            LogFilter.i(TAG, "@make, service ver " + content.serviceVersion.getVersion());
            String version = content.serviceVersion.getVersion();
            Objects.requireNonNull(version);
            builder.serviceVersion = version;
            builder.bitField0 |= 0x40;
        }

        // buildPartial followed by isInitialized does what build does. If any required field is
        // unset, make throws UninitializedMessageException instead of returning null.
        SketchGuidedEditingRequest request = builder.buildPartial();
        if (!request.isInitialized()) {
            throw new UninitializedMessageException(request);
        }
        return request;
    }

    /**
     * Writes two Logger entries under content.logId. The first is the total byte count split into
     * sketch-related and generation-related groups. The second is a per-image list of name, pixel
     * size, encoded byte count and quality. The byte counts cast getRaw to ByteString, which is
     * only done for the BYTE_STRING data type.
     */
    private static void printImageInfo (@NonNull SCSAccessServer.REQUEST_DATA_TYPE dataType, @NonNull SketchGuidedEditingRequestContent content,
                                        @NonNull ImageTypeInterface sketch, @Nullable ImageTypeInterface sketchBasedCombined,
                                        @NonNull ImageTypeInterface base, @NonNull ImageTypeInterface mask,
                                        int sample, @Nullable ImagenServiceVersion serviceVersion) {
        LogItemTemplate imageTotalSizeTemplate = new LogRequestInputTotalSize();
        LogItemTemplate imageSizeTemplate = new LogRequestInputInfo();
        long totalSize = 0;
        long genRelatedModelTransferSize = 0;
        long sketchRelatedModelTransferSize = 0;

        ArrayList<LogRequestInputInfo.ImageInfo> imageInfoArrayList = new ArrayList<>();

        // Only BYTE_STRING inputs are measured. For BASE64 or any other type, the image list stays
        // empty and all three sizes stay 0, yet both log entries are still written.
        if (dataType == SCSAccessServer.REQUEST_DATA_TYPE.BYTE_STRING) {
            LogFilter.i(TAG, "@make, Sketch Guided Edit Input");

            Utils.printSize(TAG, "make", "SketchImage", content.getImageToPromptRequestContent().inputImages.get(0), (ByteString) sketch.getRaw(), COMPRESSION_QUALITY_SKETCH);
            imageInfoArrayList.add(new LogRequestInputInfo.ImageInfo("Sketch",
                    new Size(content.getImageToPromptRequestContent().inputImages.get(0).getWidth(), content.getImageToPromptRequestContent().inputImages.get(0).getHeight()),
                    ((ByteString)sketch.getRaw()).size(),
                    COMPRESSION_QUALITY_SKETCH));
            totalSize += ((ByteString)sketch.getRaw()).size();
            // Sketch and composite count toward sketchRelated, base and mask toward genRelated,
            // and totalSize is their sum. For example, sketch 1000 bytes, composite 2000, base
            // 3000 and mask 500 give sketchRelated 3000, genRelated 3500 and totalSize 6500.
            sketchRelatedModelTransferSize += ((ByteString)sketch.getRaw()).size();

            // The composite is logged only if it was encoded and its source image at index 1 is
            // non-null.
            if (sketchBasedCombined != null && content.getImageToPromptRequestContent().inputImages.size() > 1 && content.getImageToPromptRequestContent().inputImages.get(1) != null) {
                Utils.printSize(TAG, "make", "SketchBaseImage", content.getImageToPromptRequestContent().inputImages.get(1), (ByteString) sketchBasedCombined.getRaw(), COMPRESSION_QUALITY_SKETCH);
                imageInfoArrayList.add(new LogRequestInputInfo.ImageInfo("SketchBaseCombined",
                        new Size(content.getImageToPromptRequestContent().inputImages.get(1).getWidth(), content.getImageToPromptRequestContent().inputImages.get(1).getHeight()),
                        ((ByteString)sketchBasedCombined.getRaw()).size(),
                        COMPRESSION_QUALITY_SKETCH));
                totalSize += ((ByteString)sketchBasedCombined.getRaw()).size();
                sketchRelatedModelTransferSize += ((ByteString)sketchBasedCombined.getRaw()).size();
            }

            Utils.printSize(TAG, "make", "BaseImage", content.baseImage, (ByteString) base.getRaw(), COMPRESSION_QUALITY_BASE);
            // Width and height come from the source images in content, not from the encoded bytes.
            imageInfoArrayList.add(new LogRequestInputInfo.ImageInfo("CroppedBase",
                    new Size(content.baseImage.getWidth(), content.baseImage.getHeight()),
                    ((ByteString)base.getRaw()).size(),
                    COMPRESSION_QUALITY_BASE));
            totalSize += ((ByteString)base.getRaw()).size();
            genRelatedModelTransferSize += ((ByteString)base.getRaw()).size();

            Utils.printSize(TAG, "make", "MaskImage", content.maskImage, (ByteString) mask.getRaw(), COMPRESSION_QUALITY_MASK);
            imageInfoArrayList.add(new LogRequestInputInfo.ImageInfo("CroppedMask",
                    new Size(content.maskImage.getWidth(), content.maskImage.getHeight()),
                    ((ByteString)mask.getRaw()).size(),
                    COMPRESSION_QUALITY_MASK));
            totalSize += ((ByteString)mask.getRaw()).size();
            genRelatedModelTransferSize += ((ByteString)mask.getRaw()).size();
        } else if (dataType == SCSAccessServer.REQUEST_DATA_TYPE.BASE64) {
            LogFilter.i(TAG, "@printImageInfo, not supported");

        } else {
            LogFilter.w(TAG, "@make, not supported data type " + dataType);
        }

        ArrayList<LogRequestInputTotalSize.ModelTransferInfo> modelTransferInfoList = new ArrayList<>();
        modelTransferInfoList.add(new LogRequestInputTotalSize.ModelTransferInfo("sketchRelated", sketchRelatedModelTransferSize));
        modelTransferInfoList.add(new LogRequestInputTotalSize.ModelTransferInfo("genRelated", genRelatedModelTransferSize));
        imageTotalSizeTemplate.setParams("SketchGuidedEdit", totalSize, modelTransferInfoList);
        Logger.getInstance().put(content.logId, imageTotalSizeTemplate);

        // A missing service version is logged as an empty string.
        imageSizeTemplate.setParams("SketchGuidedEdit Request Input", imageInfoArrayList, sample, serviceVersion == null ? "" : serviceVersion.getVersion());
        Logger.getInstance().put(content.logId, imageSizeTemplate);
    }
}
