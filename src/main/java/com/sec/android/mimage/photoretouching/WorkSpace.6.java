package com.sec.android.mimage.photoretouching;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.IBinder;
import android.os.Message;
import android.sec.clipboard.ClipboardExManager;
import android.sec.clipboard.IClipboardDataPasteEvent;
import android.sec.clipboard.data.ClipboardData;
import android.sec.clipboard.data.list.ClipboardDataBitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.sgicopyandpaste.main.SGICopyAndPasteCallback;
import com.samsung.sgicopyandpaste.main.SGICopyAndPasteView;
import com.sec.android.mimage.photoretouching.History.EditEvent;
import com.sec.android.mimage.photoretouching.History.EventColour;
import com.sec.android.mimage.photoretouching.History.EventEffect;
import com.sec.android.mimage.photoretouching.History.EventPortrait;
import com.sec.android.mimage.photoretouching.History.HistoryManager;
import com.sec.android.mimage.photoretouching.common.BottomButtonListener;
import com.sec.android.mimage.photoretouching.common.CustomBar;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import com.sec.android.mimage.photoretouching.menu.JBottomCustomMenu;
import com.sec.android.mimage.photoretouching.menu.JBrightnessControlSphere;
import com.sec.android.mimage.photoretouching.menu.JQuramScrollView;

public class WorkSpace implements IAdjustViewListener, SGICopyAndPasteCallback {

	private WorkspaceView mView;
	private View mViewGroup;
	private LinearLayout mCopyToImageBottomParent = null;
	private ImageInfo mImageInfo = null;
	public LayoutInflater mInflater = null;
	private HorizontalScrollView mHorizontalScrollView = null;
	private CustomBar mCustomBarClass = null;
	private Toast mToast = null;
	public View mPressedBottomButton = null;
	private MaskManager mMask;
	private JBottomCustomMenu mBottomCustomMenu = null;
	private HistoryManager mHistoryManager = null;
	private SGICopyAndPasteView mCropLassoView = null;
	private ImageView mSplashView = null;
	private ViewGroup centerMenu;
	private JBrightnessControlSphere mControlSphere;
	private double mLastTouchUpTime = 0;
	private Context mContext = null;
	private EffectController mEffect;
	private ViewGroup mFrameMenu;
	LinearLayout btn_clipboard;
	private Builder mBuilder = null;
	ClipboardExManager mClipEx;
	IClipboardDataPasteEventImpl mClipPaste;
	
	/**
	 * Paste listener passed to the clipboard service as a binder. The Stub forwards to the outer
	 * method, so remote and local calls take the same route.
	 */
	class IClipboardDataPasteEventImpl implements IClipboardDataPasteEvent {
		private final Stub mBinder = new Stub() {
			public void onClipboardDataPaste(ClipboardData data) {
				IClipboardDataPasteEventImpl.this.onClipboardDataPaste(data);
			}
		};

		@Override
		public void onClipboardDataPaste(ClipboardData data) {
			// Only bitmap clips are accepted; any other ClipboardData type fails this cast with
			// ClassCastException.
			ClipboardDataBitmap bmp = (ClipboardDataBitmap) data;
			String path = bmp.GetBitmapPath();
			// The path is queued as a Message rather than handled on the calling thread.
			setClipboardBitmap(path);
		}

		public IBinder asBinder() {
			return mBinder;
		}
    }

