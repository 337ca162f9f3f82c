/*
 * Builds and places a floating button with an icon and an optional text label over the editor
 * screen. The constructor inflates the child layout, finds the container, icon, label, icon
 * background and blur views, and measures the label text once. updateLayout measures the label
 * again and then works out the button's size, margins, backgrounds and label visibility from the
 * window mode, device type, orientation, cutouts and accessibility settings. textWidth is the
 * state that updateLabelMetrics, updateLayout and getButtonWidth share, so the label must be
 * measured before any size is read. The context is cast to Activity throughout, so the view must
 * be created from an Activity.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.adjustment;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.sec.android.mimage.photoretouching.R;

import feature.FeatureFlags;

import util.DensityUtils;
import util.FeatureUtils;
import util.AccessibilityUtils;
import utils.ActivityUtils;
import util.UpdateCallbackI;

public class SketchAiButtonLayout extends LinearLayout {
    public final LinearLayout container;
    public final TextView label;
    public final ImageView icon;
    public final ImageView iconBackground;
    public final View blurView;
    public final AnimatorSet animatorSet;
    /**
     * Label text width in pixels plus 15 dp of padding, set by updateLabelMetrics; updateLayout
     * and getButtonWidth add the icon size and gaps to it.
     */
    public int textWidth;
    
    public SketchAiButtonLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with a null parent, so the root's XML layout params are not
        // applied; the MATCH_PARENT params passed to addView take their place.
        View inflate = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.sketch_ai_layout, null);
        addView(inflate, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // findViewById searches the child tree that was just added, so these lookups must come
        // after addView.
        this.container = (LinearLayout) findViewById(R.id.container);
        this.icon = (ImageView) findViewById(R.id.icon);
        this.label = (TextView) findViewById(R.id.label);
        this.blurView = findViewById(R.id.blurView_sketchButton);
        this.iconBackground = (ImageView) findViewById(R.id.icon_bg);
        this.animatorSet = new AnimatorSet();
        // Measures the label at the current text size so textWidth holds a value before the first
        // layout pass.
        updateLabelMetrics();
    }

    /**
     * Only updateLayout's tablet placement uses this. It subtracts the second and fourth cutout
     * inset values from the height, except in desktop mode, where the full height is returned.
     */
    private int getScreenHeight() {
        if (FeatureUtils.hasCutout((Activity) getContext()) && !FeatureFlags.isDesktopMode()) {
            int[] cutoutInsets = FeatureUtils.getCutoutInsets((Activity) getContext());
            return (FeatureFlags.getScreenHeight(getContext()) - cutoutInsets[1]) - cutoutInsets[3];
        }
        return FeatureFlags.getScreenHeight(getContext());
    }

    /**
     * Unlike getScreenHeight, this subtracts the cutout insets (the first and third values) in
     * desktop mode too.
     */
    private int getScreenWidth() {
        if (FeatureUtils.hasCutout((Activity) getContext())) {
            int[] cutoutInsets = FeatureUtils.getCutoutInsets((Activity) getContext());
            return (FeatureFlags.getScreenWidth(getContext()) - cutoutInsets[0]) - cutoutInsets[2];
        }
        return FeatureFlags.getScreenWidth(getContext());
    }

    /**
     * Returns the big font size only in full-window mode. Both updateLabelMetrics and updateLayout
     * apply it, so the label is measured and drawn at the same size.
     */
    private float getTextSize() {
        return isFullWindowMode() ? getContext().getResources().getDimensionPixelSize(R.dimen.bixby_v2_big_text_font_size) : getContext().getResources().getDimensionPixelSize(R.dimen.bixby_v2_small_text_font_size);
    }

    public final void updateLabelMetrics() {
        Resources resources = getContext().getResources();
        int padding = DensityUtils.dpToPx(getContext(), 15.0f);
        this.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        // The width is rounded up so a fractional glyph width never cuts the label short; for
        // example, 131.2 px measured plus 15 dp of padding at 45 px gives 132 + 45 = 177.
        this.textWidth = ((int) Math.ceil(this.label.getPaint().measureText(resources.getString(R.string.draw_a_sketch_mimage)))) + padding;
    }

    /**
     * Recomputes all the geometry from scratch on each call, so it can run again after a
     * configuration or window-mode change. It casts this view's params to RelativeLayout params
     * and the container and blur params to FrameLayout params, so it needs those parent types.
     */
    public final void updateLayout() {
        int baseButtonSize;
        int buttonHeight;
        int buttonWidth;
        int bottomMargin;
        int startMargin;
        int phoneStartMargin;
        int tabletLandMargin;
        int topMargin;
        View iconBackgroundView = iconBackground;
        AnimatorSet animatorSet = this.animatorSet;
        View blurBackground = this.blurView;
        LinearLayout linearLayout = this.container;
        // Measures the label first, because the text size depends on full-window mode, which may
        // have changed since construction.
        updateLabelMetrics();
        // Cancels any running animation before the geometry changes, then drops its listeners so a
        // later run starts without them.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
        }
        // Large button with label, only when not in multi window
        boolean showLabel = false;
        // showLabel ignores device orientation. It is true only when the
        // window is not in multi-window and either multi-window is supported or desktop mode is
        // unfolded.
        if ((FeatureFlags.isMultiWindowSupported() || (FeatureFlags.isDesktopMode() && !FeatureFlags.isFoldedLayout(getContext()))) && !((Activity) getContext()).isInMultiWindowMode()) {
            showLabel = true;
        }
        // Without a label the button height is also the width.
        if (isFullWindowMode()) {
            // Full-window mode implies that showLabel is true, since both need multi-window
            // support and an activity that is not in multi-window mode.
            buttonHeight = getContext().getResources().getDimensionPixelSize(R.dimen.sketch_ai_button_width_fullwindow) + 0;
        } else {
            if (showLabel) {
                baseButtonSize = getContext().getResources().getDimensionPixelSize(R.dimen.sketch_ai_button_width_largewindow);
            } else {
                baseButtonSize = getContext().getResources().getDimensionPixelSize(R.dimen.sketch_ai_button_width_normal);
            }
            buttonHeight = baseButtonSize + 0;
        }
        int iconSize = getResources().getDimensionPixelSize(R.dimen.sketch_ai_icon_size);
        if (showLabel) {
            if (isFullWindowMode()) {
                iconSize = getResources().getDimensionPixelSize(R.dimen.sketch_ai_icon_size_fullwindow);
            }
            // The labelled width is textWidth + icon + icon-text gap + start margin.
            // getButtonWidth adds up the same terms but always uses the full-window icon size.
            int iconAndTextWidth = this.textWidth + iconSize;
            buttonWidth = iconAndTextWidth + getResources().getDimensionPixelSize(R.dimen.sketch_ai_gap_between_icon_and_text);
            buttonWidth = buttonWidth + getResources().getDimensionPixelSize(R.dimen.sketch_ai_text_margin_start);
        } else {
            // Without a label the button is square.
            buttonWidth = buttonHeight;
        }
        if (!DensityUtils.isTablet(getContext())) {
            if (isFullWindowMode()) {
                // On phones in full-window mode, the start margin pushes the button to the far
                // side and leaves the side margin there; for example, a width of 1080, a margin of
                // 40 and a 300 px button give 740.
                phoneStartMargin = (getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.sketch_ai_width_margin_bothside_move_fullwindow)) - buttonWidth;
            } else {
                phoneStartMargin = getResources().getDimensionPixelSize(R.dimen.sketch_ai_width_margin_bothside_move_normal);
            }
            int layoutOffset = UpdateCallbackI.getLayoutOffset(getContext());
            if (isFullWindowMode()) {
                bottomMargin = getResources().getDimensionPixelSize(R.dimen.bixby_v2_fullwindow_margin_height);
            } else {
                if (FeatureFlags.isMultiWindowSupported()) {
                    layoutOffset = getResources().getDimensionPixelSize(R.dimen.bixby_v2_fullwindow_margin_height);
                }
                // Lifts the button above the layout offset by 30 dp plus 15 dp plus its own
                // height; for example, an offset of 600, 135 px for the 45 dp and a height of 150
                // give 315.
                bottomMargin = ((layoutOffset - DensityUtils.dpToPx(getContext(), 30.0f)) - DensityUtils.dpToPx(getContext(), 15.0f)) - buttonHeight;
            }
            startMargin = phoneStartMargin;
        } else {
            // Tablets place the button at the far side: the screen width less 48 dp, 9 dp and the
            // button width, or less 60 dp and the button width in full-window mode.
            startMargin = ((getScreenWidth() - DensityUtils.dpToPx(getContext(), 48.0f)) - DensityUtils.dpToPx(getContext(), 9.0f)) - buttonWidth;
            if (isFullWindowMode()) {
                startMargin = (getScreenWidth() - DensityUtils.dpToPx(getContext(), 60.0f)) - buttonWidth;
            }
            int screenHeight = getScreenHeight();
            if (FeatureFlags.isLandscape(getContext())) {
                int navigationBarHeight = FeatureFlags.getNavigationBarHeight(getContext());
                if (ActivityUtils.hasNavigationBar(getContext())) {
                    tabletLandMargin = 0;
                } else {
                    tabletLandMargin = getContext().getResources().getDimensionPixelSize(R.dimen.bixby_v2_sui_tablet_land_margin_tabletyype);
                }
                // In landscape the height is halved and then reduced by the tablet margin and half
                // the navigation bar; for example, a height of 1600, a margin of 0 and a bar of 96
                // give 800 - 48 = 752.
                screenHeight = (screenHeight / 2) - (tabletLandMargin + (navigationBarHeight / 2));
            }
            // Centres the button vertically in the last tablet-margin-high strip of that height;
            // for example, 752, a margin of 200 and a button of 120 give 552 + 40 = 592.
            bottomMargin = (screenHeight - getContext().getResources().getDimensionPixelSize(R.dimen.bixby_v2_sui_tablet_margin_tabletype)) + ((getContext().getResources().getDimensionPixelSize(R.dimen.bixby_v2_sui_tablet_margin_tabletype) - buttonHeight) / 2);
        }
        RelativeLayout.LayoutParams selfParams = (RelativeLayout.LayoutParams) getLayoutParams();
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
        containerParams.width = buttonWidth;
        containerParams.height = buttonHeight;
        // On tablets with multi-window support, the button is anchored to the top and the bottom
        // margin computed above is dropped for the blur view.
        if (FeatureFlags.isMultiWindowSupported() && DensityUtils.isTablet(getContext())) {
            // Both rules are set explicitly because the params object is reused across calls and
            // would otherwise keep a rule from an earlier layout.
            selfParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            selfParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            bottomMargin = 0;
            topMargin = getResources().getDimensionPixelSize(R.dimen.sketch_ai_tablet_margin_top_fullwindow);
        } else {
            topMargin = 0;
            selfParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            selfParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            containerParams.bottomMargin = bottomMargin;
            // Rotation 3 is Surface.ROTATION_270. In that case the start margin also clears the
            // navigation bar.
            if (FeatureFlags.isReverseLandscape(getContext()) && getDisplay().getRotation() == Surface.ROTATION_270) {
                startMargin += DensityUtils.getNavBarHeightPx(getContext());
            }
        }
        containerParams.topMargin = topMargin;
        containerParams.setMarginStart(startMargin);
        linearLayout.setLayoutParams(containerParams);
        // The icon background receives the very same params object as the container, so the two
        // share size and margins, and any later change to containerParams affects both.
        iconBackgroundView.setLayoutParams(containerParams);
        // The blur view copies the container geometry, including a bottom margin that is zero in
        // the top-anchored branch.
        FrameLayout.LayoutParams blurParams = (FrameLayout.LayoutParams) blurBackground.getLayoutParams();
        blurParams.width = buttonWidth;
        blurParams.height = buttonHeight;
        blurParams.topMargin = topMargin;
        blurParams.bottomMargin = bottomMargin;
        blurParams.setMarginStart(startMargin);
        blurBackground.setLayoutParams(blurParams);
        if (isFullWindowMode()) {
            linearLayout.setBackground(getContext().getResources().getDrawable(R.drawable.sketch_ai_btn_fullwindow, getContext().getTheme()));
            // The blur layers show when the setting is 0 or absent (the default is 0). Any other
            // value hides them and uses the background variant for reduced transparency.
            if (Settings.System.getInt(getContext().getContentResolver(), "accessibility_reduce_transparency", 0) == 0) {
                blurBackground.setVisibility(View.VISIBLE);
                // Stock Android has no background blur for a view: the rounded tint stands for it.
                GradientDrawable blurInfo = new GradientDrawable();
                blurInfo.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.blur_corner_radius));
                blurInfo.setColor(getContext().getResources().getColor(R.color.transparent_white_20p));
                blurBackground.setBackground(blurInfo);
                iconBackgroundView.setVisibility(View.VISIBLE);
                iconBackgroundView.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.sketch_ai_blurbutton));
            } else {
                blurBackground.setBackground(null);
                blurBackground.setVisibility(View.INVISIBLE);
                linearLayout.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.sketch_ai_btn_fullwindow_reduced_transparency));
            }
        } else {
            // Outside full-window mode, this does not touch the visibility of the blur view or the
            // icon background.
            linearLayout.setBackground(getContext().getResources().getDrawable(R.drawable.sketch_ai_btn, getContext().getTheme()));
        }
        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) this.icon.getLayoutParams();
        iconParams.width = iconSize;
        iconParams.height = iconSize;
        if (!showLabel) {
            this.label.setVisibility(View.GONE);
            // Equal start and end margins centre the icon in the square button; for example, a
            // height of 150 and an icon of 72 give 39 on each side.
            iconParams.setMarginStart((buttonHeight - iconParams.width) / 2);
            iconParams.setMarginEnd((buttonHeight - iconParams.width) / 2);
            // The tooltip shows the text of the hidden label, and it is cleared in the branch
            // where the label is shown.
            linearLayout.setTooltipText(getResources().getString(R.string.draw_a_sketch_mimage));
        } else {
            iconParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.sketch_ai_text_margin_start));
            if (!isFullWindowMode()) {
                // In full-window mode the end margin is left as the reused params already hold it.
                iconParams.setMarginEnd((buttonHeight - getResources().getDimensionPixelSize(R.dimen.sketch_ai_icon_size)) - getResources().getDimensionPixelSize(R.dimen.sketch_ai_text_margin_start));
            }
            LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams) this.label.getLayoutParams();
            labelParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            labelParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.sketch_ai_gap_between_icon_and_text));
            this.label.setLayoutParams(labelParams);
            this.label.setVisibility(View.VISIBLE);
            this.label.setText(getResources().getString(R.string.draw_a_sketch_mimage));
            if (isFullWindowMode()) {
                this.label.setTextAppearance(R.style.Widget_AppCompat_CustomeBixbyv2Button_FullWindow);
            } else {
                this.label.setTextAppearance(R.style.Widget_AppCompat_CustomeBixbyv2Button);
            }
            // Applied again after setTextAppearance, which can replace the text size from the
            // style, so the size used for measuring stays in effect.
            this.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
            this.label.setEllipsize(TextUtils.TruncateAt.END);
            linearLayout.setTooltipText(null);
        }
        if (AccessibilityUtils.isTalkBackOn(getContext())) {
            AccessibilityUtils.setAccessibilityLabel(linearLayout, getContext().getResources().getString(R.string.draw_a_sketch_mimage));
        }
        this.icon.setLayoutParams(iconParams);
        this.label.setText(getResources().getString(R.string.draw_a_sketch_mimage));
    }

    /**
     * Width of the labelled full-window button, using the same sum as updateLayout's labelled
     * branch; it depends on textWidth from the last updateLabelMetrics call.
     */
    public int getButtonWidth() {
        return getResources().getDimensionPixelSize(R.dimen.sketch_ai_text_margin_start) + (getResources().getDimensionPixelSize(R.dimen.sketch_ai_icon_size_fullwindow) + this.textWidth + getResources().getDimensionPixelSize(R.dimen.sketch_ai_gap_between_icon_and_text));
    }

    /**
     * True only when multi-window is supported and the activity is not currently in multi-window
     * mode.
     */
    public final boolean isFullWindowMode() {
        return FeatureFlags.isMultiWindowSupported() && !((Activity) getContext()).isInMultiWindowMode();
    }
}
