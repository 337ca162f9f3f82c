/*
 * Implements the utility interface with stock GridView calls and a fixed build version.
 */
package sec.android.gallery3d.rcl.provider.selibrary;

import android.os.Build;
import android.widget.GridView;

import com.sec.android.gallery3d.rcl.provider.libinterface.UtilsInterface;

public class SemUitlsWrapper implements UtilsInterface {
    @Override
    public int getBuildVersion() {
        return 0; // stock Android has no SEM platform version
    }

    /**
     * Go-to-top is mapped to the grid's fast scroll setting.
     */
    @Override
    public void setEnableGoToTop(GridView pickerGridView, boolean enableGoToTop) {
        pickerGridView.setFastScrollEnabled(enableGoToTop);
    }

    /**
     * Fluid scroll is mapped to the grid's smooth scrollbar setting.
     */
    @Override
    public void setEnableFluidScroll(GridView pickerGridView, boolean enableFluidScroll) {
        pickerGridView.setSmoothScrollbarEnabled(enableFluidScroll);
    }
}
