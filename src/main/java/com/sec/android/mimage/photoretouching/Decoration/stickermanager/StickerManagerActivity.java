/*
 * Shows the user's downloadable sticker packages in a reorderable RecyclerView, lets them select
 * packages and delete them through a bound remote sticker-center service, and saves the new order
 * to the sticker categories content provider. onCreate asks StickerManagerDbHelper to load package
 * rows, builds SMRecyclerListAdapter over the list the helper reports, binds the service and
 * registers a broadcast receiver for package changes made elsewhere. A confirmed delete goes to
 * the service with mCallback, which posts to mHandler, which asks the helper to delete the DB row;
 * the helper answers through onDbDeleteSuccess, which picks a bulk or per-package UI update. The
 * action bar switches between a main layout and an edit layout according to the static
 * StickerManagerStates value. Leaving through back or the return buttons writes the order and sets
 * the activity result.
 */
package com.sec.android.mimage.photoretouching.Decoration.stickermanager;

import android.app.ActionBar;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.stickercenter.IStickerCenter;
import com.samsung.android.stickercenter.IStickerCenterCallback;
import com.sec.android.mimage.photoretouching.Decoration.DecorationTabInfo;
import com.sec.android.mimage.photoretouching.Decoration.db.DBColumns;
import com.sec.android.mimage.photoretouching.Decoration.enhanced.utils.ResourceDispatcher;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.spe.core.DialogManager;
import com.sec.android.mimage.spe.util.Constants;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Hosts the sticker manager screen; the adapter calls back through OnStartViewDragListener to
 * start drags and remove rows, and the DB helper reports load, insert and delete results through
 * StickerManagerDbListener.
 */
public class StickerManagerActivity extends Activity implements OnStartViewDragListener, StickerManagerDbListener {

    private static final String TAG = StickerManagerActivity.class.getSimpleName();

    /**
     * Action bar heights in dp, turned into pixels by getPx in setActionBarParams: 56 on tablets,
     * 48 otherwise.
     */
    private static final int NORMAL_ACTION_BAR_HEIGHT = 48;
    private static final int TAB_ACTION_BAR_HEIGHT = 56;
    /**
     * Side length and start margin in dp for the select-all check box, applied when
     * updateCheckBoxItems rebuilds it.
     */
    private static final int CHECK_BOX_LAYOUT_SIZE = 32;
    private static final int CHECK_BOX_LAYOUT_MARGIN_START = 16;

    private Context mContext;
    private RelativeLayout mainActionLayout;
    private RelativeLayout editActionLayout;
    private ContentResolver mContentResolver;
    private SMRecyclerListAdapter mStickerManagerAdapter;
    /**
     * List the adapter is built from; loadStickerPackagesDataCallback replaces it, and
     * insertIntoDBCallback points it at the adapter's current list before putting a new entry at
     * the front.
     */
    private ArrayList<StickerManagerInfo> mDownloadableStickerInfo = new ArrayList<StickerManagerInfo>();
    private RecyclerView recyclerView;
    /**
     * Tracks the select-all check box; LoadStickersReceiver reads it to decide whether a newly
     * installed package joins the current selection.
     */
    private boolean isAllSelected;
    /**
     * Set from bindService's return value and again on connection; onDestroy unbinds only when it
     * is true.
     */
    private boolean mBound;
    private DialogManager mDialogManager;
    private RelativeLayout mDeleteActionBarLayout;
    private ImageView mDeleteBtn;
    private LoadStickersReceiver mLoadStickersReceiver;
    /**
     * Passed to the adapter and to updateListView; updateActionbarView ignores its argument and
     * reads the static StickerManagerStates.getCurrentState instead.
     */
    private StickerManagerStates mCurrentState;
    private View mActionBarMainLayout;
    private ResourceDispatcher mResourceDispatcher;
    /**
     * Last applied configuration; onConfigurationChanged diffs the new one against it to choose
     * which UI parts to rebuild, then overwrites it.
     */
    private Configuration mLastConfiguration = new Configuration();
    private LinearLayout mEditTextBg;
    private ImageView deleteImageButton;
    private LinearLayout mDeleteStickerLayout;
    private RelativeLayout parentLayout;
    private LinearLayout returnLayout;
    private LinearLayout returnEditLayout;

    /**
     * Items taken from the adapter when a delete is confirmed; deleteContentFromStickerCenter
     * loops over this list to issue one remote delete per item.
     */
    private ArrayList<StickerManagerInfo> mdeletedItems;

    private String deleteDialogTitle;
    private android.app.UiModeManager uiModeManager;

    /**
     * Read once in onCreate; setActionBarParams calls Utils.isTabletDevice again rather than using
     * this field.
     */
    private boolean mIsTabletDevice;

    /**
     * Select-all listener, shared by the check box from the layout and the replacement created in
     * updateCheckBoxItems, so both update the adapter, the title text, the accessibility
     * description and the delete bar the same way.
     */
    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Logged on every change, checked or unchecked.
            Utils.insertEventSALog(Constants.SCREEN_STICKER_MANAGER, Constants.FEATURE_STICKER_MANAGER_SELECT_ALL, "Select all");
            isAllSelected = isChecked;
            int totalCount;
            String content;
            if (isChecked) {
                mStickerManagerAdapter.setAllSelected(isChecked);
                // Count is read after setAllSelected; if it is still zero the title shows a prompt
                // instead of a number, the reorder prompt when the adapter has no downloadable
                // items.
                totalCount = mStickerManagerAdapter.getSelectedCount();
                content = mContext.getString(R.string.selected) + ", " + mContext.getString(R.string.all) + ", "
                        + mContext.getString(R.string.check_box) + ", " + mContext.getString(R.string.double_tab_to_deselect_all);
                buttonView.setContentDescription(content);
                if (totalCount == 0) {
                    ((TextView) editActionLayout.findViewById(R.id.action_bar_select_sticker_text_id))
                            .setText(mStickerManagerAdapter.getDownloadableCount() == 0 ? mContext
                                    .getString(R.string.reorder_stickers) : mContext
                                    .getString(R.string.select_items));
                } else {
                    ((TextView) editActionLayout.findViewById(R.id.action_bar_select_sticker_text_id))
                            .setText(String.valueOf(totalCount));
                }
                // Clears the partial flag so a later uncheck deselects everything, unless the
                // adapter sets the flag again.
                mStickerManagerAdapter.setAllPartialChecked(false);
            } else {

                content = mContext.getString(R.string.all) + ", " + mContext.getString(R.string.check_box) + ", "
                        + mContext.getString(R.string.double_tab_to_select_all);
                buttonView.setContentDescription(content);
                // When the adapter flags a partial uncheck, the selection is kept and only the
                // count is shown; for example three of four selected shows "3" and nothing is
                // deselected. Otherwise every item is deselected and the prompt returns.
                if (mStickerManagerAdapter.isAllPartialChecked()) {
                    totalCount = mStickerManagerAdapter.getSelectedCount();
                    ((TextView) editActionLayout.findViewById(R.id.action_bar_select_sticker_text_id))
                            .setText(String.valueOf(totalCount));
                    mStickerManagerAdapter.setAllPartialChecked(false);
                } else {
                    mStickerManagerAdapter.setAllSelected(isChecked);
                    ((TextView) editActionLayout.findViewById(R.id.action_bar_select_sticker_text_id))
                            .setText(mStickerManagerAdapter.getDownloadableCount() == 0 ? mContext
                                    .getString(R.string.reorder_stickers) : mContext
                                    .getString(R.string.select_items));
                }
            }

