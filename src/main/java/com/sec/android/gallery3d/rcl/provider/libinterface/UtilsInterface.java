package com.sec.android.gallery3d.rcl.provider.libinterface;

import android.widget.GridView;

/**
 * Platform version and grid scrolling aids, without depending on a platform library.
 */
public interface UtilsInterface {
    int getBuildVersion();

    void setEnableGoToTop(GridView pickerGridView, boolean enableGoToTop);

    void setEnableFluidScroll(GridView pickerGridView, boolean enableFluidScroll);
}
