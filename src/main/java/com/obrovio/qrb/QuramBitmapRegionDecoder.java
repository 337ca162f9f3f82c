package com.obrovio.qrb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

/**
 * QuramBitmapRegionDecoder can be used to decode a rectangle region from an image. QuramBitmapRegionDecoder
 * is particularly useful when an original image is large and you only need parts
 * of the image. 
 * <p>To create a QuramBitmapRegionDecoder, call newInstance(...).
 * Given a FileDescriptor for a compressed image source, you must specify the 
 * input source together with a boolean, isShareable, indicating if the region
 * decoder should pass isShareable flag when creating an internal Bitmap object.
 * RegionDecoder. To get a region of rectangle, call decodeRegion(...). Each
 * time decodeRegion(...) is called, a new rectangular region will be decoded
 * from the original image. The region to decode is specified by a Rect object, 
 * rect, which represents a rectangle inside the original image. The method 
 * returns a Bitmap corresponding to the decoded region. </p>
 */

public class QuramBitmapRegionDecoder {
	private static final String TAG = "QuramBitmapRegionDecoder"; 

	/**
	 * Only one of mBrdQuram and mBrd is in use, chosen by mIsUseQuramRegionDecoder. Every method
	 * dispatches on that flag.
	 */
	public QuramBitmapRegionDecoderInternal mBrdQuram = null;
	public BitmapRegionDecoder mBrd = null;
	
	public boolean mIsUseQuramRegionDecoder = false;	
	public boolean mIsUseSkia = false;
	
	public String mPathName = null;
	
	public int mWidth = -1;
	public int mHeight = -1;	
	public boolean mIsShareable = false;
    
    /* NewInstance */  
    /**
	 * And create a BitmapRegionDecoder from a compressed image source.
	 *
	 * @param pathname complete path name of the source for the compressed image.
	 * @param isShareable If this is true, then the {@link QuramBitmapRegionDecoder}
	 *                    may keep a reference to the input data. It should ONLY be true
	 *                    if you will not later modify data, in order to decode partial
	 *                    content (one or more regions) of an Bitmap.  To create
	 *                    a full Bitmap, use {@link QuramBitmapFactory#decodeByteArray}.
	 *                    If created from a shared {@link InputStream}, access to the stream
	 *                    will be obtained. If not, a deep copy will be made of any data
	 *                    that is needed.
     * @param opts a quram options object, consult {@link QuramBitmapFactory.Options}.
	 * @return QuramBitmapRegionDecoder, or null if the image could not be opened.
	 */    
	public static QuramBitmapRegionDecoder newInstance(String pathname, boolean isShareable, QuramBitmapFactory.Options opts) {
    	QuramBitmapRegionDecoder brdQuram = new QuramBitmapRegionDecoder();
		// A null pathname throws NullPointerException here.
		String lowerPath = pathname.toLowerCase();

    	// The suffix test ignores case, so "a.JPG" uses the Quram decoder, while "a.jpeg" and
    	// "a.png" go to the platform decoder.
    	if (lowerPath.endsWith("jpg"))
    		brdQuram.mIsUseQuramRegionDecoder = true;
    	else
    		brdQuram.mIsUseQuramRegionDecoder = false;
    	
		try {		    		
		    // If not supported by Quram Decoder, then process with SKIA
			if (brdQuram.mIsUseQuramRegionDecoder) {
	            brdQuram.mBrdQuram = QuramBitmapRegionDecoderInternal.newInstance(pathname, isShareable, opts);
	            // if it's null by errors, use skia decoder
	            if (brdQuram.mBrdQuram == null) {	            	
		            // The flag is cleared before the fallback so getWidth, decodeRegion and
		            // recycle dispatch to mBrd.
		            brdQuram.mIsUseQuramRegionDecoder = false;
		            brdQuram.mBrd = BitmapRegionDecoder.newInstance(pathname, isShareable);
	            }
	    	}
			else
	            brdQuram.mBrd = BitmapRegionDecoder.newInstance(pathname, isShareable);
	    } catch (IOException e) {
	    	Log.i(TAG, "newInstance : Bad Instance");
	        e.printStackTrace();
	        // An IOException from either decoder makes this overload return null rather than a
	        // wrapper.
	        brdQuram = null;
	    }
		
		return brdQuram;
    }
    
