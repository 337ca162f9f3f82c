/*
 * Builds the permission explanation screen on top of BaseActivity. onCreate inflates the layout
 * and then calls setupLayout. setupLayout fills header fields inherited from BaseActivity, namely
 * a title, an icon and a button described with the accept string, and sizes them from dimension
 * resources. It then styles the app name, description, permission label and footer views. Text
 * sizes and the detail panel width depend on tablet mode, split-screen support, orientation and
 * font settings. The icon and description come from the visual-media permission group when the
 * lookup returns it.
 */
package com.sec.android.mimage.photoretouching;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import e2.PermissionInfo;

import feature.FeatureFlags;

import U0.BaseActivity;

import A1.ClickAction;

import util.AccessibilityUtils;
import utils.ActivityUtils;
import utils.CompatUtils;
import util.DensityUtils;
import z2.PermissionUtils;

public class PermissionsActivity extends BaseActivity {

    /**
     * These views are looked up in setupLayout and stay null until it runs.
     */
    public TextView footerView;
    public ImageView iconView;
    public TextView descriptionView;
    public TextView subtitleView;
    public TextView titleView;

    @Override
    public final void setupLayout() {
        this.rootView = findViewById(R.id.edit_menu_container);
        ViewCompat.setOnApplyWindowInsetsListener(this.rootView, new ClickAction(this, 6));
        DensityUtils.applyWindowColors(this);
        // In tablet mode the content is laid out behind the status and navigation bars, kept
        // stable across bar visibility changes, with dark icons on both bars.
        if (ActivityUtils.isTabletMode(getBaseContext())) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        LinearLayout layout = findViewById(R.id.permissions_header);
        this.headerLayout = layout;
        // Header setup runs only when the inflated layout has a header; height and minimum height
        // get the same dimension so the header cannot shrink below it.
        if (layout != null) {
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            int headerHeight = getResources().getDimensionPixelSize(R.dimen.permissions_header_height);
            layoutParams.height = headerHeight;
            this.headerLayout.setLayoutParams(layoutParams);
            this.headerLayout.setMinimumHeight(headerHeight);
            this.headerTitle = (TextView) this.headerLayout.findViewById(R.id.header_title);
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.buttons_container);
            this.backButton = frameLayout;
            // With TalkBack on, the accept label goes through CompatUtils.getAccessibleText;
            // otherwise the localized string is used as is. The call after this branch sets an
            // accessibility description from the localized string in both cases.
            if (AccessibilityUtils.isTalkBackEnabled(this)) {
                this.backButton.setContentDescription(CompatUtils.getAccessibleText(this, getResources().getString(R.string.accept_button_string)));
            } else {
                this.backButton.setContentDescription(ActivityUtils.getLocalizedString(this, R.string.accept_button_string));
            }
            AccessibilityUtils.setAccessibilityDescription(this.backButton, ActivityUtils.getLocalizedString(this, R.string.accept_button_string));
            // The button is made square, with width and height from one dimension, and the header
            // icon below is sized the same way from its own dimension.
            ViewGroup.LayoutParams buttonParams = this.backButton.getLayoutParams();
            int buttonSize = getResources().getDimensionPixelSize(R.dimen.permissions_header_button_size);
            buttonParams.height = buttonSize;
            buttonParams.width = buttonSize;
            this.backButton.setLayoutParams(buttonParams);
            ImageView imageView = (ImageView) findViewById(R.id.header_icon);
            this.headerIcon = imageView;
            ViewGroup.LayoutParams iconParams = imageView.getLayoutParams();
            int iconSize = getResources().getDimensionPixelSize(R.dimen.permissions_header_app_icon_size);
            iconParams.height = iconSize;
            iconParams.width = iconSize;
            this.headerIcon.setLayoutParams(iconParams);
            this.headerIcon.setImageResource(R.drawable.permissions_app_icon);
            // In right-to-left layouts the button is turned 180 degrees so its image faces the
            // mirrored direction.
            if (DensityUtils.isRtlLayout(getApplicationContext())) {
                this.backButton.setRotation(180.0f);
            }
        }
        this.iconView = (ImageView) findViewById(R.id.permissions_icon);
        this.headerTitle.setText(R.string.permissions_screen_header_title);
        this.headerTitle.setTextColor(ContextCompat.getColor(this, R.color.permissions_header_title_text_color));
        // Pixels match getDimensionPixelSize, so the size is not scaled a
        // second time.
        this.headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.permissions_header_title_text_size));
        this.titleView = (TextView) findViewById(R.id.permissions_app_name);
        this.descriptionView = (TextView) findViewById(R.id.permissions_app_desc);
        this.subtitleView = (TextView) findViewById(R.id.permissions_permission_header);
        this.footerView = (TextView) findViewById(R.id.permissions_description);
        RelativeLayout.LayoutParams detailParams = (RelativeLayout.LayoutParams) ((LinearLayout) findViewById(R.id.permissions_detail)).getLayoutParams();
        // MATCH_PARENT is the width used unless the case below applies.
        detailParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Multiplying before dividing keeps integer precision, so 1080
        // px gives 1080 * 86 / 100 = 928.
        if (FeatureFlags.isSplitScreenSupported() && !isInMultiWindowMode() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            detailParams.width = (FeatureFlags.getScreenWidth(this) * 86) / 100;
        }
        this.titleView.setText(R.string.permissions_screen_app_name);
        this.titleView.setTextColor(ContextCompat.getColor(this, R.color.permissions_app_name_text_color));
        this.descriptionView.setTextColor(ContextCompat.getColor(this, R.color.permissions_app_desc_text_color));
        // The large-text setting chooses between two pixel dimensions, applied as pixels so they
        // are not scaled again. When ActivityUtils.isLargeFont also holds, the block below
        // replaces this size.
        this.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (FeatureFlags.isLargeTextEnabled() ? getResources().getDimensionPixelSize(R.dimen.permissions_app_desc_text_size_with_font_scale) : getResources().getDimensionPixelSize(R.dimen.permissions_app_desc_text_size)));
        this.subtitleView.setText(R.string.permissions_screen_permission_label);
        this.footerView.setText(R.string.permissions_screen_permission_opt);
        // These sizes are in dip, so display density applies but font scale does not; they run
        // after the earlier setTextSize calls and so take precedence.
        if (ActivityUtils.isLargeFont(this)) {
            this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23.0f);
            this.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
            this.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);
        }
        // When the group lookup returns null, the icon and description keep whatever the layout
        // defines.
        PermissionInfo permissionGroupInfo = PermissionUtils.getPermissionInfo(this, "android.permission-group.READ_MEDIA_VISUAL");
        if (permissionGroupInfo != null) {
            this.iconView.setImageDrawable((Drawable) permissionGroupInfo.icon);
            this.descriptionView.setText((CharSequence) permissionGroupInfo.label);
        }
        // Window colors are applied through AboutPhotoEditorActivity's static helper once every
        // view is styled, and the screen view is logged last.
        AboutPhotoEditorActivity.applyWindowColors(this);
        FeatureFlags.logScreenView(this);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before setupLayout, since every findViewById there reads from it.
        setContentView(R.layout.permissions_layout);
        setupLayout();
    }
}
