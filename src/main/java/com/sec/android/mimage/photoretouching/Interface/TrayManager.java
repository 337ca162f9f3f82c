/*
 * Keeps the strip of image thumbnails in the tray layout as a list of TrayButton entries, where
 * slot 0 holds the button the layout adds itself and each later slot is read for an image's
 * ImageData and HistoryManager. Decoded images arrive through newImage, which appends buttons,
 * rebuilds the list or reloads the current one. A tap on a button makes it current and asks the
 * view frame to switch images through changeImages. Deletion goes through deleteFunction or
 * deleteButton, and both move the current button to slot 1 or to null. The save methods write the
 * current button's original input data to storage and record the resulting uri or path on its
 * ImageData. The list, the current button and the layout are shared by every listener created
 * here, and after destroy nulls them most methods can no longer run.
 */
package com.sec.android.mimage.photoretouching.Interface;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sec.android.mimage.photoretouching.Core.FileData;
import com.sec.android.mimage.photoretouching.Core.Image;
import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.Gui.TrayButton;
import com.sec.android.mimage.photoretouching.Gui.TrayLayout;
import com.sec.android.mimage.photoretouching.Gui.listener.DefaultButtonsListener;
import com.sec.android.mimage.photoretouching.Interface.view.NormalView;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;
import java.util.ArrayList;

public class TrayManager {
	
	private Context mContext = null;
	
	/**
	 * Receives changeImage and initTrayLayout calls; onConfigurationChanged also casts it to
	 * ViewFrame.InitViewCallback, so the object stored must implement both.
	 */
	private ViewFrame.TestInterface mViewFrameInterface = null;
	/**
	 * May still point at a removed button, which is why the getters first check that the list
	 * contains it.
	 */
	private TrayButton mCurrentButton = null;
	/**
	 * Slot 0 is the layout's own first button, so public indices are offset by one:
	 * getImageData(0) reads slot 1, getButtonSize subtracts one and deleteFunction returns slot
	 * minus one.
	 */
	private ArrayList<TrayButton> mButtonList  = null;
	private TrayTouchFunction mTrayTouchFunction = null;
	/**
	 * Remembered so onConfigurationChanged knows whether to restore listeners, position and
	 * visibility on the new layout.
	 */
	private boolean mVisible = false;
	/**
	 * Read at touch time by the listeners built in addButton, so a later init call changes how
	 * buttons already added react.
	 */
	private boolean mIsLongClick = false;
	/**
	 * Set by newImage: true for decode codes 0, 2, 5, 6 and 7, false for code 3.
	 */
	private boolean mFromOtherApp = false;
	/**
	 * One-way flag; nothing here resets it after setDecodingAllFinish.
	 */
	private boolean mDecodingAllFinish = false;
	
	protected TrayLayout mTrayLayout = null;
	
	/**
	 * The context must be an Activity whose content holds R.id.tray_layout, or the casts fail;
	 * addFirstButton fills slot 0 of the list.
	 */
	public TrayManager(Context context) {
		mContext = context;
		
		mButtonList = new ArrayList<TrayButton>();
		
		mTrayLayout = null;		 
		mTrayLayout = (TrayLayout)((Activity)mContext).findViewById(R.id.tray_layout);
		
		initBodyListener();
		
		mCurrentButton = null;
		
		mTrayLayout.addFirstButton(mButtonList);		
	}
	
