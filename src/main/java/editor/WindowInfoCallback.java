/*
 * Stores the fold state of the lasso screen's window on the activity each time a new window layout
 * is reported.
 */
package editor;

import androidx.core.util.Consumer;
import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowLayoutInfo;

import com.sec.android.mimage.photoretouching.LassoEditActivity;

/** Kind 0: the lasso screen keeps the fold state of its window (null without a fold). */
public class WindowInfoCallback implements Consumer<WindowLayoutInfo> {
    private final LassoEditActivity activity;
    private final int kind;

    public WindowInfoCallback(LassoEditActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void accept(WindowLayoutInfo info) {
        // Starting from null means a layout without any folding feature also clears a state stored
        // earlier.
        FoldingFeature.State state = null;
        for (DisplayFeature f : info.getDisplayFeatures()) {
            if (f instanceof FoldingFeature) {
                // If several folding features are listed, the last one wins.
                state = ((FoldingFeature) f).getState();
            }
        }
        activity.foldState = state;
    }
}
