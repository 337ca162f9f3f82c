/*
 * Holds one source image for a grid cell and the crop, in bitmap pixels, that the cell shows of
 * it. An image arrives either from the decode info or as a bitmap that is copied. Both paths scale
 * any face rect down to the decoded bitmap, set mOrgRect to the bitmap bounds and choose a default
 * crop, which is the face rect or a centred half-size area. pinchZoom and moveDrawRect then resize
 * or shift the crop, keeping it inside mOrgRect and the zoom roughly between 1x and 3x, and set
 * the flags that stop the default crop from being reapplied. An image must be set before zooming
 * or moving, since those steps read mOrgRect.
 */
package com.sec.android.mimage.photoretouching.multigrid;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;

public class MultiGridSrcItem {
    private PhotoRetouching.DecodeInfo mDecInfo = null;
    // mOrgBitmap's Rect is same to "mOrgRect"
    private Bitmap mOrgBitmap = null;
    private int mOrgSrcWidth = 0;
    private int mOrgSrcHeight = 0;
    /**
     * Bounds (0, 0, width, height) of mOrgBitmap, kept in step by setOrgImgRect.
     */
    private Rect mOrgRect = null;
    /**
     * The crop shown in the cell, in bitmap pixels.
     */
    private Rect mDrawRect = null;
	/**
	 * Face area already scaled from file coordinates to bitmap coordinates.
	 */
	private Rect mFaceRect;
    private static final float MAX_ZOOM_RATIO = 3;
    private static final float MIN_ZOOM_RATIO = 1;
    private static final float PINCHZOOM_RATIO = 1;
    /**
     * Fraction of each side that the default crop covers, which getZoomRatio reports as a zoom of
     * 2.
     */
    public static final float DEFAULT_ZOOM_RATIO = 0.5f;
    private Context mContext;
    /**
     * Set by pinchZoom and moveDrawRect; while either flag is true, setDefaultDrawRect leaves the
     * crop alone.
     */
    private boolean mIsZoom = false;
    private boolean mIsMove = false;
    private boolean mIsFromPersonalPage = false;
	private String mPersonalPagePath = null;
	private String mPrivateSaveFolder = null;

	public Rect getmDrawRect() {
		return mDrawRect;
	}

	public Rect getFaceRect() {
		return mFaceRect;
	}

	/**
	 * The passed rect itself is resized and shifted in place by the checks.
	 */
	public void setmDrawRect( Rect mDrawRect ) {
        // at first has to check rect' size.
        // then next is to check this rect is inside of original image or not.
		this.mDrawRect = checkRectInOrg( mDrawRect );
	}

    // Check Rect is all inside original and return rect
    private Rect checkRectInOrg( Rect tempRect ) {
        // Shrinks an oversize rect first, then shifts it by whole offsets without resizing. For
        // example, in a 1000x800 bitmap, (-50,100,450,500) becomes (0,100,500,500).
        final Rect checkingRect = checkRectSizeInOrg( tempRect );

    	if( mOrgRect != null && !mOrgRect.contains(checkingRect) ) {
    		// Need to set rect inside of original
            // and each coordinates of rect has to be inside of original
    		if( checkingRect.left < 0 ) {
    			checkingRect.right -= checkingRect.left;
                checkingRect.left = 0;
    		}

    		if( checkingRect.right > mOrgRect.right ) {
    			int diff = mOrgRect.right - checkingRect.right;
    			checkingRect.left += diff;
    			checkingRect.right += diff;
    		}

    		if( checkingRect.top < 0 ) {
    			checkingRect.bottom -= checkingRect.top;
                checkingRect.top = 0;
    		}

    		if( checkingRect.bottom > mOrgRect.bottom ) {
    			int diff = mOrgRect.bottom - checkingRect.bottom;
    			checkingRect.top += diff;
    			checkingRect.bottom += diff;
    		}
    	}

    	return checkingRect;
    }

