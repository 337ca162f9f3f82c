/*
 * Keeps four image slots for a multi-image grid, each pairing a WorkspaceView found in the current
 * view group with an ImageInfo and a main flag; slot 0 starts as the main slot. The constructor
 * builds the slots, binds their views through setWorkspaceView and publishes itself as the shared
 * instance that getInstance returns. changeSplit packs the loaded images into the leading slots
 * for the layout chosen by Mode.get(), moves the main image toward slot 0 in the two- and
 * three-image layouts, clears slots past the layout's count and then rebinds the views. The other
 * methods find a slot by index, by view reference or by view id, and pass draw state through to
 * the bound view.
 */
package com.sec.android.mimage.photoretouching.common;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.sec.android.mimage.photoretouching.Mode;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.WorkSpace;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;

public class MultigridImageInfo {

	/**
	 * Shared instance, reassigned by every constructor call and by every changeSplit; getInstance
	 * builds a new one only while this is null.
	 */
	static private MultigridImageInfo mMultgridImageInfo = null;
	
	// save information for initialize
	static private ImageInfo mWorkspaceImageInfo = null;
	/**
	 * These statics are overwritten by each constructor call and read back by getInstance, so a
	 * lazily built instance reuses the last workspace, action, view group and reference image
	 * info; setViewGroup and changeSplit also replace mViewGroup.
	 */
	static private View mViewGroup = null;
	static private WorkSpace mWorkSpace = null;
	static private int mAction = 0;

	private boolean mIsInit = false;
	
	/**
	 * Holds slots in fixed order: in setWorkspaceView, index 0 to 3 binds to image1 to image4.
	 */
	private ArrayList<MultigridViewProperty> mImageDataList = null;
	/**
	 * The cap is a pixel count, 640*640 = 409600, and getMaxSize returns it.
	 */
	public final int MAX_SIZE = 640*640;
	/**
	 * Synchronized, so two threads racing on the first call cannot both construct; a constructor
	 * run elsewhere replaces the instance anyway.
	 */
	public static synchronized MultigridImageInfo getInstance(){
		if(mMultgridImageInfo == null){
			mMultgridImageInfo = new MultigridImageInfo(mWorkSpace, mAction, mViewGroup, mWorkspaceImageInfo);
		}
		return mMultgridImageInfo;
	}
	
	
	public MultigridImageInfo(WorkSpace workSpace, int action, View viewGroup, ImageInfo imageInfo) {
		
		mImageDataList = new ArrayList<MultigridViewProperty>();
		mAction = action;
		mViewGroup = viewGroup;
		mWorkSpace =  workSpace;
		mWorkspaceImageInfo = imageInfo;

		// Exactly four slots are made, and only slot 0 gets the main flag; each ImageInfo is new
		// and has its own main flag set false, which is separate from the slot's mIsMainImage.
		for (int i = 0; i < 4; i++) {
				MultigridViewProperty mProperty = new MultigridViewProperty();
				if (i == 0)
					mProperty.setMainImage();
				mProperty.mImageInfo = new ImageInfo();
				mProperty.mImageInfo.setMainFlag(false);
				mImageDataList.add(mProperty);
		}

		// Views are bound before the instance is published, so getInstance never hands out slots
		// without a lookup attempt.
		setWorkspaceView();
		mIsInit = true;
		{
			mMultgridImageInfo = this;
		}
		mIsInit = false;
	}
	
	//////////////////////// set image info  swap image info ///////////////////////////////////////////
	
