/*
 * Implements the private-mode interface by returning, unchanged, the private storage path that
 * SemPrivateModeManager gives for the context.
 */
package sec.android.gallery3d.rcl.provider.selibrary;

import android.content.Context;

import com.samsung.android.privatemode.SemPrivateModeManager;
import com.sec.android.gallery3d.rcl.provider.libinterface.PrivateModeManagerInterface;

public class SemPrivateModeManagerWrapper implements PrivateModeManagerInterface {
    @Override
    public String getPrivateStoragePath(Context context) {
        return SemPrivateModeManager.getPrivateStoragePath(context);
    }
}
