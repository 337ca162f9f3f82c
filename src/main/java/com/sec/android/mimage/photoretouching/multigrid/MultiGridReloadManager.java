/*
 * Reopens a saved collage for editing by loading the saved file through one of two engines. It
 * then turns the source images that still exist on disk into decode entries for the editor.
 * setIsEditMode(Intent) must run first because its COLLAGE_TYPE check picks the engine;
 * loadCollageData then loads the file. Only after that can LoadMultiGridInfo read grid count,
 * split, style and paths from the loaded object. The getters expose these results, and destroy
 * recycles decoded bitmaps and drops the loaded data.
 */
package com.sec.android.mimage.photoretouching.multigrid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sec.android.collage.MultiGridCollage;
import com.sec.android.collage.MultiGridROINode;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;
import java.util.ArrayList;

import siso.AutoCollage.Collage;

public class MultiGridReloadManager {
	/**
	 * The path list gets THUMB_VIEW_TOTAL_NUM - 1 = 5 slots, and the order list gets
	 * THUMB_DRAW_TOTAL_NUL = 4.
	 */
	private int THUMB_VIEW_TOTAL_NUM = 6;
	private int THUMB_DRAW_TOTAL_NUL = THUMB_VIEW_TOTAL_NUM - 2;
	
	private int mReloadGridCount = 0;
	private int mReloadGridSplit = 0;
	private int mReloadGridStyle = 0;
	
	private boolean mIsCollageEditMode = false;
	private boolean mIsEditMode = false;
	
	/**
	 * Decode entries exist only for source files found on disk, so the list can be shorter than
	 * the grid count.
	 */
	private ArrayList<PhotoRetouching.DecodeInfo> mDecodeInfoItemsTemp = new ArrayList<PhotoRetouching.DecodeInfo>();
	
	private MultiGridCollage mMultiGridCollage;
	private Collage mCollage;
	private MultigridDetailedInfo mDetailedInfo = new MultigridDetailedInfo();
	
	private Context mContext = null;
	/**
	 * Indexed by grid position, so the slot of a missing file stays null.
	 */
	private String[] mReloadedPathList = new String[THUMB_VIEW_TOTAL_NUM - 1];
	
	public MultiGridReloadManager(Context context){
		mContext = context;
	}
	
	/**
	 * Returns the draw order of the cells, starting as the identity 0..3. In grid mode, each slot
	 * i is overwritten with ROI i's level. In StyleA mode the identity comes back unchanged.
	 */
	public int[] loadCollageData(String filepath){
		int[] orderList = new int[THUMB_DRAW_TOTAL_NUL];
		
		for (int i = 0; i < orderList.length; i++) {
			orderList[i] = i;
		}
		
		if (mIsCollageEditMode) {
			if (mCollage != null) {
				mCollage = null;
			}
			// A new engine is built for each load instead of reusing the previous one.
			mCollage = new Collage(mContext);
			mCollage.loadCollage(filepath);
			return orderList;
		}else{
			if (mMultiGridCollage != null) {
				mMultiGridCollage = null;
			}
			mMultiGridCollage = new MultiGridCollage();
			mMultiGridCollage.load(filepath);
			
			for (int i = 0; i < mMultiGridCollage.getROICount(); i++) {
				MultiGridROINode imageNodeROI = mMultiGridCollage.getROIInfo(i);
				orderList[i] = imageNodeROI.getLevel();
			}
			
			// Parses count and style from the loaded collage into mDetailedInfo, where
			// LoadMultiGridInfo reads them.
			mDetailedInfo.setByteBuffer(mMultiGridCollage.getDetailedInfo());
		}
		
		return orderList;
	}
	
	/**
	 * Returns the same constant whatever count is passed in.
	 */
	public int getReloadGridSplit(int ReloadGridCount) {
		return 738197504;
	}
	
