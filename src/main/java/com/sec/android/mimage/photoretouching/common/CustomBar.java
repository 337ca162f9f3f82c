/*
 * Builds the top action bar of an editing screen. A constructor inflates the custom_bar layout.
 * setTitle, setImage and setButtons then pick the title, header icon and visible buttons from a
 * numeric mode, which is either passed in or read from Mode.get(). Listener methods then attach
 * touch handlers. The press handlers share the mState fields: ACTION_DOWN saves and disables
 * sibling buttons, and ACTION_UP restores them and fires the callback only if the finger stayed
 * inside. While mMainButtonTouchFlag or mMultigridButtonTouchFlag is set they ignore touches, and
 * setTopMenuTouchFlag tells the active bottom menu when a top button is held.
 */
package com.sec.android.mimage.photoretouching.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.History.HistoryManager;
import com.sec.android.mimage.photoretouching.LauncherActivity;
import com.sec.android.mimage.photoretouching.Mode;
import com.sec.android.mimage.photoretouching.PenActivity;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.menu.JBottomCustomMenu;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class CustomBar {
	/**
	 * The owning activity. Each init method and several listener methods cast it to one concrete
	 * class (PhotoRetouching, PenActivity, LauncherActivity or Activity). It must therefore be an
	 * instance of whatever class the chosen constructor and listener methods cast to, or a
	 * ClassCastException follows.
	 */
	private Context mContext = null;
	/**
	 * Root view inflated from custom_bar; every other view here is looked up beneath it. It is
	 * null after clearCustomBar, and also if initPenBar could not inflate. Methods that look views
	 * up in it must not be called then.
	 */
	private LinearLayout mCustomBar = null;
	/**
	 * Assigned only in setListener. It stays null for bars built by constructors that skip
	 * setListener, and the press handlers then pass over it through their null checks.
	 */
	private LinearLayout mDone = null;
	/**
	 * Looked up again by setButtons, setEtcListener and setListener. All three find the same
	 * custom_bar_cancel view, so later assignments only refresh the reference.
	 */
	private LinearLayout mCancel = null;
	private ImageView mDoneImage = null;
	private TextView mDoneText = null;
	private ImageView mCancelImage = null;
	private TextView mCancelText = null;
	/**
	 * Home key container, bound by setTitle, setEtcListener and setListener, each time to the
	 * custom_bar_home_key view.
	 */
	private LinearLayout mHome = null;
	/**
	 * The extra-button views below are assigned only by setExtraTouchListener and
	 * setExtraListener; mExtraLayer is also bound lazily by getExtraButtonPosition. They stay null
	 * when no extra button was configured, which is why every handler null-checks them.
	 */
	private TextView mExtra = null;
	private ImageView mExtraIcon = null;
	private LinearLayout mExtraLayer = null;
	private LinearLayout mExtraDivider = null;

	private final String TAG = "CustomBar";
	/**
	 * Save, undo and redo containers. setButtons assigns them, every constructor runs it, and
	 * setEtcListener assigns them again.
	 */
	private LinearLayout mSave = null;
	private LinearLayout mUndo = null;
	private LinearLayout mRedo = null;

	/**
	 * These, along with mCustomBarHomeKey and mBtnHomeImage, are assigned only by the Context-only
	 * constructor; with any other constructor their getters return null.
	 */
	private LinearLayout mMultiGridPicture = null;
	private LinearLayout mMotionPhoto = null;

	private LinearLayout mMultiGridPictureDivider = null;
	private LinearLayout mMotionPhotoDivider = null;
	private LinearLayout mCustomBarHomeKey = null;

	private ImageView mSaveImage = null;
	private ImageView mUndoImage = null;
	private ImageView mRedoImage = null;
	private ImageView mBtnHomeImage = null;
	private TextView mSaveText = null;
	/**
	 * Enabled states saved on ACTION_DOWN by whichever top-bar button is held and written back on
	 * ACTION_UP. View only calls an OnTouchListener while its view is enabled, so the siblings
	 * disabled here receive no touch events until ACTION_UP restores them.
	 */
	private boolean mStateExtra = false;
	private boolean mStateDone = false;
	private boolean mStateCancel = false;
	private boolean mStateSave = false;
	private boolean mStateHome = false;
	private boolean mStateUndo = false;
	private boolean mStateRedo = false;

	/**
	 * Main-menu containers. Press handlers disable them on ACTION_DOWN and set them enabled
	 * unconditionally on ACTION_UP, without restoring a saved state. clearCustomBar nulls them,
	 * and every use is null-checked.
	 */
	private LinearLayout mEditMain = null;
	private LinearLayout mColorMain = null;
	private LinearLayout mEffectMain = null;
	private LinearLayout mPotraitMain = null;
	private LinearLayout mDecorationMain = null;

	/**
	 * Selection controls and their saved states. Only the home, done and cancel handlers in
	 * setListener save, disable and restore them.
	 */
	private LinearLayout mSelectionArea = null;
	private LinearLayout mSelectionInverse = null;
	private LinearLayout mSelectionSize = null;
	private LinearLayout mSelectionMode = null;
	private boolean mStateArea = false;
	private boolean mStateInverse = false;
	private boolean mStateSize = false;
	private boolean mStateMode = false;

	/**
	 * While true, every press handler here ignores touch events, and the undo and redo touch
	 * listeners consume events instead of passing them on. The field is public and is also set
	 * through setMainButtonTouchFlag, which logs the change.
	 */
	public boolean mMainButtonTouchFlag = false;
	/**
	 * The press handlers check this alongside mMainButtonTouchFlag; the undo and redo listeners in
	 * setEtcListener do not.
	 */
	public boolean mMultigridButtonTouchFlag = false;

	public void setMainButtonTouchFlag(boolean flag) {
		mMainButtonTouchFlag = flag;
		QuramUtil.LogD("devA, setMainButtonTouchFlag : mMainButtonTouchFlag : " + mMainButtonTouchFlag);
	}

	public boolean isMainButtonTouchFlag() {
		return mMainButtonTouchFlag;
	}

	public void setMultigridButtonTouchFlag(boolean flag) {
		mMultigridButtonTouchFlag = flag;
		QuramUtil.LogD("devA, setMultigridButtonTouchFlag : mMultigridButtonTouchFlag : " + mMultigridButtonTouchFlag);
	}

	/**
	 * Passes the top menu touch state on to the touch listener of the current bottom menu.
	 * @param touch
	 */
	private void setTopMenuTouchFlag(boolean touch) {
		QuramUtil.LogV("devB, CB - Mode : " + Integer.toHexString(Mode.get()));

		// Every press handler calls this on down, up and cancel; without a context there is no
		// bottom menu to reach, so the call returns.
		if (mContext == null) return;

		JBottomCustomMenu bottomMenu = null;
		// The bottom menu is chosen per activity and mode. For PhotoRetouching, mode 0 uses the
		// activity's own menu, 1540 the selection's menu and every other mode the workspace's
		// menu; PenActivity has a single menu. Any other context leaves bottomMenu null and the
		// call returns below.
		if (mContext instanceof PhotoRetouching) {
			if (Mode.get() == 0) {
				bottomMenu = ((PhotoRetouching) mContext).getBottomCustomMenu();
			} else if (Mode.get() == 1540) {
				bottomMenu = ((PhotoRetouching) mContext).getSelection().getBottomCustomMenu();
			} else {
				bottomMenu = ((PhotoRetouching) mContext).getWorkspace().getBottomCustomMenu();
			}
		} else if (mContext instanceof PenActivity) {
			bottomMenu = ((PenActivity) mContext).getBottomCustomMenu();
		}

		// A missing menu or a menu without a touch listener makes the whole call a no-op.
		if (bottomMenu == null) return;

		BottomButtonListener bottomListener = bottomMenu.getTouchListener();

		if (bottomListener == null) return;

		bottomListener.setTopMenuTouchFlag(touch);
	}

	public LinearLayout getCustomBarTakePicDivider() {
		return mMultiGridPictureDivider;
	}

	public LinearLayout getCustomBarMotionPhotoDivider() {
		return mMotionPhotoDivider;
	}

	public LinearLayout getCustomBarHomeKey() {
		return mCustomBarHomeKey;
	}

	/**
	 * Null until setExtraTouchListener or a matching setExtraListener branch has run.
	 */
	public ImageView getExtraIcon() {
		return mExtraIcon;
	}

	/**
	 * Null until setExtraTouchListener or a matching setExtraListener branch has run.
	 */
	public TextView getExtraText() {
		return mExtra;
	}

	/**
	 * The root is inflated without a parent, so the caller must add it to its own layout. Returns
	 * null after clearCustomBar.
	 */
	public LinearLayout getCustomBar() {
		return mCustomBar;
	}

	/**
	 * Null for bars from the Context-only, boolean-only and mode-2 constructors, because only
	 * setListener binds it.
	 */
	public LinearLayout getDone() {
		return mDone;
	}

	public LinearLayout getCancel() {
		return mCancel;
	}

	/**
	 * May also have been bound lazily by getExtraButtonPosition.
	 */
	public LinearLayout getExtraLayer() {
		return mExtraLayer;
	}

	public LinearLayout getHome() {
		return mHome;
	}

	public LinearLayout getSave() {
		return mSave;
	}

	public LinearLayout getUndo() {
		return mUndo;
	}

	public LinearLayout getRedo() {
		return mRedo;
	}

	public ImageView getSaveImage() {
		return mSaveImage;
	}

	public TextView getSaveText() {
		return mSaveText;
	}

	public ImageView getUndoImage() {
		return mUndoImage;
	}

	public ImageView getRedoImage() {
		return mRedoImage;
	}

	/**
	 * Null unless the Context-only constructor built this bar.
	 */
	public LinearLayout getMultiGridPricture() {
		return mMultiGridPicture;
	}

	public LinearLayout getMotionPhoto() {
		return mMotionPhoto;
	}

	public ImageView getCustomBarHomeImage() {
		return mBtnHomeImage;
	}

	/**
	 * Toggles only the container found by id. Unlike setSaveEnable, it leaves the save image and
	 * text in whatever state they had.
	 */
	public void setEnableSaveKey(boolean flag) {
		LinearLayout save = (LinearLayout) mCustomBar.findViewById(R.id.custom_bar_save);
		save.setEnabled(flag);
	}

	/**
	 * Changes only the custom_bar_done view itself; setOKEnable also changes its image and text
	 * children.
	 */
	public void setDisableDoneKey() {
		ImageView iv = (ImageView) mCustomBar.findViewById(R.id.custom_bar_done);
		iv.setEnabled(false);
	}

	public void setEnableDoneKey() {
		ImageView iv = (ImageView) mCustomBar.findViewById(R.id.custom_bar_done);
		iv.setEnabled(true);
	}

	/**
	 * Launcher variant. initLauncherBar needs a LauncherActivity, and the fixed mode 1 shows the
	 * multigrid and motion photo buttons while hiding done/cancel and undo/redo. No touch
	 * listeners are attached here; callers reach the buttons through the getters.
	 */
	public CustomBar(Context context) {
		mContext = context;
		initLauncherBar(R.layout.custom_bar);
		setTitle(1);
		setImage(1);
		setButtons(1);
		// These lookups run after setButtons(1), which has already made the multigrid and motion
		// photo groups visible.
		mMultiGridPicture = (LinearLayout) mCustomBar.findViewById(R.id.custom_bar_multigrid);
		mMotionPhoto = (LinearLayout) mCustomBar.findViewById(R.id.custom_bar_motionphoto);
		mMultiGridPictureDivider = (LinearLayout) mCustomBar.findViewById(R.id.custom_bar_multigrid_divider);
		mMotionPhotoDivider = (LinearLayout) mCustomBar.findViewById(R.id.custom_bar_motionphoto_divider);

		QuramUtil.setHovering(mContext, mMultiGridPicture);
		QuramUtil.setHovering(mContext, mMotionPhoto);

		if (mContext instanceof PhotoRetouching) {

		}
		// Only this constructor keeps the home key and its image, for getCustomBarHomeKey and
		// getCustomBarHomeImage.
		mCustomBarHomeKey = (LinearLayout) mCustomBar.findViewById(R.id.custom_bar_home_key);
		mBtnHomeImage = (ImageView) mCustomBarHomeKey.findViewById(R.id.custom_bar_btn_home);
	}

	/**
	 * Pen variant: initPenBar needs a PenActivity, and title, icon and buttons all use the fixed
	 * mode 1280. backListener is passed as both the back and the done listener, while
	 * setButtons(1280) hides the done button.
	 */
	public CustomBar(Context context, View.OnClickListener backListener, View.OnClickListener save, View.OnClickListener cancel) {
		mContext = context;
		initPenBar(R.layout.custom_bar);
		setTitle(1280);
		setImage(1280);
		setButtons(1280);
		setListener(backListener, backListener, cancel, save);
	}

	/**
	 * Mode-driven variant with no listeners. The no-argument setTitle, setImage and setButtons
	 * read Mode.get(), and initBar needs a PhotoRetouching context.
	 */
	public CustomBar(Context context, boolean isDescription) {
		mContext = context;

		// With isDescription, the sub-button and description steps run before the title; both
		// paths inflate the same layout.
		if (isDescription) {
			initBar(R.layout.custom_bar);
			setExtraButton();
			setDescription();
		} else {
			initBar(R.layout.custom_bar);
		}
		setTitle();
		setImage();
		setButtons();
	}

	/**
	 * Title, icon and buttons use the fixed mode 2. setTitle therefore finds no string and hides
	 * the title, and setButtons shows cancel, save and undo/redo with done hidden. setEtcListener
	 * then attaches the undo, redo, home, save and cancel handlers.
	 */
	public CustomBar(Context context, boolean isDescription, int mode, View.OnClickListener backListener, View.OnClickListener cancelListener, View.OnClickListener saveListener) {
		mContext = context;
		initBar(R.layout.custom_bar);
		if (isDescription) {
			setExtraButton();
			setDescription();
		}
		setTitle(2);
		setImage(2);
		setButtons(2);
		setEtcListener(backListener, cancelListener, saveListener);

	}

	/**
	 * Uses the caller's mode for title, icon and buttons. done is passed as both the done and the
	 * save listener, so the save button, whenever setButtons shows it, runs the same callback as
	 * done.
	 */
	public CustomBar(Context context, boolean isDescription, View.OnClickListener backListener, View.OnClickListener done, View.OnClickListener cancel, int mode) {
		mContext = context;
		if (isDescription) {
			initBar(R.layout.custom_bar);
			setExtraButton();
			setDescription();
		} else {
			initBar(R.layout.custom_bar);
		}
		setTitle(mode);
		setImage(mode);
		setButtons(mode);
		setListener(backListener, done, cancel, done);
	}

	/**
	 * Full PhotoRetouching variant driven by Mode.get(), combining setListener, setEtcListener and
	 * a mode-specific extra button.
	 */
	public CustomBar(Context context, boolean isDescription, View.OnClickListener backListener, View.OnClickListener saveListener, View.OnClickListener done, View.OnClickListener cancel, View.OnClickListener extra, View.OnTouchListener mextra, boolean flagPortrait) {
		mContext = context;
		if (isDescription) {
			initBar(R.layout.custom_bar);
			setExtraButton();
			setDescription();
		} else {
			initBar(R.layout.custom_bar);
		}
		setTitle();
		setImage();
		setButtons();
		// setListener wires home, done and cancel here; save is left to setEtcListener.
		setListener(backListener, done, cancel, null);

		// setEtcListener runs second and calls setOnTouchListener on home and cancel again, so its
		// handlers replace the ones setListener just attached; only setListener's done handler
		// remains. Without a save listener, the done callback serves as the save callback.
		if (saveListener != null) {
			setEtcListener(backListener, cancel, saveListener);
		} else {
			setEtcListener(backListener, cancel, done);
		}

		// The extra button depends on the current mode. The first group gets a click-style
		// listener through setExtraListener. The second group gets a raw touch listener, and only
		// when mextra is non-null. The third group gets setExtraListener without changing title
		// visibility. Any other mode gets no extra button.
		int mode = Mode.get();
		switch (mode) {
		case 265:
		case 266:
		case 521:
		case 564:
		case 565:
		case 566:
		case 567:
		case 1857:
		case 1858:
		case 2371:
		case 2387:
			// setExtraListener has branches only for 521, 564 to 567, 1857, 1858, 2371 and 2387.
			// For 265 and 266 it changes nothing, and only the extra text, description and icon
			// are set.
			setSpothealingTitle(flagPortrait);
			setExtraListener(extra, flagPortrait);
			setExtraTitle(mode);
			setExtraIcon(mode);
			break;
		case 513:
		case 514:
		case 515:
		case 516:
		case 517:
		case 518:
		case 519:
		case 520:
		case 528:
		case 529:
		case 530:
		case 531:
		case 532:
		case 533:
		case 534:
		case 535:
		case 536:
		case 537:
		case 544:
		case 545:
		case 546:
		case 547:
		case 551:
		case 552:
		case 553:
		case 560:
		case 561:
		case 562:
		case 563:
		case 568:
		case 569:
		case 576:
		case 577:
		case 578:
		case 2561:
		case 2562:
			setSpothealingTitle(flagPortrait);
			if (mextra != null) {
				setExtraTouchListener(mextra, flagPortrait);
				setExtraTitle(mode);
				setExtraIcon(mode);
			}
			break;
		case 2307:
		case 2323:
		case 2339:
		case 2355:
		case 2403:
		case 2419:
			// setExtraListener has no branch for these modes, so only setExtraTitle's default case
			// and setExtraIcon's default case (which leaves the icon unchanged) take effect.
			setExtraListener(extra, flagPortrait);
			setExtraTitle(mode);
			setExtraIcon(mode);
			break;
		default:
			break;
		}
	}

	/**
	 * Portrait clears the extra text, landscape re-runs setExtraTitle for Mode.get(), and the icon
	 * is refreshed either way.
	 */
	public void setExtraButtonView(boolean isPortrait) {
		if (isPortrait) {
			TextView extra = (TextView) mCustomBar.findViewById(R.id.custom_bar_extra_button);
			extra.setText(null);
		} else {
			setExtraTitle(Mode.get());
		}
		setExtraIcon(Mode.get());
	}

	/**
	 * Inflating with a null parent returns a detached tree, so the layout root's XML layout params
	 * are not applied until the caller attaches getCustomBar() to its own layout. Requires a
	 * PhotoRetouching context.
	 */
	private void initBar(int layoutId) {
		mCustomBar = (LinearLayout) ((PhotoRetouching) mContext).getLayoutInflater().inflate(layoutId, null);
	}

	/**
	 * If the layout resource is missing, the exception is only printed and mCustomBar stays null.
	 */
	private void initPenBar(int layoutId) {
		try {
			mCustomBar = (LinearLayout) ((PenActivity) mContext).getLayoutInflater().inflate(layoutId, null);
		} catch (Resources.NotFoundException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same inflation as initBar, but for a LauncherActivity context.
	 */
	private void initLauncherBar(int layoutId) {
		mCustomBar = (LinearLayout) ((LauncherActivity) mContext).getLayoutInflater().inflate(layoutId, null);
	}

	/**
	 * Header icon for the mode-driven constructors; it also hides the multigrid divider. Many
	 * modes map to a drawable, but the visibility test lets through only modes 0, 1 and 2, and
	 * mode 0 has no case. The icon therefore appears only for modes 1 and 2. Example: mode 256
	 * finds header_icon_color, but the view is still hidden.
	 */
	private void setImage() {
		ImageView iv = (ImageView) mCustomBar.findViewById(R.id.custom_bar_icon);
		LinearLayout takePictureDivider = (LinearLayout) mCustomBar.findViewById(R.id.custom_bar_multigrid_divider);
		takePictureDivider.setVisibility(View.GONE);
		int resid = 0;
		switch (Mode.get()) {
		case 1:
			resid = R.drawable.icon;
			break;
		case 2:
			resid = R.drawable.icon;
			break;
		case 256:
		case 257:
		case 258:
		case 259:
		case 260:
		case 261:
		case 262:
		case 263:
		case 264:
		case 265:
		case 266:
		case 267:
		case 268:
		case 2561:
			resid = R.drawable.header_icon_color;
			break;
		case 512:
		case 513:
		case 514:
		case 515:
		case 516:
		case 517:
		case 518:
		case 519:
		case 520:
		case 521:
		case 528:
		case 529:
		case 530:
		case 531:
		case 532:
		case 533:
		case 534:
		case 535:
		case 536:
		case 537:
		case 544:
		case 545:
		case 546:
		case 547:
		case 551:
		case 552:
		case 553:
		case 560:
		case 562:
		case 563:
		case 564:
		case 565:
		case 566:
		case 567:
		case 1828:
		case 1857:
		case 1858:
		case 2562:
			resid = R.drawable.header_icon_effect;
			break;
		case 768:
		case 769:
		case 770:
		case 771:
		case 786:
		case 802:
		case 818:
		case 834:
		case 4867:
		case 8963:
		case 13059:
			resid = R.drawable.header_icon_decoration;
			break;
		case 2304:
		case 2305:
		case 2306:
		case 2307:
		case 2323:
		case 2339:
		case 2355:
		case 2371:
		case 2387:
		case 2403:
		case 2419:
			resid = R.drawable.header_icon_crop;
			break;
		default:
			break;
		}

		// A resid of 0, meaning no case matched, always hides the icon.
		if (resid != 0) {
			if (Mode.get() != 0 && Mode.get() != 2 && Mode.get() != 1) {
				iv.setVisibility(View.GONE);
			} else {
				iv.setVisibility(View.VISIBLE);
				iv.setBackgroundResource(resid);
			}

		} else {
			iv.setVisibility(View.GONE);
		}
	}

	/**
	 * Same lookup for an explicit mode, but visibility still tests Mode.get(). Example: the pen
	 * constructor passes 1280, which maps to header_icon_decoration, yet the icon shows only if
	 * Mode.get() is 0, 1 or 2.
	 */
	private void setImage(int mode) {
		ImageView iv = (ImageView) mCustomBar.findViewById(R.id.custom_bar_icon);
		int resid = 0;
		switch (mode) {
		case 1:
		case 2:
			resid = R.drawable.icon;
			break;
		case 256:
			resid = R.drawable.header_icon_color;
			break;
		case 512:
			resid = R.drawable.header_icon_effect;
			break;
		case 768:
		case 769:
		case 770:
		case 771:
		case 786:
		case 802:
		case 818:
		case 834:
		case 1280:
		case 4867:
		case 8963:
		case 13059:
			resid = R.drawable.header_icon_decoration;
			break;
		case 2304:
		case 2307:
		case 2323:
		case 2339:
		case 2355:
		case 2371:
		case 2387:
		case 2403:
		case 2419:
			resid = R.drawable.header_icon_crop;
			break;
		case 2305:
			resid = R.drawable.header_icon_resize;
			break;
		case 2306:
			resid = R.drawable.header_icon_rotate;
			break;
		default:
			break;
		}

		if (resid != 0) {
			if (Mode.get() != 0 && Mode.get() != 2 && Mode.get() != 1) {
				iv.setVisibility(View.GONE);
			} else {
				iv.setVisibility(View.VISIBLE);
				iv.setBackgroundResource(resid);
			}
		} else {
			iv.setVisibility(View.GONE);
		}
	}

	/**
	 * Title from Mode.get(). It also binds mHome, and for most groups sets the home key's content
	 * description to the same string, which accessibility services read for that key. Modes 768,
	 * 771, 4867, 8963, 13059, 1538, 1539, 2304, 2305 and 49408 set the title without touching the
	 * description.
	 */
	private void setTitle() {
		mHome = (LinearLayout) mCustomBar.findViewById(R.id.custom_bar_home_key);
		QuramUtil.setHovering(mContext, mHome);

		TextView title = (TextView) mCustomBar.findViewById(R.id.custom_bar_title);
		int resid = 0;
		switch (Mode.get()) {
		case 256:
		case 257:
		case 258:
		case 259:
		case 260:
		case 261:
		case 262:
		case 263:
		case 264:
		case 265:
		case 266:
		case 267:
		case 268:
		case 2561:
			mHome.setContentDescription(mContext.getText(R.string.color));
			resid = R.string.color;
			break;
		case 512:
		case 513:
		case 514:
		case 515:
		case 516:
		case 517:
		case 518:
		case 519:
		case 520:
		case 521:
		case 528:
		case 529:
		case 530:
		case 531:
		case 532:
		case 533:
		case 534:
		case 535:
		case 536:
		case 537:
		case 544:
		case 545:
		case 546:
		case 547:
		case 551:
		case 552:
		case 553:
		case 560:
		case 561:
		case 562:
		case 563:
		case 564:
		case 565:
		case 566:
		case 567:
		case 568:
		case 569:
		case 576:
		case 577:
		case 578:
		case 2562:
			resid = R.string.effect;
			mHome.setContentDescription(mContext.getText(R.string.effect));
			break;
		case 768:
		case 771:
		case 4867:
		case 8963:
		case 13059:
			resid = R.string.decoration;
			break;
		case 769:
			mHome.setContentDescription(mContext.getText(R.string.frame));
			resid = R.string.frame;
			break;
		case 770:
		case 786:
		case 802:
		case 818:
		case 834:
			mHome.setContentDescription(mContext.getText(R.string.sticker));
			resid = R.string.sticker;
			break;
		case 1537:
			mHome.setContentDescription(mContext.getText(R.string.clipboard));
			resid = R.string.clipboard;
			break;
		case 1538:
			resid = R.string.copy_to_image;
			break;
		case 1539:
			resid = R.string.copy_to_image;
			break;
		case 1792:
		case 1793:
		case 1794:
		case 1795:
		case 1796:
		case 1828:
		case 1829:
		case 1841:
		case 1857:
		case 1858:
			resid = R.string.portrait;
			mHome.setContentDescription(mContext.getText(R.string.portrait));
			break;
		case 2304:
		case 2305:
			resid = R.string.transform;
			break;
		case 2306:
			mHome.setContentDescription(mContext.getText(R.string.rotate));
			resid = R.string.rotate;
			break;
		case 2307:
		case 2323:
		case 2339:
		case 2355:
		case 2371:
		case 2387:
		case 2403:
		case 2419:
			mHome.setContentDescription(mContext.getText(R.string.crop));
			resid = R.string.crop;
			break;
		case 49408:
			resid = R.string.selection_mode;
			break;
		default:
			break;
		}

		// The title is hidden when no string matched, and also when Mode.get() is 2 even if a
		// string matched.
		if (resid != 0) {
			if (Mode.get() != 2) {
				title.setVisibility(View.VISIBLE);
				title.setText(resid);
			} else {
				title.setVisibility(View.GONE);
			}
		} else {
			title.setVisibility(View.GONE);
		}
	}

	/**
	 * Same as setTitle() for an explicit mode. This variant also covers 1 (app_name), 1280
	 * (drawing) and 1540 (selection_mode), maps 2305 to resize, and sets the home description only
	 * for 2306. Visibility still tests Mode.get() against 2.
	 */
	private void setTitle(int mode) {
		mHome = (LinearLayout) mCustomBar.findViewById(R.id.custom_bar_home_key);
		QuramUtil.setHovering(mContext, mHome);

		TextView title = (TextView) mCustomBar.findViewById(R.id.custom_bar_title);
		int resid = 0;
		switch (mode) {
		case 1:
			resid = R.string.app_name;
			break;
		case 256:
		case 257:
		case 258:
		case 259:
		case 260:
		case 261:
		case 262:
		case 263:
		case 264:
		case 265:
		case 266:
		case 267:
		case 268:
		case 2561:
			resid = R.string.color;
			break;
		case 512:
		case 513:
		case 514:
		case 515:
		case 516:
		case 517:
		case 518:
		case 519:
		case 520:
		case 521:
		case 528:
		case 529:
		case 530:
		case 531:
		case 532:
		case 533:
		case 534:
		case 535:
		case 536:
		case 537:
		case 544:
		case 545:
		case 546:
		case 547:
		case 551:
		case 552:
		case 553:
		case 560:
		case 562:
		case 563:
		case 564:
		case 565:
		case 566:
		case 567:
		case 1829:
		case 2562:
			resid = R.string.effect;
			break;
		case 768:
		case 771:
		case 4867:
		case 8963:
		case 13059:
			resid = R.string.decoration;
			break;
		case 769:
			resid = R.string.frame;
			break;
		case 770:
		case 786:
		case 802:
		case 818:
		case 834:
			resid = R.string.sticker;
			break;
		case 1280:
			resid = R.string.drawing;
			break;
		case 1537:
			resid = R.string.clipboard;
			break;
		case 1540:
			resid = R.string.selection_mode;
			// The accessibility event is sent once the title text is set, so the selection mode
			// title is announced when the bar is built.
			break;
		case 1792:
		case 1793:
		case 1794:
		case 1795:
		case 1796:
		case 1828:
		case 1841:
		case 1857:
		case 1858:
			resid = R.string.portrait;
			break;
		case 2304:
			resid = R.string.transform;
			break;
		case 2305:
			resid = R.string.resize;
			break;
		case 2306:
			mHome.setContentDescription(mContext.getText(R.string.rotate));
			resid = R.string.rotate;
			break;
		case 2307:
		case 2323:
		case 2339:
		case 2355:
		case 2371:
		case 2387:
		case 2403:
		case 2419:
			resid = R.string.transform;
			break;
		default:
			break;
		}

		if (resid != 0) {
			if (Mode.get() != 2) {
				title.setVisibility(View.VISIBLE);
				title.setText(resid);
				if (mode == 1540) {
					title.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
				}
			} else {
				title.setVisibility(View.GONE);
			}
		} else {
			title.setVisibility(View.GONE);
		}
	}

	/**
	 * Toggles only the title's visibility and leaves its text as set by setTitle.
	 */
	public void setSpothealingTitle(boolean isPortrait) {
		TextView title = (TextView) mCustomBar.findViewById(R.id.custom_bar_title);
		if (isPortrait) {
			title.setVisibility(View.GONE);
		} else {
			title.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the extra button's text (resid) and its layout's content description (conid)
	 * separately, so the description can be set when the text is not. Modes with their own case
	 * set both; every other mode falls to the default case.
	 */
	private void setExtraTitle(int mode) {
		TextView title = (TextView) mCustomBar.findViewById(R.id.custom_bar_extra_button);
		LinearLayout l = (LinearLayout) mCustomBar.findViewById(R.id.custom_bar_extra_layout);
		int resid = 0, conid = 0;
		switch (mode) {
		case 265:
		case 266:
		case 521:
		case 564:
		case 565:
		case 567:
		case 1857:
		case 1858:
			resid = R.string.brush;
			conid = R.string.brush;
			break;
		case 566:
			resid = R.string.mirror_horizontal;
			conid = R.string.mirror_horizontal;
			break;
		case 2371:
		case 2387:
			resid = R.string.rotate;
			conid = R.string.rotate;
			break;
		default: {
			// Casting to Activity requires an activity context. Without a window manager the
			// method returns with neither text nor description changed. Display.getOrientation is
			// the deprecated name for getRotation and returns a Surface.ROTATION constant.
			WindowManager wm = ((Activity) mContext).getWindowManager();
			if (wm == null) return;
			int orientation = wm.getDefaultDisplay().getOrientation();
			// The text is only shown in landscape; the description is always set
			if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270) {
				resid = R.string.show_previous;
			}
			conid = R.string.show_previous;
			break;
		}
		}
		// Zero means no change, so in portrait the text from an earlier call stays.
		if (resid != 0) {
			title.setText(resid);
		}
		if (conid != 0) {
			l.setContentDescription(mContext.getText(conid));
		}
	}

	/**
	 * Picks the extra icon. Modes 257 to 264, most of 513 to 578 and a few others get the
	 * original-photo-view icon; the brush modes get the brush icon, 566 the mirror icon, and 2371
	 * and 2387 the crop-rotate icon. Any other mode leaves the current image in place.
	 */
	private void setExtraIcon(int mode) {
		ImageView icon = (ImageView) mCustomBar.findViewById(R.id.custom_bar_extra_button_icon);
		int resid = 0;
		switch (mode) {
		case 257:
		case 258:
		case 259:
		case 260:
		case 261:
		case 262:
		case 263:
		case 264:
		case 513:
		case 514:
		case 515:
		case 516:
		case 517:
		case 518:
		case 519:
		case 520:
		case 528:
		case 529:
		case 530:
		case 531:
		case 532:
		case 533:
		case 534:
		case 535:
		case 536:
		case 537:
		case 544:
		case 545:
		case 546:
		case 547:
		case 551:
		case 552:
		case 553:
		case 560:
		case 561:
		case 562:
		case 563:
		case 568:
		case 569:
		case 576:
		case 577:
		case 578:
		case 1793:
		case 1828:
		case 1829:
		case 2561:
		case 2562:
			resid = R.drawable.photoeditor_header_icon_original_photo_view;
			break;
		case 265:
		case 266:
		case 521:
		case 564:
		case 565:
		case 567:
		case 1857:
		case 1858:
			resid = R.drawable.custom_bar_btn_brush;
			break;
		case 566:
			resid = R.drawable.custom_bar_btn_mirror_horizontal;
			break;
		case 2371:
		case 2387:
			resid = R.drawable.custom_bar_btn_crop_rotate;
			QuramUtil.LogD("setExtraIcon crop");
			break;
		default:
			break;
		}

		if (resid != 0) {
			icon.setImageResource(resid);
		}
	}

	/**
	 * Delegates with Mode.get(), so both constructor styles share one button table.
	 */
	private void setButtons() {
		setButtons(Mode.get());
	}

	/**
	 * Refreshes the button fields and sets the visible groups for a mode. Views found by id are
	 * null when the layout lacks them, so the group views are null-checked. mUndo and mRedo are
	 * dereferenced directly, so the layout must contain them.
	 */
	private void setButtons(int mode) {
		TextView view = (TextView) mCustomBar.findViewById(R.id.custom_bar_title);
		View buttonDoneCancel = mCustomBar.findViewById(R.id.custom_bar_done_cancel);
		View buttonDone = mCustomBar.findViewById(R.id.custom_bar_done);
		View buttonCancel = mCustomBar.findViewById(R.id.custom_bar_cancel);
		View buttonSave = mCustomBar.findViewById(R.id.custom_bar_save);
		View buttonTakePic = mCustomBar.findViewById(R.id.custom_bar_multigrid);
		View buttonMotionPhoto = mCustomBar.findViewById(R.id.custom_bar_motionphoto);
		View buttonUndoRedo = mCustomBar.findViewById(R.id.custom_bar_redo_undo);

		mSave = (LinearLayout) mCustomBar.findViewById(R.id.custom_bar_save);
		mSaveImage = (ImageView) mCustomBar.findViewById(R.id.custom_bar_save_image);
		mSaveText = (TextView) mCustomBar.findViewById(R.id.custom_bar_save_text);
		mUndo = (LinearLayout) mCustomBar.findViewById(R.id.custom_bar_undo);
		mRedo = (LinearLayout) mCustomBar.findViewById(R.id.custom_bar_redo);
		mUndoImage = (ImageView) mCustomBar.findViewById(R.id.custom_bar_undo_image);
		mRedoImage = (ImageView) mCustomBar.findViewById(R.id.custom_bar_redo_image);
		mCancel = (LinearLayout) mCustomBar.findViewById(R.id.custom_bar_cancel);
		QuramUtil.setHovering(mContext, mUndo);
		QuramUtil.setHovering(mContext, mRedo);
		QuramUtil.setHovering(mContext, mSave);
		QuramUtil.setHovering(mContext, mCancel);

		mUndo.setContentDescription(mContext.getText(R.string.undo));
		mRedo.setContentDescription(mContext.getText(R.string.redo));

		// Mode 1 shows the multigrid and motion photo buttons and hides done/cancel and undo/redo.
		// Modes 2 and 1540, and any mode without a case, show cancel, save and undo/redo and hide
		// done and both photo buttons. Mode 1280 does the same but leaves the photo buttons as
		// inflated.
		switch (mode) {
		case 1: {
			if (buttonDoneCancel != null) buttonDoneCancel.setVisibility(View.GONE);
			if (buttonUndoRedo != null) {
				buttonUndoRedo.setVisibility(View.GONE);
			}
			if (buttonTakePic != null) buttonTakePic.setVisibility(View.VISIBLE);
			if (buttonMotionPhoto != null) buttonMotionPhoto.setVisibility(View.VISIBLE);
		}
			break;
		case 2:
			if (buttonDoneCancel != null) buttonDoneCancel.setVisibility(View.VISIBLE);
			if (buttonCancel != null) buttonCancel.setVisibility(View.VISIBLE);
			if (buttonSave != null) buttonSave.setVisibility(View.VISIBLE);
			if (buttonUndoRedo != null) buttonUndoRedo.setVisibility(View.VISIBLE);
			if (buttonDone != null) {
				buttonDone.setVisibility(View.GONE);
			}
			if (buttonTakePic != null) buttonTakePic.setVisibility(View.GONE);
			if (buttonMotionPhoto != null) buttonMotionPhoto.setVisibility(View.GONE);
			break;
		case 1280: {
			if (buttonUndoRedo != null) {
				buttonUndoRedo.setVisibility(View.VISIBLE);
			}
			if (buttonDoneCancel != null) buttonDoneCancel.setVisibility(View.VISIBLE);
			if (buttonCancel != null) buttonCancel.setVisibility(View.VISIBLE);
			if (buttonDone != null) buttonDone.setVisibility(View.GONE);
			if (buttonSave != null) {
				buttonSave.setVisibility(View.VISIBLE);
			}

		}
			break;
		case 1540:
			if (mSave != null) mSave.setVisibility(View.VISIBLE);
			if (buttonDoneCancel != null) buttonDoneCancel.setVisibility(View.VISIBLE);
			if (buttonCancel != null) buttonCancel.setVisibility(View.VISIBLE);
			if (buttonSave != null) buttonSave.setVisibility(View.VISIBLE);
			if (buttonUndoRedo != null) buttonUndoRedo.setVisibility(View.VISIBLE);
			if (buttonDone != null) {
				buttonDone.setVisibility(View.GONE);
			}
			if (buttonTakePic != null) buttonTakePic.setVisibility(View.GONE);
			if (buttonMotionPhoto != null) buttonMotionPhoto.setVisibility(View.GONE);
			break;
		default:
			if (buttonDoneCancel != null) buttonDoneCancel.setVisibility(View.VISIBLE);
			if (buttonDone != null) {
				buttonDone.setVisibility(View.GONE);
			}
			if (buttonCancel != null) buttonCancel.setVisibility(View.VISIBLE);
			if (buttonUndoRedo != null) buttonUndoRedo.setVisibility(View.VISIBLE);
			if (buttonSave != null) {
				buttonSave.setVisibility(View.VISIBLE);
			}
			if (buttonTakePic != null) buttonTakePic.setVisibility(View.GONE);
			if (buttonMotionPhoto != null) buttonMotionPhoto.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Unlike setExtraListener, this forwards every motion event to the caller's listener instead
	 * of calling back once on release. It registers the layer with the PhotoRetouching activity,
	 * and also the listener when it is non-null, so the context must be one. All four extra views
	 * are shown except in mode 256, where their inflated visibility is kept.
	 */
	public void setExtraTouchListener(final View.OnTouchListener ExtraListener, boolean flagPortrait) {
		mExtraLayer = (LinearLayout) mCustomBar.findViewById(R.id.custom_bar_extra_layout);
		mExtraDivider = (LinearLayout) mCustomBar.findViewById(R.id.extra_layout_divider);
		mExtra = (TextView) mCustomBar.findViewById(R.id.custom_bar_extra_button);
		mExtraIcon = (ImageView) mCustomBar.findViewById(R.id.custom_bar_extra_button_icon);

		((PhotoRetouching) mContext).setExtraLayer(mExtraLayer);

		if (flagPortrait) {
			QuramUtil.setHovering(mContext, mExtraLayer);
		}

		if (Mode.get() != 256) {
			mExtraLayer.setVisibility(View.VISIBLE);
			mExtraDivider.setVisibility(View.VISIBLE);
			mExtra.setVisibility(View.VISIBLE);
			mExtraIcon.setVisibility(View.VISIBLE);
		}
		if (ExtraListener != null) {
			((PhotoRetouching) mContext).setExtraListener(ExtraListener);
			// The wrapper returns true for every event, so the layer's own click handling never
			// runs.
			mExtraLayer.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent ev) {
					QuramUtil.LogV("devB, CB - mExtraLayer - mMainButtonTouchFlag : " + mMainButtonTouchFlag);
					// With mMainButtonTouchFlag set, the event is dropped entirely, pressed state
					// included. With only mMultigridButtonTouchFlag set, a pressed layer is
					// un-pressed.
					if (!mMainButtonTouchFlag) {
						if (!mMainButtonTouchFlag && !mMultigridButtonTouchFlag) {
							if (ExtraListener != null) {
								// The caller's listener sees each event before the press
								// bookkeeping below, for every action.
								ExtraListener.onTouch(v, ev);
							}
							switch (ev.getAction()) {
							// On down, the handler notifies the bottom menu and hands the event to
							// the activity. It then saves and disables done, cancel, save, undo,
							// redo and home while the layer is held, and gives the layer and its
							// text the pressed look.
							case MotionEvent.ACTION_DOWN:
								setTopMenuTouchFlag(true);
								((PhotoRetouching) mContext).setDownEvent(ev);
								if (mDone != null) {
									mStateDone = mDone.isEnabled();
									mDone.setEnabled(false);
								}
								if (mCancel != null) {
									mStateCancel = mCancel.isEnabled();
									mCancel.setEnabled(false);
								}
								if (mSave != null) {
									mStateSave = mSave.isEnabled();
									mSave.setEnabled(false);
								}
								if (mUndo != null) {
									mStateUndo = mUndo.isEnabled();
									mUndo.setEnabled(false);
								}
								if (mRedo != null) {
									mStateRedo = mRedo.isEnabled();
									mRedo.setEnabled(false);
								}
								if (mHome != null) {
									mStateHome = mHome.isEnabled();
									mHome.setEnabled(false);
								}
								v.setPressed(true);
								if (mExtra != null) {
									mExtra.setPressed(true);
								}
								break;
							case MotionEvent.ACTION_CANCEL:
								setTopMenuTouchFlag(false);
								break;
							// ev.getX and getY are relative to the view, so they are compared with
							// its width (right - left) and height (bottom - top). Example: left
							// 100, right 180, top 0 and bottom 60 give 80 by 60. A touch at (50,
							// 30) stays pressed, while one at (85, 30), or on the edge at x 0,
							// clears the press.
							case MotionEvent.ACTION_MOVE:
								int left = v.getLeft();
								int right = v.getRight();
								int top = v.getTop();
								int bottom = v.getBottom();
								int posX = (int) ev.getX();
								int posY = (int) ev.getY();

								if (posX > 0 && posX < (right - left) && posY > 0 && posY < (bottom - top)) {
									v.setPressed(true);
									if (mExtra != null) {
										mExtra.setPressed(true);
									}
								} else {
									v.setPressed(false);
									if (mExtra != null) {
										mExtra.setPressed(false);
									}
								}
								break;
							// On up, siblings get their saved states back. If the finger was still
							// inside, a click sound plays and the press clears. No click callback
							// is called here, because the caller's listener already received this
							// event above.
							case MotionEvent.ACTION_UP:
								setTopMenuTouchFlag(false);
								if (mDone != null) {
									mDone.setEnabled(mStateDone);
								}
								if (mCancel != null) {
									mCancel.setEnabled(mStateCancel);
								}
								if (mSave != null) {
									mSave.setEnabled(mStateSave);
								}
								if (mHome != null) {
									mHome.setEnabled(mStateHome);
								}
								if (mUndo != null) {
									mUndo.setEnabled(mStateUndo);
								}
								if (mRedo != null) {
									mRedo.setEnabled(mStateRedo);
								}

								if (v.isPressed()) {
									v.playSoundEffect(SoundEffectConstants.CLICK);

									v.setPressed(false);

									if (mExtra != null) {
										mExtra.setPressed(false);
									}
								}
								break;
							default:
								break;
							}
						} else if (v.isPressed()) {
							v.setPressed(false);
						}
					}
					return true;
				}
			});
		} else {
			mExtraLayer.setEnabled(false);
		}
	}

	/**
	 * Click-style extra button: the callback runs once on release inside. Only modes 566, 521,
	 * 564, 565, 567, 1857, 1858, 2371 and 2387 have a branch; for any other mode nothing is looked
	 * up or attached, and the extra fields keep their earlier values. The three branches share one
	 * handler shape and differ in which views they show and press.
	 */
	private void setExtraListener(final View.OnClickListener ExtraListener, boolean flagPortrait) {
		int mode = Mode.get();
		if (mode == 566) {
			mExtraLayer = (LinearLayout) mCustomBar.findViewById(R.id.custom_bar_extra_layout);
			mExtraDivider = (LinearLayout) mCustomBar.findViewById(R.id.extra_layout_divider);
			// Text and icon are looked up under the extra layer rather than the whole bar.
			mExtra = (TextView) mExtraLayer.findViewById(R.id.custom_bar_extra_button);
			mExtraIcon = (ImageView) mExtraLayer.findViewById(R.id.custom_bar_extra_button_icon);
			if (flagPortrait) {
				QuramUtil.setHovering(mContext, mExtraLayer);
			}
			// Mode 566 shows both text and icon, and its handler gives the press look to the text.
			mExtraLayer.setVisibility(View.VISIBLE);
			mExtraDivider.setVisibility(View.VISIBLE);
			mExtra.setVisibility(View.VISIBLE);
			mExtraIcon.setVisibility(View.VISIBLE);
			if (ExtraListener != null) {
				mExtraLayer.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent ev) {
						// These handlers disable done, cancel, save, undo and redo, but leave home
						// enabled while the extra button is held.
						if (!mMainButtonTouchFlag && !mMultigridButtonTouchFlag) {
							switch (ev.getAction()) {
							case MotionEvent.ACTION_DOWN:
								setTopMenuTouchFlag(true);
								if (mDone != null) {
									mStateDone = mDone.isEnabled();
									mDone.setEnabled(false);
								}
								if (mCancel != null) {
									mStateCancel = mCancel.isEnabled();
									mCancel.setEnabled(false);
								}
								if (mSave != null) {
									mStateSave = mSave.isEnabled();
									mSave.setEnabled(false);
								}
								if (mUndo != null) {
									mStateUndo = mUndo.isEnabled();
									mUndo.setEnabled(false);
								}
								if (mRedo != null) {
									mStateRedo = mRedo.isEnabled();
									mRedo.setEnabled(false);
								}
								v.setPressed(true);
								if (mExtra != null) {
									mExtra.setPressed(true);
								}
								break;
							case MotionEvent.ACTION_CANCEL:
								setTopMenuTouchFlag(false);
								break;
							case MotionEvent.ACTION_MOVE:
								int left = v.getLeft();
								int right = v.getRight();
								int top = v.getTop();
								int bottom = v.getBottom();
								int posX = (int) ev.getX();
								int posY = (int) ev.getY();

								if (posX > 0 && posX < (right - left) && posY > 0 && posY < (bottom - top)) {
									v.setPressed(true);
									if (mExtra != null) {
										mExtra.setPressed(true);
									}
								} else {
									v.setPressed(false);
									if (mExtra != null) {
										mExtra.setPressed(false);
									}
								}
								break;
							// Siblings are restored before the callback runs, so any enable change
							// the callback makes is not overwritten by the saved states.
							case MotionEvent.ACTION_UP:
								setTopMenuTouchFlag(false);
								if (mDone != null) {
									mDone.setEnabled(mStateDone);
								}
								if (mCancel != null) {
									mCancel.setEnabled(mStateCancel);
								}
								if (mSave != null) {
									mSave.setEnabled(mStateSave);
								}
								if (mUndo != null) {
									mUndo.setEnabled(mStateUndo);
								}
								if (mRedo != null) {
									mRedo.setEnabled(mStateRedo);
								}

								// A move outside the view clears the press, so releasing outside
								// skips both the sound and the callback.
								if (v.isPressed()) {
									v.playSoundEffect(SoundEffectConstants.CLICK);

									v.setPressed(false);

									if (mExtra != null) {
										mExtra.setPressed(false);
									}
									if (ExtraListener != null) {
										ExtraListener.onClick(v);
									} else {
										QuramUtil.LogE("mExtraListener.onClick is null");
									}

								}
								break;
							default:
								break;
							}
						} else if (v.isPressed()) {
							v.setPressed(false);
						}
						return true;
					}
				});
			} else {
				// Without a listener the layer is disabled, although it was already made visible
				// above.
				mExtraLayer.setEnabled(false);
			}
		} else if (mode == 1858 || mode == 1857 || mode == 521 || mode == 565 || mode == 564 || mode == 567) {
			mExtraLayer = (LinearLayout) mCustomBar.findViewById(R.id.custom_bar_extra_layout);
			mExtraDivider = (LinearLayout) mCustomBar.findViewById(R.id.extra_layout_divider);
			mExtra = (TextView) mExtraLayer.findViewById(R.id.custom_bar_extra_button);
			mExtraIcon = (ImageView) mExtraLayer.findViewById(R.id.custom_bar_extra_button_icon);
			if (flagPortrait) {
				QuramUtil.setHovering(mContext, mExtraLayer);
			}
			mExtraLayer.setVisibility(View.VISIBLE);
			mExtraDivider.setVisibility(View.VISIBLE);
			// The brush-style modes hide the text and show only the icon, so the press look below
			// goes to mExtraIcon instead of mExtra.
			mExtra.setVisibility(View.GONE);
			mExtraIcon.setVisibility(View.VISIBLE);
			if (ExtraListener != null) {
				mExtraLayer.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent ev) {
						if (!mMainButtonTouchFlag && !mMultigridButtonTouchFlag) {
							switch (ev.getAction()) {
							case MotionEvent.ACTION_DOWN:
								setTopMenuTouchFlag(true);
								if (mDone != null) {
									mStateDone = mDone.isEnabled();
									mDone.setEnabled(false);
								}
								if (mCancel != null) {
									mStateCancel = mCancel.isEnabled();
									mCancel.setEnabled(false);
								}
								if (mSave != null) {
									mStateSave = mSave.isEnabled();
									mSave.setEnabled(false);
								}
								if (mUndo != null) {
									mStateUndo = mUndo.isEnabled();
									mUndo.setEnabled(false);
								}
								if (mRedo != null) {
									mStateRedo = mRedo.isEnabled();
									mRedo.setEnabled(false);
								}
								v.setPressed(true);
								if (mExtraIcon != null) {
									mExtraIcon.setPressed(true);
								}
								break;
							case MotionEvent.ACTION_CANCEL:
								setTopMenuTouchFlag(false);
								break;
							case MotionEvent.ACTION_MOVE:
								int left = v.getLeft();
								int right = v.getRight();
								int top = v.getTop();
								int bottom = v.getBottom();
								int posX = (int) ev.getX();
								int posY = (int) ev.getY();

								if (posX > 0 && posX < (right - left) && posY > 0 && posY < (bottom - top)) {
									v.setPressed(true);
									if (mExtraIcon != null) {
										mExtraIcon.setPressed(true);
									}
								} else {
									v.setPressed(false);
									if (mExtraIcon != null) {
										mExtraIcon.setPressed(false);
									}
								}
								break;
							case MotionEvent.ACTION_UP:
								setTopMenuTouchFlag(false);
								if (mDone != null) {
									mDone.setEnabled(mStateDone);
								}
								if (mCancel != null) {
									mCancel.setEnabled(mStateCancel);
								}
								if (mSave != null) {
									mSave.setEnabled(mStateSave);
								}
								if (mUndo != null) {
									mUndo.setEnabled(mStateUndo);
								}
								if (mRedo != null) {
									mRedo.setEnabled(mStateRedo);
								}

								if (v.isPressed()) {
									v.playSoundEffect(SoundEffectConstants.CLICK);

									v.setPressed(false);

									if (mExtraIcon != null) {
										mExtraIcon.setPressed(false);
									}
									if (ExtraListener != null) {
										ExtraListener.onClick(v);
									} else {
										QuramUtil.LogE("mExtraListener.onClick is null");
									}

								}
								break;
							default:
								break;
							}
						} else if (v.isPressed()) {
							v.setPressed(false);
						}
						return true;
					}
				});
			} else {
				mExtraLayer.setEnabled(false);
			}

		} else if (mode == 2387 || mode == 2371) {

			mExtraDivider = (LinearLayout) mCustomBar.findViewById(R.id.extra_layout_divider);
			mExtraLayer = (LinearLayout) mCustomBar.findViewById(R.id.custom_bar_extra_layout);
			mExtra = (TextView) mExtraLayer.findViewById(R.id.custom_bar_extra_button);
			mExtraIcon = (ImageView) mExtraLayer.findViewById(R.id.custom_bar_extra_button_icon);
			if (flagPortrait) {
				QuramUtil.setHovering(mContext, mExtraLayer);
			}
			mExtraDivider.setVisibility(View.VISIBLE);
			mExtraLayer.setVisibility(View.VISIBLE);
			// Rotation 0 hides the text and keeps the icon; any other rotation, 180 included,
			// shows both. The context must be a PhotoRetouching.
			int rotation = ((PhotoRetouching) mContext).getWindowManager().getDefaultDisplay().getOrientation();
			if (rotation == Surface.ROTATION_0) {
				mExtra.setVisibility(View.GONE);
			} else {
				mExtra.setVisibility(View.VISIBLE);
			}
			mExtraIcon.setVisibility(View.VISIBLE);

			if (ExtraListener != null) {
				mExtraLayer.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent ev) {
						if (!mMainButtonTouchFlag && !mMultigridButtonTouchFlag) {
							switch (ev.getAction()) {
							case MotionEvent.ACTION_DOWN:
								setTopMenuTouchFlag(true);
								if (mDone != null) {
									mStateDone = mDone.isEnabled();
									mDone.setEnabled(false);
								}
								if (mCancel != null) {
									mStateCancel = mCancel.isEnabled();
									mCancel.setEnabled(false);
								}
								if (mSave != null) {
									mStateSave = mSave.isEnabled();
									mSave.setEnabled(false);
								}
								if (mUndo != null) {
									mStateUndo = mUndo.isEnabled();
									mUndo.setEnabled(false);
								}
								if (mRedo != null) {
									mStateRedo = mRedo.isEnabled();
									mRedo.setEnabled(false);
								}
								v.setPressed(true);
								if (mExtra != null) {
									mExtra.setPressed(true);
								}
								break;
							case MotionEvent.ACTION_CANCEL:
								setTopMenuTouchFlag(false);
								break;
							case MotionEvent.ACTION_MOVE:
								int left = v.getLeft();
								int right = v.getRight();
								int top = v.getTop();
								int bottom = v.getBottom();
								int posX = (int) ev.getX();
								int posY = (int) ev.getY();

								if (posX > 0 && posX < (right - left) && posY > 0 && posY < (bottom - top)) {
									v.setPressed(true);
									if (mExtra != null) {
										mExtra.setPressed(true);
									}
								} else {
									v.setPressed(false);
									if (mExtra != null) {
										mExtra.setPressed(false);
									}
								}
								break;
							case MotionEvent.ACTION_UP:
								setTopMenuTouchFlag(false);
								if (mDone != null) {
									mDone.setEnabled(mStateDone);
								}
								if (mCancel != null) {
									mCancel.setEnabled(mStateCancel);
								}
								if (mSave != null) {
									mSave.setEnabled(mStateSave);
								}
								if (mUndo != null) {
									mUndo.setEnabled(mStateUndo);
								}
								if (mRedo != null) {
									mRedo.setEnabled(mStateRedo);
								}

								if (v.isPressed()) {
									v.playSoundEffect(SoundEffectConstants.CLICK);

									v.setPressed(false);

									if (mExtra != null) {
										mExtra.setPressed(false);
									}
									if (ExtraListener != null) {
										ExtraListener.onClick(v);
									} else {
										QuramUtil.LogE("mExtraListener.onClick is null");
									}
								}
								break;
							default:
								break;
							}
						} else if (v.isPressed()) {
							v.setPressed(false);
						}
						return true;
					}
				});
			} else {
				mExtraLayer.setEnabled(false);
			}
		}
	}

	/**
	 * Wires undo, redo, home, save and cancel for the PhotoRetouching bar. Unlike setListener, its
	 * press handlers disable and re-enable the main-menu containers and leave the selection
	 * controls alone. Nothing at all is attached if the activity has no window manager.
	 */
	private void setEtcListener(final View.OnClickListener backListener, final View.OnClickListener cancelListener, final View.OnClickListener saveListener) {
		WindowManager wm = ((PhotoRetouching) mContext).getWindowManager();
		if (wm != null) {
			// getRotation is used here. Only 90 and 270 count as landscape, so 0 and 180 both take
			// the portrait path, which passes save and cancel to setHovering.
			int orientation = wm.getDefaultDisplay().getRotation();

			boolean flagPortrait = true;
			if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270) {
				flagPortrait = false;
			}

			QuramUtil.LogD("devC, setEtcListener, customBar pos 1");
			mUndo = (LinearLayout) mCustomBar.findViewById(R.id.custom_bar_undo);
			mUndoImage = (ImageView) mCustomBar.findViewById(R.id.custom_bar_undo_image);
			mRedo = (LinearLayout) mCustomBar.findViewById(R.id.custom_bar_redo);
			mRedoImage = (ImageView) mCustomBar.findViewById(R.id.custom_bar_redo_image);
			mSave = (LinearLayout) mCustomBar.findViewById(R.id.custom_bar_save);
			mSaveImage = (ImageView) mCustomBar.findViewById(R.id.custom_bar_save_image);
			mSaveText = (TextView) mCustomBar.findViewById(R.id.custom_bar_save_text);
			if (flagPortrait) {
				QuramUtil.setHovering(mContext, mSave);
			}

			mCancel = (LinearLayout) mCustomBar.findViewById(R.id.custom_bar_cancel);
			mCancelImage = (ImageView) mCancel.findViewById(R.id.custom_bar_cancel_image);
			mCancelText = (TextView) mCancel.findViewById(R.id.custom_bar_cancel_text);

			if (flagPortrait) {
				QuramUtil.setHovering(mContext, mCancel);
			}

			// Returning true while mMainButtonTouchFlag is set consumes the event, so the view's
			// own click and long-click handling, which setUndoRedoListener installs, does not run.
			// Returning false lets View process the touch normally.
			mUndo.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent ev) {
					QuramUtil.LogD("devA, undo");
					QuramUtil.LogD("devA, mMainButtonTouchFlag : " + mMainButtonTouchFlag);
					if (mMainButtonTouchFlag == true) {
						QuramUtil.LogD("devA, O");
						return true;
					} else {
						QuramUtil.LogD("devA, X");
					}
					return false;
				}
			});

			mRedo.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent ev) {
					QuramUtil.LogD("devA, redo");
					QuramUtil.LogD("devA, mMainButtonTouchFlag : " + mMainButtonTouchFlag);
					if (mMainButtonTouchFlag == true) {
						QuramUtil.LogD("devA, O");
						return true;
					} else {
						QuramUtil.LogD("devA, X");
					}
					return false;
				}
			});

			mHome = (LinearLayout) mCustomBar.findViewById(R.id.custom_bar_home_key);
			// Only mode 0 gets hover setup and the home description here; other modes keep the
			// description setTitle chose.
			if (Mode.get() == 0) {
				QuramUtil.setHovering(mContext, mHome);
				mHome.setContentDescription(mContext.getText(R.string.home));
			}
			if (backListener != null) {
				// Home handler: down saves and disables the siblings but not home itself. Up
				// restores them, then sends an accessibility selection event and calls
				// backListener, but only if the release was inside the key.
				mHome.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent ev) {
						QuramUtil.LogV("devB, CB - mHome.setOnTouchListener");

						QuramUtil.LogD("devA, onTouch, mHome, mMainButtonTouchFlag : " + mMainButtonTouchFlag);
						// Unlike the setListener handlers, this one does not un-press the key when
						// a flag blocks it; the event is just consumed.
						if (!mMainButtonTouchFlag && !mMultigridButtonTouchFlag) {

							switch (ev.getAction()) {
							case MotionEvent.ACTION_DOWN:
								setTopMenuTouchFlag(true);
								if (mDone != null) {
									mStateDone = mDone.isEnabled();
									mDone.setEnabled(false);
								}
								if (mCancel != null) {
									mStateCancel = mCancel.isEnabled();
									mCancel.setEnabled(false);
								}
								if (mExtraLayer != null) {
									mStateExtra = mExtraLayer.isEnabled();
									mExtraLayer.setEnabled(false);
								}
								if (mSave != null) {
									mStateSave = mSave.isEnabled();
									mSave.setEnabled(false);
								}
								if (mUndo != null) {
									mStateUndo = mUndo.isEnabled();
									mUndo.setEnabled(false);
								}
								if (mRedo != null) {
									mStateRedo = mRedo.isEnabled();
									mRedo.setEnabled(false);
								}
								if (mEditMain != null) {
									mEditMain.setEnabled(false);
								}
								if (mColorMain != null) {
									mColorMain.setEnabled(false);
								}
								if (mEffectMain != null) {
									mEffectMain.setEnabled(false);
								}
								if (mDecorationMain != null) {
									mDecorationMain.setEnabled(false);
								}
								v.setPressed(true);
								break;
							case MotionEvent.ACTION_CANCEL:
								setTopMenuTouchFlag(false);
								break;
							case MotionEvent.ACTION_MOVE:
								int left = v.getLeft();
								int right = v.getRight();
								int top = v.getTop();
								int bottom = v.getBottom();
								int posX = (int) ev.getX();
								int posY = (int) ev.getY();

								if (posX > 0 && posX < (right - left) && posY > 0 && posY < (bottom - top)) {
									v.setPressed(true);
								} else {
									v.setPressed(false);
								}
								break;
							case MotionEvent.ACTION_UP:
								setTopMenuTouchFlag(false);
								if (mDone != null) {
									mDone.setEnabled(mStateDone);
								}
								if (mCancel != null) {
									mCancel.setEnabled(mStateCancel);
								}
								if (mExtraLayer != null) {
									mExtraLayer.setEnabled(mStateExtra);
								}
								if (mSave != null) {
									mSave.setEnabled(mStateSave);
								}
								if (mUndo != null) {
									mUndo.setEnabled(mStateUndo);
								}
								if (mRedo != null) {
									mRedo.setEnabled(mStateRedo);
								}
								if (mEditMain != null) {
									mEditMain.setEnabled(true);
								}
								if (mColorMain != null) {
									mColorMain.setEnabled(true);
								}
								if (mEffectMain != null) {
									mEffectMain.setEnabled(true);
								}
								if (mDecorationMain != null) {
									mDecorationMain.setEnabled(true);
								}
								if (v.isPressed()) {
									v.playSoundEffect(SoundEffectConstants.CLICK);
									v.setPressed(false);
									v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
									if (backListener != null) {
										backListener.onClick(v);
									}
								}
								break;
							default:
								break;
							}
						}
						return true;
					}

				});
			}
			if (saveListener != null) {
				// Save handler: follows the same down, move and up pattern as home, and also
				// presses the save image and text. After saveListener runs, the activity's
				// setCustomBarSave is called with true.
				mSave.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent ev) {
						QuramUtil.LogV("devB, CB - mSave.setOnTouchListener - v.isEnabled() : " + v.isEnabled() + " / mSave.isEnabled : " + mSave.isEnabled());
						QuramUtil.LogD("devA, onTouch, mSave, mMainButtonTouchFlag : " + mMainButtonTouchFlag);
						if (!mMainButtonTouchFlag && !mMultigridButtonTouchFlag) {
							switch (ev.getAction()) {
							case MotionEvent.ACTION_DOWN:
								setTopMenuTouchFlag(true);
								if (mDone != null) {
									mStateDone = mDone.isEnabled();
									mDone.setEnabled(false);
								}
								if (mCancel != null) {
									mStateCancel = mCancel.isEnabled();
									mCancel.setEnabled(false);
								}
								if (mExtraLayer != null) {
									mStateExtra = mExtraLayer.isEnabled();
									mExtraLayer.setEnabled(false);
								}
								if (mUndo != null) {
									mStateUndo = mUndo.isEnabled();
									mUndo.setEnabled(false);
								}
								if (mRedo != null) {
									mStateRedo = mRedo.isEnabled();
									mRedo.setEnabled(false);
								}
								if (mHome != null) {
									mStateHome = mHome.isEnabled();
									mHome.setEnabled(false);
								}
								if (mEditMain != null) {
									mEditMain.setEnabled(false);
								}
								if (mColorMain != null) {
									mColorMain.setEnabled(false);
								}
								if (mEffectMain != null) {
									mEffectMain.setEnabled(false);
								}
								if (mDecorationMain != null) {
									mDecorationMain.setEnabled(false);
								}
								v.setPressed(true);
								if (mSaveImage != null) {
									mSaveImage.setPressed(true);
								}
								if (mSaveText != null) {
									mSaveText.setPressed(true);
								}
								break;
							case MotionEvent.ACTION_CANCEL:
								setTopMenuTouchFlag(false);
								break;
							case MotionEvent.ACTION_MOVE:
								int left = v.getLeft();
								int right = v.getRight();
								int top = v.getTop();
								int bottom = v.getBottom();
								int posX = (int) ev.getX();
								int posY = (int) ev.getY();

								if (posX > 0 && posX < (right - left) && posY > 0 && posY < (bottom - top)) {
									v.setPressed(true);
									if (mSaveImage != null) {
										mSaveImage.setPressed(true);
									}
									if (mSaveText != null) {
										mSaveText.setPressed(true);
									}
								} else {
									v.setPressed(false);
									if (mSaveImage != null) {
										mSaveImage.setPressed(false);
									}
									if (mSaveText != null) {
										mSaveText.setPressed(false);
									}
								}
								break;
							case MotionEvent.ACTION_UP:
								setTopMenuTouchFlag(false);
								if (mDone != null) {
									mDone.setEnabled(mStateDone);
								}
								if (mCancel != null) {
									mCancel.setEnabled(mStateCancel);
								}
								if (mExtraLayer != null) {
									mExtraLayer.setEnabled(mStateExtra);
								}
								if (mHome != null) {
									mHome.setEnabled(mStateHome);
								}
								if (mUndo != null) {
									mUndo.setEnabled(mStateUndo);
								}
								if (mRedo != null) {
									mRedo.setEnabled(mStateRedo);
								}
								if (mEditMain != null) {
									mEditMain.setEnabled(true);
								}
								if (mColorMain != null) {
									mColorMain.setEnabled(true);
								}
								if (mEffectMain != null) {
									mEffectMain.setEnabled(true);
								}
								if (mDecorationMain != null) {
									mDecorationMain.setEnabled(true);
								}
								if (v.isPressed()) {
									v.playSoundEffect(SoundEffectConstants.CLICK);
									v.setPressed(false);
									v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
									if (mSaveImage != null) {
										mSaveImage.setPressed(false);
									}
									if (mSaveText != null) {
										mSaveText.setPressed(false);
									}
									if (saveListener != null) {
										saveListener.onClick(v);
										((PhotoRetouching) mContext).setCustomBarSave(true);
									}
								}
								break;
							default:
								break;
							}
						}
						return true;
					}
				});
			}

			// Cancel is wired even when cancelListener is null. A release inside then still plays
			// the click and sends the accessibility event, but calls nothing.
			mCancel.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent ev) {
					QuramUtil.LogD("devD cancel onTouch");
					QuramUtil.LogD("devA, onTouch, mCancel, mMainButtonTouchFlag!!!!!!!!!!!!! : " + mMainButtonTouchFlag);

					QuramUtil.LogV("devB, CB - mCancel.setOnTouchListener - event.getPointerCount() : " + ev.getPointerCount() + " / mMainButtonTouchFlag : " + mMainButtonTouchFlag);

					if (!mMainButtonTouchFlag && !mMultigridButtonTouchFlag) {
						switch (ev.getAction()) {
						case MotionEvent.ACTION_DOWN:
							setTopMenuTouchFlag(true);
							if (mDone != null) {
								mStateDone = mDone.isEnabled();
								mDone.setEnabled(false);
							}
							if (mExtraLayer != null) {
								mStateExtra = mExtraLayer.isEnabled();
								mExtraLayer.setEnabled(false);
							}
							if (mSave != null) {
								mStateSave = mSave.isEnabled();
								mSave.setEnabled(false);
							}
							if (mUndo != null) {
								mStateUndo = mUndo.isEnabled();
								mUndo.setEnabled(false);
							}
							if (mRedo != null) {
								mStateRedo = mRedo.isEnabled();
								mRedo.setEnabled(false);
							}
							if (mHome != null) {
								mStateHome = mHome.isEnabled();
								mHome.setEnabled(false);
							}
							if (mEditMain != null) {
								mEditMain.setEnabled(false);
							}
							if (mColorMain != null) {
								mColorMain.setEnabled(false);
							}
							if (mEffectMain != null) {
								mEffectMain.setEnabled(false);
							}
							if (mDecorationMain != null) {
								mDecorationMain.setEnabled(false);
							}
							v.setPressed(true);
							if (mCancelImage != null) {
								mCancelImage.setPressed(true);
							}
							if (mCancelText != null) {
								mCancelText.setPressed(true);
							}
							break;
						case MotionEvent.ACTION_CANCEL:
							setTopMenuTouchFlag(false);
							break;
						case MotionEvent.ACTION_MOVE:
							int left = v.getLeft();
							int right = v.getRight();
							int top = v.getTop();
							int bottom = v.getBottom();
							int posX = (int) ev.getX();
							int posY = (int) ev.getY();

							if (posX > 0 && posX < (right - left) && posY > 0 && posY < (bottom - top)) {
								v.setPressed(true);
								if (mCancelImage != null) {
									mCancelImage.setPressed(true);
								}
								if (mCancelText != null) {
									mCancelText.setPressed(true);
								}
							} else {
								v.setPressed(false);
								if (mCancelImage != null) {
									mCancelImage.setPressed(false);
								}
								if (mCancelText != null) {
									mCancelText.setPressed(false);
								}
							}
							break;
						case MotionEvent.ACTION_UP:
							setTopMenuTouchFlag(false);
							if (mDone != null) {
								mDone.setEnabled(mStateDone);
							}
							if (mSave != null) {
								mSave.setEnabled(mStateSave);
							}
							if (mExtraLayer != null) {
								mExtraLayer.setEnabled(mStateExtra);
							}
							if (mHome != null) {
								mHome.setEnabled(mStateHome);
							}
							if (mUndo != null) {
								mUndo.setEnabled(mStateUndo);
							}
							if (mRedo != null) {
								mRedo.setEnabled(mStateRedo);
							}
							if (mEditMain != null) {
								mEditMain.setEnabled(true);
							}
							if (mColorMain != null) {
								mColorMain.setEnabled(true);
							}
							if (mEffectMain != null) {
								mEffectMain.setEnabled(true);
							}
							if (mDecorationMain != null) {
								mDecorationMain.setEnabled(true);
							}
							if (v.isPressed()) {
								v.playSoundEffect(SoundEffectConstants.CLICK);
								v.setPressed(false);
								v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
								if (mCancelImage != null) {
									mCancelImage.setPressed(false);
								}
								if (mCancelText != null) {
									mCancelText.setPressed(false);
								}
								if (cancelListener != null) {
									cancelListener.onClick(v);
								}
							}
							break;
						default:
							break;
						}
					}
					return true;
				}
			});
		}
	}

	/**
	 * Toggles the container and its image together so both show the same state. mUndo and
	 * mUndoImage must already be bound.
	 */
	public void setUndoEnable(boolean v) {
		mUndo.setEnabled(v);
		mUndoImage.setEnabled(v);
	}

	public void setRedoEnable(boolean v) {
		mRedo.setEnabled(v);
		mRedoImage.setEnabled(v);
	}

	/**
	 * true restores the save icon and description. false switches to the share icon and share_via
	 * description in every orientation, and when the rotation is not 0 it also hides the save
	 * text. The rotation is read through a PhotoRetouching cast.
	 */
	public void setSaveButtonTextIcon(boolean enabled) {
		if (enabled) {
			if (mSaveImage != null) {
				mSaveImage.setImageResource(R.drawable.custom_bar_btn_save);
				mSave.setContentDescription(mContext.getText(R.string.save));
			}
		} else {
			int orientation = ((PhotoRetouching) mContext).getWindowManager().getDefaultDisplay().getOrientation();
			if (orientation == Surface.ROTATION_0) {
				mSaveImage.setImageResource(R.drawable.icon_menu_share);
				mSave.setContentDescription(mContext.getText(R.string.share_via));
				QuramUtil.setHovering(mContext, mSave);
			} else {

				if (mSaveText != null) {
					mSaveText.setVisibility(View.GONE);
				}
			}
			if (mSaveImage != null) {
				mSaveImage.setImageResource(R.drawable.icon_menu_share);
				mSave.setContentDescription(mContext.getText(R.string.share_via));
				QuramUtil.setHovering(mContext, mSave);
			}
		}
	}

	/**
	 * mSave must be bound; the image and text are optional and follow the container's state.
	 */
	public void setSaveEnable(boolean v) {
		mSave.setEnabled(v);
		if (mSaveImage != null) {
			mSaveImage.setEnabled(v);
		}

		if (mSaveText != null) {
			mSaveText.setEnabled(v);
		}

		QuramUtil.LogV("devB, CB - setSaveEnable() - mSave.isEnabled() : " + mSave.isEnabled());
	}

	/**
	 * Wires home, done, cancel and save. The home, done and cancel handlers also disable the
	 * selection controls. Each reference is taken from mCustomBar before use, except mSave, which
	 * comes from setButtons, so this must run after setButtons, as every constructor here does.
	 */
	private void setListener(final View.OnClickListener backListener, final View.OnClickListener doneListener, final View.OnClickListener cancelListener, final View.OnClickListener saveListener) {
		if (backListener != null) {
			// Without backListener the home key gets no handler here.
			mHome = (LinearLayout) mCustomBar.findViewById(R.id.custom_bar_home_key);
			mHome.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent ev) {
					QuramUtil.LogD("devA, onTouch, mMainButtonTouchFlag : " + mMainButtonTouchFlag);
					if (!mMainButtonTouchFlag && !mMultigridButtonTouchFlag) {
						switch (ev.getAction()) {
						case MotionEvent.ACTION_DOWN:
							setTopMenuTouchFlag(true);
							if (mDone != null) {
								mStateDone = mDone.isEnabled();
								mDone.setEnabled(false);
							}
							if (mCancel != null) {
								mStateCancel = mCancel.isEnabled();
								mCancel.setEnabled(false);
							}
							if (mExtraLayer != null) {
								mStateExtra = mExtraLayer.isEnabled();
								mExtraLayer.setEnabled(false);
							}
							if (mSave != null) {
								mStateSave = mSave.isEnabled();
								mSave.setEnabled(false);
							}
							if (mUndo != null) {
								mStateUndo = mUndo.isEnabled();
								mUndo.setEnabled(false);
							}
							if (mRedo != null) {
								mStateRedo = mRedo.isEnabled();
								mRedo.setEnabled(false);
							}
							// Selection controls are saved and disabled along with the other
							// siblings, and restored on up.
							if (mSelectionArea != null) {
								mStateArea = mSelectionArea.isEnabled();
								mSelectionArea.setEnabled(false);
							}
							if (mSelectionMode != null) {
								mStateMode = mSelectionMode.isEnabled();
								mSelectionMode.setEnabled(false);
							}
							if (mSelectionInverse != null) {
								mStateInverse = mSelectionInverse.isEnabled();
								mSelectionInverse.setEnabled(false);
							}
							if (mSelectionSize != null) {
								mStateSize = mSelectionSize.isEnabled();
								mSelectionSize.setEnabled(false);
							}
							v.setPressed(true);
							break;
						case MotionEvent.ACTION_CANCEL:
							setTopMenuTouchFlag(false);
							break;
						case MotionEvent.ACTION_MOVE:
							int left = v.getLeft();
							int right = v.getRight();
							int top = v.getTop();
							int bottom = v.getBottom();
							int posX = (int) ev.getX();
							int posY = (int) ev.getY();

							if (posX > 0 && posX < (right - left) && posY > 0 && posY < (bottom - top)) {
								v.setPressed(true);
							} else {
								v.setPressed(false);
							}
							break;
						case MotionEvent.ACTION_UP:
							setTopMenuTouchFlag(false);
							if (mDone != null) {
								mDone.setEnabled(mStateDone);
							}
							if (mCancel != null) {
								mCancel.setEnabled(mStateCancel);
							}
							if (mExtraLayer != null) {
								mExtraLayer.setEnabled(mStateExtra);
							}
							if (mSave != null) {
								mSave.setEnabled(mStateSave);
							}
							if (mUndo != null) {
								mUndo.setEnabled(mStateUndo);
							}
							if (mRedo != null) {
								mRedo.setEnabled(mStateRedo);
							}
							if (mSelectionArea != null) {
								mSelectionArea.setEnabled(mStateArea);
							}
							if (mSelectionMode != null) {
								mSelectionMode.setEnabled(mStateMode);
							}
							if (mSelectionInverse != null) {
								mSelectionInverse.setEnabled(mStateInverse);
							}
							if (mSelectionSize != null) {
								mSelectionSize.setEnabled(mStateSize);
							}
							if (v.isPressed()) {
								v.playSoundEffect(SoundEffectConstants.CLICK);
								v.setPressed(false);
								v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
								if (backListener != null) {
									backListener.onClick(v);
								}
							}
							break;
						default:
							break;
						}
					} else if (v.isPressed()) {
						v.setPressed(false);
					}
					return true;
				}
			});
		}
		// Done views are looked up even without a listener, so setOKEnable below and later callers
		// can use them.
		mDone = (LinearLayout) mCustomBar.findViewById(R.id.custom_bar_done);
		mDoneImage = (ImageView) mDone.findViewById(R.id.custom_bar_done_image);
		mDoneText = (TextView) mDone.findViewById(R.id.custom_bar_done_text);
		if (doneListener != null) {
			mDone.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent ev) {

					QuramUtil.LogD("devA, onTouch, mMainButtonTouchFlag : " + mMainButtonTouchFlag);
					if (!mMainButtonTouchFlag && !mMultigridButtonTouchFlag) {
						switch (ev.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// The done handler leaves mDone's own enabled state alone and saves
							// the rest, the selection controls included.
							setTopMenuTouchFlag(true);
							if (mCancel != null) {
								mStateCancel = mCancel.isEnabled();
								mCancel.setEnabled(false);
							}
							if (mSave != null) {
								mStateSave = mSave.isEnabled();
								mSave.setEnabled(false);
							}
							if (mExtraLayer != null) {
								mStateExtra = mExtraLayer.isEnabled();
								mExtraLayer.setEnabled(false);
							}
							if (mHome != null) {
								mStateHome = mHome.isEnabled();
								mHome.setEnabled(false);
							}
							if (mUndo != null) {
								mStateUndo = mUndo.isEnabled();
								mUndo.setEnabled(false);
							}
							if (mRedo != null) {
								mStateRedo = mRedo.isEnabled();
								mRedo.setEnabled(false);
							}
							if (mSelectionArea != null) {
								mStateArea = mSelectionArea.isEnabled();
								mSelectionArea.setEnabled(false);
							}
							if (mSelectionMode != null) {
								mStateMode = mSelectionMode.isEnabled();
								mSelectionMode.setEnabled(false);
							}
							if (mSelectionInverse != null) {
								mStateInverse = mSelectionInverse.isEnabled();
								mSelectionInverse.setEnabled(false);
							}
							if (mSelectionSize != null) {
								mStateSize = mSelectionSize.isEnabled();
								mSelectionSize.setEnabled(false);
							}
							v.setPressed(true);
							if (mDoneImage != null) {
								mDoneImage.setPressed(true);
							}
							if (mDoneText != null) {
								mDoneText.setPressed(true);
							}
							break;
						case MotionEvent.ACTION_CANCEL:
							setTopMenuTouchFlag(false);
							break;
						case MotionEvent.ACTION_MOVE:
							int left = v.getLeft();
							int right = v.getRight();
							int top = v.getTop();
							int bottom = v.getBottom();
							int posX = (int) ev.getX();
							int posY = (int) ev.getY();

							if (posX > 0 && posX < (right - left) && posY > 0 && posY < (bottom - top)) {
								v.setPressed(true);

								if (mDoneImage != null) {
									mDoneImage.setPressed(true);
								}
								if (mDoneText != null) {
									mDoneText.setPressed(true);
								}
							} else {
								v.setPressed(false);
								if (mDoneImage != null) {
									mDoneImage.setPressed(false);
								}
								if (mDoneText != null) {
									mDoneText.setPressed(false);
								}
							}
							break;
						case MotionEvent.ACTION_UP:
							setTopMenuTouchFlag(false);
							if (mCancel != null) {
								mCancel.setEnabled(mStateCancel);
							}
							if (mSave != null) {
								mSave.setEnabled(mStateSave);
							}
							if (mExtraLayer != null) {
								mExtraLayer.setEnabled(mStateExtra);
							}
							if (mHome != null) {
								mHome.setEnabled(mStateHome);
							}
							if (mSelectionArea != null) {
								mSelectionArea.setEnabled(mStateArea);
							}
							if (mSelectionMode != null) {
								mSelectionMode.setEnabled(mStateMode);
							}
							if (mSelectionInverse != null) {
								mSelectionInverse.setEnabled(mStateInverse);
							}
							if (mSelectionSize != null) {
								mSelectionSize.setEnabled(mStateSize);
							}
							if (mUndo != null) {
								mUndo.setEnabled(mStateUndo);
							}
							if (mRedo != null) {
								mRedo.setEnabled(mStateRedo);
							}
							// On release inside, the press is cleared, an accessibility event
							// is sent and the done listener is called.
							if (v.isPressed()) {
								v.playSoundEffect(SoundEffectConstants.CLICK);
								v.setPressed(false);
								v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
								if (mDoneImage != null) {
									mDoneImage.setPressed(false);
								}
								if (mDoneText != null) {
									mDoneText.setPressed(false);
								}
								if (doneListener != null) {
									doneListener.onClick(v);
								}
							}
							break;
						default:
							break;
						}
					} else if (v.isPressed()) {
						v.setPressed(false);
					}
					return true;
				}
			});
		} else {
			// Without a done listener, the button, its image and its text are all disabled.
			setOKEnable(false);
		}
		mCancel = (LinearLayout) mCustomBar.findViewById(R.id.custom_bar_cancel);
		mCancelImage = (ImageView) mCancel.findViewById(R.id.custom_bar_cancel_image);
		mCancelText = (TextView) mCancel.findViewById(R.id.custom_bar_cancel_text);
		if (cancelListener != null) {
			mCancel.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent ev) {
					QuramUtil.LogD("devA, onTouch, mMainButtonTouchFlag : " + mMainButtonTouchFlag);

					QuramUtil.LogV("devB, CB - mCancel.setOnTouchListener - event.getPointerCount() : " + ev.getPointerCount() + " / mMainButtonTouchFlag : " + mMainButtonTouchFlag + " / this : " + this);
					if (!mMainButtonTouchFlag && !mMultigridButtonTouchFlag) {
						switch (ev.getAction()) {
						case MotionEvent.ACTION_DOWN:
							setTopMenuTouchFlag(true);
							if (mDone != null) {
								mStateDone = mDone.isEnabled();
								mDone.setEnabled(false);
							}
							if (mExtraLayer != null) {
								mStateExtra = mExtraLayer.isEnabled();
								mExtraLayer.setEnabled(false);
							}
							if (mSave != null) {
								mStateSave = mSave.isEnabled();
								mSave.setEnabled(false);
							}
							if (mHome != null) {
								mStateHome = mHome.isEnabled();
								mHome.setEnabled(false);
							}
							if (mUndo != null) {
								mStateUndo = mUndo.isEnabled();
								mUndo.setEnabled(false);
							}
							if (mRedo != null) {
								mStateRedo = mRedo.isEnabled();
								mRedo.setEnabled(false);
							}
							if (mSelectionArea != null) {
								mStateArea = mSelectionArea.isEnabled();
								mSelectionArea.setEnabled(false);
							}
							if (mSelectionMode != null) {
								mStateMode = mSelectionMode.isEnabled();
								mSelectionMode.setEnabled(false);
							}
							if (mSelectionInverse != null) {
								mStateInverse = mSelectionInverse.isEnabled();
								mSelectionInverse.setEnabled(false);
							}
							if (mSelectionSize != null) {
								mStateSize = mSelectionSize.isEnabled();
								mSelectionSize.setEnabled(false);
							}
							v.setPressed(true);
							if (mCancelImage != null) {
								mCancelImage.setPressed(true);
							}
							if (mCancelText != null) {
								mCancelText.setPressed(true);
							}
							break;
						case MotionEvent.ACTION_CANCEL:
							setTopMenuTouchFlag(false);
							break;
						case MotionEvent.ACTION_MOVE:
							int left = v.getLeft();
							int right = v.getRight();
							int top = v.getTop();
							int bottom = v.getBottom();
							int posX = (int) ev.getX();
							int posY = (int) ev.getY();

							if (posX > 0 && posX < (right - left) && posY > 0 && posY < (bottom - top)) {
								v.setPressed(true);
								if (mCancelImage != null) {
									mCancelImage.setPressed(true);
								}
								if (mCancelText != null) {
									mCancelText.setPressed(true);
								}
							} else {
								v.setPressed(false);
								if (mCancelImage != null) {
									mCancelImage.setPressed(false);
								}
								if (mCancelText != null) {
									mCancelText.setPressed(false);
								}
							}
							break;
						case MotionEvent.ACTION_UP:
							setTopMenuTouchFlag(false);
							if (mDone != null) {
								mDone.setEnabled(mStateDone);
							}
							if (mSave != null) {
								mSave.setEnabled(mStateSave);
							}
							if (mExtraLayer != null) {
								mExtraLayer.setEnabled(mStateExtra);
							}
							if (mHome != null) {
								mHome.setEnabled(mStateHome);
							}
							if (mSelectionArea != null) {
								mSelectionArea.setEnabled(mStateArea);
							}
							if (mSelectionMode != null) {
								mSelectionMode.setEnabled(mStateMode);
							}
							if (mSelectionInverse != null) {
								mSelectionInverse.setEnabled(mStateInverse);
							}
							if (mSelectionSize != null) {
								mSelectionSize.setEnabled(mStateSize);
							}
							if (mUndo != null) {
								mUndo.setEnabled(mStateUndo);
							}
							if (mRedo != null) {
								mRedo.setEnabled(mStateRedo);
							}
							if (v.isPressed()) {
								v.playSoundEffect(SoundEffectConstants.CLICK);
								v.setPressed(false);
								v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
								if (mCancelImage != null) {
									mCancelImage.setPressed(false);
								}
								if (mCancelText != null) {
									mCancelText.setPressed(false);
								}
								if (cancelListener != null) {
									cancelListener.onClick(v);
								}
							}
							break;
						default:
							break;
						}
					} else if (v.isPressed()) {
						v.setPressed(false);
					}
					return true;
				}
			});
		} else {
			// Without a cancel listener, cancel, its image and its text are disabled.
			setCANCELEnable(false);
		}
		// The save handler is attached only when there is a listener. It disables the main-menu
		// containers, not the selection controls, and unlike done and cancel it does not un-press
		// itself when a flag blocks it.
		if (saveListener != null) {
			mSave.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent ev) {

					QuramUtil.LogD("devA, onTouch, mMainButtonTouchFlag : " + mMainButtonTouchFlag);
					QuramUtil.LogD("devE, save");
					if (!mMainButtonTouchFlag && !mMultigridButtonTouchFlag) {

						switch (ev.getAction()) {
						case MotionEvent.ACTION_DOWN:
							setTopMenuTouchFlag(true);
							if (mDone != null) {
								mStateDone = mDone.isEnabled();
								mDone.setEnabled(false);
							}
							if (mCancel != null) {
								mStateCancel = mCancel.isEnabled();
								mCancel.setEnabled(false);
							}
							if (mExtraLayer != null) {
								mStateExtra = mExtraLayer.isEnabled();
								mExtraLayer.setEnabled(false);
							}
							if (mUndo != null) {
								mStateUndo = mUndo.isEnabled();
								mUndo.setEnabled(false);
							}
							if (mRedo != null) {
								mStateRedo = mRedo.isEnabled();
								mRedo.setEnabled(false);
							}
							if (mHome != null) {
								mStateHome = mHome.isEnabled();
								mHome.setEnabled(false);
							}
							if (mEditMain != null) {
								mEditMain.setEnabled(false);
							}
							if (mColorMain != null) {
								mColorMain.setEnabled(false);
							}
							if (mEffectMain != null) {
								mEffectMain.setEnabled(false);
							}
							if (mDecorationMain != null) {
								mDecorationMain.setEnabled(false);
							}
							v.setPressed(true);
							if (mSaveImage != null) {
								mSaveImage.setPressed(true);
							}
							if (mSaveText != null) {
								mSaveText.setPressed(true);
							}
							break;
						case MotionEvent.ACTION_CANCEL:
							setTopMenuTouchFlag(false);
							break;
						case MotionEvent.ACTION_MOVE:
							int left = v.getLeft();
							int right = v.getRight();
							int top = v.getTop();
							int bottom = v.getBottom();
							int posX = (int) ev.getX();
							int posY = (int) ev.getY();

							if (posX > 0 && posX < (right - left) && posY > 0 && posY < (bottom - top)) {
								v.setPressed(true);
								if (mSaveImage != null) {
									mSaveImage.setPressed(true);
								}
								if (mSaveText != null) {
									mSaveText.setPressed(true);
								}
							} else {
								v.setPressed(false);
								if (mSaveImage != null) {
									mSaveImage.setPressed(false);
								}
								if (mSaveText != null) {
									mSaveText.setPressed(false);
								}
							}
							break;
						case MotionEvent.ACTION_UP:
							setTopMenuTouchFlag(false);
							if (mDone != null) {
								mDone.setEnabled(mStateDone);
							}
							if (mCancel != null) {
								mCancel.setEnabled(mStateCancel);
							}
							if (mExtraLayer != null) {
								mExtraLayer.setEnabled(mStateExtra);
							}
							if (mHome != null) {
								mHome.setEnabled(mStateHome);
							}
							if (mUndo != null) {
								mUndo.setEnabled(mStateUndo);
							}
							if (mRedo != null) {
								mRedo.setEnabled(mStateRedo);
							}
							if (mEditMain != null) {
								mEditMain.setEnabled(true);
							}
							if (mColorMain != null) {
								mColorMain.setEnabled(true);
							}
							if (mEffectMain != null) {
								mEffectMain.setEnabled(true);
							}
							if (mDecorationMain != null) {
								mDecorationMain.setEnabled(true);
							}
							if (v.isPressed()) {
								v.playSoundEffect(SoundEffectConstants.CLICK);
								v.setPressed(false);
								v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
								if (mSaveImage != null) {
									mSaveImage.setPressed(false);
								}
								if (mSaveText != null) {
									mSaveText.setPressed(false);
								}
								if (saveListener != null) {
									saveListener.onClick(v);
								}
							}
							break;
						default:
							break;
						}
					}
					return true;
				}
			});
		}
	}

	private void setExtraButtonText() {
		TextView text = (TextView) mCustomBar.findViewById(R.id.custom_bar_sub_button);

		int resid = 0;
		switch (Mode.get()) {
		default:
			if (resid != 0) text.setText(resid);
			return;
		}
	}

	private void setExtraButtonListener() {
		LinearLayout extra = (LinearLayout) mCustomBar.findViewById(R.id.custom_bar_sub_layout);
		extra.setFocusable(true);
		extra.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switch (Mode.get()) {
				default:
					return;
				}
			}
		});
	}

	private void setExtraButton() {
		setExtraButtonText();
		setExtraButtonListener();
	}

	private void setDescription() {
		TextView extra = (TextView) mCustomBar.findViewById(R.id.custom_bar_description);

		int resid = 0;
		switch (Mode.get()) {
		default:
			if (resid != 0) extra.setText(resid);
			return;
		}
	}

	/**
	 * Sets done, its image and its text together; mDone must have been bound by setListener.
	 */
	public void setOKEnable(boolean flag) {
		ImageView Image = (ImageView) mDone.findViewById(R.id.custom_bar_done_image);
		TextView Text = (TextView) mDone.findViewById(R.id.custom_bar_done_text);
		if (Image != null) {
			Image.setEnabled(flag);
		}
		if (Text != null) {
			Text.setEnabled(flag);
		}
		mDone.setEnabled(flag);
	}

	/**
	 * Same for cancel; setButtons binds mCancel, so this works on every bar.
	 */
	public void setCANCELEnable(boolean flag) {
		ImageView Image = (ImageView) mCancel.findViewById(R.id.custom_bar_cancel_image);
		TextView Text = (TextView) mCancel.findViewById(R.id.custom_bar_cancel_text);
		if (Image != null) {
			Image.setEnabled(flag);
		}
		if (Text != null) {
			Text.setEnabled(flag);
		}
		mCancel.setEnabled(flag);
	}

	/**
	 * Returns the extra layer's x position on screen. getLocationOnScreen fills the array with x
	 * then y, and only x is used. The layer is looked up on first use if no extra listener method
	 * has bound it.
	 */
	public int getExtraButtonPosition() {
		if (mExtraLayer == null) {
			mExtraLayer = (LinearLayout) mCustomBar.findViewById(R.id.custom_bar_extra_layout);
		}

		int[] position = new int[2];
		mExtraLayer.getLocationOnScreen(position);

		return position[0];
	}

	/**
	 * Zero after clearCustomBar. View.getHeight is also zero until the bar has been laid out.
	 */
	public int getCustomBarHeight() {
		if (mCustomBar != null) {
			return mCustomBar.getHeight();
		} else {
			return 0;
		}
	}

	public int getCustomBarWidth() {
		if (mCustomBar != null) {
			return mCustomBar.getWidth();
		} else {
			return 0;
		}
	}

	/**
	 * Both buttons get the history manager's shared click and long-click listeners, and their
	 * enabled states follow isUndoAble and isRedoAble. A null manager changes nothing.
	 */
	public void setUndoRedoListener(HistoryManager his) {
		if (his != null) {
			mUndo.setOnClickListener(his.getUndoRedoClickListener());
			mUndo.setOnLongClickListener(his.getUndoRedoLongClickListener());
			mRedo.setOnClickListener(his.getUndoRedoClickListener());
			mRedo.setOnLongClickListener(his.getUndoRedoLongClickListener());
			mUndo.setEnabled(his.isUndoAble());
			mUndoImage.setEnabled(his.isUndoAble());
			mRedo.setEnabled(his.isRedoAble());
			mRedoImage.setEnabled(his.isRedoAble());
			// In modes 256 and 512 the extra button views are hidden, whatever the extra listener
			// methods set earlier.
			switch (Mode.get()) {
			case 256:
			case 512: {
				if (mExtraLayer != null) {
					mExtraLayer.setVisibility(View.GONE);
				}
				if (mExtraDivider != null) {
					mExtraDivider.setVisibility(View.GONE);
				}
				if (mExtra != null) {
					mExtra.setVisibility(View.GONE);
				}
				if (mExtraIcon != null) {
					mExtraIcon.setVisibility(View.GONE);
				}
			}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * A null history disables save. Modes 1538, 1539, 2307, 2339 and 2419 keep save enabled
	 * regardless of history, and every other mode follows his.isSaveAble().
	 */
	public void setSaveButtonEnableWorkSpace(HistoryManager his) {

		if (his == null) {
			setSaveEnable(false);
		} else {
			switch (Mode.get()) {
			case 1538:
			case 1539:
			case 2307:
			case 2339:
			case 2419:
				setSaveEnable(true);
				break;
			default:
				setSaveEnable(his.isSaveAble());
				break;
			}
		}
	}

	/**
	 * Drops every view reference and the root; the saved states, touch flags and mContext are
	 * kept. unbindDrawables receives the root before it is nulled. After this, only methods that
	 * check mCustomBar for null, such as getCustomBarHeight and getCustomBarWidth, are usable.
	 */
	public void clearCustomBar() {
		mDone = null;
		mCancel = null;
		mDoneImage = null;
		mDoneText = null;
		mCancelImage = null;
		mCancelText = null;
		mHome = null;
		mExtra = null;
		mExtraIcon = null;
		mExtraLayer = null;
		mExtraDivider = null;
		mSave = null;
		mUndo = null;
		mRedo = null;
		mMultiGridPicture = null;
		mMotionPhoto = null;
		mMultiGridPictureDivider = null;
		mMotionPhotoDivider = null;
		mCustomBarHomeKey = null;
		mSaveImage = null;
		mUndoImage = null;
		mRedoImage = null;
		mBtnHomeImage = null;
		mSaveText = null;
		mEditMain = null;
		mColorMain = null;
		mEffectMain = null;
		mPotraitMain = null;
		mDecorationMain = null;
		mSelectionArea = null;
		mSelectionInverse = null;
		mSelectionSize = null;
		mSelectionMode = null;
		QuramUtil.unbindDrawables(mCustomBar);
		mCustomBar = null;
	}

	/**
	 * Public entry for the touch-style extra button with an explicit mode. Title visibility
	 * follows flagPortrait in every case, while the listener, extra text and icon are set only
	 * when a listener is given.
	 */
	public void setShowPrevious(int mode, View.OnTouchListener tExtraListener, boolean flagPortrait) {
		setSpothealingTitle(flagPortrait);
		QuramUtil.LogD("devD tExtraListener=" + tExtraListener);
		if (tExtraListener != null) {
			setExtraTouchListener(tExtraListener, flagPortrait);
			setExtraTitle(mode);
			setExtraIcon(mode);
		}
	}
}
