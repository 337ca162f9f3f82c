/*
 * Builds and drives the assistant strip of the photo editor: one inflated panel holding either
 * seekbar groups (a single bar, a hue bar, three colour-channel bars, or the collage roundness and
 * spacing pair) or a sticker pager, placed inside the activity's main_assistant_layout container.
 * Callers run init or initForCollage first, which inflates the panel and creates an empty
 * registry, then describe their seekbars through the add methods. showAssistantLayout or
 * initSeekbar later finds the first registry entry of a type, sets up the matching bars with the
 * stored step values, wires icons and callbacks, and shows the container. Step values in mStep,
 * mStep_g and mStep_b are shared between the update methods and that later setup. Show and hide
 * run through LayoutAnimationSet, whose end callback applies the final visibility from
 * mShowLayout.
 */
package com.sec.android.mimage.photoretouching.Interface;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.multigrid.MultiGridActivity;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;

public class AssistantLayoutManager {
	private Context mContext = null;
	/**
	 * Holds either a SEEKBAR_ type or a STICKER_ type; 0 means nothing is shown, and then the
	 * animation end callback does not force the container visible.
	 */
	private int mCurrentType = 0;
	/**
	 * Panel inflated once per init or initForCollage; every seekbar, icon and text lookup searches
	 * inside it, and configuration changes move this same view to the new container instead of
	 * inflating again.
	 */
	private View mCurrentlayout = null;
	private ViewGroup mAssistantLayout = null;
	/**
	 * Registry of seekbar descriptions; created by init or initForCollage and set to null by
	 * destroy, so the add methods need one of the init methods to have run first.
	 */
	private ArrayList<AssistantSeekbarInfo> mAssistantSeekbarList = null;
	private AssistantStickerInfo mAssistantStickerInfo = null;
	private LinearLayout seekbar_layout_normal;
	private LinearLayout seekbar_layout_hue;
	private LinearLayout seekbar_layout_rgb;
	private RelativeLayout seekbar_layout_collage = null;
	private SeekBar mSeekbar_normal;
	private SeekBar mSeekbar_hue;
	private SeekBar mSeekbar_r;
	private SeekBar mSeekbar_g;
	private SeekBar mSeekbar_b;
	/**
	 * The collage bars are found both in initForCollage and in setSeekbarContext, so they can be
	 * non-null after either one, which is why later code checks them for null.
	 */
	private SeekBar mSeekbar_roundness = null;
	private SeekBar mSeekbar_spacing = null;
	/**
	 * Shared step state: for colour bars mStep, mStep_g and mStep_b are the red/single, green and
	 * blue positions; for the collage pair mStep is roundness and mStep_g is spacing.
	 * initSeekbar(int) reads them when it sets up the bars.
	 */
	private int mStep = 0;
	private int mStep_g = 0;
	private int mStep_b = 0;
	/**
	 * Target visibility read by LayoutAnimationSet when an animation ends: false makes it set the
	 * container GONE, true keeps it VISIBLE.
	 */
	private boolean mShowLayout = false;
	private LayoutAnimationSet mAnimationSet = null;

	/**
	 * Default positions: initStep puts the single or red bar at INIT_STEP (15), green at 10 and
	 * blue at 15.
	 */
	public final static int SEEKBAR_MAX = 20;
	public final static int INIT_STEP = 15;
	public final static int INIT_STEP_R = 15;
	public final static int INIT_STEP_G = 10;
	public final static int INIT_STEP_B = 15;
	public final static int INIT_STEP_COLOR_USING_SEEKBAR = INIT_STEP;

	public final static int INIT_STEP_TWIRL_SPHERICITY = 15;

	/**
	 * Seekbar types matched against AssistantSeekbarInfo.assistantType; SEEKBAR_R, _G, _B and the
	 * two collage sub-types address one bar inside a group and are used only by the progress
	 * setters.
	 */
	public final static int SEEKBAR_NONE = 0;
	public final static int SEEKBAR_NORMAL = 1;
	public final static int SEEKBAR_HUE = 2;
	public final static int SEEKBAR_RGB = 3;
	public final static int SEEKBAR_R = 4;
	public final static int SEEKBAR_G = 5;
	public final static int SEEKBAR_B = 6;
	public final static int SEEKBAR_COLLAGE = 16;
	public final static int SEEKBAR_COLLAGE_ROUNDNESS = 17;
	public final static int SEEKBAR_COLLAGE_SPACEING = 18;

	/**
	 * Sticker types start at 0x1000 (4096), so they never equal a seekbar type when both are
	 * stored in mCurrentType.
	 */
	public final static int STICKER_NONE = 0x00001000;
	public final static int STICKER_BRUSH = 0x00001001;
	public final static int STICKER_COMIC = 0x00001002;
	public final static int STICKER_PAPER = 0x00001003;
	public final static int STICKER_ICON = 0x00001004;

	private static final int DURATION = 600;

	/**
	 * Mirror of SeekBar.OnSeekBarChangeListener; setSeekbarListener wraps each one in a platform
	 * listener that forwards all three events unchanged.
	 */
	public interface OnSeekbarCallback {
		void onMyProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

		void onMyStartTrackingTouch(SeekBar seekBar);

		void onMyStopTrackingTouch(SeekBar seekBar);
	}
	/**
	 * Receives the resource id picked by a click or a long click through setStickerMode and
	 * setStickerLongMode.
	 */
	public interface OnStickerCallback {
		void setSticker(int resId);
		void setLongClickSticker(int resId);
	}

