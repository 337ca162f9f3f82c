/*
 * Reads an ImageResult from the wire: two nested images, a varint index and a log string; other
 * tags are skipped by mergeFrom.
 */
package scsvision;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

/** Builder of ImageResult. */
public final class ImageResultBuilder extends WireBuilder<ImageResultBuilder> {
    public Image image;
    public Image maskImage;
    public int imgType;
    public String debugLog = "";

    @Override
    protected boolean readField(int tag, CodedInputStream in) throws IOException {
        switch (tag) {
            // Each read makes a fresh Image from the default instance, so a repeated field 1
            // replaces the earlier image rather than merging into it.
            case (1 << 3) | 2: image = WireMessage.readMessage(in, Image.DEFAULT_INSTANCE); return true;
            case (2 << 3) | 2: maskImage = WireMessage.readMessage(in, Image.DEFAULT_INSTANCE); return true;
            // imgType arrives as a varint with tag 3<<3 = 24.
            case 3 << 3: imgType = in.readInt32(); return true;
            case (4 << 3) | 2: debugLog = in.readStringRequireUtf8(); return true;
            default: return false;
        }
    }

    @Override
    public ImageResult buildPartial() {
        return new ImageResult(this);
    }

    @Override
    public ImageResult getDefaultInstanceForType() {
        return ImageResult.DEFAULT_INSTANCE;
    }
}
