/*
 * Decodes a list of images in parallel and reports the results to the photo tray, the multigrid
 * item list or a one-shot callback. start() first registers each DecodeInfo with its destination.
 * It then runs this task on a fixed thread pool, which shows the progress dialog, and queues one
 * DecodeTask per entry on the same pool. Each task reports through OnTaskFinish from a worker
 * thread, so results are posted to the UI thread. There checkTaskFinish counts the reports and,
 * after the last one, runs the source-specific final step, frees thumbnails, clears the list and
 * dismisses the dialog. Cancelling cancels unfinished tasks and posts mDecodeFailRunnable, which
 * maps the source to a view status.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.sec.android.mimage.photoretouching.Interface.TrayManager;
import com.sec.android.mimage.photoretouching.Interface.view.ImageStickerView;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.multigrid.Interface.split.MultigridStyleView;
import com.sec.android.mimage.photoretouching.multigrid.MultiGridSrcItem;
import com.sec.android.mimage.photoretouching.multigrid.MultiGridSrcItemList;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DecodeAsync extends AsyncTask<Void, Void, Void>{

	private ArrayList<PhotoRetouching.DecodeInfo> mDInfoList = null;
	private DialogInterface.OnCancelListener mProgressListener = null;
	private ProgressDialog mProgressDialog = null;
	/**
	 * The fail runnable shows the unsupported-files toast only while this is false; the cancel
	 * listener sets it to true.
	 */
	private boolean mProgressCancelFlag = true;
    private TrayManager mTrayManager = null;
    private Context mContext = null;
    
    private ImageStickerView.CopyToDecodeCallback mCopyToDecodeCallback=null;
    /**
     * Receives the first DecodeInfo and its image when a FROM_MULTIGRID_ADD decode completes, then
     * is dropped so it fires once.
     */
    private MultigridStyleView.CollageDecodeCallback mMultiGridDecodeCallback = null;
    
    /**
     * Counts checkTaskFinish calls; completion is detected when it equals the list size, not from
     * the isFinish flags.
     */
    private int mNumCalled = 0;
    
   	/**
   	 * Source codes that select the registration in start(), the final step in checkTaskFinish and
   	 * the view status in mDecodeFailRunnable.
   	 */
   	public static final int FROM_LAUNCHER = 0;
   	public static final int FROM_COPYTOANOTHER = 1;
   	public static final int FROM_ANOTHER_APP = 2;
   	public static final int FROM_TRAY = 3;
   	public static final int FROM_EDIT_OPEN = 4;
   	public static final int FROM_MULTIGRID = 5;
   	public static final int FROM_MOTIONPHOTO = 6;
   	public static final int FROM_MULTIGRID_ADD = 7;
    private int mDecodeFrom = -1;
    
    private MultiGridSrcItemList mSrcItemList = null;
    
   	/**
   	 * Set after the first failure toast so that several tasks failing with -3 or -4 show only one
   	 * toast.
   	 */
   	private boolean mDecodeState = false;
    /**
     * Tray variant used by launcher, another-app and edit-open sources; the tray receives newImage
     * and changeImages calls.
     */
    public DecodeAsync(Context context, ArrayList<PhotoRetouching.DecodeInfo> dilist, TrayManager trayManager,int decodeFrom) {
		mContext = context;
		mTrayManager = trayManager;
		mDecodeFrom = decodeFrom;
		mDInfoList = dilist;		
		mProgressListener = new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				QuramUtil.LogE("mProgressListener onCancel");
				
				mProgressCancelFlag = true;
				
				for(int i = 0 ; i< mDInfoList.size() ; i++){
					PhotoRetouching.DecodeInfo dInfo = mDInfoList.get(i);
					if(dInfo.task != null && !dInfo.task.isFinish()){
						dInfo.task.taskCancel();
					}
				}
				((Activity)mContext).runOnUiThread(mDecodeFailRunnable);
			}
		};
    }
    
  /**
   * Multigrid variant: decoded items are appended to srcItemList, and tray calls are skipped
   * because mTrayManager is null.
   */
  public DecodeAsync(Context context, ArrayList<PhotoRetouching.DecodeInfo> dilist, MultiGridSrcItemList srcItemList,int decodeFrom) {
	  mContext = context;
	  mTrayManager = null;
	  mSrcItemList = srcItemList;
	  mDecodeFrom = decodeFrom;
	  mDInfoList = dilist;		
	  mProgressListener = new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface arg0) {
			QuramUtil.LogE("mProgressListener onCancel");
			
			mProgressCancelFlag = true;
			
			for(int i = 0 ; i< mDInfoList.size() ; i++){
				PhotoRetouching.DecodeInfo dInfo = mDInfoList.get(i);
				if(dInfo.task != null && !dInfo.task.isFinish()){
					dInfo.task.taskCancel();
				}
			}
			((Activity)mContext).runOnUiThread(mDecodeFailRunnable);
		}
	};
  }
	  
    
    /**
     * Copy-to variant: no tray or item list is set, so only checkTaskFinish's FROM_COPYTOANOTHER
     * branch uses the result.
     */
    public DecodeAsync(Context context, ArrayList<PhotoRetouching.DecodeInfo> dilist, ImageStickerView.CopyToDecodeCallback callback,int decodeFrom) {
		mContext = context;
		mDecodeFrom = decodeFrom;
		mCopyToDecodeCallback = callback;
		mDInfoList = dilist;		
		mProgressListener = new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				QuramUtil.LogE("mProgressListener onCancel");
				
				mProgressCancelFlag = true;
				
				for(int i = 0 ; i< mDInfoList.size() ; i++){
					PhotoRetouching.DecodeInfo dInfo = mDInfoList.get(i);
					if(dInfo.task != null && !dInfo.task.isFinish()){
						dInfo.task.taskCancel();
					}
				}
				((Activity)mContext).runOnUiThread(mDecodeFailRunnable);
			}
		};
    }
 
    public DecodeAsync(Context context, MultiGridSrcItemList srcItem, ArrayList<PhotoRetouching.DecodeInfo> dilist, MultigridStyleView.CollageDecodeCallback callback, int decodeFrom) {
		mContext = context;
		mTrayManager = null;
		mDecodeFrom = decodeFrom;
		mMultiGridDecodeCallback = callback;
		mDInfoList = dilist;	
		mSrcItemList = srcItem;
		
		mProgressListener = new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				QuramUtil.LogE("mProgressListener onCancel");
				
				mProgressCancelFlag = true;
				
				for(int i = 0 ; i< mDInfoList.size() ; i++){
					PhotoRetouching.DecodeInfo dInfo = mDInfoList.get(i);
					if(dInfo.task != null && !dInfo.task.isFinish()){
						dInfo.task.taskCancel();
					}
				}
				((Activity)mContext).runOnUiThread(mDecodeFailRunnable);
			}
		};
    }
    
    public interface ChangeViewCallback {
		public void changeViewStatus(int status);
		public void invalidateViews();
    };
    
    private ChangeViewCallback mChangeViewCallback = null;
    
    public void setChangeViewCallback(ChangeViewCallback callback) {
		mChangeViewCallback = callback;
	}
    
    /**
     * Cancels only tasks not yet finished; the list and the other callbacks are kept.
     */
    public void destroy() {
		for (int i = 0; i < mDInfoList.size(); i++) {
			PhotoRetouching.DecodeInfo dInfo = mDInfoList.get(i);
			if (dInfo.task != null && !dInfo.task.isFinish()) {
				dInfo.task.taskCancel();
			}
		}
		
		mCopyToDecodeCallback = null;
	}
 
	public void start() {
		// With an empty list nothing runs and no progress dialog appears.
		if (mDInfoList.size() > 0) {    	
			switch (mDecodeFrom){
			case DecodeAsync.FROM_LAUNCHER:
			case DecodeAsync.FROM_ANOTHER_APP:
				for(int i=0; i<mDInfoList.size(); i++){          		
					PhotoRetouching.DecodeInfo dInfo = mDInfoList.get(i);             		
					// Launcher and another-app sources give the tray its entries before decoding
					// starts; decoded images arrive later through changeImages.
					mTrayManager.newImage(dInfo, mDecodeFrom);
				}
				break;
				
			case DecodeAsync.FROM_MULTIGRID:
			case DecodeAsync.FROM_MULTIGRID_ADD:
				for(int i = 0; i<mDInfoList.size(); i++) {
					PhotoRetouching.DecodeInfo dInfo = mDInfoList.get(i);
					// The index is the list size before this item is added, so an appended item's
					// index equals its position.
					dInfo.index = mSrcItemList.size();	//set index
					MultiGridSrcItem item = new MultiGridSrcItem(mContext);
					item.setDecodeInfo(dInfo);
					
					Object obj = dInfo.isUri?dInfo.uri:dInfo.path;
					item.determinePersonalPage(mContext, obj);
				
					// insert into the empty slot only in the two multigrid view modes
					if ((ViewStatus.getCurrentMode() == ViewStatus.INIT_COLLAGE_VIEW || 
							ViewStatus.getCurrentMode() == 504430592)
							&& MultigridStyleView.emptyImageIndex != -1) {
						// An empty slot beyond the list end falls back to appending. Example: with
						// 2 items, slot 1 inserts at 1, while slot 5 appends at 2.
						if(mSrcItemList.size() >= MultigridStyleView.emptyImageIndex){
							mSrcItemList.add(MultigridStyleView.emptyImageIndex, item);
						}else{
							mSrcItemList.add(item);
						}
						// Resetting the slot means only the first decoded item fills it; later
						// items in the loop are appended.
						MultigridStyleView.emptyImageIndex = -1;
						((Activity)mContext).invalidateOptionsMenu();
					} else {
						mSrcItemList.add(item);
					}
					
					((Activity)mContext).invalidateOptionsMenu();	
				}
				
				break;
			}
			
			// There is one thread per image. The AsyncTask job is also queued on this pool, but
			// doInBackground returns at once and frees its thread.
			ExecutorService pool = Executors.newFixedThreadPool(mDInfoList.size());
			
			DecodeTask.OnTaskFinish taskFinish = new DecodeTask.OnTaskFinish() {
				
				@Override
				public void finishTask(final int idx) {				
					// -4 means the image is below the minimum size and -3 that decoding failed.
					// Each shows its own toast, and the activity is finished straight from the
					// worker thread.
					if(idx == -3 || idx == -4) {
						//decoding failed or minimum size
						if(mContext != null) {
							((Activity)mContext).runOnUiThread(new Runnable() {
			        			
								@Override
								public void run() {
									if(mDecodeState == false) {
										if(idx == -4) {
											QuramUtil.showToast(mContext, R.string.alert_dialog_minimum_size_image);
										} else {
											QuramUtil.showToast(mContext, R.string.the_selected_files_are_not_supported_on_this_studio_select_other_files_and_try_again);
										}
										mDecodeState = true;
									}
								}
							});
		        			((Activity)mContext).finish();
						}
					} else {
						((Activity)mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Posted before the tray and item-list updates, so for the last
								// image the UI thread runs completion and cleanup first.
								checkTaskFinish(idx);
							}
						});
						if(mDecodeFrom!= DecodeAsync.FROM_MULTIGRID_ADD) {
							if (mTrayManager!=null) {
								((Activity)mContext).runOnUiThread(new Runnable() {
			        			
								@Override
								public void run() {
									mTrayManager.changeImages(idx);
								}});
							}	
							
							if (mSrcItemList != null) {
								((Activity)mContext).runOnUiThread(new Runnable() {
				        			
									@Override
									public void run() {
										QuramUtil.LogD("Cheus, "+ getClass().toString() + " : taskFinish : " + idx);
										
										// Other negative codes cancel the whole batch and report
										// status -1 to the view callback.
										if(idx<0) {
											mProgressListener.onCancel(null);
											mChangeViewCallback.changeViewStatus(-1);
											
											destroy();
										}
										else {
											int size = mSrcItemList.size();
											// The item image is replaced only once the list holds
											// at least MIN_ITEM_CNT items; the view status is set
											// to 0 either way.
											if(size >= MultiGridSrcItemList.MIN_ITEM_CNT) {
												mSrcItemList.changeImage(idx);
											}
											mChangeViewCallback.changeViewStatus(0);
										}
									}
								});
							}
						}
						if(mDecodeFrom == DecodeAsync.FROM_EDIT_OPEN && mContext != null) {
							if((Activity)mContext instanceof PhotoRetouching){
								((Activity)mContext).runOnUiThread(new Runnable() {
			                		@Override
									public void run() {
			                			((PhotoRetouching)mContext).refreshView();
			                		}
								});
							}
						}

						if(mChangeViewCallback!=null)
							mChangeViewCallback.invalidateViews();
					}
				}		
			};
			
			// AsyncTask requires this call on the main thread; onPreExecute makes the progress dialog
			// here, before any decode task can finish and dismiss it.
			executeOnExecutor(pool);

			// The position i passed here is the idx that finishTask later reports back.
			for (int i = 0; i < mDInfoList.size(); i++) {			
				PhotoRetouching.DecodeInfo dInfo = mDInfoList.get(i);
				pool.execute(new DecodeTask(mContext, dInfo, taskFinish, mDecodeFrom, i, mChangeViewCallback));
			}
			// shutdown lets queued tasks run to completion and releases the threads afterwards.
			pool.shutdown();
		}
	}

	/**
	 * Does no work; decoding happens in the DecodeTask jobs queued on the same pool.
	 */
	protected Void doInBackground(Void... arg0) {
		return null;
	}
    
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
        // A dialog left from an earlier run is dismissed so that only one is shown.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage(QuramUtil.getString(mContext,R.string.processing));

		mProgressDialog.setCanceledOnTouchOutside(false);
		
		mProgressDialog.setIndeterminate(true);
		// Back key and outside touches cannot cancel it; the cancel listener runs only if the
		// dialog is cancelled in code.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setOnCancelListener(mProgressListener);
		mProgressDialog.show();
	}
	
	@Override
	protected void onPostExecute(Void result) {

		super.onPostExecute(result);
	}
	
	public void checkTaskFinish(int idx){
		// Incremented before the empty check, so calls made after the list is cleared only raise
		// the count and return.
		mNumCalled++;
		if(mDInfoList == null || mDInfoList.size() == 0)
			return;
		
		int Finished = 0;
		PhotoRetouching.DecodeInfo Fdi;
		for (int i = 0; i < mDInfoList.size(); i++) {
			Fdi = mDInfoList.get(i);
			
			if (Fdi != null && Fdi.isFinish == true) {
				Finished++;
			}
		}

		// Example: with three images the third call finalizes, whatever order the indexes arrive
		// in.
		if (mNumCalled == mDInfoList.size()) {
			int IsCancel = 0;
			int size = mDInfoList.size();
			PhotoRetouching.DecodeInfo di;
			DecodeTask dt;
			for (int i = 0; i < size; i++) {
				di = mDInfoList.get(i);
				dt = di.task;
				
				if (dt != null && dt.isCancel() == true) {
					IsCancel++;
				}
			}
			
			// Fails only when every task was cancelled; with 2 of 3 cancelled the source-specific
			// success step still runs.
			if(IsCancel==mDInfoList.size()) {
				((Activity)mContext).runOnUiThread(mDecodeFailRunnable);
			}
			else {
				PhotoRetouching.DecodeInfo dInfo;
				switch (mDecodeFrom) {
					case DecodeAsync.FROM_MULTIGRID:
						mChangeViewCallback.changeViewStatus(0);
						break;
					case DecodeAsync.FROM_EDIT_OPEN:
							// Edit-open hands only the first entry to the tray.
							dInfo = mDInfoList.get(0);
							mTrayManager.newImage(dInfo, DecodeAsync.FROM_EDIT_OPEN);
						break;
					case DecodeAsync.FROM_COPYTOANOTHER:				
						dInfo = mDInfoList.get(0);
						if(mCopyToDecodeCallback!=null)
							mCopyToDecodeCallback.initCopyToImageData(dInfo);	
						break;
					case DecodeAsync.FROM_MULTIGRID_ADD:
						dInfo = mDInfoList.get(0);
						if(mMultiGridDecodeCallback != null)
						mMultiGridDecodeCallback.setImageMultiGridView(dInfo, dInfo.image);
							
						mMultiGridDecodeCallback = null;
						break;
				}
			}

			// Thumbnails are recycled and task links dropped before clear so the bitmaps are freed
			// even if DecodeInfo objects are still referenced elsewhere.
			for (int i = 0; i < mDInfoList.size(); i++) {
				PhotoRetouching.DecodeInfo dInfo = mDInfoList.get(i);
				dInfo.thumbnail = QuramUtil.recycleBitmap(dInfo.thumbnail);
				dInfo.task = null;
			}

			mDInfoList.clear();
			
			if(mTrayManager!=null) {
				// Tells the tray the whole batch is done, after the source-specific step.
				mTrayManager.setDecodingAllFinish();
			}
			
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}
	}
	
	private Runnable mDecodeFailRunnable = new Runnable() {

        @Override
        public void run() {
        	// Sources not listed keep -1 as the status passed to the view callback.
        	int ret = -1;
    	    switch (mDecodeFrom)
    		{
	    		case FROM_LAUNCHER:
	    			ret = ViewStatus.KILL_VIEW;
	    			break;
	    		case FROM_COPYTOANOTHER:
	    			ret = ViewStatus.NORMAL_VIEW;
	    			break;
	    		case FROM_ANOTHER_APP:
	    			ret = ViewStatus.KILL_VIEW;
	    			break;
    		}
    	    if (!mProgressCancelFlag) {
    			QuramUtil.showToastShort(mContext, R.string.the_selected_files_are_not_supported_on_this_studio_select_other_files_and_try_again);
    	    }
    	    if(mChangeViewCallback!=null)
    	    	mChangeViewCallback.changeViewStatus(ret);
			
            if(mProgressDialog != null) {
                mProgressDialog.dismiss();
				mProgressDialog = null;
            }
        }
    };
}