	/**
	 * Replaces the four face-dependent items with handlers that only show the no_face toast on
	 * release. Returning true consumes every event, so the items' own actions never run.
	 */
	public void setUnableExtraMenuLayout() {

		mHorizontalScrollView = (HorizontalScrollView) (((LinearLayout) mBuilder.extraLayout
				.findViewById(R.id.extramenu_bottomMenu))
				.findViewById(R.id.extramenu_scroll_view));
		LinearLayout redEyeView = (LinearLayout) mHorizontalScrollView
				.findViewById(R.id.fixed_redeye);
		LinearLayout faceToneView = (LinearLayout) mHorizontalScrollView
				.findViewById(R.id.face_tone);
		LinearLayout faceRetouchView = (LinearLayout) mHorizontalScrollView
				.findViewById(R.id.face_retouch);
		LinearLayout outFocusView = (LinearLayout) mHorizontalScrollView
				.findViewById(R.id.out_focus);

		redEyeView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				default:
					break;
				case MotionEvent.ACTION_UP:
					mToast = Toast.makeText(getContext(), R.string.no_face,
							Toast.LENGTH_SHORT);
					// The toast sits bottom-centre, lifted 176 px.
					mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
							176);
					mToast.show();
					break;
				}

				return true;
			}
		});

		faceToneView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				default:
					break;
				case MotionEvent.ACTION_UP:
					mToast = Toast.makeText(getContext(), R.string.no_face,
							Toast.LENGTH_SHORT);
					mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
							176);
					mToast.show();
					break;
				}

				return true;
			}
		});

		faceRetouchView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				default:
					break;
				case MotionEvent.ACTION_UP:
					mToast = Toast.makeText(getContext(), R.string.no_face,
							Toast.LENGTH_SHORT);
					mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
							176);
					mToast.show();
					break;
				}

				return true;
			}
		});

		outFocusView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				default:
					break;
				case MotionEvent.ACTION_UP:
					mToast = Toast.makeText(getContext(), R.string.no_face,
							Toast.LENGTH_SHORT);
					mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
							176);
					mToast.show();
					break;
				}

				return true;
			}
		});
	}

	
	public LinearLayout getBottomParentLayout() {
		return this.mCopyToImageBottomParent;
	}
	
	public int mAction;
	
	private void setClipboardLayout() {
		ViewGroup clipMenu = (ViewGroup) mInflater
				.inflate(R.layout.clipboard_menu, null);
		mFrameMenu = clipMenu;
		
		btn_clipboard = (LinearLayout) mFrameMenu
				.findViewById(R.id.clipboard_layout);

		btn_clipboard.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				// The main button touch flag is set on every event and cleared only on CANCEL or
				// UP.
				if (mCustomBarClass != null) {
					mCustomBarClass.setMainButtonTouchFlag(true);
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setPressed(true);
					break;
				case MotionEvent.ACTION_MOVE:
					int l = v.getLeft();
					int r = v.getRight();
					int t = v.getTop();
					int b = v.getBottom();

					// x and y are relative to the view, so bounds are checked against its width (r
					// - l) and height (b - t). Leaving the bounds clears the press, and the
					// release then does nothing.
					if ((x > 0) && (x < r - l) && (y > 0) && (y < b - t)) {
						v.setPressed(true);
					} else {
						v.setPressed(false);
					}
					break;
				case MotionEvent.ACTION_CANCEL: {
					if (mCustomBarClass != null) {
						mCustomBarClass.setMainButtonTouchFlag(false);
					}
					break;
				}
				case MotionEvent.ACTION_UP: {
					if (mCustomBarClass != null) {
						mCustomBarClass.setMainButtonTouchFlag(false);
					}

					if (v.isPressed()) {
						v.setPressed(false);
						v.playSoundEffect(SoundEffectConstants.CLICK);
						// The paste listener and clipboard manager are created on the first tap
						// and reused afterwards.
						if (mClipPaste == null) {
							mClipPaste = new IClipboardDataPasteEventImpl();
						}
						if(mClipEx == null) {
							mClipEx = (ClipboardExManager) mContext.getSystemService("clipboardEx");
						}
						mClipEx.getData(getContext(), 3, mClipPaste);
					}
				}
				default:
					break;
				}

				return true;
			}
		});
	
		// The container is emptied first so the clipboard menu is its only child.
		JQuramScrollView extra = (JQuramScrollView) mBuilder.extraLayout.findViewById(R.id.j_bottom_menu_container);
		extra.removeAllViews();
		extra.addView(mFrameMenu);
		JQuramScrollView ScrollView = (JQuramScrollView) mBuilder.extraLayout
				.findViewById(R.id.j_bottom_menu_container);
		ScrollView.setVisibility(View.VISIBLE);
		
		LinearLayout mBackButton = (LinearLayout) mBuilder.extraLayout.findViewById(R.id.j_bottom_submenu_btn_back);
		mBackButton.setVisibility(View.GONE);

	}
	
	public void setClipboardBitmap(String path) {
		Message msg = new Message();
		msg.obj = path;
		ClipboardHandler.sendMessage(msg);
		
	}
	
	public void setAdjustViewVisible(boolean original) {

		// Only the listed actions toggle centerMenu: `original` true hides it, false shows it.
		// Nothing happens when centerMenu is null.
		switch (mAction) {
		case 258:
		case 259:
		case 260:
		case 261:
		case 262:
		case 263:
		case 264:
		case 267:
		case 268:
		case 521:
		case 565:
		case 1794:
		case 1795:
		case 1796:

			if (centerMenu == null)
				return;

			if (original == true) {
				centerMenu.setVisibility(View.GONE);
			} else {
				centerMenu.setVisibility(View.VISIBLE);
			}
			break;
		}

	}

	/**
	 * Records one history entry per slider change, chosen by the current mode. Only the default
	 * branch checks mHistoryManager for null.
	 */
	@Override
	public void AdjustProgressChanged(int progress, int last_progress_value) {
		EditEvent mEvent;

		switch (Mode.get()) {

		case 521:
		case 565:
			mEvent = new EventEffect(Mode.get(), last_progress_value);
			mHistoryManager.saveHistory(mEvent);
			break;

		case 1794:
		case 1795:
		case 1796:

			mEvent = new EventPortrait(Mode.get(), last_progress_value);
			mHistoryManager.saveHistory(mEvent);
			break;
		case 1828:
			// each sub mode stores its new step and keeps the current steps of the others
			switch (Mode.getSub()) {
			// The setStep argument order is eye, nose, mouth, shape. Only the slot matching the
			// sub mode takes last_progress_value.
			case 1873:
				mEvent = new EventPortrait(Mode.get(), 0);
				((EventPortrait) mEvent).setSubMode(Mode.getSub());
				((EventPortrait) mEvent).setStep(last_progress_value,
						mEffect.getStepNose(), mEffect.getStepMouth(),
						mEffect.getStepShape());
				mHistoryManager.saveHistory(mEvent);
				break;
			case 1874:
				mEvent = new EventPortrait(Mode.get(), 0);
				((EventPortrait) mEvent).setSubMode(Mode.getSub());
				((EventPortrait) mEvent).setStep(mEffect.getStepEye(),
						last_progress_value, mEffect.getStepMouth(),
						mEffect.getStepShape());
				mHistoryManager.saveHistory(mEvent);
				break;
			case 1875:
				mEvent = new EventPortrait(Mode.get(), 0);
				((EventPortrait) mEvent).setSubMode(Mode.getSub());
				((EventPortrait) mEvent).setStep(mEffect.getStepEye(),
						mEffect.getStepNose(), last_progress_value,
						mEffect.getStepShape());
				mHistoryManager.saveHistory(mEvent);
				break;
			case 1876:
				mEvent = new EventPortrait(Mode.get(), 0);
				((EventPortrait) mEvent).setSubMode(Mode.getSub());
				((EventPortrait) mEvent).setStep(mEffect.getStepEye(),
						mEffect.getStepNose(), mEffect.getStepMouth(),
						last_progress_value);
				mHistoryManager.saveHistory(mEvent);
				break;

			}
			break;
		default:
			if (mHistoryManager != null) {
				mEvent = new EventColour(Mode.get(), last_progress_value, 0, 0);
				mHistoryManager.saveHistory(mEvent);
			}
			break;
		}

		// A new history entry starts a fresh branch, so redo is turned off and undo on.
		mCustomBarClass.setUndoEnable(true);
		mCustomBarClass.setRedoEnable(false);
	}

	/**
	 * Each colour entry stores the full r, g, b triple: the changed channel takes
	 * last_progress_value and the other two are read from the controller, so one entry restores
	 * all three. Nothing is recorded without a controller.
	 */
	@Override
	public void AdjustProgressChanged_r(int progress, int last_progress_value) {

		if (mEffect != null) {
			mHistoryManager.saveHistory(new EventColour(Mode.get(),
					last_progress_value, mEffect.getStep_g(), mEffect
							.getStep_b()));
			mCustomBarClass.setUndoEnable(true);
			mCustomBarClass.setRedoEnable(false);
		}
	}

	@Override
	public void AdjustProgressChanged_g(int progress, int last_progress_value) {

		if (mEffect != null) {
			mHistoryManager
					.saveHistory(new EventColour(Mode.get(), mEffect
							.getStep_r(), last_progress_value, mEffect
							.getStep_b()));
			mCustomBarClass.setUndoEnable(true);
			mCustomBarClass.setRedoEnable(false);
		}
	}

	@Override
	public void AdjustProgressChanged_b(int progress, int last_progress_value) {

		if (mEffect != null) {
			mHistoryManager.saveHistory(new EventColour(Mode.get(), mEffect
					.getStep_r(), mEffect.getStep_g(), last_progress_value));
			mCustomBarClass.setUndoEnable(true);
			mCustomBarClass.setRedoEnable(false);
		}
	}

	public void setEffectController(EffectController _controller) {
		if (mEffect != null) {
			mEffect = null;
		}
		mEffect = _controller;
	}

	public MaskManager getMaskManager() {
		return this.mMask;
	}

	public Builder getBuilder() {
		return this.mBuilder;
	}

	public void setCenterMenu(ViewGroup _viewGroup) {
		if (centerMenu != null) {
			centerMenu = null;
		}
		centerMenu = _viewGroup;
	}

	public HistoryManager getHistoryManager() {
		return this.mHistoryManager;
	}

	public JBottomCustomMenu getBottomCustomMenu() {
		return this.mBottomCustomMenu;
	}

	/**
	 * Any earlier lasso view is removed and destroyed first, so only one is attached. mView is
	 * moved from workspace_frame into workspace_mainlayout. Add order sets the FrameLayout
	 * stacking: lasso view at the bottom, then the splash view, then mView on top.
	 */
	public void addCropLassoView() {
		if (mCropLassoView != null) {
			FrameLayout parentView = (FrameLayout) ((ViewGroup) mViewGroup)
					.findViewById(R.id.workspace_mainlayout);
			parentView.removeView(mCropLassoView);
			mCropLassoView.destroy();
			mCropLassoView = null;
		}
		mCropLassoView = new SGICopyAndPasteView(mContext);
		mCropLassoView.setCallbackListener(this);
		mCropLassoView.hide();
		FrameLayout parentView = (FrameLayout) ((ViewGroup) mViewGroup)
				.findViewById(R.id.workspace_mainlayout);
		FrameLayout WorkSpaceParentView = (FrameLayout) ((ViewGroup) mViewGroup)
				.findViewById(R.id.workspace_frame);
		WorkSpaceParentView.removeView(mView);
		
		parentView.addView(mCropLassoView);
		mSplashView = new ImageView(mContext);

		mSplashView.setScaleType(ImageView.ScaleType.FIT_XY);
		parentView.addView(mSplashView);
		parentView.addView(mView);
	}

	/**
	 * Centres the bitmap on the canvas: the offset is (canvas - bitmap) / 2, floored by integer
	 * division, so a 1080-wide canvas with an 801-wide bitmap gives a left edge of 139. Morphing
	 * runs only with at least four lasso points; otherwise nothing is shown or played.
	 */
	public void runCropLassoMorphing() {
		mCropLassoView.setCallbackListener(this);
		mCropLassoView.setWindowRegion(
				(mImageInfo.getCanvasWidth() - mImageInfo.getDrawBitmap()
						.getWidth()) / 2,
				(mImageInfo.getCanvasHeight() - mImageInfo.getDrawBitmap()
						.getHeight()) / 2, mImageInfo.getDrawBitmap()
						.getWidth(), mImageInfo.getDrawBitmap().getHeight());
		mCropLassoView.setWindowImage(mImageInfo.getDrawBitmap());
		mCropLassoView.setMorphingRadius(50);
		mCropLassoView.setMorphingGridCount(19);
		mCropLassoView.setMorphingColor(new float[] { 0.2f, 0.3f, 0.8f, 0.0f });
		if (mView.getLassoPoints().size() > 3) {
			// Points are shifted in place by the same centring offset, so the list held by mView
			// stays in bitmap coordinates after this call.
			for (Point pt : mView.getLassoPoints()) {
				pt.x -= (mImageInfo.getCanvasWidth() - mImageInfo
						.getDrawBitmap().getWidth()) / 2;
				pt.y -= (mImageInfo.getCanvasHeight() - mImageInfo
						.getDrawBitmap().getHeight()) / 2;
			}
			mCropLassoView.setIntPoints(mView.getLassoPoints());
			mCropLassoView.show();
			mCropLassoView.play(700);
		}
	}
	
	// Implement the callback methods from SGICopyAndPasteCallback
	@Override
	public void onAnimationEnd() {
		if (mCropLassoView != null) {
			mCropLassoView.hide();
		}
		if (mView != null) {
			mView.setAlpha(1f);
		}
	}
	
	// control the variable bSaved
	public void setSaved(boolean _bsaved) {
		((PhotoRetouching) mContext).bSaved = _bsaved;
	}

	/**
	 * mContext must be a PhotoRetouching, or this cast throws.
	 */
	public void setEdit(boolean _bEdit) {
		((PhotoRetouching) mContext).bEdit = _bEdit;
	}

	public ViewGroup getCenterMenu() {
		return this.centerMenu;
	}

	public void clearCenterMenu() {
		this.centerMenu = null;
	}

	/**
	 * Acts only while the controller reports work in progress.
	 */
	public void cancelSpotHealing() {
		if (mEffect != null) {
			if (mEffect.isWorking()) {
				mEffect.Eraser(2);
			}
		}
	}

	private void initPhotoRetouchingInterface() {
		if (mContext != null) {
			((PhotoRetouching) mContext)
					.setPhotoRetouchingInterface(new PhotoRetouching.PhotoRetouchingInterface() {
						@Override
						public void UnRedoLongPressDoSomthing() {
							hideAdjustView();
						}

						@Override
						public void UnRedoPressDoSomthing() {
							// The 0xff00 mask keeps the adjust view for every action from 256 to
							// 511 (for example 258 & 0xff00 = 256) plus the listed codes. All
							// other actions hide it. Spot healing is cancelled in both cases.
							if (((mAction & 0xff00) == 256)
									|| (mAction == 521)
									|| (mAction == 1795)
									|| (mAction == 1794)
									|| (mAction == 1828)
									|| (mAction == 1796)) {
							} else {
								hideAdjustView();
							}
							cancelSpotHealing();
						}
					});
		}
	}

	public JBrightnessControlSphere getHiddenControl() {
		return mControlSphere;
	}

	/**
	 * centerMenu must be an AdjustView here, or the cast throws. It is hidden even when the touch
	 * falls outside the canvas and the sphere is not shown.
	 */
	public void showHiddenController(MotionEvent ev) {
		((AdjustView) centerMenu).setVisibility(View.INVISIBLE);
		if (mControlSphere == null) {
			mControlSphere = new JBrightnessControlSphere(mContext);
		}
		if (!mControlSphere.isShown()) {
			// The ROI is shifted down by the bar height, and the start point is taken relative to
			// its top-left. With ROI top 0, bar 96 and touch y 300, startY is 204.
			Rect rect = new Rect();
			rect.set(mImageInfo.getCanvasRoi());
			// the canvas area lies below the custom bar on screen
			rect.top += mCustomBarClass.getCustomBarHeight();
			rect.bottom += mCustomBarClass.getCustomBarHeight();
			if (rect.contains((int) ev.getX(), (int) ev.getY())) {
				float startX = ev.getX() - rect.left;
				float startY = ev.getY() - rect.top;
				mControlSphere.showSphere((ViewGroup) mViewGroup, ev.getX(),
						ev.getY(), startX, startY);
				setHiddenSubMode(Mode.get());
			}
		}
	}

	/**
	 * Only these three modes set a sub mode; any other mode leaves the current sub mode as it was.
	 */
	private void setHiddenSubMode(int mode) {
		switch (mode) {
		case 258:
			Mode.setSub(270);
			break;
		case 259:
			Mode.setSub(272);
			break;
		case 263:
			Mode.setSub(271);
			break;
		default:
			break;
		}
	}

	public boolean isHiddenControlState() {
		if (Mode.get() == 263 || Mode.get() == 258
				|| Mode.get() == 259) {
			return true;
		}

		return false;
	}

	/**
	 * Returns true only when a shown sphere was moved or dismissed. A second finger
	 * (ACTION_POINTER_DOWN) dismisses the sphere without applying a step.
	 */
	public boolean setExposureTouch(MotionEvent ev) {
		boolean handled = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (mControlSphere != null && mControlSphere.isShown()) {
				mControlSphere.moveControlPoint(ev);
				// mEffect must be set whenever the sphere is shown, or this dereference fails.
				mEffect.change_step(mControlSphere.getNewBrightness());
				handled = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mControlSphere != null && mControlSphere.isShown()) {
				mControlSphere.moveControlPoint(ev);
				mEffect.change_step(mControlSphere.getNewBrightness());
				handled = true;
			}
			// falls through: the sphere is dismissed after the last step is applied
		case MotionEvent.ACTION_CANCEL:
			if (mControlSphere != null && mControlSphere.isShown()) {
				mControlSphere.dismissSphere();
				handled = true;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (mControlSphere != null && mControlSphere.isShown()) {
				mControlSphere.dismissSphere();
				handled = true;
			}
			break;
		default:
			break;
		}
		return handled;
	}

	/**
	 * Events are ignored unless the view is currently pressed, and also while the controller
	 * reports the original image is showing.
	 */
	private BottomButtonListener.TouchInterface getTouchInterface(final int mode) {
		return new BottomButtonListener.TouchInterface() {
			@Override
			public void TouchFunction(View v, MotionEvent event) {
				if (!v.isPressed()) {
					return;
				}

				// Events within 100 ms of the previous handled release are dropped.
				// mLastTouchUpTime is updated only after an ACTION_UP dispatch.
				if (Math.abs(System.currentTimeMillis() - mLastTouchUpTime) < 100) {
					return;
				}

				if ((getEffectController() != null)
						&& getEffectController().getOriginal()) {
					return;
				}

				float x = event.getX();
				float y = event.getY();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					if (mode == 2305) {
						mPressedBottomButton = v;
						setResizeButtonPressed(v, true);
					}
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					if (mode == 2305) {
						int left = v.getLeft();
						int right = v.getRight();
						int top = v.getTop();
						int bottom = v.getBottom();
						if ((x > 0) && (x < right - left) && (y > 0)
								&& (y < bottom - top)) {
						} else {
							setResizeButtonPressed(v, false);
						}
					}
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					if (mode == 2305) {
						mPressedBottomButton = null;
					}
					break;
				}
				case MotionEvent.ACTION_UP: {
					// Dispatch runs in two passes: first by the 0x0f00 group (for example 0x0205 &
					// 0x0f00 = 0x0200 goes to effectTouch), then by exact code. Both switches run
					// on every release. The `mode` argument only drives pressed-state tracking;
					// the release action is chosen from mAction.
					switch (mAction & 0x0f00) {
					case 0x0100:
						colorTouch(v);
						break;
					case 0x0200:
						effectTouch(v);
						break;
					case 0x0700:
						portraitTouch(v);
						break;
					case 2305:
						resizeTouch(v);
						break;
					}

					switch (mAction) {
					case 769:
						frameTouch(v);
						break;
					case 770:
						stickerTouch(v);
						break;
					case 2306:
						rotateTouch(v);
						break;
					case 2307:
					case 2323:
					case 2339:
					case 2355:
					case 2371:
					case 2387:
					case 2403:
					case 2419:
						cropTouch(v);
						break;
					}

					mLastTouchUpTime = System.currentTimeMillis();
					break;
				}
				}
			}
		};
	}

	/**
	 * A successful lookup means the package is present; NameNotFoundException means it is not.
	 */
	private boolean isSamsungappsInstalled() {
		PackageManager packageManager = mContext.getPackageManager();
		boolean samsungapps_installed =false;
		try {
		    packageManager.getApplicationInfo("com.sec.android.app.samsungapps", PackageManager.GET_META_DATA);
		    samsungapps_installed =true;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		return samsungapps_installed;
	}

	/**
	 * Does nothing without a context.
	 */
	private void installSamsungApps() {
		if (mContext != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri
					.parse("http://apps.samsung.com/mw/apps311.as"));
			mContext.startActivity(intent);
		}
	}
}
