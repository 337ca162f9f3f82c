/*
 * Makes a SliderLayout appear to accessibility services as a SeekBar with integer range info.
 * Scroll-forward and scroll-backward actions move its value by one within its limits and announce
 * the new value. All other actions get the default handling.
 */
package util;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;

import com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ui.SliderLayout;

/** Kind 2: the slider is announced as a seek bar with its value; scroll actions step it by one. */
public final class SliderAccessibilityDelegate extends View.AccessibilityDelegate {
    private final SliderLayout slider;
    private final int kind;

    public SliderAccessibilityDelegate(SliderLayout slider, int kind) {
        this.slider = slider;
        this.kind = kind;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName(SeekBar.class.getName());
        // The range is rebuilt from the slider's current min, max and value on every node query,
        // so it always reflects the latest value.
        info.setRangeInfo(AccessibilityNodeInfo.RangeInfo.obtain(AccessibilityNodeInfo.RangeInfo.RANGE_TYPE_INT,
                slider.minValue, slider.maxValue, slider.getValue()));
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD || action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
            int step = action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD ? 1 : -1;
            // Clamped to the slider's limits. For example, at max 10 with value 10, scrolling
            // forward keeps 10, but the action still announces and reports as handled.
            int value = Math.max(slider.minValue, Math.min(slider.maxValue, slider.getValue() + step));
            slider.setValue(value, false);
            slider.announceValue();
            return true;
        }
        return super.performAccessibilityAction(host, action, args);
    }
}
