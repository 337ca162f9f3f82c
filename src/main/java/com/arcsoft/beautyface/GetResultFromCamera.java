package com.arcsoft.beautyface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Launches the camera and turns the picture it returns into a file path. The Context passed in
 * must be an Activity, because the launch casts it.
 */
public class GetResultFromCamera {
    private static final String TAG = "ArcSoft_App_GetResultFromCamera";

    public static final int ACTION_TAKE_PHOTO = 1;

    private Context mContext = null;

    private String mCurrentPhotoPath = null;

    public GetResultFromCamera(Context context) {
        this.mContext = context;
    }

    /** The result goes to the activity's onActivityResult with request code 1. */
    public void dispatchTakePictureIntent() {
        try {
            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ((Activity) mContext).startActivityForResult(it, ACTION_TAKE_PHOTO);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * The camera's picture (the "data" extra) is written as a JPEG under PicPortrait. Returns its
     * path, or null when the result is not OK or carries no picture.
     */
    public String onActivityResult(int requestCode, int resultCode, Intent data) {
        mCurrentPhotoPath = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            Object picture = data.getExtras().get("data");
            if (picture instanceof Bitmap) {
                String path = Environment.getExternalStorageDirectory().getPath() + "/PicPortrait/"
                        + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
                ArcUtils.createFile(path);
                if (ArcUtils.saveBitmapToFile((Bitmap) picture, Bitmap.CompressFormat.JPEG, path)) {
                    mCurrentPhotoPath = path;
                }
            }
        }
        return mCurrentPhotoPath;
    }
}
