/*
 * Saves edited bitmaps as JPEG or PNG files, registers them in the media store, and loads images
 * from files or content Uris as mutable ARGB_8888 bitmaps that are bounded in size and turned
 * upright by their EXIF orientation. On save, storeImage picks the directory, falling back to
 * Constants.SAVE_DIR. For JPEG it copies selected EXIF tags from the original through copyExif;
 * the save methods then insert a row with addImage and broadcast a scan. Most loaders read bounds
 * first, pick a power-of-two sample size against a maximum, decode, then scale and rotate through
 * a Matrix and hand back a copy. The Uri loaders decode on a DecodeThread watched by a
 * CancelDecodeThread, and the caller polls shared static flags and tempBitmap, so these calls must
 * not overlap. The static mIsPng chooses the default format and extension, and mDateTaken, set by
 * getRealPathFromURI, feeds the named save.
 */
package com.sec.android.mimage.photoretouching.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.widget.Toast;

import com.sec.android.mimage.photoretouching.MemoryStatus;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.exif.ExifTag;
import com.sec.android.mimage.photoretouching.exif.GalleryExifInterface;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.IntBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Every member is static, so the PNG flag, the decode flags, the decoded bitmap and the last date
 * taken are shared by all callers in the process.
 */
public class Image {
    // control to save PNG or JPG
    private static boolean mIsPng = false;
    /**
     * Type codes read by getSaveFileName(int); any other value gets the .jpg name.
     */
    public static final int TYPE_JPG = 0;
    public static final int TYPE_PNG = 1;
    public static final int TYPE_AGIF = 2;

    /**
     * Only these tags go from the original file into a saved JPEG through copyExif; tags missing
     * from the source are skipped and all others are dropped.
     */
    private static final int EXIF_TAGS[] = { GalleryExifInterface.TAG_DATE_TIME, GalleryExifInterface.TAG_MAKE,
            GalleryExifInterface.TAG_MODEL, GalleryExifInterface.TAG_FLASH, GalleryExifInterface.TAG_GPS_LATITUDE,
            GalleryExifInterface.TAG_GPS_LONGITUDE, GalleryExifInterface.TAG_GPS_LATITUDE_REF,
            GalleryExifInterface.TAG_GPS_LONGITUDE_REF, GalleryExifInterface.TAG_GPS_ALTITUDE,
            GalleryExifInterface.TAG_GPS_ALTITUDE_REF, GalleryExifInterface.TAG_GPS_TIME_STAMP,
            GalleryExifInterface.TAG_GPS_DATE_STAMP, GalleryExifInterface.TAG_WHITE_BALANCE,
            GalleryExifInterface.TAG_FOCAL_LENGTH, GalleryExifInterface.TAG_GPS_PROCESSING_METHOD,
            GalleryExifInterface.TAG_F_NUMBER, GalleryExifInterface.TAG_EXPOSURE_BIAS_VALUE,
            GalleryExifInterface.TAG_EXPOSURE_TIME, GalleryExifInterface.TAG_ISO_SPEED_RATINGS };
    private static Context mContext = null;
    /**
     * Set by each Uri loader and used as the monitor the loader holds while it polls for the
     * decode threads.
     */
    private static ContentResolver mCr = null;
    /**
     * Set true by DecodeThread when its decode returns; the waiting loader and CancelDecodeThread
     * both poll it to know the decode has ended.
     */
    private static boolean mDecodeState = false;
    /**
     * Reset to true before each decode and cleared by CancelDecodeThread on timeout, which makes
     * the waiting loader return null.
     */
    private static boolean mDecodeSucc = false;
    /**
     * Hands the pixel decode result from DecodeThread to the loader that waits for it; it holds
     * only the most recent decode.
     */
    private static Bitmap tempBitmap = null;
    /**
     * Last DATE_TAKEN in milliseconds read by getRealPathFromURI; it stays 0 until a row with a
     * date is seen, and the named save passes it to addImage.
     */
    private static long mDateTaken = 0;

    /**
     * Builds a new EXIF holder that carries only the EXIF_TAGS entries of the source file. A
     * failed read is only printed, and the tag lookup then runs on whatever the reader holds, so
     * the result can have fewer tags or none.
     */
    private static GalleryExifInterface copyExif(String source) {
        GalleryExifInterface oldExif = new GalleryExifInterface();
        try {
            oldExif.readExif(source);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        GalleryExifInterface newExif = new GalleryExifInterface();
        ArrayList<ExifTag> tags = new ArrayList<ExifTag>();
        for (int tagId : EXIF_TAGS) {
            ExifTag tag = oldExif.getTag(tagId);
            if (tag != null) {
                tags.add(tag);
            }
        }
        newExif.setTags(tags);

        return newExif;
    }

    /**
     * Inserts a media store row for a file that is already on disk under directory/filename and
     * returns the new content Uri. The title defaults to filename, and a trailing image extension
     * is cut off: 3 letters for png, jpg or gif, 4 for jpeg or agif, so "trip.JPEG" gives "trip".
     * Insert errors propagate to the caller, and every caller in this class catches them.
     */
    public static Uri addImage(ContentResolver cr, String title, long dateTaken, Location location, int orientation,
            String directory, String filename, int width, int height) {

        ContentValues values = new ContentValues();

        // File.length gives 0 for a missing file, so SIZE is 0 when the name does not point at a
        // written file; it is measured before any extension is appended below.
        long filesize = 0;
        if (directory != null && filename != null) {
            File file = new File(directory + "/" + filename);
            filesize = file.length();
        }

        // DATE_MODIFIED and DATE_ADDED are in seconds, while DATE_TAKEN below is in milliseconds.
        long now = System.currentTimeMillis() / 1000;
        if (title == null) {
            title = filename;
        }
        if (title.endsWith(".png") || title.endsWith(".jpg") || title.endsWith(".gif") || title.endsWith(".PNG")
                || title.endsWith(".JPG") || title.endsWith(".GIF")) {
            title = title.substring(0, title.length() - 4);
        } else if (title.endsWith(".jpeg") || title.endsWith(".agif") || title.endsWith(".JPEG")
                || title.endsWith(".AGIF")) {
            title = title.substring(0, title.length() - 5);
        }

        values.put(ImageColumns.TITLE, title);
        values.put(ImageColumns.DISPLAY_NAME, filename);

        // A dateTaken of 0 or less is replaced with the current time in milliseconds, so a caller
        // without a date still gets a sortable row.
        if (dateTaken > 0) {
            values.put(ImageColumns.DATE_TAKEN, dateTaken);
        }
        else {
            values.put(ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        }
        values.put(ImageColumns.DATE_MODIFIED, now);
        values.put(ImageColumns.DATE_ADDED, now);
        // A name with no known image extension gets .png or .jpg from mIsPng. DISPLAY_NAME was
        // already put without it, so only MIME_TYPE and DATA see the added extension.
        if (!filename.endsWith(".png") && !filename.endsWith(".PNG") && !filename.endsWith(".jpeg")
                && !filename.endsWith(".JPEG") && !filename.endsWith(".jpg") && !filename.endsWith(".JPG")
                && !filename.endsWith(".gif") && !filename.endsWith(".GIF") && !filename.endsWith(".agif")
                && !filename.endsWith(".AGIF")) {
            if (mIsPng) {
                filename += ".png";
            }
            else {
                filename += ".jpg";
            }
        }

        // An .agif or .AGIF name matches none of these branches, so such rows are inserted without
        // MIME_TYPE.
        if (filename.endsWith(".png") || filename.endsWith(".PNG")) {
            values.put(ImageColumns.MIME_TYPE, "image/png");

        }
        else if (filename.endsWith(".jpeg") || filename.endsWith(".jpg") || filename.endsWith(".JPEG")
                || filename.endsWith(".JPG")) {
            values.put(ImageColumns.MIME_TYPE, "image/jpeg");

        }
        else if (filename.endsWith(".gif") || filename.endsWith(".GIF")) {
            values.put(ImageColumns.MIME_TYPE, "image/gif");

        }
        values.put(ImageColumns.SIZE, filesize);

        // The column is written only for a nonzero orientation; the save methods here all pass 0,
        // so their rows leave it unset.
        if (orientation != 0) {
            values.put("orientation", orientation);
        }
        // Latitude and longitude are stored only when a Location is given; the save methods here
        // pass null.
        if (location != null) {
            values.put(ImageColumns.LATITUDE, location.getLatitude());
            values.put(ImageColumns.LONGITUDE, location.getLongitude());
        }
        values.put(ImageColumns.WIDTH, width);
        values.put(ImageColumns.HEIGHT, height);

        // DATA is the full path including any extension appended above, which is where the media
        // scanner looks for the file.
        if (directory != null && filename != null) {
            String fullfilename = directory + "/" + filename;

            values.put(ImageColumns.DATA, fullfilename);
        }

        return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Writes buff to directory/path and creates the directory first when it is missing. A failed
     * mkdirs is only logged and the write is still tried, and true comes back only when both the
     * write and the close succeed.
     */
    public static boolean storeBuff(byte[] buff, String directory, String path) {

        File loadFile = new File(directory, path);
        File dir = new File(directory);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                QuramUtil.LogE("make directory!!, fail");
            }
        }
        boolean state = false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(loadFile);
            out.write(buff);
            state = true;
        }
        catch (Exception e) {
            e.printStackTrace();
            state = false;
        }
        finally {
            try {
                out.close();
            }
            catch (Exception e) {
                state = false;
            }
        }
        return state;
    }

