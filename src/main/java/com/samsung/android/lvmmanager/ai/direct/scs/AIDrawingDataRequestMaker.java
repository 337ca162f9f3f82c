/*
 * Builds the AIDrawingRequest protobuf for a drawing call from a base image, a mask image, a
 * sample count and a prompt. make converts both images to the requested data type through
 * ImageTypeBuilder and returns null if either conversion fails. It then logs sizes and fills a
 * builder taken from AIDrawingRequest.DEFAULT_INSTANCE by writing fields and presence bits
 * directly. The result is checked with isInitialized, so a missing required field raises
 * UninitializedMessageException instead of returning null.
 */
package com.samsung.android.lvmmanager.ai.direct.scs;

import scsvision.AIDrawingRequest;
import scsvision.AIDrawingRequestBuilder;
import scsvision.Image;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.SingleFieldBuilderV3;
import com.samsung.android.lvmmanager.ai.AIDelegate;
import com.samsung.android.lvmmanager.ai.direct.SCSAccessServer;
import com.samsung.android.lvmmanager.ai.type.AIDrawingRequestContent;
import com.samsung.android.lvmmanager.ai.type.EditImageRequestContent;
import com.samsung.android.lvmmanager.utils.LogFilter;
import com.samsung.android.lvmmanager.utils.Utils;

import java.util.Objects;

public class AIDrawingDataRequestMaker {
    private static final String TAG = "AIDrawingDataRequestMaker";

    @Nullable
    public static GeneratedMessageV3 make(@NonNull SCSAccessServer.REQUEST_DATA_TYPE dataType,
                                          @NonNull AIDelegate.RequestContent mutableContent,
                                          @NonNull String prompt) {
        LogFilter.i(TAG, "@make");

        // The cast requires mutableContent to be an AIDrawingRequestContent; any other
        // RequestContent throws ClassCastException before anything is built.
        EditImageRequestContent requestContent = (AIDrawingRequestContent) mutableContent;

        // ImageTypeBuilder returns null for a data type other than BASE64 or BYTE_STRING, and make
        // then returns null with no request.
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

        printImageInfo(dataType, requestContent, base, mask);

        LogFilter.i(TAG, "@make, sample " + requestContent.sampleCount);
        LogFilter.i(TAG, "@make, prompt " + prompt);

        // Each field write sets its presence bit, following the pattern of
        // generated setters.
        AIDrawingRequestBuilder requestBuilder = AIDrawingRequest.DEFAULT_INSTANCE.toBuilder();
        requestBuilder.sampleCount_ = requestContent.sampleCount;
        // Presence bits in this message: 1 base image, 2 mask image, 4 prompt, 8 sample count.
        requestBuilder.bitField0_ |= 8;
        // A null prompt throws NullPointerException here, because the NonNull annotation is not
        // enforced at run time.
        Objects.requireNonNull(prompt);
        requestBuilder.prompt_ = prompt;
        requestBuilder.bitField0_ |= 4;

        Image baseImage = base.asImage();
        SingleFieldBuilderV3 baseImageBuilder = requestBuilder.baseImageBuilder_;
        // If a nested builder already exists, the image must go through it, because generated
        // buildPartial reads that builder and ignores baseImage_. With no builder, a null image
        // from asImage (an empty payload) throws NullPointerException.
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

        // buildPartial followed by the isInitialized check reproduces build(): the message is
        // returned only if all its required fields are present.
        AIDrawingRequest request = requestBuilder.buildPartial();
        if (!request.isInitialized()) {
            throw new UninitializedMessageException(request);
        }
        return request;
    }

    private static void printImageInfo(@NonNull SCSAccessServer.REQUEST_DATA_TYPE dataType,
                                       EditImageRequestContent requestContent,
                                       ImageTypeInterface base,
                                       ImageTypeInterface mask) {
        // Sizes are logged only for BYTE_STRING, where ImageTypeBuilder produced an
        // ImageTypeByteString, so casting getRaw to ByteString holds. BASE64 and other types only
        // log a note.
        if (dataType == SCSAccessServer.REQUEST_DATA_TYPE.BYTE_STRING) {
            LogFilter.i(TAG, "@make, AI Drawing Input");
            Utils.printSize(TAG, "make", "BaseImage", requestContent.baseImage, (ByteString) base.getRaw(), 100);
            Utils.printSize(TAG, "make", "MaskImage", requestContent.maskImage, (ByteString) mask.getRaw(), 100);
        } else if (dataType == SCSAccessServer.REQUEST_DATA_TYPE.BASE64) {
            LogFilter.i(TAG, "@printImageInfo, not supported");
        } else {
            LogFilter.w(TAG, "@make, not supported data type " + dataType);
        }
    }
}
