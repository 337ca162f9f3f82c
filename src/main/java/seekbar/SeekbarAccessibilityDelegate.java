/*
 * Makes the ruler seek bar readable and adjustable by accessibility services. The node is
 * described as a float range from -max to max at the current progress. Scroll forward or backward
 * moves the progress by one, clamped to that range, then applies and announces it. Other actions
 * go to the default handling.
 */
package seekbar;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.sec.android.mimage.photoretouching.spe.view.customview.RoundedSeekbar;

/** Presents the ruler seek bar to accessibility services as a seek bar from -max to max that scrolls by one. */
public final class SeekbarAccessibilityDelegate extends AccessibilityDelegateCompat {
    private final RoundedSeekbar seekbar;

    public SeekbarAccessibilityDelegate(RoundedSeekbar seekbar, int kind) {
        this.seekbar = seekbar;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName(SeekBar.class.getName());
        // The range mirrors max around zero, so with max 100 and progress -20 a service sees -20
        // within -100..100.
        info.setRangeInfo(AccessibilityNodeInfoCompat.RangeInfoCompat.obtain(
                AccessibilityNodeInfoCompat.RangeInfoCompat.RANGE_TYPE_FLOAT, -seekbar.max, seekbar.max, seekbar.progress));
        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        float step;
        if (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD) {
            step = 1f;
        } else if (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD) {
            step = -1f;
        } else {
            return super.performAccessibilityAction(host, action, args);
        }
        // Clamped to the same range the node info reports; e.g. with max 100 and progress 100,
        // scrolling forward stays at 100.
        float value = Math.max(-seekbar.max, Math.min(seekbar.max, seekbar.progress + step));
        seekbar.applyProgress(value);
        seekbar.announceProgress(value);
        return true;
    }
}
