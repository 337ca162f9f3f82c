/*
 * Builds the protobuf request for text-guided image editing from a
 * TextGuidedEditingRequestContent. make encodes the base and mask through ImageTypeBuilder,
 * returns null if either fails and logs their sizes through printImageInfo. It then sets both
 * images, a fixed edit type and the prompt on a TextGuidedEditingRequestBuilder with their
 * presence bits, and builds the message. printImageInfo only writes byte counts to Logger under
 * the content's logId.
 */
package com.samsung.android.lvmmanager.ai.direct.scs;

import scsvision.Image;
import proto.TextGuidedEditingRequest;
import proto.TextGuidedEditingRequestBuilder;

import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.SingleFieldBuilderV3;
import com.samsung.android.lvmmanager.ai.AIDelegate;
import com.samsung.android.lvmmanager.ai.direct.SCSAccessServer;
import com.samsung.android.lvmmanager.ai.type.TextGuidedEditingRequestContent;
import com.samsung.android.lvmmanager.utils.LogFilter;
import com.samsung.android.lvmmanager.utils.Utils;
import com.samsung.android.lvmmanager.utils.logger.LogItemTemplate;
import com.samsung.android.lvmmanager.utils.logger.LogRequestInputInfo;
import com.samsung.android.lvmmanager.utils.logger.LogRequestInputTotalSize;
import com.samsung.android.lvmmanager.utils.logger.Logger;

import java.util.ArrayList;
import java.util.Objects;

public class TextGuidedEditingRequestMaker {
    private static final String TAG = "TextGuidedEditingRequestMaker";
    private static final int COMPRESSION_QUALITY_DEFAULT = 100;
    private static final int COMPRESSION_QUALITY_MASK = 100 ;
    private static final int COMPRESSION_QUALITY_SKETCH = 100 ;
    private static final int COMPRESSION_QUALITY_SKETCH_BASE_COMBINED = 100 ;

    private static final int COMPRESSION_QUALITY_BASE = 100 ;


    /**
     * Returns the built TextGuidedEditingRequest, or null when base or mask cannot be encoded. The
     * content must be a TextGuidedEditingRequestContent, or the cast throws ClassCastException.
     * serviceTag is only logged, and sampleCount is logged but never placed in the request.
     */
    @Nullable
    public static GeneratedMessageV3 make(@NonNull SCSAccessServer.REQUEST_DATA_TYPE dataType,
                                          @NonNull AIDelegate.RequestContent requestContent, @Nullable String serviceTag) {
        LogFilter.i(TAG, "@make");
        TextGuidedEditingRequestContent content = (TextGuidedEditingRequestContent)requestContent;

        // Both images are encoded before either null check, so a failed base still costs the
        // encoding of the mask.
        ImageTypeInterface base = ImageTypeBuilder.build(content.baseImage, dataType, COMPRESSION_QUALITY_BASE);
        ImageTypeInterface mask = ImageTypeBuilder.build(content.maskImage, dataType, COMPRESSION_QUALITY_MASK);

        if (base == null) {
            LogFilter.e(TAG, "@make, base is null");
            return null;
        }

        if (mask == null) {
            LogFilter.e(TAG, "@make, mask is null");
            return null;
        }

        // Logging comes before building, so the size entries are written even if a null prompt
        // throws later.
        printImageInfo(dataType, content, base, mask, content.sampleCount, content.serviceVersion);

        LogFilter.i(TAG, "@make, sample " + content.sampleCount);
        LogFilter.i(TAG, "@make, prompt " + serviceTag);

        // Starting from the default instance leaves unset fields at their proto defaults. Each
        // field below is paired with its bit in bitField0 to mark it present.
        TextGuidedEditingRequestBuilder builder = TextGuidedEditingRequest.DEFAULT_INSTANCE.toBuilder();

        // set images
        Image baseImage = base.asImage();
        // An existing nested field builder must receive the image, because buildPartial reads from
        // it instead of the plain field; otherwise the plain field is set.
        SingleFieldBuilderV3 baseImageBuilder = builder.baseImageBuilder;
        if (baseImageBuilder == null) {
            Objects.requireNonNull(baseImage);
            builder.baseImage = baseImage;
        } else {
            baseImageBuilder.setMessage(baseImage);
        }
        // Bits 4 and 8 mark base and mask; editType and prompt below use bits 1 and 2.
        builder.bitField0 |= 4;

        Image maskImage = mask.asImage();
        SingleFieldBuilderV3 maskImageBuilder = builder.maskImageBuilder;
        if (maskImageBuilder == null) {
            Objects.requireNonNull(maskImage);
            builder.maskImage = maskImage;
        } else {
            maskImageBuilder.setMessage(maskImage);
        }
        builder.bitField0 |= 8;

        // The edit type is always the constant "text_only"; nothing in content changes it.
        builder.editType = "text_only";
        builder.bitField0 |= 1;

        String prompt = content.prompt;
        // A null prompt throws NullPointerException instead of returning null, while an empty
        // prompt passes.
        Objects.requireNonNull(prompt);
        builder.prompt = prompt;
        builder.bitField0 |= 2;

        // buildPartial plus isInitialized matches build: an unset required field throws
        // UninitializedMessageException.
        TextGuidedEditingRequest request = builder.buildPartial();
        if (!request.isInitialized()) {
            throw new UninitializedMessageException(request);
        }
        return request;
    }

    /**
     * Writes the same two Logger entries, under the same labels, as the sketch request maker. Only
     * base and mask are measured, so sketchRelated is always 0 and totalSize equals genRelated.
     * For example, base 3000 bytes and mask 500 give both genRelated and totalSize 3500.
     */
    private static void printImageInfo (@NonNull SCSAccessServer.REQUEST_DATA_TYPE dataType, @NonNull TextGuidedEditingRequestContent content,
                                        @NonNull ImageTypeInterface base, @NonNull ImageTypeInterface mask,
                                        int sample, @Nullable ImagenServiceVersion serviceVersion) {
        LogItemTemplate imageTotalSizeTemplate = new LogRequestInputTotalSize();
        LogItemTemplate imageSizeTemplate = new LogRequestInputInfo();
        long totalSize = 0;
        long genRelatedModelTransferSize = 0;
        long sketchRelatedModelTransferSize = 0;

        ArrayList<LogRequestInputInfo.ImageInfo> imageInfoArrayList = new ArrayList<>();

        // Only BYTE_STRING is measured. Other data types leave every size at 0 and the image list
        // empty, but both entries are still put.
        if (dataType == SCSAccessServer.REQUEST_DATA_TYPE.BYTE_STRING) {
            LogFilter.i(TAG, "@make, Sketch Guided Edit Input");

            Utils.printSize(TAG, "make", "BaseImage", content.baseImage, (ByteString) base.getRaw(), COMPRESSION_QUALITY_BASE);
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

        // A null service version is logged as an empty string.
        imageSizeTemplate.setParams("SketchGuidedEdit Request Input", imageInfoArrayList, sample, serviceVersion == null ? "" : serviceVersion.getVersion());
        Logger.getInstance().put(content.logId, imageSizeTemplate);
    }
}
