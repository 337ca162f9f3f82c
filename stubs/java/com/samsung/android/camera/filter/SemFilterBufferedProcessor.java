// Stand-in for the vendor camera filter renderer (com.samsung.android.camera.filter.SemFilterBufferedProcessor): gives the input pixels back, as no filter renderer exists here.
package com.samsung.android.camera.filter;

import android.graphics.Bitmap;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class SemFilterBufferedProcessor {
    private SemFilter mFilter;

    public void initialize() {
    }

    public void setFilter(SemFilter filter) {
        mFilter = filter;
    }

    public int[] processImage(int[] buffer, int width, int height) {
        return buffer.clone();
    }

    public void processImage(String srcFilePath, String destFilePath) {
        try {
            Files.copy(Paths.get(srcFilePath), Paths.get(destFilePath), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public Bitmap processImage(Bitmap src) {
        return src.copy(src.getConfig(), true);
    }

    public void release() {
        mFilter = null;
    }
}
