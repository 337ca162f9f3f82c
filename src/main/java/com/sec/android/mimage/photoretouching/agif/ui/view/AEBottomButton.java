/*
 * A bottom bar of four image buttons (normal, animate, speed, reverse) plus a sticker frame that
 * carries a red-dot badge, inflated from a portrait or a landscape layout. The constructor only
 * inflates the views and sets the badge. updateLayout runs on attach and on every configuration
 * change: it re-inflates for the current orientation, docks the bar to the parent's bottom or end
 * edge, and sizes, decorates and labels each button. The public mode field picks which button
 * updateSelection marks selected, so a change to mode shows only after updateSelection runs.
 */
package com.sec.android.mimage.photoretouching.agif.ui.view;

import screen.ScreenUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.c;
import com.sec.android.mimage.photoretouching.R;

import sticker.StickerContract;

import utils.ActivityUtils;
import utils.CompatUtils;

public class AEBottomButton extends RelativeLayout {
    public ImageButton animateButton;
    public LinearLayout bottomLayout;
    /**
     * Loaded once by updateLayout, then reused on later calls as the animate button's image.
     */
    public Drawable iconDrawable = null;
    /**
     * Starts at 65536, which updateSelection maps to normalButton; 131072, 196608 and 327680
     * select the animate, speed and reverse buttons, and any other value leaves all four
     * unselected.
     */
    public int mode;
    public ImageButton normalButton;
    public View redDotView;
    public ImageButton reverseButton;
    public ImageButton speedButton;
    public FrameLayout stickerFrame;