    /**
     * Scales an oversize rect down around its top-left corner, keeping the incoming aspect: with a
     * 1000x800 source, (0,0,1200,600) becomes (0,0,1000,500). The height check runs after the
     * width fix but still uses the original width and height for the aspect.
     */
    private Rect checkRectSizeInOrg(Rect drawRect ) {
    	if( drawRect != null ) {
            final float srcWidth = drawRect.width();
            final float srcHeight = drawRect.height();
            float width, height;
    		if( drawRect.width() > mOrgSrcWidth ) {
    			// width first
    			width = mOrgSrcWidth;
    			height = mOrgSrcWidth * srcHeight / srcWidth;

    			drawRect.set( drawRect.left, drawRect.top, (int) (drawRect.left + width), (int)(drawRect.top + height) );
    		}
    		if( drawRect.height() > mOrgSrcHeight ) {
    			// height first
    			height = mOrgSrcHeight;
    			width = mOrgSrcHeight * srcWidth / srcHeight;

    			drawRect.set( drawRect.left, drawRect.top, (int) (drawRect.left + width), (int)(drawRect.top + height) );
    		}
    	}

        return drawRect;
    }

    /**
     * Bounds are replaced only when the bitmap size differs from the current ones.
     */
    private void setOrgImgRect() {
    	if( mOrgRect == null ) {
    		mOrgRect = new Rect();
    	}
    	// check whether mOrgRect is equal to original Bitmap size or not
    	if( mOrgBitmap.getWidth() != mOrgRect.width() || mOrgBitmap.getHeight() != mOrgRect.height() )
    		mOrgRect.set( 0, 0, mOrgBitmap.getWidth(), mOrgBitmap.getHeight() );
    }

    // a Rect will be set as DEFAULT_ZOOM_RATIO of original and topPadding and leftPadding will be set as this rect
    private void setDefaultDrawRect() {
        // A 1000x800 source gives a 500x400 crop at (250,200)-(750,600).
        final int drawWidth = ( int ) (mOrgSrcWidth * DEFAULT_ZOOM_RATIO);
        final int drawHeight = ( int ) (mOrgSrcHeight * DEFAULT_ZOOM_RATIO);
        final int drawLeftPadding = ((mOrgSrcWidth - drawWidth)/2);
        final int drawTopPadding = ((mOrgSrcHeight - drawHeight)/2);

    	if( mDrawRect == null ) {
    		mDrawRect = new Rect();
    	}
    	// if it is moving or zooming, do not reset rect;
        if( !isMove() && !isZoom() ) {
            mDrawRect.set( drawLeftPadding, drawTopPadding,  drawLeftPadding + drawWidth,
                    drawTopPadding + drawHeight );
			// The face rect replaces the centred crop as it is, without going through
			// checkRectInOrg.
			if( mFaceRect != null ) {
				mDrawRect.set( mFaceRect );
			}
		}
	}

    public MultiGridSrcItem( Context context ) {
    	mContext = context;
    }

    /**
     * The bitmap is copied at once; with no decode info, no face rect is looked up.
     */
    public MultiGridSrcItem( Context context, Bitmap orgImage ) {
        mContext = context;
        setOrgImage( orgImage );
	}

    /**
     * Only stores the decode info; setOrgImage() must follow to load the bitmap and the crop.
     */
    public MultiGridSrcItem( Context context, PhotoRetouching.DecodeInfo dInfo ) {
        mContext = context;
        mDecInfo = dInfo;
    }

    public PhotoRetouching.DecodeInfo getDecodeInfo() {
        return mDecInfo;
    }

    public void setDecodeInfo( PhotoRetouching.DecodeInfo mDInfo ) {
        this.mDecInfo = mDInfo;
    }

    public Bitmap getOrgImage() {
        return mOrgBitmap;
    }

