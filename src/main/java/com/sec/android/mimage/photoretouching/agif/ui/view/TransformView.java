/*
 * Builds and lays out a transform menu panel inflated from transform_item: a ratio menu holding a
 * top row of two thumb slots and a bottom row of label tabs and rotate and flip icon buttons. The
 * constructor looks up every child once, chains their accessibility order and snapshots the
 * children of both rows. showMenu calls updateLayout, which derives icon size, spacing and scale
 * from the work space's size and the measured label text. updateLayout then calls updateSelfLayout
 * to place the panel in its RelativeLayout parent, and rebuilds both rows for the current
 * orientation. The iconSize, spacing and scale fields carry results between these steps and are
 * reset from resources at the start of every updateLayout call.
 */
package com.sec.android.mimage.photoretouching.agif.ui.view;

import util.ScreenUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.c;
import com.sec.android.mimage.photoretouching.R;

import java.util.ArrayList;

import config.FeatureFlags;

import metrics.DensityUtils;

public class TransformView extends FrameLayout {
    /**
     * Pixel edge of an icon, loaded from transform_icon_size in updateLayout and reduced there in
     * landscape when the icons do not fit the available height.
     */
    public int iconSize;
    public final LinearLayout ratioMenuLayout;
    /**
     * Pixel gap between adjacent menu items; each item takes half of it as a start margin and half
     * as an end margin, so two neighbours are a full spacing apart.
     */
    public int spacing;
    public final LinearLayout topRowLayout;
    public final FrameLayout leftThumbFrame;
    public final ImageView leftThumbIcon;
    public final FrameLayout rightThumbFrame;
    public final ImageView rightThumbIcon;
    public final LinearLayout bottomRowLayout;
    public final FrameLayout labelFrameOne;
    public final TextView labelOne;
    public final FrameLayout selectedTabFrame;
    public final TextView labelTwo;
    public final FrameLayout rotateFrame;
    public final ImageView rotateIcon;
    public final FrameLayout flipHorizontalFrame;
    public final ImageView flipHorizontalIcon;
    public final FrameLayout flipVerticalFrame;
    public final ImageView flipVerticalIcon;
    public final FrameLayout rotateLeftFrame;
    public final ImageView rotateLeftIcon;
    public final FrameLayout rotateRightFrame;
    public final ImageView rotateRightIcon;
    public final FrameLayout labelFrameThree;
    public final TextView labelThree;
    /**
     * Uniform scale applied to the ratio menu; it drops below 1.0 only in portrait, when even the
     * minimum spacing leaves the content wider than the work space.
     */
    public float scale;
    /**
     * Bottom-row children in inflated order, captured once so updateLayout can remove and re-add
     * them in either direction without losing the original order.
     */
    public final ArrayList<View> bottomRowChildren;
    public final ArrayList<View> topRowChildren;