	public void changeSplit(View viewGroup) {
		
		mViewGroup = viewGroup;
		int dataSize = mImageDataList.size();
		
		// Only the listed layout modes rearrange slots; in any other mode the switch does nothing,
		// but the views are still rebound below.
		switch (Mode.get()) {
		
		// two-image layouts
		case 771:
		case 4867: {
			 
			// Trace with slots [empty, empty, A main, B]: slot 0 swaps with A's slot, giving [A
			// main, empty, empty, B]; slot 1 then skips empty slot 2 and pulls B from slot 3; the
			// loop at the end clears slots 2 and 3.
			for (int i = 0; i < 2; i++) {

				if (i == 0) {
					ImageInfo iInfo = mImageDataList.get(i).getImageInfo();
					// Slot 0 is filled only from a later slot flagged main. If no later slot is
					// main, slot 0 stays empty and gets no canvas.
					if (iInfo.getImageBuff() == null) { // first empty
						for (int j = i + 1; j < dataSize; j++) {
							if (mImageDataList.get(j).isMainImage()) {
								// Slot 0 is empty here, so its null buffer and bitmap move to the
								// main slot in the swap, which leaves that slot empty.
								int[] buffCopy = iInfo.getImageBuff();
								Bitmap copyBitmap = iInfo.getImageBitmap();
								int width = iInfo.getImageWidth();
								int height = iInfo.getImageHeight();

								ImageInfo tiInfo = mImageDataList.get(j)
										.getImageInfo();
								iInfo.changeImageBuff(tiInfo.getImageBuff(),
										tiInfo.getImageBitmap(),
										tiInfo.getImageWidth(),
										tiInfo.getImageHeight());
								// The canvas is set up for the current mode and this slot's view
								// id only after the slot's content is final.
								iInfo.setMultigridViewCanvas(Mode.get(), mImageDataList.get(i).mWorkspaceView.getId());
								tiInfo.changeImageBuff(buffCopy, copyBitmap,
										width, height);

								// Main flags are swapped together with the content, so the flag
								// stays with the image.
								boolean tb = mImageDataList.get(i).mIsMainImage;
								mImageDataList.get(i).mIsMainImage = mImageDataList.get(j).mIsMainImage;
								mImageDataList.get(j).mIsMainImage = tb;
								break;
							} 
						}
					} else {
						
						iInfo.setMultigridViewCanvas(Mode.get(), mImageDataList.get(i).mWorkspaceView.getId());
					}

				} else {
						ImageInfo iInfo = mImageDataList.get(i).getImageInfo();
						if (iInfo.getImageBuff() == null) { // first empty
							// Takes the first later non-empty slot, so images keep their relative
							// order.
							for (int j = i + 1; j < dataSize; j++) {
								ImageInfo tiInfo = mImageDataList.get(j).getImageInfo();
								if (tiInfo.getImageBuff() != null) {
									iInfo.changeImageBuff(tiInfo.getImageBuff(),
											tiInfo.getImageBitmap(),
											tiInfo.getImageWidth(),
											tiInfo.getImageHeight());
									iInfo.setMultigridViewCanvas(Mode.get(), mImageDataList.get(i).mWorkspaceView.getId());

									// The source slot is emptied and cleared so later passes see
									// it as empty, which makes this a move rather than a copy.
									tiInfo.changeImageBuff(null, null, 0, 0);
									tiInfo.clear();

									boolean tb = mImageDataList.get(i).mIsMainImage;
									mImageDataList.get(i).mIsMainImage = mImageDataList.get(j).mIsMainImage;
									mImageDataList.get(j).mIsMainImage = tb;
									break;
								} 
							}
						} else {
							iInfo.setMultigridViewCanvas(Mode.get(), mImageDataList.get(i).mWorkspaceView.getId());
						}
				}
			}

			// Slots beyond the two shown are cleared, and any images still in them are dropped.
			for (int i = 2; i < dataSize; i++) {
				ImageInfo iInfo = mImageDataList.get(i).getImageInfo();
				iInfo.clear();
			}

			break;
		}
		// three-image layout
		case 8963: {

			for (int i = 0; i < 3; i++) {

				if (i == 0) {
					ImageInfo iInfo = mImageDataList.get(i).getImageInfo();

					// If slot 0 already holds the main image, its canvas is set now; the search
					// below then finds no other main slot if only one slot is flagged.
					if (mImageDataList.get(i).isMainImage() && iInfo.getImageBuff() != null) {
						iInfo.setMultigridViewCanvas(Mode.get(), mImageDataList.get(i).mWorkspaceView.getId());
					}
					// Unlike the two-image case, slot 0 swaps with the first later main slot even
					// when slot 0 already holds an image, so the displaced image ends up where the
					// main image was.
					for (int j = i + 1; j < dataSize; j++) {
						if (mImageDataList.get(j).isMainImage()) { // top
																	// image
							int[] buffCopy = iInfo.getImageBuff();
							Bitmap copyBitmap = iInfo.getImageBitmap();
							int width = iInfo.getImageWidth();
							int height = iInfo.getImageHeight();

							ImageInfo tiInfo = mImageDataList.get(j).getImageInfo();
							iInfo.changeImageBuff(tiInfo.getImageBuff(),
									tiInfo.getImageBitmap(), tiInfo.getImageWidth(),
									tiInfo.getImageHeight());
							iInfo.setMultigridViewCanvas(Mode.get(), mImageDataList.get(i).mWorkspaceView.getId());
							tiInfo.changeImageBuff(buffCopy, copyBitmap, width,
									height);

							boolean tb = mImageDataList.get(i).mIsMainImage;
							mImageDataList.get(i).mIsMainImage = mImageDataList.get(j).mIsMainImage;
							mImageDataList.get(j).mIsMainImage = tb;
							break;
						} 
					}

				} else {
					ImageInfo iInfo = mImageDataList.get(i).getImageInfo();
					if (iInfo.getImageBuff() == null) { // first empty
						for (int j = i + 1; j < dataSize; j++) {
							ImageInfo tiInfo = mImageDataList.get(j).getImageInfo();
							if (tiInfo.getImageBuff() != null) {
								iInfo.changeImageBuff(tiInfo.getImageBuff(),
										tiInfo.getImageBitmap(),
										tiInfo.getImageWidth(),
										tiInfo.getImageHeight());
								iInfo.setMultigridViewCanvas(Mode.get(), mImageDataList.get(i).mWorkspaceView.getId());

								tiInfo.changeImageBuff(null, null, 0, 0);
								tiInfo.clear();

								boolean tb = mImageDataList.get(i).mIsMainImage;
								mImageDataList.get(i).mIsMainImage = mImageDataList.get(j).mIsMainImage;
								mImageDataList.get(j).mIsMainImage = tb;
								break;
							} 
						}
					} else {
						iInfo.setMultigridViewCanvas(Mode.get(), mImageDataList.get(i).mWorkspaceView.getId());
					}
				}
			}

			// Only slot 3 lies past this layout, so only slot 3 is cleared.
			for (int i = 3; i < dataSize; i++) {
				ImageInfo iInfo = mImageDataList.get(i).getImageInfo();
				iInfo.clear();
			}
			break;
		}

		// four-image layout
		case 13059: {
			// The four-image layout only compacts slots and does not move the main image; trace
			// with [A, empty, B, C]: slot 1 pulls B, slot 2 is now empty and pulls C, giving [A,
			// B, C, empty].
			for (int i = 0; i < 4; i++) {
				ImageInfo iInfo = mImageDataList.get(i).getImageInfo();
				if (iInfo.getImageBuff() == null) { // first empty
					for (int j = i + 1; j < dataSize; j++) {
						ImageInfo tiInfo = mImageDataList.get(j).getImageInfo();
						if (tiInfo.getImageBuff() != null) {
							iInfo.changeImageBuff(tiInfo.getImageBuff(),
									tiInfo.getImageBitmap(),
									tiInfo.getImageWidth(),
									tiInfo.getImageHeight());
							iInfo.setMultigridViewCanvas(Mode.get(), mImageDataList.get(i).mWorkspaceView.getId());
							tiInfo.changeImageBuff(null, null, 0, 0);
							tiInfo.clear();

							boolean tb = mImageDataList.get(i).mIsMainImage;
							mImageDataList.get(i).mIsMainImage = mImageDataList.get(j).mIsMainImage;
							mImageDataList.get(j).mIsMainImage = tb;
							break;
						} 
					}
				} else {
					iInfo.setMultigridViewCanvas(Mode.get(), mImageDataList.get(i).mWorkspaceView.getId());
				}
			}
			
			break;
		}
		
		}
		
		// The rebinding follows the rearrangement, so each slot's view and resource id match the
		// new view group passed in.
		setWorkspaceView();
		mIsInit = true;
		{
			mMultgridImageInfo = this;
		}
		mIsInit = false;
	}

	

