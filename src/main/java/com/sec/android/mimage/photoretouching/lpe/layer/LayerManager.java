/*
 * Keeps the editor's image layers and passes input, picker results, executor commands and
 * lifecycle calls to StateManager, ActionBarManager, DialogManager and HistoryManager, which the
 * constructor creates and links to each other. Images come in through processInput (the launch
 * intent), onActivityResult (picker results) or onNewIntent. Each path decodes through LayerData,
 * and the decode callback takes an id from getNextLayerId, stores the layer in mLayers and may
 * make it the current layer. mCurrLayer decides which layer the preview shows and whose history
 * drives the undo, redo and save buttons. A service id read from the intent changes how images
 * load and how the activity exits, and cleanUp sets mExitApp before it drops the managers.
 */
package com.sec.android.mimage.photoretouching.lpe.layer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.hardware.display.DisplayManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.obrovio.agifDecoder.QuramAGIFDecoder;
import com.obrovio.images.QrBitmapFactory;
import com.samsung.android.sdk.bixby.BixbyApi;
import com.sec.android.mimage.photoretouching.Decoration.StickerInfo;
import com.sec.android.mimage.photoretouching.MemoryStatus;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.states.AppState;
import com.sec.android.mimage.photoretouching.lpe.core.HistoryThreadManager;
import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import com.sec.android.mimage.photoretouching.lpe.core.OriginalThreadManager;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLBaseView;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLBasicUI;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLPreviewView;
import com.sec.android.mimage.photoretouching.lpe.states.StateManager;
import com.sec.android.mimage.photoretouching.lpe.util.ActionBarManager;
import com.sec.android.mimage.photoretouching.lpe.util.BixByUtils;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.DialogManager;
import com.sec.android.mimage.photoretouching.lpe.util.FileHandler;
import com.sec.android.mimage.photoretouching.lpe.util.HelpPopup;
import com.sec.android.mimage.photoretouching.lpe.util.HistoryManager;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.multigrid.util.CollageConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Receives clicks and long clicks from GL widgets. View ids 268435456 and 268435460 get their own
 * handling, and every other view id is looked up as a layer id in mLayers.
 */
public class LayerManager implements GLBaseView.OnClickListener, GLBaseView.OnLongClickListener {

    private static final String TAG = "PEDIT_LayerManager";

	private GLContext mContext;

	/**
	 * Layers keyed by the id from getNextLayerId. SparseArray keeps its keys in ascending order,
	 * so valueAt(0) is always the layer with the lowest id.
	 */
	private SparseArray<LayerData> mLayers;

	private GLPreviewView mPreviewView;
	public Menu mMenu;

	private GLBasicUI mBasicUI;
	private Intent mIntent;
	String mStoragePath = "";

	private StateManager mStateManager;
	private DialogManager mDialogManager;
	private ActionBarManager mActionBarManager;
	private HistoryManager mHistoryManager;

	/**
	 * Id of the layer the preview and history buttons refer to; -1 means none, and mLayers.get(-1)
	 * then yields null in getImageData.
	 */
	private int mCurrLayer = -1;

	/**
	 * Tracks whether the action bar and main layout were last shown or hidden; onPreviewClick
	 * toggles on it.
	 */
	private boolean mMenuShown = true;
	/**
	 * -1 for a normal session. It becomes 524288 for the "decoration" service and 524297 for
	 * "decoration_360", and several branches compare against these two values.
	 */
	private int mServiceId = -1;
	/**
	 * Lazily allocated in getPreviewOutputBuffer and released in cleanUp.
	 */
	private int[] mCommonPreviewOutput;


	/**
	 * Set when the constructor gets a null intent. onBackPressed then reopens the gallery picker
	 * instead of leaving.
	 */
	private boolean isLauncher = false;
	/**
	 * Set by cleanUp, by invalidInput and when the activity is finishing; decode listeners return
	 * it from isExited.
	 */
	private boolean mExitApp = false;
	private boolean mIsImageLoaded = false;

	private HelpPopup mHelpPopup;

	/**
	 * Sphere geometry and ARGB pixels with their size come from the intent extras in addDummyLayer
	 * and are read back only through the getters.
	 */
	private float[] sphere_geometry;
	private int[] argbData;
	private int argbHeight;
	private int argbWidth;

	/**
	 * EXIF orientation string of the first input file, set in processInput.
	 * ExifInterface.getAttribute gives null when the tag is absent.
	 */
	private String mRotation = "0";

	/**
	 * Next layer id to hand out. onNewIntent resets it to 0, and REQUEST_ADD_IMAGE_AFTER_BACK may
	 * step it back by one so the replacement image reuses the deleted id.
	 */
	private int layerCounter = 0;

	/**
	 * Starts the new intent after a service session has been closed from onNewIntent; the activity
	 * fetches it through getPendingRunnable.
	 */
	private Runnable mPendingRunnable;

	private Dialog mProgressDialog;
	/**
	 * Allows at most one animated sticker per decoration session. It is set before decoding starts
	 * and cleared again on the UI thread if the GIF cannot be decoded.
	 */
	private boolean isGifStickerAdded = false;

	private LayerListener mLayerListener;

	/**
	 * Notified from addLayer and deleteLayer. Superimpose layers added or removed through the
	 * other methods do not reach it.
	 */
	public interface LayerListener {
		public void onLayerAdded(int layerID);

		public void onLayerRemoved(int layerID);
	}

	/**
	 * Mode of the executor request still waiting for a response, or -1. sendResponseToExecutor
	 * replies only when its mode matches and then clears this.
	 */
	private int mExecutorMode = -1;
	/**
	 * True while either Ctrl key is held. onKeyDown, onKeyUp and onScroll use it for Ctrl+D delete
	 * and Ctrl+scroll zoom.
	 */
	private boolean isPressCtrl = false;
	/**
	 * Set only when a "decoration_360" intent carries "argb_path". processInput resets it on every
	 * intent that has extras.
	 */
	private boolean mIsDecoration360Service;

	public LayerManager(GLContext context, Intent data) {

		// All managers share the GL context. HistoryManager gets this object so it can call back
		// into the layer list.
		mContext = context;
		mIntent = data;

		// A null intent marks a launch from the launcher, with no image to open yet.
		if (data == null) { // launcher case
			isLauncher = true;
		}
		mLayers = new SparseArray<LayerData>();
		mDialogManager = new DialogManager(mContext.getAppContext());
		mActionBarManager = new ActionBarManager(mContext.getAppContext());
		mHistoryManager = new HistoryManager(this, mContext.getContext());

		mStateManager = new StateManager(mContext, this, mDialogManager,
				mActionBarManager, mHistoryManager);

		mBasicUI = new GLBasicUI(this, mContext, mStateManager);

		// Wires the two managers both ways: the action bar listens to state changes, and action
		// bar events go to the state manager.
		mStateManager.addListener(mActionBarManager);
		mActionBarManager.setActionBarListener(mStateManager);
	}

	public void setIsGifStickerAdded(boolean val) {
		isGifStickerAdded = val;
	}

