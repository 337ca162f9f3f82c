/*
 * Shows a full-screen text page, which for the "Open Source" case is the bundled open source
 * license list, under a custom toolbar with a back button. onCreate only inflates the layout;
 * setUpToolbar fills in the toolbar, title and text body and runs from onResume and again from
 * onConfigurationChanged. Each of those runs resizes the toolbar views, rereads the raw text
 * through readRawResource and reapplies the colors. Both the toolbar back button and the home menu
 * item leave the activity.
 */
package com.sec.android.mimage.photoretouching;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import util.AccessibilityUtils;
import util.AppUtils;
import util.DisplayUtils;
import utils.CompatUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class LinkButtonsActivity extends Activity {
    private LinearLayout toolbarLayout;
    private TextView titleView;
    private FrameLayout returnButton;
    private ImageView returnImage;
    /**
     * Assigned only in applyNightModeUi, which fetches the service again on every call.
     */
    private UiModeManager uiModeManager;

    /**
     * Rebuilds the toolbar and content from resources each time it runs. If the layout has no
     * toolbar view it returns before touching anything else, so the title, body text and system
     * bar colors are then left as they were.
     */
    private void setUpToolbar() {
        if (AppUtils.needsWindowAdjustment(getBaseContext())) {
            DisplayUtils.applyWindowAdjustment(this);
        }
        toolbarLayout = (LinearLayout)findViewById(R.id.toolbar);
        if (toolbarLayout == null) {
            return;
        }
        // Height and minimum height are both reset from the dimension resource, so the toolbar
        // takes the value for the current configuration after a rotation or resize.
        ViewGroup.LayoutParams layoutParams = ((LinearLayout)this.toolbarLayout).getLayoutParams();
        ((ViewGroup.LayoutParams)layoutParams).height = getResources().getDimensionPixelSize(R.dimen.effect_manager_toolbar_height);
        ((LinearLayout)this.toolbarLayout).setLayoutParams(layoutParams);
        toolbarLayout.setMinimumHeight(((ViewGroup.LayoutParams)layoutParams).height);
        titleView = (TextView)toolbarLayout.findViewById(R.id.actionbar_title);
        returnButton = (FrameLayout)findViewById(R.id.actionbar_return);
        // With a screen reader on, the description goes through CompatUtils' accessible text.
        // Otherwise the plain localized string is used, and the tooltip always uses the localized
        // string.
        if (AccessibilityUtils.isScreenReaderEnabled(this)) {
            this.returnButton.setContentDescription(CompatUtils.getAccessibleText(this, getResources().getString(R.string.Navigate_up)));
        }
        else {
            this.returnButton.setContentDescription(AppUtils.getLocalizedString(this, R.string.Navigate_up));
        }
        AccessibilityUtils.setTooltipText(this.returnButton, AppUtils.getLocalizedString(this, R.string.Navigate_up));
        ViewGroup.LayoutParams buttonParams = this.returnButton.getLayoutParams();
        // Width and height get the same dimension, so the button area, and the icon below it, stay
        // square.
        buttonParams.width = (buttonParams.height = getResources().getDimensionPixelSize(R.dimen.effect_manager_toolbar_img_back_parent_width_height));
        this.returnButton.setLayoutParams(buttonParams);
        returnImage = (ImageView)findViewById(R.id.actionbar_return_img);
        ViewGroup.LayoutParams imageParams = returnImage.getLayoutParams();
        imageParams.width = (imageParams.height = getResources().getDimensionPixelSize(R.dimen.effect_manager_toolbar_img_back_width_height));
        returnImage.setLayoutParams(imageParams);
        returnImage.setImageResource(R.drawable.tw_ic_mtrl);
        // In right-to-left layouts the whole button is turned 180 degrees so the arrow points the
        // other way.
        if (DisplayUtils.isRtl(this.getApplicationContext())) {
            returnButton.setRotation(180.0f);
        }
        setBackClickListener();
        String s;
        // A missing extra falls back to "Open Source". Any other value leaves rawResource null, so
        // the title and body text are not set by this method.
        if ((s = ((Activity)this).getIntent().getStringExtra("About PE Cases")) == null) {
            s = "Open Source";
        }
        String rawResource = null;
        if (s.equals("Open Source")) {
            rawResource = readRawResource(R.raw.pe_open_source_licenses);
            titleView.setText(R.string.about_pe_app_open_source_licenses_text);
            titleView.setTextColor(ContextCompat.getColor(this, R.color.actionbar_icon_title_color));
            // For example, the title is 23 dip on a large screen and 21 dip otherwise.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.isLargeScreen() ? 23 : 21);
        }
        TextView textView = (TextView)findViewById(R.id.content);
        if (rawResource != null) {
            textView.setText((CharSequence)rawResource);
            textView.setTextColor(ContextCompat.getColor(this, R.color.actionbar_icon_title_color));
        }
        // Large text forces the body to 20 dip whether or not any text was loaded; otherwise the
        // layout's own size stays.
        if (AppUtils.isLargeTextEnabled(this)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }
        applySystemBarColors();
    }

    /**
     * Reads the resource line by line as UTF-8, appending '\n' after each line and one more at the
     * end. For example, lines "a" and "b" give "a\nb\n\n", and an empty resource gives "\n". If
     * reading fails partway, the text read so far is returned without the final extra newline.
     */
    private String readRawResource(int i) {
        InputStream openRawResource = getResources().openRawResource(i);
        InputStreamReader inputStreamReader = new InputStreamReader(openRawResource, StandardCharsets.UTF_8);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        StringBuilder sb = new StringBuilder();
        try {
            try {
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line);
                    sb.append('\n');
                }
                sb.append('\n');
            }
            catch (IOException e) {
                Log.d("SPE_LinkButtonsActivity", "loadContent. Failded to read content. msg : " + e.toString());
            }
        }
        finally {
            // The readers are closed outermost first. An IOException from one close skips the
            // remaining closes and is only logged.
            try {
                bufferedReader.close();
                inputStreamReader.close();
                openRawResource.close();
            }
            catch (IOException e2) {
                Log.d("SPE_LinkButtonsActivity", "loadContent. Faild to close input. msg : " + e2.toString());
            }
        }
        return sb.toString();
    }

    /**
     * The navigation bar, status bar and window background all get the same color.
     */
    private void applySystemBarColors() {
        getWindow().setNavigationBarColor(getResources().getColor(R.color.about_pe_bg_color));
        getWindow().setStatusBarColor(getResources().getColor(R.color.about_pe_bg_color));
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.about_pe_bg_color));
    }

    /**
     * The button is looked up inside the toolbar, so it must be a child of it to get a listener.
     * The click goes through onBackPressed, just as the system back key does.
     */
    private void setBackClickListener() {
        if (toolbarLayout != null) {
            toolbarLayout.findViewById(R.id.actionbar_return).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    LinkButtonsActivity.this.onBackPressed();
                }
            });
        }
    }

    /**
     * Reads the current decor flags and changes only the light status bar bit, keeping the other
     * bits intact.
     */
    private void applyNightModeUi() {
        uiModeManager = (UiModeManager)getSystemService("uimode");
        int systemUiVisibility;
        // Light status bar flag (0x2000) follows the night mode setting
        if (uiModeManager.getNightMode() == 1) {
            systemUiVisibility = (getWindow().getDecorView().getSystemUiVisibility() | 8192);
        }
        else {
            // 0xFFFFDFFF is the complement of 0x2000, so this clears just that bit.
            systemUiVisibility = (getWindow().getDecorView().getSystemUiVisibility() & 0xFFFFDFFF);
        }
        getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * Order matters: the system UI mode is applied first, then the status bar bit, and then
     * setUpToolbar re-sizes the views and rereads the text for the new configuration.
     */
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        DisplayUtils.applySystemUiMode(this);
        applyNightModeUi();
        setUpToolbar();
    }

    /**
     * No toolbar setup happens here, because onResume runs setUpToolbar before the activity is
     * shown.
     */
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        DisplayUtils.applySystemUiMode(this);
        setContentView(R.layout.about_pe_link_buttons_layout);
    }

    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            ((Activity)this).finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Repeats the full toolbar and content setup on every resume, not only on the first one.
     */
    protected void onResume() {
        super.onResume();
        Log.d("SPE_LinkButtonsActivity", "onResume.");
        setUpToolbar();
    }
}
