// Stand-in for the Samsung framework's pointer-icon class (android.view.SemPointerIcon): stock devices have no pen hover icons, so a request changes nothing.
package android.view;

import android.os.RemoteException;

public class SemPointerIcon {
    public static void setIcon(int deviceType, int iconType) throws RemoteException {
    }
}
