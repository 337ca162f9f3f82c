package com.sec.android.mimage.photoretouching.lpe.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.obrovio.images.QuramDngBitmap;
import com.obrovio.images.QuramDngJavaExif;
import com.samsung.android.feature.SemFloatingFeature;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.exif.ExifTag;
import com.sec.android.mimage.photoretouching.exif.GalleryExifInterface;
import com.sec.android.mimage.photoretouching.exif.Rational;
import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Utils {

    public static boolean sIsClearTaskNeeded = false;

    public static Uri getImageContentUri(Context context, File imageFile) {
        if(context == null) {
            return null;
        }
        final String filePath = imageFile.getAbsolutePath();
        // Looks the file up by its path in the media store. If it is not indexed but exists on
        // disk, a new row is inserted for it. The result is null when context is null, or when the
        // file is neither indexed nor present.
        final Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {
                    MediaStore.Images.Media._ID
                },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {
                    filePath
                }, null);

        Uri uri = null;

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.Images.Media._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            uri = Uri.withAppendedPath(baseUri, "" + id);
        } else if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            uri = context.getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
        }
        // The cursor is closed on both the found and the insert path.
        if(cursor != null) cursor.close();
        return uri;
    }

    public static void setHovering(Context context, View v) {
        if(Utils.isHoveringUI(context)) {
            // tooltip hover popup
            v.semSetHoverPopupType(1);
        }
    }

    public static boolean isHoveringUI(Context context) {
        // A missing context or package manager counts as no hover support.
        if(context == null
                || context.getPackageManager() == null) {
            return false;
        }
        return context.getPackageManager().hasSystemFeature("com.sec.feature.hovering_ui");
    }

    /**
     * Treats bytes as 4 bytes per pixel in row-major order, w pixels wide and h rows tall, and
     * rewrites it in place from a copy. Only rotation 6 and 3 change the buffer; any other value
     * leaves it as it was.
     */
    public static void rotate(byte[] bytes, int w, int h, int rotation) {
        byte[] temp = Arrays.copyOf(bytes, bytes.length);
        if (rotation == 6) {
            for (int i = 0; i < h; i++) {
                for (int j = 0; j < w; j++) {
                    int indexBefore = (w * i + j) * 4;
                    // Source pixel at row i, column j lands at row j, column h-1-i of an h-wide
                    // result, a quarter turn clockwise, so the caller must then read the buffer as
                    // h wide and w tall. With w=2 and h=3, pixel (0,0) goes to pixel index 2.
                    int indexAfter = ((h - i - 1) + (h * j)) * 4;
                    bytes[indexAfter] = temp[indexBefore];
                    bytes[indexAfter + 1] = temp[indexBefore + 1];
                    bytes[indexAfter + 2] = temp[indexBefore + 2];
                    bytes[indexAfter + 3] = temp[indexBefore + 3];
                }
            }
        } else if (rotation == 3) {
            // Writing pixels in reverse order is a half turn, so width and height stay the same.
            int targetIndex = w * h - 1;
            int sourceIndex = 0;
            for (int i = 0; i < h; i++) {
                for (int j = 0; j < w; j++) {
                    int indexTarget = targetIndex-- * 4;
                    int indexSource = sourceIndex++ * 4;
                    bytes[indexTarget] = temp[indexSource];
                    bytes[indexTarget + 1] = temp[indexSource + 1];
                    bytes[indexTarget + 2] = temp[indexSource + 2];
                    bytes[indexTarget + 3] = temp[indexSource + 3];
                }
            }
        }

    }

    /**
     * x1 holds four corners as x,y pairs P0..P3, where P0 and P3 are opposite corners. The four
     * triangles from the point to each edge add up to the shape's area only when the point is
     * inside. Twice triangle P1,P2,P3 equals that area only for a parallelogram. A zero-area shape
     * gives NaN or Infinity here, which fails both bounds, so the result is false.
     */
    public static boolean isInside(float x1[],Rect mRect, float x, float y) {

        boolean isInside = false;
        float A1 = area(x1[0],x1[1], x, y, x1[4], x1[5]);
        float A2 = area(x1[0],x1[1], x, y, x1[2], x1[3]);
        float A3 = area(x1[4], x1[5], x, y, x1[6], x1[7]);
        float A4 = area(x1[6], x1[7], x, y, x1[2], x1[3]);
        float A6 = area(x1[2],x1[3],x1[4],x1[5],x1[6],x1[7]);

        // This is a relative tolerance of ±0.0005% to absorb float rounding on points that sit
        // exactly on an edge.
        if(((A1+A2+A3+A4)/(2*A6))>0.999995 &&((A1+A2+A3+A4)/(2*A6))<1.000005){
            isInside = true;
        }
        return isInside;
    }

    public static float area(float x1, float y1, float x2, float y2, float x3, float y3) {
        return Math.abs((x1*(y2-y3) + x2*(y3-y1)+ x3*(y1-y2)) / 2F);
    }

    public static float[] getPointOfIntersection(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4){
        //line 1 -->(x1,y1),(x2,y2)
        //line 2 -->(x3,y3),(x4,y4)

        float[] xy = new float[2];
        float m1, m2, c1, c2;

        // A vertical line has no slope, so its x is used directly and the other line's equation
        // gives y. Parallel or doubly vertical lines divide by zero and yield Infinity or NaN
        // rather than throwing.
        if (x1 == x2) {
            xy[0] = x1;
            xy[1] = ((xy[0] - x3) * (y4 - y3) / (x4 - x3) + y3);
        } else if (x3 == x4) {
            xy[0] = x3;
            xy[1] = ((xy[0] - x1) * (y2 - y1) / (x2 - x1) + y1);
        } else {
            m1 = (y2 - y1) / (x2 - x1);
            // This is the y-intercept, y1 - m1*x1, written without m1.
            c1 = y1 + (y1 - y2) * x1 / (x2 - x1);
            m2 = (y4 - y3) / (x4 - x3);
            c2 = y3 + (y3 - y4) * x3 / (x4 - x3);
            xy[0] = (c2 - c1) / (m1 - m2);
            xy[1] = m1 * xy[0] + c1;
        }

        return xy;
    }

    //(x1,y1),(x2,y2) line1 (m,n) point from which perpendicular drawn
    public static float getPerpendicularFromLine(float x1, float y1, float x2, float y2, float m, float n){

        float a, c;
        float pFromLine = 0;
        if (x1 == x2) {
            pFromLine = Math.abs(m - x1);
        } else {
            // The line is rewritten as a*x + y + c = 0 with a = -slope and c = -intercept. The
            // distance from (m,n) is then |a*m + n + c| / sqrt(a² + 1).
            a = (y1 - y2) / (x2 - x1);
            c = (y2 - y1) * x1 / (x2 - x1) - y1;
            pFromLine = (float)((Math.abs((a * m) + n + c) / Math.sqrt((a * a) + 1)));
        }
        return pFromLine;
    }

    public static boolean isPointOnLineSegment(float cx1, float cy1, float cx2, float cy2, float x3, float y3){
        double d1= Math.sqrt(((cy1-cy2)*(cy1-cy2))+((cx1-cx2)*(cx1-cx2)));
        long d = Math.round(d1);
        // By the triangle inequality, the two distances to the ends equal the segment length only
        // on the segment. Both sides are rounded to whole units, so nearby points also pass. For
        // segment (0,0)-(10,0), point (5,1) gives 10.198, which rounds to 10, so it is true.
        d1= Math.sqrt(((y3-cy2)*(y3-cy2))+((x3-cx2)*(x3-cx2)))+ Math.sqrt(((cy1-y3)*(cy1-y3))+((cx1-x3)*(cx1-x3)));
        long dNew = Math.round(d1);
        if(d == dNew) return true;
        else  return false;
    }

    public static double rotationAroundXAxis(float cx1,float cy1, float cx2, float cy2, int bitMapHeight){
        double m;
        cy2=bitMapHeight-cy2;
        cy1=bitMapHeight-cy1;

        // y was flipped above so that up is positive. atan only returns (-π/2, π/2), so the checks
        // below move the result into [0, 2π) as the angle of the vector from (cx2,cy2) to
        // (cx1,cy1). Example: cy1=0, cy2=1, cx1=0, cx2=1 gives π/4 + π = 5π/4. When cy1 == cy2, no
        // adjustment applies and the result is 0 for either direction.
        m=Math.atan((cy2-cy1)/(cx2-cx1));

        if(cy2>cy1&&m>0) m+=Math.PI;
        if(cy2>cy1&&m<0) m+=2*Math.PI;
        if(cy1>cy2&&m<0) m+=Math.PI;
        return m;
    }

    public static GalleryExifInterface copyExif(String sourcePath) {

        boolean customTagValue = false;
        GalleryExifInterface exif = new GalleryExifInterface();

        try {
            // A read failure is only logged, and processing continues with whatever tags were
            // read, possibly none.
            exif.readExif(sourcePath);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        GalleryExifInterface newExif = new GalleryExifInterface();
        ArrayList<ExifTag> tags1 = new ArrayList<ExifTag>();

        /* copy dng Exif info for only a case of DNG raw files */
        if (exif.getAllTags()==null && sourcePath.toLowerCase().endsWith(".dng")) {
            try {
                QuramDngJavaExif dngExifInfo = new QuramDngJavaExif();
                QuramDngBitmap.getExifInfoFromFile(sourcePath, dngExifInfo);
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_APERTURE_VALUE, new Rational((dngExifInfo.getApertureValue().getNumerator()), (dngExifInfo.getApertureValue().getDenominator()))));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_EXPOSURE_INDEX, new Rational((dngExifInfo.getExposureIndex().getNumerator()), (dngExifInfo.getExposureIndex().getDenominator()))));
                // Casting to short keeps only the low 16 bits, so a value of 40000 is stored as
                // -25536.
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_WHITE_BALANCE, Short.valueOf((short) (int) dngExifInfo.getWhiteBalance())));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_ISO_SPEED_RATINGS, Short.valueOf((short) (int) dngExifInfo.getISOSpeedRatings(0))));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_EXPOSURE_TIME, new Rational((dngExifInfo.getExposureTime().getNumerator()), (dngExifInfo.getExposureTime().getDenominator()))));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_FOCAL_LENGTH, new Rational((dngExifInfo.getFocalLength().getNumerator()), (dngExifInfo.getFocalLength().getDenominator()))));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_EXPOSURE_BIAS_VALUE, new Rational((dngExifInfo.getExposureBiasValue().getNumerator()), (dngExifInfo.getExposureBiasValue().getDenominator()))));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_EXPOSURE_MODE, Short.valueOf((short) (int) dngExifInfo.getExposureMode())));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_EXPOSURE_PROGRAM, Short.valueOf((short) (int) dngExifInfo.getExposureProgram())));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_FLASH, Long.valueOf(dngExifInfo.getFlash())));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_F_NUMBER, new Rational((dngExifInfo.getFNumber().getNumerator()), (dngExifInfo.getFNumber().getDenominator()))));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_FOCAL_PLANE_RESOLUTION_UNIT, Short.valueOf((short) (int) dngExifInfo.getFocalPlaneResolutionUnit())));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_FOCAL_LENGTH_IN_35_MM_FILE, Short.valueOf((short) (int) dngExifInfo.getFocalLengthIn35mmFilm())));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_FOCAL_PLANE_X_RESOLUTION, new Rational(dngExifInfo.getFocalPlaneXResolution().getNumerator(), dngExifInfo.getFocalPlaneXResolution().getDenominator())));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_FOCAL_PLANE_Y_RESOLUTION, new Rational(dngExifInfo.getFocalPlaneYResolution().getNumerator(), dngExifInfo.getFocalPlaneYResolution().getDenominator())));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_PIXEL_X_DIMENSION, Short.valueOf((short) (int) dngExifInfo.getPixelXDimension())));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_PIXEL_Y_DIMENSION, Short.valueOf((short) (int) dngExifInfo.getPixelYDimension())));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_MODEL, dngExifInfo.getModel()));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_MAKE, dngExifInfo.getMake()));
                exif.setTags(tags1);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // tags1 is reused below to collect the output tags, so it must be empty before
                // that loop.
                tags1.clear();
            }
        }

        if(exif.getAllTags()!=null) {
            for (ExifTag tag: exif.getAllTags()) {
                if(tag != null) {
                    if(tag.getTagId() ==
                            GalleryExifInterface.TAG_DATE_TIME) {
                        tag.setTimeValue(System.currentTimeMillis());
                    }

                    // The output always carries orientation 0. An existing tag is reset in place;
                    // otherwise one is added after the loop.
                    if(tag.getTagId() == GalleryExifInterface.TAG_ORIENTATION) {
                        tag.setValue(0);
                        customTagValue = true;
                    }
                    tags1.add(tag);
                }
            }
        }

        if(!customTagValue) {
            tags1.add(newExif.buildTag(GalleryExifInterface.TAG_ORIENTATION, 0));
            Utils.logD("JW orientation set");
        }

        newExif.setTags(tags1);

        logI("GallerExifInterface end:" + newExif.getAllTags());
        if(newExif.getAllTags() == null)
            newExif = null;

        return newExif;
    }

    public static void updateMediaDB(Context context, String filePath, String imgPath, String imgDir, String fileName, int width, int height) {
        Location location = null;
        if(filePath != null && imgPath != null) {
            location = getLocation(filePath, imgPath);
        }
        int orientation = 0;
        // The title is the text between the last '/' and the last '.'. A name without '.' makes
        // the end index -1 and throws.
        String title = fileName.substring(fileName.lastIndexOf('/') + 1, fileName.lastIndexOf('.'));
        final Uri ret = addImageToImageContentProvider(context.getContentResolver(), title, getDateTaken(),
                location, orientation, imgDir, fileName, width, height);
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", ret));
    }

    public static String getDirFromSavePath(Context context, String completePath) {
        String imgDir = null;
        File path =  new File(completePath);
        String[] savePath;
        // Removes a 9-character prefix, and for non-removable storage a second one. savePath[0] is
        // then replaced by a storage label. Paths shorter than the prefix throw
        // StringIndexOutOfBoundsException.
        completePath = completePath.substring(9);
        if(!Environment.isExternalStorageRemovable(path))
            completePath  = completePath.substring(9);
        savePath = completePath.split("/");

        if(Environment.isExternalStorageRemovable(path))
            savePath[0] = context.getResources().getString(R.string.sd_card);
        else
            savePath[0] = context.getResources().getString(R.string.internal_storage);

        if(savePath.length >= 3) {
            // The last element is the file name, so the two folders before it are shown, in
            // reverse order for RTL. For "X/Pictures/Edited/a.jpg" this gives "/Pictures/Edited",
            // or "/Edited/Pictures" for RTL.
            if(isRTL(context))
                imgDir = "/" + savePath[savePath.length - 2] + "/" + savePath[savePath.length - 3];
            else
                imgDir = "/" + savePath[savePath.length - 3] + "/" + savePath[savePath.length - 2];
        }
        else if(savePath.length == 2) {
            imgDir = "/" + savePath[savePath.length - 2];
        }
        else {
            imgDir = "/" + completePath;
        }

        return imgDir;
    }

    /**
     * Returns whether the path lies in the cloud storage folder.
     * @param filePath
     * @return
     */
    public static boolean isCloudFile(String filePath) {
        if(filePath != null) {
            return filePath.contains("/data/sec/cloud/0/");
        }
        return false;
    }

    public static String getSaveDirPath(Context ctx, ImageData iData, Bitmap bitmap, int width, int height) {
        StringBuilder imgDir = new StringBuilder();
        String fileName = com.sec.android.mimage.spe.util.Utils.getSimpleDate();
        String path = iData.getFilePath();
        File file;

        // The save folder is the source's folder when that file exists. Otherwise, or for
        // unsupported folders, it is MOTION_PHOTO_SAVE_DIR.
        if(path != null) {
            /* save image to save folder if it is motion photo.*/
            if(Utils.isNotSupportFolder(path)) {
                imgDir.append(Constants.MOTION_PHOTO_SAVE_DIR);
            }
            else {
                file = new File(path);
                if (file.exists()) {
                    imgDir.append(path.substring(0, path.lastIndexOf('/') + 1));
                } else {
                    file = new File(Constants.MOTION_PHOTO_SAVE_DIR);
                    if(!file.exists())
                        file.mkdirs();

                    imgDir.append(Constants.MOTION_PHOTO_SAVE_DIR);
                }
            }
        }else {
            // With no source path, the caller is flagged through sIsClearTaskNeeded.
            sIsClearTaskNeeded = true;
            file = new File(Constants.MOTION_PHOTO_SAVE_DIR);
            if(!file.exists())
                file.mkdirs();
            imgDir.append(Constants.MOTION_PHOTO_SAVE_DIR);
        }

        Bitmap.CompressFormat format;
        if (iData.isPng()) {
            format = Bitmap.CompressFormat.PNG;
            fileName += ".png";
        } else {
            format = Bitmap.CompressFormat.JPEG;
            fileName += ".jpg";
        }

        File nf = new File(imgDir.toString());
        if (!nf.exists()) {

            try {
                if(!nf.mkdirs()) {
                    Utils.logE("make directory!!, fail");
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        File f = new File(imgDir.toString(), fileName);
        GalleryExifInterface exif = null;
        OutputStream out = null;
        FileOutputStream fOut = null;
        // Only JPEG output gets copied EXIF and world read/write permission. PNG is written
        // without EXIF.
        if (format == Bitmap.CompressFormat.JPEG) {
            if (path != null) {
                exif = Utils.copyExif(path);
            }
            f.setReadable(true, false);

            if(!f.setWritable(true, false))
                l("failed to give write permission...");
        }

        try {
            if(exif != null) {
                out = exif.getExifWriterStream(f.getAbsolutePath());
                // Quality 100 applies to JPEG; PNG is lossless and ignores it.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } else {
                fOut = new FileOutputStream(f);
                bitmap.compress(format, 100, fOut);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Only one of the two streams is ever opened, so closing whichever is set is
                // enough.
                if (out != null) {
                    out.close();
                } else if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The media store is updated even if compress threw. The method returns null only when the
        // folder cannot be created.
        updateMediaDB(ctx, path, f.getAbsolutePath(), imgDir.toString(), fileName, width, height);
        return f.getAbsolutePath();
    }

    public static Set<String> extras = null;
    /**
     * Any previous set is discarded. addToExtraArray ignores ids until this has been called.
     */
    public static void initilizeArray() {
        if(extras != null) {
            extras.clear();
            extras = null;
        }
        extras = new HashSet<String>();
    }

    public static void addToExtraArray(String streqencyId) {
        if(extras != null && streqencyId != null)
            extras.add(streqencyId);
    }
    /**
     * GSIM Log.
     *
     * @param cvs
     */
    public static void broadcastGsimLogs(Context context, ContentValues[] cvs) {
        if (cvs == null) {
            return;
        }

        SemFloatingFeature floatingFeature = SemFloatingFeature.getInstance();
        // Logs are sent only when this device feature flag is on, and only to the named package.
        if (!floatingFeature.getBoolean("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE")) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction("com.samsung.android.providers.context.log.action.USE_MULTI_APP_FEATURE_SURVEY");
        intent.putExtra("data", cvs);
        intent.setPackage("com.samsung.android.providers.context");
        context.sendBroadcast(intent);
    }
    public static void insertLog(Context context, String featureId) {
        if (context == null || featureId == null) {
            return;
        }
        SemFloatingFeature floatingFeature = SemFloatingFeature.getInstance();
        if (floatingFeature.getBoolean("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE")) {

            ContentValues cv = new ContentValues();
            cv.put("app_id", "com.sec.android.mimage.photoretouching");
            cv.put("feature", featureId);
            Intent intent = new Intent();
            intent.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
            intent.putExtra("data", cv);
            intent.setPackage("com.samsung.android.providers.context");
            context.sendBroadcast(intent);
        }
    }

    public static void insertLog(Context context, String featureId, String _extra) {
        if (context == null || featureId == null || _extra == null) {
            return;
        }
        SemFloatingFeature floatingFeature = SemFloatingFeature.getInstance();
        if (floatingFeature.getBoolean("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE")) {

            ContentValues cv = new ContentValues();
            cv.put("app_id", "com.sec.android.mimage.photoretouching");
            cv.put("feature", featureId);
            cv.put("extra", _extra);
            Intent intent = new Intent();
            intent.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
            intent.putExtra("data", cv);
            intent.setPackage("com.samsung.android.providers.context");
            context.sendBroadcast(intent);
        }
    }
}
