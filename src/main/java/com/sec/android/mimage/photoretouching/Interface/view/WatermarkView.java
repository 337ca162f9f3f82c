/*
 * Shows the tray's current image as a preview bitmap and wires the action bar for back, undo,
 * redo, cancel and save, returning to the decoration view on back or cancel. The constructor takes
 * the ImageData and HistoryManager from the TrayManager and prepares the decoration tab database.
 * The ViewFrame callbacks then build the action bar (initActionbar), register the dialogs
 * (initDialog) and allocate mViewBitmap from the preview buffer (onLayout). Undo, redo and
 * redo-all each repaint mViewBitmap from ImageData's preview output buffer and invalidate. The
 * save dialog stores a size in mCurrentSaveSize and starts SaveAsyncTask, which adds a history
 * entry, writes the file through the TrayManager and switches to the normal view.
 */
package com.sec.android.mimage.photoretouching.Interface.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.Core.Sticker;
import com.sec.android.mimage.photoretouching.Gui.listener.ActionbarButtonsListener;
import com.sec.android.mimage.photoretouching.Gui.listener.DialogButtonsListener;
import com.sec.android.mimage.photoretouching.Interface.ActionBarManager;
import com.sec.android.mimage.photoretouching.Interface.DecorationMenuLayoutManager;
import com.sec.android.mimage.photoretouching.Interface.DialogsManager;
import com.sec.android.mimage.photoretouching.Interface.HistoryManager;
import com.sec.android.mimage.photoretouching.Interface.TrayManager;
import com.sec.android.mimage.photoretouching.Interface.ViewButtonsManager;
import com.sec.android.mimage.photoretouching.Interface.ViewFrame;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.util.QuramDrawUtil;
import com.sec.android.mimage.photoretouching.util.QuramUtil;
import com.sec.android.mimage.photoretouching.ViewStatus;

/**
 * Acts as both ViewFrame.TestInterface and ViewFrame.InitViewCallback; the constructor passes this
 * object to setInterface.
 */
public class WatermarkView extends ViewFrame implements ViewFrame.TestInterface, ViewFrame.InitViewCallback

{

	DecorationMenuLayoutManager.OnWatermarkCallback onWatermarkCallback = new DecorationMenuLayoutManager.OnWatermarkCallback(){

		@Override
		public void setWatermark(int resId) {
			
		}
	};
	
	
	private int mTouchType = 0;
	/**
	 * Upper bound for the loops over mSticker in onLayout and SaveAsyncTask. onLayout checks
	 * mSticker for null first, so with a null array no sticker is visited.
	 */
	private int mCurrentStickerCount = 0;
	
	private int mCurrentStickerIndex = -1;
	
	/**
	 * Set by newIntent and used at most once: getImage is called and the field is cleared either
	 * at once, when the image is unedited, or in SaveAsyncTask.onPostExecute after a successful
	 * save.
	 */
	private PhotoRetouching.NewIntentCallback mNewIntentCallback = null;
	
	private ProgressDialog mProgressDialog = null;
	
	private Context mContext = null;
	
	private ImageData mImageData = null;
	
	private TrayManager mTrayManager = null;
	private ActionBarManager mActionBarManager = null;
	private DialogsManager mDialogsManager = null;
	private ViewButtonsManager mButtonsManager = null;
	private HistoryManager mHistoryManager = null;
	private DecorationMenuLayoutManager mDecorationMenuLayoutManager = null;
	
	private Sticker[] mSticker = null;
	
	/**
	 * Preview-sized bitmap drawn by onDraw. onLayout replaces it with a fresh ARGB_8888 copy, and
	 * undo, redo and redo-all point it at ImageData's own preview bitmap.
	 */
	private Bitmap mViewBitmap = null;
	
	private Paint mPaint = null;
	
	private final int ICON_WIDTH = 14;
	
	private final int ICON_HEIGHT = 14;
	
	private final int STICKER_MAX_NUM = 8;
	
	/**
	 * Dialog ids used both by registDialog in initUndoRedoAllDialog and by showDialog on a long
	 * press of undo (1) or redo (2).
	 */
	private final int UNDOALL_DIALOG = 1;
	private final int REDOALL_DIALOG = 2;
	