	/**
	 * Re-finds the layout when it was lost, but only while the context is still set, which destroy
	 * clears.
	 */
	public void init (boolean visibility, ViewFrame.TestInterface viewFrameInterface, final TrayTouchFunction trayTouchFunction) {
		
		if (mTrayLayout == null && mContext!=null) {
			mTrayLayout = (TrayLayout)((Activity)mContext).findViewById(R.id.tray_layout);
			mTrayLayout.addFirstButton(mButtonList);
		}
		
		mVisible = visibility;
		mIsLongClick = false;
		
		if (visibility) {
			mViewFrameInterface = viewFrameInterface;
			mTrayLayout.enableButtonTouch();
			mTrayTouchFunction = trayTouchFunction;

			// In this overload the delete listener never deletes by itself: it only hands
			// deleteButtonTouch a callback that runs deleteFunction, so without a
			// TrayTouchFunction a delete tap does nothing.
			DefaultButtonsListener.DefaultTouchInterface deleteTouch = new DefaultButtonsListener.DefaultTouchInterface() {
				@Override
				public void TouchFunction(View v) {
					if (mTrayTouchFunction != null) {
						int idx = -1;
						ViewGroup parent = (ViewGroup)v.getParent();
						if (parent != null) {
							TrayButton grandParent = (TrayButton)parent.getParent(); 
							idx = mButtonList.indexOf(grandParent);
						}
						mTrayTouchFunction.deleteButtonTouch(mButtonList.get(idx), new NormalView.TrayDeleteFunction() {
							@Override
							public int delete() {
								return deleteFunction(v);
							}
						});
					}
				}				
				@Override
				public void TouchFunction(View v, MotionEvent event) { }
				@Override
				public void GestureLongPress(View v) { }
			};
			
			DefaultButtonsListener.DefaultTouchInterface buttonTouch = new DefaultButtonsListener.DefaultTouchInterface() {
				@Override
				public void TouchFunction(View v) {
					QuramUtil.LogD("tray button touch");
					
					// A tap enables every other image button, makes the tapped one current and
					// switches the view to its slot, or to -1 if none.
					initCurrentButton(v);
					if (mCurrentButton != null) {
						changeImages(mCurrentButton.getIndexFromTrayButtonList());
					} else {
						changeImages(-1);
					}
				}
				@Override
				public void TouchFunction(View v, MotionEvent event) { }
				@Override
				public void GestureLongPress(View v) { }
			};
			
			// Registers both listeners on every button in the list with long click turned off.
			mTrayLayout.setDisableTrayiconLongClick(mButtonList, buttonTouch, deleteTouch);
		} else {
			// Stored even when hidden, so changeImages keeps reaching the view frame.
			mViewFrameInterface = viewFrameInterface;	
			if (mTrayLayout != null) {
				if (mTrayLayout.isShow()) {
					mTrayLayout.hideTray();
				}
				mTrayLayout.disableButtonTouch();
			}
		}
		
		// In the hidden case mTrayTouchFunction keeps whatever value an earlier call left in it.
		if (mTrayLayout != null) {
			mTrayLayout.setShowHideButtonInterface(mTrayTouchFunction);
		}
	}
	
