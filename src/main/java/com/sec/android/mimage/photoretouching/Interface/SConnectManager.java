/*
 * Wraps the QuickConnectManager system service so that, while registered, a quick-connect
 * selection sends the current image URI to the ACTION_SCONNECT_START activity. The constructor
 * sets up the service and listener only when sIsBezelSupported and isNobleFeature both hold.
 * registerReceiver and unregisterReceiver work as a pair, and mIsRegistered blocks a second
 * register or an unmatched unregister. The URI comes from the image data or PhotoRetouching in the
 * editor, and from the URI given at registration in MultiGridActivity.
 */
package com.sec.android.mimage.photoretouching.Interface;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.quickconnect.QuickConnectManager;
import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.multigrid.MultiGridActivity;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class SConnectManager {
	private static final String TAG = "SConnectManager";
	private static final String ACTION_SCONNECT_START = "com.samsung.android.sconnect.START";
	
	private Context mContext;
	private Uri mUri = null;
	private boolean mIsRegistered;
	
	/**
	 * Static, so a NoClassDefFoundError in one instance disables every later instance and call.
	 */
	private static boolean sIsBezelSupported = true;
	
	private QuickConnectManager mQuickConnectManager = null;
	private QuickConnectManager.QuickConnectListener mListener = null;
	
	public SConnectManager (Context context) {
		if (!sIsBezelSupported || !QuramUtil.isNobleFeature()) {
			return;
		}
		mContext = context;
		try {
			mQuickConnectManager = (QuickConnectManager) mContext.getSystemService("quickconnect");
		} 
		catch (NoClassDefFoundError e1) {
			// Quick connect is not available on this device
			sIsBezelSupported = false;
			return;
		}
		mListener = new QuickConnectManager.QuickConnectListener() {
			
			public void onItemSelected() {
				Uri uri = null;
				if (mContext instanceof PhotoRetouching) {
					ImageData mImageData = ((PhotoRetouching) mContext).getImageData();
					if (mImageData != null) {
						uri = mImageData.getUri();
					} else {
						uri = PhotoRetouching.getUri();
					}
				}
				// Checked after the PhotoRetouching branch; a MultiGridActivity sends the URI
				// stored by registerReceiver.
				if (mContext instanceof MultiGridActivity) {
					uri = mUri;
				}
				if (uri != null) {
					startSConnect(mContext, uri);
				}			
			}
		};
	}
	
	public void registerReceiver (Uri uri) {
		if (!sIsBezelSupported || mIsRegistered || !QuramUtil.isNobleFeature()) {
			return;
		}
		mUri = uri;
		mIsRegistered = true;
		// unregisterReceiver nulls the manager, so a later register fetches it again. Without a
		// listener nothing is registered, yet mIsRegistered is still set to true.
		if (mQuickConnectManager == null && mListener != null) {
			mQuickConnectManager = (QuickConnectManager) mContext.getSystemService("quickconnect");
		}
		if (mQuickConnectManager != null && mListener != null) {
			mQuickConnectManager.registerListener(mListener);
		}
	}
	
	public void unregisterReceiver () {
		if (!sIsBezelSupported || !mIsRegistered || !QuramUtil.isNobleFeature()) {
			return;
		}
		if (mQuickConnectManager != null && mListener != null) {
			mQuickConnectManager.unregisterListener(mListener);
		}
		if (mQuickConnectManager != null) {
			mQuickConnectManager = null;
		}
		mIsRegistered = false;
	}
	
	private static void startSConnect(Context context, Uri uri) {
		Intent intent = new Intent(ACTION_SCONNECT_START);
		// NEW_TASK lets the start work from any Context, not only an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No activity handles the S Connect action
		}		
	}

}
