/*
 * Runs caller-supplied work on a background thread behind an indeterminate, non-cancelable
 * "processing" dialog, then shows a toast naming the folder where the image was saved. No dialog
 * is created when QuramUtil.isNobleFeature() is true. The callback's hooks run after the dialog
 * appears, then on the worker thread, and finally after the dialog is dismissed and the toast is
 * shown.
 */
package com.sec.android.mimage.photoretouching.multigrid.Interface;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.multigrid.MultiGridActivity;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class MultigridProgressDialogAsyncTask extends AsyncTask<Void, Void, Void> {
	
	private Context mContext = null;
	private ProgressDialog mProgressDialog = null;
	
	private DoAsyncTaskCallback mDoAsyncTaskCallback = null;
	
	public MultigridProgressDialogAsyncTask(Context context, DoAsyncTaskCallback doAsyncTaskCallback) {
		mContext = context;
		mDoAsyncTaskCallback = doAsyncTaskCallback;
	}
	
	public interface DoAsyncTaskCallback {
		public void doInBackground();
		public void onPreExecute();
		public void onPostExecute();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(!QuramUtil.isNobleFeature()) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage(QuramUtil.getString(mContext, R.string.processing));
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
		if(mDoAsyncTaskCallback != null) {
			mDoAsyncTaskCallback.onPreExecute();
		}
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		if(mDoAsyncTaskCallback != null) {
			mDoAsyncTaskCallback.doInBackground();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		// Null when isNobleFeature suppressed the dialog; otherwise it is dismissed before the
		// toast and the callback run.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		// The toast is shown only for a MultiGridActivity context. A null save folder falls back
		// to the fixed DCIM path text in the same message.
		if(mContext != null && mContext instanceof MultiGridActivity) {
			String saveFolder = ((MultiGridActivity) mContext).getPrivateSaveFolder();

			QuramUtil.LogD("sj, MPDAT - onPostExecute() - saveFolder : " + saveFolder);

			if (saveFolder == null) {
				final String toast = String.format(mContext.getResources().getString(R.string.Image_saved_in_ps), "DCIM/Photo editor");
				QuramUtil.showToastShort(mContext, toast);
			} else {
				final String toast = String.format(mContext.getResources().getString(R.string.Image_saved_in_ps), saveFolder);
				QuramUtil.showToastShort(mContext, toast);
			}
		}
		
		if(mDoAsyncTaskCallback != null) {
			mDoAsyncTaskCallback.onPostExecute();
		}
		
		// Dropping the context releases the activity reference once the task has finished.
		mContext = null;
	}
}
