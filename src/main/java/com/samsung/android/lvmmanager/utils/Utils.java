/*
 * Static helpers that move images and text between the forms used elsewhere in the program:
 * Android Bitmaps, JPEG bytes, Base64 strings, protobuf ByteStrings, pixel int arrays and files.
 * Encoding paths compress a Bitmap to JPEG into an in-memory stream, then wrap the bytes as a
 * ByteString or a Base64 string, and decoding paths reverse this through BitmapFactory. Several
 * methods either create a new Bitmap or hand back their input unchanged, so callers pair them with
 * the safeRecycle overloads, which skip null, already recycled or shared instances. Other helpers
 * mask pixels outside a Rect, save a temporary JPEG and expose it as a content URI, write debug
 * copies to public storage, and report errors to an AIDelegate callback. No state is shared
 * besides the constants.
 */
package com.samsung.android.lvmmanager.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.protobuf.ByteString;
import com.samsung.android.lvmmanager.ai.AIDelegate;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class Utils {
    /**
     * JPEG format shared by convertBitmapToByteString, getTemporaryFileUri and imgSave;
     * convertBitmapToBase64 and encodeBitmapToByteArray name JPEG directly instead.
     */
    private static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    /**
     * Default quality for the one-argument converters and imgSave; Bitmap.compress accepts 0 to
     * 100, so 100 is the least lossy JPEG setting.
     */
    public static final int COMPRESS_QUALITY = 100;
    public static final int TEMP_CPY_COMPRESS_QUALITY = 100;
    /**
     * Appended to the app's package name in getTemporaryFileUri to form the content URI authority.
     */
    public static final String INPUT_DATA_PROVIDER_PKG_POSTFIX = ".ai.InputDataProvider";
    public static final String URI_CONTENT_PREFIX = "content://";

    private static final String TAG = "Utils";

    @NonNull
    public static String convertBitmapToBase64(@NonNull Bitmap bitmap) {
        return convertBitmapToBase64(bitmap, COMPRESS_QUALITY);
    }

    @Nullable
    public static ByteString convertBitmapToByteString(@NonNull Bitmap bitmap) {
        return convertBitmapToByteString(bitmap, COMPRESS_QUALITY);
    }

    public static Bitmap decodeBase64(String base64) {
        // With scale false the width and height of 0 are never read, so the bitmap keeps its
        // decoded size.
        return decodeBase64(base64, 0, 0, false);
    }

    @Nullable
    public static String readFrom(@NonNull String filePath) {
        LogFilter.i(TAG, "@readFrom, " + filePath);

        // A missing file returns null before any reader is opened, while an existing empty file
        // returns an empty string.
        if (!exist(filePath)) {
            LogFilter.e(TAG, "@readFrom, file not exists");
            return null;
        }

        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new FileReader(new File(filePath)))) {

            String readerLine;
            // readLine strips line terminators, so a file with lines "a" and "b" returns "ab"; the
            // two-argument readFrom keeps them.
            while ((readerLine = reader.readLine()) != null) {
                sb.append(readerLine);
            }
            return sb.toString();

        } catch (FileNotFoundException e) {
            LogFilter.e(TAG, "@readFrom, " + e.getMessage());
        } catch (IOException e) {
            LogFilter.e(TAG, "@readFrom, " + e.getMessage());
        }

        // Reached only when opening or reading failed; errors are logged, not thrown.
        return null;
    }

    /**
     * Recycles recyclingTarget unless it is null, already recycled, or the very same object as
     * originalBitmap, which protects the source when a helper such as resizeBitmap or
     * setZeroOutsideRect returned its input instead of a copy.
     */
    public static void safeRecycle(Bitmap recyclingTarget, Bitmap originalBitmap) {
        if(recyclingTarget == null) {
            LogFilter.i(TAG, "@safeRecycle, recyclingTarget is null");
            return;
        }

        if(originalBitmap == null) {
            LogFilter.i(TAG, "@safeRecycle, original bitmap is null");
            return;
        }

        // Identity check: a distinct bitmap with equal pixels is still recycled.
        if(recyclingTarget == originalBitmap) {
            LogFilter.i(TAG, "@safeRecycle, recyclingTarget equals original");
            return;
        }

        if(recyclingTarget.isRecycled()) {
            LogFilter.i(TAG, "@safeRecycle, recyclingTarget is already recycled");
            return;
        }

        LogFilter.i(TAG, "@safeRecycle, try to recycle recyclingTarget");
        recyclingTarget.recycle();
    }

    @NonNull
    public static String convertBitmapToBase64(@NonNull Bitmap bitmap, int quality) {
        // Delegates with the bitmap's own size and scale false, so no scaled copy is made.
        return convertBitmapToBase64(bitmap, bitmap.getWidth(), bitmap.getHeight(), false, quality);
    }

    @Nullable
    public static ByteString convertBitmapToByteString(@NonNull Bitmap bitmap, int quality) {
        LogFilter.i(TAG, "@convertBitmapToByteString, quality : " + quality);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The whole JPEG is built in memory; its length is logged below before the bytes are
        // copied into an immutable ByteString.
        bitmap.compress(COMPRESS_FORMAT, quality, byteArrayOutputStream);

        byte[] bytes = byteArrayOutputStream.toByteArray();
        if(bytes == null) {
            LogFilter.e(TAG, "@convertBitmapToByteString, bytes is null");
            return null;
        }

        LogFilter.i(TAG, "@convertBitmapToByteString, bytes.length : " + bytes.length);
        return ByteString.copyFrom(bytes);
    }

    /**
     * Decodes Base64 with flag 0, which is Base64.DEFAULT, to bytes and then to a Bitmap; with
     * scale true the result is stretched to exactly width by height, without keeping the aspect
     * ratio.
     */
    public static Bitmap decodeBase64(String base64, int width, int height, boolean scale) {
        if (scale) {
            byte[] decodedBytes = Base64.decode(base64, 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } else {
            byte[] decodedBytes = Base64.decode(base64, 0);
            return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        }
    }

    @NonNull
    public static String convertBitmapToBase64(@NonNull Bitmap bitmap, int width, int height, boolean scale, int quality){
        LogFilter.i(TAG, "@convertBitmapToBase64, quality : " + quality);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap scaledBitmap = null;
        if (scale) {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] bytes = baos.toByteArray();

        if (bytes != null) {
            LogFilter.i(TAG, "@convertBitmapToBase64, bytes.length : " + bytes.length);
        }

        // createScaledBitmap may return the source itself when the size already matches, so the
        // temporary is recycled only when it is a distinct object, leaving the caller's bitmap
        // usable.
        if (scale && scaledBitmap != null) {
            if (scaledBitmap != bitmap && !scaledBitmap.isRecycled()) {
                scaledBitmap.recycle();
            }
        }

        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Single-argument form for bitmaps the caller owns outright; unlike the two-argument form it
     * has no source bitmap to protect.
     */
    public static void safeRecycle(Bitmap recyclingTarget) {
        if(recyclingTarget == null) {
            LogFilter.i(TAG, "@safeRecycle, recyclingTarget is null");
            return;
        }

        if(recyclingTarget.isRecycled()) {
            LogFilter.i(TAG, "@safeRecycle, recyclingTarget is already recycled");
            return;
        }

        LogFilter.i(TAG, "@safeRecycle, try to recycle recyclingTarget");
        recyclingTarget.recycle();
    }

    @Nullable
    public static String readFrom(@NonNull String directory, @NonNull String fileName) {
        LogFilter.i(TAG, "@readFrom, " + directory);

        // Existence is checked on the joined path while the stream opens new File(directory,
        // fileName); both resolve to the same file for a plain name.
        if (!exist(directory + "/" + fileName)) {
            LogFilter.e(TAG, "@readFrom, file not exists");
            return null;
        }

        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        // FileInputStream.read returns one byte at a time as 0 to 255, or -1 at end of file, which
        // ends the loop.
        try (FileInputStream fis = new FileInputStream(new File(directory, fileName))) {
            int readerLine;
            // All bytes are collected first and then decoded as UTF-8, and line breaks are
            // kept.
            while ((readerLine = fis.read()) != -1) {
                sb.write(readerLine);
            }
            return new String(sb.toByteArray(), StandardCharsets.UTF_8);

        } catch (FileNotFoundException e) {
            LogFilter.e(TAG, "@readFrom, " + e.getMessage());
        } catch (IOException e) {
            LogFilter.e(TAG, "@readFrom, " + e.getMessage());
        }

        return null;
    }

    /**
     * Returns packed ARGB ints in row-major order, so pixel (x, y) sits at index y * width + x; a
     * 4x3 bitmap gives 12 entries.
     */
    public static int[] convertBitmapToIntArray(Bitmap source) {
        // Bitmap 의 픽셀 수를 계산하여 배열 생성
        int pixelCount = source.getWidth() * source.getHeight();
        int[] intArray = new int[pixelCount];

        // Bitmap 의 픽셀 데이터를 배열에 복사
        source.getPixels(intArray, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());

        return intArray;
    }

    @Nullable
    public static String convertByteStringToBase64(@NonNull ByteString byteString) {
        return Base64.encodeToString(byteString.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Thresholds a mask to two colors: only pixels exactly equal to opaque black 0xFF000000 stay,
     * and every other value becomes opaque white, so near-black 0xFF010101 and fully transparent
     * 0x00000000 both turn white. Null or recycled input yields null, and the input bitmap is left
     * untouched.
     */
    public static Bitmap convertToBlackAndWhite(Bitmap input) {
        if (input == null) {
            LogFilter.e(TAG, "@convertToBlackAndWhite, mask is null. return null");
            return null;
        }

        if (input.isRecycled()) {
            LogFilter.e(TAG, "@convertToBlackAndWhite, mask is recycled. return null");
            return null;
        }

        long ts = System.currentTimeMillis();

        int width = input.getWidth();
        int height = input.getHeight();
        int numPixels = width * height;
        int[] pixels = new int[numPixels];
        input.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] != 0xFF000000) {
                pixels[i] = 0xFFFFFFFF;
            }
        }

        // A new immutable ARGB_8888 bitmap is built from the array, whatever the input's config.
        Bitmap blackAndWhiteBitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        LogFilter.i(TAG, "@convertToBlackAndWhite, buffered elapsed time " + (System.currentTimeMillis() - ts));

        return blackAndWhiteBitmap;
    }

    // Base64 -> Bitmap -> ARGB byte[]
    public static byte[] decodeBase64ToArgbByteArray(String base64) {
        // After decoding, the raw pixel memory is copied; its size and byte layout follow the
        // decoded bitmap's config, for example four bytes per pixel for ARGB_8888, so a 100x50
        // image gives 20000 bytes.
        byte[] decodedBytes = Base64.decode(base64, 0);

        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);

        ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(byteBuffer);
        // The heap ByteBuffer's backing array holds its own copy of the pixels, so it stays valid
        // after the bitmap is recycled below.
        byte[] argbByteArray = byteBuffer.array();

        safeRecycle(bitmap);

        return argbByteArray;
    }

    public static byte[] decodeBase64ToByteArray(String base64) {
        return Base64.decode(base64, 0);
    }

    @NonNull
    public static byte[] decodeByteStringToByteArray(@NonNull ByteString byteString) {
        return byteString.toByteArray();
    }

    @Nullable
    public static byte[] encodeBitmapToByteArray(Bitmap inputBitmap) {
        if (inputBitmap == null) {
            LogFilter.e(TAG, "@decodeBitmapToByteArray, bitmap is null");
            return null;
        }

        if (inputBitmap.isRecycled()) {
            LogFilter.e(TAG, "@decodeBitmapToByteArray, bitmap is recycled");
            return null;
        }

        // Bitmap을 JPEG 형태의 바이트 배열로 변환
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        inputBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        byte[] bytes = outputStream.toByteArray();

        return bytes;
    }

    public static boolean exist(String filePath) {
        LogFilter.i(TAG, "@exist, " + filePath);
        // Accepts any path and is true for directories as well as files.
        return new File(filePath).exists();
    }

    @Nullable
    public static Uri getTemporaryFileUri(@NonNull Context context, @NonNull Bitmap bitmap,
            int outputWidth, int outputHeight, boolean needScaling, String fileName) {

        if(bitmap.isRecycled()) {
            LogFilter.w(TAG, "@getTemporaryFileUri bitmap is recycled");
            return null;
        }

        File tmpFile = new File(context.getFilesDir(), fileName);
        try (FileOutputStream fileOutputStream = new FileOutputStream(tmpFile)) {

            if (needScaling) {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, outputWidth, outputHeight, true);
                scaledBitmap.compress(COMPRESS_FORMAT, TEMP_CPY_COMPRESS_QUALITY, fileOutputStream);

                // Same identity rule as convertBitmapToBase64, so the caller's bitmap is never
                // recycled here.
                if (bitmap != scaledBitmap) {
                    scaledBitmap.recycle();
                }
            } else {
                bitmap.compress(COMPRESS_FORMAT, TEMP_CPY_COMPRESS_QUALITY, fileOutputStream);
            }

            // try-with-resources closes the stream after this flush, before the URI is built and
            // handed out.
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        String authority = context.getPackageName() + INPUT_DATA_PROVIDER_PKG_POSTFIX;
        Uri fileUri = Uri.parse(URI_CONTENT_PREFIX + authority + "/" + fileName);
        return fileUri;
    }

    public static void imgSave(Bitmap bitmap, String fileName) {
        // Debug output goes to the shared Pictures folder under a peTest subfolder; a failed
        // mkdirs logs and returns without writing.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File testDir = new File(dir, "peTest");
        if (!testDir.exists()) {
            if (!testDir.mkdirs()) {
                LogFilter.e(TAG, "@imgSave, failed to make testDir");
                return;
            }
        }

        // An existing file with the same name is overwritten.
        String imageFileName = fileName + ".jpg";
        File file = new File(testDir, imageFileName);

        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {

            bitmap.compress(COMPRESS_FORMAT, COMPRESS_QUALITY, fileOutputStream);
            LogFilter.d(TAG, "@imgSave, file save compelete, " + file.getPath());

        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void printSize(@NonNull String tag, @NonNull String func, @NonNull String desc,
                                 @NonNull Bitmap bitmap, @NonNull ByteString image, int quality) {
        // The first number logged is width times height, a pixel count, e.g. 1920 x 1080 gives
        // 2073600; quality is the value the caller passes in, not one measured from the image.
        LogFilter.i(tag,
                String.format(Locale.US, "@%s, %s bitmap size: %d bytes, %d x %d, "
                        + "transfer size: %d bytes, "
                        + "jpeg compress ratio: %d"
                        , func, desc,
                        (bitmap.getWidth() * bitmap.getHeight()),
                        bitmap.getWidth(), bitmap.getHeight(),
                        image.size(),
                        quality));
    }

    // Resize the input bitmap to the target max length
    public static Bitmap resizeBitmap(Bitmap bitmap, int targetLength) {
        // Scales so the longer side becomes targetLength and keeps the aspect ratio: 4000x3000
        // with a target of 1024 gives scale 0.256 and 1024x768. Bitmaps already within the limit
        // come back as the same object, so callers should recycle through the two-argument
        // safeRecycle.
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        int maxLength = Math.max(originalWidth, originalHeight);

        if (maxLength <= targetLength) {
            LogFilter.d(TAG, "@resizeBitmap, no need to resize, maxLength=" + maxLength + ", maxMajorLength=" + targetLength + ", return original bitmap");
            return bitmap;
        }

        // Float division; integer division would give 0 whenever targetLength is below maxLength.
        float scale = (float) targetLength / maxLength;
        int resizedWidth = Math.round(originalWidth * scale);
        int resizedHeight = Math.round(originalHeight * scale);

        return Bitmap.createScaledBitmap(bitmap, resizedWidth, resizedHeight, true);
    }

    /**
     * Logs both messages under the caller's tag, then reports RESULT_CODE.ERROR with a result
     * built by makeError from the same error and messages.
     */
    public static void sendErrorCallback(@NonNull String tag, @NonNull AIDelegate.Callback callback,
                                         @NonNull AIDelegate.ERROR_TYPE error,
                                         @Nullable String outMessage, @Nullable String inMessage) {
        LogFilter.e(tag, "@sendErrorCallback, " + outMessage + ". " + inMessage);
        callback.onResponse(AIDelegate.Callback.RESULT_CODE.ERROR,
                AIDelegate.ResponseResult.makeError(error, outMessage, inMessage));
    }

    /**
     * Returns a mutable copy with every pixel outside cropRegion cleared, choosing the loop by
     * config; for any other config it logs and returns the original object itself, unchanged.
     */
    public static Bitmap setZeroOutsideRect(@NonNull Bitmap original, @NonNull Rect cropRegion) {
        LogFilter.i(TAG, "@setZeroOutsideRect, " + original.getConfig());

        LogFilter.i(TAG, String.format(Locale.US, "@setZeroOutsideRect, rect %d %d %d %d, bitmap %d %d",
                cropRegion.left, cropRegion.top, cropRegion.right, cropRegion.bottom, original.getWidth(), original.getHeight()));

        if(original.getConfig() == Bitmap.Config.ALPHA_8) {
            return setZeroOutsideRectAlpha8(original, cropRegion);
        } else if(original.getConfig() == Bitmap.Config.ARGB_8888) {
            return setZeroOutsideRectARGB8888(original, cropRegion);
        } else {
            LogFilter.i(TAG, "@setZeroOutsideRect, not supported input type " + original.getConfig());
        }

        return original;
    }

    private static Bitmap setZeroOutsideRectARGB8888(@NonNull Bitmap original, @NonNull Rect cropRegion) {
        // Working on a copy keeps the caller's bitmap intact; the copy keeps the original config.
        Bitmap result = original.copy(original.getConfig(), true);

        int width = result.getWidth();
        int height = result.getHeight();

        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);

        int alphaValue = 0xFF000000; // ARGB8888에서 불투명한 검은색 값

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // 영역 밖에 있는 픽셀 위치에 대해 처리
                if (!cropRegion.contains(x, y)) {
                    pixels[y * width + x] = alphaValue;
                }
            }
        }

        // Bitmap에 수정된 픽셀 데이터 적용
        result.setPixels(pixels, 0, width, 0, 0, width, height);

        return result;
    }

    // ALPHA_8
    private static Bitmap setZeroOutsideRectAlpha8(@NonNull Bitmap original, @NonNull Rect cropRegion) {
        // 비트맵 복사
        Bitmap result = original.copy(original.getConfig(), true);

        // 비트맵의 너비와 높이 가져오기
        int width = result.getWidth();
        int height = result.getHeight();

        // 픽셀 값을 저장할 배열 생성
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);

        // 영역 밖에 있는 픽셀을 0으로 채우기
        for (int y = 0; y < height; y++) {
            // Same half-open containment as the ARGB_8888 path, but the value written is 0, which
            // leaves the pixel fully transparent.
            for (int x = 0; x < width; x++) {
                // 영역 밖에 있는 픽셀 위치에 대해 처리
                if (!cropRegion.contains(x, y)) {
                    // 픽셀 값을 0으로 설정
                    pixels[y * width + x] = 0;
                }
            }
        }

        // Bitmap에 수정된 픽셀 데이터 적용
        result.setPixels(pixels, 0, width, 0, 0, width, height);

        return result;
    }

    /**
     * save to text file
     * @param data text data
     * @param fileName file name
     */
    public static void txtSave(String data, String fileName) {
        // Same peTest layout and mkdirs handling as imgSave, but under the shared Documents folder
        // with a .txt suffix.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        File testDir = new File(dir, "peTest");
        if (!testDir.exists()) {
            if (!testDir.mkdirs()) {
                LogFilter.e(TAG, "@txtSave, failed to make testDir");
                return;
            }
        }

        String fileNameFull = fileName + ".txt";
        File file = new File(testDir, fileNameFull);

        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // 문자열을 바이트 배열로 변환 후 파일에 쓰기
            byte[] bytes = data.getBytes();
            // getBytes uses the platform default charset, which is UTF-8 on Android, and any
            // existing file with this name is overwritten.
            fileOutputStream.write(bytes);
            LogFilter.d(TAG, "@txtSave, file save compelete, " + file.getPath());
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
