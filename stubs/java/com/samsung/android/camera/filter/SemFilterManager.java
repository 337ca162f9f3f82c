// Stand-in for the camera app's filter manager (Samsung framework): stock Android has no camera filter provider, so no filter is available and no change is ever reported.
package com.samsung.android.camera.filter;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class SemFilterManager {
    public interface SemFilterManagerCallback {
        void onFilterChanged(int reason);
    }

    private SemFilterManagerCallback mCallback;

    public SemFilterManager(Context context) {
    }

    public List<SemFilter> getAvailableFilters() {
        return new ArrayList<>();
    }

    public void setFilterCallback(SemFilterManagerCallback callback, Handler handler) {
        mCallback = callback;
    }
}