	/**
	 * Uses mDecInfo.image itself rather than a copy, so the item and the decode info share one
	 * bitmap.
	 */
	public void setOrgImage() {
		if( mDecInfo != null ) {
        	mOrgBitmap = mDecInfo.image;
        	if( mOrgBitmap != null ) {
        		mFaceRect = QuramUtil.getFaceInfoForCollage( mContext, mDecInfo.uri );
        		if( mFaceRect != null && mOrgBitmap != null) {
        			String uriToPath = QuramUtil.getPath( mContext, mDecInfo.uri );
					// convert face info from whole size bitmap to resized bitmap
					BitmapFactory.Options option = new BitmapFactory.Options();
					// Reads only the file's dimensions into option; no pixels are decoded.
					option.inJustDecodeBounds = true;
					BitmapFactory.decodeFile( uriToPath, option );
					// widthRate is the rate of the file's size to the size of current bitmap.
					final float widthRate = ( float )Math.sqrt( (float)(option.outWidth*option.outHeight)/
							(float)(mOrgBitmap.getWidth()*mOrgBitmap.getHeight()) );
					// widthRate is the root of the pixel-count ratio, so it assumes file and
					// bitmap share an aspect. A 4000x3000 file decoded to 1000x750 gives sqrt(16)
					// = 4, and the face rect is scaled by 0.25.
					final float mFaceRectScale = 1/widthRate;
					mFaceRect.scale( mFaceRectScale );
        		}
        		mOrgSrcWidth = mOrgBitmap.getWidth();
        		mOrgSrcHeight = mOrgBitmap.getHeight();
				// mOrgSrcWidth and mOrgSrcHeight must be set first, since setDefaultDrawRect sizes
				// the crop from them.
				setOrgImgRect();
				setDefaultDrawRect();
			}
		}
	}

	// copy bitmap from orgImage
	public void setOrgImage( Bitmap orgImage ) {
		if( orgImage == null ) return;

		// When a bitmap is already held, both it and the decode info's image go to recycleBitmap
		// before the new copy replaces them. The caller keeps ownership of orgImage.
		if(null!=mOrgBitmap){
			mOrgBitmap = QuramUtil.recycleBitmap(mOrgBitmap);
            if( mDecInfo != null ) mDecInfo.image = QuramUtil.recycleBitmap(mDecInfo.image);
		}
        // keep a mutable copy of the given image
        mOrgBitmap = orgImage.copy(Bitmap.Config.ARGB_8888, true);

		// The face rect is looked up again only when there is decode info; otherwise it is
		// cleared.
		mFaceRect = mDecInfo != null ? QuramUtil.getFaceInfoForCollage( mContext, mDecInfo.uri ) : null;
		if( mFaceRect != null && mOrgBitmap != null) {
			String uriToPath = QuramUtil.getPath( mContext, mDecInfo.uri );
			// convert face info from whole size bitmap to resized bitmap
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;
			BitmapFactory.decodeFile( uriToPath, option );
			// widthRate is the rate of the file's size to the size of current bitmap.
			final float widthRate = ( float )Math.sqrt( (float)(option.outWidth*option.outHeight)/
					(float)(mOrgBitmap.getWidth()*mOrgBitmap.getHeight()) );
			final float mFaceRectScale = 1/widthRate;
			mFaceRect.scale( mFaceRectScale );
		}
		// The decode info now points at this item's copy, so both fields refer to the same bitmap.
		if( mDecInfo != null ) mDecInfo.image = mOrgBitmap;

		// Bounds and crop are reset only when the dimensions change, so a same-size replacement
		// keeps the current crop and zoom.
		if(orgImage!=null&&
				(mOrgSrcWidth!=mOrgBitmap.getWidth()||mOrgSrcHeight!=mOrgBitmap.getHeight())){
			mOrgSrcWidth = mOrgBitmap.getWidth();
			mOrgSrcHeight = mOrgBitmap.getHeight();
			setOrgImgRect();
			setDefaultDrawRect();
		}
	}

	/**
	 * Releases both bitmaps held by the decode info and drops it; getUri then returns null.
	 */
	public void destroy() {
		mOrgBitmap = QuramUtil.recycleBitmap(mOrgBitmap);

		if( mDecInfo != null ) {
            mDecInfo.image = QuramUtil.recycleBitmap(mDecInfo.image);
            mDecInfo.thumbnail = QuramUtil.recycleBitmap(mDecInfo.thumbnail);
        }

        mDecInfo = null;
	}

	public float getZoomRatio() {
		// The ratio is taken on the axis where it is smaller: a 1000x800 bitmap with a 500x200
		// crop gives min(2, 4) = 2.
		float xRatio = (float)mOrgRect.width()/( float )mDrawRect.width();
		float yRatio = (float)mOrgRect.height()/(float)mDrawRect.height();
		// calculate zoom ratio using min (xRatio, yRatio)
		float zoomRatio = Math.min( xRatio, yRatio );
		    	
		return zoomRatio;    	
	}

