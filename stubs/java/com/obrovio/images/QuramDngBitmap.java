// Stand-in for the vendor DNG library (com.obrovio.images.QuramDngBitmap): EXIF is read with the platform ExifInterface, which reads DNG tags.
package com.obrovio.images;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import java.io.IOException;

public class QuramDngBitmap {
    public static void getExifInfoFromFile(String path, QuramDngJavaExif out) throws IOException {
        ExifInterface exif = new ExifInterface(path);
        out.make = exif.getAttribute(ExifInterface.TAG_MAKE);
        out.model = exif.getAttribute(ExifInterface.TAG_MODEL);
        out.apertureValue = rational(exif, ExifInterface.TAG_APERTURE_VALUE);
        out.exposureIndex = rational(exif, ExifInterface.TAG_EXPOSURE_INDEX);
        out.exposureTime = rational(exif, ExifInterface.TAG_EXPOSURE_TIME);
        out.focalLength = rational(exif, ExifInterface.TAG_FOCAL_LENGTH);
        out.exposureBiasValue = rational(exif, ExifInterface.TAG_EXPOSURE_BIAS_VALUE);
        out.fNumber = rational(exif, ExifInterface.TAG_F_NUMBER);
        out.focalPlaneXResolution = rational(exif, ExifInterface.TAG_FOCAL_PLANE_X_RESOLUTION);
        out.focalPlaneYResolution = rational(exif, ExifInterface.TAG_FOCAL_PLANE_Y_RESOLUTION);
        out.whiteBalance = exif.getAttributeInt(ExifInterface.TAG_WHITE_BALANCE, 0);
        out.isoSpeedRatings[0] = exif.getAttributeInt(ExifInterface.TAG_ISO_SPEED_RATINGS, 0);
        out.exposureMode = exif.getAttributeInt(ExifInterface.TAG_EXPOSURE_MODE, 0);
        out.exposureProgram = exif.getAttributeInt(ExifInterface.TAG_EXPOSURE_PROGRAM, 0);
        out.flash = exif.getAttributeInt(ExifInterface.TAG_FLASH, 0);
        out.focalPlaneResolutionUnit = exif.getAttributeInt(ExifInterface.TAG_FOCAL_PLANE_RESOLUTION_UNIT, 0);
        out.focalLengthIn35mmFilm = exif.getAttributeInt(ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM, 0);
        out.pixelXDimension = exif.getAttributeInt(ExifInterface.TAG_PIXEL_X_DIMENSION, 0);
        out.pixelYDimension = exif.getAttributeInt(ExifInterface.TAG_PIXEL_Y_DIMENSION, 0);
    }

    /** DNG pixels need the vendor decoder; the platform decoder is tried (it reads the preview of many DNG files). */
    public static Bitmap decodeFile(String path, QrBitmapFactory.Options options) throws IOException {
        if (!new java.io.File(path).canRead()) {
            throw new IOException("cannot read " + path);
        }
        return QrBitmapFactory.decodeFile(path, options);
    }

    private static QuramDngJavaExif.Rational rational(ExifInterface exif, String tag) {
        String value = exif.getAttribute(tag);
        if (value != null) {
            String[] parts = value.split("/");
            try {
                if (parts.length == 2) {
                    return new QuramDngJavaExif.Rational(Long.parseLong(parts[0].trim()), Long.parseLong(parts[1].trim()));
                }
                double d = Double.parseDouble(value);
                return new QuramDngJavaExif.Rational(Math.round(d * 10000), 10000);
            } catch (NumberFormatException ignored) {
            }
        }
        return new QuramDngJavaExif.Rational(0, 1);
    }
}
