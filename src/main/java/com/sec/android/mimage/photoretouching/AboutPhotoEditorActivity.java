/*
 * Builds and runs the app's about screen: version text, an update status line with its button,
 * contact, terms and license buttons, and in some regions a filing link. onResume and
 * onConfigurationChanged both rebuild the whole view tree through setupLayout and applyTextSizes,
 * then either redraw a finished update result or start a new check through checkForUpdates.
 * checkForUpdates starts an UpdateCheckTask and gives EventSubscriptions one UpdateCallback per
 * outcome; the outcome methods below release the event and most end in finishUpdateCheck, which
 * records the result, hides the spinner and redraws the button. onStop cancels any running task
 * and drops the progress bar so the next check looks it up again.
 */
package com.sec.android.mimage.photoretouching;

import util.AppUtils;

import analytics.AnalyticsLogger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.spe.view.customview.SeslProgressBarView;

import java.util.Locale;

import feature.FeatureFlags;
import core.SettingsInitializer;

import device.DeviceConfig;
import device.DeviceUtils;

import listeners.AboutClickListener;
import listeners.LinkClickSpan;
import listeners.UpdateCallback;
import listeners.ViewReadyCallback;

import update.ChangeEvent;
import update.EventSubscriptions;
import update.StateChangeListener;
import update.UpdateCheckTask;

import util.DensityUtils;
import util.FeatureUtils;
import util.AccessibilityUtils;
import utils.ActivityUtils;
import utils.CompatUtils;
import utils.MatrixUtils;

public class AboutPhotoEditorActivity extends Activity implements StateChangeListener {
    public static final int defaultFlag = 0;
    /**
     * True once a check has reported an available update; onResume resets it to false, and
     * setupLayout and updateUpdateButton read it to choose the update button's visibility and the
     * status text.
     */
    public boolean updateExists;
    /**
     * Set only by finishUpdateCheck; when true, onConfigurationChanged redraws the stored result
     * instead of starting another check. A failed check leaves it false.
     */
    public boolean updateChecked;
    /**
     * Looked up lazily in checkForUpdates and set to null by setupLayout and onStop, because every
     * rebuilt layout holds its own progress view.
     */
    public SeslProgressBarView progressBar;
    public LinearLayout headerLayout;
    public Button updateButton;
    /**
     * Bound in setupLayout only when the store package is enabled; updateUpdateButton checks it
     * for null, and setLoadingVisible catches what a null value would throw.
     */
    public TextView updateStatusView;
    public Button supportButton;
    /**
     * The running update check; checkForUpdates and onStop cancel it and clear its listener before
     * dropping it, so at most one task is kept at a time.
     */
    public UpdateCheckTask updateTask;

    public AboutPhotoEditorActivity() {
        updateExists = false;
        updateChecked = false;
        progressBar = null;
        updateStatusView = null;
        updateButton = null;
        supportButton = null;
        new ViewReadyCallback(this, 0);
    }

    @Override
    public final void onUpdateNotNecessary(ChangeEvent event) {
        Log.d("SPE_AboutPhotoEditorActivity", "Photo Editor : onUpdateNotNecessary");

        if (event != null) {
            EventSubscriptions.release(event);
        }

        finishUpdateCheck();
        EventSubscriptions.finishCheck();
    }

    @Override
    public final void onDownloadApkFail() {
        Log.d("SPE_AboutPhotoEditorActivity", "onDownloadApkFail");
    }

    @Override
    public final void onDownloadApkSuccess(String msg) {
        Log.d("SPE_AboutPhotoEditorActivity", "onDownloadApkSuccess");
    }

    @Override
    public final void onNoMatchingApplication(ChangeEvent event) {
        Log.d("SPE_AboutPhotoEditorActivity", "Photo Editor : onNoMatchingApplication");

        if (event != null) {
            EventSubscriptions.release(event);
        }

        finishUpdateCheck();
    }

    @Override
    public final void onGetDownloadUrlFail() {
        Log.d("SPE_AboutPhotoEditorActivity", "onGetDownloadUrlFail");
    }