    public float getZoomRatio( Rect pinchRect ) {
    	float xRatio = (float)mOrgRect.width() / (float)pinchRect.width();
    	float yRatio = (float)mOrgRect.height() / (float)pinchRect.height();
    	//set Ratio
    	float zoomRatio = Math.min(xRatio, yRatio);

    	return zoomRatio;
    }

    /*
     * pinch zooming
     * here, you can check with diffDst.
     * diffDst: d2-d1(get pinch dist at ActionDown and ActionMove, subtract these dist)
     */
    public void pinchZoom( int diffDst ) {
    	// stop zooming in near the maximum and zooming out at the minimum
    	if( ( diffDst > 0 && getZoomRatio() >= 2.9f )
    			|| ( diffDst < 0 && getZoomRatio() <= MIN_ZOOM_RATIO ) ) return;
        	
    	// A positive diffDst shrinks the crop (zooms in) by diffDst on each side horizontally and
    	// by a proportional amount vertically, so the aspect holds. A 500x400 crop with diffDst 10
    	// gets diffDstY 8 and becomes 480x384.
    	int diffDstX = diffDst;
    	int diffDstY = diffDst * (mDrawRect.height()) / (mDrawRect.width());

    	// first set Rect bigger (if larger, zooming in)
    	float setLeft = mDrawRect.left + 1f * diffDstX;
    	float setRight = mDrawRect.right - 1f * diffDstX;
    	float setTop = mDrawRect.top + 1f * diffDstY;
    	float setBottom = mDrawRect.bottom - 1f * diffDstY;

    	// The candidate is clamped and then checked. If shrinking turned it inside out, or it
    	// reaches 3x, it is replaced by a crop one third of the bitmap on the axis getMinSizeRatio
    	// picks. At or under 1x while zooming out, it is set to the full bitmap on that axis.
    	Rect resizeRect = new Rect( ( int )setLeft, ( int )setTop, ( int )setRight, (int)setBottom );

    	// check whether rect is good or not
    	if( ( resizeRect = checkRectInOrg( resizeRect ) ).left >= resizeRect.right ) {
    		// not good. now calculate new Rect; 
    		if( getMinSizeRatio( mDrawRect ) == 0 ) {
    			// Same one-third target as the 3x branch; the width-based target uses integer
    			// division.
    			diffDstX =  ( int )( ( mDrawRect.width() - mOrgRect.width()/3 )/2f );
    			diffDstY = diffDstX * (mDrawRect.height()) / (mDrawRect.width());
    		}
    		else {
    			diffDstY = ( int )( ( mDrawRect.height() - mOrgRect.height()/3f)/2f );
    			diffDstX = diffDstY * (mDrawRect.width()) / (mDrawRect.height());
    		}
    		setLeft = mDrawRect.left + 1f * diffDstX;
    		setRight = mDrawRect.right - 1f * diffDstX;
    		setTop = mDrawRect.top + 1f * diffDstY;
    		setBottom = mDrawRect.bottom - 1f * diffDstY;
    		
    		setmDrawRect( new Rect( ( int )setLeft, ( int )setTop, ( int )setRight, ( int )setBottom ) );
    	} else {
            if( getZoomRatio( resizeRect ) >= MAX_ZOOM_RATIO ) {
                // 3 times larger than original
                if( getMinSizeRatio( mDrawRect ) == 0 ) {
                    diffDstX =  ( int )( ( mDrawRect.width() - mOrgRect.width()/3 )/2f );
                    diffDstY = diffDstX * (mDrawRect.height()) / (mDrawRect.width());
                }
                else {
                    // Bitmap 900x600 and crop 400x300 pick the height axis. diffDstY = (300 - 200)
                    // / 2 = 50 and diffDstX = 50 * 400 / 300 = 66, giving a 268x200 crop at
                    // exactly 3x.
                    diffDstY = ( int )( ( mDrawRect.height() - mOrgRect.height()/3f)/2f );
                    diffDstX = diffDstY * (mDrawRect.width()) / (mDrawRect.height());
                }
                setLeft = mDrawRect.left + 1f * diffDstX;
                setRight = mDrawRect.right - 1f * diffDstX;
                setTop = mDrawRect.top + 1f * diffDstY;
                setBottom = mDrawRect.bottom - 1f * diffDstY;

                setmDrawRect( new Rect( ( int )setLeft, ( int )setTop, ( int )setRight, ( int )setBottom ) );
            } else if( getZoomRatio( resizeRect ) <= MIN_ZOOM_RATIO && diffDst < 0 ) {
                // smaller than original
                // modify rect sized to original image's size
                if( getMinSizeRatio( mDrawRect ) == 0 ) {
                    // Here the difference is negative, so the crop grows: a 800-wide crop in a
                    // 1000-wide bitmap gets -100 per side. setmDrawRect then shifts it back
                    // inside.
                    diffDstX =  ( int )( ( mDrawRect.width() - mOrgRect.width() )/2f );
                    diffDstY = diffDstX * (mDrawRect.height()) / (mDrawRect.width());
                }
                else {
                    diffDstY = ( int )( ( mDrawRect.height() - mOrgRect.height() )/2f );
                    diffDstX = diffDstY * (mDrawRect.width()) / (mDrawRect.height());
            	}
                setLeft = mDrawRect.left + 1f * diffDstX;
                setRight = mDrawRect.right - 1f * diffDstX;
                setTop = mDrawRect.top + 1f * diffDstY;
                setBottom = mDrawRect.bottom - 1f * diffDstY;

                setmDrawRect( new Rect( ( int )setLeft, ( int )setTop, ( int )setRight, ( int )setBottom ) );
            } else {
                // good case
                mDrawRect = resizeRect;
            }
        }

        // Any zoom above 1x sets mIsZoom, which keeps setDefaultDrawRect from replacing the crop.
        final boolean isActualSize = getZoomRatio() <= MIN_ZOOM_RATIO;
        // zoom in
        if( isActualSize ) {
            setIsZoom( false );
        }
        else {
            setIsZoom( true );
        }
    }

