/*
 * Builds an animated GIF from up to eight images and, once saved, lets the user share it. onCreate
 * shows a blocking progress dialog and fills the tray on a worker thread: the URIs passed in the
 * launching intent go through addTrayItems, and each image accepted by MotionPhotoView also gets a
 * JTrayPictureItem thumbnail. The index of each thumbnail in mJTrayItems matches its photo view
 * item, because adding and removing always change both together. While editing, the user brushes
 * on the canvas with single-step undo and redo, and a bottom slider sets the per-frame delay. The
 * save button encodes the frames in a loadingTask through QuramAGIFEncoder, registers the file
 * with the media store and then turns into a share button that reads mSavePath.
 */
package com.sec.android.mimage.photoretouching;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovio.agifEncoder.QuramAGIFEncoder;
import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.common.Image;
import com.sec.android.mimage.photoretouching.common.MultiDirectionSlidingDrawer;
import com.sec.android.mimage.photoretouching.menu.JTrayPictureItem;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the shared editing state: the tray list, the photo view, the action bar wrappers and the
 * save flags. The worker threads and handlers below all read this state.
 */
public class MotionPhotoActivity extends Activity {
	/**
	 * The cap on tray items and encoded frames. addTrayItems stops at this number, the add-more
	 * picker may return only the remaining slots, and the add button is disabled once the cap is
	 * reached.
	 */
	private static int THUMB_VIEW_TOTAL_NUM = 8;
	/**
	 * Extra key that tells the multiple-pick screen how many more items it may return.
	 */
	private final String KEY_MAX_PICK_ITEM = "pick-max-item";

	/**
	 * Set to true only after a successful save with doNotFinish. From then on the save button
	 * shares the written file instead of encoding again.
	 */
	private boolean mAgifMode = false;
	/**
	 * Starts as the launching intent's MediaStore.EXTRA_OUTPUT, which may be null. saveFunc
	 * replaces it with the path actually written, and shareViaFunc reads that path.
	 */
	private String mSavePath = null;

	private final int REQUEST_ADD_MORE_PICTURES = 538480;
	private Dialog mBrushDialog = null;
	private Dialog mShareViaDialog = null;
	private SeekBar mBrushSizeSeekbar = null;
	/**
	 * Current brush radius given to the photo view. The brush slider stores it as an offset from
	 * mMinValue, so the default 60 shows as progress 24.
	 */
	private int mBrushSize = 60;
	private int mMinValue = 36;
	/**
	 * Also used as the brush slider maximum, so the radius runs from 36 at progress 0 to 96 at
	 * progress 60.
	 */
	private int mMaxValue = 60;
	/**
	 * Delay in milliseconds, used twice: to close the tray after the first load and to hide the
	 * speed label after the last slider change.
	 */
	private long TRAY_CLOSE_DELAY = 1000;
	private MultiDirectionSlidingDrawer mTrayDrawer;

	private ImageView mDrawerArrow;
	private LinearLayout mSelectedImageLayout;
	private LinearLayout mAddMorePicturesBtn;
	private ArrayList<ButtonWrapper> mActionBarButtonList = null;
	
	private final int GIF_MIN_DELAY = 300;
	private final int GIF_MAX_DELAY = 700;
	/**
	 * Frame delay in milliseconds handed to the encoder. It starts at 500, the same value the
	 * speed slider's first progress of 10 maps to, so the two agree before the user moves the
	 * slider.
	 */
	private int mGifFrameDelay = (GIF_MIN_DELAY + GIF_MAX_DELAY) / 2;

	MotionPhotoView mPhotoView = null;
	/**
	 * URIs accepted by the photo view, in the order they were added. saveFunc checks only the
	 * first entry, for null, when it builds the output path.
	 */
	private ArrayList<Uri> mSelectedItemList;
	/**
	 * Non-null while a blocking please-wait dialog is shown. removeTrayItemFailedDecoding polls it
	 * to decide when to go ahead.
	 */
	private Dialog mProgressDialog = null;
	private BrushSizeCircle selectionSizeCircle = null;
	/**
	 * Set at the start of every save and cleared only when the save fails. Back navigation checks
	 * it to decide whether to encode before leaving.
	 */
	private boolean isSaved = false;
	/**
	 * Blocks the save button from starting a second encode while one is running.
	 */
	private boolean mIsSaving = false;
	/**
	 * Written by the save worker and read in onPostExecute to choose between the failure path and
	 * the success path.
	 */
	private boolean mSaveFailed = false;

	private SeekBar mBottomSeekBar = null;
	private ImageButton bt_minus;
	private ImageButton bt_plus;
	private TextView mTextView = null;
	private HoverDialog mHoverDialog = null;
	
	/**
	 * Written only by ButtonWrapper.setShareViaHovering. setHoverBtns and onConfigurationChanged
	 * read it to tell that the save button now shows the share label.
	 */
	private boolean mShareViaVisible = false;

	public boolean isTrayLoading = false;
	public boolean isPhotoViewLoading = false;
	public boolean bMotionLoading = true;

	/**
	 * Loops while bMotionLoading is true and copies into isTrayLoading whether every tray
	 * thumbnail has finished loading.
	 */
	Thread tTrayLoadCheckThread = new Thread(new Runnable() {
		public void run() {
			while (bMotionLoading) {
				isTrayLoading = isTrayLoadingFinished();
			}
		}
	});

	/**
	 * Loops the same way and copies into isPhotoViewLoading whether every photo view item has
	 * finished loading.
	 */
	Thread tPhotoViewLoadCheckThread = new Thread(new Runnable() {
		public void run() {
			while (bMotionLoading) {
				isPhotoViewLoading = isDrawItemLoadingFinished();
			}
		}
	});

