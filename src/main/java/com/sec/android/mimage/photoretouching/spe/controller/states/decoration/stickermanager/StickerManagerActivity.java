/*
 * Runs the screen that lists installed sticker packages and lets the user reorder, select and
 * delete them, then hands the outcome back to the caller. onCreate builds the views, reads
 * packages from the sticker content provider in saved order, wraps them in a StickerListAdapter
 * through setupRecyclerView, binds the sticker center service and registers a broadcast receiver
 * and a back callback, all of which onDestroy releases. The adapter holds the shared state: its
 * items, changed flag and deletedPackages survive every adapter rebuild and are packed into the
 * result by onBackPressed. Sizing is spread over updateRecyclerLayout, updateCheckBox,
 * updateLayoutSizes and applyStyles, which onCreate runs and onConfigurationChanged runs again.
 * Service results and deletions reach the UI as PresetHandler messages.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.decoration.stickermanager;

import handlers.PresetHandler;

import threads.ThreadPoolHolder;

import sticker.ResultCallback;
import sticker.StyleableIds;

import loader.AnimationListener;

import stickerlist.BackInvokedListener;
import stickerlist.BackPressedCallback;
import stickerlist.CheckedChangeListener;
import stickerlist.CountClickListener;
import stickerlist.EffectModeAdapter;
import stickerlist.ListClickListener;
import stickerlist.RefreshRunnable;
import stickerlist.SelectionClickListener;
import stickerlist.StickerItem;
import stickerlist.StickerListAdapter;
import stickerlist.StickerServiceConnection;
import stickerlist.StickerTouchCallback;

import listeners.CheckboxClickListener;

import provider.StickerContract;

import ui.ScreenUtils;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.samsung.android.stickercenter.IStickerCenter;

import analytics.AnalyticsLogger;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import feature.FeatureFlags;

import data.ItemTouchListener;

import selection.AssistantSettingsController;

import callbacks.StickerCenterListener;

import util.AccessibilityUtils;
import utils.ActivityUtils;
import utils.CompatUtils;
import util.DensityUtils;
import util.FeatureUtils;
import com.sec.android.mimage.photoretouching.R;

/**
 * Implements StickerCenterListener so the service connection can report through onServiceResult
 * and onServiceError; the fields are public and this activity is handed to the listeners and
 * adapter built in onCreate and setupRecyclerView.
 */
public class StickerManagerActivity extends AppCompatActivity implements StickerCenterListener {
    public StickerListAdapter adapter;
    public RelativeLayout bottomPanel = null;
    public ItemTouchHelper itemTouchHelper = null;
    /**
     * Package list read in onCreate; setupRecyclerView passes it to each new adapter, and
     * addStickerPackage re-points it at the adapter's current list before inserting, so after that
     * call both refer to the same list.
     */
    public ArrayList items = new ArrayList();
    public RecyclerView recyclerView = null;
    public LinearLayout rightLayout = null;
    public LinearLayout leftLayout = null;
    public RelativeLayout headerLayout = null;
    public RelativeLayout selectionBar = null;
    public Dialog dialog = null;
    public TextView titleText = null;
    public TextView subtitleText = null;
    public TextView countText = null;
    public TextView headerText = null;
    public TextView bottomText = null;
    public RelativeLayout footerLayout = null;
    public LinearLayout actionLayout = null;
    public ImageView backImage = null;
    public ImageView iconImage = null;
    /**
     * When true, onStickerDeleted skips its in-place list update and only sends a message with
     * what 3 to the handler.
     */
    public boolean deleteMode = false;
    public LinearLayout bottomBar = null;
    public RelativeLayout checkboxContainer = null;
    public AppCompatCheckBox selectAllCheckBox = null;
    public View containerView = null;
    public AssistantSettingsController selectionHelper = null;
    public EffectModeAdapter receiver = null;
    public AnimationListener executor = null;
    public PresetHandler handler = null;
    public ResultCallback callback = null;
    public IStickerCenter stickerCenterService = null;
    /**
     * Only read here, in onDestroy, to decide whether to unbind; nothing in this class sets it.
     */
    public boolean serviceBound = false;
    public boolean hasPendingUpdate = false;
    /**
     * Baseline configuration: onCreate and onResume reset it, onConfigurationChanged diffs against
     * it and overwrites it last. Being final and initialised here, it is never null, so its null
     * checks always pass.
     */
    public final Configuration lastConfiguration = new Configuration();
    /**
     * One instance shared by the select-all checkbox found in onCreate and every replacement
     * checkbox built by updateCheckBox, so select-all reacts the same after a rebuild.
     */
    public final CheckedChangeListener checkedChangeListener = new CheckedChangeListener(this);
    /**
     * Passed to bindService in onCreate and to unbindService in onDestroy; unbinding needs the
     * same connection object that was bound.
     */
    public final StickerServiceConnection serviceConnection = new StickerServiceConnection(this);
    public final BackInvokedListener backInvokedCallback = new BackInvokedListener(this);
    private BackPressedCallback backPressedCallback = null;
    /**
     * Built in onCreate with this activity as both listener and context; it reads the package rows
     * and saves the row order on back. onDestroy clears it.
     */
    public ItemTouchListener controller = null;

