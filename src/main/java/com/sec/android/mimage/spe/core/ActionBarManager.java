/*
 * Builds and drives the photo editor's top bar: a custom action bar view, an in-layout bar with
 * return, reset, save and more buttons, a popup overflow menu, and a cancel/done sub bar. setMenu
 * must be called before anything else is useful, because it stores the AppManager and runs init,
 * which wires click listeners, builds the popup, sets accessibility text and sizes, and hides the
 * platform action bar container. Button clicks go to an ActionBarListener, while popup choices go
 * straight to AppManager.onMenuClicked. State changes, configuration changes and language changes
 * reapply visibility, layout dimensions and titles on the views that init found. The reset button
 * moves between the bar and the popup depending on whether the measured button widths fit the
 * window width.
 */
package com.sec.android.mimage.spe.core;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.spe.ui.CustomActionbarLayout;

/**
 * Listens to three sources: options menu items, StateManager state changes and view clicks on the
 * bar buttons.
 */
public class ActionBarManager implements MenuItem.OnMenuItemClickListener, StateManager.StateChangeListener,
        View.OnClickListener {

    /**
     * Must be an Activity; most methods cast it to reach views, the action bar and the UI thread.
     */
    private Context mContext;
    /**
     * Options menu given to setMenu; stays null when setMenu received null, and every menu update
     * is guarded for that case.
     */
    private Menu mMenu;
    private ActionBar mActionBar;
    /**
     * View inflated from actionbar_layout_spe and installed as the platform action bar's custom
     * view; init hides its Toolbar parent, so the buttons users see come from mCustomActionbar.
     */
    private View mCustomMenu;
    private PopupMenu mPopupMenu;
    /**
     * Bar found in the activity layout by custom_actionbar; reset, save, text sizing and
     * accessibility are applied to this view.
     */
    private View mCustomActionbar;
    /**
     * Cancel/done bar shown instead of save and reset for the state values listed in
     * onStateChange.
     */
    private View mSubMenu;
    /**
     * Read by init and setContentDescriptionForActionBarItems, so setIsInCollage only affects the
     * save label if it is called before setMenu.
     */
    private boolean mIsInCollage = false;

    /**
     * Receives the view id of every bar button click and every options menu item click.
     */
    private ActionBarListener mListener;
    private AppManager mAppManager;

    /**
     * Joins the two parts of the ipeBtn content description.
     */
    private String COMMA_SPACE = ", ";

    public interface ActionBarListener {
        void onMenuClicked(int menuId);
    }

    /**
     * Only stores the context; no views are looked up until setMenu runs init.
     */
    public ActionBarManager(Context context) {
        mContext = context;
    }

    /**
     * Reads the mAppManager field indirectly through initPopupMenu, so setMenu assigns that field
     * before calling this. enableReset and enableSave run after the popup exists so its reset item
     * is also disabled. The toolbar root and the custom view's toolbar end up GONE; show() later
     * fades that root back in.
     */
    private void init(AppManager appManager) {
        mActionBar = ((Activity) mContext).getActionBar();
        mSubMenu = ((Activity) mContext).findViewById(R.id.sub_actionbar_layout);
        mCustomMenu = ((Activity) mContext).getLayoutInflater().inflate(R.layout.actionbar_layout_spe, null);
        // MATCH_PARENT in both directions makes the custom view fill the whole action bar area.
        mActionBar.setCustomView(mCustomMenu, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mCustomMenu.findViewById(R.id.action_bar_return).setOnClickListener(this);
        mCustomMenu.findViewById(R.id.action_bar_reset_bg).setOnClickListener(this);
        mCustomMenu.findViewById(R.id.action_bar_save_bg).setOnClickListener(this);

        mSubMenu.findViewById(R.id.action_bar_cancel).setOnClickListener(this);
        mSubMenu.findViewById(R.id.action_bar_done).setOnClickListener(this);

        mCustomActionbar = ((Activity) mContext).findViewById(R.id.custom_actionbar);
        mCustomActionbar.bringToFront();
        mCustomActionbar.findViewById(R.id.action_bar_return).setOnClickListener(this);
        mCustomActionbar.findViewById(R.id.action_bar_reset_bg).setOnClickListener(this);
        mCustomActionbar.findViewById(R.id.action_bar_save_bg).setOnClickListener(this);
        mCustomActionbar.findViewById(R.id.action_bar_more_bg).setOnClickListener(this);

        initPopupMenu(mCustomActionbar.findViewById(R.id.action_bar_more_bg));

        setContentDescriptionForActionBarItems();
        setHoveringActionbarItems();
        controlTextSize();
        setButtonBackgrounds();

        Drawable myIcon = mContext.getResources().getDrawable(R.drawable.st_ic_ab_back);
        // The dark tint is applied only when Utils.isGreatUX returns false; otherwise the drawable
        // keeps its own colour.
        if (!Utils.isGreatUX()) {
            myIcon.setTint(0xFF252525);
        }
        // Auto-mirroring flips the back arrow in right-to-left layouts.
        myIcon.setAutoMirrored(true);
        ImageView imView = (ImageView) mCustomActionbar.findViewById(R.id.imview_return);
        if (imView != null) {
            imView.setImageDrawable(myIcon);
        }

        TextView reset = (TextView) mCustomActionbar.findViewById(R.id.action_bar_reset);
        String resetText = mContext.getResources().getString(R.string.reset);
        reset.setText(resetText);

        TextView save = (TextView) mCustomActionbar.findViewById(R.id.action_bar_save);
        String saveText;
        if (mIsInCollage) {
            saveText = mContext.getResources().getString(R.string.apply);
        } else {
            saveText = mContext.getResources().getString(R.string.save);
        }
        save.setText(saveText);

        enableReset(false);
        enableSave(false);
        // Returning true consumes every generic motion event (hover, mouse scroll and similar)
        // sent to the custom menu view.
        mCustomMenu.setOnGenericMotionListener(new View.OnGenericMotionListener() {

            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {
                return true;
            }
        });
        updateLayout();

        View mCustomView = mActionBar.getCustomView();
        Toolbar toolbar = (Toolbar) mCustomView.getParent();
        View mRootView = (View) toolbar.getParent();
        mRootView.setVisibility(View.GONE);
        ((Toolbar) mCustomMenu.getParent()).setVisibility(View.GONE);

        // The instanceof check also rejects null, so the explicit null test adds nothing beyond
        // readability.
        if (mCustomMenu != null && mCustomMenu instanceof CustomActionbarLayout) {
            ((CustomActionbarLayout) mCustomMenu).setAppManager(appManager);
        }
    }

    /**
     * Hands each of the four views, with the application context, to Utils.setHovering; the reset
     * and save buttons are not included.
     */
    private void setHoveringActionbarItems() {
        Utils.setHovering(mContext.getApplicationContext(), mCustomActionbar.findViewById(R.id.action_bar_return));
        Utils.setHovering(mContext.getApplicationContext(), mCustomActionbar.findViewById(R.id.action_bar_more_bg));
        Utils.setHovering(mContext.getApplicationContext(), mSubMenu.findViewById(R.id.action_bar_cancel));
        Utils.setHovering(mContext.getApplicationContext(), mSubMenu.findViewById(R.id.action_bar_done));
    }

    /**
     * With a null menu, init is posted through runOnUiThread, so it may run after this returns and
     * mMenu stays null; with a real menu, init runs at once on the calling thread.
     */
    public void setMenu(Menu menu, AppManager appManager) {
        mAppManager = appManager;
        if (menu == null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    init(mAppManager);
                }
            });
        } else {
            mMenu = menu;
            init(mAppManager);
        }
    }

    /**
     * The popup anchors to the more button and is centred horizontally on it. Style transfer is
     * always hidden, advanced follows Utils.isAdvancedModeSupported, and distortion correction is
     * shown only for ultra-wide images; that visibility is set once here and not recomputed later.
     */
    private void initPopupMenu(View view) {
        mPopupMenu = new PopupMenu(mContext, view, Gravity.CENTER_HORIZONTAL);
        mPopupMenu.getMenuInflater().inflate(R.menu.menu_spemain, mPopupMenu.getMenu());
        mPopupMenu.getMenu().findItem(R.id.action_style_transfer).setVisible(false);
        mPopupMenu.getMenu().findItem(R.id.action_advance).setVisible(Utils.isAdvancedModeSupported());
        mPopupMenu.getMenu().findItem(R.id.action_portrait).setVisible(true);
        mPopupMenu.getMenu().findItem(R.id.action_distortion_correction).setVisible(mAppManager.getImageData().isUltraWideImage());
        // Popup choices bypass mListener and go to AppManager.onMenuClicked with the same id; ids
        // not in the switch are still reported as handled by returning true.
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_reset:
                        mAppManager.onMenuClicked(R.id.action_reset);
                        break;
                    case R.id.spe_menu_pe_labs:
                        mAppManager.onMenuClicked(R.id.spe_menu_pe_labs);
                        break;
                    case R.id.action_portrait:
                        mAppManager.onMenuClicked(R.id.action_portrait);
                        break;
                    case R.id.action_advance:
                        mAppManager.onMenuClicked(R.id.action_advance);
                        break;
                    case R.id.action_spot_color:
                        mAppManager.onMenuClicked(R.id.action_spot_color);
                        break;
                    case R.id.action_style_transfer:
                        mAppManager.onMenuClicked(R.id.action_style_transfer);
                        break;
                    case R.id.action_distortion_correction:
                        mAppManager.onMenuClicked(R.id.action_distortion_correction);
                        break;
                    case R.id.action_about_pe:
                        mAppManager.onMenuClicked(R.id.action_about_pe);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Re-evaluates the distortion correction item just before showing, and only for ultra-wide
     * images, since it is hidden for others.
     */
    public void showPopupMenu() {
        if (mPopupMenu != null) {
            if (mAppManager.getImageData().isUltraWideImage()) {
                setEnabledDistortionCorrectionItemMenu();
            }
            mPopupMenu.show();
        }
    }

    /**
     * The portrait item is kept visible either way; false disables it, while true leaves its
     * enabled state unchanged.
     */
    public void visiblePortraitItemMenu(boolean isVisible) {
        if (mPopupMenu != null) {
            mPopupMenu.getMenu().findItem(R.id.action_portrait).setVisible(true);
            if (!isVisible) {
                mPopupMenu.getMenu().findItem(R.id.action_portrait).setEnabled(isVisible);
            }
        }
        if (mMenu != null) {
            mMenu.findItem(R.id.action_portrait).setVisible(true);
            if (!isVisible) {
                mMenu.findItem(R.id.action_portrait).setEnabled(isVisible);
            }
        }
    }

    /**
     * The item is disabled as soon as any of four conditions holds: adjustments changed, portrait
     * changed, the image size changed, or distortion correction was already applied. For example,
     * one adjustment edit makes isApplied true and the item greys out in both menus.
     */
    public void setEnabledDistortionCorrectionItemMenu() {
        boolean isApplied = mAppManager.getStateManager().getAdjustment().hasChanges() ||
                mAppManager.getStateManager().getmPortrait().hasChanges() ||
                mAppManager.getImageData().isChangeSize() || mAppManager.getImageData().isAppliedDistortionCorreciton();

        if (mPopupMenu != null) {
            mPopupMenu.getMenu().findItem(R.id.action_distortion_correction).setEnabled(!isApplied);
        }
        if (mMenu != null) {
            mMenu.findItem(R.id.action_distortion_correction).setEnabled(!isApplied);
        }
    }

    /**
     * Only the popup is updated; the options menu is not touched here.
     */
    public void visiblePELabs(boolean visible) {
        if (mPopupMenu != null) {
            mPopupMenu.getMenu().findItem(R.id.spe_menu_pe_labs).setVisible(visible);
        }
    }

    /**
     * In the crop-landscape case only the return button gets a down-focus target; otherwise NO_ID
     * on all three buttons lets the framework choose the next focus itself.
     */
    public void setNextFocus(boolean isCropLandscape) {
        if (mCustomActionbar != null) {
            if (isCropLandscape) {
                mCustomActionbar.findViewById(R.id.action_bar_return).setNextFocusDownId(R.id.adjustment_bg);
            } else {
                mCustomActionbar.findViewById(R.id.action_bar_return).setNextFocusDownId(View.NO_ID);
                mCustomActionbar.findViewById(R.id.action_bar_reset_bg).setNextFocusDownId(View.NO_ID);
                mCustomActionbar.findViewById(R.id.action_bar_save_bg).setNextFocusDownId(View.NO_ID);
            }
        }
    }

    /**
     * With TalkBack on, each label is passed through Utils.getContenDescriptionButton; otherwise
     * the plain string is used. Note that the text views action_bar_reset and action_bar_save get
     * the descriptions, not their _bg containers.
     */
    private void setContentDescriptionForActionBarItems() {
        mCustomActionbar.findViewById(R.id.action_bar_return).setOnClickListener(this);
        mCustomActionbar.findViewById(R.id.action_bar_reset_bg).setOnClickListener(this);
        mCustomActionbar.findViewById(R.id.action_bar_save_bg).setOnClickListener(this);

        if(Utils.isTalkBackEnabled(mContext)){
            mCustomActionbar.findViewById(R.id.action_bar_return).setContentDescription(Utils.getContenDescriptionButton(mContext, Utils.getString(mContext, R.string.Navigate_up)));
            mCustomActionbar.findViewById(R.id.action_bar_reset).setContentDescription(Utils.getContenDescriptionButton(mContext, Utils.getString(mContext, R.string.reset)));
            if (mIsInCollage) {
                mCustomActionbar.findViewById(R.id.action_bar_save).setContentDescription(Utils.getContenDescriptionButton(mContext, Utils.getString(mContext, R.string.apply)));
            } else {
                mCustomActionbar.findViewById(R.id.action_bar_save).setContentDescription(Utils.getContenDescriptionButton(mContext, Utils.getString(mContext, R.string.save)));
            }
            mCustomActionbar.findViewById(R.id.action_bar_more_bg).setContentDescription(Utils.getContenDescriptionButton(mContext, Utils.getString(mContext, R.string.more_options)));

            mSubMenu.findViewById(R.id.action_bar_cancel).setContentDescription(Utils.getContenDescriptionButton(mContext, Utils.getString(mContext, R.string.cancel)));
            mSubMenu.findViewById(R.id.action_bar_done).setContentDescription(Utils.getContenDescriptionButton(mContext, Utils.getString(mContext, R.string.apply)));

            // The ipeBtn description is built as the turn_off text, ", ", then the auto_adjust
            // text.
            mCustomActionbar.findViewById(R.id.ipeBtn).setContentDescription(mContext.getString(R.string.turn_off) + COMMA_SPACE + Utils.getContenDescriptionButton(mContext, mContext.getString(R.string.auto_adjust)));
        } else {
            mCustomActionbar.findViewById(R.id.action_bar_return).setContentDescription(Utils.getString(mContext, R.string.Navigate_up));
            mCustomActionbar.findViewById(R.id.action_bar_reset).setContentDescription(Utils.getString(mContext, R.string.reset));
            if (mIsInCollage) {
                mCustomActionbar.findViewById(R.id.action_bar_save).setContentDescription(Utils.getString(mContext, R.string.apply));
            } else {
                mCustomActionbar.findViewById(R.id.action_bar_save).setContentDescription(Utils.getString(mContext, R.string.save));
            }
            mCustomActionbar.findViewById(R.id.action_bar_more_bg).setContentDescription(Utils.getString(mContext, R.string.more_options));

            mSubMenu.findViewById(R.id.action_bar_cancel).setContentDescription(Utils.getString(mContext, R.string.cancel));
            mSubMenu.findViewById(R.id.action_bar_done).setContentDescription(Utils.getString(mContext, R.string.apply));

            mCustomActionbar.findViewById(R.id.ipeBtn).setContentDescription(mContext.getString(R.string.turn_off) + COMMA_SPACE + Utils.getString(mContext, R.string.auto_adjust));
        }
    }

    /**
     * Does nothing until mCustomActionbar exists. The alpha change (0.95 enabled, 0.4 disabled)
     * and text shadow apply only when button backgrounds are not shown, since setButtonBackgrounds
     * uses colour state lists in that mode.
     */
    public void enableReset(boolean isEnable) {
        if (mCustomActionbar != null) {
            mCustomActionbar.findViewById(R.id.action_bar_reset_bg).setEnabled(isEnable);
            if (mMenu != null) {
                mMenu.findItem(R.id.action_reset).setEnabled(isEnable);
            }
            if (mPopupMenu != null) {
                mPopupMenu.getMenu().findItem(R.id.action_reset).setEnabled(isEnable);
            }

            TextView reset = (TextView) mCustomActionbar.findViewById(R.id.action_bar_reset);
            if (reset != null && !Utils.isButtonBackgroundShown(mContext)) {
                reset.setAlpha(isEnable ? 0.95f : 0.4f);
                reset.setShadowLayer(2, 0, 0, mContext.getResources().getColor(R.color.stroke_text_color_black));
            }
        }
    }

    /**
     * Unlike enableReset, the popup menu has no save item, so only the options menu and the bar
     * are updated.
     */
    public void enableSave(boolean isEnable) {
        if (mCustomActionbar != null) {
            mCustomActionbar.findViewById(R.id.action_bar_save_bg).setEnabled(isEnable);
            if (mMenu != null) {
                mMenu.findItem(R.id.action_save).setEnabled(isEnable);
            }

            TextView save = (TextView) mCustomActionbar.findViewById(R.id.action_bar_save);
            if (save != null && !Utils.isButtonBackgroundShown(mContext)) {
                save.setAlpha(isEnable ? 0.95f : 0.4f);
                save.setShadowLayer(2, 0, 0, mContext.getResources().getColor(R.color.stroke_text_color_black));
            }
        }
        // Disabling save also disables the reset container, but not the reset menu items or the
        // reset text alpha.
        if (!isEnable && mCustomActionbar != null) {
            mCustomActionbar.findViewById(R.id.action_bar_reset_bg).setEnabled(false);
        }
    }

    /**
     * Returns false before init has found the bar.
     */
    public boolean isEnableSave(){
        return mCustomActionbar == null ? false : mCustomActionbar.findViewById(R.id.action_bar_save_bg).isEnabled();
    }


    /**
     * Reapplies every size from dimension resources, so calling it after a configuration change
     * picks up the values for the new orientation or screen size. Called from init and, through
     * updateTopButtons, from onConfigurationChanged.
     */
    public void updateLayout() {
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_text_padding);
        if (mCustomActionbar != null) {
            TextView textView = (TextView) mCustomActionbar.findViewById(R.id.action_bar_reset);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                    .getDimensionPixelSize(R.dimen.action_bar_text_size));
            textView.setPadding(padding, textView.getPaddingTop(), padding, textView.getPaddingBottom());

            textView = (TextView) mCustomActionbar.findViewById(R.id.action_bar_save);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                    .getDimensionPixelSize(R.dimen.action_bar_text_size));
            textView.setPadding(padding, textView.getPaddingTop(), padding, textView.getPaddingBottom());

            View view = (View) mCustomActionbar.findViewById(R.id.imview_return);
            // These params are edited in place without setLayoutParams, so the new size takes
            // effect on the view's next layout pass.
            ViewGroup.MarginLayoutParams vlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            vlp.width = mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_back_width);
            vlp.height = mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_back_width);

            View layout = (View) mCustomActionbar.findViewById(R.id.imview_return).getParent();
            vlp = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
            vlp.width = mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_return_layout_width);
            vlp.height = mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_return_layout_width);

            vlp = (ViewGroup.MarginLayoutParams) mCustomActionbar.findViewById(R.id.action_bar_more).getLayoutParams();
            vlp.width = mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_back_width);
            vlp.height = mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_back_width);
            // Uses the text padding as an equal margin on all four sides of the more icon.
            vlp.setMargins(padding, padding, padding, padding);

            // The next three views are optional in the layout, so each is null-checked before
            // resizing.
            view = mCustomActionbar.findViewById(R.id.animation_view);
            if (view != null) {
                vlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                vlp.width = mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_back_width);
                vlp.height = mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_back_width);
                view.setLayoutParams(vlp);
            }

            view = mCustomActionbar.findViewById(R.id.ipe_ic);
            if (view != null) {
                vlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                vlp.width = mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_back_width);
                vlp.height = mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_back_width);
                view.setLayoutParams(vlp);
            }

            view = mCustomActionbar.findViewById(R.id.ipe_parent);
            if (view != null) {
                vlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                vlp.width = mContext.getResources().getDimensionPixelSize(R.dimen.ipe_parent_width);
                vlp.height = mContext.getResources().getDimensionPixelSize(R.dimen.action_bar_default_height);
                view.setLayoutParams(vlp);
            }
        }
        setButtonBackgrounds();
        controlTextSize();

        if (mCustomActionbar != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCustomActionbar.findViewById(R.id.save_reset_layout).getLayoutParams();
            // In landscape the save/reset group is pushed further from the end edge by
            // spe_main_button_height plus the normal margin; isActionbarFit adds the same extra
            // width for landscape.
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height) + mContext.getResources().getDimensionPixelSize(R.dimen.spe_actionbar_margin));
                if (mSubMenu != null) {//landscape
                    mSubMenu.setBackgroundResource(R.drawable.actionbar_bg);
                }

            } else {
                lp.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.spe_actionbar_margin));
                if (mSubMenu != null) {//portrait
                    mSubMenu.setBackgroundResource(R.drawable.actionbar_port_bg);
                }
            }
            lp.height = mContext.getResources().getDimensionPixelSize(R.dimen.spe_actionbar_height);
            mCustomActionbar.findViewById(R.id.save_reset_layout).setLayoutParams(lp);

            mCustomActionbar.getLayoutParams().height = mContext.getResources().getDimensionPixelSize(R.dimen.spe_actionbar_height);
        }
    }

    /**
     * Refreshes the reset text, every popup item title and the tooltips from current resources;
     * the save label is not re-read here.
     */
    public void onLanguageChanged() {
        TextView reset = (TextView) mCustomActionbar.findViewById(R.id.action_bar_reset);
        String resetText = mContext.getResources().getString(R.string.reset);
        reset.setText(resetText);
        if (mPopupMenu != null && mPopupMenu.getMenu() != null) {
            mPopupMenu.getMenu().findItem(R.id.action_reset).setTitle(resetText);
            mPopupMenu.getMenu().findItem(R.id.spe_menu_pe_labs).setTitle(mContext.getResources().getString(R.string.photo_editor_labs));
            mPopupMenu.getMenu().findItem(R.id.action_portrait).setTitle(mContext.getResources().getString(R.string.portrait));
            mPopupMenu.getMenu().findItem(R.id.action_advance).setTitle(mContext.getResources().getString(R.string.advanced));
            mPopupMenu.getMenu().findItem(R.id.action_spot_color).setTitle(mContext.getResources().getString(R.string.spot_color));
            mPopupMenu.getMenu().findItem(R.id.action_style_transfer).setTitle(mContext.getResources().getString(R.string.style_transfer));
            mPopupMenu.getMenu().findItem(R.id.action_distortion_correction).setTitle(mContext.getResources().getString(R.string.shape_correction));
            mPopupMenu.getMenu().findItem(R.id.action_about_pe).setTitle(mContext.getResources().getString(R.string.about_pe_app_text));
        }
        if (mCustomActionbar != null && mContext != null) {
            // setTooltipText exists only from API 26, so older devices get no tooltips.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mCustomActionbar.findViewById(R.id.ipeBtn).setTooltipText(mContext.getText(R.string.auto_adjust));
                mCustomActionbar.findViewById(R.id.action_bar_more_bg).setTooltipText(mContext.getText(R.string.more_options));
                mCustomActionbar.findViewById(R.id.action_bar_return).setTooltipText(mContext.getText(R.string.Navigate_up));
            }
        }
    }

    /**
     * With button backgrounds on, reset and save get the shape drawable and shape text colours;
     * the else branch changes only the text colours and leaves any existing background in place.
     */
    public void setButtonBackgrounds() {
        if (Utils.isButtonBackgroundShown(mContext)) {
            if (mCustomActionbar != null) {
                mCustomActionbar.findViewById(R.id.action_bar_reset_bg).setBackground(
                        mContext.getResources().getDrawable(R.drawable.show_shape_actionbar_background));
                mCustomActionbar.findViewById(R.id.action_bar_save_bg).setBackground(
                        mContext.getResources().getDrawable(R.drawable.show_shape_actionbar_background));

                TextView textView = (TextView) mCustomActionbar.findViewById(R.id.action_bar_reset);
                textView.setTextColor(mContext.getResources().getColorStateList(R.color.action_bar_shape_text_color));
                textView = (TextView) mCustomActionbar.findViewById(R.id.action_bar_save);
                textView.setTextColor(mContext.getResources().getColorStateList(R.color.action_bar_shape_text_color));
            }
        } else {
            if (mCustomActionbar != null) {

                TextView textView = (TextView) mCustomActionbar.findViewById(R.id.action_bar_reset);
                textView.setTextColor(mContext.getResources().getColorStateList(R.color.action_bar_text_color));
                textView = (TextView) mCustomActionbar.findViewById(R.id.action_bar_save);
                textView.setTextColor(mContext.getResources().getColorStateList(R.color.action_bar_text_color));
            }
        }
    }

    /**
     * Only for huge font settings; both labels are then fixed at 18 dip.
     */
    private void controlTextSize() {
        if (Utils.checkIfHugeFont(mContext)) {
            setMaxTextSize(R.id.action_bar_reset);
            setMaxTextSize(R.id.action_bar_save);
        }
    }

    /**
     * Searches the whole activity window by id and takes the first match, rather than looking only
     * inside mCustomActionbar.
     */
    private void setMaxTextSize(int resId) {
        TextView tv = (TextView) ((Activity) mContext).findViewById(resId);
        if (tv != null) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }
    }

    /**
     * Can run before init: the bar and the action bar are looked up lazily if still null. Hiding
     * also hides the return and more buttons, and the platform action bar is hidden or shown to
     * match.
     */
    public void setSaveResetVisibility(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;

        if (mCustomActionbar == null) {
            mCustomActionbar = ((Activity) mContext).findViewById(R.id.custom_actionbar);
        }
        mCustomActionbar.findViewById(R.id.action_bar_reset).setVisibility(visibility);
        mCustomActionbar.findViewById(R.id.action_bar_save).setVisibility(visibility);
        mCustomActionbar.findViewById(R.id.action_bar_reset_bg).setVisibility(visibility);
        mCustomActionbar.findViewById(R.id.action_bar_save_bg).setVisibility(visibility);
        mCustomActionbar.findViewById(R.id.action_bar_return).setVisibility(visibility);
        mCustomActionbar.findViewById(R.id.action_bar_more_bg).setVisibility(visibility);
        // Passing null makes the fit check use the current window width.
        updateVisibilityResetButton(null, isVisible);
        if (mActionBar == null) {
            mActionBar = ((Activity) mContext).getActionBar();
        }
        if (!isVisible) {
            mActionBar.hide();
        } else {
            mActionBar.show();
        }
    }

    public void setActionBarListener(ActionBarListener listener) {
        mListener = listener;
    }

    @Override
    public void onStateChange(int newState, int oldState) {
        // State changes can arrive before init, so the sub bar is looked up here if needed.
        if (mSubMenu == null) {
            mSubMenu = ((Activity) mContext).findViewById(R.id.sub_actionbar_layout);
        }
        // Sub-states outside the 131076..131082 range: only the listed ones switch to the sub action bar
        if ((newState & 0xff) != 0 && (newState < 131076 || newState > 131082)) {
            // States reaching this branch but not in this list change nothing, for example 131095
            // leaves both bars as they are.
            if (newState == 131094 || newState == 131093 || newState == 131086 || newState == 131087
                    || newState == 131088 || newState == 131089 || newState == 131090) {
                setSaveResetVisibility(false);
                mSubMenu.setVisibility(View.VISIBLE);
            }
        } else if (newState != 589824 && newState != 8192 && newState != 1048576 && newState != 458752
                && newState != 393216) {
            setSaveResetVisibility(true);
            mSubMenu.setVisibility(View.GONE);
        } else {
            setSaveResetVisibility(false);
            mSubMenu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (mListener != null) {
            mListener.onMenuClicked(item.getItemId());
        }
        // Returning false leaves the item click unconsumed, so other menu handling still runs
        // after the listener is told.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onMenuClicked(v.getId());
        }
    }

    /**
     * Sets the same title on the options menu save item and the bar's save text.
     */
    public void setSaveTitle(String title) {
        if (mCustomActionbar != null) {
            if (mMenu != null) {
                mMenu.findItem(R.id.action_save).setTitle(title);
            }

            TextView save = (TextView) mCustomActionbar.findViewById(R.id.action_bar_save);
            if (save != null) {
                save.setText(title);
            }
        }
    }

    /**
     * Skipped while the activity is finishing. The root is made visible when the animation starts,
     * then fades from 0 to 1 over 300 ms after a 100 ms delay; if the root is already shown
     * nothing is started.
     */
    public void show() {
        if (mActionBar != null && !((Activity) mContext).isFinishing()) {
            View mCustomView = mActionBar.getCustomView();
            Toolbar toolbar = (Toolbar) mCustomView.getParent();
            final View mRootView = (View) toolbar.getParent();
            AlphaAnimation ap = new AlphaAnimation(0f, 1f);
            ap.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    mRootView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            ap.setStartOffset(100);
            ap.setDuration(300);
            // No fill after the animation ends, so the view returns to its own alpha, which is
            // already fully opaque.
            ap.setFillAfter(false);
            if (!mRootView.isShown()) {
                mRootView.clearAnimation();
                mRootView.startAnimation(ap);
            }
        }
    }

    public void onConfigurationChanged() {
        updateTopButtons();
    }

    private void updateTopButtons() {
        updateLayout();
    }

    /**
     * Measuring with UNSPECIFIED gives the text's natural width without parent limits; returns 0
     * when the view is not found.
     */
    private int getWidth(int resId) {
        int ret = 0;
        TextView tView = (TextView) ((Activity) mContext).findViewById(resId);
        if (tView != null) {
            tView.measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);
            ret = tView.getMeasuredWidth();
            tView.requestLayout();
        }
        return ret;
    }

    /**
     * Compares pixels. With newConfig, width is screenWidthDp times density, e.g. 360 dp at
     * density 3 gives 1080. Example: reset 200, save 180, back button dimension 150 and portrait
     * padding 2*40+24=104 sum to 634, which is at most 1080-150=930, so it fits.
     */
    private boolean isActionbarFit(Configuration newConfig) {
        int resetWidth = getWidth(R.id.action_bar_reset);
        int saveWidth = getWidth(R.id.action_bar_save);
        float width;
        if (newConfig == null) {
            width = Utils.getWindowWidth(mContext) ;
        } else {
            width = newConfig.screenWidthDp * mContext.getResources().getDisplayMetrics().density ;
        }

        // Portrait counts both save paddings plus the end margin; landscape also adds
        // spe_main_button_height, matching the extra end margin set in updateLayout.
        int pandingWidth;
        int actionbar_back_width = mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_back_button_width);
        int buttonWidth = mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_back_button_width);

        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            pandingWidth = mContext.getResources().getDimensionPixelSize(R.dimen.action_bar_save_right_padding) * 2 +
                    mContext.getResources().getDimensionPixelSize(R.dimen.spe_actionbar_margin);
        } else {
            pandingWidth = mContext.getResources().getDimensionPixelSize(R.dimen.action_bar_save_right_padding) * 2 +
                    mContext.getResources().getDimensionPixelSize(R.dimen.spe_actionbar_margin) +
                    mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height);
        }
        if (resetWidth + saveWidth + buttonWidth  + pandingWidth <= width - actionbar_back_width) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Acts only when isVisibile is true. If the buttons fit, reset returns to the bar (only while
     * save is visible) and leaves the popup; if not, reset leaves the bar and appears in the
     * popup. Both branches need mPopupMenu, so nothing changes before init.
     */
    public void updateVisibilityResetButton(Configuration newConfig, boolean isVisibile) {
        if (isVisibile) {
            if (isActionbarFit(newConfig)) {
                if (mCustomActionbar != null && mPopupMenu != null) {
                    if(isSaveLayoutShowing()){
                        mCustomActionbar.findViewById(R.id.action_bar_reset_bg).setVisibility(View.VISIBLE);
                        mCustomActionbar.findViewById(R.id.action_bar_reset).setVisibility(View.VISIBLE);
                    }
                    mPopupMenu.getMenu().findItem(R.id.action_reset).setVisible(false);
                }
            } else {
                if (mCustomActionbar != null && mPopupMenu != null) {
                    mCustomActionbar.findViewById(R.id.action_bar_reset_bg).setVisibility(View.GONE);
                    mCustomActionbar.findViewById(R.id.action_bar_reset).setVisibility(View.GONE);
                    mPopupMenu.getMenu().findItem(R.id.action_reset).setVisible(true);
                }
            }
        }

    }

    /**
     * Checks only the save container's own visibility flag, not whether its ancestors are shown.
     */
    private boolean isSaveLayoutShowing() {
        if (mCustomActionbar != null) {
            if (mCustomActionbar.findViewById(R.id.action_bar_save_bg).getVisibility() == View.VISIBLE){
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void setIsInCollage(boolean isInCollage) {
        mIsInCollage = isInCollage;
    }

    /**
     * Returns 0 when the sub bar is missing or has not been laid out yet.
     */
    public int getHeightActionBar(){
        return mSubMenu != null ? mSubMenu.getHeight() : 0;
    }

}
