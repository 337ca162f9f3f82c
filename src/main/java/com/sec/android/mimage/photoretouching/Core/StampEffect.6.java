package com.sec.android.mimage.photoretouching.Core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;
import java.util.Date;

public class StampEffect {

	private Context mContext = null;
	private ImageData	mImageData = null;

	private int mId = 0;
	private LinearLayout mMiddleLayer = null;

	private Bitmap mTempBitmap = null;

	private FrameLayout mViewPagerParent = null;

	private FrameLayout mFlipperLayout = null;
	private ViewPager mViewPager = null;
	private ViewPagerAdapter mPagerAdapter = null;
	private LinearLayout mCurrentLinearLayout = null;

	private String mExifLocationCityInfo = null;
	private String mExifLocationThroughfareInfo = null;
	private String mExifInfo = null;
	private String mExifCameraInfo = null;

	private boolean mBottomAlign =  false;


	private boolean mThroughfareIsMaster = false;
	private boolean mCityIsMaster = false;

	public Bitmap getCurBitmap() {
		return this.mTempBitmap;
	}

	public int getCurPos() {
		return this.mViewPager.getCurrentItem();
	}


	public int getItemId() { return this.mId; }

	public FrameLayout getFlipperLayout() { return this.mFlipperLayout; }

	/**
	 * The bitmap is recycled and all pager views are dropped, so getCurPos must not be called
	 * until the pager is set up again.
	 */
	public void releaseViewPager() {
		mTempBitmap = QuramUtil.recycleBitmap(mTempBitmap);

		if (mViewPager != null) {
			mViewPager.removeAllViews();
		}
		if (mViewPagerParent != null) {
			mViewPagerParent.removeAllViews();
		}
		if (mFlipperLayout != null) {
			mFlipperLayout.removeAllViews();
		}

		mFlipperLayout = null;
		mViewPagerParent = null;
		mViewPager = null;
		mCurrentLinearLayout = null;
		mPagerAdapter = null;

		System.gc();
	}

	public void configurationChanged() {
		// The layer is rebuilt, empty and full-size, only if one existed before.
		if (mMiddleLayer != null) {
			(mMiddleLayer).removeAllViews();
			mMiddleLayer = null;

			mMiddleLayer = new LinearLayout(mContext);
			FrameLayout.LayoutParams lp_middle =
					new FrameLayout.LayoutParams(
																	ViewGroup.LayoutParams.MATCH_PARENT,
																	ViewGroup.LayoutParams.MATCH_PARENT);

			mMiddleLayer.setLayoutParams(lp_middle);
			mMiddleLayer.setVisibility(View.VISIBLE);
		}
	}

	public String setExifInfo(String info) {
		if (info == null) {
			String[] projection = {Images.Media._ID, Images.Media.DATE_TAKEN};
			Date mediaDateInfo = null;

			ContentResolver cr = null;
			Cursor cursor = null;
			Uri uri = mImageData.getUri();

			// Without a content Uri, the file path is turned into a file Uri to query with.
			if (uri == null) {
				uri = Uri.fromFile(new File(mImageData.getPath()));
			}

			if (mContext != null) cr = mContext.getContentResolver();
			try {
				// Sorting by date taken, newest first, makes the first row the most recent match
				// when the Uri selects more than one image.
				if (cr != null) cursor = cr.query(uri, projection, null, null,  projection[1] + " DESC");
				if (cursor != null && cursor.moveToFirst())  {
						mediaDateInfo = new Date(cursor.getLong(1));
						mExifInfo = rearrangeDateInfo(mediaDateInfo);
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			}

			// Closing here rather than inside the try also closes the cursor after a caught
			// SQLiteException.
			if (cursor != null) cursor.close();

			// Today's date is used whenever no date was read on this call, even if an earlier call
			// left a value in mExifInfo.
			if (mExifInfo == null || mediaDateInfo == null) {
				mExifInfo = getToday();
			}

		} else {
			mExifInfo = info;
		}

		return mExifInfo;
	}


	public void setExifLocationCityInfo(String info) {
		mExifLocationCityInfo = info;

		// A null city makes the throughfare the master. Neither flag is cleared here, so both can
		// end up true.
		if (info == null) mThroughfareIsMaster = true;
	}

	public void setExifLocationThroughfareInfo(String info) {
		mExifLocationThroughfareInfo = info;

		if (info == null) mCityIsMaster = true;
	}

	public void setExifCameraInfo(String info) {
		mExifCameraInfo = info;
	}

	public void changeLocationInfo() {
		mExifLocationCityInfo = "None";
		mCityIsMaster = true;
	}

	public boolean isCityMaster() {
		return mCityIsMaster;
	}

	public boolean isThroughfareMaster() {
		return mThroughfareIsMaster;
	}

	public void setBottomAlign(boolean isBottom) {
		mBottomAlign = isBottom;
	}


	public void setResId(int resId) {
		mId = resId;
	}

	/**
	 * Month names of 3 to 9 characters each get their own margin; any other length gets the
	 * 4-character margin. For example, "March" gives the length-5 margin. A null month throws.
	 */
	public int arrangeMonth(String month) {
		int rtnVal;

		switch (month.length()) {
		case 9:
			rtnVal = mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_2nd_month_margin_9);
			break;
		case 8:
			rtnVal = mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_2nd_month_margin_8);
			break;
		case 7:
			rtnVal = mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_2nd_month_margin_7);
			break;
		case 6:
			rtnVal = mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_2nd_month_margin_6);
			break;
		case 5:
			rtnVal = mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_2nd_month_margin_5);
			break;
		case 4:
			rtnVal = mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_2nd_month_margin_4);
			break;
		case 3:
			rtnVal = mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_2nd_month_margin_3);
			break;
		default:
			rtnVal = mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_2nd_month_margin_4);
			break;
		}

		return rtnVal;
	}

	public interface OnMyStampCallback {
		void reset();
	}
}
