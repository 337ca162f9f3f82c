/*
 * Shows one AI settings page chosen from the intent's dest_fragment extra. onCreate sets the
 * matching layout, adds the fragment and stores its tag in currentFragmentTag, which getThemeResId
 * maps to a title string through the static table. settingsHelper is built last in onCreate, and
 * onActivityResult uses it when an OK result for the best face or object eraser request is handled
 * on a small screen. Back, any menu item and closeSettings all finish the activity.
 */
package com.sec.android.mimage.photoretouching;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import java.util.HashMap;
import java.util.Optional;

import action.ActionConsumer;
import settingsui.BaseSettingsActivity;
import util.AppUtils;
import device.DeviceUtils;
import screen.ScreenHelper;
import aisettings.AiSettingFragment;
import aisettings.AiSettingType;
import aisettings.GenerativeEditFragment;
import aisettings.IntelligenceServiceHelper;
import sdk.SdkConfig;
import assistant.AssistantSettingsController;
import utils.CompatUtils;
import util.DensityUtils;

public class AISettingsActivity extends BaseSettingsActivity {
    /**
     * Keys are the fragment tags that onCreate assigns, and values are string resource ids;
     * GenerativeEditFragment has no entry.
     */
    public static final HashMap themeResIdByFragment;
    /**
     * Holds -1 until getThemeResId first resolves a mapped tag, and afterwards holds the last
     * mapped id.
     */
    public int cachedThemeResId;
    public AssistantSettingsController settingsHelper;

    static {
        HashMap map = new HashMap();
        themeResIdByFragment = map;
        // The portrait studio title is picked once, when the class is loaded, from the device
        // model check.
        map.put("PortraitStudioFragment", DeviceUtils.isAlternateModel() ? R.string.portrait_studio_title_alt : R.string.portrait_studio_title);
        map.put("SketchToImageFragment", R.string.sketch_to_image_title);
        map.put("ObjectEraserFragment", R.string.object_eraser_title);
        map.put("BestFaceFragment", R.string.best_face_title);
    }

    public AISettingsActivity() {
        this.cachedThemeResId = -1;
    }

    @Override
    public final void closeSettings() {
        finish();
    }

    @Override // base.BaseSettingsActivity
    public final int getThemeResId() {
        // Falls back to the last resolved id when the current fragment has no entry.
        int orDefault = (Integer) themeResIdByFragment.getOrDefault(this.currentFragmentTag, -1);
        // For example, the tag "BestFaceFragment" caches R.string.best_face_title, and a later unmapped tag
        // keeps returning it. If nothing was ever mapped, R.string.ai_settings_title is returned and is not
        // cached.
        if (orDefault >= 0) {
            this.cachedThemeResId = orDefault;
        } else if (this.cachedThemeResId < 0) {
            return R.string.ai_settings_title;
        }
        return this.cachedThemeResId;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        int settingResId;
        super.onActivityResult(requestCode, resultCode, intent);
        // Results that arrive while the activity is finishing or destroyed are dropped, so no
        // setup screen or command is launched from it.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Cancelled or other results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request codes are string resource ids; only R.string.best_face_summary and
        // R.string.object_eraser_summary are handled, and any other code returns below.
        if (requestCode != R.string.best_face_summary) {
            if (requestCode == R.string.object_eraser_summary) {
                // When the intelligence service is not installed, its settings page is opened
                // instead of the setup flow.
                if (!IntelligenceServiceHelper.isInstalled(getApplicationContext())) {
                    // Only R.string.object_eraser_summary reaches this point, so settingResId is always
                    // R.string.best_face_summary.
                    if (requestCode == 2131887042) {
                        settingResId = 2131886748;
                    } else if (requestCode == R.string.object_eraser_summary) {
                        settingResId = R.string.best_face_summary;
                    } else if (requestCode == 2131887044) {
                        settingResId = R.string.best_face_title;
                    } else {
                        settingResId = requestCode == 2131887045 ? R.string.object_eraser_title : -1;
                    }
                    if (settingResId >= 0) {
                        IntelligenceServiceHelper.openSetting(this, settingResId);
                        return;
                    }
                    return;
                }
                // requestSetup is used on large screens or whenever the screen is not small; only
                // a small, non-large screen goes to command 41 through settingsHelper.
                if (DensityUtils.isLargeScreen() || !ScreenHelper.isSmallScreen(getApplicationContext())) {
                    IntelligenceServiceHelper.requestSetup(this, false);
                    return;
                } else {
                    this.settingsHelper.handleCommand(41, null);
                    return;
                }
            }
            return;
        }
        // Same routing for R.string.best_face_summary, but without the installation check.
        if (DensityUtils.isLargeScreen() || !ScreenHelper.isSmallScreen(getApplicationContext())) {
            IntelligenceServiceHelper.requestSetup(this, false);
        } else {
            this.settingsHelper.handleCommand(41, null);
        }
    }

