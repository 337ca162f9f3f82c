/*
 * Parses a sketch-guided edit request: readField maps each tag to one field, decoding nested
 * images against Image.DEFAULT_INSTANCE, and buildPartial copies the collected values into a new
 * SketchGuidedEditingRequest. Unset images stay null and unset numbers stay zero.
 */
package proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.SingleFieldBuilderV3;

import scsvision.Image;
import scsvision.WireBuilder;
import scsvision.WireMessage;

import java.io.IOException;

/**
 * Builder of SketchGuidedEditingRequest; bitField0 marks the fields set (1 sketch, 2 base, 4 mask,
 * 8 sketch-on-base, 0x20 sample count, 0x40 version, 0x80 detail level).
 */
public final class SketchGuidedEditingRequestBuilder extends WireBuilder<SketchGuidedEditingRequestBuilder> {
    public int bitField0;
    public Image sketchImage;
    public SingleFieldBuilderV3 sketchImageBuilder;
    public Image baseImage;
    public SingleFieldBuilderV3 baseImageBuilder;
    public Image maskImage;
    public SingleFieldBuilderV3 maskImageBuilder;
    public Image sketchBaseCombinedImage;
    public SingleFieldBuilderV3 sketchBaseCombinedImageBuilder;
    public int sampleCount;
    public String serviceVersion = "";
    public int detailLevel;

    @Override
    protected boolean readField(int tag, CodedInputStream in) throws IOException {
        switch (tag) {
            // Fields 1 to 4 are length-delimited messages (wire type 2); a later copy of the same
            // field replaces the earlier image.
            case (1 << 3) | 2: sketchImage = WireMessage.readMessage(in, Image.DEFAULT_INSTANCE); return true;
            case (2 << 3) | 2: baseImage = WireMessage.readMessage(in, Image.DEFAULT_INSTANCE); return true;
            case (3 << 3) | 2: maskImage = WireMessage.readMessage(in, Image.DEFAULT_INSTANCE); return true;
            case (4 << 3) | 2: sketchBaseCombinedImage = WireMessage.readMessage(in, Image.DEFAULT_INSTANCE); return true;
            // Varint fields carry wire type 0, so their tag is the field number times eight: 40
            // for the sample count and 56 for the detail level.
            case 5 << 3: sampleCount = in.readInt32(); return true;
            case (6 << 3) | 2: serviceVersion = in.readStringRequireUtf8(); return true;
            // The enum number is stored unchecked, so a value with no EditDetailLevel constant is
            // kept as it is.
            case 7 << 3: detailLevel = in.readEnum(); return true;
            default: return false;
        }
    }

    @Override
    public SketchGuidedEditingRequest buildPartial() {
        return new SketchGuidedEditingRequest(this);
    }

    @Override
    public SketchGuidedEditingRequest getDefaultInstanceForType() {
        return SketchGuidedEditingRequest.DEFAULT_INSTANCE;
    }
}
