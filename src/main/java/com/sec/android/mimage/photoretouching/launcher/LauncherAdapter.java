/*
 * Pages a grid of up to 45 image thumbnails, 15 per page, for the launcher's ViewPager and turns
 * taps into requests to open images. mImageData holds one slot per thumbnail index. setPageView
 * fills a page's slots when the page is instantiated, and setImageUri and setThumbnailBitmap
 * update them later; setThumbnailBitmap may be called off the UI thread. A plain tap opens one
 * image. A long press enters multi-selection, where taps toggle URIs in the eight-slot mMultiData
 * until doneMultiSelection hands them to the activity or cancelMultiSelection clears them. Most
 * methods index mImageData without null checks, so initImageData must have created the slots
 * first.
 */
package com.sec.android.mimage.photoretouching.launcher;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;

public class LauncherAdapter extends PagerAdapter implements View.OnClickListener, View.OnLongClickListener {
		
	/**
	 * Size of mMultiData. A toast warns when all slots are full, and further additions are dropped
	 * because no free slot remains.
	 */
	private static final int MAX_MULTIPLE_SELECTION = 8;
	private LauncherActivity mLauncherActivity = null;
	private LinearLayout mCurrentLinearLayout = null;
	/**
	 * One slot per thumbnail index across all pages. The bound 45 is hard-coded in the loops, and
	 * setPageView indexes by thumbnail number, so mNumThumbCount must stay at or below 45.
	 */
	private ImageViewData[] mImageData = new ImageViewData [45];
	private int mNumThumbCount = 0;
	/**
	 * Stays -1 until a thumbnail frame gains focus.
	 */
	private int mCurrentFocusIndex = -1;
	private boolean mNoImageState = false;
	/**
	 * True while multi-selection mode is active. A long press sets it; done and cancel clear it.
	 */
	private boolean mLongPress = false;
	private MultiSelectionData[] mMultiData = new MultiSelectionData[MAX_MULTIPLE_SELECTION];
	
	/**
	 * Per-page view ids. Slot i uses entry i % 15, so every page reuses the same 15 ids inside its
	 * own inflated layout.
	 */
	private int[] mImageViewRes = new int [] {
		    R.id.imageview0,
		    R.id.imageview1,
		    R.id.imageview2,
		    R.id.imageview3,
		    R.id.imageview4,
		    R.id.imageview5,
		    R.id.imageview6,
		    R.id.imageview7,
		    R.id.imageview8,
		    R.id.imageview9,
		    R.id.imageview10,
		    R.id.imageview11,
		    R.id.imageview12,
		    R.id.imageview13,
		    R.id.imageview14,
	};
	
	private int[] mFrameViewRes = new int[] {
		    R.id.imageframe0,
		    R.id.imageframe1,
		    R.id.imageframe2,
		    R.id.imageframe3,
		    R.id.imageframe4,
		    R.id.imageframe5,
		    R.id.imageframe6,
		    R.id.imageframe7,
		    R.id.imageframe8,
		    R.id.imageframe9,
		    R.id.imageframe10,
		    R.id.imageframe11,
		    R.id.imageframe12,
		    R.id.imageframe13,
		    R.id.imageframe14,
	};
	
	private int[] mImagebackgroundRes = new int[] {
		    R.id.imagebackground0,
		    R.id.imagebackground1,
		    R.id.imagebackground2,
		    R.id.imagebackground3,
		    R.id.imagebackground4,
		    R.id.imagebackground5,
		    R.id.imagebackground6,
		    R.id.imagebackground7,
		    R.id.imagebackground8,
		    R.id.imagebackground9,
		    R.id.imagebackground10,
		    R.id.imagebackground11,
		    R.id.imagebackground12,
		    R.id.imagebackground13,
		    R.id.imagebackground14,
	};
	
