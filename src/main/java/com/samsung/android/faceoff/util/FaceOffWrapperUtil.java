/*
 * Static helpers for moving image data between files, bitmaps and raw YUV buffers, plus small
 * file-system utilities. Pixel paths run from decoded bitmaps or packed BGR bytes into NV21 or
 * YUY2 byte layouts, and back out through JPEG encoding. Float arrays carry normalized RGB values
 * in and out of bitmaps. The class holds no mutable state, so the methods can be called in any
 * order. Most I/O failures are printed and swallowed, and show up as null, false, empty or partly
 * filled results rather than exceptions.
 */
package com.samsung.android.faceoff.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.ExifInterface;
import android.util.Log;

import androidx.appsearch.app.a_2;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public class FaceOffWrapperUtil {
    /**
     * Log tag shared by the listing, asset-copy, buffer-read and EXIF methods; two conversion
     * methods log under their own literal tag instead.
     */
    private static final String _TAG = "SingleTakeSupportInterface-AAR";

    /**
     * The array is sized from File.length() and filled by a single read. A missing file has length
     * 0, so the result is an empty array rather than null.
     */
    public static byte[] readYuvFile(String filePath){
        File file = new File(filePath);
        byte[] data = new byte[(int) file.length()];
        try{
            try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file))) {
            buf.read(data, 0, data.length);
            buf.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return data;
    }
    /**
     * Returns null when path is null, empty or not an existing directory, when the file cannot be
     * opened, or when available() reports zero bytes. Otherwise the buffer size comes from
     * available().
     */
    public static byte[] readYuvFile(String path, String name){

        byte[] buffer = null;

        if(path == null || path.length() <= 0) return buffer;

        File fileCheck = new File(path);
        if(!fileCheck.exists() || !fileCheck.isDirectory()) return buffer;

        String absName = a_2.concat(path, name);

        try {

            try (FileInputStream fis = new FileInputStream(absName)) {

            int size = fis.available();

            if(size > 0){

                buffer = new byte[size];

                fis.read(buffer);

            }

            fis.close();
            }

        } catch (FileNotFoundException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();

        }

        return buffer;
    }

    /**
     * createNewFile leaves an existing file in place, but the FileOutputStream then truncates it,
     * so old content is replaced with a quality-100 JPEG. Any failure is printed, and the stream
     * is still closed in finally.
     */
    public static void SaveBitmapToFileCache(Bitmap bitmap, String strFilePath) {
        File fileCacheItem = new File(strFilePath);
        fileCacheItem = new File(strFilePath);
        OutputStream out = null;

        try {
            fileCacheItem.createNewFile();
            out = new FileOutputStream(fileCacheItem);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    public static boolean fileExists(String path){
        return androidx.constraintlayout.motion.widget.a_2.fileExists(path);
    }

    /**
     * mkdirs also creates missing parent directories; its result is not checked.
     */
    public static void makeDirectory(String dirName){
        File file = new File(dirName);
        if(!file.exists())
            file.mkdirs();
    }

    /**
     * Fixed-point weights scaled by 2^CSHIFT = 65536. Each Y row sums to 65536, and each U and V
     * row sums to 0, so a grey pixel gets U = V = 128.
     */
    private static final int CYB = 7471;
    private static final int CYG = 38470;
    private static final int CYR = 19595;
    private static final int CUB = 32768;
    private static final int CUG = -21709;
    private static final int CUR = -11059;
    private static final int CVB = -5329;
    private static final int CVG = -27439;
    private static final int CVR = 32768;
    private static final int CSHIFT = 16;

    /**
     * Writes Y, U and V into yuv[0..2], and the caller reuses that array. Example for white,
     * R=G=B=255: Y = 255*65536 >> 16 = 255, while U and V = 0 + 128 = 128.
     */
    private static void argb2yuv(int argb, byte[] yuv) {
        int R, G, B;
        B = Color.blue(argb);
        G = Color.green(argb);
        R = Color.red(argb);
        yuv[0] = (byte)((R * CYR + G * CYG + B * CYB) >> CSHIFT);
        yuv[1] = (byte)(((R * CUR + G * CUG + B * CUB) >> CSHIFT) + 128);
        yuv[2] = (byte)(((R * CVR + G * CVG + B * CVB) >> CSHIFT) + 128);
    }

    /**
     * The output length comes from the format's bits per pixel, e.g. 12 for NV21, so a 4x4 NV21
     * image needs 24 bytes. Only NV21 and YUY2 are filled; for any other type no bytes are
     * written.
     */
    public static byte[] convertArgbToYuvs(int[] argb, int width, int height, int type){

        byte[] yuv = new byte[width * height * ImageFormat.getBitsPerPixel(type) / 8];

        // Every pixel gets its own Y byte. Chroma is taken from the top-left pixel of each 2x2
        // block and stored V first, then U, in the interleaved plane after the Y plane.
        if (type == ImageFormat.NV21) {
            byte[] bufAll = new byte[3];
            for (int j = 0; j < height; ++j) {
                for (int i = 0; i < width; ++i) {
                    int index = j * width + i;
                    argb2yuv(argb[index], bufAll);
                    yuv[index] = bufAll[0];
                    if ((j & 1) == 0 && (i & 1) == 0) {
                        // Example with width 4, height 4 and pixel (2,2): uOffset = 1*4 + 16 = 20,
                        // and position = 20 + 1*2 = 22, so V goes to byte 22 and U to byte 23.
                        int uOffset = (j / 2) * width + width * height;
                        int position = uOffset + (i / 2) * 2;
                        yuv[position] = bufAll[2];
                        yuv[position + 1] = bufAll[1];
                    }
                }
            }
        } else if (type == ImageFormat.YUY2){
            byte[] buf1 = new byte[3];
            byte[] buf2 = new byte[3];

            for (int j = 0; j < height; ++j) {
                // Steps two pixels at a time and reads argb[index + 1], so width must be even.
                // Each pair becomes 4 bytes, Y0 U Y1 V, with both chroma values taken from the
                // first pixel.
                for (int i = 0; i < width; i = i + 2) {
                    int index = j * width + i;
                    argb2yuv(argb[index], buf1);
                    argb2yuv(argb[index + 1], buf2);
                    int indexOfYuv = 4 * (index / 2);
                    yuv[indexOfYuv] = buf1[0];
                    yuv[indexOfYuv + 1] = buf1[1];
                    yuv[indexOfYuv + 2] = buf2[0];
                    yuv[indexOfYuv + 3] = buf1[2];
                }
            }
        }

        return yuv;
    }

    /**
     * The bytes are always read as NV21 with default strides. The whole frame is compressed, and
     * the stream is closed in finally while any IOException still reaches the caller.
     */
    public static void yuvToJpeg(byte[] yuvs, int width, int height, int quality, String path) throws IOException{

        YuvImage image = new YuvImage(yuvs, ImageFormat.NV21, width, height, null);

        FileOutputStream os = null;

        try {

            os = new FileOutputStream(path);

            image.compressToJpeg(new Rect(0, 0, width, height), quality, os);

        }finally{

            if(os != null) os.close();
        }
    }

    /**
     * The caller supplies yuv420sp of at least width*height*3/2 bytes. Y fills the first frameSize
     * bytes, and VU pairs follow from frameSize.
     */
    public static void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width, int height) {

        final int frameSize = width * height;

        // the interleaved VU plane is filled continuously, not reset per row
        int vIndex = frameSize;

        for (int j = 0, yIndex = 0; j < height; j++) {

            for (int i = 0; i < width; i++, yIndex++) {

                int index = j * width + i;

                // Alpha is masked off; only the low 24 bits feed the conversion.
                int r = (argb[index] & 0xff0000) >> 16;
                int g = (argb[index] & 0xff00) >> 8;
                int b = (argb[index] & 0xff) >> 0;

                // Integer coefficients scaled by 256, with +128 for rounding. Example for black: y
                // = (128 >> 8) + 16 = 16, while u and v = 0 + 128 = 128.
                int y = ((66 * r + 129 * g +  25 * b + 128) >> 8) + 16;
                int u = ((-38 * r -  74 * g + 112 * b + 128) >> 8) + 128;
                int v = ((112 * r -  94 * g -  18 * b + 128) >> 8) + 128;

                // Clamping keeps each result in 0..255 before the byte cast, so no value wraps.
                y = y < 0 ? 0 : (y > 255 ? 255 : y);
                u = u < 0 ? 0 : (u > 255 ? 255 : u);
                v = v < 0 ? 0 : (v > 255 ? 255 : v);

                yuv420sp[yIndex] = (byte) y;

                // A VU pair is written for pixels on even rows whose flat index is even. For width
                // 4 and height 2, indices 0 and 2 write bytes 8 to 11, which fills the 12-byte
                // buffer.
                if (j % 2 == 0 && index % 2 == 0) {
                    yuv420sp[vIndex++] = (byte) v;
                    yuv420sp[vIndex++] = (byte) u;
                }
            }
        }
    }

    /**
     * Takes packed 3-byte pixels in blue, green, red order and writes the same NV21-style layout
     * as encodeYUV420SP, with the same buffer-size requirement. The two sizes are logged first.
     */
    public static void bgr2yuv420(byte[] yuv420sp, byte[] rgb, int width, int height) {

        if(yuv420sp != null){
            Log.d("FaceOffWRapper", "yuvSize: " + yuv420sp.length);
        }
        if(rgb != null){
            Log.d("FaceOffWRapper", "argbSize: " + rgb.length);
        }
        final int frameSize = width * height;

        // the interleaved VU plane is filled continuously, not reset per row
        int vIndex = frameSize;

        // pIndex counts pixels across all rows, so pIndex*3 is the pixel's byte offset and pIndex
        // is also its flat index for the chroma test.
        for (int j = 0, yIndex = 0, pIndex = 0; j < height; j++) {

            for (int i = 0; i < width; i++, pIndex++) {

                int index = pIndex * 3;
                // Masking with 0xFF turns the signed byte into 0..255; without it, values above
                // 127 would come through negative.
                int r = rgb[index + 2] & 0xFF;
                int g = rgb[index + 1] & 0xFF;
                int b = rgb[index] & 0xFF;

                int y = ((66 * r + 129 * g +  25 * b + 128) >> 8) + 16;
                int u = ((-38 * r -  74 * g + 112 * b + 128) >> 8) + 128;
                int v = ((112 * r -  94 * g -  18 * b + 128) >> 8) + 128;

                y = y < 0 ? 0 : (y > 255 ? 255 : y);
                u = u < 0 ? 0 : (u > 255 ? 255 : u);
                v = v < 0 ? 0 : (v > 255 ? 255 : v);

                yuv420sp[yIndex++] = (byte) y;

                if (j % 2 == 0 && pIndex % 2 == 0) {
                    yuv420sp[vIndex++] = (byte) v;
                    yuv420sp[vIndex++] = (byte) u;
                }
            }
        }
    }

    /**
     * Decodes the file to ARGB, then converts it to an NV21-layout buffer of width*height*3/2
     * bytes. The bitmap is recycled once its pixels are copied.
     */
    public static byte[] readYuvFromJpg(String path) {
        Bitmap bmp = BitmapFactory.decodeFile(path);
        int[] argb = new int[bmp.getWidth() * bmp.getHeight()];
        byte [] yuv = new byte[bmp.getWidth()*bmp.getHeight()*3/2];
        bmp.getPixels(argb, 0, bmp.getWidth(), 0,0, bmp.getWidth(), bmp.getHeight());
        encodeYUV420SP(yuv, argb, bmp.getWidth(), bmp.getHeight());
        bmp.recycle();
        return yuv;
    }

    /**
     * Expects the dimensions after the last underscore and before the next dot. For example,
     * "frame_1920x1080.nv21" gives "1920x1080" and returns {1920, 1080}. A name without a dot or
     * an x throws StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
     */
    public static int[] getNV21InfoFromFileName(String fileName){
        int[] res = new int[2];

        String dimension = fileName.substring(fileName.lastIndexOf("_") + 1);
        dimension = dimension.substring(0, dimension.indexOf("."));
        String wStr = dimension.substring(0, dimension.lastIndexOf("x"));
        String hStr = dimension.substring(dimension.lastIndexOf("x") + 1);

        res[0] = Integer.parseInt(wStr);
        res[1] = Integer.parseInt(hStr);

        return res;
    }

    /**
     * Produces interleaved R, G, B floats in 0..1, three per pixel in row order, and drops alpha.
     */
    public static float[] toFloats(Bitmap bitmap) {
        int width = bitmap.getWidth();

        int height = bitmap.getHeight();

        int[] pixels = new int[width * height];

        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        float[] floats = new float[pixels.length * 3];

        for (int i = 0; i < pixels.length; i++) {

            int p = pixels[i];

            int r = Color.red(p);
            int g = Color.green(p);
            int b = Color.blue(p);

            int index = i * 3;
            floats[index] = r / 255.0f;
            floats[index + 1] = g / 255.0f;
            floats[index + 2] = b / 255.0f;
        }

        return floats;
    }

    /**
     * Inverse of toFloats; rgbValues must hold at least 3*width*height values. Scaling truncates,
     * so 0.5 becomes (int)127.5 = 127, and every pixel is opaque.
     */
    public static Bitmap toBitmap(float[] rgbValues, int width, int height) {
        int[] colors = new int[width * height];
        for (int i=0; i<colors.length; i++) {
            colors[i] = Color.rgb(
                    (int)(rgbValues[i*3] * 255),
                    (int)(rgbValues[i*3+1] * 255),
                    (int)(rgbValues[i*3+2] * 255)
            );
        }
        return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Appends one char at a time. A missing file returns "" silently, and any other read error
     * prints and returns what was read so far.
     */
    public static String readJson(String path) {
        int ch;
        String json="";
        FileReader fr;
        try {
            File FBMfile = new File(path);
            fr = new FileReader(FBMfile);
            while ((ch = fr.read()) != -1)
                json += ((char) ch);
            fr.close();
        } catch (FileNotFoundException fe) {
        } catch (IOException e) {
            System.out.println(e);
        }
        return json;
    }

    /**
     * Returns bare file names, not paths, in listFiles order, skipping subdirectories. A null
     * fileType keeps every file; otherwise the name must end with fileType. A non-directory or an
     * unreadable listing gives an empty list.
     */
    public static ArrayList<String> getFileNames(String path, String fileType){
        ArrayList<String> result = new ArrayList<String>();

        File fileDirectory = new File(a_2.concat(path, "/"));
        if(!fileDirectory.isDirectory()) return result;

        File[] filesInDirectory = fileDirectory.listFiles();
        Log.d(_TAG, "fileDirectory: " + fileDirectory.toString());

        if(filesInDirectory == null) return result;
        for(int i=0; i<filesInDirectory.length; i++){
            File file = filesInDirectory[i];
            if(!file.isDirectory()){
                // Check file's format
                if(fileType != null) {
                    String curFileName = file.getName();
                    if (curFileName.endsWith(fileType)) {
                        result.add(file.getName());
                    }
                }
                else{
                    result.add(file.getName());
                }

            }
        }

        return result;
    }

    /**
     * Example: "/a/b/c.jpg" is cut to "/a/b/" and then loses the trailing slash, giving "/a/b". A
     * path with no slash gives "", and "/x" gives "" as well.
     */
    public static String getDirectoryPath(String path){
        String directoryName = path.substring(0, path.lastIndexOf("/") + 1);
        if(directoryName.isEmpty()) return directoryName;
        String if_is_last = directoryName.substring(directoryName.length() - 1, directoryName.length());
        if(if_is_last.equals("/")) directoryName = directoryName.substring(0, directoryName.length() - 1);
        return directoryName;
    }

    /**
     * Everything after the last slash, or the whole string if there is none; "/a/b/c.jpg" gives
     * "c.jpg".
     */
    public static String getFileName(String path){
        return path.substring(path.lastIndexOf("/") + 1);
    }
    /**
     * Requires index > 0, so a name like ".hidden" returns null. "a.tar.gz" returns "gz".
     */
    public static String getFileExtension(String path){
        int index = path.lastIndexOf(".");

        if(index > 0){
            return path.substring(index + 1);
        }

        return null;
    }
    /**
     * Same rule as getFileName, so a path ending in a slash yields "".
     */
    public static String getFinalDirectoryName(String path){
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * Deletes children depth-first and ignores their individual results. Only the deletion of path
     * itself is returned, and that fails if any child survived. For a plain file, listFiles
     * returns null and the file is deleted directly.
     */
    public static boolean deleteDirectory(File path) {
        if (!path.exists()) {
            return false;
        }

        File[] files = path.listFiles();
        if (files == null) return path.delete();
        for (File file : files) {
            if (file.isDirectory()) {
                deleteDirectory(file);
            } else {
                file.delete();
            }
        }

        return path.delete();
    }

    /**
     * A null path is ignored, and a path that does not exist is only reported on standard output.
     * A directory is removed only if it is empty, and the result of delete is not checked.
     */
    public static void fileDelete(String directoryPath){
        if(directoryPath != null) {
            File thefile = new File(directoryPath);
            if(thefile.exists()) thefile.delete();
            else System.out.println(thefile.getName() + " 파일이 존재하지 않습니다.");
        }
    }

    /**
     * A missing source throws IllegalArgumentException instead of returning false. An existing
     * target is overwritten, and an IOException returns false.
     */
    public static boolean nioFileCopy( String inFileStr, String outFileStr ) {

        Path source = Paths.get(inFileStr);
        Path target = Paths.get(outFileStr);

        if( source == null )
            throw new IllegalArgumentException("source must be specified");

        if( target == null )
            throw new IllegalArgumentException("target must be specified");

        if (!Files.exists(source))
            throw new IllegalArgumentException("Source file doesn't exist: "
                    + source.toString() );

        // force overwrite existing file
        CopyOption[] options = new CopyOption[] { StandardCopyOption.REPLACE_EXISTING };
        try {
            Files.copy(source, target, options);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // report failure if the target is missing after the copy
        if( !Files.exists(target) )
        {
            System.out.println("File Copy Failed");
            return false;
        }
        else
            return true;
    }

    /**
     * Same contract as nioFileCopy, except the source is moved rather than copied.
     */
    public static boolean nioFileMove( String inFileStr, String outFileStr ) {

        Path source = Paths.get(inFileStr);
        Path target = Paths.get(outFileStr);

        if( source == null )
            throw new IllegalArgumentException("source must be specified");

        if( target == null )
            throw new IllegalArgumentException("target must be specified");

        if (!Files.exists(source))
            throw new IllegalArgumentException("Source file doesn't exist: "
                    + source.toString() );

        // force overwrite existing file
        CopyOption[] options = new CopyOption[] { StandardCopyOption.REPLACE_EXISTING };
        try {
            Files.move(source, target, options);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // report failure if the target is missing after the move
        if( !Files.exists(target) )
        {
            System.out.println("File Move Failed");
            return false;
        }
        else
            return true;
    }

    /**
     * Deletes any existing copy at path/name first, so a later failure leaves no file there. The
     * target directory must already exist. An IOException is printed and the install message is
     * skipped.
     */
    public static void copyAssetFile(Context context, String path, String name) {
        String removeFilePath = path;
        File removeFile = new File(removeFilePath + "/" + name);
        if( removeFile.exists() ) { removeFile.delete(); Log.e(_TAG, "Old TF-Model is deleted."); }

        try {
            try (InputStream inputStream = context.getAssets().open(name)) {

            int size = inputStream.available();
            byte[] buffer = new byte[size];

            File file = new File(path + "/" + name);

            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // Copies in chunks of the buffer size until read returns -1, writing only the bytes
            // actually read.
            while(true) {
                int read = inputStream.read(buffer);
                if(read == -1) break;
                fileOutputStream.write(buffer, 0, read);
            }
            inputStream.close();
            fileOutputStream.close();
            }
            }
            Log.e(_TAG, "New TF-Model is installed.");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * rewind sets the position to 0 without changing the limit, so the buffer must have at least
     * the file length between 0 and its limit. A short single channel read is only logged.
     * Afterwards the position sits just past the last byte read.
     */
    public static void readFileInByteBuffer(String filepath, ByteBuffer modelBuffer) throws IOException {

        if (filepath == null || modelBuffer == null) {
            throw new IllegalArgumentException("Buffer or filepath is null!");
        }

        modelBuffer.rewind();
        long bytes_count = new File(filepath).length();

        if(modelBuffer.remaining() < bytes_count){
            throw new IllegalArgumentException("Buffer Passsed has size less than file!");
        }

        try (FileInputStream fs = new FileInputStream(filepath)) {
            long bytes_read = fs.getChannel().read(modelBuffer);

            if (bytes_read != bytes_count) {
                Log.e(_TAG, "unable to read full file:" + filepath + " size: " + bytes_count + " bytes_read:" + bytes_read);
            }
        }
    }

    /**
     * EXIF rotation values map to 90, 180 or 270 degrees. Any other value, or a failure reading
     * EXIF, leaves the bitmap unrotated.
     */
    public static Bitmap readBitmapFromFile(String filepath){
        int orientation = 0;

        try {
            ExifInterface exifD = new ExifInterface(filepath);
            int orientD = exifD.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            switch (orientD){
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
            }

            Log.d(_TAG, "[SingleTakeSupportUtil] EXIF-Orientation: " + orientation);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bitmap res = BitmapFactory.decodeFile(filepath);

        if(orientation != 0)
            res = rotatingImage(orientation, res);

        return res;
    }
    /**
     * Returns a new filtered bitmap rotated by angle; the input bitmap is not recycled.
     */
    private static Bitmap rotatingImage(int angle, Bitmap bitmap)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Encodes as quality-100 JPEG, so the bytes are compressed rather than raw pixels.
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        // 바이트 스트림 생성
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        return byteArray;
    }

    /**
     * BitmapFactory returns null when the bytes cannot be decoded.
     */
    public static Bitmap byteArrayToBitmap(byte[] byteArray) {
        // 바이트 배열을 Bitmap으로 변환
        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        return bitmap;
    }
}