	public void LoadMultiGridInfo(Intent intent) {
		// Relies on loadCollageData having already run in the same mode, because the loaded
		// objects are read here without checks.
		if (mIsCollageEditMode) {
			mReloadGridCount = mCollage.getAllImageROI().getCount();
			mReloadGridSplit = getReloadGridSplit(mReloadGridCount);
			// StyleA collages get a fixed style value instead of one read from the file.
			mReloadGridStyle = 505413632;
			
			for(int i = 0; i < mReloadGridCount; i++) {
				String path = mCollage.getAllImageROI().getImageFilePath(i);
				File file = new File(path);
				if (file.exists()) {
					PhotoRetouching.DecodeInfo dInfo = new PhotoRetouching.DecodeInfo();
					
					// A content Uri is looked up for the file, and the entry is marked with isUri
					// along with its path.
					Uri uri = QuramUtil.getImageContentUri(mContext, file);
					dInfo.uri = uri;
					dInfo.isUri = true;
					dInfo.path = path;
					mDecodeInfoItemsTemp.add(dInfo);
					mReloadedPathList[i] = dInfo.path;
				}
			}
		}else{
			// Grid mode takes the count and style from the detailed info parsed during
			// loadCollageData.
			mReloadGridCount = mDetailedInfo.getGridCount();
			mReloadGridSplit = getReloadGridSplit(mReloadGridCount);
			mReloadGridStyle = mDetailedInfo.getStyle();
			
			for(int i = 0; i < mReloadGridCount; i++) {
				String path = mMultiGridCollage.getROIInfo(i).getFilePath();
				File file = new File(path);
				if(file.exists()) {
					PhotoRetouching.DecodeInfo dInfo = new PhotoRetouching.DecodeInfo();
					
					Uri uri = QuramUtil.getImageContentUri(mContext, file);
					dInfo.uri = uri;
					dInfo.isUri = true;
					dInfo.path = path;
					mDecodeInfoItemsTemp.add(dInfo);
					mReloadedPathList[i] = dInfo.path;
				}
			}
		}
	}
	
	/**
	 * Returns true only when EDIT_URI is present. Otherwise it clears mIsEditMode and leaves
	 * mIsCollageEditMode unchanged.
	 */
	public boolean setIsEditMode(Intent intent) {
		mIsEditMode = false;
		
		// An edit URI in the intent means an existing collage is being edited
		if (intent.getStringExtra("EDIT_URI") != null) {
			// Calling equals on the literal keeps a missing COLLAGE_TYPE from throwing; a missing
			// type then selects grid mode.
			if("StyleA".equals(intent.getStringExtra("COLLAGE_TYPE")))
				mIsCollageEditMode = true;
			else
				mIsCollageEditMode = false;
				
			mIsEditMode = true;
			
			return true;
		}
		return false;
	}
	
	public boolean getIsEditMode() {
		return mIsEditMode;
	}
	
	public void setIsEditMode(boolean isEdit) {
		mIsEditMode = isEdit;
	}
	
	public void setCollageEditMode(boolean isEdit) {
		mIsCollageEditMode = isEdit;
	}
	
	public Collage getCollage() {
		return mCollage;
	}
	
	public MultigridDetailedInfo getDetailedInfo() {
		return mDetailedInfo;
	}
	
	public String[] getReloadedPathList() {
		return mReloadedPathList;
	}
	
	public String getReloadedPathList(int index) {
		return mReloadedPathList[index];
	}
	
	public ArrayList<PhotoRetouching.DecodeInfo> getDecodeInfoList() {
		return mDecodeInfoItemsTemp;
	}
	
	public int getReloadGridStyle() {
		return mReloadGridStyle;
	}
	
	public int getReloadGridSplit() {
		return mReloadGridSplit;
	}
	
	public int getReloadGridCount() {
		return mReloadGridCount;
	}
	
	/**
	 * This must be the last call, because it nulls mDetailedInfo, mDecodeInfoItemsTemp and
	 * mReloadedPathList, which other methods use unchecked.
	 */
	public void destroy() {
		if (mMultiGridCollage != null) {
			mMultiGridCollage = null;
		}
		
		if (mCollage != null) {
			mCollage.clear();
			mCollage = null;
		}
		
		if (mDetailedInfo != null) {
			mDetailedInfo.destroy();
			mDetailedInfo = null;
		}
		
		if (mDecodeInfoItemsTemp != null) {
			// Each entry's bitmaps are recycled and its task and tray button links cleared before
			// the list itself is dropped.
			for (PhotoRetouching.DecodeInfo item : mDecodeInfoItemsTemp) {
				item.image = QuramUtil.recycleBitmap(item.image);
				item.thumbnail = QuramUtil.recycleBitmap(item.thumbnail);
				item.task = null;
				item.trayButton = null;
			}
			
			mDecodeInfoItemsTemp = null;
		}
		
		mReloadedPathList = null;
	}
}