	private int[] mThumbnailFrameLayout = new int[] {
		    R.id.launcher_thumbnail0,
		    R.id.launcher_thumbnail1,
		    R.id.launcher_thumbnail2,
		    R.id.launcher_thumbnail3,
		    R.id.launcher_thumbnail4,
		    R.id.launcher_thumbnail5,
		    R.id.launcher_thumbnail6,
		    R.id.launcher_thumbnail7,
		    R.id.launcher_thumbnail8,
		    R.id.launcher_thumbnail9,
		    R.id.launcher_thumbnail10,
		    R.id.launcher_thumbnail11,
		    R.id.launcher_thumbnail12,
		    R.id.launcher_thumbnail13,
		    R.id.launcher_thumbnail14,
	};
	
	/**
	 * On focus, records which slot's frame layout has focus and whether that slot lacks an image
	 * view. On both focus gain and focus loss, it clears that slot's background.
	 */
	private View.OnFocusChangeListener FCL = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Stays 0, and setBackgroundResource(0) removes the background.
			int nResourceId = 0;
			// If v matches no slot, nIndex stays 0, so slot 0's background is the one cleared.
			int nIndex = 0;
			if (hasFocus) {
				for (int i = 0; i < 45; i++) {
					if ((mImageData[i].frameLayout != null) && (v == mImageData[i].frameLayout)) {						
						if(mImageData[i].imageView == null) {
							mNoImageState = true;
						} else {
							mNoImageState = false;
						}
						mCurrentFocusIndex = i;
						nIndex = i;
						break;
					}
				}
			} else {
				for (int i = 0; i < 45; i++) {
					if ((mImageData[i].frameLayout != null) && (v == mImageData[i].frameLayout)) {
						nIndex = i;
						break;
					}
				}
			}
			if(mImageData[nIndex].backgroundView != null) {
				mImageData[nIndex].backgroundView.setBackgroundResource(nResourceId);
			}
		}
	};	
		
	/**
	 * thumbCount drives getCount and how many slots each page binds. With isAddPage set, the
	 * activity's getThumbnail(0, 45) runs only after all slots exist.
	 */
	public LauncherAdapter(LauncherActivity launcherActivity, int thumbCount, boolean isAddPage) {
		mLauncherActivity = launcherActivity;
		mNumThumbCount = thumbCount;
		initImageData();
		if (isAddPage)
			mLauncherActivity.getThumbnail(0, 45);
	}
	
	/**
	 * Fills every slot with an empty object rather than leaving nulls, because the loops elsewhere
	 * dereference mImageData[i] directly. Calling it again drops any bound views and selections.
	 */
	public void initImageData() {
		for (int i = 0; i < 45; i++) {
			mImageData[i] = new ImageViewData(null, null, null, null, null);
			mImageData[i].isFlagData = false;
		}
		
		for (int i = 0; i < MAX_MULTIPLE_SELECTION; i++) {
			mMultiData[i] = new MultiSelectionData(null, null);
		}
	}
	
	/**
	 * Counts selection slots with a non-null uri; a slot holding only a view is not counted.
	 */
	public int getMultiSelectCount() {
		int ret = 0;
		MultiSelectionData multiData;
		for (int i = 0; i < MAX_MULTIPLE_SELECTION; i++) {
			multiData = mMultiData[i];
			if (multiData.uri != null) {
				ret++;
			}
		}
		return ret;
	}
	
	public int getCurrentFocusIndex() {
		return mCurrentFocusIndex;
	}
	
	public LinearLayout getCurrentLinearLayout() {
		return mCurrentLinearLayout;
	}
	
	public boolean getNoImageState() {
		return mNoImageState;
	}
	
	/**
	 * Returns the slot as stored, which is null for slots that destroy has cleared. position must
	 * be 0 to 44, or the array access throws.
	 */
	public ImageViewData getImageData(int position) {
		if(mImageData == null) {
			return null ;
		}else {
			return mImageData[position];
		}
		
	}
	
	/**
	 * Ignored for a slot that destroy has cleared.
	 */
	public void setImageUri(int idx, Uri uri) {
		if(mImageData[idx] != null) {
			mImageData[idx].uri = uri;
		}
	}
	
	/**
	 * Waits for setPageView to bind all of the slot's views, then applies the bitmap. The counter
	 * allows 11 sleeps of 30 ms (count 0 to 10), about 330 ms, before giving up at count 11. The
	 * calling thread is blocked while it waits.
	 */
	public void setThumbnailBitmap(final int idx, final Bitmap bitmap) {
		//Guarantee imageView exists
		int count = 0;
		while(mLauncherActivity == null || mImageData[idx] == null || mImageData[idx].imageView == null || mImageData[idx].backgroundView == null || mImageData[idx].frameView == null || mImageData[idx].frameLayout == null) {
			if(count > 10)
				return;
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {								
				e.printStackTrace();
			}
			count++;
		}
		
		if(mImageData[idx] != null && mImageData[idx].imageView != null) {
			// View changes are posted to the UI thread. The slot is checked again inside the
			// Runnable because destroy may clear it before the Runnable runs.
			mLauncherActivity.runOnUiThread(new Runnable() {
				public void run() {
					if(mImageData[idx] != null && mImageData[idx].imageView != null) {
						mImageData[idx].imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// A non-null bitmap shows all four views and marks the slot loaded. A null
						// bitmap hides them and marks it empty, so isSetBitmap then returns false.
						if(bitmap != null) {
							mImageData[idx].imageView.setImageBitmap(bitmap);
							if(mImageData[idx].backgroundView != null) {
								mImageData[idx].backgroundView.setVisibility(View.VISIBLE);
							}
							if(mImageData[idx].imageView != null) {
								mImageData[idx].imageView.setVisibility(View.VISIBLE);
							}
							if(mImageData[idx].frameView != null) {
								mImageData[idx].frameView.setVisibility(View.VISIBLE);
							}
							if(mImageData[idx].frameLayout != null) {
								mImageData[idx].frameLayout.setVisibility(View.VISIBLE);
							}
							mImageData[idx].isFlagData = true;
						} else {
							if(mImageData[idx].backgroundView != null) {
								mImageData[idx].backgroundView.setVisibility(View.GONE);
							}
							if(mImageData[idx].imageView != null) {
								mImageData[idx].imageView.setVisibility(View.GONE);
							}
							if(mImageData[idx].frameView != null) {
								mImageData[idx].frameView.setVisibility(View.GONE);
							}
							if(mImageData[idx].frameLayout != null) {
								mImageData[idx].frameLayout.setVisibility(View.GONE);
							}
							mImageData[idx].isFlagData = false;
						}
					}												
				}
			});
		}
	}
	
	/**
	 * Binds page viewPosition's slots to views found in mCurrentLinearLayout, which
	 * instantiateItem must set first. The range is viewPosition*15 up to min(viewPosition*15+15,
	 * mNumThumbCount). For example, page 2 with 37 thumbnails binds slots 30 to 36.
	 */
	public void setPageView(int viewPosition) {
		
		int count = (viewPosition * 15) + 15;
		int start = viewPosition * 15;
		if (count > mNumThumbCount)
			count = mNumThumbCount;
		for (int i = start; i < count; i++) {	
			// Hides the views this slot was bound to before, which may belong to an earlier page
			// layout.
			if(mImageData[i].imageView != null) {
				mImageData[i].imageView.setVisibility(View.GONE);
			}
			if(mImageData[i].frameView != null) {
				mImageData[i].frameView.setVisibility(View.GONE);
			}
			if(mImageData[i].backgroundView != null) {
				mImageData[i].backgroundView.setVisibility(View.GONE);
			}
			if(mImageData[i].frameLayout != null) {
				mImageData[i].frameLayout.setVisibility(View.GONE);
			}
			
			// i % 15 gives the position within the page; for example, slot 32 uses the third id of
			// each table.
			ImageView imageView = (ImageView)mCurrentLinearLayout.findViewById(mImageViewRes[i % 15]);			
			ImageView frameView = (ImageView)mCurrentLinearLayout.findViewById(mFrameViewRes[i % 15]);
			ImageView background = (ImageView)mCurrentLinearLayout.findViewById(mImagebackgroundRes[i % 15]);
			FrameLayout fl = (FrameLayout)mCurrentLinearLayout.findViewById(mThumbnailFrameLayout[i % 15]);						

			if(background != null) {
				background.setVisibility(View.VISIBLE);
				background.setEnabled(true);
			}
			
			
			// Unlike background, imageView and fl are used without a null check, so the layout
			// must contain every imageview and launcher_thumbnail id.
			imageView.setEnabled(true);
			
			mImageData[i].imageView = imageView;
			mImageData[i].frameView = frameView;
			mImageData[i].backgroundView = background;
			mImageData[i].frameLayout = fl;
						
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Bitmap bitmap = mLauncherActivity.getThumbnailBitmap(i);
			if(background != null) {
				background.setOnClickListener(this);
				background.setOnLongClickListener(this);
			}
			
			fl.setOnFocusChangeListener(FCL);
			
			// Only a non-null bitmap makes the frame layout visible here. Otherwise its visibility
			// stays as inflated until setThumbnailBitmap runs.
			if(bitmap != null) {
				//Thumbnail exists
				imageView.setImageBitmap(bitmap);								
				mImageData[i].isFlagData = true;
				fl.setVisibility(View.VISIBLE);
			}			
			Uri uri = mLauncherActivity.getThumbnailUri(i);
			
			if(uri != null) {
				mImageData[i].uri = uri;
			}
			
			// Points any selection with the same URI at the newly bound background view, so a
			// selection survives its page being instantiated again.
			if (mMultiData != null) {
				for (int j = 0; j < MAX_MULTIPLE_SELECTION; j++) {
					if (mMultiData[j].uri != null && uri != null && mMultiData[j].uri.compareTo(uri) == 0) {
						mMultiData[j].view = background;
						break;
					}
				}
			}
		}
		
	}
	
	/**
	 * Collects the selected URIs in slot order, empties those slots and hands the list to the
	 * activity. The list is empty if nothing was selected.
	 */
	public void doneMultiSelection() {
		mLongPress = false;
		QuramUtil.LogE("Done Multi Selection");
		mLauncherActivity.setActionBarLayout(0);
		ArrayList<Uri> path = new ArrayList<Uri>();
		
		for (int i = 0; i < MAX_MULTIPLE_SELECTION; i++) {
			if (mMultiData[i].uri != null) {
				path.add(mMultiData[i].uri);
				mMultiData[i].view = null;
				mMultiData[i].uri = null;
			}
		}
		mLauncherActivity.startMainActivity(path);
	}
	
	public void cancelMultiSelection() {
		mLongPress = false;
		resetMultiSelection();
		mLauncherActivity.setActionBarLayout(0);
		QuramUtil.LogE("Cancel Multi Selection");
	}
	
	/**
	 * Clears only slots that hold a view; a slot with a URI but no view keeps its URI.
	 */
	public void resetMultiSelection() {
		if (mMultiData != null) {
			for (int i = 0; i < MAX_MULTIPLE_SELECTION; i++) {
				if (mMultiData[i].view != null) {
					mMultiData[i].view = null;
					mMultiData[i].uri = null;
				}
			}
		}
	}
	
	/**
	 * Returns true for a cleared slot or one with no bound image view, so callers treat it as
	 * loaded. Otherwise it reports whether a bitmap was applied.
	 */
	public boolean isSetBitmap(int idx) {
		if(mImageData[idx] != null && mImageData[idx].imageView != null) {
			return (mImageData[idx].isFlagData);
		} else
			return true;
	}
	
	public void configurationChanged(int landscape) {
		
	}
	
	/**
	 * Nulls only the slots that have a bound image view. Methods that index mImageData without a
	 * null check must not reach those slots again until initImageData recreates them.
	 */
	public void destroy() {
		for (int i = 0; i < 45; i++) {
			if (mImageData[i].imageView != null) {
				mImageData[i].imageView.setImageBitmap(null);
				mImageData[i].imageView = null;
				mImageData[i].backgroundView = null;
				mImageData[i].frameView = null;
				mImageData[i].frameLayout = null;
				mImageData[i].isFlagData = false;
				mImageData[i] = null;
			}
		}
	}

	/**
	 * Inflates a fresh page layout for each position, binding that page's slots when thumbnails
	 * exist. The page goes in at index position, or is appended if the pager has fewer children.
	 * For example, position 2 with one child is inserted at index 1.
	 */
	@Override
	public Object instantiateItem(View collection, int position) {
		
		View launcherThumbnailLayout = null;
		
		if(mNumThumbCount > 0){
			launcherThumbnailLayout = View.inflate(mLauncherActivity, R.layout.launcher_thumbnail_view, null);			
			mCurrentLinearLayout = (LinearLayout)launcherThumbnailLayout.findViewById(R.id.laucher_list_view);
			
			setPageView(position);
		} else {
			launcherThumbnailLayout = View.inflate(mLauncherActivity, R.layout.launcher_thumbnail_view, null);
		}
				
		((ViewPager) collection).addView(launcherThumbnailLayout, (((ViewPager) collection).getChildCount() <= position ? ((ViewPager) collection).getChildCount() : position));		
		return launcherThumbnailLayout;
	}

	/**
	 * Does nothing, so pages stay attached to the pager after they scroll away.
	 */
	@Override
	public void destroyItem(View collection, int position, Object view) {
	}

	/**
	 * Ceiling of mNumThumbCount / 15; for example, 31 thumbnails give 3 pages. With no thumbnails,
	 * one empty page is still shown.
	 */
	@Override
	public int getCount() {
		if (mNumThumbCount == 0)
			return 1;
		return mNumThumbCount % 15 == 0? mNumThumbCount / 15 : mNumThumbCount / 15 + 1;		
	}

	/**
	 * instantiateItem returns the page view itself as the key, so identity comparison is enough.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}
	
	/**
	 * No state is saved, so slot and selection data are not restored by the pager.
	 */
	@Override
	public Parcelable saveState() {

		return null;
	}
	
	@Override
	public void restoreState(Parcelable parcelable, ClassLoader classloader) {

	}

	@Override
	public void finishUpdate(View view) {
		
	}

	@Override
	public void startUpdate(View view) {
		
	}
	
	/**
	 * Opens the image of whichever thumbnail frame has focus. Nothing happens if no frame is
	 * focused or the focused slot has no URI.
	 */
	public void onKeyEnter() {
		Uri tempUri = null;
		for (int i = 0; i < 45; i++) {
			if ((mImageData[i].frameLayout != null) && (mImageData[i].frameLayout.isFocused())) {
				tempUri = mImageData[i].uri;
				break;
			}
		}
		if (tempUri != null) {
			ArrayList<Uri> uriList = new ArrayList<Uri>();
			uriList.add(tempUri);
			mLauncherActivity.startMainActivity(uriList);
		}
		
	}

	/**
	 * Finds the tapped slot by its background view. In multi-selection mode the URI is toggled:
	 * removed if already selected, otherwise placed in the first free slot. Outside that mode, the
	 * tap disables all backgrounds and opens that single image unless ViewStatus reports the
	 * normal view has started.
	 */
	@Override
	public void onClick(View v) {
		Uri tempUri = null;
		
		for (int i = 0; i < 45; i++) {
			if((mImageData[i].backgroundView != null) && (v == mImageData[i].backgroundView)) {
				tempUri = mImageData[i].uri;
				break;
			}
		}

		if (mLongPress) {
			boolean uriexist = false;
			for (int i = 0; i < MAX_MULTIPLE_SELECTION; i++) {
				// Matches by URI value, so an image selected through another page's view is still
				// found and deselected.
				if (mMultiData[i].uri != null && mMultiData[i].uri.compareTo(tempUri) == 0) {
					mMultiData[i].uri = null;
					mMultiData[i].view = null;
					uriexist = true;
					break;
				}
			}

			if (!uriexist) {
				for (int i = 0; i < MAX_MULTIPLE_SELECTION; i++) {
					if (mMultiData[i].uri == null && mMultiData[i].view == null) {
						mMultiData[i].uri = tempUri;
						mMultiData[i].view = v;
						break;
					}
				}
			}
			
			// Checked after the add, so the toast shows when the eighth image is selected and
			// again on any later tap while all eight slots stay full.
			if (getMultiSelectCount() == MAX_MULTIPLE_SELECTION) {
				QuramUtil.showToastShort(mLauncherActivity, R.string.maximum_number_of_images_reached);
			}
			
			mLauncherActivity.setMultiSelectDropText();
		} else {
			if(tempUri != null) {
				// Disabled backgrounds stop delivering clicks, which blocks further taps while the
				// activity switches.
				lockThumbnails(v);
				if (!ViewStatus.getStartNormalView()) {
					ArrayList<Uri> uriList = new ArrayList<Uri>();
					uriList.add(tempUri);
					mLauncherActivity.startMainActivity(uriList);					
				}				
			}
		}

	}
	
	private void lockThumbnails(View view) {
		
		for (int i = 0; i < 45; i++) {
			if (mImageData[i].backgroundView != null) {
				mImageData[i].backgroundView.setEnabled(false);
			}
		}
	}

	/**
	 * The first long press adds the pressed URI to a free slot without any toggle check. After
	 * that, while mLongPress is set, a long press toggles like a tap. Returning true consumes the
	 * event, so no click follows.
	 */
	@Override
	public boolean onLongClick(View v) {
		Uri tempUri = null;
		for (int i = 0; i < 45; i++) {
			if((mImageData[i].backgroundView != null) && (v == mImageData[i].backgroundView)) {
				tempUri = mImageData[i].uri;
				break;
			}
		}
		
		if (mMultiData != null && mLongPress) {
			boolean uriexist = false;
			for (int i = 0; i < MAX_MULTIPLE_SELECTION; i++) {
				if (mMultiData[i].uri != null && mMultiData[i].uri.compareTo(tempUri) == 0) {
					mMultiData[i].uri = null;
					mMultiData[i].view = null;
					uriexist = true;
					break;
				}
			}

			if (!uriexist) {
				for (int i = 0; i < MAX_MULTIPLE_SELECTION; i++) {
					if (mMultiData[i].uri == null && mMultiData[i].view == null) {
						mMultiData[i].uri = tempUri;
						mMultiData[i].view = v;
						break;
					}
				}
			}

			if (getMultiSelectCount() == MAX_MULTIPLE_SELECTION) {
				QuramUtil.showToastShort(mLauncherActivity, R.string.maximum_number_of_images_reached);
			}
			
			mLauncherActivity.setMultiSelectDropText();
		} else if(mMultiData != null){
			for (int i = 0; i < MAX_MULTIPLE_SELECTION; i++) {
				if (mMultiData[i].uri == null && mMultiData[i].view == null) {
					mMultiData[i].uri = tempUri;
					mMultiData[i].view = v;
					break;
				}
			}
		}
		
		// Set only after the branches, so the first long press takes the add-only path.
		mLongPress = true;
		mLauncherActivity.setActionBarLayout(1);
		mLauncherActivity.setMultiSelectDropText();
		QuramUtil.LogE("LongPress");
		return true;
	}
	
	/**
	 * One selected image: uri identifies it and view is the background view it was picked from. A
	 * slot with both fields null is free.
	 */
	public class MultiSelectionData {
		public View	view = null;
		public Uri uri = null;
		
		public MultiSelectionData(View v, Uri uri) {
			view = v;
			this.uri = uri;
		}
	}
	
	
	/**
	 * Per-thumbnail slot holding the four views that setPageView binds, the image URI, and
	 * isFlagData, which is true once a bitmap has been shown.
	 */
	public class ImageViewData {
		public ImageView imageView = null;
		public ImageView frameView = null;
		public ImageView backgroundView = null;
		public FrameLayout frameLayout = null;
		public boolean isFlagData = false;
		public Uri uri = null;
		
		public ImageViewData(ImageView iv, ImageView fv, Uri uri, ImageView bv, FrameLayout fl) {
			frameView = fv;
			imageView = iv;
			backgroundView = bv;
			frameLayout = fl;
			this.uri = uri;
		}
	}
}
