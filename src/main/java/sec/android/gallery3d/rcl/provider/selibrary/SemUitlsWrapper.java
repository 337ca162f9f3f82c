package sec.android.gallery3d.rcl.provider.selibrary;

import android.os.Build;
import android.widget.GridView;

import com.sec.android.gallery3d.rcl.provider.libinterface.UtilsInterface;

public class SemUitlsWrapper implements UtilsInterface {
    @Override
    public int getBuildVersion() {
        return Build.VERSION.SEM_INT;
    }

    @Override
    public void setEnableGoToTop(GridView pickerGridView, boolean enableGoToTop) {
        pickerGridView.semSetGoToTopEnabled(enableGoToTop);
    }

    @Override
    public void setEnableFluidScroll(GridView pickerGridView, boolean enableFluidScroll) {
        pickerGridView.semSetFluidScrollerEnabled(enableFluidScroll);
    }
}
