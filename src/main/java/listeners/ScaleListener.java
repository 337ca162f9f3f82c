package listeners;

import android.view.View;

/** Told when a list child grows past (selected) or shrinks below the selection scale. */
public interface ScaleListener {
    void onScaleChanged(View child, boolean selected);
}
