/*
 * Extends RecyclerView with three behaviours. It installs an accessibility delegate at
 * construction. In one display mode it reports padding offsets that widen the fade area to cover
 * the padding on all four sides. It removes the left and right fading edges when the system
 * reduce-transparency setting is on. The accessibility scroll listener is only stored here.
 */
package com.sec.android.mimage.photoretouching.spe.view.list;

import accessibility.ListAccessibilityDelegate;

import scroll.AccessibilityScrollListener;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import display.DisplayMode;

public class CenterFocusRecyclerView extends RecyclerView {
    public AccessibilityScrollListener scrollListener;

    public CenterFocusRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ViewCompat.setAccessibilityDelegate(this, new ListAccessibilityDelegate(this, 1));
    }

    /**
     * When this returns true, View applies the four offsets below to its drawing and fading
     * bounds; otherwise they are ignored.
     */
    @Override
    public final boolean isPaddingOffsetRequired() {
        // Padding offsets are applied only in this display mode
        return DisplayMode.getCurrent() == 393216;
    }

    @Override
    public int getLeftPaddingOffset() {
        // The negative left and top offsets, together with the positive right and bottom ones,
        // push each edge outward by that side's padding.
        return -getPaddingLeft();
    }

    @Override
    public int getRightPaddingOffset() {
        return getPaddingRight();
    }

    @Override
    public int getTopPaddingOffset() {
        return -getPaddingTop();
    }

    @Override
    public int getBottomPaddingOffset() {
        return getPaddingBottom();
    }

    @Override
    public float getLeftFadingEdgeStrength() {
        // A strength of 0 suppresses the edge fade whenever reduce transparency is on; the setting
        // defaults to 0, meaning off.
        if (Settings.System.getInt(getContext().getContentResolver(), "accessibility_reduce_transparency", 0) == 0) {
            return super.getLeftFadingEdgeStrength();
        }
        return 0.0f;
    }

    @Override
    public float getRightFadingEdgeStrength() {
        if (Settings.System.getInt(getContext().getContentResolver(), "accessibility_reduce_transparency", 0) == 0) {
            return super.getRightFadingEdgeStrength();
        }
        return 0.0f;
    }

    /**
     * Only stored; no method in this class reads it.
     */
    public void setAccessibilityScrollListener(AccessibilityScrollListener accessibilityScrollListener) {
        this.scrollListener = accessibilityScrollListener;
    }
}
