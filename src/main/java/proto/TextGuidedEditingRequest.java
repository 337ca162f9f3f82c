/*
 * Holds a text-guided edit, two strings and two images, written as protobuf fields 1 to 4.
 * TextGuidedEditingRequestBuilder parses them, buildPartial copies them in, and toBuilder copies
 * them back out with the same Image references.
 */
package proto;

import com.google.protobuf.CodedOutputStream;

import scsvision.Image;
import scsvision.WireMessage;

import java.io.IOException;

/** Text-guided edit: edit type, prompt, base and mask image. */
public final class TextGuidedEditingRequest extends WireMessage {
    public static final TextGuidedEditingRequest DEFAULT_INSTANCE = new TextGuidedEditingRequest(new TextGuidedEditingRequestBuilder());

    public final String editType;
    public final String prompt;
    public final Image baseImage;
    public final Image maskImage;

    TextGuidedEditingRequest(TextGuidedEditingRequestBuilder builder) {
        editType = builder.editType;
        prompt = builder.prompt;
        baseImage = builder.baseImage;
        maskImage = builder.maskImage;
    }

    @Override
    protected void writeFields(CodedOutputStream out) throws IOException {
        // editType and prompt must not be null; an empty string is omitted, leaving the reader's
        // default empty string.
        if (!editType.isEmpty()) {
            out.writeString(1, editType);
        }
        if (!prompt.isEmpty()) {
            out.writeString(2, prompt);
        }
        // A null image writes nothing, so a parsed copy keeps it null.
        if (baseImage != null) {
            out.writeMessage(3, baseImage);
        }
        if (maskImage != null) {
            out.writeMessage(4, maskImage);
        }
    }

    /**
     * Each call gives a fresh builder, so changes to it never alter this message's final fields.
     */
    @Override
    public TextGuidedEditingRequestBuilder toBuilder() {
        TextGuidedEditingRequestBuilder builder = new TextGuidedEditingRequestBuilder();
        builder.editType = editType;
        builder.prompt = prompt;
        builder.baseImage = baseImage;
        builder.maskImage = maskImage;
        return builder;
    }

    @Override
    public TextGuidedEditingRequest getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
}