	/**
	 * The ViewFrame passed must also implement ViewFrame.TestInterface and
	 * ViewFrame.InitViewCallback. Posting the translation defers reading the action height until
	 * the layout's message queue runs.
	 */
	public void init (boolean visibility, final ViewFrame viewFrameInterface, final TrayTouchFunction trayTouchFunction, final boolean longClick) {
		mVisible = visibility;
		mIsLongClick = longClick;
		
		mTrayLayout.post(new Runnable() {
			@Override
			public void run() {
				mTrayLayout.setTranslationY( ((ViewFrame.InitViewCallback)viewFrameInterface).getActionHeight() );
			}
		});
		
		if (visibility) {
			mViewFrameInterface = (ViewFrame.TestInterface)viewFrameInterface;
			mTrayLayout.enableButtonTouch();
			mTrayLayout.setVisibility(View.VISIBLE);
			mTrayTouchFunction = trayTouchFunction;

			DefaultButtonsListener.DefaultTouchInterface deleteTouch = new DefaultButtonsListener.DefaultTouchInterface() {
				@Override
				public void TouchFunction(View v) {
					boolean runDelete = true;
					if (mTrayTouchFunction != null) {
						int idx = -1;
						ViewGroup parent = (ViewGroup)v.getParent();
						if (parent != null) {
							TrayButton grandParent = (TrayButton)parent.getParent(); 
							idx = mButtonList.indexOf(grandParent);
						}
						// A true result means the handler took over the deletion and may call
						// delete later; false deletes at once.
						runDelete = !mTrayTouchFunction.deleteButtonTouch(mButtonList.get(idx), new NormalView.TrayDeleteFunction() {
							@Override
							public int delete() {
								return deleteFunction(v);
							}
						});
					}
					if (runDelete) {
						deleteFunction(v);
					}
				}				
				@Override
				public void TouchFunction(View v, MotionEvent event) { }
				@Override
				public void GestureLongPress(View v) { }
			};
			DefaultButtonsListener.DefaultTouchInterface buttonTouch = new DefaultButtonsListener.DefaultTouchInterface() {
				@Override
				public void TouchFunction(View v) {
					QuramUtil.LogD("tray button touch");
					// longClick is captured when this overload runs, unlike addButton's listeners,
					// which read mIsLongClick on each tap.
					if (!longClick) {
						initCurrentButton(v);
						if (mCurrentButton != null) {
							changeImages(mCurrentButton.getIndexFromTrayButtonList());
						} else {
							changeImages(-1);
						}
					}
				}
				@Override
				public void TouchFunction(View v, MotionEvent event) { }
				@Override
				public void GestureLongPress(View v) {
					mTrayTouchFunction.onLongClick(v);
				}
			};

			if (longClick) {
				mTrayLayout.setTrayiconLongClick(mButtonList, buttonTouch, deleteTouch);
			} else {
				mTrayLayout.setDisableTrayiconLongClick(mButtonList, buttonTouch, deleteTouch);
			}
		
			mTrayLayout.setShowHideButtonInterface(mTrayTouchFunction);		
		} else {
			// The hidden branch leaves mTrayTouchFunction and mViewFrameInterface as they were.
			mTrayLayout.hideTray();
			mTrayLayout.disableButtonTouch();
		}
	}
	
	public void resume() {
		mTrayLayout.resume();
	}
	
	/**
	 * Destroys the layout and every button, then empties the list.
	 */
	public void destroy() {
		mCurrentButton = null;
		mTrayLayout.destroy();
		mTrayLayout = null;
		if (mButtonList != null) {
			TrayButton bData;
			for (int i = 0; i < mButtonList.size(); i++) {
				bData = mButtonList.get(i);
				bData.destroy();
			}
			mButtonList.clear();
			mButtonList = null;
		}
		
		mContext = null;
	}
		
	public void onConfigurationChanged() {
		// Read before the views are removed so an open tray can be reopened on the layout found
		// next.
		boolean isShow = mTrayLayout.isShow();
		mTrayLayout.removeAllViews();
		mTrayLayout = null;
		mTrayLayout = (TrayLayout)((Activity)mContext).findViewById(R.id.tray_layout);
		// The new layout is rebuilt from the same TrayButton objects, so images and histories
		// survive the change.
		mTrayLayout.onConfigurationChanged(mButtonList);
			
		if (mVisible) {
			mTrayLayout.setShowHideButtonInterface(mTrayTouchFunction);
			
			mTrayLayout.post(new Runnable() {
				@Override
				public void run() {
					mTrayLayout.setTranslationY( ((ViewFrame.InitViewCallback)mViewFrameInterface).getActionHeight() );
				}
			});

			mTrayLayout.setVisibility(View.VISIBLE);
			
			if (isShow) {
				mTrayLayout.showTray();
			}
			// The scroll listener is attached again only when the tray is visible.
			initBodyListener();
		}
	}
	
	public void show(){
		mTrayLayout.showTray();
	}
	
	public void hide(){
		mTrayLayout.hideTray();
	}
	
