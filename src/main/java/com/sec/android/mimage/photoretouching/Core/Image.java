/*
 * Static helpers for saving edited images and working with the files. addImage builds a MediaStore
 * row for a file already on disk, and the getSaveFileName variants produce timestamped names.
 * copyToDB copies a file into the database directory under a fresh name and uses sync to flush it
 * to storage. The static fields isSEFFlag, mIsPng and savedImageName are state shared across
 * callers; addImage consumes and clears isSEFFlag, so the flag must be set just before the
 * matching insert. Other helpers resolve a content Uri to a file path, build a grey byte buffer
 * from a bitmap, and push rectangles back inside a boundary.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;

import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Image {
    /**
     * Written by setPng and read by isPng; no other method in this class reads it.
     */
    private static boolean mIsPng = false;
    /**
     * One-shot flag: addImage resets it to false when it reads it, so it tags only the next
     * inserted row.
     */
    public static boolean isSEFFlag = false;

    public static final int TYPE_JPG = 0;
    public static final int TYPE_PNG = 1;
	
	/**
	 * Title from the latest addImage call, returned by getSavedImageName; each call replaces it.
	 */
	public static String savedImageName = null;
	
	/**
	 * Inserts into the external images table and returns the Uri from the insert. DATA is set only
	 * when both directory and filename are non-null.
	 */
	public static Uri addImage(ContentResolver cr, String title, long dateTaken, Location location, int orientation, String directory, String filename, int width, int height) {
        // Add the image to the content provider.
        ContentValues values = new ContentValues();
    	// Strips a trailing slash so joining with "/" gives a single separator: "/sdcard/Pics/"
    	// becomes "/sdcard/Pics", and the file becomes "/sdcard/Pics/a.jpg".
    	if (directory != null && directory.endsWith("/")) {
    		directory = directory.substring(0, directory.length() - 1);
    	}

        long filesize = 0;
        if (directory != null && filename != null) {
        	File ftemp = new File(directory + "/" + filename);
        	// File.length returns 0 for a file that does not exist, so a missing file is recorded
        	// with size 0.
        	filesize = ftemp.length();
        }

    	// With no title, the file name minus its last extension is used: "IMG_1.jpg" gives
    	// "IMG_1". Since pos must be above 0, "photo" and ".png" stay whole.
    	if(title == null && filename != null) {
    		int pos = filename.lastIndexOf(".");
    		if (pos > 0) {
    			title = filename.substring(0, pos);
    		} else {
    			title = filename;
    		}
			values.put(MediaStore.MediaColumns.TITLE, title);
    	} else {
            values.put(MediaStore.MediaColumns.TITLE, title);
    	}

        values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
        values.put(ImageColumns.DATE_TAKEN, dateTaken);
        // DATE_TAKEN is stored in milliseconds and DATE_MODIFIED in seconds, hence the division by
        // 1000.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, dateTaken / 1000);
        savedImageName = title;

        // Save file type for sef files
        if (isSEFFlag) {
            isSEFFlag = false;
            values.put("sef_file_type", 2048);
        }

        // Only a lower-case ".png" suffix gives image/png; every other name, including ".PNG", is
        // recorded as image/jpeg.
        if(filename != null && filename.endsWith(".png")) {
        	values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        } else {
        	values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        }
        values.put(MediaStore.MediaColumns.SIZE, filesize);
        values.put(ImageColumns.ORIENTATION, orientation);
        
        if (location != null) {
            values.put(ImageColumns.LATITUDE, location.getLatitude());
            values.put(ImageColumns.LONGITUDE, location.getLongitude());
        }
        
        values.put(MediaStore.MediaColumns.WIDTH, width);
        values.put(MediaStore.MediaColumns.HEIGHT, height);

		if (directory != null && filename != null) {
			String fullfilename = directory + "/" + filename;
			values.put(MediaStore.MediaColumns.DATA, fullfilename);
		}
    	return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

	public static String getSavedImageName() {
		return savedImageName;
	}

    /**
     * Wraps the caller's array and copies raw pixels into it, so the array must be large enough
     * for the bitmap's pixel data or the copy throws. Returns true whenever it returns at all.
     */
    public static  boolean getImageBuff(Bitmap bmp, int[] imageBuff)
    {
        IntBuffer a = IntBuffer.wrap(imageBuff);
        bmp.copyPixelsToBuffer(a);
        return true;
    }
    
    /**
     * Forces buffered data to the device through the file descriptor. A null stream counts as
     * success; only a failing sync returns false.
     */
    public static boolean sync(FileOutputStream stream) {
        if (stream != null) {
            try {
                stream.getFD().sync();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

	/**
	 * Appends ".png" for TYPE_PNG and ".jpg" for any other value, including TYPE_JPG, to the
	 * utility's date string.
	 */
	public static String getSaveFileName(int type) {
		String strNow = QuramUtil.getSimpleDate();
		switch (type) {
		case TYPE_PNG:
			strNow += ".png";
			break;
		default:
			strNow += ".jpg";
			break;
		}
		return strNow;
	}
	
	/**
	 * Names that already end in ".jpg" or ".png" are kept; any other gets ".png" appended, so
	 * "photo.jpeg" becomes "photo.jpeg.png".
	 */
	public static String getSaveFileName(String str) {
		if (!str.endsWith(".jpg") && !str.endsWith(".png")) {
			str += ".png";
		}
        return str;
	}

	/**
	 * Uses local time to the second, so two calls within one second return the same name.
	 */
	public static String getSaveFileName() {
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String strNow = sdfNow.format(new Date(System.currentTimeMillis()));
        return strNow + ".png";
    }
	
	/**
	 * Returns null for a null Uri, a failed query or an empty result, and "Unknown Jpeg" when the
	 * row's DATA is null.
	 */
	public static String getRealPathFromURI(Uri data, Context context)
	{
		String filePath = null;
		
		if (data == null || data.toString() == null) return filePath;

		// A Uri whose string contains "/mnt/sdcard" is treated as a file Uri, and its path is
		// returned without any query.
		if (data.toString().contains("/mnt/sdcard")) {
			filePath = data.getPath();
			return filePath;
		}

		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(data, proj, null, null, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        if (null != cursor) {
        	int column_index = cursor
        			.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        	// The cursor must sit on the first row before isNull or getString is called; the count
        	// check handles the no-row case.
        	cursor.moveToFirst();
        	if (cursor.getCount() == 0) {
        		if (null != cursor)
        			cursor.close();
        		return filePath;
        	}

        	if (cursor.isNull(column_index)) {
        		if (null != cursor)
        			cursor.close();

        		filePath = "Unknown Jpeg";
        		return filePath;
        	}

        	cursor.moveToFirst();
        	filePath = cursor.getString(column_index);

        	if (null != cursor)
        		cursor.close();
        }

		return filePath;
	}
	
	/**
	 * One byte per pixel in row-major order, set to the plain average of red, green and blue with
	 * alpha ignored. For example (255,0,0) gives 85, and values above 127 read back negative as
	 * signed bytes.
	 */
	public static byte[] getYfrombitmap(Bitmap bitmap) {
	    int width = bitmap.getWidth();
	    int height = bitmap.getHeight();
	    byte[] ybuff = new byte[width * height];
		    
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
		        int color = bitmap.getPixel(x, y);
		        int y_value = (Color.red(color) + Color.green(color) + Color.blue(color)) / 3;
		        ybuff[y * width + x] = (byte) y_value;
			}
		}
		
		return ybuff;
	}

    /**
     * The copy always gets a new timestamped ".png" name, whatever the source extension. The
     * method returns null when the destination cannot be created or any exception is thrown.
     */
    public static String copyToDB(String path) {
        String newfilename = getSaveFileName();
        String new_path = QuramUtil.DB_DIR + '/' + newfilename;

        FileChannel src = null;
        FileChannel dst = null;
        FileOutputStream fout = null;

        try {

            File source = new File(path);
            File destination = new File(new_path);

            if(source.exists()) {
                // An existing destination file is reused; transferFrom writes from position 0 for
                // the full source size.
                if (destination.exists() || destination.createNewFile()) {
                    src = new FileInputStream(source).getChannel();
                    fout = new FileOutputStream(destination);
                    dst = fout.getChannel();
                    dst.transferFrom(src, 0, src.size());
                    // Flushed before the path is returned, so the copy has reached storage by
                    // then.
                    sync(fout);
                } else {
                    new_path = null;
                }
            }

        } catch (Exception e) {
            new_path = null;
        } finally {
            // All three resources are closed whether or not the copy succeeded; a close failure is
            // only logged and does not change the returned path.
            try {
                if (src != null)
                    src.close();
                if (dst != null)
                    dst.close();
                if (fout != null)
                    fout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return new_path;
    }

    /**
     * Returns false for a null name.
     */
    public static boolean checkIfFileExists(String fileName) {
        boolean result = false;
        if (fileName != null) {
            File fileToCheck = new File(fileName);
            result = fileToCheck.exists();
        }
        return result;
    }

    public static void setPng(boolean isPng) {
        mIsPng = isPng;
    }

    @SuppressWarnings("unused")
    public static boolean isPng() {
        return mIsPng;
    }

    /**
     * Works on new RectF copies, so the caller's Rect objects are not changed; only the returned
     * flag shows whether a fit was needed.
     */
    public static boolean fitRectIntoBoundary(Rect rect, Rect boundary) {
        return fitRectIntoBoundary(new RectF(rect.left, rect.top, rect.right, rect.bottom),
                                    new RectF(boundary.left, boundary.top, boundary.right, boundary.bottom));
    }

    /**
     * This method fits rect into boundary in following ways:
     *      - if rect width is bigger than boundary width, rect.left and rect.right
     *        is set to boundary.left and boundary.right.
     *      - if rect height is bigger than boundary height, rect.top and rect.bottom
     *        is set to boundary.top and boundary.bottom.
     *      - if any side of rect is out of boundary then side is set to boundary side.
     *        Side is out of boundary if:
     *           a) rect.left < boundary.left
     *           b) rect.right > boundary.right
     *           c) rect.top < boundary.top
     *           d) rect.bottom > boundary.bottom
     * @param rect
     * @param boundary
     * @return returns true if rect is changed, false otherwise
     */
    public static boolean fitRectIntoBoundary(RectF rect, RectF boundary) {
        // Example: boundary (0,0,100,100) and rect (-10,0,130,50). The rect moves right by 10 to
        // (0,0,140,50); its width of 140 exceeds 100, so it is clamped to (0,0,100,50), and the
        // method returns true.
        boolean changed = false;

        // move horizontal position of rect if rect is out of boundary
        if (rect.left < boundary.left) {
            // Translation keeps the size. Only one side is corrected per axis, and the size clamp
            // below covers rects that still overflow on the other side.
            rect.right += (boundary.left - rect.left);
            rect.left = boundary.left;
            changed = true;
        } else if (rect.right > boundary.right) {
            rect.left -= (rect.right - boundary.right);
            rect.right = boundary.right;
            changed = true;
        }

        // move vertical position of rect if rect is out of boundary
        if (rect.top < boundary.top) {
            rect.bottom += (boundary.top - rect.top);
            rect.top = boundary.top;
            changed = true;
        } else if (rect.bottom > boundary.bottom) {
            rect.top -= (rect.bottom - boundary.bottom);
            rect.bottom = boundary.bottom;
            changed = true;
        }

        // set boundaries if rect is larger than boundary
        if (rect.width() > boundary.width()) {
            rect.left = boundary.left;
            rect.right = boundary.right;
            changed = true;
        }

        if (rect.height() > boundary.height()) {
            rect.top = boundary.top;
            rect.bottom = boundary.bottom;
            changed = true;
        }
        return changed;
    }
}