    public TransformView(@NonNull Context context, @Nullable AttributeSet set) {
        super(context, set);
        // Inflating into this view attaches the layout as its child, so every findViewById below
        // expects transform_item to contain all of these ids.
        inflate(this.getContext(), R.layout.transform_item, this);
        this.ratioMenuLayout = this.findViewById(R.id.crop_options);
        this.topRowLayout = this.findViewById(R.id.top_menu_container);
        this.leftThumbFrame = this.findViewById(R.id.left_thumb_frame);
        this.leftThumbIcon = this.findViewById(R.id.left_thumb_icon);
        this.rightThumbFrame = this.findViewById(R.id.right_thumb_frame);
        this.rightThumbIcon = this.findViewById(R.id.right_thumb_icon);
        this.bottomRowLayout = this.findViewById(R.id.main_menu_container);
        this.labelFrameOne = this.findViewById(R.id.frame_label_one);
        this.labelOne = this.findViewById(R.id.crop_one_label);
        this.selectedTabFrame = this.findViewById(R.id.frame_selected_tab);
        this.labelTwo = this.findViewById(R.id.crop_two_label);
        this.rotateFrame = this.findViewById(R.id.rotate_frame);
        this.rotateIcon = this.findViewById(R.id.rotate_icon);
        this.flipHorizontalFrame = this.findViewById(R.id.flip_horizontal_frame);
        this.flipHorizontalIcon = this.findViewById(R.id.flip_horizontal_icon);
        this.flipVerticalFrame = this.findViewById(R.id.flip_vertical_frame);
        this.flipVerticalIcon = this.findViewById(R.id.flip_vertical_icon);
        this.rotateLeftFrame = this.findViewById(R.id.rotate_left_frame);
        this.rotateLeftIcon = this.findViewById(R.id.rotate_left_icon);
        this.rotateRightFrame = this.findViewById(R.id.rotate_right_frame);
        this.rotateRightIcon = this.findViewById(R.id.rotate_right_icon);
        this.labelFrameThree = this.findViewById(R.id.frame_label_three);
        this.labelThree = this.findViewById(R.id.crop_three_label);
        // When the device check fails, the third label frame keeps whatever visibility the layout
        // file gives it.
        if(TransformView.isSupportedDevice()) {
            this.labelFrameThree.setVisibility(View.VISIBLE);
        }
        // The ratio menu starts disabled; showMenu enables it only if it is already visible, and
        // getRatioTransformMenu reports this flag.
        this.ratioMenuLayout.setEnabled(false);
        this.selectedTabFrame.setSelected(true);
        // Chains the traversal order from move through the two thumbs, the label tabs, rotate,
        // both flips, rotate right, rotate left and finally label three, which differs from a
        // plain left-to-right reading of rotate left and right.
        this.leftThumbFrame.setAccessibilityTraversalAfter(R.id.move);
        this.rightThumbFrame.setAccessibilityTraversalAfter(R.id.left_thumb_frame);
        this.labelFrameOne.setAccessibilityTraversalAfter(R.id.right_thumb_frame);
        this.selectedTabFrame.setAccessibilityTraversalAfter(R.id.frame_label_one);
        this.rotateFrame.setAccessibilityTraversalAfter(R.id.frame_selected_tab);
        this.flipHorizontalFrame.setAccessibilityTraversalAfter(R.id.rotate_frame);
        this.flipVerticalFrame.setAccessibilityTraversalAfter(R.id.flip_horizontal_frame);
        this.rotateRightFrame.setAccessibilityTraversalAfter(R.id.flip_vertical_frame);
        this.rotateLeftFrame.setAccessibilityTraversalAfter(R.id.rotate_right_frame);
        this.labelFrameThree.setAccessibilityTraversalAfter(R.id.rotate_left_frame);
        // The snapshot must be taken before the first updateLayout, because that method empties
        // the rows and refills them, reversed in landscape.
        this.bottomRowChildren = new ArrayList();
        for(int i = 0; i < this.bottomRowLayout.getChildCount(); ++i) {
            this.bottomRowChildren.add(this.bottomRowLayout.getChildAt(i));
        }
        this.topRowChildren = new ArrayList();
        for(int i = 0; i < this.topRowLayout.getChildCount(); ++i) {
            this.topRowChildren.add(this.topRowLayout.getChildAt(i));
        }
    }

    // The third label is only offered when the feature is on, both sizes are known and the model is not an F700/F707.
    public static boolean isSupportedDevice() {
        // All three conditions must hold; with the flag off, or either value of c zero or
        // negative, the method returns false before the model is checked.
        if(FeatureFlags.isEnabled() && c.b > 0.0F && c.c_3 > 0.0F) {
            // A plain substring match, so any model name containing either text is excluded, not
            // only an exact match.
            return !Build.MODEL.contains("F700") && !Build.MODEL.contains("F707");
        }
        return false;
    }