	/**
	 * Matches by instance identity of the original input bitmap, not by content. Example: with
	 * [first, A] and A deleted as current, one entry remains, so the current button becomes null;
	 * with [first, A, B] it becomes B.
	 */
	public void deleteButton(Bitmap bitmap) {
		
		TrayButton deleteButton = null;
		for (TrayButton button : mButtonList) {
			ImageDataInterface iData = button.getImageData();
			if (iData != null && bitmap == iData.getOriginalInputBitmap()) {
				deleteButton = button;
				break;
			}
		}
		
		if (deleteButton != null) {
			int idx = mButtonList.indexOf(deleteButton);
				
			if (idx > 1) {
				
				LinearLayout body = (LinearLayout)mTrayLayout.findViewById(R.id.body);
				body.removeView(deleteButton);
				if (mButtonList != null) {
					mButtonList.remove(deleteButton);
				}

				if (mCurrentButton == deleteButton) {
					initCurrentButton(mButtonList.get(1));
				}
				deleteButton.destroy();
			} else {
				LinearLayout body = (LinearLayout)mTrayLayout.findViewById(R.id.body);
				body.removeView(deleteButton);
				if (mButtonList != null) {
					mButtonList.remove(deleteButton);
				}

				if (mCurrentButton == deleteButton) {
					if (mButtonList.size() > 1) {
						initCurrentButton(mButtonList.get(1));
					} else {
						initCurrentButton(null);
					}
				}
				deleteButton.destroy();
			}
		}

		
		// Slot 0 is enabled again after every call, even when no button matched.
		if (mButtonList.get(0).isEnabled() == false) {
			mButtonList.get(0).enable();
		}
	}
	
