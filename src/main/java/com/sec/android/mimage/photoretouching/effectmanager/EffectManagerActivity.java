/*
 * Lets the user reorder and switch on or off the effect buttons, then writes that layout back to
 * the database. Start-up goes through InitAsyncTask, which shows a progress dialog and queues
 * initialize() on the UI thread. initialize() loads the button rows with loadFromDB, builds one
 * preview per row in checkThumbnailList, and hands rows and previews to ButtonControlManager in
 * initButton. On a configuration change the on-screen order is saved into mBackUpBtnInfoList, and
 * the buttons are rebuilt from that order. Apply, Cancel and Back end the activity with RESULT_OK
 * after saveToDB, or with RESULT_CANCELED and no write.
 */
package com.sec.android.mimage.photoretouching.effectmanager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.secimaging.SecImaging;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.db.BottomButtonDataBaseHelper;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Activity for the Effect manager UI
 */
public class EffectManagerActivity extends Activity {
	private TextView mDoneText;
	private TextView mCancelText;
	private ButtonControlManager mButtonControlManager = null;
	/**
	 * Snapshot of the on-screen buttons (id, position, checked) taken by backUpButtonOrder. When
	 * it is non-empty, initButton follows its order and use flags instead of the stored database
	 * indexes.
	 */
	private ArrayList<QuramUtil.EffectButtonInfo> mBackUpBtnInfoList = null;
	/**
	 * Button rows read from the database. Its size fixes the length of mThumbnailList, and an
	 * index j into it also selects mThumbnailList[j].
	 */
	private ArrayList<QuramUtil.EffectButtonInfo> mBtnInfoList = null;
	private BottomButtonDataBaseHelper mBottomButtonDataBaseHelper = null;
	/**
	 * Previews kept parallel to mBtnInfoList, so entry j belongs to row j. An entry is null when
	 * getThumbnail returned null because a texture could not be loaded.
	 */
	private Bitmap[] mThumbnailList = null;
	private ProgressDialog mProgressDialog;
	private LinearLayout mEffectDone = null;
	private LinearLayout mEffectCancel = null;
	/**
	 * Effect ids below this value are rendered through SecImaging in getThumbnail, and ids at or
	 * above it through Engine. It is set only in the Noble branch of onCreate.
	 */
	private int effectCount;
	private SecImaging mSecimaging = null;
	/**
	 * Filter names from the intent, indexed by effect id; getEffectText falls back to this list
	 * for ids it has no case for.
	 */
	private ArrayList<String> mEffectNames = null;
	/**
	 * Set only in the Noble branch of onCreate, which is also the only path in which initButton
	 * calls getEffectText, the one reader of this field.
	 */
	private Context mContext;

	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, otherwise the
		// window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layer editor's effect manager has a layout of the same name built from its own view classes.
		setContentView(R.layout.effect_manager_main_layout);

		int effectManagerColor = getResources().getColor(R.color.overview_screen_primarycolor);
		// Gives the task a label-less, icon-less description whose colour is the overview primary
		// colour.
		ActivityManager.TaskDescription td = new ActivityManager.TaskDescription(null, null, effectManagerColor);
		setTaskDescription(td);
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		winParams.privateFlags |= 0x100000;
		win.setAttributes(winParams);

		// SecImaging is created and initialized here, before InitAsyncTask runs, because
		// getThumbnail calls it while building previews. The EffectCount extra is unboxed from an
		// Integer, so the caller must always supply it on this path.
		if (QuramUtil.isNobleFeature()) {
			mSecimaging = new SecImaging(this);
			mSecimaging.initialize();
			ArrayList<String> gpuFilterNames = (ArrayList<String>) getIntent().getSerializableExtra("gpuFilterObject");
			effectCount = (Integer) getIntent().getSerializableExtra("EffectCount");
			mContext = getApplicationContext();
			mEffectNames = gpuFilterNames;
		}

		// The two labels are looked up now so initActionBar can restyle them once the asynchronous
		// initialization reaches it.
		mDoneText = (TextView) findViewById(R.id.done_text);
		mCancelText = (TextView) findViewById(R.id.cancel_text);