	private boolean mIsshowTabLayout = false;
	private boolean mIsLongClicked = false;
	
	/**
	 * Size handed to saveCurrentImage. The save button resets it to 8000000 before the dialog
	 * opens, so the max option is the default; choosing the medium option sets 5000000.
	 */
	private int mCurrentSaveSize = 8000000;

	
	public WatermarkView(Context context, TrayManager trayManager, 
			ActionBarManager actionbarManager,
			DialogsManager dialogManager, 
			ViewButtonsManager buttonManager,
			DecorationMenuLayoutManager decoManager) 
	{
		super(context);
		
		mContext = context; 
		
		mTrayManager = trayManager; 
		mActionBarManager = actionbarManager;
		mDialogsManager = dialogManager;
		mButtonsManager = buttonManager;
		mDecorationMenuLayoutManager = decoManager;
		
		
		// Registers this object with ViewFrame before any other setup, so the frame's callbacks
		// reach the overrides below.
		setInterface(this);

		// Anti-aliasing and bitmap filtering apply to every drawImage and drawBitmap call in this
		// class, since all of them pass mPaint.
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setFilterBitmap(true);
		
		// Neither field is assigned again in this class, so every undo, redo and save here acts on
		// the image that was current at construction.
		mImageData = mTrayManager.getCurrentImageData();
		mHistoryManager = mTrayManager.getCurrentHistoryManager();
		
		// initTabLayout reads mDecorationMenuLayoutManager and mContext, so it must run after both
		// are assigned above.
		initTabLayout();
		setViewLayerType(View.LAYER_TYPE_HARDWARE);
	}

	@Override
	public void initEffect() 
	{
	}

	public void initView() 
	{
	}
	
	public void initButtons() 
	{
				QuramUtil.LogD("JW initButton: mDecorationMenuLayoutManager.getRecentlyList().size()="+mDecorationMenuLayoutManager.getRecentButton().size());			
				// Picks the tab type from the recent-button list. With zero recent buttons the
				// size is 0 < 1, so type 13 opens; with one or more, type 12 opens. Both calls
				// open the drawer (doOpen is true).
				if(mDecorationMenuLayoutManager.getRecentButton().size() < 1){
					showTabLayout(13, false, true);
				}else{
					showTabLayout(12, false, true);
				}
	}
	
	public void backPressed() 
	{
		// Saves the decoration menu state before leaving; the cancel button (id 4) follows the
		// same two steps.
		mDecorationMenuLayoutManager.saveToDB();
		((PhotoRetouching) mContext).changeViewStatus(ViewStatus.DECORATION_VIEW);
	}
	
	public void initActionbar() 
	{

		mActionBarManager.removeButtonHovering(4);
		// init2DepthActionBar registers the buttons first; changeOtherButtonLayout then adjusts
		// the layout that was just built.
		init2DepthActionBar();
		if (mActionBarManager != null) {
			mActionBarManager.changeOtherButtonLayout();
		}
	}

