/*
 * Builds the EditRequest protobuf for a generative edit from base and mask images, a sample count
 * and an optional service version. make converts both images through ImageTypeBuilder and returns
 * null if either conversion fails. It records input sizes and image info with the shared Logger
 * under the content's logId. It then fills a builder taken from EditRequest.DEFAULT_INSTANCE by
 * writing fields and presence bits directly. The service version is set only when present and
 * non-empty, and the final isInitialized check turns a missing required field into
 * UninitializedMessageException.
 */
package com.samsung.android.lvmmanager.ai.direct.scs;

import scsvision.EditRequest;
import scsvision.EditRequestBuilder;
import scsvision.Image;

import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.SingleFieldBuilderV3;
import com.samsung.android.lvmmanager.ai.AIDelegate;
import com.samsung.android.lvmmanager.ai.direct.SCSAccessServer;
import com.samsung.android.lvmmanager.ai.type.EditImageRequestContent;
import com.samsung.android.lvmmanager.utils.LogFilter;
import com.samsung.android.lvmmanager.utils.StringUtil;
import com.samsung.android.lvmmanager.utils.Utils;
import com.samsung.android.lvmmanager.utils.logger.LogItemTemplate;
import com.samsung.android.lvmmanager.utils.logger.LogRequestInputInfo;
import com.samsung.android.lvmmanager.utils.logger.LogRequestInputTotalSize;
import com.samsung.android.lvmmanager.utils.logger.Logger;

import java.util.ArrayList;
import java.util.Objects;

public class EditDataRequestMaker {
    private static final String TAG = "EditDataRequestMaker";

    @Nullable
    public static GeneratedMessageV3 make(@NonNull SCSAccessServer.REQUEST_DATA_TYPE dataType,
                                          @NonNull AIDelegate.RequestContent mutableContent) {
        LogFilter.i(TAG, "@make");

        // mutableContent must be an EditImageRequestContent, which includes
        // AIDrawingRequestContent as a subtype; anything else throws ClassCastException.
        EditImageRequestContent requestContent = (EditImageRequestContent) mutableContent;

        ImageTypeInterface base = ImageTypeBuilder.build(requestContent.baseImage, dataType);
        ImageTypeInterface mask = ImageTypeBuilder.build(requestContent.maskImage, dataType);

        if (base == null) {
            LogFilter.e(TAG, "@make, base is null");
            return null;
        }

        if (mask == null) {
            LogFilter.e(TAG, "@make, mask is null");
            return null;
        }

        // Logging runs before the request is built, so input info is recorded even if a later step
        // throws.
        printImageInfo(dataType,
                requestContent,
                base,
                mask,
                requestContent.sampleCount,
                requestContent.serviceVersion);

        LogFilter.i(TAG, "@make, sample " + requestContent.sampleCount);

        EditRequestBuilder requestBuilder = EditRequest.DEFAULT_INSTANCE.toBuilder();

        // Sets the field, marks its presence bit, like a generated setter.
        requestBuilder.sampleCount_ = requestContent.sampleCount;
        // These presence bits belong to EditRequest and differ from AIDrawingRequest: 1 base
        // image, 2 mask image, 4 sample count, 0x10 service version.
        requestBuilder.bitField0_ |= 4;

        Image baseImage = base.asImage();
        // An existing nested builder takes the image through setMessage. Otherwise the field is
        // assigned directly, and a null image from asImage throws NullPointerException.
        SingleFieldBuilderV3 baseImageBuilder = requestBuilder.baseImageBuilder_;
        if (baseImageBuilder == null) {
            Objects.requireNonNull(baseImage);
            requestBuilder.baseImage_ = baseImage;
        } else {
            baseImageBuilder.setMessage(baseImage);
        }
        requestBuilder.bitField0_ |= 1;

        Image maskImage = mask.asImage();
        SingleFieldBuilderV3 maskImageBuilder = requestBuilder.maskImageBuilder_;
        if (maskImageBuilder == null) {
            Objects.requireNonNull(maskImage);
            requestBuilder.maskImage_ = maskImage;
        } else {
            maskImageBuilder.setMessage(maskImage);
        }
        requestBuilder.bitField0_ |= 2;

        // A missing version object, or a null or empty version string, leaves the field unset and
        // its bit clear, so the message carries no version.
        if (requestContent.serviceVersion != null &&
                !StringUtil.isNullOrEmpty(requestContent.serviceVersion.getVersion())) {
            LogFilter.i(TAG, "@make, service ver " + requestContent.serviceVersion.getVersion());
            String version = requestContent.serviceVersion.getVersion();
            Objects.requireNonNull(version);
            requestBuilder.serviceVersion_ = version;
            requestBuilder.bitField0_ |= 0x10;
        }

        // Only a message with all required fields present is returned, as build() would do.
        EditRequest request = requestBuilder.buildPartial();
        if (!request.isInitialized()) {
            throw new UninitializedMessageException(request);
        }
        return request;
    }

