/*
 * Acts as the delegate of a centre-focus list. It marks the list scrollable with forward and
 * backward actions and maps those actions to onNext and onPrevious of the list's scroll listener,
 * which is read again on each action. Without a listener, or for any other action, the default
 * handling runs.
 */
package accessibility;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.sec.android.mimage.photoretouching.spe.view.list.CenterFocusRecyclerView;

/** Kind 1: the centre-focus list scrolls by one item for the accessibility scroll actions. */
public final class ListAccessibilityDelegate extends AccessibilityDelegateCompat {
    private final CenterFocusRecyclerView list;
    private final int kind;

    public ListAccessibilityDelegate(CenterFocusRecyclerView list, int kind) {
        this.list = list;
        this.kind = kind;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
        // Marked scrollable so accessibility services treat the list as a scroll container and
        // offer scroll gestures for it.
        info.setScrollable(true);
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // With no listener set, both scroll actions reach the default handling.
        if (list.scrollListener != null) {
            if (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD) {
                list.scrollListener.onNext();
                // Returning true reports the action as handled and keeps the default handler from
                // scrolling as well.
                return true;
            }
            if (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD) {
                list.scrollListener.onPrevious();
                return true;
            }
        }
        return super.performAccessibilityAction(host, action, args);
    }
}
