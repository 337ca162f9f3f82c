/*
 * Decodes images named by a content or file URI, or by a file path, into bitmaps sized for a view
 * of given width and height, with the EXIF orientation applied. Each decoder first reads only the
 * image bounds, picks a sample size from them, then decodes again, rotates by the degree that
 * getRotateDegree reports, and either crops to the view's aspect ratio or scales to fit it. The
 * URI form of getRotateDegree resolves content URIs to a file path through getPath, because
 * ExifInterface is built from a path here. The class keeps no state beyond two mode constants, and
 * each intermediate bitmap is recycled as soon as its replacement exists.
 */
package com.sec.android.mimage.photoretouching.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class DecodeUtil {

    /**
     * Mode values compared against the DecodeType argument of getBitmapFromUri; only DECODE_NOCROP
     * returns the rotated bitmap as is, and any other value takes the crop path.
     */
    public static int DECODE_NOCROP = 0;
    public static int DECODE_CROP = 1;
    
    /**
     * Returns null for a null URI, for an empty query result, or when the query fails with
     * SQLiteException. Otherwise it returns the media store DATA column, or the literal "Unknown
     * Jpeg" when that column holds null.
     */
    public static String getRealPathFromURI (Uri uri, Context context) {
        
        if (uri == null || uri.toString() == null) {
            return null;
        }
        
        if (uri.toString().contains("file://")) {
            return uri.getPath();
        }
        
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = null;
        try {
            // A SQLiteException is only logged, which leaves cursor null and makes the method
            // return null below.
            cursor = context.getContentResolver().query(uri, proj, null, null, null);  
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // moveToFirst runs before the count check; with zero rows the cursor is closed and
            // null is returned before any column is read.
            cursor.moveToFirst();
            if (cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            // A row whose DATA value is SQL NULL yields the fixed marker string rather than null,
            // so callers can tell "row found, no path" apart from "no row".
            if (cursor.isNull(column_index)) {
                if (cursor != null) {
                    cursor.close();
                }                
                return "Unknown Jpeg";
            }
            cursor.moveToFirst();
            
            String path = cursor.getString(column_index);
            if (cursor != null) {
                cursor.close();
            }            
            
            return path;
        } else
            return null;
    }
    
    
    /**
     * Returns null if either stream cannot be opened or closed, or if decoding yields no bitmap.
     * The result is mutable, ARGB_8888 when drawn into a fresh copy, rotated upright, and for the
     * crop mode cut and scaled to exactly the view's aspect ratio.
     */
    public static Bitmap getBitmapFromUri (ContentResolver cr, Uri uri, int viewWidth, int viewHeight, int DecodeType) {   
    	
        QuramUtil.LogD("Bitmap getBitmapFromUri, 90");
        
        // First pass: with inJustDecodeBounds set, the options object is used only to read the
        // image size, which then drives the sample size for the real decode.
        BitmapFactory.Options optsResolution = new BitmapFactory.Options();
        optsResolution.inJustDecodeBounds = true;
        
        InputStream stream;
        try {
            stream = cr.openInputStream(uri);
            QuramUtil.LogD("Bitmap getBitmapFromUri, try => stream, 97");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        QuramUtil.decodeStream(stream, null, optsResolution);
        try {
            stream.close();
            QuramUtil.LogD("Bitmap getBitmapFromUri, try => stream.close, 105");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        int imageWidth = optsResolution.outWidth; 
        int imageHeight = optsResolution.outHeight;
        QuramUtil.LogD("Bitmap getBitmapFromUri, imageWidth, 114 : " + imageWidth);
        QuramUtil.LogD("Bitmap getBitmapFromUri, imageHeight, 115 : " + imageHeight);
        
        // The sample size follows whichever dimension differs more from the view. Example: image
        // 4000x3000, view 1000x800; height differs by 2200 and width by 3000, so width wins and
        // 4000 / 1000 = 4. The division is integer division, so a zero view dimension on the
        // chosen side throws ArithmeticException.
        boolean scaleByHeight = Math.abs(optsResolution.outHeight - viewHeight) >= Math.abs(optsResolution.outWidth - viewWidth);
        double sampleSize = scaleByHeight ? (optsResolution.outHeight / viewHeight) :  (optsResolution.outWidth / viewWidth);
        QuramUtil.LogD("Bitmap getBitmapFromUri, scaleByHeight, 119 : " + scaleByHeight);
        QuramUtil.LogD("Bitmap getBitmapFromUri, sampleSize, 120 : " + sampleSize);

        /* Round the sample size down to a power of two */
        int sampleSizePowOf2 = (int)  Math.pow (2, Math.floor (Math.log(sampleSize) / Math.log(2)));
        // When the image is smaller than the view, the integer quotient is 0, log(0) is negative
        // infinity and the power of two becomes 0; this resets it to 1 (no subsampling). A
        // quotient of 6 gives floor(log2 6) = 2, so a sample size of 4.
        if (sampleSizePowOf2 == 0) sampleSizePowOf2 = 1;
        optsResolution.inSampleSize = sampleSizePowOf2;
        
        // The same options object is reused for the second pass, so inJustDecodeBounds must be
        // cleared here or no pixels would be decoded.
        optsResolution.inJustDecodeBounds = false;
        optsResolution.inPreferredConfig = Config.ARGB_8888;
        optsResolution.inMutable = true;

        Bitmap temp = null;
        
        try {
            // The first pass consumed the stream, so a fresh one is opened for the pixel decode.
            stream = cr.openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }        
        temp = QuramUtil.decodeStream(stream, null, optsResolution);
        QuramUtil.LogD("Bitmap getBitmapFromUri, temp,144 : " + temp);
        
        try {
            stream.close();
            QuramUtil.LogD("Bitmap getBitmapFromUri, stream.close(), 160");
            
            if (temp == null) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        
        // A bitmap without alpha is redrawn onto a new ARGB_8888 bitmap of the same size and the
        // decoded one is recycled.
        if (!temp.hasAlpha()) {
            Bitmap bm = Bitmap.createBitmap(temp.getWidth(), temp.getHeight(), Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            canvas.drawBitmap(temp, 0, 0, null);
            temp.recycle();
            temp = bm;
            QuramUtil.LogD("Bitmap getBitmapFromUri, !temp.hasAlpha(), temp,155 : " + temp);
        }
        
        imageWidth = temp.getWidth();
        imageHeight = temp.getHeight();        
        if (imageWidth <= 0 || imageHeight <= 0) {
            return null;
        }

        Matrix m = new Matrix();
        // getRotateDegree returns -1 when it cannot read EXIF data; that and any value other than
        // 90, 180 or 270 fall into the final else and reset rotate to 0, so no rotation is
        // applied.
        int rotate = getRotateDegree(cr, uri);
        QuramUtil.LogD("Bitmap getBitmapFromUri, rotate, 176 : " + rotate);
        
        if (rotate != 0) {
            if (rotate == 90)
                m.postRotate(90);
            else if (rotate == 180)
                m.postRotate(180);
            else if (rotate == 270)
                m.postRotate(270);                    
            else
                rotate = 0;
        }
        
        if (rotate != 0) {
            QuramUtil.LogD("Cheus, DecodeUtil : getBitmapFromUri : W/H : " + imageWidth + " / " + imageHeight);
            // The matrix holds only a rotation, so 90 and 270 swap width and height in the new
            // bitmap; the sizes are read again below for that reason.
            Bitmap b = Bitmap.createBitmap(temp, 0, 0, imageWidth, imageHeight, m, true);
            temp.recycle();
            temp = b;
            QuramUtil.LogD("Bitmap getBitmapFromUri, temp, 196 : " + temp);
        }

        // With DECODE_NOCROP the result keeps the sampled size and the image's own aspect ratio,
        // so it need not match the view.
        if (DecodeType == DECODE_NOCROP) return temp;

        imageWidth = temp.getWidth();
        imageHeight = temp.getHeight();        
        
        float viewRatio = (float) viewWidth / (float) viewHeight;
        float imgRatio = (float) imageWidth / (float) imageHeight;
        
        int startX = 0;
        int startY = 0;
        int resizeHgt = imageHeight;
        int resizeWdt = imageWidth;
        float scale;
        // A view wider than the image keeps the full width and cuts a centred band of height.
        // Example: view 1000x800 (ratio 1.25), image 750x1000 (ratio 0.75): resizeHgt = 800 * 750
        // / 1000 = 600, startY = (1000 - 600) / 2 = 200, scale = 750 / 1000 = 0.75.
        if (viewRatio > imgRatio) {
            resizeHgt = (int) ((float)(viewHeight * imageWidth) / (float) viewWidth);
            startY = (imageHeight - resizeHgt) / 2;

            scale = (float) imageWidth / (float) viewWidth;
            QuramUtil.LogD("Bitmap getBitmapFromUri, if(viewRatio > imgRatio), 216 ");        
        } else {
            // Otherwise the full height is kept and a centred band of width is cut. Example: image
            // 2000x1000, view 1000x800: resizeWdt = (int)(1000 * 1.25) = 1250, startX = (2000 -
            // 1250) / 2 = 375, scale = 1000 / 800 = 1.25.
            resizeWdt = (int) (imageHeight * viewRatio);
            startX = (imageWidth - resizeWdt) / 2;
            
            scale = (float) imageHeight / (float) viewHeight;
            QuramUtil.LogD("Bitmap getBitmapFromUri, else, 223 ");
        }

        // A crop size of 0 cannot be passed to createBitmap, so the bitmap is recycled and null is
        // returned through temp.
        if (resizeWdt == 0 || resizeHgt == 0) {
            if (temp != null) {
                temp.recycle();
                temp = null;
                QuramUtil.LogD("Bitmap getBitmapFromUri, if(resizeWdt == 0 || resizeHgt == 0), if(temp != null), 229 ");
            }
            return temp;
        }
        
        // Only when the crop is larger than the view is it shrunk by 1 / scale. In the 2000x1000
        // example, the 1250x1000 crop is multiplied by 0.8 and becomes exactly 1000x800. A smaller
        // crop, such as the 750x600 one, is returned at its own size without enlargement.
        if (scale > 1.0) {  /* for down scale */
            QuramUtil.LogD("Bitmap getBitmapFromUri, if(scale > 1.0), 233 ");
            
            Matrix mm = new Matrix();
            mm.postScale(1 / scale, 1 / scale);
            
            Bitmap b = Bitmap.createBitmap(temp, startX, startY, resizeWdt, resizeHgt, mm, false);
            temp.recycle();
            temp = b;
            
        } else {  /* for up scale */
            QuramUtil.LogD("Bitmap getBitmapFromUri, else, 241 ");
            
            Bitmap b = Bitmap.createBitmap(temp, startX, startY, resizeWdt, resizeHgt);
            temp.recycle();
            temp = b;
        }

        return temp;
    }
    
    /**
     * Path-based decoder that returns a mutable bitmap, rotated by EXIF orientation and scaled to
     * fit or cover the view without cropping; null if decoding fails or the size is not positive.
     */
    public static Bitmap getBitmapFromUri (String path, int viewWidth, int viewHeight) {
        
        QuramUtil.LogD("Bitmap getBitmapFromUri, else, 251 ");
        
        BitmapFactory.Options optsResolution = new BitmapFactory.Options();
        optsResolution.inJustDecodeBounds = true;
        
        BitmapFactory.decodeFile(path, optsResolution);
        
        int imageWidth = optsResolution.outWidth; 
        int imageHeight = optsResolution.outHeight;

        // Picks the sample size from the square root of the area ratio. Example: image 4000x3000
        // (12,000,000 pixels), view 1000x750 (750,000 pixels): the ratio is 16, so the sample size
        // is 4. A ratio below 1 truncates to 0 and is reset to 1.
        int sampleSize = (int)Math.sqrt((float)(imageWidth * imageHeight) / (float)(viewWidth * viewHeight));
        if (sampleSize == 0) sampleSize = 1;

        optsResolution.inJustDecodeBounds = false;
        optsResolution.inSampleSize = sampleSize;
        optsResolution.inPreferredConfig = Config.ARGB_8888;
        optsResolution.inMutable = true;
        
        Bitmap temp = null;
        temp = BitmapFactory.decodeFile(path, optsResolution);
        
        // decodeFile returns null for an unreadable path or data, which ends the method before any
        // size is read.
        if (temp == null || temp.isRecycled()) {
            QuramUtil.LogD("Bitmap getBitmapFromUri, if(temp == null || temp.isRecycled()), 272 ");
            return null;
        }
        
        if (!temp.hasAlpha()) {
            Bitmap bm = Bitmap.createBitmap(temp.getWidth(), temp.getHeight(), Config.ARGB_8888);
            QuramUtil.LogD("Bitmap getBitmapFromUri, if(!temp.hasAlpha()), 278 : ");
            
            new Canvas(bm).drawBitmap(temp, 0, 0, null);
            temp.recycle();
            temp = bm;
            QuramUtil.LogD("Bitmap getBitmapFromUri, if(!temp.hasAlpha()), temp, 283 : ");
        }
        
        if (temp == null) {
            QuramUtil.LogD("Bitmap getBitmapFromUri, if(temp == null), 287 : ");
            return null;
        }
        
        imageWidth = temp.getWidth();
        imageHeight = temp.getHeight();        
        
        if (imageWidth <= 0 || imageHeight <= 0) {
            QuramUtil.LogD("Bitmap getBitmapFromUri, if(imageWidth <= 0 || imageHeight <= 0), 294 ");
            return null;
        }

        Matrix m = new Matrix();
        int rotate = getRotateDegree(path);
        
        if (rotate != 0) {
            if (rotate == 90)
                m.postRotate(90);
            else if (rotate == 180)
                m.postRotate(180);
            else if (rotate == 270)
                m.postRotate(270);
            else
                rotate = 0;
        }
        
        if (rotate != 0) {
            Bitmap b = Bitmap.createBitmap(temp, 0, 0, imageWidth, imageHeight, m, true);
            temp.recycle();
            temp = b;
            QuramUtil.LogD("Bitmap getBitmapFromUri, if(rotate != 0), 320 ");
        }

        imageWidth = temp.getWidth();
        imageHeight = temp.getHeight();

        // When either side already matches the view exactly, no scaling is done, even if the other
        // side differs.
        if ((imageWidth == viewWidth || imageHeight == viewHeight)) {
            QuramUtil.LogD("Bitmap getBitmapFromUri, iif(imageWidth == viewWidth || imageHeight == viewHeight), 329");
            return temp;
        }

        float scaleW = (float) viewWidth / (float) imageWidth;
        float scaleH = (float) viewHeight / (float) imageHeight;

        float scale;
        // An image at least as large as the view on both sides is fitted inside it by the smaller
        // factor. Example: 1200x900 into 1000x800 gives min(0.833, 0.889), so 1000x750. Otherwise
        // the larger factor makes it cover the view: 800x900 into 1000x800 gives max(1.25, 0.889),
        // so 1000x1125.
        if ((imageWidth >= viewWidth && imageHeight >= viewHeight)) {
            scale = Math.min(scaleW, scaleH);
        } else {
            scale = Math.max(scaleW, scaleH);
            QuramUtil.LogD("Bitmap getBitmapFromUri, iif(imageWidth == viewWidth || imageHeight == viewHeight), 340");
        }

        int resizedWdt = (int) (imageWidth * scale);
        int resizedHgt = (int) (imageHeight * scale);
        
        Bitmap b = Bitmap.createScaledBitmap(temp, resizedWdt, resizedHgt, false);
        temp.recycle();
        QuramUtil.LogD("Bitmap getBitmapFromUri, end, 352");
        
        return b;
    }    
    
    //RESIZE
    public static Bitmap getResizeBitmapFromUri (ContentResolver cr, Uri uri, int viewWidth, int viewHeight, int DecodeType) {
        // Same flow as the path decoder, but reads from a ContentResolver stream, decodes to
        // RGB_565 without the alpha copy or mutability, and returns null for a null URI or a
        // failed open, close or decode.
        QuramUtil.LogD("bitmap getResizeBitmapFromUri, 358");
        if (uri == null) {
            return null;
        }
        BitmapFactory.Options optsResolution = new BitmapFactory.Options();
        optsResolution.inJustDecodeBounds = true;
        
        InputStream stream;
        try {
            stream = cr.openInputStream(uri);
            QuramUtil.LogD("bitmap getResizeBitmapFromUri, try, 369");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        QuramUtil.decodeStream(stream, null, optsResolution);
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        
        int imageWidth = optsResolution.outWidth; 
        int imageHeight = optsResolution.outHeight;

        // Area-ratio sample size, as in the path decoder: for example 4000x3000 into 1000x750
        // gives sqrt(16) = 4, and any ratio below 1 ends as 1.
        int sampleSize = (int)Math.sqrt((float)(imageWidth * imageHeight) / (float)(viewWidth * viewHeight));
        if (sampleSize == 0) sampleSize = 1;

        optsResolution.inJustDecodeBounds = false;
        optsResolution.inSampleSize = sampleSize;
        // RGB_565 stores no alpha and uses two bytes per pixel, half of ARGB_8888.
        optsResolution.inPreferredConfig = Config.RGB_565;
        
        Bitmap temp = null;
        try {
            stream = cr.openInputStream(uri);
            QuramUtil.LogD("bitmap getResizeBitmapFromUri, stream, 391: ");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }        
        temp = QuramUtil.decodeStream(stream, null, optsResolution);
        QuramUtil.LogD("bitmap getResizeBitmapFromUri, temp, 398: ");
        
        try {
            stream.close();
            // The stream is closed before the null check, so a failed decode returns null without
            // leaving the stream open.
            if (temp == null) {
                return temp;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        
        imageWidth = temp.getWidth();
        imageHeight = temp.getHeight();        

        if (imageWidth <= 0 || imageHeight <= 0) {
            return null;
        }
        QuramUtil.LogD("bitmap getResizeBitmapFromUri, 412: ");
        Matrix m = new Matrix();
        int rotate = getRotateDegree(cr, uri);
        
        if (rotate != 0) {
            if (rotate == 90)
                m.postRotate(90);
            else if (rotate == 180)
                m.postRotate(180);
            else if (rotate == 270)
                m.postRotate(270);                    
            else
                rotate = 0;
        }
        
        if (rotate != 0) {
            QuramUtil.LogD("bitmap getResizeBitmapFromUri, if(rotate != 0), temp, 432: ");
            Bitmap b = Bitmap.createBitmap(temp, 0, 0, imageWidth, imageHeight, m, true);
            temp.recycle();
            temp = b;
        }

        imageWidth = temp.getWidth();
        imageHeight = temp.getHeight();

        // Same rule as in the path decoder: a match on either side returns the rotated bitmap
        // unscaled; otherwise min or max of the two factors fits or covers the view.
        if ((imageWidth == viewWidth || imageHeight == viewHeight)) {
            return temp;
        }

        float scaleW = (float) viewWidth / (float) imageWidth;
        float scaleH = (float) viewHeight / (float) imageHeight;

        float scale;
        if ((imageWidth >= viewWidth && imageHeight >= viewHeight)) {
            scale = Math.min(scaleW, scaleH);
        } else {
            scale = Math.max(scaleW, scaleH);
        }

        int resizedWdt = (int) (imageWidth * scale);
        int resizedHgt = (int) (imageHeight * scale);
        
        Bitmap b = Bitmap.createScaledBitmap(temp, resizedWdt, resizedHgt, false);
        temp.recycle();
        QuramUtil.LogD("bitmap getResizeBitmapFromUri, 465: ");
        
        return b;
    }

    //Exif
    protected static int getRotateDegree(ContentResolver cr, Uri uri) {
        // Returns -1 when no file path can be found or the EXIF data cannot be read, 90, 180 or
        // 270 for the matching orientation tag, and 0 for every other tag value.
        int degree = -1;
        String path;
        QuramUtil.LogD("getRotateDegree, 471: ");
        
        // For content URIs the path comes from the media store. Any other URI gives a path only
        // when it names an existing file.
        if (uri.toString().startsWith("content://")) {
            path = getPath(cr, uri);
            QuramUtil.LogD("getRotateDegree, if(uri.toString().startsWith), 478: "); 
        } else {
            File file = new File(uri.getPath());
            path = file.exists() ? file.getAbsolutePath() : null;
            QuramUtil.LogD("getRotateDegree, else, path, 483 : ");
        }
            
        // With no path, degree stays -1, which the decoders treat as no rotation.
        if (path != null) {
            try {
                ExifInterface exif = new ExifInterface(path);
                QuramUtil.LogD("getRotateDegree, exif, 490 : ");
                if (exif == null) {
                    return degree;
                }
                
                // A missing orientation tag reads as ORIENTATION_NORMAL; it and the flip or
                // transpose values all land in the default case and give 0.
                int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (exifOrientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                    default:
                        degree = 0;
                        break;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return degree;
            }       
        }     
        return degree;
    }
    
    /**
     * Reads the EXIF orientation of the file at path: -1 for a null path or an IOException, 90,
     * 180 or 270 for the matching tag, and 0 otherwise.
     */
    public static int getRotateDegree(String path) {
        
        int degree = -1;
        QuramUtil.LogD("getRotateDegree, 516 : ");
        

        if (path != null) {
            try {
                ExifInterface exif = new ExifInterface(path);
                QuramUtil.LogD("getRotateDegree, exif, 523 : ");
                if (exif == null) {
                    return degree;
                }
                
                int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (exifOrientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                    default:
                        degree = 0;
                        break;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return degree;
            }
            QuramUtil.LogD("getRotateDegree, exif, 543 : ");
        }
        
        return degree;
    }    
    
    /**
     * Looks up the DATA column of the first row that the media store returns for the URI. It
     * returns null for a null URI, a null cursor or an empty result, and the outer catch turns any
     * exception from the query or the cursor into null too.
     */
    public static String getPath(ContentResolver cr, Uri uri) {
        QuramUtil.LogD("String getPath, 549 : ");
        String fp = null;
        try {
            if (uri != null) {
                
                Cursor cur = MediaStore.Images.Media.query(cr, uri, null);
                if (cur == null) {
                    return null;
                }
                try {
                
                if (!cur.moveToFirst()) {
                    return null;
                }
                
                int columnIndex = cur.getColumnIndex(MediaStore.Images.Media.DATA);
                fp = cur.getString(columnIndex);    
                } finally {
                    // The finally block closes the cursor on the empty-result return as well as on
                    // success.
                    cur.close();
                }
            }
        } catch (Exception e) {
            fp = null;
        }
        return fp;
    }
    
    /**
     * Opens the URI and returns true only when the stream reports more than zero bytes available.
     * A failed open or an IOException from available gives false, and a failed close is logged
     * without changing the result.
     */
    public static boolean getBitmapFromUriAvailable (ContentResolver cr, Uri uri) {

        QuramUtil.LogD("getBitmapFromUriAvailable, 578 : ");
        
        boolean ret = true;

        BitmapFactory.Options optsResolution = new BitmapFactory.Options();
        optsResolution.inJustDecodeBounds = true;
        
        InputStream stream;
        try {
            stream = cr.openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        
        try {
            int bytesAvailable = stream.available();
            if(bytesAvailable <= 0) {
                ret = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        }    
 
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