	public int getAction(){
		return mAction;
	}
	
	/**
	 * Only the stored group changes; slot views are not looked up again until setWorkspaceView or
	 * changeSplit runs.
	 */
	public void setViewGroup(View viewGroup){
		
		mViewGroup = viewGroup;
	}
	
	/**
	 * Only the slot whose resource id matches resID is given the imageInfo object.
	 */
	public void setImageInfo(int resID, ImageInfo imageInfo){
	
		// Each slot whose id matches has its ImageInfo replaced by this same object; if none
		// match, nothing changes.
		for (int mImagePropertyIndex = 0; mImagePropertyIndex < mImageDataList.size(); mImagePropertyIndex++) {
			MultigridViewProperty mMultigridViewProperty = mImageDataList.get(mImagePropertyIndex);
			if (mMultigridViewProperty.mResID == resID) {
				mMultigridViewProperty.mImageInfo = imageInfo;
			}
		}
	}


	///////////////// Workspace view handler ///////////////////////////////////////////

	public void setWorkspaceView() {
	
		for (int mImagePropertyIndex = 0; mImagePropertyIndex < mImageDataList.size(); mImagePropertyIndex++) {
				QuramUtil.LogD("bigheadk, setWorkspaceView() = " + mImageDataList.size());
			MultigridViewProperty mMultigridViewProperty = mImageDataList.get(mImagePropertyIndex);
			if (mMultigridViewProperty != null) {
				// When no group is stored, the workspace is asked to supply one, and the lookups
				// below rely on mViewGroup being set after that call.
				if(mViewGroup == null) {
					mWorkSpace.setMultigridViewGroup();
				}
					mMultigridViewProperty.mWorkspaceView = null;
					if (mImagePropertyIndex == 0) {
						mMultigridViewProperty.mWorkspaceView = (WorkspaceView) mViewGroup.findViewById(R.id.image1);
						// The resource id is updated only when the view is found, so a slot whose
						// view is missing keeps its earlier id.
						if (mMultigridViewProperty.mWorkspaceView != null) {
							mMultigridViewProperty.mResID = R.id.image1;
						}
					} else if (mImagePropertyIndex == 1) {
						mMultigridViewProperty.mWorkspaceView = (WorkspaceView) mViewGroup.findViewById(R.id.image2);
						if (mMultigridViewProperty.mWorkspaceView != null) {
							mMultigridViewProperty.mResID = R.id.image2;
						}
					} else if (mImagePropertyIndex == 2) {
						mMultigridViewProperty.mWorkspaceView = (WorkspaceView) mViewGroup.findViewById(R.id.image3);
						if (mMultigridViewProperty.mWorkspaceView != null) {
							mMultigridViewProperty.mResID = R.id.image3;
						}
					} else if (mImagePropertyIndex == 3) {
						mMultigridViewProperty.mWorkspaceView = (WorkspaceView) mViewGroup.findViewById(R.id.image4);
						if (mMultigridViewProperty.mWorkspaceView != null) {
							mMultigridViewProperty.mResID = R.id.image4;
						}
					}
					
					// Every slot takes its orientation from the reference image info saved at
					// construction.
					mMultigridViewProperty.mImageInfo.setPortrait(mWorkspaceImageInfo.isPortrait());
			}
		}
	}

