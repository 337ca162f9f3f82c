/*
 * Runs the start screen of a photo editor: recent gallery images are shown as paged thumbnails
 * beside buttons that pick a photo from the gallery, take one with the camera, or start a
 * multi-grid or motion-photo pick, and a chosen image is handed to PhotoRetouching as an edit
 * intent. startView rebuilds the whole screen each time, on create, on a resume that needs it,
 * after a rotation and after a cancelled result, and passes the MediaStore image count to
 * LauncherAdapter. makeSKIAThumbnail decodes one image into the shared slot arrays mThumbBitmap
 * and mThumbUri and pushes it to the adapter; getEtcScreenThumbnail does this for later slots on a
 * background thread. Release stops that thread through mDestroyFlag, joins it and only then
 * recycles the bitmaps. Each launch checks storage first, and its request code picks the branch of
 * onActivityResult that handles the answer.
 */
package com.sec.android.mimage.photoretouching;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.common.CustomBar;
import com.sec.android.mimage.photoretouching.common.Image;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class LauncherActivity extends Activity 
{
	private static Typeface	face =null;
	private Dialog mDlg = null;
	/**
	 * Key of the nested Bundle in the saved state; onSaveInstanceState writes it and onCreate
	 * reads its "filename" entry back into mCaptureName.
	 */
	private static String stringKey = "restoreKey";
	/**
	 * File name under Constants.SAVE_DIR for the camera, multi-grid and motion-photo outputs;
	 * onActivityResult later rebuilds the full path from it, so it must survive recreation.
	 */
	private String mCaptureName;
    /**
     * Thumbnails per pager page, used only to work out the page count: 13 thumbnails give 13 / 6 =
     * 2 rest 1, so 3 pages.
     */
    private static int THUMB_VIEW_INIT_MINIMUM_NUM	= 6;
    /**
     * First slot filled by the background thumbnail thread.
     */
    private static int THUMB_VIEW_INIT_NUM	= 6;
    /**
     * Cap on thumbnail slots and the size of both slot arrays; 30 / 6 gives at most 5 pages,
     * matching the five indicator layouts in startView.
     */
    private static int THUMB_VIEW_TOTAL_NUM = 30;

    /**
     * Page indicator dots; each build assigns only as many as it has pages.
     */
    private ImageView mPageImage1 = null, mPageImage2 = null, mPageImage3 = null, mPageImage4 = null, mPageImage5 = null;
    
	/**
	 * Slot i of mThumbBitmap and slot i of mThumbUri describe the same image; both are filled by
	 * makeSKIAThumbnail and cleared by Release.
	 */
	private Bitmap[] mThumbBitmap = new Bitmap[THUMB_VIEW_TOTAL_NUM];
	private Uri[] mThumbUri = new Uri[THUMB_VIEW_TOTAL_NUM];
	private NfcAdapter nfcAdapter;

	private ViewPager mViewPager = null;
	private LauncherAdapter mLauncherAdapter = null;
	/**
	 * Number of images counted by setHorizontalLayoutInvisible, at most THUMB_VIEW_TOTAL_NUM;
	 * drives the adapter and the page count.
	 */
	private int mThumbnailCount = 0;
	/**
	 * Checked by the background thumbnail thread, which stops once this is true. Release sets it
	 * and waits for mEtcThread before it clears the arrays; startView clears it again.
	 */
	private volatile boolean		mDestroyFlag=false;
	/**
	 * Background thumbnail thread started by getEtcScreenThumbnail; Release joins it before it
	 * clears the arrays.
	 */
	private Thread mEtcThread = null;
	
	/**
	 * Thumbnail index that last had focus, taken from the adapter on key up; shifted when a page
	 * settles and restored after a rotation.
	 */
	private int mCurrentFocusIndex = 0;
	/**
	 * Set on each arrow-key release to whether the camera button had focus, so
	 * onConfigurationChanged can give focus back.
	 */
	private boolean mCurrentFocusForCamera = false;
	private boolean mCurrentFocusForGallery = false;


	/**
	 * Static, so it is shared by all instances; when true, the next onResume skips its rebuild,
	 * and onResume then clears it.
	 */
	private static boolean mStartFlag = false;
	private LinearLayout topMenuLayout = null;
	private LinearLayout mCustomBar = null;
	private ImageView mCustomBarHomeImage = null;
	private LinearLayout mCustomBarTakePicture = null;
	/**
	 * Set by startView from the display rotation; setTopMenu reads it to choose the bar height.
	 */
	private boolean mIsPortrait = false;
	/**
	 * Sets mStartFlag so the first onResume does not rebuild a screen that startView has just
	 * built.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStartFlag = true;
		PhotoRetouching.statusMain = 40960;
		File saveFile = new File(Constants.DB_DIR);
		

		
		// A null NDEF message turns off NFC push from this screen.
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (nfcAdapter != null) {
			nfcAdapter.setNdefPushMessage(null, this);
		}
		if (saveFile == null) {
			finish();
		}
		

		// Deletes every entry directly inside DB_DIR; if the folder cannot be listed, the activity
		// finishes.
		if (saveFile.isDirectory()) {
			File[] list = saveFile.listFiles();
			if (list == null) finish();
			for (int i = 0; list != null && i < list.length; i++) {
				list[i].delete();
			}
			
		}
		
		// Restores the capture name so that a camera result arriving after recreation can still
		// find its file.
		if (savedInstanceState != null) {
			Bundle map  = savedInstanceState.getBundle(stringKey);
			if (map != null) {
				mCaptureName = map.getString("filename");
			}
		}
		
		// The screen is built before the storage checks, so any alert below is shown over it.
		startView(false);
		// check SD card memory
		if(MemoryStatus.GetExternalStorageMount())
		{
			// A true result from GetExternalStorageMount is handled as storage being unavailable:
			// OK, Back or Menu finish the activity, and other keys are left to the dialog (return
			// false).
			new AlertDialog.Builder(this)
					.setTitle(R.string.share_name)
					.setMessage(
							R.string.alert_dialog_sdcard_not_available)
					.setPositiveButton(
							R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Quit Photo Retouch Editor							
									finish();
								}
							})
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							if (event.getAction() == KeyEvent.ACTION_DOWN) {
								switch (keyCode) {
								case KeyEvent.KEYCODE_BACK:
								case KeyEvent.KEYCODE_MENU:
									finish();
									return true;
								}
							}
							return false;
						}
					}).show();
		}
		else
		{
			long available_memsize = MemoryStatus.getAvailableExternalMemorySize();
			// Below this fixed free-space threshold the same kind of dialog is shown, and it also
			// finishes the activity.
			if(available_memsize < 10485760L)
			{
				new AlertDialog.Builder(this).setTitle(R.string.share_name).setMessage(R.string.alert_dialog_not_enough_mem_unable_launch_app).setPositiveButton( R.string.ok, 
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton) 
								{
									finish();
								}
							}).setOnKeyListener(new DialogInterface.OnKeyListener() {
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
									if (event.getAction() == KeyEvent.ACTION_DOWN) {
										switch (keyCode) {
										case KeyEvent.KEYCODE_BACK:
										case KeyEvent.KEYCODE_MENU:
											finish();
											return true;
										}
									}
									return false;
								}
							}).show();
			}
		}
	}
	
	/**
	 * Returns the activity to the top as single-top, so NFC tag intents go to onNewIntent instead
	 * of a new instance.
	 */
	public void onResume()
    {
		Intent intent = new Intent(getApplicationContext(), getClass());
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
		if (nfcAdapter != null && pIntent != null) {
			nfcAdapter.enableForegroundDispatch(this, pIntent, null, null);
		}
		// Rebuilds only when no start or result path set mStartFlag since the last resume, for
		// example on coming back from the editor with RESULT_OK.
		if(mStartFlag == false)
		{
			Release();
			System.gc();
			startView(false);
		}
		mStartFlag = false;
		// Lets onKeyDown treat the next key press as the first one after this resume.
		mFirstKeyEventFlag = false;
        super.onResume();
    }
	
	public void onPause() {
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
		super.onPause();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Tag-discovered intents from foreground dispatch are consumed here; any other intent goes
		// to the default handling.
		if (!NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
			super.onNewIntent(intent);
			return;
		}
	}	
	
	/**
	 * Tears down the pager and adapter and rebuilds the screen, then returns the user to the same
	 * page and focus.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		// The page must be read before the pager is dropped, because startView creates a new one.
		int currentNum = mViewPager.getCurrentItem();		
		if (mLauncherAdapter != null) mLauncherAdapter.destroy();
		if (mViewPager != null) mViewPager.removeAllViews();
		mViewPager = null;
		mLauncherAdapter = null;
		System.gc();
		// True skips the MediaStore recount, so the existing mThumbnailCount and loaded slots are
		// reused.
		startView(true);
		mViewPager.setCurrentItem(currentNum);
		// Focus goes back to the gallery button first, then the camera button, and otherwise to
		// the thumbnail at mCurrentFocusIndex.
		if (mCurrentFocusForGallery) {
			LinearLayout bt_open_gallery = (LinearLayout)findViewById(R.id.bt_open_gallery);
			if (bt_open_gallery != null) {
				bt_open_gallery.requestFocus();
		
			}
		}else if (mCurrentFocusForCamera) {
			LinearLayout bt_open_camera = (LinearLayout)findViewById(R.id.bt_open_camera);
			if (bt_open_camera != null) {
				bt_open_camera.requestFocus();
		
			}
		}else {
			if (mLauncherAdapter != null && mLauncherAdapter.getImageData(mCurrentFocusIndex) != null && mLauncherAdapter.getImageData(mCurrentFocusIndex).frameLayoutView != null)
				mLauncherAdapter.getImageData(mCurrentFocusIndex).frameLayoutView.requestFocus();
		}
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Saves only the capture name, nested under stringKey.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		Bundle map = new Bundle();
		
		map.putString("filename", mCaptureName);

		outState.putBundle(stringKey, map);
	}
	
	


	/**
	 * Turns the camera and gallery buttons on or off together; each launch turns them off first so
	 * a second tap does nothing while the first is handled.
	 */
	public void SetEnableBtn(boolean benable)
	{
		LinearLayout bt_open_camera = (LinearLayout)findViewById(R.id.bt_open_camera);
		if(bt_open_camera != null)
		{
			bt_open_camera.setEnabled(benable);
		}
		
		LinearLayout bt_open_gallery = (LinearLayout)findViewById(R.id.bt_open_gallery);
		if(bt_open_gallery != null)
		{
			bt_open_gallery.setEnabled(benable);
		}		
	}

	
	/**
	 * Builds the whole screen from the layout and wires every listener. flagConfigChanged is true
	 * only after a rotation, where the image recount is skipped and the adapter is told to reuse
	 * state.
	 */
	protected void startView( boolean flagConfigChanged)
	{
		// setContentView replaces the view tree, so every view below must be looked up again on
		// each call.
		setContentView(R.layout.about);
		mViewPager = (ViewPager)findViewById(R.id.launcher_pager_view);
		FrameLayout iconLayout = (FrameLayout)findViewById(R.id.launcher_indicator);
		
		WindowManager wm = (WindowManager)getWindowManager();
		if (wm != null) {
			// Surface.ROTATION_90 and ROTATION_270 are treated as
			// landscape. mIsPortrait must be set here before setTopMenu, which picks the bar
			// height from it.
			int orientation = wm.getDefaultDisplay().getOrientation();
			// Rotations of 90 and 270 degrees use fullscreen; 0 and 180 clear it.
			if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270) {
				mIsPortrait = false;
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			else {
				mIsPortrait = true;
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
	    
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Top action menu
		setTopMenu(LauncherActivity.this);
		
		
		 
		LinearLayout bt_open_gallery = (LinearLayout)findViewById(R.id.bt_open_gallery);
		
		// After a tap on the gallery button, a rebuild gives it focus again; onKeyDown clears this
		// flag.
		if (mOpenGalleryFlag) {
			bt_open_gallery.requestFocus();
		}
		// Each launch button runs the same order: turn buttons off, finish if storage is
		// unavailable, re-enable when free space is too low, otherwise launch.
		bt_open_gallery.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View arg0) {
		    	mOpenGalleryFlag = true;	 
		    	SetEnableBtn(false);
		    	// check SD card memory
				if(MemoryStatus.GetExternalStorageMount())
				{
					Toast.makeText(LauncherActivity.this, R.string.alert_dialog_sdcard_not_available, Toast.LENGTH_SHORT).show();					
					finish();
				}
				else
				{
					long available_memsize = MemoryStatus.getAvailableExternalMemorySize();
					if(available_memsize < 10485760L)
					{
						QuramUtil.LogD("memory size = " + available_memsize +" %");
						Toast.makeText(LauncherActivity.this, R.string.alert_dialog_not_enough_mem_unable_launch_app, Toast.LENGTH_SHORT).show();
						SetEnableBtn(true);
					}
					else
					{
						// Opens the picker only while no gallery pick is pending; openFromGallery
						// clears the flag and onActivityResult sets it again.
						if (mOpenGalleryFirstFlag)
						{
							openFromGallery();
						}
					}
				}
		     }
		});
		
		LinearLayout bt_open_camera = (LinearLayout)findViewById(R.id.bt_open_camera);
		// Checks storage as the gallery button does, then opens the camera.
		bt_open_camera.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View arg0) {
		    	SetEnableBtn(false);	
		    	// check SD card memory
				if(MemoryStatus.GetExternalStorageMount())
				{
					Toast.makeText(LauncherActivity.this, R.string.alert_dialog_sdcard_not_available, Toast.LENGTH_SHORT).show();					
					finish();
				}
				else
				{
					long available_memsize = MemoryStatus.getAvailableExternalMemorySize();
					if(available_memsize < 10485760L)
					{
						QuramUtil.LogD("memory size = " + available_memsize +" %");
						Toast.makeText(LauncherActivity.this, R.string.alert_dialog_not_enough_mem_unable_launch_app, Toast.LENGTH_SHORT).show();
						SetEnableBtn(true);
					}
					else
						openFromCamera();
				}
		     }
		});
		
		bt_open_camera.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View arg0) {
		    	SetEnableBtn(false);	
		    	// check SD card memory
				if(MemoryStatus.GetExternalStorageMount())
				{
					Toast.makeText(LauncherActivity.this, R.string.alert_dialog_sdcard_not_available, Toast.LENGTH_SHORT).show();					
					finish();
				}
				else
				{
					long available_memsize = MemoryStatus.getAvailableExternalMemorySize();
					if(available_memsize < 10485760L)
					{
						QuramUtil.LogD("memory size = " + available_memsize +" %");
						Toast.makeText(LauncherActivity.this, R.string.alert_dialog_not_enough_mem_unable_launch_app, Toast.LENGTH_SHORT).show();
						SetEnableBtn(true);
					}
					else
						openFromCamera();
				}
		     }
		});
		
		// Clears a pressed state on the newly found button.
		if(bt_open_camera.isPressed()){
			bt_open_camera.setPressed(false);
		}
		
		
		TextView gallery_text = (TextView) findViewById(R.id.bt_open_gallery_text);
		TextView camera_text = (TextView) findViewById(R.id.bt_open_camera_text);
		
		// Labels longer than 15 characters shrink both texts to 19, longer than 20 to 16: lengths
		// 18 and 10 give 19 for both.
		int leng1 = gallery_text.getText().length();
		int leng2 = camera_text.getText().length();
		if (leng1 >15 || leng2>15)
		{
			if (leng1 >20 || leng2 >20)
			{
				gallery_text.setTextSize(16.0F);
				camera_text.setTextSize(16.0F);
			}
			else
			{
				gallery_text.setTextSize(19.0F);
				camera_text.setTextSize(19.0F);
			}
		}	
		
		SetEnableBtn(true);		
		// Lets a new background thumbnail thread run after a previous Release set the flag.
		mDestroyFlag=false;		
		// Counts images only on a fresh build; after a rotation the earlier count stands.
		if (!flagConfigChanged) setHorizontalLayoutInvisible();
		mLauncherAdapter = new LauncherAdapter(LauncherActivity.this,mThumbnailCount,  flagConfigChanged);
		mViewPager.setAdapter(mLauncherAdapter);
		
		
		// No images still gives one page; 12 give 2, and 30 give 5.
		int numPage = 0;

		LinearLayout temp = null;
		if (mThumbnailCount==0) {
			numPage = 1;
		} else if (mThumbnailCount%THUMB_VIEW_INIT_MINIMUM_NUM==0){
			numPage = mThumbnailCount/THUMB_VIEW_INIT_MINIMUM_NUM;
		}else{
			numPage = mThumbnailCount/THUMB_VIEW_INIT_MINIMUM_NUM + 1;
		}

		IndicatorListener	indicatorListener = new IndicatorListener();
		// Each case inflates the indicator layout with that many dots; numPage is never above 5
		// because the count is capped at 30.
		switch (numPage) {
		case 1:
			temp = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.launcher_icon_1, null);
			mPageImage1 =(ImageView) temp.findViewById(R.id.page1);
			break;
		case 2:
			temp = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.launcher_icon_2, null);
			mPageImage1 =(ImageView) temp.findViewById(R.id.page1);
			mPageImage2 =(ImageView) temp.findViewById(R.id.page2);
			break;
		case 3:
			temp = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.launcher_icon_3, null);
			mPageImage1 =(ImageView) temp.findViewById(R.id.page1);
			mPageImage2 =(ImageView) temp.findViewById(R.id.page2);
			mPageImage3 =(ImageView) temp.findViewById(R.id.page3);
			break;
		case 4:
			temp = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.launcher_icon_4, null);
			mPageImage1 =(ImageView) temp.findViewById(R.id.page1);
			mPageImage2 =(ImageView) temp.findViewById(R.id.page2);
			mPageImage3 =(ImageView) temp.findViewById(R.id.page3);
			mPageImage4 =(ImageView) temp.findViewById(R.id.page4);
			break;
		case 5:
			temp = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.launcher_icon_5, null);
			mPageImage1 =(ImageView) temp.findViewById(R.id.page1);
			mPageImage2 =(ImageView) temp.findViewById(R.id.page2);
			mPageImage3 =(ImageView) temp.findViewById(R.id.page3);
			mPageImage4 =(ImageView) temp.findViewById(R.id.page4);
			mPageImage5 =(ImageView) temp.findViewById(R.id.page5);
			break;

		}
		if (mPageImage1!=null)
			mPageImage1.setOnClickListener(indicatorListener);
		if (mPageImage2!=null)
			mPageImage2.setOnClickListener(indicatorListener);
		if (mPageImage3!=null)
			mPageImage3.setOnClickListener(indicatorListener);
		if (mPageImage4!=null)
			mPageImage4.setOnClickListener(indicatorListener);
		if (mPageImage5!=null)
			mPageImage5.setOnClickListener(indicatorListener);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
				}
			public void onPageSelected(int position) {
				setIndicator(position);
			}
			public void onPageScrollStateChanged(int state) {
				// When a swipe settles, a focus index with remainder 0 or 1 modulo 4 drops by 2 if
				// it is at least 4, and one with remainder 2 or 3 rises by 2: index 2 becomes 4
				// and index 5 becomes 3, while 0 and 1 stay.
				if(state == ViewPager.SCROLL_STATE_SETTLING) {
					// keep the focus on the same row of the next page
					switch (mCurrentFocusIndex%4) {
					case 0:
					case 1:
						if (mCurrentFocusIndex>=4) {
							mCurrentFocusIndex= mCurrentFocusIndex-2;
						} else {
							return;
						}
						break;
					case 2:
					case 3:
						mCurrentFocusIndex=mCurrentFocusIndex+2;
						break;
					}
					
					if (mLauncherAdapter.getImageData(mCurrentFocusIndex) != null && mLauncherAdapter.getImageData(mCurrentFocusIndex).frameLayoutView != null)
						mLauncherAdapter.getImageData(mCurrentFocusIndex).frameLayoutView.requestFocus();
				}
			}
    	});
    	
		// A new build always starts on page 0, so the first dot is highlighted before the
		// indicator row is added.
		setIndicator(0);		
    	iconLayout.addView(temp);
		}
	}
	/**
	 * Clears mOpenGalleryFirstFlag so that taps made before the result arrives do not open a
	 * second picker.
	 */
	protected void openFromGallery() {
		mOpenGalleryFirstFlag = false;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Asks the picker for images stored on the device only.
        intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
		startActivityForResult(intent, 45056);    
	}
    protected void openFromCamera() {
    	
		// The name is made before the launch and kept in mCaptureName; the result branch for 45057
		// joins it to SAVE_DIR to find the captured file.
		mCaptureName = Image.getSaveFileName(0);
		
		File out = new File(Constants.SAVE_DIR, mCaptureName);
		File dir = new File(Constants.SAVE_DIR);
		// The camera app is given a file Uri in this folder, so the folder is created first.
		if (!dir.exists()) dir.mkdirs();
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, 45057);
    }

    /**
     * Same pick intent as openFromMotionPhoto; only the request code differs, and it chooses the
     * grid or motion-photo branch of onActivityResult.
     */
    protected void openFromMultiGrid() {	
        Intent intent = new Intent("android.intent.action.MULTIPLE_PICK");
        intent.setType("image/*");
		startActivityForResult(intent, 45062);
    }

    protected void openFromMotionPhoto() {
    	Intent intent = new Intent("android.intent.action.MULTIPLE_PICK");
    	intent.setType("image/*");
		startActivityForResult(intent, 45064);
    }
 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-arms the gallery button on every result, whether OK or not.
		mOpenGalleryFirstFlag = true;
		if (resultCode == RESULT_OK) {
            if (requestCode == 45056) {
    			// Keeps the following onResume from rebuilding the screen while the editor is
    			// being started.
    			mStartFlag = true;
            	if (data != null) {
            		// Turns the picked content Uri into a file path through the MediaStore DATA
            		// column; null means the image cannot be opened.
            		String str = getPath(data.getData());
            		if(str == null)
            		{
            			Toast.makeText(this, R.string.alert_dialog_cannot_open_image, Toast.LENGTH_SHORT).show();
            			SetEnableBtn(true);
            		}
            		
            		else if (str != null && !data.getData().getPath().contains("picasa")) {
            			// A path found in MediaStore is opened only if that file exists on disk;
            			// Uris whose path contains "picasa" go to the Uri variant of
            			// startMainActivity instead.
            			File lfile = new File(str);
            			if(lfile.exists() == false)
            			{
            				Toast.makeText(this, R.string.alert_dialog_cannot_open_image, Toast.LENGTH_SHORT).show();
                			SetEnableBtn(true);
            			}
            			else
            			{
            				startMainActivity(str, false, null);
            			}                		
            		}
        			else {
	            		// picasa images are opened by their Uri
	            		Uri uri = data.getData();
	    				startMainActivity(uri);
	        			SetEnableBtn(true);
        			}

            	} else {
        			Toast.makeText(this, R.string.alert_dialog_cannot_open_image, Toast.LENGTH_SHORT).show();
        			SetEnableBtn(true);
            		return;
            	}

            } else if (requestCode == 45057) {
    			mStartFlag = true;
            	// The camera wrote to SAVE_DIR/mCaptureName, so the editor gets that path with the
            	// camera flag and the file name.
            	startMainActivity(Constants.SAVE_DIR + "/" + mCaptureName, true, mCaptureName);
            } else if (requestCode == 36) {
            	
        		// Request 36 carries the file name in the "map" extra and opens it like a normal
        		// file.
        		mCaptureName = (String)data.getExtras().get("map");
    			
        		startMainActivity(Constants.SAVE_DIR + "/" + mCaptureName, false, mCaptureName);
            } else if (requestCode == 45060) {
			} else if (requestCode == 45062) {
				
				// A zero selectedCount stops here; otherwise a new output name is made and the
				// pick extras are forwarded with the output path.
				Bundle extras = data.getExtras() ;
				
				int count = extras.getInt("selectedCount");
				if(count == 0){
				  return;
				}else{  
				
			    mCaptureName = Image.getSaveFileName(0);
	        	
				File out = new File(Constants.SAVE_DIR, mCaptureName);
	        	File dir = new File(Constants.SAVE_DIR);
		        if (!dir.exists()) dir.mkdirs(); 

 		        Intent intent = new Intent("com.sec.android.mimage.photoretouching.multigrid");
			    intent.putExtra(MediaStore.EXTRA_OUTPUT, out.toString());
				intent.putExtras(extras);
				// Started without a result, so nothing comes back here for the multi-grid screen.
				startActivity(intent);
				  
                }
		 } else if (requestCode == 45064) {

				// Same flow as multi-grid, but uses a different file-name kind and waits for a
				// result.
				Bundle extras = data.getExtras();
				int count = extras.getInt("selectedCount");
				if (count == 0) {
					return;
				} else {
					mCaptureName = Image.getSaveFileName(2);

					File out = new File(Constants.SAVE_DIR, mCaptureName);
					File dir = new File(Constants.SAVE_DIR);
					if (!dir.exists()) dir.mkdirs();

					Intent intent = new Intent("com.sec.android.mimage.photoretouching.motionphoto");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, out.toString()); 
         
					intent.putExtras(extras);
					// Request 45065 matches no branch above, so its result only re-arms the
					// gallery button.
					startActivityForResult(intent, 45065);
				}
			}
		} else {
			// On a cancelled or failed result the screen is rebuilt here, and the flag keeps
			// onResume from rebuilding it a second time.
			mStartFlag = true;
			Release();
			System.gc();
			startView(false);
			
		}

	}
	
	/**
	 * On the editor's return, OK or not, the launcher is rebuilt (onResume for OK), which re-enables
	 * its buttons and thumbnails.
	 */
	protected void startMainActivity(String path, boolean camera, String fileName) {
        Intent intent = new Intent(this, PhotoRetouching.class);		
        // The editor opens the photo that an edit intent names.
        intent.setAction(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(new File(path)), "image/*");
        // The path is also sent as an extra beside the data Uri, together with the start flags.
        intent.putExtra("path", path);
        intent.putExtra("start", true);
        intent.putExtra("first_start", true);
        // Only camera captures carry the camera flag and the file name.
        if (camera) {
	        intent.putExtra("camera", true);
	        intent.putExtra("filename", fileName);
        }
		startActivityForResult(intent, 45060);
	}

	/**
	 * Opens an image known only by its Uri; no path extra or MIME type is set.
	 */
	protected void startMainActivity(Uri uri) {
        Intent intent = new Intent(this, PhotoRetouching.class);		
        intent.setAction(Intent.ACTION_EDIT).setData(uri);
        intent.putExtra("start", true);
        intent.putExtra("first_start", true);
		startActivityForResult(intent, 45060);
	}
    
    /**
     * Returns the DATA column of the first row for the Uri, or null when the Uri or cursor is null
     * or any step throws; the cursor is closed in finally in every case.
     */
    public String getPath(Uri uri) {
    	String path = null;
    	Cursor cur = null;
    	try {
    		if (uri != null) {
    			cur = MediaStore.Images.Media.query(getContentResolver(), uri, null);
    	    	if (cur == null) return null;
    	    	// A query that returns no rows also finishes the activity, not just returns null.
    	    	if (!cur.moveToFirst()) {
    	    		finish();
    	    		return null;
    	    	}
    			int colIdx = cur.getColumnIndex(MediaStore.Images.Media.DATA);
    	 	    path = cur.getString(colIdx);
    		}
    	} catch (Exception e) {
    		path = null;
    	} finally {
    		if (cur != null) cur.close();
    	}
    	return path;

    }
    
        
    /**
     * Finishes explicitly before the default back handling.
     */
    public void onBackPressed() {	
		finish();
		super.onBackPressed();
    }
    
    
    protected void onDestroy()
    {   
    	 // Release already sets mDestroyFlag and joins the thread before the bitmaps are recycled.
    	 Release();
    	 System.gc();
    	 mDestroyFlag=true;
         super.onDestroy();         
    }
       
    /**
     * Tears down the screen and frees all thumbnails; startView must be called afterwards before
     * the screen is used again.
     */
    void Release() {
		LinearLayout layout = (LinearLayout)findViewById(R.id.about);
		if (layout != null) layout.setBackgroundDrawable(null);
		
		LinearLayout bt_open_gallery = (LinearLayout)findViewById(R.id.bt_open_gallery);
		if (bt_open_gallery != null)bt_open_gallery.setBackgroundDrawable(null);
		
		LinearLayout bt_open_camera = (LinearLayout)findViewById(R.id.bt_open_camera);
		if (bt_open_camera != null)bt_open_camera.setBackgroundDrawable(null);
		
		if (mDlg!= null) {
			mDlg.dismiss();
		}
		// The flag must be set before the join so the background loop stops at its next row;
		// joining before the recycle loop keeps the thread from writing into slots that are being
		// cleared.
		mDestroyFlag = true;
		if (mEtcThread != null) try { mEtcThread.join(); } catch (InterruptedException e) { }
		if (mLauncherAdapter != null) mLauncherAdapter.destroy();
		if (mViewPager != null) mViewPager.removeAllViews();
		mViewPager = null;
		
		
		
		// Recycles each bitmap only once and nulls both slot arrays, so a later makeSKIAThumbnail
		// starts from empty slots.
		for (int i=0;i<THUMB_VIEW_TOTAL_NUM;i++) {
			if (mThumbBitmap[i] != null && mThumbBitmap[i].isRecycled() == false)
				mThumbBitmap[i].recycle();
			mThumbBitmap[i] = null;
			mThumbUri[i] = null;
		}
    }
    
    
	 /**
	  * idx must lie in 0 to 29; there is no bounds check.
	  */
	 public Bitmap getThumbnailBitmap(int idx) {		
		return mThumbBitmap != null?mThumbBitmap[idx]:null;
	}
    
	 public Uri getThumbnailUri(int idx) {
		return mThumbUri != null?mThumbUri[idx]:null;
	}
	 
	 /**
	  * Decodes MediaStore image id into slot idx: read the bounds, decode subsampled, rotate by
	  * EXIF, centre-crop to the view aspect, then scale down. Returns false, leaving the slot
	  * unchanged, on any open, decode or size failure.
	  */
	 public boolean makeSKIAThumbnail(int idx, long id, boolean first) {
		Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
		
		if (uri==null) return false;
			
		BitmapFactory.Options optsResolution = new BitmapFactory.Options();
		// The first pass reads only the width and height, so the stream is opened a second time
		// for the real decode.
		optsResolution.inJustDecodeBounds = true;
		
		int imageWidth;
		int imageHeight;

		InputStream is;
		try {
			is = getContentResolver().openInputStream(uri);
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
			return false;
		}
		QuramUtil.decodeStream(is, null, optsResolution);
		try {
			is.close();
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}

		imageWidth=optsResolution.outWidth;
		imageHeight=optsResolution.outHeight;
		
		int viewWidth = Constants.getLauncherThumbnailWidth();
		int viewHeight = Constants.getLauncherThumbnailHeight();
		
		// The sample size is the square root of the area ratio: a 4000x3000 image and a 200x150
		// view give sqrt(12000000 / 30000) = 20.
		int sampleSize = (int)Math.sqrt(((float)(imageWidth*imageHeight))/(viewWidth*viewHeight));
		// An image no bigger than the view gives 0, which becomes 1 so it is decoded at full size.
		if (sampleSize==0) sampleSize=1;
		
		optsResolution.inJustDecodeBounds = false;
		optsResolution.inSampleSize = sampleSize;
		
		try {
			is = getContentResolver().openInputStream(uri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		Bitmap temp = null;
		temp = QuramUtil.decodeStream(is, null, optsResolution);           
		try {
			is.close();
		} catch (IOException e1) {
			e1.printStackTrace();	
			return false;
		}
		if (temp == null) {
			return false;
		}
		imageWidth= temp.getWidth();
		imageHeight = temp.getHeight();
		if (imageWidth<=0 || imageHeight<=0) {
			return false;
		}

		// rotate
		Matrix m = new Matrix();
		boolean isRotated = false;
		// Only 90, 180 and 270 rotate; 0 and the -1 that getRotateDegree returns on an IOException
		// both leave the image as decoded.
		int rotate = getRotateDegree(uri);
		if (rotate != 0) {
			if (rotate == 90) {
				m.postRotate(90);
				isRotated = true;
			}
			else if (rotate == 180) {
				m.postRotate(180);
				isRotated = true;
			}
			else if (rotate == 270) {
				m.postRotate(270);
				isRotated = true;
			}
		}
		
		if (isRotated) {
			// The rotated copy replaces temp, and the source is recycled straight away.
			Bitmap b = Bitmap.createBitmap(temp, 0, 0, imageWidth , imageHeight , m, true);
			temp.recycle();
			temp = b;
		}
		
		// Sizes are read again because a 90 or 270 degree turn swaps width and height.
		imageWidth = temp.getWidth();
		imageHeight = temp.getHeight();

		Bitmap b = null;
		float viewRatio = (float)viewWidth/(float)viewHeight;
		float imgRatio = (float)imageWidth/(float)imageHeight;
		int startX = 0, startY = 0, resizeWdt = imageWidth, resizeHgt = imageHeight;
		float resizeRatio;
		// For a 200x150 view (ratio 1.33) and a 300x300 image (ratio 1), the crop height is 150 *
		// 300 / 200 = 225, so startY = 37 and resizeRatio = 1.5. A 400x200 image instead gives a
		// crop width of 266, startX = 67 and resizeRatio = 1.33.
		if(viewRatio > imgRatio) {
			resizeHgt = (int)(((float)(viewHeight * imageWidth)) / (float)viewWidth);
			startY = (imageHeight-resizeHgt)/2;
			resizeRatio = (float)imageWidth/(float)viewWidth;
		} else {
			resizeWdt = (int)((float)imageHeight * (float)viewRatio);
			startX = (imageWidth-resizeWdt)/2;
			resizeRatio = (float)imageHeight/(float)viewHeight;
		}

		// A crop of zero width or height frees temp and fails.
		if (resizeWdt == 0 || resizeHgt== 0) {
			if (temp != null) temp.recycle();
			return false;
		}
		
		// Crops and scales by 1 / resizeRatio in one step, so 300x225 becomes 200x150.
		if (resizeRatio > 1) {
			Matrix mm = new Matrix();
			mm.postScale(1f/resizeRatio, 1f/resizeRatio);
			b = Bitmap.createBitmap(temp, startX, startY, resizeWdt, resizeHgt, mm, false);
			temp.recycle();
		mThumbBitmap[idx] = b;
		} else {
			
			// Images no larger than the view are only cropped, never scaled up.
			b = Bitmap.createBitmap(temp, startX, startY, resizeWdt, resizeHgt);
			temp.recycle();
			mThumbBitmap[idx] = b;
						
		}
				
				
		mThumbUri[idx] = uri;
		
		// The adapter gets the bitmap only if its slot has none yet, but it always gets the Uri.
		if (mLauncherAdapter!=null) {			
			if (mLauncherAdapter.isSetBitmap(idx) == false) 
				mLauncherAdapter.setThumbnailBitmap(idx, mThumbBitmap[idx]);
			mLauncherAdapter.setImageUri(idx, uri);
			
		}

		return true;
	 }
	 
	 /**
	  * Maps the EXIF orientation of the Uri's file to 0, 90, 180 or 270 degrees; -1 means the EXIF
	  * data could not be read.
	  */
	 protected int getRotateDegree(Uri uri) {
		 String path = getPath(uri);
		 int degree = -1;

		 try {
			  ExifInterface exif = new ExifInterface(path);
	 
	 		if (exif != null) {
	 		    int state = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
	 		    degree = 0;
	 		    if (state == ExifInterface.ORIENTATION_ROTATE_90) degree = 90;
	 		    else if (state == ExifInterface.ORIENTATION_ROTATE_180) degree = 180;
	 		    else if (state == ExifInterface.ORIENTATION_ROTATE_270) degree = 270;
	 		}
		 } catch (IOException e) {
			e.printStackTrace();
		 }
	 
		 return degree;
	 }  
	 
	/**
	 * Only counts rows with a non-null _ID, capped at THUMB_VIEW_TOTAL_NUM, into mThumbnailCount;
	 * nothing is decoded here. When the query returns no rows, mThumbnailCount becomes 0.
	 */
	public synchronized void setHorizontalLayoutInvisible() {	
		 
		// Newest DATE_TAKEN first, the same order the thumbnail loaders use, so counts and slots
		// refer to the same rows.
		Uri uriImages = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String projection[] = { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.DATE_TAKEN };

		if(uriImages == null) mThumbnailCount = 0;
		else {
			Cursor cursor = getContentResolver().query(uriImages, projection, 
				null, null, "upper(" + MediaStore.Images.Media.DATE_TAKEN + ") DESC");
	
			if (cursor != null) {
				int idx = 0;
			    if (cursor.moveToFirst()) {
				    while (cursor != null) {
				    	if (cursor.isNull(0) == false) {
	                        long id = cursor.getLong(0);
	                        idx++;
				    	}
	                    // Stops at the last row or when 30 ids have been counted.
	                    if (cursor.moveToNext() == false||idx == THUMB_VIEW_TOTAL_NUM) break;
	                }
			    }
			    mThumbnailCount = idx;
				cursor.close();
			} else mThumbnailCount = 0;
		}
	}

	/**
	 * Decodes the newest images into slots 0 up to endNum on the calling thread. If all endNum
	 * slots fill, the rest up to THUMB_VIEW_TOTAL_NUM are loaded in the background.
	 */
	public synchronized void getFirstScreenThumbnail( final int startNum, final int endNum) {	
		 
		Uri uriImages = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String projection[] = { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.DATE_TAKEN };

		if(uriImages == null) mThumbnailCount = 0;
		else {
			Cursor cursor = getContentResolver().query(uriImages, projection, 
				null, null, "upper(" + MediaStore.Images.Media.DATE_TAKEN + ") DESC");
	
			if (cursor != null) {
				int idx = 0;
			    if (cursor.moveToFirst()) {
				if (cursor != null && cursor.moveToFirst())
				{
				    while (cursor != null) {
				    	if (cursor.isNull(0) == false) {
	                        long id = cursor.getLong(0);

	                        if(cursor.isNull(1))
	                        {
	                        	// idx advances only when a thumbnail is made, so slots stay
	                        	// contiguous even when some images fail to decode.
	                        	if (makeSKIAThumbnail(idx, id, true))
	                        		idx++;
	                        }
	                        else
	                    	{	                        	
			                	if (makeSKIAThumbnail(idx, id, true))
			                		idx++;
	                    	}
	                    } 
	                    if (cursor.moveToNext() == false||idx == endNum) break;
	                }
			    	if (cursor != null) cursor.close();
	                
	                // the rest of the thumbnails are loaded in the background
	                if (idx >= endNum) {
	                	// The background pass always starts at slot THUMB_VIEW_INIT_NUM, whatever
	                	// endNum was.
	                	getEtcScreenThumbnail(THUMB_VIEW_INIT_NUM, THUMB_VIEW_TOTAL_NUM);
	                }
			    }
			  }
			   cursor.close();
			 }
			
		}
	}
	
	/**
	 * Checks on the calling thread that more than startNum rows exist, then starts a thread that
	 * skips those rows and fills slots from startNum up to endNum. The thread runs outside this
	 * method's lock and owns the cursor from then on.
	 */
	public synchronized void getEtcScreenThumbnail( final int startNum, final int endNum)
	{
		Uri uriImages = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String projection[] = { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.DATE_TAKEN };

		if(uriImages == null) mThumbnailCount = 0;
		else {
			// The cursor is final so the thread can use it; the thread closes it when it is
			// started, and this method closes it in the other cases.
			final Cursor cursor = getContentResolver().query(uriImages, projection, null, null, "upper(" + MediaStore.Images.Media.DATE_TAKEN + ") DESC");
			if (cursor != null)
			{
				if (cursor.moveToFirst())
				 {
					int aidx = 0;
					boolean bNext=true;
					// Skips startNum rows by position, counting rows with null ids too; running
					// out of rows means there is nothing left to load in the background.
					while (aidx < startNum) {
				    	aidx++;
    					if (cursor == null) break;
				    	if (cursor.isNull(0) == false)
				    	{		                           
		                }
	                    if (cursor.moveToNext() == false)
	                    {
	                    	 bNext=false;
	                    	 break;
	                    }
	                }
					
					if(bNext)
					{
						Thread t = new Thread(new Runnable() {
			                public void run() {
			                	if (cursor != null) {
									if (cursor.moveToFirst()) {
										int idx = 0;
										boolean bNext = true;
										// The thread starts again from the first row and repeats
										// the skip, because the cursor was moved back by
										// moveToFirst.
										while (idx < startNum) {
											idx++;
											if (cursor == null) break;
											if (cursor.isNull(0) == false) {
											}
											if (cursor.moveToNext() == false) {
												bNext = false;
												break;
											}
										}
										
										// Stops when Release sets mDestroyFlag, when the rows run
										// out, or when slot endNum is reached; a failed decode
										// uses the next row for the same slot.
										while (!mDestroyFlag && cursor != null
												&& bNext) {
											if (cursor.isNull(0) == false) {
												long id = cursor.getLong(0);
		
												if (cursor.isNull(1)) {
													if (makeSKIAThumbnail(idx, id,
															false))
														idx++;
												} else {
													if (makeSKIAThumbnail(idx, id,
															false))
														idx++;
												}
											}
											if (cursor.moveToNext() == false || idx == endNum)
												break;
										}
										if (cursor != null)
											cursor.close();
			
										if (idx < endNum) {
											if (idx % 2 != 0) {
												idx++;
											}
										}
									}
			        				cursor.close();			        				
			                	}
			                    
			                }
						});
						// Stored so Release can join it.
						mEtcThread = t;
						t.start();
					} else cursor.close();
			    } else cursor.close();
			}
			
		}
	}

	/**
	 * Highlights the dot for the selected page and resets the others; positions past 4 change
	 * nothing. mPageImage1 must have been assigned by startView first.
	 */
	public void setIndicator(int position) {
		if(position == 0) {
			mPageImage1.setImageResource(R.drawable.sticker_page_focus);
			if (mPageImage2 != null) mPageImage2.setImageResource(R.drawable.sticker_page_normal);
			if (mPageImage3 != null) mPageImage3.setImageResource(R.drawable.sticker_page_normal);
			if (mPageImage4 != null) mPageImage4.setImageResource(R.drawable.sticker_page_normal);
			if (mPageImage5 != null) mPageImage5.setImageResource(R.drawable.sticker_page_normal);
		} else if(position == 1) {
			mPageImage1.setImageResource(R.drawable.sticker_page_normal);
			if (mPageImage2 != null) mPageImage2.setImageResource(R.drawable.sticker_page_focus);
			if (mPageImage3 != null) mPageImage3.setImageResource(R.drawable.sticker_page_normal);
			if (mPageImage4 != null) mPageImage4.setImageResource(R.drawable.sticker_page_normal);
			if (mPageImage5 != null) mPageImage5.setImageResource(R.drawable.sticker_page_normal);
		} else if(position == 2) {
			mPageImage1.setImageResource(R.drawable.sticker_page_normal);
			if (mPageImage2 != null) mPageImage2.setImageResource(R.drawable.sticker_page_normal);
			if (mPageImage3 != null) mPageImage3.setImageResource(R.drawable.sticker_page_focus);
			if (mPageImage4 != null) mPageImage4.setImageResource(R.drawable.sticker_page_normal);
			if (mPageImage5 != null) mPageImage5.setImageResource(R.drawable.sticker_page_normal);
		} else if(position == 3) {
			mPageImage1.setImageResource(R.drawable.sticker_page_normal);
			if (mPageImage2 != null) mPageImage2.setImageResource(R.drawable.sticker_page_normal);
			if (mPageImage3 != null) mPageImage3.setImageResource(R.drawable.sticker_page_normal);
			if (mPageImage4 != null) mPageImage4.setImageResource(R.drawable.sticker_page_focus);
			if (mPageImage5 != null) mPageImage5.setImageResource(R.drawable.sticker_page_normal);
		} else if(position == 4) {
			mPageImage1.setImageResource(R.drawable.sticker_page_normal);
			if (mPageImage2 != null) mPageImage2.setImageResource(R.drawable.sticker_page_normal);
			if (mPageImage3 != null) mPageImage3.setImageResource(R.drawable.sticker_page_normal);
			if (mPageImage4 != null) mPageImage4.setImageResource(R.drawable.sticker_page_normal);
			if (mPageImage5 != null) mPageImage5.setImageResource(R.drawable.sticker_page_focus);
		}
	}
	
	/**
	 * Maps a tapped indicator dot to pages 0 to 4 of the pager.
	 */
	public class IndicatorListener implements View.OnClickListener {
		public void onClick(View v){		
			if(v == mPageImage1) {
				mViewPager.setCurrentItem(0);
			}
			if(v == mPageImage2) {
				mViewPager.setCurrentItem(1);
			}
			if(v == mPageImage3) {
				mViewPager.setCurrentItem(2);
			}
			if(v == mPageImage4) {
				mViewPager.setCurrentItem(3);
			}
			if(v == mPageImage5) {
				mViewPager.setCurrentItem(4);
			}
		}
	}
	
	/**
	 * True only when an active network exists and reports that it is connected.
	 */
	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		
		return info != null && info.isConnected();
	}
	/**
	 * Cleared on each resume; the first key press afterwards moves focus to the top bar.
	 */
	private boolean mFirstKeyEventFlag = false;
	private boolean mOpenGalleryFlag = false;
	/**
	 * True while no gallery pick is pending.
	 */
	private boolean mOpenGalleryFirstFlag = true;
	
	/**
	 * On the first key press after a resume, unless the gallery was just tapped, focus goes to the
	 * multi-grid item of the top bar.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	if (mOpenGalleryFlag==false && mFirstKeyEventFlag == false) {
	    		if (mCustomBarTakePicture != null) 
	    			mCustomBarTakePicture.requestFocus();
	    		mFirstKeyEventFlag = true;
	    	}
	    	mFirstKeyEventFlag = true;
	    	mOpenGalleryFlag=false;
	    	
		return super.onKeyDown(keyCode, event);
	}
	
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	// While the home key of the top bar has focus, key releases get only the default handling.
    	LinearLayout bt_home = (LinearLayout)findViewById(R.id.custom_bar_home_key);
    	if (bt_home != null && bt_home.isFocused()) {
    		return super.onKeyUp(keyCode, event);
    	}
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT: {
			// Records which launch button has focus so a rotation can restore it.
			LinearLayout bt_open_camera = (LinearLayout) findViewById(R.id.bt_open_camera);
			if (bt_open_camera != null) {
				if (bt_open_camera.isFocused()) {
					mCurrentFocusForCamera = true;
				} else {
					mCurrentFocusForCamera = false;
				}
			}

			LinearLayout bt_open_gallery = (LinearLayout) findViewById(R.id.bt_open_gallery);
			if (bt_open_gallery != null) {
				if (bt_open_gallery.isFocused()) {
					mCurrentFocusForGallery = true;
				} else {
					mCurrentFocusForGallery = false;
				}
			}
			// A focus index of -1 means no thumbnail has focus and nothing is announced.
			mCurrentFocusIndex = mLauncherAdapter.getCurrentFocusIndex();
			if (mCurrentFocusIndex == -1) {
			} else {
				// With no images, slot 0 is announced as having no picture; otherwise the focused
				// thumbnail is described by its file path and a selection event is sent for
				// accessibility.
				if (mLauncherAdapter.mNoImageState) {
					mLauncherAdapter.getImageData(0).frameLayoutView
							.setContentDescription(getString(R.string.no_picture));
					mLauncherAdapter.getImageData(0).frameLayoutView
							.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
				} else {
					mLauncherAdapter.getImageData(mCurrentFocusIndex).frameLayoutView
							.setContentDescription(getPath(mThumbUri[mCurrentFocusIndex]));
					mLauncherAdapter.getImageData(mCurrentFocusIndex).frameLayoutView
							.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
				}
			}
			break;
		}
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:

			// Centre or Enter opens the focused thumbnail in the editor, but only when its bitmap
			// and Uri are loaded and a path resolves.
			mCurrentFocusIndex = mLauncherAdapter.getCurrentFocusIndex();
			if (mCurrentFocusIndex == -1) {
			} else {
				String thumbPath = null;
				if (mThumbBitmap[mCurrentFocusIndex] != null	&& mThumbUri[mCurrentFocusIndex] != null)
					thumbPath = getPath(mThumbUri[mCurrentFocusIndex]);
				if (thumbPath != null)

					startMainActivity(thumbPath, false, null);
			}
			break;

		}
		return super.onKeyUp(keyCode, event);
	} 
    
    
    /**
     * Builds a new top bar with multi-grid and motion-photo actions and puts it into
     * launcher_topMenu at a height that depends on mIsPortrait, so startView must set that field
     * first.
     */
    private void setTopMenu(Context context){
    	topMenuLayout = (LinearLayout)findViewById(R.id.launcher_topMenu);
    	View.OnClickListener multiGridListener = new View.OnClickListener() {
			

			public void onClick(View arg0) {
				SetEnableBtn(false);
				// check SD card memory
				if(MemoryStatus.GetExternalStorageMount()){
					Toast.makeText(LauncherActivity.this, R.string.alert_dialog_sdcard_not_available, Toast.LENGTH_SHORT).show();					
					finish();
				} else {
				  long available_memsize = MemoryStatus.getAvailableExternalMemorySize();
			      if(available_memsize < 10485760L){
						QuramUtil.LogD("memory size = " + available_memsize +" %");
						Toast.makeText(LauncherActivity.this, R.string.alert_dialog_not_enough_mem_unable_launch_app, Toast.LENGTH_SHORT).show();
						SetEnableBtn(true);
					} else {
					  openFromMultiGrid();
				    }
			     }
				}
    	};

	    View.OnClickListener motionPhotoListener = new View.OnClickListener() {
		    public void onClick(View arg0) {
		    	SetEnableBtn(false);
		    	// check SD card memory
				if(MemoryStatus.GetExternalStorageMount())
				{
					Toast.makeText(LauncherActivity.this, R.string.alert_dialog_sdcard_not_available, Toast.LENGTH_SHORT).show();					
					finish();
				}
				else
				{
					long available_memsize = MemoryStatus.getAvailableExternalMemorySize();
					if(available_memsize < 10485760L)
					{
						QuramUtil.LogD("memory size = " + available_memsize +" %");
						Toast.makeText(LauncherActivity.this, R.string.alert_dialog_not_enough_mem_unable_launch_app, Toast.LENGTH_SHORT).show();
						SetEnableBtn(true);
					}
					else
					{
					  	openFromMotionPhoto();
					}
				}
			}
    	};
    	
    	// Frees the drawables of the bar from the previous build before it is replaced.
    	if(mCustomBar != null){
			QuramUtil.unbindDrawables(mCustomBar);
		}
		mCustomBar = null;
		
		CustomBar customBar = new CustomBar(context);
		mCustomBar = customBar.getCustomBar();
		
		LinearLayout multiGrid = customBar.getMultiGridPricture();
		multiGrid.setOnClickListener(multiGridListener);
		
		LinearLayout motionPhoto =  customBar.getMotionPhoto();
		motionPhoto.setOnClickListener(motionPhotoListener);
		
		
		
		if(multiGrid.isPressed()) {
		multiGrid.setPressed(false);
	 }
	if(motionPhoto.isPressed()) {
		motionPhoto.setPressed(false);
	}

		mCustomBarHomeImage =  customBar.getCustomBarHomeImage();
		mCustomBarHomeImage.setVisibility(View.GONE);
		// The key handler treats the multi-grid item as the target for first focus.
		mCustomBarTakePicture = customBar.getMultiGridPricture();
		// The home key is hidden and cannot take focus on this screen.
		customBar.getCustomBarHomeKey().setFocusable(false);
		customBar.getCustomBarTakePicDivider().setVisibility(View.VISIBLE);
		customBar.getCustomBarMotionPhotoDivider().setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams lp;
		if (mIsPortrait) {
			lp=new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelSize(R.dimen.j_top_actionbar_height_port));
		}else {
			lp=new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelSize(R.dimen.j_top_actionbar_height_land));
		
		}
		// Clears the old bar so each build leaves exactly one bar in the menu.
		topMenuLayout.removeAllViews();
		topMenuLayout.addView(mCustomBar, lp);    	
    }
}
