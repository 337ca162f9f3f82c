/*
 * Launches the photo editor on the newest image in shared storage, but only on non-ship eng or
 * userdebug builds. onCreate checks the build, then asks getLatestImageUri for a content URI, and
 * passes that URI to SPEActivity under the "filepath" extra. The activity finishes right away in
 * every case.
 */
package com.sec.android.mimage.photoretouching;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SemSystemProperties;
import android.provider.MediaStore;
import android.util.Log;

public class MonkeyTestActivity extends Activity {
    /**
     * The property read falls back to "true", so a device that does not define it counts as a ship
     * build and the launch is skipped.
     */
    public static final boolean isProductShip = "true".equals(SemSystemProperties.get("ro.product_ship", "true"));

    /**
     * Sorting by date_modified descending puts the newest image in the first row. The _id column
     * is turned into a content URI, so an _id of "42" gives the external images URI with 42
     * appended. It returns null when there is no cursor or the id is missing or cannot be parsed.
     */
    public final Uri getLatestImageUri() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "_data"},
                null, null, "date_modified DESC");
        try {
            Uri uri;
            if (cursor != null) {
                cursor.moveToFirst();
                String filePath = "";
                try {
                    int dataIndex = cursor.getColumnIndex("_data");
                    if (dataIndex >= 0) filePath = cursor.getString(dataIndex);
                } catch (Exception ignored) {
                }
                Log.i("MonkeyTestActivity", "filepath : " + filePath);
                // -1 marks "no id", and it stays -1 if the column is missing or the value is not a
                // number, which makes the result null.
                long imageId = -1;
                int idIndex;
                try {
                    idIndex = cursor.getColumnIndex("_id");
                    if (idIndex >= 0) imageId = Long.parseLong(cursor.getString(idIndex));
                } catch (Exception ignored) {
                }
                uri = imageId >= 0 ? ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId) : null;
                if (cursor != null) cursor.close();
                return uri;
            } else {
                uri = null;
                if (cursor != null) cursor.close();
                return uri;
            }
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
            }
            throw th;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isProductShip && ("eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE))) {
            if (getLatestImageUri() != null) {
                Intent intent = new Intent(this, SPEActivity.class);
                intent.putExtra("filepath", getLatestImageUri());
                startActivity(intent);
            } else {
                Log.e("MonkeyTestActivity", "no image to test");
            }
        }
        // This runs on every path, including when the build check fails, so the activity never
        // stays on screen.
        finish();
    }
}
