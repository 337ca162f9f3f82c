package com.sec.android.mimage.photoretouching.multigrid;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.collage.MultiGridCollage;
import com.sec.android.collage.MultiGridROINode;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.menu.JTrayPictureItem;
import com.sec.android.mimage.photoretouching.multigrid.Interface.MultigridProgressDialogAsyncTask;
import com.sec.android.mimage.photoretouching.multigrid.ui.GLCollageWidget;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;
import java.util.ArrayList;

import siso.AutoCollage.Collage;
import siso.AutoCollage.ImageROIInfo;

/**
 * The collage screen. Holds the picked photos as tray items, the grid view with its data adapter,
 * the auto collage with its ROI info, and saves the grid as a collage file (JPEG plus the cells'
 * outlines and source paths).
 */
public class MultiGridActivity extends Activity {
	/** Cells a grid can hold (the split and pile grids lay out 2 to 4 cells). */
	public static final int THUMB_DRAW_TOTAL_NUL = 4;
	/** Photos the tray can hold; the auto collage lays out all of them. */
	public static final int THUMB_VIEW_TOTAL_NUM = 6;
	/** View status of the grid itself; the cell editors hand back to it. */
	public static final int VIEW_STATUS_MULTIGRID = 504430592;

	private static boolean sTrayOpened = false;

	public boolean mModified = false;
	public boolean replaceCollage = false;
	public int mCurrentGridType = 0;
	public int mLastCollageImageCount = 0;
	public MultiGridView mGridView;
	public ArrayList<Uri> mSelectedItemList = new ArrayList<Uri>();
	public ArrayList<String> mInputFilelist = new ArrayList<String>();

