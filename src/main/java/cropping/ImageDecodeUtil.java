package cropping;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/** Thumbnails and EXIF rotation of the pictures a crop screen loads. */
public final class ImageDecodeUtil {
    private static final String TAG = "ImageDecodeUtil";
    /** Longest side of a filter thumbnail in pixels. */
    private static final int THUMBNAIL_SIZE = 256;

    private ImageDecodeUtil() {
    }

    /** Scales the bitmap so its longer side is THUMBNAIL_SIZE, keeping the aspect ratio. */
    public static Bitmap createThumbnail(Context context, Bitmap bitmap) {
        float scale = (float) THUMBNAIL_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** Clockwise degrees the EXIF orientation of the file asks for; 0 without a file or tag. */
    public static int getRotationDegrees(String path) {
        if (path == null) {
            return 0;
        }
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            Log.w(TAG, "getRotationDegrees " + path + ": " + e);
            return 0;
        }
    }

    /** The EXIF orientation tag, read from the path or else from the content uri. */
    public static int getExifOrientation(ContentResolver resolver, Uri uri, String path, boolean useUriOnly) {
        try {
            if (path != null && !useUriOnly) {
                return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            }
            try (InputStream in = resolver.openInputStream(uri)) {
                return in == null ? ExifInterface.ORIENTATION_NORMAL : new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "getExifOrientation " + uri + ": " + e);
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }
}
