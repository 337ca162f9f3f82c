/*
 * Adapts the platform GridView multi-select listener to the app's MultiSelectedListenerCallback.
 * setMultiSelectedListener stores the grid and the target callback, then registers an inner
 * platform listener. That listener forwards every select, start and stop event to the stored
 * callback. The wrapper's own callback methods do nothing.
 */
package sec.android.gallery3d.rcl.provider.selibrary;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.SemOnMultiSelectedListener;
import android.widget.GridView;

import com.sec.android.gallery3d.rcl.provider.libinterface.MultiSelectedListenerCallback;

public class SemMultiSelectListenerWrapper implements MultiSelectedListenerCallback {
    private MultiSelectedListenerCallback mMultiSelectedListenerCallback;
    private GridView mGridView;

    @Override
    public void onMultiSelected(AdapterView<?> parent, View view, int position, long id, boolean isLeft,
            boolean set, boolean isUp) {
    }

    @Override
    public void OnMultiSelectStart(int startX, int StartY) {
    }

    @Override
    public void OnMultiSelectStop(int endX, int endY) {
    }

    /**
     * Start turns on the grid's drag block and stop turns it off, so blocking lasts for one
     * multi-select gesture. Each event needs setMultiSelectedListener to have supplied both the
     * grid and the callback.
     */
    private SemOnMultiSelectedListener mMultiSelectedListener = new SemOnMultiSelectedListener() {
        @Override
        public void onMultiSelected(AdapterView<?> parent, View view, int position,
                long id, boolean left, boolean set, boolean up) {
            mMultiSelectedListenerCallback.onMultiSelected(parent, view, position, id, left, set, up);
        }

        @Override
        public void onMultiSelectStart(int startX, int startY) {
            mGridView.semSetDragBlockEnabled(true);
            mMultiSelectedListenerCallback.OnMultiSelectStart(startX, startY);
        }

        @Override
        public void onMultiSelectStop(int endX, int endY) {
            mGridView.semSetDragBlockEnabled(false);
            mMultiSelectedListenerCallback.OnMultiSelectStop(endX, endY);
        }
    };

    @Override
    public void setMultiSelectedListener(GridView gridView,
            MultiSelectedListenerCallback multiSelectedListener) {
        mGridView = gridView;
        mGridView.semSetOnMultiSelectedListener(mMultiSelectedListener);
        mMultiSelectedListenerCallback = multiSelectedListener;

    }
}
