package com.sec.android.mimage.photoretouching.lpe.util;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore.Images;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import com.samsung.android.feature.SemFloatingFeature;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.multigrid.data.CollageElement;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Utils {

	public static boolean isSEFFlag = false;
	private static boolean mIsPng = false;
	private static int mIsFavoriteImage = 0;
	public static int SEP9_5_VERSION = 2701;

	/**
	 * The record is sent only while the survey-mode floating feature is on; a null context or
	 * feature silently drops it.
	 */
	public static void insertLog(Context context, String feature, long value) {
		if (context == null || feature == null) {
			return;
		}
		
		if (SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE")){
		    //Context API Survey Log
            ContentValues cv = new ContentValues();
            cv.put("app_id", "com.sec.android.mimage.photoretouching");
            cv.put("feature", feature);
            cv.put("value", value);
                
            Intent apiIntent = new Intent();
            apiIntent.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
            apiIntent.putExtra("data", cv);
            apiIntent.setPackage("com.samsung.android.providers.context");
            context.sendBroadcast(apiIntent);
		}
	}
	
	/**
	 * This works like the three-argument overload but adds an "extra" column, which is put even
	 * when null.
	 */
	public static void insertLog(Context context, String feature, String extra, long value) {
        if (context == null || feature == null) {
            return;
        }
        
        if (SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE")){
            //Context API Survey Log
            ContentValues cv = new ContentValues();
            cv.put("app_id", "com.sec.android.mimage.photoretouching");
            cv.put("feature", feature);
            cv.put("extra", extra);
            cv.put("value", value);
                
            Intent apiIntent = new Intent();
            apiIntent.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
            apiIntent.putExtra("data", cv);
            apiIntent.setPackage("com.samsung.android.providers.context");
            context.sendBroadcast(apiIntent);
        }
    }
	
	public static void showToastShort(Context context, String string) {
		if (context != null) {
			Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Unlike the String overload, there is no null check on context; a NullPointerException is
	 * caught and only printed.
	 */
	public static void showToastShort(Context context, int id) {
		try {
			Toast mToast = Toast.makeText(context, id, Toast.LENGTH_SHORT);
			mToast.show();
		} catch (NullPointerException e) { 
		    e.printStackTrace();
        }
	}

	public static void showToastLong(Context context, String string) {
		if (context != null) {
			Toast.makeText(context, string, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * This returns null for a non-positive id or a null context, so callers must handle null.
	 */
	public static String getString(Context context, int id) {
		if (id <= 0 || context == null) {
			return null;
		}

		return context.getString(id);
	}

	public static boolean iSEP9_5_version() {
		return (Build.VERSION.SEM_INT >= SEP9_5_VERSION); 
	}
	
	/**
	 * The button suffix is appended only while a screen reader is on. A null cd yields "" rather
	 * than null.
	 */
	public static String getContenDescriptionButton(Context context, String cd) {
    	if(cd != null) {
			StringBuilder detailDescription = new StringBuilder(cd);
			if(context != null && isTalkBackEnabled(context)) {
				String resourseStr_button = context.getString(R.string.button);
				detailDescription.append(", ").append(resourseStr_button);
			}
			return detailDescription.toString();
		} else {
			return "";
		}
    	
    }
	
	//This function is only for adding "selected" state on TextEditor effect list buttons
	public static String getTextEditorContenDescriptionButtonWithSelection(Context context, String cd) {
    	if(cd != null) {
			StringBuilder detailDescription = new StringBuilder(cd);
			if(context != null && isTalkBackEnabled(context)) {
				String resourseStr_button = context.getString(R.string.button);
				String resourseStr_selected = context.getString(R.string.selected);
				detailDescription.append(", ").append(resourseStr_button);
				detailDescription.append(", ").append(resourseStr_selected);
			}
			return detailDescription.toString();
		} else {
			return "";
		}
    }
	
	/**
	 * From SEP9_5_VERSION onward the "selected" suffix is left out, leaving only the button
	 * suffix.
	 */
	public static String getContenDescriptionButtonWithSelection(Context context, String cd) {
    	if(cd != null) {
			StringBuilder detailDescription = new StringBuilder(cd);
			if(context != null && isTalkBackEnabled(context)) {
				String resourseStr_button = context.getString(R.string.button);
				String resourseStr_selected = context.getString(R.string.selected);
				detailDescription.append(", ").append(resourseStr_button);
				if(Utils.iSEP9_5_version() == false)
					detailDescription.append(", ").append(resourseStr_selected);
			}
			return detailDescription.toString();
		} else {
			return "";
		}
    	
    }
	
	/**
	 * Unlike the other description helpers, the selection suffix here is added whether or not a
	 * screen reader is on.
	 */
	public static String getContentDescriptionEffectManagerButtonWithSelection(Context context, String cd, boolean isSelected) {
		if(cd != null) {
			StringBuilder detailDescription = new StringBuilder(cd);
			if(context != null) {
				String selected = context.getString(R.string.selected);
				String notselected = context.getString(R.string.pen_string_not_selected);
				if(isSelected) {
					detailDescription.append(", ").append(selected);
				} else {
					detailDescription.append(", ").append(notselected);
				}
			}
			return detailDescription.toString();
		} else {
			return "";
		}
	}
	
	
	public static boolean isTalkBackEnabled(Context mContext){
		return (isVoiceAssistantEnabled(mContext) || isTalkBackGoogleEnabled(mContext));
	}
	
	public static boolean isVoiceAssistantEnabled(Context mContext){
		return  isAccessibilityServiceEnabled(mContext, ("com.samsung.android.app.talkback/com.samsung.android.app.talkback.TalkBackService")) || isAccessibilityServiceEnabled(mContext, "com.samsung.accessibility/com.samsung.android.app.talkback.TalkBackService");
	}
	
	public static boolean isTalkBackGoogleEnabled(Context mContext){
		return isAccessibilityServiceEnabled(mContext, "com.google.android.marvin.talkback/.TalkBackService");
	}
	
	public static boolean isAccessibilityServiceEnabled(Context context, String service){
		return isAccessibilityServiceEnabled(context, ComponentName.unflattenFromString(service));
	}
	
	/**
	 * A match needs both package and class equal. A string that failed to unflatten arrives here
	 * as null and never matches.
	 */
	public static boolean isAccessibilityServiceEnabled(Context context, ComponentName service) {
		Set<ComponentName> enabledServices = getEnabledServicesFromSettings(context);
		if (enabledServices.isEmpty()) {
			return false;
		}
		else{
			for (ComponentName enabledService : enabledServices) {
				if (enabledService.equals(service)) {
				return true;
				}
			}
		}
		return false;
	}

	/**
	 * The setting is a colon-separated list of flattened component names, e.g. "a/.X:b/.Y" gives
	 * two entries. A missing setting yields an empty immutable set, and entries that fail to parse
	 * are skipped.
	 */
	public static Set<ComponentName> getEnabledServicesFromSettings(Context context) {
		String enabledServicesSetting = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		if (enabledServicesSetting == null) {
			return Collections.emptySet();
		}
		Set<ComponentName> enabledServices = new HashSet<ComponentName>();
		TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
		colonSplitter.setString(enabledServicesSetting);
		while (colonSplitter.hasNext()) {
			String componentNameString = colonSplitter.next();
			ComponentName enabledService = ComponentName.unflattenFromString(componentNameString);
			if (enabledService != null) {
				enabledServices.add(enabledService);
			}
		}
		return enabledServices;
	}
	
	/**
	 * The default locale is used, and text must be non-null.
	 */
	public static String toUppercaseString(String text) {
		String transformedText = text.toUpperCase();
		return transformedText;
	}
	
	/**
	 * The comparison is strict, so a font scale of exactly 1.2 is not treated as huge.
	 */
	public static boolean checkIfHugeFont(Context context)  {  
		Configuration config = context.getResources().getConfiguration();
		float fScale  = config.fontScale;
		float size = 1.2f;
		int result = Float.compare(fScale, size);
		if(result > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * The ratio must exceed 4 in either direction: 5000x1000 counts, while 4000x1000, exactly 4.0,
	 * does not. A zero side with the other positive counts as panorama; both zero gives NaN and
	 * false.
	 */
	public static boolean isPanoramaImage(int width, int height) {
		return ((double)width / height > 4.0 || (double)height / width > 4.0);
	}
	
	/**
	 * Add Image to MediaProvider
	 * 
	 * @param cr 
	 * 			ContentResolver 
	 * @param title 
	 * 			Image title 
	 * @param dateTaken 
	 *          time
	 * @param directory 
	 * 			Save directory 
	 * @param filename
	 * 			File name
	 * @return Uri of the inserted row, or null if filename is null
	 */
	public static Uri addImage(ContentResolver cr, String title, long dateTaken, Location location, int orientation, String directory, String filename,int width,int height) {
		ContentValues values = new ContentValues();
		long filesize = 0;
		if(filename == null) {
			return null;
		}
		if(directory != null) {
			// filesize stays 0 when directory is null; File.length() also returns 0 for a missing
			// file.
			File ftemp = new File(directory + "/" + filename);
			filesize = ftemp.length();
		}
			
		long current = System.currentTimeMillis();
		// DATE_MODIFIED and DATE_ADDED are put in seconds, while DATE_TAKEN is in milliseconds.
		long now = current / 1000;
		
		if(title == null) {
			title = filename;
		}
        
		// Only the listed all-lower or all-upper extensions are stripped; "a.jpeg" gives "a" by
		// cutting 5 characters, "a.png" cuts 4, and ".Jpg" is left as is.
		if(title.endsWith(".png") || title.endsWith(".jpg") || title.endsWith(".gif")
        		|| title.endsWith(".PNG") || title.endsWith(".JPG") || title.endsWith(".GIF")){
        		
        	title = title.substring(0, title.length()-4);
        }else if(title.endsWith(".jpeg") || title.endsWith(".agif") || 
        		title.endsWith(".JPEG") || title.endsWith(".AGIF")){
        	
        	title = title.substring(0, title.length()-5);
        }
		values.put(Images.Media.TITLE, title);
		values.put(Images.Media.DISPLAY_NAME, filename);
		if (dateTaken > 0) {
			values.put(Images.Media.DATE_TAKEN, dateTaken);
		} else {
			values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
		}
		values.put(Images.Media.DATE_MODIFIED, now);
		values.put(Images.Media.DATE_ADDED, now);
		
        // A filename with no recognised extension gets ".jpg" appended here. DISPLAY_NAME has
        // already been put with the original name, so only MIME_TYPE and DATA see the suffixed
        // one.
        if(!filename.endsWith(".png") && !filename.endsWith(".PNG") &&
                !filename.endsWith(".jpeg") && !filename.endsWith(".JPEG") &&
                !filename.endsWith(".jpg") && !filename.endsWith(".JPG") &&
                !filename.endsWith(".gif") && !filename.endsWith(".GIF") &&
                !filename.endsWith(".agif") && !filename.endsWith(".AGIF")){
            
            filename = filename + ".jpg";
        }
        
  		
        // ".agif" matches none of these branches, so no MIME_TYPE is put for it.
        if(filename.endsWith(".png") || filename.endsWith(".PNG")){
            values.put(Images.Media.MIME_TYPE, "image/png");
            
        }else if(filename.endsWith(".jpeg") || filename.endsWith(".jpg") ||
                filename.endsWith(".JPEG") || filename.endsWith(".JPG")){
            
            values.put(Images.Media.MIME_TYPE, "image/jpeg");
            
        }else if(filename.endsWith(".gif") || filename.endsWith(".GIF")){
            
            values.put(Images.Media.MIME_TYPE, "image/gif");
        }
        
        values.put(Images.Media.SIZE, filesize);
		// An orientation of 0 is left unset rather than written.
		if (orientation != 0) {
			values.put("orientation", orientation);
		}
		if (location != null) {
			values.put(Images.Media.LATITUDE, location.getLatitude());
			values.put(Images.Media.LONGITUDE, location.getLongitude());
        }
		values.put(Images.Media.WIDTH, width);
		values.put(Images.Media.HEIGHT, height);
		
		if(directory != null) {
			String fullfilename = directory + "/" + filename;
			values.put(Images.Media.DATA, fullfilename);
		}
		
		return cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	* Add Image to MediaProvider
	* 
	* @param cr 
	* 			ContentResolver 
	* @param title 
	* 			Image title 
	* @param dateTaken 
	*          time
	* @param directory 
	* 			Save directory 
	* @param filename
	* 			File name
	* @return Uri of the inserted row
	*/
	public static Uri addImageToImageContentProvider(ContentResolver cr, String title, long dateTaken, Location location, int orientation, String directory, String filename,int width,int height) {
		ContentValues values = new ContentValues();
		// A trailing slash is trimmed so that the joined path has a single separator, e.g.
		// "/sdcard/DCIM/" with "a.jpg" gives "/sdcard/DCIM/a.jpg".
		if(directory != null && directory.endsWith("/")) {
			directory = directory.substring(0, directory.length()-1);
		}
		long filesize = 0;
		if(directory != null && filename != null) {
			File ftemp = new File(directory + "/" + filename);
			filesize = ftemp.length();
		}
		// The title is the filename up to its last dot; a leading-dot name such as ".x" keeps the
		// whole name. A null title with a null filename puts a null TITLE.
		if((title == null) && (filename != null)) {
			int pos = filename.lastIndexOf('.');
			title = (pos > 0) ? filename.substring(0, pos) : filename;
			values.put(Images.Media.TITLE, title);
		} else {
			values.put(Images.Media.TITLE, title);
		}

		values.put(Images.Media.DISPLAY_NAME, filename);
		// Unlike addImage, DATE_MODIFIED takes the caller's dateTaken unchanged rather than the
		// current time in seconds.
		values.put(Images.Media.DATE_TAKEN, dateTaken);
		values.put(Images.Media.DATE_MODIFIED, dateTaken);
		// This is stored as a boolean, so only a value of exactly 1 marks the image as favourite.
		values.put("is_favorite", mIsFavoriteImage == 1);
		// The SEF flag is one-shot: it is cleared by the first insert that sees it, so it marks
		// exactly one image.
		if(isSEFFlag) {
			isSEFFlag = false;
			values.put("sef_file_type", 2048);	
		}
		
		if(filename != null) {
			// Only lowercase ".png" maps to PNG here; every other name, including ".PNG", is
			// recorded as JPEG.
			if(filename.endsWith(".png")) {
				values.put(Images.Media.MIME_TYPE, "image/png");				
			} 
			else {
				values.put(Images.Media.MIME_TYPE, "image/jpeg");
			}
		}

		values.put(Images.Media.SIZE, filesize);
		values.put("orientation", orientation);
		if (location != null) {
			values.put(Images.Media.LATITUDE, location.getLatitude());
			values.put(Images.Media.LONGITUDE, location.getLongitude());
		}
		values.put(Images.Media.WIDTH, width);
		values.put(Images.Media.HEIGHT, height);
		if(directory != null && filename != null) {
			String fullfilename = directory + "/" + filename;
			values.put(Images.Media.DATA, fullfilename);
		}
		
		return cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	public static boolean isPng() {
		return mIsPng;
	}
	
	public static void setPng(boolean isPng) {
		mIsPng = isPng;
	}
	
	/**
	 * The first call stores the key and returns false; every later call returns true. commit()
	 * writes synchronously, so the key is stored before this returns. The four such methods share
	 * one preference file with distinct keys.
	 */
	public static boolean hasPermissionDialogShownPE(Context context) {

		SharedPreferences pref = context.getApplicationContext().getSharedPreferences("permission_sp", Context.MODE_PRIVATE);
		if (!pref.contains("permission_pe")) {

			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("permission_pe", true);
			editor.commit();
			return false;
		} else {
			return true;
		}
	}
	
	public static boolean hasPermissionDialogShownDE(Context context) {

		SharedPreferences pref = context.getApplicationContext().getSharedPreferences("permission_sp", Context.MODE_PRIVATE);
		if (!pref.contains("permission_de")) {

			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("permission_de", true);
			editor.commit();
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Both read and write access must be granted for this to return true.
	 */
	public static boolean isStorePermissionGranted(Context context) {
		int permissionCheckWrite = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int permissionCheckRead = context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
    	
    	if ( permissionCheckRead == PackageManager.PERMISSION_GRANTED && permissionCheckWrite == PackageManager.PERMISSION_GRANTED) {
    		return true;
    	}
    	else {
    		return false;
    	}	
	}
	
	// converts dp to pixel
  	public static int getDpToPixel(Context mContext, int dp) {
  		float density = mContext.getResources().getDisplayMetrics().density;
  		// The +0.5 rounds to the nearest pixel for positive values, e.g. density 1.5 with 3dp
  		// gives 4.5+0.5, which becomes 5.
  		return (int)(density*dp+0.5);
  	}
  	
	/**
	 * This always returns null so that callers can write bmp = recycleBitmap(bmp) and drop the
	 * reference in the same statement.
	 */
	public static Bitmap recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		
		return null;
	}
	
	public static boolean hasPermissionDialogShownCollage(Context context) {

		SharedPreferences pref = context.getApplicationContext().getSharedPreferences("permission_sp", Context.MODE_PRIVATE);
		if (!pref.contains("permission_collage")) {

			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("permission_collage", true);
			editor.commit();
			return false;
		} else {
			return true;
		}
	}
	public static boolean hasPermissionDialogShownAGIF(Context context) {

		SharedPreferences pref = context.getApplicationContext().getSharedPreferences("permission_sp", Context.MODE_PRIVATE);
		if (!pref.contains("permission_agif")) {

			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("permission_agif", true);
			editor.commit();
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * The output is a width*height Y plane followed by interleaved V,U bytes. For example, 4x2
	 * gives 8 Y bytes plus 4 chroma bytes, 12 = 4*2*3/2.
	 */
	static public byte[] convertARGBToYUV(int [] data, int width, int height)  
	{  
	     
	    final int frameSize = width * height;  
	    byte[] yuv = new byte[width*height*3/2];
	    int yIndex = 0;  
	    int uvIndex = frameSize;  
	    int y, u, v;  
	    int r, g, b;  
	    int a ;  
	    int index = 0;  
	    for (int j = 0; j < height; j++) {  
	        for (int i = 0; i < width; i++) {  
	             //RGB   
	            a = (0xFF000000 & data[index]) >> 24;  // maybe this is not needed
	            r = (0x00ff0000 & data[index]) >> 16;  
	            g = (0x0000ff00 & data[index]) >> 8;  
	            b = (0x000000ff & data[index]) >> 0;      
	            //rgb to yuv  
	              
	            y = ((  66 * r + 129 * g +  25 * b + 128) >> 8) + 16;  
	            u = (( -38 * r -  74 * g + 112 * b + 128) >> 8) + 128;  
	            v = ((  112 * r -  94 * g -  18 * b + 128) >> 8) + 128;  
	              
	             //clip y   
	            if(y < 0)  
	                y = 0;
	            else if(y > 255)  
	                y = 255;
	            
	            yuv[yIndex++] = (byte)y; 
	            
	            // This keeps both chroma writes of a pair inside the array.
	            if (uvIndex < yuv.length - 2){
		            if(j % 2 == 0 && index % 2 == 0)  
		            {
		            	 //clip u and v  
				        if(v < 0)  
				            v = 0;
				        else if(v > 255)  
				            v = 255;  
				          
				          yuv[uvIndex++] = (byte)v;
				          
				        if(u < 0)  
				            u =  0;  
				        else if(u > 255)  
				            u = 255;  
				          
				          yuv[uvIndex++] = (byte)u;    
		            }
	            }
	            index ++;  
	        }  
	    }  
	     
	    return yuv;  
	}  
		
	/********************************************************* 
	* Generate YUV value from argb[] 
	********************************************************* 
	* Convert an ARGB color array to a YUV-420-SP byte array,
	* cropped to even width and height.
	* 
	* argb 
	*   Input: The input rgb[] to be converted 
	* dimen 
	*   Output: The even width and height of the YUV image
	*/
	public static byte[] convertARGBToYUV(int[] argb, int width, int height, int[] dimen) {
		// Odd sizes drop the last column or row so that every 2x2 block is complete. For example,
		// 5x3 becomes 4x2, giving 8 Y bytes plus 4 chroma bytes, 12 in all.
		dimen[0] = (width%2==0)?width:width-1;
		dimen[1] = (height%2==0)?height:height-1;
		
		byte[] yuv420sp = new byte[dimen[0]*dimen[1]*3/2];

		final int frameSize = dimen[0] * dimen[1];
		int yIndex = 0;
		int uvIndex = frameSize;
		int Y, U, V;

		int R, G, B;
		int offset = 0;

		//convert color space
		for (int j = 0; j < dimen[1]; j++) {
			for (int i = 0; i < dimen[0]; i++) {

				// The original width is kept as the stride, so a dropped odd column is skipped
				// instead of shifting the following rows.
				offset = j * width + i;

				B = argb[offset] & 0xff;
				G = (argb[offset] & 0xff00) >> 8;
				R = (argb[offset] & 0xff0000) >> 16;

				// RGB to YUV
				int temp = (( 66 * R + 129 * G +  25 * B + 128) >> 8) + 16;
				Y = (temp < 0)?0:((temp > 255)?255:temp);
				yuv420sp[yIndex++] = (byte)Y;

				// not required to sample every pixel
				if(j % 2 == 0 && i % 2 == 0){
					U = (( -38 * R -  74 * G + 112 * B + 128) >> 8) + 128;
					V = (( 112 * R -  94 * G -  18 * B + 128) >> 8) + 128;

					//clip U and V  
					temp = V;
					// V is written before U, in NV21 order, which is the order convertYUVToARGB
					// reads back.
					yuv420sp[uvIndex++] = (byte)(temp<0?0:(temp>255?255:temp));   //V
					temp = U;
					yuv420sp[uvIndex++] = (byte)(temp<0?0:(temp>255?255:temp));   //U  
				}
			}
		}
		return yuv420sp;
	}
	
	/**
	 * Converts YUV420 NV21 to ARGB8888
	 *
	 * @param rgb
	 *            Output: The converted ARGB pixels
	 * @param yuv420sp
	 *            The YUV data to be converted
	 * @param width
	 *            Row stride of the output array
	 * @param height
	 *            Height of the output image
	 * @param dimen
	 *            Width and height of the YUV image
	 */
	public static void convertYUVToARGB(int[] rgb, byte[] yuv420sp, int width, int height, int[] dimen){
		int R, G, B, U=0, V=0;
        // width is only the row stride of rgb; the YUV plane size comes from dimen, so rgb must
        // hold at least (dimen[1]-1)*width+dimen[0] ints.
        final int frameSize = dimen[0] * dimen[1]; 
        
        int yp = 0; 
        for (int j = 0; j < dimen[1]; j++) { 
        	int pp = j * width; 
            // The chroma row for output row j is j/2, and dimen[0]>>1<<1 rounds the width down to
            // even, which is the byte count of one V,U row. For example, j=3 with dimen[0]=4
            // starts at frameSize+4.
            int uvp = frameSize + (j >> 1) * (dimen[0] >> 1 << 1);
            for (int i = 0; i < dimen[0]; i++, pp++) { 
                int y1 = (yuv420sp[yp++] & 0xff) - 16; 
                y1 = (y1 < 0) ? 0 : y1;
                // chroma is shared by each pair of pixels
                if (i % 2 == 0) {
                	V = (yuv420sp[uvp++] & 0xff) - 128; //V
                	U = (yuv420sp[uvp++] & 0xff) - 128; //U
                } 
                
                // These are integer BT.601 coefficients scaled by 1024, e.g. 1.164*1024 is about
                // 1192, so every product carries 10 fractional bits.
                final int y1192 = 1192 * y1;
                R = (y1192 + 1634 * V);
                G = (y1192 - 833 * V - 400 * U);
                B = (y1192 + 2066 * U);
                
                // 262143 is 2^18-1, which becomes 255 once the 10 fractional bits are dropped.
                R = (R < 0) ? 0 : ((R > 262143) ? 262143 : R);    
                G = (G < 0) ? 0 : ((G > 262143) ? 262143 : G);
                B = (B < 0) ? 0 : ((B > 262143) ? 262143 : B);
                
                // Each channel holds 10 fractional bits, so bits 10..17 are moved into place: R<<6
                // lands in 16..23, G>>2 in 8..15, B>>10 in 0..7. For example, R=262143 gives
                // 0xff0000. Alpha is always forced opaque.
                rgb[pp] = 0xff000000 | ((R << 6) & 0xff0000) | ((G >> 2) & 0xff00) | ((B >> 10) & 0xff);
            } 
        }        
	}
	
	
	public static boolean isButtonBackgroundShown(Context context) {
		// A missing setting reads as 0, which means off.
		return Settings.System.getInt(context.getContentResolver(), "show_button_background", 0) > 0;
	}
	
	public static boolean isMobileKeyboardAvailable(Context mContext) {
		Configuration config = mContext.getResources().getConfiguration(); 			
		if(config.semMobileKeyboardCovered == 1)
			return true;
		return false;
	}

	public static boolean isScreenRatio1610(Context context){

		
		l("Utils::isScreenRatio1610 caller = " + com.sec.android.mimage.spe.util.Utils.findCaller(new Throwable()));
		
		float screen_width = Utils.getWindowWidth(context);
		float screen_height = Utils.getWindowHeight(context);
		
		float screen_ratio = screen_height / screen_width;
		
		// Exact float equality is used, so only sizes whose quotient rounds to exactly 1.6f or
		// 0.625f match, such as 1600x1000 or 1000x1600.
		if(screen_ratio == 1.6f || screen_ratio == 0.625f){
			return true;
		}
		return false;
	}

	
    public static boolean isScreenRatio1610(CollageElement ce){
        float screen_width = ce.getScreenWidth();
        float screen_height = ce.getScreenWidth();
        
        float screen_ratio = screen_height / screen_width;
        
        if(screen_ratio == 1.6f || screen_ratio == 0.625f){
            return true;
        }
        return false;
    }

	/**
	 * The method is looked up by reflection. Lookup and invocation failures are logged and
	 * reported as false, and only an Integer result of 0 counts as supported.
	 */
	public static boolean checkForScreenSharingSupport(DisplayManager displayManager) {
		boolean result = false;
		try {
		
			Class partypes[] = new Class[0];
			Class<?> classDisplayManager = Class.forName("android.hardware.display.DisplayManager");
			Method semCheckScreenSharingSupported = classDisplayManager.getDeclaredMethod("semCheckScreenSharingSupported", partypes);
			Object returnObj = semCheckScreenSharingSupported.invoke(displayManager);
			
			if (returnObj instanceof Integer && (Integer)returnObj == 0) {
				result = true;
			}
		} catch(ClassNotFoundException e)	{
			Log.i("PEDIT_Utils", "ClassNotFoundException");
		} catch(NoSuchMethodException e)	{
			Log.i("PEDIT_Utils", "NoSuchMethodException");
		} catch(InvocationTargetException e)	{
			Log.i("PEDIT_Utils", "InvocationTargetException");
		} catch(IllegalAccessException e)	{
			Log.i("PEDIT_Utils", "IllegalAccessException");
		}
		return result;
	}
}