    /**
     * Converts a drag in view pixels to bitmap pixels using the view-to-crop scale on the crop's
     * shorter side, and uses that scale for both axes. For a 500x400 crop shown 200 pixels tall,
     * the scale is 0.5, so a 10-pixel drag moves the crop 20 bitmap pixels. With no viewRect, the
     * drag is applied 1:1.
     */
    public void moveDrawRect( int diffX, int diffY, RectF viewRect ) {
    	if( mDrawRect == null ) return;
    	else {
    		// ratio between the view rect and the draw rect
    		float widthRatio = ( float )mDrawRect.width();
    		float heightRatio = ( float )mDrawRect.height();
    		float xRatio = 1.f;
    		if( viewRect != null ) {
    			if( widthRatio < heightRatio )
    				xRatio = viewRect.width()/widthRatio;
    			else
    				xRatio = viewRect.height()/heightRatio;
    		}

            // The crop moves against the drag, so the image content follows the finger.
            int left = mDrawRect.left - ( int )( diffX/xRatio );
            int right = mDrawRect.right - ( int )( diffX/xRatio );
            int top = mDrawRect.top - ( int )( diffY/xRatio );
            int bottom = mDrawRect.bottom - ( int )( diffY/xRatio );

            // first check whether new rect is inside of original rect or not
            // if not, recalculating
            mDrawRect = checkRectInOrg( left, top, right, bottom );

            // moving!
            setIsMove( true );
		}  	
    }

    /**
     * Shifts the rect into the bitmap without resizing it, fixing left and top before right and
     * bottom. For example, 800..1100 in a 1000-wide bitmap moves by -100 to 700..1000. A rect
     * larger than the bitmap ends flush with the right or bottom edge and starts below zero. Reads
     * mOrgRect, so an image must already be set.
     */
    public Rect checkRectInOrg( int l, int t, int r, int b ) {
    	int left = l, right = r, top = t, bottom = b;
    	int diff = 0;
		if(  left < 0 ) {
    		diff = 0 - left;
            left = 0;
            right += diff;
		}
		
		if(  top < 0 ) {
    		diff = 0 - top;
            top = 0;
            bottom += diff;
    	}
		
		if( right > mOrgRect.right ) {
            diff = mOrgRect.right - right;
            left += diff;
            right += diff;
		}
		
		if( bottom > mOrgRect.bottom ) {
			diff = mOrgRect.bottom - bottom;
			top += diff;
			bottom += diff;
   		}

    	return new Rect( left, top, right, bottom );
    }

