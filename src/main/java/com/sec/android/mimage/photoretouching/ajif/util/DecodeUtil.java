/*
 * Decodes images from content URIs, file URIs or file paths into bitmaps sized for a view, and
 * resolves file paths and Exif rotation for them. Each decoder first reads only the image bounds
 * to pick a sample size, then decodes again with subsampling. It turns the result upright using
 * getRotateDegree and, depending on DecodeType, center-crops it to the view, scales it to cover or
 * fit the view, or shrinks it to the preview size. Intermediate bitmaps are recycled once a
 * replacement exists, so the caller holds only the returned bitmap. getPath and getRealPathFromURI
 * map content URIs to file paths through the MediaStore DATA column.
 */
package com.sec.android.mimage.photoretouching.ajif.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.sec.android.mimage.photoretouching.agif.Interface.MemoryStatus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;


public class DecodeUtil {
    
    public static int DECODE_NOCROP = 0;
    public static int DECODE_CROP = 1;
    /**
     * Only RESIZE_LESS_THAN_MAX is compared by name; any other DecodeType value takes the crop
     * branch or the cover-or-fit branch of a decoder.
     */
    public static int RESIZE_LESS_THAN_MAX = 2; 
    
    public static String getRealPathFromURI(Uri contentUri, Context ctx) {

        String result = null;
        if( contentUri == null ) return result;
        if( contentUri.toString() == null ) return result;
        if(contentUri.toString().contains("file://")){
            result = contentUri.getPath();        
        }else{
            String[] proj = { MediaStore.Images.Media.DATA };
            
            Cursor cursor = null;       
            try{
            	// An SQLiteException leaves cursor null, so the method skips the block below and
            	// returns null.
            	cursor = ctx.getContentResolver( ).query(contentUri, proj, null, null, null);
            }catch(SQLiteException e) {
                e.printStackTrace();
            }
            if(cursor != null ){
            	int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            	cursor.moveToFirst();
            	// An empty cursor is closed and leaves result null.
            	if( cursor.getCount() == 0 )
            	{
            		if (cursor != null)
            			cursor.close();
            	}else{
            		if(cursor.isNull(column_index)){
            			if (cursor != null)
            				cursor.close();
            			result = "Unknown Jpeg";
            		}else{
            			cursor.moveToFirst();
            			result = cursor.getString(column_index);
            			if (cursor != null)
            				cursor.close();
            		}
            	}
            }
        }
        return result;
    }    
    
