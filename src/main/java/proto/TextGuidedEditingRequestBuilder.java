/*
 * Collects text-guided edit fields from parsed tags and snapshots them into a new
 * TextGuidedEditingRequest in buildPartial.
 */
package proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.SingleFieldBuilderV3;

import scsvision.Image;
import scsvision.WireBuilder;
import scsvision.WireMessage;

import java.io.IOException;

/** Builder of TextGuidedEditingRequest; bitField0 marks the fields set (1 type, 2 prompt, 4 base, 8 mask). */
public final class TextGuidedEditingRequestBuilder extends WireBuilder<TextGuidedEditingRequestBuilder> {
    public int bitField0;
    public String editType = "";
    public String prompt = "";
    public Image baseImage;
    public SingleFieldBuilderV3 baseImageBuilder;
    public Image maskImage;
    public SingleFieldBuilderV3 maskImageBuilder;

    @Override
    protected boolean readField(int tag, CodedInputStream in) throws IOException {
        // All four fields are length-delimited (wire type 2), so their tags are 10, 18, 26 and 34.
        // Strings must be valid UTF-8, and images are parsed against Image.DEFAULT_INSTANCE. A
        // repeated field keeps its last value; other tags return false.
        switch (tag) {
            case (1 << 3) | 2: editType = in.readStringRequireUtf8(); return true;
            case (2 << 3) | 2: prompt = in.readStringRequireUtf8(); return true;
            case (3 << 3) | 2: baseImage = WireMessage.readMessage(in, Image.DEFAULT_INSTANCE); return true;
            case (4 << 3) | 2: maskImage = WireMessage.readMessage(in, Image.DEFAULT_INSTANCE); return true;
            default: return false;
        }
    }

    /**
     * Unset strings are empty and unset images null, matching what the request's writeFields
     * omits.
     */
    @Override
    public TextGuidedEditingRequest buildPartial() {
        return new TextGuidedEditingRequest(this);
    }

    @Override
    public TextGuidedEditingRequest getDefaultInstanceForType() {
        return TextGuidedEditingRequest.DEFAULT_INSTANCE;
    }
}
