/*
 * Exposes handle points to accessibility services through an explore-by-touch helper that serves
 * as this view's accessibility delegate. Single-pointer hover events go to the helper while
 * hoverEnabled is true. Callers give the helper one bounds rectangle per handle point through
 * setPointBounds. The view never consumes touch events itself. Replacing the helper also
 * re-registers it as the delegate, so hover dispatch and the accessibility framework use the same
 * object.
 */
package com.sec.android.mimage.photoretouching.spe.view.customview;

import widgets.DefaultTalkBackExploreHelper;
import widgets.TalkBackExploreHelper;

import handles.HandlePoint;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import java.util.HashMap;

public class TalkBackHandleHelper extends ImageView {
    public TalkBackExploreHelper exploreTouchHelper;
    public boolean hoverEnabled = true;

    public TalkBackHandleHelper(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Installs a default helper so hover dispatch and setPointBounds work before any other
        // helper is supplied.
        if (exploreTouchHelper == null) {
            exploreTouchHelper = new DefaultTalkBackExploreHelper(this);
            ViewCompat.setAccessibilityDelegate(TalkBackHandleHelper.this, exploreTouchHelper);
        }
    }

    @Override
    public final boolean dispatchHoverEvent(MotionEvent event) {
        // The && order means the helper is consulted only for a single pointer with hover enabled;
        // otherwise the event is reported as unhandled.
        return event.getPointerCount() == 1 && hoverEnabled && exploreTouchHelper.handleHoverEvent(event);
    }

    public TalkBackExploreHelper getExploreTouchHelper() {
        return exploreTouchHelper;
    }


    /**
     * If the helper has no pointBounds map the call does nothing. Otherwise the rectangle replaces
     * any earlier one for the same point, and invalidateRoot is called so the new bounds are
     * reported.
     */
    public final void setPointBounds(HandlePoint point, RectF rect) {
        TalkBackExploreHelper talkBackExploreHelper = exploreTouchHelper;
        HashMap<HandlePoint, RectF> hashMap = talkBackExploreHelper.pointBounds;
        if (hashMap != null) {
            hashMap.put(point, rect);
            talkBackExploreHelper.invalidateRoot();
        }
    }

    public void setShowedCornerPoint(boolean show) {
        exploreTouchHelper.showedCornerPoint = show;
    }

    /**
     * Returning false leaves every touch unconsumed by this view.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Updates the delegate together with the field so the two never point at different helpers.
     */
    public void setTalkBackExploreTouchHelper(TalkBackExploreHelper helper) {
        this.exploreTouchHelper = helper;
        ViewCompat.setAccessibilityDelegate(this, exploreTouchHelper);
    }
}
