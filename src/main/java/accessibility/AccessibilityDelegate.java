/*
 * Acts as the accessibility delegate of a horizontal scroller. It adds the forward and backward
 * scroll actions to the node, and when they are performed it calls onNext or onPrevious on the
 * listener held by a tone or portrait scroller. Other actions, and any action when no listener is
 * found, go to the default handling.
 */
package accessibility;

import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.sec.android.mimage.photoretouching.spe.controller.states.portrait.PortraitScrollView;
import com.sec.android.mimage.photoretouching.spe.controller.states.tone.ToneScrollView;

import scroll.AccessibilityScrollListener;

/**
 * The horizontal item scrollers (kind 3 portrait, kind 5 tone) as accessibility sees them: the
 * scroll actions step to the next or the previous item through the scroller's listener.
 */
public final class AccessibilityDelegate extends AccessibilityDelegateCompat {
    private final HorizontalScrollView view;
    private final int kind;

    public AccessibilityDelegate(HorizontalScrollView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    /**
     * The listener is looked up on each action rather than stored, so a field set after the
     * delegate was attached is still found; any other scroller type gives null.
     */
    private AccessibilityScrollListener listener() {
        if (view instanceof ToneScrollView) {
            return ((ToneScrollView) view).accessibilityScrollListener;
        }
        if (view instanceof PortraitScrollView) {
            return ((PortraitScrollView) view).accessibilityScrollListener;
        }
        return null;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // Both actions are offered even without a listener; performing one then falls through to
        // the default handler.
        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        AccessibilityScrollListener l = listener();
        // Returning true skips the super call, so the scroller's own pixel scrolling does not also
        // run for this action.
        if (l != null && action == AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD) {
            l.onNext();
            return true;
        }
        if (l != null && action == AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD) {
            l.onPrevious();
            return true;
        }
        return super.performAccessibilityAction(host, action, args);
    }
}
