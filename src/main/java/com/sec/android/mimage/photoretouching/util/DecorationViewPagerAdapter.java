/*
 * A ViewPager adapter for the decoration menus. instantiateItem inflates a grid page and, by the
 * current ViewStatus mode, hands it to setImageContext (sticker, label, watermark) or
 * setThumbnailContext (stamp and one other mode). Each of those attaches a new GridAdapter and
 * sets columns, spacing and padding from dimension resources by mode or type and orientation. Both
 * then call checkForRecent, which swaps in a one-row placeholder adapter when a recent tab has no
 * items. destroyItem only detaches a page; its grid and adapter stay listed until destroy() runs.
 */
package com.sec.android.mimage.photoretouching.util;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.Core.GridAdapter;
import com.sec.android.mimage.photoretouching.Interface.DecorationMenuLayoutManager;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;

import java.util.ArrayList;

/**
 * One GridView per page. Its content is chosen by the current ViewStatus mode and type[position].
 * Grids and adapters are kept so destroy() can release them.
 */
public class DecorationViewPagerAdapter extends PagerAdapter {
	Activity mContext;
	int pages;
	/**
	 * Indexed by page position, so it needs at least pages entries.
	 */
	int[] type;
	int mCurrenttype;
	GridView mGridView;
	private int mNumColumn = 0;
	private ArrayList<View> mFrameList = null;
	private ArrayList<View> mStampList = null;
	DecorationMenuLayoutManager menuLayoutManager;

	ArrayList<GridView> mGridList = new ArrayList<GridView>();
	ArrayList<GridAdapter> mAdapterList = new ArrayList<GridAdapter>();

	public DecorationViewPagerAdapter(Activity act, int mPages, DecorationMenuLayoutManager manager, int[] mtypes,
			ArrayList<View> mList) {
		super();

		pages = mPages;
		mContext = act;
		menuLayoutManager = manager;
		type = mtypes;
		// The frame and stamp lists start empty, and one instance of each is shared by every
		// thumbnail page built for that mode.
		mFrameList = new ArrayList<View>();
		mStampList = new ArrayList<View>();
	}