    /**
     * Reapplies everything that depends on the configuration: strings after a locale change,
     * system bar visibility, footer and margins, and for larger changes a full restyle. The diff
     * and the night-mode test both compare against lastConfiguration, so it is overwritten only at
     * the end, just before the super call.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        int diff;
        Configuration configuration2 = this.lastConfiguration;
        // Relabels only when the primary locale's language or country differs; for example en-US
        // to en-GB triggers it, while a change that keeps both leaves the text alone.
        // notifyDataSetChanged makes rows rebind with the new strings.
        if (configuration2 != null && configuration2.getLocales().get(0) != null && configuration.getLocales().get(0) != null && (!configuration.getLocales().get(0).getLanguage().equals(this.lastConfiguration.getLocales().get(0).getLanguage()) || !configuration.getLocales().get(0).getCountry().equals(this.lastConfiguration.getLocales().get(0).getCountry()))) {
            this.adapter.notifyDataSetChanged();
            this.titleText.setText(R.string.sticker_manager_activity_string_065c);
            this.headerText.setText(R.string.sticker_manager_activity_string_030a);
            this.subtitleText.setText(R.string.sticker_manager_activity_string_01c6);
            this.bottomText.setText(R.string.sticker_manager_activity_string_02b1);
            // The count label has three states: nothing selectable, nothing checked, or a plural
            // string filled with the checked count, e.g. 3 checked picks the plural form for 3 and
            // inserts 3.
            int checkedCount = this.adapter.getCheckedCount();
            int selectableCount = this.adapter.getSelectableCount();
            if (selectableCount == 0) {
                this.countText.setText(R.string.sticker_manager_activity_string_053d);
            } else if (checkedCount == 0) {
                this.countText.setText(R.string.sticker_manager_activity_string_056a);
            } else {
                this.countText.setText(String.format(getApplication().getResources().getQuantityString(R.plurals.sticker_manager_activity_plurals_0002, checkedCount), Integer.valueOf(checkedCount)));
            }
            // Recomputes button sizes and the title width against the relabelled header.
            updateLayoutSizes();
        }
        // diff holds a bit for each configuration field that differs from the stored one; it must
        // be taken before lastConfiguration is overwritten below.
        if (this.lastConfiguration != null) {
            diff = configuration.diff(this.lastConfiguration);
        } else {
            diff = 0;
        }
        // Same rule as onCreate: bars are hidden on non-foldables, and on foldables only when
        // isMainDisplay is set and isCoverDisplay reports true; otherwise they are shown.
        if (FeatureFlags.isFoldable()) {
            if (!FeatureFlags.isMainDisplay) {
                AccessibilityUtils.showSystemBars(getWindow());
            } else if (DensityUtils.isCoverDisplay(this)) {
                AccessibilityUtils.hideSystemBars(getWindow());
            } else {
                AccessibilityUtils.showSystemBars(getWindow());
            }
        } else {
            AccessibilityUtils.hideSystemBars(getWindow());
        }
        // Posted rather than run inline, so the refresh happens after this callback returns; the
        // handler is null before onCreate creates it and after onDestroy.
        PresetHandler presetHandler = this.handler;
        if (presetHandler != null) {
            presetHandler.post(new RefreshRunnable(this, 0));
        }
        RelativeLayout relativeLayout = this.bottomPanel;
        if (relativeLayout != null && this.backImage != null && this.bottomText != null) {
            ScreenUtils.updateFooter(this, relativeLayout, this.backImage, this.bottomText);
        }
        ScreenUtils.updateListMargin(this.recyclerView, this);
        ScreenUtils.updateBackground(this);
        // Resets the subtitle's top margin from a dimension resource while keeping its start, end
        // and bottom margins, since the resource can differ per configuration.
        View view = this.subtitleText;
        if (view != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.dimension_pixel_size_0272);
            layoutParams.setMargins(layoutParams.getMarginStart(), dimensionPixelSize, layoutParams.getMarginEnd(), layoutParams.bottomMargin);
            this.subtitleText.setLayoutParams(layoutParams);
        }
        // Rebuild the layout when size, density, orientation or theme related settings changed
        if ((DensityUtils.hasFlag(diff, 1073741824) || DensityUtils.hasFlag(diff, 128) || DensityUtils.hasFlag(diff, 1024) || DensityUtils.hasFlag(diff, 8192) || DensityUtils.hasFlag(diff, 4096) || DensityUtils.hasFlag(diff, 512)) && this.recyclerView != null && this.adapter != null && this.subtitleText != null) {
            // Reached when diff carries any of the Configuration bits for font scale, orientation,
            // screen size, layout direction, density or UI mode, and the list, adapter and
            // subtitle exist. Text appearances, shadows and colours are reapplied because
            // resources may resolve to different values after such a change.
            updateRecyclerLayout();
            this.titleText.setTextAppearance(R.style.sticker_manager_activity_style_067e);
            this.headerText.setTextAppearance(R.style.sticker_manager_activity_style_067d);
            this.subtitleText.setTextAppearance(R.style.sticker_manager_activity_style_067c);
            // Container height is 56 dp on tablets and 60 dp otherwise, converted with
            // DensityUtils.dpToPx and rounded, matching onCreate.
            this.containerView.getLayoutParams().height = Math.round(DensityUtils.dpToPx(this, FeatureFlags.isTablet() ? 56.0f : 60.0f));
            this.countText.setTextAppearance(R.style.sticker_manager_activity_style_067f);
            this.countText.setShadowLayer(0.0f, 0.0f, 0.0f, getResources().getColor(R.color.sticker_manager_activity_color_0376));
            this.subtitleText.setShadowLayer(0.0f, 0.0f, 0.0f, getResources().getColor(R.color.sticker_manager_activity_color_0376));
            // Same margin rule as updateSelectionLabel: no start margin when nothing is
            // selectable, otherwise a dimension margin beside the visible select-all checkbox.
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.countText.getLayoutParams();
            int checkedCount2 = this.adapter.getCheckedCount();
            int selectableCount2 = this.adapter.getSelectableCount();
            if (selectableCount2 == 0) {
                this.countText.setText(R.string.sticker_manager_activity_string_053d);
                layoutParams2.setMarginStart(0);
            } else {
                layoutParams2.setMarginStart(getResources().getDimensionPixelSize(R.dimen.sticker_manager_activity_dimen_0f3e));
                if (checkedCount2 == 0) {
                    this.countText.setText(R.string.sticker_manager_activity_string_056a);
                } else {
                    this.countText.setText(String.format(getApplication().getResources().getQuantityString(R.plurals.sticker_manager_activity_plurals_0002, checkedCount2), Integer.valueOf(checkedCount2)));
                }
            }
            this.countText.setLayoutParams(layoutParams2);
            // updateCheckBox swaps in a fresh checkbox view, then applyStyles reruns text sizing
            // and updateLayoutSizes.
            updateCheckBox();
            applyStyles();
            // A new rounded, stroked background is built so the list takes colours from the
            // current resources; here the radius is 20 dp, while onCreate reads it from a
            // dimension resource.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(Math.round(DensityUtils.dpToPx(this, 20.0f)));
            gradientDrawable.setColor(getColor(R.color.sticker_manager_activity_color_0372));
            gradientDrawable.setStroke(1, getResources().getColor(R.color.sticker_manager_activity_color_0374));
            this.recyclerView.setBackground(gradientDrawable);
            // bottomPanel is looked up again by the same id before it is recoloured.
            this.bottomPanel = (RelativeLayout) findViewById(R.id.bottom_panel_0084);
            this.bottomPanel.setBackgroundColor(getResources().getColor(R.color.sticker_manager_activity_color_036f));
            this.iconImage.setColorFilter(getResources().getColor(R.color.sticker_manager_activity_color_0370));
            this.footerLayout.setBackgroundColor(getResources().getColor(R.color.sticker_manager_activity_color_036f));
            findViewById(R.id.sticker_manager_activity_id_0239).setBackground(getResources().getDrawable(R.drawable.sticker_manager_activity_drawable_0ad5));
            ((TextView) findViewById(R.id.sticker_manager_activity_id_0237)).setTextColor(getResources().getColor(R.color.sticker_manager_activity_color_0100));
            findViewById(R.id.sticker_manager_activity_id_08fe).setBackgroundColor(getResources().getColor(R.color.sticker_manager_activity_color_036f));
            ((ThreadPoolHolder) this.executor.pool).clear();
            ScreenUtils.updateBackground(this);
            getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.sticker_manager_activity_color_036f));
            TextView textView = this.bottomText;
            LinearLayout linearLayout = this.bottomBar;
            // Under a high-contrast theme the bottom bar and its text get separate colours;
            // otherwise the current ones are kept.
            if (FeatureUtils.isHighContrastTheme(this)) {
                linearLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.sticker_manager_activity_drawable_0ad7));
                textView.setTextColor(getResources().getColor(R.color.sticker_manager_activity_color_036f));
            }
        }
        // selectionHelper is created in onCreate, so after a normal start it is refreshed on every
        // configuration change.
        AssistantSettingsController settingsController = this.selectionHelper;
        if (settingsController != null) {
            settingsController.refresh();
        }
        // A night-mode flip rebinds all rows even when none of the bits tested above changed.
        if (this.adapter != null && this.lastConfiguration != null && configuration.isNightModeActive() != this.lastConfiguration.isNightModeActive()) {
            this.adapter.notifyDataSetChanged();
        }
        // Stored last so the next call diffs against this configuration.
        if (this.lastConfiguration != null) {
            this.lastConfiguration.setTo(configuration);
        }
        super.onConfigurationChanged(configuration);
    }

    /**
     * Saves the current row order first, then returns RESULT_OK (-1) with whether anything changed
     * and the names of deleted packages, both read from the adapter, which setupRecyclerView
     * carries across rebuilds.
     */
    @Override
    public final void onBackPressed() {
        this.controller.saveStickerOrder(this.adapter);
        Intent intent = new Intent();
        intent.putExtra("sticker_settings_data", this.adapter.changed);
        intent.putStringArrayListExtra("sticker_delete_data", this.adapter.deletedPackages);
        setResult(-1, intent);
        finish();
    }