		// The rest of the setup is deferred to the task, so the progress dialog appears before any
		// thumbnails are computed.
		new InitAsyncTask().execute();
	}

	/**
	 * The order matters: initButton reads mBtnInfoList, which loadFromDB fills. The finish()
	 * branch is taken only if loadFromDB reports false.
	 */
	private void initialize() {
		if (loadFromDB()) {
			initActionBar();
			initButton();
		} else {
			finish();
		}
	}

	/**
	 * Frees the database helper and the button manager, then resizes the action bar for the new
	 * orientation and rebuilds the buttons. Thumbnails survive because checkThumbnailList keeps
	 * them while their count still equals the row count.
	 */
	private void reInit() {
		if (mBottomButtonDataBaseHelper != null) {
			mBottomButtonDataBaseHelper.close();
			mBottomButtonDataBaseHelper = null;
		}

		if (mButtonControlManager != null) {
			mButtonControlManager.destroy();
			mButtonControlManager = null;
		}

		adjustActionbarHeight();
		initButton();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The backup has to be taken before reInit, because reInit destroys the
		// ButtonControlManager that holds the user's current, unsaved order.
		backUpButtonOrder();
		reInit();
	}

	@Override
	public void onBackPressed() {
		// Back acts as Apply when QuramUtil.DoneEnabled is set. The shared flag is cleared first
		// so it does not carry over to a later launch.
		if (QuramUtil.DoneEnabled) {
			QuramUtil.DoneEnabled = false;
			saveToDB();
			setResult(RESULT_OK);
		} else {
			QuramUtil.showToast(this, R.string.no_content_to_save);

			setResult(RESULT_CANCELED);
		}

		finish();

		super.onBackPressed();
	}

	/**
	 * Uses reflection to call PowerManager.setClearViewBrightnessMode(true, 0, token) with a new
	 * Binder token. Any exception, including a missing method, is printed and ignored, so resume
	 * always continues.
	 */
	@Override
	protected void onResume() {

		if (QuramUtil.isNobleFeature()) {

			IBinder mBinder = new Binder();

			try {
				PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);

				Class<?>[] parameterTypes = new Class[3];
				parameterTypes[0] = boolean.class;
				parameterTypes[1] = int.class;
				parameterTypes[2] = IBinder.class;
				Method pmMethod = pm.getClass().getMethod("setClearViewBrightnessMode", parameterTypes);

				Object[] args = new Object[3];
				args[0] = true;
				args[1] = 0;
				args[2] = mBinder;
				pmMethod.invoke(pm, args);

				QuramUtil.LogD("setClearViewBrightnessMode true");

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		super.onResume();
	}

	/**
	 * The reflective call made in onResume, here with false, so the brightness mode is switched
	 * off while the activity is not in front. The Binder is a new object, not the token passed in
	 * onResume.
	 */
	@Override
	protected void onPause() {

		if (QuramUtil.isNobleFeature()) {

			IBinder mBinder = new Binder();

			try {
				PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);

				Class<?>[] parameterTypes = new Class[3];
				parameterTypes[0] = boolean.class;
				parameterTypes[1] = int.class;
				parameterTypes[2] = IBinder.class;
				Method pmMethod = pm.getClass().getMethod("setClearViewBrightnessMode", parameterTypes);

				Object[] args = new Object[3];
				args[0] = false;
				args[1] = 0;
				args[2] = mBinder;
				pmMethod.invoke(pm, args);

				QuramUtil.LogD("setClearViewBrightnessMode true");

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the database helper and button manager, recycles the thumbnail bitmaps not yet
		// recycled, and dismisses a dialog still showing, so nothing keeps the destroyed activity
		// alive.
		if (mBottomButtonDataBaseHelper != null) {
			mBottomButtonDataBaseHelper.close();
			mBottomButtonDataBaseHelper = null;
		}

		if (mButtonControlManager != null) {
			mButtonControlManager.destroy();
			mButtonControlManager = null;
		}

		if (mThumbnailList != null) {
			for (int i = 0; i < mThumbnailList.length; i++) {
				if (mThumbnailList[i] != null && mThumbnailList[i].isRecycled() == false) {
					mThumbnailList[i].recycle();
					mThumbnailList[i] = null;
				}
			}

			mThumbnailList = null;
		}

		if (mBtnInfoList != null) {
			for (int i = 0; i < mBtnInfoList.size(); i++) {
				mBtnInfoList.remove(i);
			}

			mBtnInfoList = null;
		}

		if (mBackUpBtnInfoList != null) {
			for (int i = 0; i < mBackUpBtnInfoList.size(); i++) {
				mBackUpBtnInfoList.remove(i);
			}

			mBackUpBtnInfoList = null;
		}

		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		if (mEffectNames != null) {
			mEffectNames.clear();
			mEffectNames = null;
		}

		mSecimaging = null;
		super.onDestroy();
	}

	/**
	 * Opens the effect table, converts the query cursor into mBtnInfoList and closes both. If the
	 * query returns no cursor, mBtnInfoList keeps its previous value (null on first start), and
	 * initButton then adds no buttons.
	 */
	private boolean loadFromDB() {
		if (mBottomButtonDataBaseHelper == null) {
			mBottomButtonDataBaseHelper = new BottomButtonDataBaseHelper(this);
		}
		mBottomButtonDataBaseHelper.openEffect();

		Cursor c = mBottomButtonDataBaseHelper.queryEffectButtonInfo();
		if (c != null) {
			if (QuramUtil.isNobleFeature()) {
				mBtnInfoList = QuramUtil.getEffectButtonInfoList(c);
			} else {
				mBtnInfoList = QuramUtil.getEffectButtonInfoList(c);
			}
			c.close();
		}
		mBottomButtonDataBaseHelper.close();
		return true;
	}

	/**
	 * For each database row j, scans the on-screen list for the MyButton with the same id and
	 * stores that position as the row's new index. Example: if id 7 sits at position 2 and is
	 * checked, updateButtonInfo(7, 2, -1, 1, true) is written. Rows without a matching button are
	 * left unchanged, and a null button list writes nothing.
	 */
	private boolean saveToDB() {
		if (mBottomButtonDataBaseHelper == null) {
			mBottomButtonDataBaseHelper = new BottomButtonDataBaseHelper(this);
		}
		mBottomButtonDataBaseHelper.openEffect();

		int checked = 0;
		int indexOfEffect = 0;
		ArrayList<MyButtonInterface> btnList = mButtonControlManager.getButtonList();
		for (int j = 0; btnList != null && j < mBtnInfoList.size(); j++) {
			int i;
			// Position i counts every entry in the list, including entries that are not MyButton,
			// so the stored index is the visible slot.
			for (i = 0; i < btnList.size(); i++) {
				if (btnList.get(i) instanceof MyButton) {
					if (((MyButton) btnList.get(i)).getButtonId() == mBtnInfoList.get(j).getId()) {
						break;
					}
				}
			}

			if (i < btnList.size() && btnList.get(i) instanceof MyButton) {
				indexOfEffect = ((MyButton) btnList.get(i)).getButtonId();
				checked = ((MyButton) btnList.get(i)).isChecked() ? 1 : 0;
				// the no-effect button is always stored as in use
				if (indexOfEffect == ViewStatus.SubMode.NO_EFFECT_BUTTON) {
					checked = 1;
				}
				mBottomButtonDataBaseHelper.updateButtonInfo(indexOfEffect, i, -1, checked, true);
			}

		}

		mBottomButtonDataBaseHelper.close();
		return true;
	}

	/**
	 * Rebuilds mBackUpBtnInfoList from the current buttons as (id, position, checked) triples. If
	 * there is no button manager, the previous backup is kept unchanged.
	 */
	private void backUpButtonOrder() {
		if (mButtonControlManager != null) {
			// backup order
			if (mBackUpBtnInfoList != null) {
				for (int i = 0; i < mBackUpBtnInfoList.size(); i++) {
					mBackUpBtnInfoList.remove(i);
				}

				mBackUpBtnInfoList = null;
			}

			mBackUpBtnInfoList = new ArrayList<QuramUtil.EffectButtonInfo>();
			for (int i = 0; i < mButtonControlManager.getButtonList().size(); i++) {
				if (mButtonControlManager.getButtonList().get(i) instanceof NullButton) {
					mButtonControlManager.getSelectedButtonLayout().setDisableIntercept(0, 0);
				}
				MyButton b = (MyButton) mButtonControlManager.getButtonList().get(i);
				QuramUtil.EffectButtonInfo info = new QuramUtil.EffectButtonInfo(b.getButtonId(), i, b.isChecked());
				mBackUpBtnInfoList.add(info);
			}
		}
	}

	/**
	 * Keeps the existing previews only while their count equals the row count. Example: 30
	 * previews with 31 rows are all recycled and 31 are rebuilt.
	 */
	private void checkThumbnailList() {
		if (mThumbnailList != null && mThumbnailList.length != mBtnInfoList.size()) {
			for (Bitmap b : mThumbnailList) {
				if (b != null && b.isRecycled() == false) {
					b.recycle();
				}
			}

			mThumbnailList = null;
		}

		if (mThumbnailList == null && mBtnInfoList != null) {
			mThumbnailList = new Bitmap[mBtnInfoList.size()];

			// The sample image is decoded once, and its pixel array is shared read-only by every
			// getThumbnail call, so each effect is applied to the same source.
			Bitmap temp = BitmapFactory.decodeResource(getResources(), R.drawable.effect_manager_image);
			int[] src = new int[temp.getWidth() * temp.getHeight()];
			temp.getPixels(src, 0, temp.getWidth(), 0, 0, temp.getWidth(), temp.getHeight());

			for (int i = 0; i < mBtnInfoList.size(); i++) {
				mThumbnailList[i] = getThumbnail(src, temp.getWidth(), temp.getHeight(), mBtnInfoList.get(i).getId());
			}
		}
	}

	/**
	 * Rebuilds the ButtonControlManager inside the done layout, then adds one button per slot i.
	 * Each slot is filled from the row j chosen by the backup order or by the stored index. Slots
	 * whose search finds no row (j equal to the row count) are skipped.
	 */
	private void initButton() {
		try {
			LinearLayout done = (LinearLayout) findViewById(R.id.done);

			if (mButtonControlManager != null) {
				mButtonControlManager.destroy();
				mButtonControlManager = null;
			}

			mButtonControlManager = new ButtonControlManager(this);
			mButtonControlManager.init(done);
			checkThumbnailList();
			if (mBtnInfoList != null) {
				for (int i = 0; i < mBtnInfoList.size(); i++) {
					int j;

					// With a backup, j is the database row whose id equals backup entry i, which
					// restores the order the user had before the configuration change.
					if (mBackUpBtnInfoList != null && mBackUpBtnInfoList.size() > 0) {
						for (j = 0; j < mBackUpBtnInfoList.size() && j < mBtnInfoList.size(); j++) {
							if (i < mBackUpBtnInfoList.size()) {
								if (mBtnInfoList.get(j).getId() == mBackUpBtnInfoList.get(i).getId()) {
									break;
								}
							}
						}
					} else {
						// Without a backup, the stored indexes may start at 1 or at 0, and the
						// first row decides which. Example: rows with indexes 1, 2, 3 put the row
						// with index 1 into slot 0.
						if(mBtnInfoList.get(0).getIndex() == 1) {
							int k;
							for (k = 0; k < mBtnInfoList.size(); k++) {
								if(mBtnInfoList.get(k).getIndex() - 1 == i)
									break;
							}
							j = k;
						} else {
							int k;
							for (k = 0; k < mBtnInfoList.size(); k++) {
								if(mBtnInfoList.get(k).getIndex() == i)
									break;
							}
							j = k;
						}
						
					}

					if (j < mBtnInfoList.size()) {
						int id = mBtnInfoList.get(j).getId();
						int index = mBtnInfoList.get(j).getIndex();
						boolean use = false;

						// The checked state comes from the backup when there is one, so toggles
						// the user has not yet saved survive rotation.
						if (mBackUpBtnInfoList != null && mBackUpBtnInfoList.size() > 0) {
							use = mBackUpBtnInfoList.get(i).getUse();
						} else {
							use = mBtnInfoList.get(j).getUse();
						}

						// The Noble path passes a text label and string id 0, while the other path
						// passes no text and a string resource id taken from ViewStatus.SubMode.
						if (QuramUtil.isNobleFeature()) {

							mButtonControlManager.addButton(id, index, mThumbnailList[j], getEffectText(id), use, 0);
						} else {
							mButtonControlManager.addButton(id, index, mThumbnailList[j], null, use,
									ViewStatus.SubMode.getStringId(id));
						}
					}
				}
			}

			// Positions are laid out once, after every button has been added.
			mButtonControlManager.setButtonsPos();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * AsyncTask. Initialize the components
	 */
	private class InitAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					initialize();
				}
			});

			return null;
		}

		@Override
		protected void onPreExecute() {
			// Any dialog still showing from an earlier run is dismissed first, so only one dialog
			// is ever on screen. This one cannot be cancelled by back or by an outside touch.
			super.onPreExecute();
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			mProgressDialog = new ProgressDialog(EffectManagerActivity.this);
			mProgressDialog.setMessage(QuramUtil.getString(EffectManagerActivity.this, R.string.alert_dialog_please_wait));
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
			if (!mProgressDialog.isShowing()) {

				mProgressDialog.show();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}
	}

	/**
	 * Maps built-in effect ids to their string resources. For any other id that is a valid index
	 * into mEffectNames, the name from the intent is returned; otherwise the result is null.
	 */
	private String getEffectText(int effectType) {
		String ret = null;

		switch (effectType) {
		case ViewStatus.SubMode.VIGNETTE_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.vignette);
			break;
		case ViewStatus.SubMode.VINTAGE_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.lomo);
			break;
		case ViewStatus.SubMode.NOSTALGIA_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.nostalgia);
			break;
		case ViewStatus.SubMode.FADEDCOLOURS_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.fade);
			break;
		case ViewStatus.SubMode.GREYSCALE_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.greyscale);
			break;
		case ViewStatus.SubMode.SEPIA_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.sepia);
			break;
		case ViewStatus.SubMode.RAINBOW_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.tint);
			break;
		case ViewStatus.SubMode.STARDUST_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.stardust);
			break;
		case ViewStatus.SubMode.LIGHT_FLARE_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.lightflare);
			break;
		case ViewStatus.SubMode.LIGHT_STREAK_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.light_streak);
			break;
		case ViewStatus.SubMode.DOWNLIGHT_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.downlight);
			break;
		case ViewStatus.SubMode.BLUEWASH_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.bluewash);
			break;
		case ViewStatus.SubMode.SHARPEN_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.sharpen);
			break;
		case ViewStatus.SubMode.SOFTGLOW_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.softglow);
			break;
		case ViewStatus.SubMode.TURQUOISE_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.turquoise);
			break;
		case ViewStatus.SubMode.IMPRESSIONIST_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.impressionist);
			break;
		case ViewStatus.SubMode.COMIC_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.cartoon);
			break;
		case ViewStatus.SubMode.NEGATIVE_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.negative);
			break;
		case ViewStatus.SubMode.SKETCH_ART_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.sketch_art);
			break;
		case ViewStatus.SubMode.POP_ART_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.popart);
			break;
		case ViewStatus.SubMode.YELLOWGLOW_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.yellowglow);
			break;
		case ViewStatus.SubMode.DAWNCAST_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.dawn_cast);
			break;
		case ViewStatus.SubMode.POSTERISE_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.posterize);
			break;
		case ViewStatus.SubMode.GOTHICNOIR_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.gothic_noir);
			break;
		case ViewStatus.SubMode.MAGICPEN_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.magicpen);
			break;
		case ViewStatus.SubMode.SPHERICITY_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.fisheye);
			break;
		case ViewStatus.SubMode.TWIRL_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.twirl);
			break;
		case ViewStatus.SubMode.MOSAIC_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.mosaic);
			break;
		case ViewStatus.SubMode.NO_EFFECT_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.no_effect);
			break;
		default:
			// This check needs mEffectNames to be non-null, which holds only when onCreate took
			// the Noble branch.
			if (effectType >= 0 && effectType < mEffectNames.size()) { // GPU filter names
				ret = mEffectNames.get(effectType);
			}
			break;
		}

		return ret;
	}

	/**
	 * Called at start-up and again after every configuration change, so the action bar height
	 * always matches the current orientation.
	 */
	private void adjustActionbarHeight() {
		LinearLayout actionbar = (LinearLayout) findViewById(R.id.actionbar_layout);
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) actionbar.getLayoutParams();

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 2
			param.height = (int) getResources().getDimension(R.dimen.effect_manager_actionbar_layout_height_l);
		} else {
			param.height = (int) getResources().getDimension(R.dimen.effect_manager_actionbar_layout_height_p);
		}

		actionbar.setLayoutParams(param);
	}

	/**
	 * Sets the label fonts and texts, and wires the Apply and Cancel layouts for both keyboard and
	 * touch. The touch listener is attached after ButtonControlManager exists, because its
	 * ACTION_UP handler asks that manager for getNullBtn.
	 */
	private void initActionBar() {
		adjustActionbarHeight();
		final Typeface font = Typeface.create("sans-serif", Typeface.NORMAL);
		if (mDoneText != null) {
			mDoneText.setTypeface(font);
			mDoneText.setText(QuramUtil.toUppercaseString(getApplication().getResources().getString(R.string.apply)));
		}
		if (mCancelText != null) {
			mCancelText.setTypeface(font);
			mCancelText.setText(QuramUtil.toUppercaseString(getApplication().getResources().getString(R.string.cancel)));
		}

		mEffectDone = (LinearLayout) findViewById(R.id.done);
		mEffectDone.setFocusable(true);
		mEffectDone.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent event) {
				// Enter or D-pad centre plays the click and shows the pressed state on key down,
				// and acts on key up. Returning false leaves the key event to default handling as
				// well.
				if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					switch (event.getAction()) {
					case KeyEvent.ACTION_DOWN:
						mEffectDone.playSoundEffect(SoundEffectConstants.CLICK);
						mEffectDone.setPressed(true);
						break;
					case KeyEvent.ACTION_UP:
						mEffectDone.setPressed(false);
						done();
						break;
					}
				}
				return false;
			}
		});

		mEffectCancel = (LinearLayout) findViewById(R.id.cancel);
		mEffectCancel.setFocusable(true);
		mEffectCancel.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					switch (event.getAction()) {
					case KeyEvent.ACTION_DOWN:
						mEffectCancel.playSoundEffect(SoundEffectConstants.CLICK);
						mEffectCancel.setPressed(true);
						break;
					case KeyEvent.ACTION_UP:
						mEffectCancel.setPressed(false);
						cancel();
						break;
					}
				}
				return false;
			}
		});
		// One listener serves both layouts, told apart by view id. A release fires cancel() or
		// done() only if the view is still pressed and getNullBtn() returns null.
		View.OnTouchListener l = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					resetPressStateButton(v);
					v.setPressed(true);
					break;
				case MotionEvent.ACTION_UP:
					if (v.isPressed() && (mButtonControlManager.getNullBtn() == null)) {
						if (v.getId() == R.id.cancel) {
							v.playSoundEffect(SoundEffectConstants.CLICK);
							cancel();
						} else if (v.getId() == R.id.done) {
							v.playSoundEffect(SoundEffectConstants.CLICK);
							done();
						}
					}

					v.setPressed(false);
					break;
				case MotionEvent.ACTION_MOVE:
					// Sliding outside the view's bounds clears the pressed state, so lifting the
					// finger there does nothing. Example: a move to x = -5 clears it.
					if (ev.getX() >= 0 && ev.getX() < v.getWidth() && ev.getY() >= 0 && ev.getY() < v.getHeight()) {
						v.setPressed(true);

						if (v.getId() == R.id.cancel) {
							Typeface font = Typeface.create("sec-roboto-light", Typeface.NORMAL);
							mCancelText.setTypeface(font);
						} else if (v.getId() == R.id.done) {
							Typeface font = Typeface.create("sec-roboto-light", Typeface.NORMAL);
							mDoneText.setTypeface(font);
						}
					} else {
						v.setPressed(false);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					v.setPressed(false);
					break;
				}

				// Moves the background's hotspot to the touch point on every event, and returning
				// true consumes the whole gesture.
				if (v.getBackground() != null) {
					v.getBackground().setHotspot(ev.getX(), ev.getY());
				}
				return true;
			}
		};

		LinearLayout done = (LinearLayout) findViewById(R.id.done);
		LinearLayout cancel = (LinearLayout) findViewById(R.id.cancel);
		done.setOnTouchListener(l);
		cancel.setOnTouchListener(l);

		// Accessibility descriptions are built from the same strings the labels show, uppercased
		// in the labels but not here.
		cancel.setContentDescription(
				QuramUtil.getContenDescriptionButton(this, QuramUtil.getString(this, R.string.cancel), true));
		done.setContentDescription(
				QuramUtil.getContenDescriptionButton(this, QuramUtil.getString(this, R.string.apply), true));

	}

	/**
	 * Called on each ACTION_DOWN before the view is marked pressed; it currently changes nothing.
	 */
	public void resetPressStateButton(View v) {

	}

	/**
	 * Leaves without calling saveToDB and clears DoneEnabled, so a later Back press cannot save
	 * this session's edits.
	 */
	private void cancel() {
		QuramUtil.DoneEnabled = false;
		setResult(RESULT_CANCELED);

		finish();
	}

	/**
	 * Renders the preview for one effect into a width x height ARGB bitmap built from the out
	 * array. It returns null when a required texture cannot be loaded. An id with no case leaves
	 * out all zeros, which gives a fully transparent preview.
	 */
	private Bitmap getThumbnail(int[] in, int width, int height, int effectType) {
		// The mask array is zero-filled and the same size as the image. The masked Engine filters
		// receive it together with roi.
		int[] out = new int[width * height];
		byte[] mask = new byte[width * height];
		Rect roi = new Rect();
		roi.set(width, height, 0, 0);
		int[] texture1 = null;
		int[] texture2 = null;
		Bitmap bitmap;
		Bitmap inputBitmap;
		Bitmap outputBitmap;
		// On the Noble path, ids below this count go to SecImaging, and higher ids fall through to
		// the same Engine switch that the other path uses.
		int GpuFiltersCount = effectCount;
		if (QuramUtil.isNobleFeature()) {
			if (effectType < GpuFiltersCount) {
				mSecimaging.setEffectFilter(effectType);
				inputBitmap = Bitmap.createBitmap(in, width, height, Bitmap.Config.ARGB_8888);
				outputBitmap = mSecimaging.doProcess(inputBitmap);
				// width x height pixels are read from the SecImaging result with stride width, so
				// that result must be at least as large as the input.
				outputBitmap.getPixels(out, 0, width, 0, 0, width, height);
				inputBitmap.recycle();
				outputBitmap.recycle();
			} else {
				switch (effectType) {
				case ViewStatus.SubMode.VIGNETTE_BUTTON:
					Engine.applyVignette(in, out, width, height);
					break;
				case ViewStatus.SubMode.VINTAGE_BUTTON:
					Engine.applyVintage(in, out, width, height);
					break;
				case ViewStatus.SubMode.NOSTALGIA_BUTTON:
					Engine.applyNostalgia(in, out, width, height);
					break;
				case ViewStatus.SubMode.FADEDCOLOURS_BUTTON:
					Engine.controlFadedColour(in, mask, out, width, height, 50, roi);
					break;
				case ViewStatus.SubMode.GREYSCALE_BUTTON:
					Engine.controlGreyscale(in, mask, out, width, height, 10, roi);
					break;
				case ViewStatus.SubMode.SEPIA_BUTTON:
					Engine.applySepia(in, out, width, height);
					break;
				case ViewStatus.SubMode.RAINBOW_BUTTON:
					Engine.applyRainbow(in, out, width, height);
					break;
				case ViewStatus.SubMode.STARDUST_BUTTON:
					texture1 = getTexture(ViewStatus.SubMode.STARDUST_BUTTON, width, height);
					if (texture1 == null)
						return null;
					Engine.applyStardustPartial(in, out, texture1, mask, width, height, roi);
					break;
				case ViewStatus.SubMode.LIGHT_FLARE_BUTTON:
					texture1 = getTexture(ViewStatus.SubMode.LIGHT_FLARE_BUTTON, width, height);
					if (texture1 == null)
						return null;
					Engine.applyLightFlarePartial(in, out, texture1, mask, width, height, roi);
					break;
				case ViewStatus.SubMode.LIGHT_STREAK_BUTTON:
					texture1 = getTexture(ViewStatus.SubMode.LIGHT_STREAK_BUTTON, width, height);
					if (texture1 == null)
						return null;
					Engine.applyLightStreakPartial(in, out, texture1, mask, width, height, roi);
					break;
				case ViewStatus.SubMode.DOWNLIGHT_BUTTON:
					Engine.applyDownlight(in, out, width, height);
					break;
				case ViewStatus.SubMode.BLUEWASH_BUTTON:
					Engine.applyBluewash(in, out, width, height);
					break;
				case ViewStatus.SubMode.SHARPEN_BUTTON:
					Engine.applySharpen(in, out, width, height, 4);
					break;
				case ViewStatus.SubMode.SOFTGLOW_BUTTON:
					Engine.applySoftglow(in, out, width, height, 50);
					break;
				case ViewStatus.SubMode.TURQUOISE_BUTTON:
					Engine.applyTurquoise(in, out, width, height);
					break;
				case ViewStatus.SubMode.IMPRESSIONIST_BUTTON:
					texture1 = getTexture(ViewStatus.SubMode.IMPRESSIONIST_BUTTON, width, height);
					texture2 = getTexture(ViewStatus.SubMode.IMPRESSIONIST_BUTTON_2, width, height);
					if (texture1 == null || texture2 == null)
						return null;
					Engine.applyImpressionist(in, out, texture1, texture2, width, height);
					break;
				case ViewStatus.SubMode.COMIC_BUTTON:
					Engine.applyCartoonize(in, out, width, height);
					break;
				case ViewStatus.SubMode.NEGATIVE_BUTTON:
					Engine.applyInvert(in, mask, out, width, height, roi);
					break;
				case ViewStatus.SubMode.SKETCH_ART_BUTTON:
					texture1 = getTexture(ViewStatus.SubMode.SKETCH_ART_BUTTON, width, height);
					if (texture1 == null)
						return null;
					Engine.applySketchTexture(in, out, texture1, width, height);
					break;
				case ViewStatus.SubMode.POP_ART_BUTTON:
					Engine.applyPopArt(in, out, width, height);
					break;
				case ViewStatus.SubMode.YELLOWGLOW_BUTTON:
					Engine.applyYellowglow(in, out, width, height);
					break;
				case ViewStatus.SubMode.DAWNCAST_BUTTON:
					texture1 = getTexture(ViewStatus.SubMode.DAWNCAST_BUTTON, width, height);
					texture2 = getTexture(ViewStatus.SubMode.DAWNCAST_BUTTON_2, width, height);
					if (texture1 == null || texture2 == null)
						return null;
					Engine.applyDawnCast(in, out, texture1, texture2, width, height);
					break;
				case ViewStatus.SubMode.POSTERISE_BUTTON:
					Engine.applyPosterizePartial(in, mask, out, width, height, 100, roi);
					break;
				case ViewStatus.SubMode.GOTHICNOIR_BUTTON:
					Engine.applyGothicNoirPartial(in, out, mask, width, height, roi);
					break;
				case ViewStatus.SubMode.MAGICPEN_BUTTON:
					Engine.applyMagicPenPartial(in, mask, out, width, height, roi);
					break;
				case ViewStatus.SubMode.NO_EFFECT_BUTTON:
					// No effect copies the input through a temporary bitmap into out, so this
					// preview equals the sample image.
					bitmap = Bitmap.createBitmap(in, width, height, Bitmap.Config.ARGB_8888);
					bitmap.getPixels(out, 0, width, 0, 0, width, height); 
					bitmap.recycle();
					break;
				default:
					break;
				}
			}
		} else { // if not Noble feature
			switch (effectType) {
			case ViewStatus.SubMode.VIGNETTE_BUTTON:
				Engine.applyVignette(in, out, width, height);
				break;
			case ViewStatus.SubMode.VINTAGE_BUTTON:
				Engine.applyVintage(in, out, width, height);
				break;
			case ViewStatus.SubMode.NOSTALGIA_BUTTON:
				Engine.applyNostalgia(in, out, width, height);
				break;
			case ViewStatus.SubMode.FADEDCOLOURS_BUTTON:
				Engine.controlFadedColour(in, mask, out, width, height, 50, roi);
				break;
			case ViewStatus.SubMode.GREYSCALE_BUTTON:
				Engine.controlGreyscale(in, mask, out, width, height, 10, roi);
				break;
			case ViewStatus.SubMode.SEPIA_BUTTON:
				Engine.applySepia(in, out, width, height);
				break;
			case ViewStatus.SubMode.RAINBOW_BUTTON:
				Engine.applyRainbow(in, out, width, height);
				break;
			case ViewStatus.SubMode.STARDUST_BUTTON:
				texture1 = getTexture(ViewStatus.SubMode.STARDUST_BUTTON, width, height);
				if (texture1 == null)
					return null;
				Engine.applyStardustPartial(in, out, texture1, mask, width, height, roi);
				break;
			case ViewStatus.SubMode.LIGHT_FLARE_BUTTON:
				texture1 = getTexture(ViewStatus.SubMode.LIGHT_FLARE_BUTTON, width, height);
				if (texture1 == null)
					return null;
				Engine.applyLightFlarePartial(in, out, texture1, mask, width, height, roi);
				break;
			case ViewStatus.SubMode.LIGHT_STREAK_BUTTON:
				texture1 = getTexture(ViewStatus.SubMode.LIGHT_STREAK_BUTTON, width, height);
				if (texture1 == null)
					return null;
				Engine.applyLightStreakPartial(in, out, texture1, mask, width, height, roi);
				break;
			case ViewStatus.SubMode.DOWNLIGHT_BUTTON:
				Engine.applyDownlight(in, out, width, height);
				break;
			case ViewStatus.SubMode.BLUEWASH_BUTTON:
				Engine.applyBluewash(in, out, width, height);
				break;
			case ViewStatus.SubMode.SHARPEN_BUTTON:
				Engine.applySharpen(in, out, width, height, 4);
				break;
			case ViewStatus.SubMode.SOFTGLOW_BUTTON:
				Engine.applySoftglow(in, out, width, height, 50);
				break;
			case ViewStatus.SubMode.TURQUOISE_BUTTON:
				Engine.applyTurquoise(in, out, width, height);
				break;
			case ViewStatus.SubMode.IMPRESSIONIST_BUTTON:
				texture1 = getTexture(ViewStatus.SubMode.IMPRESSIONIST_BUTTON, width, height);
				texture2 = getTexture(ViewStatus.SubMode.IMPRESSIONIST_BUTTON_2, width, height);
				if (texture1 == null || texture2 == null)
					return null;
				Engine.applyImpressionist(in, out, texture1, texture2, width, height);
				break;
			case ViewStatus.SubMode.COMIC_BUTTON:
				Engine.applyCartoonize(in, out, width, height);
				break;
			case ViewStatus.SubMode.NEGATIVE_BUTTON:
				Engine.applyInvert(in, mask, out, width, height, roi);
				break;
			case ViewStatus.SubMode.SKETCH_ART_BUTTON:
				texture1 = getTexture(ViewStatus.SubMode.SKETCH_ART_BUTTON, width, height);
				if (texture1 == null)
					return null;
				Engine.applySketchTexture(in, out, texture1, width, height);
				break;
			case ViewStatus.SubMode.POP_ART_BUTTON:
				Engine.applyPopArt(in, out, width, height);
				break;
			case ViewStatus.SubMode.YELLOWGLOW_BUTTON:
				Engine.applyYellowglow(in, out, width, height);
				break;
			case ViewStatus.SubMode.DAWNCAST_BUTTON:
				texture1 = getTexture(ViewStatus.SubMode.DAWNCAST_BUTTON, width, height);
				texture2 = getTexture(ViewStatus.SubMode.DAWNCAST_BUTTON_2, width, height);
				if (texture1 == null || texture2 == null)
					return null;
				Engine.applyDawnCast(in, out, texture1, texture2, width, height);
				break;
			case ViewStatus.SubMode.POSTERISE_BUTTON:
				Engine.applyPosterizePartial(in, mask, out, width, height, 100, roi);
				break;
			case ViewStatus.SubMode.GOTHICNOIR_BUTTON:
				Engine.applyGothicNoirPartial(in, out, mask, width, height, roi);
				break;
			case ViewStatus.SubMode.MAGICPEN_BUTTON:
				Engine.applyMagicPenPartial(in, mask, out, width, height, roi);
				break;
			case ViewStatus.SubMode.NO_EFFECT_BUTTON:
				bitmap = Bitmap.createBitmap(in, width, height, Bitmap.Config.ARGB_8888);
				bitmap.getPixels(out, 0, width, 0, 0, width, height); 
				bitmap.recycle();
				break;
			default:
				break;
			}
		}
		// The final bitmap is built whatever the switch did, so every branch that did not return
		// null yields a preview.
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.setPixels(out, 0, width, 0, 0, width, height);
		return b;
	}
	
	/**
	 * With nothing changed, Apply behaves like Cancel apart from the toast. Otherwise the change
	 * flag and DoneEnabled are cleared before saving, so a repeated Apply cannot save twice.
	 */
	private void done() {
		if (mButtonControlManager.isChange() == false) {
			QuramUtil.showToast(this, R.string.no_content_to_save);
			setResult(RESULT_CANCELED);
			finish();
		} else {
			mButtonControlManager.setChange(false);
			QuramUtil.DoneEnabled = false;
			saveToDB();
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Decodes the texture drawable for a textured effect and scales it to width x height, so its
	 * pixels line up one-to-one with the input. Example: a 120 x 90 request yields an array of
	 * 10800 ints. Ids without a texture return null, which getThumbnail treats as failure.
	 */
	public int[] getTexture(int effectType, int width, int height) {
		Bitmap tmp;

		int resId = 0;
		switch (effectType) {
		case ViewStatus.SubMode.STARDUST_BUTTON:
			resId = R.drawable.texture_369104391;
			break;
		case ViewStatus.SubMode.LIGHT_FLARE_BUTTON:
			resId = R.drawable.texture_369104392;
			break;
		case ViewStatus.SubMode.LIGHT_STREAK_BUTTON:
			resId = R.drawable.texture_369104393;
			break;
		case ViewStatus.SubMode.SKETCH_ART_BUTTON:
			resId = R.drawable.texture_369104402;
			break;
		case ViewStatus.SubMode.IMPRESSIONIST_BUTTON:
			resId = R.drawable.texture_369104399;
			break;
		case ViewStatus.SubMode.IMPRESSIONIST_BUTTON_2:
			resId = R.drawable.texture_369104404;
			break;
		case ViewStatus.SubMode.DAWNCAST_BUTTON:
			resId = R.drawable.texture_369104406;
			break;
		case ViewStatus.SubMode.DAWNCAST_BUTTON_2:
			resId = R.drawable.texture_369104407;
			break;
		}

		int[] pixels = null;

		if (resId != 0) {
			tmp = BitmapFactory.decodeResource(getResources(), resId);
			Bitmap bmp = Bitmap.createScaledBitmap(tmp, width, height, true);
			tmp.recycle();

			pixels = new int[bmp.getWidth() * bmp.getHeight()];
			bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

		}

		return pixels;
	}

	/**
	 * Scales src to width x height and copies the pixels into outBuffer, which must hold at least
	 * width * height ints. The scaled bitmap is recycled after the copy.
	 */
	private void makeScaledIntBuffer(Bitmap src, int outBuffer[], int width, int height) {
		src = Bitmap.createScaledBitmap(src, width, height, true);
		src.getPixels(outBuffer, 0, width, 0, 0, width, height);
		src.recycle();
	}
}