    public Uri getUri() {
    	return mDecInfo != null ? mDecInfo.getUri() : null;
    }

    public Rect getOrgRect() {
        return mOrgRect;
    }

    /**
     * Pixel count of the current bitmap, as int.
     */
    public int getOrgSizeInPixel() {
        return mOrgSrcWidth*mOrgSrcHeight;
    }

    public int getOrgWidth() {
    	return mOrgSrcWidth;
    }

    public int getOrgHeight() {
    	return mOrgSrcHeight;
    }

    /**
     * This method determines whether the selected MultiGridSrcItem is from Personal Page.
     * If it is from Personal page, all its information needs to be noted for further use. 
     */
	public void determinePersonalPage(Context context, Object obj) {
        String pathRef = null;

        if(obj == null) {
        	return;
        }

        // A Uri is resolved to a file path through the first row's _data column. When the query
        // returns null, including when context is null, the Uri's own path is used. A String is
        // taken as the path directly, and any other type leaves the path null.
        if( obj instanceof Uri ) {
            QuramUtil.LogD("kd, MGSI - determinePersonalPage() - uri : " + (Uri)obj);
            Uri contentUri = ( Uri )obj;
            Cursor ca = null;
            if( context != null ) {
                ca = context.getContentResolver().query(contentUri, null, null, null, null);
            }
            if( ca == null ) {
                pathRef = contentUri.getPath();
            } else {
                ca.moveToFirst();
                int i = ca.getColumnIndex("_data");
                if (i >= 0 && ca.getCount() > 0) {
                    pathRef = ca.getString(i);
                }
            }

            if (ca != null) {
            	ca.close();
            }
        }
        else if( obj instanceof String ) {
            pathRef = ( String )obj;
        }
        
        // The flags change only when both a path and a personal page root exist; otherwise the
        // earlier values stay.
        if( (pathRef) != null ) {
        	if( QuramUtil.getPersonalPageRoot(context) != null ) {
        		// Is this item from personal page?
        		mIsFromPersonalPage = pathRef.contains( QuramUtil.getPersonalPageRoot(context) );

        		// mPersonalPagePath becomes the folder holding the file, that is, everything
        		// before the last separator. A folder under /storage/Private also sets
        		// mPrivateSaveFolder.
        		if( mIsFromPersonalPage ) {
        			// separator is the index of the last File.separator in pathRef
        			int separator = pathRef.lastIndexOf(File.separator);
                    int offset = separator + 1;
        			if( offset > pathRef.length() ) offset = pathRef.length();

                    String dstFolder = null;
               		dstFolder = pathRef.substring( 0, separator );
               		
               		mPersonalPagePath = dstFolder;
               		
               		// separator is last File.separator in dstFolder.
               		separator = mPersonalPagePath.lastIndexOf(File.separator);
                    offset = separator + 1;
        			if( offset > mPersonalPagePath.length() ) offset = mPersonalPagePath.length();
           			if( mPersonalPagePath.startsWith("/storage/Private") ) {
           				// Private
           				mPrivateSaveFolder = "Private";
           			}
       			}
       		}
        }
	}

	public boolean isPersonalPage() {
		return mIsFromPersonalPage;
	}

	public String getPersonalPagePath() {
		return mPersonalPagePath;
	}

	public String getPrivateSaveFolder() {
		return mPrivateSaveFolder;
	}

    /**
     * Returns 0 when the width ratio is smaller, meaning the crop's width limits the zoom, and 1
     * otherwise, ties included. pinchZoom resizes along that axis.
     */
    public int getMinSizeRatio( Rect rect ) {
        final float widthRatio = (float)mOrgRect.width() / rect.width();
        final float heightRatio = (float)mOrgRect.height() / rect.height();
        final int retVal;
        if( widthRatio < heightRatio )
            retVal = 0;
        else
            retVal = 1;
        return retVal;
    }
    public boolean isZoom() {
        return mIsZoom;
    }
    public void setIsZoom(boolean mIsZoom) {
        this.mIsZoom = mIsZoom;
    }
    public boolean isMove() {
        return mIsMove;
    }
    public void setIsMove(boolean mIsMove) {
        this.mIsMove = mIsMove;
    }
}