	@Override
	public int getCount() {
		return pages;
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		View view = null;
		view = ((LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.gridview, null);
		view.setTag(position);
		// Overwritten on every call, so the field holds only the most recently instantiated grid.
		mGridView = (GridView) view.findViewById(R.id.decoration_gridview);
		// A mode matching no case leaves the grid without an adapter, yet it is still tracked and
		// attached below.
		switch (ViewStatus.getCurrentMode()) {
		case ViewStatus.STICKER_VIEW: // image
			setImageContext(type[position], mGridView);
			break;
		case 824180736: // thumbnail image
			setThumbnailContext(type[position], mGridView, mFrameList);
			break;
		case ViewStatus.LABEL_VIEW: // image
			setImageContext(type[position], mGridView);
			break;
		case ViewStatus.WATERMARK_VIEW:
			setImageContext(type[position], mGridView);
			break;
		case ViewStatus.STAMP_VIEW:
			setThumbnailContext(type[position], mGridView, mStampList);
			break;
		}
		// Grids are added on each instantiation and never removed in destroyItem, so a page
		// rebuilt after scrolling away adds another entry until destroy() clears the list.
		mGridList.add(mGridView);
		((ViewPager) collection).addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView((View) arg2);

	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself, so identity is the match.
		return arg0 == ((View) arg1);
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the pager stores no adapter state.
		return null;
	}

	/**
	 * Adapters built here go into mAdapterList. Thumbnail adapters go there too, so destroy()
	 * reaches all of them.
	 */
	public void setImageContext(int type, GridView mGridView) {
		GridAdapter gridAdapter = new GridAdapter(mContext, mGridView, type, menuLayoutManager, null);
		mGridView.setAdapter(gridAdapter);
		mAdapterList.add(gridAdapter);

		int horizontalSpacing = 0;
		int verticalSpacing = 0;
		// A mode matching no case keeps this margin on the sides, zero spacing and the grid's
		// existing column count.
		int marginHorizontal = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
				R.dimen.grid_item_margin);
		// The top padding stays grid_item_margin in every mode. Mode WATERMARK_VIEW also keeps it on
		// both sides.
		int marginVertical = marginHorizontal;
		// Sticker grids get 6 columns in landscape and 4 in portrait, label grids 3 and 2, and
		// watermark grids 2 in either orientation with equal horizontal and vertical spacing.
		switch (ViewStatus.getCurrentMode()) {
		case ViewStatus.STICKER_VIEW:
			if (ViewStatus.isLandscape()) {
				mNumColumn = 6;
				mGridView.setNumColumns(mNumColumn);
				horizontalSpacing = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
						R.dimen.grid_sticker_item_horizontal_spacing_land);
				verticalSpacing = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
						R.dimen.grid_sticker_item_vertical_spacing_land);
				marginHorizontal = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
						R.dimen.grid_sticker_item_side_margin_land);
			} else {
				mNumColumn = 4;
				mGridView.setNumColumns(mNumColumn);
				horizontalSpacing = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
						R.dimen.grid_sticker_item_horizontal_spacing_port);
				verticalSpacing = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
						R.dimen.grid_sticker_item_vertical_spacing_port);
				marginHorizontal = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
						R.dimen.grid_sticker_item_side_margin_port);
			}
			break;
		case ViewStatus.LABEL_VIEW:
			if (ViewStatus.isLandscape()) {
				mNumColumn = 3;
				mGridView.setNumColumns(mNumColumn);
				horizontalSpacing = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
						R.dimen.grid_label_item_horizontal_spacing_land);
				verticalSpacing = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
						R.dimen.grid_label_item_vertical_spacing_land);
				marginHorizontal = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
						R.dimen.grid_item_label_side_margin_land);
			} else {
				mNumColumn = 2;
				mGridView.setNumColumns(mNumColumn);
				horizontalSpacing = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
						R.dimen.grid_label_item_horizontal_spacing_port);
				verticalSpacing = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
						R.dimen.grid_label_item_vertical_spacing_port);
				marginHorizontal = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
						R.dimen.grid_item_label_side_margin_port);
			}
			break;
		case ViewStatus.WATERMARK_VIEW:
			mNumColumn = 2;
			mGridView.setNumColumns(mNumColumn);
			horizontalSpacing = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
					R.dimen.grid_stamp_item_spacing);
			verticalSpacing = horizontalSpacing;
			break;

		}

		// Runs after the column count is set, so an empty recent tab's single column replaces it;
		// the spacing and padding below still apply to the placeholder grid.
		checkForRecent(mGridView, type);
		mGridView.setHorizontalSpacing(horizontalSpacing);
		mGridView.setVerticalSpacing(verticalSpacing);
		mGridView.setPadding(marginHorizontal, marginVertical, marginHorizontal, 0);
		mGridView.setClipToPadding(false);
		mGridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		gridAdapter.notifyDataSetChanged();
		mGridView.invalidateViews();
	}

	public void setThumbnailContext(int type, GridView mGridView, ArrayList<View> mViews) {
		GridAdapter gridAdapter = new GridAdapter(mContext, mGridView, type, menuLayoutManager, mViews);
		mGridView.setAdapter(gridAdapter);
		mAdapterList.add(gridAdapter);

		int horizontalSpacing = 0;
		int verticalSpacing = 0;
		// Used only as the top padding; left and right come from marginLeft and marginRight.
		int marginHorizontal = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
				R.dimen.grid_item_margin);
		int marginLeft = 0;
		int marginRight = 0;
		// Types 5 to 8 get the sticker grid: 6 columns with the stamp side margins in landscape, 4
		// with grid_item_margin on both sides in portrait. Types 14 to 16 get 3 or 2 columns with
		// stamp spacing. Any other type keeps zero spacing, zero side padding and the grid's
		// existing column count.
		switch (type) {
		case 5:

		case 6:

		case 7:

		case 8:

			if (ViewStatus.isLandscape()) {
				mGridView.setNumColumns(6);
				horizontalSpacing = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
						R.dimen.grid_sticker_item_horizontal_spacing_land);
				verticalSpacing = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
						R.dimen.grid_sticker_item_vertical_spacing_land);
				marginLeft = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
						R.dimen.grid_stamp_item_left_margin_land);
				marginRight = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
						R.dimen.grid_stamp_item_right_margin_land);
			} else {
				mGridView.setNumColumns(4);
				horizontalSpacing = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
						R.dimen.grid_sticker_item_horizontal_spacing_port);
				verticalSpacing = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
						R.dimen.grid_sticker_item_vertical_spacing_port);
				marginLeft = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
						R.dimen.grid_item_margin);
				marginRight = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
						R.dimen.grid_item_margin);
			}
			break;

		case 14:

		case 15:

		case 16:

			if (ViewStatus.isLandscape()) {
				mGridView.setNumColumns(3);
				horizontalSpacing = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
						R.dimen.grid_stamp_item_land_spacing);
				verticalSpacing = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
						R.dimen.grid_stamp_item_spacing);
				marginLeft = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
						R.dimen.grid_stamp_item_left_margin_land);
				marginRight = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
						R.dimen.grid_stamp_item_right_margin_land);
			} else {
				mGridView.setNumColumns(2);
				horizontalSpacing = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
						R.dimen.grid_stamp_item_spacing);
				verticalSpacing = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
						R.dimen.grid_stamp_item_spacing);
				marginLeft = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
						R.dimen.grid_item_margin);
				marginRight = ((PhotoRetouching) mContext).getResources().getDimensionPixelSize(
						R.dimen.grid_item_margin);
			}
			break;

		}

		checkForRecent(mGridView, type);
		mGridView.setHorizontalSpacing(horizontalSpacing);
		mGridView.setVerticalSpacing(verticalSpacing);
		// Example: type 14 in portrait is padded grid_item_margin on the left, top and right, and
		// 0 at the bottom.
		mGridView.setPadding(marginLeft, marginHorizontal, marginRight, 0);
		mGridView.setClipToPadding(false);
		mGridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		gridAdapter.notifyDataSetChanged();
		mGridView.invalidateViews();
	}

	/**
	 * Written by checkForRecent and read by noRecentAdapter when it draws, to choose the
	 * placeholder text.
	 */
	private int noRecentType = 1;

	// Shows a "no recently used" placeholder when a recent tab has no items
	private void checkForRecent(GridView mGridView2, int type) {
		// Only types 1, 5, 9 and 14 count as recent, and they count as empty when the manager's
		// recent list has no entries; any other grid keeps the adapter it was given.
		boolean isRecent = (type == 9 || type == 1 || type == 5 || type == 14);
		boolean isEmpty = isRecent
				&& menuLayoutManager.getRecentButton().size() < 1;
		if (isEmpty) {
			mGridView2.setNumColumns(1);
			noRecentType = type;
			mGridView2.setAdapter(noRecentAdapter);
		}

	}

	/**
	 * One instance serves every grid, and getView reads noRecentType when it draws, so its text
	 * follows the type most recently set by checkForRecent.
	 */
	private BaseAdapter noRecentAdapter = new BaseAdapter() {

		@Override
		public boolean isEnabled(int position) {
			// Disabled so the lone placeholder row cannot be selected or clicked.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new view is inflated on each call rather than reusing convertView. noRecentType
			// starts at 1 and is set only to a recent type, so one of the cases below always
			// matches.
			View view = inflate.inflate(R.layout.no_recent_layout, null);
			TextView text = (TextView) view.findViewById(R.id.no_recent_text);
			switch (noRecentType) {
			case 1:
				text.setText(R.string.no_recently_used_stickers);
				break;
			case 14:
				text.setText(R.string.no_recently_used_stamp);
				break;
			case 5:
				text.setText(R.string.no_recently_used_frames);
				break;
			case 9:
				text.setText(R.string.no_recently_used_labels);
				break;
			}
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public int getCount() {
			// Exactly one row, holding the message.
			return 1;
		}
	};

	/**
	 * Releases every tracked grid and adapter, then the latest grid held in its field. Clearing the
	 * lists makes a second call skip them.
	 */
	public void destroy(){

		// Null entries are skipped; grids whose mode matched no case are cleared too.
		for(GridView i : mGridList){
			if(i != null)
			i.setAdapter(null);
		}
		for (GridAdapter i : mAdapterList){
			if(i != null)
			i.destroy();
		}
		mGridList.clear();
		mAdapterList.clear();
		// The field points at the latest page grid, which is normally already cleared above;
		// nulling it drops the adapter's direct reference to that grid.
		if(mGridView != null)
		mGridView.setAdapter(null);
		mGridView = null;
	
	}
}
