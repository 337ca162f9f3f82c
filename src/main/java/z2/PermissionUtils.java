package z2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;

import e2.PermissionInfo;

/** Looks up how the system presents permissions. */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    /** Icon and label of a permission group; null where the system has no such group. */
    public static PermissionInfo getPermissionInfo(Context context, String group) {
        PackageManager pm = context.getPackageManager();
        try {
            PermissionGroupInfo info = pm.getPermissionGroupInfo(group, 0);
            return new PermissionInfo(info.loadIcon(pm), info.loadLabel(pm));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