	/**
	 * Unlike setWorkspaceView, this destroys each slot's old view before looking up the new one,
	 * and it assigns the resource id even when the lookup returns null.
	 */
	public void setWorkspaceViewImageInfo_init_by()
	{
		
		for (int mImagePropertyIndex = 0; mImagePropertyIndex < mImageDataList.size(); mImagePropertyIndex++) {
			MultigridViewProperty mMultigridViewProperty = mImageDataList.get(mImagePropertyIndex);
			
			if (mMultigridViewProperty.mWorkspaceView != null) {
				mMultigridViewProperty.mWorkspaceView.getScaleViewWidth();
				mMultigridViewProperty.mWorkspaceView.getScaleViewHeight();
				mMultigridViewProperty.mWorkspaceView.Destroy();
			}
				mMultigridViewProperty.mWorkspaceView = null;
				
				if (mImagePropertyIndex == 0) {
					mMultigridViewProperty.mWorkspaceView = (WorkspaceView) mViewGroup.findViewById(R.id.image1);
					mMultigridViewProperty.mResID = R.id.image1;
				} else if (mImagePropertyIndex == 1) {
					mMultigridViewProperty.mWorkspaceView = (WorkspaceView) mViewGroup.findViewById(R.id.image2);
					mMultigridViewProperty.mResID = R.id.image2;
				} else if (mImagePropertyIndex == 2) {
					mMultigridViewProperty.mWorkspaceView = (WorkspaceView) mViewGroup.findViewById(R.id.image3);
					mMultigridViewProperty.mResID = R.id.image3;
				} else if (mImagePropertyIndex == 3) {
					mMultigridViewProperty.mWorkspaceView = (WorkspaceView) mViewGroup.findViewById(R.id.image4);
					mMultigridViewProperty.mResID = R.id.image4;
				}

				mMultigridViewProperty.mImageInfo.setPortrait(mWorkspaceImageInfo.isPortrait());
				WorkspaceView mWorkspreView = mMultigridViewProperty.mWorkspaceView;
				
		}
	}
	