    /**
	 * NewInstance an BitmapRegionDecoder from a file path, using a partially decoded thumbnail.
	 *
	 * @param pathname complete full path name for the source of the compressed image.
	 * @param thumbnail partial-decoded thumbnail bitmap
	 * @param sampleSizeOfThumbnail denotes the sub-sampling factor of the thumbnail
	 * @param isShareable If this is true, then the {@link QrBitmapRegionDecoder}
	 *                    may keep a reference to the input data. It should ONLY be true
	 *                    if you will not later modify data, in order to decode partial
	 *                    content (one or more regions) of an Bitmap.  To create
	 *                    a full Bitmap, use {@link QuramBitmapFactory#decodeByteArray}.
	 *                    If created from a shared {@link InputStream}, access to the stream
	 *                    will be obtained. If not, a deep copy will be made of any data
	 *                    that is needed.
	 * @return QuramBitmapRegionDecoder, or null if the file is not a jpg
	 *         or the input cannot be parsed.
	 */
    public static QuramBitmapRegionDecoder newInstanceWithDec(String pathname, Bitmap thumbnail, int sampleSizeOfThumbnail, boolean isShareable, QuramBitmapFactory.Options opts) {
    	QuramBitmapRegionDecoder brdQuram = new QuramBitmapRegionDecoder();
    	
    	String lowerPath = pathname.toLowerCase();
    	// Only jpg paths are accepted. A non-jpg path, or a failed or null internal decoder,
    	// returns null, and there is no platform fallback.
    	if (lowerPath.endsWith("jpg")) {
    		brdQuram.mIsUseQuramRegionDecoder = true;
	    	try {
	            brdQuram.mBrdQuram = QuramBitmapRegionDecoderInternal.newInstanceWithDec(pathname, thumbnail, sampleSizeOfThumbnail, isShareable, opts);
	    	} catch (IOException e) {
				e.printStackTrace();
			}
	    	if (brdQuram.mBrdQuram == null)
	    		brdQuram = null;
    	}
    	else 
    		brdQuram = null;
        
        return brdQuram; 
    }
    
    /**
     * The fd, stream and byte-array overloads always use the platform decoder. On IOException they
     * still return the wrapper with mBrd null, so isRecycled() reports true.
     */
    public static QuramBitmapRegionDecoder newInstance(FileDescriptor fd, boolean isShareable) {
    	QuramBitmapRegionDecoder brdQuram = new QuramBitmapRegionDecoder();
	    try {	    	
	    	brdQuram.mIsUseQuramRegionDecoder = false;
	    	brdQuram.mBrd = BitmapRegionDecoder.newInstance(fd, isShareable);
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return brdQuram; 
    }
    
    public static QuramBitmapRegionDecoder newInstance(InputStream is, boolean isShareable) {        
    	QuramBitmapRegionDecoder brdQuram = new QuramBitmapRegionDecoder();
	    try {	    	
	    	brdQuram.mIsUseQuramRegionDecoder = false;
	    	brdQuram.mBrd = BitmapRegionDecoder.newInstance(is, isShareable);
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return brdQuram;
    }
    
    public static QuramBitmapRegionDecoder newInstance(byte[] data, int offset, int length, boolean isShareable) {
    	// Same range rule as QrBitmapRegionDecoder: a negative offset or length, or a range past
    	// the end of data, throws.
    	if ((offset | length) < 0 || data.length < offset + length) {
			throw new ArrayIndexOutOfBoundsException();
		}
    	
    	QuramBitmapRegionDecoder brdQuram = new QuramBitmapRegionDecoder();
        try {        	
        	brdQuram.mIsUseQuramRegionDecoder = false;
        	brdQuram.mBrd = BitmapRegionDecoder.newInstance(data, offset, length, isShareable);
        } catch (IOException e) {
            e.printStackTrace();
        }    
        return brdQuram;
    }

    /**
     * Must not be called after recycle(), which nulls the active decoder.
     */
    public int getWidth() {
    	return mIsUseQuramRegionDecoder ? mBrdQuram.getWidth() : mBrd.getWidth();    	    	
    }
      
    public int getHeight() {
    	return mIsUseQuramRegionDecoder ? mBrdQuram.getHeight() : mBrd.getHeight();
    }
    
    public Bitmap decodeRegion(Rect rect, BitmapFactory.Options options) { 	
    	return mIsUseQuramRegionDecoder ? mBrdQuram.decodeRegion(rect, options) : mBrd.decodeRegion(rect, options);
    }
    
    /**
     * Only the active decoder is released and nulled, so a second call does nothing.
     */
    public void recycle() {
        if(mIsUseQuramRegionDecoder) {
            if (mBrdQuram != null) {
                mBrdQuram.recycle();
                mBrdQuram = null;
            }
        } else {
			if (mBrd != null) {
				mBrd.recycle();
				mBrd = null;
			}
        }
    }
    
    public boolean isRecycled() {   
    	// A null active decoder counts as recycled.
    	return mIsUseQuramRegionDecoder ? (mBrdQuram == null || (mBrdQuram != null && mBrdQuram.isRecycled())) :
    			(mBrd == null || (mBrd != null && mBrd.isRecycled()));
    }
    
    /**
     * Cancelling only reaches the Quram decoder. For the platform decoder this call has no effect.
     */
    public void cancelDecoding() {
        if(mIsUseQuramRegionDecoder) {
            if (mBrdQuram != null) {
            	mBrdQuram.cancelDecoding();
            }
        }
    }

}
