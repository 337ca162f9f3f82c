package tools;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Picks a picture from the phone's photos for the editor (a sticker image); the read permission is
 * asked first (request 1234) and the picker opens once it is granted.
 */
public final class MediaTool {
    public static final int PERMISSION_REQUEST = 1234;
    public static final int PICK_REQUEST = 1235;
    private final Activity activity;

    public MediaTool(Activity activity) {
        this.activity = activity;
    }

    public void pick() {
        if (activity.checkSelfPermission("android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED) {
            openPicker();
        } else {
            activity.requestPermissions(new String[]{"android.permission.READ_MEDIA_IMAGES"}, PERMISSION_REQUEST);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openPicker();
        }
    }

    private void openPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK).setType("image/*");
        activity.startActivityForResult(intent, PICK_REQUEST);
    }
}