            // The delete bar is visible only while at least one item is selected: selecting all of
            // three items shows it, and clearing all hides it.
            if (mStickerManagerAdapter.getSelectedCount() == 0) {
                mDeleteActionBarLayout.setVisibility(View.GONE);
            } else {
                {
                    if (mDeleteActionBarLayout.getVisibility() == View.GONE) {
                        mDeleteActionBarLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

    };

    /**
     * Drives drag-to-reorder on the list; setStickersAdapter detaches the old helper before
     * creating a new one, so only one is attached at a time.
     */
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Created in onCreate with this activity as its listener, and set to null in onDestroy.
     */
    private StickerManagerDbHelper mStickerManagerDbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation from saved state the screen is not rebuilt: it returns RESULT_OK with the
        // changeFontStyle extra and finishes. None of the setup below runs, so onDestroy finds
        // mBound false and no receiver to unregister.
        if (savedInstanceState != null) {
            Intent intent = new Intent();
            intent.putExtra("changeFontStyle", true);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Created first so the load request later in onCreate has a helper that reports back
            // to this activity.
            mStickerManagerDbHelper = new StickerManagerDbHelper(this);
            com.sec.android.mimage.spe.util.Utils.setFullScreen(this);

            setContentView(R.layout.stickermanager_main);

            ActionBar actionBar = getActionBar();
            // The system action bar is hidden; the layout's own main and edit action bar views
            // take its place.
            actionBar.hide();
            mContentResolver = getContentResolver();
            mContext = this;
            mDialogManager = new DialogManager(mContext);
            // Baseline for the first configuration diff in onConfigurationChanged.
            mLastConfiguration.setTo(getResources().getConfiguration());
            // Four-thread pool handed to the adapter through setStickersAdapter; onDestroy shuts
            // it down and the night-mode path clears its cache.
            mResourceDispatcher = new ResourceDispatcher(Executors.newFixedThreadPool(4));
            mIsTabletDevice = Utils.isTabletDevice();
            // The constructor gets 1, the same value the Edit button stores with setCurrentState;
            // updateActionbarView below shows whichever layout matches the static state.
            mCurrentState = new StickerManagerStates(1);
            mainActionLayout = (RelativeLayout) findViewById(R.id.action_bar_main_layout);
            editActionLayout = (RelativeLayout) findViewById(R.id.action_bar_edit_layout);
            returnLayout = (LinearLayout) findViewById(R.id.return_layout);
            returnEditLayout = (LinearLayout) findViewById(R.id.return_layout_edit_mode);
            mEditTextBg = (LinearLayout) findViewById(R.id.edit_text_id_bg);
            mActionBarMainLayout = findViewById(R.id.action_bar_layout);
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view_id);
            mDeleteActionBarLayout = (RelativeLayout) findViewById(R.id.actionbar_delete_layout);
            mDeleteBtn = (ImageView) findViewById(R.id.delete_icon);
            parentLayout = (RelativeLayout) findViewById(R.id.parent_sticker_manager);
            // Same view as mDeleteBtn (both use delete_icon); this reference is tinted in
            // updateBackgroundColorOnNightMode.
            deleteImageButton = (ImageView) findViewById(R.id.delete_icon);
            mDeleteStickerLayout = (LinearLayout) findViewById(R.id.delete_sticker_layout);
            mDeleteStickerLayout.setBackground(getResources().getDrawable(R.drawable.delete_btn_ripple));

            // With TalkBack on, the description is built by a helper that marks the view as a
            // button; otherwise the plain delete label is used.
            if (Utils.isTalkBackEnabled(mContext)) {
                mDeleteStickerLayout.setContentDescription(Utils.getContenDescriptionButton(mContext, getString(R.string.delete)));
            } else {
                mDeleteStickerLayout.setContentDescription(getString(R.string.delete));
            }
            // Order matters here: action bar height first, then hover feedback on both return
            // buttons, then visibility of the main or edit bar for the current state.
            setActionBarParams();
            Utils.setHovering(mContext, returnLayout);
            Utils.setHovering(mContext, returnEditLayout);
            updateActionbarView(mCurrentState);
            showButtonBackground();
            Utils.ConfigureSALog(this.getApplication());

            TextView selectStickersTextView = (TextView) mainActionLayout.findViewById(R.id.action_bar_text_id);
            TextView selectAllTextView = (TextView) editActionLayout.findViewById(R.id.all_text_id);

            TextView myStickersTextView = (TextView) editActionLayout.findViewById(R.id.action_bar_select_sticker_text_id);
            // Text appearance is applied before the shadow, because setTextAppearance can reset
            // shadow values; desktop mode gets a zero-radius shadow and other modes a slight 0.3
            // radius shadow offset 1 down.
            myStickersTextView.setTextAppearance(R.style.stickermanager_actionbar_text_selectsticker_style);
            if (Utils.isDesktopMode(mContext)) {
                myStickersTextView.setShadowLayer(0.0f, 0.0f, 0.0f, getResources().getColor(R.color.manager_item_list_text_color));
                selectAllTextView.setShadowLayer(0.0f, 0.0f, 0.0f, getResources().getColor(R.color.manager_item_list_text_color));
            } else {
                myStickersTextView.setShadowLayer(0.3f, 0.f, 1.f, getResources().getColor(R.color.manager_item_list_text_color));
                selectAllTextView.setShadowLayer(0.3f, 0.f, 1.f, getResources().getColor(R.color.manager_item_list_text_color));
            }

            Drawable backImage = mContext.getResources().getDrawable(R.drawable.selected_back_icon);
            backImage.setAutoMirrored(true);

            // Keeps the list above the delete bar so the bar, when shown, never covers the last
            // rows.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.actionbar_delete_layout);
            recyclerView.setLayoutParams(layoutParams);

            // Rounded 20dp list background in the list colour; updateBackgroundColorOnNightMode
            // rebuilds the same drawable after a UI mode change so the colour is re-read.
            GradientDrawable footerDrawable = new GradientDrawable();
            footerDrawable.setCornerRadius(com.sec.android.mimage.spe.util.Utils.getPx(mContext, 20f));
            footerDrawable.setColor(mContext.getResources().getColor(R.color.manager_item_list_background));
            recyclerView.setBackground(footerDrawable);

            // In ultra power saving mode the title and edit texts take the power-saving colour,
            // and the window background changes only on tablet devices or models.
            if (Utils.isUtraPowerSavingMode(mContext)) {
                if (mIsTabletDevice || Utils.isTabletModel()) {
                    getWindow().getDecorView().setBackgroundColor(mContext.getResources().getColor(R.color.activity_bg_power_saving));
                }

                selectStickersTextView.setTextColor(mContext.getResources().getColor(R.color.sticker_manager_text_handle_power_saving));
                myStickersTextView.setTextColor(mContext.getResources().getColor(R.color.sticker_manager_text_handle_power_saving));
                ((TextView) mainActionLayout.findViewById(R.id.edit_text_id))
                        .setTextColor(mContext.getResources().getColor(R.color.sticker_manager_text_handle_power_saving));
            }

            // Edit switches to state 1: it clears the adapter's position-changed flag, then
            // refreshes the action bar and every list row for the new state.
            mainActionLayout.findViewById(R.id.edit_text_id).setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mStickerManagerAdapter.setIsPositionUpdate(false);
                    StickerManagerStates.setCurrentState(1);
                    updateActionbarView(mCurrentState);
                    updateListView(mCurrentState);

                }
            });

            // Delete opens the confirmation dialog; nothing is removed until the user confirms it.
            mDeleteStickerLayout.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Utils.insertEventSALog(Constants.SCREEN_STICKER_MANAGER, Constants.FEATURE_STICKER_MANAGER_DELETE, "Delete");
                    showDeleteDialog();
                }
            });

            // At this point isAllSelected still has its default false, because the listener that
            // sets it is attached below, so the "select all" description is used.
            String content = "";
            if (isAllSelected) {

                content = mContext.getString(R.string.selected) + ", " + mContext.getString(R.string.all) + ", "
                        + mContext.getString(R.string.check_box) + ", " + mContext.getString(R.string.double_tab_to_deselect_all);
                ((CheckBox) editActionLayout.findViewById(R.id.checkbox_id)).setContentDescription(content);
            } else {

                content = mContext.getString(R.string.all) + ", " + mContext.getString(R.string.check_box) + ", "
                        + mContext.getString(R.string.double_tab_to_select_all);
                ((CheckBox) editActionLayout.findViewById(R.id.checkbox_id)).setContentDescription(content);
            }
            ((CheckBox) editActionLayout.findViewById(R.id.checkbox_id)).setOnCheckedChangeListener(changeListener);
            // Both return buttons save only when the order changed (see setResultAfterClick), then
            // finish.
            returnLayout.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setResultAfterClick();
                    finish();
                }
            });
            returnEditLayout.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setResultAfterClick();
                    finish();
                }
            });

            // Runs before the list is filled, so the widths read inside updateActionbarParams are
            // usually still zero and the title width is left alone.
            controlActionBarItemsTextSize();

            /**
             * Load stickers data from db
             */
            mStickerManagerDbHelper.loadStickerPackagesData();
            // Built after the load request, so the adapter gets whatever list
            // loadStickerPackagesDataCallback has stored by then; the adapter also receives the
            // edit and delete bar views it updates directly.
            setStickersAdapter();
            /**
             * check whether power save mode is enabled or not
             */

            if (!Utils.isUtraPowerSavingMode(mContext) || !Utils.isSupportDisableData() || Utils.isStickerCenter(mContext)) {
                // Binding is skipped only when ultra power saving is on, disabling data is
                // supported, and isStickerCenter is false. BIND_AUTO_CREATE starts the service if
                // needed; the interface arrives later in onServiceConnected, and a failure is only
                // logged.
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.samsung.android.stickercenter",
                            "com.samsung.android.stickercenter.StickerCenterService"));
                    mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                } catch (Exception e) {
                    Log.d(TAG, " service cannot be bind" + e);
                }
            }

            // Needs the adapter, which now exists, to pick between the check box and the return
            // button in the edit bar.
            setSelectAllCheckBoxVisibility();

            // The handler must exist before any service or DB callback, since mCallback and
            // sendMessage post to it.
            initHandler();
            // Registers the package-change receiver once; onDestroy unregisters it and clears the
            // field.
            if (mLoadStickersReceiver == null) {
                mLoadStickersReceiver = new LoadStickersReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("samsung.stickercenter.intent.PROCESS_COMPLETE");
                registerReceiver(mLoadStickersReceiver, filter);
            }

        }
    }

    /**
     * Writes the order and returns RESULT_OK with sticker_settings_data only when the adapter
     * reports a position change; otherwise returns RESULT_CANCELED and writes nothing.
     * onBackPressed, by contrast, always saves and returns OK.
     */
    private void setResultAfterClick() {
        if (mStickerManagerAdapter != null && mStickerManagerAdapter.isPositionUpdate()) {
            updateDbOnSave();
            Intent intent = new Intent();
            intent.putExtra("sticker_settings_data", mStickerManagerAdapter.isPositionUpdate());
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
    }

    /**
     * Changes the layout params height in place; the next layout pass applies it.
     */
    private void setActionBarParams() {
        if (Utils.isTabletDevice()) {
            mActionBarMainLayout.getLayoutParams().height = com.sec.android.mimage.spe.util.Utils.getPx(mContext,
                    TAB_ACTION_BAR_HEIGHT);
        } else {
            mActionBarMainLayout.getLayoutParams().height = com.sec.android.mimage.spe.util.Utils.getPx(mContext,
                    NORMAL_ACTION_BAR_HEIGHT);
        }
    }

    /**
     * Multi-window mode gets a compact delete bar: 40dp high, 13dp label and a 20dp icon. Full
     * screen gets 60dp, 16dp and 24dp. The icon tint is reapplied each time.
     */
    public void updateDeleteLayoutParams() {
        RelativeLayout.LayoutParams deleteIconParams = (RelativeLayout.LayoutParams) mDeleteActionBarLayout.getLayoutParams();
        ViewGroup.LayoutParams deleteBtnParams = mDeleteBtn.getLayoutParams();
        mDeleteBtn.setColorFilter(getColor(R.color.manager_delete_tint_color));
        TextView mDeleteIcontxt = (TextView) findViewById(R.id.delete_icon_txt);
        if (isInMultiWindowMode()) {
            deleteIconParams.height = com.sec.android.mimage.spe.util.Utils.getPx(mContext, 40f);
            mDeleteIcontxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
            deleteBtnParams.height = com.sec.android.mimage.spe.util.Utils.getPx(mContext, 20f);
            deleteBtnParams.width = com.sec.android.mimage.spe.util.Utils.getPx(mContext, 20f);
        } else {
            deleteIconParams.height = com.sec.android.mimage.spe.util.Utils.getPx(mContext, 60f);
            mDeleteIcontxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            deleteBtnParams.height = com.sec.android.mimage.spe.util.Utils.getPx(mContext, 24f);
            deleteBtnParams.width = com.sec.android.mimage.spe.util.Utils.getPx(mContext, 24f);
        }
        mDeleteActionBarLayout.setLayoutParams(deleteIconParams);
        mDeleteBtn.setLayoutParams(deleteBtnParams);
    }

    /**
     * Swaps the select-all check box for a fresh one with the same id, size, checked state and
     * listener, then adds the "All" text back after it so the order stays box then text.
     * setChecked runs before the listener is attached, so rebuilding does not fire a select-all
     * event.
     */
    private void updateCheckBoxItems() {

        RelativeLayout checkBoxLayout = (RelativeLayout) mActionBarMainLayout.findViewById(R.id.checkbox_layout_id);
        RelativeLayout.LayoutParams checkBoxLayoutParams = (RelativeLayout.LayoutParams) checkBoxLayout.getLayoutParams();
        // Start margin of 16dp converted to pixels.
        checkBoxLayoutParams.setMarginStart(com.sec.android.mimage.spe.util.Utils.getPx(mContext, CHECK_BOX_LAYOUT_MARGIN_START));
        checkBoxLayout.setLayoutParams(checkBoxLayoutParams);

        LinearLayout allCheckBoxParentLayout = (LinearLayout) mActionBarMainLayout.findViewById(R.id.checkbox_parent_layout);
        CheckBox actionbarCheckBox = (CheckBox) allCheckBoxParentLayout.findViewById(R.id.checkbox_id);
        TextView allText = (TextView) allCheckBoxParentLayout.findViewById(R.id.all_text_id);
        if (actionbarCheckBox != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) actionbarCheckBox.getLayoutParams();
            params.width = com.sec.android.mimage.spe.util.Utils.getPx(mContext, CHECK_BOX_LAYOUT_SIZE);
            params.height = com.sec.android.mimage.spe.util.Utils.getPx(mContext, CHECK_BOX_LAYOUT_SIZE);

            boolean isOn = actionbarCheckBox.isChecked();
            int id = R.id.checkbox_id;

            // Both children are removed and added back in order, so the label ends up after the
            // new check box.
            allCheckBoxParentLayout.removeView(actionbarCheckBox);
            allCheckBoxParentLayout.removeView(allText);
            CheckBox checkBox = new CheckBox(this);
            checkBox.setLayoutParams(params);
            checkBox.setChecked(isOn);
            checkBox.setId(id);
            checkBox.setOnCheckedChangeListener(changeListener);
            if (allText != null) {
                allText.setTextAppearance(R.style.stickermanager_actionbar_text_all_style);
            }
            allCheckBoxParentLayout.addView(checkBox);
            allCheckBoxParentLayout.addView(allText);
        }
    }

    /**
     * Applies the framed edit-button background only when the system setting to show button
     * backgrounds is on.
     */
    public void showButtonBackground() {
        if (Utils.isButtonBackgroundShown(mContext)) {
            if (mEditTextBg != null)
                mEditTextBg.setBackground(ContextCompat.getDrawable(this, R.drawable.show_actionbar_background));
        }
    }

    /**
     * Under the huge-font setting the title and edit texts are pinned to fixed dp sizes so they
     * fit the bar; the widths are then recomputed.
     */
    private void controlActionBarItemsTextSize() {
        if (Utils.checkIfHugeFont(mContext)) {
            setMaxTextSize(mainActionLayout, R.id.action_bar_text_id, 20.4f);
            setMaxTextSize(mainActionLayout, R.id.edit_text_id, 18);
            setMaxTextSize(editActionLayout, R.id.action_bar_select_sticker_text_id, 20.4f);
        }
        updateActionbarParams();
    }

    /**
     * Widens the main title to the space left in the bar. For example, a 1080px screen with a
     * 100px up button, 20 and 30px margins, a 150px edit text and a 10px up margin gives 1080 -
     * (100+20+30+150+10+3) = 767. The title is set to 767 only when its measured width is nonzero
     * and smaller. When the edit text has not been measured yet (width 0), nothing changes.
     */
    private void updateActionbarParams() {

        int screenWidth = Utils.getWindowWidth(mContext);
        int navigateupWidth = (int) mContext.getResources().getDimension(R.dimen.navigate_up_width);
        int myStickerLeftMargin = (int) mContext.getResources().getDimension(R.dimen.sticker_manager_mysticker_margin_start);
        int edittextRightMargin = (int) mContext.getResources().getDimension(R.dimen.sticker_manager_edittext_margin_end);
        int navigateUpLeftmargin = (int) mContext.getResources().getDimension(R.dimen.actionbar_return_margin_left);

        LinearLayout.LayoutParams imageViewParams = (LinearLayout.LayoutParams) returnLayout.findViewById(
                R.id.return_layout_img_id).getLayoutParams();
        imageViewParams.width = (int) mContext.getResources().getDimension(R.dimen.navigate_up_icon_width);
        imageViewParams.height = (int) mContext.getResources().getDimension(R.dimen.navigate_up_icon_height);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) returnLayout.findViewById(R.id.return_layout_id)
                .getLayoutParams();
        params1.width = (int) mContext.getResources().getDimension(R.dimen.navigate_up_width);
        params1.height = (int) mContext.getResources().getDimension(R.dimen.navigate_up_height);
        params1.leftMargin = navigateUpLeftmargin;

        LinearLayout.LayoutParams imageViewParams1 = (LinearLayout.LayoutParams) returnEditLayout.findViewById(
                R.id.return_edit_mode_layout_img_id).getLayoutParams();
        imageViewParams1.width = (int) mContext.getResources().getDimension(R.dimen.navigate_up_icon_width);
        imageViewParams1.height = (int) mContext.getResources().getDimension(R.dimen.navigate_up_icon_height);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) returnEditLayout.findViewById(
                R.id.return_layout_edit_mode_id).getLayoutParams();
        params2.width = (int) mContext.getResources().getDimension(R.dimen.navigate_up_width);
        params2.height = (int) mContext.getResources().getDimension(R.dimen.navigate_up_height);
        params2.leftMargin = navigateUpLeftmargin;

        int editTextWidth = mainActionLayout.findViewById(R.id.edit_text_id).getWidth();
        int myStickerTextWidth = mainActionLayout.findViewById(R.id.action_bar_text_id).getWidth();

        if (editTextWidth != 0) {
            int availableWidth = screenWidth
                    - (navigateupWidth + myStickerLeftMargin + edittextRightMargin + editTextWidth + navigateUpLeftmargin + 3);
            if (myStickerTextWidth != 0 && myStickerTextWidth < availableWidth) {
                ((TextView) mainActionLayout.findViewById(R.id.action_bar_text_id)).setWidth(availableWidth);
            }
        }
    }

    /**
     * Sets the text size in dp on a child of the given layout; a missing id is ignored.
     */
    private void setMaxTextSize(RelativeLayout parentLayout, int id, float textSize) {
        TextView textView = (TextView) parentLayout.findViewById(id);
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
    }

    /**
     * Created in initHandler on the main thread, so messages posted from service binder threads
     * run on the UI thread.
     */
    private Handler mHandler;

    private void initHandler() {
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // The code comes from the bundle key "what", not Message.what: 2 arrives from
                // mCallback after a remote delete, and 3 from onDbDeleteSuccess. Any other value
                // does nothing here.
                switch (msg.getData().getInt("what")) {
                case 2:
                    String packageName = msg.getData().getString("package");
                    // Asks the helper to remove the package row; its result comes back through
                    // onDbDeleteSuccess or onDbDeleteFailure.
                    mStickerManagerDbHelper.deleteFromDB(packageName);
                    break;

                case 3:
                    // Marks the order as changed so leaving the screen saves it, removes the
                    // checked rows, then refreshes the list, the action bar and the select-all
                    // controls.
                    mStickerManagerAdapter.setIsPositionUpdate(true);
                    mStickerManagerAdapter.deleteCheckedItems();
                    updateListView(mCurrentState);
                    updateActionbarView(mCurrentState);
                    setSelectAllCheckBoxVisibility();
                    break;
                }

            }
        };

    }

    /**
     * Main layout for state 0, edit layout for state 1; any other state leaves both as they are
     * and shows a toast.
     */
    public void updateActionbarView(StickerManagerStates state) {
        if (StickerManagerStates.getCurrentState() == 0) {
            mainActionLayout.setVisibility(View.VISIBLE);
            editActionLayout.setVisibility(View.GONE);
        } else if (StickerManagerStates.getCurrentState() == 1) {
            mainActionLayout.setVisibility(View.GONE);
            editActionLayout.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getApplicationContext(), "Unknown state", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With no downloadable items, the edit bar hides the select-all box, shows the return button
     * and uses the reorder prompt with no start margin. Otherwise the box is shown, the return
     * button is hidden and the select prompt uses the dimension margin. Nothing changes while the
     * adapter is null.
     */
    private void setSelectAllCheckBoxVisibility() {
        TextView selectStickersText = (TextView) editActionLayout.findViewById(R.id.action_bar_select_sticker_text_id);
        RelativeLayout.LayoutParams selectStickerTextParams = (RelativeLayout.LayoutParams) selectStickersText.getLayoutParams();

        if (mStickerManagerAdapter != null) {
            if (mStickerManagerAdapter.getDownloadableCount() == 0) {
                editActionLayout.findViewById(R.id.checkbox_layout_id).setVisibility(View.GONE);
                editActionLayout.findViewById(R.id.return_layout_edit_mode).setVisibility(View.VISIBLE);
                selectStickerTextParams.setMarginStart(0);
            } else {
                editActionLayout.findViewById(R.id.checkbox_layout_id).setVisibility(View.VISIBLE);
                editActionLayout.findViewById(R.id.return_layout_edit_mode).setVisibility(View.GONE);
                selectStickerTextParams.setMarginStart((int) mContext.getResources().getDimension(
                        R.dimen.sticker_manager_select_sticker_margin_start));
            }

            selectStickersText.setLayoutParams(selectStickerTextParams);
            ((TextView) editActionLayout.findViewById(R.id.action_bar_select_sticker_text_id)).setText(mStickerManagerAdapter
                    .getDownloadableCount() == 0 ? mContext.getString(R.string.reorder_stickers) : mContext
                    .getString(R.string.select_items));
        }

    }

    /**
     * The state is set on the adapter class, not on one instance, before every row is rebound.
     */
    public void updateListView(StickerManagerStates currentState) {

        SMRecyclerListAdapter.setState(currentState);
        mStickerManagerAdapter.notifyDataSetChanged();
    }

    /**
     * More than one selected set uses the plural title with the count formatted in, e.g. 3 gives
     * the three-set text; one or none uses the singular title.
     */
    private void showDeleteDialog() {
        if (mDialogManager != null) {

            if (mStickerManagerAdapter.getDeletedItems().size() > 1) {
                deleteDialogTitle = getString(R.string.delete_pd_stickers_set);
                deleteDialogTitle = String.format(deleteDialogTitle, mStickerManagerAdapter.getDeletedItems().size());
            } else {
                deleteDialogTitle = getString(R.string.delete_1st_sticker_set);
            }

            // The selected count is passed so the dialog can show it; updateUI later updates the
            // same number while the dialog is open.
            mDialogManager.show(mStickerManagerAdapter.getDeletedItems().size(), 11, deleteDialogTitle,
                    getString(R.string.they_removed_from_the_sticker_tray), new DialogManager.DialogListener() {
                        @Override
                        public void onOther(Object results) {
                            mDialogManager.dismiss();
                        }

                        @Override
                        public void onOk() {
                            deleteContentFromStickerCenter();
                            Utils.insertEventSALog(Constants.SCREEN_STICKER_MANAGER, Constants.FEATURE_STICKER_MANAGER_OK, "Delete");
                            mDeleteActionBarLayout.setVisibility(View.GONE);

                        }

                        @Override
                        public void onCancel() {
                            Utils.insertEventSALog(Constants.SCREEN_STICKER_MANAGER, Constants.FEATURE_STICKER_MANAGER_CANCEL,
                                    "Cancel");
                            mDialogManager.dismiss();
                        }
                    });
        }
    }

    /**
     * Called by the adapter when a drag handle is touched; the touch helper then moves the row and
     * the adapter records the new position.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        Utils.insertEventSALog(Constants.SCREEN_STICKER_MANAGER, Constants.FEATURE_STICKER_MANAGER_REORDER, "Reorder");
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Removes the row at its current adapter position through the adapter's dismiss handling.
     */
    @Override
    public void onDelete(RecyclerView.ViewHolder viewHolder) {
        mStickerManagerAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    /**
     * Shuts down the loader pool, unbinds only if bound, drops the handler and helper, and
     * unregisters the receiver. An IllegalArgumentException from an unregistered receiver is
     * logged, and the field is cleared either way.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mResourceDispatcher != null) {
            mResourceDispatcher.shutdown();
        }
        if (mBound) {
            unbindService(mConnection);
        }

        mHandler = null;
        mStickerManagerDbHelper = null;
        if (mLoadStickersReceiver != null) {
            try {
                unregisterReceiver(mLoadStickersReceiver);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "IllegalArgumentException : " + e.toString());
            } finally {
                mLoadStickersReceiver = null;
            }
        }
    }

    /**
     * Back always writes the current order and returns RESULT_OK, with the extra saying whether
     * positions changed.
     */
    @Override
    public void onBackPressed() {
        updateDbOnSave();
        Intent intent = new Intent();
        intent.putExtra("sticker_settings_data", mStickerManagerAdapter.isPositionUpdate());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Writes each row's list position, counted from 1, to re_arranged_order for the row whose
     * initial_order equals the item's initial index. For example, items with initial indexes 5, 2
     * and 7 give rows 5→1, 2→2 and 7→3. An exception is logged and leaves earlier updates in
     * place.
     */
    private void updateDbOnSave() {
        try {
            if (mStickerManagerAdapter != null && mStickerManagerAdapter.getStickerInfoList() != null) {
                for (int i = 0; i < mStickerManagerAdapter.getStickerInfoList().size(); i++) {
                    int id = mStickerManagerAdapter.getStickerInfoList().get(i).getInitIndex();
                    int newIndex = i;
                    String where = "initial_order=?";
                    ContentValues ucv = new ContentValues();
                    ucv.put("re_arranged_order", newIndex + 1);
                    int count = getContentResolver().update(DBColumns.StickerCategoriesTableColumns.CONTENT_URI, ucv, where,
                            new String[] { String.valueOf(id) });
                    Log.d(TAG, "Sticker Activity update Sticker DB" + count);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "save Sticker Activity exception = " + e.toString());
        }

    }

    /**
     * Receives the sticker center's process-complete broadcast for packages added or removed
     * outside this screen and keeps the DB and selection in step.
     */
    private class LoadStickersReceiver extends BroadcastReceiver {
        public LoadStickersReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the TypeC and TypeE package types are handled; other types are ignored.
            if (intent.getAction().contentEquals("samsung.stickercenter.intent.PROCESS_COMPLETE")) {

                int process = intent.getIntExtra("extra_process_no", -1);
                String type = intent.getStringExtra("extra_type");
                String packageName = intent.getStringExtra("extra_package_name");
                String versionName = intent.getStringExtra("extra_version_name");


                if ("TypeC".equals(type) || "TypeE".equals(type)) {
                    // Process 2, or a missing version name, deletes the package row; a process-1
                    // broadcast with no version name therefore deletes first and then inserts.
                    if (process == 2 || versionName == null) {

                        mStickerManagerDbHelper.deleteFromDB(packageName);
                    }
                    if (process == 1) {
                        // The insert result arrives in insertIntoDBCallback, which rebuilds the
                        // adapter with the new package first.
                        mStickerManagerDbHelper.insertIntoDB(packageName, type);
                        // While everything is selected the new package joins the selection: the
                        // count shows the downloadable total, and an open delete dialog is closed
                        // and reopened so its title and count include it.
                        if (isAllSelected && mStickerManagerAdapter != null) {
                            editActionLayout.findViewById(R.id.checkbox_layout_id).setVisibility(View.VISIBLE);
                            editActionLayout.findViewById(R.id.return_layout_edit_mode).setVisibility(View.GONE);
                            ((TextView) editActionLayout.findViewById(R.id.action_bar_select_sticker_text_id)).setText(String
                                    .valueOf(mStickerManagerAdapter.getDownloadableCount()));
                            mStickerManagerAdapter.setAllSelected(true);
                            if (mDialogManager != null && mDialogManager.isShowing()) {
                                mDialogManager.dismiss();
                                showDeleteDialog();
                            }
                        } else {
                            setSelectAllCheckBoxVisibility();
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the remote interface when connected; deleteContentFromStickerCenter checks for null,
     * so deletes before connection or after a disconnect are only logged.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mIRemoteService = IStickerCenter.Stub.asInterface(service);
            // We want to monitor the service for as long as we are
            // connected to it.
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.e(TAG, "Service has unexpectedly disconnected");
            mIRemoteService = null;
            // The binding stays registered and is released in onDestroy.
        }

    };

    /**
     * Null until onServiceConnected and again after an unexpected disconnect.
     */
    private IStickerCenter mIRemoteService;
    /**
     * True for 2000 ms after this screen starts a delete; onDbDeleteSuccess uses it to choose the
     * bulk removal of checked rows (code 3) over updateUI for a single package.
     */
    private boolean deletedFromSameApp;

    /**
     * Sets the flag first, takes the adapter's selected items and sends one remote delete per item
     * with mCallback. A RemoteException stops the loop, and the flag reset is scheduled in
     * finally, even when the service is not connected.
     */
    public void deleteContentFromStickerCenter() {
        deletedFromSameApp = true;
        try {
            mdeletedItems = mStickerManagerAdapter.getDeletedItems();
            if (mIRemoteService == null) {
                Log.d(TAG, "deleteContentFromStickerCenter : service not connected");
                return;
            }
            for (int i = 0; i < mdeletedItems.size(); i++) {
                mIRemoteService.deleteContent(mdeletedItems.get(i).getStickerType(), mdeletedItems.get(i).getPackageName(),
                        mCallback);
            }
        } catch (RemoteException e) {
            Log.d("Find me", "deleteContentFromStickerCenter = " + e);
        } finally {
            // Created on the main thread, so the reset runs on the UI thread after 2 seconds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    deletedFromSameApp = false;
                }
            }, 2000);
        }
    }

    /**
     * Service callback, run on a binder thread: only a delete (process 2) with result 0 is
     * forwarded, as handler code 2 with the package name; every other result is only logged.
     */
    private IStickerCenterCallback.Stub mCallback = new IStickerCenterCallback.Stub() {

        @Override
        public void procedureResult(String packageName, int process, int result) {

            Log.e(TAG, packageName + " " + process + " " + result);
            if (process == 2 && result == 0) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("what", process);
                bundle.putString("package", packageName);
                message.setData(bundle);
                mHandler.sendMessage(message);
            }
        }
    };

    /**
     * Handles a DB delete that did not start here: the adapter updates the row for that package
     * and the list and bars refresh. With nothing left selected the dialog closes and the delete
     * bar hides; otherwise the count is shown and an open dialog gets the new number.
     */
    private void updateUI(String packageName) {
        mStickerManagerAdapter.setIsPositionUpdate(true);
        mStickerManagerAdapter.updateItem(packageName);
        updateListView(mCurrentState);
        updateActionbarView(mCurrentState);
        setSelectAllCheckBoxVisibility();
        if (mStickerManagerAdapter.getSelectedCount() == 0) {

            mDialogManager.dismiss();
            mDeleteActionBarLayout.setVisibility(View.GONE);
        } else {
            ((TextView) editActionLayout.findViewById(R.id.action_bar_select_sticker_text_id)).setText(Integer
                    .toString(mStickerManagerAdapter.getSelectedCount()));
            // When every downloadable item is selected, the select-all box is checked; if it was
            // unchecked, CompoundButton fires changeListener, which selects all and updates the
            // title.
            if (mStickerManagerAdapter.getDownloadableCount() == mStickerManagerAdapter.getSelectedCount()) {
                ((CheckBox) editActionLayout.findViewById(R.id.checkbox_id)).setChecked(true);

                for (int i = 0; i < mStickerManagerAdapter.getStickerInfoList().size(); i++) {
                    if (mStickerManagerAdapter.getStickerInfoList().get(i).isSelected()) {
                        mStickerManagerAdapter.getStickerInfoList().get(i).setIsSelected(true);
                    }
                }
            }

            if (mDialogManager != null && mDialogManager.isShowing()) {
                mDialogManager.updateStickersNumber(mStickerManagerAdapter.getSelectedCount());
                mDialogManager.onLanguageChanged();
            }
        }
    }

    /**
     * Locale changes in language or country re-read every label. The configuration diff decides
     * whether to re-set the adapter and restyle the bars; dialog text is refreshed, and the new
     * configuration is stored before the superclass call.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (mLastConfiguration != null
                && (!newConfig.locale.getLanguage().equals(mLastConfiguration.locale.getLanguage()) || !newConfig.locale
                        .getCountry().equals(mLastConfiguration.locale.getCountry()))) {

            updateTextOnLanguageChange();
        }
        int diffConfig = 0;
        if (mLastConfiguration != null) {
            // Each bit set in diffConfig marks a configuration field that differs from the stored
            // one; with no stored configuration it stays 0 and none of the rebuild branch runs.
            diffConfig = newConfig.diff(mLastConfiguration);
        }

        com.sec.android.mimage.spe.util.Utils.setFullScreen(this);
        updateDeleteLayoutParams();

        // Font scale, orientation, screen size, layout direction, density or UI mode changes
        // rebind the list and rebuild the action bar styles, check box and colours.
        if (Utils.isBitMaskEnabled(diffConfig, ActivityInfo.CONFIG_FONT_SCALE)
                || Utils.isBitMaskEnabled(diffConfig, ActivityInfo.CONFIG_ORIENTATION)
                || Utils.isBitMaskEnabled(diffConfig, ActivityInfo.CONFIG_SCREEN_SIZE)
                || Utils.isBitMaskEnabled(diffConfig, ActivityInfo.CONFIG_LAYOUT_DIRECTION)
                || Utils.isBitMaskEnabled(diffConfig, ActivityInfo.CONFIG_DENSITY)
                || (Utils.isBitMaskEnabled(diffConfig, ActivityInfo.CONFIG_UI_MODE))) {
            if (recyclerView != null && mStickerManagerAdapter != null) {

                if (Utils.isBitMaskEnabled(diffConfig, ActivityInfo.CONFIG_LAYOUT_DIRECTION)) {
                    // After a layout direction change, the adapter is re-set 50 ms later rather
                    // than at once, so the rows are rebuilt after that delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setAdapter(mStickerManagerAdapter);
                        }
                    }, 50);

                } else {
                    recyclerView.setAdapter(mStickerManagerAdapter);
                }
                updateTextOnMultiWindow();
                updateCheckBoxItems();
                controlActionBarItemsTextSize();
                updateBackgroundColorOnNightMode();

            }
        }

        if (mDialogManager != null) {
            mDialogManager.onLanguageChanged();
        }

        if (mLastConfiguration != null) {
            mLastConfiguration.setTo(newConfig);
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Re-reads every themed colour from resources after a UI mode change and clears the loader
     * cache so the rows reload their images. It then sets the light status bar flag only when
     * night mode is off, so status icons stay readable.
     */
    private void updateBackgroundColorOnNightMode() {

        GradientDrawable footerDrawable = new GradientDrawable();
        footerDrawable.setCornerRadius(com.sec.android.mimage.spe.util.Utils.getPx(mContext, 20f));
        footerDrawable.setColor(mContext.getResources().getColor(R.color.manager_item_list_background));
        recyclerView.setBackground(footerDrawable);

        // Looked up again and stored back in the field before recolouring the delete bar.
        mDeleteActionBarLayout = (RelativeLayout) findViewById(R.id.actionbar_delete_layout);
        mDeleteActionBarLayout.setBackgroundColor(getResources().getColor(R.color.manager_background_color));
        deleteImageButton.setColorFilter(getResources().getColor(R.color.manager_delete_tint_color));
        parentLayout.setBackgroundColor(getResources().getColor(R.color.manager_background_color));
        findViewById(R.id.delete_sticker_layout).setBackground(getResources().getDrawable(R.drawable.delete_btn_ripple));
        TextView DeleteTxt = (TextView) findViewById(R.id.delete_icon_txt);
        DeleteTxt.setTextColor(getResources().getColor(R.color.delete_text_color));

        findViewById(R.id.view).setBackgroundColor(getResources().getColor(R.color.manager_background_color));

        mResourceDispatcher.clearCacheLoader();

        uiModeManager = (android.app.UiModeManager) mContext.getSystemService(Context.UI_MODE_SERVICE);
        int flags = getWindow().getDecorView().getSystemUiVisibility();

        getWindow().setStatusBarColor(getResources().getColor(R.color.manager_background_color));
        getWindow().setNavigationBarColor(getResources().getColor(R.color.manager_background_color));

        ImageView mImgBack = (ImageView) findViewById(R.id.return_layout_img_id);
        ImageView mImgBackEdit = (ImageView) findViewById(R.id.return_edit_mode_layout_img_id);
        mImgBack.setImageResource(R.drawable.tw_ic_mtrl);
        mImgBackEdit.setImageResource(R.drawable.tw_ic_mtrl);

        // Only MODE_NIGHT_NO counts as light; any other mode, including automatic, clears the
        // light status bar flag.
        if (uiModeManager.getNightMode() == android.app.UiModeManager.MODE_NIGHT_NO) {
            flags |= android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Reapplies styles after size or mode changes: text appearances, bar height, desktop-dependent
     * shadows and the edit title, which shows the reorder prompt, the select prompt or the
     * selected count, e.g. "2" when two are selected.
     */
    private void updateTextOnMultiWindow() {

        TextView selectStickersTextView = (TextView) mainActionLayout.findViewById(R.id.action_bar_text_id);
        if (selectStickersTextView != null) {
            selectStickersTextView.setTextAppearance(R.style.stickermanager_actionbar_text_mysticker_style);
        }

        TextView editTextView = (TextView) mainActionLayout.findViewById(R.id.edit_text_id);
        if (editTextView != null) {
            editTextView.setTextAppearance(R.style.stickermanager_actionbar_text_edit_text_style);
        }

        TextView allText = (TextView) editActionLayout.findViewById(R.id.checkbox_layout_id).findViewById(R.id.all_text_id);
        if (allText != null) {
            allText.setTextAppearance(R.style.stickermanager_actionbar_text_all_style);
        }
        setActionBarParams();

        TextView selectStickersText = (TextView) editActionLayout.findViewById(R.id.action_bar_select_sticker_text_id);
        TextView selectAllTextView = (TextView) editActionLayout.findViewById(R.id.all_text_id);
        if (selectStickersText != null) {
            selectStickersText.setTextAppearance(R.style.stickermanager_actionbar_text_selectsticker_style);

            if (Utils.isDesktopMode(mContext)) {
                selectStickersText.setShadowLayer(0.0f, 0.0f, 0.0f, getResources().getColor(R.color.manager_item_list_text_color));
                selectAllTextView.setShadowLayer(0.0f, 0.0f, 0.0f, getResources().getColor(R.color.manager_item_list_text_color));
            } else {
                selectStickersText.setShadowLayer(0.3f, 0.0f, 1.0f, getResources().getColor(R.color.manager_item_list_text_color));
                selectAllTextView.setShadowLayer(0.3f, 0.0f, 1.0f, getResources().getColor(R.color.manager_item_list_text_color));
            }
            RelativeLayout.LayoutParams selectStickerTextParams = (RelativeLayout.LayoutParams) selectStickersText.getLayoutParams();

            int selectedCount = mStickerManagerAdapter.getSelectedCount();
            if (mStickerManagerAdapter.getDownloadableCount() == 0) {
                selectStickersText.setText(R.string.reorder_stickers);
                selectStickerTextParams.setMarginStart(0);
            } else {
                selectStickerTextParams.setMarginStart((int) mContext.getResources().getDimension(
                        R.dimen.sticker_manager_select_sticker_margin_start));
                if (selectedCount == 0) {
                    selectStickersText.setText(R.string.select_items);
                } else {
                    selectStickersText.setText(String.valueOf(selectedCount));
                }
            }
            selectStickersText.setLayoutParams(selectStickerTextParams);
        }
    }

    /**
     * Re-sets every action bar and delete label from resources in the new locale and rebinds the
     * rows. The edit title follows the same reorder, select or count rule as
     * updateTextOnMultiWindow, then the title width is recomputed.
     */
    private void updateTextOnLanguageChange() {

        mStickerManagerAdapter.notifyDataSetChanged();

        TextView selectStickersTextView = (TextView) mainActionLayout.findViewById(R.id.action_bar_text_id);
        if (selectStickersTextView != null) {
            selectStickersTextView.setText(R.string.sticker_settings);
        }

        TextView editTextView = (TextView) mainActionLayout.findViewById(R.id.edit_text_id);
        if (editTextView != null) {
            editTextView.setText(R.string.edit);
        }

        TextView allText = (TextView) editActionLayout.findViewById(R.id.checkbox_layout_id).findViewById(R.id.all_text_id);
        if (allText != null) {
            allText.setText(R.string.all);
        }

        TextView selectStickersText = (TextView) editActionLayout.findViewById(R.id.action_bar_select_sticker_text_id);

        TextView mDeleteIcontxt = (TextView) findViewById(R.id.delete_icon_txt);
        if (mDeleteIcontxt != null) {
            mDeleteIcontxt.setText(R.string.delete);
        }

        if (selectStickersText != null) {
            int selectedCount = mStickerManagerAdapter.getSelectedCount();
            if (mStickerManagerAdapter.getDownloadableCount() == 0) {
                selectStickersText.setText(R.string.reorder_stickers);
            } else {
                if (selectedCount == 0) {
                    selectStickersText.setText(R.string.select_items);
                } else {
                    selectStickersText.setText(String.valueOf(selectedCount));
                }
            }
        }
        updateActionbarParams();
    }

    /**
     * The stored configuration is refreshed before super.onResume, so changes made while paused
     * are not diffed later; visible rows are rebound.
     */
    @Override
    protected void onResume() {
        mLastConfiguration.setTo(getResources().getConfiguration());
        super.onResume();
        if (mStickerManagerAdapter != null) {
            mStickerManagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a new adapter over mDownloadableStickerInfo and attaches it with a vertical layout
     * manager. Change animations are turned off so rebinding rows does not cross-fade. The old
     * touch helper is detached before a new one is attached, so drags are never handled twice.
     */
    private void setStickersAdapter() {

        mStickerManagerAdapter = new SMRecyclerListAdapter(mContext, mDownloadableStickerInfo, this, mCurrentState,
                mResourceDispatcher, editActionLayout, mDeleteActionBarLayout);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mStickerManagerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        updateDeleteLayoutParams();
        ItemTouchHelper.Callback callback = new StickerItemTouchHelperCallback(mStickerManagerAdapter);
        if (mItemTouchHelper != null) {
            mItemTouchHelper.attachToRecyclerView(null);
        }
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * A success while deletedFromSameApp is true removes all checked rows through handler code 3;
     * otherwise only the reported package is updated.
     */
    @Override
    public void onDbDeleteSuccess(String returnData) {
        Log.d(TAG, "delete Success");
        if (deletedFromSameApp) {

            sendMessage(3);
        } else {
            updateUI(returnData);
        }
    }

    /**
     * Posts code 4 to the handler on a failed DB delete.
     */
    @Override
    public void onDbDeleteFailure(String returnData) {
        Log.d(TAG, "delete Failure :");
        sendMessage(4);
    }

    /**
     * Puts the inserted package at the top of the adapter's current list and rebuilds the adapter
     * so the new row and the touch helper are both in place.
     */
    @Override
    public void insertIntoDBCallback(DecorationTabInfo returnInfo) {
        if (returnInfo != null && recyclerView != null && mStickerManagerAdapter != null) {
            mDownloadableStickerInfo = mStickerManagerAdapter.getStickerInfoList();
            mDownloadableStickerInfo.add(0, new StickerManagerInfo(returnInfo, false));
            setStickersAdapter();
        }
    }

    /**
     * Only stores the list; the adapter is built from it in setStickersAdapter.
     */
    @Override
    public void loadStickerPackagesDataCallback(ArrayList<StickerManagerInfo> downloadableStickerInfo) {
        mDownloadableStickerInfo = downloadableStickerInfo;
    }

    /**
     * Puts the code under the bundle key "what", which handleMessage reads; mHandler must already
     * be created by initHandler.
     */
    private void sendMessage(int what) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("what", what);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }
}
