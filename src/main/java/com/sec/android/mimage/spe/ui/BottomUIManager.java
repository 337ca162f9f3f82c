/*
 * Drives the photo editor's bottom button bars: it finds the main bar (portrait and landscape
 * variants), the sub button area, the sub action bar and the per-feature panels under the
 * activity's root view, and it reshapes their layout params for portrait, landscape, multi-window
 * and desktop windows. State changes arrive through onStateChange, which stores the new state in
 * mCurrState, calls initUI once per new state to inflate that feature's ViewStub, and then
 * switches panel visibility and main-button selection to match. initUI(MAIN) must run first,
 * because several methods use the fields it fills, such as mButtonsParent, mSubOtherButton and
 * mSubActionbar. onConfigurationChanged reapplies the orientation-dependent layout and replays
 * content descriptions for every state recorded in mInitialised. hideMenus and showMenus fade the
 * menu views out and back in.
 */
package com.sec.android.mimage.spe.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.SPEActivity;
import com.sec.android.mimage.spe.core.AppManager;
import com.sec.android.mimage.spe.core.StateManager;
import com.sec.android.mimage.spe.util.Utils;

import java.util.ArrayList;

/**
 * Registered as a StateManager listener, so onStateChange receives every editor state switch.
 * Feature states are plain int codes compared throughout this class, and some checks mask off the
 * low byte so that a range of sub-states maps to one panel.
 */
public class BottomUIManager implements StateManager.StateChangeListener {
    /**
     * State code for the main screen. onStateChange also compares the low byte of every state
     * against this value, so any state whose low 8 bits are zero takes the main handling path.
     */
    public static final int MAIN = 0;

    private Context mContext;
    private AppManager mAppManager;

    /**
     * Container for most lookups in this class. It is resolved lazily from R.id.root_view in
     * initUI and setContentDescriptionForMainButton, and it is emptied in onDestroy.
     */
    private ViewGroup mRootView;
    /**
     * Set only by initUI(MAIN). hideMenus and showMenus animate it, so those two methods need the
     * main state to be initialised first.
     */
    private ViewGroup mButtonsParent;

    /**
     * Portrait main bar. updateMainButton shows either this one or mMainButtonsLand, depending on
     * the current orientation.
     */
    private ViewGroup mMainButtons;
    /**
     * Landscape main bar. It holds the same button ids as mMainButtons, so selection, hover and
     * content-description code applies the same settings to both.
     */
    private ViewGroup mMainButtonsLand;
    private ViewGroup mSubButtons;
    private ViewGroup mSubOtherButton;
    private ViewGroup mSubActionbar;

    /**
     * Feature sub panels stay null until initUI inflates their stub for the matching state, which
     * is why onStateChange checks each one for null before toggling its visibility.
     */
    private ViewGroup mEffectSubBtns;
    private ViewGroup mPortraitSubBtns;
    private ViewGroup mAdjustmentSubBtns;
    /**
     * mAdjustmentGroup and mAdjustmentGroupCrop are looked up inside the adjustment panel by
     * updateCropButtonLayoutParams, not by initUI, so they are null until that method has run
     * once.
     */
    private ViewGroup mAdjustmentGroup;
    private ViewGroup mAdjustmentGroupCrop;
    private ViewGroup mDecorationSubBtns;
    private ViewGroup mToneSubBtns;
    private ViewGroup mAdvanceSubBtns;
    /**
     * Found directly in the root view by initUI(1048576), not from a stub. Once it is set,
     * onStateChange also hides the portrait main bar on every qualifying state change.
     */
    private ViewGroup mDistortionCorrectionGroup;
    /**
     * Looked up lazily on the first call to updatePerspectiveLayoutParams, which also sets the
     * seek bar's initial content description at that point only.
     */
    private ViewGroup mPerspectiveGroup;
    /**
     * Looked up lazily by updateButtonSmartView and then reused.
     */
    private ViewGroup mSmartLayout;
    private ViewGroup mStyleTransferSubBtns;

    /**
     * The doodle views are filled by initUI(262144). mDoodleBottomLayout is also used
     * unconditionally by hideMenus and showMenus, so the drawing state must be initialised before
     * either of those is called.
     */
    private ViewGroup mDoodleLayoutPort;
    private ViewGroup mDoodlePenPopup;
    private ViewGroup mDoodlePenPopupLandscape;
    private View mDoodleBottomLayout;

    /**
     * Filled only by initUI(458752). The spot-colour content description and hover code read it.
     */
    private View mMonoBottomLayout;

    private ViewStub viewStub;

    /**
     * Both widths are recalculated on every updateDotIndicator call; they keep no value between
     * calls.
     */
    private int mButtonLayoutWidth = 0;
    private int mStickerButtonWidth = 0;
    /**
     * States already passed to initUI, in call order. onStateChange checks it so each feature stub
     * is inflated once, and setContentDescription() walks it to refresh descriptions. initUI
     * itself does not skip duplicates, so calling it directly twice for one state makes that
     * state's descriptions run twice.
     */
    private ArrayList<Integer> mInitialised = new ArrayList<Integer>();

    /**
     * Latest state from onStateChange. updateMainButton reads it to decide whether to leave the
     * main bars untouched.
     */
    private int mCurrState = MAIN;

    private boolean mIsMiveza = false;

    /**
     * Fade length in milliseconds for hideMenus and showMenus. With their 100 ms start offset,
     * each fade finishes 225 ms after it starts.
     */
    private static final int MENU_ANIM_DURATION = 125;

    /**
     * Only stores references. No views are looked up here; initUI and the lazy lookups do that
     * once the activity layout exists.
     */
    public BottomUIManager(Context context, AppManager appManager) {
        mContext = context;
        mAppManager = appManager;
    }

