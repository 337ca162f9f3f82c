// Stand-in for the vendor camera filter framework (com.samsung.android.camera.filter.SemFilterManager): this device has no filter packages installed, so the list is empty.
package com.samsung.android.camera.filter;

import android.content.Context;
import android.os.Handler;
import java.util.ArrayList;
import java.util.List;

public class SemFilterManager {
    public interface SemFilterManagerCallback {
        void onFilterChanged(int arg);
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