	/**
	 * Builds the main action bar: a back handler when the back key is valid, then undo (1), redo
	 * (2), cancel (4) and save (5). set2depth calls it again to restore this bar after the
	 * third-level bar.
	 */
	private void init2DepthActionBar() 
	{
		if (mActionBarManager != null)
		{
			if (mActionBarManager.isValidBackKey()) 
			{
				mActionBarManager.initActionBarLayout(true, -1, -1, new ActionbarButtonsListener.TouchInterface() 
				{
					public void TouchFunction(View v)
					{
						backPressed();
					}

					public void OnLongFunction(View V) 
					{

					}

					public void TouchFunction(View v, MotionEvent event)
					{
						
					}
				});
			} 
			else 
			{
				mActionBarManager.initActionBarLayout(false, 0, 0, null);
			}

			// ----------------- register undo button ------------------
			mActionBarManager.registCustomizedActionBar(1, false, true, new ActionbarButtonsListener.TouchInterface() {

				public void TouchFunction(View v) {
					// Steps the history back, rebuilds the preview at the current edit-view size,
					// then takes ImageData's preview bitmap as the one to draw.
					mHistoryManager.undo(mImageData, getImageEditViewWidth(), getImageEditViewHeight());
					mViewBitmap = mImageData.getPreviewBitmap();
					
					
					if (mHistoryManager != null && mHistoryManager.isUndo()) 
					{
						if (mActionBarManager != null) 
						{
							mActionBarManager.ableUndo();
						}
						// When the preview's history index equals the last saved index, the image
						// on screen is the saved one, so initSaveBtn receives true as its second
						// argument.
						if( mHistoryManager.getPreviewCurrentIndex() == mHistoryManager.getCurrentSavedIndex() )
						{
							mActionBarManager.initSaveBtn(true, true);
						}
						else
						{
							mActionBarManager.initSaveBtn(true, false);							
						}
					}
					else
					{
						// With nothing left to undo, the first argument to initSaveBtn is true
						// only if this state matches the saved index; otherwise both arguments are
						// false.
						if( mHistoryManager.getPreviewCurrentIndex() == mHistoryManager.getCurrentSavedIndex() )
						{
							mActionBarManager.initSaveBtn(true, true);
						}						
						else
						{
							mActionBarManager.initSaveBtn(false,false);
						}
						
						mActionBarManager.unableUndo();
					}
					
					if (mHistoryManager != null && mHistoryManager.isRedo()) 
					{
						if (mActionBarManager != null) 
						{
							mActionBarManager.ableRedo();
						}
					} 
					else 
					{
						if (mActionBarManager != null) 
						{
							mActionBarManager.unableRedo();
						}
					}
					
					// Copies the int ARGB preview buffer into mViewBitmap using the preview width
					// as row stride (for example 800 for an 800×600 preview), with alpha kept
					// (true), then requests a redraw.
					int[] output = mImageData.getPreviewOutputBuffer();
					Canvas canvas = new Canvas(mViewBitmap);
					canvas.drawBitmap(output, 0, mImageData.getPreviewWidth(), 0, 0,
							mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), true, mPaint);
					
					invalidateViews();              
				}

				public void OnLongFunction(View V) 
				{
					// A long press asks for confirmation through the undo-all dialog instead of
					// undoing a single step.
					mDialogsManager.showDialog(UNDOALL_DIALOG);
				}

				@Override
				public void TouchFunction(View v, MotionEvent event) {
					
				}
			});


			// ----------------- register redo button ------------------
			mActionBarManager.registCustomizedActionBar(2, false, true, new ActionbarButtonsListener.TouchInterface() {

				public void TouchFunction(View v) {
					// Same flow as undo in the other direction: replay one history step, then
					// refresh the undo, redo and save button states from the history indices.
					mHistoryManager.redo(mImageData, getImageEditViewWidth(), getImageEditViewHeight());
					mViewBitmap = mImageData.getPreviewBitmap();
					
					
					if (mHistoryManager != null && mHistoryManager.isUndo()) 
					{
						if (mActionBarManager != null) 
						{
							mActionBarManager.ableUndo();
						}
						if( mHistoryManager.getPreviewCurrentIndex() == mHistoryManager.getCurrentSavedIndex() )
						{
							mActionBarManager.initSaveBtn(true, true);
						}
						else
						{
							mActionBarManager.initSaveBtn(true, false);							
						}
					}
					else
					{
						if (mActionBarManager != null) 
						{
							mActionBarManager.unableUndo();
						}
						
						// After a redo with nothing left to undo, the save button is refreshed
						// only when the current index equals the saved index.
						if( mHistoryManager.getPreviewCurrentIndex() == mHistoryManager.getCurrentSavedIndex() )
						{
							mActionBarManager.initSaveBtn(true, true);
						}	
					}
					
					if (mHistoryManager != null && mHistoryManager.isRedo()) 
					{
						if (mActionBarManager != null) 
						{
							mActionBarManager.ableRedo();
						}
					} 
					else 
					{
						if (mActionBarManager != null) 
						{
							mActionBarManager.unableRedo();
						}
					}
					
					int[] output = mImageData.getPreviewOutputBuffer();
					Canvas canvas = new Canvas(mViewBitmap);
					canvas.drawBitmap(output, 0, mImageData.getPreviewWidth(), 0, 0,
							mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), true, mPaint);
					
					invalidateViews();
				}

				public void OnLongFunction(View V) 
				{
					mDialogsManager.showDialog(REDOALL_DIALOG);
				}

				@Override
				public void TouchFunction(View v, MotionEvent event) {
					
				}
			});

