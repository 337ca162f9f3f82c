package image;

import android.net.Uri;

/** Where the edited image came from: its URI and MIME type. */
public final class ImageSource {
    public final Uri uri;
    public final String mimeType;

    public ImageSource(Uri uri, String mimeType) {
        this.uri = uri;
        this.mimeType = mimeType;
    }
}