    private static void printImageInfo(@NonNull SCSAccessServer.REQUEST_DATA_TYPE dataType,
                                       EditImageRequestContent requestContent,
                                       ImageTypeInterface base,
                                       ImageTypeInterface mask,
                                       int sampleCount,
                                       @Nullable ImagenServiceVersion serviceVersion) {
        // Both totals start at zero and change only in the BYTE_STRING branch, so BASE64 and other
        // types log zero sizes and an empty image list.
        long baseImageSize = 0;
        long maskImageSize = 0;
        LogItemTemplate logRequestInputTotalSize = new LogRequestInputTotalSize();
        LogItemTemplate logRequestInputInfo = new LogRequestInputInfo();
        ArrayList<LogRequestInputInfo.ImageInfo> imageInfoList = new ArrayList<>();

        if (dataType == SCSAccessServer.REQUEST_DATA_TYPE.BYTE_STRING) {
            LogFilter.i(TAG, "@make, Generative Edit Input");
            Utils.printSize(TAG, "make", "BaseImage", requestContent.baseImage, (ByteString) base.getRaw(), 100);
            // Each ImageInfo records a label, the source width and height, the encoded byte size,
            // and the same literal 100 that is given to printSize.
            imageInfoList.add(new LogRequestInputInfo.ImageInfo( "Base",
                    new Size(requestContent.baseImage.getWidth(), requestContent.baseImage.getHeight()),
                    ((ByteString) base.getRaw()).size(),
                    100));
            baseImageSize += ((ByteString) base.getRaw()).size();
            maskImageSize += ((ByteString) base.getRaw()).size();
            Utils.printSize(TAG, "make", "MaskImage", requestContent.maskImage, (ByteString) mask.getRaw(), 100);
            imageInfoList.add(new LogRequestInputInfo.ImageInfo("Mask",
                    new Size(requestContent.maskImage.getWidth(), requestContent.maskImage.getHeight()),
                    ((ByteString) mask.getRaw()).size(),
                    100));
            baseImageSize += ((ByteString) mask.getRaw()).size();
            maskImageSize += ((ByteString) mask.getRaw()).size();

        } else if (dataType == SCSAccessServer.REQUEST_DATA_TYPE.BASE64) {
            LogFilter.i(TAG, "@printImageInfo, not supported");
        } else {
            LogFilter.w(TAG, "@make, not supported data type " + dataType);
        }

        // The transfer list has exactly one entry, labelled "genRelated", whatever the data type.
        ArrayList<LogRequestInputTotalSize.ModelTransferInfo> modelTransferInfoList = new ArrayList<>();
        modelTransferInfoList.add(new LogRequestInputTotalSize.ModelTransferInfo("genRelated", maskImageSize));
        logRequestInputTotalSize.setParams("GenEdit", baseImageSize, modelTransferInfoList);
        Logger.getInstance().put(requestContent.logId, logRequestInputTotalSize);

        // A null serviceVersion is logged as an empty string; a non-null one logs getVersion()
        // even when that is empty.
        logRequestInputInfo.setParams("GenEdit Request Input", imageInfoList, sampleCount, serviceVersion == null ? "" : serviceVersion.getVersion());
        Logger.getInstance().put(requestContent.logId, logRequestInputInfo);
    }
}