			// Cancel leaves without touching the history: it saves the menu state and switches
			// back to the decoration view.
			mActionBarManager.registCustomizedActionBar(4,
					true, false, new ActionbarButtonsListener.TouchInterface() 
					{
				          public void TouchFunction(View v) 
				          {
			                  QuramUtil.LogD("JW cancel clicked!!!");
					          mDecorationMenuLayoutManager.saveToDB();
							  ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.DECORATION_VIEW);
					          
				          }
				          public void OnLongFunction(View V) {
				          }
				          public void TouchFunction(View v, MotionEvent event) {
				          }
					});
			
			mActionBarManager.registCustomizedActionBar(5, false, false, new ActionbarButtonsListener.TouchInterface() 
			{
				public void TouchFunction(View v)
				{
					// Resets the size so each save starts at the max option. Dialog 9 is
					// registered by initSaveOptionDialog, and it is shown only when registered and
					// not already on screen, so repeated taps do not stack dialogs.
					mCurrentSaveSize = 8000000;
					if(mDialogsManager.isRegisterd(9)&& !mDialogsManager.IsDialogShown(9))
					{
						mDialogsManager.showDialog(9);
					}
				}
				
				public void OnLongFunction(View V) 
				{
					
				}
				@Override
				public void TouchFunction(View v, MotionEvent event) {
					
				}
			});

			mActionBarManager.setActionBarBtnVisibility();

			// Sets the save button's initial state from the image's edited and saved flags.
			if (mImageData != null) {
				mActionBarManager.initSaveBtn(mImageData.isEdited(), mImageData.isSaved());
			}
		}
	}
	
	 /**
	  * Third-level bar with only cancel (4) and done (3). Both return to the main bar through
	  * doCancel or doDone and reopen the decoration drawer if it is closed. It also enables done
	  * and hides button 12.
	  */
	 private void init3DepthActionBar() {

		  if (mActionBarManager != null)
		  {
		   mActionBarManager.initActionBarLayout(false, 0, 0, null);
		   //----------------- 3 depth ----------
		   mActionBarManager.registCustomizedActionBar(4,
		      true, false, new ActionbarButtonsListener.TouchInterface() {
		    public void TouchFunction(View v) {
		     QuramUtil.LogD("JW 3depth cancel!!");
		     doCancel();
		    	if(mDecorationMenuLayoutManager != null && !mDecorationMenuLayoutManager.isDrawerOpened())
		    	{
			  		mDecorationMenuLayoutManager.openDrawer();
		    	}
		     
		    }
		    public void OnLongFunction(View V) {
		    }
		    public void TouchFunction(View v, MotionEvent event) {
		    }
		   });
		   mActionBarManager.registCustomizedActionBar(3,
		      true, false, new ActionbarButtonsListener.TouchInterface() {
		    public void TouchFunction(View v) {
		     doDone();
		     mActionBarManager.unableDone();
		     mActionBarManager.resetMenu();
		    	if(mDecorationMenuLayoutManager != null && !mDecorationMenuLayoutManager.isDrawerOpened())
		    	{
			  		mDecorationMenuLayoutManager.openDrawer();
		    	}
		    }
		    public void OnLongFunction(View V) {
		    }
		    public void TouchFunction(View v, MotionEvent event) {
		    }
		   });

		   mActionBarManager.setActionBarBtnVisibility();
		   mActionBarManager.ableDone();
		   mActionBarManager.buttonGone(12);
		  }
		 }
	 
	 /**
	  * Discards the pending preview, repaints mViewBitmap from the restored buffer, and then
	  * returns to the main bar.
	  */
	 private void doCancel()
	 {
	  mImageData.resetPreview();
	  int[] output = mImageData.getPreviewOutputBuffer();
	  Canvas canvas = new Canvas(mViewBitmap);
	  canvas.drawBitmap(output, 0, mImageData.getPreviewWidth(), 0, 0,
	    mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), true, mPaint);
	  set2depth();
	 }
	 /**
	  * Commits the preview with applyPreview; unlike doCancel, it does not repaint mViewBitmap
	  * before set2depth.
	  */
	 private void doDone()
	 {
	  mImageData.applyPreview();
	  set2depth();
	 }

	 
	 /**
	  * Rebuilds the main bar and syncs the undo and redo buttons with the history, because the
	  * third-level bar replaced them. It then clears the selected sub-button and redraws.
	  */
	 private void set2depth()
	 {
	  init2DepthActionBar();
	  mActionBarManager.changeOtherButtonLayout();
	  
	  if ((mHistoryManager != null && mHistoryManager.isUndo())) {
	   if (mActionBarManager != null) {
	    mActionBarManager.ableUndo();
	   }
	  } else {
	   mActionBarManager.unableUndo();
	  }
	  if (mHistoryManager != null && mHistoryManager.isRedo()) {
	   if (mActionBarManager != null) {
	    mActionBarManager.ableRedo();
	   }
	  } else {
	   if (mActionBarManager != null) {
	    mActionBarManager.unableRedo();
	   }
	  }
	  
	  mButtonsManager.setClearSelectedSubButton();
	  invalidateViews();
	 }

	 
	public void initSubView() {
	}

	/**
	 * mDialogsManager.init runs before both registrations; nothing is registered when the manager
	 * is null.
	 */
	public void initDialog() 
	{
		if (mDialogsManager != null) 
		{
			mDialogsManager.init();
			initUndoRedoAllDialog();
			initSaveOptionDialog();
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) 
	{
		
		// Skips drawing when mImageData is null, which is the case after onDestroy.
		if (mImageData != null) {
			QuramDrawUtil.drawImage(canvas, mViewBitmap, mImageData, mPaint);
		}
	}
	
	  public int getActionHeight()
	  {
	   return mActionBarManager.getActionbarHeight();
	  }

	  public int getBottomButtonHeight()
	  {
	   return mButtonsManager.getButtonHeight();
	  }
	  
	  /**
	   * Uses the top of the window's visible display frame as the status bar height. mContext must
	   * be an Activity, or the cast throws.
	   */
	  public int getStatusHeight() {
	      Rect rect = new Rect();
	      Window window = ((Activity) mContext).getWindow();
	      window.getDecorView().getWindowVisibleDisplayFrame(rect);
		  return rect.top;
	   }
	  
	  public void initProgressText() {
	  }

	  public void refreshView() {
	  }
		/**
		 * Passes the configuration change on to each manager. If the drawer is open, the tab is
		 * shown again with the manager's current type and kept open.
		 */
		public void setConfigurationChanged() 
		{
			mTrayManager.onConfigurationChanged();
			mActionBarManager.onConfigurationChanged();
			mButtonsManager.onConfigurationChanged();
			mDialogsManager.changeLanguage();
			mDecorationMenuLayoutManager.configurationChanged();

			if(mDecorationMenuLayoutManager.isDrawerOpened()==true)
			{
				QuramUtil.LogD("JW setConfigurationChanged: mIsshowTabLayout true");
				showTabLayout(mDecorationMenuLayoutManager.getCurrnetType(), true, mDecorationMenuLayoutManager.isDrawerOpened());
			}

			
		}
	  
	  public void onOptionsItemSelected(int viewId){}
	  
	  /**
	   * Consumes every touch without acting on it.
	   */
	  public boolean OnTouch(View v,MotionEvent event)
	  {
		  return true;
	  }


	 
	
	/**
	 * Destroys the dialog and decoration managers and drops references so the view no longer holds
	 * the context or image. Later calls that use these fields will throw.
	 */
	public void onDestroy() 
	{
		mContext = null;
		
		mImageData = null;
		
		mPaint = null;

		
		mDialogsManager.destroy();
		mDialogsManager = null;
		
		mImageData = null;
		
		mActionBarManager = null;
		
		mButtonsManager = null;
		
		mDecorationMenuLayoutManager.destroy();
		
		mNewIntentCallback = null;
		
		if(mViewBitmap != null)
		{
			mViewBitmap = null;
		}
	}
	/**
	 * An edited image shows the save dialog first and keeps the callback, which onPostExecute runs
	 * after the save. An unedited image drops the current tray button, fetches the new image and
	 * switches to the normal view at once.
	 */
	@Override
	public void newIntent(PhotoRetouching.NewIntentCallback newIntentCallback) {
		
		mNewIntentCallback = newIntentCallback;
		
		if(mImageData.isEdited() )
		{
			mDialogsManager.showDialog(9);
		}
		else
		{
			if (mNewIntentCallback != null) {
				mTrayManager.deleteCurrentButton();
				mNewIntentCallback.getImage();
				mNewIntentCallback = null;
			}
			
			((PhotoRetouching)mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
		}
		
	}
	
	@Override
	public boolean onFrameKeyUp(int keyCode, KeyEvent event) {
		
        // Enter and D-pad center go to the action bar first and to the bottom buttons only if the
        // action bar did not consume them. Back behaves like backPressed. Every key, handled or
        // not, returns true.
        switch(keyCode)
        {
        	case KeyEvent.KEYCODE_DPAD_CENTER:
 			case KeyEvent.KEYCODE_ENTER:
 				{
 					boolean consumed = false;
 					if(mActionBarManager != null)
 						consumed = mActionBarManager.onEnter();
 					if(mButtonsManager != null && !consumed)
 						mButtonsManager.onkey_main_Enter();
 				}
 				break;
 			
 			case KeyEvent.KEYCODE_BACK:
 				backPressed();
 				break;
        }
		return true;
	}
	
	@Override
	public void initTrayLayout() 
	{
		if(mTrayManager != null)
		{
			mTrayManager.init(false, null, null);
		}
	}
	
	
	@Override
	public void changeImage(int trayButtonIdx) {
		
	}
	@Override
	public void onResume() {
		
	}
	
	/**
	 * Passes the edit-view width to the managers, then recycles the old bitmap and allocates one
	 * sized to the preview. For example, an 800×600 preview gives an 800×600 ARGB_8888 bitmap
	 * filled row by row with stride 800.
	 */
	@Override
	public void onLayout() 
	{
		mButtonsManager.setViewWidth(getImageEditViewWidth());
		mActionBarManager.changeLayoutSize(getImageEditViewWidth());
		
		
		QuramUtil.recycleBitmap(mViewBitmap);
		mViewBitmap = Bitmap.createBitmap(mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), Bitmap.Config.ARGB_8888);
		
		mViewBitmap.setPixels(mImageData.getPreviewOutputBuffer(), 0, mImageData.getPreviewWidth(), 
				0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
		
		//Resize
		if(mSticker != null)
		{
			for(int i = 0; i<mCurrentStickerCount; i++)
			{
				if(mSticker[i] != null)
				{
					mSticker[i].configurationChanged();
				}
			}
		}

		
	}
	
	/**
	 * Sets mIsshowTabLayout only when the decoration manager exists and showTabView was called;
	 * initByconfig is not read.
	 */
	private void showTabLayout(int assistantType, boolean initByconfig, boolean doOpen)
	{

		if (mDecorationMenuLayoutManager != null) 
		{
			mDecorationMenuLayoutManager.showTabView(assistantType, doOpen);

			mIsshowTabLayout = true;
		}
	}
	
	/**
	 * Loads the decoration database before hiding the drawer handle and setting up the tabs.
	 */
	private void initTabLayout()
	{
		mDecorationMenuLayoutManager.initDataBase(mContext);
		mDecorationMenuLayoutManager.setDrawerHandleVisibility(View.GONE);
		mDecorationMenuLayoutManager.setTab();
		
	}
	public DecorationMenuLayoutManager getmDecorationMenuLayoutManager() {
		return mDecorationMenuLayoutManager;
	}

	/**
	 * Saves the edited image off the UI thread, with a non-cancelable progress dialog showing the
	 * whole time. mLowMemory carries the low-space result from doInBackground to onPostExecute.
	 */
	private class SaveAsyncTask extends AsyncTask<String, Void, Void>
	{
		private boolean mLowMemory = false;

		@Override
		protected Void doInBackground(String... params) 
		{
			String fileName = null;
			
			if(params.length > 0)
			{
				fileName = params[0];
			}
			
			// Requires 10*1024*1024 = 10485760 in the units that getAvailableExternalMemorySize
			// returns. Below that, nothing is written and the flag tells onPostExecute to show the
			// not-enough-memory toast.
			long available_memsize = QuramUtil.getAvailableExternalMemorySize();
			if(available_memsize < 10*1024*1024)
			{
				mLowMemory = true;
				
				QuramUtil.LogD("memory size = " + available_memsize + " %");
			}
			else
			{
				for(int i = 0; i<mCurrentStickerCount; i++)
				{
				}
				// Adds the original input data to the history before writing, so
				// setCurrentSavedIndex below marks this new entry.
				mHistoryManager.addHistory(mImageData.getOriginalInputData(), 
											mImageData.getOriginalWidth(), 
											mImageData.getOriginalHeight());
				
				if(mTrayManager != null)
				{
					String filePath = null;
					
					// Takes the target directory from the image path, or from the path resolved
					// from its Uri when there is no path.
					if(mImageData.getPath() == null)
					{
						String path = QuramUtil.getPath(mContext, mImageData.getUri());
						filePath = QuramUtil.getFilePath(path);
					}
					else
					{
						filePath = QuramUtil.getFilePath(mImageData.getPath());
					}
					// The only call in this class is execute() with no arguments, so params is
					// empty and the name comes from getSimpleDate.
					if(fileName == null)
					{
						fileName = QuramUtil.getSimpleDate();
					}
					mTrayManager.saveCurrentImage(filePath, fileName, mCurrentSaveSize);									
					
					if(mHistoryManager != null)
					{
						// Records the saved index that the undo and redo handlers compare against
						// when setting the save button.
						mHistoryManager.setCurrentSavedIndex();
					}
				}
			}
			
			return null;
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			mProgressDialog = new ProgressDialog(mContext);
			
			mProgressDialog.setMessage(QuramUtil.getString(mContext, R.string.processing));
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);

			if(mProgressDialog != null)
				mProgressDialog.dismiss();

			// On low memory it shows the toast and returns early: it stays in this view and keeps
			// mNewIntentCallback for later.
			if(mLowMemory)
			{
				QuramUtil.showToast(mContext, R.string.alert_dialog_not_enough_mem_unable_save_file);
				return;
			}

			String str = null;
			if(mImageData != null)
			{
				// Fills the "saved in" message with the literal label, or with the private save
				// folder when the image belongs to the personal page.
				if( !mImageData.isPersonalPage() )
				{
					str = String.format(mContext.getResources().getString(R.string.Image_saved_in_ps), "Studio");

					QuramUtil.showToastShort(mContext, str);
				}
				else
				{
					String folderName = mImageData.getPrivateSaveFolder();
					str = String.format(mContext.getResources().getString(R.string.Image_saved_in_ps), folderName);

					QuramUtil.showToastShort(mContext, str);
				}
			}
			else
			{
				str = String.format(mContext.getResources().getString(R.string.Image_saved_in_ps), "Studio");

				QuramUtil.showToastShort(mContext, str);
			}

			// Delivers a pending new-intent request only after the save finishes, then clears it
			// so it runs once.
			if (mNewIntentCallback != null) {

				mTrayManager.deleteCurrentButton();
				mNewIntentCallback.getImage();
				mNewIntentCallback = null;
			}

			((PhotoRetouching)mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
		}
	}

	/**
	 * Registers dialog 9 only once, guarded by isRegisterd. Calls follow the order registDialog,
	 * registButtons, add buttons, negative and positive buttons, then finishRegistingButtons.
	 */
	private void initSaveOptionDialog() {

		   if(!mDialogsManager.isRegisterd(9)) 
		   {
		    
		    DialogButtonsListener.DialogButtonTouchInterface dialogListener = new DialogButtonsListener.DialogButtonTouchInterface() 
		    {
		     public void TouchFunction(View v) 
		     {
		      	// Compares the tapped button's view id with the string resource ids passed to
		      	// addDialogButton; any other id leaves the size as it is.
		      	// setSelectedFalseAnotherButtons then keeps one option selected.
		      	int id = v.getId();

		      	switch( id )
		        {
			    	case R.string.save_max_new:
			    		mCurrentSaveSize = 8000000;
			    		break;
			    	case R.string.save_medium_new:
			    		mCurrentSaveSize = 5000000;
			    		break;
			    	default:
				    	break;
		        }

		      	mDialogsManager.setSelectedFalseAnotherButtons(v);
		     }
		    };
		    
		    mDialogsManager.registDialog(4096, 9,
							  R.string.studio_save_as, false, true, null,
							  android.R.style.Theme_DeviceDefault_Dialog
						  );
		    mDialogsManager.registButtons();
		    mDialogsManager.addDialogButton(2064, R.string.save_max_new, 0,
		      R.string.save_max_new, null, dialogListener);
		    
		    mDialogsManager.addDialogButton(2080, R.string.save_medium_new, 0,
				      R.string.save_medium_new, null, dialogListener);



		    mDialogsManager.setNegativeButton( R.string.cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					}
				});

			mDialogsManager.setPositiveButton( R.string.save, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Starts a new task on each confirm, since an AsyncTask instance runs only
						// once, then hides save (5) and shows button 16.
						SaveAsyncTask saveTask = new SaveAsyncTask();
						saveTask.execute();

						mActionBarManager.buttonGone(5);
						mActionBarManager.buttonVisible(16);						
					}
				});

		    mDialogsManager.finishRegistingButtons();
		   }
		}

	/**
	 * Registers the undo-all and redo-all confirmation dialogs with the same sequence used for the
	 * save dialog. Cancel in either one calls cancelDialog.
	 */
	private void initUndoRedoAllDialog()
	{
		 mDialogsManager.registDialog(4096, UNDOALL_DIALOG,
				    R.string.undoall, true, null, android.R.style.Theme_DeviceDefault_Dialog);

		  mDialogsManager.registButtons();

		  mDialogsManager.addNoti(
	        		1280,
					R.string.all_changes_will_be_discarded,
					null,
			        new DialogButtonsListener.DialogButtonTouchInterface() {
			          public void TouchFunction(View v) {
			          }
			          });

	      
		  mDialogsManager.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});			  
		  
			mDialogsManager.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					mDialogsManager.cancelDialog();

				}
			});
		  
		  mDialogsManager.finishRegistingButtons();      


		  mDialogsManager.registDialog(4096, REDOALL_DIALOG,
					    R.string.redoall, true, null, android.R.style.Theme_DeviceDefault_Dialog);

		  mDialogsManager.registButtons();
		  
		  mDialogsManager.addNoti(
		        		1280,
						R.string.all_changes_will_be_reapplied,
						null,
				        new DialogButtonsListener.DialogButtonTouchInterface() {
				          public void TouchFunction(View v) {
				          }
				          });

		      
			  mDialogsManager.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Replays the whole history at the edit-view size, then repaints
								// from the preview buffer, as a single redo does.
								mHistoryManager.redoAll(mImageData, getImageEditViewWidth(), getImageEditViewHeight());
								mViewBitmap = mImageData.getPreviewBitmap();
								int[] output = mImageData.getPreviewOutputBuffer();
								Canvas canvas = new Canvas(mViewBitmap);
								canvas.drawBitmap(output, 0, mImageData.getPreviewWidth(), 0, 0,
										mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), true, mPaint);
								invalidateViews();
							}
						});			  
			  
				mDialogsManager.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						mDialogsManager.cancelDialog();

					}
				});
			  
			  mDialogsManager.finishRegistingButtons();      
	}
	
}
