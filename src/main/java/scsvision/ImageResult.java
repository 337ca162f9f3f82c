/*
 * One chunk of a result image, written in wire format from four fields copied from its builder.
 * The image and mask are nullable, and getImage and getMaskImage substitute the empty default
 * image for null, so hasMaskImage is the way to tell an absent mask. toBuilder and the default
 * instance serve rebuilding and parsing as in the other messages.
 */
package scsvision;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * One chunk of a result image from the vision service, with the optional refined mask, the index of
 * the result image it belongs to (imgType) and the server's timing log.
 */
public final class ImageResult extends WireMessage {
    public static final ImageResult DEFAULT_INSTANCE = new ImageResult(new ImageResultBuilder());

    /**
     * Null when the field was absent; callers go through getImage, which returns the empty default
     * image instead.
     */
    public final Image image;
    public final Image maskImage;
    public final int imgType;
    public final String debugLog;

    ImageResult(ImageResultBuilder builder) {
        image = builder.image;
        maskImage = builder.maskImage;
        imgType = builder.imgType;
        debugLog = builder.debugLog;
    }

    public Image getImage() {
        return image == null ? Image.DEFAULT_INSTANCE : image;
    }

    /**
     * getMaskImage hides null behind the default image, which looks the same as an empty image
     * that was sent, so presence is checked here.
     */
    public boolean hasMaskImage() {
        return maskImage != null;
    }

    public Image getMaskImage() {
        return maskImage == null ? Image.DEFAULT_INSTANCE : maskImage;
    }

    public String getDebugLog() {
        return debugLog;
    }

    @Override
    protected void writeFields(CodedOutputStream out) throws IOException {
        if (image != null) {
            out.writeMessage(1, image);
        }
        if (maskImage != null) {
            out.writeMessage(2, maskImage);
        }
        if (imgType != 0) {
            out.writeInt32(3, imgType);
        }
        // debugLog is never null from the builder, which starts it as an empty string.
        if (!debugLog.isEmpty()) {
            out.writeString(4, debugLog);
        }
    }

    @Override
    public ImageResultBuilder toBuilder() {
        ImageResultBuilder builder = new ImageResultBuilder();
        builder.image = image;
        builder.maskImage = maskImage;
        builder.imgType = imgType;
        builder.debugLog = debugLog;
        return builder;
    }

    @Override
    public ImageResult getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
}
