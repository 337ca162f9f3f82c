/*
 * Reads an image from the wire; each data field read also sets dataCase_, so when fields 1 and 4
 * both arrive, the later one wins.
 */
package scsvision;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

/** Builder of Image. */
public final class ImageBuilder extends WireBuilder<ImageBuilder> {
    public int dataCase_;
    public Object data_;
    public int chunkNumber;
    public int chunkTotal;

    @Override
    protected boolean readField(int tag, CodedInputStream in) throws IOException {
        switch (tag) {
            // Case and value are set together so that getBase64 and getBytes never cast data_ to
            // the wrong type.
            case (1 << 3) | 2: dataCase_ = 1; data_ = in.readStringRequireUtf8(); return true;
            case 2 << 3: chunkNumber = in.readInt32(); return true;
            case 3 << 3: chunkTotal = in.readInt32(); return true;
            case (4 << 3) | 2: dataCase_ = 4; data_ = in.readBytes(); return true;
            default: return false;
        }
    }

    @Override
    public Image build() {
        // There are no required fields to check (WireMessage.isInitialized is always true), so
        // build is the same as buildPartial.
        return buildPartial();
    }

    @Override
    public Image buildPartial() {
        return new Image(this);
    }

    @Override
    public Image getDefaultInstanceForType() {
        return Image.DEFAULT_INSTANCE;
    }
}
