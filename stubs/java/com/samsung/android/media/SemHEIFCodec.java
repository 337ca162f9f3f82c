// Stand-in for the vendor HEIF codec com.samsung.android.media.SemHEIFCodec: decodes with the platform BitmapFactory; EXIF is given for files that carry it in JPEG form.
package com.samsung.android.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class SemHEIFCodec {
    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeStream(InputStream stream, BitmapFactory.Options options) {
        return BitmapFactory.decodeStream(stream, null, options);
    }

    /** The bytes of a file that carries JPEG EXIF (an ExifInterface can read them), else null. */
    public static byte[] getExifData(String path) throws IOException {
        byte[] data = Files.readAllBytes(new File(path).toPath());
        boolean jpeg = data.length > 3 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8;
        return jpeg ? data : null;
    }
}
