/*
 * Saves edited bitmaps to storage, registers them in the MediaStore images table, and decodes
 * images from file paths or content URIs into mutable ARGB_8888 bitmaps that are capped in size
 * and rotated by their EXIF orientation. Saving runs save or resaveAsPNG into storeImage, which
 * writes the file (carrying selected EXIF tags over from an original JPEG), then into addImage and
 * a media-scanner broadcast. The URI loaders decode twice, once for bounds and once for pixels,
 * each time on a DecodeThread watched by a CancelDecodeThread with a 20-second timeout. Those
 * threads share the static mDecodeState, mDecodeSucc and tempBitmap, so the URI loads depend on
 * running one at a time. The static mIsPng picks PNG or JPEG for names without an extension, and
 * getRealPathFromURI stores the last DATE_TAKEN it reads for getDateTaken.
 */
package com.sec.android.mimage.photoretouching.ajif.Core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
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
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.widget.Toast;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.MemoryStatus;
import com.sec.android.mimage.photoretouching.ajif.util.Constants;
import com.sec.android.mimage.photoretouching.ajif.util.QuramUtil;
import com.sec.android.mimage.photoretouching.exif.ExifTag;
import com.sec.android.mimage.photoretouching.exif.GalleryExifInterface;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Image {

	/**
	 * 50 MiB, that is 52,428,800 bytes; isImgSizeAcceptable accepts only files strictly smaller
	 * than this.
	 */
	private static final int MAX_IMAGE_SIZE = 50*1024*1024;
	/**
	 * getSaveFileName(int) maps these values to extensions: 1 gives ".png", 2 gives ".gif" and any
	 * other value gives ".jpg".
	 */
	public static final int TYPE_JPG = 0;
	public static final int TYPE_PNG = 1;
	public static final int TYPE_AGIF = 2;
	/**
	 * Process-wide choice between PNG and JPEG for the overloads that take no explicit format and
	 * for names that lack an extension; it changes only through setPng.
	 */
	private static boolean mIsPng = false;

	/**
	 * Only these tags are copied from the original file into a re-encoded JPEG; every other tag,
	 * including orientation, is left out of the new EXIF block.
	 */
	private static final int[] EXIF_TAGS = new int[] {
		GalleryExifInterface.TAG_DATE_TIME,
		GalleryExifInterface.TAG_MAKE,
		GalleryExifInterface.TAG_MODEL,
		GalleryExifInterface.TAG_FLASH,
		GalleryExifInterface.TAG_GPS_LATITUDE,
		GalleryExifInterface.TAG_GPS_LONGITUDE,
		GalleryExifInterface.TAG_GPS_LATITUDE_REF,
		GalleryExifInterface.TAG_GPS_LONGITUDE_REF,
		GalleryExifInterface.TAG_GPS_ALTITUDE,
		GalleryExifInterface.TAG_GPS_ALTITUDE_REF,
		GalleryExifInterface.TAG_GPS_TIME_STAMP,
		GalleryExifInterface.TAG_GPS_DATE_STAMP,
		GalleryExifInterface.TAG_WHITE_BALANCE,
		GalleryExifInterface.TAG_FOCAL_LENGTH,
		GalleryExifInterface.TAG_GPS_PROCESSING_METHOD,
		GalleryExifInterface.TAG_F_NUMBER,
		GalleryExifInterface.TAG_EXPOSURE_BIAS_VALUE,
		GalleryExifInterface.TAG_EXPOSURE_TIME,
		GalleryExifInterface.TAG_ISO_SPEED_RATINGS,
	};

	/**
	 * Builds a fresh EXIF set that holds only the EXIF_TAGS entries found in the file at from. A
	 * read failure is only printed, so the lookups below then run on whatever the reader holds.
	 */
	private static GalleryExifInterface copyExif(String from) {
		GalleryExifInterface oldExif = new GalleryExifInterface();
		try {
			oldExif.readExif(from);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		GalleryExifInterface newExif = new GalleryExifInterface();
		ArrayList<ExifTag> tags = new ArrayList<ExifTag>();
		// Tags missing from the source are skipped, so the result can hold anywhere from zero to
		// all of the listed tags.
		for (int tag : EXIF_TAGS) {
			ExifTag tagp = oldExif.getTag(tag);
			if (tagp != null) tags.add(tagp);
		}
		newExif.setTags(tags);

		return newExif;
	}

	/**
	 * Builds one MediaStore row for a saved file and inserts it into the external images table.
	 * The returned Uri is whatever insert gives back, and callers pass it on unchecked to the
	 * scanner broadcast.
	 */
	public static Uri addImage(ContentResolver cr,
							   String title, long dateTaken, Location location, int orientation,
							   String directory, String filename, int width, int height) {

		ContentValues values = new ContentValues();

		// The size is measured with the filename as passed, before any extension is appended
		// below; File.length gives 0 for a missing file.
		long filesize = 0;
		if(directory != null && filename != null) {
			File ftemp = new File(directory + "/" + filename);
			filesize = ftemp.length();
		}
		// MediaStore keeps DATE_ADDED and DATE_MODIFIED in seconds but DATE_TAKEN in milliseconds,
		// which is why this value is divided and the DATE_TAKEN fallback below is not.
		long now = System.currentTimeMillis() / 1000;

		// Add filename and timestamp to the insertion request
		if(title == null) {
			title = filename;
		}
		// Strips a 4-character extension such as ".jpg" or a 5-character one such as ".jpeg", so
		// "IMG_1.jpg" gives the title "IMG_1" and "a.jpeg" gives "a".
		if(title != null && title.endsWith(".png") || title.endsWith(".jpg") ||
			title.endsWith(".gif") || title.endsWith(".PNG") || 
			title.endsWith(".JPG") || title.endsWith(".GIF")) {
			title = title.substring(0, title.length() - 4);
		} else if (title != null && title.endsWith(".jpeg") || title.endsWith(".agif") ||
			title.endsWith(".JPEG") || title.endsWith(".AGIF")) {
			title = title.substring(0, title.length() - 5);
		}

		values.put(Images.Media.TITLE, title);
		// DISPLAY_NAME takes the name as passed; DATA below takes it after any extension is
		// appended.
		values.put(Images.Media.DISPLAY_NAME, filename);
		if (dateTaken > 0) {
			values.put(Images.Media.DATE_TAKEN, dateTaken);
		} else {
			values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis()); // Shot time
		}
		values.put(Images.Media.DATE_MODIFIED, now); // Last modified
		values.put(Images.Media.DATE_ADDED, now); // Date added

		// A name with none of the known extensions gets one from mIsPng, so the MIME type and DATA
		// path match the stored file: "photo" with mIsPng false becomes "photo.jpg" with MIME
		// image/jpeg.
		if(filename.endsWith(".png") || filename.endsWith(".PNG") ||
			filename.endsWith(".jpeg") || filename.endsWith(".JPEG") ||
			filename.endsWith(".jpg") || filename.endsWith(".JPG") ||
			filename.endsWith(".gif") || filename.endsWith(".GIF") ||
			filename.endsWith(".agif") || filename.endsWith(".AGIF")) {
		} else {
			if(mIsPng) {
				filename = filename + ".png";
			} else {
				filename = filename + ".jpg";
			}
		}

		// An ".agif" name matches none of these branches, so its row is inserted without a
		// MIME_TYPE.
		if(filename.endsWith(".png") || filename.endsWith(".PNG")) {
			values.put(Images.Media.MIME_TYPE, "image/png");
		} else if(filename.endsWith(".jpeg") || filename.endsWith(".jpg") ||
				  filename.endsWith(".JPEG") || filename.endsWith(".JPG")) {
			values.put(Images.Media.MIME_TYPE, "image/jpeg");
		} else if(filename.endsWith(".gif") || filename.endsWith(".GIF")) {
			values.put(Images.Media.MIME_TYPE, "image/gif");
		}

		values.put(Images.Media.SIZE, filesize);

		// Every caller in this class passes 0, so their rows carry no orientation value.
		if (orientation != 0) {
			values.put("orientation", orientation);
		}

		// Save the GPS location if present
		if (location != null) {
			values.put(Images.Media.LATITUDE, location.getLatitude());
			values.put(Images.Media.LONGITUDE, location.getLongitude());
		}

		values.put(Images.Media.WIDTH, width);
		values.put(Images.Media.HEIGHT, height);

		// DATA holds the full path of the file, and the media scanner broadcast later refers to
		// that file through the returned Uri.
		if (directory != null && filename != null) {
			String fullfilename = directory + "/" +filename;
			values.put(Images.Media.DATA, fullfilename);
		}

		// Save the image in the database
		Uri uri = cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);

		return uri;
	}

	/**
	 * Writes the raw bytes to directory/path. A failed mkdirs is only logged, after which opening
	 * the stream fails and false is returned; true means the stream was written and then closed
	 * without error.
	 */
	public static boolean storeBuff(byte[] buff, String directory, String path) {
		File loadFile = new File(directory, path);

		File nf = new File(directory);
		if (!nf.exists()){
			if( nf.mkdirs() == false){
				QuramUtil.LogE( "make directory!!, fail");
			}
		}

		FileOutputStream fos = null;
		boolean result = false;
		try {
			fos = new FileOutputStream(loadFile);
			fos.write(buff);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				fos.close();
				result = true;
			} catch (Exception e) {
			}
		}

		return result;
	}

	/**
	 * Copies the bitmap's pixels into the caller's array through an IntBuffer view, so imageBuff
	 * must hold at least width times height ints for the bitmap; the method returns true whenever
	 * the copy does not throw.
	 */
	public static boolean getImageBuff(Bitmap bmp, int[] imageBuff, int imageWidth, int imageHeight) {
		IntBuffer pixelBuffer = IntBuffer.wrap(imageBuff);
		bmp.copyPixelsToBuffer(pixelBuffer);

		return true;
	}

	/**
	 * Forces the written data onto the storage device before closing, so the file is complete when
	 * the scanner or another process reads it. A null stream counts as success, and an IOException
	 * from sync or close gives false.
	 */
	static public boolean sync(FileOutputStream fos){
		if (fos != null) {
			try {
				fos.getFD().sync();
				fos.close();
			} catch(IOException iox){
				return false;
			}
		}
		return true;
	}

	/**
	 * Creates any missing parent directories; the result of mkdirs is not checked, so callers
	 * cannot tell whether the directory now exists.
	 */
	static public void checkDirectory(String directory) {
		File nf = new File(directory);
		if (!nf.exists()) {
			try {
				nf.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the bitmap to directory/filename at quality 100 and reports success as a boolean. For
	 * JPEG with an original file, the bytes go through an EXIF writer stream that adds the copied
	 * tags; otherwise they go straight to a FileOutputStream.
	 */
	static public boolean storeImage(Bitmap buff, String directory, String filename, String orgName,  Bitmap.CompressFormat format) {
		FileOutputStream fos_png = null;
		OutputStream os = null;

		// An external SD card with 10 MiB (10,485,760 bytes) or less free counts as unavailable,
		// and the save then falls back to Constants.SAVE_DIR.
		boolean IS_SD_MOUNTED = true;
		if(MemoryStatus.CheckPathIsExternalSDCard(directory)) {
			if(MemoryStatus.getAvailableCustomStorageMemorySize(directory) <= 10*1024*1024)
				IS_SD_MOUNTED =false;
		}

		// A null path, a path containing "/picasa/" or a missing path also falls back to
		// Constants.SAVE_DIR.
		if(!checkPathValidDirectory(directory)) {
			directory = Constants.SAVE_DIR;
		} else {
			if(!IS_SD_MOUNTED) {
				directory = Constants.SAVE_DIR;
			}
		}

		// When the directory cannot be created the save ends with false; an exception thrown here
		// is only printed and the write is still attempted.
		File nf = new File(directory);
		if (!nf.exists()) {
			try {
				if( nf.mkdirs() == false){
					QuramUtil.LogE( "make directory!!, fail");
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A name that already has an extension keeps it whatever the format, so "a.gif" is still
		// written with the given format; "edit" with JPEG becomes "edit.jpg".
		if(filename.endsWith(".png") || filename.endsWith(".PNG") ||
			filename.endsWith(".jpeg") || filename.endsWith(".JPEG") ||
			filename.endsWith(".jpg") || filename.endsWith(".JPG") ||
			filename.endsWith(".gif") || filename.endsWith(".GIF") ||
			filename.endsWith(".agif") || filename.endsWith(".AGIF")) {
		} else {
			if(format == Bitmap.CompressFormat.JPEG) {
				filename = filename + ".jpg";
			} else {
				filename = filename + ".png";
			}
		}

		File saveFile = new File(directory, filename);

		GalleryExifInterface resultExif = null;
		// EXIF is copied only for JPEG output with a non-null original, so PNG saves always take
		// the plain stream branch below.
		if (format == Bitmap.CompressFormat.JPEG) {
			if (orgName != null) {
				resultExif = copyExif(orgName);
			}

			// Asks for the file to be readable and writable by everyone; a refusal of write access
			// is only printed and the save goes on.
			saveFile.setReadable(true, false);
			boolean canWrite = saveFile.setWritable(true, false);
			if(canWrite == false) {
				try {
					throw new Exception("Set Writable failed");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// In the EXIF branch the result is the return value of compress; in the plain branch true
		// is returned once compress returns without throwing.
		try {
			if (resultExif != null) {
				os = resultExif.getExifWriterStream(saveFile.getAbsolutePath().toString());
				return saveBitmapToOutputStream(buff, format, os);
			} else {
				fos_png = new FileOutputStream(saveFile);
				buff.compress(format, 100, fos_png);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (resultExif != null) {
				closeSilently(os);
			} else {
				// sync flushes the descriptor to disk and closes the stream before the method
				// returns.
				if (fos_png != null) {
					try {
						sync(fos_png);
						fos_png.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		return false;
	}

	/**
	 * Same as the five-argument form, with the format taken from mIsPng: PNG when it is set, JPEG
	 * otherwise.
	 */
	static public boolean storeImage(Bitmap buff, String directory, String filename, String orgName) {
		Bitmap.CompressFormat format;
		if(mIsPng) {
			format = Bitmap.CompressFormat.PNG;
		} else {
			format = Bitmap.CompressFormat.JPEG;
		}

		return storeImage(buff, directory, filename, orgName, format);
	}
	
	/**
	 * Builds a name from the current time in the pattern yyyyMMdd_HHmmss, so two calls within the
	 * same second give the same name.
	 */
	static public String getSaveFileName(int mediaType) {
		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String strNow = sdfNow.format(new Date(System.currentTimeMillis()));
		switch (mediaType) {
		case 1:
			return strNow + ".png";
		case 2:
			return strNow + ".gif";
		default:
			return strNow + ".jpg";
		}
	}
	/**
	 * Only lowercase ".jpg" and ".png" count as present, so "a.JPG" with mIsPng false becomes
	 * "a.JPG.jpg".
	 */
	static public String getSaveFileName(String filename) {
		if(filename.endsWith(".jpg") || filename.endsWith(".png")) {
		} else {
			if(mIsPng) {
				filename = filename + ".png";
			} else {
				filename = filename + ".jpg";
			}
		}
		
		return filename;
	}
	/**
	 * Strips a known extension, then tries "<base>_0.jpg", "<base>_1.jpg" and so on, returning the
	 * first path with no file. For "/x/a.png" where "/x/a_0.jpg" exists, the result is
	 * "/x/a_1.jpg"; the extension is always ".jpg".
	 */
	static public String getSaveNewFilePath(String filepath) {
		
		String filepathOnly = filepath;
		if(filepath.endsWith(".jpg") || filepath.endsWith(".png") || filepath.endsWith(".gif") ||
				filepath.endsWith(".JPG") || filepath.endsWith(".PNG") || filepath.endsWith(".GIF")){
			filepathOnly = filepath.substring(0, filepath.length() - 4);
		} else if(filepath.endsWith(".agif") || filepath.endsWith(".AGIF") ||
				filepath.endsWith(".jpeg") || filepath.endsWith(".JPEG")){
			filepathOnly = filepath.substring(0, filepath.length() - 5);
		}

		int i = 0;
		while(true) {
			String newFilepath = filepathOnly + "_" + String.valueOf(i) + ".jpg";
			File file = new File(newFilepath);
			if(file.exists()) {
				i++;
			} else {
				return newFilepath;
			}
		}
	}

	/**
	 * A timestamp name in the pattern yyyyMMdd_HHmmss, ending in ".png" or ".jpg" according to
	 * mIsPng.
	 */
	static public String getSaveFileName() {
		QuramUtil.LogD("dev, getSaveFileName");
		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String strNow = sdfNow.format(new Date(System.currentTimeMillis()));
		if(mIsPng) {
			return strNow + ".png";
		} else {
			return strNow + ".jpg";
		}
	}

	/*	Save Bitmap and return Uri
	*	Bitmap savebm
	*	String orgFileName - Origin filename, null for new Bitmap
	*/
	public static Uri save(final Context context, Bitmap savebm, String orgFileName, long dateTaken) {
		// Always saves into Constants.SAVE_DIR under a timestamp name, and returns null only when
		// storeImage fails. Exceptions from the MediaStore insert or the broadcast are swallowed,
		// so the returned Uri can also be null after the file was written.
		QuramUtil.LogD("dev, save(Context context, Bitmap savebm, String orgFileName, long dateTaken)");
		int image_width;
		int image_height;

		String directory = Constants.SAVE_DIR;
		Location location = null;
		int orientation = 0;

		String newfilename = getSaveFileName();
		if (!storeImage(savebm, directory, newfilename, orgFileName)) {
			return null;
		}
		// The title is the full file name; addImage strips its extension.
		String title = newfilename;

		image_width = savebm.getWidth();
		image_height = savebm.getHeight();
		// Keeps the WIDTH and HEIGHT columns non-negative.
		if (image_width < 0) image_width = 0;
		if (image_height < 0) image_height = 0;

		Uri uri = null;
		try {
			uri = addImage(context.getContentResolver(),
				title, dateTaken, location, orientation, directory, newfilename, image_width, image_height);

			// Asks the media scanner to pick up the new entry, using the content Uri from the
			// insert.
			context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));

		} catch (Exception e) {
		}
		return uri;
	}

	/**
	 * Gives true only for a non-null path that exists and does not contain "/picasa/"; it does not
	 * check that the path is a directory.
	 */
	public static boolean checkPathValidDirectory(String path) {
		if(path == null) {
			return false;
		}

		if(path.contains("/picasa/")) {
			return false;
		}

		File nf = new File(path);
		if(nf.exists()) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Turns a user-supplied name into a file name: it cuts at ".jpg" (or at ".png" for any other
	 * name), removes * ? | : / ( ) " < > backslashes, newlines, hyphens and dots, turns spaces
	 * into underscores and always appends ".png". For example, "My photo-1.jpg" becomes
	 * "My_photo1.png".
	 */
	public static String filenameSave(String filename) {

		String[] filenamenew = null;
		if(filename.endsWith(".jpg")) {
			filenamenew = filename.split("\\.jpg");
		} else{
			filenamenew = filename.split("\\.png");
		}
		
		String newfilename = filenamenew[0].replaceAll("[*?|:/()\"<>]", "");
		newfilename = newfilename.replaceAll("\\\\", "");
		newfilename = newfilename.replaceAll("\n", "");
		newfilename = newfilename.replaceAll(" ","_");
		newfilename = newfilename.replaceAll("-", "");
		newfilename = newfilename.replaceAll("\\.", "");
		newfilename = newfilename + ".png";
		
		return newfilename;
	}

	/*	Save Bitmap and return Uri
	*	Bitmap savebm
	*	String orgFileName - Origin filename, null for new Bitmap
	*/
	public static Uri save(final Context context, Bitmap savebm, String filename, String path, String orgFileName) {
		// Saves under a sanitized version of filename, adding a numbered suffix until the name is
		// free in the chosen directory, then registers the file and broadcasts a scan like the
		// other save.
		QuramUtil.LogD("dev, save(final Context context, Bitmap savebm, String filename, String path, String orgFileName)");
		int image_width;
		int image_height;
		
		// Same directory choice as storeImage: an invalid path, or an external SD card with 10 MiB
		// or less free, falls back to Constants.SAVE_DIR.
		boolean IS_SD_MOUNTED = true;
		if(MemoryStatus.CheckPathIsExternalSDCard(path)) {
			if(MemoryStatus.getAvailableCustomStorageMemorySize(path) <= 10*1024*1024)
				IS_SD_MOUNTED =false;
		}

		String directory;
		if(!checkPathValidDirectory(path)) {
			directory = Constants.SAVE_DIR;
		} else {
			if(!IS_SD_MOUNTED) {
				directory = Constants.SAVE_DIR;
			} else {
				directory = path;
			}
		}

		Location location = null;
		int orientation = 0;

		String newfilename = null;
		String tmpfilename = null;

		// The sanitized name already ends in ".png" and the cut keeps 99 characters, so a long
		// name can lose part of that extension; getSaveFileName(String) then appends ".png" or
		// ".jpg" from mIsPng.
		String filenamenew = filenameSave(filename);
		if(filenamenew.length() > 100) {
			filenamenew = filenamenew.substring(0, 99);
		}

		if(filenamenew.length() == 0) {
			filenamenew = "notitle";
		}

		tmpfilename = new String(filenamenew);

		// The first try uses the name as it is; later tries add "_01", "_02" and so on to the
		// sanitized name. With "a.png" taken and mIsPng false, the next try is "a.png_01", which
		// getSaveFileName turns into "a.png_01.jpg".
		int counter = 1;
		while(true) {
			newfilename = getSaveFileName(tmpfilename);
			File checkfile = new File(directory, newfilename);
			if(!checkfile.exists()) {
				storeImage(savebm, directory, newfilename, orgFileName,
						newfilename.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG);
				String title = newfilename;

				image_width = savebm.getWidth();
				image_height = savebm.getHeight();
				if (image_width < 0) image_width = 0;
				if (image_height < 0) image_height = 0;

				Uri uri = null;
				try {
					uri = addImage(context.getContentResolver(),
							title, System.currentTimeMillis(), location, orientation, directory, newfilename, image_width, image_height);

					context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));

				} catch (Exception e) {
				}
				return uri;
			}
			// %02d pads to two digits, so counter 1 gives "_01" and counter 100 gives "_100".
			tmpfilename = filenamenew + String.format("_%02d", counter);
			counter++;
		}
	}

	/**
	 * Writes the bitmap as PNG into Constants.SAVE_DIR, appending ".png" only when the name has no
	 * known extension, and registers it with the name as both title and display name. A name
	 * ending in ".jpg" keeps that name although the bytes are PNG.
	 */
	public static Uri resaveAsPNG(final Context context, Bitmap savebm, String filename, String orgName) {
		int image_width;
		int image_height;

		String directory = Constants.SAVE_DIR;

		Location location = null;
		int orientation = 0;

		if(!(filename.endsWith(".png") || filename.endsWith(".PNG") || filename.endsWith(".jpeg") || filename.endsWith(".JPEG") ||
			filename.endsWith(".jpg") || filename.endsWith(".JPG") || filename.endsWith(".gif") || filename.endsWith(".GIF") ||
			filename.endsWith(".agif") || filename.endsWith(".AGIF"))) {
			filename = filename + ".png";
		}
		storeImage(savebm, directory, filename, orgName, Bitmap.CompressFormat.PNG);

		image_width = savebm.getWidth();
		image_height = savebm.getHeight();
		if (image_width < 0) image_width = 0;
		if (image_height < 0) image_height = 0;
		Uri uri = null;
		try {
			uri = addImage(context.getContentResolver(),
				filename, System.currentTimeMillis(), location, orientation, directory, filename, image_width, image_height);

			context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));

		} catch (Exception e) {
		}
		return uri;
	}

	/**
	 * Reads only the bounds. When the pixel count is above 1,048,576 the divisor is
	 * count/1,048,576 + 1, so 4000x3000 (12,000,000 pixels) gives 11 + 1 = 12. A failed decode
	 * leaves both dimensions at -1, their product is 1, and the result is 1.
	 */
	static public int getBitmapSampleSize(String fileName) {
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, bfo);
		int size = bfo.outWidth * bfo.outHeight;
		int maxcapacity = 1024*1024 ;
		int sample = 1;
		if (size > maxcapacity) {
			sample = size / maxcapacity + 1;
		}
		return sample;
	}

	/**
	 * Returns options holding only the decoded dimensions and type of the file, without allocating
	 * any pixels.
	 */
	public static BitmapFactory.Options parsingImage(String path) {
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bfo);
		return bfo;
	}

	/**
	 * Synchronized on the class. The file must exist and be under MAX_IMAGE_SIZE, or a toast is
	 * shown and null returned. Images within Constants' maximum size are decoded at full size;
	 * larger ones are subsampled by a power of two and scaled to fit. rotate[0] receives the EXIF
	 * rotation that was applied to the result.
	 */
	public static synchronized Bitmap loadBitmap(Context ctx, String path, int[] rotate) {
		Bitmap orgBitmap = null;
		Bitmap tmpBitmap = null;
		Bitmap resizedBitmap = null;
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inJustDecodeBounds = true;

		try {
			if (isImgSizeAcceptable(path)) {
				BitmapFactory.decodeFile(path, bfo);
			} else {
				Toast.makeText(ctx, R.string.alert_dialog_cannot_open_image, Toast.LENGTH_SHORT).show();
				return null;
			}
		} catch (Error e) {
			e.printStackTrace();
			return null;
		}

		int imageWidth;
		int imageHeight;

		// Within the limits, the target size equals the decoded size, so the scale factors below
		// are 1.
		if (!(bfo.outWidth > Constants.getMaxImageWidth() || bfo.outHeight > Constants.getMaxImageHeight())) {
			try {
				bfo.inSampleSize = 1;
				bfo.inJustDecodeBounds = false;
				bfo.inPreferredConfig = Config.ARGB_8888;
				tmpBitmap = BitmapFactory.decodeFile(path, bfo);
				if (tmpBitmap == null) {
					return null;
				}
				imageWidth = tmpBitmap.getWidth();
				imageHeight = tmpBitmap.getHeight();
			} catch (Error e) {
				e.printStackTrace();
				return null;
			}
		} else {
			// The longer side is set to the maximum and the other side keeps the aspect ratio. If
			// the maximum width were 3000, a 6000x4000 image would target 3000x2000.
			if (bfo.outWidth > bfo.outHeight) {
				imageWidth = Constants.getMaxImageWidth();
				imageHeight = imageWidth * bfo.outHeight / bfo.outWidth;
			} else {
				imageHeight = Constants.getMaxImageHeight();
				imageWidth = imageHeight * bfo.outWidth / bfo.outHeight;
			}

			int outSampleSize = 1;
			// Finds the smallest power of two whose width reduction does not exceed the target:
			// for 6000 against 3000 the loop stops at 2. The matrix below then scales away any
			// remaining difference.
			while (bfo.outWidth / outSampleSize > imageWidth) {
				outSampleSize *= 2;
			}

			bfo.inSampleSize = outSampleSize;
			bfo.inJustDecodeBounds = false;
			bfo.inPreferredConfig = Config.ARGB_8888;

			try {
				if (isImgSizeAcceptable(path)) {
					tmpBitmap = BitmapFactory.decodeFile(path, bfo);
				} else {
					Toast.makeText(ctx, R.string.alert_dialog_cannot_open_image, Toast.LENGTH_SHORT).show();
					return null;
				}
			} catch (Error e) {
				e.printStackTrace();
				return null;
			}
		}

		if (tmpBitmap != null) {
			try {
				// Scaling is posted before rotation, so a 3000x2000 target rotated by 90 comes out
				// as 2000x3000.
				rotate[0] = getRotateDegree(path);
				Matrix m = new Matrix();
				float scalex = (float) imageWidth / tmpBitmap.getWidth();
				float scaley = (float) imageHeight / tmpBitmap.getHeight();
				m.postScale(scalex, scaley);
				if (rotate[0] != 0) {
					m.postRotate(rotate[0]);
				}
				resizedBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), m, true);
				// fall back to an unscaled copy if the transform produced an empty bitmap
				if (resizedBitmap.getWidth() == 0 || resizedBitmap.getHeight() == 0) {
					resizedBitmap = tmpBitmap.copy(Config.ARGB_8888, true);
				}
				// createBitmap can return its source when the matrix changes nothing, so the
				// result is copied into a separate mutable bitmap before both intermediates are
				// recycled.
				orgBitmap = resizedBitmap.copy(Config.ARGB_8888, true);
				tmpBitmap.recycle();
				resizedBitmap.recycle();
			} catch (Error e) {
				if (tmpBitmap != null) {
					tmpBitmap.recycle();
				}
				if (orgBitmap != null) {
					orgBitmap.recycle();
				}
				if (resizedBitmap != null) {
					resizedBitmap.recycle();
				}
				e.printStackTrace();
				orgBitmap = null;
			}
		}

		return orgBitmap;
	}

	/**
	 * Decodes at full resolution with no file-size check and no toast, shrinking only images
	 * larger than 4500x4500 in area, and reports the EXIF rotation in rotate[0].
	 */
	public static Bitmap loadBitmapOneToOne(String path, int[] rotate) {
		Bitmap orgBitmap = null;
		Bitmap tmpBitmap = null;
		Bitmap resizedBitmap = null;
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inJustDecodeBounds = true;

		try {
			BitmapFactory.decodeFile(path, bfo);
		} catch (Error e) {
			e.printStackTrace();
			return null;
		}

		try {
			bfo.inSampleSize = 1;
			bfo.inJustDecodeBounds = false;
			bfo.inPreferredConfig = Config.ARGB_8888;
			tmpBitmap = BitmapFactory.decodeFile(path, bfo);
			if (tmpBitmap == null) {
				return null;
			}

			int imageWidth = tmpBitmap.getWidth();
			int imageHeight = tmpBitmap.getHeight();
			if(tmpBitmap != null) {
				int degree = getRotateDegree(path);
				rotate[0] = degree;

				Matrix m = new Matrix();
				// Both factors are 1.0 here, since the size comes from this same bitmap, so the
				// matrix in effect only rotates and still fits after the shrink below.
				float scaleX = (float) imageWidth / tmpBitmap.getWidth();
				float scaleY = (float) imageHeight / tmpBitmap.getHeight();
				m.postScale(scaleX, scaleY);
				if (degree != 0) {
					m.postRotate(rotate[0]);
				}

				// limit very large images to 4500 pixels per side
				if(imageWidth*imageHeight > 4500*4500) {
					if(imageWidth > 4500) {
						imageHeight = imageHeight*4500/imageWidth;
						imageWidth = 4500;
					}

					if(imageHeight > 4500) {
						imageWidth = imageWidth*4500/imageHeight;
						imageHeight = 4500;
					}

					resizedBitmap = Bitmap.createScaledBitmap(tmpBitmap, imageWidth, imageHeight, true);
					if(tmpBitmap != null) {
						tmpBitmap.recycle();
						tmpBitmap = null;
					}
					// The shrunk bitmap takes the place of the decoded one, so the rotation and
					// the cleanup below work on it.
					tmpBitmap = resizedBitmap;				
				}

				resizedBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), m, true);
				orgBitmap = resizedBitmap.copy(Config.ARGB_8888 , true);

				if(tmpBitmap != null) {
					tmpBitmap.recycle();
					tmpBitmap = null;
				}
				if(resizedBitmap != null) {
					resizedBitmap.recycle();
					resizedBitmap = null;				
				}
			}
		} catch (Error e) {
			if(tmpBitmap != null) {
				tmpBitmap.recycle();
				tmpBitmap = null;
			}
			if(orgBitmap != null) {
				orgBitmap.recycle();
				orgBitmap = null;
			}
			if(resizedBitmap != null) {
				resizedBitmap.recycle();
				resizedBitmap = null;				
			}
			e.printStackTrace();
			return null;
		}

		return orgBitmap;
	}

	/**
	 * Decode the image at uri so that it fits into w x h, applying its EXIF rotation.
	 * Returns null on failure or when decoding times out.
	 */
	public static Bitmap loadBitmap(Context context, Uri uri, int w, int h) {
		// The ContentResolver also serves as the lock for the wait loops below.
		ContentResolver mCr = context.getContentResolver();

		Bitmap orgBitmap = null;
		Bitmap tmpBitmap = null;
		InputStream is;

		try { 
			is = context.getContentResolver().openInputStream(uri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}

		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inJustDecodeBounds = true;

		// The flags are reset before each decode. DecodeThread sets mDecodeState when it finishes,
		// and CancelDecodeThread clears mDecodeSucc if 20 seconds pass first.
		mDecodeState = false;
		mDecodeSucc = true;
		Thread timerThread = new CancelDecodeThread(bfo);
		timerThread.start();

		Thread cancelDecodeThread = new DecodeThread(bfo, is, false);
		cancelDecodeThread.start();

		// wait until decoding finishes or is cancelled
		while (!mDecodeState && mDecodeSucc) {
			synchronized (mCr) {
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// A timed-out bounds decode gives null; otherwise bfo now holds the source dimensions.
		if (!mDecodeSucc) {
			return null;
		}
		int imageWidth;
		int imageHeight;

		// An image that fits within w x h is decoded at full size into tempBitmap, and its own
		// dimensions become the target.
		if (bfo.outWidth <= w && bfo.outHeight <= h) {
			try {
				bfo.inSampleSize = 1;
				bfo.inJustDecodeBounds = false;
				bfo.inPreferredConfig = Config.ARGB_8888;
				// The stream is opened again because the bounds pass read and closed the previous
				// one.
				try {
					is = context.getContentResolver().openInputStream(uri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return null;
				}

				mDecodeState = false;
				mDecodeSucc = true;
				Thread timerThread1 = new CancelDecodeThread(bfo);
				timerThread1.start();

				Thread cancelDecodeThread1 = new DecodeThread(bfo, is, true);
				cancelDecodeThread1.start();

				while (!mDecodeState && mDecodeSucc) {
					synchronized (mCr) {
						try {
							Thread.sleep(30);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				if (!mDecodeSucc) {
					return null;
				}

				// tempBitmap is null when the decoder returned nothing without timing out.
				if (tempBitmap == null) {
					return null;
				}
				imageWidth = tempBitmap.getWidth();
				imageHeight = tempBitmap.getHeight();
			} catch (Error e) {
				e.printStackTrace();
				tempBitmap = null;
				return null;
			}
		} else {
			// For w = h = 1000, a 2000x1500 source targets 1000x750, with a sample size of 2.
			if (bfo.outWidth > bfo.outHeight) {
				imageWidth = w;
				imageHeight = imageWidth * bfo.outHeight / bfo.outWidth;
			} else {
				imageHeight = h;
				imageWidth = imageHeight * bfo.outWidth / bfo.outHeight;
			}

			int outSampleSize = 1;
			while (bfo.outWidth / outSampleSize > imageWidth) {
				outSampleSize *= 2;
			}

			bfo.inSampleSize = outSampleSize;
			bfo.inJustDecodeBounds = false;
			bfo.inPreferredConfig = Config.ARGB_8888;
			try {
				is = context.getContentResolver().openInputStream(uri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			}

			mDecodeState = false;
			mDecodeSucc = true;
			Thread timerThread1 = new CancelDecodeThread(bfo);
			timerThread1.start();

			Thread cancelDecodeThread1 = new DecodeThread(bfo, is, true);
			cancelDecodeThread1.start();

			while (!mDecodeState && mDecodeSucc) {
				synchronized (mCr) {
					try {
						Thread.sleep(30);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			if (!mDecodeSucc) {
				return null;
			}
		}

		// tempBitmap is the static field written by the last DecodeThread that ran in pixel mode.
		if (tempBitmap != null) {
			try {
				// Looks up the rotation through the file path that MediaStore gives for the Uri;
				// it is 0 when no path or no EXIF data is found.
				int degree = getRotateDegree(uri, context);
				Matrix m = new Matrix();
				float scalex = (float) imageWidth / tempBitmap.getWidth();
				float scaley = (float) imageHeight / tempBitmap.getHeight();
				m.postScale(scalex,scaley);
				if (degree != 0) {
					m.postRotate(degree);
				}
				tmpBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), m, true);
				orgBitmap = tmpBitmap.copy(Config.ARGB_8888 , true);
				tempBitmap.recycle();
				tmpBitmap.recycle();
			} catch (Error e) {
				if (tempBitmap != null) {
					tempBitmap.recycle();
				}
				if (orgBitmap != null) {
					orgBitmap.recycle();
				}
				if (tmpBitmap != null) {
					tmpBitmap.recycle();
				}
				e.printStackTrace();
				return null;
			}
		}

		return orgBitmap;
	}

	/**
	 * Works like the w x h overload, but the limits come from Constants' maximum image size and
	 * the EXIF rotation is also written to rotate[0].
	 */
	public static Bitmap loadBitmap(Context context, Uri uri, int[] rotate) {
		ContentResolver mCr = context.getContentResolver();

		Bitmap orgBitmap = null;
		Bitmap tmpBitmap = null;
		InputStream is;

		try { 
			is = context.getContentResolver().openInputStream(uri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}

		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inJustDecodeBounds = true;

		mDecodeState = false;
		mDecodeSucc = true;
		Thread timerThread = new CancelDecodeThread(bfo);
		timerThread.start();

		Thread cancelDecodeThread = new DecodeThread(bfo, is, false);
		cancelDecodeThread.start();

		// wait until decoding finishes or is cancelled
		while (!mDecodeState && mDecodeSucc) {
			synchronized (mCr) {
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		if (!mDecodeSucc) {
			return null;
		}
		int imageWidth;
		int imageHeight;

		if (bfo.outWidth <= Constants.getMaxImageWidth() && bfo.outHeight <= Constants.getMaxImageHeight()) {
			try {
				bfo.inSampleSize = 1;
				bfo.inJustDecodeBounds = false;
				bfo.inPreferredConfig = Config.ARGB_8888;
				try {
					is = context.getContentResolver().openInputStream(uri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return null;
				}

				mDecodeState = false;
				mDecodeSucc = true;
				Thread timerThread1 = new CancelDecodeThread(bfo);
				timerThread1.start();

				Thread cancelDecodeThread1 = new DecodeThread(bfo, is, true);
				cancelDecodeThread1.start();

				while (!mDecodeState && mDecodeSucc) {
					synchronized (mCr) {
						try {
							Thread.sleep(30);
						} catch (InterruptedException e) {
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
				imageWidth = tempBitmap.getWidth();
				imageHeight = tempBitmap.getHeight();
			} catch (Error e) {
				e.printStackTrace();
				tempBitmap = null;
				return null;
			}
		} else {
			if (bfo.outWidth > bfo.outHeight) {
				imageWidth = Constants.getMaxImageWidth();
				imageHeight = imageWidth * bfo.outHeight / bfo.outWidth;
			} else {
				imageHeight = Constants.getMaxImageHeight();
				imageWidth = imageHeight * bfo.outWidth / bfo.outHeight;
			}

			int outSampleSize = 1;
			while (bfo.outWidth / outSampleSize > imageWidth) {
				outSampleSize *= 2;
			}

			bfo.inSampleSize = outSampleSize;
			bfo.inJustDecodeBounds = false;
			bfo.inPreferredConfig = Config.ARGB_8888;
			try {
				is = context.getContentResolver().openInputStream(uri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			}

			mDecodeState = false;
			mDecodeSucc = true;
			Thread timerThread1 = new CancelDecodeThread(bfo);
			timerThread1.start();

			Thread cancelDecodeThread1 = new DecodeThread(bfo, is, true);
			cancelDecodeThread1.start();

			while (!mDecodeState && mDecodeSucc) {
				synchronized (mCr) {
					try {
						Thread.sleep(30);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			if (!mDecodeSucc) {
				return null;
			}
		}

		if (tempBitmap != null) {
			try {
				int degree = getRotateDegree(uri, context);
				// rotate[0] is written only when a bitmap was decoded; on every earlier return it
				// keeps the caller's value.
				rotate[0] = degree;
				Matrix m = new Matrix();
				float scalex = (float) imageWidth / tempBitmap.getWidth();
				float scaley = (float) imageHeight / tempBitmap.getHeight();
				m.postScale(scalex,scaley);
				if (degree != 0) {
					m.postRotate(degree);
				}
				tmpBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), m, true);
				orgBitmap = tmpBitmap.copy(Config.ARGB_8888 , true);
				tempBitmap.recycle();
				tmpBitmap.recycle();
			} catch (Error e) {
				if (tempBitmap != null) {
					tempBitmap.recycle();
				}
				if (orgBitmap != null) {
					orgBitmap.recycle();
				}
				if (tmpBitmap != null) {
					tmpBitmap.recycle();
				}
				e.printStackTrace();
				return null;
			}
		}

		return orgBitmap;
	}

	/**
	 * Decode output handed from DecodeThread to the URI loaders; it is read only after
	 * mDecodeState turns true.
	 */
	static private Bitmap tempBitmap = null;

	/**
	 * decode thread for big image.
	 *
	 */
	static private class DecodeThread extends Thread {
		/**
		 * These are the same options object that CancelDecodeThread holds, so its
		 * requestCancelDecode call stops this decode.
		 */
		BitmapFactory.Options optsResolution = null;
		InputStream stream = null;
		/**
		 * True decodes pixels into tempBitmap; false only fills the dimensions in the options.
		 */
		boolean docodeMode = false;
		public DecodeThread(BitmapFactory.Options opts, InputStream is, boolean mode) {
			optsResolution = opts;
			stream = is;
			docodeMode = mode;
		}

		/**
		 * The stream is closed and mDecodeState set even after a cancelled decode, which ends the
		 * caller's wait. If decodeStream throws, mDecodeState stays false and the wait ends only
		 * through the timeout.
		 */
		public void run() {
			if (docodeMode == true) {
				QuramUtil.LogE("In Thread sample size = " + optsResolution.inSampleSize);
				tempBitmap = QuramUtil.decodeStream(stream, null, optsResolution);
			} else {
				QuramUtil.decodeStream(stream, null, optsResolution);
			}
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mDecodeState = true;
		}
	}

	/**
	 * cancel decode thread for big image.
	 * 20 second time out.
	 *
	 */
	static private boolean mDecodeState = false;
	/**
	 * mDecodeState turns true when a DecodeThread finishes; mDecodeSucc stays true unless the
	 * timeout fires. The URI loaders reset both before starting each thread pair.
	 */
	static private boolean mDecodeSucc = false;
	/**
	 * Checks every 100 ms, up to 200 times (about 20 seconds); if the decode has not finished by
	 * then, it marks failure and asks BitmapFactory to cancel through the shared options.
	 */
	static private class CancelDecodeThread extends Thread {
		BitmapFactory.Options optsResolution = null;

		public CancelDecodeThread(BitmapFactory.Options opts) {
			optsResolution = opts;
		}

		public void run() {
			int count = 0;
			do {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				count++;
			} while (!mDecodeState && count < 200);
			// The count test tells a timeout apart from a decode that finished during the last
			// check.
			if (!mDecodeState && count == 200) {
				mDecodeSucc = false;
				optsResolution.requestCancelDecode();
			}
		}
	}

	/**
	 * Returns 0 also when no file path can be resolved or the EXIF read fails, as the String
	 * overload does.
	 */
	protected static int getRotateDegree(Uri uri, Context context) {
		// Resolving the path can also update mDateTaken through getRealPathFromURI.
		String filePath = getRealPathFromURI(uri, context);
		if (filePath != null) {
			ExifInterface exif;
			try {
				exif = new ExifInterface(filePath);
				if (exif != null) {

					int degrees = 0;
					// EXIF orientation 6 maps to 90 degrees, 3 to 180 and 8 to 270; every other
					// value, including the default of 1 when the tag is missing, maps to 0.
					int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,1);
					if (orientation == 6) {
						degrees = 90;
					} else if (orientation == 3) {
						degrees = 180;
					} else if (orientation == 8) {
						degrees = 270;
					} else {
						degrees = 0;
					}

					return degrees;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return 0;
			}
		}
		return 0;
	}
	
	/**
	 * The DATE_TAKEN value from the last MediaStore lookup that had one; it stays 0 until then and
	 * keeps its value across later lookups.
	 */
	private static long mDateTaken = 0;
	
	/**
	 * A Uri whose text contains "/storage/" is treated as a file path and its path part returned.
	 * Any other Uri is queried for DATA and DATE_TAKEN in its first row: no rows or a failed query
	 * give null, and a null DATA gives "Unknown Jpeg".
	 */
	public static String getRealPathFromURI(Uri contentUri, Context context) {
		String[] proj = null;
		String result = null;
		if(contentUri != null && contentUri.toString() != null) {
			if(contentUri.toString().contains("/storage/")) {
				result = contentUri.getPath();
			} else {
				proj = new String[] { Media.DATA, Media.DATE_TAKEN };
				Cursor cursor = null;
				try {
					cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
				} catch (SQLiteException e) {
					e.printStackTrace();
				}
				if (cursor != null) {
					int column_index = cursor.getColumnIndexOrThrow(Media.DATA);
					int date_taken_index = cursor.getColumnIndexOrThrow(Media.DATE_TAKEN);
					cursor.moveToFirst();
					if (cursor.getCount() == 0) {
						if (cursor != null) {
							cursor.close();
						}
					} else {
						if (!cursor.isNull(column_index)) {
							cursor.moveToFirst();
							result = cursor.getString(column_index);
							String tempDateTaken = cursor.getString(date_taken_index);
							if(tempDateTaken != null && tempDateTaken.length() > 0) {
								mDateTaken = Long.parseLong(tempDateTaken);
							}
						} else result = "Unknown Jpeg";
						if (cursor != null) {
							cursor.close();
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Sizes the output to the source bounds after the matrix mapping, rounded, then shifts the
	 * canvas so the mapped top-left corner lands at the origin. A 100x50 source rotated by 90 maps
	 * to the rectangle (-50, 0) to (0, 100), so the output is 50x100 and the canvas moves 50
	 * pixels right.
	 */
	protected static Bitmap CreateBitmapFromSource(Bitmap srcbitmap, Matrix m, Bitmap.Config config) {	
		
		RectF deviceR = new RectF();
		m.mapRect(deviceR, new RectF(0, 0, srcbitmap.getWidth(), srcbitmap.getHeight()));

		int neww = Math.round(deviceR.width());
		int newh = Math.round(deviceR.height());
		
		Bitmap newbitmap = Bitmap.createBitmap(neww, newh, config);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);

		Canvas can = new Canvas();
		can.setBitmap(newbitmap);
		can.translate(-deviceR.left, -deviceR.top);
		can.drawBitmap(srcbitmap, m, null);

		return newbitmap;
	}
	/**
	 * Same mapping as the Uri overload: a null path or an unreadable file gives 0.
	 */
	public static int getRotateDegree(String filePath) {
		if (filePath == null) return 0;

		ExifInterface exif;
		try {
			exif = new ExifInterface(filePath);
			if (exif != null) {

				int degrees = 0;
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,1);
				if (orientation == 6) {
					degrees = 90;
				} else if (orientation == 3) {
					degrees = 180;
				} else if (orientation == 8) {
					degrees = 270;
				} else {
					degrees = 0;
				}

				return degrees;
			} else {
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Stores one byte per pixel, row by row, holding the integer average of red, green and blue
	 * with alpha ignored. Pure red (255, 0, 0) gives 85; averages above 127 wrap to negative byte
	 * values, so 200 is stored as -56.
	 */
	public static byte[] getYfrombitmap(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		byte[] buff = new byte[w * h];
		int pixel;
		int value;
		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				pixel = bitmap.getPixel(j, i);
				value = ((Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3);
				buff[i * w + j] = (byte) value;
			}
		}
		return buff;
	}

	/**
	 * Sets up imginfo's canvas from the source size, capped like loadBitmap and swapped for 90 and
	 * 270 degree rotations, then loads the image through loadBitmap(Context, Uri, int[]) and
	 * scales it to imginfo's size. Failures show a toast and return null.
	 */
	public static Bitmap loadBitmapforCopyto(Context ctx, Uri uri, ImageInfo imginfo) {
		Bitmap orgBitmap = null;

		if (uri != null) {
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			bfo.inJustDecodeBounds = true;

			InputStream is;
			// The rotation is read first because it decides whether width and height are swapped
			// for the canvas below.
			int rotate = getRotateDegree(uri,ctx);

			try {
				is = ctx.getContentResolver().openInputStream(uri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			}
			if (is != null) {
				try {
					QuramUtil.decodeStream(is, null, bfo);
				} catch (Error e) {
					Toast.makeText(ctx, R.string.alert_dialog_cannot_open_image, Toast.LENGTH_SHORT).show();
					return null;
				} finally {
					closeSilently(is);
				}

				int outSampleSize = 1;
				int outwidth=-1;
				int outheight=-1;
				int width=-1;
				int height=-1;
				// outwidth and outheight are the capped size before rotation, which is why they
				// are swapped for the canvas further down.
				if (bfo.outWidth > Constants.getMaxImageWidth() || bfo.outHeight > Constants.getMaxImageHeight())  {
					if (bfo.outWidth > bfo.outHeight) {
						width= Constants.getMaxImageWidth();
						height= width * bfo.outHeight / bfo.outWidth;
					} else {
						height= Constants.getMaxImageHeight();
						width = height * bfo.outWidth / bfo.outHeight;
					}

					while (bfo.outWidth / outSampleSize > width) {
						outSampleSize *= 2;
					}
					outwidth=width;
					outheight=height;
				}
				else{
					outSampleSize=1;
					outwidth = bfo.outWidth;
					outheight = bfo.outHeight;
					width = bfo.outWidth;
					height = bfo.outHeight;
				}

				Bitmap tmpBitmap = null;
				try {
					final int[] rotate1 = new int[1];
					rotate1[0] = 0;
					// loadBitmap has already applied the rotation, so width and height become the
					// rotated size and serve as the scale divisors. That keeps the output matched
					// to the swapped canvas.
					tmpBitmap = loadBitmap(ctx, uri, rotate1);
					if (tmpBitmap != null) {
						width = tmpBitmap.getWidth();
						height = tmpBitmap.getHeight();
					}
				} catch (Error e) {
					if (tmpBitmap != null) {
						tmpBitmap.recycle();
					}
					if (orgBitmap != null) {
						orgBitmap.recycle();
					}

					Toast.makeText(ctx, R.string.alert_dialog_cannot_open_image, Toast.LENGTH_SHORT).show();
					return null;
				}

				if(tmpBitmap == null) {
					return null;
				}

				if(tmpBitmap != null) {
					if(rotate== 0 || rotate ==180) {
						imginfo.setAnotherCanvas(outwidth, outheight, null, ctx);
					} else imginfo.setAnotherCanvas(outheight, outwidth, null, ctx);

					Bitmap resizedBitmap = null;
					try {
						Matrix m = new Matrix();
						// Scales the loaded bitmap to exactly the size imginfo reports after
						// setAnotherCanvas.
						float scalex = (float) imginfo.getSWidth() / (float) width;
						float scaley = (float) imginfo.getSHeight() / (float) height;
						m.postScale(scalex,scaley);
						resizedBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), m, true);
						orgBitmap = resizedBitmap.copy(Config.ARGB_8888 , true);
						tmpBitmap.recycle();
						tmpBitmap = null;
						resizedBitmap.recycle();
					} catch (Error e) {
						if (resizedBitmap != null) {
							resizedBitmap.recycle();
						}
						if (tmpBitmap != null) {
							tmpBitmap.recycle();
						}
						if (orgBitmap != null) {
							orgBitmap.recycle();
						}

						Toast.makeText(ctx, R.string.alert_dialog_cannot_open_image, Toast.LENGTH_SHORT).show();
						return null;
					}
				}

				// A null result here is reported to the user with a toast.
				if(orgBitmap == null) {
					Toast.makeText(ctx, R.string.alert_dialog_cannot_open_image, Toast.LENGTH_SHORT).show();
					orgBitmap = null;
				}
			}
		}
		return orgBitmap;
	}

	/**
	 * A null path counts as not existing.
	 */
	public static boolean checkIfFileExists(String srcFilePath) {
		if (srcFilePath != null) {
			File file = new File(srcFilePath);
			return file.exists();
		}
		return false;
	}

	/**
	 * Holds a value only after getRealPathFromURI has read a DATE_TAKEN from MediaStore; it is 0
	 * before that.
	 */
	public static long getDateTaken() {
		return mDateTaken;
	}

	/**
	 * Affects every later save that has no explicit format, throughout the process.
	 */
	public static void setPng(boolean isPng) {
		mIsPng = isPng;
	}

	public static boolean isPng() {
		return mIsPng;
	}
	
	/**
	 * Quality 100 matters only for JPEG, since PNG is lossless. The stream is closed even when
	 * compress throws, and a false result is logged and returned.
	 */
	private static boolean saveBitmapToOutputStream(final Bitmap bitmap,Bitmap.CompressFormat outputFormat,final OutputStream os) {
		boolean ret;
		try {
			ret = bitmap.compress(outputFormat, 100, os);
			if (ret == false) QuramUtil.LogE("Bitmap write errror!");
		} finally {
			closeSilently(os);
		}
		return ret;
	}

	/**
	 * Null is a no-op, and any Throwable from close is logged instead of being thrown.
	 */
	private static void closeSilently(final Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (final Throwable t) {
			QuramUtil.LogE("close fail");
		}
	}

	/**
	 * False for a missing file or one of 52,428,800 bytes or more.
	 */
	private static boolean isImgSizeAcceptable(final String path) {
		final File file = new File(path);
		if (file != null && file.exists()) {
			final long fileLength = file.length();
			if (fileLength < MAX_IMAGE_SIZE) {
				return true;
			}
		}
		return false;
	}
}
