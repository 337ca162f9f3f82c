/*
 * Reports a view to accessibility services as a plain button, or as a toggle whose checked state
 * follows the view's selected flag.
 */
package rawedit;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/** Announces a view as a button (0) or a toggle button whose checked state is its selection (1). */
public class ButtonAccessibilityDelegate extends AccessibilityDelegateCompat {
    private final int kind;

    public ButtonAccessibilityDelegate(int kind) {
        this.kind = kind;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        // The base fills the default info first, so the class name set after it wins. isSelected
        // is read on each call, so the checked state stays current.
        super.onInitializeAccessibilityNodeInfo(host, info);
        if (kind == 1) {
            info.setClassName("android.widget.ToggleButton");
            info.setCheckable(true);
            info.setChecked(host.isSelected());
        } else {
            info.setClassName("android.widget.Button");
        }
    }
}
