/*
 * Decodes photos from a file path or a content Uri into upright bitmaps. When both sides exceed
 * 640, the result is shrunk so its long side is 640. Each decode first reads only the bounds,
 * derives an inSampleSize, reads the EXIF or HEIF orientation, decodes with QrBitmapFactory and
 * falls back to BitmapFactory, then rotates with a Matrix and scales to the target size. The
 * getBitmapFromUri overloads that take a max size add an optional crop and a further shrink
 * through fitInside. Sizes are passed around as two-int arrays indexed by WIDTH and HEIGHT.
 */
package com.sec.android.mimage.photoretouching.agif.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import com.obrovio.images.QrBitmapFactory;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DecodeUtil {
    private static final String TAG = "PEDIT_DecodeUtil";

    /** Resize mode: the image is only made smaller, to fit the given width and height. */
    public static final int RESIZE_LESS_THAM_MAX = 0;

    /**
     * This is the long-side target. When both sides exceed it, the decode is shrunk so the longer
     * side becomes 640 and the other side keeps the ratio.
     */
    private static final int MAX_LENGTH = 640;
    /**
     * isLowResolutionImage rejects any side of 100 or less, so a size read that failed and left 0
     * or -1 also counts as low resolution.
     */
    private static final int MIN_LENGTH = 100;
    /**
     * Indexes into the two-int size arrays this class returns.
     */
    private static final int WIDTH = 0;
    private static final int HEIGHT = 1;

    /**
     * Reads only the image bounds, so the check costs no full decode. It returns true when either
     * side is 100 or under, for example 1200x90.
     */
    public static boolean isLowResolutionImage(String path) {
        int[] wh = DecodeUtil.getImageWidthAndHeight(path);

        if (wh[WIDTH] <= MIN_LENGTH || wh[HEIGHT] <= MIN_LENGTH) {
            Log.i(TAG, "Path is wrong or size is under " + MIN_LENGTH);
            return true;
        }

        return false;
    }

    /**
     * Same check for a content Uri. A Uri that cannot be opened leaves the size at {0, 0}, so the
     * method returns true.
     */
    public static boolean isLowResolutionImage(ContentResolver contentResolver, Uri uri) {
        int wh[] = getImageWidthAndHeight(contentResolver, uri);

        if (wh[WIDTH] <= MIN_LENGTH || wh[HEIGHT] <= MIN_LENGTH) {
            Log.i(TAG, "Path is wrong or size is under " + MIN_LENGTH);
            return true;
        }

        return false;
    }

    /** The photo at path, rotated upright, made to fit maxWidth x maxHeight (RESIZE_LESS_THAM_MAX). */
    public static Bitmap getBitmapFromUri(String path, int maxWidth, int maxHeight, int resizeMode) {
        // Decodes by path with no crop, then shrinks further through fitInside.
        return fitInside(getBitmapFromPath(null, null, path), null, maxWidth, maxHeight);
    }

    /**
     * The photo behind uri, rotated upright, cut to rect (in the upright photo's pixels; null for the
     * whole photo) and made to fit maxWidth x maxHeight (RESIZE_LESS_THAM_MAX).
     */
    public static Bitmap getBitmapFromUri(ContentResolver contentResolver, Uri uri, Rect rect, int maxWidth,
            int maxHeight, int resizeMode) {
        // A null Uri skips the decode and yields null. uri.toString() serves as the path, so the
        // HEIF suffix check looks at the Uri text.
        return fitInside(uri == null ? null : getBitmapFromUri(contentResolver, uri, uri.toString()), rect, maxWidth, maxHeight);
    }

    /**
     * Crops first, then only ever shrinks while keeping the aspect ratio. For example, 640x480
     * with a 320x320 limit gives scale = min(1, 0.5, 0.667) = 0.5, so the result is 320x240.
     */
    private static Bitmap fitInside(Bitmap bitmap, Rect rect, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        // The rect is copied and clipped to the bitmap. If it misses the bitmap entirely or clips
        // to nothing, the whole bitmap is kept.
        if (rect != null) {
            Rect r = new Rect(rect);
            if (r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) && !r.isEmpty()) {
                bitmap = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
            }
        }
        float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
        // A zero or negative limit, or a bitmap already inside the limits, returns the bitmap
        // unscaled.
        if (maxWidth <= 0 || maxHeight <= 0 || scale >= 1f) {
            return bitmap;
        }
        // Each side is held at 1 pixel or more, so a very thin image cannot scale to zero width or
        // height.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    /**
     * Returns null for a null resolver or Uri, or when neither decoder can read the stream. path
     * is only used to choose HEIF orientation handling, but it is lower-cased, so it must be
     * non-null.
     */
    public static Bitmap getBitmapFromUri(ContentResolver contentResolver, Uri uri, String path) {
        if (contentResolver == null || uri == null) {
            return null;
        }

        long startTime = System.currentTimeMillis();

        int sampleSize = 1;

        int w;
        int h;
        // 1. Decode orignial width and height
        int wh[] = getImageWidthAndHeight(contentResolver, uri);
        int originalWidth = wh[WIDTH];
        int originalHeight = wh[HEIGHT];
        Log.d(TAG, "Original width : " + originalWidth + ", height : " + originalHeight);

        // 2. calculate sampleSize
        if (originalWidth > MAX_LENGTH && originalHeight > MAX_LENGTH) {
            if (originalWidth > originalHeight) {
                h = originalHeight * MAX_LENGTH / originalWidth;
                w = MAX_LENGTH;
            } else { // originalWidth <= originalHeight
                w = originalWidth * MAX_LENGTH / originalHeight;
                h = MAX_LENGTH;
            }
            // The sample size is the ceiling of the linear ratio between source and target. For
            // 4000x3000, sqrt(12,000,000 / 307,200) = 6.25, which gives 7. Whatever size the
            // decoder actually produces, the final createScaledBitmap brings it to exactly w x h.
            sampleSize = (int) Math.ceil(Math.sqrt((float) (originalWidth * originalHeight) / (float) (w * h)));
            if (sampleSize == 0) {
                sampleSize = 1;
            }
        } else {
            w = originalWidth;
            h = originalHeight;
        }

        Log.d(TAG, "sampleSize : " + sampleSize);

        Bitmap bitmap;
        Matrix matrix = new Matrix();

        // 3. get rotation degree
        int rotationAngle;
        // A name ending in heic or heif, in any case, takes the HEIF orientation path. Any other
        // name reads EXIF from the Uri stream.
        if (path.toLowerCase().endsWith("heic") || path.toLowerCase().endsWith("heif")) {
            rotationAngle = getRotateDegreeForHEIFImage(contentResolver, uri, path);
        } else {
            rotationAngle = getRotateDegree(contentResolver, uri);
        }
        Log.d(TAG, "rotateDegree : " + rotationAngle);

        // Only a positive angle is added to the matrix.
        if (rotationAngle > 0) {
            // getRotateDegree returns -1 when EXIF cannot be read, so that case stays unrotated,
            // just like 0.
            matrix.postRotate(rotationAngle);
        }

        // 4. get Original Bitmap

        Bitmap tempBitmap = getBitmap(contentResolver, uri, sampleSize);

        // This is null only when both QrBitmapFactory and BitmapFactory failed.
        if (tempBitmap == null) {
            return null;
        }

        // 5. if needed, rotate bitmap
        Bitmap resultBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(),
                matrix, true);
        tempBitmap.recycle();

        // 6. if needed, rotate w and h

        if ((rotationAngle == 90) || (rotationAngle == 270)) {
            bitmap = Bitmap.createScaledBitmap(resultBitmap, h, w, true);
        } else {
            bitmap = Bitmap.createScaledBitmap(resultBitmap, w, h, true);
        }
        resultBitmap.recycle();

        Log.d(TAG, "bitmap width : " + bitmap.getWidth() + ", bitmap : " + bitmap.getHeight() + ", Decodeing Time : "
                + (System.currentTimeMillis() - startTime));
        return bitmap;
    }

    /**
     * Path counterpart of the Uri decode, with the same steps and sizes. Only path must be
     * non-null, and contentResolver and uri are used only by the HEIF orientation lookup.
     */
    public static Bitmap getBitmapFromPath(ContentResolver contentResolver, Uri uri, String path) {
        if (path == null) {
            return null;
        }

        long startTime = System.currentTimeMillis();

        int sampleSize = 1;

        int w;
        int h;

        // 1. Decode orignial width and height
        int wh[] = getImageWidthAndHeight(path);
        int originalWidth = wh[WIDTH];
        int originalHeight = wh[HEIGHT];
        Log.d(TAG, "Original width : " + originalWidth + ", height : " + originalHeight);

        // 2. calculate sampleSize
        if (originalWidth > MAX_LENGTH && originalHeight > MAX_LENGTH) {
            if (originalWidth > originalHeight) {
                h = originalHeight * MAX_LENGTH / originalWidth;
                w = MAX_LENGTH;
            } else { // originalWidth <= originalHeight
                w = originalWidth * MAX_LENGTH / originalHeight;
                h = MAX_LENGTH;
            }
            sampleSize = (int) Math.ceil(Math.sqrt((float) (originalWidth * originalHeight) / (float) (w * h)));
            if (sampleSize == 0) {
                sampleSize = 1;
            }
        } else {
            w = originalWidth;
            h = originalHeight;
        }

        Log.d(TAG, "sampleSize : " + sampleSize);

        Bitmap bitmap;
        Matrix matrix = new Matrix();

        // 3. get rotation degree
        int rotationAngle;
        if (path.toLowerCase().endsWith("heic") || path.toLowerCase().endsWith("heif")) {
            rotationAngle = getRotateDegreeForHEIFImage(contentResolver, uri, path);
        } else {
            // Non-HEIF files read EXIF straight from the path.
            rotationAngle = getRotateDegree(path);
        }
        Log.d(TAG, "rotateDegree : " + rotationAngle);

        if (rotationAngle > 0) {
            matrix.postRotate(rotationAngle);
        }

        // 4. get Original Bitmap

        Bitmap tempBitmap = getBitmap(path, sampleSize);

        if (tempBitmap == null) {
            return null;
        }

        // 5. if needed, rotate bitmap
        Bitmap resultBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(),
                matrix, true);
        tempBitmap.recycle();

        // 6. if needed, rotate w and h

        if ((rotationAngle == 90) || (rotationAngle == 270)) {
            bitmap = Bitmap.createScaledBitmap(resultBitmap, h, w, true);
        } else {
            bitmap = Bitmap.createScaledBitmap(resultBitmap, w, h, true);
        }
        resultBitmap.recycle();

        Log.d(TAG, "bitmap width : " + bitmap.getWidth() + ", bitmap : " + bitmap.getHeight() + ", Decodeing Time : "
                + (System.currentTimeMillis() - startTime));
        return bitmap;
    }

    /**
     * Maps the EXIF orientation to 0, 90, 180 or 270 degrees. Any other value, including a missing
     * or mirrored tag, gives 0. A null path or a file that throws IOException gives -1.
     */
    public static int getRotateDegree(String path) {
        int rotateDegree = -1;

        if (path != null) {
            try {
                ExifInterface exifInterface = new ExifInterface(path);
                if (exifInterface != null) {
                    int degree = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    if (degree == ExifInterface.ORIENTATION_ROTATE_90) {
                        rotateDegree = 90;
                    } else if (degree == ExifInterface.ORIENTATION_ROTATE_180) {
                        rotateDegree = 180;
                    } else if (degree == ExifInterface.ORIENTATION_ROTATE_270) {
                        rotateDegree = 270;
                    } else {
                        rotateDegree = 0;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return rotateDegree;
    }

    /**
     * Same mapping, read from a content stream that try-with-resources closes. A Uri that fails to
     * open gives -1.
     */
    public static int getRotateDegree(ContentResolver contentResolver, Uri uri) {
        int rotateDegree = -1;

        if (contentResolver != null && uri != null) {
            try (InputStream inputStream = contentResolver.openInputStream(uri)) {
                ExifInterface exifInterface = new ExifInterface(inputStream);
                if (exifInterface != null) {
                    int degree = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    if (degree == ExifInterface.ORIENTATION_ROTATE_90) {
                        rotateDegree = 90;
                    } else if (degree == ExifInterface.ORIENTATION_ROTATE_180) {
                        rotateDegree = 180;
                    } else if (degree == ExifInterface.ORIENTATION_ROTATE_270) {
                        rotateDegree = 270;
                    } else {
                        rotateDegree = 0;
                    }
                } else {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return rotateDegree;
    }

    /**
     * Unlike getRotateDegree, this never returns -1, because unknown or failed reads end as 0. If
     * the first read gives a negative orientation, the MediaStore orientation from Utils is used
     * instead.
     */
    public static int getRotateDegreeForHEIFImage(ContentResolver contentResolver, Uri uri, String path) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;

        // Both callers in this class check this same suffix first, so when called from them the
        // ExifInterface branch below is not taken.
        if (path.toLowerCase().endsWith("heic") || path.toLowerCase().endsWith("heif")) {
            orientation = Utils.getOrientationForHEIFImage(path);
        } else {
            try {
                orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (orientation < 0) {
            orientation = Utils.getOrientationViaMediaStore(contentResolver, uri);
        }

        int rotateDegree = 0;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90
                || orientation == ExifInterface.ORIENTATION_ROTATE_180
                || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotateDegree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotateDegree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotateDegree = 270;
            }
        }

        return rotateDegree;
    }

    /**
     * Bounds-only decode: no pixels are allocated, and only outWidth and outHeight are filled in.
     */
    public static BitmapFactory.Options getBitmapOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * Reads from the stream's current position and consumes it, so a later full decode needs a
     * freshly opened stream.
     */
    public static BitmapFactory.Options getBitmapOptions(InputStream stream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream, null, options);
        return options;
    }

    @Nullable
    public static QrBitmapFactory.Options getQrBitmapOptions(String path) {
        QrBitmapFactory.Options options = new QrBitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            FileInputStream fileInputStream = new FileInputStream(path);
            QrBitmapFactory.decodeStream(fileInputStream, options);
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            options = null;
        }

        return options;
    }

    @Nullable
    public static QrBitmapFactory.Options getQrBitmapOptions(InputStream stream) {
        QrBitmapFactory.Options options = new QrBitmapFactory.Options();
        options.inJustDecodeBounds = true;
        QrBitmapFactory.decodeStream(stream, options);
        return options;
    }

    /**
     * QrBitmapFactory is tried first. If it reports a side of 0 or less, BitmapFactory is asked
     * instead, so a failure of both leaves 0 or -1 values in the array.
     */
    public static int[] getImageWidthAndHeight(String path) {
        int[] wh = new int[]{0, 0};

        QrBitmapFactory.Options qrOptions = getQrBitmapOptions(path);
        if (qrOptions != null) {
            wh[WIDTH] = qrOptions.outWidth;
            wh[HEIGHT] = qrOptions.outHeight;
        }

        if (wh[WIDTH] <= 0 || wh[HEIGHT] <= 0) {
            BitmapFactory.Options options = getBitmapOptions(path);
            wh[WIDTH] = options.outWidth;
            wh[HEIGHT] = options.outHeight;
        }

        return wh;
    }

    /**
     * The first attempt consumes the stream, so the fallback reopens the Uri. A Uri that cannot be
     * opened leaves {0, 0}.
     */
    public static int[] getImageWidthAndHeight(ContentResolver contentResolver, Uri uri) {
        int[] wh = new int[]{0, 0};

        try {
            InputStream inputStream = contentResolver.openInputStream(uri);
            QrBitmapFactory.Options qrOptions = getQrBitmapOptions(inputStream);
            if (qrOptions != null) {
                wh[WIDTH] = qrOptions.outWidth;
                wh[HEIGHT] = qrOptions.outHeight;
            }

            if (wh[WIDTH] <= 0 || wh[HEIGHT] <= 0) {
                inputStream.close();
                inputStream = contentResolver.openInputStream(uri);
                BitmapFactory.Options options = getBitmapOptions(inputStream);
                wh[WIDTH] = options.outWidth;
                wh[HEIGHT] = options.outHeight;
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return wh;
    }

    /**
     * Full decode at the given sample size, trying QrBitmapFactory first with config value 7. If
     * that yields null or opening the file throws IOException, a mutable ARGB_8888 BitmapFactory
     * decode is tried.
     */
    public static Bitmap getBitmap(String path, int sampleSize) {
        Bitmap bitmap = null;
        try {
            FileInputStream is = new FileInputStream(path);
            QrBitmapFactory.Options options = new QrBitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = 7;
            options.inSampleSize = sampleSize;
            bitmap = QrBitmapFactory.decodeStream(is, options);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bitmap == null) {
            // The bounds pass fills in the options object that the full decode then reuses.
            BitmapFactory.Options options = getBitmapOptions(path);
            if (bitmap == null) {
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inSampleSize = sampleSize;
                options.inMutable = true;
                bitmap = BitmapFactory.decodeFile(path, options);
            }

        }
        return bitmap;
    }

    /**
     * Uri version of the same two-step decode. It returns null when the Uri cannot be opened or
     * neither decoder produces a bitmap.
     */
    public static Bitmap getBitmap(ContentResolver contentResolver, Uri uri, int sampleSize) {
        Bitmap bitmap = null;
        try {
            InputStream inputStream = contentResolver.openInputStream(uri);
            QrBitmapFactory.Options options = new QrBitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = 7;
            options.inSampleSize = sampleSize;

            // 1. try with qr-lib
            bitmap =  QrBitmapFactory.decodeStream(inputStream, options);

            // 2. try with fw-lib
            if (bitmap == null) {
                // The second attempt decodes with BitmapFactory from a freshly opened stream.
                BitmapFactory.Options fwOptions = getBitmapOptions(inputStream);
                if (bitmap == null) {
                    fwOptions.inJustDecodeBounds = false;
                    fwOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    fwOptions.inSampleSize = sampleSize;
                    fwOptions.inMutable = true;
                    inputStream.close();
                    inputStream = contentResolver.openInputStream(uri);
                    bitmap = BitmapFactory.decodeStream(inputStream, null, fwOptions);
                }
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