	public void initImage(int posCurView){
		for (int mImagePropertyIndex = 0; mImagePropertyIndex < mImageDataList.size(); mImagePropertyIndex++) {
			
			MultigridViewProperty mMultigridViewProperty = mImageDataList.get(mImagePropertyIndex);

			// Slots without a bound view are skipped; every other view gets the draw bitmap,
			// including null.
			if (mMultigridViewProperty.mWorkspaceView != null) {
				mMultigridViewProperty.mWorkspaceView.setImageBitmap(mMultigridViewProperty.mImageInfo.getDrawBitmap());
			}
		}
	}
	
	public void setStatus(int posCurView){
		
	}

	/**
	 * Only views whose slot has no draw bitmap are cleared, and every bound view is invalidated so
	 * it redraws.
	 */
	public void setOtherInitImage() {
		int dataSize = mImageDataList.size();
		for (int i = 0; i < dataSize; i++) {

			MultigridViewProperty mMultigridViewProperty = mImageDataList.get(i);
			if (mMultigridViewProperty.mWorkspaceView != null) {
				if (mMultigridViewProperty.mImageInfo.getDrawBitmap() == null) {
					mMultigridViewProperty.mWorkspaceView.setImageBitmap(null);
				}
				mMultigridViewProperty.mWorkspaceView.invalidate();
			}

		}
	}

	/**
	 * The slot must have a bound view, because there is no null check on mWorkspaceView.
	 */
	public void initImage(MultigridViewProperty mMultigridViewProperty) {
		if (mMultigridViewProperty.mImageInfo.getDrawBitmap() == null) {
			mMultigridViewProperty.mWorkspaceView.setImageBitmap(null);
		} else
			mMultigridViewProperty.mWorkspaceView.setImageBitmap(mMultigridViewProperty.mImageInfo.getDrawBitmap());
	}
	
	public WorkspaceView getWorkspaceView(int propertyIdx){
		
		WorkspaceView mView = null;
		// An index of -1 returns null; any other index outside 0..size-1 makes ArrayList.get throw
		// IndexOutOfBoundsException.
		if (propertyIdx != -1) {
				MultigridViewProperty  mMultigridViewProperty = mImageDataList.get(propertyIdx);
				mView = mMultigridViewProperty.mWorkspaceView;
			}
		
		return mView;
		
	}

	
	/**
	 * Returns -1 only when the list is null; after destroy it returns 0.
	 */
	public int getPropertySize() {
		int ret = -1;
		if (mImageDataList != null)
			ret = mImageDataList.size();
		return ret;
	}

	public void destroy() {
		// Removing index 0 on each pass shifts the rest down, so i stays 0 until the list is
		// empty; each view is destroyed and each image info cleared.
		for (int i = 0; i < mImageDataList.size();) {
			MultigridViewProperty mMultigridViewProperty = mImageDataList.remove(i);
			if (mMultigridViewProperty.mWorkspaceView != null)
				mMultigridViewProperty.mWorkspaceView.Destroy();
			
			mMultigridViewProperty.mImageInfo.clear();
		}
	}

	public int getMaxSize(){
		
		return MAX_SIZE;
	}
	
	public ImageInfo getFirstImageInfo(){

			int firstIndex = 0;
			MultigridViewProperty mImageProperty = mImageDataList.get(firstIndex);
			return mImageProperty.mImageInfo;
	
	}
	
	/**
	 * Matches on the view's own id rather than the stored mResID, returns the first match or -1,
	 * and needs every slot to have a bound view.
	 */
	public int getPropertyIdx(int resID){
		int viewSize = mImageDataList.size();
		int propertyIdx = -1;
		for(int i = 0; i < viewSize; i++){
			if(mImageDataList.get(i).mWorkspaceView.getId() == resID){
				propertyIdx = i;
				break;
			}
		}
		return propertyIdx;
	}
	
	public int getFirstResID(){

			int firstIndex = 0;
			MultigridViewProperty mImageProperty = mImageDataList.get(firstIndex);
			return mImageProperty.mResID;
	}

