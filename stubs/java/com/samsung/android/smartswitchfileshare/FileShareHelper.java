// Stand-in for the Smart Switch file-share library: copies backup files between the app's folder
// and the folder that the Smart Switch request names in its SAVE_PATH extra.
package com.samsung.android.smartswitchfileshare;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileShareHelper {
    private final String tag;

    public FileShareHelper(Context context, String tag) {
        this.tag = tag;
    }

    /** Backup: the files of srcDir into the request's folder; returns how many were copied. */
    public int copy(File srcDir, Intent request) throws IOException {
        return copyFiles(srcDir, savePath(request));
    }

    /** Restore: the files of the request's folder into dstDir; returns how many were copied. */
    public int copy(Intent request, File dstDir) throws IOException {
        return copyFiles(savePath(request), dstDir);
    }

    private static File savePath(Intent request) {
        String path = request.getStringExtra("SAVE_PATH");
        if (path == null) {
            throw new IllegalArgumentException("no SAVE_PATH");
        }
        return new File(path);
    }

    private int copyFiles(File from, File to) throws IOException {
        File[] files = from.listFiles(File::isFile);
        if (files == null) {
            return 0;
        }
        to.mkdirs();
        for (File f : files) {
            Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Log.d(tag, "copied " + files.length + " files to " + to);
        return files.length;
    }
}
