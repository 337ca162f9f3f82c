/*
 * Asks a device policy content provider whether camera use is blocked. isCameraRestricted supplies
 * the provider URI and flag column, and isRestrictedByPolicy runs the query and reads the first
 * row. A missing context, cursor, row or column counts as not restricted.
 */
package com.samsung.android.sdk.rclcamera.impl.se.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class RestrictionPolicyUtil {

    public static boolean isCameraRestricted(Context context) {

        String KNOX_RESTRICTION_POLICY_URI = "content://com.sec.knox.provider/RestrictionPolicy1";
        String KNOX_RESTRICTION_POLICY_CONTENT_FLAG_CAMERA = "isCameraEnabled";

        return isRestrictedByPolicy(context, KNOX_RESTRICTION_POLICY_URI, KNOX_RESTRICTION_POLICY_CONTENT_FLAG_CAMERA);
    }

    /**
     * Returns true only when the first row has the flag column and its value is exactly "false".
     * The query uses the flag name as the selection and "true" as its argument. The column index
     * is checked before reading, since getColumnIndex returns -1 for an absent column, and the
     * cursor is closed in finally.
     */
    private static boolean isRestrictedByPolicy(Context context, String KNOX_RESTRICTION_POLICY_URI, String KNOX_RESTRICTION_POLICY_CONTENT_FLAG) {
        boolean restricted = false;
        String KNOX_RESTRICTION_POLICY_CONTENT_VALUE_FALSE = "false";

        Uri contentUri = Uri.parse(KNOX_RESTRICTION_POLICY_URI);

        // A null context returns early, before any query runs.
        if (context == null) {
            return false;
        }

        Cursor contentCursor = context.getContentResolver().query(contentUri, null, KNOX_RESTRICTION_POLICY_CONTENT_FLAG, new String[] { "true" }, null);
        if (contentCursor != null) {
            try {
                if (contentCursor.moveToFirst() && contentCursor.getColumnIndex(KNOX_RESTRICTION_POLICY_CONTENT_FLAG) >= 0
                        && KNOX_RESTRICTION_POLICY_CONTENT_VALUE_FALSE.equals(contentCursor.getString(contentCursor.getColumnIndex(KNOX_RESTRICTION_POLICY_CONTENT_FLAG)))) {
                    restricted = true;
                } else {
                    restricted = false;
                }
            } finally {
                contentCursor.close();
            }
        } else {
            restricted = false;
        }
        return restricted;
    }
}