	public int gettResID(int propertyIdx){
		int ret = -1;

		MultigridViewProperty mImageProperty = mImageDataList.get(propertyIdx);
		ret = mImageProperty.mResID;
		return ret;
	}
	
	public ImageInfo getImageInfo(int propertyIdx){
		
		ImageInfo mImageInfo = null;

		MultigridViewProperty mMultigridViewProperty = mImageDataList.get(propertyIdx);
		mImageInfo = mMultigridViewProperty.mImageInfo;
		return mImageInfo;
		
	}
	
	/**
	 * Looks the slot up by view reference through getIdx and returns null when no slot holds that
	 * exact view.
	 */
	public MultigridViewProperty getMultigridViewProperty(WorkspaceView workSpaceView){

		MultigridViewProperty  mMultigridViewProperty = null;
		int propertyIdx = getIdx(workSpaceView);
		if (propertyIdx != -1) {
				mMultigridViewProperty = mImageDataList.get(propertyIdx);
		}
		
		return mMultigridViewProperty;
		
	}

	public MultigridViewProperty getMultigridViewProperty(int propertyIdx){

		return mImageDataList.get(propertyIdx);
		
	}
	
	public ImageInfo getImageInfo(WorkspaceView workSpaceView){

		ImageInfo mImageInfo = null;
		int propertyIdx = getIdx(workSpaceView);
		if (propertyIdx != -1) {
				MultigridViewProperty  mMultigridViewProperty = mImageDataList.get(propertyIdx);
				mImageInfo = mMultigridViewProperty.mImageInfo;
		}
		
		return mImageInfo;
		
	}
	
	/**
	 * Compares references with ==, so only the same view object matches, and a null argument
	 * matches the first slot whose view is null.
	 */
	private int getIdx(WorkspaceView workSpaceView){
		
		int ret = -1;
		
		int size = mImageDataList.size();
		for(int i = 0; i < size; i++){
			if(mImageDataList.get(i).mWorkspaceView == workSpaceView){
				ret = i;
				break;
			}
		}
		
		return ret;
	}
	
	
	public boolean getIsMain(int propertyIdx) {
		   
		   MultigridViewProperty  mImageProperty = mImageDataList.get(propertyIdx);
		   return mImageProperty.isMainImage();
	  }
	 

	/**
	 * These pass-through getters need the slot at propertyIdx to have a bound view.
	 */
	public float getDrawScale(int propertyIdx) {

		MultigridViewProperty mMultigridViewProperty = mImageDataList.get(propertyIdx);
		return mMultigridViewProperty.mWorkspaceView.getDrawScale();
	}
	
	public int getDrawTransX(int propertyIdx) {
		MultigridViewProperty  mImageProperty = mImageDataList.get(propertyIdx);
		return mImageProperty.mWorkspaceView.getDrawTransX();
	}
	
	public int getDrawTransY(int propertyIdx) {
		MultigridViewProperty  mImageProperty = mImageDataList.get(propertyIdx);
		return mImageProperty.mWorkspaceView.getDrawTransY();
	}
	
	public Rect getDrawRoi(int propertyIdx) {

		MultigridViewProperty  mImageProperty = mImageDataList.get(propertyIdx);
		return mImageProperty.mWorkspaceView.getDrawRoi();
	}
	

	// inner class
	public class MultigridViewProperty {
		
		/**
		 * Set and replaced by setWorkspaceView and setWorkspaceViewImageInfo_init_by.
		 */
		private WorkspaceView mWorkspaceView = null;
		/**
		 * Stays 0 until a view lookup for this slot succeeds.
		 */
		private int mResID;
		private ImageInfo mImageInfo = null;
		/**
		 * changeSplit swaps this field directly between slots, alongside the image content.
		 */
		private boolean mIsMainImage = false;
		
		public MultigridViewProperty() {

		}
		
		public ImageInfo getImageInfo(){

			return mImageInfo;}
		public int getResID(){

			return mResID;}
		public WorkspaceView getWorkspaceView(){

			return mWorkspaceView;}
		public void setMainImage(){

			mIsMainImage = true;
		}
		
		public void diableMainImage(){

			mIsMainImage = false;
		}
		
		public boolean isMainImage(){

			return mIsMainImage;
		}
		
		/**
		 * After this, callers that read mImageInfo, such as setWorkspaceView or destroy, would
		 * dereference null for this slot.
		 */
		public void deleteImageInfo(){

			mImageInfo = null;
		}
	}

}
