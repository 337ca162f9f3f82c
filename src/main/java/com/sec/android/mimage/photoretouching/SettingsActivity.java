/*
 * Hosts the photo editor's settings screens and decides at creation, from the launch intent and
 * any saved state, whether to show the general editor settings or the assist settings, optionally
 * asking the general screen to scroll to one preference. Back presses, the home menu item and
 * closeSettings all go through popFragment, which either removes the assist or development
 * fragment or finishes the activity. The activity and both fragments register with the shared
 * SdkInitializer instance in onStart and unregister in onStop, so SDK state changes reach
 * whichever screen is on display. Intelligence service results come back through onActivityResult
 * and are passed to the visible assist fragment by updateIntelligenceState.
 */
package com.sec.android.mimage.photoretouching;

import viewlisteners.LayoutChangeListener;

import settingsui.BaseSettingsActivity;
import settingsui.DisplayChangeListener;
import settingsui.FoldStateListener;
import settingsui.IntelligenceSettingCallback;
import settingsui.PreferenceChangeListener;
import settingsui.StartupTask;

import util.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.samsung.android.view.SemWindowManager;
import com.sec.android.mimage.photoretouching.settings.MasterSwitchSettingPreference;
import com.sec.android.mimage.photoretouching.settings.PhotoAssistPreference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Optional;

import intelligence.FeatureStateListener;
import aisettings.IntelligenceServiceHelper;
import intelligence.PhotoEditorCallback;
import intelligence.SdkConfig;
import intelligence.SdkInitializer;

import utils.ActivityUtils;
import util.DensityUtils;
import util.FeatureUtils;

import receivers.SignOutReceiver;
import callbacks.ClickAction;
import callbacks.PreferenceCallbackTask;
import callbacks.ScrollToPositionTask;
import action.ActionConsumer;
import mappers.ValueMapper;
import update.ChangeEvent;
import update.EventSubscriptions;
import update.UpdateFoundListener;
import switches.SwitchStateConsumer;
import device.DeviceUtils;
import features.FeatureSet;
import analytics.AnalyticsLogger;
import analytics.EventFeature;
import analytics.LogScreen;
import feature.FeatureFlags;
import screen.ScreenHelper;
import platform.SettingsInitializer;
import assistant.AssistantSettingsController;

public class SettingsActivity extends BaseSettingsActivity implements PhotoEditorCallback {
    public static final int DEFAULT_MODE = 0;
    public final Handler mainHandler;
    public final DisplayChangeListener displayChangeListener;
    public FoldStateListener foldStateListener;
    /**
     * Searched in this order by updateIntelligenceState, which notifies only the first visible
     * match.
     */
    public final String[] fragmentTags;
    public final SignOutReceiver signOutReceiver;
    /**
     * Set once in onCreate from the launch intent; while true, popFragment finishes the activity
     * instead of removing the assist fragment.
     */
    public boolean photoAssistMode = false;
    /**
     * Guards the sign-out receiver so onStart never registers it twice and onStop never
     * unregisters it when it is not registered.
     */
    public boolean receiverRegistered = false;
    /**
     * Only read and cleared in onActivityResult: while it is true, the second request code's
     * result turns the service off if it is on, instead of refreshing the switch.
     */
    public boolean awaitingIntelligenceResult = false;

    /**
     * The handler is bound to the main looper so display change callbacks registered in onStart
     * run on the UI thread; the fold listener stays null until onCreate.
     */
    public SettingsActivity() {
        this.fragmentTags = new String[]{"PhotoEditorSettings", "PhotoAssistFragment"};
        Looper mainLooper = Looper.getMainLooper();
        this.mainHandler = new Handler(mainLooper);
        this.foldStateListener = null;
        this.signOutReceiver = new SignOutReceiver(this, 4);
        this.displayChangeListener = new DisplayChangeListener(this, 1);
    }