	/**
	 * onCreate posts here TRAY_CLOSE_DELAY after the first items are loaded, so the tray starts
	 * open and then slides shut.
	 */
	Handler mTrayCloseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mTrayDrawer.animateClose();
		}
	};

	/**
	 * Lets addTrayItem, which can run on the worker thread from onCreate, show the cannot-open
	 * toast when the photo view refuses an image.
	 */
	private Handler mToastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			QuramUtil.showToast(getApplicationContext(),
					R.string.alert_dialog_cannot_open_image);
			super.handleMessage(msg);
		}
	};

	SeekBar.OnSeekBarChangeListener settingSeekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Slider progress 0 to 60 maps to a radius of 36 to 96; for example, progress 24 gives
			// 60. The circle preview gets the offset, which is on the same scale as the max set in
			// createForBrush.
			mPhotoView.setRadius(mMinValue + progress);
			mBrushSize = mMinValue + progress;
			selectionSizeCircle.setpenSize(mBrushSize - mMinValue);
			selectionSizeCircle.invalidate();
		}
	};

	SeekBar.OnSeekBarChangeListener settingSeekbarChangeListener1 = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			QuramUtil.LogD("devB :mBottomSeekBar.getProgress(): "
					+ mBottomSeekBar.getProgress());
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			QuramUtil.LogD("devB : progress = " + progress);
			// The integer division happens before the result is widened to double. With a max of
			// 20 this gives 400 / 20 = 20 ms per step; a max that does not divide 400 would drop
			// the remainder.
			double durationPerStep = (GIF_MAX_DELAY - GIF_MIN_DELAY) / mBottomSeekBar.getMax();
			// Higher progress means a shorter delay: progress 0 gives 700 ms, 10 gives 500 ms and
			// 20 gives 300 ms.
			mGifFrameDelay = (int) (GIF_MAX_DELAY - (progress * durationPerStep));
     	    // The label shows a speed factor worked out separately from the delay: 1.0 at progress
     	    // 0, 2.0 at 10 and 3.0 at 20.
     	    String currentStr = String.format("x %.1f", (1 + progress * 0.1) );

			mTextView.setText(currentStr);
			mTextView.setVisibility(View.VISIBLE);

			QuramUtil.LogD("devC, MotionPhotoActivity : settingSeekbarChangeListener1 : mGifFrameDelay : "
							+ mGifFrameDelay );

			// Restarts the hide timer on every change, so the label disappears one second after
			// the last change rather than the first.
			mTrayTextBubbleHideHandle.removeMessages(0);
			mTrayTextBubbleHideHandle.sendEmptyMessageDelayed(0, TRAY_CLOSE_DELAY);
		}
	};

	/**
	 * Runs when the speed label's timer expires and hides the label if it is still shown.
	 */
	Handler mTrayTextBubbleHideHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mTextView.getVisibility() == View.VISIBLE) {
				mTextView.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Tray thumbnails in the order they were added. Index i here is the index passed to
	 * mPhotoView.showImage, because addTrayItem and removeTrayItem update this list and the photo
	 * view together.
	 */
	private ArrayList<JTrayPictureItem> mJTrayItems = new ArrayList<JTrayPictureItem>();

	private MultiDirectionSlidingDrawer.OnDrawerOpenListener mTrayDrawerOpenListener = new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {
		@Override
		public void onDrawerOpened() {
			mDrawerArrow.setImageResource(R.drawable.tray_handler_icon_open);
		}
	};

	private MultiDirectionSlidingDrawer.OnDrawerCloseListener mTrayDrawerCloseListener = new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {
		@Override
		public void onDrawerClosed() {
			mDrawerArrow.setImageResource(R.drawable.tray_handler_icon_closed);
		}
	};

	private View.OnClickListener mAddMorePicturesBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.add_more_pictures_btn) {
				Intent intent = new Intent(
						"android.intent.action.MULTIPLE_PICK");
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
				intent.putExtra("burstshot_only", true);
				// Asks for only the free slots; for example, with 5 items already in the tray the
				// picker may return 3.
				intent.putExtra(KEY_MAX_PICK_ITEM,
						(THUMB_VIEW_TOTAL_NUM - mJTrayItems.size()));

				// The chosen items come back through onActivityResult under this request code.
				startActivityForResult(intent, REQUEST_ADD_MORE_PICTURES);
			}
		}
	};

	private JTrayPictureItem.RemoveItemFailedDecodingCB mRemoveItemFailedDecodingListener = new JTrayPictureItem.RemoveItemFailedDecodingCB() {
		
		@Override
		public void removeTrayItemFailedDecoding(JTrayPictureItem removeItem) {
			// sleep and remove by main loop
			removeTrayItemFailedDecoding t = new removeTrayItemFailedDecoding(
					removeItem);
			t.start();
		}
	};

	/**
	 * Takes the item posted by removeTrayItemFailedDecoding and removes it on the thread this
	 * handler was created on. Messages whose obj is of any other type are ignored.
	 */
	public Handler mRemoveTrayItemHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj instanceof JTrayPictureItem) {
				removeTrayItem((JTrayPictureItem) msg.obj);
			}

		}
	};

	private JTrayPictureItem.OnRemoveBtnClickCallback mTrayItemRemoveBtnClickListener = new JTrayPictureItem.OnRemoveBtnClickCallback() {
		@Override
		public void removeCallback(JTrayPictureItem removeItem) {
			removeTrayItem(removeItem);
		}
	};

	/**
	 * Matches the clicked view's id against the tray items, makes that item the only selected one
	 * and shows the photo view image at the same index.
	 */
	private View.OnClickListener mTrayItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < mJTrayItems.size(); i++) {
				JTrayPictureItem item = mJTrayItems.get(i);
				if (item.getId() == v.getId()) {
					item.setSelected(true);
					mPhotoView.showImage(i);
					mPhotoView.invalidate();
				} else {
					item.setSelected(false);
				}
			}
			mSelectedImageLayout.invalidate();
		}
	};


	/**
	 * Acts only on views that have tooltip text: enter and move show the hover dialog, and exit
	 * closes it. It returns true in every case, so the hover event is always consumed.
	 */
	View.OnHoverListener mHoverListener = new View.OnHoverListener() {
		@Override
		public boolean onHover(View view, MotionEvent event) {
			QuramUtil.LogD("devA, onHover, MultiGridActivity");
			if (view.getTooltipText() != null) {
				QuramUtil.LogD("devA, if-...!=null, onHover, MultiGridActivity");
				switch (event.getAction()) {
				case MotionEvent.ACTION_HOVER_ENTER:
				case MotionEvent.ACTION_HOVER_MOVE:
					showHoverDialog(view);
					break;
				case MotionEvent.ACTION_HOVER_EXIT:
					closeHoverDialog();
					break;
				default:
					break;
				}
			}
			return true;
		}
	};



	/**
	 * setContentView triggers onContentChanged, which finds the tray views and opens the tray. The
	 * tray is then filled off the main thread behind a progress dialog.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mode.set(2564);

		setContentView(R.layout.motionphoto_main);

		// The list must exist before registerClickListener adds the six buttons and before
		// setHoverBtns walks through them.
		mActionBarButtonList = new ArrayList<ButtonWrapper>();
		registerClickListener();
		setHoverBtns();

		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.privateFlags |= 0x4000000;
		lp.privateFlags |= 0x200;
		win.setAttributes(lp);

		// Pins the seek bar container to the bottom. ButtonWrapper.configurationChange applies the
		// same layout params again in landscape.
		FrameLayout fl = (FrameLayout) findViewById(R.id.motion_seekbar);
		fl.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));

		mPhotoView = (MotionPhotoView) findViewById(R.id.motionPhotoView);
		// Action on image canvas
		mPhotoView
				.setOnSelectAreaCallback(new MotionPhotoView.OnSelectAreaCallback() {
					@Override
					public void moveBrushCallback() {
						// disable undo and redo while brushing
						for (ButtonWrapper button : mActionBarButtonList) {
							switch (button.getId()) {
							case R.id.custom_bar_undo:
								if (button.isEnabled()) {
									button.setEnabled(false);
								}
	                            break;
							case R.id.custom_bar_redo:
								if (button.isEnabled()) {
									button.setEnabled(false);
								}
	                            break;
							default:
								break;
							}
						}

					}

					@Override
					public void endBrushCallback() {
						// enable undo when there are items, disable redo
						for (ButtonWrapper button : mActionBarButtonList) {
							switch (button.getId()) {
							case R.id.custom_bar_undo:
								// Undo is enabled again only when the tray has at least one item.
								// Redo is always cleared here, so redo is available only right
								// after an undo.
								if (!button.isEnabled()) {
									if (mJTrayItems.size() > 0) {
										button.setEnabled(true);
									}
								}
								break;
							case R.id.custom_bar_redo:
								if (button.isEnabled()) {
									button.setEnabled(false);
								}
								break;
							default:
								break;
							}
						}

					}
				});

		Intent intent = getIntent();
		mSavePath = intent.getStringExtra(MediaStore.EXTRA_OUTPUT);
		CharSequence c = getText(R.string.alert_dialog_please_wait);
		// The dialog cannot be cancelled and stays up until the worker below dismisses it.
		mProgressDialog = ProgressDialog.show(this, "", c, true, false);
		mProgressDialog.setCancelable(false);

		// add item to tray
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				// Created on the worker before any items are added, because addTrayItem appends to
				// it.
				mSelectedItemList = new ArrayList<Uri>();
				AddSelectedItemToThumbnailList();

				// The dialog is dismissed, and the tray close scheduled, only if the dialog still
				// exists; onDestroy may already have cleared it.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;

					mTrayCloseHandler
							.sendEmptyMessageDelayed(0, TRAY_CLOSE_DELAY );
				}
				// The redraw is posted to the UI thread because this code runs on the worker.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mPhotoView.invalidate();
					}
				});
				QuramUtil.LogD("devD, invalidate ");
			}
		});
		t.start();
	}

	public void onDestroy() {
		super.onDestroy();

		// Cancels and clears the brush and share dialogs, then the progress dialog, and finally
		// releases the photo view's resources.
		destroyDilaog();

		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if (mPhotoView != null) {
			mPhotoView.destroy();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// A brush dialog that is showing is rebuilt, so that calculateBrushDlgXPosition and the y
		// constant are worked out again for the new orientation.
		if (mBrushDialog != null) {
			if (mBrushDialog.isShowing()) {
				mBrushDialog.cancel();
				mBrushDialog = createForBrush();
				mBrushDialog.show();
			}
		}

		if (mShareViaDialog != null) {
			if (mShareViaDialog.isShowing()) {
				// shareViaFunc first destroys the old dialog, then either shows a new picker or
				// launches the only target directly.
				shareViaFunc();
			}
		}

		mPhotoView.onConfigurationChanged();

		if (mActionBarButtonList != null) {
			for (ButtonWrapper button : mActionBarButtonList) {
				// The save button skips configurationChange while it shows share-via. Otherwise
				// landscape would make visible again the label that changeIconNText hid.
				if (button.getId() == R.id.custom_bar_save) {
					LinearLayout layout = (LinearLayout) findViewById(button.getId());
					QuramUtil.LogD("devE mShareViaVisible=" + mShareViaVisible);
	                    if (mShareViaVisible == false) {
							button.configurationChange(newConfig);
						}
				} else {
					button.configurationChange(newConfig);
				}
			}
		}
		// Hover
		setHoverBtns();
	}

	/**
	 * Dismisses any open dialog before the window goes away. The fields are not cleared here;
	 * onDestroy cancels and clears them later.
	 */
	public void finish() {
		if (mBrushDialog != null) {
			mBrushDialog.dismiss();
		}

		if (mShareViaDialog != null) {
			mShareViaDialog.dismiss();
		}

		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}

		super.finish();
	}

	public void showNoImageToast() {
		QuramUtil.showToast(this, "No images to make motion photo");
	}

	/**
	 * Cancels and forgets the share and brush dialogs. A dialog field that is already null is
	 * skipped.
	 */
	public void destroyDilaog() {
		if (mShareViaDialog != null) {
			mShareViaDialog.cancel();
			mShareViaDialog = null;
		}

		if (mBrushDialog != null) {
			mBrushDialog.cancel();
			mBrushDialog = null;
		}
	}

	/**
	 * Builds a new brush-size popup on each call: transparent, with no dimming behind it, placed
	 * top-left by offset, and closed by a touch outside or by Enter. The slider and circle preview
	 * start from mBrushSize.
	 */
	public Dialog createForBrush() {
		Dialog m_dlg;

		m_dlg = new Dialog(this);

		m_dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_dlg.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		m_dlg.setContentView(R.layout.splash_seekbar);
		m_dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		m_dlg.setCanceledOnTouchOutside(true);
		m_dlg.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);

		// x lines the popup up with the brush button in the action bar; y comes from a constant.
		m_dlg.getWindow().getAttributes().x = calculateBrushDlgXPosition();
		m_dlg.getWindow().getAttributes().y = Constants.getMotionPhotoBrushDialogPositionY(false);
		m_dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean b_result = true;
				switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:
					destroyDilaog();
					break;
				default:
					b_result = false;
					break;
				}

				return b_result;
			}
		});

		mBrushSizeSeekbar = (SeekBar) (m_dlg
				.findViewById(R.id.selection_size_seekbar2));
		mBrushSizeSeekbar.setMax(mMaxValue);
		mBrushSizeSeekbar.setOnSeekBarChangeListener(settingSeekbarChangeListener);
		mBrushSizeSeekbar.setThumb(getResources().getDrawable(
				R.drawable.drawable_pen_slider_handle));

		// The circle must be looked up before setProgress below, because that call can run the
		// slider listener, which draws on the circle.
		selectionSizeCircle = (BrushSizeCircle) (m_dlg
				.findViewById(R.id.selectionSizeCircle2));
		// The listener is already attached, so any non-zero offset (24 for the default size) runs
		// onProgressChanged and sets the photo view radius to the current size again.
		mBrushSizeSeekbar.setProgress(mBrushSize - mMinValue);

		selectionSizeCircle.setMaxSize(mMaxValue);
		selectionSizeCircle.setpenSize(mBrushSize - mMinValue);
		selectionSizeCircle.invalidate();

		return m_dlg;
	}

	/**
	 * Wires up the speed slider and its minus and plus buttons. addTrayItems calls this once, on
	 * the UI thread, while mBottomSeekBar is still null.
	 */
	public void bottomSeekbarChange() {
		mBottomSeekBar = (SeekBar) findViewById(R.id.seekbar_motion);
		// The progress is set before the max of 20. The default SeekBar max of 100 already allows
		// 10, so the value stays at 10. The listener is attached only afterwards, so this does not
		// run it.
		mBottomSeekBar.setProgress(10);
		mBottomSeekBar.setMax(20);
		mBottomSeekBar.setMin(0);

		mTextView = (TextView) findViewById(R.id.seekbar_motion_textView);
		// The speed label stays hidden until the user first interacts with the slider.
		mTextView.setVisibility(View.INVISIBLE);
		mBottomSeekBar
				.setOnSeekBarChangeListener(settingSeekbarChangeListener1);

		bt_minus = (ImageButton) findViewById(R.id.seekbar_minus_motion);

		// Pressing gives the click sound and shows the label. The pressed state then follows
		// whether the finger is still inside the button. Lifting inside the button moves the
		// progress down one step, which runs the speed listener. Returning true consumes the whole
		// gesture.
		bt_minus.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					QuramUtil.LogD("minus down");
					v.setPressed(true);
					v.playSoundEffect(SoundEffectConstants.CLICK);
					mTextView.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_MOVE:
					if (!QuramUtil.isInButton(v, event)) {
						v.setPressed(false);
					} else {
						v.setPressed(true);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (v.isPressed()) {
						v.sendAccessibilityEvent(AccessibilityEvent.TYPES_ALL_MASK);
						// SeekBar clamps the progress, so pressing minus at 0 leaves it at 0.
						mBottomSeekBar.incrementProgressBy(-1);
					}
					v.setPressed(false);
					break;
				}
				return true;
			}
		});

		// Enter and D-pad center follow the same steps as touch. Returning false lets the key
		// event also reach the default handling.
		bt_minus.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER
						|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					switch (event.getAction()) {
					case KeyEvent.ACTION_DOWN:
						v.setPressed(true);
						v.playSoundEffect(SoundEffectConstants.CLICK);
						mTextView.setVisibility(View.VISIBLE);
						break;
					case KeyEvent.ACTION_UP:
						if (v.isPressed()) {
							v.sendAccessibilityEvent(AccessibilityEvent.TYPES_ALL_MASK);
							mBottomSeekBar.incrementProgressBy(-1);
						}
						v.setPressed(false);
						break;
					}
				}
				return false;
			}
		});

		bt_plus = (ImageButton) findViewById(R.id.seekbar_plus_motion);
		// Same gesture handling as the minus button, but each release moves the progress up one
		// step, to at most 20.
		bt_plus.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setPressed(true);
					v.playSoundEffect(SoundEffectConstants.CLICK);
					mTextView.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_MOVE:
					if (!QuramUtil.isInButton(v, event)) {
						v.setPressed(false);
					} else {
						v.setPressed(true);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (v.isPressed()) {
						v.sendAccessibilityEvent(AccessibilityEvent.TYPES_ALL_MASK);
						mBottomSeekBar.incrementProgressBy(1);
					}
					v.setPressed(false);
					break;
				}
				return true;
			}
		});

		bt_plus.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER
						|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					switch (event.getAction()) {
					case KeyEvent.ACTION_DOWN:
						v.setPressed(true);
						v.playSoundEffect(SoundEffectConstants.CLICK);
						mTextView.setVisibility(View.VISIBLE);
						break;
					case KeyEvent.ACTION_UP:
						if (v.isPressed()) {
							v.sendAccessibilityEvent(AccessibilityEvent.TYPES_ALL_MASK);
							mBottomSeekBar.incrementProgressBy(1);
						}
						v.setPressed(false);
						break;
					}
				}
				return false;
			}
		});
	}

	/**
	 * With items in the tray and no save yet, back encodes first through saveFunc(false), which
	 * finishes the activity only after the save succeeds. Otherwise the default back handling
	 * runs.
	 */
	@Override
	public void onBackPressed() {
		if (mJTrayItems.size() <= 0) {
			super.onBackPressed();
		} else {
			if (isSaved == false) {
				saveFunc(false);
			} else {
				super.onBackPressed();
			}
		}
	}

	/**
	 * Wraps the six action bar buttons, attaches their listeners and adds them to
	 * mActionBarButtonList, which the enable and hover code later searches by id.
	 */
	private void registerClickListener() {
		ButtonWrapper back = new ButtonWrapper(findViewById(R.id.custom_bar_icon));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mJTrayItems.size() <= 0) {
					finish();
				} else {
					if (isSaved == false) {
						saveFunc(false);
					} else {
						finish();
					}
				}
			}
		});

		ButtonWrapper brush = new ButtonWrapper(findViewById(R.id.custom_bar_brush_size));
		brush.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Any open dialog is closed first, so only one brush popup exists at a time.
				destroyDilaog();
				mBrushDialog = createForBrush();
				mBrushDialog.show();
			}
		});

		ButtonWrapper cancel = new ButtonWrapper(findViewById(R.id.custom_bar_cancel));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		cancel.setEnabled(true);

		// Save, undo and redo are final so that each listener can enable or disable the others.
		final ButtonWrapper save = new ButtonWrapper(findViewById(R.id.custom_bar_save));
		final ButtonWrapper undo = new ButtonWrapper(
				(LinearLayout) findViewById(R.id.custom_bar_undo));
		final ButtonWrapper redo = new ButtonWrapper(
				(LinearLayout) findViewById(R.id.custom_bar_redo));
		
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Presses are ignored while an encode is running.
				if (mIsSaving == false) {
					if (redo != null) {
						redo.setEnabled(false);
					}

					if (undo != null) {
						undo.setEnabled(false);
					}

					// The first press relabels the button as share-via and saves while staying in
					// the activity. After a successful save mAgifMode is true, so later presses
					// share the file. If the save fails, mAgifMode stays false and the next press
					// encodes again.
					if (mAgifMode == false) {
						for (ButtonWrapper button : mActionBarButtonList) {
							if (button.getId() == R.id.custom_bar_save) {
								button.changeIconNText(
										R.drawable.icon_menu_share,
										R.string.share_via);

								LinearLayout ll = (LinearLayout) findViewById(button
										.getId());
								QuramUtil.setHovering(getApplicationContext(), ll);
								button.setShareViaHovering(ll, true);

							}
						}
						saveFunc(true);
					} else {
						shareViaFunc();
					}
				}
			}
		});

		// Undo and redo start disabled; endBrushCallback enables undo once a stroke ends.
		undo.setEnabled(false);
		undo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPhotoView != null) {
					// Undo disables itself and enables redo, and redo does the opposite, so a
					// single step can be undone and redone back and forth.
					mPhotoView.undoMask();
					if (redo != null) {
						redo.setEnabled(true);
					}

					if (undo != null) {
						undo.setEnabled(false);
					}

					mPhotoView.invalidate();
				}
			}
		});

		redo.setEnabled(false);
		redo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPhotoView != null) {
					mPhotoView.redoMask();
					if (redo != null) {
						redo.setEnabled(false);
					}

					if (undo != null) {
						undo.setEnabled(true);
					}

					mPhotoView.invalidate();
				}
			}
		});

		mActionBarButtonList.add(back);
		mActionBarButtonList.add(brush);
		mActionBarButtonList.add(cancel);
		mActionBarButtonList.add(save);
		mActionBarButtonList.add(undo);
		mActionBarButtonList.add(redo);
	}

	/**
	 * In portrait every button gets hovering. In landscape cancel is not hovered, save follows
	 * mShareViaVisible, and the rest are hovered.
	 */
	public void setHoverBtns() {
		for (ButtonWrapper button : mActionBarButtonList) {
			LinearLayout ll = (LinearLayout) findViewById(button.getId());

			if (isPortrait()) {
				QuramUtil.setHovering(this, ll);
			} else {
				if (button.getId() == R.id.custom_bar_cancel) {
					ll.setHovered(false);
				} else if (button.getId() == R.id.custom_bar_save) {
					if (mShareViaVisible == false) {
						ll.setHovered(false);
						button.setShareViaHovering(ll, false);
					} else {
						QuramUtil.setHovering(this, ll);
						button.setShareViaHovering(ll, true);
					}
				} else {
					QuramUtil.setHovering(this, ll);
				}
			}
		}
	}

	/**
	 * Enables save exactly when the tray is not empty and returns whether it did. It also returns
	 * false when the button list does not exist yet.
	 */
	private boolean setSaveButtonEnable() {
		boolean ret = false;
		if (mActionBarButtonList != null) {
			for (ButtonWrapper button : mActionBarButtonList) {
				if (button.getId() == R.id.custom_bar_save) {
					if (mJTrayItems.size() > 0) {
						button.setEnabled(true);
						ret = true;
					} else {
						button.setEnabled(false);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Leaves the brush button disabled and returns false. After a successful save it locks
	 * brushing once the view is in play mode.
	 */
	private boolean setBrushButtonEnable() {
		boolean ret = false;
		for (ButtonWrapper button : mActionBarButtonList) {
			if (button.getId() == R.id.custom_bar_brush_size) {
				button.setEnabled(true);
				button.setEnabled(false);
			}

		}
		return ret;
	}

	@Override
	protected void onResume() {
		if (!Build.MODEL.contains("SHV-E330")) // hardware acceleration is not requested on SHV-E330
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Enter or D-pad center while the drawer has focus sends the drawer a made-up ACTION_UP at
	 * (0,0), stamped with the current uptime, so the keyboard can act on the drawer the way a
	 * touch release does.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (mTrayDrawer != null) {
				if (mTrayDrawer.isFocused()) {
					long upTime = SystemClock.uptimeMillis();
					long eventTime = SystemClock.uptimeMillis();
					MotionEvent e = MotionEvent.obtain(upTime, eventTime,
							MotionEvent.ACTION_UP, 0, 0, 0);
					mTrayDrawer.dispatchTouchEvent(e);
				}
			}
			break;
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * True when every tray item reports that it has finished loading, which includes an empty
	 * tray.
	 */
	public boolean isTrayLoadingFinished() {
		boolean bFinish = false;
		for (JTrayPictureItem trayItem : mJTrayItems) {
			if (!trayItem.isTrayItemLoadingFinished()) {
				return bFinish;
			}
		}

		bFinish = true;
		return bFinish;
	}

	/**
	 * Both rectangles are in screen coordinates. A touch counts as on the image only if it is
	 * inside the photo view and outside the tray.
	 */
	private boolean isTouchOnImage(MotionEvent ev) {
		Rect viewRect = new Rect();
		Rect trayRect = new Rect();
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		mPhotoView.getGlobalVisibleRect(viewRect);
		mTrayDrawer.getGlobalVisibleRect(trayRect);

		return viewRect.contains(x, y) && !trayRect.contains(x, y);
	}

	/**
	 * A down touch on the image closes an open tray. The event is still passed on as normal, so
	 * brushing continues.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mTrayDrawer.isOpened() && isTouchOnImage(ev)) {
				mTrayDrawer.close();
			}
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * True when every photo view item has finished loading, which includes an empty list.
	 */
	public boolean isDrawItemLoadingFinished() {
		boolean bFinish = false;
		ArrayList<MotionPhotoView.DrawItem> drawItemList = mPhotoView.getDrawImages();
		for (MotionPhotoView.DrawItem drawItem : drawItemList) {
			if (!drawItem.isLoadingFinished()) {
				return bFinish;
			}
		}

		bFinish = true;
		return bFinish;

	}

	/**
	 * Runs on the worker thread that onCreate starts. It reads the "selectedItems" list from the
	 * launching intent and passes it to addTrayItems.
	 */
	private void AddSelectedItemToThumbnailList() {

		QuramUtil.LogI("AddSelectedItemToThumbnailList");
		int count = 0;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		count = (int) bundle.getInt("selectedCount");
		int mMax = Math.max(count, THUMB_VIEW_TOTAL_NUM);
		ArrayList<Uri> list = bundle.getParcelableArrayList("selectedItems");

		addTrayItems(list);

	}

	/**
	 * The framework calls this after setContentView. It looks up the tray views, attaches any
	 * existing items and their listeners again, opens the tray and makes the arrow toggle it.
	 */
	public void onContentChanged() {
		super.onContentChanged();

		// Clears views left over from any earlier content, so items are not added twice.
		if (mSelectedImageLayout != null) {
			mSelectedImageLayout.removeAllViewsInLayout();
		}

		mTrayDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		mDrawerArrow = (ImageView) findViewById(R.id.arrow);

		mSelectedImageLayout = (LinearLayout) findViewById(R.id.selected_image_layout);
		mAddMorePicturesBtn = (LinearLayout) findViewById(R.id.add_more_pictures_btn);

		mAddMorePicturesBtn.setOnClickListener(mAddMorePicturesBtnListener);
		mTrayDrawer.setOnDrawerCloseListener(mTrayDrawerCloseListener);
		mTrayDrawer.setOnDrawerOpenListener(mTrayDrawerOpenListener);

		if (mJTrayItems.size() > 0) {
			for (JTrayPictureItem item : mJTrayItems) {
				mSelectedImageLayout.addView(item);
				item.setOnClickListener(mTrayItemClickListener);
				item.setRemoveBtnClickListener(mTrayItemRemoveBtnClickListener);
			}

		}
		// The tray always starts open here; onCreate schedules it to close after loading.
		if (mTrayDrawer.isOpened() == false) {
			mTrayDrawer.open();
		}

		mDrawerArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mTrayDrawer.isOpened()) {
					mTrayDrawer.close();
				} else {
					mTrayDrawer.open();
				}
			}
		});
	}

	/**
	 * Offers one image to the photo view first. Only when the photo view accepts it are the URI
	 * and the thumbnail recorded, which keeps both lists in the same order. A refused image
	 * produces a toast through the handler, and its item is destroyed. Views are added through
	 * runOnUiThread because this can run on the worker thread.
	 */
	private void addTrayItem(Uri uri) {
		QuramUtil.LogI("addTrayItem");
		final JTrayPictureItem itemView = new JTrayPictureItem(this,
				mJTrayItems.size());

		if (mPhotoView.addDrawImage(uri, itemView.getId())) {
			mSelectedItemList.add(uri);
			mJTrayItems.add(itemView);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mSelectedImageLayout.addView(itemView);
				}
			});

			itemView.setOnClickListener(mTrayItemClickListener);
			itemView.setRemoveBtnClickListener(mTrayItemRemoveBtnClickListener);
			itemView.setRemoveItemFailedDecodingClickListener(mRemoveItemFailedDecodingListener);
			// All callbacks are in place before init starts loading the URI.
			itemView.init(uri, null);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mPhotoView.invalidate();
				}
			});
			setSaveButtonEnable();
		} else {
			mToastHandler.sendEmptyMessage(0);
			itemView.destroy();
		}
	}

	/**
	 * Picks up to THUMB_VIEW_TOTAL_NUM URIs spread over the list, walking backwards from the last
	 * entry and skipping null URIs and ones already in the tray. It then resets the grid and the
	 * add button, and sets up the speed slider once.
	 */
	private void addTrayItems(ArrayList<Uri> list) {
		QuramUtil.LogI("addTrayItems");
		int mMax = (list != null) ? list.size() : 0;
		// The step is size / 8 with a minimum of 1. For example, 20 items give 2.5, and 5 items
		// give 1, so every item is taken.
		float mIndexGap = Math.max((float) mMax / (float)THUMB_VIEW_TOTAL_NUM, 1f);
		QuramUtil.LogD("devC, MotionPhotoActivity : mMax : "+ mMax );
		QuramUtil.LogD("devC, MotionPhotoActivity : mIndexGap : "+ mIndexGap);
		if (list != null) {
			// Trace with 20 distinct items and an empty tray: j is 19, 16.5, 14, 11.5, 9, 6.5 and
			// 4, which pick indexes 19, 17, 14, 12, 9, 7 and 4. At j = 1.5 the step drops to 1,
			// the last-slot rule picks index 0, and j then goes to -1, which ends the loop.
			if (mMax > 0) {
				// pick items evenly spread over the list, starting from the end
				for (float j = mMax - 1; j >= 0; j = j - mIndexGap) {
					// Once j is closer to the start than one step, it moves one at a time so the
					// last picks do not skip past index 0.
					if( j < mIndexGap)
						mIndexGap = 1;
					
					j = Math.max(j, 0);
					
					// Math.round on a float rounds halves up, so 16.5 picks index 17.
					Uri uri = list.get(Math.round(j));
					if (uri != null) {
						boolean isContained = false;
						// When this pick would fill the last slot, the first non-null entry before
						// j is used instead, and j moves there. This keeps the start of the list
						// in the tray.
						if (mJTrayItems.size() + 1 == THUMB_VIEW_TOTAL_NUM) {
							for ( int k = 0; k < j ; k++) {
								uri = list.get(k);
								if (uri != null){
									j = k;
									break;
								}
							}
						}
						// An item counts as a duplicate if the URI matches its original URI, or
						// its current URI when the original is null.
						for (JTrayPictureItem item : mJTrayItems) {
							Uri itemUri = item.getOrgUri();

							if (itemUri == null) {
								itemUri = item.getUri();
							}

							if (uri.equals(itemUri)) {
								isContained = true;
							}
						}

						// The size check also stops a tray that is already full from growing when
						// the picker returns more items.
						if ((!isContained)
								&& (mJTrayItems.size() < THUMB_VIEW_TOTAL_NUM)) {
							QuramUtil.LogD("devC, MotionPhotoActivity : j : "+ j);
							QuramUtil.LogD("devC, MotionPhotoActivity : Math.round(j) : "+ Math.round(j));
							QuramUtil.LogD("devC, MotionPhotoActivity : uri : "+ uri.getPath() );
							addTrayItem(uri);
						}
					}
				}

				// Once the tray is full, the add button is disabled and a toast shows the maximum
				// count.
				if (mJTrayItems.size() >= THUMB_VIEW_TOTAL_NUM) {
					mAddMorePicturesBtn.post(new Runnable() {
						@Override
						public void run() {
							mAddMorePicturesBtn.setEnabled(false);
						}
					});
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									MotionPhotoActivity.this,
									QuramUtil
											.makeStringWidthIDnDigit(
													MotionPhotoActivity.this,
													R.string.maximum_number_of_pictures_hpd_reached,
													THUMB_VIEW_TOTAL_NUM), Toast.LENGTH_SHORT)
									.show();
						}
					});
				}
			}
		}
		
		// This still runs for a null or empty list. The grid and the add button state are reset
		// in every case, and the speed bar is set up once on the UI thread.
		mPhotoView.setGrid();
		
		// The add button state is set again in every case. It is posted to the button because this
		// method can run off the UI thread.
		if (mJTrayItems.size() >= THUMB_VIEW_TOTAL_NUM) {
			mAddMorePicturesBtn.post(new Runnable() {
				@Override
				public void run() {
					mAddMorePicturesBtn.setEnabled(false);
				}
			});
		} else {
			mAddMorePicturesBtn.post(new Runnable() {
				@Override
				public void run() {
					mAddMorePicturesBtn.setEnabled(true);
				}
			});
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mSelectedImageLayout.invalidate();
			}
		});

		// mBottomSeekBar is null only before the first run, so the slider is wired up just once.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mBottomSeekBar == null) {
					bottomSeekbarChange();
				}
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Only picks with a positive count are handled. They go through the same sampling, so
			// items added later still respect the cap and are checked for duplicates.
			case REQUEST_ADD_MORE_PICTURES: {
				/* callback Item return : ArrayList<Uri> */

				Bundle bundle = data.getExtras();
				int count = 0;
				count = (int) bundle.getInt("selectedCount");

				if (count > 0) {
					ArrayList<Uri> selectedItemList = bundle
							.getParcelableArrayList("selectedItems");
					addTrayItems(selectedItemList);
				}
			}
			break;
			}
		}
	}


	/**
	 * Encodes the photo view's frames into a GIF inside a loadingTask. With doNotFinish true the
	 * activity stays open and switches to play mode; with false it finishes after a successful
	 * save. isSaved is set before the encode starts.
	 */
	private void saveFunc(final boolean doNotFinish) {
		mIsSaving = true;
		isSaved = true;
		mSaveFailed = false;

		new loadingTask(new OnAsyncTaskCallback() {
			@Override
			public void onPreExecute() {

			}

			@Override
			public void onPostExecute() {
				// On failure the flags are reset and the add button follows the tray count again,
				// so the user stays in editing mode and can retry.
				if (mSaveFailed) {
					isSaved = false;
					mIsSaving = false;
					mAddMorePicturesBtn.setEnabled(mJTrayItems.size() < THUMB_VIEW_TOTAL_NUM);
					return;
				}
				if (doNotFinish) {
					// Play mode reduces the tray to the first item, shown in agif mode, and
					// disables the brush button.
					mPhotoView.setPlayMode();
					mAgifMode = true;

					LinearLayout layout = (LinearLayout) findViewById(R.id.selected_image_layout);
					layout.removeAllViews();

					JTrayPictureItem item = (JTrayPictureItem) mJTrayItems
							.get(0);
					item.setAgifMode();

					layout.addView(mJTrayItems.get(0));

					setBrushButtonEnable();
				} else {
					finish();
				}

				mIsSaving = false;
			}

			@Override
			public void doInBackground() {
				// save function
				ArrayList<MotionPhotoView.DrawItem> drawItemList = mPhotoView.getDrawImages();
				QuramAGIFEncoder agif = null;
				Bitmap bm = null;

				// This runs on the AsyncTask worker thread. With no frames, only the no-images
				// toast is shown.
				if (drawItemList.size() > 0) {
					agif = new QuramAGIFEncoder();

					// The delay in milliseconds comes from the speed slider.
					agif.setDelay(mGifFrameDelay);
					QuramUtil.LogD("devB : mGifFrameDelay :" + mGifFrameDelay);
					agif.setDispose(0);
					agif.setPosition(0, 0);
					agif.setRepeat(0);
					agif.setTransparent(-1);
					agif.setWriteFunc(2);
					agif.setDither(1);
					agif.setMaxTaskTP(3);
					// getOutPathName keeps the last path segment and moves it into the motion
					// photo folder. It returns null only when the first selected URI is null, and
					// the next check handles that case.
					mSavePath = getOutPathName(mSavePath, mSelectedItemList.get(0));

					if (mSavePath == null) {
						mSavePath = "/mnt/sdcard/DCIM/testAgif2.gif";
					}

					if(agif.start(mSavePath) != true){
						QuramUtil.LogE("agif start error");
						mSaveFailed = true;
					}

					// The mask step runs only when the photo view reports a masked buffer, and it
					// runs before any frame is read.
					if (mPhotoView.isBufferMasked()) {
						mPhotoView.setAdaptMaskBuffer();

					}
					int i;
					for (i = 0; i < drawItemList.size(); i++) {
						bm = drawItemList.get(i).getImage();
						if (bm != null && bm.isRecycled() != true) {
							// The size is set for each frame from that frame's own bitmap. Null or
							// recycled bitmaps are skipped with a log, so the GIF can have fewer
							// frames than there are draw items.
							agif.setSize(bm.getWidth(), bm.getHeight());
							if (agif.addFrameTP(bm) != true) {
								QuramUtil.LogE("addFrame error");
							}
						} else {
							QuramUtil.LogE("bitmap null [" + i + "]");
						}
					}

					// If the encoder fails to finish, the partial file is deleted and the save is
					// marked as failed. On success the file is registered with the media store.
					if(agif.finish() != true){
						if(mSavePath != null){
							File file = new File(mSavePath);
							if(file != null){
								if(file.exists() == true)
									file.delete();
							}
						}
						QuramUtil.LogE("finish error");
						mSaveFailed = true;
					}else{
						// Add item to MediaStore
						int st = mSavePath.lastIndexOf("/") + 1;
						int ed = mSavePath.length();
						// The path is split at its last slash: "/a/b/c.gif" gives the file name
						// "c.gif" and the directory "/a/b".
						String filename = mSavePath.substring(st, ed);
						String directory = mSavePath.substring(0, st - 1);

						Image.addImage(getContentResolver(), filename,
								System.currentTimeMillis(), null, 0, directory,
								filename, mPhotoView.getImageWidth(), mPhotoView.getImageHeight());
					}

					// Add is disabled after both outcomes. On failure, onPostExecute enables it
					// again from the tray count.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mAddMorePicturesBtn.setEnabled(false);
						}
					});

				} else {
					// nothing to save when there is no image
					showNoImageToast();
				}
			}
		}).execute(new Void[] { null, null, null });

	}

	/**
	 * Builds the output path from the motion photo save folder and the last segment of pathString,
	 * or of a generated file name when pathString is null. For example, "/x/y/pic.gif" becomes
	 * that folder plus "/pic.gif". uriPath is used only for the null check.
	 */
	private String getOutPathName(String pathString, Uri uriPath) {
		if (uriPath == null) {
			return null;
		}

		String outPathNFile = "";
		String outPath = null;
		String oriFile = null;

		if (pathString == null) {
			pathString = Image.getSaveFileName(2);
		}

		String[] tempFile = pathString.split("/");
		// The loop leaves oriFile holding the last segment after splitting on "/".
		for (int i = 0; i < tempFile.length; i++) {
			oriFile = tempFile[i];
		}

		// The folder check runs before the path inside that folder is returned.
		QuramUtil.checkValidDirectory(Constants.MOTION_PHOTO_SAVE_DIR);

		outPath = Constants.MOTION_PHOTO_SAVE_DIR;
		outPathNFile = outPathNFile + outPath + "/" + oriFile.toString();

		return outPathNFile;
	}

	/**
	 * Shares the saved GIF. It builds a send intent with the file URI and a read-permission flag,
	 * sorts the matching activities by label and removes this app's entry. A single remaining
	 * target is launched directly; otherwise a grid picker dialog is shown.
	 */
	private void shareViaFunc() {

		destroyDilaog();

		// Sharing does nothing until a save has set the path.
		if (mSavePath == null) {
			return;
		}

		File file = new File(mSavePath);
		Uri uri = Uri.fromFile(file);

		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setType("image/agif");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		PackageManager pm = getPackageManager();
		final List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
		Collections.sort(activities, new ResolveInfo.DisplayNameComparator(pm));

		int loc = -1;
		String package_name = getPackageName();
		for (int i = 0; i < activities.size(); i++) {
			ResolveInfo info = activities.get(i);
			// The loop stops at the first entry from this package, so only that one entry is
			// removed.
			if (info.activityInfo.packageName.equals(package_name)) {
				loc = i;
				break;
			}
		}

		if (loc >= 0) {
			activities.remove(loc);
		}

		// With no candidates left, the else branch runs and shows an empty grid.
		if (activities.size() == 1) {
			Intent resolvedIntent = new Intent(intent);
			ActivityInfo ai = activities.get(0).activityInfo;
			resolvedIntent.setComponent(new ComponentName(
					ai.applicationInfo.packageName, ai.name));
			startActivity(resolvedIntent);
		} else {
			LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout mShareView = (LinearLayout) factory.inflate(
					R.layout.share_via_picker, null);
			GridView shareGV = (GridView) mShareView.findViewById(R.id.share_grid_view);
			PhotoRetouching.ResolverShareAdapter adapter = new PhotoRetouching.ResolverShareAdapter(
					(MotionPhotoActivity) this, activities);

			mShareViaDialog = new Dialog(this);
			mShareViaDialog.setTitle(R.string.share_via);

			shareGV.setAdapter(adapter);
			// position indexes the same list that was handed to the adapter, so the tapped cell
			// maps straight to its activity.
			shareGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					Intent resolvedIntent = new Intent(intent);
					ActivityInfo ai = activities.get(position).activityInfo;
					resolvedIntent.setComponent(new ComponentName(
							ai.applicationInfo.packageName, ai.name));
					startActivity(resolvedIntent);
					destroyDilaog();
				}
			});

			// A long press opens the settings details page for the tapped app. API 9 and later use
			// the standard details action with a package: URI; older levels call the settings
			// component with a key that depends on the level.
			shareGV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView parent, View v,
						int position, long id) {
					ActivityInfo ai = activities.get(position).activityInfo;

					Intent intent = new Intent();
					Uri uri;

					int apiLevel = Build.VERSION.SDK_INT;
					if (apiLevel >= 9) {
						intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						uri = Uri.fromParts("package", ai.packageName, null);
						intent.setData(uri);
					} else {
						final String appPkgName = (apiLevel == 8 ? "pkg"
								: "com.android.settings.ApplicationPkgName");

						intent.setAction(Intent.ACTION_VIEW);
						intent.setClassName("com.android.settings",
								"com.android.settings.InstalledAppDetails");
						intent.putExtra(appPkgName, ai.packageName);
					}

					startActivity(intent);
					destroyDilaog();
					return true;
				}
			});

			mShareViaDialog.setContentView(mShareView);
			mShareViaDialog.setCanceledOnTouchOutside(true);
			mShareViaDialog.show();
		}
	}

	/**
	 * Marks the removed item as the selected one, then takes it out of the photo view (by its
	 * original URI), the tray layout and the list. After that it refreshes the save, add, undo and
	 * redo states.
	 */
	public void removeTrayItem(JTrayPictureItem removeItem) {

		for (JTrayPictureItem item : mJTrayItems) {
			if (item == removeItem) {
				item.setSelected(true);
			} else {
				item.setSelected(false);
			}
		}

		if (removeItem != null) {
			mPhotoView.removeItem(removeItem.getOrgUri());
			mSelectedImageLayout.removeView(removeItem);
			mJTrayItems.remove(removeItem);
		}

		setSaveButtonEnable();

		if (mJTrayItems.size() < THUMB_VIEW_TOTAL_NUM) {
			mAddMorePicturesBtn.setEnabled(true);
			// An empty tray leaves both undo and redo disabled.
			if (mJTrayItems.size() == 0) {
				for (ButtonWrapper button : mActionBarButtonList) {
					if (button.getId() == R.id.custom_bar_undo
							|| button.getId() == R.id.custom_bar_redo) {
						button.setEnabled(true);
						button.setEnabled(false);
					}
				}
			}
		}

		mSelectedImageLayout.invalidate();
		mPhotoView.invalidate();

	}

	/**
	 * A rotation of 90 or 270 counts as landscape. With no window manager the method also returns
	 * false.
	 */
	public boolean isPortrait() {
		boolean ret = true;
		WindowManager wm = getWindowManager();

		if (wm != null) {
			int orientation = wm.getDefaultDisplay().getRotation();
			if (orientation == Surface.ROTATION_90
					|| orientation == Surface.ROTATION_270) {
				ret = false;
			}
		} else {
			ret = false;
		}

		return ret;
	}

	/**
	 * Wraps one action bar entry whose icon and text are found as child views by the ids icon and
	 * text. The text shows only in landscape, and the enabled state is passed down to both
	 * children.
	 */
	private class ButtonWrapper {
		private View layout = null;

		/**
		 * Reads the current display rotation, so building a wrapper also resets the label
		 * visibility to match it.
		 */
		public ButtonWrapper(View layout) {
			this.layout = layout;

			WindowManager wm = getWindowManager();

			if (wm != null) {
				TextView text = (TextView) layout.findViewById(R.id.text);
				int orientation = wm.getDefaultDisplay().getRotation();
				if (orientation == Surface.ROTATION_90
						|| orientation == Surface.ROTATION_270) {
					if (text != null) {
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}
			}
		}

		public void destroy() {
			layout = null;
		}

		/**
		 * Checks config.orientation rather than the display rotation. In landscape it also applies
		 * the bottom layout params to the seek bar container again.
		 */
		public void configurationChange(Configuration config) {
			TextView text = (TextView) layout.findViewById(R.id.text);
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (text != null) {
					text.setVisibility(View.VISIBLE);
				}

				int dlgPosition = 0;
				int pos = (int) getResources().getDimension(
						R.dimen.J_brush_dlg_arrow_postion)
						- Constants.getBrushDialogArrowPosition(false);
				dlgPosition = dlgPosition - pos;
				FrameLayout fl = (FrameLayout) findViewById(R.id.motion_seekbar);
				fl.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
						Gravity.BOTTOM));
			} else {
				if (text != null) {
					text.setVisibility(View.GONE);
				}
			}
		}

		public int getId() {
			return layout.getId();
		}

		public void setEnabled(boolean enabled) {
			layout.setEnabled(enabled);

			ImageView icon = (ImageView) layout.findViewById(R.id.icon);
			TextView text = (TextView) layout.findViewById(R.id.text);

			if (icon != null) {
				icon.setEnabled(enabled);
			}

			if (text != null) {
				text.setEnabled(enabled);
			}
		}

		public boolean isEnabled() {
			return layout.isEnabled();
		}

		public void setOnClickListener(View.OnClickListener listener) {
			layout.setOnClickListener(listener);
		}

		/**
		 * The text is hidden after the change. onConfigurationChanged skips the save button while
		 * it is in share mode, so the label stays hidden.
		 */
		public void changeIconNText(int iconId, int textId) {
			ImageView icon = (ImageView) layout.findViewById(R.id.icon);
			TextView text = (TextView) layout.findViewById(R.id.text);

			if (icon != null) {
				icon.setImageResource(iconId);
			}

			if (text != null){
				text.setText(textId);
				text.setVisibility(View.GONE);
			}
		}

		/**
		 * Besides the spoken description, this sets the activity-wide mShareViaVisible flag.
		 */
		public void setShareViaHovering(LinearLayout button, boolean isShareVia) {
			if (isShareVia) {
				button.setContentDescription(getString(R.string.share_via));
				mShareViaVisible = true;
			} else {
				button.setContentDescription(getString(R.string.save));
				mShareViaVisible = false;
			}
		}
	}




	/**
	 * An AsyncTask that wraps a callback in a blocking progress dialog. The order is: the dialog
	 * and onPreExecute on the UI thread, the work on the worker thread, then the dialog is
	 * dismissed, the view redrawn, and the callback's onPostExecute runs.
	 */
	private class loadingTask extends AsyncTask<Void, Void, Void> {
		OnAsyncTaskCallback onAsyncTaskCallback = null;

		public loadingTask(OnAsyncTaskCallback onAsyncTaskCallback) {
			this.onAsyncTaskCallback = onAsyncTaskCallback;
		}

		@Override
		protected Void doInBackground(Void... params) {
			onAsyncTaskCallback.doInBackground();
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// mProgressDialog stays set during the save, so a removal waiting in
			// removeTrayItemFailedDecoding holds off until it is dismissed.
			CharSequence c = getText(R.string.alert_dialog_please_wait);
			mProgressDialog = ProgressDialog.show(MotionPhotoActivity.this, "",
					c, true, false);
			mProgressDialog.setCancelable(false);
			onAsyncTaskCallback.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					mPhotoView.invalidate();
				}
			});
			onAsyncTaskCallback.onPostExecute();
		}
	}

	/**
	 * Waits at most 50 × 100 ms while a progress dialog exists, then hands the failed tray item to
	 * mRemoveTrayItemHandler.
	 */
	class removeTrayItemFailedDecoding extends Thread {
		JTrayPictureItem removeItem;

		public removeTrayItemFailedDecoding(JTrayPictureItem item) {
			removeItem = item;
		}

		@Override
		public void run() {
			// wait up to 5 seconds while the progress dialog is shown
			for (int k = 0; k < 50 && mProgressDialog != null; k++) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// After five seconds the item is posted even if the dialog is still up. The removal
			// itself runs on the handler's thread, not this one, because it changes views.
			Message msg = mRemoveTrayItemHandler.obtainMessage();
			msg.obj = removeItem;
			mRemoveTrayItemHandler.sendMessage(msg);
		}

	}

	/**
	 * Hooks for loadingTask: doInBackground runs on the worker thread, and the other two run on
	 * the UI thread.
	 */
	interface OnAsyncTaskCallback {
		void doInBackground();

		void onPreExecute();

		void onPostExecute();
	}

	/**
	 * Works out the brush popup's x so its arrow sits over the brush button: the widths of save,
	 * cancel, redo and undo, plus half the brush button and a constant offset, are subtracted from
	 * the canvas width. For example, four 100-wide buttons, an 80-wide brush, an offset of 20 and
	 * a canvas of 1080 give 1080 - (440 + 20) = 620.
	 */
	public int calculateBrushDlgXPosition() {
		int moveDlgForArrow = 0;
		moveDlgForArrow = Constants.getBrushDlgMotionPhotoXPosition();
		
		int btnSaveW = 0;
		int btnCancelW = 0;
		int btnRedoW = 0;
		int btnUndoW = 0;
		int btnBrushW = 0;

		// measure(0, 0) measures with no size limits. Each new ButtonWrapper also resets its label
		// visibility for the current rotation.
		ButtonWrapper button = new ButtonWrapper(findViewById(R.id.custom_bar_save));
		button.layout.measure(0, 0);
		btnSaveW = button.layout.getMeasuredWidth();

		button = new ButtonWrapper(findViewById(R.id.custom_bar_cancel));
		button.layout.measure(0, 0);
		btnCancelW = button.layout.getMeasuredWidth();

		button = new ButtonWrapper(findViewById(R.id.custom_bar_redo));
		button.layout.measure(0, 0);
		btnRedoW = button.layout.getMeasuredWidth();

		button = new ButtonWrapper(findViewById(R.id.custom_bar_undo));
		button.layout.measure(0, 0);
		btnUndoW = button.layout.getMeasuredWidth();

		button = new ButtonWrapper(findViewById(R.id.custom_bar_brush_size));
		button.layout.measure(0, 0);
		btnBrushW = button.layout.getMeasuredWidth();

		int dlgPosition = 0;

		dlgPosition = btnSaveW + btnCancelW + btnRedoW + btnUndoW;
		dlgPosition += (btnBrushW / 2);

		if (isPortrait()) {
			dlgPosition = Constants.getCanvasWidthPortraitMain()
					- (dlgPosition + moveDlgForArrow);
		} else {
			dlgPosition = Constants.getCanvasWidthLandscapeMain()
					- (dlgPosition + moveDlgForArrow);
		}

		return dlgPosition;
	}

	/**
	 * Returns the frame delay in milliseconds, not a factor: 300 is the fastest setting and 700
	 * the slowest.
	 */
	public double getPlaySpeed(){
		return mGifFrameDelay;
	}
	

	/**
	 * Keeps x unchanged and clamps y between 50 below the action bar and 100 above the bottom
	 * view. For example, with a portrait canvas of 1920, a bottom view of 200 and an action bar of
	 * 150, y is kept within 200 to 1620.
	 */
	public android.graphics.Point getHoverDialogPosition(View v) {
		android.graphics.Point ret = new android.graphics.Point();
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);

		int x = loc[0];
		int y = loc[1];

		int orientation = getWindowManager().getDefaultDisplay().getRotation();
		boolean isPortrait;

		if (orientation == Surface.ROTATION_90
				|| orientation == Surface.ROTATION_270) {
			isPortrait = false;
		} else {
			isPortrait = true;
		}

		if (isPortrait) {
			// The bottom limit is checked first; the top limit applies only when the bottom one
			// did not.
			if (y >= Constants.getCanvasHeightPortraitMain() - Constants.getBottomViewHeight() - 100) {
				y = Constants.getCanvasHeightPortraitMain() - Constants.getBottomViewHeight() - 100;
			} else if (y <= Constants.getActionBarHeight(isPortrait) + 50) {
				y = Constants.getActionBarHeight(isPortrait) + 50;
			}
		} else {
			if (y >= Constants.getCanvasHeightLandscapeMain() - Constants.getBottomViewHeight() - 100) {
				y = Constants.getCanvasHeightLandscapeMain() - Constants.getBottomViewHeight() - 100;
			} else if (y <= Constants.getActionBarHeight(isPortrait) + 50) {
				y = Constants.getActionBarHeight(isPortrait) + 50;
			}

		}

		ret.set(x, y);

		return ret;
	}

	/**
	 * mHoverDialog is always null afterwards, so the next hover builds a new dialog.
	 */
	public void closeHoverDialog() {
		if (mHoverDialog != null) {
			if (mHoverDialog.isShowing()) {
				mHoverDialog.dismiss();
			}
		}

		mHoverDialog = null;
	}

	/**
	 * Builds a dialog only when none is showing. The label comes from a TextView's text or else
	 * from the content description; with no label, nothing is shown.
	 */
	public void showHoverDialog(View v) {
		QuramUtil.LogD("devA, in showHoverDialog, MultiGridActivity");
		if (mHoverDialog == null || !mHoverDialog.isShowing()) {
			QuramUtil.LogD("devA, after return, showHoverDialog, MultiGridActivity");
			String t = null;

			if (v instanceof TextView) {
				t = ((TextView) v).getText().toString();
			} else if (v instanceof View) {
				if (v.getContentDescription() != null) {
					t = (String) v.getContentDescription().toString();
				}
			}

			if (t != null) {
				QuramUtil.LogD("devA, if-t!=null,showHoverDialog, MultiGridActivity");
				mHoverDialog = new HoverDialog(this);
				mHoverDialog.setContentDescription(t);

				android.graphics.Point p = getHoverDialogPosition(v);
				mHoverDialog.setStartPoint(p.x, p.y);

				mHoverDialog.show();
			}
		}
	}


	/**
	 * Gives access to the shared hover listener, which shows and closes mHoverDialog.
	 */
	public View.OnHoverListener getHoverListener() {
		return mHoverListener;
	}

}