	/**
	 * The context must be a PhotoRetouching for init and configurationChanged, or a
	 * MultiGridActivity for the collage methods, because those methods cast it.
	 */
	public AssistantLayoutManager(Context context) {
		mContext = context;
	}

	/**
	 * Empties the activity container, creates a new registry and inflates the panel for the
	 * current editor mode, so every earlier registration is dropped and must be added again.
	 */
	public void init() {
		mAssistantLayout = (LinearLayout) ((PhotoRetouching) mContext).findViewById(R.id.main_assistant_layout);
		mAssistantLayout.removeAllViews();
		mAssistantSeekbarList = new ArrayList<AssistantSeekbarInfo>();
		// Colour, effect and portrait modes all share the seekbar panel and start with type 0;
		// sticker mode uses the pager panel and starts at STICKER_NONE.
		switch (ViewStatus.getCurrentMode()) {
		case ViewStatus.COLOR_VIEW:
		case ViewStatus.EFFECT_VIEW:
		case ViewStatus.PORTRAIT_VIEW:
			// Use same layout
			mCurrentType = 0;
			mCurrentlayout = ((Activity) mContext).getLayoutInflater().inflate(R.layout.body_seekbar_button_layout,
					null);
			break;
		case ViewStatus.STICKER_VIEW:
			mCurrentType = STICKER_NONE;
			mCurrentlayout = ((PhotoRetouching) mContext).getLayoutInflater().inflate(R.layout.body_sticker_pager_layout,null);
			break;
		// Any other mode leaves mCurrentlayout and mCurrentType as they were, so the earlier panel
		// is added again.
		default:
			break;
		}
		// Steps go back to their defaults so bars set up later start at 15, 10 and 15 instead of
		// values left from an earlier mode.
		initStep();
		mAssistantLayout.addView(mCurrentlayout);
	}

	/**
	 * Collage variant of init: it always uses the seekbar panel and keeps references to the
	 * roundness and spacing bars at once, so focus and visibility methods can reach them before
	 * any collage seekbar is shown.
	 */
	public void initForCollage() {
		mAssistantLayout = (LinearLayout) ((MultiGridActivity) mContext).findViewById(R.id.main_assistant_layout);
		mAssistantLayout.removeAllViews();
		mAssistantSeekbarList = new ArrayList<AssistantSeekbarInfo>();
		mCurrentType = 0;
		mCurrentlayout = ((Activity) mContext).getLayoutInflater().inflate(R.layout.body_seekbar_button_layout, null);
		mSeekbar_roundness = (SeekBar) mCurrentlayout.findViewById(R.id.seekbar_layout_collage_roundness_seekbar);
		// Sets up keyboard focus order: down from roundness goes to spacing, up from roundness to
		// the add-collage container, up from spacing back to roundness.
		mSeekbar_roundness.setNextFocusDownId(R.id.seekbar_layout_collage_spacing_seekbar);
		mSeekbar_roundness.setNextFocusUpId(R.id.add_collage_icon_container);

		mSeekbar_spacing = (SeekBar) mCurrentlayout.findViewById(R.id.seekbar_layout_collage_spacing_seekbar);
		mSeekbar_spacing.setNextFocusUpId(R.id.seekbar_layout_collage_roundness_seekbar);

		initStep();
		mAssistantLayout.addView(mCurrentlayout);
	}

	/**
	 * Needs initForCollage first; both collage bars are used without a null check.
	 */
	public void setSeekBarFocus(boolean isFocus) {
		mSeekbar_roundness.setFocusable(isFocus);
		mSeekbar_spacing.setFocusable(isFocus);
	}

	public void initStep() {
		mStep = INIT_STEP;
		mStep_g = INIT_STEP_G;
		mStep_b = INIT_STEP_B;
	}

	/**
	 * Only the first step changes; a later initSeekbar(int) uses it for the single, hue or red
	 * bar, or for collage roundness.
	 */
	public void updateCurrentStep(int val) {
		mStep = val;
	}

	public void updateCurrentRGBStep(int r, int g, int b) {
		mStep = r;
		mStep_g = g;
		mStep_b = b;
	}

	/**
	 * Reuses the colour step fields: roundness goes into mStep and the frame (spacing) step into
	 * mStep_g, the slots setSeekbarContext gives to the collage pair.
	 */
	public void updateCurrentCollageStep(int currentRoundStep, int currentFrameStep) {
		mStep = currentRoundStep;
		mStep_g= currentFrameStep;		
	}

	/**
	 * Records the type, sets up the matching content for the current mode, then shows or hides the
	 * container. For a non-zero type, when a registry entry matched, setSeekbarContext has already
	 * called setVisibility(VISIBLE) once, so the show path runs twice and the second animation set
	 * replaces the first in mAnimationSet.
	 */
	public void showAssistantLayout(int assistantType) {
		mCurrentType = assistantType;
		switch (ViewStatus.getCurrentMode()) {
		case ViewStatus.COLOR_VIEW:
		case ViewStatus.EFFECT_VIEW:
		case 504430592:
		case ViewStatus.INIT_COLLAGE_VIEW:
			initSeekbar(assistantType);
			break;
		case ViewStatus.STICKER_VIEW:
			setStickerContext(assistantType);
			break;
		}

		// Type 0 hides at once without an animation; a slide still running is cancelled and
		// mShowLayout cleared so no end callback shows the container again.
		if (assistantType == 0) {
			if(mAnimationSet != null && mAnimationSet.getIsRunning()){
				mAnimationSet.cancel();
				mShowLayout = false;
			}
			setVisibilityQuickly(View.GONE);
		}
		else
			setVisibility(View.VISIBLE);
	}

