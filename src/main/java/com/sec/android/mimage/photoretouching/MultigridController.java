/*
 * Drives multigrid editing by pairing per-cell image data (MultigridImageInfo) with the grid
 * layout. The constructor seeds the first cell with the current image. openGallery launches an
 * image picker and records the requesting cell, and setActivityResult later decodes the picked URI
 * into that cell. For drag-swaps, startSwap hands the layout the drag pixels together with this
 * controller, and swapImageInfo exchanges image data between the selected cell and the cell under
 * the drop point. destroy clears each cell's image and drops all references, and
 * isMultigridImageInfoExist reports false afterwards.
 */
package com.sec.android.mimage.photoretouching;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.sec.android.mimage.photoretouching.common.Image;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.common.MultigridImageInfo;
import com.sec.android.mimage.photoretouching.common.MultigridImageInfo.MultigridViewProperty;
import com.sec.android.mimage.photoretouching.common.MultigridLayout;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class MultigridController
{
	/**
	 * Layout id passed to setMultigridViewCanvas. changeMultigridLayout replaces it.
	 */
	private int mAction;
	private MultigridImageInfo mMultigridImageInfo = null;
	private MultigridLayout mMultigridViewLayout = null;
	private WorkSpace mWorkspace = null;
	private ImageInfo mImageInfo = null;
	private Context mContext = null;
	private boolean mDecodeSucc, mDecodeState;
	private Bitmap tempBitmap = null;
	/**
	 * openGallery sets this to the resource id of the cell that will receive the picked image.
	 */
	private int mIntentResId = -1;
	/**
	 * openGallery sets this and setActivityResult clears it, so only one picker launch is in
	 * progress at a time.
	 */
	public boolean mOpeningGallery = false;

	public MultigridController( Context context, WorkSpace ws, View multiGridRootView, int action, ImageInfo imageInfo )
	{	
		mContext = context;
		mAction = action;
		mWorkspace = ws;
		mImageInfo = imageInfo;
		mMultigridViewLayout = (MultigridLayout) ws.getViewGroup().findViewById( R.id.workspace_framelayout );
		mMultigridImageInfo = new MultigridImageInfo( ws, action, multiGridRootView, imageInfo );
		// initView reads mMultigridImageInfo, mImageInfo and mAction, so it runs after they are
		// assigned.
		initView();
	}	

	public void changeMultigridLayout(View multiGridRootView, int viewID )
	{
		// The new id is stored before changeSplit, so the canvas set-ups that follow use the new
		// layout.
		mAction = viewID;
		mMultigridImageInfo.changeSplit(multiGridRootView);
		checkOk();
	}
	
	public void openGallery(int id) {
		// A call while a request is open is ignored and does not overwrite mIntentResId.
		if( !mOpeningGallery )
		{
			mOpeningGallery = true;
			mIntentResId = id;
			Intent intent = new Intent();
			intent.setAction("android.intent.action.PICK");
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

			// The cast requires mContext to be a PhotoRetouching activity. The picked URI comes
			// back through that activity under this request code.
			try {
				( (PhotoRetouching) mContext ).startActivityForResult( intent, 45059 );
			} catch (ActivityNotFoundException e) {
			}
		}
	}
	


	/**
	 * mIntentResId of -1 means no request is pending. If the decode fails, a toast is shown,
	 * mOpeningGallery is cleared and the method returns at once, so mIntentResId keeps its value.
	 */
	public void setActivityResult( Uri uri )
	{
		if( mIntentResId != -1 )
		{
			// getPropertyIdx maps the requested id to a cell index. A result of -1 skips the
			// decode, but setOtherInitImage still runs.
			int idx = mMultigridImageInfo.getPropertyIdx( mIntentResId );

			if( idx != -1 )
			{
				ImageInfo ii = mMultigridImageInfo.getImageInfo(idx);
				int res = mMultigridImageInfo.gettResID( idx );
				// decodeImage clears the cell before loading, so a failed decode leaves that cell
				// empty.
				boolean ret = decodeImage( uri, ii );

				if( !ret )
				{
					QuramUtil.showToast( mContext, R.string.alert_dialog_cannot_open_image );
					mOpeningGallery = false;
					return;
				}
				
				// The canvas is built for the current layout and the cell's resource id before the
				// cell is initialised and its status is set.
				ii.setMultigridViewCanvas(mAction, res);
				mMultigridImageInfo.initImage( idx );
				mMultigridImageInfo.setStatus( idx );
				mIntentResId = -1;
			}
			mMultigridImageInfo.setOtherInitImage();
		}

		checkOk();

		mOpeningGallery = false;
	}
	
	public void startSwap(int[] pixels, int bg_width, int bg_height, int viewW, int viewH, int touchX, int touchY) {
		// Hands the layout the drag pixels, the background and view sizes, the touch point, and
		// this controller.
		mMultigridViewLayout.setEnableIntercept(pixels, bg_width, bg_height, viewW, viewH, touchX, touchY, this);
	}

	public void swapImageInfo(float x, float y)
	{
			// Either entry of the pair can be null. swap returns at once in that case.
			MultigridViewProperty[] vProperties = getTargetView( x, y );
			swap( vProperties[0], vProperties[1]);			 		
			mMultigridImageInfo.getPropertySize();
	}

	public void setViewGroup( ViewGroup multiGridRootView )
	{
		mMultigridImageInfo.setViewGroup( multiGridRootView );
	}

	/**
	 * Rebinds to a new root view and looks up the layout again. Each cell is then reset to
	 * non-main, given the current image's orientation and initialised.
	 */
	public void init_config( View multiGridRootView )
	{
		mMultigridViewLayout = (MultigridLayout)mWorkspace.getViewGroup().findViewById( R.id.workspace_framelayout );
		mMultigridImageInfo.setViewGroup( multiGridRootView );
		mMultigridImageInfo.setWorkspaceViewImageInfo_init_by();

		int size = mMultigridImageInfo.getPropertySize();
		for( int i=0 ; i < size ; i++ )
		{ 
			mMultigridImageInfo.getImageInfo(i).setPortrait(mImageInfo.isPortrait());
			mMultigridImageInfo.getImageInfo(i).setMainFlag(false);
			mMultigridImageInfo.initImage(i);
		}
		checkOk();
	}


	public void deleteImage( int tempIdx )
	{
		MultigridViewProperty mvp = mMultigridImageInfo.getMultigridViewProperty( tempIdx );
		ImageInfo ii = mvp.getImageInfo();
		// Only the cell's image data is cleared. The cell and its view remain.
		ii.clear();
		checkOk();
		System.gc();
	}

	public void destroy()
	{
		// Because the field is nulled below, a second call does nothing.
		if ( mMultigridImageInfo != null )
		{
			int num = mMultigridImageInfo.getPropertySize();
			for( int i=0 ; i < num ; i++ )
			{
				MultigridViewProperty mvp = mMultigridImageInfo.getMultigridViewProperty( i );
				ImageInfo ii = mvp.getImageInfo();
				ii.clear();
			}
			mMultigridImageInfo = null;
			mMultigridViewLayout = null;
			mWorkspace = null;
			mImageInfo = null;
			mContext = null;
			System.gc();
		}
	}

	private void checkOk()
	{
		int size = mMultigridImageInfo.getPropertySize();
		WorkspaceView wView;
		ImageInfo ii;
		for( int i=0 ; i < size; i++ )
		{
			ii = mMultigridImageInfo.getImageInfo(i);
			wView = mMultigridImageInfo.getWorkspaceView(i);
			if( wView != null && ii.getImageBuff() == null )
			{
			}
		}
	}

	/**
	 * Exchanges buffer, bitmap and size between two cells. For each side, a non-null buffer
	 * rebuilds the canvas for the current Mode and view id and redraws, while a null buffer clears
	 * the cell, so an empty cell carries its emptiness across.
	 */
	private void swap(MultigridViewProperty src, MultigridViewProperty target)
	{
		if( src == null || target == null)
		{
			return;
		}
		ImageInfo targetIInfo = target.getImageInfo();
		ImageInfo srcIInfo = src.getImageInfo();

		// The source values are saved first because changeImageBuff overwrites them.
		int[] srcBuff = srcIInfo.getImageBuff();
		Bitmap srcBitmap = srcIInfo.getImageBitmap();
		int width = srcIInfo.getImageWidth();
		int height = srcIInfo.getImageHeight();

		srcIInfo.changeImageBuff(
				targetIInfo.getImageBuff(), 
				targetIInfo.getImageBitmap(), 
				targetIInfo.getImageWidth(), 
				targetIInfo.getImageHeight() );

		if( srcIInfo.getImageBuff() != null)
		{
			srcIInfo.setMultigridViewCanvas(Mode.get(), src.getWorkspaceView().getId());
			src.getWorkspaceView().setImageBitmap( srcIInfo.getDrawBitmap() );
		} else
		{
			srcIInfo.clear();
		}
		
		targetIInfo.changeImageBuff( srcBuff, srcBitmap, width, height );
		if( targetIInfo.getImageBuff() != null)
		{
			targetIInfo.setMultigridViewCanvas(Mode.get(), target.getWorkspaceView().getId());
			target.getWorkspaceView().setImageBitmap( targetIInfo.getDrawBitmap() );
		} else
		{
			targetIInfo.clear();
		}
		
		// The main mark follows the image that moved. If the target was main, src takes the mark.
		// If neither was main, nothing changes.
		if( target.isMainImage() )
		{
			src.setMainImage();
			target.diableMainImage();
		} else if( src.isMainImage() )
		{
			target.setMainImage();
			src.diableMainImage();
		}
	}

	/**
	 * Scans every cell. The selected cell becomes index 0 and is deselected. A non-selected cell
	 * whose on-screen rectangle strictly contains the point becomes index 1, and a later match
	 * overwrites an earlier one. x and y must therefore be screen coordinates. For example, a view
	 * at screen (0, 300) that is 400 by 400 contains the point (200, 500).
	 */
	private MultigridViewProperty[] getTargetView(float x , float y )
	{
		MultigridViewProperty[] mp = new MultigridViewProperty[2];
		int size = mMultigridImageInfo.getPropertySize();
		WorkspaceView temp;
		int[] location = new int[2];
		for( int i=0;i<size;i++ )
		{
			temp = mMultigridImageInfo.getWorkspaceView(i);
			if( temp != null )
			{
				if( temp.isSelected() )
				{
					mp[0] = mMultigridImageInfo.getMultigridViewProperty(temp);
					if( mp[0] == null) 
					{
						QuramUtil.LogD("mp[0] null");
					}
					// Deselection happens here, so the selection does not outlast the drop.
					temp.setDeselection();
				} else
				{				
					temp.getLocationOnScreen(location);
					
					
					int vLeft = location[0];
					int vTop = location[1];
					int vRight = vLeft + temp.getWidth();
					int vBottom = vTop + temp.getHeight();
					if( vLeft < x && vRight > x && vTop < y && vBottom > y )
					{
						mp[1] = mMultigridImageInfo.getMultigridViewProperty(temp);
					}
				}
			}
		}
		return mp;
	}

	private void initView()
	{

		// The first cell takes the current image's buffer and size and is marked non-main. The
		// remaining cells are then initialised by setOtherInitImage.
		int res = mMultigridImageInfo.getFirstResID();
		ImageInfo ii = mMultigridImageInfo.getFirstImageInfo();
		ii.setMainFlag( false );
		// With no source image, no cell is initialised here.
		if( mImageInfo != null )
		{
			ii.setImageBuff( mImageInfo.getImageBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight() );
			ii.setMultigridViewCanvas( mAction, res );
			mMultigridImageInfo.initImage(0);
			mMultigridImageInfo.setOtherInitImage();
		}
		
	}
	private void showChangeQuestionDialog() {
		
	}
	/**
	 * Returns false for a null URI or a failed load. rotateDegree is a one-element out-parameter
	 * that the loader fills, and the result of setImageBuff becomes the return value.
	 */
	private boolean decodeImage( Uri uri, ImageInfo ii )
	{
		boolean ret = false;
		ii.setMainFlag( false );
		ii.clear();
		if( uri != null )
		{
			int[] rotateDegree = new int[1];
			Bitmap tmp = Image.loadBitmapForMultigridView(mContext, uri, rotateDegree );

			if ( tmp == null ) {
				QuramUtil.LogE("load failed");
			} else {
				ret = ii.setImageBuff(tmp, uri.toString(), rotateDegree[0], true );
			}
		}
		return ret;
	}
	
	/**
	 * Returns false once destroy has run.
	 */
	public boolean isMultigridImageInfoExist()
	{
		return mMultigridImageInfo != null;
	}

	public boolean getIsMainImage( int id )
	{
		return mMultigridImageInfo.getIsMain( id );
	}

	public float getDrawScale( int id )
	{
		return mMultigridImageInfo.getDrawScale( id );
	}
	
	public int getDrawTransX( int id )
	{
		return mMultigridImageInfo.getDrawTransX( id );
	}
	
	public int getDrawTransY( int id )
	{
		return mMultigridImageInfo.getDrawTransY( id );
	}
	
	public Rect getDrawRoi( int id )
	{
		return mMultigridImageInfo.getDrawRoi( id );
	}
	
	public ImageInfo getImageInfo( int id )
	{
		return mMultigridImageInfo.getImageInfo( id );
	}
	
	public WorkspaceView getWorkspaceView( int id )
	{
		return mMultigridImageInfo.getWorkspaceView( id );
	}
}
