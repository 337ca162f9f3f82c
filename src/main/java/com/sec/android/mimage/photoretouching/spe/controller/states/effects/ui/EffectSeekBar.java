/*
 * Provides a seek bar for effect strength. It sizes and places itself according to screen
 * orientation, device class and multi-window state, and it speaks its value to accessibility
 * services. The inner delegate offers scroll-forward and scroll-backward actions that move
 * progress by 5. It also turns focus and selection events into a spoken announcement built by
 * announceProgress. updateLayout needs the view to sit in a LinearLayout and its context to be an
 * Activity, and onConfigurationChanged reruns updateLayout and then applyStyle so size and
 * drawables follow a rotation.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.effects.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.sec.android.mimage.photoretouching.R;

import util.DisplayUtils;

import java.util.List;
import java.util.Locale;

public class EffectSeekBar extends SeekBar {

    /**
     * Replaces the default seek bar accessibility behaviour so screen readers get a custom
     * announcement of the current percentage, and so scroll gestures move the value in fixed
     * steps.
     */
    private class SeekBarAccessibilityDelegate extends AccessibilityDelegateCompat{

        /**
         * Moves progress by a signed step and then announces the new value; ProgressBar clamps to
         * its range, so at 98 of a max of 100 a +5 step lands on 100.
         */
        private void adjustProgress(int progress) {
            setProgress(getProgress() + progress);
            announceProgress();
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            info.setClassName(SeekBar.class.getName());
            info.setScrollable(true);
            info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD);
            info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD);
        }

        @Override
        public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onPopulateAccessibilityEvent(host, event);
            int type = event.getEventType();
            // Only accessibility focus and selection trigger the custom announcement; every other
            // event type passes through untouched.
            if (type != AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED && type != AccessibilityEvent.TYPE_VIEW_SELECTED) {
                return;
            }

            announceProgress();

            // The progress is announced separately, so the original event is turned into one that is not read out
            event.setEventType(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
        }

        @Override
        public boolean performAccessibilityAction(View host, int action, Bundle args) {
            // Both scroll directions are reported as handled after stepping by 5; any other action
            // falls back to the default handling.
            switch (action) {
                case AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD:
                    adjustProgress(5);
                    return true;
                case AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD:
                    adjustProgress(-5);
                    return true;
                default:
                    return super.performAccessibilityAction(host, action, args);
            }
        }
    }

    /**
     * Inflation constructor; every instance gets its content description and the custom delegate
     * here.
     */
    public EffectSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAccessibility();
    }

    private void setupAccessibility() {
        setContentDescription(getResources().getString(R.string.filter_strength));
        ViewCompat.setAccessibilityDelegate(this, new SeekBarAccessibilityDelegate());
    }

    /**
     * Builds one announcement whose single text entry is the progress formatted through the
     * percent resource, then the filter-strength label, then the slider label, joined by commas;
     * the event is sent only when the system returns an AccessibilityManager.
     */
    public void announceProgress() {
        AccessibilityManager am = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        AccessibilityEvent announcement = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        List<CharSequence> text = announcement.getText();

        text.add(String.format(Locale.getDefault(), getResources().getString(R.string.percent), getProgress())
        + ", " + getResources().getString(R.string.filter_strength)
        + ", " + getResources().getString(R.string.slider));

        // The event has no item count and no source view, so it carries only the announcement
        // text.
        announcement.setItemCount(0);
        announcement.setSource(null);
        if (am != null){
            am.sendAccessibilityEvent(announcement);
        }
    }

    /**
     * Reloads the ripple background, thumb drawable and thumb offset from resources so they take
     * configuration-specific values after a change.
     */
    public void applyStyle() {
        this.setBackground(getResources().getDrawable(R.drawable.effect_seekbar_ripple, null));
        this.setThumb(getResources().getDrawable(R.drawable.effect_seekbar_thumb, null));
        this.setThumbOffset(getResources().getDimensionPixelOffset(R.dimen.custom_seek_bar_thumb_offset));
    }

    /**
     * Works out width, left margin and gravity and writes them back into the existing LinearLayout
     * params.
     */
    public void updateLayout() {
        boolean isLandscape = (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.getLayoutParams();
        // Landscape starts from screen width minus the action bar height, while portrait and
        // tablets use the fixed effect_seekbar_width; the next check caps every case at that fixed
        // width.
        int seekBarWidth = (isLandscape)
                ? DisplayUtils.getScreenWidth(getContext()) - getContext().getResources().getDimensionPixelSize(R.dimen.spe_actionbar_height)
                : getContext().getResources().getDimensionPixelSize(R.dimen.effect_seekbar_width);

        if (DisplayUtils.isTablet(getContext())){
            seekBarWidth = getContext().getResources().getDimensionPixelSize(R.dimen.effect_seekbar_width);
        }

        if (seekBarWidth > getContext().getResources().getDimensionPixelSize(R.dimen.effect_seekbar_width)){
            seekBarWidth = getContext().getResources().getDimensionPixelSize(R.dimen.effect_seekbar_width);
        }

        // The reference length is the display height in landscape and the width in portrait; in
        // landscape multi-window the action bar height is also subtracted.
        int screenWidth = (isLandscape) ? displayMetrics.heightPixels
                                        : displayMetrics.widthPixels;
        if (isLandscape){
            if (((Activity)getContext()).isInMultiWindowMode()){
                screenWidth = displayMetrics.heightPixels
                        - getContext().getResources().getDimensionPixelSize(R.dimen.spe_actionbar_height);
            }
        }
        
        // Limits the bar to 13/15 of the reference: with a reference of 1080 and a width of 1000,
        // the ratio 0.926 is over the limit, so the width becomes 1080*13/15 = 936.
        if ((float)seekBarWidth / (float)screenWidth > 0.8666666666666667f){
            seekBarWidth = screenWidth * 13 / 15;
        }
        // Centers the bar in the screen width left over after the action bar; the margin is kept
        // only for phones in landscape and is set to zero when negative.
        int marginLeft = (DisplayUtils.getScreenWidth(getContext())-getContext().getResources().getDimensionPixelSize(R.dimen.spe_actionbar_height) - seekBarWidth) / 2;
        if (!isLandscape || DisplayUtils.isTablet(getContext())
                || marginLeft < 0){
            marginLeft = 0;
        }
        // Large screens outside multi-window override the margin. In landscape the bar is fitted
        // inside the recycler view's span. In portrait the margin becomes half of the
        // right-fraction width minus the left-fraction width of the window.
        if (DisplayUtils.isLargeScreenDevice() && !((Activity)getContext()).isInMultiWindowMode()){
            if (isLandscape){
                int recyclerViewHeight = DisplayUtils.getScreenWidth(getContext())-getContext().getResources().getDimensionPixelSize(R.dimen.spe_actionbar_height)
                        - getContext().getResources().getDimensionPixelSize(R.dimen.effect_recyclerview_margin_bottom)
                        - getContext().getResources().getDimensionPixelSize(R.dimen.effect_recyclerview_margin_top);
                if (seekBarWidth > recyclerViewHeight){
                    seekBarWidth = recyclerViewHeight;
                    marginLeft = 0;
                } else {
                    marginLeft = (DisplayUtils.getScreenWidth(getContext())-seekBarWidth)/2 - getContext().getResources()
                            .getDimensionPixelSize(R.dimen.effect_recyclerview_margin_bottom);
                }
            } else {
                marginLeft =(- ((int)(DisplayUtils.getWindowWidth(getContext()) * getContext().getResources()
                        .getFraction(R.fraction.effect_recyclerview_margin_left_fraction, 1, 1))
                                - (int)(DisplayUtils.getWindowWidth(getContext()) * getContext().getResources()
                        .getFraction(R.fraction.effect_recyclerview_margin_right_fraction, 1, 1)))) / 2;
            }
        }
        lp.width = seekBarWidth;
        lp.height = getContext().getResources().getDimensionPixelSize(R.dimen.effect_seekbar_height);
        lp.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.effect_seekbar_margin_bottom);
        lp.leftMargin = marginLeft;
        // Landscape phones are placed by the left margin alone; portrait and tablets are centered
        // horizontally.
        if (isLandscape){
            lp.gravity = Gravity.NO_GRAVITY;
        }else {
            lp.gravity = Gravity.CENTER_HORIZONTAL;
        }

        if (DisplayUtils.isTablet(getContext())){
            lp.gravity = Gravity.CENTER_HORIZONTAL;
        }
        this.setLayoutParams(lp);

        // Equal min and max heights fix the track thickness, and the zero vertical padding leaves
        // only horizontal insets.
        this.setMaxHeight(getContext().getResources().getDimensionPixelSize(R.dimen.effect_seekbar_thickness));
        this.setMinHeight(getContext().getResources().getDimensionPixelSize(R.dimen.effect_seekbar_thickness));
        int seekbarPadding = getResources().getDimensionPixelSize(R.dimen.effect_seekbar_padding);
        this.setPadding(seekbarPadding, 0, seekbarPadding, 0);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        updateLayout();
        applyStyle();
    }


}