    /**
     * Builds the screen in a fixed order: window features before setContentView, view lookups
     * before any styling or sizing, and the package data before setupRecyclerView creates the
     * adapter.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A recreated instance only reports back to the caller and closes
        if (bundle != null) {
            // A non-null bundle means the activity is being recreated; instead of rebuilding, it
            // returns RESULT_OK with changeFontStyle set and finishes, so no field below is
            // initialised for that instance.
            Intent intent = new Intent();
            intent.putExtra("changeFontStyle", true);
            setResult(-1, intent);
            finish();
            return;
        }
        // ItemTouchListener gets this activity as listener and context before use; the package
        // query below reaches the content resolver through that context.
        ItemTouchListener itemTouchListener = new ItemTouchListener(6, false);
        itemTouchListener.listener = this;
        itemTouchListener.context = this;
        this.controller = itemTouchListener;
        // Window features must be requested before setContentView, which is why these two calls
        // come first.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getWindow().requestFeature(8);
        setContentView(R.layout.sticker_manager_activity_layout_0194);
        if (FeatureFlags.isFoldable()) {
            if (!FeatureFlags.isMainDisplay) {
                AccessibilityUtils.showSystemBars(getWindow());
            } else if (DensityUtils.isCoverDisplay(this)) {
                AccessibilityUtils.hideSystemBars(getWindow());
            } else {
                AccessibilityUtils.showSystemBars(getWindow());
            }
        } else {
            AccessibilityUtils.hideSystemBars(getWindow());
        }
        this.selectionHelper = new AssistantSettingsController(this);
        Configuration configuration = getResources().getConfiguration();
        // Seeds lastConfiguration so the first onConfigurationChanged has a baseline to diff
        // against.
        this.lastConfiguration.setTo(configuration);
        // Four-thread pool wrapped in AnimationListener; it is passed to every adapter and shut
        // down in onDestroy.
        this.executor = new AnimationListener(Executors.newFixedThreadPool(4));
        boolean isWide = FeatureFlags.isTablet();
        this.dialog = CompatUtils.createProgressDialog(this, this.dialog);
        this.headerLayout = (RelativeLayout) findViewById(R.id.header_layout_0056);
        this.selectionBar = (RelativeLayout) findViewById(R.id.selection_bar_0053);
        this.leftLayout = (LinearLayout) findViewById(R.id.left_layout_05ef);
        this.rightLayout = (LinearLayout) findViewById(R.id.right_layout_05f0);
        this.actionLayout = (LinearLayout) findViewById(R.id.action_layout_029a);
        this.headerText = (TextView) this.headerLayout.findViewById(R.id.header_text_0299);
        this.containerView = findViewById(R.id.container_view_0055);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view_05d1);
        this.bottomPanel = (RelativeLayout) findViewById(R.id.bottom_panel_0084);
        this.backImage = (ImageView) findViewById(R.id.back_image_0236);
        this.footerLayout = (RelativeLayout) findViewById(R.id.footer_layout_04f9);
        this.iconImage = (ImageView) findViewById(R.id.back_image_0236);
        this.checkboxContainer = (RelativeLayout) this.selectionBar.findViewById(R.id.checkbox_container_01a8);
        this.selectAllCheckBox = (AppCompatCheckBox) this.checkboxContainer.findViewById(R.id.select_all_check_box_01a7);
        this.bottomText = (TextView) findViewById(R.id.sticker_manager_activity_id_0237);
        this.titleText = (TextView) this.headerLayout.findViewById(R.id.title_text_0069);
        this.subtitleText = (TextView) this.selectionBar.findViewById(R.id.subtitle_text_0101);
        this.countText = (TextView) this.selectionBar.findViewById(R.id.count_text_0066);
        CompatUtils.applyTheme(this);
        // Reads the system setting display_night_theme with default 0; only the value 1 selects
        // the alternate rightLayout background. updateLayoutSizes repeats the same choice.
        if (Settings.System.getInt(getContentResolver(), "display_night_theme", 0) == 1) {
            this.rightLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.sticker_manager_activity_drawable_0d42));
        } else {
            this.rightLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.sticker_manager_activity_drawable_0d41));
        }
        this.bottomBar = (LinearLayout) findViewById(R.id.bottom_bar_0238);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.sticker_manager_activity_id_0239);
        linearLayout.setBackground(getDrawable(R.drawable.sticker_manager_activity_drawable_0ad5));
        // With TalkBack on, the description is built by CompatUtils.getButtonDescription around
        // the label; otherwise the plain label is used.
        linearLayout.setContentDescription(AccessibilityUtils.isTalkBackEnabled(this) ? CompatUtils.getButtonDescription(this, getString(R.string.sticker_manager_activity_string_02b1)) : getString(R.string.sticker_manager_activity_string_02b1));
        this.containerView.getLayoutParams().height = Math.round(DensityUtils.dpToPx(this, FeatureFlags.isTablet() ? 56.0f : 60.0f));
        ScreenUtils.updateListMargin(this.recyclerView, this);
        CompatUtils.applyButtonBackground(this, this.leftLayout);
        CompatUtils.applyButtonBackground(this, this.rightLayout);
        ScreenUtils.updateHeader(this.headerLayout, this.selectionBar, this);
        LinearLayout linearLayout2 = this.actionLayout;
        TextView textView = this.bottomText;
        LinearLayout linearLayout3 = this.bottomBar;
        // The high-contrast case here also restyles actionLayout, which onConfigurationChanged
        // leaves alone.
        if (FeatureUtils.isHighContrastTheme(this)) {
            linearLayout2.setBackground(ContextCompat.getDrawable(this, R.drawable.sticker_manager_activity_drawable_0fcf));
            linearLayout3.setBackground(ContextCompat.getDrawable(this, R.drawable.sticker_manager_activity_drawable_0ad7));
            textView.setTextColor(getResources().getColor(R.color.sticker_manager_activity_color_036f));
        }
        AnalyticsLogger.init(getApplication());
        this.countText.setTextAppearance(R.style.sticker_manager_activity_style_067f);
        this.countText.setShadowLayer(0.0f, 0.0f, 0.0f, getResources().getColor(R.color.sticker_manager_activity_color_0376));
        this.subtitleText.setShadowLayer(0.0f, 0.0f, 0.0f, getResources().getColor(R.color.sticker_manager_activity_color_0376));
        getDrawable(R.drawable.sticker_manager_activity_drawable_0e39).setAutoMirrored(true);
        // Sizes the list for the current width before the layout rule below is added to the same
        // params.
        updateRecyclerLayout();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.recyclerView.getLayoutParams();
        // Rule 3 is RelativeLayout.BELOW, so the list is placed under the view with that id.
        layoutParams.addRule(3, R.id.sticker_manager_activity_id_08fe);
        this.recyclerView.setLayoutParams(layoutParams);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius((float) getResources().getDimensionPixelSize(R.dimen.sticker_manager_activity_dimen_0f39));
        gradientDrawable.setColor(getColor(R.color.sticker_manager_activity_color_0372));
        gradientDrawable.setStroke(1, getResources().getColor(R.color.sticker_manager_activity_color_0374));
        this.recyclerView.setBackground(gradientDrawable);
        // In DeX mode the title, count and header texts take one colour, and on tablets or large
        // devices the window background changes too.
        if (FeatureFlags.isDexMode(this)) {
            if (isWide || DensityUtils.isLargeDevice()) {
                getWindow().getDecorView().setBackgroundColor(getColor(R.color.sticker_manager_activity_color_0022));
            }
            this.titleText.setTextColor(getColor(R.color.sticker_manager_activity_color_06fe));
            this.countText.setTextColor(getColor(R.color.sticker_manager_activity_color_06fe));
            ((TextView) this.headerLayout.findViewById(R.id.header_text_0299)).setTextColor(getColor(R.color.sticker_manager_activity_color_06fe));
        }
        this.headerLayout.findViewById(R.id.header_text_0299).setOnClickListener(new CountClickListener(this));
        linearLayout.setOnClickListener(new SelectionClickListener(this));
        // The select-all box uses the shared checkedChangeListener, while taps on its container go
        // to CheckboxClickListener.
        this.selectAllCheckBox.setOnCheckedChangeListener(this.checkedChangeListener);
        this.checkboxContainer.setOnClickListener(new CheckboxClickListener(this, 1));
        this.leftLayout.setOnClickListener(new ListClickListener(this));
        this.rightLayout.setOnClickListener(new ListClickListener(this));
        // applyStyles needs the header, selection bar and side layouts found above.
        applyStyles();
        // Load the installed sticker packages in their saved order
        ArrayList list = new ArrayList();
        // Selects rows whose initial_order is not 0, sorted by re_arranged_order ascending;
        // try-with-resources closes the cursor on every path.
        try (Cursor cursor = ((StickerManagerActivity) this.controller.context).getContentResolver().query(StickerContract.CONTENT_URI,
                new String[]{"initial_order", "package_name", "package_title", "artist_name",
                        "package_thumb_res_off", "package_thumb_res_on", "category_id", "is_download",
                        "re_arranged_order", "is_visible", "sticker_type", "version"}, "initial_order != ?",
                new String[]{String.valueOf(0)}, "re_arranged_order ASC", null)) {
            // A null or empty cursor leaves list empty; moveToFirst places the cursor on the first
            // row before readStickerPackages reads from it.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                list = this.controller.readStickerPackages(cursor);
            }
        } catch (Exception e) {
            // Any failure is only logged, and the screen opens with an empty list.
            Log.d("SPE_StickerManagerDbHelper", "Exception in loadStickerPackagesData SMA = ");
        }
        this.items = list;
        // On a fresh instance adapter is still null here, so setupRecyclerView below is what hands
        // the list to a new adapter.
        if (this.adapter != null) {
            this.adapter.items = list;
            this.adapter.notifyDataSetChanged();
        }
        setupRecyclerView();
        // Binds to the sticker center service unless the device is in DeX mode with sticker center
        // installed but not enabled; a bind failure is only logged.
        if (!FeatureFlags.isDexMode(this) || !ActivityUtils.isStickerCenterInstalled() || FeatureUtils.isStickerCenterEnabled(this)) {
            try {
                Intent intent2 = new Intent();
                intent2.setComponent(new ComponentName("com.samsung.android.stickercenter", "com.samsung.android.stickercenter.StickerCenterService"));
                bindService(intent2, this.serviceConnection, 1);
            } catch (Exception e) {
                Log.d("SPE_StickerManagerActivity", " service cannot be bind");
            }
        }
        updateSelectionLabel();
        // Created only after the bind call and setupRecyclerView; the sendMessage calls in
        // onServiceResult and onStickerDeleted need it to be non-null.
        this.handler = new PresetHandler(this, Looper.getMainLooper(), 3);
        // Registers once for the sticker center PROCESS_COMPLETE action; onDestroy unregisters it
        // and clears the field.
        if (this.receiver == null) {
            this.receiver = new EffectModeAdapter();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("samsung.stickercenter.intent.PROCESS_COMPLETE");
            registerReceiver(this.receiver, intentFilter, 2);
        }
        updateCheckBox();
        // Kept in a field so onDestroy can unregister the same instance.
        this.backPressedCallback = new BackPressedCallback(this, 0);
        getOnBackInvokedDispatcher().registerOnBackInvokedCallback(-2, this.backPressedCallback);
    }

    /**
     * Releases what onCreate acquired: back callback, thread pool, service binding and receiver.
     * Each step checks first, so it also runs on an instance that finished early in onCreate.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.backPressedCallback != null) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(this.backPressedCallback);
            this.backPressedCallback = null;
        }
        if (this.executor != null) {
            this.executor.shutdown();
        }
        if (this.serviceBound) {
            unbindService(this.serviceConnection);
        }
        this.handler = null;
        this.controller = null;
        // An IllegalArgumentException from unregistering is logged, and the finally block clears
        // receiver either way.
        if (this.receiver != null) {
            try {
                unregisterReceiver(this.receiver);
            } catch (IllegalArgumentException e) {
                Log.e("SPE_StickerManagerActivity", "IllegalArgumentException : ");
            } finally {
                this.receiver = null;
            }
        }
    }

    /**
     * Refreshes lastConfiguration so the next onConfigurationChanged compares against the
     * configuration current at resume, then rebinds all rows.
     */
    @Override
    public final void onResume() {
        Configuration configuration = getResources().getConfiguration();
        this.lastConfiguration.setTo(configuration);
        super.onResume();
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Under a large font scale, sets three header texts to dip sizes, which do not grow with the
     * font scale as sp would, then recomputes layout sizes and sets status and navigation bar
     * colours and styles.
     */
    public final void applyStyles() {
        if (ActivityUtils.isLargeFontScale(this)) {
            TextView textView = (TextView) this.headerLayout.findViewById(R.id.title_text_0069);
            if (textView != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.4f);
            }
            TextView textView2 = (TextView) this.headerLayout.findViewById(R.id.header_text_0299);
            if (textView2 != null) {
                textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
            }
            TextView textView3 = (TextView) this.selectionBar.findViewById(R.id.count_text_0066);
            if (textView3 != null) {
                textView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.4f);
            }
        }
        updateLayoutSizes();
        getWindow().setStatusBarColor(getResources().getColor(R.color.sticker_manager_activity_color_036f));
        getWindow().setNavigationBarColor(getResources().getColor(R.color.sticker_manager_activity_color_036f));
        FeatureFlags.applyStatusBarStyle(this);
        FeatureFlags.applyNavigationBarStyle(this);
    }

    /**
     * Result 1 sends a message whose data bundle, not Message.what, holds what 2 and the
     * my_stickers package name; other results skip it. The callback, when set, completes for every
     * result.
     */
    @Override
    public final void onServiceResult(int result) {
        if (result == 1) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("what", 2);
            bundle.putString("package", "com.sec.android.mimage.photoretouching.my_stickers");
            message.setData(bundle);
            this.handler.sendMessage(message);
        }
        if (this.callback != null) {
            this.callback.onComplete();
        }
    }

    /**
     * Prepends a package built from styleableIds to the adapter's current list and rebuilds the
     * adapter; does nothing when the argument, list view or adapter is missing.
     */
    public final void addStickerPackage(StyleableIds styleableIds) {
        if (styleableIds != null && this.recyclerView != null && this.adapter != null) {
            this.items = this.adapter.items;
            // For a TypeE package the first TypeDummyAvatarCreator row is removed before
            // inserting; the loop breaks, so only that first match goes.
            if (styleableIds.type.equalsIgnoreCase("TypeE")) {
                for (int i = 0; i < this.items.size(); i++) {
                    if (((StickerItem) this.items.get(i)).type.equalsIgnoreCase("TypeDummyAvatarCreator")) {
                        this.items.remove(i);
                        break;
                    }
                }
            }
            // Index 0 puts the new package at the top; setupRecyclerView then wraps the same list
            // in a new adapter, keeping changed and deletedPackages.
            this.items.add(0, new StickerItem(styleableIds));
            setupRecyclerView();
        }
    }

    /**
     * Service errors only complete the callback; no message is sent.
     */
    @Override
    public final void onServiceError() {
        if (this.callback != null) {
            this.callback.onComplete();
        }
    }

    /**
     * Outside delete mode, removes every row of the deleted package, marks the adapter changed and
     * syncs header, count label, select-all box and selection helper; in delete mode it only sends
     * a message with what 3 to the handler.
     */
    public final void onStickerDeleted(String str) {
        Log.d("SPE_StickerManagerActivity", "delete Success");
        if (!this.deleteMode) {
            this.adapter.changed = true;
            ArrayList arrayList = new ArrayList();
            int index = 0;
            // Builds a filtered copy instead of removing in place, e.g. rows [a, b, a] with str a
            // leave [b].
            for (int i = 0; i < this.adapter.items.size(); i++) {
                if (!((StickerItem) this.adapter.items.get(i)).packageName.equals(str)) {
                    arrayList.add((StickerItem) this.adapter.items.get(i));
                }
            }
            this.adapter.items = arrayList;
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
            // Header and label are refreshed after the list shrinks, since the selectable count
            // may have dropped to 0.
            ScreenUtils.updateHeader(this.headerLayout, this.selectionBar, this);
            updateSelectionLabel();
            // While checked rows remain, the label shows the plural count, and select-all is
            // ticked when every selectable row is checked, e.g. 2 of 2.
            if (this.adapter.getCheckedCount() != 0) {
                ((TextView) this.selectionBar.findViewById(R.id.count_text_0066)).setText(String.format(getApplication().getResources().getQuantityString(R.plurals.sticker_manager_activity_plurals_0002, this.adapter.getCheckedCount()), Integer.valueOf(this.adapter.getCheckedCount())));
                if (this.adapter.getSelectableCount() == this.adapter.getCheckedCount()) {
                    ((CheckBox) this.selectionBar.findViewById(R.id.select_all_check_box_01a7)).setChecked(true);
                    while (index < this.adapter.items.size()) {
                        if (((StickerItem) this.adapter.items.get(index)).checked) {
                            ((StickerItem) this.adapter.items.get(index)).checked = true;
                        }
                        index++;
                    }
                }
                // If shown, the selection helper gets the new checked count and redraws.
                if (this.selectionHelper != null && this.selectionHelper.isShowing()) {
                    this.selectionHelper.count = this.adapter.getCheckedCount();
                    this.selectionHelper.refresh();
                    return;
                }
                return;
            }
            // No checked rows remain, so the selection helper is dismissed and the bottom panel
            // hidden.
            this.selectionHelper.dismiss();
            this.bottomPanel.setVisibility(View.GONE);
        } else {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("what", 3);
            message.setData(bundle);
            this.handler.sendMessage(message);
        }
    }

    /**
     * Positions the select-all container with the same width buckets as updateRecyclerLayout, then
     * swaps the select-all checkbox for a new AppCompatCheckBox with the same id, size, state and
     * listener.
     */
    public final void updateCheckBox() {
        View findViewById = (RelativeLayout) this.containerView.findViewById(R.id.checkbox_container_01a8);
        ViewGroup.MarginLayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById.getLayoutParams();
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int screenWidthDp = getResources().getConfiguration().screenWidthDp;
        int margin;
        // Buckets by screenWidthDp: 0 to 588, 589 to 959, and 960 up; a negative value falls
        // through to margin 0.
        if ((479 >= screenWidthDp && screenWidthDp >= 0) || (588 >= screenWidthDp && screenWidthDp >= 480)) {
            int s = FeatureFlags.getScreenWidth(this);
            Uri uri = ActivityUtils.STICKER_URI;
            // Below 589 dp a margin is added only for tablet multi-window or popup, or any
            // foldable: half of what is left after 90 percent of widthPixels, e.g. 1000 and 800
            // give (1000 - 720) / 2 = 140.
            if ((isInMultiWindowMode() && FeatureFlags.isTablet()) || (DensityUtils.isPopupWindow(this) && FeatureFlags.isTablet()) || FeatureFlags.isFoldable()) {
                margin = (s - ((widthPixels * 90) / 100)) / 2;
            } else {
                margin = 0;
            }
        } else if (959 >= screenWidthDp && screenWidthDp >= 589) {
            // 589 to 959 dp: half of 14 percent of the screen width, e.g. 1400 gives 98, the same
            // start margin updateRecyclerLayout gives the list.
            margin = (int) ((FeatureFlags.getScreenWidth(this) * 0.14d) / 2.0d);
        } else if ((1919 >= screenWidthDp && screenWidthDp >= 960) || screenWidthDp >= 1920) {
            // 960 dp and up: centres a fixed dimension width, except in multi-window with a screen
            // width under 2000, where the 90 percent rule applies.
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.dimension_pixel_size_0f3f);
            Uri uri = ActivityUtils.STICKER_URI;
            margin = isInMultiWindowMode() && FeatureFlags.getScreenWidth(this) < 2000
                    ? (FeatureFlags.getScreenWidth(this) - ((widthPixels * 90) / 100)) / 2
                    : (FeatureFlags.getScreenWidth(this) - dimensionPixelSize) / 2;
        } else {
            margin = 0;
        }
        // The final start margin is a base dimension plus the bucket margin.
        layoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.sticker_manager_activity_dimen_0f71) + margin);
        findViewById.setLayoutParams(layoutParams);
        LinearLayout linearLayout = (LinearLayout) this.containerView.findViewById(R.id.linear_layout_01aa);
        CheckBox checkBox = (CheckBox) linearLayout.findViewById(R.id.select_all_check_box_01a7);
        TextView textView = (TextView) linearLayout.findViewById(R.id.subtitle_text_0101);
        if (checkBox != null) {
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) checkBox.getLayoutParams();
            layoutParams2.width = Math.round(DensityUtils.dpToPx(this, 32.0f));
            layoutParams2.height = Math.round(DensityUtils.dpToPx(this, 32.0f));
            // The checked state is read before removal so the new box can restore it.
            boolean isChecked = checkBox.isChecked();
            linearLayout.removeView(checkBox);
            linearLayout.removeView(textView);
            // Both old views are removed and re-added at the end of the row, checkbox then text,
            // so the text stays after the checkbox.
            AppCompatCheckBox appCompatCheckBox = new AppCompatCheckBox(this);
            appCompatCheckBox.setLayoutParams(layoutParams2);
            // setChecked runs before the listener is attached, so restoring the state does not
            // fire checkedChangeListener.
            appCompatCheckBox.setChecked(isChecked);
            appCompatCheckBox.setId(R.id.select_all_check_box_01a7);
            appCompatCheckBox.setOnCheckedChangeListener(this.checkedChangeListener);
            if (textView != null) {
                textView.setTextAppearance(R.style.sticker_manager_activity_style_067c);
            }
            linearLayout.addView(appCompatCheckBox);
            linearLayout.addView(textView);
        }
    }

    /**
     * Applies dimension resources to the side layouts and their child views, widens the title into
     * spare header space, and resets rightLayout's tooltip, description and background plus the
     * two arrow images.
     */
    public final void updateLayoutSizes() {
        int screenWidth = FeatureFlags.getScreenWidth(this);
        int actionItemSize = (int) getResources().getDimension(R.dimen.action_item_size_09f0);
        int rightMargin = (int) getResources().getDimension(R.dimen.right_margin_0f3c);
        int countMargin = (int) getResources().getDimension(R.dimen.count_margin_0f3a);
        int textMargin = (int) getResources().getDimension(R.dimen.text_margin_0050);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.rightLayout.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = (int) getResources().getDimension(R.dimen.width_09e6);
        layoutParams.topMargin = 0;
        layoutParams.setMarginStart((int) getResources().getDimension(R.dimen.sticker_manager_activity_dimen_09ee));
        this.rightLayout.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.actionLayout.getLayoutParams();
        layoutParams2.height = (int) getResources().getDimension(R.dimen.width_09e6);
        layoutParams2.width = (int) getResources().getDimension(R.dimen.width_09e6);
        this.actionLayout.setLayoutParams(layoutParams2);
        // layoutParams3 to layoutParams5 are edited in place without a setLayoutParams call,
        // unlike layoutParams6.
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) this.leftLayout.findViewById(R.id.layout_params3_05f3).getLayoutParams();
        layoutParams3.width = (int) getResources().getDimension(R.dimen.width_09ed);
        layoutParams3.height = (int) getResources().getDimension(R.dimen.height_09e9);
        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) this.leftLayout.findViewById(R.id.layout_params4_05f2).getLayoutParams();
        layoutParams4.width = (int) getResources().getDimension(R.dimen.width_09e6);
        layoutParams4.height = (int) getResources().getDimension(R.dimen.width_09e6);
        layoutParams4.leftMargin = textMargin;
        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) this.rightLayout.findViewById(R.id.layout_params5_05ee).getLayoutParams();
        layoutParams5.width = (int) getResources().getDimension(R.dimen.width_09ed);
        layoutParams5.height = (int) getResources().getDimension(R.dimen.height_09e9);
        layoutParams5.setMarginStart((int) getResources().getDimension(R.dimen.sticker_manager_activity_dimen_09eb));
        layoutParams5.setMarginEnd((int) getResources().getDimension(R.dimen.sticker_manager_activity_dimen_09eb));
        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) this.rightLayout.findViewById(R.id.layout_params6_05f1).getLayoutParams();
        layoutParams6.width = (int) getResources().getDimension(R.dimen.width_09e6);
        layoutParams6.height = (int) getResources().getDimension(R.dimen.width_09e6);
        this.rightLayout.findViewById(R.id.layout_params6_05f1).setLayoutParams(layoutParams6);
        int width = this.headerLayout.findViewById(R.id.header_text_0299).getWidth();
        int width2 = this.headerLayout.findViewById(R.id.title_text_0069).getWidth();
        // Widths are 0 before the first layout pass, so the title is adjusted only once both texts
        // have been measured.
        if (width != 0) {
            // Spare width is the screen width minus the action item, margins, header text width
            // and 3 px; e.g. 1080 minus (100 + 40 + 40 + 200 + 20 + 3) gives 677. The title only
            // grows to that width, never shrinks.
            int maxTitleWidth = screenWidth - (actionItemSize + rightMargin + countMargin + width + textMargin + 3);
            if (width2 != 0 && width2 < maxTitleWidth) {
                ((TextView) this.headerLayout.findViewById(R.id.title_text_0069)).setWidth(maxTitleWidth);
            }
        }
        CompatUtils.setButtonAccessibility(this.rightLayout);
        AccessibilityUtils.setTooltip(this.rightLayout, getString(R.string.sticker_manager_activity_string_0008));
        if (AccessibilityUtils.isTalkBackEnabled(this)) {
            this.rightLayout.setContentDescription(CompatUtils.getLinkDescription(this, getString(R.string.sticker_manager_activity_string_0008)));
        } else {
            this.rightLayout.setContentDescription(getString(R.string.sticker_manager_activity_string_0008));
        }
        ImageView imageView = (ImageView) findViewById(R.id.layout_params3_05f3);
        ImageView imageView2 = (ImageView) findViewById(R.id.layout_params5_05ee);
        // Same display_night_theme choice as onCreate.
        if (Settings.System.getInt(getContentResolver(), "display_night_theme", 0) == 1) {
            this.rightLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.sticker_manager_activity_drawable_0d42));
        } else {
            this.rightLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.sticker_manager_activity_drawable_0d41));
        }
        // One drawable instance goes to both images; it is auto-mirrored only in RTL layouts.
        Drawable drawable = getDrawable(R.drawable.drawable_1058);
        if (DensityUtils.isRtl(this)) {
            drawable.setAutoMirrored(true);
        }
        imageView2.setImageDrawable(drawable);
        imageView.setImageDrawable(drawable);
    }

    /**
     * Replaces the adapter with a new one over items and re-attaches drag handling.
     */
    public final void setupRecyclerView() {
        StickerListAdapter previous = this.adapter;
        this.adapter = new StickerListAdapter(this, this.items, this, this.executor, this.selectionBar, this.bottomPanel);
        // Carries the changed flag and deletedPackages over, so the result built in onBackPressed
        // still includes earlier deletions after a rebuild.
        if (previous != null) {
            this.adapter.changed = previous.changed;
            this.adapter.deletedPackages = previous.deletedPackages;
        }
        // Turning off change animations lets changed rows rebind without the default cross-fade.
        RecyclerView.ItemAnimator itemAnimator = this.recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        ScreenUtils.updateFooter(this, this.bottomPanel, this.backImage, this.bottomText);
        // The previous helper is detached first so only one ItemTouchHelper drives dragging on the
        // list.
        if (this.itemTouchHelper != null) {
            this.itemTouchHelper.attachToRecyclerView(null);
        }
        StickerTouchCallback touchCallback = new StickerTouchCallback(this.adapter);
        this.itemTouchHelper = new ItemTouchHelper(touchCallback);
        this.itemTouchHelper.attachToRecyclerView(this.recyclerView);
    }

    /**
     * Sets the list width and equal side margins from screenWidthDp buckets, and a bottom margin
     * only while the bottom panel is visible.
     */
    public final void updateRecyclerLayout() {
        int widthPixels = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        int screenWidthDp = getResources().getConfiguration().screenWidthDp;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.recyclerView.getLayoutParams();
        int width;
        int margin;
        // Under 589 dp the width is the full screen width, with the same 90 percent margin case as
        // updateCheckBox.
        if ((479 >= screenWidthDp && screenWidthDp >= 0) || (588 >= screenWidthDp && screenWidthDp >= 480)) {
            width = FeatureFlags.getScreenWidth(this);
            if ((isInMultiWindowMode() && FeatureFlags.isTablet()) || (DensityUtils.isPopupWindow(this) && FeatureFlags.isTablet()) || FeatureFlags.isFoldable()) {
                margin = (width - ((widthPixels * 90) / 100)) / 2;
            } else {
                margin = 0;
            }
        } else if (959 >= screenWidthDp && screenWidthDp >= 589) {
            // 589 to 959 dp: 86 percent width plus 7 percent on each side, e.g. a 1400 px screen
            // gives 1204 and 98, adding back to 1400.
            width = (int) (FeatureFlags.getScreenWidth(this) * 0.86d);
            margin = (int) ((FeatureFlags.getScreenWidth(this) * 0.14d) / 2.0d);
        } else if ((1919 >= screenWidthDp && screenWidthDp >= 960) || screenWidthDp >= 1920) {
            // 960 dp and up: a fixed dimension width centred, or in multi-window under 2000 px the
            // 90 percent margin instead.
            width = getResources().getDimensionPixelSize(R.dimen.dimension_pixel_size_0f3f);
            if (isInMultiWindowMode() && FeatureFlags.getScreenWidth(this) < 2000) {
                margin = (FeatureFlags.getScreenWidth(this) - ((widthPixels * 90) / 100)) / 2;
            } else {
                margin = (FeatureFlags.getScreenWidth(this) - width) / 2;
            }
        } else {
            // A negative screenWidthDp ends here with width 0 and no margin.
            margin = 0;
            width = 0;
        }
        layoutParams.width = width;
        // The bottom margin follows the panel: a dimension while it is visible, 0 otherwise.
        if (this.bottomPanel.getVisibility() == View.VISIBLE) {
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.bottom_margin_0f72);
        } else {
            layoutParams.bottomMargin = 0;
        }
        layoutParams.setMarginStart(margin);
        layoutParams.setMarginEnd(margin);
        this.recyclerView.setLayoutParams(layoutParams);
    }

    /**
     * Shows either the select-all checkbox or the right layout depending on whether any row is
     * selectable, and sets the count label to the matching string; does nothing before the adapter
     * exists.
     */
    public final void updateSelectionLabel() {
        TextView textView = (TextView) this.selectionBar.findViewById(R.id.count_text_0066);
        ViewGroup.MarginLayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        if (this.adapter != null) {
            if (this.adapter.getSelectableCount() == 0) {
                this.checkboxContainer.setVisibility(View.GONE);
                this.selectionBar.findViewById(R.id.right_layout_05f0).setVisibility(View.VISIBLE);
                layoutParams.setMarginStart(0);
            } else {
                this.checkboxContainer.setVisibility(View.VISIBLE);
                this.selectionBar.findViewById(R.id.right_layout_05f0).setVisibility(View.GONE);
                layoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.sticker_manager_activity_dimen_0f3e));
            }
            // Start margin matches the one onConfigurationChanged uses for the same selectable
            // state.
            textView.setLayoutParams(layoutParams);
            ((TextView) this.selectionBar.findViewById(R.id.count_text_0066)).setText(getString(this.adapter.getSelectableCount() == 0 ? R.string.sticker_manager_activity_string_053d : R.string.sticker_manager_activity_string_056a));
        }
    }
}