	/**
	 * Needs a current button with image data; the file name comes from the existing path, resolved
	 * from the uri when no path is stored.
	 */
	public void saveCurrentImage() {
		
		ImageData imageData = mCurrentButton.getImageData();
						
		String path = imageData.getPath();
		if (path == null) {
			path = QuramUtil.getPath(mContext,  imageData.getUri());
		}		
		String fileName = QuramUtil.getFileName(path);		
		saveImageData(imageData, fileName);

		// Visible save noti
		((PhotoRetouching)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCurrentButton.visibleSaveNoti();
			}			
		});			
	}
	
	public void saveCurrentImage(String newFileName) {
		
		ImageData imageData = mCurrentButton.getImageData();
						
		saveImageData(imageData, newFileName);
		
		// Visible save noti
		((PhotoRetouching)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCurrentButton.visibleSaveNoti();
			}			
		});			
	}
	public void saveCurrentImage(String filePath, String newFileName) {
		saveCurrentImage(filePath, newFileName, QuramUtil.SAVE_MAX_SIZE);
	}
	/**
	 * Does nothing when there is no current button or it has no image data.
	 */
	public void saveCurrentImage(String filePath, String newFileName, int quality) {

		if (mCurrentButton != null) {
			ImageData imageData = mCurrentButton.getImageData();
			if (imageData != null) {
				saveImageData(imageData, filePath, newFileName, quality);
			}
		}
	}
	
	/**
	 * Returns true at the first button whose image data reports an edit; false for a null or empty
	 * list.
	 */
	public boolean hasModifiedImages() {
		boolean ret = false;
		ImageData idata;
		TrayButton trayButton;
		if (mButtonList != null) {
			for(int i=0; i<mButtonList.size(); i++) {
				trayButton = mButtonList.get(i); 
				idata = trayButton.getImageData();
				if (idata != null && idata.isEdited()) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * The file name is used as given, with no extension added, and a null format is passed on.
	 */
	private void saveImageData(ImageData imageData, String fileName) {		
	
		Bitmap.CompressFormat format = null;
		String srcPath = imageData.getPath();
		if (srcPath == null) {
			srcPath = QuramUtil.getPath(mContext, imageData.getUri());
		}
		
		Uri uri = FileData.saveToImage(mContext, srcPath, QuramUtil.SAVE_DIR,
				fileName, imageData.getOriginalInputData(), imageData
						.getOriginalWidth(), imageData.getOriginalHeight(),
				format, QuramUtil.SAVE_MAX_SIZE);
		// When no uri comes back, the path the file was written to is recorded instead, and
		// setSaved runs in both cases.
		if (uri != null) {
			imageData.setUri(uri);
		} else {
			imageData.setPath(QuramUtil.SAVE_DIR + File.separator + fileName);
		}
		imageData.setSaved();
	}

	private void saveImageData(ImageData imageData, String filePath, String fileName, int quality) {

		String srcPath = imageData.getPath();
		if (srcPath == null) {
			srcPath = QuramUtil.getPath(mContext, imageData.getUri());
		}
		
		// The filePath argument is ignored unless the image is a personal-page one, and
		// personal-page images under the "/storage/Private" prefix go to a fixed folder below it.
		if (imageData.isPersonalPage() == false) {
			filePath = QuramUtil.SAVE_DIR;
		}
		else {
			if (imageData.getPersonalPagePath().startsWith("/storage/Private")) {
				filePath = "/storage/Private" + File.separator + "DCIM/Photo editor";
			}
		}
			
		Bitmap.CompressFormat format;
		String name;
		
		// Example: fileName "photo" becomes "photo.png" with PNG compression when Image.isPng() is
		// true, otherwise "photo.jpg" with JPEG.
		if (Image.isPng()) {
			format = Bitmap.CompressFormat.PNG;
			name = fileName + ".png";
		} else {
			format = Bitmap.CompressFormat.JPEG;
			name = fileName + ".jpg";
		}	
		Uri uri = FileData.saveToImage(mContext, srcPath, filePath,
				name, imageData.getOriginalInputData(), imageData
						.getOriginalWidth(), imageData.getOriginalHeight(),
				format, quality);
		if (uri != null) {
			imageData.setUri(uri);
		} else {
			imageData.setPath(filePath + File.separator + name);
		}
		imageData.setSaved();
		QuramUtil.LogD("XY saveImageData: uri created");		
	}
	
	public void newImage(PhotoRetouching.DecodeInfo dInfo, int decodeFrom) {
		// Any code not listed is ignored. Example: code 3 with five entries (slot 0 plus four
		// images) adds nothing but still clears mFromOtherApp.
		switch(decodeFrom) {
		case 0:
		case 2:
		case 5:
		case 6:
		case 7:
			addButton(dInfo, decodeFrom);
			mFromOtherApp = true;
			break;
		case 3:
			if (5 > mButtonList.size()) {
				addButton(dInfo, decodeFrom);
			} 
			mFromOtherApp = false;
			break;
		case 4:
			QuramUtil.LogE("newImage");
			reloadButton(dInfo, decodeFrom);
			break;
		}
	}
		
	/**
	 * Disables the current button unless its view id is 0.
	 */
	public  void initCurrentButton(){
		if (mCurrentButton != null && mCurrentButton.getId() != 0) {
			mCurrentButton.disable();
		}
	}
	
	/**
	 * Images without a uri are matched by substring of their stored path against the path resolved
	 * from the uri; others use Uri.compareTo. A toast is shown on the first match only.
	 */
	public boolean contain(Uri uri){
		boolean ret = false;
		TrayButton button;
		for(int i = 0; i < mButtonList.size(); i++) {
			button = mButtonList.get(i);
			ImageData imageData = button.getImageData();
			if (imageData != null) {
				if (imageData.getUri() == null) {
					String path = imageData.getPath();
					String loadedPath = QuramUtil.getPath(mContext, uri);
					if (path != null && path.contains(loadedPath)) {
						ret = true;
						QuramUtil.showToastShort(mContext, R.string.alert_dialog_file_name_already_exists);
						break;
					}
				}
				else {			
					QuramUtil.LogD("uri.compareTo(imageData.getUri():" + uri.compareTo(imageData.getUri()));
					if (uri.compareTo(imageData.getUri()) == 0) {
						ret = true;
						QuramUtil.showToastShort(mContext, R.string.alert_dialog_file_name_already_exists);
						break;
					}
				}
			}
		}
		return ret;
	}
	
	
	/**
	 * Sends a synthetic ACTION_UP at (0, 0) to the first focused button, or lets the layout
	 * dispatch when its own button has focus. Returns true only when some event was dispatched.
	 */
	public boolean isFocused(){
		
		boolean ret = false;
		if (mTrayLayout != null) {
			if (mTrayLayout.isTrayButtonFocused() == false) {
				TrayButton button;
				for(int i = 0; i < mButtonList.size(); i++) {
					button = mButtonList.get(i);
					if (button.isFocused()) {
						long upTime = SystemClock.uptimeMillis();
				        long eventTime = SystemClock.uptimeMillis();
				        MotionEvent ev = MotionEvent.obtain(upTime, eventTime, MotionEvent.ACTION_UP, 0, 0, 0);
				        button.dispatchTouchEvent(ev);
						ret = true;
						break;
					}
				}
			} else {
				mTrayLayout.dispatchTouchEvent();
				ret = true;
			}
		}
		return ret;
	}
	public boolean isDecodingAllFinish() { return mDecodingAllFinish;	}
	/**
	 * True only at exactly five entries, the same limit newImage applies to code 3; false when the
	 * list is null.
	 */
	public boolean isMaximum() { 
		boolean ret = false;
		if (mButtonList != null) {
			if (5 == mButtonList.size()) {
				ret = true;
			} else {
				ret = false;
			}
		}
		return ret;
	}
	
	public boolean isShow(){
		boolean ret = false;
		if (mTrayLayout != null) {
			ret = mTrayLayout.isShow();
		}
		return ret;
	}
	
	public void setDecodingAllFinish() {
		mDecodingAllFinish = true; 
	}
	
	public void setVisibleDeleteButton(int visibility){
		if (mButtonList != null) {
			for(int i = 0; i < mButtonList.size(); i++) {
				TrayButton button = mButtonList.get(i);
				button.setVisibleDeleteButton(visibility);
			}
		}
		
	}
	
	/**
	 * Hides the save notice that the saveCurrentImage overloads show on the current button.
	 */
	public void setEdited(){
		if (mCurrentButton != null) {
			mCurrentButton.invisibleSaveNoti();
		}
	}
	
	public void setEnableTrayButtons() {
		if (mButtonList != null) {
			for(int i = 0; i < mButtonList.size(); i++) {
				TrayButton button = mButtonList.get(i);
				button.enable();
			}
		}		
	}
	
	/**
	 * Counts image buttons without slot 0; a list of three entries gives 2.
	 */
	public int getButtonSize(){
		return mButtonList.size()-1;
	}
	
	public ImageData getCurrentImageData() {
		ImageData ret = null;
		if (mButtonList != null) {
			if (mButtonList.contains(mCurrentButton)) {
				ret = mCurrentButton.getImageData();
			}
		}
		return ret;
	}
	
	/**
	 * Passes the button itself, which deleteFunction accepts through its instanceof branch.
	 */
	public void deleteCurrentButton() {
		deleteFunction(mCurrentButton);
	}
	
	/**
	 * The index is converted to a list slot by adding one: idx 0 reads slot 1. A slot past the end
	 * gives null.
	 */
	public ImageDataInterface getImageData(int idx) {
		ImageData ret = null;
		int realIdx = idx + 1;
		if (mButtonList != null) {
			if (mButtonList.size() > realIdx) {
				TrayButton button = mButtonList.get(realIdx);
				if (button != null) {
					ret = button.getImageData();
				}
			}
		}
		return ret;
	}
	
	public HistoryManager getCurrentHistoryManager() {
		HistoryManager ret = null;
		if (mButtonList != null) {
			if (mButtonList.contains(mCurrentButton)) {
				ret = mCurrentButton.getHistoryManager();
			}
		}
		return ret;
	}
		
	/**
	 * Reloads only the current button, and only while it is still in the list.
	 */
	private void reloadButton(PhotoRetouching.DecodeInfo dInfo, int decodeFrom) {
		if (mButtonList != null) {
			if (mButtonList.contains(mCurrentButton)) {
				mCurrentButton.reloadDecodeInfo(dInfo, decodeFrom);
			}
		}
	}
	
	/**
	 * Enable calls are posted to the UI thread for every image button except the given one; slot 0
	 * is skipped and null is accepted. The chosen button itself is left as it is.
	 */
	private void initCurrentButton(final View button) {	
		
		for(int i = 1; i < mButtonList.size(); i++) {
			final TrayButton b = mButtonList.get(i);
			if (b != button) {
				((Activity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						b.enable();
					}			
				});				
			}
		}
		mCurrentButton = (TrayButton)button;
		if(mCurrentButton != null){
		}
	}
	
	/**
	 * Does nothing until a view frame interface has been stored by init.
	 */
	public void changeImages(int trayButtonIdx){
		if (mViewFrameInterface != null) {
			QuramUtil.LogI("normal tray changeImage");
			mViewFrameInterface.changeImage(trayButtonIdx);
			mViewFrameInterface.initTrayLayout();
		}
	}
	
	/**
	 * Accepts a TrayButton itself or a view two levels inside one. Returns the image index, which
	 * is the slot minus one, or -1 when the list is null or the view has no parent.
	 */
	private int deleteFunction(View v) {
		
		int ret = -1;
		
		if (mButtonList != null) {
			
			ViewGroup parent = (ViewGroup)v.getParent();
			
			if (parent != null) {
				try {
					TrayButton grandParent = (v instanceof TrayButton) ? (TrayButton)v : (TrayButton)parent.getParent();
					int idx = mButtonList.indexOf(grandParent); 
					ret = idx - 1;
					// Above slot 1, slot 1 still exists after removal, so it can become current
					// without a size check.
					if (idx > 1) {
						
						LinearLayout body = (LinearLayout)mTrayLayout.findViewById(R.id.body);
						body.removeView(grandParent);
						mButtonList.remove(grandParent);

						if (mCurrentButton == grandParent) {
							initCurrentButton(mButtonList.get(1));
						}
						grandParent.destroy();
					} else {
						LinearLayout body = (LinearLayout)mTrayLayout.findViewById(R.id.body);
						body.removeView(grandParent);
						mButtonList.remove(grandParent);

						if (mCurrentButton == grandParent) {
							if (mButtonList.size() > 1) {
								initCurrentButton(mButtonList.get(1));
							} else {
								initCurrentButton(null);
							}
						}
						grandParent.destroy();
					}
				} catch(ClassCastException e) {
					e.printStackTrace();
				}
			}

			
			if (mButtonList.get(0).isEnabled() == false) {
				mButtonList.get(0).enable();
			}
		}
		return ret;
	}	

	private void addButton(PhotoRetouching.DecodeInfo dInfo,	int decodeFrom) {
		// Codes 0 and 2 drop every view and button, slot 0 included, before adding the new one.
		if (decodeFrom == 0 || decodeFrom == 2) {
			mTrayLayout.removeAllViews();
			for(TrayButton trayButton : mButtonList) {
				trayButton.destroy();
			}
			mButtonList.clear();
		}

		DefaultButtonsListener.DefaultTouchInterface deleteTouch = new DefaultButtonsListener.DefaultTouchInterface() {
			@Override
			public void TouchFunction(View v) {
				boolean runDelete = true;
				if (mTrayTouchFunction != null) {
					int idx = -1;
					ViewGroup parent = (ViewGroup)v.getParent();
					if (parent != null) {
						TrayButton grandParent = (TrayButton)parent.getParent(); 
						idx = mButtonList.indexOf(grandParent);
					}
					runDelete = !mTrayTouchFunction.deleteButtonTouch(mButtonList.get(idx), new NormalView.TrayDeleteFunction() {
						@Override
						public int delete() {
							return deleteFunction(v);
						}
					});
				}
				if (runDelete) {
					deleteFunction(v);
				}
			}				
			@Override
			public void TouchFunction(View v, MotionEvent event) { }
			@Override
			public void GestureLongPress(View v) { }
		};
		
		DefaultButtonsListener.DefaultTouchInterface buttonTouch = new DefaultButtonsListener.DefaultTouchInterface() {
			@Override
			public void TouchFunction(View v) {
				if (!mIsLongClick) {
					initCurrentButton(v);
					if(mCurrentButton != null){
						changeImages(mCurrentButton.getIndexFromTrayButtonList());
					}
					else{
						changeImages(-1);
					}
				}
			}			
			@Override
			public void TouchFunction(View v, MotionEvent event) { }
			@Override
			public void GestureLongPress(View v) {
				mTrayTouchFunction.onLongClick(v);
			}
		};
			
			View button;
			if (mIsLongClick) {
				button = mTrayLayout.addButton(mButtonList, true, buttonTouch, deleteTouch);
			} else {
				button = mTrayLayout.addButton(mButtonList, buttonTouch, deleteTouch);
			}
			// The decode info keeps the new button, and it becomes current before any enabling or
			// image change below.
			mCurrentButton = dInfo.trayButton = (TrayButton)button;
			
			if (decodeFrom == 0  || decodeFrom == 2) {
				// For codes 0 and 2 the view switches only for the main image and only once a view
				// frame interface exists.
				if (mViewFrameInterface != null && dInfo.isMain) {
					
					initCurrentButton(button);
					if(mCurrentButton != null){
						changeImages(mCurrentButton.getIndexFromTrayButtonList());
					}
					else {
						changeImages(-1);
					}
				}
			}
			else {
				if (!mIsLongClick) {
					initCurrentButton(button);
				}
				// Code 7 adds and marks the button current without switching the displayed image.
				if (mViewFrameInterface != null && decodeFrom != 7) {
					if(mCurrentButton != null){
						changeImages(mCurrentButton.getIndexFromTrayButtonList());
					}
					else{
						changeImages(-1);
					}
				}
			}
	}
	
	/**
	 * The body's parent is taken as the scroller: horizontal or vertical, depending on the layout
	 * inflated.
	 */
	private void initBodyListener() {
			
		ViewGroup body = null;		
		View v = null;
		if (mTrayLayout != null) {
			body = (ViewGroup)mTrayLayout.findViewById(R.id.body);
		}
		if (body != null) {
			v = (View)body.getParent();
		}
		if (v != null && v instanceof HorizontalScrollView) {
			final HorizontalScrollView scroll =(HorizontalScrollView)v;
			scroll.setHorizontalScrollBarEnabled(false);
			scroll.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The scroll bar stays hidden until the first touch. Each non-current button
					// that is not disabled is re-enabled and every non-current button is
					// unpressed; returning false lets the scroll view still handle the event.
					scroll.setHorizontalScrollBarEnabled(true);
					if (mButtonList != null) {
						for(int i = 0; i < mButtonList.size(); i++) {
							TrayButton b = mButtonList.get(i);
							if (b != mCurrentButton) {
								if (b.isDisabled() == false) {
									b.setEnabled(true);
								}
								b.setPressed(false);
							}
						}
					}					
					return false;
				}			
			});
		} else if (v instanceof ScrollView) {
			final ScrollView scroll =(ScrollView)v;
			scroll.setVerticalScrollBarEnabled(false);
			scroll.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					scroll.setVerticalScrollBarEnabled(true);
					if (mButtonList != null) {
						for(int i = 0; i < mButtonList.size(); i++) {
							TrayButton b = mButtonList.get(i);
							if (b != mCurrentButton) {
								if (b.isDisabled() == false) {
									b.setEnabled(true);
								}
								b.setPressed(false);
							}
						}
					}					
					return false;
				}			
			});		
		}
	}
	
	/**
	 * Callbacks from the tray: deleteButtonTouch returning true tells the listeners in the second
	 * init and in addButton not to delete at once.
	 */
	public interface TrayTouchFunction {
		void showButtonTouch(boolean showToHide);
		boolean deleteButtonTouch(View button, NormalView.TrayDeleteFunction deleteFunction);
		boolean onLongClick(View v);
	}
	
	interface OnMultigridEnd {
		void addButtonFunction();
	}	
 }
