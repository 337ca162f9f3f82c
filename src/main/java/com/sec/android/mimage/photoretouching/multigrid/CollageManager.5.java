package com.sec.android.mimage.photoretouching.multigrid;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.multigrid.data.CollageColorPicker;
import com.sec.android.mimage.photoretouching.multigrid.data.CollageElement;
import com.sec.android.mimage.photoretouching.multigrid.util.CollageConstants;

/**
 * Handles the collage screen's taps, scale and fling gestures, raw touches and action bar
 * callbacks. It keeps the current layout, aspect, background and main-button choice as ids, where
 * -1 means nothing is chosen.
 */
public class CollageManager implements ScaleGestureDetector.OnScaleGestureListener,
		GestureDetector.OnGestureListener, View.OnTouchListener, ActionBarManager.ActionBarListener {

	/**
	 * -1 when no picked colour applies. Every background choice in onClick sets it back to -1.
	 */
	public int mCurrBgColor = -1;

	public int mCurrLayout = -1;

	/**
	 * Only 1 and 2 are set by the aspect button, which flips between them.
	 */
	private int mCurrAspect = -1;
	private int mCurrBG = -1;
	private int mCurrMain = -1;

	/**
	 * Read after every click: a drag still running when a button is tapped gets cancelled.
	 */
	public boolean mIsDragging = false;
	private boolean mIsDragExiting = false;

	private boolean mNewActivityStarted = false;

	private boolean isColorPickerShown = false;
	boolean isShuffle = false;
	private CollageElement mElement;

	private CollageColorPicker mColorPicker;
	private Context mContext;
	private Utils.GSIMLogs gsimLogInstance;
	private boolean isSavedFromExecutor = false;

	/**
	 * Runs the action for a tapped view id, then always does the shared follow-up: cancels a drag,
	 * clears the selection, refreshes the UI, the action bar and the add-image position. Unknown
	 * ids skip the switch but still get that follow-up.
	 */
	public void onClick(int id) {
		Activity b = (Activity)mContext;

		switch (id) {

			// for border option
			case R.id.background_0_0:
				// Marks the collage unsaved only when the background really changes. Tapping the
				// current one again does not.
				if (mCurrBG != id) {
					mElement.setCollageSaved(false);
					mCurrBG = id;
				}

				mCurrBgColor = -1;

				// The picker is created on first use and kept afterwards.
				if (mColorPicker == null) {
					initColorPicker();
				}

				// The same button opens and closes the picker popup. On open, the picker is
				// refreshed before its default and visibility are applied.
				if (!isColorPickerShown) {
					showColorPickerPopup();
					updateColorPicker();
					mColorPicker.setPickerDefault();
					mColorPicker.setPickerVisibility();
				} else {
					hideColorPickerPopup();
				}

				gsimLogInstance.insertBackgroundGsimLog(0);
				break;

			// for border item
			case R.id.background_1_1:
				// Every border item goes through updateBG with the current aspect. The logged
				// number is a fixed code per item, not the id suffix; for example, background_2_1
				// logs 13.
				updateBG(id, mCurrAspect, true);
				gsimLogInstance.insertBackgroundGsimLog(1);
				break;

			case R.id.background_1_12:
				updateBG(id, mCurrAspect, true);
				gsimLogInstance.insertBackgroundGsimLog(12);
				break;

			case R.id.background_1_4:
				updateBG(id, mCurrAspect, true);
				gsimLogInstance.insertBackgroundGsimLog(4);
				break;

			case R.id.background_1_6:
				updateBG(id, mCurrAspect, true);
				gsimLogInstance.insertBackgroundGsimLog(6);
				break;

			case R.id.background_1_7:
				updateBG(id, mCurrAspect, true);
				gsimLogInstance.insertBackgroundGsimLog(7);
				break;

			case R.id.background_1_8:
				updateBG(id, mCurrAspect, true);
				gsimLogInstance.insertBackgroundGsimLog(8);
				break;

			case R.id.background_2_1:
				updateBG(id, mCurrAspect, true);
				gsimLogInstance.insertBackgroundGsimLog(13);
				break;

			case R.id.background_2_6:
				updateBG(id, mCurrAspect, true);
				gsimLogInstance.insertBackgroundGsimLog(18);
				break;

			case R.id.background_2_3:
				updateBG(id, mCurrAspect, true);
				gsimLogInstance.insertBackgroundGsimLog(15);
				break;

			case R.id.background_2_7:
				updateBG(id, mCurrAspect, true);
				gsimLogInstance.insertBackgroundGsimLog(19);
				break;

			//for color option item
			case R.id.background_colorpicker_color_01:
				Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SELECT_BACKGROUND,
						"Select background");
				// mCurrBG is shared by border items and picker colours, so picking a colour
				// replaces the border choice. Re-tapping the same colour does nothing but log.
				if (mCurrBG != id) {
					// The colour comes from a table keyed by the view id.
					mElement.updateBGColor(CollageConstants.getBGColorPicker(id));
					mCurrBG = id;
				}

				mCurrBgColor = -1;
				gsimLogInstance.insertBackgroundGsimLog(0);
				break;

			case R.id.background_colorpicker_color_02:
				if (mCurrBG != id) {
					mElement.updateBGColor(CollageConstants.getBGColorPicker(id));
					mCurrBG = id;
				}

				mCurrBgColor = -1;
				gsimLogInstance.insertBackgroundGsimLog(0);
				break;

			case R.id.background_colorpicker_color_03:
				if (mCurrBG != id) {
					mElement.updateBGColor(CollageConstants.getBGColorPicker(id));
					mCurrBG = id;
				}

				mCurrBgColor = -1;
				gsimLogInstance.insertBackgroundGsimLog(0);
				break;

			case R.id.background_colorpicker_color_04:
				if (mCurrBG != id) {
					mElement.updateBGColor(CollageConstants.getBGColorPicker(id));
					mCurrBG = id;
				}

				mCurrBgColor = -1;
				gsimLogInstance.insertBackgroundGsimLog(0);
				break;

			case R.id.background_colorpicker_color_05:
				if (mCurrBG != id) {
					mElement.updateBGColor(CollageConstants.getBGColorPicker(id));
					mCurrBG = id;
				}

				mCurrBgColor = -1;
				gsimLogInstance.insertBackgroundGsimLog(0);
				break;

			case R.id.background_colorpicker_color_06:
				if (mCurrBG != id) {
					mElement.updateBGColor(CollageConstants.getBGColorPicker(id));
					mCurrBG = id;
				}

				mCurrBgColor = -1;
				gsimLogInstance.insertBackgroundGsimLog(0);
				break;

			// All fourteen collage picker colours share one handler keyed by id.
			case R.id.collage_colorpicker_color_01:
			case R.id.collage_colorpicker_color_02:
			case R.id.collage_colorpicker_color_03:
			case R.id.collage_colorpicker_color_04:
			case R.id.collage_colorpicker_color_05:
			case R.id.collage_colorpicker_color_06:
			case R.id.collage_colorpicker_color_07:
			case R.id.collage_colorpicker_color_08:
			case R.id.collage_colorpicker_color_09:
			case R.id.collage_colorpicker_color_10:
			case R.id.collage_colorpicker_color_11:
			case R.id.collage_colorpicker_color_12:
			case R.id.collage_colorpicker_color_13:
			case R.id.collage_colorpicker_color_14:
				updateColorPickerBG(id);
				break;

			//default close button
			case R.id.sub_button_close_fl:
				Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_BG_CLOSE,
						Constants.FEATURE_COLLAGE_BG_CLOSE_EVENT_NAME);
				// Closing also clears the main-button choice, so the border button starts from off
				// next time.
				mCurrMain = -1;
				hideColorPickerPopup();
				break;

			// for modify popup
			case R.id.collage_modify_01_replace:
				// Ignored while mNewActivityStarted is set. Replace, remove and edit all wait
				// until that flag is cleared elsewhere.
				if (!mNewActivityStarted) {
					Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_REPLACE,
							"Replace");
					doReplace();
					gsimLogInstance.insertPopUpReplaceGsimLog();
				}
				break;

			//for remove
			case R.id.collage_modify_02_remove:
				if (!mNewActivityStarted) {
					Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_REMOVE,
							"Remove");
					doDelete();
					gsimLogInstance.insertPopUpRemoveGsimLog();
					// The count is read after doDelete, so the log records how many items remain.
					gsimLogInstance.insertLayoutGsimLog(mElement.getItemCount(), 1);
				}
				break;

			// for rotate/edit image
			case R.id.collage_modify_04_rotate:
				if (!mNewActivityStarted) {
					Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_EDIT_IMAGE_2,
							"Edit image");
					doEditImage();
					gsimLogInstance.insertPopUpAdjustmentGsimLog();
				}
				break;

			//for aspect ratio
			case R.id.main_button_aspect_ratio_ll:
				((FrameLayout) b.findViewById(R.id.main_button_aspect_ratio_ll)).setSelected(false);
				// Aspect 1 switches to 2. Any other value, including the initial -1, switches to
				// 1. The button icon is set to match the new ratio.
				if (getAspectId() == 1) {
					Utils.insertEventHaveValueSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_1_TO_1,
							"9 to 16", 1L);
					updateAspectRatio(2, false);
					((ImageView) ((Activity)mContext).findViewById(R.id.ic_main_button_aspect_ratio)).setImageResource(R.drawable.collage_popup_ratio_02);
				} else {
					Utils.insertEventHaveValueSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_1_TO_1,
							"1 to 1", 0L);
					updateAspectRatio(1, false);
					((ImageView) ((Activity)mContext).findViewById(R.id.ic_main_button_aspect_ratio)).setImageResource(R.drawable.collage_popup_ratio_01);
				}
				// The cell geometry changes with the ratio, so content descriptions are rebuilt.
				// The collage is then marked unsaved.
				setContentDescriptionForlayoutElements(mElement.getItemCount());
				updateContentDescription();
				mElement.setCollageSaved(false);
				break;

			//for shuffle
			case R.id.layout_random_bg:
				Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SHUFFLE,
						"Shuffle");
				doShuffle();
				gsimLogInstance.insertShuffleGsimLog();
				break;

			//for layout option item
			case R.id.layout_2_1:
				// A layout tapped while shuffle is on goes through updateLayoutDuringShuffle
				// first. Shuffle is then switched off before updateLayout, so later layout taps
				// take the normal path.
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				// The layout id is captured before updateLayout. Elements are reset only when the
				// layout actually changed, so re-tapping the current layout keeps the arrangement.
				int previousLayout2_1 = mCurrLayout;
				updateLayout(id);
				if (previousLayout2_1 != mCurrLayout) {
					mElement.reset();
				}
				// The log takes the two numbers from the id name: item count first, then variant
				// (layout_2_1 logs 2, 1).
				gsimLogInstance.insertLayoutGsimLog(2, 1);
				break;

			case R.id.layout_2_2:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout2_2 = mCurrLayout;
				updateLayout(id);
				if (previousLayout2_2 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(2, 2);
				break;

			case R.id.layout_2_3:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout2_3 = mCurrLayout;
				updateLayout(id);
				if (previousLayout2_3 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(2, 3);
				break;

			case R.id.layout_2_4:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout2_4 = mCurrLayout;
				updateLayout(id);
				if (previousLayout2_4 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(2, 4);

				break;

			case R.id.layout_2_5:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout2_5 = mCurrLayout;
				updateLayout(id);
				if (previousLayout2_5 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(2, 5);
				break;

			case R.id.layout_2_6:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout2_6 = mCurrLayout;
				updateLayout(id);
				if (previousLayout2_6 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(2, 6);
				break;
			case R.id.layout_3_1:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout3_1 = mCurrLayout;
				updateLayout(id);
				if (previousLayout3_1 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(3, 1);
				break;

			case R.id.layout_3_2:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout3_2 = mCurrLayout;
				updateLayout(id);
				if (previousLayout3_2 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(3, 2);
				break;

			case R.id.layout_3_3:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout3_3 = mCurrLayout;
				updateLayout(id);
				if (previousLayout3_3 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(3, 3);
				break;

			case R.id.layout_3_4:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout3_4 = mCurrLayout;
				updateLayout(id);
				if (previousLayout3_4 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(3, 4);
				break;

			case R.id.layout_3_5:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout3_5 = mCurrLayout;
				updateLayout(id);
				if (previousLayout3_5 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(3, 5);
				break;
			case R.id.layout_3_6:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout3_6 = mCurrLayout;
				updateLayout(id);
				if (previousLayout3_6 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(3, 6);
				break;

			case R.id.layout_3_7:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout3_7 = mCurrLayout;
				updateLayout(id);
				if (previousLayout3_7 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(3, 7);
				break;

			case R.id.layout_3_8:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout3_8 = mCurrLayout;
				updateLayout(id);
				if (previousLayout3_8 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(3, 8);
				break;

			case R.id.layout_3_9:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout3_9 = mCurrLayout;
				updateLayout(id);
				if (previousLayout3_9 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(3, 9);
				break;

			case R.id.layout_3_10:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout3_10 = mCurrLayout;
				updateLayout(id);
				if (previousLayout3_10 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(3, 10);
				break;

			case R.id.layout_4_1:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout4_1 = mCurrLayout;
				updateLayout(id);
				if (previousLayout4_1 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(4, 1);
				break;

			case R.id.layout_4_2:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout4_2 = mCurrLayout;
				updateLayout(id);
				if (previousLayout4_2 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(4, 2);
				break;

			case R.id.layout_4_3:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout4_3 = mCurrLayout;
				updateLayout(id);
				if (previousLayout4_3 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(4, 3);
				break;

			case R.id.layout_4_4:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout4_4 = mCurrLayout;
				updateLayout(id);
				if (previousLayout4_4 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(4, 4);
				break;

			case R.id.layout_4_5:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout4_5 = mCurrLayout;
				updateLayout(id);
				if (previousLayout4_5 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(4, 5);
				break;
			case R.id.layout_4_6:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout4_6 = mCurrLayout;
				updateLayout(id);
				if (previousLayout4_6 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(4, 6);
				break;
			case R.id.layout_4_7:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout4_7 = mCurrLayout;
				updateLayout(id);
				if (previousLayout4_7 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(4, 7);
				break;
			case R.id.layout_4_8:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout4_8 = mCurrLayout;
				updateLayout(id);
				if (previousLayout4_8 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(4, 8);
				break;
			case R.id.layout_4_9:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout4_9 = mCurrLayout;
				updateLayout(id);
				if (previousLayout4_9 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(4, 9);
				break;
			case R.id.layout_4_10:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout4_10 = mCurrLayout;
				updateLayout(id);
				if (previousLayout4_10 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(4, 10);
				break;
			case R.id.layout_4_11:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout4_11 = mCurrLayout;
				updateLayout(id);
				if (previousLayout4_11 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(4, 11);
				break;
			case R.id.layout_5_1:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout5_1 = mCurrLayout;
				updateLayout(id);
				if (previousLayout5_1 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(5, 1);
				break;
			case R.id.layout_5_2:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout5_2 = mCurrLayout;
				updateLayout(id);
				if (previousLayout5_2 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(5, 2);
				break;
			case R.id.layout_5_3:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout5_3 = mCurrLayout;
				updateLayout(id);
				if (previousLayout5_3 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(5, 3);
				break;
			case R.id.layout_5_4:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout5_4 = mCurrLayout;
				updateLayout(id);
				if (previousLayout5_4 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(5, 4);
				break;
			case R.id.layout_5_5:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout5_5 = mCurrLayout;
				updateLayout(id);
				if (previousLayout5_5 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(5, 5);
				break;
			case R.id.layout_5_6:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout5_6 = mCurrLayout;
				updateLayout(id);
				if (previousLayout5_6 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(5, 6);
				break;
			case R.id.layout_5_7:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout5_7 = mCurrLayout;
				updateLayout(id);
				if (previousLayout5_7 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(5, 7);
				break;
			case R.id.layout_5_8:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout5_8 = mCurrLayout;
				updateLayout(id);
				if (previousLayout5_8 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(5, 8);
				break;
			case R.id.layout_5_9:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout5_9 = mCurrLayout;
				updateLayout(id);
				if (previousLayout5_9 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(5, 9);
				break;
			case R.id.layout_5_10:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout5_10 = mCurrLayout;
				updateLayout(id);
				if (previousLayout5_10 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(5, 10);
				break;
			case R.id.layout_5_11:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout5_11 = mCurrLayout;
				updateLayout(id);
				if (previousLayout5_11 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(5, 11);
				break;
			case R.id.layout_6_1:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout6_1 = mCurrLayout;
				updateLayout(id);
				if (previousLayout6_1 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(6, 1);
				break;
			case R.id.layout_6_2:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout6_2 = mCurrLayout;
				updateLayout(id);
				if (previousLayout6_2 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(6, 2);
				break;
			case R.id.layout_6_3:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout6_3 = mCurrLayout;
				updateLayout(id);
				if (previousLayout6_3 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(6, 3);
				break;
			case R.id.layout_6_4:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout6_4 = mCurrLayout;
				updateLayout(id);
				if (previousLayout6_4 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(6, 4);
				break;
			case R.id.layout_6_5:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout6_5 = mCurrLayout;
				updateLayout(id);
				if (previousLayout6_5 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(6, 5);
				break;
			case R.id.layout_6_6:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout6_6 = mCurrLayout;
				updateLayout(id);
				if (previousLayout6_6 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(6, 6);
				break;
			case R.id.layout_6_7:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout6_7 = mCurrLayout;
				updateLayout(id);
				if (previousLayout6_7 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(6, 7);
				break;
			case R.id.layout_6_8:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout6_8 = mCurrLayout;
				updateLayout(id);
				if (previousLayout6_8 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(6, 8);
				break;

			//for border
			case R.id.main_button_background_ll:
				Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_BORDER,
						"Border");
				// The button toggles: a second tap sets mCurrMain back to -1.
				mCurrMain = mCurrMain == R.id.main_button_background_ll ? -1 : R.id.main_button_background_ll;

				//update focus
				b.findViewById(R.id.background_colorpicker_color_01).requestFocus();
				// Asked after the colour swatch, so the seekbar ends up with focus whenever it can
				// take it.
				b.findViewById(R.id.seekbar_layout_collage_bg).requestFocus();
				break;

			//implementing save
			case R.id.action_bar_save_bg:
			// The action bar and menu save entries behave the same.
			case R.id.photoeditor_menu_save:
				Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SAVE,
						"Save");
				// Save runs before the modify popup is hidden, and the collected logs are sent
				// after both.
				doSave();
				hideModifyPopup();
				gsimLogInstance.logInGsimLogs();
				break;

			//implementing share
			case R.id.action_bar_share_bg:
			// The action bar and menu share entries behave the same. The popup is hidden before
			// the share starts.
			case R.id.photoeditor_menu_share:
				Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SHARE,
						"Share");
				hideModifyPopup();
				doShare();
				break;

			case R.id.action_bar_return:
				Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_UP_BUTTON,
						"Up button");
				// The up button follows the same path as the back key.
				doBackPress();
				break;

			default:
				break;
		}

		// No cancel while the drag is already ending, or for a click that came from the save
		// executor. That flag is cleared on every click, so it covers one click only.
		if (mIsDragging && !mIsDragExiting && !isSavedFromExecutor) {
			cancelDrag();
		}
		isSavedFromExecutor = false;


		// Read after the switch, so it reflects any popup change the action just made, such as
		// hideModifyPopup for save and share.
		Boolean dimState3 = ((Activity) mContext).findViewById(R.id.modify_popup_layout).getVisibility() == View.VISIBLE;

		// Together with the next check: with the modify popup hidden, only replace keeps the
		// selected item. With it visible, replace, rotate, save and share keep it. Every other id,
		// remove included, clears it.
		if (mElement.getSelectedItem() != null && !dimState3) {
			if (id != R.id.collage_modify_01_replace && id != R.id.collage_modify_02_remove) {
				mElement.setSelection(null);
			}
		}

		if (mElement.getSelectedItem() != null || dimState3) {
			if (id != R.id.collage_modify_01_replace && id != R.id.collage_modify_04_rotate && id != R.id.action_bar_save_bg && id != R.id.photoeditor_menu_save && id != R.id.action_bar_share_bg && id != R.id.photoeditor_menu_share) {
				mElement.setSelection(null);
			}
		}

		// Share is the only action that skips updateUI here. Everything else refreshes the screen
		// after its change.
		if (id != R.id.action_bar_share_bg && id != R.id.photoeditor_menu_share) {
			updateUI();
		}


		//for ratio change
		if (id == R.id.main_button_aspect_ratio_ll) {
			(b.findViewById(R.id.main_button_aspect_ratio_ll)).setSelected(true);
			(b.findViewById(R.id.main_button_aspect_ratio_ll)).setSelected(false);
		}


		// Runs for every id, including ones the switch ignores.
		updateActionBar();
		updateAddImagePosition();
	}

}