    public AEBottomButton(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet, 0, 0);
        this.mode = 65536;
        initViews();
    }

    /**
     * Inflates into this view, so any caller that re-inflates must remove the old children first,
     * as updateLayout does. Each call rebinds every view field to the new children.
     */
    public final void initViews() {
        inflate(getContext(), ScreenUtils.isPortrait(getContext()) ? R.layout.ae_bottom_button_view : R.layout.ae_bottom_button_view_normal, this);
        this.animateButton = (ImageButton) findViewById(R.id.animate_btn);
        this.speedButton = (ImageButton) findViewById(R.id.speed_btn);
        this.normalButton = (ImageButton) findViewById(R.id.normal_btn);
        this.reverseButton = (ImageButton) findViewById(R.id.reverse_btn);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        this.bottomLayout = linearLayout;
        FrameLayout frameLayout = (FrameLayout) linearLayout.findViewById(R.id.sticker_btn_frame);
        this.stickerFrame = frameLayout;
        this.redDotView = frameLayout.findViewById(R.id.red_dot_view);
        // The badge defaults to shown; only when c.y's result is empty is the sticker provider
        // consulted, and from then on the badge stays hidden unless the counts below turn it on.
        boolean showRedDot = true;
        if (c.y(getContext()).isEmpty()) {
            showRedDot = false;
            Uri parse = Uri.parse("content://com.samsung.android.stickercenter.provider/sticker/TypeC/*");
            // Compares the TypeC sticker count with the provider's sticker list to decide on the red dot.
            try (Cursor queryCursor = getContext().getContentResolver()
                    .query(parse, new String[]{"package_name", "is_download"}, null, null, null, null);
                 Cursor queryCursor2 = getContext().getContentResolver()
                         .query(StickerContract.CONTENT_URI, new String[]{"package_name", "is_download"}, null, null,
                                 null, null)) {
                if (queryCursor2 != null && queryCursor != null) {
                    // With TypeC count t and provider count p: p = 0, or t + 7 = p (say 3 and 10),
                    // passes false to c.a0 and hides the dot; t + 7 > p (say 5 and 10) passes true
                    // and shows it; t + 7 < p (say 2 and 10) calls neither, so the dot stays
                    // hidden. A null cursor skips all of this.
                    if (queryCursor2.getCount() == 0 || queryCursor.getCount() + 7 == queryCursor2.getCount()) {
                        c.a0(getContext(), false);
                    } else if (queryCursor.getCount() + 7 > queryCursor2.getCount()) {
                        c.a0(getContext(), true);
                        showRedDot = true;
                    }
                }
            } catch (Exception e) {
                // Any failure while querying or counting hides the badge; try-with-resources still
                // closes whichever cursors were opened.
                showRedDot = false;
            }
        }
        setVisibleRedDot(showRedDot);
    }

    /**
     * Casts the layout params to RelativeLayout params, so this view must sit in a RelativeLayout
     * and already have params, which holds once it is attached. Rule 12 is ALIGN_PARENT_BOTTOM and
     * rule 21 is ALIGN_PARENT_END. Each branch removes the other rule, so the two never apply
     * together.
     */
    public final void updateLayout() {
        // Old children are dropped before re-inflating; otherwise the new layout would be added on
        // top of the previous one.
        removeAllViews();
        initViews();
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        if (ScreenUtils.isPortrait(getContext())) {
            layoutParams.removeRule(21);
            layoutParams.addRule(12);
        } else {
            layoutParams.removeRule(12);
            layoutParams.addRule(21);
        }
        if (this.iconDrawable == null) {
            this.iconDrawable = getResources().getDrawable(R.drawable.sticker_btn_interface, null);
        }
        Drawable drawable = this.iconDrawable;
        // Landscape makes the bar a vertical strip one bar-height wide and full height; portrait
        // makes it full width and one bar-height tall.
        if (!ScreenUtils.isPortrait(getContext())) {
            getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.ae_bottom_button_height);
            getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            CompatUtils.setSizeFromDimens(getContext(), this.bottomLayout, R.dimen.ae_bottom_button_height, R.dimen.ae_bottom_button_view_margin_start);
        } else {
            CompatUtils.setSizeFromDimens(getContext(), this.bottomLayout, R.dimen.ae_bottom_button_layout_vertical_padding, R.dimen.ae_bottom_button_height);
            getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.ae_bottom_button_height);
            getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        CompatUtils.setSizeFromDimens(getContext(), this.normalButton, R.dimen.ae_image_button_size, R.dimen.ae_image_button_size);
        this.normalButton.setImageResource(R.drawable.print_ic_normal);
        this.normalButton.setBackgroundResource(R.drawable.ae_bottom_button_view_item_bg);
        this.iconDrawable = drawable;
        CompatUtils.setSizeFromDimens(getContext(), this.animateButton, R.dimen.ae_image_button_size, R.dimen.ae_image_button_size);
        if (drawable != null) {
            this.animateButton.setImageDrawable(drawable);
        }
        this.animateButton.setBackgroundResource(R.drawable.ae_bottom_button_view_item_bg);
        CompatUtils.setSizeFromDimens(getContext(), this.speedButton, R.dimen.ae_image_button_size, R.dimen.ae_image_button_size);
        this.speedButton.setImageResource(R.drawable.print_ic_ae_speed);
        this.speedButton.setBackgroundResource(R.drawable.ae_bottom_button_view_item_bg);
        CompatUtils.setSizeFromDimens(getContext(), this.stickerFrame, R.dimen.ae_image_button_size, R.dimen.ae_image_button_size);
        CompatUtils.setSizeFromDimens(getContext(), this.reverseButton, R.dimen.ae_image_button_size, R.dimen.ae_image_button_size);
        this.reverseButton.setBackgroundResource(R.drawable.ae_bottom_button_view_item_bg);
        this.reverseButton.setImageResource(R.drawable.print_ic_ae_reverse);
        // Freshly inflated buttons start unselected, so the selection for the current mode is
        // reapplied here.
        updateSelection();
        this.animateButton.semSetHoverPopupType(0);
        this.speedButton.semSetHoverPopupType(0);
        this.normalButton.semSetHoverPopupType(0);
        this.reverseButton.semSetHoverPopupType(0);
        this.animateButton.setTooltipText(ActivityUtils.getString(getContext().getApplicationContext(), R.string.ae_sticker));
        this.speedButton.setTooltipText(ActivityUtils.getString(getContext().getApplicationContext(), R.string.aemode_title_aespeed));
        this.normalButton.setTooltipText(ActivityUtils.getString(getContext().getApplicationContext(), R.string.convtobw));
        this.reverseButton.setTooltipText(ActivityUtils.getString(getContext().getApplicationContext(), R.string.gif_reverse));
        this.animateButton.setContentDescription(ActivityUtils.getString(getContext().getApplicationContext(), R.string.ae_sticker));
        this.speedButton.setContentDescription(ActivityUtils.getString(getContext().getApplicationContext(), R.string.aemode_title_aespeed));
        this.normalButton.setContentDescription(ActivityUtils.getString(getContext().getApplicationContext(), R.string.convtobw));
        this.normalButton.setContentDescription(ActivityUtils.getString(getContext().getApplicationContext(), R.string.convtobw));
        this.reverseButton.setContentDescription(ActivityUtils.getString(getContext().getApplicationContext(), R.string.gif_reverse));
    }

    public final void updateSelection() {
        this.normalButton.setSelected(this.mode == 65536);
        this.animateButton.setSelected(this.mode == 131072);
        this.speedButton.setSelected(this.mode == 196608);
        this.reverseButton.setSelected(this.mode == 327680);
    }

    /**
     * Sizing waits for attachment because updateLayout needs this view's layout params.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateLayout();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateLayout();
    }

    /**
     * GONE makes a hidden dot take no space. Nothing happens if initViews has not yet bound the
     * dot view.
     */
    public void setVisibleRedDot(boolean visible) {
        View view = this.redDotView;
        if (view != null) {
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }
}