    @Override
    public final void onUpdateCheckFail(ChangeEvent event) {
        Log.d("SPE_AboutPhotoEditorActivity", "Photo Editor : onUpdateCheckFail");

        if (event != null) {
            EventSubscriptions.release(event);
        }

        setLoadingVisible(true);
    }

    @Override
    public final void onUpdateAvailable(ChangeEvent event) {
        Log.d("SPE_AboutPhotoEditorActivity", "Photo Editor : onUpdateAvailable");

        if (event != null) {
            EventSubscriptions.release(event);
        }

        // updateExists must be set before finishUpdateCheck, because its updateUpdateButton call
        // reads it to pick the available text and show the button.
        updateExists = true;
        finishUpdateCheck();
        EventSubscriptions.finishCheck();
    }

    @Override
    public final void onGetDownloadUrlSuccess(ChangeEvent event) {
        Log.d("SPE_AboutPhotoEditorActivity", "onGetDownloadUrlSuccess");
    }

    /**
     * Common end of a completed check: marks the result as known, replaces the spinner with the
     * status view, then redraws text and button from updateExists.
     */
    public final void finishUpdateCheck() {
        updateChecked = true;
        setLoadingVisible(true);
        updateUpdateButton();
    }

    /**
     * The flag is the inverse of the spinner: true hides the progress bar (GONE) and shows the
     * status view (0 is View.VISIBLE), false shows the spinner and makes the status view INVISIBLE
     * (4), which keeps its space in the layout.
     */
    public final void setLoadingVisible(boolean visible) {
        try {
            if (progressBar != null) {
                int progressVisibility = visible ? View.GONE : View.VISIBLE;
                progressBar.setVisibility(progressVisibility);
            }
            int statusVisibility;
            if (visible) {
                statusVisibility = 0;
            } else {
                statusVisibility = 4;
            }
            updateStatusView.setVisibility(statusVisibility);
        } catch (Exception e) {
            androidx.constraintlayout.motion.widget.a_2.logError("instance initializer: ", e, "SPE_AboutPhotoEditorActivity");
        }
    }

    /**
     * Only large screens get these fixed dp sizes; other devices keep the sizes from the layout.
     * Must run after setupLayout, because its setContentView replaces the views these ids find.
     */
    public final void applyTextSizes() {
        if (!ActivityUtils.isLargeScreen(this)) {
            return;
        }

        setTextSizeById(40.0F, R.id.about_phone_name);
        setTextSizeById(16.0F, R.id.about_version);
        setTextSizeById(16.0F, R.id.about_update_statusbar);
        setTextSizeById(23.0F, R.id.about_version_update);
        setTextSizeById(17.0F, R.id.about_contact);
        setTextSizeById(17.0F, R.id.about_licenses);
        setTextSizeById(17.0F, R.id.about_cnga);
    }

