/*
 * Holds the inputs of a sketch-guided edit and writes them as protobuf fields 1 to 7 in number
 * order: four images, a count, a version string and an enum number.
 * SketchGuidedEditingRequestBuilder parses them and buildPartial copies its fields in. toBuilder
 * copies them back, sharing the same Image objects rather than copying them.
 */
package proto;

import com.google.protobuf.CodedOutputStream;

import scsvision.Image;
import scsvision.WireMessage;

import java.io.IOException;

/**
 * Sketch-guided edit: sketch, base and mask image, optional sketch-on-base image, sample count,
 * detail level and optional service version.
 */
public final class SketchGuidedEditingRequest extends WireMessage {
    public static final SketchGuidedEditingRequest DEFAULT_INSTANCE = new SketchGuidedEditingRequest(new SketchGuidedEditingRequestBuilder());

    public final Image sketchImage;
    public final Image baseImage;
    public final Image maskImage;
    public final Image sketchBaseCombinedImage;
    public final int sampleCount;
    public final String serviceVersion;
    public final int detailLevel;

    SketchGuidedEditingRequest(SketchGuidedEditingRequestBuilder builder) {
        sketchImage = builder.sketchImage;
        baseImage = builder.baseImage;
        maskImage = builder.maskImage;
        sketchBaseCombinedImage = builder.sketchBaseCombinedImage;
        sampleCount = builder.sampleCount;
        serviceVersion = builder.serviceVersion;
        detailLevel = builder.detailLevel;
    }

    @Override
    protected void writeFields(CodedOutputStream out) throws IOException {
        // A null image means the field is absent, and nothing is written for it.
        if (sketchImage != null) {
            out.writeMessage(1, sketchImage);
        }
        if (baseImage != null) {
            out.writeMessage(2, baseImage);
        }
        if (maskImage != null) {
            out.writeMessage(3, maskImage);
        }
        if (sketchBaseCombinedImage != null) {
            out.writeMessage(4, sketchBaseCombinedImage);
        }
        // A zero count and a zero detail level are omitted, as proto3 does for defaults, so a
        // reader sees them as 0 again.
        if (sampleCount != 0) {
            out.writeInt32(5, sampleCount);
        }
        // serviceVersion must not be null; an empty version is not written.
        if (!serviceVersion.isEmpty()) {
            out.writeString(6, serviceVersion);
        }
        // detailLevel holds the raw enum number, for example 1 from EditDetailLevel.IN_DETAIL,
        // written to field 7.
        if (detailLevel != 0) {
            out.writeEnum(7, detailLevel);
        }
    }

    @Override
    public SketchGuidedEditingRequestBuilder toBuilder() {
        SketchGuidedEditingRequestBuilder builder = new SketchGuidedEditingRequestBuilder();
        builder.sketchImage = sketchImage;
        builder.baseImage = baseImage;
        builder.maskImage = maskImage;
        builder.sketchBaseCombinedImage = sketchBaseCombinedImage;
        builder.sampleCount = sampleCount;
        builder.serviceVersion = serviceVersion;
        builder.detailLevel = detailLevel;
        return builder;
    }

    @Override
    public SketchGuidedEditingRequest getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
}
