/*
 * Queues image operations such as applying an effect, undo and redo, and runs them one at a time,
 * oldest first, on a ThreadPool job. setData adds an ApplyInfo and submits an ApplyThread only
 * when no job of this instance is running. That job drains the queue through applyData, which
 * dispatches by mode to the effect or to OnCallBackForHistory. The static mDoing lets isDoingState
 * report a busy job to callers such as ActionbarButtonsListener. APPLY_EFFECT_ONLY and
 * APPLY_EFFECT_CANCEL share one backup of the original pixels, so a cancel can put them back.
 */
package com.sec.android.mimage.photoretouching.Interface;

import com.sec.android.mimage.photoretouching.Core.EffectInfo;
import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.util.QuramUtil;
import com.sec.android.mimage.photoretouching.util.ThreadPool;

import java.util.ArrayList;

public class ApplyOriginalThreadManager {

	public static final int APPLY_EFFECT = 0;
	public static final int UNDO = 1;
	public static final int REDO = 2;
	public static final int UNDO_ALL = 3;
	public static final int REDO_ALL = 4;
	public static final int APPLY_MASK = 5;
	public static final int APPLY_EFFECT_ONLY = 6;
	public static final int APPLY_EFFECT_CANCEL = 7;

	private ThreadPool mThreadPool = null;
	private ArrayList<ApplyInfo> mApplyList = null;
	/**
	 * Set when a job starts and cleared when it ends or by the watchdog; being static, one
	 * instance's job marks every instance busy.
	 */
	private static boolean mDoing = false;
	/** True while a pool job of this instance is draining mApplyList; guarded by mApplyList. */
	private boolean mJobRunning = false;
	private OnCallBackForHistory myCallback = null;

	private int[] mTempOriginalBuff = null;
	private int mTempOriginalWidth = 0;
	private int mTempOriginalHeight = 0;

	private class ApplyInfo {
		EffectInfo mEffectInfo = null;
		int mMode = 0;
		ImageData mImageData = null;
	}

	public interface OnCallBackForHistory {
		public void undo(ImageData originaldata);

		public void redo(ImageData originaldata);

		public void undoAll(ImageData originaldata);

		public void redoAll(ImageData originaldata);

		public void addHistory(int[] buff, int width, int height);
		
		public void addPreviewHistory(int[] buff, int width, int height);
	}

	public ApplyOriginalThreadManager(OnCallBackForHistory callback) {
		mThreadPool = new ThreadPool();
		mApplyList = new ArrayList<ApplyInfo>();
		myCallback = callback;
	}

	public void setData(EffectInfo effectInfo, int mode) {
		setData(effectInfo, null, mode);
	}

	public void setData(ImageData imageData, int mode) {
		setData(null, imageData, mode);
	}

	public void setData(EffectInfo effectInfo, ImageData imageData, int mode) {
		ApplyInfo applyInfo = new ApplyInfo();
		applyInfo.mEffectInfo = effectInfo;
		applyInfo.mImageData = imageData;
		applyInfo.mMode = mode;

		// Added before startThread so a running job drains it too. While a job is running, no new
		// job is submitted.
		synchronized (mApplyList) {
			mApplyList.add(applyInfo);
			startThread();
		}
	}

	/**
	 * Both callers hold the mApplyList lock, so checking and setting mJobRunning cannot interleave
	 * with the job's final check of the queue.
	 */
	private void startThread() {
		if (mThreadPool == null) {
			mThreadPool = new ThreadPool();
		}
		QuramUtil.LogD("KT, mDoing = " + mDoing);
		if (mThreadPool != null && !mJobRunning) {
			mJobRunning = true;
			mThreadPool.submit(new ApplyThread());
		}
	}

	private void applyData(ApplyInfo applyInfo) {
		switch (applyInfo.mMode) {
		case APPLY_EFFECT:
			if (applyInfo.mEffectInfo != null) {
				setEffect(applyInfo.mEffectInfo);
			}
			break;
		case UNDO:
			if (applyInfo.mImageData != null) {
				myCallback.undo(applyInfo.mImageData);
			}
			break;
		case REDO:
			if (applyInfo.mImageData != null) {
				myCallback.redo(applyInfo.mImageData);
			}
			break;
		case UNDO_ALL:
			if (applyInfo.mImageData != null) {
				myCallback.undoAll(applyInfo.mImageData);
			}
			break;
		case REDO_ALL:
			if (applyInfo.mImageData != null) {
				myCallback.redoAll(applyInfo.mImageData);
			}
			break;
		case APPLY_MASK:
			if (applyInfo.mEffectInfo != null) {
				applyInfo.mEffectInfo.applyOriginal();
				applyInfo.mEffectInfo.destroy();
			}
			break;
		case APPLY_EFFECT_ONLY:
			if (applyInfo.mEffectInfo != null) {
				setEffectOnly(applyInfo);
			}
			break;
		case APPLY_EFFECT_CANCEL:
			if (applyInfo.mImageData != null) {
				cancelOriginalApply(applyInfo.mImageData);
			}
			break;
		default:
			break;
		}
		
		QuramUtil.LogD("KT, applyData end");
	}