    /**
     * Copies the bitmap's raw pixel data into imageBuff through an IntBuffer view, row by row from
     * the buffer start. imageBuff must hold the whole pixel data: a 100×50 ARGB_8888 bitmap needs
     * 5000 ints, and copyPixelsToBuffer throws if it is shorter.
     */
    public static boolean getImageBuff(Bitmap bmp, int[] imageBuff, int imageWidth, int imageHeight) {
        IntBuffer buf = IntBuffer.wrap(imageBuff);

        bmp.copyPixelsToBuffer(buf);

        return true;
    }

    /**
     * Forces the stream's written bytes to the storage device before closing, so the file is
     * complete on disk when this returns. A null stream counts as success; an IOException from
     * sync or close returns false.
     */
    public static boolean sync(FileOutputStream stream) {
        try {
            if (stream != null) {
                stream.getFD().sync();
                stream.close();
            }
        }
        catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Creates the directory and its parents when missing; a failure is only printed, so callers
     * learn nothing about it.
     */
    public static void checkDirectory(String directory) {

        File nf = new File(directory);
        if (!nf.exists()) {
            try {
                nf.mkdirs();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Encodes src at quality 100 into a file and returns whether the encode succeeded. The
     * directory may be replaced by Constants.SAVE_DIR and the name may get an extension, so the
     * file can end up under a different path than the caller passed. For JPEG with orgName given,
     * the EXIF tags in EXIF_TAGS are copied from orgName and written together with the image.
     */
    public static boolean storeImage(Bitmap src, String directory, String filename, String orgName,
            Bitmap.CompressFormat format) {

        FileOutputStream fOut = null;
        OutputStream out = null;

        boolean bStoreSucceed = false;

        // add logic to check available app data memory.
        boolean bEnableExtMemory = true;
        // Free space is measured only for paths on an external SD card; 10485760 bytes or less
        // there sends the save to the internal default.
        if (MemoryStatus.CheckPathIsExternalSDCard(directory)) {
            long remain = MemoryStatus.getAvailableCustomStorageMemorySize(directory);
            if (remain <= 10485760L) { // ignore save in
                                       // external memory
                bEnableExtMemory = false;
            }
        }

        // A null, missing or excluded path always goes to SAVE_DIR; a valid path keeps the
        // caller's directory unless the card check above failed.
        if (!checkPathValidDirectory(directory)) {
            directory = Constants.SAVE_DIR; // it uses a default internal
                                            // path..
        }
        else {
            if (!bEnableExtMemory) {
                directory = Constants.SAVE_DIR;
            }
        }
        // A false result from mkdirs ends the save with false before anything is written, while an
        // exception from it is only printed and the write is still tried.
        File nf = new File(directory);
        if (!nf.exists()) {
            try {
                if (!nf.mkdirs()) {
                    QuramUtil.LogE("make directory!!, fail");
                    return bStoreSucceed;
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The extension follows the format only when the name has none, e.g. "edit" with JPEG
        // becomes "edit.jpg", and "edit.png" is kept as it is.
        filename = withExtension(filename, format == CompressFormat.JPEG ? ".jpg" : ".png");

        File saveFile = new File(directory, filename);
        GalleryExifInterface resultExif = null;
        // if jpg, store exif.
        if (format == CompressFormat.JPEG){
            if (orgName != null) {
                resultExif = copyExif(orgName);
            }
            saveFile.setReadable(true,false);
            saveFile.setWritable(true,false);
        }
        try {
            // The EXIF path wraps the file in the EXIF writer stream and uses
            // saveBitmapToOutputStream, which returns compress's own result and closes the stream;
            // the plain path writes straight to a FileOutputStream.
            if (resultExif != null) {
                out = resultExif.getExifWriterStream(saveFile.getAbsolutePath().toString());
                bStoreSucceed = saveBitmapToOutputStream(src, format, out);
            }
            else{
                fOut = new FileOutputStream(saveFile);
                src.compress(format, 100, fOut);
                bStoreSucceed = true;
            }
        }
        catch (Exception ex) {
            bStoreSucceed = false;
            ex.printStackTrace();
        }
        finally {
            // JPEG streams are closed quietly; PNG output goes through sync, which pushes the
            // bytes to disk and closes fOut before the second close.
            if (format == CompressFormat.JPEG) {
                closeSilently(out);
                closeSilently(fOut);
            }
            else {
                try {
                    sync(fOut);
                    if (fOut != null) {
                        fOut.close();
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bStoreSucceed;
    }

    /**
     * Chooses PNG or JPEG from the static flag set by setPng, then runs the full storeImage with
     * that format.
     */
    public static boolean storeImage(Bitmap src, String directory, String filename, String orgName) {
        // support png encoding to save PNG
        Bitmap.CompressFormat format;
        if (mIsPng) {
            format = Bitmap.CompressFormat.PNG;
        }
        else {
            format = Bitmap.CompressFormat.JPEG;
        }
        return storeImage(src, directory, filename, orgName, format);
    }

    /**
     * Names the file after the current local time with pattern yyyy-MM-dd HH.mm.ss, so two calls
     * in the same second give the same name; TYPE_AGIF still gets .gif.
     */
    public static String getSaveFileName(int type) {
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
        String strNow = sdfNow.format(new Date(System.currentTimeMillis()));
        String name;

        switch (type) {
            case TYPE_PNG:
                name = strNow + ".png";
                break;
            case TYPE_AGIF:
                name = strNow + ".gif";
                break;
            case TYPE_JPG:
            default:
                name = strNow + ".jpg";
                break;
        }

        return name;
    }

    /**
     * Returns filename unchanged; the named save calls it for each candidate name, so any change
     * here changes the names it tries.
     */
    public static String getSaveFileName(String filename) {

        return filename;
    }

    /**
     * Cuts a 3-letter or .agif extension off filepath and appends "_i.jpg" with the smallest i
     * from 0 whose file does not yet exist, e.g. "/x/a.png" gives "/x/a_0.jpg", or "/x/a_1.jpg"
     * when that one is taken. The result always ends in .jpg whatever the source type.
     */
    public static String getSaveNewFilePath(String filepath) {

        String path = null;
        String newFilepath = "";

        if (filepath.endsWith(".jpg") || filepath.endsWith(".png") || filepath.endsWith(".gif") || filepath.endsWith(".JPG") || filepath.endsWith(".PNG") || filepath.endsWith(".GIF"))
            path = filepath.substring(0, filepath.length() - 4);
        else if (filepath.endsWith(".agif") || filepath.endsWith(".AGIF"))
            path = filepath.substring(0, filepath.length() - 5);

        // The loop has no upper bound and ends only at the first name that does not exist; it only
        // checks names and creates nothing.
        for(int i=0; ; i++) {

            newFilepath = path + "_" + String.valueOf(i) + ".jpg";

            File file = new File(newFilepath);
            if (!file.exists())
                break;
        }

        return newFilepath;
    }

    /**
     * Timestamp name like getSaveFileName(int), with the extension taken from mIsPng instead of a
     * type code.
     */
    public static String getSaveFileName() {
        QuramUtil.LogD("jdoe, getSaveFileName");
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
        String strNow = sdfNow.format(new Date(System.currentTimeMillis()));
        String name;
        if (mIsPng) {
            name = strNow + ".png";
        }
        else {
            name = strNow + ".jpg";
        }
        return name;
    }

    /**
     * Saves under a timestamp name in Constants.SAVE_DIR and registers it. A dateTaken of 0 or
     * less becomes the current time in addImage. Returns null when writing the file fails or the
     * media store insert throws.
     */
    public static Uri save(final Context context, Bitmap savebm, String orgFileName, long dateTaken) {

        QuramUtil.LogD("jdoe, save(Context context, Bitmap savebm, String orgFileName, long dateTaken)");
        final String directory = Constants.SAVE_DIR;
        String newfilename = "";
        String title = null;
        final int orientation = 0;
        Location location = null;
        // The caller's dateTaken goes to addImage unchanged as DATE_TAKEN in milliseconds.
        final long now = dateTaken;

        // The timestamp name already carries an extension, so storeImage and addImage add none and
        // the row's DATA matches the written file in SAVE_DIR.
        newfilename = getSaveFileName();
        // The file is written before any media store row exists; if storing fails, nothing is
        // inserted and null is returned.
        if (!storeImage(savebm, directory, newfilename, orgFileName)) {
            return null;
        }
        title = newfilename;

        int image_width = 0;
        int image_height = 0;

        image_width = savebm.getWidth();
        image_height = savebm.getHeight();

        // Negative sizes are clamped to 0 before they go into WIDTH and HEIGHT.
        if (image_width < 0)
            image_width = 0;
        if (image_height < 0) {
            image_height = 0;
        }

        Uri uri = null;
        try {
            uri = addImage(context.getContentResolver(), title, now, location, orientation, directory, newfilename,
                    image_width, image_height);

            // The scan broadcast carries the inserted content Uri. Any exception from the insert
            // or the broadcast is swallowed, and the Uri obtained so far is returned, which is
            // null when the insert threw.
            Intent it = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(it);
        }
        catch (Exception e) {
        }
        return uri;
    }

    /**
     * True only for a non-null path that exists on disk and does not contain the excluded
     * directory segment tested below; storeImage and the named save use it to fall back to
     * SAVE_DIR.
     */
    public static boolean checkPathValidDirectory(String path) {
        boolean bValid = false;
        if (path != null && !path.contains("/picasa/")) {
            File nf = new File(path);
            if (nf.exists()) {
                bValid = true;
            }
        }
        return bValid;
    }

    // saves under the given file name, with a memory check on the target path.
    public static Uri save(final Context context, Bitmap savebm, String filename, String path, String orgFileName) {
        QuramUtil.LogD("jdoe, save(final Context context, Bitmap savebm, String filename, String path, String orgFileName)");
        // add logic to check available app data memory.
        boolean bEnableExtMemory = true;
        // Chooses the directory by the same rule as storeImage: the given path when it is valid
        // and, on an external card, has more than 10485760 bytes free, else SAVE_DIR. Choosing it
        // here keeps the name collision check and the media store row in the directory that
        // storeImage writes to.
        if (MemoryStatus.CheckPathIsExternalSDCard(path)) {
            long remain = MemoryStatus.getAvailableCustomStorageMemorySize(path);
            if (remain <= 10485760L) { // ignore save in
                                       // external memory
                bEnableExtMemory = false;
            }
        }
        String directory = Constants.SAVE_DIR;
        if (!checkPathValidDirectory(path)) {
            directory = Constants.SAVE_DIR; // it uses a default internal
                                            // path..
        }
        else {
            if (!bEnableExtMemory) {
                directory = Constants.SAVE_DIR;
            }
            else {
                directory = path;
            }
        }
        String newfilename = "";
        String title = null;
        Location location = null;
        final int orientation = 0;

        // Removes characters that file names cannot hold, namely * ? | : / ( ) " < >, backslashes
        // and newlines; e.g. "a/b:c(1)" becomes "abc1".
        filename = filename.replaceAll("[*?|:/()\"<>]", "").replaceAll("\\\\", "").replaceAll("\n", "");
        // Names longer than 100 characters are cut to their first 99.
        if (filename.length() > 100) {
            filename = filename.substring(0, 99);
        }

        // A name that is empty after stripping becomes "notitle".
        if (filename.length() == 0) {
            filename = "notitle";
        }

        String tmpfilename = new String(filename);

        int num = 1;
        File checkfile;

        // Tries the name, then name_01, name_02 and so on until that name with its extension is
        // free in directory; if "trip.jpg" and "trip_01.jpg" exist, "trip_02" is used. Each
        // collision posts a toast through the activity's handler, so context must be a
        // PhotoRetouching.
        while (true) {

            newfilename = getSaveFileName(tmpfilename);
            // The check appends the same extension that storeImage will add from mIsPng, so it
            // tests the exact file that will be written.
            checkfile = new File(directory, withExtension(newfilename, mIsPng ? ".png" : ".jpg"));
            if (!checkfile.exists()) {
                break;
            }
            tmpfilename = filename + String.format("_%02d", num);
            num++;
            ((PhotoRetouching) context).getHandler().post(new Runnable() {

                @Override
                public void run() {
                    QuramUtil.showToastShort(context, R.string.alert_dialog_file_name_already_exists);

                }
            });
        }

        // newfilename still lacks an extension here; storeImage and addImage both append the one
        // from mIsPng, so DATA and MIME_TYPE match the file written.
        storeImage(savebm, directory, newfilename, orgFileName);
        title = newfilename;

        int image_width = 0;
        int image_height = 0;

        image_width = savebm.getWidth();
        image_height = savebm.getHeight();

        if (image_width < 0)
            image_width = 0;
        if (image_height < 0) {
            image_height = 0;
        }

        Uri uri = null;
        try {
            // DATE_TAKEN comes from mDateTaken, the value last read by getRealPathFromURI; while
            // it is still 0 addImage uses the current time.
            uri = addImage(context.getContentResolver(), title, mDateTaken, location, orientation, directory,
                    newfilename, image_width, image_height);

            Intent it = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(it);
        }
        catch (Exception e) {
        }
        return uri;
    }

    /**
     * Writes savebm as PNG into Constants.SAVE_DIR, adding .png when the name has no image
     * extension, and registers it with the current time as date taken. The title is the name as
     * given, and addImage strips any known extension from it.
     */
    public static Uri resaveAsPNG(Context context, Bitmap savebm, String filename, String orgName) {
        final String directory = Constants.SAVE_DIR;
        String newfilename = withExtension(filename, ".png");
        String title = filename;
        final int orientation = 0;
        Location location = null;
        final long now = System.currentTimeMillis();

        Bitmap.CompressFormat format;
        if (mIsPng) {
            format = Bitmap.CompressFormat.PNG;
        }
        else {
            format = Bitmap.CompressFormat.JPEG;
        }

        // The format passed is always PNG, so storeImage copies no EXIF and orgName has no effect
        // on the output.
        storeImage(savebm, directory, newfilename, orgName, Bitmap.CompressFormat.PNG);

        int image_width = 0;
        int image_height = 0;

        image_width = savebm.getWidth();
        image_height = savebm.getHeight();

        if (image_width < 0)
            image_width = 0;
        if (image_height < 0) {
            image_height = 0;
        }

        Uri uri = null;
        try {
            uri = addImage(context.getContentResolver(), title, now, location, orientation, directory, newfilename,
                    image_width, image_height);

            Intent it = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(it);
        }
        catch (Exception e) {
        }
        return uri;
    }

    /**
     * Estimates a sample size from a bounds-only decode: 1 up to 1048576 pixels, else pixels /
     * 1048576 + 1. For 4000×3000 that is 12000000 / 1048576 = 11, plus 1 gives 12; the result is
     * not rounded to a power of two.
     */
    public static int getBitmapSampleSize(String path) {
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bfo);

        int capacity = (1024 * 1024);
        if (bfo.outWidth * bfo.outHeight > capacity) {
            return (bfo.outWidth * bfo.outHeight) / capacity + 1;
        }

        return 1;
    }

    /**
     * Returns options filled only with the image's bounds and type from a bounds-only decode; no
     * pixel memory is allocated.
     */
    public static BitmapFactory.Options parsingImage(String path) {
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bfo);

        return bfo;
    }

    /**
     * Decodes a file bounded by Constants' maximum size and turns it upright by its EXIF
     * orientation. rotate must have at least one element, and rotate[0] receives the degrees
     * applied. It is synchronized on the class, so two calls of this file loader never run at
     * once.
     */
    public synchronized static Bitmap loadBitmap(String path, int[] rotate) {
        Bitmap orgBitmap = null;
        Bitmap tmpBitmap = null;
        Bitmap tBitmap = null;
        Bitmap.Config conf = null;

        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(path, bfo);
        }
        catch (Error e) {
            e.printStackTrace();
            return null;
        }
        int sampleSize = 1;
        int newWidth = bfo.outWidth;
        int newHeight = bfo.outHeight;
        // Fits the image inside the maximum: the longer side takes its maximum and the other keeps
        // the ratio. With a maximum of, say, 2048×2048, a 4000×3000 image gets newWidth 2048 and
        // newHeight 3000 × 2048 / 4000 = 1536.
        if (newWidth > Constants.getMaxImageWidth() || newHeight > Constants.getMaxImageHeight()){
            if (bfo.outWidth > bfo.outHeight) {
                newWidth = Constants.getMaxImageWidth();
                newHeight = (newWidth * bfo.outHeight) / bfo.outWidth;
            }
            else {
                newHeight = Constants.getMaxImageHeight();
                newWidth = (newHeight * bfo.outWidth) / bfo.outHeight;
            }

            // Doubles the sample size until the sampled width is no larger than the target, so
            // 4000 wide with target 2048 gives 2, and the decode is 2000×1500.
            while (bfo.outWidth / sampleSize > newWidth) {
                sampleSize *= 2;
            }

            bfo.inSampleSize = sampleSize;
            bfo.inJustDecodeBounds = false;
            conf = Config.ARGB_8888;
            bfo.inPreferredConfig = conf;

            try {
                tmpBitmap = BitmapFactory.decodeFile(path, bfo);
            }
            catch (Error e) {
                e.printStackTrace();
                return null;
            }
        }
        else {
            try {
                // Images within the maximum are decoded at full size, and the target size becomes
                // the decoded size, so the scale below is 1.
                bfo.inSampleSize = 1;
                bfo.inJustDecodeBounds = false;
                conf = Config.ARGB_8888;
                bfo.inPreferredConfig = conf;

                tmpBitmap = BitmapFactory.decodeFile(path, bfo);
                if (tmpBitmap == null) {
                    return null;
                }
                newWidth = tmpBitmap.getWidth();
                newHeight = tmpBitmap.getHeight();
            }
            catch (Error e) {
                e.printStackTrace();
                return null;
            }

        }

        if (tmpBitmap != null) {
            try {
                // The degrees come from the file's EXIF and are written to the caller's array
                // before the transform, also when they are 0.
                rotate[0] = getRotateDegree(path);
                Matrix m = new Matrix();
                // Factors never go below 1, so a sampled bitmap is only stretched up to the
                // target: 2000 wide with target 2048 gives dx 1.024, and a larger bitmap is never
                // shrunk here.
                float dx = Math.max(1.f, (float) newWidth / tmpBitmap.getWidth());
                float dy = Math.max(1.f, (float) newHeight / tmpBitmap.getHeight());
                m.postScale(dx, dy);
                if (rotate[0] != 0) {
                    m.postRotate(rotate[0]);
                }
                // Scale then rotation are applied with filtering. With an identity matrix
                // createBitmap may return tmpBitmap itself, and copying before both recycles keeps
                // the returned mutable bitmap valid.
                tBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), m,
                        true);

                orgBitmap = tBitmap.copy(Config.ARGB_8888, true);
                tmpBitmap.recycle();
                tmpBitmap = null;
                tBitmap.recycle();
                tBitmap = null;

            }
            catch (Error e) {
                if (tmpBitmap != null)
                    tmpBitmap.recycle();
                if (orgBitmap != null)
                    orgBitmap.recycle();
                if (tBitmap != null)
                    tBitmap.recycle();
                e.printStackTrace();
                orgBitmap = null;
            }
        }

        return orgBitmap;
    }

    /**
     * Decodes a file at full resolution without Constants' maximum and rotates it by EXIF, writing
     * the degrees to rotate[0]. Only images above 20250000 pixels, 4500 squared, are shrunk, so
     * that no side exceeds 4500.
     */
    public static Bitmap loadBitmapOneToOne(String path, int[] rotate) {
        Bitmap orgBitmap = null;
        Bitmap tmpBitmap = null;
        Bitmap tBitmap = null;
        Bitmap.Config conf = null;

        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inJustDecodeBounds = true;

        try {
            BitmapFactory.decodeFile(path, bfo);
        }
        catch (Error e) {
            e.printStackTrace();
            return null;
        }
        int newWidth = bfo.outWidth;
        int newHeight = bfo.outHeight;

        try {
            bfo.inSampleSize = 1;
            bfo.inJustDecodeBounds = false;
            conf = Config.ARGB_8888;
            bfo.inPreferredConfig = conf;

            tmpBitmap = BitmapFactory.decodeFile(path, bfo);
            if (tmpBitmap == null) {
                return null;
            }

            // check load bitmap success (if load fail -->> return null)
            newWidth = tmpBitmap.getWidth();
            newHeight = tmpBitmap.getHeight();
        }
        catch (Error e) {
            e.printStackTrace();
            return null;
        }

        if (tmpBitmap != null) {
            try {
                rotate[0] = getRotateDegree(path);
                Matrix m = new Matrix();
                // Both factors are 1 because the target is the decoded size, and the matrix is
                // built before the downscale below, so the downscale is the only resizing.
                float dx = (float) newWidth / tmpBitmap.getWidth();
                float dy = (float) newHeight / tmpBitmap.getHeight();

                m.postScale(dx, dy);

                if (rotate[0] != 0) {
                    m.postRotate(rotate[0]);
                }

                // very large images are scaled down to at most 4500 px per side
               if( (newWidth * newHeight) > 20250000 ){
                    if ( newWidth > 4500 ){
                        newHeight = ( newHeight * 4500 ) / newWidth;
                        newWidth = 4500;
                    }
                    if ( newHeight > 4500 ){
                        newWidth = ( newWidth * 4500 ) / newHeight;
                        newHeight = 4500;
                    }

                    // The scaled copy replaces tmpBitmap so the rotation below works on the
                    // smaller bitmap; the full-size one is recycled at once to free its memory.
                    tBitmap =  Bitmap.createScaledBitmap(tmpBitmap, newWidth, newHeight, true);
                    tmpBitmap.recycle();
                    tmpBitmap = null;
                   tmpBitmap = tBitmap;
                   tBitmap = null;
                }

                tBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), m, true);

                // A mutable ARGB_8888 copy is returned, and both intermediates are recycled after
                // it.
                orgBitmap = tBitmap.copy(Config.ARGB_8888, true);

                if (tmpBitmap != null)
                    tmpBitmap.recycle();

                if (tBitmap != null)
                    tBitmap.recycle();
            }
            catch (Error e) {
                if (tmpBitmap != null)
                    tmpBitmap.recycle();
                if (orgBitmap != null)
                    orgBitmap.recycle();
                if (tBitmap != null)
                    tBitmap.recycle();
                e.printStackTrace();
                orgBitmap = null;
            }
        }

        return orgBitmap;
    }

    // decodes on a worker thread that is cancelled after a timeout.
    public static Bitmap loadBitmap(Context context, Uri uri, int wdt, int hgt) {
        // Two passes run, bounds then pixels, each on a DecodeThread with a CancelDecodeThread
        // watching it, while this thread polls every 30 ms. The result fits in wdt×hgt and is
        // turned by EXIF, but the degrees are not reported to the caller.
        mCr = context.getContentResolver();
        Bitmap orgBitmap = null;
        Bitmap tBitmap = null;
        Bitmap.Config conf = null;

        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();

            return null;
        }

        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inJustDecodeBounds = true;

        // Both flags are reset before the threads start. The loop ends when DecodeThread sets
        // mDecodeState, or when the watchdog clears mDecodeSucc after about 20 seconds.
        mDecodeState = false;
        mDecodeSucc = true;
        Thread threadCancel = new CancelDecodeThread(bfo);
        threadCancel.start();
        Thread threadDecode = new DecodeThread(bfo, is, false);
        threadDecode.start();

        while (!mDecodeState && mDecodeSucc) {
            synchronized (mCr) {
                try {
                    Thread.sleep(30);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // On a timeout the bounds are not usable, so null is returned.
        if (!mDecodeSucc) {
            return null;
        }

        int sampleSize = 1;
        int newWidth = bfo.outWidth;
        int newHeight = bfo.outHeight;

        // The caller's wdt×hgt is the bound here; the fit and sample size follow the same rules as
        // the file loader, e.g. 4000×3000 into 1000×1000 gives target 1000×750 and sample size 4.
        if (newWidth > wdt || newHeight > hgt) {
            if (bfo.outWidth > bfo.outHeight) {
                newWidth = wdt;
                newHeight = (newWidth * bfo.outHeight) / bfo.outWidth;
            }
            else {
                newHeight = hgt;
                newWidth = (newHeight * bfo.outWidth) / bfo.outHeight;
            }

            while (bfo.outWidth / sampleSize > newWidth) {
                sampleSize *= 2;
            }

            bfo.inSampleSize = sampleSize;
            bfo.inJustDecodeBounds = false;
            conf = Config.ARGB_8888;
            bfo.inPreferredConfig = conf;

            // A fresh stream is needed because DecodeThread closed the first one after the bounds
            // pass.
            try {
                is = context.getContentResolver().openInputStream(uri);
            }
            catch (FileNotFoundException e1) {
                e1.printStackTrace();
                return null;
            }

            mDecodeState = false;
            mDecodeSucc = true;
            Thread threadCancel1 = new CancelDecodeThread(bfo);
            threadCancel1.start();
            // Mode true makes DecodeThread keep the decoded pixels in tempBitmap for the transform
            // below.
            Thread threadDecode1 = new DecodeThread(bfo, is, true);
            threadDecode1.start();

            while (!mDecodeState && mDecodeSucc) {
                synchronized (mCr) {
                    try {
                        Thread.sleep(30);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (!mDecodeSucc) {
                return null;
            }
        }
        else {
            try {
                // Within the bound the whole image is decoded at size 1, and the target becomes
                // the decoded size, so the scale below is 1.
                bfo.inSampleSize = 1;
                bfo.inJustDecodeBounds = false;
                conf = Config.ARGB_8888;
                bfo.inPreferredConfig = conf;

                try {
                    is = context.getContentResolver().openInputStream(uri);
                }
                catch (FileNotFoundException e1) {
                    e1.printStackTrace();

                    return null;
                }

                mDecodeState = false;
                mDecodeSucc = true;
                Thread threadCancel1 = new CancelDecodeThread(bfo);
                threadCancel1.start();
                Thread threadDecode1 = new DecodeThread(bfo, is, true);
                threadDecode1.start();

                while (!mDecodeState && mDecodeSucc) {
                    synchronized (mCr) {
                        try {
                            Thread.sleep(30);
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (!mDecodeSucc) {
                    return null;
                }

                if (tempBitmap == null) {
                    return null;
                }
                newWidth = tempBitmap.getWidth();
                newHeight = tempBitmap.getHeight();
            }
            catch (Error e) {
                e.printStackTrace();

                tempBitmap = null;
                return null;
            }

        }

        // tempBitmap is the static result of the last pixel decode and is read only after the wait
        // loop has ended.
        if (tempBitmap != null) {
            try {
                int degree = getRotateDegree(uri, context);

                Matrix m = new Matrix();
                // Unlike the file loader, these factors may be below 1, so the sampled bitmap is
                // scaled to exactly newWidth×newHeight: 1000 wide into a target of 1000 gives 1.0,
                // 2000 into 1000 gives 0.5.
                float dx = (float) newWidth / tempBitmap.getWidth();
                float dy = (float) newHeight / tempBitmap.getHeight();
                m.postScale(dx, dy);
                if (degree != 0) {
                    m.postRotate(degree);
                }

                // Applies scale and EXIF rotation with filtering, copies the result into a mutable
                // ARGB_8888 bitmap, then recycles the decoded and transformed bitmaps.
                tBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), m,
                        true);

                orgBitmap = tBitmap.copy(Config.ARGB_8888, true);
                tempBitmap.recycle();
                tBitmap.recycle();
                tBitmap = null;

            }
            catch (Error e) {
                if (tempBitmap != null)
                    tempBitmap.recycle();
                if (orgBitmap != null)
                    orgBitmap.recycle();
                if (tBitmap != null)
                    tBitmap.recycle();
                e.printStackTrace();
                orgBitmap = null;
            }

        }
        return orgBitmap;
    }

    public static Bitmap loadBitmap(Context context, Uri uri, int[] rotate) {
        // Uses the same threaded two-pass decode as the wdt×hgt overload, but it is bounded by
        // Constants' maximum size and writes the EXIF degrees to rotate[0]; rotate needs at least
        // one element.
        mCr = context.getContentResolver();
        Bitmap orgBitmap = null;
        Bitmap tBitmap = null;
        Bitmap.Config conf = null;

        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();

            return null;
        }

        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inJustDecodeBounds = true;

        mDecodeState = false;
        mDecodeSucc = true;
        Thread threadCancel = new CancelDecodeThread(bfo);
        threadCancel.start();
        Thread threadDecode = new DecodeThread(bfo, is, false);
        threadDecode.start();

        while (!mDecodeState && mDecodeSucc) {
            synchronized (mCr) {
                try {
                    Thread.sleep(30);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!mDecodeSucc) {
            return null;
        }

        int sampleSize = 1;
        int newWidth = bfo.outWidth;
        int newHeight = bfo.outHeight;

        // With a maximum of, say, 2048×2048, a portrait 3000×4000 image gets height 2048 and width
        // 3000 × 2048 / 4000 = 1536; the sample size still follows the width, 3000 giving 2 since
        // 1500 ≤ 1536.
        if (newWidth > Constants.getMaxImageWidth() || newHeight > Constants.getMaxImageHeight()){
            if (bfo.outWidth > bfo.outHeight) {
                newWidth = Constants.getMaxImageWidth();
                newHeight = (newWidth * bfo.outHeight) / bfo.outWidth;
            }
            else {
                newHeight = Constants.getMaxImageHeight();
                newWidth = (newHeight * bfo.outWidth) / bfo.outHeight;
            }

            while (bfo.outWidth / sampleSize > newWidth) {
                sampleSize *= 2;
            }

            bfo.inSampleSize = sampleSize;
            bfo.inJustDecodeBounds = false;
            conf = Config.ARGB_8888;
            bfo.inPreferredConfig = conf;

            try {
                is = context.getContentResolver().openInputStream(uri);
            }
            catch (FileNotFoundException e1) {
                e1.printStackTrace();
                return null;
            }

            mDecodeState = false;
            mDecodeSucc = true;
            Thread threadCancel1 = new CancelDecodeThread(bfo);
            threadCancel1.start();
            Thread threadDecode1 = new DecodeThread(bfo, is, true);
            threadDecode1.start();

            while (!mDecodeState && mDecodeSucc) {
                synchronized (mCr) {
                    try {
                        Thread.sleep(30);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (!mDecodeSucc) {
                return null;
            }
        }
        else {
            try {
                bfo.inSampleSize = 1;
                bfo.inJustDecodeBounds = false;
                conf = Config.ARGB_8888;
                bfo.inPreferredConfig = conf;

                try {
                    is = context.getContentResolver().openInputStream(uri);
                }
                catch (FileNotFoundException e1) {
                    e1.printStackTrace();

                    return null;
                }

                mDecodeState = false;
                mDecodeSucc = true;
                Thread threadCancel1 = new CancelDecodeThread(bfo);
                threadCancel1.start();
                Thread threadDecode1 = new DecodeThread(bfo, is, true);
                threadDecode1.start();

                while (!mDecodeState && mDecodeSucc) {
                    synchronized (mCr) {
                        try {
                            Thread.sleep(30);
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (!mDecodeSucc) {
                    return null;
                }

                if (tempBitmap == null) {
                    return null;
                }
                newWidth = tempBitmap.getWidth();
                newHeight = tempBitmap.getHeight();
            }
            catch (Error e) {
                e.printStackTrace();

                tempBitmap = null;
                return null;
            }

        }

        if (tempBitmap != null) {
            try {
                // Resolving the degrees queries the media store for a content Uri, which also
                // refreshes mDateTaken as a side effect.
                rotate[0] = getRotateDegree(uri, context);
                Matrix m = new Matrix();
                float dx = (float) newWidth / tempBitmap.getWidth();
                float dy = (float) newHeight / tempBitmap.getHeight();
                m.postScale(dx, dy);
                if (rotate[0] != 0) {
                    m.postRotate(rotate[0]);
                }

                tBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), m,
                        true);

                orgBitmap = tBitmap.copy(Config.ARGB_8888, true);
                tempBitmap.recycle();
                tBitmap.recycle();
                tBitmap = null;

            }
            catch (Error e) {
                if (tempBitmap != null)
                    tempBitmap.recycle();
                if (orgBitmap != null)
                    orgBitmap.recycle();
                if (tBitmap != null)
                    tBitmap.recycle();
                e.printStackTrace();
                orgBitmap = null;
            }

        }
        return orgBitmap;
    }

    /**
     * Maps the EXIF orientation to 90, 180 or 270, and every other value, flips included, to 0.
     * Returns 0 also when the EXIF cannot be read, as the path overload does.
     */
    protected static int getRotateDegree(Uri uri, Context context) {
        // A content Uri is resolved to a file path through the media store, and a null result
        // gives 0. A row without DATA yields a name that is not a file, so opening the EXIF fails
        // and the catch returns 0.
        String file_path = getRealPathFromURI(uri, context);
        if (file_path == null)
            return 0;

        try {
            final ExifInterface exif = new ExifInterface(file_path);
            // The initial -1 is always overwritten by the switch, so only 0, 90, 180 or 270 leave
            // this method.
            int rotation = -1;
            if (exif != null) {
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                    default:
                        rotation = 0;
                        break;
                }
                return rotation;
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    /**
     * Resolves a Uri to a file path. Uris whose text contains "/storage/" use their path part
     * directly; all others are queried for DATA and DATE_TAKEN. The result is null for a null Uri,
     * a failed query or an empty result, and "Unknown Jpeg" when DATA is null.
     */
    public static String getRealPathFromURI(Uri contentUri, Context context) {
        String realpath = null;

        if (contentUri != null && contentUri.toString() != null) {
            if (contentUri.toString().contains("/storage/")) {// FILE PATH
                realpath = contentUri.getPath();
            }
            else {// SCHEME
                String[] proj = { MediaStore.MediaColumns.DATA, ImageColumns.DATE_TAKEN};
                Cursor cursor = null;
                try {
                    // A SQLiteException leaves the cursor null, which makes the result null.
                    cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
                } catch (SQLiteException ex){
                    ex.printStackTrace();
                }

                if (cursor != null) {
                    // getColumnIndexOrThrow throws IllegalArgumentException when the provider
                    // lacks either column.
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                    int date_taken_index = cursor.getColumnIndexOrThrow(ImageColumns.DATE_TAKEN);
                    cursor.moveToFirst();

                    if (cursor.getCount() == 0) {
                        if (cursor != null)
                            cursor.close();
                    }
                    else if (cursor.isNull(column_index)) {
                        if (cursor != null)
                            cursor.close();
                        realpath = "Unknown Jpeg";
                    }
                    else {
                        cursor.moveToFirst();
                        realpath = cursor.getString(column_index);
                        String dateTaken = cursor.getString(date_taken_index);
                        // A non-empty DATE_TAKEN is parsed as milliseconds into the shared
                        // mDateTaken, which later saves use; an empty or null one leaves the
                        // previous value.
                        if (dateTaken != null && dateTaken.length() > 0) {
                            mDateTaken = Long.parseLong(dateTaken);
                        }
                        if (cursor != null)
                            cursor.close();
                    }
                }
            }
        }

        return realpath;
    }

    // decodes on a worker thread that is cancelled after a timeout.
    public static Bitmap loadBitmapForMultigridView(Context context, Uri uri, int[] rotate) {
        // Follows the same flow as loadBitmap(Context, Uri, int[]), including the 30 ms polling
        // and 20-second watchdog, except that the bound is the multi-grid maximum width and
        // height.
        mCr = context.getContentResolver();
        Bitmap orgBitmap = null;
        Bitmap tBitmap = null;
        Bitmap.Config conf = null;

        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();

            return null;
        }

        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inJustDecodeBounds = true;

        mDecodeState = false;
        mDecodeSucc = true;
        CancelDecodeThread threadCancel = new CancelDecodeThread(bfo);
        threadCancel.start();
        DecodeThread threadDecode = new DecodeThread(bfo, is, false);
        threadDecode.start();

        while (!mDecodeState && mDecodeSucc) {
            synchronized (mCr) {
                try {
                    Thread.sleep(30);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!mDecodeSucc) {
            return null;
        }

        int sampleSize = 1;
        int newWidth = bfo.outWidth;
        int newHeight = bfo.outHeight;

        // The fit rule is unchanged: the longer side takes the multi-grid maximum and the other
        // side keeps the ratio before a power-of-two sample size is picked from the width.
        if (newWidth > Constants.getMaxImageWidthMultiGrid() || newHeight > Constants.getMaxImageHeightMultiGrid()) {
            if (bfo.outWidth > bfo.outHeight) {
                newWidth = Constants.getMaxImageWidthMultiGrid();
                newHeight = (newWidth * bfo.outHeight) / bfo.outWidth;
            }
            else {
                newHeight = Constants.getMaxImageHeightMultiGrid();
                newWidth = (newHeight * bfo.outWidth) / bfo.outHeight;
            }

            while (bfo.outWidth / sampleSize > newWidth) {
                sampleSize *= 2;
            }

            bfo.inSampleSize = sampleSize;
            bfo.inJustDecodeBounds = false;
            conf = Config.ARGB_8888;
            bfo.inPreferredConfig = conf;

            try {
                is = context.getContentResolver().openInputStream(uri);
            }
            catch (FileNotFoundException e1) {
                e1.printStackTrace();
                return null;
            }

            mDecodeState = false;
            mDecodeSucc = true;
            CancelDecodeThread threadCancel1 = new CancelDecodeThread(bfo);
            threadCancel1.start();
            DecodeThread threadDecode1 = new DecodeThread(bfo, is, true);
            threadDecode1.start();

            while (!mDecodeState && mDecodeSucc) {
                synchronized (mCr) {
                    try {
                        Thread.sleep(30);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (!mDecodeSucc) {
                return null;
            }
        }
        else {
            try {
                bfo.inSampleSize = 1;
                bfo.inJustDecodeBounds = false;
                conf = Config.ARGB_8888;
                bfo.inPreferredConfig = conf;

                try {
                    is = context.getContentResolver().openInputStream(uri);
                }
                catch (FileNotFoundException e1) {
                    e1.printStackTrace();

                    return null;
                }

                mDecodeState = false;
                mDecodeSucc = true;
                CancelDecodeThread threadCancel1 = new CancelDecodeThread(bfo);
                threadCancel1.start();
                DecodeThread threadDecode1 = new DecodeThread(bfo, is, true);
                threadDecode1.start();

                while (!mDecodeState && mDecodeSucc) {
                    synchronized (mCr) {
                        try {
                            Thread.sleep(30);
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (!mDecodeSucc) {
                    return null;
                }

                if (tempBitmap == null) {
                    return null;
                }
                newWidth = tempBitmap.getWidth();
                newHeight = tempBitmap.getHeight();
            }
            catch (Error e) {
                e.printStackTrace();

                tempBitmap = null;
                return null;
            }

        }

        if (tempBitmap != null) {
            try {
                // The EXIF degrees go to the caller's rotate[0] and are also applied to the
                // returned bitmap.
                rotate[0] = getRotateDegree(uri, context);
                Matrix m = new Matrix();
                float dx = (float) newWidth / tempBitmap.getWidth();
                float dy = (float) newHeight / tempBitmap.getHeight();
                m.postScale(dx, dy);
                if (rotate[0] != 0) {
                    m.postRotate(rotate[0]);
                }

                tBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), m,
                        true);

                orgBitmap = tBitmap.copy(Config.ARGB_8888, true);
                tempBitmap.recycle();
                tBitmap.recycle();
                tBitmap = null;

            }
            catch (Error e) {
                if (tempBitmap != null)
                    tempBitmap.recycle();
                if (orgBitmap != null)
                    orgBitmap.recycle();
                if (tBitmap != null)
                    tBitmap.recycle();
                e.printStackTrace();
                orgBitmap = null;
            }

        }
        return orgBitmap;
    }

    /**
     * Draws srcbitmap through m into a new bitmap sized to the transformed bounds. The canvas
     * shifts by the bounds' top-left so content mapped to negative coordinates lands inside:
     * 100×50 rotated by 90 degrees maps to x in [-50, 0] and y in [0, 100], giving a 50×100 bitmap
     * and a shift of +50 in x.
     */
    protected static Bitmap CreateBitmapFromSource(Bitmap srcbitmap, Matrix m, Bitmap.Config config) {

        Bitmap newbitmap = null;
        RectF deviceR = new RectF();

        m.mapRect(deviceR, new RectF(0, 0, srcbitmap.getWidth(), srcbitmap.getHeight()));
        // Rounding the mapped size keeps the bitmap size integral; a fractional scale such as
        // 0.333 on 100 px gives 33.
        int neww = Math.round(deviceR.width());
        int newh = Math.round(deviceR.height());

        newbitmap = Bitmap.createBitmap(neww, newh, config);

        Paint pt = new Paint();
        pt.setAntiAlias(true);
        pt.setDither(true);
        Canvas can = new Canvas();
        can.setBitmap(newbitmap);
        can.translate(-deviceR.left, -deviceR.top);

        can.drawBitmap(srcbitmap, m, null);
        return newbitmap;

    }

    /**
     * Maps the EXIF orientation of a file to 90, 180 or 270, and every other value, flips
     * included, to 0; a file that cannot be opened also gives 0.
     */
    public static int getRotateDegree(String file_path) {
        try {
            final ExifInterface exif = new ExifInterface(file_path);
            int rotation = 0;
            if (exif != null) {
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                    default:
                        rotation = 0;
                }
                return rotation;
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Builds one byte per pixel, row after row, as the plain average of red, green and blue with
     * alpha ignored; (255, 0, 0) gives 85. Values above 127 read back as negative through Java's
     * signed byte, so readers must mask with 0xFF.
     */
    public static byte[] getYfrombitmap(Bitmap bitmap) {
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        byte[] ybuff = null;

        ybuff = new byte[imageWidth * imageHeight];

        int pixel = 0, r = 0, g = 0, b = 0, y = 0;

        for (int i = 0; i < imageHeight; i++) {
            for (int j = 0; j < imageWidth; j++) {

                pixel = bitmap.getPixel(j, i);
                r = Color.red(pixel);
                g = Color.green(pixel);
                b = Color.blue(pixel);
                y = (b + g + r) / 3;
                ybuff[i * imageWidth + j] = (byte) y;

            }
        }

        return ybuff;
    }

    /**
     * Loads a Uri image for another canvas of imginfo: the canvas gets the original size capped to
     * Constants' maximum, and the loaded bitmap is scaled to the canvas's getSWidth × getSHeight.
     * Every failure shows a "cannot open" toast and returns null, so this must run where toasts
     * can be shown.
     */
    public static Bitmap loadBitmapforCopyto(Context ctx, Uri uri, ImageInfo imginfo) {
        Bitmap tmpBitmap = null;
        Bitmap tBitmap = null;
        Bitmap orgBitmap = null;

        InputStream is = null;

        int sampleSize = 1;

        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inJustDecodeBounds = true;

        // The degrees are read first only to orient the canvas size; loadBitmap below already
        // rotates the pixels.
        int rotate = getRotateDegree(uri, ctx);

        try {
            is = ctx.getContentResolver().openInputStream(uri);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();

            return null;
        }

        try {
            // This bounds-only decode fills outWidth and outHeight, and the stream is closed
            // whether it succeeds or throws.
            QuramUtil.decodeStream(is, null, bfo);

        }
        catch (Error e) {
            Toast toast = Toast.makeText(ctx, R.string.alert_dialog_cannot_open_image, Toast.LENGTH_SHORT);
            toast.show();
            return null;
        }
        finally {
            closeSilently(is);
        }

        int orgwidth = bfo.outWidth;
        int orgheight = bfo.outHeight;
        int newWidth = bfo.outWidth;
        int newHeight = bfo.outHeight;

        // The canvas size is the original fitted into the maximum, e.g. 4000×3000 within a
        // 2048×2048 maximum gives 2048×1536.
        if (newWidth > Constants.getMaxImageWidth() || newHeight > Constants.getMaxImageHeight()){
            if (bfo.outWidth > bfo.outHeight) {
                newWidth = Constants.getMaxImageWidth();
                newHeight = (newWidth * bfo.outHeight) / bfo.outWidth;
            }
            else {
                newHeight = Constants.getMaxImageHeight();
                newWidth = (newHeight * bfo.outWidth) / bfo.outHeight;
            }
            orgwidth = newWidth;
            orgheight = newHeight;
            while ((bfo.outWidth / sampleSize) > newWidth) {
                sampleSize *= 2;
            }

            try {
                int[] temp = new int[1];
                temp[0] = 0;
                // The pixels come from loadBitmap, which applies its own bound and EXIF rotation;
                // newWidth and newHeight then take the real size of what it returned.
                tmpBitmap = Image.loadBitmap(ctx, uri, temp);
                if (tmpBitmap != null) {
                    newWidth = tmpBitmap.getWidth();
                    newHeight = tmpBitmap.getHeight();
                }
            }
            catch (Error e) {
                Toast toast = Toast.makeText(ctx, R.string.alert_dialog_cannot_open_image, Toast.LENGTH_SHORT);
                toast.show();
                return null;
            }

        }
        else {
            try {
                int[] temp = new int[1];
                temp[0] = 0;
                tmpBitmap = Image.loadBitmap(ctx, uri, temp);
                if (tmpBitmap != null) {
                    newWidth = tmpBitmap.getWidth();
                    newHeight = tmpBitmap.getHeight();
                }
            }
            catch (Error e) {
                Toast toast = Toast.makeText(ctx, R.string.alert_dialog_cannot_open_image, Toast.LENGTH_SHORT);
                toast.show();
                return null;
            }

        }

        if (tmpBitmap != null) {
            // the canvas is sized with width and height swapped for 90 and 270 degree images
            if (rotate == 0 || rotate == 180) {
                imginfo.setAnotherCanvas(orgwidth, orgheight, null, ctx);
            }
            else
                imginfo.setAnotherCanvas(orgheight, orgwidth, null, ctx);

            try {
                Matrix m = new Matrix();
                // Factors fit the loaded bitmap to the canvas's S size; a 1536×2048 bitmap on a
                // 768×1024 canvas gives 0.5 for each.
                float dx = (float) imginfo.getSWidth() / newWidth;
                float dy = (float) imginfo.getSHeight() / newHeight;
                m.postScale(dx, dy);
                tBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), m,
                        true);

                orgBitmap = tBitmap.copy(Config.ARGB_8888, true);
                tmpBitmap.recycle();
                tmpBitmap = null;
                tBitmap.recycle();
                tBitmap = null;

            }
            catch (Error e) {
                if (tBitmap != null)
                    tBitmap.recycle();
                if (tmpBitmap != null)
                    tmpBitmap.recycle();
                if (orgBitmap != null)
                    orgBitmap.recycle();
                Toast toast = Toast.makeText(ctx, R.string.alert_dialog_cannot_open_image, Toast.LENGTH_SHORT);
                toast.show();
                return null;
            }

        }

        // This also covers loadBitmap returning null, where no transform ran.
        if (orgBitmap == null) {
            Toast toast = Toast.makeText(ctx, R.string.alert_dialog_cannot_open_image, Toast.LENGTH_SHORT);
            toast.show();
            return null;
        }
        return orgBitmap;
    }

    /**
     * Copies the file at path into Constants.DB_DIR under a timestamp name and returns the new
     * path, or null when the copy throws. The new path is added to the activity's mDbPathList
     * before copying, so context must be a PhotoRetouching; a missing source copies nothing and
     * still returns the new path.
     */
    public static String copyToDB(String path, Context context) {

        String new_path = null;
        String newfilename = "";

        newfilename = getSaveFileName();
        new_path = Constants.DB_DIR + "/" + newfilename;

        if (new_path != null) {
            ((PhotoRetouching) context).mDbPathList.add(new_path);
        }

        try {
            FileChannel inchannel = null;
            FileChannel outchannel = null;
            File Src = null;
            File Dest = null;
            FileOutputStream Out = null;

            Src = new File(path);

            Dest = new File(new_path);

            if (Src.exists()) {
                if (!Dest.exists()) {
                    Dest.createNewFile();
                }

                inchannel = new FileInputStream(Src).getChannel();
                try {
                    Out = new FileOutputStream(Dest);
                    outchannel = Out.getChannel();
                    // transferFrom pulls the source file from position 0 into the destination
                    // channel, for the source's size as read at that moment.
                    outchannel.transferFrom(inchannel, 0, inchannel.size());
                    // sync also closes Out; the finally below repeats it.
                    sync(Out);
                }
                finally {
                    // Closing the input channel also closes the FileInputStream it came from,
                    // which has no other reference.
                    closeSilently(inchannel);
                    closeSilently(Out);
                }

                inchannel = null;
                outchannel = null;
                Src = null;
                Dest = null;
                Out = null;

            }
        }
        catch (Exception e) {
            new_path = null;
            return null;
        }

        return new_path;
    }

    /**
     * True only for a non-null path naming something that exists.
     */
    public static boolean checkIfFileExists(String filePath) {
        if (filePath != null) {
            File file = new File(filePath);
            return file.exists();
        }
        return false;
    }

    /**
     * Returns the DATE_TAKEN last read by getRealPathFromURI, or 0 if none has been read yet.
     */
    public static long getDateTaken() {
        return mDateTaken;
    }

    /**
     * Switches the default format for storeImage without a format, the timestamp names, the
     * extension the named save adds, and the extension addImage adds.
     */
    public static void setPng(boolean set) {
        mIsPng = set;
    }

    public static boolean isPng() {
        return mIsPng;
    }

    /**
     * Compresses at quality 100, which PNG ignores, and closes os in every case, even when
     * compress throws; a failed compress is logged and returned as false.
     */
    private static boolean saveBitmapToOutputStream(Bitmap bitmap, CompressFormat format, OutputStream os) {
        try {
            boolean result = bitmap.compress(format, 100, os);
            if (result == false){
                QuramUtil.LogE("Bitmap write errror!");
            }
            return result;
        } finally {
            closeSilently(os);
        }
    }

    /**
     * Appends ext when name ends in none of the image extensions png, jpeg, jpg, gif and agif
     * (lower or upper case).
     */
    private static String withExtension(String name, String ext) {
        // e.g. "a.JPEG" stays as it is, while "a.bmp" with ".jpg" becomes "a.bmp.jpg".
        if (name.endsWith(".png") || name.endsWith(".PNG") || name.endsWith(".jpeg") || name.endsWith(".JPEG")
                || name.endsWith(".jpg") || name.endsWith(".JPG") || name.endsWith(".gif") || name.endsWith(".GIF")
                || name.endsWith(".agif") || name.endsWith(".AGIF")) {
            return name;
        }
        return name + ext;
    }

    /**
     * Catches Throwable, so even an Error from close is only logged and never reaches the caller.
     */
    private static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Throwable t) {
            QuramUtil.LogE("close fail");
        }
    }

    /**
     * Watchdog for one decode: it sleeps 100 ms up to 200 times, about 20 seconds in all. If the
     * decode has not finished by then, it clears mDecodeSucc and asks BitmapFactory to abort
     * through the options the decode shares.
     */
    private static class CancelDecodeThread extends Thread {
        BitmapFactory.Options optsResolution = null;

        public CancelDecodeThread(BitmapFactory.Options opts) {
            optsResolution = opts;
        }

        @Override
        public void run() {
            int sleepCount = 0;
            do {
                try {
                    Thread.sleep(100);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }

                sleepCount++;
            } while (!mDecodeState && sleepCount < 200);

            // The count check tells a real timeout from a decode that finished on the last tick,
            // which must not be cancelled.
            if (!mDecodeState && sleepCount == 200) {
                mDecodeSucc = false;
                optsResolution.requestCancelDecode();
            }
        }
    }

    /**
     * Runs one decode on the given stream with shared options. Mode true stores the bitmap in
     * tempBitmap, while false only fills the bounds in the options. The stream is closed and then
     * mDecodeState is set, also after a cancelled decode; an Error thrown by the decode skips
     * both, leaving the watchdog to end the wait.
     */
    private static class DecodeThread extends Thread {
        BitmapFactory.Options optsResolution = null;
        InputStream stream = null;
        boolean docodeMode = false;

        public DecodeThread(BitmapFactory.Options opts, InputStream str, boolean mode) {
            optsResolution = opts;
            stream = str;
            docodeMode = mode;
        }

        @Override
        public void run() {

            if (docodeMode) {
                QuramUtil.LogE("In Thread sample size = " + optsResolution.inSampleSize);
                tempBitmap = QuramUtil.decodeStream(stream, null, optsResolution);
            }
            else {
                QuramUtil.decodeStream(stream, null, optsResolution);
            }
            try {
                stream.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            // Set last, after tempBitmap is assigned, because the waiting loader reads tempBitmap
            // as soon as this flag flips.
            mDecodeState = true;
        }
    }
}
