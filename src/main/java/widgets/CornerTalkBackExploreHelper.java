package widgets;

import android.view.View;

import handles.HandlePoint;

/** Explore-by-touch over a shape's four corner handles only, while they are shown. */
public class CornerTalkBackExploreHelper extends DefaultTalkBackExploreHelper {
    public CornerTalkBackExploreHelper(View host) {
        super(host);
    }

    @Override
    protected boolean isOffered(HandlePoint point) {
        return point.isCorner() && super.isOffered(point);
    }
}