    @Override
    public final void onBackPressed() {
        // finish runs after the base back handling, whatever that handling did.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The branches test dest_fragment in order and the first match wins; a null intent or a
        // missing or unknown value falls through to the portrait studio page.
        if (getIntent() == null ? false : "GenerativeEditFragment".equals(getIntent().getStringExtra("dest_fragment"))) {
            // Only the generative edit page uses its own layout; every other branch uses
            // R.layout.ai_settings_activity.
            setContentView(R.layout.ai_generative_edit_settings_activity);
            this.currentFragmentTag = "GenerativeEditFragment";
            // The notice view is looked up through Optional, so a layout without it skips the
            // action.
            Optional.ofNullable(findViewById(R.id.generative_edit_notice)).ifPresent(new ActionConsumer(17));
            // This is the only fragment added with a tag, and commitAllowingStateLoss lets the
            // transaction go through even if the state was already saved.
            getSupportFragmentManager().beginTransaction().add(R.id.ai_settings_container, new GenerativeEditFragment(), "GenerativeEditFragment").commitAllowingStateLoss();
        } else if (getIntent() == null ? false : "ObjectEraserFragment".equals(getIntent().getStringExtra("dest_fragment"))) {
            setContentView(R.layout.ai_settings_activity);
            this.currentFragmentTag = "ObjectEraserFragment";
            getSupportFragmentManager().beginTransaction().add(R.id.ai_settings_container, new AiSettingFragment(AiSettingType.AI_SETTING_TYPE_OBJECT_ERASER)).commitAllowingStateLoss();
        } else if (getIntent() == null ? false : "BestFaceFragment".equals(getIntent().getStringExtra("dest_fragment"))) {
            setContentView(R.layout.ai_settings_activity);
            this.currentFragmentTag = "BestFaceFragment";
            getSupportFragmentManager().beginTransaction().add(R.id.ai_settings_container, new AiSettingFragment(AiSettingType.AI_SETTING_TYPE_BEST_FACE)).commitAllowingStateLoss();
        } else {
            boolean equals = false;
            if (getIntent() != null) {
                if ("SketchToImageFragment".equals(getIntent().getStringExtra("dest_fragment"))) {
                    equals = true;
                }
            }
            if (equals) {
                setContentView(R.layout.ai_settings_activity);
                this.currentFragmentTag = "SketchToImageFragment";
                getSupportFragmentManager().beginTransaction().add(R.id.ai_settings_container, new AiSettingFragment(AiSettingType.AI_SETTING_TYPE_SKETCH_TO_IMAGE)).commitAllowingStateLoss();
            } else {
                setContentView(R.layout.ai_settings_activity);
                this.currentFragmentTag = "PortraitStudioFragment";
                getSupportFragmentManager().beginTransaction().add(R.id.ai_settings_container, new AiSettingFragment(AiSettingType.AI_SETTING_TYPE_PORTRAIT_STUDIO)).commitAllowingStateLoss();
            }
        }
        initLayout();
        CompatUtils.setupWindow(this);
        initToolbar();
        // Built after the layout and toolbar setup; onActivityResult calls it, so it has to exist
        // before any result is delivered.
        this.settingsHelper = new AssistantSettingsController(this);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every menu item closes the activity without checking its id.
        finish();
        return true;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Checked on every start, so the flags are applied again each time the activity returns
        // while the SDK is unconfigured.
        if (!SdkConfig.isConfigured(this)) {
            AppUtils.applyFlags(0, this);
        }
    }
}
