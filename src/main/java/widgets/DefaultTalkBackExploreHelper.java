/*
 * Offers the handle points to explore-by-touch as virtual views whose ids are the HandlePoint
 * ordinals, so each callback converts between id and handle with ordinal() and values()[id].
 * isOffered decides which handles appear, and subclasses can narrow it. Hit-testing reads the
 * rects in pointBounds, and a handle with no usable rect still gets a 1x1 node.
 */
package widgets;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.List;

import handles.HandlePoint;

/** Offers each handle that has bounds as a virtual view, announced by its description. */
public class DefaultTalkBackExploreHelper extends TalkBackExploreHelper {
    public DefaultTalkBackExploreHelper(View host) {
        super(host);
    }

    @Override
    protected int getVirtualViewAt(float x, float y) {
        // Scans in enum order and returns the first match, so where two offered rects overlap, the
        // handle with the lower ordinal wins.
        for (HandlePoint p : HandlePoint.values()) {
            RectF r = pointBounds.get(p);
            if (r != null && isOffered(p) && r.contains(x, y)) {
                return p.ordinal();
            }
        }
        return INVALID_ID;
    }

    @Override
    protected void getVisibleVirtualViews(List<Integer> ids) {
        for (HandlePoint p : HandlePoint.values()) {
            if (isOffered(p)) {
                ids.add(p.ordinal());
            }
        }
    }

    @Override
    protected void onPopulateNodeForVirtualView(int id, AccessibilityNodeInfoCompat node) {
        // The id always comes from getVisibleVirtualViews or getVirtualViewAt, so it is an ordinal
        // and indexes values() directly.
        HandlePoint p = HandlePoint.values()[id];
        node.setContentDescription(p.description);
        RectF r = pointBounds.get(p);
        Rect bounds = new Rect();
        if (r != null) {
            r.roundOut(bounds);
        }
        // A missing rect, or one that rounds out to zero size, becomes a 1x1 rect at the origin,
        // so the node never gets empty bounds.
        if (bounds.isEmpty()) {
            bounds.set(0, 0, 1, 1);
        }
        node.setBoundsInParent(bounds);
    }

    @Override
    protected boolean onPerformActionForVirtualView(int id, int action, Bundle args) {
        return false;
    }
}