    /**
     * Fades in the main bar for the current orientation and the sub button area over 300 ms. It
     * also fades in the effects panel when the launching intent's "service" extra equals
     * "spe_effect". All of these fields come from initUI, so the matching states must be
     * initialised first.
     */
    public void show() {
        // show menu bar using animation
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Utils.setAlphaAnimateVisible(mMainButtons, 300L);
        } else {
            Utils.setAlphaAnimateVisible(mMainButtonsLand, 300L);
        }
        Utils.setAlphaAnimateVisible(mSubButtons, 300L);
        // show effect UI when launched for the effect service
        String service = ((Activity)mContext).getIntent().getStringExtra("service");
        // The null check comes first, so an intent without the extra simply skips the effects
        // panel.
        if(service!=null && service.equals("spe_effect")){
            Utils.setAlphaAnimateVisible(mEffectSubBtns, 300L);
        }
    }

    /**
     * Convenience entry that initialises the main screen.
     */
    public void initUI(){
        initUI(MAIN);
    }

    /**
     * Records the state, resolves the root view if needed, and then runs the state-specific setup.
     * For most feature states that means making the feature's ViewStub visible, which inflates it,
     * and finding the inflated layout by its own id. Every state, including unknown ones that fall
     * to default, then gets its content descriptions, hover handling and, where supported, red-dot
     * placement.
     */
    public void initUI(int state) {
        // Added before any lookup runs. A state is therefore recorded even if its setup below
        // throws.
        mInitialised.add(state);

        if(mRootView==null) mRootView = (ViewGroup)((Activity)mContext).findViewById(R.id.root_view);

        switch (state) {
            case MAIN:
                // The main case fills the bar, sub-area and action-bar fields that
                // updateMainButton, updateSubActionbar, setHoveringForButtons and the menu
                // animations all depend on.
                mButtonsParent = (ViewGroup)mRootView.findViewById(R.id.main_sub_btn_parent);

                mMainButtons = (ViewGroup)mRootView.findViewById(R.id.main_button_layout);
                mMainButtonsLand = (ViewGroup)mRootView.findViewById(R.id.main_button_layout_land);
                mSubButtons = (ViewGroup)mRootView.findViewById(R.id.sub_button_layout);
                mSubOtherButton = (ViewGroup) mRootView.findViewById(R.id.sub_button_other_layout);
                mSubActionbar = (ViewGroup) mRootView.findViewById(R.id.sub_actionbar_layout);

                // In ultra power saving mode the effects and stickers entries are removed from
                // both main bar variants, so neither orientation shows them.
                if (com.sec.android.mimage.photoretouching.lpe.util.Utils.isUtraPowerSavingMode(mContext)){
                    mMainButtons.findViewById(R.id.effects_bg).setVisibility(View.GONE);
                    mMainButtonsLand.findViewById(R.id.effects_bg).setVisibility(View.GONE);
                    // not to need sticker in powerSavingMode
                    mMainButtons.findViewById(R.id.stickers_bg).setVisibility(View.GONE);
                    mMainButtonsLand.findViewById(R.id.stickers_bg).setVisibility(View.GONE);
                }

                // Defaults to false when there is no intent or no "hide_crop_menu" extra. When the
                // extra is true, the adjustment entry is removed from both bar variants.
                boolean isHideCropMenu = false;
                if (((Activity)mContext).getIntent() != null) {
                    isHideCropMenu = ((Activity)mContext).getIntent().getBooleanExtra("hide_crop_menu", false);
                }
                if (isHideCropMenu) {
                    mMainButtons.findViewById(R.id.adjustment_bg).setVisibility(View.GONE);
                    mMainButtonsLand.findViewById(R.id.adjustment_bg).setVisibility(View.GONE);
                }
                // Must follow the lookups above: updateSubActionbar dereferences mSubOtherButton
                // and mSubActionbar without lazy lookup.
                updateMainButton();
                updateSubActionbar();
                break;

            case 4096:
                // Making a ViewStub visible inflates its layout and replaces the stub in the
                // hierarchy, so the stub id is gone afterwards. That is why each stub case must
                // run only once per state, which the mInitialised check in onStateChange ensures.
                mRootView.findViewById(R.id.effects_stub).setVisibility(View.VISIBLE);
                mEffectSubBtns = (ViewGroup)mRootView.findViewById(R.id.effects_sub_layout);
                break;

            case 8192:
                mRootView.findViewById(R.id.portrait_stub).setVisibility(View.VISIBLE);
                mPortraitSubBtns = (ViewGroup)mRootView.findViewById(R.id.portrait_sub_layout);
                break;

            case 131072:
                mRootView.findViewById(R.id.adjustment_stub).setVisibility(View.VISIBLE);
                mAdjustmentSubBtns = (ViewGroup)mRootView.findViewById(R.id.adjustment_sub_layout);
                // The adjustment panel is the only inflated sub panel made visible here
                // explicitly; onStateChange then controls it by the masked state range.
                mAdjustmentSubBtns.setVisibility(View.VISIBLE);
                break;

            case 196608:
                mRootView.findViewById(R.id.tone_stub).setVisibility(View.VISIBLE);
                mToneSubBtns = (ViewGroup)mRootView.findViewById(R.id.tone_sub_layout);
                break;

            case 524288:
                mRootView.findViewById(R.id.stickers_stub).setVisibility(View.VISIBLE);
                mDecorationSubBtns = (ViewGroup)mRootView.findViewById(R.id.decoration_sub_layout);
                break;

            case 589824:
                mRootView.findViewById(R.id.advance_stub).setVisibility(View.VISIBLE);
                mAdvanceSubBtns = (ViewGroup)mRootView.findViewById(R.id.advance_sub_layout);
                break;

            case 262144:
                mRootView.findViewById(R.id.doodle_stub).setVisibility(View.VISIBLE);

                mDoodleLayoutPort = (ViewGroup)mRootView.findViewById(R.id.doodle_layout_main);
                mDoodlePenPopup = (ViewGroup)mRootView.findViewById(R.id.doodle_pen_popup);
                // Found through the activity rather than mRootView, so this view can sit outside
                // the root view group.
                mDoodleBottomLayout = ((Activity)mContext).findViewById(R.id.doodle_bottom_layout);

                break;

            // This state has no stub; only the bottom layout used for descriptions and hover is
            // resolved.
            case 458752:
                mMonoBottomLayout = ((Activity)mContext).findViewById(R.id.mono_bottom_layout);
                break;

            case 1048576:
                // Not a stub: the existing group is found directly and shown immediately.
                mDistortionCorrectionGroup = (ViewGroup) mRootView.findViewById(R.id.distortion_correction_btn_layout);
                mDistortionCorrectionGroup.setVisibility(View.VISIBLE);
                break;

            case 393216:
                mRootView.findViewById(R.id.style_transfer_stub).setVisibility(View.VISIBLE);
                mStyleTransferSubBtns = (ViewGroup) mRootView.findViewById(R.id.style_transfer_sub_layout);
                break;

            default:
                break;
        }

        // Relies on the field this switch just filled. For example, state 262144 needs
        // mDoodleBottomLayout and mDoodlePenPopup to be set before the drawing descriptions and
        // hover run.
        setContentDescription(state);
        setHoveringForButtons(state);
        // Dot placement depends on window size and orientation, so it is recomputed after each
        // initialisation when the feature is supported.
        if (com.sec.android.mimage.photoretouching.lpe.util.Utils.isRedDotFeatureSupport(mContext)) {
            updateDotIndicator();
        }
    }

    /**
     * Lays out the crop/adjustment panel, and does nothing unless state 131072 has been
     * initialised. It first makes every crop and adjustment button a square of
     * adjustment_crop_btn_width. In portrait it then stacks the panel full width with a computed
     * height. In landscape it sizes the panel against the window height and rotates it, turning
     * its children back so their content faces the user. glContext is read only in landscape
     * multi-window mode.
     */
    public void updateCropButtonLayoutParams(GLContext glContext) {
        Log.i("SPE","currentdimen: "+com.sec.android.mimage.photoretouching.lpe.util.Utils.checkValueDimeninMultiwindows((Activity)mContext));
        // Guard on mInitialised rather than on a null field, because mAdjustmentSubBtns is set
        // only when state 131072 has run through initUI.
        if (mInitialised.contains(131072)) {
            mAdjustmentGroupCrop = (ViewGroup) mAdjustmentSubBtns.findViewById(R.id.sub_btn_adjustment_crop);
            mAdjustmentGroup = (ViewGroup) mAdjustmentSubBtns.findViewById(R.id.sub_btn_adjustment_group_layout);
            int i = 0;

            // The adjustment group wraps its content, with equal top and bottom margins taken from
            // one dimen.
            LinearLayout.LayoutParams shape4_3 = (LinearLayout.LayoutParams) mAdjustmentGroup.getLayoutParams();
            shape4_3.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            shape4_3.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            shape4_3.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_group_margin_bottom);
            shape4_3.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_group_margin_bottom);
            mAdjustmentGroup.setLayoutParams(shape4_3);

            // The crop group's params are FrameLayout params, because it sits in a FrameLayout;
            // both sizes are reset to wrap content.
            FrameLayout.LayoutParams shape9_16 = (FrameLayout.LayoutParams) mAdjustmentGroupCrop.getLayoutParams();
            shape9_16.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            shape9_16.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            mAdjustmentGroupCrop.setLayoutParams(shape9_16);

            // Every child of both groups is cast to a FrameLayout holding at least one child. The
            // cell and its first child both get the same square size, so the icon fills the whole
            // cell.
            for (i = 0; i < mAdjustmentGroup.getChildCount(); i++) {
                FrameLayout view = (FrameLayout)mAdjustmentGroup.getChildAt(i);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                lp.width = mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_crop_btn_width);
                lp.height = mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_crop_btn_width);
                view.setLayoutParams(lp);
                View viewChild = view.getChildAt(0);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewChild.getLayoutParams();
                params.width = mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_crop_btn_width);
                params.height = mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_crop_btn_width);
                viewChild.setLayoutParams(params);
            }
            for (i = 0; i < mAdjustmentGroupCrop.getChildCount(); i++) {
                FrameLayout view = (FrameLayout)mAdjustmentGroupCrop.getChildAt(i);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                lp.width = mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_crop_btn_width);
                lp.height = mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_crop_btn_width);
                view.setLayoutParams(lp);
                View viewChild = view.getChildAt(0);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewChild.getLayoutParams();
                params.width = mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_crop_btn_width);
                params.height = mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_crop_btn_width);
                viewChild.setLayoutParams(params);
            }
            // Extra spacing uses one dimen everywhere: a start margin on the free button, end
            // margins on the 16_9 and 9_16 buttons, a start margin on rotate and an end margin on
            // lasso. These params are changed in place and picked up at the next layout pass.
            LinearLayout.LayoutParams paramsNone = (LinearLayout.LayoutParams) mAdjustmentGroupCrop.findViewById(R.id.spe_sub_btn_adjustment_free).getLayoutParams();
            paramsNone.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_crop_btn_margin_left));
            LinearLayout.LayoutParams paramsRatio1 = (LinearLayout.LayoutParams) mAdjustmentGroupCrop.findViewById(R.id.spe_sub_btn_adjustment_16_9).getLayoutParams();
            paramsRatio1.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_crop_btn_margin_left));
            LinearLayout.LayoutParams paramsRatio2 = (LinearLayout.LayoutParams) mAdjustmentGroupCrop.findViewById(R.id.spe_sub_btn_adjustment_9_16).getLayoutParams();
            paramsRatio2.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_crop_btn_margin_left));
            LinearLayout.LayoutParams paramsRotate = (LinearLayout.LayoutParams) mAdjustmentGroup.findViewById(R.id.adjustment_sub_btn_rotate).getLayoutParams();
            paramsRotate.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_crop_btn_margin_left));
            LinearLayout.LayoutParams paramsPerspective = (LinearLayout.LayoutParams) mAdjustmentGroup.findViewById(R.id.adjustment_sub_btn_lasso).getLayoutParams();
            paramsPerspective.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_crop_btn_margin_left));

            // Found through the activity because they are rotated and resized separately below.
            View mAutoEnhance = ((Activity)mContext).findViewById(R.id.spe_sub_btn_auto_straighten);
            View mDegreeLayout = ((Activity)mContext).findViewById(R.id.degree_layout);

            LinearLayout.LayoutParams roundedSizeParam = (LinearLayout.LayoutParams)mAdjustmentSubBtns.findViewById(R.id.rounded_seek_layout).getLayoutParams();
            FrameLayout.LayoutParams seekBarParam = (FrameLayout.LayoutParams)mAdjustmentSubBtns.findViewById(R.id.rounded_seek_layout).findViewById(R.id.rseekbar).getLayoutParams();
            FrameLayout.LayoutParams seekBarChildParam = (FrameLayout.LayoutParams)mAdjustmentSubBtns.findViewById(R.id.rounded_seek_layout).findViewById(R.id.roundedSeekbarlayout_child).getLayoutParams();
            // Child margins are set before the orientation branch. Portrait sets the top margin
            // again with the same dimen, and landscape keeps these values.
            seekBarChildParam.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.seekparent_margin_top);
            seekBarChildParam.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.seekparent_margin_bottom);
            if (Utils.isPortrait(mContext)) {
                Utils.updateFrameLayoutParams(mContext, R.id.spe_sub_btn_auto_straighten, 0, 0, 0, R.dimen.spe_crop_auto_margin_end, 0, R.dimen.spe_crop_auto_margin_top);

                // A fresh params object replaces the panel's previous ones. Any rules and margins
                // the landscape branch added, such as ALIGN_PARENT_BOTTOM and ALIGN_PARENT_END,
                // are therefore dropped when returning to portrait.
                RelativeLayout.LayoutParams createCompanion = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);

                // Sums two button rows with their margins, the arrow, the degree row, the seek bar
                // and the bottom margin. For example, with button 100, margin 10, arrow 20, degree
                // 40, seek 50 and bottom 30 px, the height is 100+10+20+100+10+40+50+30 = 360.
                int height = mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_crop_btn_width)
                           + mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_group_margin_bottom)
                           + mContext.getResources().getDimensionPixelSize(R.dimen.collage_arrow_height)
                           + mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_crop_btn_width)
                           + mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_group_margin_bottom)
                           + mContext.getResources().getDimensionPixelSize(R.dimen.spe_crop_degree_height)
                           + mContext.getResources().getDimensionPixelSize(R.dimen.spe_crop_seek_height)
                           + mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_layout_bottom_margin);
                roundedSizeParam.height = height;
                createCompanion.height = height;
                mAdjustmentSubBtns.findViewById(R.id.rounded_seek_layout).setLayoutParams(roundedSizeParam);
                mAdjustmentSubBtns.setLayoutParams(createCompanion);

                // In portrait the seek bar runs along the window width, so the width decides
                // whether it must shrink.
                int mCurrentDimen = Utils.getWindowWidth(mContext);

                // shrink the seek bar when the window is too narrow for its default width
                if(mCurrentDimen < mContext.getResources().getDimensionPixelSize(R.dimen.spe_transform_min_width) +
                        mContext.getResources().getDimensionPixelSize(R.dimen.spe_transform_adjust_width)){
                    int newSeekWid = mCurrentDimen - mContext.getResources().getDimensionPixelSize(R.dimen.spe_transform_adjust_width);
                    seekBarParam.width = newSeekWid;
                    seekBarChildParam.width = newSeekWid;
                } else {
                    seekBarParam.width = mContext.getResources().getDimensionPixelSize(R.dimen.spe_crop_seek_bar_width);
                    seekBarChildParam.width = mContext.getResources().getDimensionPixelSize(R.dimen.spe_crop_seek_bar_width);
                }

                seekBarParam.height = mContext.getResources().getDimensionPixelSize(R.dimen.spe_crop_seek_height);
                seekBarParam.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.spe_crop_seek_margin);
                seekBarChildParam.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.seekparent_margin_top);
                // The child holds the degree row, the seek bar and the bottom margin, so its
                // height is their sum.
                seekBarChildParam.height = mContext.getResources().getDimensionPixelSize(R.dimen.spe_crop_degree_height)
                                         + mContext.getResources().getDimensionPixelSize(R.dimen.spe_crop_seek_height)
                                         + mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_layout_bottom_margin);
                mAdjustmentSubBtns.findViewById(R.id.rounded_seek_layout).findViewById(R.id.rseekbar).setLayoutParams(seekBarParam);
                mAdjustmentSubBtns.findViewById(R.id.rounded_seek_layout).findViewById(R.id.roundedSeekbarlayout_child).setLayoutParams(seekBarChildParam);
                // Resets the rotations that the landscape branch applies, both on the panel and on
                // every button, so a return to portrait shows everything unrotated.
                mAdjustmentSubBtns.setRotation(0);
                int adj = mAdjustmentGroup.getChildCount();
                for(i = 0; i < adj; i++) {
                    View view = (View)mAdjustmentGroup.getChildAt(i);
                    view.setRotation(0);
                }
                int adjCrop = mAdjustmentGroupCrop.getChildCount();
                for(i = 0; i < adjCrop; i++) {
                    View view = (View)mAdjustmentGroupCrop.getChildAt(i);
                    view.setRotation(0);
                }
                mAutoEnhance.setRotation(0);
                // The helper calls take true here; each one reapplies its portrait gravity,
                // margins or anchors to the views it handles.
                updateAutoLayout(true);
                mDegreeLayout.setRotation(0);
                updateThumbSeekbar(true);
                updateDegreeLayout(true);
                updateTextDegreeLayout(true);
            } else {
                // Landscape path: the panel is laid out as if horizontal and then rotated upright,
                // so its width is computed from the window height.
                Utils.updateFrameLayoutParams(mContext, R.id.spe_sub_btn_auto_straighten, 0, 0, 0, R.dimen.spe_crop_auto_margin_end_land, 0, R.dimen.spe_crop_auto_margin_top_land);

                roundedSizeParam.height = mContext.getResources().getDimensionPixelSize(R.dimen.spe_crop_seek_total_height_land);
                mAdjustmentSubBtns.findViewById(R.id.rounded_seek_layout).setLayoutParams(roundedSizeParam);
                int newSeekWidLand = 0;
                // Window height is the length available to the rotated panel. In multi-window mode
                // the GL surface height is used instead.
                int mCurrentDimen = Utils.getWindowHeight(mContext);

                if (((Activity)mContext).isInMultiWindowMode())
                    mCurrentDimen = glContext.getSurfaceHeight();
                // Unlike portrait, the sum uses the landscape degree text width instead of the
                // degree row height and margin, because the rotated degree text sits beside the
                // bar.
                int height = mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_crop_btn_width)
                        + mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_group_margin_bottom)
                        + mContext.getResources().getDimensionPixelSize(R.dimen.collage_arrow_height)
                        + mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_crop_btn_width)
                        + mContext.getResources().getDimensionPixelSize(R.dimen.spe_crop_seek_text_degree_width_land)
                        + mContext.getResources().getDimensionPixelSize(R.dimen.spe_crop_seek_height)
                        + mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_layout_bottom_margin);
                // Available length along the rotated panel: the window dimension minus the action
                // bar height and the main screen margin.
                int width = mCurrentDimen - mContext.getResources().getDimensionPixelSize(R.dimen.spe_actionbar_height)
                          - mContext.getResources().getDimensionPixelSize(R.dimen.main_screen_margin_left);

                // for desktop mode
                if (Utils.isDesktopMode(mContext) && (mCurrentDimen > mContext.getResources().getDimensionPixelSize(R.dimen.spe_transform_min_height_desktop_mode))){
                    seekBarParam.width = mContext.getResources().getDimensionPixelSize(R.dimen.spe_crop_seek_bar_width_land_desktop_mode);
                    seekBarChildParam.width = mContext.getResources().getDimensionPixelSize(R.dimen.spe_crop_seek_bar_width_land_desktop_mode);
                }
                else if (width < mContext.getResources().getDimensionPixelSize(R.dimen.spe_crop_seek_bar_width_land) +
                        mContext.getResources().getDimensionPixelSize(R.dimen.spe_transform_adjust_width)){
                    newSeekWidLand = width - mContext.getResources().getDimensionPixelSize(R.dimen.spe_transform_adjust_width_land);
                    seekBarParam.width = newSeekWidLand;
                    seekBarChildParam.width = newSeekWidLand;
                } else {
                    seekBarParam.width = mContext.getResources().getDimensionPixelSize(R.dimen.spe_crop_seek_bar_width_land);
                    seekBarChildParam.width = mContext.getResources().getDimensionPixelSize(R.dimen.spe_crop_seek_bar_width_land);
                }

                seekBarParam.height = mContext.getResources().getDimensionPixelSize(R.dimen.spe_crop_seek_height);
                seekBarParam.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.spe_crop_seek_margin_land);
                seekBarChildParam.height = mContext.getResources().getDimensionPixelSize(R.dimen.spe_crop_seek_total_height_land);
                mAdjustmentSubBtns.findViewById(R.id.rounded_seek_layout).findViewById(R.id.rseekbar).setLayoutParams(seekBarParam);
                mAdjustmentSubBtns.findViewById(R.id.rounded_seek_layout).findViewById(R.id.roundedSeekbarlayout_child).setLayoutParams(seekBarChildParam);

                // The existing params are reused here, so the two alignment rules below are added
                // on top of whatever rules they already hold.
                RelativeLayout.LayoutParams createCompanion = (RelativeLayout.LayoutParams) mAdjustmentSubBtns.getLayoutParams();
                createCompanion.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                createCompanion.addRule(RelativeLayout.ALIGN_PARENT_END, 1);

                // shrink the panel on short windows to avoid overflow
                if(mCurrentDimen < mContext.getResources().getDimensionPixelSize(R.dimen.spe_transform_min_height)){
                    int heightChange = mContext.getResources().getDimensionPixelSize(R.dimen.spe_crop_sub_button_land_height)
                            - (mContext.getResources().getDimensionPixelSize(R.dimen.spe_crop_seek_bar_width_land)
                            - newSeekWidLand);
                    createCompanion.width =  heightChange;
                    createCompanion.height =  heightChange;
                }
                else{
                    // The panel's width runs along the window height here, because the whole panel
                    // is rotated below.
                    createCompanion.width =  width;
                    createCompanion.height =  height;
                }

                // Only one side margin is set: left in right-to-left layouts, right otherwise.
                if(Utils.isRTL(mContext)) {
                    createCompanion.leftMargin =  mContext.getResources().getDimensionPixelSize(R.dimen.spe_crop_seek_bar_margin_land);

                }else{
                    createCompanion.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.spe_crop_seek_bar_margin_land);
                }
                // A view rotates about its centre, so a w by h panel turned a quarter turn covers
                // an h by w box centred on the same point. Shifting by (w-h)/2 moves it back into
                // the corner. For example, w 900 and h 360 add 270 px to the bottom margin and
                // subtract 270 px from the end margin.
                createCompanion.bottomMargin = (createCompanion.width - createCompanion.height)/2 + mContext.getResources().getDimensionPixelSize(R.dimen.main_screen_margin_left);
                createCompanion.setMarginEnd(-(createCompanion.width - createCompanion.height)/2 + mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_crop_margin_end_landscape));
                mAdjustmentSubBtns.setLayoutParams(createCompanion);
                // The auto-straighten button is turned by the same quarter turn as the panel's
                // children, and its landscape top margin is applied next.
                mAutoEnhance.setRotation(90);
                updateAutoLayout(false);
                updateThumbSeekbar(false);
                updateDegreeLayout(false);
                updateTextDegreeLayout(false);
                // In left-to-right layouts each button turns 90 degrees inside a panel turned 270,
                // which adds up to a full turn, so the icons display upright.
                int adj = mAdjustmentGroup.getChildCount();
                for(i = 0; i < adj; i++) {
                    View view = (View)mAdjustmentGroup.getChildAt(i);
                    view.setRotation(90);
                }
                int adjCrop = mAdjustmentGroupCrop.getChildCount();
                for(i = 0; i < adjCrop; i++) {
                    View view = (View)mAdjustmentGroupCrop.getChildAt(i);
                    view.setRotation(90);
                }
                // The degree layout and the panel take opposite rotation signs in right-to-left
                // layouts.
                if(Utils.isRTL(mContext)) {
                    mDegreeLayout.setRotation(-90);
                    mAdjustmentSubBtns.setRotation(-270);
                }else{
                    mDegreeLayout.setRotation(90);
                    mAdjustmentSubBtns.setRotation(270);
                }
            }
            // for Desktop mode
            if(Utils.isDesktopMode(mContext)) {
                Utils.updateLinearLayoutParams(mContext, R.id.ic_btn_auto_straighten, R.dimen.auto_straighten_btn_width_desktop_mode, R.dimen.auto_straighten_btn_height_desktop_mode, 0, 0, 0, 0);
            } else {
                Utils.updateLinearLayoutParams(mContext, R.id.ic_btn_auto_straighten, R.dimen.auto_straighten_btn_width, R.dimen.auto_straighten_btn_height, 0, 0, 0, 0);
            }
            TextView textPlaceholder = (TextView)mAdjustmentSubBtns.findViewById(R.id.stepNumber);
            // The size is applied in raw pixels, so the value from getDimensionPixelSize is not
            // scaled a second time.
            textPlaceholder.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.spe_seek_bar_text_size_update));
            ImageView changeDegree = (ImageView)mAdjustmentSubBtns.findViewById(R.id.degree_icon);
            changeDegree.setImageResource(R.drawable.photo_ic_rotate_angle);
        }
    }

    /**
     * Places the perspective controls above the main bar in portrait, and centred with a fixed
     * width and their own bottom margin in landscape. On first use it also sets the seek bar's
     * description to the seek-control string, " 0 " and the degrees string.
     */
    public void updatePerspectiveLayoutParams(){
        if(mPerspectiveGroup == null) {
            mPerspectiveGroup = (ViewGroup) mRootView.findViewById(R.id.perspective_btn_layout);
            mPerspectiveGroup.findViewById(R.id.rseekbar).setContentDescription(
                    Utils.getString((Activity)mContext, R.string.seek_control) + " 0 "+Utils.getString((Activity)mContext, R.string.degrees));
        }
        if (Utils.isPortrait(mContext)) {
            // The activity lookup reaches the same perspective_btn_layout as mPerspectiveGroup.
            // Its params are changed and then set back on the views held by mPerspectiveGroup.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((Activity)mContext).findViewById(R.id.perspective_btn_layout).findViewById(R.id.sub_perspective_btn_layout).getLayoutParams();
            RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) ((Activity)mContext).findViewById(R.id.perspective_btn_layout).getLayoutParams();
            params.width= FrameLayout.LayoutParams.MATCH_PARENT;
            // In portrait the bottom margin equals the main bar height, so the group sits directly
            // above the bar.
            layoutParams.bottomMargin= mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height);
            mPerspectiveGroup.findViewById(R.id.sub_perspective_btn_layout).setLayoutParams(params);
            mPerspectiveGroup.setLayoutParams(layoutParams);
        }else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((Activity)mContext).findViewById(R.id.perspective_btn_layout).findViewById(R.id.sub_perspective_btn_layout).getLayoutParams();
            RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) ((Activity)mContext).findViewById(R.id.perspective_btn_layout).getLayoutParams();
            // CENTER_HORIZONTAL is added only in this branch; the portrait branch does not remove
            // it.
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
            layoutParams.bottomMargin= mContext.getResources().getDimensionPixelSize(R.dimen.spe_perspective_bottom_margin_land);
            params.width= mContext.getResources().getDimensionPixelSize(R.dimen.spe_perspective_wight_land);
            mPerspectiveGroup.findViewById(R.id.sub_perspective_btn_layout).setLayoutParams(params);
            mPerspectiveGroup.setLayoutParams(layoutParams);
        }
    }

    /**
     * Applies the same bottom offset as the perspective controls: the main bar height in portrait
     * and the landscape perspective margin otherwise.
     */
    public void updateButtonSmartView(){
        if (mSmartLayout == null) mSmartLayout = (ViewGroup) mRootView.findViewById(R.id.smart_btn_layout);
        if (Utils.isPortrait(mContext)){
            RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) mSmartLayout.getLayoutParams();
            layoutParams.bottomMargin= mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height);
            mSmartLayout.setLayoutParams(layoutParams);
        }else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSmartLayout.getLayoutParams();
            params.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.spe_perspective_bottom_margin_land);
            mSmartLayout.setLayoutParams(params);
        }

    }

    /**
     * Portrait aligns the seek-bar thumb to the bottom of the step-number text, and landscape
     * places it after that text. Each branch overwrites the rule the other branch set with -1, so
     * switching orientation does not leave both anchors pointing at stepNumber.
     */
    private void updateThumbSeekbar(boolean isPortrait){
        View view =  mAdjustmentSubBtns.findViewById(R.id.thumb_seekbar_adjustment);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
        if(isPortrait){
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.stepNumber);
            params.addRule(RelativeLayout.END_OF, -1);
        }else{
            params.addRule(RelativeLayout.END_OF, R.id.stepNumber);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, -1);
        }
        view.setLayoutParams(params);
    }

    /**
     * Portrait centres the degree text and lets it wrap. Landscape right-aligns it in a fixed
     * width, so the number stays next to the thumb it is anchored to.
     */
    private void updateTextDegreeLayout(boolean isPortrait){
        TextView view = (TextView) ((Activity)mContext).findViewById(R.id.stepNumber);
        view.setGravity(isPortrait ? Gravity.CENTER : Gravity.END);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
        params.width = (isPortrait) ? RelativeLayout.LayoutParams.WRAP_CONTENT :
                mContext.getResources().getDimensionPixelSize(R.dimen.spe_crop_seek_text_degree_width_land);
        view.setLayoutParams(params);
    }

    /**
     * Keeps one height for both orientations, but moves the spacing: landscape uses a top margin
     * and portrait a bottom margin.
     */
    private void updateDegreeLayout(boolean isPortrait){
        View view = ((Activity)mContext).findViewById(R.id.degree_layout);
        FrameLayout.LayoutParams fparams = (FrameLayout.LayoutParams)view.getLayoutParams();
        fparams.height = mContext.getResources().getDimensionPixelSize(R.dimen.spe_crop_degree_height);
        fparams.topMargin = isPortrait ? 0 : mContext.getResources().getDimensionPixelSize(R.dimen.spe_crop_seek_margin_top_land);
        fparams.bottomMargin = isPortrait ? mContext.getResources().getDimensionPixelSize(R.dimen.spe_crop_degree_margin) : 0;
        view.setLayoutParams(fparams);
    }

    /**
     * Only landscape pushes the auto-straighten button down.
     */
    private void updateAutoLayout(boolean isPortrait){
        View view = ((Activity)mContext).findViewById(R.id.spe_sub_btn_auto_straighten);
        FrameLayout.LayoutParams fparams = (FrameLayout.LayoutParams)view.getLayoutParams();
        fparams.topMargin = isPortrait ? 0 : mContext.getResources().getDimensionPixelSize(R.dimen.spe__auto_layout_margin_top_land);
        view.setLayoutParams(fparams);
    }

    /**
     * Reapplies orientation-dependent layout in a fixed order. Sizes come first, then
     * updateMainButton decides visibility and anchors, then the action bar, perspective and smart
     * views follow, then distortion only for ultra-wide images, and finally descriptions for every
     * initialised state and the red dot. The crop panel is not part of this sequence, because
     * updateCropButtonLayoutParams needs a GLContext.
     */
    public void onConfigurationChanged() {
        updateMainButtonLayoutParams();
        updateMainButton();
        updateSubActionbar();
        updatePerspectiveLayoutParams();
        updateButtonSmartView();
        if (mAppManager.getImageData().isUltraWideImage()) {
            updateDistortionCorrection();
        }
        setContentDescription();
        if (com.sec.android.mimage.photoretouching.lpe.util.Utils.isRedDotFeatureSupport(mContext)) {
            updateDotIndicator();
        }
    }

    // location of red dot vary with device surface size and orientation
    private void updateDotIndicator(){
        mStickerButtonWidth = mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_icon_width_height);
        int mStickerParentHeight = mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height);

        // Lazy lookups let this run before initUI(MAIN) has filled the bar fields, provided
        // mRootView is already set.
        if (mMainButtons == null) mMainButtons = (ViewGroup) mRootView.findViewById(R.id.main_button_layout);
        if (mMainButtonsLand == null) mMainButtonsLand = (ViewGroup) mRootView.findViewById(R.id.main_button_layout_land);

        int numberOfButtons;
        if (Utils.isUltraPowerSavingMode(mContext)) {
            numberOfButtons = 4;
        } else {
            numberOfButtons = 6;
        }
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // for portrait
            mButtonLayoutWidth = Utils.getWindowWidth(mContext);
            RelativeLayout.LayoutParams stickerLayout = (RelativeLayout.LayoutParams) mMainButtons.findViewById(R.id.sticker_dot_indicator_layout).getLayoutParams();
            FrameLayout.LayoutParams stickerDotParams = (FrameLayout.LayoutParams) mMainButtons.findViewById(R.id.dot_indicator).getLayoutParams();
            stickerDotParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.sticker_dot_indicator_width);
            stickerDotParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.sticker_dot_indicator_width);
            // mButtonLayoutWidth / numberOfButtons is integer division, done before the 0.5
            // factor. The slot index is numberOfButtons-4, so the dot sits in the third slot with
            // 6 buttons and the first slot with 4.
            int marginLeft = (int)((numberOfButtons -4) * (mButtonLayoutWidth / numberOfButtons) + (mButtonLayoutWidth / numberOfButtons*0.5) + mStickerButtonWidth * 0.5 - stickerDotParams.width/2);
            int marginTop = mStickerParentHeight /2 - mStickerButtonWidth/2- stickerDotParams.height/2;
            stickerLayout.setMarginStart(marginLeft);
            stickerLayout.setMargins(0, marginTop, 0, 0);
        } else {
            // for landscape
            mButtonLayoutWidth = Utils.getWindowHeight(mContext);
            RelativeLayout.LayoutParams stickerLayout = (RelativeLayout.LayoutParams) mMainButtonsLand.findViewById(R.id.sticker_dot_indicator_layout).getLayoutParams();
            FrameLayout.LayoutParams stickerDotParams = (FrameLayout.LayoutParams) mMainButtonsLand.findViewById(R.id.dot_indicator).getLayoutParams();
            stickerDotParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.sticker_dot_indicator_width);
            stickerDotParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.sticker_dot_indicator_width);
            // Landscape counts slots down the window height from slot numberOfButtons-3 and uses
            // the upper icon edge. For example, with 1080 px, 6 buttons, a 72 px icon and a 12 px
            // dot, marginTop = 3*180 + 90 - 36 - 6 = 588, and marginLeft = 75 + 36 - 6 = 105 for a
            // 150 px bar.
            int marginTop = (int)((numberOfButtons -3) * (mButtonLayoutWidth / numberOfButtons) + (mButtonLayoutWidth / numberOfButtons*0.5) - mStickerButtonWidth * 0.5-stickerDotParams.width/2);
            int marginLeft = mStickerParentHeight /2 + mStickerButtonWidth/2 - stickerDotParams.height/2;
            stickerLayout.setMarginStart(marginLeft);
            stickerLayout.setMargins(0, marginTop, 0, 0);

        }
    }

    /**
     * Shows or hides the dot on both bar variants. Ultra power saving mode hides it whatever
     * isShow says. Only mMainButtons is looked up lazily here; mMainButtonsLand must already be
     * set.
     */
    public void setRedDotVisibility(boolean isShow) {
        if (mMainButtons == null) {
            mMainButtons = (ViewGroup) mRootView.findViewById(R.id.main_button_layout);
        }
        if (Utils.isUltraPowerSavingMode(mContext)) {
            mMainButtons.findViewById(R.id.sticker_dot_indicator_layout).setVisibility(View.GONE);
            mMainButtonsLand.findViewById(R.id.sticker_dot_indicator_layout).setVisibility(View.GONE);
        } else {
            mMainButtons.findViewById(R.id.sticker_dot_indicator_layout).setVisibility(isShow ? View.VISIBLE : View.GONE);
            mMainButtonsLand.findViewById(R.id.sticker_dot_indicator_layout).setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the main bar variant that matches the orientation and anchors the sub button area to
     * it. It does nothing in the listed feature states or while the text editor is visible, so
     * those screens keep whatever visibility onStateChange gave them.
     */
    public void updateMainButton() {
        // main buttons are left untouched in these states and while the text editor is shown
        View textEditLayout =  ((Activity)mContext).findViewById(R.id.text_editor_layout);

        // Masking the low byte makes 458752 through 458752+255 all return early; for example,
        // 458753 masks to 458752. The range check covers every state from 131086 to 131094
        // inclusive.
        if (mCurrState == 589824 || (mCurrState & ~0xff) == 458752
                || mCurrState == 1048576 || mCurrState == 8192
                || mCurrState == 393216 || (mCurrState >= 131086 && mCurrState <= 131094) ||
                textEditLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        if(mSubButtons == null) mSubButtons = (ViewGroup)mRootView.findViewById(R.id.sub_button_layout);
        if(mMainButtons == null) mMainButtons = (ViewGroup)mRootView.findViewById(R.id.main_button_layout);
        if(mMainButtonsLand == null) mMainButtonsLand = (ViewGroup)mRootView.findViewById(R.id.main_button_layout_land);

        // The sub area's existing params are reused, so rules from the other orientation stay on
        // the object when the orientation changes.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSubButtons.getLayoutParams();

        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mMainButtons.setVisibility(View.VISIBLE);
            mMainButtonsLand.setVisibility(View.GONE);

            // In portrait the sub area sits above the bar with wrap-content height. In landscape
            // it sits before the side bar and fills the height.
            params.addRule(RelativeLayout.ABOVE, R.id.main_button_layout);
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else {
            mMainButtons.setVisibility(View.GONE);
            mMainButtonsLand.setVisibility(View.VISIBLE);

            params.addRule(RelativeLayout.START_OF, R.id.main_button_layout_land);
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }

        mSubButtons.setLayoutParams(params);
    }

    /**
     * Pins the sub action bar to the bottom in portrait and to the top in landscape, with the same
     * height in both. It raises the option buttons above the bar in portrait, and repositions and
     * resizes the cancel and done icons.
     */
    private void updateSubActionbar() {
        boolean isLand = (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? true : false;

        // A new params object each call, so the previous call's ALIGN_PARENT_TOP or
        // ALIGN_PARENT_BOTTOM rule is not carried over.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (!isLand) {
            params.height = mContext.getResources().getDimensionPixelSize(R.dimen.sub_actionbar_height);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        } else {
            params.height = mContext.getResources().getDimensionPixelSize(R.dimen.sub_actionbar_height);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        }

        RelativeLayout.LayoutParams paramsOption = (RelativeLayout.LayoutParams) mSubOtherButton.getLayoutParams();
        RelativeLayout.LayoutParams paramsCancel = (RelativeLayout.LayoutParams) mSubActionbar.findViewById(R.id.action_bar_cancel_bg).getLayoutParams();
        if (!isLand) {
            // In portrait the option area's bottom margin equals the action bar height, which
            // keeps it above the bar; landscape needs no offset because the bar moves to the top.
            paramsOption.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_actionbar_height);
            paramsCancel.addRule(RelativeLayout.START_OF, RelativeLayout.TRUE);
        }else{
            paramsOption.bottomMargin = 0;
            paramsCancel.addRule(RelativeLayout.START_OF, R.id.action_bar_done_bg);
        }

        mSubActionbar.setLayoutParams(params);
        mSubOtherButton.setLayoutParams(paramsOption);
        mSubActionbar.findViewById(R.id.action_bar_cancel_bg).setLayoutParams(paramsCancel);

        // update Layout for cancel button : width, height, margin-left, margin-right
        View cancelBtn = mSubActionbar.findViewById(R.id.action_bar_cancel).findViewById(android.support.design.R.id.image);
        FrameLayout.LayoutParams cancelBtnParams = (FrameLayout.LayoutParams)cancelBtn.getLayoutParams();
        cancelBtnParams.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.text_sub_actionbar_margin_left));
        cancelBtnParams.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.text_sub_actionbar_margin_right));
        cancelBtnParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.sub_actionbar_icon_height);
        cancelBtnParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.sub_actionbar_icon_height);
        cancelBtn.setLayoutParams(cancelBtnParams);
        // update Layout for done button : width, height, margin-left, margin-right
        View doneBtn = mSubActionbar.findViewById(R.id.action_bar_done).findViewById(android.support.design.R.id.image);
        FrameLayout.LayoutParams doneBtnParams = (FrameLayout.LayoutParams)doneBtn.getLayoutParams();
        doneBtnParams.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.text_sub_actionbar_margin_right));
        doneBtnParams.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.text_sub_actionbar_margin_left));
        doneBtnParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.sub_actionbar_icon_height);
        doneBtnParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.sub_actionbar_icon_height);
        doneBtn.setLayoutParams(doneBtnParams);
    }

    /**
     * Fixes the portrait bar's height and the landscape bar's width to one dimen, and then resizes
     * the six icons only in the variant that matches the current orientation. The gap views are
     * set in both variants: width in the portrait bar and height in the landscape bar. It also
     * asks SPEActivity to update its popup parameters when the 3D sticker feature is supported.
     */
    private void updateMainButtonLayoutParams() {
        // update Layout for Main Button Layout : width, height
        Utils.updateRelativeLayoutParams(mContext, R.id.main_button_layout, 0, R.dimen.spe_main_button_height, 0, 0,0,0);
        Utils.updateRelativeLayoutParams(mContext, R.id.main_button_layout_land, R.dimen.spe_main_button_height, 0, 0, 0,0,0);
        // update Layout for Main Button : width, height
        ViewGroup cActive = null;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            cActive = mMainButtons;
        } else {
            cActive = mMainButtonsLand;
        }
        // update Layout for Adjustment Icon : width, height
        ViewGroup.MarginLayoutParams adjustBtnParams = (ViewGroup.MarginLayoutParams)cActive.findViewById(R.id.adjustment).getLayoutParams();
        adjustBtnParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_icon_width_height);
        adjustBtnParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_icon_width_height);
        // update Layout for Effects Icon : width, height
        ViewGroup.MarginLayoutParams effectsBtnParams = (ViewGroup.MarginLayoutParams)cActive.findViewById(R.id.effects).getLayoutParams();
        effectsBtnParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_icon_width_height);
        effectsBtnParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_icon_width_height);
        // update Layout for Sticker Icon : width, height
        FrameLayout.LayoutParams stickerBtnParams = (FrameLayout.LayoutParams)cActive.findViewById(R.id.stickers).getLayoutParams();
        stickerBtnParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_icon_width_height);
        stickerBtnParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_icon_width_height);
        // update Layout for Text Editor Icon : width, height
        FrameLayout.LayoutParams textEditorBtnParams = (FrameLayout.LayoutParams)cActive.findViewById(R.id.stickers_text_editor).getLayoutParams();
        textEditorBtnParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_icon_width_height);
        textEditorBtnParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_icon_width_height);
        // update Layout for Drawing Icon : width, height
        LinearLayout.LayoutParams drawingBtnParams = (LinearLayout.LayoutParams)cActive.findViewById(R.id.drawing).getLayoutParams();
        drawingBtnParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_icon_width_height);
        drawingBtnParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_icon_width_height);
        // update Layout for Tone Icon : width, height
        ViewGroup.MarginLayoutParams toneBtnParams = (ViewGroup.MarginLayoutParams)cActive.findViewById(R.id.tone).getLayoutParams();
        toneBtnParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_icon_width_height);
        toneBtnParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_icon_width_height);
        // update Layout for Gap : width
        mMainButtons.findViewById(R.id.gap_left).getLayoutParams().width = mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_button_margin);
        mMainButtons.findViewById(R.id.gap_right).getLayoutParams().width = mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_button_margin);
        mMainButtonsLand.findViewById(R.id.gap_left).getLayoutParams().height = mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_button_margin);
        mMainButtonsLand.findViewById(R.id.gap_right).getLayoutParams().height = mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_button_margin);
        if (Utils.is3DStickerLabSupported()) {
            ((SPEActivity) mContext).updatePopupparms(4);
        }
    }

    /**
     * Collapses the distortion action bar to zero height in landscape and restores the sub action
     * bar height in portrait. If the distortion layout is absent nothing is changed.
     */
    private void updateDistortionCorrection() {
        View hostView = ((Activity)mContext).findViewById(R.id.distortion_correction_layout);
        if (hostView != null) {
            LinearLayout.LayoutParams actionBarParams = (LinearLayout.LayoutParams)hostView.findViewById(R.id.dc_actionbar).getLayoutParams();
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                actionBarParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.sub_actionbar_height);
            } else {
                actionBarParams.height = 0;
            }
        }
    }

    /**
     * Always records the new state first. States whose low byte is 0, or which lie in 131076
     * through 131082, take the full path: lazy initUI, one visibility switch per initialised
     * panel, main bar visibility and selection, updateMainButton, and the edit-button visibility.
     * Other states only hide that button when they are among the six listed codes.
     */
    @Override
    public void onStateChange(int state, int oldState) {
        mCurrState = state;
        // For example, 4096 & 0xff is 0, so 4096 takes the full path. 131078 has low byte 6 but
        // lies in the range, so it does too. 131083 lies outside both and takes the else branch.
        if ((state&0xff) == MAIN || (state>=131076 && state<=131082)) {
            // A state with no case in initUI, such as 131078, is still recorded here, so it
            // receives only the generic description, hover and dot steps once.
            if(!mInitialised.contains(state)) initUI(state);

            if (mAdjustmentSubBtns != null) {
                // The adjustment panel stays visible for any state from 131072 to 131327, so its
                // sub-states keep the panel. The main adjustment button below is selected only for
                // exactly 131072.
                mAdjustmentSubBtns.setVisibility((state & ~0xff)==131072?View.VISIBLE:View.GONE);
            }
            if (mEffectSubBtns != null) {
                mEffectSubBtns.setVisibility(state==4096?View.VISIBLE:View.GONE);
            }
            if (mDecorationSubBtns != null) {
                mDecorationSubBtns.setVisibility(state==524288?View.VISIBLE:View.GONE);
            }
            if (mToneSubBtns != null) {
                mToneSubBtns.setVisibility(state==196608?View.VISIBLE:View.GONE);
            }
            if (mAdvanceSubBtns != null) {
                mAdvanceSubBtns.setVisibility(state==589824?View.VISIBLE:View.GONE);
            }
            if (mPortraitSubBtns != null) {
                mPortraitSubBtns.setVisibility(state==8192?View.VISIBLE:View.GONE);
            }
            if (mStyleTransferSubBtns != null) {
                mStyleTransferSubBtns.setVisibility(state==393216?View.VISIBLE:View.GONE);
            }
            if (mDistortionCorrectionGroup != null) {
                mDistortionCorrectionGroup.setVisibility((state & ~0xff) == 1048576 ?
                        View.VISIBLE : View.GONE);
                mMainButtons.setVisibility(View.GONE);
            }

            if (mMainButtons != null) {
                // The portrait bar shows only in portrait and only outside the five full-screen
                // feature states listed; the landscape block mirrors this for landscape.
                mMainButtons.setVisibility(state != 1048576
                        && state != 589824
                        && state != 8192
                        && state != 458752
                        && state != 393216
                        && mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ?
                        View.VISIBLE : View.GONE);
                mMainButtons.findViewById(R.id.adjustment_bg).setSelected(state == 131072);
                mMainButtons.findViewById(R.id.effects_bg).setSelected(state == 4096);
                // Stickers and text share state 524288. Utils.currStickerState decides which one
                // is selected: -1 selects stickers and 524289 selects the text editor.
                mMainButtons.findViewById(R.id.stickers_bg).setSelected(state == 524288 && Utils.currStickerState == -1);
                mMainButtons.findViewById(R.id.text_editor_bg).setSelected(state == 524288 && Utils.currStickerState == 524289);
                mMainButtons.findViewById(R.id.drawing_bg).setSelected(state == 262144);
                mMainButtons.findViewById(R.id.tone_bg).setSelected(state == 196608);
            }
            if (mMainButtonsLand != null) {
                mMainButtonsLand.setVisibility(state != 1048576
                        && state != 589824
                        && state != 8192
                        && state != 458752
                        && state != 393216
                        && mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT ?
                        View.VISIBLE : View.GONE);
                mMainButtonsLand.findViewById(R.id.adjustment_bg).setSelected(state == 131072);
                mMainButtonsLand.findViewById(R.id.effects_bg).setSelected(state == 4096);
                mMainButtonsLand.findViewById(R.id.stickers_bg).setSelected(state == 524288 && Utils.currStickerState == -1);
                mMainButtonsLand.findViewById(R.id.text_editor_bg).setSelected(state == 524288 && Utils.currStickerState == 524289);
                mMainButtonsLand.findViewById(R.id.drawing_bg).setSelected(state == 262144);
                mMainButtonsLand.findViewById(R.id.tone_bg).setSelected(state == 196608);
            }
            // Runs after the visibility set above. For states where updateMainButton returns
            // early, the values from this method stand.
            updateMainButton();

            // IPE button is not available to some feature modes
            ((Activity)mContext).findViewById(R.id.ipeBtn).setVisibility(
                    state == 589824
                            || state == 8192
                            || state == 458752
                            || state == 393216
                            || state == 1048576
                            || com.sec.android.mimage.photoretouching.lpe.util.Utils.isUtraPowerSavingMode(mContext)?
                            View.GONE : View.VISIBLE);
        }
        else {
            // These six adjustment sub-states hide the edit button. Every other state outside the
            // main path leaves its visibility as it was.
            if (state == 131094 || state == 131093 || state == 131086 || state == 131088
                    || state == 131089 || state == 131090) {
                ((Activity)mContext).findViewById(R.id.ipeBtn).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Descriptions depend on whether TalkBack is on when they are set, so refreshing on resume
     * picks up the setting as it is at that moment.
     */
    public void onResume() {
        setContentDescriptionForMainButton();
    }
    /**
     * Replays descriptions for every state in mInitialised, in the order they were first
     * initialised.
     */
    private void setContentDescription() {

        for(int state: mInitialised) {
            setContentDescription(state);

        }
    }

    /**
     * Only six states have description sets. Any other state, including the adjustment, effects
     * and sticker states, is ignored.
     */
    public void setContentDescription(int state){
        switch(state) {
            case BottomUIManager.MAIN:
                setContentDescriptionForMainButton();
                break;

            case 196608:
                setContentDescriptionForToneButtons();
                break;

            case 589824:
                setContentDescriptionForAdvancedButtons();
                break;

            case 8192:
                setContentDescriptionForPortraitButtons();
                break;

            case 458752:
                setContentDescriptionFoSpotColorButtons();
                break;

            case 262144:
                setContentDescriptionFoDrawingButtons();
                break;

            default:
                break;
        }
    }

    /**
     * Labels the six main buttons on the bar variant that matches the orientation. The label goes
     * on the icon's grandparent container, except for drawing, which uses the direct parent. With
     * TalkBack enabled each label is wrapped by Utils.getContentDescriptionButton; otherwise the
     * plain string is used.
     */
    private void setContentDescriptionForMainButton() {

        if(mRootView==null) mRootView = (ViewGroup)((Activity)mContext).findViewById(R.id.root_view);

        if(mMainButtons == null) mMainButtons = (ViewGroup)mRootView.findViewById(R.id.main_button_layout);
        if(mMainButtonsLand == null) mMainButtonsLand = (ViewGroup)mRootView.findViewById(R.id.main_button_layout_land);

        ViewGroup cActive;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            cActive = mMainButtons;
        } else {
            cActive = mMainButtonsLand;
        }
        if(cActive!=null) {
            if(com.sec.android.mimage.photoretouching.lpe.util.Utils.isTalkBackEnabled(mContext)){
                ((View)cActive.findViewById(R.id.adjustment).getParent().getParent()).setContentDescription(
                        Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.transform_10)));
                ((View)cActive.findViewById(R.id.effects).getParent().getParent()).setContentDescription(
                        Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.effects)));
                ((View)cActive.findViewById(R.id.stickers).getParent().getParent()).setContentDescription(
                        Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.stickers)));
                ((View)cActive.findViewById(R.id.drawing).getParent()).setContentDescription(
                        Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.draw)));
                ((View)cActive.findViewById(R.id.stickers_text_editor).getParent().getParent()).setContentDescription(
                        Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.text)));
                ((View)cActive.findViewById(R.id.tone).getParent().getParent()).setContentDescription(
                        Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.tone)));
            }else{
                ((View)cActive.findViewById(R.id.adjustment).getParent().getParent()).setContentDescription(
                        Utils.getString(mContext, R.string.transform_10));
                ((View)cActive.findViewById(R.id.effects).getParent().getParent()).setContentDescription(
                        Utils.getString(mContext, R.string.effects));
                ((View)cActive.findViewById(R.id.stickers).getParent().getParent()).setContentDescription(
                        Utils.getString(mContext, R.string.stickers));
                ((View)cActive.findViewById(R.id.drawing).getParent()).setContentDescription(
                        Utils.getString(mContext, R.string.draw));
                ((View)cActive.findViewById(R.id.stickers_text_editor).getParent().getParent()).setContentDescription(
                        Utils.getString(mContext, R.string.text));
                ((View)cActive.findViewById(R.id.tone).getParent().getParent()).setContentDescription(
                        Utils.getString(mContext, R.string.tone));
            }
        }
    }

    /**
     * Needs mPortraitSubBtns from initUI(8192). Each of the seven buttons gets the wrapped label
     * with TalkBack and the plain label otherwise.
     */
    private void setContentDescriptionForPortraitButtons() {
        if(com.sec.android.mimage.photoretouching.lpe.util.Utils.isTalkBackEnabled(mContext)){
            mPortraitSubBtns.findViewById(R.id.sub_btn_portrait_facebrightness).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.lightning)));
            mPortraitSubBtns.findViewById(R.id.sub_btn_portrait_soften).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.smooth_skin)));
            mPortraitSubBtns.findViewById(R.id.sub_btn_portrait_largeeye).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.eyes)));
            mPortraitSubBtns.findViewById(R.id.sub_btn_portrait_slimface).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.face)));
            mPortraitSubBtns.findViewById(R.id.sub_btn_portrait_outoffocus).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.bg_blur)));
            mPortraitSubBtns.findViewById(R.id.sub_btn_portrait_slim_figure).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.leg_length)));
            mPortraitSubBtns.findViewById(R.id.sub_btn_portrait_redeyefix).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.fix_red_eye)));
        }else{
            mPortraitSubBtns.findViewById(R.id.sub_btn_portrait_facebrightness).setContentDescription(
                    Utils.getString(mContext, R.string.lightning));
            mPortraitSubBtns.findViewById(R.id.sub_btn_portrait_soften).setContentDescription(
                    Utils.getString(mContext, R.string.smooth_skin));
            mPortraitSubBtns.findViewById(R.id.sub_btn_portrait_largeeye).setContentDescription(
                    Utils.getString(mContext, R.string.eyes));
            mPortraitSubBtns.findViewById(R.id.sub_btn_portrait_slimface).setContentDescription(
                    Utils.getString(mContext, R.string.face));
            mPortraitSubBtns.findViewById(R.id.sub_btn_portrait_outoffocus).setContentDescription(
                    Utils.getString(mContext, R.string.bg_blur));
            mPortraitSubBtns.findViewById(R.id.sub_btn_portrait_slim_figure).setContentDescription(
                    Utils.getString(mContext, R.string.leg_length));
            mPortraitSubBtns.findViewById(R.id.sub_btn_portrait_redeyefix).setContentDescription(
                    Utils.getString(mContext, R.string.fix_red_eye));
        }
    }

    /**
     * Needs mToneSubBtns from initUI(196608); the six tone buttons are labelled the same way in
     * either mode.
     */
    private void setContentDescriptionForToneButtons() {
        if(com.sec.android.mimage.photoretouching.lpe.util.Utils.isTalkBackEnabled(mContext)){
            mToneSubBtns.findViewById(R.id.sub_btn_tone_brightness).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.brightness)));
            mToneSubBtns.findViewById(R.id.sub_btn_tone_exposure).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.exposure)));
            mToneSubBtns.findViewById(R.id.sub_btn_tone_contrast).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.contrast)));
            mToneSubBtns.findViewById(R.id.sub_btn_tone_saturation).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.saturation)));
            mToneSubBtns.findViewById(R.id.sub_btn_tone_hue).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.hue)));
            mToneSubBtns.findViewById(R.id.sub_btn_tone_white_balance).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.white_bal)));
        }else{
            mToneSubBtns.findViewById(R.id.sub_btn_tone_brightness).setContentDescription(
                    Utils.getString(mContext, R.string.brightness));
            mToneSubBtns.findViewById(R.id.sub_btn_tone_exposure).setContentDescription(
                    Utils.getString(mContext, R.string.exposure));
            mToneSubBtns.findViewById(R.id.sub_btn_tone_contrast).setContentDescription(
                    Utils.getString(mContext, R.string.contrast));
            mToneSubBtns.findViewById(R.id.sub_btn_tone_saturation).setContentDescription(
                    Utils.getString(mContext, R.string.saturation));
            mToneSubBtns.findViewById(R.id.sub_btn_tone_hue).setContentDescription(
                    Utils.getString(mContext, R.string.hue));
            mToneSubBtns.findViewById(R.id.sub_btn_tone_white_balance).setContentDescription(
                    Utils.getString(mContext, R.string.white_bal));
        }
    }

    /**
     * Needs mAdvanceSubBtns from initUI(589824).
     */
    private void setContentDescriptionForAdvancedButtons() {
        if(com.sec.android.mimage.photoretouching.lpe.util.Utils.isTalkBackEnabled(mContext)){
            mAdvanceSubBtns.findViewById(R.id.sub_btn_advance_tone_curve).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.tone_curve)));
            mAdvanceSubBtns.findViewById(R.id.sub_btn_advance_color_tuning).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.color_tuning)));
            mAdvanceSubBtns.findViewById(R.id.sub_btn_advance_blc).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.backlight)));
        }else{
            mAdvanceSubBtns.findViewById(R.id.sub_btn_advance_tone_curve).setContentDescription(
                    Utils.getString(mContext, R.string.tone_curve));
            mAdvanceSubBtns.findViewById(R.id.sub_btn_advance_color_tuning).setContentDescription(
                    Utils.getString(mContext, R.string.color_tuning));
            mAdvanceSubBtns.findViewById(R.id.sub_btn_advance_blc).setContentDescription(
                    Utils.getString(mContext, R.string.backlight));
        }
    }

    /**
     * Needs mMonoBottomLayout from initUI(458752). The TalkBack branch labels five buttons,
     * including undo and redo; the other branch labels three.
     */
    private void setContentDescriptionFoSpotColorButtons() {
        if(com.sec.android.mimage.photoretouching.lpe.util.Utils.isTalkBackEnabled(mContext)){
            mMonoBottomLayout.findViewById(R.id.sub_btn_color_mono_pen).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.add)));
            mMonoBottomLayout.findViewById(R.id.sub_btn_color_mono_eraser_color).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.remove)));
            mMonoBottomLayout.findViewById(R.id.sub_btn_color_mono_eraser).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.erase)));
            mMonoBottomLayout.findViewById(R.id.sub_btn_color_mono_undo).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.undo)));
            mMonoBottomLayout.findViewById(R.id.sub_btn_color_mono_redo).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.redo)));
        }else{
            mMonoBottomLayout.findViewById(R.id.sub_btn_color_mono_pen).setContentDescription(
                    Utils.getString(mContext, R.string.add));
            mMonoBottomLayout.findViewById(R.id.sub_btn_color_mono_eraser_color).setContentDescription(
                    Utils.getString(mContext, R.string.remove));
            mMonoBottomLayout.findViewById(R.id.sub_btn_color_mono_eraser).setContentDescription(
                    Utils.getString(mContext, R.string.erase));
        }
    }

    /**
     * Needs mDoodleBottomLayout and mDoodlePenPopup from initUI(262144). Pen popup labels go on
     * each image's parent. With TalkBack, the calligraphy and highlighter labels get the pen
     * string appended after a space.
     */
    private void setContentDescriptionFoDrawingButtons() {
        if(com.sec.android.mimage.photoretouching.lpe.util.Utils.isTalkBackEnabled(mContext)){
            mDoodleBottomLayout.findViewById(R.id.sub_btn_drawing_pen).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.pen)));
            mDoodleBottomLayout.findViewById(R.id.sub_btn_drawing_stoke).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.draw_eraser)));
            mDoodleBottomLayout.findViewById(R.id.sub_btn_drawing_undo).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.undo)));
            mDoodleBottomLayout.findViewById(R.id.sub_btn_drawing_redo).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.redo)));
            ((View)mDoodlePenPopup.findViewById(R.id.sub_btn_drawing_pen_image).getParent()).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.pen)));
            ((View)mDoodlePenPopup.findViewById(R.id.sub_btn_drawing_eraser_image).getParent()).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.calligraphy)+
                            " " + Utils.getString(mContext, R.string.pen)));
            ((View)mDoodlePenPopup.findViewById(R.id.drawing_glow_pen_image).getParent()).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.glow_pen)));
            ((View)mDoodlePenPopup.findViewById(R.id.drawing_mosaic_image).getParent()).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.mosaic_pen)));
            ((View)mDoodlePenPopup.findViewById(R.id.drawing_highlight_image).getParent()).setContentDescription(
                    Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.highlighter_pen) +
                            " " + Utils.getString(mContext, R.string.pen)));
        }else{
            mDoodleBottomLayout.findViewById(R.id.sub_btn_drawing_pen).setContentDescription(
                    Utils.getString(mContext, R.string.pen));
            mDoodleBottomLayout.findViewById(R.id.sub_btn_drawing_stoke).setContentDescription(
                    Utils.getString(mContext, R.string.draw_eraser));
            mDoodleBottomLayout.findViewById(R.id.sub_btn_drawing_undo).setContentDescription(
                    Utils.getString(mContext, R.string.undo));
            mDoodleBottomLayout.findViewById(R.id.sub_btn_drawing_redo).setContentDescription(
                    Utils.getString(mContext, R.string.redo));
            ((View)mDoodlePenPopup.findViewById(R.id.sub_btn_drawing_pen_image).getParent()).setContentDescription(
                    Utils.getString(mContext, R.string.pen));
            ((View)mDoodlePenPopup.findViewById(R.id.sub_btn_drawing_eraser_image).getParent()).setContentDescription(
                    Utils.getString(mContext, R.string.calligraphy));
            ((View)mDoodlePenPopup.findViewById(R.id.drawing_glow_pen_image).getParent()).setContentDescription(
                    Utils.getString(mContext, R.string.glow_pen));
            ((View)mDoodlePenPopup.findViewById(R.id.drawing_mosaic_image).getParent()).setContentDescription(
                    Utils.getString(mContext, R.string.mosaic_pen));
            ((View)mDoodlePenPopup.findViewById(R.id.drawing_highlight_image).getParent()).setContentDescription(
                    Utils.getString(mContext, R.string.highlighter_pen));
        }
    }

    /**
     * Enables hover handling for one state's buttons: all six main buttons on both bar variants,
     * the drawing bottom bar plus pen popup, or three spot-colour buttons. Other states do
     * nothing. Each case reads the fields its initUI case filled.
     */
    public void setHoveringForButtons(int state) {
        switch (state) {
            case BottomUIManager.MAIN:
                Utils.setHovering(mContext, mMainButtons.findViewById(R.id.adjustment_bg));
                Utils.setHovering(mContext, mMainButtons.findViewById(R.id.effects_bg));
                Utils.setHovering(mContext, mMainButtons.findViewById(R.id.stickers_bg));
                Utils.setHovering(mContext, mMainButtons.findViewById(R.id.drawing_bg));
                Utils.setHovering(mContext, mMainButtons.findViewById(R.id.text_editor_bg));
                Utils.setHovering(mContext, mMainButtons.findViewById(R.id.tone_bg));

                Utils.setHovering(mContext, mMainButtonsLand.findViewById(R.id.adjustment_bg));
                Utils.setHovering(mContext, mMainButtonsLand.findViewById(R.id.effects_bg));
                Utils.setHovering(mContext, mMainButtonsLand.findViewById(R.id.stickers_bg));
                Utils.setHovering(mContext, mMainButtonsLand.findViewById(R.id.drawing_bg));
                Utils.setHovering(mContext, mMainButtonsLand.findViewById(R.id.text_editor_bg));
                Utils.setHovering(mContext, mMainButtonsLand.findViewById(R.id.tone_bg));
                break;

            case 262144:
                Utils.setHovering(mContext, mDoodleBottomLayout.findViewById(R.id.sub_btn_drawing_pen));
                Utils.setHovering(mContext, mDoodleBottomLayout.findViewById(R.id.sub_btn_drawing_stoke));
                Utils.setHovering(mContext, mDoodleBottomLayout.findViewById(R.id.sub_btn_drawing_undo));
                Utils.setHovering(mContext, mDoodleBottomLayout.findViewById(R.id.sub_btn_drawing_redo));

                Utils.setHovering(mContext, mDoodlePenPopup.findViewById(R.id.sub_btn_drawing_pen_image));
                Utils.setHovering(mContext, mDoodlePenPopup.findViewById(R.id.sub_btn_drawing_eraser_image));
                Utils.setHovering(mContext, mDoodlePenPopup.findViewById(R.id.drawing_glow_pen_image));
                Utils.setHovering(mContext, mDoodlePenPopup.findViewById(R.id.drawing_mosaic_image));
                Utils.setHovering(mContext, mDoodlePenPopup.findViewById(R.id.drawing_highlight_image));
                break;

            case 458752:
                Utils.setHovering(mContext, mMonoBottomLayout.findViewById(R.id.sub_btn_color_mono_pen));
                Utils.setHovering(mContext, mMonoBottomLayout.findViewById(R.id.sub_btn_color_mono_eraser_color));
                Utils.setHovering(mContext, mMonoBottomLayout.findViewById(R.id.sub_btn_color_mono_eraser));
                break;

            default:
                break;
        }
    }

    /**
     * Fades the sub button area, drawing bar, colour picker, action bar and background out
     * together using one shared animation. The listener forces them visible at the start so the
     * fade can be seen, then sets them INVISIBLE at the end, which hides them but keeps their
     * layout space.
     */
    public void hideMenus(){

        final View colorPickerBar =  ((Activity)mContext).findViewById(R.id.color_picker_pallet_id);
        final View actionBarView = ((Activity)mContext).findViewById(R.id.custom_actionbar);
        final View backgroundView = ((Activity)mContext).findViewById(R.id.background_alpha_bg);

        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(MENU_ANIM_DURATION);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                mButtonsParent.setVisibility(View.VISIBLE);
                colorPickerBar.setVisibility(View.VISIBLE);
                mDoodleBottomLayout.setVisibility(View.VISIBLE);
                actionBarView.setVisibility(View.VISIBLE);
                backgroundView.setVisibility(View.VISIBLE);
            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationEnd(Animation animation) {
                mButtonsParent.setVisibility(View.INVISIBLE);
                colorPickerBar.setVisibility(View.INVISIBLE);
                mDoodleBottomLayout.setVisibility(View.INVISIBLE);
                actionBarView.setVisibility(View.INVISIBLE);
                backgroundView.setVisibility(View.INVISIBLE);
            }
        });
        // The fade begins 100 ms after start and takes 125 ms. fillAfter keeps alpha at 0 after it
        // ends.
        anim.setStartOffset(100);
        anim.setFillAfter(true);

        mButtonsParent.startAnimation(anim);
        mDoodleBottomLayout.startAnimation(anim);
        colorPickerBar.startAnimation(anim);
        backgroundView.startAnimation(anim);
        actionBarView.startAnimation(anim);
    }

    /**
     * Reverse of hideMenus: the same views fade from alpha 0 to 1 and end VISIBLE. fillAfter keeps
     * alpha at 1, which replaces the zero alpha that hideMenus left on them.
     */
    public void showMenus(){
        Log.d("ColorbarHide","showMenus...");
        final View colorPickerBar =  ((Activity)mContext).findViewById(R.id.color_picker_pallet_id);
        final View actionBarView = ((Activity)mContext).findViewById(R.id.custom_actionbar);
        final View backgroundView = ((Activity)mContext).findViewById(R.id.background_alpha_bg);

        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(MENU_ANIM_DURATION);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                mButtonsParent.setVisibility(View.VISIBLE);
                colorPickerBar.setVisibility(View.VISIBLE);
                mDoodleBottomLayout.setVisibility(View.VISIBLE);
                backgroundView.setVisibility(View.VISIBLE);
                actionBarView.setVisibility(View.VISIBLE);
            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationEnd(Animation animation) {
                mButtonsParent.setVisibility(View.VISIBLE);
                colorPickerBar.setVisibility(View.VISIBLE);
                mDoodleBottomLayout.setVisibility(View.VISIBLE);
                backgroundView.setVisibility(View.VISIBLE);
                // Forces a redraw of the button area after the views are made visible again.
                mButtonsParent.invalidate();

                actionBarView.setVisibility(View.VISIBLE);
            }
        });
        anim.setStartOffset(100);
        anim.setFillAfter(true);

        mButtonsParent.startAnimation(anim);
        mDoodleBottomLayout.startAnimation(anim);
        backgroundView.startAnimation(anim);
        colorPickerBar.startAnimation(anim);
        actionBarView.startAnimation(anim);
    }

    /**
     * Empties the root view group so its children are released. Any later call that looks up views
     * through mRootView finds nothing.
     */
    public void onDestroy(){
        if(mRootView!=null) mRootView.removeAllViews();
    }
}
