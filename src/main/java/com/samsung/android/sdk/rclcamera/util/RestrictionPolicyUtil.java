/*
 * Asks the enterprise restriction-policy content provider whether the camera is disabled; a single
 * private helper turns one policy column into a yes/no answer.
 */
package com.samsung.android.sdk.rclcamera.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class RestrictionPolicyUtil {

    public static boolean isCameraRestricted(Context ctx) {
        return isRestrictedByPolicy(
                ctx, "content://com.sec.knox.provider/RestrictionPolicy1", "isCameraEnabled");

    }

    /**
     * Returns true only when the first row's policy column holds "false". A null context, a null
     * or empty cursor, a missing column, or any other value gives false. The early return inside
     * try still closes the cursor through finally.
     */
    private static boolean isRestrictedByPolicy(Context ctx, String uriStr, String policy) {
        Uri uri = Uri.parse(uriStr);

        if (ctx != null) {
            Cursor mdm_policy_cursor = ctx.getContentResolver().query(uri,
                    null, policy, new String[]{"true"}, null);
            if (mdm_policy_cursor != null) {
                try {
                    int index = mdm_policy_cursor.getColumnIndex(policy);
                    if (!mdm_policy_cursor.moveToFirst() || index < 0) {
                        return false;
                    }
                    String result = mdm_policy_cursor.getString(index);
                    if ("false".equals(result)) {
                        return true;
                    }
                } finally {
                    mdm_policy_cursor.close();
                }
            }
        }

        return false;
    }
}