    /**
     * The TextView's own paint is resized to the menu text size before measuring, so the width
     * matches the pixel size updateLayout later applies; the call changes that view's paint as a
     * side effect.
     */
    public final float measureTextWidth(TextView view, String s) {
        Paint paint = view.getPaint();
        if(paint == null) {
            // Without a paint the label counts as 0 px wide in the fit calculation.
            return 0f;
        }
        paint.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.image_ratio_menu_text_size));
        return paint.measureText(s);
    }

    public final void showMenu() {
        // Visibility is checked before enabling, so a ratio menu that is hidden stays hidden and
        // disabled.
        if(this.getVisibilityRatio()) {
            this.ratioMenuLayout.setVisibility(VISIBLE);
            this.ratioMenuLayout.setEnabled(true);
        }
        // The layout is recomputed before the panel is shown so its first visible frame already
        // uses the sizes for the current orientation.
        this.updateLayout();
        this.setVisibility(VISIBLE);
    }

    public final void updateLayout() {
        // Weight 600 on the named family, not italic; the one typeface object is shared by all
        // three labels.
        Typeface typeface = Typeface.create(Typeface.create("sec", 0), 600, false);
        this.labelOne.setText(this.getResources().getString(R.string.image_ratio_off_menu_label));
        this.labelOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.image_ratio_menu_text_size));
        this.labelOne.setTextAppearance(R.style.TransformTextStyle);
        this.labelOne.setTextColor(this.getContext().getColorStateList(R.color.button_text_color_selector));
        this.labelOne.setTypeface(typeface);
        this.labelTwo.setText(this.getResources().getString(R.string.image_ratio_off_menu_crop_label));
        this.labelTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.image_ratio_menu_text_size));
        this.labelTwo.setTextAppearance(R.style.TransformTextStyle);
        this.labelTwo.setTextColor(this.getContext().getColorStateList(R.color.button_text_color_selector));
        this.labelTwo.setTypeface(typeface);
        this.labelThree.setText(this.getResources().getString(R.string.image_ratio_off_menu_crop_flipping_label));
        this.labelThree.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.image_ratio_menu_text_size));
        this.labelThree.setTextAppearance(R.style.TransformTextStyle);
        this.labelThree.setTextColor(this.getContext().getColorStateList(R.color.button_text_color_selector));
        this.labelThree.setTypeface(typeface);
        this.ratioMenuLayout.setBackground(this.getResources().getDrawable(R.drawable.image_ratio_circle_bg, this.getContext().getTheme()));
        this.leftThumbFrame.setBackground(this.getContext().getDrawable(R.drawable.image_ratio_section_thumb_bg));
        this.rightThumbFrame.setBackground(this.getContext().getDrawable(R.drawable.image_ratio_section_thumb_bg));
        this.rotateFrame.setBackground(this.getResources().getDrawable(R.drawable.image_ratio_section_btn_bg, this.getContext().getTheme()));
        this.rotateIcon.setImageResource(R.drawable.image_ratio_ic_menu_rotate);
        this.flipHorizontalFrame.setBackground(this.getContext().getDrawable(R.drawable.image_ratio_section_btn_bg));
        this.flipHorizontalIcon.setImageResource(R.drawable.image_ratio_ic_menu_flip_horizoltal);
        this.flipVerticalFrame.setBackground(this.getContext().getDrawable(R.drawable.image_ratio_section_btn_bg));
        this.flipVerticalIcon.setImageResource(R.drawable.image_ratio_ic_menu_flip_vertical);
        this.rotateLeftFrame.setBackground(this.getContext().getDrawable(R.drawable.image_ratio_section_btn_bg));
        this.rotateLeftIcon.setImageResource(R.drawable.image_ratio_ic_menu_rotate_left);
        this.rotateRightFrame.setBackground(this.getContext().getDrawable(R.drawable.image_ratio_section_btn_bg));
        this.rotateRightIcon.setImageResource(R.drawable.image_ratio_ic_menu_rotate_right);
        this.labelFrameOne.setBackground(this.getResources().getDrawable(R.drawable.image_ratio_section_btn_bg));
        this.labelOne.setText(this.getResources().getString(R.string.image_ratio_off_menu_label));
        this.selectedTabFrame.setBackground(this.getContext().getDrawable(R.drawable.image_ratio_section_btn_bg));
        this.labelTwo.setText(this.getResources().getString(R.string.image_ratio_off_menu_crop_label));
        this.labelFrameThree.setBackground(this.getContext().getDrawable(R.drawable.image_ratio_section_btn_bg));
        this.labelThree.setText(this.getResources().getString(R.string.image_ratio_off_menu_crop_flipping_label));
        // These three fields are reset from resources on every call, so repeated calls, for
        // example after rotation, start from the defaults and the shrinking below does not
        // compound.
        this.iconSize = this.getResources().getDimensionPixelSize(R.dimen.transform_icon_size);
        this.spacing = this.getResources().getDimensionPixelSize(R.dimen.seekbar_default_thumb_size);
        this.scale = 1.0f;
        // A minimum gap of 3 dp converted to pixels; spacing never goes below this, and the scale
        // or the icon size gives way instead.
        int minSpacing = DensityUtils.dpToPx(this.getContext(), 3.0f);
        // gapCount is always iconCount + 1: each item adds one spacing through its two half
        // margins, and the menu's padding of spacing/2 at both ends adds one more.
        int iconCount = TransformView.isSupportedDevice() ? 6 : 5;
        int gapCount = TransformView.isSupportedDevice() ? 7 : 6;
        float text_width_1 = this.measureTextWidth(this.labelOne, this.getResources().getString(R.string.image_ratio_off_menu_label));
        float text_width_2 = this.measureTextWidth(this.labelTwo, this.getResources().getString(R.string.image_ratio_off_menu_crop_label));
        // An unsupported device measures no third label, so its width contributes 0 to the
        // portrait fit.
        float text_width_3 = TransformView.isSupportedDevice() ? this.measureTextWidth(this.labelThree, this.getResources().getString(R.string.image_ratio_off_menu_crop_flipping_label)) : 0f;
        // The context must be an Activity, and work_space must already be measured; a width or
        // height of 0 would drive spacing to the minimum and, in portrait, the scale to 0.
        View view = ((Activity)this.getContext()).findViewById(R.id.work_space);
        // Shrink the spacing to fit the work space; below the minimum spacing, scale (portrait) or shrink icons (landscape).
        if(ScreenUtils.isPortrait(this.getContext())) {
            int width = view.getWidth();
            // Portrait fit: needed = 3 icons + the three text widths + gapCount spacings. Example:
            // iconSize 48, texts 60 and 70 and 0, spacing 40, gapCount 6 give 144 + 130 + 240 =
            // 514, so a width of 400 must shrink.
            if(width < ((int)(((float)(this.iconSize * 3)) + text_width_2 + text_width_1 + text_width_3 + ((float)(this.spacing * gapCount))))) {
                // Width left after icons and text, split over the gaps: (400 - 274) / 6 = 21.
                int spacing = (int)((((float)width) - (((float)(this.iconSize * 3)) + text_width_2 + text_width_1 + text_width_3)) / ((float)gapCount));
                if(spacing < minSpacing) {
                    this.spacing = minSpacing;
                    // With a minimum of 9 and a width of 300: (300 - 274) / 6 = 4, which is below
                    // 9, so spacing becomes 9 and scale = 300 / (274 + 54) ≈ 0.915.
                    this.scale = ((float)width) / ((float)((int)(((float)(this.iconSize * 3)) + text_width_2 + text_width_1 + text_width_3 + ((float)(minSpacing * gapCount)))));
                }
                else {
                    this.spacing = spacing;
                }
            }
        }
        else {
            // Landscape fit uses the work space height minus the action toolbar. Example: iconSize
            // 48, 5 icons, 6 gaps and spacing 40 need 480 px, so a height of 400 gives spacing
            // (400 - 240) / 6 = 26.
            int height = view.getHeight() - this.getResources().getDimensionPixelSize(R.dimen.action_toolbar_height);
            if(height < this.spacing * gapCount + this.iconSize * iconCount) {
                int icon_size = (int)((((float)height) - this.iconSize * iconCount) / ((float)gapCount));
                if(icon_size < minSpacing) {
                    this.spacing = minSpacing;
                    // With a height of 260: (260 - 240) / 6 = 3, which is below a minimum of 9, so
                    // spacing becomes 9 and the icons shrink to (260 - 54) / 5 = 41.
                    this.iconSize = (height - minSpacing * gapCount) / iconCount;
                }
                else {
                    this.spacing = icon_size;
                }
            }
        }

        // Runs after sizing; it positions this view in its parent and reads work_space again for
        // the landscape height.
        this.updateSelfLayout();
        if(ScreenUtils.isPortrait(this.getContext())) {
            this.ratioMenuLayout.setOrientation(LinearLayout.VERTICAL);
        }
        else {
            this.ratioMenuLayout.setOrientation(LinearLayout.HORIZONTAL);
        }

        ViewGroup.MarginLayoutParams menuLayoutParams = (ViewGroup.MarginLayoutParams)this.ratioMenuLayout.getLayoutParams();
        if(ScreenUtils.isPortrait(this.getContext())) {
            menuLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            menuLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.ratioMenuLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        else {
            menuLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            menuLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.ratioMenuLayout.setGravity(Gravity.CENTER_VERTICAL);
        }

        this.ratioMenuLayout.setLayoutParams(menuLayoutParams);
        // Half a spacing of padding on each side supplies the outer gaps counted in gapCount.
        this.ratioMenuLayout.setPadding(this.spacing / 2, this.spacing / 2, this.spacing / 2, this.spacing / 2);
        // The portrait scale shrinks the ratio menu visually; in landscape it stays at the 1.0 set
        // above.
        this.ratioMenuLayout.setScaleX(this.scale);
        this.ratioMenuLayout.setScaleY(this.scale);
        if(ScreenUtils.isPortrait(this.getContext())) {
            this.topRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        else {
            this.topRowLayout.setOrientation(LinearLayout.VERTICAL);
        }

        // Rows are emptied and refilled from the constructor snapshots; landscape adds them in
        // reverse, so the last inflated child is placed first in the vertical row.
        this.topRowLayout.removeAllViews();
        if(ScreenUtils.isPortrait(this.getContext())) {
            for(int i = 0; i < this.topRowChildren.size(); ++i) {
                this.topRowLayout.addView(this.topRowChildren.get(i));
            }
        }
        else {
            for(int i = this.topRowChildren.size() - 1; i >= 0; --i) {
                this.topRowLayout.addView(this.topRowChildren.get(i));
            }
        }

        LinearLayout.LayoutParams topRowLayoutParams = (LinearLayout.LayoutParams)this.topRowLayout.getLayoutParams();
        topRowLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        topRowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.topRowLayout.setLayoutParams(topRowLayoutParams);
        ViewGroup.MarginLayoutParams leftIconParams = (ViewGroup.MarginLayoutParams)this.leftThumbIcon.getLayoutParams();
        leftIconParams.height = this.iconSize;
        leftIconParams.width = this.iconSize;
        this.leftThumbIcon.setLayoutParams(leftIconParams);
        ViewGroup.MarginLayoutParams rightIconParams = (ViewGroup.MarginLayoutParams)this.rightThumbIcon.getLayoutParams();
        rightIconParams.height = this.iconSize;
        rightIconParams.width = this.iconSize;
        this.rightThumbIcon.setLayoutParams(rightIconParams);
        ViewGroup.MarginLayoutParams leftFrameParams = (ViewGroup.MarginLayoutParams)this.leftThumbFrame.getLayoutParams();
        // The thumb frames keep the fixed seekbar_max_thumb_size, while only the icons inside them
        // follow the computed iconSize.
        leftFrameParams.width = this.getResources().getDimensionPixelOffset(R.dimen.seekbar_max_thumb_size);
        leftFrameParams.height = this.getResources().getDimensionPixelOffset(R.dimen.seekbar_max_thumb_size);
        this.leftThumbFrame.setLayoutParams(leftFrameParams);
        ViewGroup.MarginLayoutParams rightFrameParams = (ViewGroup.MarginLayoutParams)this.rightThumbFrame.getLayoutParams();
        rightFrameParams.width = this.getResources().getDimensionPixelOffset(R.dimen.seekbar_max_thumb_size);
        rightFrameParams.height = this.getResources().getDimensionPixelOffset(R.dimen.seekbar_max_thumb_size);
        this.rightThumbFrame.setLayoutParams(rightFrameParams);
        if(ScreenUtils.isPortrait(this.getContext())) {
            this.bottomRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        else {
            this.bottomRowLayout.setOrientation(LinearLayout.VERTICAL);
        }

        this.bottomRowLayout.removeAllViews();
        if(ScreenUtils.isPortrait(this.getContext())) {
            for(int i = 0; i < this.bottomRowChildren.size(); ++i) {
                this.bottomRowLayout.addView(this.bottomRowChildren.get(i));
            }
        }
        else {
            for(int i = this.bottomRowChildren.size() - 1; i >= 0; --i) {
                this.bottomRowLayout.addView(this.bottomRowChildren.get(i));
            }
        }

        ViewGroup.MarginLayoutParams bottomRowParams = (ViewGroup.MarginLayoutParams)this.bottomRowLayout.getLayoutParams();
        if(ScreenUtils.isPortrait(this.getContext())) {
            bottomRowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // In portrait the row height comes straight from transform_icon_size, not from the
            // computed iconSize, which only changes in landscape.
            bottomRowParams.height = this.getContext().getResources().getDimensionPixelSize(R.dimen.transform_icon_size);
            bottomRowParams.topMargin = 0;
            bottomRowParams.setMarginStart(0);
            bottomRowParams.setMarginEnd(0);
        }
        else {
            bottomRowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            bottomRowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            bottomRowParams.topMargin = 0;
            bottomRowParams.setMarginStart(0);
            bottomRowParams.setMarginEnd(0);
        }

        this.bottomRowLayout.setLayoutParams(bottomRowParams);
        this.bottomRowLayout.setPadding(0, 0, 0, 0);
        for(int i = 0; i < this.bottomRowLayout.getChildCount(); ++i) {
            View child = this.bottomRowLayout.getChildAt(i);
            int idd = child.getId();
            ViewGroup.MarginLayoutParams childParams = (ViewGroup.MarginLayoutParams)child.getLayoutParams();
            // Portrait children keep the resource icon size with no vertical margins; landscape
            // children take the computed iconSize and half a spacing above and below, so vertical
            // gaps match the landscape fit.
            if(ScreenUtils.isPortrait(this.getContext())) {
                childParams.height = this.getContext().getResources().getDimensionPixelSize(R.dimen.transform_icon_size);
                childParams.width = this.getContext().getResources().getDimensionPixelSize(R.dimen.transform_icon_size);
                childParams.setMargins(0, 0, 0, 0);
            }
            else {
                childParams.height = iconSize;
                childParams.width = iconSize;
                childParams.setMargins(0, spacing / 2, 0, spacing / 2);
            }

            // Because && binds tighter than ||, the first two label frames always wrap their text,
            // while label three does so only on a supported device.
            if(idd == R.id.frame_selected_tab || idd == R.id.frame_label_one || idd == R.id.frame_label_three && TransformView.isSupportedDevice()) {
                childParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            // Start and end margins are set after setMargins so they apply in both orientations,
            // giving each child half a spacing on either side.
            childParams.setMarginStart(this.spacing / 2);
            childParams.setMarginEnd(this.spacing / 2);
            child.setLayoutParams(childParams);
        }
    }

    public final void updateSelfLayout() {
        // The cast requires the parent to be a RelativeLayout; the rules below are raw
        // RelativeLayout verb constants.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.getLayoutParams();
        if(ScreenUtils.isPortrait(this.getContext())) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.addRule(12);
            layoutParams.removeRule(21);
            // In portrait the panel spans the full width, with a bottom margin equal to the bottom
            // toolbar height plus its margin.
            layoutParams.setMargins(0, 0, 0, this.getResources().getDimensionPixelSize(R.dimen.bottom_toolbar_height) + this.getResources().getDimensionPixelSize(R.dimen.bottom_toolbar_margin));
            layoutParams.setMarginEnd(0);
        }
        else {
            View view = ((Activity)this.getContext()).findViewById(R.id.work_space);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // In landscape the panel height equals the same usable work space height that the icon
            // fit in updateLayout used.
            layoutParams.height = view.getHeight() - this.getResources().getDimensionPixelSize(R.dimen.action_toolbar_height);
            layoutParams.addRule(21);
            layoutParams.addRule(12);
            layoutParams.removeRule(14);
            layoutParams.setMargins(0, 0, 0, 0);
            // The end margin takes the bottom toolbar size in landscape, where the portrait bottom
            // margin is cleared.
            layoutParams.setMarginEnd(this.getResources().getDimensionPixelSize(R.dimen.bottom_toolbar_height) + this.getResources().getDimensionPixelSize(R.dimen.bottom_toolbar_margin));
        }

        this.setLayoutParams(layoutParams);
    }

    public boolean getRatioTransformMenu() {
        // Reports the enabled flag, which is false from construction until showMenu finds the
        // ratio menu visible.
        return this.ratioMenuLayout.isEnabled();
    }

    public boolean getVisibilityRatio() {
        // True only when the ratio menu exists and is VISIBLE; INVISIBLE and GONE both count as
        // hidden.
        return this.ratioMenuLayout != null && this.ratioMenuLayout.getVisibility() == View.VISIBLE;
    }
}
