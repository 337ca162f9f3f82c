package widgets;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.customview.widget.ExploreByTouchHelper;

import java.util.HashMap;

import handles.HandlePoint;

/** Explore-by-touch over the handle points of a frame: each handle with bounds is one virtual view. */
public abstract class TalkBackExploreHelper extends ExploreByTouchHelper {
    public final HashMap<HandlePoint, RectF> pointBounds = new HashMap<>();
    /** Corner handles are offered only while they are shown. */
    public boolean showedCornerPoint = true;
    /** The view whose handles are offered. */
    public final View host;

    protected TalkBackExploreHelper(View host) {
        super(host);
        this.host = host;
    }

    /** The handles changed: the screen reader reads them again. */
    public void refresh() {
        invalidateRoot();
    }

    /** A hover over the host: the handle under it is focused for the screen reader. */
    public boolean handleHoverEvent(MotionEvent event) {
        return dispatchHoverEvent(event);
    }

    protected boolean isOffered(HandlePoint point) {
        return pointBounds.containsKey(point) && (showedCornerPoint || !point.isCorner());
    }
}
