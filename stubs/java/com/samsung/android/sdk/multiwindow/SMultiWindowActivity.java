// Stand-in for the vendor multi-window SDK: the activity's window on stock Android (its multi-window mode and the area of its window).
package com.samsung.android.sdk.multiwindow;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class SMultiWindowActivity {
    public interface StateChangeListener {
        void onModeChanged(boolean isMultiWindow);

        void onZoneChanged(int zone);

        void onSizeChanged(Rect rect);
    }

    private final Activity mActivity;
    private StateChangeListener mListener;

    public SMultiWindowActivity(Activity activity) {
        mActivity = activity;
    }

    public boolean isMultiWindow() {
        return mActivity.isInMultiWindowMode();
    }

    /** The window's area; the whole display before the window is laid out. */
    public Rect getRectInfo() {
        View decor = mActivity.getWindow() == null ? null : mActivity.getWindow().peekDecorView();
        if (decor != null && decor.getWidth() > 0) {
            int[] pos = new int[2];
            decor.getLocationOnScreen(pos);
            return new Rect(pos[0], pos[1], pos[0] + decor.getWidth(), pos[1] + decor.getHeight());
        }
        android.util.DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        return new Rect(0, 0, dm.widthPixels, dm.heightPixels);
    }

    public void setStateChangeListener(StateChangeListener listener) {
        mListener = listener;
    }
}