    /**
     * Returns a width in pixels, choosing the case from the screen width in dp. Example: 1080 px
     * at density 3 is 360 dp; when isLandscape is false that is a small screen, and since 360 is
     * not below 250 the result is about_button_margin_min. For 2560×1600 px at density 2 with
     * isLandscape true, the 800 dp height is not small, so the result is max(2560·0.6/2 = 768 px,
     * about_button_margin_min).
     */
    public final int getButtonWidth() {
        float width = FeatureFlags.getScreenWidth(this) / this.getResources().getDisplayMetrics().density;
        boolean landscapeOrWide = DensityUtils.isLandscape(this);

        int minMargin = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.about_button_margin_min);
        int minWidth = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.about_button_margin_minwidth);

        if (isSmallScreen(width, landscapeOrWide)) {
            return (!landscapeOrWide && width < 250.0F) ? minWidth : minMargin;
        } else {
            // The 0.6 share of the screen width is halved when isLandscape is true and never falls
            // below the min-margin dimension.
            return Math.max((int) ((float) FeatureFlags.getScreenWidth(this) * 0.6F / (DensityUtils.isLandscape(this) ? 2 : 1)), minMargin);
        }
    }

    /**
     * Builds the screen from scratch on each call (from onResume and onConfigurationChanged);
     * progressBar is cleared because the old spinner belongs to the discarded view tree.
     */
    public final void setupLayout() {
        DensityUtils.applyDisplaySettings(this);
        setContentView(R.layout.activity_about_phone);
        progressBar = null;

        if (ActivityUtils.shouldHideSystemUi(this.getBaseContext())) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }

        headerLayout = (LinearLayout) findViewById(R.id.toolbar);
        ViewGroup.MarginLayoutParams headerParams = (ViewGroup.MarginLayoutParams) headerLayout.getLayoutParams();

        int height = getResources().getDimensionPixelSize(R.dimen.about_header_height);
        int topMargin = getResources().getDimensionPixelSize(R.dimen.about_header_marginTop);

        headerParams.topMargin = topMargin;
        headerParams.height = height;
        headerLayout.setLayoutParams(headerParams);
        headerLayout.setMinimumHeight(height);

        TextView headerTitle = headerLayout.findViewById(R.id.about_toolbar_title);
        headerTitle.setText(getResources().getString(R.string.about));
        headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);

        FrameLayout backLayout = findViewById(R.id.about_header_back_layout);
        ImageView closeImage = findViewById(R.id.about_header_close_image);

        // With TalkBack on the descriptions come from CompatUtils, otherwise from ActivityUtils;
        // hover text always uses the ActivityUtils form.
        if (AccessibilityUtils.isTalkBackEnabled(this)) {
            backLayout.setContentDescription(CompatUtils.getTalkBackDescription(this, getResources().getString(R.string.back)));
            closeImage.setContentDescription(CompatUtils.getTalkBackDescription(this, getResources().getString(R.string.close_action)));
        } else {
            backLayout.setContentDescription(ActivityUtils.getButtonDescription(this, R.string.back));
            closeImage.setContentDescription(ActivityUtils.getButtonDescription(this, R.string.close_action));
        }
        AccessibilityUtils.setHoverText(backLayout, ActivityUtils.getButtonDescription(this, R.string.back));

        ViewGroup.LayoutParams backParams = backLayout.getLayoutParams();
        // This one params object is also given to closeLayout below, so the back and close touch
        // areas are the same actionbar_icon_height square; the two icons likewise share
        // iconParams.
        backParams.width = backParams.height = getResources().getDimensionPixelSize(R.dimen.actionbar_icon_height);
        backLayout.setLayoutParams(backParams);

        ImageView backIcon = findViewById(R.id.left_arrow);
        ViewGroup.LayoutParams iconParams = backIcon.getLayoutParams();
        iconParams.width = iconParams.height = getResources().getDimensionPixelSize(R.dimen.about_header_icon_size);
        backIcon.setLayoutParams(iconParams);
        backIcon.setImageResource(R.drawable.svg_ic_back_mtrl);

        // In right-to-left layouts the back area is turned 180 degrees so the arrow points the
        // other way.
        if (DensityUtils.isRtl(getApplicationContext())) {
            backLayout.setRotation(180.0F);
        }

        FrameLayout closeLayout = findViewById(R.id.about_header_close_layout);
        closeLayout.setLayoutParams(backParams);
        AccessibilityUtils.setHoverText(closeLayout, ActivityUtils.getButtonDescription(this, R.string.close_action));

        closeImage.setLayoutParams(iconParams);
        closeImage.setImageResource(R.drawable.svg_ic_cancel_mtrl);

        if (headerLayout != null) {
            headerLayout.findViewById(R.id.about_header_close_layout)
                    .setOnClickListener(new AboutClickListener(this, 0));
        }

        int buttonPadding = getResources().getDimensionPixelSize(R.dimen.about_button_padding);
        // Vertical margin is 5% of the screen height in pixels with integer division, e.g. 2400 px
        // gives 120 px; outside portrait only the bottom margin is replaced by a dimension.
        int verMargin = FeatureFlags.getScreenHeight(this) * 5 / 100;

        LinearLayout linearLayout = findViewById(R.id.about_buttonlayoutID);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        linearParams.gravity = Gravity.CENTER;

        updateButton = findViewById(R.id.about_version_update);
        RelativeLayout relativeLayout = findViewById(R.id.about_update_and_version_container);
        ViewGroup.MarginLayoutParams relativeParams = (ViewGroup.MarginLayoutParams) relativeLayout.getLayoutParams();
        relativeParams.topMargin = verMargin;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            relativeParams.bottomMargin = verMargin;
        } else {
            relativeParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.about_header_bottomMargin);
        }

        relativeLayout.setLayoutParams(relativeParams);

        View aboutVersion = relativeLayout.findViewById(R.id.about_version);
        ViewGroup.MarginLayoutParams versionParams = (ViewGroup.MarginLayoutParams) aboutVersion.getLayoutParams();
        int versionMargin = getResources().getDimensionPixelSize(R.dimen.about_version_margin_top);
        versionParams.topMargin = versionMargin;
        relativeLayout.findViewById(R.id.about_version).setLayoutParams(versionParams);

        ViewGroup.MarginLayoutParams updateParams = (ViewGroup.MarginLayoutParams) updateButton.getLayoutParams();
        // The update button always gets the fixed width from getButtonWidth, while the support and
        // terms buttons may wrap their content.
        updateParams.width = getButtonWidth();
        updateParams.height = getResources().getDimensionPixelSize(R.dimen.about_btn_height);
        updateButton.setPadding(buttonPadding, 0, buttonPadding, 0);
        updateButton.setLayoutParams(updateParams);

        // The update button is only offered when the Samsung Apps store is installed
        boolean hasSamsungApps = false;
        try {
            PackageManager packageManager = getPackageManager();
            // getPackageInfo throws NameNotFoundException when the package is absent, which leaves
            // the flag false.
            PackageInfo info = packageManager.getPackageInfo("com.sec.android.app.samsungapps", PackageManager.GET_META_DATA);
            if (info != null) {
                hasSamsungApps = true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        if (FeatureUtils.isUpdateRestricted() || !hasSamsungApps) {
            // INVISIBLE keeps the button's space in the layout; the store-enabled block below sets
            // its visibility again.
            updateButton.setVisibility(View.INVISIBLE);
        }

        supportButton = findViewById(R.id.about_contact);
        ViewGroup.MarginLayoutParams supportParams = (ViewGroup.MarginLayoutParams) supportButton.getLayoutParams();

        // On small screens fitButtonWidth has already set min and max widths on the button, so the
        // width may wrap the text; otherwise a fixed pixel width is used.
        if (fitButtonWidth(supportButton)) {
            supportParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else {
            supportParams.width = getButtonWidth();
        }

        supportParams.height = getResources().getDimensionPixelSize(R.dimen.about_button_layout_margin);
        supportButton.setPadding(buttonPadding, 0, buttonPadding, 0);

        // Only portrait adds this bottom margin; other orientations keep the one from the layout.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            supportParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.about_button_layout_bottomMargin);
        }

        supportButton.setLayoutParams(supportParams);

        Button agreementsButton = findViewById(R.id.about_cnga);
        ViewGroup.LayoutParams agreementsParams = agreementsButton.getLayoutParams();

        if (fitButtonWidth(agreementsButton)) {
            agreementsParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else {
            agreementsParams.width = getButtonWidth();
        }

        agreementsParams.height = getResources().getDimensionPixelSize(R.dimen.about_button_layout_margin);
        agreementsButton.setPadding(buttonPadding, 0, buttonPadding, 0);

        ViewGroup.MarginLayoutParams agreementsMargins = (ViewGroup.MarginLayoutParams) agreementsParams;
        agreementsMargins.bottomMargin = getResources().getDimensionPixelSize(R.dimen.about_button_layout_marginBottom);
        agreementsButton.setLayoutParams(agreementsParams);

        Button licensesButton = findViewById(R.id.about_licenses);
        float[] matrixValues = MatrixUtils.values;
        licensesButton.setVisibility(View.GONE);
        String licenseDesc = getString(R.string.disclaimer_app_name);

        TextView versionText = findViewById(R.id.about_version);

        PackageManager pm = getPackageManager();
        PackageInfo packageInfo;
        // If the app's own package cannot be read, packageInfo stays null and the version text
        // keeps whatever the layout holds.
        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 5);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("SPE_AboutPhotoEditorActivity", "getAppVersion. Failed to get package information.");
            packageInfo = null;
        }
        if (packageInfo != null) {
            PackageManager packageManager = getPackageManager();
            PackageInfo info;
            try {
                info = packageManager.getPackageInfo(getPackageName(), 5);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("SPE_AboutPhotoEditorActivity", "getAppVersion. Failed to get package information.");
                info = null;
            }
            versionText.setText(getString(R.string.about_version, info.versionName));
        }

        LinearLayout about_version_update_container = findViewById(R.id.about_version_update_container);
        about_version_update_container.setContentDescription(licenseDesc);

        Context context = getApplicationContext();
        boolean flagEnabled = FeatureFlags.enabled;
        String samsungAppsPackage = "com.sec.android.app.samsungapps";
        boolean isSamsungAppsEnabled = true;
        // Without an application context the store package is treated as enabled.
        if (context != null) {
            isSamsungAppsEnabled = AppUtils.isPackageEnabled(context.getApplicationContext().getPackageManager(), samsungAppsPackage);
        }

        // With the store enabled, the status view is bound and the button shows only for a known,
        // unrestricted update. onResume clears updateExists before calling here, so after a resume
        // the button starts hidden until a check reports an update.
        if (isSamsungAppsEnabled) {
            updateStatusView = findViewById(R.id.about_update_statusbar);
            Log.d("SPE_AboutPhotoEditorActivity", "initVersionState: mUpdateExists  : " + updateExists + " _ mUpdateChecked : " + updateChecked);
            updateButton.setText(getString(R.string.updateBtnText));
            updateButton.setOnClickListener(new AboutClickListener(this, 5));

            if (updateExists && !FeatureUtils.isUpdateRestricted()) {
                updateButton.setVisibility(View.VISIBLE);
            } else {
                updateButton.setVisibility(View.INVISIBLE);
            }
        } else {
            updateButton.setVisibility(View.INVISIBLE);
        }

        Button contactButton = findViewById(R.id.about_contact);
        if (AccessibilityUtils.isTalkBackEnabled(this)) {
            contactButton.setContentDescription(ActivityUtils.getButtonDescription(this, R.string.contact_us));
        }
        contactButton.setOnClickListener(new AboutClickListener(this, 2));

        Button termsAndPolicies = findViewById(R.id.about_cnga);
        if (termsAndPolicies != null) {
            termsAndPolicies.setOnClickListener(new AboutClickListener(this, 4));
        }

        Button licenseButton = (Button) findViewById(R.id.about_licenses);
        if (licenseButton != null) {
            licenseButton.setOnClickListener(new AboutClickListener(this, 1));
        }

        // Window colors and cutout handling are reapplied after every rebuild because
        // setContentView replaced the content.
        applyWindowColors(this);
        FeatureFlags.applyDisplayCutout(this);
        DeviceConfig deviceConfig = DeviceUtils.config;

        // The filing link appears only when both DeviceUtils checks pass; otherwise the view is
        // removed from the layout with GONE.
        if (DeviceUtils.isFilingRegion() && DeviceUtils.isFilingEnabled()) {
            TextView leiInfo = findViewById(R.id.lei_info);
            leiInfo.setVisibility(View.VISIBLE);
            leiInfo.setMovementMethod(LinkMovementMethod.getInstance());

            String textFormat = getString(R.string.title_lei);
            Spanned html = Html.fromHtml(String.format(textFormat, "<u>", "</u>"), Html.FROM_HTML_MODE_LEGACY);

            // Span covers the text between the two placeholders once the tags are substituted
            int start = textFormat.indexOf("%1$s");
            // Worked example: for a format "See %1$sfiling%2$s", start is 4 and %2$s sits at 14;
            // fromHtml drops the <u> tags, so the shown text "See filing" has "filing" at 4..10,
            // and 14 − 4 = 10 because the four characters of %1$s disappear. This holds only while
            // no other markup comes before the second placeholder.
            int end = textFormat.indexOf("%2$s") - 4;

            Spannable spannable = (Spannable) html;
            spannable.setSpan(new LinkClickSpan(this), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int color = getResources().getColor(R.color.about_lei_font_color, null);
            spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            leiInfo.setText(html);
            leiInfo.setOnClickListener(new AboutClickListener(this, 3));
        } else {
            TextView leiInfo = findViewById(R.id.lei_info);
            leiInfo.setVisibility(View.GONE);
        }
    }

    /**
     * First sends a custom-scheme link, carrying the trimmed package name as the beian parameter,
     * to one browser package only. Any exception, such as no activity handling that intent, falls
     * back to a plain VIEW intent for SettingsInitializer.filingSiteUrl, and a second failure is
     * only logged.
     */
    public final void openFilingWebSite() {
        try {
            String beianId = getPackageName().trim();
            String url = String.format(Locale.ENGLISH, "samsunginternet://filing?beian=%s&target=new", beianId);
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));

            intent.setPackage("com.sec.android.app.sbrowser");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            startActivity(intent);
        } catch (Exception ex) {
            Log.w("SPE_AboutPhotoEditorActivity", "openFilingWebSite sbrowser exception " + ex);
            try {
                Intent siteIntent = new Intent("android.intent.action.VIEW", Uri.parse(SettingsInitializer.filingSiteUrl));
                startActivity(siteIntent);
            } catch (Exception ex1) {
                Log.w("SPE_AboutPhotoEditorActivity", "openFilingWebSite exception " + ex1);
            }
        }
    }

    /**
     * Size is in dp; an id absent from the current layout is skipped.
     */
    public final void setTextSizeById(float size, int id) {
        TextView view = findViewById(id);
        if (view != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }

    /**
     * The View argument is unused; this forwards to the standard back handling.
     */
    public void onBackPressed(View view) {
        onBackPressed();
    }

    @Override
    public final void onStop() {
        Log.d("SPE_AboutPhotoEditorActivity", "onStop.");
        super.onStop();

        AsyncTask task = updateTask;
        if (task != null) {
            task.cancel(true);
            updateTask.listener = null;
            updateTask = null;
        }

        if (progressBar != null) {
            progressBar = null;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Log.d("SPE_AboutPhotoEditorActivity", "onCreate.");

        EventSubscriptions.init(getApplicationContext());
        super.onCreate(savedInstanceState);

        AnalyticsLogger.init(getApplication());
        (new Thread(new ViewReadyCallback(this, 1))).start();
    }

    @Override
    public final void onResume() {
        Log.d("SPE_AboutPhotoEditorActivity", "onResume.");
        super.onResume();
        updateExists = false;
        updateChecked = false;
        setupLayout();
        applyTextSizes();

        Context context = getApplicationContext();
        boolean flagEnabled = FeatureFlags.enabled;
        boolean isSamsungAppsEnabled = true;
        if (context != null) {
            isSamsungAppsEnabled = AppUtils.isPackageEnabled(context.getApplicationContext().getPackageManager(), "com.sec.android.app.samsungapps");
        }

        if (isSamsungAppsEnabled && !FeatureFlags.shouldSkipUpdateCheck(this)) {
            if (updateChecked) {
                updateUpdateButton();
            } else {
                checkForUpdates();
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        float scale = DensityUtils.scaleFactor;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        super.onConfigurationChanged(newConfig);
        FeatureFlags.applyDisplayCutout(this);
        setupLayout();
        applyTextSizes();

        Context context = getApplicationContext();
        boolean isSamsungAppsEnabled = true;
        if (context != null) {
            isSamsungAppsEnabled = AppUtils.isPackageEnabled(context.getApplicationContext().getPackageManager(), "com.sec.android.app.samsungapps");
        }

        if (isSamsungAppsEnabled && !FeatureFlags.shouldSkipUpdateCheck(this)) {
            if (updateChecked) {
                updateUpdateButton();
            } else {
                checkForUpdates();
            }
        }
    }

    /**
     * Only on small screens does this set min and max widths and return true. The max is 80% of
     * the screen width in pixels, because the dp width is multiplied back by density: 1080 px
     * gives 864 px. isSmallScreen swaps to the height only in its own parameter, so the max stays
     * based on width.
     */
    public final boolean fitButtonWidth(Button button) {
        float width = FeatureFlags.getScreenWidth(this) / this.getResources().getDisplayMetrics().density;
        boolean landscapeOrWide = DensityUtils.isLandscape(this);

        if (isSmallScreen(width, landscapeOrWide)) {
            int minMargin = getResources().getDimensionPixelSize(R.dimen.about_button_margin_min);
            int minWidth = getResources().getDimensionPixelSize(R.dimen.about_button_margin_minwidth);
            button.setMinWidth((!landscapeOrWide && width < 250.0F) ? minWidth : minMargin);
            button.setMaxWidth((int) (width * getResources().getDisplayMetrics().density * 0.8F));
            return true;
        }
        return false;
    }

    /**
     * When landscapeOrWide is true the passed width is ignored and the screen height in dp is
     * tested, so a phone turned sideways (1080 px high at density 3 = 360 dp) still counts as
     * small. The cut-off is 480 dp.
     */
    public final boolean isSmallScreen(float width, boolean landscapeOrWide) {
        if (landscapeOrWide) {
            width = FeatureFlags.getScreenHeight(this) / this.getResources().getDisplayMetrics().density;
        }
        return width < 480.0F;
    }

    /**
     * Redraws from updateExists alone, so it works on a freshly built layout. The button shows
     * when an update exists and either updates are not restricted or
     * FeatureUtils.isStoreUpdateEnabled is true; otherwise it is INVISIBLE.
     */
    public final void updateUpdateButton() {
        int updateTextResId = updateExists
                ? R.string.about_update_available
                : R.string.about_no_update_available;

        if (updateStatusView != null) {
            updateStatusView.setText(updateTextResId);
            updateStatusView.setVisibility(View.VISIBLE);
        }

        if (updateExists) {
            if (!FeatureUtils.isUpdateRestricted()) {
                float scale = DensityUtils.scaleFactor;
                updateButton.setVisibility(View.VISIBLE);
            } else if (FeatureUtils.isStoreUpdateEnabled()) {
                updateButton.setVisibility(View.VISIBLE);
            } else {
                updateButton.setVisibility(View.INVISIBLE);
            }
        } else {
            updateButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With a network, shows the spinner, replaces any earlier task with a new one from
     * EventSubscriptions, and sets one UpdateCallback per outcome with selectors 0 to 4. Without
     * one, shows the retry text and relabels the button with the settings string, shown unless
     * updates are restricted.
     */
    public final void checkForUpdates() {
        if (FeatureUtils.isNetworkAvailable(getApplicationContext())) {
            // The progress bar is looked up and started once, and then reused until onStop or
            // setupLayout clears it.
            if (progressBar == null) {
                progressBar = findViewById(R.id.progress_bar);
                progressBar.imageResId = R.drawable.about_update_progress;
                progressBar.onAttachedToWindow();
            }

            setLoadingVisible(false);

            // Cancelling first keeps a single task alive; clearing the listener stops the old task
            // from holding this activity.
            AsyncTask task = updateTask;
            if (task != null) {
                task.cancel(true);
                updateTask.listener = null;
                updateTask = null;
            }

            updateTask = EventSubscriptions.startUpdateCheck(this);

            EventSubscriptions.setOnUpdateAvailable(new UpdateCallback(this, 0));
            EventSubscriptions.setOnUpdateNotNecessary(new UpdateCallback(this, 1));
            EventSubscriptions.setOnUpdateCheckFail(new UpdateCallback(this, 2));
            EventSubscriptions.setOnNoMatchingApplication(new UpdateCallback(this, 3));
            EventSubscriptions.setOnGetDownloadUrlSuccess(new UpdateCallback(this, 4));
        } else {
            updateStatusView.setText(getString(R.string.checkSAServerRetry));
            updateStatusView.setVisibility(View.VISIBLE);
            updateButton.setText(getString(R.string.settings));

            if (!FeatureUtils.isUpdateRestricted()) {
                float scale = DensityUtils.scaleFactor;
                updateButton.setVisibility(View.VISIBLE);
            } else {
                updateButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Static, so any Activity can use it; paints the navigation bar, status bar and window
     * background the same bg_color_end so the screen edges match the content.
     */
    public static void applyWindowColors(Activity activity) {
        activity.getWindow().setNavigationBarColor(activity.getResources().getColor(R.color.bg_color_end));
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.bg_color_end));
        activity.getWindow().getDecorView().setBackgroundColor(activity.getResources().getColor(R.color.bg_color_end));
    }

}
