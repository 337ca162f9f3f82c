/*
 * Supplies the cells of one decoration-menu grid page, showing either sticker thumbnails or cover
 * tiles, and turns a tap on a cell into a sticker or cover added to the image. The constructor
 * works out a cell height from window height, orientation, device class and multi-window mode. It
 * then fills mCurrentRes for the page's category from static resource arrays, the recent-sticker
 * table or the sticker-center content provider. getView reads the layout manager's current state
 * to choose between sticker and cover cells, and sets each cell's view id to its position. onClick
 * reads that id back as an index into mCurrentRes and the matching original-resource arrays,
 * records the sticker in the recent table, and passes the resource to whichever of mSuperImpose or
 * mSPESticker is set.
 */
package com.sec.android.mimage.photoretouching.Decoration;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.Decoration.db.DBColumns;
import com.sec.android.mimage.photoretouching.Decoration.enhanced.utils.ResourceDispatcher;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.EditableStickerUtil;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class GridAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
	private static final String TAG = "PE_Gridadapter";
	private static final String TAG_DB = "PE_Gridadapter_DB";
	private static final String PRESET_PREVIEW_2 = "preset_preview_2";
	private static final String PRESET_PREVIEW_3 = "preset_preview_3";
	private static final String PRESET_PREVIEW_4 = "preset_preview_4";
	/**
	 * Upper bound on delayed retries of the download query in updateDownloadItemsResources.
	 * numOfTries counts the retries and is reset to 0 after a successful retry or once this bound
	 * is reached.
	 */
	private static final int maxTries = 3;
	private static final int GALLERY_ICON_PADDING = 4;
	/**
	 * Index of this page in mPageInfo. The click path uses it again to read the page's category id
	 * and tab index.
	 */
	private final int mType;
	private int numOfTries;
	/**
	 * Number of rows the available height is split into. Fractional values such as 4.2 make each
	 * cell 1/4.2 of mAvailableHeight, so 4.2 cells exactly fill the area.
	 */
	private float mNumOfRows = 2;
	public ArrayList<DecorationTabInfo> mPageInfo;
	/**
	 * Pixel height given to every cell in getView. It stays 0 until a loader divides
	 * mAvailableHeight by the row count; for example, 667 / 4.2 truncates to 158.
	 */
	private int mItemHeight;
	private LayoutInflater inflater;
	/**
	 * Grid data in display order. It holds Integer drawable ids for built-in categories and
	 * StickerItem objects for the recent and downloaded categories, and getCount, getView and the
	 * click handlers all index it by cell position.
	 */
	private ArrayList<Object> mCurrentRes;
	/**
	 * Full-size stamp resources kept in the same order as the stamp thumbnails in mCurrentRes, so
	 * a clicked index still finds the matching stamp after event tags have reordered the page.
	 */
	private ArrayList<Object> mCurrentStampOriginalRes;
	private Context mContext;
	private DecorationMenuLayoutManager mDecorationMenuLayoutManager;
	private ResourceDispatcher mResourceDispatcher;
	private GridView mGridView;
	/**
	 * Event tags whose stamps updateCurrentRes moves to the front of the stamp page when
	 * mSPESticker is active.
	 */
	private ArrayList<String> eventsCMH;
	/**
	 * Passed to every SimpleStickerDispatcherTask. It is set to true for categories 1, 2, 15, 16,
	 * 17 and 18 and stays false for the others.
	 */
	private boolean mIsBlackTheme;
	private String COMMA_SPACE = ", ";
	private SharedPreferences prefs;
	private boolean isGuidedBubbleShown;
	private boolean isGifPreview;
	/**
	 * Makes arrow keys move focus to the grid's first cell only once per adapter, because nothing
	 * in this class sets it back to false.
	 */
	private boolean isAlreadyFocused = false;
	/**
	 * Both this field and decorationViewPagerHeight get 31% of the window height plus the tab bar
	 * height. decorationViewPagerHeight is also used later to centre the empty-recent message.
	 */
	private int decorationTabContainerHeight;
	private int decorationViewPagerHeight;
	/**
	 * Last cell that received an arrow or Tab key. The Tab branch compares its id, which getView
	 * sets to the cell position, against a fixed position.
	 */
	private View mPreviousView;
	/**
	 * Height left for cells after the top margin and the vertical gaps are removed. It is divided
	 * by mNumOfRows, or by 3 or 4 for covers, to get mItemHeight.
	 */
	private int mAvailableHeight;
	private final boolean mIsTabletDevice;
	
	private View.OnKeyListener keylistener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Any arrow key moves focus to the first attached grid cell 25 ms later, but only the
			// first time. Because onKey returns false, the key still goes on to the view's normal
			// handling.
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				if (!isAlreadyFocused) {
					isAlreadyFocused = true;
					mGridView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mGridView.getChildAt(0).requestFocus();
						}
					}, 25);
				}
				mPreviousView = v;
			} else if (keyCode == KeyEvent.KEYCODE_TAB) {
				// This branch runs only in state 524298. When Tab leaves the cell with id 11 (the
				// cell at position 11), the grid scrolls up by the tab content's visible height
				// over 50 ms and refocuses the first cell.
				if (mDecorationMenuLayoutManager.getCurrentState() == 524298) {	
					int buttonId = 11;
					int id = 0;
					if (mPreviousView != null)
						id = mPreviousView.getId();
					if (id == buttonId) {
						Rect contentViewRect = new Rect();
						FrameLayout tabContentView = mDecorationMenuLayoutManager.getTabContentView();
						if (tabContentView != null) {
							tabContentView.getGlobalVisibleRect(contentViewRect);
							// The negative distance scrolls toward the top of the grid.
							mGridView.smoothScrollBy(-(contentViewRect.bottom - contentViewRect.top), 50);
							mGridView.postDelayed(new Runnable() {
								@Override
								public void run() {
									mGridView.getChildAt(0).requestFocus();
								}
							}, 25);
							mPreviousView = v;
						}
					} else {
						mPreviousView = v;
					}
				}
			}
			return false;
		}
	};

	/**
	 * Returning true marks the long press as handled, so it triggers nothing further.
	 */
	@Override
	public boolean onLongClick(View view) {
		return true;
	}
	
	/**
	 * View holder stored in each cell's tag, so a recycled cell reuses its looked-up ImageView
	 * instead of searching its layout again.
	 */
	static class ImageHolder {
		private ImageView holderImageView;	
	}
	
	/**
	 * position must be a valid index into pagesInfo. In landscape the context is cast to Activity
	 * for the multi-window check.
	 */
	public GridAdapter(Context context, GridView  gridview, int position, ArrayList<DecorationTabInfo> pagesInfo, 
			           DecorationMenuLayoutManager layoutmanager, ImageLoader imageLoader, ResourceDispatcher lResourceDispatcher,
			           ArrayList<String> events) {
		
		mContext = context;
		mDecorationMenuLayoutManager = layoutmanager;
		mResourceDispatcher = lResourceDispatcher;
		mGridView = gridview;
		mCurrentRes = new ArrayList<Object>();
		mCurrentStampOriginalRes = new ArrayList<Object>();
		eventsCMH = events;
		mType = position;
		mPageInfo = pagesInfo;
		mIsBlackTheme = false;
		prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		if (mContext instanceof PhotoRetouching) {
			isGifPreview = ((PhotoRetouching) mContext).isGifPreview();
		}
		int windowHeight = Utils.getWindowHeight(mContext);
		mItemHeight = 0;
		
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mIsTabletDevice = Utils.isTabletDevice();
		
		// Forwards only the first item click to onClick, because hasClicked stays true after that.
		// Cells also register this adapter directly as their click listener in getView.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private boolean hasClicked;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!hasClicked) {
					hasClicked = true;
					onClick(view);
				}
			}
		});
		
		int orientation = mContext.getResources().getConfiguration().orientation;
		
		// Landscape example: with a window height of 1000 and a tab bar dimension of 120 px, the
		// pager is 310 + 120 = 430. On a phone, topMargin is 26 and vSpacing is 14, so the
		// available height is 430 - 26 - 2 × 14 = 376, and 3 rows give cells 125 px high.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			decorationTabContainerHeight  = (int) (0.31 * windowHeight) + mContext.getResources().getDimensionPixelSize(R.dimen.decoration_tab_height);
			decorationViewPagerHeight = decorationTabContainerHeight;
			
			int topMargin = mIsTabletDevice ? (int) (0.022 * decorationViewPagerHeight) : (int) (0.061 * decorationViewPagerHeight);
			int vSpacing = mIsTabletDevice ? (int) (0.002 * decorationViewPagerHeight) : (int) (0.033 * decorationViewPagerHeight);
			int numOfGaps = mIsTabletDevice ? 3 : 2;
			boolean isMultiWindowMode = ((Activity) mContext).isInMultiWindowMode();
			
			// In multi-window mode, phones use 3.2 rows, so each cell is a little shorter than a
			// third of the height; tablets keep 3.
			if(isMultiWindowMode) {
				mNumOfRows = (mIsTabletDevice) ? 3 : 3.2f;
			} else {
				mNumOfRows = 3;
			}
				
			mAvailableHeight = decorationViewPagerHeight - topMargin - numOfGaps * vSpacing;
		} else {
			// Portrait example: with a window height of 2000 and a 120 px tab bar, the pager is
			// 740. On a phone, topMargin is 37 and vSpacing is 12, so 740 - 37 - 36 = 667, and 667
			// / 4.2 gives 158 px cells.
			decorationTabContainerHeight  = (int) (0.31 * windowHeight) + mContext.getResources().getDimensionPixelSize(R.dimen.decoration_tab_height);
			decorationViewPagerHeight = decorationTabContainerHeight;
			int topMargin = (mIsTabletDevice) ? (int) (0.016 * decorationViewPagerHeight) : (int) (0.05 * decorationViewPagerHeight);
			int vSpacing = mIsTabletDevice ? (int) (decorationViewPagerHeight * 0.003) : (int) (decorationViewPagerHeight * 0.017);
			int numOfGaps = 3;
			mNumOfRows = (mIsTabletDevice) ? 3.2f : 4.2f;
			mAvailableHeight = decorationViewPagerHeight - topMargin - numOfGaps * vSpacing;
		}
		
		// Must run after the height work above, because the loaders divide mAvailableHeight by
		// mNumOfRows.
		updateGlobalModelCurrentResources(position);
	
	}

	/**
	 * Chooses the data source from the page's numeric category id. Id 0 reads the recent table and
	 * 200 loads covers with its own height math. Each other listed id appends a static thumbnail
	 * array, and any unlisted id is treated as a downloaded package queried from the content
	 * provider.
	 */
	private void updateGlobalModelCurrentResources(int position) {
		int categoryId = Integer.parseInt(mPageInfo.get(position).getCategoryId());
		
		switch (categoryId) {
		case 0:
			updateCurrentResForRecent();
			// change background color of gridview
			mGridView.setBackgroundColor(mContext.getResources().getColor(R.color.recent_bg_color));
			// The recent loader does not set a cell height, so it is computed here from the shared
			// height and row values.
			mItemHeight = (int) (mAvailableHeight / mNumOfRows);
			break;
		case 1:
			updateCurrentRes(StickerConstants.mSticker_China_WatermarkThumbRes, 1);
			mGridView.setBackgroundColor(mContext.getResources().getColor(R.color.recent_bg_color));
			mIsBlackTheme = true;
			break;
		case 2:
			updateCurrentRes(StickerConstants.mSticker_China_ElementsThumbRes, 2);
			mGridView.setBackgroundColor(mContext.getResources().getColor(R.color.recent_bg_color));
			mIsBlackTheme = true;	
			break;
		case 3:
			mGridView.setBackgroundColor(mContext.getResources().getColor(R.color.recent_bg_color));
			updateCurrentRes(StickerConstants.mSticker_China_FacesThumbRes, 3);
			break;	
		case 11:
			mGridView.setBackgroundColor(mContext.getResources().getColor(R.color.recent_bg_color));
			updateCurrentRes(StickerConstants.mExpressionThumbRes, 11);	
			break;
		case 12:
			mGridView.setBackgroundColor(mContext.getResources().getColor(R.color.recent_bg_color));
			updateCurrentRes(StickerConstants.mFlowerThumbRes, 12);	
			break;	
		case 15:
			mGridView.setBackgroundColor(mContext.getResources().getColor(R.color.recent_bg_color));	
			mIsBlackTheme = true;
			updateCurrentRes(StickerConstants.mDecorationThumbRes, 15);		
			break;
		case 16:
			mGridView.setBackgroundColor(mContext.getResources().getColor(R.color.recent_bg_color));	
			mIsBlackTheme = true;
			updateCurrentRes(StickerConstants.mStampThumbRes, 16);		
			break;
		case 17:
			mGridView.setBackgroundColor(mContext.getResources().getColor(R.color.recent_bg_color));	
			mIsBlackTheme = true;
			updateCurrentRes(StickerConstants.mAccessoriesThumbRes, 17);		
			break;
		case 18:
			mGridView.setBackgroundColor(mContext.getResources().getColor(R.color.recent_bg_color));
			mIsBlackTheme = true;			
			// In GIF preview the preset list comes without its add-image entry. Positions then
			// shift by one, and getPresetdrawableId and case 18 of addOriginalStickerResource take
			// this shift into account.
			updateCurrentRes(isGifPreview ? StickerConstants.mPresetWithoutAddImageThumbRes : StickerConstants.mPresetThumbRes, 18);
			break;
		case 200:
			int orientation = mContext.getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Covers replace mAvailableHeight with their own figure. In landscape with a
				// window height of 1000, the pager is 550, topMargin is 13 and vSpacing is 2,
				// giving 533; updateCurrentRes then divides by 3 for 177 px cells.
				int decorationViewPagerHeight = (int) (0.55 * Utils.getWindowHeight(mContext));
				int topMargin = (int) (0.024 * decorationViewPagerHeight);
				int vSpacing = (int) (0.004 * decorationViewPagerHeight);
				mAvailableHeight = decorationViewPagerHeight - topMargin - 2*vSpacing;
			} else {
				int decorationViewPagerHeight = (int) (0.44 * Utils.getWindowHeight(mContext));
				int topMargin = (int) (0.03 * decorationViewPagerHeight);
				int vSpacing = (int) (0.008 * decorationViewPagerHeight);
				mAvailableHeight = decorationViewPagerHeight - topMargin - 3*vSpacing;
			}
			updateCurrentRes(CoverConstants.mCoverRes, 200);
			break;
		default:
			mGridView.setBackgroundColor(mContext.getResources().getColor(R.color.recent_bg_color));
			updateDownloadItemsResources(position);
			break;
		
		}
	}
	
	/**
	 * Reads the recent table newest first (_id descending) and appends one StickerItem per row.
	 * When the table is empty, it hides the grid and shows the no-recent message inside the grid's
	 * parent.
	 */
	private void updateCurrentResForRecent() {
		Cursor cur = null ;
		try {
			String order = "_id DESC";
			cur = mContext.getContentResolver().query(DBColumns.StickerRecentTableColumns.CONTENT_URI, mDecorationMenuLayoutManager.getRecentProjection(), null, null, order, null );
			if (cur != null) {
				// if recent items exist get them
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					do {
						String pkgName = cur.getString(cur.getColumnIndexOrThrow("item_package_name"));
						String itemRes = cur.getString(cur.getColumnIndexOrThrow("item_res_name"));
						boolean isDownload = (cur.getInt(cur.getColumnIndexOrThrow("is_download")) > 0) ? true
								: false;
						String type = cur.getString(cur.getColumnIndexOrThrow("sticker_type"));
			            boolean isGif = (cur.getInt(cur.getColumnIndexOrThrow("is_gif")) > 0) ? true
									: false;
						String tempPkgName = null;
						String tempItemRes = null;
						boolean tempisDownload = false;
						String tempType = null;
						boolean tempIsGif = false;
							// In GIF preview only entries that are not gallery_ic_add copy their
							// values. The add-image entry keeps null fields, so the check below
							// drops it from the list.
							if (isGifPreview && !itemRes.contains("gallery_ic_add")) {
								tempPkgName = pkgName;
								tempItemRes = itemRes;
								tempisDownload = isDownload;
								tempType = type;
								tempIsGif = isGif;
		
							}
                        
							StickerItem item = new StickerItem(0, isGifPreview ? tempPkgName : pkgName,
									isGifPreview ? tempItemRes : itemRes, isGifPreview ? tempisDownload
											: isDownload, isGifPreview ? tempType : type,
									isGifPreview ? tempIsGif : isGif);
							 
						// Skips rows that have no resource name.
						if (item != null && item.getItemRes() != null)
							mCurrentRes.add(item);
					} while (cur.moveToNext());
				} else {
					// The empty case needs the grid's parent view to reach the scroll container
					// and the no-recent widgets. If the grid has no parent yet, nothing is shown.
					View v = (View)mGridView.getParent();
					if(v != null) {
						mGridView.setVisibility(View.GONE);
						ScrollView scrollView = (ScrollView)v.findViewById(R.id.scroll_container_grid_view);
						ImageView imageView = (ImageView)v.findViewById(R.id.sticker_icon);
						TextView noStickerTxt = (TextView)v.findViewById(R.id.no_recent_text_id);
						TextView noRecentSubTxt = (TextView)v.findViewById(R.id.no_recent_sub_text_id);
						View noRecentView = v.findViewById(R.id.no_sticker_layout);
						
						final TabHost tabHostLayout = (TabHost)((Activity)mContext).findViewById(R.id.tabhost);
						
						
						scrollView.setVisibility(View.VISIBLE);
						noRecentView.setVisibility(View.VISIBLE);
						
						final FrameLayout.LayoutParams parentParams = (FrameLayout.LayoutParams) noRecentView.getLayoutParams();
						final FrameLayout.LayoutParams scrollParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
						
						// In multi-window mode the message is laid out from the tab host's
						// measured size on each global layout pass. Otherwise it is vertically
						// centred inside the pager height.
						if(((Activity)mContext).isInMultiWindowMode()){
							Log.d(TAG,"isInMultiWindowMode...inside");
							tabHostLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
								
								@Override
								public void onGlobalLayout() {
									int topMargin = mContext.getResources()
											.getDimensionPixelSize(R.dimen.no_recent_layout_top_bottom_margin);
									parentParams.topMargin = 0;
									parentParams.bottomMargin = 0;
									
									int tabLayoutHietht = mContext.getResources().getDimensionPixelSize(
											R.dimen.decoration_tab_height);
									// The scroll area takes the tab host height minus the tab bar,
									// and the message block is sized to the icon plus both texts
									// plus both gaps.
									int tabHostHeight = tabHostLayout.getMeasuredHeight() - tabLayoutHietht;
									int bottomHeight = tabHostHeight  + parentParams.bottomMargin;
									int iconHeight = imageView.getMeasuredHeight();
									int noStickerHeight = noStickerTxt.getMeasuredHeight();
									int noRecentSubHeight = noRecentSubTxt.getMeasuredHeight();
									int iconTextGap = mContext.getResources().getDimensionPixelSize(
											R.dimen.no_recent_text_image_gap);
									int subTextGap = mContext.getResources().getDimensionPixelSize(
											R.dimen.no_recent_text_sub_text_gap);
									int iconTotalHeight = iconHeight + noStickerHeight + noRecentSubHeight + iconTextGap
											+ subTextGap;
								    noRecentView.getLayoutParams().height = iconTotalHeight;
								    Log.d(TAG,"bottomHeight..." + bottomHeight + " no_recent_view hight = " + noRecentView.getLayoutParams().height);
								    scrollParams.height = bottomHeight;
								    scrollView.setLayoutParams(scrollParams);
								    noRecentView.setLayoutParams(parentParams);
								    
								}
							});
							
						}else{
							Log.d(TAG,"isInMultiWindowMode...outside");
							noRecentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

								@Override
								public void onGlobalLayout() {
									int iconHeight = imageView.getMeasuredHeight();
									int noStickerHeight = noStickerTxt.getMeasuredHeight();
									int noRecentSubHeight = noRecentSubTxt.getMeasuredHeight();
									int iconTextGap = mContext.getResources().getDimensionPixelSize(
											R.dimen.no_recent_text_image_gap);
									int subTextGap = mContext.getResources().getDimensionPixelSize(
											R.dimen.no_recent_text_sub_text_gap);	
									int iconTotalHeight = iconHeight + noStickerHeight + noRecentSubHeight
										+ iconTextGap + subTextGap;
									// The bottom margin is half the spare height. For example,
									// with a 740 px pager and 300 px of icon and text, it is (740
									// - 300) / 2 = 220.
									int weight = (decorationViewPagerHeight - iconTotalHeight);
									weight /= 2;
									Log.d(TAG,"Height : " + decorationViewPagerHeight +" -- " +   iconTotalHeight + " -- " + weight);
									parentParams.bottomMargin = weight;
								}
							});
							 noRecentView.setLayoutParams(parentParams);
						}	
					}
				}	
			}
		} catch (Exception e) {
			// Errors are only logged, so the grid keeps whatever rows were added before the
			// failure.
			Log.d(TAG_DB, " fetching recent items failed " +  e.getMessage());
		} finally {
			if (cur != null && (!cur.isClosed())) {
				cur.close();
			}
		}
		
	}
	
	/**
	 * Loads one downloaded sticker package from the sticker-center provider. If the query throws,
	 * it reschedules itself up to maxTries times, 50 ms apart, on a Handler.
	 */
	private void updateDownloadItemsResources(final int position) {

		String packageName = mPageInfo.get(position).getPackageName();
		String type = mPageInfo.get(position).getStickerType();
		// The URI is built from the sticker type and package name and ends in a wildcard segment
		// for all files of the package.
		String content_uri = "content://com.samsung.android.stickercenter.provider/sticker/" + type
				+ "/" + packageName + "/*";
		Uri uri = Uri.parse(content_uri);
		Cursor mCursor = null;
		String downloadStickerName = null;
		try {
			if (uri != null) {
				mCursor = mContext.getContentResolver().query(uri,
						new String[] { "FILE_NAME", "CONTENT_DESCRIPTION" },
						null, null, null);
			}
			if (mCursor != null) {
				if (mCursor.getCount() > 0) {
					mCursor.moveToFirst();
					do {
						String fileName = mCursor.getString(mCursor
								.getColumnIndexOrThrow("FILE_NAME"));
						// Only provider API version 5 or later supplies CONTENT_DESCRIPTION. With
						// an older provider, the name stays null and the cell later gets a blank
						// description.
						if (StickerConstants.getStickerCenterApiVersion((mContext)) >= 5) {
							downloadStickerName = mCursor.getString(mCursor
									.getColumnIndexOrThrow("CONTENT_DESCRIPTION"));
						}
						mCurrentRes.add(new StickerItem( mPageInfo.get(position).getInitIndex(), packageName, fileName, true, type, false , downloadStickerName));
						
					} while (mCursor.moveToNext());
					// A non-zero count means this is a successful retry after the grid was already
					// drawn, so the counter is cleared and the grid is told to rebind with the new
					// items.
					if (numOfTries != 0) {
						numOfTries = 0;
						notifyDataSetChanged();
					} 
					mCursor.close();
				}else {
					Log.d(TAG_DB, "Download items cursor count is 0 ");
				} 
			} else {
				Log.d(TAG_DB, "Download items cursor null ");	
			}	
			// This line is skipped when the query throws, so mItemHeight keeps its earlier value
			// until a retry gets past this point.
			mItemHeight = (int)(mAvailableHeight / mNumOfRows);
		} catch (Exception e) {
			Log.d(TAG_DB, "Exception in GridAdapter constructor pkg name= "
					+ packageName + " msg = " + e.getMessage());
			// Each retry posts a new run of this method. For example, three failures in a row lead
			// to retries 1, 2 and 3, and after the third failure numOfTries is reset to 0 with no
			// further retry.
			if (numOfTries < maxTries) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						numOfTries++;
						Log.d(TAG_DB, "re-updating resources try = " + numOfTries);
						updateDownloadItemsResources(position);
					}
				}, 50);
			} else {
				numOfTries = 0;
			}

		} finally {
			if (mCursor != null && (!mCursor.isClosed())) {
				mCursor.close();
			}
		}
			
	}
	
	/**
	 * Appends a category's static thumbnails to mCurrentRes, builds the parallel stamp list, and
	 * sets the cell height.
	 */
	private void updateCurrentRes(int[] thumbRes, int categoryId) {
		int i;
		for ( i = 0; i < thumbRes.length; i++) {
			mCurrentRes.add(thumbRes[i]);
		}
		// The stamp list is filled only once, by position, from mStampOriginalRes, for as many
		// entries as the thumbnail array has.
		if(mCurrentStampOriginalRes.size() == 0) {
			for(i = 0; i < thumbRes.length; i++)	
				mCurrentStampOriginalRes.add(StickerConstants.mStampOriginalRes[i]);
		}
		
		// For stamps, each event tag's thumbnails and originals are removed and then inserted at
		// the front, in both lists in the same way. With tags [A, B], B's stamps end up first,
		// then A's, then the rest.
		if(categoryId == 16 && mDecorationMenuLayoutManager.mSPESticker != null && mDecorationMenuLayoutManager.mSPESticker.isIPEActive()) {
			for(i = 0; i < eventsCMH.size(); i++) {
				mCurrentRes.removeAll(StickerConstants.getStampThumbsByTag(eventsCMH.get(i)));
				mCurrentRes.addAll(0, StickerConstants.getStampThumbsByTag(eventsCMH.get(i)));
				mCurrentStampOriginalRes.removeAll(StickerConstants.getStampsByTag(eventsCMH.get(i)));	
				mCurrentStampOriginalRes.addAll(0, StickerConstants.getStampsByTag(eventsCMH.get(i)));	
			}
		}
		
		// Built-in categories divide by mNumOfRows, while covers use whole row counts of 3 in
		// landscape and 4 in portrait.
		switch(categoryId) {
			case 1:
			case 2:
			case 3:
			case 11:
			case 12:
			case 15:
			case 16:
			case 17:
			case 18:
				mItemHeight = (int)(mAvailableHeight / mNumOfRows);
				break;
			case 200:
				int orientation = mContext.getResources().getConfiguration().orientation;
				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					mItemHeight = mAvailableHeight / 3;
				} else {
					mItemHeight = mAvailableHeight / 4;
				}
				break;
		}
	}
	
	public int getCount() {
		// The list is created in the constructor, so this normally returns its size; an empty
		// recent table gives 0.
		return (mCurrentRes != null) ? mCurrentRes.size() : 0;
	}
	
	public Object getItem(int pos) {
		// Returns the grid's attached child view at pos, not the data entry in mCurrentRes.
		return (mGridView != null) ? mGridView.getChildAt(pos) : Integer.valueOf(0);
	}
	
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup container) {
		
        // Gets the inflater again if the field is null, so inflation below does not depend on the
        // constructor having set it.
        if (inflater == null)
             inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
		if (mCurrentRes != null) {
			// The layout manager's state decides which kind of cell to build. Any other state
			// leaves convertView as it was passed in.
			switch (mDecorationMenuLayoutManager.getCurrentState()) {
			case 524290:
				ImageView imageView = null;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.sticker_item_layout, container, false);
					ImageHolder stickerHolder = new ImageHolder();
					imageView = (ImageView) convertView.findViewById(R.id.sticker_image);
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
					ViewGroup.LayoutParams cvlp= convertView.getLayoutParams();
					// Only the cell height is forced; the image's own layout params are set back
					// unchanged.
					cvlp.height = mItemHeight;
					imageView.setLayoutParams(lp);
					convertView.setLayoutParams(cvlp);
					stickerHolder.holderImageView = imageView;
					convertView.setTag(stickerHolder);
				} else {
					imageView = ((ImageHolder) convertView.getTag()).holderImageView;
				}
				// A new delegate is set on every bind, so recycled cells always announce the
				// sticker action text.
				convertView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
					@Override
					public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
				        CharSequence description = mContext.getString(R.string.sticker) + ", " + mContext.getString(R.string.double_tab_to_add_sticker);
				        AccessibilityNodeInfo.AccessibilityAction customAction = new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_FOCUS.getId(), description);
				            info.addAction(customAction);
				        super.onInitializeAccessibilityNodeInfo(host, info);
					}
				});
				imageView.setVisibility(View.VISIBLE);						
				Object item = mCurrentRes.get(pos);
				if (item instanceof Integer) {
					imageView.setContentDescription(StickerConstants.getContentDescription((Integer) item));
					int resid = (Integer) item;
					// The add-image icon gets GALLERY_ICON_PADDING on all sides, converted by
					// getPx, so it sits inset within the cell.
					if (resid == R.drawable.gallery_ic_add) {
						item = R.drawable.gallery_ic_add;
						imageView.setPadding(com.sec.android.mimage.spe.util.Utils.getPx(mContext, GALLERY_ICON_PADDING),
								com.sec.android.mimage.spe.util.Utils.getPx(mContext, GALLERY_ICON_PADDING),
								com.sec.android.mimage.spe.util.Utils.getPx(mContext, GALLERY_ICON_PADDING),
								com.sec.android.mimage.spe.util.Utils.getPx(mContext, GALLERY_ICON_PADDING));
					} else if (resid == R.drawable.preset_preview_2_us || resid == R.drawable.preset_preview_3_us || resid == R.drawable.preset_preview_4_us) {
						if(Utils.isDavinciModel()){
							item = getPresetdrawableIdForDavinci(pos);
						}else{	
							item = getPresetdrawableId(pos);
						}
					}
					// Loading the picture into the image view is left to mResourceDispatcher with
					// this task.
					SimpleStickerDispatcherTask task = new SimpleStickerDispatcherTask(mContext,item,"Sticker",mIsBlackTheme);
				    mResourceDispatcher.dispatch(imageView,task);
				} else if (item instanceof StickerItem) {
					StickerItem sitem = ((StickerItem) item);
					if (sitem.isDownload()) {
						String desc = null;
						// The description is the sticker label followed by position + 1 and the
						// list size formatted into psd1_of_psd2; for example, the third of ten
						// cells passes 3 and 10.
						if ("TypeE".equals(sitem.getType())) {
							desc = mContext.getString(R.string.avatar_sticker) + COMMA_SPACE + String.format(mContext.getString(R.string.psd1_of_psd2), pos + 1, mCurrentRes.size());
						} else if ("TypeC".equals(sitem.getType())) {
							Log.d(TAG, "Sticker center Api version " + StickerConstants.getStickerCenterApiVersion(mContext));
							if (StickerConstants.getStickerCenterApiVersion(mContext) >= 5) {
								desc = sitem.getDownloadStickerTitle() + COMMA_SPACE + String.format(mContext.getString(R.string.psd1_of_psd2), pos + 1, mCurrentRes.size());
							} else {
								desc = " ";
							}
						} else {
							desc = mContext.getString(R.string.other_type_sticker);
						}
						SimpleStickerDispatcherTask task = new SimpleStickerDispatcherTask(mContext,mCurrentRes.get(pos),"Sticker",mIsBlackTheme);
						mResourceDispatcher.dispatch(imageView,task);
						imageView.setContentDescription(desc);
					} else {
						Integer integer = null;
						try {
							String itemRes = sitem.getItemRes();
							// Preloaded preset previews stored in the recent table are mapped to
							// the preview thumbnail names returned by StickerConstants.
							if (sitem.getType().startsWith("Preload")) {
								if (sitem.getItemRes().startsWith(PRESET_PREVIEW_2)) {
									itemRes = StickerConstants.getPresetPreview2ThumbResources(mContext);
								} else if (sitem.getItemRes().startsWith(PRESET_PREVIEW_3)) {
									itemRes = StickerConstants.getPresetPreview3ThumbResources(mContext);
								} else if (sitem.getItemRes().startsWith(PRESET_PREVIEW_4)) {
									itemRes = StickerConstants.getPresetPreview4ThumbResources(mContext);
								}
							}
				            Resources mDownloadRes = mContext.getApplicationContext().getPackageManager().getResourcesForApplication(mContext.getPackageName());
							// The resource name is resolved against this app's own resources.
							// getIdentifier returns 0 when no drawable has that name, and the task
							// then receives 0.
							integer = mDownloadRes.getIdentifier(itemRes, "drawable", mContext.getPackageName());
						    int id = mDownloadRes.getIdentifier(itemRes, "drawable", mContext.getPackageName());
						    imageView.setContentDescription(StickerConstants.getContentDescription(id));
							if (itemRes.equalsIgnoreCase("gallery_ic_add")) {
								imageView.setPadding(com.sec.android.mimage.spe.util.Utils.getPx(mContext, GALLERY_ICON_PADDING),
										com.sec.android.mimage.spe.util.Utils.getPx(mContext, GALLERY_ICON_PADDING),
										com.sec.android.mimage.spe.util.Utils.getPx(mContext, GALLERY_ICON_PADDING),
										com.sec.android.mimage.spe.util.Utils.getPx(mContext, GALLERY_ICON_PADDING));
							}
						} catch (PackageManager.NameNotFoundException e) {
							Log.w(TAG, e.getMessage(), e);
						}
						SimpleStickerDispatcherTask task = new SimpleStickerDispatcherTask(mContext,integer,"Sticker",mIsBlackTheme);
						mResourceDispatcher.dispatch(imageView,task);
					}
				} 			
				break;
			// Cover cells reuse the same item layout but size and fill its cover_image view.
			// Covers come from an int array, so every entry here is an Integer.
			case 524298:
				ImageView coverImageView = null;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.sticker_item_layout, container, false);
					convertView.setBackground(mContext.getResources().getDrawable(R.drawable.gridview_item_bg));
					ImageHolder coverHolder = new ImageHolder();
					coverImageView = (ImageView) convertView.findViewById(R.id.cover_image);
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) coverImageView.getLayoutParams();
					lp.height = mItemHeight;
					coverHolder.holderImageView = coverImageView;
					convertView.setTag(coverHolder);
				} else {
					coverImageView = ((ImageHolder) convertView.getTag()).holderImageView;
				}
				convertView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
					@Override
					public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
				        CharSequence description = mContext.getString(R.string.covers) + ", " + mContext.getString(R.string.double_tap_to_add_cover);
				        AccessibilityNodeInfo.AccessibilityAction customAction = new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_FOCUS.getId(), description);
				            info.addAction(customAction);
				        super.onInitializeAccessibilityNodeInfo(host, info);
					}
				});
				coverImageView.setVisibility(View.VISIBLE);						
				coverImageView.setImageResource((Integer) mCurrentRes.get(pos));
				break;
			}	
		}
		
		if(convertView != null) {
			// The position becomes the view id, which onClick and the Tab key check read back. It
			// is reset on every bind, so recycled cells carry their current position.
			convertView.setId(pos);
			convertView.setOnClickListener(this);
			convertView.setOnKeyListener(keylistener);
		}
		
		return convertView;
	}
	
	/**
	 * Maps a preset cell position to the US preview drawable. With GIF preview off, positions 2, 3
	 * and 4 give previews 2, 3 and 4. With GIF preview on, positions 1, 2 and 3 give them. Any
	 * other position gives null.
	 */
	private Object getPresetdrawableId(int pos) {
		Object item;
		if (!isGifPreview && pos >= 2 && pos <= 4) {
			item = (pos == 2) ? R.drawable.preset_preview_2_us : (pos == 3) ? R.drawable.preset_preview_3_us
					: R.drawable.preset_preview_4_us;
		} else if (pos >= 1 && pos <= 3) {
			item = (pos == 1) ? R.drawable.preset_preview_2_us : (pos == 2) ? R.drawable.preset_preview_3_us
					: R.drawable.preset_preview_4_us;
		} else {
			item = null;
		}
		return item;
	}
	
	/**
	 * Same position mapping as getPresetdrawableId, but it picks _uk drawables for Locale.UK, _kr
	 * for Locale.KOREAN or Locale.KOREA, and _us otherwise. Locale.equals needs language and
	 * country to match exactly.
	 */
	private Object getPresetdrawableIdForDavinci(int pos) {
		Object item;
		if (!isGifPreview && pos >= 2 && pos <= 4) {
			if (mContext.getResources().getConfiguration().locale.equals(Locale.UK)) {
				item = (pos == 2) ? R.drawable.preset_preview_2_uk : (pos == 3) ? R.drawable.preset_preview_3_uk
						: R.drawable.preset_preview_4_uk;
			} else if (mContext.getResources().getConfiguration().locale.equals(Locale.KOREAN)
					|| mContext.getResources().getConfiguration().locale.equals(Locale.KOREA)) {
				item = (pos == 2) ? R.drawable.preset_preview_2_kr : (pos == 3) ? R.drawable.preset_preview_3_kr
						: R.drawable.preset_preview_4_kr;
			} else {
				item = (pos == 2) ? R.drawable.preset_preview_2_us : (pos == 3) ? R.drawable.preset_preview_3_us
						: R.drawable.preset_preview_4_us;
			}
		} else if (pos >= 1 && pos <= 3) {
			if (mContext.getResources().getConfiguration().locale.equals(Locale.UK)) {
				item = (pos == 1) ? R.drawable.preset_preview_2_uk : (pos == 2) ? R.drawable.preset_preview_3_uk
						: R.drawable.preset_preview_4_uk;
			} else if (mContext.getResources().getConfiguration().locale.equals(Locale.KOREAN)
					|| mContext.getResources().getConfiguration().locale.equals(Locale.KOREA)) {
				item = (pos == 1) ? R.drawable.preset_preview_2_kr : (pos == 2) ? R.drawable.preset_preview_3_kr
						: R.drawable.preset_preview_4_kr;
			} else {
				item = (pos == 1) ? R.drawable.preset_preview_2_us : (pos == 2) ? R.drawable.preset_preview_3_us
						: R.drawable.preset_preview_4_us;
			}
		} else {
			item = null;
		}
		return item;
	}

	@Override
	public void onClick(View view) {
		switch (mDecorationMenuLayoutManager.getCurrentState()) {
		case 524290:
			Log.d(TAG, " sticker is clicked ");
			mDecorationMenuLayoutManager.hideStickersPopUp();
			// The id set in getView is the index into mCurrentRes.
			int index = view.getId();
		
			// Chooses the analytics event set from whether an SPE sticker engine is present and
			// whether isGreatChina is true. The clicked index is passed as the value in every
			// case.
			if (mDecorationMenuLayoutManager != null && mDecorationMenuLayoutManager.getSPESticker() != null && Utils.isGreatChina()) {
				Utils.insertEventHaveValueSALog(Constants.SELECT_STICKER_SCREEN,
								Constants.CHINA_SPE_SELECT_STICKER_SCREEN_SELECT_STICKER_ID,
								Constants.CHINA_SPE_SELECT_STICKER_SCREEN_SELECT_STICKER_EVENT_NAME, index);
			} else if(mDecorationMenuLayoutManager != null && mDecorationMenuLayoutManager.getSPESticker() != null){
				Utils.insertEventHaveValueSALog(com.sec.android.mimage.spe.util.Constants.SCREEN_STICKER,
						com.sec.android.mimage.spe.util.Constants.FEATURE_SELECT_STICKER,
						com.sec.android.mimage.spe.util.Constants.FEATURE_SELECT_STICKER_NAME, index);
			} else if(mDecorationMenuLayoutManager != null && mDecorationMenuLayoutManager.getSPESticker() == null && Utils.isGreatChina()){
				Utils.insertEventHaveValueSALog(Constants.SELECT_STICKER_SCREEN,
						Constants.SELECT_STICKER_SCREEN_SELECT_STICKER_ID,
						Constants.SELECT_STICKER_SCREEN_SELECT_STICKER_EVENT_NAME, index);
			} else {
				Utils.insertEventHaveValueSALog(com.sec.android.mimage.spe.util.Constants.SCREEN_STICKER,
						com.sec.android.mimage.spe.util.Constants.FEATURE_SELECT_STICKER,
						com.sec.android.mimage.spe.util.Constants.FEATURE_SELECT_STICKER_NAME, index);
			}
			
			// The recent-table write runs before the sticker is handed to an engine.
			insertStickerEntryToRecentDB(index);
			addOriginalStickerResource(index);
			break;
		case 524298:
			Log.d(TAG," cover is clicked ");
			int cover_index = view.getId();
			// Indexes below 10 are logged under the pixel event as they are. Higher indexes are
			// logged under the blur event after subtracting 10, so index 12 logs 2.
			if(cover_index < 10){
				Utils.insertEventHaveValueSALog(Constants.COVER_SCREEN_ID, Constants.COVER_SCREEN_PIXEL_ID, Constants.COVER_SCREEN_PIXEL_EVENT_NAME, cover_index);
			}else{
				Utils.insertEventHaveValueSALog(Constants.COVER_SCREEN_ID, Constants.COVER_SCREEN_BLUR_ID, Constants.COVER_SCREEN_BLUR_EVENT_NAME, cover_index - 10);
			}
			// Index 12, for example, gives type 2, shape 2 and blur strength 5, and these values
			// are stored on mSuperImpose before addCoverSticker runs.
			int coverType = getType(cover_index);
			if (mDecorationMenuLayoutManager.mSuperImpose != null) {
				mDecorationMenuLayoutManager.mSuperImpose.mCurrCoverShape = getShape(cover_index);
				mDecorationMenuLayoutManager.mSuperImpose.mCurrCoverType = coverType;
				int coverStrength = (coverType == 1) ? getMosaicStrength(cover_index) : getBlurStrength(cover_index);
				mDecorationMenuLayoutManager.mSuperImpose.mCurrCoverStrength = coverStrength;
				mDecorationMenuLayoutManager.mSuperImpose.addCoverSticker(cover_index, coverType, coverStrength);
			}
			break;
		}
		
		// A click in either state closes the drawer if it is open.
		if (mDecorationMenuLayoutManager.isDrawerOpened())
			mDecorationMenuLayoutManager.drawerHide(true);
	}
	
	/**
	 * Finds the full-size resource for the clicked index. It either hands the resource straight to
	 * mSuperImpose or mSPESticker, or builds a DecorationItem that is passed to their
	 * getChinaStickerBitmap at the end.
	 */
	private void addOriginalStickerResource(int index) {
		DecorationItem item = null;
		int categoryId = Integer.parseInt(mPageInfo.get(mType).getCategoryId());
		switch (categoryId) {
			case 0:
				// Recent pages hold only StickerItem entries, as built in
				// updateCurrentResForRecent, so this cast matches how the recent list is filled.
				String resName = ((StickerItem) mCurrentRes.get(index)).getItemRes();
				if (isPreloadChinaEditable(mCurrentRes.get(index))) {
					if(resName.contains("gallery_ic_add")) {
						com.sec.android.mimage.spe.util.Utils.insertEventSALog(com.sec.android.mimage.spe.util.Constants.SCREEN_STICKER,
								com.sec.android.mimage.spe.util.Constants.FEATURE_STICKER_ADD_IMAGE, com.sec.android.mimage.spe.util.Constants.FEATURE_STICKER_ADD_IMAGE_NAME);
						// The add-image argument is 5 when mSuperImpose is present and 0
						// otherwise, the same split the other add-image paths in this method use.
						mDecorationMenuLayoutManager.addImageFromGallery(mDecorationMenuLayoutManager.mSuperImpose != null ? 5 : 0);
					} else if(resName.contains("preset_preview_1_thumb") || resName.contains("preset_preview_2_us")
							|| resName.contains("preset_preview_3_us") || resName.contains("preset_preview_4_us") 
							|| resName.contains("preset_05_onlybrand_240")) {
						if(!Utils.isGreatChina() && !resName.contains("preset_05_onlybrand_240")) {
							setGuidedBubbleTourDisplay();
						}
						item = new DecorationItem( "Sticker", index, mCurrentRes.get(index), null,
								EditableStickerUtil.getRecentStickerEditTextInfoForChinaMR(mContext, mCurrentRes.get(index)), true);	
					} else {
						item = new DecorationItem( "Sticker", index, mCurrentRes.get(index), null,
								EditableStickerUtil.getRecentStickerEditTextInfoForChinaMR(mContext, mCurrentRes.get(index)), false);
					}
				} else if (mDecorationMenuLayoutManager.mSuperImpose != null) {
					if(!isGifPreview && resName.contains("gallery_ic_add")) { 
						// With mSuperImpose, opening the gallery is delayed by 100 ms instead of
						// being done inside the click.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mDecorationMenuLayoutManager.addImageFromGallery(5);
							}
						}, 100);
					}else {
						mDecorationMenuLayoutManager.mSuperImpose.getStickerBitmap(index, mCurrentRes.get(index), item);
					}
				} else if (resName.contains("preset_preview_1_thumb") || resName.contains("preset_preview_2_us") || resName.contains("preset_preview_3_us") || resName.contains("preset_preview_4_us")
					|| resName.contains("preset_05_onlybrand_240")) {
					if(!Utils.isGreatChina() && !resName.contains("preset_05_onlybrand_240")) {
						setGuidedBubbleTourDisplay();
					}
					item = new DecorationItem( "Sticker", index, isGifPreview ? StickerConstants.mPresetOriginalWithoutAddImageRes[index] : StickerConstants.mPresetOriginalRes[index], null,
						EditableStickerUtil.getStickerEditTextInfoForChinaMR(mContext, categoryId, index), true);
				} else if (mDecorationMenuLayoutManager.mSPESticker != null) {
						if(resName.contains("gallery_ic_add")) {
							mDecorationMenuLayoutManager.addImageFromGallery(0);
						} 
						else 
							mDecorationMenuLayoutManager.mSPESticker.addSticker(mCurrentRes.get(index));
					}
				break;
			// Categories 1 to 3 always build a non-editable DecorationItem from their original
			// arrays by index, whichever engine is active.
			case 1:
				item = new DecorationItem( "Sticker", index, StickerConstants.mSticker_China_WatermarkOriginalRes[index], null,
							EditableStickerUtil.getStickerEditTextInfoForChinaMR(mContext, categoryId, index), false);
				break;
			case 2:
				item = new DecorationItem( "Sticker", index, StickerConstants.mSticker_China_ElementsOriginalRes[index], null,
						EditableStickerUtil.getStickerEditTextInfoForChinaMR(mContext, categoryId, index), false);	
				break;
			case 3:
				item = new DecorationItem( "Sticker", index, StickerConstants.mSticker_China_FacesOriginalRes[index], null,
						EditableStickerUtil.getStickerEditTextInfoForChinaMR(mContext, categoryId, index), false);	
				break;
			case 11:
				if(mDecorationMenuLayoutManager.mSuperImpose != null) {
					mDecorationMenuLayoutManager.mSuperImpose.getStickerBitmap(index, StickerConstants.mExpressionOriginalRes[index],item);
				} else if(mDecorationMenuLayoutManager.mSPESticker != null) {
					mDecorationMenuLayoutManager.mSPESticker.addSticker(StickerConstants.mExpressionOriginalRes[index]);
				}
				break;
			case 12:
				if(mDecorationMenuLayoutManager.mSuperImpose != null) {
					mDecorationMenuLayoutManager.mSuperImpose.getStickerBitmap(index, StickerConstants.mFlowerOriginalRes[index],item);
				} else if(mDecorationMenuLayoutManager.mSPESticker != null) {
					mDecorationMenuLayoutManager.mSPESticker.addSticker(StickerConstants.mFlowerOriginalRes[index]);
				}
				break;
			case 15:
				if(mDecorationMenuLayoutManager.mSuperImpose != null) {
					mDecorationMenuLayoutManager.mSuperImpose.getStickerBitmap(index, StickerConstants.mDecorationOriginalRes[index],item);
				} else if (mDecorationMenuLayoutManager.mSPESticker != null) {
					mDecorationMenuLayoutManager.mSPESticker.addSticker(StickerConstants.mDecorationOriginalRes[index]);
				}
				break;
			case 16:
				com.sec.android.mimage.spe.util.Utils.insertEventSALog(com.sec.android.mimage.spe.util.Constants.SCREEN_STICKER,
						com.sec.android.mimage.spe.util.Constants.FEATURE_STICKER_LABEL_STICKER, com.sec.android.mimage.spe.util.Constants.FEATURE_STICKER_LABEL_STICKER_NAME);
				if(mDecorationMenuLayoutManager.mSuperImpose != null) {
					mDecorationMenuLayoutManager.mSuperImpose.getStickerBitmap(index, StickerConstants.mStampOriginalRes[index], item);
				} else if (mDecorationMenuLayoutManager.mSPESticker != null) {
					// With mSPESticker the reordered parallel list is used. updateCurrentRes
					// reorders only when mSPESticker is set, so the mSuperImpose branch above can
					// index the static array directly.
					mDecorationMenuLayoutManager.mSPESticker.addSticker(mCurrentStampOriginalRes.get(index));
				}
				break;
			case 17:
				if(mDecorationMenuLayoutManager.mSuperImpose != null) {
					mDecorationMenuLayoutManager.mSuperImpose.getStickerBitmap(index, StickerConstants.mAccessoriesOriginalRes[index], item);
				} else if (mDecorationMenuLayoutManager.mSPESticker != null) {
					mDecorationMenuLayoutManager.mSPESticker.addSticker(StickerConstants.mAccessoriesOriginalRes[index]);
				}
				break;
			case 18:
				if(mDecorationMenuLayoutManager.mSuperImpose != null) {
					// In GIF preview the list has no add-image entry, so index + 1 lines up with
					// the full preset numbering. For example, GIF index 2 becomes preset 3, which
					// builds an editable item and may show the guided bubble.
					int presetIndex = isGifPreview ? index + 1 : index;
					if(!isGifPreview && index == 0) { 
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mDecorationMenuLayoutManager.addImageFromGallery(5);
							}
						}, 100);
					} else {
						if (presetIndex == 1 || presetIndex == 2 || presetIndex == 3 || presetIndex == 4
								|| presetIndex == 5) {
							if(!Utils.isGreatChina() && presetIndex != 5) {
								setGuidedBubbleTourDisplay();
							}
							item = new DecorationItem("Sticker", presetIndex, isGifPreview ? StickerConstants.mPresetOriginalWithoutAddImageRes[index]
											: StickerConstants.mPresetOriginalRes[presetIndex], null,
									EditableStickerUtil.getStickerEditTextInfoForChinaMR(mContext, categoryId,
											presetIndex), true);
						} else {
							mDecorationMenuLayoutManager.mSuperImpose.getStickerBitmap(presetIndex,
									isGifPreview 		? StickerConstants.mPresetOriginalWithoutAddImageRes[index]
	                                : StickerConstants.mPresetOriginalRes[presetIndex], item);
						}
					}
				} else if(mDecorationMenuLayoutManager.mSPESticker != null) {
					// Without mSuperImpose, index 0 opens the gallery and indexes 1 to 5 build
					// editable date items; other indexes go straight to addSticker.
					if(index == 0) {
						com.sec.android.mimage.spe.util.Utils.insertEventSALog(com.sec.android.mimage.spe.util.Constants.SCREEN_STICKER,
								com.sec.android.mimage.spe.util.Constants.FEATURE_STICKER_ADD_IMAGE, com.sec.android.mimage.spe.util.Constants.FEATURE_STICKER_ADD_IMAGE_NAME);
						mDecorationMenuLayoutManager.addImageFromGallery(0);
					}	
					else if(index == 1 || index == 2 || index == 3 || index == 4 || index == 5){
						com.sec.android.mimage.spe.util.Utils.insertEventSALog(com.sec.android.mimage.spe.util.Constants.SCREEN_STICKER,
								com.sec.android.mimage.spe.util.Constants.FEATURE_STICKER_DATE_STICKER, com.sec.android.mimage.spe.util.Constants.FEATURE_STICKER_DATE_STICKER_NAME);
						if(!Utils.isGreatChina() && index != 5) {
							setGuidedBubbleTourDisplay();
						}
							item = new DecorationItem( "Sticker", index, StickerConstants.mPresetOriginalRes[index], null,
								EditableStickerUtil.getStickerEditTextInfoForChinaMR(mContext, categoryId, index), true);
					} else
					mDecorationMenuLayoutManager.mSPESticker.addSticker(mCurrentRes.get(index));
				}
				break;
			default:
				if(mDecorationMenuLayoutManager.mSuperImpose != null) {
					mDecorationMenuLayoutManager.mSuperImpose.getStickerBitmap(index, mCurrentRes.get(index), item);
				} else if (mDecorationMenuLayoutManager.mSPESticker != null) {
					mDecorationMenuLayoutManager.mSPESticker.addSticker(mCurrentRes.get(index));
				}
				break;
		}
		
		// item is non-null only on the paths above that built a DecorationItem, and it goes to
		// whichever engine is present, with mSuperImpose checked first.
		if(item != null) {
			if(mDecorationMenuLayoutManager.mSuperImpose != null) 	{
				mDecorationMenuLayoutManager.mSuperImpose.getChinaStickerBitmap(item);
			} else if(mDecorationMenuLayoutManager.mSPESticker != null){
				mDecorationMenuLayoutManager.mSPESticker.getChinaStickerBitmap(item);
			}
		}	
	}
		
	/**
	 * Shows the guided-tour bubble at most once across launches. The shown flag is saved only
	 * after the bubble layout is found and made visible. commit writes the preference
	 * synchronously.
	 */
	public void setGuidedBubbleTourDisplay() {
		isGuidedBubbleShown = prefs.getBoolean("is_guided_bubble_shown", false);
		if (!isGuidedBubbleShown) {
			RelativeLayout guidedBubbleLayout = (RelativeLayout) ((Activity) mContext).findViewById(R.id.guided_tour_bubble);
			if(guidedBubbleLayout != null) {
				guidedBubbleLayout.setVisibility(View.VISIBLE);
				isGuidedBubbleShown = true;
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("is_guided_bubble_shown", isGuidedBubbleShown);
				editor.commit();
			}
		}
	}
	
	/**
	 * Decides whether a recent item belongs to one of four preloaded editable tabs. It takes the
	 * package name after the last index of character code 46 and checks whether that part starts
	 * with one of four tab names, each resolved in Locale.US and lowercased.
	 */
	private boolean isPreloadChinaEditable(Object obj) {
		boolean mIsPreloadChinaEditable = false;
		if (obj instanceof StickerItem) {
			StickerItem item = (StickerItem) obj;
			String pkgName = item.getPackageName();
			String type = pkgName.substring(pkgName.lastIndexOf(46) + 1,pkgName.length());
			String typew = Utils.getTabName(mContext, R.string.watermark, Locale.US).toLowerCase();
			String typee = Utils.getTabName(mContext, R.string.elements, Locale.US).toLowerCase();
			String typef = Utils.getTabName(mContext, R.string.elements_faces, Locale.US).toLowerCase();
			String typeP = Utils.getTabName(mContext, R.string.date_stamps_and_shapes, Locale.US).toLowerCase();

			Log.d(TAG, "grid adapter " + type + " " + typew + " " + typee
					+ " " + typef);
			// This matches the package name format that insertStickerEntryToRecentDB builds for
			// preloaded stickers, which appends the lowercased US tab name.
			if (type.startsWith(typew) || type.startsWith(typee)
					|| type.startsWith(typef) || type.startsWith(typeP)) {
				mIsPreloadChinaEditable = true;
			}
		}
		return mIsPreloadChinaEditable;
	}
	                  
	/**
	 * Records a clicked sticker as the newest recent entry while keeping its use count. Any
	 * existing row is deleted and a new row is inserted with the count plus one.
	 */
	private void insertStickerEntryToRecentDB(int index) {
		
		String pkgName = "";
		String resName = "";
		boolean isGif = false;
		boolean isDownload = false;
		int numOfTimesUsed = 0;
		String type = null;

		if (mCurrentRes.get(index) instanceof Integer) {
			String tabName;
			// The tab title array comes from the China preload list when either China check is
			// true and Bixby support is reported, and from the general preload list otherwise.
			if ((Utils.isGreatChina() || Utils.isJadeChina()) && Utils.isBixbyFeatureSupported()) {
				tabName = Utils.getTabName(mContext,StickerConstants.mSticker_China_PreloadTabTitles[mPageInfo.get(mType).getInitIndex()], Locale.US);
			} else {
				tabName = Utils.getTabName(mContext, StickerConstants.mStickerPreloadTabTitles[mPageInfo.get(mType).getInitIndex()], Locale.US);
			}
			// For a preload, the key is the app package name plus "." plus the lowercased US tab
			// name, together with the drawable's entry name. For example, package x.y and tab
			// Stamp give x.y.stamp.
			pkgName = mContext.getPackageName() +  "." + tabName.toLowerCase();
			resName = mContext.getResources().getResourceEntryName((Integer) mCurrentRes.get(index));
			isGif = false;
			isDownload = false;
			type = "Preload";
		
		}
		else if (mCurrentRes.get(index) instanceof StickerItem){
			pkgName = ((StickerItem) mCurrentRes.get(index)).getPackageName();
			resName =  ((StickerItem) mCurrentRes.get(index)).getItemRes();
			isGif = ((StickerItem) mCurrentRes.get(index)).isGif();
			isDownload = ((StickerItem) mCurrentRes.get(index)).isDownload();
			type = ((StickerItem) mCurrentRes.get(index)).getType();
		}
		
		Log.d(TAG, "onClick for Recent pkgName = " + pkgName + " resName=" + resName);
		Cursor resCur = null;
		try {
			/* Check if Entry is already present in Recent DB */
			String where = "item_package_name=? AND item_res_name=?";
			resCur = mContext.getContentResolver().query(
					DBColumns.StickerRecentTableColumns.CONTENT_URI,
					new String[] { "item_no_of_times_used" },
					where, new String[] { pkgName, resName }, null, null);
			// If the sticker is already present, its use count is kept and its old row is removed,
			// so the insert below does not create a duplicate. For example, a count of 3 is
			// reinserted as 4.
			if (resCur != null) {
				if (resCur.getCount() > 0) {
					resCur.moveToFirst();
					numOfTimesUsed = resCur
							.getInt(resCur
									.getColumnIndexOrThrow("item_no_of_times_used"));
					/* Delete if already present in Recent DB */
					int count = mContext.getContentResolver().delete(
							DBColumns.StickerRecentTableColumns.CONTENT_URI, where,
							new String[] { pkgName, resName });
					Log.e(TAG_DB, "onClick if already present deleted " + count);
				}
				resCur.close();
				resCur = null;
			}
			// Caps the table at 30 rows. When exactly 30 rows exist, the first row the provider
			// returns is deleted before the insert.
			resCur = mContext.getContentResolver().query(
							DBColumns.StickerRecentTableColumns.CONTENT_URI,
							new String[] { "_id" },
							null, null, null, null);

			/*
			 * If Maximum limit is reached. delete the first entry in Recent DB
			 */
			if (resCur != null && resCur.getCount() == 30) {
				resCur.moveToFirst();
				int firstEntry = resCur
						.getInt(resCur
								.getColumnIndexOrThrow("_id"));
				String wh = "_id=?";
				int ct = mContext.getContentResolver().delete(
						DBColumns.StickerRecentTableColumns.CONTENT_URI, wh, new String[] { String.valueOf(firstEntry) });
				Log.e(TAG, "onClick max limit exceeded " + ct);
				resCur.close();
			}
			// The new row is inserted with a fresh _id, which the recent page sorts in descending
			// order.
			Uri uri = mContext.getContentResolver().insert(
					DBColumns.StickerRecentTableColumns.CONTENT_URI, mDecorationMenuLayoutManager.getInsertRecentCV(pkgName, resName, isDownload, type, numOfTimesUsed + 1,isGif));

			Log.e(TAG, "after inserted onClick uri " + uri.getPath());
			} catch (Exception e) {
				Log.e(TAG_DB, " Recent DB insertion failed = " + e.getMessage());
		} finally {
			if (resCur != null && (!resCur.isClosed())) {
				resCur.close();
		
			}
		}
		
	}
	
	/**
	 * Cover indexes 0 to 9 give type 1, which onClick pairs with mosaic strength. All other
	 * indexes give type 2, which is paired with blur strength.
	 */
	private int getType(int coverindex) {
		int mGlDecorationType;
		if ((coverindex >= 0 && coverindex <= 9)) {
			mGlDecorationType = 1;
		} else {
			mGlDecorationType = 2;
		}
		return mGlDecorationType;
	}

	/**
	 * Indexes 0–4 and 10–14 give shape 2, and every other index gives shape 1, so each type has
	 * five covers of each shape.
	 */
	private int getShape(int coverindex) {
		int mGlDecorationShape;
		if ((coverindex >= 0 && coverindex <= 4) || (coverindex >= 10 && coverindex <= 14)) {
			mGlDecorationShape = 2;
		} else {
			mGlDecorationShape = 1;
		}
		return mGlDecorationShape;
	}

	/**
	 * Strength decreases from 7 to 4 across indexes 10–13 and again across 15–18. Index 14, index
	 * 19 and any other index keep the default of 3.
	 */
	private int getBlurStrength(int coverindex) {
		int mBlurStrength = 3;
		if (coverindex == 10 || coverindex == 15) {
			mBlurStrength = 7;
		} else if (coverindex == 11 || coverindex == 16) {
			mBlurStrength = 6;
		} else if (coverindex == 12 || coverindex == 17) {
			mBlurStrength = 5;
		} else if (coverindex == 13 || coverindex == 18) {
			mBlurStrength = 4;
		}
		return mBlurStrength;
	}

	/**
	 * Mirrors getBlurStrength for mosaic covers. Indexes 0–3 and 5–8 give 7 down to 4, while 4, 9
	 * and any other index give 3.
	 */
	private int getMosaicStrength(int coverindex) {
		int mMosaicStrength = 3;
		if (coverindex == 0 || coverindex == 5) {
			mMosaicStrength = 7;
		} else if (coverindex == 1 || coverindex == 6) {
			mMosaicStrength = 6;
		} else if (coverindex == 2 || coverindex == 7) {
			mMosaicStrength = 5;
		} else if (coverindex == 3 || coverindex == 8) {
			mMosaicStrength = 4;
		}
		return mMosaicStrength;
	}
}