	/**
	 * Prepares background services and loads the launch intent. OriginalThreadManager is
	 * initialised before processInput runs, and HistoryThreadManager and FileHandler after it.
	 */
	public void initBG() {
		IBinder mBinder = new Binder();
		try {
			PowerManager pm = (PowerManager) mContext.getAppContext()
					.getSystemService(Context.POWER_SERVICE);
			Class<?>[] PARAMETER_TYPES = new Class[] { boolean.class,
					int.class, IBinder.class };
			Object[] PARAGRAMS = { true, 0, mBinder };

			// The brightness method is found by reflection. On a device without it, the lookup
			// throws, the exception is printed and setup goes on.
			Method pmMethod = pm.getClass().getMethod(
					"setClearViewBrightnessMode", PARAMETER_TYPES);
			pmMethod.invoke(pm, PARAGRAMS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		OriginalThreadManager.init();
		SharedPreferences pref = mContext.getAppContext().getSharedPreferences(
				"PE_3D_Stickers_Pref", Activity.MODE_PRIVATE);
		// The 3D sticker switch is a global flag read from private preferences and defaults to
		// false.
		boolean status = pref.getBoolean("PE_3D_Stickers", false);
		Constants.ENABLE_3DSTICKERS = status;

		processInput(mIntent);
		HistoryThreadManager.init();
		FileHandler.init();
	}

	/**
	 * Before forwarding new pixels to the card view, seeds an empty history adapter with the
	 * current layer's bitmap, so the first card shows the image before the edit.
	 */
	public void updateCardViewData(int[] pixels, int width, int height) {
		if (mStateManager.mHistoryAdapter.getCount() == 0) {
			Bitmap bmp = mHistoryManager.getCurrentBitmap(mCurrLayer);
			if (bmp != null)
				mStateManager.mHistoryAdapter.updateData(bmp, bmp.getWidth(),
						bmp.getHeight());
		}
		mStateManager.updateCardViewData(pixels, width, height);
	}

	public int getCardViewSize() {
		return mStateManager.mHistoryAdapter.getCount();
	}

	public void removeCardViewData(int k) {
		mStateManager.mHistoryAdapter.removeData(k);
	}

	/**
	 * True only when the intent has both "service" and "filepath" extras and the service is
	 * "adjustment" or "effect". mIntent must be non-null here.
	 */
	private boolean isFromCollageAsService() {

		String service = mIntent.getStringExtra("service");
		String FilePath = mIntent.getStringExtra("filepath");

		if (service != null && FilePath != null) {
			if (service.equals("adjustment") || service.equals("effect"))
				return true;
		}
		return false;
	}

	public void initUI() {
		boolean isService = isFromCollageAsService();
		mStateManager.init(isService);
	}

	public void showMainButton(boolean show) {
		if (show) {
			showMenu();
		} else {
			hideMenu();
		}
	}
	
	public Intent getIntent() {
		return mIntent;
	}

	public void setIntent(Intent data) {
		mIntent = data;
	}

	public int getmServiceId() {
		return mServiceId;
	}

	/**
	 * One shared output buffer of 2560 * 1024 = 2,621,440 ints (10,485,760 bytes). It is created
	 * on the first call and the same array is returned afterwards.
	 */
	public int[] getPreviewOutputBuffer() {
		if (mCommonPreviewOutput == null) {
			mCommonPreviewOutput = new int[2560 * 1024];
		}
		return mCommonPreviewOutput;
	}



	public void setPreviewView(GLPreviewView previewView) {

		mPreviewView = previewView;
	}

	public int getNumLayers() {
		return mLayers.size();
	}

	public void addLayer(String filePath) {

		addLayer(filePath, true);
	}

	/**
	 * Animated superimpose. Only the first frame is decoded into the LayerData, and the full frame
	 * and delay lists go to the state manager, so the bitmap list must not be empty.
	 */
	public void addLayerSuperImpose(ArrayList<Bitmap> bitmap,
			ArrayList<Integer> time) {

		final LayerData data = new LayerData(mContext, this, mStateManager,
				mHistoryManager, mPreviewView);

		data.decode(bitmap.get(0), false, true);

		int id = getNextLayerId();
		data.setId(id);

		mLayers.put(id, data);
		mStateManager.setStateTOSuperImpose(id, bitmap, time);

		mContext.requestRender();
	}

	/**
	 * Single-bitmap superimpose. The layer id is taken only after decoding, and the state manager
	 * gets the layer id together with the caller's recent id, type and flags.
	 */
	public void addLayerSuperImpose(Bitmap bitmap, int recentID, int type,
			boolean isCover, boolean isMosaic) {

		final LayerData data = new LayerData(mContext, this, mStateManager, mHistoryManager, mPreviewView);
		data.decode(bitmap, false, true);

		// With isCover the caller's bitmap is recycled right after decode, so the caller must not
		// use it again.
		if(isCover) {
			bitmap.recycle();
		}

		int id = getNextLayerId();
		Log.d(TAG, "addLayerSuperImpose  id: " + id);
		data.setId(id);

		mLayers.put(id, data);
		mStateManager.setStateTOSuperImpose(id, recentID, type, isCover, isMosaic);

		mContext.requestRender();
    }

	/**
	 * Builds the full-screen, transparent, cancel-proof progress dialog on the first call only,
	 * then shows it if it is not already showing. The superimpose decode callbacks dismiss it.
	 */
	private void makeProgressDialog() {

		if (mProgressDialog == null) {

			mProgressDialog = new Dialog(mContext.getContext(),
					R.style.PhotoeditorTheme_Light);
			mProgressDialog.setCancelable(false);
			mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mProgressDialog.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mProgressDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			LayoutInflater mLayoutInflater = (LayoutInflater) mContext
					.getContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout progressDialog = (RelativeLayout) mLayoutInflater
					.inflate(R.layout.progress_dialog, null);
			ProgressBar mProgressBar = (ProgressBar) progressDialog
					.findViewById(R.id.progressBar1);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			mProgressBar.setLayoutParams(lp);
			mProgressDialog.setContentView(progressDialog);
			mProgressDialog.getWindow().setLayout(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);

		}

		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * Decodes a picked file as a superimpose layer. The id is assigned and the layer stored only
	 * in the success callback, so a failed decode leaves mLayers unchanged.
	 */
	public void addLayerSuperImpose(String filePath, Uri uri, boolean isImmediate) {
		final LayerData data = new LayerData(mContext, this, mStateManager, mHistoryManager, mPreviewView);
		data.decode(filePath, uri, new DecodeTask.OnDecodeListener() {

			@Override
			public void onDecodeFinished(Bitmap bmp) {


				int id = getNextLayerId();
				data.setId(id);

				mLayers.put(id, data);

				if (mStateManager != null) {
					mStateManager.setStateTOSuperImpose(id);
					mContext.requestRender();
					// For the "decoration_360" service the action bar is hidden 250 ms after the
					// layer is added, and the menu is marked hidden to match.
					mContext.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(mServiceId == 524297){
								mActionBarManager.hide();
								mMenuShown = false;
							}
						}
					},250);

					if (mProgressDialog != null)
						mProgressDialog.dismiss();
				}
			}

			@Override
			public void onDecodeFailed(final int code) {
				((Activity) (mContext.getAppContext())).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mProgressDialog != null)
							mProgressDialog.dismiss();

						mStateManager.setSuperImposeFailed();

						// Codes 0 and 3 show "not supported" and code 1 shows "too small". Any
						// other code shows no toast but still dismisses and resets the state.
						if (code == 0) {
							Toast.makeText(mContext.getAppContext(), R.string.this_file_type_is_not_supported, Toast.LENGTH_SHORT).show();
						} else if (code == 1) {
							Toast.makeText(mContext.getAppContext(), R.string.cant_edit_image_image_too_small, Toast.LENGTH_SHORT).show();
						} else if (code == 3) {
							Toast.makeText(mContext.getAppContext(), R.string.this_file_type_is_not_supported, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}

			@Override
			public boolean isExited() {
				return mExitApp;
			}
		}, isImmediate, true);
	}

	/**
	 * Same flow as the file superimpose above, but the state manager also gets the file path for
	 * the 360 view. This path does not check mStateManager for null.
	 */
	public void addLayerSuperImpose360(String filePath, boolean isImmediate) {

		final LayerData data = new LayerData(mContext, this, mStateManager, mHistoryManager, mPreviewView);
		data.decode(filePath, new DecodeTask.OnDecodeListener() {

			@Override
			public void onDecodeFinished(Bitmap bmp) {

				int id = getNextLayerId();
				data.setId(id);

				mLayers.put(id, data);

				mStateManager.setStateTOSuperImpose360(id, filePath);
				mContext.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mServiceId == 524297) {
							mActionBarManager.hide();
							mMenuShown = false;
						}
					}
				}, 250);
				mContext.requestRender();

				if (mProgressDialog != null)
					mProgressDialog.dismiss();
			}

			@Override
			public void onDecodeFailed(final int code) {
				((Activity) (mContext.getAppContext())).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mProgressDialog != null)
							mProgressDialog.dismiss();
						mStateManager.setSuperImposeFailed();

