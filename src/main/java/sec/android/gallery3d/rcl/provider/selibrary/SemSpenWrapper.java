/*
 * Maps the app's hover icon requests onto SemPointerIcon.
 */
package sec.android.gallery3d.rcl.provider.selibrary;

import android.os.RemoteException;
import android.view.SemPointerIcon;

import com.sec.android.gallery3d.rcl.provider.libinterface.SpenInterface;

public class SemSpenWrapper implements SpenInterface {
    private static final int HOVERING_SPENICON_DEFAULT = 1;
    private static final int HOVERING_SPENICON_PENSELECT = 21;

    /**
     * deviceType is ignored and the first argument is always 2. Only icon types 1 and 21 are
     * passed on, and any other value does nothing. A RemoteException is only printed.
     */
    @Override
    public void setIcon(int deviceType, int iconType){
        try {
            if (iconType == HOVERING_SPENICON_DEFAULT) {
                SemPointerIcon.setIcon(2, 1);
            } else if (iconType == HOVERING_SPENICON_PENSELECT) {
                SemPointerIcon.setIcon(2, 21);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
