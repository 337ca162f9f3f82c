/*
 * Writes a bitmap to a file path as a JPEG at quality 100 on an AsyncTask worker thread. The
 * constructor captures both values, and executing the task runs doInBackground, which reports an
 * IOException only on standard error.
 */
package com.samsung.android.portrait.imagehandler;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;

public class SaveBitmapToFile extends AsyncTask<Void, Void, Void> {
    private final Bitmap bitmap;
    private final String fileName;

    @Override
    public Void doInBackground(Void... voids) {
        try {
            FileOutputStream fos = new FileOutputStream(fileName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            System.err.println("파일 저장에 실패했습니다.");
        }
        return null;
    }

    public SaveBitmapToFile(Bitmap bitmap, String fileName) {
        this.bitmap = bitmap;
        this.fileName = fileName;
    }
}
