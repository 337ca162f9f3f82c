package com.arcsoft.beautyface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

public class GetResultFromGallery {
    private static final String TAG = "ArcSoft_App_GetResultFromGallery";

    private Context mContext = null;

    private String mCurrentPhotoPath = null;

    public static final int ACTION_PICK_IMAGE_WITH_GALLERY = 0x10;  // 来自Gallery

    public GetResultFromGallery(Context context) {
        this.mContext = context;
    }

    public void goPickContent(Context context) {
        try {
            Intent it = new Intent(Intent.ACTION_GET_CONTENT);
            it.setType("image/*");
            ((Activity) context).startActivityForResult(Intent.createChooser(it, context.getResources().getString(R.string.select_a_photo)), GetResultFromGallery.ACTION_PICK_IMAGE_WITH_GALLERY);

        } catch (Exception e) {
            // Any failure, such as a context that is not an Activity or no app to handle the
            // intent, is only logged.
            Log.e(TAG, e.toString());
        }

    }

    public String onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, and a null result overwrites the stored path.
        mCurrentPhotoPath = dealwithPickActionMessage(resultCode, data);
        return mCurrentPhotoPath;
    }

    private String dealwithPickActionMessage(int resultCode, Intent data) {
        String path = null;
        if (resultCode == Activity.RESULT_OK) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            if (data != null) {
                Uri mImageCaptureUri = data.getData();

                String url = mImageCaptureUri.toString();
                final String FILE_TAG = "file://";

                if (url.startsWith(FILE_TAG)) {
                    path = mImageCaptureUri.getPath();
                } else {
                    try {
                        cursor = ((Activity) mContext).getContentResolver().query(mImageCaptureUri, filePathColumn, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            // getColumnIndex gives -1 when the provider has no DATA column,
                            // leaving path null.
                            if (columnIndex >= 0) {
                                path = cursor.getString(columnIndex);
                            }
                        }
                    } finally {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage());
                            }
                        }
                    }
                }
            }
        }
        return path;
    }
}