    /**
     * Reads the URI through two separately opened streams, because the bounds pass consumes the
     * first one. Returns null when the stream can't be opened or closed, or when decoding fails.
     */
    public static Bitmap getBitmapFromUri( ContentResolver cr, Uri uri, int viewWidth, int viewHeight, int DecodeType ) {

        if( cr == null || uri == null ) return null;

        BitmapFactory.Options optsResolution = new BitmapFactory.Options();
        optsResolution.inJustDecodeBounds = true;

        InputStream stream = null;

        try {
            stream = cr.openInputStream( uri );
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
            return null;
        }

        // This is a bounds-only pass: only outWidth and outHeight are read from optsResolution
        // afterwards, and no pixel data is used.
        QuramUtil.decodeStream( stream, null, optsResolution );

        try {
            stream.close();
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }

        int imageWidth = optsResolution.outWidth;
        int imageHeight = optsResolution.outHeight;
        // The sample size is the square root of the pixel-count ratio, rounded up, so the decoded
        // pixel count is near or below the view's. Example: 3000x2000 into a 1000x1000 view gives
        // sqrt(6) ≈ 2.45, which rounds up to 3. When the bounds read yields 0x0, the result is 0,
        // and it is raised to 1 below.
        double inSampleSizeRaw = Math.sqrt( (float) (imageWidth * imageHeight) / (viewWidth * viewHeight) );
                
        int inSampleSize = (int) Math.ceil( inSampleSizeRaw );
        if( inSampleSize == 0 ) inSampleSize = 1;

        optsResolution.inSampleSize = inSampleSize;
        optsResolution.inJustDecodeBounds = false;
        optsResolution.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // Asks for a mutable bitmap so its pixels can be changed in place later.
        optsResolution.inMutable = true;
        
        try {
            stream = cr.openInputStream( uri );
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        Bitmap temp = QuramUtil.decodeStream( stream, null, optsResolution );

        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        
        if( temp == null ) return null;

        // Redraws the bitmap into ARGB_8888 when the decoder returned another config, so every
        // later step and the caller see 32-bit pixels.
        if (temp.getConfig() != Bitmap.Config.ARGB_8888) {
            Bitmap bm = Bitmap.createBitmap(temp.getWidth(), temp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            canvas.drawBitmap(temp, 0f, 0f, null);
            temp.recycle();
            temp = bm;
        }

        int imageWidth1 = temp.getWidth();
        int imageHeight1 = temp.getHeight();

        if( imageWidth1 <= 0 || imageHeight1 <= 0 ) return null;

        Matrix m = new Matrix();
        // getRotateDegree returns -1 when no path or Exif data is available. That value, and any
        // angle other than 90, 180 or 270, is reset to 0 below, so no rotation is applied.
        int rotate = DecodeUtil.getRotateDegree( cr, uri );

        if( rotate != 0 ) {
            if( rotate == 90 )
                m.postRotate( 90 );
            else if( rotate == 180 )
                m.postRotate( 180 );
            else if( rotate == 270 )
                m.postRotate( 270 );
            else 
                rotate = 0;
        }

        if( rotate != 0 ) {
            QuramUtil.LogD("Cheus, DecodeUtil : getBitmapFromUri : W/H : "+ imageWidth1 +" / "+imageHeight1);
            // This is a filtered rotation. Width and height swap for 90 and 270 degrees, which is
            // why the sizes are read again afterwards.
            Bitmap b = Bitmap.createBitmap( temp, 0, 0, imageWidth1, imageHeight1, m, true );

            temp.recycle();
            temp = b;
        }

        // Shrinks the upright image to fit inside the preview size and keeps its aspect ratio. An
        // image smaller than the preview on both sides is kept as it is.
        if (DecodeType == RESIZE_LESS_THAN_MAX) {
            imageWidth1 = temp.getWidth();
            imageHeight1 = temp.getHeight();

            float aspect_ratio;
            aspect_ratio  = (float) imageWidth1 / imageHeight1;

            // A side exactly equal to the preview size fails both strict tests, so that image
            // falls through to the aspect-ratio branches.
            if (imageHeight1 < Constants.getPreviewHeight()&& imageWidth1 < Constants.getPreviewWidth() ) {
                // already within the preview size
            } else if (imageHeight1 > Constants.getPreviewHeight()&& imageWidth1 < Constants.getPreviewWidth() ) {
                // Here only the height is too large, so the height sets the scale. Example with a
                // 1920x1080 preview: a 1000x2000 image (ratio 0.5) becomes 540x1080.
                Bitmap b = Bitmap.createScaledBitmap(temp, (int) (Constants.getPreviewHeight() * aspect_ratio), Constants.getPreviewHeight(), true );

                temp.recycle();
                temp = b;
            } else if (imageHeight1 < Constants.getPreviewHeight()&& imageWidth1 > Constants.getPreviewWidth() ) {
                // Here only the width is too large, so the width sets the scale. Example with a
                // 1920x1080 preview: a 2400x900 image (ratio 2.67) becomes 1920x720.
                Bitmap b = Bitmap.createScaledBitmap(temp, Constants.getPreviewWidth(), (int) (Constants.getPreviewWidth() / aspect_ratio), true );

                temp.recycle();
                temp = b;
            } else if (aspect_ratio > (float)Constants.getPreviewWidth() / (float)Constants.getPreviewHeight()) {
                Bitmap b = Bitmap.createScaledBitmap(temp, Constants.getPreviewWidth(), (int) (Constants.getPreviewWidth() / aspect_ratio), true );

                temp.recycle();
                temp = b;
            } else {
                Bitmap b = Bitmap.createScaledBitmap(temp, (int) (Constants.getPreviewHeight() * aspect_ratio), Constants.getPreviewHeight(), true );

                temp.recycle();
                temp = b;
            }

        } else {
            imageWidth1 = temp.getWidth();
            imageHeight1 = temp.getHeight();
            float viewRatio = (float) viewWidth / (float) viewHeight;
            float imgRatio = (float) imageWidth1 / (float) imageHeight1;

            int startX = 0;
            int startY = 0;

            float scale;
            int resizeWdt = imageWidth1;
            int resizeHgt = imageHeight1;

            // center crop to the view aspect ratio
            if( viewRatio > imgRatio ) {
                // The view is wider than the image, so the full width is kept and the height is
                // cut around the middle. Example: a 1000x500 view and a 1200x900 image give
                // resizeHgt 600, startY 150 and scale 1.2. The 1200x600 band is then scaled to
                // 1000x500.
                resizeHgt = ((int) ((float) (viewHeight * imageWidth1) / (float) viewWidth));
                startY = (imageHeight1 - resizeHgt) / 2;

                scale = (float)imageWidth1 / (float)viewWidth;
            } else {
                // The view is taller than the image, so the full height is kept and the width is
                // cut around the middle. Example: a 500x1000 view and a 1200x900 image give
                // resizeWdt 450, startX 375 and scale 0.9.
                resizeWdt = (int)(imageHeight1 * viewRatio);
                startX = (imageWidth1 - resizeWdt) / 2;

                scale = (float)imageHeight1 / (float)viewHeight;
            }

            if( (resizeWdt == 0 || resizeHgt == 0) && temp != null ){
                temp.recycle();
                temp = null;
            }

            Bitmap b;
            // The crop is only ever shrunk. When it is already no larger than the view (scale ≤
            // 1), it is returned at crop size without enlarging, as with the 450x900 crop in the
            // example above.
            if( scale > 1.0 ) {
                Matrix mm = new Matrix();
                mm.postScale( 1.0f / scale, 1.0f / scale );

                b = Bitmap.createBitmap( temp, startX, startY, resizeWdt, resizeHgt, mm, false );
                if( temp != null )
                    temp.recycle();
            } else {
                b = Bitmap.createBitmap( temp, startX, startY, resizeWdt, resizeHgt );
                if( temp != null )
                    temp.recycle();
            }
            temp = b;
        }

        return temp;
    }
    
    
    /**
     * Follows the URI decoder but reads a file path with BitmapFactory. It refuses images that
     * MemoryStatus reports as too large. In the non-resize case it scales the image to cover or
     * fit the view instead of cropping it.
     */
    public static Bitmap getBitmapFromUri( String path, int viewWidth, int viewHeight, int DecodeType ) {

        BitmapFactory.Options optsResolution = new BitmapFactory.Options();
        optsResolution.inJustDecodeBounds = true;

        BitmapFactory.decodeFile( path, optsResolution );

        int imageWidth = optsResolution.outWidth;
        int imageHeight = optsResolution.outHeight;
        double inSampleSizeRaw;
        int inSampleSize;

        // The memory check uses the full-resolution pixel count, before any pixels are decoded.
        if (!MemoryStatus.checkMemoryIsEnough(imageWidth * imageHeight)) {
            return null;
        }

        // Both sides of the ratio are floats, so the ratio keeps its fraction before it is rounded
        // up. BitmapFactory rounds a sample size down to a power of two, so a computed 3 decodes
        // as 2.
        inSampleSizeRaw = Math.sqrt( (float) (imageWidth * imageHeight) / (float) (viewWidth * viewHeight) );
        if( inSampleSizeRaw == 0 )
            inSampleSizeRaw = 1.0;

        inSampleSize = (int) Math.ceil( inSampleSizeRaw );

        optsResolution.inJustDecodeBounds = false;
        optsResolution.inSampleSize = inSampleSize;
        optsResolution.inPreferredConfig = Bitmap.Config.ARGB_8888;

        optsResolution.inMutable = true;
        
        Bitmap temp = null;
        temp = BitmapFactory.decodeFile( path, optsResolution );

        if( temp == null || temp.isRecycled() )
            return null;
        
        // Any bitmap that reports no alpha, including an opaque ARGB_8888 one, is redrawn into a
        // new ARGB_8888 bitmap.
        if (!temp.hasAlpha()) {
            final Bitmap bm = Bitmap.createBitmap(temp.getWidth(), temp.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bm);
            canvas.drawBitmap(temp, 0f, 0f, null);        
            temp.recycle();
            temp = bm;
        }
        
        if( temp == null )
            return null;

        int imageWidth1 = temp.getWidth();
        int imageHeight1 = temp.getHeight();

        if( imageWidth1 <= 0 || imageHeight1 <= 0 )
            return null;

        Matrix m = new Matrix();

        int rotate = DecodeUtil.getRotateDegree(path);

        if( rotate != 0 ) {
            if( rotate == 90 )
                m.postRotate( 90 );
            else if( rotate == 180 )
                m.postRotate( 180 );
            else if( rotate == 270 )
                m.postRotate( 270 );
            else
                rotate = 0;
        }

        Bitmap b;

        if( rotate != 0 ) {
            b = Bitmap.createBitmap( temp, 0, 0, imageWidth1, imageHeight1, m, true );
            temp.recycle();
            temp = b;
        }

        if (DecodeType == RESIZE_LESS_THAN_MAX) {
            imageWidth1 = temp.getWidth();
            imageHeight1 = temp.getHeight();
            float aspect_ratio = (float) imageWidth1 / imageHeight1;

            if (imageHeight1 < Constants.getPreviewHeight()&& imageWidth1 < Constants.getPreviewWidth() ) {
                // already within the preview size
            } else if (imageHeight1 > Constants.getPreviewHeight()&& imageWidth1 < Constants.getPreviewWidth() ) {
                    b = Bitmap.createScaledBitmap(temp, (int) (Constants.getPreviewHeight() * aspect_ratio), Constants.getPreviewHeight(), true );
                    temp.recycle();
                    temp = b;
            } else if (imageHeight1 < Constants.getPreviewHeight()&& imageWidth1 > Constants.getPreviewWidth() ) {
                    b = Bitmap.createScaledBitmap(temp, Constants.getPreviewWidth(), (int) (Constants.getPreviewWidth() / aspect_ratio), true );
                    temp.recycle();
                    temp = b;
            } else if (aspect_ratio > (float)Constants.getPreviewWidth() / (float)Constants.getPreviewHeight()) {
                    b = Bitmap.createScaledBitmap(temp, Constants.getPreviewWidth(), (int) (Constants.getPreviewWidth() / aspect_ratio), true );
                    temp.recycle();
                    temp = b;
            } else {
                    b = Bitmap.createScaledBitmap(temp, (int) (Constants.getPreviewHeight() * aspect_ratio), Constants.getPreviewHeight(), true );
                    temp.recycle();
                    temp = b;
            }
        } else {
            imageWidth1 = temp.getWidth();
            imageHeight1 = temp.getHeight();

            // Skipped when either side already equals the view's side.
            if( imageWidth1 != viewWidth && imageHeight1 != viewHeight ) {
                float ratio = 1.0F;
                
                float ratioWidth = (float) viewWidth / (float) imageWidth1;
                float ratioHeight = (float) viewHeight / (float) imageHeight1;

                // If the image is smaller than the view on either side, the larger ratio is used
                // so both sides reach at least the view size. Otherwise the smaller ratio fits the
                // image inside the view. Example with a 1000x1000 view: 2000x1500 uses min(0.5,
                // 0.67) and becomes 1000x750, while 800x1500 uses max(1.25, 0.67) and becomes
                // 1000x1875.
                if( imageWidth1 < viewWidth || imageHeight1 < viewHeight )
                    ratio = Math.max( ratioWidth, ratioHeight );
                else
                    ratio = Math.min( ratioWidth, ratioHeight );


                int resizedWdt = (int) (imageWidth1 * ratio);
                int resizedHgt = (int) (imageHeight1 * ratio);

                b = Bitmap.createScaledBitmap(temp, resizedWdt, resizedHgt, false);
                temp.recycle();
                temp = b;
            }
        }

        return temp;
    }

    /**
     * Decodes a content URI in RGB_565 and returns null instead of throwing when memory runs out.
     * It applies the same cover-or-fit scaling as the path decoder, then limits each side of the
     * result to 4096.
     */
    public static Bitmap getResizeBitmapFromUri( Context ctx, Uri uri, int viewWidth, int viewHeight, int DecodeType ) {

        if( uri == null ) return null;

        if( ctx == null ) return null;

        BitmapFactory.Options optsResolution = new BitmapFactory.Options();
        optsResolution.inJustDecodeBounds = true;

        ContentResolver cr = ctx.getContentResolver();

        InputStream stream = null;

        try {
            stream = cr.openInputStream( uri );
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
            return null;
        }

        QuramUtil.decodeStream( stream, null, optsResolution );

        try {
            stream.close();
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }

        Bitmap b = null;

        int imageWidth = optsResolution.outWidth;
        int imageHeight = optsResolution.outHeight;

        if (!MemoryStatus.checkMemoryIsEnough(imageWidth * imageHeight)) {
            return null;
        }

        // The sample size is truncated rather than rounded up, so the decode is larger than the
        // ceil used by the other decoders would give: sqrt(6) ≈ 2.45 becomes 2. A 0, from a small
        // image or a failed bounds read, becomes 1.
        int inSampleSizeRaw = (int) Math.sqrt( (float) (imageWidth * imageHeight) / (viewWidth * viewHeight) );

        if( inSampleSizeRaw == 0 )
            inSampleSizeRaw = 1;

        optsResolution.inJustDecodeBounds = false;
        optsResolution.inSampleSize = inSampleSizeRaw;
        // RGB_565 uses 16 bits per pixel instead of 32 and holds no alpha.
        optsResolution.inPreferredConfig = Bitmap.Config.RGB_565;

        try {
            stream = cr.openInputStream( uri );
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        Bitmap temp;

        try {
            temp = QuramUtil.decodeStream( stream, null, optsResolution );
        } catch (OutOfMemoryError e) {
            try {
                stream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return b;
        }

        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        if( temp == null ) return null;

        imageWidth = temp.getWidth();
        imageHeight = temp.getHeight();

        if( imageWidth <= 0 || imageHeight <= 0 ) return null;

        Matrix m = new Matrix();
        
        int rotate = DecodeUtil.getRotateDegree(cr, uri);

        if( rotate != 0 ) {
            if( rotate == 90 )
                m.postRotate( 90 );
            else if( rotate == 180 )
                m.postRotate( 180 );
            else if( rotate == 270 )
                m.postRotate( 270 );
            else 
                rotate = 0;
        }
        if( rotate != 0 ) {
          Bitmap b1;
          try {
            b1 = Bitmap.createBitmap( temp, 0, 0, imageWidth, imageHeight, m, true );

          } catch (OutOfMemoryError e) {
              // b is still null here, so a failed rotation returns null.
              return b;
          }

          temp.recycle();
          temp = b1;
        }
        
        imageWidth = temp.getWidth();
        imageHeight = temp.getHeight();

        if( imageWidth != viewWidth && imageHeight != viewHeight ) {
            float ratio = 1.0F;

            float ratioWidth = (float) viewWidth / (float) imageWidth;
            float ratioHeight = (float) viewHeight / (float) imageHeight;

            if( imageWidth < viewWidth || imageHeight < viewHeight )
                ratio = Math.max( ratioWidth, ratioHeight );
            else
                ratio = Math.min( ratioWidth, ratioHeight );


            int resizedWdt = (int) (imageWidth * ratio);
            int resizedHgt = (int) (imageHeight * ratio);

                // A zero scaled size throws IllegalArgumentException, and running out of memory
                // throws OutOfMemoryError. Both recycle the source and return null.
                try {
                    b = Bitmap.createScaledBitmap(temp, resizedWdt, resizedHgt, false);
                } catch (IllegalArgumentException e) {
                    temp.recycle();
                    return null;
                } catch (OutOfMemoryError e) {
                    temp.recycle();
                    return null;
                }
                temp.recycle();
                // A cover scale can push a side past 4096, so resizedBitmap shrinks the bitmap
                // again while keeping its aspect ratio.
                if( b.getWidth() > 4096 || b.getHeight() > 4096 ){
                    b = resizedBitmap( b, 4096, 4096 );
                }
        } else {
            b = temp;
        }

        return b;
    }

    /**
     * Scales bm uniformly by the smaller of the two target ratios so it fits inside newWidth x
     * newHeight; this can also enlarge it. Note the argument order: height comes first. Example:
     * 6000x3000 into 4096x4096 uses 4096/6000 ≈ 0.683 and gives about 4096x2048. On failure it
     * returns null and leaves bm unrecycled; on success bm is recycled.
     */
    public static Bitmap resizedBitmap( Bitmap bm, int newHeight, int newWidth ) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth, scaleHeight;
        scaleWidth = ((float) newWidth) / width;
        scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();

        if( scaleWidth < scaleHeight ) 
            matrix.postScale( scaleWidth, scaleWidth );
        else
            matrix.postScale( scaleHeight, scaleHeight );


        Bitmap resizedBitmap = null;

        try {
            resizedBitmap = Bitmap.createBitmap( bm, 0, 0, width, height, matrix, false );
        } catch ( IllegalArgumentException e ) {
            return resizedBitmap;
        }catch (OutOfMemoryError e) {
            return resizedBitmap;
        }

        bm.recycle();

        return resizedBitmap;
    }

    public static int getRotateDegree( ContentResolver cr, Uri uri ) {
        int nRet = -1;

        String path = null;

        if( uri.toString().startsWith( "content://" ))
            path = DecodeUtil.getPath( cr, uri );
        else {
            File file = new File( uri.getPath() );
            // For a non-content URI a path is given only when the file exists.
            path = file.exists() ? file.getAbsolutePath() : null;
        }

        if( path != null ) {
            try {
                ExifInterface exif = new ExifInterface( path );
                if( exif != null ) {
                    int exifOrientation = exif.getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL );

                    int degree = 0;
                    // Only the three plain rotations are mapped. Mirrored or transposed
                    // orientations, and a missing tag, all give 0.
                    switch( exifOrientation ) {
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
                    nRet = degree;
                }
            } catch( IOException e ) {
                e.printStackTrace();
            }
        }
        // A return of -1 means there was no readable path or Exif data; 0 means the image is
        // upright.
        return nRet;
    }

    /**
     * Uses the same Exif mapping for a file path. Returns -1 when filepath is null or the file
     * can't be read.
     */
    public static int getRotateDegree( String filepath ) {
        int nRet = -1;


        if( filepath != null ) {
            try {
                ExifInterface exif = new ExifInterface( filepath );
                if( exif != null ) {
                    int exifOrientation = exif.getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL );

                    int degree = 0;
                    switch( exifOrientation ) {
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
                    nRet = degree;
                }
            } catch( IOException e ) {
                e.printStackTrace();
            }
        }

        return nRet;
    }

    /**
     * Reads the DATA column of the first row MediaStore returns for the URI. A null URI, no cursor
     * or an empty cursor gives null. Any exception during the lookup is swallowed and also gives
     * null.
     */
    public static String getPath( ContentResolver cr, Uri uri ) {
        try {
            String name = null;
            if( uri != null ) {
                Cursor cur = MediaStore.Images.Media.query( cr, uri, null );
                if( cur == null ) return null;

                if( !cur.moveToFirst() ) {
                    cur.close();

                    return null;
                }

                int columnIndex = cur.getColumnIndex( MediaStore.Images.Media.DATA );
                try {
                    name = cur.getString( columnIndex );
                } finally {
                    // finally closes the cursor even when getString throws; that exception is then
                    // caught by the outer handler.
                    cur.close();
                }
            }
            return name;

        } catch( Exception e ) {
            // any lookup failure means no path
        }

        return null;
    }

    /**
     * Reports true only when the stream opens and available() returns at least one byte. The
     * stream is closed in both outcomes of that check.
     */
    public static boolean getBitmapFromUriAvailable( ContentResolver cr, Uri uri ) {

        boolean result = false;
        InputStream stream = null;

        try {
            stream = cr.openInputStream( uri );
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
            return result;
        }
        try {
            int availableStream = stream.available();
            if (availableStream > 0) {
                stream.close();
                result = true;
            } else
                stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
