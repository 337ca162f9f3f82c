/*
 * An image that holds either base64 text or raw bytes in one slot, with dataCase_ telling which,
 * plus its chunk position. Each getter returns an empty value when the slot holds the other form.
 * writeFields emits fields in number order, splitting the two data cases around the chunk fields.
 */
package scsvision;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * scs.vision image: the picture as base64 text (data case 1) or encoded bytes (data case 4), with
 * its place among the chunks of a streamed answer (chunk numbers count from 1).
 */
public final class Image extends WireMessage {
    public static final Image DEFAULT_INSTANCE = new Image(new ImageBuilder());

    /**
     * 1 when data_ is a String, 4 when it is a ByteString, and 0 for neither (as in the default
     * instance); the casts in getBase64, getBytes and writeFields depend on this pairing.
     */
    public final int dataCase_;
    public final Object data_;
    public final int chunkNumber;
    public final int chunkTotal;

    Image(ImageBuilder builder) {
        dataCase_ = builder.dataCase_;
        data_ = builder.data_;
        chunkNumber = builder.chunkNumber;
        chunkTotal = builder.chunkTotal;
    }

    public String getBase64() {
        // Asking for the form the image does not hold gives an empty string instead of a
        // ClassCastException; for example, a case-4 image returns empty here.
        return dataCase_ == 1 ? (String) data_ : "";
    }

    public ByteString getBytes() {
        return dataCase_ == 4 ? (ByteString) data_ : ByteString.EMPTY;
    }

    @Override
    protected void writeFields(CodedOutputStream out) throws IOException {
        // Fields go out in ascending number order, 1 to 4, and at most one of the two data writes
        // runs because dataCase_ has one value.
        if (dataCase_ == 1) {
            out.writeString(1, (String) data_);
        }
        if (chunkNumber != 0) {
            out.writeInt32(2, chunkNumber);
        }
        if (chunkTotal != 0) {
            out.writeInt32(3, chunkTotal);
        }
        if (dataCase_ == 4) {
            out.writeBytes(4, (ByteString) data_);
        }
    }

    @Override
    public ImageBuilder toBuilder() {
        ImageBuilder builder = new ImageBuilder();
        builder.dataCase_ = dataCase_;
        builder.data_ = data_;
        builder.chunkNumber = chunkNumber;
        builder.chunkTotal = chunkTotal;
        return builder;
    }

    @Override
    public Image getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
}
