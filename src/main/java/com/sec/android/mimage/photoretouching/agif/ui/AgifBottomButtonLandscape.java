/*
 * Landscape form of the animated-GIF bottom control bar, built on AgifBottomButtonPortrait and
 * using the seek bar, buttons, icons and containers that class exposes. The constructor calls
 * inflateLayout, which loads the landscape layout, binds the views, sets seek bar mode 6, and then
 * applies the size and seek bar updates. The other overrides set fixed or screen-bounded sizes for
 * each part of the bar and tint the seek bar. formatSpeedText keeps the speed label to one line
 * where it fits and otherwise splits it across two lines.
 */
package com.sec.android.mimage.photoretouching.agif.ui;

import util.NumberFormatUtil;
import util.SystemUiUtil;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.c;

import com.bumptech.glide.d_2;

import ui.LayoutUtil;

public class AgifBottomButtonLandscape extends AgifBottomButtonPortrait {
    public AgifBottomButtonLandscape(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        inflateLayout();
    }

    @Override
    public final String formatSpeedText(int speed) {
        String label;
        String string = getResources().getString(2131887687);
        String str = string + " " + NumberFormatUtil.formatNumber(speed);
        if (1 >= LayoutUtil.createStaticLayout(getResources().getDimensionPixelOffset(2131165371), getResources().getDimensionPixelOffset(2131165419), str).getLineCount()) {
            return str;
        }
        // The label alone does not fit on one line: cut it at the end of the first line
        if (LayoutUtil.createStaticLayout(getResources().getDimensionPixelOffset(2131165371), getResources().getDimensionPixelOffset(2131165419), string).getLineCount() > 1) {
            // If the label's first laid-out line ends at index 20, the prefix kept is substring(0,
            // 17), which is passed with "..." to c.m.
            label = c.m(string.substring(0, LayoutUtil.createStaticLayout(getResources().getDimensionPixelOffset(2131165371), getResources().getDimensionPixelOffset(2131165419), string).getLineEnd(0) - 3), "...");
        } else {
            label = string;
        }
        return label + "\n" + NumberFormatUtil.formatNumber(speed);
    }

    @Override
    public final void inflateLayout() {
        View.inflate(getContext(), 2131492887, this);
        // Views are bound before the seek bar mode and the size updates, which work on the bound
        // fields.
        bindViews();
        this.seekBar.setMode(6);
        updateLayoutSizes();
        updateSeekBarLayout();
    }

    @Override
    public final void updateVisibility() {
        setVisibility(d_2.x(getContext()) ? 8 : 0);
    }

    @Override
    public final void updateViewSizes(int size) {
        // The center layout and both icons use the same dimension resource. The icons get it as
        // width and height, while the center layout uses it as width with wrap-content height.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.centerLayout.getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelSize(2131166769);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        this.centerLayout.setLayoutParams(layoutParams);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.startButton.getLayoutParams();
        // The start and end buttons are made square at the given size.
        marginLayoutParams.height = size;
        marginLayoutParams.width = size;
        this.startButton.setLayoutParams(marginLayoutParams);
        ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) this.endButton.getLayoutParams();
        marginLayoutParams2.height = size;
        marginLayoutParams2.width = size;
        this.endButton.setLayoutParams(marginLayoutParams2);
        ViewGroup.MarginLayoutParams marginLayoutParams3 = (ViewGroup.MarginLayoutParams) this.startIconView.getLayoutParams();
        marginLayoutParams3.width = getResources().getDimensionPixelOffset(2131166769);
        marginLayoutParams3.height = getResources().getDimensionPixelOffset(2131166769);
        this.startIconView.setLayoutParams(marginLayoutParams3);
        ViewGroup.MarginLayoutParams marginLayoutParams4 = (ViewGroup.MarginLayoutParams) this.endIconView.getLayoutParams();
        marginLayoutParams4.width = getResources().getDimensionPixelOffset(2131166769);
        marginLayoutParams4.height = getResources().getDimensionPixelOffset(2131166769);
        this.endIconView.setLayoutParams(marginLayoutParams4);
    }

    @Override
    public final void updateBottomMargin() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.seekBarFrame.getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelSize(2131165425);
        // An end margin is added only when getVisibilityRatio returns true; otherwise it is reset
        // to zero, so an earlier margin is not left behind.
        if (getVisibilityRatio()) {
            layoutParams.setMarginEnd(getResources().getDimensionPixelSize(2131165420));
        } else {
            layoutParams.setMarginEnd(0);
        }
        this.seekBarFrame.setLayoutParams(layoutParams);
    }

    @Override
    public final void updateSeekBarDrawables() {
        // The parent's drawables are applied first, so the two tints set next replace any tints
        // the parent set.
        super.updateSeekBarDrawables();
        this.seekBar.setProgressTintList(ColorStateList.valueOf(getResources().getColor(2131100001, null)));
        this.seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(getResources().getColor(2131099999, null)));
    }

    @Override
    public final void updateSeekBarContainerSize() {
        int dimensionPixelSize = getResources().getDimensionPixelSize(2131165413);
        int availableHeight = LayoutUtil.getDisplayHeight(getContext()) - SystemUiUtil.getInsetHeight(getContext());
        Resources resources = getResources();
        int reservedHeightId = 2131165364;
        // The height is the preferred value capped by the space left on screen. With a preferred
        // 800, a display of 1080, insets of 100 and a reserve of 300, the height is min(800, 680)
        // = 680.
        int min = Math.min(dimensionPixelSize, availableHeight - resources.getDimensionPixelSize(reservedHeightId));
        ViewGroup.LayoutParams layoutParams = this.seekBarContainer.getLayoutParams();
        layoutParams.height = min;
        // The container width is the speed column width plus one more dimension, so it holds both
        // the speed column and the seek bar.
        layoutParams.width = getResources().getDimensionPixelOffset(2131165418) + getResources().getDimensionPixelSize(2131165370);
        this.seekBarContainer.setLayoutParams(layoutParams);
    }

    @Override
    public final void updateSpeedContainerLayout() {
        LinearLayout linearLayout = (LinearLayout) this.seekBarContainer.findViewById(2131298104);
        // The looked-up child must sit in a RelativeLayout, or this cast throws. Its width matches
        // the speed column part of the container width.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelOffset(2131165418);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        linearLayout.setLayoutParams(layoutParams);
        this.seekBar.setMinHeight(getResources().getDimensionPixelSize(2131165417));
    }
}