	private MultiGridDataAdapter mDataAdapter;
	private ArrayList<JTrayPictureItem> mJTrayItems = new ArrayList<JTrayPictureItem>();
	private ArrayList<ImageROIInfo> mRoiInfo = new ArrayList<ImageROIInfo>();
	private ArrayList<RectF> mCollageRemoveRect = new ArrayList<RectF>();
	private ArrayList<RectF> mCollageEmptyTextRect = new ArrayList<RectF>();
	private Collage mCollage;
	/** The renderer of a CollageManager collage; this screen draws through MultiGridView instead. */
	private GLCollageWidget mCollageWidget;
	private LinearLayout mTrayLayout;
	private View mSave;
	private TextView mSaveText;
	private ImageView mSaveIcon;
	private Bitmap mLoadingBitmap;
	private String mSavePath;
	private String mSavedPath;
	private int mCurrentPos = -1;
	private int mViewStatus = VIEW_STATUS_MULTIGRID;
	private boolean mTouchable = true;
	private boolean mImageLoadingFinish = false;
	private boolean mReadyConfig = false;
	private boolean mGridEditMode = false;
	private boolean mConfigurationChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multigrid_main);
		mSave = findViewById(R.id.multigrid_save);
		mSaveText = (TextView) findViewById(R.id.multigrid_save_text);
		mSaveIcon = (ImageView) findViewById(R.id.multigrid_save_icon);
		mTrayLayout = (LinearLayout) findViewById(R.id.multigrid_tray);
		mDataAdapter = new MultiGridDataAdapter();
		mGridView = (MultiGridView) findViewById(R.id.multigrid_view);
		mGridView.setParentLayout((FrameLayout) findViewById(R.id.main_layout));
		mGridView.setMultiGridDataAdapter(mDataAdapter);
		// A long press picks a cell up (the view's drag overlay); dropping it on another cell swaps the two.
		final GestureDetector longPress = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				mGridView.getOverlayImg((int) e.getX(), (int) e.getY());
			}
		});
		mGridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mTouchable) {
					mGridView.handleTouchEvent(event);
					longPress.onTouchEvent(event);
				}
				return true;
			}
		});
		mSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCollage();
			}
		});
		View.OnClickListener styles = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				setGridType(id == R.id.multigrid_style_pile ? 3 : id == R.id.multigrid_style_collage ? 4 : 0);
			}
		};
		findViewById(R.id.multigrid_style_split).setOnClickListener(styles);
		findViewById(R.id.multigrid_style_pile).setOnClickListener(styles);
		findViewById(R.id.multigrid_style_collage).setOnClickListener(styles);

		Intent intent = getIntent();
		mSavePath = intent.getStringExtra(MediaStore.EXTRA_OUTPUT);
		ArrayList<Uri> list = intent.getParcelableArrayListExtra("selectedItems");
		if (list == null) {
			list = new ArrayList<Uri>();
			if (intent.getData() != null)
				list.add(intent.getData());
			else if (intent.getStringExtra("path") != null)
				list.add(Uri.fromFile(new File(intent.getStringExtra("path"))));
		}
		for (Uri uri : list) {
			if (uri != null && mJTrayItems.size() < THUMB_VIEW_TOTAL_NUM)
				addTrayItem(uri);
		}
		mGridView.setDrawGridCount(Math.max(2, Math.min(mJTrayItems.size(), THUMB_DRAW_TOTAL_NUL)), false);
		loadCells();
	}

	private void addTrayItem(Uri uri) {
		JTrayPictureItem item = new JTrayPictureItem(this, mJTrayItems.size());
		item.init(uri, null);
		mJTrayItems.add(item);
		mSelectedItemList.add(uri);
		if (mTrayLayout != null)
			mTrayLayout.addView(item);
	}

	/** Decodes each tray photo into the cell of the same index. */
	private void loadCells() {
		mImageLoadingFinish = false;
		for (int i = 0; i < THUMB_DRAW_TOTAL_NUL; i++) {
			if (i < mJTrayItems.size())
				new LoadImageMulti(this, mJTrayItems.get(i).getUri()).execute(Integer.valueOf(i));
		}
	}

	/** 0 split, 3 pile, 4 auto collage of the tray photos. */
	public void setGridType(int type) {
		mCurrentGridType = type;
		if (type == 4) {
			new LoadCollageImage(this, Math.max(1, mJTrayItems.size()), mJTrayItems).execute(Integer.valueOf(0));
		} else {
			mGridView.setDrawGridType(type, false);
		}
		mGridView.invalidate();
	}

	public static boolean isTrayOpened() {
		return sTrayOpened;
	}

	public MultiGridDataAdapter getDataAdapter() {
		return mDataAdapter;
	}

	public ArrayList<JTrayPictureItem> getJTrayItems() {
		return mJTrayItems;
	}

	public void removeTrayItem(JTrayPictureItem item) {
		if (item == null)
			return;
		int index = mJTrayItems.indexOf(item);
		if (index >= 0)
			mSelectedItemList.remove(index);
		mJTrayItems.remove(item);
		if (mTrayLayout != null)
			mTrayLayout.removeView(item);
		setSaveBtnEnableDisable();
	}

	public Collage getCollage() {
		return mCollage;
	}

	public void setCollage(Collage collage) {
		mCollage = collage;
	}

	public GLCollageWidget getCollageWidget() {
		return mCollageWidget;
	}

	public ArrayList<ImageROIInfo> getRoiInfo() {
		return mRoiInfo;
	}

	/** Each collage image's rect gets a remove button at its top left corner. */
	public void updateCollageRemoveRect() {
		ArrayList<RectF> rects = new ArrayList<RectF>();
		if (mCollage != null && mCollage.getAllImageROI() != null) {
			ImageROIInfo info = mCollage.getAllImageROI();
			float size = getResources().getDisplayMetrics().density * 24;
			for (int i = 0; i < info.getCount(); i++) {
				RectF r = info.getImageRect(i);
				rects.add("empty".equals(info.getImageFilePath(i)) || r == null ? new RectF()
						: new RectF(r.left, r.top, r.left + size, r.top + size));
			}
		}
		mCollageRemoveRect = rects;
	}

	/** The rects of the collage's empty images, where the view writes its hint. */
	public void updateCollageEmptyImageText() {
		ArrayList<RectF> rects = new ArrayList<RectF>();
		if (mCollage != null && mCollage.getAllImageROI() != null) {
			ImageROIInfo info = mCollage.getAllImageROI();
			for (int i = 0; i < info.getCount() && i < THUMB_DRAW_TOTAL_NUL; i++) {
				RectF r = info.getImageRect(i);
				rects.add("empty".equals(info.getImageFilePath(i)) && r != null ? new RectF(r) : new RectF());
			}
		}
		mCollageEmptyTextRect = rects;
	}

	public ArrayList<RectF> getCollageRemoveRect() {
		return mCollageRemoveRect;
	}

	public ArrayList<RectF> getCollageEmptyTextRect() {
		return mCollageEmptyTextRect;
	}

	/** Removes photo pos of the collage and lays out the rest again. */
	public void deleteCollageImage(int pos) {
		if (pos >= 0 && pos < mJTrayItems.size()) {
			removeTrayItem(mJTrayItems.get(pos));
			mModified = true;
			updateCollageOutput();
		}
	}

	/** Empties cell index; with removeTray its tray photo goes too. */
	public void removeDrawItemByIndex(int index, boolean removeTray) {
		DrawItem[] items = mDataAdapter.getDrawItems();
		if (index < 0 || index >= items.length)
			return;
		DrawItem item = items[index];
		if (removeTray && item != null) {
			for (JTrayPictureItem t : new ArrayList<JTrayPictureItem>(mJTrayItems)) {
				if (item.getUri() != null && item.getUri().equals(t.getUri()))
					removeTrayItem(t);
			}
		}
		mGridView.deleteItem(index);
		setSaveBtnEnableDisable();
	}

	/** Lays out the auto collage again from the tray photos. */
	public void updateCollageOutput() {
		mConfigurationChanged = false;
		if (mCurrentGridType == 4)
			new LoadCollageImage(this, Math.max(1, mJTrayItems.size()), mJTrayItems).execute(Integer.valueOf(0));
	}

	public void setTouchable(boolean touchable) {
		mTouchable = touchable;
	}

	public void setImageLoadingFinish(boolean finish) {
		mImageLoadingFinish = finish;
	}

	public void setReadyConfig(boolean ready) {
		mReadyConfig = ready;
	}

	public boolean getConfigurationChanged() {
		return mConfigurationChanged && mReadyConfig;
	}

	public void setCurrentPos(int pos) {
		mCurrentPos = pos;
	}

	public int getCurrentPos() {
		return mCurrentPos;
	}

	public View getSave() {
		return mSave;
	}

	public TextView getSaveText() {
		return mSaveText;
	}

	public ImageView getSaveIcon() {
		return mSaveIcon;
	}

	/** Saving needs a photo in every cell (or, for the collage, at least one photo). */
	public void setSaveBtnEnableDisable() {
		boolean enable = mCurrentGridType == 4 ? mJTrayItems.size() > 0 : !getCheckGridImgEmpty();
		if (mSave != null)
			mSave.setEnabled(enable);
		if (mSaveText != null)
			mSaveText.setEnabled(enable);
		if (mSaveIcon != null)
			mSaveIcon.setEnabled(enable);
	}

	/** True when a cell of the grid has no photo. */
	public boolean getCheckGridImgEmpty() {
		DrawItem[] items = mDataAdapter.getDrawItems();
		int count = Math.min(Math.max(2, mJTrayItems.size()), THUMB_DRAW_TOTAL_NUL);
		for (int i = 0; i < count; i++) {
			if (items[i] == null || items[i].getBitmap() == null)
				return true;
		}
		return false;
	}

	public boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public boolean getGridEditMode() {
		return mGridEditMode;
	}

	/** The pile styles are drawn from templates rather than from grid lines. */
	public boolean isNewStyle() {
		return mCurrentGridType == 3 || mCurrentGridType == 5;
	}

	public String getPrivateSaveFolder() {
		return mSavedPath == null ? null : new File(mSavedPath).getParent();
	}

	public Bitmap getLoadingBitmap() {
		return mLoadingBitmap;
	}

	public void setLoadingBitmap(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
	}

	/**
	 * A cell editor hands back its edited image: it is kept as a file and loaded into the current
	 * cell like any photo.
	 */
	public void changeImageData(ImageData imageData) {
		Bitmap edited = imageData == null ? null : imageData.getOriginalInputBitmap();
		if (edited == null || mCurrentPos < 0 || mCurrentPos >= THUMB_DRAW_TOTAL_NUL)
			return;
		File file = new File(getCacheDir(), "collage_cell_" + mCurrentPos + ".png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			edited.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (java.io.IOException e) {
			return;
		}
		mGridView.setDrawImage(mCurrentPos, Uri.fromFile(file));
		mModified = true;
	}

	/** Back to the grid (VIEW_STATUS_MULTIGRID) from a cell editor. */
	public void changeViewStatus(int status, int option) {
		mViewStatus = status;
		if (status == VIEW_STATUS_MULTIGRID) {
			mGridView.setVisibility(View.VISIBLE);
			invalidateViews();
		}
	}

	/** A photo decoded for replacing or adding: it goes into the current cell. */
	public void setImageMultiGridView(PhotoRetouching.DecodeInfo info, Bitmap bitmap) {
		if (info == null || info.uri == null)
			return;
		if (mCurrentPos >= 0 && mCurrentPos < mJTrayItems.size()) {
			mGridView.setDrawImage(mCurrentPos, info.uri);
		} else if (mJTrayItems.size() < THUMB_VIEW_TOTAL_NUM) {
			addTrayItem(info.uri);
			mGridView.setDrawImageAt(info.uri);
		}
		mModified = true;
	}

	public void invalidateViews() {
		if (mGridView != null)
			mGridView.invalidate();
		setSaveBtnEnableDisable();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mConfigurationChanged = true;
		invalidateViews();
	}

	/** Draws the grid at its full size (on the UI thread: drawing updates the save button). */
	private Bitmap renderCollage() {
		Bitmap bmp = Bitmap.createBitmap(MultiGridView.MAX_DRAW_WIDTH, MultiGridView.MAX_DRAW_HEIGHT,
				Bitmap.Config.ARGB_8888);
		mGridView.doDraw(new Canvas(bmp), true);
		return bmp;
	}

	/**
	 * Where cell i's photo is drawn: the split grid's cell, or in the piles the photo's element
	 * (its template rect until one is loaded there).
	 */
	private RectF getDrawnRect(int i) {
		if (!isNewStyle())
			return mGridView.getDrawRect(i);
		DrawItem item = mDataAdapter.getDrawItems()[i];
		return item != null && item.getElement() != null ? new RectF(item.getElement().getDrawBdry()) : mGridView.getDrawRectForStyleE(i);
	}

	/**
	 * Saves a drawn grid as a collage file: JPEG followed by each cell's outline and source path.
	 */
	private String saveCollageFile(Bitmap bmp) {
		String path = mSavePath;
		if (path == null) {
			File dir = new File(Constants.COLLAGE_SAVE_DIR);
			dir.mkdirs();
			path = new File(dir, "Collage_" + new java.text.SimpleDateFormat("yyyyMMdd_HHmmss").format(new java.util.Date()) + ".jpg").getPath();
		} else {
			new File(path).getParentFile().mkdirs();
		}
		MultiGridCollage collage = new MultiGridCollage();
		collage.setCollageBitmap(bmp);
		DrawItem[] items = mDataAdapter.getDrawItems();
		// The auto collage's cells are its own layout's, one per photo; the grids' are where the view draws each photo.
		final ImageROIInfo roi = mCurrentGridType == 4 && mCollage != null ? mCollage.getAllImageROI() : null;
		for (int i = 0; i < (roi != null ? roi.getCount() : THUMB_DRAW_TOTAL_NUL); i++) {
			RectF r = roi != null ? roi.getImageRect(i) : getDrawnRect(i);
			String file = roi != null ? roi.getImageFilePath(i) : items[i] == null ? null : items[i].getPathName();
			if ((roi != null ? "empty".equals(file) : items[i] == null) || r == null || r.isEmpty())
				continue;
			MultiGridROINode node = new MultiGridROINode();
			node.addVertexPos(new Point((int) r.left, (int) r.top));
			node.addVertexPos(new Point((int) r.right, (int) r.top));
			node.addVertexPos(new Point((int) r.right, (int) r.bottom));
			node.addVertexPos(new Point((int) r.left, (int) r.bottom));
			node.setFilePath(file == null ? "" : file);
			node.setLevel(i);
			collage.addROInfo(node);
		}
		collage.setDetailedInfo(new MultigridDetailedInfo().makeBufferFromItems(new MultigridDetailedInfo.DetailedInfoCallback() {
			public int getGridType() {
				return mCurrentGridType;
			}

			public int getGridSplitCount() {
				return roi != null ? roi.getCount() : Math.max(2, Math.min(mJTrayItems.size(), THUMB_DRAW_TOTAL_NUL));
			}

			public RectF getDrawItemRect(int index) {
				if (roi != null)
					return index < roi.getCount() ? roi.getImageRect(index) : null;
				return index < mGridView.getDrawRect().length ? getDrawnRect(index) : null;
			}

			public RectF getDrawSrcRect(int index) {
				return index < mGridView.getDrawSrcRect().length ? new RectF(mGridView.getDrawSrcRect(index)) : null;
			}

			public RectF getDrawItemControlRoi(int index) {
				MultiGridViewControl control = mGridView.getMultiGridViewControl();
				return index == 0 ? control.getControlPoint1() : index == 1 ? control.getControlPoint2() : null;
			}

			public int getDrawItemAngel(int index) {
				return 0;
			}
		}));
		if (!collage.save(path, MultiGridCollage.MultiGridImageFileFormat.JPEG))
			return null;
		com.sec.android.mimage.photoretouching.agif.util.QuramUtil.addImage(getContentResolver(), null, 0, null, 0, new File(path).getParent(), new File(path).getName(), bmp.getWidth(), bmp.getHeight());
		mModified = false;
		return path;
	}

	private void saveCollage() {
		final Bitmap collage = renderCollage();
		new MultigridProgressDialogAsyncTask(this, new MultigridProgressDialogAsyncTask.DoAsyncTaskCallback() {
			@Override
			public void doInBackground() {
				mSavedPath = saveCollageFile(collage);
			}

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute() {
				if (mSavedPath == null)
					Toast.makeText(MultiGridActivity.this, R.string.multigrid_save_failed, Toast.LENGTH_SHORT).show();
				QuramUtil.LogD("collage saved: " + mSavedPath);
			}
		}).execute();
	}

	public String getSavedPath() {
		return mSavedPath;
	}

	// Voice assistant (no assistant on this device: nothing to answer to).
	public void requestNlgWithoutParameters(String screen) {
	}

	public void sendExecutorResponse(Object result) {
	}

	public void sendExecutorResponseWithNLG(Object result, String screen, String attribute, String value) {
	}

	/** Saving and sharing need the storage permission. */
	public boolean launchPermissionForSaveShare() {
		return checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED
				|| android.os.Build.VERSION.SDK_INT >= 30;
	}
}
