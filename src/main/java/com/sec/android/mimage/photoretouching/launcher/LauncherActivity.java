/*
 * Launcher screen that lists the newest images in the device MediaStore as thumbnails in a paged
 * ViewPager. From here the user opens an image from a picker, goes to the camera/multigrid path,
 * or confirms a multi-selection. onCreate clears the temp directory and restores the capture name.
 * It then builds the views and reads up to THUMB_MAX_NUM image URIs (getThumbnailNumAndUri).
 * makeSKIAThumbnail decodes, rotates and center-crops each image into the shared mThumbData slots
 * and pushes it to the adapter. onResume and failed activity results reconcile those slots with a
 * fresh query (checkListModified) and rebuild the views without re-querying. All three queries
 * reuse the mCursor field, and picked images leave through the startMainActivity overloads.
 */
package com.sec.android.mimage.photoretouching.launcher;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.mimage.photoretouching.Gui.listener.IndicatorListener;
import com.sec.android.mimage.photoretouching.Interface.IntentManager;
import com.sec.android.mimage.photoretouching.MemoryStatus;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.multigrid.MultiGridActivity;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class LauncherActivity extends Activity {

	/**
	 * Key of the nested Bundle that setFilePath reads "filename" from when the activity is
	 * recreated.
	 */
	private final static String stringKey = "restoreKey";

	/**
	 * Shared by every MediaStore query in this class; getThumbnail hands its cursor to a worker
	 * and nulls this field so a later query cannot replace or close it.
	 */
	private Cursor mCursor = null;
	/**
	 * Length of both ThumbnailData arrays and the cap on rows read from each query.
	 */
	public static final int THUMB_MAX_NUM = 45;
	/**
	 * Target thumbnail width; with THUMB_SIZE_H it fixes the 230:130 aspect ratio used by the
	 * center crop in makeSKIAThumbnail.
	 */
	public static final int THUMB_SIZE_W = 230;
	public static final int THUMB_SIZE_H = 130;

	private ViewPager mViewPager = null;
	private LauncherAdapter mLauncherAdapter = null;
	/**
	 * Size of the page-indicator arrays; 45 thumbnails at THUMB_MIN_NUM per page gives exactly
	 * this many pages.
	 */
	public static final int PAGE_MAX_NUM = 3;
	/**
	 * Used as thumbnails per page when the page count is computed.
	 */
	public static final int THUMB_MIN_NUM = 15;

	/**
	 * Adapter index of the item to refocus; reset to 0 in initVariable and only lowered by 2 in
	 * the scroll listener.
	 */
	private int mCurrentFocusIndex = 0;
	/**
	 * Restored from saved state and joined to QuramUtil.SAVE_DIR when the capture result arrives.
	 */
	private String mCaptureName = null;

	/**
	 * Indicator slots for pages beyond the current page count are never assigned by initView, so
	 * they stay null unless an earlier build filled them.
	 */
	public LinearLayout[] mPageLayout = null;
	public ImageView[] mPageImage = null;

	public static final int ACTIONBAR_TAKE = 0;
	public static final int ACTIONBAR_DONE = 1;

	public ThumbnailData mThumbData = null;

	/**
	 * Written by setActionBarLayout(int) and read by the no-argument overload, which re-applies
	 * the mode after the layout is rebuilt.
	 */
	private boolean mIsMultiSelect = false;
	/**
	 * Latch that lets the path and Uri overloads of startMainActivity start only one activity;
	 * onResume clears it.
	 */
	private boolean mStartPhotoretouching = false;

	/**
	 * The temp directory is cleared and the capture name restored before any view exists. Views
	 * are then built with a fresh MediaStore query. Both storage checks run last, so their dialogs
	 * open over a complete launcher.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setFilePath(savedInstanceState);

		initVariable();

		initView(true);

		checkExternalStorageMount();
		checkAvailableExternalMemorySize();
		ViewStatus.setCurrentMode(ViewStatus.LAUNCHER_VIEW);
	}

	/**
	 * Must run before initView, which writes into the indicator arrays and reads mThumbData.count.
	 */
	protected void initVariable() {

		mPageImage = new ImageView[PAGE_MAX_NUM];
		mPageLayout = new LinearLayout[PAGE_MAX_NUM];

		mThumbData = new ThumbnailData();

		mCurrentFocusIndex = 0;
	}

	/**
	 * Rebuilds the content view, action bar, buttons, pager adapter and page indicators. With
	 * refreshThumbnail true it first re-reads URIs from MediaStore. With false it uses mThumbData
	 * as left by checkListModified, and the flag is also passed on to the adapter.
	 */
	protected void initView(boolean refreshThumbnail) {

		setContentView(R.layout.launcher);
		mViewPager = (ViewPager) findViewById(R.id.launcher_pager_view);
		FrameLayout iconLayout = (FrameLayout) findViewById(R.id.launcher_indicator);

		//set action bar view
		initActionBarLayout();
		setActionBarLayout(ACTIONBAR_TAKE);

		registerButton();

		// actionbar button listener
		registerActionBarBtnTest();

		int numPage;

		LinearLayout temp = null;

		if(refreshThumbnail) {
			//get thumbnail num & uri
			getThumbnailNumAndUri();
		}

		if(mThumbData.count == 0) {
			numPage = 0;
		}else {
			// Ceiling division: 15 thumbnails give 1 page, 16 give 2, and the 45-row cap gives at
			// most 3, so the switch below covers every non-zero count.
			numPage = (mThumbData.count + THUMB_MIN_NUM - 1) / THUMB_MIN_NUM;
		}

		// A new adapter is made on every build, sized to the current count.
		mLauncherAdapter = new LauncherAdapter(this, mThumbData.count, refreshThumbnail);
		mViewPager.setAdapter(mLauncherAdapter);

		switch(numPage) {
		case 1:
			temp = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.launcher_icon_1, null);

			mPageLayout[0] = (LinearLayout) temp.findViewById(R.id.page1);
			mPageImage[0] = (ImageView) temp.findViewById(R.id.page1_image);
			break;
		case 2:
			temp = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.launcher_icon_2, null);

			mPageLayout[0] = (LinearLayout) temp.findViewById(R.id.page1);
			mPageLayout[1] = (LinearLayout) temp.findViewById(R.id.page2);
			mPageImage[0] = (ImageView) temp.findViewById(R.id.page1_image);
			mPageImage[1] = (ImageView) temp.findViewById(R.id.page2_image);
			break;
		case 3:
			temp = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.launcher_icon_3, null);

			mPageLayout[0] = (LinearLayout) temp.findViewById(R.id.page1);
			mPageLayout[1] = (LinearLayout) temp.findViewById(R.id.page2);
			mPageLayout[2] = (LinearLayout) temp.findViewById(R.id.page3);
			mPageImage[0] = (ImageView) temp.findViewById(R.id.page1_image);
			mPageImage[1] = (ImageView) temp.findViewById(R.id.page2_image);
			mPageImage[2] = (ImageView) temp.findViewById(R.id.page3_image);
			break;
		}

		IndicatorListener indicatorListener = new IndicatorListener();

		// Indicator listeners are only attached where an indicator view exists.
		if(mPageImage[0] != null) {
			mPageImage[0].setOnClickListener(indicatorListener);
		}

		if(mPageImage[1] != null) {
			mPageImage[1].setOnClickListener(indicatorListener);
		}

		if(mPageImage[2] != null) {
			mPageImage[2].setOnClickListener(indicatorListener);
		}

		// The listener gets both the page layouts and the pager, presumably so a tapped indicator
		// can move the pager.
		indicatorListener.initIndicatorListener(mPageLayout, mViewPager);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				// For a non-negative index, %2 is always 0 or 1, so the switch only checks whether
				// the index is at least 2. For example, 5 becomes 3 and item 3 is focused, while 0
				// or 1 returns without refocusing.
				if(state == ViewPager.SCROLL_STATE_SETTLING) {
					switch (mCurrentFocusIndex%2) {
					case 0:
					case 1:
						if(mCurrentFocusIndex>=2) {
							mCurrentFocusIndex = mCurrentFocusIndex - 2;
						}else {
							return;
						}
						break;
					}
					if(mLauncherAdapter!=null) {
						LauncherAdapter.ImageViewData ivd = mLauncherAdapter.getImageData(mCurrentFocusIndex);
						if(ivd!=null) {
							ivd.frameLayout.requestFocus();
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the highlighted indicator in step with the visible page.
				setIndicator(position);
			}
		});

		setIndicator(0);

		// The indicator row is attached only when there is at least one page; with zero pages temp
		// is still null.
		if(numPage!=0) {
			iconLayout.addView(temp);
		}

		//		for drop button
		LinearLayout button = (LinearLayout) findViewById(R.id.actionbar_drop_button);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Single-entry popup anchored to the drop button and sized to its width; picking
				// the entry clears the multi-selection and refreshes the count text and the Done
				// state.
				final ListPopupWindow popup = new ListPopupWindow(getApplicationContext(), null);
				String[] data = new String[]{
						QuramUtil.getString(getApplicationContext(), R.string.deselection)
				};

				popup.setWidth(button.getWidth());
				popup.setAnchorView(button);
				popup.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, data));
				popup.setModal(true);
				popup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
				popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						popup.dismiss();

						if(mLauncherAdapter!=null) {
							mLauncherAdapter.resetMultiSelection();
						}

						setMultiSelectDropText();
					}
				});

				popup.show();
			}
		});
	}

	/**
	 * Installs the custom action bar view that fills the bar; both initView and
	 * configurationChange call it before setActionBarLayout and the button registration.
	 */
	private void initActionBarLayout(){
		View v = getLayoutInflater().inflate(R.layout.actionbar_layout_launcher, null);
		ActionBar ab = getActionBar();
		ab.setCustomView(v, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM| ActionBar.DISPLAY_SHOW_HOME );
	}

	/**
	 * DONE shows Done/Cancel and the drop button with the formatted selection count; TAKE shows
	 * the take-picture control and the title. Any other mode changes nothing. DONE needs
	 * mLauncherAdapter set, while initView calls this with TAKE before its adapter exists.
	 */
	public void setActionBarLayout(int mode){
		LinearLayout take_picture_layout = (LinearLayout)findViewById(R.id.actionbar_take_picture_layout);
		LinearLayout done_cancel_layout = (LinearLayout)findViewById(R.id.actionbar_done_cancel_layout);
		LinearLayout drop_layout = (LinearLayout)findViewById(R.id.actionbar_drop_button);
		TextView title_layout = (TextView)findViewById(R.id.actionbar_title_text);

		// save state
		if(mode==ACTIONBAR_DONE) {
			mIsMultiSelect = true;
			done_cancel_layout.setVisibility(View.VISIBLE);
			take_picture_layout.setVisibility(View.GONE);

			drop_layout.setVisibility(View.VISIBLE);
			title_layout.setVisibility(View.GONE);

			TextView textView = (TextView) drop_layout.findViewById(R.id.text);
			String splitString = QuramUtil.getString(this, R.string.pd_selected);
			String selected = String.format(splitString, mLauncherAdapter.getMultiSelectCount());
			textView.setText(selected);
		}else if(mode==ACTIONBAR_TAKE) {
			mIsMultiSelect = false;
			done_cancel_layout.setVisibility(View.GONE);
			take_picture_layout.setVisibility(View.VISIBLE);

			drop_layout.setVisibility(View.GONE);
			title_layout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Re-applies whatever mode mIsMultiSelect records, and additionally disables Done when nothing
	 * is selected.
	 */
	public void setActionBarLayout(){
		LinearLayout take_picture_layout = (LinearLayout)findViewById(R.id.actionbar_take_picture_layout);
		LinearLayout done_cancel_layout = (LinearLayout)findViewById(R.id.actionbar_done_cancel_layout);
		LinearLayout drop_layout = (LinearLayout)findViewById(R.id.actionbar_drop_button);
		TextView title_layout = (TextView)findViewById(R.id.actionbar_title_text);

		// restore from saved state
		if(mIsMultiSelect) {
			done_cancel_layout.setVisibility(View.VISIBLE);
			take_picture_layout.setVisibility(View.GONE);

			drop_layout.setVisibility(View.VISIBLE);
			title_layout.setVisibility(View.GONE);

			TextView textView = (TextView) drop_layout.findViewById(R.id.text);
			String splitString = QuramUtil.getString(this, R.string.pd_selected);
			String selected = String.format(splitString, mLauncherAdapter.getMultiSelectCount());
			textView.setText(selected);

			if(mLauncherAdapter.getMultiSelectCount()==0){
				LinearLayout done = (LinearLayout) done_cancel_layout.findViewById(R.id.actionbar_done);
				done.setEnabled(false);
			}
		}else {
			done_cancel_layout.setVisibility(View.GONE);
			take_picture_layout.setVisibility(View.VISIBLE);

			drop_layout.setVisibility(View.GONE);
			title_layout.setVisibility(View.VISIBLE);
		}

	}

	// deactivates "Done" when all items are deselected
	public void setMultiSelectDropText(){
		// pd_selected is a format string filled with the current selection count, e.g. 3 selected
		// items.
		TextView textView = (TextView)((LinearLayout)findViewById(R.id.actionbar_drop_button)).findViewById(R.id.text);
		String splitString = QuramUtil.getString(this, R.string.pd_selected);
		String selected = String.format(splitString, mLauncherAdapter.getMultiSelectCount());
		textView.setText(selected);
		// Done is disabled at zero selections and enabled again as soon as one item is selected.
		if(mLauncherAdapter.getMultiSelectCount()==0){
			LinearLayout done_cancel_layout = (LinearLayout)findViewById(R.id.actionbar_done_cancel_layout);
			LinearLayout done = (LinearLayout) done_cancel_layout.findViewById(R.id.actionbar_done);
			done.setEnabled(false);
		}else{
			LinearLayout done_cancel_layout = (LinearLayout)findViewById(R.id.actionbar_done_cancel_layout);
			LinearLayout done = (LinearLayout) done_cancel_layout.findViewById(R.id.actionbar_done);
			if(!done.isEnabled()) done.setEnabled(true);
		}
	}

	/**
	 * Only the enabled state follows the argument. Both controls stay focusable either way, so
	 * keyboard focus can still land on them while they are disabled.
	 */
	public void SetEnableBtn(boolean set)
	{
		LinearLayout bt_open_gallery = (LinearLayout) findViewById(R.id.laucher_select_picture);
		if(bt_open_gallery!=null)
		{
			bt_open_gallery.setEnabled(set);
			bt_open_gallery.setFocusable(true);
		}

		LinearLayout take_picture_layout = (LinearLayout)findViewById(R.id.actionbar_take_picture_layout);
		if(take_picture_layout!=null) {
			take_picture_layout.setEnabled(set);
			take_picture_layout.setFocusable(true);
		}
	}

	/**
	 * position must be below PAGE_MAX_NUM. Every existing indicator is reset to the plain pointer
	 * before the one at position is highlighted.
	 */
	public void setIndicator(int position)
	{		
		for (int i = 0; i < PAGE_MAX_NUM; i++) {
			if(mPageImage[i]!=null) {
				mPageImage[i].setImageResource(R.drawable.pe_ic_pointer);
			}
		}
		if(mPageImage[position]!=null) {
			mPageImage[position].setImageResource(R.drawable.pe_ic_pointeron);
		}
	}

	/**
	 * Wires Done and Cancel to the adapter's multi-selection handling and the take-picture control
	 * to openFromCamera, with hover feedback on all three.
	 */
	private void registerActionBarBtnTest(){

		LinearLayout done_layout = (LinearLayout)findViewById(R.id.actionbar_done);
		LinearLayout cancel_layout = (LinearLayout)findViewById(R.id.actionbar_cancel);
		LinearLayout take_picture_layout = (LinearLayout)findViewById(R.id.actionbar_take_picture);

		QuramUtil.setHovering(this, (View)done_layout);
		QuramUtil.setHovering(this, (View)cancel_layout);
		QuramUtil.setHovering(this, (View)take_picture_layout);

		done_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				mLauncherAdapter.doneMultiSelection();
			}
		});

		cancel_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				mLauncherAdapter.cancelMultiSelection();
			}
		});

		take_picture_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {

				openFromCamera(); // take picture from camera
			}
		});
	}

	/**
	 * Disables the buttons before anything else so repeated taps cannot start a second picker. A
	 * true result from GetExternalStorageMount, the same check checkExternalStorageMount alerts
	 * on, closes the launcher. Low free space shows a toast and re-enables the buttons; otherwise
	 * the picker opens.
	 */
	private void registerButton() {

		// select from gallery button
		LinearLayout bt_open_gallery = (LinearLayout) findViewById(R.id.laucher_select_picture);

		bt_open_gallery.setOnClickListener(new View.OnClickListener() 
		{					
			@Override
			public void onClick(View view) {
				SetEnableBtn(false);

				if(MemoryStatus.GetExternalStorageMount(LauncherActivity.this) )
					finish();
				else
				{
					long available_memsize = MemoryStatus.getAvailableExternalMemorySize(); 
					if(available_memsize < 115625984L)
					{
						QuramUtil.LogD("memory size = " + available_memsize + " %");
						Toast.makeText(LauncherActivity.this, "Not enough available memory to launch application", Toast.LENGTH_SHORT).show();
						SetEnableBtn(true);
					}
					else
					{
						openFromGallery();
					}

				}                    
			}
		});
		// Registration re-enables the buttons, and since initView registers on every onResume,
		// returning from the picker enables them again.
		SetEnableBtn(true);
	}

	/**
	 * Image picker shown through a chooser; the request code must match the gallery case in
	 * onActivityResult.
	 */
	protected void openFromGallery() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");

		startActivityForResult(Intent.createChooser(intent, "Open"), 131072);
	}

	/**
	 * Shared by the take-picture control and the Enter key when that control is focused.
	 */
	protected void openFromCamera() {
		IntentManager.sendMultigrid(this);
	}

	/**
	 * Opens MultiGridActivity with the file path; the camera flag and file name are added only for
	 * a capture.
	 */
	private void startMainActivity(String filepath, boolean camera, String filename) {
		if(!mStartPhotoretouching) {
			Intent intent = new Intent(this, MultiGridActivity.class);
			intent.putExtra("path", filepath);
			if(camera) {
				intent.putExtra("camera", true);
				intent.putExtra("filename", filename);
			}
			mStartPhotoretouching = true;
			startActivity(intent);
		}		
	}

	/**
	 * Copies the URIs into a new list before emptying the caller's list, so the intent still
	 * carries them. It opens PhotoRetouching for ACTION_EDIT with "selectedCount" fixed at 1. It
	 * reads the latch but does not set it.
	 */
	public void startMainActivity(ArrayList<Uri> items) {

		if(!mStartPhotoretouching) {
			ArrayList<Uri> temp = new ArrayList<Uri>();
			for(int i=0;i<items.size();i++) {
				Uri uri = items.get(i);
				temp.add(uri);
			}

			items.clear();
			Intent intent = new Intent(this, PhotoRetouching.class);
			intent.putParcelableArrayListExtra("selectedItems", temp);
			intent.putExtra("selectedCount", 1);
			intent.setAction(Intent.ACTION_EDIT);

			startActivity(intent);
		}
	}

	/**
	 * Used when the picked item could not be resolved to a file path.
	 */
	private void startMainActivity(Uri uri) {
		if(!mStartPhotoretouching) {
			Intent intent = new Intent(this, MultiGridActivity.class);
			intent.setData(uri);
			mStartPhotoretouching = true;
			startActivity(intent);
		}
	}

	/**
	 * Fills uri[0..count) with content URIs of the newest rows (DATE_MODIFIED descending), capped
	 * at THUMB_MAX_NUM, and skips rows whose first column is null. Bitmaps are left untouched. An
	 * empty or failed query clears every URI and sets count to 0.
	 */
	private synchronized void getThumbnailNumAndUri() {
		Uri uriImages = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		String[] projection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATE_MODIFIED };

		if(uriImages == null) {
			mThumbData.count = 0;

			for(int i=0; i<mThumbData.uri.length; i++) {
				mThumbData.uri[i] = null;
			}
		}else {
			try {
				mCursor = getContentResolver().query(uriImages, projection, null, null, "upper(" + MediaStore.Images.Media.DATE_MODIFIED + ") DESC");
			} catch (SQLiteException u) {
				u.printStackTrace();
			}

			if (mCursor != null && mCursor.moveToFirst()) {
				int idx=0;
				do {
					if(mCursor!=null) {
						// continue inside a do-while jumps to the loop condition, so moveToNext
						// still runs and the skipped row does not repeat.
						if(mCursor.isNull(0)) {
							continue;
						}
						int columnIndex = mCursor.getColumnIndex(MediaStore.Images.Media._ID); 
						long id = mCursor.getLong(columnIndex);

						mThumbData.uri[idx] = ContentUris.withAppendedId(uriImages, id);

						idx++;
					}
				}while (mCursor.moveToNext() && idx<THUMB_MAX_NUM);

				mThumbData.count = idx;
				mCursor.close();
			}else {
				if(mCursor != null) {
					mCursor.close();
				}
				mThumbData.count = 0;

				for(int i=0; i<mThumbData.uri.length; i++) {
					mThumbData.uri[i] = null;
				}
			}
		}
	}

	/**
	 * Synchronized with the other query methods. When the query returns rows, the decode is posted
	 * to a Handler on the calling thread's looper, which starts a background thread. That thread
	 * decodes rows from the first one into consecutive slots and stops at the last row or when
	 * endNum thumbnails succeed. startNum only sets where the empty-result branch begins clearing.
	 */
	public synchronized void getThumbnail(final int startNum, final int endNum) {
		Uri uriImages = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		String[] projection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATE_MODIFIED };

		if(uriImages == null) {
			mThumbData.count = 0;

			for(int i=0; i<mThumbData.uri.length; i++) {
				mThumbData.uri[i] = null;
			}
		}else {
			try {
				mCursor = getContentResolver().query(uriImages, projection, null, null, "upper(" + MediaStore.Images.Media.DATE_MODIFIED + ") DESC");
			} catch (SQLiteException u) {
				u.printStackTrace();
			}

			if (mCursor != null && mCursor.moveToFirst()) {
				// decode the thumbnails on a worker thread
				final Cursor cursor = mCursor;
				// Clearing the field hands sole ownership of this cursor to the worker, which
				// closes it.
				mCursor = null;
				Handler handler = new Handler();
				handler.post(new Runnable() {
					public void run() {
						Thread t = new Thread(new Runnable() {
							public void run() {
								// The worker reads its own cursor, taken over from the shared
								// mCursor field, and closes it when it finishes.
								if (cursor != null && cursor.moveToFirst()) {
									int idx=0;
									do {
										if(cursor!=null) {
											// Here the cursor is advanced by hand before continue,
											// because the loop condition is just true and would
											// not move it.
											if(cursor.isNull(0)) {
												if(!cursor.moveToNext()) break;
												continue;
											}
											int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID); 
											long id = cursor.getLong(columnIndex);

											// idx advances only on success, so an image that fails
											// to decode leaves no gap in the slots.
											boolean ret = false;

											// When the MIME type column is null the old bitmap in
											// the slot is not recycled first; otherwise it is
											// recycled and cleared before decoding.
											if(cursor.isNull(1))
											{
												ret = makeSKIAThumbnail(idx, id, true);		
												if(ret) 
													idx++;
											}
											else{
												if(mThumbData.bitmap[idx] != null && !mThumbData.bitmap[idx].isRecycled()) {
													mThumbData.bitmap[idx].recycle();
												}
												mThumbData.bitmap[idx] = null;
												ret = makeSKIAThumbnail(idx, id, true);		
												if(ret) 
													idx++;
											}				

										}

										// endNum counts successful thumbnails: with endNum 15 the
										// loop stops once slots 0 to 14 are filled. Since idx
										// indexes the THUMB_MAX_NUM-long arrays, endNum is
										// expected not to exceed that.
										if(!cursor.moveToNext() || idx == endNum)
										{								
											break;
										}
									}while (true);

									if(cursor!=null) {
										cursor.close();
									}
								}
							}
						});					
						t.start();
					}
				});

			}else {
				if(mCursor != null) {
					mCursor.close();
				}
				// With no rows, every cached bitmap from startNum to the end of the array is
				// recycled and cleared.
				for(int i=startNum; i<THUMB_MAX_NUM; i++) {
					if(mThumbData.bitmap[i] != null && !mThumbData.bitmap[i].isRecycled()) {
						mThumbData.bitmap[i].recycle();
					}
					mThumbData.bitmap[i] = null;
				}
			}
		}
	}

	/**
	 * Two-pass decode: the first pass reads only the bounds and the second decodes with a sample
	 * size, opening the stream twice because a decode consumes it. The result is rotated to its
	 * stored orientation, center-cropped to 230:130 and scaled down. It is then stored in slot idx
	 * and pushed to the adapter. Returns false on any open, decode, close or size failure. force
	 * is unused.
	 */
	public boolean makeSKIAThumbnail(final int idx, final long id, boolean force) {
		Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

		if(uri == null) 
			return false;

		BitmapFactory.Options optsResolution = new BitmapFactory.Options();
		optsResolution.inJustDecodeBounds = true;
		InputStream is = null;

		try {
			is = getContentResolver().openInputStream(uri);
			if(is == null) return false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}

		BitmapFactory.decodeStream(is, null, optsResolution);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		// sample down so the decoded image is roughly the thumbnail area
		int reqSize = THUMB_SIZE_W * THUMB_SIZE_H;
		// If the bounds decode fails, outWidth and outHeight are -1, the product is 1, the sample
		// size falls back to 1, and the full decode below returns null, giving false.
		int imageWidth = optsResolution.outWidth;
		int imageHeight = optsResolution.outHeight;
		int originSize = imageWidth * imageHeight;
		// Example: 4000x3000 gives 12,000,000 / 29,900 ≈ 401, whose square root truncates to 20.
		// BitmapFactory rounds inSampleSize down to a power of two, so 16 is used.
		int sampleSize = (int) Math.sqrt((float) originSize / reqSize);
		if(sampleSize == 0)
			sampleSize = 1;

		optsResolution.inJustDecodeBounds = false;
		optsResolution.inSampleSize = sampleSize;

		Bitmap thumbBitmap = null;
		try {
			is = getContentResolver().openInputStream(uri);
			if(is == null) return false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}

		thumbBitmap = BitmapFactory.decodeStream(is, null, optsResolution);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		if(thumbBitmap == null) return false;

		int imageWidth2 = thumbBitmap.getWidth();
		int imageHeight2 = thumbBitmap.getHeight();

		if(imageWidth2 <= 0 || imageHeight2 <= 0) return false;

		Matrix m = new Matrix();
		int degree = QuramUtil.getRotateDegree(getContentResolver(), uri);
		boolean rotate = false;

		// Only 90, 180 and 270 degrees rotate; any other value keeps the bitmap as decoded.
		if(degree != 0) {
			if(degree == 90) {
				m.postRotate(90);
				rotate = true;
			}else if(degree == 180) {
				m.postRotate(180);
				rotate = true;			
			}else if(degree == 270) {
				m.postRotate(270);
				rotate = true;			
			}
		}

		if(rotate) {
			Bitmap rotateBitmap = Bitmap.createBitmap(thumbBitmap, 0, 0, imageWidth2, imageHeight2, m, true);
			thumbBitmap.recycle();

			thumbBitmap = rotateBitmap;
		}

		// Re-read because a 90 or 270 degree rotation swaps width and height.
		imageWidth2 = thumbBitmap.getWidth();
		imageHeight2 = thumbBitmap.getHeight();

		int offX = 0;
		int offY = 0;
		int cropSize_w = 0;
		int cropSize_h = 0;
		float inSample;

		// center-crop to the thumbnail aspect ratio
		float wh2 = (float)THUMB_SIZE_W / THUMB_SIZE_H;
		// An image narrower than 230:130 keeps its full width and loses top and bottom. For
		// example, 1000x750 gives a crop height of 565, offY 92 and a scale factor of about 4.35,
		// ending near 230x130. A wider image keeps its full height instead: 2000x1000 gives a crop
		// width of 1769, offX 115 and a factor of about 7.7.
		float wh = (float)imageWidth2 / imageHeight2;

		if(wh2 > wh){
			cropSize_h = (int)((float)imageWidth2 * THUMB_SIZE_H / THUMB_SIZE_W);
			offY = (imageHeight2 - cropSize_h)/2;
			cropSize_w = imageWidth2;
			inSample = (float)imageWidth2 / THUMB_SIZE_W;
		}
		else{
			cropSize_w = (int)((float)imageHeight2 * wh2);
			offX = (imageWidth2 - cropSize_w)/2;
			cropSize_h = imageHeight2;
			inSample = (float)imageHeight2 / THUMB_SIZE_H;
		}

		// A one-pixel dimension truncates the crop to zero, e.g. width 1 gives a crop height of
		// (int)(130/230) = 0, and such images are rejected.
		if(cropSize_w == 0 || cropSize_h == 0) {
			if(thumbBitmap != null) {
				thumbBitmap.recycle();
				thumbBitmap = null;
			}
			return false;
		}

		// Large images are scaled and cropped in one createBitmap call. Otherwise the image is
		// only cropped, never enlarged, so small images stay below 230x130.
		if (inSample > 1.0) {
			Matrix mtx = new Matrix();
			mtx.postScale(1.0f / inSample, 1.0f / inSample);
			Bitmap temp = Bitmap.createBitmap(thumbBitmap, offX, offY, cropSize_w, cropSize_h, mtx, false);
			thumbBitmap.recycle();
			thumbBitmap = temp;
			temp = null;
			mtx = null;

			mThumbData.bitmap[idx] = thumbBitmap;
		}
		else {
			mThumbData.bitmap[idx] = Bitmap.createBitmap(thumbBitmap, offX, offY, cropSize_w, cropSize_h);	
			thumbBitmap.recycle();
			thumbBitmap = null;
		}

		mThumbData.uri[idx] = uri;

		// The adapter receives the bitmap only if it has none at this index yet, but always gets
		// the URI.
		if(mLauncherAdapter != null) {
			if(!mLauncherAdapter.isSetBitmap(idx)){
				mLauncherAdapter.setThumbnailBitmap(idx, mThumbData.bitmap[idx]);
			}
			mLauncherAdapter.setImageUri(idx, uri);
		}
		return true;
	}

	/**
	 * idx must be within 0 to THUMB_MAX_NUM - 1; the slot is null until a decode has filled it.
	 */
	public Bitmap getThumbnailBitmap(int idx) {
		return mThumbData.bitmap!=null ? mThumbData.bitmap[idx] : null;
	}

	public Uri getThumbnailUri(int idx){
		return mThumbData.uri!=null ? mThumbData.uri[idx] : null;
	}

	/**
	 * Reorders the cached URI and bitmap slots to match a fresh newest-first query without
	 * decoding anything. A URI already cached is swapped into the row's position, keeping its
	 * bitmap. A new URI is inserted there with a null bitmap, shifting later slots right. Finally
	 * the adapter receives the reconciled URIs and any bitmaps it lacks.
	 */
	public void checkListModified() {
		Uri uriImages = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		String[] projection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATE_MODIFIED };

		if(uriImages != null) {
			if(mThumbData.uri != null && mThumbData.bitmap!= null) {
				try {
					mCursor = getContentResolver().query(uriImages, projection, null, null, "upper(" + MediaStore.Images.Media.DATE_MODIFIED + ") DESC");
				} catch (SQLiteException u) {
					u.printStackTrace();
				}

				int oldListcount = mThumbData.count;

				if (mCursor != null && mCursor.moveToFirst()) {
					int idx=0;
					long id;
					Uri newUri;
					do {
						if(mCursor!=null) {
							if(!mCursor.isNull(0)) {
								int columnIndex = mCursor.getColumnIndex(MediaStore.Images.Media._ID); 
								id = mCursor.getLong(columnIndex);

								newUri = ContentUris.withAppendedId(uriImages, id);

								int i;
								for(i=0; i<oldListcount; i++) {
									if(mThumbData.uri[i] != null && newUri.compareTo(mThumbData.uri[i])==0) {	// finding same uri
										break;
									}
								}

								// Insert example: old [A,B,C] and new order N,A,B,C. N is not
								// found, so slots 1 to 3 become A,B,C, N goes into slot 0 and the
								// list length becomes 4. When the list is full, the entry in the
								// last slot is dropped.
								if(i==oldListcount) {	// not in the old list
									int last = Math.min(oldListcount, THUMB_MAX_NUM - 1);
									for(i=last; i>idx; i--) {
										mThumbData.uri[i] = mThumbData.uri[i-1];
										mThumbData.bitmap[i] = mThumbData.bitmap[i-1];
									}
									mThumbData.uri[idx] = newUri;
									mThumbData.bitmap[idx] = null;
									oldListcount = Math.max(last, idx) + 1;
								}else {		// swap in the same list
									Uri tempUri = mThumbData.uri[i];
									Bitmap tempBitmap = mThumbData.bitmap[i];

									mThumbData.uri[i] = mThumbData.uri[idx];
									mThumbData.bitmap[i] = mThumbData.bitmap[idx];

									mThumbData.uri[idx] = tempUri;
									mThumbData.bitmap[idx] = tempBitmap;
								}
							}
						}
						// Unlike getThumbnailNumAndUri, a row with a null id still uses up a slot
						// position here.
						idx++;
					}while (mCursor.moveToNext() && idx<THUMB_MAX_NUM );

					// The slots past the last row are cleared only when the new list is shorter
					// than the old one; their bitmaps are nulled without being recycled.
					if(idx<oldListcount) {
						for(int i=idx; i<mThumbData.uri.length; i++) {
							mThumbData.uri[i] = null;
							mThumbData.bitmap[i] = null;
						}
					}

					mThumbData.count = idx;     

				}else {
					// An empty result clears the URIs but leaves the cached bitmaps in place.
					mThumbData.count = 0;

					for(int i=0; i<mThumbData.uri.length; i++) {
						mThumbData.uri[i] = null;
					}
				}

				if(mCursor != null) {
					mCursor.close();
					mCursor = null;
				}

				if(mLauncherAdapter != null) {
					for(int i=0; i<mThumbData.count; i++) {
						if(!mLauncherAdapter.isSetBitmap(i)){
							mLauncherAdapter.setThumbnailBitmap(i, mThumbData.bitmap[i]);
						}
						mLauncherAdapter.setImageUri(i, mThumbData.uri[i]);
					}
				}
			}
		}
	}

	/**
	 * Detaches backgrounds, destroys the adapter and pager views, and recycles every cached
	 * bitmap. Leaving mViewPager null makes onConfigurationChanged skip any rebuild afterwards.
	 */
	private void Release()
	{
		LinearLayout layout = (LinearLayout) findViewById(R.id.launcher_layout);
		if(layout!=null)
		{
			layout.setBackgroundDrawable(null);
		}

		LinearLayout bt_open_gallery = (LinearLayout) findViewById(R.id.laucher_select_picture);
		if(bt_open_gallery!=null)
		{
			bt_open_gallery.setBackgroundDrawable(null);
		}

		if(mLauncherAdapter!=null) {
			mLauncherAdapter.destroy();
		}

		if(mViewPager!=null) {
			mViewPager.removeAllViews();
		}
		mViewPager = null;

		for (int i = 0; i < THUMB_MAX_NUM; i++) {
			if(mThumbData.bitmap[i]!=null && !mThumbData.bitmap[i].isRecycled()) {
				mThumbData.bitmap[i].recycle();
			}
			mThumbData.bitmap[i] = null;
			mThumbData.uri[i] = null;
		}
		mThumbData.count = 0;
	}

	/**
	 * Deletes each entry directly inside QuramUtil.DB_DIR; File.delete does not remove a
	 * subdirectory that still has files. finish() does not return early, so onCreate still builds
	 * the views after an unreadable directory.
	 */
	private void setFilePath(Bundle savedInstanceState){
		// remove temp files
		File saveFile = new File(QuramUtil.DB_DIR);
		if(saveFile.isDirectory()) {

			File[] list = saveFile.listFiles();  
			if(list == null) {
				finish();
			}else {
				for(int i = 0; i < list.length; i++)   
					list[i].delete();   
			}
		}

		if(savedInstanceState!=null){
			Bundle map = savedInstanceState.getBundle(stringKey);
			if (map != null) {
				mCaptureName = map.getString("filename"); 
			}
		}


	}

	// sd card alert
	private void checkExternalStorageMount() {
		// The dialog only offers closing: OK or a Back/Menu key-down finishes the activity, and
		// returning true consumes that key while other keys get the dialog's default handling.
		if(MemoryStatus.GetExternalStorageMount(LauncherActivity.this)) {
			new AlertDialog.Builder(LauncherActivity.this)
			.setTitle("share")
			.setMessage("SD card not available")
			.setPositiveButton("ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {		

					LauncherActivity.this.finish();
				}
			})         
			.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog,
						int keyCode, KeyEvent event) {
					boolean Key_Excuted = false;
					if(event.getAction() == KeyEvent.ACTION_DOWN)
					{
						if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) 
						{
							LauncherActivity.this.finish();
							Key_Excuted = true;							
						}
					}

					return Key_Excuted;
				}
			})
			.show();
		}
	}

	private void checkAvailableExternalMemorySize()
	{
		long available_memsize = MemoryStatus.getAvailableExternalMemorySize(); 
		// Same threshold as the gallery button, with the same closing-only dialog.
		if(available_memsize < 115625984L)
		{
			new AlertDialog.Builder(LauncherActivity.this)		
			.setTitle("share")
			.setMessage("not enough memory to launch app")
			.setPositiveButton("ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {		

					LauncherActivity.this.finish();
				}
			})         
			.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog,
						int keyCode, KeyEvent event) {
					boolean Key_Excuted = false;
					if(event.getAction() == KeyEvent.ACTION_DOWN)
					{
						if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) 
						{
							LauncherActivity.this.finish();
							Key_Excuted = true;							
						}
					}

					return Key_Excuted;
				}
			})
			.show();
		}
	}


	// rebuilds the layout on configuration change
	protected void configurationChange() {

		// Unlike initView, this reuses the existing adapter and mThumbData, so selection and
		// decoded bitmaps survive. The action bar mode is restored from mIsMultiSelect and the
		// count text refreshed, which needs the adapter to exist.
		setContentView(R.layout.launcher);
		mViewPager = (ViewPager) findViewById(R.id.launcher_pager_view);
		FrameLayout iconLayout = (FrameLayout) findViewById(R.id.launcher_indicator);


		//set action bar view
		initActionBarLayout();
		setActionBarLayout();
		setMultiSelectDropText();

		registerButton();

		// actionbar button listener
		registerActionBarBtnTest();

		LinearLayout temp = null;
		int numPage;
		if(mThumbData.count == 0) {
			numPage = 0;
		}else {
			numPage = (mThumbData.count + THUMB_MIN_NUM - 1) / THUMB_MIN_NUM;
		}

		// The same adapter is attached to the newly inflated pager.
		mViewPager.setAdapter(mLauncherAdapter);

		IndicatorListener indicatorListener = new IndicatorListener();

		switch(numPage) {
		case 1:
			temp = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.launcher_icon_1, null);

			mPageLayout[0] = (LinearLayout) temp.findViewById(R.id.page1);
			mPageImage[0] = (ImageView) temp.findViewById(R.id.page1_image);
			break;
		case 2:
			temp = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.launcher_icon_2, null);

			mPageLayout[0] = (LinearLayout) temp.findViewById(R.id.page1);
			mPageLayout[1] = (LinearLayout) temp.findViewById(R.id.page2);
			mPageImage[0] = (ImageView) temp.findViewById(R.id.page1_image);
			mPageImage[1] = (ImageView) temp.findViewById(R.id.page2_image);
			break;
		case 3:
			temp = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.launcher_icon_3, null);

			mPageLayout[0] = (LinearLayout) temp.findViewById(R.id.page1);
			mPageLayout[1] = (LinearLayout) temp.findViewById(R.id.page2);
			mPageLayout[2] = (LinearLayout) temp.findViewById(R.id.page3);
			mPageImage[0] = (ImageView) temp.findViewById(R.id.page1_image);
			mPageImage[1] = (ImageView) temp.findViewById(R.id.page2_image);
			mPageImage[2] = (ImageView) temp.findViewById(R.id.page3_image);
			break;
		}

		if(mPageImage[0] != null) {
			mPageImage[0].setOnClickListener(indicatorListener);
		}

		if(mPageImage[1] != null) {
			mPageImage[1].setOnClickListener(indicatorListener);
		}

		if(mPageImage[2] != null) {
			mPageImage[2].setOnClickListener(indicatorListener);
		}

		indicatorListener.initIndicatorListener(mPageLayout, mViewPager);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				// Same focus stepping as the listener set in initView.
				if(state == ViewPager.SCROLL_STATE_SETTLING) {
					switch (mCurrentFocusIndex%2) {
					case 0:
					case 1:
						if(mCurrentFocusIndex>=2) {
							mCurrentFocusIndex = mCurrentFocusIndex - 2;
						}else {
							return;
						}
						break;
					}
					if(mLauncherAdapter!=null) {
						LauncherAdapter.ImageViewData ivd = mLauncherAdapter.getImageData(mCurrentFocusIndex);
						if(ivd!=null) {
							ivd.frameLayout.requestFocus();
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				setIndicator(position);
			}
		});

		setIndicator(0);

		if(numPage!=0) {
			iconLayout.addView(temp);
		}

		//		for drop button
		LinearLayout button = (LinearLayout) findViewById(R.id.actionbar_drop_button);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {

				// Here the drop button shows a PopupMenu from R.menu.drop_menu, and any item in it
				// resets the multi-selection.
				PopupMenu popup = new PopupMenu(getApplicationContext(), v);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.drop_menu, popup.getMenu());
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item)
					{
						if(mLauncherAdapter!=null) {
							mLauncherAdapter.resetMultiSelection();
						}

						setMultiSelectDropText();

						return true;
					}
				});
				popup.show();
			}
		});
	}

	/**
	 * Runs for configuration changes the activity handles itself. The visible page is recorded,
	 * the pager emptied and the layout rebuilt, then that page is restored. The item at
	 * mCurrentFocusIndex is refocused when its frame exists.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		if(mViewPager!=null) {
			int currentNum = mViewPager.getCurrentItem();

			mViewPager.removeAllViews();
			configurationChange();

			mViewPager.setCurrentItem(currentNum);// restore the page shown before rebuilding
		}
		if(mLauncherAdapter!=null&&mLauncherAdapter.getImageData(mCurrentFocusIndex)!=null&&mLauncherAdapter.getImageData(mCurrentFocusIndex).frameLayout!=null) {
			mLauncherAdapter.getImageData(mCurrentFocusIndex).frameLayout.requestFocus();
		}

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Clears the start latch so the user can open an image again. When ViewStatus reports a
	 * pending save, shows the success toast once and clears the flag. Then reconciles the list and
	 * rebuilds views on that data; on first launch this follows the build done in onCreate.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		mStartPhotoretouching = false;

		if(ViewStatus.getSavedAndDestroy()){
			QuramUtil.showToast(getApplicationContext(), R.string.alert_dialog_save_success);
			ViewStatus.setSaveAndDestroy(false);
		}

		checkListModified();

		initView(false);

		ViewStatus.setStartNormalView(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is dispatched by request code. Any other result re-syncs and rebuilds the
		// list exactly as onResume does.
		if(resultCode == Activity.RESULT_OK) {
			switch(requestCode) {
			case 131072:
				// selected from photo gallery
				if(data!=null) {
					// A path that resolves to an existing file goes to the path overload. A path
					// to a missing file gets a toast and re-enables the buttons. An unresolved
					// path falls back to the Uri overload.
					String str = QuramUtil.getPath(this, data.getData());

					if(str != null) {
						File lfile = new File(str);
						if(!lfile.exists()) {
							QuramUtil.showToastShort(this, "cannot open image" );

							SetEnableBtn(true);
							break;	
						}
						startMainActivity(str, false, null);
					}else {
						Uri uri = data.getData();
						startMainActivity(uri);
						SetEnableBtn(true);
					}
				}else {
					QuramUtil.showToastShort(this, "cannot open image");
					SetEnableBtn(true);
				}
				break;
			case 458752:
				// selected from multi grid

				Bundle bundle = data.getExtras();
				// A zero count returns at once, which also skips super.onActivityResult. Otherwise
				// all extras are forwarded on an implicit intent with the multigrid action.
				int count = bundle.getInt("selectedCount");

				if(count!=0) {
					Intent intent = new Intent("com.sec.android.mimage.photoretouching.multigrid");
					intent.putExtras(bundle);
					startActivity(intent);
				}else {
					return;
				}

				break;		
			case 196608:
				// Path and file name come from mCaptureName, so the capture name must have been
				// restored.
				startMainActivity(QuramUtil.SAVE_DIR+"/"+mCaptureName, true, mCaptureName);
				break;
			}
		}else {
			checkListModified();

			initView(false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}

	@Override
	protected void onDestroy() {		

		// Bitmaps and views are released before the platform tears the activity down.
		Release();


		super.onDestroy();
	}

	/**
	 * Parallel slot arrays of length THUMB_MAX_NUM; count is the number of leading slots in use,
	 * and a slot may hold a URI whose bitmap is still null.
	 */
	public class ThumbnailData {

		int count;
		Bitmap bitmap[];
		Uri uri[];

		public ThumbnailData() {
			bitmap = new Bitmap[THUMB_MAX_NUM];
			uri = new Uri[THUMB_MAX_NUM];
			count = 0;
		}

		/**
		 * Scans every slot and returns the bitmap of the last one whose URI equals u. It returns
		 * null when no slot matches or the match has no bitmap yet.
		 */
		public Bitmap getThumbnail(Uri u) {
			Bitmap ret = null;
			if(uri!=null) {
				for(int i=0; i<uri.length; i++) {
					if(uri[i]!=null) {
						if(uri[i].equals(u)) {
							ret = bitmap[i];
						}
					}
				}
			}
			return ret;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onStop() {

		super.onStop();
	} 

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Enter starts the camera path or the picker when the matching control has focus, and
		// otherwise lets the adapter handle it. Every key is still passed on to the default
		// handling.
		LinearLayout take_picture_layout = (LinearLayout)findViewById(R.id.actionbar_take_picture_layout);
		LinearLayout bt_open_gallery = (LinearLayout) findViewById(R.id.laucher_select_picture);

		switch(keyCode) {

		case KeyEvent.KEYCODE_ENTER:
			if(take_picture_layout.isFocused())
				openFromCamera();
			else if(bt_open_gallery.isFocused())			
				openFromGallery();
			else 
				mLauncherAdapter.onKeyEnter();

			break;
		}


		return super.onKeyUp(keyCode, event);
	}	

}