						if (code == 0) {
							Toast.makeText(mContext.getAppContext(), R.string.this_file_type_is_not_supported, Toast.LENGTH_SHORT).show();
						} else if (code == 1) {
							Toast.makeText(mContext.getAppContext(), R.string.cant_edit_image_image_too_small, Toast.LENGTH_SHORT).show();
						} else if (code == 3) {
							Toast.makeText(mContext.getAppContext(), R.string.this_file_type_is_not_supported, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}

			@Override
			public boolean isExited() {
				return mExitApp;
			}
		}, isImmediate, true);
	}

    public void showHistory() {
        mStateManager.showCardView(false);
    }

	/**
	 * Main path for loading an image as an editable layer. A progress dialog is shown first and is
	 * cancelled on the UI thread in both callbacks.
	 */
	public void addLayer(final String filePath, final boolean isImmediate) {

        mDialogManager.makeProgressDialog(mContext.getAppContext(), filePath);

		final LayerData data = new LayerData(mContext, this, mStateManager, mHistoryManager, mPreviewView);
        data.decode(filePath, new DecodeTask.OnDecodeListener() {

			@Override
			public void onDecodeFinished(Bitmap bmp) {

				// If the activity is already finishing, the result is dropped and mExitApp is set,
				// so later decodes report isExited.
				if(((PhotoRetouching) mContext.getContext()).isFinishing()){
					mExitApp = true;
					return;
				}
                ((PhotoRetouching) mContext.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialogManager.cancelProgressDialog();
                    }
                });

				int preViewWidth = bmp.getWidth();
				int preViewHeight = bmp.getHeight();

				// Copies the decoded image over a black fill into a new ARGB_8888 bitmap of the
				// same size. Transparent pixels come out black, and this copy goes to
				// applyDummyBitmap.
				Bitmap hackBitmap = Bitmap.createBitmap(preViewWidth, preViewHeight, Bitmap.Config.ARGB_8888);
				final Canvas can = new Canvas(hackBitmap);
				can.drawColor(Color.BLACK);
				can.drawBitmap(bmp, 0, 0, null);
				// The decoded bitmap is recycled here, after its width and height have been read.
				bmp.recycle();

				if (mStateManager != null) {

					if (mStateManager.initCardView && mStateManager.mHistoryAdapter != null) {
						if (mStateManager.mHistoryAdapter.getCount() == 0
								&& !bmp.isRecycled() && mServiceId == -1) {
							mStateManager.mHistoryAdapter.updateData(bmp,
									bmp.getWidth(), bmp.getHeight());
						}
					}

					Utils.getDateTakenFromFilePath(
							mContext.getContext(), filePath);
					Utils.getFavoriteFromFilePath(
							mContext.getContext(), filePath);

					// Synchronised on the same monitor as getNextLayerId, so id assignment,
					// insertion and the current-layer choice happen together when several decode
					// callbacks run at once.
					synchronized (LayerManager.this) {
					int id = getNextLayerId();
					data.setId(id);

					mLayers.put(id, data);
					mBasicUI.setData(data);

					// Layers from a batch load (isImmediate false) become current only if none is
					// current yet. With three files the first to finish decoding is shown, and the
					// other two stay in the background.
					if (isImmediate || mCurrLayer == -1) {
						mCurrLayer = data.getLayerId();
						mPreviewView.setLayer(data.getLayerId());
						updateMenuUndoRedo();
					}
					}

					// The listener update and the action bar refresh run only when a listener is
					// registered.
					if (mLayerListener != null) {
						mLayerListener.onLayerAdded(data.getLayerId());
						updateActionBar();
					}

					mContext.requestRender();

					// The help popup appears only in a normal session and only when not in desktop
					// mode, multi-window, with a keyboard attached or when called from the voice
					// executor.
					if (mServiceId == -1) {
						((Activity) (mContext.getAppContext())).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!Utils.isDesktopMode(mContext.getAppContext()) && !((Activity) (mContext.getAppContext())).isInMultiWindowMode() && !Utils.isMobileKeyboardAvailable(mContext.getAppContext()) && !((PhotoRetouching) (mContext.getAppContext())).isCallFromBixby()) {
									mHelpPopup = new HelpPopup(mContext, mStateManager);
								}
							}
						});
					}
					((PhotoRetouching) mContext.getContext()).applyDummyBitmap(hackBitmap);

					if (isImmediate && mServiceId == -1) {

						new Thread() {
							@Override
							public void run() {

								while (data.getImageData().getThumbnail() == null) {
									try {
										Thread.sleep(50);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}.start();
					}

					// Service sessions ("decoration" and "decoration_360") go straight into
					// superimpose once their base image is loaded.
					if (mServiceId == 524288 ||
							mServiceId == 524297)
						mStateManager.openSuperImpose();

					mIsImageLoaded = true;
				}
			}

			// A failed base decode ends the session: invalidInput shows a toast and finishes the
			// activity.
			@Override
			public void onDecodeFailed(final int code) {

                ((PhotoRetouching) mContext.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialogManager.cancelProgressDialog();
                    }
                });
                invalidInput(code);
			}

			@Override
			public boolean isExited() {
				return mExitApp;
			}
		}, isImmediate, false);
	}

	/**
	 * For a 360 service that passes pixels instead of a file, no layer is decoded. The ARGB pixels
	 * and sphere geometry are kept for later use, the preview is sized to the screen, and
	 * superimpose opens directly.
	 */
	public void addDummyLayer(Intent intent) {
		argbData = Utils.getIntArrayFromFilePath(intent.getStringExtra("argb_path"));
		mPreviewView.setImageSize(mContext.getScreenWidth(), mContext.getScreenHeight());
		argbWidth = intent.getIntExtra("argb_width",0);
		argbHeight = intent.getIntExtra("argb_height",0);
		sphere_geometry = intent.getFloatArrayExtra("sphere_geometry");
		mStateManager.openSuperImpose();
		mIsImageLoaded = true;
	}

	public int[] getARGBData() {
		return argbData;
	}

	public int getARGBWidth() {
		return argbWidth;
	}

	public int getARGBHeight() {
		return argbHeight;
	}

	public float[] getSphereGeometry() {
		return sphere_geometry;
	}

	/**
	 * Returns 256 after cleanUp has dropped the state manager.
	 */
	public int getState() {
		return mStateManager != null ? mStateManager.getState() : 256;
	}

	/**
	 * Executor requests can come before the UI is built. A worker thread then polls every 50 ms
	 * until the UI is ready, or stops polling if cleanUp has nulled mStateManager.
	 */
	public void openModeFromExecutor(int mode) {
		if (!mStateManager.getUIReady()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (mStateManager != null && !mStateManager.getUIReady()) {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					openModeFromExecutorAfterReady(mode);
				}
			}).start();
		} else {
			openModeFromExecutorAfterReady(mode);
		}
	}

	/**
	 * Undo or redo runs only if the current layer has that history, but success is reported 500 ms
	 * later in either case.
	 */
	public void doUndoRedoFromExecutor(final boolean isUndo) {
		((Activity)mContext.getAppContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isUndo){
					if (mHistoryManager.hasUndoHistory(mCurrLayer))
						mStateManager.doUndo();
				}else {
					if (mHistoryManager.hasRedoHistory(mCurrLayer))
						mStateManager.doRedo();
				}
				mContext.postDelayed(new Runnable() {
					@Override
					public void run() {
						((PhotoRetouching)(mContext.getContext())).sendExecutorResponse(BixbyApi.ResponseResults.STATE_SUCCESS);
					}
				},500);
			}
		});
	}

	/**
	 * Records the requested mode so that a later sendResponseToExecutor with the same mode
	 * replies, then opens the mode on the UI thread.
	 */
	public void openModeFromExecutorAfterReady(final int mode) {
		((Activity)mContext.getAppContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mStateManager == null)
					return;
				mExecutorMode = mode;
				int i = mode;
				mStateManager.onClick(mode);
			}
		});
	}

	/**
	 * An empty sub-mode fails at once. Only mode 524288 is handled; it sets pending mode 2, and
	 * other modes get no response here.
	 */
	public void openSubModeFromExecutor(final int mode, final String subMode, final int value) {
		BixByUtils.log("PhotoEditor openSubModeFromExecutor " + subMode + ", " + value);
		if (TextUtils.isEmpty(subMode)) {
			((PhotoRetouching) mContext.getContext()).sendExecutorResponse(BixbyApi.ResponseResults.STATE_FAILURE);
		} else {
			switch (mode) {
				case 524288:
					mExecutorMode = 2;
					mStateManager.openSubModeFromExecutor(subMode, value);
					break;
			}
		}
	}

	public void cancelFromExecutor(boolean isImmediate) {
		mStateManager.doCancelFromExecutor(isImmediate);
	}

	/**
	 * Apply and save both set pending mode 2. When saving is disabled, success is sent at once
	 * through sendResponseToExecutor(2, ...), which matches the mode just set.
	 */
	public void applyFromExecutor(final String subMode) {
		BixByUtils.log("PhotoEditor applyFromExecutor " + subMode);
		if (TextUtils.isEmpty(subMode)) {
			((PhotoRetouching) mContext.getContext()).sendExecutorResponse(BixbyApi.ResponseResults.STATE_FAILURE);
		} else {
			mExecutorMode = 2;
			if (BixByUtils.checkEquals(subMode, "PhotoApply") || BixByUtils.checkEquals(subMode, "DrawApply")) {
				mStateManager.doDoneFromExecutor(false);
			} else if (subMode.equals("PhotoSave")) {
				if(mActionBarManager.isEnableSave()) {
					mStateManager.onMenuClicked(R.id.action_bar_save_bg);
				} else {
					sendResponseToExecutor(2, BixbyApi.ResponseResults.STATE_SUCCESS);
				}
			}
		}
	}

	/**
	 * Replies once per request. With mExecutorMode 2, a first call with mode 2 replies and resets
	 * it to -1, so a repeated call with 2 is ignored.
	 */
	public void sendResponseToExecutor(final int mode, BixbyApi.ResponseResults responseResults) {
		if (mode == mExecutorMode) {
			mExecutorMode = -1;
			((PhotoRetouching) mContext.getContext()).sendExecutorResponse(responseResults);
		}
	}

	public void sendResponseForNewInstance() {
		((PhotoRetouching) mContext.getContext()).sendResponseForNewInstance();
	}

	public void draw() {
		mBasicUI.draw();
	}

	public boolean onTouch(MotionEvent ev) {
		return mBasicUI.onTouchEvent(ev);
	}

	public boolean onScroll(MotionEvent event) {
		// Scroll zooms only while Ctrl is held and otherwise reports the event as not consumed.
		return isPressCtrl? mStateManager.onZoomByScroll(event) : false;
	}

	public void onKeyDown(KeyEvent event, int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_CTRL_RIGHT || keyCode == KeyEvent.KEYCODE_CTRL_LEFT) {
			isPressCtrl = true;
		}
		// Forward-delete, or D while Ctrl is held, deletes through the state manager.
		if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL ||
				(isPressCtrl && keyCode == KeyEvent.KEYCODE_D)) {
			mStateManager.onKeyDelete();
		}
	}

	public void onKeyUp(KeyEvent event, int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_CTRL_RIGHT || keyCode == KeyEvent.KEYCODE_CTRL_LEFT) {
			isPressCtrl = false;
		}
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		mStateManager.onCreateContextMenu(menu, v, menuInfo);
	}

	public void onContextMenuItemSelected(MenuItem item) {
		mStateManager.onContextMenuItemSelected(item);
	}

	public void onSurfaceCreated() {
		mStateManager.onSurfaceCreated();
	}

	public void onSurfaceChanged(boolean isAnimating) {
		mBasicUI.onLayout(isAnimating);
	}

	/*
	 * Releases layers, managers and worker threads
	 */
	public void cleanUp() {
		// mExitApp is set first, so decode listeners still running report isExited while the rest
		// is torn down.
		mExitApp = true;
		argbData = null;
		mBasicUI.cleanUp();
		// Only the current layer's ImageData gets cleanUp before the whole map is cleared.
		if (mLayers != null && mLayers.size() > 0) {
			ImageData data = getImageData();
			if(data != null)
				data.cleanUp();
			mLayers.clear();
		}

		// After this, methods that check mStateManager or mHistoryManager for null do nothing,
		// while those that don't check must not be called.
		if (mStateManager != null) {
			mStateManager.cleanUp();
			mStateManager = null;
		}
		if (mHistoryManager != null) {
			mHistoryManager.cleanUp();
			mHistoryManager = null;
		}

		if (mActionBarManager != null) {
			mActionBarManager.setActionBarListener(null);
			mActionBarManager = null;
		}
		if (mHelpPopup != null) {
			mHelpPopup.cleanUp();
			mHelpPopup = null;
		}
		mLayerListener = null;
		mCommonPreviewOutput = null;
		// Closes the shared worker thread managers that initBG started.
		OriginalThreadManager.close();
		HistoryThreadManager.close();
	}

	public void onOrientationChanged(int orientation) {
		if (mBasicUI != null)
			mBasicUI.onOrientationChanged(orientation);

		if (mHelpPopup != null) {
			mHelpPopup.onConfigurationChanged();
		}

		if (mStateManager != null) {
			mStateManager.onOrientationChanged(orientation);
		}
	}

	/**
	 * Rebuilds the dialogs through the same hook used when the language changes.
	 */
	public void reCreateDialogScreenResolution() {
		if (mDialogManager != null) {
			mDialogManager.onLanguageChanged();
		}
	}

	public void onSetRTL() {
		mStateManager.onSetRTL();
	}

	/**
	 * Handles picker and sub-activity results. Each request code has its own load path, and a path
	 * that loads files may queue several decodes.
	 */
	public void onActivityResult(int requestCode, int resultCode,
			final Intent data) {

		switch (requestCode) {
		// The multi-pick result converts each URI to a file path and silently skips URIs that have
		// none.
		case Constants.REQUEST_ADD_IMAGE: // pick multiple images

			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					ArrayList<Uri> uriList = bundle
							.getParcelableArrayList("selectedItems");
					if (uriList != null) {
						ArrayList<String> inputFiles = new ArrayList<String>();
						if (uriList.size() > 0) {
							for (int i = 0; i < uriList.size(); i++) {
								String path = Utils.getPath(
										mContext.getContext(), uriList.get(i));
								if (path != null) {
									inputFiles.add(path);
								}
							}
						}

						if (inputFiles != null) {

							// A single-thread pool submits one addLayer at a time, in the order
							// the files were picked.
							final ExecutorService executor = Executors
									.newFixedThreadPool(1);

							// Both thread managers stay locked while the batch is queued. A
							// watcher thread polls every 50 ms and releases them once the
							// executor's tasks have returned.
							OriginalThreadManager.lock();
							HistoryThreadManager.lock();

							for (int i = 0; i < inputFiles.size(); i++) {

								final String filePath = inputFiles.get(i);

								executor.execute(new Runnable() {
									@Override
									public void run() {
										addLayer(filePath, false);
									}
								});
							}

							executor.shutdown();
							new Thread() {
								@Override
								public void run() {
									while (!executor.isTerminated()) {
										try {
											Thread.sleep(50);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									OriginalThreadManager.release();
									HistoryThreadManager.release();
								}
							}.start();

						}
					}
				}
			}
			break;

		// A single-image pick loads mStoragePath as a background layer.
		case 1: // pick image for any mode

			if (resultCode == Activity.RESULT_OK) {

				addLayer(mStoragePath, false);

			}

			break;

		// Adds picked images as superimpose layers. Files that are not GIFs are queued one at a
		// time, each with a 360 or flat decode.
		case Constants.REQUEST_ADD_IMAGE_SUPERIMPOSE: // add Image in Decoration Mode
		{
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					ArrayList<Uri> uriList = bundle
							.getParcelableArrayList("selectedItems");
					if (uriList != null) {
						ArrayList<String> inputFiles = new ArrayList<String>();
						ArrayList<Uri> inputUri = new ArrayList<Uri>();
						if (uriList.size() > 0) {
							for (int i = 0; i < uriList.size(); i++) {
								String path = Utils.getPath(
										mContext.getContext(), uriList.get(i));
								if (path != null) {
									inputFiles.add(path);
									inputUri.add(uriList.get(i));
								}
							}
						}

						if (inputFiles != null && inputFiles.size() > 0) {

							String firstFilePath = inputFiles.get(0);
							// The extension is the text after the last dot and is compared without
							// case: "a.b.GIF" gives "GIF". Only the first picked file is checked.
							String[] tmp = firstFilePath.split("\\.");
							if(tmp[tmp.length - 1].equalsIgnoreCase("gif")
									&& mServiceId == 524288 && !isGifStickerAdded) {
								isGifStickerAdded = true;
								decodeBaseImage(inputFiles.get(0), inputUri.get(0));
								break;
							} else if(mServiceId == 524288 && isGifStickerAdded
									&& tmp[tmp.length - 1].equalsIgnoreCase("gif")) {
								Toast.makeText(mContext.getAppContext(), R.string.cant_add_any_more_animated_items, Toast.LENGTH_SHORT).show();

								if (requestCode == 5)
									mStateManager.setState(524288);

								break;
							}

							final ExecutorService executor = Executors.newFixedThreadPool(1);

							OriginalThreadManager.lock();
							HistoryThreadManager.lock();

							for (int i = 0; i < inputFiles.size(); i++) {

								final String filePath = inputFiles.get(i);
								final Uri fileUri = inputUri.get(i);

								// A file goes through the 360 path only if it is a 360 image, the
								// session is "decoration_360" and that session came with ARGB
								// data.
								boolean tempIs360 = Utils.is360Image(mContext.getAppContext(), filePath) && mServiceId == 524297 && mIsDecoration360Service;
								// Called once per file, but the dialog is built and shown only
								// once.
								makeProgressDialog();
								final boolean is360 = tempIs360;

								executor.execute(new Runnable() {
									@Override
									public void run() {
										if (is360) {
											addLayerSuperImpose360(filePath, false);
										} else {
											addLayerSuperImpose(filePath, fileUri, false);
										}
									}
								});
							}

							executor.shutdown();
							new Thread() {
								@Override
								public void run() {
									while (!executor.isTerminated()) {
										try {
											Thread.sleep(50);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									OriginalThreadManager.release();
									HistoryThreadManager.release();
								}
							}.start();
						} else {

							// When no picked URI yields a path, the toast and the next state
							// depend on the service and the current state.
							if (mServiceId == 524288
									|| mStateManager.getState() == 524289) {
								Toast.makeText(
										mContext.getAppContext(),
										com.sec.android.mimage.spe.util.Utils.getString(mContext.getContext(),R.string.cant_open_file_file_type_not_supported),
										Toast.LENGTH_LONG).show();
								mStateManager.setState(524288);
							} else if (mStateManager.getState() == 524288) {
								Toast.makeText(mContext.getAppContext(),
										R.string.no_content_to_save,
										Toast.LENGTH_LONG).show();
								mStateManager.doCancel();
							}
						}
					}
				}
			} else {
				// A cancelled pick puts the state manager back to 524288 and clears its loading
				// flag.
				mStateManager.setState(524288);
                mStateManager.setImageLoadingFalse();
			}
			break;
		}

		// Replaces the only image in a launcher session with the newly picked one, or closes the
		// activity if the pick was cancelled.
		case Constants.REQUEST_ADD_IMAGE_AFTER_BACK: // pick image for any mode when activity is running from
				// launcher.

			if (resultCode == Activity.RESULT_OK) {

				// If the current layer holds the newest id, the counter steps back so the new
				// image reuses it: with layerCounter 3 and mCurrLayer 2 the counter becomes 2, and
				// the replacement gets id 2.
				if (mCurrLayer == layerCounter - 1) {
					layerCounter--;
				}
				deleteLayer(mCurrLayer);

				// The picker result is converted into a normal edit intent, loaded, and kept as
				// mIntent for later checks such as onNewIntent.
				processInput(Utils.convertIntentFromLauncher(data));
				mIntent = Utils.convertIntentFromLauncher(data);
			} else {
				((Activity) (mContext.getContext())).finish();
			}

			break;
		case Constants.REQUEST_WATER_MARK_EDIT_STRING:
			if (resultCode == Activity.RESULT_OK) {
				// The new watermark text comes back in the "newString" extra.
				Bundle extras = data.getExtras();
				String inputtext = extras.getString("newString");

                mStateManager.updateTextForWaterMark(inputtext);
			}

			break;

		case Constants.REQUEST_STICKER_MANAGER: {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// A result that only changed the font style leaves the superimpose state
					// alone. Otherwise OK or cancel reinitialises it with true or false.
					boolean changeFontType = data.getBooleanExtra("changeFontStyle", false);
					if(changeFontType){
						break;
					}
				}
				mStateManager.setStateToSuperImposeAndInit(true);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				mStateManager.setStateToSuperImposeAndInit(false);
			}
		}
		break;
		}
	}

	/**
	 * Only a "decoration" session with no animated sticker yet may decode a GIF resource. The flag
	 * is set before the thread starts, so a second call in the meantime shows the toast.
	 */
	public void decodeBaseImage(Resources res, int resID) {
		if(mServiceId == 524288 && !isGifStickerAdded) {
			isGifStickerAdded = true;
			new JobThread(res, resID, 512*1440, true).start();
		} else if(isGifStickerAdded) {
			Toast.makeText(mContext.getAppContext(), R.string.cant_add_any_more_animated_items, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Checks no sticker flag; the caller in onActivityResult has already set it. The size limit is
	 * 512 * 1440 = 737,280 pixels.
	 */
	public void decodeBaseImage(String filePath, Uri uri) {
		if(filePath != null) {
			new JobThread(filePath, uri, 512 * 1440, true).start();
		}
	}

	public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
		if(mStateManager != null)
			mStateManager.onMultiWindowModeChanged(isInMultiWindowMode);
	}

	public void resetDrawingSpenView(){
		mStateManager.resetSettingView();
	}

	public void onRequestPermissionsResult(int requestCode, String permissions[],
											int[] grantResults) {
		if(mStateManager != null)
			mStateManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Sets the service id and passes it on, the same way processInput does, but loads no image.
	 * Service names other than "decoration" and "decoration_360" leave the id unchanged.
	 */
	public void processServiceIdFromIntent() {
		Intent intent = mIntent;
		if (intent != null && intent.getExtras() != null) {
			String service = intent.getStringExtra("service");
			if (service != null) {
				switch (service) {
				case "decoration":
					mServiceId = 524288;
					mStateManager.setService(mServiceId);
					mActionBarManager.setServiceId(mServiceId);
					mBasicUI.setService(mServiceId);
					break;
				case "decoration_360":
					mServiceId = 524297;
					mStateManager.setService(mServiceId);
					mActionBarManager.setServiceId(mServiceId);
					mBasicUI.setService(mServiceId);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Reads the collage temp JPEG from CollageConstants.FILE_DIRECTORY, limited to 737,280 pixels.
	 */
	public Bitmap getSuperImposeBmp() {
		String path = CollageConstants.FILE_DIRECTORY + File.separator + ".collage_temp.jpg";
		int max = 512 * 1440;
		return decode(path, max);
	}

	/**
	 * Returns null if the path is null or the file cannot be opened. Otherwise the image is
	 * decoded in two passes limited by maxSize.
	 */
	public Bitmap decode(String mFilePath, int maxSize) {
		if (mFilePath == null)
			return null;

		InputStream is = null;
		try {
			is = new FileInputStream(mFilePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (is == null)
			return null;

		// read the bounds only
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size. The stream is then closed, so the second pass
		// decodes again from the path.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, options);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		float scale = Utils.getResizeRatio(options.outWidth * options.outHeight, maxSize);
		int width = Math.round(options.outWidth / scale);
		int height = Math.round(options.outHeight / scale);

		boolean useQuram = false;
		Bitmap bmp;
		if (!useQuram) {
			options.inJustDecodeBounds = false;
			// Utils.getSampleSize turns the pixel count and the limit into a power-of-two
			// reduction that BitmapFactory applies while decoding.
			options.inSampleSize = Utils.getSampleSize(options.outWidth * options.outHeight, maxSize);
			bmp = BitmapFactory.decodeFile(mFilePath, options);
			return bmp;
		}

		int rotation = ExifInterface.ORIENTATION_NORMAL;
		try {
			rotation = new ExifInterface(mFilePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			e.printStackTrace();
		}

		QrBitmapFactory.Options qOp = new QrBitmapFactory.Options();
		qOp.inPreferredConfig = 7;
		bmp = null;
		try {
			FileInputStream fis = new FileInputStream(mFilePath);
			bmp = QrBitmapFactory.decodeStream(new FileInputStream(mFilePath), width, height, qOp);
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (bmp == null)
			return null;

		// apply the EXIF orientation
		if (rotation != ExifInterface.ORIENTATION_NORMAL && (rotation == ExifInterface.ORIENTATION_ROTATE_90 || rotation == ExifInterface.ORIENTATION_ROTATE_180 || rotation == ExifInterface.ORIENTATION_ROTATE_270)) {
			Bitmap toRecycle = bmp;
			Matrix matrix = new Matrix();
			if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
				matrix.postRotate(90.0f);
			} else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
				matrix.postRotate(180.0f);
			} else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
				matrix.postRotate(270.0f);
			}
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			toRecycle.recycle();
		}
		return bmp;
	}

	/**
	 * Worker that turns a GIF file, a GIF raw resource or a still image into frame and delay
	 * lists, then adds them as one animated superimpose layer.
	 */
	private class JobThread extends Thread{

		Resources res;
		int resID;
		int maxsize;
		boolean isPreview;
		ArrayList<Bitmap> gifBitmapList;
		ArrayList<Integer> gifTimeList;
		String filepath;
		Uri mUri;

		/**
		 * File source. The lists start empty and are filled in run.
		 */
		JobThread(String filepath, Uri uri, int maxsize, boolean isPreview) {
			this.filepath = filepath;
			this.mUri = uri;
			this.maxsize = maxsize;
			this.isPreview = isPreview;
			this.gifBitmapList = new ArrayList<>();
			this.gifTimeList = new ArrayList<>();
		}

		JobThread(Resources res, int resID, int maxsize, boolean isPreview) {
			this.res = res;
			this.resID = resID;
			this.maxsize = maxsize;
			this.isPreview = isPreview;
			this.gifBitmapList = new ArrayList<>();
			this.gifTimeList = new ArrayList<>();
		}

		/**
		 * The file path is chosen when filepath is set, and the resource path otherwise. Progress
		 * is shown and hidden on the UI thread, while decoding runs on this thread.
		 */
		public void run() {

			if(filepath != null) {

				String[] tmp = filepath.split("\\.");
				if(tmp[tmp.length - 1].equalsIgnoreCase("gif")) {

					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mStateManager.showProgress();
						}
					});



					QuramAGIFDecoder agifDec = new QuramAGIFDecoder(filepath);

					int width = agifDec.getWidth();
					int height = agifDec.getHeight();

					// A GIF that reports zero width, zero height or no frames counts as
					// undecodable.
					if (width == 0 || height == 0 || agifDec.getNumOfFrame() <= 0) {

						// Retries through the content URI only for files in a cloud folder. Any
						// other failure goes straight to the second check.
						if (mUri != null) {
							if(Utils.isCloudFolder(filepath)) {
								agifDec = new QuramAGIFDecoder(mContext.getContext(), mUri, 120);
							}
						}
						width = agifDec.getWidth();
						height = agifDec.getHeight();

						if (width == 0 || height == 0 || agifDec.getNumOfFrame() <= 0) {

							mContext.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Clearing the flag on failure lets the user try another
									// animated sticker.
									isGifStickerAdded = false;
									Toast.makeText(mContext.getContext(), com.sec.android.mimage.spe.util.Utils.getString(
											mContext.getContext(),
											R.string.unsupported_files),
											Toast.LENGTH_LONG).show();
									hideProgress();
								}
							});
							return;
						}
					}

					Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

					int num = agifDec.getNumOfFrame();

					// Stops after 100 frames, even when the file has more.
					for (int i = 0; i < num && i < 100; i++) {
						agifDec.decodeFrame(bmp);

						Bitmap TargetBmp = Bitmap.createBitmap(bmp);
						Bitmap TempBmp;

						int newWidth, newHeight;

						// Frames over 518,400 pixels are scaled to about that area, keeping the
						// aspect ratio. For 1920x1080 the ratio is 1.7778, the width is
						// sqrt(518400 * 1.7778) = 960 and the height is 960 / 1.7778 = 540. A
						// 640x480 frame (307,200 pixels) stays as it is.
						if (width * height < 518400) {
							newWidth = width;
							newHeight = height;
						} else {
							newWidth = (int) Math.sqrt(518400 * ((float) width / (float) height));
							newHeight = (int) ((int) newWidth / ((float) width / (float) height));
						}

						TempBmp = Bitmap.createScaledBitmap(TargetBmp, newWidth, newHeight, true);
						TargetBmp.recycle();

						gifBitmapList.add(TempBmp);
						gifTimeList.add(agifDec.getDelay());
					}

					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideProgress();
						}
					});
				} else {
					// A still image becomes a one-frame list with a 3000 ms delay.
					Bitmap bmp = decode(filepath, maxsize);
					gifBitmapList.add(bmp);
					gifTimeList.add(3000);
				}
			} else {
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showProgress();
					}
				});

				// Resource GIFs follow the same frame loop as files but have no URI retry, and
				// they close the raw stream themselves.
				InputStream is = res.openRawResource(resID);

				QuramAGIFDecoder agifDec = new QuramAGIFDecoder(is);

				int width = agifDec.getWidth();
				int height = agifDec.getHeight();
				int num = agifDec.getNumOfFrame();

				if (width == 0 || height == 0 || agifDec.getNumOfFrame() <= 0) {

					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							isGifStickerAdded = false;
							Toast.makeText(mContext.getContext(), com.sec.android.mimage.spe.util.Utils.getString(
									mContext.getContext(),
									R.string.unsupported_files),
									Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});

					return;
				}

				Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

				for (int i = 0; i < num && i < 100; i++) {

					agifDec.decodeFrame(bmp);

					Bitmap TargetBmp = Bitmap.createBitmap(bmp);
					Bitmap TempBmp;

					int newWidth, newHeight;

					if(width*height < 518400) {
						newWidth = width;
						newHeight = height;
					} else {
						newWidth = (int)Math.sqrt(518400*((float)width/(float)height));
						newHeight = (int)((int)newWidth/((float)width/(float)height));
					}

					TempBmp = Bitmap.createScaledBitmap(TargetBmp, newWidth, newHeight, true);
					TargetBmp.recycle();

					gifBitmapList.add(TempBmp);

					int timeDealy = agifDec.getDelay();
					// Resource frame delays below 100 ms are raised to 100 ms; file GIF delays are
					// used as reported.
					if(timeDealy < 100) {
						timeDealy = 100;
					}
					gifTimeList.add(timeDealy);
				}

				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgress();
					}
				});

				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// Reached on every success path. The LayerData gets the first frame, so the list must
			// hold at least one bitmap.
			addLayerSuperImpose(gifBitmapList, gifTimeList);
		}
	}

	public boolean isDecoration360Service() {
		return mIsDecoration360Service;
	}

	/**
	 * Loads whatever the intent names. An intent with no extras ends the session through
	 * invalidInput(0).
	 */
	private void processInput(Intent intent) {
		if (intent != null && intent.getExtras() != null) {

			mIsDecoration360Service = false;
			String service = intent.getStringExtra("service");
			String inputPath = intent.getStringExtra("filepath");
			if (service != null) {

				// A "decoration" service needs "filepath". It hides the preview, passes the
				// service id on and loads the base image as a normal layer.
				if (inputPath != null && service.equals("decoration")) {

					mServiceId = 524288;
					mPreviewView.setVisible(false);
					mStateManager.setService(mServiceId);
					mActionBarManager.setServiceId(mServiceId);
					mBasicUI.setService(mServiceId);
					addLayer(inputPath);
					((PhotoRetouching)( mContext.getContext())).isServiceActive = true;
				} else if (service.equals("decoration_360")) {

					mServiceId = 524297;
					mPreviewView.setVisible(false);
					mStateManager.setService(mServiceId);
					mActionBarManager.setServiceId(mServiceId);
					mBasicUI.setService(mServiceId);

					Log.d("jdoe","processInput");
					// A "decoration_360" intent without "argb_path" loads "filepath" if given.
					// With "argb_path" it uses the ARGB data instead and marks the 360 service.
					if (!intent.hasExtra("argb_path")) {
						if (inputPath != null) addLayer(inputPath);
					} else {
						mIsDecoration360Service = true;
						addDummyLayer(intent);
						Constants.isApplyDummy = true;
					}
					((PhotoRetouching)( mContext.getContext())).isServiceActive = true;
				}
			} else { // normal case

				((PhotoRetouching)( mContext.getContext())).isServiceActive = false;
				// Normal session. Only SEND and EDIT actions add files; any other action leaves
				// the list empty, so the loop below queues nothing.
				ArrayList<String> inputFiles = new ArrayList<String>();
				Bundle extras = intent.getExtras();
				final String action = intent.getAction();

				if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_EDIT.equals(action)) {

					if (Intent.ACTION_SEND.equals(action)) {

						// SEND needs an EXTRA_STREAM URI. Content URIs are resolved through
						// Utils.getPath, other schemes use the URI path, and a missing URI or path
						// ends the session.
						if (!extras.containsKey(Intent.EXTRA_STREAM)) {
							invalidInput(0);
							return;
						}
						Uri uri = (Uri) extras
								.getParcelable(Intent.EXTRA_STREAM);
						if (uri == null) {
							invalidInput(0);
							return;
						}

						if (uri.getScheme().equals("content")) {
							String path = Utils.getPath(
									mContext.getAppContext(), uri);
							if (path == null) {
								invalidInput(0);
								return;
							}
							inputFiles.add(path);
						} else {
							inputFiles.add(uri.getPath());
						}

					} else if (extras.getInt("selectedCount") > 0) {

						// A multi-select EDIT takes each URI from "selectedItems". Any null URI,
						// unresolved path or missing file ends the whole load.
						ArrayList<Uri> uriList = extras
								.getParcelableArrayList("selectedItems");
						if (uriList != null) {
							for (int i = 0; i < uriList.size(); i++) {

								Uri uri = uriList.get(i);

								if (uri == null) {
									invalidInput(0);
									return;
								}

								String path;
								if (uri.getScheme().equals("content")) {

									path = Utils.getPath(
											mContext.getAppContext(), uri);
								} else {
									path = uri.getPath();
								}

								if (path == null) {
									invalidInput(0);
									return;
								}
								File file = new File(path);
								if (!file.exists()) {

									invalidInput(0);
									return;
								}

								inputFiles.add(path);
							}
						}
					} else {

						// A single EDIT uses the intent data. On failure it sets
						// Utils.sIsClearTaskNeeded before ending the session.
						final Uri uri = intent.getData();

						String path;

						if (uri.getScheme().equals("content")) {

							path = Utils.getPath(mContext.getAppContext(), uri);

						} else {
							path = uri.getPath();
						}
						if (path == null) {
							Utils.sIsClearTaskNeeded = true;
							invalidInput(0);
							return;
						}

						File file = new File(path);
						if (!file.exists()) {
							Utils.sIsClearTaskNeeded = true;
							invalidInput(0);
							return;
						}
						inputFiles.add(path);

					}
				}

				// Only the first file's EXIF orientation is kept. A read error is printed and
				// leaves the old value.
				try {
					if (inputFiles != null && inputFiles.size() > 0) {
						ExifInterface exif = new ExifInterface(
								inputFiles.get(0));
						mRotation = exif
								.getAttribute(ExifInterface.TAG_ORIENTATION);
					}

				} catch (IOException e) {
					e.printStackTrace();
				}

				if (inputFiles != null) {

					// Two threads decode at once, and ids are assigned in the decode callback, so
					// layer ids follow the order in which decodes finish, not list order.
					final ExecutorService executor = Executors.newFixedThreadPool(2);

					OriginalThreadManager.lock();
					HistoryThreadManager.lock();

					for (int i = 0; i < inputFiles.size(); i++) {

						final String filePath = inputFiles.get(i);

						executor.execute(new Runnable() {
							@Override
							public void run() {
								addLayer(filePath, false);
							}
						});
					}

					executor.shutdown();
					// After the executor's tasks have returned and the locks are released, the
					// state checks and preview-size update run if at least one layer was added.
					new Thread() {
						@Override
						public void run() {
							while (!executor.isTerminated()) {
								try {
									Thread.sleep(50);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							OriginalThreadManager.release();
							HistoryThreadManager.release();

							if(getNumLayers() > 0 && mStateManager != null) {

								checkValidStates();
								ImageData data = getImageData();
								if(data != null)
									mStateManager.onPreviewUpdate(data.getPreviewWidth(), data.getPreviewHeight());
							}
						}
					}.start();
				}
			}
		} else {
			invalidInput(0);
		}
	}

	/**
	 * Sets mExitApp before anything else, then shows the toast and finishes on the UI thread. Code
	 * 1 means "too small", and every other code means "not supported".
	 */
	private void invalidInput(final int code) {
		mExitApp = true;

		if (mContext == null || mContext.getAppContext() == null) return;

		((Activity) (mContext.getAppContext())).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Checked again, because cleanUp may have run before the posted runnable.
				if (mContext == null || mContext.getAppContext() == null) return;

				if (code == 1)
					Toast.makeText(mContext.getAppContext(),
							R.string.cant_edit_image_image_too_small,
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(mContext.getAppContext(),
							R.string.this_file_type_is_not_supported,
							Toast.LENGTH_SHORT).show();
				mContext.finish();
			}
		});
	}

	/**
	 * Post-increment under the object's monitor: the first id is 0, and callers on different
	 * threads never get the same value.
	 */
	public synchronized int getNextLayerId() {
		return layerCounter++;
	}

	/**
	 * A long press on a layer offers to delete it. This is skipped for view 268435460, in state
	 * 524288 and for ids with no layer.
	 */
	@Override
	public void onLongClick(final GLBaseView view) {

		if (view.getId() == 268435460)
			return;
		else if (mStateManager.getState() == 524288)
			return;
		else {
			LayerData layerData = mLayers.get(view.getId());
			if (layerData == null)
				return;

			// The dialog shows the layer's 1-based position from getLayerNum and its thumbnail.
			mDialogManager.showDeleteLayer(getLayerNum(view.getId()),
					layerData.getImageData().getThumbnail(),
					new DialogManager.DialogListener() {

						@Override
						public void onOther(Object obj) {
						}

						@Override
						public void onOk() {
							deleteLayer(view.getId());

						}

						@Override
						public void onCancel() {
						}
					});

		}

	}

	/**
	 * An unknown id does nothing. Removing the current layer makes the lowest remaining id
	 * current, or -1 if none are left.
	 */
	private void deleteLayer(int id) {
		if (mLayers.get(id) == null)
			return;

		mLayers.remove(id);
		mPreviewView.removeLayer(id);

		if (mLayers.size() > 0 && mCurrLayer == id) {
			mCurrLayer = mLayers.valueAt(0).getLayerId();
			mPreviewView.setLayer(mCurrLayer);
			updateMenuUndoRedo();
			mStateManager.setState(AppState.STATE_IDLE);

		} else if (mCurrLayer == id) {
			mCurrLayer = -1;
			mStateManager.setState(AppState.STATE_IDLE);
		}

		if (mLayerListener != null) {
			mLayerListener.onLayerRemoved(id);
			updateActionBar();
		}

		// The layer's undo history is dropped and a redraw is requested after the selection has
		// changed.
		mHistoryManager.removeHistory(id);
		mContext.requestRender();
	}

	/**
	 * Removes a superimpose layer from the map and the preview only. The current layer, the
	 * listener and the history stay as they are.
	 */
	public void deleteSuperImposeLayer(int id) {
		if (mLayers.get(id) == null)
			return;

		mLayers.remove(id);
		mPreviewView.removeLayer(id);
	}

	/**
	 * 1-based position in ascending id order, or 0 if absent. With ids {0, 2, 5}, id 5 gives 3.
	 */
	private int getLayerNum(int id) {
		int len = mLayers.size();
		for (int i = 0; i < len; i++) {
			if (id == mLayers.valueAt(i).getLayerId()) {
				return i + 1;
			}
		}
		return 0;
	}

	/**
	 * Returns false only when back should fall through to the activity. The checks run in order,
	 * and the first match wins.
	 */
	public boolean onBackPressed(boolean isFromExecutor) {

		int state = mStateManager.getState();
		// An open guided-tour bubble takes the first back press and is only hidden.
		if(((Activity) (mContext.getAppContext())).findViewById(R.id.guided_tour_bubble).getVisibility() == View.VISIBLE) {
			((Activity) (mContext.getAppContext())).findViewById(R.id.guided_tour_bubble).setVisibility(View.GONE);
		} else if (state == AppState.STATE_IDLE && mStateManager.historyLayout != null && mStateManager.historyLayout.getVisibility() == View.VISIBLE){
            mStateManager.hideCardView();
        	showMainButton(true);

		} else if (mLayers.size() == 0 && state == AppState.STATE_IDLE) {
			// With no layers in the idle state there is nothing to close.
			return false;
		} else if (mStateManager.getMainState() == 524288) {
			mStateManager.doDone(false);
		} else if (mStateManager.getState() == AppState.STATE_DRAWING) {
			mStateManager.onBackPressed();
		} else if (state == 524288
				|| state == AppState.STATE_IDLE) {

			// A single unedited image: a launcher session reopens the picker (REQUEST_ADD_IMAGE_AFTER_BACK), and
			// otherwise back is not consumed.
			if (mLayers.size() == 1 && getImageData() != null && !getImageData().isEdited()) {

				if (isLauncher && !isFromExecutor && !Utils.isFistTimeFromGalaxyApps) {
					pickGalleryImage(1, Constants.REQUEST_ADD_IMAGE_AFTER_BACK);
				} else {
					return false;
				}
			} else {

				// Unsaved edits on the current layer open dialog 10. Discard either reopens the
				// picker (launcher) or finishes, Save saves only with permission and enough
				// storage, and Cancel only logs.
				if (mHistoryManager.hasUndoHistory(mCurrLayer)
						&& !mHistoryManager.isSaved(mCurrLayer)) {
					mDialogManager.show(10,
							new DialogManager.DialogListener() {

								@Override
								public void onOther(Object obj) {
                                    Utils.insertEventSALog(Constants.SCREEN_MAIN, Constants.FEATURE_DISCARD_DIALOG, "Discard");
									if (isLauncher && !isFromExecutor && !Utils.isFistTimeFromGalaxyApps) {
										pickGalleryImage(1, Constants.REQUEST_ADD_IMAGE_AFTER_BACK);
									} else {
										((Activity) (mContext.getContext())).finish();
									}
								}

								@Override
								public void onOk() {

                                    Utils.insertEventSALog(Constants.SCREEN_MAIN, Constants.FEATURE_SAVE_DIALOG, "Save");

                                    boolean granted = ((PhotoRetouching)mContext.getAppContext()).launchPermissionForSaveShare();
                                    if(granted && !MemoryStatus.checkLowExternalMemoryForSave(mContext.getAppContext())) {
                                        mHistoryManager.saved(getCurrLayer());
                                        ImageData mImageData = getImageData();
                                        String privFolder = mImageData.getPrivateSaveFolder();
                                        mStateManager.saveFile(mImageData.isFromPersonalPage(), privFolder, true);
                                    }
								}

								@Override
								public void onCancel() {
                                    Utils.insertEventSALog(Constants.SCREEN_MAIN, Constants.FEATURE_CANCEL_DIALOG, "Cancel");
								}
							});
				} else {
					// With nothing unsaved, the save path is shared to the gallery before the
					// activity finishes.
					mStateManager.shareToGallery(mStateManager.getSavePath());
					((Activity) (mContext.getContext())).finish();
				}

			}

		} else {
			mStateManager.doDone(false);
		}
		return true;
	}

	public void setMenu(Menu menu) {

		mMenu = menu;
		mActionBarManager.setMenu(menu);
	}

	/**
	 * Null when no layer is current or the current id has no layer.
	 */
	public ImageData getImageData() {
		LayerData ldata = mLayers.get(mCurrLayer);
		return ldata != null ? ldata.getImageData() : null;
	}

	public int getCurrLayer() {
		return mCurrLayer;
	}

	public ImageData getImageData(int i) {
		LayerData layerData = mLayers.get(i);
        return layerData == null ? null : layerData.getImageData();
	}

	public LayerData getLayerData(int id) {
		return mLayers.get(id);
	}

	/**
	 * Handles a new image sent to the running activity. A normal session may offer to save first,
	 * while a service session closes itself and then restarts with the new intent.
	 */
	public void onNewIntent(final Context context, final Intent intent) {

		if (mIntent.getStringExtra("service") == null) {

			boolean isSave;
			// A save prompt is needed only if the current layer has undo or redo history that is
			// not already saved.
			isSave = mHistoryManager.hasRedoHistory(mCurrLayer)
					|| mHistoryManager.hasUndoHistory(mCurrLayer);

			if (isSave)
				isSave = !mHistoryManager.isSaved(mCurrLayer);

			if (getImageData() != null)
				getImageData().resetOriginal();
			if (isSave) {
				if (mStateManager.getState() == 524288) {
					((Activity) mContext.getContext()).finishActivity(5);
				}
				mDialogManager.dismiss();
				mDialogManager.show(11,
						new DialogManager.DialogListener() {

							@Override
							public void onOther(Object obj) {

                                if (mStateManager.isHistoryViewShowing()) {
                                    mStateManager.hideCardView();
                                }

								if (mStateManager.getMainState() == 524288) {
									mStateManager.hideAllSuperImposeDialogs();
									mStateManager.clearSuperImpose();
								}

								if(mStateManager.getState() == AppState.STATE_DRAWING)
									mStateManager.reLoadPenSettingView();

								// The flag stays set only while the old layer is deleted. The
								// counter is then reset, so the new image starts again at id 0.
								Utils.isNewInstance = true;
								deleteLayer(mCurrLayer);
								Utils.isNewInstance = false;
								layerCounter = 0;
								processInput(intent);
								mIntent = intent;
								Utils.isIntentFromGallery = Utils.isNewIntentFromGallery;
								Utils.parentTaskId = Utils.newInstanceTaskId;
							}

							@Override
							public void onOk() {

								Utils.isIntentFromGallery = false;
								if (mStateManager.getMainState() == 524288) {
									mStateManager.hideAllSuperImposeDialogs();
								}
								if (mStateManager.isHistoryViewShowing()) {
									mStateManager.hideCardView();
								}
								mStateManager.doActionSave(false);
								// Reloading is queued as a job on OriginalThreadManager after the
								// save request and is then posted to the UI thread, unless the
								// activity is exiting by then.
								OriginalThreadManager.addJob(new Runnable() {
									@Override
									public void run() {

										if(mContext != null && !isExiting())
											mContext.runOnUiThread(new Runnable() {
												@Override
												public void run() {

													if (mStateManager.getState() == 524288) {
														mStateManager.clearSuperImpose();
													}

													if(mStateManager.getState() == AppState.STATE_DRAWING)
														mStateManager.reLoadPenSettingView();

													Utils.isNewInstance = true;
													deleteLayer(mCurrLayer);
													Utils.isNewInstance = false;
													layerCounter = 0;
													processInput(intent);
													mIntent = intent;
													Utils.isIntentFromGallery = Utils.isNewIntentFromGallery;
													Utils.parentTaskId = Utils.newInstanceTaskId;
												}
											});

									}
								}, null);

							}

							@Override
							public void onCancel() {
								// Cancelling a request that targets a service clears the service
								// flag and brings the requesting task to the front.
								if (intent.getStringExtra("service") != null) {
									((PhotoRetouching) (mContext.getAppContext())).isServiceActive = false;
									((PhotoRetouching) (mContext.getAppContext())).moveToFront(Utils.newInstanceTaskId);
								}
							}

						});
			} else {

				if (mStateManager.getMainState() == 524288) {
					mStateManager.hideAllSuperImposeDialogs();
					mStateManager.clearSuperImpose();
					((Activity) mContext.getContext()).finishActivity(5);
				}

				if(mStateManager.getState() == AppState.STATE_DRAWING)
					mStateManager.reLoadPenSettingView();

				Utils.isNewInstance = true;
				deleteLayer(mCurrLayer);
				Utils.isNewInstance = false;
				layerCounter = 0;
				processInput(intent);
				mIntent = intent;
				Utils.isIntentFromGallery = Utils.isNewIntentFromGallery;
				Utils.parentTaskId = Utils.newInstanceTaskId;
				if (((Activity) mContext.getAppContext()).isInMultiWindowMode()){
					Toast.makeText(mContext.getAppContext(),
							mContext.getAppContext().getString(R.string.image_opened_in_photo_editor), Toast.LENGTH_LONG).show();
				}
			}
		} else {

			// In a service session, both choices end the current edit (done or cancel), and the
			// new intent is left in mPendingRunnable for the activity to start.
			mDialogManager.show(11, new DialogManager.DialogListener() {

				@Override
				public void onOther(Object obj) {

					Utils.parentTaskId = Utils.newInstanceTaskId;
					if (mStateManager.getMainState() == 524288) {
						mStateManager.hideAllSuperImposeDialogs();
					}
					if (mStateManager.getMainState() == AppState.STATE_DRAWING) {
						mStateManager.doCancel();
					}
					mStateManager.doCancel();
					mPendingRunnable = new Runnable() {
						@Override
						public void run() {
							((PhotoRetouching) (context)).startActivity(intent);
						}
					};
				}

				@Override
				public void onOk() {

					Utils.parentTaskId = Utils.newInstanceTaskId;
					if (mStateManager.getMainState() == 524288) {
						mStateManager.hideAllSuperImposeDialogs();
					}
					if (mStateManager.getMainState() == AppState.STATE_DRAWING) {
						mStateManager.doDone(true);
					}

					mStateManager.doDone(true);
					mPendingRunnable = new Runnable() {
						@Override
						public void run() {
							((PhotoRetouching) (context)).startActivity(intent);
						}
					};
				}

				@Override
				public void onCancel() {

				}

			});
		}

	}

	public Runnable getPendingRunnable() {
		return mPendingRunnable;
	}

	public void showProgress() {
		if(mStateManager != null)
			mStateManager.showProgress();
	}

	public void hideProgress() {
		if(mStateManager != null)
			mStateManager.hideProgress();
	}

	/**
	 * Posted to the UI handler, so it reflects the history at the moment it runs. Save starts out
	 * enabled when undo exists and is then adjusted by the branches below.
	 */
	public void updateMenuUndoRedo() {

		mContext.post(new Runnable() {
			@Override
			public void run() {

				if (mHistoryManager != null) {

					mActionBarManager.enableUndo(mHistoryManager
							.hasUndoHistory(mCurrLayer));
					mActionBarManager.enableRedo(mHistoryManager
							.hasRedoHistory(mCurrLayer));
					mActionBarManager.enableSave(mHistoryManager
							.hasUndoHistory(mCurrLayer));

					// No history: save stays visible but disabled. Saved: share is hidden and save
					// disabled. Otherwise save stays as set above and share is hidden.
					if (!mHistoryManager.hasUndoHistory(mCurrLayer)
							&& !mHistoryManager.hasRedoHistory(mCurrLayer)) {

						mActionBarManager.setSaveVisibility(View.VISIBLE);
						mActionBarManager.enableSave(false);
					} else if (mHistoryManager.isSaved(mCurrLayer)) {
						mActionBarManager.setShareViaVisibility(View.GONE);
						mActionBarManager.enableSave(false);
						mActionBarManager.setSaveVisibility(View.VISIBLE);
					} else {
						mActionBarManager.setSaveVisibility(View.VISIBLE);
						mActionBarManager.setShareViaVisibility(View.GONE);
					}

				}
			}
		});
	}

	/**
	 * Posted; passes the current state and layer count to the action bar.
	 */
	public void updateActionBar() {
		mContext.post(new Runnable() {
			@Override
			public void run() {

				mActionBarManager.update(mStateManager.getState(),
						mLayers.size());
			}
		});

	}

	public void clearSelectionBorder() {
		mPreviewView.clearSelectionBorder();
	}

	/**
	 * A tap on the preview toggles the menu only while idle and not animating. The menu can be
	 * shown again only if a layer exists.
	 */
	public void onPreviewClick() {

		if (mStateManager.getState() != AppState.STATE_IDLE)
			return;

		if (mStateManager.isBototmBarAnimating())
			return;

		if (mMenuShown) {
			hideMenu();
			if(Utils.is3DStickerLabSupported())
				((PhotoRetouching) mContext.getAppContext()).hidePopup();
		} else if (mLayers.size() > 0) {
			showMenu();
		}
	}

	/**
	 * Does nothing while the history card view is showing, and mMenuShown then keeps its old
	 * value.
	 */
	public void showMenu() {
		if(!mStateManager.isHistoryViewShowing()) {
			mMenuShown = true;
			mActionBarManager.show();
			mStateManager.showMainLayout();
		}
	}

	public boolean isBototmBarAnimating() {
		return mStateManager != null ? mStateManager.isBototmBarAnimating()
				: false;
	}

	public boolean isMenuShown() {
		return mMenuShown;
	}

	public void hideMenu() {
		mActionBarManager.hide();
		mMenuShown = false;
		mStateManager.hideMainlayout();
	}

	public void setResultAndExit() {
		setResultAndExit(false);
	}

	/**
	 * Runs after the decoration sub-buttons have hidden. It returns the sticker data and preview
	 * rect in the launching intent, brings the parent task to the front once, and finishes.
	 */
	public void setStickersDataAndExit(ArrayList<StickerInfo> stickersInfo, ArrayList<Integer> stickerFilesInfo, RectF previewRect) {
		mStateManager.hideSubbtnLayoutDecoration(new Runnable() {
			@Override
			public void run() {
				Activity mActivity = (Activity) (mContext.getAppContext());
				Intent intent = mActivity.getIntent();
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("stickersInfo", stickersInfo);
				bundle.putIntegerArrayList("stickerFilesInfo", stickerFilesInfo);
				bundle.putParcelable("previewRect", previewRect);
				intent.putExtras(bundle);
				mActivity.setResult(Activity.RESULT_OK, intent);
				((PhotoRetouching) (mContext.getContext())).isServiceActive = false;
				if (Utils.parentTaskId != -1) {
					((PhotoRetouching) (mContext.getAppContext())).moveToFront(Utils.parentTaskId);
					Utils.parentTaskId = -1;
				}
				mActivity.finish();
			}
		});
	}

	/**
	 * Returns without finishing when no image is loaded. An unedited or cancelled session finishes
	 * with no result set.
	 */
	public void setResultAndExit(boolean isCancel) {

		Activity mActivity = (Activity) (mContext.getAppContext());

		ImageData data = getImageData();

		// No image is loaded
		if (data == null)
			return;

		if (!data.isEdited() || isCancel) {

		} else {

			Intent intent = mActivity.getIntent();
			int previewWidth = data.getPreviewWidth();
			int previewHeight = data.getPreviewHeight();

			// Negative preview dimensions also return without finishing.
			if (previewWidth < 0 || previewHeight < 0)
				return;

			Bitmap bmp = Bitmap.createBitmap(data.getPreviewBuffer(),
					previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
			OutputStream outBitmap = null;

			try {
				outBitmap = new FileOutputStream(CollageConstants.PE_RESULT_PATH);
				// The preview buffer is written as JPEG at quality 80 to the result path, and that
				// path is returned in "output". If the file cannot be opened, the result is
				// RESULT_CANCELED.
				bmp.compress(Bitmap.CompressFormat.JPEG, 80, outBitmap);
				intent.putExtra("output", CollageConstants.PE_RESULT_PATH);
				mActivity.setResult(Activity.RESULT_OK, intent);

			} catch (FileNotFoundException e) {
				mActivity.setResult(Activity.RESULT_CANCELED, null);
				e.printStackTrace();
			} finally {
				if (outBitmap != null) {
					try {
						outBitmap.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		}
		((PhotoRetouching) (mContext.getContext())).isServiceActive = false;
		// The parent task id is used once and then reset to -1.
		if (Utils.parentTaskId != -1) {
			((PhotoRetouching) (mContext.getAppContext()))
					.moveToFront(Utils.parentTaskId);
			Utils.parentTaskId = -1;
		}
		mActivity.finish();

	}

	public void onStateClicked(View v) {
		mStateManager.onClick(v);
	}

	public boolean isExiting() {
		return mExitApp;
	}

	public boolean isImageLoaded() {

		return mIsImageLoaded;
	}

	/**
	 * Every branch that does not return early ends with the click sound.
	 */
	@Override
	public void onClick(GLBaseView view) {

		switch (view.getId()) {

		case 268435456:

			// A state with non-zero low eight bits is mid-operation: 524289 & 0xff = 1 takes this
			// branch, while 524288 & 0xff = 0 falls through. If Done is disabled, nothing further
			// happens.
			if ((mStateManager.getState() & 0xff) != 0) {

				if (mActionBarManager.isDoneEnabled()) {

					mDialogManager.show(2,
							new DialogManager.DialogListener() {

								@Override
								public void onOther(Object obj) {
									// A result of 1 from the dialog means cancel the operation,
									// then pick a new image.
									int res = (Integer) obj;
									if (res == 1) {
										mStateManager.doCancel();
										mStateManager.setState(AppState.STATE_IDLE);
										pickGalleryImage();
									}
								}

								@Override
								public void onOk() {
									mStateManager.doDone(false);
									mStateManager.setState(AppState.STATE_IDLE);
									pickGalleryImage();
								}

								@Override
								public void onCancel() {
								}
							});
				}
				break;
			}

			// In state 524288 the picker opens only after dialog 4 is confirmed.
			if (mStateManager.getState() == 524288) {
				mDialogManager.show(4,
						new DialogManager.DialogListener() {

							@Override
							public void onOther(Object obj) {
							}

							@Override
							public void onOk() {
								pickGalleryImage();
							}

							@Override
							public void onCancel() {
							}
						});
			} else {
				pickGalleryImage();
			}
			break;
		case 268435460:
			// View 268435460 does something only when there are at least two layers; otherwise it
			// returns before the click sound.
			if (mLayers.size() > 1) {
				mStateManager.onSuperImposeClick(mLayers);
			} else {
				return;
			}
			break;

		default: // layer
		{

			if (mStateManager.getState() == 524288) {
				mDialogManager.show(4,
						new DialogManager.DialogListener() {

							@Override
							public void onOther(Object obj) {
							}

							@Override
							public void onOk() {
								// Clearing mCurrLayer makes the clicked id differ from the current
								// one, so layerClicked takes its switch branch.
								mCurrLayer = -1;
								layerClicked(view.getId());
							}

							@Override
							public void onCancel() {
							}
						});
			} else {

				layerClicked(view.getId());
			}
		}
			break;

		}

		mContext.clickSound();
	}

	// Click Menu Item in Action bar
	public void onMenuClick(int id) {
		mStateManager.onMenuClicked(id);
	}

	public void showPreviousText(boolean value) {
		mStateManager.showPrevious(value);
	}

	public void updateLayerIcon(Bitmap bmp, int id) {
	}

	/**
	 * Switches the current layer when the id differs or the state is 524288. A pending operation
	 * is first resolved through dialog 2, as in onClick.
	 */
	private void layerClicked(final int layerId) {

		if (layerId != mCurrLayer
				|| mStateManager.getState() == 524288) {

			if ((mStateManager.getState() & 0xff) != 0) {

				if (mActionBarManager.isDoneEnabled()) {

					mDialogManager.show(2,
							new DialogManager.DialogListener() {

								@Override
								public void onOther(Object obj) {
									int res = (Integer) obj;
									if (res == 1) {
										mStateManager.doCancel();

										if (mLayers.get(layerId) != null) {
											mCurrLayer = layerId;
											mPreviewView.setLayer(mCurrLayer);
											updateMenuUndoRedo();
										}
										mStateManager.setState(AppState.STATE_IDLE);
									}
								}

								@Override
								public void onOk() {
									mStateManager.doDone(false);

									if (mLayers.get(layerId) != null) {
										mCurrLayer = layerId;
										mPreviewView.setLayer(mCurrLayer);
										updateMenuUndoRedo();
									}
									// After Done the state is set to 256, while the cancel path
									// sets STATE_IDLE.
									mStateManager
											.setState(256);
								}

								@Override
								public void onCancel() {
								}
							});
				}
			} else {
				if (mLayers.get(layerId) != null) {
					mCurrLayer = layerId;
					mPreviewView.setLayer(mCurrLayer);
					updateMenuUndoRedo();
					mStateManager.setState(AppState.STATE_IDLE);
				}
			}
		}
	}

	public Context getAppContext() {
		return mContext.getAppContext();
	}

	/**
	 * Opens the multi-pick action for up to 3 images, handled under REQUEST_ADD_IMAGE. If no
	 * activity handles it, nothing happens.
	 */
	private void pickGalleryImage() {

		mStateManager.setState(AppState.STATE_IDLE);
		Intent i = new Intent("com.samsung.intent.action.MULTIPLE_PICK");
		i.setType("image/*");
		i.putExtra("pick-max-item", 3);

		try {

			((Activity) mContext.getContext()).startActivityForResult(i, Constants.REQUEST_ADD_IMAGE);
		} catch (android.content.ActivityNotFoundException anfe) {
		}

	}

	/**
	 * Targets a fixed gallery activity, whose class name differs before Android P and from P on.
	 * If it is missing, the error is printed.
	 */
	public void pickGalleryImage(int count, int requestCode) {
		Intent i = new Intent();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
			i.setClassName("com.sec.android.gallery3d",
					"com.sec.android.gallery3d.app.Gallery");
		else
			i.setClassName("com.sec.android.gallery3d",
					"com.samsung.android.gallery.app.activity.external.GalleryExternalActivity");

		i.setAction("android.intent.action.PICK");
		i.setType("image/*");
		i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"vnd.android.cursor.dir/image");

		try {
			((Activity) mContext.getContext())
					.startActivityForResult(i, requestCode);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shares the saved file through a chooser, with extras that depend on the screen sharing,
	 * mirroring, player-change and connect features the device reports.
	 */
	public void shareVia(String savePath) {

		Uri uri = Utils.getImageContentUri(mContext.getAppContext(),
				new File(savePath));
		DisplayManager displayManager = (DisplayManager) mContext.getAppContext().getSystemService(Context.DISPLAY_SERVICE);
		boolean result;
		result = Utils.checkForScreenSharingSupport(displayManager);
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

		// With screen sharing supported, only that extra is added; otherwise mirroring and player
		// change are added separately.
		if (result) {
			shareIntent.putExtra("more_actions_screen_sharing", 1);
		} else {
			if (Utils.checkForScreenMirroringSupport(mContext.getAppContext()))
				shareIntent.putExtra("more_actions_screen_mirroring", 1);

			if (Utils.checkForChangePlayerSupport(mContext.getAppContext()))
				shareIntent.putExtra("more_actions_change_player", 1);
		}

		if (Utils.isInstalledQuickConnect(mContext.getAppContext())
				|| Utils.isInstalledOneConnect(mContext.getAppContext()))
			shareIntent.putExtra("more_actions_quick_connect", 1);
		shareIntent.putExtra("more_actions_print", 1);

		shareIntent.setType("image/*");
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		List<ResolveInfo> resInfo = mContext.getAppContext().getPackageManager().queryIntentActivities(shareIntent, 0);
		int loc = -1;
		String package_name = mContext.getAppContext().getPackageName();
		for(int i = 0 ; i < resInfo.size() ; i++){
			ResolveInfo info = resInfo.get(i);
			if(info.activityInfo.packageName.equals(package_name)){
				loc = i;
				break;
			}
		}
		if( loc >= 0){

			resInfo.remove(loc);
		}


		List<LabeledIntent> intentList = new ArrayList<>();
		Intent chooserIntent = Intent.createChooser(shareIntent,mContext.getResources().getString(R.string.share_via));

			LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size() ] );
			chooserIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
			chooserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				((Activity) mContext.getContext()).startActivity(chooserIntent);
	}

	public HistoryManager getHistoryManager() {
		return mHistoryManager;
	}

	/**
	 * Posted, so the check runs on the UI handler after pending layer work, and is skipped if
	 * cleanUp has already run.
	 */
	public void checkValidStates() {
		mContext.post(new Runnable() {
			@Override
			public void run() {
				if(mStateManager != null)
					mStateManager.checkValidStates();
			}
		});
	}

	public void onPreviewUpdate(int width, int height) {
		if(mStateManager != null)
			mStateManager.onPreviewUpdate(width, height);
	}

	public void onHeightChanged(int keyboardHeight, int orientation) {
		if(mStateManager != null) {
			mStateManager.onHeightChanged(keyboardHeight, orientation);
		}
	}

	/**
	 * Must not be called after cleanUp, since neither manager is checked for null here.
	 */
	public void onResume() {
		mActionBarManager.updateContentDescription();
		mStateManager.onResume();
	}

	public void onLanguageChanged() {
		mActionBarManager.onLanguageChanged();
		mStateManager.onLanguageChanged();
		mDialogManager.onLanguageChanged();
		if(mHelpPopup != null) {
			mHelpPopup.onLanguageChanged();
		}
	}

	/**
	 * Font scale changes rebuild the dialogs the same way a language change does, then update the
	 * action bar layout.
	 */
	public void onFontScaleChanged() {
		mDialogManager.onLanguageChanged();
		if (mActionBarManager != null) {
			mActionBarManager.updateLayout();
		}
	}

	public String getSavePath() {
		return mStateManager.getSavePath();
	}
}