	private void setEffectOnly(ApplyInfo applyInfo) {
		backUpOriginalData(applyInfo.mImageData);

		applyInfo.mEffectInfo.applyOriginal();
		applyInfo.mEffectInfo.destroy();
	}

	private void cancelOriginalApply(ImageData imageData) {
		restoreOriginalData(imageData);
	}

	private void setEffect(EffectInfo effectInfo) {
		// The pixel buffer returned by applyOriginal goes into history with the effect's size; the
		// effect is destroyed only after the optional crop preview has been read from it.
		myCallback.addHistory(effectInfo.applyOriginal(), effectInfo.getWidth(),
				effectInfo.getHeight());

		if (QuramUtil.isCropArtifactRequired() && effectInfo.isView("CROP")) {
			myCallback.addPreviewHistory(effectInfo.getPreviewBuffer(),
					effectInfo.getPreviewWidth(), effectInfo.getPreviewHeight());
		}
		effectInfo.destroy();
	}

	private class ApplyThread implements ThreadPool.Job<Void> {

		public boolean mErrorcase = false;

		@Override
		public Void run(ThreadPool.JobContext jc) {

			mDoing = true;

			// Stays true until the finally block, so a job still working after 10 s has mDoing
			// cleared while it runs on.
			mErrorcase = true;

			// Watchdog: clears the busy flag if processing has not finished within 10 seconds
			Thread mThread = new Thread() {

				@Override
				public void run() {
					try {
						sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
					if (mErrorcase) {
						mDoing = false;
					}
				}
			};

			mThread.start();

			try {
				while (true) {
					ApplyInfo info;
					synchronized (mApplyList) {
						if (mApplyList.isEmpty()) {
							break;
						}
						info = mApplyList.remove(0);
					}

					applyData(info);
				}
			} finally {
				// The queue is checked again here because setData may have added an item after the
				// loop saw it empty, while mJobRunning was still true and so no job was submitted.
				synchronized (mApplyList) {
					mDoing = false;
					mErrorcase = false;
					mJobRunning = false;
					if (!mApplyList.isEmpty()) {
						startThread();
					}
				}
			}

			// Ends the watchdog's sleep after a normal finish; if applyData throws this is
			// skipped, but mErrorcase is already false, so the watchdog does nothing.
			mThread.interrupt();

			return null;
		}
	}

	public boolean isDoingThread() {

		QuramUtil.LogD("KT isDoingThread: mDoing=" + mDoing);
		QuramUtil.LogD("KT isDoingThread: mApplyList.size()="
				+ mApplyList.size());
		if (mDoing || mApplyList.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isDoingState() {
		QuramUtil.LogD("KT isDoingThread: mDoing=" + mDoing);
		if (mDoing) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isUndoRedoThread() {

		QuramUtil.LogD("KT isUndoRedoThread: mDoing=" + mDoing);
		QuramUtil.LogD("KT isUndoRedoThread: mApplyList.size()="
				+ mApplyList.size());
		// Only queued requests are scanned, not the one being applied, which was already removed;
		// UNDO_ALL and REDO_ALL do not count.
		if (mDoing) {
			for (ApplyInfo temp : mApplyList) {
				if (temp.mMode == UNDO || temp.mMode == REDO) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}

	public void backUpOriginalData(ImageData imageData) {
		if (imageData != null) {
			// Only the first backup is taken: later calls keep it until restoreOriginalData(null)
			// drops it, and a restore with data keeps it. Example: a 4000 x 3000 original gives a
			// 12,000,000-int copy.
			if (mTempOriginalBuff == null) {
				mTempOriginalBuff = new int[imageData.getOriginalWidth()
						* imageData.getOriginalHeight()];
				System.arraycopy(imageData.getOriginalInputData(), 0,
						mTempOriginalBuff, 0, mTempOriginalBuff.length);
				
				mTempOriginalWidth = imageData.getOriginalWidth();
				mTempOriginalHeight = imageData.getOriginalHeight();
			}
		}
	}
	
	public void restoreOriginalData(ImageData imageData) {
		if (imageData == null) {
			if (mTempOriginalBuff != null) {
				mTempOriginalBuff = null;
			}
		} else {
			if (mTempOriginalBuff != null) {
				imageData.updateOriginalBuffer(mTempOriginalBuff,
						mTempOriginalWidth, mTempOriginalHeight);
			}
		}
	}
}
