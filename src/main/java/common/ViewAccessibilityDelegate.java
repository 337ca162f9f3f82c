/*
 * Makes a host view report itself to accessibility services as a seek bar that can scroll forward
 * and backward. Each time the node info is built, it copies the wrapped SeekBar's current min, max
 * and progress.
 */
package common;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;

/** Kind 1: a brush seek bar is announced as a seek bar with its range, scrollable both ways. */
public final class ViewAccessibilityDelegate extends View.AccessibilityDelegate {
    private final SeekBar seekBar;
    private final int kind;

    public ViewAccessibilityDelegate(SeekBar seekBar, int kind) {
        this.seekBar = seekBar;
        this.kind = kind;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName(SeekBar.class.getName());
        // The range is read on every call, so what is announced follows the slider as it moves.
        // SeekBar.getMin requires API level 26.
        info.setRangeInfo(AccessibilityNodeInfo.RangeInfo.obtain(AccessibilityNodeInfo.RangeInfo.RANGE_TYPE_INT,
                seekBar.getMin(), seekBar.getMax(), seekBar.getProgress()));
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
    }
}