    public static void applyRoundedCorners(SettingsActivity settingsActivity) {
        // Picks the default corner radius, or the medium one on large-screen devices whose
        // smallest width is in [590, 980) dp (600 dp gets the medium radius, 1000 dp the default);
        // the radius pair is built but only the two container background colors are applied, and a
        // NoSuchMethodError raised inside the block is swallowed.
        try {
            int dimensionPixelSize = settingsActivity.getResources().getDimensionPixelSize(R.dimen.fabric_settings_corner_radius);
            if (FeatureFlags.isLargeScreenDevice(settingsActivity.getApplicationContext()) && settingsActivity.getResources().getConfiguration().smallestScreenWidthDp >= 590 && settingsActivity.getResources().getConfiguration().smallestScreenWidthDp < 980) {
                dimensionPixelSize = settingsActivity.getResources().getDimensionPixelSize(R.dimen.fabric_settings_medium_corner_radius);
            }
            Pair pair = new Pair(Integer.valueOf(dimensionPixelSize), Integer.valueOf(dimensionPixelSize));
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) settingsActivity.findViewById(R.id.app_bar_layout);
            coordinatorLayout.setBackgroundColor(settingsActivity.getResources().getColor(R.color.main_content_container_background_color, null));
            NestedScrollView nestedScrollView = (NestedScrollView) settingsActivity.findViewById(R.id.main_content_layout);
            nestedScrollView.setBackgroundColor(settingsActivity.getResources().getColor(R.color.main_content_container_background_color, null));
        } catch (NoSuchMethodError unused) {
        }
    }

    @Override
    public final int getThemeResId() {
        // Returns a title string resource chosen by currentFragmentTag: the development title, the
        // assist title, or the general settings title for any other tag.
        String str = this.currentFragmentTag;
        switch (str) {
            case "DevelopmentSettingsPrefFragment":
                return R.string.development_settings_title;
            case "PhotoAssistFragment":
                return R.string.assist_settings_title;
            default:
                return R.string.settings_screen_title;
        }
    }

    /**
     * Closing settings shares the back and home path, so the same fragment-or-finish rule applies.
     */
    @Override
    public final void closeSettings() {
        popFragment();
    }

    @Override
    public final void updateHomeAsUp() {
        // Starts with the home arrow shown, clears it if any listed condition holds, then negates
        // it, so on foldable and flip models the arrow is shown only when at least one condition
        // holds; other models keep it shown.
        super.updateHomeAsUp();
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            boolean showHomeAsUp = true;
            if (FeatureFlags.isFoldableModel()) {
                // Example on a foldable: launched as task root on the main display by another
                // caller, no condition holds, the flag stays true, and the negation hides the
                // arrow.
                if (DensityUtils.isCallerPackage(this, "com.sec.android.gallery3d") || !ActivityUtils.isTaskRootActivity(this) || !FeatureFlags.isMainDisplay(getApplicationContext())) {
                    showHomeAsUp = false;
                }
                showHomeAsUp = !showHomeAsUp;
            } else if (FeatureFlags.isFlipModel()) {
                if (DensityUtils.isCallerPackage(this, "com.sec.android.gallery3d") || !ActivityUtils.isTaskRootActivity(this)) {
                    showHomeAsUp = false;
                }
                showHomeAsUp = !showHomeAsUp;
            }
            supportActionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }

    /**
     * Only the assist fragment (outside assist mode) and the development fragment can be removed;
     * every other tag, or a fragment not found by its tag, finishes the activity and returns
     * false.
     */
    public final boolean popFragment() {
        Fragment findFragmentByTag;
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        String str = this.currentFragmentTag;
        switch (str) {
            case "PhotoAssistFragment":
                // In assist mode the assist screen is the first screen, so there is nothing
                // beneath it to return to and the activity finishes.
                if (this.photoAssistMode) {
                    findFragmentByTag = null;
                } else {
                    findFragmentByTag = supportFragmentManager.findFragmentByTag("PhotoAssistFragment");
                }
                break;
            case "DevelopmentSettingsPrefFragment":
                findFragmentByTag = supportFragmentManager.findFragmentByTag("DevelopmentSettingsPrefFragment");
                break;
            default:
                findFragmentByTag = null;
                break;
        }
        if (findFragmentByTag != null) {
            // Removal uses commitAllowingStateLoss so it does not throw if state was already
            // saved, and the back stack is popped so the previous entry becomes current again.
            supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.settings_page_enter, R.anim.settings_page_exit).remove(findFragmentByTag).commitAllowingStateLoss();
            supportFragmentManager.popBackStack();
            return true;
        }
        finish();
        return false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The non-short-circuit & evaluates both comparisons; for the first request code with
        // RESULT_OK, an enabled service refreshes the UI and a disabled one is requested again.
        if ((2131887040 == requestCode) & (resultCode == RESULT_OK)) {
            Log.d("PESettingsActivity", "onActivityResult from intelligence service");
            if (IntelligenceServiceHelper.isServiceEnabled(this)) {
                updateIntelligenceState();
            } else {
                IntelligenceServiceHelper.requestService(this);
            }
        } else if (2131887046 == requestCode) {
            if (this.awaitingIntelligenceResult) {
                this.awaitingIntelligenceResult = false;
                if (IntelligenceServiceHelper.isServiceEnabled(getApplicationContext())) {
                    IntelligenceServiceHelper.setServiceEnabled(this, false);
                }
            } else {
                updateIntelligenceState();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        popFragment();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateHomeAsUp();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // A launch whose fragment args key names best face or object eraser starts that dedicated
        // settings activity and requests finish, but the rest of the setup below still runs.
        super.onCreate(bundle);
        Intent intent = null;
        if (getIntent() != null) {
            if ("best_face_preference".equals(getIntent().getStringExtra(":settings:fragment_args_key"))) {
                intent = new Intent().setClassName(getPackageName(), "com.sec.android.mimage.photoretouching.BestFaceSettingsActivity");
            } else if ("object_eraser_preference".equals(getIntent().getStringExtra(":settings:fragment_args_key"))) {
                intent = new Intent().setClassName(getPackageName(), "com.sec.android.mimage.photoretouching.AIRemoverSettingsActivity");
            }
        }
        if (intent != null) {
            startActivity(intent);
            finish();
        }
        Intent launchIntent = getIntent();
        String highlightKey = "magic_transform";
        boolean assistMode = false;
        // Trace: key extra "key_photo_editor" gives true; otherwise a StartEdit extra of true
        // gives false; otherwise from_settings true gives true; otherwise true only when the
        // fragment args key is "magic_transform".
        if (launchIntent != null) {
            if (!"key_photo_editor".equals(launchIntent.getStringExtra("key"))) {
                if (!launchIntent.getBooleanExtra("StartEdit", false)) {
                    if (!launchIntent.getBooleanExtra("from_settings", false)) {
                        assistMode = "magic_transform".equals(launchIntent.getStringExtra(":settings:fragment_args_key"));
                    } else {
                        assistMode = true;
                    }
                }
            } else {
                assistMode = true;
            }
        }
        this.photoAssistMode = assistMode;
        launchIntent = getIntent();
        // Preference key to highlight when opened from the system settings search
        if (launchIntent != null && !TextUtils.isEmpty(launchIntent.getStringExtra(":settings:show_fragment"))) {
            String stringExtra = launchIntent.getStringExtra(":settings:fragment_args_key");
            if (!"magic_transform".equals(stringExtra)) {
                highlightKey = "about_photo_editor";
                if (!"about_photo_editor".equals(stringExtra)) {
                    highlightKey = "support_dng_editor";
                    if (!"support_dng_editor".equals(stringExtra)) {
                        highlightKey = null;
                    }
                }
            }
        } else {
            highlightKey = null;
        }
        EventSubscriptions.init(getApplicationContext());
        setContentView(R.layout.settings_activity);
        AnalyticsLogger.init(getApplication());
        new Thread(new StartupTask(this, 0)).start();
        // Reads a flag from the saved bundle through ValueMapper; a null bundle on first launch
        // yields false.
        boolean booleanValue = ((Boolean) Optional.ofNullable(bundle).map(new ValueMapper(19)).orElse(Boolean.FALSE)).booleanValue();
        // A "magic_transform" highlight always goes with assist mode, so only the about or DNG
        // keys ever reach the general fragment's arguments.
        if (this.photoAssistMode || booleanValue) {
            Fragment photoAssistFragment = new PhotoAssistFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.settings_content, photoAssistFragment, "PhotoAssistFragment").commitAllowingStateLoss();
            this.currentFragmentTag = "PhotoAssistFragment";
        } else {
            Fragment photoEditorSettingsFragment = new PhotoEditorSettingsFragment();
            // Arguments are attached only for a non-empty key; the fragment reads them back in
            // onCreatePreferences.
            if (!TextUtils.isEmpty(highlightKey)) {
                Bundle args = new Bundle();
                args.putString("highlightKey", highlightKey);
                photoEditorSettingsFragment.setArguments(args);
            }
            getSupportFragmentManager().beginTransaction().add(R.id.settings_content, photoEditorSettingsFragment, "PhotoEditorSettings").commitAllowingStateLoss();
            this.currentFragmentTag = "PhotoEditorSettings";
        }
        initLayout();
        // Registered only while null; onDestroy unregisters it and resets it to null so a later
        // onCreate can register again.
        if (this.foldStateListener == null) {
            this.foldStateListener = new FoldStateListener(this);
            SemWindowManager.getInstance().registerFoldStateListener(this.foldStateListener, null);
        }
        updateHomeAsUp();
        updateTitle();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        if (this.foldStateListener != null) {
            SemWindowManager.getInstance().unregisterFoldStateListener(this.foldStateListener);
            this.foldStateListener = null;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Treated like a back press, so it follows popFragment's rule.
        if (menuItem.getItemId() == 16908332) {
            popFragment();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stores whether the assist screen is current, compared case-insensitively, so a recreated
        // activity can restore it.
        bundle.putBoolean("PHOTO_ASSIT_SETINGS", "PhotoAssistFragment".equalsIgnoreCase(this.currentFragmentTag));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Initialises the feature state only when SdkConfig reports it is not yet initialised.
        if (!SdkConfig.isStateInitialized(this)) {
            AppUtils.initFeatureState(0, this);
        }
        SdkConfig config = SdkInitializer.instance;
        // A weak reference lets the shared SDK instance reach this activity without keeping it
        // alive; onStop clears it.
        config.activityRef = new WeakReference(this);
        // The sign-out receiver and SettingsInitializer.init run only when the receiver is not
        // registered yet; the display listener, by contrast, is added on every start and removed
        // in onStop.
        if (!this.receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.samsung.account.SAMSUNGACCOUNT_SIGNOUT_COMPLETED");
            registerReceiver(this.signOutReceiver, intentFilter, 2);
            this.receiverRegistered = true;
            SettingsInitializer.init(this);
        }
        ((DisplayManager) getSystemService("display")).registerDisplayListener(this.displayChangeListener, this.mainHandler);
    }

    @Override
    public final void onStop() {
        super.onStop();
        String key = SdkConfig.KEY;
        // Clears the activity reference so SDK callbacks no longer reach a stopped activity.
        SdkInitializer.instance.activityRef = null;
        // The flag keeps unregisterReceiver from being called for a receiver that was never
        // registered.
        if (this.receiverRegistered) {
            unregisterReceiver(this.signOutReceiver);
            this.receiverRegistered = false;
        }
        ((DisplayManager) getSystemService("display")).unregisterDisplayListener(this.displayChangeListener);
    }

    /**
     * When the service is enabled, writes 1 to the system setting named by SdkConfig.KEY before
     * any UI refresh; a disabled service leaves the setting unchanged.
     */
    public final void updateIntelligenceState() {
        boolean serviceEnabled = IntelligenceServiceHelper.isServiceEnabled(getApplicationContext());
        if (serviceEnabled) {
            String key = SdkConfig.KEY;
            Settings.System.putInt(getContentResolver(), SdkConfig.KEY, 1);
        }
        String key = SdkConfig.KEY;
        // If the first-time guide still has to be shown, no fragment is notified and only a log
        // line is written.
        if (!SdkInitializer.instance.shouldShowFtu(getApplicationContext())) {
            for (String tag : this.fragmentTags) {
                Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag(tag);
                // Only a visible fragment implementing IntelligenceSettingCallback is notified,
                // and the cast assumes it is the assist fragment, the only such type here; the
                // loop stops at the first match.
                if (findFragmentByTag != null && findFragmentByTag.isVisible() && (findFragmentByTag instanceof IntelligenceSettingCallback)) {
                    ((PhotoAssistFragment) ((IntelligenceSettingCallback) findFragmentByTag)).onIntelligenceSettingChanged(serviceEnabled);
                    return;
                }
            }
            return;
        }
        Log.i("PESettingsActivity", "need to show FTU when try to turn on");
    }

    /**
     * Developer options screen whose controls stored in the private "photo_editor_settings"
     * preferences follow the SDK development flag.
     */
    public static class DevelopmentSettingsPrefFragment extends androidx.preference.PreferenceFragmentCompat {
        public SwitchPreferenceCompat developmentSwitch;
        public Preference portraitBackgroundPreference;

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            PreferenceManager preferenceManager = getPreferenceManager();
            preferenceManager.setSharedPreferencesName("photo_editor_settings");
            preferenceManager.setSharedPreferencesMode(Context.MODE_PRIVATE);
            setPreferencesFromResource(R.xml.settings_development, rootKey);
        }

        @Override
        public final void onResume() {
            super.onResume();
            String key = SdkConfig.KEY;
            // Read on each resume, so the switch and the dependent rows reflect the flag whenever
            // the screen comes back.
            boolean developmentEnabled = SdkInitializer.instance.developmentEnabled;
            SwitchPreferenceCompat switchPreferenceCompat = (SwitchPreferenceCompat) findPreference("development_settings");
            this.developmentSwitch = switchPreferenceCompat;
            if (switchPreferenceCompat != null) {
                switchPreferenceCompat.setOnPreferenceChangeListener(new ClickAction(this, 8));
                this.developmentSwitch.setChecked(developmentEnabled);
            }
            Preference portraitBackground = findPreference("support_portrait_background_editor");
            this.portraitBackgroundPreference = portraitBackground;
            if (portraitBackground != null) {
                portraitBackground.setOnPreferenceChangeListener(new ClickAction(this, 8));
                // Portrait background and DNG editor rows are enabled only while the development
                // flag is on.
                this.portraitBackgroundPreference.setEnabled(developmentEnabled);
            }
            Preference dngEditor = findPreference("support_dng_editor");
            if (dngEditor != null) {
                dngEditor.setOnPreferenceChangeListener(new ClickAction(this, 8));
                dngEditor.setEnabled(developmentEnabled);
            }
        }
    }

    /**
     * Assist settings screen: keeps the master switch in step with SDK state, builds the tips text
     * with two tappable links, and hides features the device cannot use.
     */
    public static class PhotoAssistFragment extends androidx.preference.PreferenceFragmentCompat implements IntelligenceSettingCallback, FeatureStateListener {
        public SwitchPreferenceCompat magicTransformSwitch;
        public PhotoAssistPreference summaryPreference;
        public AssistantSettingsController settingsController;
        /**
         * Added to the list view in onStart and removed in onStop.
         */
        public final LayoutChangeListener layoutChangeListener = new LayoutChangeListener(this, 2);

        @Override
        public final void onStateChanged(int i) {
            // State 1 refreshes the master switch; state 2 checks the hide-by-policy flag and, if
            // set, applies ActionConsumer to the activity when one is attached; other values are
            // ignored.
            if (i == 1) {
                updateMagicTransformSwitch();
            } else if (i == 2) {
                String key = SdkConfig.KEY;
                if (SdkInitializer.instance.isHiddenByPolicy()) {
                    Optional.ofNullable((SettingsActivity) getActivity()).ifPresent(new ActionConsumer(21));
                }
            }
        }

        /**
         * Does nothing until onResume has looked up the switch.
         */
        public final void updateMagicTransformSwitch() {
            if (this.magicTransformSwitch != null) {
                boolean x = DeviceUtils.isExemptFromRestriction();
                boolean z2 = false;
                // Restriction counts only for devices that are not exempt.
                boolean z = !x && SdkConfig.isRestricted(getContext());
                String key = SdkConfig.KEY;
                SdkConfig config = SdkInitializer.instance;
                // Checked only when the feature is enabled, no first-time guide is pending and the
                // device is not restricted; for example, enabled with a guide pending shows
                // unchecked with the off title.
                if (config.isEnabled(getContext()) && !config.shouldShowFtu(getContext()) && !z) {
                    z2 = true;
                }
                this.magicTransformSwitch.setOnPreferenceChangeListener(new PreferenceChangeListener(this));
                this.magicTransformSwitch.setChecked(z2);
                // The cast requires the "magic_transform" preference in the XML to be a
                // MasterSwitchSettingPreference; the description is applied to the switch view
                // only if that view already exists.
                MasterSwitchSettingPreference masterSwitchSettingPreference = (MasterSwitchSettingPreference) this.magicTransformSwitch;
                masterSwitchSettingPreference.switchDescription = getString(R.string.assist_settings_title);
                View view = masterSwitchSettingPreference.switchView;
                if (view != null) {
                    view.setContentDescription(masterSwitchSettingPreference.switchDescription);
                }
                this.magicTransformSwitch.setTitle(z2 ? R.string.intelligence_on : R.string.intelligence_off);
            }
        }

        /**
         * Requires both generative edit and sketch-to-image support, plus either AI branding or a
         * screen not flagged as unsupported.
         */
        public final boolean isIntelligenceAvailable() {
            return DeviceUtils.supportsGenerativeEdit() && DeviceUtils.supportsSketchToImage() && (DensityUtils.isAiBrandingEnabled() || !ScreenHelper.isUnsupportedScreen(getContext()));
        }

        public final void onIntelligenceSettingChanged(boolean z) {
            Log.i("PhotoAssistFragment", "onIntelligenceSettingChanged : " + z);
            // On a non-exempt restricted device, the controller gets command 27 and the switch is
            // left unchanged.
            if (!DeviceUtils.isExemptFromRestriction() && SdkConfig.isRestricted(getContext())) {
                this.settingsController.handleCommand(27, null);
                return;
            }
            // Only a true value is persisted and logged, with an analytics count of 1; a false
            // value updates the switch and title only.
            if (z) {
                AppUtils.setIntelligenceEnabled(getContext(), true);
            }
            if (z) {
                AnalyticsLogger.logEvent(LogScreen.SCREEN_SETTINGS_GENERATIVE_EDIT, EventFeature.FEATURE_SETTINGS_IN_GEN_SWITCH_STATUS, 1L);
            }
            // The switch is looked up again by key, so a missing preference is skipped through the
            // Optional.
            Optional.ofNullable((SwitchPreferenceCompat) findPreference("magic_transform")).ifPresent(new SwitchStateConsumer(3, z));
            this.magicTransformSwitch.setTitle(z ? R.string.intelligence_on : R.string.intelligence_off);
        }

        @Override
        public final void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            String key = SdkConfig.KEY;
            // Checked at creation so a screen hidden by policy applies ActionConsumer to the
            // activity before any preferences are shown.
            if (SdkInitializer.instance.isHiddenByPolicy()) {
                Log.e("PhotoAssistFragment", "photo assist settings hide or gray out by knox");
                Optional.ofNullable((SettingsActivity) getActivity()).ifPresent(new ActionConsumer(21));
            }
        }

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            PreferenceManager preferenceManager = getPreferenceManager();
            preferenceManager.setSharedPreferencesName("photo_editor_settings");
            preferenceManager.setSharedPreferencesMode(Context.MODE_PRIVATE);
            setPreferencesFromResource(R.xml.settings_photo_assist, rootKey);
        }

        @Override
        public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            // A new controller is created for each view; onDestroyView drops its activity
            // reference.
            this.settingsController = new AssistantSettingsController(getActivity());
            return super.onCreateView(layoutInflater, viewGroup, bundle);
        }

        @Override
        public final void onDestroyView() {
            super.onDestroyView();
            AssistantSettingsController assistantSettingsController = this.settingsController;
            // Clearing both references keeps the controller from holding the activity after the
            // view is gone.
            if (assistantSettingsController != null) {
                assistantSettingsController.activity = null;
                this.settingsController = null;
            }
        }

        @Override
        public final void onResume() {
            super.onResume();
            // Tips and summary are rebuilt on every resume, so changes in device state show up
            // when returning to the screen.
            this.summaryPreference = (PhotoAssistPreference) findPreference("magic_transform_summary");
            if (this.summaryPreference != null) {
                boolean aiBranding = DensityUtils.isAiBrandingEnabled();
                PhotoAssistPreference summary = this.summaryPreference;
                summary.expandIcon = R.drawable.assist_expand;
                summary.expandIconAlt = R.drawable.assist_expand_alt;
                summary.collapseIcon = R.drawable.assist_collapse;
                summary.collapseIconAlt = R.drawable.assist_collapse_alt;
                Drawable expandDrawable = summary.getContext().getResources().getDrawable(summary.expandIcon, null);
                int expandWidth = expandDrawable.getIntrinsicWidth();
                // Each ratio is height over width in float arithmetic; a 48 by 24 drawable gives
                // 0.5, and a zero width gives Infinity or NaN instead of throwing.
                summary.expandIconRatio = (float) expandDrawable.getIntrinsicHeight() / expandWidth;
                Drawable collapseDrawable = summary.getContext().getResources().getDrawable(summary.collapseIcon, null);
                int collapseWidth = collapseDrawable.getIntrinsicWidth();
                summary.collapseIconRatio = (float) collapseDrawable.getIntrinsicHeight() / collapseWidth;
                // Available with alternate descriptions uses the on/off text, available without
                // them the on text; unavailable uses the off text with alternate descriptions,
                // otherwise the default text.
                this.summaryPreference.summaryText = getString(isIntelligenceAvailable() ? DeviceUtils.useAlternateDescriptions ? R.string.assist_desc_on_off : R.string.assist_desc_on : DeviceUtils.useAlternateDescriptions ? R.string.assist_desc_off : R.string.assist_desc_default);
                this.summaryPreference.notifyChanged();
                this.summaryPreference.tipsHeader = getString(aiBranding ? R.string.assist_tips_header_galaxy_ai : R.string.assist_tips_header_ai);
                this.summaryPreference.notifyChanged();
                String string = getString(R.string.assist_tips_text);
                // Each placeholder is filled with underline and bold tags that fromHtml turns into
                // styling, so the placeholders take up no characters in the displayed text.
                Spanned spanned = Html.fromHtml(String.format(string, "<u><b>", "</b></u>", "<u><b>", "</b></u>"), 0);
                // Span offsets subtract the length of the placeholders already removed before each one
                int start = string.indexOf("%1$s");
                // Example: template "Try %1$sA%2$s or %3$sB%4$s." shows "Try A or B."; %1$s at 4
                // and %2$s at 9 give span 4 to 5 over "A", and this relies on the placeholders
                // appearing in order 1 to 4.
                int end = string.indexOf("%2$s") - 4;
                Spannable spannable = (Spannable) spanned;
                // Each link range gets a click span, indexed 0 or 1 to tell the two links apart,
                // plus a color span over the same range.
                spannable.setSpan(new TipsLinkSpan(this, 0), start, end, 33);
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.assist_tips_link_color, null)), start, end, 33);
                // Continuing the example, %3$s at 17 and %4$s at 22 give span 9 to 10, exactly "B"
                // in the displayed text.
                int start2 = string.indexOf("%3$s") - 8;
                int end2 = string.indexOf("%4$s") - 12;
                spannable.setSpan(new TipsLinkSpan(this, 1), start2, end2, 33);
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.assist_tips_link_color, null)), start2, end2, 33);
                this.summaryPreference.tipsText = spanned;
            }
            Preference generativeEdit = findPreference("generative_edit");
            if (generativeEdit != null) {
                generativeEdit.setOnPreferenceClickListener(new PreferenceChangeListener(this));
            }
            Preference sketchToImage = findPreference("sketch_to_image");
            if (sketchToImage != null) {
                sketchToImage.setOnPreferenceClickListener(new PreferenceChangeListener(this));
            }
            Preference portraitStudio = findPreference("portrait_studio");
            if (portraitStudio != null) {
                portraitStudio.setTitle(DeviceUtils.usesAlternateTitle() ? R.string.portrait_studio_title_alt : R.string.portrait_studio_title);
                portraitStudio.setOnPreferenceClickListener(new PreferenceChangeListener(this));
            }
            Preference intelligenceService = findPreference("intelligence_service");
            if (intelligenceService != null) {
                intelligenceService.setOnPreferenceClickListener(new PreferenceChangeListener(this));
            }
            // Looked up after the other rows so the refresh below works on the current switch
            // instance.
            this.magicTransformSwitch = (SwitchPreferenceCompat) findPreference("magic_transform");
            updateMagicTransformSwitch();
        }

        @Override
        public final void onStart() {
            super.onStart();
            // Registering with the shared listener list on each start lets onStateChanged refresh
            // this screen while it is started.
            getListView().addOnLayoutChangeListener(this.layoutChangeListener);
            String key = SdkConfig.KEY;
            SdkInitializer.instance.listeners.add(this);
            Preference preference = findPreference("sketch_to_image");
            // Sketch to image is removed when intelligence is not available, from its dependency's
            // group if that key is a category, otherwise from the root screen.
            if (preference != null && !isIntelligenceAvailable()) {
                String dependency = preference.getDependency();
                if (dependency != null && findPreference(dependency) instanceof PreferenceCategory) {
                    ((PreferenceCategory) findPreference(dependency)).removePreference(preference);
                } else {
                    getPreferenceScreen().removePreference(preference);
                }
            }
        }

        @Override
        public final void onStop() {
            super.onStop();
            getListView().removeOnLayoutChangeListener(this.layoutChangeListener);
            String key = SdkConfig.KEY;
            ArrayList arrayList = SdkInitializer.instance.listeners;
            // The contains check avoids a remove call when this fragment was never added; remove
            // drops only one entry, matching the single add in onStart.
            if (arrayList.contains(this)) {
                arrayList.remove(this);
            }
        }

        @Override
        public final void onViewCreated(View view, Bundle bundle) {
            super.onViewCreated(view, bundle);
            view.setBackgroundColor(getContext().getColor(R.color.settings_background_color));
        }
    }

    /**
     * Main editor settings screen: prunes rows that do not apply, shows an update dot on the about
     * row while a store update is reported, and scrolls to a requested row once.
     */
    public static class PhotoEditorSettingsFragment extends androidx.preference.PreferenceFragmentCompat implements UpdateFoundListener, FeatureStateListener {
        public Preference developmentPreference;
        public boolean updateExists = false;
        public boolean updateChecked = false;
        public String highlightKey = null;
        /**
         * Holds update event subscriptions; onResume hands each existing one to ActionConsumer and
         * clears the list before subscribing again.
         */
        public final ArrayList subscriptions = new ArrayList();

        @Override
        public final void onStateChanged(int type) {
            // State 2 replaces this screen with a fresh instance so every row is rebuilt; the new
            // instance gets no highlight arguments.
            if (type == 2) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(
                                R.id.settings_content,
                                new PhotoEditorSettingsFragment(),
                                "PhotoEditorSettings")
                        .commitAllowingStateLoss();
            }
        }

        public final void updateAboutDot() {
            // Returns early when the fragment has no context, leaving updateChecked unchanged.
            Context context = (Context) Optional.ofNullable(getContext()).map(new ValueMapper(20)).orElse(null);
            if (context == null) {
                return;
            }
            // Set before the about row lookup so later configuration changes redraw the dot even
            // when the row is missing.
            this.updateChecked = true;
            Preference findPreference = findPreference("about_photo_editor");
            if (findPreference == null) {
                return;
            }

            boolean z = true;
            // Dot shown only if an update exists and updates are not blocked, or blocked but
            // overridden; for example, exists plus blocked plus not overridden hides it.
            if (!this.updateExists || (FeatureUtils.isUpdateBlocked() && !FeatureUtils.isUpdateOverridden())) {
                z = false;
            }
            findPreference.setIcon(z ? getContext().getDrawable(R.drawable.settings_update_dot) : null);
        }

        @Override
        public final void onConfigurationChanged(Configuration configuration) {
            super.onConfigurationChanged(configuration);
            // The dot drawable is reloaded after a configuration change, but only after a check
            // has happened.
            if (this.updateChecked) {
                updateAboutDot();
            }
        }

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            PreferenceManager preferenceManager = getPreferenceManager();
            preferenceManager.setSharedPreferencesName("photo_editor_settings");
            preferenceManager.setSharedPreferencesMode(Context.MODE_PRIVATE);
            setPreferencesFromResource(R.xml.settings_photo_editor, rootKey);
            // The highlight key comes from the arguments set by the activity; without arguments it
            // stays null.
            this.highlightKey = (String) Optional.ofNullable(getArguments()).map(new ValueMapper(21)).orElse(null);
        }

        @Override
        public final void onDestroyView() {
            super.onDestroyView();
            // Applies the same per-subscription action used in onResume before the list is
            // rebuilt.
            this.subscriptions.forEach(new ActionConsumer(23));
        }

        @Override
        public final void onResume() {
            super.onResume();
            // Each resume starts with no update known, so the dot stays off until onUpdateFound
            // reports one.
            this.updateExists = false;
            this.updateChecked = false;
            Preference magicTransform = findPreference("magic_transform");
            if (magicTransform != null) {
                // The master switch row belongs to the assist screen, so it is removed from this
                // one.
                getPreferenceScreen().removePreference(magicTransform);
            }
            Preference aboutPreference = findPreference("about_photo_editor");
            if (aboutPreference != null) {
                aboutPreference.setOnPreferenceClickListener(new ClickAction(this, 9));
                // Icon cleared so a stale dot from an earlier resume is not shown.
                aboutPreference.setIcon(null);
            }

            Context applicationContext = getContext().getApplicationContext();
            boolean flag = FeatureFlags.enabled;

            boolean installState;
            // A null application context counts as installed, so the update check is still
            // attempted.
            if (applicationContext != null) {
                installState = AppUtils.isPackageInstalled(applicationContext.getApplicationContext().getPackageManager(), "com.sec.android.app.samsungapps");
            } else {
                installState = true;
            }

            if (installState) {
                Log.d("PhotoEditorSettings", "initVersionState: mUpdateExists  : "
                        + this.updateExists + " _ mUpdateChecked : "
                        + updateChecked);

                // Subscriptions are replaced rather than appended, so repeated resumes do not pile
                // up observers.
                if (FeatureUtils.isUpdateCheckSupported(getContext())) {
                    if (FeatureUtils.isUpdateCheckSupported(getContext())) {
                        final ArrayList arrayList = this.subscriptions;
                        arrayList.forEach(new ActionConsumer(23));
                        arrayList.clear();
                        // This fragment itself receives the update-available event through
                        // onUpdateFound; the other five events go to separate UpdateCheckObserver
                        // instances.
                        arrayList.add(EventSubscriptions.subscribeUpdateAvailable(this));
                        arrayList.add(EventSubscriptions.subscribeUpdateCheck(new UpdateCheckObserver(this)));
                        arrayList.add(EventSubscriptions.subscribeUpdateState(new UpdateCheckObserver(this)));
                        arrayList.add(EventSubscriptions.subscribeUpdateError(new UpdateCheckObserver(this)));
                        arrayList.add(EventSubscriptions.subscribeUpdateProgress(new UpdateCheckObserver(this)));
                        arrayList.add(EventSubscriptions.subscribeUpdateResult(new UpdateCheckObserver(this)));
                    } else {
                        Preference aboutEntry = findPreference("about_photo_editor");
                        if (aboutEntry != null) {
                            aboutEntry.setIcon(null);
                        }
                    }
                }
            } else {
                Preference aboutEntry = findPreference("about_photo_editor");
                if (aboutEntry != null) {
                    aboutEntry.setIcon(null);
                }
            }

            // Applies a callback task to the permissions row only when that row exists.
            Optional.ofNullable(findPreference("pe_permissions")).ifPresent(new PreferenceCallbackTask(this, 5));
            Preference development = findPreference("development");
            if (development != null) {
                // The development row is kept in the field after being removed from the screen.
                this.developmentPreference = development;
                String str = SdkConfig.KEY;
                getPreferenceScreen().removePreference(development);
            } else if (this.developmentPreference != null) {
                String str2 = SdkConfig.KEY;
            }

            Preference dngEditor = findPreference("support_dng_editor");
            if (dngEditor != null) {
                FeatureSet features = DeviceUtils.defaultFeatures;
                // The DNG editor row stays only when the default feature set includes
                // "dng_editor".
                if (!features.has("dng_editor")) {
                    getPreferenceScreen().removePreference(dngEditor);
                }
            }

            // Scroll to and highlight the preference requested by the caller
            if (!TextUtils.isEmpty(this.highlightKey)) {
                String key = this.highlightKey;
                // Scrolling needs an attached list and adapter; otherwise the key is still dropped
                // below without scrolling.
                if (getListView() != null && getListView().getAdapter() != null && !TextUtils.isEmpty(key)) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    // A negative position means the key is not in the adapter, so no immediate
                    // scroll happens, though the delayed task is still posted.
                    int preferenceAdapterPosition = ((PreferenceGroup.PreferencePositionCallback) getListView().getAdapter()).getPreferenceAdapterPosition(key);
                    if (preferenceAdapterPosition >= 0) {
                        getListView().smoothScrollToPosition(preferenceAdapterPosition);
                    }

                    // A second pass runs 600 ms later with the same key, after the smooth scroll
                    // has had time to run.
                    handler.postDelayed(new ScrollToPositionTask(19, this, key), 600L);
                }
                // Cleared so later resumes do not scroll to the row again.
                this.highlightKey = null;
            }
        }

        @Override
        public final void onStart() {
            super.onStart();
            String str = SdkConfig.KEY;
            // Paired with the removal in onStop so SDK state changes reach this screen only while
            // it is started.
            SdkInitializer.instance.listeners.add(this);
        }

        @Override
        public final void onStop() {
            super.onStop();
            String str = SdkConfig.KEY;
            ArrayList arrayList = SdkInitializer.instance.listeners;
            // Removes a single registration, matching the single add in onStart.
            if (arrayList.contains(this)) {
                arrayList.remove(this);
            }
        }

        @Override
        public final void onViewCreated(View view, Bundle bundle) {
            super.onViewCreated(view, bundle);
            view.setBackgroundColor(getContext().getResources().getColor(R.color.settings_background_color));
        }

        @Override
        public final void onUpdateFound(ChangeEvent changeEvent) {
            // Marks the update before refreshing, so updateAboutDot can show the dot, subject to
            // the block and override checks.
            this.updateExists = true;
            updateAboutDot();
        }
    }
}