	public int getCurrnetType() {
		return mCurrentType;
	}

	/**
	 * Returns GONE when no container is attached yet, otherwise the container's own visibility.
	 */
	public int isVisibility() {
		int visible = View.GONE;
		if (mAssistantLayout != null)
			visible = mAssistantLayout.getVisibility();
		return visible;
	}

	/**
	 * During a slide-out the container stays VISIBLE until the animation ends, so this still
	 * returns true in that time.
	 */
	public boolean isShown() {
		boolean ret = false;
		if (mAssistantLayout != null && mAssistantLayout.getVisibility() == View.VISIBLE) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Animated show or hide. Showing sets the container VISIBLE before the animation starts;
	 * hiding leaves it visible and relies on LayoutAnimationSet's end callback to set GONE once
	 * mShowLayout is false. Any value other than VISIBLE or GONE does nothing.
	 */
	public void setVisibility(int visibility) {
		TranslateAnimation ta = null;
		if (mAssistantLayout != null) {
			switch (visibility) {
			case View.VISIBLE:
				
				// The collage strip appears without a slide; every other type slides up.
				if (mCurrentType == SEEKBAR_COLLAGE) {
					mShowLayout = true;
					mAssistantLayout.setVisibility(View.VISIBLE);
					// The listener returns true for every event, so touches on empty parts of the
					// strip are consumed and do not reach the views behind it.
					mAssistantLayout.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View view, MotionEvent motionevent) {
							return true;
						}
					});
				} else {
					mShowLayout = true;
					mAssistantLayout.setVisibility(View.VISIBLE);
	
					mAnimationSet = new LayoutAnimationSet(true);
					mAnimationSet.setInterpolator(new LinearInterpolator());
					// Y moves from 1.0 to 0 of the strip's own height over 300 ms: a strip 120 px
					// high starts 120 px below its place and slides up to it.
					ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
					ta.setDuration(300);
					mAnimationSet.addAnimation(ta);
					mAssistantLayout.startAnimation(mAnimationSet);
					mAssistantLayout.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View view, MotionEvent motionevent) {
							return true;
						}
					});
				}
				break;
			// The reverse slide, from 0 to one full height down; this path runs for collage too,
			// so hiding the collage strip still animates.
			case View.GONE:
				mShowLayout = false;
				mAnimationSet =  new LayoutAnimationSet(true);
				mAnimationSet.setInterpolator(new LinearInterpolator());
				ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);
				ta.setDuration(300);
				mAnimationSet.addAnimation(ta);
				mAssistantLayout.startAnimation(mAnimationSet);
				break;
			}
		}
	}

	/**
	 * Changes visibility with no animation and leaves mShowLayout and any running animation as
	 * they are.
	 */
	public void setVisibilityQuickly(int visibility) {
		if (mAssistantLayout != null) {
			switch (visibility) {
			case View.GONE:
				// collage seekbars exist only after initForCollage or a collage seekbar was shown
				if (mSeekbar_roundness != null)
					mSeekbar_roundness.setFocusable(false);
				if (mSeekbar_spacing != null)
					mSeekbar_spacing.setFocusable(false);
				break;
			}
			mAssistantLayout.setVisibility(visibility);
		}
	}

	/**
	 * Clears the registry's listener references, empties and detaches the container and drops the
	 * bar references. init or initForCollage must run again before any add method.
	 */
	public void destroy() {
		if (mAssistantSeekbarList != null) {
			// i never increases: each pass removes index 0 until the list is empty, and each
			// removed entry's single-bar listeners are set to null.
			for (int i = 0; i < mAssistantSeekbarList.size();) {
				AssistantSeekbarInfo aInfo = mAssistantSeekbarList.remove(i);
				aInfo.seekBarLeftListener = null;
				aInfo.seekBarListener = null;
				aInfo.seekBarRightListener = null;
			}

			mAssistantSeekbarList.clear();
			mAssistantSeekbarList = null;
		}

		// The container reference is dropped, so visibility queries afterwards report GONE and the
		// show and hide methods do nothing.
		if (mAssistantLayout != null) {
			((LinearLayout) mAssistantLayout).removeAllViews();
			mAssistantLayout.setVisibility(View.GONE);
			mAssistantLayout = null;
		}
		seekbar_layout_normal = null;
		seekbar_layout_hue = null;
		seekbar_layout_rgb = null;
		mSeekbar_normal = null;
		mSeekbar_hue = null;
		mSeekbar_r = null;
		mSeekbar_g = null;
		mSeekbar_b = null;
	}

	// seekbar interface
	public void addSeekbar(int assistantType, int iconId, int iconId2, View.OnClickListener leftListener,
			View.OnClickListener rightListener, int startPos, int seekBarMax, OnSeekbarCallback listener) {
		// Registers one single-bar description. Entries of the same type can be added more than
		// once, but initSeekbar always uses the first one. The start position is stored, yet
		// initSeekbar sets progress from mStep or its step arguments instead.
		AssistantSeekbarInfo aInfo = new AssistantSeekbarInfo();
		aInfo.assistantType = assistantType;
		aInfo.iconId = iconId;
		aInfo.iconId2 = iconId2;
		aInfo.seekBarStartPos = startPos;
		aInfo.seekBarMax = seekBarMax;
		aInfo.seekBarListener = listener;
		aInfo.seekBarLeftListener = leftListener;
		aInfo.seekBarRightListener = rightListener;
		mAssistantSeekbarList.add(aInfo);
	}

	/**
	 * Keeps only the newest callback; setStickerMode and setStickerLongMode need this to have run
	 * before them, as they use it with no null check.
	 */
	public void addSticker(OnStickerCallback  callback) {
		AssistantStickerInfo aInfo = new AssistantStickerInfo();
		aInfo.stickerListener = callback;
		mAssistantStickerInfo = aInfo;
	}
	
	/**
	 * One entry describes all three channel bars: slot 0 is red, slot 1 green, slot 2 blue. The
	 * two icon ids are shared by all three channels, while each channel gets its own left and
	 * right click listeners.
	 */
	public void addSeekbarRGB(int startPosr, int seekBarMaxr, int startPosg, int seekBarMaxg, int startPosb,
			int seekBarMaxb, int iconId, int iconId2, View.OnClickListener leftRListener,
			View.OnClickListener rightRListener, View.OnClickListener leftGListener, View.OnClickListener rightGListener,
			View.OnClickListener leftBListener, View.OnClickListener rightBListener, OnSeekbarCallback listener_r,
			OnSeekbarCallback listener_g, OnSeekbarCallback listener_b) {
		AssistantSeekbarInfo aInfo = new AssistantSeekbarInfo();
		aInfo.assistantType = SEEKBAR_RGB;
		aInfo.seekBarStartPos = startPosr;
		aInfo.seekBarMax = seekBarMaxr;
		aInfo.seekBarStartPos1 = startPosg;
		aInfo.seekBarMax1 = seekBarMaxg;
		aInfo.seekBarStartPos2 = startPosb;
		aInfo.seekBarMax2 = seekBarMaxb;
		aInfo.iconId = iconId;
		aInfo.iconId2 = iconId2;
		aInfo.seekBarRLeftListener = leftRListener;
		aInfo.seekBarRRightListener = rightRListener;
		aInfo.seekBarGLeftListener = leftGListener;
		aInfo.seekBarGRightListener = rightGListener;
		aInfo.seekBarBLeftListener = leftBListener;
		aInfo.seekBarBRightListener = rightBListener;
		aInfo.seekBarListener = listener_r;
		aInfo.seekBarListener1 = listener_g;
		aInfo.seekBarListener2 = listener_b;
		mAssistantSeekbarList.add(aInfo);
	}

	/**
	 * Roundness uses slot 0 and spacing slot 1; no icons or button listeners are stored, so they
	 * stay 0 and null.
	 */
	public void addCollageBorderSeekbar(int startPosRoundness, int maxRoundness, int startPosSpacing, int maxSpacing,
			OnSeekbarCallback listenerRoundness, OnSeekbarCallback listenerSpacing) {
		AssistantSeekbarInfo aInfo = new AssistantSeekbarInfo();
		aInfo.assistantType = SEEKBAR_COLLAGE;
		aInfo.seekBarStartPos = startPosRoundness;
		aInfo.seekBarMax = maxRoundness;
		aInfo.seekBarListener = listenerRoundness;
		aInfo.seekBarStartPos1 = startPosSpacing;
		aInfo.seekBarMax1 = maxSpacing;
		aInfo.seekBarListener1 = listenerSpacing;
		mAssistantSeekbarList.add(aInfo);
	}

	/**
	 * After a configuration change the activity may have a new container, so the same panel is
	 * moved into it and its bars keep their state. Needs a panel from an earlier init.
	 */
	public void configurationChanged() {
		mAssistantLayout = (LinearLayout) ((PhotoRetouching) mContext).findViewById(R.id.main_assistant_layout);
		mAssistantLayout.removeAllViews();
		// A view that still has a parent cannot be added to another ViewGroup, so it is detached
		// first; removeViewInLayout does this without asking the old parent for a new layout pass.
		ViewGroup vGroup = (ViewGroup) mCurrentlayout.getParent();
		if (vGroup != null) {
			vGroup.removeViewInLayout(mCurrentlayout);
		}
		mAssistantLayout.addView(mCurrentlayout);
	}

	/**
	 * Collage variant; a null panel is tolerated and leaves the new container empty.
	 */
	public void configurationChangedForCollage() {
		mAssistantLayout = (LinearLayout) ((MultiGridActivity) mContext).findViewById(R.id.main_assistant_layout);
		mAssistantLayout.removeAllViews();
		if (mCurrentlayout != null) {
			ViewGroup vGroup = (ViewGroup) mCurrentlayout.getParent();
			if (vGroup != null) {
				vGroup.removeViewInLayout(mCurrentlayout);
			}
			mAssistantLayout.addView(mCurrentlayout);

			// Label texts are loaded again from the string resources, so they follow the new
			// configuration; labels missing from the panel are skipped.
			TextView margin = (TextView) mCurrentlayout.findViewById(R.id.seekbar_layout_collage_spacing_text);
			if (margin != null) {
				margin.setText(R.string.seekbar_layout_collage_spacing);
			}

			TextView roundness = (TextView) mCurrentlayout.findViewById(R.id.seekbar_layout_collage_roundness_text);
			if (roundness != null) {
				roundness.setText(R.string.seekbar_layout_collage_roundness);
			}
		}
	}

	// xml change interface
	public void initSeekbar(int assistantType) {
		// Sets up the bars for the first registry entry of the given type using the shared steps:
		// content and progress first, then callbacks, then the left and right buttons. Does
		// nothing if no entry matches or the registry is null.
		if (mAssistantSeekbarList != null) {
			for (int i = 0; i < mAssistantSeekbarList.size(); i++) {
				AssistantSeekbarInfo aInfo = mAssistantSeekbarList.get(i);
				if (aInfo.assistantType == assistantType) {
					setSeekbarContext(assistantType, mStep, aInfo.seekBarMax, mStep_g, aInfo.seekBarMax1, mStep_b,
							aInfo.seekBarMax2);
					setSeekbarListener(aInfo.assistantType, aInfo.seekBarListener, aInfo.seekBarListener1,
							aInfo.seekBarListener2);
					setSeekbarLeftButton(aInfo.iconId, aInfo.assistantType, aInfo.seekBarLeftListener,
							aInfo.seekBarRLeftListener, aInfo.seekBarGLeftListener, aInfo.seekBarBLeftListener);
					setSeekbarRightButton(aInfo.iconId2, aInfo.assistantType, aInfo.seekBarRightListener,
							aInfo.seekBarRRightListener, aInfo.seekBarGRightListener, aInfo.seekBarBRightListener);
					break;
				}
			}
		}
	}

	/**
	 * Same lookup as initSeekbar(int), but progress comes from the given steps and the single left
	 * and right listeners are passed as null, so the icons of a single or hue bar end up with no
	 * click listener; the per-channel listeners are still set.
	 */
	public void initSeekbar(int assistantType, int step_1, int step_2, int step_3) {
		if (mAssistantSeekbarList != null) {
			for (int i = 0; i < mAssistantSeekbarList.size(); i++) {
				AssistantSeekbarInfo aInfo = mAssistantSeekbarList.get(i);
				if (aInfo.assistantType == assistantType) {
					setSeekbarContext(assistantType, step_1, aInfo.seekBarMax, step_2, aInfo.seekBarMax1, step_3,
							aInfo.seekBarMax2);
					setSeekbarListener(aInfo.assistantType, aInfo.seekBarListener, aInfo.seekBarListener1,
							aInfo.seekBarListener2);
					setSeekbarLeftButton(aInfo.iconId, aInfo.assistantType, null, aInfo.seekBarRLeftListener,
							aInfo.seekBarGLeftListener, aInfo.seekBarBLeftListener);
					setSeekbarRightButton(aInfo.iconId2, aInfo.assistantType, null, aInfo.seekBarRRightListener,
							aInfo.seekBarGRightListener, aInfo.seekBarBRightListener);
					break;
				}
			}
		}
	}

	/**
	 * Sets progress on one bar by sub-type; bars not yet found are skipped. The group types
	 * SEEKBAR_RGB and SEEKBAR_COLLAGE match no case and change nothing. SeekBar clamps the value
	 * to 0..max.
	 */
	public void setCurrentSeekbarProgress(int pval, int assistantType) {
		switch (assistantType) {
		case SEEKBAR_NONE:
			break;
		case SEEKBAR_NORMAL:
			if (mSeekbar_normal != null) {
				mSeekbar_normal.setProgress(pval);
			}
			break;
		case SEEKBAR_HUE:
			if (mSeekbar_hue != null) {
				mSeekbar_hue.setProgress(pval);
			}
			break;
		case SEEKBAR_R:
			if (mSeekbar_r != null) {
				mSeekbar_r.setProgress(pval);
			}
			break;
		case SEEKBAR_G:
			if (mSeekbar_g != null) {
				mSeekbar_g.setProgress(pval);
			}
			break;
		case SEEKBAR_B:
			if (mSeekbar_b != null) {
				mSeekbar_b.setProgress(pval);
			}
			break;
		case SEEKBAR_COLLAGE_ROUNDNESS:
			if (mSeekbar_roundness != null) {
				mSeekbar_roundness.setProgress(pval);
			}
			break;
		case SEEKBAR_COLLAGE_SPACEING:
			if (mSeekbar_spacing != null) {
				mSeekbar_spacing.setProgress(pval);
			}
			break;
		}
	}

	/**
	 * Moves one bar by a delta, with the same type rules as setCurrentSeekbarProgress; the result
	 * is clamped, so progress 19 with max 20 and a delta of 3 ends at 20.
	 */
	public void incrementProgressBy(int pval, int assistantType) {
		switch (assistantType) {
		case SEEKBAR_NONE:
			break;
		case SEEKBAR_NORMAL:
			if (mSeekbar_normal != null) {
				mSeekbar_normal.incrementProgressBy(pval);
			}
			break;
		case SEEKBAR_HUE:
			if (mSeekbar_hue != null) {
				mSeekbar_hue.incrementProgressBy(pval);
			}
			break;
		case SEEKBAR_R:
			if (mSeekbar_r != null) {
				mSeekbar_r.incrementProgressBy(pval);
			}
			break;
		case SEEKBAR_G:
			if (mSeekbar_g != null) {
				mSeekbar_g.incrementProgressBy(pval);
			}
			break;
		case SEEKBAR_B:
			if (mSeekbar_b != null) {
				mSeekbar_b.incrementProgressBy(pval);
			}
			break;
		case SEEKBAR_COLLAGE_ROUNDNESS:
			if (mSeekbar_roundness != null) {
				mSeekbar_roundness.incrementProgressBy(pval);
			}
			break;
		case SEEKBAR_COLLAGE_SPACEING:
			if (mSeekbar_spacing != null) {
				mSeekbar_spacing.incrementProgressBy(pval);
			}
			break;
		}
	}

	/**
	 * Forwards a sticker choice to the callback stored by addSticker.
	 */
	public void setStickerMode(int resId) {
		mAssistantStickerInfo.stickerListener.setSticker(resId);
	}
	
	public void setStickerLongMode(int resId) {
		mAssistantStickerInfo.stickerListener.setLongClickSticker(resId);
	}
	
	/**
	 * Finds the four group layouts in the panel, hides all of them, then shows and sets up only
	 * the group for the type; the type also becomes mCurrentType. Slot 0 values go to the single,
	 * hue, red or roundness bar, slot 1 to green or spacing, slot 2 to blue.
	 */
	private void setSeekbarContext(int type, int pval, int max, int pval1, int max1, int pval2, int max2) {
		mCurrentType = type;
		seekbar_layout_normal = (LinearLayout) mCurrentlayout.findViewById(R.id.seekbar_layout);
		seekbar_layout_rgb = (LinearLayout) mCurrentlayout.findViewById(R.id.seekbar_layout_rgb);
		seekbar_layout_hue = (LinearLayout) mCurrentlayout.findViewById(R.id.seekbar_layout_hue);
		seekbar_layout_collage = (RelativeLayout) mCurrentlayout.findViewById(R.id.seekbar_layout_collage);

		// Hiding all four first means a group shown for the previous type never stays visible next
		// to the new one.
		seekbar_layout_normal.setVisibility(View.GONE);
		seekbar_layout_hue.setVisibility(View.GONE);
		seekbar_layout_rgb.setVisibility(View.GONE);
		seekbar_layout_collage.setVisibility(View.GONE);

		switch (type) {
		case SEEKBAR_NONE:
			break;
		case SEEKBAR_NORMAL:
			seekbar_layout_normal.setVisibility(View.VISIBLE);
			mSeekbar_normal = (SeekBar) mCurrentlayout.findViewById(R.id.seekbar);
			mSeekbar_normal.setProgress(pval);
			mSeekbar_normal.setMax(max);
			mSeekbar_normal.setThumb(mContext.getResources().getDrawable(R.drawable.seekbar_thumb));
			break;
		case SEEKBAR_HUE:
			seekbar_layout_hue.setVisibility(View.VISIBLE);
			mSeekbar_hue = (SeekBar) mCurrentlayout.findViewById(R.id.seekbar_hue);
			mSeekbar_hue.setProgress(pval);
			mSeekbar_hue.setMax(max);
			mSeekbar_hue.setThumb(mContext.getResources().getDrawable(R.drawable.seekbar_thumb));
			break;
		case SEEKBAR_RGB:
			seekbar_layout_rgb.setVisibility(View.VISIBLE);
			mSeekbar_r = (SeekBar) mCurrentlayout.findViewById(R.id.seekbar_r);
			mSeekbar_r.setProgress(pval);
			mSeekbar_r.setMax(max);
			mSeekbar_r.setThumb(mContext.getResources().getDrawable(R.drawable.seekbar_thumb));
			mSeekbar_g = (SeekBar) mCurrentlayout.findViewById(R.id.seekbar_g);
			mSeekbar_g.setProgress(pval1);
			mSeekbar_g.setMax(max1);
			mSeekbar_g.setThumb(mContext.getResources().getDrawable(R.drawable.seekbar_thumb));
			mSeekbar_b = (SeekBar) mCurrentlayout.findViewById(R.id.seekbar_b);
			mSeekbar_b.setProgress(pval2);
			mSeekbar_b.setMax(max2);
			mSeekbar_b.setThumb(mContext.getResources().getDrawable(R.drawable.seekbar_thumb));
			break;
		// Only the collage bars are null-checked; the other groups expect their bars to exist in
		// the panel.
		case SEEKBAR_COLLAGE:
			seekbar_layout_collage.setVisibility(View.VISIBLE);
			mSeekbar_roundness = (SeekBar) mCurrentlayout.findViewById(R.id.seekbar_layout_collage_roundness_seekbar);
			if (mSeekbar_roundness != null) {
				mSeekbar_roundness.setProgress(pval);
				mSeekbar_roundness.setMax(max);
			}
			mSeekbar_spacing = (SeekBar) mCurrentlayout.findViewById(R.id.seekbar_layout_collage_spacing_seekbar);
			if (mSeekbar_spacing != null) {
				mSeekbar_spacing.setProgress(pval1);
				mSeekbar_spacing.setMax(max1);
			}
			break;
		}
		// Every call ends by showing the strip, sliding it in for non-collage types, even for
		// SEEKBAR_NONE where no group is visible.
		setVisibility(View.VISIBLE);
	}

	public void setStickerContext(int sticker_type) {

	}

	/**
	 * Sets the left button icon and click handling. For single and hue bars the icon view gets the
	 * background and listener; for channel bars each channel icon gets the shared icon id and its
	 * frame gets the channel listener. Collage matches no branch.
	 */
	private void setSeekbarLeftButton(int iconId, int type, View.OnClickListener listener,
			View.OnClickListener rlistener, View.OnClickListener glistener, View.OnClickListener blistener) {
		LinearLayout icon = null;

		if (type == SEEKBAR_HUE)
			icon = (LinearLayout) mCurrentlayout.findViewById(R.id.l_icon_hue);
		else if (type == SEEKBAR_NORMAL)
			icon = (LinearLayout) mCurrentlayout.findViewById(R.id.l_icon);
		else if (type == SEEKBAR_RGB) {
			LinearLayout rIcon = (LinearLayout) mCurrentlayout.findViewById(R.id.l_icon_r);
			LinearLayout gIcon = (LinearLayout) mCurrentlayout.findViewById(R.id.l_icon_g);
			LinearLayout bIcon = (LinearLayout) mCurrentlayout.findViewById(R.id.l_icon_b);
			rIcon.setBackgroundResource(iconId);
			gIcon.setBackgroundResource(iconId);
			bIcon.setBackgroundResource(iconId);

			FrameLayout layout_r = (FrameLayout) mCurrentlayout.findViewById(R.id.l_icon_layout_r);
			FrameLayout layout_g = (FrameLayout) mCurrentlayout.findViewById(R.id.l_icon_layout_g);
			FrameLayout layout_b = (FrameLayout) mCurrentlayout.findViewById(R.id.l_icon_layout_b);
			layout_r.setOnClickListener(rlistener);
			layout_g.setOnClickListener(glistener);
			layout_b.setOnClickListener(blistener);
		}
		if (icon != null) {
			icon.setBackgroundResource(iconId);
			icon.setOnClickListener(listener);
		}
		// The shared l_icon_layout frame gets the single listener for every type when present, so
		// for channel and collage entries it gets whatever their unset single listener holds,
		// which is null.
		FrameLayout layout = (FrameLayout) mCurrentlayout.findViewById(R.id.l_icon_layout);
		if (layout != null)
			layout.setOnClickListener(listener);
	}

	/**
	 * Mirror of setSeekbarLeftButton for the right-hand icons, using the r_ views and the right
	 * listeners.
	 */
	private void setSeekbarRightButton(int iconId, int type, View.OnClickListener listener,
			View.OnClickListener rlistener, View.OnClickListener glistener, View.OnClickListener blistener) {
		LinearLayout icon = null;

		if (type == SEEKBAR_HUE)
			icon = (LinearLayout) mCurrentlayout.findViewById(R.id.r_icon_hue);
		else if (type == SEEKBAR_NORMAL)
			icon = (LinearLayout) mCurrentlayout.findViewById(R.id.r_icon);
		else if (type == SEEKBAR_RGB) {
			LinearLayout rIcon = (LinearLayout) mCurrentlayout.findViewById(R.id.r_icon_r);
			LinearLayout gIcon = (LinearLayout) mCurrentlayout.findViewById(R.id.r_icon_g);
			LinearLayout bIcon = (LinearLayout) mCurrentlayout.findViewById(R.id.r_icon_b);
			rIcon.setBackgroundResource(iconId);
			gIcon.setBackgroundResource(iconId);
			bIcon.setBackgroundResource(iconId);

			FrameLayout layout_r = (FrameLayout) mCurrentlayout.findViewById(R.id.r_icon_layout_r);
			FrameLayout layout_g = (FrameLayout) mCurrentlayout.findViewById(R.id.r_icon_layout_g);
			FrameLayout layout_b = (FrameLayout) mCurrentlayout.findViewById(R.id.r_icon_layout_b);
			layout_r.setOnClickListener(rlistener);
			layout_g.setOnClickListener(glistener);
			layout_b.setOnClickListener(blistener);
		}
		if (icon != null) {
			icon.setBackgroundResource(iconId);
			icon.setOnClickListener(listener);
		}
		FrameLayout layout = (FrameLayout) mCurrentlayout.findViewById(R.id.r_icon_layout);
		if (layout != null)
			layout.setOnClickListener(listener);
	}

	/**
	 * Installs forwarding listeners on the bars of the given type. A null callback leaves that
	 * bar's earlier listener in place, so callbacks from an earlier setup can keep firing.
	 */
	private void setSeekbarListener(int type, final OnSeekbarCallback seekbar_listener,
			final OnSeekbarCallback seekbar_listener1, final OnSeekbarCallback seekbar_listener2) {
		switch (type) {
		case SEEKBAR_NORMAL:
			// The single-bar path also writes a log line on each progress change through
			// QuramUtil.LogI.
			if (seekbar_listener != null) {
				mSeekbar_normal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						seekbar_listener.onMyStopTrackingTouch(seekBar);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						seekbar_listener.onMyStartTrackingTouch(seekBar);
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						QuramUtil.LogI("onProgressChanged");
						seekbar_listener.onMyProgressChanged(seekBar, progress, fromUser);
					}
				});
				QuramUtil.LogI("setSeekbarListener");
			}
			break;
		case SEEKBAR_HUE:
			if (seekbar_listener != null) {
				mSeekbar_hue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						seekbar_listener.onMyStopTrackingTouch(seekBar);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						seekbar_listener.onMyStartTrackingTouch(seekBar);
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						seekbar_listener.onMyProgressChanged(seekBar, progress, fromUser);
					}
				});
			}
			break;
		case SEEKBAR_RGB:
			if (seekbar_listener != null) {
				mSeekbar_r.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						seekbar_listener.onMyStopTrackingTouch(seekBar);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						seekbar_listener.onMyStartTrackingTouch(seekBar);
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						seekbar_listener.onMyProgressChanged(seekBar, progress, fromUser);
					}
				});
			}
			if (seekbar_listener1 != null) {
				mSeekbar_g.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						seekbar_listener1.onMyStopTrackingTouch(seekBar);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						seekbar_listener1.onMyStartTrackingTouch(seekBar);
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						seekbar_listener1.onMyProgressChanged(seekBar, progress, fromUser);
					}
				});
			}
			if (seekbar_listener2 != null) {
				mSeekbar_b.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						seekbar_listener2.onMyStopTrackingTouch(seekBar);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						seekbar_listener2.onMyStartTrackingTouch(seekBar);
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						seekbar_listener2.onMyProgressChanged(seekBar, progress, fromUser);
					}
				});
			}
			break;
		case SEEKBAR_COLLAGE:
			// Collage bars are checked here too, since they may not have been found in the panel.
			if (seekbar_listener != null && mSeekbar_roundness != null) {
				mSeekbar_roundness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						seekbar_listener.onMyStopTrackingTouch(seekBar);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						seekbar_listener.onMyStartTrackingTouch(seekBar);
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						seekbar_listener.onMyProgressChanged(seekBar, progress, fromUser);
					}
				});
			}

			if (seekbar_listener1 != null && mSeekbar_spacing != null) {
				mSeekbar_spacing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						seekbar_listener1.onMyStopTrackingTouch(seekBar);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						seekbar_listener1.onMyStartTrackingTouch(seekBar);
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						seekbar_listener1.onMyProgressChanged(seekBar, progress, fromUser);
					}
				});
			}
			break;
		}
	}

	/**
	 * Sets the start margin of the collage strip's arrow from the landscape or portrait dimension;
	 * getDimension gives pixels as a float, and the cast drops the fraction. Does nothing before
	 * the collage group has been looked up.
	 */
	public void setCollageArrowPos() {
		if (seekbar_layout_collage != null) {
			View arrowView = seekbar_layout_collage.findViewById(R.id.seekbar_layout_collage_bottom_arrow);
			if (arrowView != null) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
				if (ViewStatus.isLandscape())
					params.setMarginStart((int) mContext.getResources().getDimension(
							R.dimen.collage_border_popup_arrow_leftmargin_land));
				else
					params.setMarginStart((int) mContext.getResources().getDimension(
							R.dimen.collage_border_popup_arrow_leftmargin_port));
				arrowView.setLayoutParams(params);
			}
		}
	}

	/**
	 * Holder for the one sticker callback kept in mAssistantStickerInfo.
	 */
	class AssistantStickerInfo {
		OnStickerCallback stickerListener = null;
	}
	
	/**
	 * One registry entry. Slots 0, 1 and 2 (no suffix, 1, 2) hold red, green and blue for channel
	 * bars, roundness and spacing for collage, and only slot 0 for a single or hue bar. The
	 * unsuffixed left and right listeners belong to single bars, the R/G/B ones to channel bars.
	 */
	class AssistantSeekbarInfo {
		int assistantType;
		int iconId;
		int iconId2;
		OnSeekbarCallback seekBarListener = null;
		OnSeekbarCallback seekBarListener1 = null;
		OnSeekbarCallback seekBarListener2 = null;
		View.OnClickListener seekBarLeftListener = null;
		View.OnClickListener seekBarRightListener = null;
		View.OnClickListener seekBarRLeftListener = null;
		View.OnClickListener seekBarRRightListener = null;
		View.OnClickListener seekBarGLeftListener = null;
		View.OnClickListener seekBarGRightListener = null;
		View.OnClickListener seekBarBLeftListener = null;
		View.OnClickListener seekBarBRightListener = null;
		int seekBarStartPos = 0;
		int seekBarMax = 0;
		int seekBarStartPos1 = 0;
		int seekBarMax1 = 0;
		int seekBarStartPos2 = 0;
		int seekBarMax2 = 0;
	}

	/**
	 * Inner AnimationSet that records whether it is running and, being non-static, reads and
	 * updates the manager's container, mShowLayout and mCurrentType from its callbacks.
	 */
	private class LayoutAnimationSet extends AnimationSet {

		private boolean mIsRunning = false;

		public LayoutAnimationSet(boolean shareInterpolator) {
			super(shareInterpolator);
			init();
		}

		public LayoutAnimationSet(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}

		public boolean getIsRunning() {
			return mIsRunning;
		}

		/**
		 * Both constructors call this, so every instance gets the listener that disables the
		 * container while moving and sets its final state at the end.
		 */
		private void init() {
			this.setAnimationListener(new Animation.AnimationListener() {

				// Clears the running flag, enables the container again and applies the final
				// visibility: GONE when a hide was asked, VISIBLE when a show was asked and a type
				// is set.
				@Override
				public void onAnimationEnd(Animation animation) {
					mIsRunning = false;
					if (mAssistantLayout != null) {
						mAssistantLayout.setEnabled(true);
						if (!mShowLayout) {
							mAssistantLayout.setVisibility(View.GONE);
						} else {
							if (mCurrentType != 0) {
								mAssistantLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				}

				// A repeat counts as running too, so the container stays disabled.
				@Override
				public void onAnimationRepeat(Animation animation) {
					mIsRunning = true;
					if (mAssistantLayout != null) {
						mAssistantLayout.setEnabled(false);
					}
				}

				// Disabling the container at the start blocks its child controls during the 300 ms
				// slide.
				@Override
				public void onAnimationStart(Animation animation) {
					mIsRunning = true;
					if (mAssistantLayout != null) {
						mAssistantLayout.setEnabled(false);
					}
				}
			});
		}

	}

}
